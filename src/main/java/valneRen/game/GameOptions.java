package valneRen.game;

/** Passes setting 10 (聊天设置, chat receive style) on when the settings are saved. */
public class GameOptions {
	public static void applySetting(byte value) {
		ChatPanel.sendReceiveStyle(value);
	}
}

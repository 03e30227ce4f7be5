package valneRen.game;

/**
 * Client configuration the screens ask for: the client download address (from the passport's
 * reply 92) and the layouts for the English client, whose longer labels wrap.
 */
public class GameConfig {
	public static String getUpdateUrl() {
		return AccountBindScreen.addressText;
	}

	public static boolean isAltLayout() {
		return LoginFlow.isEnglishClient();
	}

	public static boolean isLargeTab() {
		return LoginFlow.isEnglishClient();
	}
}

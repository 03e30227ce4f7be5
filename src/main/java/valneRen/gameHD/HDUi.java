package valneRen.gameHD;

import scriptAPI.core.InputState;
import valneRen.Clock;

/**
 * The HD panel helpers (TipPanel) under the name ChatPanel uses; getState is the return button's
 * state (checkTipDismiss: 0 once it is tapped).
 */
public class HDUi extends TipPanel {

	/** The titled panel frame with its return button (as HdInput.drawPanel): x, y, width, height, title image. */
	public static void drawPanel(int x, int y, int width, int height, int titleIcon) {
		drawPageFrame(x, y, width, height, titleIcon);
	}

	public static int getState() {
		return checkTipDismiss();
	}

	public static void resetState() {
		valneRen.game.TipPanel.resetState();
	}

	/** Drops the click that was just handled so that nothing under it takes it too. */
	public static void consumeClick() {
		InputState.clearPointer();
	}

	/** The input cursor, shown every other half second. */
	public static String getCursorText() {
		return Clock.currentTimeMillis() / 500L % 2L == 0L ? "|" : "";
	}
}

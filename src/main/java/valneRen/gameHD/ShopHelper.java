package valneRen.gameHD;

public class ShopHelper extends valneRen.game.TipPanel {
	/** The big return button's state (checkTipDismiss: 0 once it is tapped), as the HD pages read it. */
	public static int getDialogState() { return valneRen.gameHD.TipPanel.checkTipDismiss(); }
	/** The check-in page's leave test (HdGameState.handleInput): the same return button, not the tip's press state. */
	public static int getMode() { return valneRen.gameHD.TipPanel.checkTipDismiss(); }
	/** Its confirm (the famous take's, TipHelper.handleInput) is up until answered or cancelled. */
	public static boolean dialogActive;
	public static void showConfirm(String text, int mode) { dialogActive = true; showType(text, mode); }
	public static int getDialogResult() { int r = handleResult(); dialogActive &= r < 0; return r; }
	public static void setDialogActive(boolean value) { dialogActive = value; }
	public static boolean isDialogOpen() { return dialogActive; }
	public static void drawDialog() { if (dialogActive) { drawScreen(); } else { valneRen.game.TipPanel.drawDialog(); } }
	/** ShopPage's message (the buy's result; mode 1 one button, 0 yes/no), up until ShopPage.run's runMessage answers it. */
	public static void showMessage(String text, int mode) { messageShowing = true; showType(text, mode); }
	// lays the tip text out, drawing it only when draw is true: returns its height
	public static int layoutTip(String text, int x, int y, int maxWidth, int lineSpacing, boolean draw) { return drawWrappedText(text, x, y, maxWidth, lineSpacing, draw); }
}

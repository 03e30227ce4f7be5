package valneRen.gameHD;

/** ArmyMenuScreen's names for the HD pointer tests and the titled panel frame of TipPanel. */
public class HdInput extends TipPanel {
	public static void init() { resetPointer(); }
	public static boolean isTapped(int x, int y, int width, int height) { return isClicked(x, y, width, height); }
	public static boolean isHovered(int x, int y, int width, int height) { return isHeldInRect(x, y, width, height); }
	// the page frame's return button (0 when it is tapped and not taken by the page)
	public static int touchState() { return checkTipDismiss(); }
	public static void drawPanel(int x, int y, int width, int height, int titleIcon) { drawPageFrame(x, y, width, height, titleIcon); }
}

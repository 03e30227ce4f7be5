package valneRen.gameHD;

import valneRen.game.GameDialogs;

/** BattleMenu's names for the HD back key and the titled panel frame. */
public class HDScreen extends TipPanel {
	public static int handleBackKey() { return GameDialogs.handleNav(); }
	public static void drawMask(int x, int y, int width, int height, int titleIcon) { drawPageFrame(x, y, width, height, titleIcon); }
}

package valneRen.gameHD;

/** Titled HD panel frame as GroupPanel and CityPanel draw it (TipPanel.drawPageFrame). */
public class FrameDrawer {
	public static void drawFrame(int x, int y, int width, int height, int titleIcon) { TipPanel.drawPageFrame(x, y, width, height, titleIcon); }
	public static void drawBackground(int x, int y, int width, int height, int titleIcon) { TipPanel.drawPageFrame(x, y, width, height, titleIcon); }
}

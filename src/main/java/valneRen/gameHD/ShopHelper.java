package valneRen.gameHD;

public class ShopHelper extends valneRen.game.TipPanel {
	// lays the tip text out without drawing it (draw false): returns its height
	public static int layoutTip(String text, int x, int y, int maxWidth, int lineSpacing, boolean draw) { return drawWrappedText(text, x, y, maxWidth, lineSpacing, draw); }
}

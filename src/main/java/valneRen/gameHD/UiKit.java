package valneRen.gameHD;

public class UiKit extends TipPanel {
	// the digit strips (TipPanel.sizeIcons): index 5 holds 30 glyph columns in 4 rows
	public static short[] imageIds = valneRen.game.TipPanel.sizeIcons;

	public static short getIconFrame(int iconId, int kind) { return getIconId(iconId, kind); }
}

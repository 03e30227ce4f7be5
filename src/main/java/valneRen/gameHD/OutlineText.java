package valneRen.gameHD;

// Outlined text as CityPanel draws it: text, x, y, colour, outline colour, anchor.
public class OutlineText {
    public static void draw(String text, int x, int y, int color, int outlineColor, int align) {
        valneRen.game.TipPanel.drawOutlinedText(text, x, y, color, outlineColor, align);
    }
}

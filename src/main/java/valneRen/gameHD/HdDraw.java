package valneRen.gameHD;

/** Other name of the HD TipPanel frame drawing. */
public class HdDraw {
    public static void fillFrame(int x, int y, int w, int h, int frame) {
        TipPanel.drawFramed(frame, x, y, w, h);
    }
}

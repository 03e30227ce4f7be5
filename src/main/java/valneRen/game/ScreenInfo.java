package valneRen.game;

/** The game's panel helper that GroupPanel reaches as bare ScreenInfo: the engine's screen info plus the panel area. */
public class ScreenInfo extends scriptAPI.core.ScreenInfo {
    public static int panelX = 0;
    public static int panelY = 0;
    public static int panelWidth = getWidth();
    public static int panelHeight = getHeight();
    public static int scrollOffset = 0;

    public static int scaledHeight(int v) { return v * getHeight() / 320; }
    public static int scaledWidth(int v) { return v * getWidth() / 240; }
    public static int textHeight(String text, int maxWidth) { return TipPanel.wrapHeight(text, maxWidth); }
    public static int currentAction() { return TipPanel.checkState(); }
    public static void resetScroll() { scrollOffset = 0; }
    public static void showMessage(String text, int mode) { TipPanel.showMessage(text, mode); }
    public static void showTip(String text) { TipPanel.showTip(text); }
}

package scriptAPI.core;

/** Graphics under another name, plus the logical screen size. */
public class Screen extends Graphics {
    public static int width() {
        return engineBase.core.ScreenInfo.width;
    }

    public static int height() {
        return engineBase.core.ScreenInfo.height;
    }

    public static int getWidth() { return width(); }
    public static int getHeight() { return height(); }
    public static int getOffsetX() { return 0; }
}

package scriptAPI.core;

/** Graphics under another name, plus the logical screen size. */
public class Renderer extends Graphics {
    public static int getScreenWidth() {
        return engineBase.core.ScreenInfo.width;
    }

    public static int getScreenHeight() {
        return engineBase.core.ScreenInfo.height;
    }
}

package scriptAPI.core;

/** Graphics under another name; getHeight() is the font height. */
public class FontInfo extends Graphics {
    public static int getHeight() {
        return getFontHeight();
    }
}

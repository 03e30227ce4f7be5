/*
 * Wraps an anti-aliased Paint set to a pixel text size; GraphicsContext draws text with this
 * paint, and widths are measured with it.
 */
package engineBase.graphics;

import android.graphics.Paint;

/** A font: a text size in pixels; its height is that size. */
public class TextMeasurer {
    public static final int FACE_DEFAULT = 0;
    public static final int STYLE_DEFAULT = 0;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final int size;

    public TextMeasurer(int px) {
        size = px;
        paint.setTextSize(px);
    }

    /**
     * Face and style are ignored; each call builds a new font of size px.
     */
    public static TextMeasurer getFont(int face, int style, int px) {
        return new TextMeasurer(px);
    }

    public int stringWidth(String s) {
        return Math.round(paint.measureText(s));
    }

    public int getHeight() {
        return size;
    }
}

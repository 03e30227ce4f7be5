package engineBase.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;

/**
 * J2ME-style drawing on an android Canvas: one colour, one clip that setClip replaces, text and
 * image positions given by their top-left corner (anchor 0).
 */
public class GraphicsContext {
    final Canvas canvas;
    final Paint paint = new Paint();
    final Paint imagePaint = new Paint();
    TextMeasurer font = new TextMeasurer(16);
    int clipX, clipY, clipW, clipH;
    int saveCount;

    GraphicsContext(Canvas canvas) {
        this.canvas = canvas;
        saveCount = canvas.save();
        setClip(0, 0, canvas.getWidth(), canvas.getHeight());
    }

    public static GraphicsContext create(Canvas canvas) {
        return new GraphicsContext(canvas);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setFont(TextMeasurer f) {
        font = f;
    }

    public TextMeasurer getFont() {
        return font;
    }

    /** 0xRRGGBB; the top byte is ignored and the colour drawn opaque. */
    public void setColor(int rgb) {
        paint.setColor(0xFF000000 | rgb);
    }

    public int getColor() {
        return paint.getColor() & 0xFFFFFF;
    }

    public void setClip(int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipW = Math.max(0, w);
        clipH = Math.max(0, h);
        canvas.restoreToCount(saveCount);
        saveCount = canvas.save();
        canvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
    }

    public int getClipX() {
        return clipX;
    }

    public int getClipY() {
        return clipY;
    }

    public int getClipWidth() {
        return clipW;
    }

    public int getClipHeight() {
        return clipH;
    }

    public void fillRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    /** Alpha in percent of full opacity. */
    public void fillAlphaRect(int rgb, int alphaPercent, int x, int y, int w, int h) {
        int old = paint.getColor();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor((alphaPercent * 255 / 100 << 24) | (rgb & 0xFFFFFF));
        canvas.drawRect(x, y, x + w, y + h, paint);
        paint.setColor(old);
    }

    public void drawRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        paint.setStrokeWidth(0);
        canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
    }

    /** (x,y) is the top-left of the text box whatever the anchor (callers pass 0). */
    public void drawString(String s, int x, int y, int anchor) {
        Paint p = font.paint;
        p.setColor(paint.getColor());
        FontMetrics fm = p.getFontMetrics();
        canvas.drawText(s, x, y - fm.ascent, p);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        canvas.drawBitmap(img.bitmap, x, y, imagePaint);
    }

    /**
     * Draws the region (sx,sy,w,h) of img with its top-left at (dx,dy). Transform as J2ME Sprite:
     * 0 none, 1 vertical flip (MIRROR_ROT180), 2 horizontal mirror (MIRROR), 3 rotate 180.
     */
    public void drawRegion(Image img, int sx, int sy, int w, int h, int transform, int dx, int dy,
            int anchor) {
        int scaleX = transform == 2 || transform == 3 ? -1 : 1;
        int scaleY = transform == 1 || transform == 3 ? -1 : 1;
        canvas.save();
        canvas.translate(dx + (scaleX < 0 ? w : 0), dy + (scaleY < 0 ? h : 0));
        canvas.scale(scaleX, scaleY);
        canvas.drawBitmap(img.bitmap, new Rect(sx, sy, sx + w, sy + h), new Rect(0, 0, w, h), imagePaint);
        canvas.restore();
    }
}

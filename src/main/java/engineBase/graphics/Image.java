package engineBase.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/** A bitmap that can be drawn, or drawn into through getGraphics(). */
public class Image {
    static Context context;

    final Bitmap bitmap;
    private GraphicsContext graphics;

    Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static void init(Context c) {
        context = c;
    }

    /** Without alpha the image starts white, as a J2ME mutable image does. */
    public static Image create(int w, int h, boolean alpha) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        if (!alpha) {
            b.eraseColor(0xFFFFFFFF);
        }
        return new Image(b);
    }

    /** Returns null when the bytes are not an image. */
    public static Image decode(byte[] data) {
        Bitmap b = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        return b == null ? null : new Image(b);
    }

    public GraphicsContext getGraphics() {
        if (graphics == null) {
            graphics = GraphicsContext.create(new Canvas(bitmap));
        }
        return graphics;
    }

    public Image getPlatformImage() {
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}

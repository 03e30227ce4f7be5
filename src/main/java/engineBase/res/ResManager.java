package engineBase.res;

import android.app.Activity;
import engineBase.graphics.Image;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Finds resources among the assets: named images by their name, and image, animation and map
 * resources by id as "res/<id>.png".
 */
public class ResManager {
    static Activity activity;
    static int resBufSize;

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void init() {
    }

    public static void setResBufSize(int size) {
        resBufSize = size;
    }

    /** The asset's bytes, or null when there is no such asset. */
    public static byte[] readAsset(String path) {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        try (InputStream in = activity.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** A named image ("cLogo.png", "loading1/back"); ".png" is added when the name has no extension. */
    public static Image loadImage(String name) {
        if (name.lastIndexOf('.') <= name.lastIndexOf('/')) {
            name = name + ".png";
        }
        return Image.decode(readAsset(name));
    }

    /** An image, animation or map resource by id; null when it is not there. */
    public static Image loadImage(int id) {
        return Image.decode(readAsset("res/" + id + ".png"));
    }
}

package valneRen.game;

import scriptAPI.core.ImageDrawer;
import scriptAPI.core.Platform;
import valneRen.data.TextTable;

/** Other name of GameDialogs (the battle's panel frame), plus the screen and cache queries the battle uses. */
public class Stage extends GameDialogs {
    public static void setTitle(short textId) {
        setTitle(TextTable.get(textId, "", (String[][]) null));
    }

    public static void clearCache(boolean all) {
        ImageDrawer.clearCache();
        if (all) {
            ImageDrawer.freeMemory();
        }
    }

    public static void releaseAll() {
        ImageDrawer.unloadImages();
    }

    public static boolean isLarge() {
        return screenWidth >= 480 && screenHeight >= 320;
    }

    /** 0 = keys, 1 = touch (HD platform). */
    public static int inputMode() {
        return Platform.type() == 3 ? 1 : 0;
    }
}

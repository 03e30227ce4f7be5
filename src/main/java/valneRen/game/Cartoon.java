package valneRen.game;

import scriptAPI.core.InputState;

/** Story (cut-scene) pages shown over the battle. */
public class Cartoon {
    /**
     * -1 before any load; load sets it to 0.
     */
    public static int current = -1;
    public static int page;
    public static String nextScene;
    public static int nextState;
    static String[] pages;

    static final int KEY_UP = 1, KEY_DOWN = 2, KEY_OK = 65536, KEY_BACK = 262144;

    /** Splits the story into its pages (one a line); -1 when there is nothing to show. */
    public static int load(String story) {
        if (story == null || story.length() == 0) {
            pages = null;
            return -1;
        }
        pages = story.split("\n");
        current = 0;
        return 0;
    }

    public static void seek(int p) {
        // Negative values clamp to 0; a value past the last page makes finished true.
        current = p < 0 ? 0 : p;
    }

    public static void update() {
        if (pages != null && (InputState.isPressed(KEY_OK) || InputState.isPressed(KEY_BACK))) {
            InputState.clear();
            current++;
            page++;
        }
    }

    public static boolean finished() {
        return pages == null || current >= pages.length;
    }

    public static void draw() {
        if (!finished()) {
            int w = scriptAPI.core.ScreenInfo.getWidth();
            int h = scriptAPI.core.ScreenInfo.getHeight();
            // A box over the bottom third: with height 300 it starts at y 200 and is 100 high,
            // with the text 10 px inside it.
            TipPanel.drawFrame(0, 0, h * 2 / 3, w, h / 3);
            TipPanel.drawText(pages[current], 10, h * 2 / 3 + 10, 20, 0xffffff);
        }
    }

    public static void stop() {
        pages = null;
    }

    public static void reset() {
        page = 0;
        current = -1;
        nextScene = null;
        nextState = 0;
    }
}

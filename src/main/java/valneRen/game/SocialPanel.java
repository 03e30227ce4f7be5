/*
 * The three run methods each return the same state field, while open, load, refresh, the pointer
 * handler and every draw method take no action, so the panel stays as state was set.
 */
package valneRen.game;

public class SocialPanel {
    static int state;

    public static void open(long p0) {
    }

    public static void onEnterCity() {
    }

    public static void load() {
    }

    public static void openRanking() {
    }

    public static void refresh() {
    }

    public static void handlePointer() {
    }

    public static int run() {
        return state;
    }

    public static int runRanking() {
        return state;
    }

    public static int runProfile() {
        return state;
    }

    public static void draw() {
    }

    public static void drawRanking() {
    }

    public static void drawProfile() {
    }

}

/*
 * Holds the hero panel's mode, page, selection and scroll values in static fields. run and runList
 * both return state as it stands.
 */
package valneRen.game;

public class HeroPanel {
    public static String heroList;
    static int page;
    static int mode;
    public static int selectedCount;
    public static int selectedHero;
    public static int scrollIndex;
    static int state;

    public static void openList() {
    }

    public static void setMode(int p0) {
        mode = p0;
    }

    public static void setPage(int p0) {
        page = p0;
    }

    public static int run() {
        return state;
    }

    public static boolean isClosed() {
        // Any non-zero state counts as closed, so this agrees with what run returns.
        return state != 0;
    }

    public static void select(int p0) {
    }

    public static int runList() {
        return state;
    }

    public static void draw() {
    }

    public static void drawList() {
    }

}

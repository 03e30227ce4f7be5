/*
 * Both run methods return the shared state; getResult is always 0, and draws do nothing.
 */
package valneRen.game;

public class SearchPage {
    static int state;

    public static int runSearch() {
        return state;
    }

    public static long getResult() {
        return 0;
    }

    public static int runList() {
        return state;
    }

    public static void drawSearch() {
    }

    public static void drawList() {
    }

}

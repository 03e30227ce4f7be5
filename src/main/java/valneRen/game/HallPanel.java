/*
 * Keeps the hall panel's selected tab exactly as setTab gives it.
 */
package valneRen.game;

public class HallPanel {
    static int state;
    static int tab;

    public static void init() {
    }

    public static void setTab(int p0) {
        tab = p0;
    }

}

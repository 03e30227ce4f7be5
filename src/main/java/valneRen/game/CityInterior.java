/*
 * Holds the fief list's settings (the fief id, a mode, a public list mode and the selected index
 * that getSelectedIndex returns), and handleFiefList reports the state value.
 */
package valneRen.game;

public class CityInterior {
    public static int listMode;
    static int selectedIndex;
    static int mode;
    static long fief;
    static int state;

    public static void setFief(long p0) {
        fief = p0;
    }

    public static void reset() {
    }

    public static void setMode(int p0) {
        mode = p0;
    }

    public static int handleFiefList() {
        return state;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static void drawFiefList() {
    }

    public static void initList(int p0, int p1) {
    }

}

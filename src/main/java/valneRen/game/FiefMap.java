/*
 * Shared static map state; getSelectedFiefId returns the fief id, which only code in this package
 * can set.
 */
package valneRen.game;

public class FiefMap {
    public static String mapName;
    static long selectedFiefId;
    static int state;

    public static long getSelectedFiefId() {
        return selectedFiefId;
    }

    public static void openPanel(int p0) {
    }

}

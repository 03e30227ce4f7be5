/*
 * isNewPlayer and hasNotice both report whether the shared state is nonzero; event ids and texts
 * are public arrays.
 */
package valneRen.game;

public class EventCenter {
    public static int[] eventIds;
    public static String[] eventTexts;
    static int state;

    public static boolean isNewPlayer() {
        return state != 0;
    }

    public static void open(int p0) {
    }

    public static boolean hasNotice() {
        return state != 0;
    }

    public static void requestText(int p0) {
    }

}

/*
 * Keeps a state byte that setState stores and getSelected returns as an int; getFlag returns
 * false.
 */
package valneRen.game;

public class ItemActor {
    static byte state;

    public static void select(int p0, int p1) {
    }

    public static void focus(int p0, int p1) {
    }

    public static void setState(byte p0) {
        state = p0;
    }

    public static int getSelected() {
        return state;
    }

    public static boolean getFlag() {
        return false;
    }

}

/*
 * Keeps a state value that getState returns; refresh does nothing.
 */
package valneRen.game;

public class TipHelper {
    static int state;

    public static int getState() {
        return state;
    }

    public static void refresh() {
    }

}

/*
 * Keeps a state value; refresh does nothing.
 */
package valneRen.game;

public class WorldView {
    static int state;

    public static void refresh() {
    }

}

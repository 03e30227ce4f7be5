/*
 * Keeps a state value; init does nothing.
 */
package valneRen.game;

public class WarehousePanel {
    static int state;

    public static void init() {
    }

}

/*
 * The city info panel: run reports its state value to the caller.
 */
package valneRen.game;

public class CityInfoPanel {
    static int state;

    public static void open(long p0) {
    }

    public static int run() {
        return state;
    }

    public static void draw() {
    }

}

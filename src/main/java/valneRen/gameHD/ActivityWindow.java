/*
 * run returns the package-visible state field; open, draw and update all have empty bodies.
 */
package valneRen.gameHD;

public class ActivityWindow {
    static int state;

    public static void open(boolean p0) {
    }

    public static int run() {
        return state;
    }

    public static void draw() {
    }

    public static void update() {
    }

}

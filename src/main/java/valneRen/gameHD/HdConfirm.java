/*
 * show and draw have empty bodies; run returns the package-visible state field.
 */
package valneRen.gameHD;

public class HdConfirm {
    static int state;

    public static void show(String p0, int p1) {
    }

    public static int run() {
        return state;
    }

    public static void draw() {
    }

}

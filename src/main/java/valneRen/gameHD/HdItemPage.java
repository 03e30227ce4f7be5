/*
 * run returns the package-visible state field; draw has an empty body.
 */
package valneRen.gameHD;

public class HdItemPage {
    static int state;

    public static int run() {
        return state;
    }

    public static void draw() {
    }

}

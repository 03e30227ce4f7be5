/*
 * Holds public page, columns and cell fields; run returns state, and draw has an empty body.
 */
package valneRen.gameHD;

public class HdGridPage {
    public static int page;
    public static int columns;
    public static int cell;
    static int state;

    public static int run() {
        return state;
    }

    public static void draw() {
    }

}

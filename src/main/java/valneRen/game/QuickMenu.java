/*
 * Holds the quick menu's state field, which is package-visible and starts at zero.
 */
package valneRen.game;

public class QuickMenu {
    static int state;

    public static void open() {
    }

}

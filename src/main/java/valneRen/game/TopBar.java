/*
 * Keeps the top bar's mode and visibility, which show always sets together.
 */
package valneRen.game;

/** The top resource bar. */
public class TopBar {
    public static int mode;
    public static boolean visible;

    public static void show(int m, boolean v) {
        mode = m;
        visible = v;
    }
}

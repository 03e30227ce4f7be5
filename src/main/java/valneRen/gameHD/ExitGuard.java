/*
 * isActive reports true whenever the package-visible state field holds a nonzero value.
 */
package valneRen.gameHD;

public class ExitGuard {
    static int state;

    public static boolean isActive() {
        return state != 0;
    }

}

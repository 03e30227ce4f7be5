/*
 * init has an empty body; state is a package-visible int field.
 */
package valneRen.gameHD;

public class HelpData {
    static int state;

    public static void init() {
    }

}

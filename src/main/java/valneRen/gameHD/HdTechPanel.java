/*
 * open has an empty body; apart from it there is only a package-visible state field.
 */
package valneRen.gameHD;

public class HdTechPanel {
    static int state;

    public static void open() {
    }

}

/*
 * reset has an empty body; the class also holds a package-visible state field.
 */
package valneRen.gameHD;

public class HdScreen {
    static int state;

    public static void reset() {
    }

}

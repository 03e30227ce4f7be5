/*
 * requestInfo has an empty body; state is a package-visible int field.
 */
package valneRen.gameHD;

public class HdWorldView {
    static int state;

    public static void requestInfo() {
    }

}

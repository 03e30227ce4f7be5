/*
 * open takes an int and has an empty body; state is package-visible.
 */
package valneRen.gameHD;

public class HdArmyView {
    static int state;

    public static void open(int p0) {
    }

}

/*
 * open and showInfo both have empty bodies; state is a package-visible int.
 */
package valneRen.gameHD;

public class HdPalace {
    static int state;

    public static void open() {
    }

    public static void showInfo() {
    }

}

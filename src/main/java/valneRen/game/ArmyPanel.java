/*
 * Keeps the army panel's mode byte, set by setMode, and a state value that getSelected returns as
 * the selection.
 */
package valneRen.game;

public class ArmyPanel {
    static int state;
    static byte mode;

    public static void run() {
    }

    public static void draw() {
    }

    public static void setTarget(int p0, int p1) {
    }

    public static void focus(int p0, int p1) {
    }

    public static void setMode(byte p0) {
        mode = p0;
    }

    public static int getSelected() {
        return state;
    }

}

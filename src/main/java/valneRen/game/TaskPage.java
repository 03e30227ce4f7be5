/*
 * Keeps a task page state that run returns unchanged; draw paints nothing.
 */
package valneRen.game;

public class TaskPage {
    public static int state;
    public static int finishState;

    public static int run() {
        return state;
    }

    public static void draw() {
    }

}

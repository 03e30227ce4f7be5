/*
 * Keeps tutorial flow fields; getLock and getMode read lock and mode, and drawHint draws nothing.
 */
package valneRen.game;

public class TutorialFlow {
    public static int step;
    static int mode;
    static int lock;
    public static int index;
    static int state;

    public static int getLock() {
        return lock;
    }

    public static void drawHint() {
    }

    public static int getMode() {
        return mode;
    }

}

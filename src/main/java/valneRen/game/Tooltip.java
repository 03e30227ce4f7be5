/*
 * Tooltip with no display: show returns false, and hide, update and draw do nothing. contains and
 * isShown both answer only from whether state is non-zero, whatever point is passed.
 */
package valneRen.game;

public class Tooltip {
    static int state;

    public static void hide() {
    }

    public static boolean show(int p0, short p1, String p2, int p3, int p4) {
        return false;
    }

    public static void update() {
    }

    public static void draw() {
    }

    public static boolean contains(int p0, int p1) {
        return state != 0;
    }

    public static boolean isShown() {
        return state != 0;
    }

}

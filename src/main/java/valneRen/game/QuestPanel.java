/*
 * Holds a quest panel state that run returns. indexOf does a linear search and gives the first
 * index holding the value, or -1 when it is absent or the array is empty.
 */
package valneRen.game;

public class QuestPanel {
    static int state;

    public static void open() {
    }

    public static int run() {
        return state;
    }

    public static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(long[] values, long value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static void draw() {
    }

}

package valneRen.game;

public class GameCommon {
    static int state;

    public static int runPopup() {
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

    public static void drawPopup() {
    }

    public static void resetAll() {
    }

}

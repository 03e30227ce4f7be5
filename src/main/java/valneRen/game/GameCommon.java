package valneRen.game;

public class GameCommon {

    /**
     * Page 6's sub-page 23, the game settings the system menu's row 2 opens: runs the settings
     * list (AccountBindScreen's state-36 input); 0 once it is saved or left, -1 while it runs.
     */
    public static int runPopup() {
        return AccountBindScreen.updateGameRecovery() >= 0 ? 0 : -1;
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
        AccountBindScreen.handleBack();
    }

    public static void resetAll() {
    }

}

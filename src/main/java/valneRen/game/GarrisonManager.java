package valneRen.game;

import scriptAPI.core.InputState;

/** Garrison cities and generals of RoleManager, with its confirmations. */
public class GarrisonManager {
    public static long[] cityIds = new long[0];
    public static int cityIndex;
    public static long[] garrisonIds = new long[0];

    static final int KEY_UP = 1, KEY_DOWN = 2, KEY_OK = 65536, KEY_BACK = 262144;

    /** -1 while asked, 0 on OK, 1 on back. */
    public static int runConfirm() {
        if (InputState.isPressed(KEY_OK)) {
            InputState.clear();
            return 0;
        }
        if (InputState.isPressed(KEY_BACK)) {
            InputState.clear();
            return 1;
        }
        return -1;
    }

    public static int runRecallConfirm() {
        return runConfirm();
    }
}

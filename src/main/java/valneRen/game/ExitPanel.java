/*
 * Opened by open with a mode, then polled each frame through update. OK and back both close it,
 * close shuts it without a result, and draw frames the whole screen only while it is open.
 */
package valneRen.game;

import scriptAPI.core.InputState;

/** HD exit panel over the battle: update gives 100 when leaving is confirmed, 0 when cancelled, -1 while open. */
public class ExitPanel {
    static int mode;
    static boolean opened;

    static final int KEY_OK = 65536, KEY_BACK = 262144;

    public static void open(int m) {
        mode = m;
        opened = true;
    }

    public static int update() {
        // When the panel is not open this gives 0, the same value as a cancel.
        if (!opened) {
            return 0;
        }
        if (InputState.isPressed(KEY_OK)) {
            InputState.clear();
            opened = false;
            return 100;
        }
        // Back closes the panel just as OK does, but reports a cancel.
        if (InputState.isPressed(KEY_BACK)) {
            InputState.clear();
            opened = false;
            return 0;
        }
        return -1;
    }

    public static void draw() {
        if (opened) {
            TipPanel.drawFrame(0, 0, 0, scriptAPI.core.ScreenInfo.getWidth(), scriptAPI.core.ScreenInfo.getHeight());
        }
    }

    public static void close() {
        opened = false;
    }
}

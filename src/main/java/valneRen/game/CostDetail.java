/*
 * A popup that open marks as shown with a mode. handleInput, polled each frame, closes it on OK or
 * back, and draw covers the screen with a frame while it is open.
 */
package valneRen.game;

import scriptAPI.core.InputState;

/** Cost detail popup of BattleMenu. */
public class CostDetail {
    static int mode;
    static boolean opened;

    static final int KEY_UP = 1, KEY_DOWN = 2, KEY_OK = 65536, KEY_BACK = 262144;

    public static void open(int m) {
        mode = m;
        opened = true;
    }

    /** -1 while shown, 0 once closed (back or OK). */
    public static int handleInput() {
        // A popup that was never opened counts as closed and gives 0 at once.
        if (!opened) {
            return 0;
        }
        if (InputState.isPressed(KEY_BACK) || InputState.isPressed(KEY_OK)) {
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
}

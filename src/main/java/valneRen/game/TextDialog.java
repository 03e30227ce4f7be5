package valneRen.game;

import scriptAPI.core.InputState;

/** Text dialog over the achievement pages: open shows a text, update gives 1 when confirmed, -1 when cancelled, 0 while open. */
public class TextDialog {
    static String text;
    static boolean opened;

    static final int KEY_OK = 65536, KEY_BACK = 262144;

    public static void open(String t) {
        text = t;
        opened = true;
        TipPanel.showMessage(t);
    }

    public static int update() {
        if (!opened) {
            return -1;
        }
        if (InputState.isPressed(KEY_OK)) {
            InputState.clear();
            opened = false;
            return 1;
        }
        if (InputState.isPressed(KEY_BACK)) {
            InputState.clear();
            opened = false;
            return -1;
        }
        return 0;
    }

    public static void draw(short titleId, String[] lines) {
        if (opened) {
            TipPanel.drawMessage();
        }
    }
}

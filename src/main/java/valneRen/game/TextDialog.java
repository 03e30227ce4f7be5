package valneRen.game;

import scriptAPI.core.InputState;

/** Text dialog over the achievement pages: open shows a text, update gives -1 while it is open, 0 once dismissed. */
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
            return 0;
        }
        if (InputState.isPressed(KEY_OK) || InputState.isPressed(KEY_BACK)) {
            InputState.clear();
            opened = false;
            return 0;
        }
        return -1;
    }

    public static void draw(short titleId, String[] lines) {
        if (opened) {
            TipPanel.drawMessage();
        }
    }
}

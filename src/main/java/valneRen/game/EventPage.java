package valneRen.game;

import scriptAPI.core.InputState;

/** The activity/event page: one event (type 1) or the event list (type 2). */
public class EventPage {
    static int type;
    static int index;
    static int source;
    static boolean listMode;
    static boolean opened;

    public static void init(int t, int i) {
        type = t;
        index = i;
        opened = false;
    }

    public static void setSource(int s) {
        source = s;
    }

    public static void open() {
        listMode = false;
        opened = true;
    }

    public static void openList() {
        listMode = true;
        opened = true;
    }

    /** -1 while shown, 0 once closed. */
    public static int handleInput() {
        if (!opened) {
            return 0;
        }
        if (InputState.isPressed(262144)) {
            InputState.clear();
            opened = false;
            return 0;
        }
        return -1;
    }

    public static void run() {
        handleInput();
    }

    public static void draw() {
        if (opened) {
            TipPanel.drawFrame(0, 0, 0, scriptAPI.core.ScreenInfo.getWidth(), scriptAPI.core.ScreenInfo.getHeight());
        }
    }
}

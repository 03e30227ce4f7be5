package valneRen.game;

// The menu grid's notice (showNotice, showWithMode, isShowing, handleResult, setOpen, drawScreen)
// is TipPanel's.
public class NoticePanel extends TipPanel {
    public static int state;
    static int page;
    public static int closedState;

    public static void open(int p0, int p1) {
    }

    public static void loadList() {
    }

    public static int run() {
        return state;
    }

    public static int runList() {
        return state;
    }

    public static void draw() {
    }

    public static void drawList() {
    }

    public static void setPage(int p0) {
        page = p0;
    }

}

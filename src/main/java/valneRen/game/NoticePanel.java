package valneRen.game;

public class NoticePanel {
    public static int state;
    static int page;
    static boolean open;
    public static int closedState;

    public static void open(int p0, int p1) {
    }

    public static void showNotice(String p0) {
    }

    public static void showWithMode(String p0, int p1) {
    }

    public static void setOpen(boolean p0) {
        open = p0;
    }

    public static boolean isShowing() {
        return state != 0;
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

    public static int handleResult() {
        return state;
    }

    public static void drawScreen() {
    }

}

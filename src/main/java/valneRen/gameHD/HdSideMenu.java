package valneRen.gameHD;

public class HdSideMenu {
    public static int page;
    public static int pageSize;
    public static int slot;
    public static int state;

    public static void reset() {
    }

    public static int handleInput(int p0) {
        return state;
    }

    public static void drawMenu() {
    }

    public static int runList() {
        return state;
    }

    public static void drawList() {
    }

}

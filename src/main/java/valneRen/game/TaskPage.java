package valneRen.game;

public class TaskPage {
    public static int state;
    static int tab;
    public static int finishState;

    public static int run() {
        return state;
    }

    public static void draw() {
    }

    public static void init() {
    }

    public static void setTab(int p0) {
        tab = p0;
    }

    public static void open(int p0) {
    }

}

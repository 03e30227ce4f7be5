package valneRen.game;

public class TipHelper {
    public static int mode;
    static int state;

    public static int getState() {
        return state;
    }

    public static void refresh() {
    }

}

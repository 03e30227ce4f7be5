package valneRen.game;

public class GameCommon {
    static int state;

    public static int runPopup() {
        return state;
    }

    public static int indexOf(int[] p0, int p1) {
        return state;
    }

    public static void drawPopup() {
    }

    public static void resetAll() {
    }

}

package valneRen.game;

public class ConfirmDialog {
    static int state;

    public static void show(long p0, int p1, String p2, String p3) {
    }

}

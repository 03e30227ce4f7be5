package valneRen.gameHD;

public class HdScreen {
    static int state;

    public static void reset() {
    }

    public static void drawPanel(short p0, short p1, short p2, short p3, int p4) {
    }

}

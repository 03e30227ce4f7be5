package valneRen.gameHD;

public class HdMainMenu {
    public static int targetX;
    static boolean enabled;
    public static int tab;
    public static int state;
    public static int targetY;

    public static void setEnabled(boolean p0) {
        enabled = p0;
    }

    public static int handleInput(int p0) {
        return state;
    }

    public static void draw(int p0) {
    }

}

package valneRen.gameHD;

/** The HD HUD (MainHud) under the name CityMap calls it by: handleInput is update, state its touch state. */
public class HdMainMenu extends MainHud {
    public static int targetX;
    static boolean enabled;
    public static int tab;
    public static int state;
    public static int targetY;

    public static void setEnabled(boolean p0) {
        enabled = p0;
    }

    public static int handleInput(int mode) {
        int result = update(mode);
        state = touchState;
        return result;
    }

    public static void draw(int mode) {
        draw();
    }

}

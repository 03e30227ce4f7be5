package valneRen.game;

/** Equipment step 8 of GeneralPanel shows RoleManager (as step 7 draws it). */
public class ScreenAf {
    public static void update() {
        RoleManager.run();
    }

    public static void render() {
        RoleManager.draw();
    }
}

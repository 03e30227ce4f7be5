package valneRen.game;

/** Equipment state 8 of GeneralPanel shows RoleManager (as state 7 does). */
public class EquipRoleScreen {
    public static void update() {
        RoleManager.run();
    }

    public static void render() {
        RoleManager.draw();
    }
}

package valneRen.game;

/** Main role menu view of RoleManager. */
public class RoleMenuView {
    static boolean prepared;

    public static void prepare() {
        prepared = true;
    }

    public static void update() {
        prepared = false;
    }
}

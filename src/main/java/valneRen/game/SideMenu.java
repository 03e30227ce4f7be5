package valneRen.game;

/** The side menu of the HD screens. */
public class SideMenu {
    public static boolean visible;

    public static void setVisible(boolean v) {
        visible = v;
    }
}

package valneRen.game;

/** Badge on the menu entry telling of new achievements. */
public class MenuBadge {
    public static boolean visible;

    public static void setVisible(boolean v) {
        visible = v;
    }
}

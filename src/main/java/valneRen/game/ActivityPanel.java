package valneRen.game;

/** Activity panel: setRefresh asks it to reload its list the next time it is shown. */
public class ActivityPanel {
    public static boolean refresh;

    public static void setRefresh(boolean r) {
        refresh = r;
    }
}

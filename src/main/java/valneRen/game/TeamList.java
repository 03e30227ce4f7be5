package valneRen.game;

/** The copy team list. */
public class TeamList {
    public static boolean visible;

    public static void setVisible(boolean v) {
        visible = v;
    }
}

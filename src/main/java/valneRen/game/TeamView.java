package valneRen.game;

/** The copy team view. */
public class TeamView {
    public static void clear() {
        GroupPanel.resetState();
    }
}

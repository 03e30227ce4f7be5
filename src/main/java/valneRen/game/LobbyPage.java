package valneRen.game;

/** The copy lobby left for page 6. */
public class LobbyPage {
    public static void reset() {
        GroupPanel.resetState();
    }
}

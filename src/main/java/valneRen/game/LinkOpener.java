package valneRen.game;

/** Opens a link outside the game. */
public class LinkOpener {
    public static void open(String url) {
        scriptAPI.core.ScreenInfo.openUrl(url);
    }
}

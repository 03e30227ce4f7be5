package valneRen.game.channel;

public class ShareSettings {
    static int state;

    public static int currentState() {
        return state;
    }

    public static void refreshPanel() {
    }

    /** 0xE208: the server took the share; the panel the world map waits on is done. */
    public static void onShareResult(String p0) {
        state = -1;
    }

}

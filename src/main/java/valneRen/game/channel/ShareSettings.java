package valneRen.game.channel;

public class ShareSettings {
    static int state;

    public static int currentState() {
        return state;
    }

    public static void refreshPanel() {
    }

    public static void onShareResult(String p0) {
    }

}

package valneRen.game.channel;

public class ShareReward {
    static int state;

    public static int currentState() {
        return state;
    }

    public static void displayPanel() {
    }

    /** 0xE208: the server took the share; the panel the world map waits on is done. */
    public static void onShareReward(String p0) {
        state = -1;
    }

}

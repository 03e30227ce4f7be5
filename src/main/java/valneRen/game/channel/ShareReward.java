package valneRen.game.channel;

public class ShareReward {
    static int state;

    public static int currentState() {
        return state;
    }

    public static void displayPanel() {
    }

    public static void onShareReward(String p0) {
    }

}

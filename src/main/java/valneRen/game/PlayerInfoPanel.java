package valneRen.game;

public class PlayerInfoPanel {
    static int state;

    public static void requestCharacterInfo(long p0, String p1) {
    }

}

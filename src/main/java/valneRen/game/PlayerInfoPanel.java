package valneRen.game;

public class PlayerInfoPanel {
    static int state;

    public static void requestCharacterInfo(int p0, int p1) {
    }

}

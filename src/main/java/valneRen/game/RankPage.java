package valneRen.game;

public class RankPage {
    static int state;

    public static int run() {
        return state;
    }

    public static void draw() {
    }

}

package valneRen.game;

public class QuestPanel {
    static int state;

    public static void open() {
    }

    public static int run() {
        return state;
    }

    public static int indexOf(int[] p0, int p1) {
        return state;
    }

    public static void draw() {
    }

}

package valneRen.game.comUI;

public class WidgetCache {
    static int state;

    public static void clearAll() {
    }

}

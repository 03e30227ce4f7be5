package valneRen.game;

public class CurrentCity {
    static int state;
    static long id;

    public static long getId() {
        return id;
    }

    public static void reset() {
    }

}

package valneRen.game;

/** Last game event posted (event id, argument). */
public class GameEvents {
    public static int lastEvent = -1;
    public static int lastArg;

    public static void post(int event, int arg) {
        lastEvent = event;
        lastArg = arg;
    }
}

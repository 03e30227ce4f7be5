package valneRen.game;

/** The bag page (page 13) as the achievement pages return to it: open marks it to reload its list. */
public class BagScene {
    public static boolean reloadPending;

    public static void open() {
        reloadPending = true;
    }
}

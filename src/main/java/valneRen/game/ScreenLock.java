package valneRen.game;

/** Locks the screen while a copy is entered. */
public class ScreenLock {
    public static boolean locked;

    public static void setLocked(boolean l) {
        locked = l;
    }
}

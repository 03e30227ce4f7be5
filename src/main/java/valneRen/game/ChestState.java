package valneRen.game;

/** The cache entry of the chest being shown. */
public class ChestState {
    public static Object current;
}

package valneRen.game;

/** The cache entry of the copy being created. */
public class CopyState {
    public static Object currentInfo;
}

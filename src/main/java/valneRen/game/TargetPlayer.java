package valneRen.game;

/**
 * The other player whose achievements and nicknames Achievement shows in view mode 1.
 */
public class TargetPlayer {

    public static long id = -1L;
    public static String name;
}

package valneRen.game;

/** Where a reinforcement comes from. */
public class Reinforce {
    public static long source;
}

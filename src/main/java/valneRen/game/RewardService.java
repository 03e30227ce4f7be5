package valneRen.game;

/** Reward claim of an achievement: request keeps the achievement asked for and where the request came from. */
public class RewardService {
    public static long requestedId = -1L;
    public static long[] requestedItems;
    public static int source;

    public static void request(long id, long[] items) {
        requestedId = id;
        requestedItems = items;
    }

    public static void setSource(int s) {
        source = s;
    }
}

package valneRen.game;

/** The cache entry taken before a copy payment starts. */
public class PayInfo {
    public static Object cacheSnapshot;
}

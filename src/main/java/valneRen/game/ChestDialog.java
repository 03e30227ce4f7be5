package valneRen.game;

/** Other name of ExpeditionPanel, opened on a chest of a copy (open(null, 14, key, name)). */
public class ChestDialog extends ExpeditionPanel {
    public static long loadedId = -1L;
    public static Object loaded;

    public static void load(Object entry) {
        loaded = entry;
        loadedId = entry == null ? -1L : 0L;
    }

    public static void open(long[] generals, int type, long key, String name) {
        enterExpedition(generals, type, key, name);
    }
}

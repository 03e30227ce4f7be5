package valneRen.game;

/** Other name of ExpeditionPanel as the battle reaches it: reinforce, recall and attack orders. */
public class Command extends ExpeditionPanel {
    public static void openReinforce(long[] generals, int type, long key, String name) {
        enterExpedition(generals, type, key, name);
    }

    public static void recall(int type, long[] ids) {
        sendExpeditionRequest(type, ids);
    }

    /** all = 1 orders every army, else only target; item is the attack kind (0..2). */
    public static void attack(int all, long target, int item) {
        requestExpedition(expeditionType, new long[] { target }, target, (byte) all, (byte) item, (byte) 0, -1L);
    }
}

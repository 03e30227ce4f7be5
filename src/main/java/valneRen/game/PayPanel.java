package valneRen.game;

/** Other name of ExpeditionPanel (GroupPanel pays a copy entry through it). */
public class PayPanel extends ExpeditionPanel {
    public static long[] getPayType() {
        return getCurrent();
    }

    public static void startPay(long[] generals, int type, long key, String name) {
        request(generals, type, key, name);
    }
}

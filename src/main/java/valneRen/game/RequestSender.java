package valneRen.game;

/** Other name of ExpeditionPanel (GroupPanel sends a copy team through it). */
public class RequestSender extends ExpeditionPanel {
    public static void send(long[] generals, int type, long key, String name) {
        enterExpedition(generals, type, key, name);
    }
}

package valneRen.game;

/** FAQ entries of the customer-service menu. */
public class ServiceEntries {
    public static long[] ids = new long[0];
    public static String[] contents = new String[0];

    public static void request(long id) {
        BattleScreen.requestFaqList(id);
    }
}

package valneRen.game;

/** Customer-service menu of BattleScreen (sections, FAQ, external link). */
public class ServiceMenu {
    public static int mode;
    public static String link = "";
    static short section;
    static int page;

    public static void select(short s) {
        section = s;
    }

    public static void reset(int p) {
        page = p;
    }

    /** Asks for the FAQ list of the selected section (0x6232). */
    public static void load() {
        BattleScreen.requestFaqList((long) section);
    }
}

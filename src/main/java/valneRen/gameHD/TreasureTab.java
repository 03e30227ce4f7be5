package valneRen.gameHD;

/** The treasure tab of the HD role page (list, then detail). */
public class TreasureTab {
    public static int page;
    public static boolean detail;

    public static void init() {
        page = 0;
        detail = false;
    }

    public static void initDetail() {
        detail = true;
    }
}

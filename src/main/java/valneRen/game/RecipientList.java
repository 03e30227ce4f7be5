package valneRen.game;

/** List the mail recipient is picked from. */
public class RecipientList {
    static int source;
    static int page;

    public static void setSource(int s) {
        source = s;
    }

    public static void setPage(int p) {
        page = p;
    }
}

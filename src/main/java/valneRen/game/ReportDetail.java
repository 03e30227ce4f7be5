package valneRen.game;

/** One mail or report shown in full. */
public class ReportDetail {
    public static long id;
    public static String title = "";
    public static String content = "";
    public static long time;

    public static void open(long i, String t, String c, long tm) {
        id = i;
        title = t;
        content = c;
        time = tm;
    }
}

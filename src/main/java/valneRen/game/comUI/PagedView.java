package valneRen.game.comUI;

public class PagedView {
    static int state;

    public static byte getPage(String p0) {
        return (byte) 0;
    }

    public static void setIndex(String p0, int p1) {
    }

    public static int getCount(String p0) {
        return state;
    }

    public static String getLabel(String p0, int p1) {
        return "";
    }

    public static void setFlag(String p0, boolean p1) {
    }

}

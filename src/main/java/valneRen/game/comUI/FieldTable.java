package valneRen.game.comUI;

public class FieldTable {
    static int state;

    public static String getField(String p0, int p1) {
        return "";
    }

    public static void reset() {
    }

}

package valneRen.game;

/** Fief view the battle returns to (mode: world or battle). */
public class FiefView {
    public static final byte modeWorld = 0;
    public static final byte modeBattle = 1;
    public static byte mode;
    static int tab;
    static int selectedType;
    static int selectedIndex;
    static boolean dirty;

    public static void select(int type, int index) {
        selectedType = type;
        selectedIndex = index;
    }

    public static void setTab(int t) {
        tab = t;
    }

    public static void refresh(boolean all) {
        dirty = all;
    }

    public static void open() {
        valneRen.Clock.setPage(9);
    }
}

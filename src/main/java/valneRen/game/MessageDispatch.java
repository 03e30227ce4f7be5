package valneRen.game;

/**
 * The stage-battle side of the reports: opens BattleMenu with the mode set here and asks for
 * its pages (BattleScreen reads a battle's course from here when fetchMode is 1).
 */
public class MessageDispatch {
    static int mode;
    static int param;

    public static void setMode(int m, int p) {
        mode = m;
        param = p;
    }

    public static void open() {
        BattleMenu.open(param, mode);
    }

    public static void request(int state) {
        BattleMenu.open(param, mode);
        BattleMenu.requestInfoText((byte) state, false);
    }

    public static void requestBattlePage(long battleId, int page) {
        BattleMenu.sendCombatCourseCheck(battleId, page);
    }
}

package valneRen.game;

/**
 * The report of the result just shown (BattleMenu.requestReport, 0x1916; its reply 0x8916 goes to
 * BattleScreen.loadBattleItems): BattleScreen's paged process view.
 */
public class ReportView {
    public static void open(int m) {
        BattleScreen.initProcessView(m);
    }

    /** -1 while shown, 0 once closed (BattleScreen.updatePaging). */
    public static int update() {
        return BattleScreen.updatePaging();
    }

    public static void draw() {
        BattleScreen.drawProcess();
    }
}

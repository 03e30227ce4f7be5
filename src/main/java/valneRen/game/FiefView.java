package valneRen.game;

/**
 * Battle's name for page 60 (BattleMenu) when a fight ends: mode is its battle mode (1 while a
 * stage's fight runs, setBattleMode), setTab its page (2 = pageResult), refresh asks the report of
 * the fight (0x190A, shown by onReportResponse), open lays the result page out until it comes.
 */
public class FiefView extends BattleMenu {
    public static final byte modeWorld = 0;
    public static final byte modeBattle = 1;

    public static void setTab(int t) {
        setPage(t);
    }

    public static void refresh(boolean all) {
        requestReportList();
    }

    public static void open() {
        initResultPanel();
    }
}

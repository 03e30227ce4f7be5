package valneRen.game;

/**
 * The HUD's name for page 60 (BattleMenu), called in the menu grid's War rows' shape: init(1, 0),
 * setSource, open is startBattle(1, 0), setOpenMode, action = defaultAction; init(2, 0), openList
 * is startBattle(2, 0), beginAttackPhase. Its input and draw are the page's own (by mode).
 */
public class EventPage {
    public static void init(int t, int i) {
        BattleMenu.startBattle(t, i);
    }

    public static void setSource(int s) {
        BattleMenu.setOpenMode(s);
    }

    public static void open() {
        BattleMenu.action = BattleMenu.defaultAction;
    }

    public static void openList() {
        BattleMenu.beginAttackPhase();
    }

    /** 0 once the page closes itself. */
    public static int handleInput() {
        return BattleMenu.updateCityQueue();
    }

    public static void run() {
        handleInput();
    }

    public static void draw() {
        BattleMenu.drawCityQueue();
    }
}

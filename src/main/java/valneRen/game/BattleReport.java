package valneRen.game;

/** Opens the battle an army is in (ArmyMenuScreen). */
public class BattleReport {
    static long armyId;
    static int action;
    static int source;

    public static void open(long id, int a) {
        armyId = id;
        action = a;
        Battle.requestFightInfo(id, 0);
    }

    public static void setSource(int s) {
        source = s;
    }
}

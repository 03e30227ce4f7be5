package valneRen.game;

/** Plays a recorded copy battle. */
public class BattleReplay {
    public static long replayId = -1L;

    /** Asks for the fight of a recorded battle and shows it (Battle.requestFightInfo, type as given). */
    public static void play(long id, int type) {
        replayId = id;
        Battle.requestFightInfo(id, type);
    }
}

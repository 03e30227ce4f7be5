package valneRen.gameHD;

/** Other name of ArenaPanel (page 85) as the battle reaches it. */
public class HdBattle extends ArenaPanel {
    /** The side the player fights on in the arena battle. */
    public static byte side() {
        return (byte) valneRen.game.Battle.mySideOf();
    }

    /** Back from a battle: the arena buttons are laid out again. */
    public static void refresh() {
        refreshMainButtons();
    }
}

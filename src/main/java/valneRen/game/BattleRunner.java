package valneRen.game;

/** Other name of BattleScreen (page 24): BattleMenu sets its battleId before asking for a battle's course. */
public class BattleRunner extends BattleScreen {
}

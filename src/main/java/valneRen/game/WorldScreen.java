package valneRen.game;

/** Other name of Clock (BattleMenu switches to the world screen through it). */
public class WorldScreen extends valneRen.Clock {
}

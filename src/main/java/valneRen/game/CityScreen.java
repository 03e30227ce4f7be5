package valneRen.game;

/** Other name of Clock (BattleMenu switches to the city screen through it). */
public class CityScreen extends valneRen.Clock {
    public static int subState;
}

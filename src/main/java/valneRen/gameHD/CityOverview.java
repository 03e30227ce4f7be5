package valneRen.gameHD;

// The fief overview (getFiefId, open(long)) is game.FiefMapScreen.
public class CityOverview extends valneRen.game.FiefMapScreen {
    static int state;

}

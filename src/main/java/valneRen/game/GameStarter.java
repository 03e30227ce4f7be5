package valneRen.game;

// Country menu of the change-country chain (CountryPage.updateChangeCountryState) and the HD start hook.
public class GameStarter {
    static int state;
    static int selected;

    public static void prepare() {
        state = 0;
        selected = 0;
    }

    public static void resetState() {
        state = 0;
        selected = 0;
    }

    public static int updateCountryMenu() {
        return state;
    }

    public static void drawCountryMenu() {
    }
}

package valneRen.game;

// Country menu of the change-country chain (CountryPage.updateChangeCountryState) and the HD start hook.
public class GameStarter {
    static int state;
    static int selected;

    public static void prepare() {
        state = 0;
        selected = 0;
    }

    // These three are AccountBindScreen's country detail (the GameStarter pieces were its code),
    // built when the country info (0x800A) arrives, for the login's choice (Role.getCounty() < 0)
    // and for the change-country chain alike.
    public static void resetState() {
        state = 0;
        selected = 0;
        AccountBindScreen.showCountryDetail();
    }

    // -1 while open, 0 back, 1 choose (or change to) this country.
    public static int updateCountryMenu() {
        return AccountBindScreen.handleDetailInput();
    }

    public static void drawCountryMenu() {
        AccountBindScreen.drawCountryDetail();
    }
}

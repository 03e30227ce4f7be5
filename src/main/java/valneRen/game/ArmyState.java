package valneRen.game;

public class ArmyState {

    public static void reset() {
    }

    // the city panel's "into fief" opens the fief as the world map does
    public static void enterFief(int p0, long p1) {
        CityCoordPage.openCity(p0, p1);
    }

    // a city's placement (bounds, cell, centre) goes to the world map's entry for it
    public static void updateTroops(long p0, int p1, int p2, int p3, int p4, int p5, int p6) {
        CityCoordPage.setEntryRect(p0, p1, p2, p3, p4, p5, p6);
    }

    public static void openArmy(int p0, long p1) {
        CityCoordPage.openCity(p0, p1);
    }

    // a country's flag by its name, as the world map keeps them
    public static short getFlagIcon(String p0) {
        return CityCoordPage.getNationIcon(p0);
    }

    // the change-country chain's view of another country is the country overview
    public static void openCountry(long p0) {
        CountryPage.open(p0);
    }

    public static int updateCountry() {
        return CountryPage.runOverview();
    }

    public static void drawCountry() {
        CountryPage.drawOverview();
    }

}

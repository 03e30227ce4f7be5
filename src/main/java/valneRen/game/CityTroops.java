package valneRen.game;

// Troop arrays of the city last placed by CityPanel.applyCityPlacement.
public class CityTroops {
    static long cityId;
    static int[] morale;
    static int[] cityMorale;
    static int[] obligation;

    public static void updateTroops(long p0, int[] p1, int[] p2, int[] p3) {
        cityId = p0;
        morale = p1;
        cityMorale = p2;
        obligation = p3;
    }
}

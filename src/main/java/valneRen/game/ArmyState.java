package valneRen.game;

public class ArmyState {
    static int state;

    public static void reset() {
    }

    public static void enterFief(int p0, long p1) {
    }

    public static void updateTroops(long p0, int p1, int p2, int p3, int p4, int p5, int p6) {
    }

    public static void openArmy(int p0, long p1) {
    }

    public static short getFlagIcon(String p0) {
        return (short) 0;
    }

    public static void openCountry(long p0) {
    }

    public static int updateCountry() {
        return state;
    }

    public static void drawCountry() {
    }

}

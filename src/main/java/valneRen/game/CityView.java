/*
 * Passes the city panel's expel and yield requests to CityPanel with their arguments unchanged,
 * and keeps a city id and a public state that isActive reports as nonzero.
 */
package valneRen.game;

public class CityView {
    static long city;
    public static int state;

    // The city panel's requests under this name.
    public static void sendCityForceExpel(long p0, String p1, long p2) {
        CityPanel.sendCityForceExpel(p0, p1, p2);
    }

    public static void sendCityYield(long p0, String p1, long p2, String p3) {
        CityPanel.sendCityYield(p0, p1, p2, p3);
    }

    public static boolean isActive(int p0) {
        return state != 0;
    }

    public static void setCity(long p0) {
        city = p0;
    }

}

/*
 * Stores the city id passed to setCity for the city info view.
 */
package valneRen.game;

public class CityInfo {
    static int state;
    static long city;

    public static void update() {
    }

    public static void setCity(long p0) {
        city = p0;
    }

    public static void open(int p0) {
    }

}

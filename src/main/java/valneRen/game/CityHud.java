/*
 * Keeps the city id from setCityId; runPanel reports its state value.
 */
package valneRen.game;

public class CityHud {
    static int state;
    static long cityId;

    public static void setCityId(long p0) {
        cityId = p0;
    }

    public static void update() {
    }

    public static int runPanel() {
        return state;
    }

}

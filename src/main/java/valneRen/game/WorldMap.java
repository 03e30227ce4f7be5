/*
 * Keeps the target city id that setTargetCity stores; switchView does nothing.
 */
package valneRen.game;

public class WorldMap {
    public static int mode;
    static long targetCity;
    static int state;

    public static void switchView(int p0) {
    }

    public static void setTargetCity(long p0) {
        targetCity = p0;
    }

}

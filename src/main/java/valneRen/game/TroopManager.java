package valneRen.game;

/** Other name of ExpeditionPanel (RoleManager sends garrison troops through it). */
public class TroopManager extends ExpeditionPanel {
    public static int targetCity;

    public static void openSend(long[] generals, int type, long cityId, String cityName) {
        enterExpedition(generals, type, cityId, cityName);
    }

    public static int runSend() {
        return updateMode();
    }

    public static int runPanel() {
        return update();
    }
}

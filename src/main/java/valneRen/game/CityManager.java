package valneRen.game;

import scriptAPI.core.InputState;

/** City management (tax, notice) reached from RoleManager. */
public class CityManager {
    public static int state;
    public static int returnState;
    public static int entryType;
    public static long cityId;
    public static String cityName = "";
    public static String notice = "";

    static final int KEY_UP = 1, KEY_DOWN = 2, KEY_OK = 65536, KEY_BACK = 262144;

    public static void openCity(long id) {
        cityId = id;
        state = 0;
    }

    // The city requests are CityPanel's: info 0x1318, tax 0x1326, notice 0x1308.
    public static void requestCityInfo(long id, String name, int type) {
        cityId = id;
        cityName = name;
        CityPanel.requestCityInfo(type, id, name);
    }

    public static void reqSetTax(long id, String name, int rate) {
        CityPanel.requestResetTax(id, name, rate);
    }

    public static void reqSetNotice(long id, String name, String text) {
        CityPanel.sendModifyNotice(id, name, text);
    }

    /** -1 while running, 0 once left. */
    public static int runCityList() {
        if (InputState.isPressed(KEY_BACK)) {
            InputState.clear();
            return 0;
        }
        return -1;
    }

    public static int runNotice() {
        return runCityList();
    }

    public static void runManage() {
        if (runCityList() == 0) {
            state = returnState;
        }
    }
}

package valneRen.game;

import scriptAPI.core.InputState;

/**
 * City management (tax, notice) reached from RoleManager's city detail states; the panel and its
 * state are CityPanel's (entry type = BACK_CODE, city = selectedCityId).
 */
public class CityManager {
    static final int KEY_UP = 1, KEY_DOWN = 2, KEY_OK = 65536, KEY_BACK = 262144;

    public static void openCity(long id) {
        CityPanel.open();
        CityPanel.setSelectedCity(id);
    }

    // The city requests are CityPanel's: info 0x1318, tax 0x1326, notice 0x1308.
    public static void requestCityInfo(long id, String name, int type) {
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
            CityPanel.currentPage = CityPanel.PAGE_HOME;
        }
    }
}

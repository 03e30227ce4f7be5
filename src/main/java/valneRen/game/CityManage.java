/*
 * Holds the city management settings that callers set: the city id, the tab and the item mode.
 * runItemUse, runItemMode, runCityList, runBuild and runGuard all return the same state field, and
 * so does getCityIndex. getSelectedCity returns selectedCity instead, and buildSlot is public for
 * direct reads and writes.
 */
package valneRen.game;

public class CityManage {
    public static int buildSlot;
    static int selectedCity;
    static int itemMode;
    static byte tab;
    static long cityId;
    static int state;

    public static void setCityId(long p0) {
        cityId = p0;
    }

    public static void openItemUse(int p0, int p1) {
    }

    public static void init() {
    }

    public static void setTab(byte p0) {
        tab = p0;
    }

    public static int runItemUse() {
        return state;
    }

    public static void drawItemUse() {
    }

    public static void requestBuildStates(int p0, long p1) {
    }

    public static void setItemMode(int p0) {
        itemMode = p0;
    }

    /**
     * Returns the shared state field, not selectedCity; getSelectedCity is the one that reads that
     * field.
     */
    public static int getCityIndex() {
        return state;
    }

    public static int runItemMode() {
        return state;
    }

    public static void drawItemMode() {
    }

    public static void openCityList(int p0, int p1) {
    }

    public static void openGuardTab(int p0) {
    }

    public static void resetBuildMenu() {
    }

    public static void openBuild(long p0, int p1) {
    }

    public static int runCityList() {
        return state;
    }

    /**
     * Reads selectedCity, which no method here assigns, so it keeps whatever value it was last
     * given.
     */
    public static int getSelectedCity() {
        return selectedCity;
    }

    public static int runBuild() {
        return state;
    }

    public static int runGuard() {
        return state;
    }

    public static void sendBuildCommand(int p0, long p1, int p2, int p3) {
    }

    public static long getCityUid() {
        return 0;
    }

    public static void drawCityList() {
    }

    public static void drawBuild() {
    }

    public static void drawGuard() {
    }

}

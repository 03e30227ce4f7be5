/*
 * Holds the country page's tab, duty tab, page and public guide step. runInfo, runDuty and
 * runAffairs all report one shared state, which init sets to 1 and reset sets to 0 along with the
 * page. The city detail's run and draw defer to CityPanel's menu.
 */
package valneRen.game;

public class CountryPanel {
    public static int guideStep;
    static int dutyTab;
    static int page;
    static byte tab;
    static int state;

    public static int runInfo() {
        return state;
    }

    public static int runDuty() {
        return state;
    }

    public static void drawInfo() {
    }

    public static void drawDuty() {
    }

    /**
     * After this, every run method here reports 1 until reset.
     */
    public static void init() {
        state = 1;
    }

    /**
     * Back to state 0 and the first page; the tabs keep their values.
     */
    public static void reset() {
        state = 0;
        page = 0;
    }

    public static void setTab(byte p0) {
        tab = p0;
    }

    public static void openAffairs() {
    }

    public static void setPage(int p0) {
        page = p0;
    }

    public static void openDuty() {
    }

    public static void setDutyTab(int p0) {
        dutyTab = p0;
    }

    public static int runAffairs() {
        return state;
    }

    public static void drawAffairs() {
    }

    // the world map's city detail (its subpages 1 and 2): CityPanel's city info panel, which
    // focusSelectedCity lays out; 0 when its return closes it
    public static int runDetail() {
        return CityPanel.currentMenuAction();
    }

    public static void drawDetail() {
        CityPanel.refreshMenu();
    }

}

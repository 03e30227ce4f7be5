package valneRen.game;

public class DispatchHandler {
    public static int guideFlag;
    static int loadState;
    static int listState;
    static long city;
    public static boolean dialogOpen;
    public static int dialogState;
    public static int detailTimer;
    public static int panelTimer;
    static int state;

    // Page 10 is the city panel: a known city is chosen and the panel opened (as NewMenuPage does
    // with CityPanel.setSelectedCity/open), an unknown one is asked for first.
    public static void setCity(long p0) {
        city = p0;
        CityPanel.setSelectedCity(p0);
    }

    public static void init() {
        CityPanel.open();
    }

    // What the city info reply (CityPanel.loadCityData2) does with the city: 0 opens the panel.
    public static void setMode(int p0) {
        CityPanel.setHoverIndex(p0);
    }

    // The city info request (0x1318) of the city page, by id or by name.
    public static void request(int p0, long p1, String p2) {
        CityPanel.requestCityInfo(p0, p1, p2);
    }

    public static void request(long p0, String p1, byte p2) {
    }

    public static void open(int p0) {
    }

    public static void open() {
    }

    public static int currentIndex() {
        return state;
    }

    public static void requestCity(long p0) {
        setCity(p0);
    }

    public static void requestCity(int p0, long p1, String p2) {
        CityPanel.requestCityInfo(p0, p1, p2);
    }

    public static void setListState(int p0) {
        listState = p0;
    }

    // a page of the city's fief list (0x1300), which the city detail's expel list pages through
    public static void requestExpelPage(long p0, String p1, int p2) {
        CityPanel.sendCityFiefList(p0, p1, p2);
    }

    public static void flush() {
        CityPanel.open();
    }

    public static void requestDetail(int p0, long p1, String p2) {
        CityPanel.requestCityInfo(p0, p1, p2);
    }

    public static void setTab(int p0) {
        CityPanel.setHoverIndex(p0);
    }

    public static void sendCityAction(long p0, String p1, byte p2, int p3, int p4) {
    }

    // The world map hands the chosen city's cell to the city panel (CityPanel.setCityDetails).
    public static void sendCityDetails(String p0, String p1, byte p2, String p3, String p4, long p5, int p6, int p7, int p8, int p9, short p10, short p11, int p12, int p13, byte p14, byte p15, byte p16, byte p17, short p18, short p19, boolean p20, String p21, byte p22, short[] p23, long[] p24) {
        CityPanel.setCityDetails(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20, p21, p22, p23, p24);
    }

    public static void setCityScores(short p0, long p1, int p2, int p3) {
        CityPanel.setPendingState(p0, p1, p2, p3);
    }

    public static void setLoadState(int p0) {
        loadState = p0;
    }

    // RoleManager's collect panel shows its explanation in the city panel's info panel (state 31)
    public static void showPrompt(String p0) {
        CityPanel.openPanel(p0);
    }

    public static int getStatus() {
        return loadState;
    }

    public static int isBusy() {
        return state;
    }
}

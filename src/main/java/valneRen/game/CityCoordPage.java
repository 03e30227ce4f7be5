package valneRen.game;

import scriptAPI.core.Canvas;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.Renderer;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.data.TextTable;

public class CityCoordPage {
    static long[] cityIds;
    static short[][] cityPositions;
    static byte[][] cityData;
    static String[] cityNames;
    static byte[] cityIconIndex;
    static byte[] cityAreas;
    static byte[] cityBonusPct;
    static byte[] cellFlags;
    static String[] cityDescs;
    static byte[] cellTypes;
    static String[] cityIcons;
    static String[] cityCodes;
    static int[][] cityCoords;
    static short[][] cityOffsets;
    static int[][] cellRects;
    static int[][] bounds;
    static boolean[] cellVisible;
    static boolean cityFlag;
    static final int MODE_IDLE = 0;
    static final int MODE_ACTIVE = 1;
    static final int MODE_CONFIRM = 2;
    static final int ICON_ROWS = 3;
    static final int ICON_COLUMNS = 4;
    public static final byte ACTION_OPEN = 6;
    public static final byte ACTION_CLOSE = 7;
    public static final byte ACTION_SELECT = 8;
    static final short BUTTON_SIZE = 15;
    static final int MODE_IDLE2 = 0;
    static final int FLAG_ONE = 1;
    static final int FLAG_TWO = 2;
    static final int FLAG_FOUR = 4;
    static final int FLAG_EIGHT = 8;
    static boolean cityPageOpen;
    static long cityKey;
    static int anchorX;
    static int baseY;
    static int selectedIndex;
    static final short ICON_ID = 7017;
    public static final short iconMusicOnId = 5747;
    public static final short iconMusicOffId = 5748;
    public static final short iconSoundOnId = 5744;
    public static final short iconSoundOffId = 5745;
    public static final short ICON_ID2 = 5746;
    public static final short iconCopyerId = 5957;
    public static final short iconCopyerAltId = 5956;
    public static final byte ACTION_CANCEL = 9;
    public static final byte typeCityPlot = 10;
    public static final byte typeCityFarm = 11;
    public static final byte typeCityMarket = 20;
    public static final byte ACTION_MENU = 22;
    public static final byte typeCityWall = 23;
    public static int actionDelay;
    static short[] selectedCity;
    static int activeIndex;
    static int activeCount;
    static int cityCursor;
    static long holdStart;
    static final int HOLD_TIME = 500;
    static final short ROW_HEIGHT = 14;
    static String[] cityActionNames;
    static final int CITY_LIMIT = 10;
    static final long CITY_TIMEOUT = 50L;
    static final int cityCostSteps = 3;
    static long cityBuildTime;
    static int cityBuildCount;
    static final int cityIconSize = 18;
    static int barIndex;
    static int cityFocusIndex;
    static int cityClickIndex;
    static final int cityPanelWidth = 104;
    static int cityPanelIndex;
    static byte[] actionCodes;
    static long cityDataStamp;
    static final int cityLayerBase = 0;
    static final int cityLayerMid = 1;
    static final int cityLayerTop = 2;
    static final int cityLayerEdge = 3;
    static final int DIALOG_ID = 1925;
    static int cityMpBar;
    static int cityTabIndex;
    static int cityGoldShown;
    static int baseX;
    static int baseY2;
    static int boxWidth;
    static int boxHeight;
    static int cityDetailIndex;
    static int cityDetailCount;
    static int cityHpBar;
    static long cityResourceStamp;
    static final short menuIdRole = 16;
    static int cityScrollTop;
    static int cityScrollCount;
    static long[] cityRecordStamps;
    static int[] cityRecordSlots;
    static final String cityCoorCmdName = "name_coorCmd";
    static int cityCoorIndex;
    static int cityNodeCount;
    static String[] cityNames2;
    static long[] cityIds2;
    static short[] cityLevels;
    static short[] cityFlags;
    static int cityNodeTotal;
    static int cityNodeMax;
    public static final byte cityModeClosed = 0;
    public static final byte cityModeOpen = 1;
    public static byte cityModeCurrent;
    public static int cityCols;
    public static int cityRows2;
    static final int cityEventFour = 4;
    static final int cityEventFive = 5;
    static final int cityEventSix = 6;
    static final int cityEventSeven = 7;
    static final int cityEventEight = 8;
    static final int cityEventNine = 9;
    static final int cityEventTen = 10;
    static final int cityEventEleven = 11;
    static final int cityEventTwelve = 12;
    static final int cityEventThirteen = 13;
    static byte[][] cityLayerCodes;
    static byte[] cityLayerFlags;
    static short[][] pageRects;
    static byte[][] cityLayerMarks;
    static boolean cityLayerReady;
    static int areaLeft;
    static int areaTop;
    static int areaRight;
    static int areaBottom;
    static final short menuIdCountry = 17;
    static final short itemIdBook = 2572;
    static final short itemIdScroll = 2572;
    static final short itemIdCoin = 1723;
    static final short itemIdGem = 1724;
    static final byte mapTabNone = 0;
    static final byte mapTabCity = 1;
    static final byte mapTabField = 2;
    static final byte mapTabCamp = 3;
    static final byte mapTabBarracks = 4;
    static final byte mapTabHall = 5;
    static final byte mapTabSea = 6;
    static final byte mapTabForest = 7;
    static int mapCursorX;
    static int mapCursorY;
    static int mapViewX;
    static int mapViewY;
    static short[] mapTileIds;
    static short[] mapTileSlots;
    static long mapLastRefresh;
    static boolean mapDirty;
    public static byte forceCountryState;
    public static final String forceMapKey = "forcemap";
    public static byte mapRotated;
    public static int mapZoomScale;
    public static long[] cityIds3;
    public static String[] cityDisplayNames;
    public static short[] cityCosts;
    public static long[] cityIdList;
    public static short[][][] cityMapPositions;
    public static byte[] cityFlagLevels;
    static int forceMapState;
    static boolean isSaving;
    static byte[] pendingData;
    static byte[] cachedData;
    static byte[] cachedBytes;
    static int cityPacketLength;
    static final int mapMaxRetry = 300;
    static long lastMoveTime;
    static final int mapTimeoutMs = 20000;
    static long lastRefreshTime;
    static final short menuIdNone = 0;
    static final short buttonIdOk = 100;
    static final short buttonIdCancel = 86;
    static final byte statusIdle = 0;
    static final byte statusBusy = 1;
    private static short[] cityBuildings;
    private static long[] cityScores;
    private static int[][] cityCenters;
    private static long hiddenLastTime;
    private static final int hiddenLimit = 100;
    static int bannerX;
    static int bannerY;
    static int bannerWidth;
    static int bannerHeight;
    static short[] bannerIds;
    static final String copyerSpriteName = "copyer_SPR";
    static final short copyerIconId = 7153;
    static final int maxCopyerSlots = 5;
    public static final short forceMapWidth = 23;
    public static final short forceMapHeight = 23;
    static final short menuIdSystem = 13;
    static final String citySelectKey1 = "citySelect1";
    static final String citySelectKey2 = "citySelect2";
    static final int cityListRows = 10;
    static final int cityListCols = 10;
    public static int scrollX;
    public static int scrollY;
    static final short[] cityIconsNormal = {4178, 4177, 4181, 4180, 4179};
    static final short[] cityIconsAlt = {4178, 4177, 4181, 4180, 4179};
    static int dialogIdWarn = 155;
    static final short[] goodsLevels = {1, 2, 3, 4, 4};
    /**
     * Read once at class load; later changes to the screen size are not picked up by these fields
     * or by the layout values derived from them.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = Renderer.getFontHeight();
    static int cityPanelHeight;
    static int cityRows;
    static int cityRefreshDelay;
    public static String mapName;
    static int tileWidth;
    static int tileHeight;
    static int cityPollMs;
    static long cityTimeoutA;
    static long cityTimeoutB;
    static long cityServerTime;
    static short[] cityBadgeIds;
    static int cityLastIndex;
    static int areaWidth;
    static int cityPageSize;
    static int[] buttonSizes;
    static int cityTargetIndex;
    static int cityTargetSlot;
    static int buttonSize;
    static int buttonY;
    static int anchorX2;
    static int anchorY;
    static short[] cityAnchorIds;
    static int cityAnchorSlot;
    static int cityRetryDelay;
    static boolean canEnter;
    static boolean canOpen;
    static boolean cityShowLabels;
    public static String cityIconPrefix;
    static String[] cityAltNames;
    static final short[] ICON_TABLE;
    static int[] cityBitMasks;
    static int cityBitStep;
    static int cityIconSet;
    static boolean cityWideScreen;
    static boolean[] checked;
    static short[] cityLightIds;
    static short[] buttonIds;
    static short[] buttonSpriteIds;
    static final short[] cityCostTable;
    static int cityRowCursor;
    static int buttonGap;
    static final short[] cityDefaultIds;
    static int cityDefaultIndex;
    static int cityHpThreshold;
    static final int[] actionColors;
    static final short[] actionIcons;
    static short[] cityRoute;
    static short[] cityStyleIdsB;
    static String bgKey;
    static String cityKeyPrefix;
    static int cityMenuIndex;
    static String[] cityMenuNames;
    static String[][] cityMenuTitles;
    static int cityCurrentPage;
    static short cityTitleOffset;
    static short cityTitleWidth;
    static String pointSetLabel;
    static String ownCityList;
    static int cityOwnRows;
    static String cityCoorSetKeyField;
    static String cityCoorKeyField;
    static String[] cityCoords2;
    static String cityNameKey;
    static String cityEmpty;
    static String cityCollectKeyField;
    public static short cityPendingIndex;
    public static long cityRefreshStamp;
    public static short cityRefreshSlot;
    static int cityRetrySlot;
    static boolean cityLoadingFlag;
    static boolean cityPausedFlag;
    static final String[] mapPromptTexts;
    static final byte[] cityFlashModes;
    static final short[][] cityPopupValues;
    static final short[][] cityPopupCounts;
    static int pendingAction;
    static String pendingSound;
    static final short[] bagSprites;
    static short bannerTopId;
    static short bannerBottomId;
    static short bannerLeftId;
    static int bannerRightId;
    static int bannerCenterId;
    public static byte bannerMode;
    static short[] bannerRowA;
    static short[] bannerRowB;
    static short[] bannerRowC;
    static byte bannerRowIndex;
    static short[] bannerRowD;
    static byte bannerPhase;
    static String[] bannerTexts;
    public static short[][] bannerGridA;
    public static short[][] bannerGridB;
    public static byte bannerState;
    public static boolean bannerVisible;
    public static short bannerIconA;
    public static short bannerIconB;
    public static short bannerIconC;
    public static short bannerIconD;
    static short[] bannerSlotsA;
    static short[] bannerSlotsB;
    static short bannerFocusId;
    static short[][] bannerGridC;
    static byte bannerFocusRow;
    static byte bannerFocusCol;

    static {
        cityPanelHeight = 5;
        cityRows = 5;
        cityRefreshDelay = 50;
        mapName = "cacheMap";
        tileWidth = 64;
        tileHeight = 64;
        cityPollMs = 300;
        // grid dimensions depend on the screen size
        if (screenWidth < 480) {
            cityRows = 3;
        } else if (screenWidth > 900 && screenWidth < 1280) {
            cityRows = 5;
        } else if (screenWidth >= 1280) {
            cityRows = 7;
        }

        // Height is tested after width, so a matching height overrides the width result for
        // cityRows: a 1280x720 screen first gets 7 rows, then 5.
        if (screenHeight < 480) {
            cityPanelHeight = 3;
        } else if (screenHeight > 700 && screenHeight < 800) {
            cityRows = 5;
        } else if (screenHeight >= 800) {
            cityRows = 7;
        }

        // Canvas mode 3 runs last and forces 5 and 7 whatever the screen size gave.
        if (Canvas.getMode() == 3) {
            cityPanelHeight = 5;
            cityRows = 7;
        }

        if (Canvas.getMode() == 3) {
            cityPanelHeight = 5;
            cityRows = 7;
        }

        // Must come after every screen and mode adjustment above, because the grid size is handed
        // over only once, here in the static initializer.
        ImageDrawer.setGridSize(cityPanelHeight, cityRows, cityRefreshDelay);
        ImageDrawer.setIconIds(new short[]{15, 14, 16, 17, 0, 13});
        cityTimeoutA = 1000L;
        cityTimeoutB = 6000L;
        // Captured when the class loads, not when the page opens, so elapsed-time checks against
        // it start from first use of this class.
        cityServerTime = Clock.currentTimeMillis();
        // The badge list has 4 entries for this one login token and 3 otherwise, so readers must
        // go by cityBadgeIds.length, not a fixed count.
        if ("0000070000".equals(ServerSession.getLoginToken())) {
            cityBadgeIds = new short[]{1901, 1900, 1902, 3317};
        } else {
            cityBadgeIds = new short[]{1901, 1900, 1902};
        }

        // Here -1 marks "nothing selected" for an index or slot, so valid values start at 0.
        cityLastIndex = -1;
        areaWidth = 100;
        cityPageSize = 50;
        // Six slots, all zero until filled.
        buttonSizes = new int[6];
        cityTargetIndex = -1;
        cityTargetSlot = -1;
        buttonSize = 5;
        buttonY = 0;
        anchorX2 = -1;
        anchorY = -1;
        // Both anchor ids start at -1, which marks them as not yet set.
        cityAnchorIds = new short[]{-1, -1};
        cityAnchorSlot = -1;
        cityRetryDelay = 300;
        canEnter = true;
        canOpen = true;
        cityShowLabels = true;
        cityIconPrefix = "head_spirite";
        cityAltNames = null;
        ICON_TABLE = new short[]{43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 42};
        // Each mask is a single bit (2^4, 2^7, 2^10), so they can be combined with OR and tested
        // separately with AND.
        cityBitMasks = new int[]{16, 128, 1024};
        cityBitStep = 1;
        // Screens shorter than 320 pixels use icon set 0, all others use set 3.
        cityIconSet = screenHeight < 320 ? 0 : 3;
        // Strictly greater: a width of exactly 320 does not count as wide.
        cityWideScreen = screenWidth > 320;
        // Nine flags, the same count as cityRoute and cityStyleIdsB.
        checked = new boolean[]{false, false, false, false, false, false, false, false, false};
        // cityLightIds, buttonIds, buttonSpriteIds, actionColors and actionIcons each hold five
        // entries.
        cityLightIds = new short[]{5703, 5699, 5704, 5702, 5701};
        buttonIds = new short[]{1904, 1908, 1906, 1907, 1909};
        buttonSpriteIds = new short[]{1910, 1914, 1912, 1913, 1915};
        // Values rise with the index, from 32 to 2048.
        cityCostTable = new short[]{32, 64, 256, 512, 2048};
        cityRowCursor = -1;
        buttonGap = 0;
        // -32768 is Short.MIN_VALUE, the lowest value a short can hold.
        cityDefaultIds = new short[]{-32768};
        cityDefaultIndex = -1;
        // Narrow screens under 480 pixels use 18; wider ones use 1.
        cityHpThreshold = screenWidth < 480 ? 18 : 1;
        actionColors = new int[]{65526, 1869550, 16719647, 16776960, 9539985};
        actionIcons = new short[]{2078, 2077, 2076, 2075, 2078};
        cityRoute = new short[]{2048, 2055, 2046, 2054, 2052, 2053, 2547, 2049, 2050};
        cityStyleIdsB = new short[]{2058, 2059, 2057, 2056, 2062, 2063, 2064, 2058, 2058};
        bgKey = "cityActList";
        cityKeyPrefix = "cityAct";
        cityMenuIndex = -1;
        cityMenuNames = new String[]{"mainMenu", "shopMenu", "roleMenu", "militaryMenu", "affairsMenu", "fiefMenu", "cityMenuListName", "marketMenu", "battleMenu", "fubenMenu", "countryMenu", "socialMenu", "taskMenu", "systemMenu"};
        // Indexed in step with cityMenuNames, and both have 14 entries. Entries 5 and 6
        // ("fiefMenu" and "cityMenuListName") are null, so callers must check for null before
        // reading a title list.
        cityMenuTitles = new String[][]{new String[]{TextTable.getText(1968, "di_\u6807\u9898\u5546\u57ce", (String[][])null), TextTable.getText(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][])null), TextTable.getText(1970, "di_\u6807\u9898\u519b\u4e8b", (String[][])null), TextTable.getText(1971, "di_\u6807\u9898\u5185\u653f", (String[][])null), TextTable.getText(1972, "di_\u6807\u9898\u5e02\u573a", (String[][])null), TextTable.getText(1973, "di_\u6807\u9898\u6218\u573a", (String[][])null), TextTable.getText(2093, "di_\u56fd\u5bb6", (String[][])null), TextTable.getText(1974, "di_\u6807\u9898\u793e\u4ea4", (String[][])null), TextTable.getText(1809, "di_\u6807\u9898\u4efb\u52a1", (String[][])null), TextTable.getText(150, "di_\u7cfb\u7edf", (String[][])null)}, new String[]{TextTable.getText(1975, "di_\u6807\u9898\u70ed\u5356", (String[][])null), TextTable.getText(1976, "di_\u6807\u9898\u7279\u4ef7", (String[][])null), TextTable.getText(661, "di_\u88c5\u5907", (String[][])null), TextTable.getText(1649, "di_\u751f\u4ea7", (String[][])null), TextTable.getText(1650, "di_\u52a0\u901f", (String[][])null), TextTable.getText(1651, "di_\u5b9d\u7269", (String[][])null), TextTable.getText(660, "di_\u5b9d\u7bb1", (String[][])null)}, new String[]{TextTable.getText(1977, "di_\u6807\u9898\u4fe1\u606f", (String[][])null), TextTable.getText(1978, "di_\u6807\u9898\u72b6\u6001", (String[][])null), TextTable.getText(661, "di_\u88c5\u5907", (String[][])null), TextTable.getText(1979, "di_\u6807\u9898\u5b9d\u5e93", (String[][])null), TextTable.getText(1980, "di_\u6807\u9898\u90ae\u4ef6", (String[][])null)}, new String[]{TextTable.getText(710, "di_\u5c06\u9886", (String[][])null), TextTable.getText(1981, "di_\u6807\u9898\u5175\u529b", (String[][])null), TextTable.getText(945, "di_\u4f24\u5175", (String[][])null), TextTable.getText(1982, "di_\u6807\u9898\u4fd8\u864f", (String[][])null), TextTable.getText(2121, "di_\u519b\u60c5", (String[][])null), TextTable.getText(1983, "di_\u6807\u9898\u6218\u62a5", (String[][])null)}, new String[]{TextTable.getText(148, "di_\u57ce\u6c60", (String[][])null), TextTable.getText(1984, "di_\u6807\u9898\u5c01\u5730", (String[][])null), TextTable.getText(1892, "di_\u6807\u9898\u79d1\u6280", (String[][])null), TextTable.getText(1784, "di_\u6807\u9898\u8d44\u6e90\u70b9", (String[][])null)}, null, null, new String[]{TextTable.getText(1644, "di_\u8d2d\u4e70\u8d44\u6e90", (String[][])null), TextTable.getText(1985, "di_\u6807\u9898\u8f6c\u6362\u8d44\u6e90", (String[][])null), TextTable.getText(1986, "di_\u6807\u9898\u81ea\u7531\u96c6\u5e02", (String[][])null)}, new String[]{TextTable.getText(75, "di_\u6218\u5f79\u526f\u672c", (String[][])null), TextTable.getText(1987, "di_\u6807\u9898\u65e0\u635f\u95ef\u5173", (String[][])null), TextTable.getText(70, "di_\u62a2\u57ce\u593a\u5b9d", (String[][])null), TextTable.getText(76, "di_\u4e2a\u4eba\u7ade\u6280", (String[][])null)}, new String[]{TextTable.getText(1988, "di_\u6807\u9898\u4e3b\u7ebf\u526f\u672c", (String[][])null), TextTable.getText(1989, "di_\u6807\u9898\u540d\u5c06\u4f20\u5947", (String[][])null), TextTable.getText(1990, "di_\u6807\u9898\u541b\u4e3b\u6545\u4e8b", (String[][])null), TextTable.getText(1991, "di_\u6807\u9898\u7740\u540d\u6218\u5f79", (String[][])null)}, new String[]{TextTable.getText(1992, "di_\u6807\u9898\u6982\u51b5", (String[][])null), TextTable.getText(1993, "di_\u6807\u9898\u52a8\u6001", (String[][])null), TextTable.getText(146, "di_\u519b\u56e2", (String[][])null), TextTable.getText(2123, "di_\u8054\u76df", (String[][])null)}, new String[]{TextTable.getText(1041, "di_\u597d\u53cb", (String[][])null), TextTable.getText(1043, "di_\u4ec7\u4eba", (String[][])null), TextTable.getText(1994, "di_\u6807\u9898\u5e08\u5f92", (String[][])null), TextTable.getText(149, "di_\u7ed3\u62dc", (String[][])null), TextTable.getText(157, "di_\u6807\u9898\u804a\u5929", (String[][])null)}, new String[]{TextTable.getText(1995, "di_\u6807\u9898\u6210\u957f", (String[][])null), TextTable.getText(1996, "di_\u6807\u9898\u6d3b\u52a8", (String[][])null), TextTable.getText(2093, "di_\u56fd\u5bb6", (String[][])null), TextTable.getText(1815, "di_\u6807\u9898\u7279\u6b8a", (String[][])null)}, new String[]{TextTable.getText(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", (String[][])null), TextTable.getText(1954, "di_\u6807\u9898\u6e38\u620f\u6392\u884c", (String[][])null), TextTable.getText(1947, "di_\u6807\u9898\u6e38\u620f\u8bbe\u7f6e", (String[][])null), TextTable.getText(1950, "di_\u6807\u9898\u5ba2\u6237\u670d\u52a1", (String[][])null), TextTable.getText(1951, "di_\u6807\u9898MM\u5e2e\u52a9", (String[][])null), TextTable.getText(1952, "di_\u6807\u9898\u89d2\u8272\u7ba1\u7406", (String[][])null), TextTable.getText(2023, "di_\u6807\u9898\u7248\u672c\u66f4\u65b0", (String[][])null), TextTable.getText(2000, "di_\u6807\u9898\u9000\u51fa\u6e38\u620f", (String[][])null)}};
        cityCurrentPage = -1;
        cityTitleOffset = (short) IconCatalog.getIconId(17);
        // Depends on cityMenuTitles being built first. It is the pixel width of the first
        // main-menu title plus 40.
        cityTitleWidth = (short) (Renderer.getTextWidth(cityMenuTitles[0][0]) + 40);
        pointSetLabel = "pointSetLable";
        ownCityList = "ownCityList";
        cityOwnRows = 28;
        cityCoorSetKeyField = "coorSet";
        cityCoorKeyField = "coor";
        // Two coordinate strings, both starting at "0".
        cityCoords2 = new String[]{"0", "0"};
        cityNameKey = "cityName";
        cityEmpty = "";
        cityCollectKeyField = "collectCityList";
        cityPendingIndex = 0;
        // -1 means no refresh has been recorded yet.
        cityRefreshStamp = -1L;
        cityRefreshSlot = -1;
        cityRetrySlot = 0;
        cityLoadingFlag = false;
        cityPausedFlag = false;
        // Eight prompts; cityFlashModes, cityPopupValues and cityPopupCounts below also have eight
        // entries and are read by the same index. Entries 0 and 1 use the same text.
        mapPromptTexts = new String[]{TextTable.getText(2013, "di_\u63d0\u793a\u52a0\u8f7d\u5730\u56fe", (String[][])null), TextTable.getText(2013, "di_\u63d0\u793a\u52a0\u8f7d\u5730\u56fe", (String[][])null), TextTable.getText(2014, "di_\u63d0\u793a\u52a0\u56fe\u5931\u8d25", (String[][])null), TextTable.getText(2015, "di_\u63d0\u793a\u8f93\u6807\u9519\u8bef", (String[][])null), TextTable.getText(2016, "di_\u63d0\u793a\u8bf7\u57ce\u4e0d\u5728", (String[][])null), TextTable.getText(1755, "di_\u63d0\u793a\u8fd4\u56de\u91cd\u767b\u5f55", (String[][])null), TextTable.getText(1953, "di_\u63d0\u793a\u9000\u51fa\u6e38\u620f", (String[][])null), TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][])null)};
        cityFlashModes = new byte[]{0, 1, 0, 0, 0, 0, 0, 0};
        // Index 1 is null in both popup tables, so a lookup at that index yields no item list.
        cityPopupValues = new short[][]{{2572}, null, {2572}, {2572}, {2572}, {2572, 1723}, {2572, 1723}, {2572}};
        cityPopupCounts = new short[][]{{2572}, null, {2572}, {2572}, {2572}, {2572, 1723}, {2572, 1723}, {2572}};
        pendingAction = -1;
        pendingSound = "spritebanyouicon";
        bagSprites = new short[]{6278, 6279};
        bannerTopId = 2126;
        bannerBottomId = 6797;
        bannerLeftId = 6800;
        bannerRightId = 6796;
        bannerCenterId = 6798;
        bannerMode = 0;
        bannerRowA = null;
        bannerRowB = null;
        bannerRowC = null;
        bannerRowIndex = -1;
        bannerRowD = null;
        bannerPhase = -1;
        bannerTexts = null;
        bannerGridA = (short[][])null;
        bannerGridB = (short[][])null;
        bannerState = -1;
        bannerVisible = false;
        bannerIconA = -1;
        bannerIconB = -1;
        bannerIconC = -1;
        bannerIconD = -1;
        bannerSlotsA = null;
        bannerSlotsB = null;
        bannerFocusId = -1;
        bannerGridC = (short[][])null;
        bannerFocusRow = -1;
        bannerFocusCol = 0;
    }
}

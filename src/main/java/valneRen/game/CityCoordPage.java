/*
 * Runs the world map page through static methods and shared static state. update2 and onFrame,
 * reached through update and draw, branch every frame on actionDelay. That value selects the map
 * itself, a city's action column, a cascading root menu, the coordinate and favourites panel, a
 * country (force) map, sub pages and several HUD windows. City records arrive as server byte pages
 * that flushCities and updateCityInfo parse into slot-indexed parallel arrays, which drawing,
 * touch picking and key selection all index by the same slot. Camera moves, map cells and typed
 * names go back to the server as packet 4104.
 */
package valneRen.game;

import scriptAPI.core.Canvas;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.data.TextTable;
import valneRen.data.CityData;
import valneRen.data.PlayerData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import scriptAPI.core.Graphics;
import scriptAPI.core.Images;
import scriptAPI.core.Input;
import scriptAPI.core.Screen;
import valneRen.PageManager;
import valneRen.data.StorageData;
import valneRen.game.comUI.FormItems;
import valneRen.game.comUI.FormLayout;
import valneRen.gameHD.CityOverview;
import valneRen.gameHD.HelpData;
import valneRen.gameHD.RoleManager;
import java.lang.reflect.Array;
import scriptAPI.Renderer;
import valneRen.data.DataLoader;
import valneRen.game.comUI.ItemList;
import valneRen.net.PacketBuffer;
import scriptAPI.core.DataReader;
import scriptAPI.core.InputState;
import valneRen.data.CountryList;
import valneRen.game.comUI.ButtonGroup;
import valneRen.gameHD.HdGridPage;
import valneRen.gameHD.HdItemPage;
import valneRen.gameHD.HdItemState;
import valneRen.gameHD.HdScreen;
import valneRen.gameHD.request.ItemRequest;
import valneRen.net.MessageSender;
import valneRen.data.GameData;
import valneRen.data.ItemData;
import engineBase.core.Game;
import valneRen.gameHD.DepotManager;
import valneRen.gameHD.GeneralManagerPage;
import valneRen.gameHD.ShopPage;
import valneRen.game.channel.ShareDialog;
import valneRen.game.channel.ShareReward;
import valneRen.game.channel.ShareSettings;
import valneRen.game.channel.VipActivityPanel;
import valneRen.game.channel.VipChannel;
import valneRen.net.HostPoller;
import valneRen.gameHD.CityMainPage;
import valneRen.gameHD.ExitGuard;
import valneRen.gameHD.MainScreen;
import scriptAPI.extAPI.ScriptBridge;
import scriptAPI.core.AppState;
import scriptAPI.core.BufferLib;
import valneRen.data.ResIdMapping;
import valneRen.data.ScriptPageData;
import valneRen.gameHD.TaskListPage;

public class CityCoordPage {
    /**
     * Id of the city held in each slot of the world-map record arrays. flushCities allocates it
     * with maxCities slots, and setEntryRect, setEntryData, updateCityInfo and recordIndex find a
     * city's slot by scanning this array for the id.
     */
    static long[] cityIds;

	// === fields ===
    static short[][] cityPositions = {};
    /**
     * Per-slot flag bytes, the same array as forceCityFlags once flushCities runs. decodeRoute
     * reads each byte as a packed x step and y offset around the city's tile.
     */
    static byte[][] cityData;
    static String[] cityNames;
    /**
     * Per-slot icon type, the same array as cityTypes. It is used as an index into
     * cityIconsNormal, cityIconsAlt and cityIconFrames, which are all five entries long, so values
     * must stay within 0 to 4.
     */
    static byte[] cityIconIndex;
    /**
     * Per-slot value passed to CityData.getName for the tooltip's first line. cityBonusPct, next,
     * is the percentage printed after that name.
     */
    static byte[] cityAreas;
    static byte[] cityBonusPct;
    /**
     * Per-slot value shown with a percent sign on the tooltip's second line; the same array as
     * cityCamps.
     */
    static byte[] cellFlags;
    /**
     * Per-slot owner name, the same array as cityOwners. An empty string makes the tooltip print
     * text 2043 instead, and a match with Role.getName() adds icon 2079 to the name plate.
     */
    static String[] cityDescs;
    static byte[] cellTypes;
    static String[] cityIcons;
    /**
     * Per-slot country name, the same array as cityCountryNames. countryIndex turns it into the 0,
     * 2 or 4 that picks the plate's text colour and relation icon.
     */
    static String[] cityCodes;
    /**
     * Per-slot pair, the same array as cityTroops, printed on the tooltip's third line as
     * first/second.
     */
    static int[][] cityCoords;
    static short[][] cityOffsets;
    static int[][] cellRects;
    static int[][] bounds;
    /**
     * Per-slot flag set by updateCityInfo for cities in the cells the server lists. A set flag
     * draws animation 906 over the city and hides the citySelect1 marker. It also lets a move of
     * the selection onto that city play choose.mp3.
     */
    static boolean[] cellVisible;
    /**
     * When true, updateInput and drawPages hand the frame to runSubPage and drawSubPage instead of
     * the root menu. Row 2 of the system column sets it, and it is cleared once runSubPage returns
     * 1.
     */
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

	/** When set on screens narrower than 480 px, the minimap header starts lower. */
    static boolean cityPageOpen;
	/**
	 * Reset to 0 by updateMap on each frame that has no scroll direction and no touch in progress.
	 */
	static long cityKey = 0;
	/** Left x of the minimap panel in screen pixels. */
	static int anchorX = 0;
	/** Top y of the minimap panel in screen pixels. */
    static int baseY;
    /**
     * Slot of the selected city in the record arrays. updateMap and moveSelection set it together
     * with selectedCity, and the plate, tooltip, action column and city panel index every per-slot
     * array with it.
     */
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
	/**
	 * The page's mode, not a delay: update2 and onFrame branch on it. 0 is the map, 1 the city
	 * action column, 2 the root menu, 3 the coordinate panel and 4 a sub page. 6 is the force map,
	 * 7 task detail, 8 the favourite popup, 9 the delete confirm, 10 the settings window and 11
	 * the quit confirm. 20, 22 and 23 are channel panels. A mode's handler usually sets it back to
	 * 0 when the mode ends.
	 */
	public static int actionDelay = 0;
	/** [x, y] tile of the selected city; highlighted on the minimap. */
    static short[] selectedCity;
    /**
     * Cell width and height (activeIndex, activeCount) of the flag strip sprite 1925.
     * drawCountryName measures them on its first run, while activeIndex is still 0, by dividing
     * the strip's width by the number of country names.
     */
    static int activeIndex;
    static int activeCount;
    static int cityCursor;
    /**
     * Time of the current touch's first contact. updateMap cancels the tap on a city once the
     * press has lasted 500 ms.
     */
    static long holdStart;
    static final int HOLD_TIME = 500;
    static final short ROW_HEIGHT = 14;
	/**
	 * Queue of up to ten scrolling messages, null when empty. addMessage fills the first null
	 * entry; drawMessages scrolls entry 0 and shifts the rest up once it has left the screen.
	 */
	static String[] cityActionNames = null;
    static final int CITY_LIMIT = 10;
    static final long CITY_TIMEOUT = 50L;
    static final int cityCostSteps = 3;
    /**
     * Scroll clock of drawMessages: every 50 ms cityBuildCount grows by 3 and cityBuildTime moves
     * to now. The count is a 90-count lead-in followed by the scroll distance in pixels.
     */
    static long cityBuildTime;
    static int cityBuildCount;
    static final int cityIconSize = 18;
    static int barIndex;
    /**
     * Tile of the selection last seen by drawCityMap, x in cityFocusIndex and y in cityClickIndex.
     * A difference from selectedCity means the selection has just moved.
     */
    static int cityFocusIndex;
    static int cityClickIndex;
    static final int cityPanelWidth = 104;
    static int cityPanelIndex;
    /**
     * Codes of the rows in the selected city's action column, built by drawCityPanel. A code picks
     * the row's icons in cityRoute and cityStyleIdsB and names its command (cityKeyPrefix + code).
     * In handleCityAction it also picks the action that runs.
     */
    static byte[] actionCodes;
    /**
     * Id from ScriptPageCache whose entry key equals the owned city under the selection, or -1.
     * Action code 7 opens it as a fief.
     */
    static long cityDataStamp;
    static final int cityLayerBase = 0;
    static final int cityLayerMid = 1;
    static final int cityLayerTop = 2;
    static final int cityLayerEdge = 3;
    static final int DIALOG_ID = 1925;
    static int cityMpBar;
    /**
     * Height of one badge in the badge column, measured together with cityIconSet on
     * drawMenuItems' first call.
     */
    static int cityTabIndex;
    static int cityGoldShown;
    /**
     * Layout of the bottom button row computed by layoutCityButtons: the first button's left x
     * (baseX), the row's top y (baseY2) and one button's size (boxWidth, boxHeight).
     */
    static int baseX;
    static int baseY2;
    static int boxWidth;
    static int boxHeight;
    /**
     * Selected tab of the coordinate panel: 0 own cities, 1 coordinate and name input, 2
     * favourites.
     */
    static int cityDetailIndex;
    /**
     * Focus inside the list tabs: 0 the list, 1 the force-map button, 2 the return button.
     * drawPanel blinks the focused button.
     */
    static int cityDetailCount;
    /**
     * Top y of the badge column, computed once by drawMenuItems.
     */
    static int cityHpBar;
    static long cityResourceStamp;
    static final short menuIdRole = 16;
    static int cityScrollTop;
    static int cityScrollCount;
    /**
     * Own city record ids from CityData.getCityRecords; each id is one row of the own-cities list.
     */
    static long[] cityRecordStamps;
    /**
     * Bounds of the coordinate-input frame (x, y, width, height), set by buildCoordPanel.
     */
    static int[] cityRecordSlots;
    static final String cityCoorCmdName = "name_coorCmd";
    /**
     * Selected entry of the coordinate menu group, in the order buildCoordPanel adds them: 0 name
     * field, 1 name confirm, 2 X field, 3 Y field, 4 coordinate confirm, 5 force map, 6 return.
     */
    static int cityCoorIndex;
    /**
     * Loading state of the favourites tab: 0 not requested, 1 request sent through Army, 2 list
     * built by refreshCommandList.
     */
    static int cityNodeCount;
    /**
     * Favourites from setCountryData: names, ids and two shorts per entry (cityLevels, cityFlags).
     * handleInput and drawPanel use those two shorts as the favourite's tile x and y.
     */
    static String[] cityNames2;
    static long[] cityIds2;
    static short[] cityLevels;
    static short[] cityFlags;
    /**
     * Tile x and y of the favourite chosen in the favourites tab. The favourite popup's go-to
     * choice moves the camera there, 64 px per tile.
     */
    static int cityNodeTotal;
    static int cityNodeMax;
    public static final byte cityModeClosed = 0;
    public static final byte cityModeOpen = 1;
	/**
	 * Sub-mode of the force map (page mode 6): 0 the country list over the map, 1 the map with its
	 * three buttons.
	 */
	public static byte cityModeCurrent = 0;
    /**
     * cityCols is the force map's grid width from loadCityList (map width / tileWidth + 1), which
     * updateForceMap uses to scale point x. cityRows2 is sent by saveCamera and saveName and sets
     * the minimap's scaled width in drawPanel.
     */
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
    /**
     * Root menu state, each array indexed by menu id (the index into cityMenuNames).
     * cityLayerCodes holds per-row codes, where 0 draws the arrow of a row that opens another
     * column. cityLayerFlags holds each column's selected row, pageRects each column's x, y, width
     * and height, and cityLayerMarks the path of open column ids from the root to that column.
     */
    static byte[][] cityLayerCodes;
    static byte[] cityLayerFlags;
    static short[][] pageRects;
    static byte[][] cityLayerMarks;
    static boolean cityLayerReady;
    /**
     * Content bounds of the coordinate panel, taken from GameDialogs.panelRect by initBounds.
     */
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
    /**
     * Online-bag layout from initOnlineBag: the sprite's width and height (mapCursorX,
     * mapCursorY), a centre point (mapViewX, mapViewY) and the tap rectangle mapTileIds.
     * mapTileSlots is the title panel's tap rectangle, set by layoutTitlePanel.
     */
    static int mapCursorX;
    static int mapCursorY;
    static int mapViewX;
    static int mapViewY;
    static short[] mapTileIds;
    static short[] mapTileSlots;
    static long mapLastRefresh;
    static boolean mapDirty;
	/**
	 * Focus on the force map's country list: 0 the list, 1 the return menu below it.
	 */
	public static byte forceCountryState = 0;
    public static final String forceMapKey = "forcemap";
    public static byte mapRotated;
    public static int mapZoomScale;
	/**
	 * Force map data. cityIds3, cityDisplayNames and cityCosts hold one entry per country and come
	 * from loadCityList. cityIdList, cityMapPositions and cityFlagLevels hold one entry per point
	 * group and come from loadDataTable. enterMap and leaving the force map null the first five,
	 * not cityFlagLevels.
	 */
	public static long[] cityIds3 = null;
    public static String[] cityDisplayNames;
    public static short[] cityCosts;
    public static long[] cityIdList;
    public static short[][][] cityMapPositions;
    public static byte[] cityFlagLevels;
    static int forceMapState;

	/** Set when the camera position is changed through {@link #setTouchPos(int, int)}. */
	static boolean isSaving = false;
	/**
	 * Map bytes from onDataReceived that wait for saveAndExit to store them; saveAndExit clears
	 * the field once they are stored.
	 */
	static byte[] pendingData = null;
	/**
	 * Map bytes that updateMap loads at the camera on the next frame on device type 3, then
	 * clears.
	 */
	static byte[] cachedData = null;
	/**
	 * Last city page bytes from setCachedBytes. updateMap stores them into the map again whenever
	 * ImageDrawer.moveCamera reports flag bit 1.
	 */
	static byte[] cachedBytes = null;
    static int cityPacketLength;
    static final int mapMaxRetry = 300;
    /**
     * Time of the last accepted moveSelection step; moveSelection drops steps that come less than
     * 300 ms after it.
     */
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
	/**
	 * Start time of the press timer behind touchTimerState; 0 means idle.
	 */
	private static long hiddenLastTime = 0;
    private static final int hiddenLimit = 100;
    /**
     * Title panel bounds set by layoutTitlePanel.
     */
    static int bannerX;
    static int bannerY;
    static int bannerWidth;
    static int bannerHeight;

	/** Progress bar bounds: x, y, width, height. */
    static short[] bannerIds;
    static final String copyerSpriteName = "copyer_SPR";
    static final short copyerIconId = 7153;
    static final int maxCopyerSlots = 5;
    public static final int forceMapWidth = 23;
    public static final int forceMapHeight = 23;
    static final short menuIdSystem = 13;
    static final String citySelectKey1 = "citySelect1";
    static final String citySelectKey2 = "citySelect2";
    static final int cityListRows = 10;
    static final int cityListCols = 10;
    public static int scrollX;
    public static int scrollY;
    /**
     * City icon per cityIconIndex value; drawCityMap uses the alt table when CacheStore.getMode()
     * is 1.
     */
    static final short[] cityIconsNormal = {4178, 4177, 4181, 4180, 4179};
    static final short[] cityIconsAlt = {4178, 4177, 4181, 4180, 4179};
    static int dialogIdWarn = 155;
    static final short[] goodsLevels = {1, 2, 3, 4, 4};
    /**
     * Read once when the class loads. onFrame refreshes screenHeight when the display height
     * changes; screenWidth is not refreshed.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /* 行高（单行） */
    static final int lineHeight = Renderer.Graphics.getFontHeight();
    /**
     * Grid settings handed to ImageDrawer.setGridSize in the static block. cityPanelHeight is
     * later reused as the selected row of the city action column, and loadCityList overwrites
     * cityRows.
     */
    static int cityPanelHeight;
    public static int cityRows;
    static int cityRefreshDelay;
	/** Name of the currently loaded map. */
    public static String mapName;
    /**
     * Pixel size of one map tile. A city covers two tiles across and one down (128 x 64), the size
     * every hit test and view test here uses.
     */
    static int tileWidth;
    static int tileHeight;
    static int cityPollMs;
    /**
     * Tooltip timing: drawCityMap shows the selected city's tooltip only while the time since
     * cityServerTime lies between cityTimeoutA and cityTimeoutB, that is 1 to 6 seconds.
     */
    static long cityTimeoutA;
    static long cityTimeoutB;
    static long cityServerTime;
    static short[] cityBadgeIds;
    /**
     * Set to -1 whenever the root menu closes from a column.
     */
    static int cityLastIndex;
	/** Width of the minimap panel in pixels. */
    static int areaWidth;
	/** Height of the minimap panel in pixels. */
	static int cityPageSize = 0;
    /**
     * Filled by computeViewRects: [0] x, [1] y, [2] width and [3] height of the bottom-left
     * root-menu button; [4] x of a same-size area at the right edge; [5] the x halfway across the
     * remaining width.
     */
    static int[] buttonSizes;
    static int cityTargetIndex;
	static int cityTargetSlot = 0;
	static int buttonSize = 0;

	static int buttonY = 0;
	static int anchorX2 = 0;
    static int anchorY;
    static short[] cityAnchorIds;
    static int cityAnchorSlot;
    static int cityRetryDelay;

	/**
	 * Input permissions recomputed every frame by refreshHonorState from settings 6 and 4.
	 */
	static boolean canEnter = false;
    static boolean canOpen;
    static boolean cityShowLabels;
    public static String cityIconPrefix;

	/**
	 * Country names, built on first use by getNationIcon or drawCountryName. Entry i pairs with
	 * ICON_TABLE[i] and with cell i of the flag strip sprite 1925.
	 */
	static String[] cityAltNames = null;
    static final short[] ICON_TABLE;
    /**
     * Key codes polled by drawMenuItems; the index of the first pressed code acts as the tapped
     * badge's index.
     */
    static int[] cityBitMasks;
    static int cityBitStep;
    static int cityIconSet;
    static boolean cityWideScreen;
    /**
     * Nine badge flags written by setFlag and read by isEnabled, which returns false outside the
     * range. A set flag makes its badge or bottom button flicker.
     */
    static boolean[] checked;
    static short[] cityLightIds;
    /**
     * Bottom button sprites (buttonIds) and their alternates. layoutCityButtons swaps entry 1
     * according to the page and may shorten buttonIds on narrow screens.
     */
    static short[] buttonIds;
    static short[] buttonSpriteIds;
    static final short[] cityCostTable;
    /**
     * Bottom button currently pressed, -1 for none.
     */
    static int cityRowCursor;
    static int buttonGap;
    /**
     * Key codes polled by pollTabKeys, and the index currently held (-1 for none).
     */
    static final short[] cityDefaultIds;
    static int cityDefaultIndex;

	/** Top y of the minimap header. */
    static int cityHpThreshold;
    /**
     * Text colour and relation icon per countryIndex value: 0 own country, 2 another country, 4
     * none.
     */
    static final int[] actionColors;
    static final short[] actionIcons;
    /**
     * Action column icon per action code, nine entries. Its length also sets the column's height
     * in drawCityPanel and focusSelectedCity.
     */
    static short[] cityRoute;
    static short[] cityStyleIdsB;
    static String bgKey;
    static String cityKeyPrefix;
    /**
     * Menu id of the root-menu column that has focus, -1 while the menu is closed.
     */
    static int cityMenuIndex;
    /**
     * Menu group name per menu id. cityMenuTitles, next, holds each column's row titles; entries 5
     * and 6 stay null until buildPageFive and buildPageSix fill them.
     */
    static String[] cityMenuNames;
    static String[][] cityMenuTitles;

	/**
	 * Index into cityIds3 of the country selected on the force map, -1 for none.
	 */
	public static int cityCurrentPage = 0;
    /**
     * Height of one root-menu row (cityTitleOffset) and width of a column (cityTitleWidth).
     */
    static short cityTitleOffset;
    static short cityTitleWidth;
    static String pointSetLabel;
    static String ownCityList;
    static int cityOwnRows;
    static String cityCoorSetKeyField;
    static String cityCoorKeyField;
    /**
     * Text of the X and Y fields, each held to at most 9 digits by handleInput.
     */
    static String[] cityCoords2;
    static String cityNameKey;
    /**
     * Text of the city-name field.
     */
    static String cityEmpty;
	/** Name of the favourites list whose selected entry is removed in state 9. */
    static String cityCollectKeyField;
    public static short cityPendingIndex;
    public static long cityRefreshStamp;
    public static short cityRefreshSlot;
    static int cityRetrySlot;
	static boolean cityLoadingFlag = false;
    static boolean cityPausedFlag;
    /**
     * Popup tables indexed by the number given to showCityPopup (0 to 7): the prompt text, the
     * flash mode (1 keeps the popup 30 s), and the command ids and counts of the popup's buttons.
     */
    static final String[] mapPromptTexts;
    static final byte[] cityFlashModes;
    static final short[][] cityPopupValues;
    static final short[][] cityPopupCounts;
	/** When not -1, {@link #handlePageResult()} runs instead of the normal update. */
    static int pendingAction;
    /**
     * Animation key of the title panel; update2 also hands it to playSound.
     */
    static String pendingSound;
    /**
     * Music icon for each value (0 and 1) of setting 2.
     */
    static final short[] bagSprites;
	/** Icon on the first status card, looked up from GroupPanel's page cursor. */
    static short bannerTopId;
    static short bannerBottomId;
    static short bannerLeftId;
    static int bannerRightId;
	/** Sprite id of the progress bar. */
    static int bannerCenterId;
	/** When 1, the second bottom-bar icon is replaced by sprite 7837. */
    public static byte bannerMode;
		/**
		 * HUD button layout built once by updateMenuButtons. drawHonorPanel draws nothing while
		 * bannerRowC is null.
		 */
		static short[] bannerRowA = null;
		static short[] bannerRowB = null;
		static short[] bannerRowC = null;
    /**
     * Pending press of a HUD row, stored as -100 - index for one update, then as the index, then
     * -1 once acted on. bannerPhase, below, does the same for the city slots.
     */
    static byte bannerRowIndex;
		
		static short[] bannerRowD = null;
    static byte bannerPhase;
    static String[] bannerTexts;
    /**
     * Right-edge tab icons (bannerGridA: a column, then a row) and their origins (bannerGridB),
     * built once by handleTabClick.
     */
    public static short[][] bannerGridA;
    public static short[][] bannerGridB;
    /**
     * Pending tab press, encoded like bannerRowIndex. Tab numbers run down the column first, then
     * along the row.
     */
    public static byte bannerState;
    /**
     * Whether the task list under the task toggle is open.
     */
    public static boolean bannerVisible;
    /**
     * Task toggle rectangle: x, y, width, and the list height.
     */
    public static short bannerIconA;
    public static short bannerIconB;
    public static short bannerIconC;
    public static short bannerIconD;
	/** Frame sprite ids of the bottom strip and the right edge. */
    static short[] bannerSlotsA;
	/** Icon sprite ids of the bottom bar. */
    static short[] bannerSlotsB;
    static short bannerFocusId;

	/** Layout: [0] position of the icon row, [1] rectangle of the status cards. */
    static short[][] bannerGridC;
	/** Index of the bottom-bar icon drawn raised. */
    static byte bannerFocusRow;

	/** Settings window state: 0 = menu, 1 = account screen. */
    static byte bannerFocusCol;
    /**
     * Setting 4, read each frame by refreshHonorState. A value of 2 shows only the selected city's
     * name plate and stops onFrame fitting the camera to the screen.
     */
    static int cityCountB;
    static final String citySelectKey = "citySelect2";
    static final int LAYOUT_PAD = 10;
	/**
	 * Map camera x in pixels, mirrored from the map by updateMap and setTouchPos.
	 */
	public static int cameraX = 0;
	/** Camera y position on the map. */
	public static int cameraY = 0;
	static String[] labels;

	static byte[] labelCodes;
	static String[] icons;

	public static String name;
	static final int CONTENT_ROWS = 3;
	static final int GRID_ROWS = 4;
	static int colorBg;
	// -1: no exit choice open (0 would hold the root menu in the exit choice of tab 0)
	static int cityTabSelected = -1;
    /**
     * Set once the login's map data has arrived; from then on onDataReceived clears the message
     * box unless its key starts with "map".
     */
    static boolean dataLoaded;
    /**
     * World record arrays, one slot per city, filled by flushCities. The map's other names
     * (cityPositions, cityNames and the rest) point at these same arrays.
     */
    static short[][] cityTiles;
    static byte[][] forceCityFlags;
    static byte[] cityTypes;
    static byte[] forceCityLevels;
    static byte[] cityStates;
    static byte[] cityCamps;
    static String[] cityOwners;
    static byte[] cityOwnerRanks;
    static String[] cityLeagueNames;
    static String[] cityCountryNames;
    static int[][] cityTroops;
    static short[][] cityWalls;
    static int[][] cityResources;
    static int[][] cityOutputs;
    static boolean[] citySelected;
    static final int FLAG_BIT_1 = 1;
    static final int FLAG_BIT_2 = 2;
    static final int FLAG_BIT_3 = 4;
    static final int FLAG_BIT_4 = 8;
    static boolean mapLoading;
    static long mapLoadTime;
    static int mapMode;
    static int mapSubMode;
    /**
     * Cleared to 0 when the country select, search list or popup sub pages end.
     */
    public static int popupState;
    /**
     * City picked by flushCities when selectCenterCity is set: the one centred on the view,
     * otherwise a fully or partly visible one.
     */
    static short[] focusedCity;
    static int focusedCityIndex;
    static final int STEP_COUNT = 10;
    static final long FRAME_DELAY = 50L;
    static int selectCursor;
    static int requestStep;
    /**
     * Axis order of the force map: drawForceMap swaps its two computed coordinates unless this is
     * 1.
     */
    public static byte forceMapOrientation;
    /**
     * Relation level of the selected country: 0 to 3 from cityFlagLevels, or 2 when unknown. It
     * picks the colour and suffix of the force map's caption.
     */
    public static int selectedRelation;
    public static long[] countryIds;
    public static String[] countryNames;
    public static short[] countryCityCounts;
    public static long[] forceCityOwners;
    public static short[][][] forceCityPoints;
    public static byte[] forceCityRelations;
    /**
     * Sub page that runSubPage and drawSubPage run while the page mode is 4; set through
     * setPageIndex or setState.
     */
    static int subPage;
    /**
     * One-shot request for flushCities to pick focusedCity after its next update.
     */
    static boolean selectCenterCity;
    /**
     * City page bytes that flushCities parses, and their length.
     */
    static byte[] cityUpdateData;
    static int cityUpdateLength;
    /**
     * Time of the last fighting-city report; reportFightingCities sends at most one per 20 s.
     */
    static long lastFightingRequest;
    private static short[] cityWarTypes;
    private static long[] cityWarTimes;
    private static int[][] cityWarValues;
    static final String CITY_SELECT_KEY = "citySelect2";
    /**
     * View offset that flushCities and reportFightingCities subtract from a tile's pixel position.
     */
    public static int viewX;
    public static int viewY;
    static final int FONT_HEIGHT = Graphics.getFontHeight();
    public static String mapBlockKey;
    // slots of the city arrays
    static int maxCities = 50;
    static int scrollState;
    static boolean scrolling;
    static boolean dragging;
    public static short selectedCountry;
    // The tree has no initializer for these two (not final so the class compiles).
    static String[] dialogTexts;
    static int dialogType;
	/** Horizontal scroll offset of the city name in the minimap header. */
	static int cursorIndex;
    static String cityListId;

	static boolean mapResetPending = false;
	static int yTile;
	/**
	 * Width of the header area that handleCityAction(int) treats as a tap.
	 */
	static int rangeWidth = 0;
	static int anchorY2 = 0;
	static int cityCountA;
	static short[] rowA_IDS;
	static int cityColumns;
   static int pageFlag;
   // animation frame of the selection marker for each city icon type
   static final short[] cityIconFrames = {1, 2, 3, 4, 4};
   /**
    * Time the selection last changed, set by updateMap.
    */
   static long selectionTime;
   /**
    * Last HUD action recorded: 0 when the root menu opened, 1 when the main page opened.
    * selectPage sets it from outside.
    */
   static int lastAction;
   /**
    * Touch tracking for updateMap: the last pointer position (-1 when no touch), whether a touch
    * is in progress, and where it started. The city under the start is pressedCell, whose [0] is
    * -1 when no tap is pending, and its slot is pressedIndex.
    */
   static int lastTouchX;
   static int lastTouchY;
   static int touchDown;
   static int pressX;
   static int pressY;
   static short[] pressedCell = {-1, -1};
   static int pressedIndex;
   static short[] menuIcons;
	static boolean cityEnabled;
	static final int ROW_GAP = 3;
	static final int ROW_INSET = 4;
	static final short LABEL_HEIGHT = 14;
	static int cityListOffset;
	static int cityBadgeGap;

    static {
        // Defaults, then overrides by screen size: rows are 3 under 480 px wide, 5 from 901 to
        // 1279, 7 from 1280, otherwise 5. The height checks below may override these; a 1280x720
        // screen ends with 5 rows.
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

        if (screenHeight < 480) {
            cityPanelHeight = 3;
        } else if (screenHeight > 700 && screenHeight < 800) {
            cityRows = 5;
        } else if (screenHeight >= 800) {
            cityRows = 7;
        }

        // Canvas mode 3 forces a 5 by 7 grid whatever the screen size.
        if (Canvas.getMode() == 3) {
            cityPanelHeight = 5;
            cityRows = 7;
        }

        if (Canvas.getMode() == 3) {
            cityPanelHeight = 5;
            cityRows = 7;
        }

        ImageDrawer.setGridSize(cityPanelHeight, cityRows, cityRefreshDelay);
        ImageDrawer.setIconIds(new short[]{15, 14, 16, 17, 0, 13});
        cityTimeoutA = 1000L;
        cityTimeoutB = 6000L;
        cityServerTime = Clock.currentTimeMillis();
        // The badge list has 4 entries for this one channel code and 3 otherwise, so readers must
        // go by cityBadgeIds.length, not a fixed count.
        if ("0000070000".equals(ServerSession.getChannelId())) {
            cityBadgeIds = new short[]{1901, 1900, 1902, 3317};
        } else {
            cityBadgeIds = new short[]{1901, 1900, 1902};
        }

        cityLastIndex = -1;
        areaWidth = 100;
        cityPageSize = 50;
        buttonSizes = new int[6];
        cityTargetIndex = -1;
        cityTargetSlot = -1;
        buttonSize = 5;
        buttonY = 0;
        anchorX2 = -1;
        anchorY = -1;
        cityAnchorIds = new short[]{-1, -1};
        cityAnchorSlot = -1;
        cityRetryDelay = 300;
        canEnter = true;
        canOpen = true;
        cityShowLabels = true;
        cityIconPrefix = "head_spirite";
        cityAltNames = null;
        ICON_TABLE = new short[]{43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 42};
        cityBitMasks = new int[]{16, 128, 1024};
        // The fief map's badges (drawMenuItems): the gap between them and their left edge, which
        // their piece reads as cityBadgeGap and cityBitStep; their width cityIconSet starts at 0,
        // so the first call measures it.
        cityBadgeGap = 1;
        // Badge x offset: 0 on screens under 320 px high, else 3.
        cityBitStep = screenHeight < 320 ? 0 : 3;
        cityWideScreen = screenWidth > 320;
        checked = new boolean[]{false, false, false, false, false, false, false, false, false};
        cityLightIds = new short[]{5703, 5699, 5704, 5702, 5701};
        buttonIds = new short[]{1904, 1908, 1906, 1907, 1909};
        buttonSpriteIds = new short[]{1910, 1914, 1912, 1913, 1915};
        // Despite the name, these are the key codes layoutCityButtons polls; the index of the held
        // code selects that bottom button.
        cityCostTable = new short[]{32, 64, 256, 512, 2048};
        cityRowCursor = -1;
        buttonGap = 0;
        // The single key code polled by pollTabKeys.
        cityDefaultIds = new short[]{-32768};
        cityDefaultIndex = -1;
        cityHpThreshold = screenWidth < 480 ? 18 : 1;
        actionColors = new int[]{65526, 1869550, 16719647, 16776960, 9539985};
        actionIcons = new short[]{2078, 2077, 2076, 2075, 2078};
        cityRoute = new short[]{2048, 2055, 2046, 2054, 2052, 2053, 2547, 2049, 2050};
        cityStyleIdsB = new short[]{2058, 2059, 2057, 2056, 2062, 2063, 2064, 2058, 2058};
        bgKey = "cityActList";
        cityKeyPrefix = "cityAct";
        cityMenuIndex = -1;
        cityMenuNames = new String[]{"mainMenu", "shopMenu", "roleMenu", "militaryMenu", "affairsMenu", "fiefMenu", "cityMenuListName", "marketMenu", "battleMenu", "fubenMenu", "countryMenu", "socialMenu", "taskMenu", "systemMenu"};
        // Row titles per menu id, in cityMenuNames order. Entries 5 and 6 stay null here and are
        // filled when those columns open. Each array's length sets its column's height, ten rows
        // for the root column.
        cityMenuTitles = new String[][]{new String[]{TextTable.getText(1968, "di_\u6807\u9898\u5546\u57ce", (String[][])null), TextTable.getText(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][])null), TextTable.getText(1970, "di_\u6807\u9898\u519b\u4e8b", (String[][])null), TextTable.getText(1971, "di_\u6807\u9898\u5185\u653f", (String[][])null), TextTable.getText(1972, "di_\u6807\u9898\u5e02\u573a", (String[][])null), TextTable.getText(1973, "di_\u6807\u9898\u6218\u573a", (String[][])null), TextTable.getText(2093, "di_\u56fd\u5bb6", (String[][])null), TextTable.getText(1974, "di_\u6807\u9898\u793e\u4ea4", (String[][])null), TextTable.getText(1809, "di_\u6807\u9898\u4efb\u52a1", (String[][])null), TextTable.getText(150, "di_\u7cfb\u7edf", (String[][])null)}, new String[]{TextTable.getText(1975, "di_\u6807\u9898\u70ed\u5356", (String[][])null), TextTable.getText(1976, "di_\u6807\u9898\u7279\u4ef7", (String[][])null), TextTable.getText(661, "di_\u88c5\u5907", (String[][])null), TextTable.getText(1649, "di_\u751f\u4ea7", (String[][])null), TextTable.getText(1650, "di_\u52a0\u901f", (String[][])null), TextTable.getText(1651, "di_\u5b9d\u7269", (String[][])null), TextTable.getText(660, "di_\u5b9d\u7bb1", (String[][])null)}, new String[]{TextTable.getText(1977, "di_\u6807\u9898\u4fe1\u606f", (String[][])null), TextTable.getText(1978, "di_\u6807\u9898\u72b6\u6001", (String[][])null), TextTable.getText(661, "di_\u88c5\u5907", (String[][])null), TextTable.getText(1979, "di_\u6807\u9898\u5b9d\u5e93", (String[][])null), TextTable.getText(1980, "di_\u6807\u9898\u90ae\u4ef6", (String[][])null)}, new String[]{TextTable.getText(710, "di_\u5c06\u9886", (String[][])null), TextTable.getText(1981, "di_\u6807\u9898\u5175\u529b", (String[][])null), TextTable.getText(945, "di_\u4f24\u5175", (String[][])null), TextTable.getText(1982, "di_\u6807\u9898\u4fd8\u864f", (String[][])null), TextTable.getText(2121, "di_\u519b\u60c5", (String[][])null), TextTable.getText(1983, "di_\u6807\u9898\u6218\u62a5", (String[][])null)}, new String[]{TextTable.getText(148, "di_\u57ce\u6c60", (String[][])null), TextTable.getText(1984, "di_\u6807\u9898\u5c01\u5730", (String[][])null), TextTable.getText(1892, "di_\u6807\u9898\u79d1\u6280", (String[][])null), TextTable.getText(1784, "di_\u6807\u9898\u8d44\u6e90\u70b9", (String[][])null)}, null, null, new String[]{TextTable.getText(1644, "di_\u8d2d\u4e70\u8d44\u6e90", (String[][])null), TextTable.getText(1985, "di_\u6807\u9898\u8f6c\u6362\u8d44\u6e90", (String[][])null), TextTable.getText(1986, "di_\u6807\u9898\u81ea\u7531\u96c6\u5e02", (String[][])null)}, new String[]{TextTable.getText(75, "di_\u6218\u5f79\u526f\u672c", (String[][])null), TextTable.getText(1987, "di_\u6807\u9898\u65e0\u635f\u95ef\u5173", (String[][])null), TextTable.getText(70, "di_\u62a2\u57ce\u593a\u5b9d", (String[][])null), TextTable.getText(76, "di_\u4e2a\u4eba\u7ade\u6280", (String[][])null)}, new String[]{TextTable.getText(1988, "di_\u6807\u9898\u4e3b\u7ebf\u526f\u672c", (String[][])null), TextTable.getText(1989, "di_\u6807\u9898\u540d\u5c06\u4f20\u5947", (String[][])null), TextTable.getText(1990, "di_\u6807\u9898\u541b\u4e3b\u6545\u4e8b", (String[][])null), TextTable.getText(1991, "di_\u6807\u9898\u7740\u540d\u6218\u5f79", (String[][])null)}, new String[]{TextTable.getText(1992, "di_\u6807\u9898\u6982\u51b5", (String[][])null), TextTable.getText(1993, "di_\u6807\u9898\u52a8\u6001", (String[][])null), TextTable.getText(146, "di_\u519b\u56e2", (String[][])null), TextTable.getText(2123, "di_\u8054\u76df", (String[][])null)}, new String[]{TextTable.getText(1041, "di_\u597d\u53cb", (String[][])null), TextTable.getText(1043, "di_\u4ec7\u4eba", (String[][])null), TextTable.getText(1994, "di_\u6807\u9898\u5e08\u5f92", (String[][])null), TextTable.getText(149, "di_\u7ed3\u62dc", (String[][])null), TextTable.getText(157, "di_\u6807\u9898\u804a\u5929", (String[][])null)}, new String[]{TextTable.getText(1995, "di_\u6807\u9898\u6210\u957f", (String[][])null), TextTable.getText(1996, "di_\u6807\u9898\u6d3b\u52a8", (String[][])null), TextTable.getText(2093, "di_\u56fd\u5bb6", (String[][])null), TextTable.getText(1815, "di_\u6807\u9898\u7279\u6b8a", (String[][])null)}, new String[]{TextTable.getText(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", (String[][])null), TextTable.getText(1954, "di_\u6807\u9898\u6e38\u620f\u6392\u884c", (String[][])null), TextTable.getText(1947, "di_\u6807\u9898\u6e38\u620f\u8bbe\u7f6e", (String[][])null), TextTable.getText(1950, "di_\u6807\u9898\u5ba2\u6237\u670d\u52a1", (String[][])null), TextTable.getText(1951, "di_\u6807\u9898MM\u5e2e\u52a9", (String[][])null), TextTable.getText(1952, "di_\u6807\u9898\u89d2\u8272\u7ba1\u7406", (String[][])null), TextTable.getText(2023, "di_\u6807\u9898\u7248\u672c\u66f4\u65b0", (String[][])null), TextTable.getText(2000, "di_\u6807\u9898\u9000\u51fa\u6e38\u620f", (String[][])null)}};
        cityCurrentPage = -1;
        cityTitleOffset = (short) TipPanel.iconHeight(17);
        // Column width from the first root title plus 40 px; initPages recomputes it on platform
        // code 1.
        cityTitleWidth = (short) (Renderer.Graphics.stringWidth(cityMenuTitles[0][0]) + 40);
        pointSetLabel = "pointSetLable";
        cityListId = "ownCityList";
        cityOwnRows = 28;
        cityCoorSetKeyField = "coorSet";
        cityCoorKeyField = "coor";
        cityCoords2 = new String[]{"0", "0"};
        cityNameKey = "cityName";
        cityEmpty = "";
        cityCollectKeyField = "collectCityList";
        cityPendingIndex = 0;
        cityRefreshStamp = -1L;
        cityRefreshSlot = -1;
        cityRetrySlot = 0;
        cityLoadingFlag = false;
        cityPausedFlag = false;
        mapPromptTexts = new String[]{TextTable.getText(2013, "di_\u63d0\u793a\u52a0\u8f7d\u5730\u56fe", (String[][])null), TextTable.getText(2013, "di_\u63d0\u793a\u52a0\u8f7d\u5730\u56fe", (String[][])null), TextTable.getText(2014, "di_\u63d0\u793a\u52a0\u56fe\u5931\u8d25", (String[][])null), TextTable.getText(2015, "di_\u63d0\u793a\u8f93\u6807\u9519\u8bef", (String[][])null), TextTable.getText(2016, "di_\u63d0\u793a\u8bf7\u57ce\u4e0d\u5728", (String[][])null), TextTable.getText(1755, "di_\u63d0\u793a\u8fd4\u56de\u91cd\u767b\u5f55", (String[][])null), TextTable.getText(1953, "di_\u63d0\u793a\u9000\u51fa\u6e38\u620f", (String[][])null), TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][])null)};
        cityFlashModes = new byte[]{0, 1, 0, 0, 0, 0, 0, 0};
        cityPopupValues = new short[][]{{2572}, null, {2572}, {2572}, {2572}, {2572, 1723}, {2572, 1723}, {2572}};
        cityPopupCounts = new short[][]{{2572}, null, {2572}, {2572}, {2572}, {2572, 1723}, {2572, 1723}, {2572}};
        // -1 means no showCityPopup popup is waiting, so update2 runs the normal update.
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

    /**
     * Drops the whole message queue; drawMessages then draws nothing until addMessage starts a new
     * queue.
     */
    public static void clearMessages() {
        cityActionNames = null;
    }

    /**
     * Draws the coin, food and population strip along the top, stopping short of the minimap's
     * width, once RoleState.guideState is not 0. It first measures the whole row so the row can be
     * centred, then draws each icon and number. Values of 100000 or more are shown in
     * ten-thousands with a suffix glyph; for example, 123456 prints as 12 plus the glyph.
     */
    static void drawResourceBar() {
        Role.getCoin();
        Role.getFood();
        Role.getPopulation();
        Role.getPopulationMax();
        if (RoleState.guideState != 0) {
            barIndex = (ImageDrawer.imageWidth(5746, 0) + 10) * 3;
            short[] iconIds = new short[]{(short) 5743, (short) 5739, (short) 5741};
            String[] iconTexts = new String[]{"" + Role.getCoin(), "" + Role.getFood(), "" + Role.getPopulation()};
            long[] iconValues = new long[]{Role.getCoin(), Role.getFood(), Role.getPopulation(), Role.getPopulationMax()};
            // Each entry takes 5 px, its icon, 5 px, its digits and a 30 px gap, the same steps
            // the drawing loop below adds.
            int totalWidth = 0;
            for (int i = 0; i < iconIds.length; i++) {
                totalWidth += 5 + ImageDrawer.imageWidth(iconIds[i], 0) + 5;
                if (iconValues[i] >= 100000) {
                    // large values are shown in units of ten thousand plus a suffix glyph
                    totalWidth += ((int) (iconValues[i] / 10000) + "").length() * DrawUtil.charWidth(5) + 1 * DrawUtil.charWidth(5);
                } else {
                    totalWidth += iconTexts[i].length() * DrawUtil.charWidth(5);
                }
                totalWidth += 30;
            }
            // Translucent background bar 20 px high, ending where the minimap panel begins.
            Graphics.drawBox(1384742, 65, 0, 0, screenWidth - areaWidth, 20);
            int startX = (screenWidth - totalWidth) / 2;
            for (int i2 = 0; i2 < iconIds.length; i2++) {
                startX += 5;
                // A row wider than the screen would start at a negative x; it is pinned to the
                // left edge instead.
                if (startX < 0) {
                    startX = 0;
                }
                ImageDrawer.drawImage(iconIds[i2], startX, ((20 - ImageDrawer.imageHeight(iconIds[i2], 0)) / 2) + 0, 0);
                startX += 5 + ImageDrawer.imageWidth(iconIds[i2], 0);
                if (iconValues[i2] >= 100000) {
                    int num = (int) (iconValues[i2] / 10000);
                    DrawUtil.drawNumberRow(5, num, -1, startX, 0 + ((20 - DrawUtil.getHeightOf(5)) / 2), true);
                    DrawUtil.drawFrameItem(19, 5, startX + (DrawUtil.charWidth(5) * (num + "").length()), ((20 - DrawUtil.getHeightOf(5)) / 2) + 0);
                    startX += (num + "").length() * DrawUtil.charWidth(5);
                    startX += 1 * DrawUtil.charWidth(5);
                } else {
                    DrawUtil.drawNumber(5, iconValues[i2], -1, startX, 0 + ((20 - DrawUtil.getHeightOf(5)) / 2), true);
                    startX += iconTexts[i2].length() * DrawUtil.charWidth(5);
                }
                // iconValues has a fourth entry, the population maximum, drawn after a separator
                // glyph behind the last icon.
                if (i2 == iconIds.length - 1) {
                    // population is followed by a separator and the maximum population
                    DrawUtil.drawFrameItem(11, 5, startX, ((20 - DrawUtil.getHeightOf(5)) / 2) + 0);
                    DrawUtil.drawNumber(5, iconValues[iconIds.length], -1, startX + DrawUtil.charWidth(5), ((20 - DrawUtil.getHeightOf(5)) / 2) + 0, true);
                }
                // Narrow panels (240 px or less) use 5 px gaps between entries instead of the 30
                // px used in the measurement.
                if (PanelLayout.panelWidth <= 240) {
                    startX += 5;
                } else {
                    startX += 30;
                }
            }
        }
    }

    /**
     * Sizes and places the bottom button row, then reports presses through the 100 ms press timer.
     * It returns -1 with nothing pressed and the button index while a press is within its 100 ms.
     * On the call after the timer runs out it returns index + 100 and clears the press.
     */
    static int layoutCityButtons() {
        // Entry 1's sprite depends on the current page (6, or 9 or 13 according to CacheStore
        // mode).
        buttonSpriteIds[1] = Clock.getPage() == 6 ? (short) 1914 : (short) 1917;
        if (CacheStore.getMode() == 1) {
            buttonIds[1] = Clock.getPage() == 9 ? (short) 6277 : (short) 1908;
        } else {
            buttonIds[1] = Clock.getPage() == 13 ? (short) 6277 : (short) 1908;
        }
        boxWidth = ImageDrawer.imageWidth(buttonIds[0], 0);
        boxHeight = ImageDrawer.imageHeight(buttonIds[0], 0);
        baseY2 = screenHeight - boxHeight;
        int calcWidth = (screenWidth - (buttonSizes[2] * 2)) + 40;
        // Example: screen 480, buttonSizes[2] 40, boxWidth 60, gap 0. calcWidth is 440, so 7
        // buttons would fit, all five stay, and the spacing is (400 - 300) / 6 = 16.
        int maxButtons = calcWidth / (boxWidth + buttonGap);
        if (maxButtons < 2) {
            maxButtons = 2;
        }
        // The shortened array replaces buttonIds for good, so later calls and drawCountryMarkers
        // see the shorter row.
        if (maxButtons < buttonIds.length) {
            short[] validIds = new short[maxButtons];
            for (int i = 0; i < validIds.length; i++) {
                validIds[i] = buttonIds[i];
            }
            buttonIds = validIds;
        } else {
            int spacing = ((screenWidth - (buttonSizes[2] * 2)) - (boxWidth * buttonIds.length)) / (buttonIds.length + 1);
            // The gap between buttons is capped at 30 px.
            if (spacing >= 30) {
                spacing = 30;
            }
            buttonGap = spacing;
        }
        // Centres the row. Five buttons of 60 with gap 16 on 480 give baseX = (480 - 380 + 16) / 2
        // = 58.
        baseX = ((screenWidth - (buttonIds.length * (buttonGap + boxWidth))) + buttonGap) / 2;
        int keyCheckCount = touchTimerState();
        if (keyCheckCount == 0) {
            for (int i2 = 0; i2 < cityCostTable.length; i2++) {
                // Negative entries in the key table are skipped; the first held key wins and
                // starts the timer.
                if (cityCostTable[i2] >= 0 && InputState.isKeyDown(cityCostTable[i2])) {
                    cityRowCursor = i2;
                    touchTimerStart();
                    break;
                }
            }
            // Touches are tested only inside the band between the two corner buttons; the hit test
            // then goes button by button.
            if (InputState.hitRect(1, buttonSizes[0] + buttonSizes[2], baseY2, buttonSizes[4] - (buttonSizes[2] + buttonSizes[0]), boxHeight)) {
                int i3 = 0;
                while (true) {
                    if (i3 >= buttonIds.length) {
                        break;
                    } else if (InputState.hitRect(1, baseX + ((boxWidth + buttonGap) * i3), baseY2, boxWidth, boxHeight)) {
                        cityRowCursor = i3;
                        touchTimerStart();
                        break;
                    } else {
                        i3++;
                    }
                }
                // Input inside the band is consumed even when no button was hit.
                InputState.endInput();
            }
        } else if (keyCheckCount == 2) {
            // a finished press is reported as the button index plus 100
            int hit = cityRowCursor + 100;
            cityRowCursor = -1;
            return hit;
        } else {
            // While the 100 ms run, input is swallowed so the press cannot start a second one.
            InputState.endInput();
        }
        return cityRowCursor;
    }

    /**
     * Scrolls the first queued message right to left across a framed bar. The text starts at the
     * right screen edge, waits out a 90-count lead-in, then moves 3 px every 50 ms. Once it has
     * fully left the screen the queue shifts up one.
     */
    public static void drawMessages() {
        long now = Clock.currentTimeMillis();
        if (cityActionNames == null || cityActionNames[0] == null) {
            cityActionNames = null;
            return;
        }
        // Advances the scroll at most once per 50 ms, whatever the frame rate.
        if (now - cityBuildTime >= 50) {
            if (screenWidth > 480) {
            }
            cityBuildCount += 3;
            cityBuildTime = now;
        }
        int offset = 0;
        // For the first 90 counts (30 ticks, about 1.5 s) the offset stays 0, so the text sits
        // just past the right edge.
        if (cityBuildCount >= 90) {
            offset = cityBuildCount - 90;
        }
        // Bar y: below the head and level images in mode 1, otherwise under the minimap panel.
        int barY = CacheStore.getMode() == 1 ? ImageDrawer.imageHeight(5747, 0) + ImageDrawer.imageHeight(5957, 0) + 5 : baseY + cityPageSize;
        int x = screenWidth;
        int page = Clock.getPage();
        // On pages 6 and 13 the darker frame is drawn only in some states; every other page always
        // draws it.
        if (page == 6 || page == 13) {
            if (page == 13 && !ShopHelper.canUse()) {
                DrawUtil.drawFramed(8, -5, barY - 5, screenWidth + 10, lineHeight + 10);
            }
            if (page == 6 && actionDelay != 0) {
                DrawUtil.drawFramed(8, -5, barY - 5, screenWidth + 10, lineHeight + 10);
            }
        } else {
            DrawUtil.drawFramed(8, -5, barY - 5, screenWidth + 10, lineHeight + 10);
        }
        DrawUtil.drawFramed(5, -5, barY - 5, screenWidth + 10, lineHeight + 10);
        Graphics.setColor(16776960);
        String text = "" + TextTable.getText(150, "", null) + "" + cityActionNames[0];
        Graphics.setClip(0, barY, x, lineHeight + 2);
        DrawUtil.drawOutlinedText(text, x - offset, barY, 16776960, 0, 0);
        Graphics.setClip(0, 0, screenWidth, screenHeight);
        // Example: on a 480 px screen a 200 px message is gone once the offset passes 680.
        if (Graphics.stringWidth(text) + (x - offset) < 0) {
            // the message has scrolled out; shift the queue up by one
            for (int i = 0; i < 10; i++) {
                if (i > 0) {
                    cityActionNames[i - 1] = cityActionNames[i];
                }
            }
            cityActionNames[9] = null;
            cityBuildCount = 0;
        }
    }

    /**
     * Prints the map's scroll position, its 320-pixel block indices, and two byte counts: the size
     * of the last map data from onDataReceived and cityPacketLength.
     */
    static void drawDebugInfo() {
        int col = ImageDrawer.mapScrollX(mapName);
        int row = ImageDrawer.mapScrollY(mapName);
        int c = row / 320;
        int r = col / 320;
        Graphics.setColor(-65536);
        Graphics.drawText(col + " , " + row, 5, 5, 0);
        Graphics.drawText(c + " , " + r, 5, 30, 0);
        Graphics.drawText(cityRetrySlot + "", 5, 50, 0);
        Graphics.drawText(cityPacketLength + "", 5, 70, 0);
    }

    /**
     * Draws every city in view: its icon and, when labels are allowed, a name plate with relation
     * icon, flag, name, ownership icons and visibility animation. It then draws the selection
     * markers and, during the tooltip window, the selected city's tooltip beside its plate. The
     * plate of the selected city also records where the tooltip goes.
     */
    static void drawCityMap() {
        Graphics.setFont(-1, PanelLayout.fontStyle);
        int iconWidth = ImageDrawer.imageWidth(2077, 0);
        int iconHeight = ImageDrawer.imageHeight(2077, 0);
        int bgHeight = ImageDrawer.imageHeight(9240, 0);
        int fontHeight = DrawUtil.iconHeight(16);
        int labelX = 0;
        int labelY = 0;
        if (cityPositions != null) {
            for (int i = 0; i < cityPositions.length; i++) {
                if (cityPositions[i] != null) {
                    short[] pos = cityPositions[i];
                    // Tile to screen: tile x 5 with cameraX 100 gives 5 * 64 - 100 = 220.
                    int col = (pos[0] * 64) - cameraX;
                    int row = (pos[1] * 64) - cameraY;
                    // Any result other than 1 from inView counts as on screen, for the city's 128
                    // x 64 area.
                    if (ScreenInfo.inView(col, row, 128, 64, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight()) != 1) {
                        short[] icons = CacheStore.getMode() == 1 ? cityIconsAlt : cityIconsNormal;
                        int iconIdx = cityIconIndex[i];
                        int imgWidth = ImageDrawer.imageWidth(icons[iconIdx], 0);
                        int imgHeight = ImageDrawer.imageHeight(icons[iconIdx], 0);
                        int drawX = col + ((128 - imgWidth) / 2);
                        int drawY = row + ((64 - imgHeight) / 2);
                        // Outside mode 1 the icon is shifted 8 px left of the centred spot.
                        int drawX2 = drawX - (CacheStore.getMode() == 1 ? 0 : 8);
                        if (ImageDrawer.isLoaded(icons[iconIdx])) {
                            ImageDrawer.drawImage(icons[iconIdx], drawX2, drawY - 0, 0);
                        }
                        // Plates are hidden while a touch or drag is in progress (cityPageOpen
                        // false) and while TipHelper's state is 1. With setting 4 at 2 only the
                        // selected city gets one.
                        if (TipHelper.getState() != 1 && cityPageOpen && (cityCountB != 2 || i == selectedIndex)) {
                            int nameWidth = Graphics.stringWidth(cityNames[i]);
                            int width = nameWidth + iconWidth + 20;
                            // The plate is centred over the 128 px city cell and moved 10 px left,
                            // and it sits above the tile by one font height plus 17.
                            int drawX3 = (col + ((((tileWidth * 2) - width) / 2) - 10)) - 0;
                            int drawY2 = (row - (Graphics.getFontHeight() + 17)) + 0;
                            ImageDrawer.drawImage(9240, drawX3 + 5, drawY2, 0);
                            int colorIndex = cityRelation(i);
                            ImageDrawer.drawImage(actionIcons[colorIndex], drawX3 + 3, ((bgHeight - iconHeight) / 2) + drawY2, 0);
                            int placeHolder = drawY2 - 3;
                            drawCountryName(cityCodes[i], drawX3 + 3, placeHolder, iconWidth, bgHeight);
                            DrawUtil.drawOutlinedText(cityNames[i], drawX3 + 2 + iconWidth + (width - 2 - iconWidth - nameWidth) / 2, drawY2 + ((bgHeight - Graphics.getFontHeight()) / 2), actionColors[colorIndex], 0, 0);
                            // The selected city's plate right edge and top become the tooltip's
                            // position below.
                            if (selectedIndex == i) {
                                labelY = drawY2;
                                labelX = drawX3 + width;
                            }
                            // Icon 2080 marks a city with group entries in ScriptPageCache; when
                            // present, the next icon moves right by a third of the free width plus
                            // its width.
                            long[] myCities = ScriptPageCache.getIdsByGroup(cityIds[i]);
                            int w = ImageDrawer.imageWidth(2080, 0);
                            int temp = ((width - 2) - iconWidth) - (w * 2);
                            int globalY = ((temp / 3) + iconWidth) + drawX3;
                            int drawY3 = (fontHeight + 2) + drawY2;
                            if (myCities.length > 0) {
                                ImageDrawer.drawImage(2080, globalY, drawY3, 0);
                                globalY += (temp / 3) + w;
                            }
                            if (cityDescs[i].equals(Role.getName())) {
                                ImageDrawer.drawImage(2079, globalY, drawY3, 0);
                            }
                            if (cellVisible != null && cellVisible[i]) {
                                String key1 = "" + cityIds[i];
                                // One animation per city, keyed by its id; it is created on first
                                // use and then re-positioned over the city each frame.
                                if (ImageDrawer.tryCreateAnim(key1, 906, drawX2, drawY - 0, false) != 1) {
                                    ImageDrawer.setAnimAction(key1, 0, -1);
                                    ImageDrawer.setAnimPosition(key1, (drawX2 + (imgWidth / 2)) - 0, (drawY + (imgHeight / 2)) - 10);
                                    ImageDrawer.updateAnim(key1);
                                    ImageDrawer.drawAnim(key1, 0);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (selectedCity != null) {
            int sx = ((selectedCity[0] * 64) - cameraX) + 64 - 8;
            int sy = ((selectedCity[1] * 64) - cameraY) + 32;
            // The sound plays only when the selection has moved to a new tile and that city's
            // visibility flag is set.
            if ((cityFocusIndex != selectedCity[0] || cityClickIndex != selectedCity[1]) && cellVisible != null && cellVisible[selectedIndex]) {
                Game.playSound(1, 1, "choose.mp3", 1);
            }
            cityFocusIndex = selectedCity[0];
            cityClickIndex = selectedCity[1];
            // Mode 1 draws no markers. citySelect1 is added only when the city is not flagged
            // visible, which marks cities without the 906 animation.
            if (CacheStore.getMode() != 1 && ScreenInfo.inView(sx, sy, 128, 64, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight()) != 1) {
                ImageDrawer.setAnimPosition("citySelect2", sx, sy);
                ImageDrawer.drawAnim("citySelect2", 0);
                if (cellVisible == null || !cellVisible[selectedIndex]) {
                    ImageDrawer.setAnimPosition("citySelect1", sx, sy);
                    ImageDrawer.drawAnim("citySelect1", 0);
                }
            }
            // The tooltip shows only with no mode open (actionDelay 0), labels allowed, and 1 to 6
            // s after cityServerTime.
            if (TipHelper.getState() != 1 && cityPageOpen && actionDelay == 0 && Clock.currentTimeMillis() - cityServerTime >= cityTimeoutA && Clock.currentTimeMillis() - cityServerTime <= cityTimeoutB) {
                String[] game = new String[4];
                game[0] = CityData.getName(cityAreas[selectedIndex]) + "+" + cityBonusPct[selectedIndex] + "%";
                game[1] = TextTable.getText(194, "", null) + cellFlags[selectedIndex] + "%";
                game[2] = TextTable.getText(388, "", null) + cityCoords[selectedIndex][0] + "/" + cityCoords[selectedIndex][1];
                game[3] = TextTable.getText(192, "", null) + (cityDescs[selectedIndex].equals("") ? TextTable.getText(2043, "", null) : cityDescs[selectedIndex] + "(" + cellTypes[selectedIndex] + TextTable.getText(1586, "", null) + ")");
                int gameDescriptionWidth = 0;
                for (int i4 = 0; i4 < game.length; i4++) {
                    int stringWidth = Graphics.stringWidth(game[i4]);
                    if (gameDescriptionWidth < stringWidth) {
                        gameDescriptionWidth = stringWidth;
                    }
                }
                int gridX = gameDescriptionWidth + 16;
                int gridY = (Graphics.getFontHeight() + 0) * game.length;
                // The tooltip is drawn only when its box is on screen and inView returns exactly 2
                // for the city's centre area.
                if (ScreenInfo.inView(labelX, labelY, gridX, gridY, 0, 0, screenWidth, screenHeight) != 1 && ScreenInfo.inView(sx + 32, sy, 64, 64, 0, 0, screenWidth, screenHeight) == 2) {
                    DrawUtil.drawFramed(10, labelX, labelY, gridX, gridY);
                    Graphics.setColor(7265480);
                    int textX = labelX + 8;
                    Graphics.setColor(9881800);
                    int ty = labelY + 0;
                    int i5 = 0;
                    while (true) {
                        int i6 = i5;
                        if (i6 >= game.length) {
                            break;
                        }
                        Graphics.drawText(game[i6], textX, ty, 0);
                        ty += Graphics.getFontHeight() + 0;
                        i5 = i6 + 1;
                    }
                }
            }
            Graphics.resetFont();
        }
    }

    /**
     * Opens the action column for the selected city and switches the page to mode 1 with row 0
     * selected. It rebuilds the bgKey menu group, looks up the owned city under the selection to
     * set cityDataStamp, then stacks one command per action code to the right of the city.
     */
    static void drawCityPanel() {
        cityPanelHeight = 0;
        actionDelay = 1;
        MenuGroup.removeGroup(bgKey, true);
        MenuGroup.addGroup(bgKey);
        short[] actionOffsets;
        long ownerId = findCity(selectedCity[0], selectedCity[1]);
        if (ownerId >= 0) {
            long[] keys = ScriptPageCache.getIdsArray();
            cityDataStamp = -1;
            int i = 0;
            while (true) {
                if (i >= keys.length) {
                    break;
                } else if (ScriptPageCache.getEntryKey(i) == ownerId) {
                    cityDataStamp = keys[i];
                    break;
                } else {
                    i++;
                }
            }
            if (cityDataStamp == -1) {
                actionCodes = new byte[]{};
                actionOffsets = new short[]{};
            } else {
                actionCodes = new byte[]{};
                actionOffsets = new short[]{};
            }
        } else if (cityCodes[selectedIndex].equals(PlayerData.getCountryName())) {
            actionCodes = new byte[]{};
            actionOffsets = new short[]{};
        } else {
            actionCodes = new byte[]{};
            actionOffsets = new short[]{};
        }
        int iconH = DrawUtil.iconHeight(8);
        // action items are stacked vertically to the right of the selected city
        int x = (selectedCity[0] * tileWidth) - cameraX + tileWidth * 3 / 2;
        int y = (selectedCity[1] * tileHeight) - cameraY;
        // Centres a column of cityRoute.length rows (icon height plus 4 each, minus the last gap)
        // on the tile's height.
        int y2 = y + ((tileHeight - (((iconH + 4) * cityRoute.length) - 4)) / 2);
        for (int i2 = 0; i2 < actionCodes.length; i2++) {
            String rollId = cityKeyPrefix + actionCodes[i2];
            CommandBuffer.addCommandEx(rollId, 8, cityRoute[i2], cityRoute[i2], null, 104);
            MenuGroup.addRollItem(bgKey, rollId, actionOffsets[i2] + x, y2);
            y2 += iconH + 4;
        }
    }

    /**
     * Runs mode 1: passes input to the action column and, on a released row (command name ending
     * in "2"), runs the action for that row's code. Several codes leave for sub pages by setting
     * actionDelay 4; code 6 closes the column. The map keeps updating under the column because
     * updateMap runs at the end of every call.
     */
    static void handleCityAction() {
        String choose = MenuGroup.handleInput(bgKey, 3);
        cityPanelHeight = MenuGroup.getSelectedIndex(bgKey);
        if (choose.endsWith("2")) {
            byte res = actionCodes[cityPanelHeight];
            if (res == 0) {
                // Code 0: a city with status 0 opens its panel on page 10 after a request; status
                // 1 only requests details and shows notice 188.
                int status = CityData.getCityStatus(cityIds[selectedIndex]);
                Clock.setReturnPage(6);
                if (status == 0) {
                    DispatchHandler.requestCity(cityIds[selectedIndex]);
                    DispatchHandler.flush();
                    Clock.setPage(10);
                } else if (status == 1) {
                    DispatchHandler.requestDetail(0, cityIds[selectedIndex], null);
                    DispatchHandler.setTab(0);
                    DrawUtil.showNotice(TextTable.getText(188, "", null));
                }
            } else if (res == 7) {
                openCity(-1, cityDataStamp);
            } else if (res == 8) {
                Clock.setReturnPage(6);
                DispatchHandler.sendCityAction(cityIds[selectedIndex], cityNames[selectedIndex], (byte) 0, 0, 0);
                setPageIndex(8);
                actionDelay = 4;
            } else if (res == 1 || res == 2 || res == 3) {
                if (res == 1) {
                    Clock.setReturnPage(6);
                }
                DispatchHandler.sendCityDetails(cityNames[selectedIndex], cityDescs[selectedIndex], cellTypes[selectedIndex], cityIcons[selectedIndex], cityCodes[selectedIndex], cityIds[selectedIndex], cellRects[selectedIndex][0], cellRects[selectedIndex][1], bounds[selectedIndex][0], bounds[selectedIndex][1], cityPositions[selectedIndex][0], cityPositions[selectedIndex][1], cityCoords[selectedIndex][0], cityCoords[selectedIndex][1], cityIconIndex[selectedIndex], cellFlags[selectedIndex], cityAreas[selectedIndex], cityBonusPct[selectedIndex], cityOffsets[selectedIndex][0], cityOffsets[selectedIndex][1], cellVisible[selectedIndex], "", (byte) -1, null, null);
                DispatchHandler.setCityScores(cityBuildings[selectedIndex], cityScores[selectedIndex], cityCenters[selectedIndex][0], cityCenters[selectedIndex][1]);
                DispatchHandler.open();
                if (res == 3) {
                    Army.addUnit(1, cityIds[selectedIndex], 0);
                    DrawUtil.showNotice(TextTable.getText(53, "", null));
                }
                setPageIndex(res);
                actionDelay = 4;
            } else if (res == 4) {
                Army.reset();
                if (!Army.isValid(Army.currentArmy)) {
                    Army.resetSelection();
                }
                CityMap.selectCity(-1L);
                Army.setTarget(0, cityPositions[selectedIndex][0], cityPositions[selectedIndex][1]);
                setPageIndex(4);
                actionDelay = 4;
            } else if (res == 5) {
                Army.reset();
                if (!Army.isValid(Army.currentArmy)) {
                    Army.resetSelection();
                }
                CityMap.selectCity(-1L);
                Army.setTarget(1, cityPositions[selectedIndex][0], cityPositions[selectedIndex][1]);
                setPageIndex(5);
                actionDelay = 4;
            } else if (res == 6) {
                actionDelay = 0;
            }
        }
        InputState.endInput();
        updateMap();
    }

	/**
	 * Draws the action column rows: each row's frame (2060 for the selected row, 2061 otherwise),
	 * style icon and action icon, placed at the positions FormLayout holds for the command
	 * cityKeyPrefix + code.
	 */
	static void drawPageIcons() {
		handleInput2();
		int w = Images.getWidth(2060, 0);
		int h = Images.getHeight(2060, 0);
		for (int i = 0; i < actionCodes.length; i++) { // 画每页的button
			int frameId = 2061;
			if (i == cityPanelHeight) {
				frameId = 2060;
			}
			byte firstType = actionCodes[i];
			String keyString = new StringBuffer(String.valueOf(cityKeyPrefix)).append(firstType).toString();
			int dx = FormLayout.getX(bgKey, keyString);
			int dy = FormLayout.getY(bgKey, keyString);
			int dw = FormItems.getWidth(keyString);
			int dh = FormItems.getHeight(keyString);
			int cw = Images.getWidth(cityStyleIdsB[firstType], 0);
			int ch = Images.getHeight(cityStyleIdsB[firstType], 0);
			TipPanel.drawLabelSlot(dx, dy, 8, dw, null, i == cityPanelHeight);
			Images.draw(frameId, dx, (dh - h) / 2 + dy, 0);
			Images.draw(cityStyleIdsB[firstType], (w - cw) / 2 + dx, (dh - ch) / 2 + dy, 0);
			Images.draw(cityRoute[firstType], dx + w + (((dw - w) - Images.getWidth(cityRoute[firstType], 0))
					/ 2), dy + ((dh - Images.getHeight(cityRoute[firstType], 0)) / 2), 0);
		}
	}

	/**
	 * Runs mode 2, the cascading root menu. It returns -1 when the menu closes, which update2
	 * turns into mode 0, and -2 while it stays open. A released row calls the handler of the
	 * focused column, and back input pops one column along cityLayerMarks.
	 */
	static int updateInput() {
		if (cityFlag) {
			int nRes = runSubPage();
			if (nRes == 1) {
				cityFlag = false;
				return -1;
			}
			return -2;

		} else if (cityTabSelected != -1) {
			handleExitChoice();
			return -2;

		} else if (cityMenuIndex == -1) {
			// a row that opened a page (the marches) closed the menu: the map or fief map takes over
			return -1;
		} else {
			// A page opened from a column (the country page, for one) clears every menu group while
			// the menu stays open: the open columns are laid out again, each on its selected row.
			if (!FormLayout.hasGroup(cityMenuNames[cityMenuIndex])) {
				for (int k = 0; k < cityLayerMarks[cityMenuIndex].length; k++) {
					drawPanel2(cityLayerMarks[cityMenuIndex][k]);
					FormLayout.setSelection(cityMenuNames[cityLayerMarks[cityMenuIndex][k]], cityLayerFlags[cityLayerMarks[cityMenuIndex][k]]);
				}
			}
			boolean flag2 = false;
			int last_index = cityMenuIndex;
			boolean backDown = false;

			// A touch anywhere on screen either moves focus to the open column under it or,
			// outside all of them, counts as back.
			if (cityMenuIndex != -1 && Input.isPointerIn(1, 0, 0, screenWidth, screenHeight)) {
				boolean hit = false;
				byte[] marks = cityLayerMarks[cityMenuIndex];
				for (int j = 0; j < marks.length; j++) {
					short child_rect[] = FormLayout.getRect(cityMenuNames[marks[j]]);
					if (Input.isPointerIn(1, child_rect[0], child_rect[1], child_rect[2], child_rect[3])) {
						cityMenuIndex = marks[j];
						hit = true;
						break;
					}
				}
				if (!hit) {
					flag2 = true;
				}
			}
			// Key 4, key 262144 or the right-edge button area also count as back.
			if (Input.isKeyPressed(4)
					|| Input.isKeyPressed(262144)
					|| Input.isPointerIn(1, buttonSizes[4],
							buttonSizes[1], buttonSizes[2], buttonSizes[3])) {
				Input.clear();
				flag2 = true;
			}
			if (Input.isKeyPressed(8)) {
				backDown = true;
			}
			if (flag2) {
				Input.clear();
				byte[] marks = cityLayerMarks[cityMenuIndex];
				int len = marks.length;
				// Popping: the parent is the next-to-last entry of the path, so marks {0, 4, 5}
				// return focus to column 4. A path of one entry closes the menu.
				if (len <= 1) {
					cityMenuIndex = -1;
					return -1;
				}
				len -= 2;
				cityMenuIndex = (int) marks[len];
			} else {
				String menuName = FormLayout.handleInput(cityMenuNames[cityMenuIndex], 3);
				byte menu_title_index = cityLayerFlags[cityMenuIndex];

				cityLayerFlags[cityMenuIndex] = FormLayout.getSelectedIndex(cityMenuNames[cityMenuIndex]);
				// When a touch only moved focus to another column without changing its row, input
				// is cleared so the tap does not also open that row.
				if (last_index != cityMenuIndex
						&& menu_title_index == cityLayerFlags[cityMenuIndex]) {
					Input.clear();
					TipPanel.resetTimer();
				} else if (backDown || menuName.endsWith("2")) {
					// Column id to handler: 0 opens a second column, 1 shop, 2 nation, 3 fief
					// rows, 4 sub columns, 5 storage fief, 6 network city, 7 market, 8 battle, 9
					// none, 10 rank, 11 role, 12 help, 13 system.
					if (cityMenuIndex == 0) {
						openCurrentPage();
					} else if (cityMenuIndex == 2) {
						openNationMenu();
					} else if (cityMenuIndex == 3) {
						handleSelectedMenu();
					} else if (cityMenuIndex == 4) {
						openSubPage();
					} else if (cityMenuIndex == 7) {
						openWorldMapMenu();
					} else if (cityMenuIndex == 8) {
						handleSettingsMenu();
					} else if (cityMenuIndex == 9) {
						resetPageCallback();
					} else if (cityMenuIndex == 10) {
						handleRankMenu();
					} else if (cityMenuIndex == 11) {
						if (handleRoleMenu() == -1) {
							return -1;
						}
					} else if (cityMenuIndex == 12) {
						handleHelpPage();
					} else if (cityMenuIndex == 13) {
						if (handleMainMenuAction() == -1) {
							return -1;
						}
					} else if (cityMenuIndex == 1) {
						openShopPage();
					} else if (cityMenuIndex == 5) {
						confirmPage();
					} else if (cityMenuIndex == 6) {
						openNetworkCity();
					}
				}
			}

			return -2;
		}

	}

	/**
	 * Draws mode 2 and its overlays: the sub page while cityFlag is set, the exit choice while
	 * cityTabSelected is set, otherwise every column on the focused column's path. Platform code 1
	 * draws clipped frames with separators and a pointer on the focused row; other platforms draw
	 * plain frames and a frame around the focused row.
	 */
	static void drawPages() {
		if (cityFlag) {
			if (GameDialogs.getSizeClass() == 0 && CacheStore.getPlatformCode() == 1) {
				Graphics.drawGradient(GameDialogs.colorTable[2][0],
						GameDialogs.colorTable[2][1], 0, 0, GameDialogs.screenWidth,
						GameDialogs.screenHeight);
			}
			drawSubPage();
		} else if (cityTabSelected != -1) {
			redrawMap();
		} else if (cityMenuIndex < 0) {
			return;
		} else {
			byte[] marks = cityLayerMarks[cityMenuIndex];
			if (CacheStore.getPlatformCode() == 1) {
				Images.getWidth(5708, 0);
				int img_h = Images.getHeight(5708, 0);
				for (int i = 0; i < marks.length; i++) { // 画每列page
					short[] child_rect = (short[]) pageRects[marks[i]];
					String[] child_titles = (String[]) cityMenuTitles[marks[i]];
					int y = child_rect[1];

					int[] clip = Graphics.getClip();
					Graphics.setClip(child_rect[0] - 2,
							child_rect[1] - 3, child_rect[2] + 4,
							child_rect[3] + 6);
					TipPanel.drawFramed(
							20, child_rect[0], child_rect[1],
							child_rect[2], child_rect[3]);

					for (int j = 0; j < child_titles.length; j++) { // 画每个button
						String title = child_titles[j];
						// Titles wider than the column (less 10 px) and longer than 4 characters
						// are cut to 3 characters plus "...".
						if (Graphics.stringWidth(title) > child_rect[2] - 10
								&& title.length() > 4) {
							title = new StringBuffer(String.valueOf(title
									.substring(0, 3))).append("...").toString();
						}

						int w = Graphics.stringWidth(title);
						boolean canTransfer = cityLayerFlags[marks[i]] == j;
						// Rows with code 0 get the arrow that marks a further column; on platform
						// code 1 it sits right of the centred title.
						if (cityLayerCodes[marks[i]][j] == 0) {
							w += Images.getWidth(5707, 0) - 10;
							sendMapCommand(
									child_rect[0] + (child_rect[2] + w) / 2 + 3,
									y
											+ (cityTitleOffset - img_h) / 2,
									cityLayerFlags[marks[i]] == j);
						}

						TipPanel.drawOutlinedText(
								title,
								((child_rect[2] - w) / 2) + child_rect[0],
								y
										+ ((cityTitleOffset - lineHeight) / 2),
								canTransfer ? 16776960 : GameDialogs.colors[0], 0, 0);
						if (j != child_titles.length - 1) {
							Images.draw(6298,
									child_rect[0]
											+ ((child_rect[2] - Images
													.getWidth(6298, 0)) / 2), (y
											+ cityTitleOffset - 1), 0);
						}
						if (cityMenuIndex == marks[i]
								&& cityLayerFlags[marks[i]] == j) {
							Graphics.stringWidth(TextTable.get(
											1948,
											"di_标题世界地图", (String[][]) null));
							Images.draw(
									5706,
									child_rect[0] + 3,
									(y + (cityTitleOffset - Images.getHeight(5706,
													0)) / 2), 0);
						}

						y += cityTitleOffset;
					}
					Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
				}
			} else {
				int img_w = Images.getWidth(1883, 0);
				int img_h = Images.getHeight(1883, 0);

				for (int i = 0; i < marks.length; i++) { // 画每列page
					short[] child_rect = (short[]) pageRects[marks[i]];
					String[] child_titles = (String[]) cityMenuTitles[marks[i]];
					int y = child_rect[1];

					TipPanel.drawFramed(
							9, child_rect[0], child_rect[1],
							child_rect[2], child_rect[3]);

					for (int j = 0; j < child_titles.length; j++) { // 画每个button
						String title = child_titles[j];
						if (Graphics.stringWidth(title) > child_rect[2] - 10
								&& title.length() > 4) {
							title = new StringBuffer(String.valueOf(title
									.substring(0, 3))).append("...").toString();
						}

						int w = Graphics.stringWidth(title);
						TipPanel.drawOutlinedText(
								title,
								((child_rect[2] - w) / 2) + child_rect[0],
								(y + (cityTitleOffset - lineHeight) / 2),
								0xf0dc81, 0x331700, 0);

						if (cityLayerCodes[marks[i]][j] == 0) {
							boolean canTransfer = false;

							// Off platform code 1 the arrow is highlighted only on a selected row
							// of a column that is not focused, i.e. on the row leading to the next
							// column.
							if (cityMenuIndex != marks[i]
									&& cityLayerFlags[marks[i]] == j) {
								canTransfer = true;
							}

							sendMapCommand(
									(child_rect[0] + child_rect[2]) - img_w - 2,
									y + (cityTitleOffset - img_h) / 2,
									canTransfer);
						}

						if (cityMenuIndex == marks[i]
								&& cityLayerFlags[cityMenuIndex] == j) {
							TipPanel.drawFramed(3,
									child_rect[0] - 1, y - 3, child_rect[2] + 2,
									cityTitleOffset + 6);
						}

						y += cityTitleOffset;
					}
				}
			}
		}
	}

	/**
	 * Polls the exit prompt opened by showConfirm. For tab 1, result 0 releases all images and
	 * data, goes to page 4 and leaves the account screen. For tab 2, result 0 goes to page 0 and
	 * starts loading. Result 1 only closes, and tab 0 closes on result 0.
	 */
	static void handleExitChoice() {
		int drawReturnFlag = TipPanel.handleResult();
		if (cityTabSelected == 0) {
			if (drawReturnFlag == 0) {
				cityTabSelected = -1;
			}
		} else if (cityTabSelected == 1) {
			if (drawReturnFlag == 0) {
				Images.releaseAll();
				Role.destroyAllData();
				PageManager.setPage(4);
				AccountBindScreen.exitPage();
				cityTabSelected = -1;
			} else if (drawReturnFlag == 1) {
				cityTabSelected = -1;
			}
		} else if (cityTabSelected == 2) {
			if (drawReturnFlag == 0) {
				PageManager.setPage(0);
				LoadingScreen.onStart(1);
				cityTabSelected = -1;
			} else if (drawReturnFlag == 1) {
				cityTabSelected = -1;
			}
		}
	}

	static void redrawMap() {
		TipPanel.drawScreen();
	}

	/**
	 * Opens the root column at the bottom-left and focuses it. Its height is rows times row
	 * height; its top leaves room for the corner button unless the screen is under 320 px high.
	 * Example: 10 rows of 30 px on a 480 px screen with a 40 px icon give y = 480 - 45 - 300 =
	 * 135.
	 */
	static void initPages() {
		int MENU_BAR = 30;
		if (CacheStore.getPlatformCode() == 1) {
			// Platform code 1 uses the dialog line spacing plus 4 as row height when that exceeds
			// 30.
			cityTitleOffset = (short) (GameDialogs.lineSpacing + 4 > 30 ? GameDialogs.lineSpacing + 4
					: MENU_BAR);
			cityTitleWidth = (short) (Images.getWidth(
					5706, 0) + 6);
		}

		// The per-column arrays are allocated once and then kept, so each column remembers its
		// selected row between openings.
		if (cityLayerFlags == null) {
			cityLayerCodes = new byte[cityMenuNames.length][];
			cityLayerFlags = new byte[cityMenuNames.length];
			pageRects = new short[cityMenuNames.length][];
			cityLayerMarks = new byte[cityMenuNames.length][];
		}

		cityMenuIndex = 0;
		cityLayerFlags[0] = 0;
		short y = cityTitleOffset;
		short x = 0;
		int wh = cityMenuTitles[0].length * y;
		pageRects[0] = new short[] {
				x,
				(short) ((screenHeight
						- (screenHeight < 320 ? 0 : TipPanel.iconHeight(17) + 5) - wh)),
				cityTitleWidth, (short) wh };
		drawPanel2(0);
		int length = cityMenuTitles[cityMenuIndex].length;
		cityLayerCodes[cityMenuIndex] = new byte[length];

		cityLayerMarks[0] = new byte[] { 0 };

		Input.clear();
	}

	/**
	 * Opens the column for the root row selected: rows 0 to 3 open columns 1 to 4, and rows 4 to 9
	 * open columns 7, 8, 10, 11, 12 and 13.
	 */
	static void openCurrentPage() {
		byte state = cityLayerFlags[cityMenuIndex]; // 1st level state
		if (state == 0) {
			buildPageOne();
		} else if (state == 1) {
			buildPageTwo();
		} else if (state == 2) {
			buildPageThree();
		} else if (state == 3) {
			buildPageFour();
		} else if (state == 4) {
			openMarketMenu();
		} else if (state == 5) {
			openBattleMenu();
		} else if (state == 6) {
			openCustomerServiceMenu();
		} else if (state == 7) {
			openSettingsMenu();
		} else if (state == 8) {
			openMmHelpMenu();
		} else if (state == 9) {
			openMainMenu();
		}
	}

	/**
	 * Opens column 1 to the right of the root column at the root's top, every row a leaf (code 1),
	 * and makes the path {0, 1}.
	 */
	static void buildPageOne() {
		cityMenuIndex = 1;// 2nd level
		cityLayerFlags[cityMenuIndex] = 0;
		pageRects[cityMenuIndex] = new short[] {
				(short) (pageRects[0][0] + pageRects[0][2] + 3),
				pageRects[0][1], cityTitleWidth,
				(short) (cityTitleOffset * cityMenuTitles[cityMenuIndex].length) };
		drawPanel2(cityMenuIndex);
		int length = cityMenuTitles[cityMenuIndex].length;
		cityLayerCodes[cityMenuIndex] = new byte[length];
		for (int i = 0; i < cityLayerCodes[cityMenuIndex].length; i++) {
			cityLayerCodes[cityMenuIndex][i] = 1;
		}

		cityLayerMarks[1] = new byte[] { 0, 1 };

		Input.clear();
	}

	// the shop column's rows are the shop's tabs (hot, special, equipment, ...)
	static void openShopPage() {
		PageManager.setReturnPage(PageManager.getPage());
		PageManager.setPage(77);
		ShopPage.init();
		ShopPage.switchTab(cityLayerFlags[cityMenuIndex]);
	}

	/**
	 * Opens help page 28 on the tab given by the focused column's selected row.
	 */
	static void openHelpPage() {
		byte state = cityLayerFlags[cityMenuIndex];
		HelpData.init();
		PageManager.setReturnPage(PageManager.getPage());
		PageManager.setPage(28);

		HelpScreen.open(state);
	}

	/**
	 * Opens column 2 beside the root column, one row lower, so it starts level with the root row
	 * that opened it.
	 */
	static void buildPageTwo() {
		cityMenuIndex = 2;
		cityLayerFlags[cityMenuIndex] = 0;
		pageRects[cityMenuIndex] = new short[] {
				(short) (pageRects[0][0] + pageRects[0][2] + 3),
				(short) (pageRects[0][1] + cityTitleOffset), cityTitleWidth,
				(short) (cityTitleOffset * cityMenuTitles[cityMenuIndex].length) };
		drawPanel2(cityMenuIndex);

		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int i = 0; i < cityLayerCodes[cityMenuIndex].length; i++) {
			cityLayerCodes[cityMenuIndex][i] = 1;
		}

		cityLayerMarks[2] = new byte[] { 0, 2 };

		Input.clear();
	}

	/**
	 * Rows of column 2: 0 and 1 open the role manager (row 1 on panel 2); 3 opens the depot
	 * directly; 2 opens the depot on page 76 in equipment mode; 4 opens battle page 24 on menu 2.
	 */
	static void openNationMenu() {
		byte state = cityLayerFlags[cityMenuIndex];
		if (state == 0 || state == 1 || state == 3) {
			if (state == 3) {
				DepotManager.openDepot();
			} else {
				PageManager.setReturnPage(PageManager.getPage());
				PageManager.setPage(75);
				RoleManager.setInitIdx(0);
				RoleManager.init();
				if (state != 0) {
					RoleManager.setMainMenuPanel(state == 1 ? 2 : 3);
				}
			}
		} else if (state == 2) {
			PageManager.setReturnPage(PageManager.getPage());
			PageManager.setPage(76);
			DepotManager.openDepot();
			DepotManager.enterEquipMode();
		} else if (state == 4) {
			PageManager.setReturnPage(PageManager.getPage());
			PageManager.setPage(24);
			BattleScreen.reset();
			BattleScreen.selectMenu(2);
		}
	}

	/**
	 * Opens column 4 three rows down. Only its last two rows are leaves; the others keep code 0
	 * and show the arrow, because they open columns 6 and 5.
	 */
	static void buildPageFour() {
		cityMenuIndex = 4;
		cityLayerFlags[cityMenuIndex] = 0;
		pageRects[cityMenuIndex] = new short[] {
				(short) (pageRects[0][0] + pageRects[0][2] + 3),
				(short) (pageRects[0][1] + cityTitleOffset * 3), cityTitleWidth,
				(short) (cityTitleOffset * cityMenuTitles[cityMenuIndex].length) };
		drawPanel2(cityMenuIndex);
		int length = cityMenuTitles[cityMenuIndex].length;
		cityLayerCodes[cityMenuIndex] = new byte[length];
		for (int i = 0; i < length; i++) {
			if (i >= length - 2) {
				cityLayerCodes[cityMenuIndex][i] = 1;
			}
		}

		cityLayerMarks[4] = new byte[] { 0, 4 };

		Input.clear();
	}

	/**
	 * Rows of column 4: 0 opens the network city list (column 6), 1 the storage list (column 5), 2
	 * the study page 40, 3 the expedition page 36.
	 */
	static void openSubPage() {
		byte state = cityLayerFlags[cityMenuIndex];
		if (state == 0) {
			buildPageSix();
		} else if (state == 1) {
			buildPageFive();
		} else if (state == 2) {
			PageManager.setReturnPage(PageManager.getPage());
			PageManager.setPage(40);
			StudyPanel.initPage();
		} else if (state == 3) {
			PageManager.setReturnPage(PageManager.getPage());
			PageManager.setPage(36);
			ExpeditionPanel.initPage();
		}
	}

	/**
	 * Opens column 5 listing the storage entries whose id is 0 or more, beside column 4 one row
	 * down. With more than 4 rows the column moves up by the extra rows; for example, 6 rows move
	 * it up 2 rows.
	 */
	static void buildPageFive() {
		long[] deposits = StorageData.getIds();
		String[] depo_names = StorageData.getNames();
		int length = 0;
		for (int i = 0; i < depo_names.length; i++) {
			if (deposits[i] >= 0) {
				length++;
			}
		}

		cityMenuTitles[5] = new String[length];
		int i = 0;
		int j = 0;
		for (; i < depo_names.length;) {
			if (deposits[i] >= 0) {
				cityMenuTitles[5][j++] = depo_names[i];
			}
			i++;
		}

		cityMenuIndex = 5;
		cityLayerFlags[cityMenuIndex] = 0;
		int y = pageRects[4][1] + cityTitleOffset;
		if (length > 4) {
			y -= (cityMenuTitles[5].length - 4) * cityTitleOffset;
		}

		pageRects[cityMenuIndex] = new short[] {
				(short) (pageRects[4][0]
						+ pageRects[4][2] + 3),
				(short) y, cityTitleWidth,
				(short) (cityTitleOffset * cityMenuTitles[cityMenuIndex].length) };
		drawPanel2(cityMenuIndex);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (i = 0; i < cityLayerCodes[cityMenuIndex].length; i++) {
			cityLayerCodes[cityMenuIndex][i] = 1;
		}

		cityLayerMarks[5] = new byte[] { 0, 4, 5 };

		Input.clear();
	}

	static void confirmPage() {
		// The selected row is looked up as a storage index, and the menu is closed by setting both
		// indices to -1 and the map back to its own input.
		openCity(1, StorageData.getId(cityLayerFlags[cityMenuIndex]));
		cityLastIndex = -1;
		cityMenuIndex = -1;
		actionDelay = 0;
	}

	/**
	 * Opens column 6 with the names of up to 8 cities whose id is 0 or more, beside column 4 at
	 * its top. With more than 5 rows the column moves up by the extra rows.
	 */
	static void buildPageSix() {
		long code[] = CityData.getCityIds();
		int length = 0;
		for (int i = 0; i < code.length; i++) {
			if (code[i] >= 0) {
				length++;
			}
		}
		if (length > 8) {
			length = 8;
		}
		cityMenuTitles[6] = new String[length];
		int i = 0;
		int j = 0;

		for (; i < code.length && j < length;) {
			if (code[i] >= 0) {
				cityMenuTitles[6][j++] = CityData.getName(code[i]);
			}
			i++;
		}

		cityMenuIndex = 6;
		cityLayerFlags[cityMenuIndex] = 0;
		short y = pageRects[4][1];
		pageRects[cityMenuIndex] = new short[] {
				(short) (pageRects[4][0]
						+ pageRects[4][2] + 3),
				(short) y, cityTitleWidth,
				(short) (cityTitleOffset * cityMenuTitles[cityMenuIndex].length) };
		if (length > 5) {
			pageRects[cityMenuIndex][1] -= (cityMenuTitles[6].length - 5)
					* cityTitleOffset;
		}

		drawPanel2(cityMenuIndex);

		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int k = 0; k < cityLayerCodes[cityMenuIndex].length; k++) {
			cityLayerCodes[cityMenuIndex][k] = 1;
		}
		cityLayerMarks[6] = new byte[] { 0, 4, 6 };
		Input.clear();
	}

	/**
	 * Closes the menu, then opens the city picked in column 6. Its row index is read again as a
	 * position in CityData.getCityIds(). Status 0 opens the city panel on page 10; status 1
	 * requests its data and shows notice 188.
	 */
	static void openNetworkCity() {
		byte city_index = cityLayerFlags[cityMenuIndex];
		cityLastIndex = -1;
		cityMenuIndex = -1;

		actionDelay = 0;

		PageManager.setReturnPage(PageManager.getPage());

		int cityStatus = CityData.getStatus(CityData.getCityIds()[city_index]);
		if (cityStatus == 0) {
			CityPanel.setSelectedCity(CityData.getCityIds()[city_index]);
			CityPanel.open();
			PageManager.setPage(10);
		} else if (cityStatus == 1) {
			CityPanel.setHoverIndex(0);
			CityPanel.requestCityInfo(0,
					CityData.getCityIds()[city_index], null);
			TipPanel.showNotice(TextTable.get(188, "di_联网城池数据", (String[][]) null));
		}
	}

	/**
	 * Opens column 3 two rows down, all rows leaves, with path {0, 3}.
	 */
	static void buildPageThree() {
		cityMenuIndex = 3;
		cityLayerFlags[cityMenuIndex] = 0;
		pageRects[cityMenuIndex] = new short[] {
				(short) (pageRects[0][0] + pageRects[0][2] + 3),
				(short) (pageRects[0][1] + cityTitleOffset * 2), cityTitleWidth,
				(short) (cityTitleOffset * cityMenuTitles[cityMenuIndex].length) };
		drawPanel2(cityMenuIndex);

		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int i = 0; i < cityLayerCodes[cityMenuIndex].length; i++) {
			cityLayerCodes[cityMenuIndex][i] = 1;
		}

		cityLayerMarks[3] = new byte[] { 0, 3 };

		Input.clear();
	}

	/**
	 * Opens the given fief id and returns the way it used: 1 is the fief panel on page 12, tab 1,
	 * with the current page as return; 0 loads the fief map through PackLoader. -1 chooses 1 when
	 * PackLoader.isEnabled(0) or setting 11 is non-zero, and platform type 3 always uses 1.
	 */
	public static int openCity(int word, long id) {
		if (PlatformInfo.getType() == 3) {
			word = 1;
		}
		if (word == -1) {
			word = (PackLoader.isEnabled(0) || GameState
					.getSetting(11) != 0) ? 1 : 0;
		}
		if (word == 1) {
			PageManager.setReturnPage(PageManager.getPage());
			StudyPanel.resetState2();
			StudyPanel.setFief(id);
			PageManager.setPage(12);
			StudyPanel.setTab(1);
		} else {
			PackLoader.setMapKey(id);
			PackLoader.startLoading(0);
		}
		return word;
	}

	/**
	 * Returns the first city id (0 or more) whose CityData code and serial equal the given pair,
	 * or -1 when none does.
	 */
	static long findCity(int code, int ser) {
		long retval = -1L;
		long[] code_array = CityData.getCityIds();
		for (int i = 0; i < code_array.length; i++) {
			if (code_array[i] >= 0L
					&& CityData.getCode(code_array[i]) == code
					&& CityData.getSerial(code_array[i]) == ser) {
				retval = code_array[i];
				break;
			}
		}

		return retval;
	}

	/**
	 * Returns the ICON_TABLE entry of the country with this name, or 1429 when the name is not in
	 * the list.
	 */
	public static short getNationIcon(String nation) {
		if (cityAltNames == null) {
			cityAltNames = (new String[] { TextTable.get(1956,
					"di_国胡", (String[][]) null), TextTable.get(1957,
					"di_国陈", (String[][]) null), TextTable.get(1958,
					"di_国汉", (String[][]) null), TextTable.get(1959,
					"di_国吴", (String[][]) null), TextTable.get(1960,
					"di_国晋", (String[][]) null), TextTable.get(1949,
					"di_国鲁", (String[][]) null), TextTable.get(2074,
					"di_国楚", (String[][]) null), TextTable.get(1961,
					"di_国蛮", (String[][]) null), TextTable.get(1962,
					"di_国羌", (String[][]) null), TextTable.get(1963,
					"di_国蜀", (String[][]) null), TextTable.get(1964,
					"di_国魏", (String[][]) null), TextTable.get(1965,
					"di_国秦", (String[][]) null), TextTable.get(1966,
					"di_国燕", (String[][]) null), TextTable.get(1967,
					"di_国赵", (String[][]) null) });

		}
		for (int i = 0; i < cityAltNames.length; i++) {
			if (nation.equals(cityAltNames[i])) {
				return ICON_TABLE[i];
			}
		}
		return 1429;
	}

    // Clock runs page 6 through update()/draw(); the merged frame handlers are update2()/onFrame().
    public static void update() {
        update2();
    }

    public static void draw() {
        onFrame();
    }

    static void setCityLastIndex(int value) {
        cityLastIndex = value;
    }

    /**
     * Draws a bar from a left cap at x - 5, middle tiles and a right cap pinned to the screen's
     * right edge whatever width is given. Tiles: (width - caps) / middle + 1; a width of 100 with
     * 10 px caps and 20 px middle gives 5 tiles.
     */
    public static void drawSlotRow(int x, int y, int width) {
        int leftW = Renderer.ImageDrawer.getWidth(1919, 0);
        int midW = Renderer.ImageDrawer.getWidth(1920, 0);
        int rightW = Renderer.ImageDrawer.getWidth(1921, 0);
        Renderer.ImageDrawer.draw(1919, x - 5, y, 0);
        int count = (width - leftW - rightW) / midW + 1;
        for (int index = 0; index < count; index++) {
            Renderer.ImageDrawer.draw(1920, x - 5 + leftW + midW * index, y, 0);
        }
        Renderer.ImageDrawer.draw(1921, screenWidth - rightW, y, 0);
    }

    /**
     * Draws the two corner slots above the right-edge button and, when asked, the bottom buttons.
     * The pressed button is raised 6 px, j2me key hints show in mode 0, and badge flags 3 and up
     * flicker on the buttons.
     */
    static void drawCountryMarkers(int topId, int bottomId, boolean showMarkers) {
        // Sprite 1762 is shown as 5837 in the lower slot.
        if (bottomId == 1762) {
            bottomId = 5837;
        }
        if (topId >= 0) {
            UIPainter.drawSlot(buttonSizes[4], buttonSizes[1] - Renderer.ImageDrawer.getHeight(21, 0) - 5 - buttonSizes[3] * 2, 14, buttonSizes[2], topId, cityMenuIndex != -1);
        }
        if (bottomId >= 0) {
            UIPainter.drawSlot(buttonSizes[4], buttonSizes[1] - Renderer.ImageDrawer.getHeight(21, 0) - 5, 14, buttonSizes[2], bottomId, false);
        }
        if (showMarkers) {
            int[] markerIds = {1, 2, 4, 5, 7};
            for (int i = 0; i < buttonIds.length; i++) {
                int baseX = CityCoordPage.baseX;
                int x = (boxWidth + buttonGap) * i + baseX;
                int y = baseY2 - (cityRowCursor == i ? 6 : 0);
                short buttonId = buttonIds[i];
                Renderer.ImageDrawer.draw(buttonId, (boxWidth - Renderer.ImageDrawer.getWidth(buttonId, 0)) / 2 + x, y, 0);
                if (Renderer.AppState.getMode() == 0 && markerIds[i] >= 0 && CacheStore.getPlatformCode() == 0 && PlatformInfo.getPlatformName().equals("j2me")) {
                    UIPainter.drawFrameItem(markerIds[i], 9, x, boxHeight + y - UIPainter.getHeightOf(9) - 6);
                }
                if (isEnabled(i + 3)) {
                    showLabel("flickerShow" + (i + 3), x + boxWidth / 2, y + boxHeight / 2 - 1);
                }
            }
        }
    }

    public static void setFlag(int index, boolean flag) {
        if (index >= 0 && index < checked.length) {
            checked[index] = flag;
        }
    }

    /**
     * Enters the force map: drops any old country data, asks the server for it (4496), shows a
     * loading notice and switches to map sub-mode 1. cityRefreshStamp keeps the id to select once
     * data arrives; until then no country is selected.
     */
    public static void enterMap(long refreshStamp) {
        cityIds3 = null;
        cityDisplayNames = null;
        cityCosts = null;
        cityIdList = null;
        cityMapPositions = (short[][][]) null;
        requestForceMap();
        UIPainter.showNotice(TextTable.getText(2007, "di_\u63d0\u793a\u56fd\u6570\u636e", (String[][]) null));
        cityModeCurrent = 1;
        initForceMap();
        CityCoordPage.cityRefreshStamp = refreshStamp;
        cityCurrentPage = -1;
    }

    /**
     * Writes three coordinate pairs into the slot holding this id. bounds, cellRects and
     * cityCenters are the same arrays as the world record's outputs, resources and war values, so
     * those change too. Nothing happens when the arrays are unset or the id is absent.
     */
    public static void setEntryRect(long id, int x1, int y1, int x2, int y2, int x3, int y3) {
        if (cityIds != null) {
            for (int index = 0; index < cityIds.length; index++) {
                if (cityIds[index] == id) {
                    bounds[index][0] = x1;
                    bounds[index][1] = y1;
                    cellRects[index][0] = x2;
                    cellRects[index][1] = y2;
                    cityCenters[index][0] = x3;
                    cityCenters[index][1] = y3;
                    return;
                }
            }
            return;
        }
    }

    /**
     * Writes the building value and score into the slot holding this id (the world record's war
     * type and time); a no-op when the arrays are unset or the id is absent.
     */
    public static void setEntryData(long id, short value, long score) {
        if (cityIds != null) {
            for (int index = 0; index < cityIds.length; index++) {
                if (cityIds[index] == id) {
                    cityBuildings[index] = value;
                    cityScores[index] = score;
                    return;
                }
            }
            return;
        }
    }

    /**
     * Creates the flicker animation 1461 on first use and places it at the point; a null name
     * draws nothing.
     */
    public static void showLabel(String name, int x, int y) {
        if (name != null && Renderer.ImageDrawer.loadAnimation(name, 1461, 0, 0, false) != 1) {
            Renderer.ImageDrawer.setFrame(name, 0, -1);
            Renderer.ImageDrawer.updateAnimation(name);
            Renderer.ImageDrawer.setAnimPosition(name, x, y);
            Renderer.ImageDrawer.setAnimationFlag(name, 0);
        }
    }

    /**
     * Draws the country's flag, cut from strip sprite 1925, centred in the box, for example cell 3
     * at x 60 when the strip is 280 px wide for 14 names. Names not in the list are written as
     * text instead, in the colour countryIndex picks.
     */
    public static void drawCountryName(String name, int x, int y, int width, int height) {
        int found = 1;
        if (cityAltNames == null) {
            cityAltNames = new String[]{TextTable.getText(1956, "di_\u56fd\u80e1", (String[][]) null),
                    TextTable.getText(1957, "di_\u56fd\u9648", (String[][]) null),
                    TextTable.getText(1958, "di_\u56fd\u6c49", (String[][]) null),
                    TextTable.getText(1959, "di_\u56fd\u5434", (String[][]) null),
                    TextTable.getText(1960, "di_\u56fd\u664b", (String[][]) null),
                    TextTable.getText(1949, "di_\u56fd\u9c81", (String[][]) null),
                    TextTable.getText(2074, "di_\u56fd\u695a", (String[][]) null),
                    TextTable.getText(1961, "di_\u56fd\u86ee", (String[][]) null),
                    TextTable.getText(1962, "di_\u56fd\u7f8c", (String[][]) null),
                    TextTable.getText(1963, "di_\u56fd\u8700", (String[][]) null),
                    TextTable.getText(1964, "di_\u56fd\u9b4f", (String[][]) null),
                    TextTable.getText(1965, "di_\u56fd\u79e6", (String[][]) null),
                    TextTable.getText(1966, "di_\u56fd\u71d5", (String[][]) null),
                    TextTable.getText(1967, "di_\u56fd\u8d75", (String[][]) null)};
        }
        if (activeIndex == 0) {
            activeIndex = Renderer.ImageDrawer.getWidth(1925, 0) / cityAltNames.length;
            activeCount = Renderer.ImageDrawer.getHeight(1925, 0);
        }
        int index = 0;
        while (true) {
            if (index >= cityAltNames.length) {
                found = 0;
                break;
            }
            if (name.equals(cityAltNames[index])) {
                Renderer.ImageDrawer.drawRegion(1925, (width - activeIndex) / 2 + x, (height - activeCount) / 2 + y, index * activeIndex, 0, activeIndex, activeCount, 0, true);
                break;
            }
            index++;
        }
        // names without a flag icon are drawn as plain text
        if (found == 0) {
            int nameIndex = countryIndex(name);
            UIPainter.drawOutlinedText(name, (width - Renderer.Graphics.stringWidth(name)) / 2 + x, (height - lineHeight) / 2 + y, actionColors[nameIndex], 0, 0);
        }
    }

    /**
     * Handles the world map bytes after login or a map change. The current page decides the path:
     * from page 4 it switches to the map page; from page 71 it enters the city and may open the
     * fief; from another base page it returns to page 6; on the map it rebuilds the HUD. Finally
     * it loads the bytes into the map, at the camera when isSaving is set.
     */
    public static void onDataReceived(byte[] data) {
        cityLoadingFlag = true;
        CityCoordPage.pendingData = data;
        // The arrival time is saved as CacheStore's period before anything else.
        CacheStore.savePeriod(Clock.currentTimeMillis());
        if (Clock.getPage() == 4) {
            AccountBindScreen.clearLoginImages();
            Clock.setPage(6);
            saveAndExit();
            AccountBindScreen.sendEnter();
        } else if (Clock.getPage() == 71) {
            LoginFlow.destroyPage();
            ChatPanel.whisperTarget = "";
            enterCity();
            ChatPanel.updateLayoutMode();
            dataLoaded = true;
            if (Renderer.AppState.getMode() == 3 || CacheStore.getPlatformCode() == 1) {
                int fiefId = FiefMapScreen.getFiefId();
                long defaultId = ScriptPageCache.getEntryId(0);
                // The fief opened is the one FiefMapScreen last showed when its index is valid,
                // else ScriptPageCache's first entry; the bytes are kept in cachedData for
                // updateMap.
                if (openCity(-1, fiefId >= 0 && fiefId < ScriptPageCache.getActiveIds().length ? ScriptPageCache.getEntryId(fiefId) : defaultId) == 1) {
                    StudyPanel.setTab(1);
                }
                cachedData = data;
            }
            AccountBindScreen.sendEnter();
        } else if (Clock.lastBasePage != 6) {
            Clock.setPage(6);
            saveAndExit();
        } else if (Renderer.AppState.getMode() != 3 && Renderer.AppState.getMode() != 3) {
            PackLoader.resetLastScene();
            if (cityLoadingFlag && CityCoordPage.pendingData != null) {
                if (isSaving) {
                    resetPageMode();
                    UIPainter.setOpen(false);
                }
                CityCoordPage.pendingData = null;
            }
            if ((MessageBox.getCurrentKey() == null || MessageBox.getCurrentKey() != null && !MessageBox.getCurrentKey().startsWith("map")) && dataLoaded) {
                MessageBox.clear();
            }
            cityPageOpen = true;
            ChatPanel.updateLayoutMode();
            if (Renderer.AppState.getMode() != 3 && Renderer.AppState.getMode() != 3) {
                layoutTitlePanel();
                layoutCopyer();
                initOnlineBag();
                drawHeadFrame();
            } else {
                skipFrame();
            }
        } else {
            saveAndExit();
        }
        // The game data table is loaded once, on the first map arrival, and the chat style is set
        // from setting 10.
        if (DataLoader.getData() == null) {
            DataLoader.load();
            ChatPanel.setReceiveStyle(CacheStore.getSetting(10));
        }
        cityRetrySlot = data.length;
        if (isSaving) {
            resetPageMode();
            UIPainter.setOpen(false);
            if (cachedData == null || Renderer.AppState.getMode() != 3) {
                Renderer.ImageDrawer.loadMapAt(mapName, cameraX, cameraY, data);
                Renderer.ImageDrawer.refreshMap(mapName);
            }
        } else {
            Renderer.ImageDrawer.loadMap(mapName, data);
        }
        // a fresh map is saved as the pages' backdrop on the next frame, as updateMap's cached
        // load does (else the backdrop keeps the login screen's last picture)
        cityPausedFlag = true;
    }

    /**
     * Stores the favourites list: names, ids, and two shorts per entry that the coordinate panel
     * reads as tile x and y.
     */
    public static void setCountryData(long[] ids, String[] names, short[] levels, short[] flags) {
        cityNames2 = names;
        cityLevels = levels;
        cityFlags = flags;
        cityIds2 = ids;
    }

    /**
     * Like setCountryData but keeps the current ids.
     */
    public static void setCountryNames(String[] names, short[] levels, short[] flags) {
        cityNames2 = names;
        cityLevels = levels;
        cityFlags = flags;
    }

    /**
     * Sends the map's cell list as packet 4104. The first byte is 10 on platform code 1, else 0;
     * saveCamera sends that plus 1 and saveName plus 2, so the byte tells the three messages
     * apart. Then come the row count and each cell's two shorts.
     */
    public static void saveCacheData(short[][] rows) {
        Renderer.DataReader.open("cacheData");
        int offset;
        if (CacheStore.getPlatformCode() == 1) {
            offset = 10;
        } else {
            offset = 0;
        }
        offset += 0;
        Renderer.DataReader.writeByte("cacheData", (byte) offset);
        Renderer.DataReader.writeByte("cacheData", (byte) rows.length);
        for (int i = 0; i < rows.length; i++) {
            Renderer.DataReader.writeShort("cacheData", rows[i][0]);
            Renderer.DataReader.writeShort("cacheData", rows[i][1]);
        }
        byte[] data = Renderer.DataReader.toByteArray("cacheData");
        Renderer.DataReader.close("cacheData");
        PacketBuffer.addPacket((short) 4104, data);
    }

    /**
     * Expands the flag bytes of the city at tile key into tile positions around it, one per byte,
     * or returns null when no slot holds that tile. Example: code 0x1B gives step 3, sign bit set
     * so +3, and y bits 01 so -2: the point (x + 3, y - 2).
     */
    static short[][] decodeRoute(short[] key) {
        int index = 0;
        short[][] result;
        while (index < cityPositions.length) {
            if (cityPositions[index] == null || cityPositions[index][0] != key[0] || cityPositions[index][1] != key[1]) {
                index++;
                continue;
            }
            int[] dims = new int[2];
            byte[] codes = cityData[index];
            dims[0] = codes.length;
            dims[1] = 2;
            result = (short[][]) Array.newInstance(short.class, dims);
            // bits 0-2: x step, bit 3: x sign (0 = negative), bits 4-5: y offset (1 = -2, 2 = +2)
            for (int pos = 0; pos < codes.length; pos++) {
                byte code = codes[pos];
                int dirBits = code >>> 4 & 3;
                int step = code & 7;
                short[] pair = result[pos];
                short base = cityPositions[index][0];
                if ((code >>> 3 & 1) == 0) {
                    step = -step;
                }
                pair[0] = (short) (step + base);
                result[pos][1] = (short) ((dirBits == 1 ? -2 : dirBits == 2 ? 2 : 0) + cityPositions[index][1]);
            }
            return result;
        }
        result = (short[][]) null;
        return result;
    }

    /**
     * Runs the force map's country list (sub-mode 0) and returns -1 on every path. Key 262144 or a
     * list result at the end moves focus to the return menu; -100 or less moves it back. A confirm
     * (10000 + row, a release or a timed-out dialog) selects that country and returns to the map.
     */
    public static int updateCountrySelect() {
        int defaultMode = 3;
        if (GameDialogs.handleNav() == 0) {
            cityModeCurrent = 1;
        } else {
            int state = UIPainter.checkState();
            int changed;
            if (state == 0) {
                if (Renderer.InputState.isKeyPressed(262144)) {
                    forceCountryState = 1;
                    changed = 1;
                    Renderer.InputState.clearKeys();
                } else {
                    changed = 0;
                }
                if (forceCountryState == 1 && Renderer.InputState.isKeyPressed(1)) {
                    forceCountryState = 0;
                    Renderer.InputState.clearKeys();
                    return -1;
                }
                String choice = MenuGroup.handleInput("forceCountry", forceCountryState == 1 ? 3 : 2);
                if (choice.endsWith("1")) {
                    forceCountryState = 1;
                    return -1;
                }
                if (choice.endsWith("2")) {
                    changed = 1;
                    Renderer.InputState.clearKeys();
                }
                int value = ItemList.handleInput("forceCountry", forceCountryState != 0 ? 2 : defaultMode);
                if (ItemList.getItemCount("forceCountry") <= 0 && forceCountryState == 0) {
                    forceCountryState = 1;
                } else if (value == ItemList.getItemCount("forceCountry") && forceCountryState == 0) {
                    forceCountryState = 1;
                } else if (value <= -100) {
                    forceCountryState = 0;
                } else if (value >= 10000) {
                    forceCountryState = 0;
                    changed = 1;
                }
            } else {
                changed = 0;
            }
            if (state == 2 || changed != 0) {
                if (forceCountryState == 0) {
                    // A country whose city cost is 0 sets the zoom scale to 2.
                    if (cityCosts[ItemList.getSelectedIndex("forceCountry")] == 0) {
                        mapZoomScale = 2;
                    }
                    cityCurrentPage = (short) ItemList.getSelectedIndex("forceCountry");
                    cityModeCurrent = 1;
                } else if (forceCountryState == 1) {
                    cityModeCurrent = 1;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the country list: a message frame when it is empty (one text while no data has
     * arrived, another when the list is empty), otherwise each visible row as "n.name city:cost"
     * with the selected row framed.
     */
    public static void drawCountryList() {
        GameDialogs.showMessageShort((short) 8908);
        if (ItemList.getItemCount("forceCountry") <= 0) {
            UIPainter.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
            UIPainter.drawOutlinedText(cityIds3 == null ? TextTable.getText(2008, "di_\u63d0\u793a\u4e0b\u56fd\u6570\u636e", (String[][]) null)
                    : TextTable.getText(2009, "di_\u63d0\u793a\u6ca1\u56fd\u52bf\u6570\u636e", (String[][]) null),
                    GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.colors[0], 0, 0);
        } else {
            short[] metrics = ItemList.getListMetrics("forceCountry");
            short x = metrics[0];
            short y = metrics[1];
            short w = metrics[2];
            short h = metrics[3];
            ItemList.drawList("forceCountry", x + w, y + 2, h - 4);
            int rowHeight = metrics[5] / ItemList.getItemCount("forceCountry") - 3;
            short scroll = metrics[4];
            int[] saved = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(x, y, w, h);
            for (int index = 0; index < ItemList.getItemCount("forceCountry"); index++) {
                int itemY = ItemList.getItemOffset("forceCountry", index);
                // Rows wholly above or below the scrolled window are skipped.
                if (itemY + rowHeight - scroll > 0 && itemY - scroll <= h) {
                    int selected;
                    if (ItemList.getSelectedIndex("forceCountry") == index && forceCountryState == 0) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    UIPainter.drawFramed(5, x, y + itemY - scroll, w, rowHeight);
                    int textY = (rowHeight - lineHeight) / 2 + (y - scroll + itemY);
                    UIPainter.drawText(index + 1 + "." + cityDisplayNames[index] + "    "
                            + TextTable.getText(148, "di_\u57ce\u6c60", (String[][]) null) + ":" + (int) cityCosts[index],
                            x + 5, textY, 0, selected != 0 ? GameDialogs.colors[0] : 36419);
                    if (selected != 0) {
                        UIPainter.drawFramed(3, x - 3, itemY + y - 3 - scroll, w + 6, rowHeight + 6);
                    }
                }
            }
            Renderer.Graphics.setClip(saved[0], saved[1], saved[2], saved[3]);
            GameDialogs.drawHeader();
        }
        MenuGroup.drawMenuSimple("forceCountry", forceCountryState == 1);
    }

    /**
     * Resets the force map image (3601) offset back by one screen and builds its three bottom
     * buttons: switch at the left, list in the middle, return at the right. It then selects the
     * country whose id equals cityRefreshStamp, if any.
     */
    public static void initForceMap() {
        Renderer.ImageDrawer.resetMap("forcemap", false);
        Renderer.ImageDrawer.loadMapImage("forcemap", 3601, 0, 0);
        int offsetX = Renderer.ImageDrawer.getOffsetX("forcemap");
        int offsetY = Renderer.ImageDrawer.getOffsetY("forcemap");
        Renderer.ImageDrawer.setOffsetX("forcemap", offsetX - screenWidth);
        Renderer.ImageDrawer.setOffsetY("forcemap", offsetY - screenHeight);
        MenuGroup.removeGroup("forceMap", true);
        CommandBuffer.addCommand(new StringBuilder().append("forceMap").append("switch").toString(), UIPainter.iconWidth(8) + 20,
                UIPainter.iconHeight(8) + 20);
        CommandBuffer.addCommandEx(new StringBuilder().append("forceMap").append("list").toString(), 48, 3617, 3617, "",
                UIPainter.iconWidth(8) + 10);
        CommandBuffer.addCommandEx(new StringBuilder().append("forceMap").append("return").toString(), 8, 2547, 2547,
                "", UIPainter.iconWidth(8) + 10);
        if (MenuGroup.addGroup("forceMap") == 0) {
            MenuGroup.addRollItem("forceMap", new StringBuilder().append("forceMap").append("switch").toString(),
                    10, screenHeight - 7 - UIPainter.iconHeight(8));
            MenuGroup.addRollItem("forceMap", new StringBuilder().append("forceMap").append("list").toString(),
                    (screenWidth - UIPainter.iconWidth(48)) / 2, screenHeight - 7 - UIPainter.iconHeight(8));
            MenuGroup.addRollItem("forceMap", new StringBuilder().append("forceMap").append("return").toString(),
                    screenWidth - 10 - UIPainter.iconWidth(8), screenHeight - 7 - UIPainter.iconHeight(8));
        }
        if (cityIds3 != null) {
            for (int index = 0; index < cityIds3.length; index++) {
                if (cityIds3[index] == cityRefreshStamp) {
                    cityCurrentPage = (short) index;
                    return;
                }
            }
            return;
        }
    }

    /**
     * Runs force map sub-mode 1 and returns 0 when the player leaves (all data dropped), else -1.
     * Key 131072 or the switch button steps to the next country, wrapping to 0; the list button
     * opens the country list. A pointer above the button strip selects the country with the point
     * nearest to it.
     */
    public static int updateForceMap() {
        if (Renderer.InputState.isKeyPressed(131072)) {
            cityCurrentPage++;
            if (cityCurrentPage >= cityIds3.length) {
                cityCurrentPage = 0;
            }
        } else if (Renderer.InputState.isKeyPressed(262144)) {
            MenuGroup.removeGroup("forceMap", true);
            cityIds3 = null;
            cityDisplayNames = null;
            cityCosts = null;
            cityIdList = null;
            cityMapPositions = (short[][][]) null;
            Renderer.InputState.clearKeys();
            return 0;
        }
        if (MenuGroup.handleInput("forceMap", 3).endsWith("2")) {
            byte selected = MenuGroup.getSelectedIndex("forceMap");
            if (selected == 0) {
                cityCurrentPage++;
                if (cityCurrentPage >= cityIds3.length) {
                    cityCurrentPage = 0;
                }
            } else if (selected == 1) {
                showForceCountry();
                cityModeCurrent = 0;
            } else if (selected == 2) {
                MenuGroup.removeGroup("forceMap", true);
                cityIds3 = null;
                cityDisplayNames = null;
                cityCosts = null;
                cityIdList = null;
                cityMapPositions = (short[][][]) null;
                return 0;
            }
        }
        int mouseX = Renderer.InputState.getPointerX();
        int mouseY = Renderer.InputState.getPointerY();
        long closestId = -1L;
        int closestDist = -1;
        int reserved = CommandBuffer.getCommandWidth("forceMapreturn") + lineHeight + 15;
        int maxY = screenHeight - reserved;
        // pick the country whose map point lies closest to the pointer
        if (cityMapPositions != null && cityCurrentPage >= 0 && mouseX >= 0 && mouseY >= 0 && mouseY < maxY) {
            for (int group = 0; group < cityMapPositions.length; group++) {
                int k = 0;
                while (k < cityMapPositions[group].length) {
                    // Point scale: x 10 with screenWidth 330 and cityCols 32 gives 10 * 320 / 32 +
                    // 5 = 105.
                    int px = cityMapPositions[group][k][0] * (screenWidth - 10) / cityCols + 5;
                    int py = cityMapPositions[group][k][1] * (screenHeight - 15 - Achievement.smallTextHeight - lineHeight) / cityRows;
                    int dist = Renderer.BufferLib.abs(px - mouseX) + Renderer.BufferLib.abs(mouseY - py);
                    int pick = 0;
                    // Distance is |dx| + |dy|. A group with id -1 wins only when it is closer by a
                    // margin of (screenWidth - 10) * 5 / cityCols; any other group wins when
                    // strictly closer, and the first point always wins.
                    if (cityIdList[group] == -1L && (screenWidth - 10) * 5 / cityCols + dist < closestDist) {
                        pick = 1;
                    } else if (cityIdList[group] >= 0L && dist < closestDist || closestDist == -1) {
                        pick = 1;
                    }
                    if (pick != 0) {
                        closestId = cityIdList[group];
                    } else {
                        dist = closestDist;
                    }
                    k++;
                    closestDist = dist;
                }
            }
            // A nearest group with id -1 leaves the selection unchanged.
            if (closestId >= 0L) {
                for (int index = 0; index < cityIds3.length; index++) {
                    if (closestId == cityIds3[index]) {
                        cityCurrentPage = (short) index;
                        break;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Draws the force map: each group's points as small squares coloured by relation level, the
     * selected country's points as larger squares with a white border, then a caption with its
     * name, city count and relation suffix, and the buttons. Squares scale with screen width: 3
     * and 2 px at 240, 6 and 4 at 480.
     */
    public static void drawForceMap() {
        ImageDrawer.useResource("forcemap");
        int[] relationColors = {65280, 45650, 16711680, 16777215};
        int focusSize = screenWidth * 3 / 240;
        int dotSize = screenWidth * 2 / 240;
        if (cityMapPositions != null && cityCurrentPage >= 0) {
            for (int city = 0; city < cityMapPositions.length; city++) {
                for (int point = 0; point < cityMapPositions[city].length; point++) {
                    int drawY = cityMapPositions[city][point][0] * (screenWidth - 10) / forceMapWidth + 5;
                    int drawX = cityMapPositions[city][point][1] * (screenHeight - 15 - StatusBar.height - FONT_HEIGHT)
                            / forceMapHeight;
                    // swap the axes unless the orientation is 1
                    if (forceMapOrientation != 1) {
                        int swap = drawX;
                        drawX = drawY;
                        drawY = swap;
                    }
                    // This comparison also records selectedRelation for the caption, 2 when the
                    // level is missing or outside 0 to 3.
                    if (cityIdList[city] == cityIds3[cityCurrentPage]) {
                        Graphics.setColor(16777215);
                        Graphics.fillRect(drawX - 1, drawY - 1, focusSize + 2, focusSize + 2);
                        if (cityFlagLevels != null && cityFlagLevels[city] >= 0
                                && cityFlagLevels[city] <= 3) {
                            Graphics.setColor(relationColors[cityFlagLevels[city]]);
                            selectedRelation = cityFlagLevels[city];
                        } else {
                            selectedRelation = 2;
                            Graphics.setColor(16711680);
                        }
                        Graphics.fillRect(drawX, drawY, focusSize, focusSize);
                    } else if (cityIdList[city] != -1L) {
                        if (cityFlagLevels != null && cityFlagLevels[city] >= 0
                                && cityFlagLevels[city] <= 3) {
                            if (cityFlagLevels[city] == 0) {}
                            Graphics.setColor(relationColors[cityFlagLevels[city]]);
                            Graphics.fillRect(drawX, drawY, dotSize, dotSize);
                        } else {
                            Graphics.setColor(relationColors[2]);
                            Graphics.fillRect(drawX, drawY, dotSize, dotSize);
                        }
                    }
                }
            }
        }
        int returnHeight = CommandBuffer.getHeight("forceMapreturn");
        int panelHeight = FONT_HEIGHT + returnHeight + 15;
        int panelY = screenHeight - panelHeight;
        UiHelper.drawFrame(8, 0, panelY, screenWidth, panelHeight);
        String[] relationSuffixes = {"", TextTable.getText(2010, "di_\u9644\u52a0\u76df\u56fd", (String[][]) null),
                TextTable.getText(2011, "di_\u9644\u52a0\u654c\u56fd", (String[][]) null)};
        if (cityDisplayNames != null && cityCurrentPage >= 0 && cityDisplayNames.length > cityCurrentPage) {
            // Levels 1 and 2 add a suffix and colour to the caption; 0, 3 and unknown use the
            // first colour without a suffix.
            if (cityFlagLevels != null && selectedRelation > 0 && selectedRelation <= 2) {
                String info = "(" + cityDisplayNames[cityCurrentPage] + ")    "
                        + TextTable.getText(148, "di_\u57ce\u6c60", (String[][]) null)
                        + ": " + (int) cityCosts[cityCurrentPage] + relationSuffixes[selectedRelation];
                int textX = (screenWidth - Graphics.stringWidth(info)) / 2;
                returnHeight += 5;
                UiHelper.drawColoredText(info, textX, (panelHeight - returnHeight - FONT_HEIGHT) / 2 + panelY, 0,
                        relationColors[selectedRelation]);
            } else {
                String info = "(" + cityDisplayNames[cityCurrentPage] + ")    "
                        + TextTable.getText(148, "di_\u57ce\u6c60", (String[][]) null)
                        + ": " + (int) cityCosts[cityCurrentPage];
                int textX = (screenWidth - Graphics.stringWidth(info)) / 2;
                returnHeight += 5;
                UiHelper.drawColoredText(info, textX, (panelHeight - returnHeight - FONT_HEIGHT) / 2 + panelY, 0,
                        relationColors[0]);
            }
        }
        ButtonGroup.draw("forceMap", true);
        UiHelper.drawButton(8, ButtonGroup.getButtonX("forceMap", "forceMapswitch"),
                ButtonGroup.getButtonY("forceMap", "forceMapswitch"), 2548,
                ButtonGroup.getFocus("forceMap") == 0
                && InputState.getPointerX() <= ButtonGroup.getButtonX("forceMap", "forceMapswitch")
                        + UiHelper.getButtonWidth(8) + 20
                && InputState.getPointerX() >= ButtonGroup.getButtonX("forceMap", "forceMapswitch") ? 2 : 0);
    }

    /**
     * Asks for the force map's country list (message 4496, empty body).
     */
    public static void requestForceMap() {
        MessageSender.send((short) 4496, new byte[0]);
    }

    /**
     * Asks for the force map's points (message 4498), sending the screen size as two shorts.
     */
    public static void requestForceMapCity() {
        DataReader.beginWrite("reqForceMapCity");
        DataReader.writeShort("reqForceMapCity", (short) screenWidth);
        DataReader.writeShort("reqForceMapCity", (short) screenHeight);
        byte[] data = DataReader.toBytes("reqForceMapCity");
        DataReader.endWrite("reqForceMapCity");
        MessageSender.send((short) 4498, data);
    }

    /**
     * Runs the current sub page for one frame and returns 1 when it has finished, 2 when the
     * search opened a country page that should take over, and 0 otherwise. Each sub page number
     * maps to one page object's run method, and drawSubPage draws the same one.
     */
    public static int runSubPage() {
        int done = 1;
        if (subPage != 1 && subPage != 2) {
            if (subPage == 3) {
                if (UiHelper.confirmShowing && UiHelper.runConfirm() == 0) {
                    UiHelper.confirmShowing = false;
                    return done;
                }
            } else if (subPage != 4 && subPage != 5) {
                if (subPage == 8) {
                    if (UiHelper.confirmShowing) {
                        if (UiHelper.runConfirm() == 0) {
                            UiHelper.confirmShowing = false;
                            return done;
                        }
                    } else if (InfoPage.runInfo() == 0 && !UiHelper.confirmShowing) {
                        return done;
                    }
                } else if (subPage == 21) {
                    int searchResult = SearchPage.runSearch();
                    if (searchResult == 0) {
                        return done;
                    }
                    if (searchResult == 1) {
                        CountryPage.reset();
                        CountryPage.open(SearchPage.getResult());
                        HdScreen.reset();
                        return 2;
                    }
                } else if (subPage == 22) {
                    int selectResult = CountryPage.runCountrySelect();
                    if (selectResult == 0) {
                        popupState = 0;
                    } else if (selectResult == 1) {
                        popupState = 0;
                        int selectedIndex = CountryPage.getSelectedIndex();
                        long firstCountryId = CountryList.getCountryId(0);
                        selectCountry(-1, selectedIndex < CountryList.getCountries().length
                                ? CountryList.getCountryId(selectedIndex) : firstCountryId);
                    }
                } else if (subPage == 23) {
                    int popupResult = GameCommon.runPopup();
                    if (popupResult == 0) {
                        return done;
                    }
                    if (popupResult == 1) {
                        popupState = 0;
                        WorldView.refresh();
                        return done;
                    }
                } else if (subPage == 24) {
                    if (RankPage.run() == 0) {
                        return done;
                    }
                } else if (subPage == 25) {
                    if (CountryAffairsPage.runInfo() == 0) {
                        return done;
                    }
                } else if (subPage == 26) {
                    // Sub page 26 uses the dialog for duty types 4 and up, else the duty page.
                    if (Role.getCountryDutytype() >= 4 ? DialogManager.runDialog() == 0
                            : CountryAffairsPage.runDuty() == 0) {
                        return done;
                    }
                } else if (subPage == 27) {
                    EventPage.run();
                } else if (subPage == 28) {
                    if (BattleMenu.update() == 0) {
                        return done;
                    }
                } else if (subPage == 29) {
                    int overviewResult = CountryPage.runOverview();
                    if (overviewResult == 0 || overviewResult == 1) {
                        return done;
                    }
                } else if (subPage == 30) {
                    if (TaskPage.run() == 0 || TaskPage.state == TaskPage.finishState) {
                        return done;
                    }
                } else if (subPage == 31) {
                    int itemResult = HdItemPage.run();
                    if (itemResult >= 0) {
                        if (itemResult == 0) {
                            ItemRequest.send((int) HdItemState.selectedId, HdItemState.selectedData, 1, 1);
                        }
                        return done;
                    }
                } else if (subPage == 32) {
                    if (Recharge.run() == 0) {
                        return done;
                    }
                } else if (subPage == 33) {
                    int gridResult = HdGridPage.run();
                    if (gridResult == 4) {
                        return done;
                    }
                    if (gridResult == 0) {
                        // The grid cell's item is found by position: page 2 with 4 columns and
                        // cell 1 gives entry (2 - 1) * 4 + 1 = 5. A missing description is filled
                        // from the item script, and the tip dialog then runs as sub page 34.
                        int itemIndex = GameCommon.indexOf(ItemData.itemIds,
                                ItemData.itemIds[(HdGridPage.page - 1) * HdGridPage.columns + HdGridPage.cell]);
                        if (ItemData.itemDescriptions[itemIndex] == null) {
                            // No description request is in the tree: the text comes from the item script.
                            ItemData.itemDescriptions[itemIndex] = valneRen.data.ItemData2.getDescription(
                                    ItemData.itemIds[(HdGridPage.page - 1) * HdGridPage.columns + HdGridPage.cell]);
                            subPage = 34;
                            DialogManager.showTip(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42",
                                    (String[][]) null), (short) 8289, null, 0);
                        } else {
                            DialogManager.showTip(ItemData.itemDescriptions[itemIndex], (short) 8289, null, 0);
                            subPage = 34;
                        }
                    }
                } else if (subPage == 34 && DialogManager.runDialog() == 0) {
                    subPage = 33;
                }
            } else if (SearchPage.runList() == 0) {
                popupState = 0;
            }
        } else if (InfoPage.runDetail() == 0) {
            return done;
        }
        return 0;
    }

    /**
     * Draws the sub page that runSubPage runs, with the same numbering.
     */
    public static void drawSubPage() {
        if (subPage != 1 && subPage != 2) {
            if (subPage == 3) {
                UiHelper.drawConfirm();
            } else if (subPage != 4 && subPage != 5) {
                if (subPage == 8) {
                    if (UiHelper.confirmShowing) {
                        UiHelper.drawMessageBox(UiHelper.messageText, DialogManager.colors[0], 4, 0);
                    } else {
                        InfoPage.drawInfo();
                    }
                } else if (subPage == 21) {
                    SearchPage.drawSearch();
                } else if (subPage == 22) {
                    CountryPage.drawCountrySelect();
                } else if (subPage == 23) {
                    GameCommon.drawPopup();
                } else if (subPage == 24) {
                    RankPage.draw();
                } else if (subPage == 25) {
                    CountryAffairsPage.drawInfo();
                } else if (subPage == 26) {
                    if (Role.getCountryDutytype() >= 4) {
                        DialogManager.drawDialog();
                    } else {
                        CountryAffairsPage.drawDuty();
                    }
                } else if (subPage == 27) {
                    EventPage.draw();
                } else if (subPage == 28) {
                    BattleMenu.draw();
                } else if (subPage == 29) {
                    CountryPage.drawOverview();
                } else if (subPage == 30) {
                    TaskPage.draw();
                } else if (subPage == 31) {
                    HdItemPage.draw();
                } else if (subPage == 32) {
                    Recharge.draw();
                } else if (subPage == 33) {
                    DialogManager.drawBackground();
                    HdGridPage.draw();
                } else if (subPage == 34) {
                    DialogManager.drawDialog();
                }
            } else {
                SearchPage.drawList();
            }
        } else {
            InfoPage.drawDetail();
        }
    }

    /**
     * Merges a city page (cityUpdateData) into the world records. On first use it allocates
     * maxCities slots and points the map's names at them. Then it frees slots whose city lies in
     * none of the loaded map blocks, and parses each record into the slot that held the same id,
     * else into the first free slot. When selectCenterCity is set it also picks focusedCity.
     */
    public static void flushCities() {
        if (cityUpdateData != null) {
            cityUpdateLength = cityUpdateData.length;
            short[][] loadedBlocks = ImageDrawer.getLoadedBlocks(CityCoordPage.mapBlockKey);
            if (cityTiles == null) {
                cityIds = new long[maxCities];
                cityTiles = new short[maxCities][];
                forceCityFlags = new byte[maxCities][];
                cityNames = new String[maxCities];
                cityTypes = new byte[maxCities];
                forceCityLevels = new byte[maxCities];
                cityStates = new byte[maxCities];
                cityCamps = new byte[maxCities];
                cityOwners = new String[maxCities];
                cityOwnerRanks = new byte[maxCities];
                cityLeagueNames = new String[maxCities];
                cityCountryNames = new String[maxCities];
                cityTroops = new int[maxCities][];
                cityWalls = new short[maxCities][];
                cityResources = new int[maxCities][];
                cityOutputs = new int[maxCities][];
                citySelected = new boolean[maxCities];
                cityWarTypes = new short[maxCities];
                cityWarTimes = new long[maxCities];
                cityWarValues = new int[maxCities][];
                // The map draws and picks these cities under its own names for the same arrays.
                cityPositions = cityTiles;
                cityData = forceCityFlags;
                cityIconIndex = cityTypes;
                cityAreas = forceCityLevels;
                cityBonusPct = cityStates;
                cellFlags = cityCamps;
                cityDescs = cityOwners;
                cellTypes = cityOwnerRanks;
                cityIcons = cityLeagueNames;
                cityCodes = cityCountryNames;
                cityCoords = cityTroops;
                cityOffsets = cityWalls;
                cellRects = cityResources;
                bounds = cityOutputs;
                cityBuildings = cityWarTypes;
                cityScores = cityWarTimes;
                cityCenters = cityWarValues;
                cellVisible = new boolean[maxCities];
            }
            // drop cities that lie in none of the loaded map blocks
            for (int index = 0; index < cityTiles.length; index++) {
                short[] tile = cityTiles[index];
                if (tile != null) {
                    int block = 0;
                    while (true) {
                        int inBlock;
                        if (block < loadedBlocks.length) {
                            int blockX = loadedBlocks[block][1] * 320;
                            int blockY = loadedBlocks[block][0] * 320;
                            if (ScreenInfo.compareRects(tile[0] * 64, tile[1] * 64, 128, 64, blockX, blockY, 320,
                                    320) == 1) {
                                block++;
                                continue;
                            }
                            inBlock = 1;
                        } else {
                            inBlock = 0;
                        }
                        if (inBlock == 0) {
                            cityTiles[index] = null;
                            forceCityFlags[index] = null;
                            cityNames[index] = null;
                            cityOwners[index] = null;
                            cityLeagueNames[index] = null;
                            cityCountryNames[index] = null;
                            cityTroops[index] = null;
                            cityWalls[index] = null;
                            cityResources[index] = null;
                            cityOutputs[index] = null;
                            // Freed slots keep their id in cityIds; the tile set to null is what
                            // marks them free.
                            cityWarTypes[index] = -1;
                            cityWarTimes[index] = 0L;
                            cityWarValues[index] = null;
                        }
                        break;
                    }
                }
            }
            DataReader.beginRead(cityUpdateData, "flushCitys");
            short cityCount = DataReader.readShort("flushCitys");
            for (int index = 0; index < cityCount; index++) {
                short[] tile = new short[2];
                long cityId = DataReader.readLong("flushCitys");
                tile[0] = DataReader.readShort("flushCitys");
                tile[1] = DataReader.readShort("flushCitys");
                byte flagHeader = DataReader.readByte("flushCitys");
                // the top two bits hold the flag count, 0 stands for 4
                int flagCount = flagHeader >>> 6 & 3;
                if (flagCount == 0) {
                    flagCount = 4;
                }
                byte[] flags = new byte[flagCount];
                flags[0] = (byte) (flagHeader & 0x3f);
                for (int flag = 1; flag < flagCount; flag++) {
                    flags[flag] = (byte) (DataReader.readByte("flushCitys") & 0x3f);
                }
                String cityName = DataReader.readString("flushCitys");
                byte type = DataReader.readByte("flushCitys");
                byte level = DataReader.readByte("flushCitys");
                byte state = DataReader.readByte("flushCitys");
                byte camp = DataReader.readByte("flushCitys");
                String owner = DataReader.readString("flushCitys");
                // The owner's rank byte is present only when the owner name is not empty.
                byte ownerRank = !owner.equals("") ? DataReader.readByte("flushCitys") : (byte) 0;
                String leagueName = DataReader.readString("flushCitys");
                String countryName = DataReader.readString("flushCitys");
                int[] troops = {DataReader.readInt("flushCitys"), DataReader.readInt("flushCitys")};
                short[] walls = {DataReader.readShort("flushCitys"), DataReader.readShort("flushCitys")};
                int[] resources = {DataReader.readInt("flushCitys"), DataReader.readInt("flushCitys")};
                int[] outputs = {DataReader.readInt("flushCitys"), DataReader.readInt("flushCitys")};
                int[] warValues = {DataReader.readInt("flushCitys"), DataReader.readInt("flushCitys")};
                short warType = DataReader.readShort("flushCitys");
                long warTime = DataReader.readLong("flushCitys");
                int oldSlot = 0;
                // A record for an id already held frees that slot first, so the record lands in
                // the first free slot, which may be the same one.
                while (oldSlot < cityIds.length) {
                    if (cityIds[oldSlot] != cityId) {
                        oldSlot++;
                        continue;
                    }
                    cityTiles[oldSlot] = null;
                    forceCityFlags[oldSlot] = null;
                    cityNames[oldSlot] = null;
                    cityOwners[oldSlot] = null;
                    cityLeagueNames[oldSlot] = null;
                    cityCountryNames[oldSlot] = null;
                    cityTroops[oldSlot] = null;
                    cityWalls[oldSlot] = null;
                    cityResources[oldSlot] = null;
                    cityOutputs[oldSlot] = null;
                    cityWarTypes[oldSlot] = -1;
                    cityWarTimes[oldSlot] = 0L;
                    cityWarValues[oldSlot] = null;
                    break;
                }
                int freeSlot = 0;
                // With all maxCities slots holding cities the record is not stored.
                while (freeSlot < cityTiles.length) {
                    if (cityTiles[freeSlot] != null) {
                        freeSlot++;
                        continue;
                    }
                    cityIds[freeSlot] = cityId;
                    cityTiles[freeSlot] = tile;
                    forceCityFlags[freeSlot] = flags;
                    cityNames[freeSlot] = cityName;
                    cityTypes[freeSlot] = type;
                    forceCityLevels[freeSlot] = level;
                    cityStates[freeSlot] = state;
                    cityCamps[freeSlot] = camp;
                    cityOwners[freeSlot] = owner;
                    cityOwnerRanks[freeSlot] = ownerRank;
                    cityLeagueNames[freeSlot] = leagueName;
                    cityCountryNames[freeSlot] = countryName;
                    cityTroops[freeSlot] = troops;
                    cityWalls[freeSlot] = walls;
                    cityResources[freeSlot] = resources;
                    cityOutputs[freeSlot] = outputs;
                    cityWarValues[freeSlot] = warValues;
                    cityWarTypes[freeSlot] = warType;
                    cityWarTimes[freeSlot] = warTime;
                    break;
                }
            }
            DataReader.endRead("flushCitys");
            if (selectCenterCity) {
                focusedCity = null;
                for (int index = 0; index < cityTiles.length; index++) {
                    // A city whose cell sits exactly at the screen's centre wins; otherwise a
                    // fully visible city (relation 2) ends the search and a partly visible one (4)
                    // is kept while looking on.
                    if (cityTiles[index] != null
                            && cityTiles[index][0] * tileWidth - viewX == (screenWidth - tileWidth * 2) / 2
                            && cityTiles[index][1] * tileHeight - viewY == (screenHeight - tileHeight) / 2) {
                        focusedCity = cityTiles[index];
                        focusedCityIndex = index;
                        break;
                    }
                }
                if (focusedCity == null) {
                    for (int index = 0; index < cityTiles.length; index++) {
                        if (cityTiles[index] != null) {
                            int relation = ScreenInfo.compareRects(cityTiles[index][0] * tileWidth - viewX,
                                    cityTiles[index][1] * tileHeight - viewY, tileWidth * 2, tileHeight, 0, 0,
                                    screenWidth, screenHeight);
                            if (relation == 2 || relation == 4) {
                                focusedCity = cityTiles[index];
                                focusedCityIndex = index;
                                if (relation == 2) {
                                    break;
                                }
                            }
                        }
                    }
                }
                selectCenterCity = false;
                return;
            }
        }
    }

    /**
     * A city's fiefs (i 0) or their maximum (i 1) from its world record, the pair the city info
     * panel shows as the fiefs (setCityDetails' cityDefense, cityMaxDefense); 0 off the map.
     */
    public static int fiefValue(long id, int i) {
        int n = recordIndex(id);
        return n < 0 ? 0 : cityTroops[n][i];
    }

    /**
     * A city's garrison (i 0) or its maximum (i 1) from its world record, the pair the city info
     * panel shows as the garrison (setCityDetails' cityPrice, cityDurability); 0 off the map.
     */
    public static int garrisonValue(long id, int i) {
        int n = recordIndex(id);
        return n < 0 ? 0 : cityWalls[n][i];
    }

    /** The place of a city's world record on the map, -1 off the map. */
    static int recordIndex(long id) {
        for (int n = 0; cityTiles != null && n < cityTiles.length; n++) {
            if (cityTiles[n] != null && cityIds[n] == id) {
                return n;
            }
        }
        return -1;
    }

    /**
     * At most every 20 s, reports the cities within 100 px around the screen to the server
     * (message 4114): their count as a byte, then per city its id, owner, first troop value and
     * first wall value. With no records it sends a count of 0.
     */
    public static void reportFightingCities() {
        long now = Clock.currentTimeMillis();
        if (now - lastFightingRequest >= 20000L) {
            lastFightingRequest = now;
            boolean[] nearby = new boolean[cityTiles != null ? cityTiles.length : 0];
            int nearbyCount;
            if (cityTiles != null) {
                nearbyCount = 0;
                for (int index = 0; index < cityTiles.length; index++) {
                    if (cityTiles[index] != null) {
                        short[] tile = cityTiles[index];
                        if (ScreenInfo.compareRects(tile[0] * 64 - viewX, tile[1] * 64 - viewY, 128, 64, -100, -100,
                                ScreenInfo.getWidth() + 200, ScreenInfo.getHeight() + 200) != 1) {
                            nearby[index] = true;
                            nearbyCount++;
                        }
                    }
                }
            } else {
                nearbyCount = 0;
            }
            DataReader.beginWrite("reqFightingCity");
            DataReader.writeByte("reqFightingCity", (byte) nearbyCount);
            if (nearbyCount > 0) {
                for (int index = 0; index < cityTiles.length; index++) {
                    if (nearby[index]) {
                        DataReader.writeLong("reqFightingCity", cityIds[index]);
                        DataReader.writeString("reqFightingCity", cityOwners[index]);
                        DataReader.writeInt("reqFightingCity", cityTroops[index][0]);
                        DataReader.writeShort("reqFightingCity", cityWalls[index][0]);
                    }
                }
            }
            byte[] data = DataReader.toBytes("reqFightingCity");
            DataReader.endWrite("reqFightingCity");
            MessageSender.send((short) 4114, data);
        }
    }

    /**
     * Drops the world record arrays. flushCities finds cityTiles null on its next run, allocates
     * them again and re-points the map's names.
     */
    static void clearCityData() {
        cityIds = null;
        cityTiles = null;
        forceCityFlags = null;
        cityNames = null;
        cityTypes = null;
        forceCityLevels = null;
        cityStates = null;
        cityCamps = null;
        cityOwners = null;
        cityOwnerRanks = null;
        cityLeagueNames = null;
        cityCountryNames = null;
        cityTroops = null;
        cityWalls = null;
        cityResources = null;
        cityOutputs = null;
        cityWarTypes = null;
        cityWarTimes = null;
        cityWarValues = null;
    }

    static void closeDialog() {
        dialogType = -1;
    }

    /**
     * Polls the message box. A negative result is a released button: -100 becomes row 0, -99 row
     * 1. For dialog 5, row 0 releases images and data and goes back to page 4; for dialog 6, row 0
     * exits the app; any other row closes. A result of 200 closes dialog 0 or moves dialog 1 to
     * dialog 2.
     */
    static void runConfirmDialog() {
        int result = UiHelper.runMessageBox();
        if (result < 0) {
            result += 100;
            if (dialogType == 5) {
                // confirmed: release everything and go back to page 4
                if (result == 0) {
                    ImageDrawer.clearImages();
                    ImageDrawer.clearCache();
                    closeDialog();
                    Role.destroyAllData();
                    Clock.setPage(4);
                    GameCommon.resetAll();
                } else {
                    closeDialog();
                }
            } else if (dialogType == 6) {
                if (result == 0) {
                    ScreenInfo.exitApp();
                } else {
                    closeDialog();
                }
            } else {
                closeDialog();
            }
            InputState.clearKeys();
        } else if (result == 200) {
            if (dialogType == 0) {
                closeDialog();
            } else if (dialogType == 1) {
                showConfirmDialog(2);
            }
        }
    }

    /**
     * Dims the screen and draws the message of dialogType; dialog 0 and dialogs above 1 also get a
     * framed text box 75 px high, 25 px inside the box.
     */
    static void drawConfirmDialog() {
        Graphics.fillTranslucentRect(DialogManager.colors[2], 50, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        String text = dialogTexts[dialogType];
        int boxWidth = ImageDrawer.getImageWidth(8126, 0) + 30;
        int boxX = (short) ((ScreenInfo.getWidth() - boxWidth) / 2);
        int boxY = (short) (DialogManager.contentHeight - 135) / 2;
        UiHelper.drawMessageBox(text, DialogManager.colors[0], 0, 0);
        if (dialogType == 0 || dialogType > 1) {
            UiHelper.drawFrame(26, boxX + 10, boxY + 8, boxWidth - 20, 83);
            int textX = boxX + 25 + (boxWidth - 50 - Graphics.stringWidth(text)) / 2 + 5;
            int textY = boxY + 25;
            boxX += 25;
            boxY += 25;
            boxWidth -= 50;
            Graphics.drawStringInBox(text, textX, textY, boxX, boxY, boxWidth, 75);
        }
    }

	/**
	 * Places the online-bag animation (sprite 3772) and its tap rectangle near the top-left area;
	 * action 1 is shown while the bag's remaining time is 0, action 0 otherwise.
	 */
	static void initOnlineBag() {
		int topHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(1919, 0);
		scriptAPI.Renderer.ImageDrawer.getImageHeight(2099, 0);
		int top = topHeight + cityHpThreshold;
		int right = screenWidth - 100;
		int frameWidth = scriptAPI.Renderer.ImageDrawer.getImageWidth(1926, 0);
		int frameHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(1926, 0);
		int bagHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(3772, 0);
		mapCursorX = scriptAPI.Renderer.ImageDrawer.getImageWidth(3772, 0);
		mapCursorY = bagHeight;
		mapViewY = frameHeight + 27 + mapCursorY + 20;
		mapViewX = frameWidth + 56 + 12;
		mapTileIds = new short[] { (short) (mapViewX - 22 - mapCursorX / 2), (short) (mapViewY - mapCursorY / 2),
				(short) (mapCursorX - 12 + 6), (short) (mapCursorY - 6) };
		scriptAPI.Renderer.ImageDrawer.initAnimation("onlinebag", false);
		scriptAPI.Renderer.ImageDrawer.loadAnimation("onlinebag", 3772, mapTileIds[0] + mapCursorX / 2, mapTileIds[1] + mapCursorY / 2);
		if (AchieveTaskPanel.getOnlineBagTime() == 0L) {
			scriptAPI.Renderer.ImageDrawer.setAnimationAction("onlinebag", 1, -1);
		} else {
			scriptAPI.Renderer.ImageDrawer.setAnimationAction("onlinebag", 0, -1);
		}
	}

	/**
	 * Advances the bag animation and returns 1 (input consumed) when its rectangle was clicked,
	 * else -1.
	 */
	static int clickOnlineBag() {
		int result = 1;
		scriptAPI.Renderer.ImageDrawer.updateAnimation("onlinebag");
		if (AchieveTaskPanel.getOnlineBagTime() == 0L) {
			scriptAPI.Renderer.ImageDrawer.setAnimationAction("onlinebag", 1, -1);
		}
		if (scriptAPI.Renderer.InputState.isClickedIn(1, mapTileIds[0], mapTileIds[1], mapTileIds[2], mapTileIds[3])) {
			scriptAPI.Renderer.InputState.clearInput();
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * Draws the bag's remaining time above it as hh:mm:ss while time remains, then the animation.
	 * Example: 3725000 ms is 3725 s, which is 1 h, 2 min, 5 s, shown as 01:02:05.
	 */
	static void drawOnlineBagTime() {
		long remainingMillis = AchieveTaskPanel.getOnlineBagTime();
		if (remainingMillis > 0L) {
			long totalSeconds = remainingMillis / 1000L;
			int hours = (int) (totalSeconds / 3600L);
			int minutes = (int) (totalSeconds % 3600L) / 60;
			int seconds = (int) (totalSeconds % 3600L) % 60;
			int animOffsetY = scriptAPI.Renderer.ImageDrawer.getAnimationOffsetY("onlinebag");
			int digitHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(6836, 0);
			int x = mapTileIds[0] + (mapTileIds[2] - TipPanel.drawSymbol(16, 5, 0, 0) * 7) / 2;
			int y = animOffsetY + mapTileIds[1] - digitHeight - 5;
			// remaining time as hours, minutes and seconds with separators between them
			x += TipPanel.drawNumber(5, hours, 2, x, y, true);
			x += TipPanel.drawSymbol(16, 5, x, y);
			x += TipPanel.drawNumber(5, minutes, 2, x, y, true);
			x += TipPanel.drawSymbol(16, 5, x, y);
			x += TipPanel.drawNumber(5, seconds, 2, x, y, true);
		}
		scriptAPI.Renderer.ImageDrawer.drawAnimation("onlinebag", 0);
	}

	/**
	 * Places the title panel (sprite 3820) near the right edge below the minimap and the copyer
	 * icon. Channel 109 uses a different start height; in both cases the panel then moves a fifth
	 * of the way into the free space. Example: areaHeight 400, bannerY 150, panel 50 give 150 + 50
	 * - 10 = 190.
	 */
	static void layoutTitlePanel() {
		int defaultOffset = 50;
		int topHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(1919, 0);
		scriptAPI.Renderer.ImageDrawer.getImageHeight(2099, 0);
		if (cityPageOpen && screenWidth < 480) {
			cityHpThreshold = 18;
		} else {
			cityHpThreshold = 1;
		}
		int top = cityHpThreshold + topHeight;
		int right = screenWidth - 100;
		int panelHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(3820, 0);
		int panelWidth = scriptAPI.Renderer.ImageDrawer.getImageWidth(3820, 0);
		int bottom = top + 100 + scriptAPI.Renderer.ImageDrawer.getImageHeight(579, 0);
		int barHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(1919, 0);
		int areaHeight = GameDialogs.screenHeight - TipPanel.getBarHeight(22);
		int numberHeight = TipPanel.getNumberHeight(5);
		cityPageSize = 50;
		bannerWidth = panelWidth;
		bannerHeight = panelHeight;
		if (PlatformInfo.getChannelId().equals("109")) {
			bannerY = (baseY == 0 ? 50 : barHeight + (cityHpThreshold + barHeight) + 3) + cityPageSize + numberHeight - 6;
		} else {
			int offset = baseY != 0 ? barHeight + (cityHpThreshold + barHeight) + 3 : defaultOffset;
			bannerY = cityPageSize + offset + numberHeight + scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerTopId, 0) + scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerBottomId, 0);
		}
		bannerY += (areaHeight - bannerY) / 5 - panelHeight / 5;
		bannerX = screenWidth - panelWidth - 15;
		mapTileSlots = new short[] { (short) (bannerX + 5), (short) bannerY, (short) bannerWidth, (short) bannerHeight };
		scriptAPI.Renderer.ImageDrawer.initAnimation(pendingSound, false);
		scriptAPI.Renderer.ImageDrawer.loadAnimation(pendingSound, 3820, bannerX + 5 + panelWidth / 2, bannerY + panelHeight / 2);
		scriptAPI.Renderer.ImageDrawer.setAnimationAction(pendingSound, 0, 0);
	}

	/**
	 * Advances the title panel animation, restarting action 0 when it reports state 1, and returns
	 * 1 (input consumed) when its rectangle was clicked, else -1.
	 */
	static int showTitlePanel() {
		int result = 1;
		scriptAPI.Renderer.ImageDrawer.updateAnimation(pendingSound);
		if (scriptAPI.Renderer.ImageDrawer.getAnimationState(pendingSound) == 1) {
			scriptAPI.Renderer.ImageDrawer.setAnimationAction(pendingSound, 0, 0);
		}
		if (scriptAPI.Renderer.InputState.isClickedIn(1, mapTileSlots[0], mapTileSlots[1], mapTileSlots[2], mapTileSlots[3])) {
			scriptAPI.Renderer.InputState.clearInput();
		} else {
			result = -1;
		}
		return result;
	}

	static void drawTitlePanelHint() {
		scriptAPI.Renderer.ImageDrawer.drawAnimation(pendingSound, 0);
		if (AppState.getInputMode() == 0 && PlatformInfo.getPlatformName().equals("j2me")) {
			TipPanel.drawSymbol(9, 9, mapTileSlots[0] + 5,
					mapTileSlots[1] + scriptAPI.Renderer.ImageDrawer.getImageHeight(3820, 0) - 12);
		}
	}

	/**
	 * A press on the music icon flips setting 2 and saves settings. 0 stops the music, sets volume
	 * 100 and plays map1.mp3 looped; 1 only stops it. It is inactive in input mode 0 and on j2me.
	 */
	static void toggleMusic() {
		if (AppState.getInputMode() != 0 && !PlatformInfo.getPlatformName().equals("j2me")) {
			int iconWidth = scriptAPI.Renderer.ImageDrawer.getImageWidth(bagSprites[0], 0);
			int iconHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(bagSprites[0], 0);
			if (scriptAPI.Renderer.InputState.isPressedIn(1, screenWidth - iconWidth - 5, screenHeight - buttonSizes[3] - 10 - iconHeight, iconWidth, iconHeight)) {
				scriptAPI.Renderer.InputState.clearInput();
				int musicSetting = CacheStore.getSetting(2);
				if (musicSetting == 0) {
					musicSetting = 1;
				} else {
					musicSetting = 0;
				}
				CacheStore.setSetting(2, musicSetting);
				if (musicSetting == 0) {
					MessageBox.stopMusic();
					MessageBox.setVolume(0, 100);
					MessageBox.playMusic(0, 1, "map1.mp3", -1);
				} else {
					MessageBox.stopMusic();
				}
				CacheStore.saveSettings();
			}
		}
	}

	/**
	 * Draws the music icon for the current setting above the bottom-right corner button; hidden in
	 * input mode 0, on j2me and on screens 350 px high or less.
	 */
	static void drawMusicIcon() {
		if (AppState.getInputMode() != 0 && !PlatformInfo.getPlatformName().equals("j2me") && GameDialogs.screenHeight > 350) {
			int iconWidth = scriptAPI.Renderer.ImageDrawer.getImageWidth(bagSprites[0], 0);
			int iconHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(bagSprites[0], 0);
			int x = screenWidth - iconWidth - 5;
			int y = screenHeight - buttonSizes[3] - 10 - iconHeight;
			int musicSetting = CacheStore.getSetting(2);
			scriptAPI.Renderer.ImageDrawer.drawImage(bagSprites[musicSetting], x, y, 0);
		}
	}

	/**
	 * Sets the copyer icon rectangle at the right edge below the minimap; channel 109 moves it off
	 * screen. GameState.updateCopyer runs afterwards.
	 */
	static void layoutCopyer() {
		int barHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(1919, 0);
		int secondBarHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(1919, 0);
		int y = (baseY == 0 ? 50 : barHeight + cityHpThreshold + secondBarHeight + 10) + cityPageSize + 3;
		int width = scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerTopId, 0);
		int x = GameDialogs.screenWidth - width;
		int height = scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerTopId, 0) + scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerBottomId, 0);
		if (PlatformInfo.getChannelId().equals("109")) {
			x = -1 - width * 5;
			y = -1;
		}
		bannerIds = new short[] { (short) x, (short) y, (short) width, (short) height };
		GameState.updateCopyer();
	}

	/**
	 * Refreshes the icon from GroupPanel's copyer icon and returns 1 while the rectangle is
	 * pressed, else -1; the press is not consumed.
	 */
	static int showCopyer() {
		int result = 1;
		if (GroupPanel.getCopyerIcon() > 0 && bannerTopId != GroupPanel.getCopyerIcon()) {
			bannerTopId = TipPanel.getIconId(GroupPanel.getCopyerIcon(), 0);
		}
		if (scriptAPI.Renderer.InputState.isPressedIn(1, bannerIds[0], bannerIds[1], bannerIds[2], bannerIds[3])) {
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * Draws the copyer icon. When copying is active in state 0 it draws the running animation;
	 * otherwise it draws the progress bar filled to GroupPanel's percentage and the number with a
	 * percent glyph. For example, 40% of a 60 px bar shows 24 px.
	 */
	static void drawCopyer() {
		scriptAPI.Renderer.ImageDrawer.drawImage(bannerTopId, bannerIds[0], bannerIds[1], 0);
		int topHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerTopId, 0);
		scriptAPI.Renderer.Graphics.setColor(0);
		scriptAPI.Renderer.Graphics.fillRect(bannerIds[0], bannerIds[1], bannerIds[2], topHeight);
		if (GroupPanel.getCopyerState() != -1) {
			if (GameState.isCopyerActive() && GroupPanel.getCopyerState() == 0) {
				if (scriptAPI.Renderer.ImageDrawer.loadAnimation("copyer_SPR", 7153, bannerIds[0] + bannerIds[2] / 2 + 10, bannerIds[1] + bannerIds[3] - 5) == 0) {
					scriptAPI.Renderer.ImageDrawer.setAnimationAction("copyer_SPR", 0, -1);
				}
				scriptAPI.Renderer.ImageDrawer.updateAnimation("copyer_SPR");
				scriptAPI.Renderer.ImageDrawer.drawAnimation("copyer_SPR", 0);
				scriptAPI.Renderer.ImageDrawer.drawImage(bannerBottomId, bannerIds[0] + (bannerIds[2] - scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerBottomId, 0)) / 2, bannerIds[1] + topHeight, 0);
			} else {
				scriptAPI.Renderer.ImageDrawer.drawImage(bannerRightId, bannerIds[0] + (bannerIds[2] - scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerRightId, 0)) / 2 - 1, bannerIds[1] + topHeight, 0);
				int[] clip = scriptAPI.Renderer.Graphics.getClip();
				// clip the progress image to the current percentage
				scriptAPI.Renderer.Graphics.setClip(bannerIds[0], clip[1], GroupPanel.getPageFlag() * bannerIds[2] / 100, clip[3]);
				scriptAPI.Renderer.ImageDrawer.drawImage(bannerCenterId, bannerIds[0] + (bannerIds[2] - scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerCenterId, 0)) / 2 - 1, bannerIds[1] + topHeight, 0);
				scriptAPI.Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
				int numberX = bannerIds[0] + (bannerIds[2] - scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerRightId, 0)) / 2 - 1
						+ (bannerIds[2] - scriptAPI.Renderer.ImageDrawer.getImageWidth(1670, 0) * 3 / 16) / 2 + 8;
				TipPanel.drawSymbol(10, 5, TipPanel.drawNumber(5, GroupPanel.getPageFlag(), -1, numberX, bannerIds[1] + topHeight, true) + numberX, bannerIds[1] + topHeight);
			}
		}
	}

	/**
	 * Rows of column 3: 0 to 3 load the first fief into the study panel; row 0 opens the general
	 * manager, rows 1 to 3 page 12 on tabs 3 to 5. Row 4 opens the army page 32 and closes the
	 * menu; row 5 opens battle page 24 on menu 1.
	 */
	static void handleSelectedMenu() {
		byte selected = cityLayerFlags[cityMenuIndex];
		if (selected == 0 || selected == 1 || selected == 2 || selected == 3) {
			StudyPanel.resetState2();
			StudyPanel.setFief(valneRen.data.ScriptPageCache.getEntryId(0));
			if (selected == 0) {
				valneRen.gameHD.GeneralManagerPage.openPanel();
			} else {
				valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
				valneRen.Clock.setPage(12);
				if (selected == 1) {
					StudyPanel.setTab(3);
				} else if (selected == 2) {
					StudyPanel.setTab(4);
				} else if (selected == 3) {
					StudyPanel.setTab(5);
				}
			}
		} else if (selected == 4) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(32);
			ArmyMenuScreen.enter();
			cityMenuIndex = -1;
		} else {
			if (selected == 5) {
				valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
				valneRen.Clock.setPage(24);
				BattleScreen.reset();
				BattleScreen.selectMenu(1);
			}
		}
	}

	/**
	 * Opens column 7 four rows down, widened to the measured title text plus 6 px when that is
	 * wider than a column.
	 */
	static void openMarketMenu() {
		int titleWidth = scriptAPI.Renderer.Graphics.getStringWidth(valneRen.data.TextTable.getText(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", (String[][]) null));
		cityMenuIndex = 7;
		cityLayerFlags[7] = 0;
		pageRects[7] = new short[] { (short) (pageRects[0][0] + pageRects[0][2] + 3), (short) (pageRects[0][1] + cityTitleOffset * 4), cityTitleWidth < titleWidth ? (short) (titleWidth + 6) : cityTitleWidth, (short) (cityTitleOffset * cityMenuTitles[7].length) };
		drawPanel2(7);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int row = 0; row < cityLayerCodes[cityMenuIndex].length; row++) {
			cityLayerCodes[cityMenuIndex][row] = (byte) 1;
		}
		cityLayerMarks[7] = new byte[] { 0, (byte) 7 };
		scriptAPI.Renderer.InputState.clearInput();
	}

	/**
	 * Rows 0 and 1 of column 7 open the market page 26 on that tab; the other rows do nothing.
	 */
	static void openWorldMapMenu() {
		byte selected = cityLayerFlags[cityMenuIndex];
		if (selected == 0 || selected == 1) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(26);
			MarketScene.enter();
			MarketScene.showMarket(selected);
		}
	}

	/**
	 * Opens column 8 five rows down, widened to fit its measured title.
	 */
	static void openBattleMenu() {
		int titleWidth = scriptAPI.Renderer.Graphics.getStringWidth(valneRen.data.TextTable.getText(2001, "di_\u6807\u9898\u6218\u573a\u83dc\u5355", (String[][]) null));
		cityMenuIndex = 8;
		cityLayerFlags[8] = 0;
		pageRects[8] = new short[] { (short) (pageRects[0][0] + pageRects[0][2] + 3), (short) (pageRects[0][1] + cityTitleOffset * 5),	cityTitleWidth < titleWidth ? (short) (titleWidth + 6) : (short) cityTitleWidth,	(short) (cityTitleOffset * cityMenuTitles[8].length) };
		drawPanel2(8);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int row = 0; row < cityLayerCodes[cityMenuIndex].length; row++) {
			cityLayerCodes[cityMenuIndex][row] = (byte) 1;
		}
		cityLayerMarks[8] = new byte[] { 0, (byte) 8 };
		scriptAPI.Renderer.InputState.clearInput();
	}

	/**
	 * Rows 0 to 2 of column 8 start battle type 0, 1 or 2 on page 60.
	 */
	static void handleBattleMenu() {
		byte selected = cityLayerFlags[cityMenuIndex];
		if (selected == 0) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(60);
			BattleMenu.startBattle(0, 0);
		} else if (selected == 1) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(60);
			BattleMenu.startBattle(1, 0);
		} else if (selected == 2) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(60);
			BattleMenu.startBattle(2, 0);
		}
	}

	/**
	 * Builds column 9 six rows down; openCurrentPage does not call it.
	 */
	static void openGameRankMenu() {
		cityMenuIndex = 9;
		cityLayerFlags[9] = 0;
		pageRects[9] = new short[] { (short) (pageRects[0][0] + pageRects[0][2] + 3), (short) (pageRects[0][1] + cityTitleOffset * 6), cityTitleWidth,	(short) (cityTitleOffset * cityMenuTitles[9].length) };
		drawPanel2(9);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int row = 0; row < cityLayerCodes[cityMenuIndex].length; row++) {
			cityLayerCodes[cityMenuIndex][row] = (byte) 1;
		}
		cityLayerMarks[9] = new byte[] { 0, (byte) 9 };
		scriptAPI.Renderer.InputState.clearInput();
	}

	static void resetPageCallback() {
	}

	/**
	 * Opens column 10 six rows down, all rows leaves.
	 */
	static void openCustomerServiceMenu() {
		cityMenuIndex = 10;
		cityLayerFlags[10] = 0;
		pageRects[10] = new short[] { (short) (pageRects[0][0] + pageRects[0][2] + 3), (short) (pageRects[0][1] + cityTitleOffset * 6), cityTitleWidth,	(short) (cityTitleOffset * cityMenuTitles[10].length) };
		drawPanel2(10);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int row = 0; row < cityLayerCodes[cityMenuIndex].length; row++) {
			cityLayerCodes[cityMenuIndex][row] = (byte) 1;
		}
		cityLayerMarks[10] = new byte[] { 0, (byte) 10 };
		scriptAPI.Renderer.InputState.clearInput();
	}

	/**
	 * Rows of column 10 other than 4 open the country page 8; rows 1 to 3 open country tab row +
	 * 1, so row 2 opens tab 3.
	 */
	static void handleRankMenu() {
		int selected = cityLayerFlags[cityMenuIndex];
		if (selected != 4) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(8);
			CountryPage.initCountryPage();
			if (selected != 0) {
				selected++;
				CountryPage.openCountry(selected);
			}
		}
	}

	/**
	 * Opens column 11 five rows down, all rows leaves.
	 */
	static void openSettingsMenu() {
		cityMenuIndex = 11;
		cityLayerFlags[11] = 0;
		pageRects[11] = new short[] { (short) (pageRects[0][0] + pageRects[0][2] + 3),	(short) (pageRects[0][1] + cityTitleOffset * 5), cityTitleWidth, (short) (cityTitleOffset * cityMenuTitles[11].length) };
		drawPanel2(11);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int row = 0; row < cityLayerCodes[cityMenuIndex].length; row++) {
			cityLayerCodes[cityMenuIndex][row] = (byte) 1;
		}
		cityLayerMarks[11] = new byte[] { 0, (byte) 11 };
		scriptAPI.Renderer.InputState.clearInput();
	}

	/**
	 * Row 4 of column 11 opens chat and returns -1 so updateInput closes the menu. Other rows open
	 * page 20 on menu 0, 2, 3 or 4 (rows 0 to 3: row plus one, except row 0).
	 */
	static int handleRoleMenu() {
		int result = 0;
		byte selected = cityLayerFlags[cityMenuIndex];
		if (selected == 4) {
			ChatPanel.openPanel(0);
			cityMenuIndex = -1;
			scriptAPI.Renderer.InputState.clearInput();
			result = -1;
		} else {
			int menu = (selected == 0 ? 0 : 1) + selected;
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(20);
			ClanCityPage.initPanels();
			ClanCityPage.showMenu(menu);
		}
		return result;
	}

	/**
	 * Opens column 12 six rows down, all rows leaves.
	 */
	static void openMmHelpMenu() {
		cityMenuIndex = 12;
		cityLayerFlags[12] = 0;
		pageRects[12] = new short[] { (short) (pageRects[0][0] + pageRects[0][2] + 3),	(short) (pageRects[0][1] + cityTitleOffset * 6), cityTitleWidth, (short) (cityTitleOffset * cityMenuTitles[12].length) };
		drawPanel2(12);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int row = 0; row < cityLayerCodes[cityMenuIndex].length; row++) {
			cityLayerCodes[cityMenuIndex][row] = (byte) 1;
		}
		cityLayerMarks[12] = new byte[] { 0, (byte) 12 };
		scriptAPI.Renderer.InputState.clearInput();
	}

	/**
	 * Opens the task panel page 22 on the tab of the selected row.
	 */
	static void handleHelpPage() {
		byte selected = cityLayerFlags[cityMenuIndex];
		valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
		valneRen.Clock.setPage(22);
		AchieveTaskPanel.enterTaskPanel();
		AchieveTaskPanel.selectMenuTab((int) selected);
	}

	/**
	 * Opens the system column 13. Platform type 3 replaces its titles with the first six and
	 * starts it 4 rows down; other platforms keep all eight and start it 2 rows down.
	 */
	static void openMainMenu() {
		int rowOffset;
		if (scriptAPI.Renderer.AppState.getPlatformType() == 3) {
			rowOffset = 4;
			cityMenuTitles[13] = new String[] { valneRen.data.TextTable.getText(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", (String[][]) null),
					valneRen.data.TextTable.getText(1954, "di_\u6807\u9898\u6e38\u620f\u6392\u884c", (String[][]) null),
					valneRen.data.TextTable.getText(1947, "di_\u6807\u9898\u6e38\u620f\u8bbe\u7f6e", (String[][]) null),
					valneRen.data.TextTable.getText(1950, "di_\u6807\u9898\u5ba2\u6237\u670d\u52a1", (String[][]) null),
					valneRen.data.TextTable.getText(1951, "di_\u6807\u9898MM\u5e2e\u52a9", (String[][]) null),
					valneRen.data.TextTable.getText(1952, "di_\u6807\u9898\u89d2\u8272\u7ba1\u7406", (String[][]) null) };
		} else {
			rowOffset = 2;
		}
		int titleWidth = scriptAPI.Renderer.Graphics.getStringWidth(valneRen.data.TextTable.getText(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", (String[][]) null));
		cityMenuIndex = 13;
		cityLayerFlags[13] = 0;
		pageRects[13] = new short[] { (short) (pageRects[0][0] + pageRects[0][2] + 3), (short) (pageRects[0][1] + cityTitleOffset * rowOffset), cityTitleWidth < titleWidth ? (short) (titleWidth + 6) : cityTitleWidth, (short) (cityTitleOffset * cityMenuTitles[13].length) };
		drawPanel2(13);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int row = 0; row < cityLayerCodes[cityMenuIndex].length; row++) {
			cityLayerCodes[cityMenuIndex][row] = (byte) 1;
		}
		cityLayerMarks[13] = new byte[] { 0, (byte) 13 };
		scriptAPI.Renderer.InputState.clearInput();
	}

	/**
	 * Rows of the system column; every path returns -2 so updateInput keeps running. Row 0 closes
	 * the menu and returns to page 6 if elsewhere; row 2 opens sub page 23 through cityFlag; row 7
	 * opens the exit prompt handled by handleExitChoice.
	 */
	static int handleMainMenuAction() {
		byte selected = cityLayerFlags[cityMenuIndex];
		if (selected == 0) {
			cityMenuIndex = -1;
			actionDelay = 0;
			if (valneRen.Clock.getPage() != 6) {
				scriptAPI.Renderer.ImageDrawer.releaseAnimations();
				scriptAPI.Renderer.ImageDrawer.releaseImages();
				valneRen.Clock.setPage(6);
				saveAndExit();
			}
		} else if (selected == 1) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(34);
			TopListScreen.open();
			cityMenuIndex = -1;
			actionDelay = 0;
		} else if (selected == 2) {
			cityFlag = true;
			AccountBindScreen.resetDisplayState();
			setPageIndex(23);
			cityMenuIndex = -1;
			scriptAPI.Renderer.InputState.clearInput();
		} else if (selected == 3) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(24);
			BattleScreen.reset();
			BattleScreen.selectMenu(2);
			BattleScreen.requestState(2);
			BattleScreen.setAuthorTag(valneRen.data.TextTable.getText(1664, "di_\u5ba2\u670d", (String[][]) null));
		} else if (selected == 4) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(62);
			MenuFlow.start();
			cityMenuIndex = -1;
			actionDelay = 0;
		} else if (selected == 5) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(-3);
			HelpScreen.open();
		} else if (selected == 6) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(62);
			MenuFlow.checkUpdate();
			cityMenuIndex = -1;
			actionDelay = 0;
		} else if (selected == 7) {
			showConfirm(2);
		}
		return -2;
	}

	/**
	 * Switches the page to mode 3 and builds the coordinate panel inside the dialog frame, one
	 * line below its title.
	 */
	public static void initBounds() {
		actionDelay = 3;
		areaRight = GameDialogs.panelRect[2] - 10;
		areaBottom = GameDialogs.panelRect[5] - GameDialogs.lineHeight - 10;
		areaLeft = GameDialogs.panelRect[0] + 5;
		areaTop = GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5;
		buildCoordPanel();
	}


    /* 构建坐标输入面板。 */
    static void buildCoordPanel() {
        valneRen.game.comUI.TabControl.removeTab(pointSetLabel);
        if (valneRen.game.comUI.TabControl.addTab(pointSetLabel, new short[]{GameDialogs.panelRect[0],
                GameDialogs.panelRect[4], GameDialogs.panelRect[2], GameDialogs.panelRect[5]})) {
            valneRen.game.comUI.TabControl.addItemWithOptions(pointSetLabel, new short[]{2261, 2260},
                    valneRen.data.TextTable.getText(2002, "di_标题自有城池", (String[][]) null), false, (byte) 44);
            valneRen.game.comUI.TabControl.addItemWithOptions(pointSetLabel, new short[]{2249, 2248},
                    valneRen.data.TextTable.getText(2003, "di_标题选择坐标", (String[][]) null), false, (byte) 44);
            valneRen.game.comUI.TabControl.addItemWithOptions(pointSetLabel, new short[]{2189, 2188},
                    valneRen.data.TextTable.getText(2168, "di_收藏城池", (String[][]) null), false, (byte) 44);
        }
        valneRen.game.comUI.TabControl.selectItem(pointSetLabel, 0);
        int listIndex = areaTop;
        int offset = valneRen.game.comUI.ItemList.getSelectedIndex(cityListId);
        if (offset < 0) {
            offset = 0;
        }
        valneRen.game.comUI.ItemList.removeList(cityListId);
        valneRen.game.comUI.ItemList.addList(cityListId, new short[]{(short) (areaLeft + 5), (short) (areaTop + 5),
                (short) (areaRight - 30), (short) (areaBottom - 10)});
        cityRecordStamps = valneRen.data.CityData.getCityRecords();
        for (int i = 0; i < cityRecordStamps.length; i++) {
            valneRen.game.comUI.ItemList.addItem(cityListId, cityOwnRows);
        }
        valneRen.game.comUI.ItemList.setSelectedIndex(cityListId, offset);
        int itemHeight = DrawUtil.getStyleHeight(8);
        int fieldSpacing = DrawUtil.getStyleWidth(8);
        cityRecordSlots = new int[4];
        cityRecordSlots[0] = areaLeft + 5;
        cityRecordSlots[1] = areaTop + 5;
        cityRecordSlots[2] = areaRight - 10;
        cityRecordSlots[3] = areaBottom - 10;
        // The two input rows split the frame's height into three equal gaps.
        int padY = (cityRecordSlots[3] - itemHeight * 2) / 3;
        int startY = cityRecordSlots[1] + padY;
        valneRen.game.comUI.MenuGroup.removeGroup(cityCoorSetKeyField, true);
        valneRen.game.comUI.MenuGroup.addGroup(cityCoorSetKeyField);
        int edge = cityRecordSlots[2] - 30 - fieldSpacing;
        int left = cityRecordSlots[0] + 10;
        valneRen.game.comUI.CommandBuffer.addCommand("name_coorCmdname", edge, itemHeight);
        valneRen.game.comUI.MenuGroup.addRollItem(cityCoorSetKeyField, "name_coorCmdname", left, startY);
        String sureKey = new StringBuilder().append("name_coorCmdname").append("sure").toString();
        valneRen.game.comUI.CommandBuffer.addCommandEx(sureKey, 8, 2570, 2570, valneRen.data.TextTable.getText(2004,
                "di_按钮确定", (String[][]) null), fieldSpacing);
        valneRen.game.comUI.MenuGroup.addRollItem(cityCoorSetKeyField, sureKey,
                cityRecordSlots[0] + cityRecordSlots[2] - 10 - fieldSpacing, startY);
        startY += padY + itemHeight;
        int halfWidth = scriptAPI.Renderer.Graphics.stringWidth("X:");
        int innerPad = (edge - halfWidth * 2 - 10 - fieldSpacing) / 4;
        int itemWidth = scriptAPI.Renderer.Graphics.stringWidth("888888888888");
        valneRen.game.comUI.CommandBuffer.addCommand("name_coorCmdx", itemWidth, itemHeight);
        valneRen.game.comUI.MenuGroup.addRollItem(cityCoorSetKeyField, "name_coorCmdx", left + halfWidth + 5, startY);
        valneRen.game.comUI.CommandBuffer.addCommand("name_coorCmdy", itemWidth, itemHeight);
        valneRen.game.comUI.MenuGroup.addRollItem(cityCoorSetKeyField, "name_coorCmdy",
                halfWidth + (cityRecordSlots[0] + (cityRecordSlots[2] - fieldSpacing - 5) / 2 + 5) + 5, startY);
        valneRen.game.comUI.CommandBuffer.addCommandEx("name_coorCmdxySure", 8, 2570, 2570, valneRen.data.TextTable.getText(2004, "di_按钮确定", (String[][]) null), fieldSpacing);
        valneRen.game.comUI.MenuGroup.addRollItem(cityCoorSetKeyField, "name_coorCmdxySure", cityRecordSlots[0] + cityRecordSlots[2] - fieldSpacing - 10, startY);
        short left2 = GameDialogs.panelRect[0];
        int bottom = GameDialogs.bottomY;
        valneRen.game.comUI.CommandBuffer.addCommandEx("name_coorCmdforce", 41, 3616, 3616, "", DrawUtil.getStyleWidth(41));
        valneRen.game.comUI.MenuGroup.addRollItem(cityCoorSetKeyField, "name_coorCmdforce", left2, bottom);
        int edge2 = GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - DrawUtil.getStyleWidth(40);
        valneRen.game.comUI.CommandBuffer.addCommandEx("name_coorCmdreturn", 40, 2547, 2547, valneRen.data.TextTable.getText(167, "di_按钮返回", (String[][]) null), DrawUtil.getStyleWidth(40));
        valneRen.game.comUI.MenuGroup.addRollItem(cityCoorSetKeyField, "name_coorCmdreturn", edge2, bottom);
        cityNodeCount = 0;
        cityNames2 = null;
        cityLevels = null;
        cityFlags = null;
        cityDetailCount = 0;
    }

    /* 按城池名数据重建收藏列表。 */
    static void refreshCommandList() {
        cityNodeCount = 2;
        int mode = valneRen.game.comUI.ItemList.getSelectedIndex(cityCollectKeyField);
        if (mode < 0) {
            mode = 0;
        }
        valneRen.game.comUI.ItemList.removeList(cityCollectKeyField);
        valneRen.game.comUI.ItemList.addList(cityCollectKeyField, new short[]{(short) (areaLeft + 5), (short) (areaTop + 5), (short) (areaRight - 30), (short) (areaBottom - 10)});
        for (int i = 0; i < cityNames2.length; i++) {
            valneRen.game.comUI.ItemList.addItem(cityCollectKeyField, cityOwnRows);
        }
        valneRen.game.comUI.ItemList.setSelectedIndex(cityCollectKeyField, mode);
    }

    /* 处理输入事件。 */
    static void handleInput() {
        int i = 0;
        if (GameDialogs.handleNav() == 0) {
            valneRen.Clock.navigateBack();
        }
        String filter = scriptAPI.Renderer.InputState.getInput(cityCoorKeyField + "0");
        String id = scriptAPI.Renderer.InputState.getInput(cityCoorKeyField + "1");
        // Only numeric input is kept, cut to 9 characters: "1234567890123" becomes "123456789".
        if (!filter.equals("") && scriptAPI.Renderer.ScreenInfo.isNumber(filter)) {
            String remaining;
            if (filter.length() > 0x00000009) {
                remaining = filter.substring(0, 9);
            } else {
                remaining = filter;
            }
            cityCoords2[0] = remaining;
        }
        if (!id.equals("") && scriptAPI.Renderer.ScreenInfo.isNumber(id)) {
            String remaining;
            if (id.length() > 0x00000009) {
                remaining = id.substring(0, 9);
            } else {
                remaining = id;
            }
            cityCoords2[1] = remaining;
        }
        String num2 = scriptAPI.Renderer.InputState.getInput(cityNameKey);
        if (!num2.equals("")) {
            cityEmpty = num2;
        }
        // On platform 3 the focused field of tab 1 has its native input opened every frame.
        if (scriptAPI.Renderer.AppState.getPlatform() == 3) {
            cityCoords2[0] = scriptAPI.Renderer.InputState.getInputOrDefault(cityCoorKeyField + "0", cityCoords2[0]);
            cityCoords2[1] = scriptAPI.Renderer.InputState.getInputOrDefault(cityCoorKeyField + "1", cityCoords2[1]);
            cityEmpty = scriptAPI.Renderer.InputState.getInputOrDefault(cityNameKey, cityEmpty);
            if (cityDetailIndex == 1) {
                if (cityCoorIndex == 0) {
                    scriptAPI.Renderer.InputState.openInput(1, cityNameKey, valneRen.data.TextTable.getText(2005, "di_标题输城名", (String[][]) null), cityEmpty, 0, 1, 10, 0, false);
                } else if (cityCoorIndex == 2) {
                    scriptAPI.Renderer.InputState.openInput(1, cityCoorKeyField + "0", valneRen.data.TextTable.getText(2006, "re_标题输城标", new String[][]{{"x/y", "X"}}), new StringBuilder().append("").append(cityCoords2[0]).toString(), 0, 0, 4, 1, false);
                } else if (cityCoorIndex == 3) {
                    scriptAPI.Renderer.InputState.openInput(1, cityCoorKeyField + "1", valneRen.data.TextTable.getText(2006, "re_标题输城标", new String[][]{{"x/y", "Y"}}), new StringBuilder().append("").append(cityCoords2[1]).toString(), 0, 0, 4, 1, false);
                }
            }
        }
        int prev = cityDetailIndex;
        valneRen.game.comUI.TabControl.handleInput(pointSetLabel, 3);
        cityDetailIndex = valneRen.game.comUI.TabControl.getSelectedIndex(pointSetLabel);
        if (scriptAPI.Renderer.InputState.isKeyPressed(262144)) {
            actionDelay = 0;
            scriptAPI.Renderer.InputState.clearKeys();
        } else {
            // A tab change only updates focus this frame; the first change to favourites sends the
            // list request once.
            if (prev != cityDetailIndex) {
                if (cityDetailIndex == 2) {
                    if (cityNodeCount != 2) {
                        cityDetailCount = 1;
                        if (cityNodeCount == 0) {
                            cityNodeCount = 1;
                            valneRen.game.Army.setRequestType(4);
                            valneRen.game.Army.sendRequest();
                        }
                    }
                    cityDetailCount = 1;
                } else {
                    cityDetailCount = 0;
                }
                return;
            }
            if ((cityDetailIndex != 0) && (cityDetailIndex != 2)) {
                if (cityDetailIndex == 1) {
                    if (scriptAPI.Renderer.InputState.isKeyPressed(131072)) {
                        enterMap(valneRen.data.GameData.getCurrentId());
                        actionDelay = 6;
                        scriptAPI.Renderer.InputState.clearKeys();
                    }
                    String label = valneRen.game.comUI.MenuGroup.handleInput(cityCoorSetKeyField, 3);
                    cityCoorIndex = valneRen.game.comUI.MenuGroup.getSelectedIndex(cityCoorSetKeyField);
                    if (label.endsWith("2")) {
                        if (cityCoorIndex == 0) {
                            scriptAPI.Renderer.InputState.openInput(scriptAPI.Renderer.AppState.getPlatform() == 3 ? 1 : 0, cityNameKey, valneRen.data.TextTable.getText(2005, "di_标题输城名", (String[][]) null), cityEmpty, 0, 1, 10, 0, false);
                        } else if (cityCoorIndex == 1) {
                            if (!cityEmpty.equals("")) {
                                actionDelay = 0;
                                showCityPopup(1);
                                saveName(cityEmpty);
                            }
                        } else if (cityCoorIndex == 2) {
                            scriptAPI.Renderer.InputState.openInput(scriptAPI.Renderer.AppState.getPlatform() == 3 ? 1 : 0, cityCoorKeyField + "0", valneRen.data.TextTable.getText(2006, "re_标题输城标", new String[][]{{"x/y", "X"}}), new StringBuilder().append("").append(cityCoords2[0]).toString(), 0, 0, 4, 1, false);
                        } else if (cityCoorIndex == 3) {
                            scriptAPI.Renderer.InputState.openInput(scriptAPI.Renderer.AppState.getPlatform() == 3 ? 1 : 0, cityCoorKeyField + "1", valneRen.data.TextTable.getText(2006, "re_标题输城标", new String[][]{{"x/y", "Y"}}), new StringBuilder().append("").append(cityCoords2[1]).toString(), 0, 0, 4, 1, false);
                        } else if (cityCoorIndex == 4) {
                            if ((scriptAPI.Renderer.ScreenInfo.isNumber(cityCoords2[0])) && (scriptAPI.Renderer.ScreenInfo.isNumber(cityCoords2[1]))) {
                                int tileX = scriptAPI.Renderer.ScreenInfo.parseNumber(cityCoords2[0]);
                                int tileY = scriptAPI.Renderer.ScreenInfo.parseNumber(cityCoords2[1]);
                                // A typed tile must lie inside the map: a 6400 x 3200 map with 64
                                // px tiles accepts x up to 100 and y up to 50; anything else shows
                                // popup 3.
                                if ((scriptAPI.Renderer.ImageDrawer.getImageHeight(mapName) / tileHeight >= tileY)
                                        && (scriptAPI.Renderer.ImageDrawer.getImageWidth(mapName) / tileWidth >= tileX)) {
                                    actionDelay = 0;
                                    showCityPopup(1);
                                    moveCamera((tileWidth) * tileX, (tileHeight) * tileY);
                                } else {
                                    showCityPopup(3);
                                }
                            } else {
                                showCityPopup(3);
                            }
                        } else if (cityCoorIndex == 5) {
                            enterMap(valneRen.data.GameData.getCurrentId());
                            actionDelay = 6;
                        } else if (cityCoorIndex == 6) {
                            actionDelay = 0;
                            scriptAPI.Renderer.InputState.clearKeys();
                        }
                    }
                }
            } else {
                String name = cityDetailIndex == 0 ? cityListId : cityCollectKeyField;
                if (scriptAPI.Renderer.InputState.isPointerInRect(1, valneRen.game.comUI.MenuGroup.getItemX(cityCoorSetKeyField, "name_coorCmdreturn"), valneRen.game.comUI.MenuGroup.getItemY(cityCoorSetKeyField, "name_coorCmdreturn"), valneRen.game.comUI.CommandBuffer.getCommandValue("name_coorCmdreturn"), valneRen.game.comUI.CommandBuffer.getCommandWidth("name_coorCmdreturn"))) {
                    actionDelay = 0;
                    scriptAPI.Renderer.InputState.clearKeys();
                } else if (scriptAPI.Renderer.InputState.isPointerInRect(1, valneRen.game.comUI.MenuGroup.getItemX(cityCoorSetKeyField, "name_coorCmdforce"), valneRen.game.comUI.MenuGroup.getItemY(cityCoorSetKeyField, "name_coorCmdforce"), valneRen.game.comUI.CommandBuffer.getCommandValue("name_coorCmdforce"), valneRen.game.comUI.CommandBuffer.getCommandWidth("name_coorCmdforce"))) {
                    enterMap(valneRen.data.GameData.getCurrentId());
                    actionDelay = 6;
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(131072)) {
                    enterMap(valneRen.data.GameData.getCurrentId());
                    actionDelay = 6;
                    scriptAPI.Renderer.InputState.clearKeys();
                } else if (cityDetailIndex == 2 && cityNodeCount != 2) {
                    if (cityNodeCount == 0) {
                        cityNodeCount = 1;
                        valneRen.game.Army.setRequestType(4);
                        valneRen.game.Army.sendRequest();
                    }
                    if (cityNames2 != null) {
                        refreshCommandList();
                    }
                    if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) {
                        if (cityDetailCount == 1) {
                            enterMap(valneRen.data.GameData.getCurrentId());
                            actionDelay = 6;
                        } else {
                            actionDelay = 0;
                            scriptAPI.Renderer.InputState.clearKeys();
                        }
                    }
                } else if (cityDetailCount == 0) {
                    // A list result at or past the row count, but under 100, means focus left the
                    // list downward to the buttons.
                    i = valneRen.game.comUI.ItemList.handleInput(name, 3);
                    if (i < 100 && i >= valneRen.game.comUI.ItemList.getItemCount(name)) {
                        cityDetailCount = 1;
                    }
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(2)) {
                    cityDetailCount = 2;
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(1)) {
                    if (cityDetailCount == 2) {
                        cityDetailCount = 1;
                    } else {
                        cityDetailCount = 0;
                    }
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) {
                    if (cityDetailCount == 1) {
                        enterMap(valneRen.data.GameData.getCurrentId());
                        actionDelay = 6;
                    } else {
                        actionDelay = 0;
                        scriptAPI.Renderer.InputState.clearKeys();
                    }
                } else {
                    i = valneRen.game.comUI.ItemList.handleInput(name, 2);
                }
                // Results of 10000 + row confirm a row (10003 is row 3); -100 or less hands focus
                // back to the list.
                if (i < 10000) {
                    if (i <= -100) {
                        cityDetailCount = 0;
                    }
                } else {
                    int j = i - 10000;
                    int u;
                    int v;
                    if (cityDetailIndex == 0) {
                        u = valneRen.data.CityData.getCityX(cityRecordStamps[j]);
                        v = valneRen.data.CityData.getCityY(cityRecordStamps[j]);
                    } else {
                        if (cityLevels != null) {
                            u = cityLevels[j];
                            v = cityFlags[j];
                        } else {
                            u = 0;
                            v = 0;
                        }
                    }
                    // A favourite opens the favourite popup with its tile; an own city moves the
                    // camera straight to it, 64 px per tile.
                    if (cityDetailIndex == 2) {
                        cityNodeTotal = u;
                        cityNodeMax = v;
                        actionDelay = 8;
                        showStatePopup();
                    } else {
                        moveCamera(u * 64, v * 64);
                    }
                }
            }
        }
    }

    /* 绘制当前标签页。 */
    static void drawPanel() {
        boolean draw = false;
        DrawUtil.drawFrame(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        DrawUtil.drawTitleBar((GameDialogs.panelRect[0] - 20), GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, -1, false);
        GameDialogs.drawDecorations();
        valneRen.game.comUI.TabControl.draw(pointSetLabel);
        if ((cityDetailIndex == 0) || (cityDetailIndex == 2)) {
            if ((cityDetailIndex != 2) || (cityNodeCount == 2)) {
                String currX;
                int currY;
                if (cityDetailIndex == 0) {
                    currX = cityListId;
                } else {
                    currX = cityCollectKeyField;
                }
                short[] metrics = valneRen.game.comUI.ItemList.getListMetrics(currX);
                short padX = metrics[2];
                int[] metrics2 = scriptAPI.Renderer.Graphics.getClip();
                int count = valneRen.game.comUI.ItemList.getItemCount(currX);
                int rawW;
                if ((cityRecordStamps == null) || (count == 0)) {
                    DrawUtil.drawFrame(5, areaLeft, areaTop, areaRight, areaBottom);
                    scriptAPI.Renderer.Graphics.setColor(0x6edcc8);
                    scriptAPI.Renderer.Graphics.drawString(valneRen.data.TextTable.getText(5, "di_列表为空", (String[][]) null), areaLeft + 10, areaTop + 10, 0);
                } else {
                    rawW = padX;
                    rawW += valneRen.game.comUI.ItemList.drawList(currX, metrics[0] + padX + 5, metrics[1], metrics[3]) ? 0 : 20;
                    scriptAPI.Renderer.Graphics.setClip(metrics[0], metrics[1], rawW, metrics[3]);
                    for (currY = 0; currY < count; currY++) {
                        int itemY = metrics[1] + valneRen.game.comUI.ItemList.getItemOffset(currX, currY) - metrics[4];
                        if (itemY < metrics[1] + metrics[3]) {
                            int itemH = cityOwnRows;
                            if ((itemY + itemH) > metrics[1]) {
                                DrawUtil.drawFrame(5, metrics[0], itemY, rawW, itemH);
                                scriptAPI.Renderer.Graphics.setColor(0x06edcc);
                                scriptAPI.Renderer.Graphics.drawString((cityDetailIndex == 0 ? (valneRen.data.CityData.getCityName(cityRecordStamps[currY]) + "  (" + valneRen.data.CityData.getCityX(cityRecordStamps[currY]) + "," + valneRen.data.CityData.getCityY(cityRecordStamps[currY]) + ")") : cityNames2[currY] + "  (" + cityLevels[currY] + "," + cityFlags[currY] + ")"), metrics[0] + 6, (itemY + (itemH - lineHeight) / 2), 0);
                                if ((cityDetailCount == 0) && (valneRen.game.comUI.ItemList.getSelectedIndex(currX) == currY)) {
                                    DrawUtil.drawFrame(3, metrics[0] - 3, itemY - 3, rawW + 6, itemH + 6);
                                }
                            }
                        }
                    }
                    scriptAPI.Renderer.Graphics.setClip(metrics2[0], metrics2[1], metrics2[2], metrics2[3]);
                }
            } else {
                DrawUtil.drawFrame(5, areaLeft, areaTop, areaRight, areaBottom);
                scriptAPI.Renderer.Graphics.setColor(0x6edcc8);
                scriptAPI.Renderer.Graphics.drawString(valneRen.data.TextTable.getText(53, "di_联网数据请求", (String[][]) null), areaLeft + 10, areaTop + 10, 0);
            }
            valneRen.game.comUI.MenuGroup.drawItem(cityCoorSetKeyField, "name_coorCmdforce", cityDetailCount == 1 && DrawUtil.isBlinkOn(), true);
            valneRen.game.comUI.MenuGroup.drawItem(cityCoorSetKeyField, "name_coorCmdreturn", cityDetailCount == 2 && DrawUtil.isBlinkOn(), true);
        } else {
            DrawUtil.drawFrame(5, cityRecordSlots[0], cityRecordSlots[1], cityRecordSlots[2], cityRecordSlots[3]);
            int x = valneRen.game.comUI.MenuGroup.getItemX(cityCoorSetKeyField, "name_coorCmdname");
            int y = valneRen.game.comUI.MenuGroup.getItemY(cityCoorSetKeyField, "name_coorCmdname") + (DrawUtil.getStyleHeight(8) - DrawUtil.getStyleHeight(11)) / 2;
            int width = valneRen.game.comUI.CommandBuffer.getCommandValue("name_coorCmdname");
            int h = valneRen.game.comUI.CommandBuffer.getCommandWidth("name_coorCmdname");
            int p = DrawUtil.getStyleHeight(11);
            scriptAPI.Renderer.Graphics.setColor(0x6edcc8);
            scriptAPI.Renderer.Graphics.drawString(valneRen.data.TextTable.getText(2005, "di_标题输城名", (String[][]) null), cityRecordSlots[0] + 10, (y - 2) - lineHeight, 0);
            String cursor = valneRen.gameHD.TipPanel.blinkCursor();
            scriptAPI.Renderer.Graphics.setFontStyle(0, GameDialogs.layoutW);
            DrawUtil.drawTextField(x, y, 11, width, ("" + cityEmpty + (cityCoorIndex == 0 ? cursor : "")), false);
            scriptAPI.Renderer.Graphics.restoreFontStyle();
            if ((cityCoorIndex == 0) && (scriptAPI.Renderer.AppState.getPlatform() == 0)) {
                DrawUtil.drawFrame(3, x - 3, y - 3, width + 6, p + 6);
            }
            x = valneRen.game.comUI.MenuGroup.getItemX(cityCoorSetKeyField, "name_coorCmdx");
            y = valneRen.game.comUI.MenuGroup.getItemY(cityCoorSetKeyField, "name_coorCmdx") + (DrawUtil.getStyleHeight(8) - DrawUtil.getStyleHeight(11)) / 2;
            width = valneRen.game.comUI.CommandBuffer.getCommandValue("name_coorCmdx");
            h = valneRen.game.comUI.CommandBuffer.getCommandWidth("name_coorCmdx");
            p = DrawUtil.getStyleHeight(11);
            scriptAPI.Renderer.Graphics.stringWidth("X " + "");
            scriptAPI.Renderer.Graphics.setColor(0x6edcc8);
            scriptAPI.Renderer.Graphics.drawString(valneRen.data.TextTable.getText(2006, "re_标题输城标", new String[][]{{"x/y", ""}}), cityRecordSlots[0] + 10, (y - 2) - lineHeight, 0);
            scriptAPI.Renderer.Graphics.drawString("X :", cityRecordSlots[0] + 10, y + (p - lineHeight) / 2, 0);
            scriptAPI.Renderer.Graphics.setFontStyle(0, GameDialogs.layoutW);
            DrawUtil.drawTextField(x + 5, y, 11, width - 2 * 10, ("" + cityCoords2[0] + (cityCoorIndex == 2 ? cursor : "")), false);
            scriptAPI.Renderer.Graphics.restoreFontStyle();
            if ((cityCoorIndex == 2) && (scriptAPI.Renderer.AppState.getPlatform() == 0)) {
                DrawUtil.drawFrame(3, x - 3, y - 3, width + 6, p + 6);
            }
            x = valneRen.game.comUI.MenuGroup.getItemX(cityCoorSetKeyField, "name_coorCmdy");
            scriptAPI.Renderer.Graphics.setColor(0x6edcc8);
            scriptAPI.Renderer.Graphics.drawString("Y :", cityRecordSlots[0] + 10 + valneRen.game.comUI.CommandBuffer.getCommandValue("name_coorCmdname") / 2, y + (p - lineHeight) / 2, 0);
            scriptAPI.Renderer.Graphics.setFontStyle(0, GameDialogs.layoutW);
            DrawUtil.drawTextField(x, y, 11, width - 2 * 10, ("" + cityCoords2[1] + (cityCoorIndex == 3 ? cursor : "")), false);
            scriptAPI.Renderer.Graphics.restoreFontStyle();
            if ((cityCoorIndex == 3) && (scriptAPI.Renderer.AppState.getPlatform() == 0)) {
                DrawUtil.drawFrame(3, x - 3, y - 3, width + 6, p + 6);
            }
            valneRen.game.comUI.MenuGroup.drawMenuSimple(cityCoorSetKeyField, true);
        }
    }
	

	/**
	 * Builds the favourite popup menu "statepop" in the screen centre with three commands, one
	 * button height plus 10 px per row.
	 */
	static void showStatePopup() {
		String[] popupTexts = new String[] { "", "", "" };
		// go to the city (no art names it: -1 draws the text), delete (2640) and return (2938), as
		// parseStateIndex reads them; the ids other popups draw for those words
		short[] textIds = new short[] { -1, 2640, 2938 };

		// ========== 计算尺寸 ==========
		int itemCount = popupTexts.length;
		int popupHeight = itemCount * (DrawUtil.getButtonHeight(7) + 10);
		int popupWidth = DrawUtil.getButtonWidth(7);

		// ========== 清除旧数据 ==========
		valneRen.game.comUI.MenuGroup.removeGroup("statepop", true);
		for (int i = 0; i < popupTexts.length; i++) {
			valneRen.game.comUI.CommandBuffer.removeCommand(popupTexts[i]);
		}

		// ========== 注册命令 ==========
		for (int i = 0; i < popupTexts.length; i++) {
			valneRen.game.comUI.CommandBuffer.addCommandEx(popupTexts[i], 7, textIds[i], textIds[i], "", popupWidth);
		}

		// ========== 创建菜单 ==========
		if (valneRen.game.comUI.MenuGroup.addMenu("statepop", (screenWidth - popupWidth) / 2,
				(screenHeight - popupHeight) / 2, popupWidth + 10, popupHeight) == 0) {
			for (int i = 0; i < popupTexts.length; i++) {
				valneRen.game.comUI.MenuGroup.addItem("statepop", popupTexts[i]);
			}
		}
	}

	/**
	 * Polls the favourite popup: it returns 1 to go to the city, 2 to delete, 0 to return, and -1
	 * while nothing is released. Key 262144 moves the selection to the last item.
	 */
	static int parseStateIndex() {
		String cmdId = valneRen.game.comUI.MenuGroup.handleInput("statepop", 3);

		if (scriptAPI.Renderer.InputState.isKeyPressed(262144)) {
			DrawUtil.refresh();
			int total = valneRen.game.comUI.MenuGroup.getFreeSlot("statepop");
			valneRen.game.comUI.MenuGroup.setSelection("statepop", total - 1);
			scriptAPI.Renderer.InputState.clearInput();
		}

		if (cmdId.endsWith("2")) {
			String[] texts = new String[] { "", "", "" };
			String id = cmdId.substring(0, cmdId.length() - 1);

			if (id.startsWith(texts[0]))
				return 1;
			else if (id.startsWith(texts[1]))
				return 2;
			else if (id.startsWith(texts[2])) {
				scriptAPI.Renderer.InputState.clearInput();
				return 0;
			}
		}

		return -1;
	}

	/**
	 * Draws the favourite popup's frame, 10 px outside its bounds, and its menu.
	 */
	static void closeStatePopup() {
		DrawUtil.drawFrame(4, valneRen.game.comUI.MenuGroup.getBounds("statepop")[0] - 10,
				valneRen.game.comUI.MenuGroup.getBounds("statepop")[1] - 10,
				valneRen.game.comUI.MenuGroup.getBounds("statepop")[2] + 20,
				valneRen.game.comUI.MenuGroup.getBounds("statepop")[3] + 20);

		valneRen.game.comUI.MenuGroup.drawGroup("statepop", true, false);
	}

	/**
	 * Runs the force map in page mode 6 and returns -1. An open popup menu is closed first;
	 * otherwise sub-mode 0 runs the country list and sub-mode 1 the map. Leaving the map resets
	 * the tip panel, clock, layout and current city, and returns the page to mode 0.
	 */
	public static int handleCancel() {
		if (DrawUtil.isPopupShown()) {

			// 有菜单就关闭菜单
			if (DrawUtil.getPopupSelection() >= 0) {
				DrawUtil.setPopupState(false);
			}

		} else {
			if (cityModeCurrent == MODE_IDLE2) {
				if (updateCountrySelect() == 0) {

				}
			} else if (cityModeCurrent == FLAG_ONE) {
				if (updateForceMap() == 0) {
					scriptAPI.Renderer.InputState.clearInput();
					valneRen.gameHD.TipPanel.reset();
					valneRen.Clock.reset();
					PanelLayout.reset();
					// the page's mode (actionDelay): back to the map itself, state 0, where the HD menu opened it
					actionDelay = 0;
					CurrentCity.reset();
				}
			}
		}
		return -1;
	}

	/**
	 * Draws the force map in page mode 6 with the country list over it in sub-mode 0, then any
	 * popup menu on top.
	 */
	public static void resetInput() {

		if (cityModeCurrent == MODE_IDLE2) {
			drawForceMap();
			drawCountryList();

		} else if (cityModeCurrent == FLAG_ONE) {
			drawForceMap();
		}

		// 覆盖菜单
		if (DrawUtil.isPopupShown()) {
			DrawUtil.setPopupOption(false);
			DrawUtil.drawPopup();
		}
	}

	// ========== 国家选择 ==========
	public static void showForceCountry() {
		valneRen.game.comUI.ItemList.clear("forceCountry");
		short[] itemParams = new short[] { (short) (PanelLayout.bounds[0] + 5), (short) (PanelLayout.bounds[4] + 5),
				(short) (PanelLayout.bounds[2] - 30), (short) (PanelLayout.bounds[5] - 10) };

		if (valneRen.game.comUI.ItemList.create("forceCountry", itemParams) == 0
				&& cityIds3 != null) {
			for (int i = 0; i < cityIds3.length; i++) {
				valneRen.game.comUI.ItemList.addRow("forceCountry", 30);
			}
		}

		valneRen.game.comUI.ItemList.setSelection("forceCountry", cityCurrentPage);
		valneRen.game.comUI.MenuGroup.removeGroup("forceCountry", true);

		// ========== 添加返回按钮 ==========
		valneRen.game.comUI.CommandBuffer.addCommandEx("forceCountry" + "return",
				40, 2547, 2547, valneRen.data.TextTable.get(167, "", null),
				DrawUtil.getButtonWidth(40));

		if (valneRen.game.comUI.MenuGroup.addGroup("forceCountry") == 0) {
			valneRen.game.comUI.MenuGroup.addItemAt("forceCountry",
					"forceCountry" + "return",
					PanelLayout.bounds[0] + PanelLayout.bounds[2] - DrawUtil.getButtonWidth(40),
					PanelLayout.bottomY);
		}

		forceCountryState = 0;
	}

	/**
	 * Finishes entering the map page. It stores pending map bytes (at the camera when isSaving is
	 * set), clears the map file when mapResetPending is set and no map file is active, and
	 * re-enters the city. It then lays out the HUD pieces and makes page 6 the return page.
	 */
	public static void saveAndExit() {
		CityInfo.update();
		if (cityLoadingFlag && pendingData != null) {
			if (isSaving) {
				resetPageMode();
				DrawUtil.setPopupState(false);

				if (cachedData == null || scriptAPI.Renderer.AppState.getState() != 3) {
					scriptAPI.Renderer.ImageDrawer.storeRegion(mapName, cameraX, cameraY, pendingData);
					scriptAPI.Renderer.ImageDrawer.commit(mapName);
				}
			} else {
				scriptAPI.Renderer.ImageDrawer.store(mapName, pendingData);
			}
			pendingData = null;
		}

		if (MapFile.getName() == null || (MapFile.getName() != null && !MapFile.getName().startsWith("map"))) {
			if (mapResetPending) {
				MapFile.clear();
			}
		}

		enterCity();
		scriptAPI.Renderer.ImageDrawer.commit(mapName);
		TipHelper.refresh();

		if (scriptAPI.Renderer.AppState.getState() == 3
				|| scriptAPI.Renderer.AppState.getState() == 3) {
			skipFrame();
		} else {
			layoutTitlePanel();
			layoutCopyer();
			initOnlineBag();
			drawHeadFrame();
		}

		PanelLayout.setTab(PanelLayout.getDefaultTab());
		PanelLayout.setTopVisible(true);
		PanelLayout.setBottomVisible(true);

		valneRen.Clock.setReturnPage(6);
	}

	/**
	 * Key 32768, or a touch on the minimap header while canEnter holds, opens the city map on page
	 * 12 for action 1, using ShopHelper's city in mode 0 and the current city otherwise; any other
	 * action calls returnToMap.
	 */
	static void handleCityAction(int action) {
		int scrollY = scriptAPI.Renderer.ImageDrawer.getImageHeight(1919, 0);
		if (CacheStore.getMode() == 1)
			scrollY = 30;

		if (scriptAPI.Renderer.InputState.isKeyPressed(32768)
				|| (canEnter && scriptAPI.Renderer.InputState.isTouched(1,
						anchorX, 0, rangeWidth, scrollY + cityPageSize))) {

			if (action == 1) {
				long id = 0;
				if (CacheStore.getMode() == 0)
					id = ShopHelper.cityId;
				else
					id = CurrentCity.getId();

				valneRen.Clock.setReturnPage(valneRen.Clock.getCurrentPage());
				CityMap.init();
				CityMap.setCity(id);
				valneRen.Clock.setPage(12);
			} else
				returnToMap();

			scriptAPI.Renderer.InputState.clearInput();
		}
	}

	/**
	 * Moves the camera to the pixel point, clamped inside the map, and reports it through
	 * saveCamera. It then offsets the stored position so the 128 x 64 cell at the point sits
	 * centred. On a 480 x 320 screen x 1000 becomes 824, and y moves up 128 unless the screen
	 * already reaches the map's bottom.
	 */
	public static void moveCamera(int x, int y) {
		
		// ========== 边界检查 ==========
		if (x < 0)
			x = 0;
		if (screenWidth + x > scriptAPI.Renderer.ImageDrawer.getWidth(mapName))
			x = scriptAPI.Renderer.ImageDrawer.getWidth(mapName) - screenWidth;
		if (y < 0)
			y = 0;
		if (screenHeight + y > scriptAPI.Renderer.ImageDrawer.getHeight(mapName))
			y = scriptAPI.Renderer.ImageDrawer.getHeight(mapName) - screenHeight;

		// ========== 设置摄像机 ==========
		saveCamera(x, y);

		// ========== 计算触摸位置 ==========
		int touchX = x - (scriptAPI.Renderer.ScreenInfo.getWidth() - 128) / 2;
		int touchY = y;

		if (screenHeight + y < scriptAPI.Renderer.ImageDrawer.getHeight(mapName))
			touchY = y - (scriptAPI.Renderer.ScreenInfo.getHeight() - 64) / 2;
		setTouchPos(touchX < 0 ? 0 : touchX, touchY < 0 ? 0 : touchY);

		actionDelay = 0;
		showCityPopup(1);
	}

	/**
	 * Draws the row arrow: 1882 highlighted or 1883 normal, 5708 or 5707 in mode 1.
	 */
	static void sendMapCommand(int mapX, int mapY, boolean highlighted) {
		int id = 1882;
		if (!highlighted)
			id = 1883;
		if (CacheStore.getMode() == 1) {
			id = 5708;
			if (!highlighted)
				id = 5707;
		}
		scriptAPI.Renderer.ImageDrawer.drawImage(id, mapX, mapY, 0);

	}

	/**
	 * Appends to the ten-entry message queue; empty strings are ignored and a message arriving
	 * when all ten are taken is not stored.
	 */
	public static void addMessage(String msg) {
		if (!msg.equals("")) {
			if (cityActionNames == null)
				cityActionNames = new String[10];
			for (int i = 0; i < 10; i++) {
				if (cityActionNames[i] == null) {
					cityActionNames[i] = msg;
					break;
				}
			}
		}
	}

	public static void setCachedBytes(byte[] bytes) {
		cachedBytes = bytes;
		// the cached page holds the cities of the map blocks (the records flushCities reads)
		cityUpdateData = bytes;
		flushCities();
	}

	static short getDefaultFlag() {
		return bannerTopId;
	}

	public static void skipFrame() {
	}

	/**
	 * Runs the HUD action reported by CityMainPage and returns its number, which updateMap uses to
	 * stop after camera moves (4 and 6). 0 opens the current fief, 3 the force map, 4 centres on
	 * the current city, 6 on CityMainPage's target, and 8 to 25 open sub pages or other pages.
	 */
	public static int runPendingAction() {
		int action = valneRen.gameHD.CityMainPage.pollAction(0);

		if (action == 0) {
			int storeIndex = ShopHelper.getIndex();
			// The fief follows ShopHelper's index when valid, else ScriptPageCache's first id.
			long key = valneRen.data.ScriptPageCache.getId(0);
			if (storeIndex >= 0 && storeIndex < valneRen.data.ScriptPageCache.getIds().length)
				key = valneRen.data.ScriptPageCache.getId(storeIndex);

			if (openCity(-1, key) == 1) {
				CityMap.setMode(1);
			}

		} else if (action == 3) {
			enterMap(valneRen.data.GameData.getCurrent());
			actionDelay = 6;

		} else if (action == 4) {
			long mapCityId = CurrentCity.getId();
			long targetKey = valneRen.data.ScriptPageCache.getCityId(0);
			if (mapCityId >= 0)
				targetKey = valneRen.data.ScriptPageCache.getCityId(valneRen.data.ScriptPageCache.indexOf(mapCityId));
			moveCamera(valneRen.data.CityData.getX(targetKey) * 64, valneRen.data.CityData.getY(targetKey) * 64);

		} else if (action == 5) {
			returnToMap();

		} else if (action == 6) {
			moveCamera(valneRen.gameHD.CityMainPage.getTargetX() * 64, valneRen.gameHD.CityMainPage.getTargetY() * 64);

		} else if (action == 7) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getCurrentPage());
			valneRen.gameHD.ArenaPanel.open();
			DrawUtil.showMessage(valneRen.data.TextTable.get(55, "", null));

		} else {
				switch (action) {
				case 8:
					actionDelay = 4;
					GameStarter.prepare();
					setPageIndex(23);
					break;

				case 9:
					// Duty types 4 and up show message 2283 and switch the layout panel to the
					// affairs tab; other players open affairs as sub page 26.
					if (Role.getCountryDutytype() >= 4) {
						DrawUtil.showMessage(valneRen.data.TextTable.get(2283, "", null));
						PanelLayout.setPanelState((byte) 5);
						CountryAffairsPage.setTab((byte) 3);
					} else {
						actionDelay = 4;
						CountryAffairsPage.reset();
						CountryAffairsPage.setPage(0);
						setPageIndex(26);
					}
					break;
				case 10:
					if (Role.getCountryDutytype() >= 4) {
						DrawUtil.showMessage(valneRen.data.TextTable.get(2283, "", null));
						PanelLayout.setPanelState((byte) 5);
						CountryAffairsPage.setTab((byte) 3);
					} else {
						actionDelay = 4;
						CountryAffairsPage.reset();
						CountryAffairsPage.setPage(0);
						setPageIndex(26);
					}
					break;
				case 11:
					if (valneRen.gameHD.CityMainPage.targetRow >= 0) {
						actionDelay = 4;
						setPageIndex(27);
						ItemActor.select(valneRen.gameHD.CityMainPage.targetRow, valneRen.gameHD.CityMainPage.targetCol);
						ItemActor.focus(valneRen.gameHD.CityMainPage.targetRow, valneRen.gameHD.CityMainPage.targetCol);
						ItemActor.setState((byte) 5);
					}
					break;
				case 12: {
					valneRen.Clock.setReturnPage(valneRen.Clock.getCurrentPage());
					long currentId = CurrentCity.getId();
					long targetKey = valneRen.data.ScriptPageCache.getCityId(0);
					if (currentId >= 0) {
						int index = valneRen.data.ScriptPageCache.indexOf(currentId);
						if (index >= 0)
							targetKey = valneRen.data.ScriptPageCache.getCityId(index);
					}
					// City type 0 opens the city scene on page 10; type 1 requests it and shows
					// notice 188.
					int type = valneRen.data.CityData.getType(targetKey);
					if (type == 0) {
						CityScene.setCity(targetKey);
						CityScene.init();
						valneRen.Clock.setPage(10);
					} else if (type == 1) {
						CityScene.setMode(0);
						CityScene.request(0, targetKey, null);
						DrawUtil.showMessage(valneRen.data.TextTable.get(188, "", null));
					}
					break;
				}
				case 13:
					MessageDispatch.setMode(1, 0);
					MessageDispatch.request(3);
					DrawUtil.showMessage(valneRen.data.TextTable.get(1646, "", null));
					break;
				case 14:
					actionDelay = 4;
					setPageIndex(28);
					MessageDispatch.setMode(2, 0);
					MessageDispatch.open();
					break;

				case 50:
					actionDelay = 20;
					break;
				case 15:
					actionDelay = 4;
					setPageIndex(29);
					CityMap.openDetail(valneRen.gameHD.CityMainPage.selectedItemId);
					break;
				case 16:
					actionDelay = 4;
					setPageIndex(31);

					valneRen.gameHD.TipPanel.show(valneRen.data.TextTable.get(2284, "", null)
							+ "", 0);
					valneRen.gameHD.TipPanel.setEnabled(false);
					break;

				case 23:
					actionDelay = 4;
					setPageIndex(32);
					Recharge.init();
					break;
				case 24:
					valneRen.Clock.setPage(81);
					valneRen.gameHD.ActivityModule.open(ItemActor.getSelected());
					break;
				case 25:
					Account.setPage(0);
					actionDelay = 4;
					setPageIndex(33);
					break;
				}
		}

		return action;
	}

	public static void resetSelection() {
		valneRen.gameHD.CityMainPage.draw(0);
	}

	/**
	 * Runs the HD main HUD's input. It builds the button layout once and refreshes badge flags 8,
	 * 2 and 1, then starts flicker animations on flagged rows. Taps on rows and on city slots are
	 * stored as -100 - index, become the index on the next update (when they draw pressed), and
	 * act on the one after.
	 */
	public static void updateMenuButtons() {
		if (bannerRowC == null) // 避免重复初始化
		{
			// the head's panel (MainHud's 9024, 70x70, round the 60x60 head drawn at 7,4; a tap on it
			// opens page 75 as on MainHud's), the piece below it (none named: -1), the bar's tile and
			// end piece (the bottom bar's, bannerSlotsA[1] and [0])
			bannerRowA = new short[] { 
					9024, -1, 7799, 7798 };
			
			bannerRowB = new short[] { 
					7817, 7818, 7819 };
			// the button column: x, y (below the head's panel), button width, row height
			bannerRowC = new short[] { 
					0, (short) (scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerRowA[0], 0)),
		(short) (scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerRowB[0], 0)), (short) (scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerRowB[0], 0)),
			};
			// 网格：起点X、起点Y、单元宽、单元高
			bannerRowD = new short[] { 
					226,27,
		(short) (scriptAPI.Renderer.ImageDrawer.getImageWidth(7840, 0)), (short) (scriptAPI.Renderer.ImageDrawer.getImageHeight(7840, 0)), 

			};
			bannerTexts = new String[] {  
					"FOREUI_FAST1",
					"FOREUI_FAST2",
					"FOREUI_FAST3",};

		}
		setFlag(8, valneRen.data.ScriptPageData.hasList());
		setFlag(2, ItemActor.getFlag());
		setFlag(1, BattleRunner.questionLabels());
		
		int imgW = scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerRowB[0], 0);
		int imgH = scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerRowB[0], 0);
		for (int i = 0; i < bannerRowB.length; i++) {
			if ((i == 1 && isEnabled(2)) || (i == 2 && isEnabled(1)) || (i == 0 && (isEnabled(8) || isEnabled(0)))) {
				if (scriptAPI.Renderer.ImageDrawer.createAnimation(bannerTexts[i], 7874,
						bannerRowC[0] + 15,bannerRowC[1] + bannerRowC[3] * i - 4,
						false) == 0) {
					scriptAPI.Renderer.ImageDrawer.setAnimation(bannerTexts[i], 0, -1);
				}
				scriptAPI.Renderer.ImageDrawer.setAnimationPos(bannerTexts[i],bannerRowC[0] + 15,bannerRowC[1] + bannerRowC[3] * i - 4);
				scriptAPI.Renderer.ImageDrawer.updateAnim(bannerTexts[i]);
			}
			// Example: a tap on row 2 stores -102, the next update makes it 2, and the update
			// after that opens battle page 24.
			if (scriptAPI.Renderer.InputState.isClicked(1, bannerRowC[0],bannerRowC[1] + bannerRowC[3] * i, imgW, imgH)) {
				// 负值表示本帧按下，下一帧再执行
				bannerRowIndex = (byte) (-i -100);
				scriptAPI.Renderer.InputState.clearInput();
			}
		}

		// The left half of the head panel opens the role manager page 75.
		if (scriptAPI.Renderer.InputState.isClicked(1, 0,
				0, scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerRowA[0], 0) / 2, scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerRowA[0],
						0))) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getCurrentPage());
			valneRen.Clock.setPage(75);
			valneRen.gameHD.RoleManager.setInitIdx(0);
			valneRen.gameHD.RoleManager.init();
			scriptAPI.Renderer.InputState.clearInput();
		}

		
		long[] keys = valneRen.data.ScriptPageCache.getCityIds();
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] >= 0) {
				// City slots lie in a grid of 5 columns from (226, 27), one sprite 7840 cell each;
				// slot 7 is at column 2, row 1.
				if (scriptAPI.Renderer.InputState.isClicked(1,
						bannerRowD[0] + i % 5 * bannerRowD[2],
						bannerRowD[1] + i / 5 * bannerRowD[3],
						bannerRowD[2],bannerRowD[3])) {
					bannerPhase = (byte) (-i - 100);
					scriptAPI.Renderer.InputState.clearInput();
					break;
				}
			}
		}

		if (bannerPhase <= -100) {
			bannerPhase = (byte) (-bannerPhase - 100);

		} else if (bannerPhase >= 0) {
			// A slot opens the city info unless it is already the current city while bannerMode is
			// not 0.
			if (keys[bannerPhase] != CurrentCity.getId() || bannerMode == 0) {
				CityInfo.setCity(keys[bannerPhase]);
				CityInfo.open(0);
			}
			bannerPhase = -1;
		}

		if (bannerRowIndex <= -100) {
			bannerRowIndex = (byte) (-bannerRowIndex - 100);
		} else if (bannerRowIndex >= 0) {
			if (bannerRowIndex == 0) {
				valneRen.Clock.setReturnPage(valneRen.Clock.getCurrentPage());
				valneRen.Clock.setPage(32);
				ArmyMenuScreen.enter();
			}else if(bannerRowIndex == 1) {
				valneRen.Clock.setReturnPage(valneRen.Clock.getCurrentPage());
				valneRen.gameHD.TaskListPage.open();
				valneRen.Clock.setPage(80);

			}else if(bannerRowIndex == 2) {
				valneRen.Clock.setReturnPage(valneRen.Clock.getCurrentPage());
				valneRen.Clock.setPage(24);
				BattleRunner.open();
			}
			
			bannerRowIndex = -1;
		}
	}

	/**
	 * Draws the HD main HUD: head panel and head portrait, rank, level, the honor gauge, and the
	 * resource bar tiled to fit the resource row. It then draws the row buttons with their flicker
	 * animations and the grid of city slots. Nothing is drawn before updateMenuButtons has built
	 * the layout.
	 */
	public static void drawHonorPanel()
	{
		if (bannerRowC == null)
		{
			return;
		}
		ImageDrawer.drawImage(bannerRowA[0], 0, 0, 0);
		ImageDrawer.drawImage(bannerRowA[1], 0, 0
						+ ImageDrawer.getHeight(bannerRowA[0], 0),
				0);
		short[] headImages = {7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
		short[] headIds = {128, 129, 130, 131, 132, 717, 718, 719};
		short headImage = 7842;
		int headIndex = 0;
		while (true)
		{
			if (headIndex < headIds.length)
			{
				// The portrait is the image at the head id's position in the table; ids not in the
				// table keep 7842.
				if (Role.getHeadIdx() != headIds[headIndex])
				{
					++headIndex;
					continue;
				}

				headImage = headImages[headIndex];
			}

			ImageDrawer.drawImage(headImage, 7, 4, 0);
			Graphics.setFont(-1, GameDialogs.layoutH);
			int rankTop = 30;
			int rankHeight = 20;
			int rankGap = rankHeight - Graphics.getFontHeight();
			TipPanel.drawOutlinedText(TextTable.getText(332, "di_\u6392\u540d", (String[][]) null) + Role.getHonorRank(), 92, rankTop + rankGap / 2, GameDialogs.colors[0], 0, 0);

			Graphics.resetFont();
			TipPanel.drawNumberRow(5,
					Role.getLevel(), 2, 192, 34, true);

			int progress = GameData.getProgressValue();

			drawHonorGauge(progress, 1, 4, 22, 14);
			int gaugeY = rankHeight + 34;
			int[] clip = Graphics.saveClip();
			long curLvHonorPoint = Role.getCurLvHonorPoint();
			long honorGained = Role.getHonorPoint() - curLvHonorPoint;
			if (honorGained < 0L)
			{
				honorGained = 0L;
			}

			// A level span of 0 uses the next level's total as divisor so the fill width never
			// divides by 0.
			long honorNeeded = Role.getNextLvlHonorPoint() - curLvHonorPoint;
			if (honorNeeded == 0L)
			{
				honorNeeded = Role.getNextLvlHonorPoint();
			}

			// Fill width is gained / needed of sprite 5957's width; 30 of 120 points on a 100 px
			// sprite shows 25 px.
			Graphics.setClip(88, gaugeY, (int) (honorGained * ImageDrawer.getWidth(5957, 0) / honorNeeded), 20);

			ImageDrawer.drawImage(7806, 88, gaugeY, 0);

			Graphics.setClip((clip[0]), (clip[1]), (clip[2]), (clip[3]));
			int rowWidth = 0;
			short[] resourceIcons = {7768, 7767, 7766};
			String[] resourceTexts = {Role.getCoin() + "", Role.getFood() + "", Role.getPopulation() + ""};

			long[] resourceValues = {Role.getCoin(), Role.getFood(), Role.getPopulation(), Role.getPopulationMax()};

			for (int resource = 0; resource < resourceIcons.length; ++resource)
			{
				rowWidth += 5;
				rowWidth += ImageDrawer.getWidth(resourceIcons[resource], 0) + 5;
				if (resourceValues[resource] < 100000L)
				{
					rowWidth += resourceTexts[resource].length() * TipPanel.charWidth(5);
				} else
				{
					String tenThousands = (int) (resourceValues[resource] / 10000L) + "";
					rowWidth += (tenThousands.length() + 1) * TipPanel.charWidth(5);
				}

				rowWidth += 30;
			}

			// The row starts at x 104, so the tiled bar must reach its end plus that start.
			rowWidth += 104;

			// the bar background is tiled until it covers the resource row
			int x = ImageDrawer.getWidth(bannerRowA[0], 0);
			int tileWidth = ImageDrawer.getWidth(bannerRowA[2], 0);
			for (; x < rowWidth; x += tileWidth)
			{
				ImageDrawer.drawImage(bannerRowA[2], x, 0, 0);
			}

			// The end piece's x is handed to SceneTicker as tickerX.
			SceneTicker.tickerX = (short) x;
			ImageDrawer.drawImage(bannerRowA[3], x, 0, 0);

			int resource = 0;
			x = 104;

			// Resource values are drawn only while RoleState.guideState is not 0 (0 while the new-player guide runs). The background
			// bar is still tiled either way.
			while (resource < resourceIcons.length && RoleState.guideState != 0)
			{
				x += 5;
				ImageDrawer.drawImage(resourceIcons[resource],
						x, (17 - ImageDrawer.getHeight(resourceIcons[resource], 0)) / 2 + 5, 0);

				x += ImageDrawer.getWidth(resourceIcons[resource], 0) + 5;
				if (resourceValues[resource] < 100000L)
				{
					TipPanel.drawNumber(5, resourceValues[resource], -1, x, (17 - TipPanel.getHeightOf(5)) / 2 + 5, true);

					x += resourceTexts[resource].length() * TipPanel.charWidth(5);
				} else
				{
					int tenThousands = (int) (resourceValues[resource] / 10000L);
					TipPanel.drawNumberRow(5,
							tenThousands,
							-1,
							x,
							(17 - TipPanel.getHeightOf(5)) / 2 + 5, true);

					TipPanel.drawFrameItem(19, 5, x + ("" + tenThousands).length() * TipPanel.charWidth(5), (17 - TipPanel.getHeightOf(5)) / 2 + 5);
					x += (("" + tenThousands).length() + 1) * TipPanel.charWidth(5);
				}

				if (resource == resourceIcons.length - 1)
				{
					TipPanel.drawFrameItem(11, 5, x, (17 - TipPanel.getHeightOf(5)) / 2 + 5);
					TipPanel.drawNumber(5, resourceValues[resourceIcons.length], -1, x + TipPanel.charWidth(5), (17 - TipPanel.getHeightOf(5)) / 2 + 5,
							true);
				}

				x += 30;
				++resource;
			}

			for (int row = 0; row < bannerRowB.length; ++row)
			{
				short rowImage = bannerRowB[row];
				int left = bannerRowC[0];
				left += 5;
				int offset = 0;
				if (bannerRowIndex == row)
				{
					offset = 2;
				}

				int top = bannerRowC[1] + bannerRowC[3] * row;
				top += 5;

				ImageDrawer.drawImage(rowImage, left + offset, top, 0);

				// Same conditions as the animations started in updateMenuButtons: row 1 flag 2,
				// row 2 flag 1, row 0 flag 8 or 0.
				if (row == 1 && (isEnabled(2)) || row == 2 && (isEnabled(1)) ||
						row == 0 && (isEnabled(8) || isEnabled(0)))
				{
					ImageDrawer.drawAnim(bannerTexts[row], 0);
				}
			}

			long[] ids = ScriptPageCache.getIdsArray();

			for (int slot = 0; slot < ids.length; ++slot)
			{
				boolean selected = false;
				if (slot == bannerPhase)
				{
					selected = true;
				}

				// The pending slot is drawn 1 px lower and right; slot 0 uses 7839, others with an
				// id 7840, and the slot whose id is the city map's id gets overlay 7841.
				int slotX = (selected ? 1 : 0) + bannerRowD[0] + slot % 5 * bannerRowD[2];
				int slotY = (selected ? 1 : 0) + bannerRowD[1] + slot / 5 * bannerRowD[3];
				if (slot == 0)
				{
					ImageDrawer.drawImage(7839, slotX, slotY, 0);
				} else if (ids[slot] >= 0)
				{
					ImageDrawer.drawImage(7840, slotX, slotY, 0);
				}

				if (ids[slot] >= 0 && ids[slot] == CityMapScreen.getMapId())
				{
					ImageDrawer.drawImage(7841, slotX, slotY, 0);
				}
			}
			return;
		}
	}

	/**
	 * Runs the right-edge tabs: builds them once, handles the header tap through
	 * handleCityAction(bannerMode), then the same -100 - index press delay as the HUD rows. Tabs 0
	 * to 4 open rank, the menu flow, page 20 on menu 3, country tab 3, and page 20 on menu 0.
	 */
	public static void handleTabClick()
	{
		int pressed;
		int index;
		if (bannerGridB == null)
		{
			bannerGridB = new short[][]{{(short) (GameDialogs.screenWidth - ImageDrawer.getWidth(7774, 0) + 15), (short) 32},
					{(short) (GameDialogs.screenWidth - 69), (short) 108}};

			bannerGridA = new short[][]{{7773, 7772}, {7771, 7770, 7769}};
		}

		handleCityAction(bannerMode);

		// a press is stored as -100 - index and becomes the index on the next update
		for (index = 0; index < bannerGridA[0].length; ++index)
		{
			if (InputState.isPressedIn(1, bannerGridB[0][0], bannerGridB[0][1] + index * 23, 23, 23))
			{
				pressed = -index;
				bannerState = (byte) (pressed + -100);
				InputState.clearTouch();
				break;
			}
		}

		for (index = 0; index < bannerGridA[1].length; ++index)
		{
			if (InputState.isPressedIn(1, bannerGridB[1][0] + index * 23, bannerGridB[1][1], 23, 23))
			{
				pressed = -(index + bannerGridA[0].length);
				bannerState = (byte) (pressed + -100);
				InputState.clearTouch();
				break;
			}
		}

		if (bannerState <= -100)
		{
			bannerState = (byte) (-bannerState + -100);
		} else if (bannerState >= 0)
		{
			if (bannerState == 0)
			{
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(34);
				TopListScreen.open();
			} else if (bannerState == 1)
			{
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(62);
				MenuFlow.start();
			} else if (bannerState == 2)
			{
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(20);
				ClanCityPage.initPanels();
				ClanCityPage.showMenu(3);
			} else if (bannerState == 3)
			{
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(8);
				CountryPage.initCountryPage();
				CountryPage.openCountry(3);
			} else if (bannerState == 4)
			{
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(20);
				ClanCityPage.initPanels();
				ClanCityPage.showMenu(0);
			}

			bannerState = -1;
		}
	}

	/**
	 * Draws the right-edge tabs, the pending one shifted 2 px, then the minimap panel for
	 * bannerMode.
	 */
	public static void drawTabs()
	{
		if (bannerGridB != null)
		{
			ImageDrawer.drawImage(7774,
					GameDialogs.screenWidth - ImageDrawer.getWidth(7774, 0), 0, 0);

			short left = bannerGridB[0][0];
			short top = bannerGridB[0][1];

			int index;
			int image;
			int x;
			int y;
			for (index = 0; index < bannerGridA[0].length; ++index)
			{
				image = bannerGridA[0][index];
				x = left + (23 - ImageDrawer.getWidth(bannerGridA[0][index], 0)) / 2;
				y = top + (23 - ImageDrawer.getHeight(bannerGridA[0][index], 0)) / 2;
				y += index * 23;
				int pressOffset = 0;
				if (bannerState == index)
				{
					pressOffset = 2;
				}

				ImageDrawer.drawImage(image, x, y + pressOffset, 0);
			}

			left = bannerGridB[1][0];
			top = bannerGridB[1][1];

			for (index = 0; index < bannerGridA[1].length; ++index)
			{
				image = bannerGridA[1][index];
				x = left + (23 - ImageDrawer.getWidth(bannerGridA[1][index], 0)) / 2;
				x += index * 23;
				y = top + (23 - ImageDrawer.getHeight(bannerGridA[1][index], 0)) / 2;
				int pressOffset = 0;
				if (bannerState - bannerGridA[0].length == index)
				{
					pressOffset = 2;
				}

				ImageDrawer.drawImage(image, x + pressOffset, y, 0);
			}

			drawPanel(bannerMode);
		}
	}

	/**
	 * A tap on the task header (8067) toggles the task list; with the list open, a tap in the 100
	 * px below opens the task list page 80. Opening the list sends the task request once while no
	 * tasks are loaded and none is pending.
	 */
	public static void updateToggleButton() {
		int width = ImageDrawer.getWidth(8067, 0);
		int height = ImageDrawer.getHeight(8067, 0);
		int x = GameDialogs.screenWidth - width;

		int y = ImageDrawer.getHeight(7774, 0);

		if (InputState.isPressedIn(1, x, y, width, height)) {
			bannerVisible = !bannerVisible;
			InputState.clearTouch();
		} else if (bannerVisible
				&& InputState.isPressedIn(1, x, y
						+ ImageDrawer.getHeight(8067, 0), width, 100)) {

			Clock.setReturnPage(Clock.getPage());
			valneRen.gameHD.TaskListPage.open();
			Clock.setPage(80);
			InputState.clearTouch();
		}

		if (bannerVisible && AchieveTaskPanel.taskIds == null
				&& AchieveTaskPanel.requestState == 0) {
			AchieveTaskPanel.sendTaskListRequest();
		}

	}

	/**
	 * Platform code 1 version of the task toggle, under the minimap. It also moves baseY down by
	 * the toggle's height plus 3, so pieces placed from baseY later sit below it.
	 */
	public static void updateTaskToggle() {
		if (CacheStore.getPlatformCode() == 1){
			bannerIconC = (short) areaWidth;

			int iconHeight = ImageDrawer.getHeight(1919, 0);
			bannerIconA = (short) anchorX;

			bannerIconB = (short) (baseY + cityPageSize + 3);
			bannerIconD = 100;
			baseY += iconHeight + 3;

			if (InputState.isPressedIn(1, bannerIconA, bannerIconB, bannerIconC, iconHeight + 10)) {

				bannerVisible = !bannerVisible;
				InputState.clearTouch();
			} else if (bannerVisible
					&& InputState.isPressedIn(1, bannerIconA, iconHeight
							+ bannerIconB, bannerIconC, 100)) {

				Clock.setReturnPage(Clock.getPage());
				valneRen.gameHD.TaskListPage.open();
				Clock.setPage(80);
				InputState.clearTouch();
			}

			if (bannerVisible && AchieveTaskPanel.taskIds == null
					&& AchieveTaskPanel.requestState == 0) {
				AchieveTaskPanel.sendTaskListRequest();
			}
		}

	}

	/**
	 * Draws the platform code 1 task toggle and, when open, up to four task lines with a done or
	 * not-done suffix. Lines are spread over the box: a 100 px box with a 15 px font gives (90 -
	 * 60) / 3 = 10 px gaps. During the guide the arrow is always drawn without the list.
	 */
	public static void drawTaskPanel() {
		if (CacheStore.getPlatformCode() == 1){
			bannerIconC = (short) areaWidth;
			bannerIconA = (short) anchorX;
			bannerIconB = (short) (baseY + cityPageSize + 3);
			bannerIconD = 100;
			short x = bannerIconA;
			int y = bannerIconB;
			int width = bannerIconC;
			short height = bannerIconD;

			drawSlotRow(x, y, width);
			if (RoleState.guideState == 0) {
				ImageDrawer.drawImage(7780, x + 5, y + 3,
						0);

				y += 7;
				ImageDrawer.drawImage(7947, x + width - 20, y,
						0);

			} else if (bannerVisible) {
				ImageDrawer.drawImage(7780, x + 5, y + 3,
						0);

				ImageDrawer.drawImage(7947, x + width - 20, y + 7,
						0);

				y += ImageDrawer.getHeight(1919, 0);

				width += 5;
				TipPanel.drawFramed(22, x - 5, y, width, height);

				y += 5;
				if (AchieveTaskPanel.taskIds == null) {
					if (AchieveTaskPanel.requestState == 0) {
						TipPanel.drawOutlinedText(TextTable
										.getText(2017, "di_\u63d0\u793a\u4efb\u52a1\u4e3a\u7a7a",
												(String[][]) null), x, y,
								GameDialogs.colors[0], 0, 0);
					} else {
						TipPanel.drawOutlinedText(TextTable
										.getText(2018, "di_\u63d0\u793a\u4efb\u52a1\u8bf7\u6c42",
												(String[][]) null), x, y,
								GameDialogs.colors[0], 0, 0);
					}
				} else {

					Graphics.setFont(-1, GameDialogs.layoutW);
					int freeHeight = height - 10;

					freeHeight -= Graphics.getFontHeight() * 4;
					int lineGap = freeHeight / 3;
					byte group = 0;
					// Group 0 is used unless it has no tasks, then group 1.
					if (AchieveTaskPanel.taskIds == null || AchieveTaskPanel.taskIds[0].length == 0) {
						group = 1;
					}

					for (int line = 0; AchieveTaskPanel.taskIds[group] != null
							&& line < AchieveTaskPanel.taskIds[group].length && line < 4; ++line) {
						String status = TextTable
								.getText(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", (String[][]) null);

						if (AchieveTaskPanel.taskClaimable[group][line] == 1) {
							status = TextTable
									.getText(2020, "di_\u9644\u52a0\u5b8c\u6210", (String[][]) null);
						}

						TipPanel.drawOutlinedText(AchieveTaskPanel.taskNames[group][line] + status, x, y, GameDialogs.colors[0], 0,
								0);

						y += Graphics.getFontHeight() + lineGap;
					}

					Graphics.resetFont();

				}

			} else
			{
				ImageDrawer.drawImage(7780, x + 5, y + 3,
						0);

				y += 7;
				ImageDrawer.drawImage(7948, x + width - 20, y,
						0);

			}
		}

	}

	/**
	 * Draws the HD task header at the right below the tab strip and, when open, a 100 px box with
	 * up to four task lines spread over 90 px.
	 */
	public static void drawTaskBar() {
		int width = ImageDrawer.getWidth(8067, 0);
		short panelImage = 8067;
		int x = GameDialogs.screenWidth - width;

		int y = ImageDrawer.getHeight(7774, 0);

		int listHeight = 90;

		ImageDrawer.drawImage(panelImage, x, y,
				0);

		ImageDrawer.drawImage(7780, x + 15, y + 9,
				0);

		if (RoleState.guideState == 0) {
			ImageDrawer.drawImage(7794, x + width - 6
							- ImageDrawer.getWidth(7795, 0), y + 15,
					0);

		} else if (bannerVisible) {
			ImageDrawer.drawImage(7794, x + width - 6
							- ImageDrawer.getWidth(7795, 0), y + 15,
					0);

			y += ImageDrawer.getHeight(panelImage, 0);

			TipPanel.drawFramed(22, x + 5, y, width - 5, 100);

			y += 5;
			if (AchieveTaskPanel.taskIds == null) {
				if (AchieveTaskPanel.requestState == 0) {
					TipPanel.drawOutlinedText(TextTable
									.getText(2017, "di_\u63d0\u793a\u4efb\u52a1\u4e3a\u7a7a",
											(String[][]) null), x + 10, y,
							GameDialogs.colors[0], 0, 0);
				} else {
					TipPanel.drawOutlinedText(TextTable
									.getText(2018, "di_\u63d0\u793a\u4efb\u52a1\u8bf7\u6c42",
											(String[][]) null), x + 10, y,
							GameDialogs.colors[0], 0, 0);
				}
			} else {
				Graphics.setFont(-1, GameDialogs.layoutH);

				listHeight -= Graphics.getFontHeight() * 4;
				int lineGap = listHeight / 3;
				byte group = 0;
				if (AchieveTaskPanel.taskIds == null || AchieveTaskPanel.taskIds[0].length == 0) {
					group = 1;
				}

				for (int line = 0; AchieveTaskPanel.taskIds[group] != null
						&& line < AchieveTaskPanel.taskIds[group].length && line < 4; ++line) {
					String status = TextTable
							.getText(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", (String[][]) null);

					if (AchieveTaskPanel.taskClaimable[group][line] == 1) {
						status = TextTable
								.getText(2020, "di_\u9644\u52a0\u5b8c\u6210", (String[][]) null);
					}

					TipPanel.drawOutlinedText(AchieveTaskPanel.taskNames[group][line] + status, x + 10, y, GameDialogs.colors[0], 0,
							0);

					y += Graphics.getFontHeight() + lineGap;
				}

				Graphics.resetFont();
			}

		} else
		{
			ImageDrawer.drawImage(7795, x + width - 6
							- ImageDrawer.getWidth(7795, 0), y + 11,
					0);

		}

	}

	/**
	 * Runs the HD bottom bar: lays it out once, then handles taps on the progress card (group
	 * panel 4), the card below it (list menu) and the corner (shop page 28). Bar icons use the
	 * -100 - index press delay; once acted on, icons 0 to 6 open the expedition or fief map,
	 * fiefs, generals, depot, battle, country or settings.
	 */
	public static void handleSubMenu() {
		if (bannerGridC == null) {
			bannerSlotsA = new short[]{7798, 7799, 7800, 7797,
					7796};

			bannerSlotsB = new short[]{7759, 7764, 7762, 7761, 7763, 7760,
					7765};

			int barWidth = bannerSlotsB.length
					* ImageDrawer.getWidth(bannerSlotsB[0], 0) + 150;

			int[] dimensions = {2, 4};
			bannerGridC = (short[][]) Array.newInstance(Short.TYPE, dimensions);
			bannerGridC[0][0] = (short) (50 + (GameDialogs.screenWidth - barWidth));
			bannerGridC[0][1] = (short) (GameDialogs.screenHeight
					- ImageDrawer.getHeight(bannerSlotsB[0], 0) - 5);
			bannerGridC[0][2] = (short) ImageDrawer
					.getWidth(bannerSlotsB[0], 0);
			bannerGridC[0][3] = (short) ImageDrawer
					.getHeight(bannerSlotsB[0], 0);
			bannerGridC[1][2] = (short) ImageDrawer.getWidth(7757, 0);
			bannerGridC[1][3] = (short) ImageDrawer.getHeight(7757, 0);
			bannerGridC[1][0] = (short) (GameDialogs.screenWidth
					- bannerGridC[1][2] - 5);
			bannerGridC[1][1] = (short) (GameDialogs.screenHeight - 86 - bannerGridC[1][3] * 2);
			int buttonWidth = ImageDrawer.getWidth(7850, 0);
			int buttonHeight = ImageDrawer.getHeight(7850, 0);
			int bottomHeight = ImageDrawer.getHeight(bannerBottomId, 0);

			buttonHeight += bottomHeight;
			// This replaces bannerIds, the copyer rectangle, with the progress card's tap
			// rectangle.
			bannerIds = new short[]{bannerGridC[1][0], bannerGridC[1][1],
					(short) buttonWidth, (short) buttonHeight};
			CacheStore.loadAutoSaveFlag();
		}

		if (InputState.isPressedIn(1, bannerIds[0],
				bannerIds[1], bannerIds[2], bannerIds[3])) {

			GroupPanel.enter(4);
			InputState.clearTouch();
		} else if (InputState.isPressedIn(1, bannerGridC[1][0],
				(bannerGridC[1][1] + bannerGridC[1][3]),
				bannerGridC[1][2],
				bannerGridC[1][3])) {

			Clock.setReturnPage(Clock.getPage());
			ListMenuScreen.enter();
			InputState.clearTouch();
		} else {
			int slotWidth = ImageDrawer.getWidth(bannerSlotsB[0], 0);
			int slotHeight = ImageDrawer.getHeight(bannerSlotsB[0], 0);

			int index;
			// a press is stored as -100 - index and becomes the index on the next update
			for (index = 0; index < bannerSlotsB.length; ++index) {
				if (InputState.isPressedIn(1, bannerGridC[0][0] + slotWidth
						* index, bannerGridC[0][1], slotWidth, slotHeight)) {
					bannerFocusRow = (byte) (-index + -100);
					InputState.clearTouch();
					break;
				}
			}

			if (InputState.isPressedIn(1, GameDialogs.screenWidth - 100,
					GameDialogs.screenHeight - 86, 100, 86)) {
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(28);
				ShopPage.init();
				InputState.clearTouch();
			}

			if (bannerFocusRow <= -100) {
				bannerFocusRow = (byte) (-bannerFocusRow + -100);
			} else if (bannerFocusRow >= 0) {
				long firstId;
				if (bannerFocusRow == 0) {
					if (bannerMode == 0) {
						// In mode 0 the expedition opens on the running one, else on the first
						// fief.
						firstId = ExpeditionPanel.currentTime();
						if (firstId == -1L) {
							firstId = ScriptPageCache.getEntryId(0);
							StudyPanel.setFief(firstId);
						}

						Clock.setReturnPage(Clock.getPage());
						ExpeditionPanel.openExpedition(firstId);
						setPageIndex(21);
						actionDelay = 4;
					} else {
						CityMapScreen.handleAction(1);
					}
				} else if (bannerFocusRow == 1) {
					if (bannerMode == 1) {
						PackLoader.startLoading(2);
						CityMapScreen.reset();
						InputState.clearTouch();
					} else {
						index = FiefMapScreen.getFiefId();
						firstId = ScriptPageCache.getEntryId(0);
						long fiefId = 0L;
						if (index >= 0 && index < ScriptPageCache
								.getActiveIds().length) {
							fiefId = ScriptPageCache.getEntryId(index);
						} else {
							fiefId = firstId;
						}

						if (openCity(-1, fiefId) == 1) {
							StudyPanel.setTab(1);
						}
					}
				} else if (bannerFocusRow == 2) {
					index = FiefMapScreen.getFiefId();
					firstId = ScriptPageCache.getEntryId(0);
					long fiefId = 0L;
					if (index >= 0 && index < ScriptPageCache
							.getActiveIds().length) {
						fiefId = ScriptPageCache.getEntryId(index);
					} else {
						fiefId = firstId;
					}

					StudyPanel.resetState2();
					StudyPanel.setFief(fiefId);
					GeneralManagerPage.openPanel();

				} else if (bannerFocusRow == 3) {
					DepotManager.openDepot();

				} else if (bannerFocusRow == 4) {
					Clock.setReturnPage(Clock.getPage());
					Clock.setPage(60);
					BattleMenu.startBattle(0, 0);
				} else if (bannerFocusRow == 5) {
					Clock.setReturnPage(Clock.getPage());
					Clock.setPage(8);
					CountryPage.initCountryPage();
				} else if (bannerFocusRow == 6) {
					if (bannerMode == 0) {
						setupSettingsMenu();
						actionDelay = 10;
					} else {
						CityMapScreen.handleAction(13);
					}
				}

				bannerFocusRow = -1;
			}

		}

	}

	// === methods ===

	public static void drawBottomBar() {
		if (bannerGridC != null) {
			// Right edge trim, repeated down to the bottom of the screen.
			int trimY = bannerGridC[1][1] - 20;
			int trimX =
				GameDialogs.screenWidth
					- scriptAPI.Renderer.ImageDrawer.getWidth(
						bannerSlotsA[3],
						0);
			scriptAPI.Renderer.ImageDrawer.draw(
				bannerSlotsA[4],
				trimX,
				trimY,
				0);
			int nextY = trimY
				+ scriptAPI.Renderer.ImageDrawer.getHeight(bannerSlotsA[4], 0);
			for (; nextY < GameDialogs.screenHeight;
				nextY +=
					scriptAPI.Renderer.ImageDrawer.getHeight(bannerSlotsA[3], 0)) {
				scriptAPI.Renderer.ImageDrawer.draw(
					bannerSlotsA[3],
					trimX,
					nextY,
					0);
			}
			// Bottom strip: left cap, then a middle piece repeated and
			// clipped to the width left before the corner piece.
			int cornerX = bannerGridC[0][0] - 50;
			int cornerY = GameDialogs.screenHeight
				- scriptAPI.Renderer.ImageDrawer.getHeight(bannerSlotsA[1], 0);
			scriptAPI.Renderer.ImageDrawer.draw(
				bannerSlotsA[2],
				cornerX,
				cornerY,
				0);
			int segX = cornerX
				+ scriptAPI.Renderer.ImageDrawer.getWidth(
					bannerSlotsA[2],
					0);
			int[] segClip =
				scriptAPI.Renderer.Graphics.getClip();
			scriptAPI.Renderer.Graphics.setClip(
				segX,
				cornerY,
				GameDialogs.screenWidth
					- scriptAPI.Renderer.ImageDrawer.getWidth(bannerSlotsA[0], 0)
					- segX,
				scriptAPI.Renderer.ImageDrawer.getHeight(bannerSlotsA[1], 0));
			for (; segX < GameDialogs.screenWidth
					- scriptAPI.Renderer.ImageDrawer.getWidth(bannerSlotsA[0], 0);
				segX +=
					scriptAPI.Renderer.ImageDrawer.getWidth(
						bannerSlotsA[1],
						0)) {
				scriptAPI.Renderer.ImageDrawer.draw(
					bannerSlotsA[1],
					segX,
					cornerY,
					0);
			}
			scriptAPI.Renderer.Graphics.setClip(
				segClip[0],
				segClip[1],
				segClip[2],
				segClip[3]);
			// Bottom-right corner piece.
			int sepX =
				GameDialogs.screenWidth
					- scriptAPI.Renderer.ImageDrawer.getWidth(bannerSlotsA[0], 0);
			int sepY =
				GameDialogs.screenHeight
					- scriptAPI.Renderer.ImageDrawer.getHeight(bannerSlotsA[0], 0);
			scriptAPI.Renderer.ImageDrawer.draw(
				bannerSlotsA[0],
				sepX,
				sepY,
				0);
			// Bottom bar icons, one icon width apart; the focused one is raised.
			int itemW =
				scriptAPI.Renderer.ImageDrawer.getWidth(bannerSlotsB[0], 0);
			for (int i = 0; i < bannerSlotsB.length; i++) {
				short iconId = bannerSlotsB[i];
				if (i == 1 && bannerMode == 1) {
					iconId = 7837;
				}
				scriptAPI.Renderer.ImageDrawer.draw(
					iconId,
					i * itemW + bannerGridC[0][0],
					bannerGridC[0][1] - (i == bannerFocusRow ? 2 : 0),
					0);
			}
			// Fixed sprite near the bottom-right corner.
			scriptAPI.Renderer.ImageDrawer.draw(
				7775,
				GameDialogs.screenWidth - 57,
				GameDialogs.screenHeight - 45,
				0);
			// Status cards: icon card with a filled progress bar, then a named card.
			int cardX = bannerGridC[1][0];
			short cardY = bannerGridC[1][1];
			scriptAPI.Renderer.ImageDrawer.draw(
				7757,
				cardX,
				cardY,
				0);
			if (GroupPanel.getPageCursor() > 0
				&& bannerTopId != GroupPanel.getPageCursor()) {
				bannerTopId =
					TipPanel.getPropIcon(
						GroupPanel.getPageCursor(),
						0);
			}
			short propId = bannerTopId;
			cardX += 7;
			scriptAPI.Renderer.ImageDrawer.draw(
				propId,
				cardX,
				cardY + 7,
				0);
			int[] barClip =
				scriptAPI.Renderer.Graphics.getClip();
			// Reveal the bar background left-to-right so it "fills".
			scriptAPI.Renderer.Graphics.setClip(
				bannerIds[0] + 7,
				barClip[1],
				GroupPanel.getPageFlag() * bannerIds[2]
					/ 100,
				barClip[3]);
			scriptAPI.Renderer.ImageDrawer.draw(
				bannerCenterId,
				bannerIds[0] + 7,
				bannerIds[1] + 60,
				0);
			scriptAPI.Renderer.Graphics.setClip(
				barClip[0],
				barClip[1],
				barClip[2],
				barClip[3]);
			// Percentage text over the bar.
			int barCx = bannerIds[0] + 7
				+ (bannerIds[2]
					- scriptAPI.Renderer.ImageDrawer.getWidth(1670, 0) * 3
						/ 16)
					/ 2
				+ 8;
			TipPanel.drawSymbol(10, 5, TipPanel.drawNumber(5,
				GroupPanel
					.getPageFlag(),
				-1, barCx,
				bannerIds[1] + 60, true) + barCx,
				bannerIds[1] + 60);
			cardX = bannerGridC[1][0];
			cardY += bannerGridC[1][3];
			scriptAPI.Renderer.ImageDrawer.draw(7757, cardX, cardY, 0);
			scriptAPI.Renderer.ImageDrawer.draw(
				7838,
				cardX + 7,
				cardY + 7,
				0);
			scriptAPI.Renderer.Graphics.pushFont(
				-1,
				GameDialogs.layoutW);
			TipPanel.drawText(
				TextTable
					.getText(
						2021,
						"di_名字小婵",
						(String[][]) null),
				((scriptAPI.Renderer.ImageDrawer.getWidth(
					7757,
					0)
					- scriptAPI.Renderer.Graphics
						.stringWidth(
							TextTable
								.getText(
									2021,
									"di_名字小婵",
									(String[][]) null)))
					/ 2)
					+ cardX,
				(scriptAPI.Renderer.ImageDrawer.getHeight(
					7838,
					0)
					+ cardY) + 9,
				0, GameDialogs.colors[0]);
			scriptAPI.Renderer.Graphics.popFont();
		}
	}

	/**
	 * Builds the five-row settings window in the screen centre, rows 3 px apart, and shows its
	 * menu (bannerFocusCol 0).
	 */
	public static void setupSettingsMenu() {
		bannerFocusCol = 0;
		int rowH = TipPanel.getButtonHeight(39);
		String[] labels =
			new String[] {
				TextTable
					.getText(
						1947,
						"di_标题游戏设置",
						(String[][]) null),
				TextTable
					.getText(
						1950,
						"di_标题客户服务",
						(String[][]) null),
				TextTable
					.getText(
						1951,
						"di_标题MM帮助",
						(String[][]) null),
				TextTable
					.getText(
						1952,
						"di_标题角色管理",
						(String[][]) null),
				TextTable
					.getText(167, "di_按钮返回",
						(String[][]) null),
			};
		short[] iconIds = new short[] { 7855, 7856, 7857, 7858, 7859 };
		int totalH = labels.length * rowH + (labels.length - 1) * 3;
		int x = (GameDialogs.screenWidth - 100) / 2;
		int y = (GameDialogs.screenHeight - totalH) / 2;
		MenuGroup
			.removeGroup(
				"ForeUI_GAMESET",
					true);
		if (MenuGroup.addGroup("ForeUI_GAMESET") == 0) {
			for (int i = 0; i < labels.length; i++) {
				CommandBuffer
					.addCommandEx("ForeUI_GAMESET"
						+ i, 39, iconIds[i], iconIds[i], null, 100);
				MenuGroup.addRollItem(
						"ForeUI_GAMESET",
					"ForeUI_GAMESET" + i, x, y);
				y += rowH + 3;
			}
		}
	}

	/**
	 * Runs the settings window and returns -1 while it stays open. A released row returns its
	 * index; row 4 (return) returns 4, which update2 takes as closing. Row 0 switches to the
	 * account screen, which returns 4 once updateGameRecovery gives 0 or more.
	 */
	public static int handleMenuResult() {
		byte result = 4;
		if (bannerFocusCol == 0) {
			if (
				MenuGroup.handleInput(
					"ForeUI_GAMESET", 3)
					.endsWith(
						"2")) {
				result =
					MenuGroup.getSelectedIndex("ForeUI_GAMESET");
				if (result == 0) {
					cityLayerReady = true;
					AccountBindScreen.resetDisplayState();
					bannerFocusCol = 1;
				}
				else if (result == 1) {
					Clock
						.setReturnPage(
							Clock.getPage());
					Clock.setPage(24);
					BattleScreen.reset();
					BattleScreen.selectMenu(2);
					BattleScreen.requestState(2);
					BattleScreen
						.setAuthorTag(
							TextTable.getText(1659, "di_客服",
							(String[][]) null));
				}
				else if (result == 2) {
					Clock
						.setReturnPage(
							Clock.getPage());
					Clock.setPage(62);
					MenuFlow.start();
					cityMenuIndex = -1;
				}
				else if (result == 3) {
					Clock
						.setReturnPage(
							Clock.getPage());
					Clock.setPage(-3);
					HelpScreen.open();
				}
				return result;
			}
		}
		else if (bannerFocusCol == 1) {
			if (AccountBindScreen.updateGameRecovery() >= 0) {
				return result;
			}
		}
		return -1;
	}

	/**
	 * Draws the settings window box, 110 px wide and five rows plus 32 px high, or the account
	 * screen.
	 */
	public static void drawSettingsWindow() {
		if (bannerFocusCol == 0) {
			int h =
				(TipPanel.getButtonHeight(
					39)
					* 5)
					+ 12 + 20;
			TipPanel.drawFrame(
				22,
				(GameDialogs.screenWidth - 110) / 2,
				(GameDialogs.screenHeight - h) / 2,
				110, h);
			MenuGroup.drawMenuSimple(
				"ForeUI_GAMESET", true);
		}
		else if (bannerFocusCol == 1) {
			AccountBindScreen.handleBack();
		}
	}

	/**
	 * Per-frame update of the page. A waiting showCityPopup popup blocks everything else.
	 * Otherwise it runs the handler of the current mode between the map's begin and end update,
	 * then sends the throttled fighting-city report, polls hosts and plays the title sound when
	 * script 1 is enabled.
	 */
	public static void update2() {
		ShareDialog.submitShare();
		refreshHonorState();
		if (pendingAction != -1) {
			handlePageResult();
		}
		else {
			scriptAPI.Renderer.ImageDrawer.beginMapUpdate(mapName);
			if (actionDelay == 0) {
				updateMap();
			}
			else if (actionDelay == 1) {
				handleCityAction();
			}
			else if (actionDelay == 2) {
				if (updateInput() == -1) {
					actionDelay = 0;
				}
			}
			else if (actionDelay == 3) {
				handleInput();
			}
			else if (actionDelay == 6) {
				if (handleCancel() == 0) {
					actionDelay = 3;
					scriptAPI.Renderer.ImageDrawer.reloadMap(mapName);
				}
			}
			else if (actionDelay == 4) {
				if (TipPanel.openFlag) {
					if (TipPanel.handleResult() == 0) {
						TipPanel.openFlag = false;
					}
				}
				// A finished sub page (1) returns to the map and the previous clock page; 2
				// returns to the map only.
				int result = runSubPage();
				if (result == 1) {
					actionDelay = 0;
					Clock.navigateBack();
					valneRen.gameHD.TipPanel.clearPressState();
				}
				else if (result == 2) {
					actionDelay = 0;
				}
			}
			else if (actionDelay == 7) {
				AchieveTaskPanel.handleTaskInput();
			}
			else if (actionDelay == 8) {
				// Favourite popup: 0 returns to the panel, 1 moves the camera to the favourite, 2
				// asks for delete confirmation (mode 9).
				int choice = parseStateIndex();
				if (choice == 0) {
					actionDelay = 3;
				}
				else if (choice == 1) {
					moveCamera(
						cityNodeTotal * 64,
						cityNodeMax * 64);
				}
				else if (choice == 2) {
					actionDelay = 9;
					TipPanel.showConfirm(
						TextTable.getText(1946,
							"di_提示删收藏", (String[][]) null),
						0);
				}
			}
			else if (actionDelay == 9) {
				int choice = TipPanel.handleResult();
				if (choice == 0) {
					// Removes the selected favourite city.
					ExpeditionPanel.cityOrder(1,
						cityIds2[ItemList.getSelectedIndex(
							cityCollectKeyField)],
						1);
					TipPanel.showTip(TextTable.getText(1955,
						"di_提示正删收藏",
						(String[][]) null));
					actionDelay = 3;
				}
				else if (choice == 1) {
					actionDelay = 3;
				}
			}
			else if (actionDelay == 20) {
				if (VipChannel.updateMenuState() == -1) {
					actionDelay = 0;
				}
			}
			else if (actionDelay == 10) {
				if (handleMenuResult() == 4) {
					actionDelay = 0;
				}
			}
			else if (actionDelay == 22) {
				if (VipActivityPanel.checkPendingDelay() == -1) {
					actionDelay = 0;
				}
			}
			else if (actionDelay == 23) {
				// The share panel depends on the channel and sub channel pair.
				if (PlatformInfo.getChannel().startsWith(
					"appstore") && PlatformInfo.getSubChannel().startsWith("gamebox")
					|| PlatformInfo.getChannel().startsWith(
						"gamebox") && PlatformInfo.getSubChannel().startsWith("inhouse")) {
					if (ShareReward.currentState() == -1) {
						actionDelay = 0;
					}
				}
				else {
					if (ShareSettings.currentState() == -1) {
						actionDelay = 0;
					}
				}
			}
			else if (actionDelay == 11) {
				int choice = TipPanel.handleResult();
				if (choice == 0) {
					scriptAPI.Renderer.ScreenInfo.quit();
				}
				else if (choice == 1) {
					actionDelay = 0;
				}
			}
			scriptAPI.Renderer.ImageDrawer
				.endMapUpdate(
					mapName);
			reportFightingCities();
			HostPoller.pollHosts();
			if (ScriptLoader.isEnabled((byte) 1)) {
				scriptAPI.Renderer.ImageDrawer.playSound(pendingSound, 1, 0);
			}
		}
	}

	/**
	 * Draws the minimap panel at the top-right. Mode 1 shows the fief name (scrolled when too
	 * wide) and, when building is allowed, two amount/capacity rows. Otherwise it shows the
	 * camera's tile "(x,y)" and a dot per city inside a viewed area around the camera. Both end
	 * with an "hh:mm" clock below the panel.
	 */
	static void drawPanel(int mode) {
		int cellW = scriptAPI.Renderer.ImageDrawer.getWidth(2099, 0);
		int cellH = scriptAPI.Renderer.ImageDrawer.getHeight(2099, 0);
		int headerH = scriptAPI.Renderer.ImageDrawer.getHeight(1919, 0);
		int rowH = TipPanel.getDigitHeight(5);
		int glyphW = TipPanel.getDigitWidth(5);
		// Outside app mode 3 the panel width and height follow the screen and mode; in mode 3 they
		// are fixed at 130 and 75.
		if (scriptAPI.Renderer.AppState.getMode() != 3
			&& scriptAPI.Renderer.AppState.getMode() != 3) {
			if (mode == 1 && screenWidth <= 240) {
				areaWidth = 75;
			}
			else {
				areaWidth = 100;
			}
			if (mode == 1) {
				cityPageSize = (cellH * 2) + 9;
			}
			else {
				cityPageSize = 50;
			}
			anchorX = screenWidth - areaWidth;
			cityHpThreshold =
				cityPageOpen
					&& screenWidth < 480 ? 18 : 1;
			baseY = cityHpThreshold + headerH;
		}
		else {
			areaWidth = 130;
			cityPageSize = 75;
			anchorX = screenWidth - areaWidth;
			cityHpThreshold =
				cityPageOpen
					&& screenWidth < 480 ? 18 : 1;
			baseY = 30;
			headerH = 30;
		}
		if (
			(mode == 0 || FiefMapScreen.canBuildNow())) {
			TipPanel.drawFrame(
				8,
				anchorX, baseY - 2, areaWidth, cityPageSize + 5);
		}
		drawSlotRow(
			anchorX, cityHpThreshold, areaWidth);
		int bottomY = baseY + (cityPageSize + 2);
		if (mode == 1) {
			int cityId = StudyPanel.getFiefState();
			if (cityId >= 0) {
				String name =
					ScriptPageCache.getName(cityId);
				int maxW = areaWidth - 20;
				int textX = anchorX + 10;
				int textW = scriptAPI.Renderer.Graphics.stringWidth(name);
				if (textW <= maxW) {
					cursorIndex = 0;
					textX += (maxW - textW) / 2;
				}
				else {
					// Names wider than the header scroll through it.
					cursorIndex += 1;
					// The scroll restarts from the right once the whole name has passed.
					if (cursorIndex > textW) {
						cursorIndex = -maxW;
					}
				}
				int[] clip = scriptAPI.Renderer.Graphics.getClip();
				scriptAPI.Renderer.Graphics.setClip(
						textX, cityHpThreshold, maxW, headerH);
				TipPanel.drawStyledText(
					name,
					textX - cursorIndex,
					cityHpThreshold + ((headerH - lineHeight) / 2),
										0x00B0FFDD, 0, 0);
				scriptAPI.Renderer
					.Graphics
					.setClip(
						clip[0],
						clip[1],
						clip[2],
						clip[3]);
				int slotH =
				(cityPageSize - (cellH * 2)) / 3;
				if (FiefMapScreen.canBuildNow()) {
					int rowY2 = baseY + slotH;
					int digitW = TipPanel.getDigitWidth(5);
					int digitH = TipPanel.getDigitHeight(5);
					int idA =
						ScriptPageCache.getPrimaryAmount(cityId);
					int idB =
						ScriptPageCache.getPrimaryCapacity(cityId);
					int idC =
						ScriptPageCache.getSecondaryAmount(cityId);
					int idD =
						ScriptPageCache.getSecondaryCapacity(cityId);
					// Both rows are centred on the wider of the two "amount/capacity" numbers.
					int spanA =
					 scriptAPI.Renderer.BufferLib.max(
							TipPanel.getNumberWidth(5, idA)
								+ digitW
								+ TipPanel
									.getNumberWidth(
										5,
										idB),
							TipPanel.getNumberWidth(5, idC)
								+ digitW
								+ TipPanel
									.getNumberWidth(
										5,
										idD));
					int startX = anchorX + (((areaWidth - cellW) - (digitW * 5)) / 2);
					scriptAPI.Renderer.ImageDrawer.draw(2099, startX, rowY2, 0);
					int numX = startX + ((((digitW * 5) - spanA) / 2) + cellW);
					int numY = rowY2 + ((cellH - digitH) / 2);
					int sepX =
						TipPanel
							.drawNumber(
								5,
								idA,
								-1,
								numX,
								numY,
								true) + numX;
					TipPanel
						.drawNumber(
							5,
							idB,
							-1,
							(sepX + TipPanel.drawSymbol(11, 5, sepX, numY)),
							numY,
							true);
					int row2Y =
					((cellH + slotH) + rowY2);
					scriptAPI.Renderer.ImageDrawer.draw(2100, startX, row2Y, 0);
					int num2X = startX + ((((digitW * 5) - spanA) / 2) + cellW);
					int num2Y = row2Y + ((cellH - digitH) / 2);
					int sep2X =
						TipPanel
							.drawNumber(
								5,
								idC,
								-1,
								num2X,
								num2Y,
								true) + num2X;
					TipPanel
						.drawNumber(
							5,
							idD,
							-1,
							(sep2X + TipPanel.drawSymbol(11, 5, sep2X, num2Y)),
							num2Y,
							true);
				}
			}
			scriptAPI.Renderer.Graphics.setClip(0, 0,
					screenWidth, screenHeight);
		}
		else {
			scriptAPI.Renderer.Graphics.setColor(GameDialogs.colors[0]);
			// Header shows the camera's tile: camera (640, 320) with 64 px tiles prints (10,5).
			int ratioX = cameraX / tileWidth;
			int ratioY = cameraY / tileHeight;
			int leftX = anchorX + 3;
			int midY =
			(headerH - rowH) / 2 + cityHpThreshold;
			// Header text "(x,y)", centred in the panel.
			int sumW = TipPanel.drawNumber(5, ratioX, -1,
					0, 0, false)
					+ (glyphW * 3)
					+ TipPanel.drawNumber(5, ratioY, -1,
						0, 0, false);
			int startX = (areaWidth - sumW) / 2 + leftX;
			TipPanel.drawSymbol(
					14,
					5, startX, midY + 2);
			int x2 = startX + glyphW;
			int xA = TipPanel.drawNumber(5, ratioX, -1, x2,
					midY + 2, true) + x2;
			TipPanel.drawSymbol(18, 5, xA, midY + 2);
			int x3 = xA + glyphW;
			TipPanel.drawSymbol(15, 5,
				TipPanel.drawNumber(5, ratioY, -1, x3,
						midY + 2, true) + x3, midY + 2);
			int pw = scriptAPI.Renderer.ImageDrawer.getCellWidth(mapName);
			int ph = scriptAPI.Renderer.ImageDrawer.getCellHeight(mapName);
			int mapWidthPx =
					scriptAPI.Renderer.ImageDrawer.getOriginColumn(mapName) * pw;
			int mapHeightPx =
					scriptAPI.Renderer.ImageDrawer.getOriginRow(mapName) * ph;
			int scaledW = pw * cityRows2;
			int scaledH = ph * cityColumns;
			int viewW = pw * 2;
			int viewH = ph * 2;
			if (viewW < screenWidth) {
				viewW = screenWidth;
			}
			if (viewH < screenHeight) {
				viewH = screenHeight;
			}
			// Keep the viewed area inside the map.
			int viewX = cameraX - pw;
			int viewY = cameraY - ph;
			if (viewX < mapWidthPx) {
				viewX = mapWidthPx;
			}
			if (viewY < mapHeightPx) {
				viewY = mapHeightPx;
			}
			if (viewX + viewW > mapWidthPx + scaledW) {
				viewX = (mapWidthPx + scaledW) - viewW;
			}
			if (viewY + viewH > mapHeightPx + scaledH) {
				viewY = (mapHeightPx + scaledH) - viewH;
			}
			scriptAPI.Renderer.Graphics.setClip(
					anchorX + 5, baseY + 2,
					areaWidth - 10, cityPageSize);
			if (cityPositions != null) {
				for (int i = 0; i < cityPositions.length; i++) {
					if (cityPositions[i] != null) {
						int px = cityPositions[i][0] * tileWidth;
						int py = cityPositions[i][1] * tileHeight;
						if (
							scriptAPI.Renderer.ScreenInfo.rectRelation(
									px - 1, py - 1, 2, 2,
									viewX, viewY, viewW, viewH)
								 == 2) {
							int color =
							cityRelation(i) == 2 ? 0x00FF0000 : 0x005DA3A9;
							boolean selected = (cityPositions[i][0] == selectedCity[0]) && (cityPositions[i][1] == selectedCity[1]);
							// The selected city is drawn 3x3 in its own colour, which overrides
							// the colour from cityRelation.
							if (selected) {
								color = 0x00DBBA5D;
							}
							scriptAPI.Renderer
								.Graphics
								.setColor(
									color);
							// Map to minimap: px 640 in a 960 px view from 0 on a 100 px panel
							// gives 66 px from the panel's left.
							int markX =
									((px - viewX) * areaWidth)
												/ viewW + anchorX;
							int markY =
									((py - viewY) * cityPageSize)
												/ viewH + baseY;
							int markW = (selected ? 1 : 0) + 2;
							int markH = (selected ? 1 : 0) + 2;
							scriptAPI.Renderer
								.Graphics
								.fillRect(
									markX, markY, markW,
									markH);
						}
					}
				}
			}

			scriptAPI.Renderer.Graphics.setClip(0, 0,
					screenWidth, screenHeight);
			if (CacheStore.getPlatformCode() == 0
					&& PlatformInfo
						.getPlatformName()
							.equals("j2me")) {
				TipPanel
					.drawSymbol(
						11, 9,
						anchorX,
						(baseY + cityPageSize) - 8);
			}
			if (!PlatformInfo
				.getChannelCode()
					.equals("109")) {
				// Outside channel 109 the clock goes below the copyer icon as well.
				bottomY = (bottomY + bannerIds[3]) + 2;
			}
		}
		if (CacheStore.getPlatformCode() == 1) {
			bottomY += headerH;
		}
		// Clock "hh:mm" below the panel.
		long now = Clock.currentTimeMillis();
		int nowB = scriptAPI.Renderer.ScreenInfo.getTimeField(now, 11);
		int nowC = scriptAPI.Renderer.ScreenInfo.getTimeField(now, 12);
		int digitW = TipPanel.getDigitWidth(5);
		int digitH = TipPanel.getDigitHeight(5);
		int iconW =
				scriptAPI.Renderer.ImageDrawer.getWidth(1989, 0);
		int iconH =
				scriptAPI.Renderer.ImageDrawer.getHeight(1989, 0);
		int iconX = screenWidth - (digitW * 5) - iconW - 4;
		// In app mode 3 the clock moves to the top, left of the tab strip.
		if (scriptAPI.Renderer.AppState.getMode() == 3
			|| scriptAPI.Renderer.AppState.getMode() == 3) {
			iconX = (GameDialogs.screenWidth - scriptAPI.Renderer.ImageDrawer.getWidth(7774, 0)) - (digitW * 6)
				- iconH;
			bottomY = 5;
		}
		scriptAPI.Renderer.ImageDrawer.draw(
			1989,
			iconX,
			(bottomY + (digitH - iconH) / 2),
			0);
		int x4 = iconX + (iconW + 2);
		int x5 = TipPanel.drawNumber(5,
				nowB, 2, x4, bottomY, true) + x4;
		int x6 =
				x5
					+ TipPanel
						.drawSymbol(
							16,
							5, x5, bottomY);
		TipPanel.drawNumber(5,
				nowC, 2, x6, bottomY, true);
	}

	/**
	 * Stores the camera position, which the next map load or store uses as its origin.
	 */
	public static void setTouchPos(int newX, int newY) {
		cameraX = newX;
		cameraY = newY;
		isSaving = true;
	}

	/**
	 * Reads the force map header and country list: map width and height (stored as grid sizes in
	 * tiles plus one), country count, then id, display name and city count per country. It then
	 * asks for the map's points and shows tip 2021.
	 */
	public static void loadCityList(String fileName) {
		cityCols =
			scriptAPI.Renderer.DataReader.readShort(fileName) / tileWidth + 1;
		cityRows =
			scriptAPI.Renderer.DataReader.readShort(fileName) / tileHeight + 1;
		short count =
			scriptAPI.Renderer.DataReader.readShort(fileName);
		cityIds3 = new long[count];
		cityDisplayNames = new String[count];
		cityCosts = new short[count];
		for (int i = 0; i < cityIds3.length; i++) {
			cityIds3[i] =
				scriptAPI.Renderer.DataReader.readLong(fileName);
			cityDisplayNames[i] =
				scriptAPI.Renderer.DataReader.readString(fileName);
			cityCosts[i] =
				scriptAPI.Renderer.DataReader.readShort(fileName);
		}
		requestForceMapCity();
		TipPanel.showTip(
			TextTable
				.getText(2021, "di_提示初始城池",
					(String[][]) null));
	}


   /**
    * Per-frame drawing. Modes 3 and 6 draw the coordinate panel or the force map on their own.
    * Every other mode draws the map and its cities, then the mode's overlay. A showCityPopup popup
    * is drawn last over any mode.
    */
   public static void onFrame() {
      if (actionDelay == 3) {
         GameDialogs.drawBak();
         if (GameDialogs.getSizeClass() == 0 && CacheStore.getPlatformCode() == 1) {
            GameDialogs.drawEmpty(
               GameDialogs.colorTable[2][0], GameDialogs.colorTable[2][1], 0, 0, GameDialogs.screenWidth, GameDialogs.screenHeight
            );
         }

         drawPanel();
      } else if (actionDelay == 6) {
         resetInput();
      } else {
         // Once after entering the map, the dialog backdrop is enabled and saved again so pages
         // opened from here show the map behind them.
         if (cityPausedFlag) {
            cityPausedFlag = false;
            GameDialogs.setEnabled(true);
            GameDialogs.saveBak(true);
            GameDialogs.setEnabled(true);
            GameDialogs.setBakEnabled(true);
         }

         // clearBakImage here and flushBak at the end bracket the map frame while the map is live.
         if (cityPositions != null && cityPageOpen && ChatPanel.getState() != 1) {
            GameDialogs.clearBakImage();
         }

         if (screenHeight != Renderer.ScreenInfo.height()) {
            screenHeight = Renderer.ScreenInfo.height();
         }

         if (actionDelay != 4 && actionDelay != 6) {
            Renderer.ImageDrawer.select(mapName);
            if (cityCountB != 2) {
               Renderer.ImageDrawer.fitCamera(mapName, Renderer.ScreenInfo.width(), Renderer.ScreenInfo.height());
            }

            drawCityMap();
         } else {
            Renderer.ImageDrawer.select(mapName);
            if (cityCountB != 2) {
               Renderer.ImageDrawer.fitCamera(mapName, Renderer.ScreenInfo.width(), Renderer.ScreenInfo.height());
            }

            drawCityMap();
         }

         if (actionDelay == 0) {
            handleInput2();
         } else if (actionDelay == 1) {
            drawPageIcons();
         } else if (actionDelay == 2) {
            handleInput2();
            drawPages();
         } else if (actionDelay == 4) {
            if (GameDialogs.getSizeClass() == 0 && CacheStore.getPlatformCode() == 1) {
               GameDialogs.drawBak();
               Renderer.Graphics.fillArea(
                  GameDialogs.colorTable[2][0], GameDialogs.colorTable[2][1], 0, 0, GameDialogs.screenWidth, GameDialogs.screenHeight
               );
            }

            drawSubPage();
            if (TipPanel.openFlag) {
               TipPanel.drawScreen();
            }
         } else if (actionDelay == 7) {
            AchieveTaskPanel.drawTaskDetail();
         } else if (actionDelay == 8) {
            drawPanel();
            closeStatePopup();
         } else if (actionDelay == 9) {
            drawPanel();
            TipPanel.drawScreen();
         } else if (actionDelay == 20) {
            VipChannel.updateMenu();
         } else if (actionDelay == 22) {
            VipActivityPanel.onUpdate();
         } else if (actionDelay == 10) {
            handleInput2();
            drawSettingsWindow();
         } else if (actionDelay == 23) {
            if (PlatformInfo.getChannel().startsWith("appstore") && PlatformInfo.getSubChannel().startsWith("gamebox")
               || PlatformInfo.getChannel().startsWith("gamebox") && PlatformInfo.getSubChannel().startsWith("inhouse")) {
               ShareReward.displayPanel();
            } else {
               ShareSettings.refreshPanel();
            }
         } else if (actionDelay == 11) {
            TipPanel.drawScreen();
         }

         if (cityPositions != null && cityPageOpen && ChatPanel.getState() != 1) {
            GameDialogs.flushBak();
         }
      }

      if (pendingAction != -1) {
         drawPageTitle();
      }
   }

   /**
    * Reports the camera position as packet 4104, first byte 1 above the cell-list base: x, y, then
    * the two grid bytes.
    */
   public static void saveCamera(int x, int y) {
      Renderer.DataReader.openWrite("cacheData");
      byte mode;
      if (CacheStore.getPlatformCode() == 1) {
         mode = 10;
      } else {
         mode = 0;
      }

      Renderer.DataReader.writeByte("cacheData", (byte)(mode + 1));
      Renderer.DataReader.writeShort("cacheData", (short)x);
      Renderer.DataReader.writeShort("cacheData", (short)y);
      Renderer.DataReader.writeByte("cacheData", (byte)cityColumns);
      Renderer.DataReader.writeByte("cacheData", (byte)cityRows2);
      byte[] payload = Renderer.DataReader.toBytes("cacheData");
      Renderer.DataReader.closeStore("cacheData");
      PacketBuffer.addPacket((short)4104, payload);
   }

   /**
    * Reads the force map's point groups: id, relation level and point list per group, then
    * switches to the map sub-mode and rebuilds its buttons. A group's points are [x, y] in force
    * map grid units.
    */
   public static void loadDataTable(String key) {
      TipPanel.setOpen(false);
      short count = Renderer.DataReader.readShort(key);
      cityIdList = new long[count];
      cityMapPositions = new short[count][][];
      cityFlagLevels = new byte[count];

      for (int i = 0; i < count; i++) {
         cityIdList[i] = Renderer.DataReader.readLong(key);
         cityFlagLevels[i] = Renderer.DataReader.readByte(key);
         short pointCount = Renderer.DataReader.readShort(key);
         cityMapPositions[i] = new short[pointCount][2];

         for (int j = 0; j < pointCount; j++) {
            cityMapPositions[i][j][0] = Renderer.DataReader.readShort(key);
            cityMapPositions[i][j][1] = Renderer.DataReader.readShort(key);
         }
      }

      cityModeCurrent = 1;
      initForceMap();
   }

   /**
    * Returns false for indices outside the flag array.
    */
   public static boolean isEnabled(int index) {
      return index >= 0 && index < checked.length ? checked[index] : false;
   }

   public static void resetAll() {
      resetView();
      clearCityData();
   }

   static void onEvent(int event) {
   }

   /**
    * Reads a jump answer: result 1 shows popup 4; otherwise the target is centred by moving the
    * stored position left by (width - 128) / 2 and up by (height - 64) / 2, each clamped at 0.
    */
   public static void handleTouch(String key) {
      int clampedY = 0;
      byte result = Renderer.DataReader.readByte(key);
      int targetX = Renderer.DataReader.readInt(key);
      int targetY = Renderer.DataReader.readInt(key);
      if (result == 1) {
         resetPageMode();
         showCityPopup(4);
      } else {
         targetX -= (Renderer.ScreenInfo.width() - 128) / 2;
         targetX = targetX >= 0 ? targetX : 0;
         targetY -= (Renderer.ScreenInfo.height() - 64) / 2;
         if (targetY >= 0) {
            clampedY = targetY;
         }

         setTouchPos(targetX, clampedY);
      }
   }

   /**
    * Puts the page in map mode, lays out the corner buttons, loads the main screen and, outside
    * platform code 1, adds the two selection marker layers citySelect1 and citySelect2.
    */
   static void enterCity() {
      actionDelay = 0;
      computeViewRects();
      MainScreen.load();
      if (CacheStore.getPlatformCode() != 1) {
         Renderer.ImageDrawer.addLayer("citySelect1", dialogIdWarn, 0, 0);
         Renderer.ImageDrawer.addLayer("citySelect2", dialogIdWarn, 1, 0);
         Renderer.ImageDrawer.setAnimAction("citySelect1", 0, -1);
         Renderer.ImageDrawer.setAnimAction("citySelect2", 1, -1);
      }

      cityPageOpen = true;
      // the map is saved again as the pages' backdrop on the next frame (else it keeps the last
      // page's frame, such as the fief map's, which saves itself every frame)
      cityPausedFlag = true;
   }

   /**
    * Opens the prompt for tab 0 (not open), 1 (log in again) or 2 (quit); handleExitChoice polls
    * the answer while cityTabSelected holds the tab.
    */
   static void showConfirm(int tab) {
      cityTabSelected = tab;
      if (tab == 0) {
         TipPanel.showMessage(TextTable.text(68, "di_提示未开放", null));
         TipPanel.setDialogOpen(false);
      } else if (tab == 1) {
         TipPanel.showType(TextTable.text(1755, "di_提示返回重登录", null), 0);
      } else if (tab == 2) {
         TipPanel.showType(TextTable.text(1953, "di_提示退出游戏", null), 0);
      }

      TipPanel.setOpen(false);
   }

   /**
    * Sends a city-name search as packet 4104, first byte 2 above the cell-list base: the name,
    * then the two grid bytes.
    */
   public static void saveName(String name) {
      Renderer.DataReader.openWrite("cacheData");
      byte mode;
      if (CacheStore.getPlatformCode() == 1) {
         mode = 10;
      } else {
         mode = 0;
      }

      Renderer.DataReader.writeByte("cacheData", (byte)(mode + 2));
      Renderer.DataReader.writeString("cacheData", name);
      Renderer.DataReader.writeByte("cacheData", (byte)cityColumns);
      Renderer.DataReader.writeByte("cacheData", (byte)cityRows2);
      byte[] payload = Renderer.DataReader.toBytes("cacheData");
      Renderer.DataReader.closeStore("cacheData");
      PacketBuffer.addPacket((short)4104, payload);
   }

   /**
    * Lays out the corner buttons from icon 14's size: a 40 x 40 icon on a 480 x 320 screen gives
    * {0, 280, 40, 40, 440, 220}.
    */
   public static void computeViewRects() {
      buttonSizes[2] = TipPanel.iconWidth(14);
      buttonSizes[3] = TipPanel.iconHeight(14);
      buttonSizes[1] = screenHeight - buttonSizes[3];
      buttonSizes[0] = 0;
      buttonSizes[4] = screenWidth - buttonSizes[2];
      buttonSizes[5] = (screenWidth - buttonSizes[2]) / 2;
   }

   /**
    * Rebuilds the menu group of a root column from its rect and titles. Labels longer than 4
    * characters show as 3 plus "...", and commands are keyed by the full title text.
    */
   static void drawPanel2(int page) {
      MenuGroup.removeGroup(cityMenuNames[page], true);
      MenuGroup.addMenu(
         cityMenuNames[page],
         pageRects[page][0],
         pageRects[page][1],
         pageRects[page][2],
         pageRects[page][3]
      );

      for (int i = 0; i < cityMenuTitles[page].length; i++) {
         String label = cityMenuTitles[page][i];
         if (label.length() > 4) {
            label = label.substring(0, 3) + "...";
         }

         CommandBuffer.addCommandEx(
            cityMenuTitles[page][i], 17, -1, -1, label, pageRects[page][2]
         );
         MenuGroup.addItem(cityMenuNames[page], cityMenuTitles[page][i]);
      }
   }

   /**
    * Reads a city info page. First come the visible cells, which rebuild cellVisible with one
    * entry per slot. Then come full city records, each copied into the slot already holding its
    * id; records with no slot are read and skipped. Cities known to CityData also get their first
    * coordinate and offset.
    */
   public static void updateCityInfo(String key) {
      short visibleCount = Renderer.DataReader.readShort(key);
      if (cityIds != null && cityIds.length > 0) {
         cellVisible = new boolean[cityIds.length];
      } else {
         cellVisible = new boolean[0];
      }

      for (int i = 0; i < visibleCount; i++) {
         short cellX = Renderer.DataReader.readShort(key);
         short cellY = Renderer.DataReader.readShort(key);

         for (int j = 0; j < cityIds.length; j++) {
            if (cityPositions[j] != null && cityPositions[j][0] == cellX && cityPositions[j][1] == cellY) {
               cellVisible[j] = true;
               break;
            }
         }
      }

      short cityCount = Renderer.DataReader.readShort(key);

      for (int i = 0; i < cityCount; i++) {
         short[] position = new short[2];
         long cityId = Renderer.DataReader.readLong(key);
         position[0] = Renderer.DataReader.readShort(key);
         position[1] = Renderer.DataReader.readShort(key);
         byte header = Renderer.DataReader.readByte(key);
         // the top two bits hold the number of data bytes, 0 meaning 4
         int dataLength = header >>> 6 & 3;
         if (dataLength == 0) {
            dataLength = 4;
         }

         byte[] data = new byte[dataLength];
         data[0] = (byte)(header & 0x3f);

         for (int j = 1; j < dataLength; j++) {
            data[j] = (byte)(Renderer.DataReader.readByte(key) & 0x3f);
         }

         String name = Renderer.DataReader.readString(key);
         byte iconIndex = Renderer.DataReader.readByte(key);
         byte area = Renderer.DataReader.readByte(key);
         byte bonusPct = Renderer.DataReader.readByte(key);
         byte flags = Renderer.DataReader.readByte(key);
         String desc = Renderer.DataReader.readString(key);
         byte type = !desc.equals("") ? Renderer.DataReader.readByte(key) : (byte)0;
         String icon = Renderer.DataReader.readString(key);
         String code = Renderer.DataReader.readString(key);
         int[] coords = {Renderer.DataReader.readInt(key), Renderer.DataReader.readInt(key)};
         short[] offsets = {Renderer.DataReader.readShort(key), Renderer.DataReader.readShort(key)};
         int[] rect = {Renderer.DataReader.readInt(key), Renderer.DataReader.readInt(key)};
         int[] boundValues = {Renderer.DataReader.readInt(key), Renderer.DataReader.readInt(key)};
         int[] extra = {Renderer.DataReader.readInt(key), Renderer.DataReader.readInt(key)};
         short building = Renderer.DataReader.readShort(key);
         long score = Renderer.DataReader.readLong(key);
         int index = 0;

         while (index < cityPositions.length) {
            if (cityIds[index] != cityId) {
               index++;
               continue;
            }

            cityIds[index] = cityId;
            cityPositions[index] = position;
            cityData[index] = data;
            cityNames[index] = name;
            cityIconIndex[index] = iconIndex;
            cityAreas[index] = area;
            cityBonusPct[index] = bonusPct;
            cellFlags[index] = flags;
            cityDescs[index] = desc;
            cellTypes[index] = type;
            cityIcons[index] = icon;
            cityCodes[index] = code;
            cityCoords[index] = coords;
            cityOffsets[index] = offsets;
            cellRects[index] = rect;
            bounds[index] = boundValues;
            cityCenters[index] = extra;
            cityBuildings[index] = building;
            cityScores[index] = score;
            if (CityData.indexOf(cityId) >= 0) {
               CityData.setCoord(cityId, coords[0]);
               CityData.setOffset(cityId, offsets[0]);
            }
            break;
         }
      }
   }

   /**
    * Style of a value string, 4 when it is null or empty.
    */
   private static int styleOf(String value) {
      return value != null && !value.equals("") ? GameData.parseStyle(value) : 4;
   }

   public static void setForceMapState(int forceMapState) {
      CityCoordPage.forceMapState = forceMapState;
   }

   static int[] getButtonRects() {
      return buttonSizes;
   }

   /**
    * Runs mode 0, the live map, each frame. It loads pending map bytes and lets the HUD or pending
    * actions take the frame. It reads keys or touch into a scroll direction and step, or a tap on
    * a city. It then moves and clamps the camera, refreshes the selection markers, reloads cached
    * city bytes when the map asks, and reports the cells.
    */
   static void updateMap() {
      if (cachedData != null && Renderer.Device.getType() == 3) {
         Renderer.ImageDrawer.loadMapData(mapName, cameraX, cameraY, cachedData);
         Renderer.ImageDrawer.refreshMap(mapName);
         cachedData = null;
         cityPausedFlag = true;
      }

      long now = Clock.now();
      int previousIndex = selectedIndex;
      cityPageOpen = true;
      int direction = 0;
      // While no touch is in progress, the HUD (when it took the input or holds the pointer), or a
      // busy chat or pending action on device type 3, pause all map input for this frame. A press
      // on the root-menu button (buttonSizes, under the HUD's bottom-left buttons) stays the map's.
      if (touchDown == 0) {
         if (Renderer.Device.getType() != 3 && Renderer.Device.getType() != 3) {
            if (!Renderer.InputState.pointerIn(1, buttonSizes[0], buttonSizes[1], buttonSizes[2], buttonSizes[3])
                  && (MainScreen.update(0) != -1 || MainScreen.touchState == 2)) {
               return;
            }
         } else {
            if (ChatPanel.getBusyState() != 0) {
               return;
            }

            int pendingState = runPendingAction();
            if (pendingState == 4 || pendingState == 6) {
               return;
            }
         }
      }

      int stepY;
      int stepX;
      input: {
         // Every branch sets a 10 px step; only drags compute their own.
         if (ChatPanel.getState() == 0) {
            if (MainScreen.touchState == 2) {
               stepY = 10;
               stepX = 10;
            } else if (Renderer.InputState.keyPressed(8) || Renderer.InputState.keyHeld(8)) {
               direction = 2;
               stepY = 10;
               stepX = 10;
            } else if (Renderer.InputState.keyPressed(4) || Renderer.InputState.keyHeld(4)) {
               direction = 1;
               stepY = 10;
               stepX = 10;
            } else if (Renderer.InputState.keyPressed(1) || Renderer.InputState.keyHeld(1)) {
               direction = 4;
               stepY = 10;
               stepX = 10;
            } else if (Renderer.InputState.keyPressed(2) || Renderer.InputState.keyHeld(2)) {
               direction = 8;
               stepY = 10;
               stepX = 10;
            } else if (selectedCity != null && Renderer.InputState.keyPressed(65536)) {
               if (Renderer.ScreenInfo.compareRects(selectedCity[0] * 64 - cameraX, selectedCity[1] * 64 - cameraY, 128, 64, 0, 0,
                     Renderer.ScreenInfo.width(), Renderer.ScreenInfo.height()) != 1) {
                  focusSelectedCity();
               }

               stepY = 10;
               stepX = 10;
            } else if (touchDown == 0
               && (Renderer.InputState.keyPressed(131072)
                  || Renderer.InputState.pointerIn(1, buttonSizes[0], buttonSizes[1], buttonSizes[2], buttonSizes[3]))) {
               if (CacheStore.getPlatformCode() == 1) {
                  stepY = 10;
                  stepX = 10;
               } else {
                  lastAction = 0;
                  actionDelay = 2;
                  initPages();
                  stepY = 10;
                  stepX = 10;
               }
            } else if (touchDown == 0 && Renderer.InputState.keyPressed(262144)) {
               if (CacheStore.getPlatformCode() == 1 && !ExitGuard.isActive()) {
                  TipPanel.showType(TextTable.text(2166, "di_是退出游戏", null) + "?", 0);
                  actionDelay = 11;
               } else {
                  lastAction = 1;
                  Clock.setLastState(Clock.getState());
                  Clock.setState(28);
                  CityMainPage.open();
               }

               Renderer.InputState.clearInput();
               stepY = 10;
               stepX = 10;
            } else if (touchDown == 0 && Renderer.InputState.keyPressed(8192)) {
               if (Renderer.Device.getType() != 3) {
                  if (Renderer.Device.getType() == 3) {
                     stepY = 10;
                     stepX = 10;
                  } else {
                     QuickMenu.open();
                     stepY = 10;
                     stepX = 10;
                  }
               } else {
                  stepY = 10;
                  stepX = 10;
               }
            } else {
               touchDown = 0;
               int touchX = Renderer.InputState.pointerX();
               int touchY = Renderer.InputState.pointerY();
               int pressed = 0;
               if (Renderer.InputState.pointerIn(8, -999, -999, 9999, 9999)) {
                  if (Renderer.InputState.pointerIn(8, 0, 0, screenWidth, screenHeight)) {
                     pressed = 1;
                  } else {
                     pressedCell[0] = -1;
                     Renderer.InputState.clearInput();
                  }
               }

               if (pressed != 0) {
                  touchDown = 1;
                  // First contact records the start and selects the city under it; later frames
                  // turn the pointer's movement into the step and direction.
                  if (lastTouchX == -1) {
                     // first contact: remember where the press started and which city it hit
                     lastTouchX = touchX;
                     lastTouchY = touchY;
                     pressX = touchX;
                     pressY = touchY;
                     holdStart = now;

                     for (int i = 0; i < cityPositions.length; i++) {
                        if (cityPositions[i] != null) {
                           short[] position = cityPositions[i];
                           if (Renderer.ScreenInfo.compareRects(position[0] * tileWidth - cameraX, position[1] * tileHeight - cameraY,
                                 tileWidth * 2, tileHeight, pressX, pressY, 1, 1) != 1) {
                              pressedCell[0] = position[0];
                              pressedCell[1] = position[1];
                              pressedIndex = i;
                              selectedCity = position;
                              selectedIndex = i;
                              break;
                           }
                        }
                     }

                     stepY = 10;
                     stepX = 10;
                  } else {
                     stepX = Renderer.MathUtil.abs(lastTouchX - touchX);
                     stepY = Renderer.MathUtil.abs(lastTouchY - touchY);
                     // Dragging down adds 4, up 8, right 1 and left 2, so a drag down and right
                     // gives 5.
                     if (lastTouchY < touchY) {
                        direction = 4;
                     } else if (lastTouchY > touchY) {
                        direction = 8;
                     } else {
                        direction = 0;
                     }

                     if (lastTouchX < touchX) {
                        direction++;
                     } else if (lastTouchX > touchX) {
                        direction += 2;
                     }

                     lastTouchY = touchY;
                     lastTouchX = touchX;
                  }

                  // a long press or a drag cancels the tap on a city
                  if (now - holdStart >= 500L) {
                     // A press held 500 ms or moved more than 50 px from its start is a drag, not
                     // a tap.
                     pressedCell[0] = -1;
                  }

                  if (Renderer.MathUtil.abs(touchX - pressX) > 50 || Renderer.MathUtil.abs(touchY - pressY) > 50) {
                     pressedCell[0] = -1;
                  }

                  cityPageOpen = false;
               } else {
                  lastTouchX = -1;
                  lastTouchY = -1;
                  // On release (pointer x -1) after a tap that is still pending, the tapped city's
                  // action column opens.
                  if (pressedCell[0] != -1 && touchX == -1) {
                     selectedCity = cityPositions[pressedIndex];
                     selectedIndex = pressedIndex;
                     focusSelectedCity();
                     pressedCell[0] = -1;
                     Renderer.InputState.clearInput();
                     stepY = 10;
                     stepX = 10;
                  } else if (cityPositions != null) {
                     // Without a pending tap, a release over a city only selects it.
                     for (int i = 0; i < cityPositions.length; i++) {
                        if (cityPositions[i] != null) {
                           short[] position = cityPositions[i];
                           if (Renderer.InputState.pointerReleasedIn(1, position[0] * tileWidth - cameraX, position[1] * tileHeight - cameraY,
                                 tileWidth * 2, tileHeight)) {
                              pressX = touchX;
                              pressY = touchY;
                              pressedCell[0] = position[0];
                              pressedCell[1] = position[1];
                              pressedIndex = i;
                              selectedCity = position;
                              selectedIndex = i;
                              stepY = 10;
                              stepX = 10;
                              break input;
                           }
                        }
                     }

                     stepY = 10;
                     stepX = 10;
                  } else {
                     stepY = 10;
                     stepX = 10;
                  }
               }
            }
         } else {
            stepY = 10;
            stepX = 10;
         }
      }

      if (direction != 0) {
         cityPageOpen = false;
         moveSelection(direction);
      } else if (touchDown == 0) {
         cityPageOpen = true;
         cityKey = 0L;
      }

      updateSelection();
      if (CacheStore.getPlatformCode() != 1) {
         int frame = Renderer.ImageDrawer.currentAction("citySelect2");
         // The citySelect2 marker's action follows the selected city's icon type through
         // cityIconFrames.
         if (cityIconIndex != null && frame != cityIconFrames[cityIconIndex[selectedIndex]]) {
            Renderer.ImageDrawer.setAnimAction("citySelect2", cityIconFrames[cityIconIndex[selectedIndex]], -1);
         }

         Renderer.ImageDrawer.updateLayer("citySelect1");
         Renderer.ImageDrawer.updateLayer("citySelect2");
      }

      if (previousIndex != selectedIndex) {
         selectionTime = Clock.now();
      }

      // Platform code 0 scrolls at most 20 px per frame.
      if (CacheStore.getPlatformCode() == 0) {
         if (stepX > 20) {
            stepX = 20;
         }

         if (stepY > 20) {
            stepY = 20;
         }
      }

      // The map reports flags: bit 1 asks for the cached city bytes to be stored again, bit 2
      // shows popup 0.
      int moveFlags = Renderer.ImageDrawer.moveCamera(mapName, direction, stepX, stepY);
      cameraX = Renderer.ImageDrawer.mapX(mapName);
      cameraY = Renderer.ImageDrawer.mapY(mapName);
      int mapWidth = Renderer.ImageDrawer.mapWidth(mapName);
      int mapHeight = Renderer.ImageDrawer.mapHeight(mapName);
      if (cameraX + screenWidth > mapWidth) {
         cameraX = mapWidth - screenWidth;
         Renderer.ImageDrawer.setMapX(mapName, cameraX);
      }

      if (cameraY + screenHeight > mapHeight) {
         cameraY = mapHeight - screenHeight;
         Renderer.ImageDrawer.setMapY(mapName, cameraY);
      }

      if ((moveFlags & 1) == 1 && cachedBytes != null) {
         applyCachedMap();
      }

      if ((moveFlags & 2) == 2) {
         showCityPopup(0);
      }

      short[][] cells = Renderer.ImageDrawer.mapCells(mapName);
      if (cells != null) {
         saveCacheData(cells);
      }
   }


	/**
	 * Moves the selection one step in the given direction (1 left, 2 right, 4 up, 8 down, the same bits
	 * the checks below test). Moves closer than 300 ms after the last accepted one are dropped, so
	 * a held key steps at most about three times a second.
	 */
	static void moveSelection(int direction) {
		if (Clock.currentTimeMillis() - lastMoveTime < 300) {
			return;
		}
		int bestDx = 10;
		int bestDy = 10;
		int bestIndex = -1;
		for (int bLen = 0; bLen < cityPositions.length; bLen++) {
			if (cityPositions[bLen] == null || cityPositions[bLen].length < 2
					|| selectedCity == null || selectedCity.length < 2) {
				continue;
			}
			if ((direction == 1 && cityPositions[bLen][0] < selectedCity[0])
					|| (direction == 2 && cityPositions[bLen][0] > selectedCity[0])
					|| (direction == 4 && cityPositions[bLen][1] < selectedCity[1])
					|| (direction == 8 && cityPositions[bLen][1] > selectedCity[1])) {
				// Only cities fully on screen count, tested on the middle two thirds of the 128 px
				// cell.
				int slot_item = cityPositions[bLen][0] * tileWidth - cameraX;
				int slot_res = cityPositions[bLen][1] * tileHeight - cameraY;
				int at = ScreenInfo.rectRelation(
						slot_item + tileWidth / 3,
						slot_res,
						tileWidth * 2 - tileWidth * 2 / 3, tileHeight, 0, 0,
						screenWidth, screenHeight);
				if (at != 2) {
					continue;
				}
				// Left and right moves stay on the same row and take the nearest city within 10
				// tiles.
				if ((direction & 1) == 1 && cityPositions[bLen][0] < selectedCity[0]
						&& cityPositions[bLen][1] == selectedCity[1]
						&& selectedCity[0] - cityPositions[bLen][0] <= bestDx) {
					bestDx = selectedCity[0] - cityPositions[bLen][0];
					bestIndex = bLen;
				}
				if ((direction & 2) == 2 && cityPositions[bLen][0] > selectedCity[0]
						&& cityPositions[bLen][1] == selectedCity[1]
						&& cityPositions[bLen][0] - selectedCity[0] <= bestDx) {
					bestDx = cityPositions[bLen][0] - selectedCity[0];
					bestIndex = bLen;
				}
				// Up and down moves take the nearest row, then the smallest x distance on it; for
				// example, a city one row up and 2 tiles across beats one two rows up and 0
				// across.
				if ((direction & 4) == 4 && cityPositions[bLen][1] < selectedCity[1]) {
					if ((selectedCity[1] - cityPositions[bLen][1]) < bestDy) {
						bestDy = selectedCity[1] - cityPositions[bLen][1];
						bestDx = BufferLib
								.abs(cityPositions[bLen][0] - selectedCity[0]);
						bestIndex = bLen;
					} else if (selectedCity[1] - cityPositions[bLen][1] == bestDy
							&& BufferLib.abs(cityPositions[bLen][0]
									- selectedCity[0]) <= bestDx) {
						bestDy = selectedCity[1] - cityPositions[bLen][1];
						bestDx = BufferLib
								.abs(cityPositions[bLen][0] - selectedCity[0]);
						bestIndex = bLen;
					}
				}
				if ((direction & 8) == 8 && cityPositions[bLen][1] > selectedCity[1]) {
					if ((cityPositions[bLen][1] - selectedCity[1]) < bestDy) {
						bestDy = cityPositions[bLen][1] - selectedCity[1];
						bestDx = BufferLib
								.abs(cityPositions[bLen][0] - selectedCity[0]);
						bestIndex = bLen;
					} else if (cityPositions[bLen][1] - selectedCity[1] == bestDy
							&& BufferLib.abs(cityPositions[bLen][0]
									- selectedCity[0]) <= bestDx) {
						bestDy = cityPositions[bLen][1] - selectedCity[1];
						bestDx = BufferLib
								.abs(cityPositions[bLen][0] - selectedCity[0]);
						bestIndex = bLen;
					}
				}
			}
		}
		if (bestIndex >= 0) {
			selectedCity = cityPositions[bestIndex];
			selectedIndex = bestIndex;
			lastMoveTime = Clock.currentTimeMillis();
		}
	}

	static void resetPending() {
	}

	/**
	 * Opens the popup for the given index, with buttons from cityPopupValues and the flash mode
	 * from cityFlashModes, centred 135 px high. Index 0 lasts 1000, flash mode 1 lasts 30000 and
	 * others 0. While it is open update2 only polls it.
	 */
	public static void showCityPopup(int cityIndex) {
		pendingAction = cityIndex;
		String[] values = null;
		int w = ImageDrawer.getWidth(8126, 0) + 30;
		short x = (short) ((ScreenInfo.getWidth() - w) / 2);
		int y = (short) (GameDialogs.screenHeight - 135) / 2;
		int delay = 1000;
		int commandWidth;
		if (cityPopupValues[cityIndex] != null
				&& cityPopupValues[cityIndex].length > 0) {
			commandWidth = ImageDrawer.getWidth(cityPopupValues[cityIndex][0], 0) + 40;
			values = new String[cityPopupValues[cityIndex].length];
			for (int k = 0; k < cityPopupValues[cityIndex].length; k++) {
				values[k] = "" + cityPopupValues[cityIndex][k];
				CommandBuffer.addCommandEx(values[k], 40,
						cityPopupValues[cityIndex][k],
						cityPopupCounts[cityIndex][k], null, commandWidth);
			}
		}
		TipPanel.showList(
				x,
				y,
				w,
				135,
				values,
				cityIndex == 0 ? delay
						: (cityFlashModes[pendingAction] == 1 ? 30000 : 0),
				cityFlashModes[pendingAction], 0);

	}

	/**
	 * Relation index of the slot's country name, through countryIndex.
	 */
	private static int cityRelation(int index) {
		return countryIndex(cityCodes[index]);
	}

	/**
	 * Scrolls the camera so the action column fits, then opens the city panel sub page 1 with the
	 * selected slot's whole record. Example: tile 10 with cameraX 300 on a 480 px screen gives a
	 * right edge of 570, so cameraX becomes 390. Vertically the column keeps a 50 px margin, and
	 * the camera stays inside the map.
	 */
	static void focusSelectedCity() {
		int rightEdge;
		int columnHeight;
		rightEdge = selectedCity[0] * tileWidth - cameraX
				+ tileWidth * 3 / 2
				+ 104
				+ 30;
		if (rightEdge > screenWidth) {
			cameraX = selectedCity[0] * tileWidth + tileWidth * 3 / 2 + 134
					- screenWidth;
		}
		columnHeight = TipPanel.iconHeight(8);
		columnHeight = (columnHeight + 4) * cityRoute.length - 4;
		int columnTop = (tileHeight - columnHeight) / 2
				+ selectedCity[1] * tileHeight - cameraY;
		if (columnTop < 0) {
			cameraY += columnTop - 50;
		} else if (columnTop + (columnHeight) > screenHeight) {
			cameraY += columnHeight + columnTop - screenHeight;
			cameraY += 50;
		}
		if (cameraY + screenHeight > ImageDrawer.getLayerHeight(mapName)) {
			cameraY = ImageDrawer.getLayerHeight(mapName) - screenHeight;
		} else if (cameraY < 0) {
			cameraY = 0;
		}
		ImageDrawer.setViewX(mapName, cameraX);
		ImageDrawer.setViewY(mapName, cameraY);

		Clock.setReturnPage(6);
		CityPanel.setCityDetails(cityNames[selectedIndex],
				cityDescs[selectedIndex], cellTypes[selectedIndex],
				cityIcons[selectedIndex], cityCodes[selectedIndex],
				cityIds[selectedIndex], cellRects[selectedIndex][0],
				cellRects[selectedIndex][1],
				bounds[selectedIndex][0], bounds[selectedIndex][1],
				cityPositions[selectedIndex][0],
				cityPositions[selectedIndex][1], cityCoords[selectedIndex][0], cityCoords[selectedIndex][1],
				cityIconIndex[selectedIndex], cellFlags[selectedIndex],
				cityAreas[selectedIndex], cityBonusPct[selectedIndex],
				cityOffsets[selectedIndex][0], cityOffsets[selectedIndex][1],
				cellVisible[selectedIndex], "", (byte) -1, null, null);
		CityPanel.setPendingState(cityBuildings[selectedIndex],
				cityScores[selectedIndex], cityCenters[selectedIndex][0],
				cityCenters[selectedIndex][1]);
		CityPanel.returnToCityMenu();
		setPageIndex(1);
		actionDelay = 4;
	}

	/**
	 * Draws the HUD over the map while no touch is in progress. Outside mode 1 it draws the chat
	 * panel once the guide is over; it draws the main screen frame (and the account icon) outside
	 * app state 3, and the HD main page in state 3.
	 */
	static void handleInput2() {
		if (!cityPageOpen) {
			return;
		}
		if (actionDelay != 1) {
			if (ChatPanel.getState() != 1 && AppState.getState() != 3
					&& AppState.getState() != 3) {
				if (cityShowLabels) {
				}
				if (actionDelay != 0) {
				}
			}
			if (RoleState.guideState != 0) {
				ChatPanel.render();
			}
		}
		if (ChatPanel.getState() == 1) {
			return;
		}
		if (!(AppState.getState() == 3 || AppState.getState() == 3)) {
			MainScreen.drawFrame();
			{
				if (LoginFlow.containsAccount()) {
					ImageDrawer.draw(12038, 5, 110, 0);
				}
			}
		} else if (cityPositions != null) {
			resetSelection();
		}
	}

	/**
	 * Rereads settings 6 and 4 each frame. Entering and labels require setting 6 at 0 and setting
	 * 4 not 2; opening requires neither at 2. All three stay false while the root menu is open
	 * with setting 4 non-zero.
	 */
	static void refreshHonorState() {
		cityCountA = CacheStore.getSetting(6);
		cityCountB = CacheStore.getSetting(4);
		canEnter = false;
		canOpen = false;
		cityShowLabels = false;
		if (actionDelay == 2 && cityCountB != 0) {
		} else {
			if (cityCountA == 0 && cityCountB != 2) {
				canEnter = true;
			}
			if (cityCountA != 2 && cityCountB != 2) {
				canOpen = true;
			}
			if (cityCountA == 0 && cityCountB != 2) {
				cityShowLabels = true;
			}
		}
	}

	public static int confirmCity() {
		return tryConfirmCity();
	}

	static void showHonorBar() {
		drawHonorBar();
	}

	/**
	 * Key 4096, or a touch on the head image while canOpen holds, opens the role manager page 75
	 * and returns 1; otherwise 0.
	 */
	public static int tryEnterCity() {
		int prs = 0;
		if (InputState.isKeyPressed(4096)) {
			prs = 1;
		}
		if (canOpen
				&& InputState.isTouchedIn(1, 0, 0, ImageDrawer.getWidth(5747, 0),
						ImageDrawer.getHeight(5747, 0))) {
			prs = 1;
			InputState.clear();
		}
		if (prs != 0) {
			Clock.setReturnPage(Clock.getPage());
			Clock.setPage(75);
			RoleManager.setInitIdx(0);
			RoleManager.init();
			InputState.clear();
			return 1;
		}
		return 0;
	}

	/**
	 * Draws the head image, level, flag and honor gauge stacked at the top-left; the gauge fill is
	 * gained / needed of sprite 5957's width.
	 */
	public static void drawLevelBar() {
		int curY = 0;
		int amt = 0;
		ImageDrawer.draw(5747, 0, 0, 0);
		ImageDrawer.draw(
				ResIdMapping
						.getMappingId(Role.getHeadIdx()),
				0, 0, 0);
		curY += ImageDrawer.getHeight(5747, 0);
		ImageDrawer.draw(5957, 0, curY, 0);
		ImageDrawer.draw(5956, 0, curY + 2, 0);
		TipPanel.drawNumberRow(6, Role.getLevel(), 2,
				ImageDrawer.getWidth(5956, 0) + 2, curY + 1, true);
		drawCountryName(
				GameData.getCountry(),
				ImageDrawer.getWidth(5957, 0) - 22, curY, 22, 14);
		curY = curY + ImageDrawer.getHeight(5957, 0);
		ImageDrawer.draw(5744, 0, curY, 0);
		int clip[] = Graphics.getClip();
		long curLvHonorPoint = Role.getCurLvHonorPoint();
		long exp = Role.getHonorPoint() - curLvHonorPoint;
		long a_tmp = (exp < 0 ? 0 : exp);
		long b_tmp = Role.getNextLvlHonorPoint() - curLvHonorPoint;
		long a = (b_tmp == 0 ? Role.getNextLvlHonorPoint() : b_tmp);
		// clip the fill image to the progress width
		Graphics.setClip(amt, curY, (int) (a_tmp * ImageDrawer.getWidth(5957, 0) / a),
				20);
		ImageDrawer.draw(5745, 0, curY, 0);
		Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	/**
	 * Loads the head sprite and picks its frame by the head id's position in the table; ids not in
	 * the table keep frame 0.
	 */
	public static void drawHeadFrame() {
		ImageDrawer.loadSprite(cityIconPrefix, 7017, 52,
				81, true);

		short ids[] = { 128, 129, 130, 131, 132, 717, 718, 719 };
		short curId = Role.getHeadIdx();
		ImageDrawer.setAction(cityIconPrefix, 0, -1);
		ImageDrawer.setSpritePosition(cityIconPrefix, 39, 80);

		ImageDrawer.setFrame(cityIconPrefix, 0, 0, true);
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == curId) {
				ImageDrawer.setFrame(cityIconPrefix, 0, i, true);
			}
		}
	}

	/**
	 * Like tryEnterCity but tests the left half of image 1924 plus 20 px, and loads the head
	 * sprite first when it is missing.
	 */
	public static int tryConfirmCity() {
		if (ImageDrawer.loadSprite(cityIconPrefix, 7017, 52,
				81, true) == 0)
			drawHeadFrame();
		int prs = 0;
		boolean b1 = InputState.isKeyPressed(4096);
		if (b1) {
			prs = 1;
		}
		if (canOpen
				&& InputState.isTouchedIn(1, 0, 0,
						ImageDrawer.getWidth(1924, 0) / 2,
						ImageDrawer.getHeight(1924, 0) + 20)) {
			prs = 1;
			InputState.clear();
		}
		if (prs != 0) {
			Clock.setReturnPage(Clock.getPage());
			Clock.setPage(75);
			RoleManager.setInitIdx(0);
			RoleManager.init();
			InputState.clear();
			return 1;
		}
		return 0;
	}

	/**
	 * Draws the head panel with flag, level, honor rank (capped at 9999) and honor gauge. The
	 * percentage is gained * 100 / needed: 30 of 120 gives 25.
	 */
	public static void drawHonorBar() {
		int iWidth = TipPanel.charWidth(5);
		int iHeight = TipPanel.getHeightOf(5);
		ImageDrawer.draw(1924, 1, 20, 0);
		ImageDrawer.drawSprite(cityIconPrefix, 0);
		CityCoordPage.drawCountryName(GameData.getCountry(),
				6, 43, 22, 22);
		int lv = Role.getLevel();
		int w_level = TipPanel.numberWidth(5, lv);
		TipPanel.drawNumberRow(5, lv, -1,
				(22 - w_level) / 2 + 7,
				(20 - iHeight) / 2 + 65, true);
		if (AppState.getState() == 0 && CacheStore.getPlatformCode() == 0
				&& PlatformInfo.getPlatform().equals("j2me")) {
			TipPanel.drawOverlay(8, 9, 59, 63);
		}
		ImageDrawer.draw(1922, 81,
				(18 - ImageDrawer.getHeight(1922, 0)) / 2 + 26, 0);
		int ux1 = ImageDrawer.getWidth(1922, 0)
				+ 76;
		TipPanel.drawOverlay(16, 5, ux1 + 5,
				(18 - iHeight) / 2 + 25);
		int honorRank = Role.getHonorRank();
		TipPanel.drawNumberRow(5, honorRank > 9999 ? 9999
				: honorRank, -1, ux1 + iWidth + 5,
				(18 - iHeight) / 2 + 25, true);
		int w, h;
		w = ImageDrawer.getWidth(1926, 0);
		h = ImageDrawer.getHeight(1926, 0);
		long curLvHonorPoint = Role.getCurLvHonorPoint();
		long a = Role.getHonorPoint() - curLvHonorPoint;
		long b = Role.getNextLvlHonorPoint() - curLvHonorPoint;
		a = a < 0 ? 0 : a;
		b = b == 0 ? Role.getNextLvlHonorPoint() : b;
		Graphics.setClip(71, 43, (int) (a * w / b), h);
		ImageDrawer.draw(1926, 71, 43, 0);
		Graphics.setClip(0, 0, screenWidth,
				screenHeight);
		iHeight = TipPanel.getHeightOf(5);
		w_level = (int) (a * 100 / b);
		int iX = 71 + (w - TipPanel.numberWidth(5, w_level)) / 2;
		int iY = 43 + (h - iHeight) / 2;
		TipPanel.drawOverlay(10, 5,
				TipPanel.drawNumberRow(5, (int) (a * 100 / b), -1, iX, iY, true) + iX,
				iY);
	}

	/**
	 * Runs the fief map's badge column and returns the badge picked, -1 for none. Key masks come
	 * first; taps count while labels are allowed. Badges 0 to 2 open the army page, battle page
	 * and task list; badge 3 exists only with the extra channel badge.
	 */
	static int drawMenuItems() {
		int n;
		n = 0;
		if (cityIconSet == 0) {
			cityIconSet = ImageDrawer.getWidth(cityBadgeIds[n], 0);
			cityTabIndex = ImageDrawer.getHeight(cityBadgeIds[n], 0);
			// The first call measures the badges and centres the column: three 40 px badges with
			// gap 1 on a 320 px screen start at (320 - 123) / 2 = 98.
			cityHpBar = (screenHeight
					- (cityBadgeIds.length * (cityTabIndex + cityBadgeGap))) / 2;
			if (screenHeight < 320) {
				cityHpBar = ImageDrawer.getHeight(1924, 0)
						+ cityHpThreshold;
			}
			if (screenHeight >= 320
					&& cityHpBar + cityBadgeIds.length
							* (cityTabIndex + cityBadgeGap) > ChatPanel.rectY) {
				cityHpBar = (ChatPanel.rectY - cityHpBar)
						+ cityBadgeIds.length
						* (cityTabIndex + cityBadgeGap);
			}
		}

		int value = -1;
		for (int i = 0; i < cityBitMasks.length; i++) {
			if (InputState.isKeyPressed(cityBitMasks[i])) {
				value = i;
				break;
			}
		}
		if (value == -1 && cityShowLabels) {
			int spc_h;
			int badgeY = cityHpBar;
			if (PlatformInfo.getChannel().equals("109")) {
				badgeY -= 10;
				spc_h = 0;
			} else {
				// Other channels place the badges from a quarter of the height with a gap of (half
				// height - 3 badges) / 2 - 2, at most 35. On a 480 px screen with 40 px badges the
				// gap 58 is capped, and the top becomes (480 - 120 - 70) / 2 = 145.
				badgeY = (screenHeight > 320 ? screenHeight / 2 / 2
						: screenHeight / 2 / 2 + 7);
				spc_h = (screenHeight / 2 - ImageDrawer.getHeight(cityBadgeIds[n], 0)
						* 3)
						/ 2 - 2;

				if (spc_h > 35) {
					badgeY = (screenHeight - ImageDrawer.getHeight(
							cityBadgeIds[n], 0) * 3 - 70) / 2;
					spc_h = 35;
				}
			}

			for (int i = 0; i < cityBadgeIds.length; i++) {
				if (InputState.isTouchedIn(1, cityBitStep, badgeY,
						cityIconSet, cityTabIndex)) {
					value = i;
					break;
				}
				badgeY += (cityBadgeGap + cityTabIndex + spc_h);
			}
		}
		if (value >= 0) {
			InputState.clear();
			if (value == 0) {
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(32);
				ArmyMenuScreen.enter();
			} else if (value == 1) {
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(24);
				BattleScreen.reset();
			} else if (value == 2) {

				Clock.setReturnPage(Clock.getPage());
				TaskListPage.open();
				Clock.setPage(80);
			} else if (value == 3) {
				if (ServerSession.getChannelId() == "0000070000") {
					ScriptBridge.getVersion();
				}
			}
		}
		return value;
	}

	/**
	 * Draws the badge column with the same layout as drawMenuItems: flicker on flagged badges and
	 * counts under the first three (page table entries, battle slots of type 0, claimable tasks).
	 */
	static void drawMenuItemsBase() {
		setFlag(8, ScriptPageData.hasList());
		setFlag(2, AchieveTaskPanel.hasNewTask());
		setFlag(1, BattleScreen.isDirty());
		int iconHeight = TipPanel.getHeightOf(5);
		int len = cityBadgeIds.length;

		int vecs[] = new int[3];
		vecs[0] = ScriptPageData.getPageTable() == null ? 0
				: ScriptPageData.getPageTable().length;
		vecs[1] = BattleScreen.countSlotsOfType(0);
		vecs[2] = AchieveTaskPanel.getClaimableCount();

		int fonts[] = { 0, 3, 6 };
		int top = cityHpBar;
		int spc_h;
		if (PlatformInfo.getChannel().equals("109")) {
			top -= 10;
			spc_h = 0;
		} else {
			top = (screenHeight > 320 ? screenHeight / 2 / 2 : screenHeight / 2
					/ 2 + 7);
			spc_h = (screenHeight / 2 - ImageDrawer.getHeight(cityBadgeIds[0], 0)
					* 3)
					/ 2 - 2;

			if (spc_h > 35) {
				top = (screenHeight - ImageDrawer.getHeight(cityBadgeIds[0], 0)
						* 3 - 70) / 2;
				spc_h = 35;
			}

		}
		for (int i = 0; i < len; i++) {
			int w = ImageDrawer.getWidth(cityBadgeIds[i], 0);
			int h = ImageDrawer.getHeight(cityBadgeIds[i], 0);
			ImageDrawer.draw(cityBadgeIds[i], cityBitStep
					+ (cityIconSet - w) / 2, top + (cityTabIndex - h) / 2, 0);

			if ((isEnabled(i))
					|| (i == 0 && isEnabled(8))) {
				showLabel("flickerShow" + i,
						(cityBitStep + cityIconSet / 2),
						(top + cityTabIndex / 2 - 1));
			}
			if (i < fonts.length) {

				if (CacheStore.getPlatformCode() == 0
						&& PlatformInfo.getPlatform().equals("j2me")) {
					TipPanel.drawOverlay(fonts[i], 9, cityBitStep,
							top);
				}
				int offY_la = top + cityTabIndex - iconHeight;

				TipPanel.drawNumberRow(6, vecs[i], -1, cityBitStep, offY_la, true);

				top += (cityBadgeGap + cityTabIndex + spc_h);
			}
		}
	}

	/**
	 * Starts the 100 ms press timer read by touchTimerState.
	 */
	public static void touchTimerStart() {
		hiddenLastTime = Clock.currentTimeMillis();
	}

	public static void touchTimerStop() {
		hiddenLastTime = 0;
	}

	// 0: idle, 1: still within 100 ms, 2: 100 ms elapsed (timer resets)
	public static int touchTimerState() {
		if (hiddenLastTime == 0) {
			return 0;
		}
		if (Clock.currentTimeMillis() - hiddenLastTime >= 100) {
			hiddenLastTime = 0;
			return 2;
		} else {
			return 1;
		}
	}

	// returns the held tab index, or index + 100 once the timer has elapsed
	static int pollTabKeys() {
		int ret;
		int stat_item = touchTimerState();
		if (stat_item == 0) {
			for (int i = 0; i < cityDefaultIds.length; i++) {
				if (InputState.isKeyDown(cityDefaultIds[i])) {
					cityDefaultIndex = i;
					touchTimerStart();
					break;
				}
			}
			ret = cityDefaultIndex;
		} else if (stat_item == 2) {
			ret = 100 + cityDefaultIndex;
			cityDefaultIndex = -1;
		} else {
			InputState.clear();
			ret = cityDefaultIndex;
		}
		return ret;
	}

    public static int taskBoxH;
    public static int[] worldBtnImages;
    public static int[] hdButtonImages;
    public static int worldBtnH;
    public static int worldBtnW;
    public static int worldBtnY;
    public static int worldBtnX;
    public static short[][] hdButtonRects;
    public static short taskBoxY;
    public static short taskBoxX;
    public static int taskBoxW;
    public static Object mapData;
    // other callers' name for setPageIndex (MainHud, GameDialogs set actionDelay and this together)
    public static void setState(int p0) {
        subPage = p0;
    }

    // GroupPanel draws the world map behind its panel through this name
    public static void update3() {
        onFrame();
    }

    public static short getNationCode(String p0) {
        return getNationIcon(p0);
    }

    // MainHud's name for opening the coordinate panel
    public static void openCoordinateInput() {
        initBounds();
    }

    // ListMenuScreen's name for moveCamera
    public static void moveTo(int x, int y) {
        moveCamera(x, y);
    }

    public static void selectCountry(int p0, long p1) {
    }

    public static void setPageIndex(int p0) {
        subPage = p0;
    }


    // A city's country as an index into actionColors/actionIcons (5 entries; the minimap marks 2
    // red): 0 the player's own country, 4 none, 2 any other.
    public static int countryIndex(String p0) {
        if (p0 == null || p0.equals("")) {
            return 4;
        }
        return p0.equals(GameData.getCountry()) ? 0 : 2;
    }

    // Battlefield column (menu 8): campaign, lossless, loot city as handleBattleMenu starts them,
    // then the arena.
    public static void handleSettingsMenu() {
        if (cityLayerFlags[cityMenuIndex] == 3) {
            valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
            valneRen.gameHD.ArenaPanel.open();
            TipPanel.showNotice(TextTable.getText(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", (String[][]) null));
        } else {
            handleBattleMenu();
        }
    }

    // Closes the popup opened by showCityPopup (also when the map it waited for arrives).
    public static void resetPageMode() {
        pendingAction = -1;
        TipPanel.setActive(false);
    }

    public static void showConfirmDialog(int p0) {
    }

    public static void returnToMap() {
    }

    public static void drawHonorGauge(int p0, int p1, int p2, int p3, int p4) {
    }

    // Polls the popup of showCityPopup: a released command (negative) or the end of its time
    // (200) closes it; the map is not updated meanwhile.
    public static void handlePageResult() {
        int result = TipPanel.pollInput();
        if (result == 200 || result < 0) {
            resetPageMode();
            InputState.clear();
        }
    }

    public static void drawPageTitle() {
        TipPanel.drawScreen();
    }

    public static void resetView() {
    }


    public static void updateSelection() {
    }

    // The cached map page bytes (0x800D, heartbeat) are loaded at the camera, as saveAndExit does.
    public static void applyCachedMap() {
        Renderer.ImageDrawer.storeRegion(mapName, cameraX, cameraY, cachedBytes);
        Renderer.ImageDrawer.commit(mapName);
    }


    // back on the world map (ListMenuScreen, Achievement via WorldScene), as saveAndExit's callers
    public static void reload() {
        saveAndExit();
    }

    // the fief map's update: the badges' keys and taps
    public static void pickMenuItem() {
        drawMenuItems();
    }

    // the fief map opening the root menu, as the map's own branch records it (lastAction = 0)
    public static void selectPage(int p0) {
        lastAction = p0;
    }

    // the task panel clears the new-task flag (2) of the badge menu
    public static void setMode(int p0, boolean p1) {
        setFlag(p0, p1);
    }

    public static void init() {
    }

}

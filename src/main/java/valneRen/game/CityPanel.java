package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.FontInfo;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.CityData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.ScrollBox;
import valneRen.game.comUI.TabControl;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.Screen;
import valneRen.Clock;
import valneRen.data.DataLoader;
import valneRen.data.GameData;
import valneRen.data.ScriptPageCache;
import valneRen.game.comUI.CommandBuffer;
import valneRen.net.PacketBuffer;
import scriptAPI.core.Graphics;
import valneRen.game.comUI.RollField;
import valneRen.gameHD.TipPanel;
import scriptAPI.Renderer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.data.TextRes;
import valneRen.gameHD.OutlineText;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.game.comUI.FieldTable;
import valneRen.game.comUI.WidgetCache;
import valneRen.gameHD.HdTipPanel;
import valneRen.gameHD.comUI.SpriteCache;
import scriptAPI.core.CommandHandler;
import scriptAPI.core.Input;
import valneRen.data.GeneralData;

public class CityPanel {
    public static long lastTick;
    static int contestCount;
    static boolean dialogOpen;
    static boolean isFinished;
    static short[] cityBounds;
    static short[] cityIds;
    static short[] battleLabelBounds;
    static short[] buttonRect;
    static short[] buttonRect2;
    static short[] headerRect;
    static final String MENU_ID = "citymenu";
    static int compMenuBusy;
    static int compMenuTab = 0;
    static boolean dirty;
    static int[] cityRows;
    static int[] btnBoxS;
    static int[] btnBoxT;
    static int[] btnBoxU;
    static int[] btnBoxV;
    static int[] btnBoxW = null;
    static int[] btnBack;
    static final String INFO_KEY = "info";
    static int screenWidth = ScreenInfo.getWidth();

    /**
     * Computed once at class load from screenWidth, which is a field of this same class: at 240
     * pixels wide the unit is 5, at 480 it is 10. If screenWidth is not yet set when the class
     * loads, the unit stays 0.
     */
    static int fixSizeUnit = CityPanel.screenWidth * 5 / 240;
    static int lineHeight = CityPanel.fixSizeUnit * 2 + 60;
    static int[] fiefLevels;
    static int fiefCount;
    public static short[] buttonBounds;
    public static short[] countryRects;
    public static byte actionTabIdx, fiefKind, fixMode;
    public static byte fiefLevel;
    static int lastSelectedTab;
    static short[] cityBtnRect;
    static short[] cityIconBuffers;
    static short[] cityRankBuffers;
    static short[] cityStateBuffers;
    static short[] cityFlagBuffers;
    static int compMenuLastClick;
    static int compMenuTimer;
    static int screenHeight = ScreenInfo.getHeight();
    static int margin = CityPanel.screenWidth * 5 / 240;
    static int offsetY = 0;
    static int fontHeight = FontInfo.getHeight();
    static int spacing = DrawUtil.scale(8);
  /**
   * With sidePadding 5 this is 50 (5 * 2 + 40); wideWidth is 70 by the same rule.
   */
    static int narrowWidth = CityPanel.margin * 2 + 40;
    static int wideWidth = CityPanel.margin * 2 + 60;
    static int pageZero = 0;
    static int pageOne = 1;
    static int pageTwo = 2;
    static int pageThree = 3;
    static int pageFour = 4;
    static int pageFive = 5;
    static int pageSix = 6;
    static int pageSeven = 7;
    public static boolean needsRefresh = false;
    static boolean initialized = false;
    static boolean helpShown = false;
    static boolean infoShown = false;
    static final short[][] tabIconIds = {{2200, 2201}, {2253, 2252}, {2193, 2192}, {2170, 2169}, {2152, 2292}};
    static int rowZero = 0;
    static int rowTwo = 2;
    static int rowFour = 4;
    static int rowSix = 6;
    static int rowEight = 8;
    static int rowNine = 9;
    static int rowTen = 10;
    static int rowFourteen = 14;
    static int rowFifteen = 15;
    private static int rowSixteen = 16;
    static String repairWallKey = "repairwall";
    static int rowHeightPadded = FontInfo.getHeight() + 10;
    static boolean[] loadedTabs = new boolean[]{false, false, false, false, false, false};
    static final short[] manageTextIds = {6759, 6760, 6761, 6762, 6764, 6765, 12041};
    static byte fullValue = 100;
    static boolean compListLoaded = false;
    static int scrollOffset;
    static byte costType;
    static long cost;
    static final String announceKey = "announce";
    static String announceText;
    static byte announceFlag;
    static byte announceAlpha;
    static int listSelection;
    static int menuState;
    static byte cityMode;
    static final byte IDLE_VALUE = 0;
    static final byte activeState = 1;
    static int pendingAction = -1;
    static long cityId;
    static long costCoin;
    public static byte cityIndex;
    static int ownerLevel;
  
  static int selectedIndex = -1;
    static byte buttonState;
    static final byte MAX_TABS = 1;
    static final byte MODE_CONFIRM = 2;
    static final byte MAX_PAGE_TYPE = 3;
    static long fiefId;
    static int[] cityFlags;

  static final byte TYPE_TWO = 2; static final byte KEY_CODE_K = 75; static final byte KEY_CODE_I = 73; static byte mode;
    static final byte ACTION_CLOSE = 89;
    static final byte confirmCode = 88;
    static int battleCounter;
    static final int STATE_NONE = 0;
    static final int roleLeader = 1;
    static final int stateTwo = 2;
    static final int stateThree = 3;
    static final int roleMember = 4;
    static short[][] battleEntries;
    static byte cursorMode;
    static String battleTitle;
    static byte cityType;
    static short cityX;
    static short cityY;
    static String cityOwner;
    static String cityAlliance;
    static long cityId2;
    static String cityName;
    static String cityNote;
    static int cityLevel;
    static byte bannerStyle;
    static byte cityStatusA;
    static byte cityStatusB;
    static byte announceTimer;
    static final String playerKey = "player";
    static int[] pageInputRect;
    static int[] colWidths;
    static int[] nextButtonRect;
    static int cursorIndex;
    static String statusText;
    static boolean listEmpty;
    static int pendingCount;
    static final int DEFAULT_INDEX = 0;
    static final String neighborKey = "neighbor";
    static int guardCount;
    static int joinCount;
    static final int NONE_INDEX = 0;
    static final String manageKey = "manage";
    static int manageSelected;
    static final byte CLOSE_CODE = 99;
    static final byte OPTION_CODE_98 = 98;
    static final byte OPTION_CODE_97 = 97;
    static final byte OPTION_CODE_96 = 96;
    static final byte OPTION_CODE_95 = 95;
    static final byte OPTION_CODE_94 = 94;
    static final byte OPTION_CODE_93 = 93;
    static final byte KEY_CODE_M = 77;
    static int announceWidth;
    static final int maxCityCount = 22;
    static int posX;
    static int cityLevel2;
    static short[][][] cityGridA;
    static short[][][] cityGridB;
    static short[][] cityGridC;
    static String[][] cityTextGrid;
    static byte cityExtraA;
    static long cityId3, copperTotal;
    static byte cityIndex2, cityFlag, cityBonus;
    static String cityTitle, cityName2, cityOwner2, cityAction;
    static short cityIconA, cityIconB;
    static byte cityFlagB, cityMoraleA;
    static int cityMinX, cityMaxY, cityW, cityH, repairCost, cityDefense, cityMaxDefense;

    static byte fiefKindCode = 0;
    static short[] buttonRect3 = null;
    static int buttonWidth = CityPanel.fixSizeUnit * 2 + 40;
    static byte fiefMode = 0;
    static long pendingTime = 0;
    public static boolean competitionOpen = false;

    static int pageCounter = 0;
    static final int ACTION_NONE = 0;
    static final int ACTION_LIMIT = 2;
    static final int STATE_STEP_THREE_SELECT = 3;
    static final int STATE_LIST_OPEN = 5;
    static final int STATE_TRAIT_WAIT = 6;
    static final int STATE_TRAIT_DRAW = 7;
    static final int STATE_RESET_WAIT = 8;
    static final int STATE_RESET_DRAW = 9;
    static final int STATE_EXPEL_WAIT = 10;
    static final int STATE_EXPEL_DRAW = 11;
    static final int STATE_RECALL_WAIT = 12;
    static final int STATE_RECALL_DRAW = 13;
    static final int STATE_ANNOUNCE_WAIT = 14;
    static final int STATE_ANNOUNCE_DRAW = 15;
    static final int STATE_SIEGE_WAIT = 16;
    static final int STATE_SIEGE_DRAW = 17;
    static final int STATE_TOTEM_WAIT = 19;
    static final int STATE_TOTEM_DRAW = 20;
    static final int STATE_COMPARE_WAIT = 21;
    static int announceHeight;

    static int infoTabState = 0;
    static String infoTitle;
    static int cityTab = -1;
    static int[] secondButtonRect;
    static int[] tabBoundsThree;
    static boolean alreadyVoted;
    static final String REPORT_TAG = "Report";
    static boolean busy;
    static short[] labelBounds;
    static int[] joinListBounds;
    static int[] otherRect;
    static final String COMPMENU_KEY = "compmenu";
    static int compMenuIndex;
    static final String MY_SUPPORT_KEY = "MySupport";

    static int rowHeight = 0;
    static int selectedRow;
    static int dragRow;
    static int garrisonCount;
    static int selectedSlot;
    static int lastListSize;
    static int dropSlot;
    static final String OTHER_COMP_LIST_KEY = "OtherCompList";
    static int highlightMode;
    static int cityIdx;
    static int cityPrice, cityDurability;
    static String cityDesc;
    static boolean isAlly;
    static short[] panelBounds;
    public static int[] buttonRectMain;
    static int optionSelected, levyMode, inputMode;
    static boolean hasNoWait;
    static int dailyCollectCount;
    static int dailyCollectLimit;
    static long copperCurrent;
    static long grainCurrent;
    static long grainTotal;
    static String requestKey;
    static boolean lastSuccess;
    static String requestText = "";
    static int[] buttonRectDetail;
    static int[] buttonRectLevy;
    static String helpTitleKey = TextTable.getText(258, "di_\u8bf4\u660e\u56fd\u5bb6\u5f81\u6536", (String[][])null);
    static String infoPanelCountryKey = "Infopanel_Country ";
    static String infoPanelKey = "Infopanel_Common ";
    static String cityLordTitle = TextTable.getText(267, "di_\u8bf4\u660e\u57ce\u4e3b\u7ade\u9009", (String[][])null);
    static final short[][] supportButtonIds = new short[][]{{2217, 2216}, {2219, 2218}};
    static final short[][] accessButtonIds = {{2213, 2212}, {2211, 2210}};
    static final short[][] battleButtonIds = {{2213, 2212}, {2209, 2208}};

    static int[] cityBuffs = null;
    static int lineHeight2;
    static final String ACCESS_LABEL_NAME_KEY = "Access_LabelName";
    static int activeTab;
    static int stateCode;
    static int listCursor;
    static final String JOIN_BALLTE_LIST_KEY = "JoinBallteList";
    static int joinListMode;
    static final String ACCESS_SUPPORT_LIST_KEY = "AccessSupportList";
    static int accessListState;
    static int[] accessListBounds;
    static boolean accessListFilled;
    static final String BATTLE_LABEL_KEY = "battle_lablname";
    static int[] itemSlots;
    static int[] optionBoundsC;
    static int pageFlagP;
    static final String BATTLE_INFO_KEY = "battleinfolist";
    static int rowHeightBig;
    static int battleFlag;
    static String[] popupKeys = {"popup_pro", "popup_in"};
    static String popupKey = "proPopup";
    static short[][] popupIconIds = {{2942, 2942}, {2938, 2938}};
    static byte inputResult;
    static final byte SLOT_ZERO = 0;
    static final byte SLOT_TWO = 2;
    static final byte SLOT_FOUR = 4;
    static int[] footerRect;
    static int[] actionRect;
    static int[] closeRect;
    static int[] closeRectB;
    static final String SUPPORT_SB_KEY = "SupportSB";
    static int supportSelected;
    static final String REPORT_COMP_KEY = "ReportCompList";
    static int[] reportCompRect;
    static int reportCompIndex;
    static int reportCompCount;
    static int[] compListRect;
    static int[] compTitleRect;
    static int[] compDetailRect;
    static int[] compButtonRect;
    static final String COMPER_DETAIL_KEY = "ComperDeatilList";
    static int comperDetailIndex;
    static int comperDetailCount;
    final static String SUPPORT_LIST_KEY = "SupportList";
    static int supportListIndex;
    static int[] supportListRect;
    public static String popupText;
    static int popupState;
    final static int POPUP_CODE_TWO = 2;
    final static int POPUP_CODE_ONE = 1;
    static int popupX;
    static int popupY;
    static long responseTime;
    static boolean popupVisible = false;
    static boolean popupPending = false;
    static int responseIndex = -1;
    static String responseKey = "responsing";
    public static final int CODE_ZERO = 0;
    public static final int RESULT_MINUS_ONE = -1;
    public static final int RESULT_MINUS_TWO = -2;
    public static final int RESULT_MINUS_THREE = -3;
    public static final int RESULT_MINUS_FOUR = -4;
    public static final int RESULT_MINUS_FIVE = -5;
    public static final int RESULT_MINUS_SIX = -6;
    public static final int RESULT_MINUS_SEVEN = -7;
    public static final int RESULT_MINUS_EIGHT = -8;
    public static final int RESULT_MINUS_NINE = -9;
    static String errorText;
    static boolean responseReady = false;

    // ---- 邻城列表 ----
    static long[] neighborIds;
    static byte[] cityLevels;
    static String[] neighborNames;
    static short[] cityTroops;
    static short[] cityWalls;
    static byte[] cityFlags1;
    static byte[] cityFlags2;
    static byte[] cityFlags3;
    static int[] cityScores;
    static int[] cityScoresTwo;
    final static byte CODE_6 = 6;
    final static byte CODE_8 = 8;
    final static byte CODE_12 = 12;
    final static byte CODE_18 = 18;
    final static byte CODE_14 = 14;
    final static byte CODE_16 = 16;
    final static byte CODE_22 = 22;
    final static byte CODE_24 = 24;
    final static byte CODE_52 = 52;
    final static byte CODE_54 = 54;
    final static byte CODE_64 = 64;
    final static byte CODE_65 = 65;
    final static byte CODE_66 = 66;
    final static byte CODE_67 = 67;
    final static byte CODE_68 = 68;
    public static byte panelKind;
    public static String panelKey;
    public static byte resultCode;
    public static final byte PANEL_ZERO = 0;
    public static final byte PANEL_ONE = 1;
    public static final byte PANEL_TWO = 2;
    static int returnState;
    static int itemListState;
    static byte mode2;
    static byte[] playerFlags;
    static byte[] playerTypes;
    static String[] playerLabels;
    static byte[] playerStates;
    static short[] playerIconIds;
    static short[] playerFrames;
    static short[] playerBadges;
    static String itemName;
    static short serverA;
    static short serverB;
    static String itemDesc;
    static int serverMinX;
    static int serverMinY;
    static long[] playerIds = new long[0];
    static String[] guildNames;
    static String[] guildLeaders;
    static byte[] guildLevels;
    static byte[] guildFlags;
    static byte[] guildKinds;
    static byte[] guildStates;
  
  static int garriType = -1;
    static int garriMode;
    public static final int RET_OK = 0;
    public static final int RET_MINUS_ONE = -1;
    public static final int RET_MINUS_TWO = -2;
    public static final int RET_MINUS_THREE = -3;
    static int[] cityRanks;
    static int[] cityPops;
    static int[] cityGold;
    static int[] cityFood;
    static short[] cityAtk;
    static short[] cityDef;
    static String[] cityOwners;
    static byte[] cityStates;
    static String[] cityAllies;
    static String[] cityEnemies;
    static int playerCount;
    static int pageNumber;
    static long[] cityList;
    static byte[] playerRanks;
    static String[] playerNames;
    static byte[] playerGenders;
    static byte[] playerLevels;
    static String[] playerGuilds;
    static String[] playerTitles;
    static long[] playerCoins;
    static int[] playerPoints;
    static String[] playerOfficials;
    static long[] playerStamps;
    static long[] playerExps;
    static short[] playerX;
    static byte[] playerY;
    public static final int CODE_MINUS_TWO_A = -2;
    public static final int CODE_MINUS_THREE_A = -3;
    public static final int CODE_MINUS_FOUR_A = -4;
    public static final int CODE_MINUS_FIVE_A = -5;
    public static final int CODE_MINUS_SIX_A = -6;
    public static final int CODE_ZERO_B = 0;
    public static final int CODE_MINUS_ONE_B = -1;
    public static final int CODE_MINUS_TWO_B = -2;
    public static final int CODE_MINUS_THREE_B = -3;
    public static final int CODE_MINUS_FOUR_B = -4;
    public static final int CODE_MINUS_FIVE_B = -5;
    public static final int CODE_ZERO_C = 0;
    public static final int CODE_MINUS_ONE_C = -1;
    public static final int CODE_MINUS_TWO_C = -2;
    public static final int CODE_ZERO_E = 0;
    public static final int CODE_ONE_E = 1;
    public static final int CODE_MINUS_ONE_E = -1;
    public static final int CODE_MINUS_TWO_E = -2;
    public static final int CODE_MINUS_FOUR_E = -4;
    public static final int CODE_MINUS_FIVE_E = -5;
    public static final int CODE_MINUS_SIX_E = -6;
    public static final int CODE_MINUS_THREE_E = -3;
    public static final byte CODE_MINUS_ONE_BYTE = -1;
    public static final byte CODE_ZERO_BYTE = 0;
    public static final byte CODE_ONE_BYTE = 1;
    public static final byte CODE_TWO_BYTE = 2;
    public static final int CODE_MINUS_FOUR_D = -4;
    public static final int CODE_MINUS_FIVE_D = -5;
    public static final int CODE_MINUS_SIX_D = -6;
    public static final int CODE_MINUS_SEVEN_D = -7;
    public static final int CODE_MINUS_EIGHT_D = -8;
    public static final int CODE_MINUS_NINE_D = -9;
    public static int[] cityList2;
    public static long[] repairValues;
    public static short[][] pageLimits;
    public static int[][] intTable;
    public static long[][] longTable;
    public static String[][] rankNames;
    public static long[][] rankScores;
    public static final int CODE_N_ZERO = 0;
    public static final int CODE_N_MINUS_ONE = -1;
    public static final int CODE_N_MINUS_TWO = -2;
    public static final int CODE_N_TWO = 2;
    public static final int CODE_O_ZERO = 0;
    public static final int CODE_O_MINUS_ONE = -1;
    public static final int CODE_O_MINUS_TWO = -2;
    public static final int CODE_O_TWO = 2;
    static byte cityOwnerFlag;
    static int selectedCityIndex = -1;
    static byte selectedCityType = -1;
    public static final int CODE_Y_ZERO = 0;
    public static final int CODE_Y_MINUS_ONE = -1;
    static short[] eventCosts;
    static byte[] battleLevels;
    static long[] eventStarts;
    static long[] battleScores;
    static boolean[] battleEnded;
    static short[] battleAttackers;
    static int[] battleWallLeft;
    static int[] battleEnemyLeft;
    private static int[] repairStats;
    private static int[] repairLimits;
    private static int[] towerDurability;
    private static final byte CODE_101 = 101;
    private static final int CODE_23 = 23;
    private static short currentItemId;
    private static long currentItemTime;
    private static int itemIndex;
    private static int itemCount;
    private static short[] itemIds;
    private static long[] itemTimes;
    private static int[] itemRect;
    private static int[] itemListRect;
    private static int itemState;
    private static final int ITEM_STATE_ZERO = 0;
    private static final int ITEM_STATE_ONE = 1;
    private static final int ITEM_STATE_TWO = 2;
    static String itemTitle;
    static int selectedItem = -1;
    static long itemStamp;
    static short id;
    static int entryCount;
    static byte[] entryTypes;
    static String[] entryNames;
    static short[] entryIcons;
    static byte[] entryLevels;
    static short[] entryValues;
    static String[][] entryTexts;
    static short[][] entryIconTable;
    static byte[][] entryFlagTable;
    static short[][] entryValueTable;
    static String[] io;
    static short[] optionIcons;
    static byte[] optionFlags;
    static short[] optionValues;
    static int optionIndex;
    static int optionCount;
    static String[] bonusNames;
    static short[] bonusIcons;
    static byte[] bonusFlags;
    static short[] bonusValues;
    static int[] bonusCounts;
    static String[] bonusTexts;
    private static final int ITEM_STATE_THREE = 3;
    private static long lastRequestTime;
    private static int requestState;
    private static String requestName;
    private static short requestItem;
    private static long requestStamp;
    private static short[] totemItemIds;
    private static int totemItemIndex;
    private static boolean totemListOpen;
    private static final String TOTEM_LIST_KEY = "ITEMLIST_CITY_TOTEM";
    private static int totemListIndex;
    private static int totemListCount;
    private static short[] totemIcons;
    private static short[] totemCounts;
    private static short firstItemId;
    private static int firstItemCount;
    private static final int FIRST_ITEM_MIN = 1;
    private static short secondItemId;
    private static int secondItemCount;
    private static final int SECOND_ITEM_MIN = 1;
    private static short thirdItemId;
    private static int thirdItemCount;
    private static final int THIRD_ITEM_MIN = 1;
    private static short extraItemId;
    private static short extraItemValue;
    static long requestTime;
    static int screenState;
    static String titleText;
    static String subtitleText;
    static int currentPage;
    private static boolean itemsLoaded = false;
    private static boolean itemsDirty = false;
	private static int []fiefOwnerIds;
	static int battleCount;
 
	static int lineHeight3 	= scriptAPI.Renderer.Graphics.getFontHeight();
    static int PAGE_HOME = 0, PAGE_LIST = 2, PAGE_DETAIL = 4;
	 public  static  boolean busy2  = false;   
	static boolean cityFixed = false;
	static final short[][] emptyGrid = {
		{2200, 2201}, {2253,2252}, {2193, 2192},	{2170,2169}, {2152,2292}
	};
	static int lineGap  =  scriptAPI.Renderer.Graphics.getFontHeight() + 10;
	static boolean pageRequested [] = {false,false,false,false,false,false};
	static boolean cancelled = false;
	static int activeCity = -1;
    static int rowSpacing = CityPanel.fixSizeUnit * 2 + 40;
    static int SCREEN_TOTEM = 3;
    private static boolean handlingKey = false;

    // ---- 图腾数据 ----
    private static long cityKey;

    private static short[] battleSlots;
    private static long[] battleRewards;
    private static int[] battleAuxOne;
    private static int[] battleAuxTwo;
    static short rankTotal;
    static int firstSlotType;
    static String slotTitle;

    static long expireTime = 0;
    static String[] battleNames;
    static int subTimer;

    static String[] roleNames = null;

    static short[] bonusAmounts = null;
    static byte[] bonusKinds = null;

    static short[] bonusCosts = null;
    static String[] campaignNames;
    static short[] campaignIcons;
    static byte[] campaignLevels;
    static short[] campaignSupport;
    static int[] campaignTroops;

    // ---- 当前选中的城池 ----
    static long selectedCityId;

    static int[] btnBoxR;
    static short[] infoBounds;
    static short[] listBounds;
    static short[] detailBounds;
    static int focusMode;
    static int subMode;
    static byte[] choiceFlags;

    static int stateFlag;
    static int[] tabRect;
    static int[] listRect;
    static int[] infoRect;
    static int[] detailRect;
    static int infoOffset;
    static long tributeCityId;
    static final int ACTION_COUNT = 2;
    private static int pageIndex;

    // ---- 管理条目 ----
    static String[][] cityNames;
    static short[][] accessEntries;
    static byte[][] cityLevels2;
    static short[][] cityOfficeIds;
    static int cityListIndex;
    private static int cityIndex3;
    private static String cityName3;
    private static short cityLevel3;
    private static long cityTimer;
    private static int hitKind;
    private static int hitIndex;
    static int cityAreaType2;
    static String cityName4;
    static String cityOwnerName;
    static int PAGE_CONFIRM = 5;
    static int MENU_TABS = 2;
    static int PAGE_MANAGE = 8;
    static int PAGE_TALENT = 14;
    static int PAGE_CITY_INFO = 15;
    static byte BACK_CODE = 100;

    private static boolean totemPending = false;
    static int panelWidth;
    private static short cityIcon;
    private static long cityTime;
    private static int cityBonusA, cityBonusB;
    private static int roleCheckDone;
    private static short roleTarget;
    private static int siegeDone;
    private static short siegeTarget;
    private static int compareDone;
    private static short compareA;
    private static short compareB;
    static int SCREEN_CLOSE = 7;
    static short[] stateBounds;
    static boolean cityClosed = false;
  static int         cityWallColor;
  static short[]     cityStateBufferB;
  static int         compMenuSlot;
  static int         compMenuType;
  static byte        tabState;
  static byte        shouldDraw;
  static byte        campaignFlag;
  static String      ownerName;
  static byte        campaignState;
  static int         menuReturnState;
  static int         infoSelected;
  static String      infoText;
  static int         roleSelectState;
  static int[]       infoButtonRect;
  static int         rectYBase    = fixSizeUnit * 2 + 40;
  static int         rectYAlt     = fixSizeUnit * 2 + 60;
  static int         defaultCount = 10;
  static boolean     compInfoMode = false;
    static int MENU_NONE = 0;
    static int stateConfirm = 4;
    static int LIST_ROW_LIMIT = 6;
    static int ACTION_A = 8;
    static int LIST_PAGE_SIZE = 9;
    static int ACTION_B = 14;
    static int ACTION_C = 15;
    static final short[] commandCodes = {
        6759, 6760, 6761, 6762, 6764, 6765, 12041
    };
    static int tabButtonWidth;
    static int tabCount;
    static int infoIndex;
    static short[] cityInfoRect;
    static final byte MODE_VIEW = 1;
    static int[] armyCounts;
    static byte cityKind;
    static int listCount;
    static int[] slotValues;
    static String[] guardNames;
    static short[] itemRefs;
    static byte[] levels;
    static short[] primaryRanks;
    static short[] roleIcons;
    static byte[] roleLevels;
    static int tabBarX;
    static long ownCityId;
    static int SCREEN_ANNOUNCE = 1;
    static int SCREEN_RESET = 6;
    static int maxLevel = 9;
    static boolean needsRedraw = false;

    static int sceneState;

    static final byte MODE_SELECT = 1;

    static short[][] labelRows;
    static byte labelMode;
    static byte labelState;
    static short labelX;
    static short labelY;
    static String labelText;
    static String labelHint;
    static int reportCount;

    static int battleSubState;
    static int battleMode;
    static int popupGap = 0;
    static int popupItemCount = 2;

    static final short[][] emptyRows = {};

    static String[] popupTexts = {"", ""};
    static String popupId = "proPopup";
    static short[][] popupRects = {};
    static int[] pageRect;
    static short[] cityExtraBuffers;
    static int panelW;
    static byte bannerStyle0;
    static long cityId1;
    static final String playerTag = "player";
    static int[] rolePortraitRect;
    static int[] roleDescRect;
    static int[] detailRows;
    static String battleLabelTitle;
    static boolean hasJoined;
    static final int firstRow = 0;
    static final String neighborTag = "neighbor";
    static final int defaultPage = 0;
    static final String manageTag = "manage";
    static int compMenuIndex2;
    static int focusState;
    static int detailListSize;
    static int roleCount;
    static int listRowLimit = 6;
    static int textRowHeight = Graphics.fontHeight() + 10;
    static String electionHelpText = TextRes.get(267, "di_\u8bf4\u660e\u57ce\u4e3b\u7ade\u9009", (String[][]) null);
    static boolean forceState = false;

    static int[] confirmRect;
    static int[] backRect;
    static int[] detailButtonRect;
    static int[] primaryRect;
    static int detailState;// 详细界面的焦点位置
    static int listIdx;
    static boolean panelOpen;
    static int reportFocus;// 消息列表界面的焦点位置
    static int[] bottomButtonRect;
  static final byte TYPE_ONE = 1;

  static final byte CODE_99 = 99;

  static final byte CODE_98 = 98;

  static final byte CODE_97 = 97;

  static final byte CODE_96 = 96;

  static final byte CODE_95 = 95;

  static final byte CODE_94 = 94;

  static final byte CODE_93 = 93;
  static int listState;
  static int[] supportRect;
  public static String popupTitle;
  /**
   * Computed once at class load from screenWidth, so it does not follow later screen changes; at a
   * width of 240 this is 5.
   */
  static int sidePadding = CityPanel.screenWidth * 5 / 240;
  static int minorGap = 2;
  static int majorGap = 7;
  static boolean adjustPending = false;
  static final short[] optionTextIds = { 6759, 6760, 6761, 6762, 6764, 6765, 12041 };
  static byte maxEntries = 100;

  static final short[][] labelConfigs = { { 2213, 2212 }, { 2211, 2210 } };

    static int panelStatus;
    static final byte MODE_CAR = 1;
    static final byte CLOSE_INDEX = 99;
    static int iconGap = CityPanel.screenWidth * 5 / 240;
    static int baseRowHeight = CityPanel.iconGap * 2 + 40;

    static String messageText;
    static String detailText;
    static int detailIndex;
    private static int rowHeight2;
    private static boolean listHasScroll;
    private static short[] totemBounds;
    private static short[] cancelBounds;
    private static short nextLevel;
    static int pendingAction2 = -1;
    static byte pendingCode = -1;
    static short[] subRect;
    static int listScroll;
    static int cityKindIndex;

    static int rowIndexes[];
    static int pageSize;
    static int BUTTON_Y_BASE = fixSizeUnit * 2 + 40;
    static int BUTTON_Y_ALT = fixSizeUnit * 2 + 60;
    static boolean neighborFlag = false;
    static String responseTag = "responsing";

    static int panelIndex;
    static short[] contentRect;
    static int pressedFlag;
    static byte compMode;
    static final byte COMP_MODE_ITEMS = 1;
    static final byte COMP_MODE_CONFIRM = 2;
    static String compResultLabel;
    static final byte AUCTION_STATE_OPEN = 99;
    static String playerName;
    static int guildStyle;
    static int[] secondListRect;
    static int secondListRow;
    static int secondListIdx;
    static int CampaignState;
    static String toggleSoundMute;
    static String guildName;
    private static int[] btnBoxI;
    private static int[] btnBoxJ;
    static int topMargin = CityPanel.baseMargin * 2 + 40;
    static int bottomMargin = CityPanel.baseMargin * 2 + 60;
    static int cityPage = 1;
    static boolean isOwnCityHit = false;
    static int MODE_CITY = 0;
    static int MODE_ROLE_INFO = 2;
    static int MODE_FIEF_LIST = 8;
    static int MODE_CITY_CONFIRM = 10;
    private static int MODE_TOTEM = 16;
    static long[] guildIds = new long[0];
  static short[] titleRect;
  
  static short[] noticeRect;
  
  static short[] panelRect;
  
  static int[] slotCounts;
    static int hoverIndex = -1;
  
  static int listSize;
  
  static int MENU_TRADE = 10;
  
  private static int MENU_CONFIRM = 16;

    public static long targetCityId;
    static int fixCounter;
    static boolean fixDirty;
    static boolean fixLocked;
    static final byte STATE_ADJUST = 2;
    static final byte STATE_CONFIRM = 3;
    static long adjustCityId;
    static final byte FIX_LIMIT = 75;
    static int rankCount;
    static int[] fixValues;
    /** The repair panel's "fixcity" tabs {normal, selected}: tower, wall, road (fixMode 0-2), then their ranks (3-5). */
    static final short[][] FIX_TAB_ITEMS = {{12268, 12269}, {12270, 12271}, {12272, 12273}, {12274, 12275}, {12276, 12277}, {12278, 12279}};

    /**
     * Runs once per frame for the wall, road and tower repair panel. It returns 1 when the panel
     * is closed, 0 when the menu reports its "1" choice, and -1 while the panel stays open.
     */
    public static int updateWallRepair() {
        // fiefLevel 0 marks the scroll box's first pass. The update is then called with mode 3
        // instead of 2.
        boolean atStart = fiefLevel == 0 ? true : false;
        // The box is forced into the ready state either when the scroll update reports 2, or, on
        // the first pass, when metric 7 is no more than metric 3. Until then fiefLevel stays 0,
        // and confirm input is not acted on.
        if (ScrollBox.update("fixwall", atStart ? 3 : 2) == 2 || fiefLevel == 0 && ScrollBox.getMetrics("fixwall")[7] <= ScrollBox.getMetrics("fixwall")[3]) {
            fiefLevel = 1;
        }

        // Keys 8 and 4 move the "fixcity" tab left and right, based on fixMode. The target indices
        // differ per mode: mode 0 wraps to 5 going one way, and mode 1 goes back to 0. fixMode
        // values other than 0 to 2 move nothing.
        if (InputState.isPressed(8)) {
            if (fixMode == 0) {
                TabControl.selectItem("fixcity", 1);
            } else if (fixMode == 1) {
                TabControl.selectItem("fixcity", 2);
            } else if (fixMode == 2) {
                TabControl.selectItem("fixcity", 3);
            }
        } else if (InputState.isPressed(4)) {
            if (fixMode == 0) {
                TabControl.selectItem("fixcity", 5);
            } else if (fixMode == 1) {
                TabControl.selectItem("fixcity", 0);
            } else if (fixMode == 2) {
                TabControl.selectItem("fixcity", 1);
            }
        }

        // Picking item 1 of "fixwall" closes the panel with 1 once the box is ready. The input is
        // cleared first so the same press is not seen again by the caller.
        if (fiefLevel == 1 && MenuGroup.getSelectedIndex("fixwall") == 1 && (InputState.isPressed(1) || InputState.isReleased(1))) {
            InputState.clear();
            return 1;
        } else {
            // This key cancels the prompt. It marks the box ready, resets the selection to item 0
            // and clears input, so the menu handling below starts from a clean state.
            if (InputState.isPressed(131072)) {
                fiefLevel = 1;
                DrawUtil.clearPrompt();
                MenuGroup.setSelection("fixwall", 0);
                InputState.clear();
            }

            // The menu result is matched by its last character. A value ending in "2" starts the
            // repair flow, and a value ending in "1" returns 0. Any other input, including none,
            // yields -1 so the caller keeps the panel open.
            String selection = MenuGroup.handleInput("fixwall", fiefLevel != 1 ? 2 : 3);
            if (selection.endsWith("2")) {
                startRepairWork();
            } else if (selection.endsWith("1")) {
                fiefLevel = 1;
                return 0;
            }
            return -1;
        }
    }

    /**
     * Handles the server reply to the lord appointment request. The pending flag is cleared first
     * so new requests are allowed again whatever the result. The status byte must be read before
     * the city update, because both come from the same response stream in order.
     */
    public static void appointLord(String response) {
        DrawUtil.openFlag = false;
        byte result = DataReader.readByte(response);
        CityData.readUpdate(response);
        if (result == RESULT_MINUS_FOUR) {
            DrawUtil.showMessage(TextTable.getText(2129, "di_\u6ca1\u6709\u6307\u5b9a\u541b\u4e3b", (String[][])null));
        } else if (result == 1) {
            isFinished = true;
            currentPage = pageSeven;
            // The reward name is cleared only when it equals that text entry and the reward list
            // exists.
            if (Achievement.nicknameNames != null && Achievement.selectedNicknameName.equals(TextTable.getText(2268, "di_\u519b\u9600", (String[][])null))) {
                Achievement.selectedNicknameName = "";
            }

            DrawUtil.showMessage(TextTable.getText(322, "di_\u63d0\u793a\u8ba9\u8d24\u6210\u529f", (String[][])null) + RoleManager.homeNameInput[0]);
            // After a successful appointment the panel is deactivated, while error results leave
            // it active so the player can try again.
            DrawUtil.setActive(false);
        } else if (result == RESULT_MINUS_TWO) {
            DrawUtil.showMessage(TextTable.getText(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][])null));
        } else if (result == RESULT_MINUS_FIVE) {
            DrawUtil.showMessage(TextTable.getText(321, "di_\u63d0\u793a\u6307\u5b9a\u81ea\u5df1", (String[][])null));
        } else if (result == RESULT_MINUS_THREE) {
            DrawUtil.showMessage(TextTable.getText(314, "di_\u63d0\u793a\u5176\u4ed6\u9519\u8bef", (String[][])null));
        } else if (result == RESULT_MINUS_SIX) {
            DrawUtil.showMessage(TextTable.getText(323, "di_\u63d0\u793a\u90fd\u57ce\u8ba9\u8d24", (String[][])null));
        }
    }

    /**
     * Builds the pay-to-repair amount and opens the adjust panel. Menu item 0 pays in food and
     * item 1 pays in gold. fixMode picks the target: 1 is the wall, 2 is the road, and any other
     * value is the tower. The method does nothing until the box is ready (fiefLevel 1).
     */
    public static void startRepairWork() {
        if (fiefLevel == 1) {
            byte payMode = MenuGroup.getSelectedIndex("fixwall");
            long amount;
            long available;
            long units;
            int missing;
            String text;
            // costType records the resource chosen here, 0 for food and 1 for gold, so later steps
            // know which one was spent.
            if (payMode == 0) {
                costType = 0;
                available = Role.getFood();
                if (fixMode == 1) {
                    // Index 0 holds the current value and index 1 the maximum. A result of zero or
                    // below means nothing is left to repair, so no panel opens.
                    missing = cityFlags[1] - cityFlags[0];
                    if (missing <= 0) {
                        DrawUtil.showMessage(TextTable.getText(210, "di_\u63d0\u793a\u57ce\u5899\u6700\u5927", (String[][])null));
                        return;
                    }

                    // Food pays 60 per missing wall point. For example, 50 missing points want
                    // 3000 food. If the player holds 3000 or less, the whole food stock becomes
                    // the amount.
                    if (missing * 60 < available) {
                        amount = missing * 60;
                    } else {
                        amount = available;
                    }

                    // actionTabIdx is 0 for the wall and 1 for both the road and the tower.
                    actionTabIdx = 0;
                    text = TextTable.getText(130, "di_\u57ce\u5899", (String[][])null) + cityFlags[0] + "/" + cityFlags[1] + "\n" + TextTable.getText(211, "di_\u7cae\u98df\u4fee\u5899", (String[][])null);
                } else if (fixMode == 2) {
                    missing = fiefLevels[1] - fiefLevels[0];
                    if (missing <= 0) {
                        DrawUtil.showMessage(TextTable.getText(212, "di_\u9053\u8def\u6700\u5927", (String[][])null));
                        return;
                    }

                    // Road repair costs 300 food per missing point, five times the wall rate. For
                    // example, 20 missing points want 6000 food, capped at the food held.
                    if (missing * 300 < available) {
                        amount = missing * 300;
                    } else {
                        amount = available;
                    }

                    actionTabIdx = 1;
                    text = TextTable.getText(2080, "di_\u9053\u8def", (String[][])null) + ":" + fiefLevels[0] + "/" + fiefLevels[1] + "\n" + TextTable.getText(213, "di_\u7cae\u98df\u4fee\u8def", (String[][])null) + "\n";
                } else {
                    // The subtraction is done in long, and the 60-per-point food cost is
                    // multiplied in long, before comparing with the food held.
                    units = (long)fiefOwnerIds[1] - fiefOwnerIds[0];
                    if (units <= 0L) {
                        DrawUtil.showMessage(TextTable.getText(2793, "di_\u70ae\u5854\u6700\u5927", (String[][])null));
                        return;
                    }

                    if ((long)60 * units < available) {
                        amount = (long)60 * units;
                    } else {
                        amount = available;
                    }

                    actionTabIdx = 1;
                    text = TextTable.getText(2789, "di_\u70ae\u5854", (String[][])null) + ":" + fiefOwnerIds[0] + "/" + fiefOwnerIds[1] + "\n" + TextTable.getText(2794, "di_\u7cae\u98df\u4fee\u5854", (String[][])null) + "\n";
                }

                // The adjust panel ranges from 0 up to the computed amount. Setting buttonState to
                // 2 afterwards marks that a panel is open. This happens only when a panel was
                // actually opened, because every early return skips it.
                CountryPage.openAdjustPanel(0L, amount, text, TextTable.getText(214, "di_\u7cae\u98df\u6570", (String[][])null));
                buttonState = 2;
            } else if (payMode == 1) {
                costType = 1;
                available = Wallet.getGold();
                // Gold is checked for zero before any target is looked at. A player without gold
                // gets this message even if the target is already full.
                if (available <= 0L) {
                    DrawUtil.showMessage(TextTable.getText(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", (String[][])null));
                    return;
                }

                String label;
                // gold is capped at what the missing points need; a partial unit counts as one
                if (fixMode == 1) {
                    missing = cityFlags[1] - cityFlags[0];
                    if (missing <= 0) {
                        DrawUtil.showMessage(TextTable.getText(210, "di_\u63d0\u793a\u57ce\u5899\u6700\u5927", (String[][])null));
                        return;
                    }

                    // Gold covers wall points at 1000 per unit, rounded down. For example, 2500
                    // missing points give 2 units. Only when the floor is 0 and some points
                    // remain, such as 400 missing, does the amount become 1.
                    units = (long)(missing / 1000);
                    amount = available;
                    // The cap only applies when the computed units are below the gold held.
                    // Otherwise the amount stays at the full balance, so the panel never offers
                    // more gold than the player has.
                    if (units < available) {
                        amount = units;
                        if (units == 0L) {
                            amount = units;
                            if (missing % 1000 > 0) {
                                amount = 1L;
                            }
                        }
                    }

                    actionTabIdx = 0;
                    text = TextTable.getText(130, "di_\u57ce\u5899", (String[][])null) + cityFlags[0] + "/" + cityFlags[1] + "\n" + TextTable.getText(216, "di_\u9ec4\u91d1\u4fee\u5899", (String[][])null) + "\n";
                } else if (fixMode == 2) {
                    missing = fiefLevels[1] - fiefLevels[0];
                    if (missing <= 0) {
                        DrawUtil.showMessage(TextTable.getText(212, "di_\u9053\u8def\u6700\u5927", (String[][])null));
                        return;
                    }

                    // Road points cost 500 per gold unit, half the wall and tower rate. For
                    // example, 1200 missing points give 2 units, and 300 missing points give 0,
                    // which rounds up to 1.
                    units = (long)(missing / 500);
                    amount = available;
                    if (units < available) {
                        amount = units;
                        if (units == 0L) {
                            amount = units;
                            if (missing % 500 > 0) {
                                amount = 1L;
                            }
                        }
                    }

                    actionTabIdx = 1;
                    text = TextTable.getText(2080, "di_\u9053\u8def", (String[][])null) + ":" + fiefLevels[0] + "/" + fiefLevels[1] + "\n" + TextTable.getText(217, "di_\u9ec4\u91d1\u4fee\u8def", (String[][])null) + "\n";
                } else {
                    missing = fiefOwnerIds[1] - fiefOwnerIds[0];
                    if (missing <= 0) {
                        DrawUtil.showMessage(TextTable.getText(2793, "di_\u70ae\u5854\u6700\u5927", (String[][])null));
                        return;
                    }

                    // Tower durability uses the same 1000-per-unit rate as the wall. When the gold
                    // held is at or below the computed units, the whole balance is offered
                    // instead.
                    units = (long)(missing / 1000);
                    amount = available;
                    if (units < available) {
                        amount = units;
                        if (units == 0L) {
                            amount = units;
                            if (missing % 1000 > 0) {
                                amount = 1L;
                            }
                        }
                    }

                    actionTabIdx = 1;
                    text = TextTable.getText(2789, "di_\u70ae\u5854", (String[][])null) + ":" + fiefOwnerIds[0] + "/" + fiefOwnerIds[1] + "\n" + TextTable.getText(2795, "di_\u9ec4\u91d1\u4fee\u5854", (String[][])null) + "\n";
                }

                label = TextTable.getText(218, "di_\u9ec4\u91d1\u6570", (String[][])null);
                CountryPage.openAdjustPanel(0L, amount, text, label);
                buttonState = 2;
            }
        }

    }

    /**
     * Reads the collect reply fields in a fixed order: a flag, a message, a result byte, then a
     * selector byte. Reordering these reads would misparse the rest of the response.
     */
    public static void applyResourceTransfer(String response) {
        DrawUtil.openFlag = false;
        boolean collected = DataReader.readBoolean(response);
        String message = DataReader.readString(response);
        byte result = DataReader.readByte(response);
        // Selector 1 means a full city update follows. Any other value means only coin and then
        // food follow, read in that order.
        if (DataReader.readByte(response) == 1) {
            CityData.readUpdate(response);
        } else {
            Role.setCoin(DataReader.readLong(response));
            Role.setFood(DataReader.readLong(response));
        }

        // Result 1 shows only a notice. Otherwise the result popup appears, and collectDone
        // records whether anything was collected.
        if (result == 1) {
            DrawUtil.showNotice(message, 1);
        } else if (collected) {
            RoleManager.pendingMessage = message;
            RoleManager.collectDone = true;
            RoleManager.showResultPopup();
        } else {
            RoleManager.collectDone = false;
            RoleManager.pendingMessage = message;
            RoleManager.showResultPopup();
        }

    }
 
 
	
	 /**
	  * Draws the repair info for the current fixMode: 0 selects the tower line, 1 the wall and 2
	  * the road. fixMode indexes a three-entry array, so any other value fails here.
	  */
	 public static  void drawWallRepair() {
         valneRen.game.comUI.MenuGroup.drawMenu("fixwall", (fiefLevel == 1 && fiefKind == 0), false);
          short [] panel =  valneRen.game.comUI.InfoPanelCache.getPanel("fixwall");
         
         int x = panel[0];
         short y = panel[1];
         short w = panel[2];
         short h = panel[3];
         
         TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5 + GameDialogs.lineHeight, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight);
         // The text area is widened by 20 when the panel draws no scroll bar, matching the list
         // layout.
         if (valneRen.game.comUI.InfoPanelCache.drawPanel("fixwall", x + w, y + 5, h - 10))
         {
			w += 0;
         } 
         else
         {
			w += 20;
         }
         // The clip is saved before narrowing it to the panel and restored at the end, so text
         // drawn here cannot spill into other widgets.
         int [] clipState = scriptAPI.Renderer.Graphics.getClip();
         scriptAPI.Renderer.Graphics.setClip(x, y, w, h);

         TipPanel.drawText((new String[]
       		  {
       		  valneRen.data.TextTable.getText(2789, "di_炮塔", (String[][])null) + ":" + fiefOwnerIds[0] + "/" + fiefOwnerIds[1], 
       		  valneRen.data.TextTable.getText(130, "di_城墙", (String[][])null) + cityFlags[0] + "/" + cityFlags[1], 
       		  valneRen.data.TextTable.getText(2080, "di_道路", (String[][])null) + ":" + fiefLevels[0] + "/" + fiefLevels[1]
       		  })[fixMode], x + 5, y + 5, '\0', 8321219);
         
         int lineY = y + lineHeight3;
         lineY += lineHeight3;
         String s = "";
         
         if (fixMode == 0)
         {
			s = valneRen.data.TextTable.getText(2790, "di_修塔说明", (String[][])null);
         } 
         else if (fixMode == 1)
         {
			s = valneRen.data.TextTable.getText(208, "di_说明修墙", (String[][])null);
         } 
         else if (fixMode == 2)
         {
			s = valneRen.data.TextTable.getText(209, "di_说明修路", (String[][])null);
         } 
         scriptAPI.Renderer.Graphics.setColor(3328089);
         scriptAPI.Renderer.Graphics.drawWrappedText(s, x + 5, lineY, x + 5, lineY, w-10, h - lineHeight3 * 2);
         //恢复剪辑区域
         scriptAPI.Renderer.Graphics.setClip(clipState[0], clipState[1], clipState[2], clipState[3]);
    }
	 /**
	  * The reply must be read in this exact order: error flag, three bytes, then four longs.
	  * Reading out of order would shift every later field.
	  */
	 public static void loadState(String command)
     {
         TipPanel.openFlag = false;
         if (scriptAPI.Renderer.DataReader.readByte(command) == 1)
         {
             valneRen.data.CityData.handleError(command);
         }
         else
         {
             byte collectState = scriptAPI.Renderer.DataReader.readByte(command);
             byte collectCount = scriptAPI.Renderer.DataReader.readByte(command);
             byte collectLimit = scriptAPI.Renderer.DataReader.readByte(command);
             long copperNow = scriptAPI.Renderer.DataReader.readLong(command);
             long copperMax = scriptAPI.Renderer.DataReader.readLong(command);
             long grainNow = scriptAPI.Renderer.DataReader.readLong(command);
 
             long grainMax = scriptAPI.Renderer.DataReader.readLong(command);
             
            	 inputMode = collectState;
                 dailyCollectCount = collectCount;
                 dailyCollectLimit = collectLimit;
                 copperCurrent = copperNow;
                 copperTotal = copperMax;
                 grainCurrent = grainNow;
                 grainTotal = grainMax;
             
             // pageCounter is set to 10 here before layoutButtons runs.
             pageCounter = 10;
 			layoutButtons();
         }
     }
	  /**
	   * Builds the scrollable list area and the three bottom buttons (previous, page display,
	   * next) spread over four button widths with three equal gaps; for example a panel 400 wide
	   * with 70-wide buttons gives gaps of (400-280)/3 = 40. It resets the tab to -1 so
	   * handleInput loads the first tab again.
	   */
	  static void layoutPanels() {
		  lastSelectedTab = scriptAPI.Renderer.Graphics.getFontHeight() + 10;
		  lineGap = scriptAPI.Renderer.Graphics.getFontHeight() + 10;

		  int buttonW = TipPanel.getImageWidth(40);
		  int buttonH = TipPanel.getImageHeight(40);
		  int itemH =  TipPanel.getImageHeight(12);
		  int itemW = TipPanel.getImageWidth(12);

		  int spacing = (GameDialogs.panelRect[2] - buttonW * 4 ) / 3;

		  int listY =  GameDialogs.panelRect[4] + 5 + itemH + lastSelectedTab + GameDialogs.lineHeight;
		  short [] listRect = {(short)(GameDialogs.panelRect[0] + 5),(short)(listY),(short)(GameDialogs.panelRect[2] - 30),(short)(GameDialogs.panelRect[5] - 10 - itemH - lastSelectedTab - GameDialogs.lineHeight)};
		  // The old list is removed before it is recreated so that a relayout replaces the area
		  // instead of keeping the stale rectangle.
		  valneRen.gameHD.comUI.ScrollList.remove(repairWallKey);
		  valneRen.gameHD.comUI.ScrollList.create(repairWallKey, listRect );
		  short [] prevRect = {GameDialogs.panelRect[0],(short)(GameDialogs.bottomY ),(short)(buttonW),(short)(buttonH)};
		  cityRankBuffers = prevRect;
		  short [] nextRect = {(short)(GameDialogs.panelRect[0] + buttonW * 2 + spacing * 2),(short)(GameDialogs.bottomY ),(short)(buttonW),(short)(buttonH)};
		  cityStateBuffers = nextRect;
		  short [] pageRect = new short [4];
		  pageRect[0] = (short)(GameDialogs.panelRect[0] + buttonW + spacing + (buttonW - GameDialogs.getThreeButtonWidth()) / 2);
		  pageRect[1] =(short) (GameDialogs.bottomY + (buttonH - GameDialogs.getButtonWidth()) / 2);
		  pageRect[2] = (short)(GameDialogs.getThreeButtonWidth());
		  pageRect[3] = (short)(GameDialogs.getButtonWidth());
		  cityFlagBuffers =pageRect;

		  int tabY = GameDialogs.panelRect[4] + 5 + lastSelectedTab + GameDialogs.lineHeight;

		  short [] tabRect1 = {(short)(GameDialogs.panelRect[0] + 5),(short)( tabY),(short)(itemW),(short)(itemH)};
		  cityBtnRect =  tabRect1;

		  short [] tabRect2 = {(short)(GameDialogs.panelRect[0] + itemW + 10),(short)( tabY),(short)(itemW),(short)(itemH)};
		  cityIconBuffers = tabRect2;
		  compMenuLastClick = -1;
		  selectedRow = 0;

		  scriptAPI.Renderer.InputState.clearInput("compage");
	  }
	  /**
	   * The success flag and message are read before the error byte, so they are stored even when
	   * the server reports an error. A null message is replaced by the default success or failure
	   * text.
	   */
	  public static void loadResult(String command)
	    {
	        boolean command2 = scriptAPI.Renderer.DataReader.readBoolean(command);
	        String floor = scriptAPI.Renderer.DataReader.readString(command);
	        byte floor1 = (byte)scriptAPI.Renderer.DataReader.readByte(command);
	        if (floor1 ==  1)
	        {
	            valneRen.data.CityData.handleError(command);
	        }
	        else
	        {
	            // Order matters: coin, food, stock value, stock limit, each a long read in
	            // sequence.
	            Role.setCoin(scriptAPI.Renderer.DataReader.readLong(command));
	            Role.setFood(scriptAPI.Renderer.DataReader.readLong(command));

	            valneRen.data.GameData.setStockValue(scriptAPI.Renderer.DataReader.readLong(command));
	            valneRen.data.GameData.setStockLimit(scriptAPI.Renderer.DataReader.readLong(command));
	        }
	        lastSuccess = command2;
	        requestText = floor;
	        if (requestText == null)
	        {
	            if (lastSuccess)
	            {
	                requestText = valneRen.data.TextTable.getText(324, "di_提示征收成功", (String[][])null);
	            }
	            else
	            {
	                requestText = valneRen.data.TextTable.getText(325, "di_提示征收失败", (String[][])null);
	            }
	        }      
	    }
	static int handleInput() {
		int contestFlag =1;
		int oldClickIndex = CityPanel.compMenuLastClick;
		if (scriptAPI.Renderer.InputState.isPointerIn(1, cityRankBuffers[0], cityRankBuffers[1],cityRankBuffers[2], cityRankBuffers[3])) {
			compMenuTimer = 1;  compMenuBusy = 0;
			TipPanel.flashRect(cityRankBuffers[0], cityRankBuffers[1], cityRankBuffers[2], cityRankBuffers[3]);
		} else if (scriptAPI.Renderer.InputState
				.isPointerIn(1, cityFlagBuffers[0], cityFlagBuffers[1],
						cityFlagBuffers[2], cityFlagBuffers[3])) {
			compMenuTimer = 2;compMenuBusy = 0;
			TipPanel.flashRect(cityFlagBuffers[0], cityFlagBuffers[1],
					cityFlagBuffers[2], cityFlagBuffers[3]);
		} else if (scriptAPI.Renderer.InputState.isPointerIn(1, cityStateBuffers[0],
				cityStateBuffers[1], cityStateBuffers[2], cityStateBuffers[3])) {
			compMenuTimer = 3;compMenuBusy = 0;
			TipPanel.flashRect(cityStateBuffers[0], cityStateBuffers[1],
					cityStateBuffers[2], cityStateBuffers[3]);
		} else if (scriptAPI.Renderer.InputState.isPointerIn(1, cityBtnRect[0],
				cityBtnRect[1], cityBtnRect[2], cityBtnRect[3])) {
			if (fixMode == 3) {
				compMenuLastClick = 4;
			} else if (fixMode == 4) {
				compMenuLastClick = 0;
			} else {
				compMenuLastClick = 2;
			}
			scriptAPI.Renderer.InputState.resetKeys();
		}
		 else if (scriptAPI.Renderer.InputState.isPointerIn(1,
				cityIconBuffers[0], cityIconBuffers[1],
				cityIconBuffers[2], cityIconBuffers[3])) {
			if (fixMode==3)
			{
				compMenuLastClick = 5;
			}else if (fixMode==4)
			{
				compMenuLastClick = 1;
			}else{
				compMenuLastClick = 3;
			}
			scriptAPI.Renderer.InputState.resetKeys();
		} else {
			// Key 8 moves right through this mode's two tab buttons; past the last tab it hands
			// focus to the next "fixcity" tab. Each mode owns a fixed pair of indices: 4 and 5 for
			// mode 3, 0 and 1 for mode 4, 2 and 3 for mode 5.
			if (scriptAPI.Renderer.InputState.isKeyPressed(8)) {
				if (fixMode == 3) {
					if (compMenuLastClick == 5) {
						valneRen.game.comUI.TabControl.selectTab("fixcity", 4);
					} else {
						compMenuLastClick++;
					}
				} else {
					if (fixMode == 4) {
						if (compMenuLastClick == 1) {
							valneRen.game.comUI.TabControl.selectTab("fixcity", 5);
						} else {
							compMenuLastClick++;
						}

					} else {
						if (fixMode == 5) {
							if (compMenuLastClick == 3) {
								valneRen.game.comUI.TabControl.selectTab("fixcity", 0);
							} else {
								compMenuLastClick++;
							}
						}
					}
				}
	
				scriptAPI.Renderer.InputState.resetKeys();
			} else if (scriptAPI.Renderer.InputState.isKeyPressed(4)) {
				if (fixMode == 3) {
					if (compMenuLastClick > 4) {
						compMenuLastClick--;
					} else {
						if (compMenuLastClick == 4) {
							valneRen.game.comUI.TabControl.selectTab("fixcity", 2);
						}
					}
				} else {
					if (fixMode ==4) {
						if (compMenuLastClick > 0) {
							compMenuLastClick--;
						} else {
							if (compMenuLastClick == 0) {
								valneRen.game.comUI.TabControl.selectTab("fixcity", 3);
							}
						}
					} else {
						if (fixMode == 5) {
							if (compMenuLastClick > 2) {
								compMenuLastClick--;
							} else {
								if (compMenuLastClick == 2) {
									valneRen.game.comUI.TabControl.selectTab("fixcity", 4);
								}
							}
						}
					}
				}
			}
			// compMenuTimer is the focused bottom control: 0 the list, 1 previous page, 2
			// page-number input, 3 next page, -1 past the controls. Key 2 steps right and key 1
			// steps left; with fiefKind 1 key 2 jumps straight to -1.
			if (compMenuTimer != 0) {
				if (scriptAPI.Renderer.InputState.isKeyPressed(2)) {
					if (fiefKind ==1) {
						compMenuTimer = -1;
					}else {
						if (compMenuTimer < 3) {
							compMenuTimer++;
						}else {
							// Stepping right from next page returns 1 so the caller can move focus
							// out of the panel; every other path returns -1.
							if (compMenuTimer == 3) {
								compMenuTimer = -1;
								return contestFlag;
							}
						}
					}
					scriptAPI.Renderer.InputState.resetKeys();
				} else {
					if (scriptAPI.Renderer.InputState.isKeyPressed(1 << 16)) {
						return changePage();
					}else {
						if (scriptAPI.Renderer.InputState.isKeyPressed(1)) {
							if (compMenuTimer > 0) {
								compMenuTimer--;
							}
							scriptAPI.Renderer.InputState.resetKeys();
						}
					}
				}
			}

			selectedRow = valneRen.gameHD.comUI.ScrollList.update(repairWallKey);
			scrollOffset = valneRen.gameHD.comUI.ScrollList.getFocusIndex(repairWallKey);
			if (valneRen.gameHD.comUI.ScrollList.getCount(repairWallKey) != 0) {
				// ScrollList.update packs extra meaning into its result: 10000 or more means a
				// tapped row plus a page change (offset removed before use), a value equal to the
				// count is clamped to the last row and moves focus to the previous-page button, -1
				// becomes row 0, and -100 or less decodes to row -n-100 with focus back on the
				// list.
				if (selectedRow >=10000) {
					selectedRow-=10000;
					compMenuTimer = 0;
					changePage();
				}else {
					if (selectedRow == valneRen.gameHD.comUI.ScrollList.getCount(repairWallKey)) {
						selectedRow = valneRen.gameHD.comUI.ScrollList.getCount(repairWallKey) - 1;
						if (selectedRow == valneRen.gameHD.comUI.ScrollList.getCount(repairWallKey) - 1) {
							compMenuTimer = 1;
						}
					} else {
						if (selectedRow == -1) {
							selectedRow = 0;
						} else {
							if (selectedRow <= -100) {
								selectedRow = -selectedRow - 100;
								compMenuTimer = 0;
							}
						}
					}
				}
			}
		}
		// The list is reloaded when the tab index changed or is still -1 after layout; -1 is first
		// mapped to the first tab of the current fixMode (0 for mode 4, 4 for mode 3, otherwise 2)
		// so it can index the per-tab arrays.
		if (oldClickIndex != CityPanel.compMenuLastClick || CityPanel.compMenuLastClick == -1) {
			if (fixMode == 4) {
				if (CityPanel.compMenuLastClick == -1) {
					CityPanel.compMenuLastClick = 0;
				}
			} else {
				if (fixMode == 3) {
					if (CityPanel.compMenuLastClick == -1) {
						CityPanel.compMenuLastClick = 4;
					}
				} else {
					if (CityPanel.compMenuLastClick == -1) {
						CityPanel.compMenuLastClick = 2;
					}
				}
			}
			// The list is rebuilt locally when rows are already cached for this tab or a fetch is
			// in flight; otherwise it is emptied and page 1 of this tab is requested, and
			// pageRequested marks the tab as loading until refreshList sees rows for it.
			if (intTable != null && intTable[CityPanel.compMenuLastClick] != null && intTable[CityPanel.compMenuLastClick].length != 0 
					|| pageRequested[CityPanel.compMenuLastClick]) {
				refreshList();
			}else {
				valneRen.gameHD.comUI.ScrollList.clear(repairWallKey);
				if (fixMode==3) {
					sendRepairRank(CityPanel.compMenuLastClick, 1);
				}else {
					if (fixMode == 4) {
						sendRepairRank(CityPanel.compMenuLastClick, 1);
					}else {
						sendRepairRank(CityPanel.compMenuLastClick, 1);
					}
				}
				pageRequested[CityPanel.compMenuLastClick]=true;
			}
			// This runs on both branches, so after a fresh request the flag is set and refreshList
			// clears it again only if rankNames already holds rows for the tab.
			pageRequested[CityPanel.compMenuLastClick] = true;
			refreshList();
		}
		String page = scriptAPI.Renderer.InputState.getInput("compage");
		// A typed page number is only sent when it is numeric, differs from the current page, lies
		// in 1..total and no request for the tab is pending, so re-entering the shown page or
		// spamming input sends nothing.
		if (!page.equals("") && scriptAPI.Renderer.ScreenInfo.isNumeric(page)
				&& pageLimits != null && pageLimits[CityPanel.compMenuLastClick] != null
				&& !page.equals((int) pageLimits[CityPanel.compMenuLastClick][0] + "")
				&& !pageRequested[CityPanel.compMenuLastClick]) {
			int pageNo = scriptAPI.Renderer.ScreenInfo
					.parseInt(page);
			if (pageNo >= 1 && pageNo <= pageLimits[CityPanel.compMenuLastClick][1]) {
				valneRen.gameHD.comUI.ScrollList.clear(repairWallKey);
				if (fixMode ==  3) {
					sendRepairRank(CityPanel.compMenuLastClick,pageNo);
				}else {
					if (fixMode == 4) {
						sendRepairRank(CityPanel.compMenuLastClick,pageNo);
					}else {
						sendRepairRank(CityPanel.compMenuLastClick,pageNo);
					}
				}
				pageRequested[CityPanel.compMenuLastClick] = true;
				scriptAPI.Renderer.InputState.clearInput("compage");
			}
		}
		if (pageRequested[CityPanel.compMenuLastClick]) {
			TipPanel.drawLoading();
		}
		return -1;
	    	}
	/**
	 * On an error byte the handler stops before onSlotKey, leaving the existing slot data as it
	 * was.
	 */
	public static void loadData(String command)
    {
         if (scriptAPI.Renderer.DataReader.readByte(command) == 1)
        {
            valneRen.data.CityData.handleError(command);
            return;
        }        
        onSlotKey(command);
    }
 
	/**
	 * Acts on the focused bottom control. Previous and next only fire when the target page is in
	 * 1..total and no request is pending, so one tab never has two page fetches in flight.
	 */
	static int changePage() {
		if (compMenuTimer != 0) {
			// 前一页
			if (compMenuTimer == 1) {
				if (compMenuLastClick >= 0 && pageLimits !=null
						&& pageLimits[compMenuLastClick] != null) {
					int page = pageLimits[compMenuLastClick][0];
					if (page > 1 && !pageRequested[compMenuLastClick]) {
						page--;
						valneRen.gameHD.comUI.ScrollList.clear(repairWallKey);
						if (fixMode == 3) {
							sendRepairRank(compMenuLastClick, page);
						} else if (fixMode == 4) {
							sendRepairRank(compMenuLastClick, page);
						} else {
							sendRepairRank(compMenuLastClick, page);
						}
						pageRequested[compMenuLastClick] = true;
					}
				}
				// 转到
			} else {
				if (compMenuTimer == 2) {
					// The input field is keyed "compage" and is read back in handleInput, which
					// sends the request once the value differs from the current page.
					scriptAPI.Renderer.InputState
							.openInput("compage",
									valneRen.data.TextTable
											.getText(115,"di_标题输入页码",(String[][]) null),
									pageLimits[compMenuLastClick][0] + "",
									0, 1,5,
									1, false);

				} else {
					// 下一页
					if (compMenuTimer == 3
							&& compMenuLastClick >= 0
							&& pageLimits!=null&&pageLimits[compMenuLastClick] != null) {
						int page = pageLimits[compMenuLastClick][0];
						if (page < pageLimits[compMenuLastClick][1]
								&& !pageRequested[compMenuLastClick]) {
							page++;
							valneRen.gameHD.comUI.ScrollList.clear(repairWallKey);
							if (fixMode == 3) {
								sendRepairRank(compMenuLastClick, page);
							} else {
								if (fixMode == 4) {
									sendRepairRank(compMenuLastClick, page);
								} else {
									sendRepairRank(compMenuLastClick, page);
								}
							}
							pageRequested[compMenuLastClick] = true;
						}
					}
				}
			}
		}
		return -1;
	}
	 		/**
	 		 * The boolean after the error byte is read only to advance the reader; the string
	 		 * after it becomes the popup text shown once the slot data is applied.
	 		 */
	 		public static void applyRepair(String command)
	        {
	            TipPanel.openFlag = false;
	            if (scriptAPI.Renderer.DataReader.readByte(command) == 1)
	            {
	                valneRen.data.CityData.handleError(command);
	            }
	            else
	            {
	            	scriptAPI.Renderer.DataReader.readBoolean(command);
	          		String  command3=scriptAPI.Renderer.DataReader.readString(command);
	          	
	          		int activeCity2=activeCity;
	          	 	onSlotKey(command);
	                if(activeCity2==activeCity){
					}
	                cancelled = false;
	  				inputResult = 54;
	          		openPopup(command3);
	            }
	        }
	 
	/**
	 * Draws the rank page: header, paging buttons, the tab pair for the current fixMode, and
	 * either the empty or loading text or the visible rows of the cached page.
	 */
	static void drawRankList() {
		 
		int contentY = GameDialogs.panelRect[4] + 5;
		int listX = GameDialogs.panelRect[0] + 5;
		int listY = contentY + GameDialogs.lineHeight + lineGap + TipPanel.getImageHeight(12);
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,contentY  + GameDialogs.lineHeight, GameDialogs.panelRect[2] - 10, lineGap);
		int ix = contentY + GameDialogs.lineHeight+ (lineGap - GameDialogs.lineSpacing) / 2;
		TipPanel.drawButton(cityRankBuffers[0], cityRankBuffers[1], 40,
				cityRankBuffers[2], 2612, valneRen.game.CityPanel.compMenuTimer == 1);
		short page=0;
		short pageCount=0;
		if (valneRen.game.CityPanel.compMenuLastClick>=0 &&pageLimits !=null&& pageLimits[valneRen.game.CityPanel.compMenuLastClick] != null )
		{
			page=(short) pageLimits[valneRen.game.CityPanel.compMenuLastClick][0];
			pageCount=(short) pageLimits[valneRen.game.CityPanel.compMenuLastClick][1];
		}
		GameDialogs.drawButtonsWide(cityFlagBuffers[0] + cityFlagBuffers[2] / 2, cityFlagBuffers[1],page,pageCount);
		TipPanel.drawButton(cityStateBuffers[0], cityStateBuffers[1], 40,
				cityStateBuffers[2], 2617, compMenuTimer == 3);  
		
 
		if (fixMode ==5) {
			TipPanel.drawButton(cityBtnRect[0], cityBtnRect[1], 12,cityBtnRect[2],
					compMenuLastClick == 2 ? 2445 : 2444,compMenuLastClick == 2);	
				TipPanel.drawButton(cityIconBuffers[0], cityIconBuffers[1], 12,cityIconBuffers[2],
						compMenuLastClick == 3 ? 2455 : 2454,compMenuLastClick == 3);	 
		}else {
			if (fixMode == 4) {
				TipPanel.drawButton(cityBtnRect[0], cityBtnRect[1], 12,cityBtnRect[2],
						compMenuLastClick == 0 ? 2445 : 2444,compMenuLastClick == 0);	
					TipPanel.drawButton(cityIconBuffers[0], cityIconBuffers[1], 12,cityIconBuffers[2],
							compMenuLastClick == 1 ? 2455 : 2454,compMenuLastClick == 1);	 
			}else {
				TipPanel.drawButton(cityBtnRect[0], cityBtnRect[1], 12,cityBtnRect[2],
						compMenuLastClick == 4 ? 2445 : 2444,compMenuLastClick == 4);	
					TipPanel.drawButton(cityIconBuffers[0], cityIconBuffers[1], 12,cityIconBuffers[2],
							compMenuLastClick == 5 ? 2455 : 2454,compMenuLastClick == 5);	 
			}
		}
		if (valneRen.gameHD.comUI.ScrollList.getCount(repairWallKey) <= 0) {
			int tab = 0;
			if (compMenuLastClick >= 0) {
				tab = compMenuLastClick;
			}  
			TipPanel.drawFramed(5, listX, listY,  GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10 -  TipPanel.getImageHeight(12)-lastSelectedTab-GameDialogs.lineHeight);
			String text7 = "";
			if (pageRequested[tab]) {
				text7 = valneRen.data.TextTable.getText(53,"di_联网数据请求",(String[][]) null);
			} else {
				text7 = valneRen.data.TextTable.getText(5,"di_列表为空",(String[][]) null);
			}
			TipPanel.drawLabel(text7, listX + 5, listY + 5, 8321219,
					0, 0);
			if (pageRequested[tab]) {
				text7 = valneRen.data.TextTable.getText(53, "di_联网数据请求",(String[][]) null);
			} else {
				text7 = valneRen.data.TextTable.getText(1903, "di_提示无排名",(String[][]) null);
			}
			TipPanel.drawTextBox(text7, GameDialogs.panelRect[0] + 10, ix,
					GameDialogs.panelRect[0] + 10, ix, GameDialogs.panelRect[2] - 20,
					scriptAPI.Renderer.Graphics.getFontHeight(), 13421772, 0);
		}else {
			short [] area=valneRen.gameHD.comUI.ScrollList.getArea(repairWallKey);
			short areaX = area[0];
			short areaY = area[1];
			short areaW = area[2];
			short areaH = area[3];
			TipPanel.drawTextBox(
					  (new String[]
	                		  {
	                		  valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null),
	                		  valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null),
	                		  valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null),
	                		  valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null),
	                		  valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null),
	                		  valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null)
	                		  })[compMenuLastClick] + repairValues[compMenuLastClick],
			GameDialogs.panelRect[0] + 5, ix,
			GameDialogs.panelRect[0] + 5, ix, GameDialogs.panelRect[2] - 10,
			scriptAPI.Renderer.Graphics.getFontHeight() + 5, 13421772, 0);
			 
			// The row width grows by 20 when no scroll bar is drawn, so rows fill the space the
			// bar would take.
			int rowW = areaW + (valneRen.gameHD.comUI.ScrollList.drawScrollBar(repairWallKey, areaX + areaW, areaY + 5, areaH - 10) ? 0 : 20);
	        int[] clipState = scriptAPI.Renderer.Graphics.getClip();
            scriptAPI.Renderer.Graphics.setClip(areaX, areaY, rowW, areaH);
			short scrollTop = area[4];
			int index = 0;
			while (index < valneRen.gameHD.comUI.ScrollList
					.getCount(repairWallKey)) {
				int itemY = valneRen.gameHD.comUI.ScrollList
						.getItemY(repairWallKey, index);

				// Only rows that overlap the visible area are drawn; the clip set above trims
				// partial rows at the edges.
				if (lastSelectedTab + itemY - scrollTop > 0
						&& itemY - scrollTop <= area[3]) {

					TipPanel.drawFramed(5, areaX, areaY + itemY - scrollTop, rowW,
							lastSelectedTab);
					int highlighted = 0;
					if (compMenuTimer == 0
							&& scrollOffset == index) {
						highlighted = 1;
					} else {
						highlighted = 0;
					}
					String rowText = intTable[compMenuLastClick][index] + ". "
									+ rankNames[compMenuLastClick][index];
					TipPanel.drawText(rowText, areaX + 5, areaY + 5 + itemY - scrollTop, 0,highlighted != 0 ? GameDialogs.colors[0] : 8321219);
					TipPanel.drawText("(" + rankScores[compMenuLastClick][index] + ")",areaX + 5
									+ scriptAPI.Renderer.Graphics
											.stringWidth((index + 1) + ". "
													+ rankNames[compMenuLastClick][index]) + 20,
							areaY + 5 + itemY - scrollTop, 0,highlighted != 0 ? GameDialogs.colors[0] : 8321219);
							if (highlighted != 0) {
								TipPanel.drawFramed(3, areaX - 3, areaY + itemY - 3 - scrollTop, rowW+ 6,lastSelectedTab + 6);
							}
				}
				index++;
			}

	        scriptAPI.Renderer.Graphics.setClip(clipState[0], clipState[1], clipState[2], clipState[3]);
		
		}
	 
	 
	}
	/**
	 * A leading byte of 1 skips parsing entirely, but the redraw and the clearing of both busy
	 * flags still run, so the panel never stays locked.
	 */
	public static void handleCommand(String command)
    {
        TipPanel.openFlag = false;
        if (scriptAPI.Renderer.DataReader.readByte(command) != 1)
        {
            if ( 
            		(scriptAPI.Renderer.DataReader.readByte(command) == 1))
            {
                valneRen.data.CityData.handleError(command);
            }
            else
            {
                // City 0 and state code 1 load into the current cityTab; other cases always load
                // into slot 1.
                if (activeCity == 0)
                {                 
                    loadSlotData(cityTab, command);
                }
                else if (getStateCode() == 1)
                {
                    loadSlotData(cityTab, command);
                }
                else
                {
                    loadSlotData(1, command);
                }
            }
        }
        if (activeCity == 0)
        {
            inputResult = 52;
            drawPanel();
        }
        else if (activeCity == 1)
        {
            if (getStateCode() != 1)
            {
                inputResult = 18;
                drawPanel();
            }
        }
        else if (activeCity == 2)
        {
        }
        busy = false;
        busy2 = false;
    }
	  
    /**
     * Rebuilds one row per cached name at a fixed row height of lastSelectedTab; the pending flag
     * is only cleared when rows arrived, so an empty page keeps showing the loading text.
     */
    static void refreshList() {
    	valneRen.gameHD.comUI.ScrollList.clear(repairWallKey);
		if (rankNames != null && rankNames[compMenuLastClick] != null) {
			for (int loop = 0; loop < rankNames[compMenuLastClick].length; loop++) {
				valneRen.gameHD.comUI.ScrollList.addItem(repairWallKey, lastSelectedTab);
			}
			if (rankNames[compMenuLastClick].length != 0) {
				pageRequested[compMenuLastClick] = false;
			}
		}

		valneRen.gameHD.comUI.ScrollList.setSelected(repairWallKey, 0);
	}
    public static void loadAndReset(String command)
    {
        if (scriptAPI.Renderer.DataReader.readByte(command) == 1)
        {
            valneRen.data.CityData.handleError(command);
        }
        else
        {
            int city_id = activeCity;
            onSlotKey(command);
            loadBonusList(command);
            if(activeCity!=city_id){
			}
        }
        // busy2 is cleared whether or not the reply held an error, so a failed load does not block
        // further requests.
        busy2 = false;
        TipPanel.openFlag = false;
    }

    /**
     * Reads one of three lists from a server response; the leading byte tells which.
     */
    private static void loadBonusList(String chunkData) {
        // The leading byte selects the list: 0 fills the role bonus arrays, 1 the campaign arrays,
        // 2 the battle arrays. Any other value reads nothing further, leaves every array as it was
        // and sets compMenuIndex to 0.
        byte segType = scriptAPI.Renderer.DataReader.readByte(chunkData);
        short total = 0;

        switch (segType) {
        case 0:
            // Each list is a short count followed by that many fixed-order records; the arrays are
            // replaced rather than grown, so a count of 0 leaves empty arrays, not null ones.
            total = scriptAPI.Renderer.DataReader.readShort(chunkData);
            roleNames = new String[total];
            bonusCosts = new short[total];
            bonusKinds = new byte[total];
            bonusAmounts = new short[total];
            for (int i = 0; i < total; ++i) {
                roleNames[i] = scriptAPI.Renderer.DataReader.readString(chunkData);
                bonusCosts[i] = scriptAPI.Renderer.DataReader.readShort(chunkData);
                bonusKinds[i] = scriptAPI.Renderer.DataReader.readByte(chunkData);
                bonusAmounts[i] = scriptAPI.Renderer.DataReader.readShort(chunkData);
            }
            break;
        case 1:
            total = scriptAPI.Renderer.DataReader.readShort(chunkData);
            campaignNames = new String[total];
            campaignIcons = new short[total];
            campaignLevels = new byte[total];
            campaignSupport = new short[total];
            campaignTroops = new int[total];
            for (int i = 0; i < total; ++i) {
                campaignNames[i] = scriptAPI.Renderer.DataReader.readString(chunkData);
                campaignIcons[i] = scriptAPI.Renderer.DataReader.readShort(chunkData);
                campaignLevels[i] = scriptAPI.Renderer.DataReader.readByte(chunkData);
                campaignSupport[i] = scriptAPI.Renderer.DataReader.readShort(chunkData);
                campaignTroops[i] = scriptAPI.Renderer.DataReader.readInt(chunkData);
            }
            break;
        case 2:
            total = scriptAPI.Renderer.DataReader.readShort(chunkData);
            battleNames = new String[total];
            eventCosts = new short[total];
            battleLevels = new byte[total];
            eventStarts = new long[total];
            battleScores = new long[total];
            battleEnded = new boolean[total];
            battleAttackers = new short[total];
            battleWallLeft = new int[total];
            battleEnemyLeft = new int[total];
            for (int i = 0; i < total; ++i) {
                battleNames[i] = scriptAPI.Renderer.DataReader.readString(chunkData);
                eventCosts[i] = scriptAPI.Renderer.DataReader.readShort(chunkData);
                battleLevels[i] = scriptAPI.Renderer.DataReader.readByte(chunkData);
                eventStarts[i] = scriptAPI.Renderer.DataReader.readLong(chunkData);
                battleScores[i] = scriptAPI.Renderer.DataReader.readLong(chunkData);
                battleEnded[i] = scriptAPI.Renderer.DataReader.readBoolean(chunkData);
                // Only battles still running carry attacker, wall and enemy figures; for ended
                // battles those fields are skipped in the stream and stay 0 in the fresh arrays,
                // so the read order here must match the sender exactly.
                if (!battleEnded[i]) {
                    battleAttackers[i] = scriptAPI.Renderer.DataReader.readShort(chunkData);
                    battleWallLeft[i] = scriptAPI.Renderer.DataReader.readInt(chunkData);
                    battleEnemyLeft[i] = scriptAPI.Renderer.DataReader.readInt(chunkData);
                }
            }
            break;
        }

        // compMenuIndex always holds the size of whichever list was just read.
        compMenuIndex = total;

        // After a bonus list, choiceFlags[0] picks the next input state: 0 goes to state 4 with a
        // plain list layout, 1 goes to state 6 with the comparison layout. choiceFlags must be set
        // before this runs.
        if (segType == 0) {
            if (choiceFlags[0] == 0) {
                inputResult = 4;
                initListLayout(total);
            } else if (choiceFlags[0] == 1) {
                inputResult = 6;
                layoutCompLists();
            }
        } else if (segType == 1) {
            // After a campaign list, stateFlag follows the slot type read earlier in onSlotKey, so
            // that message has to arrive first.
            if (firstSlotType == 0) {
                stateFlag = 1;
            } else if (firstSlotType == 1) {
                stateFlag = 2;
            }
        }
    }

    /**
     * Per-frame update of the announcement popup. Returns 0 when the return check gives 0 or a page-1
     * announcement is being closed, 1 right after switching to mode 1, and -1 while it keeps
     * running.
     */
    static int tickAnnouncement() {
        int result = 2;
        if (PanelLayout.commandState() == 0) {
            result = 0;
        } else {
            String text = scriptAPI.Renderer.InputState.getInput("announce");
            // An empty input is ignored so the last announcement text stays shown.
            if (!text.equals("") && !text.equals(announceText)) {
                announceText = text;
            }
            // announceFlag 0 means scrolling through the text; it becomes 1 once the scroller
            // reports 2 or, in mode 0, its position (state[7]) has reached the limit (state[3]).
            if (valneRen.game.comUI.TextScroller.scroll("announce", announceFlag == 0 ? 3 : 2) == 2
                    || announceFlag == 0 && valneRen.game.comUI.TextScroller.getState("announce")[7] <= valneRen.game.comUI.TextScroller.getState("announce")[3]) {
                announceFlag = 1;
            }
            // On the first page, key 1 starts scrolling again; the keys are cleared so the same
            // press is not handled twice this frame.
            if (announceFlag == 1 && valneRen.game.comUI.PagedView.getPage("announce") == 0
                    && (scriptAPI.Renderer.InputState.isKeyPressed(1) || scriptAPI.Renderer.InputState.isKeyHeld(1))) {
                announceFlag = 0;
                scriptAPI.Renderer.InputState.clearKeys();
            }
            // Keys 131072 and 262144 close the popup and jump to the first or the last page of the
            // view.
            if (scriptAPI.Renderer.InputState.isKeyPressed(131072)) {
                announceFlag = 1;
                DrawUtil.closePopup();
                valneRen.game.comUI.PagedView.setIndex("announce", 0);
                scriptAPI.Renderer.InputState.clearKeys();
            } else if (scriptAPI.Renderer.InputState.isKeyPressed(262144)) {
                announceFlag = 1;
                DrawUtil.closePopup();
                valneRen.game.comUI.PagedView.setIndex("announce", valneRen.game.comUI.PagedView.getCount("announce") - 1);
                scriptAPI.Renderer.InputState.clearKeys();
            }
            // Page switching only applies when the label ends in "2". announceAlpha remembers
            // which mode was last applied so setTabIndex runs once per change, not every
            // frame.
            if (valneRen.game.comUI.PagedView.getLabel("announce", 3).endsWith("2")) {
                byte page = valneRen.game.comUI.PagedView.getPage("announce");
                if (page == 0) {
                    if (announceAlpha == 0) {
                        announceAlpha = 1;
                        setTabIndex(1);
                        return 1;
                    }
                    if (announceAlpha == 1) {
                        return result;
                    }
                } else if (page == 1) {
                    if (announceAlpha == 0) {
                        valneRen.game.comUI.PagedView.removeGroup("announce", true);
                        return 0;
                    }
                    if (announceAlpha == 1) {
                        announceAlpha = 0;
                        setTabIndex(0);
                    }
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Reply to a city change. On success (byte 1) the new short and long values are stored for
     * cityKey, and a ValueStore entry is updated from the int that follows; the tip is shown
     * unless the leading flag asks for silence. On failure the message is always shown.
     */
    public static void handleCityUpdate(String chunkData) {
        boolean silent = scriptAPI.Renderer.DataReader.readBoolean(chunkData);
        String message = scriptAPI.Renderer.DataReader.readString(chunkData);
        if (scriptAPI.Renderer.DataReader.readByte(chunkData) == 1) {
            short shortValue = scriptAPI.Renderer.DataReader.readShort(chunkData);
            long longValue = scriptAPI.Renderer.DataReader.readLong(chunkData);
            valneRen.data.ValueStore.setValue(389L, scriptAPI.Renderer.DataReader.readInt(chunkData));
            // CityData is only updated when the city is already known, but updateCityRecord runs
            // either way.
            if (valneRen.data.CityData.indexOf(cityKey) >= 0) {
                valneRen.data.CityData.setShortInfo(cityKey, shortValue);
                valneRen.data.CityData.setLongInfo(cityKey, longValue);
            }
            updateCityRecord(cityKey, shortValue, longValue);
            // The wait flag is cleared before initItemList so that step sees the panel as no
            // longer waiting.
            DrawUtil.waiting = false;
            initItemList();
            if (!silent) {
                DrawUtil.showTip(message);
            }
        } else {
            DrawUtil.showTip(message);
        }
    }

    /**
     * Same reply without a message. handlingKey is cleared whether or not the update succeeded, so
     * a failed reply still accepts the next key.
     */
    public static void handleCityUpdateSilent(String chunkData) {
        if (scriptAPI.Renderer.DataReader.readByte(chunkData) == 1) {
            short shortValue = scriptAPI.Renderer.DataReader.readShort(chunkData);
            long longValue = scriptAPI.Renderer.DataReader.readLong(chunkData);
            if (valneRen.data.CityData.indexOf(cityKey) >= 0) {
                valneRen.data.CityData.setShortInfo(cityKey, shortValue);
                valneRen.data.CityData.setLongInfo(cityKey, longValue);
            }
            updateCityRecord(cityKey, shortValue, longValue);
            DrawUtil.waiting = false;
            initItemList();
        }
        handlingKey = false;
    }

    /**
     * Cursor positions past the rows, at count+1 and count+2, are the previous and next page
     * buttons; count itself is the page number box.
     */
    static void drawPlayerList() {
        boolean active = (focusMode == 1);

        /* title image */
        scriptAPI.Renderer.ImageDrawer.drawImage(3309,
            battleLabelBounds[0] + 10, battleLabelBounds[1] + 5, 0);

        int count = valneRen.game.comUI.ItemList.getCount("player");
        // With no data, a frame and the status text stand in for the list, and listEmpty blocks
        // page-number input in tickPlayerList.
        if (cityList == null || count == 0) {
            listEmpty = true;
            DrawUtil.drawFrame(5,
                battleLabelBounds[0] + 5,
                battleLabelBounds[1] + 10 + scriptAPI.Renderer.ImageDrawer.getHeight(3309, 0),
                battleLabelBounds[2] - 10,
                battleLabelBounds[3] - 15 - scriptAPI.Renderer.ImageDrawer.getHeight(3309, 0));
            DrawUtil.drawText(statusText,
                battleLabelBounds[0] + 10,
                battleLabelBounds[1] + 15 + scriptAPI.Renderer.ImageDrawer.getHeight(3309, 0),
                0, 0xCCCCCC);
        } else {

        short[] rect = valneRen.game.comUI.ItemList.getBounds("player");
        int x = rect[0];
        int y = rect[1];
        int w = rect[2];
        int h = rect[3];
        /* wider rows when no scroll bar is drawn */
        int widthAdj = valneRen.game.comUI.ItemList.drawScrollBar("player",
            x + w, y + 5, h - 10) ? 0 : 20;
        w += widthAdj;

        listEmpty = false;
        // Row height is the list's content height (rect[5]) divided among the rows, less 3 px of
        // spacing; for example 300 across 5 rows gives 57.
        int itemH = (rect[5] / valneRen.game.comUI.ItemList.getCount("player")) - 3;
        int[] clip = scriptAPI.Renderer.Graphics.getClip();
        scriptAPI.Renderer.Graphics.setClip(x, y, w, h);
        // Shifting by the scroll offset (rect[4]) lets each row be drawn at its own item Y.
        y -= rect[4];

        for (int i = 0; i < count; i++) {
            int ry = valneRen.game.comUI.ItemList.getItemY("player", i);
            // Rows wholly below the visible height or wholly above the top are skipped.
            if (ry - rect[4] > valneRen.game.comUI.ItemList.getBounds("player")[3] || ry - rect[4] + itemH <= 0) {
                continue;
            }
            DrawUtil.drawFrame(5, x, y + ry, w, itemH);

            /* draw player avatar icon on the left */
            short avatarImg = DrawUtil.getIconImage(playerIconIds[i], 0);
            scriptAPI.Renderer.ImageDrawer.drawImage(avatarImg,
                x + 5,
                y + ry + (itemH - scriptAPI.Renderer.ImageDrawer.getHeight(avatarImg, 0)) / 2,
                0);
            int avatarW = scriptAPI.Renderer.ImageDrawer.getWidth(avatarImg, 0);

            /* first row: player name */
            DrawUtil.drawText(playerNames[i],
                x + 5 + avatarW + fixSizeUnit,
                y + ry, 0, 0xCCCCCC);

            /* gender after the name: 0 = female, otherwise male */
            String genderLabel = "("
                + (playerGenders[i] == 0 ? valneRen.data.TextTable.get(222, "di_\u5973", (String[][]) null) : valneRen.data.TextTable.get(221, "di_\u7537", (String[][]) null))
                + ")";
            DrawUtil.drawText(genderLabel,
                x + 5 + avatarW + fixSizeUnit
                    + scriptAPI.Renderer.Graphics.stringWidth(playerNames[i]),
                y + ry, 0, 0xF9FF37);

            /* second row: level */
            DrawUtil.drawText(valneRen.data.TextTable.get(223, "di_\u7b49\u7ea7", (String[][]) null)
                + ":" + playerLevels[i],
                x + 5 + avatarW + fixSizeUnit,
                y + ry + 20, 0, 0xE7FF6A);

            /* third row: official title */
            DrawUtil.drawText(valneRen.data.TextTable.get(224, "di_\u5b98\u804c", (String[][]) null)
                + ""
                + playerOfficials[i],
                x + 5 + avatarW + fixSizeUnit,
                y + ry + 40, 0, 0x339999);

            /* selection highlight box */
            if (CityPanel.cursorIndex == i && active) {
                DrawUtil.drawFrame(3, x - 3, y + ry - 3, w + 6, itemH + 6);
            }
        }
        // The earlier clip is restored so the page controls below are not cut off.
        scriptAPI.Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }

        /* page indicator */
        PanelLayout.drawPageIndicator(
            pageInputRect[0] + pageInputRect[2] / 2,
            pageInputRect[1],
            pageNumber,
            playerCount);

        /* previous page button */
        DrawUtil.drawButton(
            colWidths[0], colWidths[1], 40, colWidths[2],
            2612,
            CityPanel.cursorIndex == count + 1 && active);

        /* next page button */
        DrawUtil.drawButton(
            nextButtonRect[0], nextButtonRect[1], 40, nextButtonRect[2],
            2617,
            CityPanel.cursorIndex == count + 2 && active);
    }

    static void resetPlayerPage() {
        ClanCityPage.setTab(0);
        pendingCount = 0;
    }

    /**
     * Returns -1 while a player page request is pending.
     */
    static int currentTabIndex() {
        return pendingCount == 0 ? ClanCityPage.update() : -1;
    }

    static void tickTab() {
        if (pendingCount == 0) {
            ClanCityPage.draw();
        }
    }

    static void layoutNeighborList() {
        valneRen.game.comUI.ItemList.create("neighbor");
        short[] rect = {
            (short) (battleLabelBounds[0] + 5),
            (short) (battleLabelBounds[1] + 5),
            (short) (battleLabelBounds[2] - 30),
            (short) (battleLabelBounds[3] - 10)
        };
        // Items are added only when the bounds are accepted (0) and neighbor data exists; one 55
        // px item per neighbor id.
        if (valneRen.game.comUI.ItemList.setBounds("neighbor", rect) != 0 || neighborIds == null) {
            return;
        }
        for (int i = 0; i < neighborIds.length; ++i) {
            valneRen.game.comUI.ItemList.addItem("neighbor", 55);
        }
    }

    /**
     * guardCount is the neighbor cursor; a value equal to the count marks the control below the
     * list. Returns 1 when nothing was handled, 2 when moving up out of the list, 3 when moving
     * down out of it, 0 otherwise.
     */
    static int tickNeighborList() {
        int ret = 1;
        boolean selected = false;
        int count = valneRen.game.comUI.ItemList.getCount("neighbor");
        int result = DrawUtil.getTouchState();
        if (result == 0) {
            if (scriptAPI.Renderer.InputState.isKeyPressed(131072)) {
                guardCount = count;
                DrawUtil.closePopup();
                scriptAPI.Renderer.InputState.clearKeys();
                return ret;
            }
            if (guardCount == count) {
                if (scriptAPI.Renderer.InputState.isKeyPressed(2)) {
                    scriptAPI.Renderer.InputState.clearKeys();
                    return 3;
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(1)) {
                    guardCount--;
                    scriptAPI.Renderer.InputState.clearKeys();
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) {
                    guardCount = count;
                    selected = true;
                    scriptAPI.Renderer.InputState.clearKeys();
                }
            }
        }
        int raw = valneRen.game.comUI.ItemList.handleInput("neighbor", 3);
        // handleInput encodes a tap as 10000 + index and a scroll-only touch as -(100 + index);
        // other values are the cursor, with -1 meaning up past the first row.
        if (raw >= 10000) {
            guardCount = raw - 10000;
            selected = true;
        } else if (raw <= -100) {
            guardCount = -raw - 100;
            return ret;
        } else if (guardCount < count) {
            guardCount = raw;
            if (guardCount == -1) {
                return 2;
            }
        }

        // A touch state of 2 keeps ret at 1 and suppresses any selection.
        if (result != 2) {
            if (selected) {
                openNeighborPage();
            }
            ret = 0;
        }
        return ret;
    }

    static void openNeighborPage() {
        int count = valneRen.game.comUI.ItemList.getCount("neighbor");
        // The control past the list only shows a not-open tip; a neighbor row copies every
        // per-city array at that index, so all of those arrays must be as long as neighborIds.
        if (guardCount == count) {
            DrawUtil.showTip(valneRen.data.TextTable.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null));
        } else if (guardCount < count) {
            PanelLayout.needsRedraw = true;
            setCityDetails(neighborNames[guardCount],
                cityOwners[guardCount],
                cityStates[guardCount],
                cityAllies[guardCount],
                cityEnemies[guardCount],
                neighborIds[guardCount],
                cityScores[guardCount],
                cityScoresTwo[guardCount],
                cityRanks[guardCount],
                cityPops[guardCount],
                cityTroops[guardCount],
                cityWalls[guardCount],
                cityGold[guardCount],
                cityFood[guardCount],
                cityLevels[guardCount],
                cityFlags1[guardCount],
                cityFlags2[guardCount],
                cityFlags3[guardCount],
                cityAtk[guardCount],
                cityDef[guardCount],
                false, "", (byte) -1,
                null, null);
            setPendingState(battleSlots[guardCount],
                battleRewards[guardCount],
                battleAuxOne[guardCount],
                battleAuxTwo[guardCount]);
            returnToCityMenu();
            resetPage();
        }
    }

    /**
     * Only replies for cityId3 are applied. The server gives a relative time, which is added to
     * the local clock to get expireTime; for type 2 an extra 2000 is added.
     */
    private static void onSlotKey(String chunkData) {
        long clickedId = valneRen.Clock.currentTime();
        long keyCity = scriptAPI.Renderer.DataReader.readLong(chunkData);
        if (cityId3 == keyCity) {
            activeCity = scriptAPI.Renderer.DataReader.readByte(chunkData);
            if (activeCity == 0) {
                slotTitle = scriptAPI.Renderer.DataReader.readString(chunkData);
                expireTime = clickedId + scriptAPI.Renderer.DataReader.readInt(chunkData);
                rankTotal = scriptAPI.Renderer.DataReader.readShort(chunkData);
                loadSlotData(0, chunkData);
            } else if (activeCity == 1) {
                firstSlotType = scriptAPI.Renderer.DataReader.readByte(chunkData);
                expireTime = clickedId + scriptAPI.Renderer.DataReader.readInt(chunkData);
                battleCount = scriptAPI.Renderer.DataReader.readInt(chunkData);
                subTimer = scriptAPI.Renderer.DataReader.readInt(chunkData);
            } else if (activeCity == 2) {
                firstSlotType = scriptAPI.Renderer.DataReader.readByte(chunkData);
                expireTime = clickedId + scriptAPI.Renderer.DataReader.readInt(chunkData) + 2000;
            }

            // Each reply type opens the same panel, with a different starting input state: 0, 12
            // or 22.
            if (activeCity == 0) {
                pageCounter = 12;
                inputResult = 0;
                openPanel2(cityName2);
            } else if (activeCity == 1) {
                pageCounter = 12;
                inputResult = 12;
                openPanel2(cityName2);
            } else if (activeCity == 2) {
                pageCounter = 12;
                inputResult = 22;
                openPanel2(cityName2);
            }
            // busy2 and the wait flag are cleared only for a matching city, so a stale reply
            // leaves the panel waiting.
            busy2 = false;
            DrawUtil.waiting = false;
        }
    }

    static void openPlayerPage() {
        int count = valneRen.game.comUI.ItemList.getCount("player");
        if (CityPanel.cursorIndex < count) {
            // Selecting one's own name opens the role manager instead of the other player's page.
            if (playerNames[CityPanel.cursorIndex].equals(Role.getName())) {
                valneRen.Clock.setPage(75);
                valneRen.gameHD.RoleManager.setInitIdx(0);
                valneRen.gameHD.RoleManager.init();
            } else {
                ClanCityPage.setRoleData(playerNames[CityPanel.cursorIndex],
                    playerRanks[CityPanel.cursorIndex],
                    cityList[CityPanel.cursorIndex],
                    playerGenders[CityPanel.cursorIndex],
                    playerLevels[CityPanel.cursorIndex],
                    playerGuilds[CityPanel.cursorIndex],
                    playerTitles[CityPanel.cursorIndex],
                    playerCoins[CityPanel.cursorIndex],
                    playerPoints[CityPanel.cursorIndex],
                    playerOfficials[CityPanel.cursorIndex],
                    playerStamps[CityPanel.cursorIndex],
                    playerX[CityPanel.cursorIndex],
                    playerY[CityPanel.cursorIndex],
                    playerFlags[CityPanel.cursorIndex],
                    playerExps[CityPanel.cursorIndex],
                    playerTypes[CityPanel.cursorIndex],
                    playerLabels[CityPanel.cursorIndex],
                    playerStates[CityPanel.cursorIndex],
                    playerIconIds[CityPanel.cursorIndex],
                    playerFrames[CityPanel.cursorIndex],
                    playerBadges[CityPanel.cursorIndex]);
                resetPlayerPage();
                currentPage = SCREEN_TOTEM;
                PanelLayout.needsRedraw = true;
            }
        } else if (CityPanel.cursorIndex == count) {
            scriptAPI.Renderer.InputState.openInput("compage",
                valneRen.data.TextTable.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null),
                "" + pageNumber, 0,
                1, 5, 1, false);
        } else if (CityPanel.cursorIndex == count + 1) {
            // Page buttons only request a page within 1..playerCount; the list is cleared and the
            // status text shows while the request is out.
            if (pageNumber > 1) {
                requestCityRoleList(pageNumber - 1, selectedCityId, valneRen.data.CityData.getName(selectedCityId));
                valneRen.game.comUI.ItemList.clear("player");
                statusText = valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null);
            }
        } else if (CityPanel.cursorIndex == count + 2) {
            if (pageNumber < playerCount) {
                requestCityRoleList(
                    pageNumber + 1,
                    selectedCityId,
                    valneRen.data.CityData.getName(selectedCityId));
                valneRen.game.comUI.ItemList.clear("player");
                statusText = valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null);
            }
        }
    }

    static void layoutPlayerList() {
        int avatarSize = scriptAPI.Renderer.ImageDrawer.getHeight(3309, 0);
        short[] rect = {
            (short) (battleLabelBounds[0] + 5),
            (short) (battleLabelBounds[1] + avatarSize + 10),
            (short) (battleLabelBounds[2] - 30),
            (short) (battleLabelBounds[3] - avatarSize - 15)
        };
        valneRen.game.comUI.ItemList.create("player");
        if (valneRen.game.comUI.ItemList.setBounds("player", rect) == 0 && cityList != null) {
            for (int i = 0; i < cityList.length; ++i) {
                valneRen.game.comUI.ItemList.addItem("player", 60);
            }
        }
        // The names are crossed here: cellW holds the button height and cellH the width.
        int cellW = DrawUtil.getButtonHeight(40);
        int cellH = DrawUtil.getButtonWidth(40);
        // Three buttons across the width minus 50 px of margin leave equal gaps. For example, a
        // width of 450 and a button width of 60 give (450-50-60-180)/3 = 53.
        int gap = (cityBounds[2] - 50 - cellH - cellH * 3) / 3;
        int itemY = cityBounds[1] + cityBounds[3] - 15 - cellW;
        colWidths = new int[] {
            cityBounds[0] + 25,
            itemY,
            cellH,
            cellW
        };
        pageInputRect = new int[] {
            cityBounds[0] + 25 + gap + cellH + (cellH - PanelLayout.pageBoxWidth()) / 2,
            itemY + (cellW - PanelLayout.pageBoxHeight()) / 2,
            PanelLayout.pageBoxWidth(),
            PanelLayout.pageBoxHeight()
        };
        nextButtonRect = new int[] {
            cityBounds[0] + 25 + gap * 2 + cellH * 2,
            itemY,
            cellH,
            cellW
        };
        cursorIndex = 0;
        scriptAPI.Renderer.InputState.clearInput("compage");
    }

    /**
     * The cursor runs through the rows 0..count-1 and then the page box, previous and next buttons
     * at count, count+1 and count+2. Taps on those controls are ignored while the list is empty.
     */
    static int tickPlayerList() {
        int ret = 1;
        boolean filterToggle = false;
        int count = valneRen.game.comUI.ItemList.getCount("player");
        int result = DrawUtil.getTouchState();
        if (result == 0) {
            if (scriptAPI.Renderer.InputState.isPointerIn(1, pageInputRect[0], pageInputRect[1], pageInputRect[2], pageInputRect[3])) {
                if (count != 0) {
                    focusMode = 1;
                    cursorIndex = count;
                    DrawUtil.markPressed(pageInputRect[0], pageInputRect[1], pageInputRect[2], pageInputRect[3]);
                } else {
                    scriptAPI.Renderer.InputState.clearKeys();
                }
            } else if (scriptAPI.Renderer.InputState.isPointerIn(1, colWidths[0], colWidths[1], colWidths[2], colWidths[3])) {
                if (count != 0) {
                    focusMode = 1;
                    cursorIndex = count + 1;
                    DrawUtil.markPressed(colWidths[0], colWidths[1], colWidths[2], colWidths[3]);
                } else {
                    scriptAPI.Renderer.InputState.clearKeys();
                }
            } else if (scriptAPI.Renderer.InputState.isPointerIn(1, nextButtonRect[0], nextButtonRect[1], nextButtonRect[2], nextButtonRect[3])) {
                if (count != 0) {
                    focusMode = 1;
                    cursorIndex = count + 2;
                    DrawUtil.markPressed(nextButtonRect[0], nextButtonRect[1], nextButtonRect[2], nextButtonRect[3]);
                } else {
                    scriptAPI.Renderer.InputState.clearKeys();
                }
            }
        }
        // Keys move the cursor only once it is on the controls below the list; moving down past
        // count+2 returns 3, and moving up past 0 returns 2.
        if (cursorIndex >= count) {
            if (!scriptAPI.Renderer.InputState.isKeyPressed(2)) {
                if (scriptAPI.Renderer.InputState.isKeyPressed(1)) {
                    cursorIndex--;
                    scriptAPI.Renderer.InputState.clearKeys();
                    if (cursorIndex == -1) {
                        cursorIndex = 0;
                        return 2;
                    }
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) {
                    filterToggle = true;
                    scriptAPI.Renderer.InputState.clearKeys();
                }
            } else {
                cursorIndex++;
                scriptAPI.Renderer.InputState.clearKeys();
                if (cursorIndex == count + 3) {
                    cursorIndex--;
                    return 3;
                }
            }
        }
        int rawSelect = valneRen.game.comUI.ItemList.handleInput("player", 3);
        if (rawSelect >= 10000) {
            cursorIndex = rawSelect - 10000;
            filterToggle = true;
        } else if (rawSelect <= -100) {
            cursorIndex = -rawSelect - 100;
            return ret;
        } else if (cursorIndex < count) {
            cursorIndex = rawSelect;
            if (cursorIndex == -1) {
                return 2;
            }
        }
        String input = scriptAPI.Renderer.InputState.getInput("compage");
        // A typed page is requested only if it is a number, differs from the current page, lies in
        // 1..playerCount and the list holds data.
        if (!input.equals("")
            && scriptAPI.Renderer.ScreenInfo.isNumber(input)
            && playerCount != 0 && !listEmpty
            && cityList != null && !input.equals("" + pageNumber)) {
            int num = scriptAPI.Renderer.ScreenInfo.toInt(input);
            if (num >= 1 && num <= playerCount) {
                requestCityRoleList(num, selectedCityId, valneRen.data.CityData.getName(selectedCityId));
                valneRen.game.comUI.ItemList.clear("player");
                statusText = valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null);
                scriptAPI.Renderer.InputState.clearInput("compage");
            }
        }
        if (cityList == null) {
            DrawUtil.showLoading();
        }

        if (result != 2) {
            if (filterToggle) {
                openPlayerPage();
            } else {
                ret = 0;
            }
        }

        return ret;
    }

/**
 * 城池面板：邻城列表、城池管理菜单及相关请求。
 */

    static void drawNeighborList() {
        boolean hasTouch = compMenuBusy == 1;
        int listCount = valneRen.game.comUI.ItemList.getItemCount("neighbor");
        if ((neighborIds == null) || (listCount == 0)) {
            DrawUtil.drawFrame(5, battleLabelBounds[0] + 5, battleLabelBounds[1] + 5, battleLabelBounds[2] - 10,
                    battleLabelBounds[3] - 10);
            DrawUtil.drawString(
                    neighborIds == null ? valneRen.data.TextTable
                            .getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null) :
                            (listCount == 0 ? valneRen.data.TextTable.getText(5,
                                    "di_\u5217\u8868\u4e3a\u7a7a",
                                    (String[][]) null) : valneRen.data.TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null)),
                    battleLabelBounds[0] + 10, battleLabelBounds[1] + 10, 0, 8321219);
            return;
        }
        short[] listMeta = valneRen.game.comUI.ItemList.getListMetrics("neighbor");
        short listX = listMeta[0];
        short listY = listMeta[1];
        short listW = listMeta[2];
        short listH = listMeta[3];
        int[] clipBak = Graphics.getClip();
        // drawList returns false when a scroll bar is drawn at the right edge; in that case the
        // row width grows by 20 to cover it, otherwise the row width equals the list width.
        int drawWidth = listW
                + (valneRen.game.comUI.ItemList.drawList("neighbor", listX + listW, listY + 5, listH - 10)
                ? 0 : 20);
        Graphics.setClip(listX, listY, drawWidth, listH);
        int offset = listY - listMeta[4];
        // Row height is the total content height divided evenly by the item count, minus 3 pixels
        // of gap. This only runs after the empty check above, so the count is never zero here.
        int itemHeight = listMeta[5] / valneRen.game.comUI.ItemList.getItemCount("neighbor") - 3;
        for (int i = 0; i < listCount; i++) {
            int itemY = valneRen.game.comUI.ItemList.getItemOffset("neighbor", i);
            // Rows wholly above or below the visible window are skipped; listMeta[4] is the scroll
            // offset, so a row is visible only while its shifted top is at most listH and its
            // shifted bottom is above 0.
            if (itemY - listMeta[4] > listH || itemY - listMeta[4] + itemHeight <= 0) {
                continue;
            }
            DrawUtil.drawFrame(5, listX, offset + itemY, drawWidth, itemHeight);
            short img = DrawUtil.loadImage(valneRen.data.CityData.getLevelIcon(cityLevels[i]), 0);
            int imgH = scriptAPI.Renderer.ImageDrawer.getHeight(img, 0);
            int imgW = scriptAPI.Renderer.ImageDrawer.getWidth(img, 0);
            scriptAPI.Renderer.ImageDrawer.draw(img, listX + 5, (itemHeight - imgH) / 2 + offset + itemY, 0);

            String cap = valneRen.data.CityData
                    .getLevelName((int) cityLevels[i]).substring(0, 1);
            DrawUtil.drawString(neighborNames[i] + "(" + cap + " " + cityTroops[i] + ","
                            + cityWalls[i] + ")", listX + 10 + imgW,
                    offset + itemY + ((itemHeight / 2) - CityPanel.lineHeight3), 0, 15121270);

            DrawUtil.drawString(valneRen.data.TextTable
                            .getText(191, "di_\u5c5e\u56fd", (String[][]) null)
                            + cityAllies[i] + "(" + cityEnemies[i] + ")",
                    listX + 10 + imgW, offset + itemY + itemHeight / 2, 0, 15204202);
            // The focus frame is drawn only in the touch mode and only around the row whose index
            // equals guardCount.
            if (i == CityPanel.guardCount && hasTouch) {
                DrawUtil.drawFrame(3, listX - 3, itemY + offset - 3, drawWidth + 6, itemHeight + 6);
            }
        }
        // The clip saved before drawing is restored, so later drawing is not cut to the list area.
        Graphics.setClip(clipBak[0], clipBak[1], clipBak[2], clipBak[3]);
    }

    static void resetPage() {
        currentPage = PAGE_DETAIL;
        joinCount = 0;
    }

    static int currentMenuAction() {
        // -1 means a join is in progress and the state machine is not advanced this frame.
        return joinCount == 0 ? runStateMachine() : -1;
    }

    static void refreshMenu() {
        if (joinCount == 0) {
            drawCurrentStage();
        }
    }

    static void buildManageMenu() {
        RoleManager.talentType = 43;
        int itemH = DrawUtil.getButtonHeight(22);
        int itemW = DrawUtil.getButtonWidth(49);
        // The buttons sit in two columns and four rows, with equal gaps: three horizontal gaps
        // across two widths and five vertical gaps across four heights.
        int gapX = (battleLabelBounds[2] - itemW * 2) / 3;
        int gapY = (battleLabelBounds[3] - itemH * 4) / 5;
        // The group is removed before it is added again, so rebuilding the menu never leaves stale
        // commands; addGroup returning 0 means the group is new and must be filled.
        valneRen.game.comUI.MenuGroup.removeGroup("manage", true);
        if (valneRen.game.comUI.MenuGroup.addGroup("manage") == 0) {
            valneRen.game.comUI.CommandBuffer.addCommand("manage0", itemW, itemH);
            valneRen.game.comUI.CommandBuffer.addCommand("manage1", itemW, itemH);
            valneRen.game.comUI.CommandBuffer.addCommand("manage2", itemW, itemH);
            valneRen.game.comUI.CommandBuffer.addCommand("manage3", itemW, itemH);
            valneRen.game.comUI.CommandBuffer.addCommand("manage4", itemW, itemH);
            valneRen.game.comUI.CommandBuffer.addCommand("manage5", itemW, itemH);
            valneRen.game.comUI.CommandBuffer.addCommand("manage6", itemW, itemH);
            // manage6 takes the top-left slot and manage0..manage5 follow it, so the on-screen
            // order differs from the numeric order.
            valneRen.game.comUI.MenuGroup.addRollItem("manage", "manage6", battleLabelBounds[0] + gapX, battleLabelBounds[1] + gapY);
            valneRen.game.comUI.MenuGroup.addRollItem("manage", "manage0", battleLabelBounds[0] + gapX * 2 + itemW,
                    battleLabelBounds[1] + gapY);
            valneRen.game.comUI.MenuGroup.addRollItem("manage", "manage1", battleLabelBounds[0] + gapX, battleLabelBounds[1] + gapY * 2
                    + itemH);
            valneRen.game.comUI.MenuGroup.addRollItem("manage", "manage2", battleLabelBounds[0] + gapX * 2 + itemW, battleLabelBounds[1] + gapY
                    * 2 + itemH);
            valneRen.game.comUI.MenuGroup.addRollItem("manage", "manage3", battleLabelBounds[0] + gapX,
                    battleLabelBounds[1] + gapY * 3 + itemH * 2);
            valneRen.game.comUI.MenuGroup.addRollItem("manage", "manage4", battleLabelBounds[0] + gapX * 2
                    + itemW, battleLabelBounds[1] + gapY * 3 + itemH * 2);
            valneRen.game.comUI.MenuGroup.addRollItem("manage", "manage5", battleLabelBounds[0] + gapX,
                    battleLabelBounds[1] + gapY * 4 + itemH * 3);
        }
        // Selection starts on the last filled slot.
        manageSelected = valneRen.game.comUI.MenuGroup.getFreeSlot("manage") - 1;
    }

    static boolean handleManageClick() {
        boolean handled = true;
        // A zero result from the tip check means the tip was dismissed, which leads back to the
        // previous screen instead of hit-testing.
        if (valneRen.gameHD.TipPanel.checkTipDismiss() != 0) {
            int itemCount = valneRen.game.comUI.MenuGroup
                    .getFreeSlot("manage");
            for (int idx = 0; idx < itemCount; idx++) {
                int itemX = valneRen.game.comUI.MenuGroup.getItemX(
                        "manage", "manage" + idx);
                int itemY = valneRen.game.comUI.MenuGroup.getItemY(
                        "manage", "manage" + idx);
                int itemW = valneRen.game.comUI.CommandBuffer
                        .getCommandValue("manage" + idx);
                int itemH = valneRen.game.comUI.CommandBuffer
                        .getCommandWidth("manage" + idx);
                if (InputState.isPressedIn(1, itemX, itemY, itemW, itemH)) {
                    manageSelected = idx;
                    DrawUtil.markClicked(itemX, itemY, itemW, itemH);
                    return handled;
                }
            }
            // A press that hit no button returns false so the caller can pass the input on.
            return false;
        } else {
            valneRen.Clock.navigateBack();
        }
        return handled;
    }

    static void handleSelectedAction() {
        if (manageSelected == 0) {
            // Each management action is open only to the city's owner; any other player gets the
            // status message instead. Action 5 runs for owners and non-owners alike, and only
            // non-owners also mark the panel dirty. Action 6 has no owner check.
            if (valneRen.data.CityData.getOwnerName(selectedCityId)
                    .equals(Role.getName())) {
                currentPage = CityPanel.PAGE_CONFIRM;
                // BACK_CODE records which action opened the confirm page, so going back returns to
                // the right place.
                BACK_CODE = 99;
                RoleManager.panelState = 30;
                RoleManager.cityDetailFlag = true;
                openCityMessage();
            } else {
                showStatusMessage();
            }
        } else if (manageSelected == 1) {
            if (valneRen.data.CityData.getOwnerName(selectedCityId)
                    .equals(Role.getName())) {
                currentPage = CityPanel.PAGE_CONFIRM;
                BACK_CODE = 98;
                RoleManager.panelState = 40;
                RoleManager.cityDetailFlag = true;
                initTalentPanel();
            } else {
                BACK_CODE = 88;
                showStatusMessage();
            }
        } else if (manageSelected == 2) {
            if (valneRen.data.CityData.getOwnerName(selectedCityId)
                    .equals(Role.getName())) {
                currentPage = CityPanel.PAGE_CONFIRM;
                BACK_CODE = 97;
                RoleManager.panelState = 50;
                RoleManager.cityDetailFlag = true;
                showCityInfoDialog();
            } else {
                showStatusMessage();
            }
        } else if (manageSelected == 3) {
            if (valneRen.data.CityData.getOwnerName(selectedCityId)
                    .equals(Role.getName())) {
                currentPage = CityPanel.PAGE_CONFIRM;
                BACK_CODE = 96;
                RoleManager.panelState = 60;
                RoleManager.cityDetailFlag = true;
                openCityAlert();
            } else {
                showStatusMessage();
            }
        } else if (manageSelected == 4) {
            if (valneRen.data.CityData.getOwnerName(selectedCityId)
                    .equals(Role.getName())) {
                currentPage = CityPanel.PAGE_CONFIRM;
                BACK_CODE = 94;
                RoleManager.panelState = 80;
                RoleManager.cityDetailFlag = true;
                initHomePanel();
            } else {
                showStatusMessage();
            }
        } else if (manageSelected == 5) {
            if (valneRen.data.CityData.getOwnerName(selectedCityId)
                    .equals(Role.getName())) {
                currentPage = CityPanel.PAGE_CONFIRM;
                BACK_CODE = 93;
                RoleManager.panelState = 29;
                RoleManager.cityDetailFlag = true;
                handleQueryResult(2);
            } else {
                currentPage = CityPanel.PAGE_CONFIRM;
                BACK_CODE = 93;
                RoleManager.panelState = 29;
                RoleManager.cityDetailFlag = true;
                handleQueryResult(2);
                RoleManager.cityPanelDirty = true;
            }
        } else if (manageSelected == 6) {
            currentPage = CityPanel.PAGE_CONFIRM;
            BACK_CODE = 101;
            setTotemData(selectedCityId, valneRen.data.CityData.getCityIndex(selectedCityId),
                    valneRen.data.CityData.getCityLevel(selectedCityId), valneRen.data.CityData.getLeftTime(selectedCityId),
                    valneRen.data.CityData.getOwnerName(selectedCityId));
        }
    }

    /**
     * 公共接口。打开城池面板。
     */
    public static void open() {
        disposePanels();
        setPage(PAGE_HOME);
        PanelLayout.setBakEnabled(false);
    }

    /**
     * setPanelMode
     * set panel mode
     * @param mode
     */
    static void setPanelMode(byte mode) {
        mode2 = mode;
    }

    public static void setPage(int newPage) {
        currentPage = newPage;
        if (currentPage == PAGE_HOME) {
            int selectedIdx = getMenuSelection();
            initCityMenu();
            if (selectedIdx > 0) {
                showCityMenu(selectedIdx);
            }
        }
    }

    /**
     * sendRepairRank 发送修缮数据请求
     */
    static void sendRepairRank(int a, int b) {
        DataReader.create("reqRepairRank");
        DataReader.write("reqRepairRank", (byte) a);
        DataReader.write("reqRepairRank", (short) b);
        byte[] d = DataReader.toBytes("reqRepairRank");
        DataReader.release("reqRepairRank");
        valneRen.net.PacketBuffer.addPacket((short) 4870, d);
    }

    static void drawManageEntry(int idx, int x, int y, int w, int h) {
        // A row is drawn highlighted only while dragRow is 0 and the row is the selected slot.
        boolean isSel = (dragRow == 0) && (selectedSlot == idx);
        // icon
        short cityIcon = DrawUtil.loadImage(accessEntries[0][idx], 0);
        int hImg = scriptAPI.Renderer.ImageDrawer.getHeight(cityIcon, 0);
        int wImg = scriptAPI.Renderer.ImageDrawer.getWidth(cityIcon, 0);
        scriptAPI.Renderer.ImageDrawer.draw(cityIcon, x, (h - hImg) / 2 + y, 0);
        // 名字和等级
        DrawUtil.drawString(cityNames[0][idx] + "(" + valneRen.data.TextTable.getText(32, "res_将领等级", new String[][] {{"等级", cityLevels2[0][idx] + ""}}) + ")", x + 5 + wImg + fixSizeUnit, y + Graphics.getFontHeight() / 3, 0, isSel ? 8321219 : PanelLayout.colors[2]);
        // 官职
        DrawUtil.drawString(valneRen.data.TextTable.getText(224, "di_官职", null) + valneRen.data.GameData.getOfficialTitle((int) cityOfficeIds[0][idx])
                , x + 5 + wImg + fixSizeUnit, y + Graphics.getFontHeight() * 4 / 3, 0, isSel ? 3381657 : PanelLayout.colors[2]);
    }

    private static void drawCityRow(int x, int y, int w, int h, short cityId, int idx) {
        boolean selected = false;

        String cityName = valneRen.data.CityData.getName(cityId);
        String owner = valneRen.data.CityData.getOwner(cityId);
        int level = valneRen.data.CityData.getIcon(cityId);

        DrawUtil.drawFrame(5, x, y, w, h);
        short imgInfo = DrawUtil.loadImage(level, 0);
        int imgW = scriptAPI.Renderer.ImageDrawer.getWidth(imgInfo, 0);
        int imgH = scriptAPI.Renderer.ImageDrawer.getHeight(imgInfo, 0);
        int imgX = x + 5;
        int imgY = y + (h - imgH) / 2;
        scriptAPI.Renderer.ImageDrawer.draw(imgInfo, imgX, imgY, 0);

        Graphics.pushFont(-1, 16);
        int textX = imgX + imgW + 12;
        DrawUtil.drawString(cityName, textX, imgY + 1, 0, 5411725);
        DrawUtil.drawString(owner, textX, imgY + imgH - Graphics.getFontHeight() - 3, 0,
                10008946);
        Graphics.popFont();

        int addW = DrawUtil.getButtonWidth(8);
        int addH = DrawUtil.getButtonHeight(8);
        int addX = x + w - addW - 15;
        int addY = y + (h - addH) / 2;
        if ((hitKind == 4) && (hitIndex == idx)) {
            selected = true;
        }
        // 按钮图标取决于当前记录的值：无、等于本行、其他
        if (cityLevel3 <= 0) {
            DrawUtil.drawButton(addX, addY, 8, addW, 3818, selected);
        } else {
            if (cityLevel3 == cityId) {
                DrawUtil.drawButton(addX, addY, 8, addW, 2579, selected);
            } else {
                DrawUtil.drawButton(addX, addY, 8, addW, 2548, selected);
            }
        }
    }

    /**
     * sendApplyFief 发送申请领地请求
     */
    static void sendApplyFief(int autoApply, long cityId, String cityName) {
        DataReader.create("reqApplyFief");
        DataReader.write("reqApplyFief", (byte) autoApply);
        // Flag byte: 1 means the city name string follows, 0 means the numeric id follows. The
        // server reads one form or the other, never both. The same layout is used by every request
        // below.
        if (cityName != null) {    //0 false 1 true!!
            DataReader.write("reqApplyFief", (byte) 1);
            DataReader.writeString("reqApplyFief", cityName);
        } else {
            DataReader.write("reqApplyFief", (byte) 0);
            DataReader.write("reqApplyFief", cityId);
        }

        byte[] d = DataReader.toBytes("reqApplyFief");
        DataReader.release("reqApplyFief");
        valneRen.net.PacketBuffer.addPacket((short) 4875, d);
    }

    public static void setFiefData(int flag, long fiefId, int[] cityId, int[] result1, int[] result2,
                                   int count) {
        adjustCityId = fiefId;
        cityFlags = cityId;
        fiefLevels = result1;
        fiefOwnerIds = result2;
        fiefCount = count;
        actionTabIdx = (byte) flag;
        buttonState = 1;
        // The fix boxes are reset before the new flag is applied, so no entries from the previous
        // fief list are left over.
        resetFixBoxes();
        applyFixCity(flag);
    }

    /**
     * 先显示消息（有自定义文本时用文本，否则按编号），再绘制公告内容和公告菜单。
     */
    static void showAnnouncement(int msgId, String customText) {
        if (customText != null) {
            PanelLayout.showMessage(customText);
        } else {
            PanelLayout.showMessageShort((short) msgId);
        }
        DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, PanelLayout.panelRect[4] + 5, PanelLayout.panelRect[2] - 10, PanelLayout.panelRect[5] - 10);
        short[] bounds = valneRen.game.comUI.InfoPanelCache.getPanel("announce");
        short ax = bounds[0];
        short ay = bounds[1];
        short aw = bounds[2];
        short ah = bounds[3];
        int realW = aw + (valneRen.game.comUI.InfoPanelCache.drawPanel("announce", ax + aw, ay + 5, ah - 10) ? 0 : 20);
        String defaultText = valneRen.data.TextTable.getText(197, "di_\u6ca1\u6709\u516c\u544a", (String[][]) null);
        // If there is no announcement text, a non-zero timer shows the "no declaration" text;
        // otherwise the default "no announcement" text is shown. announceText must not be null,
        // because equals is called on it.
        String emptyText = CityPanel.announceTimer != 0
                ? valneRen.data.TextTable.getText(2269, "di_\u6ca1\u6709\u5ba3\u8a00", (String[][]) null)
                : defaultText;
        String displayText = !CityPanel.announceText.equals("") ? CityPanel.announceText : emptyText;
        DrawUtil.drawTextBox(displayText, ax + 5, ay + 5 - valneRen.game.comUI.InfoPanelCache.getPanel("announce")[5], ax, ay, realW,
                ah, 13421772, 0);
        valneRen.game.comUI.MenuGroup.drawMenu("announce", CityPanel.announceFlag == 1, false);
    }

    public static void setSelectedCity(long cityId) {
        selectedCityId = cityId;
        cityAreaType2 = valneRen.data.CityData.getAreaType(selectedCityId);
        cityName4 = valneRen.data.CityData.getCityName(cityId);
        cityOwnerName = valneRen.data.CityData.getOwnerName(cityId);
    }

    public static void sendCityTotemCtrl(long cityId, int index, short ctrlCmd2, int opt2) {
        DataReader.create("REQ_CITY_TOTEM_CTRL");
        DataReader.write("REQ_CITY_TOTEM_CTRL", cityId);
        DataReader.write("REQ_CITY_TOTEM_CTRL", index);
        DataReader.write("REQ_CITY_TOTEM_CTRL", ctrlCmd2);
        // The extra option int is written only for index 2, so the server's read length depends on
        // the index.
        if (index == 2) {
            DataReader.write("REQ_CITY_TOTEM_CTRL", opt2);
        }
        byte[] d = DataReader.toBytes("REQ_CITY_TOTEM_CTRL");
        DataReader.release("REQ_CITY_TOTEM_CTRL");
        valneRen.net.PacketBuffer.addPacket((short) 4917, d);
        // This flag stays set until a reply clears it, so the screen can tell that a totem request
        // is still waiting.
        totemPending = true;
    }

    private static void setTotemData(long cityId, int cityIndex, short cityLevel, long leftTimer, String cityName) {
        cityKey = cityId;
        cityIndex3 = cityIndex;
        cityName3 = cityName;
        cityLevel3 = cityLevel;
        cityTimer = leftTimer;

        requestTotemInfo(cityKey);
        // The page is reset after the request, so the list always starts on its first page for the
        // new city.
        pageIndex = 0;
        initItemList();
    }

    /**
     * sendCityConnect 发送相连城池请求
     */
    public static void sendCityConnect(long cityId, String name) {
        DataReader.create("reqCityConnectCities");
        if (name != null) {    //0 false 1 true!!
            DataReader.write("reqCityConnectCities", (byte) 1);
            DataReader.writeString("reqCityConnectCities", name);
        } else {
            DataReader.write("reqCityConnectCities", (byte) 0);
            DataReader.write("reqCityConnectCities", cityId);
        }

        byte[] d = DataReader.toBytes("reqCityConnectCities");
        DataReader.release("reqCityConnectCities");
        valneRen.net.PacketBuffer.addPacket((short) 4891, d);
    }

    public static void sendCityCollection(long cityId, String name, byte type) {
        DataReader.create("reqCityCollection");
        if (name != null) {    //0 false 1 true!!
            DataReader.write("reqCityCollection", (byte) 1);
            DataReader.writeString("reqCityCollection", name);
        } else {
            DataReader.write("reqCityCollection", (byte) 0);
            DataReader.write("reqCityCollection", cityId);
        }

        DataReader.write("reqCityCollection", type);
        byte[] d = DataReader.toBytes("reqCityCollection");
        DataReader.release("reqCityCollection");
        valneRen.net.PacketBuffer.addPacket((short) 4912, d);
    }

    public static void setCityTributeData(long cityId, String text, byte mode, int level, int lvl) {
        // The table has nine tiers; the index comes from how many active ids the cache reports
        // minus one, clamped to 0..8. Example: five active ids gives index 4 and a cost of 20000;
        // twelve ids clamps to index 8 and 1500000.
        int[] needMoney = {1000, 2000, 5000, 10000,
                20000, 80000, 200000, 500000, 1500000};
        // The active-id count is used as the player's tier index for the cost.
        int playerLevel = valneRen.data.ScriptPageCache.getActiveIds().length - 1;
        if (playerLevel < 0) {
            playerLevel = 0;
        } else if (playerLevel > needMoney.length - 1) {
            playerLevel = needMoney.length - 1;
        }
        costCoin = needMoney[playerLevel];
        CityPanel.cityId = cityId;
        cityIndex = mode;
        ownerLevel = level;
        selectedIndex = lvl;
        // The mode is reset to the idle value before the message is shown, so a tribute screen
        // always starts from the idle state whatever the previous city left behind.
        cityMode = IDLE_VALUE;

        showCityMessage(text);
    }

    /**
     * sendCityFiefList 发送查询领地列表请求
     */
    public static void sendCityFiefList(long cityId, String cityName, int page) {
        DataReader.create("reqCityFiefList");
        // The leading 0 byte is written before the city identifier on every call.
        DataReader.write("reqCityFiefList", (byte) 0);
        if (cityName != null) {    //0 false 1 true!!
            DataReader.write("reqCityFiefList", (byte) 1);
            DataReader.writeString("reqCityFiefList", cityName);
        } else {
            DataReader.write("reqCityFiefList", (byte) 0);
            DataReader.write("reqCityFiefList", cityId);
        }

        DataReader.write("reqCityFiefList", page);
        byte[] d = DataReader.toBytes("reqCityFiefList");
        DataReader.release("reqCityFiefList");
        valneRen.net.PacketBuffer.addPacket((short) 4864, d);
    }

    static void sendCityGarrisonList(long cityId, String name, int applyLevel, int serverId, long roleId2) {
        DataReader.create("reqCityGarrisonList");
        if (name != null) {    //0 false 1 true!!
            DataReader.write("reqCityGarrisonList", (byte) 1);
            DataReader.writeString("reqCityGarrisonList", name);
        } else {
            DataReader.write("reqCityGarrisonList", (byte) 0);
            DataReader.write("reqCityGarrisonList", cityId);
        }

        DataReader.write("reqCityGarrisonList", (byte) applyLevel);
        DataReader.write("reqCityGarrisonList", (byte) serverId);
        DataReader.write("reqCityGarrisonList", roleId2);
        byte[] d = DataReader.toBytes("reqCityGarrisonList");
        DataReader.release("reqCityGarrisonList");
        valneRen.net.PacketBuffer.addPacket((short) 4868, d);

    }

    public static void sendCityForceExpel(long cityId, String cityName, long roleId) {
        DataReader.create("reqCityForceExpel");
        if (cityName != null) {    //0 false 1 true!!
            DataReader.write("reqCityForceExpel", (byte) 1);
            DataReader.writeString("reqCityForceExpel", cityName);
        } else {
            DataReader.write("reqCityForceExpel", (byte) 0);
            DataReader.write("reqCityForceExpel", cityId);
        }

        DataReader.write("reqCityForceExpel", roleId);
        byte[] d = DataReader.toBytes("reqCityForceExpel");
        DataReader.release("reqCityForceExpel");
        valneRen.net.PacketBuffer.addPacket((short) 4882, d);
    }

    static void sendCityYield(long cityId, String cityName, long roleId, String roleName) {
        DataReader.create("reqCityYield");
        if (cityName != null) {    //0 false 1 true!!
            DataReader.write("reqCityYield", (byte) 1);
            DataReader.writeString("reqCityYield", cityName);
        } else {
            DataReader.write("reqCityYield", (byte) 0);
            DataReader.write("reqCityYield", cityId);
        }
        if (roleName != null) {    //0 false 1 true!!
            DataReader.write("reqCityYield", (byte) 1);
            DataReader.writeString("reqCityYield", roleName);
        } else {
            DataReader.write("reqCityYield", (byte) 0);
            DataReader.write("reqCityYield", roleId);
        }
        byte[] d = DataReader.toBytes("reqCityYield");
        DataReader.release("reqCityYield");
        valneRen.net.PacketBuffer.addPacket((short) 4909, d);
    }

    static void sendCityOwnerCampaign(long cityId, String cityName, long roleId, String roleName, int campaign) {
        DataReader.create("reqCityOwnerCampaignCtrl");
        if (cityName != null) {    //0 false 1 true!!
            DataReader.write("reqCityOwnerCampaignCtrl", (byte) 1);
            DataReader.writeString("reqCityOwnerCampaignCtrl", cityName);
        } else {
            DataReader.write("reqCityOwnerCampaignCtrl", (byte) 0);
            DataReader.write("reqCityOwnerCampaignCtrl", cityId);
        }
        if (roleName != null) {    //0 false 1 true!!
            DataReader.write("reqCityOwnerCampaignCtrl", (byte) 1);
            DataReader.writeString("reqCityOwnerCampaignCtrl", roleName);
        } else {
            DataReader.write("reqCityOwnerCampaignCtrl", (byte) 0);
            DataReader.write("reqCityOwnerCampaignCtrl", roleId);
        }
        DataReader.write("reqCityOwnerCampaignCtrl", (byte) campaign);
        byte[] d = DataReader.toBytes("reqCityOwnerCampaignCtrl");
        DataReader.release("reqCityOwnerCampaignCtrl");
        valneRen.net.PacketBuffer.addPacket((short) 4934, d);
    }

    static void sendModifyNotice(long cityId, String newName, String notice) {
        String command = "reqModifyNotice";
        DataReader.create(command);
        // a name is sent when given, otherwise the city id
        if (newName != null) {
            DataReader.writeByte(command, (byte) 1);
            DataReader.writeString(command, newName);
        } else {
            DataReader.writeByte(command, (byte) 0);
            DataReader.writeLong(command, cityId);
        }
        DataReader.writeString(command, notice);
        byte[] bs = DataReader.toByteArray(command);
        DataReader.remove("reqModifyNotice");
        PacketBuffer.addPacket((short) 4872, bs);
    }

    public static void sendMoralePush(long cityId, String cityName, long[] fiefs) {
        String command = "reqCityGarrison";
        DataReader.create(command);
        if (cityName != null) {
            DataReader.writeByte(command, (byte) 1);
            DataReader.writeString(command, cityName);
        } else {
            DataReader.writeByte(command, (byte) 0);
            DataReader.writeLong(command, cityId);
        }
        DataReader.writeByte(command, (byte) fiefs.length);
        for (int i = 0; i < fiefs.length; i++) {
            DataReader.writeLong(command, fiefs[i]);
        }
        byte[] bs = DataReader.toByteArray(command);
        DataReader.remove("reqCityGarrison");
        PacketBuffer.addPacket((short) 4886, bs);
    }

    public static void setTrackedState(long cityId, short stateFlag, long lastRole) {
        if (neighborIds != null) {
            for (int i = 0; i < neighborIds.length; i++) {
                if (cityId == neighborIds[i]) {
                    battleSlots[i] = stateFlag;
                    battleRewards[i] = lastRole;
                }
            }
        }
    }

    // clears the city's wait state once its deadline has passed
    private static void checkWaitExpiry(long cityId, short stateFlag, long lastTime, boolean move) {
        if (lastTime > 0L) {
            if (lastTime - Clock.currentTimeMillis() <= 0L) {
                if (CityData.getState(cityId) >= 0) {
                    CityData.setState(cityId, (short) -1);
                    CityData.setStateTime(cityId, 0L);
                }
                updateCityRecord(cityId, (short) -1, 0L);
                if (move) {
                    initItemList();
                }
            }
        }

    }

    public static void setTrackedTroops(long cityId, int[] obligation, int[] fief, int[] action) {
        if (neighborIds != null) {
            for (int i = 0; i < neighborIds.length; i++) {
                if (cityId == neighborIds[i]) {
                    cityRanks[i] = obligation[0];
                    cityPops[i] = obligation[1];
                    cityScores[i] = fief[0];
                    cityScoresTwo[i] = fief[1];
                    battleAuxOne[i] = action[0];
                    battleAuxTwo[i] = action[1];
                    return;
                }
            }
        }
    }

    static void applyCityPlacement(long myCityX, int[] moraleA, int[] cityMoraleB, int[] obligation, int budget) {
        setStationed(moraleA, cityMoraleB, obligation, budget);
        setCityTroops(moraleA, cityMoraleB, obligation);
        setTrackedTroops(myCityX, moraleA, cityMoraleB, obligation);
        CityTroops.updateTroops(myCityX, moraleA, cityMoraleB, obligation);
        ArmyState.updateTroops(myCityX, moraleA[0], moraleA[1], cityMoraleB[0], cityMoraleB[1], obligation[0], obligation[1]);
    }

    static void showCityMessage(String sid) {
        CityData.getCode((int) cityIndex).substring(0, 1);
        DrawUtil.showMessage(TextTable.getText(200, "", new String[][]{
                {"", costCoin + ""},
                {"", sid},
                {"", ""},
                {"", ownerLevel + ""},
                {"", selectedIndex + ""}}), 0);
        pendingAction = -1;
    }

    // The march-target form (page 7 -> 8): the target becomes the city the fief panel acts on
    // (cityId2, cityName); the chosen army's values have no field here.
    static void setCityBasics(long targetId, byte kind, String targetName, short x, short y, String action, long armyId,
                              String armyName, byte armyLevel, short armyIcon, long generalId, int soldiers, byte armyState) {
        setCityBasics(targetName, kind, x, y, action, "", targetName, "", 0, 0, targetId, (byte) 0, (byte) 0);
    }

    static void setCityBasics(String battleTitle, byte cityType, short cityX, short cityY,
                              String cityOwner, String cityAlliance, String cityName, String cityNote,
                              int cityLevel, int bannerStyle, long cityId2, byte cityStatusA, byte cityStatusB) {
        CityPanel.battleCounter = 0;
        CityPanel.battleTitle = battleTitle;
        CityPanel.cityType = cityType;
        CityPanel.cityX = cityX;
        CityPanel.cityY = cityY;
        CityPanel.cityOwner = cityOwner;
        CityPanel.cityAlliance = cityAlliance;
        CityPanel.cityId2 = cityId2;
        CityPanel.cityName = cityName;
        CityPanel.cityNote = cityNote;
        CityPanel.cityLevel = cityLevel;
        CityPanel.cityStatusA = cityStatusA;
        CityPanel.cityStatusB = cityStatusB;
        CityPanel.bannerStyle = (byte) bannerStyle;
        layoutFiefPanel();
    }

    static void setCityDetails(String cityNotice, String cityTitle, int cityFlagB, String cityOwner2, String cityAction,
                               long cityId3, int cityW, int cityH, int cityMinX, int cityMaxY, short cityIconA, short cityIconB,
                               int cityDefense, int cityMaxDefense, byte cityIndex2, byte cityMoraleA, byte cityFlag, byte cityBonus,
                               int cityPrice, int cityDurability, boolean isAlly, String cityDesc, byte armyFlag, short[] armyShorts,
                               long[] armyLongs) {
        CityPanel.cityTitle = cityTitle;
        CityPanel.cityFlagB = (byte) cityFlagB;
        CityPanel.cityOwner2 = cityOwner2;
        CityPanel.cityAction = cityAction;
        CityPanel.cityId3 = cityId3;
        CityPanel.cityIndex2 = cityIndex2;
        CityPanel.cityName2 = cityNotice;
        CityPanel.cityW = cityW;
        CityPanel.cityH = cityH;
        CityPanel.cityMinX = cityMinX;
        CityPanel.cityMaxY = cityMaxY;
        CityPanel.cityIconA = cityIconA;
        CityPanel.cityIconB = cityIconB;
        CityPanel.cityDefense = cityDefense;
        CityPanel.cityMaxDefense = cityMaxDefense;
        CityPanel.cityMoraleA = cityMoraleA;
        CityPanel.cityFlag = cityFlag;
        CityPanel.cityBonus = cityBonus;
        CityPanel.cityPrice = cityPrice;
        CityPanel.cityDurability = cityDurability;
        CityPanel.isAlly = isAlly;
        CityPanel.cityDesc = cityDesc;
        Army.armyFlag = armyFlag;
        Army.armyShorts = armyShorts;
        Army.armyLongs = armyLongs;
    }

    public static void setLastRole(short role, long lastRoleMillis) {
        CityPanel.cityLevel3 = role;
        CityPanel.cityTimer = lastRoleMillis;
    }

    public static void setPendingState(short state, long time, int bonusA, int bonusB) {
        CityPanel.cityIcon = state;
        CityPanel.cityTime = time;
        CityPanel.cityBonusA = bonusA;
        CityPanel.cityBonusB = bonusB;
        checkWaitExpiry(cityId3, CityPanel.cityIcon, CityPanel.cityTime, false);
    }

    private static void showSiegeReport(short fief, long recent, long durable) {
        siegeTarget = fief;
        String sp = CityData.getName(fief);
        String sd = DrawUtil.formatTime((durable - Clock.currentTimeMillis()) / 1000L);
        int price = (int) (DataLoader.getConfigValue(389L) / recent);
        String sCfm = TextTable.getText(2788, "", null);
        String s = TextTable.getText(2782, "", null) + "" + sp + "" + TextTable.getText(1805, "", null) + sd
                + "\n"
                + TextTable.getText(2786, "", null) + "\n"
                + TextTable.getText(2787, "", new String[][]{{"", recent + ""}});
        ConfirmDialog.show(0L, price, s, sCfm);
        siegeDone = 1;
    }

    private static void showRoleCheck(short fname, long exposed, String fdesc) {
        roleTarget = fname;
        if (fdesc != null && fdesc.equals(Role.getName())) {
            DrawUtil.showMessage(TextTable.getText(2784, "", new String[][]{{"", CityData.getName(fname)}, {"", exposed + ""}}), 0);
            roleCheckDone = 1;
        } else {
            DrawUtil.showTip(TextTable.getText(2798, "", null));
            pageIndex = 0;
        }
    }

    private static void showCompareResult(short fief1, short fief2, long created) {
        long interval = created - Clock.currentTimeMillis();
        if (interval < CityData.getCooldown()) {
            int remain = (int) (interval / 1000L / 60L);
            int max = (int) (CityData.getCooldown() / 1000L / 60L);
            DrawUtil.showTip(TextTable.getText(2797, "", new String[][]{{"", remain + ""}, {"", max + ""}}));
            pageIndex = 0;
        } else {
            compareA = fief1;
            compareB = fief2;
            String sa = CityData.getName(fief1);
            String sb = CityData.getName(fief2);

            DrawUtil.showMessage(TextTable.getText(2785, "", new String[][]{{"", sa}, {"", sb}}), 0);
            compareDone = 1;
        }
    }

    public static void setCityTroops(int[] a, int[] b, int[] c) {
        CityPanel.cityMinX = a[0];
        CityPanel.cityMaxY = a[1];
        CityPanel.cityW = b[0];
        CityPanel.cityH = b[1];
        CityPanel.cityBonusA = c[0];
        CityPanel.cityBonusB = c[1];
    }

    public static void setStationed(int[] stationedFlags, int[] levels, int[] ownerIds, int count) {
        CityPanel.cityFlags = stationedFlags;
        CityPanel.fiefLevels = levels;
        CityPanel.fiefCount = count;
        CityPanel.fiefOwnerIds = ownerIds;
    }

    public static void resetPanel() {
        pageCounter = 0;
        layoutCityInfo();
    }

    static void layoutCityInfo() {
        busy2 = false;
        cityBounds = PanelLayout.getBounds();
        panelBounds = new short[]{(short) (cityBounds[0] + 25), (short) (cityBounds[1] + PanelLayout.panelGap),
                (short) (cityBounds[2] - 50),
                (short) (cityBounds[3] - PanelLayout.panelGap - (DrawUtil.getButtonHeight(40) * 2 + 25 + 10))};
        short left = panelBounds[0];
        panelWidth = panelBounds[2];
        int titleHeight = ImageDrawer.getHeight(DrawUtil.getImage(6176, 0), 0);
        int btnHeight = DrawUtil.getButtonHeight(40);
        int bottomY = cityBounds[1] + cityBounds[3] - 15 - btnHeight - 10 - btnHeight;
        int rowGap = (panelBounds[3] - titleHeight - DrawUtil.getButtonHeight(8) * 4) / 6;
        int ay2 = panelBounds[1] + rowGap + titleHeight + rowGap;
        int smallW = DrawUtil.getButtonWidth(8);
        int wideW = DrawUtil.getButtonWidth(40);
        int iconW = DrawUtil.getButtonWidth(41);
        MenuGroup.removeGroup("cityinfo", true);
        MenuGroup.addGroup("cityinfo");
        // a city of the player's own country
        if (GameData.getMyCountry().equals(cityOwner2)) {
            if (ScriptPageCache.getIdsByGroup(cityId3).length == 0 && !CityData.isGarrisoned(cityId3)) {
                String[] arrs = {"", "", "", "", "",
                        "", "", "", "", "",
                        "", "", ""};
                short[] icons = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
                CommandBuffer.addCommandEx(arrs[0], 8, icons[0], icons[0], "", smallW);
                CommandBuffer.addCommandEx(arrs[1], 8, icons[1], icons[1], "", smallW);
                CommandBuffer.addCommandEx(arrs[2], 8, icons[2], icons[2], "", smallW);
                CommandBuffer.addCommandEx(arrs[3], 41, icons[3], icons[3], "", iconW);
                CommandBuffer.addCommandEx(arrs[4], 41, icons[4], icons[4], "", iconW);
                CommandBuffer.addCommandEx(arrs[5], 41, icons[5], icons[5], "", iconW);
                CommandBuffer.addCommandEx(arrs[6], 41, icons[6], icons[6], "", iconW);
                CommandBuffer.addCommandEx(arrs[7], 41, icons[7], icons[7], "", iconW);
                CommandBuffer.addCommandEx(arrs[8], 41, icons[8], icons[8], "", iconW);
                CommandBuffer.addCommandEx(arrs[9], 41, icons[9], icons[9], "", iconW);
                CommandBuffer.addCommandEx(arrs[10], 8, icons[10], icons[10], "", smallW);
                CommandBuffer.addCommandEx(arrs[11], 41, icons[11], icons[11], "", iconW);
                CommandBuffer.addCommandEx(arrs[12], 8, icons[12], icons[12], "", smallW);
                int btn_x = panelBounds[0] + panelBounds[2] - 30 - smallW;
                int btn_y = ay2 - rowGap - DrawUtil.getButtonHeight(8);
                MenuGroup.addRollItem("cityinfo", arrs[0], panelBounds[0] + panelBounds[2] / 2 - 30 - smallW, ay2);
                MenuGroup.addRollItem("cityinfo", arrs[1], panelBounds[0] + panelBounds[2] - 30 - smallW, ay2);
                int ay3 = rowGap * 2 + DrawUtil.getButtonHeight(8) * 2 + ay2;
                MenuGroup.addRollItem("cityinfo", arrs[10], panelBounds[0] + panelBounds[2] / 2 - 30 - smallW, ay3);
                MenuGroup.addRollItem("cityinfo", arrs[2], panelBounds[0] + panelBounds[2] - 30 - smallW, ay3);
                int y5 = cityBounds[1] + cityBounds[3] - 15 - btnHeight - 10 - btnHeight;
                MenuGroup.addRollItem("cityinfo", arrs[3], left, y5);
                MenuGroup.addRollItem("cityinfo", arrs[4], (panelWidth - iconW) / 2 + left, y5);
                if (isAlly) {
                    MenuGroup.addRollItem("cityinfo", arrs[9], panelWidth + left - iconW, y5);
                } else {
                    MenuGroup.addRollItem("cityinfo", arrs[5], panelWidth + left - iconW, y5);
                }
                if (PanelLayout.hasSide) {
                    MenuGroup.addRollItem("cityinfo", arrs[6], left, y5 + 10 + btnHeight);
                    MenuGroup.addRollItem("cityinfo", arrs[11], (panelWidth - iconW) / 2 + left, y5 + 10 + btnHeight);
                    String lastItem = arrs[8];
                    int rightX = panelWidth + left - iconW;
                    y5 += 10;
                    MenuGroup.addRollItem("cityinfo", lastItem, rightX, y5 + btnHeight);
                } else {
                    MenuGroup.addRollItem("cityinfo", arrs[6], left, y5 + 10 + btnHeight);
                    MenuGroup.addRollItem("cityinfo", arrs[11], (panelWidth - iconW) / 2 + left, y5 + 10 + btnHeight);
                    String lastItem = arrs[8];
                    int rightX = panelWidth + left - iconW;
                    y5 += 10;
                    MenuGroup.addRollItem("cityinfo", lastItem, rightX, y5 + btnHeight);
                }
                MenuGroup.addRollItem("cityinfo", arrs[12], btn_x, btn_y);
            } else {
                String[] arrs = {"", "", "", "", "",
                        "", "", "", "", "",
                        "", "", "", ""};
                short[] icons = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
                CommandBuffer.addCommandEx(arrs[0], 8, icons[0], icons[0], "", smallW);
                CommandBuffer.addCommandEx(arrs[1], 8, icons[1], icons[1], "", smallW);
                CommandBuffer.addCommandEx(arrs[2], 8, icons[2], icons[2], "", smallW);
                CommandBuffer.addCommandEx(arrs[3], 41, icons[3], icons[3], "", iconW);
                CommandBuffer.addCommandEx(arrs[4], 41, icons[4], icons[4], "", iconW);
                CommandBuffer.addCommandEx(arrs[5], 41, icons[5], icons[5], "", wideW);
                CommandBuffer.addCommandEx(arrs[6], 41, icons[6], icons[6], "", iconW);
                CommandBuffer.addCommandEx(arrs[7], 41, icons[7], icons[7], "", iconW);
                CommandBuffer.addCommandEx(arrs[8], 41, icons[8], icons[8], "", iconW);
                CommandBuffer.addCommandEx(arrs[9], 41, icons[9], icons[9], "", iconW);
                CommandBuffer.addCommandEx(arrs[10], 8, icons[10], icons[10], "", smallW);
                CommandBuffer.addCommandEx(arrs[11], 41, icons[11], icons[11], "", iconW);
                CommandBuffer.addCommandEx(arrs[12], 41, icons[12], icons[12], "", iconW);
                CommandBuffer.addCommandEx(arrs[13], 8, icons[13], icons[13], "", smallW);
                int btn_x = panelBounds[0] + panelBounds[2] - 30 - smallW;
                int btn_y = ay2 - rowGap - DrawUtil.getButtonHeight(8);
                MenuGroup.addRollItem("cityinfo", arrs[0], panelBounds[0] + panelBounds[2] / 2 - 30 - smallW, ay2);
                MenuGroup.addRollItem("cityinfo", arrs[1], panelBounds[0] + panelBounds[2] - 30 - smallW, ay2);
                int ay3 = rowGap * 2 + DrawUtil.getButtonHeight(8) * 2 + ay2;
                MenuGroup.addRollItem("cityinfo", arrs[10], panelBounds[0] + panelBounds[2] / 2 - 30 - smallW, ay3);
                MenuGroup.addRollItem("cityinfo", arrs[2], panelBounds[0] + panelBounds[2] - 30 - smallW, ay3);
                int y5 = cityBounds[1] + cityBounds[3] - 15 - btnHeight - 10 - btnHeight;
                MenuGroup.addRollItem("cityinfo", arrs[3], left, y5);
                MenuGroup.addRollItem("cityinfo", arrs[4], (panelWidth - iconW) / 2 + left, y5);
                if (isAlly) {
                    MenuGroup.addRollItem("cityinfo", arrs[9], panelWidth + left - iconW, y5);
                } else {
                    MenuGroup.addRollItem("cityinfo", arrs[5], panelWidth + left - iconW, y5);
                }
                if (ScriptPageCache.getIdsByGroup(cityId3).length == 0) {
                    MenuGroup.addRollItem("cityinfo", arrs[12], left, y5 + 10 + btnHeight);
                } else {
                    MenuGroup.addRollItem("cityinfo", arrs[6], left, y5 + 10 + btnHeight);
                }
                MenuGroup.addRollItem("cityinfo", arrs[7], (panelWidth - iconW) / 2 + left, y5 + 10 + btnHeight);
                String lastItem = arrs[8];
                int rightX = panelWidth + left - iconW;
                y5 += 10;
                MenuGroup.addRollItem("cityinfo", lastItem, rightX, y5 + btnHeight);
                MenuGroup.addRollItem("cityinfo", arrs[13], btn_x, btn_y);
            }

            MenuGroup.setSelection("cityinfo", 7);
        } else {
            panelBounds = new short[]{(short) (cityBounds[0] + 25), (short) (cityBounds[1] + PanelLayout.panelGap),
                    (short) (cityBounds[2] - 50),
                    (short) (cityBounds[3] - PanelLayout.panelGap - (btnHeight + 25))};
            short otherLeft = panelBounds[0];
            int y5 = cityBounds[1] + cityBounds[3] - 15 - btnHeight;
            lineGap = panelBounds[3];
            String[] arrs = {"", "", "", "", "",
                    "", "", ""};
            short[] icons = {-1, -1, -1, -1, -1, -1, -1, -1};
            for (int i = 0; i < arrs.length; i++) {
                if (i > 2) {
                    CommandBuffer.addCommandEx(arrs[i], 40, icons[i], icons[i], "", iconW);
                } else {
                    CommandBuffer.addCommandEx(arrs[i], 8, icons[i], icons[i], "", smallW);
                }
            }
            CommandBuffer.setCommandArgs("watchbattle", 3255, 3255);
            int width2 = (panelBounds[2] - wideW * 4) / 3;
            int otherGap = (panelBounds[3] - titleHeight - DrawUtil.getButtonHeight(8) * 4 - 10 - btnHeight) / 6;
            int otherY = panelBounds[1] + otherGap + titleHeight + otherGap;
            MenuGroup.addRollItem("cityinfo", arrs[0], panelBounds[0] + panelBounds[2] / 2 - 30 - smallW, otherY);
            MenuGroup.addRollItem("cityinfo", arrs[1], panelBounds[0] + panelBounds[2] - 30 - smallW, otherY);
            MenuGroup.addRollItem("cityinfo", arrs[2], panelBounds[0] + panelBounds[2] - 30 - smallW,
                    otherGap * 2 + (otherY + btnHeight * 2));
            MenuGroup.addRollItem("cityinfo", arrs[3], otherLeft, y5);
            MenuGroup.addRollItem("cityinfo", arrs[4], otherLeft + wideW + width2, y5);
            if (isAlly) {
                MenuGroup.addRollItem("cityinfo", arrs[6], (width2 + wideW) * 2 + otherLeft, y5);
            } else {
                MenuGroup.addRollItem("cityinfo", arrs[5], (width2 + wideW) * 2 + otherLeft, y5);
            }
            MenuGroup.addRollItem("cityinfo", arrs[7], panelBounds[2] + otherLeft - DrawUtil.getButtonWidth(40), y5);
            MenuGroup.setSelection("cityinfo", 4);
        }
    }

/**
 * Static state and handlers for the city info panel: a menu group keyed "cityinfo", a detail
 * drawing routine, and a three-button confirm bar whose choice is held in optionSelected.
 */

    /**
     * Handles one frame of input for the "cityinfo" menu group. Returns -1 once an item was acted
     * on, or when a tap is rejected because it falls under the header; returns 0 when nothing was
     * consumed.
     */
    static int handleCityInfoCommand() {
        int result = 0;
        // The back key (262144) moves the selection to the last used slot, so the return item is
        // picked by the same handling path that a tap on it would take.
        if (InputState.isKeyPressed(262144)) {
            DrawUtil.markTime();
            MenuGroup.setSelection("cityinfo", MenuGroup.getFreeSlot("cityinfo") - 1);
            InputState.consume();
        }
        if (TipPanel.checkTipDismiss() != 0) {
            MenuGroup.getSelectedIndex("cityinfo");

            String info = MenuGroup.handleInput("cityinfo", 3);
            // Items are only acted on when the reported id ends in "2"; that suffix is stripped to
            // get the item key. Any other id still sets result to -1, so the frame is treated as
            // handled.
            if (info.endsWith("2")) {
                String key = info.substring(0, info.length() - 1);

                if (key.equals("kinginfocheck")) {
                    int itemY = MenuGroup.getItemY("cityinfo", "kinginfocheck");
                    int iconH = DrawUtil.iconHeight(8);
                    // Uses two thirds of the icon height, so the button's lower part must reach
                    // below the header. Example: with an icon height of 30, scaledH is 20, and an
                    // item at y 50 passes only if 70 is at least the threshold.
                    int scaledH = iconH * 2 / 3;
                    int glyphId = DrawUtil.pickGlyph(CityData.getCityIcon(cityIndex2), 0);
                    int imgH = ImageDrawer.imageHeight(glyphId, 0);
                    // The threshold is the header height plus 15 plus the height of the city icon
                    // image, matching the area the drawing code fills above the button rows.
                    int threshold2 = DrawUtil.headerHeight + 15 + imgH;
                    // ignore taps on buttons still covered by the header area
                    if (itemY + scaledH < threshold2) {
                        return -1;
                    }

                    // An empty cityTitle means the city has no lord. The player's own name opens
                    // the local role page; any other name sends a network request and waits with
                    // pageCounter 5.
                    if (!cityTitle.equals("")) {
                        if (cityTitle.equals(Role.getName())) {

                            Clock.setPage(75);
                            valneRen.gameHD.RoleManager.setInitIdx(0);
                            valneRen.gameHD.RoleManager.init();
                        } else {
                            pageCounter = 5;
                            KingInfo.sendRoleInfoRequest(-1L, cityTitle);
                            KingInfo.resetScroll(0);
                            DrawUtil.showNotice(TextTable.getText(1902,
                                    "di_提示查看君主信息",
                                    null));
                        }
                    } else {
                        DrawUtil.showMessage(TextTable.getText(249,
                                "di_提示没有城主",
                                null));
                    }
                } else if (key.equals("kinginfoopen")) {
                    // A new fief may only be opened while the number of active ids is below the
                    // role's fief limit. At or above the limit, the limit itself is shown in the
                    // message.
                    if (ScriptPageCache.getActiveIds().length < Role.getFiefNumMax()) {
                        pageCounter = 6;
                        setCityTributeData(cityId3, cityName2, cityIndex2, cityIconA,
                                cityIconB);
                    } else {

                        DrawUtil.showMessage(
                                TextTable.getText(250,
                                        "re_开辟数量",
                                        new String[][]
                                                { { "数量", "" + Role.getFiefNumMax() } }));
                    }
                } else if (key.equals("intoownercity")) {
                    int ownerType = CityData.getCityType(cityId3);
                    // City type 0 is handled locally by switching the page and selecting the city.
                    // Type 1 requests the data from the server first. Any other type does nothing.
                    if (ownerType == 0) {
                        Clock.setPage(10);
                        setPage(PAGE_HOME);
                        PanelLayout.setBakEnabled(false);

                        setSelectedCity(cityId3);
                    } else if (ownerType == 1) {
                        requestCityInfo(0, cityId3, null);

                        setHoverIndex(1);

                        DrawUtil.showNotice(
                                TextTable.getText(188,
                                        "di_联网城池数据",
                                        null));
                    }
                } else if (key.equals("detectenemy")) {
                    pageCounter = 3;
                    DrawUtil.showNotice(
                            TextTable.getText(247,
                                    "di_联网侦查信息",
                                    null));

                    Army.sendArmyAction(Army.noTarget, 0, cityId3, cityName2);
                } else if (key.equals("attackenemy")) {
                    DrawUtil.showNotice(
                            TextTable.getText(53,
                                    "di_联网数据请求",
                                    null));

                    Army.clearLists();
                    Army.openAttackPanel();
                    pageCounter = 19;

                    Army.sendCityAttAward(cityId3);
                } else {
                    // The return item removes the whole menu group and clears the press state,
                    // then returns 0 instead of -1, so the caller sees no handled action.
                    // (the layout's names are stripped: the return item is the last slot, the
                    // one the back key picks)
                    if (key.equals("cityinforeturn")
                            || MenuGroup.getSelectedIndex("cityinfo") == MenuGroup.getFreeSlot("cityinfo") - 1) {
                        MenuGroup.removeGroup("cityinfo", true);
                        TipPanel.clearPressState();
                        InputState.consume(); return result;
                    }
                    if (key.equals("citycollect")) {

                        setClickX(0);
                        Army.cityOrder(1, cityId3, 0);

                        DrawUtil.showNotice(
                                TextTable.getText(2168,
                                        "di_收藏城池",
                                        null));
                    } else if (key.equals("city_levy")) {

                        // Both branches set the same page and RoleManager state. Only the
                        // not-owned branch also marks the RoleManager panel dirty.
                        competitionOpen = true;
                        if (CityData.isCityOwned(cityId3)) {

                            pageCounter = 9;
                            RoleManager.panelState = 29;
                            RoleManager.cityDetailFlag = true;
                            handleQueryResult(1);
                        } else {

                            pageCounter = 9;
                            RoleManager.panelState = 29;
                            RoleManager.cityDetailFlag = true;
                            handleQueryResult(1);
                            RoleManager.cityPanelDirty = true;
                        }
                    } else if (key.equals("country_levy")) {

                        // Levying is refused when the country name matches the capital text.
                        // Otherwise CampaignState 1 selects the levy variant of the shared connect
                        // request; cityelection uses CampaignState 0.
                        if (CityData.getScaleName(cityIndex2).equals(
                                TextTable.getText(251,
                                        "di_都城",
                                        null))) {

                            DrawUtil.showMessage(
                                    TextTable.getText(252,
                                            "di_提示不能征收",
                                            null));
                        } else {

                            DrawUtil.showNotice(
                                    TextTable.getText(253,
                                            "di_联网载入中",
                                            null));

                            CampaignState = 1;
                            sendCityConnect(0L, GameData.getMyName());
                        }
                    } else if (key.equals("intocityfief")) {

                        // Opens the first id in the city's group. The lookup is repeated, so it
                        // runs twice on a non-empty result.
                        if (ScriptPageCache.getIdsByGroup(cityId3).length > 0) {

                            ArmyState.openArmy(-1,
                                    ScriptPageCache.getIdsByGroup(cityId3)[0]);
                        } else {
                            DrawUtil.showMessage(
                                    TextTable.getText(254,
                                            "di_提示没有封地",
                                            null));
                        }
                    } else if (key.equals("cityelection")) {

                        // Players whose country duty type is 5 may not run in the election.
                        if (Role.getCountryDutytype() == 5) {

                            DrawUtil.showWithMode(
                                    TextTable.getText(255,
                                            "di_提示不能竞选",
                                            null), 1);
                        } else {

                            DrawUtil.showNotice(
                                    TextTable.getText(253,
                                            "di_联网载入中",
                                            null));
                            CampaignState = 0;
                            sendCityConnect(0L, GameData.getMyName());
                        }
                    } else if (key.equals("countryinfocheck")) {

                        int currentY = MenuGroup.getItemY("cityinfo", "countryinfocheck");
                        int itemHeight = DrawUtil.iconHeight(8);
                        int adjustedHeight = itemHeight * 2 / 3;
                        int mapIconId = DrawUtil.pickGlyph(CityData.getCityIcon(cityIndex2), 0);
                        int iconHeight = ImageDrawer.imageHeight(mapIconId, 0);
                        int threshold = DrawUtil.headerHeight + 15 + iconHeight;
                        if (currentY + adjustedHeight < threshold) {
                            return -1;
                        }

                        // An empty cityOwner2 marks a wild city with no country. The player's own
                        // country opens the local country page with return page 6; any other
                        // country is fetched from the network in mode 3.
                        if (cityOwner2.equals("")) {

                            DrawUtil.showMessage(
                                    TextTable.getText(256,
                                            "di_提示野城",
                                            null));
                        } else {
                            String myCountryName = GameData.getMyCountry();

                            if (myCountryName.equals(cityOwner2)) {

                                CountryInfo.initCountryPage();

                                Clock.setPage(8);
                                Clock.setReturnPage(6);
                            } else {

                                CountryInfo.sendCountryInfo(-1L, cityOwner2, 1);

                                CountryInfo.setMode(3);

                                DrawUtil.showNotice(
                                        TextTable.getText(1462,
                                                "di_联网国家详细",
                                                null));
                            }
                        }
                    } else if (key.equals("kinginfofiefcheck")) {

                        int currentY = MenuGroup.getItemY("cityinfo", "kinginfofiefcheck");
                        int itemHeight = DrawUtil.iconHeight(8);
                        int adjustedHeight = itemHeight * 2 / 3;
                        int mapIconId = DrawUtil.pickGlyph(CityData.getCityIcon(cityIndex2), 0);
                        int iconHeight = ImageDrawer.imageHeight(mapIconId, 0);
                        int threshold = DrawUtil.headerHeight + 15 + iconHeight;
                        if (currentY + adjustedHeight < threshold) {
                            return -1;
                        }

                        // A cityDefense of zero or less is treated as having no fief, so no fief
                        // list is requested.
                        if (cityDefense <= 0) {

                            DrawUtil.showMessage(
                                    TextTable.getText(257,
                                            "di_提示无封地",
                                            null));
                        } else {

                            pageCounter = 7;

                            CityMap.setupMap(0, 4);

                            PanelLayout.needsRedraw = true;

                            Army.setFocusSlot(0);

                            Army.requestCityFiefList(cityName2, 1);

                            CityMap.loadingFlag = true;

                            Army.eventAction = 0;
                        }
                    } else if (key.equals("watchbattle")) {

                        ArmyMenuScreen.confirmAction(cityId3, 3);
                    } else if (key.equals("cityinfogarrison")) {

                        int currentY = MenuGroup.getItemY("cityinfo", "cityinfogarrison");
                        int itemHeight = DrawUtil.iconHeight(8);
                        int adjustedHeight = itemHeight * 2 / 3;
                        int mapIconId = DrawUtil.pickGlyph(CityData.getCityIcon(cityIndex2), 0);
                        int iconHeight = ImageDrawer.imageHeight(mapIconId, 0);
                        int threshold = DrawUtil.headerHeight + 15 + iconHeight;
                        if (currentY + adjustedHeight < threshold) {
                            return -1;
                        }

                        Army.sendArmyAction(null, 5, cityId3, cityName2);
                        pageCounter = 2;
                    } else if (key.equals("cityinforepair")) {

                        // Passes the cached coordinates, sizes, bonuses and repair cost as paired
                        // arrays, in the same order they are stored in the static fields.
                        setFiefData(1, cityId3,
                                new int[] { cityMinX, cityMaxY },
                                new int[] { cityW, cityH },
                                new int[] { cityBonusA, cityBonusB },
                                repairCost);

                        pageCounter = 14;
                    } else if (key.equals("cityTotemCheck")) {

                        pageCounter = 23;

                        setTotemData(cityId3, cityIndex2,
                                cityIcon, cityTime, cityTitle);
                    }
                }
                result = -1;
            } else {
                result = -1;
            }
        }

        return result;
    }

    /**
     * Draws the city detail panel: the icon and name header, a two-column label/value grid, the
     * notice line, and the "cityinfo" buttons.
     */
    static void drawCityPanel() {
        TipPanel.drawPageFrame(cityBounds[0], cityBounds[1],
                cityBounds[2], cityBounds[3], 8279);

        PanelLayout.drawOverlay(panelBounds[0], panelBounds[1],
                panelBounds[2], panelBounds[3]);

        short mapIconId = DrawUtil.pickGlyph(CityData.getCityIcon(cityIndex2), 0);
        int imgW = ImageDrawer.imageWidth(mapIconId, 0);
        int imgH = ImageDrawer.imageHeight(mapIconId, 0);

        int yStep = 0;
        // Vertical spacing splits the space left after the icon and four icon rows into six gaps.
        // For a non-own country, room for the bottom button row (iconHeight(40) plus 10) is also
        // removed. Example: a height 300, image 40 and rows 30 give (300-40-120)/6 = 23.
        if (GameData.getMyCountry().equals(cityOwner2)) {

            yStep = (panelBounds[3] - imgH - DrawUtil.iconHeight(8) * 4) / 6;
        } else {

            yStep = (panelBounds[3] - imgH - DrawUtil.iconHeight(8) * 4 - 10 - DrawUtil.iconHeight(
                    40)) / 6;
        }
        int startX = panelBounds[0] + 5;
        int startY = panelBounds[1] + yStep;

        ImageDrawer.drawImage(mapIconId, startX + 5, startY, 0);

        DrawUtil.drawText(cityName2, startX + imgW + 10, startY, 0, 16383799);
        String coordText = "(" + (int) cityIconA + "," + (int) cityIconB + ")";
        DrawUtil.drawText(coordText, startX + imgW + 10 + Graphics.textWidth(cityName2), startY, 0,
                16383799);

        int y1 = lineHeight3 + startY;
        String scaleText = TextTable.getText(190, "di_规模", null);
        DrawUtil.drawText(scaleText, startX + imgW + 10, y1, 0, 3381657);

        int ownerLabelW = Graphics.textWidth(TextTable.getText(192, "di_城主", null) + " ");
        DrawUtil.drawText(CityData.getScaleName(cityIndex2), startX + imgW + 10 + ownerLabelW,
                y1, 0, 15204202);

        int y2 = imgH + (panelBounds[1] + yStep * 2);
        // This lookup's result is discarded; the same text is fetched again on the next line.
        TextTable.getText(2043, "di_标题无", null);

        String titleStr = cityTitle.equals("") ? TextTable.getText(2043, "di_标题无", null)
                : cityTitle + "(" + (int) cityFlagB + TextTable.getText(1586, "di_级", null) + ")";

        String prefixText = "";
        if (cityOwner2.equals(""))
            prefixText = TextTable.getText(2043, "di_标题无", null);
        else
            prefixText = cityOwner2 + "(" + cityAction + ")";
        String priceText = "";
        // Negative coordinates leave priceText empty. priceText is never placed in values, so it
        // does not appear on screen.
        if (cityMinX < 0 || cityMaxY < 0) {

        } else {
            priceText = cityMinX + "/" + cityMaxY;
        }

        String glyphBuilt = CityData.getTotemText(cityIcon);

        // labels and values must stay the same length and order. Index i draws labels[i] beside
        // values[i], and the last entry, the totem, is placed separately.
        String[] labels = new String[] {
                TextTable.getText(2093, "di_国家", null) + ": ",
                TextTable.getText(192, "di_城主", null) + " ",
                TextTable.getText(193, "di_天赋", null) + " ",
                TextTable.getText(194, "di_税率", null) + " ",
                TextTable.getText(195, "di_驻防", null) + ": ",
                TextTable.getText(1984, "di_标题封地", null) + ": ",

                TextTable.getText(2782, "di_图腾", null) + ": " };

        String[] values = new String[] {
                prefixText,
                titleStr,
                CityData.getBonusText(cityFlag) + "+" + (int) cityBonus + "%",

                (int) cityMoraleA + "%",
                cityPrice + "/" + cityDurability,
                cityDefense + "/" + cityMaxDefense,

                glyphBuilt };

        int y3 = y2 + (DrawUtil.iconHeight(8) - Graphics.lineHeight()) / 2;
        int x0 = startX + 5;
        int y = y3;

        for (int i = 0; i < labels.length; i++) {
            // The last entry goes to the right column one row above the grid start, beside the
            // header rather than in the grid.
            if (i == labels.length - 1) {

                int extraX = panelBounds[0] + panelBounds[2] / 2 + 5;
                int extraY = y3 - DrawUtil.iconHeight(8) - yStep;
                DrawUtil.drawText(labels[i], extraX, extraY, 0, 3381657);

                // Value width is half the panel minus 45, the label width and one icon width.
                // Wider values scroll in a RollField keyed by "CITYMANAGERSHOW" plus the index, so
                // each index keeps its own scroll state.
                int valW = panelBounds[2] / 2 - 45
                        - Graphics.textWidth(labels[i])
                        - DrawUtil.iconWidth(8);
                if (Graphics.textWidth(values[i]) > valW) {
                    RollField.draw("CITYMANAGERSHOW" + i, values[i], x0
                                    + Graphics.textWidth(labels[i]), extraY, valW, true,
                            15204202);
                } else {
                    DrawUtil.drawText(values[i], x0 + Graphics.textWidth(labels[i]), extraY, 0,
                            15204202);
                }
            } else {
                // Even indices after 0 start a new row in the left column, and odd indices go in
                // the right column. With six grid entries this gives three rows of two.
                if (i % 2 == 0 && i != 0) {
                    x0 = startX + 5;
                    y += DrawUtil.iconHeight(8) + yStep;
                } else {
                    if (i != 0) {
                        x0 = panelBounds[0] + panelBounds[2] / 2 + 5;
                    }
                }

                DrawUtil.drawText(labels[i], x0, y, 0, 3381657);
                int valW = panelBounds[2] / 2 - 45
                        - Graphics.textWidth(labels[i])
                        - DrawUtil.iconWidth(8);

                if (Graphics.textWidth(values[i]) > valW) {
                    RollField.draw("CITYMANAGERSHOW" + i, values[i], x0 + Graphics.textWidth(labels[i]),
                            y, valW, true, 15204202);
                } else {
                    DrawUtil.drawText(values[i], x0 + Graphics.textWidth(labels[i]), y, 0, 15204202);
                }
            }
        }
        int y4 = DrawUtil.iconHeight(8) + y + yStep;

        DrawUtil.drawLabelSlot(panelBounds[0] + 15, y4, 10, panelBounds[2] - 30, "", false);

        if (GameData.getMyCountry().equals(cityOwner2)) {
            // Centres the notice line between the divider and the panel bottom. The non-own branch
            // also leaves room for the bottom button row.
            int y5 = (panelBounds[1] + panelBounds[3] - y4 - Graphics.lineHeight()) / 2 + y4;
            String notice = CityData.getNotice(cityId3);
            String expert = notice == null ? TextTable.getText(197,
                    "di_没有公告",
                    null) : notice;

            String titleNotice = TextTable.getText(1899, "di_标题公告", null);
            DrawUtil.drawTrimmedText(titleNotice + ":" + expert, panelBounds[0] + 10, y5,
                    panelBounds[2] - 20,
                    3328089);
        } else {

            int y6 = (panelBounds[1] + panelBounds[3] - 10 - DrawUtil.iconHeight(40) - y4 - Graphics
                    .lineHeight()) / 2 + y4;
            String announcement = CityData.getNotice(cityId3);
            String message = announcement == null ? TextTable.getText(197,
                    "di_没有公告",
                    null) : announcement;

            String announcementLabel = TextTable.getText(1899, "di_标题公告", null);
            DrawUtil.drawTrimmedText(announcementLabel + ":" + message, panelBounds[0] + 10, y6,
                    panelBounds[2] - 20,
                    3328089);
        }

        // Buttons are drawn in two passes: first the four fixed ids, then every other item, so the
        // remaining items paint over the fixed ones where they overlap.
        byte menuIndex = MenuGroup.getSelectedIndex("cityinfo");
        String[] buttonIds = new String[] {

                "countryinfocheck", "kinginfocheck", "cityinfogarrison",

                "kinginfofiefcheck" };

        for (int i = 0; i < MenuGroup.getFreeSlot("cityinfo"); i++) {
            String groupItem = MenuGroup.getItem("cityinfo", i);

            for (int j = 0; j < buttonIds.length; j++) {
                if (groupItem.equals(buttonIds[j])) {
                    MenuGroup.drawItem("cityinfo", buttonIds[j],
                            menuIndex == i
                                    && DrawUtil.isPressed(),
                            true);
                }
            }
        }

        for (int i = 0; i < MenuGroup.getFreeSlot("cityinfo"); i++) {
            String groupItem = MenuGroup.getItem("cityinfo", i);

            boolean isOther = true;

            for (int j = 0; j < buttonIds.length; j++) {
                if (groupItem.equals(buttonIds[j])) {
                    isOther = false;
                    break;
                }
            }

            if (isOther) {
                MenuGroup.drawItem("cityinfo", groupItem,
                        menuIndex == i && (DrawUtil.isPressed()),
                        true);
            }
        }
    }

    /**
     * Places three equal-size buttons on PanelLayout.bottomY, aligned right, left and centre, and
     * picks the default option.
     */
    static void layoutButtons() {
        RoleManager.menuShown = false;
        int btnW = DrawUtil.iconWidth(40);
        int btnH = DrawUtil.iconHeight(40);

        buttonRectMain = new int[] {
                PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - btnW,
                PanelLayout.bottomY,
                btnW,
                btnH
        };

        buttonRectDetail = new int[] {
                PanelLayout.panelRect[0],
                PanelLayout.bottomY,
                btnW,
                btnH
        };

        buttonRectLevy = new int[] {
                PanelLayout.panelRect[0] + (PanelLayout.panelRect[2] - btnW) / 2,
                PanelLayout.bottomY,
                btnW,
                btnH
        };
        // When the detail option is not available (hasNoWait, a non-zero inputMode, or a closed
        // city), the default falls back to option 0 instead of 1.
        if (hasNoWait || inputMode != 0 || cityClosed) {

            optionSelected = 0;
        } else {
            optionSelected = 1;
        }

        PanelLayout.needsRedraw = true;
    }

    /**
     * Handles input for the three-button bar: 0 closes, 1 opens the submenu, 2 opens the help
     * panel. Always returns -1.
     */
    static int handleCityInput() {
        int confirmed = 0;
        String countryName = CityData.getScaleName(cityIndex2);
        String capitalName = TextTable.getText(251, "di_都城", null);
        // Requests the collect info only for non-capital, open cities, and only while copperTotal
        // is still 0, so the request repeats each frame until a nonzero total arrives.
        if (!countryName.equals(capitalName) && !cityClosed && copperTotal == 0L) {
            sendCountryCollectInfo(cityId3, cityName2);
        }

        if (PanelLayout.getState() == 0) {
            cityClosed = false;

            pageCounter = 0;
        } else {
            int inputState = DrawUtil.checkState();
            if (inputState == 0) {

                if (InputState.isTouchInRect(1,
                        buttonRectMain[0], buttonRectMain[1],
                        buttonRectMain[2], buttonRectMain[3])) {

                    optionSelected = 0;
                    DrawUtil.markTime();
                } else if (InputState.isKeyPressed(262144)) {

                    optionSelected = 0;
                    DrawUtil.markTime();
                    InputState.consume();
                }

                // Option 1 can only be picked while it is available: no hasNoWait and inputMode 0.
                // This matches the rule in layoutButtons.
                if (!hasNoWait && inputMode == 0 && (InputState.isTouchInRect(1,
                        buttonRectDetail[0], buttonRectDetail[1],
                        buttonRectDetail[2], buttonRectDetail[3])
                        || InputState.isKeyPressed(131072))) {

                    optionSelected = 1;

                    DrawUtil.markTime();
                }

                if (InputState.isTouchInRect(1, buttonRectLevy[0], buttonRectLevy[1],
                        buttonRectLevy[2], buttonRectLevy[3])) {

                    optionSelected = 2;

                    DrawUtil.markTime();
                }

                // Key 1 moves left. With all three options the cycle is 1→0→2→1. Without option 1
                // it toggles between 0 and 2, and a stale 1 stays unchanged.
                if (InputState.isKeyPressed(1)) {
                    if (!hasNoWait && inputMode == 0) {
                        if (optionSelected == 1) {
                            optionSelected = 0;
                        } else if (optionSelected == 0) {
                            optionSelected = 2;
                        } else if (optionSelected == 2) {
                            optionSelected = 1;
                        }
                    } else if (optionSelected == 2) {
                        optionSelected = 0;
                    } else if (optionSelected == 0) {
                        optionSelected = 2;
                    }

                    InputState.consume();
                }

                // Key 2 cycles the other way, 1→2→0→1, under the same availability rule as key 1.
                if (InputState.isKeyPressed(2)) {
                    if (!hasNoWait && inputMode == 0) {
                        if (optionSelected == 1) {
                            optionSelected = 2;
                        } else if (optionSelected == 0) {
                            optionSelected = 1;
                        } else if (optionSelected == 2) {
                            optionSelected = 0;
                        }
                    } else if (optionSelected == 2) {
                        optionSelected = 0;
                    } else if (optionSelected == 0) {
                        optionSelected = 2;
                    }

                    InputState.consume();
                }

                if (InputState.isKeyPressed(65536)) {
                    confirmed = 1;
                    InputState.consume();
                }
            }

            // A confirm key press or a DrawUtil state of 2 carries out the current option. The
            // state path runs even when no key was handled this frame.
            if (confirmed != 0 || inputState == 2) {
                if (optionSelected == 0) {
                    cityClosed = false;

                    pageCounter = 0;
                } else if (optionSelected == 1) {
                    pageCounter = 11;

                    initRequestPanel();
                } else if (optionSelected == 2) {

                    pageCounter = 13;

                    openPanel(helpTitleKey);
                }
            }
        }
        return -1;
    }

  static void drawRequestPanel() {
    if (copperTotal == 0L)
      GameDialogs.showMessageShort((short)8916);
    else {
      GameDialogs.showMessageShort((short)8916);
    }
    if (copperTotal == 0L) {
      hasNoWait = true;
    } else {
      hasNoWait = false;
    }

    String message = hasNoWait ? TextTable.getText(219, "di_请求中", null)
        : requestText == null ? TextTable.getText(185, "di_未知", null)
            : requestText;

    TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
        GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
    TipPanel.drawTextWithShadow(message, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10,
        GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10,
        GameDialogs.panelRect[2] - 20, GameDialogs.panelRect[5] - 20,
        GameDialogs.colors[0], 0);
    TipPanel.drawSlot(buttonRectMain[0], buttonRectMain[1],
        40, buttonRectMain[2], 2547, optionSelected == 0);
  }

  static void initRequestPanel() {
    int buttonWidth = TipPanel.iconWidth(40);
    int buttonHeight = TipPanel.iconHeight(40);
    // The button is right-aligned in the panel: its x is the panel's left edge plus its width,
    // minus the button width.
    buttonRectMain = new int[] {
        GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonWidth,
        GameDialogs.bottomY, buttonWidth, buttonHeight };
    optionSelected = 0;
    requestCityInfo(0, cityId3, cityName2);
    GameDialogs.needsRedraw = true;
  }

  /**
   * Returns 0 to close and -1 to stay. A nav result of 0 closes straight away. Otherwise, a
   * confirm or completed press closes only while option 0 is selected.
   */
  static int handleTabInput() {
    int selected = GameDialogs.handleNav();
    boolean handled = selected == 0;

    if (selected != 0) {
      int uiState = TipPanel.checkState();
      boolean linkClicked = uiState == 0;
      boolean changed = false;
      if (linkClicked) {
        if (Renderer.InputState.isPointerInRect(1, buttonRectMain[0], buttonRectMain[1],
            buttonRectMain[2], buttonRectMain[3])) {
          optionSelected = 0;
          TipPanel.startPress(buttonRectMain[0], buttonRectMain[1],
              buttonRectMain[2], buttonRectMain[3]);
        }

        // Keys 1 and 2 both toggle between options 0 and 1, though only option 0 has a button
        // here.
        if (Renderer.InputState.isKeyPressed(1)) {
          if (optionSelected == 1) {
            optionSelected = 0;
          } else if (optionSelected == 0) {
            optionSelected = 1;
          }

          Renderer.InputState.clearKeys();
        }
        if (Renderer.InputState.isKeyPressed(2)) {
          if (optionSelected == 1) {
            optionSelected = 0;
          } else if (optionSelected == 0) {
            optionSelected = 1;
          }

          Renderer.InputState.clearKeys();
        }
        if (Renderer.InputState.isKeyPressed(65536)) {
          changed = true;
          Renderer.InputState.clearKeys();
        }
      }

      if (changed || uiState == 2) {
        if (optionSelected == 0) {
          handled = true;
        } else {
          handled = false;
        }
      } else {
        handled = false;
      }
    }

    return handled ? 0 : -1;
  }

  /**
   * Only one message applies. A capital city or a closed city blocks collection; otherwise
   * inputMode picks the resource summary and prompt: 0 can collect, 1 cannot collect, 2 has hit
   * the daily limit, and 3 has no resources.
   */
  static void drawStatusPanel() {
    GameDialogs.showMessageShort((short)8915);
    String message;
    String details;
    if (CityData.getCityTypeName((int) cityIndex2).equals(TextTable.getText(251, "di_都城", null))) {
      message = TextTable.getText(252, "di_提示不能征收", null);
      details = "";
    } else if (cityClosed) {
      message = TextTable.getText(259, "di_提示门户城池", null);
      details = "";
    } else {
      // A copperTotal of 0 is taken to mean no data has arrived yet, so a "requesting" message is
      // shown in place of the figures.
      if (copperTotal == 0L) {
        hasNoWait = true;
      } else {
        hasNoWait = false;
      }

      if (hasNoWait) {
        message = TextTable.getText(219, "di_请求中", null);
        details = "";
      } else if (inputMode == 1) {
        String resources = TextTable.getText(260, "di_资源累积", null)
            + "\n"
            + TextTable.getText(1919, "di_标题铜钱", null)
            + ": "
            + copperCurrent
            + "/"
            + copperTotal
            + "\n"
            + TextTable.getText(1918, "di_标题粮食", null)
            + ": "
            + grainCurrent
            + "/"
            + grainTotal
            + "\n";
        details = resources + TextTable.getText(261, "di_不能征收", null);
        message = "";
      } else if (inputMode == 2) {
        details = TextTable.getText(262, "re_征收已满",
            new String[][] { { "数量", "" + dailyCollectLimit } });
        message = "";
      } else if (inputMode == 3) {
        String resources = TextTable.getText(260, "di_资源累积", null)
            + "\n"
            + TextTable.getText(1919, "di_标题铜钱", null)
            + ": "
            + copperCurrent
            + "/"
            + copperTotal
            + "\n"
            + TextTable.getText(1918, "di_标题粮食", null)
            + ": "
            + grainCurrent
            + "/"
            + grainTotal
            + "\n";
        details = resources + TextTable.getText(263, "di_没有资源", null);
        message = "";
      } else if (inputMode == 0) {
        details = TextTable.getText(260, "di_资源累积", null)
            + "\n"
            + TextTable.getText(1919, "di_标题铜钱", null)
            + ": "
            + copperCurrent
            + "/"
            + copperTotal
            + "\n"
            + TextTable.getText(1918, "di_标题粮食", null)
            + ": "
            + grainCurrent
            + "/"
            + grainTotal + "\n" + "今日征收次数" + dailyCollectCount
            + "/" + dailyCollectLimit + "\n"
            + TextTable.getText(265, "di_是否征收", null);
        message = "";
      } else {
        details = "";
        message = "";
      }
    }

    TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
        GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
    TipPanel.drawTextWithShadow(message + details, GameDialogs.panelRect[0] + 10,
        GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[0] + 10,
        GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[2] - 20,
        GameDialogs.panelRect[5] - 20, GameDialogs.colors[0], 0);
    TipPanel.drawSlot(buttonRectMain[0], buttonRectMain[1],
        40, buttonRectMain[2], 2547, optionSelected == 0);
    // The detail button is drawn only when collection is possible, that is, when data has arrived,
    // inputMode is 0 and the city is not closed.
    if (hasNoWait == false && inputMode == 0 && !cityClosed)
      TipPanel.drawSlot(buttonRectDetail[0], buttonRectDetail[1],
          40, buttonRectDetail[2], 2570, optionSelected == 1);
    TipPanel.drawSlot(buttonRectLevy[0], buttonRectLevy[1],
        40, buttonRectLevy[2], 2659, optionSelected == 2);
  }

  /**
   * Closing happens twice: once from the nav result, and again after a confirm on the only button.
   * Both paths check exitBlocked and then exitPending before resetting menuReturnState. In
   * compInfoMode, menuReturnState is left unchanged.
   */
  static int handleInfoPanelInput() {
    int confirmed = 1;
    int result = 0;
    if (GameDialogs.handleNav() == 0 && infoSelected == 0) {
      if (RoleManager.exitBlocked) {
        return result;
      }
      if (RoleManager.exitPending) {
        RoleManager.exitState = 20;
      } else {
        if (compInfoMode) {
          return result;
        }
        menuReturnState = 0;
        return 0;
      }
    }
    int uiState = TipPanel.checkState();
    if (uiState == 0) {
      if (Renderer.InputState.isPointerInRect(1, infoButtonRect[0], infoButtonRect[1],
          infoButtonRect[2], infoButtonRect[3])) {
        infoSelected = 0;
        TipPanel.startPress(infoButtonRect[0], infoButtonRect[1],
            infoButtonRect[2], infoButtonRect[3]);
      } else if (Renderer.InputState.isKeyPressed(1 << 18)) {
        infoSelected = 0;
        TipPanel.markTime();
      }
      if (!Renderer.InputState.isKeyPressed(65536)) {
        confirmed = 0;
      }
      // Scroll input for the text body is handled only while the UI state is 0.
      InfoPanelCache.handleInput(infoPanelKey, 3);
    } else {
      confirmed = 0;
    }
    if (confirmed != 0 || uiState == 2) {
      Renderer.InputState.clearKeys();
      if (infoSelected == 0) {
        if (RoleManager.exitBlocked) {
          return result;
        }
        if (RoleManager.exitPending) {
          RoleManager.exitState = 20;
        } else {
          if (compInfoMode) {
            return result;
          }
          menuReturnState = 0;
          return 0;
        }
      }
    }
    return -1;
  }

  static void drawInfoPanel() {
    if (compInfoMode) {
      GameDialogs.showMessageShort((short)287);
    } else {
      GameDialogs.showMessageShort((short)8313);
    }
    short[] bounds = InfoPanelCache.getBounds(infoPanelKey);
    int x = bounds[0];
    int y = bounds[1];
    short width = bounds[2];
    int height = bounds[3];
    short scrollOffset = bounds[5];
    TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
        GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
    // the text area widens when no scroll bar is drawn at its right edge
    int textWidth = width + (InfoPanelCache.drawScrollBar(infoPanelKey, x + width, y + 5, height - 10) ? 0 : 20);
    String text = infoText;
    int textX = x + 5;
    // Scrolling moves the text up by scrollOffset, while the clip area set by the following x and
    // y adjustments stays fixed.
    int textY = y + 5 - scrollOffset;
    x += 5;
    y += 5;
    height += 0;
    TipPanel.drawTextWithShadow(text, textX, textY, x, y, textWidth - 10, height,
        GameDialogs.colors[0], 0);
    TipPanel.drawSlot(infoButtonRect[0], infoButtonRect[1],
        40, infoButtonRect[2], 2547, infoSelected == 0);
  }

  static void initTabs() {
    int buttonWidth = TipPanel.iconWidth(40);
    int listWidth = TipPanel.iconWidth(41);
    int buttonHeight = TipPanel.iconHeight(40);
    buttonRectMain = (new int[] {
        GameDialogs.panelRect[0]
            + (GameDialogs.panelRect[2] - buttonWidth), GameDialogs.bottomY,
        buttonWidth, buttonHeight });
    // The second button is centred across the panel width, and the third sits at the panel's left
    // edge.
    secondButtonRect = (new int[] {
        GameDialogs.panelRect[0]
            + ((GameDialogs.panelRect[2] - buttonWidth) / 2),
        GameDialogs.bottomY, buttonWidth, buttonHeight });
    tabBoundsThree = new int[] { GameDialogs.panelRect[0],
        GameDialogs.bottomY, listWidth, buttonHeight };
    optionSelected = 0;
    GameDialogs.needsRedraw = true;
    lastSelectedTab = 0;
  }

  static int handleTabsInput() {
    int navResult = GameDialogs.handleNav();
    if (navResult != 0) {
      int state = TipPanel.checkState();
      boolean confirmed = false;
      if (state == 0) {
        if (Renderer.InputState.isPointerInRect(1, buttonRectMain[0], buttonRectMain[1],
            buttonRectMain[2], buttonRectMain[3])) {
          optionSelected = 0;
          TipPanel.startPress(buttonRectMain[0], buttonRectMain[1],
              buttonRectMain[2], buttonRectMain[3]);
        } else if (Renderer.InputState.isKeyPressed(1 << 18)) {
          optionSelected = 0;
          TipPanel.markTime();
        }

        if (Renderer.InputState.isPointerInRect(1, secondButtonRect[0],
            secondButtonRect[1], secondButtonRect[2], secondButtonRect[3])) {
          optionSelected = 1;
          TipPanel.startPress(secondButtonRect[0], secondButtonRect[1],
              secondButtonRect[2], secondButtonRect[3]);
        }

        if (Renderer.InputState.isPointerInRect(1, tabBoundsThree[0], tabBoundsThree[1],
            tabBoundsThree[2], tabBoundsThree[3])) {
          optionSelected = 2;
          TipPanel.startPress(tabBoundsThree[0], tabBoundsThree[1],
              tabBoundsThree[2], tabBoundsThree[3]);
        } else if (Renderer.InputState.isKeyPressed(1 << 17)) {
          optionSelected = 2;
          TipPanel.markTime();
        }

        // Keys 8 and 2 step focus 0 → 2 → 1 → 0. Keys 4 and 1 step the other way, 0 → 1 → 2 → 0.
        if (Renderer.InputState.isKeyPressed(8) || Renderer.InputState.isKeyPressed(2)) {
          if (optionSelected == 1) {
            optionSelected = 0;
          } else if (optionSelected == 0) {
            optionSelected = 2;
          } else if (optionSelected == 2) {
            optionSelected = 1;
          }

          Renderer.InputState.clearKeys();
        }

        if (Renderer.InputState.isKeyPressed(4) || Renderer.InputState.isKeyPressed(1)) {
          if (optionSelected == 1) {
            optionSelected = 2;
          } else if (optionSelected == 0) {
            optionSelected = 1;
          } else if (optionSelected == 2) {
            optionSelected = 0;
          }

          Renderer.InputState.clearKeys();
        }

        if (Renderer.InputState.isKeyPressed(65536)) {
          confirmed = true;
          Renderer.InputState.clearKeys();
        }
      }

      // uiState 2 counts as a confirm as well as key 65536, so a completed press on a button acts
      // like the confirm key.
      if (confirmed || state == 2) {
        if (optionSelected == 0) {
          return 4;
        }
        if (optionSelected == 1) {
          return 5;
        }
        // choiceFlags[0] picks the follow-up screen: 0 returns 0, 1 returns 1, and 2 returns 2.
        // The first two also set busy2.
        if (optionSelected == 2) {
          if (choiceFlags[0] == 0) {
            alreadyVoted = true;
            setSelectedIndex(0);
            busy2 = true;
            return 0;
          }
          if (choiceFlags[0] == 1) {
            setSelectedIndex(1);
            busy2 = true;
            alreadyVoted = false;
            return 1;
          }
          if (getSelectedSlot() == 2 || choiceFlags[0] == 2) {
            setSelectedIndex(2);
            alreadyVoted = false;
            return 2;
          }
        }
      }
      // Once the remaining time reaches 0, the role list and campaign info are requested once
      // more. busy2 stops this from being sent again every frame.
      if (getRemainingTime() == 0L && busy2 == false) {
        sendCampaignRoleList(cityId3, cityName2);
        sendCampaignInfo(cityId3, cityName2);
        busy2 = true;
      }

      if (busy2) {
        TipPanel.enableGlass();
      }

      return -1;
    } else {
      // A nav result of 0 leaves this screen with the same code as the first button.
      return 4;
    }
  }

  static void drawTabContent() {
    GameDialogs.showMessageShort((short)286);
    // An expireTime of 0 or less means the campaign data has not arrived yet.
    if (expireTime <= 0L) {
      hasNoWait = true;
    } else {
      hasNoWait = false;
    }

    String title;
    String details;
    if (hasNoWait) {
      title = TextTable.getText(53, "di_联网数据请求", null);
      details = "";
    } else {
      // The owner name comes from ownerName when cityOwnerFlag is 1 or no city descriptions are
      // loaded. Otherwise it is the description at CityCoordPage.selectedIndex.
      title = TextTable.getText(268, "di_当前城主", null)
          + (cityOwnerFlag == 1 ? ownerName
              : CityCoordPage.cityDescs == null ? ownerName
                  : CityCoordPage.cityDescs[CityCoordPage.selectedIndex]);

      // The remaining time is in milliseconds; dividing by 1000 turns it into seconds for
      // formatDuration, so 90000 shows as 90 seconds.
      details = TextTable.getText(269, "di_报名截止", null)
          + TipPanel.formatDuration(getRemainingTime() / 1000L) + "\n"
          + TextTable.getText(270, "di_竞选人数", null)
          + (int) rankTotal + "\n";
    }

    String lordTitle = cityLordTitle;
    TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
        GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
    TipPanel.drawTextWithShadow(title, GameDialogs.panelRect[0] + 10,
        GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[0] + 10,
        GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[2] - 20,
        GameDialogs.panelRect[5] - 20, 8321219, 0);
    TipPanel.drawTextWithShadow(details, GameDialogs.panelRect[0] + 10,
        GameDialogs.panelRect[4] + 10 + Renderer.Graphics.getFontHeight() + 5,
        GameDialogs.panelRect[0] + 10,
        GameDialogs.panelRect[4] + 10 + Renderer.Graphics.getFontHeight() + 5,
        GameDialogs.panelRect[2] - 20,
        GameDialogs.panelRect[5] - 25
            - Renderer.Graphics.getFontHeight(), GameDialogs.colors[0], 0);
    TipPanel.drawSlot(buttonRectMain[0], buttonRectMain[1],
        40, buttonRectMain[2], 2547, optionSelected == 0);
    TipPanel.drawSlot(secondButtonRect[0], secondButtonRect[1],
        40, secondButtonRect[2], 2659, optionSelected == 1);
    TipPanel.drawSlot(tabBoundsThree[0], tabBoundsThree[1],
        41, tabBoundsThree[2], 2673, optionSelected == 2);
  }

  static void initCompMenu() {
    TabControl.clearAll("compmenu");
    TabControl.addTab("compmenu", new short[] { GameDialogs.panelRect[0],
        GameDialogs.panelRect[4], GameDialogs.panelRect[2],
        GameDialogs.panelRect[5] });

    // Adds one tab for each supportButtonIds pair; compMenuTab 0 and 1 follow this order.
    for (int i = 0; i < supportButtonIds.length; ++i) {
      TabControl.addItemWithOptions("compmenu", supportButtonIds[i], null,
          false, (byte) 52);
    }

    compMenuBusy = 0;
    // -1 matches no tab index, so the first handleCompMenuInput call always runs the init branch
    // for the current tab.
    compMenuTab = -1;
  }

  static int handleCompMenuInput() {
    int navResult = GameDialogs.handleNav();
    if (navResult == 0) {
      inputResult = 0;
      return 0;
    } else {
      int uiState = TipPanel.checkState();
      boolean confirmed = false;
      if (uiState == 0) {
        TabControl.handleInput("compmenu", 3);
        int tab = TabControl.getSelectedIndex("compmenu");
        if (Renderer.InputState.isKeyPressed(65536)) {
          confirmed = true;
          Renderer.InputState.clearKeys();
        }

        // The first frame after a tab change only builds that tab's layout. Its input is handled
        // from the next frame, once the layout exists.
        if (tab == compMenuTab) {
          int tabResult = -1;
          if (compMenuTab == 1) {
            tabResult = handleSupportInput();
          } else if (compMenuTab == 0) {
            tabResult = handleOtherCompInput();
          }

          if (tabResult == 0) {
            compMenuBusy = 0;
          }
        } else {
          compMenuTab = tab;
          if (compMenuTab == 1) {
            initSupportMenu();
          } else if (compMenuTab == 0) {
            initAttack(compMenuIndex);
          }
        }
      }

      // A confirm only triggers the tab's action when compMenuBusy is 0. A tab handler returning 0
      // sets that value again.
      if ((uiState == 2 || confirmed) && compMenuBusy == 0) {
        if (compMenuTab == 1) {
          confirmQuitCompetition();
        } else if (compMenuTab == 0) {
          applyRoleSelection();
        }
      }

      if (busy2) {
        TipPanel.enableGlass();
      }

      return -1;
    }
  }

  /**
   * Acts on the focused control in the support tab. 2 only resets inputResult, 1 sends a
   * quit-campaign request, and 0 requests role info for the selected row, reading
   * cityNames[0][selectedSlot].
   */
  static void confirmQuitCompetition() {
    if (dragRow == 2) {
      inputResult = 0;
    } else if (dragRow == 1) {
      TipPanel.showNotice(TextTable.getText(271, "di_联网退出竞选", null));
      sendCityOwnerCampaign(cityId3, cityName2, 0L, null, 2);
    } else if (dragRow == 0) {
      setItemListState(4);
      ClanCityPage.setMode(0);
      ClanCityPage.sendRoleInfoRequest(-1L, cityNames[0][selectedSlot]);
      TipPanel.showNotice(TextTable.getText(2144, "di_请求君信息", null));
      inputResult = 65;
    }
  }

  /**
   * roleSelectState 1 only clears inputResult. State 0 sends a campaign-info request for the
   * selected role, but not while busy2 marks a request as pending.
   */
  static void applyRoleSelection() {
    if (roleSelectState == 1) {
      inputResult = 0;
    } else if (roleSelectState == 0 && !busy2) {
      // cityTab is 0 only when the role name equals the selected name
      if (Role.getName().startsWith(roleNames[selectedSlot])) {
        if (Role.getName().endsWith(roleNames[selectedSlot]))
          cityTab = 0;
        else {
          cityTab = 1;
        }
      } else {
        cityTab = 1;
      }
      // Setting busy2 blocks another request until it is cleared elsewhere, and the menu draws the
      // glass overlay in the meantime.
      busy2 = true;
      resultCode = 2;
      setPendingIdx(0);
      setSubState(0);
      requestCityOwnerCampaignInfo(0L, cityName2, 0L,
          roleNames[selectedSlot]);
    }
  }

  static void drawCompMenu() {
    TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
    TipPanel.drawSlot(GameDialogs.panelRect[0] - 20,
        GameDialogs.panelRect[1], GameDialogs.fontSize,
        GameDialogs.panelRect[2] + 40, 287, false);
    GameDialogs.drawSelection();
    TabControl.draw("compmenu");
    if (compMenuTab == 1) {
      drawSupportList();
    } else if (compMenuTab == 0) {
      drawCompList();
    }
  }

  static void initSupportMenu() {
    int buttonWidth = TipPanel.iconWidth(40);
    int listWidth = TipPanel.iconWidth(41);
    // The height here is taken from iconWidth(40), unlike the other layouts, which use iconHeight.
    int buttonHeight = TipPanel.iconWidth(40);
    joinListBounds = (new int[] {
        GameDialogs.panelRect[0]
            + (GameDialogs.panelRect[2] - buttonWidth), GameDialogs.bottomY,
        buttonWidth, buttonHeight });
    otherRect = new int[] { GameDialogs.panelRect[0],
        GameDialogs.bottomY, listWidth, buttonHeight };
    buildSupportList();
    selectedRow = 0;
    // Focus starts on the joinListBounds button, so a confirm straight away only resets
    // inputResult.
    dragRow = 2;
  }

  static void buildSupportList() {
    int itemCount = returnState;
    ItemList.removeList("MySupport");
    // Each row is three font lines tall, but never less than 60 pixels.
    rowHeight = Renderer.Graphics.getFontHeight() * 3;
    if (rowHeight < 60) {
      rowHeight = 60;
    }

    boolean listFailed = false;
    listFailed = ItemList.addList("MySupport", new short[] {
        (short) (GameDialogs.panelRect[0] + 5),
        (short) (GameDialogs.panelRect[4] + 5 + GameDialogs.lineHeight),
        (short) (GameDialogs.panelRect[2] - 30),
        (short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight) }) != 0;
    // Rows are added only if addList returned 0. There is one row per returnState entry.
    if (listFailed == false) {
      for (int i = 0; i < itemCount; ++i) {
        ItemList.addItem("MySupport", rowHeight);
      }
    }

    ItemList.setSelectedIndex("MySupport", 0);
  }

  static int handleSupportInput() {
    int listMode = 3;
    // Reads the list selection before any input is handled, so confirmQuitCompetition uses the row
    // selected at the start of this frame.
    selectedSlot = ItemList.getSelectedIndex("MySupport");
    if (Renderer.InputState.isPointerInRect(1, joinListBounds[0], joinListBounds[1],
        joinListBounds[2], joinListBounds[3])) {
      dragRow = 2;
      TipPanel.startPress(joinListBounds[0], joinListBounds[1],
          joinListBounds[2], joinListBounds[3]);
    } else if (Renderer.InputState.isKeyPressed(1 << 18)) {
      dragRow = 2;
      TipPanel.markTime();
    } else if (Renderer.InputState.isPointerInRect(1, otherRect[0], otherRect[1],
        otherRect[2], otherRect[3])) {
      dragRow = 1;
      TipPanel.markTime();
    } else {
      // dragRow 0 means the list has focus; 1 and 2 are the two buttons. Key moves between them
      // are only taken here while a button has focus.
      if (dragRow != 0) {
        if (Renderer.InputState.isKeyPressed(1)) {
          // With an empty list, focus only toggles between the two buttons (1 and 2), because
          // there is no row to land on.
          if (ItemList.getItemCount("MySupport") == 0) {
            if (dragRow == 1) {
              dragRow = 2;
            } else if (dragRow == 2) {
              dragRow = 1;
            }
          } else if (dragRow == 1) {
            dragRow = 0;
          } else if (dragRow == 2) {
            dragRow = 1;
          }

          Renderer.InputState.clearKeys();
        } else if (Renderer.InputState.isKeyPressed(65536)) {
          Renderer.InputState.clearKeys();
        } else if (Renderer.InputState.isKeyPressed(2)) {
          if (ItemList.getItemCount("MySupport") == 0) {
            if (dragRow == 1) {
              dragRow = 2;
            } else if (dragRow == 2) {
              dragRow = 1;
            }
          } else if (dragRow == 2) {
            dragRow = 0;
          } else if (dragRow == 1) {
            dragRow = 2;
          }

          Renderer.InputState.clearKeys();
        }
      }

      // While a button has focus the list is handled in mode 2 rather than 3.
      if (dragRow != 0) {
        listMode = 2;
      }

      selectedRow = ItemList.handleInput("MySupport", listMode);
      if (ItemList.getItemCount("MySupport") != 0) {
        // Item list results above 10000 carry a row index plus 10000 and hand focus back to the
        // list; for example, 10003 selects row 3 and sets dragRow to 0.
        if (selectedRow >= 10000) {
          selectedRow -= 10000;
          dragRow = 0;
        } else if (selectedRow == ItemList.getItemCount("MySupport")) {
          selectedRow = ItemList.getItemCount("MySupport") - 1;
          if (selectedRow == ItemList.getItemCount("MySupport") - 1) {
            dragRow = 1;
          }
        } else if (selectedRow == -1) {
          selectedRow = 1;
          dragRow = 2;
        } else if (selectedRow <= -100) {
          selectedRow = -selectedRow - 100;
          dragRow = 0;
        }
      }
    }

    return -1;
  }

    static void drawSupportList() {

        TipPanel.drawSlot(joinListBounds[0], joinListBounds[1], 40, joinListBounds[2], 2547, dragRow == 2);
        TipPanel.drawSlot(otherRect[0], otherRect[1], 41, otherRect[2], 2666, dragRow == 1);

        if (valneRen.game.comUI.ItemList.getItemCount("MySupport") == 0) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, (GameDialogs.panelRect[4] + 5) + GameDialogs.lineHeight, GameDialogs.panelRect[2] - 10, (GameDialogs.panelRect[5] - 10) - GameDialogs.lineHeight);

            TipPanel.drawOutlinedText(valneRen.data.TextTable.getText(5, "", (String[][]) null), GameDialogs.panelRect[0] + 10, (GameDialogs.panelRect[4] + GameDialogs.lineHeight) + 10, 13421772, 0, 0);
            return;
        }
        short[] metrics = valneRen.game.comUI.ItemList.getListMetrics("MySupport");
        short listX = metrics[0];
        short listY = metrics[1];
        short listW = metrics[2];
        short listH = metrics[3];
        int clipW = listW + (valneRen.game.comUI.ItemList.drawScrollBar("MySupport", (listX + listW), (listY + 5), listH - 10) ? 0 : 20);
        int[] savedClip = scriptAPI.core.Graphics.getClip();
        scriptAPI.core.Graphics.setClip(listX, listY, clipW, listH);
        for (int i = 0; i < valneRen.game.comUI.ItemList.getItemCount("MySupport"); i++) {
            int itemY = valneRen.game.comUI.ItemList.getItemOffset("MySupport", i) - metrics[4];
            if (itemY >= metrics[3] || (((metrics[5] / valneRen.game.comUI.ItemList.getItemCount("MySupport")) + itemY) - 3) <= 0) {
                continue;
            }
            TipPanel.drawFramed(5, listX, listY + itemY, clipW, rowHeight);
            if (selectedRow == i && dragRow == 0) {
                TipPanel.drawFramed(3, listX - 3, (listY - 3) + itemY, clipW + 6, rowHeight + 6);
            }
            drawManageEntry(i, listX + 5, listY + itemY, clipW - 10, rowHeight);
        }
        scriptAPI.core.Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
    }

    static void setupOtherCompList() {
        int i = cityIdx;
        valneRen.game.comUI.ItemList.removeList("OtherCompList");
        rowHeight = scriptAPI.core.Graphics.getFontHeight() * 3;
        if (rowHeight < 60) {
            rowHeight = 60;
        }
        if (valneRen.game.comUI.ItemList.addList("OtherCompList", new short[]{(short) (GameDialogs.panelRect[0] + 5), (short) ((GameDialogs.panelRect[4] + 5) + GameDialogs.lineHeight), (short) (GameDialogs.panelRect[2] - 30), (short) ((GameDialogs.panelRect[5] - 10) - GameDialogs.lineHeight)}) == 0) {
            for (int j = 0; j < i; j++) {
                valneRen.game.comUI.ItemList.addItem("OtherCompList", rowHeight);
            }
        }
        valneRen.game.comUI.ItemList.setSelectedIndex("OtherCompList", 0);
    }

    static int handleOtherCompInput() {

        if (GameDialogs.focusState() != 0) {
            selectedSlot = valneRen.game.comUI.ItemList.getSelectedIndex("OtherCompList");
            lastListSize = selectedSlot;
            int i;
            int state = TipPanel.checkState();
            if (state == 0) {
                if (scriptAPI.core.InputState.isPressedIn(1, joinListBounds[0], joinListBounds[1], joinListBounds[2], joinListBounds[3])) {
                    highlightMode = 1;
                    TipPanel.drawSprite(joinListBounds[0], joinListBounds[1], joinListBounds[2], joinListBounds[3]);
                } else if (scriptAPI.core.InputState.isKeyPressed(262144)) {
                    highlightMode = 1;
                    TipPanel.markTime();
                }
                if (highlightMode != 0) {
                    if (scriptAPI.core.InputState.isKeyPressed(1)) {
                        if (highlightMode == 1) {
                            highlightMode = 0;
                        }
                        scriptAPI.core.InputState.consumeKeys();
                        i = 0;
                    } else if (scriptAPI.core.InputState.isKeyPressed(65536)) {
                        scriptAPI.core.InputState.consumeKeys();
                        i = 1;
                    } else if (scriptAPI.core.InputState.isKeyPressed(2)) {
                        if (highlightMode == 0) {
                            highlightMode = 1;
                        } else if (highlightMode == 1) {
                            highlightMode = 0;
                        }
                        i = 0;
                        scriptAPI.core.InputState.consumeKeys();
                    } else {
                        i = 0;
                    }
                    scriptAPI.core.InputState.clearPointer();
                } else {
                    i = 0;
                }
                selectedRow = valneRen.game.comUI.ItemList.handleInput("OtherCompList", 3);
                if (valneRen.game.comUI.ItemList.getItemCount("OtherCompList") != 0) {
                    if (selectedRow >= 10000) {
                        selectedRow -= 10000;
                        highlightMode = 0;
                        i = 1;
                    } else if (selectedRow == valneRen.game.comUI.ItemList.getItemCount("OtherCompList")) {
                        selectedRow = valneRen.game.comUI.ItemList.getItemCount("OtherCompList") - 1;
                        if (selectedRow == (valneRen.game.comUI.ItemList.getItemCount("OtherCompList") - 1)) {
                            highlightMode = 1;
                        }
                    } else if (selectedRow == -1) {
                        selectedRow = 1;
                        highlightMode = 1;
                    } else if (selectedRow <= -100) {
                        selectedRow = -selectedRow - 100;
                        highlightMode = 0;
                    }
                } else if (selectedRow == 0) {
                    highlightMode = 1;
                }
            } else {
                i = 0;
            }
            if (i == 0 && state != 2) {
                return -1;
            }
            if (highlightMode == 1) {
                scriptAPI.core.InputState.consumeKeys();
                return 1;
            }
            if (highlightMode == 0) {
                return 0;
            }
            return -1;
        }

        return 1;
    }

    static void drawManageButtons() {
        int count = valneRen.game.comUI.MenuGroup.getFreeSlot("manage");
        for (int i = 0; i < count; i++) {
            int x = valneRen.game.comUI.MenuGroup.getItemX("manage", "manage" + i);
            int y = valneRen.game.comUI.MenuGroup.getItemY("manage", "manage" + i);
            TipPanel.drawSlot(x, y, 49, battleLabelBounds[2] / 4, commandCodes[i], manageSelected == i);
            if (manageSelected == i) {
                x -= 3;
                y -= 3;
                TipPanel.drawFramed(3, x, y, TipPanel.iconWidth(49) + 6, TipPanel.iconHeight(49) + 6);
            }
        }
    }

    public static int updateCityPanel() {
        int i;
        if (BACK_CODE == 99 || BACK_CODE == 98 || BACK_CODE == 97 || BACK_CODE == 95 || BACK_CODE == 94 || BACK_CODE == 96 || BACK_CODE == 93) {
            i = runCityDetailPanel();
        } else if (BACK_CODE == 88) {
            checkConfirmInput();
            i = 0;
        } else if (BACK_CODE == 75) {
            int result = TipPanel.handleResult();
            if (result == 1) {
                BACK_CODE = 94;
                RoleManager.panelState = 80;
                RoleManager.cityDetailFlag = true;
                initHomePanel();
            } else if (result == 0) {
                TipPanel.showNotice(valneRen.data.TextTable.getText(226, "", (String[][]) null));
                sendCityYield(selectedCityId, cityName4, 0L, (RoleManager.homeNameInput[0]));
                currentPage = PAGE_HOME;
            }
            i = -1;
        } else if (BACK_CODE == 73) {
            int i1 = StudyPanel.runStep();
            if (i1 == 0) {
                currentPage = PAGE_HOME;
            } else if (i1 == 1) {
                currentPage = PAGE_HOME;
            } else {
                return i1;
            }
            i = -1;
        } else {
            if (BACK_CODE == 101 && runCloseStep() == 0) {
                currentPage = PAGE_HOME;
            }
            i = -1;
        }
        return i;
    }

    public static void drawCityState() {
        if (BACK_CODE == 99 || BACK_CODE == 98 || BACK_CODE == 97 || BACK_CODE == 95 || BACK_CODE == 94 || BACK_CODE == 96 || BACK_CODE == 93) {
            drawCityDetailPanel();
        } else if (BACK_CODE == 101) {
            drawCloseStep();
        } else if (BACK_CODE == 88) {
            drawBlankPanel();
        } else if (BACK_CODE == 75) {
            drawCityDetailPanel();
            TipPanel.drawScreen();
        } else if (BACK_CODE == 73) {
            StudyPanel.drawStep();
        }
    }

    static void showStatusMessage() {
        String message = manageSelected == 0 ? valneRen.data.TextTable.getText(227, "", (String[][]) null) : manageSelected == 1 ? valneRen.data.TextTable.getText(228, "", (String[][]) null) : manageSelected == 2 ? valneRen.data.TextTable.getText(229, "", (String[][]) null) : manageSelected == 3 ? valneRen.data.TextTable.getText(230, "", (String[][]) null) : manageSelected == 4 ? valneRen.data.TextTable.getText(232, "", (String[][]) null) : manageSelected == 5 ? valneRen.data.TextTable.getText(233, "", (String[][]) null) : "";
        TipPanel.setOpen(false);
        TipPanel.showWithMode(message, 1);
    }

    static int checkConfirmInput() {
        int i = TipPanel.handleResult();
        if (i == 1 || i == 0) {
            return 0;
        }
        return -1;
    }

    static void drawBlankPanel() {
        TipPanel.drawScreen();
    }

    static void openCityMessage() {
        RoleManager.initCityPanel();
        setTabIndex2(0);
        TipPanel.showNotice(valneRen.data.TextTable.getText(53, "", (String[][]) null));
        sendCityFiefList(selectedCityId, null, 1);
    }

    static int runCityDetailPanel() {
        return RoleManager.runCityDetail();
    }

    static void drawCityDetailPanel() {
        RoleManager.drawCityDetail();
    }

    static void initTalentPanel() {
        RoleManager.initTalent();
    }

    static void showCityInfoDialog() {
        RoleManager.initCityPanel();

        if (PlatformInfo.getChannelId().equals("109")) {
            CountryPage.openAdjustPanel(5L, 30L, (valneRen.data.TextTable.getText(234, "", (String[][]) null)) + "   " + 5 + "%-" + 30 + "%\n" + (valneRen.data.TextTable.getText(235, "", (String[][]) null)) + "   " + valneRen.data.CityData.getRate(selectedCityId) + "%\n" + (valneRen.data.TextTable.getText(236, "", (String[][]) null)), (valneRen.data.TextTable.getText(2184, "", (String[][]) null)));
        } else {
            CountryPage.openAdjustPanel(5L, 30L, (valneRen.data.TextTable.getText(234, "", (String[][]) null)) + "" + (valneRen.data.TextTable.getText(235, "", (String[][]) null)) + "\n " + valneRen.data.CityData.getRate(selectedCityId) + "%\n" + (valneRen.data.TextTable.getText(236, "", (String[][]) null)), (valneRen.data.TextTable.getText(2184, "", (String[][]) null)));
        }
    }

    static void initHomePanel() {
        RoleManager.initCityPanel();
        RoleManager.initHomeDown();
    }

    static void openCityAlert() {
        RoleManager.initCityPanel();
        TipPanel.showNotice(valneRen.data.TextTable.getText(53, "", (String[][]) null));

        setPageIndex(0);

        requestCityGarrisonList(selectedCityId, cityName4, 0);
    }

    static void noopA() {
    }

    static int returnNoneCode() {
        return -1;
    }

    static void noopB() {
    }

    static int updateFiefStateMachine() {
        if (battleCounter == 0) {
            String commandStr = readFiefCommand();
            String[] sc = {"comfief_detect", "comfief_attack", "comfief_collect", "comfief_garrison", "comfief_return", "comfief_detecting"};
            if (commandStr == null) {
                return -1;
            }
            if (commandStr.equals(sc[0])) {
                if (bannerStyle == 1) {
                    TipPanel.showWithMode(valneRen.data.TextTable.getText(237, "", (String[][]) null), 1);
                } else {
                    pendingTime = StudyPanel.entityIds[StudyPanel.selectedRow3];
                    if (fiefMode == 0) {
                        ExpeditionPanel.sendDetectConsume(pendingTime, 1, cityId2, cityName);
                        battleCounter = 1;
                        TipPanel.showNotice(valneRen.data.TextTable.getText(240, "", (String[][]) null));
                    } else if (fiefMode == 1) {
                        StudyPanel.setFief(pendingTime);
                        ExpeditionPanel.queryByTime(pendingTime);
                        ExpeditionPanel.enterExpedition(null, 1, cityId2, cityName);
                        battleCounter = 2;
                    } else if (fiefMode == 2) {
                        StudyPanel.setFief(pendingTime);
                        ExpeditionPanel.queryByTime(pendingTime);
                        ExpeditionPanel.enterExpedition(null, 6, cityId2, cityName);
                        battleCounter = 2;
                    }
                }
            } else if (commandStr.equals(sc[1])) {
                if (ExpeditionPanel.countSelected() <= 0) {
                    TipPanel.showWithMode(valneRen.data.TextTable.getText(617, "", (String[][]) null), 1);
                } else {
                    if (!ExpeditionPanel.containsExpedId(ExpeditionPanel.noTarget)) {
                        ExpeditionPanel.resetSelection();
                    }
                    ExpeditionPanel.enterExpedition(ExpeditionPanel.selectedGenerals(), 1, cityId2, cityName);
                    battleCounter = 2;
                }
            } else if (commandStr.equals(sc[2])) {
                setClickX(4);
                ExpeditionPanel.cityOrder(2, cityId2, 0);
                TipPanel.showNotice(valneRen.data.TextTable.getText(238, "", (String[][]) null));
            } else if (commandStr.equals(sc[3])) {
                if (ExpeditionPanel.countSelected() <= 0) {
                    TipPanel.showWithMode(valneRen.data.TextTable.getText(617, "", (String[][]) null), 1);
                } else {
                    if (!ExpeditionPanel.containsExpedId(ExpeditionPanel.noTarget)) {
                        ExpeditionPanel.resetSelection();
                    }
                    if (ExpeditionPanel.containsExpedId(ExpeditionPanel.noTarget)) {
                        ExpeditionPanel.enterExpedition(ExpeditionPanel.selectedGenerals(), 6, cityId2, cityName);
                        battleCounter = 2;
                    } else {
                        ExpeditionPanel.resetSelection();
                    }
                }
            } else if (commandStr.equals(sc[4])) {
                return 0;
            } else if (commandStr.equals(sc[5])) {
                ArmyMenuScreen.enter();
                int pid = 32;
                valneRen.Clock.setPage(pid);
            }
        } else if (battleCounter == 1) {
            int msgSelect = TipPanel.handleResult();
            if (msgSelect == 0) {
                TipPanel.showNotice(valneRen.data.TextTable.getText(239, "", (String[][]) null));
                battleCounter = 0;
                ExpeditionPanel.sendDetect(pendingTime, 1, cityId2);
                layoutFiefPanel();
            } else if (msgSelect == 1) {
                battleCounter = 0;
                layoutFiefPanel();
            }
        } else if (battleCounter == 2) {
            int enterSelect = ExpeditionPanel.updateMode();
            if (enterSelect != 0 && enterSelect != -100) {
                if (enterSelect == -100) {
                    return 0;
                }
            } else {
                battleCounter = 0;
                layoutFiefPanel();
            }
        } else if (battleCounter == 3) {
            int selection = StudyPanel.handleInput3();
            if (selection == 0) {
                battleCounter = 0;
                layoutFiefPanel();
            } else if (selection == 1) {
                pendingTime = StudyPanel.entityIds[StudyPanel.selectedRow3];
                if (fiefMode == 0) {
                    ExpeditionPanel.sendDetectConsume(pendingTime, 1, cityId2, cityName);
                    battleCounter = 1;
                    TipPanel.showNotice(valneRen.data.TextTable.getText(240, "", (String[][]) null));
                } else if (fiefMode == 1) {
                    StudyPanel.setFief(pendingTime);
                    ExpeditionPanel.queryByTime(pendingTime);
                    ExpeditionPanel.enterExpedition(null, 1, cityId2, cityName);
                    battleCounter = 2;
                } else if (fiefMode == 2) {
                    StudyPanel.setFief(pendingTime);
                    ExpeditionPanel.queryByTime(pendingTime);
                    ExpeditionPanel.enterExpedition(null, 6, cityId2, cityName);
                    battleCounter = 2;
                }
            }
        } else if (battleCounter == 4) {
            int panelResult = RoleManager.runComPanel();
            if (panelResult == 1) {
                ExpeditionPanel.cityOrder(2, cityId2, 1);
                TipPanel.showNotice(valneRen.data.TextTable.getText(241, "", (String[][]) null));
            } else if (panelResult == 0) {
                battleCounter = 0;
            }
        }
        return -1;
    }

    static void drawCurrentPanel() {
        drawCityElements2();
        if (battleCounter != 0) {
            if (battleCounter == 1) {
                TipPanel.drawScreen();
            } else if (battleCounter == 2) {
                ExpeditionPanel.drawExpedition();
            } else if (battleCounter == 3) {
                StudyPanel.drawList();
            } else if (battleCounter == 4) {
                RoleManager.drawComPanel();
            }
        }
    }

    static void layoutFiefPanel() {
        if (cityBounds == null) {
            cityBounds = GameDialogs.getContentRect();
        }
        buttonRect3 = new short[]{(short) (cityBounds[0] + 25), (short) (cityBounds[1] + GameDialogs.titleY), (short) (cityBounds[2] - 50), (short) ((((cityBounds[3] - GameDialogs.titleY) - 15) - 10) - TipPanel.iconHeight(40))};
        buttonWidth = ((cityBounds[2] - 50) - 10) / 2;
        TipPanel.iconHeight(8);
        int buttonW = TipPanel.iconWidth(40);
        int buttonH = TipPanel.iconHeight(40);
        TipPanel.iconWidth(41);
        announceWidth = GameDialogs.panelRect[2];
        announceHeight = GameDialogs.panelRect[5];
        String[] labels = new String[]{"comfief_detect", "comfief_attack", "comfief_collect", "comfief_garrison", "comfief_return", "comfief_detecting"};
        short[] iconIds = new short[]{-1, -1, -1, -1, 2547, -1};
        short leftX = buttonRect3[0];
        int bottomY = (cityBounds[1] + cityBounds[3]) - 15 - buttonH;
        short rowWidth = buttonRect3[2];
        int smallButtonW = TipPanel.iconWidth(8);
        valneRen.game.comUI.MenuGroup.removeGroup("comfief");
        valneRen.game.comUI.MenuGroup.addGroup("comfief", true);
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals("comfief_detect") || labels[i].equals("comfief_collect") || labels[i].equals("comfief_garrison")) {
                valneRen.game.comUI.CommandBuffer.addCommandEx(labels[i], 8, iconIds[i], iconIds[i], "", TipPanel.iconWidth(8));
            } else if (LoginFlow.isSpecialChannel2() && labels[i].equals("comfief_detecting")) {
                valneRen.game.comUI.CommandBuffer.addCommandEx(labels[i], 40, -1, -1, valneRen.data.TextTable.getText(2775, "", (String[][]) null), buttonW);
            } else {
                valneRen.game.comUI.CommandBuffer.addCommandEx(labels[i], 40, iconIds[i], iconIds[i], "", buttonW);
            }
        }
        fiefKindCode = (byte) valneRen.data.ScriptPageData.getEntryKind(1, cityId2);
        if (valneRen.data.GameData.getStatus(cityAlliance) == 1) {
            if (valneRen.data.CityData.findIndex(battleTitle) >= 0) {
                if (valneRen.data.ScriptPageCache.indexOfId(cityId2) >= 0) {
                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[3], buttonRect3[0] + (((buttonWidth + 5) - TipPanel.iconWidth(8)) / 2), buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[4], leftX + rowWidth - buttonW, bottomY);
                } else {
                    int gap = (((buttonWidth + 5) - (smallButtonW * 2)) / 3);

                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[3], buttonRect3[0] + gap, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[1], leftX, bottomY);
                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[2], (gap * 2) + buttonRect3[0] + smallButtonW, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[4], leftX + rowWidth - buttonW, bottomY);
                    valneRen.game.comUI.MenuGroup.setSelection("comfief", 1);
                }
            } else {
                int gap = (((buttonWidth + 5) - (smallButtonW * 2)) / 3);

                if (fiefKindCode == 7) {
                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[5], buttonRect3[0] + gap, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
                } else {
                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[0], buttonRect3[0] + gap, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
                }
                valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[1], leftX, bottomY);
                valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[2], (gap * 2) + buttonRect3[0] + smallButtonW, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
                valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[4], leftX + rowWidth - buttonW, bottomY);
                valneRen.game.comUI.MenuGroup.setSelection("comfief", 1);
            }
        } else if (valneRen.data.GameData.getStatus(cityAlliance) == 3) {
            int gap = (((buttonWidth + 5) - (smallButtonW * 2)) / 3);

            if (fiefKindCode == 7) {
                valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[5], buttonRect3[0] + gap, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
            } else {
                valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[0], buttonRect3[0] + gap, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
            }
            valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[1], leftX, bottomY);
            valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[2], (gap * 2) + buttonRect3[0] + smallButtonW, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
            valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[4], leftX + rowWidth - buttonW, bottomY);
            valneRen.game.comUI.MenuGroup.setSelection("comfief", 1);
        } else {
            int gap = (((buttonWidth + 5) - (smallButtonW * 2)) / 3);

            if (fiefKindCode == 7) {
                valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[5], buttonRect3[0] + gap, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
            } else {
                valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[0], buttonRect3[0] + gap, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
            }
            valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[1], leftX, bottomY);
            valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[2], (gap * 2) + buttonRect3[0] + smallButtonW, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
            valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[4], leftX + rowWidth - buttonW, bottomY);
            valneRen.game.comUI.MenuGroup.setSelection("comfief", 1);
        }
        ExpeditionPanel.openPage(1, -1);
    }

    public static void refreshFiefButtons() {
        byte newKind = (byte) valneRen.data.ScriptPageData.getEntryKind(1, cityId2);
        if (newKind != fiefKindCode) {
            fiefKindCode = newKind;
            if (fiefKindCode == 7) {
                valneRen.game.comUI.MenuGroup.replaceItem("comfief", "comfief_detect", "comfief_detecting");
            } else {
                valneRen.game.comUI.MenuGroup.replaceItem("comfief", "comfief_detecting", "comfief_detect");
            }
        }
    }

    static String readFiefCommand() {
        String str = null;
        if (ExpeditionPanel.enabled && (scriptAPI.core.AppState.getState() == 3 || scriptAPI.core.AppState.getState() == 3)) {
            ExpeditionPanel.closeNewAttackPanel();
        } else if (valneRen.gameHD.TipPanel.checkTipDismiss() == 0) {
            str = "comfief_return";
        } else {
            ExpeditionPanel.closeNewAttackPanel();
            refreshFiefButtons();
            if (scriptAPI.core.InputState.isKeyPressed(131072)) {
                TipPanel.markTime();
                valneRen.game.comUI.MenuGroup.setSelection("comfief", 0);
                scriptAPI.core.InputState.consumeKeys();
            } else if (scriptAPI.core.InputState.isKeyPressed(262144)) {
                TipPanel.markTime();
                valneRen.game.comUI.MenuGroup.setSelection("comfief", valneRen.game.comUI.MenuGroup.getFreeSlot("comfief") - 1);
                scriptAPI.core.InputState.consumeKeys();
            }
            String raw = valneRen.game.comUI.MenuGroup.handleInput("comfief", 3);
            // a trailing "2" marks a confirmed command
            if (raw.endsWith("2")) {
                str = raw.substring(0, raw.length() - 1);
            }
        }
        return str;
    }

    static void drawCityElements2() {
        valneRen.gameHD.FrameDrawer.drawFrame(cityBounds[0], cityBounds[1], cityBounds[2], cityBounds[3], 8285);
        GameDialogs.drawBox(buttonRect3[0], buttonRect3[1], buttonWidth + 5, buttonRect3[3]);

        // tab background: left half drawn normally, right half mirrored
        int[] clip = scriptAPI.Renderer.Graphics.getClip();
        int cityTabH = scriptAPI.Renderer.ImageDrawer.getHeight(10454, 0);
        scriptAPI.Renderer.Graphics.setClip(buttonRect3[0], buttonRect3[1] + 2, (buttonWidth + 5) / 2, cityTabH);
        scriptAPI.Renderer.ImageDrawer.draw(10454, buttonRect3[0] + 2, buttonRect3[1] + 2, 0);
        scriptAPI.Renderer.Graphics.setClip(buttonRect3[0] + (buttonWidth + 5) / 2, buttonRect3[1] + 2, (buttonWidth + 5) / 2, cityTabH);
        int roleTabImgW = scriptAPI.Renderer.ImageDrawer.getWidth(10454, 0);
        // Drawn right-aligned with transform 2 inside the right-half clip, so the image mirrors
        // the left half; the width adds 5 on both sides so the halves meet exactly.
        scriptAPI.Renderer.ImageDrawer.draw(10454, buttonRect3[0] + (buttonWidth + 5) - roleTabImgW - 2, buttonRect3[1] + 2, 2);
        scriptAPI.Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

        int armyTabImgW = scriptAPI.Renderer.ImageDrawer.getWidth(10485, 0);
        int armyTabColX = buttonRect3[0] + (buttonWidth + 5 - armyTabImgW) / 2;
        // Centred vertically on the tab image height, offset 2 to match the image drawn above.
        int armyTabColY = buttonRect3[1] + (cityTabH - scriptAPI.Renderer.ImageDrawer.getHeight(10485, 0)) / 2 + 2;
        scriptAPI.Renderer.ImageDrawer.draw(10485, armyTabColX, armyTabColY, 0);

        int controlInfoX = buttonRect3[0] + 10;
        int cityTabY = buttonRect3[1] + TipPanel.getLineHeight(1) + 5;
        valneRen.game.comUI.MenuGroup.drawMenu("comfief", true, false);

        // Only the first character of the city's scale name (cityType holds the scale its openers
        // pass) is shown, as the neighbour rows show it; an empty name would throw here.
        String fiefTypeName = valneRen.data.CityData.getScaleName((int) cityType).substring(0, 1);
        String cityStatusStr = valneRen.data.TextTable.getText(243, "di_正常", (String[][]) null);
        if (cityStatusB == 1) {
            cityStatusStr = valneRen.data.TextTable.getText(244, "di_免战", (String[][]) null);
        } else if (cityStatusB == 2) {
            cityStatusStr = valneRen.data.TextTable.getText(245, "di_新手保护", (String[][]) null);
        }

        String[] nameList = {
            "", valneRen.data.TextTable.getText(223, "di_等级", (String[][]) null) + ": ", valneRen.data.TextTable.getText(1978, "di_标题状态", (String[][]) null) + ": ",
            valneRen.data.TextTable.getText(2093, "di_国家", (String[][]) null) + ": ", valneRen.data.TextTable.getText(246, "di_所在", (String[][]) null) + ": ",
            valneRen.data.TextTable.getText(1969, "di_标题君主", (String[][]) null) + ": "
        };

        // The alliance is left out when it equals the literal shown here, otherwise it is added in
        // brackets after the owner.
        String lordStr = cityOwner + (cityAlliance.equals("\u672a\u77e5") ? "" : "(" + cityAlliance + ")");
        // Each value lines up by index with the label in nameList; index 0 is the city name, drawn
        // alone as a heading.
        String[] infoValues = {cityName, cityStatusA + valneRen.data.TextTable.getText(1586, "di_级", (String[][]) null), cityStatusStr, lordStr, battleTitle + "(" + fiefTypeName + " " + cityX + "," + cityY + ")", cityNote + "(" + cityLevel + valneRen.data.TextTable.getText(1586, "di_级", (String[][]) null) + ")"};

        TipPanel.drawText(infoValues[0], controlInfoX, cityTabY, 0, 15204202);
        cityTabY = cityTabY + (scriptAPI.Renderer.Graphics.getFontHeight() + 10);

        for (int i = 1; i < nameList.length; i++) {
            TipPanel.drawText(nameList[i], controlInfoX, cityTabY, 0, 6280918);
            // Space left for the value: total width plus 5, minus 20 of padding, minus the label
            // width. For a width of 200 and a 60-pixel label that is 125 pixels.
            int ww = buttonWidth + 5 - 20 - scriptAPI.Renderer.Graphics.stringWidth(nameList[i]);
            // values too wide for the row scroll instead of overflowing
            if (scriptAPI.Renderer.Graphics.stringWidth(infoValues[i]) > ww) {
                // Each row scrolls under its own key built from its index, so rows keep separate
                // scroll positions.
                RollField.draw("DRAWFIEFINFO" + i, infoValues[i], scriptAPI.Renderer.Graphics.stringWidth(nameList[i]) + controlInfoX, cityTabY, ww, true, 16383799);
            } else {
                TipPanel.drawText(infoValues[i], scriptAPI.Renderer.Graphics.stringWidth(nameList[i]) + controlInfoX, cityTabY, 0, 16383799);
            }
            cityTabY = cityTabY + (scriptAPI.Renderer.Graphics.getFontHeight() + 5);
        }
        ExpeditionPanel.drawOverlay();
    }

    static int getCityLevel() {
        return cityLevel2;
    }

    static void returnToCityMenu() {
        resetPanel();
    }

    static int runStateMachine() {
        if (busy2) {
            TipPanel.updateLoading();
        }
        int selected;
        // An open dialog takes all input; no page below is updated until the dialog returns 0 and
        // is hidden.
        if (TipPanel.dialogVisible) {
            selected = TipPanel.pollDialog();
            if (selected == 0) {
                TipPanel.dialogVisible = false;
            }
        } else if (pageCounter == 2) {
            selected = ExpeditionPanel.updateMarch();
            // -100 and 0 from the march screen both end the march and return to the city menu.
            if (selected == 0 || selected == -100) {
                returnToCityMenu();
            }
        } else if (pageCounter == 0) {
            return handleCityInfoCommand();
        } else if (pageCounter == 16) {
            selected = ExpeditionPanel.updateCityActions();
            // -100 from the action list keeps the player on page 16 and reports 0 to the caller,
            // while page 19 handles the same value by falling back to page 0.
            if (selected == -100) {
                return 0;
            }
            if (selected == 0) {
                ExpeditionPanel.openMarch(ExpeditionPanel.getMarchType(), 0, cityId3, cityName2, cityTitle);
                pageCounter = 2;
            } else if (selected == 1) {
                pageCounter = 3;
                TipPanel.showNetworkWait(valneRen.data.TextTable.getText(247, "di_联网侦查信息", (String[][]) null));
                ExpeditionPanel.requestScoutInfo(ExpeditionPanel.scoutType, 0, cityId3, cityName2);
            } else if (selected == 2) {
                if (isAlly) {
                    ArmyMenuScreen.openForCity(cityId3, 3);
                } else {
                    ExpeditionPanel.requestFavoriteCity(1, cityId3, 0);
                    TipPanel.showNetworkWait(valneRen.data.TextTable.getText(2168, "di_收藏城池", (String[][]) null));
                }
            }
        } else if (pageCounter == 3) {
            selected = TipPanel.pollDialog();
            if (selected == 0) {
                TipPanel.showNetworkWait(valneRen.data.TextTable.getText(239, "di_联网请求侦查", (String[][]) null));
                ExpeditionPanel.requestScout(ExpeditionPanel.scoutType, 0, cityId3);
                returnToCityMenu();
            } else if (selected == 1) {
                returnToCityMenu();
            }
        } else if (pageCounter == 5) {
            selected = ClanCityPage.update();
            if (selected == 0) {
                pageCounter = 0;
                layoutCityInfo();
            }
        } else if (pageCounter == 6) {
            selected = runCoinStep();
            if (selected == 0) {
                pageCounter = 0;
                layoutCityInfo();
            }
        } else if (pageCounter == 7) {
            selected = StudyPanel.updateSelection();
            if (selected == 0) {
                pageCounter = 0;
                layoutCityInfo();
            } else if (selected == 1) {
                pageCounter = 8;
                int idx = StudyPanel.selectedIndex;
                // All army fields are taken from the same StudyPanel.selectedIndex, so the
                // ExpeditionPanel army arrays must be parallel and at least that long.
                setCityBasics(ExpeditionPanel.marchTargetId, cityKind, ExpeditionPanel.marchTargetName, ExpeditionPanel.marchTargetX, ExpeditionPanel.marchTargetY, cityAction, ExpeditionPanel.armyIds[idx], ExpeditionPanel.armyNames[idx], ExpeditionPanel.armyLevels[idx], ExpeditionPanel.armyIcons[idx], ExpeditionPanel.armyGeneralIds[idx], ExpeditionPanel.armySoldiers[idx], ExpeditionPanel.armyStates[idx]);
            }
        } else if (pageCounter == 8) {
            selected = updateFiefStateMachine();
            if (selected == 0) {
                pageCounter = 0;
                layoutCityInfo();
            }
        } else if (pageCounter == 9) {
            return runCityDetailPanel();
        } else if (pageCounter == 10) {
            return handleCityInput();
        } else if (pageCounter == 11) {
            return handleTabInput();
        } else if (pageCounter == 12) {
            return updateState();
        } else if (pageCounter == 13) {
            return handleInfoPanelInput();
        } else if (pageCounter == 14) {
            selected = updateAdjustState();
            if (selected == 0) {
                pageCounter = 0;
                layoutCityInfo();
            }
        } else if (pageCounter == 17) {
            CountryPage.update();
            selected = CountryPage.actionActive;
            if (selected == 0) {
                pageCounter = 0;
                layoutCityInfo();
            } else if (selected == 1) {
                return 0;
            }
        } else if (pageCounter == 19) {
            selected = ExpeditionPanel.updateCityActions();
            if (selected != -100) {
                if (selected == 0) {
                    ExpeditionPanel.openMarch(ExpeditionPanel.getMarchType(), 0, cityId3, cityName2, cityTitle);
                    pageCounter = 2;
                } else if (selected == 1) {
                    pageCounter = 3;
                    TipPanel.showNetworkWait(valneRen.data.TextTable.getText(247, "di_联网侦查信息", (String[][]) null));
                    ExpeditionPanel.requestScoutInfo(ExpeditionPanel.scoutType, 0, cityId3, cityName2);
                } else if (selected == 2) {
                    if (isAlly) {
                        ArmyMenuScreen.openForCity(cityId3, 3);
                    } else {
                        // Unlike page 16, page 19 also calls setClickX(1) before sending the
                        // favourite request.
                        setClickX(1);
                        ExpeditionPanel.requestFavoriteCity(1, cityId3, 0);
                        TipPanel.showNetworkWait(valneRen.data.TextTable.getText(2168, "di_收藏城池", (String[][]) null));
                    }
                }
            } else {
                pageCounter = 0;
            }
        } else if (pageCounter == 20) {
            selected = RoleManager.runComPanel();
            if (selected != 1) {
                if (selected == 0) {
                    pageCounter = 0;
                }
            } else {
                // A result of 1 from the role panel sends the favourite request with a last
                // argument of 1, the cancel variant of the one sent from pages 16 and 19.
                ExpeditionPanel.requestFavoriteCity(1, cityId3, 1);
                TipPanel.showNetworkWait(valneRen.data.TextTable.getText(248, "di_联网取消收藏1", (String[][]) null));
            }
        } else if (pageCounter == 21) {
            selected = GameDialogs.pollState();
            if (selected == 0) {
                pageCounter = 0;
            } else if (selected == 1) {
                TipPanel.showMessage("0");
            } else if (selected == 2) {
                TipPanel.showMessage("1");
            }
        } else if (pageCounter == 22) {
            selected = TipPanel.pollDialog();
            if (selected == 0) {
                // Only the first id of the group is opened; an empty group array would throw here.
                CityCoordPage.openCity(-1, valneRen.data.ScriptPageCache.getIdsByGroup(cityId3)[0]);
            } else if (selected == 1) {
                return 0;
            }
        } else if (pageCounter == 23 && runCloseStep() == 0) {
            pageCounter = 0;
        }
        // -1 means stay in this panel; the page handlers that return directly pass their own
        // result through instead.
        return -1;
    }

    /**
     * The branch order here mirrors runStateMachine, so the drawn page always matches the page
     * that was updated.
     */
    static void drawCurrentStage() {
        if (TipPanel.dialogVisible) {
            TipPanel.drawDialog();
        } else if (pageCounter == 2) {
            ExpeditionPanel.drawMarch();
        } else if (pageCounter == 0) {
            drawCityPanel();
        } else if (pageCounter == 16) {
            ExpeditionPanel.drawCityActions();
        } else if (pageCounter == 3) {
            TipPanel.drawDialog();
        } else if (pageCounter == 5) {
            ClanCityPage.draw();
        } else if (pageCounter == 6) {
            TipPanel.drawDialog();
        } else if (pageCounter == 7) {
            StudyPanel.drawSelection();
        } else if (pageCounter == 8) {
            drawCurrentPanel();
        } else if (pageCounter == 9) {
            drawCityDetailPanel();
        } else if (pageCounter == 10) {
            drawStatusPanel();
        } else if (pageCounter == 11) {
            drawRequestPanel();
        } else if (pageCounter == 12) {
            renderState();
        } else if (pageCounter == 13) {
            drawInfoPanel();
        } else if (pageCounter == 14) {
            drawCurrentState();
        } else if (pageCounter == 17) {
            CountryPage.draw();
        } else if (pageCounter == 19) {
            ExpeditionPanel.drawCityActions();
        } else if (pageCounter == 20) {
            // The full-panel fill runs once after needsRedraw is set, then is skipped until it is
            // set again.
            if (needsRedraw) {
                needsRedraw = false;
                scriptAPI.Renderer.Graphics.fillArea(0, 50, 0, 0, GameDialogs.panelWidth, GameDialogs.panelHeight);
            }
            RoleManager.drawComPanel();
        } else if (pageCounter == 21) {
            // Page 21 draws the city panel under the popup, so the popup appears over the info
            // view.
            drawCityPanel();
            GameDialogs.drawPopup();
        } else if (pageCounter == 22) {
            TipPanel.drawDialog();
        } else if (pageCounter == 23) {
            drawCloseStep();
        }
    }

    public static void updateCityPanel2() {
        int ret;
        if (TipPanel.dialogVisible) {
            ret = TipPanel.pollDialog();
            if (ret == 0) {
                TipPanel.dialogVisible = false;
            }
        } else {
            // the player's own city is gone: tell once, then leave
            if (valneRen.data.CityData.hasCities() && valneRen.data.CityData.indexOfCity(selectedCityId) < 0) {
                if (isFinished) {
                    isFinished = false;
                } else {
                    currentPage = SCREEN_CLOSE;
                    TipPanel.showAlert(valneRen.data.TextTable.getText(187, "di_提示城池被攻", (String[][]) null), 1);
                    // Returning here skips the page dispatch for this frame, so the alert is shown
                    // before any page logic runs.
                    return;
                }
            }
            if (currentPage == SCREEN_CLOSE) {
                // Any answer index of zero or above from the alert leaves the screen; negative
                // means no answer yet.
                if (TipPanel.pollDialog() >= 0) {
                    valneRen.Clock.navigateBack();
                }
            } else if (currentPage == PAGE_HOME) {
                updateCityMenu();
            } else if (currentPage == SCREEN_ANNOUNCE) {
                ret = updateMenu();
                if (ret == 0) {
                    currentPage = PAGE_HOME;
                }
            } else if (currentPage == PAGE_LIST) {
                ret = StudyPanel.updateMain();
                if (ret == 0) {
                    setPage(PAGE_HOME);
                }
            } else if (currentPage == SCREEN_TOTEM) {
                ret = currentTabIndex();
                if (ret == 0) {
                    currentPage = PAGE_HOME;
                }
            } else if (currentPage == PAGE_DETAIL) {
                ret = currentMenuAction();
                if (ret == 0) {
                    currentPage = PAGE_HOME;
                }
            } else if (currentPage == PAGE_CONFIRM) {
                ret = updateCityPanel();
                if (ret == 0) {
                    currentPage = PAGE_HOME;
                }
            } else if (currentPage == SCREEN_RESET) {
                ret = StudyPanel.updateSelection();
                if (ret == 0) {
                    currentPage = PAGE_HOME;
                } else if (ret == 1) {
                    // A state of 1 means the city data must first be fetched over the network; 0
                    // means it is already present and the panel can open at once.
                    ret = valneRen.data.CityData.getCityDataState(StudyPanel.entryIds[StudyPanel.selectedIndex]);
                    if (ret == 1) {
                        TipPanel.showNetworkWait(valneRen.data.TextTable.getText(188, "di_联网城池数据", (String[][]) null));
                        requestCityInfo(0, StudyPanel.entryIds[StudyPanel.selectedIndex], null);
                        setHoverIndex(0);
                    } else if (ret == 0) {
                        open();
                        setSelectedCity(StudyPanel.entryIds[StudyPanel.selectedIndex]);
                    }
                }
            } else if (currentPage == 77 && TipPanel.pollDialog() == 0) {
                scriptAPI.Renderer.InputState.reset();
                valneRen.game.comUI.MenuGroup.clearAll();
                valneRen.game.comUI.CommandBuffer.clearAll();
                valneRen.Clock.navigateBack();
            }
        }
    }

    static void setMode(byte mode) {
        cityOwnerFlag = mode;
    }

    public static void showCityMenu(int menuIndex) {
        compMenuTab = -1;
        valneRen.game.comUI.TabControl.selectItem("citymenu", menuIndex);
    }

    static void drawRoleRow(int index, int x, int y, int w, int h) {
        boolean selected = cursorIndex == index && selectedSlot == 0;
        // roleIcons, roleNames, roleLevels and bonusAmounts are indexed together and must be the
        // same length as the row count.
        short iconId = TipPanel.getImageId(roleIcons[index], 0);
        int iconHeight = scriptAPI.Renderer.ImageDrawer.getHeight(iconId, 0);
        int iconWidth = scriptAPI.Renderer.ImageDrawer.getWidth(iconId, 0);
        scriptAPI.Renderer.ImageDrawer.draw(iconId, x, (h - iconHeight) / 2 + y, 0);
        int textX = x + 5;
        String statusText = roleNames[index] + "(" + valneRen.data.TextTable.getText(32, "res_将领等级", new String[][]{{"等级", roleLevels[index] + ""}}) + ")";
        int statusX = fixSizeUnit + (textX + iconWidth);
        // The two text lines are centred as a block in rowHeight: with rowHeight 40 and a line
        // height of 12, the first line starts 8 pixels down.
        int statusY = y + (rowHeight - lineHeight3 * 2) / 2;
        TipPanel.drawText(statusText, statusX, statusY, 0, selected ? 8321219 : GameDialogs.textColors[2]);
        String officeText = valneRen.data.TextTable.getText(224, "di_官职", (String[][]) null) + valneRen.data.GameData.getOfficeName((int) bonusAmounts[index]);
        int bonusX = fixSizeUnit + (textX + iconWidth);
        int bonusY = lineHeight3 + y;
        TipPanel.drawText(officeText, bonusX, (rowHeight - lineHeight3 * 2) / 2 + bonusY, 0, selected ? 3381657 : GameDialogs.textColors[2]);
    }

    public static void requestCityRoleList(int cityIndex, long cityId, String cityName) {
        scriptAPI.Renderer.DataReader.begin("reqCityRoleList");
        // The city is sent by name when one is given, with flag byte 1, otherwise by id with flag
        // 0; the server must read the same flag first.
        if (cityName != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqCityRoleList", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqCityRoleList", cityName);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqCityRoleList", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqCityRoleList", cityId);
        }
        // The index is narrowed to a byte, so values outside -128..127 wrap.
        scriptAPI.Renderer.DataReader.writeByte("reqCityRoleList", (byte) cityIndex);
        byte[] data = scriptAPI.Renderer.DataReader.toBytes("reqCityRoleList");
        // The buffer is released after copying its bytes, so data stays valid for the packet.
        scriptAPI.Renderer.DataReader.release("reqCityRoleList");
        valneRen.net.PacketBuffer.addPacket((short) 4877, data);
    }

    private static void loadSlotData(int slot, String key) {
        // Slot arrays are created lazily, two entries each, so slot must be 0 or 1; all nine
        // arrays are re-created together whenever either guard array is still null.
        if (choiceFlags == null || accessEntries == null) {
            choiceFlags = new byte[2];
            guardNames = new String[2];
            itemRefs = new short[2];
            levels = new byte[2];
            primaryRanks = new short[2];
            cityNames = new String[2][];
            accessEntries = new short[2][];
            cityLevels2 = new byte[2][];
            cityOfficeIds = new short[2][];
        }
        // The type byte decides what follows in the stream; reads must stay in this exact order or
        // every later field from this key is misaligned.
        choiceFlags[slot] = scriptAPI.Renderer.DataReader.readByte(key);
        if (slot == 0) {
            // Only slot 0 sets firstSlotType, so a later read of slot 1 never changes it.
            firstSlotType = choiceFlags[slot];
        }
        // type 1 carries a single entry, type 2 a counted list
        if (choiceFlags[slot] == 1) {
            guardNames[slot] = scriptAPI.Renderer.DataReader.readString(key);
            itemRefs[slot] = scriptAPI.Renderer.DataReader.readShort(key);
            levels[slot] = scriptAPI.Renderer.DataReader.readByte(key);
            primaryRanks[slot] = scriptAPI.Renderer.DataReader.readShort(key);
        } else if (choiceFlags[slot] == 2) {
            // The count is read as a signed short; a negative count makes the array allocations
            // below throw, and zero leaves the slot with empty arrays and no further reads.
            short count = scriptAPI.Renderer.DataReader.readShort(key);
            // listCount is shared by both slots, so after reading slot 1 it holds slot 1's count
            // even if slot 0 was longer.
            listCount = count;
            cityNames[slot] = new String[count];
            accessEntries[slot] = new short[count];
            cityLevels2[slot] = new byte[count];
            cityOfficeIds[slot] = new short[count];

            // Each entry is read as string, short, byte, short, matching the four arrays filled in
            // parallel at the same index.
            for (int i = 0; i < count; i++) {
                cityNames[slot][i] = scriptAPI.Renderer.DataReader.readString(key);
                accessEntries[slot][i] = scriptAPI.Renderer.DataReader.readShort(key);
                cityLevels2[slot][i] = scriptAPI.Renderer.DataReader.readByte(key);
                cityOfficeIds[slot][i] = scriptAPI.Renderer.DataReader.readShort(key);
            }

        }
    }

    static void requestCityAttDefAddInfo(long cityId, String cityName) {
        scriptAPI.Renderer.DataReader.begin("reqCityAttDefAddInfo");
        if (cityName != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqCityAttDefAddInfo", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqCityAttDefAddInfo", cityName);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqCityAttDefAddInfo", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqCityAttDefAddInfo", cityId);
        }
        byte[] data = scriptAPI.Renderer.DataReader.toBytes("reqCityAttDefAddInfo");
        scriptAPI.Renderer.DataReader.release("reqCityAttDefAddInfo");
        valneRen.net.PacketBuffer.addPacket((short) 4869, data);
    }

    static void requestCityGarrisonList(long cityId, String cityName, int param2) {
        scriptAPI.Renderer.DataReader.begin("reqCityGarrisonList");
        if (cityName != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqCityGarrisonList", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqCityGarrisonList", cityName);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqCityGarrisonList", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqCityGarrisonList", cityId);
        }
        scriptAPI.Renderer.DataReader.writeByte("reqCityGarrisonList", (byte) param2);
        byte[] data = scriptAPI.Renderer.DataReader.toBytes("reqCityGarrisonList");
        scriptAPI.Renderer.DataReader.release("reqCityGarrisonList");
        valneRen.net.PacketBuffer.addPacket((short) 4866, data);
    }

    public static void requestCityForceRecall(long cityId, String cityName, long param2) {
        scriptAPI.Renderer.DataReader.begin("reqCityForceRecall");
        if (cityName != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqCityForceRecall", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqCityForceRecall", cityName);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqCityForceRecall", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqCityForceRecall", cityId);
        }
        scriptAPI.Renderer.DataReader.writeLong("reqCityForceRecall", param2);
        byte[] data = scriptAPI.Renderer.DataReader.toBytes("reqCityForceRecall");
        scriptAPI.Renderer.DataReader.release("reqCityForceRecall");
        valneRen.net.PacketBuffer.addPacket((short) 4884, data);
    }

    static void requestCityOwnerCampaignInfo(long cityId, String cityName, long ownerId, String cityOwner) {
        scriptAPI.Renderer.DataReader.begin("reqCityOwnerRoleCampaignInfo");
        if (cityName != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqCityOwnerRoleCampaignInfo", cityName);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqCityOwnerRoleCampaignInfo", cityId);
        }

        // The owner follows the same scheme as the city: name with flag 1, or the numeric ownerId
        // with flag 0.
        if (cityOwner != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqCityOwnerRoleCampaignInfo", cityOwner);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqCityOwnerRoleCampaignInfo", ownerId);
        }
        byte[] data = scriptAPI.Renderer.DataReader.toBytes("reqCityOwnerRoleCampaignInfo");
        scriptAPI.Renderer.DataReader.release("reqCityOwnerRoleCampaignInfo");
        valneRen.net.PacketBuffer.addPacket((short) 4930, data);
    }

    /**
     * The same record is pushed to every holder in this order, so each view sees the update in the
     * same frame.
     */
    public static void updateCityRecord(long cityId, short state, long stateTime) {
        setLastRole(state, stateTime);
        setIdentity(state, stateTime);
        setTrackedState(cityId, state, stateTime);
        ClanCityPage.updateRoleStatus(cityId, state, stateTime);
        CityCoordPage.setEntryData(cityId, state, stateTime);
    }

    static void showAnnouncement(String message) {
        // Announcement sizes come from the popup bounds with a 5-pixel margin on each side; the
        // text area is 30 narrower to leave room on the right.
        announceWidth = GameDialogs.popupBounds[2] - 10;
        announceHeight = GameDialogs.popupBounds[5] - 10;
        openAnnounce(0);
        valneRen.game.comUI.InfoPanelCache.removePanel("announce");
        valneRen.game.comUI.InfoPanelCache.addPanelData("announce", new short[]{(short) (GameDialogs.popupBounds[0] + 5), (short) (GameDialogs.popupBounds[4] + 5), (short) (GameDialogs.popupBounds[2] - 30), (short) announceHeight});
        announceText = message;
        int ww = GameDialogs.popupBounds[2] - 30;
        // The scroll range uses the measured height of the wrapped text, so a long message can
        // scroll within the fixed panel height.
        int h = TipPanel.measureTextHeight(announceText, ww);
        valneRen.game.comUI.InfoPanelCache.setRange("announce", GameDialogs.popupBounds[2] - 30, h);
        scriptAPI.Renderer.InputState.clearText("announce");
        // Fade and timer start from zero on every new announcement.
        announceAlpha = 0;
        announceTimer = 0;
    }

    public static void setIdentity(short state, long time) {
        cityIcon = state;
        cityTime = time;
    }

    static boolean containsCityKey(long id) {
        boolean found = false;
        long[] ids = valneRen.data.ScriptPageCache.getActiveIds();
        // Stops at the first active id whose mapped value equals the key; an empty id list gives
        // false.
        for (int i = 0; i < ids.length; i++) {
            if (valneRen.data.ScriptPageCache.findIndexInB(valneRen.data.ScriptPageCache.indexOfId(ids[i])) == id) {
                found = true;
                break;
            }
        }
        return found;
    }

    static int processJoinListInput() {
        int resultFlag = 0;
        selectedSlot = ItemList.getFocusIndex("JoinBallteList");
        dropSlot = selectedSlot;
        if (InputState.isTouchedIn(1, joinListBounds[0], joinListBounds[1], joinListBounds[2], joinListBounds[3])) {
            joinListMode = 1;
            TipPanel.startPress(joinListBounds[0], joinListBounds[1],
                    joinListBounds[2], joinListBounds[3]);
        } else if (InputState.isKeyPressed(262144)) {
            joinListMode = 1;
            TipPanel.markTime();
        }

        int stateFlag;
        if (joinListMode != STATE_NONE) {
            if (InputState.isKeyPressed(1)) {
                if (joinListMode == 1) {
                    joinListMode = STATE_NONE;
                }
                InputState.clearKeys();
                stateFlag = 0;
            } else if (InputState.isKeyPressed(65536)) {
                TipPanel.markTime();
                InputState.clearKeys();
                stateFlag = 1;
            } else if (InputState.isKeyPressed(2)) {
                if (joinListMode == 1) {
                    joinListMode = STATE_NONE;
                }
                stateFlag = 0;
                InputState.clearKeys();
            } else {
                stateFlag = 0;
            }
        } else {
            stateFlag = 0;
        }

        // values >= 10000 mark a confirmed row
        selectedRow = ItemList.handleInput("JoinBallteList", 3);
        if (ItemList.getItemCount("JoinBallteList") != 0) {
            if (selectedRow >= 10000) {
                selectedRow -= 10000;
                joinListMode = STATE_NONE;
                stateFlag = 1;
            } else if (selectedRow == ItemList.getItemCount("JoinBallteList")) {
                selectedRow = ItemList.getItemCount("JoinBallteList") - 1;
                if (selectedRow == ItemList.getItemCount("JoinBallteList") - 1) {
                    joinListMode = 1;
                }
            } else if (selectedRow == -1) {
                selectedRow = 1;
                joinListMode = 1;
            } else if (selectedRow <= -100) {
                selectedRow = -selectedRow - 100;
                joinListMode = STATE_NONE;
            }
        } else if (selectedRow == 0) {
            joinListMode = STATE_NONE;
        }

        if (stateFlag != 0) {
            if (joinListMode == STATE_NONE) {
                return resultFlag;
            }
            if (joinListMode == 1) {
                return 1;
            }
        }
        return -1;
    }

    static void drawJoinList() {
        TipPanel.drawSlot(joinListBounds[0], joinListBounds[1], 40,
                joinListBounds[2], 2547, joinListMode == 1);
        if (ItemList.getItemCount("JoinBallteList") == 0) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5 + GameDialogs.lineHeight,
                    GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight);
            TipPanel.drawOutlinedText(TextTable.getText(5, "", null),
                    GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + GameDialogs.lineHeight + 10,
                    13421772, 0, 0);
        } else {
            short[] metrics = ItemList.getMetrics("JoinBallteList");
            short left = metrics[0];
            short top = metrics[1];
            short inset = metrics[2];
            short height = metrics[3];
            TipPanel.drawLabelText(TextTable.getText(272, "", null) + ItemList.getItemCount("JoinBallteList"),
                    GameDialogs.panelRect[0], GameDialogs.bottomY + (TipPanel.iconHeight(40) - Graphics.getFontHeight()) / 2,
                    0, 3407667);
            int clipWidth = inset + (ItemList.drawScrollBar("JoinBallteList", left + inset, top + 5, height - 10) ? 0 : 20);
            int[] savedClip = Graphics.getClip();
            Graphics.setClip(left, top, clipWidth, height);
            int scrollBase = top - metrics[4];
            for (int i = 0; i < ItemList.getItemCount("JoinBallteList"); i++) {
                int itemY = ItemList.getItemY("JoinBallteList", i);
                if (itemY - metrics[4] < metrics[3]
                        && itemY - metrics[4] + metrics[5] / ItemList.getItemCount("JoinBallteList") - 3 > 0) {
                    TipPanel.drawFramed(5, left, scrollBase + itemY, clipWidth, rowHeight);
                    if (selectedRow == i && joinListMode == STATE_NONE) {
                        TipPanel.drawFramed(3, left - 2, scrollBase - 2 + itemY,
                                clipWidth + 4, rowHeight + 4);
                    }
                    drawCampaignSlot(i, left + 5, itemY + scrollBase, clipWidth - 10, rowHeight);
                }
            }
            Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    static void initAccessList() {
        accessEntries = null;
        accessListFilled = false;
        int btnW = TipPanel.iconWidth(40);
        TipPanel.iconWidth(41);
        int btnH = TipPanel.iconHeight(40);
        accessListBounds = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnW,
                GameDialogs.bottomY, btnW, btnH};
        selectedRow = STATE_NONE;
        accessListState = STATE_NONE;
        ItemList.remove("AccessSupportList");
        rowHeight = Graphics.getFontHeight() * 3;
        if (rowHeight < 60) {
            rowHeight = 60;
        }
        ItemList.create("AccessSupportList", new short[]{
            (short) (GameDialogs.panelRect[0] + 5),
            (short) (GameDialogs.panelRect[4] + 5),
            (short) (GameDialogs.panelRect[2] - 30),
            (short) (GameDialogs.panelRect[5] - 10)
        });
    }

    static void fillAccessList() {
        for (int i = 0; i < accessEntries[0].length; i++) {
            ItemList.addItem("AccessSupportList", rowHeight);
        }
        ItemList.setFocusIndex("AccessSupportList", 0);
    }

    static int handleAccessListInput() {
        int resultFlag = 1;
        if (GameDialogs.handleNav() != 0) {
            if (accessEntries != null && accessEntries[0] != null && !accessListFilled) {
                fillAccessList();
                accessListFilled = true;
            }
            selectedSlot = ItemList.getFocusIndex("AccessSupportList");
            int touchState = TipPanel.checkState();
            int stateFlag;
            if (touchState == STATE_NONE) {
                if (InputState.isTouchedIn(1, accessListBounds[0], accessListBounds[1], accessListBounds[2], accessListBounds[3])) {
                    accessListState = 1;
                    TipPanel.startPress(accessListBounds[0], accessListBounds[1],
                            accessListBounds[2], accessListBounds[3]);
                } else if (InputState.isKeyPressed(262144)) {
                    accessListState = 1;
                    TipPanel.markTime();
                }

                if (accessListState != STATE_NONE) {
                    if (InputState.isKeyPressed(1)) {
                        if (accessListState == 1) {
                            accessListState = STATE_NONE;
                        }
                        InputState.clearKeys();
                        stateFlag = STATE_NONE;
                    } else if (InputState.isKeyPressed(65536)) {
                        InputState.clearKeys();
                        stateFlag = 1;
                    } else if (InputState.isKeyPressed(2)) {
                        if (accessListState == 1) {
                            accessListState = STATE_NONE;
                        }
                        stateFlag = STATE_NONE;
                        InputState.clearKeys();
                    } else {
                        stateFlag = STATE_NONE;
                    }
                } else {
                    stateFlag = STATE_NONE;
                }

                selectedRow = ItemList.handleInput("AccessSupportList", 3);
                if (ItemList.getItemCount("AccessSupportList") != 0) {
                    if (selectedRow >= 10000) {
                        selectedRow -= 10000;
                        accessListState = STATE_NONE;
                        stateFlag = 1;
                    } else if (selectedRow == ItemList.getItemCount("AccessSupportList")) {
                        selectedRow = ItemList.getItemCount("AccessSupportList") - 1;
                        if (selectedRow == ItemList.getItemCount("AccessSupportList") - 1) {
                            accessListState = STATE_NONE;
                        }
                    } else if (selectedRow == -1) {
                        selectedRow = 1;
                        accessListState = 1;
                    } else if (selectedRow <= -100) {
                        selectedRow = -selectedRow - 100;
                        accessListState = STATE_NONE;
                    }
                }
            } else {
                stateFlag = STATE_NONE;
            }

            if (!accessListFilled) {
                TipPanel.enableGlass();
            }
            if (stateFlag != 0 || touchState == 2) {
                if (accessListState == 1) {
                    return STATE_NONE;
                }
                if (accessListState == STATE_NONE) {
                    return resultFlag;
                }
            }
            resultFlag = -1;
        }
        return resultFlag;
    }

    static void drawAccessList() {
        GameDialogs.showStateMenu((short) 304);
        TipPanel.drawSlot(accessListBounds[0], accessListBounds[1], 40,
                accessListBounds[2], 2547, accessListState == 1);
        if (ItemList.getItemCount("AccessSupportList") == 0) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
                    GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
            TipPanel.drawOutlinedText(!accessListFilled
                    ? TextTable.getText(53, "", null)
                    : TextTable.getText(276, "", null),
                    GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10,
                    13421772, 0, 0);
        } else {
            short[] metrics = ItemList.getMetrics("AccessSupportList");
            short left = metrics[0];
            short top = metrics[1];
            short inset = metrics[2];
            short height = metrics[3];
            int clipWidth = inset + (ItemList.drawScrollBar("AccessSupportList", left + inset, top + 5, height - 10) ? 0 : 20);
            int[] savedClip = Graphics.getClip();
            Graphics.setClip(left, top, clipWidth, height);
            for (int i = 0; i < ItemList.getItemCount("AccessSupportList"); i++) {
                int itemY = ItemList.getItemY("AccessSupportList", i);
                if (itemY - metrics[4] < metrics[3]
                        && itemY - metrics[4] + metrics[5] / ItemList.getItemCount("AccessSupportList") - 3 > 0) {
                    TipPanel.drawFramed(5, left, top + itemY, clipWidth, rowHeight);
                    if (selectedRow == i && accessListState == STATE_NONE) {
                        TipPanel.drawFramed(3, left - 2, top - 3 + itemY,
                                clipWidth + 4, rowHeight + 6);
                    }
                    drawOfficeSlot(i, left + 5, itemY + top, clipWidth - 10, rowHeight);
                }
            }
            Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    static void initBattleLabel() {
        labelBounds = new short[4];
        labelBounds[0] = GameDialogs.panelRect[0];
        labelBounds[1] = GameDialogs.panelRect[4];
        labelBounds[2] = GameDialogs.panelRect[2];
        labelBounds[3] = GameDialogs.panelRect[5];
        battleLabelBounds = new short[]{
            (short) (labelBounds[0] + 5), (short) (labelBounds[1] + GameDialogs.lineHeight + 5),
            (short) (labelBounds[2] - 10), (short) (labelBounds[3] - GameDialogs.lineHeight - 10)
        };
        TabControl.remove("battle_lablname");
        TabControl.create("battle_lablname", labelBounds);
        for (int i = 0; i < emptyRows.length; i++) {
            TabControl.addTab("battle_lablname", emptyRows[i], null, false, (byte) 44);
        }
        battleSubState = STATE_NONE;
        battleMode = -1;
    }

    static int updateBattleLabel() {
        if (GameDialogs.handleNav() == 0) {
            pageCounter = STATE_NONE;
        } else {
            int touchState = TipPanel.checkState();
            int pressed;
            if (touchState == 0) {
                TabControl.handleInput("battle_lablname", 3);
                int selected = TabControl.getSelectedIndex("battle_lablname");
                if (InputState.isKeyPressed(65536)) {
                    pressed = 1;
                    InputState.clearKeys();
                } else {
                    pressed = STATE_NONE;
                }
                if (selected == battleMode) {
                    int result = battleMode == STATE_NONE ? handleBattleOptionInput()
                            : (battleMode == 1 ? handleBattleInfoInput() : -1);
                    if (result == STATE_NONE) {
                        battleSubState = STATE_NONE;
                    }
                } else {
                    battleMode = selected;
                    if (battleMode == STATE_NONE) {
                        initBattleOptions();
                    } else if (battleMode == 1) {
                        initBattleInfoList();
                    }
                }
            } else {
                pressed = STATE_NONE;
            }
            if ((touchState == 2 || pressed != 0) && battleSubState == STATE_NONE) {
                if (battleMode == STATE_NONE) {
                    runBattleOption();
                } else if (battleMode == 1) {
                    runBattleInfoAction();
                }
            }
            if (getRemainingTime() == 0L && !busy2) {
                sendCampaignRoleList(cityId3, cityName2);
                sendCampaignInfo(cityId3, cityName2);
                busy2 = true;
            }
            if (busy2) {
                TipPanel.enableGlass();
            }
        }
        return -1;
    }

    static void runBattleOption() {
        if (optionSelected == 1) {
            inputResult = 64;
            ExpeditionPanel.enterExpedition(null, 13, cityId3, cityName2);
        } else if (optionSelected == 2) {
            TipPanel.showWithMode(TextTable.getText(284, "", null), 1);
        } else if (optionSelected == STATE_NONE) {
            pageCounter = STATE_NONE;
            layoutCityInfo();
        }
    }

    static void runBattleInfoAction() {
        if (battleFlag == STATE_NONE) {
            ArmyMenuScreen.confirmAction(eventStarts[selectedSlot], 2);
        } else if (battleFlag == 1) {
            InputState.clearKeys();
            MenuGroup.clearAll();
            CommandBuffer.clearAll();
            Clock.navigateBack();
        }
    }

    static void drawBattleLabel() {
        TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 894, false);
        GameDialogs.drawSelection();
        TabControl.draw("battle_lablname");
        if (battleMode == STATE_NONE) {
            drawBattleOptions();
        } else if (battleMode == 1) {
            drawBattleInfoList();
        }
    }

    static void initBattleOptions() {
        int btnW = TipPanel.iconWidth(40);
        int btnWide = TipPanel.iconWidth(41);
        int btnH = TipPanel.iconHeight(40);
        buttonRectMain = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnW, GameDialogs.bottomY, btnW, btnH};
        itemSlots = new int[]{GameDialogs.panelRect[0], GameDialogs.bottomY, btnWide, btnH};
        optionBoundsC = new int[]{GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnW) / 2, GameDialogs.bottomY, btnW, btnH};
        optionSelected = STATE_NONE;
    }

    static int handleBattleOptionInput() {
        int resultFlag = 0;
        int stateFlag;
        if (InputState.isTouchedIn(1, buttonRectMain[0], buttonRectMain[1], buttonRectMain[2], buttonRectMain[3])) {
            optionSelected = STATE_NONE;
            TipPanel.startPress(buttonRectMain[0], buttonRectMain[1], buttonRectMain[2], buttonRectMain[3]);
            stateFlag = 0;
        } else if (InputState.isKeyPressed(262144)) {
            optionSelected = STATE_NONE;
            TipPanel.markTime();
            stateFlag = 0;
        } else if (InputState.isTouchedIn(1, itemSlots[0], itemSlots[1], itemSlots[2], itemSlots[3])) {
            optionSelected = 1;
            TipPanel.startPress(itemSlots[0], itemSlots[1], itemSlots[2], itemSlots[3]);
            stateFlag = 0;
        } else if (InputState.isKeyPressed(131072)) {
            optionSelected = 1;
            TipPanel.markTime();
            stateFlag = 0;
        } else if (InputState.isTouchedIn(1, optionBoundsC[0], optionBoundsC[1], optionBoundsC[2], optionBoundsC[3])) {
            optionSelected = stateTwo;
            TipPanel.startPress(optionBoundsC[0], optionBoundsC[1], optionBoundsC[2], optionBoundsC[3]);
            stateFlag = 0;
        } else if (InputState.isKeyPressed(65536)) {
            InputState.clearKeys();
            stateFlag = 1;
        } else if (InputState.isKeyPressed(2)) {
            if (optionSelected != STATE_NONE) {
                if (optionSelected == 1) {
                    optionSelected = stateTwo;
                } else if (optionSelected == stateTwo) {
                    optionSelected = STATE_NONE;
                }
            }
            InputState.clearKeys();
            stateFlag = 0;
        } else if (InputState.isKeyPressed(1)) {
            if (optionSelected == STATE_NONE) {
                optionSelected = stateTwo;
            } else if (optionSelected == 1) {
                // no change
            } else if (optionSelected == stateTwo) {
                optionSelected = 1;
            }
            stateFlag = 0;
            InputState.clearKeys();
        } else {
            stateFlag = 0;
        }

        if (stateFlag != 0) {
            if (optionSelected == STATE_NONE) {
                return resultFlag;
            }
            if (optionSelected == 1) {
                return 1;
            }
            if (optionSelected == stateTwo) {
                return stateTwo;
            }
        }
        return -1;
    }

    static void drawBattleOptions() {
        String text;
        if (expireTime <= 0L) {
            hasNoWait = true;
        } else {
            hasNoWait = false;
        }
        if (hasNoWait) {
            text = TextTable.getText(53, "", null);
        } else {
            text = TextTable.getText(285, "", null) + TipPanel.formatDuration(getRemainingTime() / 1000L) + TextTable.getText(286, "", null);
        }
        TipPanel.drawFramed(5, battleLabelBounds[0], battleLabelBounds[1],
                battleLabelBounds[2], battleLabelBounds[3]);
        TipPanel.drawTextWithShadow(text, battleLabelBounds[0] + 5, battleLabelBounds[1] + 5,
                battleLabelBounds[0] + 5, battleLabelBounds[1] + 5,
                battleLabelBounds[2] - 10, battleLabelBounds[3] - 10,
                GameDialogs.colors[STATE_NONE], STATE_NONE);
        TipPanel.drawSlot(buttonRectMain[0], buttonRectMain[1], 40,
                buttonRectMain[2], 2547, optionSelected == STATE_NONE);
        TipPanel.drawSlot(itemSlots[0], itemSlots[1], 41,
                itemSlots[2], 2675, optionSelected == 1);
        TipPanel.drawSlot(optionBoundsC[0], optionBoundsC[1], 40,
                optionBoundsC[2], 3255, optionSelected == stateTwo);
    }

    static void initBattleInfoList() {
        int btnW = TipPanel.iconWidth(40);
        int btnH = TipPanel.iconHeight(40);
        joinListBounds = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnW,
                GameDialogs.bottomY, btnW, btnH};
        resetReportList();
        selectedRow = STATE_NONE;
        battleFlag = STATE_NONE;
        int menuCount = compMenuIndex;
        ItemList.remove("battleinfolist");
        rowHeight = Graphics.getFontHeight() * 3;
        rowHeightBig = Graphics.getFontHeight() * 6;
        if (rowHeight < 60) {
            rowHeight = 60;
        }
        int result = ItemList.create("battleinfolist", new short[]{
            (short) (battleLabelBounds[0] + 5),
            (short) (battleLabelBounds[1] + 5),
            (short) (battleLabelBounds[2] - 30),
            (short) (battleLabelBounds[3] - 10)
        });
        if (result == 0) {
            for (int i = 0; i < menuCount; i++) {
                if (!battleEnded[i]) {
                    ItemList.addItem("battleinfolist", rowHeightBig);
                } else {
                    ItemList.addItem("battleinfolist", rowHeight);
                }
            }
        }
        ItemList.setFocusIndex("battleinfolist", STATE_NONE);
    }

    static int handleBattleInfoInput() {
        int resultFlag = -1;
        selectedSlot = ItemList.getFocusIndex("battleinfolist");
        if (InputState.isTouchedIn(1, joinListBounds[0], joinListBounds[1], joinListBounds[2], joinListBounds[3])) {
            battleFlag = 1;
            TipPanel.startPress(joinListBounds[0], joinListBounds[1],
                    joinListBounds[2], joinListBounds[3]);
        } else if (InputState.isKeyPressed(262144)) {
            battleFlag = 1;
            TipPanel.markTime();
        }

        if (battleFlag != STATE_NONE) {
            if (InputState.isKeyPressed(1)) {
                if (battleFlag == 1) {
                    battleFlag = STATE_NONE;
                }
                InputState.clearKeys();
            } else if (InputState.isKeyPressed(65536)) {
                InputState.clearKeys();
            } else if (InputState.isKeyPressed(2)) {
                if (battleFlag == 1) {
                    battleFlag = STATE_NONE;
                }
                InputState.clearKeys();
            }
        }

        selectedRow = ItemList.handleInput("battleinfolist", 3);
        if (ItemList.getItemCount("battleinfolist") != 0) {
            if (selectedRow >= 10000) {
                selectedRow -= 10000;
                battleFlag = STATE_NONE;
            } else if (selectedRow == ItemList.getItemCount("battleinfolist")) {
                selectedRow = ItemList.getItemCount("battleinfolist") - 1;
                if (selectedRow == ItemList.getItemCount("battleinfolist") - 1) {
                    battleFlag = 1;
                }
            } else if (selectedRow == -1) {
                selectedRow = 1;
                battleFlag = 1;
            } else if (selectedRow <= -100) {
                selectedRow = -selectedRow - 100;
                battleFlag = STATE_NONE;
            }
        }
        return resultFlag;
    }

    static void drawBattleInfoList() {
        TipPanel.drawSlot(joinListBounds[0], joinListBounds[1], 40,
                joinListBounds[2], 2547, battleFlag == 1);
        if (ItemList.getItemCount("battleinfolist") == 0) {
            TipPanel.drawFramed(5, battleLabelBounds[0], battleLabelBounds[1],
                    battleLabelBounds[2], battleLabelBounds[3]);
            TipPanel.drawOutlinedText(TextTable.getText(5, "", null),
                    battleLabelBounds[0] + 5, battleLabelBounds[1] + 5,
                    13421772, 0, 0);
        } else {
            short[] metrics = ItemList.getMetrics("battleinfolist");
            short left = metrics[0];
            short inset = metrics[2];
            int rowH = rowHeight;
            int clipWidth = inset + (ItemList.drawScrollBar("battleinfolist", left + inset,
                    metrics[1] + 5, metrics[3] - 10) ? STATE_NONE : 20);
            int scrollBase = metrics[1] - metrics[4];
            int[] savedClip = Graphics.getClip();
            Graphics.setClip(left, metrics[1], clipWidth, metrics[3]);
            for (int i = 0; i < ItemList.getItemCount("battleinfolist"); i++) {
                int itemY = ItemList.getItemY("battleinfolist", i);
                if (itemY - metrics[4] < metrics[3]
                        && itemY - metrics[4] + metrics[5] / ItemList.getItemCount("battleinfolist") - 3 > 0) {
                    if (!battleEnded[i]) {
                        TipPanel.drawFramed(5, left, scrollBase + itemY, clipWidth, rowHeightBig);
                        if (selectedRow == i && battleFlag == STATE_NONE) {
                            TipPanel.drawFramed(3, left - 3, scrollBase - 3 + itemY,
                                    clipWidth + 6, rowHeightBig + 6);
                        }
                        drawAttackDetail(i, left + 5, itemY + scrollBase, clipWidth - 10, rowHeightBig);
                    } else {
                        TipPanel.drawFramed(5, left, scrollBase + itemY, clipWidth, rowH);
                        if (selectedRow == i && battleFlag == STATE_NONE) {
                            TipPanel.drawFramed(3, left - 2, scrollBase - 3 + itemY,
                                    clipWidth + 4, rowH + 6);
                        }
                        drawAttackDetail(i, left + 5, itemY + scrollBase, clipWidth - 10, rowH);
                    }
                }
            }
            Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    static void drawProPopup() {
        popupGap = 960 / screenHeight;
        int height = (TipPanel.iconHeight(7) + popupGap + 5) * 5;
        int width = fixSizeUnit * 2 + 50 + 10;
        CommandBuffer.addCommandEx(popupTexts[STATE_NONE], 7,
                popupRects[STATE_NONE][STATE_NONE], popupRects[STATE_NONE][1], "", fixSizeUnit * 2 + 50);
        CommandBuffer.addCommandEx(popupTexts[1], 7,
                popupRects[1][STATE_NONE], popupRects[1][1], "", fixSizeUnit * 2 + 50);
        MenuGroup.removeGroup(popupId, false);
        if (MenuGroup.addMenu(popupId, (screenWidth - width) / 2,
                (screenHeight - height) / 2, width, height) == 0) {
            MenuGroup.addItem(popupId, popupTexts[STATE_NONE]);
            MenuGroup.addItem(popupId, popupTexts[1]);
        }
        MenuGroup.resetSelection(popupId);
    }

    static int handleProPopupInput() {
        String choice = readFieldValue(popupId);
        if (choice.equals(popupTexts[STATE_NONE])) {
            ArmyMenuScreen.confirmAction(eventStarts[selectedSlot], STATE_NONE);
        }
        if (choice.equals(popupTexts[1])) {}
        return -1;
    }

// State machine for the city owner election panels, plus the drawing and list layout those panels use.

    static void showProPopup() {
        // The frame is 5 pixels larger than the menu on every side, so the popup menu sits inside
        // the frame.
        TipPanel.drawFramed( 4, MenuGroup.getBounds(popupId)[0] - 5,
                MenuGroup.getBounds(popupId)[1] - 5,
                MenuGroup.getBounds(popupId)[2] + 10,
                MenuGroup.getBounds(popupId)[3] + 10);
        MenuGroup.drawMenuSimple(popupId, true);
    }

    static byte getMode() {
        return mode;
    }

    public static int updateState() {

        int n;

        // Each value of inputResult is one panel. A branch handles that panel's input and may
        // switch inputResult to the next panel, which renderState draws on the following frame.
        if (inputResult == 0) {

            switch (handleTabsInput()) {
                case 0:
                    sendCampaignRoleList(cityId3, cityName2);
                    break;
                case 1:
                    sendCampaignRoleList(cityId3, cityName2);
                    break;
                case 2:
                    returnState = menuReturnState;
                    inputResult = 2;
                    initCompMenu();
                    break;
                case 4:
                    pageCounter = 0;
                    break;
                case 5:
                    forceState = true;
                    inputResult = 67;
                    openPanel(electionHelpText);
                    break;
            }

        }
        else if (inputResult == 6) {

            switch (pollTouchInput()) {
                case 0:
                    setPendingIdx(2);
                    // cityTab becomes 0 only when the player's name starts with the target name
                    // and ends with '>'. In every other case it becomes 1. cityTab then picks
                    // which row of cityNames later lookups use.
                    if (Role.getName().startsWith(guardNames[0])) {
                        if (Role.getName().endsWith(">")) {
                            cityTab = 0;
                        } else {
                            cityTab = 1;
                        }
                    } else {
                        cityTab = 1;
                    }
                    setSubState(0);
                    requestCityOwnerCampaignInfo(0L, cityName2, 0L, guardNames[0]);
                    break;
                case 1:
                    inputResult = 8;
                    initAttack(compMenuIndex2);
                    break;
                case 4:
                    inputResult = 0;
                    break;
                case 2:
                    setPendingIdx(0);
                    TipPanel.showNotice(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    if (Role.getName().startsWith(roleNames[selectedSlot])) {
                        if (Role.getName().endsWith(">")) {
                            cityTab = 0;
                        } else {
                            cityTab = 1;
                        }
                    } else {
                        cityTab = 1;
                    }
                    setSubState(0);
                    requestCityOwnerCampaignInfo(0L, cityName2, 0L, roleNames[selectedSlot]);
                    break;
            }

        }
        else if (inputResult == 4) {

            switch (updateReportList()) {
                case 0:
                    inputResult = 0;
                    break;
                case 1:
                    busy = true;
                    resultCode = 0;
                    setPendingIdx(0);
                    if (Role.getName().startsWith(roleNames[selectedSlot])) {
                        if (Role.getName().endsWith(">")) {
                            cityTab = 0;
                        } else {
                            cityTab = 1;
                        }
                    } else {
                        cityTab = 1;
                    }
                    setSubState(0);
                    requestCityOwnerCampaignInfo(0L, cityName2, 0L, roleNames[selectedSlot]);
                    break;
                case 2:
                    TipPanel.showNotice(TextRes.get(290, "di_\u8054\u7f51\u62a5\u540d\u4e2d", (String[][]) null));
                    sendCityOwnerCampaign(cityId3, cityName2, 0L, null, 0);
                    break;
            }

        }
        else if (inputResult == 2) {

            handleCompMenuInput();

        }

        else if (inputResult == 12) {

            handleLabelInput();

        } else if (inputResult == 14) {

            n = handleAccessListInput();
            if (n == 0) {
                inputResult = 12;
            } else if (n == 1) {
                // Looking up one's own role is refused with message 291, so no info request is
                // sent for the player.
                if (cityNames[0][selectedSlot].equals(Role.getName())) {
                    TipPanel.showMessage(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                } else {
                    setItemListState(0);
                    ClanCityPage.setMode(0);
                    ClanCityPage.sendRoleInfoRequest(-1L, cityNames[0][selectedSlot]);
                    TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    inputResult = 65;
                }
            }

        }

        else if (inputResult == 18) {

            n = getMenuChoice();
            if (n == 4) {
                inputResult = 12;
                initLabelPanel();
            }
            else if (n == 2) {
                if (cityNames[activeCity == 0 ? cityTab : 1][detailListSize].equals(Role.getName())) {
                    TipPanel.showMessage(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                } else {
                    setItemListState(1);
                    ClanCityPage.setMode(0);
                    ClanCityPage.sendRoleInfoRequest(-1L, cityNames[activeCity == 0 ? cityTab : 1][detailListSize]);
                    TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    inputResult = 65;
                }

            }
            else if (n == 1) {
                initSupportPanel();
                inputResult = 68;
                setPanelMode((byte) 18);
            } else if (n == 0) {
                if (campaignNames[selectedSlot].equals(Role.getName())) {
                    TipPanel.showMessage(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                } else {
                    setItemListState(1);
                    ClanCityPage.setMode(0);
                    ClanCityPage.sendRoleInfoRequest(-1L, campaignNames[selectedSlot]);
                    TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    inputResult = 65;
                }
            }
        } else if (inputResult == 64) {

            n = ExpeditionPanel.updateMode();
            if (n == 0 || n == -100) {
                return 0;
            }

        } else if (inputResult == 65) {

            // State 65 waits for the role info reply. Dialog mode 0 hands control back to the
            // caller, and -1 clears the dialog and keeps waiting.
            switch (ClanCityPage.getDialogMode()) {
                case 0:
                    return 0;
                case -1:
                    ClanCityPage.clearDialogMode();
                    break;
                case 1:
                    switch (ClanCityPage.updateNetworkState()) {
                        case 0:
                            // After the reply, itemListState (set before the request) chooses the
                            // panel to return to: 0 goes to 14, 1 to 18, 2 to 52, 3 to 68, 4 to 2.
                            // Any other value leaves with 0.
                            if (itemListState == 0) {
                                inputResult = 14;
                            } else if (itemListState == 1) {
                                inputResult = 18;
                            } else if (itemListState == 2) {
                                inputResult = 52;
                            } else if (itemListState == 3) {
                                inputResult = 68;
                            } else if (itemListState == 4) {
                                inputResult = 2;
                            } else {
                                return 0;
                            }
                            break;
                    } // end switch
                    break;
            } // end switch

        } // end of 65

        else if (inputResult == 22) {

            updateBattleLabel();

        }

        else if (inputResult == 52) {

            n = getMenuChoice();

            if (n == 0) {
                // The default target is roleNames at selectedSlot. activeTab 2 uses the guard, 0
                // uses the row recorded at the last poll, and 1 uses the campaign list.
                String targetName = roleNames[selectedSlot];
                if (activeTab == 2) {
                    targetName = guardNames[0];
                } else if (activeTab == 0) {
                    targetName = roleNames[lastListSize];
                } else if (activeTab == 1) {
                    targetName = campaignNames[selectedSlot];
                }

                if (targetName.equals(Role.getName())) {
                    TipPanel.showMessage(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                } else {
                    setItemListState(2);
                    ClanCityPage.setMode(0);
                    ClanCityPage.sendRoleInfoRequest(-1L, targetName);
                    TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    inputResult = 65;
                }

            } else if (n == 1) {
                inputResult = 68;
                initSupportPanel();
                setPanelMode((byte) 52);
            } else if (n == 2) {
                {
                    int roleIndex = activeCity == 0 ? cityTab : 1;
                    if (cityNames[roleIndex][detailListSize].equals(Role.getName())) {
                        TipPanel.showMessage(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                    } else {
                        setItemListState(2);
                        ClanCityPage.setMode(0);
                        ClanCityPage.sendRoleInfoRequest(-1L, cityNames[activeCity == 0 ? cityTab : 1][detailListSize]);
                        TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        inputResult = 65;
                    }
                }
            }
            else if (n == 3) {
                sendCityOwnerCampaign(cityId3, cityName2, 0L, roleNames[selectedSlot], 1);
                TipPanel.showNotice(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
            } else if (n == 4) {
                // Going back from 52 depends on the slot. A vote already cast, or slot 0, goes to
                // the report list. Slot 1 goes to the support list. Otherwise choiceFlags[0] picks
                // the tab page or the competitor menu.
                if (alreadyVoted || getSelectedSlot() == 0) {
                    inputResult = 4;
                }
                else if (getSelectedSlot() == 1) {
                    inputResult = 6;
                }
                else if (choiceFlags[0] == 1) {
                    inputResult = 0;
                }
                else {
                    inputResult = 2;
                    initCompMenu();
                }
            }

        }

        // ---- State: 面板54 ----
        else if (inputResult == 54) {

            n = handlePrimaryInput();
            // The rule panel only returns to the tabs when cancelled is set. Otherwise the value
            // from handlePrimaryInput is passed straight to the caller.
            if (cancelled) {
                if (n == 0) {
                    inputResult = 0;
                    openPanel2(cityName2);
                }
            }
            else {
                return n;
            }

        } else if (inputResult == 66) {

            handleProPopupInput();

        } else if (inputResult == 67) {

            n = handleInfoPanelInput();
            if (n == 0) {
                inputResult = 0;
                forceState = false;
            }

        }

        else if (inputResult == 68) {

            n = handleSupportInput2();

            if (n == 1) {
                // Closing the support panel returns to whichever list opened it. Panel kind 1 also
                // restores the slot saved in dropSlot.
                if ((panelKind == 0 && getSelectedSlot() == 1)
                        || (getMode() == 52 && getSelectedSlot() == 2)) {
                    selectedSlot = 0;
                    inputResult = 52;
                }
                else if (panelKind == 1) {
                    selectedSlot = dropSlot;
                    inputResult = 18;
                }
                else {
                    inputResult = 52;
                }
            } else if (n == 0) {
                // roleIndex takes cityTab only while activeCity is 0. Otherwise it reads row 1 of
                // cityNames.
                final int roleIndex = activeCity == 0 ? cityTab : 1;
                if (pendingAction == 2) {
                    if (cityNames[roleIndex][selectedSlot].equals(Role.getName())) {
                        TipPanel.showWithMode(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null), 1);
                    } else {
                        ClanCityPage.sendRoleInfoRequest(-1L, cityNames[activeCity == 0 ? cityTab : 1][selectedSlot]);
                        setItemListState(3);
                        TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        inputResult = 65;
                        ClanCityPage.setMode(0);
                    }
                }
                else if (pendingAction == 1) {
                    if (cityNames[roleIndex][selectedSlot].equals(Role.getName())) {
                        TipPanel.showWithMode(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null), 1);
                    } else {
                        ClanCityPage.sendRoleInfoRequest(-1L, cityNames[activeCity == 0 ? cityTab : 1][selectedSlot]);
                        setItemListState(3);
                        TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        inputResult = 65;
                        ClanCityPage.setMode(0);
                    }
                }
                else if (pendingAction == 0) {
                    if (cityNames[roleIndex][selectedSlot].equals(Role.getName())) {
                        TipPanel.showWithMode(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null), 1);
                    } else {
                        ClanCityPage.sendRoleInfoRequest(-1L, cityNames[activeCity == 0 ? cityTab : 1][selectedSlot]);
                        setItemListState(3);
                        TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        inputResult = 65;
                        ClanCityPage.setMode(0);
                    }
                }
            }

        } else if (inputResult == 8) {

            n = handleOtherCompInput();
            if (n == 1) {
                inputResult = 6;
            } else if (n == 0) {
                setPendingIdx(0);
                if (Role.getName().startsWith(roleNames[selectedSlot])) {
                    if (Role.getName().endsWith(">")) {
                        cityTab = 0;
                    } else {
                        cityTab = 1;
                    }
                } else {
                    cityTab = 1;
                }
                setSubState(0);
                requestCityOwnerCampaignInfo(0L, cityName2, 0L, roleNames[selectedSlot]);
            }

        }

        // The glass overlay is enabled after every state, while busy2 is set.
        if (busy2) {
            TipPanel.enableGlass();
        }
        // -1 means the panel stays open.
        return -1;

    }

    /**
     * Draws the panel that belongs to the current inputResult. States 18 and 52 share the primary
     * panel drawing.
     */
    public static void renderState() {

        if (inputResult == 0) {
            drawTabContent();
        } else if (inputResult == 6) {
            drawSupportPanel();
        } else if (inputResult == 4) {

            drawReportList();

        } else if (inputResult == 2) {

            drawCompMenu();

        } else if (inputResult == 12) {

            drawLabelPanel();

        } else if (inputResult == 14) {

            drawAccessList();

        } else if (inputResult == 18) {

            handleChoice();

        } else if (inputResult == 22) {

            drawBattleLabel();

        } else if (inputResult == 52) {

            handleChoice();

        }

        // ---- State: 面板54 ----
        else if (inputResult == 54) {

            drawRulePanel();

        } else if (inputResult == 64) {

            ExpeditionPanel.drawMode();

        }

        // ---- State: 面板65 ----
        else if (inputResult == 65) {

            if (ClanCityPage.getDialogMode() == 1) ClanCityPage.runKingState();

        } else if (inputResult == 66) {

            showProPopup();

        } else if (inputResult == 67) {

            drawInfoPanel();

        } else if (inputResult == 68) {

            drawSupportPanel2();

        } else if (inputResult == 8) {

            drawCompListScrolled();

        }

    }

    public static void drawPanel() {
        initDetailList();
    }

    public static int getMenuChoice() {
        return updateDetailList();
    }

    public static void handleChoice() {
        drawPrimaryPanel();
    }

    static void drawCompList() {
        TipPanel.drawSlot(joinListBounds[0], joinListBounds[1],
                40, joinListBounds[2], 2547, highlightMode == 1);
        // hasNoWait forces the empty-list view even when the list has items.
        if (ItemList.getItemCount("OtherCompList") != 0 && !hasNoWait) {
            short[] bounds = ItemList.getListMetrics("OtherCompList");
            int listX = bounds[0];
            int listY = bounds[1];
            int listW = bounds[2];
            int listH = bounds[3];
            // Widen the clip when no scroll bar is drawn.
            listW = listW
                    + (ItemList.drawList("OtherCompList", listX + listW, listY + 5, listH - 10)
                            ? 0
                            : 20);
            int[] savedClip = Graphics.getClip();
            Graphics.setClip(listX, listY, listW, listH);
            for (int i = 0; i < ItemList.getItemCount("OtherCompList"); i++) {
                // Item offsets are in list space, so the scroll offset in bounds[4] is subtracted
                // to get a screen offset inside the list box.
                int ry = ItemList.getItemOffset("OtherCompList", i) - bounds[4];
                // Only rows that overlap the visible box are drawn. The limit is the box height
                // plus 5, and a row counts as visible once its lower edge (average row height
                // minus 3) is below the top.
                if (ry < bounds[3] + 5
                        && bounds[5] / ItemList.getItemCount("OtherCompList") + ry - 3 > 0) {
                    TipPanel.drawFramed(5, listX, listY + ry, listW, rowHeight);
                    if (selectedRow == i && highlightMode == 0) {
                        TipPanel.drawFramed(3, listX - 3, listY - 3 + ry,
                                listW + 6, rowHeight + 6);
                    }
                    drawRoleRow(i, listX + 5, ry + listY,
                            listW - 10, rowHeight);
                }
            }
            // The clip saved before the loop is put back, so drawing after the list is not cut to
            // the list box.
            Graphics.setClip(savedClip[0], savedClip[1],
                    savedClip[2], savedClip[3]);
            OutlineText.draw(
                    TextRes.get(272, "di_\u7ade\u9009\u603b\u6570", (String[][]) null)
                            + rankTotal,
                    GameDialogs.panelRect[0],
                    GameDialogs.bottomY + (TipPanel.iconHeight(40) - Graphics.fontHeight()) / 2,
                    1125928, 10452794, 0);
        } else {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
                    GameDialogs.panelRect[4] + 5,
                    GameDialogs.panelRect[2] - 10,
                    GameDialogs.panelRect[5] - 10);
            TipPanel.drawOutlinedText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null),
                    GameDialogs.panelRect[0] + 10,
                    GameDialogs.panelRect[4] + 10, 13421772, 0, 0);
        }
    }

    static void drawCompListScrolled() {
        // This differs from drawCompList only in showing message 924 first and in when the scroll
        // offset is applied.
        GameDialogs.showMessageShort((short) 924);
        TipPanel.drawSlot(joinListBounds[0], joinListBounds[1],
                40, joinListBounds[2], 2547, highlightMode == 1);
        if (ItemList.getItemCount("OtherCompList") != 0 && !hasNoWait) {
            short[] bounds = ItemList.getListMetrics("OtherCompList");
            int listX = bounds[0];
            int listY = bounds[1];
            int listW = bounds[2];
            int listH = bounds[3];
            int scrollY = bounds[4];
            listW = listW
                    + (ItemList.drawList("OtherCompList", listX + listW, listY + 5, listH - 10)
                            ? 0
                            : 20);
            int[] savedClip = Graphics.getClip();
            Graphics.setClip(listX, listY, listW, listH);
            for (int i = 0; i < ItemList.getItemCount("OtherCompList"); i++) {
                // This version keeps the raw item offset and subtracts scrollY at each draw call.
                // The visibility test is the same as in drawCompList.
                int ry = ItemList.getItemOffset("OtherCompList", i);
                if (ry - bounds[4] < bounds[3] + 5
                        && ry - bounds[4] + bounds[5] / ItemList.getItemCount("OtherCompList")
                        - 3 > 0) {
                    TipPanel.drawFramed(5, listX, listY + ry - scrollY, listW, rowHeight);
                    if (selectedRow == i && highlightMode == 0) {
                        TipPanel.drawFramed(3, listX - 3,
                                listY - 3 + ry - scrollY, listW + 6, rowHeight + 6);
                    }
                    drawRoleRow(i, listX + 5, ry + listY - scrollY,
                            listW - 10, rowHeight);
                }
            }
            Graphics.setClip(savedClip[0], savedClip[1],
                    savedClip[2], savedClip[3]);
            OutlineText.draw(
                    TextRes.get(272, "di_\u7ade\u9009\u603b\u6570", (String[][]) null)
                            + rankTotal,
                    GameDialogs.panelRect[0],
                    GameDialogs.bottomY + (TipPanel.iconHeight(40) - Graphics.fontHeight()) / 2,
                    1125928, 10452794, 0);
        } else {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
                    GameDialogs.panelRect[4] + 5,
                    GameDialogs.panelRect[2] - 10,
                    GameDialogs.panelRect[5] - 10);
            TipPanel.drawOutlinedText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null),
                    GameDialogs.panelRect[0] + 10,
                    GameDialogs.panelRect[4] + 10, 13421772, 0, 0);
        }
    }

    static void layoutCompLists() {
        int portraitW = TipPanel.iconWidth(40);
        TipPanel.iconWidth(41);
        int btnW = TipPanel.iconWidth(8);
        int btnH = TipPanel.iconHeight(8);
        int titleH = ImageDrawer.imageHeight(2468, 0);
        int topH = TipPanel.iconHeight(40);
        // Rows are three text lines high but never less than 60 pixels. For example, a 16 pixel
        // font gives 48, which is raised to 60.
        rowHeight = Graphics.fontHeight() * 3;
        if (rowHeight < 60) rowHeight = 60;
        closeRect = new int[]{
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - portraitW,
            GameDialogs.bottomY, portraitW, topH };
        footerRect = new int[]{
            GameDialogs.panelRect[0] + 5,
            GameDialogs.panelRect[4] + titleH + 10,
            GameDialogs.panelRect[2] - 10, rowHeight };
        // The list starts below the title image, the action button row and one footer row, with 20
        // pixels of margins in total.
        int listTop = GameDialogs.panelRect[4] + 20 + titleH + btnH + rowHeight;
        actionRect = new int[]{
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnW - 10,
            titleH + (GameDialogs.panelRect[4] + 15 + rowHeight), btnW, btnH };
        short[] listBounds = new short[]{
            (short)(GameDialogs.panelRect[0] + 5),
            (short)(listTop + 5),
            (short)(GameDialogs.panelRect[2] - 30),
            (short)(GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 10 - listTop) };
        // At most 5 rows are added, whatever compMenuIndex2 holds.
        int displayCount = (compMenuIndex2 <= 5) ? compMenuIndex2 : 5;
        // The old list is removed before it is added again, so repeated layouts do not pile up
        // rows.
        ItemList.removeList("SupportSB");
        ItemList.addList("SupportSB", listBounds);
        for (int i = 0; i < displayCount; i++) {
            ItemList.addItem("SupportSB", rowHeight);
        }
        // The selection, row and focus are reset together, so the panel reopens on the footer with
        // row 0.
        ItemList.setSelectedIndex("SupportSB", 0);
        selectedRow = 0;
        focusState = 0;
    }

    /**
     * Reads one frame of input for the support list panel. Returns -1 while nothing is confirmed,
     * otherwise 0, 1, 2 or 4 by focus.
     */
    static int pollTouchInput() {
        int result = -1;
        // Back navigation from GameDialogs returns 4 (close) straight away, before the list
        // selection is read.
        if (GameDialogs.handleNav() == 0) {
            result = 4;
            return result;
        }
        // selectedSlot and lastListSize are refreshed from the list on every poll. Later states
        // read them as the row the player acted on.
        selectedSlot = ItemList.getSelectedIndex("SupportSB");
        lastListSize = selectedSlot;
        int touchAction = TipPanel.checkState();
        boolean confirmed = false;
        // Pointer hit tests only set focus and start the press animation. The action itself fires
        // when the release is reported.
        if (touchAction == 0) {
            if (InputState.isPointerIn(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])) {
                focusState = 4;
                TipPanel.startPress(closeRect[0], closeRect[1], closeRect[2], closeRect[3]);
            } else if (InputState.isPointerIn(1, actionRect[0], actionRect[1], actionRect[2], actionRect[3])) {
                focusState = 1;
                TipPanel.startPress(actionRect[0], actionRect[1], actionRect[2], actionRect[3]);
            } else if (InputState.isPointerIn(1, footerRect[0], footerRect[1], footerRect[2], footerRect[3])) {
                focusState = 0;
                TipPanel.startPress(footerRect[0], footerRect[1], footerRect[2], footerRect[3]);
            }
            // Key navigation cycles focus through 0, 1, 2 and 4, skipping 3. It only runs while
            // focus is off the list (2), so arrow keys on the list go to ItemList instead.
            if (focusState != 2) {
                // Key 1 steps focus backwards (4 to 2 to 1 to 0) and key 2 steps it forwards (0 to
                // 1 to 2 to 4). clearKeys stops the same press from also reaching the list handler
                // below.
                if (InputState.isKeyPressed(1)) {
                    if (focusState == 1) focusState = 0;
                    else if (focusState == 2) focusState = 1;
                    else if (focusState == 4) focusState = 2;
                    InputState.clearKeys();
                } else if (InputState.isKeyPressed(65536)) {
                    InputState.releaseKeys();
                    confirmed = true;
                } else if (InputState.isKeyPressed(2)) {
                    if (focusState == 0) focusState = 1;
                    else if (focusState == 1) focusState = 2;
                    else if (focusState == 2) focusState = 4;
                    InputState.clearKeys();
                }
            }
            // The list reports a confirmed row as index + 10000 and a row left towards another focus as -index - 100.
            selectedRow = ItemList.handleInput("SupportSB", 3);
            // With an empty list every encoded value is left undecoded, so selectedRow keeps
            // whatever raw value handleInput returned.
            if (ItemList.getItemCount("SupportSB") != 0) {
                // A confirmed row arrives as index + 10000. Subtracting 10000 restores the index,
                // for example 10002 becomes row 2. Focus moves to the list (2) and the press
                // counts as a confirm in the same frame.
                if (selectedRow >= 10000) {
                    selectedRow -= 10000;
                    focusState = 2;
                    confirmed = true;
                } else if (selectedRow == ItemList.getItemCount("SupportSB")) {
                    selectedRow = ItemList.getItemCount("SupportSB") - 1;
                    if (selectedRow == ItemList.getItemCount("SupportSB") - 1)
                        focusState = 4;
                } else if (selectedRow == -1) {
                    selectedRow = 1;
                    focusState = 1;
                } else if (selectedRow <= -100) {
                    selectedRow = -selectedRow - 100;
                    focusState = 2;
                }
            }
        }
        // A keyboard confirm or a touch release (checkState returning 2) is mapped to a result
        // from focus: 0 footer, 1 action, 2 list row, 4 close. Focus 3 is never set in this method
        // but still maps to close.
        if (confirmed || touchAction == 2) {
            if (focusState == 3) return 4;
            if (focusState == 2) return 2;
            if (focusState == 1) return 1;
            if (focusState == 0) return 0;
            if (focusState == 4) return 4;
        }
        return result;
    }

/** Support panel and the competitor report/detail screens. */

    /**
     * 绘制“可选择里领主”
     */
    static void drawSupportPanel() {
        int iconH = TipPanel.iconHeight(8);
        // All guard data is read from entry DEFAULT_INDEX (0), so these arrays must hold at least
        // one element before drawing.
        short glyph = TipPanel.pickGlyph(itemRefs[DEFAULT_INDEX], 0);
        int glyphW = ImageDrawer.height(glyph, 0);

        int glyphX = ImageDrawer.width(glyph, 0);

        // The panel frame is drawn first, because every later position is based on
        // GameDialogs.panelRect.
        GameDialogs.showMessageShort((short) 287);

        ImageDrawer
                .draw(2527, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, 0);
        int textH = ImageDrawer.height(2468, 0);

        TipPanel.drawSlot(closeRect[0], closeRect[1], 40,
                closeRect[2], 2547, focusState == 4);
        TipPanel.drawSlot(actionRect[0], actionRect[1], 8,
                actionRect[2], 3254, focusState == 1);
        // 绘制守护将领区域

        TipPanel.drawFramed(5, footerRect[0], footerRect[1],
                footerRect[2], footerRect[3]);
        ImageDrawer
                .draw(2529, GameDialogs.panelRect[0] + 5,
                        GameDialogs.panelRect[4] + 15 + textH + footerRect[3] + (iconH - textH) / 2,
                        0);
        ImageDrawer.draw(glyph, GameDialogs.panelRect[0] + 10,
                footerRect[1] + (footerRect[3] - glyphW) / 2, 0);
        // The level text gets DEFAULT_INDEX added to it, which is 0, so the shown number is the
        // raw level.
        String guardLine = guardNames[DEFAULT_INDEX]
     + "(" + TextTable.get(32, "res_将领等级",
                new String[][]{{"等级", DEFAULT_INDEX + (int) levels[DEFAULT_INDEX] + ""}}) + ")";
        // Two text lines are centred vertically as a pair within rowHeight; the second line sits
        // one line height below the first.
        TipPanel.drawText(guardLine, GameDialogs.panelRect[0] + 20 + glyphX,
                footerRect[1] + (rowHeight - lineHeight3 * 2) / 2, 0,
                focusState == 0? 3381657 : GameDialogs.colors[2]);

        guardLine = TextTable.get(224, "di_官职", null) + GameData.titleName(primaryRanks[DEFAULT_INDEX]);
        TipPanel.drawText(guardLine, GameDialogs.panelRect[0] + 20 + glyphX,
                footerRect[1] + lineHeight3 + (rowHeight - lineHeight3 * 2) / 2,
                0, focusState == 0 ? 8321219 : GameDialogs.colors[2]);

        // 绘制竞选者信息区域
        if (ItemList.getItemCount("SupportSB") == 0) {
            // When the list is empty, one frame fills the space below the guard box and shows the
            // empty-list message in place of rows.
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
                    GameDialogs.panelRect[4] + 20 + textH + iconH + footerRect[3],
                    GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 25 - textH - iconH
                            - footerRect[3]);
            TipPanel.drawOutlinedText(TextTable.get(5, "di_列表为空", null),
                            GameDialogs.panelRect[0] + 10,
                            GameDialogs.panelRect[4] + 25 + textH + iconH + footerRect[3],
                            0xCCCCCC, 0, 0);
        } else {
            short[] tmpschSize = ItemList.getListMetrics("SupportSB");
            // When drawList returns false, no scrollbar is drawn, so the rows get the extra 20
            // pixels the bar would have used.
            int tempW = tmpschSize[2]
                    + (ItemList.drawList("SupportSB", tmpschSize[0] + tmpschSize[2],
                    tmpschSize[1] + 5, tmpschSize[3] - 10) ? 0 : 20);
            String t = TextTable.get(273, "di_竞选者", null) + compMenuIndex;
            TipPanel.drawText(t,
                    GameDialogs.panelRect[0]
                            + (GameDialogs.panelRect[2] - Graphics.stringWidth(t)) / 2,
                    GameDialogs.bottomY
                            + (TipPanel.iconHeight(40) - Graphics.fontHeight())
                            / 2, 0, 0x33FF33);
            // The caller's clip is saved here and restored after the rows, so rows scrolled partly
            // out of view are cut at the list bounds.
            int[] clip = Graphics.getClip();
            short offset = tmpschSize[4];
            Graphics.setClip(tmpschSize[0], tmpschSize[1], tempW, tmpschSize[3]);// 将剪切区域重置为指定的区域，该区域与绘图图像对象的边框相交。 此方法设置剪切区域此图形上下文的。 这意味着，任何后续绘图操作，将它保存在该区域内。
            for (int i = 0; i < ItemList.getItemCount("SupportSB"); i++) {
                int itemY = ItemList.getItemOffset("SupportSB", i);
                // Only rows that overlap the visible window, after subtracting the scroll offset,
                // are drawn. The lower edge uses the scrollable height divided evenly by the item
                // count, minus 3 pixels.
                if ((itemY - offset) < tmpschSize[3]
                        && (itemY - offset) + tmpschSize[5] / ItemList.getItemCount("SupportSB") - 3 > 0) {
                    TipPanel.drawFramed(5, tmpschSize[0], tmpschSize[1] + itemY
                            - offset, tempW, rowHeight);
                    // 绘制选中的效果
                    if (selectedRow == i && focusState == 2) {
                        TipPanel.drawFramed(3, tmpschSize[0] - 2,
                                tmpschSize[1] - 3 + itemY - offset, tempW + 4, rowHeight + 6);
                    }
                    drawCityRow(i, tmpschSize[0] + 5,     tmpschSize[1] + itemY - offset, tempW - 5 * 2,     rowHeight);
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        // 绘制焦点
        if (focusState == 0) {
            TipPanel.drawFramed(3, footerRect[0], footerRect[1],
                    footerRect[2], footerRect[3]);
        }

    }

    /**
     * 根据报告、公报消息列表，来创建滑动框
     */
    static void resetReportList() {
        // listIdx holds the number of report entries, and one fixed-height row is made for each
        // entry.
        int size = listIdx;// 得到列表有多少个信息
        ItemList.removeList("ReportCompList");
        rowHeight = Graphics.fontHeight() * 3;
        if (rowHeight < 60)
            rowHeight = 60;
        short[] listSize = new short[4];
        listSize[0] = (short) (GameDialogs.panelRect[0] + 5);
        listSize[1] = (short) (GameDialogs.panelRect[4] + 5);
        listSize[2] = (short) (GameDialogs.panelRect[2] - 30);
        listSize[3] = (short) (GameDialogs.panelRect[5] - 10);
        int result = ItemList.addList("ReportCompList", listSize);
        // Rows are added only when addList returns 0, so a list creation that fails is left with
        // no items.
        if (result == 0)
            for (int i = 0; i < size; i++) {
                ItemList.addItem("ReportCompList", rowHeight);
            }
        ItemList.setSelectedIndex("ReportCompList", 0);
    }

    /**
     * 处理消息列表的输入，返回-1表示没有选中任何项
     */
    static int updateReportList() {
        int ret = 0;
        if (GameDialogs.handleNav() != 0) {
            int type = 0;

            selectedSlot = ItemList
                    .getSelectedIndex("ReportCompList");
            lastListSize = selectedSlot;
            boolean big = false;
            type = TipPanel.checkState();

            if (type == 0) {
                if (InputState.pointerIn(1, joinListBounds[0],
                        joinListBounds[1], joinListBounds[2], joinListBounds[3])) {
                    reportFocus = 2;
                    TipPanel.startPress(joinListBounds[0], joinListBounds[1],
                            joinListBounds[2], joinListBounds[3]);
                } else if (InputState.isPressed(262144)) {
                    reportFocus = 2;
                    TipPanel.markTime();
                }

                if (InputState.pointerIn(1, bottomButtonRect[0],
                        bottomButtonRect[1], bottomButtonRect[2], bottomButtonRect[3])) {
                    reportFocus = 1;
                    TipPanel.startPress(bottomButtonRect[0], bottomButtonRect[1],
                            bottomButtonRect[2], bottomButtonRect[3]);
                } else if (InputState.isPressed(131072)) {
                    reportFocus = 1;
                    TipPanel.markTime();
                }

                if (reportFocus != 0) {
                    // Key 1 and key 2 toggle focus between the list (0), the bottom button (1) and
                    // the close button (2). Key 65536 activates the item that currently has focus.
                    if (InputState.isPressed(1)) {
                        if (reportFocus == 1) {
                            reportFocus = 0;
                        } else if (reportFocus == 2) {
                            reportFocus = 1;
                        }
                        InputState.clearKeys();
                    } else if (InputState.isPressed(65536)) {
                        InputState.clearKeys();
                        big = true;

                    } else if (InputState.isPressed(2)) {
                        if (reportFocus == 2) {
                            reportFocus = 0;
                        } else if (reportFocus == 1) {
                            reportFocus = 2;
                        }
                        big = false;
                        InputState.clearKeys();
                    }
                }

                // This uses the same encoding as the detail list: 10000+ means a row was chosen,
                // -100 or less means a row was touched, -1 means focus left the top, and the count
                // means focus left the bottom.
                selectedRow = ItemList.handleInput("ReportCompList", 3);
                if (ItemList.getItemCount("ReportCompList") == 0) {// 如果列表空，
                } else if (selectedRow >= 10000) {
                    selectedRow -= 10000;
                    reportFocus = 0;
                    big = true;
                } else if (selectedRow == ItemList.getItemCount("ReportCompList")) {
                    selectedRow = ItemList.getItemCount(
                            "ReportCompList") - 1;
                    if (selectedRow == ItemList.getItemCount("ReportCompList") - 1) {
                        reportFocus = 1;
                    }
                } else if (selectedRow == -1) {
                    selectedRow = 1;
                    reportFocus = 2;
                } else if (selectedRow <= -100) {
                    selectedRow = -selectedRow - 100;
                    reportFocus = 0;
                }

            }

            // Maps the focus to a result: 0 for the close button (focus 2, the value of ret), 1
            // for a list row, 2 for the bottom button. If focus is still 0 (no focus), nothing
            // returns here and the method ends with -1.
            if (big || type == 2) {
                InputState.resetPointer();
                if (reportFocus == 2) {
                    return ret;
                } else if (reportFocus == 0) {
                    return 1;
                } else if (reportFocus == 1) {
                    return 2;
                }
            }
            // While busy, the glass overlay is turned on so the panel shows as waiting.
            if (busy) {
                TipPanel.enableGlass();
            }
            // -1 means input was handled but nothing was chosen. 0 is returned when handleNav()
            // reports no navigation.
            ret = -1;
        }
        return ret;
    }

    /**
     * 绘制消息列表
     */
    static void drawReportList() {
        GameDialogs.showMessageShort((short) 293);
        // 关闭按钮的绘制
        TipPanel.drawSlot(joinListBounds[0], joinListBounds[1], 40,
                joinListBounds[2], 2547, reportFocus == 2);
        TipPanel.drawSlot(bottomButtonRect[0],
                bottomButtonRect[1], 41, bottomButtonRect[2], 2670, reportFocus == 1);

        if (ItemList.getItemCount("ReportCompList") == 0) {
            TipPanel.drawFramed(5,
                    GameDialogs.panelRect[0] + 5,
                    GameDialogs.panelRect[4] + 5,
                    GameDialogs.panelRect[2] - 10,
                    GameDialogs.panelRect[5] - 10);

            TipPanel.drawOutlinedText(TextTable.get(5, "di_列表为空", null),
                            GameDialogs.panelRect[0] + 10,
                            GameDialogs.panelRect[4] + 10,
                            0xCCCCCC, 0, 0);
        } else {
            short[] tmpschSize = ItemList
                    .getListMetrics("ReportCompList");
            int tempW = tmpschSize[2]
                    + (ItemList.drawList("ReportCompList",
                            tmpschSize[0] + tmpschSize[2], tmpschSize[1] + 5,
                            tmpschSize[3] - 10) ? 0 : 20);

            int[] clip = Graphics.getClip();
            Graphics
                    .setClip(tmpschSize[0], tmpschSize[1], tempW,
                            tmpschSize[3]);
            for (int i = 0; i < ItemList.getItemCount("ReportCompList"); i++) {
                // tmpschSize[4] is the scroll offset, so itemY is the row's position relative to
                // the top of the visible list.
                int itemY = ItemList.getItemOffset("ReportCompList", i)
                        - tmpschSize[4];

                TipPanel.drawFramed(5, tmpschSize[0], tmpschSize[1]
                        + itemY, tempW, rowHeight);
                if (selectedRow == i && reportFocus == 0) {
                    TipPanel.drawFramed(3, tmpschSize[0] - 3,
                            tmpschSize[1] + itemY - 3, tempW + 6, rowHeight + 6);
                }
                drawUnitSlot(i, tmpschSize[0] + 5, tmpschSize[1] + itemY,
                        tempW, rowHeight);
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);// 将剪切区域重置为之前保存的区域
        }

    }

    /**
     * 对竞选者详细信息界面中的项目进行初始化
     */

    static void initDetailList() {
        int w = TipPanel.iconWidth(40);
        int textH = ImageDrawer.height(2468, 0);
        int h = TipPanel.iconHeight(40);
        rowHeight = Graphics.fontHeight() * 3;// 行高
        primaryRect = new int[]{
                GameDialogs.panelRect[0]
                        + GameDialogs.panelRect[2] - w, GameDialogs.bottomY,
                w, h};

        detailButtonRect = new int[]{
                GameDialogs.panelRect[0],
                GameDialogs.bottomY, w, h};
        confirmRect = new int[]{
                GameDialogs.panelRect[0] + 5,
                GameDialogs.panelRect[4] + 10
                        + textH, GameDialogs.panelRect[2] - 10, 40 + 16};
        // Rows are never shorter than 60 pixels, so a small font still leaves a usable touch
        // target.
        if (rowHeight < 60)
            rowHeight = 60;
        short[] rect = new short[4];
        rect[0] = (short) (GameDialogs.panelRect[0] + 5);
        // The list starts below the title image, the confirm box and one icon height, and it takes
        // up the rest of the panel height.
        rect[1] = (short) (GameDialogs.panelRect[4] + 10 + textH + 10 + TipPanel.iconHeight(8) + confirmRect[3]);
        rect[2] = (short) (GameDialogs.panelRect[2] - 30);
        rect[3] = (short) (GameDialogs.panelRect[5] - 25 - textH - TipPanel.iconHeight(8) - confirmRect[3]);
        backRect = new int[]{
                GameDialogs.panelRect[0]
                        + GameDialogs.panelRect[2] - TipPanel.iconWidth(8) - 10,
                textH + (GameDialogs.panelRect[4] + 15 + confirmRect[3]), w, h};
        ItemList.removeList("ComperDeatilList");

        ItemList.addList("ComperDeatilList", rect);
        // At most 5 detail rows are created, even when garrisonCount is larger.
        int size = garrisonCount <= 5 ? garrisonCount : 5;
        for (int i = 0; i < size; i++) {
            ItemList.addItem("ComperDeatilList", rowHeight);// 在详细状态焦点项目中的行高
        }
        ItemList.setSelectedIndex("ComperDeatilList", 0);
        selectedRow = 0;// 记录当前焦点在详细列表上的位置
        detailState = 0;
    }

    // 处理竞选者详细信息界面的输入

    static int updateDetailList() {
        int ret = 1;
        if (GameDialogs.handleNav() == 0) 
            return 4;
        detailListSize = ItemList.getSelectedIndex("ComperDeatilList");
        boolean continueHandling = false;// 是否继续当前一次触摸事件的处理
        int type = TipPanel.checkState();// 处理触摸效果的

        // Touch and key hits below only run when TipPanel.checkState() returns 0; a return of 2
        // skips them but still falls through to the focus-to-result mapping further down.
        if (type == 0) {
            if (alreadyVoted) {
                if (InputState.pointerIn(1,
                        detailButtonRect[0], detailButtonRect[1],
                        detailButtonRect[2], detailButtonRect[3])) {
                    detailState = 3;
                    TipPanel.startPress(detailButtonRect[0], detailButtonRect[1],
                            detailButtonRect[2], detailButtonRect[3]);
                } else if (InputState.isPressed(131072)) {
                    detailState = 3;
                    TipPanel.markTime();
                }
            }

            // The primary button gets focus 4 on a touch inside primaryRect or on key 262144. The
            // back and confirm areas are only tested when neither of these happened.
            if (!InputState.pointerIn(1, primaryRect[0],
                    primaryRect[1], primaryRect[2], primaryRect[3])
                    && !InputState.isPressed(262144)) {
                if (InputState.pointerIn(1, backRect[0],
                        backRect[1], backRect[2], backRect[3])) {
                    detailState = 1;
                    TipPanel.markTime();
                } else if (InputState.pointerIn(1, confirmRect[0],
                        confirmRect[1], confirmRect[2], confirmRect[3])) {
                    detailState = 0;
                    TipPanel.markTime();
                }
            } else {
                detailState = 4;
                TipPanel.markTime();
            }

            // Key navigation is skipped while focus is on the list (state 2), so the up and down
            // keys go to ItemList.handleInput instead.
            if (detailState != 2) {

                // Key 1 moves focus backward through 0 → 4 → 3 → 2 → 1 → 0. State 3 is dropped
                // when there is no support button, and state 2 is dropped when the list is empty.
                if (InputState.isPressed(1)) {
                    if (alreadyVoted) {
                        if (ItemList.getItemCount("ComperDeatilList") == 0) {
                            if (detailState == 1) {
                                detailState = 0;
                            } else if (detailState == 3) {
                                detailState = 1;
                            } else if (detailState == 0) {
                                detailState = 4;
                            } else if (detailState == 4) {
                                detailState = 3;
                            }
                        } else {
                            if (detailState == 1) {
                                detailState = 0;
                            } else if (detailState == 2) {
                                detailState = 1;
                            } else if (detailState == 3) {
                                detailState = 2;
                            } else if (detailState == 0) {
                                detailState = 4;
                            } else if (detailState == 4) {
                                detailState = 3;
                            }
                        }
                    } else {// 不存在拥护按钮时跳过焦点3
                        if (ItemList.getItemCount("ComperDeatilList") == 0) {
                            if (detailState == 1) {
                                detailState = 0;
                            } else if (detailState == 4) {
                                detailState = 1;
                            } else if (detailState == 0) {
                                detailState = 4;
                            }
                        } else {
                            if (detailState == 1) {
                                detailState = 0;
                            } else if (detailState == 2) {
                                detailState = 1;
                            } else if (detailState == 4) {
                                detailState = 2;
                            } else if (detailState == 0) {
                                detailState = 4;
                            }
                        }
                    }
                } else if (InputState.isPressed(65536)) {
                    continueHandling = true;
                } else if (InputState.isPressed(2)) {
                    if (alreadyVoted) {
                        if (ItemList.getItemCount("ComperDeatilList") == 0) {// 如果列表为空，则焦点不能在列表上
                            if (detailState == 0) {
                                detailState = 1;
                            } else if (detailState == 1) {
                                detailState = 3;
                            } else if (detailState == 3) {
                                detailState = 4;
                            } else if (detailState == 4) {
                                detailState = 0;
                            }
                        } else {
                            if (detailState == 0) {
                                detailState = 1;
                            } else if (detailState == 1) {
                                detailState = 2;
                            } else if (detailState == 2) {
                                detailState = 3;
                            } else if (detailState == 3) {
                                detailState = 4;
                            } else if (detailState == 4) {
                                detailState = 0;
                            }
                        }
                    } else {// 不存在拥护按钮时跳过焦点3
                        if (ItemList.getItemCount("ComperDeatilList") == 0) {// 如果列表为空，则焦点不能在列表上
                            if (detailState == 0) {
                                detailState = 1;
                            } else if (detailState == 1) {
                                detailState = 4;
                            } else if (detailState == 4) {
                                detailState = 0;
                            }
                        } else {
                            if (detailState == 0) {
                                detailState = 1;
                            } else if (detailState == 1) {
                                detailState = 2;
                            } else if (detailState == 2) {
                                detailState = 4;
                            } else if (detailState == 4) {
                                detailState = 0;
                            }
                        }
                    }
                }

                InputState.clearKeys();
            }

            selectedRow = ItemList.handleInput("ComperDeatilList",
                    3);
            // ItemList.handleInput encodes its result: a value of 10000 or more is a chosen row
            // plus 10000 (10003 picks row 3), a value of -100 or less is a row given as -(row +
            // 100) (-102 means row 2), -1 means focus left the top, and the item count means focus
            // left the bottom.
            if (ItemList.getItemCount("ComperDeatilList") == 0) {// 如果列表空，不处理列表焦点
            } else if (selectedRow >= 10000) {
                selectedRow = selectedRow - 10000;
                detailState = 2;
                continueHandling = true;

            } else if (selectedRow == ItemList.getItemCount("ComperDeatilList")) {
                selectedRow = ItemList.getItemCount("ComperDeatilList") - 1;
                if (selectedRow == ItemList.getItemCount("ComperDeatilList") - 1) {
                    if (alreadyVoted) {
                        detailState = 3;
                    } else {
                        detailState = 4;
                    }
                }
            } else if (selectedRow == -1) {
                selectedRow = 1;
                detailState = 1;
            } else if (selectedRow <= -100) {
                selectedRow = -selectedRow - 100;
                detailState = 2;
            }

        }

        // Result codes: 0 = confirm area, 1 = back area, 2 = list row (row index in selectedRow),
        // 3 = support button, 4 = primary button. -1 means nothing was chosen this frame; 4 is
        // also returned early when handleNav() gives 0.
        if (continueHandling || type == 2) {
            if (detailState == 3) {
                return 3;
            } else if (detailState == 2) {
                return 2;
            } else if (detailState == 1) {
                return ret;
            } else if (detailState == 0) {
                return 0;
            } else if (detailState == 4) {
                return 4;
            }
        }

        return -1;
    }

  static void drawPrimaryPanel()
  {
    PanelLayout.beginPanel((short)294);
    short icon;
    int iconH;
    int iconW;
    int curY;
    int headerH;
    // Tabs 0, 1 and 2 read different parallel arrays: the bonus arrays indexed by lastListSize,
    // the campaign arrays indexed by selectedSlot, and the guard arrays at entry 0. The drawing
    // below must use the same pairing.
    if (activeTab == 0) {
      icon = DrawUtil.pickIcon(bonusCosts[lastListSize], 0);
    } else if (activeTab == 1) {
      icon = DrawUtil.pickIcon(campaignIcons[selectedSlot], 0);
    } else if (activeTab == 2) {
      icon = DrawUtil.pickIcon(itemRefs[0], 0);
    } else icon = 0;
    iconH = ImageDrawer.getImageHeight(icon, 0);
    iconW = ImageDrawer.getImageWidth(icon, 0);

    curY = PanelLayout.panelRect[4] + 5;
    ImageDrawer.drawImage(2529, PanelLayout.panelRect[0] + 5, curY, 0);
    headerH = ImageDrawer.getImageHeight(2468, 0);
    curY += headerH + 5;
    DrawUtil.drawIconBox(primaryRect[0], primaryRect[1], 40, primaryRect[2], 2547, detailState == 4);
    if (alreadyVoted) {
      DrawUtil.drawIconBox(detailButtonRect[0], detailButtonRect[1], 40, detailButtonRect[2], 2669, detailState == 3);
    }
    DrawUtil.drawIconBox(backRect[0], backRect[1], 8, backRect[2], 3254, detailState == 1);

    int left = PanelLayout.panelRect[0] + 10;

    DrawUtil.drawFrame(5, confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3]);
    ImageDrawer.drawImage(icon, left + 5, confirmRect[1] + (confirmRect[3] - iconH) / 2, 0);
    if (activeTab == 0)
    {
      DrawUtil.drawText(roleNames[lastListSize] + "(" + TextTable.getText(32, "res_将领等级", new String[][] { { "等级", bonusKinds[lastListSize] + "" } }) + ")", sidePadding + (left + iconW), curY, 0, detailState == 0 ? 3381657 : PanelLayout.colors[2]);
      DrawUtil.drawText(TextTable.getText(224, "di_官职", null) + GameData.getDutyName(bonusAmounts[lastListSize]), sidePadding + (left + iconW), curY + Graphics.getFontHeight(), 0, detailState == 0 ? 8321219 : PanelLayout.colors[2]);
    }
    else if (activeTab == 2)
    {
      DrawUtil.drawText(guardNames[0] + "(" + TextTable.getText(32, "res_将领等级", new String[][] { { "等级", levels[0] + "" } }) + ")", sidePadding + (left + iconW), curY, 0, detailState == 0 ? 3381657 : PanelLayout.colors[2]);
      DrawUtil.drawText(TextTable.getText(224, "di_官职", null) + GameData.getDutyName(primaryRanks[0]), sidePadding + (left + iconW), curY + Graphics.getFontHeight(), 0, detailState == 0 ? 8321219 : PanelLayout.colors[2]);
    }
    else if (activeTab == 1)
    {
      DrawUtil.drawText(campaignNames[selectedSlot] + "(" + TextTable.getText(32, "res_将领等级", new String[][] { { "等级", campaignLevels[selectedSlot] + "" } }) + ")", sidePadding + (left + iconW), curY, 0, detailState == 0 ? 3381657 : PanelLayout.colors[2]);
      DrawUtil.drawText(TextTable.getText(275, "di_参与部队", null) + campaignTroops[selectedSlot], sidePadding + (left + iconW), curY + Graphics.getFontHeight(), 0, detailState == 0 ? 8321219 : PanelLayout.colors[2]);
    }

    curY += confirmRect[3];
    ImageDrawer.drawImage(2528, PanelLayout.panelRect[0] + 5, (DrawUtil.heightOf(8) + 10 - headerH) / 2 + curY, 0);
    curY += headerH + 5 + 5;
    short[] rect = ItemList.getListMetrics("ComperDeatilList");
    if (ItemList.getItemCount("ComperDeatilList") == 0)
    {
      DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, rect[1], PanelLayout.panelRect[2] - 10, rect[3]);
      DrawUtil.drawLabel(TextTable.getText(5, "di_列表为空", null), rect[0] + 5, rect[1] + 5, 13421772, 0, 0);
    }
    else
    {
      short x = rect[0]; short y = rect[1]; 
      short w = rect[2]; short h = rect[3];

      // drawList returns false when it draws no scroll bar; the rows then widen by 20 pixels into
      // the space the bar would use.
      int rw = w + (ItemList.drawList("ComperDeatilList", x + w, y + 5, h - 10) ? 0 : 20);

      DrawUtil.drawText(TextTable.getText(274, "di_支持数", null) + garrisonCount, (PanelLayout.panelRect[2] - Graphics.getTextWidth(TextTable.getText(274, "di_支持数", null) + garrisonCount)) / 2 + PanelLayout.panelRect[0], primaryRect[1] + (primaryRect[3] - Graphics.getFontHeight()) / 2, 0, 3407667);
      int[] ia = Graphics.saveClip();

      Graphics.setClip(x, y, rw, h);
      int scrollY = rect[4];
      // The visibility margin is one row's share of the list height less 3, so a row counts as
      // visible until it has scrolled up by more than that margin.
      int visibleMargin = rect[5] / ItemList.getItemCount("ComperDeatilList") - 3;

      for (int i1 = 0; i1 < ItemList.getItemCount("ComperDeatilList"); i1++)
      {
        int y2 = ItemList.getItemOffset("ComperDeatilList", i1);
        // Rows wholly above or below the viewport are skipped; the clip set before the loop crops
        // rows that are only partly visible.
        if (y2 - scrollY + visibleMargin <= 0) continue; if (y2 - scrollY > rect[3]) {
          continue;
        }
        DrawUtil.drawFrame(5, x, y + y2 - scrollY, rw, rowHeight);
        if ((selectedRow == i1) && (detailState == 2))
        {
          DrawUtil.drawFrame(3, x - 3, y - 3 + y2 - scrollY, rw + 6, rowHeight + 6);
        }
        drawBonusRow(i1, x + 5, y2 + y - scrollY, rw - 10, rowHeight);
      }
      // Restores the clip saved before the loop so that later drawing is not cropped to the list.
      Graphics.setClip(ia[0], ia[1], ia[2], ia[3]);
    }
    if (detailState == 0)
      DrawUtil.drawFrame(3, confirmRect[0] - 3, confirmRect[1] - 3, confirmRect[2] + 6, confirmRect[3] + 6);
  }

  static void initSupportPanel()
  {
    int n = garrisonCount;

    int ewid = DrawUtil.widthOf(40);
    int ehei = DrawUtil.heightOf(40);
    supportRect = new int[] { PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - ewid, PanelLayout.buttonY, ewid, ehei };

    selectedRow = 0;
    listState = 0;
    ItemList.removeList("SupportList");
    // Each row is three lines of text high but never less than 60 pixels.
    rowHeight = (Graphics.getFontHeight() * 3);
    if (rowHeight < 60)
      rowHeight = 60;
    // Rows are only added when addList returns 0; on any other result the list is left empty.
    if (ItemList.addList("SupportList", new short[] { (short)(PanelLayout.panelRect[0] + 5), (short)(PanelLayout.panelRect[4] + 5), (short)(PanelLayout.panelRect[2] - 30), (short)(PanelLayout.panelRect[5] - 10) }) == 0)
    {
      for (int i = 0; i < n; i++)
        ItemList.addItem("SupportList", rowHeight);
    }
    ItemList.setSelectedIndex("SupportList", 0);
  }

  static int handleSupportInput2()
  {
    int ret = 1;

    // With no touch session active, the panel jumps straight to the confirm button and returns 1
    // without reading input.
    if (PanelLayout.isTouchActive() == 0)
    {
      accessListState = 1;
      listState = 1;
    }
    else
    {
      selectedSlot = ItemList.getSelectedIndex("SupportList");

      int touch = DrawUtil.touchState();
      int confirmed = 0;

      if (touch == 0)
      {
        if (InputState.isInArea(1, supportRect[0], supportRect[1], supportRect[2], supportRect[3]))
        {
          accessListState = 1;
          listState = 1;
          DrawUtil.startPress(supportRect[0], supportRect[1], supportRect[2], supportRect[3]);
        }
        else if (InputState.isKeyPressed(262144))
        {
          accessListState = 1;
          listState = 1;
          DrawUtil.clearPress();
        }

        if (listState != 0)
        {
          if (InputState.isKeyPressed(1))
          {
            if (listState == 1)
              listState = 0;
            InputState.consumeKey();
          }
          else if (InputState.isKeyPressed(65536))
          {
            confirmed = 1;
            InputState.consumeKey();
          }
          else if (InputState.isKeyPressed(2))
          {
            if (listState == 1)
              listState = 0;
            InputState.consumeKey();
          }

        }

        selectedRow = ItemList.handleInput("SupportList", 3);

        if (ItemList.getItemCount("SupportList") != 0)
        {
          // a confirmed row comes back as its index plus 10000
          if (selectedRow >= 10000)
          {
            confirmed = 1;
            // Turns the code back into a plain row index, so 10003 becomes row 3.
            selectedRow -= 10000;
            listState = 0;
          }
          else if (selectedRow == ItemList.getItemCount("SupportList"))
          {
            // Clamps to the last real row and moves focus to the confirm button below the list.
            selectedRow = (ItemList.getItemCount("SupportList") - 1);

            if (selectedRow == ItemList.getItemCount("SupportList") - 1)
              listState = 1;
          }
          else if (selectedRow == -1)
          {
            listState = 1;
            selectedRow = 1;
          }
          else if (selectedRow <= -100)
          {
            listState = 0;
            // Decodes the row index from the negative code; -102 gives row 2.
            selectedRow = (-selectedRow - 100);
          }
        }
      }

      // A confirm key or a finished touch (touch state 2) acts on the focus: listState 1 (button)
      // answers 1 and listState 0 (row) answers 0.
      if ((confirmed != 0) || (touch == 2))
      {
        if (listState == 1)
          return ret;
        if (listState == 0)
          return 0;
      }
      // -1 means the panel stays open; it is also the result while no confirm has happened.
      ret = -1;
    }
    return ret;
  }

  static void drawSupportPanel2()
  {
    PanelLayout.beginPanel((short)310);
    DrawUtil.drawIconBox(supportRect[0], supportRect[1], 40, supportRect[2], 2547, listState == 1);
    if (ItemList.getItemCount("SupportList") == 0)
    {
      DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, PanelLayout.panelRect[4] + 5, PanelLayout.panelRect[2] - 10, PanelLayout.panelRect[5] - 10);

      DrawUtil.drawLabel(TextTable.getText(276, "di_无支持", null), PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10, 13421772, 0, 0);
    }
    else {
      short[] rect = ItemList.getListMetrics("SupportList");
      short x = rect[0]; short y = rect[1]; 
      short w = rect[2]; short h = rect[3];

      int rw = w + (ItemList.drawList("SupportList", x + w, y + 5, h - 10) ? 0 : 20);

      int[] ia = Graphics.saveClip();

      Graphics.setClip(x, y, rw, h);
      int syy = rect[4];

      for (int i = 0; i < ItemList.getItemCount("SupportList"); i++)
      {
        int y2 = ItemList.getItemOffset("SupportList", i);
        if (y2 - rect[4] >= rect[3])
          continue;
        if (y2 - rect[4] + rect[5] / ItemList.getItemCount("SupportList") - 3 <= 0) continue;
        DrawUtil.drawFrame(5, x, y + y2 - syy, rw, rowHeight);
        if ((selectedRow == i) && (listState == 0))
        {
          DrawUtil.drawFrame(3, x - 3, y - 3 + y2 - syy, rw + 6, rowHeight + 6);
        }
        drawAccessRow(i, x + 5, y2 + y - syy, rw, rowHeight);
      }
      Graphics.setClip(ia[0], ia[1], ia[2], ia[3]);
    }
  }

  static int handlePrimaryInput()
  {
    int ch = 0;
    if (PanelLayout.isTouchActive() != 0)
    {
      int touch = DrawUtil.touchState();
      int pressed = 0;

      if (touch == 0)
      {
        if (InputState.isInArea(1, buttonRectMain[0], buttonRectMain[1], buttonRectMain[2], buttonRectMain[3]))
        {
          optionSelected = 0;
          DrawUtil.startPress(buttonRectMain[0], buttonRectMain[1], buttonRectMain[2], buttonRectMain[3]);
        }
        else if (InputState.isKeyPressed(262144))
        {
          optionSelected = 0;
          DrawUtil.clearPress();
        }

        if (InputState.isKeyPressed(65536))
        {
          pressed = 1;
          InputState.consumeKey();
        }

      }

      // The panel stays open (-1) unless a confirm arrived while focus is on the main button
      // (optionSelected 0).
      if (((pressed == 0) && (touch != 2)) || (optionSelected != 0))
      {
        ch = -1;
      }
    }
    return ch;
  }

  static void drawRulePanel()
  {
    PanelLayout.beginPanel((short)290);

    DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, PanelLayout.panelRect[4] + 5, PanelLayout.panelRect[2] - 10, PanelLayout.panelRect[5] - 10);

    DrawUtil.drawWrappedText(popupTitle, PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10, PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10, PanelLayout.panelRect[2] - 20, PanelLayout.panelRect[5] - 20, 3381657, 0);

    DrawUtil.drawIconBox(buttonRectMain[0], buttonRectMain[1], 40, buttonRectMain[2], 2547, optionSelected == 0);
  }

  static int getStateCode()
  {
    return stateCode;
  }

  static void initLabelPanel()
  {
    TabControl.removeTab("Access_LabelName");
    TabControl.addTab("Access_LabelName", new short[] { PanelLayout.panelRect[0], PanelLayout.panelRect[4], PanelLayout.panelRect[2], PanelLayout.panelRect[5] });
    for (int i = 0; i < labelConfigs.length; i++)
    {
      TabControl.addItemWithOptions("Access_LabelName", labelConfigs[i], null, false, (byte)44);
    }

    battleSubState = 0;
    // -1 matches no tab, so the first pass of handleLabelInput always starts the selected
    // sub-panel.
    battleMode = -1;
  }

  static int handleLabelInput()
  {
    if (PanelLayout.isTouchActive() == 0)
    {
      pageCounter = 0;
    }
    else {
      int touch = DrawUtil.touchState();
      int ch;

      if (touch == 0)
      {
        TabControl.handleInput("Access_LabelName", 3);

        int index = TabControl.getSelectedIndex("Access_LabelName");

        if (InputState.isKeyPressed(65536))
        {
          ch = 1;
          InputState.consumeKey();
        }
        else
        {
          ch = 0;
        }

        // Input is only forwarded to the open sub-panel when the tab has not changed. A tab switch
        // first rebuilds that sub-panel, so no input is handled against stale rects.
        if (index == battleMode)
        {
          int result;
          if (battleMode == 0)
          {
            result = handlePrimaryClick();
          }
          else if (battleMode == 1)
          {
            result = processJoinListInput();
          }
          else
          {
            result = -1;
          }

          if (result == 0)
          {
            battleSubState = 0;
          }
        }
        else
        {
          battleMode = index;
          if (battleMode == 0)
            initPrimaryPanel();
          else if (battleMode == 1)
          {
            initJoinList();
          }
        }

      }
      else
      {
        ch = 0;
      }

      if ((touch == 2) || (ch != 0))
      {
        if (battleSubState == 0)
        {
          if (battleMode == 0)
            onPrimaryDeploy();
          else if (battleMode == 1) {
            onJoinSelect();
          }
        }
      }
      // When the countdown reaches zero, the refresh requests are sent once more than 2 seconds
      // have passed. busy2 stops them from being sent again, and adjustPending keeps the start
      // time fixed while waiting.
      if ((getRemainingTime() == 0) && (!busy2))
      {
        if ((getRemainingTime() == 0) && (!adjustPending))
        {
          lastTick = Clock.currentTimeMillis();

          adjustPending = true;
        }
        // Integer division: the refresh fires once 3 whole seconds have passed, not 2.
        if ((Clock.currentTimeMillis() - lastTick) / 1000 > 2)
        {
          sendCampaignRoleList(cityId3, cityName2);

          sendCampaignInfo(cityId3, cityName2);

          busy2 = true;
          adjustPending = false;
        }

      }

      if (busy2)
      {
        DrawUtil.showOverlay();
      }
    }
    return -1;
  }

  static void onPrimaryDeploy()
  {
    // optionSelected 1 is the deploy button; 0 closes the panel by resetting pageCounter.
    if (optionSelected == 1)
    {
      // firstSlotType 0 only shows a popup. Types 1 and 2 may open army targeting if the city key
      // is held or the city can be joined.
      if (firstSlotType == 0)
      {
        inputResult = 54;

        openPopup(TextTable.getText(277, "di_提示不能派兵", null));
      }

      if ((firstSlotType == 1) || (firstSlotType == 2))
      {
        if ((containsCityKey(cityId3)) || (CityData.canJoinCity(cityId3)))
        {
          inputResult = 64;

          Army.showArmyTarget(null, 13, cityId3, cityName2);
        }
        else {
          DrawUtil.showHint(TextTable.getText(278, "di_提示不能参加", null));
        }
      }
    }
    else if (optionSelected == 0) {
      pageCounter = 0;
    }
  }

  static void onJoinSelect()
  {
    if (joinListMode == 0)
    {
      // The player's own entry opens the access list. For any other entry, cityTab is 0 only when
      // the player's name starts with that entry's name and ends with ">".
      if (campaignNames[selectedSlot].equals(Role.getName()))
      {
        inputResult = 14;

        initAccessList();
        cityTab = 0;
        setSubState(1);

        requestCityOwnerCampaignInfo(cityId3, cityName2, 0L, Role.getName());
      }
      else
      {
        alreadyVoted = false;

        setPendingIdx(1);
        if (Role.getName().startsWith(campaignNames[selectedSlot]))
        {
          if (Role.getName().endsWith(">"))
            cityTab = 0;
          else
            cityTab = 1;
        }
        else cityTab = 1;

        setSubState(0);
        requestCityOwnerCampaignInfo(cityId3, cityName2, 0L, campaignNames[selectedSlot]);
      }
    }
    else if (joinListMode == 1) {
      pageCounter = 0;
    }
  }

  static void drawLabelPanel() {
    PanelLayout.beginPanel((short)287);

    DrawUtil.drawFrame(24, PanelLayout.panelRect[0] - 20, PanelLayout.panelRect[1] + PanelLayout.titleBarHeight - 5, PanelLayout.panelRect[2] + 40, PanelLayout.panelRect[3] - PanelLayout.titleBarHeight + 5);

    DrawUtil.drawIconBox(PanelLayout.panelRect[0] - 20, PanelLayout.panelRect[1], PanelLayout.titleStyle, PanelLayout.panelRect[2] + 40, 287, false);

    PanelLayout.resetPanel();

    TabControl.draw("Access_LabelName");

    if (battleMode == 0)
      drawTimerPanel();
    else if (battleMode == 1)
      drawJoinList();
  }

  static void initPrimaryPanel()
  {
    int ewid = DrawUtil.widthOf(40);
    int ewid2 = DrawUtil.widthOf(41);
    int ehei = DrawUtil.heightOf(40);
    buttonRectMain = new int[] { PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - ewid, PanelLayout.buttonY, ewid, ehei };
    secondButtonRect = new int[] { PanelLayout.panelRect[0], PanelLayout.buttonY, ewid2, ehei };

    optionSelected = 0;
  }

  static int handlePrimaryClick()
  {
    int ch = -1;
    boolean b = false;
    if (InputState.isInArea(1, buttonRectMain[0], buttonRectMain[1], buttonRectMain[2], buttonRectMain[3]))
    {
      optionSelected = 0;
      DrawUtil.startPress(buttonRectMain[0], buttonRectMain[1], buttonRectMain[2], buttonRectMain[3]);
    }
    else if (InputState.isKeyPressed(262144))
    {
      optionSelected = 0;
      DrawUtil.clearPress();
    }
    else if (InputState.isInArea(1, secondButtonRect[0], secondButtonRect[1], secondButtonRect[2], secondButtonRect[3]))
    {
      optionSelected = 1;
      // The press area is twice the button width, matching the double-width box drawn in
      // drawTimerPanel.
      DrawUtil.startPress(secondButtonRect[0], secondButtonRect[1], secondButtonRect[2] * 2, secondButtonRect[3]);
    }
    else if (InputState.isKeyPressed(131072))
    {
      optionSelected = 1;
      DrawUtil.clearPress();
    }
    else
    {
      if (InputState.isKeyPressed(1))
      {
        // Keys 1 and 2 both move focus between the two buttons.
        if (optionSelected == 1) optionSelected = 0; else if (optionSelected == 0) optionSelected = 1;
        InputState.consumeKey();
      }

      if (InputState.isKeyPressed(2))
      {
        if (optionSelected == 1) optionSelected = 0; else if (optionSelected == 0) optionSelected = 1;
        InputState.consumeKey();
      }

      if (InputState.isKeyPressed(65536))
      {
        b = true;
        DrawUtil.clearPress();
        InputState.consumeKey();
      }
    }

    // 0 is a confirm on the main button, 1 is a confirm on the second, and -1 means nothing was
    // confirmed.
    if (b)
    {
      if (optionSelected == 0)
        ch = 0;
      else if (optionSelected == 1) {
        ch = 1;
      }
    }
    return ch;
  }

  static void drawTimerPanel()
  {
    // An expireTime of 0 or less counts as no data yet, so a "requesting" text is shown instead of
    // the countdown.
    if (expireTime <= 0L)
      hasNoWait = true;
    else {
      hasNoWait = false;
    }
    String str;
    String s;

    if (hasNoWait) {
      str = TextTable.getText(219, "di_请求中", null);
      s = "";
    } else {
      str = TextTable.getText(279, "di_竞选时间", null) + DrawUtil.formatTime(getRemainingTime() / 1000L) + "\n" + TextTable.getText(281, "di_开始战斗", null) + "\n";

      s = TextTable.getText(280, "di_守城部队", null) + "\n" + TextTable.getText(129, "di_守方部队", null) + battleCount + "\n" + TextTable.getText(130, "di_城墙", null) + subTimer + "\n";
    }

    String s2 = str + s;

    DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, PanelLayout.panelRect[4] + PanelLayout.tabHeight + 5, PanelLayout.panelRect[2] - 10, PanelLayout.panelRect[5] - PanelLayout.tabHeight - 10);

    DrawUtil.drawWrappedText(s2, PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + PanelLayout.tabHeight + 10, PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + PanelLayout.tabHeight + 10, PanelLayout.panelRect[2] - 20, PanelLayout.panelRect[5] - PanelLayout.tabHeight - 20, PanelLayout.colors[0], 0);

    DrawUtil.drawIconBox(buttonRectMain[0], buttonRectMain[1], 40, buttonRectMain[2], 2547, optionSelected == 0);

    DrawUtil.drawIconBox(secondButtonRect[0], secondButtonRect[1], 41, secondButtonRect[2] * 2, 2675, optionSelected == 1);
  }

  static void initJoinList() {
    // compMenuIndex is used as the number of rows to create in the list.
    int n = compMenuIndex;

    int ewid = DrawUtil.widthOf(40);
    int ehei = DrawUtil.heightOf(40);
    joinListBounds = new int[] { PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - ewid, PanelLayout.buttonY, ewid, ehei };

    selectedRow = 0;
    joinListMode = 0;
    ItemList.removeList("JoinBallteList");
    rowHeight = (Graphics.getFontHeight() * 3);
    if (rowHeight < 60)
      rowHeight = 60;
    if (ItemList.addList("JoinBallteList", new short[] { (short)(PanelLayout.panelRect[0] + 5), (short)(PanelLayout.panelRect[4] + PanelLayout.tabHeight + 5), (short)(PanelLayout.panelRect[2] - 30), (short)(PanelLayout.panelRect[5] - PanelLayout.tabHeight - 10) }) == 0)
    {
      for (int i = 0; i < n; i++)
        ItemList.addItem("JoinBallteList", rowHeight);
    }
    ItemList.setSelectedIndex("JoinBallteList", 0);
  }

    public static void render() {
        GameDialogs.drawBak();
        if (currentPage != PAGE_HOME) {
            GameDialogs.drawSubScreen();
        }
        if (GameDialogs.needsRedraw) {
            if (currentPage == PAGE_HOME) {
                GameDialogs.needsRedraw = false;
            }
            GameDialogs.drawEmpty(GameDialogs.colorTable[GameDialogs.getMode()][0],
                    GameDialogs.colorTable[GameDialogs.getMode()][1], 0, 0, ScreenInfo.getWidth(),
                    ScreenInfo.getHeight());
        }
        if (TipPanel.openFlag) {
            TipPanel.drawScreen();
            return;
        }
        if (busy2) {
            TipPanel.drawGlass((ScreenInfo.getWidth() - ImageDrawer.getWidth(3030, 0)) / 2, (ScreenInfo.getHeight() - ImageDrawer.getHeight(3030, 0)) / 2);
        }
        if (currentPage == SCREEN_CLOSE) {
            TipPanel.drawScreen();
        } else if (currentPage == PAGE_HOME) {
            drawCityMenu();
        } else if (currentPage == SCREEN_ANNOUNCE) {
            renderMenu();
        } else if (currentPage == PAGE_LIST) {
            StudyPanel.drawPhase();
        } else if (currentPage == SCREEN_TOTEM) {
            tickTab();
        } else if (currentPage == PAGE_DETAIL) {
            refreshMenu();
        } else if (currentPage == PAGE_CONFIRM) {
            drawCityState();
        } else if (currentPage == SCREEN_RESET) {
            StudyPanel.drawList();
        } else if (currentPage == 77) {
            TipPanel.drawScreen();
        }
    }

    public static void applyFixCity(int index) {
        fixMode = -1;
        if (index >= 0) {
            TabControl.selectItem("fixcity", index);
        }
    }

    static void drawBonusRow(int index, int x, int y, int w, int h) {
        boolean selected = focusState == 2 && selectedSlot == index;
        short commIdx = TipPanel.pickGlyph(bonusCosts[index], 0);
        int iconH = ImageDrawer.getHeight(commIdx, 0);
        int iconW = ImageDrawer.getWidth(commIdx, 0);
        ImageDrawer.draw(commIdx, x + 5, (h - iconH) / 2 + y, 0);

        String name = roleNames[index] + "(" + TextTable.getText(32, "", (new String[][]{
                {"", "" + (int) bonusKinds[index]}
        })) + ")";

        int nameX = x + 5 + iconW + iconGap;
        int nameY = y + (rowHeight - lineHeight3 * 2) / 2;
        TipPanel.drawText(name, nameX, nameY, 0, selected ? 3381657 : GameDialogs.colors[2]);

        // 描述
        String desc = TextTable.getText(224, "", ((String[][]) (null)))
                + GameData.getDutyName((int) bonusAmounts[index]);
        int descX = x + 5 + iconW + iconGap;
        int descY = y + lineHeight3 + (rowHeight - lineHeight3 * 2) / 2;
        TipPanel.drawText(desc, descX, descY, 0, selected ? 8321219 : GameDialogs.colors[2]);
    }

    // 发送城市信息请求
    public static void requestCityInfo(int optType, long cityId, String cityName) {
        setMode((byte) 0);
        DataReader.create("reqCityInfo");
        if (cityName != null) {
            DataReader.writeByte("reqCityInfo", (byte) 1);
            DataReader.writeString("reqCityInfo", cityName);
        } else {
            DataReader.writeByte("reqCityInfo", (byte) 0);
            DataReader.writeLong("reqCityInfo", cityId);
        }
        DataReader.writeByte("reqCityInfo", (byte) optType);
        byte[] data = DataReader.toBytes("reqCityInfo");
        DataReader.release("reqCityInfo");
        PacketBuffer.addPacket((short) 4888, data);
        setPendingCode(-1);
        return;
    }

    // 发送图腾信息请求
    public static void requestTotemInfo(long cityId) {
        DataReader.create("REQ_CITY_TOTEM_INFO");
        DataReader.writeLong("REQ_CITY_TOTEM_INFO", cityId);
        byte[] data = DataReader.toBytes("REQ_CITY_TOTEM_INFO");
        DataReader.release("REQ_CITY_TOTEM_INFO");
        PacketBuffer.addPacket((short) 4918, data);
        handlingKey = true;
        return;
    }

    static void requestTraitInfo(long cityId, String cityName) {
        DataReader.create("reqCityTraitInfo");
        if (cityName != null) {
            DataReader.writeByte("reqCityTraitInfo", (byte) 1);
            DataReader.writeString("reqCityTraitInfo", cityName);
        } else {
            DataReader.writeByte("reqCityTraitInfo", (byte) 0);
            DataReader.writeLong("reqCityTraitInfo", cityId);
        }
        byte[] data = DataReader.toBytes("reqCityTraitInfo");
        DataReader.release("reqCityTraitInfo");
        PacketBuffer.addPacket((short) 4898, data);
        return;
    }

    static void requestResetTax(long cityId, String cityName, int slotIndex) {
        DataReader.create("reqCityResetTax");
        if (cityName != null) {
            DataReader.writeByte("reqCityResetTax", (byte) 1);
            DataReader.writeString("reqCityResetTax", cityName);
        } else {
            DataReader.writeByte("reqCityResetTax", (byte) 0);
            DataReader.writeLong("reqCityResetTax", cityId);
        }
        DataReader.writeInt("reqCityResetTax", slotIndex);
        byte[] data = DataReader.toBytes("reqCityResetTax");
        DataReader.release("reqCityResetTax");
        PacketBuffer.addPacket((short) 4902, data);
        return;
    }

    static void requestFiefExpel(long cityId, String cityName, long fiefId) {
        DataReader.create("reqCityFiefExpel");
        if (cityName != null) {
            DataReader.writeByte("reqCityFiefExpel", (byte) 1);
            DataReader.writeString("reqCityFiefExpel", cityName);
        } else {
            DataReader.writeByte("reqCityFiefExpel", (byte) 0);
            DataReader.writeLong("reqCityFiefExpel", cityId);
        }
        DataReader.writeLong("reqCityFiefExpel", fiefId);
        byte[] data = DataReader.toBytes("reqCityFiefExpel");
        DataReader.release("reqCityFiefExpel");
        PacketBuffer.addPacket((short) 4896, data);
        return;
    }

    static void openPanel(String title) {
        int closeW = TipPanel.getButtonWidth(40);
        int closeH = TipPanel.getButtonHeight(40);
        infoButtonRect = new int[]{
                (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - closeW),
                GameDialogs.bottomY, closeW, closeH
        };
        infoTabState = 0;

        GameDialogs.needsRedraw = true;
        infoText = title;

        short[] reqs = {(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5), (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10)};
        InfoPanelCache.removePanel(infoPanelKey);
        InfoPanelCache.addPanelData(infoPanelKey, reqs);

        int contentH = TipPanel.getTextHeight(title, GameDialogs.panelRect[2] - 5 - 5 - 10 - 10);
        InfoPanelCache.setRange(infoPanelKey, reqs[2], contentH);
        return;
    }

    public static int getSelectedSlot() {
        return pendingAction2;
    }

    static void resetTexts() {
        ClanCityPage.commanderName = TextTable.getText(53, "", ((String[][]) (null)));
        ClanCityPage.descText = TextTable.getText(53, "", ((String[][]) (null)));
        ClanCityPage.dropKind = 0;
        ClanCityPage.roleGuild = TextTable.getText(53, "", ((String[][]) (null)));
        ClanCityPage.detailValue = 0;
        ClanCityPage.lastId = 0;
        ClanCityPage.detailCount = 0;
        ClanCityPage.roleId = 0;
        ClanCityPage.roleAlias = TextTable.getText(53, "", ((String[][]) (null)));
    }

    static void clearTables() {
        repairValues = null;
        intTable = null;
        cityList2 = null;
        pageLimits = null;
        longTable = null;
        rankNames = null;
        rankScores = null;
    }

    public static byte getTargetType() {
        return pendingCode;
    }

    static void checkExpiry() {
        if (activeCity != -1 && expireTime > 0) {
            long currentTime = Clock.currentTimeMillis();
            if (expireTime <= currentTime) {
                sendCampaignInfo(selectedCityId, null);
                expireTime = 0;
            }
        }
    }

    static long getRemainingTime() {
        long v = expireTime - Clock.currentTimeMillis();
        return v >= 0 ? v : 0;
    }

    // 0 图腾列表，1~3 确认步骤
    private static int runCloseStep() {
        if (pageIndex == 0) {
            int result = handleItemInput();
            if (result == 0) {
                return 0;
            }
            if (result == 1) {
                short level = nextLevel;
                long cityId = CityData.getSiegeValue(cityIndex3);
                long timer = cityTimer;
                pageIndex = 2;
                showSiegeReport(level, cityId, timer);
            } else if (result == 2) {
                short level = nextLevel;
                long cityId = CityData.getRoleValue(cityIndex3);
                String name = cityName3;
                pageIndex = 1;
                showRoleCheck(level, cityId, name);
            } else if (result == 3) {
                short fromLevel = cityLevel3;
                short toLevel = nextLevel;
                long timer = cityTimer;
                pageIndex = 3;
                showCompareResult(fromLevel, toLevel, timer);
            }
        } else if (pageIndex == 1) {
            int result = handleStepOne();
            if (result == 0) {
                pageIndex = 0;
            } else if (result == 1) {
                pageIndex = 0;
                initItemList();
            }
        } else if (pageIndex == 2) {
            int result = handleStepTwo();
            if (result == 0) {
                pageIndex = 0;
            } else if (result == 1) {
                pageIndex = 0;
                initItemList();
            }
        } else if (pageIndex == 3) {
            int result = handleStepThree();
            if (result == 0) {
                pageIndex = 0;
            } else if (result == 1) {
                pageIndex = 0;
                initItemList();
            }
        }
        return -1;
    }

    private static void drawCloseStep() {
        if (pageIndex == 0) {
            drawItemList();
        } else if (pageIndex == 1) {
            drawStepOne();
        } else if (pageIndex == 2) {
            drawStepTwo();
        } else if (pageIndex == 3) {
            drawStepThree();
        }
    }

    private static void initItemList() {
        // ITEMLIST_CITY_TOTEM
        short listX = GameDialogs.panelRect[0];
        int listY = GameDialogs.panelRect[4] + 95;
        short listW = GameDialogs.panelRect[2];
        int listH = GameDialogs.panelRect[5] - 95;
        listBounds = new short[]{listX, (short) listY, listW, (short) listH};
        ItemList.remove("ITEMLIST_CITY_TOTEM");
        ItemList.create("ITEMLIST_CITY_TOTEM", listBounds);
        rowHeight2 = 60;
        short[] years = CityData.getTotemIds();
        int count = (years == null) ? 0 : years.length;
        for (int i = 0; i < count; i++) {
            ItemList.addItem("ITEMLIST_CITY_TOTEM", rowHeight2);
        }

        int closeW = TipPanel.getButtonWidth(40);
        int closeH = TipPanel.getButtonHeight(40);
        cancelBounds = new short[]{
                (short) (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - closeW),
                (short) (GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - closeH - 15),
                (short) closeW, (short) closeH
        };
        int canUpgrade = CityData.indexOfTotem(cityLevel3);
        if (canUpgrade >= 0) {
            totemBounds = new short[]{
                    (short) (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - closeW - 10),
                    (short) (listY - closeH - 20), (short) closeW, (short) closeH
            };
        } else {
            totemBounds = null;
        }

        listHasScroll = false;
        hitKind = 0;
        hitIndex = 0;
    }

    // hitKind: 1 取消按钮，2 当前图腾按钮，3 列表滚动，4 列表行按钮
    private static int handleItemInput() {
        checkWaitExpiry(cityKey, cityLevel3, cityTimer, true);
        int res = GameDialogs.handleNav();
        if (res == 0) {
            return 0;
        }
        boolean reset = false;
        int status = TipPanel.getTouchState();
        if (status == 0) {
            if (InputState.isPressedIn(1, cancelBounds[0], cancelBounds[1], cancelBounds[2], cancelBounds[3])) {
                hitKind = 1;
                TipPanel.markPressed(cancelBounds[0], cancelBounds[1], cancelBounds[2], cancelBounds[3]);
            } else if (totemBounds != null && InputState.isPressedIn(1, totemBounds[0], totemBounds[1], totemBounds[2], totemBounds[3])) {
                hitKind = 2;
                TipPanel.markPressed(totemBounds[0], totemBounds[1], totemBounds[2], totemBounds[3]);
            } else {
                int count = ItemList.getCount("ITEMLIST_CITY_TOTEM");
                short[] bounds = ItemList.getBounds("ITEMLIST_CITY_TOTEM");
                short bx = bounds[0];
                short by = bounds[1];
                int bw = bounds[2];
                int rh = rowHeight2;
                short scrollY = bounds[4];
                if (!listHasScroll) {
                    bw += 20;
                }
                for (int i = 0; i < count; i++) {
                    int itemY = by + ItemList.getItemY("ITEMLIST_CITY_TOTEM", i) - scrollY;
                    int btnW = TipPanel.getButtonWidth(8);
                    int btnH = TipPanel.getButtonHeight(8);
                    int bx2 = bx + bw - btnW - 15;
                    int by2 = itemY + (rh - btnH) / 2;
                    if (InputState.isPressedIn(1, bx2, by2, btnW, btnH)) {
                        hitKind = 4;
                        hitIndex = i;
                        TipPanel.markPressed(bx2, by2, btnW, btnH);
                        break;
                    }
                }
                res = ItemList.handleScroll("ITEMLIST_CITY_TOTEM", hitKind == 0 ? 3 : 2);
                if (res >= 10000 || res <= -100) {
                    reset = true;
                    hitKind = 3;
                    InputState.clear();
                }
            }
        }
        if (status == 2 || reset) {
            if (hitKind == 1) {
                return 0;
            }
            if (hitKind == 2) {
                if (cityLevel3 > 0) {
                    nextLevel = cityLevel3;
                    return 1;
                }
            } else if (hitKind == 3) {
                hitIndex = ItemList.getSelectedIndex("ITEMLIST_CITY_TOTEM");
            } else if (hitKind == 4) {
                InputState.clear();
                if (cityLevel3 <= 0) {
                    nextLevel = CityData.getTotemIdAt(hitIndex);
                    return 2;
                } else {
                    short tgtLevel = CityData.getTotemIdAt(hitIndex);
                    if (tgtLevel == cityLevel3) {
                        nextLevel = cityLevel3;
                        return 1;
                    } else {
                        nextLevel = tgtLevel;
                        return 3;
                    }
                }
            }
        }
        if (handlingKey) {
            TipPanel.updateLoading();
        }
        return -1;
    }

    private static void drawItemList() {
        GameDialogs.showMessageShort((short) 12042);
        TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20,
                GameDialogs.panelRect[1] + GameDialogs.lineGap - 5,
                GameDialogs.panelRect[2] + 40,
                GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize,
                GameDialogs.panelRect[2] + 40, 12042, false);

        GameDialogs.drawSelection();
        GameDialogs.drawOverlay(listBounds[0], listBounds[1], listBounds[2], listBounds[3]);
        if (!handlingKey) {
            String title = TextTable.getText(2783, "", ((String[][]) (null)));
            short px = GameDialogs.panelRect[0];
            int py = GameDialogs.panelRect[1] + GameDialogs.lineGap;
            Graphics.setFont(-1, 16);
            int titleX = px + 10;
            int titleY = py + 15;
            TipPanel.drawText(title, titleX, titleY, 0, 2818816);
            int iconX = titleX + 3;
            int iconY = Graphics.getLineHeight() + titleY + 10;
            short commIdx = TipPanel.pickGlyph(CityData.getTotemIcon(cityLevel3), 0);
            int iconW = ImageDrawer.getWidth(commIdx, 0);
            int iconH = ImageDrawer.getHeight(commIdx, 0);
            ImageDrawer.draw(commIdx, iconX, iconY, 0);
            String cityName = CityData.getTotemName(cityLevel3);
            int textX = iconX + iconW + 8;
            TipPanel.drawText(cityName, textX, iconY - 1, 0, 2818816);
            if (CityData.indexOfTotem(cityLevel3) >= 0) {
                long remainSec = (cityTimer - Clock.currentTimeMillis()) / 1000L;
                TipPanel.drawText(TextTable.getText(1805, "", ((String[][]) (null))) + "" + TipPanel.formatTime(remainSec), textX, iconY + iconH - Graphics.getLineHeight() - 3, 0, 2818816);
            }
            Graphics.resetFont();
            short[] years = CityData.getTotemIds();
            int count = ItemList.getCount("ITEMLIST_CITY_TOTEM");
            short[] bounds = ItemList.getBounds("ITEMLIST_CITY_TOTEM");
            short vx = bounds[0];
            short vy = bounds[1];
            int vw = bounds[2];
            short vh = bounds[3];
            short scrl = bounds[4];
            listHasScroll = ItemList.drawScrollBar("ITEMLIST_CITY_TOTEM", vx + vw, vy - 8, vh + 16);
            if (!listHasScroll) {
                vw += 20;
            }
            int[] clip = Graphics.getClip();
            Graphics.setClip((int) vx, (int) vy, vw, (int) vh);
            for (int i = 0; i < count; i++) {
                int itemY = vy + ItemList.getItemY("ITEMLIST_CITY_TOTEM", i) - scrl;
                drawCityRow((int) vx, itemY, vw, rowHeight2, years[i], i);
                if (i == hitIndex) {
                    TipPanel.drawFramed(3, vx, itemY, vw, rowHeight2);
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            if (totemBounds != null && CityData.indexOfTotem(cityLevel3) >= 0) {
                TipPanel.drawSlot(totemBounds[0], totemBounds[1], 40, (totemBounds[2]), 2579, hitKind == 2);
            }
        }
        if (cancelBounds != null) {
            TipPanel.drawSlot(cancelBounds[0], cancelBounds[1], 40, (cancelBounds[2]), 2547, hitKind == 1);
        }
    }

    private static int handleStepOne() {
        if (roleCheckDone == 1) {
            int copt = TipPanel.getConfirmResult();
            if (copt == 0) {
                sendCityTotemCtrl(cityKey, 1, roleTarget, 0);
                TipPanel.showToast(TextTable.getText(2538, "", ((String[][]) (null))));
                return 1;
            } else if (copt == 1) {
                return 0;
            } else {
                return -1;
            }
        }
        return -1;
    }

    private static void drawStepOne() {
        if (roleCheckDone == 1) {
            TipPanel.drawScreen();
        }
    }

    private static int handleStepTwo() {
        if (siegeDone == 1) {
            long result = CountryPage.pollNumberInput();
            if (result == -100) {
                return 0;
            } else if (result >= 0) {
                long value = CountryPage.getNumberInput();
                sendCityTotemCtrl(cityKey, 2, siegeTarget, (int) value);
                TipPanel.showToast(TextTable.getText(2538, "", ((String[][]) (null))));
                return 1;
            }
        }
        return -1;
    }

    private static void drawStepTwo() {
        if (siegeDone == 1) {
            CountryPage.drawNumberInput();
        }
    }

    private static int handleStepThree() {
        if (compareDone == 1) {
            int copt = TipPanel.getConfirmResult();
            if (copt == 0) {
                sendCityTotemCtrl(cityKey, 3, compareB, 0);
                TipPanel.showToast(TextTable.getText(2538, "", ((String[][]) (null))));
                return 1;
            } else if (copt == 1) {
                return 0;
            } else {
                return -1;
            }
        }
        return -1;
    }

    private static void drawStepThree() {
        if (compareDone == 1) {
            TipPanel.drawScreen();
        }
    }

    public static void disposePanels() {
        CommandBuffer.clearAll();
        MenuGroup.clearAll();
        CommandGroupTable.reset();
        ItemList.clearAll();
        return;
    }

    static void openAnnounce(int infoKindNo) {
        int closeW = TipPanel.getButtonWidth(40);
        String[] titles = new String[]{
                "", "", "", ""
        };
        MenuGroup.removeGroup("announce", true);
        CommandBuffer.addCommandEx(titles[0], 40, 2848, 2848, "", closeW);
        CommandBuffer.addCommandEx(titles[1], 40, 2547, 2547, "", closeW);
        CommandBuffer.addCommandEx(titles[2], 40, 2570, 2570, "", closeW);
        CommandBuffer.addCommandEx(titles[3], 40, 2569, 2569, "", closeW);
        if (MenuGroup.addGroup("announce") == 0) {

            int bottom = GameDialogs.bottomY;
            if (infoKindNo == 0) {
                MenuGroup.addRollItem("announce", titles[0], GameDialogs.panelRect[0], bottom);
                MenuGroup.addRollItem("announce", titles[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - closeW, bottom);
            } else if (infoKindNo == 1) {
                MenuGroup.addRollItem("announce", titles[2], GameDialogs.panelRect[0], bottom);
                MenuGroup.addRollItem("announce", titles[3], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - closeW, bottom);
            }
        }
        return;
    }

    /**
     * Writes a one-byte selector then the key: 1 followed by the name when a name is given,
     * otherwise 0 followed by the numeric id. The name takes precedence, so the id is ignored
     * whenever name is non-null.
     */
    static void sendCountryCollect(long id, String name) {
        DataReader.create("reqCityCountryCollect");

        if (name != null) {
            DataReader.writeByte("reqCityCountryCollect", (byte) 1);
            DataReader.writeString("reqCityCountryCollect", name);
        } else {
            DataReader.writeByte("reqCityCountryCollect", (byte) 0);
            DataReader.writeLong("reqCityCountryCollect", id);
        }

        // The bytes are taken before the named buffer is released; releasing first would leave
        // nothing to serialize.
        byte[] data = DataReader.toBytes("reqCityCountryCollect");
        DataReader.release("reqCityCountryCollect");

        PacketBuffer.addPacket((short) 4916, data);
    }

    /**
     * Same selector layout as sendCountryCollect: byte 1 plus name, or byte 0 plus id.
     */
    static void sendCampaignInfo(long id, String name) {
        DataReader.create("reqCityOwnerCampaignInfo");

        if (name != null) {
            DataReader.writeByte("reqCityOwnerCampaignInfo", (byte) 1);
            DataReader.writeString("reqCityOwnerCampaignInfo", name);
        } else {
            DataReader.writeByte("reqCityOwnerCampaignInfo", (byte) 0);
            DataReader.writeLong("reqCityOwnerCampaignInfo", id);
        }

        byte[] buf = DataReader.toBytes("reqCityOwnerCampaignInfo");
        DataReader.release("reqCityOwnerCampaignInfo");

        PacketBuffer.addPacket((short) 4928, buf);
    }

    /**
     * Same selector layout as sendCountryCollect: byte 1 plus name, or byte 0 plus id.
     */
    public static void sendCampaignRoleList(long id, String name) {
        DataReader.create("reqCityOwnerCampaignRoleList");

        if (name != null) {
            DataReader.writeByte("reqCityOwnerCampaignRoleList", (byte) 1);
            DataReader.writeString("reqCityOwnerCampaignRoleList", name);
        } else {
            DataReader.writeByte("reqCityOwnerCampaignRoleList", (byte) 0);
            DataReader.writeLong("reqCityOwnerCampaignRoleList", id);
        }

        byte[] data = DataReader.toBytes("reqCityOwnerCampaignRoleList");
        DataReader.release("reqCityOwnerCampaignRoleList");

        PacketBuffer.addPacket((short) 4932, data);
    }

    static void drawCityRow(int idx, int x, int y, int cellHeight, int cellWidth) {
        // The row is highlighted only in detail state 2, and only for the row whose index equals
        // detailListSize.
        boolean highlighted = detailState == 2 && detailListSize == idx;
        // Tab 0 reads the row set chosen by cityKindIndex; every other tab always reads row set 1.
        int cityIdx = cityTab == 0 ? cityKindIndex : 1;
        short icon = TipPanel.pickGlyph(accessEntries[cityIdx][idx], 0);
        int iconW = ImageDrawer.getHeight(icon, 0);
        int iconH = ImageDrawer.getWidth(icon, 0);
        ImageDrawer.draw(icon, x, y + (cellWidth - iconW) / 2, 0);
        x += 5;
        String label = cityNames[cityTab == 0 ? cityKindIndex : 1][idx] + "(" + cityLevels2[cityTab == 0 ? cityKindIndex : 1][idx] + TextTable.getText(1586, "di_级", null) + ")";
        TipPanel.drawText(label, x + iconH + fixSizeUnit, y + (rowHeight - lineHeight3 * 2) / 2, 0, highlighted ? 3381657 : GameDialogs.colors[2]);
        String value = TextTable.getText(224, "di_官职", null) + GameData.officeName(cityOfficeIds[(cityTab == 0 ? cityKindIndex : 1)][idx]);
        TipPanel.drawText(value, x + iconH + fixSizeUnit, y + lineHeight3 + (rowHeight - lineHeight3 * 2) / 2, 0, highlighted ? 3381657 : GameDialogs.colors[2]);
    }

    /**
     * This row is drawn 5 px further right than drawCityRow, and it is highlighted when listState
     * is 0 and the row is selectedSlot.
     */
    static void drawAccessRow(int idx, int x, int y, int cellHeight, int cellWidth) {
        boolean highlighted = listState == 0 && selectedSlot == idx;
        int cityIdx = cityTab == 0 ? cityKindIndex : 1;
        short icon = TipPanel.pickGlyph(accessEntries[cityIdx][idx], 0);
        int iconW = ImageDrawer.getHeight(icon, 0);
        int iconH = ImageDrawer.getWidth(icon, 0);
        ImageDrawer.draw(icon, x + 5, y + (cellWidth - iconW) / 2, 0);
        x += 5;
        String label = cityNames[cityTab == 0 ? cityKindIndex : 1][idx] + "(" + cityLevels2[cityTab == 0 ? cityKindIndex : 1][idx] + TextTable.getText(1586, "di_级", null) + ")";
        TipPanel.drawText(label, x + iconH + fixSizeUnit + 5, y + (rowHeight - lineHeight3 * 2) / 2, 0, highlighted ? 3381657 : GameDialogs.colors[2]);
        String value = TextTable.getText(224, "di_官职", null) + GameData.officeName(cityOfficeIds[(cityTab == 0 ? cityKindIndex : 1)][idx]);
        TipPanel.drawText(value, x + iconH + fixSizeUnit + 5, y + lineHeight3 + (rowHeight - lineHeight3 * 2) / 2, 0, highlighted ? 8321219 : GameDialogs.colors[2]);
    }

    /**
     * All four bonus arrays are read at the same index, so they must be at least as long as the
     * number of rows.
     */
    static void drawUnitSlot(int idx, int x, int y, int cellHeight, int cellWidth) {
        boolean highlighted = listScroll == 0 && selectedSlot == idx;
        short icon = TipPanel.pickGlyph(bonusCosts[idx], 0);
        int iconW = ImageDrawer.getHeight(icon, 0);
        int iconH = ImageDrawer.getWidth(icon, 0);
        ImageDrawer.draw(icon, x, y + (cellWidth - iconW) / 2, 0);
        x += 5;
        String nameLabel = roleNames[idx] + "(" + TextTable.getText(32, "res_将领等级", new String[][]{{"等级", bonusKinds[idx] + ""}}) + ")";
        TipPanel.drawText(nameLabel, x + iconH + fixSizeUnit, y + Graphics.fontHeight() / 3, 0, highlighted ? 8321219 : GameDialogs.colors[2]);
        String offLabel = TextTable.getText(224, "di_官职", null) + GameData.officeName(bonusAmounts[idx]);
        TipPanel.drawText(offLabel, x + iconH + fixSizeUnit, y + Graphics.fontHeight() * 4 / 3, 0, highlighted ? 3381657 : GameDialogs.colors[2]);
    }

    /**
     * The campaign arrays are read in parallel by idx, and each row takes three text lines.
     */
    static void drawCampaignSlot(int idx, int x, int y, int cellHeight, int cellWidth) {
        boolean highlighted = joinListMode == 0 && selectedSlot == idx;
        short icon = TipPanel.pickGlyph(campaignIcons[idx], 0);
        int iconW = ImageDrawer.getHeight(icon, 0);
        int iconH = ImageDrawer.getWidth(icon, 0);
        ImageDrawer.draw(icon, x, y + (cellWidth - iconW) / 2, 0);
        x += 5;
        String nameLabel = campaignNames[idx] + "(" + campaignLevels[idx] + TextTable.getText(1586, "di_级", null) + ")";
        TipPanel.drawText(nameLabel, x + iconH + fixSizeUnit, y, 0, highlighted ? 8321219 : GameDialogs.colors[2]);
        String supportLabel = TextTable.getText(282, "di_支持人数", null) + campaignSupport[idx];
        TipPanel.drawText(supportLabel, x + iconH + fixSizeUnit, y + Graphics.fontHeight(), 0, highlighted ? 3381657 : GameDialogs.colors[2]);
        String troopLabel = TextTable.getText(283, "di_参战部队", null) + campaignTroops[idx];
        TipPanel.drawText(troopLabel, x + iconH + fixSizeUnit, Graphics.fontHeight() * 2 + y, 0, highlighted ? 3381657 : GameDialogs.colors[2]);
    }

    /**
     * This always reads row set 0 of the city arrays, whatever tab is active.
     */
    static void drawOfficeSlot(int idx, int x, int y, int cellHeight, int cellWidth) {
        boolean highlighted = accessListState == 0 && selectedSlot == idx;
        short icon = TipPanel.pickGlyph(accessEntries[0][idx], 0);
        int iconW = ImageDrawer.getHeight(icon, 0);
        int iconH = ImageDrawer.getWidth(icon, 0);
        ImageDrawer.draw(icon, x, y + (cellWidth - iconW) / 2, 0);
        x += 5;
        String nameLabel = cityNames[0][idx] + "(" + cityLevels2[0][idx] + TextTable.getText(1586, "di_级", null) + ")";
        TipPanel.drawText(nameLabel, x + iconH + fixSizeUnit + 5, y + Graphics.fontHeight() / 3, 0, highlighted ? 3381657 : GameDialogs.colors[2]);
        String offLabel = TextTable.getText(224, "di_官职", null) + GameData.officeName(cityOfficeIds[0][idx]);
        TipPanel.drawText(offLabel, x + iconH + fixSizeUnit + 5, Graphics.fontHeight() * 4 / 3 + y, 0, highlighted ? 3381657 : GameDialogs.colors[2]);
    }

    public static void openPanel2(String key) {
        cancelled = false;
        panelKey = key;

        // An inputResult other than 0, 12 or 22 leaves panelKind and the panel contents unchanged.
        if (inputResult == 0) {
            panelKind = 0;
            initTabs();
        } else if (inputResult == 12) {
            panelKind = 1;
            initLabelPanel();
        } else if (inputResult == 22) {
            panelKind = 2;
            initBattleLabel();
        }
    }

    // Reads a field value; a trailing "2" is cut off, values ending in 1, 3, 4 or 5 are also kept as the response tag
    static String readFieldValue(String key) {
        // The tag is cleared on every call, so a tag from an earlier value never survives a value
        // that does not set it.
        responseTag = "";
        String value = FieldTable.getField(key, 3);
        if (value.endsWith("2")) {
            value = value.substring(0, value.length() - 1);
        } else if (value.endsWith("1")) {
            responseTag = value;
        } else if (value.endsWith("3")) {
            responseTag = value;
        } else if (value.endsWith("4")) {
            responseTag = value;
        } else if (value.endsWith("5")) {
            responseTag = value;
        } else {
            // Values ending in anything other than 1 to 5 are returned as "no".
            value = "no";
        }
        return value;
    }

    static void setTabIndex(int index) {
        announceAlpha = (byte) index;
        openAnnounce(announceAlpha);
    }

    static void sendCountryCollectInfo(long id, String name) {
        DataReader.create("reqCityCountryCollectInfo");

        if (name != null) {
            DataReader.writeByte("reqCityCountryCollectInfo", (byte) 1);
            DataReader.writeString("reqCityCountryCollectInfo", name);
        } else {
            DataReader.writeByte("reqCityCountryCollectInfo", (byte) 0);
            DataReader.writeLong("reqCityCountryCollectInfo", id);
        }

        byte[] data = DataReader.toBytes("reqCityCountryCollectInfo");
        DataReader.release("reqCityCountryCollectInfo");

        PacketBuffer.addPacket((short) 4914, data);
    }

    /**
     * Same name-or-id selector as the other requests, followed by one trailing level byte.
     */
    static void sendResidePermission(long id, String name, int level) {
        DataReader.create("reqCityChangeShowResidePermission");

        if (name != null) {
            DataReader.writeByte("reqCityChangeShowResidePermission", (byte) 1);
            DataReader.writeString("reqCityChangeShowResidePermission", name);
        } else {
            DataReader.writeByte("reqCityChangeShowResidePermission", (byte) 0);
            DataReader.writeLong("reqCityChangeShowResidePermission", id);
        }

        // The level is narrowed to a byte, so only values from -128 to 127 are sent unchanged. For
        // example, 200 goes out as -56.
        DataReader.writeByte("reqCityChangeShowResidePermission", (byte) level);

        byte[] buf = DataReader.toBytes("reqCityChangeShowResidePermission");
        DataReader.release("reqCityChangeShowResidePermission");

        PacketBuffer.addPacket((short) 4907, buf);
    }

    static void sendTraitLevelUp(long id, String name) {
        DataReader.create("reqCityTraitLevelUp");

        if (name != null) {
            DataReader.writeByte("reqCityTraitLevelUp", (byte) 1);
            DataReader.writeString("reqCityTraitLevelUp", name);
        } else {
            DataReader.writeByte("reqCityTraitLevelUp", (byte) 0);
            DataReader.writeLong("reqCityTraitLevelUp", id);
        }

        byte[] buf = DataReader.toBytes("reqCityTraitLevelUp");
        DataReader.release("reqCityTraitLevelUp");

        PacketBuffer.addPacket((short) 4900, buf);
    }

    static void openPopup(String title) {
        popupTitle = title;
        int width = TipPanel.buttonWidth(40);
        int height = TipPanel.buttonHeight(40);
        // The popup button is right-aligned in the panel: its x is the panel x plus the panel
        // width minus the button width.
        buttonRectMain = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - width, GameDialogs.bottomY, width, height};
        optionSelected = 0;
        GameDialogs.needsRedraw = true;
    }

    /**
     * This must run before updateCityMenu and drawCityMenu, because those read cityBounds,
     * buttonRect and headerRect without checking them. For example, a panel 400 wide gives a
     * content area 350 wide and battle label bounds 340 wide.
     */
    static void initCityMenu() {
        // Compute panel area and tab bounds
        cityBounds = GameDialogs.getPanelBounds();
        cityIds = new short[]{
                (short) (cityBounds[0] + 25),
                (short) (cityBounds[1] + GameDialogs.contentY),
                (short) (cityBounds[2] - 50),
                (short) (cityBounds[3] - GameDialogs.contentY - (TipPanel.buttonHeight(40) + 25))
        };
        // The battle label area is inset 5 px inside the content area and starts one line height
        // lower.
        battleLabelBounds = new short[]{
                (short) (cityIds[0] + 5),
                (short) (cityIds[1] + GameDialogs.lineHeight + 5),
                (short) (cityIds[2] - 10),
                (short) (cityIds[3] - GameDialogs.lineHeight - 10)
        };
        int btnHeight = TipPanel.buttonHeight(40);
        int btnWidth = TipPanel.buttonWidth(40);
        buttonRect = new short[]{
                (short) (cityBounds[0] + 25),
                (short) ((cityBounds[1] + GameDialogs.baseY + 10) - (ImageDrawer.getHeight(873, 0) - Graphics.fontHeight()) / 2),
                (short) ImageDrawer.getWidth(873, 0),
                (short) ImageDrawer.getHeight(873, 0)
        };

        // Remove any old city menu switch button group, create fresh one
        CommandGroupTable.removeGroup("CityManagerSwitchCmd", true);
        // The old group is removed first, so reopening the menu does not stack duplicate switch
        // buttons. The button is added only when addGroup returns 0.
        if (CommandGroupTable.addGroup("CityManagerSwitchCmd") == 0) {
            SpriteCache.addEntry("CityManagerSwitchCmdBTN", buttonRect[2] + Graphics.stringWidth("四个字名的基地") + 10, buttonRect[1] + buttonRect[3]);
            CommandGroupTable.addItem("CityManagerSwitchCmd", "CityManagerSwitchCmdBTN", buttonRect[0], 0);
        }

        dirty = false;
        // The back button is anchored to the panel's bottom-right corner, 25 px from the right
        // edge and 15 px from the bottom.
        headerRect = new short[]{
                (short) (cityBounds[0] + cityBounds[2] - btnWidth - 25),
                (short) (cityBounds[1] + cityBounds[3] - 15 - btnHeight),
                (short) btnWidth,
                (short) btnHeight
        };

        // Create city menu tab frame and add one tab per icon pair
        TabControl.removeTab("citymenu");
        TabControl.addTab("citymenu", new short[]{
                cityIds[0], (short) (cityIds[1] - 5), cityIds[2], (short) (cityIds[3] + 5)
        });
        for (int i = 0; i < emptyGrid.length; i++) {
            TabControl.addItemWithOptions("citymenu", emptyGrid[i], null, false, (byte) 43);
        }

        initBattleLayout();
        compMenuBusy = 0;
        // -1 matches no tab, which forces the first update to run tab setup.
        compMenuTab = -1;
        GameDialogs.clearGameHd();
    }

    /**
     * Keyboard focus in compMenuBusy: 0 is the switch button, 1 is the tab content and
     * MODE_CONFIRM (2) is the back button.
     */
    static void updateCityMenu() {
        // City switch button pressed: leave to the item list
        if (CommandGroupTable.hitTest("CityManagerSwitchCmd") == 0) {
            GameDialogs.needsRedraw = true;
            StudyPanel.setupItemList(2, 0);
            currentPage = SCREEN_RESET;
            return;
        }

        int result = TipPanel.checkState();
        int scrolled = 0;

        if (result == 0) {
            // Back button touched
            if (InputState.isPressedIn(1, headerRect[0], headerRect[1], headerRect[2], headerRect[3])) {
                compMenuBusy = MODE_CONFIRM;
                TipPanel.startPress(headerRect[0], headerRect[1], headerRect[2], headerRect[3]);
            } else if (!InputState.isKeyDown(0x40000) && HdTipPanel.checkTipDismiss() != 0) {
                // While focus is on the tab content, the up, down and confirm keys are left for
                // the tab's own handler.
                if (compMenuBusy != 1) {
                    if (InputState.isKeyDown(1)) {
                        // Up moves focus toward the switch button and stops at 0.
                        if (compMenuBusy > 0) compMenuBusy--;
                        InputState.reset();
                    } else if (InputState.isKeyDown(0x2)) {
                        // Down moves focus toward the back button and stops at MODE_CONFIRM.
                        if (compMenuBusy < MODE_CONFIRM) compMenuBusy++;
                        InputState.reset();
                    } else if (InputState.isKeyDown(0x10000)) {
                        // Confirm key
                        scrolled = 1;
                        InputState.reset();
                    }
                }

                int prevTab = compMenuTab;
                TabControl.handleInput("citymenu", 3);
                compMenuTab = TabControl.getSelectedIndex("citymenu");

                // A change of tab runs the new tab's setup instead of its input handler, so the
                // content is initialized before it receives input. Because initCityMenu sets
                // compMenuTab to -1, the first update always takes the setup branch.
                if (prevTab == compMenuTab) {
                    // Tab content didn't change - dispatch to content handler
                    int handlerResult = 0;
                    if (compMenuTab == 0) {
                        handlerResult = handleCityListInput();
                    } else if (compMenuTab == 1) {
                        handlerResult = StudyPanel.handleInput();
                    } else if (compMenuTab == 2) {
                        handlerResult = tickPlayerList();
                    } else if (compMenuTab == 3) {
                        handlerResult = tickNeighborList();
                    } else if (compMenuTab == 4) {
                        if (handleManageClick()) handlerResult = 1;
                    }

                    // Handler result moves the focus: 1 = tab content, 2 = switch button, 3 = back button
                    if (handlerResult == 1) {
                        compMenuBusy = 1;
                    } else if (handlerResult == 2) {
                        compMenuBusy = 0;
                    } else if (handlerResult == 3) {
                        compMenuBusy = MODE_CONFIRM;
                    }
                } else {
                    // Tab changed - initialize the new tab's content
                    GameDialogs.applyPendingVisible();
                    if (compMenuTab == 0) {
                        initBattleLayout();
                    } else if (compMenuTab == 1) {
                        StudyPanel.garrisonIds = null;
                        StudyPanel.layoutGarrison(1);
                        requestCityGarrisonList(selectedCityId, null, 1);
                    } else if (compMenuTab == 2) {
                        requestCityRoleList(1, selectedCityId, CityData.getName(selectedCityId));
                        statusText = TextTable.getText(53, "di_联网数据请求", null);
                        cityList = null;
                        layoutPlayerList();
                    } else if (compMenuTab == 3) {
                        CampaignState = 2;
                        sendCityConnect(selectedCityId, CityData.getName(selectedCityId));
                        layoutNeighborList();
                    } else if (compMenuTab == 4) {
                        buildManageMenu();
                    }
                }
            } else {
                // Otherwise focus the back button
                compMenuBusy = MODE_CONFIRM;
                TipPanel.clearState();
                InputState.reset();
            }
        }

        // Runs on a touch release reported by checkState, or on the confirm key gathered above.
        if (result == MODE_CONFIRM || scrolled != 0) {
            // Act on the focused area
            if (compMenuBusy == 0) {
                GameDialogs.needsRedraw = true;
                StudyPanel.setupItemList(2, 0);
                currentPage = SCREEN_RESET;
            } else if (compMenuBusy == 1) {
                // Trigger the active tab's "select" action
                if (compMenuTab == 0) {
                    handleSelectedAction2();
                } else if (compMenuTab == 1) {
                    GameDialogs.needsRedraw = true;
                    StudyPanel.confirmAction();
                } else if (compMenuTab == 2) {
                    openPlayerPage();
                } else if (compMenuTab == 3) {
                    neighborFlag = false;
                    openNeighborPage();
                } else if (compMenuTab == 4) {
                    handleSelectedAction();
                }
            } else if (compMenuBusy == MODE_CONFIRM) {
                // Back button - navigate back or return to country page
                InputState.reset();
                FieldTable.reset();
                WidgetCache.clearAll();
                // Return page 8 rebuilds the country page before switching to it; any other page
                // uses normal back navigation.
                if (Clock.getReturnPage() == 8) {
                    CountryPage.initCountryPage();
                    Clock.setPage(8);
                } else {
                    Clock.navigateBack();
                }
            }
        }
    }

    static void drawCityMenu() {
        // Draw panel frame + tab bar
        HdTipPanel.drawPanel(cityBounds[0], cityBounds[1], cityBounds[2], cityBounds[3], 0x240d);
        TabControl.draw("citymenu");

        // Draw active tab content
        if (compMenuTab == 0) {
            drawCityScreen();
        } else if (compMenuTab == 1) {
            StudyPanel.drawGarrisonPanel();
        } else if (compMenuTab == 2) {
            drawPlayerList();
        } else if (compMenuTab == 3) {
            drawNeighborList();
        } else if (compMenuTab == 4) {
            drawManageButtons();
        }

        // City name and coordinates beside the switch button
        String cityName = CityData.getName(selectedCityId);
        int cityX = CityData.getX(selectedCityId);
        int cityY = CityData.getY(selectedCityId);
        // -1 for either coordinate means there is no position, so the name label is skipped
        // entirely.
        if (cityX != -1 && cityY != -1) {
            TipPanel.drawLabel(cityName + "(" + cityX + "," + cityY + ")", buttonRect[0] + buttonRect[2] + 10, cityBounds[1] + GameDialogs.baseY + 10, 1125928, 10452794, 0);
        }

        // Draw switch button icon (highlighted when selected)
        String activeGroup = CommandGroupTable.getActiveGroup();
        // The switch icon shows its highlighted image only when this command group is active and
        // its first item is selected.
        int selectedItem = (activeGroup != null && activeGroup.equals("CityManagerSwitchCmd")) ? CommandGroupTable.getSelectedIndex() : -1;
        int iconId = selectedItem == 0 ? 874 : 873;
        ImageDrawer.draw(iconId, buttonRect[0], buttonRect[1], 0);

        TipPanel.drawButton(headerRect[0], headerRect[1], 40, headerRect[2], 0x9f3, compMenuBusy == MODE_CONFIRM);
    }

    public static int getMenuSelection() {
        return TabControl.getSelectedIndex("citymenu");
    }

    /**
     * Result 1 re-requests the collection for cityId3 and cityName2, and result 2 for the selected
     * city. Any other value only refreshes the panel and shows the notice.
     */
    static void handleQueryResult(int result) {
        RoleManager.requestPending = false;
        GameDialogs.needsRedraw = true;
        RoleManager.setupRoleInfo();
        TipPanel.showNotice(TextTable.getText(53, "di_联网数据请求", null));
        if (result == 1) {
            sendCityCollection(cityId3, cityName2, (byte) 0);
        } else if (result == 2) {
            sendCityCollection(selectedCityId, cityName4, (byte) 0);
        }
    }

    static void setClickX(int x) {
        posX = x;
    }

    static void setClickY(int y) {
        cityLevel2 = y;
    }

    /**
     * The first byte is the result code: 0 means success and negative values are specific
     * refusals. The city payload is read only on success, and only if bytes remain after the cache
     * data.
     */
    public static void tryEnterCity(String name) {
        byte opResult = DataReader.readByte(name);

        if (opResult == 0) {
            ScriptPageCache.loadAll(name);
            if (!DataReader.isAtEnd(name)) {
                CityData.readCity(name);
            }
        }

        // The waiting tip is closed on every outcome, before either a confirmation or an error is
        // shown.
        TipPanel.setOpen(false);
        if (opResult == 0) {
            // Success: show confirmation popup
            pendingAction = 1;
            pageCounter = 22;
            TipPanel.showType(TextTable.getText(203, "re_提示进入封地", new String[][]{{"封地名", CityData.getName(cityId)}}), 0);
        } else {
            pendingAction = 2;
            if (opResult == -1) {
                TipPanel.showMessage(TextTable.getText(292, "di_提示没有空位", null));
            } else if (opResult == -2) {
                TipPanel.showMessage(TextTable.getText(293, "di_提示封地上限", null));
            } else if (opResult == -3) {
                TipPanel.showMessage(TextTable.getText(201, "di_提示铜钱不足", null));
            } else if (opResult == -4) {
                TipPanel.showMessage(TextTable.getText(294, "di_提示金钱不足", null));
            } else if (opResult == -5) {
                TipPanel.showMessage(TextTable.getText(295, "di_提示等待城主", null));
            } else {
                TipPanel.showMessage(TextTable.getText(296, "di_提示申请失败", null));
            }
        }
    }

/**
 * 城池相关（竞选、城市菜单、攻城战详情、城池与驻守数据）
 */

    /**
     * Parses the neighbour-city reply: a status byte (0 = success), a signed byte count, then one
     * fixed-order record per city. What happens next depends on CampaignState: 0 checks the player
     * can run for office, 1 checks before the collect request, 2 publishes the parsed arrays and
     * opens the campaign menu.
     */
    public static void loadCampaignNeighbors(String data) {
        if (CommandHandler.readByte(data) == 0) {
            // The count is a signed byte, so any list larger than 127 would come out negative and
            // the array allocation below would throw. A count of 0 leaves every array empty and
            // skips the loop.
            byte count = CommandHandler.readByte(data);
            long[] ids = new long[count];
            byte[] levels = new byte[count];
            String[] names = new String[count];
            short[] troops = new short[count];
            short[] walls = new short[count];
            byte[] flags1 = new byte[count];
            byte[] flags2 = new byte[count];
            byte[] flags3 = new byte[count];
            int[] scores = new int[count];
            int[] scoresTwo = new int[count];
            int[] ranks = new int[count];
            int[] pops = new int[count];
            int[] gold = new int[count];
            int[] food = new int[count];
            short[] atk = new short[count];
            short[] def = new short[count];
            String[] owners = new String[count];
            byte[] states = new byte[count];
            String[] allies = new String[count];
            String[] enemies = new String[count];
            short[] slots = new short[count];
            long[] rewards = new long[count];
            int[] auxOne = new int[count];
            int[] auxTwo = new int[count];
            // The reads must stay in exactly this order, because each field is taken from the same
            // stream in sequence. Reading one field out of place shifts every later field and
            // every later record. The two aux ints come between pops and gold on the wire, even
            // though they are stored in separate arrays.
            for (int i = 0; i < count; i++) {
                ids[i] = CommandHandler.readLong(data);
                levels[i] = CommandHandler.readByte(data);
                names[i] = CommandHandler.readString(data);
                troops[i] = CommandHandler.readShort(data);
                walls[i] = CommandHandler.readShort(data);
                flags1[i] = CommandHandler.readByte(data);
                flags2[i] = CommandHandler.readByte(data);
                flags3[i] = CommandHandler.readByte(data);
                scores[i] = CommandHandler.readInt(data);
                scoresTwo[i] = CommandHandler.readInt(data);
                ranks[i] = CommandHandler.readInt(data);
                pops[i] = CommandHandler.readInt(data);
                auxOne[i] = CommandHandler.readInt(data);
                auxTwo[i] = CommandHandler.readInt(data);
                gold[i] = CommandHandler.readInt(data);
                food[i] = CommandHandler.readInt(data);
                atk[i] = CommandHandler.readShort(data);
                def[i] = CommandHandler.readShort(data);
                owners[i] = CommandHandler.readString(data);
                states[i] = CommandHandler.readByte(data);
                allies[i] = CommandHandler.readString(data);
                enemies[i] = CommandHandler.readString(data);
                slots[i] = CommandHandler.readShort(data);
                rewards[i] = CommandHandler.readLong(data);
            }
            // State 0 only validates; none of the parsed arrays are kept. If the player's name
            // appears among the neighbours, or the current city is the capital, a tip is shown
            // instead of sending the two campaign requests.
            if (CampaignState == 0) {
                busy2 = false;
                for (int i = 0; i < count; i++) {
                    // playerName is the receiver here, so it must be set before this reply
                    // arrives, or equals throws. The search stops at the first match.
                    if (playerName.equals(names[i])) {
                        isOwnCityHit = true;
                        break;
                    }
                }
                if (isOwnCityHit) {
                    TipPanel.openFlag = false;
                    TipPanel.showMessage(TextTable.getText(298, "di_\u63d0\u793a\u95e8\u6237\u7ade\u9009", (String[][]) null));
                    // isOwnCityHit is a shared static, so it is cleared right after use. Otherwise
                    // the next reply would start already marked as a hit.
                    isOwnCityHit = false;
                } else if (CityData.getCityName((int) cityIndex2)
                        .equals(TextTable.getText(251, "di_\u90fd\u57ce", (String[][]) null))) {
                    TipPanel.openFlag = false;
                    TipPanel.showMessage(CityData.getCityName((int) cityIndex2)
                            + TextTable.getText(297, "di_\u63d0\u793a\u4e0d\u8bb8\u7ade\u9009", (String[][]) null));
                } else {
                    sendCampaignRoleList(cityId3, playerName);
                    sendCampaignInfo(cityId3, playerName);
                }
                // cityFixed is reset on every state-0 path, including both tip paths and the
                // request path.
                cityFixed = false;
                return;
            }
            // State 1 drops back to 0 before anything else, so a later reply is treated as a fresh
            // check. cityClosed records whether the player already holds a neighbouring city, and
            // the collect request is only sent when they do not.
            if (CampaignState == 1) {
                busy2 = false;
                CampaignState = 0;
                toggleSoundMute = "";
                for (int i = 0; i < count; i++) {
                    if (playerName.equals(names[i])) {
                        isOwnCityHit = true;
                        break;
                    }
                }
                if (isOwnCityHit) {
                    TipPanel.openFlag = false;
                    cityClosed = true;
                    toggleSoundMute = TextTable.getText(259, "di_\u63d0\u793a\u95e8\u6237\u57ce\u6c60", (String[][]) null);
                    isOwnCityHit = false;
                    TipPanel.showMessage(toggleSoundMute);
                    return;
                }
                cityClosed = false;
                TipPanel.openFlag = false;
                TipPanel.showNotice(TextTable.getText(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][]) null));
                sendCountryCollectInfo(cityId3, playerName);
                return;
            }
            // Only state 2 replaces the shared city arrays, and it swaps them all in at once. This
            // keeps every array indexed by the same city; a partly updated set would show one
            // city's name next to another city's numbers.
            if (CampaignState == 2) {
                neighborIds = ids;
                cityLevels = levels;
                neighborNames = names;
                cityTroops = troops;
                cityWalls = walls;
                cityFlags1 = flags1;
                cityFlags2 = flags2;
                cityFlags3 = flags3;
                cityScores = scores;
                cityScoresTwo = scoresTwo;
                cityRanks = ranks;
                cityPops = pops;
                cityGold = gold;
                cityFood = food;
                cityAtk = atk;
                cityDef = def;
                cityOwners = owners;
                cityStates = states;
                cityAllies = allies;
                cityEnemies = enemies;
                battleSlots = slots;
                battleRewards = rewards;
                battleAuxOne = auxOne;
                battleAuxTwo = auxTwo;
                TipPanel.openFlag = false;
                layoutNeighborList();
            }
        } else if (CampaignState == 2) {
            TipPanel.openFlag = false;
            layoutNeighborList();
        } else {
            TipPanel.showMessage("\u90bb\u57ce\u8bf7\u6c42\u5931\u8d25\uff01");
        }
    }

    /**
     * Lays out the city menu buttons inside contentRect as {x, y, w, h}. The left column is
     * anchored to the centre of the content, the right column to its right edge. Rows sit at gap +
     * (gap + btnH2) * row, so row 3 and row 4 line up across both columns.
     */
    static void initCity() {
        lineHeight = Graphics.getMediaHeight();
        // The line height is kept at 25 or more, so very small fonts still give rows that can be
        // tapped.
        if (lineHeight < 25) {
            lineHeight = 25;
        }
        int btnW;
        btnW = TipPanel.iconWidth(8);
        int btnW2;
        btnW2 = TipPanel.iconWidth(41);
        int btnH;
        btnH = TipPanel.iconHeight(8);
        int btnH2;
        btnH2 = TipPanel.iconHeight(40);
        int gap;
        // This divides the height left after six button rows into six gaps, then trims 5. For
        // example, contentRect[3] = 300 and btnH2 = 30 give (300 - 180) / 6 - 5 = 15. A short
        // panel can make gap negative, which pulls the rows together.
        gap = (contentRect[3] - btnH2 - btnH2 * 5) / 6 - 5;
        int startX;
        startX = contentRect[0] + contentRect[2] / 2 - btnW - 15;
        int startX2;
        startX2 = contentRect[0] + contentRect[2] - btnW - 15;
        btnBoxR = new int[]{startX, contentRect[1] + gap, btnW, btnH};
        btnBoxS = new int[]{startX, contentRect[1] + gap + (gap + btnH2) * 3, btnW, btnH};
        btnBoxT = new int[]{startX, contentRect[1] + gap + (gap + btnH2) * 4, btnW, btnH};
        btnBoxU = new int[]{startX2, contentRect[1] + gap + (gap + btnH2) * 3, btnW, btnH};
        btnBoxV = new int[]{startX2, contentRect[1] + gap + (gap + btnH2) * 4, btnW, btnH};
        btnBoxI = new int[]{startX2, contentRect[1] + gap, btnW, btnH};
        btnBoxJ = new int[]{startX2, (gap + btnH2) * 2 + (contentRect[1] + gap), btnW, btnH};
        // This button is pinned to the bottom-right corner of the content, 15 in from the right
        // and 5 up from the bottom.
        btnBoxW = new int[]{contentRect[0] + contentRect[2] - 15 - btnW, contentRect[1] + contentRect[3] - btnH - 5, btnW, btnH};
        // The back button sits at the bottom-left of cityBounds, outside the content rectangle.
        btnBack = new int[]{cityBounds[0] + 25, cityBounds[1] + cityBounds[3] - 15 - btnH2, btnW2, btnH2};
        listSelection = 0;
    }

    /**
     * Places the join button at the right end of the dialog's bottom row and the other button at
     * its left end, then resets the selection.
     */
    static void initAttack(int cityIdx) {
        CityPanel.cityIdx = cityIdx;
        int w = TipPanel.iconWidth(40);
        int w2 = TipPanel.iconWidth(41);
        int h = TipPanel.iconHeight(40);
        joinListBounds = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - w, GameDialogs.bottomY, w, h};
        otherRect = new int[]{GameDialogs.panelRect[0], GameDialogs.bottomY, w2, h};
        setupOtherCompList();
        selectedRow = 0;
        highlightMode = 0;
    }

    /**
     * The attack detail shows five lines while a battle is running, and three once it has ended.
     * Each line is drawn one media height below the last.
     */
    static void drawAttackDetail(int index, int x, int y, int contentW, int contentH) {
        if (battleFlag == 0 && selectedSlot == index) {
        }
        int x2;
        x2 = x + 5;
        String fightInfo;
        fightInfo = TextTable.getText(273, "di_\u7ade\u9009\u8005", (String[][]) null) + battleNames[index] + "("
                + (int) battleLevels[index] + ")\n\u79ef\u5206: " + battleScores[index]
                + "\n\u6218\u6597\u5df2\u7ecf\u7ed3\u675f";
        if (!battleEnded[index]) {
            Graphics.drawString(TextTable.getText(273, "di_\u7ade\u9009\u8005", (String[][]) null) + battleNames[index] + "("
                    + (int) battleLevels[index] + ")", x2, y, 0);
            Graphics.drawString(TextTable.getText(287, "di_\u79ef\u5206", (String[][]) null) + battleScores[index], x2,
                    Graphics.getMediaHeight() + y, 0);
            Graphics.drawString(TextTable.getText(288, "di_\u8fdb\u653b\u90e8\u961f", (String[][]) null) + (int) battleAttackers[index],
                    x2, Graphics.getMediaHeight() * 2 + y, 0);
            Graphics.drawString(TextTable.getText(289, "di_\u5269\u4f59\u654c\u4eba", (String[][]) null) + battleEnemyLeft[index], x2,
                    Graphics.getMediaHeight() * 3 + y, 0);
            Graphics.drawString(TextTable.getText(127, "di_\u57ce\u5899\u5269\u4f59", (String[][]) null) + battleWallLeft[index], x2,
                    Graphics.getMediaHeight() * 4 + y, 0);
        } else {
            Graphics.drawString(TextTable.getText(273, "di_\u7ade\u9009\u8005", (String[][]) null) + battleNames[index] + "("
                    + (int) battleLevels[index] + ")", x2, y, 0);
            Graphics.drawString(TextTable.getText(287, "di_\u79ef\u5206", (String[][]) null) + battleScores[index], x2,
                    Graphics.getMediaHeight() + y, 0);
            Graphics.drawString(TextTable.getText(61, "di_\u63d0\u793a\u6218\u6597\u7ed3\u675f", (String[][]) null)
                    + (int) battleAttackers[index], x2, Graphics.getMediaHeight() * 2 + y, 0);
        }
    }

    /**
     * Parses the same-city player list: a status byte, the total, the page, a signed byte count,
     * then one record per player in wire order.
     */
    public static void loadAllCityInfo(String s) {
        if (CommandHandler.readByte(s) == 0) {
            playerCount = CommandHandler.readInt(s);
            pageNumber = CommandHandler.readInt(s);
            byte n = CommandHandler.readByte(s);
            cityList = new long[n];
            playerRanks = new byte[n];
            playerNames = new String[n];
            playerGenders = new byte[n];
            playerLevels = new byte[n];
            playerGuilds = new String[n];
            playerTitles = new String[n];
            playerCoins = new long[n];
            playerPoints = new int[n];
            playerOfficials = new String[n];
            playerStamps = new long[n];
            playerExps = new long[n];
            playerX = new short[n];
            playerY = new byte[n];
            playerFlags = new byte[n];
            playerTypes = new byte[n];
            playerLabels = new String[n];
            playerStates = new byte[n];
            playerIconIds = new short[n];
            playerFrames = new short[n];
            playerBadges = new short[n];
            for (int i = 0; i < n; i++) {
                playerRanks[i] = CommandHandler.readByte(s);
                cityList[i] = CommandHandler.readLong(s);
                playerNames[i] = CommandHandler.readString(s);
                playerIconIds[i] = CommandHandler.readShort(s);
                playerGenders[i] = CommandHandler.readByte(s);
                playerLevels[i] = CommandHandler.readByte(s);
                playerGuilds[i] = CommandHandler.readString(s);
                playerTitles[i] = CommandHandler.readString(s);
                playerCoins[i] = CommandHandler.readLong(s);
                playerPoints[i] = CommandHandler.readInt(s);
                playerOfficials[i] = CommandHandler.readString(s);
                playerLabels[i] = CommandHandler.readString(s);
                playerStates[i] = CommandHandler.readByte(s);
                playerStamps[i] = CommandHandler.readLong(s);
                playerExps[i] = CommandHandler.readLong(s);
                playerX[i] = CommandHandler.readShort(s);
                playerY[i] = CommandHandler.readByte(s);
                playerFlags[i] = CommandHandler.readByte(s);
                playerTypes[i] = CommandHandler.readByte(s);
                playerFrames[i] = CommandHandler.readShort(s);
                playerBadges[i] = CommandHandler.readShort(s);
            }
            // An empty but successful list shows the same "no players" label as a failed request.
            if (cityList.length == 0) {
                compResultLabel = TextTable.getText(299, "di_\u63d0\u793a\u540c\u57ce\u73a9\u5bb6", (String[][]) null);
            }
        } else {
            // On failure only some of the arrays are set to null. Others, such as playerRanks and
            // playerGenders, keep their values from the last reply, so code that reads them must
            // not assume they match cityList.
            cityList = null;
            playerNames = null;
            playerLevels = null;
            playerGuilds = null;
            playerTitles = null;
            playerCoins = null;
            playerPoints = null;
            playerOfficials = null;
            playerStamps = null;
            playerX = null;
            playerY = null;
            playerFlags = null;
            compResultLabel = TextTable.getText(299, "di_\u63d0\u793a\u540c\u57ce\u73a9\u5bb6", (String[][]) null);
        }
        layoutPlayerList();
        busy2 = false;
    }

    /**
     * Returns 1 when input was consumed and 0 when nothing was confirmed. It returns 3 when the
     * user moves past the last button, selection 12. The press sets listSelection, but the action
     * only runs once confirmed.
     */
    static int handleCityListInput() {
        int result = 1;
        pressedFlag = 0;
        int inputMode = TipPanel.getInputMode();
        if (inputMode == 0) {
            // Most buttons react on pointer-down. The W, back and J buttons react on pointer-up
            // instead.
            if (Input.isPointerDownIn(1, btnBoxR[0], btnBoxR[1], btnBoxR[2], btnBoxR[3])) {
                listSelection = 2;
                pressedFlag = 1;
                TipPanel.markPressed(btnBoxR[0], btnBoxR[1], btnBoxR[2], btnBoxR[3]);
            } else if (Input.isPointerDownIn(1, btnBoxS[0], btnBoxS[1], btnBoxS[2], btnBoxS[3])) {
                listSelection = 5;
                pressedFlag = 1;
                TipPanel.markPressed(btnBoxS[0], btnBoxS[1], btnBoxS[2], btnBoxS[3]);
            } else if (Input.isPointerDownIn(1, btnBoxT[0], btnBoxT[1], btnBoxT[2], btnBoxT[3])) {
                listSelection = 6;
                pressedFlag = 1;
                TipPanel.markPressed(btnBoxT[0], btnBoxT[1], btnBoxT[2], btnBoxT[3]);
            } else if (Input.isPointerDownIn(1, btnBoxU[0], btnBoxU[1], btnBoxU[2], btnBoxU[3])) {
                listSelection = 7;
                pressedFlag = 1;
                TipPanel.markPressed(btnBoxU[0], btnBoxU[1], btnBoxU[2], btnBoxU[3]);
            } else if (Input.isPointerDownIn(1, btnBoxV[0], btnBoxV[1], btnBoxV[2], btnBoxV[3])) {
                listSelection = 8;
                pressedFlag = 1;
                TipPanel.markPressed(btnBoxV[0], btnBoxV[1], btnBoxV[2], btnBoxV[3]);
            } else if (Input.isPointerUpIn(1, btnBoxW[0], btnBoxW[1], btnBoxW[2], btnBoxW[3])) {
                TipPanel.markPressed(btnBoxW[0], btnBoxW[1], btnBoxW[2], btnBoxW[3]);
                listSelection = 9;
                pressedFlag = 1;
            } else if (Input.isPointerUpIn(1, btnBack[0], btnBack[1], btnBack[2], btnBack[3])) {
                TipPanel.markPressed(btnBack[0], btnBack[1], btnBack[2], btnBack[3]);
                pressedFlag = 1;
                listSelection = 10;
            } else {
                // This back key returns straight away with selection 10 set. It does not run the
                // back action until it is confirmed later.
                if (Input.isKeyPressed(131072)) {
                    TipPanel.clearPressed();
                    listSelection = 10;
                    Input.clearKeys();
                    return result;
                }
                if (Input.isPointerDownIn(1, btnBoxI[0], btnBoxI[1], btnBoxI[2], btnBoxI[3])) {
                    listSelection = 11;
                    pressedFlag = 1;
                    TipPanel.markPressed(btnBoxI[0], btnBoxI[1], btnBoxI[2], btnBoxI[3]);
                } else if (Input.isPointerUpIn(1, btnBoxJ[0], btnBoxJ[1], btnBoxJ[2], btnBoxJ[3])) {
                    TipPanel.markPressed(btnBoxJ[0], btnBoxJ[1], btnBoxJ[2], btnBoxJ[3]);
                    listSelection = 12;
                    pressedFlag = 1;
                }
            }
        }
        // 选中 9 以后的按钮时，按键切换选择或确认
        int confirmed;
        // Key navigation only works once the selection is 9 or higher. Moving up from 9 can go as
        // low as 8, which leaves key navigation.
        if (listSelection >= 9) {
            if (Input.isKeyPressed(2)) {
                listSelection++;
                Input.clearKeys();
                // Stepping past 12 undoes the increment and returns 3, so selection never goes
                // above 12.
                if (listSelection == 13) {
                    listSelection--;
                    return 3;
                }
                confirmed = 0;
            } else if (Input.isKeyPressed(1)) {
                listSelection--;
                Input.clearKeys();
                confirmed = 0;
            } else if (Input.isKeyPressed(65536)) {
                confirmed = 1;
                Input.clearKeys();
            } else {
                confirmed = 0;
            }
        } else {
            confirmed = 0;
        }
        // In input mode 2 the confirmed action is skipped and the method returns 1. A button
        // tapped this frame also returns 1: the focus goes to the tab, whose release acts on it.
        if (inputMode != 2) {
            if (confirmed != 0) {
                handleSelectedAction2();
            } else {
                result = pressedFlag;
            }
        }
        return result;
    }

    /**
     * Lays out the second list the same way as initAttack, but with the wide and narrow icon
     * widths swapped between the two buttons.
     */
    static void initSecondList(int secondListIdx) {
        CityPanel.secondListIdx = secondListIdx;
        int w = TipPanel.iconWidth(41);
        int w2 = TipPanel.iconWidth(40);
        int h = TipPanel.iconHeight(40);
        joinListBounds = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - w2, GameDialogs.bottomY, w2, h};
        secondListRect = new int[]{GameDialogs.panelRect[0], GameDialogs.bottomY, w, h};
        setupSecondList();
        selectedRow = 0;
        secondListRow = 0;
    }

    /**
     * Parses guild and fief data. The two ints are also written into StudyPanel's page fields, and
     * garriType decides which panel is opened.
     */
    public static void loadCityBuffData(String data) {
        if (CommandHandler.readByte(data) == 0) {
            guildName = CommandHandler.readString(data);
            serverA = CommandHandler.readShort(data);
            serverB = CommandHandler.readShort(data);
            itemDesc = CommandHandler.readString(data);
            serverMinX = CommandHandler.readInt(data);
            serverMinY = CommandHandler.readInt(data);
            StudyPanel.maxPage = serverMinX;
            StudyPanel.curPage = serverMinY;
            byte count;
            count = CommandHandler.readByte(data);
            guildIds = new long[count];
            guildNames = new String[count];
            guildLeaders = new String[count];
            guildLevels = new byte[count];
            guildFlags = new byte[count];
            guildKinds = new byte[count];
            guildStates = new byte[count];
            RoleManager.expelListCount = count;
            for (int i = 0; i < count; i++) {
                guildIds[i] = CommandHandler.readLong(data);
                guildNames[i] = CommandHandler.readString(data);
                guildKinds[i] = CommandHandler.readByte(data);
                guildLeaders[i] = CommandHandler.readString(data);
                guildLevels[i] = CommandHandler.readByte(data);
                guildStates[i] = CommandHandler.readByte(data);
                // A state of 100 or more carries a flag. Here 100 is removed and the flag is
                // recorded instead, so a state of 103 becomes 3 with guildFlags = 1.
                if (guildStates[i] >= 100) {
                    guildStates[i] -= 100;
                    guildFlags[i] = 1;
                }
            }
            TipPanel.setOpen(false);
            if (garriType == 0) {
                RoleManager.panelState = 30;
                RoleManager.initExpelFiel();
            } else if (garriType == 1) {
                StudyPanel.setupItemList(0, 1);
                GameDialogs.repaintFlags = true;
            } else if (garriType == 2) {
                RoleManager.initExpellList();
            }
        } else {
            TipPanel.showMessage(TextTable.getText(137, "di_\u63d0\u793a\u6ca1\u6709\u57ce\u6c60", (String[][]) null));
        }
        // Cleared on success and on failure alike, so paging is always unlocked when the reply
        // arrives.
        RoleManager.expelPageChanging = false;
    }

    /**
     * Runs the action for the confirmed listSelection. Every branch except 6 first saves cityPage
     * into currentPage, so the view can return to the same page later.
     */
    static void handleSelectedAction2() {
        GameDialogs.repaintFlags = false;
        if (listSelection == 2) {
            // Opens the role manager for the player's own city. For any other owner it requests
            // that player's info instead.
            if (CityData.getRoleName(selectedCityId).equals(Role.getName())) {
                Clock.setPage(75);
                valneRen.gameHD.RoleManager.setInitIdx(0);
                valneRen.gameHD.RoleManager.init();
            } else {
                PlayerInfoPanel.requestCharacterInfo(-1L, CityData.getRoleName(selectedCityId));
                TipPanel.showNotice(TextTable.getText(158, "di_\u63d0\u793a\u73a9\u5bb6\u4fe1\u606f", (String[][]) null));
                currentPage = cityPage;
                menuState = MODE_ROLE_INFO;
                GameDialogs.repaintFlags = true;
            }
        } else if (listSelection == 5) {
            currentPage = cityPage;
            menuState = MODE_FIEF_LIST;
            setTabIndex(1);
            StudyPanel.setupItemList(0, 1);
            sendCityFiefList(selectedCityId, null, 1);
            TipPanel.showNotice(TextTable.getText(189, "di_\u8054\u7f51\u5c01\u5730\u5217\u8868", (String[][]) null));
            GameDialogs.repaintFlags = true;
        } else if (listSelection == 6) {
            TabControl.selectItem("citymenu", 1);
        } else if (listSelection == 7) {
            GameDialogs.repaintFlags = true;
            setFiefData(1, selectedCityId, CityData.getWall(selectedCityId), CityData.getRoad(selectedCityId),
                    CityData.getTurret(selectedCityId), CityData.getFiefLevel(selectedCityId));
            currentPage = cityPage;
            menuState = MODE_CITY_CONFIRM;
        } else if (listSelection == 8) {
            GameDialogs.repaintFlags = true;
            currentPage = cityPage;
            menuState = MODE_CITY_CONFIRM;
            setFiefData(2, selectedCityId, CityData.getWall(selectedCityId), CityData.getRoad(selectedCityId),
                    CityData.getTurret(selectedCityId), CityData.getFiefLevel(selectedCityId));
        } else if (listSelection == 9) {
            GameDialogs.repaintFlags = true;
            currentPage = cityPage;
            menuState = ACTION_B;
            showAnnouncement(CityData.getAnnouncement(selectedCityId));
        } else if (listSelection == 10) {
            // Shows the group list when the city has grouped ids, and otherwise shows the city
            // info.
            if (ScriptPageCache.getIdsByGroup(selectedCityId).length > 0) {
                GameDialogs.repaintFlags = true;
                currentPage = cityPage;
                menuState = ACTION_C;
                StudyPanel.setupItemList(0, 2);
            } else {
                currentPage = cityPage;
                menuState = MODE_CITY;
                setCityTributeData(selectedCityId, CityData.getCityDisplayName(selectedCityId),
                        (byte) CityData.getCityKind(selectedCityId), CityData.getCityStatus(selectedCityId),
                        CityData.getCityScore(selectedCityId));
            }
        } else if (listSelection == 11) {
            GameDialogs.repaintFlags = true;
            currentPage = cityPage;
            menuState = MODE_TOTEM;
            setTotemData(selectedCityId, CityData.getCityKind(selectedCityId), CityData.getCityTotemCode(selectedCityId),
                    CityData.getCityTotemOwner(selectedCityId), CityData.getRoleName(selectedCityId));
        } else if (listSelection == 12) {
            GameDialogs.repaintFlags = true;
            currentPage = cityPage;
            menuState = MODE_CITY_CONFIRM;
            setFiefData(0, selectedCityId, CityData.getWall(selectedCityId), CityData.getRoad(selectedCityId),
                    CityData.getTurret(selectedCityId), CityData.getFiefLevel(selectedCityId));
        }
    }

    static void setGuildStyle(int val) {
        guildStyle = val;
    }

    /**
     * On success the garrison is updated before loadGarrison reads the rest of the stream, so
     * these two reads must stay first. On failure the garrison id list is emptied.
     */
    public static void loadGarrisonData(String data) {
        if (CommandHandler.readByte(data) == 0) {
            CityData.updateGarrison(CommandHandler.readLong(data), CommandHandler.readByte(data));
            loadGarrison(data);
        } else {
            StudyPanel.garrisonIds = new long[0];
        }
        TipPanel.setOpen(false);
        if (garriMode == 0) {
            RoleManager.panelState = 60;
            RoleManager.initGarriManage();
        }
    }

// City management panel: fief info screen, garrison lists, tab data, menus and announcement handling.
  
  static void drawCityScreen() {
    if (CityData.getScale(selectedCityId) == -1) {
      // the city is no longer known: close the panel and return to the previous page
      Renderer.InputState.close();
      MenuGroup.reset();
      CommandBuffer.clear();
      Clock.returnToPreviousPage();
    } else {
      // Button highlights show only while the component menu is busy (compMenuBusy == 1).
      boolean bool = (compMenuBusy == 1) ? true : false;
      Renderer.Graphics.setDefaultFont();
      String[] arrayOfString = { 
          TextTable.getText(192, "di_城主", (String[][])null), 
          TextTable.getText(191, "di_属国", (String[][])null), 
          TextTable.getText(190, "di_规模", (String[][])null), 
          TextTable.getText(193, "di_天赋", (String[][])null), 
          TextTable.getText(194, "di_税率", (String[][])null), 
          TextTable.getText(1984, "di_标题封地", (String[][])null) + ":", 
          TextTable.getText(130, "di_城墙", (String[][])null), 
          String.valueOf(TextTable.getText(195, "di_驻防", (String[][])null)) + ":", 
          String.valueOf(TextTable.getText(196, "di_修路", (String[][])null)) + ":", 
          String.valueOf(TextTable.getText(2782, "di_图腾", (String[][])null)) + ":", 
          String.valueOf(TextTable.getText(2789, "di_炮塔", (String[][])null)) + ":" };
      String[] arrayOfString1 = { 
          CityData.getOwnerName(selectedCityId), 
          GameData.getCountryName(), 
          CityData.getScaleName(CityData.getScale(selectedCityId)), 
          String.valueOf(CityData.getTalentName(CityData.getTalentLevel(selectedCityId))) + "+" + 
          CityData.getTalentBonus(selectedCityId) + "%", 
          String.valueOf(CityData.getTaxRate(selectedCityId)) + "%", 
          String.valueOf(CityData.getFiefCount(selectedCityId)) + "/" + 
          CityData.getMaxFiefCount(selectedCityId), 
          String.valueOf(CityData.getWall(selectedCityId)[0]) + "/" + 
          CityData.getWall(selectedCityId)[1], 
          String.valueOf(CityData.getGarrisonCount(selectedCityId)) + "/" + 
          CityData.getMaxGarrisonCount(selectedCityId), 
          String.valueOf(CityData.getRoad(selectedCityId)[0]) + "/" + 
          CityData.getRoad(selectedCityId)[1], 
          CityData.getTotem(selectedCityId), 
          String.valueOf(CityData.getTurret(selectedCityId)[0]) + "/" + 
          CityData.getTurret(selectedCityId)[1] };
      int i = DrawUtil.getButtonHeight(40);
      int j = Renderer.Graphics.getFontHeight();
      // Row gap: the panel height less six button heights, split into six gaps, minus 5. With
      // panelRect[3] = 300 and i = 40 that gives (300 - 40 - 200) / 6 - 5 = 5.
      int k = (panelRect[3] - i - i * 5) / 6 - 5;
      int x = panelRect[0] + 10;
      // Centres the text of the first row vertically in a button-height row.
      int firstRowY = panelRect[1] + k + (i - j) / 2;
      int rightX = panelRect[0] + panelRect[2] / 2 + 10;
      int lastX = panelRect[0] + panelRect[2] / 2 + 10;
      // The last label sits two rows below the first row, in the right column.
      int lastY = firstRowY + (i + k) * 2;
      int y = firstRowY;
      for (int m = 0; m < arrayOfString.length; m++) {
        // Labels 9 and 10 are placed apart from the two-column grid. Index 9 goes at the top of
        // the right column and index 10 two rows below it.
        if (m >= arrayOfString.length - 2) {
          // the last two entries sit in the right column
          if (m == arrayOfString.length - 1) {
            DrawUtil.drawString(arrayOfString[m], lastX, lastY, 0, UiTheme.colors[2]);
            // The width left for the value is half the panel, less a button, a 35 px margin and
            // the label's own width. Longer values scroll in a RollField instead of being drawn
            // plainly.
            int maxWidth = panelRect[2] / 2 - DrawUtil.getButtonWidth(8) - 35 - 
              Renderer.Graphics.stringWidth(arrayOfString[m]);
            if (Renderer.Graphics.stringWidth(arrayOfString1[m]) > maxWidth) {
              // The RollField key includes the index, so each overflowing value keeps its own
              // scroll state.
              RollField.draw("CITYMANAGER_ZIJI" + m, arrayOfString1[m], 
                  lastX + 5 + Renderer.Graphics.stringWidth(arrayOfString[m]), lastY, maxWidth, true, 
                  UiTheme.colors[2]);
            } else {
              DrawUtil.drawString(arrayOfString1[m], 
                  lastX + 5 + Renderer.Graphics.stringWidth(arrayOfString[m]), lastY, 0, 
                  UiTheme.colors[2]);
            } 
          } else if (m == arrayOfString.length - 2) {
            DrawUtil.drawString(arrayOfString[m], rightX, firstRowY, 0, UiTheme.colors[2]);
            int maxWidth = panelRect[2] / 2 - DrawUtil.getButtonWidth(8) - 35 - 
              Renderer.Graphics.stringWidth(arrayOfString[m]);
            if (Renderer.Graphics.stringWidth(arrayOfString1[m]) > maxWidth) {
              RollField.draw("CITYMANAGER_ZIJI" + m, arrayOfString1[m], 
                  rightX + 5 + Renderer.Graphics.stringWidth(arrayOfString[m]), firstRowY, maxWidth, true, 
                  UiTheme.colors[2]);
            } else {
              DrawUtil.drawString(arrayOfString1[m], 
                  rightX + 5 + Renderer.Graphics.stringWidth(arrayOfString[m]), firstRowY, 0, 
                  UiTheme.colors[2]);
            } 
          } 
        } else {
          // For the first nine entries, odd indices start a new row at the left edge and even
          // indices go to the right half. Index 0 keeps the starting position.
          if (m % 2 == 1) {
            x = panelRect[0] + 10;
            y += i + k;
          } else if (m != 0) {
            x = panelRect[0] + panelRect[2] / 2 + 10;
          } 
          // Entry 4 is placed at a quarter of the panel width plus 20, so it does not follow the
          // two-column rule.
          if (m == 4)
            x = panelRect[0] + panelRect[2] / 4 + 20; 
          DrawUtil.drawString(arrayOfString[m], x, y, 0, UiTheme.colors[2]);
          int maxWidth = panelRect[2] / 2 - DrawUtil.getButtonWidth(8) - 35 - 
            Renderer.Graphics.stringWidth(arrayOfString[m]);
          if (Renderer.Graphics.stringWidth(arrayOfString1[m]) > maxWidth) {
            RollField.draw("CITYMANAGER_ZIJI" + m, arrayOfString1[m], 
                x + 5 + Renderer.Graphics.stringWidth(arrayOfString[m]), y, maxWidth, true, 
                UiTheme.colors[2]);
          } else {
            DrawUtil.drawString(arrayOfString1[m], 
                x + 5 + Renderer.Graphics.stringWidth(arrayOfString[m]), y, 0, 
                UiTheme.colors[2]);
          } 
        } 
      } 
      DrawUtil.drawButton(btnBoxR[0], btnBoxR[1], 8, btnBoxR[2], 2618, 
          (listSelection == 2 && bool));
      DrawUtil.getButtonHeight(8);
      DrawUtil.drawButton(btnBoxS[0], btnBoxS[1], 8, btnBoxS[2], 2545, 
          (listSelection == 5 && bool));
      DrawUtil.drawButton(btnBoxT[0], btnBoxT[1], 8, btnBoxT[2], 2545, 
          (listSelection == 6 && bool));
      DrawUtil.drawButton(btnBoxU[0], btnBoxU[1], 8, btnBoxU[2], 2619, 
          (listSelection == 7 && bool));
      DrawUtil.drawButton(btnBoxV[0], btnBoxV[1], 8, btnBoxU[2], 2619, 
          (listSelection == 8 && bool));
      DrawUtil.drawButton(btnBoxI[0], btnBoxI[1], 8, btnBoxI[2], 2545, 
          (listSelection == 11 && bool));
      DrawUtil.drawButton(btnBoxJ[0], btnBoxJ[1], 8, btnBoxJ[2], 2619, 
          (listSelection == 12 && bool));
      DrawUtil.drawTitleBar(panelRect[0] + 15, 
          btnBoxW[1] - 20, 10, 
          panelRect[2] - 30, "", 
          false);
      DrawUtil.drawButton(btnBoxW[0], btnBoxW[1], 8, btnBoxW[2], 2618, 
          (listSelection == 9 && bool));
      // The back button's text id depends on whether the city group has any cached ids.
      if ((ScriptPageCache.getIdsByGroup(selectedCityId)).length > 0) {
        DrawUtil.drawButton(btnBack[0], btnBack[1], 41, btnBack[2], 2049, 
            (listSelection == 10 && bool));
      } else {
        DrawUtil.drawButton(btnBack[0], btnBack[1], 41, btnBack[2], 2050, 
            (listSelection == 10 && bool));
      } 
      String str = CityData.getAnnouncement(selectedCityId);
      DrawUtil.drawClippedString(TextTable.getText(1899, "di_标题公告", (String[][])null) + ": " + str, 
          noticeRect[0] + 15, 
          btnBoxW[1] + (btnBoxW[3] - Renderer.Graphics.getFontHeight()) / 2, 
          noticeRect[2] - 50 - DrawUtil.getButtonWidth(8), 
          16383799);
    } 
  }
  
  static void setSubState(int paramInt) {
    stateCode = paramInt;
  }
  
  /**
   * Reads one garrison record from the stream. Every field must be read in exactly this order, or
   * all later reads will be misaligned.
   */
  static void loadGarrison(String paramString) {
    long l = Renderer.DataReader.readLong(paramString);
    StudyPanel.currentTroops = Renderer.DataReader.readShort(paramString);
    StudyPanel.maxTroops = Renderer.DataReader.readShort(paramString);
    StudyPanel.totalSoldiers = Renderer.DataReader.readInt(paramString);
    StudyPanel.maxPage = Renderer.DataReader.readByte(paramString);
    StudyPanel.curPage = Renderer.DataReader.readByte(paramString);
    // A negative count is treated as zero, so the arrays below are never given a negative size.
    byte b = Renderer.DataReader.readByte(paramString);
    if (b < 0)
      b = 0; 
    StudyPanel.garrisonIds = new long[b];
    StudyPanel.garrisonNames = new String[b];
    StudyPanel.garrisonIcons = new int[b];
    StudyPanel.garrisonLevels = new byte[b];
    StudyPanel.garrisonTypes = new byte[b];
    StudyPanel.garrisonSoldierCounts = new int[b];
    StudyPanel.garrisonLimits = new long[b];
    StudyPanel.garrisonOwnerNames = new String[b];
    StudyPanel.garrisonCommanderFlags = new byte[b];
    StudyPanel.garrisonUnitNames = new String[b];
    // The troop count is written back only for cities already known to CityData.
    if (CityData.indexOf(l) >= 0)
      CityData.setTroops(l, (short)StudyPanel.currentTroops); 
    if (CityData.indexOf(l) >= 0)
      CityData.setMaxGarrison(l, StudyPanel.maxTroops);
    for (int b1 = 0; b1 < b; b1++) {
      StudyPanel.garrisonIds[b1] = Renderer.DataReader.readLong(paramString);
      StudyPanel.garrisonIcons[b1] = Renderer.DataReader.readInt(paramString);
      StudyPanel.garrisonNames[b1] = Renderer.DataReader.readString(paramString);
      StudyPanel.garrisonLevels[b1] = Renderer.DataReader.readByte(paramString);
      StudyPanel.garrisonTypes[b1] = Renderer.DataReader.readByte(paramString);
      StudyPanel.garrisonSoldierCounts[b1] = Renderer.DataReader.readInt(paramString);
      StudyPanel.garrisonLimits[b1] = Renderer.DataReader.readLong(paramString);
      StudyPanel.garrisonOwnerNames[b1] = Renderer.DataReader.readString(paramString);
      StudyPanel.garrisonCommanderFlags[b1] = Renderer.DataReader.readByte(paramString);
      StudyPanel.garrisonUnitNames[b1] = Renderer.DataReader.readString(paramString);
    } 
    // On the home page the rows go into the "garrison" list, and on any other page into
    // "itemlist". The old list is removed first, so rows are never added twice.
    if (currentPage == PAGE_HOME) {
      ItemList.removeList("garrison");
      // Rows are added only when addList returns 0 and the country duty type is not 5.
      if (ItemList.addList(
          "garrison", 
          new short[] { 
            (short)(StudyPanel.garrisonRect[0] + 5), 
            (short)(StudyPanel.garrisonRect[1] + 
            Renderer.ImageDrawer.getImageHeight(2481, 0) + StudyPanel.rowOffset + 20 + 
            DrawUtil.getButtonHeight(48)), (short)(StudyPanel.garrisonRect[2] - 30), 
            (short)StudyPanel.listHeight }) == 0 && 
        Role.getCountryDutytype() != 5)
        for (int b3 = 0; b3 < StudyPanel.garrisonIds.length; b3++)
          ItemList.addItem("garrison", StudyPanel.garrisonRowBase);  
    } else {
      DrawUtil.setWaiting(false);
      CityMap.selectedRow = 0;
      ItemList.removeList("itemlist");
      if (ItemList.addList(
          "itemlist", 
          new short[] { 
            (short)(UiTheme.listRect[0] + 5), 
            (short)(UiTheme.listRect[4] + 5), 
            (short)(UiTheme.listRect[2] - 30), 
            (short)(UiTheme.listRect[5] - 10) }) == 0)
        for (int b3 = 0; b3 < StudyPanel.garrisonIds.length; b3++)
          ItemList.addItem("itemlist", CityMap.itemHeight);  
    } 
  }
  
  /**
   * Returns -1 while the current menu should stay open. Any other value comes from the sub-step,
   * or is 0 when a dialog is still waiting for a choice.
   */
  static int updateMenu() {
    int i = 0;
    if (menuState == MENU_NONE) {
      i = runCoinStep();
    } else if (menuState == MENU_TABS) {
      i = ClanCityPage.updateNetworkState();
    } else {
      if (menuState == ACTION_A) {
        int choice = CityMap.consumeChoice();
        if (choice == 0)
          return i; 
        if (choice == 1) {
          // If the selected entity is among the cached ids, its page opens directly. Otherwise the
          // fief detail state is filled from the guild arrays at the same row.
          long[] arrayOfLong = ScriptPageCache.getIdsArray();
          int j = CityMap.selectedRow;
          boolean bool = false;
          for (int b = 0; b < arrayOfLong.length; b++) {
            if (arrayOfLong[b] == CityMap.entityIds[j])
              bool = true; 
          } 
          if (bool) {
            // The return page is set to its current value before switching to page 12.
            Clock.setReturnPage(Clock.getReturnPage());
            CityMap.resetState();
            Clock.setPage(12);
            CityMap.selectEntity(CityMap.entityIds[j]);
          } else {
            menuState = LIST_PAGE_SIZE;
            setCityBasics(guildName, 
                (byte)CityData.getScale(selectedCityId), 
                (short)CityData.getMaxBuildCount(selectedCityId), 
                (short)CityData.getInnerLevel(selectedCityId), 
                itemDesc, GameData.getCountryName(), 
                guildNames[j], guildLeaders[j], 
                (byte)CityData.getVipLevel(selectedCityId), 
                guildFlags[j], guildIds[j], guildKinds[j], guildStates[j]);
          } 
        } 
      } else {
        if (menuState == LIST_PAGE_SIZE)
          return updateFiefStateMachine(); 
        if (menuState == MENU_TRADE)
          return updateAdjustState(); 
        if (menuState == ACTION_B) {
          int j = tickAnnounce();
          if (j == 1) {
            // only the city owner may edit the announcement
            if (!CityData.getOwnerName(selectedCityId).equals(Role.getName())) {
              DrawUtil.showTip(TextTable.getText(198, "di_提示修改公告", (String[][])null));
              currentPage = PAGE_HOME;
            } else {
              Renderer.InputState.openTextInput(
                  "announce", 
                  TextTable.getText(1788, "di_标题修改公告", (String[][])null), 
                  announceText, 0, 0, 15, 0, false);
            } 
          } else {
            if (j == 0)
              return i; 
            if (j == 2) {
              // A request is sent only when the text differs from the stored announcement. An
              // unchanged text just shows a tip.
              if (!announceText.equals(CityData.getAnnouncement(selectedCityId))) {
                sendModifyNotice(selectedCityId, null, announceText);
                DrawUtil.showWaiting(TextTable.getText(1788, "di_标题修改公告", (String[][])null));
                return i;
              } 
              DrawUtil.showTip(TextTable.getText(199, "di_提示公告未改", (String[][])null));
            } 
          } 
        } else if (menuState == ACTION_C) {
          int choice = CityMap.consumeChoice();
          if (choice == 0)
            return i; 
          if (choice == 1) {
            Clock.setReturnPage(Clock.getReturnPage());
            Clock.setPage(12);
            CityMap.selectEntity(CityMap.entityIds[CityMap.selectedRow]);
            CityMap.resetState();
          } 
        } else if (menuState == MENU_CONFIRM && runCloseStep() == 0) {
          return i;
        } 
      } 
      i = -1;
    } 
    return i;
  }
  
  static void setItemListState(int paramInt) {
    itemListState = paramInt;
  }
  
  /**
   * The stream order is: status byte, one byte and two ints that are skipped, coin, food, offer,
   * and a city id. If the id is not -1, three int pairs follow for wall, road and turret.
   */
  public static void applyResult(String paramString) {
    byte b = Renderer.DataReader.readByte(paramString);
    Renderer.DataReader.readByte(paramString);
    Renderer.DataReader.readInt(paramString);
    Renderer.DataReader.readInt(paramString);
    Wallet.setCoin(Renderer.DataReader.readLong(paramString));
    Role.setFood(Renderer.DataReader.readLong(paramString));
    Role.setOffer(Renderer.DataReader.readLong(paramString));
    long l = Renderer.DataReader.readLong(paramString);
    if (l != -1L) {
      int i = CityData.indexOf(l);
      // The three pairs are read even for an unknown city, so the stream stays aligned. A city not
      // in CityData goes through applyCityPlacement instead.
      int[] arrayOfInt1 = { Renderer.DataReader.readInt(paramString), 
          Renderer.DataReader.readInt(paramString) };
      int[] arrayOfInt2 = { Renderer.DataReader.readInt(paramString), 
          Renderer.DataReader.readInt(paramString) };
      int[] arrayOfInt3 = { Renderer.DataReader.readInt(paramString), 
          Renderer.DataReader.readInt(paramString) };
      if (i >= 0) {
        CityData.setWall(l, arrayOfInt1);
        CityData.setRoad(l, arrayOfInt2);
        CityData.setTurret(l, arrayOfInt3);
        // A repair that succeeds resets the city's talent level to 0.
        CityData.setTalentLevel(l, 0);
        setStationed(arrayOfInt1, arrayOfInt2, arrayOfInt3, 0);
      } else {
        applyCityPlacement(l, arrayOfInt1, arrayOfInt2, 
            arrayOfInt3, 0);
      } 
    } 
    DrawUtil.setWaiting(false);
    if (b != 0) {
      String str;
      // Status -8 also carries general data, which must be read before the tip is shown.
      if (b == -8) {
        GeneralData.readGenerals(0, paramString);
        str = TextTable.getText(300, "di_提示将领不在", (String[][])null);
      } else if (b == -4) {
        str = TextTable.getText(301, "di_提示将领没体", (String[][])null);
      } else if (b == -5) {
        str = TextTable.getText(201, "di_提示铜钱不足", (String[][])null);
      } else if (b == -6) {
        str = TextTable.getText(302, "di_提示粮食不够", (String[][])null);
      } else if (b == -9) {
        str = TextTable.getText(68, "di_提示未开放", (String[][])null);
      } else {
        str = TextTable.getText(303, "di_提示修理失败", (String[][])null);
      } 
      DrawUtil.showTip(str);
    } 
  }
  
  static void renderMenu() {
    if (menuState == MENU_NONE) {
      closeDialog();
    } else if (menuState == MENU_TABS) {
      if (ClanCityPage.getDialogMode() == 1) ClanCityPage.runKingState();
    } else if (menuState == ACTION_A) {
      CityMap.clearChoice();
    } else if (menuState == LIST_PAGE_SIZE) {
      drawCurrentPanel();
    } else if (menuState == MENU_TRADE) {
      drawCurrentState();
    } else if (menuState == ACTION_B) {
      showAnnouncement(8289, null);
    } else if (menuState == ACTION_C) {
      CityMap.clearChoice();
    } else if (menuState == MENU_CONFIRM) {
      drawCloseStep();
    } 
  }
  
  public static void setTabIndex2(int paramInt) {
    garriType = paramInt;
  }
  
  /**
   * The city id and level follow only when the status byte is not 1.
   */
  public static void applyCityLevel(String paramString) {
    if (Renderer.DataReader.readByte(paramString) != 1)
      CityData.setTalentLevel(Renderer.DataReader.readLong(paramString), Renderer.DataReader.readInt(paramString)); 
  }
  
  /**
   * cityMode 0 runs the open-fief flow and 1 runs the leave flow. Any other mode returns -1.
   */
  public static int runCoinStep() {
    return (cityMode == 0) ? runNewCityStep() : ((cityMode == 1) ? 
      runLeaveStep() : -1);
  }
  
  public static void setPageIndex(int paramInt) {
    pageIndex = paramInt;
  }
  
  /**
   * The six tab tables are allocated once, on first use, and are indexed by the tab byte.
   */
  public static void loadTabs(String paramString) {
    if (cityList2 == null) {
      cityList2 = new int[6];
      intTable = new int[6][];
      repairValues = new long[6];
      pageLimits = new short[6][2];
      longTable = new long[6][];
      rankNames = new String[6][];
      rankScores = new long[6][];
    } 
    byte b = Renderer.DataReader.readByte(paramString);
    // An out-of-range tab index returns before any more of the stream is read.
    if (b < 0 || b >= cityList2.length || b >= loadedTabs.length)
      return; 
    cityList2[b] = Renderer.DataReader.readInt(paramString);
    repairValues[b] = Renderer.DataReader.readLong(paramString);
    // The second limit is stored before the first, matching the order in the stream.
    pageLimits[b][1] = Renderer.DataReader.readShort(paramString);
    pageLimits[b][0] = Renderer.DataReader.readShort(paramString);
    short s = Renderer.DataReader.readShort(paramString);
    // A negative row count is treated as zero.
    if (s < 0)
      s = 0; 
    longTable[b] = new long[s];
    rankNames[b] = new String[s];
    rankScores[b] = new long[s];
    intTable[b] = new int[s];
    for (int b1 = 0; b1 < s; b1++) {
      intTable[b][b1] = Renderer.DataReader.readInt(paramString);
      longTable[b][b1] = Renderer.DataReader.readLong(paramString);
      rankNames[b][b1] = Renderer.DataReader.readString(paramString);
      rankScores[b][b1] = Renderer.DataReader.readLong(paramString);
    } 
    // The visible list is rebuilt only when the loaded tab is the active one.
    if (compMenuLastClick == b)
      refreshList(); 
    // Clears the loading flag for this tab.
    pageRequested[b] = false;
  }
  
  public static void closeDialog() {
    DrawUtil.drawDialog();
  }
  
  public static void setHoverIndex(int paramInt) {
    hoverIndex = paramInt;
  }
  
  /**
   * On success the server's copy of the announcement replaces both the local text and the cached
   * city value.
   */
  public static void applyAnnounce(String paramString) {
    byte b = Renderer.DataReader.readByte(paramString);
    DrawUtil.setWaiting(false);
    if (b == 0) {
      long l = Renderer.DataReader.readLong(paramString);
      announceText = Renderer.DataReader.readString(paramString);
      CityData.setAnnouncement(l, announceText);
    } else {
      DrawUtil.showTip(TextTable.getText(304, "di_提示公告失败", (String[][])null));
    } 
  }
  
  /**
   * pendingAction is -1 while the confirm dialog waits and 0 after the request is sent. The reply
   * sets it to 1 (show the enter notice and switch to leave mode) or 2 (close).
   */
  static int runNewCityStep() {
    if (pendingAction >= 0) {
      if (pendingAction == 1) {
        pendingAction = -1;
        showEnterNotice();
        cityMode = 1;
      } else if (pendingAction == 2) {
        pendingAction = -1;
        return 0;
      } 
    } else {
      int i = DrawUtil.getDialogResult();
      if (i == 0) {
        // The coin check runs before any request is sent.
        if (costCoin > Role.getCoin()) {
          DrawUtil.showTip(TextTable.getText(201, "di_提示铜钱不足", (String[][])null));
          return 0;
        } 
        sendApplyFief(0, cityId, null);
        DrawUtil.showWaiting(TextTable.getText(202, "di_联网开辟封地", (String[][])null));
        // Marking the request as sent makes later ticks wait for the reply instead of reading the
        // dialog again.
        pendingAction = 0;
        return 0;
      } 
      if (i == 1)
        return 0; 
    } 
    return -1;
  }
  
  public static void setSelectedIndex(int paramInt) {
    selectedIndex = paramInt;
  }
  
  /**
   * The garrison record follows the status byte in every case, so it is read before the status is
   * checked.
   */
  public static void applyExpel(String paramString) {
    byte b = Renderer.DataReader.readByte(paramString);
    loadGarrison(paramString);
    DrawUtil.setWaiting(false);
    if (b == 0) {
      DrawUtil.showTip(TextTable.getText(305, "di_提示驱逐封地", (String[][])null));
      // On success the role manager switches to panel state 60 and reloads garrison management.
      RoleManager.panelState = 60;
      RoleManager.initGarriManage();
    } else if (b == -1) {
      DrawUtil.showTip(TextTable.getText(306, "di_提示没有军队", (String[][])null));
    } else if (b == -2) {
      DrawUtil.showTip(TextTable.getText(307, "di_提示没有权限", (String[][])null));
    } else if (b == -2) {
      DrawUtil.showTip(TextTable.getText(308, "di_提示驱逐失败", (String[][])null));
    } else {
      DrawUtil.showTip("");
    } 
  }
  
  /**
   * Uses the first id in the city's group, so the group must not be empty.
   */
  public static void showEnterNotice() {
    DrawUtil.showConfirm(
        TextTable.getText(
          203, 
          "re_提示进入封地", 
          new String[][] { { "封地名", 
              ScriptPageCache.getName(ScriptPageCache.indexOf(ScriptPageCache.getIdsByGroup(cityId)[0])) } }), 0);
  }
  
  public static void setPendingCode(int paramInt) {
    pendingCode = (byte)paramInt;
  }
  
  public static void applyRecall(String paramString) {
    byte b = Renderer.DataReader.readByte(paramString);
    loadGarrison(paramString);
    DrawUtil.setWaiting(false);
    if (b == 0) {
      GeneralData.readRecalled(0, paramString);
    } else if (b == -1) {
      DrawUtil.showTip(TextTable.getText(309, "di_提示无此军队", (String[][])null));
    } else if (b == -2) {
      DrawUtil.showTip(TextTable.getText(307, "di_提示没有权限", (String[][])null));
    } else if (b == 2) {
      DrawUtil.showTip(TextTable.getText(310, "di_提示召回失败", (String[][])null));
    } else {
      DrawUtil.showTip("");
    } 
  }
  
  /**
   * A null id list still enters the fief, with id -1.
   */
  public static int runLeaveStep() {
    int i = DrawUtil.getDialogResult();
    if (i == 0) {
      long[] arrayOfLong = ScriptPageCache.getIdsByGroup(cityId);
      ArmyState.enterFief(-1, (arrayOfLong != null) ? arrayOfLong[0] : -1L);
    } else if (i == 1) {
      return 0;
    } 
    return -1;
  }
  
  public static void applyEmbargo(String paramString) {
    byte b = Renderer.DataReader.readByte(paramString);
    loadGarrison(paramString);
    DrawUtil.setWaiting(false);
    if (b == 0) {
      // After a success, the count of general entries follows the garrison record.
      byte b1 = Renderer.DataReader.readByte(paramString);
      for (int b2 = 0; b2 < b1; b2++) {
        int i = GeneralData.indexOf(0, Renderer.DataReader.readLong(paramString));
        // the state byte follows only for generals that are known locally
        if (i >= 0)
          GeneralData.setGarrisonState(0, i, Renderer.DataReader.readByte(paramString)); 
      } 
    } else {
      DrawUtil.showTip(TextTable.getText(311, "di_提示驻防失败", (String[][])null));
    } 
  }

    /**
     * 修城调整流程：按 buttonState 推进。
     */
    public static int updateAdjustState() {
        int result = -1;
        long seconds;
        if (buttonState == 1) {
            result = updateFixCity();
        } else if (buttonState == 2) {
            seconds = CountryPage.updateAdjust();
            if (seconds == -100L) {
                buttonState = 1;
                int selectedCity = getFixCityIndex();
                resetFixBoxes();
                applyFixCity(selectedCity);
            } else if (seconds >= 0L) {
                cost = seconds;
                String msg = "";
                if (fixMode == 0) {
                    if (costType == 0) {
                        msg = TextTable.getText(2791, "", new String[][] { { "", "" + seconds },
                                { "", "" + seconds / 60 }, { "", "" + seconds / 3000 } });
                    } else if (costType == 1) {
                        msg = TextTable.getText(2792, "", new String[][] { { "", "" + seconds },
                                { "", "" + (seconds * 1000L) }, { "", "" + (seconds * 1000L / 50L) } });
                    }
                } else if (fixMode == 1) {
                    if (costType == 0) {
                        msg = TextTable.getText(204, "", new String[][] { { "", "" + seconds },
                                { "", "" + seconds / 60L }, { "", "" + seconds / 3000L } });
                    } else if (costType == 1) {
                        msg = TextTable.getText(205, "", new String[][] { { "", "" + seconds },
                                { "", "" + (seconds * 1000L) }, { "", "" + (seconds * 20L) } });
                    }
                } else if (fixMode == 2) {
                    if (costType == 0) {
                        msg = TextTable.getText(206, "", new String[][] { { "", "" + seconds },
                                { "", "" + seconds / 300L }, { "", "" + seconds / 3000L } });
                    } else if (costType == 1) {
                        msg = TextTable.getText(207, "", new String[][] { { "", "" + seconds },
                                { "", "" + (seconds * 500L) }, { "", "" + (seconds * 50L) } });
                    }
                }
                TipPanel.showType(msg, 0);
                buttonState = 3;
            }
        } else if (buttonState == 3) {
            int pageResult = TipPanel.handleResult();
            if (pageResult == 0) {
                MenuGroup.removeGroup("adjust", true);
                String msg = "";
                if (fixMode == 0) {
                    msg = TextTable.getText(2796, "", (String[][]) null);
                } else if (fixMode == 1) {
                    msg = TextTable.getText(2186, "", (String[][]) null);
                } else if (fixMode == 2) {
                    msg = TextTable.getText(196, "", (String[][]) null);
                }
                TipPanel.showNotice(msg);
                int cost2 = 3;
                if (fixMode == 0) {
                    cost2 = 3;
                } else if (fixMode == 1) {
                    cost2 = 1;
                } else if (fixMode == 2) {
                    cost2 = 2;
                } else {
                    cost2 = 1;
                }
                sendCityGarrisonList(adjustCityId, null, cost2, costType, cost);
                buttonState = 1;
                int selectedCity = getFixCityIndex();
                resetFixBoxes();
                applyFixCity(selectedCity);
            } else if (pageResult == 1) {
                buttonState = 2;
            }
        }
        return result;
    }

    /**
     * 城池信息加载回调：依据 hoverIndex 分别处理。
     */
    public static void loadCityData2(String key) {
        if (Clock.getPage() != 71) {
            if (Renderer.DataReader.readByte(key) == 1) {
                TipPanel.showMessage(TextTable.getText(137, "", (String[][]) null));
                setPendingCode(1);
            } else {
                TipPanel.setOpen(false);
                setPendingCode(0);
                if (Renderer.DataReader.readByte(key) == 0) {
                    long cityId = CityData.findCityId(key);
                    if (hoverIndex == 0) {
                        open();
                        setSelectedCity(cityId);
                        Clock.setPage(10);
                    } else if (hoverIndex == 1) {
                        TipPanel.setOpen(false);
                        cityId3 = cityId;
                        cityIndex2 = (byte) CityData.getCityIndex(cityId);
                        cityName2 = CityData.getCityName(cityId);
                        cityIconA = (short) CityData.getIconA(cityId);
                        cityIconB = (short) CityData.getIconB(cityId);
                        cityMoraleA = (byte) CityData.getMorale(cityId);
                        cityFlag = (byte) CityData.getFlag(cityId);
                        cityBonus = (byte) CityData.getBonus(cityId);
                        cityW = CityData.getCityBounds(cityId)[0];
                        cityH = CityData.getCityBounds(cityId)[1];
                        cityMinX = CityData.getCityMinMax(cityId)[0];
                        cityMaxY = CityData.getCityMinMax(cityId)[1];
                        cityDefense = (short) CityData.getDefense(cityId);
                        cityMaxDefense = (short) CityData.getMaxDefense(cityId);
                        cityTitle = CityData.getTitle(cityId) + "("
                                + CityData.getFlagB(cityId)
                                + TextTable.getText(1586, "", (String[][]) null)
                                + ")";
                        cityFlagB = (byte) CityData.getFlagB(cityId);
                        cityOwner2 = GameData.getOwnerName();
                        cityAction = GameData.getOwnerTitle();
                        cityPrice = CityData.getPrice(cityId);
                        cityDurability = CityData.getDurability(cityId);
                        cityDesc = CityData.getDesc(cityId);
                        cityBonusA = CityData.getBonuses(cityId)[0];
                        cityBonusB = CityData.getBonuses(cityId)[1];
                        cityIcon = CityData.getIcon(cityId);
                        cityTime = CityData.getTime(cityId);
                        returnToCityMenu();
                        open();
                        setSelectedCity(cityId3);
                        Clock.setPage(10);
                    } else if (hoverIndex == 2) {
                        RoleManager.panelState = 22;
                        Clock.setPage(10);
                        open();
                        setSelectedCity(RoleManager.roleId);
                        showCityMenu(4);
                    } else if (hoverIndex == 3) {
                        cityId3 = cityId;
                        CityData.selectCity(cityId3);
                        ExpeditionPanel.setExpeditionInfo(cityId3,
                                CityData.getCityName(cityId3),
                                (byte) CityData.getCityIndex(cityId3),
                                (byte) CityData.getFlag(cityId3),
                                (byte) CityData.getBonus(cityId3),
                                (short) CityData.getIconA(cityId3),
                                (short) CityData.getIconB(cityId3),
                                (short) CityData.getMaxDefense(cityId3),
                                (short) CityData.getDefense(cityId3),
                                GameData.getOwnerName(),
                                GameData.getOwnerTitle(),
                                CityData.getTitle(cityId3),
                                (short) CityData.getFlagB(cityId3),
                                CityData.getPrice(cityId3),
                                CityData.getDurability(cityId3),
                                CityData.getCityMinMax(cityId3)[0],
                                CityData.getCityBounds(cityId3)[0]);
                        GameDialogs.refreshFlag = true;
                        ExpeditionPanel.buildGarrisonWidgets();
                        ExpeditionPanel.detailState2 = 2;
                    }
                } else if (hoverIndex == 1) {
                    TipPanel.setOpen(false);
                    cityId3 = Renderer.DataReader.readLong(key);
                    cityIndex2 = Renderer.DataReader.readByte(key);
                    cityName2 = Renderer.DataReader.readString(key);
                    cityIconA = Renderer.DataReader.readShort(key);
                    cityIconB = Renderer.DataReader.readShort(key);
                    cityMoraleA = Renderer.DataReader.readByte(key);
                    cityFlag = Renderer.DataReader.readByte(key);
                    cityBonus = Renderer.DataReader.readByte(key);
                    cityW = Renderer.DataReader.readInt(key);
                    cityH = Renderer.DataReader.readInt(key);
                    cityMinX = Renderer.DataReader.readInt(key);
                    cityMaxY = Renderer.DataReader.readInt(key);
                    cityBonusA = Renderer.DataReader.readInt(key);
                    cityBonusB = Renderer.DataReader.readInt(key);
                    cityDefense = Renderer.DataReader.readInt(key);
                    cityMaxDefense = Renderer.DataReader.readInt(key);
                    cityPrice = Renderer.DataReader.readShort(key);
                    cityDurability = Renderer.DataReader.readShort(key);
                    cityTitle = Renderer.DataReader.readString(key);
                    cityFlagB = Renderer.DataReader.readByte(key);
                    cityOwner2 = Renderer.DataReader.readString(key);
                    cityAction = Renderer.DataReader.readString(key);
                    cityIcon = Renderer.DataReader.readShort(key);
                    cityTime = Renderer.DataReader.readLong(key);
                    returnToCityMenu();
                    setClickY(1);
                }
            }
            hoverIndex = -1;
        }
    }

    /**
     * 当前子状态绘制。
     */
    public static void drawCurrentState() {
        if (buttonState == 1) {
            drawFixPanel();
        } else if (buttonState == 2) {
            CountryPage.drawAdjustBar();
        } else if (buttonState == 3) {
            TipPanel.drawScreen();
        }
    }

    /**
     * 按返回码提示结果。
     */
    public static void showFixResult(String key) {
        TipPanel.openFlag = false;
        byte code = Renderer.DataReader.readByte(key);
        if (code == 0) {
            TipPanel.showMessage(TextTable.getText(305, "", (String[][]) null));
        } else if (code == -1) {
            TipPanel.showMessage(TextTable.getText(312, "", (String[][]) null));
        } else if (code == -2) {
            TipPanel.showMessage(TextTable.getText(307, "", (String[][]) null));
        } else if (code == -3) {
            TipPanel.showMessage(TextTable.getText(313, "", (String[][]) null));
        } else if (code == -4) {
            TipPanel.showMessage(TextTable.getText(314, "", (String[][]) null));
        } else if (code == -5) {
            TipPanel.showMessage(TextTable.getText(315, "", (String[][]) null));
        } else if (code == -6) {
            TipPanel.showMessage(TextTable.getText(316, "", (String[][]) null));
        }
        RoleManager.inputRefreshPending = false;
    }

    /**
     * 重置修城标签与按钮区域。
     */
    public static void resetFixBoxes() {
        int iconHeight = TipPanel.iconHeight(40);
        int iconWidth = TipPanel.iconWidth(40);
        countryRects = new short[] { GameDialogs.panelRect[0], GameDialogs.panelRect[4],
                GameDialogs.panelRect[2], GameDialogs.panelRect[5] };
        announceWidth = GameDialogs.panelRect[2] - 10;
        announceHeight = GameDialogs.panelRect[5] - 10;

        short[][] modeItems = FIX_TAB_ITEMS;
        TabControl.removeTab("fixcity");
        TabControl.addTab("fixcity", new short[] { GameDialogs.panelRect[0],
                GameDialogs.panelRect[4], GameDialogs.panelRect[2],
                GameDialogs.panelRect[5] });
        for (int i = 0; i < modeItems.length; i++) {
            if (i < 3) {
                TabControl.addItemWithOptions("fixcity", modeItems[i], null, false, (byte) 43);
            } else {
                TabControl.addItemWithOptions("fixcity", modeItems[i], null, false, (byte) 44);
            }
        }
        buttonBounds = new short[] {
                (short) (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - iconWidth),
                (short) GameDialogs.bottomY, (short) iconWidth, (short) iconHeight };
        fixMode = -1;
        fiefKind = 0;
    }

    /**
     * 返回码为 0 时保存城池数据。
     */
    public static void saveCityIfOk(String key) {
        if (Renderer.DataReader.readByte(key) == 0) {
            saveCityData(key);
        }
    }

    /**
     * 读取修城标签当前索引。
     */
    public static int getFixCityIndex() {
        return TabControl.getSelectedIndex("fixcity");
    }

    /**
     * 根据 key 写入城池数据。
     */
    static void saveCityData(String key) {
        long cityId = Renderer.DataReader.readLong(key);
        CityData.setCityKind(cityId, Renderer.DataReader.readByte(key));
        CityData.setCityX(cityId, Renderer.DataReader.readInt(key));
        CityData.setCityY(cityId, Renderer.DataReader.readInt(key));
        CityData.setCityLevel(cityId, Renderer.DataReader.readInt(key));
        CityData.setCityState(cityId, Renderer.DataReader.readInt(key));
        CityData.setCityMorale(cityId, Renderer.DataReader.readByte(key));
        CityData.setCityFlags(cityId, Renderer.DataReader.readInt(key));
    }

    /**
     * 修城面板输入处理；关闭面板时返回 0，否则返回 -1。
     */
    public static int updateFixCity() {
        int result = 0;
        if (GameDialogs.handleNav() != 0) {
            int input = TipPanel.checkState();
            int clicked = 0;
            if (input == 0) {
                TabControl.handleInput("fixcity", 2);
                int selectedTab = TabControl.getSelectedIndex("fixcity");
                if (Renderer.InputState.isPressedIn(1, buttonBounds[0],
                        buttonBounds[1], buttonBounds[2], buttonBounds[3])) {
                    fiefKind = 1;
                    TipPanel.startPress(buttonBounds[0], buttonBounds[1],
                            buttonBounds[2], buttonBounds[3]);
                    return -1;
                } else if (Renderer.InputState.isPressed(262144)) {
                    fiefKind = 1;
                    TipPanel.markTime();
                    Renderer.InputState.consumeInput();
                    return -1;
                } else {
                    if (fiefKind == 1) {
                        if (Renderer.InputState.isPressed(1)) {
                            fiefKind = 0;
                            if (fixMode == 3 || fixMode == 4 || fixMode == 5) {
                                compMenuTimer = 3;
                            }
                            Renderer.InputState.consumeInput();
                        } else if (Renderer.InputState.isPressed(65536)) {
                            fiefKind = 1;
                            clicked = 1;
                            Renderer.InputState.consumeInput();
                        }
                    }
                    if (selectedTab == fixMode) {
                        int selectedButton = -1;

                        if (fixMode == 0 || fixMode == 1 || fixMode == 2) {
                            selectedButton = updateWallRepair();
                        } else if (fixMode == 3 || fixMode == 4 || fixMode == 5) {
                            selectedButton = handleInput();
                        }
                        if (selectedButton >= 0) {
                            fiefKind = (byte) selectedButton;
                        }
                    } else {
                        fixMode = (byte) selectedTab;
                        if (fixMode == 0 || fixMode == 1 || fixMode == 2) {
                            layoutWallFix();
                        } else if (fixMode == 3 || fixMode == 4 || fixMode == 5) {
                            layoutPanels();
                        }
                    }
                }
            }
            if (input == 2 || clicked != 0) {
                if (fiefKind == 0) {
                    if (fixMode == 0 || fixMode == 1 || fixMode == 2) {
                        startRepairWork();
                    } else if (fixMode == 3 || fixMode == 4 || fixMode == 5) {
                        changePage();
                    }
                } else if (fiefKind == 1) {
                    TabControl.removeTab("fixcity");
                    MenuGroup.removeGroup("fixwall", true);
                    MenuGroup.removeGroup("fixrank", true);
                    clearTables();
                    return result;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * 修城结果提示。
     */
    public static void showFixWallResult(String key) {
        if (Renderer.DataReader.readByte(key) == 0) {
            TipPanel.setOpen(false);
            byte code = Renderer.DataReader.readByte(key);
            String value;
            if (code == 0) {
                saveCityData(key);
                value = TextTable.getText(317, "", (String[][]) null);
                RoleManager.hasTalentCost = true;
            } else if (code == -4) {
                value = TextTable.getText(201, "", (String[][]) null);
            } else if (code == -5) {
                value = TextTable.getText(302, "", (String[][]) null);
            } else if (code == -1) {
                value = TextTable.getText(318, "", (String[][]) null);
            } else if (code == -2) {
                value = TextTable.getText(319, "", (String[][]) null);
            } else if (code == -3) {
                value = TextTable.getText(314, "", (String[][]) null);
            } else {
                value = "";
            }
            TipPanel.showWithMode(value, 1);
        }
    }

    /**
     * 修城标签内容绘制。
     */
    public static void drawFixPanel() {
        boolean isSelected = false;
        TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20,
                GameDialogs.panelRect[1] + GameDialogs.lineGap - 5,
                GameDialogs.panelRect[2] + 40,
                GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1],
                GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 8904, false);
        GameDialogs.drawSelection();
        TabControl.draw("fixcity");
        if (fixMode == 0 || fixMode == 1 || fixMode == 2) {
            drawWallRepair();
        } else if (fixMode == 3 || fixMode == 4 || fixMode == 5) {
            drawRankList();
        }
        TipPanel.drawSlot(buttonBounds[0], buttonBounds[1], 40, buttonBounds[2],
                2547, fiefKind == 1 ? true : isSelected);
    }

    /**
     * 民心结果提示。
     */
    public static void showFixRankResult(String key) {
        TipPanel.openFlag = false;
        byte code = Renderer.DataReader.readByte(key);
        if (code == 0) {
            CityData.setCityMorale(Renderer.DataReader.readLong(key), Renderer.DataReader.readInt(key));
            TipPanel.showMessage(TextTable.getText(320, "", (String[][]) null));
            RoleManager.cityChanged = true;
        } else if (code == 1) {
            TipPanel.showMessage(TextTable.getText(137, "", (String[][]) null));
        } else if (code == 2) {
            TipPanel.showMessage(TextTable.getText(307, "", (String[][]) null));
        }
    }

    /**
     * 进入修城标签并准备子菜单。
     */
    public static void layoutWallFix() {
        String repairLabel = "";
        String repairValue = "";
        int labelWidth = TipPanel.iconWidth(40);
        int valueWidth = TipPanel.iconWidth(41);
        TipPanel.iconHeight(40);
        MenuGroup.removeGroup("fixwall", true);
        CommandBuffer.addCommandEx(repairLabel, 40, 2619, 2619, "", labelWidth);
        CommandBuffer.addCommandEx(repairValue, 41, 2674, 2674, "", valueWidth);
        if (MenuGroup.addGroup("fixwall") == 0) {
            int col1 = GameDialogs.bottomY;

            MenuGroup.addRollItem("fixwall", repairLabel, GameDialogs.panelRect[0], col1);
            MenuGroup.addRollItem("fixwall", repairValue,
                    GameDialogs.panelRect[0] + 10 + labelWidth, col1);
        }

        InfoPanelCache.removePanel("fixwall");
        InfoPanelCache.addPanelData("fixwall", new short[] { (short) (GameDialogs.panelRect[0] + 5),
                (short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5),
                (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight) });
        String infoText = "";
        if (fixMode == 0) {
            infoText = TextTable.getText(2790, "", (String[][]) null);
        } else if (fixMode == 1) {
            infoText = TextTable.getText(208, "", (String[][]) null);
        } else if (fixMode == 2) {
            infoText = TextTable.getText(209, "", (String[][]) null);
        }
        int infoHeight = TipPanel.wrapHeight(infoText, GameDialogs.panelRect[2] - 30) + lineHeight3 * 2;
        InfoPanelCache.setRange("fixwall", GameDialogs.panelRect[2] - 30, infoHeight);
        fiefLevel = 1;
    }

    /**
     * 返回码为 0 时写入城池标志并同步当前角色的城池。
     */
    public static void applyCityRankChange(String key) {
        byte code = Renderer.DataReader.readByte(key);
        TipPanel.setOpen(false);
        if (code == 0) {
            CityData.setCityTaxFlag(Renderer.DataReader.readLong(key), Renderer.DataReader.readByte(key));
            RoleManager.cityTaxChanged = true;
            CityData.setCityTaxFlag(RoleManager.roleId, RoleManager.taxIndex);
        }
    }

    public static int baseMargin;
    public static void onBagFortify(String p0) {
    }

    static boolean rendering;

    // GameDialogs.drawSubScreen draws the page through this name; render() calls drawSubScreen
    // again off the home sub-page, which then draws nothing more.
    public static void draw() {
        if (!rendering) {
            rendering = true;
            render();
            rendering = false;
        }
    }

    // The report list (input state 4), laid out as initAttack lays out its list: the close button
    // at the bottom right, the other at the bottom left, one row per entry.
    public static void initListLayout(short total) {
        listIdx = total;
        int w = TipPanel.iconWidth(40);
        int w2 = TipPanel.iconWidth(41);
        int h = TipPanel.iconHeight(40);
        joinListBounds = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - w, GameDialogs.bottomY, w, h};
        bottomButtonRect = new int[]{GameDialogs.panelRect[0], GameDialogs.bottomY, w2, h};
        resetReportList();
        reportFocus = 0;
    }

    static int pendingIdx;
    public static void setPendingIdx(int p0) {
        pendingIdx = p0;
    }


    public static int renderCityDetailOrZero() {
        return 0;
    }

    // Tab 0 (the city's own screen): its labels, buttons and notice line share the tab's content
    // area, in which initCity lays the buttons out.
    public static void initBattleLayout() {
        contentRect = battleLabelBounds;
        panelRect = battleLabelBounds;
        noticeRect = battleLabelBounds;
        initCity();
    }

    public static void setupSecondList() {
    }

    public static int tickAnnounce() {
        return tickAnnouncement();
    }



}

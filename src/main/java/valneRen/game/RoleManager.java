package valneRen.game;

import valneRen.data.RoleCache;
import engineBase.ui.InputDialog;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.CityData;
import valneRen.data.DataLoader;
import valneRen.data.EntryTable;
import valneRen.data.GeneralData;
import valneRen.data.ItemData2;
import valneRen.data.TextTable;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.net.PacketBuffer;
import valneRen.Clock;
import valneRen.data.GeneralRoster;
import valneRen.data.ScriptData;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import scriptAPI.Renderer;
import valneRen.data.Role;
import scriptAPI.core.AppState;
import valneRen.data.ScriptPageCache;
import valneRen.game.comUI.RollField;
import valneRen.data.ItemInfo;
import valneRen.data.TreasureData;
import valneRen.data.TroopData;
import valneRen.data.Wallet;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.data.ArmyData;
import scriptAPI.core.FontInfo;
import valneRen.game.comUI.ButtonGroups;
import valneRen.game.comUI.Buttons;
import valneRen.game.comUI.ScrollLists;
import valneRen.game.comUI.TabBars;
import valneRen.gameHD.comUI.HdButtonGroups;
import valneRen.gameHD.comUI.HdButtons;
import scriptAPI.core.DataReader;
import scriptAPI.core.Screen;
import valneRen.ClientInfo;
import valneRen.PageManager;
import valneRen.data.EquipData;
import valneRen.data.ItemData;
import valneRen.data.PlayerData;
import valneRen.data.WorldData;
import valneRen.gameHD.DepotManager;
import valneRen.gameHD.GeneralManagerPage;
import valneRen.game.comUI.ButtonManager;
import valneRen.gameHD.TreasureTab;
import valneRen.data.IdList;
import valneRen.game.comUI.CommandRegistry;
import valneRen.game.comUI.ListBox;
import valneRen.game.comUI.PopupMenu;
import valneRen.game.comUI.TabBar;

public class RoleManager {
	
	static int listTop;
	static int listBottom;
	static int listLeft;
	static int listRight;
	public static final byte EQUIEMENT_POP = 1;
	static final String INFO_TAG = "info";
	static int infoState;
	public static final byte GENERALTOEQUI = 4;
	public static long General_FiefId;
	static byte stGeneral;
	static final byte KIND_ONE = 1;
	static final byte KIND_ZERO = 0;
	static final byte KIND_TWO = 2;
	static final byte KIND_FOUR = 4;
	static final byte KIND_SIX = 6;
	static final String ITEM_LISTS_KEY = "itemlists";
	static final String RESOURCE_LIST_KEY = "resourcelist";
	static final String CITY_LIST_KEY = "citylist";
	static final String EXPEL_LIST_KEY = "expellist";
	static final String TALENT_LIST_KEY = "talentlist";
	
	public static final int REQROLESTATUSSET_RESULT_NOT_FOUND_EFFECT = -1;					//没找到要使用的 buffid 的 道具数据
	public static final int REQROLESTATUSSET_RESULT_OTHER_FAIL = -2;						//其他错误
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_AIM_WRONG = 5;				//目标不适合
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_BOX_FAILGAIN = 3;			//宝箱没获得
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_BOX_NOENOUGHCOND = 2;		//宝箱条件不够
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_NOENOUGH = 1;				//道具数量不够
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_TIMEOUT = 4;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_SUCCESS = 0;					//成功
	
	public static final int RESULT_CAN_NOT_USE_THIS_DUR_EFFECT_ITEM = -2;
	public static final int RESULT_FAIL = -1;
	public static final int RESULT_SUCCESS = 0;
	
	public static boolean RefershFlag = false;
	static final String GARRISON_LIST_KEY = "garrisonlist";
	static int[] upperLeftRect;
	static int[] upperRightRect;
	static int[] rightButtonRect;
	static int[] leftButtonRect;
	static int[] extraButtonRect;
	static final byte ACTION_FOUR = 4;
	static final byte ACTION_FIVE = 5;
	static int pageIndex = 0;
	static int[] menuRects;
	static final byte ACTION_TWELVE = 12;
	static int pendingIndex;
	static long roleId;
	static int resoCount;
	static int selectedCount;
	static boolean listLoaded;
	static final byte ACTION_SIX = 6;
	static final byte ACTION_SEVEN = 7;
	static int cityPageIndex;
	static int[] cityListRect;
	static final byte ACTION_THIRTEEN = 13;
	static final byte ACTION_TWENTY = 20;
	static final byte ACTION_TWENTY_ONE = 21;
	static final byte ACTION_TWENTY_TWO = 22;

    // 人物公共字段
	static String cityName;
	static String selectedCityDesc;
	static byte talentType;
	static final byte ACTION_42 = 42;
	static final byte ACTION_43 = 43;
	static long[] cityEntries;
	static boolean cityDetailFlag;
	static int panelLeft;
	static int rowHeight;
	static long[] fiefIds;
	static long[] listIds;
	static long[] mineIds;
	static byte selectedRank;
	static final byte ACTION_ZERO = 0;
	static final byte ACTION_ONE = 1;
	static final byte ACTION_ELEVEN = 11;
	static final byte ACTION_102 = 102;
	static final byte ACTION_103 = 103;
	static final byte ACTION_104 = 104;
	static int contentTop;
	static int foodTotal;
	static int fiefIndex;
	static int resourceIndex;
	static int resourceTotal;
	static boolean compactRows;
	static final byte ACTION_TWO = 2;
	static final byte ACTION_THREE = 3;
	static final byte ACTION_30 = 30;
	static final byte ACTION_32 = 32;
	static final byte ACTION_34 = 34;
	static int[] expelBtnList;
	static int expelListIndex;
	static boolean expelListLoaded;
	static int expelCount;
	static boolean expelPageChanging;
	static int expelPage;
	static int expelPageCount;
	static int[] expelFieldBounds;
	static int[] expelRowRect;
	static int[] expelButtonRect;
	static boolean expelConfirmed;
	static final byte ACTION_53 = 53;
	static final byte ACTION_40 = 40;
	static int[] talentAcceptRect;
	static int[] talentBoxLeft;
	static int talentSelect;
	static boolean hasTalentCost;
	static final byte ACTION_50 = 50;
	static int[] talentRects;
	static boolean panelReady;
	static short[] nicknameIndex;
	static short[] nicknameIds;
	static short[] nicknameTypes;
	static int cityIndex;
	static int cityCount;
	static int cityRowCount;
	static int cityColumnCount;
	static int cityPageCount;
	static final short TEXT_2031 = 2031;
	static final short TEXT_2727 = 2727;
	static final short TEXT_2732 = 2732;
	static final short TEXT_2720 = 2720;
	static final short TEXT_6762 = 6762;
	static final short TEXT_2677 = 2677;
	static final short TEXT_2717 = 2717;
	static final byte ACTION_29 = 29;
	static final byte ACTION_31 = 31;
	static boolean collectDone;
	static boolean cityPanelDirty;
	static int[] middleButtonRect;
	static int listWidth;
	static int trendCount;
	static final String TRENDS_LIST = "trends";
	static int currentCapacity;
	static int totalFoodStock;
	static byte fiefPanelTarget;
	static final byte DATA_OFFSET_0 = 0;
	static final byte DATA_OFFSET_2 = 2;
	static final byte DATA_OFFSET_4 = 4;
	static final byte DATA_OFFSET_6 = 6;
	static final byte DATA_OFFSET_8 = 8;
	static final byte DATA_OFFSET_10 = 10;
	static final byte DATA_OFFSET_12 = 12;
	static final byte DATA_OFFSET_14 = 14;
	static final byte DATA_OFFSET_16 = 16;
	static final byte DATA_OFFSET_18 = 18;
	static final byte DATA_OFFSET_22 = 22;
	static final byte DATA_OFFSET_24 = 24;
	static final byte DATA_OFFSET_26 = 26;
	static final byte DATA_OFFSET_28 = 28;
	static int[] trendRects;
	static int[] trendButtonRect;
	static int trendIndex;
	static final byte ACTION_60 = 60;
	static final byte ACTION_61 = 61;
	static int[] garrisonRects;
	static int[] garrisonButtonRect;
	static int[] garrisonCounts;
	static final byte ACTION_63 = 63;
	static final byte ACTION_64 = 64;
	static int garrisonIndex;
	static int garrisonTotal;
	static int garrisonPage;
	static final byte ACTION_23 = 23;
	static final byte ACTION_24 = 24;
	static final byte MODE_TWO = 2;
	static boolean taxDirty;
	static final byte ACTION_70 = 70;
	static int taxIndex;
	static int firstCaseId;
	static final byte ACTION_80 = 80;
	static int[] taxRects;
	static int[] taxButtonRect;
	static int activeEffectCount;
	static int buildCount;
	static int recruitCount;
	static int studyCount;
	static int listMode;
	static final byte LIST_KIND_0 = 0;
	static final byte LIST_KIND_111 = 111;
	static final byte LIST_KIND_1 = 1;
	static final byte LIST_KIND_112 = 112;
	static final byte LIST_KIND_113 = 113;
	static byte buildState;
	static byte recruitState;
	static short[] buildIds;
	static short[] recruitIds;
	static short[] studyIds;
	static byte studyState;
	static short[] soldierIds;
	static byte soldierState;
	static final byte TAB_0 = 0;
	static final byte TAB_1 = 1;
	static final byte TAB_2 = 2;
	static final byte TAB_3 = 3;
	static final byte TAB_4 = 4;
	static final byte TAB_5 = 5;
	static final byte TAB_6 = 6;
	static int[] woundRects;
	static int troopSlotCount;
	static int troopX;
	static int troopY;
	static int troopWidth;
	static boolean troopDirty;
	static int troopHeight;
	static int equipRowCount;
	static int equipPage;
	static int equipPageCount;
	static short[] equipIds;
	static short[] equipCounts;
	static byte equipSlot;
	static boolean equipChanged;
	static short[] equipTypes;
	static int equipTarget;
	static byte actionKind;
	static int actionArg;

    static byte panelState, equipMode;
	static final byte EQUIP_MODE_0 = 0;
	static final byte EQUIP_MODE_2 = 2;
	static final byte EQUIP_MODE_3 = 3;
	static final byte EQUIP_MODE_5 = 5;
	static final byte EQUIP_MODE_6 = 6;
	static final byte EQUIP_MODE_7 = 7;
	static final byte EQUIP_MODE_8 = 8;
	static final byte EQUIP_MODE_9 = 9;
	static final byte EQUIP_MODE_10 = 10;
	static final byte EQUIP_MODE_12 = 12;
	static int equipSelectedIndex;
	static final byte EQUIP_MODE_14 = 14;
	static final byte TAB_7 = 7;
	static final byte TAB_8 = 8;
	static final byte TAB_10 = 10;
	static final byte TAB_11 = 11;
	static long equipGeneralId;
	static int citySayState;
	static String infoTitle;
	static boolean hasSecondTab;
	static boolean hasThirdTab;
	static int[] centerButtonRect;
	static int treasureCount;
	static long treasureOwnerId;
	static int treasureIndex;
	static long treasureTime;
	static short[] treasureIds;
	static byte treasureMode;
	static byte treasureTab;
	static short[] treasureItemIds;
	static short[] treasureCounts;
	static int treasureX;
	static int treasureY;
	static String nameInput;
	static int nameIndex;
	static String nameText;
	static short nameTextId;
	static int[] fiefTabRect;
	static int[] fiefListRect;
	static int fiefListIndex;
	static boolean fiefLoaded;
	static long[] fiefIdList;
	static short[] fiefTypes;
	static byte[] fiefStates;
	static String[] fiefNames;
	static long[] fiefOwnerIds;
	static boolean[] fiefFlags;
	static String[] fiefTitles;
	static String[] fiefOwners;
	static String[] fiefDescs;
	static int fiefScrollY;
	static int fiefScrollMax;
	static int generalIndex;
	static int equipIndex;
	static byte equipListMode;
	static long[] equipGeneralIds;
	static short[] equipGeneralTypes;
	static long[] equipItemIds;
	static int equipGeneralIndex;

    // 角色处当前按钮焦点
	static int menuFocus;
	static int[] closeButtonRect;
	static int[] firstButtonRect;
	static int[] secondButtonRect;
	static int[] thirdButtonRect;
	static boolean equipListDirty;
	static int equipListCount;
	static boolean twoButtonLayout;
	static int fiefCityIndex;
	static final String GENERAL_TO_EQUI_LIST = "genertoequilist";
	static int equipListTop;
	static int[] equipListRect;
	static int[] confirmButtonRect;
	static int[] cancelButtonRect;
	static String equipTip;
	static short equipTipId;
	static int listMargin;
	static final int STEP_0 = 0;
	static final int STEP_2 = 2;
	static final int STEP_4 = 4;
	static final int STEP_6 = 6;
	static final int STEP_8 = 8;
	static final int STEP_10 = 10;
	static final int STEP_12 = 12;
	static short[] rankIds;
	static short[] rankLevels;
	static short[] rankCosts;
	static short[] rankIcons;
	static final String ROLE_TAG = "role";
	private static boolean responseWaiting = false;
	private static int responseTicks = 0;
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	static int marginX = RoleManager.screenWidth * 5 / 240;
	static int marginY = RoleManager.screenHeight * 5 / 320;
	static int buttonWidth = RoleManager.marginX * 2 + 40;
	static int wideButtonWidth = RoleManager.marginX * 2 + 60;

	/**
	 * These statics are set during class initialisation, so font and icon sizes are read once when
	 * the class loads.
	 */
	static int lineHeight = DrawUtil.getComponentHeight(8);
	static int fontHeight = Graphics.getFontHeight();
	static boolean dirty = false;
	static final short[][] tabTextIds = {{2201, 2200}, {2279, 2278}, {3106, 3105}, {2264, 2263}, {2129, 2128}};
	static int cmd = 0;
	static int scrollY = 0;
	static int scrollMax = 0;
	static int iconSize = 32;
	static String inputText = "";
	static String inputHint = "";
	static String[] popupButtonNames = {"popup_pro", "popup_in", "popup_return", "resouup_Garrison", "resouup_giveup", "resouup_back",
			"city_manager", "Garrison_expel", "Garrison_send", "expel_look"};
	static String proPopupKey = "proPopup";
	static short[][] popupTextIds = {{2549, 2549}, {2942, 2942}, {2938, 2938}, {2544, 2544}, {2544, 2544}, {2933, 2933},
			{2823, 2823}, {2934, 2934}, {3230, 3230}, {2933, 2933}};
	static boolean popupVisible = false;
	static String cityHelpText = TextTable.getText(1828, "di_\u8bf4\u660e\u57ce\u6c60\u8bf4\u660e", (String[][]) null);
	static String citySayPanelKey = "Infopanel_CitySay";
	static boolean citySayVisible = false;
	static String manageButtonKey = "managebutton";
	static String manageText = "";
	static String cityInfoPanelKey = "InfoPanel_City ";
	static String taxHelpText = TextTable.getText(1829, "di_\u8bf4\u660e\u57ce\u6c60\u5f81\u6536\u8bf4\u660e",
			(String[][]) null);
	static String expelListUpKey = "expellistup";
	static int expelScroll = 0;
	static boolean expelVisible = false;
	public static final String[] DUTYNAME = {TextTable.getText(434, "di_\u6e38\u6c11", (String[][]) null),
			TextTable.getText(435, "di_\u56fd\u6c11", (String[][]) null),
			TextTable.getText(1792, "di_\u6807\u9898\u90fd\u5c09", (String[][]) null),
			TextTable.getText(1793, "di_\u6807\u9898\u4f8d\u90ce", (String[][]) null),
			TextTable.getText(1794, "di_\u6807\u9898\u864e\u5a01\u5c06\u519b", (String[][]) null),
			TextTable.getText(1795, "di_\u6807\u9898\u5175\u90e8\u5c1a\u4e66", (String[][]) null),
			TextTable.getText(1796, "di_\u6807\u9898\u5927\u90fd\u7763", (String[][]) null),
			TextTable.getText(381, "di_\u4e1e\u76f8", (String[][]) null),
			TextTable.getText(330, "di_\u56fd\u738b", (String[][]) null)};
	static String garrisonListUpKey = "garrisonlistup";
	static String taxListKey = "taxList";
	static short[] taxTextIds = {2723, 2721, 2729, 2725, 2713, 3280, 2716, 2724};
	static String homeDownListKey = "homdownlist";
	static String[] inputKeys = {"bInput1"};
	static String[] inputValues = {""};
	private static final short[] confirmTextIds = {2547, 2570};
	static int inputIndex = 0;
	static int inputCursor = 0;
	static int inputLength = 0;
	static String buildListKey = "bulidlist";
	static String recruitListKey = "recruitlist";
	static String studyListKey = "studylist";
	static String generalListKey = "generallist";
	static String prisonerListKey = "Prisonerlist";
	static String soldierListKey = "soldierlist";
	static String woundListKey = "woundlist";
	static boolean troopVisible = false;
	static int buildListIndex = 0;
	static int recruitListIndex = 0;
	static int studyListIndex = 0;
	static int generalListIndex = 0;
	static int prisonerListIndex = 0;
	static int soldierListIndex = 0;
	static int woundListIndex = 0;
	static int buildListTop = 0;
	static int recruitListTop = 0;
	static int studyListTop = 0;
	static int generalListTop = 0;
	static int[] levelCounts = new int[3];
	static int[] levelLimits = new int[3];
	static boolean autoSelect = false;
	static boolean keepSelection = false;
	static boolean refreshReady = true;
	static boolean defaultListVisible = true;
	static String infoPanelLook = "infopanel_look";
	static final short[][] equipIconPairs = {
			{2179,3449},
			{2266,2265},
			{2160,2159},
			{2185,2184},
			{2229,2228},
			{2239,2238},
			};
	static String equimentList = "equiment";
	static boolean equipFromEquiList = false;
	static final short[][] equipLabelIds = {{2145, 2144}, {2143, 2142}, {2151, 2150}, {2147, 2146}, {2149, 2148}};
	static String equipLabelListKey = "equiementLabeList";
	static String respondingKey = "responsing";
	static boolean responding = false;
	static byte renameResult = -1;
	static int frameCount;
	static int infoMode;
	static int[] cityButtonRect;
  static boolean busy = false;
	static int[] secondaryRect;
	static int selectedStateIndex;
	static int roleStateMax;

    // 人物-状态
	static byte popupState;
	static byte treasureStep;
	static int commonToggleState;
	static int fiefIndex2;
	static long[] statusValues;
	static int pageValue;
	static int[] footerRect;
	static int[] headerRect;
	static int menuState;
	static short[] resourceIds;
	static short[] stringIds;
	/**
	 * Computed once at class load, so it scales with the screen width known then: 240 pixels gives
	 * 5, 480 gives 10.
	 */
	static int cellPadding = RoleManager.screenWidth * 5 / 240;
	static boolean needsRedraw = false;
	static String pendingMessage = "";
	static String introText = TextTable.get(1829, "di_\u8bf4\u660e\u57ce\u6c60\u5f81\u6536\u8bf4\u660e",
			(String[][]) null);
	static int queueSlotCount = 0;
	static String responseState = "responsing";

    static String buildListId = "bulidlist";
    static final String roleKey = "role";

    // 角色处当前标签
    static int currentTab;
    static final String garrisonListKey = "garrisonlist";

    static int mightHeight = Renderer.Graphics.getFontHeight();
    static int selectedRow = 0;

    static String[] buttonNames = new String[]{"popup_pro", "popup_in", "popup_return",
            "resouup_Garrison", "resouup_giveup", "resouup_back",
            "city_manager", "Garrison_expel", "Garrison_send", "expel_look"};

    static String citySayKey = "Infopanel_CitySay";
    static String citySayText = TextTable.getText(1828, "di_说明城池说明", (String[][]) null);
    static int cityCount2;
    static int cityListIndex;
    static short[] cityNameRect;
    static short[] cityLevelRect;
    static short[] cityBackRect;

    static int count12 = 0;
    static int count10 = 0;

    static int[] commonRect;
    static int count5 = 0, count6 = 0;

    static int countTwo = 0, countTwoA = 0;

    static int maxCapacity = 0;

    static short[] baseIcon;
    static short[] bodyRect;

    static int extraCount;

    static String comTitle;
    static short comTitleIcon;
    static String comText;
    static String comSecondText;
    static short comIconId;
    static int[] comFirstRect;
    static int[] comIconRect;
    static int comMode;
    static boolean comWide;
    static final int NONE = 0, SLOT_8 = 8, SLOT_12 = 12;

	static int s_CenterCityType;

    // 人物-属性
	static int[] fiefRect;
	static int[] cancelRect;
	static int garriTab;
	static int garriSelectedRow;

    // 城主-郡主 当前选项
	static int homeAction;
	static int fiefTab; // 产银 1 粮草 2
	static int fiefState = 0;

	static int[] garriButtonBounds;
	static int[] garriBounds;

	static int panelWidth;
	static int panelHeight2;
	static int listBaseOffset = 32;
	static int coinTotal; // 总产银
	static final short magicCode = 6762;

	static String homeDownListId = "homdownlist";

	static String[] homeNameInput = new String[] { "" };

	static int[] backRect;

	// 驱逐

	static int expelFieldSelect; // 当前选中的按钮, 0 为列表

	static int[] expelBtnBounds;

	static int[] expelLabelBounds;

	static int[] expelAddBounds;

	static byte infoMode2;
  static int subState = 0;
	static boolean needRefresh;
	static final byte PANEL_FLOW = 2;
	static boolean refreshTabState;
	static int rowHeight2;
	static short[] effectIds;
	static String[] effectNames;
	static String[] groupTitles;
	static short[] headerRect2;
	static short[] anchorPos;
	static String[] popupKeys = {"popup_pro", "popup_in", "popup_return", "resouup_Garrison", "resouup_giveup", "resouup_back",
			"city_manager", "Garrison_expel", "Garrison_send", "expel_look"};

	static int resourceAmount;

	static int[] resoPanelBounds;
	static int resoPanelReady;
    static int focusLevel;
    static int[] talentExtraRect;
    static int treasurePanelWidth;
    static int generalTroops;
    static int woundedTotal;
    static int treasurePanelHeight;
    static short[] firstTreasureButton;
    static short[] secondTreasureButton;
    static short[] thirdTreasureButton;
    static byte treasureFocus;
    static short[] fourthTreasureButton;
    static byte treasureState;
    static short[] treasureListRect;
    static byte treasureListType;
    static byte treasureListFocus;
    static short[] treasureListIds;
    static short[] contentRect;
    static int fiefFocus = 0;
    static String taxListName = "taxList";
    static int researchQueueUsed = 0;
    static int researchQueueMax = 0;
    static int cityTroops = 0;
	
	static int[] treasureButtonRect;
	static int expelListCount;
	static byte cursorState;
	static byte selectedIndex2 ;
    static int treasureListCount;
	static byte[] effectTypes;
    static long[] effectEndTimes;
    static boolean[] effectHasGroup;
    static String[] groupLabels;
	static String[] groupNames ;
    static byte equiementType;
	static long[] equiementsA;
	static short[] equiementsB;
	static long[] equiementsC;
	static int equiementIndex;
	
	private static int hdState = 0;

	/**
	 * * 武将装备列表标签
	 */
	static String equipListKey = "equiementLabeList";

	static boolean effectExpired = false;
    static int tabSelected;
    static int roleMenuIndex;
    static int roleMenuOffset;
    static final String EXPEL_LIST_ID = "expellist";
    static int[] commonBtnBounds;
    static byte popState;
    static int buildingSlotCount;
    static int mode;
    static short[] panelRect1;
    static short[] panelRect2;
    static short[] viewport;
    static short[] menuButtonRect;

    static final String ROLE_BUTTONS_ROLE = "role";
    static int SCREEN_WIDTH = ScreenInfo.getWidth();
    static int SCREEN_HEIGHT = ScreenInfo.getHeight();
    static int ITEM_PADDING = 5 * SCREEN_WIDTH / 240;
    static int cellHeight = 5 * SCREEN_HEIGHT / 320;
    static int BTN_W = 40 + ITEM_PADDING * 2;
    static int iconHeight2 = TipPanel.iconHeight(8);

    static final short[][] roleButtons = { {2201, 2200}, {2279, 2278},
                {3106, 3105}, {2264, 2263}, {2129, 2128}
        };
    static int currentIndex = 0;
    static String[] STATUS_NAMES = {"popup_pro", "popup_in",
                "popup_return", "resouup_Garrison",
                "resouup_giveup", "resouup_back",
                "city_manager", "Garrison_expel",
                "Garrison_send", "expel_look"};

    static short[][] SATUS_CODES = {{2549, 2549}, {2942, 2942}, {2938, 2938},
                {2544, 2544}, {2544, 2544}, {2933, 2933},
                {2823, 2823}, {2934, 2934}, {3230, 3230},
                {2933, 2933}
        };
    private static final short[] CMDS = {2547, 2570};
    static String BUILD_ROLE_LIST = "bulidlist";

    static boolean noPending = false;
    static int totalGamma = 0;
    static int totalDelta = 0;
    static String[] inputIds = {"bInput1"};

    static int[] cmdListBounds;
    static int[] cmdReturnBounds;
    static int taxButtonSize;
    static int panelHeight;
    static short[] tabRect0;
    static short[] tabRect1;
    static short[] tabRect2;
    static byte treasureCursor;
    static short[] clickAreaC;
    static int selectedIndex;
    static short[] clickAreaA;
    static short[] clickAreaB;
    static boolean equipmentOpened;
    static short[] clickAreaD;
    static int scrollPos;
    static int dropType;
    static long dropItemId;
    static int dropCount;
    static long dropExtra;
    static final int DEFAULT_STATE = 0;
    private static boolean dropPending = false;
    static int screenW = ScreenInfo.getWidth();
    static int screenH = ScreenInfo.getHeight();
    /**
     * Padding scales with screen width against a 240-pixel base, so a 480-wide screen gets 10
     * pixels of padding and 60-pixel buttons.
     */
    static int padding = RoleManager.screenW * 5 / 240;
    static int btnW = RoleManager.padding * 2 + 40;
    static int btnH = DrawUtil.scaleHeight(8);
    /**
     * One icon per tax button; the array length sets how many buttons initTaxChange lays out, and
     * indexes 6 and 7 get fixed captions.
     */
    static short[] taxIconIds = new short[]{2723, 2721, 2729, 2725, 2713, 3280, 2716, 2724};
    /**
     * One icon pair per treasure tab, in tab order; initTreasureList reads one pair for each of
     * its six tab texts, so both lists must stay the same length.
     */
    static final short[][] treasureListIcons = new short[][]{{2179, 3449}, {2266, 2265}, {2160, 2159}, {2185, 2184}, {2229, 2228}, {2239, 2238}};
    static String activePanelId = "equiment";
    static boolean effectDisappear = false;
  static final int MAX_ROWS = 6;
  static int equipCandidateIndex;
  static boolean equipMode2 = false;
  static final short[][] rowDefs = {};
  static String equipListId = "";
	static final String GARRISON_LIST = "garrisonlist";
	static long cityId;
	static final byte DEFAULT_LIMIT = 32;
	static boolean equipLoading;
	static final short PANEL_IMAGE_ID = 2677;
	static byte dialogState;
	static boolean statusRequesting;
	static byte equipFocus;
	static byte equipState;
	static int useItemSource;
	static int equipTitleMode;
	static byte equipTab;
	static long[] bagEquips;
	static short[] itemIds;
	static long[] wornEquips;
	static final int PAGE_ROWS = 8;
	private static boolean externalDrop = false;
	private static int dropSource = 0;
	static int spacing = GameUI.scale(8);
	static boolean returnToPanel = false;
	static String recruitList = "recruitlist";
	static boolean tabbedTreasure = false;
	static boolean firstOpen = true;
	static boolean fromDetail = false;
	static String equipList = "equiementLabeList";
    static int selectIndex;
    static int cityListFocus;
    static String cityDesc;
    static long[] cityIds;
    static final byte LIST_LIMIT = 30;
    static int expelFocus;
    static int expelIndex;
    static int expelLoaded;
    static int[] panel4;
    static int[] targetBtn;
    static boolean expelRequesting;
    static int cityPageSize;
    static int buildIndex;
    static int panel2;
    static int[] comState;
    static int[] roleState;
    static int panel5;
    static long[] equipItems;
    static long[] extraItems;
    static int itemIndex;
    static boolean needRepaint;
    static int listResult = 0;
    static String[] roleNames = {"popup_pro", "popup_in", "popup_return", "resouup_Garrison", "resouup_giveup", "resouup_back",
            "city_manager", "Garrison_expel", "Garrison_send", "expel_look"};
    static String say = "Infopanel_CitySay";
    static String bulid = "bulidlist";
    static String equip = "equiment";
    static boolean fromItemList = false;

    static int rolePageMode;

    // 人物-兵团
    static int resoPanelFocus;

    static boolean resourceScroll;

    static int fiefKind;

    static final byte itemSize = 32;

    static byte statusSub;

    static boolean stateScroll;

    static short[] menuCloseRect;

    static int statusRightMargin = RoleManager.borderWidth * 2 + 40;

    static int resourceCount = 0;
    static int[] confirmRect;                // 天赋界面确认按钮区域
    static boolean taxPending;               // 税率设置待处理
    static byte statusFlag;                  // 状态标志
    static long lastRefreshTime;             // 上次刷新时间(秒)
    static int lastSize;                     // 列表输入结果
    static int csListSize;                   // 当前标签索引
    static boolean updatePending = false;
   static int listState;
   static int[] listRect;
   static int[] rectTab0;
   static int[] rectTab1;
   static int[] rectTab2;
   static int[] rectTab3;
   static boolean inputRefreshPending;
   static int useItemResultType;
   static boolean reverseNav;
   static int pendingCost;
	
	// 选中取消并确认时返回 0，否则返回 -1
	static int checkFiefInput() {
		boolean isConfirm = false;

		// Each frame reads the shared press state once. In state 0, pointer hits and key presses
		// only move menuFocus and start the press feedback. State 2 confirms whatever menuFocus
		// currently points at.
		switch (DrawUtil.getPressState()) {
		case 0:
			// The confirm and cancel checks both run every frame. If one frame brings both, the
			// cancel check runs second and leaves menuFocus at 1.
			if (InputState.isPointerIn(1, confirmButtonRect[0], confirmButtonRect[1], confirmButtonRect[2], confirmButtonRect[3])) {
				menuFocus = 0;
				DrawUtil.pressRect(confirmButtonRect[0], confirmButtonRect[1], confirmButtonRect[2], confirmButtonRect[3]);
			} else if (InputState.isKeyPressed(131072)) {
				menuFocus = 0;
				DrawUtil.pressSoftKey();
			}

			if (InputState.isPointerIn(1, cancelButtonRect[0], cancelButtonRect[1], cancelButtonRect[2], cancelButtonRect[3])) {
				menuFocus = 1;
				DrawUtil.pressRect(cancelButtonRect[0], cancelButtonRect[1], cancelButtonRect[2], cancelButtonRect[3]);
			} else if (InputState.isKeyPressed(262144)) {
				menuFocus = 1;
				DrawUtil.pressSoftKey();
			}

			if (InputState.isKeyPressed(65536)) {
				isConfirm = true;
				InputState.clearKeys();
			}

			// Focus only toggles between 0 and 1, so any other menuFocus value is left unchanged
			// and can never be confirmed. Clearing the keys stops the same press from toggling
			// again on the next frame.
			if (InputState.isKeyPressed(1)) {
				if (menuFocus == 0)
					menuFocus = 1;
				else if (menuFocus == 1) {
					menuFocus = 0;
				}

				InputState.clearKeys();
			}

			// This key toggles the same way as the one above, which suits a two-button row where
			// both directions land on the other button.
			if (InputState.isKeyPressed(2)) {
				if (menuFocus == 0)
					menuFocus = 1;
				else if (menuFocus == 1) {
					menuFocus = 0;
				}

				InputState.clearKeys();
			}
			break;
		case 2:
			isConfirm = true;
			break;
		}

		// Only focus 1 returns 0, which tells the caller to close. Focus 0 switches to the general
		// panel and still returns -1, so the caller keeps running this screen.
		if (isConfirm) {
			if (menuFocus == 1) {
				InputState.clearKeys();
				return 0;
			} else if (menuFocus == 0) {
				// The fief id comes from the general selected in the equipment list. It is read
				// before the panel is initialised so that init can see it.
				General_FiefId = GeneralData.getStartTime(0, equipSelectedIndex);
				// equipMode and the panel view state must be set before GeneralPanel.init(),
				// because init runs in whatever mode is current when it is called.
				equipMode = 7;
				GeneralPanel.viewState = 2;
				GeneralPanel.setViewMode((byte) 1);
				GeneralPanel.init();
				// Opening source 1 uses the fief's own city. Every other source falls back to the
				// city currently shown on the map.
				if (GeneralPanel.openSource == 1) {
					GeneralPanel.cityIndex = fiefCityIndex;
				}else if(GeneralPanel.openSource == 0){
					GeneralPanel.cityIndex = CityMap.getCurrentCityIndex();
				}else{
					GeneralPanel.cityIndex = CityMap.getCurrentCityIndex();
				}

				// This flag makes the next frame rebuild its layout after the panel switch.
				dirty = true;

				InputState.clearKeys();
			}
		}
		return -1;
	}

	static void drawAmountPanel() {
		drawTitleBar((short) 237);

		int infoX = DrawUtil.panelX + 5;
		// The text frame starts below the title bar. The title bar is centred in the top quarter
		// of the panel, shifted by half a component height, and has a 10 pixel gap above the
		// frame.
		int infoY = DrawUtil.panelY + 10 + ImageDrawer.getImageHeight(2933, 0) + (DrawUtil.panelHeight / 4 + DrawUtil.getComponentHeight(9)) / 2;
		int infoW = ScreenInfo.getWidth() - 10 - DrawUtil.panelX * 2;
		// The height is three quarters of the panel, minus the title bar, an 8 pixel gap and one
		// button line, so the buttons fit underneath the frame.
		int infoH = DrawUtil.panelHeight * 3 / 4 - DrawUtil.getComponentHeight(9) - 8 - lineHeight;
		DrawUtil.drawFrame(5, infoX, infoY, infoW, infoH);
		DrawUtil.drawString("", infoX, infoY, 0, PanelLayout.textColors[0]);
		Graphics.drawText(infoTitle, infoX + 5, infoY + 5, infoX + 5, infoY + 5, ScreenInfo.getWidth() - 10
				- DrawUtil.panelX * 2 - 10, ScreenInfo.getHeight() / 2 - 15);
		// The highlight follows menuFocus, with 1 for cancel and 0 for confirm. These must match
		// the focus values used in checkFiefInput.
		DrawUtil.drawButton(cancelButtonRect[0], cancelButtonRect[1], 8, cancelButtonRect[2], 2547, menuFocus == 1);
		DrawUtil.drawButton(confirmButtonRect[0], confirmButtonRect[1], 8, confirmButtonRect[2], 2856, menuFocus == 0);
	}

	/**
	 * Only the id, type, state, name and owner-id arrays are dropped here. The other fief arrays
	 * keep their values.
	 */
	static void clearFiefLists() {
		fiefIdList = null;
		fiefTypes = null;
		fiefStates = null;
		fiefNames = null;
		fiefOwnerIds = null;
	}

	static void sendFiefCancel() {
		// A single zero byte is the whole payload of this packet.
		PacketBuffer.addPacket((short) 4416, new byte[]{0});
	}

	/** The general panel (equipMode 7) on the role's own generals, as the fief confirm opens it. */
	public static void openGeneralPanel() {
		equipMode = 7;
		GeneralPanel.viewState = 2;
		GeneralPanel.setViewMode((byte) 1);
		GeneralPanel.openOwn();
	}

	public static void SetEquimentGeneral(int index) {
		equipIndex = index;
	}

	static void initResourceList() {
		DrawUtil.getComponentHeight(8);

		int infoTxtH = ImageDrawer.getImageHeight(2474, 0);

		ItemList.clear("resourcelist");

		// Each row is three font lines tall, with a minimum of 60 pixels. For example, a 16 pixel
		// font gives 48, which is raised to 60.
		int itemH = 60;
		rowHeight = 3 * Graphics.getFontHeight();
		if (rowHeight < itemH) {
			rowHeight = itemH;
		}

		// The return value of create is ignored here. Rows are added even if the list was not
		// recreated, unlike setCityPage.
		if (ItemList.create("resourcelist",
						new short[] {
								(short) (PanelLayout.contentRect[0] + 5),
								(short) (PanelLayout.contentRect[4] + infoTxtH + 10),
								(short) (PanelLayout.contentRect[2] - 30),
								(short) (PanelLayout.contentRect[5] - infoTxtH - 15)}) == 0) {
		}

		// Rows are added only when mineIds exists, and their number comes from resoCount rather
		// than from the array length. An empty list has no selection set.
		if (mineIds != null) {
			for (int i = 0; i < resoCount; i++) {
				ItemList.addRow("resourcelist", rowHeight);
			}

			ItemList.setSelected("resourcelist", 0);
		}
	}

	static void setActionKind(byte kind, int arg) {
		actionKind = kind;
		actionArg = arg;
	}

	/**
	 * Sets the current city page and rebuilds the city list with one row per city on that page.
	 */
	static void setCityPage(int index) {
		cityIndex = index;

		// 最后一页只显示余下的城池
		int count = 0;
		// Every page is full when the city count divides evenly by the column count. Otherwise
		// only the last page, where cityIndex + 1 equals cityCount, holds the remainder. For
		// example, 23 cities with 5 per page gives full pages and a last page of 3.
		if (CityData.getCityIds().length % (cityColumnCount == 0 ? 1 : cityColumnCount) == 0) {
			count = cityColumnCount;
		} else {
			if (cityIndex + 1 == cityCount) {
				// No zero guard is needed at this point. The condition above already treated
				// cityColumnCount of 0 as the even case, so this modulo never divides by zero.
				count = CityData.getCityIds().length % cityColumnCount;
			} else {
				count = cityColumnCount;
			}
		}

		ItemList.clear("citylist");

		int itemH = 60;
		rowHeight = 3 * Graphics.getFontHeight();
		if (rowHeight < itemH) {
			rowHeight = itemH;
		}
		
		if (ItemList.create("citylist",
						new short[] {
								(short) (PanelLayout.contentRect[0] + 5),
								(short) (PanelLayout.contentRect[4] + 5),
								(short) (PanelLayout.contentRect[2] - 30),
								(short) (PanelLayout.contentRect[5] - 10)}) == 0) {

			// Rows are added only when the list was created successfully, which is a return value
			// of 0. The selection is still reset either way.
			for (int i = 0; i < count; i++) {
				ItemList.addRow("citylist", rowHeight);
			}
		}

		ItemList.setSelected("citylist", 0);
	}

	/**
	 * This stores the dialog text and lays out the close button plus either two or three action
	 * buttons on a shared baseline.
	 */
	static void setInfoTitle(String title) {
		int fiefBtnW = marginX * 2 + 40;
		int cancelBtnW = marginX * 2 + 40;
		int buttonH = DrawUtil.getComponentHeight(8);

		infoTitle = title;

		// horizGap spreads four button widths across the panel with three gaps. The three-button
		// row uses it for the first three slots, leaving room on the right for the close button.
		// centerGap spreads three widths across two gaps for the two-button row.
		int horizGap = (DrawUtil.panelWidth - 10 - fiefBtnW * 4) / 3;
		int centerGap = (DrawUtil.panelWidth - 10 - fiefBtnW * 3) / 2;
		// The two image heights cancel out. The baseline sits at the bottom of the framed area, 6
		// pixels up.
		int buttonY = DrawUtil.panelY + ImageDrawer.getImageHeight(2933, 0)
						+ (DrawUtil.panelHeight / 4 + DrawUtil.getComponentHeight(9)) / 2
						+ (DrawUtil.panelHeight * 3) / 4 - DrawUtil.getComponentHeight(9)
						- ImageDrawer.getImageHeight(2933, 0) - 3 - 3;

		closeButtonRect = new int[] { DrawUtil.panelX + DrawUtil.panelWidth - cancelBtnW - 5, buttonY, cancelBtnW, buttonH };

		// 还有可选项时排三个按钮，否则排两个
		if (equipFromEquiList) {
			if (ItemList.getSelected(equimentList) < EntryTable.getEntries().length) {
				twoButtonLayout = false;
				firstButtonRect = new int[] { DrawUtil.panelX + 5, buttonY, cancelBtnW, buttonH };
				secondButtonRect = new int[] { DrawUtil.panelX + 5 + fiefBtnW + horizGap, buttonY, cancelBtnW, buttonH };
				thirdButtonRect = new int[] {
								DrawUtil.panelX + 5 + fiefBtnW + fiefBtnW + horizGap
										+ horizGap, buttonY, cancelBtnW,
								buttonH };
			} else {
				twoButtonLayout = true;
				firstButtonRect = new int[] { DrawUtil.panelX + 5, buttonY, cancelBtnW, buttonH };
				secondButtonRect = new int[] { DrawUtil.panelX + 5 + fiefBtnW + centerGap, buttonY, cancelBtnW, buttonH };
				// The zero rect disables the third button's hit area and drawing when
				// twoButtonLayout is true.
				thirdButtonRect = new int[] { 0, 0, 0, 0 };
			}
		} else if (equipGeneralIndex < equipGeneralIds.length) {
			twoButtonLayout = false;
			firstButtonRect = new int[] { DrawUtil.panelX + 5, buttonY, cancelBtnW, buttonH };
			secondButtonRect = new int[] { DrawUtil.panelX + 5 + fiefBtnW + horizGap, buttonY, cancelBtnW, buttonH };
			thirdButtonRect = new int[] { DrawUtil.panelX + 5 + fiefBtnW + fiefBtnW + horizGap 
									+ horizGap, buttonY, cancelBtnW, buttonH };
		} else {
			twoButtonLayout = true;
			firstButtonRect = new int[] { DrawUtil.panelX + 5, buttonY, cancelBtnW, buttonH };
			secondButtonRect = new int[] { DrawUtil.panelX + 5 + fiefBtnW + centerGap, buttonY, cancelBtnW, buttonH };
			thirdButtonRect = new int[] { 0, 0, 0, 0 };
		}

		// Focus is reset so that each new dialog opens on the first button.
		menuFocus = 0;
	}

	/**
	 * This lays out the treasure info dialog. The left button exists only for items whose use kind
	 * is 1, and the scrollable text panel is resized to fit the title.
	 */
	static void showTreasureInfo(String title, boolean showThirdTab) {
		hasThirdTab = showThirdTab;
		hasSecondTab = false;
		int fiefBtnW = marginX * 2 + 40;
		int cancelBtnW = marginX * 2 + 40;
		// This baseline is 3 pixels lower than the one in setInfoTitle. Each button rect then
		// subtracts 3, so both dialogs end up at the same height.
		int buttonY = DrawUtil.panelY + ImageDrawer.getImageHeight(2933, 0)
						+ (DrawUtil.panelHeight / 4 + DrawUtil.getComponentHeight(9)) / 2
						+ (DrawUtil.panelHeight * 3) / 4 - DrawUtil.getComponentHeight(9)
						- ImageDrawer.getImageHeight(2933, 0) - 3;
		int infoY = DrawUtil.panelY + 10 + ImageDrawer.getImageHeight(2933, 0)
						+ (DrawUtil.panelHeight / 4 + DrawUtil.getComponentHeight(9)) / 2;

		int buttonH = DrawUtil.getComponentHeight(8);

		infoTitle = title;

		cityButtonRect = new int[] { DrawUtil.panelX + DrawUtil.panelWidth - cancelBtnW - 5, buttonY - 3, cancelBtnW, buttonH };
		// The centre button sits halfway between the left edge shifted by one button width and the
		// right button's x position.
		garrisonButtonRect = new int[] {
						(fiefBtnW + DrawUtil.panelX + DrawUtil.panelX + DrawUtil.panelWidth - cancelBtnW - cancelBtnW) / 2,
						buttonY - 3, cancelBtnW, buttonH };

		// A negative selection, meaning nothing is selected, is clamped to 0. The first item is
		// used, so the index never goes negative.
		int q = ItemList.getSelected("treasure");
		if (q < 0)
			q = 0;
		// When autoSelect is set, the ids come from the loader's treasure list. Otherwise they
		// come from the depot list's treasureIds at its own selection.
		if (ItemData2.getUseKind(autoSelect ? DataLoader.getTreasureIds()[q] : treasureIds[ItemList.getSelected("treasureList")]) == 1) {
			hasSecondTab = true;
			treasureButtonRect = new int[] { DrawUtil.panelX + 5, buttonY - 3, cancelBtnW, buttonH };
		}

		if (hasSecondTab && defaultListVisible) {
			// citySayState 1 is only possible when the left button exists and the default list is
			// visible.
			citySayState = 1;
		} else {
			citySayState = 0;
		}

		// The cached panel is removed before it is recreated, so a panel left by an earlier title
		// never keeps its old size.
		InfoPanelCache.remove(infoPanelLook);

		short[] panelRect = new short[] {
				(short) (DrawUtil.panelX + 5),
				(short) infoY,
				(short) (ScreenInfo.getWidth() - 10 - DrawUtil.panelX * 2 - 10),
				(short) (buttonY - DrawUtil.panelY - 10 - buttonH - 5) };

		InfoPanelCache.create(infoPanelLook, panelRect);

		// The leading newline adds one blank line to the measured height. The extra 35 pixels
		// leave room below the text when scrolling.
		int textHeight = DrawUtil.getTextHeight("\n" + infoTitle,
						ScreenInfo.getWidth() - 10 - DrawUtil.panelX * 2 + 5);

		InfoPanelCache.setContentSize(infoPanelLook, panelRect[2], textHeight + 35);
	}

	static void drawTitleBar(short nameStrId) {
		DrawUtil.drawButton(DrawUtil.panelX, DrawUtil.panelY + (DrawUtil.panelHeight / 4 + DrawUtil.getComponentHeight(9)) / 2, 9, DrawUtil.panelWidth, nameStrId, false);
		
		DrawUtil.drawFrame(4, 
					DrawUtil.panelX, 
					DrawUtil.panelY + DrawUtil.getComponentHeight(9) + (DrawUtil.panelHeight / 4 + DrawUtil.getComponentHeight(9)) / 2,
					DrawUtil.panelWidth,
					(DrawUtil.panelHeight * 3) / 4 - DrawUtil.getComponentHeight(9));

	}

	/**
	 * This positions the right and middle buttons on the shared button line and resets the say
	 * state. The role id and name are taken from the game screen only in those two screen states.
	 * Otherwise the previous values stay.
	 */
	static void setupRoleInfo() {
		int infoW = DrawUtil.getComponentWidth(40);
		int infoH = DrawUtil.getComponentHeight(41);
		if (GameScreen.screenId == 93 || GameScreen.subScreenId == 9) {
			roleId = GameScreen.selectedRoleId;
			cityName = GameScreen.selectedRoleName;
		}

		cityButtonRect = new int[] {
				PanelLayout.contentRect[0] + PanelLayout.contentRect[2] - infoW, PanelLayout.buttonY, infoW,
				infoH };

		secondaryRect = new int[] {
				PanelLayout.contentRect[0] + (PanelLayout.contentRect[2] - infoW) / 2, PanelLayout.buttonY, infoW,
				infoH };

		citySayState = 0;
		// A full redraw is requested because the button rects have just been replaced.
		PanelLayout.needsRedraw = true;
	}

	static void setTabOffset(int offset)
	{
		listMode = offset;
	}

	static void layoutTitle(String title)
	{
		// Only w2 is used below. With cellPadding 5 the buttons are 50 pixels wide, and the footer
		// rectangle is twice that, 100.
		int wideWidth = cellPadding * 8 + 40;
		int w2 = cellPadding * 2 + 40;
		int h = DrawUtil.iconHeight(8);
		infoTitle = title;
		// The header and footer share the same y, so both sit on one row near the bottom of the
		// dialog. The header is right-aligned with a 5 pixel margin, and the footer starts 5
		// pixels in from the left.
		headerRect = new int[]{
			DrawUtil.dialogX + DrawUtil.dialogWidth - w2 - 5,
							    DrawUtil.dialogY + ImageDrawer.getHeight(2933, 0) + (DrawUtil.dialogHeight / 4 + DrawUtil.iconHeight(9)) / 2 + DrawUtil.dialogHeight * 3 / 4 - DrawUtil.iconHeight(9) - ImageDrawer.getHeight(2933, 0) - 6,
							    w2,
							    h
		};
		footerRect = new int[]{
			DrawUtil.dialogX + 10 - 5,
							    DrawUtil.dialogY + ImageDrawer.getHeight(2933, 0) + (DrawUtil.dialogHeight / 4 + DrawUtil.iconHeight(9)) / 2 + DrawUtil.dialogHeight * 3 / 4 - DrawUtil.iconHeight(9) - ImageDrawer.getHeight(2933, 0) - 6,
							    w2 * 2,
							    h
		};
		menuFocus = 1;
		// This forces the panel background to repaint on the next draw. Clearing this class's own
		// flag marks the new layout as applied.
		PanelLayout.needsRedraw = true;
		needsRedraw = false;
	}

	// Returns -1 once the panel has taken the input, otherwise 0.
	static int handleInput()
	{
		int result = 0;
		if(PanelLayout.handleNav() != 0)
		{
			// An empty pendingMessage means no reply has arrived yet, so the request is sent again
			// on every navigation frame until the message is filled in.
			if(pendingMessage.equals(""))
			{
				DispatchHandler.request(roleId, cityName, (byte) 0);
			}
			int state = DrawUtil.checkState();
			int confirmed = 0;
			switch(state)
			{
				// Only state 0 reads touches and keys here. State 2 skips straight to the confirm
				// branch below, the same as a confirm key.
				case 0:
					if(InputState.isTouchInRect(1, cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3] ))
					{
						citySayState = 0;
						DrawUtil.startPress(cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3]);
					}
					else if(InputState.isTouchInRect(1, secondaryRect[0], secondaryRect[1], secondaryRect[2], secondaryRect[3] ))
					{
						citySayState = 1;
						DrawUtil.startPress(secondaryRect[0], secondaryRect[1], secondaryRect[2], secondaryRect[3]);
					}
					else if(InputState.isKeyDown(262144 ) )
					{
						citySayState = 0;
						DrawUtil.releasePress();
					}
					else
					{
						// With only two buttons, key 1 and key 2 both just toggle between them.
						// Any other value of citySayState is left as it is.
						if(InputState.isKeyDown(1 ) )
						{
							if(citySayState == 1)
							{
								citySayState = 0;
							}
							else if(citySayState == 0)
							{
								citySayState = 1;
							}
						}
						if(InputState.isKeyDown(2 ) )
						{
							if(citySayState == 1)
							{
								citySayState = 0;
							}
							else if(citySayState == 0)
							{
								citySayState = 1;
							}
						}
						if(InputState.isKeyDown(65536 ) )
						{
							confirmed = 1;
						}
						else
						{
							confirmed = 0;
						}
					}
				break;
			}
			if(confirmed != 0||state == 2)
			{
				if(citySayState == 0)
				{
					// If button 0 is confirmed while no dispatch dialog is open, 0 is returned and
					// the input is not marked as consumed.
					if(!DispatchHandler.dialogOpen )
					{
						return result;
					}
					DispatchHandler.dialogState = 0;
					DispatchHandler.dialogOpen = false;
				}
				else if(citySayState == 1)
				{
					// Button 1 switches the panel to state 31 and shows the collection explanation
					// text.
					panelState = 31;
					DispatchHandler.showPrompt(introText);
				}
			}
			// This is reached whenever navigation was handled, including when nothing was
			// confirmed, so the caller stops passing the input on.
			result = -1;
		}
		return result;
	}

	static void setPageValue(int value)
	{
		pageValue = value;
	}

	static void drawCaption(String text)
	{
		DrawUtil.drawLabelSlot(DrawUtil.dialogX, DrawUtil.dialogY + (DrawUtil.dialogHeight / 4 + DrawUtil.iconHeight(9)) / 2, 9, DrawUtil.dialogWidth, text, false);
		DrawUtil.drawFramed(4, DrawUtil.dialogX, DrawUtil.dialogY + DrawUtil.iconHeight(9) + (DrawUtil.dialogHeight / 4 + DrawUtil.iconHeight(9)) / 2, DrawUtil.dialogWidth, DrawUtil.dialogHeight * 3 / 4 - DrawUtil.iconHeight(9));
	}

	public static void choosedTabInfo()
	{
		int selected = ItemList.getSelectedIndex("info");
		if(selected == 0)
		{
			menuState = 2;
			infoMode = 1;
			InfoPanel.init();
			PanelLayout.needsRedraw = true;
		}
		else if(selected == 1)
		{
			Clock.setPage(66);
			Achievement.setViewMode(0);
			Achievement.setMode(0);
		}
		else if(selected == 2)
		{
			Clock.setPage(66);
			Achievement.setMode(1);
			Achievement.setViewMode(0);
			PanelLayout.needsRedraw = true;
		}
		else if(selected == 6)
		{
			menuState = 2;
			infoMode = 0;
			initInfoPro(1);
			PanelLayout.needsRedraw = true;
		}
		else if(selected == 7)
		{
			menuState = 2;
			infoMode = 0;
			initInfoPro(2);
			PanelLayout.needsRedraw = true;
		}
		else if(selected == 8)
		{
			menuState = 2;
			infoMode = 2;
			initInfoResource();
			PanelLayout.needsRedraw = true;
		}
		else if(selected == 9)
		{
			menuState = 2;
			infoMode = 4;
			CityMap.init(0, 0);
			PanelLayout.needsRedraw = true;
		}
		else if(selected == 10)
		{
			menuState = 2;
			infoMode = 6;
			initCityDetail();
			PanelLayout.needsRedraw = true;
		}
	}

	public static void choosedTabState()
	{
		int idx = ItemList.getSelectedIndex("roleStatusList");
		selectedStateIndex = idx;
		initState();
		popupState = 0;
		// The list holds roleStateMax entries, and the last statusValues.length of them map onto
		// statusValues. For example, with a max of 10 and 4 values, indexes 0 to 5 open popup 3
		// and index 7 reads statusValues[1].
		if(idx < roleStateMax - statusValues.length )
		{
			initStatePop(3);
		}
		else
		{
			int offset = idx - (roleStateMax - statusValues.length );
			if(statusValues[offset] > 0L)
			{
				// Both branches open popup 1, so a value of 21 is handled like any other positive
				// value.
				if(statusValues[offset] == 21L)
				{
					initStatePop(1);
				}
				else
				{
					initStatePop(1);
				}
			}
			else
			{
				initStatePop(0);
			}
		}
	}

	public static void choosedTabTreasure()
	{
		if(treasureTab == 0)
		{
			menuState = 8;
			treasureStep = 10;
			Recharge.init();
			PanelLayout.needsRedraw = true;
		}
		else if(treasureTab == 1)
		{
			menuState = 8;
			treasureStep = 0;
			initTreasure();
		}
		else if(treasureTab == 2)
		{
			menuState = 8;
			autoSelect = true;
			treasureStep = 2;
			// The selected index is looked up twice, once for the title and once for the
			// description. Both lookups must point at the same bag item, and nothing checks the
			// index against the bag length.
			showItemInfo(ItemData2.getTitle(DataLoader.getBagItems()[ItemList.getSelectedIndex("treasure"   ) ]   )+  
					ItemData2.getDescription(DataLoader.getBagItems()[ItemList.getSelectedIndex("treasure"   ) ]   ), true);
			PanelLayout.needsRedraw = true;
		}
		else if(treasureTab == 4)
		{
			// A full bag shows a message and leaves menuState unchanged. Only when there is free
			// room does the expansion panel open.
			if(DataLoader.getBagCount() >= DataLoader.getBagCapacity())
			{
				DrawUtil.showMessage(TextTable.get(1851, "di_\u63d0\u793a\u80cc\u5305\u5df2\u4e0a\u9650", (String[][])null));
			}
			else
			{
				menuState = 8;
				treasureStep = 5;
				initComPanel(TextTable.get(1852, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9", (String[][])null),
						(short)2887, null, null, (short)8848, false);
				PanelLayout.needsRedraw = true;
			}
		}
		else if(treasureTab == 3)
		{
			Clock.setPage(28);
			FieldScreen.init();
		}
	}

	public static void choosedTabTrends()
	{
		// Each trend row n, from 0 to 6, opens the common panel with target 2*n. fiefPanelTarget
		// and the initCommon argument must stay equal.
		int idx = ItemList.getSelectedIndex("trends");
		if(idx == 0)
		{
			menuState = 4;
			fiefPanelTarget = 0;
			initCommon(0);
			PanelLayout.needsRedraw = true;
		}
		else if(idx == 1)
		{
			menuState = 4;
			fiefPanelTarget = 2;
			initCommon(2);
			PanelLayout.needsRedraw = true;
		}
		else if(idx == 2)
		{
			menuState = 4;
			fiefPanelTarget = 4;
			initCommon(4);
			PanelLayout.needsRedraw = true;
		}
		else if(idx == 3)
		{
			menuState = 4;
			fiefPanelTarget = 6;
			initCommon(6);
			PanelLayout.needsRedraw = true;
		}
		else if(idx == 4)
		{
			menuState = 4;
			fiefPanelTarget = 8;
			initCommon(8);
			PanelLayout.needsRedraw = true;
		}
		else if(idx == 5)
		{
			menuState = 4;
			fiefPanelTarget = 10;
			initCommon(10);
			PanelLayout.needsRedraw = true;
		}
		else if(idx == 6)
		{
			menuState = 4;
			fiefPanelTarget = 12;
			initCommon(12);
			PanelLayout.needsRedraw = true;
		}
	}

	// The last digit of the response tells how it is handled: "2" is stripped, "1", "3", "4" and "5" are kept as state.
	static String parseResponseCode(String resource)
	{
		// The state is cleared first, so a response ending in "2" or in an unknown digit leaves it
		// empty.
		responseState = "";
		String end = MenuGroup.handleInput(resource, 3);
		if(end.endsWith("2"))
		{
			// A trailing "2" is removed from the returned string, for example "ok2" becomes "ok".
			// Endings 1, 3, 4 and 5 are returned unchanged, and any other ending returns "no".
			end = end.substring(0, end.length() - 1);
		}else if(end.endsWith("1"))
		{
			responseState = end;
		}else if(end.endsWith("3"))
		{
			responseState = end;
		}else if(end.endsWith("4"))
		{
			responseState = end;
		}
		else if(end.endsWith("5"))
		{
			responseState = end;
		}
		else
		{
			end = "no";
		}
		return end;
	}

	static void drawDialog()
	{
		PanelLayout.showMessageShort((short)8281);
		// busy is derived from the message every frame. The "requesting" text stays on screen
		// until a reply fills in pendingMessage.
		if(pendingMessage.equals("") )
		{
			busy = true;
		}
		else
		{
			busy = false;
		}
		String result = "";
		if(busy)
		{
			result = TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][])null);
		}
		else
		{
			// On success the success header goes on its own line above the reply text.
			if(collectDone)
			{
				result = TextTable.get(324, "di_\u63d0\u793a\u5f81\u6536\u6210\u529f", (String[][])null)+"\n"+pendingMessage;
			}
			else
			{
				result = pendingMessage;
			}
		}

		DrawUtil.drawFramed(5, PanelLayout.panelRect[0] + 5, PanelLayout.panelRect[4] + 5, PanelLayout.panelRect[2] - 10, PanelLayout.panelRect[5] - 10);
		DrawUtil.drawTextWithShadow(result, PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10, PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10, PanelLayout.panelRect[2] - 20, PanelLayout.panelRect[5] - 20, PanelLayout.colors[0], 0);
		// The button at citySayState is drawn as selected, matching what handleInput toggles.
		DrawUtil.drawSlot(cityButtonRect[0], cityButtonRect[1], 40, cityButtonRect[2], 2547, citySayState == 0);
		DrawUtil.drawSlot(secondaryRect[0], secondaryRect[1], 40, secondaryRect[2], 2659, citySayState == 1);
	}

	public static void destroy()
	{
		// The shared UI caches are cleared before this class's own resources are released.
		ItemList.clearAll();
		MenuGroup.clearAll();
		CommandBuffer.clearAll();
		InfoPanelCache.clearAll();
		TabControl.clearAll();
		releaseResources();
	}

	public static void draw()
	{
		PanelLayout.drawBak();
		// The sub screen is skipped in the main menu and when InfoPanel is in view mode 6.
		if(menuState != 0&&InfoPanel.viewMode!=6)
		{
			PanelLayout.drawSubScreen();
		}
		if( PanelLayout.needsRedraw)
		{
			// In the main menu the full-screen clear runs only once per redraw request. In other
			// states the flag stays set, so the background is cleared every frame.
			if(menuState == 0)
			{
				PanelLayout.needsRedraw = false;
			}
			PanelLayout.drawEmpty(PanelLayout.colorTable[PanelLayout.getMode()][0], PanelLayout.colorTable[PanelLayout.getMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight() );
		}
		if(menuState == 0)
		{
			drawMainMenu();
		}
		else if(menuState == 2)
		{
			drawInfo();
		}
		else if(menuState == 4)
		{
			drawTrends();
		}
		else if(menuState == 6)
		{
			drawState();
		}
		else if(menuState == 8)
		{
			drawTreasure();
		}
		else if(menuState == 10)
		{
			drawEquiement();
		}
		else if(menuState == 12)
		{
			Army.draw();
		}
		if(DrawUtil.openFlag)
		{
			DrawUtil.drawScreen();
		}
	}

	public static void drawBuilding(int index, int x, int y, int w1, int h1, int mode)
	{
		int selected;
		// A row is highlighted only when the common toggle is in state 0 and this row is the
		// current one.
		if(commonToggleState == 0 && fiefIndex2 == index)
		{
			selected = 1;
		}
		else
		{
			selected = 0;
		}

		// fiefIds holds ids, and ScriptData is indexed by position, so the id is converted to a
		// position first.
		int actualIndex = ScriptData.indexOfId(fiefIds[index] );

		short iconId = DrawUtil.pickGlyph(ScriptData.getMappedResId(0, ScriptData.getEntryType(actualIndex) ), 0);

		int iy = ImageDrawer.getHeight(iconId, 0);
		int ix = ImageDrawer.getWidth(iconId, 0);
		ImageDrawer.draw(iconId, x, (h1 - iy) / 2 + y, 0);
		int[] chai = ScriptData.getRCounts()[actualIndex];
		int[] fuzao = ScriptData.getKeyCounts()[actualIndex];
		int chaizhong = 0;
		// The array has one slot per queue kind, and only the first idleCount slots are filled
		// and searched below.
		int[] idleQueues = new int[ScriptData.getQueueKinds().length];
		int idleCount = 0;
		boolean chaiwulijiayou = false;

		// Collect the queues whose level is 0.
		for(int i = 0; i < ScriptData.getQueueKinds().length; i++)
		{
			if(ScriptData.getQueueLevel(ScriptData.getQueueKinds()[i]) == 0)
			{
				idleQueues[idleCount] = i;
				idleCount++;
			}
		}
		byte chaistate = 0;
		// This looks for an idle queue whose queue time equals this row's id. chaistate keeps the
		// match for the research text in mode 4.
		for(int i = 0; i < idleCount; i++)
		{
			chaistate = ScriptData.getQueueKinds()[idleQueues[i]];
			if(ScriptData.getQueueTime(chaistate ) == fiefIds[index])
			{
				chaiwulijiayou = true;
				break;
			}
		}

		int countMetal;
		int cap;
		if(mode == 0)
		{
			countMetal = ScriptData.countPositiveCounts(index);
			cap = ScriptData.getDefaultLevel(index);
		}
		else if(mode == 2)
		{
			countMetal = ScriptData.countMatchingEntries(index);
			cap = ScriptData.getLevelLimit(index);
		}
		else if(mode == 4)
		{
			countMetal = ScriptData.countFreeSlots();
			cap = ScriptData.countCompletedEntries();
		}
		else if(mode == 10)
		{
			// The sum in this branch is never used. Mode 10 reads its reserve count from
			// sumKeyCounts further down.
			int tongshizhong = 0;
			for(int i = 0; i < fuzao.length; i++)
			{
				tongshizhong += fuzao[i];
			}
			cap = 0;
			countMetal = 0;
		}
		else if(mode == 12)
		{
			chaizhong = 0;
			for(int i = 0; i < chai.length; i++)
			{
				chaizhong += chai[i];
			}
			countMetal = 0;
			cap = 0;
		}
		else
		{
			cap = 0;
			countMetal = 0;
		}
		// The dataset is loaded before the general roster is read for troop counts.
		RoleCache.loadDataset((byte)0);

		int cnt3 = 0;
		// The roster is queried again on every pass through the loop. The result is summed as
		// troop totals and cast to int.
		for(int i = 0; i < GeneralRoster.idsWithState(fiefIds[index], 0).length; i++)
		{
			cnt3 = (int) (cnt3 + GeneralData.getTroopCount(GeneralData.find(GeneralRoster.idsWithState(fiefIds[index], 0)[i] )));
		}

		int textX = x + 5;
		// This simplifies to w1 - ix - cellPadding, the width left beside the icon. For example,
		// with w1 200, ix 40 and padding 5, 155 pixels remain.
		int xxTextX = textX - 5 + w1 - textX - ix - cellPadding;
		String lv = TextTable.get(1586, "di_\u7ea7",(String[][])null);
		int mc = Graphics.stringWidth(ScriptData.getEntryName(actualIndex)
				+ "(" + ScriptData.getEntryType(actualIndex) + lv + ")");
		int tszx = ScriptData.getEntryKey(
				ScriptData.getRecordKey(ScriptData.indexOfId(fiefIds[index])));
		int lineHeight;
		int textY;
		// Both width branches draw the name the same way, except that mode 10 centres three text
		// lines instead of the icon. The final else branch is never reached.
		if(xxTextX >= mc)
		{
			if(mode == 10){
				DrawUtil.drawText(ScriptData.getEntryName(actualIndex), textX + ix, y + (h1 - Graphics.fontHeight() * 3) / 2, 0, selected != 0 ? 8321219 : PanelLayout.colors[2]);
				DrawUtil.drawText( "(" + ScriptData.getEntryType(actualIndex) + lv + ")", Graphics.stringWidth(ScriptData.getEntryName(actualIndex)) + (textX + ix)
						, y + (h1 - Graphics.fontHeight() * 3) / 2, 0, selected != 0 ? 16383799 : PanelLayout.colors[2]);

			}else{
				DrawUtil.drawText(ScriptData.getEntryName(actualIndex), textX + ix, y + (h1 - iy) / 2, 0, selected != 0 ? 8321219 : PanelLayout.colors[2]);
				DrawUtil.drawText( "(" + ScriptData.getEntryType(actualIndex) + lv + ")", Graphics.stringWidth(ScriptData.getEntryName(actualIndex)) + (textX + ix)
						, y + (h1 - iy) / 2, 0, selected != 0 ? 16383799 : PanelLayout.colors[2]);
			}
			lineHeight = Graphics.fontHeight();
			textY = (h1 - iy) / 2 + y;
		}
		else if(xxTextX < mc)
		{
			DrawUtil.drawText(ScriptData.getEntryName(actualIndex), textX + ix, y + (h1 - iy) / 2, 0, selected != 0 ? 8321219 : PanelLayout.colors[2]);
			DrawUtil.drawText( "(" + ScriptData.getEntryType(actualIndex) + lv + ")", Graphics.stringWidth(ScriptData.getEntryName(actualIndex)) + (textX + ix)
					, y + (h1 - iy) / 2, 0, selected != 0 ? 16383799 : PanelLayout.colors[2]);
			lineHeight = Graphics.fontHeight();
			textY = (h1 - iy) / 2 + y;
		}
		else {
			lineHeight = 0;
			textY = 0;
		}
		if(mode == 10)
		{
			// Mode 10 stacks three lines starting at keyY: the name, the led troops and the
			// reserves, each one font height apart.
			int keyY = y + (h1 - Graphics.fontHeight() * 3) / 2;
			String shenshuyongqianmingzi = TextTable.get( 1300, "di_\u5c06\u9886\u5e26\u5175", (String[][])null)+":";
			DrawUtil.drawText(shenshuyongqianmingzi, textX + ix, keyY + lineHeight
					, 0, selected != 0 ? 3381657 : PanelLayout.colors[2]);
			DrawUtil.drawText( "" + cnt3, Graphics.stringWidth(shenshuyongqianmingzi) + (textX + ix), keyY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);

			shenshuyongqianmingzi = TextTable.get( 1800, "di_\u6807\u9898\u9884\u5907\u5175", (String[][])null)+": ";

			DrawUtil.drawText(shenshuyongqianmingzi, textX + ix, Graphics.fontHeight() + (keyY + lineHeight)
					, 0, selected != 0 ? 3381657 : PanelLayout.colors[2]);
			DrawUtil.drawText("" + ScriptData.sumKeyCounts(actualIndex), Graphics.stringWidth(shenshuyongqianmingzi) + (textX + ix), Graphics.fontHeight() + (keyY + lineHeight), 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
		}
		else if(mode == 12)
		{
			String shenshuyongqianmingzi = TextTable.get( 945, "di_\u4f24\u5175", (String[][])null)+":";
			DrawUtil.drawText(shenshuyongqianmingzi, textX + ix, textY + lineHeight, 0, selected != 0 ? 3381657 : PanelLayout.colors[2]);
			DrawUtil.drawText( "" + chaizhong, Graphics.stringWidth(shenshuyongqianmingzi) + (textX + ix), textY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
		}
		else if( mode == 4){
			// A record key of -1 means no academy, and that is checked before any research or
			// upgrade state.
			if(ScriptData.getRecordKey(ScriptData.indexOfId(fiefIds[index])) == -1L)
			{
				DrawUtil.drawText(TextTable.get( 1801, "di_\u6807\u9898\u65e0\u4e66\u9662", (String[][])null), textX + ix, textY + lineHeight, 0, selected != 0 ? 3381657 : PanelLayout.colors[2]);
			}
			else if( chaiwulijiayou )
			{
				DrawUtil.drawText( TextTable.get( 1827, "re_\u63d0\u793a\u7814\u7a76\u79d1\u6280",
						new String[][]{{"\u79d1\u6280", ScriptData.getQueueName(chaistate)},
						{"\u65f6\u95f4", DrawUtil.formatDuration((long) ScriptData.getSecondsLeft(chaistate))}}) , textX + ix, textY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
			}
			else if( ScriptData
					.getStateCode(ScriptData.indexOfId(fiefIds[index]),
							tszx) == 2 )
			{
				DrawUtil.drawText(TextTable.get( 1802, "di_\u6807\u9898\u4e66\u9662\u6b63\u5728\u5347\u7ea7\u4e2d", (String[][])null), textX + ix, textY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
			}
			else {
				DrawUtil.drawText(TextTable.get( 1803, "di_\u6807\u9898\u65e0\u7814\u7a76\u961f\u5217", (String[][])null), textX + ix, textY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
			}
		}
		else if(mode == 6)
		{
			String shenshuyongqianmingzi = TextTable.get( 710, "di_\u5c06\u9886", (String[][])null)+": ";
			DrawUtil.drawText(shenshuyongqianmingzi, textX + ix, textY + lineHeight, 0, selected != 0 ? 3381657 : PanelLayout.colors[2]);
			DrawUtil.drawText( "" + GeneralRoster.idsWithState(fiefIds[index], 0).length, Graphics.stringWidth(shenshuyongqianmingzi) + (textX + ix), textY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
		}
		else if(mode == 8)
		{
			String shenshuyongqianmingzi = TextTable.get( 1982, "di_\u6807\u9898\u4fd8\u864f", (String[][])null)+":";

			// This label's colour follows cityPageIndex, not the row selection used for the other
			// labels.
			DrawUtil.drawText(shenshuyongqianmingzi, textX + ix, textY + lineHeight, 0, cityPageIndex == 0 ? 3381657 : PanelLayout.colors[2]);
			DrawUtil.drawText( "" + GeneralRoster.idsWithState(fiefIds[index], 1).length, Graphics.stringWidth(shenshuyongqianmingzi) + (textX + ix), textY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
		}
		else if(mode == 0)
		{
			String shenshuyongqianmingzi = TextTable.get( 712, "di_\u5efa\u7b51\u961f\u5217", (String[][])null)+":";
			DrawUtil.drawText(shenshuyongqianmingzi, textX + ix, textY + lineHeight, 0, selected != 0 ? 3381657 : PanelLayout.colors[2]);
			DrawUtil.drawText( countMetal + "/" + cap, Graphics.stringWidth(shenshuyongqianmingzi) + (textX + ix), textY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
		}
		else
		{
			String shenshuyongqianmingzi = TextTable.get( 1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", (String[][])null)+":";
			DrawUtil.drawText(shenshuyongqianmingzi, textX + ix, textY + lineHeight, 0, selected != 0 ? 3381657 : PanelLayout.colors[2]);

			DrawUtil.drawText( countMetal + "/" + cap, Graphics.stringWidth(shenshuyongqianmingzi) + (textX + ix), textY + lineHeight, 0
					, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
		}
	}

    /**
     * 绘制城池列表单个项目内容。
     *
     * @param row    当前行索引
     * @param x      项目绘制起始X坐标
     * @param y      项目绘制起始Y坐标
     * @param width  项目宽度
     * @param height 项目高度
     */
    public static void drawCityContent(int row, int x, int y, int width, int height) {
        // Lazily builds the city detail data when the slot for this page and row lies past the end
        // of cityEntries, so the read below stays in range; this relies on initCityDetail filling
        // enough entries.
        if (cityEntries.length <= cityIndex * cityColumnCount + row) {
            initCityDetail();
        }
        // Entries are laid out page by page: the index is the page number times the rows per page
        // plus the row, e.g. page 2 with 4 rows per page and row 1 gives entry 9.
        long cityEntry = cityEntries[cityIndex * cityColumnCount + row];
        // A row shows as selected only while focus is on the list itself (cityPageIndex 0), not on
        // one of the slot buttons.
        boolean selected = cityPageIndex == 0 && cityListIndex == row;
        int cityIdx = CityData.getCityIndex(cityEntry);
        short iconId = TipPanel.pickGlyph(CityData.getCityType(cityIdx), 0);
        // The image height is used to centre the icon vertically and the width to offset the text,
        // so the two names here are swapped relative to their use.
        int iconW = Renderer.ImageDrawer.getHeight(iconId, 0);
        int iconH = Renderer.ImageDrawer.getWidth(iconId, 0);
        Renderer.ImageDrawer.draw(iconId, x + 5, y + (height - iconW) / 2, 0);
        //绘制城池名称和位置
        int textSpace = (x - 5 + width) - (x + iconH) - cellPadding;
        int textW = Renderer.Graphics.stringWidth(CityData.getName(cityEntry) + "(" + CityData.getCityTypeName(cityIdx) + "  " + CityData.getPosX(cityEntry) + "," + CityData.getPosY(cityEntry) + ")");
        String label = CityData.getName(cityEntry) + "(" + CityData.getCityTypeName(cityIdx) + "  " + CityData.getPosX(cityEntry) + "," + CityData.getPosY(cityEntry) + ")";
        int charH = Renderer.Graphics.getFontHeight();
        // Vertical gap for single-line text, one third of what is left after three font heights;
        // e.g. a height of 60 with a 14 pixel font gives (60 - 42) / 3 = 6.
        int gapX = (height - 3 * Renderer.Graphics.getFontHeight()) / 3;
        // Vertical gap for wrapped text, which fills two lines of mightHeight and centres them in
        // the row.
        int gapY = (height - mightHeight * 2) / 2;
        // A label that fits is drawn on one line in the highlight colour when selected; otherwise
        // it is wrapped into a box two lines tall.
        if (textSpace >= textW) {
            // This copy puts a space after the comma, while the measured label has none, so the
            // measured width can be one space narrower than what is drawn.
            TipPanel.drawText(CityData.getName(cityEntry) + "(" + CityData.getCityTypeName(cityIdx) + "  " + CityData.getPosX(cityEntry) + ", " + CityData.getPosY(cityEntry) + ")",
                    x + 5 + iconH + cellPadding, y + gapX + Renderer.Graphics.getFontHeight(), 0, selected ? 0x7ef8c3 : GameDialogs.colors[2]);
        } else if (textSpace < textW) {
            // One digit's width is taken off the wrap width as a margin, so wrapped text stops
            // short of the right edge.
            Renderer.Graphics.drawClippedText(label, x + 5 + iconH + cellPadding, y + gapY, x + 5 + iconH + cellPadding, y + gapY, textSpace - Renderer.Graphics.stringWidth("0"), charH * 2);
        }
    }

    /**
     * Picks the screen to draw from panelState; a value with no branch draws nothing. States 23
     * and 53 draw their base screen first and then a layer on top, so the order of the two calls
     * matters.
     */
    public static void drawCityDetail() {
        if (panelState == 6) {
            drawCityPanel();
        } else if (panelState == 7) {
            drawCitySay();
        } else if (panelState == 29) {
            drawDialog();
        } else if (panelState == 31) {
            CityPanel.drawInfoPanel();
        } else if (panelState == 30) {
            drawExpelFiel();
        } else if (panelState == 34) {
            TipPanel.drawScreen();
        } else if (panelState == 32) {
            StudyPanel.drawStep();
        } else if (panelState == 40) {
            drawTalent();
        } else if (panelState == 50) {
            CountryPage.drawAdjustBar();
        } else if (panelState == 60) {
            drawGarriManage();
        } else if (panelState == 61) {
            CityPanel.showAnnouncement(8289, null);
        } else if (panelState == 23) {
            drawGarriManage();
            drawGarrisonUp();
        } else if (panelState == 70) {
            drawTaxChange();
        } else if (panelState == 80) {
            drawHomeDown();
        } else if (panelState == 53) {
            drawExpelFiel();
            drawExpelUp();
        } else if (panelState == 21) {
            CityPanel.drawCityMenu();
        } else if (panelState == 24) {
            StudyPanel.drawList();
        } else if (panelState == 2) {
            ExpeditionPanel.drawMode();
        } else if (panelState == 63) {
            StudyPanel.drawList();
        } else if (panelState == 22) {
            CityPanel.render();
        } else if (panelState == 64) {
            ExpeditionPanel.drawMode();
        }
    }

    /**
     * 绘制城池列表面板，支持滚动和分页。
     */
    public static void drawCityPanel() {
        // The list layout is rebuilt whenever the number of cities differs from the count it was
        // built for, so adding or losing a city refreshes the page.
        if (cityCount2 != CityData.getCityList().length) {
            initCityPanel();

        }
        GameDialogs.showMessageShort((short) 8279);
        TipPanel.drawSlot(cityListRect[0], cityListRect[1], 40, cityListRect[2], 2547, cityPageIndex == 4);
        TipPanel.drawSlot(cityNameRect[0], cityNameRect[1], 40, cityNameRect[2], 2612, cityPageIndex == 1);
        TipPanel.drawSlot(cityLevelRect[0], cityLevelRect[1], 40, cityLevelRect[2], 2617, cityPageIndex == 3);
        // Page indicator, shown as the current page counting from 1 out of cityCount.
        GameDialogs.drawButtonsWide(cityBackRect[0] + cityBackRect[2] / 2, cityBackRect[1], cityIndex + 1, cityCount);

        // An empty list shows a framed placeholder text instead of rows.
        if (ItemList.getItemCount("citylist") == 0) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
            TipPanel.drawOutlinedText(TextTable.getText(5, "di_列表为空", (String[][]) null), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 0xcccccc, 0, 0);
        } else {
            short[] metrics = ItemList.getListMetrics("citylist");
            short listLeft = metrics[0];
            short listTop = metrics[1];
            short itemWidth = metrics[2];
            int rowHeightLocal = RoleManager.rowHeight;
            // Whether a scroll bar is drawn decides the row width; when drawList returns false,
            // the 20 pixels kept for the bar go back to the rows.
            int slotWidth = itemWidth + (ItemList.drawList("citylist", listLeft + itemWidth, listTop, metrics[3]) ? 0 : 20);
            // The clip is saved and put back after the loop so that rows scrolled partly out of
            // view are cut off without affecting later drawing.
            int[] savedClip = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(listLeft, listTop, slotWidth, metrics[3]);
            for (int row = 0; row < ItemList.getItemCount("citylist"); row++) {
                int rowY = ItemList.getItemOffset("citylist", row);
                // Rows are placed at their list offset minus the scroll offset held in metrics[4].
                TipPanel.drawFramed(5, listLeft , listTop + rowY - metrics[4], slotWidth, rowHeightLocal);
                if (selectedRow == row && cityPageIndex == 0) {
                    // The selection frame reaches 2 to 3 pixels past the row on each side so it is
                    // seen around the row frame.
                    TipPanel.drawFramed(3, listLeft - 2, listTop - 3 + rowY - metrics[4], slotWidth + 4, rowHeightLocal + 6);
                }
                RoleManager.drawCityContent(row, listLeft + 5, rowY + listTop - metrics[4], slotWidth - 10, rowHeightLocal);
            }
            Renderer.Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    public static void drawCitySay() {

        GameDialogs.showMessageShort((short) 8969);
        short[] metrics = InfoPanelCache.getPanel(citySayKey);
        short scrollOffset = metrics[5];
        TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        short lineWidth = metrics[2];
        // As in the city list, the 20 pixels for a scroll bar go to the text width when drawPanel
        // reports that no bar is drawn.
        int panelH = lineWidth + (InfoPanelCache.drawPanel(citySayKey, metrics[0] + lineWidth, metrics[1] + 5, metrics[3] - 10) ? 0 : 20);
        Renderer.Graphics.setColor(GameDialogs.colors[0]);
        // The text is moved up by the scroll offset and clipped to the fixed panel area, so
        // scrolling shows further parts of the description.
        Renderer.Graphics.drawClippedText(citySayText, metrics[0] + 5, metrics[1] + 5 - scrollOffset, metrics[0] + 5, metrics[1] + 5, panelH - 10, metrics[3] - 10);
        TipPanel.drawSlot(cityButtonRect[0], cityButtonRect[1], 40, cityButtonRect[2], 2547, citySayState == 0);
    }

    public static void drawComPanel() {
        // A null title falls back to the icon title in comTitleIcon.
        if (comTitle == null) {
            GameDialogs.showMessageShort(comTitleIcon);
        } else {
            drawCaption(comTitle);
        }
        TipPanel.drawTextWithShadow(comText, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10,
                GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[2] - 20, GameDialogs.panelRect[5] - 20,
                0x7ef8c3, 0);
        TipPanel.drawSlot(comFirstRect[0], comFirstRect[1], 40, comFirstRect[2], 2547, comMode == 0);
        // The second button is drawn as an image when there is no second text and comIconId is
        // non-zero, or as a text label when there is text and no icon; any other mix draws no
        // second button.
        if (comSecondText == null && comIconId != 0) {
            TipPanel.drawSlot(comIconRect[0], comIconRect[1], comWide ? 41 : 40, comIconRect[2], comIconId, comMode == 1);
        } else if (comSecondText != null && comIconId == 0) {
            TipPanel.drawLabelSlot(comIconRect[0], comIconRect[1], 40, comIconRect[2], comSecondText, comMode == 1);
        }
    }

    public static void drawCommon(int mode) {
        int charW = TipPanel.charWidth(5);
        int strH = TipPanel.getHeightOf(5);
        int titleW = Renderer.ImageDrawer.getWidth(2726, 0);
        int titleH = Renderer.ImageDrawer.getHeight(2726, 0);
        int panelH = TipPanel.iconHeight(9);
        if (mode == 0) {
            GameDialogs.drawTitleBar("");
            Renderer.ImageDrawer.draw(2470, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);
            // The header group, a title image and five character widths of counter, is centred in
            // the dialog; every x below is measured from that same start point.
            Renderer.ImageDrawer.draw(2726, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + 5, TipPanel.dialogY + (panelH - titleH) / 2, 0);
            TipPanel.drawFrameItem(14, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 - charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
            TipPanel.drawNumberRow(5, count5, -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            TipPanel.drawFrameItem(11, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + charW * 2 + 5, TipPanel.dialogY + (panelH - strH) / 2);
            TipPanel.drawNumberRow(5, count6, -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + charW * 3 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            TipPanel.drawFrameItem(15, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + charW * 5 + 5, TipPanel.dialogY + (panelH - strH) / 2);
        } else if (mode == 2) {
            GameDialogs.drawTitleBar("");
            Renderer.ImageDrawer.draw(2473, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);
            Renderer.ImageDrawer.draw(2590, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + 5, TipPanel.dialogY + (panelH - titleH) / 2, 0);
            TipPanel.drawFrameItem(14, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 - charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
            TipPanel.drawNumberRow(5, countTwoA, -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            int offsetX = 0;
            // Values of 100 or more take an extra digit, so the items after them are moved right
            // by one character width.
            if (countTwoA / 100 != 0) {
                offsetX = charW;
            }
            TipPanel.drawFrameItem(11, 5, offsetX + TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + charW * 2 + 5, TipPanel.dialogY + (panelH - strH) / 2);
            TipPanel.drawNumberRow(5, countTwo, -1, offsetX + TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + charW * 3 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            // A second shift is added when countTwo also reaches three digits.
            TipPanel.drawFrameItem(15, 5, (countTwo / 100 != 0 ? charW : 0) + (offsetX + TipPanel.dialogX) + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + charW * 5 + 5, TipPanel.dialogY + (panelH - strH) / 2);
        } else if (mode == 4) {
            GameDialogs.drawTitleBar("");
            Renderer.ImageDrawer.draw(2472, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);
            Renderer.ImageDrawer.draw(2733, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + 5, TipPanel.dialogY + (panelH - titleH) / 2, 0);
            TipPanel.drawFrameItem(14, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 - charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
            TipPanel.drawNumberRow(5, maxCapacity, -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            // The closing item moves right by one character once maxCapacity has two digits.
            TipPanel.drawFrameItem(15, 5, (maxCapacity / 10 > 0 ? charW : 0) + TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
        } else if (mode == 10) {
            GameDialogs.drawTitleBar("");
            int titleW2 = Renderer.ImageDrawer.getWidth(2737, 0);
            int titleH2 = Renderer.ImageDrawer.getHeight(2737, 0);
            Renderer.ImageDrawer.draw(2466, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);
            Renderer.ImageDrawer.draw(2737, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + 5, TipPanel.dialogY + (panelH - titleH2) / 2, 0);
            TipPanel.drawFrameItem(14, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 - charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
            // drawNumberRow returns the width it drew, and this width places the closing item
            // whatever the number of digits.
            int width = TipPanel.drawNumberRow(5, count10 + extraCount, -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            TipPanel.drawFrameItem(15, 5, width + (TipPanel.dialogX + (TipPanel.dialogWidth - (5 * charW + (titleW2 + 10))) / 2 + titleW2 + 10) + 5, TipPanel.dialogY + (panelH - strH) / 2);
        } else if (mode == 6) {
            int titleW2 = Renderer.ImageDrawer.getWidth(2838, 0);
            int titleH2 = Renderer.ImageDrawer.getHeight(2838, 0);
            GameDialogs.drawTitleBar("");
            Renderer.ImageDrawer.draw(2476, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);
            Renderer.ImageDrawer.draw(2838, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + 5, TipPanel.dialogY + (panelH - titleH2) / 2, 0);
            TipPanel.drawFrameItem(14, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 - charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
            TipPanel.drawNumberRow(5, GeneralData.nonNegativeIds(0).length, -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            TipPanel.drawFrameItem(11, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 + charW * 2 + 5, TipPanel.dialogY + (panelH - strH) / 2);
            TipPanel.drawNumberRow(5, Role.getRoleNumMax(), -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 + charW * 3 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            TipPanel.drawFrameItem(15, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 + charW * 5 + 5, TipPanel.dialogY + (panelH - strH) / 2);
        } else if (mode == 8) {
            int titleW2 = Renderer.ImageDrawer.getWidth(2838, 0);
            int titleH2 = Renderer.ImageDrawer.getHeight(2838, 0);
            GameDialogs.drawTitleBar("");
            Renderer.ImageDrawer.draw(2475, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);
            Renderer.ImageDrawer.draw(2834, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + 5, TipPanel.dialogY + (panelH - titleH2) / 2, 0);
            // In this mode the whole counter group is moved right by one character width.
            TipPanel.drawFrameItem(14, 5, charW + TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 - charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
            int width2 = TipPanel.drawNumberRow(5, GeneralData.nonNegativeIds(1).length, -1, charW + TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            TipPanel.drawFrameItem(15, 5, width2 + (charW + TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10) + 5, TipPanel.dialogY + (panelH - strH) / 2);

        } else if (mode == 12) {
            int titleW2 = Renderer.ImageDrawer.getWidth(2838, 0);
            int titleH2 = Renderer.ImageDrawer.getHeight(2838, 0);
            GameDialogs.drawTitleBar("");
            Renderer.ImageDrawer.draw(2471, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);
            Renderer.ImageDrawer.draw(2728, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + 5, TipPanel.dialogY + (panelH - titleH2) / 2, 0);
            TipPanel.drawFrameItem(14, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 - charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
            int width2 = TipPanel.drawNumberRow(5, count12, -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            TipPanel.drawFrameItem(15, 5, width2 + (TipPanel.dialogX + (TipPanel.dialogWidth - (5 * charW + (titleW2 + 10))) / 2 + titleW2 + 10) + 5, TipPanel.dialogY + (panelH - strH) / 2);
        }
        // The list starts below the header image, whose height is taken from image 2470 for every
        // mode.
        int footerH = Renderer.ImageDrawer.getHeight(2470, 0);
        ItemList.drawList(buildListId, TipPanel.dialogX + TipPanel.dialogWidth - 10, TipPanel.listY + footerH + 5 + 5, ItemList.getListMetrics(buildListId)[3]);
        TipPanel.drawSlot(commonRect[0], commonRect[1], 8, commonRect[2], 2547, commonToggleState == 1);
        int listX = TipPanel.dialogX + 10;
        int listY = TipPanel.listY + 5 + footerH + 5 - ItemList.getListMetrics(buildListId)[4];
        int listW = ItemList.getListMetrics(buildListId)[2] - 10;
        int rowHeightLocal = RoleManager.rowHeight;
        if (ItemList.getItemCount(buildListId) == 0) {
            TipPanel.drawFramed(5, listX - 5, TipPanel.listY + footerH + 5 + 5, listW + 15, ItemList.getListMetrics(buildListId)[3]);
            TipPanel.drawOutlinedText(TextTable.getText(5, "di_列表为空", (String[][]) null), listX, TipPanel.listY + footerH + 5 + 10, 0xcccccc, 0, 0);
        } else {
            GameDialogs.drawHeader();
            int[] savedClip = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(listX - 5, footerH + TipPanel.listY + 5 - 3, listW, ItemList.getListMetrics(buildListId)[3]);
            for (int idx = 0; idx < ItemList.getItemCount(buildListId); idx++) {
                int rowY = ItemList.getItemOffset(buildListId, idx);
                // Only rows at least partly in view are drawn: the top must lie above the bottom
                // of the list area, and the bottom, estimated as the content height in metrics[5]
                // divided evenly by the item count less 3, must lie below the top. An item count
                // of zero cannot reach here because the empty branch handles it.
                if (rowY - ItemList.getListMetrics(buildListId)[4] < ItemList.getListMetrics(buildListId)[3] && (rowY - ItemList.getListMetrics(buildListId)[4]) + (ItemList.getListMetrics(buildListId)[5] / ItemList.getItemCount(buildListId)) - 3 > 0) {
                    TipPanel.drawFramed(5, listX - 5, listY - 5 + rowY, listW, rowHeightLocal);
                    // The selection frame is shown only while focus is on the list
                    // (commonToggleState 0) and not on the button.
                    if (selectedRow == idx && commonToggleState == 0) {
                        TipPanel.drawFramed(3, listX - 7, listY - 8 + rowY, listW + 4, rowHeightLocal + 6);
                    }
                    RoleManager.drawBuilding(idx, listX, listY - 5 + rowY, listW, rowHeightLocal, mode);
                }
            }
            Renderer.Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    /**
     * Picks the equipment view from equipMode; modes 8 and 9 both draw the same tip screen, and a
     * value with no branch draws nothing.
     */
    public static void drawEquiement() {
        if (equipMode == 0) {
            drawEquipmentList();
        } else if (equipMode == 1) {
            GeneralPanel.drawState();
        } else if (equipMode == 3) {
            drawEquipMenu();
        } else if (equipMode == 4) {
            StudyPanel.drawList();
        } else if (equipMode == 6) {
            drawEquipPage6();
        } else if (equipMode == 7) {
            GeneralPanel.dispatchState();
        } else if (equipMode == 8) {
            TipPanel.drawScreen();
        } else if (equipMode == 9) {
            TipPanel.drawScreen();
        } else if (equipMode == 10) {
            drawThingDrop();
        } else if (equipMode == 12) {
            Recharge.draw();
        }
    }

	public static void drawExpelFiel() {
		GameDialogs.showMessageShort((short) 218);

		boolean pageChangeWait = expelPageChanging;
		if (ItemList.getItemCount("expellist") <= 0) {
			TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
					GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10,
					GameDialogs.panelRect[5] - 10);
			if (pageChangeWait) {
				TipPanel
						.drawOutlinedText(
								valneRen.data.TextTable.getText(53,
										"di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42",
										null),
								GameDialogs.panelRect[0] + 10,
								GameDialogs.panelRect[4] + 10, 0xcccccc, 0,
								0);
			} else {
				TipPanel.drawOutlinedText(valneRen.data.TextTable.getText(1857,
						"di_\u63d0\u793a\u5c01\u5730\u7a7a", null),
						GameDialogs.panelRect[0] + 10,
						GameDialogs.panelRect[4] + 10, 0xcccccc, 0,
						0);
			}
		} else {
			final short[] s_listParam = ItemList
					.getListMetrics("expellist");
			final short s_list_left = s_listParam[0];
			final short s_list_top = s_listParam[1];
			short s_list_width = s_listParam[2];
			final short s_list_height = s_listParam[3];
			// 没有滚动条时列表加宽
			s_list_width += (ItemList.drawList("expellist",
					s_list_left + s_list_width, s_list_top + 5,
					s_list_height - 10)) ? 0 : 20;

			final int s_content_width = s_list_width;
			final int s_content_height = rowHeight;
			// The current clip is saved here and put back after the loop, so rows cut off at the
			// list edge do not clip later drawing such as the buttons and icons below.
			final int[] r = Graphics.getClip();
			Graphics.setClip(s_list_left, s_list_top,
					s_content_width, s_list_height);
			for (int i = 0; i < ItemList.getItemCount("expellist"); i++) {
				int dy = ItemList.getItemOffset("expellist", i);
				// Rows are culled against the visible window: a row is drawn only while its top,
				// shifted by the scroll offset in metric 4, is above the list height in metric 3,
				// and its bottom edge, estimated as metric 5 divided by the item count minus 3, is
				// still below the top.
				if (dy - s_listParam[4] < s_listParam[3]
						&& dy - s_listParam[4] + s_listParam[5]
								/ ItemList.getItemCount("expellist") - 3 > 0) {
					TipPanel
							.drawFramed(5, s_list_left, dy
									- s_listParam[4] + s_list_top,
									s_content_width, s_content_height);
					if (expelIndex == i && expelFocus == 0) {
						TipPanel.drawFramed(3, s_list_left - 3, dy
								- s_listParam[4] - 3 + s_list_top,
								s_content_width + 6, s_content_height + 6);
					}

					drawExpleContent(i, s_list_left + 5, dy + s_list_top
							- s_listParam[4], s_content_width - 10,
							s_content_height);
				}
			}
			Graphics.setClip(r[0], r[1], r[2],
					r[3]);
		}

		GameDialogs.drawButtonsWide(
				cityBackRect[0] + cityBackRect[2] / 2,
				cityBackRect[1], CityPanel.serverMinY,
				CityPanel.serverMinX);

		// draw icons
		TipPanel.drawSlot(cityListRect[0], cityListRect[1], 40,
				cityListRect[2], 2547, expelFocus == 1);

		TipPanel.drawSlot(cityNameRect[0], cityNameRect[1], 40,
				cityNameRect[2], 2612, expelFocus == 2);

		TipPanel.drawSlot(cityLevelRect[0], cityLevelRect[1], 40,
				cityLevelRect[2], 2617, expelFocus == 3);

	}

	public static void drawExpelUp() {
		GameDialogs.drawStateBox();
	}

	/**
	 * 绘制驱逐列表中的一项
	 */
	public static void drawExpleContent(int index, int x, int y, int w,
			int h) {
		boolean hover = false;

		if (expelFocus == 0 && expelIndex == index) {
			hover = true;

		}

		// When expelIndex is -1 nothing is drawn for the row; otherwise index must be valid in
		// guildLevels, guildNames and guildLeaders.
		if (expelIndex != -1) {
			short portrait = TipPanel.pickGlyph(
					ScriptPageCache.getMappedResId(0,
							CityPanel.guildLevels[index]), 0);
			int imageHeight;
			int imageWidth;
			imageHeight = ImageDrawer.getHeight(portrait, 0);
			imageWidth = ImageDrawer
					.getWidth(portrait, 0);
			ImageDrawer.draw(portrait, x,
					y + (h - imageHeight) / 2, 0);

			String content = ""
					+ CityPanel.guildNames[index]
					+ "("
					+ CityPanel.guildLevels[index]
					+ valneRen.data.TextTable.getText(1586, "di_\u7ea7", null)
					+ ")";

			TipPanel.drawText(content, x + 5 + imageWidth + cellPadding,
					y + (h - imageHeight) / 2, 0,
					hover ? 0x7EF8C3 : GameDialogs.colors[2]);

			content = valneRen.data.TextTable.getText(1969, "di_\u6807\u9898\u541b\u4e3b", null)
					+ "：" + CityPanel.guildLeaders[index];
			TipPanel.drawText(content, x + 5 + imageWidth + cellPadding,
					y + (h - imageHeight) / 2
							+ Graphics.getFontHeight(), 0,
					hover ? 0x339999 : GameDialogs.colors[2]);
		}
	}

	// 封地增产状态
	public static void drawFiefState() {

		GameDialogs.drawTitle((short) 8286);

		int listX = TipPanel.dialogX + 10;
		int listY = TipPanel.listY + 10;

		// Tab 1 sizes the arrays by the type count and tab 2 by the flag count; any other tab
		// gives empty arrays and no rows are filled.
		final int s_Info_Cnt = fiefTab == 1 ? ScriptPageCache
				.getTypeCount()
				: ((fiefTab == 2) ? ScriptPageCache.getFlagsCount()
						: 0);

		final long[] remainTimes = new long[s_Info_Cnt];
		final String[] percentages = new String[s_Info_Cnt];

		// fiefIndex must be a valid index into fiefIds, and dataIndex is used without any check
		// for a missing id.
		final int dataIndex = ScriptPageCache
				.indexOfId(fiefIds[fiefIndex]);

		if (fiefTab == 1) {
			for (int i = 0; i < ScriptPageCache.getTypeCount(); ++i) {
				remainTimes[i] = ScriptPageCache.getSecondsRemainingH(
						dataIndex, i);
				percentages[i] = valneRen.data.TextTable.getText(723,
						"di_\u63d0\u793a\u94dc\u94b1\u589e\u4ea7", null)
						+ ScriptPageCache.getKindIdA(
								dataIndex, i) + "%";
			}
		} else if (fiefTab == 2) {
			for (int i = 0; i < ScriptPageCache.getFlagsCount(); ++i) {
				remainTimes[i] = ScriptPageCache.getSecondsRemainingI(
						dataIndex, i);
				percentages[i] = valneRen.data.TextTable.getText(722,
						"di_\u63d0\u793a\u7cae\u98df\u589e\u4ea7", null)
						+ ScriptPageCache.getKindB(
								dataIndex, i) + "%";
			}
		}

		TipPanel
				.drawFramed(5, TipPanel.dialogX + 5,
						TipPanel.listY + 5, panelWidth,
						panelHeight2);

		final String currentTitle = valneRen.data.TextTable.getText(
				724, "di_\u63d0\u793a\u5f53\u524d\u5c01\u5730", null)
				+ "：";
		TipPanel.drawText(currentTitle, listX, listY, 0, 0x339999);

		int right = Graphics.stringWidth(currentTitle);
		TipPanel.drawText(ScriptPageCache.getEntryName(dataIndex),
				listX + right, listY, 0, 0x7EF8C3);

		final short[] s_Param = ItemList.getListMetrics("status");
		int s_List_Top = s_Param[1];
		final short s_List_Height = s_Param[3];
		int scrollTop = s_Param[4];
		final int[] r = Graphics.getClip();
		Graphics.setClip(listX, s_List_Top,
				panelWidth, s_List_Height + 50);
		// The last item of "status" is never drawn as a percentage row; percentages and
		// remainTimes are sized from the type or flag count, so that count must be at least the
		// item count minus one.
		for (int i = 0; i < ItemList.getItemCount("status") - 1; i++) {

			final int curTop = ItemList.getItemOffset("status", i);

			final String info = percentages[i];
			TipPanel.drawText(info, listX, s_List_Top + curTop - scrollTop,
					0, 0x339999);

			MenuGroup.drawMenu("status", true, false);

			if (remainTimes[i] > 0) {
				TipPanel.drawText(
						valneRen.data.TextTable.getText(1805,
								"di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null)
								+ "："
						+ TipPanel.formatDuration(remainTimes[i]),
						listX, curTop + s_List_Top - scrollTop
								+ Graphics.getFontHeight(), 0,
						0x7EF8C3);
				// Each row showing a remaining time takes one extra font line, so both the list
				// top and the scroll offset move down by a font height; the two shifts cancel in
				// the row's own y, but the top shift alone pushes later rows down.
				s_List_Top += Graphics.getFontHeight();
				scrollTop += Graphics.getFontHeight();
				// compactRows ends up holding only the state of the last row drawn.
				compactRows = true;
			} else {
				compactRows = false;
			}
		}

		Graphics.setClip(r[0], r[1], r[2], r[3]);
	}

	public static void drawGarriManage() {
		// The list counts as still loading until garrisonIds is set, and while busy the loading
		// text is shown in place of the rows.
		if (StudyPanel.garrisonIds == null) {
			busy = true;
		} else {
			busy = false;
		}
		long tempId = roleId;
		GameDialogs.showMessageShort((short) 226);

		int listY = GameDialogs.panelRect[4] + 5;
		int arroww = ImageDrawer.getHeight(2468, 0);
		ImageDrawer.draw(3491,
				GameDialogs.panelRect[0] + 5, listY, 0);

		TipPanel.drawSlot(garriBounds[0], garriBounds[1], 40,
				garriBounds[2], 2547, garriTab == 3);

		TipPanel.drawSlot(backRect[0], backRect[1], 41,
				backRect[2], 3279, garriTab == 2);

		TipPanel.drawSlot(garriButtonBounds[0], garriButtonBounds[1],
				8, garriButtonBounds[2], 3281, garriTab == 0);

		int listX = GameDialogs.panelRect[0] + 5;
		int duty;

		// With BACK_CODE 96 the duty is looked up by the selected city id; otherwise it is looked
		// up by roleId.
		if (CityPanel.BACK_CODE == 96)
		{
			duty = valneRen.data.DutyData.getDuty(CityPanel.selectedCityId);
		} else {
			duty = valneRen.data.DutyData.getDuty(tempId);
		}

		// A duty of zero or below falls back to index 1 so that DUTYNAME is never read at index 0
		// or below; -1 shows the permission-fetch text in place of a name.
		int dutyIndex = duty <= 0 ? 1 : duty;
		listY += arroww + 5;

		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, listY,
				GameDialogs.panelRect[2] - 10 - TipPanel.iconWidth(8) - 10,
				Graphics.getFontHeight() + 10);

		TipPanel
				.drawOutlinedText(duty == -1 ? valneRen.data.TextTable.getText(
						1853, "di_\u63d0\u793a\u6743\u9650\u83b7\u53d6",
						null)
						: DUTYNAME[dutyIndex], listX + 5, listY + 5, 0x7EF8C3,
						0, 0);
		listY += 10 + Graphics.getFontHeight() + 5;
		ImageDrawer.draw(2482, listX, listY, 0);

		listY += arroww + 5;

		// Country duty type 5 replaces the garrison list with a fixed notice, even when the list
		// has entries.
		if (Role.getCountryDutytype() == 5) {
			TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
					listY, GameDialogs.panelRect[2] - 10,
					GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 5 - listY);

			TipPanel
					.drawOutlinedText(valneRen.data.TextTable.getText(829,
							"di_\u63d0\u793a\u6e38\u6c11\u67e5\u770b", null),
							listX + 5, listY + 5, 0xcccccc, 0, 0);
		} else if (ItemList.getItemCount(garrisonListKey) == 0 || busy) {
			TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
					listY, GameDialogs.panelRect[2] - 10,
					GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 5 - listY);

			TipPanel.drawOutlinedText(
					busy ? valneRen.data.TextTable.getText(219,
							"di_\u8bf7\u6c42\u4e2d", null)
							: valneRen.data.TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a",
									null), listX + 5, listY + 5, 0xcccccc,
					0, 0);
		} else {
			final short[] s_listParam = ItemList
					.getListMetrics(garrisonListKey);
			final short s_list_left = s_listParam[0];
			final short s_list_top = s_listParam[1];
			short s_list_width = s_listParam[2];
			final short s_list_height = s_listParam[3];
			// 没有滚动条时列表加宽
			s_list_width += (ItemList.drawList(garrisonListKey,
					s_list_left + s_list_width, s_list_top + 5,
					s_list_height - 10)) ? 0 : 20;

			final int s_content_width = s_list_width;
			final int s_content_height = rowHeight;
			// The clip is saved and put back after the loop so rows cut off at the list edge leave
			// later drawing unclipped.
			final int[] r = Graphics.getClip();
			Graphics.setClip(s_list_left, s_list_top,
					s_content_width, s_list_height);
			final int top = s_list_top - s_listParam[4];
			final int leftSide = s_list_left;
			int curTop;

			for (int i = 0; i < ItemList.getItemCount(garrisonListKey); i++) {
				curTop = ItemList.getItemOffset(garrisonListKey, i);
				// The second test rereads the same height as metric 3, so rows are culled only at
				// the bottom edge; rows above the top still get drawn and are cut off by the clip.
				if (curTop - s_listParam[4] < s_listParam[3]
						&& curTop - s_listParam[4] <= ItemList
								.getListMetrics(garrisonListKey)[3]) {
					TipPanel.drawFramed(5, leftSide, curTop + top,
							s_content_width, s_content_height);
					if (selectedRow == i && garriTab == 1) {
						TipPanel.drawFramed(3, s_list_left - 3, top - 3
								+ curTop, s_content_width + 6,
								s_content_height + 6);
					}
					drawGarrison(i, leftSide + 5, top + curTop,
							s_content_width - 5 * 2, s_content_height);
				}
			}
			Graphics.setClip(r[0], r[1], r[2],
					r[3]);
		}
	}

	/**
	 * 驻军绘制
	 */
	public static void drawGarrison(int index, int x, int y, int w, int h) {
		boolean hover = false;

		if (garriTab == 1 && garriSelectedRow == index) {
			hover = true;

		}

		// index must be valid in all the StudyPanel garrison arrays read below, and garrisonIds
		// must not be null here; drawGarriManage only calls this when it is not busy.
		short portrait = TipPanel.pickGlyph(StudyPanel.garrisonIcons[index], 0);
		int imageHeight;
		int imageWidth;
		imageHeight = ImageDrawer.getHeight(portrait, 0);
		imageWidth = ImageDrawer
				.getWidth(portrait, 0);
		ImageDrawer.draw(portrait, x, y
				+ (h - imageHeight) / 2, 0);

		String content = StudyPanel.garrisonNames[index] + "("
				+ StudyPanel.garrisonLevels[index] + valneRen.data.TextTable.getText(1586, "di_\u7ea7", null)// 级
				+ valneRen.data.TextTable.getText(1820,
						"re_\u63d0\u793a\u804c\u4e1a\u5c06",
						new String[][] { new String[] {
								"\u804c\u4e1a",// 职业
								valneRen.data.GeneralData
										.getJobName((int) (StudyPanel.garrisonIds[index])) } })

				+ ")";
		TipPanel.drawText(content, x + 5 + imageWidth + cellPadding,
				y, 0, hover ? 0x7EF8C3
						: GameDialogs.colors[2]);

		content = valneRen.data.ItemNames.getName(StudyPanel.garrisonTypes[index])
				+ ":" + StudyPanel.garrisonSoldierCounts[index];

		TipPanel.drawText(content, x + 5 + imageWidth + cellPadding,
				y + Graphics.getFontHeight(), 0,
				hover ? GameDialogs.colors[0] : GameDialogs.colors[2]);

		content = valneRen.data.TextTable.getText(1969,
				"di_\u6807\u9898\u541b\u4e3b", null)
				+ ":";
		TipPanel.drawText(content, x + 5 + imageWidth + cellPadding,
				y + Graphics.getFontHeight()
						* 2, 0, hover ? 0x339999
						: GameDialogs.colors[2]);

		String owner = StudyPanel.garrisonOwnerNames[index];
		// The owner name is drawn just right of the lord label, so its x adds the label's width to
		// the label's own x.
		TipPanel.drawText(owner, Graphics
				.stringWidth(content)
				+ x
				+ 5
				+ imageWidth
				+ cellPadding, y
				+ Graphics.getFontHeight()
				* 2, 0, hover ? GameDialogs.colors[0]
				: GameDialogs.colors[2]);
	}

	public static void drawGarrisonUp() {
		GameDialogs.drawStateBox();
	}

	public static void drawHomeDown() {
		GameDialogs.showMessageShort((short) 207);

		int listX = GameDialogs.panelRect[0] + 5;
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
				GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10,
				GameDialogs.panelRect[5] - 10);
		// 请输入新城主名
		TipPanel
				.drawOutlinedText(
						valneRen.data.TextTable.getText(1798,
								"di_\u6807\u9898\u8bf7\u8f93\u5165\u65b0\u57ce\u4e3b\u540d", null)
								+ " \uff1a",
						listX + 5, GameDialogs.panelRect[4] + 5
								+ Graphics.getFontHeight()
								, 0x7EF8C3, 0, 0);

		String value = homeNameInput[0];
		boolean active = homeAction == 0;
		// On platform 3 the input line is always drawn active, whatever homeAction is.
		if (AppState.getPlatform() == 3) {
			active = true;
		}
		TipPanel.drawTextLine(listX + 5, GameDialogs.panelRect[4]
				+ 5 + Graphics.getFontHeight() * 3,
				GameDialogs.panelRect[2] - 10 * 3, Graphics.getFontHeight()
						+ 6, value, active);
		MenuGroup.drawMenu(homeDownListId, true, false);
	}

	public static void drawInfo() {
		switch (infoMode2) {
		case 0: {
			drawInfoPro();
		}
			break;
		case 4: {
			// NPC info is drawn only when the active id count is not exactly one.
			if (ScriptPageCache.getActiveIds().length != 1) {
				StudyPanel.drawNpcInfo();
			}
		}
			break;
		case 2: {
			drawResource();
		}
			break;
		case 6:
			drawCityDetail();
			break;
		case 1: {
			TopListScreen.draw();
		}
			break;
		default:
			break;
		}

	}

	public static void drawInfoPro() {
		switch (panelState) {
		case 0: // 产出
		{
			drawInfoProFief();
		}
			break;

		case 102: // 查看封地
		{
			drawFiefState();
		}
			break;
		// Panel states 11 and 103 both draw the same detail view.
		case 11: {

			StudyPanel.drawProDetail();
		}
			break;
		case 103: {

			StudyPanel.drawProDetail();
		}
			break;

		case 104: {

			GameDialogs.drawIllu();
		}
			break;
		default:
			break;
		}

	}

	public static void drawInfoProFief() {

		if (fiefTab == 1) {
			// 铜钱增产详情
			GameDialogs.drawTitle((short) 2715);
		} else if (fiefTab == 2) {
			// 粮草增产详情
			GameDialogs.drawTitle((short) 2714);
		}

		int arroww = ImageDrawer.getHeight(2468, 0);

		// The list content starts below the header offset plus the height of image 2468, which is
		// also used as the row of the tab images.
		contentTop = listBaseOffset + arroww;

		if (fiefTab == 1) // 铜
		{
			ImageDrawer.draw(2468,
					TipPanel.dialogX + 5, TipPanel.listY
							+ listBaseOffset, 0);

		} else if (fiefTab == 2) // 粮草
		{
			ImageDrawer.draw(2467,
					TipPanel.dialogX + 5, TipPanel.listY
							+ listBaseOffset, 0);

		}
		// 坐标绘制
		int listX = TipPanel.dialogX + 10;
		// listY already takes off the scroll offset in metric 4, so curTop added to it gives the
		// on-screen row position.
		int listY = TipPanel.listY + 10 + contentTop
				- ItemList.getListMetrics("itemlists")[4];
		int wh = ItemList.getListMetrics("itemlists")[2] - 10;

		// The returned value is not used.
		TipPanel.iconHeight(8);

		if (fiefTab == 1) // 铜
		{
			TipPanel.drawFramed(5, listX - 5, TipPanel.listY + 5, wh
					+ 15, 25);
			TipPanel.drawOutlinedText(valneRen.data.TextTable.getText(2198,
					"di_\u603b\u4ea7\u94b1", null)
					+ " :"
					+ coinTotal
					+ "/"
					+ valneRen.data.TextTable.getText(1785,
							"di_\u6807\u9898\u65f6", null),
					listX,
					TipPanel.listY + 5 + 12
							- Graphics.getFontHeight() / 2, 0x7EF8C3,
					0, 0);
		} else if (fiefTab == 2) // 粮草
		{
			TipPanel.drawFramed(5, listX - 5, TipPanel.listY + 5, wh
					+ 15, 25);
			TipPanel.drawOutlinedText(valneRen.data.TextTable.getText(1786,
					"di_\u6807\u9898\u603b\u4ea7\u7cae", null)
					+ " :"
					+ foodTotal
					+ "/"
					+ valneRen.data.TextTable.getText(1785,
							"di_\u6807\u9898\u65f6", null),
					listX,
					TipPanel.listY + 5 + 12
							- Graphics.getFontHeight() / 2, 0x7EF8C3,
					0, 0);
		}

		// 绘制列表
		ItemList.drawList(
				"itemlists",
				TipPanel.dialogX + TipPanel.dialogWidth
						- 10,
				TipPanel.listY
						+ listBaseOffset
						+ arroww + 5,
				ItemList
						.getListMetrics("itemlists")[3]);

		TipPanel
				.drawSlot(fiefRect[0], fiefRect[1], 8,
						fiefRect[2], 2547,
						fiefState == 2);

		TipPanel.drawSlot(cancelRect[0], cancelRect[1], 8,
				cancelRect[2], 2659, fiefState == 1);

		if (ItemList.getItemCount("itemlists") == 0) {
			TipPanel.drawFramed(5, listX - 5, TipPanel.listY + 5, wh
					+ 15, ItemList
					.getListMetrics("itemlists")[3]);
			TipPanel
					.drawOutlinedText(
							valneRen.data.TextTable
									.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null),
							listX, TipPanel.listY + 10, 0xcccccc, 0, 0);

		} else {
			// 标题
			GameDialogs.drawHeader();
			// The clip is saved and put back after the loop so rows clipped to the list area leave
			// later drawing unclipped.
			final int[] r = Graphics.getClip();
			Graphics.setClip(listX - 5,
					(TipPanel.listY + contentTop + 5) - 3, wh,
					ItemList.getListMetrics("itemlists")[3]);
			for (int i = 0; i < ItemList.getItemCount("itemlists"); i++) {

				int curTop = ItemList.getItemOffset("itemlists", i);

				// A row is drawn only while part of it shows: its scrolled top is above the list
				// height and its bottom, after adding rowHeight, is below zero.
				if (curTop - ItemList.getListMetrics("itemlists")[4] < ItemList
						.getListMetrics("itemlists")[3]
						&& curTop - ItemList.getListMetrics("itemlists")[4]
								+ rowHeight > 0) {

					TipPanel.drawFramed(5, listX - 5, listY - 5 + curTop,
							wh, rowHeight);
					// The selection frame shows only while focus is on the list, which is
					// fiefState 0; states 1 and 2 focus the cancel and fief slots.
					if (selectedRow == i && fiefState == 0) {
						// 选中框
						TipPanel.drawFramed(3, listX - 7, listY - 8 + curTop,
								wh + 4, rowHeight + 6);
					}
					if (fiefTab == 1) {
						drawpromoney(i, listX, curTop + listY - 5, wh,
								rowHeight);
					} else if (fiefTab == 2) {
						drawprofood(i, listX, curTop + listY - 5, wh,
								rowHeight);
					}
				}
			}
			Graphics.setClip(r[0], r[1], r[2],
					r[3]);

		}
	}

	public static void drawInfoResoPanel() {
		GameDialogs.showMessageShort((short) 8327);
		// A null mineIds means the mine list has not arrived yet. busy shows the "requesting" text
		// instead of rows and sets needRefresh.
		if (mineIds == null) {
			busy = true;
		} else {
			busy = false;
		}
		needRefresh = busy;
		final int fontWidth = TipPanel.charWidth(5);
		// occupied is the left edge of a right-aligned block six character widths wide: count,
		// separator, maximum and closing glyph each sit one or two widths apart.
		final int occupied = GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 5 - fontWidth * 6;
		int resourceHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(2474, 0);
		// The text is vertically centred against the resource icon: the y offset is half the
		// difference between icon height and text height.
		final int resourceY = GameDialogs.panelRect[4] + 5 + (resourceHeight
				- TipPanel.getHeightOf(5)) / 2;

		scriptAPI.Renderer.ImageDrawer.drawImage(2474, GameDialogs.panelRect[0] + 5,
				GameDialogs.panelRect[4] + 5, 0);
		TipPanel.drawFrameItem(14, 5, occupied, resourceY);
		TipPanel.drawNumberRow(5, Role.getMineNum(), -1, occupied + fontWidth,
				resourceY, true);
		TipPanel.drawFrameItem(11, 5, occupied + 2 * fontWidth, resourceY);
		TipPanel.drawNumberRow(5, Role.getMineMax(), -1, occupied + 3 * fontWidth,
				resourceY, true);
		TipPanel.drawFrameItem(15, 5, occupied + 4 * fontWidth, resourceY);
		TipPanel.drawSlot(resoPanelBounds[0], resoPanelBounds[1], 40, resoPanelBounds[2],
				2547, resoPanelReady == 1);

		final int bulbY;
		int drawWidth;

		bulbY = GameDialogs.panelRect[4] + 5 + resourceHeight + 5;
		drawWidth = GameDialogs.panelRect[2] - 10;
		int drawHeight;
		drawHeight = GameDialogs.panelRect[5] - 10 - resourceHeight - 5;

		final int bulbX;
		// An empty list or a pending request draws one framed message and returns before the list
		// code, so the list metrics are never read in that case.
		if (ItemList.getItemCount("resourcelist") <= 0 || busy) {
			bulbX = GameDialogs.panelRect[0] + 5;
			TipPanel.drawFramed(5, bulbX, bulbY, drawWidth, drawHeight);
			TipPanel.drawOutlinedText(
					busy ? valneRen.data.TextTable.getText(219, "di_请求中", (String[][]) null)
							: valneRen.data.TextTable.getText(1856, "di_提示未占领资源点", (String[][]) null),
					bulbX, GameDialogs.panelRect[4] + 15 + resourceHeight, 0xcccccc, 0, 0);
			return;
		}
		{
			final short[] s = ItemList.getListMetrics("resourcelist");
			int x = s[0];
			int y = s[1];
			int w = s[2];
			int h = s[3];

			int ih = rowHeight;
			// the list leaves 20 extra pixels when it draws no scroll bar
			int sw = w + (!ItemList.drawList("resourcelist", x + w, y + 5, h - 10) ? 20
					: 0);
			// The clip is saved and restored so the rows cannot paint outside the list area and
			// later drawing keeps the caller's clip.
			int[] oldClip = scriptAPI.Renderer.Graphics.getClip();
			scriptAPI.Renderer.Graphics.setClip(x, y, sw, h);

			for (int i = 0; i < ItemList.getItemCount("resourcelist"); i++) {
				// currentY is the row top relative to the scrolled viewport, for example item y
				// 120 with scroll 80 gives 40.
				final int currentY = ItemList.itemY("resourcelist", i) - s[4];
				if (currentY >= s[3]) {
					continue;
				}
				// A row is drawn only if its bottom (its y plus the average row height from total
				// content height over item count, minus a 3-pixel gap) is below the scroll offset
				// s[4]. The earlier check already dropped rows that start below the viewport
				// height s[3].
				if (ItemList.itemY("resourcelist", i)
						+ (s[5]) / ItemList.getItemCount("resourcelist") - 3 > s[4]) {
					TipPanel.drawFramed(5, x, y + ItemList.itemY("resourcelist", i) - s[4],
							sw, ih);
					if (selectedRow == i && resoPanelReady == 0) {
						TipPanel.drawFramed(3, x - 2,
								y - 3 + ItemList.itemY("resourcelist", i) - s[4], sw + 4, ih + 6);
					}
					drawResourceDetial(i, x + 5, y + ItemList.itemY("resourcelist", i) - s[4], sw - 10,
							ih);
				}
			}
			scriptAPI.Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		}
	}

	public static void drawMainMenu() {
		int x, y, w, h;
		GameDialogs.drawBakImage();
		TipPanel.drawFramed(1, baseIcon[0],
				baseIcon[1],
				baseIcon[2],
				baseIcon[3]);
		h = anchorPos[1] - baseIcon[1] - 10;
		TipPanel.drawFramed(6, headerRect2[0],
				baseIcon[1] + 8,
				headerRect2[2], h);
		TipPanel.drawFramed(6, headerRect2[0],
				headerRect2[1] + headerRect2[3] - 3,
				headerRect2[2], lineHeight + 9);

		GameDialogs.onInit();
		valneRen.game.comUI.TabControl.draw("role");
		int helpX;
		int helpY;
		helpX = headerRect2[0] + 2;
		helpY = baseIcon[1] + 10;
		final String playerName = Role.getName();
		final String playerLevel = "" + Role.getLevel();
		if (currentTab == 0) {
			drawTabInfo();
		} else if (currentTab == 1) {
			drawTabTrends();
		} else if (currentTab == 2) {
			drawTabState();
		} else if (currentTab == 3) {
			drawTabTreasure();
		} else if (currentTab == 4) {
			drawPanel();
		}
		// Tabs 3 and 4 show the same bag usage line: item count plus pack entries over capacity.
		if (currentTab == 3) {
			TipPanel.drawOutlinedText(
					valneRen.data.TextTable.getText(1777, "di_标题背包上限", (String[][]) null)
					+ ": "
					+ (valneRen.data.DataLoader.getItems().length + valneRen.data.PackData.entryCount()) + "/"
					+ valneRen.data.DataLoader.getCapacity(),
					helpX, helpY, 0x7EF8C3, 0, 0);
		} else if (currentTab == 4) {
			TipPanel.drawOutlinedText(
					valneRen.data.TextTable.getText(1777, "di_标题背包上限", (String[][]) null)
					+ ": "
					+ (valneRen.data.DataLoader.getItems().length + valneRen.data.PackData.entryCount()) + "/"
					+ valneRen.data.DataLoader.getCapacity(),
					helpX, helpY, 0x7EF8C3, 0, 0);
		} else if (currentTab == 2) {
			TipPanel.drawOutlinedText(
					valneRen.data.TextTable.getText(1778, "di_标题君主状态", (String[][]) null)
					+ ": " + activeEffectCount + "/"
					+ roleStateMax, helpX, helpY, 0x7EF8C3, 0, 0);

		} else {

			int bestNumber = 0;
			// bestNumber stays 0 until reward ids are loaded, which picks the first colour.
			if (Achievement.nicknameIds != null) {
				bestNumber = (int) Achievement.getNicknameLevel(Achievement.selectedNicknameId);
			}

			TipPanel.drawText(playerName, helpX, helpY, 0, 0x7EF8C3);
			String noTitle = valneRen.data.TextTable.getText(2043, "di_标题无",
					(String[][]) null);
			String titleText = Achievement.nicknameNames != null
					&& (!Achievement.selectedNicknameName.equals(noTitle)) && (!Achievement.selectedNicknameName
							.equals("")) ? "<" + Achievement.selectedNicknameName + ">"
									: "";
			helpX = headerRect2[0] + 2 + scriptAPI.Renderer.Graphics.getStringWidth(playerName);
			// The title colour index is the best reward state minus one, clamped at zero, so state
			// 0 and state 1 share the first palette colour.
			TipPanel.drawText(titleText, helpX, helpY, 0,
					Achievement.levelColors[(bestNumber <= 0 ? 0 : bestNumber - 1)]);
			String nameKeyword = "(" + playerLevel + valneRen.data.TextTable.getText(1586, "di_级", (String[][]) null) + ")";

			helpX = headerRect2[0] + 2;
			// The level suffix is placed after the name plus the same optional title text, so the
			// title condition here must stay identical to titleText above.
			TipPanel.drawText(nameKeyword,
					(helpX + scriptAPI.Renderer.Graphics.getStringWidth(
							playerName
							+ (Achievement.nicknameNames != null
							&& (!Achievement.selectedNicknameName.equals(noTitle)) && (!Achievement.selectedNicknameName
							.equals("")) ? "<" + Achievement.selectedNicknameName + ">" : ""))),
					helpY, 0, 0x7EF8C3);
		}

		x = bodyRect[0];
		y = bodyRect[1];
		w = 8;
		// The slot height matches the column width reserved in drawTabInfo, which is cellPadding *
		// 2 + 40.
		h = cellPadding * 2 + 40;
		TipPanel.drawSlot(x, y, w, h, 2547,
				subState == 1);
	}

	public static void drawResource() {
		// Panel states 2 and 5 both draw the expedition flow, 3 draws the tip screen, and any
		// other value draws nothing.
		if (panelState == 2) {
			ExpeditionPanel.drawFlow();
		} else if (panelState == 3) {
			TipPanel.drawScreen();
		} else if (panelState == 5) {
			ExpeditionPanel.drawFlow();
		}
	}

	public static void drawResourceDetial(int i, int x, int y, int w, int h) {
		boolean ic = false;

		if (cityPageIndex == 0) {
			// The highlight applies only on city page 0, and only to the row at cityListIndex.
			if (cityListIndex == i) {
				ic = true;
			}
		}
		// armyCount is a position in ArmyData looked up from the mine id, not a count. Every later
		// ArmyData call uses it as an index.
		int armyCount = valneRen.data.ArmyData.indexOfId(mineIds[i]);
		int tm1 = 0;
		tm1 = valneRen.data.ArmyData.getAmount(armyCount);
		resourceAmount = tm1;
		short armyImageId = valneRen.data.ArmyData.getIconId(valneRen.data.ArmyData.getTypeId(armyCount));
		short imageId = TipPanel.pickGlyph(armyImageId, 0);

		int resourceHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(imageId, 0);
		int resourceWidth = scriptAPI.Renderer.ImageDrawer.getImageWidth(imageId, 0);
		int xm = 5;

		scriptAPI.Renderer.ImageDrawer.drawImage(imageId, x,
				y + (h - resourceHeight) / 2, 0);

		x += xm;// 偏移量
		String str1 = valneRen.data.TextTable.getText(613, "di_产量", (String[][]) null);
		String str2 = valneRen.data.TextTable.getText(1586, "di_级", (String[][]) null);
		String str3 = valneRen.data.TextTable.getText(1785, "di_标题时", (String[][]) null);
		String str4 = valneRen.data.TextTable.getText(1787, "di_标题储量", (String[][]) null)
				+ "：";
		TipPanel.drawText(valneRen.data.ArmyData.getName(armyCount) + str2
				+ valneRen.data.ArmyData.getLevelText(armyCount), x
				+ resourceWidth + cellPadding, y, 0,
						ic ? 0x7EF8C3 : GameDialogs.colors[2]);
		TipPanel.drawText(str1, x + resourceWidth + cellPadding,
				y + scriptAPI.Renderer.Graphics.getFontHeight(), 0,
				ic ? 0x339999 : GameDialogs.colors[2]);

		TipPanel.drawText(
				valneRen.data.ArmyData.getCount(armyCount) + "/" + str3,
				x + resourceWidth + cellPadding + scriptAPI.Renderer.Graphics.getStringWidth(str1),
				y + scriptAPI.Renderer.Graphics.getFontHeight(), 0,
				ic ? GameDialogs.colors[0] : GameDialogs.colors[2]);
		TipPanel.drawText(str4, x + resourceWidth + cellPadding,
				y + scriptAPI.Renderer.Graphics.getFontHeight() * 2, 0,
				ic ? 0x339999 : GameDialogs.colors[2]);
		TipPanel.drawText(
				"" + valneRen.data.ArmyData.getAmount(armyCount), x + resourceWidth
				+ cellPadding + scriptAPI.Renderer.Graphics.getStringWidth(str4),
				y + scriptAPI.Renderer.Graphics.getFontHeight() * 2, 0,
				ic ? GameDialogs.colors[0] : GameDialogs.colors[2]);
	}

	public static void drawRoleChangeName() {
		int type = 1;
		GeneralPanel.drawRenameDialog(type);
		// The tip screen is drawn after the rename dialog so it appears on top while open.
		if (TipPanel.openFlag) {
			TipPanel.drawScreen();
		}
	}
	public static void  drawState(){
		// popupState 1 and 111 both draw the study step, 112 draws the tip screen and 113 shows
		// the illustration for the selected state title.
		if (popupState == 0) {
			drawStatePop();
		}else if(popupState == 1){
			StudyPanel.drawStep();
		}else if(popupState == 111){
			StudyPanel.drawStep();
		} else if(popupState == 112){
			TipPanel.drawScreen();
		}else if(popupState == 113){
			// selectedStateIndex must be a valid index into groupTitles before popupState reaches
			// 113.
			if (groupTitles[selectedStateIndex].equals(valneRen.data.TextTable.getText(1807, "di_标题师徒加成", (String[][]) null)))
				CountryPage.showIllustration(null,(short) 231);
			else if(groupTitles[selectedStateIndex].equals(valneRen.data.TextTable.getText(245, "di_新手保护", (String[][]) null)))
				CountryPage.showIllustration(null,(short) 8911);
			else if(groupTitles[selectedStateIndex].equals(valneRen.data.TextTable.getText(1816, "di_标题王者之师",(String[][]) null)))
				CountryPage.showIllustration(null,(short) 281);
			else CountryPage.showIllustration(null,(short) 8313);
		}
	}
	  public static void drawStatePop(){
		  // The popup frame extends 10 pixels past the menu bounds on every side.
		  TipPanel.drawFramed(4, MenuGroup.getBounds("statepop")[0]-10, MenuGroup.getBounds("statepop")[1]-10,
		   MenuGroup.getBounds("statepop")[2]+20, MenuGroup.getBounds("statepop")[3]+20);
		  MenuGroup.drawMenu("statepop", true, false);
	  }
	  public static void drawTabInfo()
	  {
	    ItemList.drawList("info", anchorPos[0] + anchorPos[2] - 5, anchorPos[1], anchorPos[3]);
	    int[] oldClip = scriptAPI.Renderer.Graphics.getClip();
	    scriptAPI.Renderer.Graphics.setClip(anchorPos[0], anchorPos[1] - 3, anchorPos[2], anchorPos[3]);
	    short x = anchorPos[0];
	    short y = anchorPos[1];
	    int w = anchorPos[2] - 10 - (cellPadding * 2 + 40);
	    // h is the average row height (total content height over item count) minus a 3-pixel gap.
	    // With no items this divides by zero.
	    int h = ItemList.getListMetrics("info")[5] / ItemList.getItemCount("info") - 3;
	    short currentY = ItemList.getListMetrics("info")[4];
	    int sel = ItemList.selectedMenuIndex("info");
	    
	    String markStr = "0/0";
	    String gongStr = "0/0";
	    	
		if (Achievement.achIds != null) {
	    	markStr = (int) Achievement.achPointCur + "/" + (int) Achievement.achPointMax;
		}
		if (Achievement.nicknameNames != null) {
			gongStr = Achievement.nicknameIds.length + "/" + (int) Achievement.nicknameMax;
		}

	    // sName and sPara are paired by index and must have at least as many entries as the info
	    // list has items, or sName[i] and sPara[i] go out of range.
	    String[] sName = { valneRen.data.TextTable.getText(1920, "di_标题声望", (String[][]) null)+":", 
	     valneRen.data.TextTable.getText(1779, "di_标题成就", (String[][]) null)+":", valneRen.data.TextTable.getText(1780, "di_标题称号", (String[][]) null)+":",
	     valneRen.data.TextTable.getText(1919, "di_标题铜钱", (String[][]) null)+":", valneRen.data.TextTable.getText(1918, "di_标题粮食", (String[][]) null)+":",
	     valneRen.data.TextTable.getText(1781, "di_标题人口", (String[][]) null)+":", valneRen.data.TextTable.getText(1782, "di_标题产钱", (String[][]) null)+":",
	     valneRen.data.TextTable.getText(1783, "di_标题产粮", (String[][]) null)+":", valneRen.data.TextTable.getText(1784, "di_标题资源点", (String[][]) null)+":", 
	     valneRen.data.TextTable.getText(1984, "di_标题封地", (String[][]) null)+"", valneRen.data.TextTable.getText(148, "di_城池", (String[][]) null)+":"};
	    
	    String[] sPara = {  Role.getHonorPoint()+"", markStr, gongStr,
	    		
	    		Role.getCoin() + "", Role.getFood() + "", Role.getPopulation() + "/" + Role.getPopulationMax(), 

	    		Role.getCoinAdd() + "/" + valneRen.data.TextTable.getText(1785, "di_标题时", (String[][]) null), 
	    		
	    		Role.getFoodAdd() + "/" + valneRen.data.TextTable.getText(1785, "di_标题时", (String[][]) null), 
	    		
	    		Role.getMineNum() + "/" + Role.getMineMax(), valneRen.data.ScriptPageCache.getActiveIds().length + "/" + Role.getFiefNumMax(), 
	    		
	    		"" + valneRen.data.CityData.getCityList().length };

	    for (int i = 0; i < ItemList.getItemCount("info"); i++)
	    {
	      int realY = ItemList.itemY("info", i);
	      // A row is drawn only when some part of it lies between the scroll offset and the
	      // viewport bottom.
	      if (realY - currentY <= anchorPos[3] && realY - currentY + h > 0)
	      {
	    	
	        TipPanel.drawFramed(5, x, y + realY - currentY, w, h);
	        boolean ic = false;
	        if ((subState == 0) && (sel == i))
	        {
	          ic = true;
	        }
	        TipPanel.drawText(sName[i], x + 5, (h - fontHeight) / 2 + (y + realY - currentY), 0, 
	        		          ic ? 0xF9FF37 : 0x7EF8C3);
	        TipPanel.drawText(sPara[i], x + 5 + scriptAPI.Renderer.Graphics.getStringWidth(sName[i]), 
	          realY + y - currentY + (h - fontHeight) / 2, 0, ic ? 0xF9FF37 : 0x7EF8C3);
	      }
	    }
	    // The menu is enabled only when the selected info row is 0 to 2 or 6 and above, and focus
	    // is on the list (subState 0).
	    MenuGroup.drawMenu("info", ((sel >= 6) || (sel <= 2)) && (subState == 0), false);
	    scriptAPI.Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
	  }
	  
	  
	  public static void drawTabState() {
		  int x, y, w, h;
		  x = ItemList.getListMetrics("roleStatusList")[0];
		  y = ItemList.getListMetrics("roleStatusList")[1];
		  w = ItemList.getListMetrics("roleStatusList")[2];
		  h = ItemList.getListMetrics("roleStatusList")[3];
		  // A null statusValues means the status data is still being requested. An empty list then
		  // shows "requesting" instead of "list empty".
		  if (statusValues==null) {
			  refreshTabState=true;
		}else {
			refreshTabState=false;
		}
			
		  if (ItemList.getItemCount("roleStatusList") <= 0) {
				TipPanel.drawFramed(5, x, y, w, h);
				TipPanel.drawOutlinedText(refreshTabState?valneRen.data.TextTable.getText(219, "di_请求中", (String[][]) null):valneRen.data.TextTable.getText(5, "di_列表为空", (String[][]) null), x + 5, y + 10,
		    0x7EF8C3, 0, 0);
				return;
			}
	    
		  
	    ItemList.drawList("roleStatusList", x + w + 5, y, h);
	    rowHeight2 = (fontHeight + 6);
	    short currentY = ItemList.getListMetrics("roleStatusList")[4];
	    int[] oldClip = scriptAPI.Renderer.Graphics.getClip();
	    scriptAPI.Renderer.Graphics.setClip(x, y - 3, w, h);

	    // rowHeight2 is reset on every pass because the timed-effect branch enlarges it for its
	    // own row only.
	    for (int i = 0; i < ItemList.getItemCount("roleStatusList"); i++) {
	      rowHeight2 = (fontHeight + 6);
	      int itemTop = ItemList.itemY("roleStatusList", i);
	      boolean ic = false;
	      if ((subState == 0) && (ItemList.selectedMenuIndex("roleStatusList") == i)) {
	        ic = true;
	      }
	      // A row is skipped when its bottom (two row heights below its top) is above the viewport
	      // or its top is below it. The two-line allowance keeps taller timed rows from being
	      // dropped while still partly visible.
	      if (rowHeight2 * 2 + itemTop - currentY <= 0 || itemTop - currentY > h) {
	        continue;
	      }

	      boolean selMark = false;
	      if (ItemList.selectedMenuIndex("roleStatusList") == i) {
	        if (subState == 0) {
	          selMark = true;
	        }
	      }
	      int realY = y + itemTop - currentY;
	      int rowSpan = rowHeight2;
	      // realY and rowSpan are clamped to the viewport but not used afterwards; drawing always
	      // uses the unclamped row top, and the clip set above trims any overflow.
	      if (realY < y) {
	        realY = y;
	      }
	      if (rowSpan + realY > y + h) {
	        int size = y + h - realY;
	      }
	      // rows before this index are plain titles, the rest are timed effects
	      int idx = roleStateMax - statusValues.length;

	      if (i < idx)
	      {

	        TipPanel.drawFramed(5, x, y + itemTop - currentY, w, 
	          rowHeight2 + 6);
	        TipPanel.drawText(
	          i + 1 + "、" + groupTitles[i], 
	          x + 5, 
	          (rowHeight2 + 6 - scriptAPI.Renderer.Graphics.getFontHeight()) / 2 + (y + 
	          itemTop - currentY), 
	          0, 
	          ic ? 0x7EF8C3 : GameDialogs.colors[2]);
	        if (selMark)
	        {
	          TipPanel.drawFramed(3, x - 2, y + itemTop 
	            - 3 - currentY, w + 4, rowHeight2 + 6 + 6);
	        }
	      }
	      else
	      {
	        // newIdx indexes effectIds and effectNames, so both arrays must hold at least
	        // statusValues.length entries, matching the timed rows after the first idx rows.
	        int newIdx = i - idx;
	        if (getEffectRemainTime(effectIds[newIdx] ) > 0L) {
	          // A running effect takes a second text line, so the row grows by one more line
	          // height. rowHeight2 is reset at the top of each pass, so the growth does not carry
	          // into the next row.
	          rowHeight2 += fontHeight + 6;
	          TipPanel.drawFramed(5, x, y + itemTop - currentY, w, 
	            	rowHeight2 + 12);
	          String text = valneRen.data.TextTable.getText(1805, "di_标题剩余时间", (String[][]) null) + "："+ TipPanel.formatDuration(getEffectRemainTime( 
	          						effectIds[newIdx] ) / 1000L);
	          TipPanel.drawText(text, 
	            	scriptAPI.Renderer.Graphics.getStringWidth(newIdx + "、") + (x + 5), 
	            	scriptAPI.Renderer.Graphics.getFontHeight() + (y + itemTop - currentY + (rowHeight2 + 12 - scriptAPI.Renderer.Graphics.getFontHeight() * 2) / 2), 
	            	0, 
	            	ic ? GameDialogs.colors[0] : GameDialogs.colors[2]);
	          if ((ic) && (scriptAPI.Renderer.Graphics.getStringWidth(new StringBuilder().append(i + 1)
	            .append("、")
	            .append(effectNames[newIdx])
	            .toString()) >= w - 10))
	          {
	            RollField.draw(new StringBuilder().append(i + 1)
	            		        .append("、")
	            		        .toString(), new StringBuilder().append(i + 1)
	                                     .append("、")
	                                     .append(effectNames[newIdx])
	                                     .toString(), x + 5, y + 
	                                     itemTop - currentY + (rowHeight2 + 12 - scriptAPI.Renderer.Graphics.getFontHeight() * 2) / 2, 
	                                     w - 10, scriptAPI.Renderer.Graphics.getStringWidth(new StringBuilder().append(idx + newIdx + 1)
	                                      .append("、")
	                                      .append(effectNames[newIdx])
	                                      .append("(未开启)")
	                                      .toString()) > w - 10, ic ? 0x7EF8C3 : GameDialogs.colors[2]);
	          }
	          else {
	            TipPanel.drawTrimmedText(new StringBuilder().append(i + 1)
	            .append("、")
	            .append(effectNames[newIdx]).toString(), 
	            x + 5, 
	            (rowHeight2 + 12 - scriptAPI.Renderer.Graphics.getFontHeight() * 2) / 2 + (y + itemTop - currentY), 
	            w - 5, 
	            ic ? 0x7EF8C3 : GameDialogs.colors[2]);
	          }
	        }
	        else
	        {

	          TipPanel.drawFramed(5, x, y + itemTop - currentY, w, 
	          rowHeight2 + 6);
	          String str = new StringBuilder().append(i + 1)
	          .append("、")
	          .append(effectNames[newIdx])
	          .append("(")
	          .append(valneRen.data.TextTable.getText(1924, "di_标题未开启", (String[][]) null))
	          .append(")").toString();
	          if ((ic) && (scriptAPI.Renderer.Graphics.getStringWidth(str) >= w - 10))
	          {
	            RollField.draw(new StringBuilder().append(i + 1)
	            		        .append("、")
	            		        .toString(), str, x + 5, 
	            		        y + itemTop - 
	                                     currentY + (rowHeight2 + 6 - scriptAPI.Renderer.Graphics.getFontHeight()) / 2, 
	                        w - 10, scriptAPI.Renderer.Graphics.getStringWidth(str) > w - 10, ic ? 0x7EF8C3 : GameDialogs.colors[2]);
	          }
	          else {
	            TipPanel.drawTrimmedText(str, x + 5, (rowHeight2 + 6 - scriptAPI.Renderer.Graphics.getFontHeight()) / 2 + (y + itemTop - currentY), 
	            w - 5, ic ? 0x7EF8C3 : GameDialogs.colors[2]);
	          }
	        }
	        // The selection frame height follows the row height chosen above: two lines plus
	        // padding for a running effect, one line otherwise. getEffectRemainTime is called
	        // again here, so the running test and the frame height are only consistent if the time
	        // stays the same within one frame.
	        if (selMark)
	          if (getEffectRemainTime(effectIds[newIdx] ) > 0L)
	            TipPanel.drawFramed(3, x - 2, y + itemTop 
	              - 3 - currentY, w + 4, fontHeight * 2 + 18 + 6);
	          else
	            TipPanel.drawFramed(3, x - 2, y + itemTop 
	              - 3 - currentY, w + 4, rowHeight2 + 6 + 6);
	      }
	    }
	    scriptAPI.Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
	  }

/**
 * Draws the role screen's treasure tab, trends tab, talent dialog, tax menu and fief rows. All
 * state is static and shared by these draw calls, so each call reads what the last input step left
 * behind.
 */

    public static void drawTabTreasure() {
        // When the treasure data has changed, the focus is reset and the layout rebuilt before
        // anything is drawn. Otherwise the rows below would index the old id and count arrays.
        if (TreasureData.isChanged()) {
            resetState(0);
            initTabTreasure();
        }
        short top = contentRect[1];
        short left = contentRect[0];
        int iconWidth = ImageDrawer.getWidth(2005, 0);
        int iconHeight = ImageDrawer.getHeight(2005, 0);
        int digitHeight = TipPanel.numberHeight(5);
        ImageDrawer.draw(2479, left, top, 0);
        int panelTop = top + fontHeight;
        TipPanel.drawFramed(5, left, panelTop, treasurePanelWidth, treasurePanelHeight);
        // The panel holds two icon rows separated by three equal gaps: above, between and below.
        // For example, a height of 90 with 24 px icons gives (90 - 48) / 3 = 14.
        int gap = (treasurePanelHeight - iconHeight * 2) / 3;
        int firstRowY = panelTop + gap;
        ImageDrawer.draw(2006, left + 5, panelTop + gap, 0);
        // The amount is vertically centred on the icon row by splitting the height difference
        // between icon and digits.
        TipPanel.drawNumber(5, (int) Wallet.getPrimaryAmount(), -1, left + iconWidth + 10,
                (iconHeight - digitHeight) / 2 + firstRowY, true);
        int secondRowY = firstRowY + (iconHeight + gap);
        ImageDrawer.draw(2005, left + 5, secondRowY, 0);
        TipPanel.drawNumber(6, (int) Wallet.getSecondaryAmount(), -1, left + iconWidth + 10,
                secondRowY + (iconHeight - digitHeight) / 2, true);
        int panelBottom = treasurePanelHeight + panelTop;
        int listTop = contentRect[1] + fontHeight + 5 + fontHeight + 5;
        // This equals panelBottom + (lineHeight - iconHeight) / 2, which centres the bar image in
        // the line just under the panel.
        int barY = (panelBottom + panelBottom + RoleManager.lineHeight - iconHeight) / 2;
        ImageDrawer.draw(2478, left, barY, 0);
        int digitWidth = TipPanel.numberWidth(5);
        int countX = left + 5 + ImageDrawer.getWidth(2478, 0);
        short listY = ItemList.getListMetrics("treasure")[1];
        short listWidth = ItemList.getListMetrics("treasure")[2];
        short listHeight = ItemList.getListMetrics("treasure")[3];
        // Centres the digit glyphs on the bar image's height.
        int countY = (barY + barY + ImageDrawer.getHeight(2478, 0) - TipPanel.numberHeight(5)) / 2;
        // item count drawn as two digits between two symbols
        TipPanel.drawSymbol(14, 5, countX, countY);
        // The count is split into a tens digit and a units digit placed side by side. For example,
        // 37 items draw as 3 then 7.
        TipPanel.drawNumber(5, TreasureData.getIds().length / 10, -1, countX + digitWidth, countY, true);
        TipPanel.drawNumber(5, TreasureData.getIds().length % 10, -1, digitWidth * 2 + countX, countY, true);
        TipPanel.drawSymbol(15, 5, digitWidth * 3 + countX, countY);
        // An empty list shows a single framed message instead of rows. While a request is pending,
        // that message is the in-progress text rather than the empty-list text.
        if (ItemList.getItemCount("treasure") <= 0) {
            TipPanel.drawFramed(5, left, listY, contentRect[2], listHeight);
            TipPanel.drawLabel(busy ? TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null)
                    : TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), left + 5, listY + 10,
                    8321219, 0, 0);
        } else {
            ItemList.drawList("treasure", left + listWidth, listY, listHeight);
            // The row height is the list's total content height shared evenly among the items,
            // less 3 px spacing. This branch runs only when the count is above zero, so the
            // division always has a nonzero divisor.
            int rowHeight = ItemList.getListMetrics("treasure")[5] / ItemList.getItemCount("treasure") - 3;
            short scroll = ItemList.getListMetrics("treasure")[4];
            int[] clip = Graphics.getClip();
            // Rows are clipped to the list area so partly scrolled rows do not spill over the
            // panel. The previous clip is saved first and restored after the loop.
            Graphics.setClip(left, listY - 3, listWidth - 5, listHeight);
            for (int index = 0; index < ItemList.getItemCount("treasure"); index++) {
                int offset = ItemList.getItemOffset("treasure", index);
                // Only rows that overlap the visible window after scrolling are drawn. A row is
                // skipped when it ends above the top or starts below the bottom.
                if (offset + rowHeight - scroll > 0 && offset - scroll <= listHeight) {
                    // The selection frame appears only when the list itself has focus
                    // (treasureFocus 2) at the top focus level.
                    int selected = ItemList.getSelectedIndex("treasure") == index && treasureFocus == 2
                            && focusLevel == 0 ? 1 : 0;
                    TipPanel.drawFramed(5, left, listY + offset - scroll, listWidth - 5, rowHeight);
                    short icon = TipPanel.pickGlyph(ItemInfo.getIconId(TreasureData.getIds()[index]), 0);
                    int itemIconWidth = ImageDrawer.getWidth(icon, 0);
                    int itemIconHeight = ImageDrawer.getHeight(icon, 0);
                    // With no icon image, a 48 by 48 box is assumed so the text still lines up as
                    // if an icon were present.
                    if (icon == -1) {
                        itemIconWidth = 48;
                        itemIconHeight = 48;
                    }
                    ImageDrawer.draw(icon, left + 5, listY + offset - scroll + (rowHeight - itemIconHeight) / 2, 0);
                    TipPanel.drawText(ItemInfo.getName(TreasureData.getIds()[index]), left + 10 + itemIconWidth,
                            listY + offset - scroll + (rowHeight - itemIconHeight) / 2, 0, 15204202);
                    TipPanel.drawText(new StringBuilder()
                            .append(TextTable.get(1808, "di_\u6807\u9898\u4e2a\u6570", (String[][]) null))
                            .append(TreasureData.getCounts()[index]).toString(), itemIconWidth + (left + 10),
                            itemIconHeight + (listY + offset - scroll - fontHeight), 0, 15204202);
                    if (selected != 0) {
                        TipPanel.drawFramed(3, left - 2, listY + offset - 3 - scroll, listWidth - 5 + 4, rowHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        // The four buttons use focus indices 0, 1, 3 and 4. Index 2 belongs to the list, so they
        // must not be renumbered without changing that check.
        TipPanel.drawSlot(firstTreasureButton[0], firstTreasureButton[1], 8, firstTreasureButton[2], 2557,
                treasureFocus == 0 && focusLevel == 0);
        TipPanel.drawSlot(secondTreasureButton[0], secondTreasureButton[1], 8, secondTreasureButton[2], 2648,
                treasureFocus == 1 && focusLevel == 0);
        TipPanel.drawSlot(thirdTreasureButton[0], thirdTreasureButton[1], 8, thirdTreasureButton[2], 2839,
                treasureFocus == 3 && focusLevel == 0);
        TipPanel.drawSlot(fourthTreasureButton[0], fourthTreasureButton[1], 8, fourthTreasureButton[2], 2887,
                treasureFocus == 4 && focusLevel == 0);
    }

    public static void drawTabTrends() {
        ItemList.drawList("trends", contentRect[0] + contentRect[2] - 5, contentRect[1], contentRect[3]);
        int[] clip = Graphics.getClip();
        Graphics.setClip(contentRect[0], contentRect[1], contentRect[2], contentRect[3]);
        short left = contentRect[0];
        short top = contentRect[1];
        int rowWidth = contentRect[2] - 10 - (cellPadding * 2 + 40);
        // Same even split of content height as the treasure list, less 3 px per row.
        int rowHeight = ItemList.getListMetrics("trends")[5] / ItemList.getItemCount("trends") - 3;
        short scroll = ItemList.getListMetrics("trends")[4];
        int selectedIndex = ItemList.getSelectedIndex("trends");
        // Every total is recomputed from zero on each frame, so the values shown always reflect
        // the current cache.
        researchQueueUsed = 0;
        int buildUsed = 0;
        int buildMax = 0;
        int recruitUsed = 0;
        int recruitMax = 0;
        int wounded = 0;
        researchQueueMax = 0;
        cityTroops = 0;
        long[] cityIds = ScriptPageCache.getCityIds();
        cityTroops = 0;
        for (int cityPos = 0; cityPos < cityIds.length; cityPos++) {
            // Negative city ids are skipped and contribute nothing to any total.
            if (cityIds[cityPos] >= 0L) {
                int cityIndex = ScriptPageCache.indexOf(cityIds[cityPos]);
                buildUsed = ScriptPageCache.getBuildQueueUsed(cityIndex) + buildUsed;
                buildMax = ScriptPageCache.getBuildQueueMax(cityIndex) + buildMax;
                recruitUsed = ScriptPageCache.getRecruitQueueUsed(cityIndex) + recruitUsed;
                recruitMax = ScriptPageCache.getRecruitQueueMax(cityIndex) + recruitMax;
                // The research queue figures are taken without a city index, so they are assigned
                // rather than summed. They stay 0 when no city qualifies.
                researchQueueUsed = ScriptPageCache.getResearchQueueUsed();
                researchQueueMax = ScriptPageCache.getResearchQueueMax();
                int[] woundedCounts = ScriptPageCache.getWounded(cityIndex);
                for (int k = 0; k < woundedCounts.length; k++) {
                    wounded += woundedCounts[k];
                }
                int[] troops = ScriptPageCache.getTroops()[cityIndex];
                for (int k = 0; k < troops.length; k++) {
                    cityTroops += troops[k];
                }
            }
        }
        int troopSum = 0;
        // Troops led by generals are counted separately from city garrisons, and the two are added
        // together for the troop row.
        for (int k = 0; k < GeneralData.getGenerals(0).length; k++) {
            troopSum += TroopData.getTroops(GeneralData.getGenerals(0)[k]);
        }
        generalTroops = troopSum;
        woundedTotal = wounded;
        // Labels and values are indexed by row number. Both arrays must keep the same order and
        // length as the "trends" list's items.
        String[] labels = {new StringBuilder()
                .append(TextTable.get(712, "di_\u5efa\u7b51\u961f\u5217", (String[][]) null)).append("\uff1a")
                .toString(),
                new StringBuilder()
                .append(TextTable.get(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", (String[][]) null))
                .append("\uff1a").toString(),
                new StringBuilder()
                .append(TextTable.get(1799, "di_\u6807\u9898\u7814\u7a76\u961f\u5217", (String[][]) null))
                .append("\uff1a").toString(),
                new StringBuilder().append(TextTable.get(710, "di_\u5c06\u9886", (String[][]) null))
                .append("\uff1a").toString(),
                new StringBuilder().append(TextTable.get(1982, "di_\u6807\u9898\u4fd8\u864f", (String[][]) null))
                .append("\uff1a").toString(),
                new StringBuilder().append(TextTable.get(1981, "di_\u6807\u9898\u5175\u529b", (String[][]) null))
                .append("\uff1a").toString(),
                new StringBuilder().append(TextTable.get(945, "di_\u4f24\u5175", (String[][]) null))
                .append("\uff1a").toString()};
        String[] values = {new StringBuilder().append(buildUsed).append("/").append(buildMax).toString(),
                recruitUsed + "/" + recruitMax, researchQueueUsed + "/" + researchQueueMax,
                GeneralData.getGenerals(0).length + "/" + Role.getRoleNumMax(),
                GeneralData.getGenerals(1).length + "/" + Role.getRoleNumMax(), "" + (cityTroops + generalTroops),
                "" + wounded};
        for (int row = 0; row < ItemList.getItemCount("trends"); row++) {
            int offset = ItemList.getItemOffset("trends", row);
            if (offset - scroll <= contentRect[3] && offset - scroll + rowHeight > 0) {
                TipPanel.drawFramed(5, left, top + offset - scroll, rowWidth, rowHeight);
                int highlighted;
                if (focusLevel == 0 && selectedIndex == row) {
                    highlighted = 1;
                } else {
                    highlighted = 0;
                }
                TipPanel.drawText(labels[row], left + 5, (rowHeight - fontHeight) / 2 + (top + offset - scroll), 0,
                        highlighted != 0 ? 16383799 : 8321219);
                TipPanel.drawText(values[row], left + 5 + Graphics.stringWidth(labels[row]),
                        offset + top - scroll + (rowHeight - fontHeight) / 2, 0,
                        highlighted != 0 ? 16383799 : 8321219);
            }
        }
        MenuGroup.drawMenu("trends", focusLevel == 0, false);
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public static void drawTalent() {
        // A positive remaining time means an upgrade is in progress. The dialog then shows a
        // countdown instead of the cost and hides the extra button.
        if (CityData.getTalentRemaining(roleId) <= 0) {
            hasTalentCost = false;
        } else {
            hasTalentCost = true;
        }
        int charWidth = Graphics.stringWidth("\u5929");
        GameDialogs.showMessageShort((short) 221);
        ImageDrawer.getHeight(2467, 0);
        int coinHeight = ImageDrawer.getHeight(2002, 0);
        int left = GameDialogs.panelRect[0] + 5;
        int width = GameDialogs.panelRect[2] - 10;
        TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
                GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        int titleY = GameDialogs.panelRect[4] + 10;
        int textHeight = Graphics.getFontHeight();
        TipPanel.drawText("\u3010" + TextTable.get(1789, "di_\u6807\u9898\u5f53\u524d\u5929\u8d4b", (String[][]) null)
                + "\u3011", left + 5, titleY, 0, 10092339);
        int bonusY = titleY + (textHeight + 5);
        TipPanel.drawLabel(CityData.getTalentName(CityData.getTalentType(roleId))
                + TextTable.get(1790, "di_\u6807\u9898\u589e\u957f", (String[][]) null), left + 5, bonusY, 8321219, 0,
                0);
        TipPanel.drawLabel(CityData.getTalentBonus(roleId) + "%",
                Graphics.stringWidth(CityData.getTalentName(CityData.getTalentType(roleId))
                + TextTable.get(1790, "di_\u6807\u9898\u589e\u957f", (String[][]) null)) + left + 5 + 5, bonusY,
                8321219, 0, 0);
        int infoY = bonusY + (textHeight + 5);
        if (hasTalentCost) {
            TipPanel.drawLabel(TextTable.get(318, "di_\u63d0\u793a\u5929\u8d4b\u5347\u7ea7", (String[][]) null),
                    left + 5, infoY, 8321219, 0, 0);
            int timeY = infoY + (textHeight + 5);
            TipPanel.drawLabel(TextTable.get(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", (String[][]) null) + ": ",
                    left + 5, timeY, GameDialogs.colors[0], 0, 0);
            // The remaining time is in milliseconds and is divided by 1000 before formatting. For
            // example, 90000 becomes 90 seconds.
            TipPanel.drawLabel(TipPanel.getTime((long) (CityData.getTalentRemaining(roleId) / 1000)),
                    charWidth * 5 + left, timeY, GameDialogs.colors[0], 0, 0);
        } else {
            TipPanel.drawWrappedText(TextTable.get(1822, "re_\u63d0\u793a\u63d0\u5347\u94dc\u94b1",
                    new String[][]{{"\u6570\u91cf", "" + CityData.getUpgradeCost(roleId)}}), left + 5, infoY, left + 5,
                    infoY, width, Graphics.getFontHeight() * 2, 8321219, 0);
            // The wrapped cost text is given two font lines, so the coin row starts two lines
            // further down.
            int coinY = infoY + textHeight * 2;
            ImageDrawer.draw(2002, left + 5, (textHeight - coinHeight) / 2 + coinY, 0);
            // Text is offset by the coin icon's height, which is treated as its width here.
            TipPanel.drawLabel(": " + Role.getCoin(), left + coinHeight + 5, coinY, GameDialogs.colors[0], 0, 0);
            int foodY = coinY + (textHeight + 5);
            ImageDrawer.draw(2003, left + 5, (textHeight - coinHeight) / 2 + foodY, 0);
            TipPanel.drawLabel(": " + Role.getFood(), left + coinHeight + 5, foodY, GameDialogs.colors[0], 0, 0);
            int timeY = foodY + (textHeight + 5);
            TipPanel.drawLabel(TextTable.get(1791, "di_\u6807\u9898\u5347\u7ea7\u65f6\u95f4", (String[][]) null),
                    left + 5, timeY, GameDialogs.colors[0], 0, 0);
            TipPanel.drawLabel(TipPanel.getTime((long) (CityData.getUpgradeTime(roleId) / 1000)),
                    Graphics.stringWidth(TextTable.get(1791, "di_\u6807\u9898\u5347\u7ea7\u65f6\u95f4",
                    (String[][]) null)) + (left + 25), timeY, GameDialogs.colors[0], 0, 0);
        }
        // The accept button is always drawn and is highlighted when talentSelect is 1. The extra
        // button exists only in the no-cost state and uses talentSelect 0.
        TipPanel.drawSlot(talentAcceptRect[0], talentAcceptRect[1], 40, talentAcceptRect[2], 2547, talentSelect == 1);
        if (!hasTalentCost) {
            TipPanel.drawSlot(talentExtraRect[0], talentExtraRect[1], 40, talentExtraRect[2], 2573,
                    talentSelect == 0);
        }
    }

    public static void drawTaxChange() {
        GameDialogs.showMessageShort((short) 291);
        MenuGroup.drawMenu(taxListName, true, false);
        CommandGroupTable.drawGroup("taxlistreturn");
    }

    public static void drawThingDrop() {
        TipPanel.drawPopupLayer();
    }

    public static void drawTreasure() {
        // The sub-screen is chosen by treasureStep. States 5, 6 and 7 share one panel, and
        // unlisted values such as 9 draw nothing.
        if (treasureStep == 0) {
            drawTreasureList();
        } else if (treasureStep == 1) {
            drawTreasurePop();
        } else if (treasureStep == 2) {
            drawTreasureDetail();
        } else if (treasureStep == 3) {
            TipPanel.drawPopupLayer();
        } else if (treasureStep == 4) {
            drawThingDrop();
        } else if (treasureStep == 5) {
            drawComPanel();
        } else if (treasureStep == 7) {
            drawComPanel();
        } else if (treasureStep == 6) {
            drawComPanel();
        } else if (treasureStep == 8) {
            TreasureSubPanel.draw();
        } else if (treasureStep == 10) {
            Recharge.draw();
        } else if (treasureStep == 11) {
            drawRoleChangeName();
        }
    }

    public static void drawTreasureList() {
        if (TreasureData.isChanged()) {
            resetState(0);
            flushTreasureList();
        }
        TipPanel.drawSlot(TipPanel.dialogX, TipPanel.dialogY, 9, TipPanel.dialogWidth, 2648, false);
        TabControl.drawTabs("treasureList");
        MenuGroup.drawMenu("treasureList", treasureListFocus == 1, false);
        // The list height is reduced by 5 + 10 + lineHeight to leave room for the content under
        // the list.
        short[] rect = {treasureListRect[0], treasureListRect[1], treasureListRect[2],
                (short) (treasureListRect[3] - 5 - 10 - lineHeight)};
        short left = rect[0];
        short top = rect[1];
        short width = rect[2];
        short height = rect[3];
        if (ItemList.getItemCount("treasureList") <= 0) {
            TipPanel.drawFramed(5, left, top, width, height);
            // The request text is shown while busy or while a refresh is flagged. The empty-list
            // text appears only when neither is set.
            TipPanel.drawLabel(!busy && !RefershFlag ? TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null)
                    : TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), left + 5,
                    top + 10, 8321219, 0, 0);
        } else {
            GameDialogs.prepareList();
            ItemList.drawList("treasureList", left + width, top, height);
            int rowHeight = ItemList.getListMetrics("treasureList")[5] / ItemList.getItemCount("treasureList") - 3;
            short scroll = ItemList.getListMetrics("treasureList")[4];
            int[] clip = Graphics.getClip();
            Graphics.setClip(left, top - 3, width, height);
            for (int index = 0; index < ItemList.getItemCount("treasureList"); index++) {
                int offset = ItemList.getItemOffset("treasureList", index);
                if (offset + rowHeight - scroll > 0 && offset - scroll <= height) {
                    // The selection frame here depends only on treasureListFocus being 0. The menu
                    // is highlighted when treasureListFocus is 1.
                    int selected = ItemList.getSelectedIndex("treasureList") == index && treasureListFocus == 0 ? 1 : 0;
                    TipPanel.drawFramed(5, left, top + offset - scroll, width - 5, rowHeight);
                    short icon = TipPanel.pickGlyph(ItemInfo.getIconId(treasureIds[index]), 0);
                    int iconWidth = ImageDrawer.getWidth(icon, 0);
                    int iconHeight = ImageDrawer.getHeight(icon, 0);
                    if (icon == -1) {
                        iconWidth = 48;
                        iconHeight = 48;
                    }
                    ImageDrawer.draw(icon, left + 5, top + offset - scroll + (rowHeight - iconHeight) / 2, 0);
                    TipPanel.drawText(ItemInfo.getName(treasureIds[index]), left + 10 + iconWidth,
                            top + offset - scroll + (rowHeight - iconHeight) / 2, 0, 15204202);
                    // Type 0 shows overall counts, and type 5 reads its own counts. Any other type
                    // reads the counts of the type one below it, so type 3 uses
                    // getCountsByType(2).
                    if (treasureListType == 0) {
                        TipPanel.drawText(new StringBuilder()
                                .append(TextTable.get(1808, "di_\u6807\u9898\u4e2a\u6570", (String[][]) null))
                                .append(TreasureData.getCounts()[index]).toString(), iconWidth + (left + 10),
                                iconHeight + (top + offset - scroll - fontHeight), 0, 15204202);
                    } else if (treasureListType == 5) {
                        TipPanel.drawText(new StringBuilder()
                                .append(TextTable.get(1808, "di_\u6807\u9898\u4e2a\u6570", (String[][]) null))
                                .append(TreasureData.getCountsByType(5)[index]).toString(), iconWidth + (left + 10),
                                iconHeight + (top + offset - scroll - fontHeight), 0, 15204202);
                    } else {
                        TipPanel.drawText(new StringBuilder()
                                .append(TextTable.get(1808, "di_\u6807\u9898\u4e2a\u6570", (String[][]) null))
                                .append(TreasureData.getCountsByType(treasureListType - 1)[index]).toString(),
                                iconWidth + (left + 10), iconHeight + (top + offset - scroll - fontHeight), 0,
                                15204202);
                    }
                    if (selected != 0) {
                        TipPanel.drawFramed(3, left - 2, top + offset - 3 - scroll, width - 5 + 4, rowHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void drawTreasurePop() {
        // The frame extends 10 px beyond the menu bounds on each side, which adds 20 to both width
        // and height.
        TipPanel.drawFramed(4, MenuGroup.getBounds("treasurepop")[0] - 10, MenuGroup.getBounds("treasurepop")[1] - 10,
                MenuGroup.getBounds("treasurepop")[2] + 20, MenuGroup.getBounds("treasurepop")[3] + 20);
        MenuGroup.drawMenu("treasurepop", true, false);
    }

    public static void drawTrends() {
        // Even targets from 0 to 12 share the common panel. Targets 14 and 22 draw nothing here.
        if (fiefPanelTarget == 0) {
            drawCommon(0);
        } else if (fiefPanelTarget == 2) {
            drawCommon(2);
        } else if (fiefPanelTarget == 4) {
            drawCommon(4);
        } else if (fiefPanelTarget == 6) {
            drawCommon(6);
        } else if (fiefPanelTarget == 8) {
            drawCommon(8);
        } else if (fiefPanelTarget == 10) {
            drawCommon(10);
        } else if (fiefPanelTarget == 12) {
            drawCommon(12);
        } else if (fiefPanelTarget == 14) {

        } else if (fiefPanelTarget == 16) {

            // The study list is drawn only when the number of active ids is not exactly one.
            if (ScriptPageCache.getActiveIds().length !=1) {
                StudyPanel.drawList();
            }

        } else if (fiefPanelTarget == 22) {

        } else if (fiefPanelTarget == 28) {

            StudyPanel.renderCurrent();
        }
    }

    public static void drawprofood(int index, int x, int y, int width, int height) {
        int dimColor = 8421504;
        int highlighted;
        // A fief row is highlighted only when the fief list has focus (fiefFocus 0) and this row
        // is the current index.
        if (fiefFocus == 0 && fiefIndex == index) {
            highlighted = 1;
        } else {
            highlighted = 0;
        }
        int cityIndex = ScriptPageCache.indexOf(fiefIds[index]);
        short icon = TipPanel.pickGlyph(ScriptPageCache.getIconId(2, ScriptPageCache.getType(cityIndex)), 0);
        int iconHeight = ImageDrawer.getHeight(icon, 0);
        int iconWidth = ImageDrawer.getWidth(icon, 0);
        ImageDrawer.draw(icon, x, (height - iconHeight) / 2 + y, 0);
        int textX = x + 5;
        TipPanel.drawText(ScriptPageCache.getName(cityIndex), textX + iconWidth, y + (height - iconHeight) / 2, 0,
                highlighted != 0 ? 8321219 : 8421504);
        // The food output line is drawn one font height below the name, and it dims along with the
        // name when the row is not highlighted.
        TipPanel.drawText(ScriptPageCache.getFoodOutput(cityIndex) + "/"
                + TextTable.get(1785, "di_\u6807\u9898\u65f6", (String[][]) null),
                textX + iconWidth, (height - iconHeight) / 2 + y + Graphics.getFontHeight(), 0,
                highlighted != 0 ? GameDialogs.colors[0] : dimColor);
    }

    public static void drawpromoney(int index, int x, int y, int width, int height)
  {
    boolean selected = false;
    if (fiefState == 0 && fiefIndex == index) {
      selected = true;
    }
    int entry = ScriptPageCache.indexOf(fiefIds[index]);

    short icon = DrawUtil.pickGlyph(ScriptPageCache.getIconKey(0, ScriptPageCache.getTypeOf(entry)), 0);

    int imageHeight = Renderer.ImageDrawer.getHeight(icon, 0);
    int imageWidth = Renderer.ImageDrawer.getWidth(icon, 0);
  
    Renderer.ImageDrawer.draw(icon, x, y + (height - imageHeight) / 2, 0);
  
    x += 5;
    DrawUtil.drawText(ScriptPageCache.getName(entry), x + imageWidth, y + (height - imageHeight) / 2, 0, selected ? 8321219 : PanelLayout.colors[2]);
  
    String amountText = ScriptPageCache.getAmount(entry) + "/" + TextTable.getText(1785, "di_标题时", (String[][]) null);
    DrawUtil.drawText(amountText, x + imageWidth, y + (height - imageHeight) / 2 + Renderer.Graphics.getFontHeight(), 0, selected ? PanelLayout.colors[0] : 8421504);
  }
  
  static void initExpelList()
  {
    if (CityPanel.guildIds != null)
    {
      ItemList.create("expellist");
      // Row height is three text lines, raised to at least 60 pixels so rows stay tall enough with
      // small fonts.
      rowHeight = Renderer.Graphics.getFontHeight() * 3;
      if (rowHeight < 60) {
        rowHeight = 60;
      }
      // Rows are added only when setBounds returns 0; otherwise the list is left empty and only
      // the selection is reset.
      if (ItemList.setBounds("expellist", new short[] { (short)(PanelLayout.panelRect[0] + 5), (short)(PanelLayout.panelRect[4] + 5),(short) (PanelLayout.panelRect[2] - 30), (short)(PanelLayout.panelRect[5] - 10) }) == 0) {
        for (int row = 0; row < expelListCount; row++) {
          ItemList.addRow("expellist", rowHeight);
        }
      }
      ItemList.setSelected("expellist", 0);
    }
  }
  
  // Reads the timed effects and the group bonuses of the role.
  static void readRoleStatus(String data)
  {
    long now = Clock.currentTimeMillis();
  
    // Effect count is a single byte, so one read covers at most 127 entries; a negative value
    // would fail the array allocation.
    byte count = Renderer.DataReader.readByte(data);
    statusValues = new long[count];
    effectIds = new short[count];
    effectNames = new String[count];
    effectEndTimes = new long[count];
    effectTypes = new byte[count];
    for (int i = 0; i < count; i++)
    {
      effectIds[i] = Renderer.DataReader.readShort(data);
      effectTypes[i] = Renderer.DataReader.readByte(data);
      effectNames[i] = Renderer.DataReader.readString(data);
      statusValues[i] = Renderer.DataReader.readLong(data);
      // A value of -1 marks an effect with no running timer, so no end time follows in the data
      // and effectEndTimes keeps 0.
      if (statusValues[i] != -1L) {
        // The server sends the remaining duration; adding the current time turns it into an
        // absolute end time, e.g. 60000 ms remaining read at 1000000 gives 1060000.
        effectEndTimes[i] = (Renderer.DataReader.readLong(data) + now);
      }
    }
    count = Renderer.DataReader.readByte(data);
    effectHasGroup = new boolean[count];
    groupLabels = new String[count];
    // Group flags map by position onto these three titles, so a group count above three would
    // index past the array when a flag beyond the third is set.
    String[] titles = new String[] { TextTable.getText(245, "di_新手保护", (String[][]) null), TextTable.getText(1816, "di_标题王者之师", (String[][]) null), TextTable.getText(1807, "di_标题师徒加成", (String[][]) null) };
    for (int i = 0; i < count; i++)
    {
      effectHasGroup[i] = Renderer.DataReader.readBoolean(data);
      groupLabels[i] = Renderer.DataReader.readString(data);
    }
    // First pass counts the set flags so the compacted arrays can be sized exactly before they are
    // filled.
    int groupCount = 0;
    for (int i = 0; i < effectHasGroup.length; i++) {
      if (effectHasGroup[i]) {
        groupCount++;
      }
    }
    groupNames = new String[groupCount];
    groupTitles = new String[groupCount];
    int groupIndex = 0;
    // Second pass keeps only the flagged groups, preserving their order, e.g. flags
    // {true,false,true} give names from entries 0 and 2 with the first and third titles.
    for (int i = 0; i < effectHasGroup.length; i++) {
      if (effectHasGroup[i])
      {
        groupNames[groupIndex] = groupLabels[i];
        groupTitles[groupIndex] = titles[i];
        groupIndex++;
      }
    }
  }
  
  static void initGarrisonList()
  {
    int titleHeight = Renderer.ImageDrawer.getHeight(2468, 0);
    if (CityMap.garrisons != null)
    {
      rowHeight = Renderer.Graphics.getFontHeight() * 3;
      if (rowHeight < 60) {
        rowHeight = 60;
      }
      // The list starts below two title images, a 20 pixel gap and one line of text plus 10, and
      // its height shrinks by the same amount plus 15 more, so the list stays inside the panel.
      short[] bounds = { (short)(PanelLayout.panelRect[0] + 5), (short)(PanelLayout.panelRect[4] +  titleHeight * 2 + 20 + (Renderer.Graphics.getFontHeight() + 10)), (short)(PanelLayout.panelRect[2] - 30), (short)(PanelLayout.panelRect[5] - 25 - titleHeight * 2 - (Renderer.Graphics.getFontHeight() + 10)) };
      
      ItemList.create("garrisonlist");
      ItemList.setBounds("garrisonlist", bounds);
      for (int row = 0; row < CityMap.garrisons.length; row++) {
        ItemList.addRow("garrisonlist", rowHeight);
      }
      ItemList.setSelected("garrisonlist", 0);
      selectedRow = 0;
      garriTab = 0;
    }
  }
  
  public static  void flushEquiementList()
  {
    ItemList.clear(equipListKey);
  
    equiementsA = null;
    equiementsB = null;
    equiementsC = null;
    if (4 == equiementType)
    {
      equiementsB = DataLoader.getItemIds(4);
      if (equiementsB != null) {
        // The row count is fetched again from DataLoader rather than from equiementsB, so the two
        // must return the same length.
        for (int row = 0; row < DataLoader.getItemIds(4).length; row++) {
          ItemList.addRow(equipListKey, 60);
        }
      }
    }
    else
    {
      equiementsA = EntryTable.getEntries(1, equiementType);
      equiementsC = EntryTable.getEntries(2, equiementType);
      if (equiementsA != null) {
        // Rows cover both entry tables, the first followed by the second; equiementsC is used
        // without a null check when equiementsA is present.
        for (int row = 0; row < equiementsA.length + equiementsC.length; row++) {
          ItemList.addRow(equipListKey, 60);
        }
      }
    }
    // A stored index past the last row is clamped to the last row, e.g. 3 plus 2 entries with
    // index 7 selects row 4.
    if (equiementIndex > EntryTable.getEntries(1, equiementType).length + EntryTable.getEntries(2, equiementType).length - 1) {
      ItemList.setSelected(equipListKey, EntryTable.getEntries(1, equiementType).length + EntryTable.getEntries(2, equiementType).length - 1);
    } else {
      ItemList.setSelected(equipListKey, equiementIndex);
    }
    cursorState = 0;
  }
  
  public static void flushTreasureList()
  {
    ItemList.clear("treasureList");
    treasureIds=null;
    // Category 5 reads its own item set, category 0 shows all items, and any other category n
    // reads the set for n-1.
    if (selectedIndex2 == 5) {
				treasureIds = DataLoader.getItemIds(5);
			     if (treasureIds != null) {
			        for (int row = 0; row < DataLoader.getItemIds(5).length; row++) {
			          ItemList.addRow("treasureList", 60);
			        }
			      }
			} else if(selectedIndex2==0){
				treasureIds = DataLoader.getAllItemIds();
				 if (treasureIds != null) {
				    for (int row = 0; row < treasureIds.length; row++) {
				          ItemList.addRow("treasureList", 60);
				        }
				      }				
			}
			else {
				treasureIds = DataLoader.getItemIds(selectedIndex2-1);
				      if (treasureIds != null) {
				        for (int row = 0; row < DataLoader.getItemIds(selectedIndex2-1).length; row++) {
				          ItemList.addRow("treasureList", 60);
				        }
				      }
				}
    
    // keepSelection is consumed once: it skips the reset to row 0 after an item use, then clears
    // itself.
    if (!keepSelection) {
      ItemList.setSelected("treasureList", 0);
    } else {
      keepSelection = false;
    }
    if(selectedIndex2==0){
    	// The selection is clamped to the last available row so a shrunk list never points past
    	// its end.
    	if (treasureIndex > treasureIds.length - 1)
	    {
	      ItemList.setSelected("treasureList", treasureIds.length - 1);
	    }
	    else
	    {
	      ItemList.setSelected("treasureList", treasureIndex);
	    }
    }else{
    	if (treasureIndex > DataLoader.getItemIds(selectedIndex2-1).length - 1)
	    {
	      ItemList.setSelected("treasureList", DataLoader.getItemIds(selectedIndex2-1).length - 1);
	    }
	    else
	    {
	      ItemList.setSelected("treasureList", treasureIndex);
	    }
    }

    if (getTabIndex() != 0)
    {
      if (getTabIndex() == 1) {
        pageIndex = 0; 
      }else{
    	  pageIndex=0;
      }
    }
  }
  
  static void initRoleStatusList()
  {
    // The previous selection is read before the list is recreated so it can be restored after rows
    // are rebuilt.
    int oldSelection = ItemList.getSelected("roleStatusList");
    ItemList.create("roleStatusList");
    ItemList.setBounds("roleStatusList", new short[] { anchorPos[0], anchorPos[1], (short)(anchorPos[2] - 10), anchorPos[3] });
    if (statusValues != null)
    {
      activeEffectCount = 0;
      // Total rows equal the effect count plus one per flagged group.
      int rowCount = statusValues.length;
      if (effectHasGroup != null)
      {
        for (int i = 0; i < effectHasGroup.length; i++) {
          if (effectHasGroup[i]) {
            rowCount++;
          }
        }
      }
      else {
        rowCount = statusValues.length;
      }
      roleStateMax = rowCount;
      // Group rows come first, effect rows follow.
      for (int row = 0; row < rowCount; row++)
      {
        int height = Renderer.Graphics.getFontHeight();
        int effectIndex;
        // Rows before rowCount minus the effect count are group rows; the rest map to effects in
        // order, e.g. 2 groups and 3 effects put effect 0 at row 2.
        if (row < rowCount - statusValues.length)
        {
          height += 12;
        }
        else
        {
          effectIndex = row - (rowCount - statusValues.length);
          // Effects with time left get room for an extra line plus 18 pixels and are counted as
          // active; expired ones use the short height.
          if (getEffectRemainTime(effectIds[effectIndex]) > 0L)
          {
            height += fontHeight + 18;
  
            activeEffectCount += 1;
          }
          else {
            height += 12;
          }
        }
        ItemList.addRow("roleStatusList", height);
      }
      if (oldSelection >= 0) {
        ItemList.setSelected("roleStatusList", oldSelection);
      }
    }
  }
  
  public static long getEffectRemainTime(long effectId)
	{
	 int i = 0;
	 while(i < effectIds.length)
	 {
	  // Entries without a timer (-1) are skipped, so only the first matching timed entry is used.
	  if(effectId != effectIds[i] || statusValues[i] == -1L)
	  {
	   i++;
	  }else
	  {
	   long remain = effectEndTimes[i] - Clock.currentTimeMillis();
	   // An expired effect is marked as untimed here, its end time cleared and effectExpired set,
	   // and 0 is returned rather than a negative time.
	   if(remain < 0L)
	   {
	    statusValues[i] = -1L;
	    effectEndTimes[i] = 0L;
	    effectExpired = true;
	    remain = 0L;
	   }
	   return remain;
	  }
	 }
	 // Unknown or untimed effects report 0, the same as expired ones.
	 return 0L;
	}

   public static int getHDState()
    {
        return hdState;
    }

	static int updateThingDetail()
  {
    int result = 0;
    boolean confirmed = false;
  
    int dialogState = DrawUtil.getDialogState();
    if (dialogState == 0)
    {
      if(!hasThirdTab){
   		InfoPanelCache.handleInput(infoPanelLook, 3);
      }else if(hasSecondTab&&defaultListVisible){
        // The button moves to the middle tab either when input handling returns 2 or when the
        // panel is scrolled to its limit while state 4 is active.
        if (InfoPanelCache.handleInput(infoPanelLook, citySayState == 4 ? 3:2 )==2||InfoPanelCache.getState(infoPanelLook)[3] >= InfoPanelCache.getState(infoPanelLook)[7] && citySayState == 4)
        {
          citySayState = 1;
        }
        // Key 1 while on that tab hands focus back to the panel scrolling state 4, and the keys
        // are cleared so the same press is not handled again below.
        if (citySayState == 1 && (Renderer.InputState.isKeyPressed(1) || Renderer.InputState.isKeyHeld(1)))
        {
          citySayState = 4;
          Renderer.InputState.clearKeys();
        } 
      }else{
        if (InfoPanelCache.handleInput(infoPanelLook, citySayState == 4 ? 3:2 )==2||InfoPanelCache.getState(infoPanelLook)[3] >= InfoPanelCache.getState(infoPanelLook)[7] && citySayState == 4)
        {
          citySayState = 2;
        }
        if (citySayState == 2&&(Renderer.InputState.isKeyPressed(1) || Renderer.InputState.isKeyHeld(1)))
        {
          citySayState = 4;
          Renderer.InputState.clearKeys();
        } 
      }
	    // Touching a button or pressing its shortcut key selects that tab; the press animation
	    // starts here and the action runs when the dialog reports state 2.
	    if(Renderer.InputState.isPointerIn(1, cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3]))
	    {
	      citySayState = 0;
	      DrawUtil.startPress(cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3]);
	    }
	    else if (Renderer.InputState.isKeyPressed(262144))
	    {
	      citySayState = 0;
	      DrawUtil.startKeyPress();
	    }
	    
	    if(hasThirdTab){
	    	 if (Renderer.InputState.isPointerIn(1, garrisonButtonRect[0], garrisonButtonRect[1], garrisonButtonRect[2], garrisonButtonRect[3]))
	 	    {
	 	      citySayState = 2;
	 	      DrawUtil.startPress(garrisonButtonRect[0], garrisonButtonRect[1], garrisonButtonRect[2], garrisonButtonRect[3]);
	 	    }
	    }
	    
	    if(hasSecondTab&&defaultListVisible){
	    
	    if (Renderer.InputState.isPointerIn(1, treasureButtonRect[0], treasureButtonRect[1], treasureButtonRect[2], treasureButtonRect[3]))
	    {
	      citySayState = 1;
	      DrawUtil.startPress(treasureButtonRect[0], treasureButtonRect[1], treasureButtonRect[2], treasureButtonRect[3]);
	    }
	    else if (Renderer.InputState.isKeyPressed(131072))
	    {
	      citySayState = 1;
	      DrawUtil.startKeyPress();
	    }
	    }
	   
	    // Key 1 cycles the tabs one way and key 2 the other; with only two tabs only states 0 and
	    // 2 alternate.
	    if (Renderer.InputState.isKeyPressed(1))
	    {
	    	if(hasSecondTab&&defaultListVisible){
	            if (citySayState == 1)
	    	    {
	    	      citySayState = 0;
	    	      }
	    	    else if (citySayState == 0)
	    	    {
	    	      citySayState = 2;
	    	      }
	    	    else if (citySayState == 2)
	    	    {
	    	      citySayState = 1;
	    	    }
	       }else{
	    	    if (citySayState == 2)
	    	    {
	    	      citySayState = 0;
	    	      }
	    	    else if (citySayState == 0)
	    	    {
	    	      citySayState =2;
	    	      }
	       }
	    
	      Renderer.InputState.clearKeys();
	    }
	    if (Renderer.InputState.isKeyPressed(2))
	    {
	    	if(hasSecondTab&&defaultListVisible){
	            if (citySayState == 1)
	    	    {
	    	      citySayState = 2;
	    	      }
	    	    else if (citySayState == 2)
	    	    {
	    	      citySayState = 0;
	    	      }
	       }else{
		    	    if (citySayState == 2)
		    	    {
		    	      citySayState =0;
		    	      }
	       }
	    
	      Renderer.InputState.clearKeys();
	    }
    
      // Key 65536 confirms the current tab in the same frame.
      if (Renderer.InputState.isKeyPressed(65536))
      {
        confirmed = true;
        Renderer.InputState.clearKeys();
      }
    }
    // The action runs either on a direct confirm or once the press animation has finished.
    if ((confirmed) || (dialogState == 2))
    {
    	if(hasSecondTab&&defaultListVisible){
    		if(citySayState==0){
        		// With autoSelect set the list came from the full item set, so indices are read
        		// through getAllItemIds and the "treasure" list rather than treasureIds.
        		if(autoSelect){
         			return result;
         		}else{
         			treasureStep=0;	
         		}
         	}else if(citySayState==1){
         		if(autoSelect){
         		// item 31 opens the rename dialog instead of being used
         		if(DataLoader.getAllItemIds()[ItemList.getSelected("treasure")]==31){
             		treasureStep=11;
             		initRoleChangeName();
         		}else{
         			setUseItemStatus(0);
	     			reqUseItem(DataLoader.getAllItemIds()[ItemList.getSelected("treasure")], (short)1);
         			if(treasureListCount==1){
         				DrawUtil.showNotice(TextTable.getText(1847,"di_提示使用道具", (String[][]) null));	
         			}else{
         				DrawUtil.showNotice(TextTable.getText(1848,"di_提示开启宝箱", (String[][]) null));	
         			}
	             		// The selection is kept so the refreshed list stays on the same row after
	             		// the item is used.
	             		keepSelection = true;
         		}
         		}else{
	         		if (treasureIds[ItemList.getSelected("treasureList")]==31)
		      			{
		      				treasureStep = 11;
		      				initRoleChangeName();
		    			}
	         		else{
	    			setUseItemStatus(0);
	    			reqUseItem(treasureIds[ItemList.getSelected("treasureList")], (short)1);
	    				if(treasureListCount==1){
	    					DrawUtil.showNotice(TextTable.getText(1847,"di_提示使用道具", (String[][]) null));	
	    				}else{
	    					DrawUtil.showNotice(TextTable.getText(1848,"di_提示开启宝箱", (String[][]) null));	
	    				}
	    		keepSelection = true;
	    			}
         		}
         	}else if(citySayState==2){
         		if(hasThirdTab){
         			int selected = ItemList.getSelected("treasure");
         			short thingId=0;
         			short thingCount=0;
         			  if (autoSelect==true)
       	    		    {
       	    		      selected = ItemList.getSelected("treasure");
       	    		      thingId = DataLoader.getAllItemIds()[selected];
       	    		      thingCount = DataLoader.getAllItemCounts()[selected];
       	    		    }
         			 else{
       	    		      selected = ItemList.getSelected("treasureList");
       	    		      thingId = treasureIds[selected];
       	    		      // Counts come from the same category set the ids were read from, so ids
       	    		      // and counts share one index.
       	    		      if(selectedIndex2==0){
       	    		    	  thingCount=DataLoader.getAllItemCounts()[selected];
       	    		      }else{
       	    		    	  thingCount=DataLoader.getItemCounts(selectedIndex2-1)[selected];
       	    		      }
       	    		    }
       	    		      
       	    		      treasureStep = 4;
       	    		      
       	    		      initThingDrop(0, thingId, thingCount,-1L);
         		}else{
	    			DrawUtil.showMessage(TextTable.getText(68,"di_提示未开放", (String[][]) null));
	    		}
         	}
    	}else{
    	    if (citySayState == 0)
    	    {
    	    	if(autoSelect){
    	    		defaultListVisible=true;
        			return result;
        		}else{
        			defaultListVisible=true;
        			treasureStep=0;	
        		}
    	      }else if(citySayState==2){
		    		if(hasThirdTab){
       			int selected = ItemList.getSelected("treasure");
       			short thingId=0;
       			short thingCount=0;
       			if (autoSelect==true)
     	    		    {
     	    		      selected = ItemList.getSelected("treasure");
     	    		      thingId = DataLoader.getAllItemIds()[selected];
     	    		      thingCount = DataLoader.getAllItemCounts()[selected];
     	    		    }
       			 else{
     	    		      selected = ItemList.getSelected("treasureList");
     	    		      thingId = treasureIds[selected];
     	    		      if(selectedIndex2==0){
     	    		    	  thingCount=DataLoader.getAllItemCounts()[selected];
     	    		      }else if(selectedIndex2==5)
     	    		      {
     	    		    	// Here category 5 reads counts from set 5, matching how
     	    		    	// flushTreasureList reads its ids for that category.
     	    		    	thingCount=DataLoader.getItemCounts(5)[selected];
     	    		      }
     	    		      else
     	    		      {
     	    		    	  thingCount=DataLoader.getItemCounts(selectedIndex2-1)[selected];
     	    		      }
     	    		    }
     	    		      
     	    		      treasureStep = 4;
     	    		      initThingDrop(0, thingId, thingCount,-1L);
		    		}else{
		    			DrawUtil.showMessage(TextTable.getText(1849,"di_提示丢弃", (String[][]) null));
		    		}
    	      }
    	}
    }
    // Returns -1 after handling a frame; 0 is returned only when the first tab is confirmed with
    // autoSelect set.
    return -1;
  }

static void drawThingDetail()
  {
    int scrollBaseX = DrawUtil.dialogX + 5;
    drawDialog((short)2545);
    int textX = DrawUtil.dialogX  + 5;
    int textY = DrawUtil.dialogY + 10 + Renderer.ImageDrawer.getHeight(2545, 0) + ( DrawUtil.dialogHeight / 4 + DrawUtil.iconHeight(9)) / 2;
    DrawUtil.drawFrame(5, textX, textY, Renderer.ScreenInfo.getWidth() - 10 - DrawUtil.dialogX  * 2, DrawUtil.dialogHeight * 3 / 4 - DrawUtil.iconHeight(9) - lineHeight - 5 - 4);
    DrawUtil.drawButton(cityButtonRect[0], cityButtonRect[1], 8, cityButtonRect[2], 2547, citySayState == 0);
    if(hasThirdTab){
    	 DrawUtil.drawButton(garrisonButtonRect[0], garrisonButtonRect[1], 8, garrisonButtonRect[2], 2865, citySayState == 2);
    }
    if(hasSecondTab&&defaultListVisible){
    	  DrawUtil.drawButton(treasureButtonRect[0], treasureButtonRect[1], 8, treasureButtonRect[2], (treasureListCount == 1 ?2899:2566), citySayState == 1);
    }
  
    short scrollOffset = InfoPanelCache.getState(infoPanelLook)[5];
    DrawUtil.drawTextWithShadow(infoTitle, textX + 5, textY + 5 - scrollOffset, textX + 5, textY + 5, Renderer.ScreenInfo.getWidth() - 10 - DrawUtil.dialogX * 2 - 10, Renderer.ScreenInfo.getHeight() / 2 - 15, PanelLayout.colors[0], 0);
    InfoPanelCache.drawScrollBar(infoPanelLook, Renderer.ScreenInfo.getWidth() + scrollBaseX - 10 - DrawUtil.dialogX  * 2 - 8 + 3, textY + 3, Renderer.ScreenInfo.getHeight() / 2 - 4);
  }
	 
	public static void init( )
	{
		// Existing state is torn down first so the main menu starts from a fresh setup.
		destroy();
		initMainMenu();
		menuState = 0;
		PanelLayout.setBakEnabled(false);
	}

	public static void initCityDetail()
	  {
	    cityDetailFlag = false;
	    DispatchHandler.detailTimer = 100;
	    DispatchHandler.panelTimer = 100;
	    int cityTotal = CityData.getCityIds().length;
	    
	    int ownCount = 0;
	    // First pass counts owned cities so cityEntries can be sized exactly; with none, the info
	    // text panel is shown instead of the list.
	    for (int i = 0; i < cityTotal; i++) {
	      if (CityData.isOwnCity(CityData.getCityKeys()
	        [i])) {
	        ownCount++;
	      }
	    }
	    if (ownCount == 0)
	    {
	      panelState = 7;
	      initCitySay();
	    }
	    else
	    {
	    	cityEntries = new long[ownCount];
	    	int entryIndex = 0; for (int i = 0; i < cityTotal; i++) {
	        if (CityData.isOwnCity(CityData.getCityKeys()
	          [i])) {
	          cityEntries[(entryIndex++)] = CityData.getCityIds()[i];
	        }
	      }
	      panelState = 6;
	      cityIndex = 0;
	      initCityPanel();
	    }
	  }
	  
	  public static void initCityPanel()
	  {
	    cityPanelDirty = false;
	    cityColumnCount = 10;
	    // Page count rounds up, e.g. 23 cities at 10 per page give 3 pages.
	    if (CityData.getCities().length % cityColumnCount == 0) {
	      cityCount = (CityData.getCities().length / cityColumnCount);
	    } else {
	      cityCount = (CityData.getCities().length / cityColumnCount + 1);
	    }
	    // Rows on the first page are capped at the city count, so 4 cities give 4 rows.
	    if (cityColumnCount > CityData.getCities().length) {
	      cityColumnCount = CityData.getCities().length;
	    }
	    cityCount2 = CityData.getCities().length;
	    
	    int buttonWidth = DrawUtil.iconWidth(40);
	    int buttonHeight = DrawUtil.iconHeight(40);
	    // Gap spreads four button widths across the panel width with three equal spaces between
	    // them.
	    int gap = (PanelLayout.panelRect[2] - 4 * buttonWidth) / 3;
	    cityListRect = new int[] { PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - buttonWidth, PanelLayout.bottomY, buttonWidth, buttonHeight };
	    cityNameRect = new short[] { PanelLayout.panelRect[0],(short)PanelLayout.bottomY, (short)buttonWidth, (short)buttonHeight };
	    cityLevelRect = new short[] { (short)(PanelLayout.panelRect[0] + 2 * buttonWidth + 2 * gap), (short)PanelLayout.bottomY, (short)buttonWidth, (short)buttonHeight };
	    cityBackRect = new short[] { (short)(PanelLayout.panelRect[0] + (buttonWidth + gap) + (buttonWidth - PanelLayout.indicatorWidth()) / 2), (short)(PanelLayout.bottomY + (buttonHeight - PanelLayout.indicatorHeight()) / 2), (short)buttonWidth, (short)buttonHeight };
	    ItemList.create("citylist");
	    rowHeight = Renderer.Graphics.getFontHeight() * 3;
	    if (rowHeight < 60) {
	      rowHeight = 60;
	    }
	    if (ItemList.setBounds("citylist", new short[] { (short)(PanelLayout.panelRect[0] + 5), (short)(PanelLayout.panelRect[4] + 5), (short)(PanelLayout.panelRect[2] - 30), (short)(PanelLayout.panelRect[5] - 10) }) == 0) {
	      for (int row = 0; row < cityColumnCount; row++) {
	        ItemList.addRow("citylist", rowHeight);
	      }
	    }
	    ItemList.setSelected("citylist", 0);
	    cityPageIndex = 0;
	    selectedRow = 0;
	    Renderer.InputState.clearText("compage");
	  }
	  
	  public static void initCitySay()
	  {
	    InfoPanelCache.create(citySayKey);
	    
	    int buttonWidth = DrawUtil.iconWidth(40);
	    int buttonHeight = DrawUtil.iconHeight(40);
	    cityButtonRect = new int[] { PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - buttonWidth, PanelLayout.bottomY, buttonWidth, buttonHeight };
	    citySayState = 0;
	    short[] bounds = { (short)(PanelLayout.panelRect[0] + 5), (short)(PanelLayout.panelRect[4] + 5), (short)(PanelLayout.panelRect[2] - 30), (short)(PanelLayout.panelRect[5] - 10) };
	    InfoPanelCache.setBounds(citySayKey, bounds);
	    // Content height is measured at the panel width so the scroll range matches the wrapped
	    // text.
	    int textHeight = DrawUtil.measureTextHeight(citySayText, bounds[2]);
	    InfoPanelCache.setContentSize(citySayKey, bounds[2], textHeight);
	  }

// Shared state and panel layout routines for the role screen: the expel, garrison,
// home, info and menu panels, plus the builders for their tab and status lists.

    /**
     * sizeType picks the wider icon width for the left rect; the right rect always uses the full
     * width and is aligned to the panel's right edge, 15 pixels above its bottom.
     */
    public static void initComPanel(String text, short textIconId, String secondText, String highlight, short titleIconId, boolean sizeType) {
        int fullWidth = TipPanel.iconWidth(40);
        int wideWidth = TipPanel.iconWidth(41);
        int compH = TipPanel.iconHeight(40);
        int compY = GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15
        - compH;
        comText = text;
        comSecondText = secondText;
        comIconId = textIconId;
        comTitleIcon = titleIconId;
        comTitle = highlight;
        comFirstRect = new int[] {
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - fullWidth,
            compY, fullWidth, compH
        };
        comIconRect = new int[] {
            GameDialogs.panelRect[0],
            compY,
            (!sizeType) ? fullWidth : wideWidth,
            compH
        };
        comMode = 1;
        comWide = sizeType;
    }

    public static void initCommon(int tag) {
        int fontH = ImageDrawer.getImageHeight(2470, 0);
        count5 = 0;
        count6 = 0;
        countTwoA = 0;
        countTwo = 0;
        totalGamma = 0;
        totalDelta = 0;
        buildingSlotCount = 0;
        troopSlotCount = 0;
        fiefIds = ScriptPageCache.getActiveIds();
        int fiefCount = fiefIds.length;
        count10 = 0;
        count12 = 0;
        // Only the branch matching tag runs for each fief; every counter was zeroed above, so only
        // the counters for this tag end up non-zero.
        for (int i = 0; i < fiefCount; i++) {
            int num2 = ScriptPageCache.indexOfId(fiefIds[i]);
            if (tag == 0) {
                count5 += ScriptPageCache.countPositiveCounts(num2);
                count6 += ScriptPageCache.getDefaultLevel(num2);
            }
            else if (tag == 2) {
                countTwoA += ScriptPageCache.countMatchingEntries(num2);
                countTwo += ScriptPageCache.getLevelLimit(num2);
            }
            else if (tag == 4) {
                // These two calls take no fief index, so each pass adds the same totals again; the
                // result is the per-call value times the number of active fiefs.
                totalGamma += ScriptPageCache.countFreeSlots();
                totalDelta += ScriptPageCache.countCompletedEntries();
            }
            else if (tag == 10 || tag == 12) {
                // nothing is counted for these tags
            }
            else if (tag == 8) {
                // Like tag 6, this ignores the fief index, so the sum equals the id count times
                // the number of active fiefs.
                buildingSlotCount += GeneralData.nonNegativeIds(1).length;
            }
            else if (tag == 6) {
                troopSlotCount += GeneralData.nonNegativeIds(0).length;
            }
        }
        // Decided after the loop from maxCapacity, not from the per-fief counts; tags other than 4
        // leave noPending as it was.
        if (tag == 4) {
            if (maxCapacity < 1) {
                noPending = true;
            }
            else {
                noPending = false;
            }
        }
        int oX = ITEM_PADDING * 8 + 40;
        int height3 = ITEM_PADDING * 2 + 40;
        int item2Height = TipPanel.iconHeight(8);
        // The button is pinned 5 pixels in from the dialog's right edge and 2 pixels above its
        // bottom; width is 40 plus two paddings, so 50 on a 240-wide screen where ITEM_PADDING is
        // 5.
        commonBtnBounds = new int[] {
            TipPanel.dialogX + TipPanel.dialogWidth - height3 - 5,
            TipPanel.dialogY + TipPanel.dialogHeight - 2 - item2Height,
            height3, item2Height
        };
        commonRect = commonBtnBounds;
        ItemList.removeList(BUILD_ROLE_LIST);
        // Rows are three text lines high but never shorter than 60 pixels; with a 16-pixel font,
        // 48 is raised to 60.
        rowHeight = Graphics.getFontHeight() * 3;
        if (rowHeight < 60) {
            rowHeight = 60;
        }
        // The list begins below an image header of height fontH plus two 5-pixel gaps, and its
        // height leaves room for the button row of item2Height at the bottom.
        short[] temp = new short[] {
            (short)(TipPanel.dialogX + 5),
            (short)(TipPanel.listY + fontH + 5 + 5),
            (short)(TipPanel.dialogWidth - 15),
            (short)(TipPanel.listBottom - 15 - item2Height - fontH - 15)
        };
        // Rows and the count10 and count12 totals are only built when addList returns 0; on any
        // other result both totals stay at zero and the list stays empty.
        if (ItemList.addList(BUILD_ROLE_LIST, temp) == 0) {
            for (int i = 0; i < fiefCount; i++) {
                ItemList.addItem(BUILD_ROLE_LIST, rowHeight);
                int index = ScriptPageCache.indexOfId(fiefIds[i]);
                int[] cnts = ScriptPageCache.getRCounts()[index];
                int[] revenue = ScriptPageCache.getKeyCounts()[index];
                int t = 0;
                for (int j = 0; j < cnts.length; j++) {
                    t += cnts[j];
                }
                int p = 0;
                for (int j = 0; j < revenue.length; j++) {
                    p += revenue[j];
                }
                count10 += p;
                count12 += t;
            }
        }
        // Selection and the toggle are reset on every rebuild so a previous row index cannot point
        // past a shorter list.
        ItemList.setSelectedIndex(BUILD_ROLE_LIST, 0);
        selectedRow = 0;
        commonToggleState = 0;
    }

    public static void initExpelFiel() {
        int btnW51 = TipPanel.iconWidth(40);
        // Four buttons of btnW51 span the panel with three equal gaps; at a 300 panel and 60
        // buttons each gap is 20.
        int gap51 = (GameDialogs.panelRect[2] - btnW51 * 4) / 3;
        long tid;
        // A BACK_CODE of 99 means the city comes from CityPanel's selection and also sets roleId
        // and cityName; otherwise the city is looked up by cityListIndex in CityData and roleId
        // keeps its earlier value.
        if (CityPanel.BACK_CODE == 99) {
            tid = CityPanel.selectedCityId;
            roleId = CityPanel.selectedCityId;
            cityName = CityPanel.cityName4;
        }
        else {
            tid = CityData.getIds()[cityListIndex];
        }
        CityData.selectCity(tid);
        int yCoord = TipPanel.iconHeight(40);
        // the city list's rects, which initCityPanel set when the panel opened (before the reply)
        cityListRect = new int[] {
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnW51,
            GameDialogs.bottomY, btnW51, yCoord
        };
        cityNameRect = new short[] {
            GameDialogs.panelRect[0],
            (short) GameDialogs.bottomY, (short) btnW51, (short) yCoord
        };
        cityLevelRect = new short[] {
            (short) (GameDialogs.panelRect[0] + btnW51 * 2 + gap51 * 2),
            (short) GameDialogs.bottomY, (short) btnW51, (short) yCoord
        };
        // The field sits in the second button slot, centred horizontally within btnW51 and
        // vertically within the row height yCoord.
        cityBackRect = new short[] {
            (short) (gap51 + (GameDialogs.panelRect[0] + btnW51)
                +
                (btnW51 - GameDialogs.getThreeButtonWidth()) / 2),
            (short) (GameDialogs.bottomY
                +
                (yCoord - GameDialogs.getButtonWidth()) / 2),
            (short) GameDialogs.getThreeButtonWidth(),
            (short) GameDialogs.getButtonWidth()
        };
        // The list is built only after CityData.selectCity, so it reflects the city chosen above.
        initExpellList();
        selectedRow = 0;
        expelFocus = 1;
    }

    public static void initExpelUp() {
        // Integer division of a fixed 960 by the screen height, so this is 3 at a 320-pixel-tall
        // screen, 2 at 480, and 0 once the height exceeds 960; it overwrites the padding-based
        // value set in the static initializer.
        cellHeight = 960 / SCREEN_HEIGHT;
        int lenRunO = (TipPanel.iconHeight(7) + 5) * 3;
        int lenRunO2 = TipPanel.iconWidth(7) + 20;
        // With BACK_CODE 99 the owner name comes from CityPanel; otherwise it is looked up by
        // roleId, which must already be set.
        String str = (CityPanel.BACK_CODE == 99)
                ? CityPanel.cityOwnerName : CityData.getNameById(roleId);
        short[] buttonsCode;
        String[] leftMenuNames;
        String[] leftLevel;
        // The owner name is matched against the guild leader at expelIndex; on a match the
        // menu offers the view entry (index 9) in place of expel (index 7), and return (index 2)
        // stays second.
        if (str.equals(CityPanel.guildLeaders[expelIndex])) {
            buttonsCode = new short[] {
                SATUS_CODES[9][0],
                SATUS_CODES[2][0]
            };
            leftLevel = new String[] {
                "", ""
            };
            leftMenuNames = new String[] {
                STATUS_NAMES[9],
                STATUS_NAMES[2]
            };
        }
        else {
            buttonsCode = new short[] {
                SATUS_CODES[7][0],
                SATUS_CODES[2][0]
            };
            leftLevel = new String[] {
                "", ""
            };
            leftMenuNames = new String[] {
                STATUS_NAMES[7],
                STATUS_NAMES[2]
            };
        }
        GameDialogs.showStateMenu(buttonsCode, leftMenuNames, leftLevel, 0);
    }

    public static void initFiefState() {
        panelWidth = TipPanel.dialogWidth - 10;
        panelHeight2 =
                TipPanel.listBottom - 15
                -
                iconHeight2;
        int len3 = ScriptPageCache.getTypeCount();
        // One state per type plus a trailing "return" entry; with 3 types the ids are open0,
        // open1, open2 and return.
        String[] states = new String[len3 + 1];
        for (int i = 0; i < states.length; i++) {
            if (i == states.length - 1) {
                states[i] = "return";
            }
            else {
                states[i] = "open" + i;
            }
        }
        ItemList.removeList("status");
        short[] arrayOfShort = new short[] {
            (short)(TipPanel.dialogX + 5),
            (short)(TipPanel.listY + 10 + Graphics.getFontHeight()),
            (short) panelWidth,
            (short)(panelHeight2 - 10
            - Graphics.getFontHeight())
        };
        if (ItemList.addList("status", arrayOfShort) == 0) {
            for (int i = 0; i < len3; i++) {
                ItemList.addItem("status", GameDialogs.margin);
            }
        }
        CommandBuffer.removeCommand("status");
        MenuGroup.removeGroup("status", true);
        // Every state except the last uses command code 2566; the trailing return entry uses 2547.
        for (int i = 0; i < states.length - 1; i++) {
            CommandBuffer.addCommandEx(states[i], 8,
                    (short) 2566, (short) 2566, "", BTN_W);
        }
        CommandBuffer.addCommandEx(states[states.length - 1], 8,
                (short) 2547, (short) 2547, "", BTN_W);
        if (MenuGroup.addGroup("status") == 0) {
            int x = TipPanel.dialogX + panelWidth - BTN_W;
            int yA = ItemList.getListMetrics("status")[1];
            short popSpacing2 = ItemList.getListMetrics("status")[4];
            // Each state button is aligned with its list row at the list's right edge, lifted by
            // metric [4]; in compact mode yA also grows by one font height per row, so the offsets
            // build up row by row.
            for (int i = 0; i < states.length - 1; i++) {
                int y3 = ItemList.getItemOffset("status", i);
                MenuGroup.addRollItem("status", states[i], x,
                        y3 + yA
                        - popSpacing2);
                if (compactRows) {
                    yA += Graphics.getFontHeight();
                }
            }
            // The return button is not tied to a row; it sits 5 pixels plus one icon height above
            // the dialog bottom.
            MenuGroup.addRollItem("status", states[states.length - 1],
                    x, TipPanel.dialogY + TipPanel.dialogHeight - 5
                    -
                    iconHeight2);
        }
    }

    public static void initGarriManage() {
        // BACK_CODE 96 takes the city from CityPanel; otherwise roleId and cityName keep their
        // earlier values.
        if (CityPanel.BACK_CODE == 96) {
            roleId = CityPanel.selectedCityId;
            cityName = CityPanel.cityName4;
        }
        int fullWidth = TipPanel.iconWidth(40);
        int wideWidth = TipPanel.iconWidth(41);
        int fontH = ImageDrawer.getImageHeight(2468, 0);
        int compH = TipPanel.iconHeight(8);
        garriBounds = new int[] {
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - fullWidth,
            GameDialogs.bottomY, fullWidth, compH
        };
        backRect = new int[] {
            GameDialogs.panelRect[0],
            GameDialogs.bottomY, wideWidth, compH
        };
        // Vertically centred in a block two header images tall plus a text line and 26 pixels of
        // spacing, measured from panelRect[4].
        garriButtonBounds = new int[] {
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 10
                -
                TipPanel.iconWidth(8),
            GameDialogs.panelRect[4]
                +
                (fontH * 2 + 20
                + Graphics.getFontHeight() + 6 - compH) / 2,
            TipPanel.iconWidth(8), compH
        };
        initGarrisonList();
    }

    public static void initGarrisonUp() {
        // Same integer division as the expel menu: 960 / 320 gives 3, 960 / 480 gives 2, and any
        // height above 960 gives 0.
        cellHeight = 960 / SCREEN_HEIGHT;
        int itemHeight = TipPanel.iconHeight(7);
        TipPanel.iconWidth(7);
        int lenRunO = itemHeight * 3
                +
                (3) * 5;
        String[] btnNames1;
        String[] btnNames2;
        short[] btnCmds;
        // When the garrison owner at cityListIndex is not the current role, the menu offers expel
        // (index 7); for the role's own garrison it offers send (index 8); return is always
        // second.
        if (!Role.getName().equals(StudyPanel.garrisonOwnerNames[cityListIndex])) {
            btnNames1 = new String[] {
                STATUS_NAMES[7],
                STATUS_NAMES[2]
            };
            btnNames2 = new String[] {
                "", ""
            };
            btnCmds = new short[] {
                SATUS_CODES[7][0],
                SATUS_CODES[2][0]
            };
        }
        else {
            btnNames1 = new String[] {
                STATUS_NAMES[8],
                STATUS_NAMES[2]
            };
            btnNames2 = new String[] {
                "", ""
            };
            btnCmds = new short[] {
                SATUS_CODES[8][0],
                SATUS_CODES[2][0]
            };
        }
        GameDialogs.showStateMenu(btnCmds, btnNames1, btnNames2, 0);
    }

    public static void initHomeDown() {
        // BACK_CODE 94 takes the city from CityPanel; otherwise roleId and cityName keep their
        // earlier values.
        if (CityPanel.BACK_CODE == 94) {
            roleId = CityPanel.selectedCityId;
            cityName = CityPanel.cityName4;
        }
        int btnWidth51 = TipPanel.iconWidth(40);
        int btnHeigh51 = TipPanel.iconHeight(40);
        cmdReturnBounds = new int[] {
            GameDialogs.panelRect[0], GameDialogs.bottomY,
            btnWidth51, btnHeigh51
        };
        cmdListBounds = new int[] {
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2]
            - btnWidth51,
            GameDialogs.bottomY, btnWidth51, btnHeigh51
        };
        // The group is removed and added again so repeated opens do not keep old roll items.
        MenuGroup.removeGroup(homeDownListId, true);
        MenuGroup.addGroup(homeDownListId);
        int temp11 = GameDialogs.panelRect[2] - 30;
        int temp12 =
                Graphics.getFontHeight() * 2 + 5;
        // The input box is the panel width minus 30 and two text lines plus 5 high, placed three
        // text lines below panelRect[4].
        CommandBuffer.addCommand(inputIds[0], temp11, temp12);
        MenuGroup.addRollItem(homeDownListId, inputIds[0],
                GameDialogs.panelRect[0] + 5,
                GameDialogs.panelRect[4]
                +
                Graphics.getFontHeight() * 3 + 5);
        CommandBuffer.addCommandEx("cmd_list", 40, CMDS[0], CMDS[0], null,
                cmdListBounds[2]);
        MenuGroup.addRollItem(homeDownListId, "cmd_list",
                cmdListBounds[0], cmdListBounds[1]);
        CommandBuffer.addCommandEx("cmd_return", 40, CMDS[1], CMDS[1], null,
                cmdReturnBounds[2]);
        MenuGroup.addRollItem(homeDownListId, "cmd_return",
                cmdReturnBounds[0], cmdReturnBounds[1]);
        homeAction = 0;
    }

    public static void initInfo() {}

    public static void initInfoPro(int indicatorValue) {
        panelState = 0;
        initInfoProFief(indicatorValue);
        GameDialogs.needsRedraw = true;
    }

    public static void initInfoProFief(int index2) {
        coinTotal = 0;
        foodTotal = 0;
        fiefTab = index2;
        fiefKind = index2;
        fiefIds = ScriptPageCache.getActiveIds();
        int fiefCount51 = fiefIds.length;
        int temp1 = ITEM_PADDING * 2 + 40;
        int temp2 = TipPanel.iconHeight(8);
        int fontH = ImageDrawer.getImageHeight(2468, 0);
        // Content begins listBaseOffset (32) plus the header image height below the list top; the
        // list rect below is offset by the same amount.
        contentTop = listBaseOffset + fontH;
        fiefRect = new int[] {
            TipPanel.dialogX + TipPanel.dialogWidth
            - temp1 - 5,
            TipPanel.dialogY + TipPanel.dialogHeight - 2
            -
            temp2,
            temp1, temp2
        };
        cancelRect = new int[] {
            TipPanel.dialogX + 5,
            TipPanel.dialogY + TipPanel.dialogHeight - 2
            -
            temp2,
            temp1, temp2
        };
        ItemList.removeList("itemlists");
        rowHeight = Graphics.getFontHeight() * 3;
        if (rowHeight < 60) {
            rowHeight = 60;
        }
        short[] temp3 = new short[] {
            (short)(TipPanel.dialogX + 5),
            (short)(TipPanel.listY + contentTop + 5),
            (short)(TipPanel.dialogWidth - 15),
            (short)(TipPanel.listBottom - 15 - temp2 - fontH - 25 - 15)
        };
        // The coin and food totals add up only while the list is being built, so they stay zero if
        // addList does not return 0.
        if (ItemList.addList("itemlists", temp3) == 0) {
            for (int i = 0; i < fiefCount51; i++) {
                int index = ScriptPageCache.indexOfId(fiefIds[i]);
                coinTotal +=
                        ScriptPageCache.getEntryRate(index);
                foodTotal +=
                        ScriptPageCache.getEntryCap(index);
                ItemList.addItem("itemlists", rowHeight);
            }
        }
        ItemList.setSelectedIndex("itemlists", 0);
        selectedRow = 0;
        fiefState = 0;
    }

    public static void initInfoResoPanel() {
        currentIndex = Role.getMineNum();
        mineIds = ArmyData.getMineIds();
        int fullWidth = TipPanel.iconWidth(40);
        int fullHeight = TipPanel.iconHeight(40);
        resoPanelBounds = new int[] {
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2]
            - fullWidth,
            GameDialogs.bottomY, fullWidth, fullHeight
        };
        // A null mine id array counts as zero resources.
        if (mineIds == null) {
            resoCount = 0;
        }
        else {
            resoCount = mineIds.length;
        }
        layoutResoPanel();
        // The ready flag is set only after layoutResoPanel has run with resoCount already set.
        resoPanelReady = 1;
        selectedRow = 0;
    }

    public static void initInfoResource() {
        panelState = 2;
        ExpeditionPanel.resetFlow();
    }

    public static void initMainMenu() {
        currentIndex = Role.getMineNum();
        int height2 = ImageDrawer.getImageHeight(1876, 0);
        short[] arrayOfShort = GameDialogs.computeLayoutSize();
        short paneWidth = arrayOfShort[0];
        short paneHeight = arrayOfShort[1];
        panelRect1 = new short[] {
            (short)((SCREEN_WIDTH - paneWidth) / 2),
            (short)((SCREEN_HEIGHT - paneHeight) / 2),
            (short) paneWidth,
            (short) paneHeight
        };
        // The inner panel is inset 10 pixels on each side, 35 from the top, and is 70 shorter than
        // the outer panel.
        panelRect2 = new short[] {
            (short)(panelRect1[0] + 10),
            (short)(panelRect1[1] + 35),
            (short)(panelRect1[2] - 20),
            (short)(panelRect1[3] - 70)
        };
        // The viewport sits below a header image of height height2 with a 5-pixel inset; it is 10
        // narrower and height2 + 10 shorter than the inner panel.
        viewport = new short[] {
            (short)(panelRect2[0] + 5),
            (short)(panelRect2[1] + height2 + 5),
            (short)(panelRect2[2] - 10),
            (short)(panelRect2[3] - height2 - 10)
        };
        int h2 = TipPanel.iconHeight(8);
        menuButtonRect = new short[] {
            (short)(panelRect2[0] + panelRect2[2] - (ITEM_PADDING * 2 + 40)
            - 2), (short)(
                            panelRect2[1] + panelRect2[3] + 3),
            (short)(ITEM_PADDING * 2 + 40), (short) h2
        };
        // the names the role menu's drawing and tabs read this layout by
        baseIcon = panelRect1; headerRect2 = panelRect2; anchorPos = viewport; bodyRect = menuCloseRect = menuButtonRect;
     // Rebuild the role tab with its buttons
        TabControl.removeTab(ROLE_BUTTONS_ROLE);
        TabControl.addTab(ROLE_BUTTONS_ROLE, panelRect2);
        for (int i = 0; i < roleButtons.length; i++) {
            TabControl.addItem(ROLE_BUTTONS_ROLE, roleButtons[i], null);
        }
        subState = 0;
        // -1 means no tab is selected after a rebuild.
        currentTab = -1;
        Achievement.pendingAchievementReload = true;
        Achievement.pendingNicknameReload = true;
        GameDialogs.clearGameHd();
    }

    public static void initRoleChangeName() {
        GeneralPanel.initSlotRects();
    }

    public static void initState() {
        mode = 6;
    }

    /**
     * Only types 0 to 3 fill names; any other type leaves names null, and names.length below then
     * throws.
     */
    public static void initStatePop(int type) {
        popState = (byte) type;
        String[] names = null;
        short[] cmds = null;
        short[] cmds2 = null;
        if (popState == 0) {
            names = new String[] {
                "stateopen", "statereturn"
            };
            cmds = new short[] {
                2957, 2938
            };
            cmds2 = new short[] {
                2957, 2938
            };
        }
        else if (popState == 1) {
            names = new String[] {
                "statedelay", "statecancel", "statereturn"
            };
            cmds = new short[] {
                2959, 2937, 2938
            };
            cmds2 = new short[] {
                2959, 2937, 2938
            };
        }
        else if (popState == 2) {
            names = new String[] {
                "statedelay", "statereturn"
            };
            cmds = new short[] {
                2959, 2938
            };
            cmds2 = new short[] {
                2959, 2938
            };
        }
        else if (popState == 3) {
            names = new String[] {
                "drenation", "statereturn"
            };
            cmds = new short[] {
                3316, 2938
            };
            cmds2 = new short[] {
                3316, 2938
            };
        }
        int h3 = names.length * ((TipPanel.iconHeight(7) + 10));
        int w3 = ITEM_PADDING * 2 + 50;
        MenuGroup.removeGroup("statepop", true);
        // Old commands under these names are removed before being added again, so a reopen leaves
        // no duplicate ids.
        for (int i1 = 0; i1 < names.length; i1++) {
            CommandBuffer.removeCommand(names[i1]);
        }
        for (int i1 = 0; i1 < names.length; i1++) {
            CommandBuffer.addCommandEx(names[i1], 7, cmds[i1],
                    cmds2[i1], "", w3);
        }
        if (MenuGroup.addMenu("statepop",
                (SCREEN_WIDTH - w3) / 2, (SCREEN_HEIGHT - h3) / 2, w3,
                h3) == 0) {
            for (int i1 = 0; i1 < names.length; i1++) {
                MenuGroup.addItem("statepop", names[i1]);
            }
        }
    }

    public static void initTabInfo() {
        int height2 = ImageDrawer.getImageHeight(1876, 0);
        short[] arrayOfShort = GameDialogs.computeLayoutSize();
        short paneWidth = arrayOfShort[0];
        short paneHeight = arrayOfShort[1];
        panelRect1 = new short[] {
            (short)((SCREEN_WIDTH - paneWidth) / 2),
            (short)((SCREEN_HEIGHT - paneHeight) / 2),
            (short) paneWidth,
            (short) paneHeight
        };
        panelRect2 = new short[] {
            (short)(panelRect1[0] + 10),
            (short)(panelRect1[1] + 35),
            (short)(panelRect1[2] - 20),
            (short)(panelRect1[3] - 70)
        };
        viewport = new short[] {
            (short)(panelRect2[0] + 5),
            (short)(panelRect2[1] + height2 + 5),
            (short)(panelRect2[2] - 10),
            (short)(panelRect2[3] - height2 - 10)
        };
        viewport = new short[] {
            (short)(panelRect2[0] + 5),
            (short)(panelRect2[1] + height2 + 5),
            (short)(panelRect2[2] - 10),
            (short)(panelRect2[3] - height2 - 10)
        };
        currentIndex = Role.getMineNum();
        String[] names = {"inforank", "infoCheckAchi", "infoCheckAchiName", "infocheck1", "infocheck2", "infocheck3",
                "infoaccess", "infomana"};
        short[][] codes = {{2891, 2891}, {2545, 2545}, {2545, 2545}, {2545, 2545}, {2545, 2545}, {2545, 2545},
                {2545, 2545}, {2823, 2823}};
        int h3 = TipPanel.iconHeight(8);
        int w3 = ITEM_PADDING * 2 + 40;
        ItemList.removeList("info");
        if (ItemList.addList("info",
                new short[] {
                    viewport[0], viewport[1], viewport[2], viewport[3]
                }) == 0) {
            // Eleven rows are added though there are only eight buttons; button i is placed at row
            // i + 4, so the last button uses row 11, past index 10.
            for (int i = 0; i < 11; i++) {
                ItemList.addItem("info", h3 + 6);
            }
        }
        // This clears every buffered command, not only the info ones.
        CommandBuffer.clearAll();
        for (int i = 0; i < names.length; i++) {
            if (i == 0) {
                CommandBuffer.addCommandEx(names[i], 8,
                        codes[i][0], codes[i][1], "", w3);
            }
            else {
                CommandBuffer.addCommandEx(names[i], 8,
                        codes[i][0], codes[i][1], "", w3);
            }
        }
        if (MenuGroup.addGroup("info") == 0) {
            for (int i = 0; i < names.length; i++) {
                MenuGroup.addRollItem("info", names[i],
                        viewport[0] + viewport[2] - 10 - w3,
                        ItemList.getItemOffset("info", i + 4)
                        +
                        viewport[1]);
            }
        }
        // Row 1 starts out selected rather than row 0.
        ItemList.setSelectedIndex("info", 1);
    }

    public static void initTabState() {
        // Status values are set up once; refreshTabState is raised only on that first pass, and
        // the list is refreshed on every call.
        if (statusValues == null) {
            initStatusValues();
            refreshTabState = true;
        }
        refreshRoleStatusList();
    }

/**
 * Shared static state for the role screens: every init method overwrites these fields in place, so
 * only one role panel layout is live at a time.
 */

    /**
     * Lays out the treasure tab and rebuilds its list with one row per TreasureData entry.
     * anchorPos, headerRect2 and baseIcon must already be set.
     */
    public static void initTabTreasure() {
        int row = 0;
        panelWidth = anchorPos[2];
        int infoImgH = ImageDrawer.getImageHeight(2005, 0);
        int lineSpacing = DrawUtil.scaleHeight(8);
        // The info block is two image heights plus 12; the list below takes what remains of the
        // anchor height after the title font line and spacing.
        panelHeight = infoImgH * 2 + 12;
        panelHeight2 = anchorPos[3] - fontHeight - lineSpacing - panelHeight;
        int x = anchorPos[0] + anchorPos[2];
        int buttonWidth = padding * 2 + 40;
        int wideButtonWidth = padding * 2 + 60;
        int tabY = anchorPos[1] + fontHeight;
        tabRect0 = new short[]{(short) (x - buttonWidth - 5), (short) ((panelHeight - lineSpacing) / 2 + tabY),
                (short) buttonWidth, (short) DrawUtil.scaleHeight(8)};
        int listTop = tabY + (panelHeight + 1);
        tabRect1 = new short[]{(short) (x - wideButtonWidth), (short) listTop, (short) wideButtonWidth,
                (short) DrawUtil.scaleHeight(8)};
        tabRect2 = new short[]{(short) (anchorPos[0] - 3), (short) (headerRect2[1] + headerRect2[3] + 3),
                (short) wideButtonWidth, (short) DrawUtil.scaleHeight(8)};
        clickAreaC = new short[]{(short) (x - buttonWidth - 5), (short) (baseIcon[1] + 10), (short) buttonWidth,
                (short) DrawUtil.scaleHeight(8)};
        // Read the old selection before clear, because clearing the list drops it.
        int previousRow = ScrollLists.getSelected("treasure");
        ScrollLists.clear("treasure");
        ScrollLists.setRect("treasure",
                new short[]{anchorPos[0], (short) (lineSpacing + listTop + 1), (short) (anchorPos[2] - 10), (short) panelHeight2});
        for (; row < TreasureData.getList().length; row++) {
            ScrollLists.addRow("treasure", 60);
        }
        treasureCursor = 2;
        if (autoSelect) {
            // Clamp the old selection to the new last row when the list has shrunk. With an empty
            // list this selects -1.
            if (previousRow > TreasureData.getList().length - 1) {
                ScrollLists.setSelected("treasure", TreasureData.getList().length - 1);
            } else {
                ScrollLists.setSelected("treasure", previousRow);
            }
        }
    }

    /**
     * Rebuilds the trends list with seven rows, each with a check button at its right edge. Rows
     * and buttons are added only when setRect returns 0.
     */
    public static void initTabTrends() {
        String[] checkNames = {"trendscheck1", "trendscheck2", "trendscheck3", "trendscheck4", "trendscheck5", "trendscheck6",
                "trendscheck7"};
        int rowHeight = DrawUtil.scaleHeight(8);
        int buttonWidth = padding * 2 + 40;
        Buttons.clearAll();
        ButtonGroups.clearAll();
        ButtonGroups.open("trends");
        ScrollLists.clear("trends");
        if (ScrollLists.setRect("trends", new short[]{anchorPos[0], anchorPos[1], anchorPos[2], anchorPos[3]}) == 0) {
            // The loop count must match checkNames, which has seven entries.
            for (int i = 0; i < 7; i++) {
                ScrollLists.addRow("trends", rowHeight + 6);
                Buttons.create(checkNames[i], 8, 2545, 2545, "", buttonWidth);
                ButtonGroups.addButton("trends", checkNames[i], anchorPos[0] + anchorPos[2] - 10 - buttonWidth,
                        ScrollLists.getRowY("trends", i) + anchorPos[1]);
            }
        }
    }

    /**
     * Type 43 takes role and city from RoleInfo. Any other type keeps the roleId and city fields
     * already set, then refreshes the role's city from CityData.
     */
    public static void initTalent() {
        if (talentType == 43) {
            roleId = RoleInfo.roleId;
            cityName = RoleInfo.cityName;
            selectedCityDesc = RoleInfo.cityOwnerName;
        } else if (talentType == 42) {

        }

        RoleInfo.setRoleCity(roleId, CityData.getRoleCity(roleId));

        int rectW = DrawUtil.scaleWidth(40);
        int rectH = DrawUtil.scaleHeight(40);
        // Both boxes sit on PanelLayout's bottom line, one flush left and one flush right of the
        // panel.
        talentBoxLeft = new int[]{PanelLayout.panelRect[0], PanelLayout.bottomY, rectW, rectH};
        talentExtraRect = talentBoxLeft;
        confirmRect = talentBoxLeft;
        talentAcceptRect = new int[]{PanelLayout.panelRect[0]
                + PanelLayout.panelRect[2] - rectW, PanelLayout.bottomY, rectW, rectH};
    }

    /**
     * Builds the tax button grid, two columns by four rows, with equal gaps around every cell,
     * plus a return button at the bottom right.
     */
    public static void initTaxChange() {
        taxButtonSize = DrawUtil.scaleWidth(48);
        ButtonGroups.reset(taxListName, true);

        ButtonGroups.open(taxListName);
        int i = 0;

        int length = taxIconIds.length;
        int cellW = DrawUtil.scaleWidth(48);
        int cellH = DrawUtil.scaleHeight(48);
        // Two columns leave three gaps across; four rows leave five gaps down, one more than the
        // rows fill.
        int gapX = (PanelLayout.panelRect[2] - cellW * 2) / 3;
        int gapY = (PanelLayout.panelRect[5] - cellH * 4) / 5;
        int x = PanelLayout.panelRect[0] + gapX;
        int y = PanelLayout.panelRect[4] + gapY;

        // two buttons per row
        while (i < length) {
            String s = "helpCmd1" + i;
            if (i == 7) {
                Buttons.create(s, 48, taxIconIds[i], taxIconIds[i], "\u4e1e\u76f8", taxButtonSize);
            } else if (i == 6) {
                Buttons.create(s, 48, taxIconIds[i], taxIconIds[i], "\u5927\u90fd\u7763", taxButtonSize);
            } else {
                Buttons.create(s, 48, taxIconIds[i], taxIconIds[i], null, taxButtonSize);
            }

            ButtonGroups.addButton(taxListName, s, x, y);
            // After an odd index the row is full, so x returns to the left column and y moves down
            // one cell plus a gap.
            if (i % 2 == 1) {
                x = PanelLayout.panelRect[0] + gapX;
                y = cellH + gapY + y;
            } else {
                x = gapX + cellW + x;
            }

            ++i;
        }

        HdButtonGroups.reset("taxlistreturn", true);

        // The return button is only added when opening the group returns 0; any other result
        // leaves the group as it was.
        if (HdButtonGroups.open("taxlistreturn") == 0) {
            HdButtons.create("taxlistreturn0", 17, 2547, 2547);
            HdButtonGroups.addButton("taxlistreturn", "taxlistreturn0",
                    PanelLayout.panelRect[0] + PanelLayout.panelRect[2] -
                            DrawUtil.scaleWidth(40), PanelLayout.bottomY);
        }
    }

    /**
     * Stores the drop parameters for the confirm step and shows a prompt. Type 0 words it as an
     * item drop with a count; any other type words it as an equipment drop.
     */
    public static void initThingDrop(int dropType, long dropItemId, int dropCount, long dropExtra) {
        RoleManager.dropType = dropType;
        RoleManager.dropItemId = dropItemId;
        RoleManager.dropCount = dropCount;
        RoleManager.dropExtra = dropExtra;

        String message = dropType == 0
                ? TextTable.getText(1824, "re_\u63d0\u793a\u4e22\u5f03\u9053\u5177",
                new String[][]{{"\u6570\u91cf", "" + dropCount}, {"\u9053\u5177", ItemData2.getItemName((int) dropItemId)}})
                : TextTable.getText(1825, "re_\u63d0\u793a\u4e22\u5f03\u88c5\u5907",
                new String[][]{{"\u88c5\u5907", EntryTable.getTitle(dropItemId)}});
        DrawUtil.showTip(message, 0);
    }

    /**
     * Only step 0 rebuilds the treasure list; later steps keep the current layout.
     */
    public static void initTreasure() {
        if (treasureStep == 0) {
            PanelLayout.needsRedraw = true;
            initTreasureList();
        }
    }

    /**
     * Rebuilds the treasure list screen: six category tabs, refresh and return buttons along the
     * bottom, and a list area above them.
     */
    public static void initTreasureList() {
        String[] cmdNames = new String[]{"up", "page", "down", "return", "refresh"};

        int lineHeight = ImageDrawer.getImageHeight(1876, 0);
        treasureListRect = new short[]{(short) (DrawUtil.areaX + 5), (short) (DrawUtil.areaY + lineHeight + 5),
                (short) (DrawUtil.areaW - 15), (short) (DrawUtil.areaH - lineHeight - 10)};
        String[] texts = new String[]{
                TextTable.getText(1395, "di_\u5168\u90e8", (String[][]) null),
                TextTable.getText(1651, "di_\u5b9d\u7269", (String[][]) null),
                TextTable.getText(1650, "di_\u52a0\u901f", (String[][]) null),
                TextTable.getText(1649, "di_\u751f\u4ea7", (String[][]) null),
                TextTable.getText(660, "di_\u5b9d\u7bb1", (String[][]) null),
                TextTable.getText(1809, "di_\u6807\u9898\u4efb\u52a1", (String[][]) null)};

        // Read the tab before clear so it can be restored; -1 means none was selected, and then
        // the first tab is picked.
        int previousTab = TabBars.getSelected("treasureList");
        TabBars.clear("treasureList");
        ScrollLists.clear("treasureList");
        TabBars.setRect("treasureList", new short[]{(short) DrawUtil.areaX, (short) DrawUtil.areaY,
                (short) DrawUtil.areaW, (short) DrawUtil.areaH});

        for (int i = 0; i < texts.length; ++i) {
            short[] icons = treasureListIcons[i];
            TabBars.addTab("treasureList", icons, null);
        }

        Buttons.clearAll();
        ButtonGroups.reset("treasureList", false);
        Buttons.create(cmdNames[4], 8, 2574, 2574, "\u5237\u65b0", btnW);
        Buttons.create(cmdNames[3], 8, 2547, 2547, "", btnW);
        // The spacing is worked out for four button slots, but only slots 0 and 3 are filled, so
        // refresh is at the left and return at the right.
        if (ButtonGroups.open("treasureList") == 0) {
            int x = DrawUtil.areaX + 5;
            int y = DrawUtil.areaY + DrawUtil.areaH - 5 - btnH;
            int space = (DrawUtil.areaW - 10 - btnW * 4) / 3;
            ButtonGroups.addButton("treasureList", cmdNames[4], x + 5, y);
            ButtonGroups.addButton("treasureList", cmdNames[3], x + (space + btnW) * 3, y);
        }

        // The list height leaves room for the button row, its 5-pixel margin and a further 10
        // pixels.
        ScrollLists.setRect("treasureList", new short[]{treasureListRect[0], treasureListRect[1],
                treasureListRect[2], (short) (treasureListRect[3] - 5 - 10 - btnH)});
        selectedIndex2 = -1;
        // With keepSelection set, the page survives the rebuild; otherwise it goes back to the
        // first page.
        if (!keepSelection) {
            pageIndex = 0;
        }

        if (previousTab == -1) {
            TabBars.select("treasureList", 0);
        } else {
            TabBars.select("treasureList", previousTab);
        }
    }

    /**
     * Builds the centred pop-up menu for a treasure. Index 0 offers use, 1 offers open, 2 only
     * look and return. Any other index leaves cmdNames null, and the length read then fails.
     */
    public static void initTreasurePop(int index) {
        int k = 0;
        popState = (byte) index;
        short[] normal;
        short[] active;
        String[] cmdNames;
        if (popState == 0) {
            cmdNames = new String[]{"treasurelook", "treasureuse", "treasurereturn"};
            active = new short[]{2933, 2943, 2938};
            normal = new short[]{2933, 2943, 2938};
        } else if (popState == 1) {
            cmdNames = new String[]{"treasurelook", "treasureopen", "treasurereturn"};
            active = new short[]{2933, 2957, 2938};
            normal = new short[]{2933, 2957, 2938};
        } else if (popState == 2) {
            cmdNames = new String[]{"treasurelook", "treasurereturn"};
            active = new short[]{2933, 2938};
            normal = new short[]{2933, 2938};
        } else {
            normal = null;
            active = null;
            cmdNames = null;
        }

        // Each menu entry takes the 7-unit button height plus 10 pixels.
        int menuHeight = cmdNames.length * (DrawUtil.scaleHeight(7) + 10);
        int menuWidth = padding * 2 + 50;
        ButtonGroups.reset("treasurepop", true);

        // Remove the old buttons before creating new ones, so re-opening the menu does not keep
        // stale entries under the same names.
        for (int i = 0; i < cmdNames.length; ++i) {
            Buttons.remove(cmdNames[i]);
        }

        for (int j = 0; j < cmdNames.length; ++j) {
            Buttons.create(cmdNames[j], 7, active[j], normal[j], "", menuWidth);
        }

        if (ButtonGroups.initArea("treasurepop", (screenW - menuWidth) / 2, (screenH - menuHeight) / 2,
                menuWidth, menuHeight) == 0) {
            for (; k < cmdNames.length; ++k) {
                ButtonGroups.appendButton("treasurepop", cmdNames[k]);
            }
        }
    }

    public static void initTrends() {

    }

    /**
     * Reads the flag and clears it, so a true result is reported only once.
     */
    public static boolean isEffectDisappear() {
        boolean rst = RoleManager.effectDisappear;
        if (RoleManager.effectDisappear) {
            RoleManager.effectDisappear = false;
        }
        return rst;
    }

    public static boolean isExistTreasureExpan() {
        return menuState == 0;
    }

    public static boolean isInHD() {
        return dropPending;
    }

    static int getTabIndex() {
        return selectedIndex;
    }

    /**
     * Same layout as initTreasureTab, but for the equipment list. Rows come from the active
     * entries plus one per kind, and the saved equipment index is clamped to the last row.
     */
    public static void initEquipmentTab() {
        int row = 0;
        equipmentOpened = true;
        panelWidth = anchorPos[2];
        int infoImgH = ImageDrawer.getImageHeight(2005, 0);
        int lineSpacing = DrawUtil.scaleHeight(8);
        panelHeight = infoImgH * 2 + 12;
        panelHeight2 = anchorPos[3] - fontHeight - lineSpacing - panelHeight;
        int x = anchorPos[0] + anchorPos[2];
        int buttonWidth = padding * 2 + 40;
        int wideButtonWidth = padding * 2 + 60;
        int tabY = anchorPos[1] + fontHeight;
        clickAreaA = new short[]{(short) (x - buttonWidth - 5), (short) ((panelHeight - lineSpacing) / 2 + tabY),
                (short) buttonWidth, (short) DrawUtil.scaleHeight(8)};
        int listTop = tabY + (panelHeight + 1);
        clickAreaB = new short[]{(short) (x - wideButtonWidth), (short) listTop, (short) wideButtonWidth,
                (short) DrawUtil.scaleHeight(8)};
        clickAreaC = new short[]{(short) (x - buttonWidth - 5), (short) (baseIcon[1] + 10), (short) buttonWidth,
                (short) DrawUtil.scaleHeight(8)};
        clickAreaD = new short[]{(short) (anchorPos[0] - 3), (short) (headerRect2[1] + headerRect2[3] + 3),
                (short) buttonWidth, (short) DrawUtil.scaleHeight(8)};
        ScrollLists.clear(activePanelId);
        short[] listRect = new short[]{anchorPos[0], (short) (listTop + lineSpacing + 1), (short) (anchorPos[2] - 15),
                (short) panelHeight2};
        // rows are at least 60 high, else three lines of text
        int rowHeight = fontHeight * 3 < 60 ? 60 : fontHeight * 3 + 4;
        ScrollLists.setRect(activePanelId, listRect);

        int equipmentCount = EntryTable.getActiveIds().length + EntryTable.getKindCount();

        for (; row < equipmentCount; ++row) {
            ScrollLists.addRow(activePanelId, rowHeight);
        }

        cursorState = 2;
        if (equiementIndex > equipmentCount - 1) {
            ScrollLists.setSelected(activePanelId, equipmentCount - 1);
        } else {
            ScrollLists.setSelected(activePanelId, equiementIndex);
        }
    }

    /**
     * Handles one input frame on the equipment tab. Cursor states are 0 to 4, where 2 means the
     * list has focus. A touch on an area sets its state and draws a highlight. In every case shown
     * the method returns -1, except the early return of 2.
     */
    static int handleInput2() {
        int result = 2;

        if (InputState.hitRect(1, clickAreaA[0], clickAreaA[1], clickAreaA[2], clickAreaA[3])) {
            cursorState = 0;
            subState = 0;
            DrawUtil.drawHighlight(clickAreaA[0], clickAreaA[1], clickAreaA[2], clickAreaA[3]);
        } else if (InputState.hitRect(1, clickAreaB[0], clickAreaB[1], clickAreaB[2], clickAreaB[3])) {
            cursorState = 1;
            subState = 0;
            DrawUtil.drawHighlight(clickAreaB[0], clickAreaB[1], clickAreaB[2], clickAreaB[3]);
        } else if (InputState.hitRect(1, clickAreaC[0], clickAreaC[1], clickAreaC[2], clickAreaC[3])) {
            cursorState = 3;
            subState = 0;
            DrawUtil.drawHighlight(clickAreaC[0], clickAreaC[1], clickAreaC[2], clickAreaC[3]);
        } else if (InputState.hitRect(1, clickAreaD[0], clickAreaD[1], clickAreaD[2], clickAreaD[3])) {
            cursorState = 4;
            subState = 0;
            DrawUtil.drawHighlight(clickAreaD[0], clickAreaD[1], clickAreaD[2], clickAreaD[3]);
        } else if (InputState.isKeyDown(131072)) {
            cursorState = 4;
            subState = 0;
            DrawUtil.clearPending();
            InputState.consume();
        } else {
            // Up and down keys only move between the buttons while the list does not have focus.
            if (cursorState != 2) {
                if (InputState.isKeyDown(2)) {
                    if (cursorState == 3) {
                        cursorState = 0;
                    } else if (cursorState == 4) {
                        // Down from state 4 sets subState 1 and returns at once, without consuming
                        // the key or calling setAction.
                        if (cursorState == 4) {
                            cursorState = 4;
                            subState = 1;
                            return result;
                        }
                    } else {
                        ++cursorState;
                    }

                    InputState.consume();
                } else if (InputState.isKeyDown(1)) {
                    if (cursorState == 1) {
                        cursorState = 0;
                    } else if (cursorState == 0) {
                        cursorState = 3;
                    } else if (cursorState == 4) {
                        cursorState = 2;
                    }

                    InputState.consume();
                } else if (InputState.isKeyDown(65536)) {
                    dispatchState();
                    InputState.consume();
                }
            }

            // The list handles keys every frame, even when a button has focus, and the row it
            // reports is saved in scrollPos.
            int listResult = ScrollLists.handleKeys(activePanelId, 3);
            scrollPos = ScrollLists.getSelected(activePanelId);

            // A result of -100 or less gives focus back to the list and resets subState.
            if (listResult <= -100) {
                subState = 0;
                cursorState = 2;
                InputState.consume();
            }

            if (cursorState == 2) {
                // With the cursor at the top row or above, focus goes up to button 1.
                if (ScrollLists.getCursor(activePanelId) <= 0 && subState == 0 && cursorState == 2) {
                    cursorState = 1;
                    InputState.consume();
                } else if (listResult >= 10000) {
                    dispatchState();
                } else if (listResult <= -100) {
                    subState = 0;
                    cursorState = 2;
                    InputState.consume();
                } else if (listResult == ScrollLists.getCursor(activePanelId) && subState == 0 && cursorState == 2) {
                    subState = 0;
                    cursorState = 4;
                    InputState.consume();
                } else if (listResult == -1) {
                    subState = 0;
                    cursorState = 1;
                    InputState.consume();
                }
            }
        }

        // State 4 is left for the caller, so setAction is skipped.
        if (cursorState != 4) {
            setAction(cursorState, subState);
        }
        return -1;
    }

  static void drawRolePanel() {
    short x = anchorPos[1];
    short y = anchorPos[0];
    int imgW = ImageDrawer.getWidth(2005, 0);
    int imgH = ImageDrawer.getHeight(2005, 0);
    int textH = TipPanel.getHeightOf(5);
    
    ImageDrawer.draw(2479, y, x, 0);
    int top = x + fontHeight;

    TipPanel.drawFramed(5, y, top, panelWidth, panelHeight);
    
    // two currency rows spread evenly over the framed panel
    int rowLoc = (panelHeight - imgH * 2) / 3;
    int rowY = top + rowLoc;
    ImageDrawer.draw(2006, y + 5, top + rowLoc, 0);
    TipPanel.drawNumberRow(5, (int)Wallet.getPrimaryBalance(), -1, y + imgW + 10, (imgH - textH) / 2 + rowY, true);
    rowY += imgH + rowLoc;
    
    ImageDrawer.draw(2005, y + 5, rowY, 0); 
    TipPanel.drawNumberRow(6, (int)Wallet.getSecondaryBalance(), -1, y + imgW + 10, rowY + (imgH - textH) / 2, true);
    
    int panelBottom = panelHeight + top;
    int labelY = anchorPos[1] + fontHeight + 5 + fontHeight + 5;
    int countY = (panelBottom + panelBottom + lineHeight - imgH) / 2;
    
    ImageDrawer.draw(2480, y, countY, 0);
    short listY = ItemList.getListMetrics(activePanelId)[1];
    short listW = ItemList.getListMetrics(activePanelId)[2];
    short listH = ItemList.getListMetrics(activePanelId)[3];
    
    int glyphW = TipPanel.charWidth(5);
    int countX = y + 5 + ImageDrawer.getWidth(2478, 0);
    int countTextY = (countY + countY + ImageDrawer.getHeight(2478, 0) - TipPanel.getHeightOf(5)) / 2;

    TipPanel.drawFrameItem(14, 5, countX, countTextY);
    TipPanel.drawNumberRow(5, EntryTable.getKindCount() / 10, -1, countX + glyphW, countTextY, true);
    TipPanel.drawNumberRow(5, EntryTable.getKindCount() % 10, -1, glyphW * 2 + countX, countTextY, true);
    TipPanel.drawFrameItem(15, 5, glyphW * 3 + countX, countTextY);

    if (ItemList.getItemCount(activePanelId) <= 0) {
      TipPanel.drawFramed(5, y, listY, anchorPos[2], listH);
      TipPanel.drawOutlinedText(busy ? TextTable.get(53, "", null) : TextTable.get(5, "", null), y + 5, listY + 10, 8321219, 0, 0);
    }
    else {
      ItemList.drawList(activePanelId, y + 5 + listW, listY, listH);
      int itemH = ItemList.getListMetrics(activePanelId)[5] / ItemList.getItemCount(activePanelId) - 3;
      short scrollY = ItemList.getListMetrics(activePanelId)[4];
      int[] clip = Graphics.getClip();
      Graphics.setClip(y, listY - 3, listW, listH);

      for (int i = 0; i < ItemList.getItemCount(activePanelId); i++) {
        int itemY = ItemList.getItemOffset(activePanelId, i);
        // skip rows scrolled out of the visible area
        if ((itemY + itemH - scrollY <= 0) || (itemY - scrollY > listH)) {
        
          continue;
        }
        
        int bool = (ItemList.getSelectedIndex(activePanelId) == i) && (cursorState == 2) && (subState == 0) ? 1 : 0;
        
        TipPanel.drawFramed(5, y, listY + itemY - scrollY, listW, itemH);
        
        if (i < EntryTable.getIds().length) {
          short iconId = 0;

          if (EntryTable.getRankOf(EntryTable.getIds()[i]) == 0) iconId = 2122;
          else if (EntryTable.getRankOf(EntryTable.getIds()[i]) == 1) iconId = 2121;
          else if (EntryTable.getRankOf(EntryTable.getIds()[i]) == 2) iconId = 2124;
          else if (EntryTable.getRankOf(EntryTable.getIds()[i]) == 3) iconId = 2125;
          short item = TipPanel.pickGlyph(EntryTable.getTypeOf(EntryTable.getIds()[i]), 0);
          if (ImageDrawer.exists(item))
            iconId = item;
          int iconWidth = ImageDrawer.getWidth(iconId, 0);
          int iconHeight = ImageDrawer.getHeight(iconId, 0);
          if (iconId == -1) {
            iconHeight = iconWidth = 48;
          }
          ImageDrawer.draw(iconId, y + 5, listY + itemY - scrollY + (itemH - iconHeight) / 2, 0);
          

          long itemKey = EntryTable.getIds()[i];
          String starText = "";
          for (int k = 0; k < EntryTable.getByteA(itemKey); k++) {
            starText = starText + "";
          }
          
          String name = EntryTable.getTitle(itemKey);
          if (EntryTable.getByteB(itemKey) > 0)
            name = name + "" + EntryTable.getByteB(itemKey);
          int qIndex = EntryTable.getByteA(itemKey);
          if (qIndex < 0)
            qIndex = 0;
          if (qIndex >= EntryTable.qualityNames.length)
            qIndex = EntryTable.qualityNames.length - 1;
          // the quality colours of the file's equipment rows
          int[] qColors = {14013395, 2342629, 2420745, 16776960};
          

          TipPanel.drawText(name + "" + EntryTable.getCategory(itemKey) + TextTable.get(1586, "", null) + "", y + 10 + 
            iconWidth, 
            
            listY + itemY - scrollY + (itemH - fontHeight * 2) / 2, 0, qColors[(qIndex % 4)]);
          

          TipPanel.drawText(TextTable.get(1813, "", null) + "" + starText + "" + EntryTable.getQualityLabel(itemKey) + "", y + 10 + 
          
            iconWidth, 
            listY + itemY - scrollY + fontHeight + (itemH - fontHeight * 2) / 2, 0, qColors[(qIndex % 4)]);
        }
        else {
          int j = i - EntryTable.getIds().length;
          short iconId = 0;
          
          if (EntryTable.getRankOf(EntryTable.getActiveIds()[j]) == 0) iconId = 2122;
          else if (EntryTable.getRankOf(EntryTable.getActiveIds()[j]) == 1) iconId = 2121;
          else if (EntryTable.getRankOf(EntryTable.getActiveIds()[j]) == 2) iconId = 2124;
          else if (EntryTable.getRankOf(EntryTable.getActiveIds()[j]) == 3) iconId = 2125;
          short item = TipPanel.pickGlyph(EntryTable.getTypeOf(EntryTable.getActiveIds()[j]), 0);
          if (ImageDrawer.exists(item))
            iconId = item;
          int iconWidth = ImageDrawer.getWidth(iconId, 0);
          int iconHeight = ImageDrawer.getHeight(iconId, 0);
          if (iconId == -1)
            iconHeight = iconWidth = 48;
          ImageDrawer.draw(iconId, y + 5, listY + itemY - scrollY + (itemH - iconHeight) / 2, 0);
          

          long itemKey = EntryTable.getActiveIds()[j];
          String starText = "";
          for (int k = 0; k < EntryTable.getByteA(itemKey); k++) {
            starText = starText + "";
          }
          
          String name = EntryTable.getTitle(itemKey);
          if (EntryTable.getByteB(itemKey) > 0)
            name = name + "" + EntryTable.getByteB(itemKey);
          int qIndex = EntryTable.getByteA(itemKey);
          int poolRef = GeneralData.lookup(0, EntryTable.getKeyOf(itemKey));
          if (qIndex < 0)
            qIndex = 0;
          if (qIndex >= EntryTable.qualityNames.length)
            qIndex = EntryTable.qualityNames.length - 1;
          // the quality colours of the file's equipment rows
          int[] qColors = {14013395, 2342629, 2420745, 16776960};
          
          TipPanel.drawText(name + "" + EntryTable.getCategory(itemKey) + TextTable.get(1586, "", null) + "", y + 10 + 
            iconWidth, 
            
            listY + itemY - scrollY + (itemH - fontHeight * 3) / 2, 0, qColors[(qIndex % 4)]);
          

          TipPanel.drawText(TextTable.get(1813, "", null) + ""
          
            + starText + 
            ""
            + EntryTable.getQualityLabel(itemKey) + "", y + 10 + 
            iconWidth, 
            
            listY + itemY - scrollY + fontHeight + (itemH - fontHeight * 3) / 2, 0, qColors[(qIndex % 4)]);
          

          TipPanel.drawText(TextTable.get(1814, "", null) + 
            GeneralData.lookup(0, poolRef), y + 10 + 
            iconWidth, 
            
            listY + itemY - scrollY + fontHeight * 2 + (itemH - fontHeight * 3) / 2, 0, qColors[(qIndex % 4)]);
        }
        // highlight frame around the focused entry
        if (bool != 0) {
          TipPanel.drawFramed(3, y - 2, listY + itemY - 3 - scrollY, listW + 4, itemH + 6);
        }
      }
      
      Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }
    
    TipPanel.drawSlot(clickAreaA[0], clickAreaA[1], 8, clickAreaA[2], 2557, 
      (cursorState == 0) && (subState == 0));
    TipPanel.drawSlot(clickAreaB[0], clickAreaB[1], 8, clickAreaB[2], 2648, (cursorState == 1) && (subState == 0));
    TipPanel.drawSlot(clickAreaC[0], clickAreaC[1], 8, clickAreaC[2], 2887, (cursorState == 3) && (subState == 0));
    TipPanel.drawSlot(clickAreaD[0], clickAreaD[1], 8, clickAreaD[2], 2655, (cursorState == 4) && (subState == 0));
  }

  static void dispatchEquipAction() {
    if (cursorState == 0) {
      menuState = 10;
      equipMode = 12;
      setTabOffset(0);
      refreshMode();
      GameDialogs.needsRedraw = true;
    } else if (cursorState == 1) {
      menuState = 10;
      equipMode = 0;
      setTabOffset(0);
      refreshMode();
      GameDialogs.needsRedraw = true;
    } else if (cursorState == 2) {
      menuState = 10;
      equipMode = 3;
      equipMode2 = true;
      
      long itemKey;
      if (ItemList.getSelectedIndex(activePanelId) < EntryTable.getIds().length) {
        int i = ItemList.getSelectedIndex(activePanelId);
        itemKey = EntryTable.getIds()[i];
      } else {
        int j = ItemList.getSelectedIndex(activePanelId) - EntryTable.getIds().length;
        itemKey = EntryTable.getActiveIds()[j];
      }
      

      String starText = "";
      for (int i = 0; i < EntryTable.getByteA(itemKey); i++) {
        starText = starText + "";
      }
      
      String info = TextTable.get(1823, "", new String[][] { { "", "" + EntryTable.getCategory(itemKey) }, { "", "" + EntryTable.getLevelText(itemKey)
      }, { "", "" + EntryTable.getOffset(itemKey) }, { "", "" + EntryTable.getBonus(itemKey) }, { "", starText
      }, { "", EntryTable.getQualityLabel(itemKey) } });
      int poolRef = GeneralData.lookup(0, EntryTable.getKeyOf(itemKey));
      

      if (ItemList.getSelectedIndex(activePanelId) < EntryTable.getIds().length) {
        showItemInfo(info);
      } else {
        showItemInfo(info + "\n"
          
          + TextTable.get(1814, "", null) + 
          GeneralData.lookup(0, poolRef));
      }
      
      GameDialogs.needsRedraw = true;
    } else if (cursorState == 3) {
      if (DataLoader.getUsedCount() >= DataLoader.getMaxCount()) {
        TipPanel.showMessage(TextTable.get(1851, "", null));
      }
      else {
        menuState = 8;
        treasureStep = 5;
        initComPanel(TextTable.get(1852, "", null), (short) 2887, null, null, (short) 8848, false);
      }
      GameDialogs.needsRedraw = true;
    } else if (cursorState == 4) {
      menuState = 10;
      equipMode = 0;
      setTabOffset(1);
      refreshMode();
      GameDialogs.needsRedraw = true;
      
      if ((actionKind == 2) && (actionArg == 0))
      {
        long itemKey;
        if (scrollPos < EntryTable.getIds().length) {
          itemKey = EntryTable.getIds()[scrollPos];
        } else {
          int i = scrollPos - EntryTable.getIds().length;
          itemKey = EntryTable.getActiveIds()[i];
        }
        int itemType = EntryTable.getRankOf(itemKey);
        TabControl.selectItem(equipListId, itemType);
      }
    }
  }

  static void refreshMode() {
    if (equipMode == 0) {
      setupPanel();
    } else if (equipMode != 3) {
      if (equipMode == 12) {
        Recharge.init();
      }
    }
  }

  static void setupPanel() {
    String listKey = RoleManager.equipListId;
    String[] labels = { "", "", "", "" };
    
    int h = (ImageDrawer.getHeight(1876, 0) + 10);
    treasureListRect = new short[] {(short) (DrawUtil.areaX + 5), (short) (DrawUtil.areaY + h - 5),
            (short) (DrawUtil.areaW - 15), (short) (DrawUtil.areaH - h)};
    
    TabControl.removeTab(listKey);
      
    short[] bounds = {(short)TipPanel.dialogX, (short)(TipPanel.listY + 10), (short)TipPanel.dialogWidth, (short)(TipPanel.listBottom - 45) };
    TabControl.addTab(listKey, bounds);
    
    // in list mode 1 the last row definition is left out
    if (listMode == 1) {
      for (int i = 0; i < rowDefs.length - 1; i++) {
        TabControl.addItem(listKey, rowDefs[i], null);
      }
      
    } else {
      for (int i = 0; i < rowDefs.length; i++) {
        TabControl.addItem(listKey, rowDefs[i], null);
      }
      
    }
    CommandBuffer.clearAll();
    MenuGroup.removeGroup(listKey, false);

    CommandBuffer.addCommandEx(labels[3], 1, 2547, 2547, "", GameDialogs.smallPanelH);
    if (MenuGroup.addGroup(listKey) == 0)
    {
      int x = TipPanel.dialogX + 5;
      int y = TipPanel.listY + TipPanel.listBottom - 5 - GameDialogs.buttonSize;
      int spacing = (TipPanel.dialogWidth - 10 - GameDialogs.smallPanelH * 4) / 3;

      
      MenuGroup.addRollItem(listKey, labels[3], x + bounds[2] - GameDialogs.smallPanelH - 3, y);
    }
    
    ItemList.removeList(listKey);
    ItemList.addList(listKey, new short[] { treasureListRect[0], treasureListRect[1], treasureListRect[2], (short)(treasureListRect[3] - 5 - 10 - lineHeight)
     });
    
    equiementType = -1;
  }

  static int handleSelection() {
    int result = 0;
    String listKey = RoleManager.equipListId;
    int hasInput = TipPanel.checkState();
    int noTouchTab = 0;
    TabControl.handleInput(listKey, 3);
    int selectedIndex = TabControl.getSelectedIndex(listKey);
    equipCandidateIndex = ItemList.getSelectedIndex(listKey);
    
    if (hasInput == 0) {
      if (equiementType == selectedIndex)
      {
        int delta = ItemList.handleInput(listKey, cursorState == 0 ? 3 : 2);
        

        if ((ItemList.getItemCount(listKey) == 0) && (cursorState == 0)) {
          cursorState = 1;
        } else if ((delta == ItemList.getItemCount(listKey)) && (cursorState == 0)) {
          cursorState = 1;
          InputState.clearKeys();
        } else if (delta <= -100) {
          cursorState = 0;
        } else if (delta >= 10000) {
          cursorState = 0;
          noTouchTab = 1;
        } else if (delta <= -1) {
          cursorState = 1;
        }
        
        hasInput = TipPanel.checkState();
        
        if (hasInput == 0) {
          if ((InputState.isKeyDown(1)) && (MenuGroup.getSelectedIndex(listKey) == 0)) {
            cursorState = 0;
            InputState.clearKeys();
          }
          String cmd = MenuGroup.handleInput(listKey, cursorState == 1 ? 3 : 2);
          if ((cmd.endsWith("")) || (InputState.isKeyDown(262144))) { cursorState = 1;
            noTouchTab = 1;
          } else if (cmd.endsWith("")) {
            cursorState = 1;
          }
        }
      } else if (equiementType != selectedIndex) {
        equiementType = (byte)selectedIndex;
        noTouchTab = 0;
        flushEquiementList();
      }
    }
    if ((hasInput == 2) || (noTouchTab != 0)) {
      if (cursorState == 0)
      {
        if (4 == equiementType) {
          equipMode = 9;
          TipPanel.showType(ItemData2.getDescription(equiementsB[equipCandidateIndex]), 1);
        } else {
          if (listMode == 1) {
            menuState = 10;
            equipMode = 1;
            if (equipCandidateIndex < equiementsA.length) {
              GeneralPanel.selectGeneral(equiementsA[equipCandidateIndex], -1, -1L, 2);
              SetEquimentGeneral(0);
            }
            else {
              int j = equipCandidateIndex - equiementsA.length;
              GeneralPanel.selectGeneral(equiementsC[j], -1, EntryTable.getKeyOf(equiementsC[j]), 2);
              SetEquimentGeneral(1);
            }
            GeneralPanel.setPageIndex2(1);
            GeneralPanel.resetIndex(1);
          }
          else {
            equipMode = 3;
            equipMode2 = false;
            

            String starText = "";
            String info = "";
            
            String[] quality = {
              TextTable.get(1214, "", null), 
              TextTable.get(1215, "", null), 
              TextTable.get(1216, "", null), 
              
              TextTable.get(1217, "", null) };
            String item;
            if (equipCandidateIndex < equiementsA.length) {
              if (EntryTable.getQualityLabel(equiementsA[equipCandidateIndex]).equals(quality[0])) starText = ""; 
              else if (EntryTable.getQualityLabel(equiementsA[equipCandidateIndex]).equals(quality[1])) starText = ""; 
              else if (EntryTable.getQualityLabel(equiementsA[equipCandidateIndex]).equals(quality[2])) starText = ""; 
              else if (EntryTable.getQualityLabel(equiementsA[equipCandidateIndex]).equals(quality[3])) { starText = "\u2605\u2605\u2605\u2605";
              }
              item = TextTable.get(223, "", null) + "" 
              

                + TextTable.get(32, "", new String[][] { { "", "" + EntryTable.getCategory(equiementsA[equipCandidateIndex]) }
              }) + "\n" + 
                
                EntryTable.getLevelText(equiementsA[equipCandidateIndex]) + EntryTable.label + "\n" + 
                
                TextTable.get(1813, "", null) + "" + 
                starText + 
                ""
                + EntryTable.getQualityLabel(equiementsA[equipCandidateIndex]) + "";

            }
            else
            {

              int j = equipCandidateIndex - equiementsA.length;
              
              if (EntryTable.getQualityLabel(equiementsC[j]).equals(quality[0])) info = ""; 
              else if (EntryTable.getQualityLabel(equiementsC[j]).equals(quality[1])) info = ""; 
              else if (EntryTable.getQualityLabel(equiementsC[j]).equals(quality[2])) info = ""; 
              else if (EntryTable.getQualityLabel(equiementsC[j]).equals(quality[3])) { info = "\u2605\u2605\u2605\u2605";
              }
              String info2 = TextTable.get(223, "", null) + "" 
                
                + TextTable.get(32, "", new String[][] { { "", "" + EntryTable.getCategory(equiementsC[j]) }
              }) + "\n" + 
                
                EntryTable.getLevelText(equiementsC[j]) + EntryTable.label + "\n" + 
                
                TextTable.get(1813, "", null) + "" + 
                info + 
                ""
                + EntryTable.getQualityLabel(equiementsC[j]) + "";
              
              int poolRef = GeneralData.lookup(0, EntryTable.getKeyOf(equiementsC[j]));
              
              item = info2 + "\n" + 
                
                TextTable.get(1814, "", null) + 
                GeneralData.lookup(0, poolRef);
            }
            
            showItemInfo(item);
            GameDialogs.needsRedraw = true;
          }
        }
      }
      else if (cursorState == 1) {
        return result;
      }
    }
    return -1;
  }

	static void drawEquipList() {
		String listName = RoleManager.equipList;
		if (equipTitleMode == 1) {
			PanelFrame.drawTitle((short) 3305);
		} else {
			PanelFrame.drawTitle((short) 2648);
		}
		TabControl.draw(listName);
		MenuGroup.draw(listName, equipFocus == 1, false);
		short listX = ItemList.getBounds(listName)[0];
		short listY = ItemList.getBounds(listName)[1];
		short listW = ItemList.getBounds(listName)[2];
		short listH = ItemList.getBounds(listName)[3];
		if (ItemList.getCount(listName) <= 0) {
			GameUI.drawFrame(5, listX, listY, listW, listH);
			GameUI.drawText(equipLoading ? TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
					: TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 10,
					8321219, 0, 0);
		} else {
			PanelFrame.drawListBackground();
			ItemList.drawScrollBar(listName, listX + listW, listY, listH);
			// Row height is the list's content height shared evenly across the rows, minus 3 px of
			// gap; e.g. 400 px over 5 rows gives 77 px rows. The count is nonzero here because the
			// empty case is handled above.
			int rowHeight = ItemList.getBounds(listName)[5] / ItemList.getCount(listName) - 3;
			short scrollY = ItemList.getBounds(listName)[4];
			int[] clip = Screen.getClip();
			// Drawing is clipped to the list area so partly scrolled rows are cut at its edges;
			// the clip is widened 3 px upward to match the selection frame offset.
			Screen.setClip(listX, listY - 3, listW, listH);
			for (int row = 0; row < ItemList.getCount(listName); row++) {
				int itemY = ItemList.getItemY(listName, row);
				// only rows inside the visible area are drawn
				if (itemY + rowHeight - scrollY > 0 && itemY - scrollY <= listH) {
					// The selection highlight shows only while focus is on the list (equipFocus
					// 0), not on the menu group.
					int selected = ItemList.getSelectedIndex(listName) == row && equipFocus == 0 ? 1 : 0;
					GameUI.drawFrame(5, listX, listY + itemY - scrollY, listW, rowHeight);
					short icon = 0;
					if (equipTab == 0) {
						icon = 2122;
					} else if (equipTab == 1) {
						icon = 2121;
					} else if (equipTab == 2) {
						icon = 2124;
					} else if (equipTab == 3) {
						icon = 2123;
					}
					// Tab 4 lists items by id from itemIds with counts from
					// PlayerData.getCounts(4); the other tabs list bag equipment then worn
					// equipment.
					if (4 == equipTab) {
						short loadedIcon = GameUI.loadIcon(ItemData.getIcon(itemIds[row]), 0);
						if (ImageDrawer.exists(loadedIcon)) {
							icon = loadedIcon;
						}
						// Size is read before the -1 check, and a missing icon falls back to a
						// 48x48 box so the text column stays aligned.
						int iconWidth = ImageDrawer.getWidth(icon, 0);
						int iconHeight = ImageDrawer.getHeight(icon, 0);
						if (icon == -1) {
							iconWidth = 48;
							iconHeight = 48;
						}
						ImageDrawer.drawImage(icon, listX + 5, listY + itemY - scrollY + (rowHeight - iconHeight) / 2, 0);
						GameUI.drawString(ItemData.getName(itemIds[row]), listX + 10 + iconWidth,
								listY + itemY - scrollY + (rowHeight - iconHeight) / 2, 0, 15204202);
						GameUI.drawString(TextTable.getText(1808, "di_\u6807\u9898\u4e2a\u6570", (String[][]) null)
								+ (int) PlayerData.getCounts(4)[row], iconWidth + (listX + 10),
								iconHeight + (listY + itemY - scrollY - fontHeight), 0, 15204202);
					} else if (row < bagEquips.length) {
						short loadedIcon = GameUI.loadIcon(EquipData.getIcon(bagEquips[row]), 0);
						if (ImageDrawer.exists(loadedIcon)) {
							icon = loadedIcon;
						}
						int iconWidth = ImageDrawer.getWidth(icon, 0);
						int iconHeight = ImageDrawer.getHeight(icon, 0);
						if (icon == -1) {
							iconWidth = 48;
							iconHeight = 48;
						}
						long equip = bagEquips[row];
						String name = EquipData.getName(equip);
						String stars = "\u2605";
						// The star string starts with one star and adds one per quality level, so
						// quality 2 shows three stars.
						for (int star = 0; star < EquipData.getQuality(equip); star++) {
							stars = new StringBuilder().append(stars).append("\u2605").toString();
						}
						String title = EquipData.getEnhanceLevel(equip) > 0 ? name + "+" + EquipData.getEnhanceLevel(equip) : name;
						int quality = EquipData.getQuality(equip);
						// Quality is clamped into qualityTable's index range before it picks a
						// color.
						if (quality < 0) {
							quality = 0;
						}
						if (quality >= EquipData.qualityTable.length) {
							quality = EquipData.qualityTable.length - 1;
						}
						int[] colors = {14013395, 2342629, 2420745, 16776960};
						ImageDrawer.drawImage(icon, listX + 5, listY + itemY - scrollY + (rowHeight - iconHeight) / 2, 0);
						GameUI.drawString(title + "(" + EquipData.getLevel(bagEquips[row])
								+ TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + ")", listX + 10 + iconWidth,
								listY + itemY - scrollY + (rowHeight - iconHeight) / 2, 0, colors[quality % 4]);
						GameUI.drawString(TextTable.getText(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null) + ":" + stars
								+ "(" + EquipData.getQualityName(equip) + ")", iconWidth + (listX + 10),
								iconHeight + (listY + itemY - scrollY - fontHeight), 0, colors[quality % 4]);
					} else {
						// worn equipment follows the bag equipment in the list
						int wornIndex = row - bagEquips.length;
						short loadedIcon = GameUI.loadIcon(EquipData.getIcon(wornEquips[wornIndex]), 0);
						if (ImageDrawer.exists(loadedIcon)) {
							icon = loadedIcon;
						}
						int iconWidth = ImageDrawer.getWidth(icon, 0);
						int iconHeight = ImageDrawer.getHeight(icon, 0);
						if (icon == -1) {
							iconWidth = 48;
							iconHeight = 48;
						}
						long equip = wornEquips[wornIndex];
						String name = EquipData.getName(equip);
						String stars = "\u2605";
						for (int star = 0; star < EquipData.getQuality(equip); star++) {
							stars = new StringBuilder().append(stars).append("\u2605").toString();
						}
						String title = EquipData.getEnhanceLevel(equip) > 0 ? name + "+" + EquipData.getEnhanceLevel(equip) : name;
						int quality = EquipData.getQuality(equip);
						if (quality < 0) {
							quality = 0;
						}
						if (quality >= EquipData.qualityTable.length) {
							quality = EquipData.qualityTable.length - 1;
						}
						int[] colors = {14013395, 2342629, 2420745, 16776960};
						ImageDrawer.drawImage(icon, listX + 5, (rowHeight - iconHeight) / 2 + (listY + itemY - scrollY), 0);
						// Worn rows show three text lines (name, quality, owning general), so the
						// block is centered on three font heights instead of the icon height.
						GameUI.drawString(title + "(" + EquipData.getLevel(wornEquips[wornIndex])
								+ TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + ")", listX + 10 + iconWidth,
								listY + itemY - scrollY + (rowHeight - fontHeight * 3) / 2, 0, colors[quality % 4]);
						GameUI.drawString(TextTable.getText(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null) + ":" + stars
								+ "(" + EquipData.getQualityName(equip) + ")", listX + 10 + iconWidth,
								listY + itemY - scrollY + (rowHeight - fontHeight * 3) / 2 + fontHeight, 0, colors[quality % 4]);
						// The owning general is found by the equipment's owner id in general list
						// 0.
						int generalIndex = GeneralData.indexOf(0, EquipData.getOwnerId(wornEquips[wornIndex]));
						GameUI.drawString(TextTable.getText(1814, "di_\u6807\u9898\u88c5\u5907\u5c06\u9886", (String[][]) null)
								+ GeneralData.getName(0, generalIndex), listX + 10 + iconWidth,
								listY + itemY - scrollY + (rowHeight - fontHeight * 3) / 2 + fontHeight * 2, 0,
								colors[quality % 4]);
					}
					if (selected != 0) {
						GameUI.drawFrame(3, listX - 2, listY + itemY - 3 - scrollY, listW + 4, rowHeight + 6);
					}
				}
			}
			// Restores the clip saved before the row loop so later drawing is not confined to the
			// list area.
			Screen.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	public static void reqDepotSpaceUp() {
		// The depot space request carries a single zero byte as its body.
		PacketBuffer.addPacket((short) 4448, new byte[]{0});
	}

	public static void reqDepotSpaceUpResult(String data) {
		String message = DataReader.readString(data);
		DataLoader.update(data);
		GameUI.openFlag = false;
		// dialogState 7 marks the common panel opened with the server's message.
		dialogState = 7;
		initComPanel(message, (short) 3293, null, null, (short) 8897, true);
	}

	public static void reqRoleRename(String name) {
		DataReader.create("reqRoleRename");
		DataReader.writeString("reqRoleRename", name);
		byte[] packet = DataReader.toBytes("reqRoleRename");
		DataReader.release("reqRoleRename");
		PacketBuffer.addPacket((short) 4424, packet);
	}

	public static void reqRoleRenameResult(String data) {
		GameUI.setLoading(false);
		// The result is kept in renameResult because run() checks it after the dialog closes to
		// decide where to return.
		byte result = renameResult = DataReader.readByte(data);
		String message = DataReader.readString(data);
		// The new name is present in the reply only on success (result 0), so it is read only
		// then.
		if (result == 0) {
			String newName = DataReader.readString(data);
			Role.setName(newName);
			WorldData.addNotice(0,
					TextTable.getText(1817, "re_\u63d0\u793a\u57fa\u5730\u540d",
					new String[][]{{"\u57fa\u5730\u540d", newName}}));
		}
		GameUI.showAlert(message);
	}

	public static void reqRoleStatusListResult(String data) {
		parseRoleStatus(data);
		refreshStatusList();
		// The flag is cleared only after parsing and refresh, so a new status request is not
		// issued while the list is being rebuilt.
		statusRequesting = false;
	}

	public static void reqRoleStatusSet(int targetId, int statusId, int mode) {
		DataReader.create("reqRoleStatusSet");
		// The target id is widened to a long and the status id narrowed to a short, matching the
		// packet layout.
		DataReader.writeLong("reqRoleStatusSet", (long) targetId);
		DataReader.writeShort("reqRoleStatusSet", (short) statusId);
		DataReader.writeByte("reqRoleStatusSet", (byte) mode);
		byte[] packet = DataReader.toBytes("reqRoleStatusSet");
		DataReader.release("reqRoleStatusSet");
		PacketBuffer.addPacket((short) 4418, packet);
	}

	public static void reqRoleStatusSetResult(String data) {
		byte result = DataReader.readByte(data);
		valneRen.data.DataLoader.update(data);
		parseRoleStatus(data);
		StudyPanel.itemActionPending = false;
		if (result == 0) {
			GameUI.setLoading(false);
		} else {
			GameUI.showAlert(result == 1 ? TextTable.getText(905, "di_\u63d0\u793a\u9053\u5177\u4e0d\u8db3", (String[][]) null)
					: result == 2
					? TextTable.getText(1830, "di_\u63d0\u793a\u5f00\u542f\u6761\u4ef6\u4e0d\u8db3",
					(String[][]) null)
					: result == 4 ? TextTable.getText(1831, "di_\u63d0\u793a\u5f00\u542f\u5931\u8d25", (String[][]) null)
					: result == 5 ? TextTable.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", (String[][]) null)
					: result == -1
					? TextTable.getText(1832, "di_\u63d0\u793a\u6ca1\u6709\u6307\u5b9a\u6548\u679c",
					(String[][]) null)
					: result == -2
					? TextTable.getText(1859, "di_\u63d0\u793a\u62e5\u6709\u72b6\u6001", (String[][]) null) : "");
		}
	}

	public static void reqThingDrop(int dropType, long itemId, int count, long targetId) {
		// The drop type is stored so reqThingDropResult knows whether to rebuild the treasure list
		// (0) or the equipment list.
		RoleManager.dropType = dropType;
		DataReader.create("reqUseItem");
		DataReader.writeByte("reqUseItem", (byte) dropType);
		DataReader.writeLong("reqUseItem", itemId);
		DataReader.writeInt("reqUseItem", count);
		DataReader.writeLong("reqUseItem", targetId);
		byte[] packet = DataReader.toBytes("reqUseItem");
		DataReader.release("reqUseItem");
		PacketBuffer.addPacket((short) 4355, packet);
	}

	public static void reqThingDropResult(String data) {
		DataReader.readByte(data);
		String message = DataReader.readString(data);
		DataLoader.update(data);
		// Drops started from outside this screen only show the message; the depot is refreshed
		// when the source is 0.
		if (externalDrop) {
			GameUI.setLoading(false);
			GameUI.showToast(message, 1);
			if (dropSource == 0) {
				DepotManager.refresh();
			}
		} else {
			if (dropType == 0) {
				if (!tabbedTreasure) {
					// The treasure selection is saved before the list is flushed so it can be
					// restored on rebuild.
					treasureIndex = ItemList.getSelectedIndex("treasureList");
					flushTreasureList();
					initTreasureList();
				} else {
					initTabTreasure();
				}
			} else {
				flushEquiementList();
				clearEquipment();
				if (fromDetail) {
					// After an equipment drop the view returns to detail (state 6) if it was
					// opened from there, otherwise to the list (state 0).
					equipState = 6;
				} else {
					equipState = 0;
				}
			}
			GameUI.setLoading(false);
			GameUI.showToast(message, 1);
		}
	}

	public static void reqUseItem(int itemId, short count) {
		DataReader.create("reqUseItem");
		DataReader.writeShort("reqUseItem", (short) itemId);
		// older clients do not send the count
		if (ClientInfo.getVersion() >= 1430000) {
			DataReader.writeShort("reqUseItem", count);
		}
		byte[] packet = DataReader.toBytes("reqUseItem");
		DataReader.release("reqUseItem");
		PacketBuffer.addPacket((short) 4420, packet);
	}

	public static void reqUseItemResult(String data) {
		GameUI.openFlag = false;
		byte result = DataReader.readByte(data);
		// Loading is hidden only on results 0 and -1; other results leave the loading state to
		// whatever handles them.
		if (result == 0) {
			GameUI.setLoading(false);
		} else if (result == -1) {
			GameUI.setLoading(false);
		}
		String message = DataReader.readString(data);
		DataLoader.update(data);
		// Coin and food follow the player update in the reply and must be read in this order.
		Role.setCoin(DataReader.readInt(data));
		Role.setFood(DataReader.readInt(data));
		// useItemSource decides the follow-up: 0 refreshes the treasure screen, 1 only shows a
		// notice, 2 and 3 also refresh the depot.
		if (useItemSource == 0) {
			parseRoleStatus(data);
			if (!tabbedTreasure) {
				treasureIndex = ItemList.getSelectedIndex("treasureList");
				flushTreasureList();
			} else {
				initTabTreasure();
			}
			dialogState = 2;
			firstOpen = false;
			showTreasureResult(message, false);
		} else if (useItemSource == 1) {
			GameUI.showNotice(message, 1);
		} else if (useItemSource == 2 || useItemSource == 3) {
			GameUI.showNotice(message, 1);
			DepotManager.refresh();
		}
	}

	public static int run() {
		// Returns -1 while the screen stays open; other values come from the main menu or troop
		// panel.
		int result = -1;
		// While equipState is 8 the equipment screen drives its own dialog, so the shared dialog
		// is not run here.
		if (GameUI.openFlag && equipState != 8) {
			if (GameUI.runDialog() >= 0) {
				GameUI.openFlag = false;
				// After a successful rename from the treasure menu, a tabbed treasure view leaves
				// to the main menu; otherwise it returns to the treasure dialog.
				if (menuState == 8 && dialogState == 11 && renameResult == 0) {
					if (tabbedTreasure) {
						menuState = 0;
						dialogState = -1;
					} else {
						dialogState = 0;
					}
				}
			}
		} else if (menuState == 0) {
			result = runMainMenu();
		} else if (menuState == 2) {
			if (runInfo() == 0) {
				menuState = 0;
			}
		} else if (menuState == 4) {
			if (runTrends() == 0) {
				menuState = 0;
			}
		} else if (menuState == 6) {
			if (runState() == 0) {
				menuState = 0;
			}
		} else if (menuState == 8) {
			if (runTreasure() == 0) {
				menuState = 0;
			}
		} else if (menuState == 10) {
			// Equipment selections are cleared on leaving so the next opening starts empty.
			if (runEquiement() == 0) {
				clearEquipment();
				menuState = 0;
			}
		} else if (menuState == 12) {
			result = TroopManager.runPanel();
		}
		return result;
	}

	public static int runCityDetail() {
		int result;
		if (panelState == 6) {
			result = runCityPanel();
		} else if (panelState == 7) {
			result = runCitySay();
		} else {
			if (panelState == 29) {
				if (runCityInfo() == 0) {
					if (CityPanel.BACK_CODE == 93) {
						return 0;
					}
					return 0;
				}
			} else {
				if (panelState == 30) {
					return runExpelFiel();
				}
				if (panelState == 31) {
					if (CityManager.runCityList() == 0) {
						panelState = 29;
					}
				} else if (panelState == 34) {
					result = GameUI.runDialog();
					if (result != 0) {
						return result;
					}
					GameUI.showLoading(TextTable.getText(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", (String[][]) null));
					CityManager.requestCityInfo(cityId, cityName, 1);
				} else {
					if (panelState == 32) {
						result = GarrisonManager.runRecallConfirm();
						// A confirm result of 1 is mapped to -1 so the caller keeps this screen
						// open.
						if (result == 1) {
							result = -1;
						}
						return result;
					}
					if (panelState == 40) {
						runTalent();
					} else if (panelState == 50) {
						long taxRate = CountryPage.updateAdjust();
						// Entry type 97 came from the city panel, so control returns to its home
						// state rather than the panel state 20.
						if (CityPanel.BACK_CODE == 97) {
							// -100 from the number input means cancel; only non-negative rates are
							// sent as the new tax.
							if (taxRate == -100L) {
								CityPanel.currentPage = CityPanel.PAGE_HOME;
							} else if (taxRate >= 0L) {
								GameUI.showLoading(TextTable.getText(1858, "di_\u63d0\u793a\u7a0e\u7387\u8c03\u6574",
										(String[][]) null));
								CityManager.reqSetTax(CityPanel.selectedCityId, CityPanel.cityName4, (int) taxRate);
								CityPanel.currentPage = CityPanel.PAGE_HOME;
							}
						} else if (taxRate == -100L) {
							panelState = 20;
						} else if (taxRate >= 0L) {
							CityManager.reqSetTax(cityId, CityData.getName(cityId), (int) taxRate);
							if (returnToPanel) {
								panelState = 20;
							}
						}
					} else if (panelState == 60) {
						runGarriManage();
					} else if (panelState == 61) {
						int noticeResult = CityManager.runNotice();
						if (noticeResult == 0) {
							// Entry type 95 returns to the city panel home; other entries go
							// back to panel state 20.
							if (CityPanel.BACK_CODE == 95) {
								CityPanel.currentPage = CityPanel.PAGE_HOME;
							} else {
								panelState = 20;
							}
						} else if (noticeResult == 1) {
							// only send the notice when it was changed
							if (!CityPanel.announceText.equals(CityData.getNotice(CityPanel.selectedCityId))) {
								CityManager.reqSetNotice(CityPanel.selectedCityId, null, CityPanel.announceText);
								GameUI.showLoading(TextTable.getText(1788, "di_\u6807\u9898\u4fee\u6539\u516c\u544a",
										(String[][]) null));
							}
							if (CityPanel.BACK_CODE == 95) {
								CityPanel.currentPage = CityPanel.PAGE_HOME;
							} else {
								panelState = 20;
							}
						}
					} else if (panelState == 23) {
						runGarrisonUp();
					} else if (panelState == 70) {
						runTaxChange();
					} else if (panelState == 80) {
						runHomeDown();
					} else if (panelState == 53) {
						runExpelUp();
					} else if (panelState == 21) {
						CityManager.openCity(cityId);
						PageManager.setPage(10);
					} else if (panelState == 24) {
						int confirm = GarrisonManager.runConfirm();
						if (confirm == 0) {
							return 0;
						}
						if (confirm == 1) {
							// The state moves to sending before the send panel opens so the next
							// frame runs the send screen.
							panelState = 2;
							TroopManager.openSend(null, 5, cityId, cityName);
						}
					} else if (panelState == 2) {
						int sendResult = TroopManager.runSend();
						// Both a finished send (0) and a cancel (-100) close the city detail.
						if (sendResult == 0 || sendResult == -100) {
							return 0;
						}
					} else if (panelState == 63) {
						result = GarrisonManager.runConfirm();
						if (result == 1) {
							panelState = 64;
							// The garrison at garrisonIndex is sent back to the city chosen in
							// GarrisonManager's city list.
							long[] generalIds = {GarrisonManager.garrisonIds[garrisonIndex]};
							TroopManager.targetCity = WorldData.findCity((int) GarrisonManager.cityIds[GarrisonManager.cityIndex]);
							TroopManager.openSend(generalIds, 8, GarrisonManager.cityIds[GarrisonManager.cityIndex],
									WorldData.getCityName(TroopManager.targetCity));
						} else {
							if (result != 0) {
								return result;
							}
							panelState = 60;
						}
					} else if (panelState == 22) {
						CityManager.runManage();
					} else if (panelState == 64) {
						result = TroopManager.runSend();
						// A cancelled send (-100) is reported as 0, closing the city detail.
						if (result == -100) {
							result = 0;
						}
						return result;
					}
				}
			}
			// Any state that did not return above keeps the screen open with -1.
			result = -1;
		}
		return result;
	}

    public static int runCityPanel() {
        int result = 0;
        if (PanelLayout.readyState() != 0) {
            // A change in the number of known cities rebuilds the panel before any index into
            // cityEntries is taken, so a stale page cannot point past the array.
            if (cityCount2 != CityData.getCityIds().length) {
                initCityPanel();
            }
            cityListIndex = ItemList.getSelected("citylist");
            // The list shows one page of cityColumnCount entries, so the absolute index is page
            // start plus the row, the same entry the drawing side reads.
            long selectedCity = cityEntries[cityIndex * cityColumnCount + cityListIndex];
            cityName = CityData.getName(selectedCity);
            cityDesc = CityData.getOwnerName(selectedCity);
            cityId = selectedCity;
            int touchFlag = DrawUtil.getTouchState();
            int changed;
            if (touchFlag == 0) {
                if (InputState.isPointerIn(1, cityListRect[0], cityListRect[1], cityListRect[2], cityListRect[3])) {
                    cityListFocus = 4;
                    DrawUtil.markPressed(cityListRect[0], cityListRect[1], cityListRect[2], cityListRect[3]);
                    return -1;
                }
                if (InputState.isPointerIn(1, cityNameRect[0], cityNameRect[1], cityNameRect[2], cityNameRect[3])) {
                    cityListFocus = 1;
                    DrawUtil.markPressed(cityNameRect[0], cityNameRect[1], cityNameRect[2], cityNameRect[3]);
                    return -1;
                }
                if (InputState.isPointerIn(1, cityLevelRect[0], cityLevelRect[1], cityLevelRect[2], cityLevelRect[3])) {
                    cityListFocus = 3;
                    DrawUtil.markPressed(cityLevelRect[0], cityLevelRect[1], cityLevelRect[2], cityLevelRect[3]);
                    return -1;
                }
                if (InputState.isPointerIn(1, cityBackRect[0], cityBackRect[1], cityBackRect[2], cityBackRect[3])) {
                    cityListFocus = 2;
                    DrawUtil.markPressed(cityBackRect[0], cityBackRect[1], cityBackRect[2], cityBackRect[3]);
                    return -1;
                }
                if (InputState.isKeyPressed(262144)) {
                    cityListFocus = 4;
                    DrawUtil.clearPressed();
                    return -1;
                }
                if (InputState.isKeyPressed(131072)) {
                    cityListFocus = 1;
                    DrawUtil.clearPressed();
                    return -1;
                }
                // Up and down keys only move focus among the buttons (values 1 to 4); when focus
                // is on the list (0) the list handles the keys itself.
                if (cityListFocus != 0) {
                    if (InputState.isKeyPressed(1)) {
                        // cityListFocus is at least 1 here, so up never takes focus below 0.
                        if (cityListFocus >= 1) {
                            cityListFocus--;
                            changed = 0;
                        } else {
                            changed = 0;
                        }
                    } else if (InputState.isKeyPressed(65536)) {
                        changed = 1;
                    } else {
                        if (cityListFocus < 4 && InputState.isKeyPressed(2)) {
                            cityListFocus++;
                        }
                        changed = 0;
                    }
                    // Key state is cleared after the buttons read it so the list handler below
                    // does not act on the same press.
                    InputState.clearKeyState();
                } else {
                    changed = 0;
                }
                // the list reports a selection with values of 10000 and above, leaving it upwards with -100 and below
                listResult = ItemList.handleList("citylist", cityListFocus == 0 ? 3 : 2);
                if (ItemList.getCount("citylist") != 0) {
                    if (listResult >= 10000) {
                        listResult -= 10000;
                        cityListFocus = 0;
                        changed = 1;
                    } else if (listResult == ItemList.getCount("citylist")) {
                        listResult = ItemList.getCount("citylist") - 1;
                        if (listResult == ItemList.getCount("citylist") - 1) {
                            cityListFocus = 1;
                        }
                    } else if (listResult <= -100) {
                        // Values of -100 and below carry a row when the list is left upwards: -105
                        // gives row 5, and focus returns to the list.
                        listResult = -listResult - 100;
                        cityListFocus = 0;
                    }
                } else if (listResult == 0) {
                    cityListFocus = 1;
                }
            } else {
                changed = 0;
            }
            String pageInput = InputState.getInput("compage");
            // The typed page is used only when it is numeric, differs from the page already shown
            // and lies within 1..cityCount; the input is cleared only after a page loads, so an
            // out-of-range entry stays in the field.
            if (!pageInput.equals("") && ScreenInfo.isNumeric(pageInput) && cityCount != 0
                    && !pageInput.equals("" + (cityIndex + 1))) {
                int page = ScreenInfo.toInt(pageInput);
                if (page >= 1 && page <= cityCount) {
                    // Typed pages count from 1 while cityIndex counts from 0.
                    page--;
                    loadCityPage(page);
                    InputState.clearInput("compage");
                }
            }
            // A confirm key or a finished touch (state 2) runs the action of whichever element
            // holds focus.
            if (changed != 0 || touchFlag == 2) {
                if (cityListFocus == 4) {
                    InputState.releaseKeys();
                    return result;
                }
                if (cityListFocus == 0) {
                    // Source 0 cities open the dispatch page at once; source 1 cities are first
                    // requested over the network and a waiting message is shown until they arrive.
                    int source = CityData.getSource(cityId);
                    if (source == 0) {
                        panelState = 22;
                        DispatchHandler.setCity(cityId);
                        DispatchHandler.init();
                        // The current page is stored as the return page before switching, so
                        // closing the dispatch page comes back here.
                        Clock.setReturnPage(Clock.getPage());
                        Clock.setPage(10);
                        DispatchHandler.setMode(4);
                    } else if (source == 1) {
                        Clock.setReturnPage(Clock.getPage());
                        DispatchHandler.setLoadState(2);
                        DispatchHandler.requestCity(0, cityId, null);
                        DrawUtil.showWaiting(TextTable.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", (String[][]) null));
                    }
                } else if (cityListFocus == 1) {
                    // Previous page stops at the first page; the page is reloaded even when the
                    // index did not change.
                    if (cityIndex + 1 > 1) {
                        cityIndex--;
                    }
                    loadCityPage(cityIndex);
                } else if (cityListFocus == 2) {
                    InputState.openInput("compage",
                            TextTable.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null),
                            "" + (cityIndex + 1), 0, 1, 5, 1, false);
                } else if (cityListFocus == 3) {
                    // Next page stops at the last page, cityCount - 1.
                    if (cityIndex < cityCount - 1) {
                        cityIndex++;
                    }
                    loadCityPage(cityIndex);
                }
            }
            // -1 keeps the panel open for the next frame; 0 is returned only when the panel is not
            // ready or the back action (focus 4) ran.
            result = -1;
        }
        return result;
    }

    public static int runCitySay() {
        int confirmed = 1;
        int result = 0;
        if (PanelLayout.readyState() != 0) {
            int touchFlag = DrawUtil.getTouchState();
            if (touchFlag == 0) {
                if (InputState.isPointerIn(1, cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3])) {
                    panel2 = 0;
                    DrawUtil.markPressed(cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3]);
                } else if (InputState.isKeyPressed(262144)) {
                    panel2 = 0;
                    DrawUtil.clearPressed();
                }
                if (!InputState.isKeyPressed(65536)) {
                    confirmed = 0;
                }
                InfoPanelCache.handlePanel(say, 3);
            } else {
                confirmed = 0;
            }
            // The panel stays open unless confirm or a finished touch came while focus is on the
            // button (panel2 == 0).
            if (confirmed == 0 && touchFlag != 2 || panel2 != 0) {
                result = -1;
            }
        }
        return result;
    }

    public static int runComPanel() {
        int result = 0;
        if (PanelLayout.readyState() != 0) {
            int touchFlag = DrawUtil.getTouchState();
            int changed;
            if (touchFlag == 0) {
                if (InputState.isPointerIn(1, comFirstRect[0], comFirstRect[1], comFirstRect[2], comFirstRect[3])) {
                    comMode = 0;
                    DrawUtil.markPressed(comFirstRect[0], comFirstRect[1], comFirstRect[2], comFirstRect[3]);
                    changed = 0;
                } else if (InputState.isPointerIn(1, comIconRect[0], comIconRect[1], comIconRect[2], comIconRect[3])) {
                    comMode = 1;
                    DrawUtil.markPressed(comIconRect[0], comIconRect[1], comIconRect[2], comIconRect[3]);
                    changed = 0;
                } else if (InputState.isKeyPressed(262144)) {
                    comMode = 0;
                    DrawUtil.clearPressed();
                    changed = 0;
                } else if (InputState.isKeyPressed(131072)) {
                    comMode = 1;
                    DrawUtil.clearPressed();
                    changed = 0;
                } else {
                    // Up and down both swap focus between the two entries, since the panel has
                    // only two.
                    if (InputState.isKeyPressed(1)) {
                        if (comMode == 0) {
                            comMode = 1;
                        } else if (comMode == 1) {
                            comMode = 0;
                        }
                        InputState.releaseKeys();
                    }
                    if (InputState.isKeyPressed(2)) {
                        if (comMode == 0) {
                            comMode = 1;
                        } else if (comMode == 1) {
                            comMode = 0;
                        }
                        InputState.releaseKeys();
                    }
                    if (InputState.isKeyPressed(65536)) {
                        changed = 1;
                        InputState.releaseKeys();
                    } else {
                        changed = 0;
                    }
                }
            } else {
                changed = 0;
            }
            if (changed != 0 || touchFlag == 2) {
                // Focus 0 returns 0 and focus 1 returns 1, so the caller can tell which entry was
                // chosen; otherwise -1 keeps the panel open.
                if (comMode == 0) {
                    return result;
                }
                if (comMode == 1) {
                    return 1;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Returns -1 in every case except when the back button (focus 1) is confirmed, which returns
     * 0. equipMode picks the fief panel that a confirmed list row opens.
     */
    public static int runCommon(int equipMode) {
        int result = 0;
        int touchFlag = DrawUtil.getTouchState();
        int changed;
        if (touchFlag == 0) {
            if (InputState.isPointerIn(1, commonRect[0], commonRect[1], commonRect[2], commonRect[3])) {
                commonToggleState = 1;
                DrawUtil.markPressed(commonRect[0], commonRect[1], commonRect[2], commonRect[3]);
            } else if (InputState.isKeyPressed(262144)) {
                commonToggleState = 1;
                DrawUtil.clearPressed();
            }
            if (commonToggleState != 0) {
                if (InputState.isKeyPressed(1)) {
                    if (commonToggleState == 1) {
                        commonToggleState = 0;
                        InputState.releaseKeys();
                        changed = 0;
                    } else if (commonToggleState == 0) {
                        commonToggleState = 1;
                        InputState.releaseKeys();
                        changed = 0;
                    } else {
                        changed = 0;
                    }
                } else if (InputState.isKeyPressed(65536)) {
                    InputState.releaseKeys();
                    changed = 1;
                } else if (InputState.isKeyPressed(2)) {
                    if (commonToggleState == 0) {
                        commonToggleState = 1;
                    } else if (commonToggleState == 1) {
                        commonToggleState = 0;
                    }
                    changed = 0;
                    InputState.releaseKeys();
                } else {
                    changed = 0;
                }
            } else {
                changed = 0;
            }
            // The build list reads keys only after the button handling above, and the selected row
            // is read each frame so buildIndex always matches the highlight.
            listResult = ItemList.handleList(bulid, 3);
            buildIndex = ItemList.getSelected(bulid);
            if (ItemList.getCount(bulid) != 0) {
                if (listResult >= 10000) {
                    listResult -= 10000;
                    commonToggleState = 0;
                    changed = 1;
                } else if (listResult == ItemList.getCount(bulid)) {
                    listResult = ItemList.getCount(bulid) - 1;
                    if (listResult == ItemList.getCount(bulid) - 1) {
                        commonToggleState = 1;
                    }
                } else if (listResult == -1) {
                    listResult = 0;
                } else if (listResult <= -100) {
                    listResult = -listResult - 100;
                    commonToggleState = 0;
                }
            } else if (commonToggleState == 0) {
                commonToggleState = 1;
            }
        } else {
            changed = 0;
        }
        if (changed != 0 || touchFlag == 2) {
            if (commonToggleState == 1) {
                InputState.releaseKeys();
                return result;
            }
            if (commonToggleState == 0) {
                if (equipMode == 0) {
                    fiefPanelTarget = 14;
                } else if (equipMode == 2) {
                    fiefPanelTarget = 14;
                    CityMap.open(0, 0);
                } else if (equipMode == 6) {
                    fiefPanelTarget = 16;
                    CityMap.open(0, 0);
                } else if (equipMode == 8) {
                    fiefPanelTarget = 18;
                    CityMap.open(0, 0);
                } else if (equipMode == 10) {
                    fiefPanelTarget = 24;
                    CityMap.open(0, 0);
                } else if (equipMode == 12) {
                    fiefPanelTarget = 26;
                    CityMap.open(0, 0);
                } else if (equipMode == 4) {
                    // An owner of -1 means the fief has no owner, so the plain city map opens;
                    // with an owner, relation 2 also opens the plain map and any other relation
                    // opens the map on that fief with its owner as target.
                    if (ScriptPageCache.getOwner(ScriptPageCache.find(fiefIds[buildIndex])) != -1L) {
                        if (ScriptPageCache.getRelation(ScriptPageCache.find(fiefIds[buildIndex]),
                                ScriptPageCache.getIndex(ScriptPageCache.getOwner(ScriptPageCache.find(fiefIds[buildIndex])))) == 2) {
                            fiefPanelTarget = 14;
                            CityMap.open(0, 0);
                        } else {
                            fiefPanelTarget = 28;
                            CityMap.setCity(fiefIds[buildIndex]);
                            CityMap.targetIndex = ScriptPageCache.getIndex(ScriptPageCache.getOwner(ScriptPageCache.find(fiefIds[buildIndex])));
                            CityMap.viewMode = 3;
                            CityMap.tabIndex = 3;
                            CityMap.refresh();
                        }
                    } else {
                        fiefPanelTarget = 14;
                        CityMap.open(0, 0);
                    }
                }
            }
        }
        return -1;
    }

    public static int runEquiement() {
        int result;
        // equipMode selects the sub-screen this call drives; each branch returns that screen's
        // result, and modes that fall through return -1 to keep the screen open.
        if (equipMode == 0) {
            result = runEquipList();
        } else {
            if (equipMode == 1) {
                result = GeneralPanel.updateState();
                // From the confirm prompt, 0 closes the screen and -1 keeps it; any other result
                // falls through and returns -1.
                if (result == 0) {
                    return 0;
                }
                if (result == -1) {
                    return result;
                }
            } else {
                if (equipMode == 3) {
                    return runEquipDetail();
                }
                if (equipMode == 4) {
                    result = StudyPanel.updateSelection();
                    // Any result other than 1 means no hero was chosen; when that result is 0 and
                    // the item came from the depot, the depot's picker is closed as well.
                    if (result != 1) {
                        if (dropPending && result == 0 && hdState == 0) {
                            DepotManager.close();
                        }
                        return result;
                    }
                    int heroSlot = StudyPanel.selectedIndex;
                    long heroId = StudyPanel.entryIds[heroSlot];
                    // generalIndex is stored as a side effect so later screens can refer to the
                    // chosen hero.
                    int status = GeneralData.getStatus(0, generalIndex = GeneralData.indexOf(0, heroId));
                    // Only a hero with status 0 can be equipped; every other status shows a
                    // message naming why and leaves the screen open.
                    if (status == 0) {
                        GeneralPanel.busy = true;
                        if (dropPending) {
                            if (hdState == 0) {
                                long depotItem = DepotManager.getSelectedId();
                                GeneralPanel.busy = true;
                                DrawUtil.showWaiting(TextTable.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));
                                GeneralPanel.sendEquipCtrl(heroId, depotItem, 0);
                            }
                        } else if (fromItemList) {
                            // Selected rows past the end of the entry items are mapped back by
                            // subtracting the item count, so with 5 items row 7 equips item 2.
                            if (ItemList.getSelected(equip) < EntryTable.getItems().length) {
                                GeneralPanel.busy = true;
                                DrawUtil.showWaiting(TextTable.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));
                                GeneralPanel.sendEquipCtrl(heroId, EntryTable.getItems()[ItemList.getSelected(equip)], 0);
                            } else {
                                int index = ItemList.getSelected(equip) - EntryTable.getItems().length;
                                GeneralPanel.busy = true;
                                DrawUtil.showWaiting(TextTable.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));
                                GeneralPanel.sendEquipCtrl(heroId, EntryTable.getItems()[index], 0);
                            }
                        } else if (itemIndex < equipItems.length) {
                            GeneralPanel.busy = true;
                            DrawUtil.showWaiting(TextTable.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));
                            GeneralPanel.sendEquipCtrl(heroId, equipItems[itemIndex], 0);
                        } else {
                            int index = itemIndex - equipItems.length;
                            GeneralPanel.busy = true;
                            DrawUtil.showWaiting(TextTable.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));
                            GeneralPanel.sendEquipCtrl(heroId, extraItems[index], 0);
                        }
                        // 0 is returned right after the equip request is sent, with the waiting
                        // message up and GameState.busy set.
                        return 0;
                    }
                    if (status == 3) {
                        DrawUtil.showMessage(TextTable.get(1837, "di_\u63d0\u793a\u4fd8\u5c06\u88c5\u5907", (String[][]) null),
                                1);
                    } else if (status == 6) {
                        DrawUtil.showMessage(TextTable.get(1838, "di_\u63d0\u793a\u4f5c\u6218\u4e0d\u88c5\u5907",
                                (String[][]) null), 1);
                    } else if (status == 5) {
                        DrawUtil.showMessage(TextTable.get(1839, "di_\u63d0\u793a\u4fee\u70bc\u4e0d\u88c5\u5907",
                                (String[][]) null), 1);
                    } else if (status == 1) {
                        DrawUtil.showMessage(TextTable.get(1840, "di_\u63d0\u793a\u51fa\u5f81\u4e0d\u88c5\u5907",
                                (String[][]) null), 1);
                    } else if (status == 2) {
                        DrawUtil.showMessage(TextTable.get(1841, "di_\u63d0\u793a\u9632\u5b88\u4e2d\u4e0d\u88c5\u5907",
                                (String[][]) null), 1);
                    } else {
                        DrawUtil.showMessage(TextTable.get(1842, "di_\u63d0\u793a\u5728\u5fd9\u4e0d\u88c5\u5907",
                                (String[][]) null), 1);
                    }
                    if (dropPending && hdState == 0) {
                        DepotManager.close();
                    }
                } else {
                    if (equipMode == 6) {
                        return runEquipCompare();
                    }
                    if (equipMode == 7) {
                        result = GeneralPanel.updateGeneralState();
                        if (result == 0) {
                            result = 0;
                        }
                        return result;
                    }
                    if (equipMode == 8) {
                        result = DrawUtil.runDialog();
                        if (result == 0) {
                            result = 0;
                        }
                        return result;
                    }
                    if (equipMode == 9) {
                        // The dialog in mode 9 returns to the equipment list (mode 0) once it
                        // closes, rather than closing the whole screen.
                        if (DrawUtil.runDialog() == 0) {
                            equipMode = 0;
                        }
                    } else {
                        if (equipMode == 10) {
                            return runThingDrop();
                        }
                        if (equipMode == 12) {
                            return Recharge.run();
                        }
                    }
                }
            }
            if (needRepaint) {
                DrawUtil.repaint();
            }
            result = -1;
        }
        return result;
    }

    public static int runExpelFiel() {
        int result = 0;
        if (PanelLayout.readyState() != 0) {
            int touchFlag = DrawUtil.getTouchState();
            int changed;
            if (touchFlag == 0) {
                if (InputState.isPointerIn(1, cityListRect[0], cityListRect[1], cityListRect[2], cityListRect[3])) {
                    expelFocus = 1;
                    DrawUtil.markPressed(cityListRect[0], cityListRect[1], cityListRect[2], cityListRect[3]);
                } else if (InputState.isPointerIn(1, cityNameRect[0], cityNameRect[1], cityNameRect[2], cityNameRect[3])) {
                    expelFocus = 2;
                    DrawUtil.markPressed(cityNameRect[0], cityNameRect[1], cityNameRect[2], cityNameRect[3]);
                } else if (InputState.isPointerIn(1, cityLevelRect[0], cityLevelRect[1], cityLevelRect[2], cityLevelRect[3])) {
                    expelFocus = 3;
                    DrawUtil.markPressed(cityLevelRect[0], cityLevelRect[1], cityLevelRect[2], cityLevelRect[3]);
                } else if (InputState.isKeyPressed(262144)) {
                    expelFocus = 1;
                    DrawUtil.clearPressed();
                }
                // Focus values: 0 list, 1 back button, 2 previous page, 3 next page. Up cycles 1
                // to 3 to 2 to 0; down cycles 2 to 3 to 1 to 0.
                if (expelFocus != 0) {
                    if (InputState.isKeyPressed(1)) {
                        if (expelFocus == 1) {
                            expelFocus = 3;
                            changed = 0;
                        } else if (expelFocus == 3) {
                            expelFocus = 2;
                            changed = 0;
                        } else if (expelFocus == 2) {
                            expelFocus = 0;
                            changed = 0;
                        } else {
                            changed = 0;
                        }
                    } else if (InputState.isKeyPressed(65536)) {
                        changed = 1;
                    } else if (InputState.isKeyPressed(2)) {
                        if (expelFocus == 3) {
                            expelFocus = 1;
                            changed = 0;
                        } else if (expelFocus == 1) {
                            expelFocus = 0;
                            changed = 0;
                        } else {
                            if (expelFocus == 2) {
                                expelFocus = 3;
                            }
                            changed = 0;
                        }
                    } else {
                        changed = 0;
                    }
                    // Cleared so the list handler below does not see the same key press.
                    InputState.clearKeyState();
                } else {
                    changed = 0;
                }
                listResult = ItemList.handleList("expellist", 3);
                expelIndex = ItemList.getSelected("expellist");
                if (ItemList.getCount("expellist") != 0) {
                    if (listResult >= 10000) {
                        listResult -= 10000;
                        expelFocus = 0;
                        changed = 1;
                    } else if (listResult == ItemList.getCount("expellist")) {
                        listResult = ItemList.getCount("expellist") - 1;
                        if (listResult == ItemList.getCount("expellist") - 1) {
                            expelFocus = 2;
                        }
                    } else if (listResult == -1) {
                        listResult = 0;
                    } else if (listResult <= -100) {
                        listResult = -listResult - 100;
                        expelFocus = 0;
                    }
                }
            } else {
                changed = 0;
            }
            if (changed != 0 || touchFlag == 2) {
                if (expelFocus == 1) {
                    InputState.releaseKeys();
                    // Page mode 99 goes back to the page that opened this panel; otherwise the
                    // panel state returns to 20.
                    if (CityPanel.BACK_CODE == 99) {
                        CityPanel.currentPage = CityPanel.PAGE_HOME;
                    } else {
                        panelState = 20;
                    }
                } else if (expelFocus == 0) {
                    panelState = 53;
                    initExpelUp();
                } else if (expelFocus == 2) {
                    DispatchHandler.setListState(2);
                    // expelPageChanging blocks a second page request while one is in flight; the old
                    // data and list are dropped only when a new page is actually requested.
                    if (!expelPageChanging) {
                        CityPanel.guildIds = null;
                        // Paging stops at page 1 and at the page count; at either end the press
                        // does nothing beyond setting the list state.
                        if (CityPanel.serverMinY > 1) {
                            ItemList.reset("expellist");
                            expelPageChanging = true;
                            DispatchHandler.requestExpelPage(cityId, cityName, CityPanel.serverMinY - 1);
                        }
                    }
                } else if (expelFocus == 3) {
                    DispatchHandler.setListState(2);
                    if (!expelPageChanging) {
                        CityPanel.guildIds = null;
                        if (CityPanel.serverMinY < CityPanel.serverMinX) {
                            ItemList.reset("expellist");
                            expelPageChanging = true;
                            DispatchHandler.requestExpelPage(cityId, cityName, CityPanel.serverMinY + 1);
                        }
                    }
                }
            }
            // the first time the entries arrive, build the list from them
            if (expelLoaded == 0 && CityPanel.guildNames != null) {
                expelCount = CityPanel.guildNames.length;
                expelLoaded = expelCount;
                initExpelList();
            }
            result = -1;
        }
        return result;
    }

    public static int runExpelUp() {
        // With page mode 99 the owner comes from the dispatch handler, otherwise from the city
        // record.
        String owner = CityPanel.BACK_CODE == 99 ? CityPanel.cityOwnerName : CityData.getOwnerName(cityId);
        String command = PanelLayout.getCommand();
        // Only commands ending in "2" are handled; the trailing character is removed to get the
        // name compared with roleNames.
        if (command.endsWith("2")) {
            String commandName = command.substring(0, command.length() - 1);
            // When the entry's owner matches this owner the menu offers return and look; otherwise
            // it offers return and expel.
            if (owner.equals(CityPanel.guildLeaders[expelIndex])) {
                if (commandName.equals(roleNames[2])) {
                    panelState = 30;
                } else if (commandName.equals(roleNames[9])) {
                    CityMap.reset();
                    CityMap.setCity(CityPanel.guildIds[expelIndex]);
                    Clock.setPage(12);
                }
            } else if (commandName.equals(roleNames[2])) {
                panelState = 30;
            } else if (commandName.equals(roleNames[7])) {
                CityMap.setState(0);
                CityPanel.BACK_CODE = 73;
                // Page mode 73: the city panel runs the item step this opens, whose OK expels.
                CityMap.sendRequest(new short[]{101}, 4896);
            }
        }
        return -1;
    }

    public static void runFief(int mode) {
        // With exactly one fief the map opens on it directly; otherwise the fief chosen in the
        // build list is used. Target 16 also opens the general manager page.
        if (ScriptPageCache.getFiefs().length == 1) {
            CityMap.reset();
            CityMap.setCity(fiefIds[0]);
            Clock.setPage(12);
            if (fiefPanelTarget == 16) {
                GeneralManagerPage.open();
            }
        } else {
            CityMap.reset();
            Clock.setPage(12);
            CityMap.setCity(fiefIds[buildIndex]);
            if (fiefPanelTarget == 16) {
                GeneralManagerPage.open();
            }
        }
    }

    public static int runFiefState() {
        int result = 0;
        int baseY = CommonUI.panelTop + 10 + FontInfo.getLineHeight();
        int statusX = CommonUI.panelLeft + panelWidth - statusRightMargin;
        int lastRow;
        if (fiefKind == 1) {
            lastRow = ScriptPageCache.getStateCount();
        } else if (fiefKind == 2) {
            lastRow = ScriptPageCache.getStateCount();
        } else {
            lastRow = 0;
        }
        // One slot per state row plus one trailing row (index lastRow) that acts as the close
        // entry; with fiefKind neither 1 nor 2 the array has a single slot and only the close row
        // exists.
        long[] times = new long[lastRow + 1];
        int fiefPos = ScriptPageCache.indexOf(fiefIds[fiefIndex]);
        // Seeds slot 0 with the default state time; for fiefKind 1 or 2 the loops below overwrite
        // it, so this value only survives when there are no state rows.
        times[0] = ScriptPageCache.getDefaultStateTime(fiefPos, 0);
        if (fiefKind == 2) {
            // Fills slots 0..getStateCount()-1 only, so the close row at index lastRow keeps 0 and
            // is always drawn collapsed.
            for (int i = 0; i < ScriptPageCache.getStateCount(); i++) {
                times[i] = ScriptPageCache.getBuffTime(fiefPos, i);
            }
        } else if (fiefKind == 1) {
            for (int i = 0; i < ScriptPageCache.getStateCount(); i++) {
                times[i] = ScriptPageCache.getStateTime(fiefPos, i);
            }
        }
        // 已开启的状态行展开显示
        for (int i = 0; i <= lastRow; i++) {
            if (times[i] > 0L) {
                ButtonManager.setImages("open" + i, 2579, 2579);
                ItemList.setRowHeight("status", i, FontInfo.getLineHeight() * 2 - 6);
            } else {
                ButtonManager.setImages("open" + i, 2566, 2566);
                ItemList.setRowHeight("status", i, PageFrame.collapsedRowHeight);
            }
        }
        String name = MenuGroup.handleInput("status", 3);
        byte selected = MenuGroup.getSelectedIndex("status");
        // Menu names ending in "2" mark the release of a press; acting only then avoids firing
        // twice for one tap.
        if (name.endsWith("2")) {
            // The trailing row closes the status menu instead of sending a request.
            if (selected == lastRow) {
                InputState.clearInput();
                MenuGroup.setClosed("status", true);
                return result;
            }
            // State 103 makes runInfoPro poll FiefManager.runStep until the reply comes back, then
            // return to 102.
            panelState = 103;
            FiefManager.resetRequest();
            FiefManager.setFief(fiefIds[fiefIndex]);
            if (fiefKind == 1) {
                // Only the first three rows map to a request; a selection of 3 or more other than
                // the close row sends nothing but still leaves panelState at 103.
                if (selected == 0) {
                    // Kind 1 sends state item ids with code 4610, kind 2 sends buff item ids with
                    // code 4612.
                    FiefManager.sendStateRequest(ScriptPageCache.getStateItemId(0), 4610);
                } else if (selected == 1) {
                    FiefManager.sendStateRequest(ScriptPageCache.getStateItemId(1), 4610);
                } else if (selected == 2) {
                    FiefManager.sendStateRequest(ScriptPageCache.getStateItemId(2), 4610);
                }
            } else if (fiefKind == 2) {
                if (selected == 0) {
                    FiefManager.sendStateRequest(ScriptPageCache.getBuffItemId(0), 4612);
                } else if (selected == 1) {
                    FiefManager.sendStateRequest(ScriptPageCache.getBuffItemId(1), 4612);
                } else if (selected == 2) {
                    FiefManager.sendStateRequest(ScriptPageCache.getBuffItemId(2), 4612);
                }
            }
            InputState.clearInput();
        }
        // Keeps the list highlight in step with the menu selection, skipping out-of-range indices.
        if (selected <= lastRow) {
            ItemList.setSelectedIndex("status", selected);
        }
        ItemList.handleInput("status", 2);
        // Open buttons are repositioned after the list has handled input so they follow scrolling,
        // offset by baseY from the panel top.
        for (int i = 0; i <= lastRow; i++) {
            MenuGroup.setItemPosition("status", "open" + i, statusX, ItemList.getRowY("status", i) + baseY);
        }
        // Key 262144 closes the menu and returns 0; every other frame returns -1 to keep the panel
        // running.
        if (InputState.isKeyPressed(262144)) {
            InputState.clearInput();
            MenuGroup.setClosed("status", true);
        } else {
            result = -1;
        }
        return result;
    }

    public static int runGarriManage() {
        if (PageFrame.handleNav() == 0 && CityPanel.BACK_CODE == 96) {
            CityPanel.currentPage = CityPanel.PAGE_HOME;
        }

        // 初次刷新时
        if (garrisonTotal == 0 && FiefManager.currentTroops != 0) {
            garrisonTotal = FiefManager.garrisonIds.length;
            initGarrisonList();
        }

        garriSelectedRow = ItemList.getSelectedIndex("garrisonlist");

        int collapseState = CommonUI.checkState();
        boolean collapsed = false;
        if (collapseState == 0) {
            // Back and key 131072 only set focus and start the press feedback; the action fires on
            // a later frame when checkState reports 2.
            if (InputState.isTapInRect(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
                garriTab = 2;
                CommonUI.startPress(backRect[0], backRect[1], backRect[2], backRect[3]);
                return -1;
            }
            if (InputState.isKeyPressed(131072)) {
                garriTab = 2;
                CommonUI.markTime();
                return -1;
            }
            if (InputState.isTapInRect(1, garriBounds[0], garriBounds[1], garriBounds[2], garriBounds[3])) {
                garriTab = 3;
                CommonUI.startPress(garriBounds[0], garriBounds[1], garriBounds[2], garriBounds[3]);
            } else if (InputState.isKeyPressed(262144)) {
                garriTab = 3;
                CommonUI.markTime();
            } else if (InputState.isTapInRect(1, garriButtonBounds[0], garriButtonBounds[1], garriButtonBounds[2],
                    garriButtonBounds[3])) {
                garriTab = 0;
                CommonUI.startPress(garriButtonBounds[0], garriButtonBounds[1], garriButtonBounds[2],
                        garriButtonBounds[3]);
            }

            // Direction keys cycle focus over 0..3; skipped while focus is 1 so the list keeps its
            // keys. Key 1 steps backward (2 to 1, 3 to 2, 0 to 3), key 2 forward, and key 65536
            // confirms.
            if (garriTab != 1) {
                if (InputState.isKeyPressed(1)) {
                    if (garriTab == 1) {
                        garriTab = 0;
                    } else if (garriTab == 2) {
                        garriTab = 1;
                    } else if (garriTab == 3) {
                        garriTab = 2;
                    } else if (garriTab == 0) {
                        garriTab = 3;
                    }
                } else if (InputState.isKeyPressed(65536)) {
                    collapsed = true;
                } else if (InputState.isKeyPressed(2)) {
                    if (garriTab == 0) {
                        garriTab = 1;
                    } else if (garriTab == 1) {
                        garriTab = 2;
                    } else if (garriTab == 2) {
                        garriTab = 3;
                    } else if (garriTab == 3) {
                        garriTab = 0;
                    }
                }
                InputState.clearKeyState();
            }

            cityListIndex = ItemList.getSelectedIndex("garrisonlist");
            listResult = ItemList.handleInput("garrisonlist", 3);

            // listResult codes: 10000 plus an index means an item was confirmed, the item count
            // means moving past the last row, -1 means moving above the first row, and -100 minus
            // an index means an item was tapped, e.g. -103 gives row 3.
            if (ItemList.getItemCount("garrisonlist") != 0) {
                if (listResult >= 10000) {
                    listResult -= 10000;
                    garriTab = 1;
                    collapsed = true;
                }
                // 最后被选中
                else if (listResult == ItemList.getItemCount("garrisonlist")) {
                    // Past the last row, focus moves to the tab at value 2.
                    listResult = ItemList.getItemCount("garrisonlist") - 1;
                    if (listResult == ItemList.getItemCount("garrisonlist") - 1) {
                        garriTab = 2;
                    }
                }
                // 第一个被选中
                else if (listResult == -1) {
                    listResult = 1;
                    garriTab = 0;
                } else if (listResult <= -100) {
                    listResult = -listResult - 100;
                    garriTab = 1;
                }
            }
        }

        // 触发选中事件
        if (collapsed || collapseState == 2) {
            if (garriTab == 3) {
                if (CityPanel.BACK_CODE == 96) {
                    CityPanel.currentPage = CityPanel.PAGE_HOME;
                }
            } else if (garriTab == 2) {
                panelState = 2;
                Army.sendRequest(null, 5, cityId, cityName);
            } else if (garriTab == 1) {
                // 仅驻军主人可操作
                if (Role.getName().equals(FiefManager.garrisonOwnerNames[cityListIndex])) {
                    panelState = 23;
                    initGarrisonUp();
                }
            } else if (garriTab == 0) {
                panelState = 70;
                initTaxChange();
            }
        }

        return -1;
    }

    public static int runGarrisonUp() {
        String stateName = PageFrame.getStateName();
        // 抬起确认
        if (stateName.endsWith("2")) {
            String temp = stateName.substring(0, stateName.length() - 1);
            if (temp.equals(buttonNames[2])) { // 返回
                panelState = 60;
            } else if (temp.equals(buttonNames[7])) { // 驱逐
                CommonUI.showNotice(TextTable.getText(1854, "di_提示驱逐中", null));
                // The city entry is removed locally right after sending the expel, without waiting
                // for a reply.
                CityView.sendCityForceExpel(cityId, null, FiefManager.garrisonIds[cityListIndex]);
                CityData.removeCity(cityId);
                panelState = 60;
            } else if (temp.equals(buttonNames[8])) { // 派遣
                panelState = 63;
                FiefManager.setupItemList(0, 0);
            }
        }
        return -1;
    }

    public static int runHomeDown() {
        // 标题栏返回
        if (PageFrame.handleNav() == 0) {
            if (CityPanel.BACK_CODE == 94) {
                CityPanel.currentPage = CityPanel.PAGE_HOME;
            } else {
                panelState = 20;
            }
        } else {
            // Non-empty field text replaces the stored name so it survives frames where the field
            // reads empty.
            String inputText = InputState.getTextInput(inputIds[0]);
            if (!inputText.equals("")) {
                homeNameInput[0] = inputText;
            }
            // In app state 3 the input field is shown every frame using the stored name as its
            // default.
            if (AppState.getState() == 3) {
                homeNameInput[0] = InputState.getTextInput(inputIds[0], homeNameInput[0]);
                InputState.showTextInput(1, inputIds[0],
                        TextTable.getText(1797, "di_标题新名字", null), homeNameInput[0], 0,
                        3, 16, 0, false);
            }

            homeAction = MenuGroup.getSelectedIndex(homeDownListId);
            String name = MenuGroup.handleInput(homeDownListId, 3);
            // 弹出事件选中
            if (name.endsWith("2")) {
                if (homeAction == 0) {
                    // 改名输入框
                    if (AppState.getState() != 3) {
                        InputState.showTextInput(inputIds[0], TextTable.getText(1797,
                                "di_标题新名字", null), homeNameInput[0], 0, 3,
                                16, 0, false);
                    }
                } else if (homeAction == 2) {
                    // With page code 94 the handover is confirmed through a popup and page code 75
                    // instead of being sent directly.
                    if (CityPanel.BACK_CODE == 94) {
                        // 弹窗确认
                        CommonUI.showType(TextTable.getText(1821, "re_提示城池让贤",
                                new String[][] {{"城池名", cityName}, {"君主名", homeNameInput[0]}}), 0);
                        CityPanel.BACK_CODE = 75;
                    } else {
                        CityView.sendCityYield(cityId, cityName, 0L, inputText);
                    }
                    // Only the final value 80 takes effect.
                    panelState = 20;
                    panelState = 80;
                    cityDetailFlag = true;
                } else if (homeAction == 1) {
                    if (CityPanel.BACK_CODE == 94) {
                        CityPanel.currentPage = CityPanel.PAGE_HOME;
                    } else {
                        panelState = 20;
                    }
                }
                InputState.clearInput();
            }
        }
        return -1;
    }

    public static int runInfo() {
        int state = -1;
        if (infoMode == 0) { // "属性"
            state = runInfoPro();
        } else if (infoMode == 1) {
            state = InfoPanel.runPanel();
        } else if (infoMode == 2) { // "兵团"
            state = runResource();
        } else if (infoMode == 4) {
            // With exactly one active fief the chooser is skipped and its page opens directly
            // using the first entity id.
            if (ScriptPageCache.getActiveIds().length == 1) {
                FiefManager.resetSelection();
                FiefManager.setFief(FiefManager.entityIds[0]); // 只有一个领地时直接进入
                Clock.setPage(12);
            } else {
                int choice = FiefManager.runFiefChooser();
                if (choice == 1) {
                    FiefManager.resetSelection();
                    FiefManager.setFief(FiefManager.entityIds[FiefManager.selectedFiefIndex]);
                    Clock.setPage(12);
                } else if (choice == 0) {
                    return 0;
                }
                state = -1;
            }
        } else if (infoMode == 6) {
            state = runCityDetail();
        }
        return state;
    }

    public static int runInfoPro() {
        // "属性"tab中，面板
        if (panelState == 0) {
            return runInfoProFief();
        } else if (panelState == 11) {
            if (FiefManager.runStep() == 0) {
                return 0;
            }
        } else if (panelState == 102) {
            return runFiefState();
        } else if (panelState == 103) {
            int state = FiefManager.runStep();
            if (state == 1 || state == 0) {
                panelState = 102;
            }
        } else if (panelState == 104) {
            int selection = PageFrame.getNoneIndex();
            if (selection == 0) {
                panelState = 0;
            }
        }
        return -1;
    }

    public static int runInfoProFief() {
        fiefIndex = ItemList.getSelectedIndex("itemlists");
        int collapseState = CommonUI.checkState();
        boolean collapsed = false;

        if (collapseState == 0) {
            if (InputState.isTapInRect(1, fiefRect[0], fiefRect[1], fiefRect[2], fiefRect[3])) {
                fiefState = 2;
                CommonUI.startPress(fiefRect[0], fiefRect[1], fiefRect[2], fiefRect[3]);
            } else if (InputState.isKeyPressed(262144)) {
                fiefState = 2;
                CommonUI.markTime();
            }
            // Cancel is checked after confirm, so when both happen in one frame cancel (value 1)
            // wins.
            if (InputState.isTapInRect(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])
                    || InputState.isKeyPressed(131072)) {
                fiefState = 1;
                CommonUI.markTime();
            }

            // Focus 0 is the list, 1 cancel, 2 confirm; keys 1 and 2 step within 0..2 while a
            // button has focus.
            if (fiefState != 0) {
                if (InputState.isKeyPressed(1)) {
                    if (fiefState != 0) {
                        --fiefState;
                    }
                } else if (InputState.isKeyPressed(65536)) {
                    collapsed = true;
                } else if (InputState.isKeyPressed(2)) {
                    if (fiefState != 2) {
                        ++fiefState;
                    }
                }
                InputState.clearKeyState();
            }

            listResult = ItemList.handleInput("itemlists", 3);

            if (ItemList.getItemCount("itemlists") != 0) {
                if (listResult >= 10000) {
                    listResult -= 10000;
                    fiefState = 0;
                    collapsed = true;
                }
                // 最后被选中
                else if (listResult == ItemList.getItemCount("itemlists")) {
                    listResult = ItemList.getItemCount("itemlists") - 1;
                    if (listResult == ItemList.getItemCount("itemlists") - 1) {
                        fiefState = 1;
                    }
                }
                // 第一个被选中
                else if (listResult == -1) {
                    // Moving above the first item only clamps the index; focus stays unchanged.
                    listResult = 0;
                } else if (listResult <= -100) {
                    listResult = -listResult - 100;
                    fiefState = 0;
                }
            } else {
                // With an empty list, focus is pushed from the list to the cancel button so
                // confirm still has a target.
                if (fiefState == 0) {
                    fiefState = 1;
                }
            }
        }
        // 触发选中事件，跳新页面
        if (collapsed || collapseState == 2) {
            if (fiefState == 2) {
                InputState.clearInput();
                return 0;
            } else if (fiefState == 1) {
                // A cached message for this fief kind is shown without a request; state 104 then
                // waits for that dialog to close.
                if (PageFrame.pendingMessages != null && PageFrame.pendingMessages[fiefKind] != null) {
                    PageFrame.showDialog(PageFrame.pendingMessages[fiefKind], fiefKind == 1 ? (short) 3674
                            : (short) 3675, null, 0);
                    panelState = 104;
                } else { // 未缓存，直接发包
                    CommonUI.showNotice(TextTable.getText(53, "di_联网数据请求", null));
                    PageFrame.sendUseItem((byte) fiefKind);
                }
            } else if (fiefState == 0) {
                InputState.clearInput();
                panelState = 102;
                initFiefState();
            }
        }
        return -1;
    }

    public static int runInfoResoPanel() {
        int result = 0;
        if (PageFrame.handleNav() != 0) {
            int collapseState = CommonUI.checkState();
            boolean collapsed = false;
            if (collapseState == 0) {
                if (InputState.isTapInRect(1, resoPanelBounds[0], resoPanelBounds[1], resoPanelBounds[2],
                        resoPanelBounds[3])) {
                    resoPanelFocus = 1;
                    CommonUI.startPress(resoPanelBounds[0], resoPanelBounds[1], resoPanelBounds[2],
                            resoPanelBounds[3]);
                    return -1;
                }
                if (InputState.isKeyPressed(262144)) {
                    resoPanelFocus = 1;
                    CommonUI.markTime();
                    return -1;
                }
                if (resoPanelFocus != 0) {
                    if (InputState.isKeyPressed(1)) {
                        if (resoPanelFocus == 1) {
                            resoPanelFocus = 0;
                        }
                    } else if (InputState.isKeyPressed(65536)) {
                        collapsed = true;
                    } else if (InputState.isKeyPressed(2)) {
                        if (resoPanelFocus == 1) {
                            resoPanelFocus = 0;
                        }
                    }
                    InputState.clearKeyState();
                }
                listResult = ItemList.handleInput("resourcelist", 3);
                if (ItemList.getItemCount("resourcelist") != 0) {
                    if (listResult >= 10000) {
                        listResult -= 10000;
                        resoPanelFocus = 0;
                        collapsed = true;
                    }
                    // 最后被选中
                    else if (listResult == ItemList.getItemCount("resourcelist")) {
                        listResult = ItemList.getItemCount("resourcelist") - 1;
                        if (listResult == ItemList.getItemCount("resourcelist") - 1) {
                            resoPanelFocus = 1;
                        }
                    }
                    // 第一个被选中
                    else if (listResult == -1) {
                        // Moving above the first row sets the index to 1, not 0.
                        listResult = 1;
                    } else if (listResult <= -100) {
                        listResult = -listResult - 100;
                        resoPanelFocus = 0;
                    }
                }
            }
            if (resourceScroll) {
                CommonUI.updateScroll();
            }
            cityListIndex = ItemList.getSelectedIndex("resourcelist");
            if (collapsed || collapseState == 2) {
                if (resoPanelFocus == 1) {
                    InputState.clearInput();
                    initTabInfo();
                    return result;
                }
                if (resoPanelFocus == 0) {
                    // cityListIndex is read from the list after input handling, so it indexes the
                    // entry that was just confirmed.
                    Army.showEntryDetail(ArmyData.getEntries()[cityListIndex], cityListIndex);
                    Army.detailMode = 1;
                }
            }
            result = -1;
        }
        return result;
    }

    public static int runMainMenu() {
        int result = 0;
        RoleMenuView.prepare();
        RoleMenuView.update();
        int collapseState = CommonUI.checkState();
        boolean collapsed = false;
        if (collapseState == 0) {
            if (InputState.isTapInRect(1, menuCloseRect[0], menuCloseRect[1], menuCloseRect[2], menuCloseRect[3])) {
                menuFocus = 1;
                CommonUI.startPress(menuCloseRect[0], menuCloseRect[1], menuCloseRect[2], menuCloseRect[3]);
            } else if (!InputState.isKeyPressed(262144) && PageFrame.getCloseState() != 1) {
                if (menuFocus != 0) {
                    if (InputState.isKeyPressed(1)) {
                        menuFocus--;
                        InputState.clearInput();
                    } else if (InputState.isKeyPressed(65536)) {
                        collapsed = true;
                        InputState.clearInput();
                    }
                }
                TabControl.handleInput("role", 3);
                int tab = TabControl.getSelectedIndex("role");
                // The active tab's handler runs only when the selection didn't change; a tab
                // switch spends the frame on that tab's init.
                if (tab == currentTab) {
                    int tabResult = -1;
                    if (currentTab == 0) {
                        tabResult = runTabInfo();
                    } else if (currentTab == 1) {
                        tabResult = runTabTrends();
                    } else if (currentTab == 2) {
                        tabResult = runTabState();
                    } else if (currentTab == 3) {
                        tabResult = runTabTreasure();
                    } else if (currentTab == 4) {
                        tabResult = runLastTab();
                    }
                    // Tab handlers return 0 to move focus to the content and 2 to move it to close
                    // and apply the action.
                    if (tabResult == 0) {
                        menuFocus = 0;
                    } else if (tabResult == 2) {
                        menuFocus = 1;
                        setAction(actionKind, menuFocus);
                    }
                } else {
                    // 切换标签
                    currentTab = tab;
                    if (currentTab == 0) {
                        initTabInfo();
                    } else if (currentTab == 1) {
                        initTabTrends();
                    } else if (currentTab == 2) {
                        initTabState();
                    } else if (currentTab == 3) {
                        TreasureTab.init();
                    } else if (currentTab == 4) {
                        TreasureTab.init();
                        TreasureTab.initDetail();
                    }
                }
            } else {
                menuFocus = 1;
                InputState.clearInput();
                collapsed = true;
            }
        }
        if (collapseState == 2 || collapsed) {
            if (menuFocus == 0) {
                if (currentTab == 0) {
                    choosedTabInfo();
                } else if (currentTab == 1) {
                    choosedTabTrends();
                } else if (currentTab == 2) {
                    choosedTabState();
                } else if (currentTab == 3) {
                    choosedTabTreasure();
                } else if (currentTab == 4) {
                    choosedLastTab();
                }
            } else if (menuFocus == 1) {
                // 关闭角色界面
                InputState.clearInput();
                // Closing the role screen clears all menus and buttons before returning 0.
                MenuGroup.clearAll();
                ButtonManager.clearAll();
                return result;
            }
        }
        if (stateScroll && currentTab == 2) {
            CommonUI.updateScroll();
        }
        return -1;
    }

    public static int runResource() {
        if (panelState == 2) {
            return Army.checkDone();
        } else if (panelState == 3) {
            int state = CommonUI.handleResult();

            if (state == 0) { // 确认放弃
                Army.removeEntry(ArmyData.getEntries()[cityListIndex]);
                CommonUI.showNotice(TextTable.getText(651, "di_提示放弃资源", null));
                // Dropping the abandoned entry also lowers the local resource count to match.
                --resourceCount;
                return 0;
            } else if (state == 1) {
                panelState = 2;
            }
        } else if (panelState == 5) {
            return Army.checkDone();
        }
        return -1;
    }

    // 角色处-姓名改名
    public static int runRoleChangeName() {
        if (CommonUI.openFlag) {
            int state = CommonUI.handleResult();
            if (state >= 0) {
                CommonUI.openFlag = false;
            }
        }

        int status = GeneralPanel.handleRenameInput(1);
        if (status == 0) {
            // With no pending rename event the screen exits only if a drop is pending or
            // auto-select is set; otherwise the treasure step resets.
            if (dropPending || autoSelect) {
                return 0;
            }
            treasureStep = 0;
        } else if (status == 1) {
            CommonUI.showNotice(TextTable.getText(1835, "di_提示君主改名", null));
            reqRoleRename(GeneralPanel.newName);
            if (dropPending) {
                return 1;
            }
        }

        return -1;
    }

    // 资源"状态"面板
    public static int runState() {
        if (popupState == 0) {
            return runStatePop();
        } else if (popupState == 1) {
            return FiefManager.runStep();
        } else if (popupState == 111) {
            int state = FiefManager.runStep();
            if (state == 0) {
                refreshStateList();
            }
            return state;
        } else if (popupState == 112) {
            int res = CommonUI.handleResult();
            if (res == 0) {
                statusSub = 1;
                CommonUI.showNotice(TextTable.getText(1806, "di_标题取消状态", null));
                // The status list shows the group titles first, so the value and effect type
                // indexes are shifted by their count.
                reqRoleStatusSet(
                        (int) statusValues[ItemList.getSelectedIndex("roleStatusList") - groupTitles.length],
                        effectTypes[ItemList.getSelectedIndex("roleStatusList") - groupTitles.length],
                        statusSub);
                return 0;
            } else if (res == 1) {
                return 0;
            }
        } else if (popupState == 113) {
            if (IllustrationView.updateIllu() == 0) {
                InputState.clearInput();
                return 0;
            }
        }

        return -1;
    }

// 角色管理器类 - 处理角色信息、状态、天赋、藏宝等

    // 运行状态弹窗
    public static int runStatePop() {
        int result = 0;
        String cmd = MenuGroup.handleInput("statepop", 3);

        // 处理软键
        if (Renderer.InputState.isKeyPressed(262144)) {
            TipPanel.markTime();
            // The soft key moves the menu to its last used slot, which is one before the first
            // free slot.
            MenuGroup.setSelection("statepop", MenuGroup.getFreeSlot("statepop") - 1);
            Renderer.InputState.clearKeys();
        }

        // 处理指令
        if (cmd.endsWith("2")) {
            String btnName = cmd.substring(0, cmd.length() - 1);

            if (btnName.startsWith("stateopen")) { // 开通状态
                // Entries in roleStatusList begin with the group titles, so the group count is
                // subtracted to index the effect arrays. For example, with two titles, list entry
                // 5 maps to effect 3.
                StudyPanel.enterCity(effectTypes[ItemList.getSelectedIndex("roleStatusList") - groupTitles.length], 4418);
                statusFlag = 111;
                statusSub = 0;
                Renderer.InputState.clearKeys();

            } else if (btnName.startsWith("statedelay")) { // 续费状态
                // As in the other branches, this index is shifted by the group-title count.
                byte dlId = effectTypes[ItemList.getSelectedIndex("roleStatusList") - groupTitles.length];
                StudyPanel.enterCity(effectTypes[ItemList.getSelectedIndex("roleStatusList") - groupTitles.length], 4418);
                statusFlag = 111;
                statusSub = 0;
                Renderer.InputState.clearKeys();

            } else if (btnName.startsWith("statecancel")) { // 取消状态
                Renderer.InputState.clearKeys();
                statusFlag = 112;
                // The remaining time is given in milliseconds and divided by 1000 before
                // formatting, so a value of 90000 shows as 90 seconds.
                String tip = TextTable.getText(1826, "re_提示取消状态", new String[][]{{"时间", TipPanel.formatDuration(getEffectRemainTime(effectIds[ItemList.getSelectedIndex("roleStatusList") - groupTitles.length]) / 1000L)}, {"状态名", effectNames[ItemList.getSelectedIndex("roleStatusList") - groupTitles.length]}});
                TipPanel.showType(tip, 0);

            } else if (btnName.startsWith("drenation")) {
                PanelLayout.needsRedraw = true;
                statusFlag = 113;
                CountryPage.showIllustration(groupNames[selectedStateIndex]);

            } else if (btnName.startsWith("statereturn")) { // 返回
                Renderer.InputState.clearKeys();
                return result;
            }
        }

        // Every command except "return" falls through to -1, so the pop-up stays open.
        return -1;
    }

    // 运行信息标签
    public static int runTabInfo() {
        int totalVisible = 3;
        int maxItems;

        // Focusing the entry at index 2 switches to mode 1, which lets the list accept only two
        // columns of input (2) instead of three.
        if (infoMode == 1) {
            maxItems = 2;
        } else {
            maxItems = 3;
        }

        int selectedIndex = ItemList.handleInput("info", maxItems);

        short[] listParams = ItemList.getListMetrics("info");
        // listParams[4] minus the three visible rows gives the scroll amount that moves each
        // option row. For example, if listParams[4] is 5, every row shifts up by 2 pixels.
        int lastSelect = listParams[4] - totalVisible;

        // 更新相关选项坐标
        int baseX = MenuGroup.getItemX("info", "infocheck1");
        int yOffset = anchorPos[1];

        MenuGroup.setItemCoords("info", "inforank", baseX, ItemList.getItemOffset("info", 0) - lastSelect + yOffset);
        MenuGroup.setItemCoords("info", "infoCheckAchi", baseX, ItemList.getItemOffset("info", 1) - lastSelect + yOffset);
        MenuGroup.setItemCoords("info", "infoCheckAchiName", baseX, ItemList.getItemOffset("info", 2) - lastSelect + yOffset);
        // Rows 3 to 5 get no option entry. Option entries start again at list row 6, which is why
        // MenuGroup selection elsewhere is checkIdx - 3.
        MenuGroup.setItemCoords("info", "infocheck1", baseX, ItemList.getItemOffset("info", 6) - lastSelect + yOffset);
        MenuGroup.setItemCoords("info", "infocheck2", baseX, ItemList.getItemOffset("info", 7) - lastSelect + yOffset);
        MenuGroup.setItemCoords("info", "infocheck3", baseX, ItemList.getItemOffset("info", 8) - lastSelect + yOffset);
        MenuGroup.setItemCoords("info", "infoaccess", baseX, ItemList.getItemOffset("info", 9) - lastSelect + yOffset);
        MenuGroup.setItemCoords("info", "infomana", baseX, ItemList.getItemOffset("info", 10) - lastSelect + yOffset);

        // Moving past the last list entry while no sub-state is open returns 2, which hands
        // control back to the caller.
        if (selectedIndex == ItemList.getItemCount("info") && subState == 0) {
            Renderer.InputState.clearKeys();
            return 2;
        }

        // A result of -100 or below means the list left its sub-state, so the sub-state is reset
        // and pending keys are dropped.
        if (selectedIndex <= -100) {
            subState = 0;
            Renderer.InputState.clearKeys();
        }

        if (selectedIndex != -1) {
            if (selectedIndex >= 10000) {
                choosedTabInfo();
            }
        } else {
            Renderer.InputState.clearKeys();
            return 2;
        }

        int checkIdx = ItemList.getSelectedIndex("info");
        MenuGroup.getSelectedIndex("info");
        if (checkIdx < 2) {
            MenuGroup.setSelection("info", checkIdx);
            infoMode = 0;
        } else if (checkIdx == 3 || checkIdx == 4 || checkIdx == 5) {
            infoMode = 0;
        } else if (checkIdx == 2) {
            MenuGroup.setSelection("info", checkIdx);
            infoMode = 1;
            if (Renderer.InputState.isKeyPressed(2)) {
                ItemList.setSelectedIndex("info", 6);
                // Here checkIdx is always 2, so the ternary always gives -1 and clears the option
                // selection.
                MenuGroup.setSelection("info", checkIdx >= 3 ? checkIdx - 3 : -1);
                Renderer.InputState.clearKeys();
            } else if (Renderer.InputState.isKeyPressed(1)) {
                ItemList.setSelectedIndex("info", 1);
                MenuGroup.setSelection("info", 1);
                infoMode = 1;
            } else if (Renderer.InputState.isKeyPressed(65536)) {
                Renderer.InputState.clearKeys();
                choosedTabInfo();
            }
        } else if (checkIdx == 6) {
            MenuGroup.setSelection("info", checkIdx >= 3 ? checkIdx - 3 : -1);
            infoMode = 1;
            if (Renderer.InputState.isKeyPressed(1)) {
                ItemList.setSelectedIndex("info", 2);
                MenuGroup.setSelection("info", 2);
                Renderer.InputState.clearKeys();
            } else if (Renderer.InputState.isKeyPressed(2)) {
                infoMode = 0;
                ItemList.setSelectedIndex("info", 7);
                Renderer.InputState.clearKeys();
            } else if (Renderer.InputState.isKeyPressed(65536)) {
                Renderer.InputState.clearKeys();
                choosedTabInfo();
            }
        } else {
            infoMode = 0;
            MenuGroup.setSelection("info", checkIdx >= 3 ? checkIdx - 3 : -1);
        }

        return -1;
    }

    // 运行角色状态标签
    public static int runTabState() {
        int result = 0;
        // The status list is rebuilt before input is read, so an effect that has just expired
        // cannot stay selected.
        if (isEffectDisappear()) {
            refreshRoleStatusList();
        }
        int selectedIndex = ItemList.handleInput("roleStatusList", 3);

        // An empty list with no open sub-state returns 0 straight away instead of -1.
        if (ItemList.getItemCount("roleStatusList") > 0 || subState != 0) {
            if (selectedIndex >= 10000) {
                choosedTabState();
            } else if (selectedIndex <= -100) {
                subState = 0;
                Renderer.InputState.clearKeys();
            } else if (selectedIndex == ItemList.getItemCount("roleStatusList") && subState == 0) {
                return 2;
            }
            result = -1;
        }
        return result;
    }

    // 运行藏宝标签
    public static int runTabTreasure() {
        int result = 2;

        // 初始化藏宝界面
        if (DataLoader.isDepotChanged()) {
            setSelectedIndex(0);
            initTabTreasure();
        }

        // 处理标签点击
        if (Renderer.InputState.isPointerIn(1, tabRect0[0], tabRect0[1], tabRect0[2], tabRect0[3])) {
            treasureTab = 0;
            subState = 0;
            TipPanel.startPress(tabRect0[0], tabRect0[1], tabRect0[2], tabRect0[3]);
        } else if (Renderer.InputState.isPointerIn(1, tabRect1[0], tabRect1[1], tabRect1[2], tabRect1[3])) {
            treasureTab = 1;
            subState = 0;
            TipPanel.startPress(tabRect1[0], tabRect1[1], tabRect1[2], tabRect1[3]);
        } else if (Renderer.InputState.isPointerIn(1, tabRect2[0], tabRect2[1], tabRect2[2], tabRect2[3])) {
            // The third tab rectangle sets focus 3, not 2. Focus value 2 belongs to the item list
            // area.
            treasureTab = 3;
            subState = 0;
            TipPanel.startPress(tabRect2[0], tabRect2[1], tabRect2[2], tabRect2[3]);
        } else if (Renderer.InputState.isKeyPressed(131072)) {
            treasureTab = 3;
            choosedTabTreasure();
            Renderer.InputState.clearKeys();
        } else if (Renderer.InputState.isPointerIn(1, clickAreaC[0], clickAreaC[1], clickAreaC[2], clickAreaC[3])) {
            treasureTab = 4;
            TipPanel.startPress(clickAreaC[0], clickAreaC[1], clickAreaC[2], clickAreaC[3]);
            Renderer.InputState.clearKeys();
        } else {
            // Keys 2 and 1 move the focus between 4, 0, 1, 2 and 3. While focus is on the item
            // list (2), keys go to the list instead.
            if (treasureTab != 2) {
                if (Renderer.InputState.isKeyPressed(2)) {
                    // treasureTab is never 2 inside this branch, so this test cannot succeed.
                    if (treasureTab == 2 && ItemList.getItemCount("treasure") <= 0) {
                        treasureTab = 3;
                    } else if (treasureTab == 3) {
                        // Moving down from focus 3 returns 2, which hands control back to the
                        // caller.
                        return result;
                    } else if (treasureTab == 4) {
                        treasureTab = 0;
                    } else if (treasureTab == 0) {
                        treasureTab = 1;
                    } else if (treasureTab == 1) {
                        treasureTab = 2;
                    } else if (subState == 1) {
                        treasureTab = 0;
                    }
                    Renderer.InputState.clearKeys();
                } else if (Renderer.InputState.isKeyPressed(1)) {
                    if (treasureTab == 1) {
                        treasureTab = 0;
                    } else if (treasureTab == 0) {
                        Renderer.InputState.clearKeys();
                        treasureTab = 4;
                    } else if (treasureTab == 3) {
                        treasureTab = 2;
                    } else if (subState == 1) {
                        treasureTab = 3;
                    }
                    Renderer.InputState.clearKeys();
                } else if (Renderer.InputState.isKeyPressed(65536)) {
                    choosedTabTreasure();
                    Renderer.InputState.clearKeys();
                }
            }

            // 处理藏宝界面输入
            int selectedIndex = ItemList.handleInput("treasure", treasureTab == 2 ? 3 : 2);

            if (selectedIndex <= -100) {
                subState = 0;
                treasureTab = 2;
                Renderer.InputState.clearKeys();
            }

            // 藏宝物品列表区域
            if (treasureTab == 2) {
                // An empty list cannot keep focus, so focus moves back up to tab 1.
                if (ItemList.getItemCount("treasure") <= 0 && subState == 0 && treasureTab == 2) {
                    treasureTab = 1;
                } else if (selectedIndex < 10000) {
                    if (selectedIndex <= -100) {
                        subState = 0;
                        treasureTab = 2;
                        Renderer.InputState.clearKeys();
                    } else if (selectedIndex == ItemList.getItemCount("treasure") && subState == 0 && treasureTab == 2) {
                        treasureTab = 3;
                    } else if (selectedIndex == -1) {
                        subState = 0;
                        treasureTab = 1;
                        Renderer.InputState.clearKeys();
                    }
                } else {
                    choosedTabTreasure();
                }
            }
        }

        return -1;
    }

    // 运行动向标签
    public static int runTabTrends() {
        int visibleCount = 3;

        int selectedIndex = ItemList.handleInput("trends", 3);

        if (selectedIndex == ItemList.getItemCount("trends") && subState == 0) {
            return 2;
        } else if (selectedIndex < 10000) {
            if (selectedIndex <= -100) {
                subState = 0;
            }
        } else {
            choosedTabTrends();
        }

        final String[] checkIcons = {
                "trendscheck1", "trendscheck2", "trendscheck3", "trendscheck4",
                "trendscheck5", "trendscheck6", "trendscheck7"
        };

        short[] listParams = ItemList.getListMetrics("trends");
        int lastSelect = listParams[4] - visibleCount;

        int checkBoxX = MenuGroup.getItemX("trends", checkIcons[0]);
        for (int i = 0; i < checkIcons.length; i++) {
            MenuGroup.setItemCoords("trends", checkIcons[i], checkBoxX,
                    ItemList.getItemOffset("trends", i) - lastSelect + anchorPos[1]);
        }

        MenuGroup.setSelection("trends", ItemList.getSelectedIndex("trends"));
        return -1;
    }

    // 运行天赋界面
    public static int runTalent() {
        int isAccept = 0; // 是否确认

        int backAction = PanelLayout.handleNav();
        if (backAction == 0) {
            // BACK_CODE 98 means the talent screen was opened from the city page. Leaving it goes
            // back to the home page instead of panel state 20.
            if (CityPanel.BACK_CODE == 98) {
                CityPanel.currentPage = CityPanel.PAGE_HOME;
            } else {
                panelState = 20;
            }
        } else {
            // The flag is true whenever talent points are above zero. While it is true, the
            // confirm button and all key navigation are ignored, and only cancel works.
            if (CityData.getTalentPoints(roleId) <= 0) {
                hasTalentCost = false;
            } else {
                hasTalentCost = true;
            }

            int timerStat = TipPanel.checkState();
            // Input is read only while the press timer is idle (0). State 2 means a press has
            // finished, and it is then treated the same as accept.
            if (timerStat == 0) {
                // 返回按钮
                if (Renderer.InputState.isPointerIn(1, talentAcceptRect[0], talentAcceptRect[1], talentAcceptRect[2], talentAcceptRect[3])) {
                    talentSelect = 1;
                    TipPanel.startPress(talentAcceptRect[0], talentAcceptRect[1], talentAcceptRect[2], talentAcceptRect[3]);
                } else if (Renderer.InputState.isKeyPressed(262144)) {
                    talentSelect = 1;
                    TipPanel.markTime();
                }

                // 可确认时处理确认按钮和按键
                if (!hasTalentCost) {
                    if (Renderer.InputState.isPointerIn(1, confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3])) {
                        talentSelect = 0;
                        TipPanel.markTime();
                    }
                    // 上下切换
                    if (Renderer.InputState.isKeyPressed(1)) {
                        if (talentSelect == 1) {
                            talentSelect = 0;
                        } else if (talentSelect == 0) {
                            talentSelect = 1;
                        }
                    } else if (Renderer.InputState.isKeyPressed(65536)) {
                        isAccept = 1;
                    } else if (Renderer.InputState.isKeyPressed(2)) {
                        if (talentSelect == 0) {
                            talentSelect = 1;
                        } else if (talentSelect == 1) {
                            talentSelect = 0;
                        }
                        // Only this branch releases keys instead of clearing them.
                        Renderer.InputState.releaseKeys();
                    }
                }
            }

            // 处理确认选中
            if (isAccept != 0 || timerStat == 2) {
                if (talentSelect == 1) {
                    Renderer.InputState.clearKeys();
                    if (CityPanel.BACK_CODE == 98) {
                        CityPanel.currentPage = CityPanel.PAGE_HOME;
                    } else {
                        panelState = 20;
                    }
                } else if (talentSelect == 0) {
                    Renderer.InputState.clearKeys();
                    // 发送天赋升级
                    if (CityPanel.BACK_CODE == 98) {
                        CityPanel.sendTraitLevelUp(CityPanel.selectedCityId, CityPanel.cityName4);
                    } else {
                        CityPanel.sendTraitLevelUp(roleId, cityName);
                    }
                    // After level-up is sent, the panel moves to state 40, and the talent data is
                    // re-initialised so it shows the new level.
                    panelState = 40;
                    initTalent();
                }
            }
        }

        return -1;
    }

    // 运行税负改变界面
    public static int runTaxChange() {

        // 处理返回
        int backAction = PanelLayout.handleNav();
        if (backAction == 0) {
            panelState = 60;
            return 0;
        }

        if (CommandGroupTable.hitTest("taxlistreturn") == 0) {
            panelState = 60;
            return 0;
        }

        long cityId;
        // BACK_CODE 96 means the screen was opened for another city, so the tax target is that
        // city and not the role's own.
        if (CityPanel.BACK_CODE == 96) {
            cityId = CityPanel.selectedCityId;
        } else {
            cityId = roleId;
        }

        String listAction;

        // 处理列表选中
        int listSelect = MenuGroup.getSelectedIndex(taxListName);
        // taxIndex is one-based, so menu slot 0 is sent as tax index 1.
        taxIndex = listSelect + 1;

        listAction = MenuGroup.handleInput(taxListName, 3);

        // The request is sent only once the menu reports a command ending in "2". The selection
        // made before this frame's input is the one used.
        if (listAction.endsWith("2")) {
            String txipMsg = TextTable.getText(1855, "di_提示权限设置中", null);
            TipPanel.showNotice(txipMsg);
            CityPanel.sendResidePermission(cityId, null, taxIndex);
            if (taxPending) {
                taxPending = false;
            }
            panelState = 60;
        }

        return -1;
    }

    // 运行物品丢弃界面
    public static int runThingDrop() {
        // Result 0 means the drop was confirmed and result 1 means it was cancelled. Either way,
        // dropType 0 goes back to the treasure list and any other value goes back to equipment
        // mode 0.
        int dropState = TipPanel.handleResult();
        if (dropState == 0) {
            keepSelection = true;
            // keepSelection is set before the request, so the list position is kept when the depot
            // reloads.
            reqThingDrop(dropType, dropItemId, dropCount, dropExtra);
            if (dropPending) {
                TipPanel.showNotice(TextTable.getText(1850, "di_提示物品丢弃", null));
                return 0;
            } else {
                String msg = TextTable.getText(1850, "di_提示物品丢弃", null);
                TipPanel.showNotice(msg);
                if (dropType == 0) {
                    if (autoSelect) {
                        return 0;
                    }
                    treasureStep = 0;
                    initTabTreasure();
                } else {
                    if (equipMode2) {
                        return 0;
                    }
                    equipMode = 0;
                }
            }
        } else if (dropState == 1) {
            if (dropPending) {
                return 1;
            }
            if (dropType == 0) {
                if (autoSelect) {
                    return 0;
                }
                treasureStep = 0;
            } else {
                if (equipMode2) {
                    return 0;
                }
                equipMode = 0;
            }
        }
        return -1;
    }

    // 运行藏宝逻辑
    public static int runTreasure() {
        // treasureStep decides which sub-screen runs. Steps 1, 2, 4 and 11 hand their result
        // straight back to the caller.
        if (treasureStep == 0) { // 藏宝列表
            int listState = runTreasureList();
            if (listState == 0) {
                initTabTreasure();
                return 0;
            } else if (listState == 1) {
                autoSelect = false;
                treasureStep = 2;
                // The detail text is the item name followed directly by its description, taken
                // from the selected treasureList entry.
                showItemDetail(ItemData2.getName(treasureIds[ItemList.getSelectedIndex("treasureList")]) + ItemData2.getDesc(treasureIds[ItemList.getSelectedIndex("treasureList")]), true); // 更新藏宝信息
                PanelLayout.needsRedraw = true;
            } else if (listState == 2) { // 刷新
                long currentTime = Clock.currentTimeMillis() / 1000L;
                // A refresh is allowed only if at least 5 seconds have passed since the last one.
                // For example, a refresh at 100 s blocks further refreshes until 105 s.
                if (currentTime - lastRefreshTime >= 5L) {
                    refreshReady = true;
                }

                if (refreshReady) {
                    refreshReady = false;
                    RefershFlag = true;
                    lastRefreshTime = Clock.currentTimeMillis() / 1000L;
                    // The list is cleared before the depot request, so old entries do not show
                    // while new data is loading.
                    ItemList.clearItems("treasureList");
                    DataLoader.requestDepot();
                } else {
                    TipPanel.showMessage(TextTable.getText(1844, "di_提示您刷新过快", null));
                }
            }
        } else if (treasureStep == 1) { // 藏宝弹窗
            return runTreasurePop();
        } else if (treasureStep == 2) { // 藏宝信息
            return handleTabInput();
        } else if (treasureStep == 3) {
            int timerState = TipPanel.handleResult();
            // This is the same as timerState == 0. Only a confirm moves back to the list.
            if (timerState != 1 && timerState == 0) {
                if (autoSelect) {
                    return 0;
                }
                treasureStep = 0;
            }
        } else if (treasureStep == 4) { // 丢弃
            return runThingDrop();
        } else if (treasureStep == 5) { // 仓库扩容
            int comState = runComPanel();
            if (comState != 1) {
                return comState;
            }
            // Expanding the depot needs at least 10 gold. With less, the panel moves to the
            // recharge prompt (step 6) instead.
            if (Wallet.getGold() < 10L) {
                String msg2 = TextTable.getText(1845, "di_提示金不足扩容", null);
                treasureStep = 6;
                initComPanel(msg2, (short) 2557, null, null, (short) 8848, false);
            } else {
                reqDepotSpaceUp();
                String msg3 = TextTable.getText(1846, "di_提示请扩容中", null);
                TipPanel.showNotice(msg3);
            }
        } else if (treasureStep == 7) { // 背包扩容
            int spaceUp = runComPanel();
            if (spaceUp == 1) {
                // 检查当前容量
                if (DataLoader.getBagSize() >= DataLoader.getBagLimit()) {
                    String full = TextTable.getText(1851, "di_提示背包已上限", null);
                    TipPanel.showMessage(full);
                } else {
                    menuState = 8;
                    treasureStep = 5;
                    String msg5 = TextTable.getText(1852, "di_说明背包扩容", null);
                    initComPanel(msg5, (short) 2887, null, null, (short) 8848, false);
                }
            } else {
                return spaceUp;
            }
        } else if (treasureStep == 6) { // 提示充值
            int rechargeTimer = runComPanel();
            if (rechargeTimer != 1) {
                return rechargeTimer;
            }
            menuState = 8;
            treasureStep = 10;
            Recharge.init();
        } else if (treasureStep == 8) {
            AuxPanel.update();
        } else if (treasureStep == 10) { // 充值
            int rechargeResult = Recharge.run();
            if (rechargeResult != 0) {
                return rechargeResult;
            }
            menuState = 0;
        } else if (treasureStep == 11) { // 角色改名
            return runRoleChangeName();
        }
        return -1;
    }

    // 执行藏宝物品列表的操作
    public static int runTreasureList() {
        String currentAction;
        int hasChanged; // 是否有动作需要处理
        int listState = 1;

        int timerState = TipPanel.checkState();

        TabControl.handleInput("treasureList", 3);
        int selectedIndex = TabControl.getSelectedIndex("treasureList");
        // The current tab index is stored in csListSize, even though the field name suggests a
        // size.
        csListSize = selectedIndex;

        if (DataLoader.isDepotChanged()) {
            setSelectedIndex(0);
            flushTreasureList();
        }

        if (timerState == 0) {
            // When the tab changes, this frame only rebuilds the list and skips input, so keys
            // meant for the old tab are not applied to the new one.
            if (selectedIndex2 == selectedIndex) {
                // 处理列表输入
                int selectedOption = ItemList.handleInput("treasureList", pageIndex == 0 ? 3 : 2);

                lastSize = selectedOption;

                // An empty list sends focus to the menu (pageIndex 1), because there is nothing to
                // select.
                if (ItemList.getItemCount("treasureList") == 0 && pageIndex == 0) {
                    pageIndex = 1;
                    Renderer.InputState.clearKeys();
                    hasChanged = 0;
                } else if (selectedOption == ItemList.getItemCount("treasureList") && pageIndex == 0) {
                    pageIndex = 1;
                    Renderer.InputState.clearKeys();
                    MenuGroup.setSelection("treasureList", 0);
                    hasChanged = 0;
                } else if (selectedOption <= -100) {
                    pageIndex = 0;
                    hasChanged = 0;
                } else if (selectedOption >= 10000) {
                    pageIndex = 0;
                    hasChanged = 1;
                } else {
                    hasChanged = 0;
                }

                // The timer is checked again because list input may have started a press.
                timerState = TipPanel.checkState();
                if (timerState == 0) {
                    if (MenuGroup.getSelectedIndex("treasureList") == 0 && Renderer.InputState.isKeyPressed(1)) {
                        pageIndex = 0;
                        Renderer.InputState.clearKeys();
                    }

                    // 处理菜单组中的选项
                    currentAction = MenuGroup.handleInput("treasureList", pageIndex != 1 ? 2 : 3);

                    // A command ending in "2" or the soft key selects menu entry 1, and the other
                    // soft key selects entry 0. Both count as an action.
                    if (!currentAction.endsWith("2") && !Renderer.InputState.isKeyPressed(262144)) {
                        if (!currentAction.endsWith("2") && !Renderer.InputState.isKeyPressed(131072)) {
                            if (currentAction.endsWith("1")) {
                                pageIndex = 1;
                            }
                        } else {
                            pageIndex = 1;
                            MenuGroup.setSelection("treasureList", 0);
                            hasChanged = 1;
                        }
                    } else {
                        pageIndex = 1;
                        MenuGroup.setSelection("treasureList", 1);
                        hasChanged = 1;
                    }
                }
            } else if (selectedIndex2 != selectedIndex) {
                selectedIndex2 = (byte) selectedIndex;

                if (!DataLoader.isDepotChanged()) {
                    setSelectedIndex(1);
                    flushTreasureList();
                }
                hasChanged = 0;
            } else {
                hasChanged = 0;
            }
        } else {
            hasChanged = 0;
        }

        // Result 1 means a list item was chosen. Menu entry 0 returns 2 (refresh) and entry 1
        // returns 0 (leave).
        if (timerState == 2 || hasChanged != 0) {
            if (pageIndex == 0) {
                return listState;
            } else if (pageIndex == 1) {
                byte actionIndex = MenuGroup.getSelectedIndex("treasureList");
                if (actionIndex == 0) {
                    return 2;
                } else if (actionIndex == 1) {
                    return 0;
                }
            }
        }

        // While the depot is still changing, the glass overlay blocks the screen.
        if (DataLoader.isDepotChanged()) {
            TipPanel.enableGlass();
        }

        return -1;
    }

   public static int runTreasurePop() {
      String command = PopupMenu.handleInput("treasurepop", 3);
      if(command.endsWith("2")) {
         String action = command.substring(0, command.length() - 1);
         if(action.startsWith("treasureuse")) {
            setUseItemStatus(0);
            reqUseItem(treasureIds[ListBox.getSelectedIndex("treasureList")], (short)1);
            UIHelper.showNotice(TextTable.getText(1812, "", (String[][])null));
            treasureStep = 0;
            InputState.clearInput();
         } else if(action.startsWith("treasureopen")) {
            setUseItemStatus(0);
            reqUseItem(treasureIds[ListBox.getSelectedIndex("treasureList")], (short)1);
            UIHelper.showNotice(TextTable.getText(1811, "", (String[][])null));
            treasureStep = 0;
            InputState.clearInput();
         } else if(action.startsWith("treasurereturn")) {
            if(autoSelect) {
               return 0;
            }

            treasureStep = 0;
            InputState.clearInput();
         } else if(action.startsWith("treasurelook")) {
            treasureStep = 2;
            showDetail(autoSelect?ItemData2.getDescription(DataLoader.getTreasureIds()[ListBox.getSelectedIndex("treasure")]):ItemData2.getDescription(treasureIds[ListBox.getSelectedIndex("treasureList")]), true);
            InputState.clearInput();
         }
      }

      return -1;
   }

   public static int runTrends() {
      int result = -1;
      if(fiefPanelTarget == 0) {
         result = runCommon(0);
      } else if(fiefPanelTarget == 2) {
         result = runCommon(2);
      } else if(fiefPanelTarget == 4) {
         result = runCommon(4);
      } else if(fiefPanelTarget == 6) {
         result = runCommon(6);
      } else if(fiefPanelTarget == 8) {
         result = runCommon(8);
      } else if(fiefPanelTarget == 10) {
         result = runCommon(10);
      } else if(fiefPanelTarget == 12) {
         result = runCommon(12);
      } else if(fiefPanelTarget == 14) {
         runFief(-1);
      } else if(fiefPanelTarget == 16) {
         runFief(-1);
      } else if(fiefPanelTarget == 18) {
         runFief(-1);
      } else if(fiefPanelTarget == 22) {
         runFief(-1);
      } else if(fiefPanelTarget == 24) {
         runFief(-1);
      } else if(fiefPanelTarget == 26) {
         runFief(-1);
      } else if(fiefPanelTarget == 28) {
         result = StudyPanel.updateState();
         if(result == 0) {
            fiefPanelTarget = 4;
         }
      }

      return result;
   }

   static int runEquipSelect() {
      int result = 0;
      inputRefreshPending = false;
      int inputState = UIHelper.getInputState();
      int confirmed;
      if(inputState == 0) {
         if(InputState.isPointerIn(1, rectTab0[0], rectTab0[1], rectTab0[2], rectTab0[3])) {
            menuFocus = 0;
            UIHelper.pressRect(rectTab0[0], rectTab0[1], rectTab0[2], rectTab0[3]);
         } else if(InputState.isKeyPressed(131072)) {
            menuFocus = 0;
            UIHelper.pressSoftKey();
         }

         if(InputState.isPointerIn(1, rectTab1[0], rectTab1[1], rectTab1[2], rectTab1[3])) {
            menuFocus = 1;
            UIHelper.pressRect(rectTab1[0], rectTab1[1], rectTab1[2], rectTab1[3]);
         }

         if(InputState.isPointerIn(1, rectTab2[0], rectTab2[1], rectTab2[2], rectTab2[3])) {
            menuFocus = 2;
            UIHelper.pressRect(rectTab2[0], rectTab2[1], rectTab2[2], rectTab2[3]);
         } else if(InputState.isKeyPressed(262144)) {
            menuFocus = 2;
            UIHelper.pressSoftKey();
         }

         if(InputState.isPointerIn(1, rectTab3[0], rectTab3[1], rectTab3[2], rectTab3[3])) {
            menuFocus = 3;
            UIHelper.pressSoftKey();
         }

         if(InputState.isKeyPressed(65536)) {
            confirmed = 1;
            InputState.clearInput();
         } else {
            confirmed = 0;
         }

         // Keys 1 and 2 move the focus between the menu buttons; with reverseNav only three of them are used.
         if(InputState.isKeyPressed(1)) {
            if(reverseNav) {
               if(menuFocus == 0) {
                  menuFocus = 2;
               } else if(menuFocus == 1) {
                  menuFocus = 0;
               } else if(menuFocus == 2) {
                  menuFocus = 1;
               }
            } else if(menuFocus == 0) {
               menuFocus = 2;
            } else if(menuFocus == 1) {
               menuFocus = 0;
            } else if(menuFocus == 2) {
               menuFocus = 3;
            } else if(menuFocus == 3) {
               menuFocus = 1;
            }

            InputState.clearInput();
         }

         if(InputState.isKeyPressed(2)) {
            if(reverseNav) {
               if(menuFocus == 0) {
                  menuFocus = 1;
               } else if(menuFocus == 1) {
                  menuFocus = 2;
               } else if(menuFocus == 2) {
                  menuFocus = 0;
               }
            } else if(menuFocus == 0) {
               menuFocus = 1;
            } else if(menuFocus == 1) {
               menuFocus = 3;
            } else if(menuFocus == 3) {
               menuFocus = 2;
            } else if(menuFocus == 2) {
               menuFocus = 0;
            }

            InputState.clearInput();
         }
      } else {
         confirmed = 0;
      }

      if(confirmed != 0 || inputState == 2) {
         if(menuFocus == 2) {
            if(equipMode2) {
               return result;
            }

            equipMode = 0;
         } else if(menuFocus == 1) {
            equipMode = 1;
            if(equipMode2) {
               if(ListBox.getSelectedIndex(activePanelId) < EntryTable.getPrimaryIds().length) {
                  SetEquimentGeneral(0);
                  GeneralPanel.selectGeneral(EntryTable.getPrimaryIds()[ListBox.getSelectedIndex(activePanelId)], -1, -1L, 2);
               } else {
                  // Indices past the primary list address the secondary list.
                  int offset = ListBox.getSelectedIndex(activePanelId) - EntryTable.getPrimaryIds().length;
                  SetEquimentGeneral(1);
                  GeneralPanel.selectGeneral(EntryTable.getSecondaryIds()[offset], -1, EntryTable.getLinkedId(EntryTable.getSecondaryIds()[offset]), 2);
               }
            } else if(equipCandidateIndex < equiementsA.length) {
               SetEquimentGeneral(0);
               GeneralPanel.selectGeneral(equiementsA[equipCandidateIndex], -1, -1L, 2);
            } else {
               int offset = equipCandidateIndex - equiementsA.length;
               EntryTable.getLinkedId(equiementsC[offset]);
               SetEquimentGeneral(1);
               GeneralPanel.selectGeneral(equiementsC[offset], -1, EntryTable.getLinkedId(equiementsC[offset]), 2);
            }

            GeneralPanel.setPageIndex2(1);
            GeneralPanel.resetIndex(1);
         } else if(menuFocus == 0) {
            if(equipMode2) {
               if(ListBox.getSelectedIndex(activePanelId) < EntryTable.getPrimaryIds().length) {
                  equipMode = 4;
                  StudyPanel.setupItemList(1, 0);
               } else {
                  int offset = ListBox.getSelectedIndex(activePanelId) - EntryTable.getPrimaryIds().length;
                  pendingCost = IdList.indexOf(0, EntryTable.getLinkedId(EntryTable.getSecondaryIds()[offset]));
                  GeneralPanel.kindFu = 1;
                  GeneralPanel.sendEquipCtrl(EntryTable.getLinkedId(EntryTable.getSecondaryIds()[offset]), EntryTable.getSecondaryIds()[offset], 1);
                  UIHelper.showNotice(TextTable.getText(1352, "", (String[][])null));
               }
            } else if(equipCandidateIndex < equiementsA.length) {
               equipMode = 4;
               StudyPanel.setupItemList(1, 0);
            } else {
               int offset = equipCandidateIndex - equiementsA.length;
               GeneralPanel.kindFu = 1;
               GeneralPanel.sendEquipCtrl(EntryTable.getLinkedId(equiementsC[offset]), equiementsC[offset], 1);
               UIHelper.showNotice(TextTable.getText(1352, "", (String[][])null));
            }
         } else if(menuFocus == 3) {
            long equipmentId;
            if(equipMode2) {
               if(ListBox.getSelectedIndex(activePanelId) < EntryTable.getPrimaryIds().length) {
                  result = ListBox.getSelectedIndex(activePanelId);
                  equipmentId = EntryTable.getPrimaryIds()[result];
               } else {
                  int offset = ListBox.getSelectedIndex(activePanelId) - EntryTable.getPrimaryIds().length;
                  equipmentId = EntryTable.getSecondaryIds()[offset];
               }

               equiementIndex = result;
            } else {
               if(equipCandidateIndex < equiementsA.length) {
                  equipmentId = equiementsA[equipCandidateIndex];
               } else {
                  int offset = equipCandidateIndex - equiementsA.length;
                  equipmentId = equiementsC[offset];
               }

               equiementIndex = ListBox.getSelectedIndex(equipListKey);
            }

            equipMode = 10;
            initThingDrop(1, equipmentId, 1, -1L);
         }
      }

      return -1;
   }

   public static void setEquiementStatus(byte status) {
      equipMode = status;
   }

   public static void setHDState(int state) {
      hdState = state;
      dropPending = state != -1;
   }

   public static void setMainMenuPanel(int index) {
      currentTab = -1;
      TabBar.selectItem("role", index);
   }

   public static void setTreasureInExpan() {
      treasureTab = 4;
      choosedTabTreasure();
   }

   public static void setUseItemStatus(int status) {
      useItemSource = status;
   }

   static void drawEquipMenu() {
      drawTitle((short)2545);
      int x = UIHelper.dialogX + 5;
      int y = UIHelper.dialogY + 10 + ImageDrawer.getImageHeight(2545, 0) + (UIHelper.dialogHeight / 4 + UIHelper.fontHeight(9)) / 2;
      long equipmentId;
      if(equipMode2) {
         if(ListBox.getSelectedIndex(activePanelId) < EntryTable.getPrimaryIds().length) {
            equipmentId = EntryTable.getPrimaryIds()[ListBox.getSelectedIndex(activePanelId)];
         } else {
            int offset = ListBox.getSelectedIndex(activePanelId) - EntryTable.getPrimaryIds().length;
            equipmentId = EntryTable.getSecondaryIds()[offset];
         }
      } else if(equipCandidateIndex < equiementsA.length) {
         equipmentId = equiementsA[equipCandidateIndex];
      } else {
         int offset = equipCandidateIndex - equiementsA.length;
         equipmentId = equiementsC[offset];
      }

      int quality = EntryTable.getQuality(equipmentId);
      if(quality < 0) {
         quality = 0;
      }

      int qualityIndex = quality >= EntryTable.qualityNames.length ? EntryTable.qualityNames.length - 1 : quality;
      UIHelper.drawFramed(5, x, y, ScreenInfo.getWidth() - 10 - UIHelper.dialogX * 2, UIHelper.dialogHeight * 3 / 4 - UIHelper.fontHeight(9) - lineHeight - 8);
      String title = infoTitle;
      int textX = x + 5;
      int textY = y + 5;
      x += 5;
      y += 5;
      int textWidth = ScreenInfo.getWidth() - 10 - UIHelper.dialogX * 2 - 10;
      int textHeight = ScreenInfo.getHeight() / 2 - 15;
      int colorIndex = qualityIndex % 4;
      UIHelper.drawTextBox(title, textX, textY, x, y, textWidth, textHeight, (new int[]{14013395, 2342629, 2420745, 16776960})[colorIndex], 0);
      UIHelper.drawButton(rectTab2[0], rectTab2[1], 8, rectTab2[2], 2547, menuFocus == 2);
      UIHelper.drawButton(rectTab1[0], rectTab1[1], 8, rectTab1[2], 2655, menuFocus == 1);
      if(equipMode2) {
         if(ListBox.getSelectedIndex(activePanelId) < EntryTable.getPrimaryIds().length) {
            UIHelper.drawButton(rectTab3[0], rectTab3[1], 8, rectTab3[2], 2865, menuFocus == 3);
            UIHelper.drawButton(rectTab0[0], rectTab0[1], 8, rectTab0[2], 2918, menuFocus == 0);
         } else {
            UIHelper.drawButton(rectTab0[0], rectTab0[1], 8, rectTab0[2], 3304, menuFocus == 0);
         }
      } else if(equipCandidateIndex < equiementsA.length) {
         UIHelper.drawButton(rectTab3[0], rectTab3[1], 8, rectTab3[2], 2865, menuFocus == 3);
         UIHelper.drawButton(rectTab0[0], rectTab0[1], 8, rectTab0[2], 2918, menuFocus == 0);
      } else {
         UIHelper.drawButton(rectTab0[0], rectTab0[1], 8, rectTab0[2], 3304, menuFocus == 0);
      }

   }

   static void initGenerateList() {
      listIds = IdList.getIds(0);
      int count = IdList.getIds(0).length;
      int buttonWidth = cellPadding * 2 + 40;
      int buttonHeight = UIHelper.fontHeight(8);
      fiefRect = new int[]{UIHelper.dialogX + UIHelper.dialogWidth - buttonWidth - 5, UIHelper.dialogY + UIHelper.dialogHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      ListBox.removeList("genertoequilist");
      rowHeight = Graphics.getFontHeight() * 3;
      if(rowHeight < 60) {
         rowHeight = 60;
      }

      if(ListBox.addList("genertoequilist", new short[]{(short)(UIHelper.dialogX + 5), (short)(UIHelper.listY + rowHeight / 2 + 5), (short)(UIHelper.dialogWidth - 15), (short)(UIHelper.listBottom - 15 - buttonHeight * 3 - 30)}) == 0) {
         for(int i = 0; i < count; ++i) {
            coinTotal += Role.getCoinAdd();
            foodTotal += Role.getFoodAdd();
            ListBox.addItem("genertoequilist", rowHeight);
         }
      }

      ListBox.setSelectedIndex("genertoequilist", 0);
      selectedRow = 0;
      listState = 2;
   }

   static int runGenerateList() {
      int result = 0;
      ListBox.getSelectedIndex("genertoequilist");
      int inputState = UIHelper.getInputState();
      int confirmed;
      if(inputState == 0) {
         if(InputState.isPointerIn(1, listRect[0], listRect[1], listRect[2], listRect[3])) {
            listState = 1;
            UIHelper.pressRect(listRect[0], listRect[1], listRect[2], listRect[3]);
         }

         selectedRow = ListBox.handleInput("itemlists", 3);
         if(listState != 0) {
            if(InputState.isKeyPressed(1)) {
               if(selectedRow == 1) {
                  listState = 0;
               }

               InputState.clearInput();
               confirmed = 0;
            } else if(InputState.isKeyPressed(65536)) {
               InputState.clearInput();
               confirmed = 1;
            } else if(InputState.isKeyPressed(2)) {
               if(listState == 1) {
                  listState = 0;
               }

               confirmed = 0;
               InputState.clearInput();
            } else {
               confirmed = 0;
            }
         } else {
            confirmed = 0;
         }

         if(ListBox.getItemCount("genertoequilist") != 0) {
            if(listState >= 10000) {
               listState -= 10000;
               listState = 0;
               InputState.clearInput();
               confirmed = 1;
            } else if(selectedRow == ListBox.getItemCount("genertoequilist")) {
               selectedRow = ListBox.getItemCount("genertoequilist") - 1;
               if(selectedRow == ListBox.getItemCount("genertoequilist") - 1) {
                  listState = 1;
                  InputState.clearInput();
               }
            } else if(selectedRow == -1) {
               selectedRow = 0;
               InputState.clearInput();
            } else if(selectedRow <= -100) {
               selectedRow = -selectedRow - 100;
               listState = 0;
               InputState.clearInput();
            }
         }
      } else {
         confirmed = 0;
      }

      if(confirmed != 0 || inputState == 2) {
         if(listState == 1) {
            InputState.clearInput();
            return result;
         }

         if(listState == 0) {
            return -1;
         }
      }

      return -1;
   }

   static void drawGenerateList() {
      GameDialogs.drawTitleBar(TextTable.getText(1843, "", (String[][])null));
      ListBox.drawList("genertoequilist", UIHelper.dialogX + UIHelper.dialogWidth - 10, UIHelper.listY + 5, ListBox.getListMetrics("genertoequilist")[3]);
      UIHelper.drawButton(fiefRect[0], fiefRect[1], 8, fiefRect[2], 2547, listState == 1);
      int x = UIHelper.dialogX + 10;
      int y = UIHelper.listY + 10 + contentTop - ListBox.getListMetrics("genertoequilist")[4];
      int width = ListBox.getListMetrics("genertoequilist")[2] - 10;
      int rowHeight = RoleManager.rowHeight;
      if(ListBox.getItemCount("genertoequilist") == 0) {
         int emptyY = UIHelper.listY + 5;
         width += 15;
         UIHelper.drawFramed(5, x - 5, emptyY, width, ListBox.getListMetrics("genertoequilist")[3]);
         UIHelper.drawString(TextTable.getText(5, "", (String[][])null), x, UIHelper.listY + 10, 13421772, 0, 0);
      } else {
         int[] savedClip = Graphics.getClip();
         Graphics.setClip(x - 5, UIHelper.listY + contentTop + 5 - 3, width, ListBox.getListMetrics("genertoequilist")[3]);

         for(int row = 0; row < ListBox.getItemCount("genertoequilist"); ++row) {
            int offset = ListBox.getItemOffset("genertoequilist", row);
            // Only rows that overlap the visible part of the list are drawn.
            if(offset - ListBox.getListMetrics("genertoequilist")[4] < ListBox.getListMetrics("genertoequilist")[3] && offset - ListBox.getListMetrics("genertoequilist")[4] + ListBox.getListMetrics("genertoequilist")[5] / ListBox.getItemCount("genertoequilist") - 3 > 0) {
               UIHelper.drawFramed(5, x - 5, y - 5 + offset, width, rowHeight);
               if(selectedRow == row && listState == 0) {
                  UIHelper.drawFramed(3, x - 7, offset + (y - 8), width + 4, rowHeight + 6);
               }
            }
         }

         Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
      }

   }

   static void openEquipIncrePop() {
      int index = 0;
      String[] labels = new String[]{"", "", ""};
      short[] iconsA = new short[]{};
      short[] iconsB = new short[]{};
      int popupHeight = labels.length * (UIHelper.fontHeight(7) + 10);
      int popupWidth = cellPadding * 2 + 50;
      PopupMenu.removeGroup("EquiIncrePop", true);

      for(int i = 0; i < labels.length; ++i) {
         CommandRegistry.removeCommand(labels[i]);
      }

      CommandRegistry.addCommandEx(labels[0], 7, -1, -1, "", popupWidth);
      CommandRegistry.addCommandEx(labels[1], 7, -1, -1, "", popupWidth);
      CommandRegistry.addCommandEx(labels[2], 7, iconsA[2], iconsB[2], "", popupWidth);
      if(PopupMenu.addMenu("EquiIncrePop", (screenWidth - popupWidth) / 2, (screenHeight - popupHeight) / 2, popupWidth, popupHeight) == 0) {
         for(; index < labels.length; ++index) {
            PopupMenu.addItem("EquiIncrePop", labels[index]);
         }
      }

   }

   static int runEquipIncrePop() {
      String command = PopupMenu.handleInput("EquiIncrePop", 3);
      if(command.endsWith("2")) {
         String action = command.substring(0, command.length() - 1);
         if(action.startsWith("")) {
            GeneralPanel.sendEquipLevelup(-1L, equiementsA[equipCandidateIndex], 0);
            GeneralPanel.sendEquipLevelup(-1L, equiementsA[equipCandidateIndex], 1);
            UIHelper.showNotice(TextTable.getText(1833, "", (String[][])null));
            if(equipMode2) {
               InputState.clearInput();
               return 0;
            }

            InputState.clearInput();
            equipMode = 0;
         } else if(action.startsWith("")) {
            GeneralPanel.sendEquipLevelup(-1L, equiementsA[equipCandidateIndex], 0);
            UIHelper.showNotice(TextTable.getText(1834, "", (String[][])null));
            if(equipMode2) {
               InputState.clearInput();
               return 0;
            }

            equipMode = 0;
            InputState.clearInput();
         } else if(action.startsWith("return")) {
            InputState.clearInput();
            return 0;
         }
      }

      return -1;
   }

   static void showEquipIncrePop() {
      UIHelper.drawFramed(4, PopupMenu.getBounds("EquiIncrePop")[0] - 10, PopupMenu.getBounds("EquiIncrePop")[1] - 10, PopupMenu.getBounds("EquiIncrePop")[2] + 20, PopupMenu.getBounds("EquiIncrePop")[3] + 20);
      PopupMenu.drawMenu("EquiIncrePop", true, false);
   }
	// ---- members the callers use that the class had lost

	static int borderWidth = scriptAPI.core.ScreenInfo.getWidth() * 5 / 240;
	public static boolean cityChanged;
	public static boolean cityTaxChanged;
	public static boolean exitBlocked;
	public static boolean exitPending;
	public static int exitState;
	public static boolean menuShown;
	public static boolean requestPending;
	public static int roleMode;

	// names the callers use for members the class has under another name
	public static void initExpellList() { initExpelList(); }
	public static void showResultPopup() { setupRoleInfo(); }
	public static void showEquipResult(String text) { showTreasureInfo(text, false); }
	static void showItemInfo(String text) { showTreasureInfo(text, false); }
	static void showItemInfo(String text, boolean third) { showTreasureInfo(text, third); }
	static void showItemDetail(String text, boolean third) { showTreasureInfo(text, third); }
	static void showDetail(String text, boolean third) { showTreasureInfo(text, third); }
	static void showTreasureResult(String text, boolean third) { showTreasureInfo(text, third); }
	static void choosedLastTab() { dispatchState(); }
	static int runLastTab() { return handleInput2(); }
	static void drawEquipmentList() { drawEquipList(); }
	static void drawEquipPage6() { drawEquipMenu(); }
	static void drawPanel() { drawRolePanel(); }
	static void drawTitle(short nameStrId) { drawTitleBar(nameStrId); }
	static void drawTreasureDetail() { drawThingDetail(); }
	static int handleTabInput() { return updateThingDetail(); }
	static void layoutResoPanel() { initResourceList(); }
	static void loadCityPage(int index) { setCityPage(index); }
	static void parseRoleStatus(String data) { readRoleStatus(data); }
	static void refreshRoleStatusList() { initRoleStatusList(); }
	static void refreshStatusList() { initRoleStatusList(); }
	static void refreshStateList() { initRoleStatusList(); }
	// the state list is asked for (0x1140, its reply 0x8140 reqRoleStatusListResult sets statusValues)
	static void initStatusValues() { sendFiefCancel(); }
	static int runCityInfo() { return handleInput(); }
	static int runEquipCompare() { return runEquipIncrePop(); }
	static int runEquipDetail() { return runEquipSelect(); }
	static int runEquipList() { return handleSelection(); }
	static void setAction(byte kind, int arg) { setActionKind(kind, arg); }
	static void dispatchState() { dispatchEquipAction(); }
	static void clearEquipment() { SetEquimentGeneral(-1); }
	static void setSelectedIndex(int index) { selectedIndex = index; setTabOffset(index); }
	static void resetState(int index) { setSelectedIndex(index); }

	static void drawDialog(short frameId) {
		PanelLayout.showMessageShort(frameId);
	}

	static void releaseResources() {
		ImageDrawer.clearCache();
	}
}

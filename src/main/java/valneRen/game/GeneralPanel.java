package valneRen.game;

import valneRen.GameMain;
import scriptAPI.Renderer;
import valneRen.data.CityData;
import valneRen.data.GeneralData;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.MenuGroup;
import valneRen.data.AlbumData;
import valneRen.data.Archive;
import valneRen.game.comUI.TabControl;
import java.lang.reflect.Array;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.ScreenInfo;
import valneRen.data.BuffData;
import valneRen.data.GeneralStatus;
import valneRen.data.GeneralTroop;
import valneRen.data.ItemData;
import valneRen.data.PlayerData;
import valneRen.data.RankData;
import valneRen.data.Role;
import valneRen.data.SoldierData;
import valneRen.game.comUI.ButtonFactory;
import valneRen.game.comUI.CommandGroup;
import valneRen.game.comUI.ScrollPane;
import valneRen.game.comUI.TabList;
import valneRen.gameHD.HdLayout;
import valneRen.data.DataLoader;
import valneRen.data.EntryTable;
import valneRen.data.ItemData2;
import valneRen.data.SkillData;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import scriptAPI.core.InputState;
import valneRen.data.SkillDetail;
import valneRen.data.Wallet;
import scriptAPI.core.AppState;
import valneRen.data.ItemNames;
import valneRen.gameHD.TextCursor;
import scriptAPI.core.DataReader;
import valneRen.gameHD.GeneralManagerPage;
import valneRen.gameHD.GeneralManagerScreen;
import valneRen.net.PacketBuffer;
import valneRen.Clock;
import scriptAPI.core.Images;
import valneRen.game.channel.ShareDialog;
import valneRen.GameCore;
import valneRen.data.EquipData;
import valneRen.data.FormationData;
import valneRen.data.GeneralExtras;
import valneRen.data.RoleWealth;
import valneRen.data.SkillBookData;
import valneRen.data.TextRes;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.ScrollList;
import valneRen.gameHD.HDGeneralList;
import valneRen.gameHD.HDGeneralPage;
import valneRen.gameHD.DepotManager;
import valneRen.gameHD.GeneralManagerPanel;

public class GeneralPanel {
	public static byte[] buffer;
	public static short[][] generalStats;
	static int cityId;
	static long fiefId;
	static byte state = 0;
	static final byte STATE_0 = 0;
	static final byte STATE_1 = 1;
	static final byte STATE_2 = 2;
	static final byte STATE_3 = 3;
	static final byte STATE_4 = 4;
	static final byte STATE_5 = 5;
	static final byte STATE_6 = 6;
	static final byte STATE_7 = 7;
	static final byte STATE_8 = 8;
	static final byte STATE_9 = 9;
	static final byte STATE_10 = 10;
	static final byte STATE_11 = 11;

	// Icon id constants
	static final short itemIconId = 2012;
	static final short buttonIconId = 2014;
	static final short priceIconId = 2010;
	static final short sideIconId = 2007;
    static short[] listRect = new short[4];
	static short [] buttonRect = new short[4];
	static long lastActionTime;
	static int tickCount;

    // 招募 itemlist ID
	static final String recruitListKey = "itemlist_recruit";
	static short[] equipSlotRect;
	static short[] recruitBtnRect;
	static short[] bookRect;
	static short[] bookSlotRect;
	static short [] iconRect = new short[4];
	static short[] centerRect;
	static boolean pendingRefresh;
    static byte currentTab = 0;
	public static String titleText;
	public static byte checkState;
	public static byte checkResult;
	public static boolean checkDone;
	public static short[] generalStats2;
	public static short cityId2;
	static final byte STATE_12 = 12;
	static final byte STATE_13 = 13;
	static final byte STATE_14 = 14;
	static final byte STATE_15 = 15;
	static final byte STATE_16 = 16;
	static final byte STATE_17 = 17;
	static final byte STATE_18 = 18;
	static final byte STATE_20 = 20;
	static final byte STATE_22 = 22;
	static final byte STATE_23 = 23;
	static final byte STATE_24 = 24;
	static final byte STATE_26 = 26;
	static final byte STATE_27 = 27;
	static final byte STATE_28 = 28;
	static final byte STATE_29 = 29;

	static int modeId;
    public static int selectedIndex = 0;
	static int listMode;
	static int offsetX = 0;
	static boolean busy2 = false;
	static final short coinIconId = 2013;

    // 标签页控件 ID
	static final String GENERAL_LABEL_NAME = "general_labelname";
	static int labelOffset;
	static int[] attributeIds;
	static String promptText;
	static short promptIcon;
	static int promptValue;
	static int stateInfoIndex;
	static final String changeNameKey = "changename";
	static short[][][] buttonBounds;
	public static byte confirmMode = 0;
	static int scrollY;
	public static boolean listChanged;
	public static long generalId = 0L;
	public static byte generalStar;
	public static byte actionState;
	public static final byte ACTION_STATE_0 = 0;
	public static final byte ACTION_STATE_2 = 2;
	public static final byte ACTION_STATE_3 = 3;
	public static final byte ACTION_STATE_4 = 4;
	public static final byte ACTION_STATE_5 = 5;
	static byte actionKind;
	public static short panelX;
	public static short itemId;
    public static int panelWidth = 0;
	public static short panelHeight;

    // 说明面板文字
	public static String captionText;
	static int captionOffset;

	static short boxX;
	static short boxY;
	static short barWidth;
	static short barHeight;
	static long lastAnimTick;
	static long lastUpdateTick;
	static long lastScrollTick;
	static long lastInputTick;
	static int equipIndex;
	static byte equipState = 0;
	static final byte EQUIP_STATE_0 = 0;
	static final byte EQUIP_STATE_1 = 1;
	public static final byte EQUIP_STATE_2 = 2;
	static final byte EQUIP_STATE_3 = 3;
	static final byte EQUIP_STATE_4 = 4;
	static final byte EQUIP_STATE_5 = 5;
	static final byte EQUIP_STATE_6 = 6;
	static final byte EQUIP_STATE_7 = 7;
	static final byte EQUIP_STATE_8 = 8;

	static byte recordMode;
	static short[] recordIds;
	static byte recordPage;
	static int recordTotal;
	static short[] slotIcons;
	static final String trainPanelKey = "infopanel_train";
	static int trainIndex;
	static int[] trainValues;
	static int[] trainLimits;
	static long trainAmount;
	static long trainMax;
	static long trainPrice;
	static int[] soldierCounts;
	static int[] soldierMax;
	static int[] soldierCost;
	static final String addSoldierListKey = "itemlist_addso";
	static int addSoldierIndex;
	static byte[] availableItemIds;
	/** 左边框宽度 */
	static int leftBorder;
	static long priceLimit;
	/** 右边框宽度 */
	static int rightBorder;
	static short[] slotItemIds;
	static short[] slotCounts;
	static short[] slotPrices;
	static short[] slotTypes;
	static byte slotMode;
	static long[] slotKeys;
	static final byte DIALOG_44 = 44;
	static final byte DIALOG_45 = 45;
	static final byte DIALOG_46 = 46;
	static final byte DIALOG_47 = 47;
	static final byte DIALOG_48 = 48;
	static final byte DIALOG_50 = 50;

	// Famous general found by a search
	static String generalName;
	static byte generalKind;
	static short generalLevel;
	static short generalAttack;
	static short costGold;
	static short braveOrderCount;
	static short costItem;
	static boolean famousShown;
	static boolean famousAvailable;
	static long famousKey;
	static String fiefName;
	static long fiefKey;
	static String cityName;
	static byte cityRegion;
	static short posX;
	static short posY;
	static String detailNote;
	static long detailId;
	public static final byte LIST_MODE_5 = 5;
	public static short[] bookItems;
	public static boolean bookOpen;
	public static byte bookState = 0;
	public static final byte BOOK_STATE_0 = 0;
	public static final byte BOOK_STATE_2 = 2;
	public static final byte BOOK_STATE_4 = 4;
	public static short[] bookSkills;
	public static String bookTitle;
	public static byte bookStep;
	public static boolean canLearn;
	public static int checkSkill = 0;
	public static int skillCount;
	public static long checkCost;
	public static boolean checkActive;

	static byte dialogType;
	static final byte DIALOG_NOT_FOUND = 26;
	static final byte DIALOG_FAMOUS_GENERAL = 28;
	static final byte DIALOG_30 = 30;
	static final byte DIALOG_32 = 32;
	static final byte DIALOG_34 = 34;
	static final byte DIALOG_36 = 36;
	static final byte DIALOG_38 = 38;
	static final byte DIALOG_40 = 40;
	static final byte DIALOG_42 = 42;
	static final byte DIALOG_43 = 43;

	static int[] drawRect;
	static int drawX;
	static int drawY;
	static int listTop;
	static int listBottom;
	static int listStart;
	static int listEnd;
	static int[] listColumns;
	static int columnWidth;
	static int columnCount;
	static short[] famousIds;
	static short[] famousIcons;
	static int famousTotal;
	static int famousOwnedCount;
	static int[] gridX;
	static int[] gridY;
	static int[] gridWidth;
	static int[] gridHeight;
	static int gridIndex;
	static String famousTitle;
	static byte famousType;
	static short famousX;
	static short famousY;
	static long famousTargetId;
	static String famousTargetName;
	static int famousAction;
	static String pendingText;
	static int pendingCount;
	static boolean dirty;
	static int famousPage;
	static int famousPageCount;
	static int[] cellX;
	static int[] cellY;
	static int[] cellWidth;
	static int[] cellHeight;
	static int cellCount;
	static int cellStart;
	static int originX;
	static int originY;
	static String[] rankNames;
	static short[] rankIds;
	static byte[] rankTypes;
	static short[] rankLevels;
	static short[] rankForces;
	static short[] rankIntellects;
	static short[] rankCommands;
	static short[] rankIcons;
	static short[] rankCosts;
	static boolean[] rankSelected;
	static int rankCount;
	public static final int RANK_OK = 0;
	public static final int RANK_ERROR_1 = -1;
	public static final int RANK_ERROR_2 = -2;
	public static final int RANK_ERROR_3 = -3;
	public static final int RANK_ERROR_4 = -4;
	public static final int RANK_ERROR_5 = -5;
	private static int[] sortKeys;
	private static int[] sortOrder;
	private static int[] sortValues;
	private static int[] sortIndex;
	static int famousSelected;
	static int famousScroll;
	static boolean famousLoaded;
	static boolean famousRequested;
	static int famousResult;
	public static final int BUY_OK = 0;
	public static final int BUY_ERROR_1 = -1;
	public static final int BUY_ERROR_2 = -2;
	public static final int BUY_ERROR_3 = -3;
	public static final int BUY_ERROR_4 = -4;
	public static final int BUY_ERROR_5 = -5;
	public static final int LEARN_FAIL = -1;
	public static final int LEARN_OK = 1;
	public static final int LEARN_ERROR_2 = -2;
	public static final int LEARN_ERROR_3 = -3;
	static byte buyState;
	public static final int BUY_STATE_0 = 0;
	public static final int BUY_STATE_1 = 1;
	public static final int BUY_STATE_2 = 2;
	// 武将分类过滤器
	static byte filterType;
	public static byte filterMode;
	static String[] buyNames;
	static short[] buyIds;
	static byte[] buyTypes;
	static long[] buyKeys;
	static short[] buyPrices;
	static byte layoutMode;

    // 2 = 俘虏模式
    static byte dataMode = 0;
	public static long[] dataKeys;
	public static String[] generalNames;
	static short[] generalIcons;
	static String[] generalTitles;
	static int[] generalValues;
	static int[][] generalTable;
	public static final byte LIST_MODE_6 = 6;
	public static long[] generalCostIds;
	public static String[] recruitNames;
	public static byte[] recruitTypes;
	public static short[] generalCosts;

	/**
	 * Static fields are set up in the order they are written. rowHeight, cellSize and buttonWidth
	 * below use these values, so these must stay above them.
	 */
	static final int screenWidth = Renderer.Screen.width();

    // 屏幕高度
	static final int screenHeight = Renderer.Screen.height();
	static final int lineHeight = Renderer.Graphics.getLineHeight();
	/**
	 * This scales with screen width: a width of 240 gives 3, and 480 gives 6.
	 */
	static int rowHeight = GeneralPanel.screenWidth * 3 / 240;
	/**
	 * This scales with screen height: a height of 320 gives 3.
	 */
	static int cellSize = GeneralPanel.screenHeight * 3 / 320;
	static int panelWidth2 = 0;
	static int panelHeight2 = 0;
	static int listHeight = 0;
	static int barWidth2 = TipPanel.scale(8);
	/**
	 * This depends on rowHeight being set first. With rowHeight 3 it is 46, and the wide button is
	 * 66.
	 */
	static int buttonWidth = GeneralPanel.rowHeight * 2 + 40;
	static int wideButtonWidth = GeneralPanel.rowHeight * 2 + 60;
	static byte scrollMode = 0;

	// Texture/sprite ID codes
	static short titleIcon = 2126;
	static short tabIcon = 2759;
	static short tabIconSelected = 2762;
	static short frameIcon = 8870;
	static short frameIconSelected = 8861;
	static short starIcon = 2746;
	static short levelIcon = 2742;
	static short expIcon = 2747;
	static short arrowIcon = 2760;
	static short lockIcon = 2758;
	public static boolean busy = false;
	/**
	 * This is indexed in step with popupButtonKeys below. Both hold 23 entries, and adding to one
	 * without the other shifts every later pair.
	 */
	static short[][] popupButtonIcons = { { 2933, 2933 }, { 2935, 2935 }, { 2936, 2936 }, { 2932, 2932 },
			{ 2938, 2938 }, { 2577, 2577 }, { 2580, 2580 }, { 2562, 2562 }, { 2578, 2578 }, { 2565, 2565 },
			{ 2551, 2551 }, { 2572, 2572 }, { 2569, 2569 }, { 2547, 2547 }, { 2576, 2576 }, { 2567, 2567 },
			{ 2570, 2570 }, { 2558, 2558 }, { 2564, 2564 }, { 2582, 2582 }, { 2939, 2939 }, { 2944, 2944 },
			{ 2961, 2961 } };
	static String[] popupButtonKeys = { "popup_check", "popup_addhealth", "popup_addsoldier", "popup_fillup",
			"popup_return", "small_shuffle", "small_add", "small_addhealth", "small_train", "small_promote",
			"small_fillup", "small_sure1", "small_cancel", "small_return", "big_advanceone", "big_skillillu",
			"small_sure", "small_adjust", "small_relieve", "small_changename", "popup_recruit", "popup_detail",
			"popup_callback" };
	static String[] commandListKeys = { "general_commmandlist_popup", "General_SURE_CANCEL",
			"General_AdvanceOneLoyal" };
	static String respondingKey = "responsing";
	static String tabNameKey = "generalTabName";
	public static int tabIndex = 0;
	static byte subTab = 0;
	static int pageColumns = 2;
	/**
	 * Each pair holds two icon ids, one row per entry.
	 */
	static final short[][] iconPairs = { { 2251, 2250 }, { 3105, 3106 }, { 2176, 2175 }, { 2128, 2256 },
			{ 2158, 2157 } };
	/**
	 * These parallel arrays hold 4 rectangles addressed by rectIndex. rectIndex must stay between
	 * 0 and 3.
	 */
	static short[] rectLeft = new short[4];
	static short[] rectTop = new short[4];
	static short[] rectWidth = new short[4];
	static short[] rectHeight = new short[4];
	static short[] innerLeft = new short[4];
	static short[] innerTop = new short[4];
	static short[] innerWidth = new short[4];
	static short[] innerHeight = new short[4];
	static short[] rectState = new short[4];
	static int rectIndex = 0;
	/**
	 * These three arrays are indexed together, one slot for each of up to 10 pages.
	 */
	static short[][][] pageButtonBounds = new short[10][][];
	static short[][][] pageButtonImages = new short[10][][];
	static short[][] pageButtonLabels = new short[10][];
	static String attributeListKey = "Itemlist_attribute";
	static int attributeIndex = 0;
	/**
	 * The last empty entry gives one index a blank hint.
	 */
	static String[] attributeHints = { TextTable.lookup(1259, "di_\u6b66\u529b\u52a0\u653b", (String[][]) null),
			TextTable.lookup(1260, "di_\u667a\u529b\u52a0\u9632", (String[][]) null),
			TextTable.lookup(1261, "di_\u7edf\u5e05\u52a0\u5175", (String[][]) null),
			TextTable.lookup(1262, "di_\u6210\u957f\u503c\u9ad8", (String[][]) null),
			TextTable.lookup(1263, "di_\u5728\u6218\u6597\u65f6", (String[][]) null), "" };
	static String stateInfoKey = "generalstateinfo";
	public static int selectedState = -1;
	/**
	 * Each entry is read by state index. The last entry is a literal and does not go through
	 * TextTable.
	 */
	static String[] stateNames = { TextTable.lookup(77, "di_\u7a7a\u95f2", (String[][]) null),
			TextTable.lookup(621, "di_\u8054\u7f51\u51fa\u5f81", (String[][]) null),
			TextTable.lookup(1269, "di_\u9632\u5b88", (String[][]) null),
			TextTable.lookup(1270, "di_\u88ab\u4fd8\u864f", (String[][]) null),
			TextTable.lookup(1271, "di_\u6b7b\u4ea1", (String[][]) null),
			TextTable.lookup(1272, "di_\u4fee\u70bc", (String[][]) null),
			TextTable.lookup(1273, "di_\u4f5c\u6218\u4e2d", (String[][]) null),
			TextTable.lookup(1274, "di_\u5f85\u62db\u52df", (String[][]) null),
			TextTable.lookup(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null), "\u89e3\u96c7" };
	static String newName = "";
	static int renameStep = 0;
	static byte trainMode = 0;
	static String inputValue = "0";
	static byte addSoldierMode = 0;
	/**
	 * This holds each of 0 to 3 once, so it can serve as a tab-to-page mapping with no gaps.
	 */
	static final int[] tabOrder = { 1, 2, 0, 3 };
	/** 特技坐标矩形/方形 */
	static short[][] skillIconTable = { { 3, 178, 198 }, { 34, 179, 199 }, { 35, 180, 200 }, { 119, 181, 201 },
			{ 120, 182, 202 }, { 121, 183, 203 }, { 122, 184, 204 }, { 123, 185, 205 } };
	static String braveOrderHint = TextTable.lookup(1361, "di_\u8bf4\u660e\u52c7\u58eb\u4ee4", (String[][]) null);
	static String famousInput = "";
	static String generalListDrawKey = "Infopanel_GenralListDraw";
	static String generalDrawListKey = "GeralDrawList";
	static String[] inputNames = { "bInput2" };
	static String[] inputValues = { "" };
	private static final short[] famousButtonIcons = { 2859, 2890, 2889, 2547 };
	static String famousQuery = "";
	static String indexPanelKey = "infopanel_idx";
	static String famousPanelKey = "infopanel_famousgeneral";
	static int famousIndex = 0;
	static String famousBookHint = TextTable.lookup(1325, "di_\u53d6\u5f97\u5c06\u9886\u753b\u518c",
			(String[][]) null);
	static String drawListKey = "genraldrawlist";
	static String generalInfoKey = "generanInfo";
	/**
	 * This has one icon pair for each of three tabs.
	 */
	static final short[][] famousTabIcons = { { 3094, 3093 }, { 3106, 3105 }, { 3102, 3101 } };
	static String famousItemListKey = "FamousGenralItemList";
    static long targetId;
	static int recruitCostIndex=0;
    static final byte MODE_WAIT = 2;
    static final byte MODE_THREE = 3;
    static final byte ROW_LAST = 5;

    // 头像框与按钮资源 ID
    static short portraitFrameId = 2126;
    static short resId2759 = 2759;
    static short resId2762 = 2762;
    static short resId8870 = 8870;
    static short resId8861 = 8861;
    static short resId2746 = 2746;
    static short resId2742 = 2742;
    static short resId2747 = 2747;
    static short resId2760 = 2760;
    static short resId2758 = 2758;

    // 菜单组 ID
    static String[] buttonIds = {"general_commmandlist_popup", "General_SURE_CANCEL", "General_AdvanceOneLoyal"};

    // 武将列表数据
    static byte listKind;
    static String[] dataNames;
    static short[] costTable;
    static String[] buttonLabels2;
    public static String[] displayNames;

    // 面板整体区域 [x,y,w,h]
    static short[] buttonRects = new short[4];
    // 标签页区域
    static short[] listRect2 = new short[4];
    // 内容面板区域
    static short[] panelBounds = new short[4];

    // 按钮区域 [x,y,w,h]
    static short[] closeRect = new short[4];
    static short[] addRect = new short[4];
    static short[] reviveRect = new short[4];
    static short[] boxRects = new short[4];
    static short[] backRect = new short[4];
    static short[] cancelRect = new short[4];
    static int bookMode = MODE_WAIT; // 底部按钮焦点 0-5
    static byte equipSlot;
    static int troopType;
    static long countLimit;
    static final byte ACTION_LIST = 27;
    static final byte ACTION_USE = 28;
    static final byte ACTION_APPLY = 29;

    // 详情文本
    static String detailText = "";

    static String ownerName;

    static long recruitId;

    static String ownerCity;

    static byte kindDU;

    static long reviveId;

    static String homeName;

    static byte homeRegion;

    static short homeX;

    static short homeY;

    static long altId;

    static String altName;
    static int frameStep;

    static int actionType;

    static int countFK;
    static int playerIndex;
    static final byte STATE_THREE = 3;
    static final byte STATE_FOUR = 4;
    static final byte STATE_FIVE = 5;
    static final byte STATE_SIX = 6;
    static final byte STATE_SEVEN = 7;
    static final byte STATE_EIGHT = 8;
    static final byte STATE_NINE = 9;
    static final byte STATE_TEN = 10;
    static final byte STATE_ELEVEN = 11;
    static short[] tabBounds;
    static short[] pageButtonRect;
    static byte popupState;
    public static short headImageId;
    static int listOffset;
    static int infoMode;
    static short infoIndex;
    static short[][][] buttonSizes;
    static short[][] popupButtonImages;
    public static byte proUseSelection;
    static int advanceCost;
    static byte cityKey;
    public static String[] generalNames2;
    public static String[] labels;
    static final int fontHeight = Graphics.getFontHeight();
    static int gapX = GeneralPanel.screenWidth * 3 / 240;
    static int gapY = GeneralPanel.screenHeight * 3 / 320;
    static byte displayMode = 0;
    static short generalIconId = 2126;
    public static boolean waitingResponse = false;
    static String[] dialogNames = {"general_commmandlist_popup", "General_SURE_CANCEL", "General_AdvanceOneLoyal"};
    static String responseKey = "responsing";
    static String generalTabKey = "generalTabName";
    static int focusArea = 2;
    static String stateInfoName = "generalstateinfo";
    static int buttonFocus = 0;
    static short[] costRowRect;
    static int bonusCount;
    static long compareKey;
    static final short IMAGE_2014 = 2014;
    static final short IMAGE_2010 = 2010;
    static final short IMAGE_2007 = 2007;
    static long recruitTime;
    static short[] recruitIds;
    static short[] recruitLevels;
    static short[] recruitPrices;
    static short[] recruitStates;
    static short[] recruitCounts;
    static boolean recruitPending;
    static byte recruitMode;
    public static byte recruitKind;
	static long selectedItemId = 0L;
    static short[] equipRect;
    static byte equipFocus;
    public static short[] skillSlots;
    public static boolean skillInfoRequested;
    static int buttonHeight = DrawUtil.getButtonHeight(8);
    static byte recruitStep = 0;

    static final byte ACTION_CLOSE = 12;

    static final byte STATE_ACTION_13 = 13;

    static final byte STATE_ACTION_15 = 15;

    static final byte STATE_ACTION_16 = 16;

    static final byte ACTION_GAIN = 18;

    public static boolean confirmPending;

    public static final byte LEVEL_THREE = 3;

    public static final byte LEVEL_FIVE = 5;

    static int trainCount;

    static boolean listExpired;

    static boolean needsConfirm;

    public static boolean altEmptyText;

    public static int checkDetailId;

    
    static int bookIndex;
    static String[] bookNames;

    static short[] optionIds;

    static int[] dataFlags;

    static int initialStep = 2;

    static byte trainKind = 0;

    static String[] dialogArgs = { "" };

    static String countText = "0";

    static String introText = TextTable.getText(1361, "", null);

         static int[] countBoxRect;
	// touch area of the "increase train count" arrow
   static int[] cancelButtonRect;
	static final byte ACTION_TRAIN = 20;
	static final byte ACTION_DRAW = 22;
	static final byte ACTION_SELL = 24;

	// touch area of the "decrease train count" arrow
	static int[] decreaseButtonRect;
	static long bonusPerLevel = 0L;
	static long costPerLevel = 0L;
	
	static long coinDivisor = 0L;

	// touch areas of the three item action buttons
	static int[] fillButtonRect;
	static int[] clearButtonRect;
	static int[] amountButtonRect;
    static int selectedItem = 0;

	static int slotItemId;
	static int pendingItemId;

	// 1 when the train menu has focus
	static int menuFocus = 0;
	static String trainText = "0";
	static byte itemMode = 0;
	static short portraitImageId = 2126;
	public static int indexInList;
	static int indexWarrior;
	static boolean showList;
	static final short COIN_ICONID = 2013;
	static int compareLevel = 0;
	static long[] equipIds;
	static byte equipMode;
	static int[] tabRect1;
	static int[] tabRect2;
	static int[] tabRect3;
	static int cachedIdx;
	static byte[] itemIds;
	static int itemNameId;
	static long uidSource;
	static short[] iconList1Rect;
	static short[] iconList2Rect;
	static short[] iconList3Rect;
	static short[] iconList4Rect;
	static byte selectedSlot;
	static long[] ListEquipment;
	public static byte kindFu = 0;
	static String[] mingwangsta;
	static int[][] dataStats;

	static int wRankArrow = screenWidth * 3 / 240;
	static String responseTag = "responsing";
	static int command_selecttedListIndex = 2;
	static byte currentLayout = 0;
	static final int iconList[] = {1, 2, 0, 3};
	static byte equipFlag = 0;
	static short labelBase = 2747;

	static int highlightedRow;
	static final byte OP_REINSTATE = 15;
	static int blockedFlag;
	//当前命令索引
	public static int commandIndex = -1;
	static String command;
	public static final byte LEVEL_MIN = 0;
	public static final byte LEVEL_MID = 2;
	public static final byte LEVEL_MAX = 4;
	
	
	static byte itemKind = 0;	
	static String infoPanelKey = "Infopanel_GenralListDraw";
	static String listMenuKey = "GeralDrawList";
	static int currentItemId;
	private static final short[] listButtonImages = {2859,2890,2889,2547};
	static int focusIndex = 0;
	
	static int[] lowerIconRect;
	static int[] upperIconRect;
	static int[] headerRect;
	static int[] footerRect;
	
	static int topSectionHeight;
	static int middleSectionHeight;
	static int bottomSectionHeight;
	static int tradeFocus;
	public static String infoText = "";
	public static byte viewMode;
	static int generalStatus;
	static boolean statusChanged;
	static int mark;

	//归属信息
	static long ownerId;
	static short cityX;
	static short cityY;
	static String stateText;

	static int itemHeight;        //条目高度
	static int listSelected;      //列表选中项
	static int currentItem;
	static int listChoice;
	static int infoTab;
	public static int infoType;

	//按钮坐标,尺寸
	static int [] prevButton;
	static int [] nextButton;
	static int [] backButton;
	static int [] pageButton;
	static int itemCount = 0;

	//出征目标信息
	static String targetName;
	static byte targetRegion;
	static short targetX;
	static short targetY;
	static String targetFief;
	static int targetType;

	static int currentPage;
	static boolean pageRequested;

	//名将列表数据
	static String [] famousNames;
	static byte [] famousLevels;
	static short [] famousCities;
	static short [] famousXs;
	static short [] famousYs;
	static short [] famousRanks;
	static short [] famousForces;
	static short [] famousStatuses;

	static int progress;          //0返回，1上一页，2页码输入，3下一页，4列表
	static int refreshCount;
	static boolean noData;
	static int shownCount;

	//条目数据
	static String [] itemNames;
	static short [] itemIcons;
	static byte [] itemLevels;
	static long [] itemExpireTimes;

	static short [] pageInfo;     //[0]总页数 [1]当前页
	static byte cityType;

	static short [] nameRect = new short[4];
	static short [] levelRect = new short[4];
	static short [] timeRect = new short[4];
	static short [] cityRect = new short[4];
	static short [] fiefRect = new short[4];
	static short [] lordRect = new short[4];
	static short [] stateRect = new short[4];

	static String lordName = "";
	static String infoKey = "generanInfo";           //信息面板键名
	static String listKey = "FamousGenralItemList";  //条目列表键名

	
	static long tempD = 0L;
    final static byte STATE_NUMBER_INPUT = 6;
    final static byte STATE_RENAME = 7;
    final static byte STATE_ACTION_10 = 10;
    static short[] shortList;
    public static short shortCode;
    static int[] itemCounts;
    static int countM;
    static int countCs;
    static int highlightIndex;
    static String[] entryNames;
    static short[] entryIcons;
    static byte[] entryLevels;
    static short[] entryValues1;
    static short[] entryValues2;
    static short[] entryValues3;
    static byte dataCategory;
    static int[][] valueGrid;
    static short codeF = 2762;
    static short closePageId = 8870;
    static short codeI = 2746;
    static int pendingPoints = 0;
    static int renameFocus = 0;
	final static byte modeW = 8;
	final static byte largeGap = 11;
	static boolean flagR = false;
	static int panelHeight3 = 2 * rowHeight  + 60;
	final static byte opAd = 15;
	static int countCX = 0;

	public static int countDm = 0;
	static short codeE = 2759;
	static short codeH = 8861;

	static short[][] gridCY = {
			{3, 178, 198},{34, 179, 199},{35, 180, 200},{119, 181, 201},
			{120, 182, 202},{121, 183, 203},{122, 184, 204},{123, 185, 205}
	};
    static int selectedGeneral;
    static byte recruitItemKind = 0;
    static boolean refreshRequested;
    static int selectedRow;
    private static int[] roleCountRect;
    private static int[] flushRect;
    private static int[] firstRowRect;
    static byte recruitType;
    public static byte[] generalGrades;
    static int auxValue;
    static short[] auxRect = new short[4];
  static int stateCounter;

  public static final byte ITEM_COUNT = 5;

  // 0 = 内容区获得焦点, 1 = 按钮栏获得焦点
  static byte kindBi;
  static short imageResId = 2126;
  static short[] rectBuffer = new short[4];
  static String[] labelTexts;
  public static boolean flagDc;

  static int countEF;
  static short[] eventLevels;
  static byte[] bytesFX;
  static long[] eventTimes;

  static int countEZ;
  static int countFb;
  static short[] detailSlotA;
  static byte[] bytesFC;
  static short[] detailSlotC;
  static short[] detailSlotD;
  static short[] detailSlotE;
  static short[] detailSlotF;
  static short[] detailSlotG;
  static short[] detailSlotH;

  private static int[] buttonBounds2;
    static byte subState;
    static final short STAT_ICON = 2012;
    public static byte infoKind;
    public static boolean infoFlag;
    public static short[] infoValues;
    public static short infoValue;
    static int equipCtrlMode;
    static short barX;
    static short barY;
    static long barStepTime;
    static long barStartTime;
    static long equippedItemUid;
    static long generalUid;
    static int equipType;
    static byte equipStep;
    static long[] storeItems;
    static byte storeFocus;
    static long[] generalEquips;
    public static long skillGeneralUid;
    public static boolean skillFlag;
    static byte listSource;
    public static long[] generalUids;
    static short[] portraits;
    static String[] generalRanks;
    static int[] generalLevels;
    public static String[] captions;
    static int margin = screenWidth * 3 / 240;
    static int detailHeight = 0;
    static short portraitFrame = 2126;
    // left, top, width, height of the area an equipment tooltip must stay inside
    static short[] tipArea = new short[4];
    public static int codeBP = -1;
    static final int[] slotOrder = {1, 2, 0, 3};
    static final byte MODE_OFF = 0;
    static final byte MODE_ON = 1;
    static int menuCursor;
    static int pendingCost;
    public static String[] dataGroups;
    static short bgImageId = 2746;
    static short borderImageId = 2742;
    static short cornerImageId = 2747;
    static short titleImageId = 2760;
    static short tabImageId = 2758;
    static short[][][] slotPositions = new short[10][][];
    static short[][][] slotSizes = new short[10][][];
    static short[][] slotImages = new short[10][];
    static String attrListKey = "Itemlist_attribute";
    static int freePoints = 0;
    public static int tutorialStep = -1;
	public static final byte levelThree = 3;
	static byte kind;
	public static final byte levelFour = 4;
	public static final byte levelFive = 5;
	static final short[][] tabItems = {};
	static int detailOffsetY;
	static int detailFocus;
	static int savedIndex;
	static int[] backButtonRect;
	static int[] detailRect;
	static int[] secondOptionRect;
	static int[] firstOptionRect;
	static int menuState;
	static int nameBoxHeight;
	static int costBoxHeight;
	static int hintBoxHeight;
	static int pressedButton;

	/**
	 * Draws the detail page of an own general (generalStar == 0) or of a
	 * captured one: portrait, name and level, fief, location and the
	 * attribute rows.
	 */
	static void showGeneralPrison() {
		if (generalStar == 0) {
			GameDialogs.drawTitle((short) 324);
		} else {
			GameDialogs.drawTitle((short) 8893);
		}
		// The frame sits 5 pixels inside the dialog panel on every side, so 10 is taken off its
		// width and its height.
		TipPanel.drawFrame(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
				GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
		MenuGroup.drawMenu("GeneralPrison", true, false);
		short[] area = InfoPanelCache.getBounds("GeneralPrison");
		short left = area[0];
		short top = area[1];
		short width = area[2];
		short height = area[3];
		// The scroll bar call returns true when it draws a bar. The clip then stays at the panel
		// width. When no bar is drawn, the 20 pixels kept for it are added back, so a 200-wide
		// area clips at 220.
		int clipWidth = (InfoPanelCache.drawScrollBar("GeneralPrison", left + width, top + 5, height - 10) ? 0 : 20)
				+ width;
		// The caller's clip is saved here and put back at the end of the method. A return added
		// between these points would leave every later draw clipped to this panel.
		int[] savedClip = Renderer.Graphics.getClip();
		Renderer.Graphics.setClip(left, top, clipWidth, height);
		// area[5] is taken as the scroll offset, so the content moves up as the panel scrolls. The
		// clip above hides the rows that move out of view.
		int lineY = top - area[5];

		// The index is found once and reused by every GeneralData getter below. generalStar picks
		// which set of generals it indexes into.
		int index = GeneralData.indexOfId(generalStar, generalId);
		short portrait = TipPanel.pickGlyph(GeneralData.getBaseAttack(generalStar, index), 0);
		// Icon dimensions
		int iconHeight = Renderer.ImageDrawer.imageHeight(portrait, 0);
		int iconWidth = Renderer.ImageDrawer.imageWidth(portrait, 0);
		// The portrait is centred vertically against three text lines. With lineHeight 20 and an
		// icon 50 high, it is drawn 5 pixels below lineY.
		Renderer.ImageDrawer.drawImage(portrait, left, (lineHeight * 3 - iconHeight) / 2 + lineY, 0);

		String levelText = TextTable.lookup(1586, "di_\u7ea7", (String[][]) null);
		String fiefLabel = TextTable.lookup(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null) + ":";
		String cityLabel = TextTable.lookup(2171, "di_\u6240\u5728\u57ce", (String[][]) null) + ":";

		// Stat label strings
		String expLabel = TextTable.lookup(1236, "di_\u7ecf\u9a8c", (String[][]) null);
		String loyaltyLabel = TextTable.lookup(1237, "di_\u5fe0\u8bda\u5ea6", (String[][]) null);
		String growthLabel = TextTable.lookup(1238, "di_\u6210\u957f\u503c", (String[][]) null);
		String attackLabel = TextTable.lookup(1221, "di_\u6b66\u529b", (String[][]) null) + ":";
		String intelligenceLabel = new StringBuilder()
				.append(TextTable.lookup(1222, "di_\u667a\u529b", (String[][]) null)).append(":").toString();
		String leadershipLabel = new StringBuilder()
				.append(TextTable.lookup(1223, "di_\u7edf\u5e05", (String[][]) null)).append(":").toString();

		// Prison counters shown below the stats
		String persuadedLabel = TextTable.lookup(1239, "di_\u88ab\u529d\u6b21\u6570", (String[][]) null);
		String rescueLabel = TextTable.lookup(1240, "di_\u8425\u6551\u6b21\u6570", (String[][]) null);
		String rescueRemainLabel = TextTable.lookup(1241, "di_\u8425\u6551\u5269\u4f59", (String[][]) null);
		String persuadeLabel = TextTable.lookup(1244, "di_\u529d\u964d\u6b21\u6570", (String[][]) null);
		String lordLabel = TextTable.lookup(1242, "di_\u5c06\u9886\u541b\u4e3b", (String[][]) null);
		String persuadeRemainLabel = TextTable.lookup(1243, "di_\u529d\u964d\u5269\u4f59", (String[][]) null);
		String rescuedLabel = TextTable.lookup(1245, "di_\u88ab\u6551\u6b21\u6570", (String[][]) null);

		TipPanel.drawText(GeneralData.getName(generalStar, index) + "("
				+ GeneralData.getQuality(generalStar, index) + levelText
				+ GeneralData.getTypeDescription(generalStar, index) + ")", left + iconWidth + 5, lineY, 0, 8321219);

		int fiefY = lineHeight + lineY;
		// The city level is only shown in the captured-general branch, but it is read in both.
		int cityLevel = ScriptPageCache.getEntryType(cityId);
		if (generalStar == 0) {
			TipPanel.drawText(fiefLabel + GeneralData.getSubtitle(generalId), left + iconWidth + 5, fiefY, 0,
					6280918);
		} else {
			TipPanel.drawText(new StringBuilder().append(fiefLabel).append(ScriptPageCache.getEntryName(cityId))
					.append("(").append(cityLevel).append(levelText).append(")").toString(), left + iconWidth + 5,
					fiefY, 0, 6280918);
		}

		long cityKey = ScriptPageCache.getEntryKey(cityId);
		String regionName = CityData.getRegionName(cityKey);
		// This takes the first character of the region name. An empty name throws
		// StringIndexOutOfBoundsException here.
		String regionChar = CityData.getRegionName(CityData.getRegionId(cityKey)).substring(0, 1);
		int cityY = fiefY + lineHeight;
		if (generalStar == 0) {
			TipPanel.drawText(cityLabel + GeneralData.getTitleOrDefault(generalId) + "(" + regionChar + ","
					+ GeneralData.getPairs(generalId)[0] + "," + GeneralData.getPairs(generalId)[1] + ")",
					left + iconWidth + 5, cityY, 0, 6280918);
		} else {
			TipPanel.drawText(cityLabel + regionName + "(" + regionChar + " " + CityData.getPosX(cityKey) + ","
					+ CityData.getPosY(cityKey) + ")", left + iconWidth + 5, cityY, 0, 6280918);
		}

		int separatorY = cityY + lineHeight;
		Renderer.ImageDrawer.drawImage(2524, left, separatorY, 0);
		// The attribute rows start right below the separator image, whatever height that image
		// has.
		int rowsY = separatorY + Renderer.ImageDrawer.imageHeight(2524, 0);

		if (generalStar == 0) {
			// The getter's value is divided by 1000, so it is treated as milliseconds and shown as
			// whole seconds. Any value below 1000 rounds down to 0.
			long restSeconds = GeneralData.getRestSeconds(index) / 1000;
			// labels and values must stay index-aligned and the same length, because the loop
			// reads both by row. The final "" label pairs with the duration text.
			String[] labels = { expLabel, loyaltyLabel, growthLabel, attackLabel, intelligenceLabel,
					leadershipLabel, persuadedLabel, rescueLabel, rescueRemainLabel, "" };
			// Every getter in this branch is passed 0, matching generalStar == 0 in the if above.
			String[] values = { GeneralData.getExp(0, index) + "/" + GeneralData.getTroops(0, index),
					GeneralData.getStar(0, index) + "/" + GeneralData.getQualityValue(0, index),
					"" + GeneralData.getRank(0, index), "" + GeneralData.getSkillA(0, index),
					"" + GeneralData.getSkillB(0, index), "" + GeneralData.getAttack(0, index),
					"" + GeneralData.getSpeedBonus(0, index), "" + GeneralData.getExpBonus(0, index), "",
					TipPanel.formatDuration(restSeconds) };
			// the last two rows (remaining time) are shown only while it runs
			for (int row = 0; row < labels.length - (restSeconds > 0L ? 0 : 2); row++) {
				TipPanel.drawText(labels[row], left, lineHeight * row + rowsY, 0, 3381657);
				TipPanel.drawText(values[row], Renderer.Graphics.textWidth(labels[row]) + left,
						lineHeight * row + rowsY, 0, 8321219);
			}
		} else {
			// Like the other branch, this divides by 1000 to get seconds. The two trailing rows
			// are shown only while this is above zero.
			long cooldownSeconds = GeneralData.getCooldownSeconds(index) / 1000;
			String lordName = GeneralData.getGroupName(index);
			// An empty lord name is replaced by a looked-up text rather than leaving the row
			// blank.
			String lordText = lordName.equals("")
					? TextTable.lookup(2043, "di_\u6807\u9898\u65e0", (String[][]) null)
					: lordName;
			// This branch has one more row than the other, the lord at index 0. With no cooldown
			// left, the loop stops at 9 of 11 rows.
			String[] labels = { lordLabel, expLabel, loyaltyLabel, growthLabel, attackLabel, intelligenceLabel,
					leadershipLabel, persuadeLabel, rescuedLabel, persuadeRemainLabel, "" };
			// The getters here are passed the literal 1 for every non-zero generalStar, not
			// generalStar itself.
			String[] values = { lordText, GeneralData.getExp(1, index) + "/" + GeneralData.getTroops(1, index),
					GeneralData.getStar(1, index) + "/" + GeneralData.getQualityValue(1, index),
					"" + GeneralData.getRank(1, index), "" + GeneralData.getSkillA(1, index),
					"" + GeneralData.getSkillB(1, index), "" + GeneralData.getAttack(1, index),
					"" + GeneralData.getSpeedBonus(1, index), "" + GeneralData.getExpBonus(1, index), "",
					TipPanel.formatDuration(cooldownSeconds) };
			for (int row = 0; row < labels.length - (cooldownSeconds > 0L ? 0 : 2); row++) {
				TipPanel.drawText(labels[row], left, lineHeight * row + rowsY, 0, 3381657);
				TipPanel.drawText(values[row], Renderer.Graphics.textWidth(labels[row]) + left,
						lineHeight * row + rowsY, 0, 8321219);
			}
		}

		// This restores the clip saved at the start. It has to remain the last step.
		Renderer.Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
	}

	/**
	 * Reads the reply of a famous-general search. Shows a notice when nothing
	 * was found, otherwise stores the general's data and opens the recruit
	 * panel.
	 *
	 * @param recordName name of the data record to read
	 */
	public static void loadGeneral(String recordName) {
		TipPanel.showFlag = false;
		// A type of 1 at the head of the record means no general was found. In that case nothing
		// more is read and the stored search fields keep their old values.
		if (Renderer.DataReader.readType(recordName) == 1) {
			GameDialogs.needsRedraw = true;
			String msg = TextTable.lookup(1331, "di_\u672a\u627e\u5230\u540d\u5c06", (String[][]) null);
			dialogType = DIALOG_NOT_FOUND;
			RoleManager.initComPanel(msg, (short) 0, null, null, (short) 8851, false);
		} else {
			// The reads must follow the record's field order exactly, since each read advances
			// through the record. The third value is read only to skip it.
			String name = Renderer.DataReader.readText(recordName);
			byte type = Renderer.DataReader.readType(recordName);
			Renderer.DataReader.readShort(recordName);
			short level = Renderer.DataReader.readShort(recordName);
			short attack = Renderer.DataReader.readShort(recordName);
			// The item cost comes before gold in the record, so the order of these reads must not
			// follow the order of the assignments below.
			short item = Renderer.DataReader.readShort(recordName);
			short gold = Renderer.DataReader.readShort(recordName);
			short braveOrders = Renderer.DataReader.readShort(recordName);
			famousAvailable = Renderer.DataReader.readFlag(recordName);

			generalName = name;
			generalKind = type;
			generalLevel = level;
			generalAttack = attack;
			costGold = gold;
			braveOrderCount = braveOrders;
			costItem = item;

			// dialogType must be set before layoutTradePanel runs, so that the panel is built for
			// the famous-general dialog.
			dialogType = DIALOG_FAMOUS_GENERAL;
			layoutTradePanel();
		}
	}

	/**
	 * Handles the "resumutype" menu.
	 *
	 * @return 1 or 2 for the first two options, 0 when the menu was closed
	 *         by the third option or is not active, -1 while no option is
	 *         confirmed
	 */
	public static int resumeStatus() {
		// This stays 0 when handleNav returns 0, so an inactive menu reports 0, the same as
		// closing it with the third option.
		int choice = 0;
		if (GameDialogs.handleNav() != 0) {
			String input = MenuGroup.handleInput("resumutype", 3);
			// Input code 262144 moves the selection to the entry just before the group's first
			// free slot. The input is then cleared so the press is not handled again on a later
			// frame.
			if (Renderer.InputState.isPressed(262144)) {
				TipPanel.markTime();
				MenuGroup.setSelection("resumutype", MenuGroup.getFreeSlot("resumutype") - 1);
				Renderer.InputState.clearInput();
			}
			// Only a result ending in "2" counts as a confirmation. Every other result gives -1,
			// so the caller keeps polling.
			if (input.endsWith("2")) {
				byte menuSel = MenuGroup.getSelectedIndex("resumutype");
				switch (menuSel) {
					case 0:
						choice = 1;
						break;
					case 1:
						choice = 2;
						break;
					case 2:
						// The third option removes the menu group itself before 0 is returned. The
						// caller does not need to remove it.
						MenuGroup.removeGroup("resumutype", true);
						choice = 0;
						break;
					default:
						choice = -1;
						break;
				}
			} else {
				choice = -1;
			}
		}
		return choice;
	}

/** 武将面板：武将信息头部、标签页子面板与底部操作按钮 */

    /** 读取画册交换响应 */
    public static void onExchangeResponse(String str) {
        DrawUtil.waitingResponse = false;
        // The reply must be read in order: result byte first, then the message string, then the
        // album data, then the exchange data. Only a result of 0 carries the album and exchange
        // data.
        byte result = DataReader.readByte(str);
        String message = DataReader.readString(str);
        if (result == 0) {
            AlbumData.parse(str);
            readExchangeData(str);
            // countFK picks which confirmation dialog follows a successful exchange; values other
            // than 0 and 1 open no dialog.
            if (countFK == 1) {
                dialogType = 46;
                RoleManager.initComPanel(message, (short) 3134, null, null, (short) 8895, true);
            } else if (countFK == 0) {
                dialogType = 48;
                RoleManager.initComPanel(message, (short) 3134, null, null, (short) 319, true);
            }
        } else if (result != -1 && result != -2) {
            if (result == -3) {
                dialogType = 32;
                RoleManager.initComPanel(TextTable.getText(1321, "re_\u4ea4\u6362\u753b\u518c",
                        new String[][]{{"\u540d\u5c06", generalName}, {"\u6570\u91cf", "" + (int) costGold}}), (short) 3135, null,
                        null, (short) 918, false);
            } else if (result != -4) {
                DrawUtil.showTip(TextTable.getText(314, "di_\u63d0\u793a\u5176\u4ed6\u9519\u8bef", (String[][]) null));
            }
        }
    }

    /** 绘制说明文字面板 */
    public static void openResumePanel() {
        GameDialogs.showMessageShort((short) 10558);
        // The frame is inset 5px and the text box 10px from the dialog rect, so the text stays
        // inside the drawn frame.
        DrawUtil.drawFrame(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        MenuGroup.drawMenu("resumutype", true, true);
        Graphics.setColor(8321219);
        Graphics.drawTextBox(captionText, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[2] - 20, GameDialogs.panelRect[5] - 20);
    }

    /** 读取武将查询响应数据 */
    public static void readRecruitData(String str) {
        DrawUtil.waitingResponse = false;
        int opResult = DataReader.readByte(str);
        // A result of 1 carries no further fields, so none of the state below is updated.
        if (opResult == 1) {
            DrawUtil.showNotice(TextTable.getText(1350, "di_\u63d0\u793a\u67e5\u5c06\u4e0d\u5728", (String[][]) null), 1);
        } else {
            String msg = DataReader.readString(str);
            targetId = DataReader.readLong(str);
            // Owner and position fields are present only when the target id is not -1, so reading
            // them is skipped in that case.
            if (targetId != -1L) {
                ownerName = DataReader.readString(str);
                recruitId = DataReader.readLong(str);
                ownerCity = DataReader.readString(str);
                kindDU = DataReader.readByte(str);
                posX = DataReader.readShort(str);
                posY = DataReader.readShort(str);
            }
            String detailTitle = DataReader.readString(str);
            String detailBody = DataReader.readString(str);
            byte reviveMode = DataReader.readByte(str);
            // reviveMode sets the reply layout. Mode 1 has an extra id and name before the common
            // block, and mode 2 has no region byte. Any other value reads no revive fields.
            if (reviveMode == 0) {
                reviveId = DataReader.readLong(str);
                homeName = DataReader.readString(str);
                homeRegion = DataReader.readByte(str);
                homeX = DataReader.readShort(str);
                homeY = DataReader.readShort(str);
            } else if (reviveMode == 1) {
                altId = DataReader.readLong(str);
                altName = DataReader.readString(str);
                reviveId = DataReader.readLong(str);
                homeName = DataReader.readString(str);
                homeRegion = DataReader.readByte(str);
                homeX = DataReader.readShort(str);
                homeY = DataReader.readShort(str);
            } else if (reviveMode == 2) {
                reviveId = DataReader.readLong(str);
                homeName = DataReader.readString(str);
                homeX = DataReader.readShort(str);
                homeY = DataReader.readShort(str);
            }
            // Results are stored only after all fields have been read, and dialogType 42 then
            // selects the detail dialog.
            pendingText = msg;
            detailNote = detailTitle;
            detailText = detailBody;
            actionType = reviveMode;
            dialogType = 42;
        }
    }

    /** 武将命令弹出菜单的输入处理 */
    static int handleCommandMenu() {
        String groupId_1 = MenuGroup.handleInput(buttonIds[0], 3);
        if (InputState.isKeyPressed(262144)) {
            DrawUtil.onKeyFeedback();
            // The back key moves the menu selection to the last used slot, which is taken as the
            // cancel entry, instead of closing the menu directly.
            MenuGroup.setSelection(buttonIds[0], MenuGroup.getFreeSlot(buttonIds[0]) - 1);
            InputState.clearKeys();
        }
        // A menu id ending in "2" marks a confirmed choice; the last character is stripped to get
        // the command key that is compared against commandKeys.
        if (groupId_1.endsWith("2")) {
            String groupKey = groupId_1.substring(0, groupId_1.length() - 1);

            if (groupKey.equals(commandKeys[0])) {
                GameDialogs.needsRedraw = true;
                state = MODE_WAIT;
                setFilterType((byte) 0);
                initLayout();
            } else if (groupKey.equals(commandKeys[1])) {
                // The general is looked up by id rather than by list position, because
                // selectedIndex indexes dataKeys while GeneralData may hold the entries in another
                // order.
                int generalIndex = GeneralData.indexOfId(listKind, dataKeys[selectedIndex]);
                // No request is sent when current HP is already at or above maximum; the handler
                // returns 0 to close the menu after showing the tip.
                if (GeneralData.getCurrentHp(listKind, generalIndex) >= GeneralData.getMaxHp(listKind, generalIndex)) {
                    DrawUtil.showTip(TextTable.getText(1268, "di_\u63d0\u793a\u4f53\u529b\u5df2\u6ee1", (String[][]) null));
                    return 0;
                }
                GameDialogs.needsRedraw = true;
                state = 12;
                StudyPanel.openConfirm(5, 4632);
                GameDialogs.needsRedraw = true;
            } else if (groupKey.equals(commandKeys[2])) {
                state = MODE_WAIT;
                setFilterType((byte) 0);
                initLayout();
                GameDialogs.needsRedraw = true;
                selectItem(2);
            } else if (groupKey.equals(commandKeys[3])) {
                int generalIndex = GeneralData.indexOfId(listKind, dataKeys[selectedIndex]);
                troopType = Archive.unpackType(GeneralData.getEndTime(listKind, generalIndex));
                countLimit = Archive.unpackCount(GeneralData.getEndTime(listKind, generalIndex));
                int fillTarget = GeneralData.getLevelValue(listKind, generalIndex);
                int avSoldier = ScriptPageCache.findKeyValue(cityId, troopType);
                // The fill target is capped at the current soldier count plus the soldiers
                // available in the city. For example, a level value of 500 with countLimit 200 and
                // 100 available gives 300.
                if (fillTarget > countLimit + avSoldier) {
                    fillTarget = (int) (countLimit + avSoldier);
                }
                // A negative unpacked type means no troop type is assigned, so this case is
                // checked before the availability test. The cap above is computed either way but
                // is only used when both checks pass.
                if (troopType < 0) {
                    DrawUtil.showTip(TextTable.getText(1297, "di_\u63d0\u793a\u5148\u914d\u5175", (String[][]) null));
                } else if (avSoldier <= 0) {
                    DrawUtil.showTip(TextTable.getText(1246, "di_\u63d0\u793a\u65e0\u53ef\u8c03\u5175", (String[][]) null));
                } else {
                    sendGeneralWithSoldier(dataKeys[selectedIndex], 0, troopType, fillTarget);
                    DrawUtil.showLoading(TextTable.getText(1247, "di_\u8054\u7f51\u8865\u6ee1\u5175\u529b", (String[][]) null));
                }
                return 0;
            } else if (groupKey.equals(commandKeys[4])) {
                return 0;
            } else if (groupKey.equals(commandKeys[20])) {
                DrawUtil.showLoading(TextTable.getText(1194, "di_\u8054\u7f51\u62db\u52df\u5c06\u9886", (String[][]) null));
                sendWithSoldier(fiefId, generalCostIds[recruitCostIndex]);
            } else if (groupKey.equals(commandKeys[22])) {
                DrawUtil.showLoading(TextTable.getText(1204, "di_\u8054\u7f51\u53ec\u56de\u5c06\u9886", (String[][]) null));
                AutoFieldPanel.sendExpeditionRequest(0, new long[]{dataKeys[selectedIndex]});
                return 0;
            }
        }
        // -1 keeps the popup open. The branches that return 0 close it; the others fall through to
        // here and leave it open.
        return -1;
    }

    /** 绘制命令弹出菜单 */
    static void drawCommandMenu() {
        DrawUtil.drawFrame(4, MenuGroup.getBounds(buttonIds[0])[0] - 5, MenuGroup.getBounds(buttonIds[0])[1] - 5, MenuGroup.getBounds(buttonIds[0])[2] + 10, MenuGroup.getBounds(buttonIds[0])[3] + 10);
        MenuGroup.drawMenuSimple(buttonIds[0], true);
    }

    /**
     * 初始化面板布局：面板整体、标签页、内容面板与底部按钮的坐标。
     * 俘虏模式（{@link #dataMode} == 2）只显示前 2 个标签页。
     */
    static void initLayout() {
        // Panel height: on screens shorter than 320 it takes the full screen height. Otherwise it
        // is the design height plus 208, scaled by 195/340. For example, (272 + 208) * 195 / 340 =
        // 275.
        int h0;
        if (GameDialogs.getSizeClass() == 0) {
            if (screenHeight < 320) {
                h0 = screenHeight;
            } else {
                h0 = (GameDialogs.baseHeight + 208) * 195 / 340;
            }
        } else if (screenHeight < 320) {
            h0 = screenHeight;
        } else {
            h0 = (GameDialogs.getDesignHeight() + 208) * 195 / 340;
        }

        // 面板整体：垂直居中
        buttonRects = new short[]{
            (short) DrawUtil.areaX,
            (short) ((screenHeight - h0) / 2),
            (short) DrawUtil.areaWidth,
            (short) h0
        };
        // 标签页容器：位于头像框下方
        listRect2 = new short[]{
            buttonRects[0],
            (short) (buttonRects[1] + ImageDrawer.getHeight(portraitFrameId, 0) + 10),
            buttonRects[2],
            (short) (buttonRects[3] - (ImageDrawer.getHeight(portraitFrameId, 0) + 10))
        };
        // 内容面板：标签栏下方，底部预留按钮栏
        panelBounds = new short[]{
            (short) (listRect2[0] + 5),
            (short) (listRect2[1] + ImageDrawer.getHeight(1876, 0) + 5),
            (short) (listRect2[2] - 10),
            (short) (listRect2[3] - ImageDrawer.getHeight(1876, 0) - 12 - DrawUtil.lineHeight(8))
        };

        // The tab is removed before it is added again so that repeated initLayout calls do not
        // pile up items in the same control.
        TabControl.removeTab(GENERAL_LABEL_NAME);
        TabControl.addTab(GENERAL_LABEL_NAME, listRect2);
        int tabCount = iconPairs.length;
        // Capture mode shows only the first two icon pairs as tabs; the other sub-panels cannot be
        // reached.
        if (dataMode == 2) {
            tabCount = 2;
        }
        for (int t = 0; t < tabCount; t++) {
            TabControl.addItem(GENERAL_LABEL_NAME, iconPairs[t], null);
        }

        // 关闭按钮：右上角
        closeRect = new short[]{
            (short) (buttonRects[0] + buttonRects[2] - (rowHeight * 2 + 40) - 5),
            (short) (buttonRects[1] + 10),
            (short) (rowHeight * 2 + 40),
            (short) DrawUtil.lineHeight(8)
        };

        // 底部操作按钮，间距 5px
        boxRects = new short[]{
            (short) (buttonRects[0] + 5),
            (short) (buttonRects[1] + buttonRects[3] - barWidth2 - 5),
            (short) buttonWidth,
            (short) barWidth2
        };
        addRect = new short[]{
            (short) (buttonRects[0] + 10 + buttonWidth),
            (short) (buttonRects[1] + buttonRects[3] - barWidth2 - 5),
            (short) buttonWidth,
            (short) barWidth2
        };
        reviveRect = new short[]{
            (short) (buttonRects[0] + 15 + buttonWidth + buttonWidth),
            (short) (buttonRects[1] + buttonRects[3] - barWidth2 - 5),
            (short) buttonWidth,
            (short) barWidth2
        };
        cancelRect = new short[]{
            (short) (buttonRects[0] + buttonRects[2] - buttonWidth - 5),
            (short) (buttonRects[1] + buttonRects[3] - barWidth2 - 5),
            (short) buttonWidth,
            (short) barWidth2
        };

        // 子面板 3/4 使用的左下角宽按钮
        backRect = new short[]{
            (short) (buttonRects[0] + 5),
            (short) (buttonRects[1] + buttonRects[3] - barWidth2 - 5),
            (short) (rowHeight * 2 + 70),
            (short) barWidth2
        };
        bookMode = MODE_WAIT;
        // listMode is set to -1 so that the first handlePanelInput sees a tab change and runs the
        // setup for the selected tab.
        listMode = -1;
        RoleManager.dirty = false;
    }

    /**
     * 面板交互处理：按钮点击、方向键导航、标签页切换与按钮动作。
     *
     * @return 0=关闭面板, -1=继续交互
     */
    static int handlePanelInput() {
        int actionType = 0;
        int inputAction = DrawUtil.getInputAction();
        int confirmed;
        if (inputAction == 0) {
            // Sub-panels 3 and 4 hide the three left bottom buttons and show only backRect, which
            // shares the same position, so the hit tests must be chosen by tab to avoid two
            // buttons on one spot.
            if (listMode != 3 && listMode != 4) {
                if (InputState.isPointerIn(1, boxRects[0], boxRects[1], boxRects[2], boxRects[3])) {
                    DrawUtil.onTouchFeedback(boxRects[0], boxRects[1], boxRects[2], boxRects[3]);
                    bookMode = 2;
                } else if (InputState.isPointerIn(1, addRect[0], addRect[1], addRect[2], addRect[3])) {
                    DrawUtil.onTouchFeedback(addRect[0], addRect[1], addRect[2], addRect[3]);
                    bookMode = MODE_THREE;
                } else if (InputState.isPointerIn(1, reviveRect[0], reviveRect[1], reviveRect[2], reviveRect[3]) && dataMode != 2) {
                    DrawUtil.onTouchFeedback(reviveRect[0], reviveRect[1], reviveRect[2], reviveRect[3]);
                    bookMode = 4;
                }
            } else if (InputState.isPointerIn(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
                DrawUtil.onTouchFeedback(backRect[0], backRect[1], backRect[2], backRect[3]);
                bookMode = MODE_WAIT;
            }
            if (InputState.isPointerIn(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])) {
                DrawUtil.onTouchFeedback(closeRect[0], closeRect[1], closeRect[2], closeRect[3]);
                bookMode = 0;
                confirmed = 0;
            } else if (InputState.isPointerIn(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
                DrawUtil.onTouchFeedback(cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3]);
                bookMode = ROW_LAST;
                confirmed = 0;
            } else if (InputState.isKeyPressed(262144)) {
                DrawUtil.onKeyFeedback();
                bookMode = ROW_LAST;
                InputState.clearKeys();
                confirmed = 0;
            } else if (InputState.isKeyPressed(131072)) {
                DrawUtil.onKeyFeedback();
                bookMode = 2;
                InputState.clearKeys();
                confirmed = 0;
            } else {
                // Focus 1 belongs to the sub-panel's own content, so arrow keys and the confirm
                // key are left to the sub-panel; confirmed stays 0 and the confirm action for
                // focus 1 comes only from a tap.
                if (bookMode != 1) {
                    if (listMode == 3 || listMode == 4) {
                        // 子面板 3/4：焦点在 2 与 5 之间跳转
                        if (InputState.isKeyPressed(2)) {
                            if (bookMode == 2) {
                                bookMode = ROW_LAST;
                            } else if (bookMode < ROW_LAST) {
                                bookMode++;
                            }
                            InputState.clearKeys();
                        } else if (InputState.isKeyPressed(1)) {
                            if (bookMode == ROW_LAST) {
                                bookMode = 2;
                            } else if (bookMode > 0) {
                                bookMode--;
                            }
                            InputState.clearKeys();
                        }
                    } else {
                        // 下移
                        if (InputState.isKeyPressed(2)) {
                            // In capture mode only buttons 2, 3 and 5 are drawn, so moving down
                            // from 3 skips straight to 5. For example, 2 → 3 → 5, and moving up
                            // from 5 gives 3.
                            if (dataMode == 2 && bookMode == MODE_THREE) {
                                bookMode = ROW_LAST;
                            } else if (bookMode < ROW_LAST) {
                                bookMode++;
                            }
                            InputState.clearKeys();
                        }
                        // 上移
                        else if (InputState.isKeyPressed(1)) {
                            if (dataMode == 2 && bookMode == ROW_LAST) {
                                bookMode = MODE_THREE;
                            } else if (bookMode > 0) {
                                bookMode--;
                            }
                            InputState.clearKeys();
                        }
                    }
                    if (InputState.isKeyPressed(65536)) {
                        confirmed = 1;
                        InputState.clearKeys();
                    } else {
                        confirmed = 0;
                    }
                } else {
                    confirmed = 0;
                }

                // The tab index is captured before TabControl.update so a change made by this
                // frame's input can be detected below.
                int listModeFlag = listMode;
                TabControl.update(GENERAL_LABEL_NAME, 3);
                listMode = TabControl.getSelected(GENERAL_LABEL_NAME);
                int contentResult = bookMode;

                // The sub-panel's own input handler runs only when the tab did not change this
                // frame; on a tab switch the new sub-panel is set up first, so its handler never
                // sees a frame before its layout exists.
                if (listModeFlag == listMode) {
                    if (listMode == 0) {
                        contentResult = handleInput();
                    } else if (listMode == 1) {
                        contentResult = pollResult();
                    } else if (listMode == 2) {
                        contentResult = handleItemListInput();
                    } else if (listMode == 3) {
                        contentResult = pollInput();
                    } else if (listMode == 4) {
                        contentResult = handleSkillBookInput();
                    }
                    // A sub-panel returns -1 to leave the bottom-button focus alone; any other
                    // value becomes the new focus, so handlers must return a valid focus index
                    // from 0 to 5 or -1.
                    if (contentResult != -1) {
                        bookMode = contentResult;
                    }
                } else {
                    // A tab switch always puts focus back on button 2, which is the left-hand
                    // bottom button in every sub-panel, so focus never lands on a button the new
                    // tab does not draw.
                    bookMode = 2;  // 切换标签页时重置按钮焦点
                    if (listMode == 0) {
                        setup();
                    } else if (listMode == 1) {
                        openPanel();
                    } else if (listMode == 2) {
                        layoutItemList();
                    } else if (listMode == 3) {
                        initPanelRects();
                    } else if (listMode == 4) {
                        updateSkillList();
                    }
                }
            }
        } else {
            confirmed = 0;
        }

        // An action fires either on a direct tap (input action 2) or on the confirm key pressed
        // this frame; taps on a button only set the focus first, then this block acts on that
        // focus.
        if (inputAction == 2 || confirmed != 0) {
            if (bookMode == 0) {
                if (dataMode == 2) {
                    DrawUtil.showTip(TextTable.getText(1248, "di_\u63d0\u793a\u4fd8\u864f\u4e0d\u540d", (String[][]) null));
                } else {
                    state = 7;
                    // Focus 0 is the close button in the top-right corner. It opens the slot view
                    // by switching state to 7, except in capture mode, where it shows a tip
                    // instead.
                    initSlotRects();
                }
            } else if (bookMode == 1) {
                if (listMode == 0) {
                    applySelection();
                } else if (listMode == 1) {
                    runCommand();
                } else if (listMode == 2) {
                    applyItemAction();
                } else if (listMode == 3) {
                    confirmSelection();
                } else if (listMode == 4) {
                }
            } else if (bookMode == 2) {
                if (listMode == 3) {
                    state = 18;
                    equipState = 7;
                    valneRen.gameHD.DepotManager.openDepot();
                    valneRen.gameHD.DepotManager.enterEquipMode();
                } else if (listMode == 4) {
                    DrawUtil.showTip(TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null));
                } else if (dataMode == 2) {
                } else if (RoleManager.dirty) {
                    RoleManager.menuState = 12;
                    AutoFieldPanel.selectExpedition(GeneralData.getStartTime(0, GeneralData.indexOfId(0, dataKeys[selectedIndex])));
                    RoleManager.dirty = false;
                } else {
                    StudyPanel.actionState = 9;
                    AutoFieldPanel.selectExpedition(StudyPanel.pendingTaskId);
                }
            } else if (bookMode == MODE_THREE) {
                // 俘虏模式下释放俘虏
                if (dataMode != 2) {
                    joinTeam();
                } else {
                    // In capture mode button 3 releases the selected prisoner through a fief
                    // item-use request and shows a loading notice until the reply arrives.
                    StudyPanel.sendFiefItemUse(4662, fiefId, StudyPanel.itemIds[StudyPanel.prisonIndex], 0);
                    DrawUtil.showLoading(TextTable.getText(1229, "di_\u8054\u7f51\u91ca\u653e\u4fd8\u864f", (String[][]) null));
                }
            } else if (bookMode == 4) {
                if (dataMode != 2) {
                    conscript();
                }
            } else if (bookMode == ROW_LAST) {
                // Focus 5 is the cancel button and returns the local actionType, which is always 0
                // here, so the caller closes the panel; every other path returns -1 and the panel
                // stays open.
                return actionType;
            }
        }
        return -1;
    }

    /**
     * 面板绘制：头部（头像、名称、等级）、标签页、
     * 当前 {@link #listMode} 对应的子面板内容和底部按钮及焦点高亮。
     */
    static void drawPanel() {
        // 头部
        DrawUtil.drawFrame(6, buttonRects[0], buttonRects[1], buttonRects[2], buttonRects[3]);
        // selectedIndex must be a valid index into costTable, dataNames, buttonLabels2 and
        // dataKeys, which are all read in parallel here.
        ImageDrawer.drawImage(DrawUtil.getImage(costTable[selectedIndex], 0), buttonRects[0] + 5, buttonRects[1] + 5, 0);

        DrawUtil.drawFrame(7, buttonRects[0] + 10 + ImageDrawer.getWidth(portraitFrameId, 0), buttonRects[1] + 5, buttonRects[2] - (ImageDrawer.getWidth(portraitFrameId, 0) + 12), ImageDrawer.getHeight(portraitFrameId, 0));
        // h2 spreads two text lines evenly inside the portrait frame height, splitting the
        // leftover height into three gaps.
        int h2 = (ImageDrawer.getHeight(portraitFrameId, 0) - Graphics.getFontHeight() * 2) / 3;
        DrawUtil.drawString(dataNames[selectedIndex], buttonRects[0] + 10 + ImageDrawer.getWidth(portraitFrameId, 0) + rowHeight, buttonRects[1] + 5 + h2, 0, 8321219);
        DrawUtil.drawString(buttonLabels2[selectedIndex] + "(" + GeneralData.getQuality(0, GeneralData.indexOfId(0, dataKeys[selectedIndex])) + TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + ") ", buttonRects[0] + 10 + ImageDrawer.getWidth(portraitFrameId, 0) + rowHeight, h2 * 2 + (buttonRects[1] + 5) + Graphics.getFontHeight(), 0, 16383799);

        // 标签页
        TabControl.draw(GENERAL_LABEL_NAME);

        // 内容面板
        if (listMode == 0) {
            DrawUtil.drawFrame(5, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
            render();
        } else if (listMode == 1) {
            DrawUtil.drawFrame(5, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
            drawSecondList();
        } else if (listMode == 2) {
            DrawUtil.drawFrame(5, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
            drawItemList();
        } else if (listMode == 3) {
           drawTabsAndInfo();
        } else if (listMode == 4) {
            DrawUtil.drawFrame(5, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
            DrawUtil.drawWrappedText(TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null), panelBounds[0] + 5, panelBounds[1] + 5, 8321219, 0, 0);
        }

        // 底部按钮
        DrawUtil.drawButton(closeRect[0], closeRect[1], 8, closeRect[2], buttonImageIds[19][0], bookMode == 0);
        if (dataMode == 2) {
            DrawUtil.drawButton(boxRects[0], boxRects[1], 8, boxRects[2], 2593, bookMode == 2);
            DrawUtil.drawButton(addRect[0], addRect[1], 8, addRect[2], 2595, bookMode == MODE_THREE);
        } else if (listMode == MODE_THREE) {
            DrawUtil.drawButton(backRect[0], backRect[1], 8, backRect[2], 2652, bookMode == 2);
        } else if (listMode == 4) {
            DrawUtil.drawButton(backRect[0], backRect[1], 8, backRect[2], 3133, bookMode == 2);
        } else {
            // Status 5 swaps the label image on button 3, but the button keeps its position and
            // its focus index.
            if (GeneralData.getStatus(0, GeneralData.indexOfId(0, dataKeys[selectedIndex])) == 5) {
                DrawUtil.drawButton(addRect[0], addRect[1], 8, addRect[2], 2904, bookMode == MODE_THREE);
            } else {
                DrawUtil.drawButton(addRect[0], addRect[1], 8, addRect[2], 2578, bookMode == MODE_THREE);
            }
            DrawUtil.drawButton(boxRects[0], boxRects[1], 8, boxRects[2], 2546, bookMode == 2);
            DrawUtil.drawButton(reviveRect[0], reviveRect[1], 8, reviveRect[2], 2649, bookMode == 4);
        }
        DrawUtil.drawButton(cancelRect[0], cancelRect[1], 8, cancelRect[2], buttonImageIds[13][0], bookMode == ROW_LAST);
    }

    static void drawStateInfo() {
        int top = panelBounds[1] + 5;
        int textX = panelBounds[0] + 5;
        int textY;
        short scrollOffset;
        if (displayMode == 2) {
            scrollOffset = ScrollPane.getScrollInfo("Infopanel_State")[5];
            ScrollPane.drawScrollBar("Infopanel_State", panelBounds[0] + panelBounds[2] - 7, panelBounds[1] + 3, panelBounds[3] - 6);
            textY = top - scrollOffset;
        } else {
            scrollOffset = ScrollPane.getScrollInfo(stateInfoName)[5];
            ScrollPane.drawScrollBar(stateInfoName, panelBounds[0] + panelBounds[2] - 7, panelBounds[1] + 3, panelBounds[3] - 6);
            textY = top - scrollOffset;
        }
        int[] clip = Graphics.getClip();
        Graphics.setClip(panelBounds[0], panelBounds[1] + (PanelLayout.screenHeight <= 240 ? 0 : 5), panelBounds[2], panelBounds[3] - (PanelLayout.screenHeight <= 240 ? 0 : 10));
        int generalIndex = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
        int generalState = GeneralStatus.getState(dataKeys[selectedIndex]);
        int targetCity = GeneralStatus.getTargetCity(dataKeys[selectedIndex]);
        String noneText = TextTable.getText(2088, "", (String[][]) null);
        String targetName = targetCity >= 0 ? GeneralStatus.getCityName(GeneralStatus.findCity(targetCity)) : noneText;
        String placeName = GeneralStatus.getPlaceName(dataKeys[selectedIndex]);
        String stateText = generalState == 3
                ? TextTable.getText(1275, "", new String[][]{{"", placeName}})
                : generalState == 4
                ? TextTable.getText(1276, "", new String[][]{{"", placeName}})
                : TextTable.getText(1277, "",
                new String[][]{{"", targetName}, {"", placeName}});
        DrawUtil.drawText((new String[]{TextTable.getText(1278, "",
                new String[][]{{"", PlayerData.getName(playerIndex)}}), stateText,
                TextTable.getText(1281, "",
                new String[][]{{"", GeneralStatus.getTaskName(dataKeys[selectedIndex])}}),
                TextTable.getText(1270, "", (String[][]) null),
                TextTable.getText(1279, "", (String[][]) null),
                TextTable.getText(1280, "", (String[][]) null),
                TextTable.getText(1273, "", (String[][]) null),
                TextTable.getText(1274, "", (String[][]) null),
                TextTable.getText(167, "", (String[][]) null)})[infoMode], textX, textY, 0, 6280918);
        int soldierY = textY + PanelLayout.lineH;
        String soldierLabel = TextTable.getText(31, "", (String[][]) null);
        DrawUtil.drawText(soldierLabel, textX, soldierY, 0, 3381657);
        if (GeneralTroop.getSoldierType(dataKeys[selectedIndex]) < 0) {
            DrawUtil.drawText(TextTable.getText(2043, "", (String[][]) null), Graphics.stringWidth(soldierLabel) + textX, soldierY,
                    0, 8321219);
        } else {
            DrawUtil.drawText(SoldierData.getName(GeneralTroop.getSoldierType(dataKeys[selectedIndex])) + GeneralTroop.getSoldierCount(dataKeys[selectedIndex]) + "/"
                    + GeneralData.getMaxSoldiers(cityKey, generalIndex), Graphics.stringWidth("") + textX, soldierY, 0, 8321219);
        }
        int listY = soldierY + PanelLayout.lineH;
        String powerLabel = TextTable.getText(1236, "", (String[][]) null);
        String starLabel = TextTable.getText(1237, "", (String[][]) null);
        String expLabel = TextTable.getText(2172, "", (String[][]) null);
        String ownerLabel = TextTable.getText(1282, "", (String[][]) null);
        TextTable.getText(1283, "", (String[][]) null);
        String rankLabel = TextTable.getText(708, "", (String[][]) null) + "";
        String attackLabel = TextTable.getText(1244, "", (String[][]) null);
        String defenseLabel = TextTable.getText(1240, "", (String[][]) null);
        TextTable.getText(1243, "", (String[][]) null);
        String[] rowLabels;
        String[] rowValues;
        if (displayMode == 2) {
            rowLabels = new String[]{powerLabel, starLabel, expLabel, ownerLabel, ownerLabel, rankLabel, attackLabel, defenseLabel, defenseLabel};
            rowValues = new String[]{GeneralData.getPower(cityKey, generalIndex) + "/" + GeneralData.getMaxPower(cityKey, generalIndex),
                    GeneralData.getStar(cityKey, generalIndex) + "/" + GeneralData.getMaxStar(cityKey, generalIndex),
                    GeneralData.getExp(cityKey, generalIndex) + "/" + GeneralData.getMaxExp(cityKey, generalIndex), PlayerData.getName(playerIndex),
                    Role.getName(), RankData.getTitle(PlayerData.getRankId(playerIndex)), "" + GeneralData.getAttack(1, generalIndex),
                    "" + GeneralData.getDefense(1, generalIndex), DrawUtil.formatTime((long) (GeneralData.getCooldown(generalIndex) / 1000))};
        } else {
            String buffText = TextTable.getText(1284, "", (String[][]) null);
            int buffId = GeneralData.getBuffId(selectedIndex);
            if (buffId >= 0) {
                int[][] effects = BuffData.getEffects(buffId);
                if (effects != null && effects.length > 0 && effects[0].length > 0) {
                    buffText = TextTable.getText(1285, "", (String[][]) null) + "+" + effects[0][0]
                            + "%";
                }
            }
            long remainSeconds = GeneralData.getFlag(GeneralData.indexOfId(cityKey, dataKeys[selectedIndex])) / 1000;
            String remainText = remainSeconds > 0L
                    ? TextTable.getText(1805, "", (String[][]) null)
                    + "" + DrawUtil.formatTime(remainSeconds) : "";
            rowLabels = new String[]{powerLabel, starLabel, expLabel, buffText, ""};
            rowValues = new String[]{GeneralData.getPower(cityKey, generalIndex) + "/" + GeneralData.getMaxPower(cityKey, generalIndex),
                    GeneralData.getStar(cityKey, generalIndex) + "/" + GeneralData.getMaxStar(cityKey, generalIndex),
                    GeneralData.getExp(cityKey, generalIndex) + "/" + GeneralData.getMaxExp(cityKey, generalIndex), "", remainText};
        }
        for (int row = 0; row < rowLabels.length; row++) {
            DrawUtil.drawText(rowLabels[row], panelBounds[0] + 5, PanelLayout.lineH * row + listY, 0, 3381657);
            DrawUtil.drawText(rowValues[row], Graphics.stringWidth(rowLabels[row]) + textX, PanelLayout.lineH * row + listY, 0, 8321219);
        }
        openPanel(scrollOffset, CommandGroup.getSelected("Infopanel_State"));
        if (displayMode != 2) {
            CommandGroup.draw("Infopanel_State", focusArea == 1, false);
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    static void drawAdvancePanel() {
        PanelLayout.layoutTitle((short) 2742);
        DrawUtil.drawFrame(5, DrawUtil.boxX + 5, DrawUtil.boxY + 5, panelWidth2, panelHeight2);
        CommandGroup.show(dialogNames[2], true);
        int startX = DrawUtil.boxX + 10;
        int startY = DrawUtil.boxY + 10;
        int generalIndex = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
        ImageDrawer.drawImage(generalIconId, startX, startY, 0);
        DrawUtil.drawText(dataNames[selectedIndex], gapX + startX + ImageDrawer.imageWidth(generalIconId, 0), startY, 0, 8321219);
        DrawUtil.drawText("(" + generalNames2[selectedIndex] + GeneralData.getLevel(cityKey, generalIndex) + TextTable.getText(1586, "", (String[][]) null)
                + ")", gapX + startX + ImageDrawer.imageWidth(generalIconId, 0) + Graphics.stringWidth(dataNames[selectedIndex]), startY, 0, 16383799);
        String starLabel = TextTable.getText(1237, "", (String[][]) null);
        DrawUtil.drawText(starLabel, gapX + startX + ImageDrawer.imageWidth(generalIconId, 0), Graphics.getFontHeight() + startY, 0, 8321219);
        String starText = "" + GeneralData.getStar(cityKey, generalIndex);
        int textX = gapX + startX + ImageDrawer.imageWidth(generalIconId, 0);
        DrawUtil.drawText(starText, Graphics.stringWidth(starLabel) + textX, Graphics.getFontHeight() + startY, 0, 16383799);
        int descriptionY = startY + (ImageDrawer.imageHeight(generalIconId, 0) + gapY);
        Graphics.setColor(3381657);
        Graphics.drawWrappedText(TextTable.getText(1286, "", (String[][]) null), startX, descriptionY, startX, descriptionY,
                panelWidth2 - 10, Graphics.getFontHeight() * 3);
        int coinY = DrawUtil.boxY + 5 + panelHeight2 - Graphics.getFontHeight() - 5;
        ImageDrawer.drawImage(2002, startX, coinY + 5, 0);
        DrawUtil.drawText("" + Role.getCoin(), startX + ImageDrawer.imageHeight(2002, 0), coinY, 0, 8321219);
    }

    public static void initButtonRects() {
        int buttonWidth = DrawUtil.buttonWidth(40);
        int buttonHeight = DrawUtil.buttonHeight(40);
        int[] boundsDims = {3, 1, 2};
        buttonBounds = (short[][][]) Array.newInstance(short.class, boundsDims);
        int[] sizesDims = {3, 1, 2};
        buttonSizes = (short[][][]) Array.newInstance(short.class, sizesDims);
        int[] imagesDims = {3, 1};
        popupButtonImages = (short[][]) Array.newInstance(short.class, imagesDims);
        String title = TextTable.getText(1797, "", (String[][]) null);
        short[] firstBounds = buttonBounds[0][0];
        int left = PanelLayout.drawProcessText[0] + 15;
        firstBounds[0] = (short) (Graphics.stringWidth(title) + left);
        buttonBounds[0][0][1] = (short) ((screenHeight - Graphics.getFontHeight() * 4) / 2 + Graphics.getFontHeight());
        buttonSizes[0][0][0] = (short) (PanelLayout.drawProcessText[2] * 5 / 8);
        buttonSizes[0][0][1] = (short) DrawUtil.buttonHeight(40);
        buttonBounds[1][0][0] = PanelLayout.drawProcessText[0];
        buttonBounds[1][0][1] = (short) (PanelLayout.drawProcessText[1] + PanelLayout.drawProcessText[3] - 15 - buttonHeight);
        popupButtonImages[1][0] = commandImages[16][0];
        buttonSizes[1][0][0] = (short) buttonWidth;
        buttonSizes[1][0][1] = (short) buttonHeight;
        buttonBounds[2][0][0] = (short) (PanelLayout.drawProcessText[0] + PanelLayout.drawProcessText[2] - buttonWidth);
        buttonBounds[2][0][1] = (short) (PanelLayout.drawProcessText[1] + PanelLayout.drawProcessText[3] - 15 - buttonHeight);
        popupButtonImages[2][0] = commandImages[13][0];
        buttonSizes[2][0][0] = (short) buttonWidth;
        buttonSizes[2][0][1] = (short) buttonHeight;
        buttonFocus = 0;
    }

    public static void openProUseTypePopup() {
        int buttonWidth = DrawUtil.buttonWidth(8);
        proUseSelection = -1;
        String[] buttonNames = {"", "", ""};
        int popupHeight = (DrawUtil.buttonHeight(7) + 10) * 3;
        CommandGroup.reset("prousetype", true);
        ButtonFactory.create(buttonNames[0], 8, 3217, 3217, "", buttonWidth);
        ButtonFactory.create(buttonNames[1], 8, 3218, 3218, "", buttonWidth);
        ButtonFactory.create(buttonNames[2], 8, 2547, 2547, "", buttonWidth);
        if (CommandGroup.create("prousetype", (screenWidth - buttonWidth) / 2 - 10, (screenHeight - popupHeight) / 2, buttonWidth + 20, popupHeight) == 0) {
            CommandGroup.addButton("prousetype", buttonNames[0]);
            CommandGroup.addButton("prousetype", buttonNames[1]);
            CommandGroup.addButton("prousetype", buttonNames[2]);
        }
    }

    public static int getProUseType() {
        int result = 2;
        if (CommandGroup.getEvent("prousetype", 3).endsWith("2")) {
            byte selected = CommandGroup.getSelected("prousetype");
            CommandGroup.reset("prousetype", true);
            if (selected == 0) {
                return result;
            }
            if (selected == 1) {
                return 1;
            }
            if (selected == 2) {
                return 0;
            }
        }
        return -1;
    }

    public static void drawProUseTypePopup() {
        DrawUtil.drawFrame(4, CommandGroup.getBounds("prousetype")[0] - 5, CommandGroup.getBounds("prousetype")[1] - 5,
                CommandGroup.getBounds("prousetype")[2] + 10, CommandGroup.getBounds("prousetype")[3] + 10);
        CommandGroup.draw("prousetype", true, true);
    }

    static void openAdvanceConfirm() {
        CommandGroup.reset(dialogNames[1], false);
        int dialogWidth = ButtonFactory.getWidth(commandKeys[11]);
        int dialogHeight = (DrawUtil.buttonHeight(8) + gapY) * 2;
        if (CommandGroup.create(dialogNames[1], (screenWidth - dialogWidth) / 2, DrawUtil.areaY + DrawUtil.areaHeight - gapY - 5 - dialogHeight, dialogWidth, dialogHeight) == 0) {
            CommandGroup.addButton(dialogNames[1], commandKeys[11]);
            CommandGroup.addButton(dialogNames[1], commandKeys[12]);
        }
        panelWidth2 = DrawUtil.boxWidth - 10;
        panelHeight2 = DrawUtil.boxHeight - 10 - gapY * 2 - dialogHeight;
        int[] cost = BuffData.getValues(3);
        advanceCost = cost.length == 0 ? 0 : ItemData.getCount((long) cost[0]);
    }

    static void handleAdvanceConfirm() {
        String selection = getPopupSelection(dialogNames[1]);
        if (selection.equals(commandKeys[11])) {
            state = 12;
            CityMap.showMessage(3, 4637);
        } else if (selection.equals(commandKeys[12])) {
            state = 2;
        } else if (selection.equals(responseKey)) {}
    }

    static void idle() {}

    // Returns the group that holds the entry with the given flat index, or -1.
    static int findGroupIndex(int index, short[][][] groups) {
        int group = -1;
        int count = 0;
        for (int i = 0; i < groups.length; i++) {
            for (int j = 0; j < groups[i].length; j++) {
                group = count == index ? i : group;
                count++;
            }
            if (group >= 0) {
                break;
            }
        }
        return group;
    }

    // Events ending in "2" are confirmed selections; those ending in "1" are kept as pending.
    static String getPopupSelection(String name) {
        responseKey = "";
        String event = CommandGroup.getEvent(name, 3);
        if (event.endsWith("2")) {
            event = event.substring(0, event.length() - 1);
        } else if (event.endsWith("1")) {
            responseKey = event;
        } else {
            event = "";
        }
        return event;
    }

    static void leavePanel() {
        int generalIndex = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
        if (GeneralData.getStatus(cityKey, generalIndex) == 3) {
            PanelLayout.detailMode = true;
            enterGeneralDetail(dataKeys[selectedIndex], 0);
            state = 26;
        } else {
            DrawUtil.initMenu(commandKeys, commandImages, gapX);
            state = 0;
            showConfirmDialog(0);
        }
        waitingResponse = false;
        PanelLayout.setBusy(false);
    }

    static void initPanels(byte mode) {
        loadDataset(mode);
        gapY = screenHeight * 3 / 240;
        selectedIndex = 0;
        listOffset = 0;
        if (CityMap.listRect == null) {
            int frameHeight = screenHeight;
            int frameWidth = screenWidth - 20;
            if (frameWidth < 240) {
                frameWidth = 240;
            }
            CityMap.frameRect = new short[]{(short) ((screenWidth - frameWidth) / 2), (short) ((screenHeight - frameHeight) / 2), (short) frameWidth, (short) frameHeight};
            CityMap.contentRect = new short[]{(short) (CityMap.frameRect[0] + 10), (short) (CityMap.frameRect[1] + 35), (short) (CityMap.frameRect[2] - 20),
                    (short) (CityMap.frameRect[3] - 70)};
            CityMap.listRect = new short[]{(short) (CityMap.contentRect[0] + 5), (short) (CityMap.contentRect[1] + CityMap.tabHeight + 5), (short) (CityMap.contentRect[2] - 10),
                    (short) (CityMap.contentRect[3] - CityMap.tabHeight - 10)};
        }
        tabBounds = CityMap.listRect;
        TabList.clear(generalTabKey);
        if (TabList.create(generalTabKey, tabBounds) == 0) {
            for (int i = 0; i < dataKeys.length; i++) {
                TabList.addItem(generalTabKey, 60);
            }
        }
        TabList.getBounds(generalTabKey)[3] -= DrawUtil.buttonHeight(8);
        pageButtonRect = new short[]{(short) (CityMap.contentRect[0] + CityMap.contentRect[2] - 80 - 2), (short) (CityMap.contentRect[1] + CityMap.contentRect[3] - gapY - DrawUtil.buttonHeight(8)), 80,
                (short) DrawUtil.buttonHeight(8)};
        HdLayout.apply();
    }

    public static void openGeneralPopup(int mode) {
        String[] buttonNames = {"", ""};
        int buttonWidth = DrawUtil.buttonWidth(40);
        DrawUtil.buttonHeight(40);
        panelWidth2 = PanelLayout.drawProcessText[2] - 10;
        panelHeight2 = PanelLayout.drawProcessText[5] - 10;
        CommandGroup.reset("comGeneral", true);
        ButtonFactory.create(buttonNames[0], 40, 2589, 2589, "", buttonWidth);
        ButtonFactory.create(buttonNames[1], 40, 2547, 2547, "", buttonWidth);
        if (CommandGroup.create("comGeneral") == 0) {
            if (mode == 1) {
                CommandGroup.addButton("comGeneral", buttonNames[0], PanelLayout.drawProcessText[0], PanelLayout.buttonY);
            }
            CommandGroup.addButton("comGeneral", buttonNames[1], PanelLayout.drawProcessText[0] + PanelLayout.drawProcessText[2] - buttonWidth, PanelLayout.buttonY);
        }
        ScrollPane.init("comGeneral");
        ScrollPane.setBounds("comGeneral",
                new short[]{(short) (PanelLayout.drawProcessText[0] + 5), (short) (PanelLayout.drawProcessText[4] + 5 + 60), (short) (PanelLayout.drawProcessText[2] - 30),
                (short) (PanelLayout.drawProcessText[5] - 10 - 60)});
        int headHeight = ImageDrawer.imageHeight(headImageId, 0);
        String description = TextTable.getText(1218, "", (String[][]) null);
        int textTop = headHeight + 5 + fontHeight * 7;
        int contentHeight = DrawUtil.textHeight(description, PanelLayout.drawProcessText[2] - 30) + textTop;
        ScrollPane.setContentSize("comGeneral", PanelLayout.drawProcessText[2] - 30, contentHeight);
        popupState = 1;
    }

    public static void openPanel(int index, int confirmMode) {
        String[] infoText = {"", "", "", "", "", ""};
        CommandGroup.reset("Infopanel_State", false);
        int infoX = panelBounds[0] + panelBounds[2] - (gapX * 2 + 40) - 5;
        if (infoMode != 1 && infoMode != 2 && infoMode != 7) {
            infoIndex = (short) (panelBounds[1] + 5 + PanelLayout.lineH * 2 - index);
            if (PanelLayout.screenHeight <= 240) {
                infoIndex -= 5;
            }
            if (CommandGroup.create("Infopanel_State") == 0) {
                CommandGroup.addButton("Infopanel_State", infoText[0], infoX, infoIndex);
                CommandGroup.addButton("Infopanel_State", infoText[1], infoX, infoIndex + PanelLayout.lineH);
                CommandGroup.addButton("Infopanel_State", infoText[2], infoX, infoIndex + PanelLayout.lineH * 2);
                if (GeneralData.getFlag(GeneralData.indexOfId(cityKey, dataKeys[selectedIndex])) > 0) {
                    CommandGroup.addButton("Infopanel_State", infoText[5], infoX, infoIndex + PanelLayout.lineH * 3);
                } else {
                    CommandGroup.addButton("Infopanel_State", infoText[4], infoX, infoIndex + PanelLayout.lineH * 3);
                }
            }
        } else {
            infoIndex = (short) (panelBounds[1] + 5 - index);
            if (CommandGroup.create("Infopanel_State") == 0) {
                CommandGroup.addButton("Infopanel_State", infoText[3], infoX, infoIndex);
                CommandGroup.addButton("Infopanel_State", infoText[0], infoX, infoIndex + PanelLayout.lineH * 2);
                CommandGroup.addButton("Infopanel_State", infoText[1], infoX, infoIndex + PanelLayout.lineH * 3);
                CommandGroup.addButton("Infopanel_State", infoText[2], infoX, infoIndex + PanelLayout.lineH * 4);
                if (GeneralData.getFlag(GeneralData.indexOfId(cityKey, dataKeys[selectedIndex])) > 0) {
                    CommandGroup.addButton("Infopanel_State", infoText[5], infoX, infoIndex + PanelLayout.lineH * 5);
                } else {
                    CommandGroup.addButton("Infopanel_State", infoText[4], infoX, infoIndex + PanelLayout.lineH * 5);
                }
            }
        }
        CommandGroup.setSelected("Infopanel_State", confirmMode);
    }

    public static void setupEquipLayout() {
        equipRect = new short[]{
                (short) (PanelLayout.panelRect[0] + 10),
                (short) (PanelLayout.panelRect[4] + 10),
                (short) (PanelLayout.panelRect[2] - 20),
                (short) (PanelLayout.panelRect[5] - 20)
        };
        int w = DrawUtil.getButtonWidth(40);
        int gap = DrawUtil.getButtonWidth(41);
        int h = DrawUtil.getButtonHeight(40);
        String[] btnArr = {"", "", ""};
        MenuGroup.clearGroup("equipstronger", true);
        CommandBuffer.addCommandEx(btnArr[0], 40, 2655, 2655, "", w);
        CommandBuffer.addCommandEx(btnArr[1], 40, 2659, 2659, "", w);
        CommandBuffer.addCommandEx(btnArr[2], 40, 2547, 2547, "", w);
        if (MenuGroup.addGroup("equipstronger") == 0) {
            int y = (PanelLayout.panelRect[1] + PanelLayout.panelRect[3]) - 15 - h;
            short x = PanelLayout.panelRect[0];
            int space = (PanelLayout.panelRect[2] - (w * 3) - gap) / 3;
            MenuGroup.addRollItem("equipstronger", btnArr[0], x, y);
            MenuGroup.addRollItem("equipstronger", btnArr[1], x + space * 3 / 2 + w + gap / 2, y);
            MenuGroup.addRollItem("equipstronger", btnArr[2], PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - w, y);
        }
        costRowRect = new short[]{
                (short) (equipRect[0] + 5),
                (short) (equipRect[1] + ((equipRect[3] - 10) / 2) + 10 + Renderer.Graphics.getFontHeight() + 10),
                (short) (equipRect[2] / 2),
                (short) DrawUtil.getButtonHeight(11)
        };
        equipFocus = (byte) 1;
    }

    public static int handleEquipInput() {
        int result;
        if (PanelLayout.getOpenState() == 0) {
            result = 0;
        } else if (!containsGeneral(selectedItemId)) {
            result = 0;
        } else {
            int v = DrawUtil.getAction();
            if (v == 0) {
                if (equipFocus == (byte) 1 && MenuGroup.getSelectedIndex("equipstronger") == 0 && Renderer.InputState.isKeyPressed(1)) {
                    equipFocus = (byte) 0;
                    Renderer.InputState.clearKeys();
                    return -1;
                }
                // jump to the first or the last menu button
                if (Renderer.InputState.isKeyPressed(131072)) {
                    equipFocus = (byte) 1;
                    DrawUtil.clearAction();
                    MenuGroup.setSelection("equipstronger", 0);
                    Renderer.InputState.clearKeys();
                } else if (Renderer.InputState.isKeyPressed(262144)) {
                    equipFocus = (byte) 1;
                    DrawUtil.clearAction();
                    MenuGroup.setSelection("equipstronger", MenuGroup.getFreeSlot("equipstronger") - 1);
                    Renderer.InputState.clearKeys();
                }
                String str = MenuGroup.handleInput("equipstronger", equipFocus == (byte) 1 ? 3 : 2);
                if (str.endsWith("2")) {
                    equipFocus = (byte) 1;
                    v = 2;
                } else if (str.endsWith("1")) {
                    equipFocus = (byte) 1;
                    return -1;
                }
                int focus = handleStrengthenInput();
                if (focus >= 0) {
                    equipFocus = (byte) focus;
                }
            }
            if (v == 2) {
                if (equipFocus == (byte) 1) {
                    int sel = MenuGroup.getSelectedIndex("equipstronger");
                    if (sel == 0) {
                        setPageIndex2(0);
                        int soldiers = DataLoader.getOwnedCount(EntryTable.getStatRange(selectedItemId)[0]);
                        if (soldiers < EntryTable.getStatRange(selectedItemId)[1] || soldiers == 0) {
                            DrawUtil.showDialog(TextTable.getText(905, "", (String[][]) null), 0);
                            equipState = (byte) 5;
                        } else if (EntryTable.getLevel(selectedItemId) >= 30) {
                            DrawUtil.showTip(TextTable.getText(2188, "", (String[][]) null));
                        } else {
                            sendEquipLevelup(compareKey, selectedItemId, 0);
                            DrawUtil.showNotice(TextTable.getText(1354, "", (String[][]) null));
                            resetIndex(1);
                        }
                    } else if (sel == 1) {
                        MessageBox.show(TextTable.getText(1359, "", (String[][]) null));
                        equipState = (byte) 4;
                    } else if (sel == 2) {
                        return 0;
                    }
                } else {
                    showItemPrompt();
                }
            }
            result = -1;
        }
        return result;
    }

    public static void updateEquipPanel() {
        if (containsGeneral(selectedItemId)) {
            PanelLayout.drawFrame((short) 8864);
            MenuGroup.drawMenu("equipstronger", equipFocus == (byte) 1, false);
            drawEquipItem();
            drawEquipInfo();
        }
    }

    public static int getEquipMode() {
        return 1;
    }

    public static void drawEquipItem() {
        DrawUtil.drawBox(5, equipRect[0], equipRect[1], equipRect[2], (equipRect[3] - 10) / 2);
        int x = equipRect[0] + 5;
        int y = equipRect[1] + 5;
        short id = DrawUtil.getItemIcon(EntryTable.getTypeOf(selectedItemId), 0);
        int h = Renderer.ImageDrawer.getWidth(Renderer.ImageDrawer.getHeight(id, 0), 0);
        Renderer.ImageDrawer.drawImage(id, x, y, 0);
        String name = EntryTable.getTitle(selectedItemId);
        int level = EntryTable.getLevel(selectedItemId);
        int category = EntryTable.getCategory(selectedItemId);
        String type = EntryTable.getLevelText(selectedItemId);
        y += h + 5;
        String q = EntryTable.getQualityLabel(selectedItemId);
        int star = EntryTable.getGrade(selectedItemId);
        String starStr = "";
        if (star > 0) {
            for (int i = 0; i < star; i++) {
                starStr = new StringBuilder(String.valueOf(starStr)).append("").toString();
            }
        }
        int qualityIndex = EntryTable.getGrade(selectedItemId);
        if (qualityIndex < 0) {
            qualityIndex = 0;
        }
        if (qualityIndex >= EntryTable.qualityNames.length) {
            qualityIndex = EntryTable.qualityNames.length - 1;
        }
        // the quality colours the store's rows use
        int[] qualityColors = {14013395, 2342629, 2420745, 16776960};
        DrawUtil.drawString(new StringBuilder(String.valueOf(name)).append("+").append(level).append("(").append(category).append(TextTable.getText(1586, "", (String[][]) null)).append(")").toString(), x, y, 0, qualityColors[qualityIndex % 4]);
        y += Renderer.Graphics.getFontHeight() + 5;
        DrawUtil.drawString(type, x, y, 0, qualityColors[qualityIndex % 4]);
        y += Renderer.Graphics.getFontHeight() + 5;
        DrawUtil.drawString(new StringBuilder(String.valueOf(TextTable.getText(1813, "", (String[][]) null))).append(":").append(starStr).append("(").append(q).append(")").toString(), x, y, 0, qualityColors[qualityIndex % 4]);
    }

    public static int handleStrengthenInput() {
        int result = -1;
        if (Renderer.InputState.isPointerIn(1, costRowRect[0], costRowRect[1], costRowRect[2], costRowRect[3])) {
            DrawUtil.setPressedRect(costRowRect[0], costRowRect[1], costRowRect[2], costRowRect[3]);
            equipFocus = (byte) 0;
        } else if (equipFocus == (byte) 0 && Renderer.InputState.isKeyPressed(2)) {
            Renderer.InputState.clearKeys();
            equipFocus = (byte) 1;
            result = 1;
        } else if (Renderer.InputState.isKeyPressed(65536)) {
            equipFocus = (byte) 0;
            showItemPrompt();
            Renderer.InputState.clearKeys();
        }
        return result;
    }

    public static void showItemPrompt() {
        CityMap.showItemList(getGeneralIcons(EntryTable.getStatRange(selectedItemId)[0]), 4420);
        equipState = (byte) 3;
        CityMap.nextView = 24;
        CityMap.refreshView();
    }

    public static void drawEquipInfo() {
        DrawUtil.drawBox(5, equipRect[0], equipRect[1] + ((equipRect[3] - 10) / 2) + 10, equipRect[2], (equipRect[3] - 10) / 2);
        int x = equipRect[0] + 5;
        int y = 10 + (equipRect[1] + ((equipRect[3] - 10) / 2)) + 5;
        short[] range = EntryTable.getStatRange(selectedItemId);
        String name = ItemData2.getItemName(range[0]);
        long soldiers = DataLoader.getOwnedCount(range[0]);
        int meetColor = soldiers >= range[1] ? 3328089 : 15204202;
        String title = TextTable.getText(1306, "", (String[][]) null);
        DrawUtil.drawString(title, x, y, 0, 6280918);
        DrawUtil.drawButton(costRowRect[0], costRowRect[1], 11, costRowRect[2], "", equipFocus == (byte) 0);
        DrawUtil.drawString(new StringBuilder(String.valueOf(name)).append(" ").append(soldiers).append("/").append(range[1]).toString(), costRowRect[0] + 5, costRowRect[1] + ((costRowRect[3] - lineHeight) / 2), 0, equipFocus != 0 ? 8321219 : meetColor);
        y += DrawUtil.getButtonHeight(11) + 5 + Renderer.Graphics.getFontHeight() + 5;
        int rawVal = EntryTable.getShortValue(selectedItemId);
        int intPart = rawVal / 100;
        int decPart = rawVal % 100;
        String rtnStr = new StringBuilder(String.valueOf(intPart)).append(".").append(decPart < 10 ? "0" : "").append(decPart).append("%").toString();
        if (decPart <= 0) {
            rtnStr = new StringBuilder(String.valueOf(intPart)).append("%").toString();
        }
        String propStr = new StringBuilder(String.valueOf(TextTable.getText(1307, "", (String[][]) null))).append(EntryTable.getSlotName(selectedItemId)).append(
                "").append(EntryTable.getMinValue(selectedItemId)).toString();
        DrawUtil.drawString(propStr, x, y, 0, 13421772);
        y += Renderer.Graphics.getFontHeight() + 5;
        String rateStr = TextTable.getText(1308, "", (String[][]) null) + rtnStr;
        int rateWidth = Renderer.Graphics.stringWidth(rateStr);
        DrawUtil.drawString(rateStr, x, y, 0, 13421772);
        int attack = EntryTable.getAttackBonus(selectedItemId);
        int life = EntryTable.getLifeBonus(selectedItemId);
        String costStr = "(" + TextTable.getText(2781, "", (String[][]) null) + new StringBuilder(String.valueOf(attack)).append("/").append(
                life).append(")").toString();
        DrawUtil.drawString(costStr, rateWidth + x, y, 0, 13421772);
        if (EntryTable.getTier(selectedItemId, false) > 0 && EntryTable.getLevel(selectedItemId) >= 10) {
            String str2 = TextTable.getText(1309, "", (String[][]) null);
            String qualityStr = new StringBuilder(String.valueOf(EntryTable.getLevel(selectedItemId) >= 20
                    ? TextTable.getText(1310, "", (String[][]) null) : str2)).append(EntryTable.getTier(selectedItemId, false)).append("%").toString();
            DrawUtil.drawString(qualityStr, x, Renderer.Graphics.getFontHeight() + y + 5, 0, 13421772);
        }
    }

    static void updateSkillList() {
        skillSlots = GeneralData.getSlotTroopCounts(dataKeys[selectedIndex]);
        if (skillSlots == null && !skillInfoRequested) {
            skillInfoRequested = true;
            requestSkillInfo(dataKeys[selectedIndex]);
            skillSlots = new short[]{(short) -1, (short) -1, (short) -1, (short) -1, (short) -1};
        }
        ItemList.removeList("skilltab");
        if (ItemList.addList("skilltab", new short[]{
                listRect[0],
                listRect[1],
                (short) (listRect[2] - 5),
                listRect[3]
        }) == 0) {
            for (int i = 0; i < 5; i++) {
                ItemList.addItem("skilltab", 60);
            }
        }
    }

    static int handleSkillBookInput() {
        if (bookMode != 1) {
            return -1;
        }
        if (Renderer.InputState.isKeyPressed(2)) {
            Renderer.InputState.clearKeys();
            return 2;
        }
        if (Renderer.InputState.isKeyPressed(1)) {
            Renderer.InputState.clearKeys();
            return 0;
        }
        return -1;
    }

    static void updateSkillTab() {
    }

    static void drawSkillList() {
        int x = ItemList.getListMetrics("skilltab")[0];
        int y = ItemList.getListMetrics("skilltab")[1];
        int w = ItemList.getListMetrics("skilltab")[2];
        int h = ItemList.getListMetrics("skilltab")[3];
        if (ItemList.getItemCount("skilltab") <= 0) {
            DrawUtil.drawBox(5, x, y, w, h);
            DrawUtil.drawText(TextTable.getText(5, "", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
        } else {
            ItemList.drawList("skilltab", x + w, y, h);
            int itemHeight = ItemList.getListMetrics("skilltab")[5] / ItemList.getItemCount("skilltab") - 3;
            int listTop = ItemList.getListMetrics("skilltab")[4];
            int[] clip = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(x, y - 3, w, h);
            for (int i = 0; i < ItemList.getItemCount("skilltab"); i++) {
                int itemOffset = ItemList.getItemOffset("skilltab", i);
                if (itemOffset + itemHeight - listTop > 0 && itemOffset - listTop <= h) {
                    boolean selected = ItemList.getSelectedIndex("skilltab") == i && bookMode == 1;
                    DrawUtil.drawBox(5, x, y + itemOffset - listTop, w, itemHeight);
                    int itemY = (y - listTop) + itemOffset;
                    int imgW = Renderer.ImageDrawer.getWidth(2120, 0);
                    int imgH = Renderer.ImageDrawer.getHeight(2120, 0);
                    if (skillSlots[i] < 0) {
                        Renderer.ImageDrawer.drawImage(2120, x + 5, (itemHeight - imgH) / 2 + itemY, 0);
                        int gapY = (itemHeight - lineHeight * 2) / 3;
                        DrawUtil.drawString(TextTable.getText(2177, "", (String[][]) null), x + imgW + 10, itemY + gapY, 0, 16711680);
                        DrawUtil.drawString(TextTable.getText(1311, "", (String[][]) null), imgW + x + 10, itemY + gapY * 2 + lineHeight, 0, PanelLayout.colors[2]);
                    } else {
                        short skillId = skillSlots[i];
                        String[] qualityNames = new String[]{
                                TextTable.getText(1312, "", (String[][]) null),
                                TextTable.getText(1312, "", (String[][]) null),
                                TextTable.getText(1313, "", (String[][]) null),
                                TextTable.getText(1314, "", (String[][]) null),
                                ""
                        };
                        String nameStr = new StringBuilder(String.valueOf(SkillData.getName(skillId))).append("(").append(qualityNames[SkillData.getQuality(skillId)]).append(")").toString();
                        Renderer.ImageDrawer.drawImage(2126, x + 5, (itemHeight - imgH) / 2 + itemY, 0);
                        int gapY = (itemHeight - lineHeight * 2) / 3;
                        DrawUtil.drawString(nameStr, x + imgW + 10, itemY + gapY, 0, 8321219);
                        DrawUtil.drawWrappedText(SkillData.getDescription(skillId), x + 10 + imgW, itemY + gapY * 2 + lineHeight, w - 15 - imgW, 3328089);
                    }
                    if (selected) {
                        DrawUtil.drawBox(3, x - 2, itemOffset + y - 3 - listTop, w + 4, itemHeight + 6);
                    }
                }
            }
            Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void openSkillBook() {
        bookSkills = DataLoader.getItemsOfType(6);
        if (bookSkills.length <= 0) {
            bookState = (byte) 0;
        } else {
            bookState = (byte) 2;
        }
        if (bookState == 0) {
            DrawUtil.showDialog(TextTable.getText(1337, "", (String[][]) null), 0);
        } else if (bookState == 2) {
            int index = getSkillBookSelection();
            initSkillBookView();
            adjustSkillBook(index);
        }
    }

    public static int updateSkillBook() {
        if (bookState == 0) {
            int v = DrawUtil.getDialogResult();
            if (v == 0 || v == 1) {
                return 0;
            }
        } else {
            if (bookState == 2) {
                return handleSkillBookChoice();
            }
            if (bookState == 4 && runSkillCheck() >= 0) {
                openSkillBook();
            }
        }
        return -1;
    }

    public static void drawSkillBook() {
        if (bookState == 0) {
            DrawUtil.drawDialog();
        } else if (bookState == 2) {
            drawSkillBook2();
        } else if (bookState == 4) {
            updateSkillCheck();
        }
    }

    public static void initSkillBookView() {
        bookTitle = TextTable.getText(1360, "", (String[][]) null);
        String[] btns = new String[]{"", ""};
        panelWidth2 = DrawUtil.dialogWidth - 10;
        panelHeight2 = DrawUtil.getTextHeight(bookTitle, panelWidth2 - 10) + 10;
        MenuGroup.clearGroup("skillbook", true);
        CommandBuffer.addCommandEx(btns[0], 1, 8009, 8009, "", buttonWidth);
        CommandBuffer.addCommandEx(btns[1], 1, 2547, 2547, "", buttonWidth);
        if (MenuGroup.addGroup("skillbook") == 0) {
            int nPanelY2 = DrawUtil.dialogY + DrawUtil.dialogHeight - 5 - buttonHeight;
            MenuGroup.addRollItem("skillbook", btns[0], DrawUtil.x + 5, nPanelY2);
            MenuGroup.addRollItem("skillbook", btns[1], (DrawUtil.x + DrawUtil.dialogWidth) - 5 - buttonWidth, nPanelY2);
        }
        ItemList.removeList("skillbook");
        if (ItemList.addList("skillbook", new short[0]) == 0 && bookSkills != null) {
            for (int i = 0; i < bookSkills.length; i++) {
                ItemList.addItem("skillbook", lineHeight + 6);
            }
        }
        bookStep = (byte) 0;
    }

    public static int getSkillBookSelection() {
        return ItemList.getSelectedIndex("skillbook");
    }

    public static int handleSkillBookChoice() {
        int result = 0;
        int nAction = DrawUtil.getAction();
        boolean bMenu;
        if (nAction == 0) {
            // jump to the first or the last menu button
            if (Renderer.InputState.isKeyPressed(131072)) {
                bookStep = (byte) 1;
                DrawUtil.clearAction();
                MenuGroup.setSelection("skillbook", 0);
                Renderer.InputState.clearKeys();
                return -1;
            }
            if (Renderer.InputState.isKeyPressed(262144)) {
                bookStep = (byte) 1;
                DrawUtil.clearAction();
                MenuGroup.setSelection("skillbook", MenuGroup.getFreeSlot("skillbook") - 1);
                Renderer.InputState.clearKeys();
                return -1;
            }
            if (MenuGroup.getSelectedIndex("skillbook") == 0 && (Renderer.InputState.isKeyPressed(1) || Renderer.InputState.isKeyReleased(1)) && bookStep == (byte) 1) {
                bookStep = (byte) 0;
                Renderer.InputState.clearKeys();
                return -1;
            }
            String menuCmd = MenuGroup.handleInput("skillbook", 3);
            if (menuCmd.endsWith("2")) {
                Renderer.InputState.clearKeys();
                bMenu = true;
            } else {
                if (menuCmd.endsWith("1")) {
                    bookStep = (byte) 1;
                    return -1;
                }
                bMenu = false;
            }
            int nItemSel = ItemList.handleInput("skillbook", bookStep != (byte) 0 ? 2 : 3);
            if (ItemList.getItemCount("skillbook") > 0 || bookStep != (byte) 0) {
                if (nItemSel == ItemList.getItemCount("skillbook") && bookStep == (byte) 0) {
                    bookStep = (byte) 1;
                    Renderer.InputState.clearKeys();
                } else if (nItemSel <= -100) {
                    bookStep = (byte) 0;
                } else if (nItemSel >= 10000) {
                    bookStep = (byte) 0;
                    bMenu = true;
                }
            }
        } else {
            bMenu = false;
        }
        if (nAction == 2 || bMenu) {
            if (bookStep == (byte) 0) {
                bookState = (byte) 4;
                sendWithSoldier(bookSkills[ItemList.getSelectedIndex("skillbook")], dataKeys[selectedIndex]);
            } else if (bookStep == (byte) 1) {
                int sel = MenuGroup.getSelectedIndex("skillbook");
                if (sel == 0) {
                    DrawUtil.showTip(TextTable.getText(68, "", (String[][]) null));
                } else if (sel == 1) {
                    bookTitle = null;
                    MenuGroup.clearGroup("skillbook", true);
                    return result;
                }
            }
        }
        return -1;
    }

    static void resetTraining() {
    }

    static void showMenu() {
        StudyPanel.showIllustration(0, null, (short) 2762);
    }

    static void resetWhenEmpty() {
        if (StudyPanel.handleIlluInput() == 0) {
            state = 2;
        }
    }

    public static void initTrainingPanel() {
        String[] accessParamFlags = { "", "" };
        int width1 = TipPanel.getButtonWidth(40);
        int width2 = TipPanel.getButtonWidth(41);
        MenuGroup.removeGroup("trainning", true);
        CommandBuffer.addCommandEx(accessParamFlags[0], 41, 2657, 2657, "", width2);
        CommandBuffer.addCommandEx(accessParamFlags[1], 40, 2547, 2547, "", width1);
        MenuGroup.addGroup("trainning");
        MenuGroup.addRollItem("trainning", accessParamFlags[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
        MenuGroup.addRollItem("trainning", accessParamFlags[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - width1, GameDialogs.bottomY);
        confirmPending = false;
    }

    static void initTrainPanel() {
        String[] names = { "", "", "" };
        MenuGroup.removeGroup("train", true);
        int w1 = TipPanel.getButtonWidth(40);
        int h1 = TipPanel.getButtonHeight(40);
        int rowY = GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - h1;
        CommandBuffer.addCommandEx(names[0], 40, 2570, 2570, "", w1);
        CommandBuffer.addCommandEx(names[1], 40, 2547, 2547, "", w1);
        if (MenuGroup.addGroup("train") == 0) {
            MenuGroup.addRollItem("train", names[0], GameDialogs.panelRect[0], rowY);
            MenuGroup.addRollItem("train", names[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - w1, rowY);
        }
        TextTable.getText(1293, "", new String[][] { { "", "" }, { "", "" }, { "", "" } });
        String text = TextTable.getText(1292, "", null);
        trainKind = 1;
        trainCount = 5;
        trainText = "5";
        int imgW = ImageDrawer.getWidth(1876, 0);
        int imgH = ImageDrawer.getHeight(1876, 0);
        decreaseButtonRect = new int[] { GameDialogs.panelRect[0] + 10 + Graphics.getStringWidth(text), GameDialogs.panelRect[4] + 10 + Graphics.getFontHeight() * 3 + 3 + (TipPanel.getButtonHeight(11) - imgH) / 2,
                imgW * 3, imgH };
        cancelButtonRect = new int[] { decreaseButtonRect[0] + decreaseButtonRect[2] + Graphics.getStringWidth(text), decreaseButtonRect[1], imgW * 3, imgH };
        CommandBuffer.addCommand(names[2], Graphics.getStringWidth(text), cancelButtonRect[3]);
        MenuGroup.addRollItem("train", names[2], decreaseButtonRect[0] + decreaseButtonRect[2], decreaseButtonRect[1]);
    }

   

    static void refreshPanel() {
        StudyPanel.drawIllu();
    }

    static int runStateMachine() {
       
        int result = 0;
        if (dialogType == 24) {
            int listResult = pollListResult();
            if (listResult == 4) {
                return result;
            }
            if (listResult == 1) {
                sendFamousSearch(dialogArgs[0]);
                TipPanel.showNotice(TextTable.getText(1356, "", null));
            } else if (listResult == 2) {
                dialogType = 44;
                initFamousListLayout();
            } else if (listResult == 3) {
                listExpired = isItemExpired();
                if (listExpired) {
                    sendQuery();
                } else {
                    dialogType = 42;
                    initList();
                }
            } else {
                return listResult;
            }
        } else if (dialogType == 26) {
            result = RoleManager.runComPanel();
            if (result != 0) {
                return result;
            }
            dialogType = 24;
        } else if (dialogType == 28) {
            int popupResult = pickTab();
            if (popupResult == 1) {
                if (Wallet.getBalance() < braveOrderCount) {
                    GameDialogs.needsRedraw = true;
                    dialogType = 38;
                    RoleManager.initComPanel(
                            TextTable.getText(1318, "",
                                    new String[][] { { "", generalName }, { "", costGold + "" } }),
                            (short) 2557, null, null, (short) 918, false);
                } else {
                    GameDialogs.needsRedraw = true;
                    if (needsConfirm) {
                        dialogType = 40;
                        RoleManager.initComPanel(
                                TextTable.getText(1319, "", new String[][] { { "", generalName } }),
                                (short) 2560, null, null, (short) 896, false);
                    } else {
                        dialogType = 45;
                        RoleManager.initComPanel(
                                TextTable.getText(1320, "",
                                        new String[][] { { "", braveOrderCount + "" },
                                                { "", generalName } }),
                                (short) 2570, null, null, (short) 8899, false);
                    }
                }
            } else if (popupResult == 2) {
                GameDialogs.needsRedraw = true;
                dialogType = 30;
                RoleManager.initComPanel(introText, (short) 0, null, null, (short) 8900, false);
            } else if (popupResult == 3) {
                dialogType = 24;
            } else if (popupResult == 0) {
                if (costGold > DataLoader.getItemCount((long) costItem)) {
                    GameDialogs.needsRedraw = true;
                    dialogType = 32;
                    RoleManager.initComPanel(
                            TextTable.getText(1321, "",
                                    new String[][] { { "", generalName }, { "", costGold + "" } }),
                            (short) 3135, null, null, (short) 8896, false);
                } else {
                    GameDialogs.needsRedraw = true;
                    if (needsConfirm) {
                        dialogType = 34;
                        RoleManager.initComPanel(
                                TextTable.getText(1319, "", new String[][] { { "", generalName } }),
                                (short) 2570, null, null, (short) 320, false);
                    } else {
                        dialogType = 47;
                        RoleManager.initComPanel(
                                TextTable.getText(1322, "",
                                        new String[][] { { "", costGold + "" }, { "", generalName } }),
                                (short) 2570, null, null, (short) 320, false);
                    }
                }
            }
        } else if (dialogType == 30) {
            if (RoleManager.runComPanel() != 0) {
                return -1;
            }
            dialogType = 28;
        } else if (dialogType == 32) {
            result = RoleManager.runComPanel();
            if (result == 0) {
                dialogType = 28;
            } else if (result == 1) {
                dialogType = 30;
                RoleManager.initComPanel(introText, (short) 0, null, null, (short) 8900, false);
            } else {
                return result;
            }
        } else if (dialogType == 34) {
            result = RoleManager.runComPanel();
            if (result == 1) {
                dialogType = 47;
                RoleManager.initComPanel(
                        TextTable.getText(1322, "", new String[][] { { "", costGold + "" }, { "", generalName } }),
                        (short) 2570, null, null, (short) 320, false);
            } else if (result == 0) {
                dialogType = 28;
            } else {
                return result;
            }
        } else if (dialogType == 38) {
            result = RoleManager.runComPanel();
            if (result == 0) {
                dialogType = 28;
            } else if (result == 1) {
                dialogType = 50;
                Recharge.init();
            } else {
                return result;
            }
        } else if (dialogType == 40) {
            result = RoleManager.runComPanel();
            if (result == 0) {
                dialogType = 28;
            } else if (result == 1) {
                dialogType = 45;
                RoleManager.initComPanel(
                        TextTable.getText(1320, "", new String[][] { { "", braveOrderCount + "" }, { "", generalName } }),
                        (short) 2570, null, null, (short) 8899, false);
            } else {
                return result;
            }
        } else if (dialogType == 42) {
            result = updateList();
            if (result == 1) {
                openInfoPanel();
            } else if (result == 0) {
                TipPanel.showNotice(TextTable.getText(53, "", null));
                sendFamousDetail(0L, bookNames[bookIndex]);
            } else {
                return result;
            }
        } else if (dialogType == 43) {
            result = updateInfo();
            if (result != 0) {
                return result;
            }
            dialogType = 42;
        } else if (dialogType == 44) {
            result = processInput();
            // results 1 to 4 keep this state
            if (result != 1 && result != 2 && result != 3 && result != 4) {
                if (result != 0) {
                    return result;
                }
                dialogType = 24;
            }
        } else if (dialogType == 45) {
            result = RoleManager.runComPanel();
            if (result == 1) {
                setSelectedRow(1);
                sendFamousBuy(generalName, 1);
                TipPanel.showNotice(TextTable.getText(1358, "", null));
            } else if (result == 0) {
                dialogType = 28;
            }
        } else if (dialogType == 46) {
            result = RoleManager.runComPanel();
            if (result == 0) {
                dialogType = 28;
            } else if (result == 1) {
                listExpired = isItemExpired();
                if (listExpired) {
                    sendQuery();
                } else {
                    dialogType = 42;
                    initList();
                }
            }
        } else if (dialogType == 47) {
            result = RoleManager.runComPanel();
            if (result == 1) {
                setSelectedRow(0);
                sendFamousBuy(generalName, 0);
                TipPanel.showNotice(TextTable.getText(1357, "", null));
            } else if (result == 0) {
                dialogType = 28;
            }
        } else if (dialogType == 48) {
            result = RoleManager.runComPanel();
            if (result == 0) {
                dialogType = 28;
            } else if (result == 1) {
                listExpired = isItemExpired();
                if (listExpired) {
                    sendQuery();
                } else {
                    dialogType = 42;
                    initList();
                }
            }
        } else if (dialogType == 50) {
            result = Recharge.run();
            if (result != 0) {
                return result;
            }
            dialogType = 28;
        }
        return -1;
    }

    public static int runTraining() {
        int result;
        if (GameDialogs.handleNav() == 0) {
            result = 0;
        } else {
            if (confirmPending) {
                int key = TipPanel.handleResult();
                if (key == 0) {
                    sendPracticeCancel(dataKeys[selectedIndex]);
                    TipPanel.showNotice(TextTable.getText(1290, "", null));
                    return 0;
                }
                if (key == 1) {
                    confirmPending = false;
                }
            } else {
                if (InputState.isKeyPressed(262144)) {
                    TipPanel.markTime();
                    MenuGroup.setSelection("trainning", 1);
                    InputState.clearKeys();
                } else if (InputState.isKeyPressed(131072)) {
                    TipPanel.markTime();
                    MenuGroup.setSelection("trainning", 0);
                    InputState.clearKeys();
                }
                if (MenuGroup.handleInput("trainning", 3).endsWith("2")) {
                    byte selection = MenuGroup.getSelectedIndex("trainning");
                    if (selection == 0) {
                        confirmPending = true;
                        TipPanel.showType(TextTable.getText(1291, "", null), 0);
                    } else if (selection == 1) {
                        return 0;
                    }
                }
            }
            result = -1;
        }
        return result;
    }

    public static void drawTraining() {
        GameDialogs.showMessageShort((short) 222);
        int x = GameDialogs.panelRect[0] + 5;
        int y = GameDialogs.panelRect[4] + 5;
        TipPanel.drawFrame(5, x, y, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        int innerX = x + 5;
        int innerY = y + 5;
        int index = GeneralData.indexOfId(0, dataKeys[selectedIndex]);
        TipPanel.drawText(dataNames[selectedIndex] + "(" + dataFlags[selectedIndex]
                + TextTable.getText(1586, "", null) + ")", innerX, innerY, 0, 16383799);
        int timeY = Graphics.getFontHeight() + 5 + innerY;
        String label = TextTable.getText(1805, "", null) + "";
        TipPanel.drawText(label, innerX, timeY, 0, 3328089);

        TipPanel.drawText(TipPanel.formatDuration(GeneralData.getRemainingFinish(0, index) / 1000L), Graphics.getStringWidth(label) + innerX, timeY, 0, 8321219);
        MenuGroup.drawMenu("trainning", true, false);
        if (confirmPending) {
            TipPanel.drawScreen();
        }
    }

    public static int runSkillCheck() {
        int result;
        if (!checkActive) {
            result = pollSkillCheck();
        } else {
            int action = TipPanel.handleResult();
            if (action == 0) {
                sendSkillCtrl(0, skillGeneralUid, checkSkill);
                TipPanel.showNotice(TextTable.getText(1355, "", null));
                result = 1;
            } else {
                if (action == 1) {
                    checkActive = false;
                }
                result = -1;
            }
        }
        return result;
    }

    public static int pollSkillCheck() {
        int result = -1;
        if (InputState.isKeyPressed(131072)) {
            TipPanel.markTime();
            MenuGroup.setSelection("skillcheck", 0);
            InputState.clearKeys();
        } else if (InputState.isKeyPressed(262144)) {
            TipPanel.markTime();
            MenuGroup.setSelection("skillcheck", MenuGroup.getItemCount("skillcheck") - 1);
            InputState.clearKeys();
        } else if (MenuGroup.handleInput("skillcheck", 3).endsWith("2")) {
            byte selection = MenuGroup.getSelectedIndex("skillcheck");
            if (selection == 0) {
                checkActive = true;
                TipPanel.showType(TextTable.getText(1338, "", new String[][] {
                        {"", ItemData2.getName(checkSkill) }
                }), 0);
            } else if (selection == 1) {
                MenuGroup.removeGroup("skillcheck", true);
                result = 0;
            }
        }
        return result;
    }

    public static void drawSkillBook2() {
        GameDialogs.drawTitleBar(TextTable.getText(1355, "", null));
        MenuGroup.drawMenu("skillbook", bookStep == 1, true);
        short left = ItemList.getRect("skillbook")[0];
        short top = ItemList.getRect("skillbook")[1];
        short colWidth = ItemList.getRect("skillbook")[2];
        short height = ItemList.getRect("skillbook")[3];
        if (ItemList.getCount("skillbook") <= 0) {
            TipPanel.drawFrame(5, left, top - 5, panelWidth2, height + 10);
            TipPanel.drawTextAligned(
                    altEmptyText ? TextTable.getText(1315, "", null)
                            : TextTable.getText(1316, "", null), left + 5, top + 10, 8321219, 0, 0);
        } else {
            TipPanel.drawFrame(5, left, top - 5, panelWidth2, height + 10);
            ItemList.drawScrollBar("skillbook", left + colWidth, top, height);
            int rowOffset = ItemList.getRect("skillbook")[5] / ItemList.getCount("skillbook") - 3;
            short scrollOffset = ItemList.getRect("skillbook")[4];
            int[] savedClip = Graphics.getClip();
            Graphics.setClip(left, top - 3, colWidth, height);
            for (int i = 0; i < ItemList.getCount("skillbook"); ++i) {
                int itemY = ItemList.getItemY("skillbook", i);
                if (itemY + rowOffset - scrollOffset > 0 && itemY - scrollOffset <= height) {
                    int selected = ItemList.getSelectedIndex("skillbook") == i && bookStep == 0 ? 1 : 0;
                    int rowY = top - scrollOffset + itemY;
                    TipPanel.drawSeparator(left + 5, rowY + rowOffset, 10, colWidth - 10, "", false);
                    int iconW = ImageDrawer.getWidth(2127, 0);
                    ImageDrawer.draw(2127, left + 5,
                            (rowOffset - ImageDrawer.getHeight(2127, 0)) / 2 + rowY, 0);
                    TipPanel.drawText(ItemData2.getName(bookSkills[i]) + "" + DataLoader.getItemCount((long) bookSkills[i]),
                            iconW + left + 5 + 5, rowY + 3, 0, 8321219);
                    if (selected != 0) {
                        TipPanel.drawFrame(3, left - 2, top + itemY - 3 - scrollOffset, colWidth + 4, rowOffset + 6);
                    }
                }
            }
            Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
        int footerY = top + (height + 10);
        TipPanel.drawFrame(5, left, footerY, panelWidth2, panelHeight2);
        Graphics.drawWrappedText(bookTitle, left + 5, footerY + 5, left + 5, footerY, panelWidth2 - 10, panelHeight2);
    }

    public static void showSkillCheck() {
        GameDialogs.drawTitle((short) 2545);
        MenuGroup.drawMenu("skillcheck", true, true);
        int x = TipPanel.dialogX + 5;
        int y = TipPanel.listY + 5;
        TipPanel.drawFrame(5, x, y, panelWidth2, panelHeight2);
        int imgH = ImageDrawer.getHeight(2126, 0);
        int imgW = ImageDrawer.getWidth(2126, 0);
        ImageDrawer.draw(2126, x + 5, y + 5, 0);
        TipPanel.drawText(ItemData2.getName(checkSkill), x + 10 + imgW, y + 5, 0, 8321219);
        Graphics.setColor(6280918);
        int textEnd = Graphics.drawWrappedText(ItemData2.getDescription(checkSkill), x + 10 + imgW, y + 5 + lineHeight,
                x + 10 + imgW, y + 5 + lineHeight, panelWidth2 - imgW - 15, panelHeight2);
        int yPos;
        if (y + 5 + imgH < textEnd) {
            yPos = textEnd;
        } else {
            yPos = y + 10 + imgH;
        }
        TipPanel.drawSeparator(x, yPos, 10, panelWidth2 - 10, "", false);
        yPos += 3;
        TipPanel.drawText(TextTable.getText(1317, "", null), x, yPos, 0, 3328089);
        int yNext = yPos + lineHeight;
        Graphics.setColor(6280918);
        Graphics.drawWrappedText(SkillDetail.getText(checkDetailId), x + 5, yNext, x + 5, yNext,
                panelWidth2 - 10, panelHeight2 - (textEnd - (TipPanel.listY + 5)));
    }

    public static void updateSkillCheck() {
        if (!checkActive) {
            showSkillCheck();
        } else {
            TipPanel.drawScreen();
        }
    }

	/**
	 * 刷新训练
	 */
	static void updateTraining() {
		if (GameDialogs.getMode() == 0) {
			menuFocus = 1;
		} else {
			String str = InputState.getString("trainTime", trainText);
			if (!str.equals("") && ScreenInfo.isNumber(str)
					&& str.length() <= 5 && ScreenInfo.parseNumber(str) < 32768) {
				trainText = str;
				trainCount = ScreenInfo.parseNumber(trainText);
			}
			if (AppState.getState() == 3) {
				trainText = InputState.getString("trainTime", trainText);
				InputState.openInput(1, "trainTime",
						"", trainText, 0, 0, 4, 1,false);
			}
			if (InputState.isKeyDown(4)
					|| InputState
							.isTouchIn(1, decreaseButtonRect[0], decreaseButtonRect[1], decreaseButtonRect[2], decreaseButtonRect[3])) {
				if (ScreenInfo.isNumber(trainText)) {
					if (trainCount > 1) {
						trainCount--;
					}
					trainText = "" + trainCount;
					InputState.clearString("trainTime");
				}
			} else if (InputState.isKeyDown(8)
					|| InputState
							.isTouchIn(1, cancelButtonRect[0], cancelButtonRect[1],
									cancelButtonRect[2], cancelButtonRect[3])) {
				if (ScreenInfo.isNumber(trainText)) {
					if (costPerLevel > 0 && coinDivisor > 0) {
						long coinNeed = Role.getCoin() / costPerLevel;
						long goldNeed = Wallet.getBalance() / coinDivisor;
						int maxTrain = (int) (goldNeed > coinNeed ? goldNeed
								: coinNeed);
						if (maxTrain > trainCount) {
							trainCount++;
						} else {
							trainCount = maxTrain;
						}
					} else {
						trainCount++;
					}
					trainText = "" + trainCount;
					InputState.clearString("trainTime");
				}
			} else if (InputState.isKeyDown(262144)) {
				menuFocus = 1;
				MenuGroup.setSelection("train",1);
				TipPanel.markTime();
				InputState.consume();
			}else if (InputState.isKeyDown(131072)) {
				menuFocus = 1;
				MenuGroup.setSelection("train",0);
				TipPanel.markTime();
				InputState.consume();
			}
			if(MenuGroup.getSelectedIndex("train")==0&&(InputState.isKeyDown(1)||InputState.isKeyTapped(1))){
				menuFocus = 0;
			}
			String cmd = MenuGroup.handleInput("train",
					menuFocus == 1 ? 3 : 2);
			if (cmd.endsWith("2")) {
				byte index = MenuGroup.getSelectedIndex("train");
				if(index==0){
					if (ScreenInfo.isNumber(trainText)) {
						trainCount = ScreenInfo.parseNumber(trainText);
						if (trainCount >= 32768) {
							TipPanel.showWithMode(TextTable.getText(
									2446,"", null), 1);
						} else {
							GeneralPanel.state = 15;
							GeneralPanel.showTrainConfirm();
						}
					}
				}else if(index==1){
					GeneralPanel.state = 2;
					MenuGroup.removeGroup("train",true);
				}else if(index==2){
					InputState.openInput(AppState.getState()==3?1:0, "trainTime",
							TextTable.getText(1292,"", null), trainText, 0,
							1, 8,1,false);
				}
			}else if (cmd.endsWith("1")) {
				menuFocus = 1;
			}
		}
	}

	/**
	 * 绘制训练面板
	 */
	static void drawTrainPanel() {
		GameDialogs.drawBackground((short)8870);
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
		MenuGroup.drawMenuSimple("train",menuFocus == 1);
		int offsetX = GameDialogs.panelRect[0] + 10;
		int offsetY = GameDialogs.panelRect[4] + 10;
		ImageDrawer.drawImage(TipPanel.pickGlyph(costTable[selectedIndex],0), offsetX,offsetY,
				0);
		int index = GeneralData.indexOfId(cityKey,
				dataKeys[GeneralPanel.selectedIndex]);
		TipPanel.drawText(dataNames[GeneralPanel.selectedIndex], rowHeight
				+ offsetX
				+ ImageDrawer.getImageWidth(portraitImageId,0), offsetY, 0,
				8321219);
		TipPanel.drawText(
				"("
						+ buttonLabels2[GeneralPanel.selectedIndex]
						+ GeneralData.getQuality(cityKey, index)
						+ TextTable.getText(1586,"", null)
						+ ")",
								rowHeight
						+ offsetX
						+ ImageDrawer.getImageWidth(portraitImageId, 0)
						+ Graphics.stringWidth(dataNames[GeneralPanel.selectedIndex]),
								offsetY,0, 16383799);
		String level=TextTable.getText(1236,"", null);
		String trainCnt=TextTable.getText(1292,"", null);
		offsetY+=Graphics.getLineHeight();
		TipPanel.drawText(level,
				rowHeight
						+ offsetX
						+ ImageDrawer.getImageWidth(portraitImageId,
								0), offsetY, 0,
				8321219);
		TipPanel.drawText(
				GeneralData.getExp(cityKey,
						index)
						+ " / "
						+ GeneralData.getTroops(cityKey, index),
						rowHeight
						+ offsetX
						+ ImageDrawer.getImageWidth(portraitImageId, 0)
						+ Graphics.stringWidth(level), offsetY,
				0, 16383799);
		offsetY+=Graphics.getLineHeight();
		TipPanel.drawText(
				TextTable.getText(1919,"", null) + "",
				rowHeight
						+ offsetX
						+ ImageDrawer.getImageWidth(portraitImageId,
								0), offsetY, 0,
				8321219);
		TipPanel.drawText("" + Role.getCoin(),
				rowHeight
						+ offsetX
						+ ImageDrawer.getImageWidth(portraitImageId, 0)
						+ Graphics.stringWidth(level), offsetY,
				0, 16383799);
		offsetY+=Graphics.getLineHeight();
		TipPanel.drawText(trainCnt,
				rowHeight + offsetX - 8,
								(TipPanel.iconHeight(11) - GameDialogs.cellSize) / 2 + offsetY + 3,0,
								8321219);
		String num=trainText;
		if(AppState.getState()==3){
			num+=TextCursor.blinkCursor();
		}
		TipPanel.drawLabelSlot(decreaseButtonRect[0]+decreaseButtonRect[2],offsetY+3,11,Graphics.stringWidth(trainCnt),num,false);
		ImageDrawer.drawImage(1876,decreaseButtonRect[0]+decreaseButtonRect[2]/3,decreaseButtonRect[1],0);
		ImageDrawer.drawImage(1876,cancelButtonRect[0]+cancelButtonRect[2]/3,cancelButtonRect[1],2);
		offsetY+=TipPanel.iconHeight(11)+5;
		TipPanel.drawLabelSlot(GameDialogs.panelRect[0]+5,offsetY,10,GameDialogs.panelRect[2]-10,"",false);
		offsetY+=ImageDrawer.getImageHeight(1997, 0);
		Graphics.setColor(GameDialogs.colors[2]);
		if(bonusPerLevel>=0){
			Graphics.drawTable( 
					TextTable.getText(1293,"", 
							new String[][]{{"",""+bonusPerLevel},{"",""+costPerLevel},{"",""+coinDivisor}}),offsetX,offsetY,
							GameDialogs.panelRect[0]+10,GameDialogs.panelRect[4]+5,GameDialogs.panelRect[2]-20,GameDialogs.panelRect[5]-10
					);
		}else{
			Graphics.drawTable(TextTable.getText(1293,"", 
					new String[][]{{"",""},{"",""},{"",""}}),offsetX,offsetY,
							GameDialogs.panelRect[0]+10,GameDialogs.panelRect[4]+5,GameDialogs.panelRect[2]-20,GameDialogs.panelRect[5]-10
					);
		}
	}

	public static void showTrainConfirm() {
		int width = TipPanel.iconWidth(41);
		int buttonWidth=TipPanel.iconWidth(40);
		int height = TipPanel.iconHeight(40);
		String[] names=new String[]{"","",""};
		MenuGroup.removeGroup("trainsure", true);
		CommandBuffer.addCommandEx(names[0], 41,
				2661,
				2661,"",width);
		CommandBuffer.addCommandEx(names[1],41,
				 2654, 
				 2654,"",width);
		CommandBuffer.addCommandEx(names[2], 40, 
				2547, 
				2547,"",buttonWidth);
		MenuGroup.addGroup("trainsure");
		int buttonY = GameDialogs.panelRect[1]
				+ GameDialogs.panelRect[3] - 15 - height;
		MenuGroup.addRollItem("trainsure", names[0], GameDialogs.panelRect[0], buttonY);
		MenuGroup.addRollItem("trainsure", names[1], GameDialogs.panelRect[0]+(GameDialogs.panelRect[2]-width)/2, buttonY);
		MenuGroup.addRollItem("trainsure", names[2], GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-buttonWidth, buttonY);
	}

	public static int handleConfirmInput() {
		if(InputState.isKeyDown(262144)){
			TipPanel.markTime();
			MenuGroup.setSelection("trainsure",2);
		}else if(InputState.isKeyDown(131072)){
			TipPanel.markTime();
			MenuGroup.setSelection("trainsure",0);
		}
		String cmd = MenuGroup.handleInput("trainsure", 3);
		if (cmd.endsWith("2")) {
			byte index = MenuGroup.getSelectedIndex("trainsure");
			if (index==0) {
				sendAddPoint(dataKeys[selectedIndex], trainCount, 0);
				TipPanel.showNotice(TextTable.getText(1294,"", null));
				return 0;
			} else if (index==1) {
				sendAddPoint(dataKeys[selectedIndex], trainCount, 1);
				TipPanel.showNotice(TextTable.getText(1294,"", null));
				return 0;
			} else if (index==2) {
				state = 10;
				initTrainPanel();
			}
			MenuGroup.removeGroup("trainsure", true);
		}
		return -1;

	}

	public static void drawTrainCost() {
		GameDialogs.drawBackground((short)8870);
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
		Graphics.setColor(8321219);
		long coins = (costPerLevel * trainCount <= 10000L) ? 1L
				: costPerLevel * trainCount / 10000L + 1L;
		Graphics.drawTable(TextTable.getText(1295,"", 
						new String[][]{{"",""+trainCount},{"",""+costPerLevel*trainCount},{"",""+coins},{"",""+bonusPerLevel*trainCount}}),
						GameDialogs.panelRect[0]+10,GameDialogs.panelRect[4]+10,GameDialogs.panelRect[0]+10,GameDialogs.panelRect[4]+10,GameDialogs.panelRect[2]-10,GameDialogs.panelRect[5]-20
				);

		MenuGroup.drawMenu("trainsure", true,false);
	}

	static void layoutItemList() {
		int offsetY = panelBounds[1] + 5 + Graphics.getLineHeight() * 2;
		fillButtonRect = new int[] {
				panelBounds[0] + 5,
				offsetY, cellSize * 2 + 40, TipPanel.iconHeight(8)};
		clearButtonRect = new int[] {
				(screenWidth - (rowHeight * 2 + 40)) / 2,
				offsetY, cellSize * 2 + 40, TipPanel.iconHeight(8) };
		amountButtonRect = new int[] {
				panelBounds[0] + panelBounds[2] - 5 - (cellSize * 2 + 40),
				offsetY, cellSize * 2 + 40, TipPanel.iconHeight(8)};

		itemMode = 3;
		bookMode = 1;
		
		int size = 0;
		for (int i = 0; i < ItemNames.getIds().length; i++) {
			int v = ScriptPageCache.findKeyValue(cityId,
					ItemNames.getIds()[i]);
			if (v > 0) {
				++size;
			}
		}
		availableItemIds = new byte[size];
		int k = 0;
		for (int i = 0; i < ItemNames.getIds().length; i++) {
			int v = ScriptPageCache.findKeyValue(cityId,
					ItemNames.getIds()[i]);
			if (v > 0) {
				availableItemIds[k++] = ItemNames.getIds()[i];
			}
		}

		ItemList.removeList("itemlist_addso");
		if (ItemList.addList(
				"itemlist_addso",
				new short[] { (short) (panelBounds[0] + 5),
						(short) (amountButtonRect[1] + Graphics.getLineHeight() + TipPanel
								.iconHeight(8)), (short) (panelBounds[2] - 15),
						(short) ((panelBounds[1] + panelBounds[3] - 10) - (amountButtonRect[1]
								+ amountButtonRect[3] + Graphics.getLineHeight())) }) == 0) {
			for (int i = 0; i < availableItemIds.length; i++) {
				ItemList.addItem("itemlist_addso", TipPanel.iconHeight(12) - 3);
			}
		}
		int idx = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);

		tabRect1 = fillButtonRect;
		tabRect2 = clearButtonRect;
		tabRect3 = amountButtonRect;
		itemIds = availableItemIds;

		slotItemId = Archive
				.getCountOf(GeneralData.getSlotType(cityKey, idx));
		countLimit = Archive.getValueOf(GeneralData.getSlotType(
				cityKey, idx));
	}

	static int handleItemListInput() {

		int ret = 1;
		boolean isSysClear = false;
		int idx = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
		if (GeneralData.getStatus(cityKey, idx) != 0) {
			if (bookMode == 0) {
				bookMode = 1;
			}
			ret = -1;
		} else {
			if (InputState.isTouchIn(1, fillButtonRect[0], fillButtonRect[1], fillButtonRect[2], fillButtonRect[3])) {
				TipPanel.startPress(fillButtonRect[0], fillButtonRect[1], fillButtonRect[2], fillButtonRect[3]);
				itemMode = 0;
				InputState.consume();
			} else if (InputState
					.isTouchIn(1, clearButtonRect[0], clearButtonRect[1], clearButtonRect[2], clearButtonRect[3])) {
				TipPanel.startPress(clearButtonRect[0], clearButtonRect[1], clearButtonRect[2], clearButtonRect[3]);
				itemMode = 1;
				InputState.consume();
			} else if (InputState
					.isTouchIn(1, amountButtonRect[0], amountButtonRect[1], amountButtonRect[2], amountButtonRect[3])) {
				TipPanel.startPress(amountButtonRect[0], amountButtonRect[1], amountButtonRect[2], amountButtonRect[3]);
				itemMode = 2;
				InputState.consume();
			} else {
				if (bookMode == 1 && itemMode != 3) {
					if (InputState.isKeyDown(2)) {
						if (itemMode < 3) {
							itemMode++;
						}
						if (availableItemIds.length == 0 && itemMode == 3) {
							itemMode = 2;
							return 2;
						} else {
							InputState.advance();
						}
					} else if (InputState.isKeyDown(1)) {
						if (itemMode > 0) {
							itemMode--;
						} else {
							return 0;
						}
						InputState.advance();
					} else if (InputState.isKeyTapped(65536)) {
						InputState.consume();
						isSysClear = true;
					}
				}
				if (bookMode == 1 && itemMode == 3
						|| !PlatformInfo.getChannelId().equals("109")) {
					selectedItem = ItemList.getItemCount(
							"itemlist_addso",
							bookMode == 1 && itemMode == 3 ? 3 : 2);
					if (availableItemIds.length == 0 && itemMode == 3 && listMode == 1) {
						if (bookMode == 1 && itemMode == 3) {
							itemMode = 2;
						}
					} else if (selectedItem == -1) {
						if (bookMode == 1 && itemMode == 3) {
							itemMode = 2;
						}
					} else if (selectedItem == availableItemIds.length
							&& availableItemIds.length > 0) {
						return 2;
					} else if (selectedItem >= 10000) {
						selectedItem -= 10000;
						applyItemAction();
					} else if (selectedItem <= -100) {
						selectedItem = (-selectedItem) - 100;
						itemMode = 3;
						return ret;
					}
				}
				if (isSysClear) {
					applyItemAction();
				}
				ret = -1;
			}
		}
		return ret;
	}

	static void applyItemAction() {
		int count=ScriptPageCache.findKeyValue(cityId, slotItemId);
		int idx = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
		if (dataMode == 2) {
			TipPanel.showMessage(TextTable.getText(1296,"", null));
			InputState.consume();
		}
		if (itemMode == 0) {
			int count2 = GeneralData.getLevelValue(cityKey, idx);
			if( count2 > countLimit+count){
				count2 = (int) (countLimit+count);
			}
			
			if (slotItemId < 0) {
				TipPanel.showMessage(TextTable.getText(1297,"", null));
				return;
			}
			if (count2 == 0) {
				TipPanel.showMessage(TextTable.getText(1246,"", null));
				return;
			} else {
				sendGeneralWithSoldier(dataKeys[selectedIndex], 0,
						slotItemId,count2);
				TipPanel.showNotice(TextTable.getText(1247,"", null));
			}
		} else if (itemMode == 1) {
			if (slotItemId < 0) {
				TipPanel.showMessage(TextTable.getText(1246,"", null));
				return;
			} else {
				sendGeneralWithSoldier(dataKeys[selectedIndex], 0,
						slotItemId, 0);
				TipPanel.showNotice(TextTable.getText(1298,"", null));
			}
		} else if (itemMode == 2) {
			if (countLimit == 0 && count==0) {
				TipPanel.showMessage(TextTable.getText(1246,"", null));
				return;
			} else if (slotItemId < 0) {
				TipPanel.showMessage(TextTable.getText(2102,"", null));
				return;
			}
			state = 13;
			pendingItemId = slotItemId;

			long amount = GeneralData.getLevelValue(cityKey, idx);
			amount = amount>countLimit + count ? countLimit + count
					: amount;
			CountryPage
					.openAmountInput(0L,
					amount,
					TextTable.getText(1299,"", null)
							+ (countLimit +count),
					TextTable.getText(2078,"", null));
			InputState.consume();
		} else if (itemMode == 3 && availableItemIds != null
				&& availableItemIds.length > 0) {
			count=ScriptPageCache.findKeyValue(cityId,
					availableItemIds[selectedItem]);
			int count2=GeneralData.getLevelValue(cityKey,
					idx);
			if (count<= 0) {
				TipPanel.showMessage(TextTable.getText(1246,"", null));
				return;
			}
			state = 13;
			pendingItemId = availableItemIds[selectedItem];
			String name = ItemNames.getName(availableItemIds[selectedItem]);
			String slotName = ItemNames.getName(slotItemId);
			String title = slotName == null || slotName.equals("") ? TextTable
					.getText(2043,"", null) : (slotName + " " + countLimit
					+ "/" + count2);
			CountryPage
					.openAmountInput(0L,
							count<count2 ? (long) count
									: count2,
					""
					+ TextTable.getText(2081,"", null) 
					+ "" + TextTable.getText(780,"", null) 
											+ name + " " + (count)
											+ "\n"
											+ TextTable.getText(1300,"", null)
											+ ":" + title,
					TextTable.getText(2078,"", null));
			InputState.consume();
		}
	}

	static void drawItemList() {
		int idx = valneRen.data.GeneralData.indexOfId(cityKey, dataKeys[indexInList]);
		int val = valneRen.data.GeneralData.getStatus(cityKey, idx);
		if (val != 0) { 
			
			TipPanel.drawFramed(5, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
			if (val == 3) {
				
				TipPanel.drawText(
						valneRen.data.TextTable.getText(1296, "",
								(String[][]) null), panelBounds[0] + 5,
						panelBounds[1] + 10, 0, 0x7EF8C3);
			} else {
				
				TipPanel.drawText(
						valneRen.data.TextTable.getText(1301, "",
								(String[][]) null), panelBounds[0] + 5,
						panelBounds[1] + 10, 0, 0x7EF8C3);
			}
		} else {
			
			String s = valneRen.data.TextTable.getText(31, "",
					(String[][]) null);
			String s1 = valneRen.data.TextTable.getText(2257, "",
					(String[][]) null)
					+ "";

			TipPanel.drawText(s, panelBounds[0] + 5,
					panelBounds[1] + 5, 0, 0x339999);
			
			String s2 = valneRen.data.ItemNames.getName(itemNameId);
			if (s2 == null || s2.equals("")) {
				s2 = valneRen.data.TextTable.getText(2043, "",
						(String[][]) null);
			}

			TipPanel.drawText(s2, panelBounds[0] + 5
					+ scriptAPI.Renderer.Graphics.stringWidth(s), panelBounds[1] + 5, 0, 0x339999);

			TipPanel.drawText(s1, panelBounds[0] + 5, panelBounds[1] + 5
					+ scriptAPI.Renderer.Graphics.fontHeight(), 0, 0x339999);
			
			if (uidSource < 0L) {
				
				TipPanel.drawText(valneRen.data.TextTable
						.getText(30, "", (String[][]) null), panelBounds[0] + 5
						+ scriptAPI.Renderer.Graphics.stringWidth(s1), panelBounds[1] + 5
						+ scriptAPI.Renderer.Graphics.fontHeight(), 0, 0x7EF8C3);
			} else {
				
				TipPanel.drawText(uidSource + "/"
						+ valneRen.data.GeneralData.getLevelValue(cityKey, idx), panelBounds[0] + 5
						+ scriptAPI.Renderer.Graphics.stringWidth(s1), panelBounds[1] + 5
						+ scriptAPI.Renderer.Graphics.fontHeight(), 0, 0x7EF8C3);
			}
			
			TipPanel.drawSlot(tabRect1[0], tabRect1[1], 
		    		8, tabRect1[2], iconTable[10][0], (currentLayout == 0  && command_selecttedListIndex  == 1));
			TipPanel.drawSlot(tabRect2[0], tabRect2[1], 
		    		8, tabRect2[2], iconTable[18][0], (currentLayout == 1 && command_selecttedListIndex  == 1));
			TipPanel.drawSlot(tabRect3[0], tabRect3[1], 
		    		8, tabRect3[2], iconTable[17][0], (currentLayout == 2 && command_selecttedListIndex  == 1));
			
			TipPanel.drawLabelSlot(tabRect1[0],
					tabRect3[1] + tabRect3[3], 10, panelBounds[2] - 10, "",
					false);

			TipPanel.drawText(valneRen.data.TextTable.getText(
					1302, "", (String[][]) null), panelBounds[0] + 5, tabRect3[1]
					+ tabRect3[3] + 5, 0, GameDialogs.colors[2]);
			int nHeightCardList = tabRect3[1] + tabRect3[3] + 5
					+ scriptAPI.Renderer.Graphics.fontHeight();
			int nWidthComList = panelBounds[0] + 5 + wRankArrow;
			// current scroll offset of the item list
			short scrollY = valneRen.game.comUI.ItemList.getListMetrics("itemlist_addso")[4];

			int clip[] = scriptAPI.Renderer.Graphics.getClip(); 
			scriptAPI.Renderer.Graphics.setClip(panelBounds[0], nHeightCardList - 3, panelBounds[2], valneRen.game.comUI.ItemList.getListMetrics("itemlist_addso")[3] < scriptAPI.Renderer.ImageDrawer.height(2127 , 0) + 10 ? scriptAPI.Renderer.ImageDrawer.height(2127 , 0) + 10  : (int) valneRen.game.comUI.ItemList.getListMetrics("itemlist_addso")[3]);

			valneRen.game.comUI.ItemList.drawList("itemlist_addso", panelBounds[0]+panelBounds[2] - 10, nHeightCardList, valneRen.game.comUI.ItemList.getListMetrics("itemlist_addso")[3]);
			
			if (command_selecttedListIndex == 1 && currentLayout == 3) {
				TipPanel.drawLabelSlot(panelBounds[0] + 5, valneRen.game.comUI.ItemList.getItemOffset("itemlist_addso", cachedIdx) + nHeightCardList - scrollY, 12, panelBounds[2] - 15, "", false);
			}

		    for (int i = 0; i < itemIds.length; i++) {

		    	int offset = valneRen.game.comUI.ItemList.getItemOffset("itemlist_addso", i);
		    	// only rows inside the visible list area are drawn
		    	if (offset - scrollY < valneRen.game.comUI.ItemList.getListMetrics("itemlist_addso")[3]
		    			&& offset - scrollY + TipPanel.itemHeight(12) > 0) {

		        	short cIcon = TipPanel.pickGlyph(valneRen.data.ItemNames.getIcon(itemIds[i]), 1);

					scriptAPI.Renderer.ImageDrawer.draw(cIcon, nWidthComList, nHeightCardList + offset - scrollY, 0);

		        	String comName = valneRen.data.ItemNames.getName(itemIds[i]);
		        	int nameX = wRankArrow + nWidthComList;
					TipPanel.drawText(comName, scriptAPI.Renderer.ImageDrawer.width(cIcon, 0) + nameX, nHeightCardList + offset - scrollY, 0, (i == cachedIdx && command_selecttedListIndex == 1 && currentLayout == 3) ? 0x7EF8C3 : 0x339999);	

		        	String comCount = "" + valneRen.data.ScriptPageCache.findKeyValue(cityId, itemIds[i]);
		        	int countX = wRankArrow * 3 + nWidthComList + scriptAPI.Renderer.ImageDrawer.width(cIcon, 0);
					TipPanel.drawText(comCount, scriptAPI.Renderer.Graphics.stringWidth(valneRen.data.ItemNames.getName(itemIds[i])) + countX, nHeightCardList + offset - scrollY, 0, (i == cachedIdx && command_selecttedListIndex == 1 && currentLayout == 3) ? 0x7EF8C3 : GameDialogs.colors[2]);
		    	}
		    }
		    
		    scriptAPI.Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	static void initPanelRects() {
		int wExpIcon = scriptAPI.Renderer.ImageDrawer.width(2119, 0);
		int hExpIcon = scriptAPI.Renderer.ImageDrawer.height(2119, 0);
		if (screenHeight < 320) {
			hExpIcon = listRect2[3]-30;
		}

		int wMyIcon = scriptAPI.Renderer.ImageDrawer.width(2121, 0);
		int hMyIcon = scriptAPI.Renderer.ImageDrawer.height(2121, 0);

		int nExpIconX = (screenWidth - wExpIcon) / 2;
		int nExpIconY = (panelBounds[1] + (panelBounds[3] - hExpIcon) / 2) ;
		if (screenHeight < 320) {
			nExpIconY  = panelBounds[1];
		}

		iconList1Rect = new short[]{
				(short)(wExpIcon / 3 + nExpIconX), 
				(short)nExpIconY, 
				(short)wMyIcon, 
				(short)hMyIcon};

		iconList2Rect = new short[]{
				(short)(wExpIcon / 5 + nExpIconX),
				(short)(hExpIcon / 3 + nExpIconY), 
				(short)wMyIcon, 
				(short)hMyIcon};

		iconList3Rect = new short[]{
				(short)(nExpIconX + wExpIcon  - wMyIcon), 
				(short)(hExpIcon / 2 + nExpIconY), 
				(short)wMyIcon, 
				(short)hMyIcon};

		iconList4Rect = new short[]{
				(short)((wExpIcon  - wMyIcon) / 2 + nExpIconX), 
				(short)(hExpIcon + nExpIconY - hMyIcon), 
				(short)wMyIcon, 
				(short)hMyIcon};

		selectedSlot = 0;
		compareKey = dataKeys[indexInList];
		ListEquipment =  valneRen.data.GeneralData.getSlotTroopIds(dataKeys[indexInList]);

		if (ListEquipment == null) {
		  sendGeneralEquipInfo(dataKeys[indexInList]);
		}
	}

	static int updatePanelInput() {
		int SelectedIcon = -1;

		if (scriptAPI.Renderer.InputState.isTouchIn(1, iconList1Rect[0], iconList1Rect[1], iconList1Rect[2], iconList1Rect[3])) {
			command_selecttedListIndex = 1;
			selectedSlot = 0;
			TipPanel.startPress(iconList1Rect[0], iconList1Rect[1], iconList1Rect[2], iconList1Rect[3]);
		} else if (scriptAPI.Renderer.InputState.isTouchIn(1, iconList2Rect[0], iconList2Rect[1], iconList2Rect[2], iconList2Rect[3])) {
			command_selecttedListIndex = 1;
			selectedSlot = 1;
			TipPanel.startPress(iconList2Rect[0], iconList2Rect[1], iconList2Rect[2], iconList2Rect[3]);
		} else if (scriptAPI.Renderer.InputState.isTouchIn(1, iconList3Rect[0], iconList3Rect[1], iconList3Rect[2], iconList3Rect[3])) {
			command_selecttedListIndex = 1;
			selectedSlot = 2;
			TipPanel.startPress(iconList3Rect[0], iconList3Rect[1], iconList3Rect[2], iconList3Rect[3]);
		} else if (scriptAPI.Renderer.InputState.isTouchIn(1, iconList4Rect[0], iconList4Rect[1], iconList4Rect[2], iconList4Rect[3])) {
			command_selecttedListIndex = 1;
			selectedSlot = 3;
			TipPanel.startPress(iconList4Rect[0], iconList4Rect[1], iconList4Rect[2], iconList4Rect[3]);
		} else if (scriptAPI.Renderer.InputState.isKeyPressed(2)) { 
			if (selectedSlot >= 3) {
				return 2;
			}
			selectedSlot ++;
		} else if (scriptAPI.Renderer.InputState.isKeyPressed(1)) { 
			if(selectedSlot <= 0) {
				return 0;
			}
			selectedSlot --;
		} else if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) { 
			scriptAPI.Renderer.InputState.clearInput();
			confirmSelection();
		}

		return SelectedIcon;
	}

	static void confirmSelection() {
		if (ListEquipment == null)
		{
			TipPanel.showMessage(
					valneRen.data.TextTable.getText(2096, "",
							(String[][]) null));

		}
		else if (offsetX != 0)
		{
			TipPanel.showMessage(
					valneRen.data.TextTable.getText(2136, "",
							(String[][]) null));
		}
		else
		{
			state = 18;
			selectedItemId = ListEquipment[iconList[selectedSlot]];
			setPageIndex2(1);
			selectGeneral(selectedItemId, iconList[selectedSlot], compareKey, 0);
		}
		
	}

	static void drawTabsAndInfo() {
		int wExpIcon = scriptAPI.Renderer.ImageDrawer.width(2119, 0);
		int hExpIcon = scriptAPI.Renderer.ImageDrawer.height(2119, 0);

		int nExpIconX = (screenWidth - wExpIcon) / 2;
		int nExpIconY = (panelBounds[1] + (panelBounds[3] - hExpIcon) / 2);

		scriptAPI.Renderer.ImageDrawer.draw(2119  , nExpIconX, screenHeight < 320 ? (int) panelBounds[1] : nExpIconY, 0);

		for (int i = 0; i < 4; i++) {
			int idx;
			int x;
			int y;

			// an empty slot, or one whose image is not loaded, shows the default slot image
			if (i == 0) {  
				if (ListEquipment == null || ListEquipment[1] == -1L
						|| !scriptAPI.Renderer.ImageDrawer.isLoaded(idx = valneRen.data.EntryTable.getTypeOf(ListEquipment[1]))) {
					idx = 2121;
				}
				x = iconList1Rect[0];
				y = iconList1Rect[1];
			} else if (i == 1) { 
				if (ListEquipment == null || ListEquipment[2] == -1L
						|| !scriptAPI.Renderer.ImageDrawer.isLoaded(idx = valneRen.data.EntryTable.getTypeOf(ListEquipment[2]))) {
					idx = 2124;
				}
				x = iconList2Rect[0];
				y = iconList2Rect[1];
			} else if (i == 2) { 
				if (ListEquipment == null || ListEquipment[0] == -1L
						|| !scriptAPI.Renderer.ImageDrawer.isLoaded(idx = valneRen.data.EntryTable.getTypeOf(ListEquipment[0]))) {
					idx = 2122;
				}
				x = iconList3Rect[0];
				y = iconList3Rect[1];
			} else { 
				if (ListEquipment == null || ListEquipment[3] == -1L
						|| !scriptAPI.Renderer.ImageDrawer.isLoaded(idx = valneRen.data.EntryTable.getTypeOf(ListEquipment[3]))) {
					idx = 2123;
				}
				x = iconList4Rect[0];
				y = iconList4Rect[1];
			}
			scriptAPI.Renderer.ImageDrawer.draw(TipPanel.pickGlyph(idx , 0), x, y, 0);
		}
		
		if(command_selecttedListIndex == 1) {

			short zanAnimX;
			short zanAnimY;

			if (selectedSlot == 0 && iconList1Rect != null) {
				zanAnimX = iconList1Rect[0];
				zanAnimY = iconList1Rect[1];
			} else if (selectedSlot == 1 && iconList2Rect != null) {
				zanAnimX = iconList2Rect[0];
				zanAnimY = iconList2Rect[1];
			} else if (selectedSlot == 2 && iconList3Rect != null) {
				zanAnimX = iconList3Rect[0];
				zanAnimY = iconList3Rect[1];
			} else if (selectedSlot == 3 && iconList4Rect != null) {
				zanAnimX = iconList4Rect[0];
				zanAnimY = iconList4Rect[1];
			} else {
				zanAnimX = 50;
				zanAnimY = 50;
			}
			
			if (zanAnimX > 50) {
						TipPanel.drawFramed(3, zanAnimX - 4, zanAnimY - 4, iconList1Rect[2] + 8, iconList1Rect[3] + 8);
			}			
			

			if (ListEquipment != null) {
				int idxEquipment = iconList[selectedSlot];
				String orgName = valneRen.data.EntryTable.getTitle(ListEquipment[idxEquipment]);
				int equipmentTypex = valneRen.data.EntryTable.getByteB(ListEquipment[idxEquipment]);
				int sequenceNumberx = valneRen.data.EntryTable.getCategory(ListEquipment[idxEquipment]);
				int stateVal = valneRen.data.EntryTable.getByteA(ListEquipment[idxEquipment]);

				String addiText = valneRen.data.EntryTable.getQualityLabel(ListEquipment[idxEquipment]);
				String text = valneRen.data.EntryTable.getLevelText(ListEquipment[idxEquipment]) + valneRen.data.EntryTable.label;

				drawEquipTooltip(zanAnimX, zanAnimY + iconList2Rect[3],
						orgName, equipmentTypex, text, sequenceNumberx, addiText,
						stateVal);
			} else {
				drawEquipTooltip(zanAnimX, zanAnimY + iconList2Rect[3], null,
						-1, null, -1, null, -1);
			}
		}
	}
    
	public static int updateState() {
		int nValue = 0;
		if (equipState == 0) {
			nValue = handlePopupAction();
		} else if (equipState == 1) {
			nValue = updateStorePanel();
		} else if ( equipState == 2) {
			nValue = handleEquipInput();
		} else {
			if (equipState == 3) {
				if( StudyPanel.runStep() == 0 )
					equipState = 2;
			} else if (equipState == 4) {
				if( CountryPage.updateIllu() == 0 )
				{
					equipState = 2;
					GameDialogs.needsRedraw = true;
				}
			} else if	(equipState == 5) {
				int nValue2 = TipPanel.updateScreen();
				if (nValue2 == 0) {
					StudyPanel.startSelection(getGeneralIcons(valneRen.data.EntryTable
											.getStatRange(selectedItemId)[0]),
									(short) 0x1144);
					StudyPanel.cityId = 0x18;
					equipState = 3;
					StudyPanel.loadPropList();
				} else if (nValue2 == 1) {
					equipState = 2;
				}
			} else if ( equipState == 6) {
				int nValue2 = TipPanel.updateScreen();
				if (nValue2 == 0) {
					sendEquipLevelup(compareKey, selectedItemId, 1);

					TipPanel.showNotice(valneRen.data.TextTable
							.getText(1833, "", (String[][]) null));
					equipState = 2;
				} else if (nValue2 == 1) {
					equipState = 2;
				}
			} else if ( equipState == 7) {
				if (RoleManager.run() == 0) {
					valneRen.gameHD.GeneralManagerPage.openPanel();
					return nValue;
				}
			} else if ( equipState == 8) {
				EquipRoleScreen.update();
			}
			nValue = -1;
		}
		
		return nValue;
	}

	public static void drawState() {
		if (equipState == 0) {
			hideEquipPopup();
		} else if (equipState == 1) {
			drawStorePanel();
		} else if (equipState == 2) {
			updateEquipPanel();
		} else if (equipState == 3) {
			StudyPanel.drawStep();
		} else if (equipState == 3) {
			StudyPanel.drawStep();
		} else if (equipState == 4) {
			CountryPage.showIllustration(null, (short) 8313);
		} else if (equipState == 5) {
			TipPanel.drawScreen();
		} else if (equipState == 6) {
			TipPanel.drawScreen();
		} else if (equipState == 7) {
			RoleManager.draw();
		} else if (equipState == 8) {
			EquipRoleScreen.render();
		}
	}
	
	static int handlePopupAction() {
		String key = valneRen.game.comUI.MenuGroup.handleInput("equippop", 3);
		if (key.endsWith("2")) {
			String IDString = key.substring(0, key.length() - 1);
			valneRen.game.comUI.MenuGroup.removeGroup("equippop", true);

			if (IDString.equals("equippop_equip")) {

				equipIds = valneRen.data.EntryTable.findIds(1, equipType);

				if (equipIds.length <= 0)
				{

					TipPanel.showMessage(valneRen.data.TextTable.getText(2130, "", (String[][])null));
					return 0;
				}

				openStorePanel();
				
				equipState = 1;
			} else if (IDString.equals("equippop_change")) {
				
				equipIds = valneRen.data.EntryTable.findIds(1, equipType);

				if (equipIds.length<=0)
				{

					TipPanel.showMessage(valneRen.data.TextTable.getText(2130, "", (String[][])null));
					return 0;
				}

				openStorePanel();
				equipState = 1;
			} else if (IDString.equals("equippop_stronger")) {

				if( valneRen.data.EntryTable.getByteB(selectedItemId) >= 30 ) {

					TipPanel.showMessage(valneRen.data.TextTable.getText(2188, "", (String[][])null));
					return 0;
				}
				else {
					equipState = 2;
					setupEquipLayout();
	
					resetIndex(1);
					GameDialogs.needsRedraw = true;
				}

			} else if (IDString.equals("equippop_dropoff")) {

				kindFu = 0;
				sendEquipCtrl(compareKey, selectedItemId, 1);

				TipPanel.showNotice(valneRen.data.TextTable.getText(1352, "", (String[][]) null));
				return 0;
			} else if (IDString.equals("equippop_return")) {

				return 0;
			}
		}					
		return -1;
	}

	
	static void hideEquipPopup() {

		TipPanel.drawFramed(4, valneRen.game.comUI.MenuGroup.getBounds("equippop")[0]-5, valneRen.game.comUI.MenuGroup.getBounds("equippop")[1]-5, valneRen.game.comUI.MenuGroup.getBounds("equippop")[2]+10, valneRen.game.comUI.MenuGroup.getBounds("equippop")[3]+10);
		valneRen.game.comUI.MenuGroup.drawMenu("equippop", true, false);

	}

	public static void openStorePanel() {
		int wCommand = 0;
		String cmdText[] = new String[]{"", ""};

		listHeight = 55;
		
		panelWidth2 = GameDialogs.panelRect[2] - 10;
		panelHeight2 = GameDialogs.panelRect[5] - 20 - listHeight;
				
		buttonWidth = TipPanel.iconWidth(40);

		valneRen.game.comUI.MenuGroup.removeGroup("equip_store", true);
		valneRen.game.comUI.CommandBuffer.addCommandEx(cmdText[0], 40, 8009, 8009, "", buttonWidth);
		valneRen.game.comUI.CommandBuffer.addCommandEx(cmdText[1], 40, 2547, 2547, "", buttonWidth);
		
		wCommand = valneRen.game.comUI.MenuGroup.addGroup("equip_store");
		if (wCommand == 0) {
			valneRen.game.comUI.MenuGroup.addRollItem("equip_store", cmdText[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
			valneRen.game.comUI.MenuGroup.addRollItem("equip_store", cmdText[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonWidth, GameDialogs.bottomY);
		}

		valneRen.game.comUI.ItemList.removeList("equip_store");
		int height = lineHeight;
		if (height < 25) {
			height = 25;
		}
		wCommand = valneRen.game.comUI.ItemList.addList("equip_store", new short[]{
				(short)(GameDialogs.panelRect[0] + 5),
				(short)(GameDialogs.panelRect[4] + 15 + listHeight),
				(short)(panelWidth2 - 20),
				(short)(panelHeight2 - 10)
		});

		if (wCommand == 0  &&  (equipIds != null)) {
			for (int i = 0; i < equipIds.length; i++) {
				valneRen.game.comUI.ItemList.addItem("equip_store", height);
			}
		}
		
		equipMode = 0;
	}
	
	public static int updateStorePanel() {
		String idString = null;
		int result;

		if (GameDialogs.updateDialog() == 0) {
			return 0;
		}

		if (( result = TipPanel.checkState() )  == 0) {

			if ((scriptAPI.Renderer.InputState.isKeyPressed(1) || scriptAPI.Renderer.InputState.isKeyReleased(1))) {
				if (valneRen.game.comUI.MenuGroup.getSelectedIndex("equip_store") == 0 && equipMode == 1) {
					equipMode      = 0;
					scriptAPI.Renderer.InputState.clearInput();
				}
			}

			if (scriptAPI.Renderer.InputState.isKeyPressed(131072)) {
				equipMode = 1;
				TipPanel.markTime();
				valneRen.game.comUI.MenuGroup.setSelection("equip_store", 0);
				scriptAPI.Renderer.InputState.clearInput();
			} else if (scriptAPI.Renderer.InputState.isKeyPressed(262144)) {
				equipMode = 1;
				TipPanel.markTime();
				valneRen.game.comUI.MenuGroup.setSelection("equip_store", valneRen.game.comUI.MenuGroup.getFreeSlot("equip_store")-1);
				scriptAPI.Renderer.InputState.clearInput();
			} 

			idString = valneRen.game.comUI.MenuGroup.handleInput("equip_store", equipMode == 1 ? 3 : 2);
			if (idString.endsWith("1")) {
				equipMode = 1;
				return -1;
			} else if (idString.endsWith("2")) {
				result = 2;
			}

			int listValue = valneRen.game.comUI.ItemList.handleInput("equip_store", equipMode != 0  ? 2 : 3);
			if (equipMode == 0  &&  valneRen.game.comUI.ItemList.getItemCount("equip_store") <= 0) {
				equipMode = 1;
			} else if (listValue <= -100) {
				equipMode = 0;
			} else if (listValue >= 10000) {
				result = 2;
			}

			else if (listValue == valneRen.game.comUI.ItemList.getItemCount("equip_store")) {
				equipMode = 1;

				scriptAPI.Renderer.InputState.clearInput();
			}
		}

		if (result == 2) {
				if (equipMode == 0) {

					kindFu = 0;
					sendEquipCtrl(compareKey, equipIds[valneRen.game.comUI.ItemList.getSelectedIndex("equip_store")], 0);

					TipPanel.showNotice(valneRen.data.TextTable.getText(1353, "", (String[][]) null));
					return 0;

				} else if (equipMode == 1) {
					byte cmdID = valneRen.game.comUI.MenuGroup.getSelectedIndex("equip_store");
					if (cmdID == 0) {
							valneRen.Clock.setPage(77);
							valneRen.gameHD.ShopPage.init();
					} else if (cmdID == 1) {
						valneRen.game.comUI.MenuGroup.removeGroup("equip_store", true);
						return 0;
					}
				}
			}

		return -1;
	}

	static int countShortRows(int nValue, short[][][] nIDList) {
		int comIndex = 0;
		for (int i = 0; i < nValue; i++) {
			comIndex += nIDList[i].length;
		}

		return comIndex;
	}

	static void loadDataset(byte keys) {
		dataMode  =keys;

		if (dataMode == 0) {
			dataKeys = valneRen.data.GeneralData.getIdsByGroup(fiefId, 0);
			cityKey = 0;
		} else if (dataMode == 1) {
			dataKeys = valneRen.data.GeneralData.getNonNegativeIds(0);
			cityKey = 0;
		} else if (dataMode == 2) {
			dataKeys = valneRen.data.GeneralData.getIdsByGroup(fiefId, 1);
			cityKey = 1;
		}
		
		int len = dataKeys.length;
		dataNames= new String[len];
		costTable = new short[len];
		dataStats = new int[len][4];
		// the header reads the type texts as buttonLabels2
		buttonLabels2 = mingwangsta = new String[len];
		dataFlags = new int[len];
		
		for (int i = 0; i < len; i++) {
			int idx = valneRen.data.GeneralData.indexOfId(cityKey, dataKeys[i]);
			costTable[i] = valneRen.data.GeneralData.getBaseAttack(cityKey, idx);
			dataNames[i] = valneRen.data.GeneralData.getGeneralName(cityKey, idx);
			mingwangsta[i] = valneRen.data.GeneralData.getTypeDescription(cityKey, idx);
			dataFlags[i] = valneRen.data.GeneralData.getQuality(cityKey, idx);
			dataStats[i][0] = valneRen.data.GeneralData.getSkillA(cityKey, idx);
			dataStats[i][1] = valneRen.data.GeneralData.getSkillB(cityKey, idx);
			dataStats[i][2] = valneRen.data.GeneralData.getAttack(cityKey, idx);
			dataStats[i][3] = valneRen.data.GeneralData.getRank(cityKey, idx);
		}
	}

	static void showConfirmDialog(int pType){
		//弹出选择面板
		cellSize = 960 / screenHeight;
		int arenaHight = TipPanel.iconHeight(7);
		
		int panelHeight;
		
		if (pType == 0) {
			// Five rows of (cellSize + icon height + 5), matching the largest menu: status 0 with
			// an item in stock gives five entries.
			panelHeight = (cellSize + arenaHight + 5) * 5;
		} else {
			// Replaces any earlier command of the same name so repeated opens do not stack
			// duplicates; both buttons share the width used for the panel below.
			CommandBuffer.removeCommand(commandKeys[20]);
			CommandBuffer.removeCommand(commandKeys[4]);
			CommandBuffer.addCommandEx(commandKeys[20], 7, commandImages[20][0], commandImages[20][1], "", rowHeight * 2 + 50);
			CommandBuffer.addCommandEx(commandKeys[4], 7, commandImages[4][0], commandImages[4][1], "", rowHeight *  2 + 50);
			panelHeight = (cellSize + arenaHight + 5) * 2;
		}
		
		// Panel width is the command width (rowHeight * 2 + 50) plus 5 of padding on each side.
		int panelWidth = rowHeight * 2 + 50 + 5 + 5;
		MenuGroup.removeGroup(buttonIds[0], false);
		// Entries are added only when addMenu returns 0; on any other result the group is left
		// empty.
		if (MenuGroup.addMenu(buttonIds[0], (screenWidth - panelWidth)/2, (screenHeight - panelHeight)/2, panelWidth, panelHeight) == 0){
			if (pType == 0) {
				// selectedIndex must be a valid position in dataKeys; the key is mapped back to
				// the row index used by GeneralData.
				int dataIndex = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
				blockedFlag = GeneralData.getStatus(cityKey, dataIndex);
				
				currentItemId = Archive.unpackId(GeneralData.getEndTime(cityKey, dataIndex));
				int itemValue = ScriptPageCache.findKeyValue(cityId, currentItemId);
				
				// Non-zero status hides the first entries; status 2 alone gets the extra leading
				// entry.
				if (blockedFlag != 0){
					if (blockedFlag == 2){
						MenuGroup.addItem(buttonIds[0], commandKeys[22]);
					}
					MenuGroup.addItem(buttonIds[0], commandKeys[1]);
					MenuGroup.addItem(buttonIds[0], commandKeys[0]);
					MenuGroup.addItem(buttonIds[0], commandKeys[4]);
				}else{
					// The item entry is offered only when the stored item id is non-negative and
					// the cache holds a positive count of it.
					if(currentItemId >= 0 && itemValue > 0){
						MenuGroup.addItem(buttonIds[0], commandKeys[3]);
					}
					MenuGroup.addItem(buttonIds[0], commandKeys[2]);
					MenuGroup.addItem(buttonIds[0], commandKeys[1]);
					MenuGroup.addItem(buttonIds[0], commandKeys[0]);
					MenuGroup.addItem(buttonIds[0], commandKeys[4]);
				}
			} else {
				MenuGroup.addItem(buttonIds[0], commandKeys[20]);
				MenuGroup.addItem(buttonIds[0], commandKeys[4]);
			}
		}
	}
	
	/**
	 * Dispatches a general command. Commands 0 to 5 go straight to the server by name; the rest
	 * open panels or confirm dialogs and set state so the next poll knows what is pending.
	 */
	public static void runCommand(int commandId, int i) {
	    commandIndex = commandId;
	    // Dataset is loaded before i is stored as selectedIndex and before the status of row i is
	    // read.
	    loadDataset((byte) 1);
	    selectedIndex = i;
	    
	    int dataIndex = GeneralData.indexOfId(cityKey, dataKeys[i]);
	    blockedFlag = GeneralData.getStatus(cityKey, dataIndex);
	    state = MODE_WAIT;
	    if (commandId < 6) {
	    	String[] _cmds = {"addExp", "addLoyal", "addEnergy",
	                "callback", "opencommand", "commanddelay"};
	        // commandId must not be negative here, or the array lookup throws.
	        command = _cmds[commandId];
	        sendCommand();
	    }
	    else if (commandId == 6) {
	    	frameStep = 2;
	        applySelection();
	    }
	    else if (commandId == 7) {
	        handleRecruit();
	    }
	    else if (commandId == 8) {
	        handleDismiss();
	    }
	    else if (commandId == 9) {
	        //加点
	    	state = 14;
	    	int[] points;
	    	if(RoleManager.getHDState() == 1){
	    		points = GeneralManagerScreen.getPointAllocation();
	    	}else{
	    		points = GeneralManagerPage.getPointAllocation();
	    	}
	    	// Sum of the three allocated attributes; if it equals one of them, all points went to
	    	// that single attribute and a warning naming it is shown instead of the plain
	    	// confirmation.
	    	int total = points[0] + points[1] + points[2];
	    	// A non-zero fourth value skips the single-attribute check and always uses the plain
	    	// confirmation.
	    	if(points[3] != 0){
	    		TipPanel.showType(TextTable.getText(2288,"di_\u786e\u5b9a\u52a0\u70b9", (String[][]) null),0);
	    	}else{
	    		// With all three at zero the total equals points[0], so the first branch is taken.
	    		if (total == points[0]) {
		    		TipPanel.showType(TextTable.getText(1253,
							"re_\u63d0\u793a\u5168\u52a0\u5c5e\u6027",
							new String[][] {{"\u5c5e\u6027\u7c7b\u522b",TextTable.getText(1221,"di_\u6b66\u529b", (String[][]) null)}}),0);
		    	} else if (total == points[1]) {
		    		TipPanel.showType(TextTable.getText(1253,
							"re_\u63d0\u793a\u5168\u52a0\u5c5e\u6027",
							new String[][] {{"\u5c5e\u6027\u7c7b\u522b",TextTable.getText(1222,"di_\u667a\u529b", (String[][]) null)}}),0);
		    	} else if (total == points[2]) {
		    		TipPanel.showType(TextTable.getText(1253,
							"re_\u63d0\u793a\u5168\u52a0\u5c5e\u6027",
							new String[][] {{"\u5c5e\u6027\u7c7b\u522b",TextTable.getText(1223,"di_\u7edf\u5e05", (String[][]) null)}}),0);
		    	} else {
		    		TipPanel.showType(TextTable.getText(2288,"di_\u786e\u5b9a\u52a0\u70b9", (String[][]) null),0);
		    	}
	    	}
	    	
	    }
	    else if (commandId == 10) {
	    	state = 26;
	    	openGeneral(dataKeys[selectedIndex], 0);
	    }
	    //使用道具
	    else if (commandId >= 11 &&  commandId <= 14) {
	        cityId = ScriptPageCache.indexOfId(GeneralData.getStartTime(cityKey,  dataIndex));
	        dataMode = 1;
	        // Command 14 uses the item picked in the manager page; the stored limit only carries
	        // over when the packed end-time refers to that same item, otherwise it starts at 0.
	        if(commandId == 14){
	        	itemKind = 0;
	        	if(RoleManager.getHDState() == 1){
	        		currentItemId = GeneralManagerScreen.getSelectedItem();
	        	}else{
	        		currentItemId = GeneralManagerPage.getSelectedItem();
	        	}
	        	long _nowTime = GeneralData.getEndTime(cityKey, dataIndex);
	        	if(Archive.unpackId(_nowTime) == currentItemId){
	        		countLimit = Archive.unpackValue(_nowTime);
	        	}else{
	        		countLimit = 0;
	        	}
	        }else{
	        	// Commands 11 to 13 map to item kinds 0 to 2 and take both item id and limit from
	        	// the packed end-time value.
	        	itemKind = (byte) (commandId - 11);
	        	long _nowTime = GeneralData.getEndTime(cityKey, dataIndex);
	        	currentItemId = Archive.unpackId(_nowTime);
	        	countLimit = Archive.unpackValue(_nowTime);
	        }
	        applyItemAction();
	    }
	    else if (commandId == OP_REINSTATE){
	    	state = ACTION_APPLY;		    
	    	 TipPanel.showType(TextTable.getText(2445,"re_\u63d0\u793a\u786e\u5b9a\u590d\u804c\u5c06\u9886", (String[][]) null),0);
	         // Pre-selects the second entry of the confirm tip, as in the dismiss confirmation.
	         MenuGroup.setSelection(TipPanel.tipGroup,1);
	    }
	}

	/**
	 * Draws one general row: frame, optional highlight, cost glyph, name with description, a
	 * quality line and the three ability values laid out left to right.
	 */
	static void drawGeneralRow(int pIdx, int x, int y, int width, int height) {

		TipPanel.drawFramed(5,x,y,width,height);
		
		// The highlight frame is drawn 1 wider on each side and 3 above, 1 below, so it encloses
		// the normal frame.
		if (pIdx == highlightedRow && equipFlag == 2) {

		    TipPanel.drawFramed(3,x - 1,y - 3,width + 2,height + 4);
		}
		short glyph = TipPanel.pickGlyph(generalCosts[pIdx], 0);

	    ImageDrawer.drawImage(glyph,x + rowHeight,y + (height - ImageDrawer.imageHeight(glyph,0)) / 2,0);
	    
	    int x2 = x + rowHeight*2 + ImageDrawer.imageWidth(glyph,0);
	    int y2 = y + 3;
	    
	    
        int _w2 = ImageDrawer.imageWidth(2013,0);//能力图标宽度
        // Each ability value gets the width of "100"; wider numbers can overlap the next icon.
        int numWidth = Graphics.stringWidth("100");
        
        
        TipPanel.drawText(generalNames2[pIdx] + "["+GeneralData.getDescription(buffer[pIdx])+"]",x2,y2,0,0x339999);
        
        
        y2 += 20;//第二行高度
        ImageDrawer.drawImage(2010,x2,y2+3, 0);
        String _attERS;
        // Quality bands on generalStats[pIdx][3]: under 60, 60 to 69, 70 to 79, 80 and above. The
        // bands cover every value, so the final else is never reached.
        if(generalStats[pIdx][3]<60){
        	Graphics.setColor(0x7ef8c3);
        	_attERS = TextTable.getText(1214,"di_\u666e\u901a", (String[][]) null);//普通
        }else if(generalStats[pIdx][3]>=60 && generalStats[pIdx][3]<70 ){
        	Graphics.setColor(0x5fd6d6);
        	_attERS = TextTable.getText(1215,"di_\u826f\u597d", (String[][]) null);//良好
        }else if(generalStats[pIdx][3]>=70 && generalStats[pIdx][3]<80){
        	Graphics.setColor(0xe6bb76);
        	_attERS = TextTable.getText(1216,"di_\u4f18\u79c0", (String[][]) null);//优秀
        }else if(generalStats[pIdx][3]>=80){
        	Graphics.setColor(0xf9ff37);
        	_attERS = TextTable.getText(1217,"di_\u5353\u8d8a", (String[][]) null);//卓越
        }else{
        	_attERS = "";
        }
        Graphics.drawString((int)generalStats[pIdx][3]+"("+_attERS+")",x2+_w2+rowHeight,y2,0);
        y2 += 16;//第三行高度
        
        ImageDrawer.drawImage(2013,x2,y2+3, 0);
        TipPanel.drawText((int)generalStats[pIdx][0]+"",x2+_w2+rowHeight,y2,0,GameDialogs.colors[2]);
        
        // Each of the three columns advances by one icon width, one number width and rowHeight of
        // gap, with an extra gap before each icon.
        ImageDrawer.drawImage(2012,x2+_w2+numWidth+rowHeight*2,y2+3, 0);
        TipPanel.drawText((int)generalStats[pIdx][1]+"",x2+_w2*2+numWidth+rowHeight*3,y2,0,GameDialogs.colors[2]);
        
        ImageDrawer.drawImage(2014,x2+_w2*2+numWidth*2+rowHeight*3,y2+3, 0);
        TipPanel.drawText((int)generalStats[pIdx][2]+"",x2+_w2*3+numWidth*2+rowHeight*4,y2,0,GameDialogs.colors[2]);
        

	}

	static void sendPracticeNeedInfo(long p) {
        DataReader.create("reqGeneralPracticeNeedInfo");
        DataReader.writeLong("reqGeneralPracticeNeedInfo", p);
        // The request buffer is freed right after serialisation, so the bytes must be taken first.
        byte[] buffer = DataReader.toBytes("reqGeneralPracticeNeedInfo");
        DataReader.release("reqGeneralPracticeNeedInfo");

        PacketBuffer.addPacket((short) 4643, buffer);
    }

	public static void setSelectedGeneral(long generalId2, int star) {
	    generalId = generalId2;
	    generalStar = (byte) star;
	}

	/**
	 * Packet holds the general key as a long, then three shorts; values beyond the short range are
	 * cut by the casts.
	 */
	public static void sendGeneralAddPoint(long _index, int a, int b, int c) {
		DataReader.create("generalAddPoint");
		DataReader.writeLong("generalAddPoint", _index);
	    DataReader.writeShort("generalAddPoint", (short) a);
	    DataReader.writeShort("generalAddPoint", (short) b);
	    DataReader.writeShort("generalAddPoint", (short) c);
	    byte[] buffer = DataReader.toBytes("generalAddPoint");
	    DataReader.release("generalAddPoint");
	    PacketBuffer.addPacket((short) 4640, buffer);
	}

	public static void sendEquipLevelup(long generalKey, long equipKey, int level) {
		DataReader.create("reqGeneralEquipLevelup");
		DataReader.writeLong("reqGeneralEquipLevelup", generalKey);
		DataReader.writeLong("reqGeneralEquipLevelup", equipKey);
		// Level is sent as one byte, so only values up to the byte range pass through unchanged.
		DataReader.writeByte("reqGeneralEquipLevelup", (byte) level);
		byte[] buffer = DataReader.toBytes("reqGeneralEquipLevelup");
		DataReader.release("reqGeneralEquipLevelup");
		PacketBuffer.addPacket((short) 4692, buffer);
	}

	/**
	 * Only the leading byte and the name are written; generalKey is not part of the packet.
	 */
	static void sendFamousDetail(long generalKey, String name) {
		DataReader.create("reqFamousDetail");
		DataReader.writeByte("reqFamousDetail", (byte) 1);
		DataReader.writeString("reqFamousDetail", name);
		byte[] buffer = DataReader.toBytes("reqFamousDetail");
		DataReader.release("reqFamousDetail");
		PacketBuffer.addPacket((short) 4726, buffer);
	}
	
	public static void showResumeMenu(String infoId){
		captionText = infoId;

		String[] cmdids = {"resumutype_gold","resumutype_coin","resumutype_return"};
		int width1 = TipPanel.iconWidth(41);
		int width2 = TipPanel.iconWidth(40);
		MenuGroup.removeGroup("resumutype", true);
		CommandBuffer.addCommandEx(cmdids[0], 41, 3217, 3217, "", width1);
		CommandBuffer.addCommandEx(cmdids[1], 41, 3218, 3218, "", width1);
		CommandBuffer.addCommandEx(cmdids[2], 40, 2547, 2547, "\u8fd4\u56de", width2);
		// Buttons are placed only when the group is newly created (return 0).
		if (MenuGroup.addGroup("resumutype") == 0){
			int _x = GameDialogs.panelRect[0];
			int _y = GameDialogs.bottomY;
			// Items are added in on-screen order left to right: coin, gold centred, return at the
			// right edge; this order also sets keyboard navigation.
			MenuGroup.addRollItem("resumutype", cmdids[1], _x, _y);
			MenuGroup.addRollItem("resumutype", cmdids[0], _x + (GameDialogs.panelRect[2]-width1)/2, _y);
			MenuGroup.addRollItem("resumutype", cmdids[2], _x + GameDialogs.panelRect[2]-width2, _y);
		}
	}
	
	public static boolean isVisible() {
	    return busy2;
	}

	/**
	 * Status 5 opens the training panel; status 0 opens the train panel with both rates reset to
	 * -1 until the server reply fills them; any other status just shows a message.
	 */
	private static void handleRecruit() {
	    if (blockedFlag == 5) {
	    	state = 16;
	    	initTrainingPanel();
	    } else if (blockedFlag == 0) {
	    	state = 10;
	    	bonusPerLevel = -1;
	    	coinDivisor = -1;
	    	initTrainPanel();
	    	sendPracticeNeedInfo(dataKeys[selectedIndex]);
	    } else {
	        TipPanel.showMessage(TextTable.getText(1249, "di_\u63d0\u793a\u5c06\u975e\u7a7a\u95f2", (String[][]) null));
	    }
	}

	private static void handleDismiss() {
	    // Only a general with status 0 can be dismissed; the confirm tip pre-selects its second
	    // entry.
	    if (blockedFlag == 0) {
	    	state = 11;

	    	TipPanel.showType(TextTable.getText(1250, "di_\u63d0\u793a\u6839\u636e\u5c06\u9886", (String[][]) null),0);
	        MenuGroup.setSelection(TipPanel.tipGroup,1);
	    } else {
	        TipPanel.showMessage(TextTable.getText(1251, "di_\u63d0\u793a\u4e0d\u80fd\u89e3\u96c7", (String[][]) null));
	    }
	}
	
	/**
	 * Several dialog types share the common panel drawer; unlisted types draw nothing.
	 */
	static void drawCurrentPanel() {
		if (dialogType == 24) {
			drawListPanel();
	    } else if (dialogType == 26) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 28) {
	        drawTabs();
	    } else if (dialogType == 30) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 32) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 34) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 38) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 40) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 42) {
	        drawList();
	    } else if (dialogType == 43) {
	    	drawInfoPanel();
	    } else if (dialogType == 44) {
	    	drawPanel2();
	    } else if (dialogType == 45) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 46) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 47) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 48) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 50) {
	    	Recharge.draw();
	    }
	}

	public static void openInfoPanel() {
	    infoText = TextTable.getText(1362,"re_\u8bf4\u660e\u5305\u6253\u542c",
	    		new String[][]{{"\u541b\u4e3b\u540d",Role.getName()}});
	    dialogType = 24;
	    MenuGroup.removeGroup(listMenuKey, false);
	    InfoPanelCache.removePanel(listMenuKey);
	    int width1 = TipPanel.iconWidth(41);
		int width2 = TipPanel.iconWidth(40);
		//初始化滚动条
	    int _x = GameDialogs.panelRect[2] - 15 - TipPanel.iconWidth(8);
	    int _y = TipPanel.iconHeight(11);
	    int _h = GameDialogs.panelRect[5] - 5 - TipPanel.iconHeight(8) - 40;
		// Scroll area is inset 5 from the panel left and top and is 30 narrower than the panel;
		// the total text height sets the scroll range.
		short[] scrollRect = {(short)(GameDialogs.panelRect[0]+5),(short)(GameDialogs.panelRect[4]+5),(short) (GameDialogs.panelRect[2] - 30),(short) _h};
		InfoPanelCache.addPanelData(infoPanelKey, scrollRect);
		int totalHeight = TipPanel.wrapHeight(infoText, scrollRect[2]);
		InfoPanelCache.setRange(infoPanelKey, scrollRect[2], totalHeight);
		MenuGroup.addGroup(listMenuKey);
		CommandBuffer.addInput(inputNames[0], _x, _y);
		MenuGroup.addRollItem(listMenuKey, inputNames[0], GameDialogs.panelRect[0] + 5,
				GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 20 - TipPanel.iconHeight(8) + (TipPanel.iconHeight(8) - TipPanel.iconHeight(11)) / 2);
		CommandBuffer.addCommandEx("cmd", 8, listButtonImages[0], listButtonImages[0], null, TipPanel.iconWidth(8));
		MenuGroup.addRollItem(listMenuKey, "cmd", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 5 - TipPanel.iconWidth(8), GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 20 - TipPanel.iconHeight(8));
		CommandBuffer.addCommandEx("cmd1", 41, listButtonImages[1], listButtonImages[1], null, width1);
		MenuGroup.addRollItem(listMenuKey, "cmd1", GameDialogs.panelRect[0], GameDialogs.bottomY);
		CommandBuffer.addCommandEx("cmd2", 41, listButtonImages[2], listButtonImages[2], null, width1);
		MenuGroup.addRollItem(listMenuKey, "cmd2", GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - width1) / 2, GameDialogs.bottomY);
		CommandBuffer.addCommandEx("cmd3", 40, listButtonImages[3], listButtonImages[3], null, width2);
		MenuGroup.addRollItem(listMenuKey, "cmd3", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - width2, GameDialogs.bottomY);
		// Focus starts on the first button rather than the input line, and scrolling takes input.
		focusIndex = 1;
		menuFocus = 1;
	}
	
	/**
	 * Returns 1, 2 or 3 for the three buttons, 4 for back or cancel, -1 while nothing is chosen,
	 * and 2 when the confirm key is held with no selection.
	 */
	public static int pollListResult(){
		int result = 2;
		if (GameDialogs.handleNav() == 0) { 
			result = 4;
		} else {
			String nameInput = InputState.getText(inputNames[0]);
			// An empty input does not overwrite the last name kept in dialogArgs.
			if (!nameInput.equals("")){
				dialogArgs[0] = nameInput;
			}
			if (AppState.getInputMode() == 3) {
				dialogArgs[0] = InputState.syncText(inputNames[0] ,dialogArgs[0]);
				InputState.showInlineInput(1, inputNames[0], 
						TextTable.getText(710, "di_\u5c06\u9886", (String[][]) null),
						dialogArgs[0], 0, 3, 16, 0,false);
			}

			//处理滚动条
			int rollFlag = InfoPanelCache.handleInput(infoPanelKey, menuFocus == 0 ? 3:2);
			focusIndex = MenuGroup.getSelectedIndex(listMenuKey);
			// Input moves back to the menu when the scroll handler reports 2 or the scroll offset
			// has reached its limit.
			if (rollFlag == 2 || InfoPanelCache.getPanel(infoPanelKey)[3] >= InfoPanelCache.getPanel(infoPanelKey)[7]) {
				menuFocus = 1;
			}
			// Pressing or releasing key 1 on the input line gives focus to the scroll area; keys
			// are cleared so the same press is not handled twice.
			if (focusIndex == 0 && (InputState.isKeyPressed(1) || InputState.isKeyReleased(1))) {
				menuFocus = 0;
				InputState.clearKeys();
			}
		
			// Menu result is acted on only when it ends in "2".
			if (MenuGroup.handleInput(listMenuKey, menuFocus == 1 ? 3:2).endsWith("2")) {
				if (focusIndex == 0) {
					// In input mode 3 the inline editor is already shown above, so the system
					// input is opened only in the other modes.
					if (AppState.getInputMode() != 3) {
						//输入法状态为系统输入法
		    			InputState.openInput(inputNames[0], 
			    				TextTable.getText(710, "di_\u5c06\u9886", (String[][]) null),
			    				dialogArgs[0], 
			    				0, 3, 16, 0,	false);
					}
				} else {
					if (focusIndex == 1) {
						return 1;
					}
					if (focusIndex == 2) {
						return result;
					}
					if (focusIndex == 3) {
						return 3;
					}
					if (focusIndex == 4) {
						//返回
						return 4;
					}
				}
				InputState.clearKeys();
			}
			// Key 262144 cancels; unless key 131072 is held, the result becomes -1 so nothing is
			// chosen this frame.
			if (InputState.isKeyPressed(262144)) {
				result = 4;
			} else if (!InputState.isKeyPressed(131072)) {
		    	result = -1;
		    }
		}
		return result;
	}
	public static void drawListPanel() {

		GameDialogs.showMessageShort((short)(8851));
		int _w = TipPanel.iconHeight(8);
		int _w2 = TipPanel.iconWidth(8);
		// Edit area height must match the one used in openInfoPanel so the text and the input line
		// line up with the placed buttons.
		int editH = GameDialogs.panelRect[5] - 5 - _w - 40;
		TipPanel.drawFramed(5,GameDialogs.panelRect[0] + 5,GameDialogs.panelRect[4] + 5,GameDialogs.panelRect[2] - 10,editH - 10);
		TipPanel.drawTextWithShadow(infoText, GameDialogs.panelRect[0]+10, GameDialogs.panelRect[4]+10, GameDialogs.panelRect[0]+10, GameDialogs.panelRect[4]+10, GameDialogs.panelRect[2]-20, editH-20, 0xFFFFFF, 0x000000);
		
		TipPanel.drawTextLine(GameDialogs.panelRect[0]+5, GameDialogs.panelRect[4]+5+editH+20+(_w-TipPanel.iconHeight(11))/2, GameDialogs.panelRect[2]-15-_w2, 
				TipPanel.iconHeight(11),dialogArgs[0],AppState.getInputMode() == 3 ? true:focusIndex == 0);
		
		MenuGroup.drawMenu(listMenuKey, true, false);

} 
	
	

	static void layoutTradePanel() {
		String _s1 = TextTable.getText(1323,"re_\u67e5\u5c06\u4ea4\u6362",
				new String[][]{{"\u540d\u5c06",generalName},{"\u6570\u91cf",costGold+""}});
		
		String _s2 = TextTable.getText(1324,"re_\u65e0\u52c7\u58eb\u4ee4",
				new String[][]{{"\u6570\u91cf",braveOrderCount+""}});
		
		String _s3 = "\n"+TextTable.getText(1325,"di_\u53d6\u5f97\u5c06\u9886\u753b\u518c", (String[][]) null);
		
		int iw1 = TipPanel.iconWidth(40);
		int iw2 = TipPanel.iconWidth(48);
		int ih1 = TipPanel.iconHeight(40);
		int ih2 = TipPanel.iconHeight(48);
		// The first two texts wrap narrower to leave room for the icon on the right; the last uses
		// the full inner width.
		int h1 = TipPanel.wrapHeight(_s1, GameDialogs.panelRect[2] - 10 - 5 - iw2);

		int h2 = TipPanel.wrapHeight(_s2, GameDialogs.panelRect[2] - 10 - 5 - iw2);

		int h3 = TipPanel.wrapHeight(_s3, GameDialogs.panelRect[2] - 10);

		final int PADDING_V = 5;
		topSectionHeight = h1 + ih2 + PADDING_V;
		middleSectionHeight = h2 + ih2 + PADDING_V;
		// Bottom section gets what remains of the panel after the two upper sections and four
		// paddings; it can come out negative when the texts are long.
		int h4 = GameDialogs.panelRect[5] - topSectionHeight - middleSectionHeight - PADDING_V*4;
		bottomSectionHeight = h4;
		
		//上段右侧图标
		upperIconRect = new int[] {GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-5-iw2, GameDialogs.panelRect[4]+5+topSectionHeight-ih2 - 5,iw2,ih2};
		//中段右侧图标
		lowerIconRect = new int[] {GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-5-iw2, GameDialogs.panelRect[4]+10+topSectionHeight+middleSectionHeight-ih2 - 5,iw2,ih2};
	    
		//底部右侧按钮
		headerRect = new int[] {GameDialogs.panelRect[0]+GameDialogs.panelRect[2] - iw1, GameDialogs.bottomY,iw1,ih1};
		//底部左侧按钮
		footerRect = new int[] {GameDialogs.panelRect[0], GameDialogs.bottomY,TipPanel.iconWidth(41),ih1};
		
		// Focus returns to the first control each time the layout is rebuilt.
		tradeFocus = 0;
	}

	static void drawInfoPanel()
	{
		//绘制弹出框
		TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20,
				GameDialogs.panelRect[1] + GameDialogs.lineGap - 5,
				GameDialogs.panelRect[2] + 40,
				GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);

		//绘制弹出框顶部边缘
		TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 216, false);

		GameDialogs.drawSelection();

		//区域
		int x = GameDialogs.panelRect[0] + 5;
		int y = GameDialogs.panelRect[4] + 5;
		int h = GameDialogs.panelRect[5] - 25 - 60 - GameDialogs.lineHeight;
		int w = GameDialogs.panelRect[2] - 10;

		TabControl.refresh(infoKey);
		MenuGroup.draw(infoKey, infoTab == 1, false);

		GameDialogs.drawOverlay(GameDialogs.panelRect[0], GameDialogs.panelRect[4], GameDialogs.panelRect[2], 70);

		//绘面板
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, 60);
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
				GameDialogs.panelRect[4] + 15 + 60 + GameDialogs.lineHeight + 5,
				GameDialogs.panelRect[2] - 10, h);

		// currentItem must index itemIcons, itemNames, itemLevels and itemExpireTimes, which are
		// filled together.
		short icon = TipPanel.pickGlyph(itemIcons[currentItem], 0);

		int height2 = ImageDrawer.getIconHeight(icon, 0);
		int width2 = ImageDrawer.getIconWidth(icon, 0) + 5;

		//头像
		int iconX = GameDialogs.panelRect[0] + 10;
		int iconY = GameDialogs.panelRect[4] + 5;
		ImageDrawer.drawIcon(icon, iconX, (60 - height2) / 2 + iconY, 0);

		//名字,等级
		TipPanel.drawText(itemNames[currentItem] + "(" + itemLevels[currentItem] + TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + ")",
				x + width2 + 10, y + 5, 0, 8321219);

		//失效时间
		String expire = TextTable.getText(1327, "di_\u5931\u6548\u65f6\u95f4", (String[][]) null)
				+ TipPanel.formatDuration(remainingTime(itemExpireTimes[currentItem]) / 1000L);
		y += 35;
		TipPanel.drawText(expire, x + width2 + 10, y, 0, 16777215);

		//城池
		String s1 = TextTable.getText(148, "di_\u57ce\u6c60", (String[][]) null) + ": ";
		//封地
		String s2 = TextTable.getText(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null) + ": ";
		//君主
		String s3 = TextTable.getText(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null) + ": ";

		int textY = GameDialogs.lineHeight + GameDialogs.panelRect[4] + 15 + 60 + 5;

		// infoType picks the lower text: 0 is ownership, 1 is the state text, and 2 is the march
		// target.
		if (infoType == 0)
		{
			// An ownerId of -1 means no owner, so the city, fief and lord lines are not built.
			if (ownerId == -1L)
			{
				//无归属
				String s = TextTable.getText(1329, "di_\u65e0\u5f52\u5c5e", (String[][]) null);
				TipPanel.drawTextWithShadow(s, x + 5, textY, x + 5, textY, w - 10, h - 10, 16777215, 0);
			}
			else
			{
				String s = s1 + cityName + "(" + CityData.getTypeName(cityRegion) + cityX + "," + cityY + ")\n"
						+ s2 + fiefName + "\n" + s3 + lordName;
				TipPanel.drawTextWithShadow(s, x + 5, textY, x + 5, textY, w - 10, h - 10, 16777215, 0);
			}
		}
		else if (infoType == 1)
		{
			String s = stateText;
			TipPanel.drawTextWithShadow(s, x + 5, textY, x + 5, textY, w - 10, h - 10, 16777215, 0);
		}
		else if (infoType == 2)
		{
			String s;
			// targetType 0 is a city, 1 is a city with a fief, and 2 is a resource point. Any
			// other value shows only the marching message.
			if (targetType == 0)
			{
				s = s1 + targetName + "(" + CityData.getTypeName(targetRegion) + targetX + "," + targetY + ")";
			}
			else if (targetType == 1)
			{
				s = s1 + targetName + "(" + CityData.getTypeName(targetRegion) + targetX + "," + targetY + ")\n"
					+ s2 + targetFief;
			}
			else if (targetType == 2)
			{
				s = TextTable.getText(1784, "di_\u6807\u9898\u8d44\u6e90\u70b9", (String[][]) null) + ": " + targetName
					+ "(" + CityData.getTypeName(targetRegion) + targetX + "," + targetY + ")";
			}
			else
			{
				s = TextTable.getText(2073, "di_\u51fa\u5f81\u4e2d", (String[][]) null) + "\uff01";
			}

			TipPanel.drawTextWithShadow(s, x + 5, textY, x + 5, textY, w - 10, h - 10, 16777215, 0);
		}
	}

	static void initFamousListLayout()
	{
		// Without list data, the shown count restarts at zero. This makes the next navigation
		// frame request page 1.
		if (famousNames == null)
			shownCount = 0;

		if (pageInfo == null)
			currentPage = 1;
		else
			currentPage = pageInfo[1];

		//按钮尺寸
		int height = TipPanel.iconHeight(40);
		int width = TipPanel.iconWidth(40);
		//按钮间隔
		int gap = (GameDialogs.panelRect[2] - width * 4) / 3;
		int y = GameDialogs.bottomY;

		//按钮坐标,尺寸
		prevButton = new int[] {GameDialogs.panelRect[0], y, width, height};
		nextButton = new int[] {GameDialogs.panelRect[0] + (width + gap) * 2, y, width, height};
		backButton = new int[] {GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - width, GameDialogs.bottomY, width, height};

		//页码区域坐标计算
		int [] rect = new int[4];
		int x = gap + (GameDialogs.panelRect[0] + width);
		rect[0] = (width - GameDialogs.getThreeButtonWidth()) / 2 + x;
		rect[1] = (height - GameDialogs.getButtonWidth()) / 2 + GameDialogs.bottomY;
		rect[2] = GameDialogs.getThreeButtonWidth();
		rect[3] = GameDialogs.getButtonWidth();
		pageButton = rect;

		// The old list is removed so reloadList can recreate it with the new geometry.
		ItemList.removeList(listKey);

		//计算条目高度
		itemHeight = Graphics.getFontHeight() * 3;

		if (itemHeight < 60)
			itemHeight = 60;

		listSelected = 0;
		progress = 0;

		//设置滚动条
		ItemList.setSelectedIndex(listKey, 0);
	}

	static void reloadList()
	{
		int i = 0;

		short [] params = {(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5), (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10)};

		if (ItemList.addList(listKey, params) == 0)
		{
			// When nothing has been shown yet, one row is added per item. Otherwise refreshCount
			// rows are added. A non-zero return from addList adds no rows.
			for (; i < (shownCount == 0 ? itemCount : refreshCount); i++)
				ItemList.addItem(listKey, itemHeight);
		}
	}

	/**
	 * Handles one frame of input for the paged list. It returns 4 when a list entry was queried, 3
	 * for next page, 2 for page input and 1 for previous page. It returns 0 when the back action
	 * was confirmed or navigation is idle, and -1 when input was handled but the panel stays open.
	 * The progress field holds which control has focus, using the same 0 to 4 codes.
	 */
	static int handleFamousListState()
	{
		int result = 0;  //0返回，1上一页，2页码输入，3下一页，4查询

		if (GameDialogs.handleNav() != 0)
		{
			if (famousNames == null)
				refreshCount = 0;

			// 数据不存在，请求第一页
			if (famousNames == null && shownCount == 0)
			{
				sendFamousListRequest(1);
			}
			//有数据加载完成，刷新
			else if (refreshCount != 0)
			{
				shownCount = itemCount;
				refreshCount = itemCount;
				reloadList();
			}

			int state = TipPanel.checkState();
			int confirm;

			if (state == 0)
			{
				if (InputState.isPressedIn(1, backButton[0], backButton[1], backButton[2], backButton[3]))
				{
					progress = 0; //返回按钮按下
					TipPanel.startPress(backButton[0], backButton[1], backButton[2], backButton[3]);
					confirm = 0;
				}
				else if (InputState.isKeyPressed(262144))
				{
					progress = 0;
					TipPanel.markTime();
					confirm = 0;
				}
				else if (InputState.isPressedIn(1, prevButton[0], prevButton[1], prevButton[2], prevButton[3]))
				{
					progress = 1;   //上一页按钮按下
					TipPanel.startPress(prevButton[0], prevButton[1], prevButton[2], prevButton[3]);
					confirm = 0;
				}
				else if (InputState.isPressedIn(1, pageButton[0], pageButton[1], pageButton[2], pageButton[3]))
				{
					progress = 2;  //页码按钮按下
					TipPanel.startPress(pageButton[0], pageButton[1], pageButton[2], pageButton[3]);
					confirm = 0;
				}
				else if (InputState.isPressedIn(1, nextButton[0], nextButton[1], nextButton[2], nextButton[3]))
				{
					progress = 3;   //下一页按钮按下
					TipPanel.startPress(nextButton[0], nextButton[1], nextButton[2], nextButton[3]);
					confirm = 0;
				}
				else
				{
					if (progress != 4)
					{
						if (InputState.isKeyPressed(65536))    //确认键
						{
							InputState.clearKeys();
							confirm = 1;
						}
						else if (InputState.isKeyPressed(1)) //上
						{
							if (progress == 0)
								progress = 3;
							else if (progress == 1)
								progress = 4;
							else
								progress--;

							InputState.clearKeys();
							confirm = 0;
						}
						else if (InputState.isKeyPressed(2)) //下
						{
							if (progress != 0)
							{
								if (progress == 3)
									progress = 0;
								else
									progress++;
							}

							confirm = 0;
							InputState.clearKeys();
						}
						else
						{
							confirm = 0;
						}
					}
					else
					{
						confirm = 0;
					}

					//列表项选择,定位滚动条
					listSelected = ItemList.handleInput(listKey, 3);
					listChoice = ItemList.getSelectedIndex(listKey);

					if (ItemList.getItemCount(listKey) != 0)
					{
						// ItemList encodes a tap as index + 10000. The offset is removed before
						// use, and the tap both focuses and confirms the list.
						if (listSelected >= 10000)               //点选条目
						{
							listSelected -= 10000;
							progress = 4;
							confirm = 1;
						}
						else if (listSelected == ItemList.getItemCount(listKey))
						{
							listSelected = ItemList.getItemCount(listKey) - 1;

							if (listSelected == ItemList.getItemCount(listKey) - 1)
							{
								progress = 1;
							}
						}
						else if (listSelected == -1)
						{
							listSelected = 0;
						}
						else if (listSelected <= -100) //拖动滚动条
						{
							listSelected = -listSelected - 100;
							progress = 4;
						}
					}
				}
			}
			else
			{
				confirm = 0;
			}

			//页码输入结果
			String pageText = InputState.getStringValue("famousGeneralPage");

			// A typed page is only acted on when it parses, differs from the page already shown,
			// and no request is pending. This stops a repeated value from re-requesting the same
			// page every frame.
			if (!pageText.equals("") && ScreenInfo.hasPage(pageText) && pageInfo != null
					&& !pageText.equals("" + pageInfo[1]) && !pageRequested)
			{
				int page = ScreenInfo.getPageIndex(pageText);

				// Out-of-range pages are ignored silently, and the input value is left in place.
				if (page >= 1 && page <= pageInfo[0])
				{
					currentPage = page;

					// The old page is dropped before the request is sent. Until the reply arrives,
					// drawPanel2 sees a null list and shows the request message instead of stale
					// entries.
					clearPageData();    //数据置空

					ItemList.removeList(listKey);
					pageRequested = true;

					sendFamousListRequest(page);

					InputState.clearValue("famousGeneralPage");
				}
			}

			if (noData)
				TipPanel.enableGlass();

			// Only a confirm or a state-2 press acts on the focused control. Otherwise the method
			// falls through, returns -1 and keeps the panel open.
			if (state == 2 || confirm != 0)
			{
				if (progress == 4)   //列表项，查询名将信息
				{
					// listChoice indexes famousNames directly. It must stay within the array the
					// last reply filled.
					sendFamousSearch(famousNames[listChoice]);
					TipPanel.showNotice(TextTable.getText(1356, "di_\u8054\u7f51\u67e5\u8be2\u4e2d", (String[][]) null));
					return 4;
				}

				if (progress == 3)   //下一页
				{
					if (!noData)
					{
						if (currentPage < pageInfo[0] && !noData)
						{
							clearPageData();   //数据置空

							ItemList.removeList(listKey);
							pageRequested = true;

							currentPage++;

							sendFamousListRequest(currentPage);

							InputState.clearValue("famousGeneralPage");
						}

						return 3;
					}
				}
				else
				{
					if (progress == 2)   //页码输入
					{
						if (!noData)
						{
							InputState.requestInput("famousGeneralPage",
									TextTable.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null),
									"" + pageInfo[1], 0, 1, 5, 1, false);
						}
						return 2;
					}

					if (progress == 1)   //上一页
					{
						if (!noData)
						{
							if (currentPage > 1 && !noData)
							{
								clearPageData();   //数据置空

								ItemList.removeList(listKey);
								pageRequested = true;

								currentPage--;
								sendFamousListRequest(currentPage);

								InputState.clearValue("famousGeneralPage");
							}

							return 1;
						}
					}
					else if (progress == 0)   //返回
					{
						return result;
					}
				}
			}

			result = -1;
		}

		return result;
	}

	static void drawPanel2()  // 绘面板
	{
		boolean empty;

		if (famousNames == null)
		{
			empty = true;
		}
		else
		{
			empty = false;
		}
		noData = empty;

		GameDialogs.showMessageShort((short) 8898);

		short currentPageNo, totalPage;

		//页码显示
		if (pageInfo != null)
		{
			currentPageNo = pageInfo[1];
			totalPage = pageInfo[0];
		}
		else
		{
			totalPage = 0;
			currentPageNo = 0;
		}

		//条目列表绘制
		if (ItemList.getItemCount(listKey) <= 0)
		{
			TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);

			// "No album" shows only when data exists but the list is empty and no page request is
			// pending. Every other empty state shows the request message.
			TipPanel.drawOutlinedText(!empty && !pageRequested ? TextTable.getText(1326, "di_\u65e0\u753b\u518c", (String[][]) null)
													: TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null),
									GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10,
									13421772, 0, 0);
		}
		else
		{
			//绘列表
			short [] metrics = ItemList.getListMetrics(listKey);
			short x = metrics[0];
			short y = metrics[1];
			short w = metrics[2];
			short h = metrics[3];
			short yOffset = metrics[4];

			// When drawList reports no scrollbar, the rows widen by 20 pixels to use the freed
			// space.
			int ww = w + (ItemList.drawList(listKey, x + w, y + 5, h - 10) ? 0 : 20);

			// The clip is saved so rows scrolled past the list edges are cut off. It is restored
			// after the loop.
			int [] clip = Graphics.saveClip();
			Graphics.setClip(x, y, ww, h);

			for (int b = 0; b < ItemList.getItemCount(listKey); b++)
			{
				int itemY = ItemList.getItemOffset(listKey, b);

				//绘框
				TipPanel.drawFramed(5, x, y + itemY - yOffset, ww, itemHeight);

				// The thicker frame marks the selected row only while focus is on the list.
				if (listSelected == b && progress == 4)   //加粗框
				{
					TipPanel.drawFramed(3, x - 3, y - 3 + itemY - yOffset, ww + 6, itemHeight + 6);
				}
				//绘条目
				drawFamousItem(b, x + 5, itemY + y - yOffset, ww - 10, itemHeight);
			}

			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}

		//绘页码
		GameDialogs.drawButtonsWide(pageButton[0] + pageButton[2] / 2, pageButton[1], currentPageNo, totalPage);

		//返回按钮
		TipPanel.drawSlot(backButton[0], backButton[1], 40, backButton[2], 2547, progress == 0);

		//上一页按钮
		TipPanel.drawSlot(prevButton[0], prevButton[1], 40, prevButton[2], 2612, progress == 1);

		//下一页按钮
		TipPanel.drawSlot(nextButton[0], nextButton[1], 40, nextButton[2], 2617, progress == 3);
	}

	static byte getFilterType()
	{
		return filterType;
	}

	static void clearItems()
	{
		itemNames = null;
		itemIcons = null;
		itemLevels = null;
		itemExpireTimes = null;
	}

	/**
	 * Reports true as soon as any entry's expiry time is at or before now. With no expiry data at
	 * all it also reports true, so a missing list counts as expired.
	 */
	static boolean isItemExpired()   //判断时间是否过期
	{
		boolean flag = false;

		long now = Clock.currentTimeMillis();

		if (itemExpireTimes != null)
		{
			for (int i = 0; i < itemExpireTimes.length; i++)
			{
				// 时间过期
				if (now >= itemExpireTimes[i])
					return true;
			}

			return flag;
		}

		return true;
	}

	static void sendQuery()
	{
		PacketBuffer.addPacket((short) 4728, new byte[] {0});
	}

	static void clearPageData()   //数据置空
	{
		pageInfo = null;
		famousNames = null;
		famousIcons = null;
		famousLevels = null;
		famousCities = null;
		famousXs = null;
		famousYs = null;
		famousRanks = null;
		famousForces = null;
		famousStatuses = null;
	}

	/**
	 * 刷新选定名将状态
	 */
	public static void refreshValue()
	{
		// With an empty key array nothing is looked up, and statusChanged keeps its previous
		// value.
		if (dataKeys.length != 0)
		{
			statusChanged = false;
			int index = GeneralData.indexOfId(cityType, dataKeys[selectedIndex]);
			int old = generalStatus;
			generalStatus = GeneralData.getStatus(cityType, index);
			//判断状态是否改变
			if (generalStatus != old)
			{
				statusChanged = true;
			}
		}
	}

	static void setFilterType(byte type)
	{
		filterType = type;
	}

	public static void selectItem(int index)
	{
		// mark is reset to -1 before the tab selection changes.
		mark = -1;
		TabControl.selectItem("general_labelname", index);
	}

	static void drawGeneralItem(int index, int x, int y, int w, int h)  //名将条目
	{
		int color;
		if (currentItem == index)
			color = 8321219;
		else
			color = GameDialogs.colors[2];

		short icon = TipPanel.pickGlyph(itemIcons[index], 0);

		int height = ImageDrawer.getIconHeight(icon, 0);
		int width2 = ImageDrawer.getIconWidth(icon, 0);

		//头像
		ImageDrawer.drawIcon(icon, x, (h - height) / 2 + y, 0);

		// The return value is discarded. Expiry is not drawn on list rows.
		remainingTime(itemExpireTimes[index]);

		int i = x + 5;
		//名字
		String text = itemNames[index];
		TipPanel.drawText(text, i + width2 + (w - width2 - 10 - Graphics.getStringWidth(text)) / 2,
				(h / 2 - Graphics.getFontHeight()) / 2 + y, 0, color);

		//等级
		text = itemLevels[index] + TextTable.getText(1586, "di_\u7ea7", (String[][]) null);
		TipPanel.drawText(text, i + width2 + (w - width2 - 10 - Graphics.getStringWidth(text)) / 2,
				h / 2 + y + (h / 2 - Graphics.getFontHeight()) / 2, 0, color);
	}

	static void sendPracticeCancel(long uid)
	{
		DataReader.begin("reqGeneralPracticeCancel");
		DataReader.putLong("reqGeneralPracticeCancel", uid);
		byte [] data = DataReader.toBytes("reqGeneralPracticeCancel");
		DataReader.end("reqGeneralPracticeCancel");
		PacketBuffer.addPacket((short) 4645, data);
	}

	/**
	 * Arguments are narrowed when written: minorId keeps only its low 8 bits and soldierType its low
	 * 16 bits. Values above those ranges wrap.
	 */
	public static void sendGeneralWithSoldier(long mId, int minorId, int soldierType, int numbers)
	{
		DataReader.begin("generalWithSoldier");
		DataReader.putLong("generalWithSoldier", mId);
		DataReader.putByte("generalWithSoldier", (byte) minorId);
		DataReader.putShort("generalWithSoldier", (short) soldierType);
		DataReader.putInt("generalWithSoldier", numbers);
		byte [] data = DataReader.toBytes("generalWithSoldier");
		DataReader.end("generalWithSoldier");
		PacketBuffer.addPacket((short) 4646, data);
	}

	/**
	 * The list is reloaded with the current dataMode whether the lookup succeeds or fails. On
	 * success, the new name is stored only if the id is still in set 0.
	 */
	public static void handleLookupResult(String reg)
	{
		byte status = DataReader.getStatus(reg);
		String error = DataReader.getMessage(reg);
		if (status == 0)
		{
			long id = DataReader.getLong(reg);
			String name = DataReader.getMessage(reg);
			int index = GeneralData.indexOfId(0, id);
			if (index >= 0)
			{
				GeneralData.setName(0, index, name);
			}
			TipPanel.openFlag = false;
			loadDataset(dataMode);
		}
		else
		{
			TipPanel.showType(error, 1);
			loadDataset(dataMode);
		}
	}

	/**
	 * 刷新选定名将数据
	 */
	public static int fetchValue()
	{
		// Unlike refreshValue, there is no empty-array guard here. selectedIndex must be a valid
		// index into dataKeys.
		int index = GeneralData.indexOfId(cityType, dataKeys[selectedIndex]);
		generalStatus = GeneralData.getStatus(cityType, index);
		return generalStatus;
	}

	/**
	 * Loading dataset 1 comes before the index is set. The index then refers to the freshly loaded
	 * keys.
	 */
	public static void setPageIndex(int index)
	{
		loadDataset((byte) 1);
		selectedIndex = index;
		viewMode = 7;
	}

// Part of the GeneralPanel class: drawing of one general's entry, the rename dialog,
// the general packet senders and result handlers, and the main state machine.

    // Draws one general's row: icon, "n. name(level)" and three values each behind its own small image.
    static void drawGeneralEntry(int index, int x, int y, int width, int height) {
        // The row is highlighted only when focus area 4 is active and this row is the highlighted
        // index.
        boolean highlighted = focusArea == 4 && highlightIndex == index;
        // If there are no icons yet, icon 2126 is used. If the names or levels are missing, a
        // "requesting" text is shown instead. Missing values are shown as 0.
        short iconId = GameUi.getIconId(entryIcons != null ? (int) entryIcons[index] : 2126, 0);
        int iconHeight = Images.getHeight(iconId, 0);
        int iconWidth = Images.getWidth(iconId, 0);
        int markHeight = Images.getHeight(2013, 0);
        int markWidth = Images.getWidth(2013, 0);
        int markOffset = (Graphics.getFontHeight() - markHeight) / 2;
        Images.drawImage(iconId, x, (height - iconHeight) / 2 + y, 0);
        int left = x + 5;
        int top = (height - Graphics.getFontHeight() * 2) / 2 + y;
        String title = (index + 1) + ". " + (entryNames != null && entryLevels != null
                ? entryNames[index] + "(" + (int) entryLevels[index]
                        + TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + ")"
                : TextTable.getText(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null));
        // rowHeight is screenWidth * 3 / 240 and serves as the gap between the icon and the text.
        GameUi.drawText(title, rowHeight + (left + iconWidth), top, 0,
                highlighted ? 8321219 : GameDialogs.colors[2]);
        Images.drawImage(2013, left + iconWidth + rowHeight, top + Graphics.getFontHeight() + markOffset, 0);
        String first = ": " + (entryValues1 == null ? 0 : (int) entryValues1[index]);
        GameUi.drawText(first, left + iconWidth + rowHeight + markWidth, top + Graphics.getFontHeight(), 0,
                highlighted ? 16777215 : GameDialogs.colors[2]);
        // Each later value column is shifted by a further 5 pixels plus the widths of the earlier
        // strings and marks.
        left += 5;
        Images.drawImage(2012, Graphics.stringWidth(first) + left + iconWidth + rowHeight + markWidth,
                top + Graphics.getFontHeight() + markOffset, 0);
        String second = ": " + (entryValues2 == null ? 0 : (int) entryValues2[index]);
        GameUi.drawText(second, markWidth * 2 + left + iconWidth + rowHeight + Graphics.stringWidth(second),
                top + Graphics.getFontHeight(), 0, highlighted ? 16777215 : GameDialogs.colors[2]);
        left += 5;
        Images.drawImage(2014, Graphics.stringWidth(second) * 2 + markWidth * 2 + left + iconWidth + rowHeight,
                top + Graphics.getFontHeight() + markOffset, 0);
        String third = ": " + (entryValues3 == null ? 0 : (int) entryValues3[index]);
        GameUi.drawText(third, markWidth * 3 + left + iconWidth + rowHeight + Graphics.stringWidth(third) * 2,
                top + Graphics.getFontHeight(), 0, highlighted ? 16777215 : GameDialogs.colors[2]);
    }

    /**
     * Packets 4684 (reinstate) and 4644 (reset) share the same "generalAddPoint" buffer name. Each
     * one is created and released within its own call, so it must not overlap with another use of
     * that name.
     */
    static void sendGeneralReinstate(long generalId) {
        DataReader.create("generalAddPoint");
        DataReader.writeLong("generalAddPoint", generalId);
        byte[] payload = DataReader.toBytes("generalAddPoint");
        DataReader.release("generalAddPoint");
        PacketBuffer.addPacket((short) 4684, payload);
    }

    public static void applyAddPointItem(String message) {
        byte result = DataReader.readByte(message);
        DataLoader.finish(message);
        // The status byte and the generalId are read before finish is called. The update only
        // happens when the general is still in list 0.
        if (result == 0) {
            int generalIndex = GeneralData.indexOf(0, DataReader.readLong(message));
            if (generalIndex >= 0) {
                GeneralData.update(0, message);
            }
            GameUi.openFlag = false;
        } else {
            GameUi.showMessage(TextTable.getText(1339, "di_\u63d0\u793a\u589e\u52a0\u5931\u8d25", (String[][]) null));
        }
        // When listOffset is 1, the item-use adjust panel reopens, limited to 100 or to the owned
        // count, whichever is smaller. The dataset reloads on each path.
        if (CacheStore.getPlatformCode() == 1 && StudyPanel.listOffset == 1) {
            GeneralManagerScreen.resetNavState(false);
        }
        loadDataset(dataMode);
        if (StudyPanel.listOffset == 1) {
            loadDataset(dataMode);
            runCommand(0, GeneralManagerPage.currentPlayerIndex);
            CountryPage.openAdjustPanel(0L, StudyPanel.ownedCounts[StudyPanel.cityCursor] >= 100 ? 100L
                    : StudyPanel.ownedCounts[StudyPanel.cityCursor], TextTable.getText(859, "re_\u4f7f\u7528\u6548\u679c",
                    new String[][]{{"\u4f7f\u7528\u6548\u679c",
                            "" + ItemData2.getEffectValue(StudyPanel.cityTypes[StudyPanel.cityCursor])}}),
                    TextTable.getText(860, "di_\u8f93\u5165\u9053\u5177", (String[][]) null));
        } else {
            loadDataset(dataMode);
        }
    }

    public static int handleRenameInput(int mode) {
        int result = -1;
        // A return of 0 from the shared dialog navigation closes the dialog, and the method
        // returns 0. Otherwise the result stays -1 unless a mode 1 branch returns earlier.
        if (GameDialogs.handleNav() == 0) {
            result = 0;
        } else {
            // These two keys jump focus straight to confirm (1) or cancel (2). Clearing the keys
            // stops the same press from being handled again on the next frame.
            if (InputState.isKeyPressed(131072)) {
                GameUi.markTime();
                renameFocus = 1;
                InputState.clearKeys();
            } else if (InputState.isKeyPressed(262144)) {
                GameUi.markTime();
                renameFocus = 2;
                InputState.clearKeys();
            }

            renameFocus = GameUi.handleCursor(renameFocus, buttonBounds, buttonSizes, 0, 0,
                    3);
            newName = InputState.getText("changename");
            // On platform 3 the text input is reopened every frame with the synced text, so the
            // field stays live. Mode 0 allows 1 to 4 characters, and mode 1 allows 2 to 10.
            if (AppState.getPlatform() == 3) {
                newName = InputState.syncText("changename", newName);
                String title = TextTable.getText(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", (String[][]) null);
                if (mode == 0) {
                    InputState.openTextInput(1, "changename", title,
                            newName, 0, 1, 4, 0, false);
                } else if (mode == 1) {
                    InputState.openTextInput(1, "changename", title,
                            newName, 0, 2, 10, 0,
                            false);
                }
            }
            // handleCursor reports a confirmed button as 100 plus its index; subtracting 100
            // leaves the focused index (0 = name field, 1 = confirm, 2 = cancel). For example, 101
            // becomes 1 and runs the confirm branch.
            if (renameFocus >= 100) {
                renameFocus -= 100;
                if (renameFocus == 0) {
                    String title = TextTable.getText(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", (String[][]) null);
                    if (mode == 0) {
                        InputState.openTextInput(
                                AppState.getPlatform() == 3 ? 1 : 0,
                                "changename", title, newName,
                                0, 1, 4, 0, false);
                    } else if (mode == 1) {
                        InputState.openTextInput(
                                AppState.getPlatform() == 3 ? 1 : 0,
                                "changename", title, newName,
                                0, 2, 10, 0, false);
                    }
                } else if (renameFocus == 1) {
                    if (newName == null
                            || newName.equals("")) {
                        GameUi.showMessage(TextTable.getText(715, "di_\u63d0\u793a\u540d\u5b57\u4e0d\u4e3a\u7a7a", (String[][]) null));
                    } else if (mode == 0) {
                        // Mode 0 rejects names longer than 4 characters here, matching the
                        // 4-character limit passed to the text input in mode 0.
                        if (newName.length() > 4) {
                            GameUi.showMessage(TextTable.getText(1287, "di_\u5c06\u540d\u5b57\u957f", (String[][]) null));
                        } else {
                            GameUi.showNotice(TextTable.getText(1288, "di_\u63d0\u793a\u5c06\u9886\u6539\u540d", (String[][]) null));
                            // The rename targets the entry at selectedIndex, so dataKeys must
                            // still be the list that was shown when the dialog opened.
                            sendRename(dataKeys[selectedIndex],
                                    newName);
                            state = 2;
                        }
                    } else if (mode == 1) {
                        if (newName.length() >= 2) {
                            return 1;
                        }
                        GameUi.showMessage(TextTable.getText(1289, "di_\u8054\u7f51\u5c0f\u4e8e2\u4f4d", (String[][]) null));
                    }
                } else if (renameFocus == 2) {
                    if (mode == 0) {
                        state = 2;
                    } else if (mode == 1) {
                        return 0;
                    }
                }
            } else if (renameFocus <= -100) {
                renameFocus = -renameFocus - 100;
            }
        }

        return result;
    }

    static void sendGeneralReset(long generalId) {
        DataReader.create("generalAddPoint");
        DataReader.writeLong("generalAddPoint", generalId);
        byte[] payload = DataReader.toBytes("generalAddPoint");
        DataReader.release("generalAddPoint");
        PacketBuffer.addPacket((short) 4644, payload);
    }

    public static void handleAddResult(String message) {
        byte result = DataReader.readByte(message);
        DataLoader.finish(message);
        if (result == 0) {
            int generalIndex = GeneralData.indexOf(0, DataReader.readLong(message));
            if (generalIndex >= 0) {
                GeneralData.setCurrentValue(0, generalIndex, DataReader.readNumber(message));
                GeneralData.setMaxValue(0, generalIndex, DataReader.readNumber(message));
            }
            GameUi.openFlag = false;
            loadDataset(dataMode);
            markDirty();
            if (RoleManager.isInHD()) {
                int hdState = RoleManager.getHDState();
                if (hdState == 1) {
                    GeneralManagerScreen.resetNavState(false);
                } else if (hdState == 3) {
                    GeneralManagerPage.setPageFlag(false);
                }
            }
        } else {
            // On failure the panel is rebuilt from state 2 with the filter reset to 0.
            GameUi.drawPopups(commandKeys, commandImages, rowHeight);
            GameUi.showMessage(TextTable.getText(1339, "di_\u63d0\u793a\u589e\u52a0\u5931\u8d25", (String[][]) null));
            state = 2;
            setFilterType((byte) 0);
            layoutPanel();
            setup();
        }
    }

    /**
     * The dirty flag is read and cleared in one call, so only the first caller after markDirty
     * sees true.
     */
    public static boolean consumeDirtyFlag() {
        boolean wasDirty = false;
        if (busy) {
            busy = false;
            wasDirty = true;
        }
        return wasDirty;
    }

    public static void markDirty() {
        busy = true;
    }

    public static void drawRenameDialog(int mode) {
        if (mode == 0) {
            GameDialogs.showMessageShort((short) 8861);
        } else if (mode == 1) {
            GameDialogs.showMessageShort((short) 922);
        }

        int top = (screenHeight - Graphics.getFontHeight() * 4) / 2;
        GameUi.drawFramed(5, GameDialogs.panelRect[0] + 5,
                GameDialogs.panelRect[4] + 5,
                GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        String label = TextTable.getText(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", (String[][]) null) + "\uff1a";
        String oldLabel = TextTable.getText(719, "di_\u539f\u540d\u5b57", (String[][]) null);
        if (mode == 0) {
            // In mode 0 the old name comes from dataNames[selectedIndex]. In mode 1 it is the
            // role's own name.
            GameUi.drawText(oldLabel + dataNames[selectedIndex],
                    GameDialogs.panelRect[0] + 15, top - 20, 0,
                    GameDialogs.colors[2]);
        } else if (mode == 1) {
            GameUi.drawText(oldLabel + Role.getName(),
                    GameDialogs.panelRect[0] + 15, top - 20, 0,
                    GameDialogs.colors[2]);
        }

        GameUi.drawText(label, GameDialogs.panelRect[0] + 15, top
                + Graphics.getFontHeight()
                + (GameUi.iconHeight(11) - GameDialogs.lineSpacing)
                / 2, 0, GameDialogs.colors[2]);
        GameUi.drawTextLine(
                GameDialogs.panelRect[0] + 15 + Graphics.stringWidth(label), top
                        + Graphics.getFontHeight(), GameDialogs.panelRect[2] * 5 / 8,
                Graphics.getFontHeight(), newName,
                AppState.getPlatform() == 3 ? true : renameFocus == 0);
        GameUi.drawSlot(buttonBounds[1][0][0],
                buttonBounds[1][0][1], 40, buttonSizes[1][0][0],
                popupButtonImages[1][0], renameFocus == 1);
        GameUi.drawSlot(buttonBounds[2][0][0],
                buttonBounds[2][0][1], 40, buttonSizes[2][0][0],
                popupButtonImages[2][0], renameFocus == 2);
    }

    public static void sendGeneralEquipInfo(long generalId) {
        DataReader.create("reqGeneralEquipInfo");
        DataReader.writeLong("reqGeneralEquipInfo", generalId);
        byte[] payload = DataReader.toBytes("reqGeneralEquipInfo");
        DataReader.release("reqGeneralEquipInfo");
        PacketBuffer.addPacket((short) 4688, payload);
    }

    public static void handleResetPointResult(String message) {
        GameUi.drawPopups(commandKeys, commandImages, rowHeight);
        byte result = DataReader.readByte(message);
        // Result 0 applies the update and archive data, result 2 applies the failure payload, and
        // any other value only shows a message. The message is finished only after all reads.
        if (result == 0) {
            GeneralData.update(0, message);
            long generalId = GeneralData.getId(0,
                    GeneralData.indexOf(0, DataReader.readLong(message)));
            Archive.setStatus(generalId, DataReader.readByte(message));
            Archive.setDetail(generalId, DataReader.readEntry(message));
            GameUi.openFlag = false;
        } else if (result == 2) {
            GeneralData.applyFailure(0, message);
            GameUi.showMessage(TextTable.getText(1340, "di_\u63d0\u793a\u83b7\u5c06\u5931\u8d25", (String[][]) null));
        } else {
            GameUi.showMessage(TextTable.getText(1341, "di_\u63d0\u793a\u6d17\u70b9\u5931\u8d25", (String[][]) null));
        }

        DataLoader.finish(message);
        // Both sides of this check test platform 3, so only platform 3 resets the HD nav state.
        if (AppState.getPlatform() == 3 || AppState.getPlatform() == 3) {
            GeneralManagerScreen.resetNavState(false);
        } else {
            GeneralManagerPage.setPageFlag(false);
        }
    }

    public static int updateGeneralState() {
        int result = -1;
        // This is the main per-frame dispatcher for the panel. It returns -1 while the panel stays
        // open; other values come from the sub-handlers.
        if (state == 1) {
            result = handleRecruitInput();
        } else {
            if (state == 17) {
                String[] commands = new String[]{"comGeneral_recruit", "comGeneral_return"};
                String tabName = getCurrentTabName();
                if (tabName.equals(commands[0])) {
                    GameUi.openFlag = true;
                    GameUi.showNotice(TextTable.getText(1194, "di_\u8054\u7f51\u62db\u52df\u5c06\u9886", (String[][]) null));
                    // recruitCostIndex indexes generalCostIds, so it must point at the recruit option that
                    // is currently chosen.
                    sendWithSoldier(tempD, generalCostIds[recruitCostIndex]);
                    return 0;
                } else {
                    if (tabName.equals(commands[1])) {
                        state = 1;
                        showMainPanel();
                    } else if (tabName.equals("")) {
                    }
                }
            } else if (state == 12) {
                if (StudyPanel.runStep() == 0) {
                    if (StudyPanel.buyTargetId == 4635) {
                        state = 1;
                    } else {
                        GameUi.drawPopups(commandKeys, commandImages, rowHeight);
                        state = 2;
                        int tabIndex = TabControl.getSelectedIndex("general_labelname");
                        setFilterType((byte) 0);
                        layoutPanel();
                        if (tabIndex > 0) {
                            selectItem(tabIndex);
                        }
                    }
                }
            } else if (state == 26) {
                return updateActionState();
            } else if (state == ACTION_SELL) {
                return runStateMachine();
            } else {
                // Every state not handled above first refreshes the value. If fetchValue returns
                // 3, the refresh shows a message, raises the dirty flag and stops this frame
                // before any per-state handling runs.
                refreshValue();
                if (fetchValue() == 3) {
                    markDirty();
                    GameUi.showMessage(TextTable.getText(1195, "di_\u63d0\u793a\u5c06\u9886\u88ab\u4fd8", (String[][]) null));
                    if (RoleManager.isInHD()) {
                        int hdState = RoleManager.getHDState();
                        if (hdState == 1) {
                            GeneralManagerScreen.resetNavState(true);
                        } else if (hdState == 3) {
                            GeneralManagerPage.setPageFlag(true);
                        }
                    }

                    return -1;
                }

                if (state == 0) {
                    return handleListCommand();
                }

                if (state == 2) {
                    // an open notice (the waiting box, an answer's text) takes the keys and taps
                    // (TipPanel.update, after the page), not the focused bottom button
                    return TipPanel.isShowing() ? -1 : updateInput();
                }

                if (state == STATE_NUMBER_INPUT) {
                    long amount = CountryPage.updateAdjust();
                    // -100 from the adjust panel means cancel. Any other negative value means no
                    // input yet, so the state does not change.
                    if (amount == -100) {
                        state = 2;
                    } else if (amount >= 0) {
                        // The requested amount is capped at countM before the currency choice is
                        // shown.
                        lastActionTime = amount > countM ? countM
                                : amount;
                        openProusePopup();
                        state = 22;
                    }
                } else if (state == 22) {
                    if (confirmMode == -1) {
                        int choice = readProuseChoice();
                        int cost = 0;
                        String generalName = null;
                        if (choice == 0) {
                            state = 2;
                        } else if (choice == 1) {
                            int generalIndex = GeneralData
                                    .indexOf(dataCategory,
                                            dataKeys[selectedIndex]);
                            generalName = GeneralData.getName(
                                    dataCategory, generalIndex);
                            cost = GeneralData.getLoyaltyCost(dataCategory,
                                    generalIndex, (int) lastActionTime);
                            // confirmMode records the currency for the later send: 0 means copper
                            // and 1 means gold. While it is -1, this state shows the currency
                            // choice instead of waiting for confirmation.
                            if (Role.getCoin() > cost) {
                                confirmMode = 0;
                                GameUi.showType(
                                        TextTable.getText(1196, "re_\u63d0\u793a\u94dc\u94b1\u63d0\u5fe0",
                                                new String[][]{
                                                        {"\u6570\u91cf",
                                                                cost
                                                                        + ""},
                                                        {"\u5c06\u9886\u540d",
                                                                generalName},
                                                        {"\u6570\u91cf1",
                                                                lastActionTime
                                                                        + ""}}),
                                        0);
                            } else {
                                confirmMode = -1;
                                state = 2;
                                GameUi.setOpen(true);
                                GameUi.showType(
                                        TextTable.getText(1197, "re_\u63d0\u793a\u82b1\u8d39\u94dc\u94b1",
                                                new String[][]{
                                                        {"\u5c06\u9886\u540d",
                                                                generalName},
                                                        {"\u6570\u91cf",
                                                                lastActionTime
                                                                        + ""},
                                                        {"\u6570\u91cf1",
                                                                cost
                                                                        + ""}}),
                                        1);
                            }
                        } else if (choice == 2) {
                            int generalIndex = GeneralData
                                    .indexOf(dataCategory,
                                            dataKeys[selectedIndex]);
                            generalName = GeneralData.getName(
                                    dataCategory, generalIndex);
                            cost = GeneralData.getLoyaltyCost(dataCategory,
                                    generalIndex, (int) lastActionTime);
                            // The gold price is the copper cost divided by 10000, rounded up, with
                            // a minimum of 1. For example, 25000 gives 3, and 0 gives 1.
                            int goldCost = cost / 10000 + (cost % 10000 > 0 ? 1
                                    : 0);
                            if (goldCost <= 0) {
                                goldCost = 1;
                            }

                            // The comparison is strict, so a balance exactly equal to the cost
                            // counts as too little. The same rule applies to the copper check.
                            if (Wallet.getGold() > goldCost) {
                                confirmMode = 1;
                                GameUi.showType(
                                        TextTable.getText(1198, "re_\u63d0\u793a\u9ec4\u91d1\u63d0\u5fe0",
                                                new String[][]{
                                                        {"\u6570\u91cf",
                                                                goldCost
                                                                        + ""},
                                                        {"\u5c06\u9886\u540d",
                                                                generalName},
                                                        {"\u6570\u91cf1",
                                                                lastActionTime
                                                                        + ""}}),
                                        0);
                            } else {
                                confirmMode = -1;
                                state = 2;
                                GameUi.setOpen(true);
                                GameUi.showType(
                                        TextTable.getText(1199, "re_\u63d0\u793a\u82b1\u8d39\u9ec4\u91d1",
                                                new String[][]{
                                                        {"\u5c06\u9886\u540d",
                                                                generalName},
                                                        {"\u6570\u91cf",
                                                                lastActionTime
                                                                        + ""},
                                                        {"\u6570\u91cf1",
                                                                goldCost
                                                                        + ""}}),
                                        1);
                            }
                        }
                    } else {
                        int confirm = GameUi.handleResult();
                        if (confirm == 0) {
                            sendBuildQueueAdd(dataKeys[selectedIndex],
                                    0, (int) lastActionTime,
                                    confirmMode);
                            GameUi.showNotice(TextTable.getText(1200, "di_\u8054\u7f51\u589e\u52a0\u5fe0\u8bda", (String[][]) null));
                        } else if (confirm == 1) {
                            state = STATE_NUMBER_INPUT;
                        }
                    }
                } else if (state == STATE_RENAME) {
                    return handleRenameInput(0);
                } else if (state == 8) {
                    handleSelection();
                } else if (state == 9) {
                    resetWhenEmpty();
                } else if (state == STATE_ACTION_10) {
                    updateTraining();
                } else if (state == 11) {
                    int confirm = GameUi.handleResult();
                    if (confirm == 0) {
                        // Confirming here does not dismiss the general at once. It moves to state
                        // 27, which asks a second confirmation before the reset packet is sent.
                        state = 27;
                        GameUi.showType(TextTable.getText(1201, "di_\u63d0\u793a\u89e3\u96c7\u5c06\u9886", (String[][]) null), 0);
                        MenuGroup.setSelection(GameUi.cmdListId, 1);
                    } else if (confirm == 1) {
                        state = 2;
                    }
                } else if (state == STATE_ACTION_13) {
                    long soldiers = CountryPage.updateAdjust();
                    if (soldiers == -100) {
                        state = 2;
                    } else if (soldiers >= 0) {
                        sendGeneralWithSoldier(
                                dataKeys[selectedIndex], 0,
                                countCs, (int) soldiers);
                        GameUi.showNotice(TextTable.getText(1202, "di_\u8054\u7f51\u8c03\u6574\u5175\u529b", (String[][]) null));
                    }
                } else if (state == 14) {
                    int confirm = GameUi.handleResult();

                    if (confirm == 1) {
                        state = 2;
                        GeneralManagerPage.resetTeamIndexes();
                    } else if (confirm == 0) {
                        // In HD the three point values come from the HD screen or page instead of
                        // itemCounts.
                        if (RoleManager.isInHD()) {
                            int[] points;
                            if (RoleManager.getHDState() == 1) {
                                points = GeneralManagerScreen.getPointValues();
                            } else {
                                points = GeneralManagerPage.getTeamIndexes();
                            }
                            sendGeneralAddPoint(
                                    dataKeys[selectedIndex],
                                    points[0], points[1],
                                    points[2]);
                            GameUi.showNotice(TextTable.getText(1203, "di_\u8054\u7f51\u5c06\u9886\u52a0\u70b9", (String[][]) null));
                            state = 2;
                        } else {
                            // (frameStep - 3) / 2 picks the stat slot from the current frame step.
                            // For example, a step of 3, 5 or 7 gives slot 0, 1 or 2. The pending
                            // pendingPoints is added to that slot before sending, then cleared.
                            itemCounts[(frameStep - 3) / 2] += pendingPoints;
                            pendingPoints = 0;
                            sendGeneralAddPoint(
                                    dataKeys[selectedIndex],
                                    itemCounts[0], itemCounts[1],
                                    itemCounts[2]);
                            GameUi.showNotice(TextTable.getText(1203, "di_\u8054\u7f51\u5c06\u9886\u52a0\u70b9", (String[][]) null));
                            state = 2;
                        }
                    }
                } else if (state == 15) {
                    if (updateDetailPage() == 0) {
                        state = 2;
                    }
                } else if (state == STATE_ACTION_16) {
                    if (updateInfoPage() == 0) {
                        state = 2;
                    }
                } else if (state == 18) {
                    if (updateListPage() == 0) {
                        state = 2;
                    }
                } else if (state == ACTION_TRAIN) {
                    int confirm = GameUi.handleResult();
                    if (confirm == 0) {
                        ExpeditionPanel.sendExpeditionRequest(0,
                                new long[]{dataKeys[selectedIndex]});
                        GameUi.showNotice(TextTable.getText(1204, "di_\u8054\u7f51\u53ec\u56de\u5c06\u9886", (String[][]) null));
                        state = 2;
                    } else if (confirm == 1) {
                        state = 2;
                    }
                } else if (state == 23) {
                    if (updateSubPage() == 0) {
                        state = 2;
                    }
                } else {
                    if (state == 27) {
                        int confirm = GameUi.handleResult();
                        if (confirm == 0) {
                            sendGeneralReset(dataKeys[selectedIndex]);
                            GameUi.showNotice(TextTable.getText(1205, "di_\u8054\u7f51\u89e3\u96c7\u5c06\u9886", (String[][]) null));
                            state = 2;
                            ShareDialog.setPendingLink("");
                        } else if (confirm == 1) {
                            state = 2;
                        }
                    } else if (state == 29) {
                        int confirm = GameUi.handleResult();

                        // State 29 stays as it is after sending. The result handler is expected to
                        // move on.
                        if (confirm == 0) {
                            sendGeneralReinstate(dataKeys[selectedIndex]);

                            GameUi.showNotice("正在请求将领复职...");

                        } else if (confirm == 1) {
                            state = 2;
                        }
                    }
                }
            }

            return -1;
        }

        return result;
    }

	/**
	 * Sub-state 0 opens the equip popup, 2 lays out the equipment view, and 1 loads the matching
	 * equipment ids before opening the store.
	 */
	public static void setSubState(int subState) {
		equipState = (byte) subState;
		if (equipState == 0) {
			equipState = 0;
			// An item id of -1 means the slot is empty, so only the equip and return choices are
			// offered.
			if (selectedItemId == -1L) {
				showEquipPopup(0); //无装备
			} else {
				showEquipPopup(1); //已装备
			}

		} else if (equipState == 2) {
			setupEquipLayout();

		} else if (equipState == 1) {
			equipIds = EquipData.findIds(1, equipType);
			openStorePanel();
		}
	}

	/**
	 * The bytes are taken before the named buffer is released, so the queued packet does not
	 * depend on the buffer.
	 */
	public static void requestSkillInfo(long dm) {
		DataReader.create("reqGeneralSkillInfo");
		DataReader.writeLong("reqGeneralSkillInfo", dm);
		byte[] bytes = DataReader.toBytes("reqGeneralSkillInfo");
		DataReader.release("reqGeneralSkillInfo");
		PacketBuffer.addPacket((short)4704, bytes);
	}

	/**
	 * The fields must be read in exactly this order because the reader is sequential; the unnamed
	 * long after the general key is read only to move past it.
	 */
	public static void applyGeneralUpdate(String pdu) {
		byte errCode = DataReader.readByte(pdu);
		byte subCode = DataReader.readByte(pdu);
		long generalKey = DataReader.readLong(pdu);
		DataReader.readLong(pdu);
		long coinValue = DataReader.readLong(pdu);
		long goldValue = DataReader.readLong(pdu);
		long rank = DataReader.readLong(pdu);
		Role.setCoin(coinValue);
		RoleWealth.setGold(goldValue);
		RoleWealth.setTokens(rank);
		// An error code of 2 means the update failed, and the loyalty fields are then not read at
		// all.
		if (errCode != 2) {
			// Sub-code 2 carries a counted batch of generals; any other sub-code carries one
			// loyalty pair for the key read above.
			if (subCode == 2) {
				byte count = DataReader.readByte(pdu);
				for (int i = 0; i < count; i++) {
					int entry = GeneralData.indexOf(0, DataReader.readLong(pdu));
					// The two shorts are always read, so unknown generals are skipped without
					// shifting later entries in the batch.
					short loyalty = DataReader.readShort(pdu);
					short loyaltyMax = DataReader.readShort(pdu);
					if (entry >= 0) {
						GeneralData.setLoyalty(0, entry, loyalty);
						GeneralData.setLoyaltyMax(0, entry, loyaltyMax);
					}
				}
				TipPanel.showWithMode(TextRes.get(2617, "di_\u5c06\u9886\u5fe0\u8bda\u5df2\u5168\u52a0\u6ee1", (String[][])null), 1);
			} else {
				int entry = GeneralData.indexOf(0, generalKey);
				if (entry >= 0) {
					GeneralData.setLoyalty(0, entry, DataReader.readShort(pdu));
					GeneralData.setLoyaltyMax(0, entry, DataReader.readShort(pdu));
				}
			}
			TipPanel.openFlag = false;
		} else {
			TipPanel.showMessage(TextRes.get(1342, "di_\u63d0\u793a\u5fe0\u589e\u5931\u8d25", (String[][])null));
		}
		// The list is reloaded and the panel state reset to 2 whether the update succeeded or
		// failed.
		loadDataset(dataMode);
		state = 2;
	}

	/**
	 * Returns how many milliseconds remain until startTime, never negative: a time 1500 ms ahead
	 * gives 1500, one already 200 ms past gives 0.
	 */
	static long remainingTime(long startTime) {
		long remaining = startTime - GameCore.currentTimeMillis();
		return remaining >= 0L ? remaining : 0L;
	}

	/**
	 * The background is filled first so the panel drawn after it stays on top; state 5 draws
	 * nothing over it.
	 */
	public static void dispatchState() {
		if (GameDialogs.needsRedraw) {
			Graphics.fillBackground(GameDialogs.colorTable[GameDialogs.getMode()][0], GameDialogs.colorTable[GameDialogs.getMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
		}
		if (state == 0) {
			hideSelection();
		} else if (state == 1) {
			drawRecruitPanel();
		} else if (state == 2) {
			drawPanel();
		} else if (state == 5) {
		} else if (state == 6) {
			CountryPage.drawAdjustBar();
		} else if (state == 7) {
			drawRenameDialog(0);
		} else if (state == 8) {
			onIdle();
		} else if (state == 9) {
			refreshPanel();
		} else if (state == 10) {
			drawTrainPanel();
		} else if (state == 11) {
			TipPanel.drawScreen();
		} else if (state == 12) {
			StudyPanel.drawStep();
		} else if (state == 13) {
			CountryPage.drawAdjustBar();
		} else if (state == 22) {
			if (confirmMode == -1) {
				showProuseButtons();
			} else {
				TipPanel.drawScreen();
			}
		} else if (state == 15) {
			drawTrainCost();
		} else if (state == 16) {
			drawTraining();
		} else if (state == 17) {
			drawPanel3();
		} else if (state == 18) {
			drawState();
		} else if (state == 20) {
			TipPanel.drawScreen();
		} else if (state == 14) {
			TipPanel.drawScreen();
		} else if (state == 23) {
			initPanelRects();
		} else if (state == 24) {
			drawCurrentPanel();
		} else if (state == 26) {
			drawState2();
		} else if (state == 27) {
			TipPanel.drawScreen();
		} else if (state == 29) {
			TipPanel.drawScreen();
		}
	}

	/**
	 * The menu is centred and its height depends on the item count: with an icon height of 20 the
	 * two-item menu is (20 + 10) * 2 = 60 high and the four-item one is 120.
	 */
	static void showEquipPopup(int hasEquip) {

				int iconHeight = TipPanel.iconHeight(7);

				int menuHeight = 0;

				if (hasEquip == 0) {
					menuHeight = (iconHeight + 10) * 2;
				} else {
					menuHeight = (iconHeight + 10) * 4;
				}

				int menuWidth = panelHeight3;
				int menuX = (screenWidth - menuWidth) / 2;
				int menuY = (screenHeight - menuHeight) / 2;

				// The old group is removed first so reopening the popup does not stack a second
				// menu.
				MenuGroup.removeGroup("equippop", true);

				// Items are added only when the menu was created, which is signalled by a return
				// of 0.
				if (MenuGroup.addMenu("equippop", menuX, menuY, menuWidth, menuHeight) == 0) {
					if (hasEquip == 0) {
						CommandBuffer.addCommandEx("equippop_equip", 8, 2967, 2967, "装备", panelHeight3);
						CommandBuffer.addCommandEx("equippop_return", 8, 2938, 2938, "", panelHeight3);
						MenuGroup.addItem("equippop", "equippop_equip");
						MenuGroup.addItem("equippop", "equippop_return");
					} else {
						CommandBuffer.addCommandEx("equippop_change", 8, 2923, 2923, "更换", panelHeight3);
						CommandBuffer.addCommandEx("equippop_stronger", 8, 2965, 2965, "强化", panelHeight3);
						CommandBuffer.addCommandEx("equippop_dropoff", 8, 2966, 2966, "卸载", panelHeight3);
						CommandBuffer.addCommandEx("equippop_return", 8, 2938, 2938, "", panelHeight3);
						MenuGroup.addItem("equippop", "equippop_change");
						MenuGroup.addItem("equippop", "equippop_stronger");
						MenuGroup.addItem("equippop", "equippop_dropoff");
						MenuGroup.addItem("equippop", "equippop_return");
					}
				}

	}

	public static void applyPointAdd(String pdu) {
		if (DataReader.readByte(pdu) == 0) {
			GeneralData.readInfo(0, pdu);
			TipPanel.openFlag = false;
		} else {
			TipPanel.showMessage(TextRes.get(549, "di_\u63d0\u793a\u52a0\u70b9\u5931\u8d25", (String[][])null));
		}
		loadDataset(dataMode);
		setup();
	}

	public static void refreshAll() {
		clearPageData();
		clearItems();
	}

	/**
	 * The costs are updated only on status 0; on failure the previous values stay.
	 */
	public static void readSkillCosts(String pdu) {
		if (DataReader.readByte(pdu) == 0) {
			costPerLevel = DataReader.readLong(pdu);
			coinDivisor = DataReader.readLong(pdu);
			bonusPerLevel = DataReader.readInt(pdu);
		}
	}

	/**
	 * Always returns a two-element array; a card id not in gridCY gives {0, 0}, and if an id
	 * appeared twice the last row would win.
	 */
	public static short[] getGeneralIcons(int cardId) {
		short[] icons = new short[2];
		for (int i = 0; i < gridCY.length; i++) {
			if (gridCY[i][0] == cardId) {
				icons[0] = gridCY[i][1];
				icons[1] = gridCY[i][2];
			}
		}
		return icons;
	}

	/**
	 * Returns 1 when the button was just pressed, 2 or 3 to leave on a key press or a cancelled
	 * list, and 0 after a normal update of the list.
	 */
	static int getRecruitStatus() {
		int status = 1;
		boolean selected = false;
		if (InputState.isPointerIn(1, buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3])) {
			offsetX = 1;
			TipPanel.startPress(buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3]);
			InputState.clearInput();
		} else {
			if (offsetX != 0) {
				if (InputState.isKeyPressed(2)) {
					return 3;
				}
				if (InputState.isKeyPressed(1)) {
					// With an empty list there is nothing to return focus to, so the key exits
					// instead.
					if (dataKeys.length == 0) {
						return 2;
					}
					offsetX = 0;
					InputState.clearInput();
				} else if (InputState.isKeyPressed(65536)) {
					selected = true;
				}
			}
			if (dataKeys.length != 0) {
				// the list reports a confirmed entry as index + 10000 and a tapped one as -(index + 100)
				selectedIndex = ScrollList.update(generalTabKey, 3);
				if (selectedIndex == -1) {
					return 2;
				}
				// An index equal to the list length means focus moved past the last row onto the
				// button.
				if (selectedIndex == dataKeys.length) {
					offsetX = 1;
				} else if (selectedIndex >= 10000) {
					selectedIndex -= 10000;
					selected = true;
				} else if (selectedIndex <= -100) {
					// A tapped row is decoded here, for example -105 becomes index 5, and it
					// returns before any action is run.
					selectedIndex = -selectedIndex - 100;
					offsetX = 0;
					return status;
				}
			} else {
				// With no generals only the button can hold focus.
				offsetX = 1;
			}
			if (selected) {
				onRecruitAction();
			}
			status = 0;
		}
		return status;
	}

	public static void resetIndex(int generalIndex) {
	}

	/**
	 * The header fields are always read, even when the trailing flag byte says no train data
	 * follows.
	 */
	public static void handleRecruitResult(String pdu) {
		byte errCode = DataReader.readByte(pdu);
		byte powerCode = DataReader.readByte(pdu);
		long generalKey = DataReader.readLong(pdu);
		DataReader.readInt(pdu); //int
		long absVal2 = DataReader.readLong(pdu);
		long powerIncre = DataReader.readLong(pdu);
		if (DataReader.readByte(pdu) == 0) {
			int entry = GeneralData.indexOf(0, generalKey);
			if (entry >= 0) {
				GeneralData.setTrainType(0, entry, DataReader.readByte(pdu));
				// The server sends a remaining duration, so it is turned into an absolute end time
				// from the current clock; remainingTime reverses this when drawing.
				GeneralData.setTrainEndTime(0, entry, GameCore.currentTimeMillis() + absVal2);
				// Power code 0 means the amount is coin, anything else means gold; the value
				// replaces the stored balance rather than adding to it.
				if (powerCode == 0) {
					Role.setCoin(powerIncre);
				} else {
					RoleWealth.setGold(powerIncre);
				}
			}
			TipPanel.openFlag = false;
		}
		String message = "";
		// Only error code 0 moves to the training screen; codes -1 to -7 pick a message, and any
		// other code shows an empty message.
		if (errCode == 0) {
			state = 16;
			initTrainingPanel();
		} else {
			if (errCode == -1) {
				message = TextRes.get(1343, "di_\u63d0\u793a\u4f53\u529b\u4e0d\u8db3", (String[][])null);
			} else if (errCode == -2) {
				if (powerCode == 0) {
					message = TextRes.get(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", (String[][])null);
				} else if (powerCode == 1) {
					message = TextRes.get(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", (String[][])null);
				}
			} else if (errCode == -3) {
				message = TextRes.get(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", (String[][])null);
			} else if (errCode == -4) {
				message = TextRes.get(300, "di_\u63d0\u793a\u5c06\u9886\u4e0d\u5728", (String[][])null);
			} else if (errCode == -5) {
				message = TextRes.get(2070, "di_\u4e0d\u7a7a\u95f2", (String[][])null);
			} else if (errCode == -6) {
				message = TextRes.get(314, "di_\u63d0\u793a\u5176\u4ed6\u9519\u8bef", (String[][])null);
			} else if (errCode == -7) {
				message = TextRes.get(1344, "di_\u63d0\u793a\u65e0\u6cd5\u7eed\u7ec3", (String[][])null);
			}
			TipPanel.showWithMode(message, 1);
		}
		loadDataset(dataMode);
	}

	/**
	 * offsetX 1 means the button has focus and sends the add-point request; offsetX 0 means a list
	 * row has focus and starts the next action.
	 */
	static void onRecruitAction() {
		if (offsetX == 1) {
			sendGeneralAddPoint(0);
			TipPanel.showNotice(TextRes.get(51, "di_\u63d0\u793a\u62db\u52df\u5c06\u9886", (String[][])null));
		} else if (offsetX == 0) {
			StudyPanel.actionState = 4;
			startNextAction();
			GameDialogs.needsRedraw = true;
		}
	}

	public static void setPageIndex2(int page) {
		countCX = page;
	}

	public static void cancelAssignment(String pdu) {
		byte errCode = DataReader.readByte(pdu);
		String message = DataReader.readString(pdu);
		if (DataReader.readByte(pdu) == 0) {
			GeneralData.readInfo(0, pdu);
		} else {
			TipPanel.showMessage(TextRes.get(1345, "di_\u63d0\u793a\u5c06\u9886\u4e3a\u7a7a", (String[][])null));
		}
		if (errCode == 0) {
			TipPanel.showType(message, 1);
		} else {
			TipPanel.showMessage(TextRes.get(1346, "di_\u63d0\u793a\u53d6\u6d88\u5931\u8d25", (String[][])null));
		}
	}

	/**
	 * The item height divides by the list count, which is only done when the count is above zero.
	 */
	static void drawGeneralList() {
		ScrollList.setScrollBar(generalTabKey, listRect[0] + listRect[2] - 3, listRect[1], listRect[3] - TipPanel.iconHeight(modeW));
		short op = ScrollList.getState(generalTabKey)[4];
		int groups = ScrollList.getCount(generalTabKey);
		if (groups <= 0) {
			TipPanel.drawFramed(5, listRect[0], listRect[1], listRect[2], listRect[3] - TipPanel.iconHeight(modeW));
			TipPanel.drawOutlinedText(TextRes.get(1206, "di_\u5c01\u5730\u65e0\u5c06", (String[][])null), listRect[0] + 5, listRect[1] + 10, 8321219, 0, 0);
		} else if (groups > 0) {
			int itemHeight = ScrollList.getState(generalTabKey)[5] / ScrollList.getCount(generalTabKey) - 3;
			int[] clip = Graphics.getClip();
			Graphics.setClip(listRect[0], listRect[1] - 3, listRect[2], listRect[3] - TipPanel.iconHeight(modeW));
			for (int i = 0; i < dataKeys.length; i++) {
				int groupY = ScrollList.getItemY(generalTabKey, i);
				// A row is drawn only if part of it lies inside the visible height after
				// subtracting the scroll offset.
				if (groupY - op < listRect[3] - TipPanel.iconHeight(modeW) && groupY - op + itemHeight > 0) {
					drawGeneralSlot(i, listRect[0] + rowHeight, groupY + listRect[1] - op,
							listRect[2] - rowHeight * 2, itemHeight);
				}
			}
			// The caller's clip is restored so later drawing is not cut to the list area.
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}

		RollField.draw("selfFiefGeneralNum", TextRes.get(1207, "di_\u672c\u5c01\u5c06\u6570", (String[][])null)
				+ (GeneralData.idsWithState(tempD, 0)).length + "/" + (GeneralData.nonNegativeIds(0)).length,
				listRect[0], buttonRect[1], buttonRect[0] - (TipPanel.dialogX + 5) - 5,
				Graphics.stringWidth("本封地将领数:" + (GeneralData.idsWithState(tempD, 0)).length + "/" + (GeneralData.nonNegativeIds(0)).length) > buttonRect[0] - (TipPanel.dialogX + 5) - 5, 16383799);

		TipPanel.drawLabelSlot(listRect[0], buttonRect[1] - 3, 10, listRect[2], "", false);
		TipPanel.drawSlot(buttonRect[0], buttonRect[1], 8, buttonRect[2], 2766, offsetX == 1 && StudyPanel.selectMode == 1);
	}

	/**
	 * A page of 0 or less leaves the selection alone; a page beyond the end selects the last row,
	 * so with 5 books a page of 7 selects index 4.
	 */
	public static void adjustSkillBook(int pageInfo) {
		if (pageInfo > 0) {
			if (ScrollList.getCount("skillbook") <= pageInfo) {
				ScrollList.setSelected("skillbook", ScrollList.getCount("skillbook") - 1);
			} else {
				ScrollList.setSelected("skillbook", pageInfo);
			}
		}
	}

	/**
	 * The coin balance is replaced before the result is checked, so it changes even when dismissal
	 * fails.
	 */
	public static void applyDismissResult(String pdu) {
		byte errCode = DataReader.readByte(pdu);
		String message = DataReader.readString(pdu);
		long remTime = DataReader.readLong(pdu);
		Role.setCoin(DataReader.readLong(pdu));
		if (errCode == 0) {
			EquipData.removeByKey(remTime);
			GeneralData.applyRemoval(0, pdu);
			GeneralExtras.readPacket(pdu);
			FormationData.removeGeneral(remTime);
			// the panel's list without the general, on its first row (as openOwn shows it)
			loadDataset(dataMode);
			selectedIndex = 0;
			TipPanel.showType(message, 1);
		} else {
			TipPanel.showMessage(TextRes.get(1347, "di_\u63d0\u793a\u89e3\u96c7\u5931\u8d25", (String[][])null));
		}
		// Filter type 1 forces kindFu to 1, which then routes back to the HD general page instead
		// of the popup.
		if (getFilterType() == 1 && kindFu == 0) {
			kindFu = 1;
		}
		if (kindFu != 1) {
			StudyPanel.actionState = 0;
			openGeneralPopup(dataMode);
		} else if (getFilterType() == 1) {
			GameCore.setPage(12);
			TipPanel.showType(message, 1);
			HDGeneralPage.open();
		} else {
			StudyPanel.actionState = 0;
			openGeneralPopup(dataMode);
		}
		if (RoleManager.isInHD()) {
			// This local shadows the panel state field; it holds the HD mode only.
			int state = RoleManager.getHDState();
			if (state == 1) {
				HDGeneralList.onResult(errCode == 0);
			} else if (state == 3) {
				HDGeneralPage.onResult(errCode == 0);
			}
		}
	}

	/**
	 * One list row of height 60 is added per recruit cost id; with no ids the list stays empty.
	 */
	public static void layoutRecruitPanel() {
		recruitCostIndex = 0;
		equipFlag = 2;
		panelWidth2 = GameDialogs.panelRect[2] - 10;
		panelHeight2 = Graphics.fontHeight() + 8 + TipPanel.iconHeight(8) * 2;
		listHeight = GameDialogs.panelRect[5] - 15 - panelHeight2;
		int imageWidth = TipPanel.iconWidth(40);
		short[] area = new short[]{(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 10 + panelHeight2 + 5), (short) (GameDialogs.panelRect[2] - 30), (short) (listHeight - 10)};
		ScrollList.remove("itemlist_recruit");
		if (ScrollList.create("itemlist_recruit", area) == 0) {
			if (generalCostIds != null) {
				for (int i = 0; i < generalCostIds.length; i++) {
					ScrollList.addItem("itemlist_recruit", 60);
				}
			}
		}
		int rt = TipPanel.iconHeight(40);
		int lt = TipPanel.iconWidth(41);
		int lt2 = TipPanel.iconWidth(8);
		int lt3 = TipPanel.iconHeight(8);
		ScrollList.setSelected("itemlist_recruit", 0);
		recruitBtnRect = new short[]{(short) (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - lt2 - 10), (short) (GameDialogs.panelRect[4] + 5 + 2 + Graphics.fontHeight()), (short) lt2, (short) lt3};
		equipSlotRect = new short[]{(short) (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - lt2 - 10), (short) (GameDialogs.panelRect[4] + 5 + 4 + Graphics.fontHeight() + lt3), (short) lt2, (short) lt3};
		bookRect = new short[]{(short) (GameDialogs.panelRect[0] + 20 + Graphics.stringWidth("\u4e94\u4e94\u4e94\u4e94")), (short) (GameDialogs.panelRect[4] + 5 + 2 + Graphics.fontHeight()), (short) lt2, (short) lt3};
		bookSlotRect = new short[]{GameDialogs.panelRect[0], (short) GameDialogs.bottomY, (short) lt, (short) rt};
		iconRect = new short[]{(short) (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - imageWidth), (short) GameDialogs.bottomY, (short) imageWidth, (short) rt};
		centerRect = new short[]{(short) (GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - lt) / 2), (short) GameDialogs.bottomY, (short) lt, (short) rt};
		flagR = false;
	}

	public static void openSkillPanel(int skillId) {
		checkSkill = skillId;
		countDm = SkillBookData.getBookCount(checkSkill);
		String[] buttonKeys = new String[]{"skillcheck_learn", "skillcheck_return"};
		panelWidth2 = TipPanel.dialogWidth - 10;
		panelHeight2 = TipPanel.listBottom - 15 - barWidth2;
		MenuGroup.removeGroup("skillcheck", true);
		CommandBuffer.addCommandEx(buttonKeys[0], 1, -1, -1, TextRes.get(1364, "di_\u6309\u94ae\u5b66\u4e60", (String[][]) null), buttonWidth);
		CommandBuffer.addCommandEx(buttonKeys[1], 1, 2547, 2547, "\u8fd4\u56de", buttonWidth);
		if (MenuGroup.addGroup("skillcheck") == 0) {
			int buttonY = TipPanel.dialogY + TipPanel.dialogHeight - 5 - barWidth2;
			MenuGroup.addRollItem("skillcheck", buttonKeys[0], TipPanel.dialogX + 5, buttonY);
			MenuGroup.addRollItem("skillcheck", buttonKeys[1], TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonWidth, buttonY);
		}

	}

	/**
	 * On success the reads must stay in this order: removal data, extras, then the skill rows for
	 * the returned skill id.
	 */
	public static void applyHireResult(String pdu) {
		byte errCode = DataReader.readByte(pdu);
		String message = DataReader.readString(pdu);
		long remTime = DataReader.readLong(pdu);
		Role.setCoin(DataReader.readLong(pdu));
		if (errCode == 0) {
			EquipData.removeByKey(remTime);
			GeneralData.removePendingId(remTime);
			GeneralData.applyRemoval(0, pdu);
			GeneralExtras.readPacket(pdu);
			FormationData.removeGeneral(remTime);
			int skillIndex = SkillData.indexOfId(DataReader.readLong(pdu));
			byte skillCount = DataReader.readByte(pdu);
			if (skillCount > 0 && skillIndex >= 0) {
				byte[] skillIds = new byte[skillCount];
				int[] skillLevels = new int[skillCount];
				for (int i = 0; i < skillCount; ++i) {
					// Skill ids are narrowed to a byte, so only values in -128..127 are kept
					// unchanged.
					skillIds[i] = (byte) DataReader.readInt(pdu);
					skillLevels[i] = DataReader.readInt(pdu);
				}
				SkillData.setKeyRow(skillIndex, skillIds);
				SkillData.setKeyCountRow(skillIndex, skillLevels);
			}
			TipPanel.setOpen(false);
			TipPanel.showWithMode(message, 1);
		} else {
			TipPanel.showMessage(TextRes.get(1347, "di_\u63d0\u793a\u89e3\u96c7\u5931\u8d25", (String[][]) null));
		}

		if (getFilterType() == 1 && kindFu == 0) {
			kindFu = 1;
		}

		if (kindFu == 1) {
			if (getFilterType() == 1) {
				GameCore.setPage(12);
				TipPanel.showType(message, 1);
				HDGeneralPage.open();
			} else {
				StudyPanel.actionState = 0;
				openGeneralPopup(dataMode);
			}
		} else {
			StudyPanel.actionState = 0;
			openGeneralPopup(dataMode);
		}

		if (RoleManager.isInHD()) {
			int mode = RoleManager.getHDState();
			if (mode == 1) {
				HDGeneralList.onResult(errCode == 0);
			} else if (mode == 3) {
				HDGeneralPage.onResult(errCode == 0);
			}
		}

	}

    static int showGeneralPanel() {
        int ret = 0;
        if (GameDialogs.handleNav() != 0) {
            if (TipPanel.isActiveFlag()) {
                TipPanel.handleResult();
                ret = -1;
            } else {
                // When the refresh countdown runs out, one mode-0 request is sent.
                // refreshRequested stops a resend on every frame until the new list arrives.
                if (Role.getFlushPrepRsRemainTime() <= 0L && !refreshRequested) {
                    refreshRequested = true;
                    regeneralInput(0);
                }
                int msgState = TipPanel.checkState();
                int confirmed;
                if (msgState == 0) {
                    // Touching a slot only moves focus (0 recruit button, 1 equip slot, 3 and 5
                    // side slots, 4 centre, 6 book); the action runs later, when TipPanel reports
                    // state 2 or the confirm key arrives.
                    if (InputState.isTouchIn(1, recruitBtnRect[0], recruitBtnRect[1], recruitBtnRect[2], recruitBtnRect[3])) {
                        TipPanel.startPress(recruitBtnRect[0], recruitBtnRect[1], recruitBtnRect[2], recruitBtnRect[3]);
                        equipFlag = 0;
                    } else if (InputState.isTouchIn(1, equipSlotRect[0], equipSlotRect[1], equipSlotRect[2], equipSlotRect[3])) {
                        TipPanel.startPress(equipSlotRect[0], equipSlotRect[1], equipSlotRect[2], equipSlotRect[3]);
                        equipFlag = 1;
                    } else if (InputState.isTouchIn(1, bookRect[0], bookRect[1], bookRect[2], bookRect[3])) {
                        TipPanel.startPress(bookRect[0], bookRect[1], bookRect[2], bookRect[3]);
                        equipFlag = 6;
                    } else if (InputState.isTouchIn(1, iconRect[0], iconRect[1], iconRect[2], iconRect[3])) {
                        TipPanel.startPress(iconRect[0], iconRect[1], iconRect[2], iconRect[3]);
                        equipFlag = 5;
                    } else if (InputState.isTouchIn(1, centerRect[0], centerRect[1], centerRect[2], centerRect[3])) {
                        TipPanel.startPress(centerRect[0], centerRect[1], centerRect[2], centerRect[3]);
                        equipFlag = 4;
                    } else if (InputState.isTouchIn(1, bookSlotRect[0], bookSlotRect[1], bookSlotRect[2], bookSlotRect[3])) {
                        TipPanel.startPress(bookSlotRect[0], bookSlotRect[1], bookSlotRect[2], bookSlotRect[3]);
                        equipFlag = 3;
                    } else if (InputState.isKeyPressed(131072)) {
                        TipPanel.markTime();
                        equipFlag = 3;
                        InputState.clearInput();
                    } else if (InputState.isKeyPressed(262144)) {
                        TipPanel.markTime();
                        equipFlag = 5;
                        InputState.clearInput();
                    }

                    // Focus 2 means the recruit list owns the keys, so keys 1 and 2 are left for
                    // ItemList.handleInput below instead of moving the slot focus.
                    if (equipFlag != 2) {
                        // Keys 1 and 2 step focus between 0 and 5 and stop at the ends. Focus 6 is
                        // reached only by touch, and key 1 from 6 goes to 5.
                        if (InputState.isKeyPressed(1)) {
                            if (equipFlag > 0) {
                                --equipFlag;
                            }

                            InputState.clearKeys();
                            confirmed = 0;
                        } else if (InputState.isKeyPressed(2)) {
                            if (equipFlag < 5) {
                                ++equipFlag;
                            }

                            InputState.clearKeys();
                            confirmed = 0;
                        } else {
                            confirmed = InputState.isKeyPressed(65536) ? 1 : 0;
                        }

                        // Keys are cleared on every pass while a slot has focus, so a held key is
                        // not read twice in one frame.
                        InputState.clearKeys();
                    } else {
                        confirmed = 0;
                    }

                    // With an empty list, focus 2 has no row to show, so the next key 1 or 2 moves
                    // focus off it at once.
                    if (ItemList.getItemCount("itemlist_recruit") <= 0) {
                        if (equipFlag == 2) {
                            if (InputState.isKeyPressed(1)) {
                                --equipFlag;
                                InputState.clearKeys();
                            } else if (InputState.isKeyPressed(2)) {
                                ++equipFlag;
                                InputState.clearKeys();
                            }
                        }
                    } else if (ItemList.getItemCount("itemlist_recruit") > 0) {
                        // -1 leaves the list upwards, the list length leaves it downwards,
                        // >= 10000 confirms a row and <= -100 focuses a row
                        selectedGeneral = ItemList.handleInput("itemlist_recruit", equipFlag == 2 ? 3 : 2);
                        if (selectedGeneral == -1) {
                            equipFlag = 1;
                        } else if (selectedGeneral == generalCostIds.length) {
                            equipFlag = 3;
                        } else if (selectedGeneral >= 10000) {
                            selectedGeneral -= 10000;
                            confirmed = 1;
                        } else if (selectedGeneral <= -100) {
                            selectedGeneral = -selectedGeneral - 100;
                            equipFlag = 2;
                        }
                    }
                } else {
                    confirmed = 0;
                }

                if (msgState == 2 || confirmed != 0) {
                    short[] card;
                    int count;
                    if (equipFlag == 0) {
                        // Item 172 stocked: ask the server for a mode-2 list. Out of stock: open a
                        // selection for 172 and remember in recruitItemKind which kind is being
                        // bought.
                        if (DataLoader.getItemAmount(172L) > 0) {
                            regeneralInput(2);
                            TipPanel.showNotice(TextTable.getText(879, "di_联网将领列表", (String[][]) null));
                        } else {
                            recruitItemKind = 2;
                            state = 12;
                            StudyPanel.startSelection(new short[]{172}, 4635);
                            StudyPanel.cityId = 2;
                        }
                    } else if (equipFlag == 1) {
                        // A null id array means the item table is not loaded yet. The count is
                        // taken as 0, so this press opens the city entry while the data is
                        // requested.
                        card = ItemData2.getItemIdsOfType(2);
                        if (card == null) {
                            ItemData2.requestData();
                            count = 0;
                        } else {
                            count = DataLoader.getItemAmount((long) card[0]);
                        }

                        if (count > 0) {
                            regeneralInput(1);
                            TipPanel.showNotice(TextTable.getText(879, "di_联网将领列表", (String[][]) null));
                        } else {
                            recruitItemKind = 1;
                            state = 12;
                            StudyPanel.enterCity(2, 4635);
                        }
                    } else if (equipFlag == 4) {
                        GeneralManagerPanel.open();
                    } else {
                        // Slot 5 returns 0, not -1, and the input is not cleared here.
                        if (equipFlag == 5) {
                            return ret;
                        }
                        if (equipFlag == 2) {
                            state = 17;
                            // The popup takes stats in the order 3, 0, 1, 2, 4, not in storage
                            // order. Index 4 holds the byte read right after the grade in
                            // loadGeneralList.
                            openGeneralPopup(generalNames2[selectedGeneral], buffer[selectedGeneral], generalGrades[selectedGeneral], false, new short[]{generalStats[selectedGeneral][3], generalStats[selectedGeneral][0], generalStats[selectedGeneral][1], generalStats[selectedGeneral][2], generalStats[selectedGeneral][4]}, generalCosts[selectedGeneral]);
                            setPopupMode(1);
                        } else if (equipFlag == 3) {
                            state = 24;
                            openInfoPanel();
                        } else if (equipFlag == 6) {
                            if (DataLoader.getItemAmount(364L) > 0) {
                                regeneralInput(3);
                                TipPanel.showNotice(TextTable.getText(879, "di_联网将领列表", (String[][]) null));
                            } else {
                                recruitItemKind = 3;
                                state = 12;
                                StudyPanel.cityId = 2;
                                StudyPanel.startSelection(new short[]{364}, 4635);
                            }
                        }
                    }

                    InputState.clearInput();
                }

                // -1 tells the caller the panel handled this frame. 0 is returned when
                // GameDialogs.handleNav() is 0, or on slot 5.
                ret = -1;
            }
        }

        return ret;
    }

    /**
     * Sends a one-byte list request under packet 4635. It also resets recruitType to 0, so the
     * reply goes to StudyPanel and not the city map unless setRecruitType is called after this.
     */
    public static void regeneralInput(int mode) {
        recruitType = 0;
        byte kind = (byte) mode;
        DataReader.create("generalAddPoint");
        DataReader.writeByte("generalAddPoint", kind);
        byte[] packet = DataReader.toBytes("generalAddPoint");
        DataReader.release("generalAddPoint");
        PacketBuffer.addPacket((short) 4635, packet);
    }

    public static void setRecruitType(int mode) {
        recruitType = (byte) mode;
    }

    public static void drawRecruitPanel() {
        GameDialogs.showMessageShort((short) 8876);
        int itemCount_recru = DataLoader.getItemAmount(20L);
        int itemCount = DataLoader.getItemAmount(172L);
        int itemCount_book = DataLoader.getItemAmount(364L);
        TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, panelHeight2);
        TipPanel.drawSlot(equipSlotRect[0], equipSlotRect[1], 8, equipSlotRect[2], itemCount_recru > 0 ? 2899 : 2560, equipFlag == 1);
        TipPanel.drawSlot(recruitBtnRect[0], recruitBtnRect[1], 8, recruitBtnRect[2], itemCount > 0 ? 2899 : 2560, equipFlag == 0);
        TipPanel.drawSlot(bookRect[0], bookRect[1], 8, bookRect[2], itemCount_book > 0 ? 2899 : 2560, equipFlag == 6);
        TipPanel.drawSlot(bookSlotRect[0], bookSlotRect[1], 41, bookSlotRect[2], 2889, equipFlag == 3);
        TipPanel.drawSlot(centerRect[0], centerRect[1], 41, centerRect[2], 8770, equipFlag == 4);
        TipPanel.drawSlot(iconRect[0], iconRect[1], 40, iconRect[2], 2547, equipFlag == 5);
        String[] tips = new String[]{TextTable.getText(1209, "di_将领数", (String[][]) null) + ":", TextTable.getText(1810, "di_标题刷新", (String[][]) null) + ":", TextTable.getText(1210, "di_招贤金榜", (String[][]) null), TextTable.getText(1211, "di_招贤令", (String[][]) null), "【" + ItemData2.getItemName(364) + "】"};
        String[] values = new String[]{GeneralData.nonNegativeIds(0).length + "/" + Role.getRoleNumMax(), TipPanel.formatDuration((long) (int) Role.getFlushPrepRsRemainTime()), itemCount + TextTable.getText(858, "di_个", (String[][]) null), itemCount_recru + TextTable.getText(858, "di_个", (String[][]) null), itemCount_book + TextTable.getText(858, "di_个", (String[][]) null)};
        Graphics.setColor(3381657);
        int tempx = GameDialogs.panelRect[4] + 5 + 2;
        Graphics.drawString(tips[0] + values[0], GameDialogs.panelRect[0] + 10, tempx, 0);
        Graphics.drawString(tips[1] + values[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 10 - Graphics.stringWidth(tips[1] + values[1]), tempx, 0);
        tempx += Graphics.getFontHeight() + 2 + (TipPanel.iconHeight(8) - Graphics.getFontHeight()) / 2;
        Graphics.drawString(tips[2] + values[2], recruitBtnRect[0] - Graphics.stringWidth(tips[2] + values[2]) - 10, tempx, 0);
        Graphics.drawString(tips[4], GameDialogs.panelRect[0] + 15, tempx, 0);
        tempx += TipPanel.iconHeight(8) + 2;
        Graphics.drawString("" + values[4], GameDialogs.panelRect[0] + 15 + (Graphics.stringWidth(tips[4]) - Graphics.stringWidth(values[4])) / 2, tempx, 0);
        Graphics.drawString(tips[3] + values[3], equipSlotRect[0] - Graphics.stringWidth(tips[3] + values[3]) - 10, tempx, 0);
        // The hit rectangles for the count and timer labels are measured once, on the first draw.
        // Later width changes in these texts do not update them.
        if (roleCountRect == null) {
            roleCountRect = new int[]{GameDialogs.panelRect[0] + 10 - 3, GameDialogs.panelRect[4] + 5 + 2 - 3, Graphics.stringWidth(tips[0] + values[0]) + 6, Graphics.getFontHeight() + 6};
            flushRect = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 10 - Graphics.stringWidth(tips[1] + values[1]) - 3, GameDialogs.panelRect[4] + 5 + 2 - 3, Graphics.stringWidth(tips[1] + values[1]) + 6, Graphics.getFontHeight() + 6};
        }

        if (ItemList.getItemCount("itemlist_recruit") <= 0) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5 + panelHeight2 + 5, GameDialogs.panelRect[2] - 10, listHeight);
            TipPanel.drawOutlinedText(refreshRequested ? TextTable.getText(1212, "di_招募列表", (String[][]) null) : TextTable.getText(1213, "di_可招将领", (String[][]) null), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 5 + panelHeight2 + 5 + 5, 8321219, 0, 0);
        } else {
            short[] rect = ItemList.getListMetrics("itemlist_recruit");
            short x = rect[0];
            short y = rect[1];
            short width = rect[2];
            short height = rect[3];
            // without a scroll bar the rows take its 20 pixels too
            int drawWidth = width + (ItemList.drawList("itemlist_recruit", x + width, y + 5, height - 10) ? 0 : 20);
            short barPos = rect[4];
            // Row height is the total list height split evenly, minus a 3 pixel gap; a 300 pixel
            // list with 5 rows gives 57.
            int itemHeight = rect[5] / ItemList.getItemCount("itemlist_recruit") - 3;
            int[] oldClip = Graphics.getClip();
            Graphics.setClip(x, y, drawWidth, height);

            for (int i = 0; i < ItemList.getItemCount("itemlist_recruit"); ++i) {
                int offset = ItemList.getItemOffset("itemlist_recruit", i);
                // Only rows that overlap the visible list are drawn. A row at offset 120 with bar
                // position 100 and height 57 spans 20 to 77 and is drawn.
                if (offset - barPos < listHeight && offset - barPos + itemHeight > 0) {
                    drawGeneralRow(i, x, y + offset - barPos, drawWidth, itemHeight);
                    // The first row's frame is stored only while row 0 is on screen at first draw.
                    // getItemListRect returns null until then.
                    if (i == 0 && firstRowRect == null) {
                        firstRowRect = new int[]{x - 3, offset + y - barPos - 3, drawWidth + 6, itemHeight + 6};
                    }
                }
            }

            // The caller's clip is put back so later drawing is not cut to the list area.
            Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }

        Graphics.setColor(8321219);
        if (TipPanel.isActiveFlag()) {
            TipPanel.drawScreen();
        }

    }

    /**
     * Fields must be read in exactly the order the server writes them. A skipped read would shift
     * every field after it.
     */
    public static void loadGeneralList(String msg) {
        DataReader.readByte(msg);
        DataReader.readString(msg);
        long fulshtime = DataReader.readLong(msg);
        // The server sends time remaining. Adding the current clock stores an absolute expiry.
        Role.setFlushGeneralTime(fulshtime + Clock.currentTimeMillis());
        DataLoader.readFromPacket(msg);
        // The count is a signed byte. Up to 127 entries fit, and a negative value would make the
        // array allocation throw.
        byte aTestBybyte = DataReader.readByte(msg);
        generalCostIds = new long[aTestBybyte];
        generalNames2 = new String[aTestBybyte];
        generalGrades = new byte[aTestBybyte];
        generalCosts = new short[aTestBybyte];
        buffer = new byte[aTestBybyte];
        generalStats = new short[aTestBybyte][5];

        for (int i = 0; i < aTestBybyte; ++i) {
            generalCostIds[i] = DataReader.readLong(msg);
            generalNames2[i] = DataReader.readString(msg);
            generalGrades[i] = DataReader.readByte(msg);
            generalStats[i][4] = DataReader.readByte(msg);
            generalCosts[i] = DataReader.readShort(msg);
            buffer[i] = DataReader.readByte(msg);
            generalStats[i][0] = DataReader.readShort(msg);
            generalStats[i][1] = DataReader.readShort(msg);
            generalStats[i][2] = DataReader.readShort(msg);
            generalStats[i][3] = DataReader.readShort(msg);
        }

        TipPanel.openFlag = false;
        busy = false;
        // recruitType 1, set through setRecruitType after the request, sends the reply to the city
        // map. Any other value returns control to StudyPanel.
        if (recruitType == 1) {
            CityMapScreen.game_state = 1;
            CityMapScreen.pending_action_type = 10;
        } else {
            StudyPanel.actionState = 4;
        }

        // The list is rebuilt only after all arrays are filled, because layout reads their length.
        state = 1;
        layoutRecruitPanel();
    }

    public static int[] getItemListRect() {
        return firstRowRect;
    }

    public static void onRecruitFinished(String msg) {
        // Result 0 means success and carries the new general data. 1 means the general limit is
        // reached, and any other value is a plain failure. Both failures give focus back to the
        // list.
        byte b = DataReader.readByte(msg);
        if (b == 0) {
            GeneralData.loadGeneralsFrom(0, msg);
        }

        if (b == 0) {
            TipPanel.openFlag = false;
            StudyPanel.actionState = 0;
            initPanels(dataMode);
        } else if (b == 1) {
            TipPanel.showMessage(TextTable.getText(1349, "di_提示武将上限", (String[][]) null));
            equipFlag = 2;
        } else {
            TipPanel.showMessage(TextTable.getText(943, "di_提示招募失败", (String[][]) null));
            equipFlag = 2;
        }

    }

    private static void tryReviveRole(int roleId) {
        // The rest value is divided by 1000 before formatting. While it is above 0 only a timer
        // message is shown and no request is sent.
        if (GeneralData.getRestSeconds(roleId) > 0) {
            TipPanel.showType(TextTable.getText(1230, "di_再次营救", (String[][]) null) + TipPanel.formatDuration((long) (GeneralData.getRestSeconds(roleId) / 1000)), 1);
            TipPanel.setOpen(true);
        } else {
            StudyPanel.sendPrisonerCtrl(1, generalId);
            TipPanel.showNotice(TextTable.getText(1231, "di_联网营救消耗", (String[][]) null));
        }

    }

    public static void setSelectedRow(int i) {
        selectedRow = i;
        // the take's count (sendFamousBuy), which picks the dialog its answer opens (onExchangeResponse)
        countFK = i;
    }

    public static int[] getTitleRect() {
        return roleCountRect;
    }

    public static int[] getFlushRect() {
        return flushRect;
    }

    /**
     * The second flag chooses between updating one general (0) and reloading the whole list. The
     * packet layout differs for each, so the flag must be read first.
     */
    public static void refreshGeneralData(String msg) {
        DataReader.readByte(msg);
        DataLoader.readFromPacket(msg);
        if (DataReader.readByte(msg) == 0) {
            GeneralData.refreshOne(0, msg);
        } else {
            GeneralData.loadGeneralsFrom(0, msg);
        }

        TipPanel.setOpen(false);
        loadDataset(dataMode);
    }

    public static void refreshRoleList(String msg) {
        if (DataReader.readByte(msg) == 0) {
            GeneralData.applyUpdate(msg);
        } else {
            GeneralData.loadGeneralsFrom(0, msg);
        }

        // The cached troop ids are taken again after every update, so they match the reloaded data
        // for compareKey.
        ListEquipment = GeneralData.getSlotTroopIds(compareKey);
    }

    public static void applyRecruitUpdate(String msg) {
        // The result flag and text come before the data block, then item and archive data, in that
        // order.
        boolean result = DataReader.readBoolean(msg);
        String text = DataReader.readString(msg);
        if (DataReader.readByte(msg) == 0) {
            GeneralData.applyUpdate(msg);
            GeneralData.refreshOne(0, msg);
        } else {
            GeneralData.loadGeneralsFrom(0, msg);
        }

        DataLoader.readFromPacket(msg);
        Archive.readFromPacket(msg);
        ListEquipment = GeneralData.getSlotTroopIds(compareKey);
        // In the HD screens the result goes to the page that matches the HD state. The other
        // states (2 and up, apart from 3) get no feedback.
        if (RoleManager.isInHD()) {
            int hdState = RoleManager.getHDState();
            if (hdState == 0) {
                DepotManager.refreshDepot(result, text);
            } else if (hdState == 1) {
                GeneralManagerScreen.onReturnWithMessage(result, text);
            } else if (hdState == 3) {
                GeneralManagerPage.finishTeamSave(result, text);
            }
        } else if (result) {
            if (viewMode == 1) {
                // The dataset is loaded only if it was never loaded, before the equipment list is
                // rebuilt.
                if (dataKeys == null) {
                    loadDataset((byte) 1);
                }

                TipPanel.setOpen(false);
                RoleManager.flushEquiementList();
                RoleManager.equipMode = 6;
                RoleManager.showEquipResult(text);
            } else if (viewMode == 0) {
                TipPanel.showType(text, 1);
            }
        } else if (viewMode == 1) {
            RoleManager.equipMode = 8;
            TipPanel.showType(text, 1);
        } else if (viewMode == 0) {
            TipPanel.showMessage(text);
        }

    }

    public static String getCurrentTabName() {
        if (GameDialogs.handleNav() == 0) {
            return "comGeneral_return";
        } else {
            // Focus drops from tab 0 to the menu when the info panel reports 2 or is scrolled to
            // its end. Key 1 on the first menu item brings it back.
            if (InfoPanelCache.handleInput("comGeneral", currentTab == 0 ? 3 : 2) == 2 || InfoPanelCache.getPanel("comGeneral")[3] >= InfoPanelCache.getPanel("comGeneral")[7] && currentTab == 0) {
                currentTab = 1;
                InputState.clearInput();
            }

            if (currentTab == 1 && MenuGroup.getSelectedIndex("comGeneral") == 0 && (InputState.isKeyPressed(1) || InputState.isKeyHeld(1))) {
                currentTab = 0;
                InputState.clearInput();
            }

            if (InputState.isKeyPressed(262144)) {
                currentTab = 1;
                TipPanel.markTime();
                MenuGroup.selectItem("comGeneral", "comGeneral_return");
                InputState.clearInput();
            } else if (InputState.isKeyPressed(131072)) {
                currentTab = 1;
                TipPanel.markTime();
                MenuGroup.selectItem("comGeneral", "comGeneral_recruit");
                InputState.clearInput();
            }

            String selected = MenuGroup.handleInput("comGeneral", currentTab != 1 ? 2 : 3);
            // Only entries whose name ends in "2" count as chosen. The suffix is removed and
            // anything else returns an empty string.
            return selected.endsWith("2") ? selected.substring(0, selected.length() - 1) : "";
        }
    }

    /**
     * Sends the page or index as a short under packet 4720.
     */
    static void sendFamousListRequest(int i) {
        DataReader.create("reqGeneralFamousList");
        DataReader.writeShort("reqGeneralFamousList", (short) i);
        byte[] data = DataReader.toBytes("reqGeneralFamousList");
        DataReader.release("reqGeneralFamousList");
        PacketBuffer.addPacket((short) 4720, data);
    }

    public static void applyGeneralAddResult(String msg) {
        byte b = DataReader.readByte(msg);
        long troopid = DataReader.readLong(msg);
        // Two shorts in the reply are read only to move past them.
        DataReader.readShort(msg);
        DataReader.readShort(msg);
        short propoint = DataReader.readShort(msg);
        short mainpoint = DataReader.readShort(msg);
        int index = GeneralData.indexOfId(0, troopid);
        // Archive entries are keyed by the value stored in the start-time slot for this general,
        // not by the troop id.
        long genId = GeneralData.getStartTime(0, index);
        Archive.setTroopId(genId, troopid);
        Archive.setPropPoint(genId, propoint);
        Archive.setMainPoint(genId, mainpoint);
        // Research rows follow only on success. The count must be read before the rows, and both
        // arrays are stored under the same cache row.
        if (b == 1) {
            int resFlag = ScriptPageCache.requestTechResearch(GeneralData.getGeneralKey(0, index));
            byte count = DataReader.readByte(msg);
            byte[] researchType = new byte[count];
            int[] researchLevel = new int[count];

            for (int i = 0; i < count; ++i) {
                researchType[i] = DataReader.readByte(msg);
                researchLevel[i] = DataReader.readInt(msg);
            }

            ScriptPageCache.setKeyRow(resFlag, researchType);
            ScriptPageCache.setKeyCountRow(resFlag, researchLevel);
        }

        if (b == 1) {
            TipPanel.openFlag = false;
            if (RoleManager.isInHD()) {
                int hdState = RoleManager.getHDState();
                if (hdState == 1) {
                    GeneralManagerScreen.resetNavState(false);
                } else if (hdState == 3) {
                    GeneralManagerPage.setPageFlag(false);
                }
            } else {
                // Entry mode 1 moves the list view into the equip view, so the success path below
                // opens the manager page.
                if (getEntryMode() == 1 && viewMode == 0) {
                    viewMode = 1;
                }

                if (viewMode == 1) {
                    StudyPanel.resetState2();
                    StudyPanel.setTab((int) GeneralData.getGeneralKey(0, RoleManager.equipSelectedIndex));
                    GeneralManagerPage.openPanel();
                } else {
                    loadDataset(dataMode);
                    markDirty();
                }
            }
        } else {
            TipPanel.showMessage(TextTable.getText(1348, "di_提示配兵失败", (String[][]) null));
            // On failure the item list is laid out again and state 2 is restored, so the user can
            // pick again.
            layoutItemList();
            state = 2;
        }

    }

    /**
     * The list is removed and built again, one 60-pixel item per general. No items are added if
     * addList fails or no list was loaded yet.
     */
    public static void resetRecruitList() {
        short startX = (short) (TipPanel.dialogX + rowHeight);
        short wid = (short) (TipPanel.dialogWidth - 20);
        short[] listrect = new short[]{startX, (short) (TipPanel.listY + panelHeight2 + 10), wid, (short) listHeight};
        ItemList.removeList("itemlist_recruit");
        if (ItemList.addList("itemlist_recruit", listrect) == 0 && generalCostIds != null) {
            for (int i = 0; i < generalCostIds.length; ++i) {
                ItemList.addItem("itemlist_recruit", 60);
            }
        }

        // Selection always goes back to the first row, even when the list is empty.
        ItemList.setSelectedIndex("itemlist_recruit", 0);
    }

// 将领面板类。

  // 进入囚室面板。
  public static void enterPrisonPage(String s) {
    boolean flagError      = scriptAPI.Renderer.DataReader.readBoolean(s);
    String  msgText        = scriptAPI.Renderer.DataReader.readString(s);
    byte    typeFlag       = scriptAPI.Renderer.DataReader.readByte(s);

    if (typeFlag == 0) {
      valneRen.data.GeneralData.readSlotTroops(s);
      valneRen.data.GeneralData.refreshOne(0, s);
    } else if (typeFlag == 1) {
      valneRen.data.GeneralData.loadGeneralsFrom(0, s);
    }

    valneRen.data.DataLoader.read(s);
    ListEquipment = valneRen.data.GeneralData.getSlotTroopIds(compareKey);

    if (RoleManager.isInHD()) {
      int hdState = RoleManager.getHDState();
      if (hdState == 0) {
        valneRen.gameHD.DepotManager.refreshPage();
        if (flagError) {
          valneRen.gameHD.DepotManager.showLevelUpEffect();
        }
      } else if (hdState == 1) {
        if (flagError) {
          valneRen.gameHD.GeneralManagerScreen.showLevelUpEffect();
        }
      } else if (hdState == 3) {
        if (flagError) {
          valneRen.gameHD.GeneralManagerPage.markEffectPending();
        }
      }
    }

    if (!flagError) {
      DrawUtil.setWaiting(false);
      DrawUtil.showMessage(msgText, 1);
    } else {
      DrawUtil.setWaiting(false);
      DrawUtil.showMessage(msgText, 1);
      if (msgText.indexOf("") > 0) {
        valneRen.game.channel.ShareDialog.loadOption(
            valneRen.game.channel.ShareDialog.shareTextD
        );
      }
    }
  }

  // 绘制将领面板内容。
  public static void drawPanel3() {
    PanelLayout.drawBackground((short) 8301);
    valneRen.game.comUI.MenuGroup.drawMenu(
        "comGeneral",
        currentTab == 1,
        false
    );

    int startX = PanelLayout.frameRect[0] + 5;
    int startY = PanelLayout.frameRect[4] + 5;

    DrawUtil.drawFrame(
        5,
        startX,
        startY,
        panelWidth2,
        panelHeight2
    );

    int cursorX = startX + 5;
    int cursorY = startY + 5;

    short iconId = cityId2;
    int iconH = scriptAPI.Renderer.ImageDrawer.getHeight(iconId, 0);
    int iconW = scriptAPI.Renderer.ImageDrawer.getWidth(iconId, 0);

    String titleInfo = "";
    if (checkDone) {
      titleInfo =
          "(" + valneRen.data.TextTable.getText(1219,
             "", (String[][])null) + ")";
    }

    scriptAPI.Renderer.ImageDrawer.draw(iconId, cursorX, cursorY, 0);

    DrawUtil.drawText(
        titleText + titleInfo,
        cursorX + iconW + 5,
        cursorY + 3,
        0,
        0xF9FF37
    );

    DrawUtil.drawText(
        valneRen.data.TextTable.getText(1220,
            "", (String[][])null)+":"+ valneRen.data.GeneralData.getStateName(checkState),
        cursorX + iconW + 5,
        cursorY + iconH/2,
        0,
        0xCCCCCC
    );

    cursorY += (iconH + 5);

    DrawUtil.drawTitleBar(
        cursorX - 2,
        cursorY - 2,
        10,
        panelWidth2 - 4,
        "",
        false
    );

    short[] panel      = valneRen.game.comUI.InfoPanelCache.getPanel("comGeneral");
    int panelX         = panel[0];
    short panelY       = panel[1];
    short panelW       = panel[2];
    short panelH       = panel[3];
    if (!valneRen.game.comUI.InfoPanelCache.drawPanel("comGeneral", panelX + panelW, panelY + 5, panelH - 10)) {
      panelW += 20;
    }
    int similarSkills[]  = scriptAPI.Renderer.Graphics.getClip();
    scriptAPI.Renderer.Graphics.setClip(panelX, panelY, panelW, panelH);

    int scrollStartY = panelY - panel[5];

    short[] iconStates = new short[6];

    String[] iconNames = {
      valneRen.data.TextTable.getText(223,
          "", (String[][])null)+":",
      valneRen.data.TextTable.getText(1995,
          "", (String[][])null)+":",
        valneRen.data.TextTable.getText(1221,
            "", (String[][])null)+":",
        valneRen.data.TextTable.getText(1222,
            "", (String[][])null)+":",
        valneRen.data.TextTable.getText(1223,
            "", (String[][])null)+":",
        valneRen.data.TextTable.getText(1224,
            "", (String[][])null)+":"
    };

    String[] iconNames2 = {
        (int) checkResult + valneRen.data.TextTable.getText(1586,
            "", (String[][])null),
      ""+generalStats2[0],
     ""+generalStats2[1],
      ""+generalStats2[2],
       ""+generalStats2[3],
       ""+generalStats2[4]};

    for (int i = 0; i < iconNames.length; i++) {
      int startOffset = iconStates[i];
      DrawUtil.drawText(
          iconNames[i],
          panelX + startOffset + 3,
          scrollStartY + lineHeight * i,
          0,
          0x339999
      );
      DrawUtil.drawText(
          iconNames2[i],
          panelX + startOffset + scriptAPI.Renderer.Graphics.stringWidth(iconNames[i]) + 3,
          scrollStartY + lineHeight * i,
          0,
          0x7EF8C3
      );
    }

    scrollStartY += iconNames2.length * lineHeight;

    scriptAPI.Renderer.Graphics.setColor(0x32C859);

    String statusText = valneRen.data.TextTable.getText(1225,
        "", (String[][])null)+"\n"+ valneRen.data.TextTable.getText(1218,
        "", (String[][])null);

    int paddedX = panelX + 5;
    int paddedW = panelW - 10;

    scriptAPI.Renderer.Graphics.drawWrappedText(
        statusText,
        paddedX,
        scrollStartY,
        paddedX,
        panelY,
        paddedW,
        panelH
    );

    scriptAPI.Renderer.Graphics.setClip(
        similarSkills[0],
        similarSkills[1],
        similarSkills[2],
        similarSkills[3]
    );
  }

  // 离开囚室面板。
  public static void leavePrison(String s) {
    if (scriptAPI.Renderer.DataReader.readByte(s) == 1) {
      valneRen.data.GeneralData.loadGeneralsFrom(0, s);
    } else {
      valneRen.data.GeneralData.readSlotTroopCounts(s);
    }
    updateSkillList();
    flagDc = false;
  }

  // 提交数据。
  public static void commitPrison(String s) {
    scriptAPI.Renderer.DataReader.readByte(s);
    String msgText = scriptAPI.Renderer.DataReader.readString(s);

    if (scriptAPI.Renderer.DataReader.readByte(s) == 1) {
      valneRen.data.GeneralData.loadGeneralsFrom(0, s);
    } else {
      valneRen.data.GeneralData.refreshOne(0, s);
      valneRen.data.GeneralData.readSlotTroopCounts(s);
    }
    valneRen.data.DataLoader.read(s);

    DrawUtil.showDialog(msgText, 1);
    updateSkillList();
    openSkillBook();
  }

  public static int[] getButtonBounds() {
    if (buttonBounds2 == null) {
      int btnX = valneRen.game.comUI.MenuGroup.getItemX(
          "comGeneral",
          "comGeneral_recruit"
      );

      int btnY = valneRen.game.comUI.MenuGroup.getItemY(
          "comGeneral",
          "comGeneral_recruit"
      );

      int btnW = valneRen.game.comUI.CommandBuffer.getCommandValue("comGeneral_recruit") + 6;
      int btnH = valneRen.game.comUI.CommandBuffer.getCommandWidth(
          "comGeneral_recruit") + 6;

      buttonBounds2 = new int[]{btnX - 3, btnY - 3, btnW, btnH};
    }
    return buttonBounds2;
  }

  public static int updateActionState() {
    int returnValue = 0;

    if (valneRen.data.GeneralData.indexOfId(generalStar, generalId) < 0) {
      DrawUtil.showMessage(
          valneRen.data.TextTable.getText(2076,
              "", (String[][])null),
          1
      );
    } else if (actionState == 0) {
      returnValue = handlePrisonState();
    } else {
      if (actionState == 2) {
        int choice = resumeStatus();
        if (choice == 0) {
          actionState = 0;
        } else if (choice == 1) {
          if (CityMap.coinPrice > Role.getCoin()) {
            DrawUtil.showMessage(valneRen.data.TextTable.getText(
               201,
               "", (String[][])null)
               , 1);
          } else {
            CityMap.sendRequest(
                0x1238,       // 4664
                fiefId,
                generalId,
                0
            );
            DrawUtil.showWaitingText(
                valneRen.data.TextTable.getText(1226,
                    "", (String[][])null)
            );
          }
        } else if (choice == 2) {
          if (CityMap.goldPrice > valneRen.data.Wallet.getBalance()) {
            DrawUtil.showMessage(valneRen.data.TextTable.getText(2098,
                "", (String[][])null), 1);
          } else {
            CityMap.sendRequest(
                0x1238,       // 4664
                fiefId,
                generalId,
                1
            );
            DrawUtil.showWaitingText(valneRen.data.TextTable.getText(1226,
                "", (String[][])null));
          }
        }
      } else if (actionState == 3) {
        int dlgResult = DrawUtil.getDialogResult();
        if (dlgResult == 0) {
          CityMap.sendRequest(0x123B, fiefId, generalId, 0); // 4667
          DrawUtil.showWaitingText(valneRen.data.TextTable.getText(1227,
              "", (String[][])null));
          actionState = 0;
        } else if (dlgResult == 1) {
          actionState = 0;
        }
      } else if (actionState == 4) {
        int choice = resumeStatus();
        if (choice == 0) {
          actionState = 0;
        } else if (choice == 1) {
          if (CityMap.coinPrice > Role.getCoin()) {
            DrawUtil.showMessage(valneRen.data.TextTable.getText(
               201, "", (String[][])null), 1);
          } else {
            CityMap.sendRequest(
                0x1234,   // 4660
                fiefId,
                generalId,
                0
            );
            DrawUtil.showWaitingText(valneRen.data.TextTable.getText(
                   1228,
               "", (String[][])null));
          }
        } else if (choice == 2) {
          if (CityMap.goldPrice > valneRen.data.Wallet.getBalance()) {
            DrawUtil.showMessage(valneRen.data.TextTable.getText(2098,
                "", (String[][])null), 1);
          } else {
            CityMap.sendRequest(0x1234, fiefId, generalId, 1);
            DrawUtil.showWaitingText(
                valneRen.data.TextTable.getText(1228,
                    "", (String[][])null)
            );
          }
        }
      } else {
        if (actionState == 5) {
          int result = DrawUtil.getDialogResult();
          if (result == 0) {
            CityMap.sendRequest(0x1236, fiefId, generalId, 0); // 4662
            DrawUtil.showWaitingText(
                valneRen.data.TextTable.getText(1229,
                    "", (String[][])null)
            );
            actionState = 0;
          } else if (result == 1) {
            actionState = 0;
          }
        }
      }
      returnValue = -1;
    }

    return returnValue;
  }

  static void loadEvents(String str) {
    long now = valneRen.Clock.currentTimeMillis();
    short size = scriptAPI.Renderer.DataReader.readShort(str);

    bookNames = new String[size];
    eventLevels = new short[size];
    bytesFX = new byte[size];
    eventTimes = new long[size];
    countEF = size;

    for (int i = 0; i < size; i++) {
      bookNames[i] = scriptAPI.Renderer.DataReader.readString(str);
      eventLevels[i] = scriptAPI.Renderer.DataReader.readShort(str);
      bytesFX[i] = scriptAPI.Renderer.DataReader.readByte(str);
      eventTimes[i] = now + scriptAPI.Renderer.DataReader.readLong(str);
    }
  }

  public static void drawState2() {
    if (actionState == 0) {
      showGeneralPrison();
    } else if (actionState == 2) {
      openResumePanel();
    } else if (actionState == 3) {
      DrawUtil.drawDialog();
    } else if (actionState == 4) {
      openResumePanel();
    } else if (actionState == 5) {
      showGeneralPrison();
      DrawUtil.drawDialog();
    }
  }

  public static void beginAction(String s) {
    loadEvents(s);
    dialogType = 42;
    initList();
  }

  static void initPrisonUi() {
    String[] itemLabels = {"", "", "", "", ""};

    int sizeA = DrawUtil.getButtonWidth(0x28);
    int sizeB = DrawUtil.getButtonWidth(0x29);

    valneRen.game.comUI.MenuGroup.removeGroup("GeneralPrison", true);
    valneRen.game.comUI.CommandBuffer.addCommandEx(itemLabels[0], 0x29,
        8968, 8968, "", sizeA);
    valneRen.game.comUI.CommandBuffer.addCommandEx(itemLabels[1], 0x29,
        3212, 3212, "",
        sizeB);
    valneRen.game.comUI.CommandBuffer.addCommandEx(itemLabels[2], 0x28,
        2547, 2547, "", sizeA);
    valneRen.game.comUI.CommandBuffer.addCommandEx(itemLabels[3], 0x28,
        2593, 2593, "", sizeA);
    valneRen.game.comUI
        .CommandBuffer.addCommandEx(itemLabels[4], 0x28,
            2595, 2595, "", sizeA);

    if (valneRen.game.comUI.MenuGroup.addGroup("GeneralPrison") == 0) {
      int menuY = PanelLayout.buttonY;

      if (generalStar == 0) {
        valneRen.game.comUI.MenuGroup.addRollItem("GeneralPrison", itemLabels[0],
            PanelLayout.frameRect[0], menuY);
        valneRen.game.comUI.MenuGroup.addRollItem(
            "GeneralPrison", itemLabels[1], (screenWidth - sizeB) / 2, menuY);
      } else {
        valneRen.game.comUI.MenuGroup.addRollItem("GeneralPrison", itemLabels[3],
            PanelLayout.frameRect[0], menuY);
        valneRen.game.comUI.MenuGroup.addRollItem(
            "GeneralPrison", itemLabels[4], (screenWidth - sizeA) / 2, menuY);
      }
      valneRen.game.comUI.MenuGroup.addRollItem("GeneralPrison", itemLabels[2],
          PanelLayout.frameRect[0] + PanelLayout.frameRect[2] - sizeA, menuY);
    }

    valneRen.game.comUI.InfoPanelCache.removePanel("GeneralPrison");
    short[] panelData = new short[]{
        (short) (PanelLayout.frameRect[0] + 10),
        (short) (PanelLayout.frameRect[4] + 10),
        (short) (PanelLayout.frameRect[2] - 30),
        (short) (PanelLayout.frameRect[5] - 20)
    };

    valneRen.game.comUI.InfoPanelCache.addPanelData(
        "GeneralPrison", panelData);

    int range = lineHeight * 15;
    valneRen.game.comUI.InfoPanelCache.setRange(
        "GeneralPrison",
        panelData[2],
        range
    );

    kindBi = 1;
  }

  public static void loadPrisoners(String str) {
    DrawUtil.busy = false;

    pageInfo = new short[] {
        scriptAPI.Renderer.DataReader.readShort(str),
        scriptAPI.Renderer.DataReader.readShort(str)
    };

    byte size = scriptAPI.Renderer.DataReader.readByte(str);

    generalNames  = new String[size];
    detailSlotA   = new short[size];
    bytesFC       = new byte[size];
    detailSlotC   = new short[size];

    detailSlotD = new short[size];
    detailSlotE = new short[size];

    detailSlotF = new short[size];
    detailSlotG = new short[size];
    detailSlotH = new short[size];
    int i;
    countEZ = size;
    for (i = 0; i < size; i++) {
      generalNames[i] = scriptAPI.Renderer.DataReader.readString(str);
      detailSlotA[i] = scriptAPI.Renderer.DataReader.readShort(str);
      bytesFC[i] = scriptAPI.Renderer.DataReader.readByte(str);
      detailSlotC[i] = scriptAPI.Renderer.DataReader.readShort(str);

      detailSlotD[i] = scriptAPI.Renderer.DataReader.readShort(str);
      detailSlotE[i] = scriptAPI.Renderer.DataReader.readShort(str);

      detailSlotF[i] = scriptAPI.Renderer.DataReader.readShort(str);
      detailSlotG[i] = scriptAPI.Renderer.DataReader.readShort(str);
      detailSlotH[i] = scriptAPI.Renderer.DataReader.readShort(str);
    }
    countFb = size;

    reloadList();
    dirty = false;
  }

  static int handlePrisonState() {
    int result = 0;

    if (PanelLayout.update() == 0) {
      result = 0;
    } else {
      int inputVal = valneRen.game.comUI.InfoPanelCache.handleScroll(
          "GeneralPrison",
          (kindBi == 0) ? 3 : 2
      );

      if ((inputVal == 2) ||
          (valneRen.game.comUI.InfoPanelCache.getPanel("GeneralPrison")[3] >=
              valneRen.game.comUI.InfoPanelCache.getPanel("GeneralPrison")[7])) {
        kindBi = 1;
        if (inputVal == 2) {
          scriptAPI.Renderer.InputState.resetPointer();
        }
      }

      if (scriptAPI.Renderer.InputState.isKeyPressed(0x20000)) {
        DrawUtil.playClick();
        valneRen.game.comUI.MenuGroup.setSelection("GeneralPrison", 0);
        scriptAPI.Renderer.InputState.clearKeys();
      } else if (scriptAPI.Renderer.InputState.isKeyPressed(0x40000)) {
        DrawUtil.playClick();
        valneRen.game.comUI.MenuGroup.setSelection(
            "GeneralPrison",
            valneRen.game.comUI.MenuGroup.getFreeSlot("GeneralPrison") - 1
        );
        scriptAPI.Renderer.InputState.clearKeys();
      }

      if (kindBi == 1) {
        if (valneRen.game.comUI.MenuGroup.getSelectedIndex("GeneralPrison") == 0) {
          if (scriptAPI.Renderer.InputState.isKeyPressed(0x01)) {
            kindBi = 0;
            scriptAPI.Renderer.InputState.clearKeys();
          }
        }
      }

      String s = valneRen.game.comUI.MenuGroup.handleInput(
          "GeneralPrison",
          (kindBi == 1) ? 3 : 2
      );

      if (s.endsWith("2")) {
        String[] actions = {
          "",
          "",
          "",
          "",
          ""
        };

        String cmd = s.substring(0, s.length() - 1);
        int index = valneRen.data.GeneralData.indexOfId(
            generalStar,
            generalId
        );

        if (cmd.equals(actions[0])) {
          tryReviveRole(index);
        } else if (cmd.equals(actions[1])) {
          DrawUtil.showDialog(
                valneRen.data.TextTable.getText(1232,
                    "", (String[][])null)
                      + valneRen.data.GeneralData.getGeneralName(generalStar, index),
              0
          );
          actionState = 3;
        } else if (cmd.equals(actions[2])) {
          valneRen.game.comUI.MenuGroup.removeGroup(
              "GeneralPrison",
              true
          );
          return 0;
        } else if (cmd.equals(actions[3])) {
          if (valneRen.data.GeneralData.getFiefGenerals(
              fiefId, 0).length == Role.getRoleNumMax()) {
            DrawUtil.showDialog(
                valneRen.data.TextTable.getText(1233
                    ,
                    "", (String[][])null)
                   , 1);
            DrawUtil.setWaiting(true);
          } else if (valneRen.data.GeneralData.getRestTime(index) > 0) {
            DrawUtil.showDialog(
                valneRen.data.TextTable.getText(1234
                    ,
                    "", (String[][])null)
                   +
                    DrawUtil.formatTime(
                        (long) (valneRen.data.GeneralData.getRestTime(index) / 1000)),
                1
            );
            DrawUtil.setWaiting(true);
          } else {
            CityMap.requestDispatch(0, generalId);
            DrawUtil.showWaitingText(
                valneRen.data.TextTable.getText(1235
                    ,
                    "", (String[][])null)
            );
          }
        } else if (cmd.equals(actions[4])) {
          DrawUtil.showDialog(
              valneRen.data.TextTable.getText(2163,
                  "", new String[][]{
                      {
                          "",
                          ""+
                      valneRen.data.GeneralData.getGeneralName(generalStar, index)
                      }
                  }
              ),
              0
          );
          actionState = 5;
        }
      }
      result = -1;
    }

    return result;
  }

  static void sendFamousSearch(String keyword) {
    scriptAPI.Renderer.DataReader.createBuffer("reqFamousSearch");
    scriptAPI.Renderer.DataReader.writeByte("reqFamousSearch", (byte) 1);
    scriptAPI.Renderer.DataReader.writeString("reqFamousSearch", keyword);

    byte[] data = scriptAPI.Renderer.DataReader.toByteArray("reqFamousSearch");
    scriptAPI.Renderer.DataReader.releaseBuffer("reqFamousSearch");
    valneRen.net.PacketBuffer.addPacket((short) 4722, data);
  }

    /**
     * Draws one general's slot: portrait, name, level and rank, soldier and HP rows, and a troop
     * icon in the bottom-right corner, each inset 5 pixels.
     */
    static void drawGeneralSlot(int index, int x, int y, int width, int height) {
        UiDraw.drawFrame(5, x, y, width, height);
        boolean highlighted;
        // The slot counts as highlighted only when it is selected, the general list holds focus
        // (focusArea 0) and input focus is 1; the name colour tests the same three conditions.
        if (index == selectedIndex && focusArea == 0 && GameMain.inputFocus == 1) {
            highlighted = true;
        } else {
            highlighted = false;
        }
        scriptAPI.Renderer.ImageDrawer.drawImage(UiDraw.resolveImage(portraits[index], 0), margin + x,
                (height - scriptAPI.Renderer.ImageDrawer.getHeight(portraitFrame, 0)) / 2 + y, 0);
        int portraitRight = scriptAPI.Renderer.ImageDrawer.getWidth(portraitFrame, 0) + x;
        int textX = margin * 2 + portraitRight;
        int slot = valneRen.data.GeneralData.indexOf(listSource, generalUids[index]);
        scriptAPI.Renderer.Graphics.setColor(index == selectedIndex && focusArea == 0 && GameMain.inputFocus == 1 ? 13421772 : GameDialogs.colors[2]);
        scriptAPI.Renderer.Graphics.drawString(generalNames[index], textX, y, 0);
        scriptAPI.Renderer.Graphics.setColor(index == selectedIndex && focusArea == 0 && GameMain.inputFocus == 1 ? 13421772 : GameDialogs.colors[2]);
        // When the general can no longer be found in the list source, the UI entities are rebuilt
        // rather than drawing stale rows.
        if (slot == -1) {
            initEntitiesUI((byte) 0);
        } else {
            String levelText = valneRen.data.TextTable.getText(1586, "di_\u7ea7", (String[][]) null);
            // Status 3 replaces the level, rank and stat rows with a single line naming the title
            // from GeneralData.getTitle, placed at the vertical middle of the slot.
            if (valneRen.data.GeneralData.getStatus(0, slot) == 3) {
                scriptAPI.Renderer.Graphics.drawString("(" + generalLevels[index] + levelText + generalRanks[index] + ")",
                        scriptAPI.Renderer.Graphics.stringWidth(generalNames[index]) + textX + margin, y, 0);
                scriptAPI.Renderer.Graphics.drawString(valneRen.data.TextTable.getText(1208, "re_\u63d0\u793a\u88ab\u4eba\u4fd8\u864f",
                        new String[][]{{"\u541b\u4e3b\u540d", valneRen.data.GeneralData.getTitle(generalUids[index])}}), textX, height / 2 + y, 0);
            } else {
                // statusSuffixes is indexed by the raw status, so every status value GeneralData
                // can return must have an entry there.
                scriptAPI.Renderer.Graphics.drawString("(" + generalLevels[index] + levelText + generalRanks[index] + ")"
                        + statusSuffixes[valneRen.data.GeneralData.getStatus(0, slot)],
                        scriptAPI.Renderer.Graphics.stringWidth(generalNames[index]) + textX + margin, y, 0);
                int lineY = y + 20;
                scriptAPI.Renderer.Graphics.setColor(highlighted ? 3328089 : GameDialogs.colors[2]);
                // This call's result is discarded; the same value is formatted again inside the
                // soldier text below.
                valneRen.data.Archive.formatAmount(valneRen.data.GeneralData.getEndTime(listSource, slot));
                int soldierType = valneRen.data.Archive.getSoldierType(generalUids[index]);
                // A negative soldier type means no troops are assigned; only then is the "no
                // soldiers" text shown and image 2125 drawn instead of a troop icon.
                String soldierText = soldierType < 0 ? valneRen.data.TextTable.getText(30, "di_\u672a\u914d\u5175", (String[][]) null)
                        : valneRen.data.Archive.formatAmount(valneRen.data.GeneralData.getEndTime(listSource, slot)) + "/"
                        + valneRen.data.GeneralData.getLevelValue(listSource, slot)
                        + "(" + valneRen.data.ItemNames.getName(soldierType) + ")";
                scriptAPI.Renderer.ImageDrawer.drawImage(2008, textX, (lineHeight - scriptAPI.Renderer.ImageDrawer.getHeight(2008, 0)) / 2 + lineY, 0);
                scriptAPI.Renderer.Graphics.drawString(soldierText, scriptAPI.Renderer.ImageDrawer.getWidth(2008, 0) + textX + margin, lineY, 0);
                lineY += 16;
                // Each row below the name line is drawn 16 pixels lower; this second row starts 36
                // pixels under the slot top (20 for the first row plus 16).
                scriptAPI.Renderer.ImageDrawer.drawImage(2007, textX, (lineHeight - scriptAPI.Renderer.ImageDrawer.getHeight(2007, 0)) / 2 + lineY, 0);
                scriptAPI.Renderer.Graphics.drawString(valneRen.data.GeneralData.getCurrentHp(listSource, slot) + "/"
                        + valneRen.data.GeneralData.getMaxHp(listSource, slot),
                        textX + scriptAPI.Renderer.ImageDrawer.getWidth(2013, 0) + margin, lineY, 0);
                if (soldierType >= 0) {
                    short soldierIcon = UiDraw.resolveImage(valneRen.data.ItemNames.getIconId(soldierType), 1);
                    scriptAPI.Renderer.ImageDrawer.drawImage(soldierIcon, x + width - 5 - scriptAPI.Renderer.ImageDrawer.getWidth(soldierIcon, 0),
                            y + height - 5 - scriptAPI.Renderer.ImageDrawer.getHeight(soldierIcon, 0), 0);
                } else {
                    scriptAPI.Renderer.ImageDrawer.drawImage(2125, x + width - 5 - scriptAPI.Renderer.ImageDrawer.getWidth(2125, 0),
                            y + height - 5 - scriptAPI.Renderer.ImageDrawer.getHeight(2125, 0), 0);
                }
            }

            // The highlight frame is drawn last and reaches 1 pixel past each side and 3 pixels
            // past the top and bottom, so it sits over the slot contents.
            if (highlighted) {
                UiDraw.drawFrame(3, x - 1, y - 3, width + 2, height + 6);
            }
        }
    }

    /**
     * Draws a text tooltip near (x, y) and keeps it on screen. The height grows to fit the wrapped
     * text, allowing 5 pixels of padding on each side.
     */
    static void drawTooltip(int x, int y, int width, int height, String text) {
        int textHeight = UiDraw.textHeight(text, width - 10);
        if (textHeight > height - 10) {
            height = textHeight + 10;
        }

        // When the box runs past the right edge it flips to the left of x, and it is centred if
        // that goes below 0. For example, width 100 at x 200 on a 240-wide screen moves to x 100.
        if (x + width > screenWidth) {
            x -= width;
            if (x < 0) {
                x = (screenWidth - width) / 2;
            }
        }

        // When the box runs past the bottom it flips above y and also shifts one more width to the
        // left, so it cannot cover the point it points at.
        if (y + height > screenHeight) {
            y -= height;
            if (y < 0) {
                y = (screenHeight - height) / 2;
            }

            x -= width;
            if (x < 0) {
                x = (screenWidth - width) / 2;
            }
        }

        if (tickProgressBar(x, y, width, height, width / 5, height / 5, 30)) {
            int textX = x + 5;
            int textY = y + 5;
            UiDraw.drawTextBox(text, textX, textY, textX, textY, width - 10, height - 10, 8321219, 0);
        }
    }

    /**
     * The width is fixed to the widest possible quality line (label, four stars and the longest
     * quality word), so tooltips keep the same width for every item.
     */
    static void drawEquipTooltip(int x, int y, String name, int enhanceLevel, String description, int requiredLevel, String qualityName, int stars) {
        int width = scriptAPI.Renderer.Graphics.stringWidth(valneRen.data.TextTable.getText(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null)
                + "\uff1a\u2605\u2605\u2605\u2605(" + valneRen.data.TextTable.getText(1217, "di_\u5353\u8d8a", (String[][]) null) + ")");
        int descriptionHeight = description != null ? UiDraw.textHeight(description, width - 10) : 0;
        short left = tipArea[0];
        int top = tipArea[1];
        short areaWidth = tipArea[2];
        short areaHeight = tipArea[3];
        int height = lineHeight * 2 + 10 + descriptionHeight;
        // The tooltip is clamped inside tipArea instead of the screen; its top-left corner wins
        // when the area is smaller than the box.
        if (x + width > left + areaWidth) {
            x = left + areaWidth - width;
            if (x < left) {
                x = left;
            }
        }

        if (y + height > top + areaHeight) {
            y = top + areaHeight - height;
            if (y < top) {
                y = top;
            }
        }

        if (tickProgressBar(x, y, width, height, width / 5, height / 5, 30)) {
            int textX = x + 5;
            int textY = y + 5;
            // A null name means the equipment data still has to be fetched, and an empty name
            // means the slot is empty. Both show a single line and skip the stat lines.
            if (name == null) {
                UiDraw.drawText(valneRen.data.TextTable.getText(1351, "di_\u8054\u7f51\u88c5\u5907\u66f4\u65b0", (String[][]) null), textX, textY, 0, 8321219);
            } else if (name.equals("")) {
                UiDraw.drawText(valneRen.data.TextTable.getText(1303, "di_\u6ca1\u6709\u88c5\u5907", (String[][]) null), textX, textY, 0, 8321219);
            } else {
                // The colour comes from the gear in the current slot through slotOrder, not from
                // the name that was passed in. The quality is clamped to the range of qualityNames
                // before picking one of the four colours.
                int quality = valneRen.data.EntryTable.getQuality(ListEquipment[slotOrder[selectedSlot]]);
                if (quality < 0) {
                    quality = 0;
                }

                if (quality >= valneRen.data.EntryTable.qualityNames.length) {
                    quality = valneRen.data.EntryTable.qualityNames.length - 1;
                }

                int[] qualityColors = {14013395, 2342629, 2420745, 16776960};
                UiDraw.drawText(name + "+" + enhanceLevel + "(" + requiredLevel + valneRen.data.TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + ")",
                        textX, textY, 0, qualityColors[quality % 4]);
                // The text starts with one star, so it always shows stars + 1 stars; zero or a
                // negative count still shows one.
                String starText = "\u2605";
                if (stars > 0) {
                    for (int i = 0; i < stars; ++i) {
                        starText = starText + "\u2605";
                    }
                }

                UiDraw.drawText(valneRen.data.TextTable.getText(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null) + ":" + starText + "(" + qualityName + ")",
                        textX, lineHeight + textY, 0, qualityColors[quality % 4]);
                scriptAPI.Renderer.Graphics.drawWrappedString(description, textX, textY + lineHeight * 2, textX, textY, width - 5, height);
            }
        }
    }

    /**
     * Clears skillFlag before opening the skill panel so the panel starts from the not-set state
     * for this general.
     */
    public static void startCountdown(int mode, long generalUid) {
        skillFlag = false;
        skillGeneralUid = generalUid;
        openSkillPanel(mode);
    }

    /**
     * Switching gear needs an idle general (status 0); otherwise a message is shown and subState
     * stays 2. The store panel opens only if the store holds items of the matching equip type.
     */
    public static void equipGeneral(int index, long itemUid, byte type) {
        codeBP = 11;
        initDataOnce((byte) 1);
        selectedIndex = index;
        generalStatus = valneRen.data.GeneralData.getStatus(listSource, index);
        subState = 2;
        if (generalStatus != 0) {
            UiDraw.showMessage(valneRen.data.TextTable.getText(2136, "di_\u65e0\u7a7a\u95f2\u4e0d\u6362", (String[][]) null));
        } else {
            // selectGeneral has to run before the listing, because it may change equipType to the
            // rank of the item currently worn.
            selectGeneral(itemUid, type, generalUids[index], 0);
            storeItems = valneRen.data.EntryTable.listByType(1, equipType);
            if (storeItems.length <= 0) {
                UiDraw.showMessage(valneRen.data.TextTable.getText(2130, "di_\u6ca1\u88c5\u5907\u53ef\u6362", (String[][]) null));
            } else {
                subState = 18;
                openStorePanel();
                equipStep = 1;
            }
        }
    }

    /**
     * Packet 4706 carries action (byte), general uid (long) and skill id (short), in that order.
     * Values are cast down, so ids outside the short range wrap.
     */
    public static void sendSkillCtrl(int action, long generalUid, int skillId) {
        scriptAPI.Renderer.DataReader.begin("reqGeneralSkillCtrl");
        scriptAPI.Renderer.DataReader.writeByte("reqGeneralSkillCtrl", (byte) action);
        scriptAPI.Renderer.DataReader.writeLong("reqGeneralSkillCtrl", generalUid);
        scriptAPI.Renderer.DataReader.writeShort("reqGeneralSkillCtrl", (short) skillId);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("reqGeneralSkillCtrl");
        scriptAPI.Renderer.DataReader.release("reqGeneralSkillCtrl");
        valneRen.net.PacketBuffer.addPacket((short) 4706, packet);
    }

    /**
     * The packet id is chosen by the caller; the payload is uid (long), item (short) and count
     * (short).
     */
    static void sendItemUse(int packetId, long generalUid, int itemId, int count) {
        scriptAPI.Renderer.DataReader.begin("generalItemUse");
        scriptAPI.Renderer.DataReader.writeLong("generalItemUse", generalUid);
        scriptAPI.Renderer.DataReader.writeShort("generalItemUse", (short) itemId);
        scriptAPI.Renderer.DataReader.writeShort("generalItemUse", (short) count);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("generalItemUse");
        scriptAPI.Renderer.DataReader.release("generalItemUse");
        valneRen.net.PacketBuffer.addPacket((short) packetId, packet);
    }

    public static void openPrison(long generalUid, int index) {
        setSelectedGeneral(generalUid, index);
        initPrisonUi();
        tabIndex = 0;
        GameDialogs.needsRedraw = true;
    }

    /**
     * Packet 4642 sends points as one byte, so values above 127 wrap.
     */
    static void sendAddPoint(long generalUid, int attribute, int points) {
        scriptAPI.Renderer.DataReader.begin("generalAddPoint");
        scriptAPI.Renderer.DataReader.writeLong("generalAddPoint", generalUid);
        scriptAPI.Renderer.DataReader.writeShort("generalAddPoint", (short) attribute);
        scriptAPI.Renderer.DataReader.writeByte("generalAddPoint", (byte) points);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("generalAddPoint");
        scriptAPI.Renderer.DataReader.release("generalAddPoint");
        valneRen.net.PacketBuffer.addPacket((short) 4642, packet);
    }

    /**
     * Packet 4639 sends queue type and level as bytes and building id as a short.
     */
    public static void sendBuildQueueAdd(long cityUid, int queueType, int buildingId, int level) {
        scriptAPI.Renderer.DataReader.begin("buildQueueAdd");
        scriptAPI.Renderer.DataReader.writeLong("buildQueueAdd", cityUid);
        scriptAPI.Renderer.DataReader.writeByte("buildQueueAdd", (byte) queueType);
        scriptAPI.Renderer.DataReader.writeShort("buildQueueAdd", (short) buildingId);
        scriptAPI.Renderer.DataReader.writeByte("buildQueueAdd", (byte) level);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("buildQueueAdd");
        scriptAPI.Renderer.DataReader.release("buildQueueAdd");
        valneRen.net.PacketBuffer.addPacket((short) 4639, packet);
    }

    /**
     * An itemUid of -1 means nothing is equipped, and the type passed in is kept; any other uid
     * takes its type from the item's rank.
     */
    public static void selectGeneral(long itemUid, int type, long ownerUid, int nextState) {
        equippedItemUid = itemUid;
        generalUid = ownerUid;
        equipType = type;
        if (equippedItemUid != -1L) {
            equipType = valneRen.data.EntryTable.getRankOf(equippedItemUid);
        }

        setSubState(nextState);
    }

    static void sendUseItem(long generalUid, int itemId, short count) {
        scriptAPI.Renderer.DataReader.begin("reqGeneralUseItem");
        scriptAPI.Renderer.DataReader.writeLong("reqGeneralUseItem", generalUid);
        scriptAPI.Renderer.DataReader.writeShort("reqGeneralUseItem", (short) itemId);
        scriptAPI.Renderer.DataReader.writeShort("reqGeneralUseItem", count);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("reqGeneralUseItem");
        scriptAPI.Renderer.DataReader.release("reqGeneralUseItem");
        valneRen.net.PacketBuffer.addPacket((short) 4650, packet);
    }

    static void sendWithSoldier(long generalUid, long soldierUid) {
        scriptAPI.Renderer.DataReader.begin("generalWithSoldier");
        scriptAPI.Renderer.DataReader.writeLong("generalWithSoldier", generalUid);
        scriptAPI.Renderer.DataReader.writeLong("generalWithSoldier", soldierUid);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("generalWithSoldier");
        scriptAPI.Renderer.DataReader.release("generalWithSoldier");
        valneRen.net.PacketBuffer.addPacket((short) 4648, packet);
    }

    /**
     * The mode is remembered in equipCtrlMode so later steps can tell which control request is in
     * flight.
     */
    public static void sendEquipCtrl(long generalUid, long itemUid, int mode) {
        equipCtrlMode = mode;
        scriptAPI.Renderer.DataReader.begin("reqGeneralEquipCtrl");
        scriptAPI.Renderer.DataReader.writeLong("reqGeneralEquipCtrl", generalUid);
        scriptAPI.Renderer.DataReader.writeLong("reqGeneralEquipCtrl", itemUid);
        scriptAPI.Renderer.DataReader.writeByte("reqGeneralEquipCtrl", (byte) mode);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("reqGeneralEquipCtrl");
        scriptAPI.Renderer.DataReader.release("reqGeneralEquipCtrl");
        valneRen.net.PacketBuffer.addPacket((short) 4690, packet);
    }

    static void sendRename(long generalUid, String name) {
        scriptAPI.Renderer.DataReader.begin("generalRename");
        scriptAPI.Renderer.DataReader.writeLong("generalRename", generalUid);
        scriptAPI.Renderer.DataReader.writeString("generalRename", name);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("generalRename");
        scriptAPI.Renderer.DataReader.release("generalRename");
        valneRen.net.PacketBuffer.addPacket((short) 4628, packet);
    }

    public static void setGeneralInfo(String text, byte type, byte kind, boolean flag, short[] values, short value) {
        infoText = text;
        infoType = type;
        infoKind = kind;
        infoFlag = flag;
        infoValues = values;
        infoValue = value;
    }

    /**
     * The first byte is always 1, followed by the name and a byte count.
     */
    static void sendFamousBuy(String name, int count) {
        scriptAPI.Renderer.DataReader.begin("reqFamousBuy");
        scriptAPI.Renderer.DataReader.writeByte("reqFamousBuy", (byte) 1);
        scriptAPI.Renderer.DataReader.writeString("reqFamousBuy", name);
        scriptAPI.Renderer.DataReader.writeByte("reqFamousBuy", (byte) count);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("reqFamousBuy");
        scriptAPI.Renderer.DataReader.release("reqFamousBuy");
        valneRen.net.PacketBuffer.addPacket((short) 4724, packet);
    }

    // Grows a frame at (x, y) step by step after a one second delay; true once it reached full size.
    public static boolean tickProgressBar(int x, int y, int width, int height, int stepWidth, int stepHeight, int stepDelay) {
        boolean finished = false;
        if (barX != x || barY != y) {
            barX = (short) x;
            barY = (short) y;
            barStepTime = valneRen.Clock.currentTimeMillis();
            barWidth = (short) stepWidth;
            barHeight = (short) stepHeight;
            barStartTime = valneRen.Clock.currentTimeMillis();
        }

        // Nothing is drawn at all during the first 1000 ms after the position changes.
        if (valneRen.Clock.currentTimeMillis() - barStartTime >= 1000L) {
            // Reports true only once both dimensions have reached the target; callers draw their
            // contents only after that.
            if (barWidth >= width && barHeight >= height) {
                UiDraw.drawFrame(8, x, y, barWidth, barHeight);
                finished = true;
            } else {
                if (valneRen.Clock.currentTimeMillis() - barStepTime >= stepDelay) {
                    barStepTime = valneRen.Clock.currentTimeMillis();
                    // Width and height grow together by one step every stepDelay ms. Callers pass
                    // a fifth of the full size, so a frame reaches full size in about five steps,
                    // 150 ms at a delay of 30.
                    barWidth += stepWidth;
                    barHeight += stepHeight;
                    // Only one dimension is clamped per step, and width is checked first; the
                    // other dimension is clamped on a later step. Both values are shorts, so sizes
                    // past 32767 would wrap.
                    if (barWidth > width) {
                        barWidth = (short) width;
                    } else if (barHeight > height) {
                        barHeight = (short) height;
                    }
                }
                UiDraw.drawFrame(8, x, y, barWidth, barHeight);
            }
        }

        return finished;
    }

    /**
     * Matches uid against the role's equipped list (the alternate list when roleMode is 1) and
     * then against the current general's gear. As a side effect this call refreshes generalEquips.
     */
    public static boolean containsGeneral(long uid) {
        boolean found = false;
        long[] equipped;
        if (RoleManager.roleMode == 1) {
            equipped = valneRen.data.EntryTable.getEquippedAlt();
        } else {
            equipped = valneRen.data.EntryTable.getEquipped();
        }

        if (equipped != null && equipped.length > 0) {
            for (int i = 0; i < equipped.length; ++i) {
                if (equipped[i] == uid) {
                    return true;
                }
            }
        }

        generalEquips = valneRen.data.GeneralData.getEquipment(generalUid);
        if (generalEquips != null && generalEquips.length > 0) {
            for (int i = 0; i < generalEquips.length; ++i) {
                if (generalEquips[i] == uid) {
                    return true;
                }
            }

            return found;
        } else {
            return found;
        }
    }

    /**
     * Upper part: details of the selected store item compared with the worn one. Lower part: the
     * scrolling store list, clipped to its view.
     */
    public static void drawEquipPanel() {
        GameDialogs.showMessageShort((short) 209);
        int left = GameDialogs.panelRect[0] + 5;
        int top = GameDialogs.panelRect[4] + 5;
        UiDraw.drawFrame(5, left, top, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        if (valneRen.game.comUI.ItemList.size("equip_store") <= 0) {
            UiDraw.drawText(valneRen.data.TextTable.getText(1304, "di_\u6ca1\u6709\u5bf9\u6bd4", (String[][]) null), left + 5, top + 5, 0, 13421772);
        } else {
            int selected = valneRen.game.comUI.ItemList.getSelected("equip_store");
            short icon = UiDraw.resolveImage(valneRen.data.EntryTable.getIcon(storeItems[selected]), 0);
            int iconWidth = scriptAPI.Renderer.ImageDrawer.getWidth(icon, 0);
            int iconHeight = scriptAPI.Renderer.ImageDrawer.getHeight(icon, 0);
            scriptAPI.Renderer.ImageDrawer.drawImage(icon, left + 5, (detailHeight - iconHeight) / 2 + top, 0);
            String name = valneRen.data.EntryTable.getName(storeItems[selected]);
            int enhanceLevel = valneRen.data.EntryTable.getEnhanceLevel(storeItems[selected]);
            int requiredLevel = valneRen.data.EntryTable.getRequiredLevel(storeItems[selected]);
            String statName = valneRen.data.EntryTable.getStatName(storeItems[selected]);
            String suffix = valneRen.data.EntryTable.getSuffix(storeItems[selected]);
            String statText;
            // Comparison with worn gear happens only for positive uids. A negative difference
            // shows an up arrow, any other value a down arrow.
            if (equippedItemUid > 0L) {
                int difference = valneRen.data.EntryTable.compare(equippedItemUid, storeItems[selected]);
                statText = difference < 0 ? statName + "\u2191" + scriptAPI.Renderer.BufferLib.toText(difference)
                        : statName + "\u2193" + scriptAPI.Renderer.BufferLib.toText(difference);
            } else {
                statText = statName + "\u2191" + valneRen.data.EntryTable.getStatValue(storeItems[selected]);
            }

            int quality = valneRen.data.EntryTable.getQuality(storeItems[selected]);
            if (quality < 0) {
                quality = 0;
            }

            int clampedQuality = quality >= valneRen.data.EntryTable.qualityNames.length ? valneRen.data.EntryTable.qualityNames.length - 1 : quality;
            String title = name + "+" + enhanceLevel + "(" + requiredLevel + valneRen.data.TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + suffix + ")";
            int colorIndex = clampedQuality % 4;
            UiDraw.drawText(title, left + 10 + iconWidth, top + 5, 0, (new int[]{14013395, 2342629, 2420745, 16776960})[colorIndex]);
            scriptAPI.Renderer.Graphics.drawWrappedString(statText, left + 10 + iconWidth, top + 5 + lineHeight, left + 10 + iconWidth, top,
                    panelWidth - iconWidth - 10, detailHeight);
        }

        int listTop = top + (detailHeight + 5);
        valneRen.game.comUI.MenuGroup.drawMenu("equip_store", storeFocus == 1, false);
        short listX = valneRen.game.comUI.ItemList.getBounds("equip_store")[2];
        short viewHeight = valneRen.game.comUI.ItemList.getBounds("equip_store")[3];
        if (valneRen.game.comUI.ItemList.size("equip_store") <= 0) {
            UiDraw.drawFrame(5, left, listTop, panelWidth, listHeight);
            String emptyText = valneRen.data.TextTable.getText(1305, "di_\u4ed3\u5e93\u6ca1\u88c5", (String[][]) null);
            listTop += 10;
            UiDraw.drawTextStyled(emptyText, left + 5, listTop, 8321219, 0, 0);
        } else {
            UiDraw.drawFrame(5, left, listTop, panelWidth, listHeight);
            valneRen.game.comUI.ItemList.setPosition("equip_store", left + listX, listTop + 3, viewHeight);
            // The row height is the total content height divided by the item count, minus 3; this
            // would divide by zero on an empty list, which this branch never gets.
            int rowHeight = valneRen.game.comUI.ItemList.getBounds("equip_store")[5] / valneRen.game.comUI.ItemList.size("equip_store") - 3;
            short scroll = valneRen.game.comUI.ItemList.getBounds("equip_store")[4];
            int[] oldClip = scriptAPI.Renderer.Graphics.getClip();
            short viewTop = valneRen.game.comUI.ItemList.getBounds("equip_store")[1];
            int rowX = left + 5;
            scriptAPI.Renderer.Graphics.setClip(rowX, viewTop - 3, listX, viewHeight);

            for (int i = 0; i < valneRen.game.comUI.ItemList.size("equip_store"); ++i) {
                int itemY = valneRen.game.comUI.ItemList.getItemY("equip_store", i);
                // Only rows that overlap the scrolled view are drawn; the clip set earlier trims
                // partly visible rows.
                if (itemY + rowHeight - scroll > 0 && itemY - scroll <= viewHeight) {
                    if (valneRen.game.comUI.ItemList.getSelected("equip_store") == i && storeFocus == 0) {
                        UiDraw.drawHighlight(rowX, viewTop + itemY - scroll + 1, 25, listX - 10, "", false);
                    }
                    String itemName = valneRen.data.EntryTable.getName(storeItems[i]);
                    int itemEnhance = valneRen.data.EntryTable.getEnhanceLevel(storeItems[i]);
                    int itemLevel = valneRen.data.EntryTable.getRequiredLevel(storeItems[i]);
                    String itemSuffix = valneRen.data.EntryTable.getSuffix(storeItems[i]);
                    int itemQuality = valneRen.data.EntryTable.getQuality(storeItems[i]);
                    if (itemQuality < 0) {
                        itemQuality = 0;
                    }

                    int clampedItemQuality = itemQuality >= valneRen.data.EntryTable.qualityNames.length ? valneRen.data.EntryTable.qualityNames.length - 1 : itemQuality;
                    int[] qualityColors = {14013395, 2342629, 2420745, 16776960};
                    UiDraw.drawText(itemName + "+" + itemEnhance + "(" + itemLevel + valneRen.data.TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + itemSuffix + ")",
                            rowX, viewTop + itemY - scroll, 0, qualityColors[clampedItemQuality % 4]);
                }
            }

            // Restores the caller's clip so later drawing is not cut to the list area.
            scriptAPI.Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    static void setup() {
        int startX = panelBounds[0] + 5;
        int startY = panelBounds[1] + 5;
        int indent = startX + Graphics.stringWidth(TextTable.getText(405, "", null) + "100");
        int yPos;

        slotPositions[0] = new short[1][2];
        slotSizes[0] = new short[1][2];
        slotImages[0] = new short[1];
        slotPositions[1] = new short[1][2];
        slotSizes[1] = new short[1][2];
        slotImages[1] = new short[1];
        for (int i = 5; i < 10; i++) {
            slotPositions[i] = new short[1][2];
            slotSizes[i] = new short[1][2];
            slotImages[i] = new short[1];
        }

        yPos = startY;
        yPos += lineHeight * 2;
        slotPositions[2] = new short[1][2];
        slotSizes[2] = new short[1][2];
        slotImages[2] = new short[1];
        slotPositions[2][0][0] = (short) indent;
        slotPositions[2][0][1] = (short) yPos;

        slotSizes[2][0][0] = (short) (rowHeight * 2 + 40);
        slotSizes[2][0][1] = (short) TipPanel.iconHeight(8);
        slotImages[2][0] = imagePairs[5][0];

        yPos += StatePageLayout.margin + 5;
        // two buttons per attribute row (rows 3 to 5)
        for (int i = 3; i < 6; i++) {
            slotPositions[i] = new short[2][2];
            slotSizes[i] = new short[2][2];
            slotImages[i] = new short[2];

            for (int j = 0; j < slotPositions[i].length; j++) {
                slotPositions[i][j][0] = (short) (indent + j * (Images.getWidth(2089, 0) + 5));
                slotPositions[i][j][1] = (short) (panelBounds[1] + 4 * (StatePageLayout.lineSpacing + 3) + 3 + (i - 3) * 2 * (StatePageLayout.lineSpacing + 3));
                slotSizes[i][j][0] = (short) Images.getWidth(2089, 0);
                slotSizes[i][j][1] = (short) Images.getHeight(2089, 0);
            }
        }
        int attrCount = (dataMode == 2) ? 12 : 10;

        int listBottom = (short) (panelBounds[3] - 10);
        // the list's rect: the content panel inside its 5-pixel margin, above the scroll bar
        short[] items = new short[]{(short) (panelBounds[0] + 5), (short) (panelBounds[1] + 5), (short) (panelBounds[2] - 15), (short) listBottom};
        ItemList.removeList(attrListKey);
        if (ItemList.addList(attrListKey, items) == 0) {
            for (int i = 0; i < attrCount; i++) {
                int lineH = StatePageLayout.lineSpacing;
                if (i == 2) {
                    lineH *= 2;
                }
                ItemList.addItem(attrListKey, lineH);
            }
        }
        menuCursor = 0;
        freePoints = GeneralData.getReward1(cityKey, GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]));
        itemCounts = new int[]{0, 0, 0};
    }

    static int handleInput() {
        short[][][] shifted;
        int result = 1;
        if (dataMode == 2) {
            selectedItem = ItemList.handleInput(attrListKey, 3);
            if (selectedItem == -1) {
                InputState.clearKeys();
                result = 0;
            } else if (selectedItem == ItemList.getItemCount(attrListKey)) {
                InputState.clearKeys();
                result = 2;
            } else if (selectedItem >= 10000) {
                selectedItem = selectedItem - 10000;
                InputState.clearKeys();
            } else if (selectedItem <= -100) {
                selectedItem = (-selectedItem - 100);
                InputState.clearKeys();
            } else {
                InputState.clearKeys();
                result = -1;
            }
        } else {
            shifted = new short[slotPositions.length][][];
            short scroll = ItemList.getListMetrics(attrListKey)[4];

            // slot positions moved by the list's scroll offset
            for (int i = 0; i < slotPositions.length; i++) {
                shifted[i] = new short[slotPositions[i].length][2];
                for (int j = 0; j < slotPositions[i].length; j++) {
                    shifted[i][j][1] = (short) (slotPositions[i][j][1] - scroll);
                    shifted[i][j][0] = slotPositions[i][j][0];
                }
            }
            if (menuCursor == 0) {
                if (InputState.isKeyPressed(1)) {
                    return 0;
                }
            } else if (menuCursor == 12) {
                if (InputState.isKeyPressed(2)) {
                    return 2;
                }
            }
            int previous = menuCursor;
            menuCursor = TipPanel.handleCursor(menuCursor, shifted, slotSizes, 0, 1, 3);
            // >= 100 means confirmed, <= -100 means touched
            if (menuCursor >= 100) {
                menuCursor = menuCursor - 100;
                applySelection();
            } else if (menuCursor <= -100) {
                menuCursor = -menuCursor - 100;
                selectedItem = findSlotRow(menuCursor, slotPositions);
                if (selectedItem < 10 && selectedItem != -1) {
                    ItemList.setSelectedIndex(attrListKey, selectedItem);
                }
                return result;
            } else if (previous != menuCursor) {
                selectedItem = findSlotRow(menuCursor, slotPositions);
                if (selectedItem < 10 && selectedItem != -1) {
                    ItemList.setSelectedIndex(attrListKey, selectedItem);
                }
            }

            int listResult = ItemList.handleInput(attrListKey, 2);
            if (listResult <= -100) {
                selectedItem = -listResult - 100;
                menuCursor = countShortRows(selectedItem, slotPositions);
                TipPanel.resetTimer();
            } else {
                result = -1;
            }
        }
        return result;
    }

    static void applySelection() {
        if (menuCursor == 12) {
            state = 9;
            showMenu();
        } else if (menuCursor == 2) {
            state = ACTION_CLOSE;
            StudyPanel.enterCity(3, 4637);
        } else if ((menuCursor - 3) % 2 == 0 && (menuCursor - 3) / 2 >= 0 && (menuCursor - 3) / 2 < 3) {
            if (freePoints > 0) {
                itemCounts[(menuCursor - 3) / 2]++;
                freePoints--;
                sendGeneralAddPoint(dataKeys[selectedIndex], itemCounts[0], itemCounts[1], itemCounts[2]);
                TipPanel.showNotice(TextTable.getText(1203, "", null));
            }
        } else if ((menuCursor - 3) % 2 == 1 && (menuCursor - 3) / 2 >= 0 && (menuCursor - 3) / 2 < 3) {
            if (freePoints > 0) {
                state = 14;
                // the confirm (state 14) adds pendingPoints to slot (frameStep - 3) / 2: all free points;
                // in HD it sends the HD screen's or page's three values instead, so they get the same
                frameStep = menuCursor - 1;
                pendingPoints = freePoints;
                int[] hdPoints = RoleManager.getHDState() == 1 ? GeneralManagerScreen.getPointValues() : GeneralManagerPage.getTeamIndexes();
                java.util.Arrays.fill(hdPoints, 0);
                hdPoints[(menuCursor - 3) / 2] = freePoints;
                TipPanel.showType(TextTable.getText(1253, "",
                        new String[][]{{"", new String[]{
                                TextTable.getText(1252, "", null),
                                "",
                                TextTable.getText(1221, "", null),
                                TextTable.getText(1222, "", null),
                                TextTable.getText(1223, "", null),
                                "",
                                "",
                        }[menuCursor / 2 > 0 && menuCursor / 2 <= 4 ? menuCursor / 2 : 0]}}), 0);
                MenuGroup.setFocus(TipPanel.cmdListId, 1);
            }
        }
    }

    static void render() {
        short scroll = ItemList.getListMetrics(attrListKey)[4];
        ItemList.drawList(attrListKey, panelBounds[0] + panelBounds[2] - 7, panelBounds[1] + 5, ItemList.getListMetrics(attrListKey)[3]);
        int[] clip = Graphics.getClip();

        Graphics.setClip(panelBounds[0], panelBounds[1] + 5, panelBounds[2], ItemList.getListMetrics(attrListKey)[3]);
        if (selectedItem == 0 || selectedItem == 1 || (selectedItem > 5 && selectedItem < 10) || dataMode == 2) {
            if (bookMode == 1) {
                TipPanel.drawLabelSlot(panelBounds[0] + 5, panelBounds[1] + 5 + ItemList.getItemOffset(attrListKey, selectedItem) - scroll, 12, panelBounds[2] - 15, "", false);
            }
        }
        int index = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
        if (dataMode != 2) {
            TipPanel.drawSlot(slotPositions[2][0][0], slotPositions[2][0][1] - scroll, 8, slotSizes[2][0][0], slotImages[2][0], menuCursor == 2);
            // per row: the one-point and the all-points button, each {normal, focused}
            short[][] buttonImages = {{2090, 2091}, {2092, 2093}};
            int slotWidth = Images.getWidth(2089, 0);
            int slotHeight = Images.getHeight(2089, 0);
            for (int i = 3; i < 6; i++) {
                for (int j = 0; j < slotPositions[i].length; j++) {
                    Images.draw(2089, slotPositions[i][j][0], slotPositions[i][j][1] - scroll, 0);
                    int imageWidth = Images.getWidth(buttonImages[j][1], 0);
                    int imageHeight = Images.getHeight(buttonImages[j][1], 0);
                    if ((i - 3) * 2 + j + 3 == menuCursor) {
                        Images.draw(buttonImages[j][1], slotPositions[i][j][0] + (slotWidth - imageWidth) / 2, slotPositions[i][j][1] + (slotHeight - imageHeight) / 2 - scroll, 0);
                    } else {
                        Images.draw(buttonImages[j][0], slotPositions[i][j][0] + (slotWidth - imageWidth) / 2, slotPositions[i][j][1] + (slotHeight - imageHeight) / 2 - scroll, 0);

                    }

                }
            }
        }
        String[] labels = new String[]{
                TextTable.getText(1254, "", null),
                TextTable.getText(1238, "", null),
                TextTable.getText(405, "", null),
                TextTable.getText(1221, "", null) + "",
                TextTable.getText(2089, "", null) + "",
                TextTable.getText(1222, "", null) + "",
                TextTable.getText(2083, "", null) + "",
                TextTable.getText(1223, "", null) + "",
                TextTable.getText(1255, "", null),
                TextTable.getText(1256, "", null),
                TextTable.getText(1257, "", null),
                TextTable.getText(1258, "", null)
        };
        String[] values = new String[]{
                "" + GeneralData.getCost2(cityKey, index),
                "" + GeneralData.getRank(cityKey, index),
                "" + freePoints,
                "" + GeneralData.getSkillA(cityKey, index),
                "" + GeneralData.getDefense(cityKey, index),
                "" + GeneralData.getSkillB(cityKey, index),
                "" + GeneralData.getIntelligence(cityKey, index),
                "" + GeneralData.getAttack(cityKey, index),
                "" + GeneralData.getLevelValue(cityKey, index),
                GeneralData.getCost1(cityKey, index) + TextTable.getText(1919, "", null),
                GeneralData.getGroupName(index),
                GeneralData.getGroupNote(index)
        };
        int xStart = panelBounds[0] + 5;
        int yStart = panelBounds[1] + 5;
        for (int i = 0; i < (labels.length - (dataMode != 2 ? 2 : 0)); i++) {
            if (i > 2) {
                TipPanel.drawText(labels[i], xStart, yStart + ItemList.getItemOffset(attrListKey, i) - scroll, 0, 3381657);
                TipPanel.drawText(values[i], xStart + Graphics.stringWidth(labels[i]), yStart + ItemList.getItemOffset(attrListKey, i) - scroll, 0, 8321219);
            } else {
                TipPanel.drawText(labels[i], xStart, yStart + ItemList.getItemOffset(attrListKey, i) - scroll, 0, 3381657);
                TipPanel.drawText(values[i], xStart + Graphics.stringWidth(labels[i]), yStart + ItemList.getItemOffset(attrListKey, i) - scroll, 0, 8321219);
            }
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        if (bookMode == 1) {
            if (selectedItem == 1) {
                drawTooltip(panelBounds[0] + 5 + 10, panelBounds[1] + 5 + ItemList.getItemOffset(attrListKey, selectedItem) - scroll, panelBounds[2] / 2, panelBounds[3] / 4, attrTips[3]);
            } else if (selectedItem == 6) {
                drawTooltip(panelBounds[0] + 5 + 10, panelBounds[1] + 5 + ItemList.getItemOffset(attrListKey, selectedItem) - scroll, panelBounds[2] / 2, panelBounds[3] / 4, attrTips[4]);
            } else if (selectedItem >= 3 && selectedItem <= 5) {
                drawTooltip(slotPositions[selectedItem][1][0] + 20, slotPositions[selectedItem][1][1], panelBounds[2] / 2, panelBounds[3] / 4, attrTips[selectedItem - 3]);
            }
        }
    }

    static void openPanel() {
        String[] cmdKeys = new String[]{
                "",
                "",
                "",
                "",
                "",
                ""
        };
        MenuGroup.removeGroup("Infopanel_State", true);
        CommandBuffer.addCommandEx(cmdKeys[0], 8, 2580, 2580, "", buttonWidth);
        CommandBuffer.addCommandEx(cmdKeys[1], 8, 2650, 2650, "", buttonWidth);
        CommandBuffer.addCommandEx(cmdKeys[2], 8, 2562, 2562, "", buttonWidth);
        CommandBuffer.addCommandEx(cmdKeys[3], 8, 2912, 2912, "", buttonWidth);
        CommandBuffer.addCommandEx(cmdKeys[4], 8, 2566, 2566, "", buttonWidth);
        CommandBuffer.addCommandEx(cmdKeys[5], 8, 2579, 2579, "", buttonWidth);
        drawInfoPanelRows(0, 0);
        if (dataMode == 2) {
            InfoPanelCache.removePanel("Infopanel_State");
            InfoPanelCache.addPanelData("Infopanel_State", new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short) (panelBounds[3] - TipPanel.iconHeight(8))});
            InfoPanelCache.setRange("Infopanel_State", panelBounds[2], Graphics.getFontHeight() * 13);
        } else {
            InfoPanelCache.removePanel(stateInfoName);
            short[] rect = new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short) (panelBounds[3] - TipPanel.iconHeight(8))};
            InfoPanelCache.addPanelData(stateInfoName, rect);
            InfoPanelCache.setRange(stateInfoName, panelBounds[2], StatePageLayout.margin * 5 + StatePageLayout.lineSpacing);
        }
    }

    static int pollResult() {
        int result = 0;
        if (dataMode == 2) {
            int panelResult = InfoPanelCache.handleInput("Infopanel_State", 3);
            if (panelResult != 1) {
                result = panelResult == 2 ? 2 : -1;
            }
        } else {
            byte selected = MenuGroup.getSelectedIndex("Infopanel_State");
            if (isVisible()) {
                drawInfoPanelRows(0, selected);
            }
            int panelResult = InfoPanelCache.handleInput(stateInfoName, 3);
            if (panelResult == 2) {
                if (selected == MenuGroup.getFreeSlot("Infopanel_State") - 1) {
                    return 2;
                }
            } else if (panelResult == 1 && selected == 0) {
                return result;
            }
            if (selected == 0) {
                if (InputState.isKeyPressed(1)) {
                    InputState.clearKeys();
                    return result;
                }
            } else if (selected == MenuGroup.getFreeSlot("Infopanel_State") - 1 && InputState.isKeyPressed(2)) {
                InputState.clearKeys();
                return 2;
            }
            if (TipPanel.checkState() == 0) {
                String keyName = MenuGroup.handleInput("Infopanel_State", 3);
                // the last character tells how the command was chosen
                if (keyName.endsWith("2")) {
                    command = keyName.substring(0, keyName.length() - 1);
                    runCommand();
                } else if (keyName.endsWith("1")) {
                    command = keyName.substring(0, keyName.length() - 1);
                    return 1;
                }
            }
            result = -1;
        }
        return result;
    }

    public static boolean isFinished() {
        return state == 7;
    }

    public static boolean canLeave() {
        boolean allowed = true;
        if (tutorialStep == 10) {
            if (state != 26) {
                allowed = false;
            }
        } else if (state == MODE_WAIT) {
            allowed = false;
        }
        return allowed;
    }

    static void runCommand() {
        int index = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
        String[] cmdKeys = new String[]{
                "",
                "",
                "",
                "",
                "",
                ""
        };
        if (command.equals(cmdKeys[0])) {
            if (blockedFlag != 0) {
                TipPanel.showMessage(TextTable.getText(1264, "", null));
            } else {
                state = ACTION_CLOSE;
                StudyPanel.enterCity(4, 4630);
            }
        } else if (command.equals(cmdKeys[1])) {
            pendingCost = GeneralData.getQualityValue(cityKey, index) - GeneralData.getStar(cityKey, index);
            if (pendingCost > 0) {
                state = 6;
                CountryPage.showPayDialog(1L, pendingCost, TextTable.getText(1265, "", new String[][]{{"", "" + GeneralData.multiplyCost(cityKey, index, 1)}}) + "\n" + TextTable.getText(1237, "", null) + GeneralData.getStar(cityKey, index) + "/" + GeneralData.getQualityValue(cityKey, index) + "\n" + TextTable.getText(836, "", null) + Role.getCoin() + "\n" + TextTable.getText(837, "", null) + Wallet.getBalance(), TextTable.getText(1266, "", null));
            } else {
                TipPanel.showMessage(TextTable.getText(1267, "", null));
            }
        } else if (command.equals(cmdKeys[2])) {
            if (blockedFlag != 0) {
                TipPanel.showMessage(TextTable.getText(1264, "", null));
            } else if (GeneralData.getCurrentHp(cityKey, index) < GeneralData.getMaxHp(cityKey, index)) {
                state = ACTION_CLOSE;
                StudyPanel.enterCity(5, 4632);
            } else {
                TipPanel.showMessage(TextTable.getText(1268, "", null));
            }
        } else if (command.equals(cmdKeys[3])) {
            TipPanel.showType(TextTable.getText(638, "", new String[][]{{"", dataNames[selectedIndex]}}), 0);
            state = 20;
        } else if (command.equals(cmdKeys[4]) || command.equals(cmdKeys[5])) {
            if (blockedFlag != 0) {
                TipPanel.showMessage(TextTable.getText(1264, "", null));
            } else {
                state = ACTION_CLOSE;
                int extra = GeneralData.getExtra(selectedIndex);
                if (extra >= 0) {
                    StudyPanel.enterWithList(new short[]{(short) extra}, 4650);
                } else {
                    StudyPanel.enterCity(GeneralData.getSoldierCount(), 4650);
                }
            }
        }
    }

	static int pickTab() {
		int result = 3;
		if (GameDialogs.handleNav() != 0) {
			int state = TipPanel.checkState();
			if (state == 0) {
				if (InputState.isTouchedIn(1, firstOptionRect[0], firstOptionRect[1], firstOptionRect[2], firstOptionRect[3])) {
					TipPanel.startPress(firstOptionRect[0], firstOptionRect[1], firstOptionRect[2], firstOptionRect[3]);
					pressedButton = 0;
				} else if (InputState.isTouchedIn(1, secondOptionRect[0], secondOptionRect[1], secondOptionRect[2], secondOptionRect[3])) {
					TipPanel.startPress(secondOptionRect[0], secondOptionRect[1], secondOptionRect[2], secondOptionRect[3]);
					pressedButton = 1;
				} else if (InputState.isTouchedIn(1, footerRect[0], footerRect[1], footerRect[2], footerRect[3])) {
					TipPanel.startPress(footerRect[0], footerRect[1], footerRect[2], footerRect[3]);
					pressedButton = 2;
				} else if (InputState.isKeyPressed(131072)) {
					TipPanel.markTime();
					pressedButton = 2;
				} else if (InputState.isTouchedIn(1, headerRect[0], headerRect[1], headerRect[2], headerRect[3])) {
					TipPanel.startPress(headerRect[0], headerRect[1], headerRect[2], headerRect[3]);
					pressedButton = 3;
				} else if (InputState.isKeyPressed(262144)) {
					TipPanel.markTime();
					pressedButton = 3;
				}
			}
			if (state == 2) {
				if (pressedButton == 0) {
					return 0;
				} else if (pressedButton == 1) {
					return 1;
				} else if (pressedButton == 2) {
					return 2;
				} else if (pressedButton == 3) {
					return 3;
				}
			}
			result = -1;
		}
		return result;
	}

	static void drawTabs() {
		GameDialogs.showMessageShort((short) 8851);
		int left = GameDialogs.panelRect[0] + 5;
		int top = GameDialogs.panelRect[4] + 5;
		int iconW = TipPanel.iconWidth(48);
		TipPanel.iconHeight(48);
		TipPanel.drawFramed(5, left, top, GameDialogs.panelRect[2] - 10, nameBoxHeight);
		String nameText = TextTable.getText(1323, "", new String[][] { { "", generalName }, { "", "" + costGold } });
		String goldText = TextTable.getText(1324, "", new String[][] { { "", "" + braveOrderCount } });
		String hintText = "\n" + TextTable.getText(1325, "", (String[][]) null);
		TipPanel.drawTextWithShadow(nameText, left + 5, top, left + 5, top, GameDialogs.panelRect[2] - 10 - 5 - iconW, nameBoxHeight, 0xFFFFFF, 0);
		top += nameBoxHeight + 5;
		TipPanel.drawFramed(5, left, top, GameDialogs.panelRect[2] - 10, costBoxHeight);
		TipPanel.drawTextWithShadow(goldText, left + 5, top, left + 5, top, GameDialogs.panelRect[2] - 10 - 5 - iconW, costBoxHeight, 0xFFFFFF, 0);
		top += costBoxHeight + 5;
		TipPanel.drawFramed(5, left, top, GameDialogs.panelRect[2] - 10, hintBoxHeight);
		TipPanel.drawTextWithShadow(hintText, left + 5, top, left + 5, top, GameDialogs.panelRect[2] - 20, hintBoxHeight, 0xFFFFFF, 0);
		TipPanel.drawSlot(secondOptionRect[0], secondOptionRect[1], 48, secondOptionRect[2], 2571, pressedButton == 1);
		TipPanel.drawSlot(firstOptionRect[0], firstOptionRect[1], 48, firstOptionRect[2], 2896, pressedButton == 0);
		TipPanel.drawSlot(headerRect[0], headerRect[1], 40, headerRect[2], 2547, pressedButton == 3);
		TipPanel.drawSlot(footerRect[0], footerRect[1], 41, footerRect[2], 2877, pressedButton == 2);
	}

	static void initList() {
		backButtonRect = new int[] { GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.layoutFlag, TipPanel.iconWidth(40), TipPanel.iconHeight(40) };
		focusIndex = 0;
		bookIndex = 0;
		setupList();
		selectedRow = 0;
		pendingText = "";
		if (bookNames != null && bookNames.length > 0)
			sendFamousDetail(0L, bookNames[0]);
	}

	static void setupList() {
		int prevCount = itemCount;
		ItemList.removeList(drawListKey);
		itemHeight = Graphics.getFontHeight() * 3;
		int hxt = ImageDrawer.imageWidth(9005, 0) + 15 + Graphics.stringWidth("") - 20;
		if (itemHeight < 60)
			itemHeight = 60;
		short[] emptyRow = new short[] {};
		if (ItemList.addList(drawListKey, emptyRow) == 0)
			for (int k = 0; k < prevCount; k++)
				ItemList.addItem(drawListKey, itemHeight);
		if (prevCount > 0)
			ItemList.setSelectedIndex(drawListKey, 0);
		else
			focusIndex = 1;
		InfoPanelCache.removePanel("MINGJIANGHUACHE");
		InfoPanelCache.addPanelData("MINGJIANGHUACHE", new short[] { (short) (GameDialogs.panelRect[0] + hxt + 10), (short) (GameDialogs.panelRect[4] + 70), (short) (GameDialogs.panelRect[2] - hxt - 15), (short) (GameDialogs.panelRect[5] - 75) });
		int lineH = Graphics.getFontHeight() * 11;
		InfoPanelCache.setRange("MINGJIANGHUACHE", GameDialogs.panelRect[2] - hxt - 15, lineH);
	}

	static int updateList() {
		boolean flag = false;
		int result = 1;
		if (GameDialogs.handleNav() != 0) {
			InfoPanelCache.handleInput("MINGJIANGHUACHE", 3);
			int state = TipPanel.checkState();
			if (state == 0) {
				if (InputState.isTouchedIn(1, backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3])) {
					focusIndex = 1;
					TipPanel.startPress(backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3]);
				} else if (InputState.isKeyPressed(262144)) {
					focusIndex = 1;
					TipPanel.markTime();
				}
				if (focusIndex != 0) {
					if (InputState.isKeyPressed(1)) {
						if (focusIndex == 1) {
							if (itemCount > 0)
								focusIndex = 0;
						} else if (focusIndex == 0) {
							focusIndex = 1;
						}
					} else if (InputState.isKeyPressed(65536)) {
						flag = true;
					} else if (InputState.isKeyPressed(2)) {
						if (focusIndex == 0) {
							focusIndex = 1;
						} else if (focusIndex == 1) {
							focusIndex = 0;
						}
					}
					InputState.resetInput();
				}
				// the list reports a confirmed row as row + 10000 and a moved selection as -(row + 100)
				selectedRow = ItemList.handleInput(drawListKey, 3);
				if (ItemList.getItemCount(drawListKey) != 0) {
					if (selectedRow >= 10000) {
						selectedRow -= 10000;
						focusIndex = 0;
						bookIndex = ItemList.getSelectedIndex(drawListKey);
						flag = true;
					} else if (selectedRow == ItemList.getItemCount(drawListKey)) {
						selectedRow = ItemList.getItemCount(drawListKey) - 1;
						if (selectedRow == ItemList.getItemCount(drawListKey) - 1)
							focusIndex = 1;
					} else if (selectedRow == -1) {
						selectedRow = 0;
					} else if (selectedRow <= -100) {
						selectedRow = -selectedRow - 100;
						bookIndex = ItemList.getSelectedIndex(drawListKey);
						focusIndex = 0;
					}
				}
			}
			if (flag || state == 2) {
				if (focusIndex == 1)
					return 1;
				else if (focusIndex == 0) {
					pendingText = "";
					return 0;
				}
			}
			result = -1;
		}
		return result;
	}

	static void drawList() {
		TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
		TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 8906, false);
		int listX = ImageDrawer.imageWidth(9005, 0) + 15 + Graphics.stringWidth("") + 30;
		GameDialogs.drawItems(GameDialogs.panelRect[0], GameDialogs.panelRect[4], listX, GameDialogs.panelRect[5]);
		GameDialogs.drawSelection();
		final int newListX = GameDialogs.panelRect[0] + listX + 5;
		GameDialogs.drawItems(newListX, GameDialogs.panelRect[4], GameDialogs.panelRect[2] - 5 - listX, GameDialogs.panelRect[5]);
		if (ItemList.getItemCount(drawListKey) <= 0) {
			TipPanel.drawOutlinedText(TextTable.getText(1326, "", (String[][]) null), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 0xCCCCCC, 0, 0);
		} else {
			short[] metrics;
			short listX0 = (metrics = ItemList.getListMetrics(drawListKey))[0];
			short listY0 = metrics[1];
			short listW = metrics[2];
			short listH = metrics[3];
			short scrollY = metrics[4];
			int itemW = listW + (ItemList.drawList(drawListKey, listX0 + listW, listY0 + 5, listH - 10) ? 0 : 20);
			int[] clip = Graphics.getClip();
			Graphics.setClip(listX0, listY0, itemW, listH);
			int rowY;
			for (int row = 0; row < ItemList.getItemCount(drawListKey); row++) {
				rowY = ItemList.getItemOffset(drawListKey, row);
				if (rowY - metrics[4] < metrics[3] && rowY - metrics[4] + metrics[5] / ItemList.getItemCount(drawListKey) - 3 > 0) {
					TipPanel.drawFramed(5, listX0, listY0 + rowY - scrollY, itemW, itemHeight);
					if (bookIndex == row)
						TipPanel.drawFramed(3, listX0 - 3, listY0 - 3 + rowY - scrollY, itemW + 6, itemHeight + 6);
					drawItemRow(row, listX0 + 5, rowY + listY0 - scrollY, itemW - 10, itemHeight);
				}
			}
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
			int bookX = GameDialogs.panelRect[0] + listX + 10;
			int bookW = GameDialogs.panelRect[2] - listX - 15;
			int bookTopY = GameDialogs.panelRect[4] + 5;
			int bookH = GameDialogs.panelRect[5] - 10;
			int infoY = bookTopY;
			TipPanel.drawFramed(5, bookX, infoY, bookW, 60);
			short imgIndex = TipPanel.pickGlyph(eventLevels[bookIndex], 0);
			int imgH = ImageDrawer.imageHeight(imgIndex, 0);
			int imgW = ImageDrawer.imageWidth(imgIndex, 0);
			ImageDrawer.drawImage(imgIndex, bookX + 5, infoY + (60 - imgH) / 2, 0);
			Graphics.setColor(0xcccccc);
			Graphics.drawString(bookNames[bookIndex] + "(" + entryLevels[bookIndex] + TextTable.getText(1586, "", (String[][]) null) + ")", bookX + 10 + imgW, infoY + 5, 0);
			long remaining = remainingTime(eventTimes[bookIndex]);
			String countdownStr = TextTable.getText(1327, "", (String[][]) null) + TipPanel.formatDuration(remaining / 1000L);
			RollField.draw("GENERALDRAWLIST", countdownStr, bookX + 10 + imgW, infoY + 5 + 30, bookW - 15 - imgW, (Graphics.stringWidth(countdownStr) > bookW - 15 - imgW), 0xcccccc);
			infoY = infoY + 60 + 5;
			int infoH = bookH - 60 - 5;
			TipPanel.drawFramed(5, bookX, infoY, bookW, infoH);
			if (pendingText != null && !pendingText.equals("")) {
			    final String str6 = TextTable.getText(1969, "", (String[][]) null) + ": ";
			    final String str7 = TextTable.getText(148, "", (String[][]) null) + ": ";
			    final String str8 = TextTable.getText(1984, "", (String[][]) null) + ": ";
				String detailText2 = "" + TextTable.getText(2092, "", (String[][]) null) + "";
				detailText2 = detailText2 + "\n";

				if (targetId == -1L) {
					detailText2 = detailText2 + TextTable.getText(1329, "", (String[][]) null);
				} else {
					detailText2 = detailText2 + str7 + cityName + "(" + CityData.regionName(cityRegion) + posX + "," + posY + ")" + "\n";
					detailText2 = detailText2 + str8 + fiefName + "\n";
					detailText2 = detailText2 + str6 + detailText;
				}
				detailText2 = detailText2 + "\n";
				detailText2 = detailText2 + "" + TextTable.getText(2576, "", (String[][]) null) + "";
				detailText2 = detailText2 + "\n";
				detailText2 = detailText2 + detailNote;
				detailText2 = detailText2 + "\n";
				detailText2 = detailText2 + "" + TextTable.getText(1328, "", (String[][]) null) + "";
				detailText2 = detailText2 + "\n";
				if (actionType == 0) {
					detailText2 = detailText2 + str7 + homeName + "(" + CityData.regionName(homeRegion) + homeX + "," + homeY + ")";
				} else if (actionType == 1) {
					detailText2 = detailText2 + str7 + homeName + "(" + CityData.regionName(homeRegion) + homeX + "," + homeY + ")" + "\n";
					detailText2 = detailText2 + str8 + altName;
				} else if (actionType == 2) {
					detailText2 = detailText2 + TextTable.getText(1784, "", (String[][]) null) + ": " + homeName + "(" + CityData.regionName(homeRegion) + homeX + "," + homeY + ")";
				} else {
					detailText2 = detailText2 + TextTable.getText(2073, "", (String[][]) null) + "";
				}
				int textY = infoY + 5 - InfoPanelCache.getPanel("MINGJIANGHUACHE")[5];
				infoY += 5;
				infoH -= 10;
				Graphics.drawTextBox(detailText2, bookX + 5, textY, bookX + 5, infoY, bookW - 10, infoH);
			} else {
				Graphics.drawString(TextTable.getText(1459, "", (String[][]) null), bookX + 5, infoY + 5, 0);
			}
		}
		TipPanel.drawSlot(backButtonRect[0], backButtonRect[1], 40, backButtonRect[2], 2547, focusIndex == 1);
	}

	static void initDetail() {
		int detailW = rowHeight * 2 + 40;
		int buttonH = TipPanel.iconHeight(8);
		int fontH = Graphics.getFontHeight();
		detailRect = new int[] { TipPanel.dialogX + TipPanel.dialogWidth - detailW - 5, TipPanel.dialogY + TipPanel.dialogHeight - 2 - buttonH, detailW, buttonH };
		itemHeight = Graphics.getFontHeight() * 3;
		if (itemHeight < 60)
			itemHeight = 60;
		detailOffsetY = (TipPanel.dialogHeight - 20 - itemHeight - 25 - fontH * 3 - buttonH - 15) / 2;
		detailFocus = 0;
	}

	static int updateDetail() {
		boolean goBackClicked = false;
		int state = TipPanel.checkState();
		if (state == 0) {
			if (InputState.isTouchedIn(1, detailRect[0], detailRect[1], detailRect[2], detailRect[3])) {
				detailFocus = 0;
				TipPanel.startPress(detailRect[0], detailRect[1], detailRect[2], detailRect[3]);
			} else if (InputState.isKeyPressed(262144)) {
				detailFocus = 0;
				TipPanel.markTime();
			} else if (InputState.isKeyPressed(65536)) {
				goBackClicked = true;
			}
		}
		if ((goBackClicked || state == 2) && detailFocus == 0) {
			return 0;
		}
		return -1;
	}

	static void drawDetail() {
		GameDialogs.drawTitleBar(TextTable.getText(1365, "", (String[][]) null));
		int buttonH = TipPanel.iconHeight(8);
		int listW = ScreenInfo.getWidth() - TipPanel.dialogX * 2 - 20;
		int listY = TipPanel.listY + 5;
		Graphics.getFontHeight();
		int x0 = TipPanel.dialogX + 10;
		TipPanel.drawFramed(5, x0 - 5, TipPanel.listY + 5, ScreenInfo.getWidth() - TipPanel.dialogX * 2 - 10, itemHeight);
		TipPanel.drawFramed(5, x0 - 5, listY + itemHeight + 10, ScreenInfo.getWidth() - TipPanel.dialogX * 2 - 10, TipPanel.dialogHeight - itemHeight - 5 - buttonH - 10 - 30);
		TipPanel.drawSlot(detailRect[0], detailRect[1] - 3, 8, detailRect[2], 2547, detailFocus == 0);
	}

	static void initInfo() {
		int i;
		String titles[] = { "", "", "", "" };
		String cmdTitles[] = { "", "", "" };
		TabControl.removeTab(infoKey);
		short tabData[] = {
				GameDialogs.panelRect[0],
				(short) (GameDialogs.panelRect[4] + 15 + 60),
				GameDialogs.panelRect[2],
				(short) (GameDialogs.panelRect[5]
						- 15 - 60)
		};
		TabControl.addTab(infoKey, tabData);
		for (i = 0; i < cmdTitles.length; i++)
			TabControl.addItemWithOptions(infoKey, tabItems[i], null,
					false, (byte) 43);
		CommandBuffer.clearAll();
		MenuGroup.removeGroup(infoKey, false);
		CommandBuffer.addCommandEx(titles[3], 40,
				2547,
				2547, "", TipPanel.iconWidth(40));
		if (MenuGroup.addGroup(infoKey) == 0) {
			MenuGroup.addRollItem(infoKey, titles[3],
					(GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40)),
					GameDialogs.layoutFlag);
		}
		menuState = 1;
		tabIndex = 0;
	}

	static int updateInfo() {
		boolean flag = false;
		int result;
		if (GameDialogs.handleNav() == 0) {
			result = 0;
		} else {
			int state = TipPanel.checkState();
			if (state == 0) {
				if (InputState.isTouchedIn(1, backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3])) {
					focusIndex = 1;
					TipPanel.startPress(backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3]);
				} else if (InputState.isKeyPressed(262144)) {
					focusIndex = 1;
					TipPanel.markTime();
					flag = true;
				}
				TabControl.selectItem(infoKey, 3);
				tabIndex = TabControl.getSelectedIndex(infoKey);
				String cmd = MenuGroup.handleInput(infoKey, menuState != 1 ? 2 : 3);
				if (cmd.endsWith("2") || flag) {
					menuState = 1;
					flag = true;
				} else if (cmd.endsWith("1")) {
					menuState = 1;
				}
			}
			if (state == 2 || flag)
				if (menuState == 1)
					result = 0;
				else
					result = -1;
			else
				result = -1;
		}
		return result;
	}

	// ---- members the callers use that the class had lost

	// Shared key and image tables of the lost pieces: the keys only need to differ from each
	// other; the image ids are not in the tree (0 = none).
	static String[] commandKeys = new String[23];
	static short[][] commandImages = new short[23][2];
	static short[][] buttonImageIds = new short[20][1];
	static short[][] imagePairs = new short[6][1];
	static short[][] iconTable = new short[19][1];
	static String[] attrTips = new String[8];
	static String[] statusSuffixes = {"", "", "", "", "", "", "", ""};

	static {
		for (int i = 0; i < commandKeys.length; i++) {
			commandKeys[i] = "generalPanel" + i;
		}
		for (int i = 0; i < attrTips.length; i++) {
			attrTips[i] = "";
		}
	}

	public static int viewState;
	public static int openSource;
	public static int cityIndex;
	public static int requestType;
	static int panelMode;
	static int entryMode;

	public static void init() { initLayout(); }
	/** The detail panel (state 2) on the first of the role's own generals. */
	public static void openOwn() {
		loadDataset((byte) 1);
		selectedIndex = 0;
		state = 2;
		initLayout();
	}
	public static void setViewMode(byte mode) { viewMode = mode; }
	public static void setView(int mode) { viewMode = (byte) mode; }
	public static void setTab(int tab) { tabIndex = tab; }
	public static void setMode(int mode) { panelMode = mode; }
	public static void setEntry(int entry) { entryMode = entry; }
	static int getEntryMode() { return entryMode; }

	public static void openEnhance(long itemUid, int type, long ownerUid, int next) { selectGeneral(itemUid, type, ownerUid, next); }
	public static void requestAddLoyalty(long generalId, int a, int b, int c) { sendGeneralAddPoint(generalId, a, b, c); }
	public static void requestGeneralInfo(long generalId) { sendGeneralEquipInfo(generalId); }
	public static void requestUnequip(long generalUid, long itemUid, int mode) { sendEquipCtrl(generalUid, itemUid, mode); }

	// Replies (reply = request + 0x7000). Where the tree shows the sender of the request the
	// handler is the reader of that request's answer; the rest are paired in code order.
	public static void onLevelUp(String pack) { handleLookupResult(pack); }        // 0x8214 <- sendRename
	public static void onSell(String pack) { applyDismissResult(pack); }           // 0x8216
	public static void onLoyaltyUp(String pack) { handleAddResult(pack); }         // 0x8218 <- the stamina item (0x1218)
	public static void onSkillLearn(String pack) { loadGeneral(pack); }            // 0x821B <- regeneralInput
	public static void onExpDecompose(String pack) { beginAction(pack); }          // 0x821F <- sendBuildQueueAdd
	public static void onExpInherit(String pack) { applyPointAdd(pack); }          // 0x8220 <- sendGeneralAddPoint
	public static void onRelationSet(String pack) { readSkillCosts(pack); }        // 0x8223 <- sendPracticeNeedInfo
	public static void onSacrifice(String pack) { cancelAssignment(pack); }        // 0x8225 <- sendPracticeCancel
	public static void onRelations(String pack) { applyGeneralAddResult(pack); }   // 0x8226 <- sendGeneralWithSoldier
	public static void onExpBoost(String pack) { applyGeneralUpdate(pack); }       // 0x8228 <- sendWithSoldier
	public static void onButtonState(String pack) { applyAddPointItem(pack); }     // 0x822A <- sendUseItem
	public static void onAttributeUp(String pack) { applyHireResult(pack); }       // 0x824C <- sendGeneralReinstate
	public static void onSkillEvolve(String pack) { refreshGeneralData(pack); }    // 0x8250 <- sendGeneralEquipInfo
	public static void onPromoteEffect(String pack) { leavePrison(pack); }         // 0x8260 <- requestSkillInfo
	public static void onPromoteTroopType(String pack) { handleRecruitResult(pack); } // 0x8262 <- sendSkillCtrl
	public static void onStarGeneralMerge(String pack) { loadGeneralList(pack); }  // 0x8270 <- sendFamousListRequest
	public static void onSpecialtyUnlock(String pack) { readRecruitData(pack); }   // 0x8272 <- sendFamousSearch
	public static void onSpecialtySlotExpand(String pack) { onExchangeResponse(pack); } // 0x8274 <- sendFamousBuy
	public static void onReinforceFormation(String pack) { showResumeMenu(pack); } // 0x8276 <- sendFamousDetail
	public static void onLeaderChange(String pack) { loadPrisoners(pack); }        // 0x8278 <- sendQuery

	// names the file uses for members it has under another name
	static void conscript() { runCommand(8, selectedIndex); }
	static void joinTeam() { runCommand(7, selectedIndex); }
	static void drawFamousItem(int index, int x, int y, int w, int h) { drawGeneralItem(index, x, y, w, h); }
	static void drawItemRow(int index, int x, int y, int w, int h) { drawGeneralEntry(index, x, y, w, h); }
	static void drawSecondList() { drawStateInfo(); }
	// the store as openStorePanel lays it out (equipIds, focus equipMode, width panelWidth2, the
	// detail above the list listHeight high), under the names its draw reads
	static void drawStorePanel() {
		storeItems = equipIds;
		storeFocus = equipMode;
		panelWidth = panelWidth2;
		detailHeight = listHeight;
		drawEquipPanel();
	}
	static void enterGeneralDetail(long generalId, int star) { setSelectedGeneral(generalId, star); }
	static int findSlotRow(int index, short[][][] groups) { return findGroupIndex(index, groups); }
	static int handleListCommand() { return handleCommandMenu(); }
	static int handleRecruitInput() { return showGeneralPanel(); }
	static void handleSelection() { confirmSelection(); }
	static void hideSelection() { drawCommandMenu(); }
	static void initDataOnce(byte keys) { loadDataset(keys); }
	static void initEntitiesUI(byte mode) { initPanels(mode); }
	static void initSlotRects() { initButtonRects(); }
	static void layoutPanel() { initLayout(); }
	static void onIdle() { idle(); }
	static void openGeneral(long generalUid, int index) { openPrison(generalUid, index); }
	static void openProusePopup() { openProUseTypePopup(); }
	static void showProuseButtons() { drawProUseTypePopup(); }
	static int readProuseChoice() { return getProUseType(); }
	static int pollInput() { return updatePanelInput(); }
	static int processInput() { return handleFamousListState(); }
	static void sendCommand() { runCommand(); }
	static void setPopupMode(int mode) { openGeneralPopup(mode); }
	static void showMainPanel() { showGeneralPanel(); }
	static void startNextAction() { onRecruitAction(); }
	static int updateDetailPage() { return handleConfirmInput(); }
	static int updateInfoPage() { return runTraining(); }
	static int updateListPage() { return updateState(); }
	static int updateSubPage() { return updateState(); }
	static int updateInput() { return handlePanelInput(); }
	static void drawInfoPanelRows(int first, int selected) { openPanel(first, selected); }

	/** The exchange's album part is read by AlbumData.parse; what follows is the refreshed general list. */
	static void readExchangeData(String str) {
		refreshRoleList(str);
	}
	// the general shown by the recruit popup
	static String popupName;
	static byte popupBuffer;
	static byte popupGrade;
	static boolean popupOwned;
	static short[] popupStats;
	static short popupCost;

	static void openGeneralPopup(String name, byte buffer, byte grade, boolean owned, short[] stats, short cost) {
		popupName = name;
		popupBuffer = buffer;
		popupGrade = grade;
		popupOwned = owned;
		popupStats = stats;
		popupCost = cost;
	}

	/** The add-point request (0x1220) for the selected general. */
	static void sendGeneralAddPoint(int mode) {
		sendGeneralAddPoint(dataKeys == null || selectedIndex < 0 || selectedIndex >= dataKeys.length ? 0L : dataKeys[selectedIndex], mode, 0, 0);
	}
}

package valneRen.game;

import scriptAPI.core.Painter;
import scriptAPI.core.ScreenInfo;
import valneRen.data.TextTable;

/**
 * This class keeps state and constants for the account, bind, password, help, settings and
 * activity screens. Every field is static, so all callers share one copy, and reassigning a field
 * affects every screen that reads it.
 */
public class AccountBindScreen {
    static final int CHALLENGE_MAX_TIME = 1622;
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    public static final int PADDING = 15;
    public static final int INNER_PADDING = 15;
    public static final String LOGIN_BACKGROUND_IMAGE = "loginBakImage";
    static final short spriteFrameA = 1629;
    static final short ID_LABEL = 1740;
    static final short PAGE_HEIGHT_SHORT = 1745;
    static final short ID_NAME = 1751;
    static final short LOGIN_CODE_1743 = 1743;
    static final short spriteFrameF = 1755;
    static final short PAGE_WIDTH_SHORT = 1760;
    static final short listIconId = 1762;
    static final short PAGE_TOP_SHORT = 1687;
    static final short MENU_IMG_1689 = 1689;
    static final short ID_VALUE = 1691;
    static final short MENU_IMG_1688 = 1688;
    static final short MENU_IMG_1690 = 1690;
    static final short PAGE_LEFT_SHORT = 1692;
    public static int state;
    public static boolean loggedIn;
    static final short pageId = 1627;
    static int menuState;
    static short[][][] mapTiles;
    static short[][][] mapOverlay;
    static int inputWidth;
    static int listRows;
    static int accountLabelWidth;
    static int activityRowCount;
    static int activityLimit;
    static int activityPageOffset;
    static int activityPageStart;
    static int detailPageOffset;
    static int detailPageStart;
    static int detailRowCount;
    static int fieldWidth;
    public static int rowHeight;
    static int columnWidth;
    static int spareSlot;
    static int labelWidth;
    static int labelHeight;
    static int layoutExtraWidth;
    static int layoutExtraHeight;
    public static int rowGap;
    static final String ACCOUNT_KEY = "account";
    static final String passwordKey = "passWord";
    static int menuIndex;
    public static final int STATE_ROOT = 0;
    /**
     * This has the same value as pageId (1627). They are separate constants, so changing one does
     * not change the other.
     */
    static final short ITEM_HEIGHT = 1627;
    static final short footerId = 1720;
    static final short spriteFrameI = 1718;
    static final short titleCodeD = 1722;
    static int buttonWidth;
    static boolean bindPending;
    static String bindAccount;
    static final short BIND_IMG_1635 = 1635;
    static final short BIND_IMG_1723 = 1723;
    static final short BIND_IMG_1725 = 1725;
    static int bindStep;
    static int alterStep;
    static final short ALTER_IMG_1633 = 1633;
    /**
     * This has the same value as ID_NAME and ID_1751.
     */
    static final short ALTER_IMG_1751 = 1751;
    static final short ALTER_IMG_1748 = 1748;
    static final short ALTER_IMG_1747 = 1747;
    static int frameCounter;
    static final int RETURN_STATE = 0;
    static final int FLAG_ON = 1;
    public static byte treatyStep;
    public static String[] bindOptions;
    public static String account;
    public static String bufferText;
    public static final byte TYPE_NORMAL = 0;
    public static final byte TYPE_ALT = 1;
    static byte resultCode;
    public static final int lineCount = 20;
    static final short HELP_OP_IMG_1734 = 1734;
    /**
     * 1723 is also the value of BIND_IMG_1723 and ACTIVITY_IMG_1723.
     */
    static final short HELP_OP_IMG_1723 = 1723;
    static final short HELP_IMG_1670 = 1670;
    static short opItemSize;
    static int helpPage;
    static final short HELP_PAGE_IMG_1631 = 1631;
    static final short HELP_PAGE_IMG_1644 = 1644;
    static final short HELP_PAGE_IMG_1642 = 1642;
    static final short HELP_PAGE_IMG_1636 = 1636;
    static final short HELP_PAGE_IMG_1753 = 1753;
    static final int HELP_PAGE_LIMIT = 8;
    static int cellWidth;
    static int cellHeight;
    static final short ALTER_IMG_1744 = 1744;
    static final short ALTER_IMG_1767 = 1767;
    static final short ALTER_IMG_1762 = 1762;
    static short[][][] cellTilesA;
    static short[][][] cellTilesB;
    static int[] rowHeights;
    public static final short MENU_IMG_1628 = 1628;
    static final short HELP_IMG_1665 = 1665;
    static final short HELP_IMG_1666 = 1666;
    static final short HELP_IMG_1667 = 1667;
    static final short HELP_IMG_1668 = 1668;
    static final short HELP_IMG_1669 = 1669;
    static int helpListCount;
    static short listItemWidth;
    static final short HELP_OP_IMG_1731 = 1731;
    public static final int listLimit = 36;
    static final String countryScreen = "chooseCountry";
    static long[][] countryCodes;
    static String[][] countryNames;
    static String[][] countryNames2;
    static String[][] countryOwners;
    static byte[][] byteRecords;
    static int[][] countryPopulations;
    public static final int DETAIL_KIND_0 = 0;
    public static final int DETAIL_KIND_1 = 1;
    public static final int DETAIL_KIND_2 = 2;
    public static final int DETAIL_KIND_3 = 3;
    static short contentWidth;
    static short contentHeight;
    static byte detailState;
    static  int loadState;
    public static short[] buttonRects;
    static int[] backButtonBounds;
    static int[] confirmButtonBounds;
    static int[] closeButtonBounds;
    public static short[] activityListBounds;
    static int activityTimer;
    static int activityScroll;
    static boolean activityDirty;
    static int activityCount;
    static int bottomBarHeight;
    static int nameFieldWidth;
    static int visibleColumns;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    static int leftPad;
    static int topPad;
    static int leftArrowX;
    static int rightArrowX;
    static int arrowY;
    static int lastPosition;
    static byte pageState;
    static final byte SLOT_KIND_0 = 0;
    static final byte SLOT_KIND_2 = 2;
    static final byte SLOT_KIND_4 = 4;
    static short[] cellSprites;
    static final short SPRITE_NONE = 0;
    static final short SPRITE_ONE = 1;
    static short selectedCountry;
    static short chooseX;
    static short chooseY;
    static byte chooseStep;
    public static final int pageSize = 38;
    static final byte healLevel = 8;
    static final byte healSoldierName = 9;
    static final byte healAmount = 10;
    static final byte healTarget = 11;
    static final byte SLOT_12 = 12;
    static final byte SLOT_13 = 13;
    static final byte SLOT_14 = 14;
    static final byte SLOT_15 = 15;
    static final byte SLOT_16 = 16;
    static final byte SLOT_17 = 17;
    static final byte SLOT_18 = 18;
    static final byte SLOT_19 = 19;
    static final byte SLOT_20 = 20;
    static final byte SLOT_21 = 21;
    static final byte SLOT_22 = 22;
    static final byte SLOT_23 = 23;
    static final byte SLOT_24 = 24;
    static final byte SLOT_25 = 25;
    static final byte SLOT_26 = 26;
    static final byte SLOT_27 = 27;
    static final byte SLOT_28 = 28;
    static final byte SLOT_29 = 29;
    static final byte SLOT_30 = 30;
    static final byte SLOT_31 = 31;
    static final byte SLOT_35 = 35;
    static final byte SLOT_36 = 36;
    static int detailCount;
    static byte characterState;
    static int downloadMode;
    static int downloadStep;
    static String downloadBaseUrl ;
    static String[] downloadNames;
    static byte[][] downloadData;
    static long lastDownloadTime;
    static boolean downloadActive;
    static final short ACTIVITY_IMG_1729 = 1729;
    /**
     * This has the same value as ACTIVITY_IMG_1729.
     */
    static final short ACTIVITY_DETAIL_IMG_1729 = 1729;
    static final short ACTIVITY_IMG_1723 = 1723;
    static final short ACTIVITY_IMG_1724 = 1724;
    static final short ACTIVITY_IMG_NONE = 0;
    static final byte MODE_0 = 0;
    static final byte MODE_1 = 1;
    static final byte MODE_2 = 2;
    static final byte MODE_3 = 3;
    static final byte MODE_4 = 4;
    static final byte MODE_5 = 5;
    static final byte MODE_6 = 6;
    static final byte MODE_7 = 7;
    public static final int rowLimit = 48;
    static String accountName2;
    static String challengeText;
    static int[] cardIds;
    static int cardCount;
    static int cardIndex;
    public static short[] dialogRect;
    public static final String activityAccKey = "activityAcc";
    public static short[][] inputButtonRects;
    public static byte focusIndex;
    public static String activationCode;
    static String[] chatTitles;
    static String[] chatLines;
    static byte[] buffer;
    static String[][] entryNames;
    static String[][] entryTips;
    static String[][] accountNames;
    static String[][] entryDescs;
    static byte[][] entryFlags;
    static int[][] entryLevels;
    static  int[][] entryCounts;
    static String[][] entryTypes;
    static byte[][] entryStates;
    static String[][] entryGroups;
    static String[][][] entryPaths;
    static int[][] entryOrders;
    public static String activityName;
    static final byte SLOT_37 = 37;
    public static final byte SLOT_38 = 38;
    static final byte SLOT_39 = 39;
    static final byte SLOT_40 = 40;
    static short[] buffIds;

    static byte buffLevel;
    static  byte buffTier;
    static short[] buffValues;
    static String[] areaNames;
    static int buffCount;
    static final byte STATE_NONE = 0;
    static final byte STATE_ONE = 1;
    static final byte STATE_TWO = 2;
    static final byte STATE_THREE = 3;
    static final byte STATE_FOUR = 4;
    static long lastTick;
    static String mailTitle;
    public static final int sizeLimit = 50;
    public static String[] characterGuilds;
    public static String[] characterGuildRanks;
    public static String helpFooter;
    /**
     * The flags are distinct powers of two, so they combine with OR and are tested with AND. For
     * example, FLAG_A | FLAG_C is 5.
     */
    public static final int FLAG_A = 1;
    public static final int FLAG_B = 2;
    public static final int FLAG_C = 4;
    public static String lobbyText;
    private static final int OFFSET_4 = 4;
    private static final int OFFSET_8 = 8;
    private static final int OFFSET_9 = 9;
    private static final int OFFSET_10 = 10;
    private static final  int OFFSET_12 = 12;
    private static final int OFFSET_16 = 16;
    private static final int OFFSET_21 = 21;
    private static final int OFFSET_24 = 24;
    private static final int OFFSET_28 = 28;
    private static final int OFFSET_30 = 30;
    private static final int OFFSET_32 = 32;
    private static final int OFFSET_34 = 34;
    public static final int CHOICE_0 = 0;
    public static final int CHOICE_1 = 1;
    public static final int CHOICE_2 = 2;
    public static final int CHOICE_3 = 3;
    public static final int CHOICE_4 = 4;
    public static byte nextState;
    public static int cursorFrame;
    public static String[] areaList;
    public static int[]  itemAmounts;
    public static String[] activityStartTimes;
    public static String[]  activityEndTimes;
    public static String[] activityNames;
    public static byte[] guildRanks;
    public static String[] areaUrls;
    public static int friendCount;
    public static int friendOnline;
    public static int currentPage;
    public static int mailUnread;

    public static long[] characterIds;
    public static String[] characterNames;
    public static int[] characterIcons;
    public static byte[] characterLevels;

    public static final int footerLimit = 52;
    private static final int OFFSET_40 = 40;
    private static final int OFFSET_42 = 42;
    private static final int OFFSET_44 = 44;
    private static final int OFFSET_46 = 46;
    private static final  int ID_1751 = 1751;
    private static final int ID_1743 = 1743;
    private static final int ID_1744 = 1744;
    private static final int ID_1746 = 1746;
    private static final int ID_1738 = 1738;
    private static final int ID_1769 = 1769;
    private static final int ID_1762 = 1762;
    private static final int ID_1742 = 1742;
    private static final String REGIST_ACCOUNT_KEY = "registAccount";
    private static final String REGIST_PASSWORD_KEY = "registPassword";
    private static final String REGIST_PASSWORD_SURE_KEY = "registPasswordSure";
    private static final String REGIST_TEL_KEY = "registTel";
    private static final String REGIST_PLAYER_NAME_KEY = "registPlayername";

    public static final int tabCount = 53;
    public static final int BUTTON_GAP = 54;
    public static final int STATE_LOBBY = 55;
    public static final int STATE_LOGIN = 56;
    public static final int CODE_58 = 58;
    public static final int CODE_59 = 59;
    public static final int CODE_60 = 60;
    public static final int CODE_61 = 61;
    static boolean loadDone;
    static int bodyHeight;
    /**
     * Screen size and font height are read once, at class load. A later change in screen size is
     * not seen by these final fields. The non-final copies below can be reassigned, but only by
     * explicit code.
     */
    private static final int screenWidth = ScreenInfo.width();
    private static final int screenHeight = ScreenInfo.height();
    private static final int lineHeight = UiScale.scale(1);
    private static final int lineHeight2 = UiScale.scale(2);
    private static final int marginSize = UiScale.scale(8);
    private static final int fontHeight = Painter.fontHeight();
    static int screenWidth2 = ScreenInfo.width();
    static int screenHeight2 = ScreenInfo.height();
    static int fontHeight2 = Painter.fontHeight();
    // Margins scaled from a 240x320 reference screen
    static int columnWidth2 = screenWidth2 * 5 / 240;
    /**
     * Integer division truncates. A 640-pixel-high screen gives 10, a 320-pixel one gives 5, and
     * anything under 64 gives 0.
     */
    static int rowHeight2 = screenHeight2 * 5 / 320;
    /**
     * This depends on columnWidth2, which is declared just above; static fields initialize in
     * textual order. A 480-pixel-wide screen gives columnWidth2 = 10, so this is 60.
     */
    static int buttonGapX = columnWidth2 * 2 + 40;
    /**
     * On a 480-pixel-wide screen this is 10 * 2 + 60 = 80.
     */
    static int baseOffset = columnWidth2 * 2 + 60;
    static int buttonHeight = UiScale.scale(8);
    static final int borderSize = Painter.fontHeight();
    static boolean initialized = false;
    /**
     * The values equal spriteFrameF, listIconId and PAGE_WIDTH_SHORT. Editing one of those
     * constants does not update this array.
     */
    static final short[] bindFrames = new short[]{1755, 1762, 1760};
    /**
     * This runs parallel to cellTexts: both hold six entries, and entry i of one goes with entry i
     * of the other. Adding a menu cell means adding to both arrays at the same index. 3080 has no
     * named constant in this class.
     */
    static final short[] cellIds = new short[]{1687, 1688, 1689, 3080, 1690, 1717};
    /**
     * Each label is shown for the id at the same index in cellIds.
     */
    static final String[] cellTexts = new String[]{"注册账号", "游戏设置", "账号管理", "一键注册", "游戏帮助", "访问官网"};
    public static String userName = "";
    public static String accountName = "";
    static String areaKey = "";
    static boolean hintOn = true;
    static String mainMenuKey = "mainMenu";
    /**
     * Twelve keys.
     */
    static String[] debugKeys = new String[]{"i1", "i2", "b0", "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9"};
    static boolean autoLogin = true;
    /**
     * These codes are public and not final, so any code can reassign them. Their initial values -1
     * to 8 are distinct.
     */
    public static byte RESULT_NONE = -1;
    public static byte RESULT_OK = 0;
    public static byte RESULT_LOGIN = 1;
    public static byte RESULT_SWITCH = 2;
    public static byte RESULT_FAILED = 3;
    public static byte RESULT_RETRY = 4;
    public static byte RESULT_BUSY = 5;
    public static byte RESULT_CHANGED = 6;
    public static byte RESULT_CLOSED = 7;
    public static byte RESULT_DONE = 8;
    /**
     * The values equal ID_1751, ID_1743, ID_1744 and ID_1746, written out as literals.
     */
    private static final short[] buttonIcons = new short[]{1751, 1743, 1744, 1746};
    /**
     * The values equal ID_1769 and ID_1762.
     */
    private static final short[] arrowIcons = new short[]{1769, 1762};
    static String listKey = "registList";
    static String registCmdName = "registCmd";
    /**
     * Four empty strings.
     */
    static String[] emptyStrings = new String[]{"", "", "", ""};
    static boolean agreedTerms = true;
    /**
     * These texts are looked up once, when the class loads. A later change to the text table does
     * not reach them.
     */
    static final String accountHint = TextTable.get(1369, "di_注账号为", (String[][]) null);
    static final String downloadTitleText = TextTable.get(1370, "di_注密码为", (String[][]) null);
    static final String cancelText = TextTable.get(1371, "di_注手机号", (String[][]) null);
    static final String markedContentText = TextTable.get(1372, "di_标注内容", (String[][]) null);
    static final String readNoticeText = TextTable.get(1373, "di_注请阅读", (String[][]) null);
    /**
     * These reuse the values 0, 1 and 2 from the RESULT_* set above, so a code from one set cannot
     * be told apart from the other by value alone.
     */
    public static byte RESULT_OK2 = 0;
    public static byte RESULT_FAIL = 1;
    public static byte RESULT_RETRY2 = 2;
    public static byte loginState = 3;
    /**
     * This is -100, far outside both result ranges above.
     */
    public static byte RESULT_ERROR = -100;
    static String defaultServerName = "《热血帝王.三国》";
    /**
     * This label is built during class initialization and reads defaultServerName, so that field
     * must stay declared above this line. If it moved below, it would still be null here and the
     * label would read "null".
     */
    public static final String[] agreementLabels = new String[]{TextTable.get(1543, "re_说明用户协议", new String[][]{{"游戏名", "" + defaultServerName}})};
    public static byte pageIndex = 0;
    public static byte ACTIVATION_TYPE= 0;
    public static String lastActivity = "";
    public static byte BIND_TYPE = 0;
    /**
     * Its 16 slots equal the number of entries in settingsLabelsDisplay.
     */
    static int[] cacheSlots = new int[16];
    /**
     * There are 16 labels, and their order matches the rows of settingsOptions. Label i takes its
     * choices from row i. For example, label 0 (联网设置) pairs with 自动/直连/代理, and label 4 (画质设置)
     * pairs with 高/中/低.
     */
    static final String[] settingsLabelsDisplay = new String[]{TextTable.get(1557, "di_联网设置", (String[][]) null), TextTable.get(2729, "di_资源点推送", (String[][]) null),
            TextTable.get(1559, "di_音乐", (String[][]) null), TextTable.get(2730, "di_体力推送", (String[][]) null), TextTable.get(1558, "di_画质设置", (String[][]) null),
            TextTable.get(2731, "di_抢城推送", (String[][]) null), TextTable.get(1564, "di_地图图标", (String[][]) null), TextTable.get(1568, "di_战场画质", (String[][]) null),
            TextTable.get(1569, "di_战场显示", (String[][]) null), TextTable.get(1565, "di_封地显示", (String[][]) null), TextTable.get(1563, "di_聊天设置", (String[][]) null),
            TextTable.get(1566, "di_默认封地", (String[][]) null), TextTable.get(1561, "di_内存设置", (String[][]) null), TextTable.get(1567, "di_显示绑定", (String[][]) null),
            TextTable.get(1562, "di_缓存设置", (String[][]) null), TextTable.get(1560, "di_音效", (String[][]) null)};

    /**
     * Rows hold 2 to 5 choices each, so a choice index must be bounded by its own row's length,
     * not by a fixed count. Row 10 has five entries and row 11 has two.
     */
    static final String[][] settingsOptions = new String[][]{{TextTable.get(1383, "di_自动", (String[][]) null), TextTable.get(1384, "di_直连", (String[][]) null), TextTable.get(1385, "di_代理", (String[][]) null)},
            {TextTable.get(1386, "di_开", (String[][]) null), TextTable.get(1387, "di_关", (String[][]) null)},
            {TextTable.get(1386, "di_开", (String[][]) null), TextTable.get(1387, "di_关", (String[][]) null)},
            {TextTable.get(1386, "di_开", (String[][]) null), TextTable.get(1387, "di_关", (String[][]) null)},
            {TextTable.get(968, "di_高", (String[][]) null), TextTable.get(969, "di_中", (String[][]) null), TextTable.get(970, "di_低", (String[][]) null)},
            {TextTable.get(1386, "di_开", (String[][]) null), TextTable.get(1387, "di_关", (String[][]) null)},
            {TextTable.get(1395, "di_全部", (String[][]) null), TextTable.get(1396, "di_部分", (String[][]) null), TextTable.get(1387, "di_关", (String[][]) null)},
            {TextTable.get(968, "di_高", (String[][]) null), TextTable.get(969, "di_中", (String[][]) null), TextTable.get(970, "di_低", (String[][]) null)},
            {TextTable.get(968, "di_高", (String[][]) null), TextTable.get(969, "di_中", (String[][]) null), TextTable.get(970, "di_低", (String[][]) null)},
            {TextTable.get(1395, "di_全部", (String[][]) null), TextTable.get(1396, "di_部分", (String[][]) null), TextTable.get(1387, "di_关", (String[][]) null)},
            {TextTable.get(1390, "di_全接收", (String[][]) null), TextTable.get(1391, "di_全不收", (String[][]) null), TextTable.get(1392, "di_关世界", (String[][]) null),
                    TextTable.get(1393, "di_关国聊", (String[][]) null), TextTable.get(1394, "di_关公聊", (String[][]) null)},
            {TextTable.get(1398, "di_场景", (String[][]) null), TextTable.get(1397, "di_列表", (String[][]) null)},
            {TextTable.get(1388, "di_大", (String[][]) null), TextTable.get(969, "di_中", (String[][]) null), TextTable.get(1389, "di_小", (String[][]) null)},
            {TextTable.get(1399, "di_显示", (String[][]) null), TextTable.get(1400, "di_不显示", (String[][]) null)},
            {TextTable.get(1388, "di_大", (String[][]) null), TextTable.get(969, "di_中", (String[][]) null), TextTable.get(1389, "di_小", (String[][]) null), TextTable.get(1387, "di_关", (String[][]) null)},
            {TextTable.get(968, "di_高", (String[][]) null), TextTable.get(969, "di_中", (String[][]) null), TextTable.get(970, "di_低", (String[][]) null), TextTable.get(1387, "di_关", (String[][]) null)}};
    /**
     * This is parallel to bindLabels, four entries each. The values equal footerId, spriteFrameI,
     * titleCodeD and listIconId.
     */
    static short[] bindStates = new short[]{1720, 1718, 1722, 1762};
    /**
     * The order must match bindStates.
     */
    static final String[] bindLabels = new String[]{"账号绑定", "修改密码", "找回密码", "返回"};
    static String bindPageId = "accM";
    static String sendMessageText = TextTable.get(1546, "di_说明发送短信", (String[][]) null);
    /**
     * Five entries with the same values as ID_NAME, LOGIN_CODE_1743, ID_1746, BIND_IMG_1725 and
     * BIND_IMG_1723.
     */
    static short[] alterStates = new short[]{1751, 1743, 1746, 1725, 1723};
    static String alterText1 = "";
    static String alterText2 = "";
    static String alterText3 = "";
    static String bindPageIdName = "binding";
    /**
     * Five input ids.
     */
    static String[] bindInputIds = new String[]{"bInput1", "bInput2", "bInput3", "bindB1", "bindB2"};
    /**
     * The values equal ALTER_IMG_1751, ALTER_IMG_1748, ALTER_IMG_1747, ALTER_IMG_1744,
     * ALTER_IMG_1767 and ALTER_IMG_1762, in that order.
     */
    static short[] cellIconsAlt = new short[]{1751, 1748, 1747, 1744, 1767, 1762};
    static String alterAcc = "";
    static String helpText2 = "";
    static String helpText3 = "";
    static String helpText4 = "";
    static String alterPageId = "alterPW";
    static String alterCmdId = "alterCmd";
    public static String contactText = TextTable.get(1547, "di_说明地图操作", (String[][]) null);
    /**
     * The first five are HELP_IMG_1665 through HELP_IMG_1669, and the last is 1762, the same value
     * as listIconId.
     */
    static short[] helpItemIds = new short[]{1665, 1666, 1667, 1668, 1669, 1762};
    static String helpListKey = "helpList";
    /**
     * It starts at -1, which lies outside every array index, so it cannot be used as an index
     * until it is set.
     */
    static short helpSelected = -1;
    /**
     * The values equal HELP_OP_IMG_1731, HELP_OP_IMG_1734 and HELP_OP_IMG_1723.
     */
    static short[] helpSteps = new short[]{1731, 1734, 1723};
    static final String[] helpNumbers = new String[]{"1", "2", "3", "4", "5"};
    static String helpOpListKey = "helpOpList";
    static int helpIndex = 0;
    /**
     * helpIconsA and helpIconsB hold four ids each.
     */
    static short[] helpIconsA = new short[]{128, 129, 130, 131};
    static short[] helpIconsB = new short[]{132, 717, 718, 719};
    static short helpStateA = 0;
    static short helpStateB = 0;
    static short helpStateC = -1;
    static String helpNote = "";
    static boolean helpVisible = false;
    /**
     * There are five outer slots, matching the five helpNumbers. Each inner array is null until it
     * is filled.
     */
    static short[][][] helpTilesA = new short[5][][];
    static short[][][] helpTilesB = new short[5][][];
    static int activityIndex = 0;
    private static short hiddenShort = 1657;
    private static int hiddenIndex = -1;
    static long lastSeen = -1L;
    static String activityKey = "activity";
    static String activityDetailKey = "activityDetail";
    static String detailText = "";
    static boolean activityOn = false;
    public static boolean activityReady = false;
}

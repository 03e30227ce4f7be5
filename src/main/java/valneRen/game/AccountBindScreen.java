/*
 * Runs the account and login screens as one static state machine. update reads input for the page
 * whose code is in state, and onTick2 draws the page for the same code. Each layout method
 * therefore sets state and builds the MenuGroup, ItemList, TabControl or InfoPanelCache controls
 * its page reads before either runs. Server replies arrive through public handlers (login,
 * register, server list, bulletins, characters, countries) that fill the static tables and switch
 * state. Modal steps go through pendingAction: showSelectPopup opens a popup by index into
 * dialogTexts, dialogFlags and dialogButtons, and handleResult acts on the answer.
 */
package valneRen.game;

import scriptAPI.core.Painter;
import scriptAPI.core.Platform;
import scriptAPI.core.ScreenInfo;
import valneRen.data.TextTable;
import scriptAPI.core.AppState;
import scriptAPI.core.DeviceInfo;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.extAPI.TextLayout;
import valneRen.ServerSession;
import valneRen.game.comUI.ButtonBar;
import valneRen.net.RequestQueue;
import scriptAPI.core.DataReader;
import scriptAPI.core.ImageDrawer;
import scriptAPI.extAPI.TextUtil;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.Clock;
import valneRen.net.PacketBuffer;
import scriptAPI.Renderer;
import valneRen.data.Role;
import valneRen.data.Wallet;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.RollField;
import valneRen.data.Language;
import valneRen.data.DataLoader;
import valneRen.data.CityData;
import valneRen.data.ScriptPageCache;
import valneRen.data.ItemNames;
import valneRen.data.ItemData2;
import valneRen.data.GeneralData;
import valneRen.data.EntryTable;
import valneRen.data.ArmyData;
import valneRen.data.SkillData;
import valneRen.net.DataPackets;
import valneRen.game.channel.ShareDialog;
import valneRen.game.comUI.TabControl;

public class AccountBindScreen {
    static final int CHALLENGE_MAX_TIME = 1622;

    /**
     * Login panel rectangle shared by most pages and filled by computeLayout. The width grows with
     * the screen as 220*(240+width)/480, so a 240 wide screen gives 220 and a 480 wide one 330.
     * The height is the full screen height and the panel is centred. Layout methods place their
     * rows inside it, so computeLayout must run before any of them.
     */
    public static int panelX, panelY, panelWidth, panelHeight;
    public static final int PADDING = 15;
    public static final int INNER_PADDING = 15;
    public static final String LOGIN_BACKGROUND_IMAGE = "loginBakImage";
    static final short spriteFrameA = 1629;

    // Resource ids.
    static final short ID_LABEL = 1740;
    static final short PAGE_HEIGHT_SHORT = 1745;
    static final short ID_NAME = 1751;
    static final short LOGIN_CODE_1743 = 1743;
    static final short spriteFrameF = 1755;
    static final short PAGE_WIDTH_SHORT = 1760;
    static final short listIconId = 1762;
    static final short PAGE_TOP_SHORT = 1687;
    static final short MENU_IMG_1689 = 1689;
	static final short pageIdU = 1689, ID_VALUE = 1691, pageIdW = 1688,
			pageIdX = 1690;
    static final short MENU_IMG_1688 = 1688;
    static final short MENU_IMG_1690 = 1690;
    static final short PAGE_LEFT_SHORT = 1692;
    /**
     * Page code that update and onTick2 both switch on, so input and drawing always follow the
     * same page. Layout methods set it together with the controls that page reads: layoutMainMenu
     * 0, initLayout2 4, layoutAccountButtons 8, buildPartitionPanel 28 and beginWaitForLogin 58.
     * getReturnState supplies the code a sub-page goes back to.
     */
    public static int state;
    /**
     * Set by onGameLogin once the game login packet has been applied. consumePendingFlag reports
     * it and clears it in the same call, so each successful login is seen only once.
     */
    public static boolean loggedIn;
    static final short pageId = 1627;
    /**
     * Registration form metrics and focus, kept by initLayout2 and read by handleRegistInput and
     * drawRegistPage. menuState is the focused row: 0-3 the text fields, 4 the terms row, 5 the
     * agree box, 6-7 the buttons. inputWidth is the text field width and listRows the vertical gap
     * between rows. accountLabelWidth is the agree box plus its label, and activityRowCount the
     * terms row height: 20 on screens under 320 high, 30 otherwise.
     */
    static int menuState,inputWidth,listRows,accountLabelWidth,activityRowCount;
    static short[][][] mapTiles;
    static short[][][] mapOverlay;
    /**
     * Image sizes captured by initLayout2 for the registration form. activityLimit and
     * activityPageOffset are the widths of icons 1751 and 1746, drawn left of the fields.
     * activityPageStart and detailPageOffset are the width and height of icon 1742, drawn right of
     * the first three fields.
     */
    static int activityLimit;
    static int activityPageOffset;
    static int activityPageStart;
    static int detailPageOffset;
    /**
     * Width of each registration button, half the panel's inner width (panel width less 30).
     */
    static int detailPageStart;
    static int detailRowCount;
    /**
     * Width of a text field row: the panel width less 30 of padding, less the field icon's width
     * plus a 4 pixel gap.
     */
    static int fieldWidth;
    /**
     * Text row height, the font height plus 6. Every layout method that builds text fields
     * recomputes it before use, so it always matches the current font.
     */
    public static int rowHeight;
    static int columnWidth;
    static int spareSlot;
    static int labelWidth;
    static int labelHeight;
    static int layoutExtraWidth;
    static int layoutExtraHeight;
    /**
     * Vertical spacing between rows. layoutMainMenu spreads the spare panel height over 9 gaps and
     * initRegisterLayout over 4. The bind pages reuse whatever value is current, so they depend on
     * the main menu having been laid out.
     */
    public static int rowGap;
    static final String ACCOUNT_KEY = "account";
    static final String passwordKey = "passWord";
    /**
     * Focused main-menu row, re-read from the menu group after every input pass. handleInput acts
     * on it, and drawMainMenu compares it with each row to draw the focus.
     */
    static int menuIndex;
    public static final int STATE_ROOT = 0;
    static final short ITEM_HEIGHT = 1627;
    static final short footerId = 1720;
    static final short spriteFrameI = 1718;
    static final short titleCodeD = 1722;
    /**
     * Width of the account-management and change-password buttons, half the screen width;
     * layoutAccountButtons sets it.
     */
    static int buttonWidth;
    /**
     * True while a yes/no tip opened from the bind or find-password page is waiting. The update
     * methods then send input only to TipPanel.handleResult, and the draw methods dim the screen
     * and draw the tip over the page.
     */
    static boolean bindPending;
    /**
     * Account typed on the find-password page. layoutBindPanel empties it each time it builds the
     * page, and updateFindAccount keeps the latest non-empty input.
     */
    static String bindAccount;
    static final short BIND_IMG_1635 = 1635;
    static final short BIND_IMG_1723 = 1723;
    static final short BIND_IMG_1725 = 1725;
    /**
     * Focused row of the bind or find-password page, refreshed from the menu group every frame.
     * Row indices follow the order in which the layout methods add the items.
     */
    static int bindStep;
    /**
     * Focused row of the change-password page: 0-3 the four text fields, 4 submit, 5 back.
     */
    static int alterStep;
    static final short ALTER_IMG_1633 = 1633;
    static final short ALTER_IMG_1751 = 1751;
    static final short ALTER_IMG_1748 = 1748;
    static final short ALTER_IMG_1747 = 1747;
    /**
     * Set to 0 when initLayout2 opens the registration form and to 1 once submitRegist runs.
     */
    static int frameCounter;
    static final int RETURN_STATE = 0;
    static final int FLAG_ON = 1;
    /**
     * Focus for the scrolling text pages, agreement and registration success. At 0 the text panel
     * gets the keys, at 1 the button bar does. The update methods move it to 1 when the panel
     * returns 2 or its slot 3 reaches its slot 7, and key 1 on the first button moves it back.
     */
    public static byte treatyStep;
    /**
     * Pages of the agreement text, stored by setPageNames. pageIndex selects the page shown, and
     * updateTreatyPanel sets this back to null when the page closes.
     */
    public static String[] bindOptions;
    /**
     * Account name parsed from the register reply. showRegisterSuccess copies it, with bufferText
     * as the password, into userName and accountName.
     */
    public static String account;
    public static String bufferText;
    public static final byte TYPE_NORMAL = 0;
    public static final byte TYPE_ALT = 1;
   // 0 while the settings list has focus, 1 while the buttons below it have focus
    static byte resultCode;
    public static final int lineCount = 20;
    static final short HELP_OP_IMG_1734 = 1734;
    static final short HELP_OP_IMG_1723 = 1723;
    static final short HELP_IMG_1670 = 1670;
    /**
     * Width of each help-page button, a quarter of the panel's inner width.
     */
    static short opItemSize;
    /**
     * Focused help-page button: 0 previous topic, 1 next topic, 2 back to the topic list.
     */
    static int helpPage;
    static final short HELP_PAGE_IMG_1631 = 1631;
    static final short HELP_PAGE_IMG_1644 = 1644;
    static final short HELP_PAGE_IMG_1642 = 1642;
    static final short HELP_PAGE_IMG_1636 = 1636;
    static final short HELP_PAGE_IMG_1753 = 1753;
    static final int HELP_PAGE_LIMIT = 8;

    /**
     * Avatar cell size for character creation. initRegisterLayout stores the avatar image height
     * in cellWidth and its width in cellHeight. The layout then steps columns by cellHeight and
     * rows by cellWidth, so the two must stay paired that way.
     */
    static int cellHeight, cellWidth;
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
    /**
     * Country tables for two groups, filled by readRecords from the login packet. [group][row]
     * gives the id, two names, the owner, a byte drawn beside the owner, and the population.
     * chooseCountry lists group selectedCountry.
     */
    static long[][] countryCodes;
    static String[][] countryNames,countryNames2,countryOwners;
    static byte[][] byteRecords;
    static int[][] countryPopulations;
    public static final int DETAIL_KIND_0 = 0;
    public static final int DETAIL_KIND_1 = 1;
    public static final int DETAIL_KIND_2 = 2;
    public static final int DETAIL_KIND_3 = 3;
    /**
     * Inner content size shared by the country detail, agreement, bulletin and
     * registration-success pages. Each layout method sets it before its draw method reads it, so a
     * page must be laid out before it is drawn.
     */
    static short contentWidth,contentHeight;
    /**
     * Focus on the country detail page: 0 the scrolling info panel, 1 the buttons.
     */
    static byte detailState;
    /**
     * Focus on the bulletin list page: 0 the list, 1-4 the buttons. Keys 1 and 2 step it down and
     * up while a button is focused, and handleActivityInput returns the value once a choice is
     * confirmed.
     */
    static  int loadState;
    /**
     * Top-right button rectangle of the bulletin page as x, y, width, height, set by initLayout.
     */
    public static short[] buttonRects;
    /**
     * Rectangles of the bulletin page's three bottom buttons as x, y, width, height: back at the
     * left, the page-number label in the middle, the confirm button to the right. initLayout
     * spaces them evenly.
     */
    static int[] backButtonBounds,confirmButtonBounds,closeButtonBounds;
    /**
     * Bulletin list area below the dialog title, ending 5 above the bottom button row;
     * refreshActivityList passes it to ItemList.addList.
     */
    public static short[] activityListBounds;
    /**
     * 0 until a bulletin list arrives. handleActivityInput then copies mailUnread into it and
     * rebuilds the rows every frame while it is 0. clearActivityList resets it so the next list
     * starts over.
     */
    static int activityTimer;
    static int activityScroll;
    /**
     * True while a bulletin page has been asked for and not yet received. handleActivityInput
     * turns on the wait effect, and the update loop ignores page changes meanwhile.
     */
    static boolean activityDirty;
    /**
     * Number of bulletin rows in the last list reply; refreshActivityList adds one list item per
     * row.
     */
    static int activityCount;

    /**
     * Name row on character creation: bottomBarHeight is the name icon height plus 6, and
     * nameFieldWidth the space right of that icon.
     */
    static int bottomBarHeight, nameFieldWidth;
    /**
     * Avatar columns shown at once: as many cells as fit inside the panel less both arrows, at
     * most the number of avatars in a row. activityIndex scrolls this window.
     */
    static int visibleColumns;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    /**
     * Size of arrow image 1644. It is the tap area of each arrow and sets the grid's top and side
     * spacing.
     */
    static int leftPad, topPad;

    /**
     * Arrow positions on character creation: left of the first visible cell, right of the last
     * one, and vertically centred on the two avatar rows.
     */
    static int leftArrowX, rightArrowX;
    static int arrowY;
    static int lastPosition;
    /**
     * Sub-page of the country screen (state 32): 0 the country list, 2 the detail view, 4 the
     * illustration.
     */
    static byte pageState;
    static final byte SLOT_KIND_0 = 0;
    static final byte SLOT_KIND_2 = 2;
    static final byte SLOT_KIND_4 = 4;
    /**
     * Emblem glyph per country row, converted from the row's second name by TextUtil.toShort when
     * chooseCountry builds the list.
     */
    static short[] cellSprites;
    static final short SPRITE_NONE = 0;
    static final short SPRITE_ONE = 1;
    /**
     * selectedCountry is which of the two country groups is listed, 0 or 1. chooseY is the list
     * row height, 55, and also spaces the text lines within a row.
     */
    static short selectedCountry,chooseY;
    static short chooseX;
    /**
     * Country list focus: 0 the list, 1 the bottom buttons.
     */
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
    /**
     * Focus on the bulletin detail page: 0 the text, 1 the return button.
     */
    static int detailCount;
    /**
     * Character list focus: 0 the list, 1 the return button.
     */
    static byte characterState;
    /**
     * How applyLoginResult started the download. Mode 0 fetches the script list and files; mode 1
     * only waits for the resources to report ready.
     */
    static int downloadMode;
    /**
     * Step of the mode 0 download in downloadScripts: 0 waiting for the name list, 1 asking the
     * player, 2 fetching, 3 asking after a timeout.
     */
    static int downloadStep;
    /**
     * Location passed to fetchResource for every script file.
     */
    static String downloadBaseUrl ;
    /**
     * Files to fetch, reduced to the part after the last slash. downloadData holds each file's
     * bytes at the same index and stays null until that file is fetched.
     */
    static String[] downloadNames;
    static byte[][] downloadData;
    /**
     * Time of the last download progress. 60000 ms with no progress opens the timeout prompt.
     */
    static long lastDownloadTime;
    static boolean downloadActive;
    static final short ACTIVITY_IMG_1729 = 1729;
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
    /**
     * Key of the target server picked on the move list. updateLoginState sends it with the move
     * request, and later looks it up in tab 2 to enter that server.
     */
    static String accountName2;
    /**
     * Text from the move reply, drawn above the target server list.
     */
    static String challengeText;
    /**
     * Column in the tab 2 entry tables for each visible row of the target list, built by
     * applyServerData.
     */
    static int[] cardIds;
   // 0 while the server list has focus, 1 while the bottom menu has it
    static int cardCount;
    /**
     * Height of the text box on the target page: the wrapped text height, at least 60, plus 10.
     * The target list starts below it.
     */
    static int cardIndex;
    /**
     * Activation dialog rectangle as x, y, width, height; built by initActivationLayout and
     * released by destroyActivation.
     */
    public static short[] dialogRect;
    public static final String activityAccKey = "activityAcc";
    public static short[][] inputButtonRects;
    /**
     * Focused part of the activation dialog, an index into inputButtonRects. Keys 1 and 2 move it
     * and wrap between 0 and 2.
     */
    public static byte focusIndex;
    /**
     * Activation code typed so far; updateActivation copies new text from the input box into it.
     */
    public static String activationCode;
	/**
	 * Partition tabs from the login reply: the three fixed tabs at 0-2, then server-group tabs.
	 * tabKeys are matched against the first field of each server line.
	 */
	static String[] tabKeys, tabTitles;
    /**
     * Load state per tab: 0 for tabs filled from the login reply, -100 for extra tabs not yet
     * requested, 100 after requestAreaTypes, and -1, -2 or -3 when loadServerList got that code.
     * drawLoginPanel picks its empty-list text from this value.
     */
    static byte[] tabStates;
    /**
     * Server tables indexed [tab][server], pointed at the server* arrays by onLoginResponse. Entry
     * [0][0] fills the recent-server row, and tab 2 holds servers whose tab key matched nothing;
     * the move screen reads tab 2.
     */
    static String[][] entryNames;
    static String[][] entryKeys;
    static String[][] entryTitles;
    static String[][] entryUrls;
    static byte[][] entryFlags;
    static int[][] entryRequiredVersions;
    static  int[][] entryLatestVersions;
    static String[][] entryApiVersions;
    static byte[][] entryStates;
    static String[][] entryClientIds;
    static String[][][] entryPaths;
    static int[][] entryOrders;
    /**
     * Key of the server being entered, set on selection; requestRoleInfo and sendEnter send it.
     */
    public static String serverKey;
    static final byte SLOT_37 = 37;
    public static final byte SLOT_38 = 38;
    static final byte SLOT_39 = 39;
    static final byte SLOT_40 = 40;
    /**
     * Server list area inside the tab area, set by buildPartitionPanel. The list control sits 3
     * pixels inside it at top and bottom.
     */
    static short[] serverListRect;

    /**
     * buildPartitionPanel starts focus on the recent-server row (2); updatePartitionSelect moves
     * it and enterSelectedServer acts on it.
     */
    static byte partitionFocus;
    /**
     * Tab whose servers are listed, as an index into the tab arrays. It is the TabControl index
     * plus 1 when tab 0 has no servers, because buildPartitionPanel leaves that tab out. It is -1
     * until the first update.
     */
    static  byte partitionTab;
    /**
     * Whole partition box. buildPartitionPanel builds it, and the update and draw methods build it
     * themselves if it is still null.
     */
    static short[] partitionRect;
    /**
     * Resource paths of a server, kept while the optional update prompt (state 53) is open. Choice
     * 0 there clears them and returns to the list; choice 1 reads [0] and [1] to start the
     * download.
     */
    static String[] areaNames;
    /**
     * Height of the recent-server row, 28.
     */
    static int recentRowHeight;
    static final byte STATE_NONE = 0;
    static final byte STATE_ONE = 1;
    static final byte STATE_TWO = 2;
    static final byte STATE_THREE = 3;
    static final byte STATE_FOUR = 4;
    /**
     * Character id chosen for a move, -1 while none is chosen.
     */
    static long lastTick;
    /**
     * Server key of the last character request; it becomes the source server of the move request.
     */
    static String mailTitle;
    public static final int sizeLimit = 50;
    /**
     * Guild name and rank per character, filled by parseItemList. applyServerData leaves them
     * null, and drawCharacterList then draws a single centred line for the character.
     */
    public static String[] characterGuilds;
    public static String[] characterGuildRanks;
    /**
     * Illustration text from the login-server reply. When set, the move flow shows it instead of
     * requesting the instructions.
     */
    public static String helpFooter;
    public static final int FLAG_A = 1;
    public static final int FLAG_B = 2;
    public static final int FLAG_C = 4;
    /**
     * Role name waiting for requestRoleInfo; resumePending passes it again while bit 4 of
     * loginRetries is set.
     */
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
    /**
     * Page to return to after the dialog shown in state 59.
     */
    public static byte nextState;
    /**
     * Number from the last line of the login reply, drawn as digits by drawLoginPanel beside the
     * bulletin button.
     */
    public static int cursorFrame;
    /**
     * Bulletin columns from parseServerList, parallel by row: id, amount, start time, end time,
     * title, body (null until read) and a byte.
     */
    public static String[] areaList;
    public static int[]  itemAmounts;
    public static String[] activityStartTimes;
    public static String[]  activityEndTimes;
    public static String[] activityNames;
    public static byte[] guildRanks;
    public static String[] areaUrls;
    /**
     * Summary numbers from the last bulletin line. friendOnline serves as the total page count,
     * and mailUnread is copied into activityTimer.
     */
    public static int friendCount;
    public static int friendOnline;
    /**
     * Bulletin page shown; 0 before the first request, and initLayout then asks for page 1.
     */
    public static int currentPage;
    public static int mailUnread;

    /**
     * Characters of the account, parallel by index, filled by applyServerData or parseItemList;
     * handleCharacterInput returns the chosen id.
     */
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

	public static final int STATE_LOBBY = 55, STATE_LOGIN = 56, CODE_58 = 58, CODE_59 = 59;
    public static final int CODE_60 = 60;
    public static final int CODE_61 = 61;
    /**
     * True while the unbound-account prompt from onLoginResponse is open; update handles its first
     * answer by requesting a bind.
     */
    static boolean loadDone;
    /**
     * Body height of the bulletin pages: the dialog list bottom less 15 and one button row.
     */
    static int bodyHeight;
    /**
     * Screen and font metrics captured once when the class loads; later layout reads these instead
     * of querying again.
     */
    private static final int screenWidth = ScreenInfo.width();
    private static final int screenHeight = ScreenInfo.height();
    private static final int lineHeight = TipPanel.iconHeight(1);
    private static final int lineHeight2 = TipPanel.iconHeight(2);
    private static final int marginSize = TipPanel.iconHeight(8);
    private static final int fontHeight = Painter.fontHeight();
    static int screenWidth2 = ScreenInfo.width();
    static int screenHeight2 = ScreenInfo.height();
    static int fontHeight2 = Painter.fontHeight();
    // Margins scaled from a 240x320 reference screen
    static int columnWidth2 = screenWidth2 * 5 / 240;
    static int rowHeight2 = screenHeight2 * 5 / 320;
    /**
     * Width of standard dialog buttons, twice the scaled margin plus 40, so 50 on a 240 wide
     * screen.
     */
    static int buttonGapX = columnWidth2 * 2 + 40;
    /**
     * Width of the bulletin button on the partition panel, twice the scaled margin plus 60, so 70
     * on a 240 wide screen.
     */
    static int baseOffset = columnWidth2 * 2 + 60;
    static int buttonHeight = TipPanel.iconHeight(8);
    static final int borderSize = Painter.fontHeight();
    static boolean initialized = false;
    /**
     * Images of the main menu's two image buttons; layoutMainMenu uses only the first two entries.
     */
    static final short[] bindFrames = new short[]{1755, 1762, 1760};
    /**
     * Images and captions of the main menu's 2x3 button grid, in row-major order. handleInput
     * treats them as menu rows 5 to 10.
     */
    static final short[] cellIds = new short[]{1687, 1688, 1689, 3080, 1690, 1717};
    static final String[] cellTexts = new String[]{"注册账号", "游戏设置", "账号管理", "一键注册", "游戏帮助", "访问官网"};
    /**
     * Login form fields: userName holds the typed account and accountName the typed password,
     * which drawMainMenu masks. Login and register handlers save both through Wallet or
     * LoginStore.
     */
    public static String userName = "";
    public static String accountName = "";
    static String areaKey = "";
    /**
     * Remember-login box. When false, handleLoginResult, handleRegisterResponse and onGameLogin
     * store an empty string as the password.
     */
    static boolean hintOn = true;
    static String mainMenuKey = "mainMenu";
    /**
     * Command ids of the main menu rows, in menu order: two text fields, the remember box, two
     * image buttons, six grid buttons. The index is the menu row handleInput switches on.
     */
    static String[] debugKeys = new String[]{"i1", "i2", "b0", "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9"};
    /**
     * When true, startPassportLogin checks the account and password before sending anything.
     */
    static boolean autoLogin = true;
    /**
     * Result codes compared with the first byte of the account login packet in handleLoginResult.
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
     * Icons drawn left of the four registration fields.
     */
    private static final short[] buttonIcons = new short[]{1751, 1743, 1744, 1746};
    /**
     * Images of the two registration form buttons.
     */
    private static final short[] arrowIcons = new short[]{1769, 1762};
    static String listKey = "registList";
    static String registCmdName = "registCmd";
    /**
     * Registration fields in order: account, password, confirmation, and the registTel field.
     * readRegisterFields also overwrites the first two with the name and password the server
     * returns.
     */
    static String[] emptyStrings = new String[]{"", "", "", ""};
    /**
     * Terms box on the registration form; submitRegist refuses to send while it is false.
     */
    static boolean agreedTerms = true;
    static final String accountHint = TextTable.get(1369, "di_注账号为", (String[][]) null);
    static final String downloadTitleText = TextTable.get(1370, "di_注密码为", (String[][]) null);
    static final String cancelText = TextTable.get(1371, "di_注手机号", (String[][]) null);
    static final String markedContentText = TextTable.get(1372, "di_标注内容", (String[][]) null);
    static final String readNoticeText = TextTable.get(1373, "di_注请阅读", (String[][]) null);
    public static byte RESULT_OK2 = 0;
    public static byte RESULT_FAIL = 1;
    public static byte RESULT_RETRY2 = 2;
    public static byte loginState = 3;
    public static byte RESULT_ERROR = -100;
    static String defaultServerName = "《热血帝王.三国》";
    /**
     * Agreement text as a single page, with the game name filled into the text table entry;
     * setPageNames receives it.
     */
    public static final String[] agreementLabels = new String[]{TextTable.get(1543, "re_说明用户协议", new String[][]{{"游戏名", "" + defaultServerName}})};
    /**
     * Agreement page shown, counting from 0; drawTreatyPage shows it plus 1 over the page count.
     */
    public static byte pageIndex = 0;
    public static byte ACTIVATION_TYPE= 0;
    public static String lastActivity = "";
    public static byte BIND_TYPE = 0;
    /**
     * Working copy of the 16 settings. showGameSettings loads it from CacheStore, cycling an
     * option edits only this copy, and the confirm button writes all 16 back.
     */
    static int[] cacheSlots = new int[16];
    /**
     * Label of each setting slot, in the same order as settingsOptions and cacheSlots.
     */
    static final String[] settingsLabelsDisplay = new String[]{TextTable.get(1557, "di_联网设置", (String[][]) null), TextTable.get(2729, "di_资源点推送", (String[][]) null),
            TextTable.get(1559, "di_音乐", (String[][]) null), TextTable.get(2730, "di_体力推送", (String[][]) null), TextTable.get(1558, "di_画质设置", (String[][]) null),
            TextTable.get(2731, "di_抢城推送", (String[][]) null), TextTable.get(1564, "di_地图图标", (String[][]) null), TextTable.get(1568, "di_战场画质", (String[][]) null),
            TextTable.get(1569, "di_战场显示", (String[][]) null), TextTable.get(1565, "di_封地显示", (String[][]) null), TextTable.get(1563, "di_聊天设置", (String[][]) null),
            TextTable.get(1566, "di_默认封地", (String[][]) null), TextTable.get(1561, "di_内存设置", (String[][]) null), TextTable.get(1567, "di_显示绑定", (String[][]) null),
            TextTable.get(1562, "di_缓存设置", (String[][]) null), TextTable.get(1560, "di_音效", (String[][]) null)};

    /**
     * Option labels per setting slot. cacheSlots[i] indexes row i, and the settings page wraps
     * back to 0 after the last option of that row.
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
     * Images of the account-management buttons. The fourth is the return button that
     * layoutAccountButtons places near the bottom.
     */
    static short[] bindStates = new short[]{1720, 1718, 1722, 1762};
    static final String[] bindLabels = new String[]{"账号绑定", "修改密码", "找回密码", "返回"};
    static String bindPageId = "accM";
    static String sendMessageText = TextTable.get(1546, "di_说明发送短信", (String[][]) null);
    /**
     * Images of the bind page: three field icons, then the two button images. The static block
     * below replaces this array.
     */
    static short[] alterStates = new short[]{1751, 1743, 1746, 1725, 1723};
    static String alterText1 = "";
    static String alterText2 = "";
    static String alterText3 = "";
    static String bindPageIdName = "binding";
    /**
     * Command ids on the bind page: three text fields, then two buttons. layoutBindPanel reuses
     * the first two for its field and its return button.
     */
    static String[] bindInputIds = new String[]{"bInput1", "bInput2", "bInput3", "bindB1", "bindB2"};
    /**
     * Images of the change-password page: four field icons, then the submit and back buttons.
     */
    static short[] cellIconsAlt = new short[]{1751, 1748, 1747, 1744, 1767, 1762};
    /**
     * Change-password fields: this one is the account; helpText2 to helpText4 are the old, new and
     * confirmed passwords.
     */
    static String alterAcc = "";
    static String helpText2 = "";
    static String helpText3 = "";
    static String helpText4 = "";
    static String alterPageId = "alterPW";
    static String alterCmdId = "alterCmd";
    public static String contactText = TextTable.get(1547, "di_说明地图操作", (String[][]) null);
    /**
     * Images of the help topic list; the last entry is the return button.
     */
    static short[] helpItemIds = new short[]{1665, 1666, 1667, 1668, 1669, 1762};
    static String helpListKey = "helpList";
    /**
     * Help topic shown by drawHelpDetail, 0-4.
     */
    static short helpSelected = -1;
    /**
     * Images of the help page buttons: previous, next and back.
     */
    static short[] helpSteps = new short[]{1731, 1734, 1723};
    static final String[] helpNumbers = new String[]{"1", "2", "3", "4", "5"};
    static String helpOpListKey = "helpOpList";
    static int helpIndex = 0;
    /**
     * Avatar images of the two rows on character creation, four in each. The chosen index across
     * both rows is what gets sent.
     */
    static short[] helpIconsA = new short[]{128, 129, 130, 131};
    static short[] helpIconsB = new short[]{132, 717, 718, 719};
    /**
     * helpStateA is 1 when the chosen avatar is in the first row and 0 otherwise; it is sent with
     * the name.
     */
    static short helpStateA = 0;
    static short helpStateB = 0;
    /**
     * Image of the chosen avatar, -1 before a choice.
     */
    static short helpStateC = -1;
    /**
     * Player name typed on character creation.
     */
    static String helpNote = "";
    static boolean helpVisible = false;
    /**
     * Focus grid for TipPanel.handleCursor on character creation. helpTilesA holds positions and
     * helpTilesB sizes: rows 0 and 1 are the avatars, 2 the name field, 3 and 4 the two buttons.
     */
    static short[][][] helpTilesA = new short[5][][];
    static short[][][] helpTilesB = new short[5][][];
    /**
     * First visible avatar column, so grid cell idx shows avatar activityIndex + idx.
     */
    static int activityIndex = 0;
    /**
     * Mark image drawn over the chosen avatar.
     */
    private static short hiddenShort = 1657;
    /**
     * Chosen avatar index across both rows, -1 for none. initRegisterLayout preselects a random
     * one.
     */
    private static int hiddenIndex = -1;
    /**
     * Country id waiting for the popup 23 confirmation; sendPendingCountry sends it.
     */
    static long lastSeen = -1L;
    static String activityKey = "activity";
    static String activityDetailKey = "activityDetail";
    /**
     * Body text of the bulletin being shown. drawActivityDetail falls back to a fixed text when it
     * is null.
     */
    static String detailText = "";
    /**
     * True while the quit confirmation of the game option page is open.
     */
    static boolean activityOn = false;
    /**
     * Whether downloaded scripts should be applied; onGameLogin calls
     * CacheStore.applyLoadedScripts only when it is true.
     */
    public static boolean activityReady = false;

    static boolean isLoginOK = false;

    public static byte bgId = -100;

    /**
     * Popup texts indexed by pendingAction. showSelectPopup reads dialogButtons, dialogButtonsAlt
     * and dialogFlags at the same index, so the four arrays must keep the same 41-entry order.
     */
    static final String[] dialogTexts = {TextTable.getText(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", null),
            TextTable.getText(1459, "di_\u8054\u7f51\u4fe1\u606f\u52a0\u8f7d", null),
            TextTable.getText(1484, "di_\u63d0\u793a\u6ce8\u518c\u6210\u529f", null),
            TextTable.getText(1470, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7a7a", null),
            TextTable.getText(1473, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u540c", null),
            TextTable.getText(1481, "di_\u63d0\u793a\u65b0\u5bc66\u4f4d", null),
            TextTable.getText(1485, "di_\u63d0\u793a\u7f51\u5f02\u6ce8\u8d25", null),
            TextTable.getText(1486, "di_\u63d0\u793a\u7f51\u5f02\u767b\u8d25", null),
            TextTable.getText(1487, "di_\u63d0\u793a\u7528\u6237\u4e0d\u5728", null),
            TextTable.getText(1488, "di_\u63d0\u793a\u5bc6\u7801\u9519\u8bef", null),
            TextTable.getText(1489, "di_\u63d0\u793a\u767b\u8d25\u672a\u77e5", null),
            TextTable.getText(1490, "di_\u63d0\u793a\u6ce8\u8d25\u540d\u5728", null),
            TextTable.getText(1460, "di_\u8054\u7f51\u7cfb\u7edf\u53d1\u9001", null),
            TextTable.getText(1491, "di_\u63d0\u793a\u7ed1\u5b9a\u6210\u529f", null),
            TextTable.getText(1461, "di_\u8054\u7f51\u521b\u5efa\u89d2\u8272", null),
            TextTable.getText(1492, "di_\u63d0\u793a\u540d\u4e0d\u7b26", null),
            TextTable.getText(1493, "di_\u63d0\u793a\u9009\u62e9\u5934\u50cf", null),
            TextTable.getText(1494, "di_\u63d0\u793a\u7f51\u5f02\u521b\u8d25", null),
            TextTable.getText(1495, "di_\u63d0\u793a\u89d2\u8272\u521b\u6210", null),
            TextTable.getText(1496, "di_\u63d0\u793a\u521b\u8d25\u540d\u4e0d", null),
            TextTable.getText(1497, "di_\u63d0\u793a\u521b\u8d25\u5df2\u5728", null),
            TextTable.getText(1498, "di_\u63d0\u793a\u521b\u8d25\u4e0a\u9650", null),
            TextTable.getText(1499, "di_\u63d0\u793a\u521b\u8d25\u672a\u77e5", null),
            TextTable.getText(1500, "di_\u63d0\u793a\u5f53\u524d\u9009\u56fd", null),
            TextTable.getText(1501, "di_\u63d0\u793a\u52a0\u56fd\u5bb6\u4e2d", null),
            TextTable.getText(1502, "di_\u63d0\u793a\u7533\u52a0\u5931\u8d25", null),
            TextTable.getText(1503, "di_\u63d0\u793a\u91cd\u65b0\u7533\u8bf7", null),
            TextTable.getText(1504, "di_\u63d0\u793a\u8d25\u56fd\u4e0d\u5728", null),
            TextTable.getText(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null),
            "\u5ba2\u6237\u7aef\u7248\u672c\u8fc7\u4f4e\uff0c\u662f\u5426\u524d\u53bb\u4e0b\u8f7d\u6700\u65b0\u7684\u5ba2\u6237\u7aef",
            TextTable.getText(1462, "di_\u8054\u7f51\u56fd\u5bb6\u8be6\u7ec6", null),
            TextTable.getText(1506, "di_\u63d0\u793a\u8d26\u5bc6\u9519\u8bef", null),
            TextTable.getText(1507, "di_\u63d0\u793a\u670d\u5173\u91cd\u9009", null),
            TextTable.getText(1508, "di_\u63d0\u793a\u670d\u7ef4\u91cd\u9009", null),
            TextTable.getText(1509, "di_\u63d0\u793a\u670d\u6ee1\u91cd\u9009", null),
            TextTable.getText(1510, "di_\u63d0\u793a\u7f51\u7edc\u5f02\u5e38", null),
            TextTable.getText(1463, "di_\u8054\u7f51\u5730\u56fe\u52a0\u8f7d", null),
            TextTable.getText(1511, "di_\u63d0\u793a\u767b\u8d25\u91cd\u767b", null),
            TextTable.getText(1464, "di_\u8054\u7f51\u9002\u914d\u7f51\u7edc", null),
            TextTable.getText(1512, "di_\u63d0\u793a\u914d\u7f6e\u5931\u8d25", null),
            TextTable.getText(1289, "di_\u8054\u7f51\u5c0f\u4e8e2\u4f4d", null)};

    /**
     * 1 marks a waiting popup, none of which have buttons. showSelectPopup gives it a 40000 time
     * limit, and handleResult opens a follow-up popup when that runs out.
     */
    static final byte[] dialogFlags = {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0,
            0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0};

    /**
     * Button images per popup, null for none. showSelectPopup turns each id into the button's
     * command id; dialogButtonsAlt gives the second image at the same position.
     */
    static final short[][] dialogButtons = {null, null, {1729}, {1729}, {1729}, {0}, {1729}, {1729}, {0}, {1729},
            {1729}, {1729}, null, {1729}, null, {1729}, {1729}, {1729}, {1729}, {1729}, {1729}, {1729}, {1729},
            {1729, 1723}, null, {1729}, {1729}, {1729}, null, {1729, 1723}, null, {1729}, {1729}, {1729}, {1729},
            {1729}, null, {1729}, null, {1729}, {1729}};

    static final short[][] dialogButtonsAlt = {null, null, {1729}, {1729}, {1729}, {0}, {1729}, {1729}, {0}, {1729},
            {1729}, {1729}, null, {1729}, null, {1729}, {1729}, {1729}, {1729}, {1729}, {1729}, {1729}, {1729},
            {1729, 1723}, null, {1729}, {1729}, {1729}, null, {1729, 1723}, null, {1729}, {1729}, {1729}, {1729},
            {1729}, null, {1729}, null, {1729}, {1729}};

    static int selectedIndex = -1;

    public static int targetIndex = -1;

    static boolean firstPay = false;

    /**
     * Address from the last setServerUrl call; it is opened only when non-empty.
     */
    static String addressText = "";

    /**
     * Sub-step of the move page (state 58): 0 the target server list, 1 the character list, 2 an
     * illustration, 3 the move confirmation, 4 the result message. beginWaitForLogin starts at 1.
     */
    static byte errorTimeout = 0;

    // colours of the server states closed, maintenance, full, busy and good
    static final int[] statusColors = {GameDialogs.palette[2], GameDialogs.palette[2], 16711680, 16776960, 65280};

    /**
     * Status label per server status code 0-4, drawn in the colour at the same index of
     * colorTable.
     */
    static String[] statusLabels = {"[\u5173\u95ed]",
            "[" + TextTable.getText(1448, "di_\u7ef4\u62a4", null) + "]",
            "[" + TextTable.getText(1449, "di_\u7206\u6ee1", null) + "]",
            "[" + TextTable.getText(1450, "di_\u7e41\u5fd9", null) + "]",
            "[" + TextTable.getText(1215, "di_\u826f\u597d", null) + "]"};

    public static String worldVersion = "";

    public static String tpToken = "";

    public static String statusText = "";

    public static boolean friendModify = false;

    public static boolean song = false;

    public static int screenState = 0;

    static boolean QSexit = false;

    public static boolean waitingReply = false;

    public static String pendingMessage = null;
    static String annotationText = TextTable.getText(1372, "", (String[][])null);
   /**
    * Menu group id of the account-management page.
    */
   static String accountKeyMode;
   static final short spriteFrameR = 1762;
	/**
	 * Texts returned by the bind and reset-password requests. Once one is set, the account menu
	 * shows it again instead of sending another request.
	 */
	public static String bindAccountToken = "";
	public static String bindPasswordToken = "";
   public static String emailText;
    /**
     * Set by handleBindResult. The loading, activate, role and enter tracking requests are sent
     * only while it is true.
     */
    public static boolean autoLoginFlag = false;
    // bits 1, 2 and 4: loading, activate and role-info requests still to be sent
    public static int loginRetries = 0;
    /**
     * Area key of the last role request. sendEnter reports the enter action only when this still
     * matches the area being entered.
     */
    public static String lastError = null;
	static final short pageIdFirst = 1687;
	static final short pageIdLast = 1692;
	static String labelRegister = TextTable.getText(1373, "", (String[][])null);
	/**
	 * The same array as cellIconsAlt, assigned in a static block.
	 */
	static short[] alterButtonIds;
	/**
	 * Bulletin row selected when the list last took input; the detail page and update read it.
	 */
	static int activitySelection;
	static String[] scratch = {"", "", "", ""};
  static final int BACKGROUND_IMAGE_ID = 1622;
  static final short TITLE_IMAGE_ID = 1692;
  /**
   * Set by resetPartitionList. The next drawLoginPanel clears the back image first, flushes it at
   * the end, and clears this flag.
   */
  static boolean busy = false;
  /**
   * Colour per server status code, used together with statusLabels.
   */
  static final int[] colorTable = { GameDialogs.colors[2], GameDialogs.colors[2], 16711680, 16776960, 65280 };
   static final int BANNER_IMAGE_ID = 1622;
   public static int menuCursor;
   public static int menuOffset;
   static int pageStart;
   static int pageSelection;
   static int pageItemCount;
   static int detailSelection;
   static final short HEADER_IMAGE_ID = (short)1627;
   static final int PAGE_FIRST = 0;
   public static int pageCount;
   public static byte RESULT_CHANGED_HOLDER;
    /**
     * Index of the open popup, -1 when none. While it is 0 or more, update runs only handleResult
     * and onTick2 overlays drawStatus.
     */
    static int pendingAction = -1;
    /**
     * Return page noted by setSelectedIndex. getReturnState reads it, and for the network-test
     * popup getLastResult reads it to pick the follow-up action.
     */
    public static int currentServer = -1;
    static final short ID_TITLE = 1762;

    static int fieldX;
    static int fieldY;
    static int checkboxWidth;
    static int checkboxHeight;
	/** 服务器分区: [区索引][服务器索引] */
	static String[][] serverNames, serverKeys, serverTitles, serverUrls, serverClientIds;
	/**
	 * displayKeys keep each server's order field; serverRequiredVersions hold the lowest client
	 * version each server accepts.
	 */
	static int[][] displayKeys, serverRequiredVersions;
	static byte[][] serverGrades, serverStatuses;
	static String[][][] scriptTable;
	static int[][] serverLatestVersions;
	static String[][] serverApiVersions;
	public static byte cityDataMode = 3;
    static int extraX, extraY, extraWidth, extraHeight;
    static int pageIndex2;

    public static final int RESULT_NONE_PLACEHOLDER = 56;
    static final short hintTextId = 1751;
    static boolean panelOpen;
    static String noticeText;
    static boolean waiting;
    static final int FONT_HEIGHT = Graphics.getFontHeight();
    public static byte retryLimit = 5;
    static final String footnoteText = TextTable.getText(1373, "", (String[][]) null);
    static short[] buttonIds = {};
    static final String[] buttonLabels = {"", "", "",
            ""};
    static String helpText = "";
    /**
     * Gates the pearl-url and validate requests.
     */
    public static boolean hasPearlUrl = false;
    /**
     * Keeps sendLoading from sending its request more than once.
     */
    static boolean loadingSent = false;
    /**
     * sendActivateTwice clears this after sending, so that request goes out once each time it is
     * set.
     */
    public static boolean activated = false;

   static {
      // Static blocks run after the field initialisers above them, in file order, so their
      // assignments win. For example, bindPageId ends as "binding" and alterStates takes 1743 as
      // its second image.
      annotationText = TextTable.getText(1372, "di_\u6807\u6ce8\u5185\u5bb9", (String[][])null);
      accountKeyMode = "accM";
      sendMessageText = TextTable.getText(1546, "di_\u8bf4\u660e\u53d1\u9001\u77ed\u606f", (String[][])null);
      alterStates = new short[]{1751, LOGIN_CODE_1743, 1746, 1725, 1723};
      bindPageId = "binding";
      bindInputIds = new String[]{"bInput1", "bInput2", "bInput3", "bindB1", "bindB2"};
      bindAccountToken = "";
      bindPasswordToken = "";
      emailText = "";
      autoLoginFlag = false;
      loginRetries = 0;
      lastError = null;
   }
	static {
		baseOffset = columnWidth2 * 2 + 60;

		userName = "";
		areaKey = "";
		emptyStrings = new String[] { "", "", "", "" };
		labelRegister = TextTable.getText(1373, "", (String[][]) null);
		alterText1 = "";
		alterText2 = "";
		alterText3 = "";
		bindPageId = "binding";
		bindInputIds = new String[] { "bInput1", "bInput2", "bInput3",
				"bindB1", "bindB2" };
		alterButtonIds = cellIconsAlt;
		alterAcc = "";
		helpText2 = "";
		helpText3 = "";
		helpText4 = "";
		alterPageId = "alterPW";
		alterCmdId = "alterCmd";
		activityReady = false;
	}

   static {
      // Runs last, so the values set here are the final ones at class load; for example
      // labelRegister takes text 1373 and RESULT_CHANGED_HOLDER becomes 6.
      fontHeight2 = Graphics.getFontHeight();
      baseOffset = AccountBindScreen.columnWidth2 * 2 + 60;
      buttonHeight = TipPanel.iconHeight(8);
      userName = "";
      accountName = "";
      areaKey = "";
      hintOn = true;
      RESULT_CHANGED_HOLDER = 6;
      listKey = "registList";
      emptyStrings = new String[]{"", "", "", ""};
      agreedTerms = true;
      labelRegister = TextTable.get(1373, "di_\u6ce8\u8bf7\u9605\u8bfb", (String[][]) null);
      RESULT_OK2 = 0;
      RESULT_FAIL = 1;
      RESULT_RETRY2 = 2;
      RESULT_ERROR = -100;
      defaultServerName = "\u300a\u70ed\u8840\u5e1d\u738b.\u4e09\u56fd\u300b";
      ACTIVATION_TYPE = 0;
      lastActivity = "";
      BIND_TYPE = 0;
      cacheSlots = new int[16];
      pendingAction = -1;
      currentServer = -1;
      errorTimeout = 0;
   }

// Account binding screen: treaty and registration panels, server transfer and login replies.

    static void reset() {
    }

    /**
     * Handles the reply carrying the service address. "-1" shows the failure text; any other value
     * is stored and then opened if it is not empty.
     */
    public static void setServerUrl(String page) {
        if (page.equals("-1")) {
            if (CacheStore.getPlatformCode() == 1)
                TipPanel.showMessage(TextTable.getText(1529, "di_提示更址失败", null));
            else
                TipPanel.showMessage(TextTable.getText(1529, "di_提示更址失败", null));
        } else {
            addressText = page;
            if (!addressText.equals("")) {
                ScreenInfo.openUrl(addressText);
                ScreenInfo.flush();
            }
        }
    }

    /**
     * Drives the agreement page (state 42). Returns 0 when the page should close and -1 otherwise.
     * The focused button is read before ButtonBar.update runs, so a confirm acts on the button
     * that was focused at the start of the frame.
     */
    public static int updateTreatyPanel() {
        int action = GameDialogs.handleNav();
        if (action == 0)
            return 0;
        // The text panel gets the keys (mode 3) only while treatyStep is 0. A result of 2, or the
        // panel's slot 3 reaching slot 7, hands focus to the buttons.
        int button = InfoPanelCache.handleInput("treaty", treatyStep == 0 ? 3 : 2);
        if (button == 2 || InfoPanelCache.getPanel("treaty")[3] >= InfoPanelCache.getPanel("treaty")[7]) {
            treatyStep = 1;
            if (button == 2) {
                InputState.clearKeys();
            }
        }
        action = ButtonBar.getFocusedId("treaty");
        // Key 1 on the first button gives focus back to the text.
        if (InputState.isPressed(1) && treatyStep == 1 && action == 0) {
            treatyStep = 0;
            InputState.clearKeys();
        }
        // Key 262144 moves focus to the button before the focused one.
        if (InputState.isPressed(262144)) {
            TipPanel.markTime();
            ButtonBar.setFocus("treaty", ButtonBar.getFocus("treaty") - 1);
            InputState.clearKeys();
        }
        // A result ending in "2" is a confirm. Button 0 goes back a page and button 1 forward,
        // both kept within the page range and relaid; button 2 drops the pages and closes.
        if (ButtonBar.update("treaty", treatyStep == 1 ? 3 : 2).endsWith("2")) {
            if (action == 0) {
                if (pageIndex > 0) {
                    pageIndex -= 1;
                    layoutTreaty(bindOptions[pageIndex]);
                }
            } else if (action == 1) {
                if (pageIndex < bindOptions.length - 1) {
                    pageIndex += 1;
                    layoutTreaty(bindOptions[pageIndex]);
                }
            } else if (action == 2) {
                bindOptions = null;
                return 0;
            }
        }
        return -1;
    }

    /**
     * Asks for the account's characters on a server (request 101). The key is kept in mailTitle
     * because the move request later needs the source server.
     */
    public static void requestCharacterInfo(String key) {
        mailTitle = key;
        RequestQueue.enqueue(101, ("/getCharacterInfo?session=" + RequestQueue.getPrimaryUrl()) + "&channel=" + ServerSession.getGameName() + "&serverKey=" + key + "&version=" + ServerSession.getApiVersion());
    }

    /**
     * Drives the registration-success page (state 46) with the same focus rules as the agreement
     * page. Key 131072 jumps to the first button and key 262144 to the previous one.
     */
    public static void updateRegistrationPanel() {
        int button = InfoPanelCache.handleInput("registsuc", treatyStep == 0 ? 3 : 2);
        if (button == 2 || InfoPanelCache.getPanel("registsuc")[3] >= InfoPanelCache.getPanel("registsuc")[7]) {
            treatyStep = 1;
            if (button == 2) {
                InputState.clearKeys();
            }
        }
        byte action = ButtonBar.getFocusedId("registsuc");
        if (InputState.isPressed(1) && treatyStep == 1 && action == 0) {
            treatyStep = 0;
            InputState.clearKeys();
        }
        if (InputState.isPressed(262144)) {
            treatyStep = 1;
            TipPanel.markTime();
            ButtonBar.setFocus("registsuc", ButtonBar.getFocus("registsuc") - 1);
            InputState.clearKeys();
        } else if (InputState.isPressed(131072)) {
            treatyStep = 1;
            TipPanel.markTime();
            ButtonBar.setFocus("registsuc", 0);
            InputState.clearKeys();
        }
        if (ButtonBar.update("registsuc", treatyStep == 1 ? 3 : 2).endsWith("2")) {
            // Button 0 starts the game login: when DeviceInfo.getMode() is 0 it runs the network
            // test popup first, otherwise the passport login. Button 1 closes the page and returns
            // to the main menu.
            if (action == 0) {
                if (DeviceInfo.getMode() == 0) {
                    showSelectPopup(38);
                } else {
                    startPassportLogin();
                }
            } else if (action == 1) {
                InfoPanelCache.reset("registsuc");
                ButtonBar.reset("registsuc", true);
                state = 0;
            }
        }
    }

    /**
     * Parses the move reply: status, character count, four fields per character, a count of server
     * keys, the keys, then the text. Statuses 1 and 2 parse the same way. Example:
     * "1`1`9`nameA`5`3`2`k1`k9`text" gives one character and two keys; if only k1 is in
     * entryKeys[2], at column 4, cardIds becomes {4}.
     */
    public static void applyServerData(String s) {
        String[] tmpArray = TextLayout.split(s, "`");
        int cardNum;
        String[] name;
        if (tmpArray != null && tmpArray.length > 0) {
            if (tmpArray[0].equals("1")) {
                cardNum = ScreenInfo.parseInt(tmpArray[1]);
                characterIds = new long[cardNum];
                characterNames = new String[cardNum];
                characterIcons = new int[cardNum];
                characterLevels = new byte[cardNum];
                characterGuilds = new String[cardNum];
                characterGuildRanks = new String[cardNum];
                int point = 2;
                for (int i = 0; i < cardNum; i++) {
                    characterIds[i] = ScreenInfo.parseLong(tmpArray[point++]);
                    characterNames[i] = tmpArray[point++];
                    characterLevels[i] = (byte) ScreenInfo.parseInt(tmpArray[point++]);
                    characterIcons[i] = ScreenInfo.parseInt(tmpArray[point++]);
                    characterGuilds[i] = null;
                    characterGuildRanks[i] = null;
                }
                int totalUnlockedCards = ScreenInfo.parseInt(tmpArray[point++]);
                name = new String[totalUnlockedCards];
                int availablePublicHeroCount = 0;
                // First pass only counts the names that appear in entryKeys[2], so cardIds can be
                // allocated at exactly that size. Names not in the table are dropped rather than
                // stored as gaps.
                for (int j = 0; j < totalUnlockedCards; ++j) {
                    String s3 = tmpArray[point++];
                    name[j] = s3;
                    for (int k = 0; k < entryKeys[2].length; ++k) {
                        if (s3.equals(entryKeys[2][k])) {
                            availablePublicHeroCount++;
                            break;
                        }
                    }
                }
                // Second pass stores, for each matched name, its index in entryKeys[2], keeping
                // reply order. Both passes stop at the first match, so the count and the fill
                // agree even if the table holds the same name twice.
                cardIds = new int[availablePublicHeroCount];
                int heroIndex = 0;
                for (int j = 0; j < totalUnlockedCards; ++j) {
                    for (int k = 0; k < entryKeys[2].length; ++k) {
                        if (name[j].equals(entryKeys[2][k])) {
                            cardIds[heroIndex++] = k;
                            break;
                        }
                    }
                }
                // The text follows the keys. beginWaitForLogin then opens the character list
                // first.
                challengeText = tmpArray[point++];
                beginWaitForLogin();
                TipPanel.setOpen(false);
            } else if (tmpArray[0].equals("2")) {
                cardNum = ScreenInfo.parseInt(tmpArray[1]);
                characterIds = new long[cardNum];
                characterNames = new String[cardNum];
                characterIcons = new int[cardNum];
                characterLevels = new byte[cardNum];
                characterGuilds = new String[cardNum];
                characterGuildRanks = new String[cardNum];
                int point = 2;
                for (int i = 0; i < cardNum; i++) {
                    characterIds[i] = ScreenInfo.parseLong(tmpArray[point++]);
                    characterNames[i] = tmpArray[point++];
                    characterLevels[i] = (byte) ScreenInfo.parseInt(tmpArray[point++]);
                    characterIcons[i] = ScreenInfo.parseInt(tmpArray[point++]);
                    characterGuilds[i] = null;
                    characterGuildRanks[i] = null;
                }
                int totalUnlockedCards = ScreenInfo.parseInt(tmpArray[point++]);
                name = new String[totalUnlockedCards];
                int availablePublicHeroCount = 0;
                for (int j = 0; j < totalUnlockedCards; ++j) {
                    String s3 = tmpArray[point++];
                    name[j] = s3;
                    for (int k = 0; k < entryKeys[2].length; ++k) {
                        if (s3.equals(entryKeys[2][k])) {
                            availablePublicHeroCount++;
                            break;
                        }
                    }
                }
                cardIds = new int[availablePublicHeroCount];
                int heroIndex = 0;
                for (int j = 0; j < totalUnlockedCards; ++j) {
                    for (int k = 0; k < entryKeys[2].length; ++k) {
                        if (name[j].equals(entryKeys[2][k])) {
                            cardIds[heroIndex++] = k;
                            break;
                        }
                    }
                }
                challengeText = tmpArray[point++];
                beginWaitForLogin();
                TipPanel.setOpen(false);
            } else if (tmpArray.length == 1) {
                TipPanel.showMessage(TextTable.getText(1530, "di_提示转服失败", null));
            } else {
                TipPanel.showMessage(tmpArray[1]);
            }
        } else {
            TipPanel.showMessage(TextTable.getText(1530, "di_提示转服失败", null));
        }
    }

    /**
     * Draws the registration-success page: title, frame and button bar, then the text scrolled by
     * the offset in the panel's slot 5.
     */
    public static void drawRegistrationSuccess() {
        TipPanel.drawSlot(TipPanel.dialogX, TipPanel.dialogY, 9, TipPanel.dialogWidth, 3505, false);
        TipPanel.drawFramed(4, TipPanel.dialogX, TipPanel.dialogY + TipPanel.iconHeight(9), TipPanel.dialogWidth, TipPanel.dialogHeight - TipPanel.iconHeight(9));
        TipPanel.drawFramed(5, TipPanel.dialogX + 5, TipPanel.listY + 5, contentWidth, contentHeight);
        ButtonBar.draw("registsuc", treatyStep == 1, true);
        {
            int X = TipPanel.dialogX + 10;
            int Y = TipPanel.listY + 10;
            InfoPanelCache.drawPanel("registsuc", contentWidth + X - 15, Y, contentHeight - 10);
            short registsuc_first_y = InfoPanelCache.getPanel("registsuc")[5];

            Graphics.setColor(8321219);
            Graphics.drawTextArea(lastActivity, X, Y - registsuc_first_y, X, Y, contentWidth - 15, contentHeight - 10);
        }
    }

    /**
     * Handles the move reply: "1" alone or "1`message" is success. Platform 1 shows the text and
     * sets LoginFlow.state2 to 6. Other platforms show it through showErrorMessage, whose confirm
     * enters the target server from the move page.
     */
    public static void handleTransferResult(String s) {
        String inf;
        if (CacheStore.getPlatformCode() == 1) {
            String[] tmpArray = TextLayout.split(s, "`");
            if (tmpArray != null && tmpArray.length > 0) {
                if (tmpArray.length == 1) {
                    if (tmpArray[0].equals("1")) {
                        TipPanel.showMessage(TextTable.getText(1531, "di_提示转服成功", null), 0);
                        TipPanel.setOpen(false);
                        LoginFlow.state2 = 6;
                    } else {
                        TipPanel.showMessage(TextTable.getText(1530, "di_提示转服失败", null));
                    }
                } else {
                    inf = (tmpArray[1]).trim();
                    if (tmpArray[0].equals("1")) {
                        TipPanel.showMessage(inf + "\n" + TextTable.getText(1452, "di_直接登录", null), 0);
                        TipPanel.setOpen(false);
                        LoginFlow.state2 = 6;
                    } else {
                        TipPanel.showMessage(inf);
                    }
                }
            } else {
                TipPanel.showMessage(TextTable.getText(2197, "di_转服请求失败", null));
            }
        } else {
            String[] tmpArray = TextLayout.split(s, "`");
            if (tmpArray != null && tmpArray.length > 0) {
                if (tmpArray.length == 1) {
                    if (tmpArray[0].equals("1")) {
                        showErrorMessage(TextTable.getText(1531, "di_提示转服成功", null));
                    } else {
                        TipPanel.showMessage(TextTable.getText(1530, "di_提示转服失败", null));
                    }
                } else {
                    inf = (tmpArray[1]).trim();
                    if (tmpArray[0].equals("1")) {
                        if (LoginFlow.isSpecialChannel2()) {
                            showErrorMessage(TextTable.getText(1531, "di_提示转服成功", null));
                        } else {
                            showErrorMessage(inf + "\n" + TextTable.getText(1452, "di_直接登录", null));
                        }
                    } else {
                        TipPanel.showMessage(inf);
                    }
                }
            } else {
                TipPanel.showMessage(TextTable.getText(2197, "di_转服请求失败", null));
            }
        }
    }

    /**
     * Opens the settings page with the settings list active rather than the restore dialog.
     */
    public static void resetDisplayState() {
        showGameSettings();
        BIND_TYPE = 0;
    }

    /**
     * Handles the login-server reply text. Platform 1 selects the server through LoginFlow and
     * sets its step to 4. Other platforms keep the text and show it as an illustration in sub-step
     * 2 of the move page.
     */
    public static void onLoginServer(String page) {
        if (CacheStore.getPlatformCode() == 1) {
            if (page != null) {
                helpFooter = page;
                LoginFlow.selectServer(page);
                LoginFlow.state2 = 4;
            }
        } else {
            if (page != null) {
                helpFooter = page;
                errorTimeout = 2;
                CountryPage.showIllustration(helpFooter);
            }
        }
        TipPanel.setOpen(false);
    }

    /**
     * Input for state 36. With BIND_TYPE 0 it returns the settings result (0 closed, 1 saved, -1
     * still open). With BIND_TYPE 1 it drives the restore dialog and returns -1, except 0 right
     * after a restore while AppState is 3. update leaves the page for any value of 0 or more.
     */
    public static int updateGameRecovery() {
        int action;
        if (BIND_TYPE == 0) {
            action = updateSettingsInput();
        } else {
            if (BIND_TYPE == 1) {
                action = GameDialogs.updateIllu();
                if (action == 1) {
                    // Confirming the restore clears every store, then flushes and shows a notice
                    // dialog.
                    CacheStore.clearAllStores();
                    if (AppState.getState() == 3) {
                        TipPanel.showMessage(TextTable.getText(1475, "di_提示游戏恢复", null));
                        return 0;
                    }
                    ScreenInfo.flush();
                    GameDialogs.showDialog(TextTable.getText(1544, "di_说明恢复设置", null), (short) -1, null, 1);
                } else if (action == 0) {
                    BIND_TYPE = 0;
                }
            }
            action = -1;
        }
        return action;
    }

   /**
    * Accepts only values starting with "http" and adds a trailing slash if missing. It then stores
    * the result as the server host and sends the validate request.
    */
   public static void setBaseUrl(String url) {
      if (url.startsWith("http")) {
         if (!url.endsWith("/")) {
            url = url + "/";
         }

         ServerSession.serverHost = url;
         sendValidate();
      }

   }

   public static void setHintText(String text) {
      emailText = text;
   }

   /**
    * Handles the validate reply. On platform 1, code 0 saves the login info and shows a notice;
    * any other code calls LoginFlow.initDialogRects and shows the failure text. On other platforms
    * any code except 1 opens the activation dialog (state 61).
    */
   public static void handleValidateResult(String response) {
      byte code = DataReader.readResultCode(response);
      if (CacheStore.getPlatformCode() == 1) {
         if (code == 0) {
            LoginFlow.saveLoginInfo(RequestQueue.getSecondaryUrl(), RequestQueue.getPrimaryUrl(), PlatformInfo.getChannelId());
            TipPanel.showNotice(TextTable.getText(1611, "di_\u8054\u7f51\u52a0\u56fd\u5931\u8d25", (String[][])null));
         } else {
            LoginFlow.initDialogRects();
            TipPanel.showMessage(TextTable.getText(1532, "di_\u63d0\u793a\u65e0\u6cd5\u6fc0\u6d3b", (String[][])null));
         }
      } else if (code != 1) {
         state = 61;
         initActivationLayout();
         TipPanel.showMessage(TextTable.getText(1532, "di_\u63d0\u793a\u65e0\u6cd5\u6fc0\u6d3b", (String[][])null));
      }

   }

   /**
    * Handles the real-name switch reply that startPassportLogin waits on. An unreadable reply
    * reports failure if a real-name form was just submitted; otherwise mode 0 lets LoginFlow send
    * the pending login. Code 0 also sends it in mode 0, and code 1 reports success and flags a
    * password change. Any other code sends the login in mode 0, or in mode 1 shows the two-button
    * prompt and sets Clock.authState to 3.
    */
   public static void handleRealNameResult(String response) {
      TipPanel.setOpen(false);
      if (!ScreenInfo.isResponseValid(response)) {
         if (LoginFlow.realNameSubmitted) {
            TipPanel.showMessage("\u5b9e\u540d\u4fe1\u606f\u6ce8\u518c\u5931\u8d25\uff01");
            LoginFlow.realNameSubmitted = false;
         } else if (LoginFlow.getMode() == 0) {
            LoginFlow.applyPendingLogin();
         } else {
            TipPanel.showMessage(TextTable.getText(1533, "di_\u63d0\u793a\u8eab\u4efd\u5931\u8d25", (String[][])null));
         }
      } else {
         int code = ScreenInfo.parseResultCode(response);
         if (code == 0) {
            if (LoginFlow.getMode() == 0) {
               LoginFlow.applyPendingLogin();
            } else if (LoginFlow.getMode() == 1) {
               TipPanel.showNotice(TextTable.getText(1534, "di_\u63d0\u793a\u6c89\u8ff7\u6210\u529f", (String[][])null));
            }
         } else if (code == 1) {
            TipPanel.showMessage("\u5b9e\u540d\u4fe1\u606f\u6ce8\u518c\u6210\u529f\uff01\u8bf7\u91cd\u65b0\u767b\u5165\u6e38\u620f\uff01");
            LoginFlow.passwordChangePending = true;
         } else if (LoginFlow.getMode() == 0) {
            LoginFlow.applyPendingLogin();
         } else if (LoginFlow.getMode() == 1) {
            short[] buttonImages = new short[]{8847, 8846};
            String[] buttonLabels = new String[]{"\u8ba4\u8bc1", "\u5173\u95ed"};
            TipPanel.showPair(TextTable.getText(1535, "di_\u63d0\u793a\u8ff7\u672a\u8ba4\u8bc1", (String[][])null), buttonImages, buttonLabels);
            valneRen.Clock.authState = 3;
         }
      }

   }

   /**
    * Reply to the identity check: code 0 sets Clock.authState to 4 and shows a notice; anything
    * else shows the two-button prompt and sets it to 3.
    */
   public static void handleAntiAddictionResult(String response) {
      if (DataReader.readResultCode(response) == 0) {
         TipPanel.showMessage(TextTable.getText(2140, "di_\u901a\u8fc7\u9632\u6c89\u8ff7", (String[][])null));
         valneRen.Clock.authState = 4;
      } else {
         short[] buttonImages = new short[]{8847, 8846};
         String[] buttonLabels = new String[]{"\u8ba4\u8bc1", "\u5173\u95ed"};
         TipPanel.showPair(TextTable.getText(1535, "di_\u63d0\u793a\u8ff7\u672a\u8ba4\u8bc1", (String[][])null), buttonImages, buttonLabels);
         valneRen.Clock.authState = 3;
      }

   }

   /**
    * Request 18 with the session and targets 1 and 2.
    */
   public static void requestUserValidate(String session) {
      RequestQueue.enqueue(18, "system/user/validate.action?session=" + session + "&target=1,2");
   }

   /**
    * Handles the tracking login reply. Unless it is "-1", the second field becomes the tertiary
    * URL that the tracking requests send as the account, and the deferred requests are retried.
    */
   public static void handleLoginResponse(String response) {
      if (!response.equals("-1")) {
         String[] parts = TextUtil.split(response, "`");
         if (parts.length >= 2) {
            RequestQueue.setTertiaryUrl(parts[1]);
         }

         if (autoLoginFlag) {
            resumePending();
         }
      }

   }

   /**
    * Sends the role tracking request (111). Without a tertiary URL it sets bit 4 of loginRetries
    * so resumePending can retry. On sending it clears that bit (7 becomes 3) and notes the area
    * key for sendEnter.
    */
   public static void requestRoleInfo(String roleName) {
      if (autoLoginFlag) {
         lobbyText = roleName;
         if (RequestQueue.getTertiaryUrl() != null && !RequestQueue.getTertiaryUrl().equals("")) {
            loginRetries &= -5;
            RequestQueue.enqueue(111, "data/game/role.action?channel=" + PlatformInfo.getChannelId() + "&account=" + RequestQueue.getTertiaryUrl() + "&role=" + roleName + "&time=" + TipPanel.fullDate(ScreenInfo.getTimeMillis()));
            lastError = serverKey;
            if (CacheStore.platformCode == 1) {
               lastError = LoginFlow.serverAddress;
            }
         } else {
            loginRetries |= 4;
         }
      }

   }

   public static void clearRole(String response) {
      lobbyText = null;
   }

   public static void onFindAccountAction(String response) {
      resumePending();
   }

   public static void ignoreFindEvent(String response) {
   }

   public static void onFindPasswordEvent(String response) {
      resumePending();
   }

   /**
    * A plain substring test on the reply body. Success turns on the tracking requests and sends
    * the arrival one.
    */
   public static void handleBindResult(String response) {
      if (response.indexOf("\"result\":1") >= 0) {
         autoLoginFlag = true;
         sendArrival();
      }

   }

   /**
    * Sends the activate request, except in run mode 3, where only one named platform still sends
    * it.
    */
   public static void handleLoginState(String response) {
      if (AppState.getRunMode() != 3 || PlatformInfo.getPlatformName().equals("gamebox")) {
         sendActivate();
      }

   }

   /**
    * Builds the account-management page (state 8). The first three buttons are stacked and centred
    * vertically: a 320 high screen with 30 high buttons gives a top of (320-120)/2 = 100. The
    * fourth, the return button, sits 20 above the screen bottom.
    */
   public static void layoutAccountButtons() {
      state = 8;
      buttonWidth = (short)(screenWidth / 2);
      int backHeight = TipPanel.iconHeight(0);
      int itemHeight = TipPanel.iconHeight(1);
      int top = (screenHeight - (itemHeight + 10) * (bindStates.length - 1)) / 2;
      MenuGroup.removeGroup(accountKeyMode, true);
      MenuGroup.addGroup(accountKeyMode);

      for(int i = 0; i < bindStates.length; ++i) {
         String commandId = "accCmd" + i;
         CommandBuffer.addCommandEx(commandId, i == 3 ? 1 : 0, bindStates[i], bindStates[i], bindLabels[i], buttonWidth);
         MenuGroup.addRollItem(accountKeyMode, commandId, (screenWidth - buttonWidth) / 2, i == 3 ? screenHeight - 20 - backHeight : (itemHeight + 10) * i + top);
      }

   }

   /**
    * Input for the account page: row 0 binds, row 1 opens the password change, row 2 resets the
    * password, row 3 returns. For bind and reset, a stored token is shown at once; otherwise a
    * request goes out and a notice is shown.
    */
   static void updateAccountMenu() {
      // Key 262144 jumps to the last row, the return button.
      if (InputState.isPressed(262144)) {
         TipPanel.markTime();
         MenuGroup.setSelection(accountKeyMode, MenuGroup.getFreeSlot(accountKeyMode) - 1);
         InputState.consume();
      }

      if (MenuGroup.handleInput(accountKeyMode, 3).endsWith("2")) {
         byte selected = MenuGroup.getSelectedIndex(accountKeyMode);
         if (selected == 0) {
            if (PlatformInfo.getPlatformName().equals("YueNan")) {
               TipPanel.showMessage(TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][])null));
            } else if (bindAccountToken.equals("")) {
               requestBind();
               TipPanel.showNotice(TextTable.getText(1453, "di_\u8054\u7f51\u7ed1\u5b9a\u4fe1\u606f", (String[][])null));
            } else {
               nextState = (byte) state;
               state = 59;
               GameDialogs.showDialog(bindAccountToken, (short)-1, "", 0);
            }
         } else if (selected == 1) {
            initAlterPage();
         } else if (selected == 2) {
            if (PlatformInfo.getPlatformName().equals("YueNan")) {
               TipPanel.showMessage(TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][])null));
            } else if (bindPasswordToken.equals("")) {
               requestResetPassword();
               TipPanel.showNotice(TextTable.getText(1454, "di_\u8054\u7f51\u5bc6\u7801\u4fe1\u606f", (String[][])null));
            } else {
               state = 60;
               GameDialogs.showDialog(bindPasswordToken, (short)5977, (String)null, 0);
            }
         } else if (selected == 3) {
            state = getReturnState();
         }
      }

   }

   /**
    * Builds the bind page (state 9): three text rows from the panel top, then one button per
    * remaining image. On a 240 wide screen btnOffset and the x both come to 80, so each button is
    * centred.
    */
   static void layoutBindPanelWithButtons() {
      state = 9;
      bindStep = 0;
      fieldWidth = panelWidth - 30 - (ImageDrawer.imageWidth(1746, 0) + 4);
      rowHeight = Graphics.getFontHeight() + 6;
      MenuGroup.removeGroup(bindPageId, true);
      MenuGroup.addGroup(bindPageId);
      int x = panelX + 15;
      int y = panelY + rowGap + 15;
      int row = 0;
      int index = 0;

      // three input fields first, then one button per remaining frame id
      while (row < 3) {
         CommandBuffer.addCommand(bindInputIds[index], fieldWidth, rowHeight);
         MenuGroup.addRollItem(bindPageId, bindInputIds[index], x, y);
         y = rowHeight + rowGap + y;
         ++row;
         ++index;
      }

      int btnWidth = screenWidth / 3;
      int btnOffset = (screenWidth - btnWidth) / 2;
      int idIndex = index;

      // index continues from 3, so the buttons use alterStates[3] and [4] with ids bindInputIds[3]
      // and [4].
      while (index < alterStates.length) {
         CommandBuffer.addCommandEx(bindInputIds[idIndex], 2, alterStates[index], alterStates[index], (String)null, btnWidth);
         MenuGroup.addRollItem(bindPageId, bindInputIds[idIndex], (screenWidth - btnOffset) / 2, y);
         y += lineHeight2 + rowGap;
         ++index;
         ++idIndex;
      }

      bindPending = false;
   }

   /**
    * Builds the find-password page (state 34): the account field (row 0), the send button (row 1)
    * and the return button (row 2), stacked.
    */
   public static void layoutBindPanel() {
      state = 34;
      bindStep = 0;
      MenuGroup.removeGroup(bindPageId, true);
      MenuGroup.addGroup(bindPageId);
      int x = panelX + 15;
      int y = panelY + rowGap + 15;
      rowHeight = Graphics.getFontHeight() + 6;
      CommandBuffer.addCommand(bindInputIds[0], fieldWidth, rowHeight);
      MenuGroup.addRollItem(bindPageId, bindInputIds[0], x, y);
      y += rowHeight + rowGap;
      int btnWidth = screenWidth / 3;
      int btnOffset = (screenWidth - btnWidth) / 2;
      CommandBuffer.addCommandEx("findpass", 2, 1721, 1721, (String)null, btnWidth);
      MenuGroup.addRollItem(bindPageId, "findpass", (screenWidth - btnOffset) / 2, y);
      y += lineHeight2 + rowGap;
      CommandBuffer.addCommandEx(bindInputIds[1], 2, alterStates[4], alterStates[4], (String)null, btnWidth);
      MenuGroup.addRollItem(bindPageId, bindInputIds[1], (screenWidth - btnOffset) / 2, y);
      y += lineHeight2 + rowGap;
      bindAccount = "";
      bindPending = false;
   }

   /**
    * Input for the find-password page; always returns -1. Row 0 edits the account, row 1 asks for
    * confirmation once the account is not empty, and row 2 returns to account management.
    */
   public static int updateFindAccount() {
      int inputMode = 1;
      if (bindPending) {
         // Either answer just closes the confirmation.
         int answer = TipPanel.handleResult();
         if (answer == 0) {
            bindPending = false;
         } else if (answer == 1) {
            bindPending = false;
         }
      } else {
         String typed = InputState.getInputText("findAccount");
         if (!typed.equals("")) {
            bindAccount = typed;
         }

         // Run mode 3 keeps a live input box on the focused field and reads its text back every
         // frame.
         if (AppState.getRunMode() == 3) {
            bindAccount = InputState.getInputTextOrDefault("findAccount", bindAccount);
            if (bindStep == 0) {
               InputState.openTextInput(1, "findAccount", TextTable.getText(1366, "di_\u8d26\u53f7", (String[][])null), bindAccount, 0, 3, 10, 0, false);
            }
         }

         bindStep = MenuGroup.getSelectedIndex(bindPageId);
         if (MenuGroup.handleInput(bindPageId, 3).endsWith("2")) {
            if (bindStep == 0) {
               InputState.openTextInput(AppState.getRunMode() != 3 ? 0 : inputMode, "findAccount", TextTable.getText(1366, "di_\u8d26\u53f7", (String[][])null), bindAccount, 0, 3, 10, 0, false);
            } else if (bindStep == 1) {
               if (bindAccount.equals("")) {
                  TipPanel.showMessage(TextTable.getText(1476, "di_\u63d0\u793a\u8d26\u53f7\u4e0d\u7a7a", (String[][])null));
               } else {
                  bindPending = true;
                  TipPanel.showType(TextTable.getText(1477, "re_\u63d0\u793a\u53d1\u9001\u7ed1\u4fe1", new String[][]{{"\u8d26\u53f7", bindAccount}}), 0);
               }
            } else if (bindStep == 2) {
               layoutAccountButtons();
            }
         }
      }

      return -1;
   }

   static void showBindPanel() {
      drawLoadingPanel(1627);
      MenuGroup.drawMenu(accountKeyMode, true, true);
   }

   /**
    * Draws the find-password page. getCommandValue gives the field width and getCommandWidth its
    * height here, and the icon is centred on that height.
    */
   public static void drawFindPasswordPage() {
      drawLoadingPanel(1635);
      MenuGroup.drawMenu(bindPageId, true, false);
      int x = MenuGroup.getItemX(bindPageId, bindInputIds[0]);
      int y = MenuGroup.getItemY(bindPageId, bindInputIds[0]);
      int width = CommandBuffer.getCommandValue(bindInputIds[0]);
      int height = CommandBuffer.getCommandWidth(bindInputIds[0]);
      ImageDrawer.drawImage(ID_NAME, x, (height - ImageDrawer.imageHeight(ID_NAME, 0)) / 2 + y, 0);
      TipPanel.drawTextLine(x + ImageDrawer.imageWidth(ID_NAME, 0) + 4, y, width, height, bindAccount, bindStep == 0);
      int textX = MenuGroup.getItemX(bindPageId, bindInputIds[0]);
      int screenH = ScreenInfo.getScreenHeight();
      int textY = screenH / 2 + 20;
      TipPanel.drawTextWithShadow("\n" + sendMessageText, textX, textY, textX, textY, panelWidth - 30, screenH / 2, 8708054, 19736);
      TipPanel.drawOutlinedText(TextTable.getText(1403, "di_\u627e\u56de\u5bc6\u7801\u8bf4\u660e", (String[][])null), textX, textY, 16737288, 4851720, 0);
      // While a confirmation is open, the page is dimmed and the tip drawn on top.
      if (bindPending) {
         Graphics.drawBitmap(1714690, 80, 0, 0, ScreenInfo.getScreenWidth(), ScreenInfo.getScreenHeight());
         TipPanel.drawScreen();
      }

   }

   /**
    * Draw step for state 36: the settings list or the restore dialog, as BIND_TYPE selects.
    */
   public static void handleBack() {
      if (BIND_TYPE == 0) {
         drawSettingsList();
      } else if (BIND_TYPE == 1) {
         GameDialogs.drawIllu();
      }

   }

   static void release() {
   }

   /**
    * Builds the settings page (state 36). The row height is (panel height - 10)/16 - 3 but at
    * least 30, so a 400 high panel gives 21, raised to 30. Rows are added only when the list is
    * newly created.
    */
   public static void showGameSettings() {
      state = 36;
      int itemHeight = (GameDialogs.panelRect[5] - 10) / 16 - 3;
      if (itemHeight < 30) {
         itemHeight = 30;
      }

      String[] buttonIds = new String[]{"gameset_sure", "gameset_huifu", "gameset_return"};
      ItemList.removeList("gameset");
      if (ItemList.addList("gameset", new short[]{(short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] - 10)}) == 0) {
         for(int i = 0; i < 16; ++i) {
            ItemList.addItem("gameset", itemHeight);
         }
      }

      ItemList.setSelectedIndex("gameset", 0);
      int btnWidth = TipPanel.iconWidth(40);
      MenuGroup.removeGroup("gameset", true);
      CommandBuffer.addCommandEx(buttonIds[0], 40, 2570, 2570, "", btnWidth);
      CommandBuffer.addCommandEx(buttonIds[1], 40, 3775, 3775, "\u6062\u590d", btnWidth);
      CommandBuffer.addCommandEx(buttonIds[2], 40, 2547, 2547, "", btnWidth);
      if (MenuGroup.addGroup("gameset") == 0) {
         // Confirm, restore and return sit at the left edge, the centre and the right edge of the
         // panel bottom, in that menu order.
         int buttonY = GameDialogs.bottomY;
         MenuGroup.addRollItem("gameset", buttonIds[0], GameDialogs.panelRect[0], buttonY);
         MenuGroup.addRollItem("gameset", buttonIds[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, buttonY);
         MenuGroup.addRollItem("gameset", buttonIds[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, buttonY);
      }

      loadSettingValues();
   }

   /**
    * Copies the 16 stored settings into the working copy.
    */
   public static void loadSettingValues() {
      for(int i = 0; i < 16; ++i) {
         cacheSlots[i] = CacheStore.getSetting(i);
      }

   }

   /**
    * Input for the settings page. Returns 0 on back navigation or the return button, 1 after
    * saving, -1 while open. resultCode sends keys to the list (0) or the buttons (1).
    */
   static int updateSettingsInput() {
      int listInputMode = 3;
      int result = 0;
      if (GameDialogs.handleNav() != 0) {
         int panelState = TipPanel.checkState();
         int confirmed;
         if (panelState == 0) {
            if (InputState.isPressed(131072)) {
               TipPanel.markTime();
               MenuGroup.setSelection("gameset", 0);
               InputState.consume();
               resultCode = 1;
            } else if (InputState.isPressed(262144)) {
               TipPanel.markTime();
               MenuGroup.setSelection("gameset", MenuGroup.getFreeSlot("gameset") - 1);
               InputState.consume();
               resultCode = 1;
            }

            // Key 1 on the first button gives focus back to the list.
            if (resultCode == 1 && (InputState.isPressed(1) || InputState.isHeld(1)) && MenuGroup.getSelectedIndex("gameset") == 0) {
               resultCode = 0;
               InputState.consume();
            }

            String action = MenuGroup.handleInput("gameset", resultCode == 1 ? 3 : 2);
            if (action.endsWith("2")) {
               InputState.consume();
               confirmed = 1;
            } else {
               // A result ending in "1" moves focus onto the buttons without acting.
               if (action.endsWith("1")) {
                  resultCode = 1;
                  return -1;
               }

               confirmed = 0;
            }

            // Moving past the last row hands focus to the buttons. A value of 10000 or more is a
            // confirmed row, and -100 or less gives focus back to the list.
            int listAction = ItemList.handleListInput("gameset", resultCode != 0 ? 2 : listInputMode);
            if (listAction == ItemList.getItemCount("gameset") && resultCode == 0) {
               resultCode = 1;
               InputState.consume();
            } else if (listAction <= -100) {
               resultCode = 0;
            } else if (listAction >= 10000) {
               resultCode = 0;
               confirmed = 1;
            }
         } else {
            confirmed = 0;
         }

         if (panelState == 2 || confirmed != 0) {
            if (resultCode == 0) {
               // cycle the selected setting to its next option
               int selected = ItemList.getSelectedIndex("gameset");
               // Example: slot 4 has three options, so a value of 2 wraps to 0.
               if (cacheSlots[selected] < settingsOptions[selected].length - 1) {
                  ++cacheSlots[selected];
               } else {
                  cacheSlots[selected] = 0;
               }
            } else if (resultCode == 1) {
               byte button = MenuGroup.getSelectedIndex("gameset");
               // Confirm applies the sound switch only if slot 2 changed (value 1 enables it),
               // then writes all 16 slots and saves.
               if (button == 0) {
                  if (CacheStore.getSetting(2) != cacheSlots[2]) {
                     if (cacheSlots[2] == 1) {
                        MessageBox.enableSound();
                     } else {
                        MessageBox.disableSound();
                     }
                  }

                  for(int i = 0; i < 16; ++i) {
                     CacheStore.setSetting(i, cacheSlots[i]);
                  }

                  CacheStore.saveSettings();
                  MenuGroup.removeGroup("gameset", true);
                  return 1;
               }

               // Restore opens the explanation dialog, and BIND_TYPE 1 hands input to
               // updateGameRecovery.
               if (button == 1) {
                  GameDialogs.showDialog(TextTable.getText(1545, "di_\u8bf4\u660e\u8d44\u6e90\u66f4\u65b0", (String[][])null), (short)-1, (String)null, 1);
                  MenuGroup.setSelection("illu", 1);
                  BIND_TYPE = 1;
               } else if (button == 2) {
                  MenuGroup.removeGroup("gameset", true);
                  return result;
               }
            }
         }

         result = -1;
      }

      return result;
   }

   /**
    * Draws the settings list. Rows are drawn 30 high at the list's offsets and clipped to the
    * list; when drawList returns false, 20 is added to the drawn width. Each row shows its label
    * at the left and the current option in brackets at the right.
    */
   static void drawSettingsList() {
      GameDialogs.showMessageShort((short)8320);
      MenuGroup.drawMenu("gameset", resultCode == 1, true);
      short[] metrics = ItemList.getListMetrics("gameset");
      short x = metrics[0];
      short y = metrics[1];
      short listWidth = metrics[2];
      short height = metrics[3];
      int width = listWidth + (ItemList.drawList("gameset", x + listWidth, y + 5, height - 10) ? 0 : 20);
      short scroll = metrics[4];
      int[] clip = Graphics.getClip();
      Graphics.setClip(x, y, width, height);

      for(int i = 0; i < ItemList.getItemCount("gameset"); ++i) {
         int offset = ItemList.getItemOffset("gameset", i);
         // Skips rows that lie fully outside the visible window.
         if (offset + 30 - scroll > 0 && offset - scroll <= height) {
            boolean selected;
            if (ItemList.getSelectedIndex("gameset") == i) {
               selected = true;
            } else {
               selected = false;
            }

            TipPanel.drawFramed(5, x, y + offset - scroll, width, 30);
            int rowY = y - scroll + offset;
            TipPanel.drawText(settingsLabelsDisplay[i], x + 5, rowY + (30 - fontHeight) / 2, 0, selected ? 8321219 : GameDialogs.colors[2]);
            TipPanel.drawText("[" + settingsOptions[i][cacheSlots[i]] + "]", x + width - Graphics.stringWidth("[" + settingsOptions[i][cacheSlots[i]] + "]") - 10, rowY + (30 - fontHeight) / 2, 0, selected ? 16383799 : GameDialogs.colors[2]);
            if (selected) {
               TipPanel.drawFramed(3, x - 2, offset + y - 3 - scroll, width + 4, 36);
            }
         }
      }

      Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
   }

	/**
	 * Input for the bind page. Text from the three input boxes is copied when non-empty. Row 3
	 * asks for confirmation, whose first answer runs showBindDialog, and row 4 returns to account
	 * management.
	 */
	static void handleBinding() {
		String telNum;
		if (bindPending) {
			int result = TipPanel.handleResult();
			if (result == 0) {
				showBindDialog();
				bindPending = false;
				return;
			}

			if (result == 1) {
				bindPending = false;
				return;
			}
		} else {
			String usernameStr;
			usernameStr = InputState.takeInput("bindingAccount");
			if (!usernameStr.equals(""))
				alterText1 = usernameStr;
			telNum = InputState.takeInput("bindingPassWord");
			if (!telNum.equals(""))
				alterText2 = telNum;
			telNum = InputState.takeInput("bindingTelNum");
			if (!telNum.equals(""))
				alterText3 = telNum;
			// Platform 3 keeps a live input box on the focused field.
			if (AppState.getPlatform() == 3) {

				alterText1 = InputState.syncInput("bindingAccount", alterText1);
				
				alterText2 = InputState.syncInput("bindingPassWord", alterText2);
				
				alterText3 = InputState.syncInput("bindingTelNum", alterText3);
				
				if (bindStep == 0)
					InputState.showInput(1, "bindingAccount", TextTable.getText(1366,
							"", (String[][]) null), alterText1, 0, 3, 16, 0,
							false);
				else if (bindStep == 1)
					InputState.showInput(1, "bindingPassWord", TextTable.getText(1367,
							"", (String[][]) null), alterText2, 0, 3, 10, 0,
							true);
				else if (bindStep == 2) {
					InputState.showInput(1, "bindingTelNum",
							TextTable.getText(1536, "",
									(String[][]) null), alterText3, 0, 3, 11, 0,
							true);
				}
			}

			bindStep = MenuGroup.getSelectedIndex(bindPageId);
			
			telNum = MenuGroup.handleInput(bindPageId, 3);
			if (telNum.endsWith("2"))
				if (bindStep == 0)
					InputState
							.showInput(AppState.getPlatform() != 3 ? 0 : 1,
									"bindingAccount", TextTable
											.getText(1366, "",
													(String[][]) null),
									alterText1, 0, 3, 16, 0, false);
				else if (bindStep == 1)
					InputState
							.showInput(AppState.getPlatform() != 3 ? 0 : 1,
									"bindingPassWord", TextTable
											.getText(1367, "",
													(String[][]) null),
									alterText2, 0, 3, 10, 0, true);
				else if (bindStep == 2)
					InputState
							.showInput(AppState.getPlatform() != 3 ? 0 : 1,
									"bindingTelNum", TextTable
											.getText(1536, "",
													(String[][]) null),
									alterText3, 0, 3, 11, 0, true);
				else if (bindStep == 3) {
					TipPanel.showType(TextTable.getText(1478, "",
							(String[][]) null), 0);
					bindPending = true;
				}
				else if (bindStep == 4)
					layoutAccountButtons();
		}
	}

	/**
	 * Draws the bind page: each field with its icon and the password masked, then the notice texts
	 * below the last button.
	 */
	static void drawBindPage() {
		drawLoadingPanel(1635);
		MenuGroup.drawMenu(bindPageId, true, false);
		for (int i = 0; i < 3; i++) {
			int bindX = MenuGroup.getItemX(bindPageId,
					bindInputIds[i]);
			int bindY = MenuGroup.getItemY(bindPageId,
					bindInputIds[i]);
			int bindWidth = CommandBuffer.getCommandValue(bindInputIds[i]);
			int bindHeight = CommandBuffer.getCommandWidth(bindInputIds[i]);
			short iconId = alterStates[i];
			String drawnStr = "";
			if (i == 0)
				drawnStr = alterText1;
			else if (i == 1) {
				drawnStr = alterText2.equals("") ? "" : "******";
				// platform 3 masks each typed character
				if (AppState.getPlatform() == 3) {
					drawnStr = "";
					for (int j = 0; j < alterText2.length(); j++)
						drawnStr += "*";
				}
			} else if (i == 2)
				drawnStr = alterText3;
			ImageDrawer.drawImage(iconId, bindX,
					bindY
							+ (bindHeight - ImageDrawer.getImageHeight(iconId, 0))
							/ 2, 0);
			TipPanel.drawTextLine(bindX
					+ ImageDrawer.getImageWidth(alterStates[2], 0) + 4, bindY,
					bindWidth, bindHeight, drawnStr, bindStep == i);
		}

		int textX = MenuGroup.getItemX(bindPageId, bindInputIds[0]);
		int screenH = ScreenInfo.getHeight();
		int textY = MenuGroup.getItemY(bindPageId, bindInputIds[4]) + 20;
		TipPanel.drawTextWithShadow("\n" + labelRegister, textX, textY, textX, textY,
				panelWidth - 30, screenH / 2, 8708054, 19736);

		TipPanel.drawOutlinedText(TextTable.getText(1404, "",
				(String[][]) null), textX, textY, 16737288, 4851720, 0);
		if (bindPending) {
			Graphics.fillAlphaRect(1714690, 80, 0, 0, ScreenInfo.getWidth(),
					ScreenInfo.getHeight());
			TipPanel.drawScreen();
		}
	}

	public static void resetMessage(String message) {
	}

	/**
	 * Picks the popup for a bind attempt. With account and password both filled, a password under
	 * 6 characters gives popup 5 and a longer one popup 12. With either empty, popup 3.
	 */
	static void showBindDialog() {
		showSelectPopup(!alterText1.equals("")
				&& !alterText2.equals("") ? alterText2.length() < 6 ? 5 : 12
				: 3);
	}

	static void stopBindPage() {
	}

	/**
	 * Builds the change-password page (state 10). Four fields start a tenth of the panel height
	 * down, each shifted right by the icon width. Two buttons are stacked from screenHeight - 5 -
	 * 2*(10 + button height). The fields are emptied and pending input cleared.
	 */
	static void initAlterPage() {
		state = 10;
		alterStep = 0;
		rowHeight = Graphics.getFontHeight() + 6;
		int fieldX = panelX + 15;
		int fieldY = panelY;
		int rowWidth = panelHeight / 10;
		int cmdWidth = ImageDrawer.getImageWidth(1744, 0);
		int y = rowWidth + fieldY;

		MenuGroup.removeGroup(alterPageId, true);
		MenuGroup.addGroup(alterPageId);
		for (int i = 0; i < 4; i++) {
			String cp = alterCmdId + i;
			CommandBuffer.addCommand(cp, panelWidth - 30 - cmdWidth, rowHeight);
			MenuGroup.addRollItem(alterPageId, cp, fieldX
					+ cmdWidth, i * (rowGap + rowHeight) + y);
		}
		int buttonHeight = TipPanel.iconHeight(1);
		int bottomMargin = 5;
		int buttonGap = 10;
		y = screenHeight - bottomMargin
				- 2 * (buttonGap + buttonHeight);
		for (int i = 0; i < 2; i++) {
			int index = i + 4;
			String cp = alterCmdId + index;
			CommandBuffer.addCommandEx(cp, 1, alterButtonIds[index],
					alterButtonIds[index], null, buttonWidth);
			MenuGroup.addRollItem(alterPageId, cp,
					(screenWidth - buttonWidth) / 2, i
							* (buttonGap + buttonHeight) + y);
		}
		alterAcc = "";
		helpText2 = "";
		helpText3 = "";
		helpText4 = "";
		InputState.clearInputs();
	}

	/**
	 * Input for the change-password page. Submit checks in order: every field non-empty,
	 * confirmation equal to the new password, at least 6 characters, and both new passwords
	 * passing isValidPassword; only then is the change sent.
	 */
	static void handleAlterPage() {
		String alterCount = InputState.takeInput("alterAcc");
		if (!alterCount.equals("")
                && !alterCount.equals(alterAcc))
			alterAcc = alterCount;
		alterCount = InputState.takeInput("originPassword");
		if (!alterCount.equals("")
				&& !alterCount.equals(helpText2))
			helpText2 = alterCount;
		alterCount = InputState.takeInput("newPassword");
		if (!alterCount.equals("")
				&& !alterCount.equals(helpText3))
			helpText3 = alterCount;
		alterCount = InputState.takeInput("surePassword");
		if (!alterCount.equals("")
				&& !alterCount.equals(helpText4))
			helpText4 = alterCount;
		if (AppState.getPlatform() == 3) {
			
			alterAcc = InputState.syncInput("alterAcc", alterAcc);
			
			helpText2 = InputState.syncInput("originPassword", helpText2);
			
			helpText3 = InputState.syncInput("newPassword", helpText3);
			
			helpText4 = InputState.syncInput("surePassword", helpText4);
			
			if (alterStep == 0)
				InputState.showInput(1, "alterAcc", TextTable.getText(1537,
						"", (String[][]) null), alterAcc, 0, 3, 16, 0, false);
			else if (alterStep == 1)
				InputState.showInput(1, "originPassword",
						TextTable.getText(1538, "",
								(String[][]) null), helpText2, 0, 6, 12, 0,
						false);
			else if (alterStep == 2)
				InputState.showInput(1, "newPassword", TextTable.getText(
						1539, "", (String[][]) null), helpText3, 0, 6,
						12, 0, false);
			else if (alterStep == 3)
				InputState
						.showInput(1, "surePassword", TextTable.getText(1540,
								"", (String[][]) null), helpText4, 0, 6, 12, 0,
								false);
		}
		alterStep = MenuGroup.getSelectedIndex(alterPageId);
		String strReturn = MenuGroup.handleInput(alterPageId, 3);
		if (strReturn.endsWith("2")) {
			if (alterStep == 0) {
				InputState.showInput(AppState.getPlatform() != 3 ? 0 : 1, "alterAcc",
						TextTable.getText(1537, "", (String[][]) null),
						alterAcc, 0, 3, 16, 0, false);
			} else if (alterStep == 1) {
				InputState.showInput(AppState.getPlatform() != 3 ? 0 : 1, "originPassword",
						TextTable.getText(1538, "", (String[][]) null),
						helpText2, 0, 6, 12, 0, false);
			} else if (alterStep == 2)
				InputState
						.showInput(AppState.getPlatform() != 3 ? 0 : 1,
								"newPassword", TextTable.getText(1539,
										"", (String[][]) null), helpText3,
								0, 6, 12, 0, false);
			else if (alterStep == 3)
				InputState.showInput(AppState.getPlatform() != 3 ? 0
						: 1, "surePassword", TextTable.getText(
						1540, "", (String[][]) null), helpText4, 0, 6, 12, 0,
						false);
			else if (alterStep == 4) {
				if (alterAcc.equals(""))
					TipPanel.showMessage(TextTable.getText(1537,
							"", (String[][]) null));
				else if (helpText2.equals(""))
					TipPanel.showMessage(TextTable.getText(1538,
							"", (String[][]) null));
				else if (helpText3.equals(""))
					TipPanel.showMessage(TextTable.getText(1539,
							"", (String[][]) null));
				else if (helpText4.equals(""))
					TipPanel.showMessage(TextTable.getText(1479,
							"", (String[][]) null));
				else if (!helpText4.equals(helpText3))
					TipPanel.showMessage(TextTable.getText(1480,
							"", (String[][]) null));
				else if (helpText4.length() < 6) {
					TipPanel.showMessage(TextTable.getText(1481,
							"", (String[][]) null));
				} else {
					if ((ScreenInfo.isValidPassword(helpText4) && ScreenInfo
							.isValidPassword(helpText3))) {
						sendChangePassword(alterAcc, helpText2,
								helpText3, helpText4);
						TipPanel.showNotice(
								TextTable.getText(1455, "", (String[][]) null));
					} else {
						TipPanel.showMessage(TextTable.getText(
								1621, "", (String[][]) null));
					}
				}
			} else if (alterStep == 5)
				layoutAccountButtons();
		}
	}

	/**
	 * Draws the change-password page with each icon left of its field. Passwords are masked, one
	 * star per character on platform 3.
	 */
	static void drawAlterPage() {
		drawLoadingPanel(1633);

		String originPassword = helpText2.equals("") ? "" : "******";
		String newPassword = helpText3.equals("") ? "" : "******";
		String surePassword = helpText4.equals("") ? "" : "******";
		if (AppState.getPlatform() == 3) {
			originPassword = "";
			for (int i = 0; i < helpText2.length(); i++)
				originPassword += "*";
			newPassword = "";
			for (int i = 0; i < helpText3.length(); i++)
				newPassword += "*";
			surePassword = "";
			for (int i = 0; i < helpText4.length(); i++)
				surePassword += "*";
		}
		String[] modifyName = { alterAcc, originPassword, newPassword,
				surePassword };
		for (int i = 0; i < 4; i++) {
			String cp = alterCmdId + i;
			int commandX = MenuGroup.getItemX(alterPageId, cp);
			int commandY = MenuGroup.getItemY(alterPageId, cp);
			int commandWidth = CommandBuffer.getCommandValue(cp);
			int commandHeight = CommandBuffer.getCommandWidth(cp);
			short imgId = alterButtonIds[i];
			ImageDrawer
					.drawImage(imgId, commandX
							- ImageDrawer.getImageWidth(imgId, 0), commandY
							+ (commandHeight - ImageDrawer.getImageHeight(imgId, 0))
							/ 2, 0);
			TipPanel.drawTextLine(commandX,
					commandY - 4, commandWidth, commandHeight,
					modifyName[i], i == alterStep);
		}
		MenuGroup.drawMenu(alterPageId, true, true);
	}

	
	/**
	 * Linear search for the first equal entry, skipping nulls. Returns -1 when there is no match
	 * or the array is null.
	 */
	public static int indexOf2(String[] arr, String str) {
		int i;
		int len;
		if (arr != null)
			for (i = 0, len = arr.length; i < len; i++)
				if (arr[i] != null)
					if (arr[i].equals(str))
						return i;
		return -1;
	}

	/**
	 * Builds the area-list query. The session part appears only for a non-empty baseUrl, and
	 * extendString gets a leading & if it lacks one. With an empty baseUrl and "cType=1", the
	 * query runs
	 * common/area/list.action?username=...&password=...&channelId=...&source=...&cType=1&gameKey=...&target=...
	 */
	private static String buildAreaListUrl(String baseUrl, String username,
			String password, String channelId, String gameCode,
			String extendString, String clientCode, String areaKey) {
		StringBuilder url = new StringBuilder();

		if (baseUrl == null || baseUrl.equals("")) {
			url.append("common/area/list.action?");
		} else {
			url.append("common/area/list.action?session=");
			url.append(baseUrl);
			url.append("&");
		}
		url.append("username=");
		url.append(ScreenInfo.urlEncode(username));
		url.append("&password=");
		url.append(ScreenInfo.urlEncode(password));
		url.append("&channelId=");
		url.append(channelId);
		url.append("&source=");
		url.append(gameCode);
		if (extendString != null) {
			if (!extendString.startsWith("&")) {
				url.append("&");
			}
			url.append(extendString);
		}
		url.append("&gameKey=");
		url.append(clientCode);
		url.append("&target=");
		url.append(areaKey);
		return url.toString();
	}

	/**
	 * Builds the register query. The clientCode argument is appended as extra query text with a
	 * leading &, and targetType is sent as quick.
	 */
	public 
	static String buildRegisterUrl(String username, String password,
			String repeatPassword, String email, String channelId,
			String gameCode, String clientCode, String areaKey, int targetType) {
		StringBuilder url = new StringBuilder();

		url.append("system/user/register.action?username=");
		url.append(ScreenInfo.urlEncode(username));
		url.append("&password=");
		url.append(ScreenInfo.urlEncode(password));
		url.append("&repeatPassword=");
		url.append(ScreenInfo.urlEncode(repeatPassword));
		url.append("&channelId=");
		url.append(channelId);
		url.append("&source=");
		url.append(gameCode);
		url.append("&quick=");
		url.append(targetType);
		if (clientCode != null) {
			if (!clientCode.startsWith("&")) {
				url.append("&");
			}
			url.append(clientCode);
		}
		url.append("&target=");
		url.append(areaKey);
		return url.toString();
	}

    public static void reset2() {}

    /**
     * Clears the back image, draws background 1622 centred and the panel frame, then flushes; the
     * pages that call it share this backdrop.
     */
    public static void drawLoadingPanel(int arg1) {
        GameDialogs.clearBakImage();
        ImageDrawer.drawImage(1622, (screenWidth - ImageDrawer.getImageWidth(1622, 0)) / 2, (screenHeight - ImageDrawer.getImageHeight(1622, 0)) / 2, 0);
        TipPanel.drawFramed(1, panelX, panelY, panelWidth, panelHeight);
        GameDialogs.flushBak();
    }

    /**
     * Starts the script download page. Mode 0 asks CacheStore for the resource list under serverId
     * and waits in step 0; mode 1 goes straight to step 2. Offline mode leaves activityReady
     * false, so onGameLogin skips applying scripts.
     */
    static void applyLoginResult(int type, String serverId)
    {
        downloadMode = type;
        downloadBaseUrl = serverId;
        downloadNames = null;
        downloadData = (byte[][]) null;
        if (Clock.offlineMode)
        {
            activityReady = false;
        }
        else
        {
            activityReady = true;
        }
        if (downloadMode == 0) {
            downloadStep = 0;
            CacheStore.requestResourceListByName(serverId);
            TipPanel.showNotice(TextTable.getText(1190, "", (String[][]) null));
            TipPanel.setDialogVisible(false);
            TipPanel.setOpen(false);
            downloadActive = true;
            lastDownloadTime = Clock.currentTimeMillis();
        } else {
            if (downloadMode == 1) {
                downloadStep = 2;
                TipPanel.showNotice(TextTable.getText(1456, "", (String[][]) null));
                TipPanel.setDialogVisible(false);
                TipPanel.setOpen(false);
                downloadActive = true;
            }
        }
    }

    public static void setAccountName(String serverId)
    {
        userName = serverId;
    }

    /**
     * Enters a server. Statuses 0-2 only show popups 32-34. Otherwise, if the server has a newer
     * version and the last reminder is at least 604800000 ms (7 days) old, the update prompt opens
     * and the paths are kept for state 53. Else the image cache takes path 0 and the script
     * download starts from path 1.
     */
    public static void enterGameServer(String serverName, int requiredVersion, int latestVersion, String serverUrl, String clientId, String[] resourcePaths, int status) {
        ServerSession.setClientId(clientId);
        ServerSession.setGameServerUrl(serverUrl);
        ServerSession.setLatestVersion(latestVersion);

        // A third path gives the script base.
        if (resourcePaths.length >= 3) {
            CacheStore.resourceBaseUrl = resourcePaths[2] + "COMScript/";
        }

        if (status == 0) {
            showSelectPopup(32);
        } else {
            if (status == 1) {
                showSelectPopup(33);
            } else {
                if (status == 2) {
                    showSelectPopup(34);
                } else {
                    // newer version available and the weekly reminder is due
                    if (latestVersion > ServerSession.getClientVersion() && Clock.currentTimeMillis() - CacheStore.cacheVersion >= 604800000L) {
                        CacheStore.setCacheVersion(Clock.currentTimeMillis());
                        if (!PlatformInfo.getChannelName().startsWith("tiantian") && !PlatformInfo.getChannelName().startsWith("")) {
                            state = 53;
                        }

                        String[] arg2 = new String[]{"update", TipPanel.BACK_KEY};
                        short[] arg3 = new short[]{3295, 2547};
                        String[] arg4 = new String[]{"", ""};
                        TipPanel.showDialog(TextTable.getText(1515, "", new String[][]{{"", ServerSession.getClientVersionText()}, {"", "" + latestVersion}}), arg2, arg3, arg4, 0);
                        TipPanel.setDialogOpen(true);
                        areaNames = resourcePaths;
                    } else {
                        ImageDrawer.initCache(ServerSession.getClientId(), resourcePaths[0], 5120);
                        ImageDrawer.setCacheLimit(CacheStore.cacheSizes[CacheStore.getSetting(12)]);
                        applyLoginResult(0, resourcePaths[1]);
                        state = 40;
                    }
                }
            }
        }

    }

    /**
     * Move request (102) for one character from a source server to a target server.
     */
    static void sendMoveData(String sessionId, long serverIndex, String playerId) {
        RequestQueue.enqueue(102, "/moveData?session=" + RequestQueue.getPrimaryUrl() + "&channel=" +
                ServerSession.getChannelId() + "&serverKey=" + sessionId + "&characterID=" + serverIndex +
                "&destServerKey=" + playerId);
    }

    static void sendEnterArea(String sessionId, String playerId) {
        RequestQueue.enqueue(4, "common/area/enter.action?session="
                + sessionId + "&areaKey="
                + playerId);
    }

    /**
     * Sends the area-list request with the account, password, and client type and version.
     */
    public static void sendLogin(String username, String password, String gameId) {
        username += "";
        String extendString = "cType=" + ServerSession.getClientType() + "&cVersion=" + ServerSession.getClientVersion();
        RequestQueue.enqueue(0, buildAreaListUrl(gameId, username, password, ServerSession.getChannelId(), ServerSession.getGameName(), extendString, ServerSession.getGameName(), ""));
    }

    /**
     * Password change (request 2). The second argument is sent as the old password, the third as
     * the new one and the fourth as its repeat.
     */
    static void sendChangePassword(String username,String password,String oldpassword,String formerly) {
        username += "";
        RequestQueue.enqueue(2, "system/user/password.action?username=" + ScreenInfo.urlEncode(username) + "&oldPassword=" + ScreenInfo.urlEncode(password) + "&newPassword=" + ScreenInfo.urlEncode(oldpassword) + "&repeatPassword=" + ScreenInfo.urlEncode(formerly));
    }

    /**
     * Sends the register request (1). The second argument is the password, the third its repeat,
     * and temp is the target list. agreement 1 adds target 4 and sends quick=1.
     */
    static void sendLoginRequest(String usernameStr, String passwordConfirm, String usernanotherStr, String password, int agreement) {

        String extendString = "cType=" + ServerSession.getClientType();
        usernameStr += "";
        String temp = "";
        if (agreement == 1) {
            temp = "1,3,4,91";
        } else {
            temp = "1,3,91";
        }

        RequestQueue.enqueue(1, buildRegisterUrl(usernameStr, passwordConfirm, usernanotherStr, password, ServerSession.getChannelId(), ServerSession.getGameName(), extendString, temp, agreement));

    }

    /**
     * Sends the real-name check (request 10) with each user field URL-encoded and the client
     * identifiers appended.
     */
    public static void sendIndulgeValidate(String email, String password, String name,String idNumber, int od, String idCard) {
        String demoUrl = "/system/user/indulge-in-validate.action?email=" + ScreenInfo.urlEncode(email) + "";
        demoUrl += "&realName=" + ScreenInfo.urlEncode(name);
        demoUrl += "&idCard=" + ScreenInfo.urlEncode(idNumber);
        demoUrl += "&password=" + ScreenInfo.urlEncode(password);
        demoUrl += "&channelCode=" + ServerSession.getChannelId();
        demoUrl += "&gameCode=" + ServerSession.getGameName();
        demoUrl += "&clientCode=" + ServerSession.getClientType();
        demoUrl += "&clientVersion=" + ServerSession.getClientVersion();
        demoUrl += "";
        RequestQueue.enqueue(10, demoUrl);
    }

    /**
     * Builds packet 4132 in a named buffer: source, tertiary URL, token and type, then format and
     * code only when non-null, then byte 1. The buffer is released before the packet is queued.
     */
    public static void sendFcmVerify(String id, String token, String verifyType, String format, String validateCode, String source) {
        String baseUrl = RequestQueue.getTertiaryUrl();
        DataReader.createBuffer("reqFCMVerify");
        DataReader.writeString("reqFCMVerify", source);
        DataReader.writeString("reqFCMVerify", baseUrl);
        DataReader.writeString("reqFCMVerify", token);
        DataReader.writeString("reqFCMVerify", verifyType);
        if (format != null) {
            DataReader.writeString("reqFCMVerify", format);
        }

        if (validateCode != null) {
            DataReader.writeString("reqFCMVerify", validateCode);
        }

        DataReader.writeByte("reqFCMVerify", (byte) 1);
        byte[] packet = DataReader.toByteArray("reqFCMVerify");
        DataReader.releaseBuffer("reqFCMVerify");
        PacketBuffer.addPacket((short) 4132, packet);
    }

    /**
     * Packet 4101: login header, tag, channel, the text and the flag, in that order.
     */
    public static void saveTreatyData(String s, boolean flag)
    {
        Renderer.DataReader.begin("data");
        Renderer.DataReader.write("data", RequestQueue.getLoginHeader());
        Renderer.DataReader.write("data", RequestQueue.getLoginTag());
        Renderer.DataReader.write("data", ServerSession.getChannelId());
        Renderer.DataReader.write("data", s);
        Renderer.DataReader.writeBoolean("data", flag);
        byte[] aloc = Renderer.DataReader.toBytes("data");
        Renderer.DataReader.release("data");
        PacketBuffer.addPacket((short)4101, aloc);
    }

    /**
     * Draws the agreement page: the counter pageIndex+1 over the page count between the buttons,
     * and the current page's text scrolled by slot 5 of the panel.
     */
    public static void drawTreatyPage(short page)
    {
        GameDialogs.showMessageShort(page);
        TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        MenuGroup.drawMenu("treaty", true, true);
        GameDialogs.drawButtonsWide(MenuGroup.getItemX("treaty", "treaty_pageinput") + GameDialogs.getThreeButtonWidth() / 2, MenuGroup.getItemY("treaty", "treaty_pageinput"), pageIndex + 1, bindOptions.length);
        short[] infopanel = InfoPanelCache.getPanel("treaty");
        int xpos = infopanel[2] + (InfoPanelCache.drawPanel("treaty", infopanel[0] + infopanel[2], infopanel[1] + 5, infopanel[3] - 10) ? 0 : 20);
        Renderer.Graphics.setColor(0x7EF8C3);
        Renderer.Graphics.drawWrappedText(bindOptions[pageIndex], infopanel[0] + 5, infopanel[1] - infopanel[5] + 5, infopanel[0] + 5, infopanel[1] + 5, xpos - 10, infopanel[3] - 10);
    }

    /** 设置是否记住登录账号 */
    public static void setRememberLogin(boolean remember)
    {
        hintOn = remember;
    }

    /** 处理服务器返回的登录结果 */
    public static void handleLoginResult(byte[] data)
    {
        // Reads the result byte and the uid. RESULT_NONE shows server status -2. RESULT_OK sends
        // login packet 4100. RESULT_LOGIN and RESULT_SWITCH read the country tables and go to
        // character creation (state 30) or the country list. These three branches save the login,
        // keeping the password only when remember is on.
        Renderer.DataReader.load(data, "accountLogin");
        byte result = Renderer.DataReader.readByte("accountLogin");
        long uid = Renderer.DataReader.readLong("accountLogin");
        TipPanel.setOpen(false);

        if (result == RESULT_NONE)
        {
            Clock.showServerStatus(-2);
            PacketBuffer.setPacketUid(uid);
        }
        else if (result == RESULT_OK)
        {
            PacketBuffer.addPacket((short)4100, loadLoginData());
            Wallet.saveLogin(userName, hintOn ? accountName : "", areaKey, hintOn);
        }
        else if (result == RESULT_LOGIN)
        {
            Wallet.saveLogin(userName, hintOn ? accountName : "", areaKey, hintOn);
            PacketBuffer.setPacketUid(uid);
            readRecords("accountLogin");
            clearPendingAction();
            initRegisterLayout();
            setState(30);
        }
        else if (result == RESULT_SWITCH)
        {
            Wallet.saveLogin(userName, hintOn ? accountName : "", areaKey, hintOn);
            PacketBuffer.setPacketUid(uid);
            readRecords("accountLogin");
            clearPendingAction();
            goToMainPage();
        }
        else if (result == RESULT_FAILED)
        {
            // Popups 8 and 9 cover the two failure codes; codes without a branch fall to popup 10.
            showSelectPopup(8);
        }
        else if (result == RESULT_RETRY)
        {
            showSelectPopup(9);
        }
        else if (result == RESULT_CHANGED)
        {
            String idx = Renderer.DataReader.readString("accountLogin");
            clearPendingAction();
            TipPanel.showType(idx, 1);
            TipPanel.setOpen(true);
        }
        else if (result == RESULT_DONE)
        {
            clearPendingAction();
            initActivationLayout();
            state = 61;
        }
        else
        {
            showSelectPopup(10);
        }

        Renderer.DataReader.close("accountLogin");
    }

    /**
     * Lays out the agreement page: previous at the left, next two icon-plus-gap steps right, close
     * at the right edge, and the page box centred in the space after the first icon. The gap is a
     * third of the width left after four icons. Starts on page 0 with the text focused.
     */
    public static void setPageNames(String[] s)
    {
        String[] btnNames = new String[] {
            "", "", "", ""
        };
        contentWidth = (short)(GameDialogs.panelRect[2] - 10);
        contentHeight = (short)(GameDialogs.panelRect[5] - 10);
        int smallIconWidth = TipPanel.iconWidth(40);
        int freeWidth = GameDialogs.panelRect[2] - smallIconWidth * 4;
        int gap = freeWidth / 3;
        bindOptions = s;
        MenuGroup.removeGroup("treaty", true);
        CommandBuffer.addCommandEx(btnNames[0], 40, 2612, 2612, "", smallIconWidth);
        CommandBuffer.addCommandEx(btnNames[1], 40, 2617, 2617, "", smallIconWidth);
        CommandBuffer.addCommandEx(btnNames[2], 40, 2547, 2547, "", smallIconWidth);
        int pageInputWidth = GameDialogs.getThreeButtonWidth();
        int pageInputHeight = GameDialogs.getButtonWidth();
        CommandBuffer.addCommand(btnNames[3], pageInputWidth, pageInputHeight);

        if (MenuGroup.addGroup("treaty") == 0)
        {
            int btnY = GameDialogs.bottomY;
            MenuGroup.addRollItem("treaty", btnNames[0], GameDialogs.panelRect[0], btnY);
            MenuGroup.addRollItem("treaty", btnNames[1], GameDialogs.panelRect[0] + smallIconWidth + gap + smallIconWidth + gap, btnY);
            MenuGroup.addRollItem("treaty", btnNames[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - smallIconWidth, btnY);
            MenuGroup.addRollItem("treaty", btnNames[3], GameDialogs.panelRect[0] + smallIconWidth + gap + (smallIconWidth - pageInputWidth) / 2, btnY + (TipPanel.iconHeight(40) - pageInputHeight) / 2);
        }

        pageIndex = 0;
        layoutTreaty(bindOptions[pageIndex]);
        treatyStep = 0;
    }

    /**
     * Packs a country id into a byte array for packet 4107.
     */
    public static byte[] readCountryData(long countryId)
    {
        Renderer.DataReader.begin("data");
        Renderer.DataReader.writeLong("data", countryId);
        byte[] arr = Renderer.DataReader.toBytes("data");
        Renderer.DataReader.release("data");
        return arr;
    }

    /**
     * Opens the country list (state 32) on group 0.
     */
    public static void goToMainPage()
    {
        state = 32;
        chooseCountry((short)0);
    }

    /**
     * Input for state 32; always returns -1. On the detail view, 0 goes back to group 0 of the
     * list, and 1 keeps the country id and asks for confirmation with popup 23.
     */
    public static int updatePageState()
    {
        if (pageState == 0)
        {
            handleChooseCountry();
        }
        else if (pageState == 2)
        {

            int action = handleDetailInput();

            if (action == 0)
            {
                chooseCountry((short)0);
            }
            else if (action == 1)
            {
                lastSeen = getSelectedCountryId();
                showSelectPopup(23);
            }
        }
        else if (pageState == 4)
        {

            if (CountryPage.updateIllu() == 0)
            {
                pageState = 0;
            }
        }

        return -1;
    }

    /**
     * Draw step for state 32, chosen by pageState.
     */
    public static void handlePageInput()
    {
        if (pageState == 0)
        {
            drawChooseCountry();
        }
        else if (pageState == 2)
        {

            drawCountryDetail();
        }
        else if (pageState == 4)
        {

            CountryPage.showIllustration(null, (short)0xc43);
        }
    }
    /**
     * 处理国家列表页的输入
     */
    static void handleChooseCountry()
    {

        // Country list input. Keys 131072 and 262144 jump to the first or last button. A confirmed
        // row asks for its country's info and shows popup 30. Button 0 switches between the two
        // groups and swaps its own art, button 1 opens the illustration, and button 2 goes to the
        // partition page.
        int m1 = 0;
        int flag = TipPanel.checkState();
        int n = 0;

        if (flag == 0)
        {
            if (Renderer.InputState.isPressed(131072))
            {
                chooseStep = FLAG_ON;
                TipPanel.markTime();
                MenuGroup.setSelection("chooseCountry", 0);
                Renderer.InputState.clearKeys();
                return;
            }
            else if (Renderer.InputState.isPressed(262144))
            {
                chooseStep = FLAG_ON;
                TipPanel.markTime();
                MenuGroup.setSelection("chooseCountry", MenuGroup.getFreeSlot("chooseCountry") - FLAG_ON);
                Renderer.InputState.clearKeys();
                return;
            }
            else if (chooseStep == FLAG_ON && MenuGroup.getSelectedIndex("chooseCountry") == 0)
            {
                if (Renderer.InputState.isPressed(1))
                {
                    chooseStep = 0;
                }
                else if (Renderer.InputState.isHeld(1))
                {
                    Renderer.InputState.clearKeys();
                }
            }

            String command = MenuGroup.handleInput("chooseCountry", chooseStep == FLAG_ON ? 3 : 2);

            if (command.endsWith("2"))
            {
                Renderer.InputState.clearKeys();
                n = FLAG_ON;
            }
            else if (command.endsWith("1"))
            {
                chooseStep = FLAG_ON;
                return;
            }

            m1 = ItemList.handleInput("chooseCountry", chooseStep == 0 ? 3 : 2);

            // Row results count only when rows exist or the buttons already have focus.
            if (ItemList.getItemCount("chooseCountry") > 0 || chooseStep != 0)
            {
                if (m1 == ItemList.getItemCount("chooseCountry") && chooseStep == 0)
                {
                    chooseStep = FLAG_ON;
                    Renderer.InputState.clearKeys();
                }
                else if (m1 <= -100)
                {
                    chooseStep = 0;
                }
                else if (m1 >= 10000)
                {
                    chooseStep = 0;
                    n = FLAG_ON;
                }
            }
        }

        if (flag == 2 || n != 0)
        {
            if (chooseStep == 0)
            {
                CountryPage.setMode(0);
                CountryPage.sendCountryInfo(countryCodes[selectedCountry][ItemList.getSelectedIndex("chooseCountry")], null, 1);
                showSelectPopup(30);
            }
            else if (chooseStep == FLAG_ON)
            {
                byte tab = MenuGroup.getSelectedIndex("chooseCountry");

                if (tab == 0)
                {
                    if (selectedCountry == 0)
                    {
                        chooseCountry((short)FLAG_ON);
                        CommandBuffer.setCommandArgs("countrylist_change", 3137, 3137);
                    }
                    else if (selectedCountry == 1)
                    {
                        chooseCountry((short)0);
                        CommandBuffer.setCommandArgs("countrylist_change", 3138, 3138);
                    }
                }
                else if (tab == 1)
                {
                    pageState = 4;
                    CountryPage.openIllustration(TextTable.getText(1548, "", null));
                }
                else if (tab == 2)
                {
                    buildPartitionPanel();
                }
            }
        }
    }

    /**
     * Sends the remembered country id as packet 4107 and shows popup 24.
     */
    static void sendPendingCountry()
    {
        PacketBuffer.addPacket((short)4107, readCountryData(lastSeen));
        showSelectPopup(24);
    }

    /**
     * Draws the country list: emblem, names, owner and population per row, clipped to the list; an
     * empty group shows the empty text instead.
     */
    static void drawChooseCountry()
    {
        // 画背景
        Renderer.ImageDrawer.draw(1622, (screenWidth - Renderer.ImageDrawer.getWidth(1622, 0)) / 2, (screenHeight - Renderer.ImageDrawer.getHeight(1622, 0)) / 2, 0);
        TipPanel.drawFramed(1, panelX, panelY, panelWidth, panelHeight);
        // 画标题
        TipPanel.drawSlot(TipPanel.dialogX, TipPanel.dialogY, 9, TipPanel.dialogWidth, 8293, false);
        TipPanel.drawFramed(4, TipPanel.dialogX, TipPanel.dialogY + TipPanel.iconHeight(9), TipPanel.dialogWidth, TipPanel.dialogHeight - TipPanel.iconHeight(9));
        MenuGroup.drawMenu("chooseCountry", chooseStep == FLAG_ON, true);
        short[] listMetrics = ItemList.getListMetrics("chooseCountry");
        /** 列表显示区域X */
        short x = listMetrics[0];
        /** 列表显示区域Y */
        short y = listMetrics[1];
        /** 列表显示区域宽 */
        short width = listMetrics[2];
        /** 列表显示区域高 */
        short height = listMetrics[3];

        if (ItemList.getItemCount("chooseCountry") <= 0)
        {
            TipPanel.drawFramed(5, x, y, width, height);
            TipPanel.drawOutlinedText(TextTable.getText(5, "", null), x + 5, y + 10, 0x7EF8C3, 0, 0);
        }
        else
        {
            ItemList.drawList("chooseCountry", x + width, y, height);
            int data = listMetrics[5];
            /** 每一项高度 */
            int itemHeight = data / ItemList.getItemCount("chooseCountry") - 3;
            int scrollY = listMetrics[4];
            int[] clip = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(x, y - 3, width, height);

            for (int i = 0; i < ItemList.getItemCount("chooseCountry"); i++)
            {
                int itemY = ItemList.getItemOffset("chooseCountry", i);

                // Rows fully above or below the window are skipped.
                if (itemY + itemHeight - scrollY <= 0 || itemY - scrollY > height)
                {
                    continue;
                }

                int buttonState = ItemList.getSelectedIndex("chooseCountry") == i && chooseStep == 0 ? 1 : 0;

                TipPanel.drawFramed(5, x, y + itemY - scrollY, width, itemHeight);

                data =  y - scrollY + itemY;
                short emblemSprite = TipPanel.pickGlyph(cellSprites[i], 0);
                int emblemWidth = Renderer.ImageDrawer.getWidth(emblemSprite, 0);
                int emblemHeight = Renderer.ImageDrawer.getHeight(emblemSprite, 0);
                Renderer.ImageDrawer.draw(emblemSprite, x + 5, (chooseY - emblemHeight) / 2 + data, 0);
                TipPanel.drawOutlinedText(countryNames[selectedCountry][i] + "(" + countryNames2[selectedCountry][i] + ")", x + emblemWidth + 15, data, 0x7EF8C3, 0, 0);
                TipPanel.drawOutlinedText(TextTable.getText(330, "", null) + ":" + countryOwners[selectedCountry][i] + "(" + (int)byteRecords[selectedCountry][i] + TextTable.getText(1586, "", null) + ")", x + emblemWidth + 15, data + chooseY / 3, 0x339999, 0, 0);
                TipPanel.drawOutlinedText(TextTable.getText(148, "", null) + ":" + countryPopulations[selectedCountry][i], x + emblemWidth + 15, data + chooseY / 3 + 16, 0x339999, 0, 0);
                if (buttonState != 0)
                {
                    TipPanel.drawFramed(3, x - 2, y + itemY - 3 - scrollY, width + 4, itemHeight + 6);
                }
            }
            Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            //下层背景
            TipPanel.drawLabelSlot(x, y + height, 10, width, "", false);
        }
    }

    static void onTick()
    {}

    // 显示国家详情
    static void showCountryDetail()
    {
        // Opens the country detail view. A role with a country (id 0 or more) gets two action
        // buttons, a role without one gets a single button. The info panel sits under the emblem
        // and scrolls over the wrapped extra text plus 8 font lines for the fixed rows.
        int smallIconHeight = TipPanel.iconHeight(40);
        int smallIconWidth = TipPanel.iconWidth(40);
        int width = TipPanel.iconWidth(41);
        pageState = 2;
        clearPendingAction();
        String[] btnNames = new String[] {
            "", "", ""
        };
        contentWidth = (short)(GameDialogs.panelRect[2] - 10);
        contentHeight = (short)(GameDialogs.panelRect[5] - 10);
        MenuGroup.removeGroup("countrydetail", true);

        if (Role.getCounty() >= 0L)
        {
            CommandBuffer.addCommandEx(btnNames[0], 41, 2869, 2869, "", width);
            CommandBuffer.addCommandEx(btnNames[2], 41, 3616, 3616, "", width);
        }
        else
        {
            CommandBuffer.addCommandEx(btnNames[0], 40, 2851, 2851, "", width);
        }

        CommandBuffer.addCommandEx(btnNames[1], 40, 2547, 2547, "", smallIconWidth);

        if (MenuGroup.addGroup("countrydetail") == 0)
        {
            int btnY = GameDialogs.bottomY;

            if (Role.getCounty() >= 0L)
            {
                MenuGroup.addRollItem("countrydetail", btnNames[2], GameDialogs.panelRect[0], btnY);
                MenuGroup.addRollItem("countrydetail", btnNames[0], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - smallIconWidth) / 2, btnY);
            }
            else
            {
                MenuGroup.addRollItem("countrydetail", btnNames[0], GameDialogs.panelRect[0], btnY);
            }

            MenuGroup.addRollItem("countrydetail", btnNames[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - smallIconWidth, btnY);
        }

        InfoPanelCache.removePanel("countrydetail");
        int height = Renderer.ImageDrawer.getHeight(2126, 0);
        int btnWidth = GameDialogs.panelRect[2] - 30;
        int btnHeight = GameDialogs.panelRect[5] - 20 - height;
        int btnX = GameDialogs.panelRect[0] + 5;
        int btnY = GameDialogs.panelRect[4] + 5 + height + 10;
        short[] array = new short[]
        {(short)btnX, (short)btnY, (short)btnWidth, (short)btnHeight
        };
        InfoPanelCache.addPanelData("countrydetail", array);
        String extraTxt = CountryPage.extraText2;
        int lineHeight = fontHeight * 8;
        int width2 = btnWidth;
        int rangeHeight = TipPanel.wrapHeight(extraTxt, width2) + lineHeight;
        InfoPanelCache.setRange("countrydetail", width2, rangeHeight);
        detailState = 1;
    }

    /**
     * 处理用户输入
     */
    static int handleDetailInput()
    {
        // Returns 0 on back navigation, -1 while open, or a button result once a button is
        // confirmed. Focus moves to the buttons when the panel returns 2, or when slot 3 reaches
        // slot 7 while the text has focus.
        int result = 2;

        if (GameDialogs.handleNav() == 0)
        {
            result = 0;
            return result;
        }
        else
        {
            int navResult = InfoPanelCache.handleInput("countrydetail", detailState == 0 ? 3 : 2);

            if (navResult == 2 || InfoPanelCache.getPanel("countrydetail")[3] >= InfoPanelCache.getPanel("countrydetail")[7] && detailState == 0)
            {
                detailState = FLAG_ON;
                Renderer.InputState.clearKeys();
            }

            if (detailState == FLAG_ON && MenuGroup.getSelectedIndex("countrydetail") == 0)
            {
                if (Renderer.InputState.isPressed(1) || Renderer.InputState.isHeld(1))
                {
                    detailState = 0;
                    Renderer.InputState.clearKeys();
                }
            }

            if (Renderer.InputState.isPressed(131072))
            {
                detailState = FLAG_ON;
                TipPanel.markTime();
                MenuGroup.setSelection("countrydetail", 0);
                Renderer.InputState.clearKeys();
            }
            else if (Renderer.InputState.isPressed(262144))
            {
                detailState = FLAG_ON;
                TipPanel.markTime();
                MenuGroup.setSelection("countrydetail", MenuGroup.getFreeSlot("countrydetail") - FLAG_ON);
                Renderer.InputState.clearKeys();
            }

            String cmd = MenuGroup.handleInput("countrydetail", detailState == 1 ? 3 : 2);

            if (cmd.endsWith("2"))
            {
                String[] numbers = new String[]
                {
                    "", "", ""
                };

                if (cmd.startsWith(numbers[0]))
                {
                    return FLAG_ON;
                }

                if (cmd.startsWith(numbers[1]))
                {
                    return 0;
                }

                if (cmd.startsWith(numbers[2]))
                {
                    return result;
                }
            }

            return -1;
        }
    }

    //获取选中国家ID
    static long getSelectedCountryId()
    {
        // Id of the focused row in the group shown.
        return countryCodes[selectedCountry][ItemList.getSelectedIndex("chooseCountry")];
    }

    /**
     * Draws the country detail: emblem and names at the top, then seven label and value rows and
     * the extra text inside the clipped, scrolled panel.
     */
    static void drawCountryDetail()
    {
        GameDialogs.showMessageShort((short)8894);
        MenuGroup.drawMenu("countrydetail", detailState == 1, false);
        int frameX = GameDialogs.panelRect[0] + 5;
        int pY = GameDialogs.panelRect[4] + 5;
        // 绘制左上角简介
        TipPanel.drawFramed(5, frameX, pY, contentWidth, contentHeight);
        int pX = frameX + 5;
        short sprite = TipPanel.pickGlyph(CityCoordPage.getNationCode(CountryPage.tagText), 0);
        int imgHeight = Renderer.ImageDrawer.getHeight(sprite, 0);
        int imgWidth = Renderer.ImageDrawer.getWidth(sprite, 0);
        Renderer.ImageDrawer.draw(sprite, pX, pY, 0);
        TipPanel.drawText(CountryPage.nameText + "(" + CountryPage.tagText + ")", imgWidth + pX + 5, pY + 3, 0, 0xF9FF37);
        TipPanel.drawText(TextTable.getText(330, "", null) + ":" + CountryPage.descText, imgWidth + pX + 5, imgHeight / 2 + pY, 0, 0xCCCCCC);
        // 下层修饰
        TipPanel.drawLabelSlot(pX, imgHeight + 5 + pY - 2, 10, contentWidth - 10, "", false);
        // 显示各种国家信息
        short[] panel = InfoPanelCache.getPanel("countrydetail");
        short descX = panel[0];
        short descY = panel[1];
        short descMaxWidth = panel[2];
        int pX2 = descMaxWidth + (InfoPanelCache.drawPanel("countrydetail", panel[0] + descMaxWidth, panel[1] + 5, panel[3] - 10) ? 0 : 20);
        int[] saved2 = Renderer.Graphics.getClip();
        Renderer.Graphics.setClip(descX, descY, pX2, panel[3]);
        String[] labels = new String[]
        {
            TextTable.getText(190, "", null),
            TextTable.getText(331, "", null),
            TextTable.getText(332, "", null),
            TextTable.getText(1892, "", null) + ":",
            TextTable.getText(1891, "", null) + ":",
            TextTable.getText(1895, "", null) + ":",
            TextTable.getText(1896, "", null) + ":"
        };
        String[] values = new String[]
        {
            CountryPage.iconText,
            CountryPage.rate + "%",
            "" + CountryPage.level,
            CountryPage.years + TextTable.getText(1586, "", null),
            "" + CountryPage.members,
            "" + CountryPage.cities,
            "" + CountryPage.funds
        };

        for (int i = 0; i < labels.length; i++)
        {
            TipPanel.drawText(labels[i], descX + 5, descY - panel[5] + fontHeight * i, 0, 0x339999);
            TipPanel.drawText(values[i], Renderer.Graphics.stringWidth(labels[i]) + descX + 5, descY - panel[5] + fontHeight * i, 0, 0x7EF8C3);
        }

        int textY = values.length * fontHeight + descY;
        Renderer.Graphics.setColor(0x32C859);
        Renderer.Graphics.drawWrappedText(CountryPage.extraText2, descX + 5, textY + 5 - panel[5], descX + 5, textY + 5, pX2 - 10, panel[3] - 10);
        Renderer.Graphics.setClip(saved2[0], saved2[1], saved2[2], saved2[3]);
    }

    /**
     * Lays out the bulletin page (state 50): top button at the top right, then back, page label
     * and confirm along the bottom. It requests page 1 when no page is set, or currentPage
     * otherwise; if a list is already held it only rebuilds the rows.
     */
    static void initLayout()
    {
        int btnHeight = TipPanel.iconHeight(9);
        // Example: a 220 wide dialog with 50 wide buttons gives (220-10-200)/3 = 3.
        int spacing = (TipPanel.dialogWidth - 0xa - buttonGapX * 4) / 3;
        contentWidth = (short)(TipPanel.dialogWidth - 15);
        bodyHeight = TipPanel.listBottom - 15 - buttonHeight;
        buttonRects = new short[] {
            (short)(TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonGapX),
            (short)(TipPanel.dialogY + TipPanel.dialogHeight - 5 - buttonHeight),
            (short)buttonGapX,
            (short)buttonHeight
        };
        activityListBounds = new short[]
        {
            (short) (TipPanel.dialogX + 5),
            (short) (TipPanel.listY + 5),
            contentWidth,
            (short) (bodyHeight - 5)
        };
        backButtonBounds = new int[] {
            TipPanel.dialogX + 5,
            TipPanel.dialogY + TipPanel.dialogHeight - 2 - buttonHeight,
            buttonGapX,
            buttonHeight
        };
        confirmButtonBounds = new int[]
        {
            spacing * 2 + (TipPanel.dialogX + 5 + buttonGapX * 2),
            TipPanel.dialogY + TipPanel.dialogHeight - 2 - buttonHeight,
            buttonGapX,
            buttonHeight
        };
        closeButtonBounds = new int[]
        {
            spacing + (TipPanel.dialogX + 5 + buttonGapX),
            TipPanel.dialogY + TipPanel.dialogHeight - 2 - buttonHeight,
            buttonGapX,
            buttonHeight
        };
        ItemList.removeList(activityKey);

        if (activityNames == null)
        {
            activityTimer = 0;

            if (currentPage == 0)
            {
                requestBulletinPage(1);
            }
            else
            {
                requestBulletinPage(currentPage);
            }
        }
        else
        {
            refreshActivityList();
        }

        loadState = 0;
    }

// Activity list, character list and game option menu screens.

	static void refreshActivityList() {
		// Rows are 50 high, or twice the font height when that is 50 or more.
		int rowHeight = 50;
		ItemList.removeList(activityKey);
		int minHeight = fontHeight2 * 2;
		if (minHeight >= 50) {
			rowHeight = minHeight;
		}
		if(ItemList.addList(activityKey, activityListBounds) == 0) {
			for(int i = 0; i < activityCount; ++i) {
				ItemList.addItem(activityKey, rowHeight);
			}
		}

	}

	// Returns the focused control (0 list, 1 back, 2 page, 3 confirm, 4 top button) once chosen, else -1.
	static int handleActivityInput() {
		// No list while activityTimer is 0 means a request is outstanding. Once a list is held,
		// activityTimer takes mailUnread and the rows are rebuilt while it is 0.
		int listResult = 0;
		if (activityNames == null && activityTimer == 0) {
			activityDirty = true;
		}
		else {
			activityDirty = false;
			activityTimer = mailUnread;
		}
		if(activityNames != null && activityTimer == 0) {
			AccountBindScreen.refreshActivityList();
		}
		int pressState = DrawUtil.checkState();
		boolean confirmed;
		// Tapping a button only starts a press and sets focus. DrawUtil reports pressState 2 on a
		// later frame, which the end of this method treats as a confirm.
		if(pressState == 0) {
			if(InputState.isPointerIn(1, buttonRects[0], buttonRects[1], buttonRects[2], buttonRects[3])) {
				AccountBindScreen.loadState = 4;
				DrawUtil.startPress(buttonRects[0], buttonRects[1], buttonRects[2], buttonRects[3]);
				return -1;
			}
			if(InputState.isKeyPressed(262144)) {
				AccountBindScreen.loadState = 4;
				DrawUtil.markTime();
				return -1;
			}
			if(InputState.isPointerIn(1, backButtonBounds[0], backButtonBounds[1], backButtonBounds[2], backButtonBounds[3])) {
				AccountBindScreen.loadState = 1;
				DrawUtil.startPress(backButtonBounds[0], backButtonBounds[1], backButtonBounds[2], backButtonBounds[3]);
				return -1;
			}
			if(InputState.isKeyPressed(131072)) {
				AccountBindScreen.loadState = 1;
				DrawUtil.markTime();
				return -1;
			}
			if(InputState.isPointerIn(1, confirmButtonBounds[0], confirmButtonBounds[1], confirmButtonBounds[2], confirmButtonBounds[3])) {
				AccountBindScreen.loadState = 3;
				DrawUtil.startPress(confirmButtonBounds[0], confirmButtonBounds[1], confirmButtonBounds[2], confirmButtonBounds[3]);
				InputState.clearKeys();
				return -1;
			}
			if(InputState.isPointerIn(1, closeButtonBounds[0], closeButtonBounds[1], closeButtonBounds[2], closeButtonBounds[3])) {
				AccountBindScreen.loadState = 2;
				DrawUtil.startPress(closeButtonBounds[0], closeButtonBounds[1], closeButtonBounds[2], closeButtonBounds[3]);
				InputState.clearKeys();
				return -1;
			}
			// With a button focused, key 1 steps focus down, key 2 up, and key 65536 confirms.
			if(AccountBindScreen.loadState != 0) {
				if(InputState.isKeyPressed(1)) {
					if(AccountBindScreen.loadState <= 4) {
						--AccountBindScreen.loadState;
					}
					InputState.clearKeys();
					confirmed = false;
				}
				else if(InputState.isKeyPressed(2)) {
					if(AccountBindScreen.loadState >= 1) {
						++AccountBindScreen.loadState;
					}
					InputState.clearKeys();
					confirmed = false;
				}
				else if(InputState.isKeyPressed(65536)) {
					confirmed = true;
					InputState.clearKeys();
				}
				else {
					confirmed = false;
				}
			}
			else {
				confirmed = false;
			}
			AccountBindScreen.activitySelection = ItemList.getSelectedIndex(AccountBindScreen.activityKey);
			int inputResult = ItemList.handleInput(AccountBindScreen.activityKey, 3);
			if(ItemList.getItemCount(AccountBindScreen.activityKey) != 0) {
				if(inputResult == ItemList.getItemCount(AccountBindScreen.activityKey)) {
					if(ItemList.getItemCount(AccountBindScreen.activityKey) - 1 == ItemList.getItemCount(AccountBindScreen.activityKey) - 1) {
						AccountBindScreen.loadState = 1;
					}
				}
				else if(inputResult <= -100) {
					AccountBindScreen.loadState = 0;
				}
				else if(inputResult >= 10000) {
					AccountBindScreen.loadState = 0;
					InputState.clearKeys();
					confirmed = true;
				}
			}
		}
		else {
			confirmed = false;
		}
		// A page number typed into the "compage" box is accepted when numeric, between 1 and the
		// page total, different from the current page, and no request is pending; the page is then
		// reloaded.
		String pageParam = InputState.getParam("compage");
		if(!pageParam.equals("") && ScreenInfo.isNumeric(pageParam) && AccountBindScreen.currentPage != 0
				&& !pageParam.equals("" + AccountBindScreen.currentPage) && !AccountBindScreen.activityDirty) {
			int page = ScreenInfo.parseInt(pageParam);
			if(page >= 1 && page <= AccountBindScreen.friendOnline) {
				AccountBindScreen.currentPage = page;
				AccountBindScreen.clearActivityList();
				AccountBindScreen.initLayout();
				AccountBindScreen.activityDirty = true;
				InputState.removeParam("compage");
			}
		}
		if(AccountBindScreen.activityDirty) {
			DrawUtil.enableGlass();
		}
		// A confirm reports the focused control; loadState 0 returns listResult, which stays 0.
		if(confirmed || pressState == 2) {
			if(AccountBindScreen.loadState == 0) {
				return listResult;
			}
			if(AccountBindScreen.loadState == 1) {
				return 1;
			}
			if(AccountBindScreen.loadState == 2) {
				return 2;
			}
			if(AccountBindScreen.loadState == 3) {
				return 3;
			}
			if(AccountBindScreen.loadState == 4) {
				return 4;
			}
		}
		return -1;
	}

	/**
	 * Draws the bulletin list. With no rows it shows the request or empty text; otherwise each row
	 * shows its number and title, with the start and end times in a rolling field. The four
	 * buttons follow, with the page counter.
	 */
	static void drawActivityPanel() {
		boolean requesting = AccountBindScreen.activityNames == null;
		PanelLayout.setBackground((short) 8290);
		short listX = AccountBindScreen.activityListBounds[0];
		short listY = AccountBindScreen.activityListBounds[1];
		short listWidth = AccountBindScreen.activityListBounds[2];
		short listHeight = AccountBindScreen.activityListBounds[3];
		if(ItemList.getItemCount(AccountBindScreen.activityKey) <= 0) {
			DrawUtil.drawFramed(5, listX, listY, listWidth, listHeight);
			String message = requesting ? TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", null) : TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
			DrawUtil.drawOutlinedText(message, listX + 5, listY + 10, 8321219, 0, 0);
		}
		else {
			int slotWidth = ScreenInfo.getWidth() - DrawUtil.dialogX * 2 - 20;
			DrawUtil.drawLabelSlot(listX, DrawUtil.dialogY + DrawUtil.dialogHeight - 2 - AccountBindScreen.buttonHeight - AccountBindScreen.buttonHeight / 2, 10, slotWidth, "", false);
			ItemList.drawList(AccountBindScreen.activityKey, listX + listWidth, listY, listHeight);
			// Row height is the list total in slot 5 divided by the row count, less 3.
			int rowHeight = ItemList.getListMetrics(AccountBindScreen.activityKey)[5] / ItemList.getItemCount(AccountBindScreen.activityKey) - 3;
			short scroll = ItemList.getListMetrics(AccountBindScreen.activityKey)[4];
			int[] clip = Graphics.getClip();
			Graphics.setClip(listX, listY - 3, listWidth, listHeight);
			for(int i = 0; i < ItemList.getItemCount(AccountBindScreen.activityKey); ++i) {
				String timeText = "(" + TextTable.get(121, "di_\u5f00\u59cb\u65f6\u95f4", null) + AccountBindScreen.activityStartTimes[i] + "    " + TextTable.get(1405, "di_\u7ed3\u675f\u65f6\u95f4", null) + AccountBindScreen.activityEndTimes[i] + ")";
				int offset = ItemList.getItemOffset(AccountBindScreen.activityKey, i);
				if(offset + rowHeight - scroll > 0 && offset - scroll <= listHeight) {
					boolean selected = ItemList.getSelectedIndex(AccountBindScreen.activityKey) == i && AccountBindScreen.loadState == 0;
					DrawUtil.drawFramed(5, listX, listY + offset - scroll, listWidth, rowHeight);
					DrawUtil.drawText((i + 1) + "\u3001" + AccountBindScreen.activityNames[i], listX + 5, (listY + listY + rowHeight - AccountBindScreen.fontHeight2 * 2) / 2 + offset - scroll, 0, 3381657);
					RollField.draw("ActivityTime" + i, timeText, listX + 5, (listY + listY + rowHeight - AccountBindScreen.fontHeight2 * 2) / 2 + offset - scroll + AccountBindScreen.fontHeight2, listWidth - 10, selected && listWidth - 10 < Graphics.stringWidth(timeText), 3328089);
					if(selected) {
						DrawUtil.drawFramed(3, listX - 2, listY + offset - 3 - scroll, listWidth + 4, rowHeight + 6);
					}
				}
			}

			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		DrawUtil.drawSlot(AccountBindScreen.buttonRects[0], AccountBindScreen.buttonRects[1], 8, AccountBindScreen.buttonRects[2], 2547, AccountBindScreen.loadState == 4);
		DrawUtil.drawSlot(AccountBindScreen.backButtonBounds[0], AccountBindScreen.backButtonBounds[1], 8, AccountBindScreen.backButtonBounds[2], 2612, AccountBindScreen.loadState == 1);
		DrawUtil.drawSlot(AccountBindScreen.confirmButtonBounds[0], AccountBindScreen.confirmButtonBounds[1], 8, AccountBindScreen.confirmButtonBounds[2], 2617, AccountBindScreen.loadState == 3);
		DrawUtil.drawLabelSlot(AccountBindScreen.closeButtonBounds[0], AccountBindScreen.closeButtonBounds[1], 8, AccountBindScreen.closeButtonBounds[2], AccountBindScreen.currentPage + "/" + AccountBindScreen.friendOnline, AccountBindScreen.loadState == 2);
	}

	static void clearActivityList() {
		AccountBindScreen.activityNames = null;
		AccountBindScreen.activityTimer = 0;
	}

	/**
	 * Input for the bulletin detail (state 52). Returns 1 when the return button is confirmed, -1
	 * otherwise.
	 */
	static int handleDetailInput2() {
		int focusedMode = 3;
		if(InfoPanelCache.handleScroll(AccountBindScreen.activityDetailKey, AccountBindScreen.detailCount == 0 ? 3 : 2) == 2
				|| InfoPanelCache.getPanel(AccountBindScreen.activityDetailKey)[3] > InfoPanelCache.getPanel(AccountBindScreen.activityDetailKey)[7] && AccountBindScreen.detailCount == 0) {
			AccountBindScreen.detailCount = 1;
		}
		if(InputState.isKeyPressed(262144)) {
			DrawUtil.markTime();
			MenuGroup.setSelection("sysDetail", MenuGroup.getFreeSlot("sysDetail") - 1);
			InputState.clearKeys();
		}
		if(MenuGroup.getSelectedIndex("sysDetail") == 0 && AccountBindScreen.detailCount == 1 && InputState.isKeyPressed(1)) {
			AccountBindScreen.detailCount = 0;
			InputState.clearKeys();
		}
		if(MenuGroup.handleInput("sysDetail", AccountBindScreen.detailCount != 1 ? 2 : focusedMode).endsWith("2")) {
			byte selected = MenuGroup.getSelectedIndex("sysDetail");
			MenuGroup.removeGroup("sysDetail", true);
			if(selected == 0) {
				return 1;
			}
		}
		return -1;
	}

	/**
	 * Draws the bulletin detail: a title row with the selected bulletin's title, then the body
	 * scrolled by the panel.
	 */
	static void drawActivityDetail() {
		PanelLayout.setBackground((short) 3259);
		int x = DrawUtil.dialogX + 5;
		int y = DrawUtil.listY + 5;
		DrawUtil.drawFramed(5, x, y, AccountBindScreen.contentWidth, AccountBindScreen.borderSize + 6);
		DrawUtil.drawText(TextTable.get(1661, "di_\u6807\u9898", null) + "\uff1a" + AccountBindScreen.activityNames[AccountBindScreen.activitySelection], x + 5, y + 3, 0, PanelLayout.textColors[0]);
		int bodyY = y + (AccountBindScreen.borderSize + 11);
		DrawUtil.drawFramed(5, x, bodyY, AccountBindScreen.contentWidth, AccountBindScreen.bodyHeight - (AccountBindScreen.borderSize + 11));
		InfoPanelCache.drawPanel(AccountBindScreen.activityDetailKey, AccountBindScreen.contentWidth + x - 7, bodyY + 5, AccountBindScreen.bodyHeight - (AccountBindScreen.borderSize + 11) - 10);
		String failedText = TextTable.get(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null);
		short scroll = InfoPanelCache.getPanel(AccountBindScreen.activityDetailKey)[5];
		String text = AccountBindScreen.detailText != null ? AccountBindScreen.detailText : failedText;
		Graphics.drawScrollText(text, x + 5, bodyY + 5 - scroll, x + 5, bodyY + 5, AccountBindScreen.contentWidth - 10, AccountBindScreen.bodyHeight - (AccountBindScreen.borderSize + 11) - 10);
		int bottom = AccountBindScreen.bodyHeight + 5 + bodyY;
		MenuGroup.drawMenu("sysDetail", AccountBindScreen.detailCount == 1, true);
	}

	/**
	 * Builds the character list: a return button and one 55 pixel row per character. Rows are
	 * added only when the list is new and characters exist.
	 */
	public static void openCharacterPanel() {
		AccountBindScreen.characterState = 0;
		CommandBuffer.removeCommand("charators");
		CommandBuffer.addCommandEx("charators_return", 8, 2547, 2547, "", AccountBindScreen.buttonGapX);
		if(MenuGroup.addGroup("charators") == 0) {
			MenuGroup.addRollItem("charators", "charators_return", DrawUtil.dialogX + DrawUtil.dialogWidth - 5 - AccountBindScreen.buttonGapX, DrawUtil.dialogY + DrawUtil.dialogHeight - 5 - AccountBindScreen.buttonHeight);
		}
		ItemList.removeList("charators");
		if(ItemList.addList("charators", new short[]{((short)(DrawUtil.dialogX + 5)), ((short)(DrawUtil.listY + 5)), ((short)(DrawUtil.dialogWidth - 15)), ((short)(DrawUtil.listBottom - 15 - AccountBindScreen.marginSize))}) == 0 && AccountBindScreen.characterIds != null) {
			for(int i = 0; i < AccountBindScreen.characterIds.length; ++i) {
				ItemList.addItem("charators", 55);
			}
		}

		PanelLayout.refresh(true);
	}

	// Returns the chosen character id, 0 for the return button, or -1 while nothing is chosen.
	public static long handleCharacterInput() {
		int listMode = 3;
		int pressState = DrawUtil.checkState();
		boolean confirmed;
		if(pressState == 0) {
			// With the return button focused, key 1 pressed or released gives focus back to the
			// list; key 262144 jumps to the return button.
			if(AccountBindScreen.characterState == 1 && MenuGroup.getSelectedIndex("charators") == 0) {
				if(InputState.isKeyPressed(1)) {
					AccountBindScreen.characterState = 0;
					InputState.clearKeys();
					return -1L;
				}
				if(InputState.isKeyReleased(1)) {
					AccountBindScreen.characterState = 0;
					InputState.clearKeys();
					return -1L;
				}
			}
			if(InputState.isKeyPressed(262144)) {
				AccountBindScreen.characterState = 1;
				MenuGroup.setSelection("charators", 0);
				DrawUtil.markTime();
				InputState.clearKeys();
				return -1L;
			}
			String menuResult = MenuGroup.handleInput("charators", AccountBindScreen.characterState == 1 ? 3 : 2);
			if(menuResult.endsWith("2")) {
				InputState.clearKeys();
				confirmed = true;
			}
			else {
				if(menuResult.endsWith("1")) {
					AccountBindScreen.characterState = 1;
					return -1L;
				}
				confirmed = false;
			}
			int inputResult = ItemList.handleInput("charators", AccountBindScreen.characterState != 0 ? 2 : listMode);
			if(ItemList.getItemCount("charators") > 0 || AccountBindScreen.characterState != 0) {
				if(inputResult == ItemList.getItemCount("charators") && AccountBindScreen.characterState == 0) {
					AccountBindScreen.characterState = 1;
					InputState.clearKeys();
				}
				else if(inputResult <= -100) {
					AccountBindScreen.characterState = 0;
				}
				else if(inputResult >= 10000) {
					AccountBindScreen.characterState = 0;
					confirmed = true;
				}
			}
		}
		else {
			confirmed = false;
		}
		if(pressState == 2 || confirmed) {
			if(AccountBindScreen.characterState == 0) {
				int selected = ItemList.getSelectedIndex("charators");
				return AccountBindScreen.characterIds[selected];
			}
			if(AccountBindScreen.characterState == 1) {
				return 0L;
			}
		}
		return -1L;
	}

	/**
	 * Draws the character list: icon, name and level per row, with guild and rank on a second line
	 * when known.
	 */
	public static void drawCharacterList() {
		ImageDrawer.draw(1622, (screenWidth - ImageDrawer.getWidth(1622, 0)) / 2, (screenHeight - ImageDrawer.getHeight(1622, 0)) / 2, 0);
		DrawUtil.drawFramed(1, panelX, panelY, panelWidth, panelHeight);
		DrawUtil.drawSlot(DrawUtil.dialogX, DrawUtil.dialogY, 9, DrawUtil.dialogWidth, 3299, false);
		DrawUtil.drawFramed(4, DrawUtil.dialogX, DrawUtil.dialogY + DrawUtil.iconHeight(9), DrawUtil.dialogWidth, DrawUtil.dialogHeight - DrawUtil.iconHeight(9));
		MenuGroup.drawMenu("charators", AccountBindScreen.characterState == 1, true);
		short listX = ItemList.getListMetrics("charators")[0];
		short listY = ItemList.getListMetrics("charators")[1];
		short listWidth = ItemList.getListMetrics("charators")[2];
		short listHeight = ItemList.getListMetrics("charators")[3];
		if(ItemList.getItemCount("charators") <= 0) {
			DrawUtil.drawFramed(5, listX, listY, listWidth, listHeight);
			DrawUtil.drawOutlinedText(TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null), listX + 5, listY + 10, 8321219, 0, 0);
		}
		else {
			ItemList.drawList("charators", listX + listWidth, listY, listHeight);
			int rowHeight = ItemList.getListMetrics("charators")[5] / ItemList.getItemCount("charators") - 3;
			short scroll = ItemList.getListMetrics("charators")[4];
			int[] clip = Graphics.getClip();
			Graphics.setClip(listX, listY - 3, listWidth, listHeight);
			for(int i = 0; i < ItemList.getItemCount("charators"); ++i) {
				int offset = ItemList.getItemOffset("charators", i);
				if(offset + rowHeight - scroll > 0 && offset - scroll <= listHeight) {
					boolean selected = ItemList.getSelectedIndex("charators") == i && AccountBindScreen.characterState == 0;
					DrawUtil.drawFramed(5, listX, listY + offset - scroll, listWidth, rowHeight);
					int rowY = listY - scroll + offset;
					short glyph = DrawUtil.pickGlyph(characterIcons[i], 0);
					int glyphWidth = ImageDrawer.getWidth(glyph, 0);
					ImageDrawer.draw(glyph, listX + 5, (rowHeight - ImageDrawer.getHeight(glyph, 0)) / 2 + rowY, 0);
					if(characterGuilds[i] != null) {
						DrawUtil.drawOutlinedText(characterNames[i] + "(" + characterLevels[i] + TextTable.get(1586, "di_\u7ea7", null) + ")", listX + glyphWidth + 15, rowY, 8321219, 0, 0);
						DrawUtil.drawOutlinedText(characterGuilds[i] + "(" + characterGuildRanks[i] + ")", listX + glyphWidth + 15, rowY + rowHeight / 2, 3381657, 0, 0);
					}
					else {
						DrawUtil.drawOutlinedText(characterNames[i] + "(" + characterLevels[i] + TextTable.get(1586, "di_\u7ea7", null) + ")", listX + glyphWidth + 15, rowY + (rowHeight - borderSize) / 2, 8321219, 0, 0);
					}
					if(selected) {
						DrawUtil.drawFramed(3, listX - 2, listY + offset - 3 - scroll, listWidth + 4, rowHeight + 6);
					}
				}
			}

			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
			DrawUtil.drawLabelSlot(listX, listY + listHeight, 10, listWidth, "", false);
		}
	}

	/**
	 * Builds the game option page (state 38): seven buttons centred horizontally, spaced by (panel
	 * height - 7 rows - 60)/8; a 320 high panel with 30 high rows gives 6.
	 */
	public static void openGameOptionMenu() {
		AccountBindScreen.state = 38;
		String[] keys = new String[]{"gp_set", "gp_manage", "gp_help", "gp_net", "gp_about", "gp_quit", "gp_return"};
		short[] icons = new short[]{((short)3086), ((short)3087), ((short)3081), ((short)3083), ((short)3084), ((short)3085), ((short)3082)};
		String[] labels = new String[]{"\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u7ba1\u7406", "\u6e38\u620f\u5e2e\u52a9", "\u8bbf\u95ee\u5b98\u7f51", "\u5173\u4e8e\u6e38\u620f", "\u9000\u51fa\u6e38\u620f", "\u8fd4\u56de\u5c01\u9762"};
		MenuGroup.removeGroup("gameoption", true);
		if(MenuGroup.addGroup("gameoption") == 0) {
			int itemX = AccountBindScreen.panelX + AccountBindScreen.panelWidth / 4;
			int itemHeight = DrawUtil.iconHeight(2);
			int count = keys.length;
			int gap = (AccountBindScreen.panelHeight - count * itemHeight - 60) / (count + 1);
			int startY = AccountBindScreen.panelY + 30 + gap;
			for(int i = 0; i < keys.length; ++i) {
				CommandBuffer.addCommandEx(keys[i], 2, icons[i], icons[i], labels[i], AccountBindScreen.panelWidth / 2);
				MenuGroup.addRollItem("gameoption", keys[i], itemX, (itemHeight + gap) * i + startY);
			}
		}

		AccountBindScreen.activityOn = false;
	}

	/**
	 * Input for the option page. While the quit confirmation is open, only its answer is handled:
	 * yes quits, no closes it. Otherwise the confirmed command id picks the action, and most
	 * actions note 38 as their return page.
	 */
	public static void handleGameOption() {
		if(AccountBindScreen.activityOn) {
			int answer = DrawUtil.handleResult();
			if(answer == 0) {
				Clock.setPage(0);
				ScreenInfo.quit();
			}
			else if(answer == 1) {
				AccountBindScreen.activityOn = false;
			}
		}
		else {
			String command = MenuGroup.handleInput("gameoption", 3);
			if(command.endsWith("2")) {
				MenuGroup.getSelectedIndex("gameoption");
				if(command.indexOf("gp_set") >= 0) {
					AccountBindScreen.setSelectedIndex(38);
					AccountBindScreen.resetDisplayState();
				}
				else if(command.indexOf("gp_manage") >= 0) {
					AccountBindScreen.setSelectedIndex(38);
					AccountBindScreen.tryLogin();
				}
				else if(command.indexOf("gp_help") >= 0) {
					AccountBindScreen.setSelectedIndex(38);
					AccountBindScreen.state = 20;
					CountryPage.showIllustration(AccountBindScreen.contactText);
				}
				else if(command.indexOf("gp_net") >= 0) {
					// The website prompt is offered only when the channel code and platform checks
					// all pass. Every other case shows the not-open message.
					if(!ServerSession.getChannelId().startsWith("000036") && !ServerSession.getChannelId().equals("0000400000") && !ServerSession.getChannelId().startsWith("000041")) {
						if(!PlatformInfo.getChannel().equals("tiantian") && !PlatformInfo.getChannel().startsWith("zhihuiyun")
								&& !PlatformInfo.getChannel().startsWith("aigame") && !PlatformInfo.getOperator().equals("GBL")) {
							if(PlatformInfo.getChannel().startsWith("g139") && PlatformInfo.getChannelVersion().startsWith("010003")) {
								DrawUtil.showMessage(TextTable.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
							}
							else {
								DrawUtil.showType("\u662f\u5426\u8bbf\u95ee\u5b98\u7f51\uff1f", 0);
								AccountBindScreen.state = 48;
								AccountBindScreen.setSelectedIndex(38);
							}
						}
						else {
							DrawUtil.showMessage(TextTable.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
						}
					}
					else {
						DrawUtil.showMessage(TextTable.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
					}
				}
				else if(command.indexOf("gp_BBS") >= 0) {
					if(PlatformInfo.getChannel().equals("txdt")) {
						ScreenInfo.openUrl("http://bbs.g.qq.com/");
					}
					else {
						ScreenInfo.openUrl("http://bbs.g.qq.com/forum.php?mod=forumdisplay&fid=91");
					}
				}
				else if(command.indexOf("gp_about") >= 0) {
					DrawUtil.showMessage(TextTable.get(1407, "di_gamebox", null));
				}
				else if(command.indexOf("gp_quit") >= 0) {
					AccountBindScreen.activityOn = true;
					DrawUtil.showType(TextTable.get(2166, "di_\u662f\u9000\u51fa\u6e38\u620f", null) + "?", 0);
				}
				else if(command.indexOf("gp_return") >= 0) {
					ResourceNames.release();
					Clock.setPage(2);
				}
			}
		}
	}

	/**
	 * Draws the option page, with the quit confirmation on top when open.
	 */
	public static void drawGameOptionScreen() {
		AccountBindScreen.drawLoadingPanel(1628);
		MenuGroup.drawMenu("gameoption", true, true);
		if(AccountBindScreen.activityOn) {
			DrawUtil.drawScreen();
		}
	}

  // partitionFocus: 0 = partition list, 1 = bottom menu, 2 = most recent server
  static int updatePartitionSelect()
  {
    // Input for the partition page (state 28). Returns the result of enterSelectedServer once a
    // server or button is confirmed, else -1.
    int areaStart = 3;
    boolean charConfirmed = false;
    int r = TipPanel.checkState();
    if (r == 0)
    {
      byte oldTab = partitionTab;
      partitionTab = (byte)valneRen.game.comUI.TabControl.getSelectedIndex("LoginPartition");

      valneRen.game.comUI.TabControl.updateTabs("LoginPartition", 3);

      // Tab 0 is left out of the tab row when it has no servers, so the index is shifted by one to
      // keep pointing into the tab arrays.
      partitionTab = (byte)(valneRen.game.comUI.TabControl.getSelectedIndex("LoginPartition") + (entryNames[0].length <= 0 ? 1 : 0));
      // An unchanged tab means normal input; a tab switch only reloads the list this frame.
      if (oldTab == partitionTab)
      {
        if (InputState.isKeyPressed(131072))
        {
          partitionFocus = 1;
          TipPanel.markTime();
          valneRen.game.comUI.MenuGroup.setFocusIndex("LoginPartition", 0);
          InputState.clearKeys();
        }
        else if (InputState.isKeyPressed(262144))
        {
          partitionFocus = 1;
          TipPanel.markTime();
          valneRen.game.comUI.MenuGroup.setFocusIndex("LoginPartition", valneRen.game.comUI.MenuGroup.getItemCount("LoginPartition") - 1);
          InputState.clearKeys();
        }
        else
        {
          if (partitionFocus == 1)
          {
            // On the buttons, key 2 on the last one is swallowed, and key 1 on the first one moves
            // up to the list, or to the recent row when the list is empty.
            if (((InputState.isKeyReleased(2)) || (InputState.isKeyPressed(2))) && (valneRen.game.comUI.MenuGroup.getFocusIndex("LoginPartition") == valneRen.game.comUI.MenuGroup.getItemCount("LoginPartition") - 1))
            {
              InputState.clearKeys();
            }
            else if (((InputState.isKeyReleased(1)) || (InputState.isKeyPressed(1))) && (valneRen.game.comUI.MenuGroup.getFocusIndex("LoginPartition") == 0))
            {
              if (valneRen.game.comUI.ItemList.getItemCount("LoginPartition") <= 0)
                partitionFocus = 2;
              else {
                partitionFocus = 0;
              }
              InputState.clearKeys();
              return -1;
            }
          }
          else if (partitionFocus == 2)
          {
            // On the recent row, key 2 moves down to the list, or to the buttons when it is empty,
            // and key 65536 confirms.
            if (InputState.isKeyReleased(2))
            {
              if (valneRen.game.comUI.ItemList.getItemCount("LoginPartition") <= 0)
                partitionFocus = 1;
              else {
                partitionFocus = 0;
              }
              InputState.clearKeys();
              return -1;
            }
            if (InputState.isKeyReleased(65536))
            {
              charConfirmed = true;
              InputState.clearKeys();
            }
          }
          String strs = valneRen.game.comUI.MenuGroup.updateMenu("LoginPartition", partitionFocus == 1 ? 3 : 2);

          if (strs.endsWith("2"))
            r = 2;
          else if (strs.endsWith("1"))
          {
            partitionFocus = 1;
            return -1;
          }

          if (partitionRect == null)
          {
            int h = screenHeight2;
            int offy = (screenHeight2 - h) / 2;
            int w = TipPanel.dialogWidth;
            if (w < 240) {
              w = TipPanel.dialogWidth;
            }
            partitionRect = new short[] { (short)((screenWidth2 - w) / 2), (short)offy, (short)w, (short)h };
          }

          int ih = TipPanel.iconHeight(12);
          // A tap on the recent row focuses it.
          if (InputState.isPointerInRect(1, partitionRect[0] + 10, partitionRect[1] + 10 + ih + 1, partitionRect[2] - 20, recentRowHeight))
          {
            partitionFocus = 2;
            TipPanel.markTime();
            InputState.clearKeys();
          }

          // List results: 10000 or more confirms a row, the row count moves focus to the buttons,
          // -1 moves it to the recent row, and -100 or less brings it back to the list.
          int el = valneRen.game.comUI.ItemList.updateList("LoginPartition", partitionFocus != 0 ? 2 : areaStart);

          if (valneRen.game.comUI.ItemList.getItemCount("LoginPartition") != 0)
          {
            if (el >= 10000)
            {
              int selectedIndex = el - 10000;
              partitionFocus = 0;
              charConfirmed = true;
            }
            else if (el == valneRen.game.comUI.ItemList.getItemCount("LoginPartition"))
            {
              int selectedIndex = valneRen.game.comUI.ItemList.getItemCount("LoginPartition") - 1;
              partitionFocus = 1;

              InputState.clearKeys();
            }
            else if (el == -1)
            {
              partitionFocus = 2;

              InputState.clearKeys();
            }
            else if (el <= -100)
            {
              int selectedIndex = -el - 100;
              partitionFocus = 0;
            }
          }
        }
      }
      else
      {
        // Extra tabs start negative. On the first visit every extra tab is marked requested (100),
        // and one request asks for all their keys comma separated, e.g. "11,12" for two extra
        // tabs.
        if (tabStates[partitionTab] < 0)
        {
          String accountDatas = "";
          for (; areaStart < tabStates.length; areaStart++)
          {
            tabStates[areaStart] = 100;
            accountDatas = accountDatas + tabKeys[areaStart] + (areaStart != tabStates.length - 1 ? "," : "");
          }

          requestAreaTypes(accountDatas);
        }

        resetPartitionList();
      }
    }

    if ((r != 2) && (!charConfirmed)) {
      return -1;
    }

    return enterSelectedServer();
  }

  /**
   * Acts on the confirmed partition choice and always returns -1. Button 0 opens the bulletin page
   * on page 1; button 1 returns to the main menu and drops the server tables. The list or the
   * recent row reads that server's row from the entry tables.
   */
  static int enterSelectedServer()
  {
    if (partitionFocus == 1)
    {
      byte s = valneRen.game.comUI.MenuGroup.getFocusIndex("LoginPartition");
      if (s == 0)
      {
        state = 50;
        currentPage = 1;
        clearActivityList();
        initLayout();
      }
      else if (s == 1)
      {
        resetToMainMenu();

        clearServerLists();
      }
    }
    else if ((partitionFocus == 0) || (partitionFocus == 2))
    {
      int selectedIdx = valneRen.game.comUI.ItemList.getSelectedIndex("LoginPartition");

      String serverName = "";
      int requiredVersion = 6;
      int latestVersion = 0;
      String serverUrl = "";
      String clientId = "";
      String[] resourcePaths = null;
      byte status = 0;
      String apiVersion = "";
      if (partitionFocus == 2)
      {
        // The recent row needs at least one entry in tab 0.
        if ((entryTitles == null) || (entryTitles[0] == null) || (entryTitles[0].length == 0))
        {
          return -1;
        }

        serverName = entryNames[0][0];
        serverKey = entryKeys[0][0];
        requiredVersion = entryRequiredVersions[0][0];
        latestVersion = entryLatestVersions[0][0];
        serverUrl = entryUrls[0][0];
        clientId = entryClientIds[0][0];
        resourcePaths = entryPaths[0][0];
        status = entryFlags[0][0];
        apiVersion = entryApiVersions[0][0];
      }
      else
      {
        serverName = entryNames[partitionTab][selectedIdx];
        serverKey = entryKeys[partitionTab][selectedIdx];
        requiredVersion = entryRequiredVersions[partitionTab][selectedIdx];
        latestVersion = entryLatestVersions[partitionTab][selectedIdx];
        serverUrl = entryUrls[partitionTab][selectedIdx];
        clientId = entryClientIds[partitionTab][selectedIdx];
        resourcePaths = entryPaths[partitionTab][selectedIdx];
        status = entryFlags[partitionTab][selectedIdx];
        apiVersion = entryApiVersions[partitionTab][selectedIdx];
      }

      ServerSession.setClientId(clientId);
      ServerSession.setApiVersion(apiVersion);

      // A server needing a newer client shows popup 29, whose confirm opens the client download.
      // Status 0 starts the move flow by asking for characters; other statuses go through
      // enterGameServer.
      if (requiredVersion > ServerSession.getClientVersion())
      {
        showSelectPopup(29);
      }
      else if (status == 0)
      {
        ServerSession.setGameServerUrl(serverUrl);

        TipPanel.showNotice(Language.getText(1465, "", null));
        requestCharacterInfo(serverKey);
      }
      else
      {
        enterGameServer(serverName, requiredVersion, latestVersion, serverUrl, clientId, resourcePaths, status);
      }
    }
    return -1;
  }

  /**
   * Draws the partition page: tabs, the recent row with its status, the server list with status
   * labels, the buttons, and the bulletin button with cursorFrame drawn as digits.
   */
  static void drawLoginPanel()
  {
    if (busy) GameDialogs.clearBakImage();

    ImageDrawer.drawImage(1622, (screenWidth2 - ImageDrawer.getWidth(1622, 0)) / 2, (screenHeight2 - ImageDrawer.getHeight(1622, 0)) / 2, 0);

    int s = TipPanel.dialogWidth;
    int h = screenHeight2;

    TipPanel.drawFramed(1, (screenWidth2 - s) / 2, 0, s, h);

    valneRen.game.comUI.TabControl.drawTabs("LoginPartition");

    TipPanel.drawFramed(5, serverListRect[0], serverListRect[1], serverListRect[2], serverListRect[3]);

    if (partitionRect == null)
    {
      int h2 = screenHeight2;
      int offy2 = (screenHeight2 - h2) / 2;
      int w2 = TipPanel.dialogWidth;
      if (w2 < 240) {
        w2 = TipPanel.dialogWidth;
      }

      partitionRect = new short[] { (short)((screenWidth2 - w2) / 2), (short)offy2, (short)w2, (short)h2 };
    }

    int ih = TipPanel.iconHeight(12);

    TipPanel.drawLabelSlot(partitionRect[0] + 10, partitionRect[1] + 10, 12, partitionRect[2] - 20, "", false);
    ImageDrawer.drawImage(1700, partitionRect[0] + 15, partitionRect[1] + 10 + (ih - ImageDrawer.getHeight(1700, 0)) / 2, 0);

    TipPanel.drawFramed(5, partitionRect[0] + 10, partitionRect[1] + 10 + ih + 1, partitionRect[2] - 20, recentRowHeight);
    if (partitionFocus == 2)
    {
      TipPanel.drawFramed(3, partitionRect[0] + 10 - 2, partitionRect[1] + 10 + ih + 1 - 3, partitionRect[2] - 20 + 6, recentRowHeight + 6);
    }

    if ((entryTitles == null) || (entryTitles[0] == null) || (entryTitles[0].length == 0))
    {
      TipPanel.drawOutlinedText(Language.getText(1439, "", null), partitionRect[0] + 10 + 10, partitionRect[1] + 10 + ih + 1 + (25 + 3 - fontHeight2) / 2, 8321219, 0, 0);
    }
    else {
      if (GameDialogs.bakDirty)
        TipPanel.drawText(entryTitles[0][0], partitionRect[0] + 10 + 10, partitionRect[1] + 10 + ih + 1 + (25 - fontHeight2) / 2, 0, 8321219);
      else {
        RollField.draw("ServerRecentlyName", entryTitles[0][0], partitionRect[0] + 10 + 10, partitionRect[1] + 10 + ih + 1 + (25 - fontHeight2) / 2, partitionRect[2] - 20 - 10, (partitionFocus == 2) && (Graphics.stringWidth(entryTitles[0][0]) > partitionRect[2] - 20 - 10), 8321219);
      }

      // The status code indexes both the label and its colour.
      String strs = statusLabels[entryFlags[0][0]];
      TipPanel.drawOutlinedText(strs, partitionRect[0] + 10 + 10 + (partitionRect[2] - 20 - 10) - 5 - Graphics.stringWidth(strs), partitionRect[1] + 10 + ih + 1 + (25 - fontHeight2) / 2, colorTable[entryFlags[0][0]], 0, 0);
    }

    if (valneRen.game.comUI.ItemList.getItemCount("LoginPartition") <= 0)
    {
      if (partitionTab == -1) partitionTab = 0;

      byte b = tabStates[partitionTab];
      TipPanel.drawOutlinedText(b == 0 ? Language.getText(1440, "", null) : b == 100 ? Language.getText(1441, "", null) : Language.getText(1442, "", null), serverListRect[0] + 10, serverListRect[1] + 5, 8321219, 0, 0);
    }
    else
    {
      if (partitionTab == -1) partitionTab = 0;

      valneRen.game.comUI.ItemList.drawScrollBar("LoginPartition", serverListRect[0] + serverListRect[2] - 10, serverListRect[1] + 7, serverListRect[3] - 14);

      int[] oldClip = Graphics.getClip();
      Graphics.setClip(serverListRect[0], serverListRect[1], serverListRect[2], serverListRect[3] - 6);

      short offsetY = valneRen.game.comUI.ItemList.getBounds("LoginPartition")[4];
      int el = valneRen.game.comUI.ItemList.getBounds("LoginPartition")[5] / valneRen.game.comUI.ItemList.getItemCount("LoginPartition");
      int param = el - 3;
      int param2 = serverListRect[2] - Graphics.stringWidth(statusLabels[0]) - 30;
      int x = serverListRect[2] - 15;
      int px = serverListRect[0] + 3;
      int py = serverListRect[1] + 3;

      for (int i = 0; i < valneRen.game.comUI.ItemList.getItemCount("LoginPartition"); i++)
      {
        int y = valneRen.game.comUI.ItemList.getItemY("LoginPartition", i) - offsetY;
        if ((y + param <= 0) || (y > serverListRect[1] + serverListRect[3]))
          continue;
        boolean isSelected = (valneRen.game.comUI.ItemList.getSelectedIndex("LoginPartition") == i) && (partitionFocus == 0);
        // Tab 0 may have padding rows beyond its servers; these show the empty text.
        if ((partitionTab == 0) && (i >= entryTitles[partitionTab].length))
        {
          TipPanel.drawOutlinedText(Language.getText(1439, "", null), px + 5, py + y + (param - fontHeight) / 2, 8321219, 0, 0);
        }
        else  {
          if (GameDialogs.bakDirty)
            TipPanel.drawText(entryTitles[partitionTab][i], px + 5, py + y + (param - fontHeight) / 2, 0, 8321219);
          else {
            RollField.draw("targetName" + i, entryTitles[partitionTab][i], px + 5, py + y + (param - fontHeight) / 2, param2, (isSelected) && (Graphics.stringWidth(entryTitles[partitionTab][i]) > param2), 8321219);
          }
          String strs = statusLabels[entryFlags[partitionTab][i]];
          TipPanel.drawOutlinedText(strs, px + x - 5 - Graphics.stringWidth(strs), py + y + (param - fontHeight) / 2, colorTable[entryFlags[partitionTab][i]], 0, 0);
        }

        TipPanel.drawLabelSlot(px + 5, py + y + 25, 10, x - 10, "", false);

        if (isSelected)
        {
          TipPanel.drawFramed(3, px - 2, py + y - 3, x + 6, param + 9);
        }
      }

      Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    valneRen.game.comUI.MenuGroup.drawMenu("LoginPartition", partitionFocus == 1, true);

    int charW = TipPanel.charWidth(5);
    int charH = TipPanel.getHeightOf(5);

    int offy2 = (buttonHeight - ImageDrawer.getHeight(8289, 0)) / 2;
    int offx2 = (baseOffset - charW * 4 - ImageDrawer.getWidth(8289, 0)) / 2;
    int x2 = valneRen.game.comUI.MenuGroup.getItemX("LoginPartition", "PartitionAccount");
    int y2 = valneRen.game.comUI.MenuGroup.getItemY("LoginPartition", "PartitionAccount");
    ImageDrawer.drawImage(8289, offx2 + x2, offy2 + y2, 0);
    offy2 = (buttonHeight - charH) / 2;

    TipPanel.drawFrameItem(14, 5, baseOffset + x2 - charW * 4, y2 + offy2);
    TipPanel.drawNumberRow(5, cursorFrame, -1, baseOffset + x2 - charW * 3, y2 + offy2, true);
    TipPanel.drawFrameItem(15, 5, baseOffset + x2 - charW * 2, y2 + offy2);

    if (busy)
    {
      busy = false;
      GameDialogs.flushBak();
    }
  }

  /**
   * Refills the list rows for partitionTab, 25 high each. Tab 0 with one or two servers is padded
   * to three rows, so 2 servers give 3 rows. With no rows, focus goes to the recent row.
   */
  static void resetPartitionList()
  {
    busy = true;
    GameDialogs.saveBak(true);
    valneRen.game.comUI.ItemList.clearItems("LoginPartition");

    int n = entryNames[partitionTab].length;
    if ((partitionTab == 0) && (entryNames[partitionTab].length < 3) && (entryNames[partitionTab].length > 0)) {
      n = 3;
    }
    if (n == 0) partitionFocus = 2;

    for (int i = 0; i < n; i++)
    {
      valneRen.game.comUI.ItemList.addItem("LoginPartition", 25);
    }

    valneRen.game.comUI.ItemList.setSelectedIndex("LoginPartition", 0);
  }

  /**
   * Starts the move flow (state 58) on the character list, with no character or target chosen yet.
   */
  public static void beginWaitForLogin()
  {
    state = 58;
    errorTimeout = 1;
    openCharacterPanel();
    lastTick = -1L;
    accountName2 = null;
  }

  /**
   * Runs the move sub-steps and returns 0 when update should go back to the partition page, -1
   * otherwise. The flow picks a character (1), then a target server (0), confirms (3) and sends
   * the move; the result message (4) then enters the target.
   */
  public static int updateLoginState()
  {
    int result = 0;
    if (errorTimeout == 0)
    {
      // On the target list, the return button goes back to the characters. The other button shows
      // the illustration if one is known, otherwise it requests the instructions.
      int challengeState = checkChallengeState();
      if (challengeState == 0)
      {
        errorTimeout = 1;
      }
      else if (challengeState == 1)
      {
        if ((helpFooter != null) && (!helpFooter.equals("")))
        {
          errorTimeout = 2;

          CountryPage.showIllustration(helpFooter);
        }
        else
        {
          openInstruction();
          TipPanel.showNotice(Language.getText(1683, "", null));
        }
      }
    }
    else if (errorTimeout == 1)
    {
      // 0 means the return button, which ends the flow; an id above 0 opens the target list for
      // that character.
      long time = handleCharacterInput();
      if (time == 0L)
      {
        lastTick = -1L;
        return result;
      }if (time > 0L)
      {
        lastTick = time;
        buildChallengeDialog();

        errorTimeout = 0;
      }
    }
    else if (errorTimeout == 2)
    {
      if (CountryPage.updateIllu() == 0)
      {
        errorTimeout = 0;
      }
    }
    else if (errorTimeout == 3)
    {
      int r = TipPanel.handleResult();
      if (r == 0)
      {
        // Before moving, the source server, the target and the character must all be set; each
        // missing one has its own message.
        if ((mailTitle == null) || (mailTitle.equals("")))
        {
          TipPanel.showMessage(Language.getText(1516, "", null));
        }
        else if ((accountName2 == null) || (accountName2.equals("")))
        {
          TipPanel.showMessage(Language.getText(1517, "", null));
        }
        else
        {
          if (lastTick >= 0L)
          {
            TipPanel.showNotice(Language.getText(1466, "", null));
            sendMoveData(mailTitle, lastTick, accountName2);
            return result;
          }
          else
          {
            TipPanel.showMessage(Language.getText(1518, "", null));
          }
        }
      }
      else if (r == 1) {
        errorTimeout = 0;
      }
    }
    else if (errorTimeout == 4)
    {
      int r = TipPanel.handleResult();
      if (r == 0)
      {
        // Looks the target key up in tab 2; an unknown key shows a message and ends the flow.
        int idx = -1;
        for (int i = 0; i < entryKeys[2].length; i++)
        {
          if (accountName2.equals(entryKeys[2][i]))
          {
            idx = i;
            break;
          }
        }

        if (idx >= 0)
        {
          String serverName = entryNames[2][idx];
          int requiredVersion = entryRequiredVersions[2][idx];
          int latestVersion = entryLatestVersions[2][idx];
          String serverUrl = entryUrls[2][idx];
          String clientId = entryClientIds[2][idx];
          String[] resourcePaths = entryPaths[2][idx];
          byte status = entryFlags[2][idx];

          serverKey = entryKeys[2][idx];
          enterGameServer(serverName, requiredVersion, latestVersion, serverUrl, clientId, resourcePaths, status);

          return -1;
        }
        TipPanel.showMessage(Language.getText(1519, "", null));
        return 0;
      }if (r == 1) {
        return 0;
      }
    }
    return -1;
  }

  /**
   * Draw step for state 58 by sub-step.
   */
  public static void tickLoginState()
  {
    if (errorTimeout == 0) drawChallenge();
    else if (errorTimeout == 1) drawCharacterList();
    else if (errorTimeout == 2) CountryPage.drawIllustration(null, (short)3540);
    else if ((errorTimeout == 3) || (errorTimeout == 4)) TipPanel.drawScreen();
  }

  /**
   * Builds the target server page: confirm and return buttons, the text box sized by cardIndex,
   * and below it one 30 high row per entry of cardIds.
   */
  public static void buildChallengeDialog()
  {
    String[] strs = { "", "" };

    valneRen.game.comUI.MenuGroup.removeGroup("ChallengeOneCom", true);
    valneRen.game.comUI.CommandBuffer.addCommandEx(strs[1], 8, 3540, 3540, "", buttonGapX * 4 / 3);
    valneRen.game.comUI.CommandBuffer.addCommandEx(strs[0], 8, 2547, 2547, "", buttonGapX);

    if (valneRen.game.comUI.MenuGroup.addGroup("ChallengeOneCom") == 0)
    {
      valneRen.game.comUI.MenuGroup.addRollItem("ChallengeOneCom", strs[1], TipPanel.dialogX + 5, TipPanel.dialogY + TipPanel.dialogHeight - 5 - buttonHeight);

      valneRen.game.comUI.MenuGroup.addRollItem("ChallengeOneCom", strs[0], TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonGapX, TipPanel.dialogY + TipPanel.dialogHeight - 5 - buttonHeight);
    }

    valneRen.game.comUI.ItemList.resetList("ChallengeOneCom");

    int textHeight = TipPanel.wrapHeight(challengeText, TipPanel.dialogWidth - 10 * 2);
    if (textHeight < 30 * 2) {
      textHeight = 30 * 2;
    }
    cardIndex = (textHeight + 10);

    int param3 = TipPanel.dialogWidth - 15;
    int param4 = TipPanel.listBottom - 25 - buttonHeight - cardIndex - fontHeight2;
    if ((valneRen.game.comUI.ItemList.createList("ChallengeOneCom", new short[] { (short)(TipPanel.dialogX + 15 / 3), (short)(TipPanel.listY + 15 + cardIndex + fontHeight2), (short)param3, (short)param4 }) == 0) && (cardIds != null))
    {
      for (int idx = 0; idx < cardIds.length; idx++)
      {
        valneRen.game.comUI.ItemList.addItem("ChallengeOneCom", 30);
      }

    }

    cardCount = 0;
  }

   /**
    * Input for the target server list. A confirmed row stores its key, asks for confirmation and
    * moves to sub-step 3. The first button returns 1 and the second 0; -1 otherwise.
    */
   public static int checkChallengeState() {
      int leftPanelW = 0;
      int buttonH = TipPanel.checkState();
      byte oldIndex = MenuGroup.getSelectedIndex("ChallengeOneCom");
      int flag;
      if (buttonH == 0) {
         if (cardCount == 1 && MenuGroup.getSelectedIndex("ChallengeOneCom") == 0 && InputState.isKeyPressed(1)) {
            cardCount = 0;
            InputState.clear();
         }

         if (InputState.isKeyPressed(262144)) {
            MenuGroup.setSelection("ChallengeOneCom", MenuGroup.getFreeSlot("ChallengeOneCom") - 1);
            TipPanel.markTime();
            InputState.clear();
         }

         if (InputState.isKeyPressed(131072)) {
            MenuGroup.setSelection("ChallengeOneCom", 0);
            cardCount = 1;
            TipPanel.markTime();
            InputState.clear();
         }

         String menuResult = MenuGroup.handleInput("ChallengeOneCom", cardCount == 1 ? 3 : 2);
         if (menuResult.endsWith("2")) {
            InputState.clear();
            flag = 1;
         } else {
            if (menuResult.endsWith("1")) {
               cardCount = 1;
               return -1;
            }
            flag = 0;
         }

         // With no rows, focus stays on the buttons.
         if (ItemList.getItemCount("ChallengeOneCom") <= 0 && cardCount == 0) {
            cardCount = 1;
         } else {
            int listResult = ItemList.handleInput("ChallengeOneCom", cardCount == 0 ? 3 : 2);
            if (listResult == ItemList.getItemCount("ChallengeOneCom") && cardCount == 0) {
               cardCount = 1;
               InputState.clear();
            } else if (listResult <= -100) {
               cardCount = 0;
            } else if (listResult >= 10000) {
               cardCount = 0;
               flag = 1;
            }
         }
      } else {
         flag = 0;
      }

      if (buttonH == 2 || flag != 0) {
         if (cardCount == 0) {
            int selected = ItemList.getSelectedIndex("ChallengeOneCom");
            // cardIds maps the visible row to the column of the per-area tables. Index 2 selects
            // the challenge set in entryKeys and entryTitles.
            accountName2 = entryKeys[2][cardIds[selected]];
            String[][] serverArgs = new String[][]{{"\u670d\u52a1\u5668\u540d", entryTitles[2][cardIds[selected]]}};
            String titleText = TextTable.get(1726, "re_\u63d0\u793a\u786e\u5b9a\u8f6c\u5165\u65b0\u670d", serverArgs);
            TipPanel.showType(titleText, 0);
            errorTimeout = 3;
            return -1;
         }
         if (cardCount == 1) {
            if (oldIndex == 1) {
               return leftPanelW;
            }
            if (oldIndex == 0) {
               return 1;
            }
         }
      }
      return -1;
   }

   /**
    * Draws the target page: the text box, an image between text and list, and each target's title
    * from tab 2.
    */
   public static void drawChallenge() {
      GameDialogs.drawTitle((short) 3542);
      MenuGroup.drawMenu("ChallengeOneCom", cardCount == 1, false);
      short left = ItemList.getListMetrics("ChallengeOneCom")[0];
      short top = ItemList.getListMetrics("ChallengeOneCom")[1];
      short width = ItemList.getListMetrics("ChallengeOneCom")[2];
      short height = ItemList.getListMetrics("ChallengeOneCom")[3];
      TipPanel.drawFramed(5, left, TipPanel.listY + 5, TipPanel.dialogWidth - 10, cardIndex);
      TipPanel.drawTextWithShadow(challengeText, left + 5, TipPanel.listY + 10, left + 5, TipPanel.listY + 5, TipPanel.dialogWidth - 10, cardIndex, 8321219, 0);
      int imageHeight = ImageDrawer.getImageHeight(3538, 0);
      int textBottom = TipPanel.listY + 5 + cardIndex;
      // centre the image between the description text and the list
      ImageDrawer.drawImage(3538, left, (top - textBottom - imageHeight) / 2 + textBottom, 0);
      if (ItemList.getItemCount("ChallengeOneCom") <= 0) {
         TipPanel.drawFramed(5, left, top, width, height);
         TipPanel.drawOutlinedText(TextTable.get(1443, "di_\u65e0\u6311\u6218\u670d", (String[][]) null), left + 5, top + 10, 8321219, 0, 0);
      } else {
         ItemList.drawList("ChallengeOneCom", left + width, top, height);
         int rowHeight = ItemList.getListMetrics("ChallengeOneCom")[5] / ItemList.getItemCount("ChallengeOneCom") - 3;
         short scrollOffset = ItemList.getListMetrics("ChallengeOneCom")[4];
         int[] savedClip = Graphics.getClip();
         Graphics.setClip(left, top - 3, width, height);

         for (int index = 0; index < ItemList.getItemCount("ChallengeOneCom"); ++index) {
            int rowOffset = ItemList.getItemOffset("ChallengeOneCom", index);
            if (rowOffset + rowHeight - scrollOffset > 0 && rowOffset - scrollOffset <= height) {
               boolean selected = false;
               if (ItemList.getSelectedIndex("ChallengeOneCom") == index && cardCount == 0) {
                  selected = true;
               }

               TipPanel.drawFramed(5, left, top + rowOffset - scrollOffset, width, rowHeight);
               int rowTop = top + rowOffset - scrollOffset;
               if (rowTop < top) {
                  rowTop = top;
               }

               // Rows cut by the list top or bottom draw only their visible height.
               int visibleHeight = rowTop + rowHeight > top + height ? top + height - rowTop : rowHeight;
               TipPanel.drawTextWithShadow("" + entryTitles[2][cardIds[index]], left + 5 + 5, top + rowOffset - scrollOffset + (rowHeight - fontHeight2) / 2, left + 5 + 5, rowTop, width, visibleHeight, 8321219, 0);
               if (selected) {
                  TipPanel.drawFramed(3, left - 2, top + rowOffset - 3 - scrollOffset, width + 4, rowHeight + 6);
               }
            }
         }

         Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
         int labelWidth = ScreenInfo.getWidth() - TipPanel.dialogX * 2 - 20;
         TipPanel.drawLabelSlot(left, TipPanel.dialogY + TipPanel.dialogHeight - buttonHeight - buttonHeight / 2, 10, labelWidth, "", false);
      }

   }

   /**
    * Builds the activation dialog, 220 wide and centred. Its height fits the title row, a button
    * row, the wrapped prompt and 50 more. The code starts empty, with the input field focused.
    */
   public static void initActivationLayout() {
      dialogRect = new short[4];
      dialogRect[2] = 220;
      dialogRect[0] = (short) ((ScreenInfo.getWidth() - dialogRect[2]) / 2);
      int textHeight = TipPanel.getTextHeight(TextTable.get(1444, "di_\u60a8\u7684\u6fc0\u6d3b\u7801", (String[][]) null), dialogRect[2]);
      dialogRect[3] = (short) (TipPanel.iconHeight(9) + TipPanel.iconHeight(8) + textHeight + 30 + 20);
      dialogRect[1] = (short) ((ScreenInfo.getHeight() - dialogRect[3]) / 2);
      // [0] input field, [1] confirm button, [2] cancel button
      inputButtonRects = new short[3][];
      inputButtonRects[1] = new short[]{(short) (dialogRect[0] + 5), (short) (dialogRect[1] + dialogRect[3] - GameDialogs.buttonHeight - 2), (short) GameDialogs.buttonWidth, (short) GameDialogs.buttonHeight};
      inputButtonRects[2] = new short[]{(short) (dialogRect[0] + dialogRect[2] - GameDialogs.buttonWidth - 5), (short) (dialogRect[1] + dialogRect[3] - GameDialogs.buttonHeight - 2), (short) GameDialogs.buttonWidth,
            (short) GameDialogs.buttonHeight};
      inputButtonRects[0] = new short[]{(short) (dialogRect[0] + 5), (short) (textHeight + (dialogRect[1] + TipPanel.iconHeight(9)) + 10), (short) (dialogRect[2] - 10), 30};
      activationCode = "";
      focusIndex = 0;
   }

   /**
    * Input for the activation dialog; returns 1 once a code is sent, 0 on cancel, -1 otherwise.
    * Taps act on their target directly. Keys move focus, which wraps between 0 and 2, and 65536
    * acts on the focused part.
    */
   public static int updateActivation() {
      int result = 0;
      String input = InputState.getInputText("activityAcc");
      if (input != null && !input.equals("") && !input.equals(activationCode)) {
         activationCode = input;
      }
      if (InputState.isPointerIn(1, inputButtonRects[0][0], inputButtonRects[0][1], inputButtonRects[0][2], inputButtonRects[0][3])) {
         InputState.openTextInput("activityAcc",
               TextTable.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null), activationCode, 0, 0, 32, 0,
               false);
      } else {
         if (InputState.isPointerIn(1, inputButtonRects[1][0], inputButtonRects[1][1], inputButtonRects[1][2], inputButtonRects[1][3])) {
            focusIndex = 1;
            InputState.clear();
            return submitActivation();
         }
         if (InputState.isPointerIn(1, inputButtonRects[2][0], inputButtonRects[2][1], inputButtonRects[2][2], inputButtonRects[2][3])) {
            focusIndex = 2;
            InputState.clear();
            return result;
         }
         if (InputState.isKeyPressed(65536)) {
            InputState.clear();
            if (focusIndex == 0) {
               InputState.openTextInput("activityAcc",
                     TextTable.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null), activationCode, 0,
                     0, 32, 0, false);
            } else {
               if (focusIndex == 1) {
                  return submitActivation();
               }
               if (focusIndex == 2) {
                  return result;
               }
            }
         } else if (InputState.isKeyPressed(1)) {
            if (focusIndex == 0) {
               focusIndex = 2;
            } else {
               focusIndex--;
            }
         } else if (InputState.isKeyPressed(2)) {
            if (focusIndex == 2) {
               focusIndex = 0;
            } else {
               focusIndex++;
            }
         } else {
            // Key 131072 submits and key 262144 cancels, whatever is focused.
            if (InputState.isKeyPressed(131072)) {
               InputState.clear();
               return submitActivation();
            }
            if (InputState.isKeyPressed(262144)) {
               InputState.clear();
               return result;
            }
         }
      }
      InputState.clear();
      return -1;
   }

   /**
    * Sends a non-empty code, shows progress and returns 1; an empty code shows a message and
    * returns -1.
    */
   public static int submitActivation() {
      int result;
      if (activationCode != null && !activationCode.equals("")) {
         sendActivationCode(activationCode, true);
         TipPanel.showProgress(TextTable.get(1445, "di_\u6fc0\u6d3b\u7801", (String[][]) null) + ":" + activationCode + "\n"
               + TextTable.get(1446, "di_\u6b63\u5728\u6fc0\u6d3b", (String[][]) null));
         result = 1;
      } else {
         TipPanel.showMessage(TextTable.get(1520, "di_\u63d0\u793a\u6fc0\u6d3b\u7801\u7a7a", (String[][]) null));
         result = -1;
      }
      return result;
   }

   public static void destroyActivation() {
      inputButtonRects = (short[][]) null;
      dialogRect = null;
      RollField.destroy("activityAcc");
   }

   /**
    * Draws the activation dialog, with the focus frame around the focused part.
    */
   public static void drawActivation() {
      TipPanel.drawButton(dialogRect[0], dialogRect[1], 9, dialogRect[2], 3817, false);
      short left = dialogRect[0];
      int top = dialogRect[1] + TipPanel.iconHeight(9);
      TipPanel.drawFramed(4, left, top, dialogRect[2], dialogRect[3] - TipPanel.iconHeight(9));
      int textY = top + 5;
      TipPanel.drawTextWithShadow(TextTable.get(1444, "di_\u60a8\u7684\u6fc0\u6d3b\u7801", (String[][]) null), dialogRect[0] + 5, textY,
            dialogRect[0] + 5, textY, dialogRect[2], dialogRect[3], GameDialogs.textColors[0], 0);
      TipPanel.drawButton(inputButtonRects[1][0], inputButtonRects[1][1], 8, inputButtonRects[1][2], 3818, focusIndex == 1);
      TipPanel.drawButton(inputButtonRects[2][0], inputButtonRects[2][1], 8, inputButtonRects[2][2], 2547, focusIndex == 2);
      TipPanel.drawFramed(5, inputButtonRects[0][0], inputButtonRects[0][1], inputButtonRects[0][2], inputButtonRects[0][3]);
      RollField.draw("activityAcc", activationCode, inputButtonRects[0][0] + 5, inputButtonRects[0][1] + (inputButtonRects[0][3] - GameDialogs.fontHeight) / 2, inputButtonRects[0][2],
            Graphics.stringWidth(activationCode) >= inputButtonRects[0][2] - 10, GameDialogs.textColors[0]);
      TipPanel.drawFramed(3, inputButtonRects[focusIndex][0] - 2, inputButtonRects[focusIndex][1] - 2, inputButtonRects[focusIndex][2] + 4, inputButtonRects[focusIndex][3] + 4);
   }

   /**
    * Drops the server tables so that the next login reply rebuilds them.
    */
   public static void clearAreaData() {
      entryNames = (String[][]) null;
      entryTitles = (String[][]) null;
      entryUrls = (String[][]) null;
      entryFlags = (byte[][]) null;
      entryRequiredVersions = (int[][]) null;
      entryApiVersions = (String[][]) null;
      entryStates = (byte[][]) null;
      entryClientIds = (String[][]) null;
      entryPaths = (String[][][]) null;
      entryOrders = (int[][]) null;
   }

   /**
    * Asks for the area list without a session, with the client type and version and the full
    * target set.
    */
   public static void requestAreaList() {
      String clientInfo = "cType=" + ServerSession.getClientType() + "&cVersion=" + ServerSession.getClientVersion();
      String base = "common/area/list.action?channelId=" + ServerSession.getChannelId();
      String withSource = base + "&source=" + ServerSession.getGameKey();
      String url = (clientInfo != null ? withSource + (!clientInfo.startsWith("&") ? "&" + clientInfo : clientInfo) : withSource) + "&gameKey=" + ServerSession.getGameKey();
      RequestQueue.sendRequest(0, url + "&target=1,2,3,11,12,13,14,15,16,17,18,19,20,21,31,32,33,34,41,91");
   }

   static void requestActivitySave() {
      RequestQueue.sendRequest(25,
            "operation/activity/save.action?channelCode=" + ServerSession.getChannelId() + "&clientType=" + ServerSession.getClientType() + "&gameCode="
            + ServerSession.getGameKey() + "&clientVersion=" + ServerSession.getClientVersion());
   }

   /**
    * Notes the current page in nextState, where the token dialog returns, before asking for the
    * bind token.
    */
   public static void requestBind() {
      nextState = (byte) state;
      RequestQueue.sendRequest(5, "system/user/bind.action?channelId=" + ServerSession.getChannelId());
   }

   public static void requestResetPassword() {
      RequestQueue.sendRequest(6, "system/user/reset-password.action?channelId=" + ServerSession.getChannelId());
   }

   /**
    * Packet 4116 with an empty body.
    */
   public static void sendEmptyCommand() {
      PacketBuffer.sendPacket((short) 4116, new byte[0]);
   }

   // Runs one frame of the screen for the current state.
   public static void update() {
      // An open popup takes priority over everything, then a shown tip, then the page given by
      // state.
      if (pendingAction >= 0) {
         handleResult();
      } else if (TipPanel.isShowing()) {
         // The unbound-account prompt: its first answer requests a bind.
         if (loadDone) {
            int choice = TipPanel.getDialogResult();
            if (choice == 0) {
               loadDone = false;
               requestBind();
               TipPanel.setShowing(false);
               TipPanel.showProgress(TextTable.get(1453, "di_\u8054\u7f51\u7ed1\u5b9a\u4fe1\u606f", (String[][]) null));
            } else if (choice == 1) {
               loadDone = false;
               TipPanel.setShowing(false);
            }
         } else if (TipPanel.getDialogResult() >= 0) {
            TipPanel.setShowing(false);
         }
      } else if (state == 0) {
         handleInput();
      } else if (state == 4) {
         handleRegistInput();
      } else if (state == 30) {
         handleRegisterInput();
      } else if (state == 32) {
         updatePageState();
      } else if (state == 8) {
         updateAccountMenu();
      } else if (state == 20) {
         if (CountryPage.updateIllu() >= 0) {
            state = getReturnState();
         }
      } else if (state == 21) {
         handleOpInput();
      } else if (state == 9) {
         handleBinding();
      } else if (state == 10) {
         handleAlterPage();
      } else if (state == 28) {
         updatePartitionSelect();
      } else if (state == 34) {
         updateFindAccount();
      } else if (state == 36) {
         if (updateGameRecovery() >= 0) {
            state = getReturnState();
         }
      } else if (state == 40) {
         downloadScripts();
      } else if (state == 38) {
         handleGameOption();
      } else if (state == 42) {
         if (updateTreatyPanel() == 0) {
            MenuGroup.removeGroup("treaty", true);
            InfoPanelCache.reset("treaty");
            state = 4;
         }
      } else if (state == 44) {
         if (CountryPage.updateIllu() == 0) {
            state = 38;
         }
      } else if (state == 46) {
         updateRegistrationPanel();
      } else if (state == 48) {
         // State 48: confirming opens the update address and quits, except on platforms 2 and 3,
         // which return to the noted page instead.
         int choice = TipPanel.getDialogResult();
         if (choice == 0) {
            ScreenInfo.openUrl(GameConfig.getUpdateUrl());
            if (AppState.getPlatform() != 3 && AppState.getPlatform() != 2) {
               ScreenInfo.quit();
            } else {
               state = getReturnState();
            }
         } else if (choice == 1) {
            state = getReturnState();
         }
      } else if (state == 50) {
         // State 50: a row opens its bulletin body, from the cache or by request. 1 and 3 page
         // backward and forward when no request is pending, 2 opens the page-number box, and 4
         // goes to the partition page.
         int choice = handleActivityInput();
         if (choice == 0) {
            // The row index maps to the first position of its id in areaList.
            int areaIndex = indexOf2(areaList, areaList[activitySelection]);
            if (areaUrls[areaIndex] == null) {
               TipPanel.showProgress(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
               openBulletin(areaList[activitySelection]);
            } else {
               state = 52;
               showSystemDetail(areaUrls[areaIndex]);
            }
         } else if (choice == 1) {
            if (!activityDirty && currentPage > 1) {
               currentPage--;
               clearActivityList();
               requestBulletinPage(currentPage);
            }
         } else if (choice == 2) {
            InputState.openTextInput("compage",
                  TextTable.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null),
                  "" + currentPage, 0, 1, 5, 1, false);
         } else if (choice == 3) {
            if (!activityDirty && currentPage < pageCount) {
               currentPage++;
               clearActivityList();
               requestBulletinPage(currentPage);
            }
         } else if (choice == 4) {
            state = 28;
         }
      } else if (state == 52) {
         // choice is 1 only when the return button is confirmed.
         int choice = handleDetailInput2();
         if (choice != 0 && choice == 1) {
            state = 50;
         }
      } else if (state == 53) {
         // State 53 is the optional update prompt: the first answer skips the update and returns
         // to the list, the second starts the download from the kept paths.
         int choice = TipPanel.getDialogResult();
         if (choice == 0) {
            declineAreaSwitch();
            state = 28;
         } else if (choice == 1) {
            ImageDrawer.initCache(ServerSession.getRecordStoreName(), areaNames[0], 5120);
            ImageDrawer.playSound(SoundTable.sounds[SoundTable.indexOf(12)]);
            applyLoginResult(0, areaNames[1]);
            state = 40;
         }
      } else if (state == 54) {
         // State 54: 0 returns to the list, and an id above 0 is sent as the selected character.
         long selectedId = handleCharacterInput();
         if (selectedId == 0L) {
            state = 28;
         } else if (selectedId > 0L) {
            requestCharacterSelect(selectedId);
            showNotice(1);
         }
      } else if (state == 55) {
         // State 55: confirming opens an address chosen by channel prefix and quits; declining
         // returns to page 56 or to the noted return page.
         int choice = TipPanel.getDialogResult();
         if (choice == 0) {
            if (ServerSession.getChannelId().startsWith("000037")) {
               ScreenInfo.openUrl("http://g.uc.cn");
            } else if (ServerSession.getChannelId().startsWith("000038")) {
               ScreenInfo.openUrl("http://9Game.CN/Url.Aspx?Id=1026");
            } else {
               ScreenInfo.openUrl("http://9Game.CN/Url.Aspx?Id=1026&Type=Go");
            }
            ScreenInfo.quit();
         } else if (choice == 1) {
            if (currentServer == 38) {
               state = 56;
            } else {
               state = getReturnState();
            }
         }
      } else if (state != 56) {
         if (state == 58) {
            if (updateLoginState() == 0) {
               state = 28;
            }
         } else if (state == 59) {
            if (GameDialogs.updateDialog() == 0) {
               state = nextState;
            }
         } else if (state == 60) {
            if (GameDialogs.updateDialog() == 0) {
               state = 8;
            }
         } else if (state == 61 && updateActivation() >= 0) {
            destroyActivation();
            state = 28;
         }
      }
   }

   /** The state a login-screen page goes back to: the one setSelectedIndex noted on opening it. */
   static int getReturnState() {
      return currentServer;
   }

   /**
    * Opens popup index.
    */
   static void showNotice(int index) {
      showSelectPopup(index);
   }

   // The register reply ends with the new account's name and password.
   static void readRegisterFields(String key) {
      emptyStrings[0] = DataReader.readString(key);
      emptyStrings[1] = DataReader.readString(key);
   }

   // Declining the optional update drops the server line kept for it.
   static void declineAreaSwitch() {
      areaNames = null;
   }

   /**
    * Drops all server tables.
    */
   public static void clearServerLists() {
      clearAreaData();
   }

   // Activation code packet 0x1025: account, code, whether the player typed it.
   static void sendActivationCode(String code, boolean typed) {
      DataReader.begin("data");
      DataReader.put("data", userName);
      DataReader.put("data", code);
      DataReader.writeBoolean("data", typed);
      byte[] bytes = DataReader.finish("data");
      DataReader.end("data");
      PacketBuffer.addPacket((short) 4133, bytes);
   }

   /**
    * Switches to another page code.
    */
   static void setState(int state) {
      AccountBindScreen.state = state;
   }

   /**
    * Stores the area key that is saved with the login.
    */
   public static void setAreaKey(String areaKey) {
      AccountBindScreen.areaKey = areaKey;
   }

   /**
    * Handles the register packet. Success shows popup 2, reads the returned account and password
    * and saves them; closing popup 2 sends them as login packet 4096. Codes 1 and 4 show popup 11,
    * 2 shows 3, -100 shows 6, and other codes show nothing.
    */
   public static void handleRegisterResponse(byte[] data) {
      DataReader.load(data, "reg");
      byte code = DataReader.readByte("reg");
      if (code == RESULT_OK2) {
         showNotice(2);
         readRegisterFields("reg");
         userName = emptyStrings[0];
         accountName = emptyStrings[1];
         Wallet.saveAccount(userName, hintOn ? accountName : "", "", hintOn);
      } else if (code == RESULT_FAIL) {
         showNotice(11);
      } else if (code == RESULT_RETRY2) {
         showNotice(3);
      } else if (code == 4) {
         showNotice(11);
      } else if (code == RESULT_ERROR) {
         showNotice(6);
      }
      DataReader.release("reg");
   }

    /**
     * Notes the page to return to; getReturnState and getLastResult read it later.
     */
    public static void setSelectedIndex(final int n) {
        AccountBindScreen.currentServer = n;
    }

    /**
     * Fits the agreement panel to the page text: the panel fills the dialog less margins, and its
     * range is the wrapped height plus one font line and 10.
     */
    public static void layoutTreaty(final String lines) {
        valneRen.game.comUI.InfoPanelCache.removePanel("treaty");
        final short[] data = new short[] { (short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5), (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10) };
        valneRen.game.comUI.InfoPanelCache.addPanelData("treaty", data);
        final int wrapHeight = TipPanel.wrapHeight(lines, data[2]);
        valneRen.game.comUI.InfoPanelCache.setRange("treaty", data[2], wrapHeight + scriptAPI.Renderer.Graphics.fontHeight() + 10);
    }

    /**
     * Handles the character creation reply: results 0-3 show popups 18-21 and anything else 22.
     * Popup 18's confirm enters the game, or opens the country list when no default name is set
     * up.
     */
    public static void handleCreateResult(final byte[] bytes) {
        scriptAPI.Renderer.DataReader.open(bytes, "createPlayer");
        final byte result = scriptAPI.Renderer.DataReader.readByte("createPlayer");
        scriptAPI.Renderer.DataReader.readString("createPlayer");
        if (result == 0) {
            showSelectPopup(18);
        } else if (result == 1) {
            showSelectPopup(19);
        } else if (result == 2) {
            showSelectPopup(20);
        } else if (result == 3) {
            showSelectPopup(21);
        } else if (result == 4) {
            showSelectPopup(22);
        } else {
            showSelectPopup(22);
        }
        scriptAPI.Renderer.DataReader.close("createPlayer");
    }

    /**
     * Frees the login images and the logo before leaving the login screens.
     */
    public static void clearLoginImages() {
        scriptAPI.Renderer.ImageDrawer.releaseAll();
        scriptAPI.Renderer.Graphics.freeImage("loginBakImage");
        scriptAPI.Renderer.Graphics.freeImage(ResourceNames.logoImage);
    }

    /**
     * After a login reply with servers: 0 builds the partition page, runs one input pass and saves
     * the login with the password; other values show a failure.
     */
    static void onLoginResult(final int n) {
        if (n == 0) {
            buildPartitionPanel();
            updatePartitionSelect();
            valneRen.data.LoginStore.save(AccountBindScreen.userName, AccountBindScreen.accountName, "", AccountBindScreen.hintOn);
        } else {
            TipPanel.showMessage(valneRen.data.TextTable.get(1506, "", null));
        }
    }

    /**
     * Opens the registration-success page (state 46) with the returned account and password as the
     * login fields. Two buttons sit at the bottom corners, each 10/240 of the screen width plus 40
     * (50 on a 240 wide screen), and the buttons start focused.
     */
    public static void showRegisterSuccess(final String layoutTreatyToRegister) {
        state = 46;
        AccountBindScreen.userName = AccountBindScreen.account;
        AccountBindScreen.accountName = AccountBindScreen.bufferText;
        AccountBindScreen.lastActivity = layoutTreatyToRegister;
        scriptAPI.Renderer.InputState.reset();
        final String[] array = new String[2];
        array[0] = "";
        array[1] = "";
        AccountBindScreen.contentWidth = (short) (TipPanel.dialogWidth - 10);
        AccountBindScreen.contentHeight = (short) (TipPanel.listBottom - 15 - AccountBindScreen.marginSize);
        final int n = scriptAPI.Renderer.ScreenInfo.width() * 10 / 240 + 40;
        valneRen.game.comUI.MenuGroup.removeGroup("registsuc", true);
        valneRen.game.comUI.CommandBuffer.addCommandEx(array[0], 8, 1736, 1736, "", n);
        valneRen.game.comUI.CommandBuffer.addCommandEx(array[1], 8, 1724, 1724, "", n);
        if (valneRen.game.comUI.MenuGroup.addGroup("registsuc") == 0) {
            final int n2 = TipPanel.dialogY + TipPanel.dialogHeight - 5 - TipPanel.iconHeight(8);
            valneRen.game.comUI.MenuGroup.addRollItem("registsuc", array[0], TipPanel.dialogX + 5, n2);
            valneRen.game.comUI.MenuGroup.addRollItem("registsuc", array[1], TipPanel.dialogX + TipPanel.dialogWidth - 5 - n, n2);
        }
        layoutRegisterText(AccountBindScreen.lastActivity);
        AccountBindScreen.treatyStep = 1;
    }

    /**
     * Example: a 320 wide screen gives a width of 220*560/480 = 256 and an x of 32.
     */
    public static void computeLayout() {
        panelWidth = 220 * (240 + screenWidth) / 480;
        panelHeight = screenHeight;
        panelX = (screenWidth - panelWidth) / 2;
        panelY = (screenHeight - panelHeight) / 2;
    }

    /**
     * Sets the load state of every extra tab, index 3 onward.
     */
    public static void setExtraTabStates(final int n) {
        for (int i = 3; i < tabStates.length; ++i) {
            tabStates[i] = (byte)n;
        }
    }

    /**
     * Lays out the registration-success text: the panel sits inside the content box, and its range
     * is the text wrapped 15 narrower.
     */
    public static void layoutRegisterText(final String registSucExtraText) {
        AccountBindScreen.lastActivity = registSucExtraText;
        valneRen.game.comUI.InfoPanelCache.removePanel("registsuc");
        final short[] data = new short[4];
        data[0] = (short) (TipPanel.dialogX + 10);
        data[1] = (short) (TipPanel.listY + 10);
        data[2] = (short) (AccountBindScreen.contentWidth - 10);
        data[3] = (short) (AccountBindScreen.contentHeight - 10);
        valneRen.game.comUI.InfoPanelCache.addPanelData("registsuc", data);
        final int wrapHeight = TipPanel.wrapHeight(AccountBindScreen.lastActivity, AccountBindScreen.contentWidth - 15);
        valneRen.game.comUI.InfoPanelCache.setRange("registsuc", AccountBindScreen.contentWidth - 15, wrapHeight);
    }

    /**
     * Draws the current state. Pages other than the main menu, partition, country, character
     * creation and option pages draw the saved back image, dimmed unless the screen type is 1. A
     * popup or tip is drawn last, over the page.
     */
    public static void onTick2() {
        if (state != 0 && state != 28 && state != 32 && state != 30 && state != 38) {
            GameDialogs.drawBak();
            if (GameDialogs.getScreenType() != 1) {
                scriptAPI.Renderer.Graphics.fillAlpha(0, 30, 0, 0, scriptAPI.Renderer.ScreenInfo.width(), scriptAPI.Renderer.ScreenInfo.height());
            }
        }
        if (state == 0) {
            drawMainMenu();
        } else if (state == 4) {
            drawRegistPage();
        } else if (state == 30) {
            drawRegister();
        } else if (state == 32) {
            handlePageInput();
        } else if (state == 8) {
            showBindPanel();
        } else if (state == 20) {
            CountryPage.showIllustration(null, (short) 3081);
        } else if (state == 21) {
            drawHelpDetail();
        } else if (state == 9) {
            drawBindPage();
        } else if (state == 10) {
            drawAlterPage();
        } else if (state == 28) {
            drawLoginPanel();
        } else if (state == 34) {
            drawFindPasswordPage();
        } else if (state == 36) {
            handleBack();
        } else if (state == 40) {
            finishDownload();
        } else if (state == 38) {
            GameDialogs.clearBakImage();
            drawGameOptionScreen();
            GameDialogs.flushBak();
        } else if (state == 42) {
            drawLoadingPanel((short) 3306);
        } else if (state == 44) {
            CountryPage.showIllustration(valneRen.data.TextTable.get(2189, "", null), (short) -1);
        } else if (state == 46) {
            drawRegistrationSuccess();
        } else if (state == 48) {
            TipPanel.drawScreen();
        } else if (state == 50) {
            drawActivityPanel();
        } else if (state == 52) {
            drawActivityDetail();
        } else if (state == 53) {
            TipPanel.drawScreen();
        } else if (state == 54) {
            drawCharacterList();
        } else if (state == STATE_LOBBY) {
            TipPanel.drawScreen();
        } else if (state == 56) {
        } else if (state == CODE_58) {
            tickLoginState();
        } else if (state == 59) {
            GameDialogs.drawIllu();
        } else if (state == 60) {
            GameDialogs.drawIllu();
        } else if (state == 61) {
            drawLoginPanel();
            scriptAPI.Renderer.Graphics.fillAlpha(GameDialogs.colors[2], 50, 0, 0, scriptAPI.Renderer.ScreenInfo.width(), scriptAPI.Renderer.ScreenInfo.height());
            drawActivation();
        }
        if (AccountBindScreen.pendingAction >= 0) {
            drawStatus();
        } else if (TipPanel.isShowing()) {
            scriptAPI.Renderer.Graphics.fillAlpha(0, 30, 0, 0, scriptAPI.Renderer.ScreenInfo.width(), scriptAPI.Renderer.ScreenInfo.height());
            TipPanel.drawScreen();
        }
    }

    /**
     * Returns to the main login menu with the saved account loaded.
     */
    static void resetToMainMenu() {
        state = 0;
        loadSavedLogin();
        layoutMainMenu();
        GameDialogs.setEnabled(true);
    }

    /**
     * Requests one page of the bulletin list (request 7).
     */
    public static void requestBulletinPage(final int page) {
        RequestQueue.enqueue(7,
                "common/bulletin/list.action?session=" + RequestQueue.getPrimaryUrl() + "&currentPage=" + page
                + "&target=1,2,3,4,5,7,8,9,10,11,91");
    }

    /**
     * Reads two country groups from the named reader: a count byte, then per country an id, two
     * names, the owner, a byte and a population. Since the count is a byte, a group holds at most
     * 127 countries.
     */
    static void readRecords(final String key) {
        countryCodes = new long[2][];
        countryNames2 = new String[2][];
        countryNames = new String[2][];
        countryOwners = new String[2][];
        byteRecords = new byte[2][];
        countryPopulations = new int[2][];
        for (int group = 0; group < 2; group++) {
            final byte count = scriptAPI.Renderer.DataReader.readByte(key);
            countryCodes[group] = new long[count];
            countryNames2[group] = new String[count];
            countryNames[group] = new String[count];
            countryOwners[group] = new String[count];
            byteRecords[group] = new byte[count];
            countryPopulations[group] = new int[count];
            for (int n = 0; n < count; n++) {
                countryCodes[group][n] = scriptAPI.Renderer.DataReader.readLong(key);
                countryNames[group][n] = scriptAPI.Renderer.DataReader.readString(key);
                countryNames2[group][n] = scriptAPI.Renderer.DataReader.readString(key);
                countryOwners[group][n] = scriptAPI.Renderer.DataReader.readString(key);
                byteRecords[group][n] = scriptAPI.Renderer.DataReader.readByte(key);
                countryPopulations[group][n] = scriptAPI.Renderer.DataReader.readInt(key);
            }
        }
    }

    /**
     * Loads the saved account, password and remember flag into the login form.
     */
    public static void loadSavedLogin() {
        valneRen.data.LoginStore.load();
        userName = valneRen.data.LoginStore.getAccount();
        accountName = valneRen.data.LoginStore.getPassword();
        hintOn = valneRen.data.LoginStore.isRemembered();
    }

    /**
     * Reads a login result from the named reader: 0 sends login packet 4100 and shows popup 1,
     * anything else shows popup 26.
     */
    public static void handleLoginResult(final String s) {
        final byte result = scriptAPI.Renderer.DataReader.readByte(s);
        scriptAPI.Renderer.DataReader.readString(s);
        if (result == 0) {
            valneRen.net.PacketBuffer.addPacket((short) 4100, loadLoginData());
            showSelectPopup(1);
        } else {
            showSelectPopup(26);
        }
    }

    /**
     * Builds the main login menu (state 0). Example: 18 high text rows, a 20 high box, and two 30
     * high rows of each button kind give n = 176, so a 320 high panel gets rowGap (320-176-30)/9 =
     * 12.
     */
    public static void layoutMainMenu() {
        final int idx_LOBBY = 0;
        state = idx_LOBBY;
        menuIndex = idx_LOBBY;
        AccountBindScreen.rowHeight = scriptAPI.Renderer.Graphics.fontHeight() + 6;
        AccountBindScreen.labelWidth = scriptAPI.Renderer.ImageDrawer.width(1740, 0);
        AccountBindScreen.labelHeight = scriptAPI.Renderer.ImageDrawer.height(1740, 0);
        AccountBindScreen.checkboxWidth = scriptAPI.Renderer.ImageDrawer.width(1745, 0);
        AccountBindScreen.checkboxHeight = scriptAPI.Renderer.ImageDrawer.height(1745, 0);
        final int n = AccountBindScreen.rowHeight * 2 + AccountBindScreen.labelHeight + AccountBindScreen.lineHeight * 2 + AccountBindScreen.lineHeight2 * 2;
        AccountBindScreen.rowGap = (AccountBindScreen.panelHeight - n - 30) / 9;
        AccountBindScreen.fieldWidth = AccountBindScreen.panelWidth - 30 - (scriptAPI.Renderer.ImageDrawer.width(1751, 0) + 4);
        final int n2 = AccountBindScreen.panelX + 15;
        valneRen.game.comUI.MenuGroup.removeGroup(AccountBindScreen.mainMenuKey, true);
        valneRen.game.comUI.MenuGroup.addGroup(AccountBindScreen.mainMenuKey);
        final int n3 = AccountBindScreen.panelY + AccountBindScreen.rowGap + 15;
        valneRen.game.comUI.CommandBuffer.addCommand(AccountBindScreen.debugKeys[0], AccountBindScreen.fieldWidth, AccountBindScreen.rowHeight);
        valneRen.game.comUI.MenuGroup.addRollItem(AccountBindScreen.mainMenuKey, AccountBindScreen.debugKeys[0], n2, n3);
        final int n4 = n3 + (AccountBindScreen.rowHeight + AccountBindScreen.rowGap);
        valneRen.game.comUI.CommandBuffer.addCommand(AccountBindScreen.debugKeys[1], AccountBindScreen.fieldWidth, AccountBindScreen.rowHeight);
        valneRen.game.comUI.MenuGroup.addRollItem(AccountBindScreen.mainMenuKey, AccountBindScreen.debugKeys[1], n2, n4);
        final int n5 = n4 + (AccountBindScreen.rowHeight + AccountBindScreen.rowGap);
        // The remember box is centred under the field rows.
        valneRen.game.comUI.CommandBuffer.addCommand(AccountBindScreen.debugKeys[2], AccountBindScreen.labelWidth + 30, AccountBindScreen.checkboxHeight);
        valneRen.game.comUI.MenuGroup.addRollItem(AccountBindScreen.mainMenuKey, AccountBindScreen.debugKeys[2], (AccountBindScreen.panelWidth - 30 - AccountBindScreen.labelWidth * 2) / 2 + n2, n5);
        final int n6 = n5 + (AccountBindScreen.labelHeight + AccountBindScreen.rowGap);
        final int n7 = scriptAPI.Renderer.ImageDrawer.width(1760, 0) + 10;
        int n8 = 3;
        for (int i = 0; i < 2; ++i) {
            valneRen.game.comUI.CommandBuffer.addCommandEx(AccountBindScreen.debugKeys[n8], 1, AccountBindScreen.bindFrames[i], AccountBindScreen.bindFrames[i], null, n7);
            valneRen.game.comUI.MenuGroup.addRollItem(AccountBindScreen.mainMenuKey, AccountBindScreen.debugKeys[n8], (AccountBindScreen.panelWidth - 30 - n7) / 2 + n2, n6 + i * (AccountBindScreen.lineHeight + AccountBindScreen.rowGap));
            ++n8;
        }
        final int n9 = n6 + 2 * (AccountBindScreen.lineHeight + AccountBindScreen.rowGap);
        final int n10 = AccountBindScreen.rowGap + 7 + n9;
        // Six grid buttons in two rows of three, each a third of the panel width less 18.
        final int n11 = (AccountBindScreen.panelWidth - 18) / 3;
        for (int j = 0; j < 2; ++j) {
            for (int k = 0; k < 3; ++k) {
                valneRen.game.comUI.CommandBuffer.addCommandEx(AccountBindScreen.debugKeys[n8], 2, AccountBindScreen.cellIds[j * 3 + k], AccountBindScreen.cellIds[j * 3 + k], AccountBindScreen.cellTexts[j * 3 + k], n11);
                valneRen.game.comUI.MenuGroup.addRollItem(AccountBindScreen.mainMenuKey, AccountBindScreen.debugKeys[n8], (n2 - 6) + n11 * k, n10 + j * (AccountBindScreen.lineHeight2 + AccountBindScreen.rowGap));
                ++n8;
            }
        }
    }

    /**
     * Builds the bulletin detail page: the return button at the bottom right, and a text range
     * from the body wrapped 30 narrower. The body is stored only when one is given.
     */
    static void showSystemDetail(final String s) {
        final int n = TipPanel.dialogY + TipPanel.dialogHeight - 5 - AccountBindScreen.buttonHeight;
        AccountBindScreen.contentWidth = (short) (TipPanel.dialogWidth - 15);
        AccountBindScreen.bodyHeight = TipPanel.listBottom - 15 - AccountBindScreen.buttonHeight;
        final String[] array = new String[1];
        array[0] = "";
        valneRen.game.comUI.MenuGroup.removeGroup("sysDetail", true);
        valneRen.game.comUI.CommandBuffer.addCommandEx(array[0], 8, 2547, 2547, "", AccountBindScreen.buttonGapX);
        if (valneRen.game.comUI.MenuGroup.addGroup("sysDetail") == 0) {
            valneRen.game.comUI.MenuGroup.addRollItem("sysDetail", array[0], TipPanel.dialogX + TipPanel.dialogWidth - 5 - AccountBindScreen.buttonGapX, n);
        }
        valneRen.game.comUI.MenuGroup.setSelection("sysDetail", 1);
        valneRen.game.comUI.InfoPanelCache.removePanel(AccountBindScreen.activityDetailKey);
        final short[] data = new short[0];
        valneRen.game.comUI.InfoPanelCache.addPanelData(AccountBindScreen.activityDetailKey, data);
        if (s != null) {
            final int wrapHeight = TipPanel.wrapHeight(s, AccountBindScreen.contentWidth - 30);
            AccountBindScreen.detailText = s;
            valneRen.game.comUI.InfoPanelCache.setRange(AccountBindScreen.activityDetailKey, AccountBindScreen.contentWidth - 10, wrapHeight);
        }
        AccountBindScreen.detailCount = 0;
    }

    /**
     * Input for the main login menu. Text from the account and password boxes is copied when
     * non-empty. A confirmed row acts: 0 and 1 edit, 2 toggles remember, 3 logs in, 4 changes
     * page, 5 registration, 6 settings, 7 account management, 8 one-key register, 9 help, 10 the
     * website prompt.
     */
    static void handleInput() {
        final String typedAccount = scriptAPI.Renderer.InputState.getText("account");
        if (!typedAccount.equals("")) {
            AccountBindScreen.userName = typedAccount;
        }
        final String typedPassword = scriptAPI.Renderer.InputState.getText("passWord");
        if (!typedPassword.equals("")) {
            AccountBindScreen.accountName = typedPassword;
        }
        if (scriptAPI.Renderer.AppState.platform() == 3) {
            AccountBindScreen.userName = scriptAPI.Renderer.InputState.pollText("account", AccountBindScreen.userName);
            AccountBindScreen.accountName = scriptAPI.Renderer.InputState.pollText("passWord", AccountBindScreen.accountName);
            if (AccountBindScreen.menuIndex == 0) {
                scriptAPI.Renderer.InputState.showInput(1, "account", valneRen.data.TextTable.get(1366, "", null), AccountBindScreen.userName, 0, 3, 16, 3, false);
            } else if (AccountBindScreen.menuIndex == 1) {
                scriptAPI.Renderer.InputState.showInput(1, "passWord", valneRen.data.TextTable.get(1367, "", null), AccountBindScreen.accountName, 0, 6, 12, 3, true);
            }
        }
        // Key 262144 on its own selects the menu item with the empty id.
        if (!scriptAPI.Renderer.InputState.isPressed(131072) && scriptAPI.Renderer.InputState.isPressed(262144)) {
            TipPanel.markTime();
            valneRen.game.comUI.MenuGroup.selectItem(AccountBindScreen.mainMenuKey, "");
            scriptAPI.Renderer.InputState.clearKeys();
        }
        final byte selectedIndex = valneRen.game.comUI.MenuGroup.getSelectedIndex(AccountBindScreen.mainMenuKey);
        // Any of these keys is consumed; on the two text rows the tip timer is also marked.
        if (scriptAPI.Renderer.InputState.isPressed(8192) || scriptAPI.Renderer.InputState.isPressed(16) || scriptAPI.Renderer.InputState.isPressed(32) || scriptAPI.Renderer.InputState.isPressed(64)
                || scriptAPI.Renderer.InputState.isPressed(128) || scriptAPI.Renderer.InputState.isPressed(256) || scriptAPI.Renderer.InputState.isPressed(512) || scriptAPI.Renderer.InputState.isPressed(1024)
                || scriptAPI.Renderer.InputState.isPressed(2048) || scriptAPI.Renderer.InputState.isPressed(4096) || scriptAPI.Renderer.InputState.isPressed(16384) || scriptAPI.Renderer.InputState.isPressed(32768)
                || scriptAPI.Renderer.InputState.isPressed(4) || scriptAPI.Renderer.InputState.isPressed(8)) {
            if (selectedIndex != 0 && selectedIndex != 1) {
                scriptAPI.Renderer.InputState.clearKeys();
            } else {
                TipPanel.markTime();
                scriptAPI.Renderer.InputState.clearKeys();
            }
        }
        final String handleInput = valneRen.game.comUI.MenuGroup.handleInput(AccountBindScreen.mainMenuKey, 3);
        AccountBindScreen.menuIndex = valneRen.game.comUI.MenuGroup.getSelectedIndex(AccountBindScreen.mainMenuKey);
        if (handleInput != null && handleInput.endsWith("2")) {
            if (AccountBindScreen.menuIndex == 0) {
                scriptAPI.Renderer.InputState.showInput((scriptAPI.Renderer.AppState.platform() == 3) ? 1 : 0, "account", valneRen.data.TextTable.get(1366, "", null),
                        AccountBindScreen.userName, 0, 3, 16, 3, false);
            } else if (AccountBindScreen.menuIndex == 1) {
                scriptAPI.Renderer.InputState.showInput((scriptAPI.Renderer.AppState.platform() == 3) ? 1 : 0, "passWord", valneRen.data.TextTable.get(1367, "", null),
                        AccountBindScreen.accountName, 0, 6, 12, 3, true);
            } else if (AccountBindScreen.menuIndex == 2) {
                AccountBindScreen.hintOn = !AccountBindScreen.hintOn;
            } else if (AccountBindScreen.menuIndex == 3) {
                startLogin();
            } else if (AccountBindScreen.menuIndex == 4) {
                valneRen.Clock.setPage(2);
                ResourceNames.open();
            } else if (AccountBindScreen.menuIndex == 5) {
                initLayout2();
            } else if (AccountBindScreen.menuIndex == 6) {
                setSelectedIndex(0);
                resetDisplayState();
            } else if (AccountBindScreen.menuIndex == 7) {
                setSelectedIndex(0);
                layoutAccountButtons();
            } else if (AccountBindScreen.menuIndex == 8) {
                // One-key register runs the network test first when DataReader.mode() is 0, with 1
                // as the follow-up choice; otherwise it sends a quick register at once.
                if (scriptAPI.Renderer.DataReader.mode() == 0) {
                    setSelectedIndex(1);
                    showSelectPopup(38);
                } else {
                    sendLoginRequest("vistor4", "123456", "123456", null, 1);
                    TipPanel.showNotice(valneRen.data.TextTable.get(1368, "", null));
                    TipPanel.setAutoCloseMs((ServerSession.serverHosts.length + 1) * 30000);
                }
            } else if (AccountBindScreen.menuIndex == 9) {
                setSelectedIndex(0);
                state = 20;
                CountryPage.showText(AccountBindScreen.contactText);
            } else if (AccountBindScreen.menuIndex == 10) {
                if (ServerSession.getChannelId().startsWith("")) {
                    TipPanel.showMessage(valneRen.data.TextTable.get(68, "", null));
                } else if (!PlatformInfo.getChannel().startsWith("") && !PlatformInfo.getChannel().startsWith("aigame") && !PlatformInfo.channelUrl().equals("")) {
                    if (scriptAPI.Renderer.AppState.platform() != 3 && scriptAPI.Renderer.AppState.platform() != 2) {
                        if (PlatformInfo.getChannel().startsWith("") && PlatformInfo.getSubChannel().startsWith("")) {
                            TipPanel.showMessage(valneRen.data.TextTable.get(68, "", null));
                        } else {
                            TipPanel.showType("\u662f\u5426\u524d\u5f80\u5b98\u7f51\u5e76\u9000\u51fa\u6e38\u620f", 0);
                        }
                    } else {
                        TipPanel.showType("\u662f\u5426\u8bbf\u95ee\u5b98\u7f51\uff1f", 0);
                    }
                    state = 48;
                    setSelectedIndex(0);
                } else {
                    TipPanel.showMessage(valneRen.data.TextTable.get(68, "", null));
                }
            }
        }
    }

    /**
     * Shows a message in sub-step 4 of the move page, whose confirm enters the target server.
     */
    public static void showErrorMessage(final String s) {
        AccountBindScreen.state = 58;
        AccountBindScreen.errorTimeout = 4;
        TipPanel.showType(s, 0);
        TipPanel.setDialogOpen(false);
        TipPanel.setOpen(false);
    }

    /**
     * Draws the main login menu: the account field, the masked password field and the remember
     * box. The image and grid buttons come from the menu itself.
     */
    static void drawMainMenu() {
        drawLoadingPanel(1629);
        valneRen.game.comUI.MenuGroup.drawMenu(AccountBindScreen.mainMenuKey, true, true);
        int n = 0;
        for (int i = 0; i < 4; ++i) {
            final int itemX = valneRen.game.comUI.MenuGroup.getItemX(AccountBindScreen.mainMenuKey, AccountBindScreen.debugKeys[i]);
            final int itemY = valneRen.game.comUI.MenuGroup.getItemY(AccountBindScreen.mainMenuKey, AccountBindScreen.debugKeys[i]);
            final int commandValue = valneRen.game.comUI.CommandBuffer.getCommandValue(AccountBindScreen.debugKeys[i]);
            final int commandWidth = valneRen.game.comUI.CommandBuffer.getCommandWidth(AccountBindScreen.debugKeys[i]);
            if (i == 0 || i == 1) {
                final int n2 = (i == 0) ? 1751 : 1743;
                scriptAPI.Renderer.ImageDrawer.draw(n2, itemX, itemY + (commandWidth - scriptAPI.Renderer.ImageDrawer.height(n2, 0)) / 2, 0);
                String s = AccountBindScreen.accountName;
                if (i == 1) {
                    // The password is shown masked.
                    if (scriptAPI.Renderer.AppState.platform() != 3) {
                        s = ((AccountBindScreen.accountName.length() == 0) ? "" : "******");
                    } else {
                        s = "";
                        for (int j = 0; j < AccountBindScreen.accountName.length(); ++j) {
                            s += "*";
                        }
                    }
                }
                TipPanel.drawTextLine(scriptAPI.Renderer.ImageDrawer.width(n2, 0) + itemX + 4, itemY, commandValue, commandWidth, (i == 0) ? AccountBindScreen.userName : s, AccountBindScreen.menuIndex == i);
                ++n;
            } else if (i == 2) {
                TipPanel.drawTitleIcon(itemX, commandWidth - scriptAPI.Renderer.ImageDrawer.height(1656, 0) + itemY, AccountBindScreen.hintOn);
                scriptAPI.Renderer.ImageDrawer.draw(1740, itemX + commandValue - AccountBindScreen.labelWidth, itemY, 0);
                if (AccountBindScreen.menuIndex == i) {
                    TipPanel.drawFramed(3, itemX - 6, itemY - 6, commandValue + 12, commandWidth + 12);
                }
            }
        }
    }

	// 注册结果
	public static void onRegisterResult(String raw) {
		// Handles the register reply: -1, -8 and -9 are failures. Otherwise the fields are the
		// session, the account and an optional password, which falls back to the typed one.
		if (raw.equals("-1")) {
			ScreenInfo.log("注册失败，用户名已存在。");
			TipPanel.showMessage(TextTable.getText(1490, "di_提示注败名在", (String[][]) null));
			return;
		} else if (raw.equals("-8")) {
			ScreenInfo.log("注册失败，注册已关闭。");
			TipPanel.showMessage(TextTable.getText(1521, "di_提示注册关闭", (String[][]) null));
			return;
		} else if (raw.equals("-9")) {
			ScreenInfo.log("注册失败，其它错误。");
			TipPanel.showMessage(TextTable.getText(1522, "di_提示注败它错", (String[][]) null));
			return;
		}
		ScreenInfo.log("注册成功");
		String[] parts = TextLayout.split(raw, "`");
		RequestQueue.setPrimaryUrl(parts[0]);
		account = parts[1];
		if (parts.length >= 3) {
			bufferText = parts[2];
		} else {
			bufferText = emptyStrings[1];
		}
		showRegisterSuccess(TextTable.getText(1447, "di_注册成功", (String[][]) null) + "\n" +
				TextTable.getText(1366, "di_账号", (String[][]) null) + ":" + account + "\n" +
				TextTable.getText(1367, "di_密码", (String[][]) null) + ":" + bufferText);
		TipPanel.setOpen(false);
	}

	// 尝试登录
	static void tryLogin() {
		// Needs both login fields. Shows waiting popup 1 and sends packet 4097 with the account
		// and session.
		if (userName.equals("") || accountName.equals("")) {
			showSelectPopup(3);
			return;
		}
		showSelectPopup(1);
		sendLoginPacket();
		RequestQueue.clearPassports();
	}

	// 登录结果
	public static void onLoginResponse(String raw) {
		// Handles the login reply; a negative first field is a failure with an optional message.
		// Otherwise the first line holds the session, secondary URL, bind marker and an optional
		// notice, and the second line the extra tabs. The lines between the second and the last
		// are servers, and the last line a counter, so a 7-line reply gives 4 server lines.
		String[] parts = TextLayout.split(raw, "`");

		if (parts[0].startsWith("-") && ScreenInfo.parseInt(parts[0]) < 0) {
			if (parts.length < 2) {
				TipPanel.showMessage(TextTable.getText(1527, "di_提示登陆失败", (String[][]) null));
				return;
			}
			TipPanel.showMessage(parts[1]);
			return;
		}
		TipPanel.setOpen(false);
		String[] layers = TextLayout.splitWithOptions(raw, "\n", false);
		String[] meta = TextLayout.split(layers[0], "`");
		RequestQueue.setPrimaryUrl(meta[0]);
		RequestQueue.setSecondaryUrl(meta[1]);

		// An empty bind marker with setting 13 at 0 opens the unbound prompt.
		Account.bound = !meta[2].equals("");
		if (meta[2].equals("") && CacheStore.getSetting(13) == 0) {
			TipPanel.setOpen(true);
			loadDone = true;
			TipPanel.showType(TextTable.getText(1523, "di_提示未绑定", (String[][]) null), 0);
		}
		if (!meta[meta.length - 2].equals("") && meta.length > 4) {
			TipPanel.setOpen(true);
			TipPanel.showType(meta[meta.length - 2], 1);
		}
		ScreenInfo.parseInt(meta[meta.length - 1]);

		String[] infoLines = new String[0];
		if (!layers[1].equals("")) {
			infoLines = TextLayout.splitWithOptions(layers[1], "`", false);
		}

		// The three fixed tabs always occupy indices 0..2 with keys "1".."3"; extra tabs from
		// layer 1 are "key:title" pairs appended after them and marked with -100 in tabStates.
		String[] fixed = { "最近", "推荐", "全部" };
		int tabCount = fixed.length;
		if (infoLines != null) {
			tabCount += infoLines.length;
			tabKeys = new String[tabCount];
			tabTitles = new String[tabCount];
			tabStates = new byte[tabCount];
			for (int i = 0; i < tabCount; i++) {
				if (i < fixed.length) {
					tabKeys[i] = "" + (i + 1);
					tabTitles[i] = fixed[i];
					tabStates[i] = 0;
				} else {
					String[] m = TextLayout.split(infoLines[i - fixed.length], ":");
					tabKeys[i] = m[0];
					tabTitles[i] = m[1];
					tabStates[i] = -100;
				}
			}
		}

		String[] serverLines = null;
		// Filter mode 1 keeps only server lines containing a fixed marker text. Both passes use
		// the same test, so the count matches the fill.
		if (Platform.getServerFilter() == 1) {
			int count = 0;
			for (int i = 0; i < layers.length - 3; i++) {
				if (layers[i + 2].indexOf("体验") >= 0) {
					count++;
				}
			}
			serverLines = new String[count];
			count = 0;
			for (int i = 0; i < layers.length - 3; i++) {
				if (layers[i + 2].indexOf("体验") >= 0) {
					serverLines[count] = layers[i + 2];
					count++;
				}
			}
		} else {
			serverLines = new String[layers.length - 3];
			for (int i = 0; i < serverLines.length; i++) {
				serverLines[i] = layers[i + 2];
			}
		}

		int len = serverLines.length;
		String[] serverTabKeys = new String[len];
		String[] viewNames = new String[len];
		String[] titles = new String[len];
		String[] urls = new String[len];
		String[] resourceHostPaths = new String[len];
		String[] keys = new String[len];
		int[] orders = new int[len];
		int[] requiredVersions = new int[len];
		int[] latestVersions = new int[len];
		byte[] statuses = new byte[len];
		String[] apiVersions = new String[len];
		byte[] grades = new byte[len];
		int[] tabServerCounts = new int[tabCount];
		int[] serverTab = new int[len];

		for (int i = 0; i < len; i++) {
			String[] fields = TextLayout.split(serverLines[i], "`");
			serverTabKeys[i] = fields[0];
			viewNames[i] = fields[1];
			// A server whose tab title matches no known tab falls into tab 2, the "all" tab;
			// tabServerCounts counts servers per tab so the per-tab arrays below are sized exactly.
			int tabIndex = 2;
			for (int j = 0; j < tabKeys.length; j++) {
				if (tabKeys[j].equals(serverTabKeys[i])) {
					tabIndex = j;
					break;
				}
			}
			tabServerCounts[tabIndex]++;
			serverTab[i] = tabIndex;
			// Each server line needs at least 12 backtick fields, in the order loadServerList reads.
			titles[i] = fields[2];
			urls[i] = fields[3];
			resourceHostPaths[i] = fields[4];
			orders[i] = ScreenInfo.parseInt(fields[5]);
			requiredVersions[i] = ScreenInfo.parseInt(fields[6]);
			statuses[i] = (byte)ScreenInfo.parseInt(fields[7]);
			apiVersions[i] = fields[8];
			grades[i] = (byte)ScreenInfo.parseInt(fields[9]);
			latestVersions[i] = ScreenInfo.parseInt(fields[10]);
			keys[i] = fields[11];
		}

		serverNames = new String[tabCount][];
		serverKeys = new String[tabCount][];
		serverTitles = new String[tabCount][];
		serverUrls = new String[tabCount][];
		serverGrades = new byte[tabCount][];
		serverRequiredVersions = new int[tabCount][];
		serverLatestVersions = new int[tabCount][];
		serverApiVersions = new String[tabCount][];
		serverStatuses = new byte[tabCount][];
		serverClientIds = new String[tabCount][];
		scriptTable = new String[tabCount][][];
		displayKeys = new int[tabCount][];

		String baseRes = "/game/" + ServerSession.getChannelId();
		for (int i = 0; i < tabCount; i++) {
			serverNames[i] = new String[tabServerCounts[i]];
			serverKeys[i] = new String[tabServerCounts[i]];
			serverTitles[i] = new String[tabServerCounts[i]];
			serverUrls[i] = new String[tabServerCounts[i]];
			serverGrades[i] = new byte[tabServerCounts[i]];
			serverRequiredVersions[i] = new int[tabServerCounts[i]];
			serverLatestVersions[i] = new int[tabServerCounts[i]];
			serverApiVersions[i] = new String[tabServerCounts[i]];
			serverStatuses[i] = new byte[tabServerCounts[i]];
			serverClientIds[i] = new String[tabServerCounts[i]];
			scriptTable[i] = new String[tabServerCounts[i]][];
			displayKeys[i] = new int[tabServerCounts[i]];

			int time = 0;
			for (int j = 0; j < len; j++) {
				// Each server is placed in the tab it was counted in, so servers that fell back
				// to tab 2 are filled there as well.
				if (serverTab[j] == i) {
					serverNames[i][time] = viewNames[j];
					serverKeys[i][time] = keys[j];
					serverTitles[i][time] = titles[j];
					serverUrls[i][time] = urls[j];
					serverGrades[i][time] = grades[j];
					serverRequiredVersions[i][time] = requiredVersions[j];
					serverLatestVersions[i][time] = latestVersions[j];
					serverApiVersions[i][time] = apiVersions[j];
					serverStatuses[i][time] = statuses[j];

					// Field 4 is split on "Y": the first piece is the client id and the rest are
					// resource paths; without extra pieces two default paths under /game/<login
					// token> are used.
					String[] tmp = TextLayout.split(resourceHostPaths[j], "Y");
					serverClientIds[i][time] = tmp[0];
					if (tmp.length > 1) {
						scriptTable[i][time] = new String[tmp.length - 1];
						for (int k = 0; k < tmp.length - 1; k++) {
							scriptTable[i][time][k] = tmp[k + 1];
						}
					} else {
						scriptTable[i][time] = new String[2];
						scriptTable[i][time][0] = baseRes + "/res/";
						scriptTable[i][time][1] = baseRes + "/other/";
					}

					displayKeys[i][time] = orders[j];
					time++;
				}
			}
		}

		// A numeric last line sets cursorFrame.
		String lastline = layers[layers.length - 1];
		if (lastline != null && !lastline.equals("") && ScreenInfo.isNumeric(lastline)) {
			cursorFrame = ScreenInfo.parseInt(lastline);
		}
		// The partition screen reads the server tables under these names.
		entryNames = serverNames;
		entryKeys = serverKeys;
		entryTitles = serverTitles;
		entryUrls = serverUrls;
		entryClientIds = serverClientIds;
		entryPaths = scriptTable;
		entryRequiredVersions = serverRequiredVersions;
		entryLatestVersions = serverLatestVersions;
		entryFlags = serverStatuses;
		entryApiVersions = serverApiVersions;
		// Builds the partition page first, then asks to validate the session.
		onLoginResult(0);
		requestUserValidate(RequestQueue.getPrimaryUrl());
	}

	// 开始登录
	public static void startLogin() {
		// When DataReader.getLoginMode() is 0 the network test runs first with 0 as the follow-up;
		// otherwise the passport login starts.
		if (DataReader.getLoginMode() == 0) {
			setSelectedIndex(0);
			showSelectPopup(38);
		} else {
			startPassportLogin();
		}
	}

    // 请求地区类型
	public static void requestAreaTypes(String ext) {
		// Asks for the servers of extra tabs by their type keys (request 9).
		RequestQueue.enqueue(9, "common/area/type.action?session=" + RequestQueue.getPrimaryUrl() + "&channelId=" + ServerSession.getChannelId() + "&gameKey=" + ServerSession.getGameName() + "&typeId=" + ext + "&target=11,12,13,14,15,16,17,18,19,20,21,91");
	}

	// 启动通行证登录
	public static void startPassportLogin() {
		// With autoLogin on, both fields must be non-empty and pass isValidInput. The waiting
		// notice then closes after 30 s per server host plus one more, e.g. 90000 ms for two
		// hosts.
		boolean canLogin = true;
		if (autoLogin) {
			if (userName.equals("") || accountName.equals("")) {
				TipPanel.showMessage(TextTable.getText(1470, "di_提示账密不空", (String[][]) null));
				canLogin = false;
			} else if (!ScreenInfo.isValidInput(userName) || !ScreenInfo.isValidInput(accountName)) {
				TipPanel.showMessage(TextTable.getText(1471, "di_提示账密不符", (String[][]) null));
				canLogin = false;
			}
		}

		if (canLogin) {
			TipPanel.showNotice(TextTable.getText(1505, "di_提示通行证登", (String[][]) null));
			TipPanel.setAutoCloseMs((ServerSession.serverHosts.length + 1) * 30000);
			// The real-name switch is asked first; its reply (handleRealNameResult) sends this login.
			LoginFlow.setUserName(userName);
			LoginFlow.setPassword(accountName);
			LoginFlow.setPendingText(areaKey);
			requestRealNameSwitch(ServerSession.getChannelId(), ServerSession.getClientType());
			ScreenInfo.log("发起通行证登录：name=" + userName);
		}
	}

	// 加载服务器列表
	public static void loadServerList(String raw) {
		// Codes -1, -2 and -3 are passed to setExtraTabStates and stop parsing; any other reply fills it
		// with 0 and is parsed as server lines.
		if (raw.equals("-1")) {
			setExtraTabStates(-1);
			return;
		} else if (raw.equals("-2")) {
			setExtraTabStates(-2);
			return;
		} else if (raw.equals("-3")) {
			setExtraTabStates(-3);
			return;
		}
		setExtraTabStates(0);
		// Example: two lines with tab keys 1 and 11, where 11 is extra tab 3, count one server
		// each. The second line fills tab 3 from index 0.
		String[] layers = TextLayout.split(raw, "\n");
		int len = layers == null ? 0 : layers.length;
		String[] serverTabKeys = new String[len];
		String[] viewNames = new String[len];
		String[] keys = new String[len];
		String[] titles = new String[len];
		String[] urls = new String[len];
		String[] resourceHostPaths = new String[len];
		int[] orders = new int[len];
		int[] requiredVersions = new int[len];
		int[] latestVersions = new int[len];
		byte[] statuses = new byte[len];
		String[] apiVersions = new String[len];
		byte[] grades = new byte[len];
		// Tabs come from the existing tabKeys, so onLoginResponse must have run first to set
		// them and the per-tab arrays.
		int[] tabServerCounts = new int[tabKeys.length];
		for (int i = 0; i < len; i++) {
			String[] fields = TextLayout.split(layers[i], "`");
			serverTabKeys[i] = fields[0];
			viewNames[i] = fields[1];
			int tabIndex = 2;
			for (int j = 0; j < tabKeys.length; j++) {
				if (tabKeys[j].equals(serverTabKeys[i])) {
					tabIndex = j;
					break;
				}
			}
			tabServerCounts[tabIndex]++;
			titles[i] = fields[2];
			urls[i] = fields[3];
			resourceHostPaths[i] = fields[4];
			orders[i] = ScreenInfo.parseInt(fields[5]);
			requiredVersions[i] = ScreenInfo.parseInt(fields[6]);
			statuses[i] = (byte)ScreenInfo.parseInt(fields[7]);
			apiVersions[i] = fields[8];
			grades[i] = (byte)ScreenInfo.parseInt(fields[9]);
			latestVersions[i] = ScreenInfo.parseInt(fields[10]);
			keys[i] = fields[11];
		}

		String baseRes = "/game/" + ServerSession.getChannelId();
		for (int i = 0; i < tabKeys.length; i++) {
			int time = 0;
			for (int j = 0; j < len; j++) {
				if (serverTabKeys[j].equals(tabKeys[i])) {
					// A tab's arrays are only allocated when still empty; tabs already filled by
					// the login reply are overwritten in place from index 0, so they need room for
					// tabServerCounts[i] entries.
					if (serverNames[i] == null || serverNames[i].length <= 0) {
						serverNames[i] = new String[tabServerCounts[i]];
						serverKeys[i] = new String[tabServerCounts[i]];
						serverTitles[i] = new String[tabServerCounts[i]];
						serverUrls[i] = new String[tabServerCounts[i]];
						serverGrades[i] = new byte[tabServerCounts[i]];
						serverRequiredVersions[i] = new int[tabServerCounts[i]];
						serverLatestVersions[i] = new int[tabServerCounts[i]];
						serverApiVersions[i] = new String[tabServerCounts[i]];
						serverStatuses[i] = new byte[tabServerCounts[i]];
						serverClientIds[i] = new String[tabServerCounts[i]];
						scriptTable[i] = new String[tabServerCounts[i]][];
						displayKeys[i] = new int[tabServerCounts[i]];
					}
					serverNames[i][time] = viewNames[j];
					serverKeys[i][time] = keys[j];
					serverTitles[i][time] = titles[j];
					serverUrls[i][time] = urls[j];
					serverGrades[i][time] = grades[j];
					serverRequiredVersions[i][time] = requiredVersions[j];
					serverLatestVersions[i][time] = latestVersions[j];
					serverApiVersions[i][time] = apiVersions[j];
					serverStatuses[i][time] = statuses[j];

					String[] tmp = TextLayout.split(resourceHostPaths[j], "Y");
					serverClientIds[i][time] = tmp[0];
					if (tmp.length > 1) {
						scriptTable[i][time] = new String[tmp.length - 1];
						for (int k = 0; k < tmp.length - 1; k++) {
							scriptTable[i][time][k] = tmp[k + 1];
						}
					} else {
						scriptTable[i][time] = new String[2];
						scriptTable[i][time][0] = baseRes + "/res/";
						scriptTable[i][time][1] = baseRes + "/other/";
					}
					
					displayKeys[i][time] = orders[j];
					time++;
				}
			}
		}
		resetPartitionList();
	}

	// 拼接客户端资源下载地址
	static String buildResourceUrl(String url) {
		// Builds the client download address. A trailing slash is added if missing, then the
		// resource path with a suffix chosen by package type: .jad, .apk or none.
		String suffix = "";

		int platformId = AppState.getPackageType();
		if (platformId == 0) { // jad
			suffix = ".jad";
		} else if (platformId == 1) { // apk
			suffix = ".apk";
		} else if (platformId == 2) {
			suffix = "";
		}

		if (!url.endsWith("/")) {
			url = url + "/";
		}
		return url + "resource/get.action?name=/client/" + 
			ServerSession.getChannelId() + "/" +
			Platform.getClientDir() + "/" + 
			Platform.getClientSubDir() + "/" + 
			suffix;
	}

	// 发送登录包
	static void sendLoginPacket() {
		// Login packet 4097: the account name and the session.
		PacketBuffer.addPacket((short)4097, DataPackets.packStringPair(userName,
			RequestQueue.getPrimaryUrl()));
	}

	// 改密结果
	public static void onChangePasswordResult(String raw) {
		// "1" is success; anything else is a failure.
		if (raw.equals("1")) {
			ScreenInfo.log("修改密码成功");
			TipPanel.showMessage(TextTable.getText(1524, "di_提示修密成功", (String[][]) null));
		} else {
			ScreenInfo.log("修改密码失败");
			TipPanel.showMessage(TextTable.getText(1525, "di_提示修密失败", (String[][]) null));
		}
	}

	// 消费登录标志
	public static boolean consumePendingFlag() {
		// Returns the login flag and clears it.
		boolean oldValue = loggedIn;
		loggedIn = false;
		return oldValue;
	}

	// 重置游戏数据
	public static void resetGameData() {
		// Clears loaded data and sends the chat receive style stored in setting 10.
		DataLoader.clear();
		ChatPanel.sendReceiveStyle(CacheStore.getSetting(10));
	}

	// 空结果1
	public static void onNoopResult(String raw) {
		if (raw.equals("1")) {
		}
	}

	// 进入游戏
	public static void enterGame() {
		// Enters the game after character creation. With a default player name set up, the login
		// images are released and the screen switches to the game; otherwise the camera is placed
		// on the first city.
		InputState.reset();
		showSelectPopup(36);
		if (CacheStore.initDefaultPlayerName()) {
			CacheStore.setPlayerName(Role.getName(), Role.getHeadIdx());
			Graphics.releaseImage("loginBakImage");
			Graphics.releaseImage(ResourceNames.loginImage);
			ImageDrawer.releaseAll();
			if (!Platform.getPlatformName().equals("j2me")) {
				ImageDrawer.releaseNative();
			}
			CacheStore.useDefaultName = false;
			ScreenManager.setMode(2);
			Clock.setPage(64);
			ScreenManager.setStep(1);
		} else {
			setupCamera();
		}
	}

	// 收到激活消息时写入本地记录
	public static void handleActivityMsg(String msg) {
		// Writes a one-byte record when the message contains the marker after its first character.
		if (msg.indexOf("10000") > 0) {
			DataReader.openRecord("activite_msg");
			DataReader.writeRecord("activite_msg", 1, new byte[]{0});
			DataReader.closeRecord("activite_msg");
		}
	}

	// 镜头定位到第一座城市
	public static void setupCamera() {
		// Places the camera on the first city at 64 pixels per map unit, defaulting to 1120,1120.
		// The touch position centres it with a 128 by 64 margin and is clamped at 0: a city at
		// 10,5 on a 240 by 320 screen gives 584,192.
		int cityCount = CityData.getCityCount();
		int xPos = 1120;
		int yPos = 1120;

		if (cityCount > 0) {
			long lastCity = CityData.getCityIds()[0];
			xPos = CityData.getCityX(lastCity) * 64;
			yPos = CityData.getCityY(lastCity) * 64;
		}

		CityCoordPage.saveCamera(xPos, yPos);

		int sx = xPos - (ScreenInfo.getWidth() - 128) / 2;
		int sy = yPos - (ScreenInfo.getHeight() - 64) / 2;
		CityCoordPage.setTouchPos(sx < 0 ? 0 : sx, sy < 0 ? 0 : sy);
	}

	// 空结果2
	public static void onNoopResultTwo(String raw) {
		if (raw.equals("1")) {
		}
	}

	// 加载脚本
	static void loadScripts() {
		// Each script is loaded under a name, parsed by its table, then released before the next
		// one loads.
		DataReader.loadScript("/script/scriptBuilding.sc", "build");
		ScriptPageCache.loadBuildings("build");
		DataReader.releaseScript("build");

		DataReader.loadScript("/script/scriptTech.sc", "tech");
		ScriptPageCache.loadTechs("tech");
		DataReader.releaseScript("tech");

		DataReader.loadScript("/script/scriptTechEffect.sc", "techEffect");
		ScriptPageCache.loadTechEffects("techEffect");
		DataReader.releaseScript("techEffect");

		DataReader.loadScript("/script/scriptSoldier.sc", "soldier");
		ItemNames.loadSoldiers("soldier");
		DataReader.releaseScript("soldier");

		DataReader.loadScript("/script/scriptItem.sc", "scriptItem");
		ItemData2.loadItems("scriptItem");
		DataReader.releaseScript("scriptItem");

		DataReader.loadScript("/script/scriptItemEffect.sc", "scriptItemEffect");
		ItemData2.loadItemEffects("scriptItemEffect");
		DataReader.releaseScript("scriptItemEffect");

		DataReader.loadScript("/script/scriptRoleProf.sc", "scriptRoleProf");
		GeneralData.loadRoleProfs("scriptRoleProf");
		DataReader.releaseScript("scriptRoleProf");

		DataReader.loadScript("/script/scriptEquip.sc", "scriptEquip");
		EntryTable.loadEquips("scriptEquip");
		DataReader.releaseScript("scriptEquip");

		DataReader.loadScript("/script/scriptEquipType.sc", "scriptEquipType");
		EntryTable.loadEquipTypes("scriptEquipType");
		DataReader.releaseScript("scriptEquipType");

		DataReader.loadScript("/script/scriptEquipEffect.sc", "scriptEquipEffect");
		EntryTable.loadEquipEffects("scriptEquipEffect");
		DataReader.releaseScript("scriptEquipEffect");

		DataReader.loadScript("/script/scriptMine.sc", "scriptMine");
		ArmyData.loadMines("scriptMine");
		DataReader.releaseScript("scriptMine");

		DataReader.loadScript("/script/scriptSkill.sc", "scriptSkill");
		SkillData.loadSkills("scriptSkill");
		DataReader.releaseScript("scriptSkill");

		DataReader.loadScript("/script/scriptSkillEffect.sc", "scriptSkillEffect");
		SkillData.loadSkillEffects("scriptSkillEffect");
		DataReader.releaseScript("scriptSkillEffect");

		DataReader.loadScript("/script/scriptGuide.sc", "scriptGuide");
		ScriptLoader.loadGuides("scriptGuide");
		DataReader.releaseScript("scriptGuide");
	}

	// 获取token
	public static void onTokenResponse(String raw) {
		// Bind token reply: -1 fails. Otherwise the token is kept and shown in the state 59
		// dialog, which returns to nextState.
		if (raw.equals("-1")) {
			TipPanel.showMessage(TextTable.getText(1526, "di_提示获取失败", (String[][]) null));
		} else {
			bindAccountToken = raw;
			TipPanel.setOpen(false);
			state = CODE_59;
			GameDialogs.showDialog(bindAccountToken, (short)-1, "", 0);
		}
	}

    /**
     * Drives the script download (state 40); always returns -1. Mode 0 waits up to 60 s for the
     * file list, asks the player, fetches missing files each frame, and once all are in saves them
     * and logs in. Mode 1 waits until the resources report ready.
     */
    static int downloadScripts() {
        int retVal = -1;
        int loopIdx;
        if (downloadMode == 0) {
            if (downloadStep == 0) {
                if (downloadNames == null) {
                    downloadNames = CacheStore.takePendingResourceList();
                    if (downloadNames != null) {
                        loopIdx = 0;
                        int slash;
                        int prevSlash;
                        // keep only the file name after the last '/'
                        for (; loopIdx < downloadNames.length; loopIdx++) {
                            slash = 0;
                            prevSlash = 0;
                            while (slash >= 0) {
                                slash = downloadNames[loopIdx].indexOf("/", prevSlash);
                                if (slash >= 0) prevSlash = slash + 1;
                            }
                            downloadNames[loopIdx] = downloadNames[loopIdx].substring(prevSlash, downloadNames[loopIdx].length());
                        }
                        downloadData = new byte[downloadNames.length][];
                        if (downloadNames.length > 0) {
                            TipPanel.showType(TextTable.getText(1482, "", (String[][]) null), 0);
                            TipPanel.setOpen(false);
                            TipPanel.setDialogOpen(true);
                            downloadActive = true;
                            downloadStep = 1;
                        } else {
                            downloadStep = 2;
                        }
                    } else if (Clock.currentTimeMillis() - lastDownloadTime >= 60000) {
                        TipPanel.showType(TextTable.getText(1483, "", (String[][]) null), 0);
                        MenuGroup.setSelection(TipPanel.cmdListId, 1);
                        TipPanel.setOpen(false);
                        downloadStep = 3;
                    }
                }
            } else if (downloadStep == 1) {
                int tipResult = TipPanel.handleResult();
                if (tipResult == 0) {
                    downloadStep = 2;
                    TipPanel.showNotice("");
                    TipPanel.setDialogVisible(false);
                    TipPanel.setOpen(false);
                    downloadActive = true;
                    lastDownloadTime = Clock.currentTimeMillis();
                } else if (tipResult == 1) {
                    state = 28;
                }
            } else if (downloadStep == 2) {
                if (downloadNames != null) {
                    loopIdx = 0;
                    int doneCount = 0;
                    int totalCount = 1;
                    byte[] data;
                    // Each frame retries only the files still missing; any success resets the
                    // timeout.
                    for (; loopIdx < downloadNames.length; loopIdx++) {
                        if (downloadData[loopIdx] == null) {
                            data = Renderer.ImageDrawer.fetchResource(ServerSession.getClientId(),
                                    downloadBaseUrl, downloadNames[loopIdx], false);
                            if (data != null) {
                                downloadData[loopIdx] = data;
                                lastDownloadTime = Clock.currentTimeMillis();
                            }
                        }
                        if (downloadData[loopIdx] == null) {
                            totalCount = 0;
                        } else {
                            doneCount++;
                        }
                    }
                    TipPanel.setTipText(TextTable.getText(1457, "", (String[][]) null)
                            + "..." + "[" + doneCount + "/" + downloadData.length + "]");
                    TipPanel.setAutoCloseMs(30000);
                    // totalCount stays 1 only when every file is present.
                    if (totalCount != 0) {
                        if (downloadNames.length > 0) {
                            if (ServerSession.getParsedTime() > CacheStore.getLastUpdateTime()) {
                                CacheStore.downloadAllScripts();
                            }
                            long newStamp = Clock.currentTimeMillis();
                            // Stores the update time as three time fields packed in decimal, so 3,
                            // 14 and 9 give 31409.
                            long encoded = Renderer.ScreenInfo.getTimeField(newStamp, 1) * 10000
                                    + Renderer.ScreenInfo.getTimeField(newStamp, 2) * 100
                                    + Renderer.ScreenInfo.getTimeField(newStamp, 5);
                            CacheStore.saveLastUpdateTime(encoded);
                            activityReady = true;
                        }
                        for (int i2 = 0; i2 < downloadNames.length; i2++) {
                            CacheStore.saveScriptByName(downloadNames[i2], downloadData[i2]);
                        }
                        state = 28;
                        tryLogin();
                        downloadNames = null;
                        downloadData = (byte[][]) null;
                    } else if (Clock.currentTimeMillis() - lastDownloadTime >= 60000) {
                        TipPanel.showType(TextTable.getText(1483, "", (String[][]) null), 0);
                        MenuGroup.setSelection(TipPanel.cmdListId, 1);
                        TipPanel.setOpen(false);
                        downloadStep = 3;
                    }
                }
            } else if (downloadStep == 3) {
                // Step 3: either answer returns to the partition page; the first also logs in with
                // what is cached.
                int retryResult = TipPanel.handleResult();
                if (retryResult == 0) {
                    state = 28;
                    tryLogin();
                    downloadNames = null;
                    downloadData = (byte[][]) null;
                } else if (retryResult == 1) {
                    state = 28;
                }
            }
        } else if (downloadNames != null) {
            // Mode 1 marks each file with a one-byte marker once resources are ready, then logs
            // in.
            byte[] emptyMarker = {0};
            int allReady = 1;
            for (int i3 = 0; i3 < downloadNames.length; i3++) {
                if (downloadData[i3] == null) {
                    if (Renderer.ImageDrawer.isResourceReady(0)) {
                        downloadData[i3] = emptyMarker;
                    }
                }
                if (downloadData[i3] == null) {
                    allReady = 0;
                }
            }
            if (allReady != 0 && allReady != 0) {
                tryLogin();
            }
        }
        return retVal;
    }

    /**
     * Draw step for state 40: the tip over the page.
     */
    static void finishDownload() {
        if (downloadActive) {
            downloadActive = false;
        }
        TipPanel.drawScreen();
    }

    static void initLogoPage() {}
    static void updateLogoPage() {}
    static void drawLogoPage() {}
    static void initNoticePage() {}
    static void updateNoticePage() {}
    static void drawNoticePage() {}
    static void initAgreementPage() {}
    static void updateAgreementPage() {}
    static void drawAgreementPage() {}

    /**
     * Builds the help topic list (state 20). Buttons are centred and spaced by (panel height - 7
     * rows)/7, and the last one, return, is pinned above the panel bottom.
     */
    static void layoutHelpList() {
        state = 20;
        listItemWidth = (short) (screenWidth / 2);
        int itemHeight = TipPanel.iconHeight(0);
        int bottomHeight = TipPanel.iconHeight(1);
        int gap = (panelHeight - itemHeight * 7) / 7;
        MenuGroup.removeGroup(helpListKey, true);
        MenuGroup.addGroup(helpListKey);
        int count = helpItemIds.length;
        for (int idx = 0; idx < count; idx++) {
            String key = "" + idx;
            CommandBuffer.addCommandEx(key, idx == count - 1 ? 1 : 0,
                    helpItemIds[idx], helpItemIds[idx], null, listItemWidth);
            MenuGroup.addRollItem(helpListKey, key,
                    (screenWidth - listItemWidth) / 2,
                    idx == count - 1
                            ? panelY + panelHeight - gap - bottomHeight
                            : panelY + (idx + 1) * gap + idx * itemHeight);
        }
    }

    /**
     * Rows 0-4 open that topic; row 5 returns to the main menu.
     */
    static void handleHelpInput() {
        pageIndex2 = MenuGroup.getSelectedIndex(helpListKey);
        if (MenuGroup.handleInput(helpListKey, 3).endsWith("2")) {
            if (pageIndex2 == 0) {
                helpSelected = 0;
                layoutOpList();
            } else if (pageIndex2 == 1) {
                helpSelected = 1;
                layoutOpList();
            } else if (pageIndex2 == 2) {
                helpSelected = 2;
                layoutOpList();
            } else if (pageIndex2 == 3) {
                helpSelected = 3;
                layoutOpList();
            } else if (pageIndex2 == 4) {
                helpSelected = 4;
                layoutOpList();
            } else if (pageIndex2 == 5) {
                resetToMainMenu();
            }
            Renderer.InputState.clearInput();
        }
    }

    static void openHelpList() {
        drawLoadingPanel(1628);
        MenuGroup.drawMenu(helpListKey, true, false);
    }

    static void releaseHelpList() {}

    /**
     * Builds the help page (state 21): three buttons along the panel bottom with equal margins of
     * (inner width - 3 buttons)/4.
     */
    static void layoutOpList() {
        state = 21;
        helpPage = 0;
        int count = helpSteps.length;
        opItemSize = (short) ((panelWidth - 30) / 4);
        int iconH = TipPanel.iconHeight(2);
        int margin = (panelWidth - 30 - opItemSize * count) / (count + 1);
        MenuGroup.removeGroup(helpOpListKey, true);
        MenuGroup.addGroup(helpOpListKey);
        for (int idx = 0; idx < count; idx++) {
            String key = "" + idx;
            CommandBuffer.addCommandEx(key, 0, helpSteps[idx], helpSteps[idx], null, opItemSize);
            MenuGroup.addRollItem(helpOpListKey, key,
                    panelX + 15 + margin + (opItemSize + margin) * idx,
                    panelY + panelHeight - iconH - 13);
        }
    }

    /**
     * Previous and next move the topic within 0-4; the third button returns to the topic list.
     */
    static void handleOpInput() {
        helpPage = MenuGroup.getSelectedIndex(helpOpListKey);
        if (MenuGroup.handleInput(helpOpListKey, 3).endsWith("2")) {
            if (helpPage == 0) {
                helpSelected = (short) (helpSelected - 1);
                if (helpSelected < 0) {
                    helpSelected = 0;
                }
            } else if (helpPage == 1) {
                helpSelected++;
                if (helpSelected > 4) {
                    helpSelected = 4;
                }
            } else if (helpPage == 2) {
                layoutHelpList();
            }
            Renderer.InputState.clearInput();
        }
    }

    /**
     * Draws a help topic: its title image, then its text above the buttons.
     */
    static void drawHelpDetail() {
        drawLoadingPanel(1628);
        int top = panelY + 10;
        TipPanel.drawSlot((screenWidth - listItemWidth) / 2, top, 0, listItemWidth,
                helpItemIds[helpSelected], false);
        MenuGroup.drawMenu(helpOpListKey, true, false);
        int textY = top + (TipPanel.iconHeight(0) + 5);
        TipPanel.drawTextWithShadow(helpNumbers[helpSelected],
                panelX + 10, textY, panelX + 10, textY,
                panelWidth - 20,
                MenuGroup.getItemY(helpOpListKey, "helpOpCmd0") - textY - 20,
                GameDialogs.colors[0], 0);
    }

    static void releaseHelpDetail() {}
    static void initCharacterPage() {}
    static void updateCharacterPage() {}
    static void drawCharacterPage() {}
    static void releaseCharacterPage() {}

    /**
     * Lays out character creation (state 30). Focus indices are 0-3 for the first avatar row, 4-7
     * the second, 8 the name, 9 submit and 10 back; focus starts on the name field.
     */
    static void initRegisterLayout() {
        helpVisible = false;
        helpStateA = 0;
        helpNote = "";
        helpStateB = 0;
        int total = helpIconsA.length + helpIconsB.length;
        helpIndex = total;
        hiddenIndex = Renderer.BufferLib.randomInt(total);
        cellWidth = Renderer.ImageDrawer.getImageHeight(helpIconsA[0], 0);
        cellHeight = Renderer.ImageDrawer.getImageWidth(helpIconsA[0], 0);
        topPad = Renderer.ImageDrawer.getImageHeight(1644, 0);
        leftPad = Renderer.ImageDrawer.getImageWidth(1644, 0);
        bottomBarHeight = Renderer.ImageDrawer.getImageHeight(1636, 0) + 6;
        nameFieldWidth = panelWidth - 30
                - Renderer.ImageDrawer.getImageWidth(1636, 0) - 2;
        // Four gaps share the height left after two avatar rows, the name row and two buttons.
        rowGap = (panelHeight - cellWidth * 2 - bottomBarHeight - lineHeight * 2) / 4;
        helpTilesA[0] = new short[helpIconsA.length][2];
        helpTilesA[1] = new short[helpIconsB.length][2];
        helpTilesB[0] = new short[helpIconsA.length][2];
        helpTilesB[1] = new short[helpIconsB.length][2];
        visibleColumns = (panelWidth - leftPad * 2) / cellHeight;
        if (visibleColumns > helpIconsA.length) {
            visibleColumns = helpIconsA.length;
        }
        activityIndex = 0;
        for (int idx = 0; idx < helpIconsA.length; idx++) {
            helpTilesA[0][idx][0] = (short) (panelX
                    + (panelWidth - visibleColumns * cellHeight) / 2
                    + cellHeight * idx);
            helpTilesA[0][idx][1] = (short) (panelY + rowGap);
            helpTilesB[0][idx][0] = (short) cellHeight;
            helpTilesB[0][idx][1] = (short) cellWidth;
        }
        for (int idx = 0; idx < helpIconsB.length; idx++) {
            helpTilesA[1][idx][0] = (short) (panelX
                    + (panelWidth - visibleColumns * cellHeight) / 2
                    + cellHeight * idx);
            helpTilesA[1][idx][1] = (short) (panelY + rowGap + cellWidth);
            helpTilesB[1][idx][0] = (short) cellHeight;
            helpTilesB[1][idx][1] = (short) cellWidth;
        }
        leftArrowX = helpTilesA[0][0][0] - leftPad;
        rightArrowX = helpTilesA[0][visibleColumns - 1][0] + cellHeight;
        arrowY = helpTilesA[0][0][1]
                + (helpTilesA[1][0][1] + cellWidth - helpTilesA[0][0][1] - topPad) / 2;
        helpTilesA[2] = new short[1][2];
        helpTilesB[2] = new short[1][2];
        helpTilesA[2][0][0] = (short) (panelX + 15);
        helpTilesA[2][0][1] = (short) (panelY + rowGap * 2 + cellWidth * 2);
        helpTilesB[2][0][0] = (short) (panelWidth - 30);
        helpTilesB[2][0][1] = (short) bottomBarHeight;
        columnWidth = panelWidth / 2;
        for (int idx = 0; idx < 2; idx++) {
            helpTilesA[idx + 3] = new short[1][2];
            helpTilesB[idx + 3] = new short[1][2];
            helpTilesA[idx + 3][0][0] = (short) (panelX + (panelWidth - columnWidth) / 2);
            helpTilesA[idx + 3][0][1] = (short) (panelY + rowGap * 3 + cellWidth * 2
                    + bottomBarHeight + lineHeight * idx);
            helpTilesB[idx + 3][0][0] = (short) columnWidth;
            helpTilesB[idx + 3][0][1] = (short) lineHeight;
        }
    }

    /**
     * Input for character creation. Arrow taps move focus, and a tap in the grid confirms that
     * cell by adding 100: second row, column 1, no scroll gives 4 + 1 + 100 = 105.
     * TipPanel.handleCursor then moves or confirms focus over the grid.
     */
    static void handleRegisterInput() {
        String savedName = Renderer.InputState.getEditText("registPlayername");
        if (!savedName.equals("")) {
            helpNote = savedName;
        }
        if (Renderer.AppState.getPlatformType() == 3) {
            helpNote = Renderer.InputState.readEditText("registPlayername", helpNote);
            Renderer.InputState.openTextInput(1, "registPlayername",
                    TextTable.getText(169, "", (String[][]) null), helpNote, 0, 3, 10, 0, false);
        }
        if (Renderer.InputState.isPointerIn(1, leftArrowX, arrowY,
                Renderer.ImageDrawer.getImageWidth(1644, 0), Renderer.ImageDrawer.getImageHeight(1644, 0))) {
            if (helpIndex > 0) {
                helpIndex--;
            }
            Renderer.InputState.clearInput();
        } else if (Renderer.InputState.isPointerIn(1, rightArrowX, arrowY,
                Renderer.ImageDrawer.getImageWidth(1644, 0), Renderer.ImageDrawer.getImageHeight(1644, 0))) {
            if (helpIndex < helpTilesA[0].length + helpTilesA[1].length - 1) {
                helpIndex++;
            }
            Renderer.InputState.clearInput();
        } else if (Renderer.InputState.isPointerIn(1,
                leftArrowX + leftPad, helpTilesA[0][0][1],
                cellHeight * 3, cellWidth * 2)) {
            int col = (Renderer.InputState.getPointerX() - (leftArrowX + leftPad)) / cellHeight;
            helpIndex = ((Renderer.InputState.getPointerY() - helpTilesA[0][0][1]) / cellWidth == 1
                    ? helpTilesA[0].length : 0) + col;
            helpIndex = helpIndex + activityIndex;
            // an index of 100 or more marks a confirmed choice
            helpIndex += 100;
            Renderer.InputState.clearInput();
        }
        helpIndex = TipPanel.handleCursor(helpIndex, helpTilesA, helpTilesB, 0, 0, 3);
        // A confirmed avatar is chosen and focus moves to the name field. A confirmed name field
        // opens input, 9 submits, and 10 goes to the partition page.
        if (helpIndex >= 100) {
            helpIndex -= 100;
            if (helpIndex < helpTilesA[0].length) {
                helpStateA = 1;
                hiddenIndex = helpIndex;
                helpStateC = helpIconsA[helpIndex];
                helpIndex = helpTilesA[0].length + helpTilesA[1].length;
            } else if (helpIndex < helpTilesA[0].length + helpTilesA[1].length) {
                helpStateA = 0;
                hiddenIndex = helpIndex;
                helpStateC = helpIconsB[helpIndex - helpTilesA[0].length];
                helpIndex = helpTilesA[0].length + helpTilesA[1].length;
            } else if (helpIndex == helpTilesA[0].length + helpTilesA[1].length) {
                Renderer.InputState.openTextInput(Renderer.AppState.getPlatformType() == 3 ? 1 : 0, "registPlayername",
                        TextTable.getText(169, "", (String[][]) null), helpNote, 0, 3, 10, 0, false);
            } else if (helpIndex == helpTilesA[0].length + helpTilesA[1].length + 1) {
                submitPlayerName();
            } else if (helpIndex == helpTilesA[0].length + helpTilesA[1].length + 2) {
                buildPartitionPanel();
            }
        } else if (helpIndex <= -100) {
            helpIndex = -helpIndex - 100;
        }
        // Scrolls the avatar window to keep the focused avatar visible: with 3 columns, focusing
        // index 3 sets activityIndex to 1.
        if (helpIndex >= 0) {
            int current = helpIndex;
            int length = helpTilesA[0].length;
            if (current < helpTilesA[1].length + length) {
                int row = helpIndex - (helpIndex >= helpTilesA[0].length ? helpTilesA[0].length : 0);
                if (row + 1 - visibleColumns > 0) {
                    row++;
                    activityIndex = row - visibleColumns;
                } else {
                    activityIndex = 0;
                }
            }
        }
    }

    /**
     * Checks the name (not empty, no spaces, at least 2 characters) and that an avatar is chosen.
     * It then sends packet 4102 with the name, the row flag and the avatar index, and shows
     * waiting popup 14.
     */
    static void submitPlayerName() {
        if (helpNote.equals("") || helpNote.indexOf(" ") >= 0) {
            showSelectPopup(15);
            helpIndex = helpTilesA[0].length + helpTilesA[1].length;
        } else if (helpNote.length() < 2) {
            showSelectPopup(40);
            helpIndex = helpTilesA[0].length + helpTilesA[1].length;
        } else if (hiddenIndex == -1) {
            showSelectPopup(16);
            helpIndex = 0;
        } else {
            helpStateC = 0;
            if (hiddenIndex < helpTilesA[0].length) {
                helpStateA = 1;
            } else if (hiddenIndex < helpTilesA[0].length + helpTilesA[1].length) {
                helpStateA = 0;
            }
            PacketBuffer.addPacket((short) 4102,
                    DataPackets.packStringByteInt(helpNote, (byte) helpStateA, hiddenIndex));
            showSelectPopup(14);
        }
    }

    /**
     * Draws character creation: arrows, the visible avatars with the chosen mark and the focus
     * frame, the name field and both buttons.
     */
    static void drawRegister() {
        Renderer.ImageDrawer.drawImage(1622,
                (screenWidth - Renderer.ImageDrawer.getImageWidth(1622, 0)) / 2,
                (screenHeight - Renderer.ImageDrawer.getImageHeight(1622, 0)) / 2, 0);
        TipPanel.drawFramed(1, panelX, panelY, panelWidth, panelHeight);
        Renderer.ImageDrawer.drawImage(1644, leftArrowX, arrowY, 2);
        Renderer.ImageDrawer.drawImage(1644, rightArrowX, arrowY, 0);
        int idx;
        for (idx = 0; idx < visibleColumns; idx++) {
            Renderer.ImageDrawer.drawImage(helpIconsA[activityIndex + idx],
                    helpTilesA[0][idx][0], helpTilesA[0][idx][1], 2);
            int nullIdx = 0;
            if (nullIdx + idx + activityIndex == hiddenIndex) {
                Renderer.ImageDrawer.drawImage(hiddenShort,
                        helpTilesA[0][idx][0], helpTilesA[0][idx][1], 0);
            }
            int curIdx = activityIndex + idx;
            if (curIdx == helpIndex) {
                TipPanel.drawFramed(3,
                        helpTilesA[0][idx][0] - 3, helpTilesA[0][idx][1] - 3,
                        cellHeight + 6, cellWidth + 6);
            }
        }
        int rowBase = 0 + helpTilesA[0].length;
        for (idx = 0; idx < visibleColumns; idx++) {
            Renderer.ImageDrawer.drawImage(helpIconsB[activityIndex + idx],
                    helpTilesA[1][idx][0], helpTilesA[1][idx][1], 2);
            if (rowBase + idx + activityIndex == hiddenIndex) {
                Renderer.ImageDrawer.drawImage(hiddenShort,
                        helpTilesA[1][idx][0], helpTilesA[1][idx][1], 0);
            }
            if (activityIndex + idx + helpTilesA[0].length == helpIndex) {
                TipPanel.drawFramed(3,
                        helpTilesA[1][idx][0] - 3, helpTilesA[1][idx][1] - 3,
                        cellHeight + 6, cellWidth + 6);
            }
        }
        int nextIndex = rowBase + helpTilesA[1].length;
        Renderer.ImageDrawer.drawImage(1636, helpTilesA[2][0][0], helpTilesA[2][0][1], 0);
        TipPanel.drawTextLine(helpTilesA[2][0][0] + Renderer.ImageDrawer.getImageWidth(1636, 0),
                helpTilesA[2][0][1], nameFieldWidth, bottomBarHeight, helpNote,
                helpIndex == nextIndex);
        nextIndex++;
        TipPanel.drawSlot(helpTilesA[3][0][0], helpTilesA[3][0][1], 1, columnWidth,
                1753, helpIndex == nextIndex);
        nextIndex++;
        TipPanel.drawSlot(helpTilesA[4][0][0], helpTilesA[4][0][1], 1, columnWidth,
                1762, helpIndex == nextIndex);
        int buttonX = helpTilesA[3][0][0];
        int buttonY = helpTilesA[3][0][1];
        if (helpIndex == nextIndex) {
            TipPanel.drawFramed(3,
                    helpTilesA[4][0][0] - 3, helpTilesA[4][0][1] - 3,
                    helpTilesB[3][0][0] + 6, helpTilesB[3][0][1] + 6);
        } else if (helpIndex == nextIndex - 1) {
            buttonX -= 3;
            buttonY -= 3;
            TipPanel.drawFramed(3, buttonX, buttonY,
                    helpTilesB[3][0][0] + 6, helpTilesB[3][0][1] + 6);
        }
    }
    static void releaseRegister() {}

    /**
     * Leaves for the main login menu with the layout recomputed and no popup open.
     */
    public static void exitPage() {
        computeLayout();
        resetToMainMenu();
        clearPendingAction();
        initialized = false;
        GameDialogs.setBakEnabled(false);
    }

    /**
     * Opens popup index. It becomes pendingAction, each button image id becomes a command id, and
     * waiting popups get a 40000 time limit. The popup is centred and 130 high.
     */
    public static void showSelectPopup(int index) {
        String[] labels = null;
        pendingAction = index;
        int popupWidth = Renderer.ImageDrawer.getImageWidth(8126, 0) + 30;
        short popupX = (short) ((Renderer.ScreenInfo.getScreenWidth() - popupWidth) / 2);
        int popupHeight = 130;
        int popupY = (short) (GameDialogs.screenHeight - popupHeight) / 2;
        if (dialogButtons[index] != null && dialogButtons[index].length > 0) {
            int textWidth = Renderer.ImageDrawer.getImageWidth(dialogButtons[index][0], 0) + 40;
            labels = new String[dialogButtons[index].length];
            for (int row = 0; row < dialogButtons[index].length; row++) {
                labels[row] = "" + (int) dialogButtons[index][row];
                CommandBuffer.addCommandEx(labels[row], 1,
                        dialogButtons[index][row], dialogButtonsAlt[index][row], null, textWidth);
            }
        }
        TipPanel.showList(popupX, popupY, popupWidth, popupHeight, labels,
                dialogFlags[pendingAction] == 1 ? 40000 : 0,
                dialogFlags[pendingAction], 0);
    }

    /**
     * Packet 4118 with the chosen character id.
     */
    public static void requestCharacterSelect(long roleId) {
        Renderer.DataReader.beginBuffer("reqSelCharater");
        Renderer.DataReader.writeLong("reqSelCharater", roleId);
        byte[] packet = Renderer.DataReader.toBytes("reqSelCharater");
        Renderer.DataReader.endBuffer("reqSelCharater");
        PacketBuffer.addPacket((short) 4118, packet);
    }

    /**
     * Sets the password field of the login form.
     */
    public static void setLoginAccountName(String accountName) {
        AccountBindScreen.accountName = accountName;
    }

    /**
     * Asks whether real-name checking is on (request 30).
     */
    public static void requestRealNameSwitch(String channelCode, String clientType) {
        String url = "common/realname/switch.action?channelCode=" + channelCode;
        RequestQueue.enqueue(30, url + "&clientType=" + clientType);
    }

    /** The real-name form's answer (name, id card number, email) goes to the passport's check (H10). */
    public static void handleRealNameReply(String first, String second, String third) {
        sendIndulgeValidate(third, accountName, first, second, 0, second);
    }

// Login and startup flow: country and partition panels, login callbacks and tracking requests.

    static void chooseCountry(short country) {
        // Builds the country list for a group: an emblem per row, 55 high rows, and three buttons
        // along the bottom.
        pageState = 0;
        AccountBindScreen.selectedCountry = country;
        cellSprites = new short[countryCodes[country].length];
        for (int i = 0; i < countryCodes[country].length; i++) {
            cellSprites[i] = TextUtil.toShort(countryNames2[country][i]);
        }
        chooseX = (short) (panelWidth - 30 - 10);
        chooseY = 55;
        ItemList.removeList("chooseCountry");
        // the list fills the framed dialog between its title bar and the button row (under it
        // drawChooseCountry puts a bar of TipPanel row 10 and the scroll bar right of it)
        int listY = TipPanel.dialogY + TipPanel.iconHeight(9) + 10;
        if (ItemList.addList("chooseCountry",
                new short[]{(short) (TipPanel.dialogX + 10), (short) listY, (short) (TipPanel.dialogWidth - 30),
                        (short) (TipPanel.dialogY + TipPanel.dialogHeight - 10 - marginSize - TipPanel.iconHeight(10) - listY)}) == 0) {
            for (int i = 0; i < countryCodes[country].length; i++) {
                ItemList.addItem("chooseCountry", chooseY);
            }
        }
        columnWidth = panelWidth / 3;
        int narrowWidth = ScreenInfo.getWidth() * 10 / 240 + 40;
        int wideWidth = ScreenInfo.getWidth() * 10 / 240 + 60;
        // the first is the list switch whose art handleChooseCountry sets as "countrylist_change"
        String[] commands = {"countrylist_change", "", ""};
        MenuGroup.removeGroup("chooseCountry", true);
        CommandBuffer.addCommandEx(commands[0], 8, 3137, 3137, "", wideWidth);
        CommandBuffer.addCommandEx(commands[1], 8, 3139, 3139, "", wideWidth);
        CommandBuffer.addCommandEx(commands[2], 8, 2547, 2547, "", narrowWidth);
        if (MenuGroup.addGroup("chooseCountry") == 0) {
            int buttonY = TipPanel.dialogY + TipPanel.dialogHeight - 5 - marginSize;
            MenuGroup.addRollItem("chooseCountry", commands[0], TipPanel.dialogX + 5, buttonY);
            MenuGroup.addRollItem("chooseCountry", commands[1], (ScreenInfo.getWidth() - wideWidth) / 2, buttonY);
            MenuGroup.addRollItem("chooseCountry", commands[2], TipPanel.dialogX + TipPanel.dialogWidth - 5 - narrowWidth, buttonY);
        }
        chooseStep = 0;
    }

    /**
     * Turns the login field checks in startPassportLogin on or off.
     */
    public static void setAutoLogin(boolean autoLogin) {
        AccountBindScreen.autoLogin = autoLogin;
    }

    /**
     * Handles the game login packet. On status 0 it saves the account (except on platform 1),
     * registers pushes, and applies scripts if ready. It then reads the sync time, role data and
     * city data in that order, and sets loggedIn.
     */
    public static void onGameLogin(byte[] data) {
        DataReader.openReader(data, "gameLogin");
        if (DataReader.getStatus("gameLogin") == 0) {
            int status = DataReader.getStatus("gameLogin");
            if (status == 0) {
                if (CacheStore.getPlatformCode() != 1) {
                    Wallet.saveAccount(userName, hintOn ? accountName : "", PlatformInfo.getChannelId(), hintOn);
                }
                // pushes go to this passport account, tagged with the game server entered
                scriptAPI.extAPI.XGAPI.registerPush(RequestQueue.getSecondaryUrl());
                scriptAPI.extAPI.XGAPI.setGameServerTag(serverKey);

                if (activityReady) {
                    CacheStore.applyLoadedScripts();
                }
                Clock.setSyncTime(DataReader.readLong("gameLogin"));
                Role.loadRoleInfoRms();
                Role.loadRoleAllBaseInfo("gameLogin");
                CityData.loadByName("gameLogin");
                resetGameData();
                loggedIn = true;
                InputState.clear();
            }
        }

        DataReader.clearData("gameLogin");
    }

    /**
     * Requests the client download (92) with a suffix chosen by platform type, and shows a notice.
     */
    public static void openClientDownload() {
        String fileSuffix = "";
        int platformType = AppState.getPlatformType();
        if (platformType == 0) {
            fileSuffix = "";
        } else if (platformType == 1) {
            fileSuffix = ".apk";
        } else if (platformType == 3) {
            fileSuffix = "";
        } else if (platformType == 2) {
            fileSuffix = "";
        }
        RequestQueue.addRequest(92, "resource/client.action?channel=" + ServerSession.getChannelId() + "&client=" + ServerSession.getClientType() + "" + ServerSession.getClientVersion() + "&name=" + fileSuffix);
        if (CacheStore.getPlatformCode() == 1) {
            TipPanel.showNotice(TextTable.getText(1467, "", (String[][]) null));
        } else {
            TipPanel.showNotice(TextTable.getText(1467, "", (String[][]) null));
        }

    }

    /**
     * Requests the instructions (103).
     */
    public static void openInstruction() {
        RequestQueue.addRequest(103, "/instruction");
    }

    /**
     * Retries one deferred tracking request per call, checking bits 1, 2 and 4 in that order.
     */
    public static void resumePending() {
        if ((AccountBindScreen.loginRetries & 1) == 1) {
            AccountBindScreen.sendLoading();
        } else if ((AccountBindScreen.loginRetries & 2) == 2) {
            AccountBindScreen.sendActivate();
        } else if ((AccountBindScreen.loginRetries & 4) == 4) {
            requestRoleInfo(lobbyText);
        }

    }

    /**
     * Sends the pearl-url request when enabled.
     */
    public static void sendPearlUrl() {
        if (AccountBindScreen.hasPearlUrl) {
            RequestQueue.addRequest(19, "system/setting/pearl-url.action");
        }

    }

    /**
     * Sends the arrival tracking request while autoLoginFlag is on.
     */
    public static void sendArrival() {
        if (AccountBindScreen.autoLoginFlag) {
            RequestQueue.addRequest(110, "data/game/arrival.action?channel=" + PlatformInfo.getChannelId() + "&time=" + TipPanel.formatFull(ScreenInfo.getTime()));
        }

    }

    /**
     * Sends the loading request once. Without a tertiary URL it sets bit 1 for resumePending;
     * sending clears it (&= -2 turns 5 into 4).
     */
    public static void sendLoading() {
        if (AccountBindScreen.autoLoginFlag && !AccountBindScreen.loadingSent) {
            if (RequestQueue.getTertiaryUrl() != null && !RequestQueue.getTertiaryUrl().equals("")) {
                AccountBindScreen.loginRetries &= -2;
                RequestQueue.addRequest(112, "data/game/loading.action?channel=" + PlatformInfo.getChannelId() + "&account=" + RequestQueue.getTertiaryUrl() + "&time=" + TipPanel.formatFull(ScreenInfo.getTime()));
                AccountBindScreen.loadingSent = true;
            } else {
                AccountBindScreen.loginRetries |= 1;
            }
        }

    }

    /**
     * Sends the activate request while both flags are on.
     */
    public static void sendActivate() {
        if (AccountBindScreen.autoLoginFlag && AccountBindScreen.activated) {
            RequestQueue.addRequest(113, "data/game/activate.action?channel=" + PlatformInfo.getChannelId() + "&time=" + TipPanel.formatFull(ScreenInfo.getTime()));
        }

    }

    /**
     * Sends the second activate request, clears bit 2 (&= -3) and clears activated, so it goes out
     * once.
     */
    public static void sendActivateTwice() {
        if (AccountBindScreen.autoLoginFlag && AccountBindScreen.activated) {
            AccountBindScreen.loginRetries &= -3;
            RequestQueue.addRequest(114, "data/game/activate-twice.action?channel=" + PlatformInfo.getChannelId() + "&time=" + TipPanel.formatFull(ScreenInfo.getTime()));
            AccountBindScreen.activated = false;
        }

    }

    /**
     * Sends the channel validate request when enabled.
     */
    public static void sendValidate() {
        if (AccountBindScreen.hasPearlUrl) {
            RequestQueue.addRequest(115, "data/channel/validate.action?channelCode=" + PlatformInfo.getChannelId());
        }

    }

    /**
     * Sends the enter tracking request only when autoLoginFlag is on and the area matches the last
     * role request, then always sends the enter-area request.
     */
    public static void sendEnter() {
        String areaName = AccountBindScreen.serverKey;
        if (CacheStore.platformCode == 1) {
            areaName = LoginFlow.serverAddress;
        }

        if (AccountBindScreen.lastError != null && AccountBindScreen.lastError.equals(areaName) && AccountBindScreen.autoLoginFlag) {
            RequestQueue.addRequest(116, "data/game/enter.action?channelCode=" + PlatformInfo.getChannelId() + "&account=" + RequestQueue.getTertiaryUrl() + "&role=" + Role.getName() + "&areaKey=" + AccountBindScreen.lastError + "&time=" + TipPanel.formatFull(ScreenInfo.getTime()));
        }

        ShareDialog.updateEnabled();
        sendEnterArea(RequestQueue.getPrimaryUrl(), areaName);
    }

    /**
     * Marks that no popup is open.
     */
    public static void clearPendingAction() {
        pendingAction = -1;
    }

    /**
     * Polls the open popup. A negative result is a button, and result + 100 is its index; 200 is a
     * timeout.
     */
    static void handleResult() {
        // the raw poll: a confirmed button comes back as its index - 100, 200 when the tip timed out
        int result = TipPanel.pollInput();
        if (result < 0) {
            result += 100;
            // Waiting popups 0, 1, 12, 14, 24 and 28 ignore buttons.
            if (pendingAction != 0 && pendingAction != 1 && pendingAction != 12 && pendingAction != 14 && pendingAction != 24 && pendingAction != 28) {
                // Popup 2, shown after registering, logs in with the returned account and
                // password.
                if (pendingAction == 2) {
                    showSelectPopup(1);
                    PacketBuffer.addPacket((short) 4096, DataPackets.packStringPair(emptyStrings[0], emptyStrings[1]));
                    ScreenInfo.showText("" + emptyStrings[0] + "" + emptyStrings[1]);
                } else if (pendingAction == 18) {
                    clearPendingAction();
                    if (CacheStore.initDefaultPlayerName()) {
                        CacheStore.useDefaultName = false;
                        Graphics.loadImage("loginBakImage");
                        Graphics.loadImage(ResourceNames.loginBakImage);
                        ImageDrawer.clearImages();
                        if (!PlatformInfo.getSubChannel().equals("")) {
                            ImageDrawer.reloadImages();
                        }

                        ScreenManager.setScreen(2);
                        Clock.setPage(64);
                        ScreenManager.showScreen(2);
                        String note = helpNote;
                        int index = AccountBindScreen.hiddenIndex;
                        // The avatar index picks from both avatar rows, first row first.
                        CacheStore.setPlayerName(note, (new short[]{128, 129, 130, 131, 132, 717, 718, 719})[index]);
                    } else {
                        goToMainPage();
                    }
                } else if (pendingAction == 23 && result == 0) {
                    sendPendingCountry();
                } else if (pendingAction == 29 && result == 0) {
                    clearPendingAction();
                    openClientDownload();
                } else if (pendingAction == 39) {
                    // Popup 39 follows the network test, and the noted return page picks the
                    // action: 0 passport login, 1 quick register, 2 register with the typed
                    // fields.
                    int choice = getLastResult();
                    clearPendingAction();
                    if (choice == 0) {
                        startPassportLogin();
                    } else if (choice == 1) {
                        sendLoginRequest("vistor4", "<GUEST_PASSWORD>", "<GUEST_PASSWORD>", null, 1);
                        TipPanel.showNotice(TextTable.getText(1368, "", (String[][]) null));
                        TipPanel.setAutoCloseMs(ServerSession.serverHosts.length * 30000);
                    } else if (choice == 2) {
                        sendLoginRequest(emptyStrings[0], emptyStrings[1], emptyStrings[2], "", 0);
                        TipPanel.showNotice(TextTable.getText(1375, "", (String[][]) null) + "...\n" + TextTable.getText(1366, "", (String[][]) null) + ":" + emptyStrings[0] + "\n" + TextTable.getText(1367, "", (String[][]) null) + ":" + emptyStrings[1]);
                        TipPanel.setAutoCloseMs((ServerSession.serverHosts.length + 1) * 30000);
                    }
                } else {
                    clearPendingAction();
                }
            }
        } else if (result == 200) {
            if (pendingAction == 0) {
                showSelectPopup(6);
            } else if (pendingAction == 1) {
                showSelectPopup(7);
            } else if (pendingAction == 14) {
                showSelectPopup(17);
            } else if (pendingAction == 28) {
                showSelectPopup(37);
            } else {
                showSelectPopup(35);
            }
        } else if (pendingAction == 38) {
            int count = DataReader.detectConnection(ServerSession.getNetConfig());
            showSelectPopup(39);
            if (count == -1) {
                dialogTexts[pendingAction] = TextTable.getText(1512, "", (String[][]) null);
            } else if (count == 0) {
                dialogTexts[pendingAction] = TextTable.getText(1513, "", (String[][]) null);
            } else {
                dialogTexts[pendingAction] = TextTable.getText(1514, "", (String[][]) null);
            }
        }

    }

    /**
     * Draws the open popup: a dimmed screen (except for popup 23) and its text; popup 2 adds the
     * returned account and password.
     */
    static void drawStatus() {
        if (pendingAction != 23) {
            Graphics.fillRect(GameDialogs.colors[2], 50, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }

        String text = dialogTexts[pendingAction];
        if (pendingAction == 2) {
            text = text + TextTable.getText(1409, "", (String[][]) null) + emptyStrings[0] + "" + TextTable.getText(2132, "", (String[][]) null) + "" + emptyStrings[1] + "";
        }

        TipPanel.drawBoxAt(text, GameDialogs.colors[0], 14, 0);
    }

    /**
     * Reads the return page noted by setSelectedIndex.
     */
    public static int getLastResult() {
        return currentServer;
    }

    /**
     * Builds the partition page (state 28): the box, a tab area below the recent row, the bulletin
     * and return buttons, one tab per title, and the server list inside the tab area. Focus starts
     * on the recent row with no tab chosen.
     */
    static void buildPartitionPanel() {
        Clock.setPage(4);
        computeLayout();
        state = 28;
        recentRowHeight = 28;
        int iconSize = ImageDrawer.getResourceSize(1876, 0);
        int boxHeight = AccountBindScreen.screenHeight2;
        int boxWidth = TipPanel.dialogWidth;
        if (boxWidth < 240) {
            boxWidth = TipPanel.dialogWidth;
        }

        // tab art {normal, selected}: 0 recent, 1 all, the rest one server-group tab
        short[][] tabIcons = {
                {12100, 12101}, {12102, 12103}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105},
                {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105},
                {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105},
                {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105},
                {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}, {12104, 12105}};
        // the first button is the bulletin button that drawPartition finds as "PartitionAccount"
        String[] commands = new String[]{"PartitionAccount", ""};
        short[] commandIds = {12106, 2547};
        partitionRect = new short[]{(short) ((screenWidth2 - boxWidth) / 2), (short) ((AccountBindScreen.screenHeight2 - boxHeight) / 2), (short) boxWidth, (short) boxHeight};
        short[] tabArea = new short[]{(short) (partitionRect[0] + 10), (short) (partitionRect[1] + 35 + recentRowHeight), (short) (partitionRect[2] - 20), (short) (partitionRect[3] - 70 - recentRowHeight)};
        MenuGroup.removeGroup("LoginPartition", true);
        TabControl.removeTab("LoginPartition");
        CommandBuffer.addCommandEx(commands[0], 8, commandIds[0], commandIds[0], "", baseOffset);
        CommandBuffer.addCommandEx(commands[1], 8, commandIds[1], commandIds[1], "", buttonGapX);
        if (MenuGroup.addGroup("LoginPartition") == 0) {
            MenuGroup.addRollItem("LoginPartition", commands[0], (short) (TipPanel.dialogX + 10), (short) (tabArea[1] + tabArea[3] + 3));
            MenuGroup.addRollItem("LoginPartition", commands[1], (short) (TipPanel.dialogX + TipPanel.dialogWidth - buttonGapX - 10), (short) (tabArea[1] + tabArea[3] + 3));
        }

        TabControl.addTab("LoginPartition", tabArea);
        // the first entry is skipped when the first name list is empty
        int skipFirst = entryNames[0].length <= 0 ? 1 : 0;

        // Titles matching texts 1410 and 1395 get their own art; other titles fall through to the
        // shared art.
        for (int i = 0; i < tabTitles.length - skipFirst; ++i) {
            String entry = tabTitles[i + skipFirst];
            if (entry.equals(TextTable.getText(1410, "", (String[][]) null))) {
                TabControl.addItem("LoginPartition", tabIcons[0], (String) null);
            } else if (entry.equals(TextTable.getText(1395, "", (String[][]) null))) {
                TabControl.addItem("LoginPartition", tabIcons[1], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[2], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[3], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[4], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[5], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[6], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[7], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[8], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[9], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[10], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[11], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[12], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[13], (String) null);
            } else if (!entry.equals("")) {
                if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[15], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[16], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[17], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[18], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[19], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[20], (String) null);
                } else if (entry.equals("IPHONE")) {
                    TabControl.addItem("LoginPartition", tabIcons[21], (String) null);
                } else if (entry.equals("ANDROID")) {
                    TabControl.addItem("LoginPartition", tabIcons[22], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[23], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[24], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[25], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[26], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[27], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[28], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[29], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[30], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[31], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[32], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[33], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[34], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[35], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[36], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[37], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[38], (String) null);
                } else {
                    TabControl.addItem("LoginPartition", tabIcons[15], (String) null);
                }
            }
        }

        // The list starts below the tab row, iconSize plus 5 below the tab area top.
        int listY = tabArea[1] + iconSize + 5;
        serverListRect = new short[]{(short) (tabArea[0] + 5), (short) listY, (short) (tabArea[2] - 10), (short) (tabArea[1] + tabArea[3] - listY - 5)};
        ItemList.addList("LoginPartition", new short[]{serverListRect[0], (short) (serverListRect[1] + 3), serverListRect[2], (short) (serverListRect[3] - 6)});
        partitionTab = -1;
        partitionFocus = 2;
    }

	/**
	 * Reset-password token reply: -1 fails. Otherwise the token is kept and shown in the state 60
	 * dialog, which returns to account management.
	 */
	public static void loginGame(String token) {
		if(token.equals("-1")) {
			TipPanel.showMessage(TextTable.getText(1406, "", (String[][])null));
		} else {
			bindPasswordToken = token;
			GameDialogs.showDialog(token, (short)5977, (String)null, 0);
			state = 60;
			TipPanel.setOpen(false);
		}

	}

	/**
	 * Login packet body: a single long, -1.
	 */
	static byte[] loadLoginData() {
		DataReader.open("gameLogin");
		DataReader.writeLong("gameLogin", -1L);
		byte[] data = DataReader.toByteArray("gameLogin");
		DataReader.close("gameLogin");
		return data;
	}

	static void reset3() {
	}

	/**
	 * Parses a bulletin list reply: rows of id, amount, start, end, title and a byte, then one
	 * summary line of four numbers, so 3 lines give 2 bulletins. The arrays are also handed to the
	 * in-game announcement and notice lists.
	 */
	public static void parseServerList(String response) {
		String[] fields = TextLayout.split(response, "`");
		if(fields[0].startsWith("-") && ScreenInfo.parseInt(fields[0]) < 0) {
			TipPanel.showMessage(fields[1]);
		} else {
			String[] lines = TextLayout.split(response, "\n");
			int count = lines.length - 1;
			activityCount = count;
			areaList = new String[count];
			itemAmounts = new int[count];
			activityStartTimes = new String[count];
			activityEndTimes = new String[count];
			activityNames = new String[count];
			areaUrls = new String[count];
			guildRanks = new byte[count];

			for(int i = 0; i < count; ++i) {
				String[] parts = TextLayout.split(lines[i], "`");
				if(parts.length > 0) {
					areaList[i] = parts[0];
					if(ScreenInfo.isNumeric(parts[1])) {
						itemAmounts[i] = ScreenInfo.parseInt(parts[1]);
					}

					activityStartTimes[i] = parts[2];
					activityEndTimes[i] = parts[3];
					activityNames[i] = parts[4];
					if(ScreenInfo.isNumeric(parts[5])) {
						guildRanks[i] = (byte)ScreenInfo.parseInt(parts[5]);
					}
				} else {
					areaList[i] = "";
					itemAmounts[i] = 0;
					activityStartTimes[i] = "";
					activityEndTimes[i] = "";
					activityNames[i] = "";
					guildRanks[i] = 0;
				}
			}

			// the last line holds the summary counters
			String[] summary = TextLayout.split(lines[count], "`");
			if(ScreenInfo.isNumeric(summary[0])) {
				friendCount = ScreenInfo.parseInt(summary[0]);
			}

			if(ScreenInfo.isNumeric(summary[1])) {
				friendOnline = ScreenInfo.parseInt(summary[1]);
			}

			if(ScreenInfo.isNumeric(summary[2])) {
				mailUnread = ScreenInfo.parseInt(summary[2]);
			}

			if(ScreenInfo.isNumeric(summary[3])) {
				currentPage = ScreenInfo.parseInt(summary[3]);
			}

			// The same list is the announcement list of the city and battle screens.
			Account.announcementList = areaList;
			Account.announcementTitles = activityNames;
			Account.announcementStarts = activityStartTimes;
			Account.announcementEnds = activityEndTimes;
			Account.helpItems = activityNames;
			Account.helpTexts = areaUrls;
			// and the in-game bulletin lists: the menu's (keys, bodies) and the HUD notices'
			LoginFlow.itemKeys = areaList;
			LoginFlow.itemValues = areaUrls;
			valneRen.data.GameData.noticeIds = new int[count];
			for(int i = 0; i < count; ++i) {
				valneRen.data.GameData.noticeIds[i] = ScreenInfo.parseInt(areaList[i]);
			}
			valneRen.data.GameData.noticeTitles = activityNames;
			valneRen.data.GameData.noticeContents = areaUrls;
			valneRen.gameHD.MainHud.initNoticeList();
			// page 24's service tab, waiting on them: its help rows (and the waiting's close)
			if (valneRen.Clock.getPage() == 24 && BattleScreen.currentTab == 4 && BattleScreen.tabIndex == 1) {
				BattleScreen.initListPanel();
			}
			refreshActivityList();
		}
	}

	/**
	 * Builds the registration form (state 4): four field rows, the terms and agree rows side by
	 * side, then two buttons, side by side on screens under 320 high and stacked otherwise.
	 * listRows spreads the spare height over 8 gaps.
	 */
	public static void initLayout2() {
		state = 4;
		frameCounter = 0;
		menuState = 0;
		boolean smallScreen = screenHeight < 320;
		String agreeText = TextTable.getText(1376, "", (String[][])null);
		String termsText = TextTable.getText(1374, "", (String[][])null);
		accountLabelWidth = ImageDrawer.getWidth(1656, 0) + Graphics.stringWidth(agreeText);
		activityRowCount = smallScreen?20:30;
		activityLimit = ImageDrawer.getWidth(1751, 0);
		activityPageOffset = ImageDrawer.getWidth(1746, 0);
		activityPageStart = ImageDrawer.getWidth(1742, 0);
		detailPageOffset = ImageDrawer.getHeight(1742, 0);
		rowHeight = Graphics.getFontHeight() + 6;
		int fieldsHeight = rowHeight * 4 + activityRowCount;
		int textHeight = (fontHeight + 2) * 3 + fieldsHeight;
		int contentHeight = textHeight + (smallScreen?1:2) * lineHeight;
		listRows = (panelHeight - contentHeight - 20) / 8;
		mapTiles = new short[7][][];
		mapOverlay = new short[7][][];
		int left = panelX + 15;
		int y = panelY + listRows + 10;
		inputWidth = panelWidth - 30 - (activityPageOffset + 2) - (activityPageStart + 2);
		MenuGroup.removeGroup(listKey, true);
		MenuGroup.addGroup(listKey);

		for(int i = 0; i < 4; ++i) {
			String cmd = registCmdName + i;
			CommandBuffer.addCommand(cmd, inputWidth, rowHeight);
			MenuGroup.addRollItem(listKey, cmd, left + activityPageOffset + 2, y);
			y += rowHeight + listRows;
		}

		int termsWidth = Graphics.stringWidth(termsText);
		int termsX = (ScreenInfo.getWidth() - termsWidth - accountLabelWidth - 14) / 2;
		String termsCmd = registCmdName + "4";
		CommandBuffer.addCommand(termsCmd, termsWidth + 2, activityRowCount);
		MenuGroup.addRollItem(listKey, termsCmd, termsX, y);
		String agreeCmd = registCmdName + "5";
		CommandBuffer.addCommand(agreeCmd, accountLabelWidth + 2, activityRowCount);
		MenuGroup.addRollItem(listKey, agreeCmd, termsX + termsWidth + 2 + 10, y);
		y += listRows + activityRowCount;
		y += listRows + (fontHeight + 2) * 3;
		detailPageStart = (panelWidth - 30) / 2;

		for(int i = 0; i < 2; ++i) {
			String cmd = registCmdName + (i + 6);
			CommandBuffer.addCommandEx(cmd, smallScreen?2:1, arrowIcons[i], arrowIcons[i], (String)null, detailPageStart);
			int itemX;
			int itemY = y;
			if(smallScreen) {
				itemX = i == 0?left:left + panelWidth - 30 - detailPageStart;
			} else {
				itemX = left + (panelWidth - 30 - detailPageStart) / 2;
				y += lineHeight + listRows + 4;
			}

			MenuGroup.addRollItem(listKey, cmd, itemX, itemY);
		}

	}

	/**
	 * Asks for one bulletin body (request 8).
	 */
	public static void openBulletin(String bulletinId) {
		RequestQueue.enqueue(8, "common/bulletin/read.action?session=" + RequestQueue.getPrimaryUrl() + "&bulletinId=" + bulletinId + "&target=1,6,91");
	}

	/**
	 * Input for the registration form. Field texts are copied when non-empty and new; the fourth
	 * field only takes numeric text. Key 131072 submits. A confirmed row edits a field, opens the
	 * terms (state 42), toggles agree, submits or returns.
	 */
	static void handleRegistInput() {
		String account = InputState.getText("registAccount");
		if(!account.equals("") && !account.equals(emptyStrings[0])) {
			emptyStrings[0] = account;
		}

		String password = InputState.getText("registPassword");
		if(!password.equals("") && !password.equals(emptyStrings[1])) {
			emptyStrings[1] = password;
		}

		String passwordConfirm = InputState.getText("registPasswordSure");
		if(!passwordConfirm.equals("") && !passwordConfirm.equals(emptyStrings[2])) {
			emptyStrings[2] = passwordConfirm;
		}

		if(AppState.getPlatform() == 3) {
			emptyStrings[0] = InputState.syncText("registAccount", emptyStrings[0]);
			emptyStrings[1] = InputState.syncText("registPassword", emptyStrings[1]);
			emptyStrings[2] = InputState.syncText("registPasswordSure", emptyStrings[2]);
			emptyStrings[3] = InputState.syncText("registTel", emptyStrings[3]);
			if(menuState == 0) {
				InputState.openEditor(1, "registAccount", TextTable.getText(1366, "", (String[][])null), emptyStrings[0], 0, 3, 16, 3, false);
			} else if(menuState == 1) {
				InputState.openEditor(1, "registPassword", TextTable.getText(1367, "", (String[][])null), emptyStrings[1], 0, 6, 12, 3, false);
			} else if(menuState == 2) {
				InputState.openEditor(1, "registPasswordSure", TextTable.getText(1540, "", (String[][])null), emptyStrings[2], 0, 6, 12, 3, false);
			} else if(menuState == 3) {
				InputState.openEditor(1, "registTel", TextTable.getText(1536, "", (String[][])null), emptyStrings[3], 0, 3, 11, 1, false);
			}
		}

		String tel = InputState.getText("registTel");
		if(!tel.equals("") && !tel.equals(emptyStrings[3]) && ScreenInfo.isNumeric(tel)) {
			emptyStrings[3] = tel;
		} else if(InputState.isPressed(131072)) {
			submitRegist();
			InputState.clearKeys();
		} else if(InputState.isPressed(262144)) {
			TipPanel.markTime();
			MenuGroup.setSelection(listKey, MenuGroup.getFreeSlot(listKey) - 1);
			InputState.clearKeys();
		}

		int previousSelection = menuState;
		menuState = MenuGroup.getSelectedIndex(listKey);
		if(InputState.isPressed(8192) || InputState.isPressed(16) || InputState.isPressed(32) || InputState.isPressed(64) || InputState.isPressed(128) || InputState.isPressed(256) || InputState.isPressed(512) || InputState.isPressed(1024) || InputState.isPressed(2048) || InputState.isPressed(2048) || InputState.isPressed(16384) || InputState.isPressed(32768)) {
			if(menuState >= 0 && menuState <= 3) {
				TipPanel.markTime();
				InputState.clearKeys();
			} else {
				InputState.clearKeys();
			}
		}

		String action = MenuGroup.handleInput(listKey, 3);
		if(action.endsWith("2")) {
			if(menuState == 0) {
				InputState.openEditor(AppState.getPlatform() == 3?1:0, "registAccount", TextTable.getText(1366, "", (String[][])null), emptyStrings[0], 0, 3, 16, 3, false);
			} else if(menuState == 1) {
				InputState.openEditor(AppState.getPlatform() == 3?1:0, "registPassword", TextTable.getText(1367, "", (String[][])null), emptyStrings[1], 0, 6, 12, 3, false);
			} else if(menuState == 2) {
				InputState.openEditor(AppState.getPlatform() == 3?1:0, "registPasswordSure", TextTable.getText(1540, "", (String[][])null), emptyStrings[2], 0, 6, 12, 3, false);
			} else if(menuState == 3) {
				InputState.openEditor(AppState.getPlatform() == 3?1:0, "registTel", TextTable.getText(1536, "", (String[][])null), emptyStrings[3], 0, 3, 11, 1, false);
			} else if(menuState == 4) {
				state = 42;
				setPageNames(agreementLabels);
			} else if(menuState == 5) {
				agreedTerms = !agreedTerms;
			} else if(menuState == 6) {
				submitRegist();
			} else if(menuState == 7) {
				layoutMainMenu();
			}

			InputState.clearKeys();
		}

	}
	
	/**
	 * Handles a bulletin body reply: the body is cached in areaUrls by id and shown on the detail
	 * page. The HUD's notice dialog also gets it when it is waiting.
	 */
	public static void applyStatusUpdate(String response) {
		String[] fields = TextLayout.split(response, "`");
		if(fields[0].startsWith("-") && ScreenInfo.parseInt(fields[0]) < 0) {
			TipPanel.showMessage(fields[1]);
		} else {
			String[] parts = TextLayout.split(response, "`");
			String areaName = parts[0];
			int index = indexOf2(areaList, areaName);
			areaUrls[index] = parts[1];
			detailText = areaUrls[index];
			state = 52;
			showSystemDetail(detailText);
			TipPanel.setOpen(false);
			// the HUD's notice dialog (MainHud subState 13) waits on this body
			if(valneRen.gameHD.MainHud.subState == 13) {
				GameDialogs.showDialog(parts[1], (short) 8289, null, 0);
			}
		}
	}

	/**
	 * Checks the form in order: all three fields filled, valid names, matching passwords, at least
	 * 6 characters, terms agreed. Without a connection it runs the network test with follow-up 2;
	 * otherwise it sends.
	 */
	static void submitRegist() {
		frameCounter = 1;
		if(!emptyStrings[0].equals("") && !emptyStrings[1].equals("") && !emptyStrings[2].equals("")) {
			if(!ScreenInfo.isValidName(emptyStrings[0]) || !ScreenInfo.isValidName(emptyStrings[1])) {
				TipPanel.showMessage(TextTable.getText(1471, "", (String[][])null));
				return;
			}

			if(!emptyStrings[1].equals(emptyStrings[2])) {
				TipPanel.showMessage(TextTable.getText(1473, "", (String[][])null));
				return;
			}

			if(emptyStrings[1].length() < 6) {
				TipPanel.showMessage(TextTable.getText(1481, "", (String[][])null));
				return;
			}

			if(!agreedTerms) {
				TipPanel.showMessage(TextTable.getText(1373, "", (String[][])null));
				return;
			}

			if(DataReader.getConnectionState() == 0) {
				setSelectedIndex(2);
				showSelectPopup(38);
				return;
			}

			sendLoginRequest(emptyStrings[0], emptyStrings[1], emptyStrings[2], "", 0);
			TipPanel.showNotice(TextTable.getText(1375, "", (String[][])null) + "...\n" + TextTable.getText(1366, "", (String[][])null) + ":" + emptyStrings[0] + "\n" + TextTable.getText(1367, "", (String[][])null) + ":" + emptyStrings[1]);
			TipPanel.setAutoCloseMs((ServerSession.serverHosts.length + 1) * 30000);
		} else {
			TipPanel.showMessage(TextTable.getText(1470, "", (String[][])null));
			return;
		}
	}

	/**
	 * Reads a character list packet: result, a count byte, then per character the id, name, icon,
	 * level, guild and rank. Success opens the list (state 54).
	 */
	public static void parseItemList(String packet) {
		byte result = DataReader.readByte(packet);
		clearPendingAction();
		if(result == 0) {
			byte count = DataReader.readByte(packet);
			characterIds = new long[count];
			characterNames = new String[count];
			characterIcons = new int[count];
			characterLevels = new byte[count];
			characterGuilds = new String[count];
			characterGuildRanks = new String[count];

			for(int i = 0; i < count; ++i) {
				characterIds[i] = DataReader.readLong(packet);
				characterNames[i] = DataReader.readString(packet);
				characterIcons[i] = DataReader.readInt(packet);
				characterLevels[i] = DataReader.readByte(packet);
				characterGuilds[i] = DataReader.readString(packet);
				characterGuildRanks[i] = DataReader.readString(packet);
			}

			openCharacterPanel();
			state = 54;
		} else {
			TipPanel.showMessage(TextTable.getText(1528, "", (String[][])null));
		}
	}

	/**
	 * Draws the registration form, with a hint for the focused row.
	 */
	static void drawRegistPage() {
		drawLoadingPanel(1627);

		for(int i = 0; i < 6; ++i) {
			String cmd = registCmdName + i;
			int itemX = MenuGroup.getItemX(listKey, cmd);
			int itemY = MenuGroup.getItemY(listKey, cmd);
			int cmdSize = CommandBuffer.getCommandWidth(cmd);
			if(i != 4 && i != 5) {
				int iconWidth = i < 2?activityLimit:activityPageOffset;
				ImageDrawer.draw(buttonIcons[i], itemX - iconWidth - 2, (rowHeight - activityRowCount) / 2 + itemY, 0);
				String shown = emptyStrings[i];
				if(i == 1 || i == 2) {
					if(AppState.getPlatform() != 3) {
						if(!emptyStrings[i].equals("")) {
							shown = "******";
						}
					} else {
						shown = "";

						for(int j = 0; j < emptyStrings[i].length(); ++j) {
							shown = shown + "*";
						}
					}
				}

				TipPanel.drawTextLine(itemX, itemY, inputWidth, rowHeight, shown, menuState == i);
				if(i < 3) {
					ImageDrawer.draw(1742, itemX + inputWidth + 2, (rowHeight - detailPageOffset) / 2 + itemY, 0);
				}
			} else {
				if(i == 4) {
					String termsText = TextTable.getText(1374, "", (String[][])null);
					TipPanel.drawOutlinedText(termsText, itemX, (activityRowCount - fontHeight) / 2 + itemY, 8321219, 0, 0);
					if(menuState == i) {
						itemX -= 6;
						TipPanel.drawFramed(3, itemX, itemY - 3, Graphics.stringWidth(termsText) + 12, cmdSize + 6);
					}
				} else {
					int checkWidth = ImageDrawer.getWidth(1656, 0);
					ImageDrawer.draw(1656, itemX + 5, (activityRowCount - ImageDrawer.getHeight(1656, 0)) / 2 + itemY, 0);
					TipPanel.drawOutlinedText(TextTable.getText(1376, "", (String[][])null), itemX + checkWidth + 10, itemY + (activityRowCount - fontHeight) / 2, 8321219, 0, 0);
					if(agreedTerms) {
						ImageDrawer.draw(1657, itemX + 5, itemY, 0);
					}

					if(menuState == i) {
						itemX -= 6;
						TipPanel.drawFramed(3, itemX, itemY - 3, accountLabelWidth + checkWidth + 5 + 12, cmdSize + 6);
					}
				}
			}
		}

		int hintWidth = panelWidth - 30;
		int hintHeight = (fontHeight + 2) * 2;
		int hintMode;
		String hint;
		// hintMode 3 adds the annotation line below the hint, 2 draws the hint alone, and 0 draws
		// nothing.
		if(menuState == 0) {
			hint = accountHint;
			hintMode = 3;
		} else if(menuState != 1 && menuState != 2) {
			if(menuState == 3) {
				hint = cancelText;
				hintHeight = (fontHeight + 2) * 3;
				hintMode = 2;
			} else if(menuState == 4) {
				hint = labelRegister;
				hintHeight = (fontHeight + 2) * 3;
				hintMode = 2;
			} else if(menuState == 5) {
				hint = labelRegister;
				hintHeight = (fontHeight + 2) * 3;
				hintMode = 2;
			} else {
				hintMode = 0;
				hint = "";
			}
		} else {
			hint = downloadTitleText;
			hintMode = 3;
		}

		if(hintMode != 0) {
			int hintX = panelX + 15;
			int hintY = MenuGroup.getItemY(listKey, registCmdName + "6") - listRows - (fontHeight + 2) * 3;
			TipPanel.drawTextWithShadow(hint, hintX, hintY, hintX, hintY, hintWidth, hintHeight, 8708054, 19736);
			TipPanel.drawOutlinedText(TextTable.getText(1377, "", (String[][])null), hintX, hintY, 16737288, 4851720, 0);
			if((hintMode & 1) == 1) {
				hintY += (fontHeight + 2) * 2;
				TipPanel.drawOutlinedText(annotationText, hintX, hintY, 8708054, 19736, 0);
			}
		}

		MenuGroup.drawMenu(listKey, true, true);
	}

	/**
	 * Shows the message of a login status packet. On platform 1, code -1 also saves the login info
	 * and shows a notice.
	 */
	public static void showLoginResult(String packet) {
		byte code = DataReader.readByte(packet);
		String message = DataReader.readString(packet);
		if(CacheStore.getPlatformCode() == 1) {
			if(code == 0) {
				TipPanel.setOpen(false);
			} else if(code == -1) {
				LoginFlow.saveLoginInfo(RequestQueue.getSecondaryUrl(), RequestQueue.getPrimaryUrl(), PlatformInfo.getDeviceInfo());
				TipPanel.showNotice(message + "\n" + TextTable.getText(1451, "", (String[][])null));
			} else {
				TipPanel.showMessage(message);
			}
		} else {
			clearPendingAction();
			if(code == 0) {
				TipPanel.setOpen(false);
			} else {
				TipPanel.showMessage(message);
			}
		}

	}

}

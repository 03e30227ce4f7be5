package valneRen.game;

import valneRen.data.PlayerData;
import scriptAPI.core.AppState;
import scriptAPI.core.DisplayInfo;
import scriptAPI.core.FontInfo;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.Pages;
import valneRen.data.ItemData;
import valneRen.data.ItemData2;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.TipPanel;
import scriptAPI.core.Graphics;
import valneRen.game.comUI.ItemList;
import valneRen.gameHD.FrameDrawer;
import valneRen.gameHD.comUI.CommandGroupTable;
import scriptAPI.core.Images;
import scriptAPI.core.Input;
import scriptAPI.core.Screen;
import valneRen.Engine;
import valneRen.data.CopyData;
import valneRen.data.DataCache;
import valneRen.data.GroupSetting;
import valneRen.data.Role;
import valneRen.gameHD.RoleManager;
import valneRen.game.comUI.RollField;
import valneRen.Clock;
import valneRen.data.ItemNames;
import scriptAPI.core.DataReader;
import valneRen.net.PacketBuffer;
import scriptAPI.core.DataStream;
import scriptAPI.core.Image;
import valneRen.data.DataLoader;
import valneRen.data.GeneralData;
import valneRen.gameHD.comUI.SpriteCache;
import scriptAPI.Renderer;
import valneRen.gameHD.NewHandGuide;
import scriptAPI.core.BufferLib;

public class GroupPanel {
    static final byte OP_THREE = 3;
    static final byte OP_FOUR = 4;
    static final byte OP_FIVE = 5;
    /**
     * Written by setPendingType and read back by getStage.
     */
    static byte mode;
    static boolean dirty;
	/**
	 * A one-shot flag: resetChests and the scene paths set it, drawChestBox clears it after
	 * dimming the whole screen once, changePhase clears it, and tickGroupScreen draws its backdrop
	 * dim only while it is false.
	 */
	public static boolean active=false;
    /**
     * Page selector for stage 0: update and draw branch on it (1 chapter list, 3 copy detail, 4
     * team list, 5 copy list for a new team, 6 team settings, 9 record list, 10 record popup, 12
     * script download, 19 item confirm and others), and page-changing code sets it just before
     * laying the new page out.
     */
    static byte nextState;
    static final byte OP_ONE = 1;
    static final byte OP_TWO = 2;
    static final byte OP_THREE_B = 3;
    static final byte OP_FOUR_B = 4;
    static final byte FOOTER_HEIGHT = 5;
    static final byte OP_SIX = 6;
    static final byte OP_SEVEN = 7;
    /**
     * True while the chapter list waits on a server dialog; update returns -1 and draw overlays
     * the dialog until GameDialogs.updateDialog reports 0.
     */
    static boolean busy;
    static final byte OP_EIGHT = 8;
    static final byte OP_NINE = 9;
    static final byte OP_TEN = 10;
    static final byte OP_ELEVEN = 11;
    static final byte MODE_PICK = 12;
    static final byte MODE_WAIT = 13;
    static final byte MODE_OPEN = 14;
    static int chestCount;
    static int chestRows;
    static int fieldWidth;
    /**
     * Left scroll arrow hit box of the copy chooser, {x, y, w, h}, 10 px wider on each side than
     * the arrow image; initCopyButtons fills it, and handleScrollInput builds it on demand while
     * it is still null.
     */
    static short[] itemRects;
    /**
     * Right scroll arrow hit box of the chooser, on the same row and the same size as itemRects.
     */
    static short[] downArrowRect;
    /**
     * Width left for the chooser icons once both arrows and their 5 px margins are taken off
     * fieldWidth; itemsPerRow and itemOriginY are derived from it.
     */
    static int itemOriginX;
    static int itemGap;
    /**
     * How many copy icons fit in the chooser strip; scrollTo also uses it as the page size.
     */
    static int itemsPerRow;
    /**
     * Index of the chapter copy shown in the chooser's first slot; slot i shows copy i +
     * scrollOffset.
     */
    static int scrollOffset;
    /**
     * Screen x of the first chooser icon, chosen so the row of icons is centred between the
     * arrows.
     */
    static int itemOriginY;
    static int selectedRow;
    static int rowCount;
    static int columnCount;
    static int cellPadding;
    /**
     * Detail page focus: 1 while the buttons have it, 0 while the scrolling text panel has it.
     */
    static int inputMode;
    static int lastButton;
    /**
     * Content height of the detail text panel, set by layoutPanel; updateInput compares it with
     * the visible height to decide whether the text may take focus.
     */
    static int scrollLimit;
    /**
     * Detail page mode, read through getMode: 0 when ItemData.isUnlocked holds for the copy, 1
     * when it does not (the page then offers the item confirm), 2 for the result view of a
     * finished copy. It picks the buttons in layoutPanel, the input paths in updateInput and the
     * layout in drawPanel.
     */
    static byte action;
    static final String emptyText = "";
    /**
     * While true, drawPanel adds the info box and updateInput hands every frame to
     * handleSelectionResult; layoutPanel and a cancel in handleSelectionResult clear it.
     */
    static boolean hasArgs;
    /**
     * Two text blocks for drawInfoBox, the second drawn below the first.
     */
    static String[] infoLines;
    static final byte MODE_RESULT = 15;
    static boolean hasFocus;
    static final byte OP_SIXTEEN = 16;
    static final byte LABEL_GAP = 17;
    static final byte OP_EIGHTEEN = 18;
    static final byte ITEM_GAP = 19;
    static int chestLayoutX;
    /**
     * Step of the item confirm flow in updateItemConfirm and drawItemConfirm: 1 shows the confirm
     * dialog, 2 runs the payment panel. loadGroups also stores 1 or 4 here.
     */
    static byte pendingAction;
    static final byte MODE_ONE = 1;
    static final byte MODE_TWO = 2;
    static short copyItemId;
    /**
     * Set by openPanel(byte): 0 lays out the chapter list with the chooser pane, 1 the copy list
     * used to create a team. layoutPanels, updateList2 and drawList branch on it.
     */
    static byte panelMode;
    static int bannerIndex;
    /**
     * Height of the name strip above a list: openList sets 30 before fillList and drawListItems
     * place rows under it, and layoutPanels and drawList use it for the copy list title strip.
     */
    static int buttonHeight;
    /**
     * Chapter whose copies the detail page and the result paths use, as
     * chestLinks[listIndex][selectedItem]; loadGroups sets it to the chapter holding the copy it
     * looks for.
     */
    static int listIndex;
    /**
     * Selected copy of the team list, an index into copyIds and the outer index of teamIds and the
     * team tables; the arrows keep it within 0 to copyIds.length - 1.
     */
    static int copyIndex;
    /**
     * When true in panelMode 0 with chapter data present, updateList2 clears it and lays the
     * chapter list out again.
     */
    static boolean confirmed;
    static int anchorX;
    /**
     * Used two ways: on the detail page it is the copy index inside chestLinks[listIndex]; during
     * the chest round it is the chosen chest, 0 to 2, which resetChests resets to 0.
     */
    static int selectedItem;
    static int boxHeightOffset;
    static final byte MODE_TWO_B = 2;
    static final byte MODE_THREE = 3;
    static final byte MODE_FOUR = 4;
    static final byte MODE_FIVE = 5;
    /**
     * Three chest cells {x, y, w, h} built by resetChests; the pointer tests, the focus frame and
     * the chain animations read them.
     */
    static short[][] cellGrid;
    static int gridRows;
    /**
     * Height of the chest box: one text line plus the chest image plus 30 px, set in resetChests.
     */
    static short focusY;
    /**
     * Millisecond time the chest open request was sent; updateChests gives up 30000 ms later.
     */
    static long lastTick;
    static boolean drawPending;
    /**
     * Focus on the chest results page: 1 on the continue button, 0 on the reward list.
     */
    static int copyMode;
    /**
     * Sub-page of the team room (stage 1): 1 the room, 2 a confirm dialog, 3 the expedition
     * screen, 4 a member's detail page, 5 waiting for another player's role info. updateGroupState
     * and drawState branch on it.
     */
    static byte errorCode;
    static final byte TAB_ONE = 1;
    static final byte TAB_TWO = 2;
    static final byte TAB_THREE = 3;
    static final byte STATE_CLOSE = 4;
    static final byte TAB_FIVE = 5;
    public static boolean loaded;
    static int groupId;
    /**
     * The player's standing in the team room, 0 to 5; it indexes the status texts, picks which
     * buttons layoutButtons(byte) and drawButtons lay out, and roles 3 and 5 change what the back
     * action does.
     */
    static byte memberRole;
    /**
     * Height of the title, header and status strips of the team room, 30 px.
     */
    static int rowHeight2;
	//为0时焦点在列表，为1时焦点在菜单
    static int buttonCount;
    static boolean animating;
    static int barWidth;
    static short[] headerRect;
    static short[] chapterRect;
    static int listSelected;
    /** 0:查看君信息 1:返回 */
    static int firstAction;
    static int listCountBefore;
    static int listAreaHeight;
    /**
     * Copy chosen in the chooser, an index into chestLinks[chapterIndex]; enterCopy, the download
     * path and the loading screen path use it.
     */
    static int entryIndex;
    static int marginY;
    static int setRowHeight;
    static int listOffsetX;
    static int listOffsetY;
    static boolean[] setChecks = {false, false, false, false, true};
    static byte copyTargetIndex;
    /**
     * Screen for stage 4: 1 the result detail, 2 the chest round, 3 the chest results list, 4 the
     * result detail that returns to the results list, 5 the scene played before leaving. tickState
     * and drawExitState branch on it.
     */
    static byte exitState;
    static final byte MODE_ONE_B = 1;
    /**
     * Focus on the team list page (0 the copy selector, 1 the join buttons, 2 the command buttons)
     * and on a member's detail page (0 the record selector, 1 the member list, 2 the buttons).
     */
    static int focusArea;
    static short[] selectLeftRect;
    static short[] selectRightRect;
    public static final byte CMD_ZERO = 0;
    public static final byte CMD_ONE = 1;
    public static final byte CMD_TWO = 2;
    public static final byte CMD_THREE = 3;
    public static final byte CMD_FOUR = 4;
    public static final byte CMD_FIVE = 5;
    public static final byte CMD_SIX = 6;
    public static final byte CMD_SEVEN = 7;
    public static final byte CMD_EIGHT = 8;
    public static final byte CMD_NINE = 9;
    public static final byte CMD_TEN = 10;
    public static final byte CMD_ELEVEN = 11;
    /**
     * Kind of the last server notice, read from several replies; values 0 to 11 choose what
     * onItemSelected and updateGroupState do, for example 3 leads to the result detail and 4 or 5
     * to the chest round.
     */
    public static byte actionType;
    /**
     * The last actionType taken up by consumeRequestChanged; -1 (set in openPanel and on the
     * result leave path) makes the next notice count as new.
     */
    public static byte actionSubType;
    public static short selectedIdx = -1;
    public static short selectedId;
    public static byte actionType2;
    static byte actionSubtype;
    public static short[] chestTypes;
    public static String[] groupNames;
    public static short[] chestIcons;
    public static short[] chestLabels;
    public static short[] chestNames;
    /**
     * Focus in the team room: 0, 1 and 2 are member columns and equal the record index drawn in
     * them, 3 is the command buttons. updateCreateGroup uses 0 for its list and 1 for its buttons.
     */
    static int createMode;
    static int focusIndex;
    static int listIndex2;
    /**
     * Millisecond time of the last room refresh; another refresh is allowed 1000 ms later.
     */
    static long lastActionTime;
    /**
     * Second of the last team state request; while awaitingSync is set and 20 s have passed the
     * room asks again.
     */
    static long lastNetTime;
    /**
     * Three member columns of the team room {x, y, w, h} from layoutButtons(byte): the left one
     * holds record 1, the centre record 0, the right record 2.
     */
    static short[] leftButtonRect;
    static short[] centerButtonRect;
    static short[] rectC;
    static int columnIndex;
    static int rowOffset;
    static int colOffset;
    static int panelWidth;
    public static int copyCount;
    static int panelX;
    static int panelY;
    static int columnGap;
    static int btnWidth;
    /**
     * Member column remembered by setSelectedIndex when focus moves to the buttons;
     * processGroupInput reads it back through getScrollOffset.
     */
    static int scrollOffset2;
    static String itemGroupInfoKey = "itemlistgrounpinfo";
    static int countX;
    static String detailCommandKey = "generaldetailcom";
    static String detailKey = "generaldetaillist";
    static int iconSize;
    /**
     * Record shown on a member's detail page, an index into copyRecords and the member tables;
     * layoutButtons and handleInput reset it to 0 when it is past the end.
     */
    static int currentGroup;
    static int detailIndex;
    public static final byte DETAIL_ZERO = 0;
    public static final byte DETAIL_ONE = 1;
    public static final byte DETAIL_TWO = 2;
    public static final byte DETAIL_THREE = 3;
    public static final byte DETAIL_FOUR = 4;
    public static final byte FLAG_ONE = 1;
    public static final byte FLAG_ZERO = 0;
    public static long[] ids;
    public static String[] memberNames;
    public static String[] descList;
    public static long[] costList;
    public static long[] imageIds;
    static long groupId2;
    static byte dataState;
    static short dataFlags;
    static int dataLimit;
    static boolean dataReady;
    static int attackCount;
    static int dataEnd;
    static long createTime;
    static byte dataKind;
    static boolean hasNote;
    /**
     * Indices of the chests the result opened, 0 to 2, from loadDetail; updateChests animates them
     * and initLayout freezes them open.
     */
    static byte[] byteBuffer;
    /** 是否解锁 */
    public static boolean[] chapterUnlocked;
    /**
     * Copy ids of each chapter, chestLinks[chapter][slot]; a locked chapter gets an empty row.
     */
    public static short[][] chestLinks;
    /**
     * Per copy, whether it may be entered; the chooser draws a lock over disabled ones, and
     * loadGroups and updateList2 pick the copy before the first disabled one.
     */
    public static boolean[][] chestLinkEnabled;
    /**
     * Per copy, the number of marks drawn under its chooser icon; -1 draws none.
     */
    public static byte[][] byteTable;
    /**
     * Copy ids from getNeighbours: the current copy first, then every other enabled copy of the
     * unlocked chapters; loadRecord and the join flow index it.
     */
    public static short[] chapterIds;
    /**
     * Team ids per chapterIds index, filled by loadRecord; byteTableB, itemNames and itemSuffixes
     * are parallel to it.
     */
    public static int[][] chapterEntries;
    public static byte[][] byteTableB;
    public static String[][] itemNames;
    public static String[][] itemSuffixes;
    /**
     * Per record of the team state reply: longRow, copyRecords (name), byteRow (level) and
     * memberCounts are parallel, and the member tables below are indexed [record][member].
     */
    public static long[] longRow;
    public static String[] copyRecords;
    public static byte[] byteRow;
    public static String[][] entryLists;
    public static short[][] memberIcons;
    public static byte[][] memberLevels;
    public static byte[][] byteTableD;
    public static int[][] memberHp;
    public static int[][] memberMaxHp;
    public static byte[][] memberTroopTypes;
    public static int[][][] memberTroops;
    public static int copyCount2;
    public static int copyGroupId;
    public static String groupTag;
    public static int groupCount;
    public static int[] memberCounts;
    public static int groupKind;
    static int bottomY;
    /**
     * Reward names per chest row from loadDetail, drawn in the results list.
     */
    static String[] memberNames2;
    /**
     * Copy id of the last result detail from loadDetail; the leave path and loadGroups look it up.
     */
    static short groupLevel;
    /**
     * Value of setRoleIdx returned by getSelectedIndex; loadGroups opens the last unlocked chapter
     * when it is 3 or 4.
     */
    static int frameCount;
    static final short MAGIC_CODE = 1644;
    static int bufferSize;
    /** 绘图颜色 */
    static int[] colors;
    /**
     * Outer panel rectangle from GameDialogs; panelRect2 and several button positions derive from
     * it.
     */
    static short[] panelRect;
    /**
     * Inner area of the chapter page built in openPanel(int): 25 px in from the panel sides, under
     * the title, and short of the bottom button row.
     */
    static short[] panelRect2;
    /**
     * Width of each half of the inner area: the left pane for lists or detail text, the right pane
     * for the chooser.
     */
    static int panelWidth2;
    /**
     * Asks tickGroupScreen to repaint the cached background once; tickGroupScreen clears it.
     */
    static boolean leaveRequested;
    static boolean joined;
    /**
     * Top-level screen for pollState and tickGroupScreen: 0 the nextState pages, 1 the team room,
     * 4 the result and chest screens, 5 a scene with its dialogs.
     */
    static byte stage;
    static final byte STATE_ZERO = 0;
    static final byte STATE_ONE = 1;
    static final byte STATE_TWO = 2;
    static int screenWidth = DisplayInfo.getWidth();
    static int screenHeight = DisplayInfo.getHeight();
    static int lineHeight = FontInfo.getHeight();
    static int contentWidth = ScreenInfo.panelWidth - 15;
    /**
     * Scaled 5 px per 240 px of width: a 480 px screen gives 10, so buttonWidth starts at 60 until
     * openPanel(int) replaces it.
     */
    static int gapX = screenWidth * 5 / 240;
    static int gapY = screenHeight * 5 / 320;
    static int buttonWidth = gapX * 2 + 40;
    static int wideButtonWidth = gapX * 2 + 60;
    /**
     * Bottom margin of button rows; openPanel(int) replaces it with the height of button icon 40.
     */
    static int bottomPad = ScreenInfo.scaledHeight(8);
    static int tickCount = 0;
    static boolean firstOpen = true;
    static byte tabIndex = 0;
    static byte subState = 0;
    static byte selectMode = 0;
    static String groupBackgroundKey = "copyergroupbakimage";
    static boolean listDirty = false;
    static boolean listReady = false;
    static String uniteListKey = "copyunitelist";
    static String chooseCommandKey = "copyerchoosecom";
    static String chooseSelectKey = "copyerchoosesel";
    static String infoPanelKey = "copyerinfopanel";
    /**
     * Height of the chooser's name strip and of half its slot strip.
     */
    static int rowHeight = 30;
    static boolean showInfo = false;
    static String panelName = "";
    static String chooseInfoKey = "chooseselinfopanel";
    /**
     * Height of the name strip on the detail page.
     */
    static int listRowCount = 30;
    static String detailText = "";
    static String guideListKey = "copyergongluelist";
    static String createSelectKey = "createselectcom";
    static String createListKey = "createcopyerlist";
    static String createCommandKey = "createcopyercom";
    static String createJoinKey = "createcopyerjoincom";
    static boolean createOpen = false;
    static boolean joinOpen = false;
    static String groupSetKey = "creategroupsetcom";
    static boolean[] tabChecks = {false, false, false};
    static byte tabSelected = 0;
    static String treasureCommandKey = "winopentrecom";
    static String treasureListKey = "winopentrelist";
    static String createGroupKey = "creategroupcom";
    static String createGroupListKey = "creategrouplist";
    static boolean needsReload = true;
    static boolean reloading = false;
    static String baseText = "";
    static String extraText = "";
	/**
	 * Overwritten by the static block below, which runs after this initializer in textual order;
	 * openPanel(byte), openList and drawButtons assign it again.
	 */
	static int contentHeight=TipPanel.dialogWidth-15;
	static boolean loading;

	static boolean active2=true;
	static int colorIndex = 0;
    /** 组件背景图片 */
	static String groupBackImageKey = "copyergroupbakimage";
	static boolean initialized = false;
	static String gonglueListKey = "copyergongluelist";
    static byte state;
    // Page states of the panel
    static final byte STATE_TEAM_LIST = 3;
    static final byte STATE_TEAM_DETAIL = 4;
    static final byte STATE_CREATE_TEAM = 5;
    static final byte STATE_TEAM_SETTING = 6;
    static final byte STATE_TEAM_ROOM = 7;
    static boolean teamReady;
    static final byte STATE_MEMBER_INFO = 8;
    static final byte STATE_REPLAY = 9;
    static final byte STATE_RECORD_LIST = 10;
    static final byte STATE_ITEM_SHOP = 11;
    static int selectedCopyIndex;
    static int selectedRecordIndex;
    static short[] prevArrowRect;
    static short[] nextArrowRect;
    static int listSelectedIndex;
    static int copyCommandIndex;
    static int copyListIndex;
    static int arrowHeight;
    static int joinCommandIndex;
    static int settingIndex;
    static int settingRowHeight;
    static byte teamLimitType;
    static byte returnState;
    /**
     * Second of the last team list refresh; another is allowed 10 s later.
     */
    static long lastRefreshTime;
    public static String[] recordRoleNames;
    public static long[] recordReplayIds;
    public static short[] copyIds;
    /**
     * Team data of the team list indexed [copyIndex][row]; initCopyTeamList clears teamIds so the
     * list is asked for again.
     */
    public static int[][] teamIds;
    public static byte[][] teamMemberCounts;
    public static String[][] teamLeaderNames;
    public static String[][] teamTags;
    static int recordCount;
    static int[] textColors;
    static int fontHeight = Screen.getFontHeight();
    static boolean firstShow = true;
    static String selectCommandGroup = "createselectcom";
    static String copyListName = "createcopyerlist";
    static String copyCommandGroup = "createcopyercom";
    static String joinCommandGroup = "createcopyerjoincom";
    static boolean listTouched = false;
    static boolean requesting = false;
    static String groupSetCommandGroup = "creategroupsetcom";
    // country, army, teacher, brother, start automatically when full
    static boolean[] groupSettings = {false, false, false, false, true};
    /**
     * Shared by the team list and the team room refresh throttles: a refresh consumes it and the
     * timer check sets it again.
     */
    static boolean canRefresh = true;
  static boolean selecting;
  static int anchorY;
  static boolean infoShown;
  static int bgWidth = scriptAPI.Renderer.ScreenInfo.getWidth();
  static int gameHeight = scriptAPI.Renderer.ScreenInfo.getHeight();
  static int buttonHeight2 = valneRen.game.GroupPanel.unitWidth * 2 + 60;
  static String bakImageName = "copyergroupbakimage";
  static int spacing = 30;
  /**
   * Which of the three chests the result opened; drawMembers colours those rows.
   */
  static boolean[] chestOpened = {false, false, false};
  /**
   * Chest round step: 0 choosing, 1 waiting for the reply, 2 reply in, 3 chain animation, 4
   * opening animation. changePhase also sets it.
   */
  static byte phase = 0;
    /** 队伍列表 */
    static String unitListKey = "copyunitelist";
    static byte DETAIL_MODE = 0;
    static String winOpenComKey = "winopentrecom";
    /**
     * Set when the room is laid out or a state reply arrives; the 20 s re-request fires once and
     * clears it.
     */
    static boolean awaitingSync = false;
    static String winOpenListKey = "winopentrelist";
    static String createComKey = "creategroupcom";
    /**
     * Chest header height of the results page: chest image, one line and 10 px.
     */
    static int headerHeight;
    /**
     * Chapter used by the chapter list and the chooser; handleScrollInput, initCopyButtons and
     * enterCopy read chestLinks[chapterIndex].
     */
    static int chapterIndex;
    static byte stateFlag;
    static String chooseComKey = "copyerchoosecom";
    static String chooseSelKey = "copyerchoosesel";
    static String copyerComName = "createcopyercom";
    static boolean ready;
    static final byte BOX_HEIGHT = 12;
    static final byte CONTENT_HEIGHT = 15;
    static final byte SCROLL_STEP = 1;
    static int currentChest;
    static int panelHeight;
    static byte viewMode;
    static int listPadding;
    static int groupListFocus;
    public static int copyerId;
    public static int groupCount2;
    static boolean enabled = true;
    static boolean allowAction = false;
    static String copyerListName = "createcopyerlist";
    static String createCopyerJoinKey = "createcopyerjoincom";
    static boolean requestPending = false;
    static String groupListKey = "creategrouplist";
   static int chestGroup;
   static int chestSlot;
   /**
    * When -1, loadInfo skips the scene check and confirms the join at once.
    */
   public static byte pendingType;
   static int listOffset;
    static int itemTop;
    /**
     * Set when payment starts in updateItemConfirm; a team notice then sends a start request
     * instead of a detail request.
     */
    static boolean copyAllowed = false;
    static int lineHeight_1;
    static short pendingCopyId;
    /**
     * Like busy, for the team list and the create copy list.
     */
    static boolean groupBusy;
    /**
     * Copy and team chosen for the join confirm and the item shop path in update (nextState 14 and
     * 17).
     */
    static int groupIndex;
    static int groupEntryIndex;
    static int chooserFrame;
    static int itemRowHeight = 30;

    static {
        // Static initializers run in textual order, so this replaces the value the contentHeight
        // initializer took from TipPanel.dialogWidth.
        contentHeight = TipPanel.frameWidth - 15;
    }

    /**
     * Builds the detail page for the current action: defines its buttons, adds them to the
     * panelName menu group, picks detailText, and sizes the chooseInfoKey text panel so its scroll
     * range covers the text. updateInput and drawPanel read what it sets, so it runs after
     * setAction and before the page's first frame.
     */
    static void layoutPanel() {
        // Closing the info box here returns a re-laid-out page to its normal input path.
        hasArgs = false;
        // Content rectangle of the left pane: panelRect2 less the right pane (panelWidth2) and 10
        // px of margins, starting one scaled pixel below its top.
        int panelLeft = panelRect2[0] + 5;
        int panelTop = panelRect2[1] + ScreenInfo.scaledHeight(1);
        int panelWidthC = (panelRect2[2] - panelWidth2) - 10;
        int panelHeightC = panelRect2[3] - ScreenInfo.scaledHeight(1);
        // The group is removed first so the getCount checks below see 0 and the buttons are placed
        // again for the new mode.
        MenuGroup.removeGroup(panelName, true);
        int buttonW = TipPanel.buttonWidth(17);
        int buttonH = TipPanel.buttonHeight(17);
        String infoText = "";
        // Mode 0: three buttons, at the panel's left edge, centred in the content area and at the
        // right edge; the text is the copy's description.
        if (action == 0) {
            String[] buttonIds = {"", "", ""};
            CommandBuffer.define(buttonIds[0], 40, 2546, 2546, "", buttonW);
            CommandBuffer.define(buttonIds[1], 8, 1023, 1023, "", buttonW);
            CommandBuffer.define(buttonIds[2], 40, 2547, 2547, "", buttonW);
            if (MenuGroup.getCount(panelName) == 0) {
                MenuGroup.add(panelName, buttonIds[0], panelRect[0] + 25, ((panelRect[1] + panelRect[3]) - 15) - buttonH);
                MenuGroup.add(panelName, buttonIds[1], ((panelWidthC - ScreenInfo.scaledWidth(8)) / 2) + panelLeft, (panelTop + panelHeightC) - 5 - buttonH);
                MenuGroup.add(panelName, buttonIds[2], ((panelRect[0] + panelRect[2]) - 25) - buttonW, ((panelRect[1] + panelRect[3]) - 15) - buttonH);
            }
            detailText = ItemData.getDescription(chestLinks[listIndex][selectedItem]);
            inputMode = 1;
        } else if (action == 1) {
            String[] buttonIds2 = {"", "", "", ""};
            CommandBuffer.define(buttonIds2[0], 40, 2743, 2743, "", buttonW);
            CommandBuffer.define(buttonIds2[1], 40, 5978, 5978, "", buttonW);
            CommandBuffer.define(buttonIds2[2], 40, 3707, 3707, "", buttonW);
            CommandBuffer.define(buttonIds2[3], 40, 2547, 2547, "", buttonW);
            if (MenuGroup.getCount(panelName) == 0) {
                MenuGroup.add(panelName, buttonIds2[0], panelRect[0] + 25, ((panelRect[1] + panelRect[3]) - 15) - buttonH);
                MenuGroup.add(panelName, buttonIds2[1], ScreenInfo.panelX + 5 + buttonW + ((ScreenInfo.panelWidth - (buttonWidth * 4)) - 10) / 3, ((ScreenInfo.panelY + ScreenInfo.panelHeight) - 5) - bottomPad);
                MenuGroup.add(panelName, buttonIds2[2], ScreenInfo.panelX + 5 + ((((ScreenInfo.panelWidth - (buttonWidth * 4)) - 10) / 3) + buttonWidth) * 2, ((ScreenInfo.panelY + ScreenInfo.panelHeight) - 5) - bottomPad);
                MenuGroup.add(panelName, buttonIds2[3], ((panelRect[0] + panelRect[2]) - 25) - buttonW, ((panelRect[1] + panelRect[3]) - 15) - buttonH);
            }
            detailText = ItemData.getDescription(chestLinks[listIndex][selectedItem]);
            // Mode 1 also fills chapterIds with this copy and its enterable neighbours, the list
            // the join and shop paths index.
            chapterIds = setRowsForChapter(chestLinks[listIndex][selectedItem]);
            inputMode = 1;
        } else if (action == 2) {
            String[] buttonIds3 = {"", ""};
            CommandBuffer.define(buttonIds3[0], 40, 3523, 3523, "", buttonW);
            if (MenuGroup.getCount(panelName) == 0) {
                MenuGroup.add(panelName, buttonIds3[0], PopupPanel.panelRect[0] + PopupPanel.panelRect[2] - buttonW, PopupPanel.buttonY);
            }
            // Inside mode 2 this tests actionType only. When it is not 3 the body is baseText and
            // infoText adds the four stat labels and, with a note and actionType not 3, the note
            // label and extraText; for 3 the body gets label 1137 and the copy's info text, taken
            // from groupLevel when no chapter data is loaded.
            if (getMode() != 2 || actionType != 3) {
                detailText = baseText;
                infoText = (detailText + TextTable.get(1138, "", (String[][]) null)) + TextTable.get(1139, "", (String[][]) null) + TextTable.get(1140, "", (String[][]) null) + TextTable.get(1141, "", (String[][]) null) + "\n" + (hasNote && actionType != 3 ? TextTable.get(1142, "", (String[][]) null) + "" + extraText : emptyText);
            } else {
                detailText = baseText + TextTable.get(1137, "", (String[][]) null) + "\n" + ItemData.getInfo(chestLinks == null ? groupLevel : chestLinks[listIndex][selectedItem]);
                infoText = detailText;
            }
            inputMode = 1;
        }
        // Mode 2 sizes its text panel inside the GameDialogs panel and returns before the
        // left-pane sizing below.
        if (action == 2) {
            InfoPanelCache.reset(chooseInfoKey);
            // under the 30-px name strip, room for the scroll bar on the right
            short[] panelRectB = {(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 40),
                    (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 45)};
            InfoPanelCache.getRect(chooseInfoKey, panelRectB);
            // The scroll range is the wrapped text height plus room for the four stat lines
            // drawPanel prints above it and 20 px: with lineHeight 16 and 100 px of text it is 100
            // + 64 + 20 = 184.
            scrollLimit = ScreenInfo.textHeight(infoText, panelRectB[2]) + (lineHeight * 4) + 20;
            InfoPanelCache.setSize(chooseInfoKey, panelRectB[2], scrollLimit);
            ExpeditionPanel.refresh(14, -1);
            return;
        }
        InfoPanelCache.reset(chooseInfoKey);
        // the detail box under the name row (drawPanel's cr_x, cr_y + listRowCount, cr_w - 20)
        short[] panelRectC = {(short) panelLeft, (short) (panelTop + listRowCount), (short) (panelWidthC - 25),
                (short) (panelHeightC - listRowCount - 5)};
        InfoPanelCache.getRect(chooseInfoKey, panelRectC);
        // Past the early return action is not 2, so addH is 0 here and the range is detailText's
        // height plus five lines plus 10; 80 px of text with lineHeight 16 gives 80 + 80 + 10 =
        // 170.
        int addH = (action != 2 || !(actionType == 4 || actionType == 5)) ? 0 : 1;
        int textH = ScreenInfo.textHeight(addH == 0 ? detailText : infoText, panelRectC[2]);
        scrollLimit = (addH != 0 ? lineHeight * 3 : lineHeight * 5) + textH + 10;
        InfoPanelCache.setSize(chooseInfoKey, panelRectC[2], scrollLimit);
        ExpeditionPanel.refresh(14, -1);
    }

    /**
     * Input of the copy detail page, run by update for nextState 3 and by tickState in stage 4. It
     * returns 0 when the page's back button is chosen or the popup ends the page, and -1
     * otherwise; the button paths also switch nextState to the next page.
     */
    static int updateInput() {
        int result = 0;
        // With the info box open nothing else on the page takes input.
        if (hasArgs) {
            handleSelectionResult();
            return -1;
        }
        if (ExpeditionPanel.enabled && (AppState.get() == 3 || AppState.get() == 3)) {
            ExpeditionPanel.close();
            return -1;
        }
        // Pages.refresh runs only while no tip dialog is open.
        if (TipPanel.getOpenState() == 0) {
            Pages.refresh();
        }
        // In mode 2 the popup gets the input first and a 0 from it ends the page; other modes make
        // sure the expedition panel is closed.
        if (action == 2) {
            if (PopupPanel.handleInput() == 0) {
                return result;
            }
        } else {
            ExpeditionPanel.close();
        }
        // 0 means no pending command, so key and focus handling runs; 2 means a button was
        // activated.
        int state = ScreenInfo.currentAction();
        if (state == 0) {
            // topY and listH rebuild the visible text height from the page layout: panel top,
            // title image 2933, the name strip and margins down to the bottom padding.
            int topY = ((ScreenInfo.panelY + 10) + ImageDrawer.getHeight(2933, 0)) + listRowCount + 10;
            int listH = (((ScreenInfo.panelY + ScreenInfo.panelHeight) - 4) - bottomPad) - 5 - topY;
            // Key code 1 on the first button moves focus into the text only when the text is
            // taller than the space under the name strip; either way the key is consumed.
            if (inputMode == 1 && MenuGroup.getSelected(panelName) == 0 && InputState.isPressed(1)) {
                if (scrollLimit > listH - listRowCount) {
                    inputMode = 0;
                }
                InputState.clear();
            } else if (inputMode == 1 && MenuGroup.getSelected(panelName) == MenuGroup.getItemCount(panelName) - 1 && InputState.isPressed(2)) {
                InputState.clear();
            }
            // Key codes 131072 and 262144 jump to the first and last button and reset the scroll.
            if (InputState.isPressed(131072)) {
                ScreenInfo.resetScroll();
                MenuGroup.setSelected(panelName, 0);
                InputState.clear();
            } else if (InputState.isPressed(262144)) {
                ScreenInfo.resetScroll();
                MenuGroup.setSelected(panelName, MenuGroup.getItemCount(panelName) - 1);
                InputState.clear();
            }
            // The returned command string ends in "2" when a button was activated and in "1" when
            // a touch took focus; 3 is passed while the buttons have focus, 2 otherwise.
            String num = MenuGroup.handleInput(panelName, inputMode == 1 ? 3 : 2);
            lastButton = MenuGroup.getSelected(panelName);
            if (num.endsWith("2")) {
                state = 2;
            } else if (num.endsWith("1")) {
                inputMode = 1;
                return -1;
            }
            // Runs the text panel's own scrolling; its result and state decide below whether the
            // buttons take focus back.
            int trigMode = InfoPanelCache.handleInput(chooseInfoKey, 3);
            // text taller than the list area: give focus back to the buttons once scrolled to the end
            if (scrollLimit > listH - listRowCount && (trigMode == 2 || InfoPanelCache.getState(chooseInfoKey)[3] >= InfoPanelCache.getState(chooseInfoKey)[7])) {
                inputMode = 1;
                if (trigMode == 2) {
                    InputState.clear();
                }
            }
        }
        if (state == 2) {
            // Mode 0 buttons: 0 enters the copy, 1 opens its records, 2 goes back.
            if (getMode() == 0) {
                if (lastButton == 0) {
                    // With no remaining count the expedition is refused with text 617.
                    if (ExpeditionPanel.getRemaining() <= 0) {
                        ScreenInfo.showMessage(TextTable.get(617, "", (String[][]) null), 1);
                        return -1;
                    }
                    GeneralPanel.currentPage = ScriptPageCache.getPage(0);
                    // nextState 7 runs the expedition panel over the detail; the request key packs
                    // the copy id with 4 in the second field, 0 in the third and -1 above bit 32.
                    nextState = 7;
                    setRefreshing(false);
                    if (ExpeditionPanel.selectedPage == -1) {
                        ExpeditionPanel.selectPage(ScriptPageCache.getPage(0));
                    }
                    ExpeditionPanel.request(ExpeditionPanel.getCurrent(), 14, packKey(chestLinks[listIndex][selectedItem], 4, 0, -1L), (TextTable.get(947, "", (String[][]) null) + "") + ItemData.getName(chestLinks[listIndex][selectedItem]) + "");
                    return -1;
                } else if (lastButton == 1) {
                    // The records page: openList requests them and update runs the page as
                    // nextState 9.
                    nextState = 9;
                    openList();
                    return -1;
                } else if (lastButton != 2) {
                    return -1;
                } else {
                    return 0;
                }
            } else if (getMode() == 1) {
                // Mode 1 buttons: 0 back to the team list, 1 the item confirm, 2 records, 3 back.
                if (lastButton == 0) {
                    nextState = 4;
                    layoutList();
                    return -1;
                } else if (lastButton == 1) {
                    if (ExpeditionPanel.getRemaining() <= 0) {
                        ScreenInfo.showMessage(TextTable.get(617, "", (String[][]) null), 1);
                        return -1;
                    }
                    // The item confirm (nextState 19) names the first requirement's item and
                    // count; an empty item name falls back to text 2285.
                    nextState = 19;
                    String subName = ItemData2.getName(ItemData.getRequirements(chestLinks[listIndex][selectedItem])[0][0]).equals(emptyText) ? TextTable.get(2285, "", (String[][]) null) : ItemData2.getName(ItemData.getRequirements(chestLinks[listIndex][selectedItem])[0][0]);
                    String sub = "" + (int) ItemData.getRequirements(chestLinks[listIndex][selectedItem])[0][1];
                    setPendingAction(TextTable.get(1143, "", new String[][]{new String[]{"", subName}, new String[]{"", "" + sub}}), chestLinks[listIndex][selectedItem]);
                    return -1;
                } else if (lastButton == 2) {
                    nextState = 9;
                    openList();
                    return -1;
                } else if (lastButton != 3) {
                    return -1;
                } else {
                    return 0;
                }
            } else if (getMode() != 2 || lastButton != 0) {
                return -1;
            } else {
                // Mode 2 button 0 leaves the result; actionSubType -1 lets the next notice count
                // as new.
                actionSubType = -1;
                if (actionType != 3) {
                    GameState.refresh();
                    boolean isExpedition = false;
                    int roleIndex = 0;
                    int i = 0;
                    // look up the entry that belongs to this group level
                    while (true) {
                        if (i >= GameState.scriptTableSize) {
                            break;
                        } else if (GameState.scriptTable[i][0] == groupLevel) {
                            isExpedition = true;
                            roleIndex = i;
                            break;
                        } else {
                            i++;
                        }
                    }
                    // Channel "003", a found row with column 3 at 1, the special channel check, an
                    // empty account or one fixed user name send the leave request at once;
                    // otherwise the copy's scene loads first (exitState 5) and markEntry is called
                    // on column 3, the column checked here.
                    if (PlatformInfo.getChannel().equals("003")) {
                        ScreenInfo.showTip(TextTable.get(1144, "", (String[][]) null));
                        sendLeaveRequest();
                    } else if ((isExpedition && GameState.scriptTable[roleIndex][3] == 1) || LoginFlow.isSpecialChannel2() || PlatformInfo.getAccount().equals(emptyText) || PlatformInfo.getUserName().equals("GMFive")) {
                        ScreenInfo.showTip(TextTable.get(1144, "", (String[][]) null));
                        sendLeaveRequest();
                    } else {
                        exitState = 5;
                        ResourceNames.load(true);
                        selectMode = 0;
                        ScreenManager.open(ItemData.getScene(groupLevel));
                        active = true;
                        ScreenManager.setState(-1);
                        GameState.markEntry(groupLevel, GameState.scriptTable, 3, GameState.scriptTableSize);
                    }
                } else {
                    // actionType 3 leaves without a scene.
                    ScreenInfo.showTip(TextTable.get(1144, "", (String[][]) null));
                    sendLeaveRequest();
                }
                // Every mode 2 path stays on the page; the leave reply decides what comes next.
                return -1;
            }
        }
        // Worked example: packKey(5, 4, 0, -1L) gives 5 | 0x40000 = 0x40005 as an int, widened to
        // long and ORed with -1L << 32, so 0xFFFFFFFF00040005. The fields stay apart only while
        // chapterId is not negative, stageId is below 256 and rewardIndex below 128, since a
        // negative int widens with its top 32 bits set.
        return -1;
    }

    static byte getMode() {
        return action;
    }

    static void clearStage() {
    }

    static void resetStage() {
    }

/*
 * 攻略组页面相关
 */

	
	//攻略组
    static void drawPanel()
    {
            // Mode 2 draws the result view in the GameDialogs panel; every other mode draws the
            // two-pane detail page further down.
            if((action==2))
            {            	
            	GameDialogs.showMessageShort((short)8913);
        		// Title strip: the copy name with status label 100 for actionType 3 and 99
        		// otherwise, centred in a 30 px band.
        		TipPanel.drawFramed(5,GameDialogs.panelRect[0]+5,GameDialogs.panelRect[4]+5,GameDialogs.panelRect[2]-10,30);
        		//攻略组名(等级)
        		String str=TextTable.get(100,"",null);
        		String str1=TextTable.get(99,"",null);
        		String strInfo=ItemData.getName(groupLevel)
        		+"  "+(actionType==3?("("+str+")"
        				):("("+str1+")"));
        		TipPanel.drawText(strInfo,GameDialogs.panelRect[0]
        				+(GameDialogs.panelRect[2]-Graphics.stringWidth(strInfo))/2,GameDialogs.panelRect[4]+5
        				+(30-Graphics.fontHeight())/2,0,colors[colorIndex]);
        		// The text panel's rect as layoutPanel stored it; the scroll bar is drawn first
        		// because whether it shows decides the text width.
        		short[] rect=InfoPanelCache.getRect(chooseInfoKey);	
        	    int[] clip=Graphics.getClip();
        	    
    			short x=rect[0];
    			short y=rect[1];
    			short w=rect[2];
    			short h=rect[3];
    			// drawScrollbar returns true when a bar is drawn; without one the text gets the
    			// bar's 20 px.
    			int width=w+(InfoPanelCache.drawScrollbar(chooseInfoKey, x+w, y+5, h-10)?0:20);    			
    			TipPanel.drawFramed(5,x,y,width,h);
    			// rect[5] is subtracted from every y below, so it acts as the panel's scroll
    			// offset.
    			short line=rect[5];    			
    							
    			// Clipping to the panel keeps scrolled-out lines inside the frame.
    			Graphics.setClip(x,y,width,rect[3]);
    			TipPanel.drawText(TextTable.get(1138,"",null)+attackCount,x+5,y-line+3,0,0x7CFC00);
    			TipPanel.drawText(TextTable.get(1139,"",null)+dataEnd,x+5,y-line+lineHeight+3,0,0x7CFC00);
    			// createTime arrives in milliseconds and is divided by 1000 for formatTime.
    			TipPanel.drawText(TextTable.get(1140,"",null)+TipPanel.formatTime(createTime/1000L),x+5,y-line+lineHeight*2+3,0,0x7CFC00);
    			TipPanel.drawText(TextTable.get(1141,"",null)+(actionType==3?(""+str+""):":"),x+5,y-line+lineHeight*3+3,0,0x7CFC00);		
    			Graphics.setColor(0xcccccc); //设置文字颜色	
    			
    			// The wrapped body starts one line below the four stat lines; the note part is
    			// added only when hasNote is set and actionType is not 3.
    			Graphics.drawWrapped(detailText+(hasNote
    					&&actionType!=3?(TextTable.get(1142,"",null)
    							+"\n"+extraText):"")
    					,x+5,lineHeight*4+y-line+4,x+5,y+5,width-10,h-10);
    			
    			Graphics.setClip(clip[0],clip[1],clip[2],clip[3]);
    			
    			if(actionType!=3)
    			{
    				int[] clip2=Graphics.getClip();
    				Graphics.setClip(x,y,width,h);
    				int w1= x;
    				final int imageIndex=3718;
    				// One image 3718 per dataKind, placed after the width of label 1141 on the
    				// fourth line and stepped by the image width: a 60 px label and 12 px image
    				// put three of them at x + 60, x + 72 and x + 84.
    				for(int i=0;i < dataKind;++i)
    				{
    						ImageDrawer.draw(imageIndex,Graphics.stringWidth(TextTable.get(1141,"",null)+": ")+w1,(lineHeight+1)*3+y-line+(lineHeight-ImageDrawer.height(imageIndex,0))/2+2,0);
    					
    						w1 += ImageDrawer.width(imageIndex,0);
    				}
    				Graphics.setClip(clip2[0],clip2[1],clip2[2],clip2[3]);
    			}
    			// The buttons draw highlighted while inputMode is 1.
    			MenuGroup.drawMenu(panelName,inputMode==OP_ONE,false);
        	}
        	else
        	{
        	// The chapter's own label image titles the frame when it is loaded; otherwise frame
        	// 8913 is used.
        	if(ImageDrawer.isLoaded(chestLabels[listIndex]))
        	{
        		FrameDrawer.drawBackground(panelRect[0],panelRect[1],panelRect[2],panelRect[3],
        				TipPanel.titleIdFor(chestLabels[listIndex],0));
        	}else
        		FrameDrawer.drawBackground(panelRect[0],panelRect[1],panelRect[2],panelRect[3],8913);
        	// Left pane frame; cr_x, cr_y, cr_w and cr_h are its content area under the title.
        	GameDialogs.drawBox(panelRect2[0],panelRect2[1],panelRect2[2]-panelWidth2-5,panelRect2[3]);
        	int cr_x=panelRect2[0]+5;
        	int cr_y=panelRect2[1]+TipPanel.titleHeight(1);
        	int cr_w=panelRect2[2]-panelWidth2-15;
        	int cr_h=panelRect2[3]-TipPanel.titleHeight(1);
            int[] clip=Graphics.getClip();
			final int CMDGROUPBAKARROWIMAGEINDEX=10454;
			// Header image 10454 is drawn twice under two clips, the left half plain and the right
			// half with flag 0x2 from the far edge, so it spans the pane; image 10481 is centred
			// on top.
			int x1= ImageDrawer.height(CMDGROUPBAKARROWIMAGEINDEX,0);
			Graphics.setClip(panelRect2[0],panelRect2[1]+2, (panelWidth2+5)/2, x1);
			ImageDrawer.draw(CMDGROUPBAKARROWIMAGEINDEX,panelRect2[0]+2,panelRect2[1]+2,0);						
			Graphics.setClip(panelRect2[0]+(panelWidth2+5)/2,panelRect2[1]+2, (panelWidth2+5)/2, x1);
			ImageDrawer.draw(CMDGROUPBAKARROWIMAGEINDEX, panelRect2[0]+(panelWidth2+5)-ImageDrawer.width(CMDGROUPBAKARROWIMAGEINDEX, 0)-2, panelRect2[1]+2, 0x2);
			Graphics.setClip(clip[0],clip[1],clip[2],clip[3]);
			ImageDrawer.draw(10481,panelRect2[0]+(panelWidth2+5-ImageDrawer.width(10481,0))/2,panelRect2[1]+(x1-ImageDrawer.height(10481,0))/2+2,0);
			
			// Name strip of listRowCount px; the text in it is centred with (listRowCount -
			// lineHeight) / 2.
			TipPanel.drawFramed(5,cr_x,cr_y-3,cr_w,listRowCount);	
    		String str=TextTable.get(100,"",null);
			String str1=TextTable.get(99,"",null);
    		if(action==2)
    		{
    			String strInfo=ItemData.getName(groupLevel)
    					+"  "+(actionType==3?("("+str+")"
    							):("("+str1+")"));
    			TipPanel.drawText(strInfo,panelRect2[0]
    							+(panelWidth2+5)/2-Graphics.stringWidth(strInfo)/2,(listRowCount-lineHeight)/2+cr_y-3, 0, colors[colorIndex]);
    		}
    		else
            	TipPanel.drawOutlinedText(ItemData.getName(chestLinks[listIndex][selectedItem]),panelRect2[0]+(panelWidth2+5)/2-Graphics.stringWidth(ItemData.getName(chestLinks[listIndex][selectedItem]))/2,(listRowCount-lineHeight)/2+cr_y-3, 0x7b0000, 0xFEFF91, 0);//攻略组名
    		
    		// The info frame starts below the name strip and ends 5 px above the pane bottom.
    		cr_y+=listRowCount;
    	    TipPanel.drawFramed(5,cr_x,cr_y,cr_w,cr_h-listRowCount-5);//攻略组具体信息
    	    short[] rect=InfoPanelCache.getRect(chooseInfoKey);	
    	    
    	    short w=rect[2];
	    	short hh=rect[3];
	    	// As in the result view, a missing scroll bar widens the text by 20 px.
	    	int w1=(w+(InfoPanelCache.drawScrollbar(chooseInfoKey, w+rect[0], rect[1]+5, hh-10)?0:20));

  			short line=rect[5];
  			Graphics.setColor(0x5FD6D6);
        	// Modes 0 and 1: label 1145 with the copy's detail line, label 1146, then the
        	// description wrapped from the fourth line, all shifted up by the scroll offset.
        	if((action==0) || (action==1))
        	{
        		int[] clip2=Graphics.getClip();
    			Graphics.setClip(cr_x,cr_y,w1,rect[3]);
    			TipPanel.drawText(TextTable.get(1145,"",null),cr_x,cr_y-line+3,0,0x7CFC00);
    			TipPanel.drawText(ItemData.getDetail(chestLinks[listIndex][selectedItem]),cr_x+5,lineHeight+cr_y-line+3,0,0xcccccc);
    			TipPanel.drawText(TextTable.get(1146,"",null),cr_x,lineHeight*2+cr_y+5-line,0,0x7CFC00);
    			Graphics.setColor(0xcccccc);
    			Graphics.drawWrapped(detailText,cr_x+5,lineHeight*3+cr_y+5-line,cr_x+5,cr_y+5,w1-10,cr_h-10);
    			
    			Graphics.setClip(clip2[0],clip2[1],clip2[2],clip2[3]);
        	}
        	else
   	    	if(action==2)//查看攻略组
   	    	{
   	    		int[] clip2=Graphics.getClip();
   				Graphics.setClip(cr_x,cr_y,w1,rect[3]);
   				TipPanel.drawText(TextTable.get(1138,"",null)+attackCount,cr_x+5,cr_y-line+3,0,0x7CFC00);
   				TipPanel.drawText(TextTable.get(1139,"",null)+dataEnd,cr_x+5,cr_y-line+lineHeight+3,0,0x7CFC00);
   				TipPanel.drawText(TextTable.get(1140,"",null)+TipPanel.formatTime(createTime/1000L),cr_x+5,cr_y-line+lineHeight*2+3,0,0x7CFC00);
   				TipPanel.drawText(TextTable.get(1141,"",null)+(actionType==3?(""+str+""):":"),cr_x+5,cr_y-line+lineHeight*3+3,0,0x7CFC00);
   				Graphics.setColor(0xcccccc); //设置文字颜色	
				    				
   				Graphics.drawWrapped(detailText+(hasNote
   						&&actionType!=3?(TextTable.get(1142,"",null)
   								+"\n"+extraText):"")
   						,cr_x+5,lineHeight*4+cr_y-line+4,cr_x+5,cr_y+5,w1-10,rect[3]-10);
   				
   				
   				Graphics.setClip(clip2[0],clip2[1],clip2[2],clip2[3]);
   	    	}
        	
			// Stars follow the same rule as in the result view; cr_x itself is advanced by each
			// image width here.
			if(action==2 && (actionType!=3))
			{
				int[] clip2=Graphics.getClip();
				Graphics.setClip(cr_x,cr_y,w1,rect[3]);
				final int imageIndex=3718;
				for(int i=0;i < dataKind;++i)
				{
						ImageDrawer.draw(imageIndex,Graphics.stringWidth(TextTable.get(1141,"",null)
								+": ")+cr_x,(lineHeight+1)*3+cr_y-line+(lineHeight-ImageDrawer.height(imageIndex,0))/2+2,0);
						cr_x += ImageDrawer.width(imageIndex,0);
				}
				Graphics.setClip(clip2[0],clip2[1],clip2[2],clip2[3]);
			}
			
    		MenuGroup.drawMenu(panelName,inputMode==OP_ONE,false);
    		
    		// The expedition overlay and the info box draw last so they sit over the page.
    		ExpeditionPanel.drawOverlay();
    
    		if(hasArgs)
    		{
    			drawInfoBox();
    		}
        	}

    }
	

	
	/**
	 * Input of the info box opened on the detail page. Choice 0 sends the expedition request for
	 * the selected copy with the same key packing as the enter button and shows tip 621; choice 1
	 * closes the box and resets its command group. It returns -1 in every case, so the page stays
	 * open.
	 */
	static int handleSelectionResult()
	{
        int result = CommandGroupTable.getResult("");
        if(result == 0)
        {
			ExpeditionPanel.sendExpedition(14, ExpeditionPanel.currentTarget(),packKey(chestLinks[listIndex][selectedItem], 4, 0, -1L), (byte)0, (byte)0, (byte)0, -1L);
			TipPanel.showTip(TextTable.get(621,"",null));
        }
        else if(result == 1)
        {
			hasArgs = false;
			infoLines = null;
			CommandGroupTable.reset("", true);
        }
        
        return -1;
	}
	
	/**
	 * Draws the info box: infoLines[0] in one colour, then infoLines[1] below it in another.
	 */
	static void drawInfoBox()
	{
		GameDialogs.showMessageShort((short)210);
		Graphics.setColor(6280918);
		Graphics.drawWrapped(infoLines[0],GameDialogs.panelRect[0]+10,
				GameDialogs.panelRect[4]+5,GameDialogs.panelRect[0]+10,
				GameDialogs.panelRect[4]+5,GameDialogs.panelRect[2]-20,GameDialogs.panelRect[5]-10);
		// region is the height the first block took, so the second starts right after it and gets
		// that much less room.
		int region=TipPanel.textHeight(infoLines[0],TipPanel.dialogWidth-20);
		Graphics.setColor(3328089);
		Graphics.drawWrapped(infoLines[1],GameDialogs.panelRect[0]+10,
				GameDialogs.panelRect[4]+5+region,GameDialogs.panelRect[0]+10,
				GameDialogs.panelRect[4]+5+region,GameDialogs.panelRect[2]-20,GameDialogs.panelRect[5]-10-region);
		CommandGroupTable.draw("");
	}
	
	
	//进入攻略组页面才使用的按钮
	static void openList()
	{
		// Opens the records page of the selected copy (nextState 9). The list waits for the reply:
		// memberNames is cleared, loading is set and the request goes out; loadList fills
		// memberNames and updateListInput builds the rows on its next frame.
		buttonHeight=0;
		
		// contentHeight and bottomY are set from the dialog panel for this page.
		contentHeight=GameDialogs.panelRect[2]-10;
		bottomY=(GameDialogs.panelRect[5]-10);
		MenuGroup.init(gonglueListKey,true);

		buttonHeight=30;
		
		String[] names = {""};
		// A single return button at the panel's right edge, added only when the group is new.
		CommandBuffer.addCommand(names[0],40,2547,2547,"",buttonWidth);
		
		if(MenuGroup.size(gonglueListKey)==0)
			MenuGroup.addItems(gonglueListKey,names[0],GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-buttonWidth,GameDialogs.menuY);
					
		ItemList.reset(gonglueListKey);
		memberNames=null;
        if( memberNames== null)
        {
        	loading= true;
        	requestFbRecords(chestLinks[listIndex][selectedItem]);//显示成员列表
        }
        else
        {
        	fillList();
        }
        buttonCount=0;
	}
	
	//填充攻略组成员信息
	static void fillList()
	{
		// Row height is 50 px or two text lines, whichever is larger: lineHeight 30 gives 60.
		int rowHeight = 50;
		int itemHeight = lineHeight * 2;
		if (itemHeight >= rowHeight)
		{
			rowHeight = itemHeight;
		}

		// the list's rect inside the group frame, under its name strip (drawListItems)
		short[] rowHeights = {(short) (GameDialogs.panelRect[0] + 10), (short) (GameDialogs.panelRect[4] + 10 + buttonHeight),
				(short) (GameDialogs.panelRect[2] - 40), (short) (GameDialogs.panelRect[5] - 25 - buttonHeight)};
		// setRows returns 0 for a new list, and only then are rows added, one per record; the rect
		// matches drawListItems' fallback rect so the list draws where it was placed.
		if (ItemList.setRows(gonglueListKey, rowHeights) == 0)
		{
			for (int i = 0; i < memberNames.length; ++i)
			{
				ItemList.addRow(gonglueListKey, rowHeight);
			}
		}
		ItemList.setSelected(gonglueListKey, 0);
	}

	/**
	 * Input of the records page (nextState 9). It returns 0 to go back (when navigation reports 0,
	 * or when the return button is activated with the menu focused and its focus state 0) and -1
	 * otherwise; activating a record opens the popup on nextState 10.
	 */
	static int updateListInput()
	{
		int result = 0;
		int keyState = 0;
		int lastButtonCount = 3;
		if (GameDialogs.handleNav() != 0)
		{
			// First frame after loadList answered: build the rows and end the loading state.
			if (memberNames != null && loading)
			{
				loading = false;
				fillList();
			}
			String key = gonglueListKey;
			int state = TipPanel.pointerState();

			// The selected record row is kept in barWidth.
			barWidth = ItemList.getSelected(key);
			byte flag = MenuGroup.getFocusState(key);
			if (state == 0)
			{
				// Key code 1 while the menu has focus and its focus state is 0 moves focus back to
				// the list.
				if (buttonCount == 1 && MenuGroup.getFocusState(key) == 0
						&& InputState.isPressed(1))
				{
					buttonCount = 0;
					InputState.clear();
				}

				// Key code 262144 moves focus to the last menu button and ends the frame.
				if (InputState.isPressed(262144))
				{
					buttonCount = 1;
					TipPanel.markTime();
					MenuGroup.setSelected(key, MenuGroup.getLength(key) - 1);
					InputState.clear();
					return -1;
				}

				String command = MenuGroup.handleInput(key,
						buttonCount == 1 ? 3 : 2);
				// "2" is an activation, "1" a touch that takes focus to the menu.
				if (command.endsWith("2"))
				{
					InputState.clear();
					keyState = 1;
				} else if (command.endsWith("1"))
				{
					buttonCount = 1;
					return -1;
				}
				
				// An empty list that is not loading hands focus to the menu so the return button
				// can be reached.
				if (ItemList.size(key) <= 0 && buttonCount == 0 && !loading)
				{
					buttonCount = 1;
				}
				else
				{
					// The list reports leaving past its last row by returning its row count, a
					// touch on it by a value <= -100 and an activation by a value >= 10000; focus
					// follows those cases below.
					int scrollResult = ItemList.handleKeys(key,
							((buttonCount != 0) ? 2 : lastButtonCount));

					if (scrollResult == ItemList.size(key) && buttonCount == 0)
					{
						buttonCount = 1;
					}
					else if (scrollResult <= -100)
					{
						buttonCount = 0;
					}
					else if (scrollResult >= 10000)
					{
						buttonCount = 0;
						keyState = 1;
						InputState.clear();
					}

				}
			}

			// The loading indicator is driven from the update pass while the request is out.
			if (loading)
			{

				TipPanel.drawLoading();

			}

			if (state == 2 || keyState != 0)
			{
				// An activation with the list focused opens the popup for the selected record;
				// with the menu focused and focus state 0 it returns 0, which update turns into
				// the detail page.
				if (buttonCount == 0)
				{
					nextState = 10;
					resetBuffers();
				} else if (buttonCount == 1 && flag == 0)
				{
					return result;
				}
			}
			result = -1;
		}

		return result;
	}
	
	/**
	 * Draws the records page: the return menu, a frame with the copy name in the 30 px strip, and
	 * the record rows inside the list rect.
	 */
	static void drawListItems()
	{
		GameDialogs.showMessageShort((short)8869);
		MenuGroup.drawMenu(gonglueListKey,buttonCount==1,false);
		
		short x,y,w,h;
		// Before fillList has run the list has no rect, so the same rect fillList will use is
		// rebuilt here.
		if(ItemList.getRect(gonglueListKey)==null)
			{
			short[] rect={(short)(GameDialogs.panelRect[0]+10),(short)(GameDialogs.panelRect[4]+10+buttonHeight),
					(short)(GameDialogs.panelRect[2]-40),(short)(GameDialogs.panelRect[5]-25-buttonHeight)};
			x=rect[0];y=rect[1];w=rect[2];h=rect[3];
		}
		else{
		x=ItemList.getRect(gonglueListKey)[0];y=ItemList.getRect(gonglueListKey)[1];w=ItemList.getRect(gonglueListKey)[2];h=ItemList.getRect(gonglueListKey)[3];
		}
		//攻略组框
		TipPanel.drawFramed(5,GameDialogs.panelRect[0]+5,GameDialogs.panelRect[4]+5,GameDialogs.panelRect[2]-10,GameDialogs.panelRect[5]-10);
		//攻略组名
		TipPanel.drawOutlinedText(ItemData.getName(chestLinks[listIndex][selectedItem]),
				GameDialogs.panelRect[0]+(GameDialogs.panelRect[2]-Graphics.stringWidth(ItemData.getName(chestLinks[listIndex][selectedItem])))/2
				,GameDialogs.panelRect[4]+5+(buttonHeight-lineHeight)/2,0x7b0000,0xFEFF91,0);		
		// Empty list: text 53 while loading, text 1147 once the reply had no records.
		if(ItemList.size(gonglueListKey)<=0)
		{				
			TipPanel.drawFramed(5,x,y,w+20,h);
			TipPanel.drawOutlinedText(loading?TextTable.get(53,"",null):TextTable.get(1147,"",null),x+5,y+10
					,0x7EF8C3,0,0);
		}
		else
		{
		int itemW=w+(ItemList.drawScrollbar(gonglueListKey, x+w, y, h)?0:20);
		// Row height is the list's content height (index 5) divided by the row count, less 3;
		// index 4 is the scroll offset. Three rows over 189 px give 60 px rows.
		int xWidth=(int)(ItemList.getRect(gonglueListKey)[5]/ItemList.size(gonglueListKey)-3);
		int xHeight=ItemList.getRect(gonglueListKey)[4];
		int[] clip=Graphics.getClip();
			Graphics.setClip(x,y,itemW,h);
		for(int i=0;i<ItemList.size(gonglueListKey);++i)
		{
			int ix=ItemList.rowY(gonglueListKey, i);
			// Only rows that overlap the visible height are drawn.
			if(((ix+xWidth-xHeight)>0) && ((ix-xHeight)<=h))
			{
				boolean highlight=false;
				if(ItemList.getSelected(gonglueListKey)==i && buttonCount==0)
				{
					highlight=true;
				}
				
					TipPanel.drawFramed(5, x, y+ix-xHeight,itemW,xWidth);
					// Two lines per row: name and descList entry closed with ")", then label 1148
					// with costList converted from milliseconds.
					TipPanel.drawText(memberNames[i]+""+descList[i]+")",x+5,(xWidth-lineHeight*2)/2+(y+ix-xHeight),0,(highlight?0xcccccc:GameDialogs.colors[2]));					
					TipPanel.drawText(TextTable.get(1148,"",null)+TipPanel.formatTime(costList[i]/1000L),x+5,(xWidth-lineHeight*2)/2+(y+ix-xHeight+lineHeight),0,(highlight?0x32C859:GameDialogs.colors[2]));
					
				if(highlight)
				{
					// The selection frame is drawn 2 to 3 px outside the row.
					TipPanel.drawFramed(3, x-2, ix+y-3-xHeight,itemW+4,xWidth+6);
				}
			}
			
		}
		Graphics.setClip(clip[0],clip[1],clip[2],clip[3]);
		}
	}	
    
	/**
	 * Opens the record popup with three commands; updateRecordPopup reads the chosen one by name.
	 */
	public static void resetBuffers()
	{
		String[] texts={"","",""};
		short[] ctrlFlags={3136,3703,2547};
		GameDialogs.setCommands(ctrlFlags,texts,new String[]{"","",""},0);		
	}

    /**
     * Input of the record popup (nextState 10). Its result string is a command name with a status
     * character appended, "2" being an activation. Replay plays the record's battle, role info
     * opens the player's own page or asks for another player's, and return gives 0 so update goes
     * back to the list.
     */
    public static int updateRecordPopup() {
        String popupResult = PageFrame.getPopupResult();
        // Key code 262144 closes the popup and moves its focus one entry back.
        if (Input.isKeyPressed(262144)) {
            UiTools.closePopup();
            MenuGroup.setFocusIndex("statepop", MenuGroup.getFocusIndex("statepop") - 1);
            Input.clear();
        }
        if (popupResult.endsWith("2")) {
            String[] commands = {"statebattleback", "checkroleinfo", "statereturn"};
            // Stripping the status character leaves the command name, matched by prefix.
            String command = popupResult.substring(0, popupResult.length() - 1);
            if (command.startsWith(commands[0])) {
                nextState = 9;
                // A replay id of -1 means no replay is stored, so only a message is shown.
                if (recordReplayIds[selectedRecordIndex] == -1L) {
                    UiTools.showMessage(TextTable.getText(1149, "di_\u63d0\u793a\u5f55\u50cf\u4e0d\u5728", (String[][]) null));
                } else {
                    BattleReplay.play(recordReplayIds[selectedRecordIndex], 4);
                }
            } else if (command.startsWith(commands[1])) {
                // The player's own name, plain or with a "＜…＞" tag, opens role page 75 directly;
                // any other name is requested and handled by TeamPanel on nextState 15.
                if (Role.getName().equals(recordRoleNames[selectedRecordIndex])) {
                    Engine.setPage(75);
                    RoleManager.setInitIdx(0);
                    RoleManager.init();
                } else if (isOwnRole(recordRoleNames[selectedRecordIndex])) {
                    Engine.setPage(75);
                    RoleManager.setInitIdx(0);
                    RoleManager.init();
                } else {
                    nextState = 15;
                    RoleInfo.request(-1L, recordRoleNames[selectedRecordIndex]);
                    UiTools.showWaiting(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                }
            } else if (command.startsWith(commands[2])) {
                Input.clear();
                return 0;
            }
        }
        return -1;
    }

    public static void drawRecordPopup() {
        PageFrame.drawPopup();
    }

    /**
     * Lays out the team list page of copyIds[copyIndex]: arrow boxes in the top corners to switch
     * copy, four buttons on the bottom row and an empty join list; teamIds is cleared and the list
     * requested, with requesting set until it arrives.
     */
    static void initCopyTeamList() {
        int smallButtonWidth = UiTools.getButtonWidth(40);
        int largeButtonWidth = UiTools.getButtonWidth(41);
        arrowHeight = Images.getHeight(1644, 2);
        int arrowWidth = Images.getWidth(1644, 2);
        int arrowImageHeight = Images.getHeight(1644, 2);
        prevArrowRect = new short[]{(short) (PageFrame.panelRect[0] + 5), (short) (PageFrame.panelRect[4] + 5), (short) arrowWidth, (short) arrowImageHeight};
        nextArrowRect = new short[]{(short) (PageFrame.panelRect[0] + PageFrame.panelRect[2] - 5 - arrowWidth), (short) (PageFrame.panelRect[4] + 5), (short) arrowWidth, (short) arrowImageHeight};
        teamIds = (int[][]) null;
        requesting = true;
        // A negative copyIndex is pulled up to 0 before indexing copyIds.
        if (copyIndex <= 0) {
            copyIndex = 0;
        }
        requestTeamList(copyIds[copyIndex]);
        MenuGroup.addGroup(copyCommandGroup, true);
        String[] commands = {"refresh", "createGroupDrenation", "createselcopy", "createcopyreturn"};
        CommandBuffer.addCommandEx(commands[0], 40, 2574, 2574, "", smallButtonWidth);
        CommandBuffer.addCommandEx(commands[1], 41, 3715, 3715, "", largeButtonWidth);
        CommandBuffer.addCommandEx(commands[2], 40, 3704, 3704, "", smallButtonWidth);
        CommandBuffer.addCommandEx(commands[3], 40, 2547, 2547, "", smallButtonWidth);
        // Buttons spread evenly with gap = (width - 3 * small - large) / 3: width 400, small 60
        // and large 80 give a gap of 46 and x offsets 0, 106, 232 and 340.
        int gap = (PageFrame.panelRect[2] - smallButtonWidth * 3 - largeButtonWidth) / 3;
        if (MenuGroup.getItemCount(copyCommandGroup) == 0) {
            MenuGroup.addItem(copyCommandGroup, commands[0], PageFrame.panelRect[0], PageFrame.buttonY);
            MenuGroup.addItem(copyCommandGroup, commands[1], PageFrame.panelRect[0] + smallButtonWidth + gap, PageFrame.buttonY);
            MenuGroup.addItem(copyCommandGroup, commands[2], gap * 2 + (PageFrame.panelRect[0] + smallButtonWidth + largeButtonWidth), PageFrame.buttonY);
            MenuGroup.addItem(copyCommandGroup, commands[3], PageFrame.panelRect[0] + PageFrame.panelRect[2] - smallButtonWidth, PageFrame.buttonY);
        }
        ItemList.init(copyListName);
        // Focus starts on the buttons.
        focusArea = 2;
    }

    /**
     * Input of the team list page (nextState 4). It returns 0 for the return button, 3 when the
     * frame state is 0, and -1 otherwise; refresh, create, the item check and join act on
     * copyIds[copyIndex].
     */
    static int updateCopyTeamList() {
        int result = 3;
        if (PageFrame.getFrameState() != 0) {
            int popupState = UiTools.checkState();
            int hotKey;
            if (popupState == 0) {
                // Arrow taps move copyIndex within bounds; a copy whose teams are cached is shown
                // from the cache, otherwise the list is cleared and asked for.
                if (Input.isPointerIn(1, prevArrowRect[0], prevArrowRect[1], prevArrowRect[2], prevArrowRect[3])) {
                    if (copyIndex > 0) {
                        copyIndex--;
                        if (teamIds != null && teamIds[copyIndex] != null) {
                            showTeamListPage(copyIndex * 2);
                        } else {
                            ItemList.clear(copyListName);
                            requestTeamList(copyIds[copyIndex]);
                            requesting = true;
                        }
                    }
                    Input.clear();
                } else if (Input.isPointerIn(1, nextArrowRect[0], nextArrowRect[1], nextArrowRect[2], nextArrowRect[3])) {
                    if (copyIndex < copyIds.length - 1) {
                        copyIndex++;
                        if (teamIds != null && teamIds[copyIndex] != null) {
                            showTeamListPage(copyIndex * 2);
                        } else {
                            ItemList.clear(copyListName);
                            requestTeamList(copyIds[copyIndex]);
                            requesting = true;
                        }
                    }
                    Input.clear();
                }
                // Focus moves between the selector (0), the join buttons (1) and the command
                // buttons (2): key code 1 on the first command button goes to the list, or to the
                // selector when the list is empty; key code 1 on the first join button goes to the
                // selector; key code 2 on the last join button goes to the commands; key code 2 on
                // the selector goes to the list or the commands.
                if (focusArea == 2 && copyCommandIndex == 0 && Input.isKeyPressed(1)) {
                    if (ItemList.getItemCount(copyListName) <= 0) {
                        focusArea = 0;
                    } else {
                        focusArea = 1;
                        MenuGroup.setFocusIndex(joinCommandGroup, MenuGroup.getFocusIndex(joinCommandGroup) - 1);
                    }
                    Input.clear();
                    hotKey = 0;
                } else if (focusArea == 1 && joinCommandIndex == 0 && Input.isKeyPressed(1)) {
                    focusArea = 0;
                    Input.clear();
                    hotKey = 0;
                } else if (focusArea == 1 && joinCommandIndex == ItemList.getItemCount(copyListName) - 1 && Input.isKeyPressed(2)) {
                    focusArea = 2;
                    Input.clear();
                    hotKey = 0;
                } else if (focusArea == 0 && Input.isKeyPressed(2)) {
                    if (ItemList.getItemCount(copyListName) <= 0) {
                        focusArea = 2;
                    } else {
                        focusArea = 1;
                    }
                    Input.clear();
                    hotKey = 0;
                } else if (focusArea == 0 && Input.isKeyPressed(1)) {
                    Input.clear();
                    hotKey = 0;
                } else if (Input.isKeyPressed(131072)) {
                    focusArea = 2;
                    MenuGroup.setFocusIndex(copyCommandGroup, 0);
                    hotKey = 1;
                } else if (Input.isKeyPressed(262144)) {
                    focusArea = 2;
                    MenuGroup.setFocusIndex(copyCommandGroup, 3);
                    hotKey = 1;
                } else {
                    hotKey = 0;
                }
                String selectResult = MenuGroup.update(selectCommandGroup, focusArea == 0 ? 3 : 2);
                if (selectResult.endsWith("2")) {
                    popupState = 2;
                } else if (selectResult.endsWith("1")) {
                    focusArea = 0;
                    return -1;
                }
                String copyResult = MenuGroup.update(copyCommandGroup, focusArea == 2 ? 3 : 2);
                copyCommandIndex = MenuGroup.getSelectedIndex(copyCommandGroup);
                if (copyResult.endsWith("2")) {
                    popupState = 2;
                } else if (copyResult.endsWith("1")) {
                    focusArea = 2;
                    return -1;
                }
                copyListIndex = MenuGroup.getSelectedIndex(copyListName);
                String joinResult = MenuGroup.update(joinCommandGroup, focusArea == 1 ? 3 : 2);
                joinCommandIndex = MenuGroup.getSelectedIndex(joinCommandGroup);
                if (joinResult.endsWith("2")) {
                    popupState = 2;
                } else if (joinResult.endsWith("1")) {
                    focusArea = 1;
                    return -1;
                }
                // Join buttons follow their rows: each is moved to its row's y less the scroll
                // offset, plus the list top, the height of header image 3743 and 3 px.
                if (ItemList.getItemCount(copyListName) > 0) {
                    int listResult = ItemList.update(copyListName, focusArea == 1 ? 3 : 2);
                    listSelectedIndex = ItemList.getSelectedIndex(copyListName);
                    int rowHeight = ItemList.getRect(copyListName)[5] / ItemList.getItemCount(copyListName) - 3;
                    short scrollOffset = ItemList.getRect(copyListName)[4];
                    int listTop = PageFrame.panelRect[4] + 15 + arrowHeight;
                    int joinTop = Images.getHeight(3743, 0) + listTop;
                    String[] joinNames = new String[ItemList.getItemCount(copyListName)];
                    // keep the join buttons aligned with the scrolled rows
                    for (int i = 0; i < ItemList.getItemCount(copyListName); i++) {
                        joinNames[i] = "createGroupJoin" + i;
                        MenuGroup.getFocusIndex(joinCommandGroup);
                        MenuGroup.setItemPosition(joinCommandGroup, joinNames[i], MenuGroup.getItemX(joinCommandGroup, joinNames[i]),
                                ItemList.getItemY(copyListName, i) - scrollOffset + joinTop + 3);
                    }
                    // A touch on the list selects the matching join button and sets listTouched,
                    // so the activation that follows only clears the flag instead of requesting
                    // details.
                    if (listResult != ItemList.getItemCount(copyListName) || focusArea != 1) {
                        if (listResult <= -100) {
                            focusArea = 1;
                            listTouched = true;
                            MenuGroup.setFocusIndex(joinCommandGroup, ItemList.getSelectedIndex(copyListName));
                            Input.clear();
                        } else if (listResult >= 10000) {
                            Input.clear();
                        } else if (listResult == -1 && !requesting) {
                            Input.clear();
                        }
                    }
                }
            } else {
                hotKey = 0;
            }
            if (requesting) {
                UiTools.updateLoading();
            }
            // Nothing is activated while the selector has focus.
            if ((popupState == 2 || hotKey != 0) && focusArea != 0) {
                if (focusArea == 1) {
                    if (listTouched) {
                        listTouched = false;
                    } else {
                        // state 4 with a waiting notice while the chosen team's detail is asked
                        // for.
                        state = 4;
                        UiTools.showWaiting(TextTable.getText(1150, "di_\u8054\u7f51\u961f\u4f0d\u8be6\u60c5", (String[][]) null));
                        requestTeamDetail(copyIds[copyIndex], teamIds[copyIndex][joinCommandIndex], false);
                    }
                } else if (focusArea == 2) {
                    if (copyCommandIndex == 0) {
                        // refreshing is allowed once every 10 seconds
                        if (Engine.currentTimeMillis() / 1000L - lastRefreshTime >= 10L) {
                            canRefresh = true;
                        }
                        if (canRefresh) {
                            canRefresh = false;
                            lastRefreshTime = Engine.currentTimeMillis() / 1000L;
                            ItemList.clear(copyListName);
                            requestTeamList(copyIds[copyIndex]);
                            requesting = true;
                        } else {
                            UiTools.showTip(TextTable.getText(1844, "di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb",
                                    (String[][]) null), 1);
                        }
                    } else if (copyCommandIndex == 1) {
                        // Button 1 shows a waiting notice and switches the frame to page 11.
                        UiTools.showWaiting(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                        PageFrame.setPage((byte) 11);
                    } else if (copyCommandIndex == 2) {
                        // Button 2 first checks the copy's required items; a short item is named
                        // in message 1151 (text 2285 for an empty name), otherwise the copy list
                        // for a new team opens.
                        short missingItem = getMissingItem(copyIds[copyIndex]);
                        if (missingItem >= 0) {
                            String itemName = ItemData.getName(missingItem);
                            UiTools.showMessage(TextTable.getText(1151, "re_\u63d0\u793a\u9053\u5177\u4e0d\u8db3",
                                    new String[][]{{"\u9053\u5177\u540d",
                                    ItemData.getName(missingItem).equals("")
                                    ? TextTable.getText(2285, "di_\u9053\u5177", (String[][]) null) : itemName}}));
                        } else {
                            nextState = 5;
                            openCreateTeam((byte) 1);
                        }
                    } else if (copyCommandIndex == 3) {
                        return 0;
                    }
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the team list: the header frame between the arrows with the copy name, the command
     * buttons, header image 3743, and one row per team with leader name, tag and member count.
     */
    static void drawCopyTeamList() {
        PageFrame.drawTitle((short) 311);
        int arrowWidth = Images.getWidth(1644, 2);
        Images.getHeight(1644, 2);
        UiTools.drawFrame(5, PageFrame.panelRect[0] + 10 + arrowWidth, PageFrame.panelRect[4] + 5, PageFrame.panelRect[2] - arrowWidth * 2 - 20, arrowHeight);
        String[] copyNames = new String[copyIds.length];
        for (int i = 0; i < copyIds.length; i++) {
            copyNames[i] = CopyData.getName(copyIds[i]);
        }
        if (copyIndex <= 0) {
            copyIndex = 0;
        }
        String title = copyNames[copyIndex];
        short panelLeft = PageFrame.panelRect[0];
        UiTools.drawString(title, (PageFrame.panelRect[2] - Screen.stringWidth(copyNames[copyIndex])) / 2 + panelLeft, PageFrame.panelRect[4] + 5 + (arrowHeight - fontHeight) / 2, 0, 11674146);
        Images.draw(1644, prevArrowRect[0], prevArrowRect[1], 2);
        Images.draw(1644, nextArrowRect[0], nextArrowRect[1], 0);
        MenuGroup.draw(copyCommandGroup, focusArea == 2, false);
        Images.draw(3743, PageFrame.panelRect[0] + (PageFrame.panelRect[2] - Images.getWidth(3743, 0)) / 2, PageFrame.panelRect[4] + 5 + arrowHeight + 5, 0);
        short[] listRect = ItemList.getRect(copyListName);
        // The same fallback rect as used before the list exists.
        if (listRect == null) {
            listRect = new short[]{(short) (PageFrame.panelRect[0] + 5), (short) (PageFrame.panelRect[4] + 15 + arrowHeight + Images.getHeight(3743, 0)),
                    (short) (PageFrame.panelRect[2] - 30), (short) (PageFrame.panelRect[5] - 20 - arrowHeight - Images.getHeight(3743, 0))};
        }
        short listX = listRect[0];
        short listY = listRect[1];
        short listW = listRect[2];
        short listH = listRect[3];
        UiTools.drawFrame(5, PageFrame.panelRect[0] + 5, listY, PageFrame.panelRect[2] - 10, listH);
        // An empty list shows text 53 while requesting and text 5 after an empty reply.
        if (ItemList.getItemCount(copyListName) <= 0) {
            UiTools.drawTextBlock(requesting ? TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 5,
                    8321219, 0, 0);
        } else {
            int listWidth = listW + (ItemList.drawScrollBar(copyListName, listX + listW, listY + 5, listH - 10) ? 0 : 20);
            // Row height and scroll offset come from list indices 5 and 4, as in the other lists.
            int rowHeight = listRect[5] / ItemList.getItemCount(copyListName) - 3;
            short scrollOffset = listRect[4];
            int[] clip = Screen.getClip();
            Screen.setClip(listX, listY, listWidth, listH);
            for (int i = 0; i < ItemList.getItemCount(copyListName); i++) {
                int itemY = ItemList.getItemY(copyListName, i);
                if (itemY + rowHeight - scrollOffset > 0 && itemY - scrollOffset <= listH) {
                    int selected = ItemList.getSelectedIndex(copyListName) == i && focusArea == 1 ? 1 : 0;
                    // The limit x is the row's right edge less 15 px, the width of "(3/3)",
                    // buttonWidth and 5 px; past it the name keeps only its first three characters
                    // plus "...", with the tag after it.
                    String leaderName = teamLeaderNames[copyIndex][i];
                    // shorten the leader name when it would run into the member count
                    String shownName = Screen.stringWidth(new StringBuilder().append(teamLeaderNames[copyIndex][i])
                            .append(teamTags[copyIndex][i].equals("") ? "" : "(" + teamTags[copyIndex][i] + ")").toString()) + (listX + 5)
                            > listX + listWidth - 5 - 10 - Screen.stringWidth("(3/3)") - buttonWidth - 5 ? teamLeaderNames[copyIndex][i].substring(0, 3) + "..."
                            : leaderName;
                    UiTools.drawString(new StringBuilder().append(shownName).append(teamTags[copyIndex][i].equals("") ? "" : "(" + teamTags[copyIndex][i] + ")")
                            .toString(), listX + 5, listY + itemY - scrollOffset + (rowHeight - fontHeight) / 2, 0, textColors[colorIndex]);
                    // The count is drawn as "(members/limit)", with the limit from
                    // CopyData.getMemberLimits index 1, placed before the join button column.
                    UiTools.drawString("(" + (int) teamMemberCounts[copyIndex][i] + "/" + (int) CopyData.getMemberLimits(copyIds[copyIndex])[1] + ")",
                            listX + listWidth - 5 - 10 - Screen.stringWidth("(3/3)") - buttonWidth - 5, itemY + listY - scrollOffset + (rowHeight - fontHeight) / 2, 0,
                            textColors[colorIndex]);
                }
            }
            MenuGroup.draw(joinCommandGroup, focusArea == 1, false);
            Screen.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Lays out the team settings page: the page height is split into nine rows, the checkboxes
     * start at row 2 at the right edge, and the create and return buttons go on the bottom row.
     * Height 270 gives 30 px rows with the boxes on rows 2 to 6.
     */
    static void initGroupSet() {
        String[] commands = {"selfCountry", "selfArmy", "selfTeacher", "selfBrother", "startFlight", "createGroupSet",
                "createroupReturn"};
        int x = PageFrame.panelRect[0] + 5;
        int y = PageFrame.panelRect[4] + 5;
        int width = PageFrame.panelRect[2] - 10;
        int height = PageFrame.panelRect[5] - 10;
        MenuGroup.addGroup(groupSetCommandGroup, true);
        settingRowHeight = height / 9;
        int rowTop = y + settingRowHeight * 2;
        int boxWidth = Images.getWidth(1656, 0);
        int boxHeight = Images.getHeight(1656, 0);
        int boxY = rowTop + (settingRowHeight - boxHeight) / 2;
        if (MenuGroup.getItemCount(groupSetCommandGroup) == 0) {
            // commands.length - 2 is 5: the four restrictions and the auto-start box; the last two
            // entries are the buttons.
            for (int i = 0; i < commands.length - 2; i++) {
                CommandBuffer.addCommand(commands[i], boxWidth, boxHeight);
                MenuGroup.addItem(groupSetCommandGroup, commands[i], x + width - boxWidth - 15, boxY);
                // The fifth box adds two rows instead of one.
                if (i == 4) {
                    boxY += settingRowHeight * 2;
                } else {
                    boxY += settingRowHeight;
                }
            }
            CommandBuffer.addCommandEx(commands[5], 40, 3704, 3704, "", buttonWidth);
            CommandBuffer.addCommandEx(commands[6], 40, 2547, 2547, "", buttonWidth);
            MenuGroup.addItem(groupSetCommandGroup, commands[5], PageFrame.panelRect[0], PageFrame.buttonY);
            MenuGroup.addItem(groupSetCommandGroup, commands[6], PageFrame.panelRect[0] + PageFrame.panelRect[2] - UiTools.getButtonWidth(40), PageFrame.buttonY);
        }
    }

    /**
     * Input of the team settings page (nextState 6). It returns 0 for the return button (index 6)
     * and -1 otherwise; index 5 saves the settings and sends the create request, then nextState 13
     * runs the payment panel.
     */
    static int updateGroupSet() {
        int on = 1;
        int result = 0;
        if (PageFrame.getFrameState() != 0) {
            int popupState = UiTools.checkState();
            if (popupState == 0) {
                // Key codes 131072 and 262144 focus the create and return buttons.
                if (Input.isKeyPressed(131072)) {
                    UiTools.closePopup();
                    MenuGroup.setFocusIndex(groupSetCommandGroup, 5);
                    Input.clear();
                } else if (Input.isKeyPressed(262144)) {
                    UiTools.closePopup();
                    MenuGroup.setFocusIndex(groupSetCommandGroup, 6);
                    Input.clear();
                }
                String menuResult = MenuGroup.update(groupSetCommandGroup, 3);
                settingIndex = MenuGroup.getSelectedIndex(groupSetCommandGroup);
                if (menuResult.endsWith("2")) {
                    popupState = 2;
                } else if (menuResult.endsWith("1")) {
                    return -1;
                }
            }
            if (popupState == 2) {
                // Index 0 to 4 toggles a box; picking one of the first four clears the other three
                // first, so at most one restriction is set.
                if (settingIndex < 5) {
                    // the first four restrictions exclude each other
                    if (settingIndex < 4) {
                        for (int i = 0; i < 4; i++) {
                            if (settingIndex != i) {
                                groupSettings[i] = false;
                            }
                        }
                    }
                    // on is 1, so this flips the box.
                    groupSettings[settingIndex] = groupSettings[settingIndex] ? false : on != 0;
                } else {
                    if (settingIndex == 6) {
                        return result;
                    }
                    if (settingIndex == 5) {
                        GroupSetting.save(groupSettings[0], groupSettings[1], groupSettings[2], groupSettings[3]);
                        setCreating(true);
                        teamLimitType = 0;
                        // teamLimitType comes from the first set restriction: box 0 gives 3, box 1
                        // gives 2, box 2 gives 1, box 3 gives 0, and none set leaves 4. With
                        // {false, true, false, false} the first pass stores 4 and the second
                        // stores 2 and stops.
                        int i = 0;
                        while (i < 4) {
                            if (!groupSettings[i]) {
                                teamLimitType = 4;
                                i++;
                                continue;
                            }
                            if (i == 0) {
                                teamLimitType = 3;
                            } else if (i == 1) {
                                teamLimitType = 2;
                            } else if (i == 2) {
                                teamLimitType = 1;
                            } else if (i == 3) {
                                teamLimitType = 0;
                            }
                            break;
                        }
                        CopyState.currentInfo = DataCache.get(0);
                        setWaiting(false);
                        // The request key packs the copy id, teamLimitType, auto-start as 0 or 1,
                        // and -1 above bit 32; the label names the copy.
                        RequestSender.send(null, 14, buildCreateRequest(copyIds[selectedCopyIndex], teamLimitType, !groupSettings[4] ? 0 : on, -1L),
                                TextTable.getText(947, "di_\u526f\u672c", (String[][]) null) + "\u300a"
                                + CopyData.getName(copyIds[selectedCopyIndex]) + "\u300b");
                        nextState = 13;
                    }
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the settings page on the same nine-row grid as initGroupSet, so labels, boxes and the
     * focus frame line up with the hit areas.
     */
    static void drawGroupSet() {
        PageFrame.drawTitle((short) 289);
        String[] commands = {"selfCountry", "selfArmy", "selfTeacher", "selfBrother", "startFlight", "createGroupSet",
                "createroupReturn"};
        String[] labels = {TextTable.getText(1153, "di_\u4ec5\u9650\u672c\u56fd", (String[][]) null),
                TextTable.getText(1154, "di_\u4ec5\u9650\u672c\u56e2", (String[][]) null),
                TextTable.getText(1155, "di_\u4ec5\u9650\u5e08\u95e8", (String[][]) null),
                TextTable.getText(1156, "di_\u4ec5\u9650\u7ed3\u62dc", (String[][]) null),
                TextTable.getText(1157, "di_\u6ee1\u5458\u81ea\u52a8", (String[][]) null)};
        int x = PageFrame.panelRect[0] + 5;
        int y = PageFrame.panelRect[4] + 5;
        int width = PageFrame.panelRect[2] - 10;
        UiTools.drawFrame(5, x, y, width, PageFrame.panelRect[5] - 10);
        // The last argument is true while one of the boxes, not a button, has focus.
        MenuGroup.draw(groupSetCommandGroup, true, settingIndex <= 4);
        int rowY = settingRowHeight * 2 + y;
        int textOffset = (settingRowHeight - Images.getHeight(1656, 0)) / 2;
        int boxOffset = (settingRowHeight - Screen.getFontHeight()) / 2;
        int boxWidth = Images.getWidth(1656, 0);
        for (int i = 0; i < commands.length - 2; i++) {
            UiTools.drawCheckBox(x + width - boxWidth - 15, rowY + boxOffset, groupSettings[i]);
            UiTools.drawString(labels[i], x + 5, rowY + textOffset, 0, textColors[colorIndex]);
            // A square frame around the focused box, 3 px larger on each side.
            if (settingIndex == i) {
                UiTools.drawFrame(3, x + width - boxWidth - 15 - 3, rowY + boxOffset - 3, boxWidth + 6, boxWidth + 6);
            }
            if (i == 4) {
                rowY += settingRowHeight * 2;
            } else {
                rowY += settingRowHeight;
            }
        }
    }

    /**
     * Restores the four restrictions from GroupSetting; auto-start is turned back on each time.
     */
    static void loadGroupSet() {
        GroupSetting.load();
        groupSettings[0] = GroupSetting.isCountryOnly();
        groupSettings[1] = GroupSetting.isArmyOnly();
        groupSettings[2] = GroupSetting.isTeacherOnly();
        groupSettings[3] = GroupSetting.isBrotherOnly();
        groupSettings[4] = true;
    }

    public static byte getReturnState() {
        return returnState;
    }

  // Runs one step of the panel's current state; a non-negative result ends the panel.
  static int tickState()
  {
    // exitState 1 returns updateInput's result as the panel result; 2 and 3 pass on any non-zero
    // result of their page; 4 goes to the results list when updateInput returns 0.
    int result;
    if (exitState == 1) {
      result = updateInput();
      if (result == 0) {
        result = 0;
      }
    } else {
      if (exitState == 2) {
        result = updateChests();
        if (result != 0) return result;
      } else if (exitState == 3) {
        result = updateCopyState();
        if (result != 0) return result;
      } else if (exitState == 4) {
        result = updateInput();
        if (result != 0) return result;
        // After the detail closes the results list is laid out again with initLayout.
        exitState = 3;
        initLayout();
      }
      else if (exitState == 5) {
        // exitState 5 plays the scene then leaves. selectMode 0 (and any value other than 1 or 2)
        // waits for the scene, then sends the leave request with notice 1144 and moves to 2;
        // selectMode 2 waits for that tip to close and asks with dialog 1158 (mode 1); in mode 1,
        // choice 0 sends the leave request again and choice 1 clears the session and opens page 6.
        if (selectMode == 0) {
          ScreenManager.update();
          if (ScreenManager.isReady()) {
            // While the new-player guide runs, the scene is drawn once into the background buffer
            // before the notice covers it.
            if (valneRen.gameHD.NewHandGuide.isGuideRunning()) {
              GameDialogs.saveBak(true); GameDialogs.clearBakImage(); ScreenManager.draw(); GameDialogs.flushBak(); ScreenManager.present();
            }
            selectMode = 2;
            TipPanel.showNotice(valneRen.data.TextTable.getText(1144, "", (String[][]) null));
            sendLeaveRequest();
          }
        } else if (selectMode == 1) {
          int choice = TipPanel.handleResult();
          if (choice == 0) {
            selectMode = 2;
            TipPanel.showNotice(valneRen.data.TextTable.getText(1144, "", (String[][]) null));
            sendLeaveRequest();
          }
          else if (choice == 1) { Session.clear(); valneRen.Clock.setPage(6); }
          TipPanel.dialogOpen = false;
        } else if (selectMode == 2) {
          if (TipPanel.handleResult() >= 0) {
            TipPanel.showType(valneRen.data.TextTable.getText(1158, "", (String[][]) null), 0);
            selectMode = 1;
          }
          TipPanel.dialogOpen = false;
        } else {
          ScreenManager.update();
          if (ScreenManager.isReady()) {
            if (valneRen.gameHD.NewHandGuide.isGuideRunning()) {
              GameDialogs.saveBak(true); GameDialogs.clearBakImage(); ScreenManager.draw(); GameDialogs.flushBak(); ScreenManager.present();
            }
            TipPanel.showNotice(valneRen.data.TextTable.getText(1144, "", (String[][]) null));
            sendLeaveRequest();
          }
          TipPanel.dialogOpen = false;
        }
        TipPanel.setOpen(false);
      }
      result = -1;
    }
    return result;
  }

  static void drawExitState()
  {
    // Drawing side of tickState for the same exitState cases; in exitState 5 the scene is drawn
    // unless a dialog step (selectMode 1 or 2) is showing.
    if (exitState == 1) {
      drawMembers();
    } else if (exitState == 2) {
      drawChestBox();
    } else if (exitState == 3) {
      drawCopyState();
    } else if (exitState == 4) {
      drawMembers();
    } else if (exitState == 5) {
      if (selectMode != 2 && selectMode != 1) {
        ScreenManager.draw();
      } else {
        TipPanel.drawDialog();
      }
    }
  }

  /**
   * Shows the result detail with exitState 4, so closing it leads to the chest results list, and
   * hides the three chest animations.
   */
  public static void beginRound()
  {
    setAction((byte) 2);
    exitState = 4;
    layoutPanel();
    for (int i = 0; i < 3; i++) {
      scriptAPI.Renderer.ImageDrawer.setAnimEnabled("baoxiang" + i, false);
    }
  }

  public static int getSelectedIndex()
  {
    return frameCount;
  }

  // Packs the ids into one key: the short in the low 16 bits, then the two ints, the long from bit 32 up.
  public static long packKey(short chapterId, int stageId, int rewardIndex, long encodedChapter)
  {
    return chapterId | (stageId << 16) | (rewardIndex << 24) | encodedChapter << 32;
  }

  static void setStage(byte value)
  {
    stage = value;
  }

  /**
   * Shows text in one of three tip styles (0, 1 or 2) and sets leaveRequested so tickGroupScreen
   * repaints the cached background under it.
   */
  static void showMessage(byte msgType, String text)
  {
    if (msgType == 0)
      TipPanel.showMessage(text);
    else if (msgType == 1)
      TipPanel.showNotice(text);
    else if (msgType == 2) {
      TipPanel.showType(text, 0);
    }
    leaveRequested = true;
  }

  /**
   * Lays out the chapter page's geometry, then either loads the battle scene (app mode 3 with
   * sc/battleScene.sc present) or, without it, clears the team view, shows notice 2170 and, for
   * teamIndex above -100, loads that team's room.
   */
  public static void openPanel(int teamIndex)
  {
    boolean missingScene = false;
    colors = new int[]{GameDialogs.textColors[0]};
    buttonWidth = TipPanel.iconWidth(40);
    buttonHeight2 = TipPanel.iconWidth(41);
    bottomPad = TipPanel.iconHeight(40);
    panelRect = GameDialogs.getPanelRect();
    // Inner area: 25 px in from each side, under the title, and short of the bottom by bottomPad
    // plus 25; each pane is half of (panel width - 60). A 460 px panel gives an inner width of 410
    // and panes of 200.
    panelRect2 = new short[]{(short) (panelRect[0] + 25), (short) (panelRect[1] + GameDialogs.titleHeight), (short) (panelRect[2] - 50),
        (short) (panelRect[3] - GameDialogs.titleHeight - (bottomPad + 25))};
    panelWidth2 = (panelRect[2] - 50 - 10) / 2;
    if (scriptAPI.Renderer.AppState.getMode() == 3) {
      if (scriptAPI.Renderer.AppState.loadResource("sc/battleScene.sc") == null) {
        missingScene = true;
      }
    } else {
      missingScene = true;
    }
    if (!missingScene) {
      SceneLoader.setTarget(teamIndex);
      SceneLoader.load(3);
    } else {
      TeamView.clear();
      resetState();
      TipPanel.showNotice(valneRen.data.TextTable.getText(2170, "", (String[][]) null));
      // actionType and actionSubType are reset so the room's first notice is taken as new.
      if (teamIndex > -100) {
        actionType = -1;
        actionSubType = -1;
        loadTeam(teamIndex);
      }
      GameDialogs.setPanelVisible(true);
    }
  }

  /**
   * Draws one chapter row: the chapter image on the left with lock image 3719 over it when locked,
   * the chapter icon centred in the rest of the row's upper half, and below it the chapter label,
   * or image 3731 when the chapter is locked or has no label image.
   */
  static void drawChestSlot(int slotIndex, int x, int y, int w, int h)
  {
    short imgId = TipPanel.pickGlyph(chestNames[slotIndex], 0);
    int imgHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(imgId, 0);
    int imgWidth = scriptAPI.Renderer.ImageDrawer.getImageWidth(imgId, 0);
    scriptAPI.Renderer.ImageDrawer.drawImage(imgId, x + 5, y + (h - imgHeight) / 2, 0);
    if (!chapterUnlocked[slotIndex])
      scriptAPI.Renderer.ImageDrawer.drawImage(3719, x + 5, y + (h - imgHeight) / 2, 0);
    // yOff, the height of image 3841, moves the lower picture down by that much.
    int yOff = scriptAPI.Renderer.ImageDrawer.getImageHeight(3841, 0);
    if (scriptAPI.Renderer.ImageDrawer.hasImage(chestIcons[slotIndex]))
      scriptAPI.Renderer.ImageDrawer.drawImage(chestIcons[slotIndex], x + imgWidth + (w - imgWidth - 5 - scriptAPI.Renderer.ImageDrawer.getImageWidth(chestIcons[slotIndex], 0)) / 2,
          y + (h - 2 * scriptAPI.Renderer.ImageDrawer.getImageHeight(chestLabels[slotIndex], 0)) / 2, 0);
    if (!chapterUnlocked[slotIndex])
      scriptAPI.Renderer.ImageDrawer.drawImage(3731, x + imgWidth + (w - imgWidth - 5 - scriptAPI.Renderer.ImageDrawer.getImageWidth(3731, 0)) / 2,
          yOff + y + (h - 2 * scriptAPI.Renderer.ImageDrawer.getImageHeight(3731, 0)) / 2, 0);
    else if (scriptAPI.Renderer.ImageDrawer.hasImage(chestLabels[slotIndex]))
      scriptAPI.Renderer.ImageDrawer.drawImage(chestLabels[slotIndex], (w - imgWidth - 5 - scriptAPI.Renderer.ImageDrawer.getImageWidth(chestLabels[slotIndex], 0)) / 2 + (x + imgWidth),
          yOff + y + (h - 2 * scriptAPI.Renderer.ImageDrawer.getImageHeight(chestLabels[slotIndex], 0)) / 2, 0);
    else
      scriptAPI.Renderer.ImageDrawer.drawImage(3731, x + imgWidth + (w - imgWidth - 5 - scriptAPI.Renderer.ImageDrawer.getImageWidth(3731, 0)) / 2,
          yOff + y + (h - 2 * scriptAPI.Renderer.ImageDrawer.getImageHeight(3731, 0)) / 2, 0);
  }

  /**
   * Handles a notice pack: reads actionType and acts on it when stateFlag is 0, 2 or 3; with
   * stateFlag 1 it only records the type and clears the sent flag.
   */
  public static void onItemSelected(String selectionKey)
  {
    actionType = scriptAPI.Renderer.DataReader.readByte(selectionKey);
    isDirty();
    if ((getStateFlag() == 0) || (getStateFlag() == 2) || (getStateFlag() == 3))
    {
      // Types other than 1 and 2 clear the sent flag.
      if ((actionType != 1) && (actionType != 2))
        setSent(false);

      if (actionType == 0)
      {
        if ((actionSubType == 10) || (actionSubType == 11))
          TipPanel.showMessage(valneRen.data.TextTable.getText(1162, "", (String[][]) null));

        // A type 0 that is new sends the leave request; a repeated one returns to the chapter list
        // on page 69.
        if (consumeRequestChanged())
        {
          sendLeaveRequest();
        }
        else
        {
          changePhase((byte) 0);
          valneRen.Clock.setPage(69);
        }
      }
      else if ((actionType == 1) || (actionType == 2))
      {
        sendCancel();
      }
      else if (actionType == 3)
      {
        // Type 3 asks for result info with type 0; types 4 and 5 go straight to the chest round on
        // stage 4.
        requestFbResult(0);
        consumeRequestChanged();
      }
      else if ((actionType == 4) || (actionType == 5))
      {
        TipPanel.setOpen(false);
        valneRen.Clock.setPage(69);
        setStage((byte) 4);
        advanceState((byte) 1);
        consumeRequestChanged();
      }
      else if ((actionType == 6) || (actionType == 7) || (actionType == 8)) {
        // Types 6 to 8 are handed to the reader's message handler with the rest of the pack.
        scriptAPI.Renderer.DataReader.handleMessage(selectionKey);
      } else if ((actionType == 9) || (actionType == 10) || (actionType == 11)) {
        // Types 9 to 11 carry a team index and id; after payment has started the team is started,
        // otherwise its details are requested and, unless stateFlag is 3, notice 1183 is shown.
        short teamIndex = scriptAPI.Renderer.DataReader.readShort(selectionKey);
        int id = scriptAPI.Renderer.DataReader.readInt(selectionKey);

        if (isCopyAllowed()) {
          sendStartRequest(teamIndex, id, true);
          TipPanel.showNotice(valneRen.data.TextTable.getText(2086, "", (String[][]) null) + "...");
        } else {
          sendTeamDetail(teamIndex, id, true);
          if (getStateFlag() != 3)
            showMessage((byte) 1, valneRen.data.TextTable.getText(1183, "", (String[][]) null));
        }
      }
    }
    else if (getStateFlag() == 1)
    {
      consumeRequestChanged();
      setSent(false);
    }
  }

  /**
   * Stores the copy id and sets pendingAction 1, so updateItemConfirm's next frame reads the
   * confirm dialog this opens.
   */
  static void showItemConfirm(String text, short itemId)
  {
    copyItemId = itemId;
    pendingAction = 1;
    TipPanel.showType(text, 0);
  }

  /**
   * Writes the team index and id into the named buffer, takes its bytes before releasing it, and
   * sends them as request 6452.
   */
  public static void sendJoinTeam(short teamIndex, int id)
  {
    scriptAPI.Renderer.DataReader.beginWrite("reqFBJoinTeam");
    scriptAPI.Renderer.DataReader.writeShort("reqFBJoinTeam", teamIndex);
    scriptAPI.Renderer.DataReader.writeInt("reqFBJoinTeam", id);
    byte[] data = scriptAPI.Renderer.DataReader.toBytes("reqFBJoinTeam");
    scriptAPI.Renderer.DataReader.release("reqFBJoinTeam");
    valneRen.net.Request.send((short) 6452, data);
  }

  /**
   * Marks the panel as waiting, then sends the team index, id and flag as request 6454; the reply
   * reaches loadList.
   */
  public static void sendTeamDetail(short teamIndex, int id, boolean flag)
  {
    setWaiting(true);
    scriptAPI.Renderer.DataReader.beginWrite("reqFBTeamDetail");
    scriptAPI.Renderer.DataReader.writeShort("reqFBTeamDetail", teamIndex);
    scriptAPI.Renderer.DataReader.writeInt("reqFBTeamDetail", id);
    scriptAPI.Renderer.DataReader.writeBoolean("reqFBTeamDetail", flag);
    byte[] data = scriptAPI.Renderer.DataReader.toBytes("reqFBTeamDetail");
    scriptAPI.Renderer.DataReader.release("reqFBTeamDetail");
    valneRen.net.Request.send((short) 6454, data);
  }

  public static void setSelecting(boolean enabled) {
    selecting = enabled;
  }

  /**
   * Opens the info box: stores the lines and creates its button bar once, with one button at the
   * panel's left edge and one at its right, 15 px above the panel bottom.
   */
  static void showInfo(String[] lines)
  {
    infoShown = true;
    infoLines = lines;
    valneRen.gameHD.comUI.ButtonBar.create("", true);
    if (valneRen.gameHD.comUI.ButtonBar.getCount("") == 0) {
      String[] labels = {"", ""};
      valneRen.gameHD.comUI.ButtonSkin.register("", 17, 2570, 2570);
      valneRen.gameHD.comUI.ButtonSkin.register("", 17, 2547, 2547);
      short buttonX = GameDialogs.panelRect[0];
      int buttonY = GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - valneRen.gameHD.ButtonMetrics.getHeight(17);
      short width = GameDialogs.panelRect[2];
      valneRen.gameHD.comUI.ButtonBar.addButton("", "", buttonX, buttonY);
      valneRen.gameHD.comUI.ButtonBar.addButton("", "", buttonX + width - valneRen.gameHD.ButtonMetrics.getWidth(17),
          buttonY);
    }
  }

  // Returns the given id followed by every other enabled, unlocked link of the unlocked chapters.
  public static short[] getNeighbours(short id) {
    // A locked id returns null. Two passes over the same conditions, one counting and one filling,
    // size the array exactly. With one unlocked chapter {5, 6, 7}, enabled {true, true, false},
    // and id 5, the count is 2 and the result {5, 6}.
    short[] items = null;
    if (!valneRen.data.ItemData.isLocked(id)) {
      int count = 1;
      for (int i = 0; i < chestTypes.length; i++) {
        if (!chapterUnlocked[i])
          continue;
        for (int j = 0; j < chestLinks[i].length; j++) {
          if ((chestLinks[i][j] == id) || (valneRen.data.ItemData.isLocked(chestLinks[i][j])))
            continue;
          if (chestLinkEnabled[i][j])
            count++;
        }
      }
      items = new short[count];
      items[0] = id;

      int index = 1;
      for (int i = 0; i < chestTypes.length; i++) {
        if (!chapterUnlocked[i])
          continue;
        for (int j = 0; j < chestLinks[i].length; j++) {
          if ((chestLinks[i][j] == id) || (valneRen.data.ItemData.isLocked(chestLinks[i][j])))
            continue;
          if (chestLinkEnabled[i][j]) {
            items[index] = chestLinks[i][j];
            index++;
          }
        }
      }
    }
    return items;
  }

  static boolean isDirty()
  {
    return dataReady;
  }

  public static void sendCancel()
  {
    valneRen.net.Request.send((short) 6461, new byte[0]);
  }

  /**
   * Starts the chest round: clears the opened flags, builds a 290 px wide box centred on screen
   * with three 70 px cells 80 px apart, and creates one animation per chest. A 480 px screen puts
   * the box at x 95 and the cells at 125, 205 and 285.
   */
  static void resetChests()
  {
    phase = 0;
    for (int i = 0; i < 3; i++) {
      chestOpened[i] = false;
    }
    int boxHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(10218, 0);
    focusY = (short) (lineHeight + boxHeight + 30);
    int boxX = (bgWidth - 290) / 2;
    int boxY = (gameHeight - focusY) / 2;
    cellGrid = new short[3][];
    cellGrid[0] = new short[]{(short) (boxX + 30), (short) (lineHeight + boxY + 5), (short) 70, (short) boxHeight};
    cellGrid[1] = new short[]{(short) (boxX + 110), (short) (lineHeight + boxY + 5), (short) 70, (short) boxHeight};
    cellGrid[2] = new short[]{(short) (boxX + 190), (short) (lineHeight + boxY + 5), (short) 70, (short) boxHeight};
    selectedItem = 0;
    for (int i = 0; i < cellGrid.length; i++) {
      scriptAPI.Renderer.ImageDrawer.setAnimEnabled("baoxiang" + i, false);
      // Each chest animation sits 32 px into its cell and 10 px below the chest image's middle;
      // action 1 with -1 runs until a result picks the chests.
      scriptAPI.Renderer.ImageDrawer.createAnim("baoxiang" + i, 3702, cellGrid[i][0] + 35 - 3, cellGrid[i][1] + scriptAPI.Renderer.ImageDrawer.getImageHeight(10218, 0) / 2 + 10);
      scriptAPI.Renderer.ImageDrawer.setAnimAction("baoxiang" + i, 1, -1);
    }
    // active makes drawChestBox dim the whole screen on its next frame.
    active = true;
  }

  /**
   * Input of the chest round, one phase per frame. Phase 0 takes a chest choice and sends the
   * result request; 1 waits up to 30 s; 2 (set by loadDetail) starts chain animations between
   * opened chests; 3 waits for them; 4 waits for the opening animation, then freezes the chests
   * and continues to the result detail (actionType 3) or the results list (4 and 5). It returns
   * -1.
   */
  static int updateChests()
  {
    if (phase != 0) {
      if (phase == 1) {
        // the open request gets no answer within 30 seconds
        if (valneRen.Clock.currentTimeMillis() - lastTick >= 30000L) {
          phase = 0;
          TipPanel.showMessage(valneRen.data.TextTable.getText(1159, "", (String[][]) null));
          TipPanel.stopWaiting();
          resetChests();
        }
        TipPanel.tickWaiting();
      } else if (phase == 2) {
        // More than two opened chests get both chains, from cell 0 and from cell 1.
        if (byteBuffer.length > 2) {
          int linkY = cellGrid[0][1] + scriptAPI.Renderer.ImageDrawer.getImageHeight(10218, 0) / 2 + 13;
          scriptAPI.Renderer.ImageDrawer.createAnim("liansuo0", 3702, cellGrid[0][0] + 35, linkY);
          scriptAPI.Renderer.ImageDrawer.setAnimAction("liansuo0", 2, 2);
          scriptAPI.Renderer.ImageDrawer.createAnim("liansuo1", 3702, cellGrid[1][0] + 35, linkY);
          scriptAPI.Renderer.ImageDrawer.setAnimAction("liansuo1", 2, 2);
          phase = 3;
        } else if (byteBuffer.length == 2) {
          int linkY = cellGrid[0][1] + scriptAPI.Renderer.ImageDrawer.getImageHeight(10218, 0) / 2 + 13;
          // Exactly two chests get one chain only when they are neighbours: 0 and 1 start it at
          // cell 0, 1 and 2 at cell 1.
          if (byteBuffer[0] == 0 && byteBuffer[1] == 1 || byteBuffer[0] == 1 && byteBuffer[1] == 0) {
            scriptAPI.Renderer.ImageDrawer.createAnim("liansuo0", 3702, cellGrid[0][0] + 35, linkY);
            scriptAPI.Renderer.ImageDrawer.setAnimAction("liansuo0", 2, 2);
          } else if (byteBuffer[0] == 1 && byteBuffer[1] == 2 || byteBuffer[0] == 2 && byteBuffer[1] == 1) {
            scriptAPI.Renderer.ImageDrawer.createAnim("liansuo0", 3702, cellGrid[1][0] + 35, linkY);
            scriptAPI.Renderer.ImageDrawer.setAnimAction("liansuo0", 2, 2);
          }
          phase = 3;
        } else {
          phase = 4;
          for (int i = 0; i < byteBuffer.length; i++) {
            scriptAPI.Renderer.ImageDrawer.setAnimAction("baoxiang" + (int) byteBuffer[i], 0, 0);
          }
        }
      } else if (phase == 3) {
        // Any non-zero animation state is taken as the chain having finished.
        if (scriptAPI.Renderer.ImageDrawer.getAnimState("liansuo0") != 0) {
          scriptAPI.Renderer.ImageDrawer.setAnimEnabled("liansuo0", false);
          if (byteBuffer.length > 2) {
            scriptAPI.Renderer.ImageDrawer.setAnimEnabled("liansuo1", false);
          }
          for (int i = 0; i < byteBuffer.length; i++) {
            scriptAPI.Renderer.ImageDrawer.setAnimAction("baoxiang" + (int) byteBuffer[i], 0, 0);
          }
          phase = 4;
        }
        scriptAPI.Renderer.ImageDrawer.updateAnim("liansuo0");
        scriptAPI.Renderer.ImageDrawer.updateAnim("liansuo1");
      } else if (phase == 4 && (scriptAPI.Renderer.ImageDrawer.getAnimState("baoxiang" + (int) byteBuffer[0]) != 0
          || scriptAPI.Renderer.ImageDrawer.getAnimFrame("baoxiang" + (int) byteBuffer[0]) == scriptAPI.Renderer.ImageDrawer.getAnimFrameCount("baoxiang" + (int) byteBuffer[0]) - 1)) {
        // Phase 4 ends when the first opened chest's animation reports a state or reaches its last
        // frame; every opened chest is then set to its last frame so it stays open.
        phase = 0;
        for (int i = 0; i < byteBuffer.length; i++) {
          scriptAPI.Renderer.ImageDrawer.setAnimAction("baoxiang" + (int) byteBuffer[i], 0, 0);
          scriptAPI.Renderer.ImageDrawer.setAnimFrame("baoxiang" + (int) byteBuffer[i], 0, scriptAPI.Renderer.ImageDrawer.getAnimFrameCount("baoxiang" + (int) byteBuffer[i]) - 1, false);
        }
        valneRen.Clock.setPage(69);
        // actionType 3 goes to the result detail; 4 and 5 mark the chests and show the results
        // list.
        if (actionType == 3) {
          setStage((byte) 4);
          advanceState((byte) 0);
        } else if (actionType == 4 || actionType == 5) {
          for (int i = 0; i < byteBuffer.length; i++) {
            chestOpened[byteBuffer[i]] = true;
          }
          exitState = 3;
          initLayout();
        }
      }
    } else {
      int action = TipPanel.pollAction();
      boolean confirmed;
      if (action == 0) {
        // A touch inside a cell focuses it.
        if (scriptAPI.Renderer.InputState.isPointerIn(1, cellGrid[0][0], cellGrid[0][1], cellGrid[0][2], cellGrid[0][3])) {
          TipPanel.setFocusRect(cellGrid[0][0], cellGrid[0][1], cellGrid[0][2], cellGrid[0][3]);
          selectedItem = 0;
        } else if (scriptAPI.Renderer.InputState.isPointerIn(1, cellGrid[1][0], cellGrid[1][1], cellGrid[1][2], cellGrid[1][3])) {
          TipPanel.setFocusRect(cellGrid[1][0], cellGrid[1][1], cellGrid[1][2], cellGrid[1][3]);
          selectedItem = 1;
        } else if (scriptAPI.Renderer.InputState.isPointerIn(1, cellGrid[2][0], cellGrid[2][1], cellGrid[2][2], cellGrid[2][3])) {
          TipPanel.setFocusRect(cellGrid[2][0], cellGrid[2][1], cellGrid[2][2], cellGrid[2][3]);
          selectedItem = 2;
        }
        // Key codes 4 or 1 move one chest left, wrapping 0 to 2; 8 or 2 move right, wrapping 2 to
        // 0; 65536 confirms.
        if (scriptAPI.Renderer.InputState.isKeyPressed(4) || scriptAPI.Renderer.InputState.isKeyPressed(1)) {
          if (selectedItem != 0) {
            selectedItem--;
          } else {
            selectedItem = 2;
          }
          scriptAPI.Renderer.InputState.clearKeys();
          confirmed = false;
        } else if (scriptAPI.Renderer.InputState.isKeyPressed(8) || scriptAPI.Renderer.InputState.isKeyPressed(2)) {
          if (selectedItem != 2) {
            selectedItem++;
          } else {
            selectedItem = 0;
          }
          scriptAPI.Renderer.InputState.clearKeys();
          confirmed = false;
        } else if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) {
          confirmed = true;
          scriptAPI.Renderer.InputState.clearKeys();
        } else {
          confirmed = false;
        }
      } else {
        confirmed = false;
      }
      // TipPanel action 2 or a confirm key sends the request for the focused chest and starts the
      // 30 s timer.
      if (action == 2 || confirmed) {
        phase = 1;
        lastTick = valneRen.Clock.currentTimeMillis();
        requestFbResult(selectedItem);
      }
    }
    // All three chest animations advance every frame, whatever the phase.
    for (int i = 0; i < cellGrid.length; i++) {
      scriptAPI.Renderer.ImageDrawer.updateAnim("baoxiang" + i);
    }
    return -1;
  }

  /**
   * Draws the chest round: a one-time dim of the screen, the 290 px box with a phase title (1160
   * while choosing, 1848 after), the focus frame 10 px below the selected cell, the chains in
   * phase 3 and the three chests.
   */
  static void drawChestBox()
  {
    if (active) {
      active = false;
      GameDialogs.drawEmpty(1714690, 80, 0, 0, scriptAPI.Renderer.ScreenInfo.getWidth(), scriptAPI.Renderer.ScreenInfo.getHeight());
    }
    int boxX = (bgWidth - 290) / 2;
    int boxY = (gameHeight - focusY) / 2;
    TipPanel.drawFramed(0, boxX, boxY, 290, focusY);
    TipPanel.drawFramed(26, boxX + 10, boxY + 30, 270, focusY - 40);

    String title;
    if (phase != 0)
      title = valneRen.data.TextTable.getText(1848, "", (String[][]) null);
    else {
      title = valneRen.data.TextTable.getText(1160, "", (String[][]) null);
    }
    int titleX = boxX + (290 - scriptAPI.Renderer.Graphics.stringWidth(title)) / 2;
    int titleY = boxY + 5;
    TipPanel.drawText(title, titleX, titleY, 0, colors[colorIndex]);
    TipPanel.drawFramed(3, cellGrid[selectedItem][0], cellGrid[selectedItem][1] + 10, cellGrid[selectedItem][2], cellGrid[selectedItem][3]);

    if (phase == 3) {
      scriptAPI.Renderer.ImageDrawer.drawAnim("liansuo0", 0);
      scriptAPI.Renderer.ImageDrawer.drawAnim("liansuo1", 0);
    }

    for (int i = 0; i < 3; i++) {
      scriptAPI.Renderer.ImageDrawer.drawAnim("baoxiang" + i, 0);
    }
  }

  /**
   * Header of the results page: a frame of chest box height with title image 3708 and the three
   * chests, whose animations advance here as they draw.
   */
  static void drawFooter()
  {
    GameDialogs.showMessageShort((short) 8914);

    int chestX = GameDialogs.panelRect[0] + 5;
    int chestY = GameDialogs.panelRect[4] + 5;
    int chestWidth = GameDialogs.panelRect[2] - 10;
    TipPanel.drawFramed(5, chestX, chestY, chestWidth, focusY);

    int chestTitleX = GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - scriptAPI.Renderer.ImageDrawer.getImageWidth(3708, 0)) / 2;
    int chestTitleY = GameDialogs.panelRect[4] + 5;
    scriptAPI.Renderer.ImageDrawer.drawImage(3708, chestTitleX, chestTitleY, 0);
    for (int i = 0; i < 3; i++) {
      scriptAPI.Renderer.ImageDrawer.updateAnim("baoxiang" + i);
      scriptAPI.Renderer.ImageDrawer.drawAnim("baoxiang" + i, 0);
    }
  }


    /**
     * Lays out the chest results page: one continue button, a three-row reward list under a header
     * tall enough for the chests, and the chests moved into a row 40 px above the list, the opened
     * ones frozen on their last frame.
     */
    static void initLayout() {
        // headerHeight is the chest image height plus one line plus 10 px.
        headerHeight = (short) (scriptAPI.Renderer.ImageDrawer.imageHeight(10218, 0) + lineHeight + 10);
        int i = GameDialogs.panelRect[0] + 5;
        int topY = GameDialogs.panelRect[4] + 10 + headerHeight;
        int rightX = GameDialogs.panelRect[2] - 10;
        int bottomY = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 5 - topY;
        valneRen.game.comUI.MenuGroup.removeGroup(winOpenComKey, true);
        valneRen.game.comUI.CommandBuffer.addCommandEx("winopencontinu", 40, 3523, 3523, "", TipPanel.iconWidth(40));
        if (valneRen.game.comUI.MenuGroup.addGroup(winOpenComKey) == 0) {
            valneRen.game.comUI.MenuGroup.addRollItem(winOpenComKey, "winopencontinu", GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - TipPanel.iconWidth(40)) / 2, GameDialogs.bottomY);
        }
        valneRen.game.comUI.ItemList.removeList(winOpenListKey);
        short[] shortArray = new short[]{(short) i, (short) topY, (short) (rightX - 20), (short) bottomY};
        if (valneRen.game.comUI.ItemList.addList(winOpenListKey, shortArray) == 0) {
            // Three rows of 36 px, one per chest, added only to a new list.
            for (int i2 = 0; i2 < 3; i2 = (byte) (i2 + 1)) {
                valneRen.game.comUI.ItemList.addItem(winOpenListKey, 36);
            }
        }
        // Focus starts on the button.
        copyMode = (byte) 1;
        valneRen.game.comUI.ItemList.setSelectedIndex(winOpenListKey, gridRows);
        // The chests sit at the middles of three equal columns: with rightX 300 each column is 100
        // wide and the x values are left + 5 + 50, + 150 and + 250.
        int i3 = (rightX / 3);
        topY -= 40;
        int i4 = GameDialogs.panelRect[0] + 5 + i3 / 2;
        int i5 = i4 + i3;
        int[] iArr = new int[]{i4, i5, i3 + i5};
        for (int i6 = 0; i6 < iArr.length; i6 = (byte) (i6 + 1)) {
            scriptAPI.Renderer.ImageDrawer.setPosition("baoxiang" + i6, iArr[i6], topY);
            int i7 = 0;
            // A chest listed in byteBuffer is frozen on its last frame; the inner loop stops at
            // the first match.
            while (i7 < byteBuffer.length) {
                if (byteBuffer[i7] == i6) {
                    scriptAPI.Renderer.ImageDrawer.setAnimation("baoxiang" + i6, 0, 0);
                    scriptAPI.Renderer.ImageDrawer.setFrameRange("baoxiang" + i6, 0, scriptAPI.Renderer.ImageDrawer.frameCount("baoxiang" + i6) - 1, false);
                    break;
                }
                if (i6 == byteBuffer.length - 1) {
                    scriptAPI.Renderer.ImageDrawer.setAnimation("baoxiang" + i6, 1, -1);
                }
                i7++;
            }
        }
    }

    /**
     * Input of the results list (exitState 3). It returns 0 when navigation reports 0 and -1
     * otherwise; activating the continue button opens the result detail in exitState 4 and hides
     * the chests.
     */
    static int updateCopyState() {
        if (GameDialogs.handleNav() == 0) {
            return 0;
        }
        int checkState = TipPanel.checkState();
        if (checkState == 0) {
            // Key code 2 on the button is swallowed; key code 1 moves focus to the list.
            if (copyMode == 1 && scriptAPI.Renderer.InputState.isPressed(2)) {
                scriptAPI.Renderer.InputState.resetKeys();
            } else if (copyMode == 1 && scriptAPI.Renderer.InputState.isPressed(1)) {
                copyMode = (byte) 0;
                scriptAPI.Renderer.InputState.resetKeys();
            }
            String handleInput = valneRen.game.comUI.MenuGroup.handleInput(winOpenComKey, copyMode == 1 ? 3 : 2);
            if (handleInput.endsWith("2")) {
                checkState = 2;
            } else if (handleInput.endsWith("1")) {
                copyMode = 1;
                return -1;
            }
            // An empty list keeps focus on the button; otherwise the list reports leaving its end
            // (row count), a touch (<= -100) or an activation (>= 10000).
            if (valneRen.game.comUI.ItemList.getItemCount(winOpenListKey) <= 0 && copyMode == 0) {
                copyMode = 1;
            } else {
                int handleInput2 = valneRen.game.comUI.ItemList.handleInput(winOpenListKey, copyMode == 0 ? 3 : 2);
                if (handleInput2 == valneRen.game.comUI.ItemList.getItemCount(winOpenListKey) && copyMode == 0) {
                    copyMode = (byte) 1;
                } else if (handleInput2 <= -100) {
                    copyMode = (byte) 0;
                } else if (handleInput2 >= 10000) {
                    copyMode = (byte) 0;
                    scriptAPI.Renderer.InputState.resetKeys();
                }
            }
        }
        if (checkState == 2 && copyMode != 0 && copyMode == 1) {
            setAction((byte) 2);
            exitState = (byte) 4;
            layoutPanel();
            for (int i = 0; i < 3; i = (byte) (i + 1)) {
                scriptAPI.Renderer.ImageDrawer.setVisible("baoxiang" + i, false);
            }
        }
        return -1;
    }

    /**
     * Draws the results list: the header, the button and one row per chest. An opened chest's
     * reward is drawn in another colour with a label in parentheses after it; a reward too wide
     * for the row scrolls in a RollField.
     */
    static void drawMembers() {
        int i = GameDialogs.panelRect[0] + 5;
        int topY = GameDialogs.panelRect[4] + headerHeight + 10;
        int rightX = GameDialogs.panelRect[2] - 10;
        int bottomY = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - topY - 5;
        drawFooter();
        valneRen.game.comUI.MenuGroup.drawMenu(winOpenComKey, copyMode == 1, false);
        // Without rows the frame shows text 53.
        if (valneRen.game.comUI.ItemList.getItemCount(winOpenListKey) <= 0) {
            TipPanel.drawFramed(5, i, topY, rightX, bottomY);
            String loadingText = valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null);
            i += 5;
            topY += 5;
            TipPanel.drawOutlinedText(loadingText, i, topY, 8321219, 0, 0);
            return;
        }
        short[] metrics = valneRen.game.comUI.ItemList.getListMetrics(winOpenListKey);
        // Row height and scroll come from list metrics 5 and 4, as in the other lists.
        int itemHeight = metrics[5] / valneRen.game.comUI.ItemList.getItemCount(winOpenListKey) - 3;
        short scrollY = metrics[4];
        int[] d = scriptAPI.Renderer.Graphics.getClip();
        short listX = metrics[0];
        short listY = metrics[1];
        short listHeight = metrics[3];
        scriptAPI.Renderer.Graphics.setClip(listX, listY, rightX, listHeight);
        for (int i3 = 0; i3 < valneRen.game.comUI.ItemList.getItemCount(winOpenListKey); i3++) {
            int offset = valneRen.game.comUI.ItemList.getItemOffset(winOpenListKey, i3);
            if (offset + itemHeight - scrollY > 0 && offset - scrollY <= listHeight) {
                boolean opened = chestOpened[i3];
                TipPanel.drawFramed(5, listX, listY + offset - scrollY, rightX, itemHeight);
                scriptAPI.Renderer.Graphics.setColor(opened ? 64154 : GameDialogs.colors[2]);
                String str = "(" + valneRen.data.TextTable.get(1161, "di_\u63d0\u793a\u5956", (String[][]) null) + ")";
                // Name and label are centred together when they fit in the row less 5 px.
                if (scriptAPI.Renderer.Graphics.stringWidth(memberNames2[i3] + str) < rightX - 5) {
                    TipPanel.drawText(memberNames2[i3], listX + (rightX - scriptAPI.Renderer.Graphics.stringWidth(new StringBuilder().append(memberNames2[i3]).append(opened ? str : "").toString())) / 2, (itemHeight - lineHeight) / 2 + (listY + offset - scrollY), 0, opened ? 64154 : GameDialogs.colors[2]);
                    if (opened) {
                        int textX = (rightX - scriptAPI.Renderer.Graphics.stringWidth(memberNames2[i3] + str)) / 2 + listX;
                        TipPanel.drawText(str, scriptAPI.Renderer.Graphics.stringWidth(memberNames2[i3]) + textX, (itemHeight - lineHeight) / 2 + (listY + offset - scrollY), 0, opened ? 49151 : GameDialogs.colors[2]);
                    }
                } else {
                    RollField.draw("copyeraward" + i3, new StringBuilder().append(memberNames2[i3]).append(opened ? str : "").toString(), listX + 5, offset + listY - scrollY + (itemHeight - lineHeight) / 2, rightX - 10, scriptAPI.Renderer.Graphics.stringWidth(str + memberNames2[i3]) > rightX - 10, opened ? 64154 : GameDialogs.colors[2]);
                }
            }
        }
        scriptAPI.Renderer.Graphics.setClip(d[0], d[1], d[2], d[3]);
    }

    static boolean isReady() {
        return loaded;
    }

    /**
     * Update of the team room (stage 1). It re-asks for the team state every 20 s while
     * awaitingSync is set, acts on the last notice in actionType, then runs the errorCode sub-page
     * and returns that page's result or -1.
     */
    static int updateGroupState() {
        int result;
        // Counted in seconds: a sync at 100 fires again at 120. networkConnect sets mode 0 and
        // setMode(3) then replaces it, so the two calls must stay in this order.
        if ((valneRen.Clock.currentTimeMillis() / 1000) - lastNetTime >= 20 && awaitingSync && actionType != (byte) 0) {
            awaitingSync = false;
            networkConnect();
            setMode((byte) 3);
        }
        // Types 9 to 11 are handled by onItemSelected; the rest are checked here on every tick.
        if (!(actionType == (byte) 9 || actionType == (byte) 10 || actionType == (byte) 11)) {
            if (actionType != (byte) 0 || actionSubType == (byte) 0 || actionSubType == (byte) -1) {
                // Types 1 and 2 ask for the team state, type 3 asks for the result, types 4 and 5
                // start the chest round.
                if (actionType == (byte) 1 || actionType == (byte) 2) {
                    updateTeamInfo();
                } else if (actionType == (byte) 3) {
                    requestFbResult(0);
                    checkTeamState();
                } else if (actionType == (byte) 4 || actionType == (byte) 5) {
                    TipPanel.setWaiting(false);
                    valneRen.Clock.setPage(69);
                    setStage((byte) 4);
                    advanceState((byte) 1);
                    checkTeamState();
                }
            } else {
                // A type 0 notice with actionSubType other than 0 and -1: message 1162 for
                // subtypes 10 and 11, then the room is kept while joined is set, otherwise the
                // chapter list returns.
                if (actionSubType == (byte) 10 || actionSubType == (byte) 11) {
                    TipPanel.showMessage(valneRen.data.TextTable.get(1162, "di_\u8054\u7f51\u961f\u4f0d\u89e3\u6563", (String[][]) null));
                }
                if (checkTeamState()) {
                    enterTeam();
                } else {
                    changePhase((byte) 0);
                    valneRen.Clock.setPage(69);
                }
            }
        }
        if (errorCode == (byte) 1) {
            return processGroupInput();
        }
        // errorCode 2 is the confirm dialog. On 0 the focused button decides: for role 4, or any
        // role other than 3, the second-to-last button sends the exit request with notice 1163 or
        // 1164; for role 3 the last button returns to the lobby on page 6. On 1 the room is laid
        // out again.
        if (errorCode == (byte) 2) {
            result = TipPanel.handleResult();
            if (result == 0) {
                if (memberRole == (byte) 4 && focusIndex == valneRen.game.comUI.MenuGroup.getFreeSlot(createComKey) - 2) {
                    errorCode = (byte) 1;
                    sendExitTeamRequest((short) copyGroupId, copyCount2);
                    TipPanel.showNotice(valneRen.data.TextTable.get(1163, "di_\u8054\u7f51\u9000\u51fa\u961f\u4f0d", (String[][]) null));
                } else if (memberRole == (byte) 3 && focusIndex == valneRen.game.comUI.MenuGroup.getFreeSlot(createComKey) - 1) {
                    valneRen.game.LobbyPage.reset();
                    valneRen.Clock.setPage(6);
                } else if (memberRole != (byte) 3 && focusIndex == valneRen.game.comUI.MenuGroup.getFreeSlot(createComKey) - 2) {
                    errorCode = (byte) 1;
                    sendExitTeamRequest((short) copyGroupId, copyCount2);
                    TipPanel.showNotice(valneRen.data.TextTable.get(1164, "di_\u8054\u7f51\u89e3\u6563\u961f\u4f0d", (String[][]) null));
                }
                // The cached background image is freed unless the screen type is 1.
                if (GameDialogs.getScreenType() != 1) {
                    scriptAPI.Renderer.Graphics.freeImage(groupBackImageKey);
                }
            } else if (result == 1) {
                errorCode = (byte) 1;
                resetPanel((byte) groupId);
                leaveRequested = true;
            }
        } else if (errorCode == (byte) 3) {
            // errorCode 3 runs the expedition screen; 0 or -100 returns to the team list page on
            // stage 0.
            result = valneRen.game.ExpeditionPanel.updateMode();
            if (result == 0 || result == -100) {
                stage = (byte) 0;
                nextState = (byte) 4;
                layoutList();
            } else if (result == -100) {
                return 0;
            }
        } else if (errorCode == (byte) 4) {
            // errorCode 4 runs a member's detail page; its 0 result lays the room out again.
            result = handleInput();
            if (result != 0) {
                return result;
            }
            errorCode = (byte) 1;
            resetPanel((byte) groupId);
            leaveRequested = true;
        } else if (errorCode != (byte) 5) {
            return -1;
        } else {
            // errorCode 5 waits for the role info dialog: 0, or 1 with network state 0, returns to
            // the detail page, and -1 clears the dialog mode.
            result = valneRen.game.ClanCityPage.getDialogMode();
            if (result == 0) {
                errorCode = (byte) 4;
                layoutButtons();
            } else if (result != -1) {
                if (result == 1 && valneRen.game.ClanCityPage.updateNetworkState() == 0) {
                    errorCode = (byte) 4;
                    layoutButtons();
                }
            } else {
                valneRen.game.ClanCityPage.clearDialogMode();
            }
        }
        return -1;
    }

    /**
     * Draws the errorCode sub-page chosen in updateGroupState; errorCode 5 draws only while the
     * dialog mode is 1.
     */
    static void drawState() {
        if (errorCode == (byte) 1) {
            drawGroupPanel();
        } else if (errorCode == (byte) 2) {
            TipPanel.drawScreen();
        } else if (errorCode == (byte) 3) {
            valneRen.game.ExpeditionPanel.drawMode();
        } else if (errorCode == (byte) 4) {
            drawPage();
        } else if (errorCode == (byte) 5) {
            if (ClanCityPage.getDialogMode() == 1) ClanCityPage.runKingState();
        }
    }

    /**
     * A list-based team room input: createMode 0 is the member list and 1 the buttons, told apart
     * by command name. Return closes (0) unless the role is 3, which asks first; refresh is
     * allowed once per 1000 ms; the others open the expedition, the disband or quit confirm, or
     * send the open request. It returns 0 or -1.
     */
    static int updateCreateGroup() {
        if ((valneRen.Clock.currentTimeMillis() / 1000) - lastNetTime >= 20 && awaitingSync && actionType != (byte) 0) {
            awaitingSync = false;
            networkConnect();
        }
        String listKey = createGroupListKey;
        int checkState = TipPanel.checkState();
        int selected = listIndex2 = valneRen.game.comUI.ItemList.getSelectedIndex(listKey);
        focusIndex = valneRen.game.comUI.MenuGroup.getSelectedIndex(createComKey);
        boolean confirmed;
        if (checkState == 0) {
            if (createMode == 1 && valneRen.game.comUI.MenuGroup.getSelectedIndex(createComKey) == 0 && scriptAPI.Renderer.InputState.isPressed(1)) {
                createMode = (byte) 0;
                scriptAPI.Renderer.InputState.resetKeys();
            }
            if (scriptAPI.Renderer.InputState.isPressed(262144)) {
                createMode = (byte) 1;
                TipPanel.markTime();
                valneRen.game.comUI.MenuGroup.setSelection(createComKey, valneRen.game.comUI.MenuGroup.getFreeSlot(createComKey) - 1);
                scriptAPI.Renderer.InputState.resetKeys();
                return -1;
            } else if (scriptAPI.Renderer.InputState.isPressed(131072)) {
                createMode = (byte) 1;
                TipPanel.markTime();
                valneRen.game.comUI.MenuGroup.setSelection(createComKey, 0);
                scriptAPI.Renderer.InputState.resetKeys();
                return -1;
            } else {
                String menuResult = valneRen.game.comUI.MenuGroup.handleInput(createComKey, createMode == (byte) 1 ? 3 : 2);
                if (menuResult.endsWith("2")) {
                    scriptAPI.Renderer.InputState.resetKeys();
                    confirmed = true;
                } else {
                    if (menuResult.endsWith("1")) {
                        createMode = (byte) 1;
                        return -1;
                    }
                    confirmed = false;
                }
                if (valneRen.game.comUI.ItemList.getItemCount(listKey) <= 0 && createMode == 0) {
                    createMode = (byte) 1;
                } else {
                    int handleInput2 = valneRen.game.comUI.ItemList.handleInput(listKey, createMode == 0 ? 3 : 2);
                    if (handleInput2 == valneRen.game.comUI.ItemList.getItemCount(listKey) && createMode == 0) {
                        createMode = (byte) 1;
                        scriptAPI.Renderer.InputState.resetKeys();
                    } else if (handleInput2 <= -100) {
                        createMode = (byte) 0;
                    } else if (handleInput2 >= 10000) {
                        createMode = (byte) 0;
                        confirmed = true;
                        scriptAPI.Renderer.InputState.resetKeys();
                    }
                }
            }
        } else {
            confirmed = false;
        }
        // While no records are loaded the glass overlay is enabled.
        if (copyRecords == null) {
            TipPanel.enableGlass();
        }
        if (checkState == 2 || confirmed) {
            if (createMode == 0) {
                currentGroup = selected;
                errorCode = (byte) 4;
                layoutButtons();
            } else if (createMode == 1) {
                String[] createGroupPanelComs = new String[]{"creategroup_exp", "creategroup_jiesan", "creategroup_refresh", "creategroup_open", "creategroup_return", "creategroup_quit"};
                if (valneRen.game.comUI.MenuGroup.getItem(createComKey, focusIndex).equals(createGroupPanelComs[4])) {
                    if (memberRole != (byte) 3) {
                        return 0;
                    }
                    if (memberRole == (byte) 4) {
                        valneRen.game.LobbyPage.reset();
                        valneRen.Clock.setPage(6);
                    } else {
                        leaveRequested = true;
                        errorCode = (byte) 2;
                        TipPanel.showType(valneRen.data.TextTable.get(1167, "di_\u63d0\u793a\u672a\u6d3e\u53c2\u52a0", (String[][]) null), 0);
                    }
                } else if (valneRen.game.comUI.MenuGroup.getItem(createComKey, focusIndex).equals(createGroupPanelComs[2])) {
                    // 1000 ms throttle: a refresh at 5000 ms allows the next one at 6000.
                    if (valneRen.Clock.currentTimeMillis() - lastActionTime >= 1000) {
                        canRefresh = true;
                    }
                    if (canRefresh) {
                        canRefresh = false;
                        lastActionTime = valneRen.Clock.currentTimeMillis();
                        copyRecords = null;
                        valneRen.game.comUI.ItemList.clearItems(createGroupListKey);
                        networkConnect();
                    } else {
                        TipPanel.showMessage(valneRen.data.TextTable.get(1844, "di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb", (String[][]) null));
                    }
                } else if (valneRen.game.comUI.MenuGroup.getItem(createComKey, focusIndex).equals(createGroupPanelComs[0])) {
                    valneRen.game.GeneralPanel.fiefId = valneRen.data.ScriptPageCache.get(0);
                    errorCode = (byte) 3;
                    setRefreshing(false);
                    valneRen.game.ExpeditionPanel.enterExpedition(null, 14, packKey((short) copyGroupId, 0, 0, copyCount2), new StringBuilder().append(valneRen.data.TextTable.get(947, "di_\u526f\u672c", (String[][]) null)).append("\u300a").append(valneRen.data.ItemData.getName((short) copyGroupId)).append("\u300b").toString());
                } else if (valneRen.game.comUI.MenuGroup.getItem(createComKey, focusIndex).equals(createGroupPanelComs[1])) {
                    leaveRequested = true;
                    errorCode = (byte) 2;
                    TipPanel.showType(valneRen.data.TextTable.get(1168, "di_\u63d0\u793a\u89e3\u6563\u961f\u4f0d", (String[][]) null), 0);
                } else if (valneRen.game.comUI.MenuGroup.getItem(createComKey, focusIndex).equals(createGroupPanelComs[3])) {
                    sendOpenCopyRequest((short) copyGroupId, copyCount2, false);
                    TipPanel.showNotice(valneRen.data.TextTable.get(1169, "di_\u8054\u7f51\u5f00\u542f\u526f\u672c", (String[][]) null));
                } else if (valneRen.game.comUI.MenuGroup.getItem(createComKey, focusIndex).equals(createGroupPanelComs[5])) {
                    leaveRequested = true;
                    errorCode = (byte) 2;
                    TipPanel.showType(valneRen.data.TextTable.get(1170, "di_\u63d0\u793a\u9000\u51fa\u961f\u4f0d", (String[][]) null), 0);
                }
            }
        }
        return -1;
    }

    /**
     * Draws the list-based team room: a title, a strip with copy name, tag and count against the
     * copy's limit, a status strip chosen by memberRole, and the member rows.
     */
    static void drawCreateGroup() {
        int tagIndex = 0;
        String[] strArr = new String[]{valneRen.data.TextTable.get(1589, "di_\u56fd", (String[][]) null), valneRen.data.TextTable.get(1171, "di_\u519b", (String[][]) null), valneRen.data.TextTable.get(1172, "di_\u5e08", (String[][]) null), valneRen.data.TextTable.get(1173, "di_\u4e49", (String[][]) null), ""};
        String[] tagNames = new String[]{valneRen.data.TextTable.get(2093, "di_\u56fd\u5bb6", (String[][]) null), valneRen.data.TextTable.get(146, "di_\u519b\u56e2", (String[][]) null), valneRen.data.TextTable.get(2161, "di_\u5e08\u95e8", (String[][]) null), valneRen.data.TextTable.get(149, "di_\u7ed3\u62dc", (String[][]) null), ""};
        // tagIndex is the position of groupTag among the four short tag labels, 0 when none
        // matches; the matching long name goes into the waiting text.
        for (int i3 = 0; i3 < strArr.length; i3++) {
            if (strArr[i3].equals(groupTag)) {
                tagIndex = i3;
                break;
            }
        }
        if (panelMode != 2) {
            GameDialogs.drawTitle((short) 312);
        } else {
            GameDialogs.drawTitleBar(valneRen.data.TextTable.get(1174, "di_\u6807\u9898\u961f\u53cb\u8be6\u60c5", (String[][]) null));
        }
        valneRen.game.comUI.MenuGroup.drawMenu(createComKey, createMode == 1, false);
        short s = valneRen.game.comUI.ItemList.getListMetrics(createGroupListKey)[0];
        int i4 = valneRen.game.comUI.ItemList.getListMetrics(createGroupListKey)[1];
        int i5 = valneRen.game.comUI.ItemList.getListMetrics(createGroupListKey)[2];
        int i6 = valneRen.game.comUI.ItemList.getListMetrics(createGroupListKey)[3];
        TipPanel.drawFramed(5, s, (i4 - rowHeight2) - 3, i5 + 10, rowHeight2);
        TipPanel.drawText(valneRen.data.ItemData.getName((short) copyGroupId) + "   " + (groupTag.equals("") ? "" : "(" + groupTag + ")") + "   " + (groupCount + 1) + "/" + valneRen.data.ItemData.getLimits((short) copyGroupId)[1], ((i5 + 10 - scriptAPI.Renderer.Graphics.stringWidth(new StringBuilder().append(valneRen.data.ItemData.getName((short) copyGroupId)).append("   ").append(groupTag.equals("") ? "" : "(" + groupTag + ")").append("   ").append(groupCount).append("/").append(valneRen.data.ItemData.getLimits((short) copyGroupId)[1]).toString())) / 2) + s, ((i4 - rowHeight2) - 3) + ((rowHeight2 - lineHeight) / 2), 0, 8321219);
        // Role 0 has no status strip.
        if (memberRole != (byte) 0) {
            String[] strArr2 = new String[]{"", valneRen.data.TextTable.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null), valneRen.data.TextTable.get(1176, "di_\u5f00\u542f\u526f\u672c", (String[][]) null), valneRen.data.TextTable.get(1177, "di_\u52a0\u5165\u961f\u4f0d", (String[][]) null), valneRen.data.TextTable.get(1178, "di_\u7b49\u5f85\u961f\u957f", (String[][]) null)};
            TipPanel.drawFramed(5, s, i4 + i6 + 3, i5 + 10, rowHeight2);
            TipPanel.drawText(strArr2[memberRole], ((i5 + 10) - scriptAPI.Renderer.Graphics.stringWidth(strArr2[memberRole])) / 2 + s, (i6 + i4) + 3 + ((rowHeight2 - bottomPad) / 2), 0, 13421772);
        }
        if (valneRen.game.comUI.ItemList.getItemCount(createGroupListKey) <= 0) {
            i5 += 5;
            TipPanel.drawFramed(5, s, i4, i5, i6);
            // Empty list: text 53 before any reply, the waiting text plus tag for role 0, text 5
            // otherwise.
            String emptyText = copyRecords != null ? memberRole == (byte) 0 ? valneRen.data.TextTable.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null) + (tagNames[tagIndex].equals("") ? "" : "(" + tagNames[tagIndex] + ")") : valneRen.data.TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null) : valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null);
            TipPanel.drawText(emptyText, s + 5, i4 + 10, 0, 13421772);
            return;
        }
        int availableWidth = (scriptAPI.Renderer.ScreenInfo.getWidth() - (TipPanel.dialogX * 2)) - 20;
        GameDialogs.drawHeader();
        valneRen.game.comUI.ItemList.drawList(createGroupListKey, s + i5, i4, i6);
        int rowHeight = valneRen.game.comUI.ItemList.getListMetrics(createGroupListKey)[5] / valneRen.game.comUI.ItemList.getItemCount(createGroupListKey) - 3;
        short scrollY = valneRen.game.comUI.ItemList.getListMetrics(createGroupListKey)[4];
        int[] d = scriptAPI.Renderer.Graphics.getClip();
        scriptAPI.Renderer.Graphics.setClip(s, i4 - 3, i5 + 5, i6);
        for (int i = 0; i < valneRen.game.comUI.ItemList.getItemCount(createGroupListKey); i++) {
            int offset = valneRen.game.comUI.ItemList.getItemOffset(createGroupListKey, i);
            if (offset + rowHeight - scrollY > 0 && offset - scrollY <= i6) {
                boolean selected = valneRen.game.comUI.ItemList.getSelectedIndex(createGroupListKey) == i && createMode == 0;
                TipPanel.drawFramed(5, s, i4 + offset - scrollY, i5, rowHeight);
                drawEntry(i, s - 2, i4 + offset - scrollY, i5, rowHeight);
                if (selected) {
                    TipPanel.drawFramed(3, s - 2, offset + i4 - 3 - scrollY, i5 + 4, rowHeight + 6);
                }
            }
        }
        scriptAPI.Renderer.Graphics.setClip(d[0], d[1], d[2], d[3]);
    }

    static int getScrollOffset() {
        return scrollOffset2;
    }


    /**
     * Input of the team room columns (errorCode 1). Focus values 0 to 2 are member columns and 3
     * the buttons; a column activation opens that member's page and buttons are told apart by
     * command name. It returns 0 when the back action closes the room and -1 otherwise.
     */
    static int processGroupInput() {
        int i = 0;
        long l = Clock.currentTimeMillis();
        // Same 20 s re-request as updateGroupState.
        if (l / 1000L - lastNetTime >= 20L && awaitingSync && actionType != 0) {
            awaitingSync = false;
            sendEnterRequest();
        }
        // A back command: role 3 asks for confirmation with dialog 1167, role 5 goes back to the
        // team list on stage 0, other roles return 0.
        if (PanelLayout.commandState() == 0) {
            if (memberRole == 3) {
                if (memberRole == 4) {
                    ArmyState.reset();
                    Clock.setPage(6);
                    if (PanelLayout.layoutMode() != 1) {
                        Graphics.freeImage(groupBackImageKey);
                    }
                } else {
                    errorCode = 2;
                    showMessage((byte) 2, TextTable.get(1167, "di_\u63d0\u793a\u672a\u6d3e\u53c2\u52a0", (String[][]) null));
                }
            } else {
                if (memberRole != 5) {
                    return i;
                }
                stage = 0;
                nextState = 4;
                layoutList();
            }
        }
        int state = DrawUtil.popupState();
        boolean isEnter = false;

        if (state == 0) {
            // Taps pick a column: left sets 1, centre 0, right 2, so createMode equals the record
            // drawn there; role 3 cannot pick the left column.
            if (memberRole != 3 && InputState.isPressedIn(1, leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3])) {
                createMode = 1;
                DrawUtil.markPressed(leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3]);
                return -1;
            }
            if (InputState.isPressedIn(1, centerButtonRect[0], centerButtonRect[1], centerButtonRect[2], centerButtonRect[3])) {
                createMode = 0;
                DrawUtil.markPressed(centerButtonRect[0], centerButtonRect[1], centerButtonRect[2], centerButtonRect[3]);
                return -1;
            }
            if (InputState.isPressedIn(1, rectC[0], rectC[1], rectC[2], rectC[3])) {
                createMode = 2;
                DrawUtil.markPressed(rectC[0], rectC[1], rectC[2], rectC[3]);
                return -1;
            }

            if (InputState.isKeyPressed(262144)) {
                createMode = 3;
                DrawUtil.clearPressed();
                MenuGroup.setIndex(createComKey, MenuGroup.count(createComKey) - 1);
                InputState.clearKeys();
                return -1;
            }

            else if (InputState.isKeyPressed(131072)) {
                createMode = 3;
                DrawUtil.clearPressed();
                MenuGroup.setIndex(createComKey, 0);
                InputState.clearKeys();
                return -1;
            }
            else if (createMode != 1 && createMode <= 2 && InputState.isKeyPressed(4)) {
                if (createMode == 0) {
                    ++createMode;
                } else if (createMode == 2) {
                    createMode -= 2;
                } else {
                    --createMode;
                }

                InputState.clearKeys();
            }
            else if (createMode < 2 && InputState.isKeyPressed(8)) {
                if (createMode == 0) {
                    createMode = 2;
                } else if (createMode == 1) {
                    createMode = 0;
                }

                InputState.clearKeys();
            }
            else if (createMode != 3 && InputState.isKeyPressed(2)) {
                setSelectedIndex(createMode);
                createMode = 3;
                InputState.clearKeys();
            }
            else if (createMode != 3 && InputState.isKeyPressed(65536)) {
                isEnter = true;
                InputState.clearKeys();
            }
            else if (createMode == 3 && focusIndex == 0 && InputState.isKeyPressed(1)) {
                createMode = getScrollOffset();
                InputState.clearKeys();
            }

            String key = MenuGroup.update(createComKey, createMode == 3 ? 3 : 2);
            focusIndex = MenuGroup.getIndex(createComKey);
            if (key.endsWith("2")) {
                state = 2;
            } else if (key.endsWith("1")) {
                createMode = 3;
            }
        }

        if(copyRecords == null){
            DrawUtil.showLoading();
        }
        String key2;
        if (state == 2 || isEnter) {
            if (createMode == 0 || createMode == 1 || createMode == 2) {
                if (copyRecords != null) {
                    int qty = entryLists == null ? -1 : entryLists.length;
                    if (createMode < qty) {
                        currentGroup = createMode;
                        errorCode = 4;
                        openGroup();
                    }
                }
            } else if (createMode == 3) {
                key2 = "creategroup_exp";
                String key3 = "creategroup_jiesan";
                String key4 = "creategroup_refresh";
                String key5 = "creategroup_open";
                String key6 = "creategroup_return";
                String key7 = "creategroup_quit";
                String key8 = "creategroup_join";
                final String[] keys = new String[] { key2, key3, key4, key5, key6, key7, key8 };
                long now;
                if (MenuGroup.getKey(createComKey, focusIndex).equals(keys[4])) {
                    if (memberRole == 3) {
                        if (memberRole == 4) {
                            ArmyState.reset();
                            Clock.setPage(6);
                            if (PanelLayout.layoutMode() != 1) {
                                Graphics.freeImage(groupBackImageKey);
                            }
                        } else {
                            errorCode = 2;
                            showMessage((byte) 2, TextTable.get(1167, "di_\u63d0\u793a\u672a\u6d3e\u53c2\u52a0", (String[][]) null));
                        }
                    } else {
                        if (memberRole != 5) {
                            return i;
                        }
                        stage = 0;
                        nextState = 4;
                        layoutList();
                    }
                } else if (MenuGroup.getKey(createComKey, focusIndex).equals(keys[2])) {

                    now = Clock.currentTimeMillis();
                    if (now - lastActionTime >= 1000L) {
                        canRefresh = true;
                    }

                    if (canRefresh) {
                        canRefresh = false;
                        lastActionTime = Clock.currentTimeMillis();
                        copyRecords = null;
                        if (memberRole == 5) {
                            sendTeamDetail(chapterIds[chapterIndex], chapterEntries[chapterIndex][entryIndex], false);
                        } else {
                            ItemList.clearItems(createGroupListKey);
                            sendEnterRequest();
                            setMode((byte) 3);
                        }
                    } else {
                        DrawUtil.showTip(TextTable.get(1844, "di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb", (String[][]) null));
                    }
                } else if (MenuGroup.getKey(createComKey, focusIndex).equals(keys[0])) {
                    GameState.entry = ScriptPageCache.get(0);
                    errorCode = 3;
                    setRefreshing(false);
                    Army.sendRequest(null, 14,
                            packKey((short) copyGroupId, 0, 0, copyCount2),
                            TextTable.get(947, "di_\u526f\u672c", (String[][]) null) + "\u300a"
                                    + ItemData.name((short) copyGroupId) + "\u300b");
                } else if (MenuGroup.getKey(createComKey, focusIndex).equals(keys[1])) {
                    showMessage((byte) 2, TextTable.get(1168, "di_\u63d0\u793a\u89e3\u6563\u961f\u4f0d", (String[][]) null));
                    errorCode = 2;
                    MenuGroup.setIndex(DrawUtil.cmdListId, 1);
                } else if (MenuGroup.getKey(createComKey, focusIndex).equals(keys[3])) {
                    sendStartRequest((short) copyGroupId, copyCount2, false);
                    DrawUtil.showNetTip(TextTable.get(1169, "di_\u8054\u7f51\u5f00\u542f\u526f\u672c", (String[][]) null));
                } else if (MenuGroup.getKey(createComKey, focusIndex).equals(keys[5])) {
                    leaveRequested = true;
                    errorCode = 2;
                    showMessage((byte) 2, TextTable.get(1170, "di_\u63d0\u793a\u9000\u51fa\u961f\u4f0d", (String[][]) null));
                } else if (MenuGroup.getKey(createComKey, focusIndex).equals(keys[6])) {
                    GameState.entry = ScriptPageCache.get(0);
                    errorCode = 3;
                    setRefreshing(false);
                    Army.sendRequest(null, 14,
                            packKey((short) copyGroupId, 0, 0, copyCount2),
                            TextTable.get(947, "di_\u526f\u672c", (String[][]) null) + "\u300a"
                                    + ItemData.name((short) copyGroupId) + "\u300b");
                }
            }
        }

        return -1;
    }
    static
void drawGroupPanel() {

        final String[] keys = new String[] {
                TextTable.get(1589, "di_\u56fd", (String[][]) null)/*\u56fd*/,
                TextTable.get(1171, "di_\u519b", (String[][]) null)/*\u519b*/,
                TextTable.get(1172, "di_\u5e08", (String[][]) null)/*\u5e08*/,
                TextTable.get(1173, "di_\u4e49", (String[][]) null)/*\u4e49*/,
                ""};
        final String[] vals = new String[] {
                TextTable.get(2093, "di_\u56fd\u5bb6", (String[][]) null)/*\u56fd\u5bb6*/,
                TextTable.get(146, "di_\u519b\u56e2", (String[][]) null)/*\u519b\u56e2*/,
                TextTable.get(2161, "di_\u5e08\u95e8", (String[][]) null)/*\u5e08\u95e8*/,
                TextTable.get(149, "di_\u7ed3\u62dc", (String[][]) null)/*\u7ed3\u62dc*/,
                ""
        };

        int ch;
        for (ch = 0; ch < keys.length && !keys[ch].equals(groupTag);++ch) {

        }

        if(panelMode!=2){
            PanelLayout.showMessageShort((short) 312);
        } else {
            PanelLayout.showMessage(TextTable.get(1174, "di_\u6807\u9898\u961f\u53cb\u8be6\u60c5", (String[][]) null));
        }
        int innerY = PanelLayout.bounds[4] + 10;
        int innerW = PanelLayout.bounds[2] - 10;
        int dataY   = innerY + rowHeight2;
        DrawUtil.drawBox(5, PanelLayout.bounds[0] + 5, PanelLayout.bounds[4] + 5, innerW, rowHeight2);

        String person = TextTable.get(2286, "di_\u4eba", (String[][]) null);

        String tipText = ItemData.name((short) copyGroupId) + "   " +
                (groupTag.equals("")?
                        ((int) ItemData.memberRange((short) copyGroupId)[0] + "--" +
                                (int) ItemData.memberRange((short) copyGroupId)[1] + person):
                        "(" + groupTag + "   " +
                                (int) ItemData.memberRange((short) copyGroupId)[0] + "--" +
                                (int) ItemData.memberRange((short) copyGroupId)[1] +
                                person + ")")
                ;
        // 标题
        DrawUtil.drawString(tipText, PanelLayout.bounds[0] + (PanelLayout.bounds[2] - Graphics.stringWidth(tipText)) / 2,
                PanelLayout.bounds[4] + 5 + (rowHeight2 - Graphics.fontHeight()) / 2,
                0, 0x7EF8C3);

        DrawUtil.drawBox(5, leftButtonRect[0], dataY, leftButtonRect[2], rowHeight2);
        DrawUtil.drawBox(5, centerButtonRect[0], dataY, centerButtonRect[2], rowHeight2);
        DrawUtil.drawBox(5, rectC[0], dataY, rectC[2], rowHeight2);

        final String[] headers = new String[] { TextTable.get(1180, "di_\u961f\u957f", (String[][]) null)/*\u961f\u957f*/, TextTable.get(1181, "di_\u961f\u5458", (String[][]) null)/*\u961f\u5458*/ };
        int hy = (rowHeight2 - Graphics.fontHeight()) / 2 + dataY;
        DrawUtil.drawString(headers[1], leftButtonRect[0] + (leftButtonRect[2] - Graphics.stringWidth(headers[1])) / 2, hy, 0, colors[colorIndex]);
        DrawUtil.drawString(headers[0], centerButtonRect[0] + (centerButtonRect[2] - Graphics.stringWidth(headers[0])) / 2, hy, 0, colors[colorIndex]);
        DrawUtil.drawString(headers[1], rectC[0] + (rectC[2] - Graphics.stringWidth(headers[0])) / 2, hy, 0, colors[colorIndex]);

        DrawUtil.drawBox(5, leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3]);
        DrawUtil.drawBox(5, centerButtonRect[0], centerButtonRect[1], centerButtonRect[2], centerButtonRect[3]);
        DrawUtil.drawBox(5, rectC[0], rectC[1], rectC[2], rectC[3]);

        // 画选中边框
        if(createMode == 1){
            DrawUtil.drawBox(3, leftButtonRect[0] - 3, leftButtonRect[1] - 3, leftButtonRect[2] + 3 * 2, leftButtonRect[3] + 3 * 2);
        } else if(createMode == 0) {
            DrawUtil.drawBox(3, centerButtonRect[0] - 3, centerButtonRect[1] - 3, centerButtonRect[2] + 3 * 2, centerButtonRect[3] + 3 * 2);
        } else if(createMode == 2){
            DrawUtil.drawBox(3, rectC[0] - 3, rectC[1] - 3, rectC[2] + 3 * 2, rectC[3] + 3 * 2);
        }

        final String[] roles = new String[] {
                TextTable.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null),
                TextTable.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null),
                TextTable.get(1176, "di_\u5f00\u542f\u526f\u672c", (String[][]) null), TextTable.get(1177, "di_\u52a0\u5165\u961f\u4f0d", (String[][]) null),
                TextTable.get(1178, "di_\u7b49\u5f85\u961f\u957f", (String[][]) null),
                TextTable.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null)
        };
        MenuGroup.draw(createComKey, createMode == 3, false);
        DrawUtil.drawBox(5, PanelLayout.bounds[0] + 5, centerButtonRect[1] + centerButtonRect[3] + 5, innerW, rowHeight2);
        DrawUtil.drawString(roles[memberRole], centerButtonRect[0] + (centerButtonRect[2] - Graphics.stringWidth(roles[memberRole])) / 2, centerButtonRect[1] + centerButtonRect[3] + 5 + (rowHeight2 - Graphics.fontHeight()) / 2,  0, 0xCCCCCC);

        final String zhunbei = "(" + TextTable.get(1179, "di_\u51c6\u5907\u4e2d", (String[][]) null) + ")";/*\u51c6\u5907\u4e2d*/
        if (copyRecords == null) {
            // 页面刷新中
            DrawUtil.drawString(TextTable.get(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", (String[][]) null), centerButtonRect[0] + (centerButtonRect[2] - Graphics.stringWidth(zhunbei)) / 2,
                    centerButtonRect[1] + (centerButtonRect[3] - lineHeight) / 2, 0, colors[colorIndex]);
        } else {

            for (int i = 0; i < copyRecords.length; ++i) {

                int tmp = i;
                if (i == 0) {
                    tmp = 1;
                } else if (i == 1) {
                    tmp = 0;
                }

                if (Graphics.stringWidth(copyRecords[i] + "(" + byteRow[i] + TextTable.get(1586, "di_\u7ea7", (String[][]) null) + ")") > leftButtonRect[2]) {
                    String introduce = copyRecords[i] + "(" + byteRow[i] + TextTable.get(1586, "di_\u7ea7", (String[][]) null) + ")";
                    introduce = introduce.substring(0, 3) + "...";
                    if (leftButtonRect[2] < Graphics.stringWidth(introduce)) {
                        int roll = leftButtonRect[0] + 5 + (leftButtonRect[2] + 1) * tmp;
                        String key = "copyerPopular" + i;
                        RollField.draw(key, introduce, roll, leftButtonRect[1] + 2,
                                leftButtonRect[2] - 5, Graphics.stringWidth(introduce) > leftButtonRect[2] - 5, 0xCCCCCC);
                    } else {
                        DrawUtil.drawString(introduce, leftButtonRect[0] + (leftButtonRect[2] - Graphics.stringWidth(introduce)) / 2 + (leftButtonRect[2] + 1) * tmp, leftButtonRect[1] + 2, 0, 0xCCCCCC);
                    }

                } else {
                    DrawUtil.drawString(copyRecords[i] + "(" + (int) byteRow[i] + TextTable.get(1586, "di_\u7ea7", (String[][]) null) + ")",
                            leftButtonRect[0] + (leftButtonRect[2] - Graphics.stringWidth(copyRecords[i] + "(" + (int) byteRow[i] + TextTable.get(1586, "di_\u7ea7", (String[][]) null) + ")")) / 2 + (leftButtonRect[2] + 1) * tmp,
                            leftButtonRect[1] + 5, 0, 0xCCCCCC);
                }

                if (memberRole != 2 && memberCounts[i] == 0) {
                    // 没有部队时显示准备中
                    int col = 0;
                    if (i == 0) {
                        col = i + 1;
                    } else if (i == 1) {
                        col = i - 1;
                    } else if (i == 2) {
                        col = i;
                    }
                    int textX = leftButtonRect[0] + (leftButtonRect[2] - Graphics.stringWidth(zhunbei)) / 2;
                    DrawUtil.drawString(zhunbei, col * (leftButtonRect[2] + columnGap) + textX,
                            leftButtonRect[1] + (leftButtonRect[3] - lineHeight) / 2, 0, colors[colorIndex]);
                } else {
                    int st = 0;
                    // Unit icons come from memberTroopTypes and counts from memberTroops at depth 0. Both
                    // must hold at least memberCounts[i] rows for this record.
                    int[] bt = new int[memberCounts[i]];
                    int[] sl = new int[memberCounts[i]];
                    for (int b = 0; b < memberCounts[i]; ++b) {
                        sl[b] = memberTroopTypes[i][b];
                        bt[b] = memberTroops[i][b][st];
                    }
                    short s = DrawUtil.loadImage(ItemNames.iconName((sl == null || sl.length <= 0) ? 0 : sl[0]), 1);
                        int imageHeight = ImageDrawer.frameHeight(s, 0);
                        int imageWidth = ImageDrawer.frameWidth(s, 0);
                        int maxSl;
                        maxSl = 0;
                        for (int s1 = 0; s1 < bt.length; ++s1) {

                            if (maxSl < bt[s1]) {
                                maxSl = bt[s1];
                            }
                        }
                    if (isSmallScreen()) {
                        // 限定绘制区域后逐行绘制
                        Graphics.setClip(leftButtonRect[0], leftButtonRect[1] + lineHeight, leftButtonRect[2] * 3, leftButtonRect[3] - lineHeight - 2);
                        for (int j = 0; j < memberCounts[i]; ++j) {
                            ItemList.selectRow(itemGroupInfoKey, j);
                            if(i == 0){
                                // 第一个有人
                                ImageDrawer.drawFrame(DrawUtil.loadImage(ItemNames.iconName(sl[j]), 1),
                                        leftButtonRect[0] + (i + 1) * (leftButtonRect[2] + 1) + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0);
                                DrawUtil.drawString(bt[j] + "", leftButtonRect[0] + (i + 1) * (leftButtonRect[2] + 1) + imageWidth + 3 + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0, 0x32C859);
                            } else if(i == 1){
                                // 第二个有人
                                ImageDrawer.drawFrame(DrawUtil.loadImage(ItemNames.iconName(sl[j]), 1),
                                        leftButtonRect[0] + (i - 1) * (leftButtonRect[2] + 1) + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0);
                                DrawUtil.drawString(bt[j] + "", leftButtonRect[0] + (i - 1) * (leftButtonRect[2] + 1) + imageWidth + 3 + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0, 0x32C859);
                            } else if(i == 2){
                                // 第三个有人
                                ImageDrawer.drawFrame(DrawUtil.loadImage(ItemNames.iconName(sl[j]), 1),
                                        leftButtonRect[0] + (leftButtonRect[2] + 1) * i + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0);
                                DrawUtil.drawString(bt[j] + "", leftButtonRect[0] + (leftButtonRect[2] + 1) * i + imageWidth + 3 + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0, 0x32C859);
                            }

                        }
                    } else {
                        for (int j = 0; j < memberCounts[i]; ++j) {
                            if(i == 0){
                                // 第一个有人
                                ImageDrawer.drawFrame(DrawUtil.loadImage(ItemNames.iconName(sl[j]), 1),
                                        leftButtonRect[0] + (i + 1) * (leftButtonRect[2] + 1) + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0);
                                DrawUtil.drawString(bt[j] + "", leftButtonRect[0] + (i + 1) * (leftButtonRect[2] + 1) + imageWidth + 3 + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0, 0x32C859);
                            } else if(i == 1){
                                // 第二个有人
                                ImageDrawer.drawFrame(DrawUtil.loadImage(ItemNames.iconName(sl[j]), 1),
                                        leftButtonRect[0] + (i - 1) * (leftButtonRect[2] + 1) + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0);
                                DrawUtil.drawString(bt[j] + "", leftButtonRect[0] + (i - 1) * (leftButtonRect[2] + 1) + imageWidth + 3 + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0, 0x32C859);
                            } else if(i == 2){
                                // 第三个有人
                                ImageDrawer.drawFrame(DrawUtil.loadImage(ItemNames.iconName(sl[j]), 1),
                                        leftButtonRect[0] + (leftButtonRect[2] + 1) * i + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0);
                                DrawUtil.drawString(bt[j] + "", leftButtonRect[0] + (leftButtonRect[2] + 1) * i + imageWidth + 3 + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0, 0x32C859);
                            }

                        }
                    }

                    if(i == 0){
                        int col = i + 1;
                    } else if(i == 1){
                        int col = i - 1;
                    }

                    if (i == copyRecords.length - 1) {
                        int empty = 3 - copyRecords.length;
                        final String font = "(" + TextTable.get(1182, "di_\u7a7a\u7f3a", (String[][]) null) + ")";
                        // 补行（2个）第一行和第三行空缺
                        if (empty == 2) {

                            DrawUtil.drawString(font, leftButtonRect[0] + (leftButtonRect[2] - Graphics.stringWidth(font)) / 2 + (leftButtonRect[2] + columnGap) * 0,
                                    leftButtonRect[1] + (leftButtonRect[3] - lineHeight) / 2, 0,  colors[colorIndex]);
                            DrawUtil.drawString(font, leftButtonRect[0] + (leftButtonRect[2] - Graphics.stringWidth(font)) / 2 + (leftButtonRect[2] + columnGap) * 2,
                                    leftButtonRect[1] + (leftButtonRect[3] - lineHeight) / 2, 0,  colors[colorIndex]);
                        } else if (empty == 1) {
                            // 空缺（1个）第三行空
                            DrawUtil.drawString(font, leftButtonRect[0] + (leftButtonRect[2] - Graphics.stringWidth(font)) / 2 + (leftButtonRect[2] + columnGap) * 2,
                                    leftButtonRect[1] + (leftButtonRect[3] - lineHeight) / 2, 0,  colors[colorIndex]);
                        }
                    }
                }
            }
        }

    }

// 副本难度选择等界面

    static void layoutButtons()
    {
    if (currentGroup >= copyRecords.length)
        {
            currentGroup = 0;
        }
        int iconWidth = ImageDrawer.getImageWidth(1644, 2);
        int imageHeight = ImageDrawer.getImageHeight(1644, 2);
        countX = imageHeight;
        selectLeftRect = (new short[]
        {
            (short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)iconWidth, (short)imageHeight
        });
        selectRightRect = (new short[]
        {
            (short)(GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 5 - iconWidth), (short)(GameDialogs.panelRect[4] + 5), (short)iconWidth, (short)imageHeight
        });
        MenuGroup.removeGroup(detailCommandKey, true);
        String groupNames[] = new String[copyRecords.length];
        for (int i = 0; i < copyRecords.length; i++)
        {
            groupNames[i] = "createSel" + i;
        }
        if (MenuGroup.addGroup(detailCommandKey) == 0)
        {
            for (int i = 0; i < groupNames.length; i++)
            {
                CommandBuffer.addCommand(groupNames[i], GameDialogs.panelRect[2] - 20 - iconWidth * 2, imageHeight);
                if (i == 0)
                {
                    MenuGroup.addRollItem(detailCommandKey, groupNames[i], GameDialogs.panelRect[0] + 10 + iconWidth, GameDialogs.panelRect[4] + 5);
                }
                else
                {
                    MenuGroup.addRollItem(detailCommandKey, groupNames[i], DrawUtil.originX + 5 + bgWidth, DrawUtil.originY + DrawUtil.areaHeight - 3 - bottomPad);
                }
            }
        }
        drawDetailList(currentGroup * 2);
        MenuGroup.removeGroup(copyerComName, true);
        String strGroups[] = {
            "checkRoleInfo", "Generalreturn"
        };
        int gap = DrawUtil.scaleSize(40);
        CommandBuffer.addCommandEx(strGroups[0], 40, 2545, 2545, "", gap);
        CommandBuffer.addCommandEx(strGroups[1], 40, 2547, 2547, "", gap);
        if (MenuGroup.addGroup(copyerComName) == 0)
        {
            MenuGroup.addRollItem(copyerComName, strGroups[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addRollItem(copyerComName, strGroups[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - gap, GameDialogs.bottomY);
        }
        focusArea = 0;
        MenuGroup.setSelection(detailCommandKey, currentGroup);
    }

    static int handleInput()
    {
        int iKey = 3;
        int i4BackCmd = 0;
        if (currentGroup >= copyRecords.length)
        {
            layoutButtons();
            i4BackCmd = -1;
        }
        else if (GameDialogs.handleNav() != 0)
        {
            int cmd = DrawUtil.pollCommand();
            boolean flag = false;
            if (cmd == 0)
            {
                if (InputState.inRect(1, selectLeftRect[0], selectLeftRect[1], selectLeftRect[2], selectLeftRect[3]))
                {
                    if (currentGroup != 0)
                    {
                        MenuGroup.setSelection(detailCommandKey, currentGroup - 1);
                        currentGroup--;
                        drawDetailList(currentGroup * 2);
                    }
                    InputState.consume();
                }
                else if (InputState.inRect(1, selectRightRect[0], selectRightRect[1], selectRightRect[2], selectRightRect[3]))
                {
                    if (currentGroup != MenuGroup.getFreeSlot(detailCommandKey) - 1)
                    {
                        MenuGroup.setSelection(detailCommandKey, currentGroup + 1);
                        currentGroup++;
                        drawDetailList(currentGroup * 2);
                    }
                    InputState.consume();
                }
                if (focusArea == 2 && firstAction == 0 && InputState.isKeyDown(1))
                {
                    focusArea = 1;
                    InputState.consume();
                }
                else if (focusArea == 0 && InputState.isKeyDown(2))
                {
                    focusArea = 1;
                    InputState.consume();
                }
                else if (focusArea == 0 && InputState.isKeyDown(1))
                {
                    InputState.consume();
                }
                else if (focusArea == 0 && InputState.isKeyDown(4))
                {
                    if (currentGroup != 0)
                    {
                        MenuGroup.setSelection(detailCommandKey, currentGroup - 1);
                        currentGroup--;
                        drawDetailList(currentGroup * 2);
                    }
                    InputState.consume();
                }
                else if (focusArea == 0 && InputState.isKeyDown(8))
                {
                    if (currentGroup != MenuGroup.getFreeSlot(detailCommandKey) - 1)
                    {
                        MenuGroup.setSelection(detailCommandKey, currentGroup + 1);
                        currentGroup++;
                        drawDetailList(currentGroup * 2);
                    }
                    InputState.consume();
                }
                String str2 = MenuGroup.handleInput(detailCommandKey, focusArea == 0 ? 3 : 2);
                currentGroup = MenuGroup.getSelectedIndex(detailCommandKey);
                if (str2.endsWith("2"))
                {
                    cmd = 2;
                }
                else if (str2.endsWith("1"))
                {
                    focusArea = 0;
                    return -1;
                }
                String str1 = MenuGroup.handleInput(copyerComName, focusArea == 2 ? 3 : 2);
                firstAction = MenuGroup.getSelectedIndex(copyerComName);
                if (str1.endsWith("2"))
                {
                    cmd = 2;
                }
                else if (str1.endsWith("1"))
                {
                    focusArea = 2;
                    return -1;
                }
                iconSize = MenuGroup.getSelectedIndex(detailKey);
                if (ItemList.getItemCount(detailKey) <= 0 && focusArea == 1)
                {
                    focusArea = 2;
                }
                else
                {
                    int i = ItemList.handleInput(detailKey, focusArea == 1 ? iKey : 2);
                    if (i == ItemList.getItemCount(detailKey) && focusArea == 1)
                    {
                        focusArea = 2;
                    }
                    else if (i <= -100)
                    {
                        focusArea = 1;
                    }
                    else if (i >= 10000)
                    {
                        focusArea = 1;
                        InputState.consume();
                        flag = true;
                    }
                    else if (i == -1)
                    {
                        focusArea = 0;
                        InputState.consume();
                    }
                }
            }
            if ((cmd == 2 || flag) && focusArea != 0)
            {
                if (focusArea == 1)
                {
                }
                else if (focusArea == 2)
                {
                    if (firstAction == 0)
                    {
                        if (Role.getName().equals(copyRecords[currentGroup]))
                        {
                            Clock.setPage(75);
                            RoleManager.setInitIdx(0);
                            RoleManager.init();
                            Graphics.releaseImage(groupBackImageKey);
                        }
                        else if (copyRecords[currentGroup].endsWith("＞"))
                        {
                            String s2 = "";
                            for (int k = copyRecords[currentGroup].length() - 1; k >= 0; k--)
                            {
                                s2 += copyRecords[currentGroup].substring(k, k + 1);
                            }
                            int l = copyRecords[currentGroup].length() - s2.indexOf("＜");
                            String s3 = "";
                            for (int l1 = 0; l1 < copyRecords[currentGroup].length() - 1; l1++)
                            {
                                if (l1 == l - 1)
                                {
                                    break;
                                }
                                s3 += copyRecords[currentGroup].substring(l1, l1 + 1);
                            }
                            if (s3.equals(Role.getName()))
                            {
                                Clock.setPage(75);
                                RoleManager.setInitIdx(0);
                                RoleManager.init();
                                if (GameDialogs.getScreenType() != 1)
                                {
                                    Graphics.releaseImage(groupBackImageKey);
                                }
                            }
                            else
                            {
                                errorCode = 5;
                                ClanCityPage.sendRoleInfoRequest(-1, copyRecords[currentGroup]);
                                DrawUtil.showError(TextTable.text(2144, "di_请求君信息", null));
                            }
                        }
                        else
                        {
                            errorCode = 5;
                            ClanCityPage.sendRoleInfoRequest(-1, copyRecords[currentGroup]);
                            DrawUtil.showError(TextTable.text(2144, "di_请求君信息", null));
                        }
                    }
                    else if (firstAction == 1)
                    {
                        return i4BackCmd;
                    }
                }
            }
            i4BackCmd = -1;
        }
        return i4BackCmd;
    }

    static void drawPage()
    {
        if (currentGroup >= copyRecords.length)
        {
            layoutButtons();
        }
        GameDialogs.showMessageShort((short) 0x120);
        int imageWidth = ImageDrawer.getImageWidth(1644, 2);
        int imageHeight = ImageDrawer.getImageHeight(1644, 2);
        DrawUtil.fillBox(5, GameDialogs.panelRect[0] + 10 + imageWidth, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - imageWidth * 2 - 20, countX);
        String s1 = copyRecords[currentGroup] + "(" + byteRow[currentGroup] + TextTable.text(1586, "di_级", null) + ")";
        short x = GameDialogs.panelRect[0];
        DrawUtil.drawText(s1, x + (GameDialogs.panelRect[2] - Graphics.stringWidth(copyRecords[currentGroup] + "(" + byteRow[currentGroup] + TextTable.text(1586, "di_级", null) + ")")) / 2, GameDialogs.panelRect[4] + 5 + (countX - Graphics.getFontHeight()) / 2, 0, colors[colorIndex]);
        ImageDrawer.drawImage(1644, selectLeftRect[0], selectLeftRect[1], 2);
        ImageDrawer.drawImage(1644, selectRightRect[0], selectRightRect[1], 0);
        MenuGroup.drawMenu(detailCommandKey, focusArea == 0, false);
        MenuGroup.drawMenu(copyerComName, focusArea == 2, false);
        if (ItemList.getItemCount(detailKey) <= 0)
        {
            DrawUtil.fillBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 10 + countX, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10 - countX);
            String s2 = TextTable.text(5, "di_列表为空", null);
            DrawUtil.drawTextColored(s2, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 15 + countX, 8321219, 0, 0);
        }
        else
        {
            short misc[] = ItemList.getListMetrics(detailKey);
            short parentx1 = misc[0];
            short parenty1 = misc[1];
            short width = misc[2];
            short height = misc[3];
            boolean hasScroll = ItemList.drawList(detailKey, parentx1 + width, parenty1 + 5, height - 10);
            width = (short) (width + (hasScroll ? 0 : 20));
            short listHeight = misc[5];
            //每个条目的高度
            int i = listHeight / ItemList.getItemCount(detailKey) - 3;
            short scrollY = misc[4];
            int oldClip[] = Graphics.saveClip();
            Graphics.setClip(parentx1, parenty1, width, height);
            for (int l = 0; l < ItemList.getItemCount(detailKey); l++)
            {
                //条目偏移
                int itemOffset = ItemList.getItemOffset(detailKey, l);
                if (itemOffset + i - scrollY <= 0 || itemOffset - scrollY > height)
                {
                    continue;
                }
                boolean flag1 = ItemList.getSelectedIndex(detailKey) == l && focusArea == 1;
                DrawUtil.fillBox(5, parentx1, parenty1 + itemOffset - scrollY, width, i);
                if (memberIcons[currentGroup].length > 0)
                {
                    drawMember(l, parentx1 + 5, parenty1 + itemOffset - scrollY, width - 10, i);
                }
                if (flag1)
                {
                    DrawUtil.fillBox(3, parentx1 - 3, (itemOffset + parenty1) - 3 - scrollY, width + 6, i + 6);
                }
            }

            Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    static boolean isSmallScreen()
    {
        return GameDialogs.screenHeight < 320;
    }

    public static short getSelectedIdx()
    {
        return selectedIdx;
    }

    public static short getPageCursor()
    {
        return selectedId;
    }

    public static byte getPageFlag()
    {
        return actionType2;
    }

    public static boolean consumeRequestChanged()
    {
        boolean flag;
        if (actionType != actionSubType)
        {
            actionSubType = actionType;
            flag = true;
        }
        else
        {
            flag = false;
        }
        return flag;
    }

    static byte getStateFlag()
    {
        return stateFlag;
    }

    public static void sendEnterRequest()
    {
        setSent(true);
        setMode((byte) 0);
        PacketBuffer.addPacket((short) 0x1938, new byte[0]);
    }

    public static void sendLeaveRequest()
    {
        PacketBuffer.addPacket((short) 0x1930, new byte[0]);
    }

    static byte getPendingFlag()
    {
        return stage;
    }

    static void setPendingType(byte byte0)
    {
        mode = byte0;
    }

    static void setRoleIdx(int idx)
    {
        frameCount = idx;
    }

    static void drawItemRewards(int rewardIdx, int y0, int x0, int cellWidth, int cellHeight)
    {
        if (ItemList.getSelectedIndex(unitListKey) == rewardIdx && bannerIndex == 0)
        {
        }
        short icon = DrawUtil.pickIcon(ItemData.getIconId(chapterIds[rewardIdx]), 0);
        int iconWidth = ImageDrawer.getImageWidth(icon, 0);
        //画物品图标
        ImageDrawer.drawImage(icon, y0 + 10, x0 + (cellHeight - ImageDrawer.getImageHeight(icon, 0)) / 2, 0);
        String useString = TextTable.text(2180, "di_消耗", null);
        String useTextLeft = "(" + useString;
        String useTextRight = useTextLeft + ")";
        String itemTitle = TextTable.text(2285, "di_道具", null);
        
        //画物品名
        DrawUtil.drawTextColored(ItemData.getName(chapterIds[rewardIdx]), y0 + 10 + iconWidth + ((cellWidth - iconWidth - 10) - Graphics.stringWidth(ItemData.getName(chapterIds[rewardIdx]))) / 2, ((cellHeight - (lineHeight * 2)) / 2) + x0, 8060928, 16711569, 0);
        if(ItemData.getEffects(chapterIds[rewardIdx]).length == 1)
        {
            DrawUtil.drawText(useTextLeft + (ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0]).equals("") ?  itemTitle : ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0])) + "x" + ItemData.getEffects(chapterIds[rewardIdx])[0][1] + ")", y0 + 10 + iconWidth + ((cellWidth - iconWidth - 10) - Graphics.stringWidth(useTextLeft + (ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0]))  + "x" + ItemData.getEffects(chapterIds[rewardIdx])[0][1] + ")")) / 2, ((cellHeight - (lineHeight * 2)) / 2) + x0 + lineHeight, 0, colors[colorIndex]);
        }
        else
        {
            int j1 = ItemData.getEffects(chapterIds[rewardIdx]).length;
            DrawUtil.drawText(useTextLeft, y0 + 10 + iconWidth + ((cellWidth - iconWidth - 10) - Graphics.stringWidth(useTextRight) - Graphics.stringWidth(ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0]) + "x" + ItemData.getEffects(chapterIds[rewardIdx])[0][1]) * j1) / 2, ((cellHeight - (lineHeight * 2)) / 2) + x0 + lineHeight, 0, colors[colorIndex]);
            for(int k = 0; k < j1; k++)
            {
                DrawUtil.drawText(ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[k][0]) + "x" + ItemData.getEffects(chapterIds[rewardIdx])[k][1], y0 + 10 + iconWidth + Graphics.stringWidth(ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0]) + "x" + ItemData.getEffects(chapterIds[rewardIdx])[0][1]) * k + Graphics.stringWidth(useTextLeft) + 5 + ((cellWidth - iconWidth - 10) - Graphics.stringWidth(useTextRight) - Graphics.stringWidth(ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0]) + "x" + ItemData.getEffects(chapterIds[rewardIdx])[0][1] + ")") * j1) / 2, ((cellHeight - (lineHeight * 2)) / 2) + x0 + lineHeight, 0, colors[colorIndex]);
            }
            int k = y0 + 10 + iconWidth + Graphics.stringWidth(useTextLeft) + Graphics.stringWidth(ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0]) + "x" + ItemData.getEffects(chapterIds[rewardIdx])[0][1]) * j1;
            DrawUtil.drawText(")", ((cellWidth - iconWidth - 10) - Graphics.stringWidth("(消耗") - j1 * Graphics.stringWidth(ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0]) +  "x" + ItemData.getEffects(chapterIds[rewardIdx])[0][1])) / 2 + k, ((cellHeight - (lineHeight * 2)) / 2) + x0 + lineHeight, 0, colors[colorIndex]);
        }
    }

    public static void loadGroups(String s)
    {
        DrawUtil.setDirty(false);
        byte byteParam = DataReader.readByte(s);
        if (byteParam == 0)
        {
            byte groupCount = DataReader.readByte(s);
            chestTypes = new short[groupCount];
            groupNames = new String[groupCount];
            chestIcons = new short[groupCount];
            chestLabels = new short[groupCount];
            chestNames = new short[groupCount];
            chapterUnlocked = new boolean[groupCount];
            chestLinks = new short[groupCount][];
            chestLinkEnabled = new boolean[groupCount][];
            byteTable = new byte[groupCount][];
            for (int j = 0; j < groupCount; j++)
            {
                chestTypes[j] = DataReader.readShort(s);
                chestNames[j] = DataReader.readShort(s);
                chestIcons[j] = DataReader.readShort(s);
                chestLabels[j] = DataReader.readShort(s);
                groupNames[j] = DataReader.readString(s);
                chapterUnlocked[j] = DataReader.readBool(s);
                if (!chapterUnlocked[j])
                {
                    chestLinks[j] = new short[0];
                    chestLinkEnabled[j] = new boolean[0];
                    byteTable[j] = new byte[0];
                    continue;
                }
                byte elementCount = DataReader.readByte(s);
                chestLinks[j] = new short[elementCount];
                chestLinkEnabled[j] = new boolean[elementCount];
                byteTable[j] = new byte[elementCount];
                for (int k = 0; k < elementCount; k++)
                {
                    chestLinks[j][k] = DataReader.readShort(s);
                    chestLinkEnabled[j][k] = DataReader.readBool(s);
                    byteTable[j][k] = DataReader.readByte(s);
                }

            }

            if (actionType != 0)
            {
                Clock.setPage(69);
                int selectedIdx = selectedItem;
                boolean groupFound = false;
                for (int l1 = 0; l1 < chestTypes.length; l1++)
                {
                    for (int j2 = 0; j2 < chestLinks[l1].length; j2++)
                    {
                        if (groupLevel == chestLinks[l1][j2])
                        {
                            groupFound = true;
                            listIndex = l1;
                            selectedIdx = j2;
                            break;
                        }
                    }
                    if(groupFound){
                        break;
                    }

                }

                if (groupFound)
                {
                    setStage((byte) 0);
                    if ((actionType == 4 || actionType == 5) && (exitState == 5 || exitState == 4) && selectedIdx != chestLinks[listIndex].length - 1)
                    {
                        selectedIdx++;
                    }
                    pendingAction = 2;
                    pendingAction = 1;
                    selectedItem = selectedIdx;
                    openPanel((byte) 0);
                    initCopyButtons();
                    selectItem(selectedIdx);
                }
                else
                {
                    DrawUtil.showTip(TextTable.text(1184, "di_提示再次挑战", null));
                }
            }
            else
            {
                TeamList.setVisible(false);
                if (getSelectedIndex() == 3 || getSelectedIndex() == 4)
                {
                    boolean groupBreak = false;
                    int groupNum = 0;
                    for (int i1 = 0; i1 < chapterUnlocked.length; i1++)
                    {
                        if (!chapterUnlocked[i1])
                        {
                            groupBreak = true;
                            groupNum = i1 - 1;
                            break;
                        }
                    }

                    if (groupBreak)
                    {
                        listIndex = groupNum;
                    }
                    else
                    {
                        listIndex = chapterUnlocked.length - 1;
                    }
                    int j1;
                    if (DrawUtil.containsBool(false, chestLinkEnabled[listIndex]))
                    {
                        j1 = DrawUtil.indexOfBool(false, chestLinkEnabled[listIndex]) - 1;
                    }
                    else
                    {
                        j1 = chestLinkEnabled[listIndex].length - 1;
                    }
                    selectedItem = j1;
                    openPanel((byte) 0);
                    initCopyButtons();
                    selectItem(j1 >= 0 && j1 <= chestLinkEnabled[listIndex].length - 1 ? j1 : 0);
                    Clock.setPage(69);
                    stage = 0;
                    pendingAction = 1;
                }
                else
                {
                    if (getStateFlag() == 2)
                    {
                        chapterIds = loadCopyItems((short) copyGroupId);
                        boolean groupMatched = false;
                        for (int k1 = 0; k1 < chestTypes.length; k1++)
                        {
                            for (int k2 = 0; k2 < chestLinks[k1].length; k2++)
                            {
                                if (copyGroupId != chestLinks[k1][k2])
                                {
                                    continue;
                                }
                                groupMatched = true;
                                listIndex = k1;
                                selectedItem = k2;
                                break;
                            }
                            if(groupMatched){
                                break;
                            }

                        }
                        layoutList();
                        stage = 0;
                        pendingAction = 4;
                    }
                    else
                    {
                        changePhase((byte) 0);
                        Clock.setPage(69);
                    }
                }
            }
        }
        else
        {
            DrawUtil.showTip(TextTable.text(1185, "di_提示下载失败", null));
        }
    }

    public static void sendGroupsRequest(short actionId)
    {
        DataReader.beginRequest("reqFBGroups");
        DataReader.putShort("reqFBGroups", actionId);
        byte[] info = DataReader.toBytes("reqFBGroups");
        DataReader.release("reqFBGroups");
        PacketBuffer.addPacket((short) 0x1932, info);
    }

    public static void sendExitTeamRequest(short actionId, int flag)
    {
        DataReader.beginRequest("reqFBExitTeam");
        DataReader.putShort("reqFBExitTeam", actionId);
        DataReader.putInt("reqFBExitTeam", flag);
        byte[] info = DataReader.toBytes("reqFBExitTeam");
        DataReader.release("reqFBExitTeam");
        PacketBuffer.addPacket((short) 0x193a, info);
    }

    public static void sendStartRequest(short actionId, int flag, boolean state)
    {
        DataReader.beginRequest("reqFBStart");
        DataReader.putShort("reqFBStart", actionId);
        DataReader.putInt("reqFBStart", flag);
        DataReader.putBool("reqFBStart", state);
        byte[] info = DataReader.toBytes("reqFBStart");
        DataReader.release("reqFBStart");
        PacketBuffer.addPacket((short) 0x193b, info);
    }

    public static void setLoading(boolean loading) {
        initialized = loading;
    }

    static byte getStage() {
        return mode;
    }

    public static void changePhase(byte newPhase) {
        active = false;
        phase = newPhase;
        if (phase == 0) {
            setStage((byte) 0);
            nextState = 1;
            handleKeyState();
        } else {
            if (phase == 1 || phase == 2 || phase == 3) {
                // phases 1 to 3 need no setup here
            } else if (phase == 4) {
                setStage((byte) 4);
                advanceState((byte) 4);
            }
        }
    }

    static void scrollTo(int index) {
        if (index < itemsPerRow) {
            scrollOffset = 0;
        } else if (index == chestLinkEnabled[chapterIndex].length) {
            scrollOffset = chestLinkEnabled[chapterIndex].length - itemsPerRow;
        } else if (itemsPerRow + index >= chestLinkEnabled[chapterIndex].length) {
            scrollOffset = chestLinkEnabled[chapterIndex].length - itemsPerRow;
        } else {
            scrollOffset = index - index % itemsPerRow - 1;
        }
    }

    static void drawGroup(int groupIndex, int x, int y, int width, int height) {
        boolean highlighted;
        if (ItemList.getSelectedIndex(groupListKey) == groupIndex && groupListFocus == 0) {
            highlighted = true;
        } else {
            highlighted = false;
        }
        TipPanel.drawText(copyRecords[groupIndex] + "(" + (int) byteRow[groupIndex] + TextTable.getText(1586, "", (String[][]) null) + ")", x + 5,
                y + (height - lineHeight * 3) / 4, 0, highlighted ? 13421772 : GameDialogs.colors[2]);
        if (viewMode != 3 && memberCounts[groupIndex] == 0) {
            String emptyLabel = "(" + TextTable.getText(1179, "", (String[][]) null) + ")";
            TipPanel.drawText(emptyLabel, x + width - Graphics.stringWidth(emptyLabel) - 5, (height - lineHeight * 3) / 4 + y, 0, colors[colorIndex]);
        } else {
            TipPanel.drawText(entryLists[groupIndex].length + "/5", x + width - Graphics.stringWidth("5/5") - 5, (height - lineHeight * 3) / 4 + y, 0, colors[colorIndex]);
            int[] values = new int[memberCounts[groupIndex]];
            int[] kinds = new int[memberCounts[groupIndex]];
            for (int i = 0; i < memberCounts[groupIndex]; i++) {
                kinds[i] = memberTroopTypes[groupIndex][i];
                values[i] = memberTroops[groupIndex][i][0];
            }
            short icon = TipPanel.pickGlyph(ItemNames.getIconId(kinds != null && kinds.length > 0 ? kinds[0] : 0), 1);
            int iconHeight = Image.getImageHeight(icon, 0);
            int iconWidth = Image.getImageWidth(icon, 0);
            int gap;
            if (memberCounts[groupIndex] > 3) {
                int innerWidth = width - 10;
                int firstTwoWidth = iconWidth * 3 + Graphics.stringWidth(values != null && values.length > 0 ? "" + values[0] : "")
                        + Graphics.stringWidth(values != null && values.length > 1 ? "" + values[1] : "");
                gap = (innerWidth - (Graphics.stringWidth(values != null && values.length > 2 ? "" + values[2] : "") + firstTwoWidth)) / 2;
            } else {
                gap = (width - 10 - (Graphics.stringWidth(values != null && values.length > 0 ? "" + values[0] : "") * 3 + iconWidth * 3)) / 2;
            }
            int drawX = x;
            for (int n = 1; n <= memberCounts[groupIndex]; n++) {
                if (n == 2) {
                    icon = TipPanel.pickGlyph(ItemNames.getIconId(kinds[n - 1]), 1);
                    drawX += Graphics.stringWidth("" + values[n - 2]) + gap;
                } else if (n == 3) {
                    icon = TipPanel.pickGlyph(ItemNames.getIconId(kinds[n - 1]), 1);
                    drawX += Graphics.stringWidth("" + values[n - 2]) + gap;
                } else if (n == 4) {
                    // the fourth member starts a second row
                    icon = TipPanel.pickGlyph(ItemNames.getIconId(kinds[n - 1]), 1);
                    y += (height - iconHeight * 3) / 4 + iconHeight;
                    drawX = x;
                } else if (n == 5) {
                    drawX += Graphics.stringWidth("" + values[n - 2]) + gap;
                    icon = TipPanel.pickGlyph(ItemNames.getIconId(kinds[n - 1]), 1);
                }
                Image.drawImage(icon, drawX + 8, y + iconHeight + (height - iconHeight * 3) * 2 / 4, 0);
                drawX += iconWidth;
                TipPanel.drawText("" + values[n - 1], drawX + 8, (height - iconHeight * 3) * 2 / 4 + (y + iconHeight), 0, highlighted ? 3328089 : GameDialogs.colors[2]);
            }
        }
    }

    public static void loadRecord(String dataStr) {
        requestPending = false;
        byte count = DataStream.readByte(dataStr);
        if (count > 0) {
            short chapterId = DataStream.readShort(dataStr);
            int[] createIds = new int[count];
            byte[] sex = new byte[count];
            String[] creatorRoleNames = new String[count];
            String[] createCodes = new String[count];
            for (int i = 0; i < count; i++) {
                createIds[i] = DataStream.readInt(dataStr);
                sex[i] = DataStream.readByte(dataStr);
                createCodes[i] = DataStream.readString(dataStr);
                creatorRoleNames[i] = DataStream.readString(dataStr);
            }

            int copyIndex = -1;
            int i = 0;
            for (; i < chapterIds.length; i++) {
                if (chapterId == chapterIds[i]) {
                    copyIndex = i;
                    break;
                }
            }
            if (copyIndex >= 0) {
                if (chapterEntries == null) {
                    int len = chapterIds.length;
                    chapterEntries = new int[len][];
                    byteTableB = new byte[len][];
                    itemNames = new String[len][];
                    itemSuffixes = new String[len][];
                }
                chapterEntries[copyIndex] = createIds;
                byteTableB[copyIndex] = sex;
                itemNames[copyIndex] = creatorRoleNames;
                itemSuffixes[copyIndex] = createCodes;
            }
            layoutJoinList(chapterIndex * 2);
            if (MenuGroup.getSelection(createCopyerJoinKey) > 0) {
                headerHeight = 1;
                MenuGroup.setSelection(createCopyerJoinKey, 0);
            }
        }
    }

    public static void join(short copyId) {
        DataStream.beginWrite("reqFBRecords");
        DataStream.writeShort("reqFBRecords", copyId);
        final byte[] request = DataStream.toBytes("reqFBRecords");
        DataStream.endWrite("reqFBRecords");
        PacketBuffer.addPacket((short) 6460, request);
    }

    static void setRefreshing(boolean refreshing) {
        allowAction = refreshing;
    }

    public static short findPendingId(short copyId) {
        short[][] v = ItemData.getBonusTable(copyId);
        if (v != null) {
            // first entry whose bound is still above the stored value
            for (int i = 0; i < v.length; i++) {
                if (v[i][1] > DataLoader.getLimit((long) v[i][0])) {
                    return v[i][0];
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    static void openPanel(byte newMode) {
        panelMode = newMode;
        listAreaHeight = 0;
        String[] labels = new String[]{"", ""};
        contentHeight = panelRect2[2];
        bottomY = TipPanel.listBottom - 15 - bottomPad;
        CommandGroupTable.removeGroup(unitListKey, true);
        if (panelMode == 0) {
            actionSubType = -1;
            SpriteCache.addWithOffsets(labels[1], 18, 3706, 3706);
            SpriteCache.addWithOffsets(labels[0], 17, 2547, 2547);
            if (CommandGroupTable.addGroup(unitListKey) == 0) {
                CommandGroupTable.addItem(unitListKey, labels[1], panelRect[0] + 25, panelRect[1] + panelRect[3] - 15 - bottomPad);
                CommandGroupTable.addItem(unitListKey, labels[0], panelRect[0] + panelRect[2] - 25 - buttonWidth, panelRect[1] + panelRect[3] - 15 - bottomPad);
            }
        } else if (panelMode == 1) {
            listAreaHeight = 30;
            SpriteCache.addWithOffsets(labels[1], 18, 3715, 3715);
            SpriteCache.addWithOffsets(labels[0], 17, 2547, 2547);
            if (CommandGroupTable.addGroup(unitListKey) == 0) {
                CommandGroupTable.addItem(unitListKey, labels[1], GameDialogs.panelRect[0], GameDialogs.bottomY);
                CommandGroupTable.addItem(unitListKey, labels[0], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.bottomY);
            }
        }

        ItemList.removeList(unitListKey);
        bannerIndex = 0;
        if (panelMode == 0) {
            if (groupNames == null) {
                busy = true;
                resetStage();
            } else {
                layoutPanels();
            }
        } else if (panelMode == 1) {
            layoutPanels();
        }

        dirty = false;
        hasFocus = false;
    }

    static void layoutJoinList(int index) {
        int listTop = GameDialogs.panelRect[4] + 15 + listPadding + Image.getImageHeight(3743, 0);
        int listWidth = GameDialogs.panelRect[2] - 10;
        int listHeight = GameDialogs.panelRect[5] - 20 - listPadding - Image.getImageHeight(3743, 0);
        ItemList.removeList(copyerListName);
        if (lineHeight < 26) {}
        int rowHeight = TipPanel.iconHeight(8) + 6;
        short[] listRect = {(short) (GameDialogs.panelRect[0] + 5), (short) listTop, (short) (listWidth - 20), (short) listHeight};
        int entryCount;
        if (chapterEntries != null && chapterEntries[chapterIndex] != null) {
            entryCount = chapterEntries[chapterIndex].length;
        } else {
            entryCount = 0;
        }

        if (ItemList.addList(copyerListName, listRect) == 0) {
            for (int i = 0; i < entryCount; i++) {
                ItemList.addItem(copyerListName, rowHeight);
            }
        }

        MenuGroup.removeGroup(createCopyerJoinKey, true);
        String[] joinKeys = new String[chapterEntries != null && chapterEntries[chapterIndex] != null ? chapterEntries[chapterIndex].length : 0];
        int joinWidth = TipPanel.iconWidth(40);
        TipPanel.iconHeight(8);

        for (int i = 0; i < (chapterEntries != null && chapterEntries[chapterIndex] != null ? chapterEntries[chapterIndex].length : 0); ++i) {
            joinKeys[i] = "createGroupJoin" + i;
            CommandBuffer.addCommandEx(joinKeys[i], 8, 2545, 2545, "", joinWidth);
        }

        int scrollBarWidth;
        if (ItemList.drawList(copyerListName, listRect[0] + listRect[2], listRect[1], listRect[3])) {
            scrollBarWidth = 20;
        } else {
            scrollBarWidth = 0;
        }

        if (MenuGroup.getFreeSlot(createCopyerJoinKey) == 0) {
            for (int i = 0; i < entryCount; ++i) {
                if (i == 0) {
                    MenuGroup.addRollItem(createCopyerJoinKey, joinKeys[i], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - joinWidth - 10 - scrollBarWidth,
                            ItemList.getItemOffset(copyerListName, i) + 3);
                } else {
                    MenuGroup.addRollItem(createCopyerJoinKey, joinKeys[i], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - joinWidth - 10 - scrollBarWidth,
                            ItemList.getItemOffset(copyerListName, i) + 3);
                }
            }
        }
    }

    static void drawMember(int entryIndex, int x, int y, int width, int height) {
        short icon = TipPanel.pickGlyph(memberIcons[currentGroup][entryIndex], 0);
        int iconSize = Image.getImageHeight(icon, 0);
        Image.drawImage(icon, x + 5, (height - Image.getImageHeight(icon, 0)) / 2 + y, 0);
        short badge = TipPanel.pickGlyph(ItemNames.getIconId(memberTroopTypes[currentGroup][entryIndex]), 1);
        int gap = (height - lineHeight * 3) / 4;
        boolean showDetail;
        if (ItemList.getSelectedIndex(detailKey) == entryIndex && focusArea == 1) {
            showDetail = true;
        } else {
            showDetail = false;
        }

        TipPanel.drawText(entryLists[currentGroup][entryIndex] + "(" + (int) memberLevels[currentGroup][entryIndex]
                        + TextTable.getText(1586, "", (String[][]) null)
                        + GeneralData.getDescription(byteTableD[currentGroup][entryIndex]) + ")", x + 5 + iconSize + 5,
                y + gap, 0, showDetail ? 13421772 : GameDialogs.colors[2]);
        Image.drawImage(2008, x + 5 + iconSize + 5, gap * 2 + y + lineHeight, 0);
        TipPanel.drawText(memberTroops[currentGroup][entryIndex][0] + "/" + memberTroops[currentGroup][entryIndex][1] + "(" + ItemNames.getItemName(memberTroopTypes[currentGroup][entryIndex]) + ")",
                Image.getImageWidth(2008, 0) + (x + 5 + iconSize + 5), lineHeight + (gap * 2 + y), 0, showDetail ? 3328089 : GameDialogs.colors[2]);
        Image.drawImage(2007, x + 5 + iconSize + 5, gap * 3 + y + lineHeight * 2, 0);
        TipPanel.drawText(memberHp[currentGroup][entryIndex] + "/" + memberMaxHp[currentGroup][entryIndex], Image.getImageWidth(2008, 0) + (x + 5 + iconSize + 5),
                lineHeight * 2 + (gap * 3 + y), 0, showDetail ? 3328089 : GameDialogs.colors[2]);
        Image.drawImage(badge, x + width - Image.getImageWidth(badge, 0) - 5, y + height - Image.getImageHeight(badge, 0) - 3, 0);
    }

    public static void createError(String dataStr) {
        final byte result = DataStream.readByte(dataStr);
        final String message = DataStream.readString(dataStr);
        if (result == 0) {
            sendEnterRequest();
            return;
        }
        TipPanel.showMessage(message);
    }

    static void setLoaded(boolean select) {
        loaded = select;
    }

    public static boolean getReady() {
        return ready;
    }

    static void setAction(byte newAction) {
        action = newAction;
    }

    static void enterState(int groupType) {
        if (GameDialogs.getScreenType() != 1) {
            Graphics.releaseImage(groupBackImageKey);
            Graphics.createImage(groupBackImageKey, ScreenInfo.getWidth(), ScreenInfo.getHeight(), false);
        }

        groupId = groupType;
        setViewMode((byte) groupId);
        errorCode = 1;
        joined = true;
    }

    public static void loadGroupList(String dataStr) {
        TipPanel.setOpen(false);
        actionType = DataStream.readByte(dataStr);
        final byte result = DataStream.readByte(dataStr);
        if (result == 0) {
            copyCount = DataStream.readInt(dataStr);
            copyerId = DataStream.readShort(dataStr);
            groupTag = DataStream.readString(dataStr);
            final byte groupCount = DataStream.readByte(dataStr);
            longRow = new long[groupCount];
            copyRecords = new String[groupCount];
            byteRow = new byte[groupCount];
            entryLists = new String[groupCount][];
            memberIcons = new short[groupCount][];
            memberLevels = new byte[groupCount][];
            byteTableD = new byte[groupCount][];
            memberHp = new int[groupCount][];
            memberMaxHp = new int[groupCount][];
            memberTroopTypes = new byte[groupCount][];
            memberTroops = new int[groupCount][][];
            memberCounts = new int[groupCount];
            groupCount2 = groupCount;

            for (int i = 0; i < groupCount; ++i) {
                longRow[i] = DataStream.readLong(dataStr);
                copyRecords[i] = DataStream.readString(dataStr);
                byteRow[i] = DataStream.readByte(dataStr);
                byte count = DataStream.readByte(dataStr);
                memberCounts[i] = count;
                entryLists[i] = new String[count];
                memberIcons[i] = new short[count];
                memberLevels[i] = new byte[count];
                byteTableD[i] = new byte[count];
                memberHp[i] = new int[count];
                memberMaxHp[i] = new int[count];
                memberTroopTypes[i] = new byte[count];
                memberTroops[i] = new int[count][2];

                for (int k = 0; k < count; ++k) {
                    entryLists[i][k] = DataStream.readString(dataStr);
                    memberIcons[i][k] = DataStream.readShort(dataStr);
                    memberLevels[i][k] = DataStream.readByte(dataStr);
                    byteTableD[i][k] = DataStream.readByte(dataStr);
                    memberHp[i][k] = DataStream.readInt(dataStr);
                    memberMaxHp[i][k] = DataStream.readInt(dataStr);
                    memberTroopTypes[i][k] = DataStream.readByte(dataStr);
                    memberTroops[i][k][0] = DataStream.readInt(dataStr);
                    memberTroops[i][k][1] = DataStream.readInt(dataStr);
                }
            }

            setStage((byte) 1);
            int groupType = 0;
            if (actionType == 9) {
                if (groupCount != 0) {
                    boolean anyMembers = false;

                    int g;
                    for (g = 0; g < groupCount; ++g) {
                        if (memberCounts[g] > 0) {
                            anyMembers = true;
                            break;
                        }
                    }

                    boolean allMembers = false;

                    for (g = 0; g < groupCount; ++g) {
                        if (memberCounts[g] <= 0) {
                            allMembers = false;
                            break;
                        }

                        allMembers = true;
                    }

                    if (groupCount == ItemData.getLevelRange((short) copyerId)[1] && allMembers) {
                        groupType = 2;
                    } else if (groupCount == ItemData.getLevelRange((short) copyerId)[0] && allMembers) {
                        groupType = 2;
                    } else if (groupCount < ItemData.getLevelRange((short) copyerId)[0] && anyMembers) {
                        groupType = 1;
                    } else {
                        groupType = 0;
                    }
                }
            } else if (actionType == 10) {
                groupType = 3;
            } else if (actionType == 11) {
                groupType = 4;
            } else if (actionType == 0) {
                groupType = 5;
            }
            groupKind = groupType;

            if (isReady()) {
                Clock.setPage(69);
            }

            if (errorCode == 1 || isReady()) {
                if (getStateFlag() == 3 && errorCode != 1) {
                    lastNetTime = Clock.currentTimeMillis() / 1000L;
                    awaitingSync = true;
                } else {
                    lastNetTime = Clock.currentTimeMillis() / 1000L;
                    awaitingSync = true;
                    setStage((byte) 1);
                    enterState(groupType);
                }
            } else if (errorCode == 4 && !isReady()) {
                if (currentGroup >= copyRecords.length) {
                    currentGroup = 0;
                }

                layoutButtons();
            }
        } else if (Clock.getPage() == 69 && stage == 1 && errorCode == 1) {
            TipPanel.showMessage(TextTable.getText(1186, "", (String[][]) null));
        }

        setLoaded(false);
    }

    static void setSent(boolean sent) {
        dataReady = sent;
    }

    public static boolean getLoading() {
        return initialized;
    }

    public static int pollState() {
        if (TipPanel.openFlag) {
            if (TipPanel.handleResult() >= 0) {
                TipPanel.openFlag = false;
            }
        } else if (stage == 0) {
            int status = tick();
            if (status == 0) {
                return status;
            }
        } else {
            int option;
            if (stage == 4) {
                return tickState();
            }
            if (stage == 1) {
                return updateGroupState();
            }
            if (stage == 5) {
                if (DETAIL_MODE == 0) {
                    ScreenManager.update();
                    if (ScreenManager.isFinished()) {
                        DETAIL_MODE = 2;
                        ArmyMenuScreen.confirmAction(groupId2, 2);
                        setVisible(true);
                    }
                } else if (DETAIL_MODE == 1) {
                    option = TipPanel.handleResult();
                    if (option == 0) {
                        DETAIL_MODE = 2;
                        ArmyMenuScreen.confirmAction(groupId2, 2);
                        setVisible(true);
                    } else if (option == 1) {
                        CityCoordPage.saveAndExit();
                        Clock.setPage(6);
                    }

                    TipPanel.dialogOpen = false;
                } else if (DETAIL_MODE == 2) {
                    if (TipPanel.handleResult() >= 0) {
                        if (TipPanel.getTipText().equals(TextTable.getText(1129, "", (String[][]) null))) {
                            TipPanel.showType(TextTable.getText(1130, "", (String[][]) null), 0);
                            DETAIL_MODE = 1;
                        } else {
                            TipPanel.showNotice(TextTable.getText(1131, "", (String[][]) null));
                            sendEnterRequest();
                        }
                    }

                    TipPanel.dialogOpen = false;
                } else {
                    ScreenManager.update();
                    if (ScreenManager.isFinished()) {
                        DETAIL_MODE = 2;
                        ArmyMenuScreen.confirmAction(groupId2, 2);
                        setVisible(true);
                    }

                    TipPanel.dialogOpen = false;
                }

                TipPanel.setOpen(false);
            }
        }

        return -1;
    }

    static void advanceState(byte subState) {
        if (subState == 0) {
            exitState = 1;
            setAction((byte) 2);
            layoutPanel();
        } else if (subState == 1) {
            resetChests();
            exitState = 2;
        }
    }

    static void setSelectedIndex(int index) {
        scrollOffset2 = index;
    }

    public static void sign(String dataStr) {
        final byte result = DataStream.readByte(dataStr);
        final String message = DataStream.readString(dataStr);
        if (result == 0) {
            sendEnterRequest();
            setMode((byte) 2);
        } else {
            TipPanel.showMessage(message);
        }
    }

   public static void tickGroupScreen() {
      GameDialogs.drawBak();
      if (!active && GameDialogs.getSizeClass() == 0 && CacheStore.getPlatformCode() == 1) {
         GameDialogs.drawEmpty(GameDialogs.colorTable[2][0], GameDialogs.colorTable[2][1], 0, 0, GameDialogs.screenWidth, GameDialogs.screenHeight);
      }

      if (leaveRequested) {
         if (stage == 1) {
            if (GameDialogs.getScreenType() != 1) {
               Graphics.beginOffscreen(groupBackImageKey);
            }

            if (AppState.getState() == 3) {
               if (Clock.getReturnPage() == 6) {
                  CityCoordPage.update3();
               } else {
                  CityMapScreen.draw();
               }
            } else if (GameDialogs.getScreenType() != 1) {
               if (Clock.getReturnPage() == 6) {
                  CityCoordPage.saveAndExit();
                  CityCoordPage.update3();
               } else {
                  CityMapScreen.loadMap();
                  CityMapScreen.draw();
               }
            }

            drawGroupPanel();
            if (GameDialogs.getScreenType() != 1) {
               Graphics.endOffscreen();
               Graphics.drawImage(groupBackImageKey, 0, 0, 0, 0);
            }
         }

         Graphics.fillAlphaRect(0, 20, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
         leaveRequested = false;
         joined = false;
      }

      if (stage == 0) {
         render();
      } else if (stage == 4) {
         paint();
      } else if (stage == 1) {
         if (leaveRequested || joined) {
            if (GameDialogs.getScreenType() != 1) {
               Graphics.beginOffscreen(groupBackImageKey);
            }

            if (AppState.getState() == 3) {
               if (Clock.getReturnPage() == 6) {
                  CityCoordPage.update3();
               } else {
                  CityMapScreen.draw();
               }
            } else if (GameDialogs.getScreenType() != 1) {
               if (Clock.getReturnPage() == 6) {
                  CityCoordPage.saveAndExit();
                  CityCoordPage.update3();
               } else {
                  CityMapScreen.loadMap();
                  CityMapScreen.draw();
               }
            }

            if (GameDialogs.getScreenType() != 1) {
               Graphics.endOffscreen();
               Graphics.drawImage(groupBackImageKey, 0, 0, 0, 0);
               // dim the cached background
               Graphics.fillAlphaRect(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            }

            leaveRequested = false;
            joined = false;
         }

         drawState();
      } else if (stage == 5) {
         if (DETAIL_MODE != 2 && DETAIL_MODE != 1) {
            ScreenManager.draw();
         } else {
            TipPanel.drawScreen();
         }
      }

      if (TipPanel.openFlag) {
         TipPanel.drawScreen();
      }

   }

   static void drawButtons(byte role) {
      int index = 0;
      memberRole = role;
      rowHeight2 = 30;
      String[] labels = {"", "", "", "",
            "", ""};
      // the icon ids are stripped as the labels are: -1 is the command's own "no icon, label"
      int[] icons = {-1, -1, -1, -1, -1, -1};
      contentHeight = TipPanel.dialogWidth - 15;
      bottomY = TipPanel.listBottom - 15 - bottomPad;
      MenuGroup.removeGroup(createComKey, true);
      if (memberRole == 0) {
         CommandBuffer.addCommandEx(labels[2], 1, icons[2], icons[2], "", buttonWidth);
         CommandBuffer.addCommandEx(labels[1], 1, icons[1], icons[1], "", buttonWidth);
         CommandBuffer.addCommandEx(labels[4], 1, icons[4], icons[4], "", buttonWidth);
         if (MenuGroup.addGroup(createComKey) == 0) {
            MenuGroup.addRollItem(createComKey, labels[2], TipPanel.dialogX + 5, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
            MenuGroup.addRollItem(createComKey, labels[1], TipPanel.dialogX + (TipPanel.dialogWidth - buttonWidth) / 2, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
            MenuGroup.addRollItem(createComKey, labels[4], TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonWidth, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
         }
      } else if (memberRole != 1 && memberRole != 2) {
         if (memberRole == 3) {
            CommandBuffer.addCommandEx(labels[0], 1, icons[0], icons[0], "", buttonWidth);
            CommandBuffer.addCommandEx(labels[2], 1, icons[2], icons[2], "", buttonWidth);
            CommandBuffer.addCommandEx(labels[5], 1, 3712, 3712, "", buttonWidth);
            CommandBuffer.addCommandEx(labels[4], 1, icons[4], icons[4], "", buttonWidth);
            if (MenuGroup.addGroup(createComKey) == 0) {
               MenuGroup.addRollItem(createComKey, labels[0], TipPanel.dialogX + 5, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
               MenuGroup.addRollItem(createComKey, labels[2], TipPanel.dialogX + 5 + buttonWidth + (TipPanel.dialogWidth - 10 - buttonWidth * 4) / 3,
                     TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
               MenuGroup.addRollItem(createComKey, labels[5], TipPanel.dialogX + 5 + (buttonWidth + (TipPanel.dialogWidth - 10 - buttonWidth * 4) / 3) * 2,
                     TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
               MenuGroup.addRollItem(createComKey, labels[4], TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonWidth, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
            }
         } else if (memberRole == 4) {
            CommandBuffer.addCommandEx(labels[2], 1, icons[2], icons[2], "", buttonWidth);
            CommandBuffer.addCommandEx(labels[5], 1, 3712, 3712, "", buttonWidth);
            CommandBuffer.addCommandEx(labels[4], 1, icons[4], icons[4], "", buttonWidth);
            if (MenuGroup.addGroup(createComKey) == 0) {
               MenuGroup.addRollItem(createComKey, labels[2], TipPanel.dialogX + 5, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
               MenuGroup.addRollItem(createComKey, labels[5], TipPanel.dialogX + 5 + (TipPanel.dialogWidth - buttonWidth) / 2, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
               MenuGroup.addRollItem(createComKey, labels[4], TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonWidth, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
            }
         }
      } else {
         CommandBuffer.addCommandEx(labels[3], 1, icons[3], icons[3], "", buttonWidth);
         CommandBuffer.addCommandEx(labels[2], 1, icons[2], icons[2], "", buttonWidth);
         CommandBuffer.addCommandEx(labels[1], 1, icons[1], icons[1], "", buttonWidth);
         CommandBuffer.addCommandEx(labels[4], 1, icons[4], icons[4], "", buttonWidth);
         if (MenuGroup.addGroup(createComKey) == 0) {
            MenuGroup.addRollItem(createComKey, labels[3], TipPanel.dialogX + 5, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
            MenuGroup.addRollItem(createComKey, labels[2], TipPanel.dialogX + 5 + buttonWidth + (TipPanel.dialogWidth - 10 - buttonWidth * 4) / 3, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
            MenuGroup.addRollItem(createComKey, labels[1], TipPanel.dialogX + 5 + (buttonWidth + (TipPanel.dialogWidth - 10 - buttonWidth * 4) / 3) * 2,
                  TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
            MenuGroup.addRollItem(createComKey, labels[4], TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonWidth, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
         }
      }

      ItemList.removeList(createGroupListKey);
      int itemHeight = lineHeight * 4;
      if (itemHeight < 80) {
         itemHeight = 90;
      }

      int count = copyRecords != null ? copyRecords.length : 0;
      short[] bounds = {(short)(TipPanel.dialogX + 5), (short)(TipPanel.listY + rowHeight2 + 5 + 5), (short)(contentHeight - 5),
            memberRole == 0 ? (short)(bottomY - rowHeight2 - 5 - 5) : (short)(bottomY - rowHeight2 * 2 - 5 - 5 - 3)};
      if (ItemList.addList(createGroupListKey, bounds) == 0) {
         for (; index < count; index++) {
            ItemList.addItem(createGroupListKey, itemHeight);
         }
      }

      lastNetTime = Clock.currentTimeMillis() / 1000L;
      awaitingSync = true;
      if (createMode == 1) {
         MenuGroup.setSelection(createComKey, focusIndex);
      } else if (createMode == 0) {
         ItemList.setSelectedIndex(createGroupListKey, listIndex2);
      }

   }

   static void drawDetailList(int index) {
      int itemHeight = 60;
      ItemList.removeList(detailKey);
      int scaledHeight = lineHeight * 3;
      if (scaledHeight >= 60) {
         itemHeight = scaledHeight;
      }

      // the list box under the header (drawPage's empty-list box), room for the scroll bar
      short[] bounds = {(short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 10 + countX),
            (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] - 10 - countX)};
      if (ItemList.addList(detailKey, bounds) == 0) {
         for (int row = 0; row < entryLists[currentGroup].length; row++) {
            ItemList.addItem(detailKey, itemHeight);
         }
      }

   }

   public static void handleResult(String key) {
      byte result = DataReader.readByte(key);
      String message = DataReader.readString(key);
      if (result == 0) {
         sendEnterRequest();
      } else {
         TipPanel.showMessage(message);
      }
   }

   static void onShow() {}

   static void layoutButtons(byte role) {
      columnGap = 5;
      memberRole = role;
      rowHeight2 = 30;
      int left = GameDialogs.panelRect[0] + 5;
      int top = GameDialogs.panelRect[4] + rowHeight2 * 2 + 10 + 5;
      int width = (GameDialogs.panelRect[2] - columnGap * 4) / 3;
      int height = GameDialogs.panelRect[5] - 20 - rowHeight2 * 2 - 5 - rowHeight2;
      leftButtonRect = new short[]{(short)left, (short)top, (short)width, (short)height};
      centerButtonRect = new short[]{(short)(left + width + columnGap), (short)top, (short)width, (short)height};
      rectC = new short[]{(short)(left + width * 2 + columnGap * 2), (short)top, (short)width, (short)height};
      String[] labels = {"", "", "", "",
            "", "", ""};
      // the icon ids are stripped as the labels are: -1 is the command's own "no icon, label"
      int[] icons = {-1, -1, -1, -1, -1, -1, -1};
      btnWidth = TipPanel.iconWidth(40);
      int btnHeight = TipPanel.iconHeight(40);
      MenuGroup.removeGroup(createComKey, true);
      if (memberRole != 0 && memberRole != 1) {
         if (memberRole == 2) {
            CommandBuffer.addCommandEx(labels[3], 40, icons[3], icons[3], "", btnWidth);
            CommandBuffer.addCommandEx(labels[2], 40, icons[2], icons[2], "", btnWidth);
            CommandBuffer.addCommandEx(labels[1], 40, icons[1], icons[1], "", btnWidth);
            CommandBuffer.addCommandEx(labels[4], 40, icons[4], icons[4], "", btnWidth);
            if (MenuGroup.addGroup(createComKey) == 0) {
               int gap = (GameDialogs.panelRect[2] - btnWidth * 4) / 3;
               MenuGroup.addRollItem(createComKey, labels[3], GameDialogs.panelRect[0], GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[2], GameDialogs.panelRect[0] + gap + btnWidth, GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[1], (gap + btnWidth) * 2 + GameDialogs.panelRect[0], GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
            }
         } else if (memberRole == 3) {
            CommandBuffer.addCommandEx(labels[0], 40, icons[0], icons[0], "", btnWidth);
            CommandBuffer.addCommandEx(labels[2], 40, icons[2], icons[2], "", btnWidth);
            CommandBuffer.addCommandEx(labels[5], 40, 3712, 3712, "", btnWidth);
            CommandBuffer.addCommandEx(labels[4], 40, icons[4], icons[4], "", btnWidth);
            if (MenuGroup.addGroup(createComKey) == 0) {
               int gap = (GameDialogs.panelRect[2] - btnWidth * 4) / 3;
               // the first button sits above the bottom row, under the left rect
               MenuGroup.addRollItem(createComKey, labels[0], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, leftButtonRect[1] + leftButtonRect[3] - btnHeight - 20);
               MenuGroup.addRollItem(createComKey, labels[2], GameDialogs.panelRect[0], GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[5], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
            }
         } else if (memberRole == 4) {
            CommandBuffer.addCommandEx(labels[2], 40, icons[2], icons[2], "", btnWidth);
            CommandBuffer.addCommandEx(labels[5], 40, 3712, 3712, "", btnWidth);
            CommandBuffer.addCommandEx(labels[4], 40, icons[4], icons[4], "", btnWidth);
            if (MenuGroup.addGroup(createComKey) == 0) {
               MenuGroup.addRollItem(createComKey, labels[2], GameDialogs.panelRect[0], GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[5], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
            }
         } else if (memberRole == 5) {
            CommandBuffer.addCommandEx(labels[6], 40, icons[6], icons[6], "", btnWidth);
            CommandBuffer.addCommandEx(labels[2], 40, icons[2], icons[2], "", btnWidth);
            CommandBuffer.addCommandEx(labels[4], 40, icons[4], icons[4], "", btnWidth);
            if (MenuGroup.addGroup(createComKey) == 0) {
               MenuGroup.addRollItem(createComKey, labels[6], GameDialogs.panelRect[0], GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[2], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
            }
         }
      } else {
         CommandBuffer.addCommandEx(labels[2], 40, icons[2], icons[2], "", btnWidth);
         CommandBuffer.addCommandEx(labels[1], 40, icons[1], icons[1], "", btnWidth);
         CommandBuffer.addCommandEx(labels[4], 40, icons[4], icons[4], "", btnWidth);
         if (MenuGroup.addGroup(createComKey) == 0) {
            MenuGroup.addRollItem(createComKey, labels[2], GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addRollItem(createComKey, labels[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
            MenuGroup.addRollItem(createComKey, labels[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
         }
      }

      if (memberRole == 5) {
         MenuGroup.setSelection(createComKey, 0);
      } else if (createMode == 3) {
         MenuGroup.setSelection(createComKey, focusIndex);
      } else if (createMode != 1 && createMode != 2) {
         MenuGroup.setSelection(createComKey, 0);
      }

      lastNetTime = Clock.currentTimeMillis() / 1000L;
      awaitingSync = true;
   }

   public static void setLevel(int value) {
      selectedId = (short)value;
   }

   public static void loadList(String key) {
      int index = 0;
      short status = DataReader.readShort(key);
      if (status >= 0) {
         byte count = DataReader.readByte(key);
         ids = new long[count];
         memberNames = new String[count];
         descList = new String[count];
         costList = new long[count];
         imageIds = new long[count];

         for (; index < count; index++) {
            ids[index] = DataReader.readLong(key);
            memberNames[index] = DataReader.readString(key);
            descList[index] = DataReader.readString(key);
            costList[index] = DataReader.readLong(key);
            imageIds[index] = DataReader.readLong(key);
         }
      } else if (status == -1) {
         animating = false;
      }

   }

   static void onHide() {}

   public static void setType(byte type) {
      actionType = type;
   }

   public static void setTarget(int value) {
      selectedIdx = (short)value;
   }

   public static void loadInfo(String key) {
      TipPanel.setOpen(false);
      actionType = DataReader.readByte(key);
      if (actionType != 1 && actionType != 2) {
         if (Clock.getPage() == 69 || isPanelShown()) {
            TipPanel.showMessage(TextTable.get(1187, "", (String[][])null));
         }
      } else {
         groupId2 = DataReader.readLong(key);
         dataState = DataReader.readByte(key);
         dataFlags = DataReader.readShort(key);
         dataLimit = DataReader.readInt(key);
         PlayerData.setGroupState(dataState);
         refreshGroupState();
         if (Clock.getPage() == 69 || isPanelShown()) {
            if (pendingType != -1) {
               GameState.loadEntries();
               // find the entry whose id matches the received flags
               int index = 0;
               int found;
               while (true) {
                  if (index >= GameState.scriptTableSize) {
                     index = 0;
                     found = 0;
                     break;
                  }
                  if (GameState.scriptTable[index][0] == dataFlags) {
                     found = 1;
                     break;
                  }
                  index++;
               }
               if (!AccountInfo.getChannelCode().equals("003") && (found == 0 || GameState.scriptTable[index][2] != 1) && !GuideState.isActive() && !AccountInfo.getAccount().equals("")
                     && !AccountInfo.getLoginName().equals("GMFive")) {
                  Clock.setPage(69);
                  stage = 5;
                  DETAIL_MODE = 0;
                  ScreenLock.setLocked(true);
                  ScreenManager.setContent(ItemData.getInfo(dataFlags));
                  active = true;
                  ScreenManager.setSelection(-1);
                  GameState.markEntry(dataFlags, GameState.scriptTable, 2, GameState.scriptTableSize);
               } else {
                  ArmyMenuScreen.confirmAction(groupId2, 2);
                  finishJoin(true);
               }
            } else {
               Clock.closePage(69);
               ArmyMenuScreen.confirmAction(groupId2, 2);
               finishJoin(true);
            }
         }
      }

      setWaiting(false);
   }

   static void handleKeyState() {
      if (nextState == 1) {
         openPanel((byte)0);
         leaveRequested = true;
      } else if (nextState == 2) {
         initCopyButtons();
      }

   }

   public static void setMode(byte mode) {
      actionSubtype = mode;
   }

   public static void setSubType(int value) {
      actionType2 = (byte)value;
   }

   public static void loadDetail(String key) {
      TipPanel.setOpen(false);
      phase = 2;
      TipPanel.disableGlass();
      if (DataReader.readByte(key) == 0) {
         groupLevel = DataReader.readShort(key);
         attackCount = DataReader.readInt(key);
         dataEnd = DataReader.readInt(key);
         createTime = DataReader.readLong(key);
         dataKind = DataReader.readByte(key);
         baseText = DataReader.readString(key);
         if (hasNote = DataReader.readBoolean(key)) {
            extraText = DataReader.readString(key);
         }

         if (DataReader.readBoolean(key)) {
            byte byteCount = DataReader.readByte(key);
            byteBuffer = new byte[byteCount];
            for (int index = 0; index < byteCount; index++) {
               byteBuffer[index] = DataReader.readByte(key);
            }

            byte nameCount = DataReader.readByte(key);
            memberNames2 = new String[nameCount];
            for (int index = 0; index < nameCount; index++) {
               memberNames2[index] = DataReader.readString(key);
            }
         }

         if (actionType == 3) {
            Clock.setPage(69);
            setStage((byte)4);
            advanceState((byte)0);
         }
      } else {
         sendEnterRequest();
         TipPanel.showNotice(TextTable.get(1188, "", (String[][])null));
      }

   }

   public static void showDetail() {
      ChestState.current = ScriptPageCache.get(0);
      nextState = 7;
      setDialogVisible(false);
      if (ChestDialog.loadedId == -1) {
         ChestDialog.load(ScriptPageCache.get(0));
      }

      ChestDialog.open(null, 14, packKey(chestLinks[chestGroup][chestSlot], 4, 0, -1L),
            TextTable.get(947, "", (String[][])null) + ""
            + ItemData.getName(chestLinks[chestGroup][chestSlot]) + "");
   }

   public static void requestFbResultInfo(int type) {
      DataReader.create("reqFBResultInfo");
      DataReader.writeByte("reqFBResultInfo", (byte)type);
      byte[] payload = DataReader.toBytes("reqFBResultInfo");
      DataReader.release("reqFBResultInfo");
      PacketBuffer.send((short)6462, payload);
   }


    static int handleScrollInput()
    {
        int hit = CommandGroupTable.hitTest(chooseSelKey);
        if (hit >= 0)
        {
            // The bounds check tests the slot's entry, hit + scrollOffset, before it replaces
            // entryIndex, so an empty slot past the chapter's end keeps the chosen entry.
            if ((GroupPanel.chestLinkEnabled[chapterIndex] == null) || (GroupPanel.chestLinkEnabled[chapterIndex].length - 1 < hit + scrollOffset))
            {
                return -1;
            }
            entryIndex = hit + scrollOffset;
        }
        if (itemRects == null)
        {
            initCopyButtons();
        }
        if (TipPanel.isPointInPopup(itemRects[0], itemRects[1], itemRects[2], itemRects[3]))
        {
            if (scrollOffset != 0)
            {
                scrollOffset--;
            }
        }
        else if (TipPanel.isPointInPopup(downArrowRect[0], downArrowRect[1], downArrowRect[2], downArrowRect[3])
                && CommandGroupTable.firstFreeSlot(chooseSelKey) + scrollOffset < GroupPanel.chestLinks[chapterIndex].length)
        {
            scrollOffset++;
        }
        if (CommandGroupTable.hitTest("ChooseCrossEnterCMD") == 0)
        {
            if (GroupPanel.chestLinkEnabled[chapterIndex][entryIndex])
            {
                enterCopy();
            }
            else
            {
                DrawUtil.showWithMode(TextTable.getText(2765, "di_\u5f53\u524d\u526f\u672c\u4e0d\u53ef\u6311\u6218", (String[][]) null), 1);
            }
        }
        return -1;
    }

    // True when the text ends with a "<name>" tag holding the player's own name
    public static boolean isOwnName(String text)
    {
        boolean own = false;
        if (text.endsWith("＞"))
        {
            String reversed = "";
            for (int index = text.length() - 1; index >= 0; index--)
            {
                reversed = reversed + text.substring(index, index + 1);
            }
            int tagStart = text.length() - reversed.indexOf("＜");
            String name = "";
            for (int index = 0; (index < text.length() - 1) && (index != tagStart - 1); index++)
            {
                name = name + text.substring(index, index + 1);
            }
            if (name.equals(Role.getName()))
            {
                own = true;
            }
        }
        return own;
    }

    public static void enterCopy()
    {
        CacheStore.loadScriptTable();
        boolean found = false;
        int tableIndex = 0;
        do
        {
            if (tableIndex >= CacheStore.scriptTableSize)
            {
                tableIndex = 0;
                break;
            }
            if (CacheStore.scriptTable[tableIndex][0] == chestLinks[chapterIndex][entryIndex])
            {
                found = true;
                break;
            }
            tableIndex++;
        }
        while (true);
        if (!(PlatformInfo.getChannelId().equals("003") || (found) && (CacheStore.scriptTable[tableIndex][1] == 1)))
        {
            String scriptList = "";
            String[] dependencies = ItemData.getDependencies(chestLinks[chapterIndex][entryIndex]);
            for (int index = 0; index < dependencies.length; index++)
            {
                scriptList = scriptList + dependencies[index];
                if (index != dependencies.length - 1)
                {
                    scriptList = scriptList + ",";
                }
            }
            long stamp = -1L;
            for (int index = 0; index < dependencies.length; index++)
            {
                if (CacheStore.findDynamicScript(dependencies[index]) == -1)
                {
                    CacheStore.downloadDynamicScript(dependencies[index]);
                }
                if (stamp == -1L)
                {
                    stamp = CacheStore.dynamicScriptStamp;
                }
                if (CacheStore.dynamicScriptStamp < stamp)
                {
                    stamp = CacheStore.dynamicScriptStamp;
                }
            }
            nextState = 12;
            CacheStore.startDownload(scriptList, stamp, 1);
            DrawUtil.dialogOpen = false;
        }
        else
        {
            if (ItemData.isUnlocked(chestLinks[chapterIndex][entryIndex]))
            {
                setAction((byte) 0);
            }
            else
            {
                setAction((byte) 1);
            }
            layoutPanel();
            nextState = OP_THREE_B;
        }
    }

    public static void initCopyButtons()
    {
        chooserFrame = 0;
        String[] selectKeys = new String[chestLinks[chapterIndex].length];
        for (int i = 0; i < chestLinks[chapterIndex].length; i++) {
            selectKeys[i] = "sel" + i;
        }
        CommandGroupTable.removeGroup(chooseSelKey, true);

        int originX = 0 + GroupPanel.panelRect2[0] + GroupPanel.panelRect2[2] - GroupPanel.panelWidth2 + 5;
        int originY = 0 + GroupPanel.panelRect2[1] + GroupPanel.rowHeight + 10 + DrawUtil.iconHeight(1);
        GroupPanel.fieldWidth = GroupPanel.panelWidth2 - 10;
        short iconId = DrawUtil.pickGlyph(ItemData.getIconName(chestLinks[chapterIndex][0]), 0);
        int iconHeight = Renderer.ImageDrawer.getHeight(iconId, 0);
        int iconWidth = Renderer.ImageDrawer.getWidth(iconId, 0);
        int arrowWidth = Renderer.ImageDrawer.getWidth(1644, 2);
        int arrowHeight = Renderer.ImageDrawer.getHeight(1644, 2);
        GroupPanel.itemGap = 6;
        scrollOffset = 0;
        GroupPanel.itemOriginX = GroupPanel.fieldWidth - (arrowWidth + 5) * 2;
        GroupPanel.itemsPerRow = GroupPanel.itemOriginX / (GroupPanel.itemGap + iconWidth);
        GroupPanel.itemOriginY = (GroupPanel.itemOriginX - GroupPanel.itemsPerRow * iconWidth - (GroupPanel.itemsPerRow - 1) * GroupPanel.itemGap) / 2 + (originX + arrowWidth + 5);
        GroupPanel.itemTop = Renderer.ScreenInfo.scale((GroupPanel.rowHeight * 2 - iconHeight) / 2) + originY - 3;
        itemRects = new short[]{(short) (originX + 5 - 10), (short) (originY + Renderer.ScreenInfo.scale(GroupPanel.rowHeight - arrowHeight) / 2 + 3), (short) (arrowWidth + 20), (short) arrowHeight};
        downArrowRect = new short[]{(short) (originX + GroupPanel.fieldWidth - 5 - arrowWidth - 10), itemRects[1], (short) (arrowWidth + 20), (short) arrowHeight};

        if (CommandGroupTable.addGroup(chooseSelKey) == 0)
        {
            for (int slot = 0; slot < GroupPanel.itemsPerRow; slot++)
            {
                SpriteCache.addEntry(chooseSelKey + slot, iconWidth, iconHeight);
                CommandGroupTable.addItem(chooseSelKey, chooseSelKey + slot, GroupPanel.itemOriginY + (GroupPanel.itemGap + iconWidth) * slot, GroupPanel.itemTop + 3);
            }
        }
        CommandGroupTable.removeGroup("ChooseCrossEnterCMD", true);
        if (CommandGroupTable.addGroup("ChooseCrossEnterCMD") == 0)
        {
            SpriteCache.addWithOffsets("ChooseCrossEnterCMD" + 0, 25, 3204, 3204);
            CommandGroupTable.addItem("ChooseCrossEnterCMD", "ChooseCrossEnterCMD" + 0, GroupPanel.panelRect2[0] + GroupPanel.panelRect2[2] - (GroupPanel.panelWidth2 + TipPanel.getIconWidthById(25)) / 2, GroupPanel.panelRect2[1] + GroupPanel.panelRect2[3] - 10 - TipPanel.getIconHeight(25));
        }
        anchorX = 0;
        layoutInfoPanel();
    }

    public static void resetSelection()
    {
        chapterIndex = 0;
        entryIndex = 0;
    }

    // Runs the current state; returns -1 while the panel stays open
    public static int update()
    {
        int result = 0;
        if (nextState == 1)
        {
            if (busy)
            {
                if (GameDialogs.updateDialog() == 0)
                {
                    busy = false;
                    nextState = 1;
                    setPanelMode((byte) 0);
                }
                return -1;
            }
            if (TipPanel.pollInput() == 0)
            {
                return result;
            }
            result = updateList2();
            if (result == 0)
            {
                return result;
            }
        }
        else if (nextState == 2)
        {
            if (handleScrollInput() == 0)
            {
                nextState = 1;
                setPanelMode((byte) 0);
            }
        }
        else if (nextState == 3)
        {
            result = updateDetail();
            if (result != 0)
            {
                return result;
            }
            nextState = 1;
            setPanelMode((byte) 0);
            initCopyButtons();
            scrollTo(entryIndex);
        }
        else if (nextState == 4)
        {
            if (groupBusy)
            {
                if (GameDialogs.updateDialog() == 0)
                {
                    groupBusy = false;
                    nextState = 4;
                    openGroupList();
                }
                return -1;
            }
            result = updateGroupList();
            if (result != 0)
            {
                return result;
            }
            nextState = 3;
            layoutPanel();
        }
        else if (nextState == 5)
        {
            if (panelMode == 1 && groupBusy)
            {
                if (GameDialogs.updateDialog() == 0)
                {
                    groupBusy = false;
                }
                return -1;
            }
            result = updateList2();
            if (result != 0)
            {
                return result;
            }
            nextState = 4;
            openGroupList();
        }
        else if (nextState == 6)
        {
            result = updateSetMenu();
            if (result != 0)
            {
                return result;
            }
            nextState = 5;
            setPanelMode((byte) 1);
        }
        else if (nextState == 7)
        {
            int payResult = PayPanel.update();
            if (payResult == 0)
            {
                nextState = 3;
                layoutPanel();
            }
            else if (payResult == -100)
            {
                return result;
            }
        }
        else if (nextState == 9)
        {
            if (updateRoomList() == 0)
            {
                nextState = 3;
                layoutPanel();
            }
        }
        else if (nextState == 10)
        {
            result = updateRoomDetail();
            if (result != 0)
            {
                return result;
            }
            nextState = 9;
        }
        else if (nextState == 11)
        {
            LoadingScreen.update();
            if (LoadingScreen.isFinished())
            {
                if (NewHandGuide.isGuideRunning())
                {
                    GameDialogs.setRefreshing(true);
                    GameDialogs.refresh();
                    LoadingScreen.draw();
                    GameDialogs.refreshLayout();
                    LoadingScreen.reset();
                }
                if (ItemData.isUnlocked(chestLinks[chapterIndex][entryIndex]))
                {
                    setAction((byte) 0);
                }
                else
                {
                    setAction((byte) 1);
                }
                layoutPanel();
                nextState = 3;
            }
        }
        else if (nextState == 12)
        {
            int downloadState = GameState.updateDownload();
            if (downloadState == 0 || downloadState == 1 || downloadState == 2)
            {
                CacheStore.loadScriptTable();
                int tableIndex = 0;
                int found;
                while (true)
                {
                    if (tableIndex >= CacheStore.scriptTableSize)
                    {
                        tableIndex = 0;
                        found = 0;
                        break;
                    }
                    if (CacheStore.scriptTable[tableIndex][0] == chestLinks[chapterIndex][entryIndex])
                    {
                        found = 1;
                        break;
                    }
                    tableIndex++;
                }
                if (!PlatformInfo.getChannelId().equals("003") && (found == 0 || CacheStore.scriptTable[tableIndex][1] != 1)
                        && !SdkInfo.isThirdPartyChannel() && !PlatformInfo.getLanguage().equals("FanTi")
                        && !PlatformInfo.getEdition().equals("GMFive"))
                {
                    Renderer.Console.print("333333");
                    nextState = 11;
                    LoadingOverlay.show(true);
                    LoadingScreen.setTarget(ItemData.getScriptName(chestLinks[chapterIndex][entryIndex]));
                    active = true;
                    LoadingScreen.setProgress(-1);
                    GameState.updateScriptTable(chestLinks[chapterIndex][entryIndex], CacheStore.scriptTable, 1, CacheStore.scriptTableSize);
                    return -1;
                }
                if (ItemData.isUnlocked(chestLinks[chapterIndex][entryIndex]))
                {
                    setAction((byte) 0);
                }
                else
                {
                    setAction((byte) 1);
                }
                layoutPanel();
                nextState = 3;
                return -1;
            }
            if (downloadState == 3)
            {
                nextState = 1;
            }
        }
        else if (nextState == 13)
        {
            int payResult = PayPanel.update();
            if (payResult != 0 && payResult != -100)
            {
                if (payResult == -100)
                {
                    return result;
                }
            }
            else
            {
                nextState = 5;
                setPanelMode((byte) 1);
            }
        }
        else if (nextState == 14)
        {
            int choice = DrawUtil.updateConfirm();
            if (choice == 0)
            {
                nextState = 4;
                DrawUtil.showNotice(TextTable.getText(1132, "di_\u8054\u7f51\u526f\u672c\u52a0\u5165", (String[][]) null));
                requestJoin(chapterIds[groupIndex], chapterEntries[groupIndex][groupEntryIndex]);
            }
            else if (choice == 1)
            {
                nextState = 4;
                layoutPanel();
            }
        }
        else if (nextState == 15)
        {
            int teamResult = TeamPanel.update();
            if (teamResult == 0)
            {
                nextState = 9;
                openRoomList();
            }
            else if (teamResult == -1)
            {
                TeamPanel.retry();
            }
            else if (teamResult == 1 && TeamPanel.updateResult() == 0)
            {
                nextState = 9;
                openRoomList();
            }
        }
        else if (nextState == 17)
        {
            int choice = DrawUtil.updateConfirm();
            if (choice == 0)
            {
                ItemShop.setItemId(getMissingItem(chapterIds[groupIndex]));
                ItemShop.open(1);
                nextState = 18;
            }
            else if (choice == 1)
            {
                nextState = 4;
            }
        }
        else if (nextState == 18)
        {
            result = ItemShop.update();
            if (result != 0 && result != 1)
            {
                return result;
            }
            nextState = 4;
            layoutPanel();
        }
        else if (nextState == 19)
        {
            result = updateItemConfirm();
            if (result != 0)
            {
                return result;
            }
            nextState = 3;
            layoutPanel();
        }
        return -1;
    }

    public static void draw()
    {
        if (nextState == 1)
        {
            drawList();
            if (busy)
            {
                GameDialogs.drawDialog();
            }
        }
        else if (nextState == 2)
        {
            nextState = 1;
        }
        else if (nextState == 3)
        {
            drawDetail();
        }
        else if (nextState == 4)
        {
            drawGroupList();
            if (groupBusy)
            {
                GameDialogs.drawDialog();
            }
        }
        else if (nextState == 5)
        {
            drawList();
        }
        else if (nextState == 6)
        {
            drawSetMenu();
        }
        else if (nextState == 7)
        {
            drawDetail();
            PayPanel.draw();
        }
        else if (nextState == 9)
        {
            drawDetail();
            drawRoomList();
        }
        else if (nextState == 10)
        {
            drawDetail();
            drawRoomList();
            drawRoomDetail();
        }
        else if (nextState == 11)
        {
            LoadingScreen.draw();
        }
        else if (nextState == 12)
        {
            GameState.drawDownload();
        }
        else if (nextState == 13)
        {
            PayPanel.draw();
        }
        else if (nextState == 14)
        {
            DrawUtil.drawConfirm();
        }
        else if (nextState == 15)
        {
            TeamPanel.draw();
        }
        else if (nextState == 17)
        {
            DrawUtil.drawConfirm();
        }
        else if (nextState == 18)
        {
            ItemShop.draw();
        }
        else if (nextState == 19)
        {
            drawItemConfirm();
        }
    }

    static boolean isCopyAllowed()
    {
        return copyAllowed;
    }

    // Confirms using an item for the copy and starts the purchase when it is missing
    static int updateItemConfirm()
    {
        int result = 0;
        if (pendingAction == 1)
        {
            int choice = DrawUtil.updateConfirm();
            if (choice == 0)
            {
                short missingItem = getMissingItem(pendingCopyId);
                if (missingItem >= 0)
                {
                    nextState = 3;
                    layoutPanel();
                    DrawUtil.showMessage(TextTable.getText(1151, "re_\u63d0\u793a\u9053\u5177\u4e0d\u8db3",
                            new String[][]{{"\u9053\u5177\u540d", ItemData2.getName(missingItem)}}));
                }
                else
                {
                    PayInfo.cacheSnapshot = ScriptPageCache.get(0);
                    pendingAction = 2;
                    setCopyAllowed(true);
                    PayPanel.startPay(PayPanel.getPayType(), 14, encodeOrder(pendingCopyId, 4, 0, -1L),
                            TextTable.getText(947, "di_\u526f\u672c", (String[][]) null) + "\u300a"
                            + ItemData.getName(pendingCopyId) + "\u300b");
                }
            }
            else if (choice == 1)
            {
                return result;
            }
        }
        else if (pendingAction == 2)
        {
            int payResult = PayPanel.update();
            if (payResult == 0 || payResult == -100 || payResult == -100)
            {
                return result;
            }
        }
        return -1;
    }

    static void drawItemConfirm()
    {
        if (pendingAction == 1)
        {
            drawDetail();
            DrawUtil.drawConfirm();
        }
        else if (pendingAction == 2)
        {
            PayPanel.draw();
        }
    }

    static void layoutPanels()
    {
        int itemHeight = lineHeight * 3;
        if (itemHeight < 60)
        {
            itemHeight = 60;
        }
        if (GroupPanel.panelMode == 0)
        {
            short[] bounds = {(short) (panelRect2[0] + 5), (short) (panelRect2[1] + 5 + DrawUtil.iconHeight(1)), (short) (panelWidth2 - 20), (short) (panelRect2[3] - 10 - DrawUtil.iconHeight(1))};
            if (ItemList.addList(unitListKey, bounds) == 0)
            {
                for (int index = 0; index < chestTypes.length; index++)
                {
                    ItemList.addItem(unitListKey, itemHeight);
                }
            }
        }
        else if (GroupPanel.panelMode == 1)
        {
            short[] bounds = {(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 10 + buttonHeight), (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 15 - buttonHeight)};
            if (ItemList.addList(unitListKey, bounds) == 0)
            {
                for (int index = 0; index < getNeighbours(chestLinks[chapterIndex][entryIndex]).length; index++)
                {
                    ItemList.addItem(unitListKey, itemHeight);
                }
            }
        }
        if (chapterIndex < 0)
        {
            chapterIndex = 0;
        }
        ItemList.setSelectedIndex(unitListKey, chapterIndex);
    }

    static int updateList2()
    {
        int result = 0;
        if (GroupPanel.panelMode == 0 && GroupPanel.groupNames != null && GroupPanel.confirmed)
        {
            GroupPanel.confirmed = false;
            layoutPanels();
        }
        if (GroupPanel.panelMode == 0 && GroupPanel.groupNames != null && GroupPanel.confirmed)
        {
            GroupPanel.confirmed = false;
            layoutPanels();
        }
        String listKey = unitListKey;
        int hit = CommandGroupTable.hitTest(listKey);
        if (hit == 0)
        {
            if (GroupPanel.panelMode == 0)
            {
                if (GameDialogs.pendingMessages != null && GameDialogs.pendingMessages[10] != null)
                {
                    busy = true;
                    GameDialogs.showDialog(GameDialogs.pendingMessages[10], (short) 8287, null, 0);
                }
                else
                {
                    DrawUtil.showNotice(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    GameDialogs.sendUseItem((byte) 10);
                }
            }
            else if (GroupPanel.panelMode == 1)
            {
                if (GameDialogs.pendingMessages != null && GameDialogs.pendingMessages[11] != null)
                {
                    groupBusy = true;
                    GameDialogs.showDialog(GameDialogs.pendingMessages[11], (short) 8287, null, 0);
                }
                else
                {
                    DrawUtil.showNotice(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    GameDialogs.sendUseItem((byte) 11);
                }
            }
        }
        else if (hit == 1)
        {
            return result;
        }
        if (GroupPanel.panelMode == 0)
        {
            int selected = ItemList.handleInput(listKey, 3);
            if (selected != ItemList.getItemCount(listKey) && selected > -100)
            {
                if (selected >= 10000)
                {
                    selected -= 10000;
                    chapterIndex = selected;
                    if (GroupPanel.chapterUnlocked[chapterIndex])
                    {
                        int firstLocked = 0;
                        int hasLocked = 0;
                        for (int index = 0; index < GroupPanel.chestLinkEnabled[chapterIndex].length; index++)
                        {
                            if (!GroupPanel.chestLinkEnabled[chapterIndex][index])
                            {
                                hasLocked = 1;
                                firstLocked = index;
                                break;
                            }
                        }
                        if (GroupPanel.chestLinkEnabled[chapterIndex].length <= 0)
                        {
                            DrawUtil.showMessage(TextTable.getText(1134, "di_\u63d0\u793a\u8be5\u7ae0\u65e0\u5173", (String[][]) null));
                        }
                        else
                        {
                            setStage((byte) 0);
                            if (hasLocked != 0)
                            {
                                if (firstLocked > 0)
                                {
                                    entryIndex = firstLocked - 1;
                                }
                                else
                                {
                                    entryIndex = 0;
                                }
                            }
                            else if (GroupPanel.chestLinkEnabled[chapterIndex].length > 0)
                            {
                                entryIndex = GroupPanel.chestLinkEnabled[chapterIndex].length - 1;
                            }
                            else
                            {
                                entryIndex = 0;
                            }
                            initCopyButtons();
                            if (hasLocked != 0)
                            {
                                if (firstLocked > 0)
                                {
                                    result = firstLocked - 1;
                                }
                            }
                            else if (GroupPanel.chestLinkEnabled[chapterIndex].length > 0)
                            {
                                result = GroupPanel.chestLinkEnabled[chapterIndex].length - 1;
                            }
                            scrollTo(result);
                            nextState = MODE_TWO;
                            nextState = OP_ONE;
                        }
                    }
                    else
                    {
                        DrawUtil.showWithMode(TextTable.getText(1133, "di_\u63d0\u793a\u8be5\u7ae0\u672a\u89e3", (String[][]) null), 1);
                    }
                }
            }
            handleScrollInput();
        }
        else if (GroupPanel.panelMode == 1)
        {
            int selected = ItemList.handleInput(listKey, 3);
            if (selected != ItemList.getItemCount(listKey) && selected > -100)
            {
                if (selected >= 10000)
                {
                    selected -= 10000;
                    copyIndex = selected;
                    updateChooser();
                    nextState = OP_SIX;
                    layoutSetMenu();
                }
            }
        }
        return -1;
    }

    static void drawList()
    {
        if (panelMode == 1 && groupBusy)
        {
            GameDialogs.drawDialog();
        }
        else
        {
            int loading = groupNames == null ? 1 : 0;
            if (panelMode == 0)
            {
                TipPanel.drawBox(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 8288);
                GameDialogs.drawFrame(panelRect2[0], panelRect2[1], panelWidth2 + 5, panelRect2[3]);
                int[] clip = Renderer.Graphics.getClip();
                int titleHeight = Renderer.ImageDrawer.getHeight(10454, 0);
                Renderer.Graphics.setClip(panelRect2[0], panelRect2[1] + 2, (panelWidth2 + 5) / 2, titleHeight);
                Renderer.ImageDrawer.draw(10454, panelRect2[0] + 2, panelRect2[1] + 2, 0);
                Renderer.Graphics.setClip(panelRect2[0] + (panelWidth2 + 5) / 2, panelRect2[1] + 2, (panelWidth2 + 5) / 2, titleHeight);
                Renderer.ImageDrawer.draw(10454, panelRect2[0] + (panelWidth2 + 5) - Renderer.ImageDrawer.getWidth(10454, 0) - 2, panelRect2[1] + 2, 2);
                Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
                int titleX = panelRect2[0] + (panelWidth2 + 5 - Renderer.ImageDrawer.getWidth(10479, 0)) / 2;
                short titleTop = panelRect2[1];
                Renderer.ImageDrawer.draw(10479, titleX, (titleHeight - Renderer.ImageDrawer.getHeight(10479, 0)) / 2 + titleTop + 2, 0);
            }
            else
            {
                GameDialogs.drawPanelBackground((short) 311);
            }
            CommandGroupTable.drawGroup(unitListKey);
            short[] bounds = ItemList.getBounds(unitListKey);
            short x = bounds[0];
            short y = bounds[1];
            short width = bounds[2];
            short height = bounds[3];
            if (panelMode == 1)
            {
                DrawUtil.drawBox(5, x, y - buttonHeight - 5, width + 20, buttonHeight);
                String title = TextTable.getText(1135, "di_\u521b\u5efa\u7ec4\u961f", (String[][]) null);
                DrawUtil.drawString(title, (width + 20 - Renderer.Graphics.stringWidth(title)) / 2 + x, y - buttonHeight - 5 + (buttonHeight - lineHeight) / 2, 0, colors[colorIndex]);
            }
            if (ItemList.getItemCount(unitListKey) <= 0)
            {
                DrawUtil.drawBox(5, x, y, width + 20, height);
                DrawUtil.drawText(loading != 0 ? TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                        : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x + 5, y + 5,
                        8321219, 0, 0);
            }
            else
            {
                int rowWidth = width + (ItemList.drawScrollBar(unitListKey, x + width, y + 5, height - 10) ? 0 : 20);
                int itemHeight = bounds[5] / ItemList.getItemCount(unitListKey) - 3;
                short scroll = bounds[4];
                int[] clip = Renderer.Graphics.getClip();
                Renderer.Graphics.setClip(x, y, rowWidth, height);
                for (int row = 0; row < ItemList.getItemCount(unitListKey); row++)
                {
                    int itemY = ItemList.getItemY(unitListKey, row);
                    if (itemY + itemHeight - scroll > 0 && itemY - scroll <= height)
                    {
                        int selected = chapterIndex == row ? 1 : 0;
                        DrawUtil.drawBox(5, x, y + itemY - scroll, rowWidth, itemHeight);
                        if (panelMode == 0)
                        {
                            drawChapterRow(row, x + 5, y + itemY - scroll, rowWidth - 10, itemHeight);
                        }
                        else if (panelMode == 1)
                        {
                            drawGroupRow(row, x + 5, y + itemY - scroll, rowWidth - 10, itemHeight);
                        }
                        if (selected != 0)
                        {
                            DrawUtil.drawBox(3, x - 3, itemY + y - 3 - scroll, rowWidth + 6, itemHeight + 6);
                        }
                    }
                }
                Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
            if (panelMode == 0)
            {
                GameDialogs.drawFrame(panelRect2[0] + panelRect2[2] - panelWidth2, panelRect2[1], panelWidth2, panelRect2[3]);
                drawInfoPanel();
            }
        }
    }

    static void reset() {}

    static void drawChooseCross() {
        int[] savedClip = Graphics.getClip();
        int iconH = ImageDrawer.getHeight(10454, 0);
        // header image drawn in two clipped halves, the right half mirrored
        Graphics.setClip(panelRect2[0] + panelRect2[2] - panelWidth2, panelRect2[1] + 2, panelWidth2 / 2, iconH);
        ImageDrawer.drawImage(10454, panelRect2[0] + panelRect2[2] - panelWidth2 + 2, panelRect2[1] + 2, 0);
        Graphics.setClip(panelRect2[0] + panelRect2[2] - panelWidth2 / 2, panelRect2[1] + 2, panelWidth2 / 2, iconH);
        ImageDrawer.drawImage(10454, panelRect2[0] + panelRect2[2] - ImageDrawer.getWidth(10454, 0) - 2, panelRect2[1] + 2, 2);
        Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        int iconX = panelRect2[0] + panelRect2[2] - (panelWidth2 + ImageDrawer.getWidth(10390, 0)) / 2;
        short baseY = panelRect2[1];
        ImageDrawer.drawImage(10480, iconX, (iconH - ImageDrawer.getHeight(10480, 0)) / 2 + baseY + 2, 0);
        if(chestLinks[listIndex].length > 0 && selectedItem < chestLinks[listIndex].length) {
            int innerX = panelRect2[0] + panelRect2[2] - panelWidth2 + 5;
            int innerY = panelRect2[1] + rowHeight + 10 + TipPanel.getTitleHeight(1);
            int innerW = panelWidth2 - 10;
            int innerH = panelRect2[1] + panelRect2[3] - innerY - 10;
            TipPanel.drawFrame(5, innerX, innerY - rowHeight - 8, innerW, rowHeight);
            if (ImageDrawer.isLoaded(chestLabels[listIndex])) {
                TipPanel.drawOutlinedText(ItemData.getName(chestLinks[listIndex][selectedItem]), (innerW - Graphics.stringWidth(ItemData.getName(chestLinks[listIndex][selectedItem]))) / 2 + innerX, innerY - rowHeight - 8 + (rowHeight - lineHeight) / 2, 8060928, 16711569, 0);
            } else {
                TipPanel.drawOutlinedText(ItemData.getName(chestLinks[listIndex][selectedItem]), (innerW - Graphics.stringWidth(ItemData.getName(chestLinks[listIndex][selectedItem]))) / 2 + innerX, innerY - rowHeight - 8 + (rowHeight - lineHeight) / 2, 8060928, 16711569, 0);
            }
            TipPanel.drawFrame(5, innerX, innerY - 5, innerW, rowHeight * 2 + 5);
            int rightW = ImageDrawer.getWidth(1644, 2);
            int hh = ImageDrawer.getHeight(1644, 2);
            ImageDrawer.drawImage(1644, innerX + 5, BufferLib.abs(rowHeight - hh) / 2 + innerY + 3, 2);
            ImageDrawer.drawImage(1644, innerX + innerW - 5 - rightW, BufferLib.abs(rowHeight - hh) / 2 + innerY + 3, 0);
            TipPanel.drawFrame(5, innerX, rowHeight * 2 + innerY + 3, innerW, innerH - rowHeight * 2);
            short font = TipPanel.getIconId(ItemData.getIconIndex(chestLinks[listIndex][selectedItem]), 0);
            int fontH = ImageDrawer.getHeight(font, 0);
            int glyphW = ImageDrawer.getWidth(font, 0);
            String[] labels = new String[chestLinks[listIndex].length];
            int[] itemIcons = new int[chestLinks[listIndex].length];
            int selIdx = -1;
            String activeGroup = CommandGroupTable.getFocusedGroup();
            if(activeGroup != null && activeGroup.equals(chooseSelKey))
                selIdx = CommandGroupTable.getFocusedIndex();

            for(int i = 0; i < chestLinks[listIndex].length; ++i) {
                labels[i] = "sel" + i;
                itemIcons[i] = TipPanel.getIconId(ItemData.getIconIndex(chestLinks[listIndex][i]), 0);
            }
            // At most itemsPerRow icons are drawn, starting at scrollOffset, and none past the
            // list's end (a chapter with fewer copies than slots).
            for(int i = 0; i < itemsPerRow && i + scrollOffset < chestLinks[listIndex].length; ++i) {
                int idx = i + scrollOffset;
                ImageDrawer.drawImage(itemIcons[idx], itemOriginY + (itemGap + glyphW) * i, itemTop + 3, 0);
                if(!chestLinkEnabled[listIndex][idx]) {
                    // locked overlay
                    ImageDrawer.drawImage(3719, itemOriginY + (itemGap + glyphW) * i, itemTop + 3, 0);
                } else {
                    // one mark per earned point, centred under the icon
                    int dx = itemOriginY + (itemGap + glyphW) * i;
                    int dy = itemTop + fontH - ImageDrawer.getHeight(3718, 0) - 3;
                    byte count = byteTable[listIndex][idx];
                    for(int k = 0; k < (count != -1 ? count : (byte)0); ++k) {
                        ImageDrawer.drawImage(3718, (glyphW - ImageDrawer.getWidth(3718, 0) * count) / 2 + dx, dy, 0);
                        dx += ImageDrawer.getWidth(3718, 0);
                    }
                }
                if(selIdx == i || selectedItem == idx) {
                    TipPanel.drawFrame(3, itemOriginY - 3 + (itemGap + glyphW) * i, itemTop, glyphW + 6, fontH + 6);
                }
            }
            short[] state = valneRen.game.comUI.InfoPanelCache.getState(infoPanelKey);
            short panelTop = state[5];
            valneRen.game.comUI.InfoPanelCache.drawScroll(infoPanelKey, contentHeight + innerX, rowHeight * 2 + innerY + 3, innerH - rowHeight * 2);
            TipPanel.drawText(TextTable.getText(1136, "di_关卡详情", null), innerX, rowHeight * 2 + innerY + 3 + 5, 0, 3372825);
            Graphics.setColor(6280918);
            Graphics.drawWrappedText(chestLinkEnabled[listIndex][selectedItem] ? ItemData.getDescription(chestLinks[listIndex][selectedItem]) : TextTable.getText(2091, "di_关卡未解", null), innerX + 5, rowHeight * 2 + innerY + 3 + 5 - panelTop + lineHeight, innerX + 5, rowHeight * 2 + innerY + 3 + 5 + lineHeight, panelWidth2 - 15, innerH - rowHeight * 2 - 5 - lineHeight);
            CommandGroupTable.setCommand("ChooseCrossEnterCMD");
        } else {
            TipPanel.drawOutlinedText(TextTable.getText(2602, "di_暂未开放", null), panelRect2[0] + panelRect2[2] - panelWidth2 + 5, panelRect2[1] + 10 + TipPanel.getTitleHeight(1), 8060928, 16711569, 0);
        }
    }

    static void layoutInfoPanel() {
        int panelX = panelRect2[0] + panelRect2[2] - panelWidth2 + 5;
        int panelY = panelRect2[1] + rowHeight + 10;
        int panelH = panelRect2[1] + panelRect2[3] - panelY;
        valneRen.game.comUI.InfoPanelCache.remove(infoPanelKey);
        short[] panelRect = {(short)panelX, (short)(rowHeight * 2 + panelY + 3 + 5), (short)(panelWidth2 - 15), (short)(panelH - rowHeight * 2)};
        valneRen.game.comUI.InfoPanelCache.setRect(infoPanelKey, panelRect);
        // The content height is the wrapped description height at the text width less 10, plus one
        // line for the heading and 5 pixels of padding; a selection past the chapter's copies (one
        // left from the chest round) has no description, as drawChooseCross draws none for it.
        cellPadding = (selectedItem < chestLinks[listIndex].length ? TipPanel.getTextHeight(ItemData.getDescription(chestLinks[listIndex][selectedItem]), panelRect[2] - 10) : 0) + lineHeight + 5;
        valneRen.game.comUI.InfoPanelCache.setContentSize(infoPanelKey, panelRect[2] - 10, cellPadding);
    }
  // ---- members the callers use that the class had lost

  static int unitWidth = screenWidth * 5 / 240;
  public static boolean needsRefresh;
  static byte freeTimes;
  static short dailyCount;
  static short maxCount;
  static boolean creating;

  public static void setFreeTimes(byte n) { freeTimes = n; }
  public static void setDailyCount(short n) { dailyCount = n; }
  public static void setMaxCount(short n) { maxCount = n; }

  /** The copy the player's team is in, shown as the HUD banner icon; 0 when none. */
  public static int getCopyerIcon() { return copyerId; }

  /** -1 without a copy, else the stage of the copy screen. */
  public static int getCopyerState() { return copyerId <= 0 ? -1 : stage; }

  public static boolean isCompact() { return isSmallScreen(); }
  // From the menus and the loaded battle scene (PackLoader): openPanel lays the page out, then
  // (no scene on this platform) loadTeam asks for the team state.
  public static void open(int groupType) { openPanel(groupType); }
  public static void enter(int groupType) { openPanel(groupType); }

  // replies to the 0x193x requests of this class (reply = request + 0x7000)
  public static void onRename(String pack) { loadInfo(pack); }              // 0x8930 <- sendLeaveRequest
  public static void onAttributeTransfer(String pack) { loadGroups(pack); } // 0x8932 <- sendGroupsRequest
  public static void onSkillSet(String pack) { createError(pack); }         // 0x8934 <- sendJoinTeam
  public static void onAttributeReset(String pack) { loadList(pack); }      // 0x8936 <- sendTeamDetail
  public static void onOpen(String pack) { loadGroupList(pack); }           // 0x8938 <- sendEnterRequest
  public static void refreshDice(String pack) { handleResult(pack); }       // 0x893a <- sendExitTeamRequest
  public static void onFateExplain(String pack) { sign(pack); }             // 0x893b <- sendStartRequest
  public static void onDrawPrize(String pack) { loadRecord(pack); }         // 0x893c <- join (reqFBRecords)
  public static void onDiscard(String pack) { onItemSelected(pack); }       // 0x893d <- sendCancel
  public static void onDivine(String pack) { loadDetail(pack); }            // 0x893e <- requestFbResultInfo

  // names the file uses for members it has under another name
  static long buildCreateRequest(short copyId, byte limit, int auto, long encoded) { return packKey(copyId, limit, auto, encoded); }
  static long encodeOrder(short copyId, int stageId, int rewardIndex, long encoded) { return packKey(copyId, stageId, rewardIndex, encoded); }
  static boolean isOwnRole(String name) { return isOwnName(name); }
  static void requestFbResult(int type) { requestFbResultInfo(type); }
  static void requestFbRecords(short copyId) { join(copyId); }
  static void requestJoin(short teamIndex, int id) { sendJoinTeam(teamIndex, id); }
  static void requestTeamDetail(short teamIndex, int id, boolean flag) { sendTeamDetail(teamIndex, id, flag); }
  static void requestTeamList(short copyId) { sendGroupsRequest(copyId); }
  static void sendOpenCopyRequest(short copyId, int flag, boolean state) { sendStartRequest(copyId, flag, state); }
  static void setWaiting(boolean waiting) { setLoading(waiting); }
  static void setPanelMode(byte mode) { setMode(mode); }
  // the team room's kind (loadGroupList's groupKind: 5 no team, 2 a full team ...), read by drawGroup;
  // layoutButtons lays out the room's buttons for it
  static void setViewMode(byte type) { viewMode = type; layoutButtons(type); }
  static void selectItem(int index) { setSelectedIndex(index); }
  static void setPendingAction(String text, short itemId) { showItemConfirm(text, itemId); }
  static void openCreateTeam(byte mode) { openPanel(mode); }
  // the team room laid out again for its kind, as enterState lays it out
  static void resetPanel(byte mode) { setViewMode(mode); }
  static short[] loadCopyItems(short copyId) { return getNeighbours(copyId); }
  static short[] setRowsForChapter(short copyId) { return getNeighbours(copyId); }
  static void drawEntry(int index, int x, int y, int w, int h) { drawMember(index, x, y, w, h); }
  static void drawGroupRow(int index, int x, int y, int w, int h) { drawGroup(index, x, y, w, h); }
  static void drawChapterRow(int index, int x, int y, int w, int h) { drawChestSlot(index, x, y, w, h); }
  // stage 0 runs the nextState screens (update/draw), stage 4 the exitState ones (tickState/drawExitState)
  static int tick() { return update(); }
  static void render() { draw(); }
  static void paint() { drawExitState(); }
  static void drawInfoPanel() { drawChooseCross(); }
  static void openGroupList() { initCopyTeamList(); }
  static int updateGroupList() { return updateCopyTeamList(); }
  static void drawGroupList() { drawCopyTeamList(); }
  static void layoutSetMenu() { initGroupSet(); }
  static int updateSetMenu() { return updateGroupSet(); }
  static void drawSetMenu() { drawGroupSet(); }
  static void openRoomList() { openList(); }
  static int updateRoomList() { return updateListInput(); }
  static void drawRoomList() { drawListItems(); }
  static int updateRoomDetail() { return updateRecordPopup(); }
  static void drawRoomDetail() { drawRecordPopup(); }
  static int updateDetail() { return updateInput(); }
  static void drawDetail() { drawPanel(); }
  static void drawCopyState() { drawMembers(); }
  static void layoutList() { layoutPanels(); }
  static void updateChooser() { handleScrollInput(); }
  static void networkConnect() { sendEnterRequest(); }
  static void updateTeamInfo() { sendEnterRequest(); }
  static void refreshGroupState() { sendEnterRequest(); }
  // a member slot of the team room opens that member's page (errorCode 4), which layoutButtons() lays out
  static void openGroup() { layoutButtons(); }
  static void resetState() { resetStage(); }
  static boolean isPanelShown() { return getReady(); }
  static void setDialogVisible(boolean v) { valneRen.game.TipPanel.setDialogVisible(v); }
  static void setVisible(boolean v) { valneRen.game.TipPanel.setDialogVisible(v); }
  static void setCopyAllowed(boolean v) { copyAllowed = v; }
  static void setCreating(boolean v) { creating = v; }

  /** Whether the player is still in the team. */
  static boolean checkTeamState() { return joined; }

  static void enterTeam() {
    changePhase((byte) 1);
    valneRen.Clock.setPage(69);
  }

  static void finishJoin(boolean done) {
    setLoaded(done);
    joined = done;
  }

  /** Prepares the team room and asks for the team state (0x1938); its reply opens page 69. */
  static void loadTeam(int teamIndex) {
    enterState(teamIndex);
    setLoaded(true);
    sendEnterRequest();
  }

  static void showTeamListPage(int index) { scrollTo(index); }

  /** The first item the copy asks for that the player holds too few of (ItemShop opens on it), or -1. */
  static short getMissingItem(short copyId) {
    short[][] items = ItemData.getRequirements(copyId);
    for (int i = 0; i < items.length; i++) {
      if (DataLoader.getItemCount(items[i][0]) < items[i][1]) return items[i][0];
    }
    return -1;
  }
}

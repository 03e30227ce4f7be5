/*
 * Runs a tabbed social page entirely through static state. Each frame, update() and render()
 * dispatch on the page field state: 0 is the tab menu, 2 the relation flow, 4 the stages in
 * runState and 6 the tab-4 stages in updateBrotherState. A sub-flow returns 0 to hand control
 * back, and update() then rebuilds the tab menu from scratch. User actions build request packets
 * with DataReader or MessageBuffer and queue them through PacketBuffer. The response handlers
 * parse packets into parallel static arrays, grouped by index, and rebuild the named MenuGroup and
 * ItemList entries that show them. A looked-up role feeds one shared info panel driven by
 * kingCount, and the stage that opened it is restored through currentState, buttonFocus or
 * actionState when it closes.
 */
package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.Screen;
import valneRen.data.Role;
import valneRen.data.ShituData;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import scriptAPI.Renderer.AppState;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.TipPanel;
import scriptAPI.core.ScreenInfo;
import valneRen.gameHD.HdTipPanel;
import valneRen.net.PacketBuffer;
import valneRen.game.comUI.RollField;
import scriptAPI.core.DataReader;
import valneRen.Clock;
import valneRen.gameHD.HdFrame;
import valneRen.gameHD.RoleManager;
import scriptAPI.core.Display;
import scriptAPI.core.MessageBuffer;
import valneRen.data.CityData;
import valneRen.gameHD.CityMainPage;
import valneRen.data.RoleCache;

public class ClanCityPage {
	/**
	 * When true, drawPanel plays the update effect beside each reward, bonus or request counter
	 * whose value is above zero.
	 */
	public static boolean active;
	/**
	 * Stage of page state 4. runState and updateState both dispatch on it, and setStage stores it
	 * and builds that stage's widgets. Several stages set it straight to 2 to open the role info
	 * panel for a chosen entry.
	 */
	static byte actionType;
	static final byte stateIdle = 0;
	static final byte ACTION_RESET = 2;
	static final byte STATE_MANA_PICK = 4;
	static final byte STATE_DELETE_QUERY = 6;
	static final byte STATE_ADD_RELATION = 8;
	static final byte ACTION_ARMY = 9;
	static final byte ACTION_SHOUTU = 10;
	static final byte ACTION_QUIT = 11;
	static final byte ACTION_DISMISS = 13;
	static final byte STATE_CLOSE = 15;
	static final byte STATE_RESULT = 17;
	static final byte STATE_SCROLL = 18;
	static final byte STATE_RESULT2 = 19;
	static final byte STATE_CONFIRM = 20;
	/**
	 * Stage that runState returns to after the role info panel or a confirm closes. In the
	 * reject-all confirm, a value of 0 or -1 ends the whole state-4 flow instead of returning.
	 */
	static byte currentState;
	static int pendingResult;
	/**
	 * Tab of "shimenMana" whose page was last built. initShimenUi sets it to -1, so the first
	 * runShimenState call sees a tab change and builds the page.
	 */
	static byte armyStep;
	static byte applyState;
	static byte actionIndex;
	static boolean dirty;
	static short[] bounds;
	static byte mailStep;
	/**
	 * Tab of "chooseMaster" whose list was last filled. setupChooseMaster sets it to -1, so the
	 * next input call treats the current tab as new and loads or shows its group.
	 */
	static byte cacheStep;
	static final byte STATE_NONE = 0;
	static final byte STATE_BUSY = 2;
	static final byte STATE_FAREWELL = 3;
	public static boolean hasContent;
	static byte armyState;
	/**
	 * Ids of the entries in the open tab, taken from ShituData.getIds. The list builders add
	 * exactly one row per id, so row i always draws relationIds[i], and a null array gives an
	 * empty list.
	 */
	public static long[] relationIds;
	/**
	 * While true, the relation, delete, brother and tab-3 lists show the "in request" text instead
	 * of rows, and the relation list dims input with the glass overlay.
	 */
	public static boolean kingFlag;
	public static byte kingRank;
	/**
	 * Copy of the tab index made by layoutRelationMenu. Tabs 0, 1 and 2 each choose a different
	 * set of bottom buttons.
	 */
	public static byte kingLevel;
	/**
	 * Button rects built by layoutRelationMenu and published as addButtonRect, backButtonRect and
	 * moreButtonRect. kingSize is rebuilt only for tab 1, so moreButtonRect may be stale on other
	 * tabs; it is read only when relationType is 1.
	 */
	public static short[] kingPosX;
	public static short[] kingPosY;
	public static short[] kingSize;
	/**
	 * Stage of page state 2, read by updateRelationFlow and drawCurrentState. 0 is the delete
	 * list, 2 the delete confirm, 4 the role info panel, 6 find by name and 8 the illustration
	 * dialog.
	 */
	static byte actionState;
	static final byte kingStateA = 0;
	static final byte kingStateB = 2;
	static final byte kingStateC = 4;
	static final byte kingStateD = 6;
	static final byte kingStateE = 8;
	/**
	 * One-shot flags set just before a lookup by name. setModeAndLayout reads them to preselect a
	 * button in "kinginfo", then clears them so the next layout starts plainly.
	 */
	static boolean kingDrawn;
	static boolean kingBusy;
	/**
	 * Focus in the "reldel" stage: 0 is the list, 1 the single return button.
	 */
	public static byte deleteState;
	/**
	 * Sub-state of the role info panel, shared by updateNetworkState (input) and runKingState
	 * (drawing). 0 is the info page, 1 the city list, 2 the city panel, 3 the study panel, 4 the
	 * fief panel, 9 chat, 10 mail, 16 donate, and 17 and 18 achievements. 5, 7, 11, 13, 14 and 15
	 * are confirm dialogs.
	 */
	static int kingCount;
	static final int kingViewNone = 0;
	static final int kingViewList = 1;
	static final int kingViewDetail = 2;
	/**
	 * True while the selected chooseMaster tab has no loaded group. The list then shows the "in
	 * request" text and input is dimmed with the glass overlay.
	 */
	static boolean dirty2;
	/**
	 * Focus on tab 4: 0 is the member list, 1 the buttons. setupBrother always starts on the
	 * buttons.
	 */
	static byte brotherPhase;
	/**
	 * While true, the tab-4 status line shows the "in request" text and input is dimmed.
	 */
	static boolean cancelled;
	/**
	 * Key of the last activated "brother" button with its trailing state digit removed.
	 * runBrotherAction compares it against the bro_ keys to choose a stage.
	 */
	static String brotherCommand;
	/**
	 * Height of the "brother" list. It is the body less the header button row when members exist,
	 * and the whole body otherwise.
	 */
	static int panelHeight;
	/**
	 * When true and ShituData reports pending requests, the tab-4 view draws an update effect
	 * beside the bro_mana button or the request counter. Opening the request list clears it.
	 */
	public static boolean guildFlag;
	/**
	 * Has two roles. On relation tabs 0–2 it is the focused button (0 list, 1 addButtonRect, 2
	 * backButtonRect, 3 moreButtonRect). In page state 6 it is the stage set by applyStage or by
	 * updateBrotherState, which tickBrotherState draws.
	 */
	public static byte buttonFocus;
	static final byte buttonStateA = 0;
	static final byte PHASE_ACTIVE = 2;
	static final byte PHASE_DONE=4,STATE_CONFIRM2=6,buttonStateE=8,PADDING=10,buttonStateH=11;
	static final byte buttonStateF = 9;
	static final byte buttonStateI = 13;
	static final byte GAP_SMALL = 12;
	/**
	 * Focus in the "broMana" stage: 0 is the list, 1 the buttons.
	 */
	static byte buttonIndex;
	/**
	 * True while the shown request group is loading. loadItemTable clears it only when the
	 * arriving group is the one on screen.
	 */
	static boolean buttonEnabled;
	/**
	 * Which group of applyIds the "broMana" and "applymana" stages act on. loadItemTable rebuilds
	 * the list only when the arriving group equals this value.
	 */
	static byte buttonCount;
	/**
	 * Operation code sent with requestBrotherControl once the ACTION_ARMY confirm is accepted. It
	 * is 10 after "reject all" and 3 after deleting a single request from the role info panel.
	 */
	static byte auxIndex;
	/**
	 * Recipient text drawn after the label on the mail panel. openMailPanel stores it, and the
	 * role-info mail page sends to it.
	 */
	static String hintText;
	/**
	 * Stage of runSubState: 0 is the armyact list, 2 waits for checkSubStateDone to report 0, and
	 * 3 waits for a dialog result of 1.
	 */
	static byte hintLevel;

    // ==========================================
    // 申请数据 (按分组)
    // ==========================================
	static long[][] applyIds;
	static String[][] brotherNames;
	static byte[][] applySexFlags;
	static byte[][] brotherLevels;
	static String[][] applyTitles;
	/**
	 * Set by loadItemTable whenever any request group arrives. consumeFlag reads and clears it, so
	 * runShimenState rebuilds the apply page once per arrival.
	 */
	static boolean brotherReady;
	static long[][] choseIds;
	static String[][] choseNames;
	static byte[][] choseSexFlags;
	static byte[][] choseLevels;
	static String[][] choseTitles;
	static long[][] guardIds;
	static String[][] guardNames;
	public static final int resultOk = 0;
	public static final int resultNone = -1;
	public static final int resultCancel = -2;
	public static final int resultBusy = -3;
	public static final int resultError = -4;
	public static final int resultTimeout = -5;
	public static final int resultInvalid = -6;
	public static final int resultClosed = -7;
	public static final int resultFirst = 1;
	public static final int resultSecond = 2;
	public static final int resultThird = 3;
	static final int optionA = 3;
	static final int optionB = 4;
	static final int optionC = 5;
	static final int optionD = 7;
	static final int optionE = 9;
	static final int optionF = 10;
	static final int optionG = 11;
	static final int optionH = 13;
	static final int optionI = 14;
	static final int optionJ = 15;
	static final int optionK = 16;
	static final int optionL = 17;
	static final int optionM = 18;
	/**
	 * brotherSlot is the role info layout chosen by setMode. 0 places the full button set; 1
	 * places the short set, whose items make handleKingInfoInput return 1 or 2. A non-zero
	 * restrictFlag blocks the social items of that page.
	 */
	static byte restrictFlag,dropKind,detailKind,brotherSlot;
	static byte listScroll;
	static short listWidth;
	static short[] kingInfoBounds,mainBounds,rowXs,auxBounds;
	static byte listFocus;
	static final String cityListKey = "citylist";
	/**
	 * countA is the current city page and countB the page count, both read by readClanMembers.
	 * pageIndex is the selected row of "citylist".
	 */
	static byte countA,countB,pageIndex;
	/**
	 * True while another city page has been requested. renderCityList shows the loading text
	 * instead of rows until it is cleared.
	 */
	static boolean isBusy;
	static short pageX;
	static short pageY;
	static String chatTarget;
	/**
	 * Set through setMode2. handleMenuCommand branches on it: 0 rebuilds the tab a reply concerns,
	 * 1 fills the recipient chooser.
	 */
	static byte mode;
	public static final int indexNeg17 = -17;
	public static final int indexNeg18 = -18;
	public static final int indexNeg19 = -19;
	public static final int indexNeg20 = -20;
	public static final int indexNeg21 = -21;
	public static final byte cmdZero = 0;
	public static final byte cmdOne = 1;
	public static final byte cmdTwo = 2;
	public static final byte cmdThree = 3;
	public static final byte cmdFour = 4;
	public static final byte cmdFive = 5;
	public static final byte cmdSix = 6;
	public static final byte cmdSeven = 7;
	public static final byte cmdTwenty = 20;
	public static final byte cmdTwentyOne = 21;
	public static final int choiceZero = 0;
	public static final int choiceNeg1 = -1;
	public static final int choiceNeg2 = -2;
	public static final int choiceNeg3 = -3;
	public static final int choiceNeg4 = -4;
	public static final int choiceNeg5 = -5;
	public static final int choiceNeg6 = -6;
	public static final int choiceNeg15 = -15;
	public static final int choiceNeg7 = -7;
	public static final int choiceNeg8 = -8;
	public static final int choiceNeg9 = -9;
	public static final int slotFour = 4;
	public static final int slotFive = 5;
	public static final int slotSix = 6;
	public static final int slotSeven = 7;
	public static final int slotEight = 8;
	public static final int slotNine = 9;
	public static final int slotTen = 10;
	public static final int slotEleven = 11;
	public static final int indexZero = 0;
	public static final int indexNeg1 = -1;
	public static final int indexNeg2 = -2;
	public static final int indexNeg3 = -3;
	public static final int indexNeg4 = -4;
	public static final int indexNeg5 = -5;
	public static final int indexNeg6 = -6;
	public static final int indexNeg7 = -7;
	public static final int indexNeg8 = -8;
	public static final int indexNeg9 = -9;
	public static final int indexNeg10 = -10;
	public static final int indexNeg11 = -11;
	public static final int indexNeg12 = -12;
	public static final int indexOne = 1;
	public static final int indexNeg13 = -13;
	public static final int indexNeg14 = -14;
	public static final int indexNeg15 = -15;
	public static final int indexNeg16 = -16;
	/**
	 * goldAmount holds the looked-up role's id as read by readRoleInfo, which also copies it to
	 * TargetPlayer.id. The clan, brother and country control requests target it, and it becomes -1
	 * after a failed lookup. roleId is a second id from the same reply, used for the city and fief
	 * list requests.
	 */
	static long goldAmount,roleId;
	static short lastX;
	static byte lastY;
	static byte lastKind;
	static byte inviteFlag;
	static long lastId;
	static short offsetX;
	static short offsetY;
	static short offsetW;
	/**
	 * Parallel city-list arrays filled by readClanMembers; index i of every array describes row i
	 * of "citylist". updateRoleStatus and updateRoleStats find a row by matching its id in idList.
	 */
	static long[] idList;
	static byte[] cityRegionIds;
	static String[] cityNameList;
	static short cityX[],cityY[];
	static byte levelList[],cityFactionIds[],cityPercents[];
	static int indexList[],scoreList[],costList[],slotPosB[],cityCurrent[],cityMax[];
	static short[] widthList;
	public static final int choiceNeg10 = -10;
	public static final int choiceNeg11 = -11;
	public static final int choiceNeg12 = -12;
	public static final int choiceNeg13 = -13;
	public static final int choiceNeg14 = -14;
	public static final int choiceNeg16 = -16;
	public static final int choiceNeg17 = -17;
	public static final int choiceNeg18 = -18;
	public static final byte tagZero = 0;
	public static final byte tagOne = 1;
	public static final byte tagTwo = 2;
	public static final byte tagThree = 3;
	public static final byte tagTen = 10;
	static String commanderName,descText,detailText,roleGuild,roleAlias;
	static byte dropCode;
	static byte dropLevel;
	static long detailValue;
	static int detailCount;
	static String[] rowNames;
	static byte[] rowKinds;
	static String[] rowTitles;
	static String[] cityTags;
	static String footerText;
	static String headerText;
	static String[] linkNames;
	static long[] linkIds;
	static byte[] linkKinds;
	static String[] linkTitles;
	static byte[] linkLevels;
	static short[] linkXs;
	static short[] linkYs;
	public static final int pageOne = 1;
	public static final int pageTwo = 2;
	public static final int pageThree = 3;
	public static final int pageFour = 4;
	public static final int pageFive = 5;
	public static final int pageSix = 6;
	public static final int pageSeven = 7;
	public static final int pageEight = 8;
	private static short[] cacheShortList;
	private static long[] cacheLongList;
	private static int[] cacheIntList;
	private static int[] cacheIntListAlt;
	static final byte levelStateA = 0;
	static final byte levelStateB = 2;
	static final byte levelStateC = 4;
	static final byte STATE_CLAN = 6;
	static short[] headerRect;
	static short[] bodyRect;
	static short[] armyRect;
	/**
	 * Focus on the main page: 0 is inside the tab content, 1 the close button. The tab input
	 * handlers return the value to store here.
	 */
	static int focusIndex;
	static short[] pageLayoutC;
	static byte focusIndex2;
	/**
	 * When true, drawPanel shows only the loading text for tab 3. handleMenuCommand clears it
	 * before rebuilding the panel.
	 */
	static boolean alive;
	static String loadedName;
	static final int screenWidth = scriptAPI.Renderer.ScreenInfo.getWidth();
	static final int screenHeight = scriptAPI.Renderer.ScreenInfo.getHeight();

    /** 行高 */
	static final int lineHeight = scriptAPI.Renderer.Graphics.getFontHeight();
	/**
	 * Margins scale with the screen. A 480-pixel-wide screen gives 480*5/240 = 10, and a
	 * 640-pixel-high screen gives 640*5/320 = 10.
	 */
	static int margin = screenWidth * 5 / 240;
	static int gap = screenHeight * 5 / 320;
	/**
	 * Width and height of the current text panel. openMailPanel, openChat and setModeAndLayout set
	 * them, and the mail, chat and city list drawing reads them.
	 */
	static int panelWidth = 0;
	static int panelHeight2 = 0;
	static int scrollMin = 0;
	static int rowHeight = TipPanel.iconHeight(8);
    // 底部按钮宽度
	static int armyBtnWidthRight = margin * 2 + 40;
	static int armyBtnWidthLeft = margin * 2 + 60;
	// the master panel's two tabs (initShimenUi: applicants, pupils)
	static final short[][] emptyGrid = {{12260, 12261}, {12262, 12263}};
	/**
	 * Name typed in the find-by-name dialog. It is kept between frames, so the editor reopens with
	 * it and callers read it through getFindKingText.
	 */
	static String findKingText = "";
	static String mailBody = "";
	static String mailTitle = "";
	static String chatInput = "";
	/**
	 * Reply state of the last role info request. requestRoleInfo sets 0; readRoleInfo sets 1 on
	 * success or -1 on failure. Callers poll it through getDialogMode.
	 */
	static byte dialogMode = 0;
    static int resultCode;
    static short[] contentRect;
    
    static int countDown;
    
    /**
     * Top-level page state read by update and render: 0 is the tab menu, 2 the relation flow, 4
     * the stages of runState, 6 the tab-4 stages.
     */
    static byte state;
    
    static byte flagRankRequest;
    
    static byte flagIconDirty;
    
    static short[] savedRect;
    
    static byte state2;
    
    static byte state3;
    
    static final short[][] RECT_TABLE = {};
    /**
     * Public aliases filled by layoutRelationMenu. relationType is the open tab (0–2), and the
     * three rects are that tab's bottom buttons.
     */
    public static byte		relationType;
    public static short[]	backButtonRect;
    public static short[]	addButtonRect;
    public static short[]	moreButtonRect;
    static final byte	PHASE_MAIL		= 10;

    static final int SCREEN_WIDTH = ScreenInfo.getWidth();

    static final int SCREEN_HEIGHT = ScreenInfo.getHeight();
	
	static int listLeft=0;
	static int listHeight=0;
	static byte current;
	static short capacity;
	static byte badgeCount;
	static long friendCount;
	static short soldierCount,secretSoldierCount;
    static final byte STAGE_CONFIRM = 9;
    static final byte STAGE_TAB = 15;
    static final byte STAGE_SHIMEN = 17;
    static int currentPage;
    static byte shimenSelection;
    static byte tabType;
    static boolean memberRequestPending;
    /**
     * refreshMaster adds chooseMaster rows only for the group equal to this value.
     */
    static byte masterTab;
    public static long[] applicantIds;
    static String noticeText;
    static int noticeValue;
    static final byte STAGE_NOTICE = 10;
    static final byte STAGE_RESULT = 12;
    static boolean detailShown;
    static byte manaTab;
    static byte subTab;
    static String inputText;
    static byte replyType;
    static boolean pendingFlag;
    /**
     * Candidate groups filled by loadFiefData. Groups 0 and 1 feed the two chooseMaster tabs;
     * group 2 feeds the choseMem page.
     */
    static long[][] masterIds;
    static String[][] masterNames;
    static byte[][] masterTypes;
    static byte[][] masterFlags;
    static String[][] masterNotes;
    static byte[][] guardTypes;
    static String[][] guardNotes;
    static final byte STAGE_CHOOSE_MASTER = 6;
    static byte listType;
    static final int fontHeight = scriptAPI.Renderer.Graphics.getFontHeight();
    static String titleText = "";
    static String replyText = "";
    static String chatText = "";
    public static boolean refreshPending;
    static byte roleIndex;
    static byte subState;
    static byte tabMode;
    public static byte reportTab;
    public static boolean loadingReport;
    public static boolean relationLoading;
    static int scrollOffset;
    static boolean menuShown;
    static byte guardIndex;
    static boolean brotherLoading;
    public static boolean panelOpen;
    static byte manaSelection;
    static boolean manaOpen;
    static byte requestType;
    static String pendingName;
    static byte reportPage;
    static String[][] guardTitles;
    static short[] frameRect;
    static short[] innerRect;
    static short[] listRect;
    static short[] closeRect;
    static int tabIndex;
    static short[] masterRect;
    static byte shituFocus;
    static boolean shituLoading;
    static String selectedCommand;
    static int smallButtonWidth = ClanCityPage.margin * 2 + 40;
    static int buttonWidth = ClanCityPage.margin * 2 + 60;
   /**
    * Outer frame of the role info page, set by setModeAndLayout from the panel bounds.
    */
   static short[] armyBounds;
    static final byte CLAN_ROOT = 0;
    static int findKingMode;
    static byte subType;
    static byte pageMode;
    static String clanName;
    static String clanLevelText;
    static String[] memberNames;
    static long[] memberIds;
    static byte[] memberLevels;
    static String[] memberFactions;
    static byte[] memberFactionLevels;
    static short[] memberRanks;
    static short[] memberContributions;

    // ==========================================
    // 状态
    // ==========================================
    static byte createType;
    static final byte DEFAULT_TYPE = 2;
    static byte currentMode;
    /** 申请管理/徒弟列表页焦点: 0=列表, 1=底部按钮 */
    static byte promptIndex;
    /** 拜师选择页焦点: 0=列表, 1=底部按钮 */
    static byte memberFocus;
    static boolean memberLoading;
    /** 徒弟ID列表 */
    public static long[] apprenticeIds;
    static boolean applyLoading;
    /** 申请数据的分组索引 */
    static byte applyTab;
    static String[][] applyNames;
    static byte[][] applyGenders;
    static byte[][] applyLevels;

    // ==========================================
    // 拜师候选数据 (按分组)
    // ==========================================
    static long[][] choseMemIds;
    static String[][] choseMemNames;
    static byte[][] memberGenders;
    static byte[][] choseMemLevels;
    static String[][] memberTitles;

    static short[] primaryValues;
    static short[] secondaryValues;
    static short[] tertiaryValues;
    static int selectedRow;
    static int rowTotal;
    static short[] extraValues;
    static byte subMode;
    static String keyword;

    static {
        armyBtnWidthLeft = (margin * 2) + 60;
        mailBody = "";
        mailTitle = "";
    }

	/**
	 * Builds the chooseMaster stage: a two-tab TabControl over the panel, two bottom buttons and
	 * an empty list. Rows are added later by refreshMaster once a tab's group is loaded. Each
	 * widget is removed before it is added, so calling this again rebuilds instead of duplicating.
	 * It ends with cacheStep -1 and focus on the buttons, so the next input call loads the current
	 * tab.
	 */
	static void setupChooseMaster() {
		String[] tabs = new String[]{
				"",
				""
		};
		short[][] items = new short[][]{
		};

		valneRen.game.comUI.TabControl.removeTab("chooseMaster");
		valneRen.game.comUI.TabControl.addTab("chooseMaster", new short[]{
				GameDialogs.panelRect[0],
				GameDialogs.panelRect[4],
				GameDialogs.panelRect[2],
				GameDialogs.panelRect[5]
		});
		for (int i = 0; i < items.length; i++) {
			valneRen.game.comUI.TabControl.addItemWithOptions("chooseMaster", items[i], "", false, (byte) 44);
		}
		int width41 = TipPanel.iconWidth(41);
		int width40 = TipPanel.iconWidth(40);
		valneRen.game.comUI.MenuGroup.removeGroup("chooseMaster", true);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[0], 41, 2919, 2919, "", width41);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[1], 40, 2547, 2547, "", width40);
		// Buttons are placed only when addGroup returns 0, the same check every builder in the
		// page makes before adding roll items.
		if (valneRen.game.comUI.MenuGroup.addGroup("chooseMaster") == 0) {
			valneRen.game.comUI.MenuGroup.addRollItem("chooseMaster", tabs[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
			valneRen.game.comUI.MenuGroup.addRollItem("chooseMaster", tabs[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - width40, GameDialogs.bottomY);
		}
		valneRen.game.comUI.ItemList.removeList("chooseMaster");
		valneRen.game.comUI.ItemList.addList("chooseMaster", new short[]{
				(short) (GameDialogs.panelRect[0] + 5),
				(short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5),
				(short) (GameDialogs.panelRect[2] - 30),
				(short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight)
		});
		cacheStep = -1;
		mailStep = 1;
	}

	/**
	 * Per-frame input for the chooseMaster stage. Returns 0 to leave: navigation closed or the
	 * second button chosen, both clearing masterIds so the next visit reloads. Otherwise returns
	 * -1. Picking a row switches runState to STATE_BUSY with currentState 6, so the role info
	 * panel returns here when it closes. The first button opens find by name with findKingMode 0.
	 */
	static int handleChooseMasterInput() {
		int st = 3;
		int result = 0;
		if (GameDialogs.handleNav() == 0) {
			masterIds = (long[][]) null;
		} else {
			// A value of 0 means no dialog is pending and keys can be read; 2 means activation.
			int cmd = TipPanel.checkState();
			valneRen.game.comUI.TabControl.handleInput("chooseMaster", 3);
			int sel = valneRen.game.comUI.TabControl.getSelectedIndex("chooseMaster");
			// set when the current choice is confirmed
			int canvas;
			if (cmd == 0) {
				// On the same tab as last frame, keys go to the list or the buttons. On a
				// different tab, the rows are cleared and that tab's group is shown or requested.
				if (cacheStep == sel) {
					// mailStep: 0 = focus on the list, 1 = focus on the buttons
					int itemSelected = valneRen.game.comUI.ItemList.handleInput("chooseMaster", mailStep == 0 ? 3 : 2);
					// An empty list cannot hold focus, so focus passes to the buttons. A list
					// result equal to the row count means moving past the last row, which also
					// moves to the buttons.
					if (valneRen.game.comUI.ItemList.getItemCount("chooseMaster") == 0 && mailStep == 0) {
						mailStep = 1;
						canvas = 0;
					} else if (itemSelected == valneRen.game.comUI.ItemList.getItemCount("chooseMaster") && mailStep == 0) {
						mailStep = 1;
						scriptAPI.Renderer.InputState.resetKeys();
						canvas = 0;
					} else {
						// The list reports leaving it with -100 or lower. Focus is set back to the
						// list and the frame ends early with -1.
						if (itemSelected <= -100) {
							mailStep = 0;
							return -1;
						}
						// A result of 10000 or more means a row was activated; this counts as a
						// choice made from the list.
						if (itemSelected >= 10000) {
							mailStep = 0;
							canvas = 1;
						} else {
							canvas = 0;
						}
					}
					// Input 1 while the first button is selected returns focus to the list.
					if (scriptAPI.Renderer.InputState.isPressed(1) && valneRen.game.comUI.MenuGroup.getSelectedIndex("chooseMaster") == 0) {
						mailStep = 0;
						scriptAPI.Renderer.InputState.resetKeys();
					}
					// Input 131072 jumps to the first button and 262144 to the last; both give the
					// buttons focus.
					if (scriptAPI.Renderer.InputState.isPressed(131072)) {
						TipPanel.markTime();
						valneRen.game.comUI.MenuGroup.setSelection("chooseMaster", 0);
						scriptAPI.Renderer.InputState.resetKeys();
					} else if (scriptAPI.Renderer.InputState.isPressed(262144)) {
						TipPanel.markTime();
						valneRen.game.comUI.MenuGroup.setSelection("chooseMaster", valneRen.game.comUI.MenuGroup.getFreeSlot("chooseMaster") - 1);
						scriptAPI.Renderer.InputState.resetKeys();
					}
					// The menu gets mode 3 only while the buttons own focus. A returned key ending
					// in 2 is handled as activation, one ending in 1 as focus moving onto the
					// buttons.
					String itemStr = valneRen.game.comUI.MenuGroup.handleInput("chooseMaster", mailStep != 1 ? 2 : st);
					if (itemStr.endsWith("2")) {
						mailStep = 1;
						canvas = 1;
					} else if (itemStr.endsWith("1")) {
						mailStep = 1;
					}
					// dirty2 follows whether the shown group is loaded, so the loading overlay
					// disappears on the frame the data arrives.
					if (masterIds != null && masterIds[cacheStep] != null) {
						dirty2 = false;
					} else {
						dirty2 = true;
					}
				} else {
					if (cacheStep != sel) {
						valneRen.game.comUI.ItemList.clearItems("chooseMaster");
						cacheStep = (byte) sel;
						if (masterIds != null && masterIds[cacheStep] != null) {
							dirty2 = false;
						} else {
							// The group is not cached yet, so it is requested. Its reply fills
							// masterIds through loadFiefData, which calls refreshMaster to add the
							// rows.
							requestClanReqRoleList(cacheStep);
							dirty2 = true;
						}
						refreshMaster(cacheStep);
					}
					canvas = 0;
				}
			} else {
				canvas = 0;
			}
			if (dirty2) {
				TipPanel.enableGlass();
			}
			// Acts on either a dialog activation or a choice made from the list or buttons above.
			if (cmd == 2 || canvas != 0) {
				if (mailStep == 0) {
					currentState = 6;
					actionType = 2;
					// Indexes the loaded group by the list selection. Rows exist only for loaded
					// entries, so a selection always has data behind it.
					sendRoleInfoRequest(masterIds[cacheStep][valneRen.game.comUI.ItemList.getSelectedIndex("chooseMaster")], null);
					TipPanel.showNotice(valneRen.data.TextTable.getText(2100, "", (String[][]) null));
					// setMode(0) chooses the full role info layout for the candidate.
					setMode(0);
				} else if (mailStep == 1) {
					byte chose = valneRen.game.comUI.MenuGroup.getSelectedIndex("chooseMaster");
					if (chose == 0) {
						currentState = 6;
						actionType = 9;
						setPageIndex(0);
						setupFindKing();
					} else if (chose == 1) {
						masterIds = (long[][]) null;
						return result;
					}
				}
			}
			result = -1;
		}
		return result;
	}

	/**
	 * Draws the chooseMaster stage: frame, title, tabs and buttons, then either the candidate rows
	 * or one message (text 219 while loading, text 5 for an empty group).
	 */
	static void drawChooseMaster() {
		TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
		TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 8871, false);
		GameDialogs.drawSelection();
		valneRen.game.comUI.TabControl.draw("chooseMaster");
		valneRen.game.comUI.MenuGroup.drawMenu("chooseMaster", mailStep == 1, false);
		// Rows are drawn only when rows exist and the group is loaded. Each row shows the name,
		// then sex, title and level in a second colour.
		if (valneRen.game.comUI.ItemList.getItemCount("chooseMaster") > 0 && !dirty2) {
			short[] rect = valneRen.game.comUI.ItemList.getListMetrics("chooseMaster");
			short x = rect[0];
			short y = rect[1];
			short w = rect[2];
			short h = rect[3];
			int widens = w;
			// the list is wider when no scroll bar is drawn
			if (!valneRen.game.comUI.ItemList.drawList("chooseMaster", x + w, y + 5, h - 10)) {
				widens += 20;
			}
			// Each row's height is the list's rect[5] divided evenly among its rows, less 3
			// pixels; e.g. 132 over 4 rows gives 30. rect[4] is the scroll offset, subtracted from
			// every row top.
			int itemRowHeight = rect[5] / valneRen.game.comUI.ItemList.getItemCount("chooseMaster") - 3;
			short scroll = rect[4];
			// The clip is narrowed to the list so partly visible rows are cut at its edges. The
			// old clip is restored after the loop.
			int[] oldClip = scriptAPI.Renderer.Graphics.getClip();
			scriptAPI.Renderer.Graphics.setClip(x, y, widens, h);
			for (int i = 0; i < valneRen.game.comUI.ItemList.getItemCount("chooseMaster"); i++) {
				int top = valneRen.game.comUI.ItemList.getItemOffset("chooseMaster", i);
				// A row is drawn only when part of it is inside the list: its bottom is below the
				// top edge and its top is not past the list height.
				if (top + itemRowHeight - scroll > 0) {
					if (top - scroll <= h) {
						boolean onTouch = valneRen.game.comUI.ItemList.getSelectedIndex("chooseMaster") == i && mailStep == 0;
						TipPanel.drawFramed(5, x, y + top - scroll, widens, itemRowHeight);
						String name = masterNames[cacheStep][i];
						String title = masterNotes[cacheStep][i];
						byte level = masterFlags[cacheStep][i];
						byte sex = masterTypes[cacheStep][i];
						// Sex 0 selects text 222; any other value selects text 221.
						String sexStr = sex == 0 ? valneRen.data.TextTable.getText(222, "", (String[][]) null) : valneRen.data.TextTable.getText(221, "",
								(String[][]) null);
						String levelStr = "  " + sexStr + " (" + title + " " + level + valneRen.data.TextTable.getText(1586, "", (String[][]) null) + ")";
						TipPanel.drawOutlinedText(name, x + 5, y + top - scroll + (30 - lineHeight) / 2, 8321219, 0, 0);
						TipPanel.drawOutlinedText(levelStr, x + 10 + 5 + scriptAPI.Renderer.Graphics.stringWidth(name) - 5, y + top - scroll + (30 - lineHeight) / 2, 3381657, 0, 0);
						// The highlight frame, 2 pixels wider each side, is drawn only on the
						// selected row while the list holds focus.
						if (onTouch) {
							TipPanel.drawFramed(3, x - 2, y + top - 3 - scroll, widens + 4, itemRowHeight + 6);
						}
					}
				}
			}
			scriptAPI.Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		} else {
			TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight);
			TipPanel.drawOutlinedText(dirty2 ? valneRen.data.TextTable.getText(219, "", (String[][]) null) : valneRen.data.TextTable.getText(5, "", (String[][]) null), GameDialogs.panelRect[0] +
					10, GameDialogs.panelRect[4] + 10 + GameDialogs.lineHeight, 8321219, 0, 0);
		}
	}

	/**
	 * Builds the find-by-name dialog: an input item three quarters of the panel wide, a confirm
	 * button and a return button. clearDialogMode resets the reply state, so callers read 0 until
	 * a lookup is sent and answered.
	 */
	public static void setupFindKing() {
		String[] tabs = new String[]{
				"",
				"",
				""
		};

		int width40 = TipPanel.iconWidth(40);
		valneRen.game.comUI.MenuGroup.removeGroup("findKing", true);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[0], 11, -1, -1, "", GameDialogs.panelRect[2] * 3 / 4);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[1], 40, 2570, 2570, "", width40);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[2], 40, 2547, 2547, "", width40);
		if (valneRen.game.comUI.MenuGroup.addGroup("findKing") == 0) {
			valneRen.game.comUI.MenuGroup.addRollItem("findKing", tabs[0], GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 50);
			valneRen.game.comUI.MenuGroup.addRollItem("findKing", tabs[1], GameDialogs.panelRect[0], GameDialogs.bottomY);
			valneRen.game.comUI.MenuGroup.addRollItem("findKing", tabs[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - width40, GameDialogs.bottomY);
		}
		clearDialogMode();
	}

	/**
	 * Per-frame input for the find-by-name dialog. Returns 1 when the confirm button is activated;
	 * the caller then validates findKingText and sends the lookup. Returns 0 when navigation
	 * closes or the return button is chosen, and -1 otherwise. Activating the input field never
	 * ends the dialog.
	 */
	public static int handleFindKingInput() {
		int st = 3;
		int result = 0;
		if (GameDialogs.handleNav() == 0) {
			return 0;
		}
		String input = "findKing";
		// Text from the editor replaces the stored name only when it is non-empty and differs, and
		// then a redraw is requested.
		String txt = scriptAPI.Renderer.InputState.getInputText(input);
		if (!txt.equals("")) {
			if (!txt.equals(findKingText)) {
				findKingText = txt;
				GameDialogs.needsRedraw = true;
			}
		}
		// Platform 3 syncs the text and keeps an inline editor open every frame, limited to 16
		// characters. Other platforms open a separate editor only when the field is activated.
		if (scriptAPI.Renderer.AppState.getPlatform() == 3) {
			findKingText = scriptAPI.Renderer.InputState.syncInputText(input, findKingText);
			scriptAPI.Renderer.InputState.showInlineEditor(1,
					input,
					valneRen.data.TextTable.getText(1068, "", (String[][]) null),
					findKingText, 0, 0,
					16,
					0,
					false);
		}
		// Input 131072 selects the confirm button at index 1, and 262144 selects the last item.
		if (scriptAPI.Renderer.InputState.isPressed(131072)) {
			TipPanel.markTime();
			valneRen.game.comUI.MenuGroup.setSelection("findKing", 1);
			scriptAPI.Renderer.InputState.resetKeys();
		} else if (scriptAPI.Renderer.InputState.isPressed(262144)) {
			TipPanel.markTime();
			valneRen.game.comUI.MenuGroup.setSelection("findKing", valneRen.game.comUI.MenuGroup.getFreeSlot("findKing") - 1);
			scriptAPI.Renderer.InputState.resetKeys();
		}
		String itemStr = valneRen.game.comUI.MenuGroup.handleInput("findKing", st);
		if (itemStr.endsWith("2")) {
			byte chose = valneRen.game.comUI.MenuGroup.getSelectedIndex("findKing");
			if (chose == 0) {
				if (scriptAPI.Renderer.AppState.getPlatform() != 3) {
					scriptAPI.Renderer.InputState.showEditor(input, valneRen.data.TextTable.getText(1068, "", (String[][]) null), findKingText, 0, 0, 16, 0, false);
				}
			} else if (chose == 1) {
				return 1;
			} else if (chose == 2) {
				// Returning removes the group, so the next setupFindKing builds it afresh.
				valneRen.game.comUI.MenuGroup.removeGroup("findKing", true);
				return result;
			}
		}
		result = -1;
		return result;
	}

	public static String getFindKingText() {
		return findKingText;
	}

	/**
	 * Draws the dialog title, the buttons, a hint above the field and the typed name trimmed to
	 * the field width. On platform 3 a blinking cursor is appended.
	 */
	public static void drawFindKing() {
		GameDialogs.showMessageShort((short) 8852);
		valneRen.game.comUI.MenuGroup.drawMenuSimple("findKing", true);
		String notice = valneRen.data.TextTable.getText(1069, "", (String[][]) null);
		TipPanel.drawText(notice, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 50 - scriptAPI.Renderer.Graphics.getFontHeight() - 10, 0, 3381657);
		String name = findKingText;
		if (scriptAPI.Renderer.AppState.getPlatform() == 3) {
			name = name + valneRen.gameHD.HdTipPanel.blinkCursor();
		}
		if (!name.equals("")) {
			TipPanel.drawTrimmedText(name, GameDialogs.panelRect[0] + 10 + 10,
					GameDialogs.panelRect[4] + 50 + (TipPanel.iconHeight(11) - scriptAPI.Renderer.Graphics.getFontHeight()) / 2,
					GameDialogs.panelRect[2] * 3 / 4 - 20,
					16383799);
		}
	}

	/**
	 * Builds tab 4. Seven commands are registered; which are placed depends on whether members
	 * exist. With members, three buttons share the header row evenly; without, two are stacked in
	 * the upper half and the list takes the whole body. Either way tabs[4] goes at the frame's
	 * bottom left, one 30-pixel row is added per relation id, and focus starts on the buttons.
	 */
	public static void setupBrother() {
		String[] tabs = new String[]{
				"",
				"",
				"",
				"",
				"",
				"",
				""
		};
		int width22 = TipPanel.iconWidth(22);
		int width48 = TipPanel.iconWidth(48);
		int height48 = TipPanel.iconHeight(48);
		valneRen.game.comUI.MenuGroup.removeGroup("brother", true);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[0], 48, 3126, 3126, "", width48);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[1], 48, 3115, 3115, "", width48);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[2], 48, 2881, 2881, "", width48);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[3], 48, 3108, 3108, "", width48);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[5], 22, -1, -1, "", width22);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[6], 22, 3680, 3680, "", width22);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[4], 41, 3303, 3303, "", TipPanel.iconWidth(41));
		valneRen.game.comUI.MenuGroup.addGroup("brother");
		if (relationIds != null && relationIds.length != 0) {
			panelHeight = bodyRect[3] - 20 - height48;
			// With members, gap = (body width - 3 icons) / 4. For example (400 - 300) / 4 = 25
			// places the three buttons at x offsets 25, 150 and 275.
			int gap = (bodyRect[2] - width48 * 3) / 4;
			valneRen.game.comUI.MenuGroup.addRollItem("brother", tabs[0], bodyRect[0] + gap, headerRect[1] + headerRect[3] - height48 - 5);
			valneRen.game.comUI.MenuGroup.addRollItem("brother", tabs[2], bodyRect[0] + gap * 2 + width48, headerRect[1] + headerRect[3] - height48 - 5);
			valneRen.game.comUI.MenuGroup.addRollItem("brother", tabs[3], bodyRect[0] + gap * 3 + width48 * 2, headerRect[1] + headerRect[3] - height48 - 5);
			valneRen.game.comUI.MenuGroup.addRollItem("brother", tabs[4], mainBounds[0] + 25, mainBounds[1] + mainBounds[3] - 15 - TipPanel.iconHeight(40));
		} else {
			panelHeight = bodyRect[3];
			// Without members, the two stacked buttons are spaced by (half the body - two icon
			// heights) / 3, e.g. (150 - 80) / 3 = 23.
			int gap = (panelHeight / 2 - height48 * 2) / 3;
			TipPanel.charWidth(5);
			valneRen.game.comUI.MenuGroup.addRollItem("brother", tabs[5], (screenWidth - 10 - width22) / 2, headerRect[1] + gap + TipPanel.iconHeight(4));
			valneRen.game.comUI.MenuGroup.addRollItem("brother", tabs[6], (screenWidth - 10 - width22) / 2, headerRect[1] + gap * 2 + TipPanel.iconHeight(4) + height48);
			valneRen.game.comUI.MenuGroup.addRollItem("brother", tabs[4], mainBounds[0] + 25, mainBounds[1] + mainBounds[3] - 15 - TipPanel.iconHeight(40));
		}
		int width = bodyRect[2] - 30;
		valneRen.game.comUI.ItemList.removeList("brother");
		if (valneRen.game.comUI.ItemList.addList("brother", new short[]{
				(short) (bodyRect[0] + 5),
				bodyRect[1],
				(short) width,
				(short) panelHeight
		}) == 0) {
			if (relationIds != null) {
				for (int i = 0; i < relationIds.length; i++) {
					valneRen.game.comUI.ItemList.addItem("brother", 30);
				}
			}
		}
		brotherPhase = 1;
	}

    /**
     * Per-frame input for tab 4, called by updateMenu, which stores a non-negative result in
     * focusIndex. 1 moves focus to the close button, 0 keeps it in the content, and -1 changes
     * nothing. Buttons start runBrotherAction by their key; an activated list row starts it with
     * list focus.
     */
    public static int handleBrotherInput() {
        int listMode = 3;
        int freeSlot;
        if (brotherPhase == (byte) 1 && focusIndex == 0) {
            freeSlot = MenuGroup.getSelectedIndex("brother");
            // Input 2 on the last button leaves the content for the close button.
            if (InputState.isKeyPressed(2)) {
                if (freeSlot == MenuGroup.getFreeSlot("brother") - 1) {
                    InputState.clearKeys();
                    return 1;
                }
            }
            // Input 1 on the first button moves focus into the member list.
            if (InputState.isKeyPressed(1)) {
                if (freeSlot == 0) {
                    brotherPhase = (byte) 0;
                    InputState.clearKeys();
                }
            }
        }
        // Input 131072 sets the command to bro_wantbro and selects a fixed button: index 4, or
        // index 2 when the list is empty. With no members the frame ends here.
        if (InputState.isKeyPressed(131072)) {
            brotherCommand = "bro_wantbro";
            MenuGroup.setSelection("brother", 4);
            if (relationIds == null || relationIds.length == 0) {
                MenuGroup.setSelection("brother", 2);
            }
            TipPanel.markTime();
            InputState.clearKeys();
            brotherPhase = (byte) 1;
            focusIndex = 0;
            if (relationIds == null || relationIds.length == 0) {
                return -1;
            }
        }
        // The menu reads keys (mode 3) only while the buttons hold focus and the content owns
        // focus; otherwise it runs in mode 2.
        String handleInput = MenuGroup.handleInput("brother", brotherPhase == (byte) 1 && focusIndex == 0 ? 3 : 2);
        if (handleInput.endsWith("2")) {
            // The trailing state digit is removed so the stored command matches the bro_ keys in
            // runBrotherAction.
            brotherCommand = handleInput.substring(0, handleInput.length() - 1);
            runBrotherAction();
        } else if (handleInput.endsWith("1")) {
            brotherCommand = handleInput.substring(0, handleInput.length() - 1);
            return 0;
        }
        if (brotherPhase != (byte) 0 || focusIndex != 0) {
            listMode = 2;
        }
        freeSlot = ItemList.handleInput("brother", listMode);
        // An empty list, or moving past the last row, hands focus to the buttons. -100 or lower
        // keeps focus in the list and reports 0. 10000 or higher activates the selected row.
        if (ItemList.getItemCount("brother") <= 0 && brotherPhase == (byte) 0 && focusIndex == 0) {
            brotherPhase = (byte) 1;
        } else {
            if (freeSlot == ItemList.getItemCount("brother") && brotherPhase == (byte) 0 && focusIndex == 0) {
                brotherPhase = (byte) 1;
                InputState.clearKeys();
            } else if (freeSlot <= -100) {
                brotherPhase = (byte) 0;
                return 0;
            } else if (freeSlot >= 10000) {
                runBrotherAction();
            }
        }
        // Input is dimmed while the member list is being requested.
        if (cancelled) {
            TipPanel.enableGlass();
        }
        return -1;
    }

    /**
     * Starts the tab-4 action for the current focus. A list row opens the selected member
     * (applyStage 8); a button opens the stage named by brotherCommand. Each started stage sets
     * page state 6 so updateBrotherState takes over. bro_battle only shows a message.
     * bro_drenation first requests message 7 when it is not cached, leaving the page state
     * unchanged until it is.
     */
    public static void runBrotherAction() {
        if (brotherPhase == (byte) 0) {
            applyStage(8);
            state = (byte) 6;
        } else if (brotherPhase == (byte) 1) {
            String[] strArr = new String[]{"bro_sendall", "bro_battle", "bro_mana", "bro_quit", "bro_wantbro", "bro_req", "bro_drenation"};
            if (brotherCommand.equals(strArr[0])) {
                applyStage(0);
                state = (byte) 6;
            } else if (brotherCommand.equals(strArr[1])) {
                TipPanel.showMessage(TextTable.getText(68, "di_提示未开放", null));
            } else if (brotherCommand.equals(strArr[2])) {
                // bro_mana and bro_req both open the request list (stage 4) and clear guildFlag,
                // which stops the update effect.
                guildFlag = false;
                applyStage(4);
                state = (byte) 6;
            } else if (brotherCommand.equals(strArr[3])) {
                applyStage(6);
                state = (byte) 6;
            } else if (brotherCommand.equals(strArr[4])) {
                applyStage(10);
                state = (byte) 6;
            } else if (brotherCommand.equals(strArr[5])) {
                guildFlag = false;
                applyStage(4);
                state = (byte) 6;
            } else if (brotherCommand.equals(strArr[6])) {
                GameDialogs.needsRedraw = true;
                if (GameDialogs.pendingMessages == null || GameDialogs.pendingMessages[7] == null) {
                    TipPanel.showNotice(TextTable.getText(53, "di_联网数据请求", null));
                    GameDialogs.sendUseItem((byte) 7);
                } else {
                    state = (byte) 6;
                    applyStage(13);
                }
            }
        }
    }

    /**
     * Draws tab 4: the buttons, then either the member rows or the request counter with a status
     * line. Rows take name, sex, title and level from ShituData group 4. The counter is shown when
     * there are no rows or while kingFlag is set.
     */
    public static void drawBrotherList() {
        MenuGroup.drawMenu("brother", brotherPhase == (byte) 1 && focusIndex == 0, false);
        short x = ItemList.getListMetrics("brother")[0];
        short y = ItemList.getListMetrics("brother")[1];
        short width = ItemList.getListMetrics("brother")[2];
        short height = ItemList.getListMetrics("brother")[3];
        if (ItemList.getItemCount("brother") > 0 && !kingFlag) {
            // Row frames widen by 20 pixels when drawList reports that no scroll bar was drawn.
            int listWidth = width + (ItemList.drawList("brother", x + width, y, height) ? 0 : 20);
            int rowHeight = ItemList.getListMetrics("brother")[5] / ItemList.getItemCount("brother") - 3;
            short scrollY = ItemList.getListMetrics("brother")[4];
            int[] clip = Graphics.getClip();
            Graphics.setClip(x, y, listWidth, height);
            for (int i = 0; i < ItemList.getItemCount("brother"); i++) {
                int itemOffset = ItemList.getItemOffset("brother", i);
                if (itemOffset + rowHeight - scrollY > 0 && itemOffset - scrollY <= height) {
                    boolean selected = ItemList.getSelectedIndex("brother") == i && brotherPhase == (byte) 0 && focusIndex == 0;
                    TipPanel.drawFramed(5, x, y + itemOffset - scrollY, listWidth, rowHeight);
                    int rowY = y - scrollY + itemOffset;
                    String name = ShituData.getName(4, relationIds[i]);
                    String title = ShituData.getTitle(4, relationIds[i]);
                    int level = ShituData.getLevel(4, relationIds[i]);
                    String info = "  " + (ShituData.getSex(4, relationIds[i]) == 0 ? TextTable.getText(222, "di_女", null) : TextTable.getText(221, "di_男", null)) + " (" + title + " " + level + TextTable.getText(1586, "di_级", null) + ")";
                    TipPanel.drawOutlinedText(name, x + 5, (rowHeight - lineHeight) / 2 + rowY, 8321219, 0, 0);
                    TipPanel.drawOutlinedText(info, Graphics.stringWidth(name) + (x + 15) - 5, rowY + (rowHeight - lineHeight) / 2, 3381657, 0, 0);
                    if (selected) {
                        TipPanel.drawFramed(3, x - 2, rowY - 3, listWidth + 4, rowHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            // While requests are pending and guildFlag is set, the update effect plays at a fixed
            // offset from the bro_mana button.
            if (guildFlag && ShituData.getRequestCount() > 0) {
                int manaX = MenuGroup.getItemX("brother", "bro_mana");
                int manaY = MenuGroup.getItemY("brother", "bro_mana");
                CommandBuffer.prepare("bro_mana");
                CommandBuffer.commit("bro_mana");
                ImageDrawer.initEffect("showBrotherUpdateEffect", 8822, 0, 0);
                ImageDrawer.setEffectAction("showBrotherUpdateEffect", 0, -1);
                ImageDrawer.setAnimPosition("showBrotherUpdateEffect", manaX + 30, manaY + 9);
                ImageDrawer.updateEffect("showBrotherUpdateEffect");
                ImageDrawer.resetEffect("showBrotherUpdateEffect", 0);
            }
            TipPanel.drawBarFrame(headerRect[0] + 10, headerRect[1] + headerRect[3] - 15 - TipPanel.iconHeight(48), 10, headerRect[2] - 20, false);
        } else {
            // no brothers yet: icon with the request counter, then the status line
            int iconRowHeight = TipPanel.iconHeight(48);
            int glyphWidth = TipPanel.getGlyphWidth(5);
            int glyphHeight = TipPanel.getGlyphHeight(5);
            int imageWidth = ImageDrawer.getImageWidth(2882, 0);
            int imageHeight = ImageDrawer.getImageHeight(2882, 0);
            // Centres the image, glyphs and number inside a button-wide slot. widthDiff is the
            // slot width less their combined width; e.g. with a 40-pixel image and 10-pixel
            // glyphs, 80 + 30 - (40 + 3 + 20 + 4) = 43, and half of it is added to the x start.
            int widthDiff = armyBtnWidthLeft + 30 - (imageWidth + 3 + glyphWidth * 2 + 4);
            int gap = (panelHeight / 2 - iconRowHeight * 2) / 3;
            int imageX = (screenWidth - 10 - armyBtnWidthLeft - 30 + widthDiff) / 2;
            int imageY = headerRect[1] + gap + TipPanel.iconHeight(4) + (iconRowHeight - imageHeight) / 2;
            ImageDrawer.drawImage(2882, imageX, imageY, 0);
            int glyphY = headerRect[1] + gap + TipPanel.iconHeight(4) + (iconRowHeight - glyphHeight) / 2;
            TipPanel.drawGlyph(14, 5, (screenWidth - 10 - armyBtnWidthLeft - 30 + widthDiff) / 2 + imageWidth + 3, glyphY);
            TipPanel.drawNumber(5, ShituData.getRequestCount(), -1, (screenWidth - 10 - armyBtnWidthLeft - 30 + widthDiff) / 2 + imageWidth + 3 + glyphWidth + 2, glyphY, true);
            TipPanel.drawGlyph(15, 5, (screenWidth - 10 - armyBtnWidthLeft - 30 + widthDiff) / 2 + imageWidth + 3 + glyphWidth * 2 + 4, glyphY);
            if (guildFlag && ShituData.getRequestCount() > 0) {
                ImageDrawer.initEffect("showBrotherUpdateEffect", 8381, 0, 0);
                ImageDrawer.setEffectAction("showBrotherUpdateEffect", 0, -1);
                ImageDrawer.setAnimPosition("showBrotherUpdateEffect", imageWidth / 2 + imageX, imageY + 5);
                ImageDrawer.updateEffect("showBrotherUpdateEffect");
                ImageDrawer.resetEffect("showBrotherUpdateEffect", 0);
            }
            // The status box fills the lower half of the list area, and its text starts at the box
            // top.
            int quarterHeight = panelHeight / 2 / 2;
            TipPanel.drawFramed(5, x, quarterHeight * 2 + y, width + 20, panelHeight / 2);
            TipPanel.drawOutlinedText(cancelled ? TextTable.getText(219, "di_请求中", null) : TextTable.getText(1070, "di_还未结拜", null), x + 5, quarterHeight * 2 + y, 8321219, 0, 0);
        }
    }

    /**
     * Per-frame update of page state 6, dispatching on the stage in buttonFocus. Returning 0 ends
     * the flow and update() rebuilds the tab menu; -1 keeps it. Stages: 0 mail to all members, 2
     * the armyact view, 4 the request list, 6 the quit confirm, 8 the role info panel, 9 a delete
     * confirm, 10 find by name, 11 the role info panel after a lookup, 12 a message, 13 the
     * illustration.
     */
    public static int updateBrotherState() {
        if (buttonFocus == (byte) 0) {
            int handleMailMenu = handleMailMenu();
            if (handleMailMenu == 0) {
                return 0;
            }
            if (handleMailMenu == 1) {
                // The title is checked before the body, so only the first empty field is reported.
                // In either case the mail is not sent and state resets to 0.
                if (mailTitle.equals("")) {
                    TipPanel.showMessage(TextTable.getText(1065, "di_提示邮标为空", null));
                    state = (byte) 0;
                } else if (mailBody.equals("")) {
                    TipPanel.showMessage(TextTable.getText(1066, "di_提示邮容为空", null));
                    state = (byte) 0;
                } else {
                    BattleScreen.sendMessage(3, "", mailTitle, mailBody);
                    return 0;
                }
            }
        } else if (buttonFocus == (byte) 2) {
            return runSubState();
        } else {
            if (buttonFocus == PHASE_DONE) {
                int handleManaInput = handleManaInput();
                if (handleManaInput == 0) {
                    return 0;
                }
                if (handleManaInput == 1) {
                    // Group 2 is the list shown here. "Reject all" needs at least one entry before
                    // it asks for confirmation, with auxIndex 10 as the operation.
                    if (applyIds == null || applyIds[2] == null || applyIds[2].length <= 0) {
                        TipPanel.showMessage(TextTable.getText(2126, "di_没有结请求", null));
                    } else {
                        auxIndex = (byte) 10;
                        TipPanel.showType(TextTable.getText(1054, "di_提示删除全部", null), 0);
                        buttonFocus = ACTION_ARMY;
                    }
                } else if (handleManaInput == 2) {
                    int selectedIndex = ItemList.getSelectedIndex("broMana");
                    // A selected request opens in the short role info layout (mode 1), whose
                    // buttons make updateNetworkState return 1 or 2.
                    buttonCount = (byte) 2;
                    if (applyIds != null && applyIds[buttonCount] != null && applyIds[buttonCount].length > 0) {
                        buttonFocus = STATE_ADD_RELATION;
                        sendRoleInfoRequest(applyIds[2][selectedIndex], null);
                        TipPanel.showNotice(TextTable.getText(2100, "di_获取君信息", null));
                        setMode(1);
                    }
                }
            } else if (buttonFocus == STATE_DELETE_QUERY) {
                int handleResult = TipPanel.handleResult();
                if (handleResult == 0) {
                    // A confirmed quit sends operation 2 with the player's own name, and no id.
                    requestBrotherControl(-1L, Role.getName(), 2);
                    TipPanel.showNotice(TextTable.getText(1073, "di_联网退出结拜", null));
                    return 0;
                } else if (handleResult == 1) {
                    return 0;
                }
            } else if (buttonFocus == STATE_ADD_RELATION) {
                // Dialog mode 0 (no reply recorded) ends the flow, -1 (failed lookup) resets it,
                // and 1 runs the role info panel.
                int dialogMode = getDialogMode();
                if (dialogMode == 0) {
                    return 0;
                }
                if (dialogMode == -1) {
                    clearDialogMode();
                } else if (dialogMode == 1) {
                    // When the panel returns 0, the request list is rebuilt, except in the full
                    // layout (mode 0), where the flow ends. 1 accepts the request with operation
                    // 1; 2 asks whether to delete it.
                    dialogMode = updateNetworkState();
                    if (dialogMode == 0) {
                        if (brotherSlot == (byte) 0) {
                            return 0;
                        }
                        buttonFocus = PHASE_DONE;
                        sendMenu(2);
                    } else if (dialogMode == 1) {
                        requestBrotherControl(applyIds[2][ItemList.getSelectedIndex("broMana")], null, 1);
                        TipPanel.showNotice(TextTable.getText(1074, "di_联网同意结拜", null));
                        buttonFocus = PHASE_DONE;
                        sendMenu(2);
                    } else if (dialogMode == 2) {
                        TipPanel.showType(TextTable.getText(1075, "re_提示删结拜请", new String[][]{new String[]{"君主名", commanderName}}), 0);
                        buttonFocus = ACTION_ARMY;
                        auxIndex = (byte) 3;
                    }
                }
            } else if (buttonFocus == ACTION_ARMY) {
                int handleResult = TipPanel.handleResult();
                if (handleResult == 0) {
                    // Sends for the current group-2 selection, using the stored auxIndex as the
                    // operation.
                    requestBrotherControl(applyIds[2][ItemList.getSelectedIndex("broMana")], null, auxIndex);
                    buttonFocus = PHASE_DONE;
                    sendMenu(2);
                } else if (handleResult == 1) {
                    // Cancelling a single delete returns to the role info panel in its previous
                    // layout. Cancelling "reject all" returns to the request list.
                    if (auxIndex == (byte) 3) {
                        setModeAndLayout(brotherSlot);
                        buttonFocus = STATE_ADD_RELATION;
                    } else {
                        buttonFocus = PHASE_DONE;
                        sendMenu(2);
                    }
                }
            } else if (buttonFocus == ACTION_SHOUTU) {
                int dialogMode = getDialogMode();
                if (dialogMode == 0) {
                    int handleResult = handleFindKingInput();
                    if (handleResult == 0) {
                        return 0;
                    }
                    // Result 1 is a confirm. An empty name or the player's own name only shows a
                    // message; any other name is looked up, with kingBusy set so the role info
                    // layout preselects a button.
                    if (handleResult == 1) {
                        if (getFindKingText().equals("")) {
                            TipPanel.showMessage(TextTable.getText(1061, "di_提示君主名为空", null));
                        } else if (getFindKingText().equals(Role.getName())) {
                            TipPanel.showMessage(TextTable.getText(1076, "di_提示不能拜己", null));
                            state = (byte) 0;
                            setupBrother();
                        } else {
                            kingBusy = true;
                            sendRoleInfoRequest(-1L, getFindKingText());
                            TipPanel.showNotice(TextTable.getText(2100, "di_获取君信息", null));
                            setMode(0);
                        }
                    }
                } else if (dialogMode == -1) {
                    kingBusy = false;
                    clearDialogMode();
                } else if (dialogMode == 1) {
                    // A recorded reply switches to stage 11, which runs only the role info panel
                    // until that returns 0.
                    applyStage(11);
                }
            } else if (buttonFocus == ACTION_QUIT) {
                if (updateNetworkState() == 0) {
                    return 0;
                }
            } else if (buttonFocus == (byte) 12) {
                if (TipPanel.handleResult() == 0) {
                    return 0;
                }
            } else if (buttonFocus == (byte) 13) {
                return GameDialogs.updateIllu();
            }
        }
        return -1;
    }

    /**
     * Draws the stage held in buttonFocus for page state 6. Stage 8 draws only once the role info
     * reply has arrived.
     */
    public static void tickBrotherState() {
        if (buttonFocus == (byte) 0) {
            drawMailPanel();
        } else if (buttonFocus == (byte) 2) {
            drawSubState();
        } else if (buttonFocus == PHASE_DONE) {
            drawManaList();
        } else if (buttonFocus == STATE_DELETE_QUERY) {
            TipPanel.drawScreen();
        } else if (buttonFocus == STATE_ADD_RELATION) {
            if (getDialogMode() == 1) {
                runKingState();
            }
        } else if (buttonFocus == ACTION_ARMY) {
            TipPanel.drawScreen();
        } else if (buttonFocus == ACTION_SHOUTU) {
            drawFindKing();
        } else if (buttonFocus == ACTION_QUIT) {
            runKingState();
        } else if (buttonFocus == (byte) 12) {
            TipPanel.drawScreen();
        } else if (buttonFocus == (byte) 13) {
            GameDialogs.drawIllu();
        }
    }

    /**
     * Per-frame input for the "broMana" request list. Returns 0 when navigation closes or the
     * return button (index 1) is chosen, and removes both widgets in that case. Returns 1 for the
     * first button, 2 for an activated row and -1 otherwise.
     */
    public static int handleManaInput() {
        int listMode = 3;
        int handleNav = GameDialogs.handleNav();
        if (handleNav == 0) {
            return 0;
        }
        // Keys are read only while checkState reports 0. An activation found below is recorded by
        // setting checkState to 2.
        int checkState = TipPanel.checkState();
        if (checkState == 0) {
            // While the buttons hold focus, input 1 on the first button returns focus to the list.
            if (buttonIndex == (byte) 1) {
                handleNav = MenuGroup.getSelectedIndex("broMana");
                if (InputState.isKeyPressed(1)) {
                    if (handleNav == 0) {
                        buttonIndex = (byte) 0;
                        InputState.clearKeys();
                    }
                }
            }
            // Input 131072 focuses the first button and 262144 the last one.
            if (InputState.isKeyPressed(131072)) {
                buttonIndex = (byte) 1;
                TipPanel.markTime();
                MenuGroup.setSelection("broMana", 0);
                InputState.clearKeys();
            } else if (InputState.isKeyPressed(262144)) {
                buttonIndex = (byte) 1;
                TipPanel.markTime();
                MenuGroup.setSelection("broMana", MenuGroup.getFreeSlot("broMana") - 1);
                InputState.clearKeys();
            }
            String handleInput = MenuGroup.handleInput("broMana", buttonIndex == (byte) 1 ? 3 : 2);
            if (handleInput.endsWith("2")) {
                checkState = 2;
            } else if (handleInput.endsWith("1")) {
                buttonIndex = (byte) 1;
            }
            if (buttonIndex != (byte) 0) {
                listMode = 2;
            }
            int listResult = ItemList.handleInput("broMana", listMode);
            // Same list rules as the other pages: empty or past the end moves to the buttons, -100
            // or lower returns to the list, 10000 or higher activates a row.
            if (ItemList.getItemCount("broMana") <= 0 && buttonIndex == (byte) 0) {
                buttonIndex = (byte) 1;
            } else if (listResult == ItemList.getItemCount("broMana") && buttonIndex == (byte) 0) {
                buttonIndex = (byte) 1;
                InputState.clearKeys();
            } else if (listResult <= -100) {
                buttonIndex = (byte) 0;
            } else if (listResult >= 10000) {
                buttonIndex = (byte) 0;
                checkState = 2;
            }
        }
        // Input is dimmed while the shown group is loading.
        if (buttonEnabled) {
            TipPanel.enableGlass();
        }
        if (checkState == 2) {
            if (buttonIndex == (byte) 0) {
                return 2;
            }
            if (buttonIndex == (byte) 1) {
                int selectedIndex = MenuGroup.getSelectedIndex("broMana");
                if (selectedIndex == 1) {
                    MenuGroup.removeGroup("broMana", true);
                    ItemList.removeList("broMana");
                    return 0;
                } else if (selectedIndex == 0) {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the "broMana" stage. The title is picked by buttonCount, which must be 0–2. Then come
     * the buttons and either that group's rows or one message (loading or empty).
     */
    public static void drawManaList() {
        byte listType = buttonCount;
        GameDialogs.showMessageShort(new short[]{(short) 203, (short) 220, (short) 8859}[listType]);
        MenuGroup.drawMenu("broMana", buttonIndex == (byte) 1, false);
        if (ItemList.getItemCount("broMana") <= 0 || buttonEnabled) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
            TipPanel.drawOutlinedText(buttonEnabled ? TextTable.getText(219, "di_请求中", null) : TextTable.getText(5, "di_列表为空", null), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 8321219, 0, 0);
            return;
        }
        short[] listMetrics = ItemList.getListMetrics("broMana");
        short x = listMetrics[0];
        short y = listMetrics[1];
        short width = listMetrics[2];
        short height = listMetrics[3];
        // Rows widen by 20 pixels when no scroll bar is drawn; the scroll bar area is 5 pixels
        // shorter at each end.
        int listWidth = width + (ItemList.drawList("broMana", x + width, y + 5, height - 10) ? 0 : 20);
        int rowHeight = listMetrics[5] / ItemList.getItemCount("broMana") - 3;
        short scrollY = listMetrics[4];
        int[] clip = Graphics.getClip();
        Graphics.setClip(x, y, listWidth, height);
        for (int i = 0; i < ItemList.getItemCount("broMana"); i++) {
            int itemOffset = ItemList.getItemOffset("broMana", i);
            if (itemOffset + rowHeight - scrollY > 0 && itemOffset - scrollY <= height) {
                boolean selected;
                if (ItemList.getSelectedIndex("broMana") == i && buttonIndex == 0) {
                    selected = true;
                } else {
                    selected = false;
                }
                TipPanel.drawFramed(5, x, (y + itemOffset) - scrollY, listWidth, rowHeight);
                itemOffset = (y - scrollY) + itemOffset;
                String name = brotherNames[listType][i];
                String title = applyTitles[listType][i];
                byte level = brotherLevels[listType][i];
                String info = "  " + (applySexFlags[listType][i] == (byte) 0 ? TextTable.getText(222, "di_女", null) : TextTable.getText(221, "di_男", null)) + " (" + title + " " + level + TextTable.getText(1586, "di_级", null) + ")";
                TipPanel.drawOutlinedText(name, x + 5, itemOffset + ((rowHeight - lineHeight) / 2), 8321219, 0, 0);
                TipPanel.drawOutlinedText(info, ((x + 15) - 5) + Graphics.stringWidth(name), ((rowHeight - lineHeight) / 2) + itemOffset, 3381657, 0, 0);
                if (selected) {
                    TipPanel.drawFramed(3, x - 2, itemOffset - 3, listWidth + 4, rowHeight + 6);
                }
            }
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }
    
    // reads one list (id, name, two flags, title) from the named buffer into slot teamIndex
    static void loadItemTable(int teamIndex, String fieldName) {
        // Reads each entry as id, name, a short that is discarded, sex byte, level byte, then
        // title. ensureCityData must already have allocated the group arrays, and teamIndex must
        // be 0–2.
        short count = DataReader.readShort(fieldName);
        applyIds[teamIndex] = new long[count];
        brotherNames[teamIndex] = new String[count];
        applySexFlags[teamIndex] = new byte[count];
        brotherLevels[teamIndex] = new byte[count];
        applyTitles[teamIndex] = new String[count];
        for (int i = 0; i < count; i++) {
            applyIds[teamIndex][i] = DataReader.readLong(fieldName);
            brotherNames[teamIndex][i] = DataReader.readString(fieldName);
            DataReader.readShort(fieldName);
            applySexFlags[teamIndex][i] = DataReader.readByte(fieldName);
            brotherLevels[teamIndex][i] = DataReader.readByte(fieldName);
            applyTitles[teamIndex][i] = DataReader.readString(fieldName);
        }
        // Each group's size is also pushed into ShituData's matching counter.
        if (teamIndex == 0) {
            ShituData.setMasterCount(applyIds[teamIndex].length);
        } else if (teamIndex == 1) {
            ShituData.setApprenticeCount(applyIds[teamIndex].length);
        } else if (teamIndex == 2) {
            ShituData.setBrotherCount(applyIds[teamIndex].length);
        }
        brotherReady = true;
        // Only the group currently on screen clears the loading flag and rebuilds the list; other
        // groups are just stored.
        if (teamIndex == buttonCount) {
            buttonEnabled = false;
            sendMenu(teamIndex);
        }
    }
    
  /**
   * Draws the mail panel: the recipient line, the title and body labels on three evenly spaced
   * rows, and the typed title and body. Rows use space = (height - 3 * row height) / 4; e.g. (200
   * - 120) / 4 = 20 puts them 20, 80 and 140 below the top. These are the rows where openMailPanel
   * places the two input items.
   */
  public static void drawMailPanel(){
	  PanelLayout.showMessageShort((short)230);
	  DrawUtil.drawFrame(5,PanelLayout.panelRect[0]+5,PanelLayout.panelRect[4]+5,PanelLayout.panelRect[2]-10,PanelLayout.panelRect[5]-10);
	  MenuGroup.drawGroup("mail",true);
	  
	  int cx=PanelLayout.panelRect[0]+10;
	  int cy;
	  short startX=PanelLayout.panelRect[4];
	  int txtH=DrawUtil.getElementHeight(11);
	  int space=(PanelLayout.panelRect[5]-txtH*3)/4;
	  cy=startX+space;
	  DrawUtil.drawText((TextTable.get(169,"",(String[][])null)+""+hintText),cx,cy,0,0x339999);
	  cy=startX+space*2+txtH;
	  DrawUtil.drawText((TextTable.get(1661,"",(String[][])null)+""),cx,cy+(txtH-Graphics.getFontHeight())/2,0,0x339999);
	  cy=startX+space*3+txtH*2;
	  DrawUtil.drawText((TextTable.get(170,"",(String[][])null)+""),cx,cy+(txtH-Graphics.getFontHeight())/2,0,0x339999);
	  
	  int x = MenuGroup.getItemX("mail",  "mail_inputTitle");
      int y = MenuGroup.getItemY("mail",  "mail_inputTitle");
      
      // Platform 3 draws both fields as live inputs and highlights the one whose menu item is
      // selected. Other platforms draw only non-empty text, clipped to half the panel width.
      if (AppState.getPlatform() == 3) {
          cx = MenuGroup.getItemX("mail",  "mail_inputCont");
          int cy1 = y - (lineHeight - DrawUtil.getElementHeight(11)) / 2;
          
          MenuGroup.getItemY("mail",  "mail_inputCont");
          int wid=panelWidth/2 - 3;
          
          int[] clips = Graphics.getClip();
          Graphics.setColor(16383799);
          String titleText = mailTitle;
          String bodyText = mailBody;
          TipPanel.drawInputText(titleText, cx, y - (lineHeight - DrawUtil.getElementHeight(11)) / 2,panelWidth/2-10, 16383799,  MenuGroup.getSelectedIndex("mail") == 0);
          TipPanel.drawInputText(bodyText, cx, MenuGroup.getItemY("mail",  "mail_inputCont") - (lineHeight - DrawUtil.getElementHeight(11)) / 2,panelWidth/2-10, 16383799, MenuGroup.getSelectedIndex("mail") == 1);
          Graphics.setClip(clips[0], clips[1], clips[2], clips[3]);
      } else {
         
          if (!mailTitle.equals("")) {
              String tmp = mailTitle;
              cx =x+5;
              int mWid = panelWidth/2-20;
              DrawUtil.drawTextClipped(tmp, cx,y+(txtH-Graphics.getFontHeight())/2,mWid, 16383799);
          }    
         
          if (!mailBody.equals("")) {
              cx = MenuGroup.getItemX("mail",  "mail_inputCont");
              cy = MenuGroup.getItemY("mail",  "mail_inputCont");

              DrawUtil.drawTextClipped(mailBody, cx + 5,cy + (txtH - Graphics.getFontHeight()) / 2, panelWidth/2-20, 16383799);
          }
      }
  }
	
    /**
     * Stores a role's details in the same fields readRoleInfo fills, so the role info panel can be
     * shown without waiting for a reply.
     */
    public static void setRoleData(String name, byte code, long gold, byte level, byte kind, String desc, String detail, long detailVal, int count, String guild, long id, short x, byte y, byte kindVal, long idVal, byte inviteFlag, String alias, byte detailKindVal, short offX, short offY, short offW) {
        commanderName = name;
        goldAmount = gold;
        dropCode = code;
        dropLevel = level;
        dropKind = kind;
        descText = desc;
        detailText = detail;
        detailValue = detailVal;
        detailCount = count;
        roleGuild = guild;
        roleId = id;
        lastX = x;
        lastY = y;
        lastKind = kindVal;
        lastId = idVal;
        ClanCityPage.inviteFlag = inviteFlag;
        roleAlias = alias;
        detailKind = detailKindVal;
        offsetX = offX;
        offsetY = offY;
        offsetW = offW;
    }
    
    /**
     * true records a successful lookup (1) and false a failed one (-1). clearDialogMode sets 0 for
     * a pending or reset lookup.
     */
    static void setDialogMode(boolean remote) {
        if (remote) {
            dialogMode = 1;
        } else {
            dialogMode = -1;
        }
    }
    
    static void clearDialogMode() {
        dialogMode = 0;
    }
    
    static int getDialogMode() {
        return dialogMode;
    }
    
    
    /**
     * Per-frame input for the mail panel. Returns 1 when the send button (index 2) is activated, 0
     * when navigation closes or the return button (index 3) is chosen, and -1 otherwise; both
     * exits remove the "mail" group. Checking that the title and body are non-empty, and sending,
     * are left to the caller.
     */
    public static int handleMailMenu() {
        int result = 0;
    	if(PanelLayout.handleNav()==0){
    	  MenuGroup.removeGroup("mail",true);
    	} else {
    	  // Text from either input replaces the stored value only when it is non-empty and
    	  // changed, and then a redraw is requested.
    	  String cont = InputState.getText("mailCont");
    	  if (!cont.equals("") && !cont.equals(mailBody)) {
              mailBody = cont;
              PanelLayout.needsRedraw = true;
          }
    	  String title=InputState.getText("");
    	
    	  if (!title.equals("") && !title.equals(mailTitle)) {
              mailTitle = title;
              PanelLayout.needsRedraw = true;
          }
    	  
          // Platform 3 keeps an inline editor open on the selected field: the title up to 20
          // characters, the body up to 100.
          if (AppState.getPlatform() == 3) {
        	  mailTitle = InputState.getTextOrDefault("", mailTitle);
              mailBody = InputState.getTextOrDefault("mailCont", mailBody);
              if (MenuGroup.getSelectedIndex("mail")==0) {
                  InputState.showInlineInput(1, "", TextTable.get(1661, "", (String[][]) null), mailTitle, 0, 0, 20, 0, false);
              } else if (MenuGroup.getSelectedIndex("mail")==1) {
                  InputState.showInlineInput(1, "mailCont", TextTable.get(170, "", (String[][]) null), mailBody, 0, 0, 100, 0, false);
              }
          }
          // 1 << 17 and 1 << 18 equal 131072 and 262144, the same masks the other dialogs use to
          // jump to the first and last button.
          if (InputState.isKeyPressed(1 << 17)) {
        	  DrawUtil.onNavigate();
              MenuGroup.setSelection("mail",2);
              InputState.clearKeys();
          } else if (InputState.isKeyPressed(1 << 18)) {
              DrawUtil.onNavigate();
              MenuGroup.setSelection("mail",MenuGroup.getFreeSlot("mail") - 1);
              InputState.clearKeys();
          }
          String tag = MenuGroup.handleInput("mail", 3);
          if (tag.endsWith("2")) {
               byte selectedIndex = MenuGroup.getSelectedIndex("mail");
               
               // On other platforms, activating a field opens a separate editor with the same
               // length limits.
               if (selectedIndex == 0) {
                   if (AppState.getPlatform() != 3) {
                       InputState.openInput("", TextTable.get(1661, "", (String[][]) null), mailTitle, 0, 0, 20, 0, false);
                   }
               } else if (selectedIndex == 1) {
                   if (AppState.getPlatform() != 3) {
                       InputState.openInput("mailCont", TextTable.get(170, "", (String[][]) null), mailBody, 0, 0, 100, 0, false);
                   }
               } else if (selectedIndex == 2) {
                   MenuGroup.removeGroup("mail", true);
                   return 1;
               } else if (selectedIndex == 3) {
                   MenuGroup.removeGroup("mail", true);
                   return result;
               }
          }
          result = -1;
    	}
          return result;
    }
    
    public static void drawMailBox(){
    	
    }
    
  /**
   * Builds the mail panel for the given recipient. The title and body inputs, each half the panel
   * wide, sit on the second and third rows of drawMailPanel's layout, with send and return buttons
   * on the bottom row.
   */
  public static void openMailPanel(String  title) {
	  hintText=title;
     
    String[] labels={"","","",""};
    panelWidth=PanelLayout.panelRect[2] - 10;
    panelHeight2=PanelLayout.panelRect[5] - 10;
	int rowH=DrawUtil.getElementHeight(11);
	// Same row spacing as drawMailPanel, so the input items land on the rows where their labels
	// are drawn.
	int space=(PanelLayout.panelRect[5] - rowH*3) / 4;
    int cmdBtnW=DrawUtil.getElementWidth(40);
    
    
    MenuGroup.removeGroup("mail",true);
    CommandBuffer.define(labels[0], 11, -1, -1, "",     panelWidth / 2);
    CommandBuffer.define(labels[1], 11, -1, -1, "",     panelWidth / 2);
    CommandBuffer.define(labels[2], 40, 2833, 2833, "",     cmdBtnW);
    CommandBuffer.define(labels[3], 40, 2547, 2547, "",     cmdBtnW);
    
    if (MenuGroup.addGroup("mail") == 0) {
        MenuGroup.addRollItem("mail", labels[0], PanelLayout.panelRect[0] + 10 + Graphics.stringWidth(""), PanelLayout.panelRect[4] + space*2 + rowH);
        MenuGroup.addRollItem("mail", labels[1], PanelLayout.panelRect[0] + 10 + Graphics.stringWidth(""), PanelLayout.panelRect[4] + space*3 + rowH * 2);
        MenuGroup.addRollItem("mail", labels[2], PanelLayout.panelRect[0], PanelLayout.bottomY);
        MenuGroup.addRollItem("mail", labels[3], PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - cmdBtnW, PanelLayout.bottomY);
      }
    }
   
    /**
     * Entry point of the page. Clears every widget registry and loaded group, takes button sizes
     * from the real icons, starts in state 0 and lays out the tab menu.
     */
    public static void initPanels() {
        resetAll();
        armyBtnWidthRight = DrawUtil.getElementWidth(40);
        armyBtnWidthLeft = DrawUtil.getElementWidth(41);
        rowHeight = DrawUtil.getElementHeight(40);
        state = 0;
       
        layoutMenu();
    
        PanelLayout.setBakEnabled(false);
    }
    
    /**
     * Lays out a relation tab (0–2): that tab's button rects and a fresh "relation" list with one
     * row per id. Rows are 30 pixels, or lineHeight * 2 + 6 on tab 2 to fit a second line, e.g. 38
     * for a 16-pixel line.
     */
    public static void layoutRelationMenu() {
        String[] labels = {"relation_delete"};
        // the relation list reads the tab as relationType and its buttons under the names below
        relationType = kingLevel = (byte) tabIndex;
        int btnWidth = DrawUtil.getElementWidth(40);
        int btnWidthLeft = DrawUtil.getElementWidth(41);
        int btnHeight = DrawUtil.getElementHeight(40);
        
        // header area is computed once from the main bounds
        if (headerRect == null) {
            short[] bounds = PanelLayout.getMainBounds();
            int titleH = TipPanel.getHeaderHeight(0);
            mainBounds = bounds;
            headerRect = new short[]{(short)(mainBounds[0] + 25), (short)(mainBounds[1] + titleH + 45), 
                                     (short)(mainBounds[2] - 50), 
                                     (short)(mainBounds[3] - 45 - titleH - (DrawUtil.getElementHeight(40) + 25))};
        }
          
          // Tab 0 puts the wider button at the bottom left and the other 10 pixels to its right.
          // Tabs 1 and 2 put one button at the bottom left, and tab 1 adds a third centred under
          // the header.
          if (kingLevel == 0) {
              kingPosY = new short[]{(short)(mainBounds[0] + 25), 
                                   (short)(mainBounds[1] + mainBounds[3] - 15 - btnHeight), 
                                    (short)btnWidthLeft,
                                    (short)btnHeight};
              kingPosX = new short[]{(short)(kingPosY[0] + kingPosY[2] + 10), kingPosY[1], 
                                 (short)btnWidth, (short)btnHeight};
          } else {
              kingPosX = new short[]{(short)(mainBounds[0] + 25), 
                              (short)(mainBounds[1] + mainBounds[3] - 15 - btnHeight), 
                              (short)btnWidth, (short)btnHeight};
              if (kingLevel == 1) {
                 kingSize = new short[]{(short)(headerRect[0] + headerRect[2] / 2 - btnWidth / 2), 
                                   (short)(mainBounds[1] + mainBounds[3] - btnHeight - 15), 
                                         (short)btnWidth, (short)btnHeight};
              }
          }

            int itemHeight = 30;
            if (kingLevel == 2) {
                itemHeight = lineHeight * 2 + 6;
            }
           
            addButtonRect = kingPosY;
            backButtonRect = kingPosX;
            moreButtonRect = kingSize;
            // The list is removed and re-added, so its rows always match the current relationIds.
            ItemList.removeList("relation");
            if (ItemList.addList("relation", 
            new short[]{bodyRect[0], bodyRect[1], (short)(bodyRect[2] - 20), bodyRect[3]}) 
                                            == 0 && relationIds != null) {
                    for (int i = 0; i < relationIds.length; i++) {
                        ItemList.addItem("relation", itemHeight);
                    }
            }
          kingRank = 0;
    }

    /**
     * Selects a tab of "maimenu" after setting tabIndex to -1. The next updateMenu therefore sees
     * a tab change and builds that tab's content.
     */
    public static void showMenu(int idx) {
        ClanCityPage.tabIndex = -1;
        TabControl.selectItem("maimenu", idx);
    }
    
    /**
     * Rebuilds the "armyact" view: two buttons along the bottom of the drawing area and one
     * 30-pixel row per entry of guardIds[reportTab]. It runs when the view opens, usually with no
     * rows yet, and again from loadGuardList once the list arrives.
     */
    public static void drawArmyPanel() {
    	String[] labels={ "", "" };
    	 
        MenuGroup.removeGroup("armyact",true);
        
        CommandBuffer.define(labels[0], 6, 2640, 2640, "", armyBtnWidthLeft);
        CommandBuffer.define(labels[1], 1, 2547, 2547, "", armyBtnWidthRight);
        
        if (MenuGroup.addGroup("armyact") == 0) {
        	MenuGroup.addRollItem("armyact", labels[0], DrawUtil.x + 5, DrawUtil.y + (DrawUtil.height) - 3 - rowHeight);
            MenuGroup.addRollItem("armyact", 
            		labels[1], DrawUtil.x + DrawUtil.width - 5 - armyBtnWidthRight, DrawUtil.y + (DrawUtil.height)- 3  - rowHeight);
        }
        ItemList.removeList("armyact");
        if (ItemList.addList("armyact", new short[]{}) == 0 
                && guardIds != null && guardIds[reportTab] != null) {
        	 for (int i = 0; i < guardIds[reportTab].length; i++) {
                 ItemList.addItem("armyact", 30);
             }
        }

        armyState = 0;
    }
  
    /**
     * Update for the armyact view. Stage 0 runs its input and passes the result through, so 0
     * closes the view. Stages 2 and 3 wait, fall back to stage 0 when their condition is met, and
     * return -1 meanwhile.
     */
    public static int runSubState() {
        int state;
       
       if (hintLevel == 0) {
           state = updateArmyAction();
       } else {
           if (hintLevel == 2) {
               if (checkSubStateDone() == 0) {
                   hintLevel = 0;
               }
           } else if (hintLevel == 3 && DrawUtil.handleResult() == 1) {
               hintLevel = 0;
           }
           state = -1;
       }
        return state;
    }
    
   public static void drawSubState() {
       if (hintLevel == 0) {
    	  drawArmyList();
       } else if (hintLevel == 2) {
           finishSubState();
       }
    }
    
    
    /**
     * Draws the armyact view. Each visible row shows an image chosen by the entry's type (image
     * 1993 for type 0, 1994 otherwise) and the name, clipped to the row. With no rows, or while
     * hasContent is set, one message is shown instead.
     */
    public static void drawArmyList(){
    	PanelLayout.drawTitle(TextTable.get( 1077, "", (String[][]) null));
    	MenuGroup.drawGroupFocused("armyact", armyState == 1, false);
    	short listX = ItemList.getListMetrics("armyact")[0];
        short listY = ItemList.getListMetrics("armyact")[1];
        short listW = ItemList.getListMetrics("armyact")[2];
        short listH = ItemList.getListMetrics("armyact")[3];
        if (ItemList.getItemCount("armyact") > 0&&!hasContent) {
            int scrollX = listX + listW;
           ItemList.drawList("armyact", 
                                scrollX, 
                                listY, 
                                listH);
            // Row height is the list's rect[5] divided among its rows, less 3 pixels; rect[4] is
            // the scroll offset.
            int itemH = ItemList.getListMetrics("armyact")[5] / ItemList.getItemCount("armyact") - 3;
            short scrollY = ItemList.getListMetrics("armyact")[4];
            int[] scr = Graphics.getClip();
            Graphics.setClip(listX, listY - 3, listW, listH);
            
            for (int i=0;i<ItemList.getItemCount("armyact");i++) {
                int itemY = ItemList.getItemOffset("armyact", i);
                if (!(itemY + itemH - scrollY > 0 && itemY - scrollY <= listH)) {
                    continue;
                }
                boolean isSelected = ItemList.getSelectedIndex("armyact") == i && armyState == 0;
                DrawUtil.drawFrame(5,listX, 
                            listY + itemY - scrollY, 
                            listW, 
                            itemH);
                int itemBaseY = listY;
                itemBaseY -= scrollY;
                itemBaseY += itemY;
	            String msg;
                int type;
                if (guardTypes[reportTab][i] == 0) {
                    type = 1993;
                } else {
                    type = 1994;
                }
                int flagH = ImageDrawer.getHeight(type, 0);
                int flagW = ImageDrawer.getWidth(type, 0);
	          
                msg = guardNames[reportTab][i];
	      
                ImageDrawer.draw(type, listX + 5, (itemH - flagH) / 2 + itemBaseY, 0);
                DrawUtil.drawTextClipped(msg, listX + 10 + flagW, itemBaseY, listW - 15 - flagW, 8321219);
             
	            if (isSelected) {
                    itemBaseY -= 3;
                    DrawUtil.drawFrame(3,listX - 2, itemBaseY, listW + 4, itemH + 3 * 2);
                }
            }
            Graphics.setClip(scr[0], scr[1], scr[2], scr[3]);

        } else {
            DrawUtil.drawFrame(5, listX, listY, listW, listH);
            String msg = hasContent ? TextTable.get(1078, "", (String[][]) null) : TextTable.get(5, "", (String[][]) null);
            DrawUtil.drawTextStyled(msg, listX + 5, listY + 10, 8321219, 0, 0);
        }
    }
    
    
    /**
     * Input for the armyact view. Returns 0 when the second button is activated, removing the
     * group and list; otherwise returns -1. The first button shows text 284, and activating a row
     * only reads its index.
     */
    public static int updateArmyAction(){
          int listMode = 3;
          int eventType = DrawUtil.checkState();
          if (eventType == 0) {
              if (armyState == 1) {
                  byte buttonIdx = MenuGroup.getSelectedIndex("armyact");
                  // Input 1, pressed or released, on the first button moves focus back to the
                  // list.
                  if ((InputState.isKeyPressed(1) || InputState.isKeyReleased(1)) && buttonIdx == 0) {
                      armyState = 0;
                      InputState.clearKeys();
                  }
              }
              if (InputState.isKeyPressed(1 << 17)) {
            	  armyState = 1;
                  DrawUtil.onNavigate();
                  MenuGroup.setSelection("armyact",0);
                  InputState.clearKeys();
              } else if (InputState.isKeyPressed(1 << 18)) {
            	  armyState = 1;
                  DrawUtil.onNavigate();
                  MenuGroup.setSelection("armyact",MenuGroup.getFreeSlot("armyact") - 1);
                  InputState.clearKeys();
              }
              String inputStatus = MenuGroup.handleInput("armyact", armyState == 1 ? 3 : 2);
              
              if (inputStatus.endsWith("2")) {
                  eventType = 2;
              } else if (inputStatus.endsWith("1")) {
                  armyState = 1;
              }
              // The list reads keys (mode 3) only while it holds focus.
              int idx = ItemList.handleInput("armyact", armyState != 0 ? 2 : listMode);

              if (ItemList.getItemCount("armyact") <= 0 && armyState == 0) {
            	  armyState = 1;
              } else if (idx == ItemList.getItemCount("armyact") && armyState == 0) {
            	  armyState = 1;
                  InputState.clearKeys();
              } else if (idx <= -100) {
            	  armyState = 0;
              } else if (idx >= 10000) {
            	  armyState = 0;
                  eventType = 2;
              }
          }

          if (eventType == 2) {
              if (armyState == 0) {
                  ItemList.getSelectedIndex("armyact");
              } else if (armyState == 1) {
                  byte buttonIdx = MenuGroup.getSelectedIndex("armyact");
                  if (buttonIdx == 1) {
                      MenuGroup.removeGroup("armyact",true);
                      ItemList.removeList("armyact");
                      return 0;
                  }
                  if(buttonIdx==0){
                	 DrawUtil.showTip(TextTable.get(284, "", (String[][]) null));
                  }
              }
          }
          return -1;
    }
  
  public static int checkSubStateDone() {
        return -1;
  }
  
  public static void finishSubState() {
  }
  
    public static void showRoleInfo(long targetId) {
        RoleDetail.setRoleId(targetId);
        RoleDetail.open(1);
    }
  
    // looks the role up by name when one is given, else by id
    static void requestRoleInfo(long targetId, String name) {
        // setWaitState runs before the packet is built and clearDialogMode after it is queued, so
        // getDialogMode reads 0 until readRoleInfo records the reply. The packet is a byte 1
        // followed by the name, or 0 followed by the id, queued as 4384.
        setWaitState(0);
        DataReader.beginWrite("reqRoleInfo");
        if (name != null) {
            DataReader.writeByte("reqRoleInfo", (byte) 1);
            DataReader.writeString("reqRoleInfo", name);
        } else {
            DataReader.writeByte("reqRoleInfo", (byte) 0);
            DataReader.writeLong("reqRoleInfo", targetId);
        }
        byte[] data = DataReader.toByteArray("reqRoleInfo");
        DataReader.release("reqRoleInfo");
        PacketBuffer.send((short) 4384, data);
        clearDialogMode();
    }
  
    /**
     * Same target header as requestRoleInfo (1 plus name, or 0 plus id), followed by the action
     * byte, sent as 4386's neighbour 5120.
     */
    public static void requestCountryMemberCtrl(long targetId, String name, int action) {
        DataReader.beginWrite("reqCountryMemberCtrl");
        if (name != null) {
            DataReader.writeByte("reqCountryMemberCtrl", (byte) 1);
            DataReader.writeString("reqCountryMemberCtrl", name);
        } else {
            DataReader.writeByte("reqCountryMemberCtrl", (byte) 0);
            DataReader.writeLong("reqCountryMemberCtrl", targetId);
        }
        DataReader.writeByte("reqCountryMemberCtrl", (byte) action);
        byte[] data = DataReader.toByteArray("reqCountryMemberCtrl");
        DataReader.release("reqCountryMemberCtrl");
        PacketBuffer.send((short) 5120, data);
    }
  
    /**
     * Target header, then the relation type byte and the action byte, sent as 4386.
     * sendRelationRequest takes these two arguments in the opposite order and passes them through
     * in this order.
     */
    public static void requestRoleRelation(long targetId, String name, int relationType, int action) {
        DataReader.beginWrite("ReqActRoleRelation");
        if (name != null) {
            DataReader.writeByte("ReqActRoleRelation", (byte) 1);
            DataReader.writeString("ReqActRoleRelation", name);
        } else {
            DataReader.writeByte("ReqActRoleRelation", (byte) 0);
            DataReader.writeLong("ReqActRoleRelation", targetId);
        }
        DataReader.writeByte("ReqActRoleRelation", (byte) relationType);
        DataReader.writeByte("ReqActRoleRelation", (byte) action);
        byte[] data = DataReader.toByteArray("ReqActRoleRelation");
        DataReader.release("ReqActRoleRelation");
        PacketBuffer.send((short) 4386, data);
    }
  
    /**
     * Updates the cached status and value of the city row whose id matches. An unknown id or an
     * unloaded list leaves everything unchanged.
     */
    public static void updateRoleStatus(long id, short status, long value) {
        if (idList != null) {
            for (int i = 0; i < idList.length; i++) {
                if (id == idList[i]) {
                    cacheShortList[i] = status;
                    cacheLongList[i] = value;
                    return;
                }
            }
        }
    }
  
    /**
     * Updates six numeric fields of the matching city row from the first two entries of each
     * array, so each array must hold at least two values.
     */
    public static void updateRoleStats(long id, int[] costs, int[] scores, int[] extra) {
        if (idList != null) {
            for (int i = 0; i < idList.length; i++) {
                if (id == idList[i]) {
                    costList[i] = costs[0];
                    slotPosB[i] = costs[1];
                    indexList[i] = scores[0];
                    scoreList[i] = scores[1];
                    cacheIntList[i] = extra[0];
                    cacheIntListAlt[i] = extra[1];
                    return;
                }
            }
        }
    }

    /**
     * Queues packet 6157 with a one-byte payload of 0.
     */
    static void sendRelationPing()
    {
        PacketBuffer.addPacket((short) 6157, new byte[]
        {
            0
        });
    }

    /**
     * Per-frame input for relation tabs 0–2. updateMenu stores a non-negative result in
     * focusIndex. Returns 1 when moving right past the last button (to the close button), 0 when
     * the list reports leaving it, and -1 otherwise. Buttons and list rows both start their action
     * through performRelationAction.
     */
    public static int updateRelationList()
    {
        int idleMode = 3;
        if(TipPanel.checkState() == 0)
        {
            // touching a button rect takes precedence over key navigation
            if(InputState.hitTest(1, backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3]))
            {
                TipPanel.startPress(backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3]);
                buttonFocus = 2;
                focusIndex = 0;
            }
            else if(relationType == 0 && InputState.hitTest(1, addButtonRect[0], addButtonRect[1], addButtonRect[2], addButtonRect[3]))
            {
                TipPanel.startPress(addButtonRect[0], addButtonRect[1], addButtonRect[2], addButtonRect[3]);
                buttonFocus = 1;
                focusIndex = 0;
            }
            else if(relationType == 1 && InputState.hitTest(1, moreButtonRect[0], moreButtonRect[1], moreButtonRect[2], moreButtonRect[3]))
            {
                TipPanel.startPress(moreButtonRect[0], moreButtonRect[1], moreButtonRect[2], moreButtonRect[3]);
                buttonFocus = 3;
                focusIndex = 0;
            }

            else if(buttonFocus != 0 && focusIndex == 0)
            {
                if(InputState.isKeyPressed(2))
                {
                    InputState.clearKeys();
                    // The last button is 3 on tab 1 and 2 on the other tabs, so input 2 from there
                    // leaves for the close button.
                    if(buttonFocus >= (relationType == 1 ? 3 : 2))
                    {
                        return 1;
                    }
                    buttonFocus = (byte) (buttonFocus + 1);
                }
                else if(InputState.isKeyPressed(1))
                {
                    // Moving left on tab 0 steps 2 → 1 → 0, where 0 is the list. The other tabs
                    // have no button 1, so from 2 focus goes straight to the list and from 3 it
                    // steps to 2.
                    if(relationType == 0)
                    {
                        if(buttonFocus > 0)
                        {
                            buttonFocus = (byte) (buttonFocus - 1);
                        }
                    }
                    else
                    {
                        if(buttonFocus == 2)
                        {
                            buttonFocus = 0;
                        }
                        else if(buttonFocus > 0)
                        {
                            buttonFocus = (byte) (buttonFocus - 1);
                        }
                    }
                    InputState.clearKeys();
                }
                else if(InputState.isKeyPressed(65536))
                {
                    performRelationAction();
                    InputState.clearKeys();
                }
            }
        }
        // The list reads keys (mode 3) only when no button and no outer element has focus.
        int listChoice = ItemList.handleInput("relation", buttonFocus != 0 || focusIndex != 0 ? 2 : idleMode);
        // With an empty list and nothing focused, focus jumps to the tab's first button (add on
        // type 0, back otherwise) so keys still reach something.
        if(ItemList.getItemCount("relation") <= 0 && buttonFocus == 0 && focusIndex == 0)
        {
            buttonFocus = (byte) (relationType == 0 ? 1 : 2);
        }
        else if(listChoice == ItemList.getItemCount("relation") && buttonFocus == 0 && focusIndex == 0)
        {
            if(relationType == 0)
            {
                buttonFocus = 1;
            }
            else
            {
                buttonFocus = 2;
            }
            InputState.clearKeys();
        }
        // the list reports leaving it with <= -100 and activating an item with >= 10000
        else if(listChoice <= -100)
        {
            buttonFocus = 0;
            return 0;
        }
        else if(listChoice >= 10000)
        {
            performRelationAction();
        }
        if(kingFlag)
        {
            TipPanel.enableGlass();
        }
        return -1;
    }

    /**
     * Starts the action of the focused relation button or row and moves the page to state 2 with
     * the matching stage. Focus 1 opens find by name, focus 2 the delete list, and a list row the
     * role info panel after looking up that id. Focus 3 opens the illustration when message 8 is
     * cached, and otherwise only requests it without changing state.
     */
    public static void performRelationAction()
    {
        if(buttonFocus == 1)
        {
            applyMemberStage(STATE_DELETE_QUERY);
            GameDialogs.dirty_confirm = true;
            state = 2;
        }
        else if(buttonFocus == 2)
        {
            GameDialogs.dirty_confirm = true;
            applyMemberStage(STATE_NONE);
            state = 2;
        }
        else if(buttonFocus == 0)
        {
            GameDialogs.dirty_confirm = true;
            applyMemberStage(STATE_MANA_PICK);
            state = 2;
            sendRoleInfoRequest(relationIds[ItemList.getSelectedIndex("relation")], null);
            TipPanel.showNotice(TextTable.get(2100, "di_获取君信息", null));
        }
        else if(buttonFocus == 3)
        {
            GameDialogs.dirty_confirm = true;

            if(GameDialogs.pendingMessages != null && GameDialogs.pendingMessages[STATE_ADD_RELATION] != null)
            {
                applyMemberStage(STATE_ADD_RELATION);
                state = 2;
            }
            else
            {
                TipPanel.showNotice(TextTable.get(53, "di_联网数据请求", null));
                GameDialogs.sendUseItem((byte) STATE_ADD_RELATION);
            }

        }
    }

    /**
     * Draws the open relation tab: its rows, or one message when empty or waiting, then the
     * buttons that tab has. Rows show name, sex, title and level; tab 2 adds a second line with
     * the hatred value. A button is highlighted when buttonFocus holds its index and the content
     * owns focus.
     */
    public static void drawRelationList()
    {
        short[] lmetrics = ItemList.getListMetrics("relation");
        short i = 0;
        short list_x = lmetrics[i++];
        short list_y = lmetrics[i++];
        short list_w = lmetrics[i++];
        short list_h = lmetrics[i++];
        if(ItemList.getItemCount("relation") > 0 && !kingFlag)
        {
            int item_w = list_w + (ItemList.drawList("relation", list_x + list_w, list_y, list_h) ? 0 : 20);
            int item_h = lmetrics[5] / ItemList.getItemCount("relation") - 3;
            int offset = lmetrics[4];
            int[] clip = Graphics.getClip();

            Graphics.setClip(list_x, list_y - 3, item_w, list_h);

            for(int idx = 0; idx < ItemList.getItemCount("relation"); idx++)
            {
                int item_ofsy = ItemList.getItemOffset("relation", idx) - offset;

                // Rows that lie wholly above the top edge or start below the list height are
                // skipped.
                if(item_ofsy + item_h <= 0 || item_ofsy > list_h)
                {
                    continue;
                }

                boolean is_sel = (ItemList.getSelectedIndex("relation") == idx) && buttonFocus == 0 && focusIndex == 0;

                TipPanel.drawFramed(5, list_x, list_y + item_ofsy, item_w, item_h);
                int item_ofsy1 = list_y + item_ofsy;
                String ShiTuname = ShituData.getName(relationType, relationIds[idx]);
                String zhuanchengtype = ShituData.getTitle(relationType, relationIds[idx]);
                int zhuanchenglevel = ShituData.getLevel(relationType, relationIds[idx]);
                int xingbie = ShituData.getSex(relationType, relationIds[idx]);
                String sex = xingbie == 0 ? TextTable.get(222, "di_女", null) : TextTable.get(221, "di_男", null);
                String tianfu = new StringBuilder().append("  ").append(sex).append(" (").append(zhuanchengtype).append(" ").append(zhuanchenglevel).append(TextTable.get(1586, "di_级", null))
                                .append(")").toString();
                // Tab 2 rows hold two lines, so the text starts half of (row height - 2 lines)
                // below the row top.
                if(relationType == 2)
                {
                    TipPanel.drawOutlinedText(ShiTuname, list_x + 5, item_ofsy1 + (item_h - lineHeight * 2) / 2, 8321219, 0, 0);
                    TipPanel.drawOutlinedText(tianfu, list_x + 15 + Graphics.stringWidth(ShiTuname) - 5, item_ofsy1 + (item_h - lineHeight * 2) / 2, 3381657, 0, 0);
                    int hatred = ShituData.getHatred(relationIds[idx]);
                    String str4 = new StringBuilder().append(TextTable.get(1079, "di_仇恨值", null)).append(hatred).toString();

                    TipPanel.drawOutlinedText(str4, list_x + 5, item_ofsy1 + (item_h - lineHeight * 2) / 2
                                              + lineHeight, 3328089, 0, 0);
                }
                else
                {
                    TipPanel.drawOutlinedText(ShiTuname, list_x + 5, item_ofsy1 + (item_h - lineHeight) / 2, 8321219, 0, 0);
                    TipPanel.drawOutlinedText(tianfu, list_x + 15 + Graphics.stringWidth(ShiTuname) - 5, item_ofsy1 + (item_h - lineHeight) / 2, 3381657, 0, 0);
                }
                if (is_sel) {
                    TipPanel.drawFramed(3, list_x - 2, item_ofsy1 - 3, (item_w + 4), (item_h + 6));
                }
            }

            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        else
        {
            TipPanel.drawFramed(5, list_x, list_y, list_w + 20, list_h);
            TipPanel.drawOutlinedText(kingFlag ? TextTable.get(219, "di_请求中", null) : TextTable.get(5, "di_列表为空", null), list_x + 5, list_y + 10, 8321219, 0, 0);
        }
        if(relationType == 0)
        {
            TipPanel.drawSlot(addButtonRect[0], addButtonRect[1], 41, addButtonRect[2], 2792, buttonFocus == 1 && focusIndex == 0);
        }
        else if(relationType == 1)
        {
            TipPanel.drawSlot(moreButtonRect[0], moreButtonRect[1], 40, moreButtonRect[2], 2659, buttonFocus == 3 && focusIndex == 0);
        }
        TipPanel.drawSlot(backButtonRect[0], backButtonRect[1], 40, backButtonRect[2], 2643, buttonFocus == 2 && focusIndex == 0);
    }

    static void clearPendingFlags()
    {
        kingDrawn = false;
        kingBusy = false;
    }

    /**
     * Per-frame update of page state 2, dispatching on actionState. Returns 0 to end the flow,
     * after which update() rebuilds the tab menu; otherwise -1. Stage 0 passes through the delete
     * list result, stage 4 ends when the role info panel closes, stage 6 handles find by name, and
     * stage 8 passes through the illustration result.
     */
    public static int updateRelationFlow()
    {
        int result = -1;
        if(actionState == 0)
        {
            result = updateDeleteDialog();
        }
        else if(actionState == 2)
        {
            int behavior = TipPanel.handleResult();

            // A confirmed delete sends action 1 for the selected entry and returns to the list,
            // which handleRelationResult rebuilds when the reply arrives.
            if(behavior == 0)
            {
                int state[] = new int[]
                {
                    1, 3, 2
                };
                actionState = 0;

                sendRelationRequest(relationIds[ItemList.getSelectedIndex("reldel")], null, 1, relationType);

                TipPanel.showNotice(TextTable.get(1080, "di_联网删除请求", null));
            }
            else if(behavior == 1)
            {
                actionState = 0;
            }
        }
        else if(actionState == 4)
        {
            if(updateNetworkState() == 0)
            {
                return 0;
            }
        }
        else if(actionState == 6)
        {
            int iDlg = ClanCityPage.getDialogMode();
            if(iDlg == 0)
            {
                int iOp = ClanCityPage.handleFindKingInput();
                if(iOp == 0)
                {
                    return 0;
                }
                if(iOp == 1)
                {
                    if(ClanCityPage.getFindKingText().equals(""))
                    {
                        TipPanel.showMessage(TextTable.get(1061, "di_提示君主名为空", null));
                    }
                    else
                    {
                        // Looking up the player's own name is refused with text 1081. Any other
                        // name is looked up, with kingDrawn set so the role info layout preselects
                        // a button.
                        if(ClanCityPage.getFindKingText().equals(Role.getName()))
                        {
                            TipPanel.showMessage(TextTable.get(1081, "di_提示不能友己", null));
                            state = 0;
                        }
                        else
                        {
                            kingDrawn = true;

                            sendRoleInfoRequest(-1, ClanCityPage.getFindKingText());

                            TipPanel.showNotice(TextTable.get(2100, "di_获取君信息", null));
                            ClanCityPage.setMode(0);
                        }
                    }
                }
            }
            else if(iDlg == -1)
            {
                kingDrawn = false;
                ClanCityPage.clearDialogMode();
            }
            else if(iDlg == 1)
            {
                actionState = 4;
            }

        }
        else if(actionState == 8)
        {
            return GameDialogs.updateIllu();
        }

        return result;
    }

    public static void drawCurrentState()
    {
        if(actionState == 0)
        {
            drawDeleteMenu();
        }
        else if(actionState == 2)
        {
            drawDeleteMenu();
            TipPanel.drawScreen();
        }
        else if(actionState == 4)
        {
            runKingState();
        }
        else if(actionState == STATE_DELETE_QUERY)
        {
            drawFindKing();
        }
        else if(actionState == STATE_ADD_RELATION)
        {
            GameDialogs.drawIllu();
        }
    }

    /**
     * Builds the delete list stage: one return button and one row per relation id (30 pixels, or
     * two lines on tab 2), with focus on the list.
     */
    public static void openDeleteMenu()
    {
        String names[] = new String[]
        {
            "reldel_return",
        };
        int temp = TipPanel.iconWidth(40);
        MenuGroup.removeGroup("reldel", true);
        CommandBuffer.addCommandEx(names[0], 40, 2547, 2547, "", temp);
        MenuGroup.addGroup("reldel");
        if(MenuGroup.getCount("reldel") == 0)
        {
            MenuGroup.addRollItem("reldel", names[0], GameDialogs.panelRect[0] + GameDialogs.panelRect[2]
                                  - temp, GameDialogs.bottomY);
        }

        int tp = 30;
        if(relationType == 2)
        {
            tp = lineHeight * 2 + 6;
        }
        ItemList.removeList("reldel");
        if(ItemList.addList("reldel", new short[]
        {
            (short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5), (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10)
        }) == 0 && relationIds != null)
        {
            for(int i = 0; i < relationIds.length; i++)
            {
                ItemList.addItem("reldel", tp);
            }
        }
        deleteState = 0;
    }

    /**
     * Per-frame input for the delete list. Returns 0 when dialogs are disabled or the return
     * button is activated, and -1 otherwise. It rebuilds itself when ShituData reports the tab's
     * list changed. An activated row opens a confirm naming the relation type and the role, and
     * moves to stage 2.
     */
    public static int updateDeleteDialog()
    {
        int result = -1;
        if(!GameDialogs.isEnabled())
        {
            result = 0;
        }
        else
        {
            if(ShituData.isListChanged(relationType))
            {
                openDeleteMenu();
            }
            int behavior = TipPanel.checkState();

            if(behavior == 0)
            {
                if(deleteState == 1)
                {
                    byte selId = MenuGroup.getSelectedIndex("reldel");
                    // Input 1, pressed or released, on the return button moves focus back to the
                    // list.
                    if((InputState.isKeyPressed(1) || InputState.isKeyReleased(1)) && selId == 0)
                    {
                        deleteState = 0;
                        InputState.clearKeys();
                    }
                }

                if(InputState.isKeyPressed(131072))
                {
                    deleteState = 1;

                    TipPanel.markTime();
                    MenuGroup.setSelection("reldel", 0);
                    InputState.clearKeys();
                }
                else if(InputState.isKeyPressed(262144))
                {
                    deleteState = 1;

                    TipPanel.markTime();
                    MenuGroup.setSelection("reldel", MenuGroup.getFreeSlot("reldel") - 1);
                    InputState.clearKeys();
                }

                String id = MenuGroup.handleInput("reldel", deleteState == 1 ? 3 : 2);

                if(id.endsWith("2"))
                {
                    behavior = 2;
                }
                else
                {
                    if(id.endsWith("1"))
                    {
                        deleteState = 1;
                    }
                }

                int item = ItemList.handleInput("reldel", deleteState == 0 ? 3 : 2);
                // Focus changes from the list are handled only when rows exist or the button
                // already has focus.
                if(ItemList.getItemCount("reldel") > 0 || deleteState != 0)
                {
                    if(item == ItemList.getItemCount("reldel") && deleteState == 0)
                    {
                        deleteState = 1;
                        InputState.clearKeys();
                    }
                    else if(item <= -100)
                    {
                        deleteState = 0;
                    }
                    else if(item >= 10000)
                    {
                        deleteState = 0;
                        behavior = 2;
                    }
                }
            }

            if(behavior == 2)
            {
                if(deleteState == 0)
                {
                    actionState = STATE_BUSY;

                    int item = ItemList.getSelectedIndex("reldel");

                    // The relation type indexes a three-entry name table, so relationType must be
                    // 0–2 here.
                    String prompt = TextTable.get(1082, "re_删除社交", new String[][]
                    {
                        {
                            "社交类型", new String[]
                            {
                                TextTable.get(1041, "di_好友", null), TextTable.get(1042, "di_陌生人", null), TextTable.get(1043, "di_仇人", null)
                            }[relationType]
                        },
                        {
                            "君主名", ShituData.getName(relationType, relationIds[item])
                        },
                    });
                    TipPanel.showType(prompt, 0);
                }
                else if(deleteState == 1)
                {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * Draws the delete list, or one message when it is empty or waiting. The selection frame
     * extends 3 pixels beyond the row on each side.
     */
    public static void drawDeleteMenu()
    {
        GameDialogs.showMessageShort((short) 8905);
        MenuGroup.drawMenu("reldel", deleteState == 1 ? true : false, false);

        if(ItemList.getItemCount("reldel") > 0 && !kingFlag)
        {
            short[] lmetrics = ItemList.getListMetrics("reldel");
            short i = 0;
            short list_x = lmetrics[i++];
            short list_y = lmetrics[i++];
            short list_w = lmetrics[i++];
            short list_h = lmetrics[i++];
            int item_w = list_w + (ItemList.drawList("reldel", list_x + list_w , list_y + 5 , list_h - 10) ? 0 : 20);
            int item_h = lmetrics[5] / ItemList.getItemCount("reldel") - 3;
            int offset = lmetrics[4];
            int[] clip = Graphics.getClip();

            Graphics.setClip(list_x, list_y, item_w, list_h);

            for(int idx = 0; idx < ItemList.getItemCount("reldel"); idx++)
            {
                int item_ofsy = ItemList.getItemOffset("reldel", idx) - offset;

                if(item_ofsy + item_h <= 0 || item_ofsy > list_h )
                {
                    continue;
                }

                boolean is_sel = (ItemList.getSelectedIndex("reldel") == idx) && deleteState == 0 ? true : false;

                TipPanel.drawFramed(5, list_x, list_y + item_ofsy, item_w, item_h);
                int item_ofsy1 = list_y + item_ofsy;

                String ShiTuname = ShituData.getName(relationType, relationIds[idx]);
                String zhuanchengtype = ShituData.getTitle(relationType, relationIds[idx]);
                int zhuanchenglevel = ShituData.getLevel(relationType, relationIds[idx]);
                int xingbie = ShituData.getSex(relationType, relationIds[idx]);
                String sex = xingbie == 0
                             ? TextTable.get(222, "di_女", null)
                             : TextTable.get(221, "di_男", null);
                String tianfu = new StringBuilder().append(sex).append(" (").append(zhuanchengtype).append(" ").append(zhuanchenglevel).append(TextTable.get(1586, "di_级", null))
                                .append(")")
                                .toString();
                if(relationType == 2)
                {
                    TipPanel.drawOutlinedText(ShiTuname, list_x + 5, item_ofsy1, 8321219, 0, 0);
                    TipPanel.drawOutlinedText(tianfu, list_x + 15 + Graphics.stringWidth(ShiTuname) - 5, item_ofsy1, 3381657, 0, 0);
                    int hatred = ShituData.getHatred(relationIds[idx]);
                    String str4 = new StringBuilder().append(TextTable.get(1079, "di_仇恨值", null)).append(hatred).toString();

                    TipPanel.drawOutlinedText(str4, list_x + 5, item_ofsy1 + lineHeight, 3328089, 0, 0);
                }
                else
                {
                    TipPanel.drawOutlinedText(ShiTuname, list_x + 5, item_ofsy1 + (item_h - lineHeight) / 2, 8321219, 0, 0);
                    TipPanel.drawOutlinedText(tianfu, list_x + 15 + Graphics.stringWidth(ShiTuname) - 5, item_ofsy1 + (item_h - lineHeight) / 2, 3381657, 0, 0);
                }
                if(is_sel)
                {
                    item_ofsy1 -= 3;
                    TipPanel.drawFramed(3, list_x - 3, item_ofsy1 , (item_w + 6), (item_h + 6));
                }
            }

            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

            GameDialogs.drawHeader();
        }
        else
        {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);

            TipPanel.drawOutlinedText(kingFlag ? TextTable.get(219, "di_请求中", null) : TextTable.get(5, "di_列表为空", null), GameDialogs.panelRect[0]
                                      + 10, GameDialogs.panelRect[4] + 10, 8321219, 0, 0);
        }
    }

    /**
     * Per-frame update of the role info panel, dispatching on kingCount. Returns -1 to stay.
     * Returns 0 when the lookup failed, when the info page closes, or after a confirmed kick.
     * Returns 1 or 2 when the short layout's buttons produce them. Sub-pages return to the info
     * page (kingCount 0), city pages step back one level, and closing the mail or chat page lays
     * out the info page again in its current mode.
     */
    static int updateNetworkState()
    {
        int result = -1;
        // A failed lookup ends the panel at once and resets the reply state.
        if(getDialogMode() == -1)
        {
            result = 0;
            clearDialogMode();
        }
        else if(kingCount == 0)
        {
            result = handleKingInfoInput();
        }
        else if(kingCount == 1)
        {
            updateCityList();
        }
        else if(kingCount == 2)
        {
            int iOp = CityPanel.runStateMachine();
            if(iOp == 0)
            {
                kingCount = 1;
            }
        }
        else if(kingCount == 3)
        {
            // When the study panel returns 1, the fief panel opens for the chosen row, copying
            // that row's values from the link arrays.
            int op = StudyPanel.handleInput3();
            if(op == 0)
            {
                kingCount = 0;
                setModeAndLayout(brotherSlot);
            }
            else if(op == 1)
            {
                kingCount = 4;

                CityPanel.setCityBasics(linkTitles[StudyPanel.selectedRow3], linkLevels[StudyPanel.selectedRow3], linkXs[StudyPanel.selectedRow3], linkYs[StudyPanel.selectedRow3], headerText, detailText, linkNames[StudyPanel.selectedRow3], footerText, dropKind, dropCode, linkIds[StudyPanel.selectedRow3], linkKinds[StudyPanel.selectedRow3], inviteFlag);
            }
        }
        else if(kingCount == 4)
        {
            int op = CityPanel.updateFiefStateMachine();
            if(op == 0)
            {
                kingCount = 3;
            }
        }
        else if(kingCount == 11)
        {
            // Confirm dialogs: result 1 cancels, and result 0 sends the request and returns to the
            // info page. The requests are clan operation 2 for 11, brother operation 0 for 5, clan
            // operation 0 for 14 and country member operation 1 for 13.
            int op = TipPanel.handleResult();
            if(op == 1)
            {
                kingCount = 0;
            }
            else if(op == 0)
            {
                TipPanel.showNotice(TextTable.get(1083, "di_联网收徒邀请", null));
                requestClanControl(goldAmount, commanderName, 2);
                kingCount = 0;
            }
        }
        else if(kingCount == 5)
        {
            int op = TipPanel.handleResult();
            if(op == 1)
            {
                kingCount = 0;
            }
            else if(op == 0)
            {
                TipPanel.showNotice(TextTable.get(1084, "di_联网结拜邀请", null));
                requestBrotherControl(goldAmount, commanderName, 0);
                kingCount = 0;
            }
        }

        else if(kingCount == 14)
        {
            int op = TipPanel.handleResult();
            if(op == 1)
            {
                kingCount = 0;
            }
            else if(op == 0)
            {
                TipPanel.showNotice(TextTable.get(1085, "di_联网拜师请求", null));
                requestClanControl(goldAmount, commanderName, 0);
                kingCount = 0;
            }
        }
        else if(kingCount == 13)
        {
            int op = TipPanel.handleResult();
            if(op == 1)
            {
                kingCount = 0;
            }
            else if(op == 0)
            {
                TipPanel.showNotice(TextTable.get(1086, "di_联网邀请入国", null));
                requestCountryMemberCtrl(goldAmount, commanderName, 1);
                kingCount = 0;
            }
        }
        else if(kingCount == 7)
        {
            int op = TipPanel.handleResult();
            if(op == 1)
            {
                kingCount = 0;
            }
        }
        else if(kingCount == 10)
        {
            int op = handleMailMenu();
            if(op == 0)
            {
                kingCount = 0;
                setModeAndLayout(brotherSlot);
            }
            else if(op == 1)
            {
                // An empty title or body only shows a message; the mail page closes in every case.
                if(mailTitle.equals(""))
                {
                    TipPanel.showMessage(TextTable.get(1065, "di_提示邮标为空", null));
                }
                else if(mailBody.equals(""))
                {
                    TipPanel.showMessage(TextTable.get(1066, "di_提示邮容为空", null));
                }
                else
                {
                    BattleScreen.sendMessage(0, hintText, mailTitle, mailBody);
                }
                kingCount = 0;
                setModeAndLayout(brotherSlot);
            }
        }
        else if(kingCount == 9)
        {
            int op = handleChatInput();
            if(op == 0)
            {
                kingCount = 0;
                setModeAndLayout(brotherSlot);
            }
            else if(op == 1)
            {
                // The chat text is sent on the channel at indexOfChannel(8) to the chat target;
                // success or failure only picks which message is shown.
                if(ChatPanel.trySend(ChatPanel.indexOfChannel(8), -1, chatText, chatTarget))
                {
                    TipPanel.showMessage(TextTable.get(1087, "di_提示发送成功", null));
                }
                else
                {
                    TipPanel.showMessage(TextTable.get(1088, "di_提示发送失败", null));
                }
                kingCount = 0;
                setModeAndLayout(brotherSlot);
            }
        }
        else if(kingCount == 15)
        {
            int op = TipPanel.handleResult();
            if(op == 0)
            {
                TipPanel.showNotice(TextTable.get(1089, "di_联网踢出师门", null));
                requestClanControl(goldAmount, commanderName, 7);
                // The dialog closes; the next one opens on its rows.
                kingCount = 0;
                return 0;
            }
            else if(op == 1)
            {
                kingCount = 0;
            }
        }
        else if(kingCount == 16)
        {
            // subState == -1 ends the state without calling handleDonate.
            if(CountryPage.subState == -1 || CountryPage.handleDonate() == 0)
            {
                kingCount = 0;
            }
        }
        else if(kingCount == 17)
        {
            if(Achievement.updateState() == 0)
            {
                HdTipPanel.resetTipRect();
                kingCount = 0;
                // After the first achievement view closes, the tip rect is reset and the whole
                // screen is filled before the page draws again.
                GameDialogs.drawEmpty(0, 30, 0, 0, SCREEN_WIDTH,
                                      SCREEN_HEIGHT);
            }

        }
        else if(kingCount == 18)
        {
            if(Achievement.updateState() == 0)
            {
                kingCount = 0;
            }
        }
        return result;
    }

// Part of the ClanCityPage class: the king-info panel and the king city list.
// Used here, declared in the other parts of the class:
//   static void drawMailPanel()
//   static void renderCityList()
//   static void drawChatInput()
//   static void requestFiefList(long, String)
//   static void openChat(String)
//   static void requestCityList(long, String, int)
//   static void openMailPanel(String)
//   static void sendRelationRequest(long, String, int, int)
//   static void setModeAndLayout(int)
	
	static void runKingState()
	{
		// Draws the role info panel for kingCount, matching the cases in updateNetworkState. Most
		// sub-pages draw the info page underneath. The fief panel (4), chat (9), donate (16) and
		// the first achievement view (17) draw alone.
		if(kingCount==0)			
		{
			drawKingInfo();
		}
		else if(kingCount==1)
		{
			drawKingInfo();
			renderCityList();
		}
		else if(kingCount==2)
		{
			drawKingInfo();
			CityPanel.drawCurrentStage();
		}
		else if(kingCount==3){
			drawKingInfo();
			StudyPanel.drawStudy();
		}else if(kingCount==4)
			CityPanel.drawCurrentPanel();
		else if(kingCount==11){
			drawKingInfo();
			TipPanel.drawDialog();
		}else if(kingCount==5){
			drawKingInfo();
			TipPanel.drawDialog();
		}else if(kingCount==14){
			drawKingInfo();
			TipPanel.drawDialog();
		}else if(kingCount==13){
			drawKingInfo();
			TipPanel.drawDialog();
		}else if(kingCount==7){
			drawKingInfo();
			TipPanel.drawDialog();
		}else if(kingCount==10)
		{
			drawKingInfo();
			drawMailPanel();
		}else if(kingCount==9){
			drawChatInput();
		}else if(kingCount==15){ 
			drawKingInfo();
			GameDialogs.drawEmpty(0, 30,0,0,screenWidth,screenHeight);
			TipPanel.drawDialog();
		}else if(kingCount==16){
			CountryPage.advanceStep();
		}else if(kingCount==17){
			Achievement.render();
		}else if(kingCount==18){
			drawKingInfo();
			Achievement.render();
		}
	}

	/**
	 * Per-frame input for the role info page. Returns 0, 1 or 2 when menu items 11, 12 or 13 are
	 * activated, resetting the group first. Also returns 0 when HdPanel.getDialogState() is 0, and
	 * -1 otherwise. Items 0–4 are always available. Items 5–10, 14 and 15 need restrictFlag 0 and
	 * otherwise show text 1097.
	 */
	static int handleKingInfoInput()
	{
		if(valneRen.gameHD.HdPanel.getDialogState()==0)
			return 0;
		String []menuOptions={"","","","", "","","","", "","","","", "","","",""};	//选单内容	

		// Input 262144 moves focus to the last item.
		if(scriptAPI.Renderer.InputState.isPressed(262144))
		{
			TipPanel.hide();
			valneRen.game.comUI.MenuGroup.setFocus("kinginfo",valneRen.game.comUI.MenuGroup.getCount("kinginfo")-1);
			scriptAPI.Renderer.InputState.clear();
		}

		valneRen.game.comUI.MenuGroup.updateFocus("kinginfo");
		String key=valneRen.game.comUI.MenuGroup.handleInput("kinginfo",3);
		
		if(key.endsWith("2"))
		{
			key=key.substring(0, key.length()-1);
			if(key.equals(menuOptions[0])){
				// Items 0 and 1 open the achievement views (kingCount 17 or 18), unless
				// soldierCount is -100, in which case only text 1090 is shown.
				if(soldierCount==-100)
					TipPanel.showMessage(valneRen.data.TextTable.get(1090,"",null));	
				else{
					kingCount=17;
					Achievement.setViewMode(1);
					Achievement.open(0);
				}
			}else		
			if(key.equals(menuOptions[1])){
				if(soldierCount==-100)
					TipPanel.showMessage(valneRen.data.TextTable.get(1090,"",null));
				else{
					kingCount=18;
					Achievement.setViewMode(1);
					Achievement.open(1);
				}
			}else		
			if(key.equals(menuOptions[2]))
			{
				// Item 2 requests the first city page by id; the reply in readClanMembers then
				// moves to kingCount 1. Item 3 requests the fief list by id and name.
				requestCityList(roleId,null,1);
				TipPanel.showProgress(valneRen.data.TextTable.get(850,"",null));	
			}else		
			if(key.equals(menuOptions[3]))
			{
				requestFiefList(roleId,commanderName);
				TipPanel.showProgress(valneRen.data.TextTable.get(189,"",null));
			}else
			if(key.equals(menuOptions[4])){
			}else
			if(key.equals(menuOptions[11])){
				valneRen.game.comUI.MenuGroup.reset("kinginfo",true);
				return 0;
			}else
			if(key.equals(menuOptions[12])){
				valneRen.game.comUI.MenuGroup.reset("kinginfo",true);
				return 1;
			}else
			if(key.equals(menuOptions[13])){
				valneRen.game.comUI.MenuGroup.reset("kinginfo",true);
				return 2;
			}
			else
			if(restrictFlag==0){
				if(key.equals(menuOptions[5])){
					openChat(commanderName);	
					kingCount=9;
				}else
				if(key.equals(menuOptions[6]))
				{
					kingCount=14;
					TipPanel.showDialog(valneRen.data.TextTable.get(1091,"",new String[][]{new String[]{"",commanderName}}),0);
				}else
				if(key.equals(menuOptions[7])){
					kingCount=11;
					TipPanel.showDialog(valneRen.data.TextTable.get(1092,"",new String[][]{new String[]{"",commanderName}}),0);		
				}else	
				if(key.equals(menuOptions[8])){
					kingCount=5;
					TipPanel.showDialog(valneRen.data.TextTable.get(1093,"",new String[][]{new String[]{"",commanderName}}),0);
				}else		
				if(key.equals(menuOptions[9])){
					// Item 9 sends a relation request, action 0 and type 0, for this role's id and
					// name.
					TipPanel.showProgress(valneRen.data.TextTable.get(1094,"",null));
					sendRelationRequest(roleId,commanderName,0,0);
				}else		
				if(key.equals(menuOptions[10])){
					kingCount=10;
					openMailPanel(commanderName);	
				}else
				if(key.equals(menuOptions[14])){
					kingCount=15;
					TipPanel.showDialog(valneRen.data.TextTable.get(1095,"",new String[][]{new String[]{"",commanderName}}),0);
				}else
				if(key.equals(menuOptions[15])){
					// 只对本国玩家可用
					if(!roleGuild.equals(valneRen.data.GameData.getCountryName())){
						TipPanel.showMessage(valneRen.data.TextTable.get(1096,"",null));
						return -1;
					}
					// Only the three duty names in texts 330, 381 and 382 open the donate menu
					// (kingCount 16). Other duties get a modal dialog with text 383.
					String duty=valneRen.data.GameData.getDutyName(Role.getCountryDuty());
					if(duty.equals(valneRen.data.TextTable.get(330,"",null)) || duty.equals(valneRen.data.TextTable.get(381,"",null)) || duty.equals(valneRen.data.TextTable.get(382,"",null))){
						kingCount=16;
						CountryPage.subState=-1;
						CountryPage.openMenu(valneRen.data.TextTable.get(219,"",null),new short[]{5981,5982,2547},new String[]{"","",""});
						TipPanel.showProgress(valneRen.data.TextTable.get(353,"",null));
						CountryPage.setTargetName(commanderName);
					}else{
						TipPanel.setModal(true);
						TipPanel.showDialog(valneRen.data.TextTable.get(383,"",null),1);
					}						
				}
			}else
				TipPanel.showMessage(valneRen.data.TextTable.get(1097,"",null));

		}
		return -1;
	}

	static void drawKingInfo()
	{
		// the titled page frame (x, y, w, h, title icon); HdPanel.drawFrame reads a frame index first;
		// on the panel the rows and buttons are laid out in (setModeAndLayout), its title row above them
		valneRen.gameHD.TipPanel.drawPageFrame(armyBounds[0],armyBounds[1],armyBounds[2],armyBounds[3],8305);
		GameDialogs.drawPanel(kingInfoBounds[0],kingInfoBounds[1],kingInfoBounds[2],kingInfoBounds[3]);
		int iheight=TipPanel.getIconHeight(8);
		int hh=(kingInfoBounds[3]-50-lineHeight*5-iheight*2)/3;//竖间距
		int xx=kingInfoBounds[0]+10,yy=kingInfoBounds[1]+10;//短栏左上角
		String m_name=valneRen.data.TextTable.get(1969,"",null)+": ",m_strongrank=valneRen.data.TextTable.get(191,"",null)+" ",m_javarank=valneRen.data.TextTable.get(223,"",null)+": ";
		String m_grade=valneRen.data.TextTable.get(224,"",null)+" ",m_powerrank=valneRen.data.TextTable.get(1920,"",null)+": ";
		String m_hp=valneRen.data.TextTable.get(1896,"",null)+": ",m_gold=valneRen.data.TextTable.get(332,"",null)+" ",m_friend=valneRen.data.TextTable.get(444,"",null)+": ";
		String m_camp=valneRen.data.TextTable.get(146,"",null)+": ",m_state1=valneRen.data.TextTable.get(146,"",null)+": "+valneRen.data.TextTable.get(2043,"",null);
		String m_soldier=valneRen.data.TextTable.get(1779,"",null)+": ",m_secretsoldier=valneRen.data.TextTable.get(1780,"",null)+": ",m_capacity=valneRen.data.TextTable.get(148,"",null)+": ",m_badge=valneRen.data.TextTable.get(1984,"",null)+": ",m_service=valneRen.data.TextTable.get(659,"",null)+": ";
		TipPanel.drawText(m_name,xx,yy,0,0x339999);	//上行左边列名
		TipPanel.drawText(commanderName==null ? "":commanderName,xx+scriptAPI.Renderer.Graphics.stringWidth(m_name),yy,0,0x5FD6D6);//上行左边列姓名,居左画
		
		// RollField scrolls the guild text only when it is wider than the space left in its half
		// of the panel.
		int ww=kingInfoBounds[2]/2-20-scriptAPI.Renderer.Graphics.stringWidth(m_strongrank);
		TipPanel.drawText(m_strongrank,xx,yy+=(lineHeight+10),0,0x339999);	//第二行左侧列名
		RollField.draw("KINGINFOCOUNTRY1",roleGuild+"("+detailText+")",xx+scriptAPI.Renderer.Graphics.stringWidth(m_strongrank),yy,ww,(scriptAPI.Renderer.Graphics.stringWidth(roleGuild+"("+detailText+")") > ww),0x7EF8C3);
		
		TipPanel.drawText(m_javarank,kingInfoBounds[2]/2+xx,yy,0,0x339999);	//第二行右侧列名
		TipPanel.drawText(dropKind+"",kingInfoBounds[2]/2+xx+scriptAPI.Renderer.Graphics.stringWidth(m_javarank),yy,0,0xF9FF37);
		
		TipPanel.drawText(m_grade+roleAlias,xx,yy+=(lineHeight+10),0,0x339999);
		TipPanel.drawText(m_powerrank,kingInfoBounds[2]/2+xx,yy,0,0x339999);
		RollField.draw("kinginfofriend",detailValue+"",kingInfoBounds[2]/2+xx+scriptAPI.Renderer.Graphics.stringWidth(m_powerrank),yy,kingInfoBounds[0]+kingInfoBounds[2]-(kingInfoBounds[2]/2+xx+scriptAPI.Renderer.Graphics.stringWidth(m_powerrank))-15,(scriptAPI.Renderer.Graphics.stringWidth(detailValue+"") > kingInfoBounds[0]+kingInfoBounds[2]-(kingInfoBounds[2]/2+xx+scriptAPI.Renderer.Graphics.stringWidth(m_powerrank))-15),0xF9FF37);
		
		TipPanel.drawText(m_hp+goldAmount,xx,yy+=(lineHeight+10),0,0x339999);
		TipPanel.drawText(m_gold+detailCount,kingInfoBounds[2]/2+xx,yy,0,0x339999);
		
		TipPanel.drawText(m_friend+friendCount,xx,yy+=(lineHeight+10),0,0x339999);
		if(descText!=null && !descText.equals("")){
			int xys=kingInfoBounds[2]/2-20-scriptAPI.Renderer.Graphics.stringWidth(m_camp);
			TipPanel.drawText(m_camp,kingInfoBounds[2]/2+xx,yy,0,0x339999);
			RollField.draw("armyGroulkjname",descText+"("+valneRen.data.GameData.getGroupTitle(detailKind)+")",kingInfoBounds[2]/2+xx+scriptAPI.Renderer.Graphics.stringWidth(m_camp),yy,xys,(scriptAPI.Renderer.Graphics.stringWidth(descText+"("+valneRen.data.GameData.getGroupTitle(detailKind)+")") > xys),0xF9FF37);
		}else
			TipPanel.drawText(m_state1,kingInfoBounds[2]/2+xx,yy,0,0x339999);
		
		// soldierCount -100 marks unknown counts, which are drawn as "-". This row sits at the top
		// + 5 * lineHeight + 50 + hh. setModeAndLayout places the first row of small buttons at
		// that same height, so each button lines up with its text row.
		if(soldierCount==-100){
			TipPanel.drawText(m_soldier+"-",xx,(yy+=(lineHeight+hh))+(iheight-lineHeight)/2,0,0x339999);
			TipPanel.drawText(m_secretsoldier+"-",xx+kingInfoBounds[2]/2,yy+(iheight-lineHeight)/2,0,0x339999);
		}else{
			TipPanel.drawText(m_soldier+soldierCount,xx,(yy+=(lineHeight+hh))+(iheight-lineHeight)/2,0,0x339999);
			TipPanel.drawText(m_secretsoldier+secretSoldierCount,xx+kingInfoBounds[2]/2,yy+(iheight-lineHeight)/2,0,0x339999);
		}
		TipPanel.drawText(m_capacity+capacity,xx,yy+=(iheight+hh),0,0x339999);
		TipPanel.drawText(m_badge+badgeCount,xx+kingInfoBounds[2]/2,yy,0,0x339999);
		byte selected=valneRen.game.comUI.MenuGroup.updateFocus("kinginfo");
		// Buttons are drawn in two passes, the first four items then the rest. An item is drawn
		// highlighted only when it is the focused item, mouse mode is on and the item is under the
		// pointer.
		for(int i=0;i<4;++i)//显示并画选单上按钮
		{
			String menuKey=valneRen.game.comUI.MenuGroup.getKey("kinginfo",i);
			valneRen.game.comUI.MenuGroup.draw("kinginfo",menuKey,(selected == i) && TipPanel.isMouseMode() && valneRen.game.comUI.MenuGroup.getHoverKey().equals(menuKey),true);
		}
		for(int i=4;i<valneRen.game.comUI.MenuGroup.getCount("kinginfo");++i){
			String menuKey=valneRen.game.comUI.MenuGroup.getKey("kinginfo",i);
			valneRen.game.comUI.MenuGroup.draw("kinginfo",menuKey,(selected == i) && TipPanel.isMouseMode() && valneRen.game.comUI.MenuGroup.getHoverKey().equals(menuKey),true);
		}
	}

	/**
	 * Builds the city list: previous, next and return buttons on the bottom row and one row per
	 * loaded city. Rows are lineHeight * 3 tall but at least 60, so a 16-pixel line gives 48,
	 * which becomes 60. idList must be loaded, which readClanMembers ensures before calling this.
	 */
	static void initCityList()
	{
		listLeft=GameDialogs.panelRect[0]-10;
		listHeight=GameDialogs.panelRect[5]-10;
		String[] menuItems={"","",""};
		int ww=TipPanel.getButtonWidth(40);
		valneRen.game.comUI.MenuGroup.reset("king_citylist",true);
		valneRen.game.comUI.CommandBuffer.addButton(menuItems[0],40,2612,2612,"",ww);
		valneRen.game.comUI.CommandBuffer.addButton(menuItems[1],40,2617,2617,"",ww);
		valneRen.game.comUI.CommandBuffer.addButton(menuItems[2],40,2547,2547,"",ww);
		if(valneRen.game.comUI.MenuGroup.getLayoutCount("king_citylist")==0)
		{
			// gap = (width - 2 buttons) / 3; e.g. (400 - 160) / 3 = 80 puts the second button at
			// 80 + 160 = 240, and the return button is flush right.
			int gap=(GameDialogs.panelRect[2]-ww*2)/3;
			valneRen.game.comUI.MenuGroup.setPosition("king_citylist",menuItems[0],GameDialogs.panelRect[0],GameDialogs.bottomY);
			valneRen.game.comUI.MenuGroup.setPosition("king_citylist",menuItems[1],gap+GameDialogs.panelRect[0]+ww*2,GameDialogs.bottomY);
			valneRen.game.comUI.MenuGroup.setPosition("king_citylist",menuItems[2],GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-ww,GameDialogs.bottomY);
		}
		valneRen.game.comUI.ItemList.reset("citylist");
		short[] listBounds=new short[]{(short)(GameDialogs.panelRect[0]+5),(short)(GameDialogs.panelRect[4]+5),(short)(GameDialogs.panelRect[2]-30),(short)(GameDialogs.panelRect[5]-10)};
		
		int hh=lineHeight*3;//行高度
		if(hh<60)
			hh=60;
			
		if(valneRen.game.comUI.ItemList.setBounds("citylist",listBounds)==0)
			for(int i=0;i<idList.length;i++){
				valneRen.game.comUI.ItemList.addRow("citylist",hh);
			}
		
		pageIndex=0;
		isBusy=false;
	}
	
	/**
	 * Per-frame input for the city list (kingCount 1). Closing navigation returns to the info
	 * page. Rows and buttons both act through openSelectedCity.
	 */
	static void updateCityList()
	{
		byte select_Tab=3;
		if(GameDialogs.updateState()==0)
		{
			valneRen.game.comUI.MenuGroup.reset("king_citylist",true);
			valneRen.game.comUI.ItemList.reset("king_citylist");
			kingCount=0;
			setModeAndLayout(brotherSlot);
		}
		int selectOn=TipPanel.pollResult();
		int picked=0;
		
		if(selectOn==0)
		{
			if(listFocus==1 && 
					valneRen.game.comUI.MenuGroup.updateFocus("king_citylist")==0 && (scriptAPI.Renderer.InputState.isPressed(1) || scriptAPI.Renderer.InputState.isHeld(1)))
			{
				listFocus=0;scriptAPI.Renderer.InputState.clear();
			}
			if(scriptAPI.Renderer.InputState.isPressed(262144))
			{
				listFocus=1;
				TipPanel.hide();
				valneRen.game.comUI.MenuGroup.setFocus("king_citylist",valneRen.game.comUI.MenuGroup.getCount("king_citylist")-1);
				scriptAPI.Renderer.InputState.clear();
			}
			String key=valneRen.game.comUI.MenuGroup.handleInput("king_citylist",listFocus==1 ? select_Tab : select_Tab-1);
			if(key.endsWith("2"))
			{
				picked=1;
			}else
				if(key.endsWith("1")){
					listFocus=1;return;
				}
			// The list's result codes: 10000 or more opens row code - 10000 (10002 opens row 2).
			// -100 or less selects row -code - 100 (-103 selects row 3). The row count moves focus
			// to the buttons. Any other value except -1 is the row itself.
			if(valneRen.game.comUI.ItemList.getRowCount("citylist")<=0)
				listFocus=1;
			else
			{
				// >=10000: 打开该项; <=-100: 只选中该项
				int index=valneRen.game.comUI.ItemList.handleInput("citylist",listFocus==0 ?select_Tab:select_Tab-1);
				if(index>=10000)
				{
					pageIndex=(byte)(index-10000);
					listFocus=0;
					openSelectedCity();
					picked=1;
				}else
					if(index<=-100)
					{
						pageIndex=(byte)((-index)-100);
						listFocus=0;
					}else if(index==valneRen.game.comUI.ItemList.getRowCount("citylist"))
						listFocus=1;
					else if(index!=-1)
						pageIndex=(byte)index;
			}
		}
		// An activation opens the city or runs the button unless a page request is still pending.
		if(selectOn==2 || picked!=0)
		{
			if(valneRen.game.comUI.ItemList.getRowCount("king_citylist")>0 || !isBusy)
				openSelectedCity();
		}
	}
	
	/**
	 * Acts on the list selection. With list focus, shows the chosen city in CityPanel (kingCount
	 * 2) with all of its row values. With button focus, previous and next request another page
	 * only when one exists (countA > 1, countA < countB) and mark the list busy; return goes back
	 * to the info page.
	 */
	static void openSelectedCity()
	{
		if(listFocus==0)
		{
			kingCount=2;
			CityPanel.setCityDetails(cityNameList[pageIndex],rowNames[pageIndex],
					rowKinds[pageIndex],rowTitles[pageIndex],cityTags[pageIndex],idList[pageIndex],
					indexList[pageIndex],scoreList[pageIndex], costList[pageIndex],slotPosB[pageIndex],
					cityX[pageIndex],cityY[pageIndex],cityCurrent[pageIndex], cityMax[pageIndex],
					cityRegionIds[pageIndex],levelList[pageIndex], cityFactionIds[pageIndex],cityPercents[pageIndex],
					widthList[pageIndex],rowXs[pageIndex],false, "",(byte)-1,null,null);
			CityPanel.setPendingState(cacheShortList[pageIndex],cacheLongList[pageIndex],cacheIntList[pageIndex],cacheIntListAlt[pageIndex]);
			CityPanel.returnToCityMenu();
		}
		else if(listFocus==1)
		{
			byte select=valneRen.game.comUI.MenuGroup.updateFocus("king_citylist");
			if(select==0){//上页
				if(countA>1){
					isBusy=true;
					valneRen.game.comUI.ItemList.reset("king_citylist");
					requestCityList(roleId,null,countA-1);
				}
			}else
				if(select==1){//下页
					if(countA<countB){
						isBusy=true;
						valneRen.game.comUI.ItemList.reset("king_citylist");
						requestCityList(roleId,null,countA+1);
					}
				}else
					if(select==2){
						valneRen.game.comUI.MenuGroup.reset("king_citylist",true);
						valneRen.game.comUI.ItemList.reset("king_citylist");
						kingCount=0;
						setModeAndLayout(brotherSlot);
					}
		}
	}

    /**
     * Draws the city list: the buttons with the page numbers between them, then either one message
     * (loading or empty) or the rows. Each row shows its region icon; the name with region
     * initial, coordinates and tag; the faction line; and the current/maximum line.
     */
    static void renderCityList() {
        GameDialogs.showMessageShort((short) 8278);
        short[] list = valneRen.game.comUI.ItemList.getListMetrics("citylist");
        short listX = list[0];
        int listY = list[1];
        int listWidth = list[2];
        int listHeight = list[3];
        int listH = list[5];
        int s_w = TipPanel.iconWidth(40);
        int buttonW = GameDialogs.panelRect[2] - s_w * 4;
        int buttonX = GameDialogs.panelRect[0] + s_w + buttonW / 3 + s_w / 2;
        int buttonY = GameDialogs.bottomY + (TipPanel.iconHeight(40) - GameDialogs.getButtonWidth()) / 2;
        valneRen.game.comUI.MenuGroup.drawMenu("king_citylist", listFocus == 1, false);
        GameDialogs.drawButtonsWide(buttonX, buttonY, countA, countB);
        if (valneRen.game.comUI.ItemList.getItemCount("citylist") <= 0 || isBusy) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
            String tipStr;
            if (isBusy)
                tipStr = valneRen.data.TextTable.getText(53, "", null);
            else
                tipStr = valneRen.data.TextTable.getText(5, "", null);
            listX += 5;
            listY += 10;
            TipPanel.drawOutlinedText(tipStr, listX, listY, 8321219, 0, 0);
        } else {
            int clipWidth = listWidth + (valneRen.game.comUI.ItemList.drawList("citylist", listX + listWidth, listY, listHeight) ? 0 : 20);
            int[] oldClip = scriptAPI.Renderer.Graphics.getClip();
            scriptAPI.Renderer.Graphics.setClip(listX, listY, clipWidth, listHeight);
            int offset = list[4];
            int itemHeight = listH / valneRen.game.comUI.ItemList.getItemCount("citylist") - 3;
            int itemY = listY - offset;
            // Three text lines share each row evenly: spacing = (row height - 3 lines) / 4, e.g.
            // (60 - 48) / 4 = 3.
            int spacing = (itemHeight - fontHeight * 3) / 4;
            for (int i = 0; i < valneRen.game.comUI.ItemList.getItemCount("citylist"); i++) {
                int itemOffset = valneRen.game.comUI.ItemList.getItemOffset("citylist", i);
                if ((itemOffset - offset < panelHeight2) && (itemOffset - offset + itemHeight > 0)) {
                    boolean flag = pageIndex == i && listFocus == 0;
                    TipPanel.drawFramed(5, listX, itemOffset + itemY, clipWidth, itemHeight);
                    short icon = TipPanel.pickGlyph(valneRen.data.CityData.getIconId(cityRegionIds[i]), 0);
                    int iconWidth = scriptAPI.Renderer.ImageDrawer.getWidth(icon, 0);
                    scriptAPI.Renderer.ImageDrawer.draw(icon, listX + 5, itemY + itemOffset + (itemHeight - scriptAPI.Renderer.ImageDrawer.getHeight(icon, 0)) / 2, 0);
                    String region = valneRen.data.CityData.getRegionName((int) cityRegionIds[i]).substring(0, 1);
                    TipPanel.drawText(cityNameList[i] + "(" + region + " " + (int) cityX[i] + "," + (int) cityY[i] + ")" + cityTags[i],
                            listX + 10 + iconWidth, itemY + itemOffset + spacing, 0, 16383799);
                    String belongLabel = valneRen.data.TextTable.getText(193, "", null);
                    TipPanel.drawText(belongLabel, listX + 10 + iconWidth, itemY + itemOffset + spacing * 2 + fontHeight, 0, 3381657);
                    TipPanel.drawText(valneRen.data.CityData.getFactionName(cityFactionIds[i]) + "+" + (int) cityPercents[i] + "%",
                            listX + 10 + iconWidth + scriptAPI.Renderer.Graphics.stringWidth(belongLabel), itemY + itemOffset + spacing * 2 + fontHeight, 0, 3381657);
                    String staminaLabel = valneRen.data.TextTable.getText(1984, "", null);
                    TipPanel.drawText(staminaLabel, listX + 10 + iconWidth, itemY + itemOffset + spacing * 3 + fontHeight * 2, 0, GameDialogs.colors[2]);
                    TipPanel.drawText(cityCurrent[i] + "/" + cityMax[i],
                            listX + 10 + iconWidth + scriptAPI.Renderer.Graphics.stringWidth(staminaLabel), itemY + itemOffset + spacing * 3 + fontHeight * 2, 0, GameDialogs.colors[2]);
                    if (flag) {
                        TipPanel.drawFramed(3, listX - 2, itemY + itemOffset - 2, clipWidth + (5 - 1), itemHeight + (5 - 1));
                    }
                }
            }
            scriptAPI.Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    /**
     * Per-frame input for the chat page. Returns 1 when the send button (index 1) is activated, 0
     * when navigation closes or the return button (index 2) is chosen, and -1 otherwise. Both
     * exits remove the "chat" group.
     */
    public static int handleChatInput() {
        if (GameDialogs.handleNav() == 0) {
            valneRen.game.comUI.MenuGroup.removeGroup("chat", true);
            return 0;
        }
        String text = scriptAPI.Renderer.InputState.getText("chat");
        if (!text.equals("") && !text.equals(chatText)) {
            chatText = text;
            GameDialogs.needsRedraw = true;
        }
        // Platform 3 keeps an inline editor open (100 characters), so activating the field there
        // does nothing more.
        if (3 == scriptAPI.Renderer.AppState.getPlatform()) {
            chatText = scriptAPI.Renderer.InputState.editText("chat", chatText);
            scriptAPI.Renderer.InputState.openInputMode(1, "chat", valneRen.data.TextTable.getText(170, "", null), chatText, 0, 0, 100, 0, false);
        }
        if (scriptAPI.Renderer.InputState.isKeyPressed(131072)) {
            TipPanel.markTime();
            valneRen.game.comUI.MenuGroup.setSelection("chat", 1);
            scriptAPI.Renderer.InputState.clearKeys();
        } else if (scriptAPI.Renderer.InputState.isKeyPressed(262144)) {
            TipPanel.markTime();
            valneRen.game.comUI.MenuGroup.setSelection("chat", valneRen.game.comUI.MenuGroup.getFreeSlot("chat") - 1);
            scriptAPI.Renderer.InputState.clearKeys();
        }
        String id = valneRen.game.comUI.MenuGroup.handleInput("chat", 3);
        if (id.endsWith("2")) {
            byte index = valneRen.game.comUI.MenuGroup.getSelectedIndex("chat");
            if (0 == index) {
                if (3 == scriptAPI.Renderer.AppState.getPlatform())
                    return -1;
                scriptAPI.Renderer.InputState.openInput("chat", valneRen.data.TextTable.getText(170, "", null), chatText, 0, 0, 100, 0, false);
            } else if (1 == index) {
                valneRen.game.comUI.MenuGroup.removeGroup("chat", true);
                return 1;
            } else if (2 == index) {
                valneRen.game.comUI.MenuGroup.removeGroup("chat", true);
                return 0;
            }
        }
        return -1;
    }

    /**
     * Draws the chat page: the target line, the label, and the typed text inside the input item.
     */
    public static void drawChatInput() {
        GameDialogs.showMessageShort((short) 229);
        valneRen.game.comUI.MenuGroup.drawMenuSimple("chat", true);
        int l = GameDialogs.panelRect[0] + 10;
        int t = GameDialogs.panelRect[4] + (GameDialogs.panelRect[5] - scriptAPI.Renderer.Graphics.getFontHeight()) / 2;
        TipPanel.drawText(valneRen.data.TextTable.getText(169, "", null) + "" + chatTarget, l, t - TipPanel.iconHeight(11), 0, 3381657);
        TipPanel.drawText(valneRen.data.TextTable.getText(170, "", null) + "", l, t, 0, 3381657);
        int x = valneRen.game.comUI.MenuGroup.getItemX("chat", "chat_input");
        if (3 == scriptAPI.Renderer.AppState.getPlatform()) {
            valneRen.gameHD.TipPanel.drawInputText(chatText, x + 5, t, valneRen.game.comUI.CommandBuffer.getWidth("chat_input") - 15, 16383799, true);
        } else if (3 == scriptAPI.Renderer.AppState.getPlatform()) {
            valneRen.gameHD.TipPanel.drawInputText(chatText, x + 5, t, valneRen.game.comUI.CommandBuffer.getWidth("chat_input") - 15, 16383799, true);
        } else if (!chatText.equals("")) {
            TipPanel.drawTrimmedText(chatText, x + 5, t, panelWidth * 3 / 4 - 15, 16383799);
        }
    }

    /**
     * Drops all three request groups; the next ensureCityData allocates empty ones.
     */
    static void clearCityData() {
        applyIds = (long[][]) null;
        brotherNames = (String[][]) null;
        applySexFlags = (byte[][]) null;
        brotherLevels = (byte[][]) null;
        applyTitles = (String[][]) null;
    }

    // the tables loadItemTable fills (masters, disciples, brothers)
    static void ensureCityData() {
        if (applyIds == null) {
            applyIds = new long[3][];
            brotherNames = new String[3][];
            applySexFlags = new byte[3][];
            brotherLevels = new byte[3][];
            applyTitles = new String[3][];
        }
    }

    /**
     * Returns true once per group arrival and resets the flag, so a caller rebuilds at most once
     * per reply.
     */
    public static boolean consumeFlag() {
        if (brotherReady) {
            brotherReady = false;
            return true;
        }
        return brotherReady;
    }

    static void clearFiefData() {
        masterIds = (long[][]) null;
        masterNames = (String[][]) null;
        masterTypes = (byte[][]) null;
        masterFlags = (byte[][]) null;
        masterNotes = (String[][]) null;
    }

    /**
     * Queues packet 6152 with a one-byte payload of 0; applyStage 4 sends it when the request list
     * opens.
     */
    static void sendEmptyPacket() {
        valneRen.net.PacketBuffer.addPacket((short) 6152, new byte[]{0});
    }

    static void clearGuardData() {
        guardIds = (long[][]) null;
        guardNames = (String[][]) null;
        guardTypes = (byte[][]) null;
        guardNotes = (String[][]) null;
    }

    /**
     * Two guard groups, indexed by reportTab (0 or 1).
     */
    static void ensureGuardData() {
        if (guardNames == null) {
            guardIds = new long[2][];
            guardNames = new String[2][];
            guardTypes = new byte[2][];
            guardNotes = new String[2][];
        }
    }

    /**
     * Per-frame update of the page; it returns -1 in every case, and leaving the page is done
     * through Clock.goBack. An open tip dialog takes input first. When a sub-flow returns 0, every
     * widget registry is cleared and the tab menu is rebuilt.
     */
    public static int update() {
        if (TipPanel.openFlag) {
            if (TipPanel.handleResult() == 0) {
                clearPendingFlags();
                TipPanel.openFlag = false;
                return -1;
            }
        } else if (state == 0) {
            // When the tab menu returns 0, the page closes and all loaded data is cleared.
            if (updateMenu() == 0) {
                valneRen.Clock.goBack();
                resetAll();
            }
        } else if (state == 2) {
            if (updateRelationFlow() == 0) {
                state = 0;
                valneRen.game.comUI.MenuGroup.clearAll();
                valneRen.game.comUI.CommandBuffer.clearAll();
                valneRen.game.comUI.ItemList.clearAll();
                // The selected tab is read before layoutMenu rebuilds "maimenu", and showMenu
                // reselects it. The user comes back to the same tab with freshly built content.
                int sel = getMenuCount();
                layoutMenu();
                showMenu(sel);
                return -1;
            }
        } else if (state == 4) {
            if (runState() == 0) {
                state = 0;
                valneRen.game.comUI.MenuGroup.clearAll();
                valneRen.game.comUI.CommandBuffer.clearAll();
                valneRen.game.comUI.ItemList.clearAll();
                int sel = getMenuCount();
                layoutMenu();
                showMenu(sel);
                return -1;
            }
        } else if (state == 6) {
            if (updateBrotherState() == 0) {
                state = 0;
                valneRen.game.comUI.MenuGroup.clearAll();
                valneRen.game.comUI.CommandBuffer.clearAll();
                valneRen.game.comUI.ItemList.clearAll();
                int sel = getMenuCount();
                layoutMenu();
                showMenu(sel);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Enters runState's stage newStage, stored in actionType, and builds what that stage needs. 0
     * is the request list of group requestType, 6 chooseMaster, 8 choseMem while group 2 loads, 10
     * and 13 confirms, 11 the mail panel, and 15 the armyact view. 17 is the shimenMana tabs
     * starting on tab 0, 18 the task page and 20 the illustration of message 6.
     */
    static void setStage(int newStage) {
        actionType = (byte) newStage;
        GameDialogs.needsRedraw = true;
        if (actionType == 0) {
            buttonCount = requestType;
            requestClanReqList(buttonCount);
            sendMenu(buttonCount);
        } else if (actionType == 6) {
            setupChooseMaster();
        } else if (actionType == 8) {
            requestClanReqRoleList(2);
            memberRequestPending = true;
            initChoseMemPage();
        } else if (actionType == 10) {
            TipPanel.showType(valneRen.data.TextTable.getText(1051, "", null), 0);
        } else if (actionType == 11) {
            openMailPanel(valneRen.data.TextTable.getText(1053, "", null));
        } else if (actionType == 13) {
            TipPanel.showType(valneRen.data.TextTable.getText(2457, "", null), 0);
        } else if (actionType == 15) {
            setTabState(0);
        } else if (actionType == 17) {
            requestClanReqList(0);
            initShimenUi();
            setShimenMana(0);
        } else if (actionType == 18) {
            valneRen.gameHD.TaskListPage.open();
            valneRen.Clock.setPage(80);
            valneRen.gameHD.TaskListPage.setSelectedTab(1);
        } else if (actionType == 20) {
            GameDialogs.showDialog(GameDialogs.pendingMessages[6], (short) 8867, null, 0);
        }
    }

    /**
     * Requests the fief list: a leading 0 byte, then the target header (1 plus name, or 0 plus
     * id), sent as 4880.
     */
    public static void requestFiefList(long controlID, String controlName) {
        scriptAPI.Renderer.DataReader.begin("reqRoleFiefList");
        scriptAPI.Renderer.DataReader.writeByte("reqRoleFiefList", (byte) 0);
        if (controlName != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqRoleFiefList", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqRoleFiefList", controlName);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqRoleFiefList", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqRoleFiefList", controlID);
        }
        byte[] bytes = scriptAPI.Renderer.DataReader.toBytes("reqRoleFiefList");
        scriptAPI.Renderer.DataReader.release("reqRoleFiefList");
        valneRen.net.PacketBuffer.addPacket((short) 4880, bytes);
    }

    /**
     * Target header then the operation byte, sent as 4388. The operations passed here are 0, 1, 2,
     * 3, 4, 5, 6, 7, 20 and 21.
     */
    public static void requestClanControl(long id, String name, int operation) {
        scriptAPI.Renderer.DataReader.begin("reqActClanCtrl");
        if (name != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqActClanCtrl", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqActClanCtrl", name);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqActClanCtrl", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqActClanCtrl", id);
        }
        scriptAPI.Renderer.DataReader.writeByte("reqActClanCtrl", (byte) operation);
        byte[] bArray;
        bArray = scriptAPI.Renderer.DataReader.toBytes("reqActClanCtrl");
        scriptAPI.Renderer.DataReader.release("reqActClanCtrl");
        valneRen.net.PacketBuffer.addPacket((short) 4388, bArray);
    }

    /**
     * Builds the chat page for str_name: an input item three quarters of the panel wide after the
     * label, plus send and return buttons on the bottom row. When addGroup reports that the group
     * exists, placing the items is skipped.
     */
    public static void openChat(String str_name) {
        chatTarget = str_name;
        String[] acts = {"", "", ""};
        int call = 2833, cancel = 2547;
        panelWidth = GameDialogs.panelRect[2] - 10;
        panelHeight2 = GameDialogs.panelRect[5] - 10;
        int s_w = TipPanel.iconWidth(40);
        valneRen.game.comUI.MenuGroup.removeGroup("chat", true);
        valneRen.game.comUI.CommandBuffer.addCommandEx(acts[0], 11, -1, -1, "", panelWidth * 3 / 4);
        valneRen.game.comUI.CommandBuffer.addCommandEx(acts[1], 40, call, call, "", s_w);
        valneRen.game.comUI.CommandBuffer.addCommandEx(acts[2], 40, cancel, cancel, "", s_w);
        int group_id = valneRen.game.comUI.MenuGroup.addGroup("chat");
        if (group_id != 0) {
            return;
        }
        String str = valneRen.data.TextTable.getText(170, "", null);
        int x = GameDialogs.panelRect[0] + 10;
        int y = GameDialogs.panelRect[4] + (GameDialogs.panelRect[5] - TipPanel.iconHeight(11)) / 2;
        valneRen.game.comUI.MenuGroup.addRollItem("chat", acts[0], scriptAPI.Renderer.Graphics.stringWidth(str + "") + x, y);
        valneRen.game.comUI.MenuGroup.addRollItem("chat", acts[1], GameDialogs.panelRect[0], GameDialogs.bottomY);
        valneRen.game.comUI.MenuGroup.addRollItem("chat", acts[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.bottomY);
    }

    /**
     * Draws the page each frame. needsRedraw triggers a full-screen fill but is cleared only in
     * state 0. During a sub-flow, the menu is drawn, the fill is applied again, and the sub-flow's
     * own view is drawn on top.
     */
    public static void render() {
        GameDialogs.drawBak();
        // under a sub-flow the page's menu stays drawn (drawSubScreen would come back here)
        if (state != 0) {
            drawMenu();
        }
        if (GameDialogs.needsRedraw) {
            if (state == 0)
                GameDialogs.needsRedraw = false;
            GameDialogs.drawEmpty(GameDialogs.colorTable[GameDialogs.getMode()][0], GameDialogs.colorTable[GameDialogs.getMode()][1], 0, 0, scriptAPI.Renderer.ScreenInfo.getWidth(), scriptAPI.Renderer.ScreenInfo.getHeight());
        }
        if (state == 0)
            drawMenu();
        else if (state == 2) {
            drawCurrentState();
        } else if (state == 4) {
            updateState();
        } else if (state == 6) {
            tickBrotherState();
        }
        if (TipPanel.openFlag)
            TipPanel.drawScreen();
    }

    /**
     * findKingMode tells runState's find-by-name stage where to return after a rejected name: 0
     * goes to chooseMaster, 1 to choseMem.
     */
    static void setPageIndex(int index) {
        findKingMode = index;
    }

    /**
     * Target header then the operation byte, sent as 4390. The operations passed are 0, 1, 2, 3
     * and 10.
     */
    public static void requestBrotherControl(long id, String name, int operation) {
        scriptAPI.Renderer.DataReader.begin("ReqActBrotherCtrl");
        if (name != null) {
            scriptAPI.Renderer.DataReader.writeByte("ReqActBrotherCtrl", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("ReqActBrotherCtrl", name);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("ReqActBrotherCtrl", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("ReqActBrotherCtrl", id);
        }
        scriptAPI.Renderer.DataReader.writeByte("ReqActBrotherCtrl", (byte) operation);
        byte[] bArray = scriptAPI.Renderer.DataReader.toBytes("ReqActBrotherCtrl");
        scriptAPI.Renderer.DataReader.release("ReqActBrotherCtrl");
        valneRen.net.PacketBuffer.addPacket((short) 4390, bArray);
    }

    /**
     * Handles a social info reply identified by str. In mode 0 it rebuilds the tab the reply
     * concerns: ids below 3 are the relation tabs, 3 the brother tab and 4 tab 3's panel. In mode
     * 1 it copies group 0 into BattleScreen's recipient tables and shows the chooser. When
     * ExpeditionPanel.selectedSlot is 0, it also checks whether ExpeditionPanel.detailNote is
     * already among group 2's names before opening the detail.
     */
    public static void handleMenuCommand(String str) {
        TipPanel.setOpen(false);
        int id = valneRen.data.ShituData.parseResult(str);
        if (mode == 0) {
            if (id < 3) {
                if (ExpeditionPanel.selectedSlot != 0) {
                    kingFlag = false;
                    drawRelationPanel();
                }
            } else if (id == 4) {
                alive = false;
                buildShituPanel();
            } else if (id == 3) {
                cancelled = false;
                setupBrother();
            }
        } else if (mode == 1) {
            int size = valneRen.data.ShituData.getIds(0).length;
            if (size == 0) {
                BattleScreen.faqTitles = null;
            } else {
                BattleScreen.faqTitles = new String[size];
                BattleScreen.itemTypes = new byte[size];
                BattleScreen.itemFlags = new byte[size];
                BattleScreen.itemLabels = new String[size];
                for (int i = 0; i < size; i++) {
                    long eleID = valneRen.data.ShituData.getIds(0)[i];
                    BattleScreen.faqTitles[i] = valneRen.data.ShituData.getName(0, eleID);
                    BattleScreen.itemTypes[i] = (byte) valneRen.data.ShituData.getType(0, eleID);
                    BattleScreen.itemFlags[i] = (byte) valneRen.data.ShituData.getFlag(0, eleID);
                    BattleScreen.itemLabels[i] = valneRen.data.ShituData.getNote(0, eleID);
                }
            }
            BattleScreen.setItemTables(BattleScreen.faqTitles, BattleScreen.itemTypes, BattleScreen.itemFlags, BattleScreen.itemLabels);
            BattleScreen.showRecipientChooser();
            BattleScreen.dirty = false;
        }
        if (ExpeditionPanel.selectedSlot == 0) {
            applicantIds = valneRen.data.ShituData.getIds(2);
            if (applicantIds != null) {
                // alreadyApplied ends true if any name matches. An empty or missing list leaves
                // its previous value.
                for (int i = 0; i < applicantIds.length; ++i) {
                    if (ExpeditionPanel.detailNote.equals(valneRen.data.ShituData.getName(2, applicantIds[i]))) {
                        ExpeditionPanel.alreadyApplied = true;
                        break;
                    }
                    ExpeditionPanel.alreadyApplied = false;
                }
            }
            if (ExpeditionPanel.alreadyApplied) {
                TipPanel.showMessage(valneRen.data.TextTable.getText(1098, "", null));
            } else {
                ExpeditionPanel.openDetail(null, 6, ExpeditionPanel.detailId, ExpeditionPanel.detailOwner);
                ExpeditionPanel.detailState2 = 6;
            }
        }
    }

    /**
     * Clears every widget registry, then the request, candidate and guard groups.
     */
    public static void resetAll() {
        valneRen.game.comUI.CommandBuffer.clearAll();
        valneRen.game.comUI.MenuGroup.clearAll();
        valneRen.game.comUI.InfoPanelCache.clearAll();
        valneRen.game.comUI.TabControl.clearAll();
        valneRen.game.comUI.ItemList.clearAll();
        clearGuardData();
        clearCityData();
        clearFiefData();
    }

    static void setShimenMana(int tabId) {
        shimenSelection = -1;
        valneRen.game.comUI.TabControl.selectItem("shimenMana", tabId);
    }

    /**
     * Target header then a page byte, sent as 4879. Callers pass the page number, e.g. countA - 1
     * for the previous page.
     */
    public static void requestCityList(long controlID, String controlName, int fiefID) {
        scriptAPI.Renderer.DataReader.begin("reqRoleCityList");
        if (controlName != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqRoleCityList", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqRoleCityList", controlName);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqRoleCityList", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqRoleCityList", controlID);
        }
        scriptAPI.Renderer.DataReader.writeByte("reqRoleCityList", (byte) fiefID);
        byte[] bArray = scriptAPI.Renderer.DataReader.toBytes("reqRoleCityList");
        scriptAPI.Renderer.DataReader.release("reqRoleCityList");
        valneRen.net.PacketBuffer.addPacket((short) 4879, bArray);
    }

    /**
     * Reads the group index byte, then that group's entries, from the named buffer.
     */
    public static void loadCityData(String data) {
        ensureCityData();
        byte fiefID = scriptAPI.Renderer.DataReader.readByte(data);
        loadItemTable(fiefID, data);
    }

    /**
     * Lays out the tab menu: the five-tab "maimenu" control, the content rects and the close
     * button. headerRect is the main bounds inset 25 pixels on each side, starting buttonY below
     * the top and stopping above the bottom button row. bodyRect sits 5 pixels inside it, below
     * one title line. For example, bounds {0,0,480,640} with buttonY 40 and a 40-pixel button give
     * headerRect {25,40,430,535}.
     */
    public static void layoutMenu() {
        short M_SIDE_H = (short) TipPanel.iconHeight(40);
        short[][] leftListData = {{12250, 12251}, {12252, 12253}, {12254, 12255}, {12256, 12257}, {12258, 12259}};
        mainBounds = (short[]) GameDialogs.getMainBounds();
        headerRect = (short[])(new short[] {(short)(mainBounds[0] + 25), (short)(mainBounds[1] + GameDialogs.buttonY), (short)(mainBounds[2] - 50), (short)(mainBounds[3] - GameDialogs.buttonY - (M_SIDE_H + 25))});
        bodyRect = (short[])(new short[]{(short)(headerRect[0] + 5), (short)(headerRect[1] + 5 + GameDialogs.lineHeight), (short)(headerRect[2] - 10), (short)(headerRect[3] - 10 - GameDialogs.lineHeight)});
        valneRen.game.comUI.TabControl.removeTab("maimenu");
        valneRen.game.comUI.TabControl.addTab("maimenu", (short[])(new short[]{headerRect[0], (short)(headerRect[1] - 5), headerRect[2], (short)(5 + headerRect[3])}));
        for (int i = 0; i < leftListData.length; i++) {
            valneRen.game.comUI.TabControl.addItemWithOptions("maimenu", (short[]) leftListData[i], "", false, (byte)43);
        }

        armyRect = (short[])(new short[] {(short)(mainBounds[0] + mainBounds[2] - TipPanel.iconWidth(40) - 25), (short)(mainBounds[1] + mainBounds[3] - 15 - M_SIDE_H), (short)TipPanel.iconWidth(40), M_SIDE_H});
        // the menu's update and draw read the frame, content and close button under these names
        frameRect = mainBounds;
        innerRect = headerRect;
        closeRect = armyRect;
        listRect = bodyRect;
        // With tabIndex -1 and focus on the close button, no tab content exists until updateMenu
        // sees the first tab change.
        tabIndex = -1;
        focusIndex = 1;
        GameDialogs.clearGameHd();
        drawRelationPanel();
    }

    /**
     * Adds one row per entry of the given group to the chooseMaster list, only when that group is
     * loaded and equals masterTab.
     */
    static void refreshMaster(int type) {
        if (masterIds == null || masterIds[type] == null || type != masterTab) {
            return;
        }
        for (int i = 0; i < masterIds[type].length; i++) {
            valneRen.game.comUI.ItemList.addItem("chooseMaster", 30);
        }
    }

    public static void noopRequest(long controlID, String controlName, int fiefID) {
    }

    /**
     * Reads a candidate group: group byte and byte count, then per entry the id, name, a discarded
     * short, type, flag and note. Groups below 2 add chooseMaster rows; group 2 ends the choseMem
     * loading state and rebuilds that page.
     */
    public static void loadFiefData(String data) {
        byte fiefID = scriptAPI.Renderer.DataReader.readByte(data);
        byte size = scriptAPI.Renderer.DataReader.readByte(data);
        if (masterIds == null) {
            masterIds = new long[3][];
            masterNames = new String[3][];
            masterTypes = new byte[3][];
            masterFlags = new byte[3][];
            masterNotes = new String[3][];
        }
        masterIds[fiefID] = new long[size];
        masterNames[fiefID] = new String[size];
        masterTypes[fiefID] = new byte[size];
        masterFlags[fiefID] = new byte[size];
        masterNotes[fiefID] = new String[size];
        for (int i = 0; i < size; i++) {
            masterIds[fiefID][i] = scriptAPI.Renderer.DataReader.readLong(data);
            masterNames[fiefID][i] = scriptAPI.Renderer.DataReader.readString(data);
            scriptAPI.Renderer.DataReader.readShort(data);
            masterTypes[fiefID][i] = scriptAPI.Renderer.DataReader.readByte(data);
            masterFlags[fiefID][i] = scriptAPI.Renderer.DataReader.readByte(data);
            masterNotes[fiefID][i] = scriptAPI.Renderer.DataReader.readString(data);
        }
        if (fiefID < 2) {
            refreshMaster(fiefID);
        } else {
            memberRequestPending = false;
            initChoseMemPage();
        }
    }

    /**
     * The selected tab of "maimenu", read by update() before a rebuild.
     */
    public static int getMenuCount() {
        return valneRen.game.comUI.TabControl.getSelectedIndex("maimenu");
    }


    /**
     * Stage codes are sparse (0, 2, 4, 6, 8, 10, 13). Any other value only stores buttonFocus and
     * does nothing else.
     */
    public static void applyStage(int index) {
        buttonFocus = (byte) index;
        if (buttonFocus == 0) {
            openMailPanel(TextTable.getText(1071, "di_\u6240\u6709\u7ed3\u62dc", (String[][]) null));
        } else if (buttonFocus == 2) {
            setTabState(1);
        } else if (buttonFocus == 4) {
            GameDialogs.needsRedraw = true;
            sendMenu(2);
            manaOpen = true;
            sendEmptyPacket();
        } else if (buttonFocus == 6) {
            TipPanel.showType(TextTable.getText(1072, "di_\u63d0\u793a\u9000\u51fa\u7ed3\u62dc", (String[][]) null), 0);
        } else if (buttonFocus == 8) {
            // Stage 8 opens the selected member. The player's own entry goes to page 75 instead of
            // a lookup.
            int slot = ItemList.getSelectedIndex("brother");
            String name = ShituData.roleNameAt(4, relationIds[slot]);
            if (name.equals(Role.getName())) {
                Clock.setPage(75);
                RoleManager.setInitIdx(0);
                RoleManager.init();
                Clock.setReturnPage(Clock.getReturnPage());
            } else {
                sendRoleInfoRequest(relationIds[slot], null);
                TipPanel.showNotice(TextTable.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
                resetScroll(0);
            }
        } else if (buttonFocus == 10) {
            setupFindKing();
        } else if (buttonFocus == 13) {
            GameDialogs.showDialog(GameDialogs.pendingMessages[7], (short) 8860, null, 0);
        }
    }

    /**
     * Loads group 2 of the request tables from the named buffer.
     */
    public static void sendCommand(String command) {
        ensureCityData();
        loadItemTable(2, command);
    }

    /**
     * Per-frame input for the tab menu (state 0). Returns 0 to close the page, after resetting
     * ShituData and relationIds; otherwise -1. The local state here is checkState's result, not
     * the page field. When the selected tab changes, that tab's content is built and its list
     * requested when not cached. On the same tab, the tab's own handler runs and its non-negative
     * result moves focusIndex.
     */
    public static int updateMenu() {
        int state = TipPanel.checkState();
        int act = 0;
        if (state == 0) {
            int lastTab = tabIndex;
            TabControl.handleInput("maimenu", 3);
            tabIndex = TabControl.getSelected("maimenu");
            // force the tab's list to be rebuilt
            if (tabIndex >= 0 && ShituData.isFull(tabIndex)) {
                lastTab = -1;
            }
            // Tapping the close rect, input 262144 or a tip dismissal puts focus on the close
            // button.
            if (InputState.isTapInRect(1, closeRect[0], closeRect[1], closeRect[2], closeRect[2])) {
                focusIndex = 1;
                TipPanel.startPress(closeRect[0], closeRect[1], closeRect[2], closeRect[2]);
            } else if (InputState.isKeyDown(262144) || HdFrame.checkTipDismiss() == 0) {
                focusIndex = 1;
                TipPanel.markTime();
                InputState.clearInput();
            } else {
                // While the close button has focus, input 1 moves back to the content and input
                // 65536 activates the close button.
                if (focusIndex != 0) {
                    if (InputState.isKeyDown(1)) {
                        focusIndex = 0;
                        InputState.clearInput();
                    } else if (InputState.isKeyDown(65536)) {
                        focusIndex = 1;
                        InputState.clearInput();
                        act = 1;
                    }
                }
                if (lastTab == tabIndex) {
                    int result = -1;
                    if (tabIndex < 2) {
                        // When ShituData reports an entry for the tab, the tab's info is requested
                        // again and the command mode is reset to 0.
                        if (ShituData.hasEntry(tabIndex)) {
                            requestSocialInfo(tabIndex);
                            setMode2(0);
                        }
                        result = updateRelationList();
                    } else if (tabIndex == 2) {
                        if (ShituData.hasEntry(2)) {
                            ExpeditionPanel.setSelectedSlot(1);
                            requestSocialInfo(tabIndex);
                            setMode2(0);
                        }
                        result = updateRelationList();
                    } else if (tabIndex == 3) {
                        if (ShituData.hasEntry(3)) {
                            requestSocialInfo(tabIndex);
                            setMode2(0);
                        }
                        result = updateShituPanel();
                    } else if (tabIndex == 4) {
                        if (ShituData.hasEntry(4)) {
                            requestSocialInfo(tabIndex);
                            setMode2(0);
                        }
                        result = handleBrotherInput();
                    }
                    if (result >= 0) {
                        focusIndex = result;
                    }
                } else {
                    relationIds = ShituData.getIds(tabIndex);
                    if (tabIndex < 3) {
                        if (relationIds == null) {
                            ExpeditionPanel.setSelectedSlot(1);
                            requestSocialInfo(tabIndex);
                            setMode2(0);
                            relationLoading = true;
                        }
                        layoutRelationMenu();
                    } else if (tabIndex == 3) {
                        // Tab 3 is requested only when neither its ids nor its kind are known
                        // (kind -1).
                        if (relationIds == null && ShituData.getKind() == -1) {
                            ExpeditionPanel.setSelectedSlot(1);
                            requestSocialInfo(tabIndex);
                            setMode2(0);
                            shituLoading = true;
                        }
                        setupShituPanel();
                    } else if (tabIndex == 4) {
                        if (relationIds == null) {
                            ExpeditionPanel.setSelectedSlot(1);
                            requestSocialInfo(tabIndex);
                            setMode2(0);
                            brotherLoading = true;
                        }
                        setupBrother();
                    }
                }
            }
        }
        // An activation with focus on the close button closes the page; with focus in the content
        // it runs the open tab's action.
        if (state == 2 || act != 0) {
            if (focusIndex != 0) {
                if (focusIndex == 1) {
                    ShituData.reset();
                    relationIds = null;
                    return 0;
                }
                return -1;
            }
            if (tabIndex < 3) {
                performRelationAction();
            } else if (tabIndex == 3) {
                runShimenCommand();
            } else if (tabIndex == 4) {
                runBrotherAction();
            }
        }
        return -1;
    }

    /**
     * Rebuilds the "broMana" buttons and list. The row count is taken from applyIds[index], and
     * an empty list results when that data is not loaded yet. The selection always resets to 0.
     */
    public static void sendMenu(int index) {
        requestType = (byte) index;
        String[] texts = {"broMana_allrejust", "broMana_return"};
        int btnW0 = TipPanel.iconWidth(41);
        int btnW1 = TipPanel.iconWidth(40);
        MenuGroup.removeGroup("broMana", true);
        CommandBuffer.addCommandEx(texts[0], 41, 2893, 2893, "\u5168\u90e8\u62d2\u7edd", btnW0);
        CommandBuffer.addCommandEx(texts[1], 40, 2547, 2547, "", btnW1);
        if (MenuGroup.addGroup("broMana") == 0) {
            MenuGroup.addRollItem("broMana", texts[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addRollItem("broMana", texts[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnW1, GameDialogs.bottomY);
        }
        ItemList.removeList("broMana");
        int ret = ItemList.addList("broMana", new short[]{(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5), (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10)});
        if (ret == 0 && applyIds != null && applyIds[requestType] != null) {
            for (int i = 0; i < applyIds[requestType].length; i++) {
                ItemList.addItem("broMana", 30);
            }
        }
        manaSelection = 0;
    }

    /**
     * Reads one guard group: group byte and byte count, then id, name and type per entry. Notes
     * are filled later by updateGuardName. Rebuilds the armyact view and ends its loading state.
     */
    public static void loadGuardList(String packet) {
        ensureGuardData();
        byte rid = DataReader.readByte(packet);
        byte n1 = DataReader.readByte(packet);
        guardIds[rid] = new long[n1];
        guardNames[rid] = new String[n1];
        guardTypes[rid] = new byte[n1];
        guardNotes[rid] = new String[n1];
        for (int i = 0; i < n1; i++) {
            guardIds[rid][i] = DataReader.readLong(packet);
            guardNames[rid][i] = DataReader.readString(packet);
            guardTypes[rid][i] = DataReader.readByte(packet);
        }
        drawArmyPanel();
        loadingReport = false;
    }

    /**
     * Draws the tab menu: frame, tabs, and the open tab's title with its count (out of 100 on
     * relation tabs, out of 7 on tab 4) and content, then the close button.
     */
    public static void drawMenu() {
        HdFrame.drawTipFrame(frameRect[0], frameRect[1], frameRect[2], frameRect[3], 9235);
        TabControl.draw("maimenu");
        if (tabIndex < 3 && tabIndex >= 0) {
            String[] titles = {TextTable.getText(1041, "di_\u597d\u53cb", (String[][]) null), TextTable.getText(1042, "di_\u964c\u751f\u4eba", (String[][]) null), TextTable.getText(1043, "di_\u4ec7\u4eba", (String[][]) null)};
            int sz = relationIds != null ? relationIds.length : 0;
            TipPanel.drawOutlinedText(titles[tabIndex] + " " + sz + "/100", innerRect[0] + 10, frameRect[1] + GameDialogs.baseY + 10, 1125928, 10452794, 0);
            drawRelationList();
        } else if (tabIndex == 3) {
            drawPanel();
        } else if (tabIndex == 4) {
            int sz2 = relationIds != null ? relationIds.length : 0;
            HdFrame.getFrameIconHeight(0);
            TipPanel.drawOutlinedText(TextTable.getText(1044, "di_\u6210\u5458\u5217\u8868", (String[][]) null) + " " + sz2 + "/7", innerRect[0] + 10, frameRect[1] + GameDialogs.baseY + 10, 1125928, 10452794, 0);
            drawBrotherList();
        }
        TipPanel.drawSlot(closeRect[0], closeRect[1], 40, closeRect[2], 2547, focusIndex == 1);
    }

    /**
     * Opens the armyact view on report group tab. It requests that group (6150), marks it loading
     * and builds the view with whatever rows are cached.
     */
    public static void setTabState(int tab) {
        reportTab = (byte) tab;
        loadingReport = true;
        requestClanBattleReportList(reportTab);
        reportPage = 0;
        drawArmyPanel();
    }

    /**
     * Every guard entry whose id matches takes the title, and its flag is set to 1. A string is
     * read from the packet for each match, so if the id appears more than once, later matches
     * consume further strings from the packet. A group whose list is not loaded is skipped.
     */
    public static void updateGuardName(String packet) {
        // guardIds must already be allocated, as loadGuardList ensures; the id is read once and
        // each match then reads its own note.
        long fid = DataReader.readLong(packet);
        for (int i = 0; i < guardIds.length; i++) {
            for (int j = 0; guardIds[i] != null && j < guardIds[i].length; j++) {
                if (guardIds[i][j] == fid) {
                    guardNotes[i][j] = DataReader.readString(packet);
                    guardTypes[i][j] = 1;
                }
            }
        }
    }

    /**
     * Builds tab 3's commands and layout according to ShituData.getKind. Kind 2 stacks three
     * buttons in the middle and two at the bottom, with no list. Kind 1 adds a quit button, the
     * masterRect row above the list and the list below it. Kind 0 places three buttons under the
     * list and two at the bottom of the frame. Every command is removed and re-added first, and
     * focus starts on the buttons.
     */
    public static void setupShituPanel() {
        String[] cmds = {"shitu_baishiReq", "shitu_shoutuReq", "shitu_drenation", "shitu_baishi", "shitu_shoutu", "shitu_armyact", "shitu_quit", "shitu_mailall", "shitu_mana", "shitu_dismiss", "shitu_takeaword"};
        String[] texts = {"", "", "\u5e08\u5f92\u8bf4\u660e", "\u6211\u8981\u62dc\u5e08", "\u6211\u8981\u6536\u5f92", "\u5e08\u95e8\u6218\u62a5", "\u9000\u51fa\u5e08\u95e8", "\u7fa4\u53d1\u90ae\u4ef6", "\u5e08\u95e8\u7ba1\u7406", "\u89e3\u6563\u5e08\u95e8", "\u9886\u53d6\u5956\u52b1"};
        short[] cmdIds = {-1, -1, 3679, 2902, 2903, 3128, 3273, 3126, 3127, 3116, 2639, -1};
        int btnW0 = TipPanel.iconWidth(22);
        int listX = 0;
        MenuGroup.removeGroup("shitu", true);
        for (int i = 0; i < cmds.length; i++) {
            CommandBuffer.removeCommand(cmds[i]);
        }
        CommandBuffer.addCommandEx(cmds[0], 22, cmdIds[0], cmdIds[0], texts[0], btnW0);
        CommandBuffer.addCommandEx(cmds[1], 22, cmdIds[1], cmdIds[1], texts[1], btnW0);
        CommandBuffer.addCommandEx(cmds[2], 22, cmdIds[2], cmdIds[2], texts[2], btnW0);
        for (int i2 = 3; i2 < cmds.length; i2++) {
            // Commands 3, 4 and 10 use the wide button style; commands 5–9 use the square style at
            // the small icon width.
            if (i2 < 5 || i2 > 9) {
                CommandBuffer.addCommandEx(cmds[i2], 41, cmdIds[i2], cmdIds[i2], texts[i2], buttonWidth);
            } else if (ShituData.getKind() == 1 && (i2 == 5 || i2 == 6)) {
                CommandBuffer.addCommandEx(cmds[i2], 48, cmdIds[i2], cmdIds[i2], texts[i2], TipPanel.iconWidth(8));
            } else {
                CommandBuffer.addCommandEx(cmds[i2], 48, cmdIds[i2], cmdIds[i2], texts[i2], TipPanel.iconWidth(8));
            }
        }
        int listX2 = innerRect[0];
        int listY2 = innerRect[1] + innerRect[3];
        int listH = TipPanel.iconHeight(40);
        MenuGroup.addGroup("shitu");
        if (ShituData.getKind() == 2) {
            int bx = (screenWidth - btnW0 - 5) / 2;
            // Kind 2 spaces three buttons in the upper half of the list area: by = (half height -
            // 3 buttons) / 4.
            int by = (listRect[3] / 2 - listH * 3) / 4;
            MenuGroup.addRollItem("shitu", cmds[0], bx, listRect[1] + by);
            MenuGroup.addRollItem("shitu", cmds[1], bx, listRect[1] + by * 2 + listH);
            MenuGroup.addRollItem("shitu", cmds[2], bx, listH * 2 + (by * 3 + listRect[1]));
            MenuGroup.addRollItem("shitu", cmds[3], frameRect[0] + 25, frameRect[1] + frameRect[3] - 15 - TipPanel.iconHeight(40));
            MenuGroup.addRollItem("shitu", cmds[4], frameRect[0] + 25 + TipPanel.iconWidth(41) + 15, frameRect[1] + frameRect[3] - 15 - TipPanel.iconHeight(40));
            listX = 0;
        } else if (ShituData.getKind() == 1) {
            MenuGroup.addRollItem("shitu", cmds[6], innerRect[0] + (innerRect[2] - TipPanel.iconWidth(48)) / 2, innerRect[1] + innerRect[3] - TipPanel.iconHeight(48) - 5);
            masterRect = new short[]{listRect[0], (short) (listRect[1] + 25), listRect[2], 30};
            listHeight = listRect[3] - 50 - 30 - TipPanel.iconHeight(48) - 10;
            listX = listRect[1] + 50 + 30;
        } else if (ShituData.getKind() == 0) {
            int bx2 = (listRect[2] - buttonWidth * 3) / 4;
            int by2 = listRect[1] + listRect[3] - listH;
            MenuGroup.addRollItem("shitu", cmds[7], listRect[0] + bx2, by2);
            MenuGroup.addRollItem("shitu", cmds[8], listRect[0] + bx2 * 2 + buttonWidth, by2);
            MenuGroup.addRollItem("shitu", cmds[9], bx2 * 3 + listRect[0] + buttonWidth * 2, by2);
            MenuGroup.addRollItem("shitu", cmds[10], frameRect[0] + 25, frameRect[1] + frameRect[3] - 15 - TipPanel.iconHeight(40));
            MenuGroup.addRollItem("shitu", cmds[4], frameRect[0] + (frameRect[2] - buttonWidth) / 2, frameRect[1] + frameRect[3] - 15 - TipPanel.iconHeight(40));
            listHeight = listRect[3] - 25 - listH - 20;
            listX = listRect[1] + 25;
        }
        if (ShituData.getKind() != 2) {
            ItemList.removeList("shitu");
            int ret = ItemList.addList("shitu", new short[]{listRect[0], (short) listX, (short) (listRect[2] - 20), (short) listHeight});
            if (ret == 0 && relationIds != null) {
                for (int i3 = 0; i3 < relationIds.length; i3++) {
                    ItemList.addItem("shitu", 30);
                }
            }
        }
        shituFocus = 2;
    }

    /**
     * Enters stage index of page state 2 and builds it: 0 the delete list, 4 the role info panel
     * in full layout, 6 find by name, 8 the illustration of message 8.
     */
    public static void applyMemberStage(int index) {
        actionState = (byte) index;
        if (actionState == 0) {
            openDeleteMenu();
        } else if (actionState == 4) {
            resetScroll(0);
        } else if (actionState == 6) {
            setupFindKing();
        } else if (actionState == 8) {
            GameDialogs.showDialog(GameDialogs.pendingMessages[8], (short) 8313, null, 0);
        }
    }

    /**
     * Handles a relation action reply. Type 0 is success: op 0 is an add, applying three records
     * and ending the flow; any other op is a delete, applying one record and rebuilding the delete
     * list. Negative types -1 to -7 pick a failure message, and any other value shows an empty
     * tip. On success the open tab's ids are refreshed, and on page 20 the tab is laid out again.
     */
    public static void handleRelationResult(String packet) {
        byte type = DataReader.readByte(packet);
        byte op = DataReader.readByte(packet);
        TipPanel.setOpen(false);
        if (type == 0) {
            if (op == 0) {
                TipPanel.showWithMode(TextTable.getText(1099, "di_\u63d0\u793a\u6dfb\u52a0\u6210\u529f", (String[][]) null), 1);
                state = 0;
                ShituData.applyRecord(packet);
                ShituData.applyRecord(packet);
                ShituData.applyRecord(packet);
                relationIds = ShituData.getIds(tabIndex);
            } else {
                TipPanel.showWithMode(TextTable.getText(1100, "di_\u63d0\u793a\u5220\u9664\u6210\u529f", (String[][]) null), 1);
                ShituData.applyRecord(packet);
                relationIds = ShituData.getIds(tabIndex);
                openDeleteMenu();
            }
            if (Clock.getPage() == 20) {
                layoutRelationMenu();
            }
        } else {
            String tip = "";
            if (type == -1) {
                tip = TextTable.getText(1101, "di_\u63d0\u793a\u6807\u541b\u4e0d\u5728", (String[][]) null);
            } else if (type == -2) {
                tip = TextTable.getText(1102, "di_\u63d0\u793a\u540d\u989d\u4e0d\u8db3", (String[][]) null);
            } else if (type == -3) {
                tip = TextTable.getText(1103, "di_\u63d0\u793a\u5df2\u6709\u5173\u7cfb", (String[][]) null);
            } else if (type == -4) {
                tip = TextTable.getText(1104, "di_\u63d0\u793a\u5bf9\u8c61\u81ea\u5df1", (String[][]) null);
            } else if (type == -5) {
                tip = TextTable.getText(1105, "di_\u63d0\u793a\u4ec7\u4e0d\u80fdNPC", (String[][]) null);
            } else if (type == -6) {
                tip = TextTable.getText(1106, "di_\u63d0\u793a\u4ec7\u4e0d\u80fd\u7ed3", (String[][]) null);
            } else if (type == -7) {
                tip = TextTable.getText(1107, "di_\u63d0\u793a\u4ec7\u4e0d\u80fd\u5e08", (String[][]) null);
            }
            TipPanel.showWithMode(tip, 1);
        }
    }

    /**
     * Per-frame input for tab 3; updateMenu stores a non-negative result in focusIndex, so 1
     * leaves for the close button and 0 keeps focus. shituFocus is 2 for the buttons, 1 for the
     * list and 0 for the masterRect row (kind 1 only).
     */
    public static int updateShituPanel() {
        int listMode = 3;
        if (shituFocus == 2) {
            byte c = MenuGroup.getSelectedIndex("shitu");
            if (InputState.isKeyDown(2) && c == MenuGroup.getFreeSlot("shitu") - 1) {
                InputState.clearInput();
                return 1;
            }
            // Input 1 on the first button enters the list, except on kind 2, which has no list.
            if (InputState.isKeyDown(1) && c == 0) {
                if (ShituData.getKind() != 2) {
                    if (ShituData.getKind() == 1) {
                        shituFocus = 1;
                    } else if (ShituData.getKind() == 0) {
                        shituFocus = 1;
                    }
                }
                InputState.clearInput();
            }
        } else if (shituFocus == 0) {
            if (InputState.isKeyDown(2)) {
                shituFocus = 1;
                InputState.clearInput();
            } else if (InputState.isKeyDown(65536)) {
                shituFocus = 0;
                InputState.clearInput();
                runShimenCommand();
                return 0;
            }
        }
        String cmd = MenuGroup.handleInput("shitu", shituFocus == 2 ? 3 : 2);
        if (cmd.endsWith("2")) {
            selectedCommand = cmd.substring(0, cmd.length() - 1);
            runShimenCommand();
            return 0;
        }
        if (cmd.endsWith("1")) {
            selectedCommand = cmd.substring(0, cmd.length() - 1);
            shituFocus = 2;
            return 0;
        }
        // On kind 1, tapping masterRect moves focus onto that row.
        if (ShituData.getKind() == 1 && InputState.isTapInRect(1, masterRect[0], masterRect[1], masterRect[2], masterRect[3])) {
            shituFocus = 0;
            focusIndex = 0;
            TipPanel.startPress(masterRect[0], masterRect[1], masterRect[2], masterRect[3]);
        }
        if (ShituData.getKind() != 2) {
            int r = ItemList.handleInput("shitu", shituFocus != 1 ? 2 : listMode);
            if (ItemList.getItemCount("shitu") <= 0 && shituFocus == 1 && focusIndex == 0) {
                shituFocus = 2;
            } else if (r == ItemList.getItemCount("shitu") && shituFocus == 1 && focusIndex == 0) {
                shituFocus = 2;
                InputState.clearInput();
            } else {
                if (r <= -100) {
                    shituFocus = 1;
                    return 0;
                }
                if (r >= 10000) {
                    runShimenCommand();
                } else if (r == -1 && ShituData.getKind() == 1) {
                    shituFocus = 0;
                }
            }
        }
        // Kind 2 blanks the two request buttons' text every frame.
        if (ShituData.getKind() == 2) {
            CommandBuffer.setCommandText("shitu_baishiReq", "");
            CommandBuffer.setCommandText("shitu_shoutuReq", "");
        }
        if (shituLoading) {
            TipPanel.enableGlass();
        }
        return -1;
    }

    /**
     * Resets the scroll offset and lays out the role info page in the given mode.
     */
    static void resetScroll(int mode) {
        scrollOffset = 0;
        setModeAndLayout(mode);
    }

    /**
     * Closes the tip on success (0); any other value shows text 1108.
     */
    public static void handleInviteResult(String packet) {
        byte val = DataReader.readByte(packet);
        if (val == 0) {
            TipPanel.setOpen(false);
        } else {
            TipPanel.showMessage(TextTable.getText(1108, "di_\u63d0\u793a\u9080\u8bf7\u5931\u8d25", (String[][]) null));
        }
    }

    /**
     * Each branch sets state to 4 so the sub-stage runs (runState) and returns to this panel. While shitu data is
     * still loading, only a notice is shown.
     */
    public static void runShimenCommand() {
        // Focus 2 runs the command in selectedCommand. Focus 0 looks up the masterRect row's role
        // by name. Focus 1 opens the selected list entry, or page 75 for the player's own entry.
        String[] cmds = {"shitu_baishiReq", "shitu_shoutuReq", "shitu_drenation", "shitu_baishi", "shitu_shoutu", "shitu_armyact", "shitu_quit", "shitu_mailall", "shitu_mana", "shitu_dismiss", "shitu_takeaword"};
        if (shituLoading) {
            TipPanel.showMessage(TextTable.getText(1045, "di_\u8054\u7f51\u5e08\u5f92\u5173\u7cfb", (String[][]) null));
            return;
        }
        if (shituFocus == 2) {
            if (selectedCommand.equals(cmds[0])) {
                refreshPending = false;
                // The request lists open only when ShituData counts pending entries; requestType
                // chooses which group the list shows.
                if (ShituData.countMasters() > 0) {
                    requestType = 0;
                    state = 4;
                    setStage(0);
                } else {
                    TipPanel.showMessage(TextTable.getText(1046, "di_\u63d0\u793a\u62dc\u5e08\u8bf7\u6c42", (String[][]) null));
                    TipPanel.setDialogOpen(false);
                }
            } else if (selectedCommand.equals(cmds[1])) {
                refreshPending = false;
                if (ShituData.countDisciples() > 0) {
                    requestType = 1;
                    state = 4;
                    setStage(0);
                } else {
                    TipPanel.showMessage(TextTable.getText(1047, "di_\u63d0\u793a\u6536\u5f92\u8bf7\u6c42", (String[][]) null));
                }
            } else if (selectedCommand.equals(cmds[2])) {
                GameDialogs.needsRedraw = true;
                if (GameDialogs.pendingMessages == null || GameDialogs.pendingMessages[6] == null) {
                    TipPanel.showNotice(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    GameDialogs.sendUseItem((byte) 6);
                } else {
                    state = 4;
                    setStage(20);
                }
            } else if (selectedCommand.equals(cmds[3])) {
                setStage(6);
                state = 4;
            } else if (selectedCommand.equals(cmds[4])) {
                setStage(8);
                state = 4;
            } else if (selectedCommand.equals(cmds[5])) {
                TipPanel.showMessage(TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null));
            } else if (selectedCommand.equals(cmds[6])) {
                setStage(10);
                state = 4;
            } else if (selectedCommand.equals(cmds[7])) {
                setStage(11);
                state = 4;
            } else if (selectedCommand.equals(cmds[8])) {
                refreshPending = false;
                setStage(17);
                state = 4;
            } else if (selectedCommand.equals(cmds[9])) {
                setStage(13);
                state = 4;
            } else if (selectedCommand.equals(cmds[10])) {
                setStage(18);
                state = 4;
            }
        } else if (shituFocus == 0) {
            roleIndex = (byte) -1;
            state = 4;
            setStage(2);
            sendRoleInfoRequest(-1L, ShituData.getMasterName());
            TipPanel.showNotice(TextTable.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
            setMode(0);
        } else if (shituFocus == 1) {
            int c = ItemList.getSelectedIndex("shitu");
            String name = ShituData.roleNameAt(3, relationIds[c]);
            if (Role.getName().equals(name)) {
                Clock.setPage(75);
                RoleManager.setInitIdx(0);
                RoleManager.init();
                Clock.setReturnPage(Clock.getReturnPage());
            } else {
                roleIndex = (byte) -1;
                state = 4;
                setStage(2);
                sendRoleInfoRequest(relationIds[c], null);
                TipPanel.showNotice(TextTable.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
                setMode(0);
            }
        }
    }

   static void setMode(int m) {
      brotherSlot = (byte)m;
   }

   /**
    * Handles a reply to a clan control request: result and send bytes, relation data, then a byte
    * choosing whether request group 0 or 1 follows. The request tables must already be allocated
    * for that group to load. Result 0 shows text 1109 for send values 0 and 2 and otherwise closes
    * the tip; send value 7 also rebuilds the tab-3 panel and the land page. Failure codes -1 to
    * -18 map to texts, with text 558 for any other code.
    */
   public static void showActionResult(String result) {
      byte retFlag = DataReader.readByte(result);
      byte sendFlag = DataReader.readByte(result);
      ShituData.parseRelations(result);
      byte updateWhich = DataReader.readByte(result);
      if (updateWhich == 1) {
         loadItemTable(0, result);
      } else if (updateWhich == 2) {
         loadItemTable(1, result);
      }

      if (retFlag == 0) {
         if (sendFlag == 0 || sendFlag == 2) {
            DrawUtil.showMessage(TextTable.getText(1109, "", (String[][]) null));
         } else {
            DrawUtil.setOpen(false);
            if (sendFlag == 7) {
               relationIds = ShituData.getRelationIds(3);
               initLandPage();
               buildShituPanel();
            }
         }
      } else {
         String tip = retFlag == -1 ? TextTable.getText(1110, "", (String[][]) null) : (retFlag == -2 ? TextTable.getText(566, "", (String[][]) null) : (retFlag == -3 ? TextTable.getText(558, "", (String[][]) null) : (retFlag == -4 ? TextTable.getText(1111, "", (String[][]) null) : (retFlag == -5 ? TextTable.getText(1112, "", (String[][]) null) : (retFlag == -6 ? TextTable.getText(1113, "", (String[][]) null) : (retFlag == -15 ? TextTable.getText(1114, "", (String[][]) null) : (retFlag == -7 ? TextTable.getText(1115, "", (String[][]) null) : (retFlag == -8 ? TextTable.getText(1116, "", (String[][]) null) : (retFlag == -9 ? TextTable.getText(1117, "", (String[][]) null) : (retFlag == -10 ? TextTable.getText(1118, "", (String[][]) null) : (retFlag == -12 ? TextTable.getText(1119, "", (String[][]) null) : (retFlag == -13 ? TextTable.getText(1120, "", (String[][]) null) : (retFlag == -11 ? TextTable.getText(1121, "", (String[][]) null) : (retFlag == -14 ? TextTable.getText(1122, "", (String[][]) null) : (retFlag == -16 ? TextTable.getText(1123, "", (String[][]) null) : (retFlag == -17 ? TextTable.getText(1124, "", (String[][]) null) : (retFlag == -18 ? TextTable.getText(1125, "", (String[][]) null) : TextTable.getText(558, "", (String[][]) null))))))))))))))))));
         DrawUtil.showMessage(tip);
      }

   }

   /**
    * Draws tab 3 by relation type. Type 2 shows the reward and bonus counters with images and an
    * explanation box. Type 1 shows the masterRect row and the count out of 30. Type 0 shows the
    * count out of 30 and a bar. Then come the list rows, each one scrolling line of name, sex,
    * title, level, record level and favour, or one message when the list is empty or kingFlag is
    * set.
    */
   public static void drawPanel() {
      if (alive) {
         DrawUtil.drawFramed(5, bodyRect[0], bodyRect[1], bodyRect[2], bodyRect[3]);
         DrawUtil.drawOutlinedText(TextTable.getText(1045, "", (String[][]) null), bodyRect[0] + 5, bodyRect[1] + 10, 8321219, 0, 0);
      } else {
         MenuGroup.drawMenu("shitu", focusIndex2 == 2 && focusIndex == 0, false);
         if (ShituData.getRelationType() == 2) {
            short x1 = bodyRect[0];
            int y = bodyRect[1] + bodyRect[3] / 2;
            DrawUtil.drawFramed(5, x1, y, bodyRect[2], bodyRect[3] / 2);
            Graphics.setColor(3381657);
            int rowHeight = DrawUtil.iconHeight(22);
            int midGap = (screenWidth - armyBtnWidthLeft - 30) / 2;
            int itemPadding = (bodyRect[3] / 2 - rowHeight * 3) / 4;
            int numWidth = DrawUtil.charWidth(5);
            int itemHeight = DrawUtil.getHeightOf(5);
            int imgWidth = ImageDrawer.getImageWidth(2854, 0);
            int imgHeight = ImageDrawer.getImageHeight(2854, 0);
            // Centres image plus counter inside a button-wide slot, the same way drawBrotherList
            // does.
            int imgPadding = (armyBtnWidthLeft + 30 - (imgWidth + 3 + numWidth * 2 + 4)) / 2;
            int iconX = midGap + imgPadding;
            int iconY = bodyRect[1] + itemPadding + (rowHeight - imgHeight) / 2 - 4;
            ImageDrawer.drawImage(2854, iconX, iconY, 0);
            DrawUtil.drawFrameItem(14, 5, midGap + imgPadding + imgWidth + 3, bodyRect[1] + itemPadding + (rowHeight - itemHeight) / 2 - 4);
            DrawUtil.drawNumberRow(5, ShituData.getRewardCount(), -1, midGap + imgPadding + imgWidth + 3 + numWidth + 2, bodyRect[1] + itemPadding + (rowHeight - itemHeight) / 2 - 4, true);
            DrawUtil.drawFrameItem(15, 5, midGap + imgPadding + imgWidth + 3 + numWidth * 2 + 4, bodyRect[1] + itemPadding + (rowHeight - itemHeight) / 2 - 4);
            if (active && ShituData.getRewardCount() > 0) {
               ImageDrawer.createEffect("showClanUpdateEffect", 8381, 0, 0);
               ImageDrawer.setEffectLoop("showClanUpdateEffect", 0, -1);
               ImageDrawer.setEffectPosition("showClanUpdateEffect", imgWidth / 2 + iconX, iconY + 5);
               ImageDrawer.updateAnim("showClanUpdateEffect");
               ImageDrawer.drawAnim("showClanUpdateEffect", 0);
            }

            int iconX2 = midGap + imgPadding;
            int iconY2 = bodyRect[1] + itemPadding * 2 + rowHeight + (rowHeight - imgHeight) / 2 - 4;
            ImageDrawer.drawImage(2900, iconX2, iconY2, 0);
            DrawUtil.drawFrameItem(14, 5, midGap + imgPadding + imgWidth + 3, bodyRect[1] + itemPadding * 2 + rowHeight + (rowHeight - itemHeight) / 2 - 4);
            DrawUtil.drawNumberRow(5, ShituData.getBonusCount(), -1, midGap + imgPadding + imgWidth + 3 + numWidth + 2, bodyRect[1] + itemPadding * 2 + rowHeight + (rowHeight - itemHeight) / 2 - 4, true);
            DrawUtil.drawFrameItem(15, 5, midGap + imgPadding + imgWidth + 3 + numWidth * 2 + 2, bodyRect[1] + itemPadding * 2 + rowHeight + (rowHeight - itemHeight) / 2 - 4);
            Graphics.drawWrappedText(TextTable.getText(1048, "", (String[][]) null), x1 + 5, y + 5, x1 + 5, y + 5, bodyRect[2] - 10, bodyRect[3] / 2 - 10);
            if (active && ShituData.getBonusCount() > 0) {
               ImageDrawer.createEffect("showClanUpdateEffect1", 8381, 0, 0);
               ImageDrawer.setEffectLoop("showClanUpdateEffect1", 0, -1);
               ImageDrawer.setEffectPosition("showClanUpdateEffect1", imgWidth / 2 + iconX2, iconY2 + 5);
               ImageDrawer.updateAnim("showClanUpdateEffect1");
               ImageDrawer.drawAnim("showClanUpdateEffect1", 0);
            }
         } else {
            if (ShituData.getRelationType() == 1) {
               short x1 = bodyRect[0];
               short y = bodyRect[1];
               int iconWidth = ImageDrawer.getImageWidth(3489, 0);
               ImageDrawer.drawImage(3492, x1, (iconWidth - 30) / 2 + y, 0);
               int y1 = y + 25;
               DrawUtil.drawFramed(5, x1, y1, bodyRect[2], 30);
               if (focusIndex2 == 0) {
                  DrawUtil.drawFramed(3, x1 - 2, y1 - 2, bodyRect[2] + 4, 34);
               }

               String soulName = ShituData.getMasterName();
               String highName = ShituData.getMasterTitle();
               int masterLevel = ShituData.getMasterLevel();
               String teacherInfo = "  " + (ShituData.getMasterGender() == 0 ? TextTable.getText(222, "", (String[][]) null) : TextTable.getText(221, "", (String[][]) null)) + " (" + highName + " " + masterLevel + TextTable.getText(1586, "", (String[][]) null) + ")";
               DrawUtil.drawOutlinedText(soulName, x1 + 5, (30 - lineHeight) / 2 + y1, 8321219, 0, 0);
               DrawUtil.drawOutlinedText(teacherInfo, Graphics.stringWidth(soulName) + (x1 + 15) - 5, y1 + (30 - lineHeight) / 2, 3381657, 0, 0);
               y1 += 30;
               int iconWidth2 = ImageDrawer.getImageWidth(3489, 0);
               int numY = y1 + (30 - ImageDrawer.getImageHeight(1671, 0)) / 2;
               int numX = iconWidth2 + x1 + 10;
               int countEnd = DrawUtil.drawNumberRow(1, relationIds == null ? 0 : relationIds.length, -1, numX, numY, true) + numX;
               int slashEnd = countEnd + DrawUtil.drawFrameItem(11, 1, countEnd, numY);
               DrawUtil.drawNumberRow(1, 30, -1, slashEnd, numY, true);
               ImageDrawer.drawImage(3489, x1, (iconWidth - 30) / 2 + y1, 0);
            } else if (ShituData.getRelationType() == 0) {
               short x1 = bodyRect[0];
               short y = bodyRect[1];
               int iconHeight = ImageDrawer.getImageHeight(3489, 0);
               int iconWidth = ImageDrawer.getImageWidth(3489, 0);
               DrawUtil.drawText((relationIds == null ? 0 : relationIds.length) + "/30", iconWidth + x1 + 5, (25 - PanelLayout.lineSpacing) / 2 + y, 0, 16383799);
               ImageDrawer.drawImage(3489, x1, y + (25 - iconHeight) / 2, 0);
               DrawUtil.drawBarFrame(bodyRect[0] + 10, bodyRect[1] + bodyRect[3] - 10 - DrawUtil.iconHeight(41), 10, bodyRect[2] - 20, false);
               if (active && ShituData.getRewardCount() > 0) {
                  int manaX = MenuGroup.getItemX("shitu", "shitu_mana");
                  int manaY = MenuGroup.getItemY("shitu", "shitu_mana");
                  ImageDrawer.createEffect("showBrotherUpdateEffect", 8822, 0, 0);
                  ImageDrawer.setEffectLoop("showBrotherUpdateEffect", 0, -1);
                  ImageDrawer.setEffectPosition("showBrotherUpdateEffect", manaX + 30, manaY + 9);
                  ImageDrawer.updateAnim("showBrotherUpdateEffect");
                  ImageDrawer.drawAnim("showBrotherUpdateEffect", 0);
               }
            }

            if (ItemList.getListMetrics("shitu") != null) {
               short listX = ItemList.getListMetrics("shitu")[0];
               short listY = ItemList.getListMetrics("shitu")[1];
               int midGap = ItemList.getListMetrics("shitu")[2];
               short listHeight = ItemList.getListMetrics("shitu")[3];
               if (ItemList.getItemCount("shitu") > 0 && !kingFlag) {
                  // the scroll bar takes 20 pixels when the list needs one
                  int rowWidth = midGap + (ItemList.drawList("shitu", listX + midGap, listY, listHeight) ? 0 : 20);
                  int rowHeight = ItemList.getListMetrics("shitu")[5] / ItemList.getItemCount("shitu") - 3;
                  short scrollY = ItemList.getListMetrics("shitu")[4];
                  int[] oldClip = Graphics.getClip();
                  Graphics.setClip(listX, listY - 3, rowWidth, listHeight);
                  int index = 0;

                  // An exception while building a row stops drawing the remaining rows, and the
                  // clip is still restored afterwards.
                  while (true) {
                     try {
                        if (index >= ItemList.getItemCount("shitu")) {
                           break;
                        }

                        int offset = ItemList.getItemOffset("shitu", index);
                        if (offset + rowHeight - scrollY > 0 && offset - scrollY <= listHeight) {
                           boolean isFocused = ItemList.getSelectedIndex("shitu") == index && (focusIndex2 == 1 && focusIndex == 0);
                           DrawUtil.drawFramed(5, listX, listY + offset - scrollY, rowWidth, rowHeight);
                           int rowY = listY - scrollY + offset;
                           String str1 = ShituData.getMemberName(3, relationIds[index]);
                           String str2 = ShituData.getMemberTitle(3, relationIds[index]);
                           int level = ShituData.getMemberLevel(3, relationIds[index]);
                           String panelText = "  " + (ShituData.getMemberGender(3, relationIds[index]) == 0 ? TextTable.getText(222, "", (String[][]) null) : TextTable.getText(221, "", (String[][]) null)) + " (" + str2 + " " + level + TextTable.getText(1586, "", (String[][]) null) + ")";
                           String oldPrentice = TextTable.getText(1050, "", (String[][]) null) + ":" + (int) ShituData.getMemberRecordLevel(relationIds[index]) + " " + TextTable.getText(1586, "", (String[][]) null);
                           String curFavor = "   " + TextTable.getText(2613, "", (String[][]) null) + ShituData.getMemberFavor(relationIds[index]);
                           String teacherInfo = str1 + panelText + oldPrentice + curFavor;
                           RollField.draw("StudentInfo", teacherInfo, listX + 5, offset + (listY - scrollY) + (rowHeight - lineHeight) / 2, rowWidth - 10, rowWidth - 10 < Graphics.stringWidth(teacherInfo), 8321219);
                           if (isFocused) {
                              DrawUtil.drawFramed(3, listX - 2, rowY - 3, rowWidth + 4, rowHeight + 6);
                           }
                        }
                     } catch (Exception e) {
                        break;
                     }

                     ++index;
                  }

                  Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
                  return;
               }

               midGap += 20;
               DrawUtil.drawFramed(5, listX, listY, midGap, listHeight);
               DrawUtil.drawOutlinedText(alive ? TextTable.getText(219, "", (String[][]) null) : TextTable.getText(1049, "", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
            }
         }
      }

   }

   /**
    * Lays out the role info page in mode 0 (full) or 1 (short). In mode 0, kingInfoBounds leaves
    * room below for two button rows (2 * button height + 35); mode 1 shrinks it to one row.
    * Sixteen commands are registered, items 0–4 in the small style. Which items are placed depends
    * on the mode and on ShituData's relation type and state for the role.
    */
   static void setModeAndLayout(int mode) {
      brotherSlot = (byte)mode;
      DrawUtil.iconHeight(8);
      short[] panelBounds = PanelLayout.getPanelBounds();
      int actionplus = DrawUtil.iconHeight(40);
      armyBounds = panelBounds;
      mainBounds = new short[]{(short)(armyBounds[0] + 25), (short)(armyBounds[1] + PanelLayout.buttonY), (short)(armyBounds[2] - 50), (short)(armyBounds[3] - PanelLayout.buttonY - (actionplus + 25))};
      panelWidth = mainBounds[2];
      panelHeight2 = mainBounds[3];
      short[] titleBounds = PanelLayout.getPanelBounds();
      kingInfoBounds = new short[]{(short)(titleBounds[0] + 25), (short)(titleBounds[1] + PanelLayout.titleY), (short)(titleBounds[2] - 50), (short)(titleBounds[3] - PanelLayout.titleY - (DrawUtil.iconHeight(40) * 2 + 25 + 10))};
      panelWidth = kingInfoBounds[2];
      panelHeight2 = kingInfoBounds[3];
      listWidth = 4;
      int actionBtnWidth = DrawUtil.iconWidth(40);
      String[] commanderItems = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      short[] commanderItems_icons = new short[]{12140, 12141, 12142, 12143, 12144, 12145, 12146, 12147, 12148, 12149, 12150, 2547, 12151, 12152, 12153, 12154};
      String[] commanderItems_loreback = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      MenuGroup.removeGroup("kinginfo", true);

      for (int i = 0; i < 16; ++i) {
         if (i <= 4) {
            CommandBuffer.addCommandEx(commanderItems[i], 8, commanderItems_icons[i], commanderItems_icons[i], commanderItems_loreback[i], DrawUtil.iconWidth(8));
         } else {
            CommandBuffer.addCommandEx(commanderItems[i], 40, commanderItems_icons[i], commanderItems_icons[i], commanderItems_loreback[i], actionBtnWidth);
         }
      }

      int smallBtnHeight = DrawUtil.iconHeight(8);
      int actionBtnHeight = DrawUtil.iconHeight(40);
      if (MenuGroup.addGroup("kinginfo") == 0) {
         if (brotherSlot == 0) {
            short x = kingInfoBounds[0];
            int y1 = kingInfoBounds[1] + kingInfoBounds[3] + 10;
            // rowGap uses the same formula as drawKingInfo's vertical spacing, so the four small
            // buttons line up with the soldier and capacity text rows.
            int rowGap = (kingInfoBounds[3] - 50 - lineHeight * 5 - smallBtnHeight * 2) / 3;
            // Four bottom buttons span the width exactly: xGap = (width - 4 buttons) / 3. For
            // example, (430 - 400) / 3 = 10 gives x offsets 0, 110, 220 and 330.
            int xGap = (kingInfoBounds[2] - actionBtnWidth * 4) / 3;
            MenuGroup.addRollItem("kinginfo", commanderItems[0], kingInfoBounds[0] + kingInfoBounds[2] / 2 - actionBtnWidth * 2, kingInfoBounds[1] + (lineHeight + 10) * 5 + rowGap);
            MenuGroup.addRollItem("kinginfo", commanderItems[1], kingInfoBounds[0] + kingInfoBounds[2] - actionBtnWidth * 2, kingInfoBounds[1] + (lineHeight + 10) * 5 + rowGap);
            MenuGroup.addRollItem("kinginfo", commanderItems[2], kingInfoBounds[0] + kingInfoBounds[2] / 2 - actionBtnWidth * 2, kingInfoBounds[1] + (lineHeight + 10) * 5 + rowGap * 2 + smallBtnHeight);
            MenuGroup.addRollItem("kinginfo", commanderItems[3], kingInfoBounds[0] + kingInfoBounds[2] - actionBtnWidth * 2, smallBtnHeight + (rowGap * 2 + (kingInfoBounds[1] + (lineHeight + 10) * 5)));
            MenuGroup.addRollItem("kinginfo", commanderItems[5], x, y1);
            // Relation type 0 places item 14 or item 7 depending on the role's relation state.
            // Type 1 places neither. Types 2 and -1 place items 6 and 7.
            if (ShituData.getRelationType() != 2 && ShituData.getRelationType() != -1) {
               if (ShituData.getRelationType() == 0) {
                  if (ShituData.getRelationState(commanderName) == 0) {
                     MenuGroup.addRollItem("kinginfo", commanderItems[14], (screenWidth - actionBtnWidth) / 2, y1);
                  } else {
                     MenuGroup.addRollItem("kinginfo", commanderItems[7], (screenWidth - actionBtnWidth) / 2, y1);
                  }
               } else if (ShituData.getRelationType() == 1) {
               }
            } else {
               MenuGroup.addRollItem("kinginfo", commanderItems[6], x + xGap + actionBtnWidth, y1);
               MenuGroup.addRollItem("kinginfo", commanderItems[7], (xGap + actionBtnWidth) * 2 + x, y1);
            }

            MenuGroup.addRollItem("kinginfo", commanderItems[8], (xGap + actionBtnWidth) * 3 + x, y1);
            int y2 = actionBtnHeight + 10 + y1;
            MenuGroup.addRollItem("kinginfo", commanderItems[9], x, y2);
            MenuGroup.addRollItem("kinginfo", commanderItems[10], x + xGap + actionBtnWidth, y2);
            MenuGroup.addRollItem("kinginfo", commanderItems[15], (xGap + actionBtnWidth) * 2 + x, y2);
            MenuGroup.addRollItem("kinginfo", commanderItems[11], x + (xGap + actionBtnWidth) * 3, y2);
            // Preselection uses the item's position in the group, which depends on which items
            // were placed above.
            if (kingDrawn) {
               if (ShituData.getRelationType() == 1) {
                  MenuGroup.setSelection("kinginfo", 6);
               } else if (ShituData.getRelationType() == 0) {
                  MenuGroup.setSelection("kinginfo", 7);
               } else {
                  MenuGroup.setSelection("kinginfo", 8);
               }

               kingDrawn = false;
            }

            if (kingBusy) {
               MenuGroup.setSelection("kinginfo", 7);
               kingBusy = false;
            }
         } else if (brotherSlot == 1) {
            kingInfoBounds = new short[]{(short)(titleBounds[0] + 25), (short)(titleBounds[1] + PanelLayout.titleY), (short)(titleBounds[2] - 50), (short)(titleBounds[3] - PanelLayout.titleY - (actionBtnHeight + 25))};
            int rowGap = (kingInfoBounds[3] - 50 - lineHeight * 5 - smallBtnHeight * 2) / 3;
            MenuGroup.addRollItem("kinginfo", commanderItems[0], kingInfoBounds[0] + kingInfoBounds[2] / 2 - actionBtnWidth, kingInfoBounds[1] + (lineHeight + 10) * 5 + rowGap);
            MenuGroup.addRollItem("kinginfo", commanderItems[1], kingInfoBounds[0] + kingInfoBounds[2] - actionBtnWidth, kingInfoBounds[1] + (lineHeight + 10) * 5 + rowGap);
            MenuGroup.addRollItem("kinginfo", commanderItems[2], kingInfoBounds[0] + kingInfoBounds[2] / 2 - actionBtnWidth, kingInfoBounds[1] + (lineHeight + 10) * 5 + rowGap * 2 + smallBtnHeight);
            MenuGroup.addRollItem("kinginfo", commanderItems[3], kingInfoBounds[0] + kingInfoBounds[2] - actionBtnWidth, smallBtnHeight + (rowGap * 2 + (kingInfoBounds[1] + (lineHeight + 10) * 5)));
            int xBase = kingInfoBounds[0] + 5;
            int y1 = titleBounds[1] + titleBounds[3] - 15 - actionBtnHeight;
            int xGap = (kingInfoBounds[2] - actionBtnWidth * 3 - 10) / 2;
            MenuGroup.addRollItem("kinginfo", commanderItems[12], xBase, y1);
            MenuGroup.addRollItem("kinginfo", commanderItems[13], xGap + actionBtnWidth + xBase, y1);
            MenuGroup.addRollItem("kinginfo", commanderItems[11], xBase + (xGap + actionBtnWidth) * 2, y1);
         }
      }

   }

    /**
     * Handles a reply carrying a target byte, a state byte and a text. State 1 reads info and then
     * request group 2, state 2 reads info only, and state 3 reads group 2 only. For target 0,
     * state 0 shows text 1109 and other states end loading; any other target shows the reply text.
     */
    public static void handleReply(String key) {
        byte targetId = MessageBuffer.readByte(key);
        byte state = MessageBuffer.readByte(key);
        String text = MessageBuffer.readString(key);
        if (state == 1) {
            ShituData.readInfo(key);
            ensureCityData();
            loadItemTable(2, key);
        } else if (state == 2) {
            ShituData.readInfo(key);
        } else if (state == 3) {
            ensureCityData();
            loadItemTable(2, key);
        }
        if (targetId == 0) {
            if (state == 0) CommonUi.showMessage(TextTable.getText(1109, "", ((String[][]) null)));
            else CommonUi.setLoading(false);
        } else {
            CommonUi.showMessage(text);
        }
    }

    /**
     * Per-frame update of page state 4, dispatching on actionType. Returning 0 ends the flow and
     * update() rebuilds the tab menu. Several stages open the role info panel by switching to
     * STATE_BUSY, with currentState naming the stage to come back to.
     */
    static int runState() {
        if (actionType == CLAN_ROOT) {
            int state = handleManaInput();
            if (state == 0) return 0;
            else if (state == 1) {
                currentState = 0;
                // Reject all needs entries in the shown group; the confirm stage follows.
                if (applyIds != null && applyIds[buttonCount] != null && applyIds[buttonCount].length > 0) {
                    CommonUi.showConfirm(TextTable.getText(1054, "", ((String[][]) null)), 0);
                    actionType = STATE_MANA_PICK;
                }
                else CommonUi.showMessage(TextTable.getText(1055, "", ((String[][]) null)));
            } else if (state == 2) {
                int b = ItemList.getSelectedIndex("broMana");
                currentState = 0;
                actionType = STATE_BUSY;
                sendRoleInfoRequest(applyIds[buttonCount][b], null);
                CommonUi.showLoading(TextTable.getText(2100, "", ((String[][]) null)));
                setMode(1);
            }
        } else if (actionType == STATE_MANA_PICK) {
            int state = CommonUi.getConfirmResult();
            if (state == 0) {
                // A confirmed reject-all sends operation 20 for group 0 or 21 for group 1. It then
                // returns to currentState, or ends the flow when currentState is 0 or -1.
                if (buttonCount == 0) requestClanControl(-1L, null, 20);
                else if (buttonCount == 1) requestClanControl(-1L, null, 21);
                CommonUi.showLoading(TextTable.getText(1056, "", ((String[][]) null)));
                if (currentState == 0 || currentState == -1) return 0;
                else actionType = currentState;
            } else if (state == 1) {
                actionType = currentState;
            }
        } else if (actionType == STATE_BUSY) {
            int state = getDialogMode();
            if (state == 0) return 0;
            else if (state == -1) {
                clearDialogMode();
            } else if (state == 1) {
                int state2 = updateNetworkState();
                if (state2 == 0) {
                    // When the panel closes, the stage in currentState is rebuilt: 0 the request
                    // list, 6 chooseMaster, 8 choseMem, 17 the shimenMana tabs.
                    if (currentState == 0) {
                        actionType = CLAN_ROOT;
                        sendMenu(buttonCount);
                    }
                    else if (currentState == STATE_CLAN) {
                        actionType = STATE_CLAN;
                        setupChooseMaster();
                    }
                    else if (currentState == STATE_ADD_RELATION) {
                        actionType = STATE_ADD_RELATION;
                        initChoseMemPage();
                    }
                    else if (currentState == 17) {
                        actionType = 17;
                        initShimenUi();
                        setShimenMana(1);
                    } else if (currentState == -1) return 0;
                } else if (state2 == 1) {
                    // Panel result 1 sends operation 1 or 3 by group and ends the flow. Result 2
                    // sends operation 5 or 6 and returns to the request list.
                    if (buttonCount == 0) {
                        requestClanControl(goldAmount, null, 1);
                        CommonUi.showLoading(TextTable.getText(1057, "", ((String[][]) null)));
                    } else if (buttonCount == 1) {
                        requestClanControl(goldAmount, null, 3);
                        CommonUi.showLoading(TextTable.getText(1058, "", ((String[][]) null)));
                    }
                    return 0;
                } else if (state2 == 2) {
                    if (buttonCount == 0) {
                        requestClanControl(goldAmount, null, 5);
                        CommonUi.showLoading(TextTable.getText(1059, "", ((String[][]) null)));
                    } else if (buttonCount == 1) {
                        requestClanControl(goldAmount, null, 6);
                        CommonUi.showLoading(TextTable.getText(1060, "", ((String[][]) null)));
                    }
                    actionType = CLAN_ROOT;
                    sendMenu(buttonCount);
                }
            }
        } else if (actionType == STATE_DELETE_QUERY) {
            return handleChooseMasterInput();
        } else if (actionType == 9) {
            int state = getDialogMode();
            if (state == 0) {
                int inputResult = handleFindKingInput();
                // Return goes back to currentState. An empty name or the player's own name shows a
                // message and goes back to chooseMaster or choseMem according to findKingMode.
                if (inputResult == 0) actionType = currentState;
                else if (inputResult == 1) {
                    if (getFindKingText().equals("")) {
                        CommonUi.showMessage(TextTable.getText(1061, "", ((String[][]) null)));
                        if (findKingMode == 0) actionType = STATE_DELETE_QUERY;
                        else if (findKingMode == 1) actionType = STATE_ADD_RELATION;
                    } else if (getFindKingText().equals(Role.getName())) {
                        if (findKingMode == 0) {
                            CommonUi.showMessage(TextTable.getText(1062, "", ((String[][]) null)));
                            actionType = STATE_DELETE_QUERY;
                        } else if (findKingMode == 1) {
                            CommonUi.showMessage(TextTable.getText(1063, "", ((String[][]) null)));
                            actionType = STATE_ADD_RELATION;
                        }
                    } else {
                        sendRoleInfoRequest(-1L, getFindKingText());
                        CommonUi.showLoading(TextTable.getText(2100, "", ((String[][]) null)));
                        setMode(0);
                    }
                }
            } else if (state == -1) {
                clearDialogMode();
            } else if (state == 1) {
                // A recorded lookup reply switches to STATE_BUSY to show the role info panel.
                actionType = STATE_BUSY;
            }
        } else if (actionType == STATE_ADD_RELATION) {
            return updateChoseMemPage();
        } else if (actionType == 10) {
            int state = CommonUi.getConfirmResult();
            if (state == 0) {
                requestClanControl(-1L, Role.getName(), 4);
                CommonUi.showLoading(TextTable.getText(1064, "", ((String[][]) null)));
                return 0;
            } else if (state == 1) return 0;
        } else if (actionType == 11) {
            int state = handleMailMenu();
            if (state == 0) return 0;
            else if (state == 1) {
                if (mailTitle.equals("")) {
                    CommonUi.showMessage(TextTable.getText(1065, "", ((String[][]) null)));
                    ClanCityPage.state = 0;
                } else if (mailBody.equals("")) {
                    CommonUi.showMessage(TextTable.getText(1066, "", ((String[][]) null)));
                    ClanCityPage.state = 0;
                } else {
                    BattleScreen.sendMessage(2, "", mailTitle, mailBody);
                    return 0;
                }
            }
        } else if (actionType == 13) {
            // Stage 13 asks twice: its confirm leads to stage 19, whose own confirm sends
            // operation 4.
            int state = CommonUi.getConfirmResult();
            if (state == 0) {
                actionType = STATE_RESULT2;
                CommonUi.showConfirm(TextTable.getText(1052, "", ((String[][]) null)), 0);
                CommonUi.setLoading(false);
            } else if (state == 1) return 0;
        } else if (actionType == 15) {
            if (runSubState() == 0) return 0;
        } else if (actionType == 17) {
            return runShimenState();
        } else if (actionType == STATE_SCROLL) {
            return AchieveTaskPanel.updateTaskPanel();
        } else if (actionType == STATE_RESULT2) {
            int state = CommonUi.getConfirmResult();
            if (state == 0) {
                requestClanControl(-1L, Role.getName(), 4);
                CommonUi.showLoading(TextTable.getText(1067, "", ((String[][]) null)));
                return 0;
            } else if (state == 1) return 0;
        } else if (actionType == STATE_CONFIRM) return GameDialogs.updateIllu();

        return -1;
    }

    /**
     * Requests social info for tab id, sent as 6144.
     */
    public static void requestSocialInfo(int id) {
        MessageBuffer.create("reqSocialInfo");
        MessageBuffer.writeByte("reqSocialInfo", (byte) id);
        byte[] data = MessageBuffer.toBytes("reqSocialInfo");
        MessageBuffer.release("reqSocialInfo");
        PacketBuffer.addPacket((short) 6144, data);
    }

    /**
     * Handles the role info reply. On success the fields are read in order: result, a code, the
     * role id (kept in goldAmount), the name, then the rest of the details. A lookup made on pages
     * 6, 9, 13 or 14 with chat mode 21 whispers on code 0 and otherwise shows a message. Any other
     * lookup lays out the role info page in the current mode and records success. Failure records
     * -1, sets goldAmount to -1 and shows text 2176.
     */
    public static void readRoleInfo(String msg) {
        if (MessageBuffer.readByte(msg) == 0) {
            dropCode = MessageBuffer.readByte(msg);
            goldAmount = MessageBuffer.readLong(msg);
            commanderName = MessageBuffer.readString(msg);
            // the role dialog's achievements and titles (Achievement view mode 1) are this player's
            TargetPlayer.id = goldAmount;
            TargetPlayer.name = commanderName;
            offsetX = MessageBuffer.readShort(msg);
            dropLevel = MessageBuffer.readByte(msg);
            dropKind = MessageBuffer.readByte(msg);
            descText = MessageBuffer.readString(msg);
            detailText = MessageBuffer.readString(msg);
            detailValue = MessageBuffer.readLong(msg);
            detailCount = MessageBuffer.readInt(msg);
            roleGuild = MessageBuffer.readString(msg);
            roleAlias = MessageBuffer.readString(msg);
            detailKind = MessageBuffer.readByte(msg);
            roleId = MessageBuffer.readLong(msg);
            lastId = MessageBuffer.readLong(msg);
            lastX = MessageBuffer.readShort(msg);
            lastY = MessageBuffer.readByte(msg);
            lastKind = MessageBuffer.readByte(msg);
            inviteFlag = MessageBuffer.readByte(msg);
            offsetY = MessageBuffer.readShort(msg);
            offsetW = MessageBuffer.readShort(msg);
            if ((Clock.getPage() == 6 && CityCoordPage.actionDelay != 4 || Clock.getPage() == 9 || Clock.getPage() == 13 || Clock.getPage() == 14)
                    && ChatPanel.chatMode == 21) {
                // opened from the chat panel
                if (dropCode == 0) {
                    ChatPanel.submitWhisper();
                    CommonUi.setLoading(false);
                } else {
                    ChatPanel.panelState = 0;
                    ChatPanel.subMode = 0;
                    CommonUi.setLoading(false);
                    setDialogMode(false);
                    goldAmount = -1L;
                    CommonUi.showMessage(TextTable.getText(1126, "", (String[][]) null));
                }
            } else {
                resetScroll(brotherSlot);
                CommonUi.setLoading(false);
                setDialogMode(true);
            }
        } else {
            if ((Clock.getPage() == 6 || Clock.getPage() == 12 || Clock.getPage() == 13) && ChatPanel.chatMode == 21) {
                ChatPanel.panelState = 0;
                ChatPanel.subMode = 0;
            }
            CommonUi.setLoading(false);
            setDialogMode(false);
            goldAmount = -1L;
            CommonUi.showMessage(TextTable.getText(2176, "", (String[][]) null));
        }
    }

    /**
     * Draws the stage of page state 4 chosen by actionType. STATE_BUSY draws only after the role
     * info reply has arrived.
     */
    static void updateState() {
        if (actionType == CLAN_ROOT) {
            drawManaList();
        } else if (actionType == STATE_MANA_PICK) {
            CommonUi.drawConfirm();
        } else if (actionType == STATE_BUSY) {
            if (getDialogMode() == 1) runKingState();
        } else if (actionType == STATE_DELETE_QUERY) {
            drawChooseMaster();
        } else if (actionType == 9) {
            drawFindKing();
        } else if (actionType == STATE_ADD_RELATION) {
            drawChoseMemPage();
        } else if (actionType == 10) {
            CommonUi.drawConfirm();
        } else if (actionType == 11) {
            drawMailPanel();
        } else if (actionType == 13) {
            CommonUi.drawConfirm();
        } else if (actionType == 15) {
            drawSubState();
        } else if (actionType == 17) {
            drawShimen();
        } else if (actionType == STATE_SCROLL) {
            AchieveTaskPanel.updateAndDraw();
        } else if (actionType == STATE_RESULT2) {
            CommonUi.drawConfirm();
        } else if (actionType == STATE_CONFIRM) {
            GameDialogs.drawIllu();
        }
    }

    public static void setMode2(int type) {
        mode = (byte) type;
    }

    /**
     * Handles a city list reply. Status 0 passes the buffer to CityData when the next byte is 0.
     * Otherwise phase 0 carries the page count, the current page, a byte count and per city the
     * fields read in the loop; every parallel array is allocated to that count, and the list opens
     * at kingCount 1. Other phases show text 2176.
     */
    public static void readClanMembers(String id) {
        byte status = MessageBuffer.readByte(id);
        if (status == 0) {
            if (MessageBuffer.readByte(id) == 0) CityData.readCityList(id);
        } else {
            byte newPhase = MessageBuffer.readByte(id);
            if (newPhase == 0) {
                countB = MessageBuffer.readByte(id);
                countA = MessageBuffer.readByte(id);
                byte count = MessageBuffer.readByte(id);
                idList = new long[count];
                cityRegionIds = new byte[count];
                cityNameList = new String[count];
                cityX = new short[count];
                cityY = new short[count];
                levelList = new byte[count];
                cityFactionIds = new byte[count];
                cityPercents = new byte[count];
                indexList = new int[count];
                scoreList = new int[count];
                costList = new int[count];
                slotPosB = new int[count];
                cityCurrent = new int[count];
                cityMax = new int[count];
                widthList = new short[count];
                rowXs = new short[count];
                rowNames = new String[count];
                rowKinds = new byte[count];
                rowTitles = new String[count];
                cityTags = new String[count];
                cacheShortList = new short[count];
                cacheLongList = new long[count];
                cacheIntList = new int[count];
                cacheIntListAlt = new int[count];
                for (int i = 0; i < count; ++i) {
                    idList[i] = MessageBuffer.readLong(id);
                    cityRegionIds[i] = MessageBuffer.readByte(id);
                    cityNameList[i] = MessageBuffer.readString(id);
                    cityX[i] = MessageBuffer.readShort(id);
                    cityY[i] = MessageBuffer.readShort(id);
                    levelList[i] = MessageBuffer.readByte(id);
                    cityFactionIds[i] = MessageBuffer.readByte(id);
                    cityPercents[i] = MessageBuffer.readByte(id);
                    indexList[i] = MessageBuffer.readInt(id);
                    scoreList[i] = MessageBuffer.readInt(id);
                    costList[i] = MessageBuffer.readInt(id);
                    slotPosB[i] = MessageBuffer.readInt(id);
                    cacheIntList[i] = MessageBuffer.readInt(id);
                    cacheIntListAlt[i] = MessageBuffer.readInt(id);
                    cityCurrent[i] = MessageBuffer.readInt(id);
                    cityMax[i] = MessageBuffer.readInt(id);
                    widthList[i] = MessageBuffer.readShort(id);
                    rowXs[i] = MessageBuffer.readShort(id);
                    rowNames[i] = MessageBuffer.readString(id);
                    rowKinds[i] = MessageBuffer.readByte(id);
                    rowTitles[i] = MessageBuffer.readString(id);
                    cityTags[i] = MessageBuffer.readString(id);
                    cacheShortList[i] = MessageBuffer.readShort(id);
                    cacheLongList[i] = MessageBuffer.readLong(id);
                }

                CommonUi.setLoading(false);
                kingCount = 1;
                initCityList();
                return;
            }

            CommonUi.showMessage(TextTable.getText(2176, "", ((String[][]) null)));
        }
    }

    /**
     * Builds the shimenMana tab control from emptyGrid and its two bottom buttons. armyStep -1
     * makes the first runShimenState call build the current tab.
     */
    static void initShimenUi() {
        String[] cmdKeys = new String[]{"", ""};
        String[] tabKeys = new String[]{"", ""};
        TabControl.create("shimenMana");
        TabControl.setBounds("shimenMana", new short[]{GameDialogs.panelRect[0], GameDialogs.panelRect[4], GameDialogs.panelRect[2], GameDialogs.panelRect[5]});
        for (int i = 0; i < tabKeys.length; ++i) {
            TabControl.addTab("shimenMana", emptyGrid[i], null, false, (byte) 44);
        }

        int widthB = CommonUi.getButtonWidth(40);
        int widthA = CommonUi.getButtonWidth(41);
        MenuGroup.create("shimenMana", true);
        CommandBuffer.createButton(cmdKeys[0], 41, 2893, 2893, "", widthA);
        CommandBuffer.createButton(cmdKeys[1], 40, 2547, 2547, "", widthB);
        // place the two buttons only once, at the bottom corners of the panel
        if (MenuGroup.getItemCount("shimenMana") == 0) {
            MenuGroup.addItem("shimenMana", cmdKeys[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addItem("shimenMana", cmdKeys[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - widthB, GameDialogs.bottomY);
        }
        armyStep = -1;
    }

    /**
     * Requests the request list of the given group, sent as 6146.
     */
    static void requestClanReqList(int type) {
        MessageBuffer.create("reqClanReqList");
        MessageBuffer.writeByte("reqClanReqList", (byte) type);
        byte[] data = MessageBuffer.toBytes("reqClanReqList");
        MessageBuffer.release("reqClanReqList");
        PacketBuffer.addPacket((short) 6146, data);
    }

    /**
     * Handles a clan info reply. On status 0, reads the clan texts and a byte count of members
     * (id, name, level, faction, faction level, rank, contribution), then opens the study panel at
     * kingCount 3.
     */
    public static void readClanInfo(String id) {
        if (MessageBuffer.readByte(id) == 0) {
            clanName = MessageBuffer.readString(id);
            clanLevelText = MessageBuffer.readString(id);
            byte count = MessageBuffer.readByte(id);
            memberNames = new String[count];
            memberLevels = new byte[count];
            memberFactions = new String[count];
            memberFactionLevels = new byte[count];
            memberIds = new long[count];
            memberRanks = new short[count];
            memberContributions = new short[count];

            for (int i = 0; i < count; ++i) {
                memberIds[i] = MessageBuffer.readLong(id);
                memberNames[i] = MessageBuffer.readString(id);
                memberLevels[i] = MessageBuffer.readByte(id);
                memberFactions[i] = MessageBuffer.readString(id);
                memberFactionLevels[i] = MessageBuffer.readByte(id);
                memberRanks[i] = MessageBuffer.readShort(id);
                memberContributions[i] = MessageBuffer.readShort(id);
            }

            CommonUi.setLoading(false);
            kingCount = 3;
            StudyPanel.setupItemList(0, 3);
        } else {
            CommonUi.showMessage("");
        }
    }

    /**
     * Per-frame update for the shimenMana tabs (stage 17). Returns 0 when navigation closes;
     * otherwise returns the tab page's result or -1. Tab 0 is the request list of group 0 and tab
     * 1 the land page.
     */
    static int runShimenState() {
        int state = 0;
        if (GameDialogs.handleNav() != 0) {
            TabControl.handleInput("shimenMana", 3);
            int currentTab = TabControl.getSelectedTab("shimenMana");
            if (armyStep == currentTab) {
                if (armyStep == 0) {
                    // The apply page is rebuilt when a request group has arrived since the last
                    // frame.
                    if (consumeFlag()) initApplyManaPage();
                    return updateApplyMana();
                } else if (armyStep == 1) return updateLandPage();
            } else if (armyStep != currentTab) {
                // tab switched: set up the newly selected page
                armyStep = (byte) currentTab;
                if (armyStep == 0) {
                    // If group 0 is missing, loading is shown and the group is requested before
                    // the page is built.
                    if (applyIds == null || applyIds[0] == null) {
                        buttonEnabled = true;
                        requestClanReqList(2);
                    }
                    initApplyManaPage();
                } else if (armyStep == 1) initLandPage();
            }
            state = -1;
        }
        return state;
    }

    /**
     * Requests the candidate list of the given group, sent as 6148.
     */
    static void requestClanReqRoleList(int type) {
        MessageBuffer.create("reqClanReqRoleList");
        MessageBuffer.writeByte("reqClanReqRoleList", (byte) type);
        byte[] data = MessageBuffer.toBytes("reqClanReqRoleList");
        MessageBuffer.release("reqClanReqRoleList");
        PacketBuffer.addPacket((short) 6148, data);
    }

    public static void readEmpty(String msg) {
    }

    /**
     * Draws the shimenMana stage: frame, title and tabs, then the page of the tab last set up.
     */
    static void drawShimen() {
        CommonUi.drawFrame(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        CommonUi.drawHeader(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 232, false);
        GameDialogs.drawSelection();
        TabControl.draw("shimenMana");
        if (armyStep == 0) drawApplyMana();
        else if (armyStep == 1) drawLandPage();
    }

    /**
     * Requests the report list of the given group, sent as 6150.
     */
    static void requestClanBattleReportList(int type) {
        MessageBuffer.create("reqClanBrotherBattleReportList");
        MessageBuffer.writeByte("reqClanBrotherBattleReportList", (byte) type);
        byte[] data = MessageBuffer.toBytes("reqClanBrotherBattleReportList");
        MessageBuffer.release("reqClanBrotherBattleReportList");
        PacketBuffer.addPacket((short) 6150, data);
    }

    /**
     * Applies a list of typed updates after showing text 1127. Types 1, 2 and 4 each carry a short
     * that replaces a ShituData value, and flag CityMainPage when the value changed. Types 3, 5,
     * 6, 7 and 8 set a status code. Two trailing values are read after the list.
     */
    public static void applyItemUpdates(String msg) {
        ScreenInfo.showTip(TextTable.getText(1127, "", ((String[][]) null)));
        byte itemCount = MessageBuffer.readByte(msg);
        for (int i = 0; i < itemCount; i++) {
            byte itemType = MessageBuffer.readByte(msg);
            if (itemType == 1) {
                int meritValue = ShituData.getMerit();
                ShituData.setMerit(MessageBuffer.readShort(msg));
                if (meritValue != ShituData.getMerit()) CityMainPage.setPendingMode(1);
            } else if (itemType == 2) {
                int creditValue = ShituData.getCredit();
                ShituData.setCredit(MessageBuffer.readShort(msg));
                if (creditValue != ShituData.getCredit()) CityMainPage.setPendingMode(1);
            } else if (itemType == 3) {
                ShituData.setStatus(3);
            } else if (itemType == 4) {
                int intimacyValue = ShituData.getIntimacy();
                ShituData.setIntimacy(MessageBuffer.readShort(msg));
                if (intimacyValue != ShituData.getIntimacy()) CityMainPage.setPendingMode(2);
            } else if (itemType == 5) {
                ShituData.setStatus(4);
            } else if (itemType == 6) {
                ShituData.setStatus(2);
            } else if (itemType == 7) {
                ShituData.setStatus(0);
            } else if (itemType == 8) {
                ShituData.setStatus(1);
            }
        }
        ShituData.setPrimaryValue(MessageBuffer.readValue(msg));
        ShituData.setSecondaryValue(MessageBuffer.readValue(msg));
    }

/**
 * ClanCityPage.java - 帮派城市界面
 *
 * 包含页面:
 *   申请管理 (applymana)
 *   徒弟列表 (tudiMa)
 *   拜师选择 (choseMem)
 */

    // ==========================================
    // 帮派城市 - 拜师
    // ==========================================

    /**
     * 初始化拜师/选择师傅页面
     */
    static void initChoseMemPage() {
        // Builds the choseMem page: two bottom buttons and one row per entry of candidate group 2,
        // with focus on the list.
        String[] bottomCmds = {"", ""};
        int backW = TipPanel.iconWidth(41);
        int selW = TipPanel.iconWidth(40);
        MenuGroup.removeGroup("choseMem", true);
        CommandBuffer.addCommandEx(bottomCmds[0], 41, 2919, 2919, "", backW);
        CommandBuffer.addCommandEx(bottomCmds[1], 40, 2547, 2547, "", selW);
        int menuRet = MenuGroup.addGroup("choseMem");
        if (menuRet == 0) {
            MenuGroup.addRollItem("choseMem", bottomCmds[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addRollItem("choseMem", bottomCmds[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - selW, GameDialogs.bottomY);
        }
        ItemList.removeList("choseMem");
        int listRet = ItemList.addList("choseMem",
            new short[]{(short)(GameDialogs.panelRect[0]+5), (short)(GameDialogs.panelRect[4]+5),
                (short)(GameDialogs.panelRect[2]-30), (short)(GameDialogs.panelRect[5]-10)});
        if (listRet == 0 && masterIds != null && masterIds[2] != null) {
            for (int i = 0; i < masterIds[2].length; i++) {
                ItemList.addItem("choseMem", 30);
            }
        }
        memberFocus = (byte)0;
    }

    /**
     * 拜师/选择师傅页面输入处理
     */
    static int updateChoseMemPage() {
        // Returns 0 when navigation closes or the second button is chosen, and -1 otherwise.
        // Picking a row opens the role info panel with currentState 8, so it returns here. The
        // first button opens find by name with findKingMode 1.
        int code = GameDialogs.handleNav();
        if (code == 0) return 0; // 关闭弹窗
        code = TipPanel.checkState();
        if (code == 0) {
            if (memberFocus == 1) {
                byte selGroupIdx = MenuGroup.getSelectedIndex("choseMem");
                if (scriptAPI.Renderer.inputState.isKeyPressed(1) || scriptAPI.Renderer.inputState.isKeyHeld(1)) {
                    if (selGroupIdx == 0) { memberFocus = 0; scriptAPI.Renderer.inputState.clearKeys(); }
                }
            }
            if (scriptAPI.Renderer.inputState.isKeyPressed(131072)) {
                memberFocus = 1;
                TipPanel.markTime();
                MenuGroup.setSelection("choseMem", 0);
                scriptAPI.Renderer.inputState.clearKeys();
            } else if (scriptAPI.Renderer.inputState.isKeyPressed(262144)) {
                memberFocus = 1;
                TipPanel.markTime();
                MenuGroup.setSelection("choseMem",
                    MenuGroup.getFreeSlot("choseMem") - 1);
                scriptAPI.Renderer.inputState.clearKeys();
            }
            String result = MenuGroup.handleInput("choseMem",
                (memberFocus == 1 ? 3 : 2));
            if (result.endsWith("2")) code = 2;
            else if (result.endsWith("1")) memberFocus = 1;
            int listRet = ItemList.handleInput("choseMem",
                (memberFocus == 0 ? 3 : 2));
            // 空列表时强制切换到按钮区域
            if (ItemList.getItemCount("choseMem") <= 0 && memberFocus == 0) {
                memberFocus = 1;
            } else if (listRet == ItemList.getItemCount("choseMem") && memberFocus == 0) {
                memberFocus = 1;
                scriptAPI.Renderer.inputState.clearKeys();
            } else if (listRet <= -100) {
                memberFocus = 0;
            } else if (listRet >= 10000) {
                memberFocus = 0;
                code = 2;
            }
        }
        // Input is dimmed while group 2 is still loading.
        if (memberRequestPending) TipPanel.enableGlass();
        if (code == 2) {
            if (memberFocus == 0) {
                // 确认拜师: 发送请求并提示等待
                if (masterIds != null && masterIds[2] != null && masterIds[2].length > 0) {
                    byte mi = 8;
                    currentState = mi;
                    actionType = 2;
                    sendRoleInfoRequest(masterIds[2][ItemList.getSelectedIndex("choseMem")], null);
                    TipPanel.showNotice(TextTable.getText(2100, "", (String[][])null));
                    setMode(0);
                }
            } else if (memberFocus == 1) {
                byte ai = MenuGroup.getSelectedIndex("choseMem");
                if (ai == 1) return 0;
                else if (ai == 0) {
                    // 设状态+切页
                    byte mi = 8;
                    currentState = mi;
                    actionType = 9;
                    setPageIndex(1);
                    setupFindKing();
                }
            }
        }
        return -1;
    }

    /**
     * 绘制拜师/选择师傅页面
     */
    static void drawChoseMemPage() {
        // Draws choseMem: the buttons, then either one message (loading or empty) or rows of name,
        // sex, title and level from candidate group 2.
        GameDialogs.showMessageShort((short)8873);
        MenuGroup.drawMenu("choseMem", (memberFocus == 1), false);
        if (ItemList.getItemCount("choseMem") <= 0 || memberRequestPending) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0]+5, GameDialogs.panelRect[4]+5,
                GameDialogs.panelRect[2]-10, GameDialogs.panelRect[5]-10);
            TipPanel.drawOutlinedText(
                memberRequestPending ? TextTable.getText(219, "", (String[][])null) : TextTable.getText(5, "", (String[][])null),
                GameDialogs.panelRect[0]+10, GameDialogs.panelRect[4]+10, 8321219, 0, 0);
        } else {
            short[] ct = ItemList.getListMetrics("choseMem");
            short cx = ct[0]; short cy = ct[1];
            int cw = ct[2]; short ch = ct[3];
            if (!ItemList.drawList("choseMem", cx+cw, cy+5, ch-10)) cw+=20;
            int ih = ct[5] / ItemList.getItemCount("choseMem") - 3;
            short si = ct[4];
            int[] oc = scriptAPI.Renderer.graphics.getClip();
            scriptAPI.Renderer.graphics.setClip(cx, cy, cw, ch); // 裁剪容器区域
            for (int i = 0; i < ItemList.getItemCount("choseMem"); i++) {
                int iy = ItemList.getItemOffset("choseMem", i);
                if (iy + ih - si <= 0 || iy - si > ch) continue;
                boolean bt = ItemList.getSelectedIndex("choseMem") == i && memberFocus == 0;
                TipPanel.drawFramed(5, cx, cy+iy-si, cw, ih);
                String mn = masterNames[2][i], msn = masterNotes[2][i];
                byte me = masterFlags[2][i];
                String msex = masterTypes[2][i] == 0 ?
                    TextTable.getText(222, "", (String[][])null) :
                    TextTable.getText(221, "", (String[][])null);
                String mt = "  "+msex+" ("+msn+" "+me+TextTable.getText(1586, "", (String[][])null)+")";
                TipPanel.drawOutlinedText(mn, cx+5,
                    cy+iy+(ih-lineHeight)/2-si, 8321219, 0, 0);
                TipPanel.drawOutlinedText(mt,
                    cx+5+scriptAPI.Renderer.graphics.stringWidth(mn)+5,
                    cy+iy+(ih-lineHeight)/2-si, 3381657, 0, 0);
                if (bt) TipPanel.drawFramed(3, cx-2, cy-si - 3+iy, cw+4, ih+6);
            }
            scriptAPI.Renderer.graphics.setClip(oc[0], oc[1], oc[2], oc[3]); // 恢复裁剪
        }
    }

    // ==========================================
    // 帮派城市 - 申请管理
    // ==========================================

    /**
     * 初始化申请管理页面
     */
    static void initApplyManaPage() {
        // Builds the applymana page: two bottom buttons and one row per entry of request group 0,
        // under a title line.
        String[] bottomCmds = {
            "", ""};
        MenuGroup.removeGroup("applymana", true);
        CommandBuffer.addCommandEx(bottomCmds[0], 41, 2893, 2893, "", armyBtnWidthLeft);
        CommandBuffer.addCommandEx(bottomCmds[1], 40, 2547, 2547, "", armyBtnWidthRight);
        int menuRet = MenuGroup.addGroup("applymana");
        if (menuRet == 0) {
            MenuGroup.addRollItem("applymana", bottomCmds[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addRollItem("applymana", bottomCmds[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - armyBtnWidthRight, GameDialogs.bottomY);
        }
        ItemList.removeList("applymana");
        int listRet = ItemList.addList("applymana",
            new short[]{
                (short)(GameDialogs.panelRect[0]+5),
                (short)(GameDialogs.panelRect[4]+GameDialogs.lineHeight + 5),
                (short)(GameDialogs.panelRect[2]-30),(short)(GameDialogs.panelRect[5]-10 - GameDialogs.lineHeight)
            });
        if (listRet == 0 && applyIds != null && applyIds[0] != null) {
            for (int i = 0; i < applyIds[0].length; i++) {
                ItemList.addItem("applymana", 30);
            }
        }
        promptIndex = (byte)0;
    }

    /**
     * 申请管理页面输入处理
     */
    static int updateApplyMana() {
        // Returns 0 when the second button is chosen, and -1 otherwise. A row opens the role info
        // panel in the short layout with currentState 17, so closing it returns to the shimenMana
        // tabs. The first button asks to reject all (stage 4) when group 0 has entries.
        int code = TipPanel.checkState();
        if (code == 0) {
            if (promptIndex == 1) {
                byte selGroupIdx = MenuGroup.getSelectedIndex("applymana");
                if (scriptAPI.Renderer.inputState.isKeyPressed(1) || scriptAPI.Renderer.inputState.isKeyHeld(1)) {
                    if (selGroupIdx == 0) { promptIndex = 0; scriptAPI.Renderer.inputState.clearKeys(); }
                }
            }
            if (scriptAPI.Renderer.inputState.isKeyPressed(131072)) {
                promptIndex = 1;
                TipPanel.markTime();
                MenuGroup.setSelection("applymana", 0);
                scriptAPI.Renderer.inputState.clearKeys();
            } else if (scriptAPI.Renderer.inputState.isKeyPressed(262144)) {
                promptIndex = 1;
                TipPanel.markTime();
                MenuGroup.setSelection("applymana",
                    MenuGroup.getFreeSlot("applymana") - 1);
                scriptAPI.Renderer.inputState.clearKeys();
            }
            String result = MenuGroup.handleInput("applymana",
                (promptIndex == 1 ? 3 : 2));
            if (result.endsWith("2")) code = 2;
            else if (result.endsWith("1")) { promptIndex = 1; return -1; }
            int listRet = ItemList.handleInput("applymana",
                (promptIndex == 0 ? 3 : 2));
            // 空列表时强制切换到按钮区域
            if (ItemList.getItemCount("applymana") <= 0 && promptIndex == 0) {
                promptIndex = 1;
            } else if (listRet == ItemList.getItemCount("applymana") && promptIndex == 0) {
                promptIndex = 1;
                scriptAPI.Renderer.inputState.clearKeys();
            } else if (listRet <= -100) {
                promptIndex = 0;
            } else if (listRet >= 10000) {
                promptIndex = 0;
                code = 2;
            }
        }
        if (code == 2) {
            applyTab = 0;
            if (applyIds != null && applyIds[applyTab] != null) {
                if (promptIndex == 0) {
                    // 确认: 查看所选申请者
                    int si = ItemList.getSelectedIndex("applymana");
                    if (applyIds[applyTab].length > 0) {
                        buttonCount = 0;
                        byte mi = 17;
                        currentState = mi;
                        actionType = 2;
                        sendRoleInfoRequest(applyIds[applyTab][si], null);
                        TipPanel.showNotice(TextTable.getText(2100, "", (String[][])null));
                        setMode(1);
                    }
                } else if (promptIndex == 1) {
                    byte ai = MenuGroup.getSelectedIndex("applymana");
                    if (ai == 1) { // 返回
                        MenuGroup.removeGroup("applymana", true);
                        ItemList.removeList("applymana");
                        return 0;
                    } else if (ai == 0) {
                        // 清空申请
                        buttonCount = 0;
                        byte mi = 17;
                        currentState = mi;
                        if (applyIds[applyTab].length > 0) {
                            TipPanel.showType(TextTable.getText(1054, "", (String[][])null), 0);
                            actionType = 4;
                        } else {
                            TipPanel.showMessage(TextTable.getText(1055, "", (String[][])null));
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 绘制申请管理页面
     */
    static void drawApplyMana() {
        // Draws applymana rows of name, sex, title and level from request group 0, or one message
        // when empty or loading.
        MenuGroup.drawMenu("applymana", (promptIndex == 1), false);
        short[] ct = ItemList.getListMetrics("applymana");
        short cx = ct[0]; short cy = ct[1];
        int cw = ct[2]; short ch = ct[3];
        if (ItemList.getItemCount("applymana") <= 0 || buttonEnabled) {
            cw+=20;
            TipPanel.drawFramed(5, cx, cy, cw, ch);
            TipPanel.drawOutlinedText(
                buttonEnabled ? TextTable.getText(219, "", (String[][])null) : TextTable.getText(5, "", (String[][])null),
                cx+5, cy + 10, 8321219, 0, 0);
        } else {
            if (!ItemList.drawList("applymana", cx+cw, cy, ch)) cw+=20;
            int ih = ct[5] / ItemList.getItemCount("applymana") - 3;
            short si = ct[4];
            int[] oc = scriptAPI.Renderer.graphics.getClip();
            scriptAPI.Renderer.graphics.setClip(cx, cy, cw, ch); // 裁剪容器区域
            try{
                for (int i = 0; i < ItemList.getItemCount("applymana"); i++) {
                    int iy = ItemList.getItemOffset("applymana", i);
                    if (iy + ih - si <= 0 || iy - si > ch) continue;
                    boolean bt = ItemList.getSelectedIndex("applymana") == i && promptIndex == 0;
                    TipPanel.drawFramed(5, cx, cy+iy-si, cw, ih);
                    String mn = brotherNames[0][i], mt = applyTitles[0][i];
                    byte me = brotherLevels[0][i];
                    String msex = applySexFlags[0][i] == 0 ?
                        TextTable.getText(222, "", (String[][])null) :
                        TextTable.getText(221, "", (String[][])null);
                    String mtitle = "  "+msex+" ("+mt+" "+me+TextTable.getText(1586, "", (String[][])null)+")";
                    TipPanel.drawOutlinedText(mn, cx+5,
                    		(ih-lineHeight)/2 + cy-si+iy, 8321219, 0, 0);
                    TipPanel.drawOutlinedText(mtitle,
                        cx+5+scriptAPI.Renderer.graphics.stringWidth(mn)+5,
                        (ih-lineHeight)/2 + cy-si+iy, 3381657, 0, 0);
                    if (bt) TipPanel.drawFramed(3, cx-2, cy-si - 3+iy, cw+4, ih+6);
                }
            }catch(Exception e){
                // 出错时停止绘制剩余行
            }
            scriptAPI.Renderer.graphics.setClip(oc[0], oc[1], oc[2], oc[3]); // 恢复裁剪
        }
    }

    // ==========================================
    // 帮派城市 - 徒弟列表
    // ==========================================

    static void initLandPage() {
        // Builds the tudiMa page: one return button and one row per apprentice id.
        String[] bottomCmds = {""};
        MenuGroup.removeGroup("tudiMa", true);
        CommandBuffer.addCommandEx(bottomCmds[0], 40, 2547, 2547, "", armyBtnWidthRight);
        int menuRet = MenuGroup.addGroup("tudiMa");
        if (menuRet == 0) {
            MenuGroup.addRollItem("tudiMa", bottomCmds[0],  GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - armyBtnWidthRight, GameDialogs.bottomY);
        }
        ItemList.removeList("tudiMa");
        int listRet = ItemList.addList("tudiMa",
            new short[]{
                (short)(GameDialogs.panelRect[0]+5),
                (short)(GameDialogs.panelRect[4]+GameDialogs.lineHeight + 5),
                (short)(GameDialogs.panelRect[2]-30),(short)(GameDialogs.panelRect[5]-10 - GameDialogs.lineHeight)
            });
        if (listRet == 0 && apprenticeIds != null) {
            for (int i = 0; i < apprenticeIds.length; i++) {
                ItemList.addItem("tudiMa", 30);
            }
        }
        promptIndex = (byte)0;
    }

    /**
     * Returns 0 when the return button is chosen, and -1 otherwise. A row opens the role info
     * panel in the full layout with currentState 17.
     */
    static int updateLandPage() {
        int code = TipPanel.checkState();
        if (code == 0) {
            if (promptIndex == 1 && scriptAPI.Renderer.inputState.isKeyPressed(1)) {
                    promptIndex = 0; scriptAPI.Renderer.inputState.clearKeys();
            }
            if (scriptAPI.Renderer.inputState.isKeyPressed(262144)) {
                promptIndex = 1;
                TipPanel.markTime();
                MenuGroup.setSelection("tudiMa",
                    MenuGroup.getFreeSlot("tudiMa") - 1);
                scriptAPI.Renderer.inputState.clearKeys();
            }
            String result = MenuGroup.handleInput("tudiMa",
                (promptIndex == 1 ? 3 : 2));
            if (result.endsWith("2")) code = 2;
            else if (result.endsWith("1")) promptIndex = 1;
            int listRet = ItemList.handleInput("tudiMa",
                (promptIndex == 0 ? 3 : 2));
            // 空列表时强制切换到按钮区域
            if (ItemList.getItemCount("tudiMa") <= 0 && promptIndex == 0) {
                promptIndex = 1;
            } else if (listRet == ItemList.getItemCount("tudiMa") && promptIndex == 0) {
                promptIndex = 1;
                scriptAPI.Renderer.inputState.clearKeys();
            } else if (listRet <= -100) {
                promptIndex = 0;
            } else if (listRet >= 10000) {
                promptIndex = 0;
                code = 2;
            }
        }
        if (code == 2) {
            if (promptIndex == 0) {
                // 确认: 查看所选徒弟
                int si = ItemList.getSelectedIndex("tudiMa");
                applyTab = 0;
                byte mi = 17;
                currentState = mi;
                actionType = 2;
                sendRoleInfoRequest(apprenticeIds[si], null);
                TipPanel.showNotice(TextTable.getText(2100, "", (String[][])null));
                resetScroll(0);
            } else if (promptIndex == 1) {
                // 返回
                MenuGroup.removeGroup("tudiMa", true);
                ItemList.removeList("tudiMa");
                return 0;
            }
        }
        return -1;
    }

    /**
     * Draws tudiMa rows from RoleCache group 3, or the empty message.
     */
    static void drawLandPage() {
        MenuGroup.drawMenu("tudiMa", (promptIndex == 1), false);
        short[] ct = ItemList.getListMetrics("tudiMa");
        short cx = ct[0]; short cy = ct[1];
        int cw = ct[2]; short ch = ct[3];
        if (ItemList.getItemCount("tudiMa") <= 0) {
            cw+=20;
            TipPanel.drawFramed(5, cx, cy, cw, ch);
            TipPanel.drawOutlinedText(TextTable.getText(5, "", (String[][])null), cx+5, cy + 10, 8321219, 0, 0);
        } else {
            if (!ItemList.drawList("tudiMa", cx+cw, cy, ch)) cw+=20;
            int ih = ct[5] / ItemList.getItemCount("tudiMa") - 3;
            short si = ct[4];
            int[] oc = scriptAPI.Renderer.graphics.getClip();
            scriptAPI.Renderer.graphics.setClip(cx, cy, cw, ch); // 裁剪容器区域
            for (int i = 0; i < ItemList.getItemCount("tudiMa"); i++) {
                int iy = ItemList.getItemOffset("tudiMa", i);
                if (iy + ih - si <= 0 || iy - si > ch) continue;
                boolean bt = ItemList.getSelectedIndex("tudiMa") == i && promptIndex == 0;
                TipPanel.drawFramed(5, cx, cy+iy-si, cw, ih);
                String mn = RoleCache.getName(3, apprenticeIds[i]);
                String mt = RoleCache.getTitle(3, apprenticeIds[i]);
                int me = RoleCache.getLevel(3, apprenticeIds[i]);
                String msex = RoleCache.getGender(3, apprenticeIds[i]) == 0 ?
                    TextTable.getText(222, "", (String[][])null) :
                    TextTable.getText(221, "", (String[][])null);
                String mexp = "  "+msex+" ("+mt+" "+me+TextTable.getText(1586, "", (String[][])null)+")";
                TipPanel.drawOutlinedText(mn, cx+5,
                    (ih-lineHeight)/2 + cy-si+iy, 8321219, 0, 0);
                TipPanel.drawOutlinedText(mexp, cx+5+scriptAPI.Renderer.graphics.stringWidth(mn)+5,
                    (ih-lineHeight)/2 + cy-si+iy, 3381657, 0, 0);
                if (bt) TipPanel.drawFramed(3, cx-2, cy-si - 3+iy, cw+4, ih+6);
            }
            scriptAPI.Renderer.graphics.setClip(oc[0], oc[1], oc[2], oc[3]); // 恢复裁剪
        }
    }

    public static boolean showInvite;
    public static boolean showApply;
    public static void onGmInfo(String p0) {
    }


    public static void onAlliancePrepare(String p0) {
    }

    public static void onOtherCraft(String p0) {
    }

    // GameDialogs.drawSubScreen draws the page through this name
    public static void draw() {
        render();
    }

    static int tab;
    public static void setTab(int p0) {
        tab = p0;
    }

    static int viewMode;
    public static void setViewMode(int p0) {
        viewMode = p0;
    }

    static int waitState;
    public static void setWaitState(int p0) {
        waitState = p0;
    }


    // a relation tab's list arrived: the tab takes it and lays its list out again
    public static void drawRelationPanel() {
        if (tabIndex >= 0 && tabIndex < 3) {
            relationIds = ShituData.getIds(tabIndex);
            relationLoading = false;
            layoutRelationMenu();
        }
    }

    // the master/disciple list arrived: tab 3 takes it and lays its panel out again
    public static void buildShituPanel() {
        if (tabIndex == 3) {
            relationIds = ShituData.getIds(3);
            shituLoading = false;
            setupShituPanel();
        }
    }

    public static void init() {
    }

    public static void refresh(int p0) {
    }

    /**
     * Both lookups go through requestRoleInfo, so they share its reply state.
     */
    public static void sendRoleInfoRequest(long targetId, String name) {
        requestRoleInfo(targetId, name);
    }

    // callers pass the action before the relation type
    static void sendRelationRequest(long targetId, String name, int action, int relationType) {
        requestRoleRelation(targetId, name, relationType, action);
    }

    /**
     * Same lookup as sendRoleInfoRequest.
     */
    public static void showRoleInfo(long targetId, String name) {
        requestRoleInfo(targetId, name);
    }
}

package valneRen.game;

import valneRen.SceneManager;
import scriptAPI.Renderer;
import valneRen.data.TextTable;
import valneRen.game.comUI.ItemList;
import valneRen.gameHD.TipPanel;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.data.Role;
import valneRen.game.comUI.ScrollList;
import valneRen.gameHD.HDScreen;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.gameHD.HdPanel;
import valneRen.Clock;
import valneRen.data.GameData;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.ButtonMetrics;
import valneRen.net.PacketBuffer;
import valneRen.data.ResIdMapping;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.HdLayout;
import scriptAPI.core.Images;
import scriptAPI.core.Input;
import scriptAPI.core.Packet;
import valneRen.Navigator;
import valneRen.data.Wallet;
import valneRen.gameHD.HdDraw;
import scriptAPI.core.DataReader;
import valneRen.gameHD.HdTipPanel;
import valneRen.game.comUI.List;

public class BattleMenu {
    static int panelX;
    static int panelY;
    static int panelW;
    static boolean panelShown;
    static int panelH;
    static int scrollOffset;
    static int scrollMax;
    static int tabIndex;
    static int[] resultRect;
    static int[] resultBtnRect;
    static int[] resultTextRect;
    static String resultText;
    static int resultLines;
    static int resultScroll;
    static int[] startRect;
    static int startState;
    public static byte openSource;
    /**
     * Stage of the two-step screen run by handleKillListInput and drawn by drawByState. actionBuy
     * (2) shows the result panel and killActionClose (6) shows the kill list. With any other value
     * both methods skip their screens, and handleKillListInput only handles a pending cancel.
     */
    static byte pendingMode;
    /**
     * Written by setOpenMode and by open(param, mode). onStatusResponse sets 1 while a positive
     * queue time is running, 0 with no course and 2 with a course in progress.
     * onCourseListResponse treats 2 as resuming that course.
     */
    static int openMode;
    /**
     * Together with cursor2, chooses what a picked cell means in handleKillListInput. menuIndex 0
     * treats the pick as a floor of the current stage; menuIndex 1 with cursor2 1 opens the kill
     * list, and cursor2 0 does nothing.
     */
    static int menuIndex;
    static int cursor2;
    static int[] drenationRect;
    static int clickedIndex;
    /**
     * Cell index 0..4 of the last battleListKey hit. checkSelection writes it and
     * handleKillListInput compares it with the column of currentSlotId in idGrid.
     */
    static int selectedIndex;
    static short[] rowFlags;
    /**
     * Floor count of the level whose id is currentItemId. checkSelection refreshes it on each live
     * poll, and while both it and levelDetails are empty it requests level data instead.
     */
    static int itemCount;
    static int[] killIds;
    static int[] killValues;
    static int[] killListRect;
    static int killListState;
    /**
     * Number of rows initKillList adds to the kill list; the killer arrays are read by row index
     * up to the list's row count.
     */
    static int killCount;
    static boolean killListReady;
    static String[] killNames;
    static byte killListMode;
    /**
     * Screen width, read once when the class loads. margin, rowHeight and the other initial sizes
     * derived from it keep their first values, so a later resolution change is not seen here.
     * Example: a 480-px screen gives margin 480 * 5 / 240 = 10 and an initial rowHeight of 60.
     */
    static int screenMetric = Renderer.ScreenInfo.screenWidth();
    /** 缩放边距 */
    static int margin = BattleMenu.screenMetric * 5 / 240;
    /** 行高 */
    static int rowHeight = BattleMenu.margin * 2 + 40;
    static int rowWidth;
    static int[] todayScores;
    static int[] todayRanks;
    static int[] todayRect;
    static int todayCount;
    /**
     * Read in two ways. drawResultPanel uses it to pick its header (1 shows the remaining tries, 0
     * and 2 the plain text 109). loadCity overwrites it with the level figure from a city reply,
     * which drawProcessDetail prints.
     */
    public static int cityLevel;
    static byte todayMode;
    static int[] commonRect;
    static int commonCount;
    static int commonScroll;
    static int commonFocus;
    static int commonPage;
    static int commonPages;
    static int commonRowHeight;
    static int commonRowWidth;
    static int[] pointRect;
    static int pointCount;
    static int pointFocus;
    static int pointScroll;
    static int[] infoIds;
    static int[] infoValues;
    static int[] infoRect;
    static int[] infoBounds;
    static int infoCount;
    static int infoScroll;
    static int infoFocus;
    static byte infoMode;
    static boolean infoDirty;
    static boolean infoVisible;
    static String infoTitle;
    static byte indianaMode;
    static boolean levelListDirty;
    static boolean levelListReady;
    static int[] levelRect;
    static int[] levelValues;
    static int levelCount;
    static int levelFocus;
    static int levelScroll;
    static int selectedCell;
    static int levelPage;
    static short[] levelBounds;
    static int levelRowHeight;
    static boolean levelLocked;
    static int[] levelState;
    static byte noOpenMode;
    static short[] startBounds;
    static int startX;
    static int startY;
    static int processStep;
    static int processCount;
    static String processText;
    /**
     * Remaining tries appended to text 108 in drawResultPanel's header, shown when cityLevel is 1
     * or extraTimes is positive.
     */
    public static byte remainTimes;
    public static byte extraTimes;
    /**
     * Level id looked up in ids by findIndex. Its position selects the levelDetails row whose
     * floors checkSelection counts and updateScrollItems turns into rows.
     */
    public static long currentItemId;
    public static byte resultType;
    public static String resultNotice;
    static boolean indianaReady;
    static int indianaCount;
    static int[] indianaIds;
    static int indianaFocus;
    static int[] indianaValues;
    static int indianaScroll;
    static int indianaPage;
    static short[] indianaBounds;
    static int indianaRowHeight;
    static int[] noOpenIds;
    static int[] noOpenValues;
    static int[] noOpenRect;
    static int[] noOpenBtnRect;
    static int[] startRectA;
    static int[] startRectB;
    /** 数量 */
    static int noOpenCount;
    static boolean noOpenDirty;
    static int noOpenFocus;
    static int noOpenScroll;
    static short[] noOpenBounds;
    static int[] processRect;
    static int processScroll;
    public static String[][] rewardNames;
    public static String[][] rewardDescs;
    public static String[][] levelTitles;
    public static String[][] levelTips;
    public static String[][][] levelRewards;
    public static int chapterCount;
    static int chapterFocus;
    static long[] pointIds;
    static short[] pointImages;
    static String[] pointNames;
    static byte[][] pointStates;
    static long[] killerIds;
    static byte[] killerTypes;
    static long[] indianaPlayerIds;
    static byte[] indianaTypes;
    public static boolean[] battleFlags;
    public static short[][] levelImageIds;
    public static String[][] stageNames;
    public static int[][] stageCosts;
    public static int[][] stageTimes;
    public static long[][] stageIds;
    public static String[][] stageTexts;
    public static long lastRequestTime;
    public static long lastResponseTime;
    public static int requestCount;
    /**
     * Battle id handed to ArmyMenuScreen.startChallenge when the picked floor equals the current
     * slot's column in handleKillListInput.
     */
    public static long pendingBattleId;
    public static int battleCount;
    public static long battleResult;
    public static String resultMsg;
    public static String resultTitle;
    public static String resultDetail;
    /**
     * Level ids searched linearly by findIndex. A position in this array indexes levelDetails, so
     * the two arrays must stay parallel.
     */
    public static long[] ids;
    /**
     * Byte ids passed to requestLevel for the level at selectedLevel; requestLevel sends the byte
     * as the hurdle select index.
     */
    public static byte[] levelIds;
    /**
     * Names of the ten level cells drawn in drawResultPanel's grid. The selected cell's name also
     * heads the right column, so at least ten entries are needed once levels are loaded.
     */
    public static String[] entries;
    /**
     * drawResultPanel only tests whether the row at selectedCell exists and is non-empty. Such a
     * row makes it draw the five floor cells; otherwise an empty frame with text 5 fills the
     * column.
     */
    public static short[][] btnPrevBounds;
    /**
     * Per level, the floor texts. Rows need at least five strings for the floor cells, and the
     * kill list title and the expedition also read the entry at currentFloor.
     */
    public static String[][] levelDetails;
    public static int detailCount;
    public static String chapterName;
    public static String chapterDesc;
    public static String[] chapterStageNames;
    public static int[] chapterStageCost;
    public static String[] chapterStageDesc;
    public static int[] chapterStageTime;
    public static int[] chapterStageIdx;
    public static long[][] cityData;
    public static String[][] npcTexts;
    public static String hintTime;
    /**
     * Report text built by showBattleReports, which appends to it. processAction's close button
     * resets it to the empty string.
     */
    public static String lastText;
    public static boolean battleActive;
    static int listTop;
    static int listLeft;
    static boolean listDirty;
    /**
     * Palette indexed by colorIndex. open and startBattle replace it and its two siblings with one
     * shared single-element array.
     */
    static int[] labelColors;
    static int listCount;
    /**
     * Outer rect [x, y, w, h] of the result panel. Button rows are placed 25 px in from its sides
     * and 15 px above its bottom.
     */
    static short[] uiBounds;
    /**
     * Two-column frame [x, y, w, h]. The left column is centerX + 5 wide from the left edge, and
     * the right column is the last centerX pixels before the right edge.
     */
    static short[] frameRect;
    /**
     * Width of one column of the two-column panels. layoutPanel sets it to half of the inner
     * content width minus 10.
     */
    static int centerX;
    static byte listMode;
    public static byte stateOpen = 1;
    public static byte stateWait = 3;
    public static byte stateShow = 5;
    public static byte stateDone = 7;
    static int bigUnit = Renderer.ScreenInfo.screenHeight();

    // ==================== UI资源 ====================
    static int lineHeight = Renderer.Graphics.fontHeight();
    /** 内容宽度 */
    static int contentWidth = DrawUtil.viewWidth - 15;
    static int flagL2 = BattleMenu.bigUnit * 5 / 320;
    /** 按钮宽 */
    static int buttonWidth = BattleMenu.margin * 2 + 40;
    /**
     * Initial widths only. open(param, mode) replaces buttonWidth, buttonHeight and infoWidth with
     * ButtonMetrics sizes for styles 17 and 18 before any screen uses them.
     */
    static int infoWidth = BattleMenu.margin * 2 + 60;
    /** 按钮高 */
    static int buttonHeight = DrawUtil.scaledHeight(8);
    /**
     * Index into textColors, labelColors and colors. open and startBattle set each of those to one
     * shared single-element array, so 0 is the only valid index after either has run.
     */
    static int colorIndex = 0;
    static byte stateListDone = 7;
    static byte stateListShow = 5;
    static byte stateListWait = 3;
    static byte stateListOpen = 1;
    static String mainItemListKey = "mainitemlist";
    static String loadingText = TextTable.get(67, "", (String[][]) null);
    static byte resultStepOpen = 2;
    static byte resultStepShow = 4;
    static byte resultStepWait = 6;
    static byte resultStepClose = 8;
    static boolean resultShown = false;
    static String resultPanelKey = "Infopanel_BattleResult";
    static String challengeStartKey = "challgestart";
    static byte todayInit = 1;
    static byte todayRequest = 3;
    static byte todayWait = 5;
    static byte todayShow = 7;
    static byte todayDetail = 9;
    static byte todayClose = 11;
    static String todayScoreListKey = "TodayScoreList";
    static String commonListKey = "commonlist";
    static String drenationPanelKey = "Infopanel_ProintDrenation";
    static String drenationText = TextTable.get(101, "", (String[][]) null);
    static byte actionBuy = 2;
    static byte actionDetail = 3;
    static byte actionConfirm = 4;
    static byte killActionClose = 6;
    static String battleListKey = "pobattlelist";
    static String killListKey = "killlist";
    static byte levelStepInit = 1;
    static byte levelStepRequest = 3;
    static byte levelStepWait = 5;
    static byte levelStepList = 7;
    static byte levelStepSelect = 9;
    static byte levelStepConfirm = 11;
    static byte levelStepStart = 13;
    static byte levelStepFight = 15;
    static byte levelStepResult = 17;
    static byte levelStepReward = 19;
    static byte levelStepRetry = 21;
    static byte levelStepBuy = 23;
    static byte levelStepBack = 25;
    static byte levelStepClose = 27;
    static String levelListId = "chooselevlelist";
    static String tabListId = "choosepointlist";
    static String emptyMessage = TextTable.get(110, "", (String[][]) null);
    static String battleInfoKey = "battleinfolist";
    static byte infoInit = 1;
    static byte infoRequest = 3;
    static byte infoWait = 5;
    static byte infoShow = 7;
    static byte infoClose = 9;
    static String emptyKey = "";
    static String[] commandLabels = new String[5];
    static String indianaListKey = "indianalist";
    /**
     * Indexed by a city's kind or type byte and mapped through ResIdMapping to pick that city's
     * header icon. Only kinds 0 to 4 have an entry, so a larger value throws
     * ArrayIndexOutOfBoundsException when the icon is drawn.
     */
    static final short[] cityMappingIds = new short[] { 68, 67, 63, 56, 60 };
    static String promptEmpty = "";
    /** noOpenKey */
    static String noOpenKey = "noopenlist";
    static String confirmCmd = "";
    static byte startInit = 2;
    static byte startRequest = 4;
    static byte startWait = 6;
    static byte startShow = 8;
    static byte startClose = 10;
    static String startInfoKey = "startInfo";
    static final short[][] emptyShortRows = {};
    static String battleProcessKey = "infopanelbattleprocess";
    static String lastInfo = "";
    static String responseKey = "responsing";
    static String commonPanelKey = "Infopanel_Common ";
    public static byte challengeState = -1;
    public static long challengeTargetId = -1L;
    /**
     * Slot id looked up in idGrid to find the current stage and slot. At -1, findGridIndex returns
     * null, so the screens draw no progress stamps and handleInput starts no floor.
     */
    public static short currentSlotId = -1;
    public static boolean autoChallenge = false;
    public static long challengeTime = -1L;
    public static int challengeMode = 0;
    static boolean requestPending = false;
    static byte pageMode = 0;
    public static long nextRefreshTime = -1L;
    static int resultValue;
    static boolean openedFromBattle;          // Leaving the kill list returns to the battle
    static int listStart;
    static int listEnd;
    static byte exitState;                    // State used when leaving towards the battle
    static int[] titleRect;
    static int[] bodyRect;
    static int[] footerRect;
    static int[] tabRect;
    static byte subState;
    static boolean hasNewKillMessage;         // A new kill message popup is shown
    static String[] newKillMessage;           // [0] = title, [1] = body
    static byte menuState;                    // Current menu state
    static int titleRowHeight;
    static int[] centerButtonRect;            // Button centered at the bottom of the dialog
    static int costItemIndex;
    static int costGroupIndex;
    static int freeTryAction;
    static int currentFloor;
    static boolean levelRequested;
    static int[] rightButtonRect;
    static int[] leftButtonRect;
    static int listSelection;
    static int selectedLevel;
    static int listScroll;
    static short[] listRect;
    static int listHeaderHeight;
    /**
     * Positive while free tries remain. In the level-list checks it makes modes 0 and 2 behave
     * like mode 1, blocking a level change and keeping button 2 open for free-try info.
     */
    public static byte bonusTries;
    public static int costCount;
    /**
     * Ten level names for the level cards. null means the levels have not loaded yet: the lists
     * then show waiting text 53, and updateLevelList sends a skip request while lastLevelIndex is
     * 0.
     */
    public static String[] levelNames;
    public static String killListText;        // Null while the kill list is being requested
    /**
     * killerNames, killerIcons, killerTroopLabels, killerLevels and killerTroops are parallel
     * arrays read by kill-list row. Each must be at least as long as the list's row count.
     */
    public static String[] killerNames;
    public static int[] killerIcons;
    public static String[] killerTroopLabels;
    public static int[] killerLevels;
    public static int[] killerTroops;
    /**
     * Cost entry ids by [costGroupIndex][costItemIndex]. handleInput sends the chosen id to
     * sendCostQuery when the cost list is confirmed.
     */
    public static long[][] costTable;
    static int panelHeight;
    static int[] textColors;
    static short[] panelRect;                 // Panel rect [x,y,w,h]
    static int frameWidth;
    static byte viewType;
    static int fontHeight = Graphics.getFontHeight();
    static int wideButtonWidth = BattleMenu.padding * 2 + 60;
    public static byte battleType = -1;
    static String losslessInfoText = TextTable.get(67, "di_\u8bf4\u660e\u65e0\u635f\u95ef\u5173", (String[][]) null);
    static byte exitStateList = 2;
    static byte exitStateBattle = 4;
    static byte exitStateIdle = 6;
    static boolean initialized = false;
    static String helpTitle = TextTable.get(101, "di_\u8bf4\u660e\u95ef\u5173\u89c4\u5219", (String[][]) null);
    static byte viewList = 2;
    static byte viewDetail = 3;
    static byte viewResult = 4;
    /**
     * Values for menuState, read by handleInput and draw. They are the odd numbers 1 to 27 and
     * must stay distinct from one another; other state families in the class reuse the same
     * numbers for unrelated fields.
     */
    static byte stateSelect = 1;
    static byte stateChallenge = 3;
    static byte stateReselect = 5;
    static byte stateHelp = 7;
    static byte stateTryInfo = 9;
    static byte stateKillList = 11;
    static byte stateTryDetail = 13;
    static byte stateConfirmCost = 15;
    static byte stateSelectOnly = 17;
    static byte stateSendTroops = 19;
    static byte stateCostList = 21;
    static byte stateCostDetail = 23;
    static byte stateRefreshDialog = 25;
    static byte stateNoticeDialog = 27;
    /**
     * Milliseconds. tick counts it down only while it is positive, clamps it at 0 and then sets
     * timerExpired, so -1 means no countdown is running. getChallengeTimeLeft reports -1 as 0.
     */
    public static long challengeTimeLeft = -1L;
    /**
     * Value 1 stops the level screens from starting the current floor: handleInput shows text 2772
     * instead of sending the start request.
     */
    public static byte autoBattleFlag = 0;
    static byte stage;
    static int[] firstValues;
    static int[] secondValues;
    static int[] thirdValues;
    static String currentPanelName;
    static int auxValue;
    static int auxLimit;
    public static byte action;
    static int resultFlag;
    static byte alternateState;
    // 0 and 2 show the plain list footer; 1 shows the bonus counter.
    static int bannerMode;
    static int animFrame;
    static int animDelay;
    static int tabCursor;
    static int doubleGap;
    static int lastSelectedTab;
    static int[] tabRectRight;
    static int[] tabRectMiddle;
    static int[] tabRectBottom;
    static int[] tabRectLeft;
    static int activeTab;
    /**
     * updateLevelList rebuilds the level cells whenever lastLevelIndex differs from
     * confirmedLevel, then copies the value across. currentLevelIndex is the card last hit, and
     * drawDetailPanel shows that level's floors.
     */
    static int confirmedLevel;
    static int currentLevelIndex;
    static int lastLevelIndex;
    static int headerHeight;
    static boolean noRooms;
    static int[] focusRect;
    public static byte bonusCount;
    /**
     * Per level, the ids of its stage slots. findGridIndex returns {row, column} of an id. The
     * column marks the current slot, lower columns are stamped with one image and higher columns
     * with another. Every row must be non-null for the search.
     */
    public static short[][] idGrid;
    static int pageIndex;
    /**
     * dialogRect is the outer level dialog, sidebarRect the two-column area inside it, and
     * bannerWidth the width of one column. buildLevelList, drawLevelList, initDetailPanel and
     * drawDetailPanel all derive their cells from these three.
     */
    static short[] dialogRect;
    static short[] sidebarRect;
    static int bannerWidth;
    /**
     * Values for action. update and updateMenuState dispatch on it: stateIdle (1) is the main
     * menu, defaultAction (3) and stateActive (5) run the attack phase, and modeFinish (7) is the
     * closing info text.
     */
    public static byte defaultAction = 3;
    public static byte stateActive = 5;
    static int lineGap = Graphics.getLineHeight();
    static int boardButtonWidth = BattleMenu.margin * 2 + 40;
    static int boardButtonHeight = TipPanel.spriteHeight(8);
    static byte initialStage = 6;
    /** 下一阶段 */
    static byte nextStage = 8;
    static boolean roomListInitialized = false;
    static String infoPanelName = "Infopanel_BattleResult";
    static byte defaultSlot = 1;
    static String listCmdGroup = "";
    static String tabCmdGroup = "";
    static String noInfoText = TextTable.getText(110, "", (String[][]) null);
    /**
     * Milliseconds. drawResultDialog divides it by 1000 before formatting it into text 113.
     */
    public static long challengeCooldownMs = -1L;

    // ==================== 变量 ====================
    static int groupIndex;
    static boolean active;
    static int[] valueList;
    static int valueCount;
    static byte menuKind;
    static int selectedItem;
    static int itemOffset;
    static int[] itemValues;
    static boolean confirmShown;
    static String[] confirmLines;
    static int infoBoxHeight;
    static int listHeight;
    static int[] leftRect;
    static int[] rightRect;
    static int[] panelBounds;
    /**
     * City index within currentBook for the detail panel text and its item list. handleListInput
     * copies the list selection into it on each poll.
     */
    static int cityIndex;
    /**
     * Index into the per-map arrays that loadResultData fills. handleListInput copies the list
     * selection into it unless autoFlag is non-zero.
     */
    static int currentBook;
    static int battleState;    // 0: 列表获得焦点, 1: 按钮获得焦点
    static int textHeight;
    static boolean dirty;
    /**
     * State value requestInfoText keeps until its reply arrives. onInfoTextReceived then copies it
     * into subState when forSubState is true, or into altState otherwise.
     */
    static byte pendingState;
    static int requestCounter;
    static byte altState;
    static String infoText;
    public static String statusText;
    static boolean forSubState;
    /** 行索引 */
    static int rowIndex;
    static int count;          // 当前页码
    public static String[][] detailTexts;
    public static String[][][] itemTexts;
    static long[] cityIds;
	public static String[][] cityNames;
    /** 等级范围 */
    static byte[][] levelRanges;
    static byte[] cityKinds;
    /** 开始时间 */
    static long[] cityTimes;   // 剩余时间
    /**
     * One flag per city. tick sets a city's flag when its timer reaches 0. checkCityReady and
     * takeDoneFlag read and clear the flags, and loadHurdleData allocates this array together with
     * cityTimes, so both have the same length.
     */
    public static boolean[] cityReady;

    /** 当前页与总页数 */
    public static short[][] cityTroops;
    public static String[][] labels;
    static int openParam;
    /** 颜色数组 */
    static int[] colors;
    static byte statusKind;

    // ==================== 状态常量 ====================
    public static byte stateIdle = 1;
    public static byte modeFinish = 7;
    /**
     * Status kinds compared with statusKind in drawMenuRow and with battleType in drawRowTitle to
     * choose the second text line of a menu row.
     */
    static byte kindTimed = 7;
    static byte kindSelect = 5;
    static byte kindNormal = 3;
    static byte kindStart = 1;
    /**
     * challengePhase values for updateChallenge. actionSelect is the main menu, actionClose the
     * list, actionAbandon the city detail and actionBack the course check; listPhase and
     * confirmPhase complete the set.
     */
    static byte actionSelect = 1;
    static byte actionClose = 3;
    static byte actionAbandon = 9;
    static byte actionBack = 11;
    static byte actionUse = 3;
    static byte actionClaim = 4;
    static byte actionLeave = 6;
    /**
     * subState values for the attack phase: actionNone is the city list, stateDetail the paged
     * entry list, stateConfirm the challenge dialog, stateInput the info text and reportPhaseCode
     * a second info text box. processAction and dispatchAction both switch on them.
     */
    static byte actionNone = 1;
    static byte stateDetail = 3;
    /** 状态CONFIRM */
    static byte stateConfirm = 5;
    static byte stateInput = 7;
    static byte reportPhaseCode = 9;
    static String pendingCmd = "";
    static String infoPanelKey = "Infopanel_Common ";
    /**
     * -1 while no slot is known. The main menu rows then show text 53, and processInput ignores
     * row 1. layoutPanel resets it to -1.
     */
    public static byte lastSlot = -1;
    public static long secondaryTimeLeft = -1L;
    /**
     * Set by tick when the challenge or secondary countdown reaches 0; the countdown itself is
     * clamped at 0.
     */
    static boolean timerExpired = false;
    static byte currentMode = 0;
    /**
     * Clock time of the previous tick. A value of 0 or less makes the next tick record the current
     * time and subtract nothing.
     */
    public static long lastTickTime = -1L;
    static int closeArg;

    /** 右侧按钮区域 */
    static int[] cellBounds;
    static int[] buttonRect;
    /** 结果面板中选中的按钮：0=右，1=中，2=左 */
    static int buttonFocus;
	static byte defaultState = 6;
    /** 待处理操作 */
    static byte pendingAction2;
    /** 是否切换 */
    static boolean changing;
    /** 模式 */
    static int mode2;
    /** 条目计数 */
    public static int entryCount;
    /** 指令确认 */
    static int cmdConfirmed;
    /** 指令待处理 */
    static int cmdPending;
    /** 左按钮 */
    static int[] prevButtonRect;
    /** 右按钮 */
    static int[] btnNextBounds;
    /** 中按钮 */
    static int[] btnMidBounds;
    static int[] btnCloseBounds;
    /** 列表确认 */
    static int noOpenConfirmed;

    /** 翻页请求进行中 */
    static boolean pendingJoin;
    /** 列表区域 */
    static short[] listBounds;
    /** 弹窗按钮区域 */
    static int[] bounds2;

    /** 确认弹窗结果 */
    static int promptResult;
    /**
     * Names of the cities in the stage list. null means the list has not arrived yet:
     * updateCmdList then requests it and drawCmdList shows waiting text. loadHurdleData fills it
     * along with the other per-city arrays.
     */
    static String[] cityNames2;
    /**
     * Second per-city time value from the list and detail replies, stored with 7000 ms added.
     * drawNoOpenList prints it after text 130.
     */
    static long[] dataTimes;
    /**
     * Per-city type. refreshCity maps type 2 to a false battle flag and type 3 to a true one, and
     * drawProcessDetail uses the type to pick the header icon.
     */
    static byte[] cityTypes;

    /** 列表显示文本 */
    public static String[][] entryNames;
    /** 映射 ID */
    public static int[][] entryMappingIds;
    /** 等级数组 */
    public static int[][] entryLevels;
    public static long[][] entryPowers;
    /** 标题 */
    public static String[][] entryTitles;

    static int bottomY;
    /** 指令列表名 */
    static String listName = "indianalist";
    /** 提示文本 */
    static String promptText = "";
    /** 状态LOADING */
    static byte stateLoading = 6;
    /** 状态JOINING */
    static byte stateJoining = 8;
    /** 列表阶段 */
    static byte listPhaseCode = 2;
    /** 状态CHECKING */
    static byte stateChecking = 10;
	static int retryMode;
	static int[] slotIds;
	static int[] slotStates;
	static int pageCount;
	static int listOffset;
	static int selectedSlot;
	static int selectedPage;
	static int contentKind;
	static int selectedCommand;
	static int contentHeight;
	static int processFocus;
	public static long cityRegionId;
	public static long cityOwnerId;
	public static String cityTitle;
	public static String cityDesc;
	static int cityCount;
	/**
	 * Used in two ways. onStatusResponse stores a count read from the status reply.
	 * handleListInput and drawList use it as focus: 0 is the list row, 1 the itemRect button.
	 */
	public static int pendingCount;
	static int listKind;
	static String drenationPanelName = "Infopanel_ProintDrenation";
	static final short[][] stepRows = {{-1, -1}, {-1, -1}};
	/**
	 * One-shot flag. consumeRefreshFlag returns it and clears it, and processInput then rebuilds
	 * the main menu layout once.
	 */
	static boolean busy = false;
	static int layer;	//0 item list focused, 1 buttons focused
	static int pendingId;
	static int pendingRow;
	static int[] bounds;
	static int keyW;
	static int titleX;
	static int titleY;
	static int itemY;
	static boolean active2;
	static boolean dirty2;
	static int fyLen;
	/**
	 * Text shown in the common info panel. setInfoText sets it and drawInfoBox draws it, shifted
	 * by the panel's scroll offset.
	 */
	static String header;
	public static String cityName;
	public static String[][] descriptions;
	public static String[][] mapLists;
	static int btn0Y;
	static int tempTitleX;
	/**
	 * sub is the dialog content rect from GameDialogs. sub2 is sub inset by 25 px on each side,
	 * moved below the title and shortened by a button row.
	 */
	static short[] sub;
	static short[] sub2;
	static int charHeight = Renderer.Graphics.getFontHeight();
	static int width = TipPanel.dialogWidth-15;
	static int btnHeight = TipPanel.iconHeight(8);
	static String itemsLabel = "mainitemlist";
	static String closebtn = TextTable.get(67, "", (String[][]) null);
	static boolean modeA = false;
	static String title = "";
	static String desc = "";
	/**
	 * Same string as infoPanelKey, trailing space included. As a result setInfoText fills the very
	 * panel that drawInfoBox and checkCommonCommand read.
	 */
	static String label2 = "Infopanel_Common ";
	public static boolean autoFlag2 = false;
    /** 列表焦点区域：0=列表，1=页签 */
    static int focusArea;
    static int pendingAction;
    /** 是否从外部查询进入（先请求道馆列表） */
    static boolean remoteMode;
    static int entrySource;
    /** 主界面的子视图：0、1、2 */
    static int subView;
    static int returnTarget;
    /** 当前页面：pageResult、pageCourses、pageMain、pageReport */
    static byte page;
    static int[] middleButtonRect;
    /** 结果面板中焦点是否在文本区域 */
    static int textFocus;
    static int[] closeButtonRect;
    public static byte displayMode;
    static int launchSource;
    static int phase;
    static int secondaryIndex;
    static int rankCount;
    static byte viewState;
    static int guardCount;
    static int listType;
    static int savedIndex;
    static int savedOffset;
    static int previousListType;
    static int pendingIndex;
    static int challengedGuardCount;
    static boolean autoRefresh;
    static int courseCount;
    static int courseIndex;
    public static byte guideState;
    public static byte stageFlag;
    /**
     * Course in progress, or -1 when there is none. onStatusResponse picks open mode 2 or 0 from
     * it, and onReportResponse picks result button 0 or 2.
     */
    public static long currentCourseId;
    public static byte sweepState;
    public static String sweepMessage;
    public static String[][] groupEntries;
    static String[] eventNames;
    static byte[][] eventLevels;
    static byte[] eventPhases;
    static long[] eventTimes;
    static byte[] eventIcons;
    public static long battleId;
    public static long reportId;
    public static String reportTitle;
    public static String reportReward;
    public static String reportGeneral;
    /**
     * Parallel per-course arrays filled by onCourseListResponse. courseLevels and courseLevelNames
     * hold one inner array per course, with level ids and names at matching positions.
     */
    public static long[] courseIds;
    public static byte[] courseTypes;
    public static String[] courseNames;
    public static short[][] courseLevels;
    public static String[][] courseLevelNames;
    public static int martialLevel;
    public static String martialTitle;
    public static String martialDesc;
    public static String[] rankNames;
    public static int[] rankScores;
    public static String[] rankTexts;
    public static int[] rankWins;
    public static int[] rankCosts;
    static int timer;
    static int progress;
    static int[] phaseColors;
    static int tickCount;
    static short[] backgroundRect;
    static short[] headerRect;
    static int arrowWidth;
    public static byte defaultDisplayMode = 3;
    static int contentBottom = GameUI.viewHeight - 15;
    static byte stepSweep = 7;
    static byte stepGuide = 5;
    static byte stepWaiting = 3;
    static byte stepNormal = 1;
    static String mainListKey = "mainitemlist";
    static byte pageResult = 2;
    static byte pageCourses = 4;
    static byte pageMain = 6;
    static byte pageReport = 8;
    /** 为真时结果面板关闭后直接返回，不再切回主界面 */
    static boolean consumeClose = false;
    static String rulesText = TextTable.getText(101, "di_\u8bf4\u660e\u95ef\u5173\u89c4\u5219", (String[][]) null);
    static byte tabCount = 2;
    static byte viewMain = 1;
    static byte viewBattle = 5;
    static byte viewRanking = 11;
    static byte viewOpened = 25;
    static byte viewOpenFailed = 27;
    static final short[] eventIconIds = {68, 67, 63, 56, 60};
    /**
     * Milliseconds until the queue. onStatusResponse resets it to -1 and reads a new value only
     * for battle type 0; a positive value puts the screen into the waiting step.
     */
    public static long queueTime = -1L;
    /**
     * Current level id. At -1, onStatusResponse and onCourseListResponse take the first level of
     * the first course and ask for its data.
     */
    public static short currentLevelId = -1;
    public static boolean autoBattle = false;
    /**
     * onStatusResponse sets it to 60000 ms for a type-3 status and to -1 for every other type.
     */
    public static long countdown = -1L;
    public static byte autoPassEnabled = 0;
    static boolean refreshRequested = false;
    static int[] tabSlotA;
    static int[] tabSlotB;
    static int[] tabSlotC;
    static String panelKeyLabel;
    static int selectedTab;
    static int[] itemRect;
    static int listY;
    static byte bonusState;
    static byte listState;
    static int currentLevel;
    static boolean levelDataMissing;
    /**
     * Id that must be found by findIndex and be non-negative before drawSelectionButtons builds
     * the floor cells and checkButtonPress polls them.
     */
    public static long selectedCityId;
    public static int mapCount;
    static int lastMapSize;
    static short[] hurdleLevels;
    static int innerWidth = TipPanel.dialogWidth - 15;
    static byte idleState = 6;
    static byte listStateReady = 3;
    static byte listStateLoading = 9;
    static byte detailState = 6;
    static byte bonusStateReady = 9;
    static byte actionConfirmOne = 1;
	/**
	 * Screen chosen by startBattle: 0 challenge, 1 city info, 2 queue. init, updateCityQueue and
	 * drawCityQueue switch on it, and any other value makes them do nothing.
	 */
	static int mode;
	static byte screenState;
	static byte queuePhase;
	/**
	 * State of updateChallenge and drawChallenge. It holds actionSelect, actionClose, listPhase,
	 * confirmPhase, actionAbandon or actionBack.
	 */
	static byte challengePhase;
	static int currentIndex;
	/**
	 * While non-zero, handleListInput stops copying the selected row into currentBook, so the book
	 * stays fixed while the city index still follows the list.
	 */
	static int autoFlag;
	static int scrollTop;
	public static boolean cityLocked;
	static int timerId;
	static byte kindSelect2;
	static byte pendingStateA = 2;
	static byte pendingStateB = 4;
	static byte listPhase = 5;
	static byte confirmPhase = 7;

    /**
     * Runs the two-stage screen chosen by pendingMode. In actionBuy it polls the result panel
     * through checkSelection; in killActionClose it polls the kill list. It returns 0 only when
     * checkSelection reports 0 in the first stage, and -1 in every other case. A pending cancel is
     * handled first on every call: a message is shown and openMode becomes 1.
     */
    static int handleKillListInput() {
        if (isCancelRequested()) {
            clearCancelRequest();
            DrawUtil.showMessage(TextTable.get(102, "", (String[][]) null));
            setOpenMode(1);
        }
        if (pendingMode == actionBuy) {
            int idx = checkSelection();
            // idx 1 means a cell was hit, and checkSelection has already stored its index in
            // selectedIndex.
            if (idx == 1) {
                // menuIndex 0 treats the pick as a floor of the current stage. findGridIndex gives
                // {row, column} of currentSlotId, and only a pick equal to the column starts the
                // challenge. Example: with column 2, picking 2 starts, picking 1 shows tip 103 and
                // picking 3 shows tip 112.
                if (menuIndex == 0) {
                    int[] slot = BattleMenu.findGridIndex((long) currentSlotId);
                    if (slot == null) {
                        // no current slot in the grid: nothing to start, as handleInput does for a floor
                    } else if (selectedIndex == slot[1]) {
                        ArmyMenuScreen.startChallenge(pendingBattleId, 2);
                    } else if (selectedIndex < slot[1]) {
                        DrawUtil.showTip(TextTable.get(103, "", (String[][]) null), 1);
                    } else {
                        DrawUtil.showTip(TextTable.get(112, "", (String[][]) null), 1);
                    }
                } else if (menuIndex == 1) {
                    if (cursor2 == 0) {
                    } else if (cursor2 == 1) {
                        // Opening the kill list switches pendingMode, so the next calls poll the
                        // kill list instead of the result panel. initKillList also rebuilds the
                        // rows from killCount.
                        BattleMenu.initKillList();
                        BattleMenu.pendingMode = BattleMenu.killActionClose;
                    }
                }
            } else if (idx == 0) {
                return 0;
            }

        } else if (pendingMode == BattleMenu.killActionClose) {
            int id = pollKillListCmd();
            // A 0 from the kill list (back key or its first button) returns to the result panel
            // stage on the next call.
            if (id == 0) {
                pendingMode = actionBuy;
                return -1;
            }

        }

        return -1;
    }

    /**
     * Draws the screen that matches handleKillListInput's pendingMode; any other mode draws
     * nothing.
     */
    static void drawByState() {
        if (pendingMode == actionBuy) {
            drawResultPanel();
        } else if (pendingMode == killActionClose) {
            drawKillList();
        }
    }

    /**
     * Builds the battleListKey command group: five level cells in the right column, laid out as
     * three narrow cells over two wide ones, plus a sixth button near the bottom-right of
     * uiBounds. Commands are added only while the group is empty, so the first call fixes their
     * positions even if frameRect or centerX change later. It also resets clickedIndex.
     */
    static void layoutButtons() {
        if (levelDetails == null) {
            itemCount = 0;
        }

        rowHeight = lineHeight * 3;
        rowHeight = 30;
        clickedIndex = 0;

        // Inner area of the right column. x starts centerX back from frameRect's right edge; the
        // top skips the title sprite and one font height; the height leaves room for three rows of
        // rowHeight (30 px each here) below.
        int[] rect = new int[4];
        rect[0] = (BattleMenu.frameRect[0] + BattleMenu.frameRect[2] - BattleMenu.centerX + 5);
        rect[1] = (BattleMenu.frameRect[1] + DrawUtil.scaledHeight(1) + 5 + Renderer.Graphics.fontHeight());
        rect[2] = (BattleMenu.centerX - 10);
        rect[3] = (BattleMenu.frameRect[3] - DrawUtil.scaledHeight(1) - 10 - Renderer.Graphics.fontHeight() - rowHeight * 3);

        // Narrow cells share two 5-px gaps and take 2/5 of the height after one gap; wide cells
        // share one gap and take the other 3/5. Example: a 310x205 area gives narrow cells of
        // 100x80 and wide cells of 152x120.
        int cellW = (rect[2] - 5 * 2) / 3;
        int cellH = (rect[3] - 5) * 2 / 5;
        int wideW = (rect[2] - 5) / 2;
        int wideH = (rect[3] - 5) * 3 / 5;

        CommandGroupTable.setActive(battleListKey, true);
        // Positions are added only while the group holds no commands, so the layout stays as the
        // first call computed it.
        if (CommandGroupTable.count(battleListKey) == 0) {
            SpriteCache.create(battleListKey + "", cellW, cellH);
            SpriteCache.create(battleListKey + "", cellW, cellH);
            SpriteCache.create(battleListKey + "", cellW, cellH);
            SpriteCache.create(battleListKey + "", wideW, wideH);
            SpriteCache.create(battleListKey + "", wideW, wideH);

            // Command ids are the key followed by 0..4, in the order of the sprites created above:
            // three across the top row, then two wide cells one cellH plus a gap lower.
            CommandGroupTable.addCommand(battleListKey, battleListKey + "0", rect[0], rect[1]);
            CommandGroupTable.addCommand(battleListKey, battleListKey + "1", rect[0] + cellW + 5, rect[1]);
            CommandGroupTable.addCommand(battleListKey, battleListKey + "2", rect[0] + cellW * 2 + 5 + 5, rect[1]);
            CommandGroupTable.addCommand(battleListKey, battleListKey + "3", rect[0], rect[1] + cellH + 5);
            CommandGroupTable.addCommand(battleListKey, battleListKey + "4", rect[0] + wideW + 5, rect[1] + cellH + 5);

            SpriteCache.createButton(battleListKey + "", 17, 2547, 2547);
            // Command 5 is the separate bottom button. checkSelection returns 0 for index 5
            // instead of a cell pick.
            CommandGroupTable.addCommand(battleListKey, battleListKey + "5", BattleMenu.uiBounds[0] + BattleMenu.uiBounds[2] - 25 - DrawUtil.scaledWidth(40), BattleMenu.uiBounds[1] + BattleMenu.uiBounds[3] - 15 - DrawUtil.scaledHeight(40));
        }
    }

    /**
     * Fills the battleListKey item list with one 50-px row per detail string of the level whose id
     * is currentItemId. Rows are added only when ItemList.init returns 0 and the id is found;
     * findIndex gives -1 for an unknown id or a null ids array, and then no rows are added.
     */
    static void updateScrollItems() {
        if (ItemList.init(battleListKey, rowFlags) == 0) {
            if (levelDetails != null && BattleMenu.findIndex(currentItemId) >= 0) {
                for (int i = 0; i < levelDetails[BattleMenu.findIndex(currentItemId)].length; i++) {
                    ItemList.addRow(battleListKey, 50);
                }
            }
        }

    }

    /**
     * Polls the battleListKey group. Returns 1 with selectedIndex set when a level cell (0..4) was
     * hit, -1 when nothing was hit, and 0 when the TipPanel state is 0 or the sixth button (index
     * 5) was hit. On each live call it first makes sure level data exists: with no details and
     * itemCount 0 it requests them, otherwise it lays out the buttons and refreshes itemCount.
     */
    static int checkSelection() {
        int idx, result = 0;

        if (TipPanel.state() != 0) {
            if (levelDetails == null && itemCount == 0) {
                requestLevelData();
            } else {
                layoutButtons();
                // This branch needs levelDetails to be non-null and currentItemId to be present in
                // ids, because the found index is used directly as the row.
                itemCount = levelDetails[BattleMenu.findIndex(currentItemId)].length;
            }

            if (TipPanel.state() != 0) {
                idx = CommandGroupTable.pollSelection(battleListKey);
                if (idx == 5) {

                } else {
                    if (idx >= 0) {
                        selectedIndex = idx;
                        result = 1;
                    } else {
                        result = -1;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Draws the two-column result panel. The left column shows a 5x2 grid of ten level cells with
     * icons and names from entries. The right column shows the selected cell's five floors from
     * levelDetails, stamped against the current slot. Each column has a title bar drawn as two
     * clipped halves of image 10454, the right half with flag 2. The battleListKey group is drawn
     * last.
     */
    static void drawResultPanel() {
        int i, cellW, cellH;
        int x, y;
        int x2, y2, innerW, innerH;
        short[] imgs;
        short[] rect;

        TipPanel.drawPanel(uiBounds[0], uiBounds[1], uiBounds[2], uiBounds[3], 214);
        PanelLayout.drawBox(frameRect[0], frameRect[1], centerX + 5, frameRect[3]);
        // The clip is saved, narrowed to each half of the title bar in turn, then restored. This
        // lets the one bar image fill both halves without spilling past the column.
        int[] pre = Renderer.Graphics.getClip();
        int lh = Renderer.ImageDrawer.height(10454, 0);
        Renderer.Graphics.setClip(frameRect[0], frameRect[1] + 2, (centerX + 5) / 2, lh);
        Renderer.ImageDrawer.draw(10454, frameRect[0] + 2, frameRect[1] + 2, 0);
        Renderer.Graphics.setClip(frameRect[0] + (centerX + 5) / 2, frameRect[1] + 2, (centerX + 5) / 2, lh);
        Renderer.ImageDrawer.draw(10454, frameRect[0] + (centerX + 5) - Renderer.ImageDrawer.width(10454, 0) - 2, frameRect[1] + 2, 2);
        Renderer.Graphics.setClip(pre[0], pre[1], pre[2], pre[3]);

        // Centres title image 10530 horizontally over the left column and vertically inside the
        // bar height lh.
        x = frameRect[0] + (centerX + 5 - Renderer.ImageDrawer.width(10530, 0)) / 2;
        y = frameRect[1];
        Renderer.ImageDrawer.draw(10530, x, (lh - Renderer.ImageDrawer.height(10530, 0)) / 2 + y + 2, 0);

        boolean isCanAttackery;

        // isCanAttackery is true only when levelDetails is null. In that case a single framed box
        // with text 53 replaces the grid of cells.
        if (levelDetails == null) {
            isCanAttackery = true;
        } else {
            isCanAttackery = false;
        }

        rect = new short[4];
        rect[0] = (short) (frameRect[0] + 5);
        rect[1] =
                (short) (frameRect[1] + DrawUtil.scaledHeight(1) + 5 + Renderer.Graphics.fontHeight());
        rect[2] = (short) (centerX - 5);
        rect[3] =
                (short) (frameRect[3] - 10 - DrawUtil.scaledHeight(1) - Renderer.Graphics.fontHeight());

        int rowCount = 5;
        int colCount = 2;
        int gap = 5;

        // Grid of 2 columns by 5 rows with 5-px gaps on every side: cellW = (width - 3 * gap) / 2
        // and cellH = (height - 6 * gap) / 5. Example: a 205x330 area gives cells of 95x60.
        cellW = (rect[2] - (colCount + 1) * gap) / colCount;
        cellH = (rect[3] - (rowCount + 1) * gap) / rowCount;

        x = rect[0] + gap;
        y = rect[1] + gap;
        // Frames advance left to right. After each odd index (the right column) x resets and y
        // moves down one row, so the ten cells are visited in row-major order.
        for (i = 0; i < 10; i++) {
            DrawUtil.drawFrame(5, x, y, cellW, cellH);
            if (i % 2 == 1) {
                x = rect[0] + gap;
                y = y + cellH + gap;
            } else {
                x = x + cellW + gap;
            }
        }

        x = rect[0];
        y = rect[1];
        // Header above the grid: cityLevel 1 or a positive extraTimes shows text 108 followed by
        // remainTimes; otherwise cityLevel 0 or 2 shows text 109; any other combination shows no
        // header.
        if (cityLevel == 1 || extraTimes > 0) {
            DrawUtil.drawString(TextTable.get(108, "", (String[][]) null) + remainTimes
                    , x + 5,
                    rect[1] - Renderer.Graphics.fontHeight(), 0, labelColors[colorIndex]);
        } else if (cityLevel == 0 || cityLevel == 2) {

            DrawUtil.drawString(TextTable.get(109, "", (String[][]) null), x + 5,
                    rect[1] - Renderer.Graphics.fontHeight(), 0, labelColors[colorIndex]);

        }
        if (isCanAttackery) {
            DrawUtil.drawFrame(5, x, y, rect[2], rect[3]);

            DrawUtil.drawColoredString(isCanAttackery ? TextTable.get(53, "", (String[][]) null) : TextTable.get(5, "", (String[][]) null), x + 5, y + 10,
                    8321219, 0, 0);
        } else {

            // The cells are visited a second time to draw their content; x and y start one gap
            // inside the area, as in the frame loop.
            x = x + gap;
            y = y + gap;
            // Icon ids for cells 0..9 in row-major order. entries must hold at least ten names
            // when this branch runs.
            imgs = new short[]{
                    3188, 3189, 3190, 3191, 3177, 3178, 3179, 3180, 3181, 3182
            };
            int ih, iw;

            for (i = 0; i < 10; i++) {
                ih = Renderer.ImageDrawer.height(imgs[i], 0);
                iw = Renderer.ImageDrawer.width(imgs[i], 0);
                Renderer.ImageDrawer.draw(imgs[i], x + gap, (cellH - ih) / 2 + y, 0);
                // The name is centred in the part of the cell to the right of the icon: its x is
                // (iconWidth + cellW + gap - textWidth) / 2 past the cell's left edge.
                DrawUtil.drawString(entries[i], (iw + cellW + gap - Renderer.Graphics.stringWidth(entries[i])) / 2 + x,
                        (cellH - Renderer.Graphics.fontHeight()) / 2 + y, 0, 8321219);
                // The selected cell gets a highlight frame 3 px larger on each side.
                if (selectedCell == i) {
                    DrawUtil.drawFrame(3, x - 3, y - 3, cellW + 6, cellH + 6);
                }
                if (i % 2 == 1) {
                    x = rect[0] + gap;
                    y = y + cellH + gap;
                } else {
                    x = x + cellW + gap;
                }
            }
        }
        // Right column: the same bar-and-title pattern with title image 10531, measured from
        // frameRect's right edge.
        PanelLayout.drawBox(frameRect[0] + frameRect[2] - centerX, frameRect[1], centerX, frameRect[3]);
        pre = Renderer.Graphics.getClip();
        lh = Renderer.ImageDrawer.height(10454, 0);
        Renderer.Graphics.setClip(frameRect[0] + frameRect[2] - centerX, frameRect[1] + 2, centerX / 2, lh);
        Renderer.ImageDrawer.draw(10454, frameRect[0] + frameRect[2] - centerX + 2, frameRect[1] + 2, 0);
        Renderer.Graphics.setClip(frameRect[0] + frameRect[2] - centerX / 2, frameRect[1] + 2, centerX / 2, lh);
        Renderer.ImageDrawer.draw(10454, frameRect[0] + frameRect[2] - Renderer.ImageDrawer.width(10454, 0) - 2, frameRect[1] + 2, 2);
        Renderer.Graphics.setClip(pre[0], pre[1], pre[2], pre[3]);

        x = frameRect[0] + frameRect[2] - (centerX + Renderer.ImageDrawer.width(10531, 0)) / 2;
        y = frameRect[1];
        Renderer.ImageDrawer.draw(10531, x, (lh - Renderer.ImageDrawer.height(10531, 0)) / 2 + y + 2, 0);

        x = frameRect[0] + frameRect[2] - centerX + 5;
        y = frameRect[1] + DrawUtil.scaledHeight(1) + 5;
        int w = centerX - 10;
        int h = frameRect[3] - DrawUtil.scaledHeight(1) - 10;
        // Text 111 plus the selected cell's name heads the right column.
        if (entries != null) {
            DrawUtil.drawString(TextTable.get(111, "", (String[][]) null) + entries[selectedCell], x + 5, y, 0,
                    labelColors[colorIndex]);
        }

        // Floors are drawn only when btnPrevBounds has a non-empty row for selectedCell; otherwise
        // an empty frame with text 5 fills the column.
        if (btnPrevBounds != null && btnPrevBounds[selectedCell] != null && btnPrevBounds[selectedCell].length > 0) {
            // A fixed 85-px box near the bottom holds emptyMessage; the floor cells share the
            // height above it.
            int strH = 85;
            DrawUtil.drawFrame(5, x, y + h - 90 + 5, w, strH);
            DrawUtil.drawWrappedString(emptyMessage, x + 5, y + h - 90 + 5, x + 5, y + h - 90 + 5, w - 10, strH,
                    8321219, 0);

            // height left above the description box
            h = frameRect[3] - DrawUtil.scaledHeight(1) - 5 - Renderer.Graphics.fontHeight() - 90 - 5;

            // The same 3-over-2 split as layoutButtons, computed from the column width w and the
            // reduced height h.
            cellW = (w - 10) / 3;
            cellH = (h - 5) * 2 / 5;
            int wideW = (w - 5) / 2;
            int wideH = (h - 5) * 3 / 5;
            int inw, inh, pad;

            imgs = new short[]{-1, -1, -1, -1, -1};

            // index is the focused floor cell, taken only while the focused group is
            // challengeStartKey; -1 means no focus frame is drawn.
            int index = -1;
            String groupName = CommandGroupTable.focusedGroup();
            if (groupName != null && groupName.equals(challengeStartKey)) {
                index = CommandGroupTable.focusedIndex();
            }

            // three cells in the first row, two wide cells in the second
            for (i = 0; i < 5; i++) {
                if (i < 3) {
                    y2 = Renderer.Graphics.fontHeight() + y + 5;
                    x2 = x + (cellW + 5) * i;
                    innerH = cellH;
                    innerW = cellW;
                } else {
                    y2 = Renderer.Graphics.fontHeight() + y + 10 + cellH;
                    x2 = x + (i - 3) * (wideW + 5);
                    innerH = wideH;
                    innerW = wideW;
                }
                DrawUtil.drawFrame(5, x2, y2, innerW, innerH);
                inh = Renderer.ImageDrawer.height(imgs[i], 0);
                inw = Renderer.ImageDrawer.width(imgs[i], 0);
                // pad splits the space left after the icon and one text line into three equal
                // gaps: above the icon, between icon and text, and below the text.
                pad = (innerH - inh - Renderer.Graphics.fontHeight()) / 3;
                Renderer.ImageDrawer.draw(DrawUtil.resolveImage(imgs[i], 1), (innerW - inw) / 2 + x2, y2 + pad, 0);
                DrawUtil.drawString(levelDetails[selectedCell][i], (innerW - Renderer.Graphics.stringWidth(levelDetails[selectedCell][i])) / 2 + x2,
                        inh + (pad * 2 + y2), 0, 8321219);
                findIndex(currentItemId);
                // Each floor index is compared with the column of currentSlotId in idGrid. Earlier
                // floors get image 10517 and later ones 10519. The current floor gets a highlight
                // frame and 10516 only while challengeState is 3, and image -1 otherwise. Example:
                // column 2 stamps floors 0 and 1 with 10517 and floors 3 and 4 with 10519.
                int[] tzempSelcect = findGridIndex((long) currentSlotId);

                if (tzempSelcect != null) {
                    int img = 0;
                    if (i < tzempSelcect[1]) {
                        img = 10517;
                    } else if (i == tzempSelcect[1]) {
                        if (challengeState == 3) {
                            img = 10516;
                            DrawUtil.drawFrame(3, x2 - 3, y2 - 3, innerW + 6, innerH + 6);
                        } else {
                            img = -1;
                        }
                    } else if (i > tzempSelcect[1]) {
                        img = 10519;
                    }
                    Renderer.ImageDrawer.draw(img, (innerW - Renderer.ImageDrawer.width(img, 0)) / 2 + x2,
                            (innerH - Renderer.ImageDrawer.height(img, 0)) / 2 + y2, 0);
                }
                // The focus frame grows the cell by 3 px on each side. The local values are
                // changed in place because nothing after this reads them.
                if (i == index) {
                    x2 -= 3;
                    y2 -= 3;
                    innerW += 6;
                    innerH += 6;
                    DrawUtil.drawFrame(3, x2, y2, innerW, innerH);
                }
            }

        } else {
            DrawUtil.drawFrame(5, x, y, w, h);
            DrawUtil.drawColoredString(TextTable.get(5, "", (String[][]) null), x + 5, y, 8321219, 0, 0);
        }

        // Drawn last so the group's buttons appear over the panel.
        CommandGroupTable.draw(battleListKey);
    }

    /**
     * Prepares the kill list. The first time, it creates the KillListCmd group with two buttons at
     * the bottom corners of uiBounds. It then resets the killListKey list, adds one row per
     * killCount, sets killListState to 1 and posts event 11 with argument -1.
     */
    static void initKillList() {
        int i = 0;
        killListReady = false;
        rowHeight = lineHeight + 5;
        CommandGroupTable.setActive("KillListCmd", true);
        if (CommandGroupTable.count("KillListCmd") == 0) {
            SpriteCache.createButton("KillListCmd" + 0, 17, 2547, 2547);
            SpriteCache.createButton("KillListCmd" + 1, 17, 3204, 3204);
            CommandGroupTable.addCommand("KillListCmd", "KillListCmd" + 0,
                    uiBounds[0] + uiBounds[2] - 25 - buttonWidth, uiBounds[1] + uiBounds[3] - 15 - buttonHeight);
            CommandGroupTable.addCommand("KillListCmd", "KillListCmd" + 1,
                    uiBounds[0] + 25, uiBounds[1] + uiBounds[3] - 15 - buttonHeight);
        }
        ItemList.reset(killListKey);
        // Row height is three text lines but at least 56 px. Example: a 16-px font gives 48, which
        // is raised to 56; a 20-px font gives 60.
        int itemH = lineHeight * 3;
        if (itemH < 56) {
            itemH = 56;
        }
        // The list area sits in the left part of frameRect, below a title row of rowHeight and
        // separator image 3488. It is 30 px narrower than centerX and ends 5 px above the frame's
        // inner bottom.
        short[] listRect = {(short) (frameRect[0] + 5),
                (short) (frameRect[1] + DrawUtil.scaledHeight(1) + 5 + rowHeight + Renderer.ImageDrawer.height(3488, 0)),
                (short) (centerX - 30),
                (short) (frameRect[3] - DrawUtil.scaledHeight(1) - 5 - rowHeight - Renderer.ImageDrawer.height(3488, 0) - 5)};
        // Rows are added only when init returns 0.
        if (ItemList.init(killListKey, listRect) == 0) {
            for (; i < killCount; i++) {
                ItemList.addRow(killListKey, itemH);
            }
        }
        killListState = 1;
        GameEvents.post(11, -1);
    }

    /**
     * Returns 0 on the back key or the first KillListCmd button, 1 on the second button, and -1
     * otherwise. While a new-kill popup is up, all input goes to the popup and the list is not
     * polled. With no button pressed, general expedition input runs and the list scrolls.
     */
    static int handleKillList() {
        int result = -1;
        if (hasNewKillMessage) {
            handleNewKillMessage();
        } else if (HDScreen.handleBackKey() == 0) {
            result = 0;
        } else {
            int pressed = CommandGroupTable.hitTest("KillListCmd");
            if (pressed == 0) {
                result = 0;
            } else if (pressed == 1) {
                result = 1;
            } else {
                ExpeditionPanel.handleGeneralInput();
                ScrollList.update(killListKey, 3);
            }
        }
        return result;
    }

    /**
     * Draws the kill list dialog: mask, frame, split title bar, a title built from the level name
     * and floor detail, then either a placeholder or the visible rows with icon, name, level and
     * troop text. The new-kill popup is drawn last so it covers everything else.
     */
    static void drawKillList() {
        HDScreen.drawMask(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 236);
        PopupUI.drawFrame(frameRect[0], frameRect[1], frameWidth + 5, frameRect[3]);
        int[] clip = Graphics.getClip();
        int titleHeight = ImageDrawer.getHeight(10454, 0);
        // The title bar is drawn from two halves of the same image, the right one mirrored
        Graphics.setClip(frameRect[0], frameRect[1] + 2, (frameWidth + 5) / 2, titleHeight);
        ImageDrawer.draw(10454, frameRect[0] + 2, frameRect[1] + 2, 0);
        Graphics.setClip(frameRect[0] + (frameWidth + 5) / 2, frameRect[1] + 2, (frameWidth + 5) / 2, titleHeight);
        ImageDrawer.draw(10454, frameRect[0] + (frameWidth + 5) - ImageDrawer.getWidth(10454, 0) - 2, frameRect[1] + 2, 2);
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        ImageDrawer.draw(10481, frameRect[0] + (frameWidth + 5 - ImageDrawer.getWidth(10481, 0)) / 2,
                frameRect[1] + (titleHeight - ImageDrawer.getHeight(10481, 0)) / 2 + 2, 0);
        short[] listBounds = ScrollList.getBounds(killListKey);
        short listX = listBounds[0];
        short listY = listBounds[1];
        short listW = listBounds[2];
        short listH = listBounds[3];
        // A null killListText means the request has not been answered, so an empty list shows text
        // 53 instead of text 5.
        int waitingForData = killListText == null ? 1 : 0;
        // The title combines levelNames[selectedLevel] with the floor text at currentFloor, so
        // both indexes must be valid for the loaded arrays.
        TipPanel.drawTitleText(levelNames[selectedLevel] + levelDetails[selectedLevel][currentFloor], listX + 5,
                frameRect[1] + titleHeight + 5 + (titleRowHeight - fontHeight) / 2, listX + 5,
                frameRect[1] + titleHeight + 5 + (titleRowHeight - fontHeight) / 2, listW, titleRowHeight,
                textColors[BattleMenu.colorIndex], 0);
        ImageDrawer.draw(3488, listX, frameRect[1] + titleHeight + 5 + titleRowHeight, 0);
        if (ScrollList.getCount(killListKey) <= 0) {
            TipPanel.drawFramed(5, frameRect[0] + 5, listY, frameWidth - 5, listH);
            TipPanel.drawOutlinedText(waitingForData != 0 ? TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 5, 8321219,
                    0, 0);
        } else {
            // Rows get wider when no scroll bar is drawn
            int rowWidth = listW + (ScrollList.drawScrollBar(killListKey, listX + listW, listY, listH) ? 0 : 20);
            // Row height is the list's total content height (bounds[5]) divided by the row count,
            // minus 3 px of spacing. Example: four rows totalling 240 px give 57-px rows.
            int rowHeight = listBounds[5] / ScrollList.getCount(killListKey) - 3;
            // bounds[4] is the scroll offset; every row is drawn at listY + offset - scroll.
            short scroll = listBounds[4];
            int[] listClip = Graphics.getClip();
            Graphics.setClip(listX, listY - 3, rowWidth, listH);
            for (int row = 0; row < ScrollList.getCount(killListKey); row++) {
                int offset = ScrollList.getItemOffset(killListKey, row);
                // Only rows overlapping the visible band from 0 to listH after scrolling are
                // drawn. Skipped rows still keep their index, so the numbering stays correct.
                if (offset + rowHeight - scroll > 0 && offset - scroll <= listH) {
                    int selected = ScrollList.getSelectedIndex(killListKey) == row ? 1 : 0;
                    TipPanel.drawFramed(5, listX, listY + offset - scroll, rowWidth, rowHeight);
                    // Icon id from the parallel killerIcons array, mapped through
                    // TipPanel.getHeadIcon with option 0.
                    short icon = TipPanel.getHeadIcon(killerIcons[row], 0);
                    int iconHeight = ImageDrawer.getHeight(icon, 0);
                    int iconWidth = ImageDrawer.getWidth(icon, 0);
                    ImageDrawer.draw(icon, listX + 5, (rowHeight - iconHeight) / 2 + listY + offset - scroll, 0);
                    // The two text lines are centred as a pair: the first starts (rowHeight - 2 *
                    // fontHeight) / 2 below the row top and the second one fontHeight lower.
                    TipPanel.drawText(row + 1 + ". " + killerNames[row] + "(" + killerLevels[row]
                            + TextTable.get(1586, "di_\u7ea7", (String[][]) null) + " )", listX + 5 + iconWidth + 5,
                            (rowHeight - fontHeight * 2) / 2 + listY + offset - scroll, 0, 8321219);
                    TipPanel.drawText(TextTable.get(1981, "di_\u6807\u9898\u5175\u529b", (String[][]) null) + ":" + killerTroopLabels[row]
                            + killerTroops[row], listX + 5 + iconWidth + 5, (rowHeight - fontHeight * 2) / 2 + listY + offset - scroll + fontHeight, 0, textColors[BattleMenu.colorIndex]);
                    if (selected != 0) {
                        TipPanel.drawFramed(3, listX - 2, offset + listY - 3 - scroll, rowWidth + 4, rowHeight + 6);
                    }
                }
            }
            // The list clip is restored before the buttons and generals are drawn outside it.
            Graphics.setClip(listClip[0], listClip[1], listClip[2], listClip[3]);
        }
        CommandGroupTable.drawGroup("KillListCmd");
        ExpeditionPanel.drawGenerals();
        if (hasNewKillMessage) {
            drawNewKillMessage();
        }
    }

    /**
     * Handles the new-kill popup and always returns -1. A 0 from the popup's own input, or the
     * second NEWKILLMSGCMD button, closes it and hides the group. The first button sends an
     * expedition request of kind 11 with the selected generals and the role id and shows notice
     * 621, but leaves the popup open.
     */
    static int handleNewKillMessage() {
        if (PopupUI.handlePopupInput() == 0) {
            hasNewKillMessage = false;
            newKillMessage = null;
            CommandGroupTable.setHidden("NEWKILLMSGCMD", true);
        } else {
            int pressed = CommandGroupTable.hitTest("NEWKILLMSGCMD");
            if (pressed == 0) {
                ExpeditionPanel.requestExpedition(11, ExpeditionPanel.getSelectedGenerals(), Role.getId(), (byte) 0, (byte) 0, (byte) 0, -1L);
                TipPanel.showNotice(TextTable.get(621, "di_\u8054\u7f51\u51fa\u5f81", (String[][]) null));
            } else if (pressed == 1) {
                hasNewKillMessage = false;
                newKillMessage = null;
                CommandGroupTable.setHidden("NEWKILLMSGCMD", true);
            }
        }
        return -1;
    }

    /**
     * Draws the popup from newKillMessage: the title in one colour at the top of the content area,
     * then the body in another colour. The body is moved down by the title's wrapped height,
     * measured at dialogWidth - 20. newKillMessage must hold two strings while the popup is shown.
     */
    static void drawNewKillMessage() {
        PopupUI.drawPopup((short) 210);
        Graphics.setColor(6280918);
        Graphics.drawWrappedText(newKillMessage[0], PopupUI.panelRect[0] + 10, PopupUI.panelRect[4] + 5, PopupUI.panelRect[0] + 10, PopupUI.panelRect[4] + 5, PopupUI.panelRect[2] - 20, PopupUI.panelRect[5] - 10);
        int titleHeight = TipPanel.measureTextHeight(newKillMessage[0], TipPanel.dialogWidth - 20);
        Graphics.setColor(3328089);
        Graphics.drawWrappedText(newKillMessage[1], PopupUI.panelRect[0] + 10, PopupUI.panelRect[4] + 5 + titleHeight, PopupUI.panelRect[0] + 10, PopupUI.panelRect[4] + 5 + titleHeight, PopupUI.panelRect[2] - 20,
                PopupUI.panelRect[5] - 10 - titleHeight);
        CommandGroupTable.drawGroup("NEWKILLMSGCMD");
    }

    /**
     * Picks the first menuState from challengeMode: 0 opens level selection, 1 the challenge
     * screen, and 2 sends a slot query with a waiting notice without changing menuState. Any other
     * challengeMode leaves everything unchanged.
     */
    static void enterMode() {
        if (challengeMode == 0) {
            menuState = stateSelect;
            initSelectLayout();
        } else if (challengeMode == 1) {
            menuState = stateChallenge;
            initChallengeLayout();
        } else if (challengeMode == 2) {
            sendSlotQuery();
            TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
        }
    }

    /**
     * Main input dispatcher for the level challenge flow, keyed on menuState. Each branch polls
     * its screen's input helper and maps the returned codes to state changes or requests. The
     * method returns 0 when the whole menu should close, the helper's code in most other states,
     * and -1 when nothing finished.
     */
    static int handleInput() {
        int result = -1;
        if (menuState == stateSelect) {
            // Remembered so a level change can be undone when the current run must be finished
            // first.
            int previousLevel = BattleMenu.selectedLevel;
            int pressed = handleSelectInput();
            if (pressed == 0) {
                // challengeMode 0 always allows a new pick: the level id at selectedLevel is
                // requested and levelRequested records that a request went out.
                if (challengeMode == 0) {
                    TipPanel.showNotice(TextTable.get(106, "di_\u8054\u7f51\u9009\u62e9\u5173\u5361", (String[][]) null));
                    requestLevel(levelIds[BattleMenu.selectedLevel]);
                    levelRequested = true;
                } else if (challengeMode == 2) {
                    // Mode 2 blocks a new level while currentSlotId sits past column 0 of its grid
                    // row; progress[1] is that column. Example: column 0, or no entry at all,
                    // allows the request, while column 2 restores previousLevel and shows the tip.
                    int[] progress = findSlotProgress((long) currentSlotId);
                    if (progress != null && progress[1] > 0) {
                        if (BattleMenu.selectedLevel != previousLevel) {
                            BattleMenu.selectedLevel = previousLevel;
                        }
                        TipPanel.showTip("\u5f53\u524d\u6709\u672a\u5b8c\u6210\u95ef\u5173", 1);
                    } else {
                        TipPanel.showNotice(TextTable.get(106, "di_\u8054\u7f51\u9009\u62e9\u5173\u5361", (String[][]) null));
                        requestLevel(levelIds[BattleMenu.selectedLevel]);
                        levelRequested = true;
                    }
                } else if ((challengeMode == 1 || bonusTries > 0) && BattleMenu.selectedLevel != previousLevel) {
                    BattleMenu.selectedLevel = previousLevel;
                    TipPanel.showTip("\u5f53\u524d\u6709\u672a\u5b8c\u6210\u95ef\u5173", 1);
                }
            } else {
                if (pressed == 1) {
                    menuState = stateHelp;
                    showHelp(helpTitle);
                } else if (pressed == 2) {
                    // Button 2 closes the menu unless the mode is 1 or bonus tries remain; in
                    // those cases it asks for free-try info with action 1.
                    if (challengeMode != 1 && bonusTries <= 0) {
                        return 0;
                    }
                    setFreeTryAction(1);
                    sendFreeTryQuery();
                    TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                } else if (pressed == 3) {
                    return 0;
                }
                // Floor cells are polled on every pass through this branch after the list buttons.
                // checkButtonPress returns 1 for a cell, -1 for no hit, and 0 for its index-5
                // button, and also returns 0 whenever selectedCityId is unknown or the tip check
                // reports 0.
                int floorPressed = handleFloorInput();
                if (floorPressed == 2) {
                    result = 0;
                } else if (floorPressed == 0) {
                    // A 0 from the floor input tries the floor currentFloor. Only the floor equal
                    // to the slot's column starts a challenge, and only while auto battle is off;
                    // an earlier floor shows tip 103 and a later one tip 112. Example: column 1
                    // with currentFloor 1 sends the start request.
                    int[] progress = findSlotProgress((long) currentSlotId);
                    if (progress != null) {
                        if (currentFloor == progress[1]) {
                            if (autoBattleFlag == 1) {
                                TipPanel.showMessage(TextTable.get(2772, "di_\u5df2\u5f00\u542f\u81ea\u52a8\u95ef\u5173",
                                        (String[][]) null));
                            } else {
                                sendStartChallenge();
                                TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42",
                                        (String[][]) null));
                            }
                        } else if (currentFloor < progress[1]) {
                            TipPanel.showTip(TextTable.get(103, "di_\u63d0\u793a\u5b88\u536b\u6d88\u706d", (String[][]) null),
                                    1);
                        } else {
                            TipPanel.showTip(TextTable.get(112, "di_\u4e0d\u80fd\u6311\u6218", (String[][]) null), 1);
                        }
                    }
                }
            }
        } else {
            int pressed;
            // Challenge screen codes: 1 opens help, 2 asks for free-try info with action 0, 3
            // opens a cost confirmation and 0 closes the menu.
            if (menuState == stateChallenge) {
                pressed = handleChallengeInput();
                if (pressed == 1) {
                    menuState = stateHelp;
                    showHelp(helpTitle);
                } else if (pressed == 2) {
                    setFreeTryAction(0);
                    sendFreeTryQuery();
                    TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                } else if (pressed == 3) {
                    // costCount is passed to text 107 as its only substitution pair before the
                    // confirm dialog shows it.
                    String costText = TextTable.get(107, "re_\u95ef\u5173\u82b1\u8d39",
                            new String[][]{{"\u6570\u91cf", "" + costCount}});
                    menuState = stateConfirmCost;
                    TipPanel.showConfirm(costText, 0);
                } else if (pressed == 0) {
                    return 0;
                }
            } else if (menuState == stateReselect) {
                int previousLevel = BattleMenu.selectedLevel;
                int selectPressed = handleSelectInput();
                if (selectPressed == 0) {
                    if (challengeMode == 0) {
                        TipPanel.showNotice(TextTable.get(106, "di_\u8054\u7f51\u9009\u62e9\u5173\u5361", (String[][]) null));
                        requestLevel(levelIds[BattleMenu.selectedLevel]);
                        levelRequested = true;
                        return result;
                    }
                    if (challengeMode == 2) {
                        int[] progress = findSlotProgress((long) currentSlotId);
                        if (progress != null && progress[1] > 0) {
                            if (BattleMenu.selectedLevel != previousLevel) {
                                BattleMenu.selectedLevel = previousLevel;
                            }
                            TipPanel.showTip("\u5f53\u524d\u6709\u672a\u5b8c\u6210\u95ef\u5173", 1);
                            return result;
                        }
                        TipPanel.showNotice(TextTable.get(106, "di_\u8054\u7f51\u9009\u62e9\u5173\u5361", (String[][]) null));
                        requestLevel(levelIds[BattleMenu.selectedLevel]);
                        levelRequested = true;
                        return result;
                    }
                    if (challengeMode != 1 && bonusTries <= 0) {
                        return result;
                    }
                    BattleMenu.selectedLevel = previousLevel;
                    return result;
                }
                if (selectPressed == 1) {
                    menuState = stateHelp;
                    showHelp(helpTitle);
                } else if (selectPressed == 2) {
                    if (challengeMode != 1 && bonusTries <= 0) {
                        return 0;
                    }
                    setFreeTryAction(1);
                    sendFreeTryQuery();
                    TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                } else if (selectPressed == 3) {
                    return 0;
                }
                pressed = handleFloorInput();
                if (pressed == 2) {
                    return 0;
                }
                if (pressed == 0) {
                    int[] progress = findSlotProgress((long) currentSlotId);
                    // With no slot progress (currentSlotId not in the grid) no floor starts.
                    if (progress == null) {
                        return result;
                    }
                    if (currentFloor == progress[1]) {
                        if (autoBattleFlag == 1) {
                            TipPanel.showMessage(TextTable.get(2772, "di_\u5df2\u5f00\u542f\u81ea\u52a8\u95ef\u5173",
                                    (String[][]) null));
                            return result;
                        }
                        sendStartChallenge();
                        TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                        return result;
                    }
                    if (currentFloor < progress[1]) {
                        TipPanel.showMessage(TextTable.get(103, "di_\u63d0\u793a\u5b88\u536b\u6d88\u706d", (String[][]) null));
                    }
                    return result;
                }
            } else if (menuState == stateHelp) {
                // Closing help returns to the screen for the current challengeMode: mode 1 goes to
                // the challenge screen, modes 0 and 2 to selection, and any other mode stays in
                // help.
                pressed = handleHelpInput();
                if (pressed == 0) {
                    if (challengeMode == 1) {
                        menuState = stateChallenge;
                        return result;
                    }
                    if (challengeMode == 0) {
                        menuState = stateSelect;
                        return result;
                    }
                    if (challengeMode == 2) {
                        menuState = stateSelect;
                    }
                    return result;
                }
            } else if (menuState == stateKillList) {
                // Leaving the kill list goes back to the battle when the list was opened from
                // there; otherwise it rebuilds the level list and returns to selection.
                pressed = handleKillList();
                if (pressed == 0) {
                    if (openedFromBattle) {
                        exitState = exitStateList;
                        exitState = exitStateBattle;
                        returnToBattle();
                        return result;
                    }
                    menuState = stateReselect;
                    menuState = stateSelect;
                    resetSelect();
                    return result;
                }
                if (pressed == 1) {
                    // Sending troops needs at least one selected general. The expedition starts
                    // with kind 11, the role id and the detail text of the selected level at
                    // currentFloor.
                    if (ExpeditionPanel.getSelectedGeneralCount() == 0) {
                        TipPanel.showTip(TextTable.get(617, "di_\u63d0\u793a\u9009\u4e2d\u5c06\u9886", (String[][]) null), 1);
                        return result;
                    }
                    menuState = stateSendTroops;
                    ExpeditionPanel.startExpedition(ExpeditionPanel.getSelectedGenerals(), 11, Role.getId(), levelDetails[BattleMenu.selectedLevel][currentFloor]);
                }
            } else if (menuState == stateTryInfo) {
                pressed = handleTryInput();
                if (pressed == 0) {
                    menuState = stateTryDetail;
                    setTryPage(1);
                    return result;
                }
                if (pressed == 1) {
                    // Second try-info button. With bonus tries left and no running countdown,
                    // action 0 asks for a refresh of type 2 and action 1 returns to selection.
                    // Otherwise it returns to the challenge screen.
                    if (bonusTries > 0 && challengeTimeLeft <= 0L) {
                        if (freeTryAction == 0) {
                            setRefreshType(2);
                            sendRefresh();
                            TipPanel.showNotice(TextTable.get(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", (String[][]) null));
                        } else if (freeTryAction == 1) {
                            menuState = stateSelect;
                        }
                    } else {
                        menuState = stateChallenge;
                    }
                }
            } else if (menuState == stateTryDetail) {
                // Try detail: 0 opens the cost list and 1 goes back to try info on page 0.
                pressed = handleTryInput();
                if (pressed == 0) {
                    menuState = stateCostList;
                    initCostList();
                    return result;
                }
                if (pressed == 1) {
                    menuState = stateTryInfo;
                    setTryPage(0);
                }
            } else if (menuState == stateConfirmCost) {
                // Confirm dialog: 1 returns to the challenge screen, 0 sends the paid challenge
                // request with a waiting notice.
                pressed = TipPanel.handleConfirm();
                if (pressed == 1) {
                    menuState = stateChallenge;
                } else if (pressed == 0) {
                    sendPaidChallenge();
                    TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    return result;
                }
            } else if (menuState == stateSelectOnly) {
                // Select-only state: a pick rebuilds the level list and returns to selection; 1
                // opens help and 3 closes the menu.
                pressed = handleSelectInput();
                if (pressed == 0) {
                    menuState = stateReselect;
                    menuState = stateSelect;
                    resetSelect();
                    return result;
                }
                if (pressed == 1) {
                    menuState = stateHelp;
                    showHelp(helpTitle);
                } else if (pressed != 2 && pressed == 3) {
                    return 0;
                }
            } else if (menuState == stateSendTroops) {
                // Expedition input 0 or -100 closes the whole menu.
                pressed = ExpeditionPanel.handleSendInput();
                if (pressed == 0 || pressed == -100) {
                    return 0;
                }
            } else if (menuState == stateCostList) {
                // Cost list: 0 opens the detail view and queries the entry at
                // costTable[costGroupIndex][costItemIndex] with count 1; 1 goes back to try
                // detail.
                pressed = handleCostListInput();
                if (pressed == 0) {
                    menuState = stateCostDetail;
                    CostDetail.open(1);
                    sendCostQuery(costTable[costGroupIndex][costItemIndex], 1);
                    return result;
                }
                if (pressed == 1) {
                    menuState = stateTryDetail;
                    return result;
                }
            } else if (menuState == stateCostDetail) {
                pressed = CostDetail.handleInput();
                if (pressed == 0) {
                    menuState = stateCostList;
                    return result;
                }
            } else if (menuState == stateRefreshDialog) {
                // Both answers of the refresh dialog send a type-1 refresh with a waiting notice;
                // answer 0 returns -1 at once, answer 1 carries on and returns 1.
                pressed = TipPanel.handleConfirm();
                if (pressed == 1) {
                    setRefreshType(1);
                    sendRefresh();
                    TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                } else if (pressed == 0) {
                    setRefreshType(1);
                    sendRefresh();
                    TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    return result;
                }
            } else if (menuState == stateNoticeDialog) {
                // Both answers of the notice dialog return to the challenge screen.
                pressed = TipPanel.handleConfirm();
                if (pressed == 1) {
                    menuState = stateChallenge;
                } else if (pressed == 0) {
                    menuState = stateChallenge;
                    return result;
                }
            } else {
                pressed = -1;
            }
            // Codes from the helpers in these non-select states are passed through as the result.
            result = pressed;
        }
        return result;
    }

    /**
     * Draws the screen for menuState. Several states share a drawer: select, reselect and
     * select-only use the level list; try info and try detail use the info panel; and the three
     * dialogs use TipPanel.drawConfirm.
     */
    public static void draw() {
        if (menuState == stateSelect) {
            drawSelect();
        } else if (menuState == stateChallenge) {
            drawChallenge();
        } else if (menuState == stateReselect) {
            // Drawing converts stateReselect back to stateSelect, so reselect handling applies
            // only to the input pass that runs before the next draw.
            menuState = stateSelect;
            drawSelect();
        } else if (menuState == stateHelp) {
            drawHelp((short) 8282, null);
        } else if (menuState == stateKillList) {
            drawKillList();
        } else if (menuState == stateTryInfo) {
            drawTryInfo();
        } else if (menuState == stateTryDetail) {
            drawTryInfo();
        } else if (menuState == stateConfirmCost) {
            TipPanel.drawConfirm();
        } else if (menuState == stateSelectOnly) {
            drawSelect();
        } else if (menuState == stateSendTroops) {
            ExpeditionPanel.drawSendStatus();
        } else if (menuState == stateCostList) {
            drawCostList();
        } else if (menuState == stateCostDetail) {
            CostDetail.draw();
        } else if (menuState == stateRefreshDialog) {
            TipPanel.drawConfirm();
        } else if (menuState == stateNoticeDialog) {
            TipPanel.drawConfirm();
        }
    }

    /**
     * Resets the level list scroll and selection and computes the three bottom button rects from
     * panelRect and the TipPanel dialog. Each rect is [x, y, w, h].
     */
    static void initSelectLayout() {
        if (levelNames == null) {
            listScroll = 0;
        }
        listScroll = 0;
        // Header height is one font height plus a 5-px gap.
        listHeaderHeight = fontHeight + 5;
        listRect = new short[]{(short) (TipPanel.dialogX + 5), (short) (TipPanel.contentY + 5 + listHeaderHeight + 5 + fontHeight), (short) contentWidth, (short) (panelHeight - (listHeaderHeight + 5 + fontHeight + 5))};
        listRect = frameRect;
        // Right button: 25 px in from panelRect's right edge and 15 px above its bottom.
        rightButtonRect = new int[]{panelRect[0] + panelRect[2] - 25 - buttonWidth, panelRect[1] + panelRect[3] - 15 - buttonHeight, buttonWidth, buttonHeight};
        // Centre button: 1.5 buttonWidth wide, placed at dialogX + (dialogWidth - buttonWidth) /
        // 2, 2 px above the dialog bottom. Example: a 60-px button gives a 90-px wide rect.
        centerButtonRect = new int[]{(TipPanel.dialogX + buttonWidth * 3 / 2 + TipPanel.dialogX + TipPanel.dialogWidth - buttonWidth - buttonWidth * 3 / 2) / 2, TipPanel.dialogY + TipPanel.dialogHeight - 2 - buttonHeight, buttonWidth * 3 / 2, buttonHeight};
        // Left button: 25 px in from panelRect's left edge, using the wide button width.
        leftButtonRect = new int[]{panelRect[0] + 25, panelRect[1] + panelRect[3] - 15 - buttonHeight, wideButtonWidth, buttonHeight};
        listSelection = 0;
    }

// Battle menu screen: the level list, the level detail panel and the result dialog.

    // Populates the level list and the dialog buttons with command groups.
    static void buildLevelList() {
        headerHeight = lineGap + 5;
        // The same left-column rect drawLevelList uses for its card frames, so the invisible
        // command cells line up with the drawn cards.
        short[] bounds = new short[] { (short) (sidebarRect[0] + 5),
                (short) (sidebarRect[1] + TipPanel.spriteHeight(1) + 5 + Graphics.getLineHeight()),
                (short) (bannerWidth - 5),
                (short) (sidebarRect[3] - 10 - TipPanel.spriteHeight(1) - Graphics.getLineHeight()) };
        // Two columns and five rows of cells with 5-px gaps: width (w - 15) / 2 and height (h -
        // 30) / 5. Example: a 245x330 area gives 115x60 cells.
        int buttonWidth = (bounds[2] - 15) / 2;
        int buttonHeight = (bounds[3] - 30) / 5;
        int x = bounds[0] + 5;
        int y = bounds[1] + 5;
        // The group is removed first, so each call rebuilds it with the current sizes.
        CommandGroupTable.removeGroup(listCmdGroup, true);
        if (CommandGroupTable.addGroup(listCmdGroup) == 0) {
            // Ten command cells in row-major order: index i sits in row i / 2 and column i % 2,
            // the same order as levelNames and the card icons.
            for (int i = 0; i < 10; i++) {
                SpriteCache.addEntry(listCmdGroup + i, buttonWidth, buttonHeight);
                CommandGroupTable.addItem(listCmdGroup, listCmdGroup + i, x, y);
                if (i % 2 == 1) {
                    x = bounds[0] + 5;
                    y += buttonHeight + 5;
                } else {
                    x += buttonWidth + 5;
                }
            }
        }
        CommandGroupTable.removeGroup("chooselevellistcmd", true);
        if (CommandGroupTable.addGroup("chooselevellistcmd") == 0) {
            SpriteCache.addWithOffsets("chooselevellistcmd" + 0, 18, 3192, 3192);
            SpriteCache.addWithOffsets("chooselevellistcmd" + 1, 17, 2547, 2547);
            CommandGroupTable.addItem("chooselevellistcmd", "chooselevellistcmd" + 0, dialogRect[0] + 25,
                    dialogRect[1] + dialogRect[3] - 15 - boardButtonHeight);
            CommandGroupTable.addItem("chooselevellistcmd", "chooselevellistcmd" + 1, dialogRect[0] + dialogRect[2]
                    - 25 - boardButtonWidth, dialogRect[1] + dialogRect[3] - 15 - boardButtonHeight);
            // In banner modes 0 and 2 the third button is a plain entry placed at the dialog's
            // right edge and y 0. In every other mode it gets sprite 3214 and is centred on the
            // bottom row.
            if (bannerMode == 0 || bannerMode == 2) {
                // Park the third button outside the dialog.
                SpriteCache.addEntry("chooselevellistcmd" + 2, boardButtonWidth, boardButtonHeight);
                CommandGroupTable.addItem("chooselevellistcmd", "chooselevellistcmd" + 2,
                        dialogRect[0] + dialogRect[2], 0);
            } else {
                SpriteCache.addWithOffsets("chooselevellistcmd" + 2, 18, 3214, 3214);
                CommandGroupTable.addItem("chooselevellistcmd", "chooselevellistcmd" + 2, dialogRect[0]
                        + (dialogRect[2] - wideButtonWidth) / 2, dialogRect[1] + dialogRect[3]
                        - 15 - boardButtonHeight);
            }
        }
    }

    // Polls level list input: 0 = level picked, 1 = first button, 2 = close, 3 = bonus close, -1 = nothing.
    static int updateLevelList() {
        int state = 2;
        // With no level names and lastLevelIndex 0, a skip request goes out. Once levels exist, a
        // change of confirmedLevel rebuilds the command cells.
        if (levelNames == null && lastLevelIndex == 0) {
            sendSkipBattle();
        } else if (lastLevelIndex != confirmedLevel) {
            lastLevelIndex = confirmedLevel;
            BattleMenu.buildLevelList();
        }
        // A tip dismissal acts like the close button: it returns 3 in banner mode 1 or with bonus
        // tries left, and 2 in modes 0 and 2; any other mode falls through to polling.
        if (HdPanel.checkTipDismiss() == 0) {
            if (bannerMode == 1 || bonusTries > 0) {
                return 3;
            }
            if (bannerMode == 0 || bannerMode == 2) {
                return state;
            }
        }
        // A cell hit stores its index in currentLevelIndex and returns 0.
        int idx = CommandGroupTable.hitTest(listCmdGroup);
        if (idx >= 0) {
            currentLevelIndex = idx;
            state = 0;
        } else {
            int hit = CommandGroupTable.hitTest("chooselevellistcmd");
            if (hit == 0) {
                state = 1;
            } else {
                if (hit == 1) {
                    if (bannerMode == 1 || bonusTries > 0) {
                        return 3;
                    }
                    if (bannerMode == 0 || bannerMode == 2) {
                        return state;
                    }
                } else if (hit == 2) {
                    if (bannerMode == 1 || bonusTries > 0) {
                        return state;
                    }
                    if (bannerMode != 0 && bannerMode == 2) {
                    }
                }
                // When the last draw found no level names, an unhandled poll turns on TipPanel's
                // glass.
                if (noRooms) {
                    TipPanel.enableGlass();
                }
                state = -1;
            }
        }
        return state;
    }

    // Draws the left level panel with title, info text, buttons and level cards.
    static void drawLevelList() {
        // Main outer frame.
        HdPanel.drawTipFrame(dialogRect[0], dialogRect[1],
                dialogRect[2], dialogRect[3], 10482);
        // Inner dialog surface.
        GameDialogs.drawOverlay(sidebarRect[0], sidebarRect[1],
                bannerWidth + 5, sidebarRect[3]);
        // Same save, clip and restore pattern as the other title bars: two halves of image 10454,
        // the right half drawn with flag 2.
        int[] oldClip = Graphics.getClip();
        // Title banner, drawn as two mirrored halves.
        int titleH =
                ImageDrawer.getImageHeight(10454, 0);
        Graphics.setClip(sidebarRect[0], sidebarRect[1] + 2,
                (bannerWidth + 5) / 2, titleH);
        ImageDrawer.drawImage(10454, sidebarRect[0] + 2, sidebarRect[1] + 2,
                0);
        Graphics.setClip(sidebarRect[0] + (bannerWidth + 5) / 2, sidebarRect[1] + 2,
                (bannerWidth + 5) / 2,
                titleH);
        ImageDrawer.drawImage(10454, sidebarRect[0]
                + (bannerWidth + 5)
                - ImageDrawer.getImageWidth(10454, 0) - 2, sidebarRect[1] + (2),
                2);
        Graphics.setClip(oldClip[0], oldClip[1],
                oldClip[2], oldClip[3]);
        int titleX = sidebarRect[0]
                + (bannerWidth + 5 - ImageDrawer
                        .getImageWidth(10530, 0)) / 2;
        int titleY = sidebarRect[1]
                + (titleH - ImageDrawer.getImageHeight(10530, 0))
                / 2;
        ImageDrawer.drawImage(10530, titleX, titleY + 2, 0);
        // noRooms records this draw's empty state for updateLevelList.
        boolean empty = levelNames == null;
        noRooms = empty;
        short[] frame = new short[] { (short) (sidebarRect[0] + 5),
                (short) (sidebarRect[1] + TipPanel.spriteHeight(1) + 5 + Graphics.getLineHeight()),
                (short) (bannerWidth - 5),
                (short) (sidebarRect[3] - 10 - TipPanel.spriteHeight(1) - Graphics.getLineHeight()) };
        // Card frames use the same formula as buildLevelList's cells, so frames and hit areas
        // match.
        int frameSize = (frame[2] - 15) / 2;
        int cellHeight = (frame[3] - 30) / 5;
        int frameH = frame[0] + 5;
        int frameW = frame[1] + 5;
        for (int i = 0; i < 10; i++) {
            TipPanel.drawFramed(5, frameH, frameW, frameSize, cellHeight);
            if (i % 2 == 1) {
                frameH = frame[0] + 5;
                frameW += cellHeight + 5;
            } else {
                frameH += frameSize + 5;
            }
        }
        short boxX = frame[0];
        short boxY = frame[1];
        short boxW = frame[2];
        short boxH = frame[3];
        // Header: text 108 with bonusCount in banner mode 1 or while bonus tries remain, otherwise
        // text 109 in modes 0 and 2.
        if (bannerMode == 1 || bonusTries > 0) {
            TipPanel.drawText(TextTable.getText(108, "", (String[][]) null) + bonusCount,
                    boxX + 5,
                    frame[1] - Graphics.getLineHeight(), 0,
                    textColors[colorIndex]);
        } else if (bannerMode == 0 || bannerMode == 2) {
            TipPanel.drawText(
                    TextTable.getText(109, "", (String[][]) null),
                    boxX + 5, frame[1] - Graphics.getLineHeight(), 0, textColors[colorIndex]);
        }
        // Level cards need both the level names and a built command group. With names but no
        // cells, the empty-list text 5 is shown instead.
        if (!empty && CommandGroupTable.itemCount(listCmdGroup) > 0) {
            int i = -1;
            String active = CommandGroupTable.focusedGroup();
            if (active != null && active.equals(listCmdGroup)) {
                i = CommandGroupTable.focusedIndex();
            }
            int iconW = frame[0] + 5;
            int iconH = frame[1] + 5;
            short[] roomIcons = new short[] {
                3188, 3189, 3190, 3191,
                3177, 3178, 3179, 3180, 3181, 3182 };
            for (int z2 = 0; z2 < 10; z2++) {
                int iconHeight = ImageDrawer.getImageHeight(roomIcons[z2], 0);
                int iconWWidth = ImageDrawer.getImageWidth(roomIcons[z2], 0);
                ImageDrawer.drawImage(roomIcons[z2], iconW + 5, iconH + (cellHeight - iconHeight) / 2, 0);
                String roomName = levelNames[z2];
                TipPanel.drawText(roomName, iconW + (iconWWidth + frameSize + 5 - Graphics.stringWidth(roomName)) / 2,
                        iconH + (cellHeight - Graphics.getLineHeight()) / 2, 0,
                        8321219);
                // A card is framed when it has keyboard focus or is the current level.
                if (i == z2 || currentLevelIndex == z2)
                    TipPanel.drawFramed(3, iconW - 3, iconH - 3,
                            frameSize + 6, cellHeight + 6);
                if (z2 % 2 == 1) {
                    iconW = frame[0] + 5;
                    iconH += cellHeight + 5;
                } else {
                    iconW += frameSize + 5;
                }
            }
        } else if (empty) {
            // Level names are null: a framed box with waiting text 53 replaces the cards.
            TipPanel.drawFramed(5, boxX, boxY, boxW, boxH);
            TipPanel.drawOutlinedText(TextTable.getText(53, "", (String[][]) null),
                    boxX + 5, boxY + 10, 8321219, 0,
                    0);
        } else {
            TipPanel.drawFramed(5, boxX, boxY, boxW, boxH);
            TipPanel.drawOutlinedText(TextTable.getText(5, "", (String[][]) null),
                    boxX + 5, boxY + 10, 8321219, 0, 0);
        }
        CommandGroupTable.drawGroup("chooselevellistcmd");
        // The detail panel is drawn as part of the level list, so one call to drawLevelList draws
        // both columns.
        drawDetailPanel();
    }

    // Sets up the screen state, the dialog button rects and the detail panel tab buttons.
    public static void initDetailPanel() {
        // action is reset to defaultAction unless the screen is already in stateActive.
        if (action != stateActive)
            action = defaultAction;
        stage = initialStage;
        alternateState = defaultSlot;
        initLayout();
        // focusRect and infoRect sit 2 px above the bottom of TipPanel's right-hand panel:
        // focusRect on the right with the board button width, infoRect on the left with the wide
        // width.
        focusRect = new int[] {
                TipPanel.rightX + TipPanel.panelWidth - boardButtonWidth - 5,
                TipPanel.btnY + TipPanel.panelHeight - 2 - boardButtonHeight,
                boardButtonWidth, boardButtonHeight };
        infoRect = new int[] {
                TipPanel.rightX + 5,
                TipPanel.btnY + TipPanel.panelHeight - 2 - boardButtonHeight,
                wideButtonWidth, boardButtonHeight };
        rowHeight = 30;
        doubleGap = lineGap * 2;
        // The right column's tab area: the same geometry as layoutButtons' rect, but measured from
        // sidebarRect and bannerWidth, with three 30-px rows reserved below.
        int[] listRect = new int[] {
                sidebarRect[0] + sidebarRect[2] - bannerWidth + 5,
                sidebarRect[1] + TipPanel.spriteHeight(1) + Graphics.getLineHeight() + 5,
                bannerWidth - 10,
                sidebarRect[3] - TipPanel.spriteHeight(1) - 10
                        - Graphics.getLineHeight() - rowHeight
                        * 3 };
        tabCursor = 0;
        int buttonWidth = (listRect[2] - 10) / 3;
        int buttonHeight = (listRect[3] - 5) * 2 / 5;
        int halfW = (listRect[2] - 5) / 2;
        int halfH = (listRect[3] - 5) * 3 / 5;
        CommandGroupTable.removeGroup(tabCmdGroup, true);
        if (CommandGroupTable.addGroup(tabCmdGroup) == 0) {
            SpriteCache.addEntry(tabCmdGroup + "", buttonWidth, buttonHeight);
            SpriteCache.addEntry(tabCmdGroup + "", buttonWidth, buttonHeight);
            SpriteCache.addEntry(tabCmdGroup + "", buttonWidth, buttonHeight);
            SpriteCache.addEntry(tabCmdGroup + "", halfW, halfH);
            SpriteCache.addEntry(tabCmdGroup + "", halfW, halfH);
            // Tab commands 0..2 form the narrow top row and 3..4 the wide second row;
            // drawDetailPanel lays out its frames the same way.
            CommandGroupTable.addItem(tabCmdGroup, tabCmdGroup + "0",
                    listRect[0], listRect[1]);
            CommandGroupTable.addItem(tabCmdGroup, tabCmdGroup + "1", listRect[0]
                    + buttonWidth + 5, listRect[1]);
            CommandGroupTable.addItem(tabCmdGroup, tabCmdGroup + "2", buttonWidth
                    * 2 + listRect[0] + 10, listRect[1]);
            CommandGroupTable.addItem(tabCmdGroup, tabCmdGroup + "3", listRect[0],
                    listRect[1] + buttonHeight + 5);
            CommandGroupTable.addItem(tabCmdGroup, tabCmdGroup + "4", halfW
                    + listRect[0] + 5, listRect[1] + buttonHeight + 5);
        }
    }

    // Returns 2 on dismiss, 0 when a detail tab was pressed, else -1.
    static int updateDetailPanel() {
        int state = -1;
        if (HdPanel.checkTipDismiss() == 0)
            state = 2;
        else {
            int idx = CommandGroupTable.hitTest(tabCmdGroup);
            // lastSelectedTab keeps the index of the pressed tab for the caller.
            if (idx >= 0) {
                lastSelectedTab = idx;
                state = 0;
            }
        }
        return state;
    }

    // Draws the level detail panel, its slots and progress stamps.
    static void drawDetailPanel() {
        // Same decorated frame as the level list, shifted to the right column.
        GameDialogs.drawOverlay(sidebarRect[0] + sidebarRect[2] - bannerWidth,
                sidebarRect[1], bannerWidth, sidebarRect[3]);
        int oldClip[] = Graphics.getClip();
        int titleH = ImageDrawer
                .getImageHeight(10454, 0);
        Graphics.setClip(sidebarRect[0] + sidebarRect[2] - bannerWidth, sidebarRect[1] + 2,
                bannerWidth / 2, titleH);
        ImageDrawer.drawImage(10454, sidebarRect[0]
                + sidebarRect[2] - bannerWidth + 2, sidebarRect[1] + 2, 0);
        Graphics.setClip(sidebarRect[0] + sidebarRect[2] - bannerWidth / 2, sidebarRect[1] + 2,
                bannerWidth / 2, titleH);
        ImageDrawer.drawImage(10454, sidebarRect[0] + sidebarRect[2]
                - ImageDrawer.getImageWidth(10454, 0) - 2, sidebarRect[1] + (2), 2);
        Graphics.setClip(oldClip[0], oldClip[1],
                oldClip[2], oldClip[3]);
        int titleX = sidebarRect[0] + sidebarRect[2]
                - (bannerWidth + ImageDrawer.getImageWidth(10531, 0))
                / 2;
        int titleY = sidebarRect[1]
                + (titleH - ImageDrawer.getImageHeight(10531, 0)) / 2;
        ImageDrawer.drawImage(10531, titleX, titleY + 2, 0);
        int detailX = sidebarRect[0] + sidebarRect[2] - bannerWidth + 5;
        int detailY = sidebarRect[1] + TipPanel.spriteHeight(1) + 5;
        int detailW = bannerWidth - 10;
        int detailH = sidebarRect[3] - TipPanel.spriteHeight(1) - 10;
        // With no level names, or no idGrid row for the current level, only an empty frame with
        // text 5 is drawn. idGrid itself must be non-null and long enough for currentLevelIndex.
        if (levelNames == null || idGrid[currentLevelIndex] == null || idGrid[currentLevelIndex].length <= 0) {
            TipPanel.drawFramed(5, detailX, detailY, detailW, detailH);
            TipPanel.drawOutlinedText(TextTable.getText(5, "", (String[][]) null),
                    detailX + 5, detailY, 8321219, 0,
                    0);
            return;
        }
        // The bottom 90 px hold the noInfoText box; the tabs share the height left above it
        // (docH).
        int rewardH = 90;
        TipPanel.drawFramed(5, detailX, detailY + detailH - rewardH + 5,
                detailW, rewardH - 5);
        TipPanel.drawTextWithShadow(noInfoText, detailX + 5,
                detailY + detailH - rewardH + 5, detailX + 5,
                detailY + detailH - rewardH + 5,
                detailW - 10, rewardH - 5, 8321219, 0);
        TipPanel.drawText(TextTable.getText(111, "", (String[][]) null)
                + levelNames[currentLevelIndex], detailX + 5, detailY, 0,
                textColors[colorIndex]);
        int docH = sidebarRect[3] - TipPanel.spriteHeight(1) - 10
                - Graphics.getLineHeight() - rewardH - 5;
        // Tab sizes follow the same 3-over-2 split as initDetailPanel, computed from docH.
        int cellW = (detailW - 10) / 3;
        int buttonHeight = (docH - 5) * 2 / 5;
        int halfW = (detailW - 5) / 2;
        int halfH = (docH - 5) * 3 / 5;
        short[] imgs = new short[] {-1, -1, -1, -1, -1};
        int slotIndex = -1;
        String active = CommandGroupTable.focusedGroup();
        if (active != null && active.equals(tabCmdGroup)) {
            slotIndex = CommandGroupTable.focusedIndex();
        }
        for (int z = 0; z < 5; z++) {
            int tabW;
            int tabH;
            int tabX;
            int tabY;
            if (z < 3) {
                tabW = cellW;
                tabH = buttonHeight;
                tabX = detailX + z * (tabW + 5);
                tabY = detailY + Graphics.getLineHeight() + 5;
            } else {
                tabW = halfW;
                tabH = halfH;
                tabX = detailX + (z - 3) * (tabW + 5);
                tabY = detailY + Graphics.getLineHeight()
                        + 10 + buttonHeight;
            }
            TipPanel.drawFramed(5, tabX, tabY, tabW, tabH);
            int z0 = ImageDrawer
                    .getImageHeight(imgs[z], 0);
            int w0 = ImageDrawer.getImageWidth(imgs[z], 0);
            int interval = (tabH - z0 - Graphics.getLineHeight()) / 3;
            ImageDrawer.drawImage(
                    TipPanel.pickGlyph(imgs[z], 1),
                    tabX + (tabW - w0) / 2, tabY + interval, 0);
            TipPanel.drawText(levelDetails[currentLevelIndex][z],
                    tabX + (tabW - Graphics.stringWidth(levelDetails[currentLevelIndex][z]))
                            / 2,
                    tabY + z0 + 2 * interval, 0, 8321219);
            // s is {row, column} of currentSlotId. Only its column is compared with each tab
            // index, so the row does not have to equal currentLevelIndex.
            int[] s = findGridIndex((long) currentSlotId);
            if (s != null) {
                // Slots before the current one are stamped as done, later ones as locked.
                int stampId = 0;
                if (z < s[1])
                    stampId = 10517;
                else if (z == s[1]) {
                    stampId = -1;
                    TipPanel.drawFramed(3, tabX - 3, tabY - 3,
                            tabW + 6, tabH + 6);
                } else if (z > s[1])
                    stampId = 10519;
                ImageDrawer.drawImage(stampId, tabX
                        + (tabW - ImageDrawer.getImageWidth(stampId, 0))
                        / 2, tabY
                        + (tabH - ImageDrawer.getImageHeight(stampId, 0))
                        / 2, 0);
            }
            // The keyboard focus frame is drawn after the stamp, so it appears on top.
            if (z == slotIndex) {
                tabX -= 3;
                tabY -= 3;
                tabW += 6;
                tabH += 6;
                TipPanel.drawFramed(3, tabX, tabY, tabW, tabH);
            }
        }
    }

    // Builds the result dialog button rects and selects the last one.
    static void initResultDialog() {
        // Style 40 sizes the right button and style 41 the other three. All four use style 40's
        // height and sit on GameDialogs.bottomY, except tabRectBottom, which is on the left one
        // button height plus 10 px higher.
        int wim = TipPanel.spriteWidth(40);
        int format = TipPanel.spriteWidth(41);
        int message = TipPanel.spriteHeight(40);
        tabRectRight = new int[] {
                GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - wim,
                GameDialogs.bottomY, wim, message };
        tabRectMiddle = new int[] {
                GameDialogs.panelRect[0]
                        + (GameDialogs.panelRect[2] - format) / 2,
                GameDialogs.bottomY, format, message };
        tabRectLeft = new int[] {
                GameDialogs.panelRect[0], GameDialogs.bottomY,
                format, message };
        tabRectBottom = new int[] {
                GameDialogs.panelRect[0],
                GameDialogs.bottomY - 10 - message, format, message };
        activeTab = 3;
    }

    // Handles result dialog input and returns the chosen button, 0 on close, or -1.
    static int updateResultDialog() {
        // While auto battle is being followed, the first call turns following off, sets cursorPos
        // to 1 and shows text 53.
        if (isAutoActive()) {
            setCursor(1);
            resetAutoFollow();
            TipPanel.showMessage(TextTable.getText(53, "", (String[][]) null));
        }
        int state = -1;
        // A close from GameDialogs returns 0, the same code as the right button.
        if (GameDialogs.pollClose() == 0) {
            return 0;
        }
        boolean type = false;
        int art;
        // Pointer and key handling run only when TipPanel.checkState returns 0. A state of 2
        // confirms the current activeTab without any further input.
        if ((art = TipPanel.checkState()) == 0) {
            if (InputState.hitTest(
                    1, tabRectRight[0], tabRectRight[1],
                    tabRectRight[2], tabRectRight[3])) {
                activeTab = 0;
                TipPanel.pressRect(tabRectRight[0],
                        tabRectRight[1],
                        tabRectRight[2],
                        tabRectRight[3]);
            } else if (InputState.hitTest(
                    1, tabRectBottom[0],
                    tabRectBottom[1],
                    tabRectBottom[2],
                    tabRectBottom[3])) {
                activeTab = 3;
                TipPanel.pressRect(tabRectBottom[0],
                        tabRectBottom[1],
                        tabRectBottom[2],
                        tabRectBottom[3]);
            } else if (InputState.hitTest(
                    1, tabRectLeft[0],
                    tabRectLeft[1],
                    tabRectLeft[2],
                    tabRectLeft[3])) {
                activeTab = 2;
                TipPanel.pressRect(tabRectLeft[0],
                        tabRectLeft[1],
                        tabRectLeft[2],
                        tabRectLeft[3]);
            } else if (InputState.hitTest(
                    1, tabRectMiddle[0],
                    tabRectMiddle[1],
                    tabRectMiddle[2],
                    tabRectMiddle[3])) {
                activeTab = 1;
                TipPanel.pressRect(tabRectMiddle[0],
                        tabRectMiddle[1],
                        tabRectMiddle[2],
                        tabRectMiddle[3]);
            } else if (InputState.isPressed(262144)) {
                activeTab = 0;
                TipPanel.markTime();
            } else if (InputState.isPressed(131072)) {
                activeTab = 3;
                TipPanel.markTime();
            } else if (InputState.isPressed(1)) {
                if (activeTab != 3)
                    activeTab++;
                InputState.consume();
            } else if (InputState.isPressed(2)) {
                if (activeTab != 0)
                    activeTab--;
                InputState.consume();
            } else if (InputState.isPressed(65536)) {
                type = true;
                InputState.consume();
            }
        }
        // Confirmation maps activeTab straight to the result: 0 right, 1 middle, 2 left, 3 the
        // button above the left one.
        if (type || art == 2) {
            if (activeTab == 0)
                state = 0;
            else if (activeTab == 1)
                state = 1;
            else if (activeTab == 2)
                state = 2;
            else if (activeTab == 3)
                state = 3;
        }
        return state;
    }

    // Draws the result dialog with the bonus summary and its four buttons.
    static void drawResultDialog() {
        TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20,
                GameDialogs.panelRect[1] + GameDialogs.lineGap - 5,
                GameDialogs.panelRect[2] + 40,
                GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        TipPanel.drawSlot(GameDialogs.panelRect[0] - 20,
                GameDialogs.panelRect[1], GameDialogs.fontSize,
                GameDialogs.panelRect[2] + 40, 235, false);
        GameDialogs.drawOverlay(GameDialogs.panelRect[0],
                GameDialogs.panelRect[4],
                GameDialogs.panelRect[2],
                GameDialogs.panelRect[5] - 10
                        - TipPanel.spriteHeight(40));
        GameDialogs.drawBody();
        TipPanel.drawFramed(5,
                GameDialogs.panelRect[0] + 5,
                GameDialogs.panelRect[4] + 5,
                GameDialogs.panelRect[2] - 10,
                GameDialogs.panelRect[5] - 10
                        - TipPanel.spriteHeight(40) - 10);
        // Text 113 receives bonusTries, bonusCount and the cooldown converted from milliseconds to
        // seconds as its three substitution values.
        TipPanel.drawTextWithShadow(
                TextTable.getText(
                        113,
                        "",
                        new String[][] {
                                { "", bonusTries + "" },
                                { "", bonusCount + "" },
                                { "",
                                        "" + TipPanel
                                                .formatDuration(challengeCooldownMs / 1000L) } }),
                GameDialogs.panelRect[0] + 10,
                GameDialogs.panelRect[4] + 10,
                GameDialogs.panelRect[0] + 10,
                GameDialogs.panelRect[4] + 10,
                GameDialogs.panelRect[2] - 20,
                GameDialogs.panelRect[5] - 20 - 10
                        - TipPanel.spriteHeight(40),
                8321219, 0);
        // Each button is highlighted when activeTab names it: tabRectBottom goes with index 3 and
        // tabRectLeft with index 2.
        TipPanel.drawSlot(tabRectRight[0],
                tabRectRight[1], 40,
                tabRectRight[2], 2547, activeTab == 0);
        TipPanel.drawSlot(tabRectMiddle[0],
                tabRectMiddle[1], 41,
                tabRectMiddle[2], 3192, activeTab == 1);
        TipPanel.drawSlot(tabRectBottom[0],
                tabRectBottom[1], 41,
                tabRectBottom[2], 3216, activeTab == 3);
        TipPanel.drawSlot(tabRectLeft[0],
                tabRectLeft[1], 41,
                tabRectLeft[2], 3214, activeTab == 2);
    }

/**
 * 战斗菜单界面
 */

    // ==================== 详情面板 ====================

    /**
     * 构建详情面板的按钮与列表
     */
    static void buildInfoPanel() {
        String[] cmds = {"", ""};
        int leftButtonW = TipPanel.iconWidth(40);
        int rightButtonW = TipPanel.iconWidth(41);
        MenuGroup.removeGroup(battleInfoKey, true);
        CommandBuffer.addCommandEx(cmds[1], 41, 10525, 10525, "", rightButtonW);
        CommandBuffer.addCommandEx(cmds[0], 40, 2547, 2547, "", leftButtonW);
        if (MenuGroup.addGroup(battleInfoKey) == 0) {
            // The style-41 command goes at the panel's left edge and the style-40 command at its
            // right edge, both on GameDialogs.bottomY.
            MenuGroup.addRollItem(battleInfoKey, cmds[1], GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addRollItem(battleInfoKey, cmds[0], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - leftButtonW, GameDialogs.bottomY);
        }
        ItemList.removeList(battleInfoKey);
        // Text box height is the wrapped height of the book label plus the city's detail text at
        // the panel width minus 10, with a minimum of 60 px. infoBoxHeight adds 10 px of padding.
        int height = TipPanel.wrapHeight(labels[currentBook][0] + "\n" + detailTexts[currentBook][cityIndex], GameDialogs.panelRect[2] - 10);
        if (height < 60) {
            height = 60;
        }
        infoBoxHeight = height + 10;
        textHeight = height;
        // The list area starts below the text box and a one-line heading, and ends 20 px plus that
        // heading above the panel bottom.
        short[] listCmds = {(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5 + infoBoxHeight + 5 + Renderer.Graphics.getFontHeight() + 5),
                (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 20 - Renderer.Graphics.getFontHeight() - infoBoxHeight)};
        if (ItemList.addList(battleInfoKey, listCmds) == 0) {
            // One 60-px row per item text of the current book and city; rows are added only when
            // addList returns 0.
            for (int idx = 0; idx < itemTexts[currentBook][cityIndex].length; idx++) {
                ItemList.addItem(battleInfoKey, 60);
            }
        }
        // battleState 0 gives the list the first focus.
        battleState = 0;
    }

    /**
     * 详情面板输入处理
     */
    static int updateInfoPanel() {
        // 列表获得焦点时传入的输入模式
        int listInputMode = 3;
        // Returns the menu button index (0 or 1) when a button is confirmed while the buttons have
        // focus, and -1 otherwise. When GameDialogs.updateFrame returns 0, it returns this
        // starting value 1 without polling anything.
        byte selected = 1;
        if (GameDialogs.updateFrame() != 0) {
            String battleInfoKey = BattleMenu.battleInfoKey;
            int dwResult = TipPanel.checkState();
            ItemList.getSelectedIndex(battleInfoKey);
            selected = MenuGroup.getSelectedIndex(battleInfoKey);
            int inputClose;
            if (dwResult == 0) {
                // Key 1 on button 0 moves focus back up into the list.
                if (battleState == 1 && MenuGroup.getSelectedIndex(battleInfoKey) == 0 && Renderer.InputState.isKeyPressed(1)) {
                    battleState = 0;
                    Renderer.InputState.clearKeys();
                }
                // Keys 262144 and 131072 jump to the last and first button; the second also sets
                // battleState to 1.
                if (Renderer.InputState.isKeyPressed(262144)) {
                    MenuGroup.setSelection(BattleMenu.battleInfoKey, MenuGroup.getItemCount(battleInfoKey) - 1);
                    TipPanel.markTime();
                    Renderer.InputState.clearKeys();
                }
                if (Renderer.InputState.isKeyPressed(131072)) {
                    MenuGroup.setSelection(BattleMenu.battleInfoKey, 0);
                    battleState = 1;
                    TipPanel.markTime();
                    Renderer.InputState.clearKeys();
                }
                // Button input runs in mode 3 while the buttons have focus and mode 2 otherwise. A
                // command ending in 2 counts as confirmed, and one ending in 1 moves focus to the
                // buttons.
                String cmdResult = MenuGroup.handleInput(battleInfoKey, battleState == 1 ? 3 : 2);
                if (cmdResult.endsWith("2")) {
                    Renderer.InputState.clearKeys();
                    inputClose = 1;
                } else {
                    if (cmdResult.endsWith("1")) {
                        battleState = 1;
                        return -1;
                    }
                    inputClose = 0;
                }
                // An empty list cannot hold focus, so focus moves straight to the buttons.
                if (ItemList.getItemCount(battleInfoKey) <= 0 && battleState == 0) {
                    battleState = 1;
                } else {
                    int listResult = ItemList.handleInput(battleInfoKey, battleState != 0 ? 2 : listInputMode);
                    // A list result equal to the item count means input moved past the last row,
                    // which hands focus to the buttons. -100 or less returns focus to the list,
                    // and 10000 or more is the list's confirm code.
                    if (listResult == ItemList.getItemCount(battleInfoKey) && battleState == 0) {
                        battleState = 1;
                        Renderer.InputState.clearKeys();
                    } else if (listResult <= -100) {
                        battleState = 0;
                    } else if (listResult >= 10000) {
                        battleState = 0;
                        inputClose = 1;
                    }
                }
            } else {
                inputClose = 0;
            }
            if ((dwResult == 2 || inputClose != 0) && battleState != 0 && battleState == 1) {
                if (selected == 1) {
                    return selected;
                }
                if (selected == 0) {
                    return selected;
                }
            }
            selected = -1;
        }
        return selected;
    }

    // ==================== 界面更新 ====================

    /**
     * 主更新
     */
    public static int update() {
        int result = 0;
        // While TipPanel's open flag is set, input goes only to it. The flag is cleared once
        // handleResult gives a non-negative value, and this call returns -1.
        if (TipPanel.openFlag) {
            if (TipPanel.handleResult() >= 0) {
                TipPanel.openFlag = false;
            }
        } else {
            // Otherwise action selects the screen. stateIdle is the main menu; defaultAction and
            // stateActive both run processAction; and modeFinish removes DrenaTionCmd and returns
            // 0 once checkSelectDone gives 0.
            if (action == stateIdle) {
                return processInput();
            }
            if (action == defaultAction) {
                return updateBattleState();
            }
            if (action == stateActive) {
                return processAction();
            }
            if (action == modeFinish && checkSelectDone() == 0) {
                CommandGroupTable.removeGroup("DrenaTionCmd", true);
                return result;
            }
        }
        return -1;
    }

    /**
     * 查找索引
     */
    public static int findIndex(long id) {
        // Linear search of ids that returns the first matching index, or -1 when ids is null or
        // holds no match.
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == id) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    public static void setStatusKind(byte kind) {
        statusKind = kind;
    }

    /**
     * 向服务器请求说明文本
     */
    static void requestInfoText(byte state, boolean forSub) {
        // The stream is created and turned into bytes with no fields written, then sent as packet
        // 6424.
        Renderer.StreamStore.create("ReqInDiaNaDrenation");
        byte[] data = Renderer.StreamStore.toByteArray("ReqInDiaNaDrenation");
        Renderer.StreamStore.release("ReqInDiaNaDrenation");
        PacketBuffer.send((short) 6424, data);
        // Remembers which state the reply should switch to. forSub true makes onInfoTextReceived
        // write it into subState, false into altState.
        pendingState = state;
        forSubState = forSub;
        TipPanel.showNotice(TextTable.getText(55, "", (String[][]) null));
    }

    static void setGroupIndex(int index) {
        groupIndex = index;
    }

    /**
     * 打开界面
     */
    public static void open(int param, int mode) {
        // Re-measures the button sizes from ButtonMetrics styles 17 and 18 before any screen lays
        // itself out.
        buttonHeight = ButtonMetrics.getHeight(17);
        buttonWidth = ButtonMetrics.getWidth(17);
        infoWidth = ButtonMetrics.getWidth(18);
        // Installs one single-colour palette shared by all three colour arrays, so colorIndex must
        // stay 0.
        textColors = labelColors = colors = new int[]{GameDialogs.colors[0]};
        action = stateIdle;
        openParam = param;
        openMode = mode;
        // buildInfoPanel reads labels, detailTexts and itemTexts at currentBook and cityIndex, so
        // those arrays must already be loaded when open runs.
        initInfoPanel();
        // The background is enabled for every mode except 1.
        GameDialogs.setBakEnabled(mode != 1);
        TipPanel.showNotice(TextTable.getText(1459, "", (String[][]) null));
    }

    /**
     * 绘制主菜单的一行
     */
    static void drawMenuRow(int row, int x, int y, int width, int height) {
        // Text x is offset by image 3160's width in both rows, even though rows 0 and 1 draw
        // images 3159 and 3171.
        int imageHeight = Renderer.ImageDrawer.getHeight(3160, 0);
        int imageWidth = Renderer.ImageDrawer.getWidth(3160, 0);
        // Row 0 has image 3159 and text 69 on the upper of two text lines. Row 1 has image 3171
        // and text 70 centred on a single line. Any other row draws nothing.
        if (row == 0) {
            Renderer.ImageDrawer.draw(3159, x + 5, (height - imageHeight) / 2 + y, 0);
            TipPanel.drawString((row + 1) + ". "
                            + (row == 0 ? TextTable.getText(69, "", (String[][]) null)
                            : TextTable.getText(70, "", (String[][]) null)),
                    x + imageWidth + 5 + 5, row == 0 ? (height - Renderer.Graphics.getFontHeight() * 2) / 2 + y : (height - Renderer.Graphics.getFontHeight()) / 2 + y,
                    0, 8321219);
        } else if (row == 1) {
            Renderer.ImageDrawer.draw(3171, x + 5, (height - imageHeight) / 2 + y, 0);
            TipPanel.drawString(row + 1 + ". " + TextTable.getText(70, "", (String[][]) null),
                    x + imageWidth + 5 + 5, row == 0 ? (height - Renderer.Graphics.getFontHeight() * 2) / 2 + y : (height - Renderer.Graphics.getFontHeight()) / 2 + y,
                    0, 8321219);
        }
        // Row 0's second line: text 53 while lastSlot is -1; otherwise it depends on statusKind.
        // kindTimed appends statusText, kindNormal the remaining challenge time in seconds, and
        // any unknown kind draws nothing.
        if (row == 0) {
            if (lastSlot == -1) {
                TipPanel.drawString(TextTable.getText(53, "", (String[][]) null),
                        x + imageWidth + 5 + 5 + Renderer.Graphics.stringWidth(row + 1 + ". "),
                        (height - Renderer.Graphics.getFontHeight() * 2) / 2 + y + Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
            } else if (statusKind == kindTimed) {
                TipPanel.drawString(TextTable.getText(71, "", (String[][]) null) + statusText, x + imageWidth + 5 + 5,
                        (height - Renderer.Graphics.getFontHeight() * 2) / 2 + y + Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
            } else if (statusKind == kindSelect) {
                TipPanel.drawString(TextTable.getText(72, "", (String[][]) null), x + imageWidth + 5 + 5,
                        (height - Renderer.Graphics.getFontHeight() * 2) / 2 + y + Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
            } else if (statusKind == kindNormal) {
                TipPanel.drawString(TextTable.getText(73, "", (String[][]) null) + TipPanel.formatTime(challengeTimeLeft / 1000L),
                        x + imageWidth + 5 + 5, (height - Renderer.Graphics.getFontHeight() * 2) / 2 + y + Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
            } else if (statusKind == kindStart) {
                TipPanel.drawString(TextTable.getText(74, "", (String[][]) null), x + imageWidth + 5 + 5,
                        (height - Renderer.Graphics.getFontHeight() * 2) / 2 + y + Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
            }
        }
    }

    public static void openTarget(long id, int index) {
        // In scene type 3 only a message appears. Otherwise the target panel opens for id and
        // index in mode 1, and pending keys are cleared.
        if (SceneManager.getSceneType() == 3) {
            TipPanel.showMessage(TextTable.getText(20, "", (String[][]) null));
        } else {
            TargetPanel.open(id, index);
            TargetPanel.setMode(1);
            Renderer.InputState.clearKeys();
        }
    }

    /**
     * 收到说明文本
     */
    public static void onInfoTextReceived(String streamName) {
        // The text is kept in pendingCmd. processAction and updateState2 test it for empty to
        // decide whether the text still has to be fetched.
        pendingCmd = Renderer.StreamStore.readString(streamName);
        TipPanel.setOpen(false);
        // Moves the state saved by requestInfoText into subState or altState, depending on
        // forSubState.
        if (forSubState) {
            subState = pendingState;
        } else {
            altState = pendingState;
        }
        setInfoText(pendingCmd);
    }

    /**
     * 说明文本面板绘制
     */
    static void drawInfoBox(short dialogId, String dialogFile) {
        GameDialogs.drawFrame(dialogId);
        // Panel data from InfoPanelCache: [0..3] is the rect and [5] the scroll offset.
        short[] listCmds = InfoPanelCache.getPanel(infoPanelKey);
        short panelY = listCmds[5];
        short panelWidth = listCmds[2];
        TipPanel.drawBox(5, listCmds[0], listCmds[1], listCmds[2] + 20, listCmds[3]);
        // The text is 20 px wider when no scroll bar is drawn, and it is shifted up by the scroll
        // offset while clipped to the panel.
        int textWidth = panelWidth + (InfoPanelCache.drawPanel(infoPanelKey, listCmds[0] + panelWidth, listCmds[1], listCmds[3]) ? 0 : 20);
        TipPanel.drawTextBox(header, listCmds[0] + 5, listCmds[1] - panelY + 5, listCmds[0] + 5, listCmds[1] + 5, textWidth - 10, listCmds[3] - 10, 8321219, 0);
        CommandGroupTable.drawGroup("DrenaTionCmd");
    }

    public static void setActive(boolean value) {
        active = value;
    }

    /**
     * 显示确认对话框
     */
    static void showConfirm(String[] lines) {
        // Stores the lines and builds a two-button group at the panel's bottom corners, 15 px
        // above its bottom; the group is rebuilt on every call.
        confirmShown = true;
        confirmLines = lines;
        CommandGroupTable.removeGroup("", true);
        if (CommandGroupTable.addGroup("") == 0) {
            String[] buttonNames = {"", ""};
            SpriteCache.addWithOffsets("" + 0, 17, 2570, 2570);
            SpriteCache.addWithOffsets("" + 1, 17, 2547, 2547);
            short panelX = GameDialogs.panelRect[0];
            int panelY = GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - ButtonMetrics.getHeight(17);
            short panelW = GameDialogs.panelRect[2];
            CommandGroupTable.addItem("", "" + 0, panelX, panelY);
            CommandGroupTable.addItem("", "" + 1, panelX + panelW - ButtonMetrics.getWidth(17), panelY);
        }
    }

    // ==================== 请求 ====================

    public static void requestBattleList() {
        // Each of these requests sends a single 0 byte under its own opcode. Their replies arrive
        // through the on* forwarders.
        PacketBuffer.send((short) 6402, new byte[]{0});
    }

    public static void requestCityList() {
        PacketBuffer.send((short) 6404, new byte[]{0});
    }

    public static void requestCityInfo() {
        PacketBuffer.send((short) 6406, new byte[]{0});
    }

    public static void requestReportList() {
        PacketBuffer.send((short) 6410, new byte[]{0});
    }

    public static void requestRewardInfo() {
        PacketBuffer.send((short) 6412, new byte[]{0});
    }

    static byte getCurrentMode() {
        return currentMode;
    }

    public static void requestQueueInfo() {
        PacketBuffer.send((short) 6414, new byte[]{0});
    }

    /**
     * 清除城市数据
     */
    public static void clearCityData() {
        // Drops the per-city arrays read by the list screens. cityReady, cityNames2, dataTimes and
        // the entry arrays are left untouched.
        cityIds = null;
        cityNames = null;
        levelRanges = null;
        cityData = null;
        cityKinds = null;
        cityTimes = null;
    }

    /**
     * 有城市计时结束时清除数据并返回 true
     */
    public static boolean checkCityReady() {
        // Handles at most one finished timer per call: the first ready flag found is cleared and
        // the city arrays are dropped. cityReady must be non-null.
        boolean ready = false;
        for (int i = 0; i < cityReady.length; i++) {
            if (cityReady[i]) {
                clearCityData();
                cityReady[i] = false;
                ready = true;
                break;
            }
        }
        return ready;
    }

    public static void sendClose() {
        PacketBuffer.send((short) 6420, new byte[]{0});
    }

    /**
     * 按经过的时间递减各计时器
     */
    public static void tick() {
        // Advances every countdown by the real time since the previous call. Example: city timers
        // of 1500 and 4000 ms with 2000 ms elapsed become 0 with its ready flag set, and 2000.
        long now = Clock.getRawTime();
        // The first call only records the time, so nothing is subtracted on that call.
        if (lastTickTime <= 0L) {
            lastTickTime = now;
        }
        long elapsed = now - lastTickTime;
        lastTickTime = now;
        // City timers that reach zero set their ready flag and stay at 0. cityReady must be at
        // least as long as cityTimes, which loadHurdleData ensures by allocating both together.
        if (cityTimes != null) {
            for (int i = 0; i < cityTimes.length; i++) {
                cityTimes[i] -= elapsed;
                if (cityTimes[i] <= 0L) {
                    cityReady[i] = true;
                    cityTimes[i] = 0L;
                }
            }
        }
        // The challenge and secondary timers run only while positive, so -1 keeps them idle.
        // Reaching 0 sets timerExpired.
        if (challengeTimeLeft > 0L) {
            challengeTimeLeft -= elapsed;
            if (challengeTimeLeft <= 0L) {
                timerExpired = true;
                challengeTimeLeft = 0L;
            }
        }
        if (secondaryTimeLeft > 0L) {
            secondaryTimeLeft -= elapsed;
            if (secondaryTimeLeft <= 0L) {
                timerExpired = true;
                secondaryTimeLeft = 0L;
            }
        }
        // GameData's remaining time is reduced by the same elapsed time but never below 0.
        long remaining = GameData.getRemainingTime();
        if (remaining > 0L) {
            long left = remaining - elapsed;
            GameData.setRemainingTime(left <= 0L ? 0L : left);
        }
    }

    /**
     * 详情面板绘制
     */
    static void drawInfoPanel() {
        // Draws the detail panel: the book and city text box, heading 81, then the item list of
        // itemTexts for the current book and city. Rows are highlighted only while battleState is
        // 0.
        GameDialogs.drawFrame((short) 308);
        MenuGroup.drawMenu(battleInfoKey, battleState == 1, false);
        int boxY = GameDialogs.panelRect[4] + 5;
        String infoText = labels[currentBook][cityIndex] + "\n" + detailTexts[currentBook][cityIndex];
        TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, boxY, GameDialogs.panelRect[2] - 10, infoBoxHeight);
        int textY = boxY + 5;
        TipPanel.drawTextBox(infoText, GameDialogs.panelRect[0] + 10, textY, GameDialogs.panelRect[0] + 10, textY, GameDialogs.panelRect[2] - 20, infoBoxHeight, 8321219, 0);
        int labelY = textY + infoBoxHeight;
        TipPanel.drawString(TextTable.getText(81, "", (String[][]) null), GameDialogs.panelRect[0] + 5, labelY, 0, 10092339);
        int listTop = labelY + 5;
        // An empty list shows a framed text 5 in the space below the heading.
        if (ItemList.getItemCount(battleInfoKey) <= 0) {
            TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, listTop, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 5 - listTop);
            String emptyText = TextTable.getText(5, "", (String[][]) null);
            int emptyX = GameDialogs.panelRect[0] + 10;
            listTop += 5;
            TipPanel.drawColoredText(emptyText, emptyX, listTop, 8321219, 0, 0);
        } else {
            short[] listCmds = ItemList.getListMetrics(battleInfoKey);
            short listX = listCmds[0];
            short listY = listCmds[1];
            short listW = listCmds[2];
            short listH = listCmds[3];
            int rowWidth = listW + (ItemList.drawList(battleInfoKey, listX + listW, listY, listH) ? 0 : 20);
            // Row height is the total content height divided by the row count, minus 3 px, as in
            // the other lists.
            int itemH = listCmds[5] / ItemList.getItemCount(battleInfoKey) - 3;
            short subMenu = listCmds[4];
            int[] clip = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(listX, listY, rowWidth, listH);
            for (int idx = 0; idx < ItemList.getItemCount(battleInfoKey); idx++) {
                int itemOffset = ItemList.getItemOffset(battleInfoKey, idx);
                if (itemOffset + itemH - subMenu > 0 && itemOffset - subMenu <= listH) {
                    boolean itemSelected = ItemList.getSelectedIndex(battleInfoKey) == idx && battleState == 0;
                    TipPanel.drawBox(5, listX, listY + itemOffset - subMenu, rowWidth, itemH);
                    // Each row's text clip is trimmed to the list's vertical band: its top is
                    // raised to listY and its height cut at listY + listH.
                    int itemSY = listY + itemOffset - subMenu;
                    if (itemSY < listY) {
                        itemSY = listY;
                    }
                    int itemSH = itemSY + itemH > listY + listH ? listY + listH - itemSY : itemH;
                    TipPanel.drawTextBox("" + itemTexts[currentBook][cityIndex][idx], listX + 5, listY + itemOffset - subMenu + (itemH - lineHeight * 2) / 2, listX + 5, itemSY, rowWidth - 10, itemSH, 8321219,
                            0);
                    if (itemSelected) {
                        TipPanel.drawBox(3, listX - 2, listY + itemOffset - 3 - subMenu, rowWidth + 4, itemH + 6);
                    }
                }
            }
            Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    // ==================== 列表更新/绘制 ====================

    public static void beginAttackPhase() {
        // Enters the attack phase on its city list; initCmdList rebuilds the button group and
        // drops the old list.
        action = stateActive;
        subState = actionNone;
        initCmdList();
    }

    /**
     * Dispatches the attack phase on subState and returns the sub-screen's code, or -1 after
     * handling a transition itself. On the city list, 1 shows the info text (fetching it first
     * when pendingCmd is empty), 2 sends close, 3 leaves with 0, and a picked row is handled
     * below.
     */
    public static int processAction() {
        int result = -1;
        int field;
        if (subState == actionNone) {
            field = updateCmdList();
            if (field == 0) {
                // A row is marked dirty when its timer is not negative and its kind is 1. Only a
                // dirty row requests the paged detail, starting at page 1; any other row opens the
                // challenge dialog.
                if (cityTimes != null && cityTimes[rowIndex] >= 0L && cityKinds[rowIndex] == 1) {
                    setDirty(true);
                } else {
                    setDirty(false);
                }
                if (dirty) {
                    count = 1;
                    sendCityDetailRequest(cityIds[rowIndex], 1);
                    TipPanel.showNotice(TextTable.getText(53, "", (String[][]) null));
                    return result;
                }
                subState = stateConfirm;
                initConfirmPanel();
                return result;
            }
            if (field == 1) {
                if (pendingCmd.equals("")) {
                    requestInfoText(stateInput, true);
                } else {
                    subState = stateInput;
                    setInfoText(pendingCmd);
                }
            } else if (field == 2) {
                lastText = "";
                sendClose();
                TipPanel.showNotice(TextTable.getText(53, "", (String[][]) null));
            } else if (field == 3) {
                return 0;
            }
        } else if (subState == stateInput) {
            field = checkSelectDone();
            if (field == 0) {
                subState = actionNone;
                return result;
            }
        } else if (subState == stateDetail) {
            // Paged list codes: 1 previous page, 2 next page, 3 opens a numeric page input, 4 back
            // to the city list. Paging stops at 1 and at the total in cityTroops[rowIndex][1], and
            // each change clears the rows before the request. Example: page 3 of 5 with next
            // requests page 4.
            field = updateNoOpenList();
            if (field == 0) {
                return result;
            }
            if (field == 1) {
                if (count != 1) {
                    count--;
                    valneRen.gameHD.comUI.ScrollList.clearItems(noOpenKey);
                    sendCityDetailRequest(cityIds[rowIndex], count);
                }
            } else if (field == 2) {
                if (count != cityTroops[rowIndex][1]) {
                    count++;
                    valneRen.gameHD.comUI.ScrollList.clearItems(noOpenKey);
                    sendCityDetailRequest(cityIds[rowIndex], count);
                }
            } else {
                if (field == 3) {
                    // The typed page is read back under the same key, compage, by
                    // updateNoOpenList.
                    Renderer.InputState.openTextInput("compage",
                            TextTable.getText(115, "", (String[][]) null),
                            "" + count, 0, 1, 5, 1, false);
                    return result;
                }
                if (field == 4) {
                    subState = actionNone;
                }
            }
        } else if (subState == stateConfirm) {
            // The challenge dialog's code passes through unchanged as the result.
            field = updateConfirmPanel();
        } else if (subState == reportPhaseCode) {
            field = checkSelectDone();
            if (field == 0) {
                subState = actionNone;
                return result;
            }
        } else {
            field = -1;
        }
        result = field;
        return result;
    }

    public static void dispatchAction() {
        // Draws the attack phase sub-screen for subState, mirroring processAction's branches; the
        // challenge dialog is drawn through handleStateConfirm.
        if (subState == actionNone) {
            drawCmdList();
        } else if (subState == stateInput) {
            drawInfoBox((short) 8309, null);
        } else if (subState == stateDetail) {
            drawNoOpenList();
        } else if (subState == stateConfirm) {
            handleStateConfirm();
        } else if (subState == reportPhaseCode) {
            drawInfoBox((short) 8311, null);
        }
    }

    /**
     * 初始化指令列表
     */
    static void initCmdList() {
        // Clears the city name list, so updateCmdList asks for the list again; cmdPending 0 lets
        // that request go out once.
        cityNames2 = null;
        if (cityNames2 == null) {
            cmdPending = 0;
        }
        int rightWidth = valneRen.gameHD.TipPanel.getButtonWidth(17);
        int midWidth = valneRen.gameHD.TipPanel.getButtonWidth(18);
        int btnHeight = valneRen.gameHD.TipPanel.getButtonHeight(17);
        // Rebuilds the InDianaCmdList group: a right, a left and a centred wide button, all 15 px
        // above the panel bottom.
        valneRen.gameHD.comUI.CommandGroupTable.removeGroup("InDianaCmdList", true);
        if (valneRen.gameHD.comUI.CommandGroupTable.addGroup("InDianaCmdList") == 0) {
            valneRen.gameHD.comUI.SpriteCache.addWithOffsets("InDianaCmdList" + 0, 17, 2547, 2547);
            valneRen.gameHD.comUI.SpriteCache.addWithOffsets("InDianaCmdList" + 1, 17, 2659, 2659);
            valneRen.gameHD.comUI.SpriteCache.addWithOffsets("InDianaCmdList" + 2, 18, 3208, 3208);
            valneRen.gameHD.comUI.CommandGroupTable.addItem("InDianaCmdList", "InDianaCmdList" + 0,
                GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - rightWidth,
                GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - btnHeight);
            valneRen.gameHD.comUI.CommandGroupTable.addItem("InDianaCmdList", "InDianaCmdList" + 1,
                GameDialogs.panelRect[0], GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - btnHeight);
            valneRen.gameHD.comUI.CommandGroupTable.addItem("InDianaCmdList", "InDianaCmdList" + 2, (GameDialogs.panelRect[2] - midWidth) / 2 + GameDialogs.panelRect[0],
                GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - btnHeight);
        }
        // The old list is removed here, and refreshCmdList creates it again once entryCount is
        // known.
        valneRen.game.comUI.ItemList.removeList(listName);
        cmdConfirmed = 0;
    }
    static void refreshCmdList() {
        // Creates the city list with one row per entryCount, only when ItemList.addList returns 0.
        // Row height is three text lines but at least 56 px; a 20-px font gives 60.
        int itemHeight = 56;
        short[] scrollArea = { (short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5), (short) (GameDialogs.panelRect[2] - 10), (short) (GameDialogs.panelRect[5] - 10) };
        int lp = lineHeight * 3;
        if (lp >= 56) {
            itemHeight = lp;
        }
        if (valneRen.game.comUI.ItemList.addList(listName, scrollArea) == 0) {
            for (int n = 0; n < entryCount; n++) {
                valneRen.game.comUI.ItemList.addItem(listName, itemHeight);
            }
        }
    }
    static int updateCmdList() {
        int result = 1;
        // Returns 3 to leave (navigation back or button 0), 2 for button 2, 1 for button 1, 0 when
        // a row is confirmed, and -1 otherwise.
        if (GameDialogs.handleNav() == 0) {
            result = 3;
        } else {
            // A finished city timer drops the city arrays and sends a new list request in battle
            // mode 0; cmdPending then holds the entry count.
            if (cityNames2 != null && clearExpiredTimers()) {
                setMode(0);
                setBattleMode((byte) 0);
                sendAbandon();
                cmdPending = entryCount;
            }
            // With no list and nothing pending, the list is requested in battle mode 0; once data
            // is present the list rows are created from entryCount.
            if (cityNames2 == null && cmdPending == 0) {
                setMode(0);
                setBattleMode((byte) 0);
                sendAbandon();
                cmdPending = entryCount;
            } else {
                refreshCmdList();
            }
            int button = valneRen.gameHD.comUI.CommandGroupTable.hitTest("InDianaCmdList");
            if (button == 0) {
                result = 3;
            } else if (button != 1) {
                if (button == 2) {
                    result = 2;
                } else {
                    // rowIndex is read before this poll's input, and the other attack-phase
                    // methods index the per-city arrays with it.
                    rowIndex = valneRen.game.comUI.ItemList.getSelectedIndex(listName);
                    int input = valneRen.game.comUI.ItemList.handleInput(listName, 3);
                    if (valneRen.game.comUI.ItemList.getItemCount(listName) != 0) {
                        if (input == valneRen.game.comUI.ItemList.getItemCount(listName)) {
                            if (valneRen.game.comUI.ItemList.getItemCount(listName) - 1 == valneRen.game.comUI.ItemList.getItemCount(listName) - 1) {
                                cmdConfirmed = 1;
                                result = 0;
                            } else {
                                result = 0;
                            }
                        } else if (input <= -100) {
                            cmdConfirmed = 0;
                            result = 0;
                        } else if (input >= 10000) {
                            cmdConfirmed = 0;
                        } else {
                            result = 0;
                        }
                    } else {
                        result = 0;
                    }
                    // The loading indicator stays up while the list has not arrived.
                    if (cityNames2 == null) {
                        TipPanel.showLoading();
                    }
                    // Only the list's confirm code (10000 or more) leaves result non-zero with
                    // cmdConfirmed 0, and that case returns 0. Every other list outcome returns
                    // -1.
                    if (result != 0 && cmdConfirmed == 0) {
                        result = 0;
                    } else {
                        result = -1;
                    }
                }
            }
        }
        return result;
    }
    static void drawCmdList() {
        // Draws the city list or, while cityNames2 is null, waiting text 53; a loaded but empty
        // list shows text 5. Each visible row is drawn by drawStageRow with the row index.
        boolean waiting = false;
        if (cityNames2 == null) {
            waiting = true;
        }
        GameDialogs.showMessageShort((short) 8318);
        int left = GameDialogs.panelRect[0] + 5;
        int top = GameDialogs.panelRect[4] + 5;
        int listWidth = GameDialogs.panelRect[2] - 30;
        int listHeight = GameDialogs.panelRect[5] - 10;
        if (valneRen.game.comUI.ItemList.getItemCount(listName) > 0 && !waiting) {
            // The row width grows by 20 px when no scroll bar is drawn.
            int drawWidth = listWidth + (valneRen.game.comUI.ItemList.drawList(listName, left + listWidth, top, listHeight) ? 0 : 20);
            int itemHeight = valneRen.game.comUI.ItemList.getListMetrics(listName)[5] / valneRen.game.comUI.ItemList.getItemCount(listName) - 3;
            short scrollY = valneRen.game.comUI.ItemList.getListMetrics(listName)[4];
            int[] clip = scriptAPI.Renderer.Graphics.getClip();
            scriptAPI.Renderer.Graphics.setClip(left, top - 3, drawWidth, listHeight);
            for (int row = 0; row < valneRen.game.comUI.ItemList.getItemCount(listName); row++) {
                int offset = valneRen.game.comUI.ItemList.getItemOffset(listName, row);
                if (offset + itemHeight - scrollY > 0 && offset - scrollY <= listHeight) {
                    boolean selected = valneRen.game.comUI.ItemList.getSelectedIndex(listName) == row && cmdConfirmed == 0;
                    TipPanel.drawFrame(5, left, top + offset - scrollY, drawWidth, itemHeight);
                    drawStageRow(row, left - 2, top + offset - scrollY, drawWidth, itemHeight);
                    if (selected) {
                        TipPanel.drawFrame(3, left - 2, offset + top - 3 - scrollY, drawWidth + 4, itemHeight + 6);
                    }
                }
            }
            scriptAPI.Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            TipPanel.drawFrame(5, left, top, GameDialogs.panelRect[2] - 10, listHeight);
            TipPanel.drawText(waiting ? valneRen.data.TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null) : valneRen.data.TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), left + 5, top + 10, 8321219, 0, 0);
        }
        valneRen.gameHD.comUI.CommandGroupTable.drawGroup("InDianaCmdList");
    }
    static void initNoOpenList() {
        // These TipPanel-based rects are stored in fields; the command group below is placed from
        // GameDialogs.panelRect instead.
        int gap = (TipPanel.width - 20 - buttonWidth * 4) / 3;
        cellBounds = new int[] { TipPanel.x + TipPanel.width - buttonWidth - 5, TipPanel.y + TipPanel.height - 2 - buttonHeight, buttonWidth, buttonHeight };
        prevButtonRect = new int[] { TipPanel.x + 5, TipPanel.y + TipPanel.height - 2 - buttonHeight, buttonWidth, buttonHeight };
        btnNextBounds = new int[] { TipPanel.x + 5 + buttonWidth + gap, TipPanel.y + TipPanel.height - 2 - buttonHeight, buttonWidth, buttonHeight };
        btnMidBounds = new int[] { gap * 2 + (TipPanel.x + 5 + buttonWidth * 2), TipPanel.y + TipPanel.height - 2 - buttonHeight, buttonWidth, buttonHeight };
        int btnWidth = valneRen.gameHD.TipPanel.getButtonWidth(17);
        int btnHeight = valneRen.gameHD.TipPanel.getButtonHeight(17);
        // Four buttons with three equal gaps: btnGap = (panel width - 4 buttons) / 3. Example: a
        // 400-px panel with 70-px buttons gives 40-px gaps, with buttons at x 0, 110, 220 and 330.
        int btnGap = (GameDialogs.panelRect[2] - btnWidth * 4) / 3;
        valneRen.gameHD.comUI.CommandGroupTable.removeGroup("InDianaNoOpen", true);
        if (valneRen.gameHD.comUI.CommandGroupTable.addGroup("InDianaNoOpen") == 0) {
            valneRen.gameHD.comUI.SpriteCache.addWithOffsets("InDianaNoOpen" + 0, 17, 2612, 2612);
            valneRen.gameHD.comUI.SpriteCache.addWithOffsets("InDianaNoOpen" + 1, 17, 2617, 2617);
            valneRen.gameHD.comUI.SpriteCache.addEntry("InDianaNoOpen" + 2, GameDialogs.pagerWidth(), GameDialogs.pagerHeight());
            valneRen.gameHD.comUI.SpriteCache.addWithOffsets("InDianaNoOpen" + 3, 17, 2547, 2547);
            // Slot 0 is the previous page, slot 1 the pager (centred in its slot), slot 2 the next
            // page and slot 3 back, matching updateNoOpenList's codes 1, 3, 2 and 4.
            valneRen.gameHD.comUI.CommandGroupTable.addItem("InDianaNoOpen", "InDianaNoOpen" + 0, GameDialogs.panelRect[0], GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - btnHeight);
            valneRen.gameHD.comUI.CommandGroupTable.addItem("InDianaNoOpen", "InDianaNoOpen" + 1, GameDialogs.panelRect[0] + (btnWidth + btnGap) * 2, GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - btnHeight);
            valneRen.gameHD.comUI.CommandGroupTable.addItem("InDianaNoOpen", "InDianaNoOpen" + 2, btnGap + (GameDialogs.panelRect[0] + btnWidth) + (btnWidth - GameDialogs.pagerWidth()) / 2, GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - btnHeight + (btnHeight - GameDialogs.pagerHeight()) / 2);
            valneRen.gameHD.comUI.CommandGroupTable.addItem("InDianaNoOpen", "InDianaNoOpen" + 3, GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - btnHeight);
        }
        // The header row is three text lines plus 9 px; drawNoOpenList places its list below this
        // height plus one text line.
        rowHeight = lineHeight * 3 + 9;
        valneRen.gameHD.comUI.ScrollList.removeList(noOpenKey);
        // Entry rows are at least 60 px. Example: a 16-px font gives 57, raised to 60.
        int itemHeight = lineHeight * 3 + 9;
        if (itemHeight < 60) {
            itemHeight = 60;
        }
        listBounds = new short[] { (short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5 + rowHeight + lineHeight), (short) (GameDialogs.panelRect[2] - 10 - 20), (short) (GameDialogs.panelRect[5] - 10 - (rowHeight + lineHeight)) };
        if (valneRen.gameHD.comUI.ScrollList.addList(noOpenKey, listBounds) == 0) {
            for (int n = 0; n < noOpenCount; n++) {
                valneRen.gameHD.comUI.ScrollList.addItem(noOpenKey, itemHeight);
            }
        }
        noOpenConfirmed = 0;
        // Clears any page number left in the compage input.
        scriptAPI.Renderer.InputState.clearText("compage");
    }
    static int updateNoOpenList() {
        // Returns 4 to go back (navigation or button 3), 3 for the pager, 2 for next and 1 for
        // previous (both only while no page request is pending), 0 when an entry is confirmed, and
        // -1 otherwise.
        int result = 1;
        if (GameDialogs.handleNav() == 0) {
            result = 4;
        } else {
            // A finished timer for the row, or a row no longer in cityIds, triggers a fresh battle
            // info request with the challenge dialog queued in pendingAction2.
            if (needsRefresh(indexOfCity(cityIds[rowIndex]))) {
                pendingAction2 = stateConfirm;
                setBattleFlag(false);
                sendBattleInfoRequest(cityIds[rowIndex]);
                TipPanel.showMessage(valneRen.data.TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
            }
            int button = valneRen.gameHD.comUI.CommandGroupTable.hitTest("InDianaNoOpen");
            if (button == 0) {
                if (!pendingJoin) {
                    return result;
                }
            } else if (button == 1) {
                if (!pendingJoin) {
                    return 2;
                }
            } else {
                if (button == 2) {
                    return 3;
                }
                if (button == 3) {
                    return 4;
                }
            }
            // Only the list's confirm code (10000 or more) marks a selection; it consumes the
            // input.
            int input = valneRen.gameHD.comUI.ScrollList.handleInput(noOpenKey);
            boolean selected;
            if (valneRen.gameHD.comUI.ScrollList.getItemCount(noOpenKey) != 0) {
                if (input <= -100) {
                    noOpenConfirmed = 0;
                    selected = false;
                } else if (input >= 10000) {
                    noOpenConfirmed = 0;
                    selected = true;
                    scriptAPI.Renderer.InputState.consume();
                } else {
                    selected = false;
                }
            } else {
                selected = false;
            }
            // 输入的页码有效且不是当前页时请求该页
            String pageText = scriptAPI.Renderer.InputState.getText("compage");
            // Example: with cityTroops[rowIndex] = {2, 5}, typing 4 clears the rows, requests page
            // 4 and sets pendingJoin. Typing 2 or 6 does nothing and leaves the text in place.
            if (!pageText.equals("") && scriptAPI.Renderer.ScreenInfo.isNumber(pageText) && entryNames != null && !pageText.equals("" + (int) cityTroops[rowIndex][0]) && !pendingJoin) {
                int page = scriptAPI.Renderer.ScreenInfo.toInt(pageText);
                if (page >= 1 && page <= cityTroops[rowIndex][1]) {
                    valneRen.gameHD.comUI.ScrollList.clearItems(noOpenKey);
                    requestPage(cityIds[rowIndex], page);
                    pendingJoin = true;
                    scriptAPI.Renderer.InputState.clearText("compage");
                }
            }
            // pendingJoin stays set until the next drawNoOpenList, which clears it. Until then the
            // loading indicator shows and the paging buttons are ignored.
            if (pendingJoin) {
                TipPanel.showLoading();
            }
            result = selected && noOpenConfirmed == 0 ? 0 : -1;
        }
        return result;
    }
    static void drawNoOpenList() {
        // Draws the header (city icon by kind, name, start time and the dataTimes value after text
        // 130), then the entries of the current page and a pager showing currentPage of
        // totalPages.
        GameDialogs.showMessageShort((short) 8279);
        // listBounds is recomputed on every draw from the current rowHeight.
        listBounds = new short[] { (short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5 + rowHeight + lineHeight), (short) (GameDialogs.panelRect[2] - 10 - 20), (short) (GameDialogs.panelRect[5] - 10 - (rowHeight + lineHeight)) };
        short left = listBounds[0];
        short top = listBounds[1];
        short listWidth = listBounds[2];
        short listHeight = listBounds[3];
        short iconId = ResIdMapping.getMappingId(cityMappingIds[cityKinds[rowIndex]]);
        int iconHeight = scriptAPI.Renderer.ImageDrawer.getHeight(iconId, 0);
        int iconWidth = scriptAPI.Renderer.ImageDrawer.getWidth(iconId, 0);
        TipPanel.drawFrame(5, left, GameDialogs.panelRect[4] + 5, listWidth + 20, rowHeight);
        int headerTop = GameDialogs.panelRect[4] + 5;
        scriptAPI.Renderer.ImageDrawer.draw(iconId, left + 5, (rowHeight - iconHeight) / 2 + headerTop, 0);
        TipPanel.drawString(cityNames2[rowIndex], left + iconWidth + 15, GameDialogs.panelRect[4] + 5, 0, 8321219);
        TipPanel.drawString(valneRen.data.TextTable.getText(121, "di_\u5f00\u59cb\u65f6\u95f4", (String[][]) null) + TipPanel.formatTime(cityTimes[rowIndex] / 1000L), left + iconWidth + 15, GameDialogs.panelRect[4] + 5 + rowHeight / 3, 0, 8321219);
        TipPanel.drawString(valneRen.data.TextTable.getText(130, "di_\u57ce\u5899", (String[][]) null) + dataTimes[rowIndex], left + iconWidth + 15, GameDialogs.panelRect[4] + 5 + rowHeight * 2 / 3, 0, 8321219);
        scriptAPI.Renderer.ImageDrawer.draw(3488, left, GameDialogs.panelRect[4] + 5 + rowHeight + 2, 0);
        short totalPages;
        short currentPage;
        // Page numbers fall back to 0 of 0 when cityTroops is absent.
        if (cityTroops != null && rowIndex >= 0) {
            currentPage = cityTroops[rowIndex][0];
            totalPages = cityTroops[rowIndex][1];
        } else {
            totalPages = 0;
            currentPage = 0;
        }
        pendingJoin = false;
        if (valneRen.gameHD.comUI.ScrollList.getItemCount(noOpenKey) > 0 && entryNames != null) {
            short[] metrics = valneRen.gameHD.comUI.ScrollList.getListMetrics(noOpenKey);
            int drawWidth = listWidth + (valneRen.gameHD.comUI.ScrollList.drawList(noOpenKey, left + listWidth, top, listHeight) ? 0 : 20);
            int itemHeight = metrics[5] / valneRen.gameHD.comUI.ScrollList.getItemCount(noOpenKey) - 3;
            short scrollY = metrics[4];
            int[] clip = scriptAPI.Renderer.Graphics.getClip();
            scriptAPI.Renderer.Graphics.setClip(left, top, drawWidth, listHeight);
            for (int row = 0; row < valneRen.gameHD.comUI.ScrollList.getItemCount(noOpenKey); row++) {
                int offset = valneRen.gameHD.comUI.ScrollList.getItemOffset(noOpenKey, row);
                if (offset + itemHeight - scrollY > 0 && offset - scrollY <= listHeight) {
                    boolean selected = valneRen.gameHD.comUI.ScrollList.getSelectedIndex(noOpenKey) == row && noOpenConfirmed == 0;
                    indexOfCity(cityIds[rowIndex]);
                    // Entry arrays are indexed [rowIndex][row], city first and then the entry on
                    // this page, and loadSubHurdleData must have filled them for rowIndex.
                    short entryIcon = TipPanel.getIconId(entryMappingIds[rowIndex][row], 0);
                    int entryIconHeight = scriptAPI.Renderer.ImageDrawer.getHeight(entryIcon, 0);
                    int entryIconWidth = scriptAPI.Renderer.ImageDrawer.getWidth(entryIcon, 0);
                    if (entryNames != null && entryNames[rowIndex] != null) {
                        TipPanel.drawFrame(5, left, top + offset - scrollY, drawWidth, itemHeight);
                        scriptAPI.Renderer.ImageDrawer.draw(entryIcon, left + 5, (itemHeight - entryIconHeight) / 2 + top + offset - scrollY, 0);
                        if (entryNames == null) {
                            continue;
                        }
                        TipPanel.drawString((row + 1) + ". " + entryNames[rowIndex][row] + " (" + entryLevels[rowIndex][row] + valneRen.data.TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + ")", left + 5 + entryIconWidth + 5, (itemHeight - scriptAPI.Renderer.Graphics.fontHeight() * 2) / 2 + top + offset - scrollY, 0, 8321219);
                        TipPanel.drawString(valneRen.data.TextTable.getText(1981, "di_\u6807\u9898\u5175\u529b", (String[][]) null) + ":" + entryTitles[rowIndex][row] + entryPowers[rowIndex][row], left + 5 + entryIconWidth + 5, (itemHeight - scriptAPI.Renderer.Graphics.fontHeight() * 2) / 2 + top + lineHeight + offset - scrollY, 0, colors[colorIndex]);
                    }
                    if (selected) {
                        TipPanel.drawFrame(3, left - 2, offset + top - 3 - scrollY, drawWidth + 4, itemHeight + 6);
                    }
                }
            }
            scriptAPI.Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            TipPanel.drawFrame(5, left, top, GameDialogs.panelRect[2] - 10, listHeight);
            TipPanel.drawText(valneRen.data.TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), left + 5, top + 5, 8321219, 0, 0);
        }
        valneRen.gameHD.comUI.CommandGroupTable.drawGroup("InDianaNoOpen");
        // The pager is centred on the pager command's position and shows the current and total
        // page.
        GameDialogs.drawButtonsWide(valneRen.gameHD.comUI.CommandGroupTable.getPositionX("InDianaNoOpen", "InDianaNoOpen2") + GameDialogs.pagerWidth() / 2, valneRen.gameHD.comUI.CommandGroupTable.getPositionY("InDianaNoOpen", "InDianaNoOpen2"), currentPage, totalPages);
    }
    static int updatePrompt() {
        // Handles the one-button prompt drawn by drawPrompt. It returns 0 when the prompt is
        // confirmed while promptResult is 0, either through TipPanel's press state 2 or key 65536
        // with press state 0; otherwise it returns -1.
        int result = 1;
        int confirmResult = 0;
        int pressState = TipPanel.getPressState();
        if (pressState == 0) {
            // Pointer hits and keys 262144, 1 and 2 put focus on the only button (promptResult 0).
            if (scriptAPI.Renderer.InputState.isPressedIn(1, bounds2[0], bounds2[1], bounds2[2], bounds2[3])) {
                promptResult = 0;
                TipPanel.startPress(bounds2[0], bounds2[1], bounds2[2], bounds2[3]);
                result = 0;
            } else if (scriptAPI.Renderer.InputState.isKeyPressed(262144)) {
                promptResult = 0;
                TipPanel.markTime();
                result = 0;
            } else if (scriptAPI.Renderer.InputState.isKeyPressed(1)) {
                promptResult = 0;
                scriptAPI.Renderer.InputState.consume();
                result = 0;
            } else if (scriptAPI.Renderer.InputState.isKeyPressed(2)) {
                promptResult = 0;
                scriptAPI.Renderer.InputState.consume();
                result = 0;
            } else if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) {
                scriptAPI.Renderer.InputState.consume();
            } else {
                result = 0;
            }
        } else {
            result = 0;
        }
        return result == 0 && pressState != 2 || promptResult != 0 ? -1 : confirmResult;
    }
    static void drawPrompt() {
        // Draws title 8311, a box holding promptText above two button heights of space, and the
        // button at bounds2, highlighted while promptResult is 0. setTitle must run first to set
        // bounds2.
        GameDialogs.drawTitle((short) 8311);
        int left = TipPanel.x + 5;
        int top = TipPanel.contentY + 5;
        int boxWidth = TipPanel.width - 10;
        int boxHeight = TipPanel.contentHeight - buttonHeight * 2 - 20;
        TipPanel.drawFrame(5, left, top, boxWidth, boxHeight);
        TipPanel.drawWrappedText(promptText, left + 5, top + 5, left + 5, top + 5, boxWidth - 5, boxHeight, 8321219, 0);
        TipPanel.drawButton(bounds2[0], bounds2[1], 1, bounds2[2], 2547, promptResult == 0);
    }
    static void refreshCity() {
        // Sets the battle flag from the row's type (false for 2, true for 3, unchanged for others)
        // and asks for the row's battle info.
        if (cityTypes[rowIndex] == 2) {
            setBattleFlag(false);
        } else if (cityTypes[rowIndex] == 3) {
            setBattleFlag(true);
        }
        sendBattleInfoRequest(cityIds[rowIndex]);
        // mode2 1 shows the refreshing text 102, and every other mode the waiting text 53.
        TipPanel.showMessage(mode2 == 1 ? valneRen.data.TextTable.getText(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", (String[][]) null) : valneRen.data.TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
    }
    static int updateState2() {
        // Runs the process screen chosen by nextStage and returns the active sub-screen's code, or
        // -1 after a transition.
        int result = -1;
        int choice;
        if (nextStage == listPhaseCode) {
            choice = readPromptChoice();
            // With changing set the prompt choices are 0 reselect, 1 join, 2 info text and 3 clear
            // pendingAction2. Without it they are 0 join, 1 info text and 2 clear.
            if (changing) {
                // Choice 0 shows tip 122 and reselects the stage in battle mode 1.
                if (choice == 0) {
                    TipPanel.showMessage(valneRen.data.TextTable.getText(122, "di_\u63d0\u793a\u62a2\u57ce\u593a\u5b9d", (String[][]) null));
                    setBattleMode((byte) 1);
                    sendAbandon();
                    return result;
                }
                if (choice == 1) {
                    // Joining requires the role level to lie within the row's inclusive level
                    // range. Example: with {10, 20}, level 20 enters the expedition and level 21
                    // shows tip 123.
                    if (levelRanges[rowIndex][0] <= Role.getLevel() && levelRanges[rowIndex][1] >= Role.getLevel()) {
                        nextStage = stateJoining;
                        ExpeditionPanel.enterExpedition(null, 12, cityIds[rowIndex], cityNames2[rowIndex]);
                    } else {
                        TipPanel.showTip(valneRen.data.TextTable.getText(123, "di_\u63d0\u793a\u7b49\u7ea7\u4e0d\u7b26", (String[][]) null));
                    }
                } else if (choice == 2) {
                    // With no cached text only the mode and active flag change; with cached text
                    // the loading stage opens on it at once.
                    if (pendingCmd.equals("")) {
                        enterState(stateLoading, false);
                    } else {
                        nextStage = stateLoading;
                        submitCommand(pendingCmd);
                    }
                } else if (choice == 3) {
                    pendingAction2 = actionNone;
                }
            } else {
                if (choice == 0) {
                    if (levelRanges[rowIndex][0] <= Role.getLevel() && levelRanges[rowIndex][1] >= Role.getLevel()) {
                        nextStage = stateJoining;
                        ExpeditionPanel.enterExpedition(null, 12, cityIds[rowIndex], cityNames2[rowIndex]);
                        return result;
                    }
                    TipPanel.showTip(valneRen.data.TextTable.getText(123, "di_\u63d0\u793a\u7b49\u7ea7\u4e0d\u7b26", (String[][]) null));
                    return result;
                }
                if (choice == 1) {
                    if (pendingCmd.equals("")) {
                        enterState(stateLoading, false);
                    } else {
                        nextStage = stateLoading;
                        submitCommand(pendingCmd);
                    }
                } else if (choice == 2) {
                    pendingAction2 = actionNone;
                }
            }
        } else {
            // Loading returns to the list phase when the list choice is 0, and always returns -1.
            if (nextStage == stateLoading) {
                if (readListChoice() == 0) {
                    nextStage = listPhaseCode;
                }
                return result;
            }
            // Expedition codes 0 and -100 return to the list phase and reset the prompt focus.
            if (nextStage == stateJoining) {
                choice = ExpeditionPanel.updateExpedition();
                if (choice == 0 || choice == -100) {
                    nextStage = listPhaseCode;
                    resetPromptState();
                }
            } else if (nextStage == stateChecking) {
                // Dialog codes 0 and -1 both return to the list phase, and both lead to a -1
                // result.
                choice = TipPanel.pollDialog();
                if (choice == 0) {
                    nextStage = listPhaseCode;
                    return result;
                }
                if (choice == -1) {
                    nextStage = listPhaseCode;
                }
            } else {
                choice = -1;
            }
        }
        result = choice;
        return result;
    }

	static void runNextStage() {
		// Draws the process screen for nextStage, matching updateState2's branches.
		if (nextStage == listPhaseCode) {
			drawProcessDetail();
		} else if (nextStage == stateLoading) {
			drawInfoBox((short) 8309, null);
		} else if (nextStage == stateJoining) {
			ExpeditionPanel.drawMode();
		} else if (nextStage == stateChecking) {
			TipPanel.drawScreen();
		}
	}

	static void setupProcessTabs() {
		// Builds the startInfo tab control below a 60-px header and the startInfo command row.
		// contentKind resets to the first tab.
		String[] commands = {"", "", "", ""};
		String[] labels = {"", ""};
		TabControl.removeTab(startInfoKey);
		// The tab area starts 70 px below the content top (the 60-px header plus 10) and is 70 px
		// shorter than the content.
		short[] tabRect = {GameDialogs.panelRect[0], (short) (GameDialogs.panelRect[4] + 60 + 10),
				GameDialogs.panelRect[2], (short) (GameDialogs.panelRect[5] - 60 - 10)};
		TabControl.addTab(startInfoKey, tabRect);

		TabControl.addItemWithOptions(startInfoKey, stepRows[0], null, false, (byte) 0x2c);
		TabControl.addItemWithOptions(startInfoKey, stepRows[1], null, false, (byte) 0x36);
		int buttonSize = TipPanel.iconWidth(40);
		MenuGroup.removeGroup(startInfoKey, false);
		// The first command exists only with changing set, so without it menu index 0 refers to
		// commands[1].
		if (changing) {
			CommandBuffer.addCommandEx(commands[0], 0x28, 2545, 2545, "", buttonSize);
		}
		CommandBuffer.addCommandEx(commands[1], 0x28, 3776, 3776, "", buttonSize);
		CommandBuffer.addCommandEx(commands[2], 0x28, 2659, 2659, "", buttonSize);
		CommandBuffer.addCommandEx(commands[3], 0x28, 2547, 2547, "", buttonSize);
		if (MenuGroup.addGroup(startInfoKey) == 0) {
			short startX = GameDialogs.panelRect[0];
			int rowY = GameDialogs.bottomY;
			// Example: a 400-px panel with 70-px buttons gives a gap of (400 - 280) / 3 = 40 with
			// four buttons, or (400 - 210) / 2 = 95 with three.
			int gap = (GameDialogs.panelRect[2] - buttonSize * 4) / 3;
			if (changing) {
				MenuGroup.addRollItem(startInfoKey, commands[0], startX, rowY);
				MenuGroup.addRollItem(startInfoKey, commands[1], startX + buttonSize + gap, rowY);
				MenuGroup.addRollItem(startInfoKey, commands[2], startX + (gap + buttonSize) * 2, rowY);
				MenuGroup.addRollItem(startInfoKey, commands[3], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonSize, rowY);
			} else {
				// three buttons: spread the remaining width over two gaps
				int wideGap = (GameDialogs.panelRect[2] - buttonSize * 3) / 2;
				MenuGroup.addRollItem(startInfoKey, commands[1], startX, rowY);
				MenuGroup.addRollItem(startInfoKey, commands[2], startX + (wideGap + buttonSize), rowY);
				MenuGroup.addRollItem(startInfoKey, commands[3], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonSize, rowY);
			}
		}
		contentKind = 0;
	}

	// returns the chosen command index, or -1 while nothing was chosen
	static int pollSelectionResult() {
		int result;
		// Navigation back returns 2 after clearing input and the timer.
		if (GameDialogs.handleNav() == 0) {
			InputState.clearInput();
			TipPanel.resetTimer();
			result = 2;
		} else {
			// When the row's done flag was set, kind 2 refreshes the battle info and kind 3
			// returns 0 at once. The row's id must be in cityIds, because takeDoneFlag indexes
			// cityReady directly.
			if (takeDoneFlag(indexOfId(cityIds[rowIndex]))) {
				if (cityKinds[rowIndex] == 2) {
					pendingAction2 = stateConfirm;
					setBattleFlag(true);
					sendBattleInfoRequest(cityIds[rowIndex]);
					TipPanel.showNotice(TextTable.getText(53, "", (String[][]) null));
				} else if (cityKinds[rowIndex] == 3) {
					return 0;
				}
			}
			// selectedCommand is captured before MenuGroup.handleInput runs on this poll.
			selectedCommand = MenuGroup.getSelectedIndex(startInfoKey);
			TabControl.handleInput(startInfoKey, 3);
			contentKind = TabControl.getSelectedIndex(startInfoKey);
			// A confirmed command returns its index: 0 to 3 with four buttons, 0 to 2 with three.
			if (MenuGroup.handleInput(startInfoKey, 3).endsWith("2")) {
				if (changing) {
					if (selectedCommand == 0) {
						InputState.clearInput();
						TipPanel.resetTimer();
						return 0;
					}
					if (selectedCommand == 1) {
						InputState.clearInput();
						TipPanel.resetTimer();
						return 1;
					}
					if (selectedCommand == 2) {
						InputState.clearInput();
						TipPanel.resetTimer();
						return 2;
					}
					if (selectedCommand == 3) {
						InputState.clearInput();
						TipPanel.resetTimer();
						return 3;
					}
				} else {
					if (selectedCommand == 0) {
						InputState.clearInput();
						TipPanel.resetTimer();
						return 0;
					}
					if (selectedCommand == 1) {
						InputState.clearInput();
						TipPanel.resetTimer();
						return 1;
					}
					if (selectedCommand == 2) {
						InputState.clearInput();
						TipPanel.resetTimer();
						return 2;
					}
				}
			} else if (changing) {
				if (InputState.isPressed(0x40000)) {
					InputState.clearInput();
					TipPanel.resetTimer();
					return 3;
				}
			} else if (InputState.isPressed(0x40000)) {
				InputState.clearInput();
				TipPanel.resetTimer();
				return 2;
			}
			result = -1;
		}
		return result;
	}

	static void drawProcessDetail() {
		// Draws the process screen: frame, the row's 60-px header with its type icon, name and
		// formatted time, then the tabs and buttons, then the body for contentKind.
		TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap
				- 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
		TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize,
				GameDialogs.panelRect[2] + 40, 923, false);
		GameDialogs.drawSelection();
		GameDialogs.drawOverlay(GameDialogs.panelRect[0], GameDialogs.panelRect[4], GameDialogs.panelRect[2], 65);
		TabControl.draw(startInfoKey);
		MenuGroup.drawMenu(startInfoKey, true, false);
		int boxWidth = GameDialogs.panelRect[2] - 10;
		int boxX = GameDialogs.panelRect[0] + 5;
		int boxY = GameDialogs.panelRect[4] + 5;
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, 60);
		// The header icon is picked by the row's cityTypes value through cityMappingIds.
		short id = ResIdMapping.getMappingId(cityMappingIds[cityTypes[rowIndex]]);
		int imageHeight = ImageDrawer.getImageHeight(id, 0);
		int imageWidth = ImageDrawer.getImageWidth(id, 0);
		ImageDrawer.drawImage(id, boxX + 5, (60 - imageHeight) / 2 + boxY, 0);

		// changing only switches the label in front of the time, text 1405 instead of 124.
		if (changing) {
			TipPanel.drawText(cityNames2[rowIndex], boxX + imageWidth + 10, (60 - lineHeight * 2) / 2 + boxY, 0, 8321219);
			TipPanel.drawText(TextTable.getText(1405, "", (String[][]) null) + TipPanel.formatDuration(cityTimes[rowIndex] / 1000L),
					boxX + imageWidth + 10, boxY + (60 - lineHeight * 2) / 2 + Graphics.getFontHeight(), 0, colors[colorIndex]);
		} else {
			TipPanel.drawText(cityNames2[rowIndex], boxX + imageWidth + 10, (60 - lineHeight * 2) / 2 + boxY, 0, 8321219);
			TipPanel.drawText(TextTable.getText(124, "", (String[][]) null) + TipPanel.formatDuration(cityTimes[rowIndex] / 1000L),
					boxX + imageWidth + 10, boxY + (60 - lineHeight * 2) / 2 + Graphics.getFontHeight(), 0, colors[colorIndex]);
		}

		// 内容框
		int textY = GameDialogs.panelRect[4] + 5 + 60 + 5 + TipPanel.iconHeight(43) + 5;
		int textHeight = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 5 - textY;
		// Tab 0 lists region, owner and level with labels 125 to 127 when changing, or 128 to 130
		// otherwise.
		if (contentKind == 0) {
			String text;
			if (changing) {
				text = "\n" + TextTable.getText(125, "", (String[][]) null) + cityRegionId + "\n" + TextTable.getText(126, "", (String[][]) null) + cityOwnerId + "\n" + TextTable.getText(127, "", (String[][]) null) + cityLevel;
			} else {
				text = "\n" + TextTable.getText(128, "", (String[][]) null) + cityRegionId + "\n" + TextTable.getText(129, "", (String[][]) null) + cityOwnerId + "\n" + TextTable.getText(130, "", (String[][]) null) + cityLevel;
			}

			TipPanel.drawTextWithShadow(text, boxX + 5, textY + 5, boxX + 5, textY + 5, boxWidth, textHeight - 10, colors[colorIndex], 0);
		} else if (contentKind == 1) {
			// Empty or null values are replaced in the fields themselves by text 131, so the
			// fallback stays until loadCity reads new ones.
			if (cityTitle == null || cityTitle.equals("")) {
				cityTitle = TextTable.getText(131, "", (String[][]) null);
			}
			if (cityDesc == null || cityDesc.equals("")) {
				cityDesc = TextTable.getText(131, "", (String[][]) null);
			}
			TipPanel.drawTextWithShadow(TextTable.getText(2093, "", (String[][]) null) + ":" + cityTitle + "\n" + TextTable.getText(132, "", (String[][]) null) + ":" + cityDesc, boxX + 5, textY + 5, boxX + 5, textY + 5, boxWidth, textHeight - 10, colors[colorIndex], 0);
		}
	}

	static void layoutProcessPanel() {
		// 布局过程面板
		contentWidth = TipPanel.dialogWidth - 10;
		// Lays out the battle process text view: five commands (one above the bottom row and four
		// across it) and an InfoPanelCache panel sized for lastInfo. It overwrites contentWidth,
		// which other screens also read.
		contentHeight = TipPanel.listBottom - 20 - buttonHeight * 2;
		String[] commands = {"", "", "", "", ""};
		MenuGroup.removeGroup("process", true);
		CommandBuffer.addCommandEx(commands[0], 0x01, 3136, 3136, "", infoWidth);
		CommandBuffer.addCommandEx(commands[1], 0x01, 2612, 2612, "", buttonWidth);
		CommandBuffer.addCommandEx(commands[2], 0x01, -1, -1, "", buttonWidth);
		CommandBuffer.addCommandEx(commands[3], 0x01, 2617, 2617, "", buttonWidth);
		CommandBuffer.addCommandEx(commands[4], 0x01, 2547, 2547, "", buttonWidth);
		// 宽度是这样的
		// 宽边剩余 - 按钮总宽 - 间隔 / 3
		if (MenuGroup.addGroup("process") == 0) {
			// Example: a 400-px dialog with 70-px buttons gives (400 - 280 - 10) / 3 = 36-px gaps.
			int width = (TipPanel.dialogWidth - buttonWidth * 4 - 10) / 3;
			int posY = TipPanel.dialogY + TipPanel.dialogHeight - 3 - buttonHeight;
			MenuGroup.addRollItem("process", commands[0], TipPanel.dialogX + 5, TipPanel.dialogHeight + TipPanel.dialogY - 10 - buttonHeight * 2);
			MenuGroup.addRollItem("process", commands[1], TipPanel.dialogX + 5, posY);
			MenuGroup.addRollItem("process", commands[2], TipPanel.dialogX + 5 + buttonWidth + width, posY);
			MenuGroup.addRollItem("process", commands[3], (width + buttonWidth) * 2 + TipPanel.dialogX + 5, posY);
			MenuGroup.addRollItem("process", commands[4], TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonWidth, posY);
		}
		// processFocus starts on the buttons.
		processFocus = 1;
		InfoPanelCache.removePanel(battleProcessKey);

		short[] panelRect = { (short) (TipPanel.dialogX + 5), (short) (TipPanel.listY + 10),
				(short) contentWidth, (short) (contentHeight - 10) };
		InfoPanelCache.addPanelData(battleProcessKey, panelRect);
		// The panel's content height is lastInfo wrapped at contentWidth - 20.
		int textHeight = TipPanel.wrapHeight(lastInfo, contentWidth - 20);
		InfoPanelCache.setRange(battleProcessKey, contentWidth - 10, textHeight);
	}

	// processFocus: 1 while the buttons have focus, 0 while the text panel scrolls
	static int handleProcessInput() {
		// Returns 4 after the close command, once the menu and panel are removed, and -1
		// otherwise. The text panel gets input mode 3 while it has focus and 2 otherwise.
		int i = InfoPanelCache.handleInput(battleProcessKey, (processFocus == 0) ? 3 : 2);
		if (i == 2) {
			InputState.clearInput();
		}
		// A 2 result, or scrolling to the end of the text ([3] at least [7]), hands focus back to
		// the buttons.
		if (i == 2 || InfoPanelCache.getPanel(battleProcessKey)[3] >= InfoPanelCache.getPanel(battleProcessKey)[7] && processFocus == 0) {
			processFocus = 1;
		}
		// Keys 0x20000 and 0x40000 jump to the first and the last button.
		if (InputState.isPressed(0x20000)) {
			processFocus = 1;
			TipPanel.markTime();
			MenuGroup.setSelection("process", 0);
			InputState.clearInput();
		} else if (InputState.isPressed(0x40000)) {
			processFocus = 1;
			TipPanel.markTime();
			MenuGroup.setSelection("process", MenuGroup.getFreeSlot("process") - 1);
			InputState.clearInput();
		}
		// Key 1 pressed or held on the first button moves focus into the text panel.
		if ((processFocus == 1) && (MenuGroup.getSelectedIndex("process") == 0)
				&& ((InputState.isPressed(1)) || (InputState.isHeld(1)))) {
			processFocus = 0;
			InputState.clearInput();
		}
		String str = MenuGroup.handleInput("process", (processFocus == 1) ? 3 : 2);
		// Only command 4 closes. It removes the menu group and the panel, so layoutProcessPanel
		// must run again before the view can reopen.
		if (str.endsWith("2")) {
			byte b = MenuGroup.getSelectedIndex("process");
			if (b == 4) {
				MenuGroup.removeGroup("process", true);
				InfoPanelCache.removePanel(battleProcessKey);
				return 4;
			}
		} else if (str.endsWith("1")) {
			processFocus = 1;
		}
		return -1;
	}

	static void drawProcessText() {	//内容面板
		// Draws the text box and its scroll bar, then lastInfo shifted by the panel's scroll
		// offset and clipped to the box, then the menu, showing focus while processFocus is 1.
		GameDialogs.drawTitle((short) 204);
		int dx = TipPanel.dialogX + 5;
		int dy = TipPanel.listY + 5;
		TipPanel.drawFramed(5, dx, dy, contentWidth, contentHeight);
		InfoPanelCache.drawPanel(battleProcessKey, contentWidth + dx - 5, dy + 3, contentHeight - 6);
		if (battleProcessKey == null) {
			String text = TextTable.getText(133, "", (String[][]) null);
			TipPanel.drawOutlinedText(text, dx + 5, dy + 5, 8321219, 0, 0);
		} else {
			if (battleProcessKey.equals("")) {
				String text = TextTable.getText(1663, "", (String[][]) null);
				TipPanel.drawOutlinedText(text, dx + 5, dy + 5, 8321219, 0, 0);
			} else {
				short scrollY = InfoPanelCache.getPanel(battleProcessKey)[5];
				Graphics.setColor(8321219);
				Graphics.drawClipText(lastInfo, dx + 5, dy - scrollY + 5, dx + 5, dy + 5, contentWidth - 20, contentHeight - 10);
			}
		}

		MenuGroup.drawMenu("process", (processFocus == 1) ? true : false, true);
	}

	static int checkCommonCommand() {
		// Returns 0 when navigation closes or the DrenaTionCmd button (index 0) is hit, and -1
		// otherwise. While open, it forwards scrolling to the common info panel; help, try info
		// and the text screens all use it as their input.
		int i = 0;

		if (GameDialogs.handleNav() != 0) {
			InfoPanelCache.handleInput(infoPanelKey, 3);

			if (CommandGroupTable.hitTest("DrenaTionCmd") != 0) {
				i = -1;
			}
		}
		return i;
	}

	public static void sendCancelRequest() {
		PacketBuffer.send((short) 6400, new byte[]{0});
	}

	public static boolean consumeRefreshFlag() {
		// Reads and clears busy, so each set of the flag is reported once.
		boolean flag = false;

		if (busy) {
			busy = false;
			flag = true;
		}

		return flag;
	}

	static long getChallengeTimeLeft() {
		// The -1 meaning no timer reads as 0.
		long time = challengeTimeLeft;
		return time >= 0L ? time : 0L;
	}

	public static void updateMenuState() {
		// The background is drawn only when pendingCount is 0 or 1.
		if (pendingCount == 0) {
			GameDialogs.drawBak();
		} else if (pendingCount == 1) {
			GameDialogs.drawBak();
		}

		// An extra full-screen fill is drawn on size class 0 with platform code 1 while GroupPanel
		// is inactive.
		if (GameDialogs.getSizeClass() == 0 && CacheStore.getPlatformCode() == 1 && !GroupPanel.active) {
			GameDialogs.drawEmpty(GameDialogs.colorTable[2][0], GameDialogs.colorTable[2][1], 0, 0, GameDialogs.screenWidth, GameDialogs.screenHeight);
		}

		// The defaultAction branch advances the timers through tickState rather than drawing a
		// screen.
		if (action == stateIdle) {
			drawSelectWindow();
		} else if (action == defaultAction) {
			tickState();
		} else if (action == stateActive) {
			dispatchAction();
		} else if (action == modeFinish) {
			drawInfoBox((short) 8322, null);
		}

		// TipPanel's overlay is drawn last while its flag is set.
		if (TipPanel.openFlag) {
			TipPanel.drawScreen();
		}
	}

	static void setCurrentMode(byte mode) {
		currentMode = mode;
	}

	public static void setRetryMode(int flag) {
		retryMode = flag;
	}

	static void drawRowTitle(int index, int x, int y, int last, int rowHeight)
	{
		// Draws one fixed main menu row by index 0..3: an icon, a numbered title and, for rows 0
		// and 1, a status line. Other indexes draw no title.
		int iconHeight = Renderer.ImageDrawer.getImageHeight(3160, 0);
		int iconWidth = Renderer.ImageDrawer.getImageWidth(3160, 0);

		int textOffset;
		if(index == 0)
		{
			// Row 0's icon comes from GroupPanel's page cursor; a non-positive id falls back to
			// 2126.
			short itemSurface = TipPanel.pickGlyph(GroupPanel.getPageCursor(), 0);
			if(itemSurface<=0){itemSurface=2126;}

			// With auto save on and group index 0, the title starts 20 px past the icon width and
			// the icon is drawn at x + 15; otherwise the offset is 5 px.
			TipPanel.drawText(index+1+". "+TextTable.get(75, "", (String[][]) null), x+iconWidth+5+(CacheStore.isAutoSaveEnabled()&&GroupPanel.getSelectedIdx() == 0 ? 20 : 5), index == 0 ? (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y : (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y, 0, 8321219);

			int iconY = y+3;
			if(CacheStore.isAutoSaveEnabled() && GroupPanel.getSelectedIdx() == 0)
			{
				Renderer.ImageDrawer.drawImage(itemSurface, x+15, iconY+3, 0);
				int belowIconY = Renderer.ImageDrawer.getImageHeight(itemSurface, 0)+4+iconY;
				int iconX = x+15;
				textOffset = 0;
			}
			else
			{
				textOffset = 5;
				iconY += 3;
				Renderer.ImageDrawer.drawImage(itemSurface, x+5, iconY, 0);
			}
		}
		else if(index == 1)
		{
			Renderer.ImageDrawer.drawImage(TipPanel.pickGlyph(3159, 0), x+5, (rowHeight-iconHeight)/2+y, 0);
			TipPanel.drawText(index+1+". "+(index == 1 ? TextTable.get(69, "", (String[][]) null) : TextTable.get(70, "", (String[][]) null)), x+iconWidth+5+5, index==1 ? (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y : (rowHeight-Renderer.Graphics.getFontHeight())/2+y, 0, 8321219);
			textOffset = 0;
		}
		else if (index == 2)
		{
			Renderer.ImageDrawer.drawImage(3171, x+5, (rowHeight-iconHeight)/2+y, 0);
			TipPanel.drawText(index+1+". "+TextTable.get(70, "", (String[][]) null), x+iconWidth+5+5, index==0 ? (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y : (rowHeight-Renderer.Graphics.getFontHeight())/2+y, 0, 8321219);
			textOffset = 0;
		}
		else
		{
			if (index == 3)
			{
				Renderer.ImageDrawer.drawImage(TipPanel.pickGlyph(3160, 0), x+5, (rowHeight-iconHeight)/2+y, 0);
				TipPanel.drawText(index+1+". "+TextTable.get(76, "", (String[][]) null), x+iconWidth+5+5, index==0 ? (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y : (rowHeight-Renderer.Graphics.getFontHeight())/2+y, 0, 8321219);
			}
			textOffset = 0;
		}

		if(index == 1)
		{
			// Row 1's status: text 53 while lastSlot is -1, otherwise chosen by battleType, with
			// kindTimed appending cityName and kindNormal the remaining challenge time.
			if (lastSlot == -1)
				TipPanel.drawText(TextTable.get(53, "", (String[][]) null), x+iconWidth+5+5+Renderer.Graphics.stringWidth(index+1+". "), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else
			{
				if(battleType == kindTimed)
				{
					TipPanel.drawText(TextTable.get(71, "", (String[][]) null)+cityName, x+iconWidth+5+5, (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
				}
				else if(battleType == kindSelect)
				{
					TipPanel.drawText(TextTable.get(72, "", (String[][]) null), x+iconWidth+5+5, (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
				}
				else if(battleType == kindNormal)
				{
					TipPanel.drawText(TextTable.get(73, "", (String[][]) null)+TipPanel.formatDuration(challengeTimeLeft/1000L), x+iconWidth+5+5, (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
				}
				else if(battleType == kindStart)
				{
					TipPanel.drawText(TextTable.get(74, "", (String[][]) null), x+iconWidth+5+5, (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
				}
			}
		}
		else if(index == 0)
		{
			// GroupPanel.actionType picks row 0's status: -1 text 53, 0 text 77, 1-2 text 118, 3
			// text 100, 4-5 text 99, 6-8 text 78, 9-11 text 79, and any other value text 53
			// further right.
			if(GroupPanel.actionType==-1)
				TipPanel.drawText(TextTable.get(53, "", (String[][]) null), textOffset+(x+iconWidth+5)+Renderer.Graphics.stringWidth(index+1+". "), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else if(GroupPanel.actionType==0)
				TipPanel.drawText(TextTable.get(77, "", (String[][]) null), textOffset+(x+iconWidth+5), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else if(GroupPanel.actionType==1||GroupPanel.actionType==2)
				TipPanel.drawText(""+TextTable.get(118, "", (String[][]) null)+"", textOffset+(x+iconWidth+5), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else if(GroupPanel.actionType == 3)
				TipPanel.drawText(""+TextTable.get(100, "", (String[][]) null)+"", textOffset+(x+iconWidth+5), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else if(GroupPanel.actionType ==4||GroupPanel.actionType==5)
				TipPanel.drawText(""+TextTable.get(99, "", (String[][]) null)+"", textOffset+(x+iconWidth+5), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else if(GroupPanel.actionType==6||GroupPanel.actionType==7||GroupPanel.actionType==8)
				TipPanel.drawText(TextTable.get(78, "", (String[][]) null), textOffset+(x+iconWidth+5), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else if(GroupPanel.actionType == 9||GroupPanel.actionType==10||GroupPanel.actionType==11)
				TipPanel.drawText(TextTable.get(79, "", (String[][]) null), x+iconWidth+5+20, (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else
				TipPanel.drawText(TextTable.get(53, "", (String[][]) null), x+iconWidth+5+20+Renderer.Graphics.stringWidth(index+1+". "), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
		}
	}

	static void sendCombatCourseCheck(long id,int cos)
	{
		// Stores the id in BattleRunner.battleId, then queues packet 6422 with the id as a long
		// and cos as a short.
		BattleRunner.battleId = id;
		Renderer.DataReader.begin("reqCheckCourseOfCombat");
		Renderer.DataReader.writeLong("reqCheckCourseOfCombat", id );
		Renderer.DataReader.writeShort("reqCheckCourseOfCombat",(short) cos );
		byte[] data = Renderer.DataReader.toBytes("reqCheckCourseOfCombat");
		Renderer.DataReader.release("reqCheckCourseOfCombat");
		PacketBuffer.addPacket((short) 6422, data);
	}

	static void setTitle(String text)
	{
		// Places the prompt button at the dialog's bottom-right, gives it focus and stores the
		// title; showHelp calls this before asking for the info text.
		bounds2 = new int[]{TipPanel.dialogX+TipPanel.dialogWidth-buttonWidth-5, TipPanel.dialogY+TipPanel.dialogHeight-2-btnHeight, buttonWidth, btnHeight};
		promptResult = 0;
		title = text;
	}

	public static void setModeA(boolean modeA)
	{
		BattleMenu.modeA = modeA;
	}

	public static int[] findGridIndex(long id)
	{
		// Searches idGrid row by row and returns {row, column} of the first cell equal to id. It
		// returns null for id -1, a null grid or no match, and every row must be non-null.
		// Example: idGrid {{4, 5}, {7, 8, 9}} with id 8 gives {1, 1}.
		if(id != -1L && idGrid != null)
		{
			for(int j=0;j<idGrid.length;j++)
			{
				for(int k=0;k<idGrid[j].length;k++)
				{
					if(idGrid[j][k] == id)
						return new int[]{j,k};
				}
			}
		}
		return null;
	}

	public static int indexOfId(long id)
	{
		// Returns the position of id in cityIds, or -1 when it is absent or the array is null. The
		// per-city arrays filled by loadHurdleData share this index.
		if(cityIds != null)
		{
			for(int i=0;i<cityIds.length;i++)
			{
				if(cityIds[i] == id)
					return i;
			}
		}
		return -1;
	}

	// Returns the confirmed command without its trailing "2"; other recognised suffixes are kept in responseKey
	static String pollMenuCommand(String label)
	{
		responseKey = "";
		String command = MenuGroup.handleInput(label, 3);
		// Example: abc2 returns abc; abc1 returns abc1 unchanged and also stores it in
		// responseKey.
		if(command.endsWith("2"))
		{
			command = command.substring(0, command.length()-1);
		}
		else if(command.endsWith("1"))
		{
			responseKey = command;
		}
		else if(command.endsWith("3"))
		{
			responseKey = command;
		}
		else if(command.endsWith("4"))
		{
			responseKey = command;
		}
		else if(command.endsWith("5"))
		{
			responseKey = command;
		}
		else
		{
			// Any result without a recognised suffix becomes the empty string.
			command = "";
		}
		return command;
	}

	public static void layoutPanel()
	{
		// Builds the main menu screen from the dialog content rect: sub2, centerX, two buttons and
		// four list rows. It also resets openMode and lastSlot, marks GroupPanel's action as
		// unknown and sends its enter request.
		sub = GameDialogs.getContentRect();

		sub2 = new short[]{(short)(sub[0] + 25),(short)(sub[1] + GameDialogs.titleY),(short)(sub[2]-50),(short)(sub[3] - GameDialogs.titleY - (HdLayout.getIconHeight(17) + 25))};
		// Example: a 500-px content width gives centerX = (500 - 50 - 10) / 2 = 220.
		centerX = (sub[2]-50 - 10)/2;
		setOpenMode(0);

		lastSlot = -1;

		GroupPanel.actionType = -1;
		GroupPanel.sendEnterRequest();
		GroupPanel.setMode((byte) 1);
		// refreshState asks for the battle info of the city at rowIndex, so cityTypes and cityIds
		// must already be loaded.
		refreshState();

		String[] a = {"", ""};
		width = centerX;
		btn0Y = sub2[3]-TipPanel.iconHeight(1);
		MenuGroup.removeGroup(itemsLabel, true);
		CommandBuffer.addCommandEx(a[1], 40, 2659,2659, "", buttonWidth);
		CommandBuffer.addCommandEx(a[0], 40, 2547,2547, "", buttonWidth);
		if(MenuGroup.addGroup(itemsLabel) == 0)
		{
			MenuGroup.addItem(itemsLabel, a[1], sub[0] + 25, sub[1]+sub[3]-15-btnHeight);
			MenuGroup.addItem(itemsLabel, a[0], sub[0]+sub[2]-25-buttonWidth, sub[1]+sub[3]-15-btnHeight);
		}

		ItemList.removeList(itemsLabel);
		// Rows are three text lines tall but at least 60 px.
		int rectHeight = charHeight*3;
		if(rectHeight < 60)
			rectHeight = 60;
		// The list height is btn0Y itself, which is sub2's height less one style-1 icon.
		short[] mainRequirementsRect = {(short)(sub2[0] + 5), (short)(sub2[1] + TipPanel.iconHeight(1)), (short)(width-5), (short)(btn0Y)};
		if(ItemList.addList(itemsLabel, mainRequirementsRect) == 0)
		{
			for(int i=0;i<4;i++)
			{
				ItemList.addItem(itemsLabel, rectHeight);
			}
		}

		layer = 0;
		// Focus starts on the list (layer 0), restored to the row stored in tempTitleX.
		ItemList.setSelectedIndex(itemsLabel, tempTitleX);
	}

	public static void setPendingId(int id)
	{
		pendingId = id;
	}

	static void drawItemLabel(int index, int x, int y, int last, int rowHeight)
	{
	    // Draws a row of the common list in kind 0: an icon picked by grade, then
	    // cityNames[index][0] with a note in brackets.
	    short[] itemSurfaces = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
	    String[] arrayOfString = { TextTable.get(88, "", (String[][]) null), TextTable.get(89, "", (String[][]) null), TextTable.get(90, "", (String[][]) null),
	    		TextTable.get(91, "", (String[][]) null), TextTable.get(92, "", (String[][]) null), TextTable.get(93, "", (String[][]) null), TextTable.get(94, "", (String[][]) null),
	    		TextTable.get(95, "", (String[][]) null), TextTable.get(96, "", (String[][]) null), TextTable.get(97, "", (String[][]) null) };
	    int[] levelsRequirements = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	    int gradeIndex = 0;

	    // The grade is the last g for which index + 1 followed by text 98 formatted with g + 1
	    // equals labels[index][0]; with no match it stays 0.
	    for (int grade = 0; grade < arrayOfString.length; grade++) {
	      if (labels[index][0].equals(
	        index + 1 +
	        TextTable.get(98, "", new String[][] { { "", "" + levelsRequirements[grade] } })))
	      {
	        gradeIndex = grade;
	      }
	    }
	    // The note is text 99, replaced by text 100 when any description of the row equals text
	    // 100 or is empty.
	    String degreeNotes = TextTable.get(99, "", (String[][]) null);

	    for (int i = 0; i < descriptions[index].length; i++) {
	      if (descriptions[index][i].equals(TextTable.get(100, "", (String[][]) null))) {
	        degreeNotes = TextTable.get(100, "", (String[][]) null);
	      }
	      else if (descriptions[index][i].equals("")) {
	        degreeNotes = TextTable.get(100, "", (String[][]) null);
	      }
	    }

	    int vIconY = Renderer.ImageDrawer.getImageHeight(itemSurfaces[gradeIndex], 0);
	    int vIconX = Renderer.ImageDrawer.getImageWidth(itemSurfaces[gradeIndex], 0);

	    Renderer.ImageDrawer.drawImage(itemSurfaces[gradeIndex], x + 5, (rowHeight - vIconY) / 2 + y, 0);

	    TipPanel.drawText(cityNames[index][0] + "(" + degreeNotes + ")", x + 7 + vIconX + 5, (rowHeight - charHeight) / 2 + y, 0, 8321219);
	}

	public static void sendCityDetailRequest(long parameter1,int parameter2)
	{
		// Queues packet 6416 with the city id as a long and the page as a short, so the page is
		// cut to 16 bits.
		Renderer.DataReader.begin("reqGrabCityDetail");
		Renderer.DataReader.writeLong("reqGrabCityDetail", parameter1);
		Renderer.DataReader.writeShort("reqGrabCityDetail", (short)parameter2);

		byte[] packet = Renderer.DataReader.toBytes("reqGrabCityDetail");
		Renderer.DataReader.release("reqGrabCityDetail");
		PacketBuffer.addPacket((short) 6416,packet);
	}

	static void setDirty2(boolean dirty)
	{
		BattleMenu.dirty2 = dirty;
	}

	public static int processInput()
	{
		// Main menu input while action is stateIdle. Returns -1 while the menu stays open, 0 when
		// the tip check reports a dismissal, and 0 when button 1 is confirmed. Focus is split by
		// layer: 0 is the four rows, 1 the two buttons.
		int result = 0;
		if(HdLayout.checkTipDismiss() != 0)
		{
			// A pending refresh flag rebuilds the whole layout and forgets lastSlot.
			if(needsRelayout())
			{
				lastSlot = -1;
				layoutPanel();
			}

			String label = itemsLabel;

			int keyState = TipPanel.checkState();

			int item = ItemList.getSelectedIndex(label);
			byte i = MenuGroup.getSelectedIndex(label);

			boolean ret = false;
			if(keyState == 0)
			{
				if(layer == 1&&MenuGroup.getSelectedIndex(label) == 0&&Renderer.InputState.isPressed(1))
				{
					layer = 0;
					Renderer.InputState.clear();
				}
				// Keys 262144 and 131072 move focus to the last and the first button and end the
				// poll with -1.
				if(Renderer.InputState.isPressed(262144))
				{
					layer = 1;
					TipPanel.markTime();
					MenuGroup.setSelection(label, MenuGroup.getFreeSlot(label)-1);
					Renderer.InputState.clear();
					return -1;
				}
				if(Renderer.InputState.isPressed(131072))
				{
					layer = 1;
					TipPanel.markTime();
					MenuGroup.setSelection(label, 0);
					Renderer.InputState.clear();
					return -1;
				}

				String menuResult = MenuGroup.handleInput(label, layer==1?3:2);
				if(menuResult.endsWith("2"))
				{
					Renderer.InputState.clear();
					ret = true;
				}
				else if(menuResult.endsWith("1"))
				{
					layer = 1;
					return -1;
				}

				// An empty list cannot hold focus, so focus moves to the buttons; past the last
				// row does the same, -100 or less returns to the list, and 10000 or more confirms
				// the row.
				if(ItemList.getItemCount(label) <= 0 && layer == 0)
				{
					layer = 1;
				}
				else
				{
					int itemsResult = ItemList.handleInput(label, layer==0?3:2);
					if(itemsResult == ItemList.getItemCount(label) && layer == 0)
						layer = 1;
					else if(itemsResult <= -100)
					{
						layer = 0;
					}
					else if(itemsResult >= 10000)
					{
						layer = 0;
						ret = true;
						Renderer.InputState.clear();
					}
				}
			}
			if(keyState == 2||ret)
			{
				if(layer == 0)
				{
					// Row actions: 0 enters GroupPanel when its action type is known, first
					// widening the tip dialog to 221 for types 9 to 11; 1 switches to
					// defaultAction when a slot is known; 2 starts the attack phase; 3 shows text
					// 68.
					if(item==0)
					{
						if(GroupPanel.actionType != -1)
						{
							if(GroupPanel.actionType != 9&&GroupPanel.actionType != 10&&GroupPanel.actionType != 11)
							{
								GroupPanel.enter(1);
							}
							else
							{
								TipPanel.dialogWidth = 221;
								GroupPanel.enter(1);
								TipPanel.refreshLayout();
							}
						}
					}
					else if(item == 1)
					{
						if(lastSlot != -1)
						{
							action = defaultAction;
							setActive(autoFlag2);
							applyAction();
						}
					}
					else if(item == 2)
					{
						beginAttackPhase();
					}
					else if(item==3)
					{
						TipPanel.showWithMode(TextTable.get(68, "", (String[][]) null), 1);
					}
				}
				else if(layer == 1)
				{
					if(i==1)
					{
						return result;
					}

					// Button 0 switches to modeFinish and shows closebtn in the info panel; update
					// returns 0 once checkSelectDone gives 0 there.
					if(i==0)
					{
						action = modeFinish;
						setInfoText(closebtn);
					}
				}
			}
			result = -1;
		}
		return result;
	}

	public static void setPendingRow(int row)
	{
		pendingRow = row;
	}

	static void drawItemInfo(int index, int x, int y, int last, int rowHeight)
	{
	    // Draws a row of the common list in kind 1: a dot icon chosen by index mod 5, then the
	    // number, the map name and the description in brackets for currentBook.
	    int rankLevel = index % 5;
	    short dotSurface = (new short[] {-1, -1, -1, -1, -1})[rankLevel];

	    int vIconY = Renderer.ImageDrawer.getImageHeight(dotSurface, 0);
	    int vIconX = Renderer.ImageDrawer.getImageWidth(dotSurface, 0);
	    Renderer.ImageDrawer.drawImage(dotSurface, x + 5,
	      (rowHeight - vIconY) / 2 + y, 0);
	    TipPanel.drawText(
	    		index +1 + mapLists[currentBook][index] +
	      "(" + descriptions[currentBook][index] + ")", x + 7 + vIconX + 5,
	      (rowHeight - charHeight) / 2 + y, 0, 8321219);
	}

	public static void sendBattleInfoRequest(long battleUid)
	{
		// Queues packet 6418 with the battle id as a long.
		Renderer.DataReader.begin("reqGrabBattleInfo");
		Renderer.DataReader.writeLong("reqGrabBattleInfo", battleUid);

		byte[] data = Renderer.DataReader.toBytes("reqGrabBattleInfo");
		Renderer.DataReader.release("reqGrabBattleInfo");
		PacketBuffer.addPacket((short) 6418, data);
	}

	static void setInfoText(String label)
	{
		// Shows label in the common info panel. It rebuilds the DrenaTionCmd close button at the
		// panel's bottom-right, stores the text in header, and recreates the panel whose content
		// height is the wrapped text plus 10. drawInfoBox and checkCommonCommand work on this
		// panel.
		CommandGroupTable.removeGroup("DrenaTionCmd", true);
		if(CommandGroupTable.addGroup("DrenaTionCmd") == 0)
		{
			SpriteCache.addWithOffsets("DrenaTionCmd"+0, 17,2547,2547);
			CommandGroupTable.addItem("DrenaTionCmd", "DrenaTionCmd"+0, GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-HdLayout.getIconWidth(17), GameDialogs.panelRect[1] + GameDialogs.panelRect[3]-15-HdLayout.getIconHeight(17));
		}
		header = label;

		InfoPanelCache.removePanel(label2);
		short[] sub = {(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5),
				(short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10)};
		InfoPanelCache.addPanelData(label2, sub);
		int h = TipPanel.wrapHeight(header, sub[2]-10) + 10;

		InfoPanelCache.setRange(label2, sub[2], h);
	}

	static void setActive2(boolean modeB)
	{
		BattleMenu.active2 = modeB;
	}

/**
 * 闯关系统脚本
 * 处理闯关功能的UI显示、数据交互和用户操作
 */

    public static void drawEventList() {
        // Draws the event list between left and right header columns, each with arrow image 10390
        // centred at its top. battleType -1 means the status has not arrived, so an empty list
        // then shows text 53 instead of text 5.
        boolean waiting = battleType == -1;
        HdDraw.fillFrame(backgroundRect[0], backgroundRect[1], backgroundRect[2], backgroundRect[3], 8321);
        MainPanel.drawBackground(headerRect[0], headerRect[1], arrowWidth + 5, headerRect[3]);
        GameUI.drawFrame(1, headerRect[0], headerRect[1], arrowWidth + 5, GameUI.getStyleHeight(1));
        int leftArrowX = headerRect[0] + (arrowWidth + 5 - Images.getWidth(10390, 0)) / 2;
        short headerY = headerRect[1];
        Images.draw(10390, leftArrowX, (GameUI.getStyleHeight(1) - Images.getHeight(10390, 0)) / 2 + headerY, 0);
        MenuGroup.drawFrame(mainListKey, focusArea == 1, false);
        short listX = ItemList.getRect(mainListKey)[0];
        short listY = ItemList.getRect(mainListKey)[1];
        short listW = ItemList.getRect(mainListKey)[2];
        short listH = ItemList.getRect(mainListKey)[3];
        if (ItemList.getCount(mainListKey) <= 0) {
            GameUI.drawFrame(5, listX, listY, listW, listH);
            GameUI.drawColoredText(waiting ? TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 10,
                    8321219, 0, 0);
        } else {
            ItemList.drawScrollBar(mainListKey, listX + listW, listY, listH);
            int itemSpacing = ItemList.getRect(mainListKey)[5] / ItemList.getCount(mainListKey) - 3;
            short scroll = ItemList.getRect(mainListKey)[4];
            int[] savedClip = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(listX, listY - 3, listW, listH);
            for (int row = 0; row < ItemList.getCount(mainListKey); row++) {
                // Rows use three text lines but at least 60 px, and only rows inside the scrolled
                // band are drawn.
                int itemHeight = lineHeight * 3;
                if (itemHeight < 60) {
                    itemHeight = 60;
                }
                int offset = ItemList.getItemOffset(mainListKey, row);
                // 只绘制可见区域内的行
                if (offset + itemHeight - scroll > 0 && offset - scroll <= listH) {
                    // A row is highlighted only while focusArea is 0.
                    boolean selected = ItemList.getSelected(mainListKey) == row && focusArea == 0;
                    GameUI.drawFrame(5, listX, listY + offset - scroll, listW - 10, itemHeight);
                    drawMainRow(row, listX - 2, listY + offset - scroll, listW, itemHeight);
                    if (selected) {
                        itemHeight += 6;
                        GameUI.drawFrame(3, listX - 2, offset + listY - 3 - scroll, listW - 10 + 4, itemHeight);
                    }
                }
            }
            Renderer.Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
        MainPanel.drawBackground(headerRect[0] + headerRect[2] - arrowWidth, headerRect[1], arrowWidth, headerRect[3]);
        GameUI.drawFrame(1, headerRect[0] + headerRect[2] - arrowWidth, headerRect[1], arrowWidth, GameUI.getStyleHeight(1));
        int rightArrowX = headerRect[0] + headerRect[2] - (arrowWidth + Images.getWidth(10390, 0)) / 2;
        short rightHeaderY = headerRect[1];
        Images.draw(10390, rightArrowX, (GameUI.getStyleHeight(1) - Images.getHeight(10390, 0)) / 2 + rightHeaderY, 0);
    }

    public static void setOpenMode(int openMode) {
        BattleMenu.openMode = openMode;
    }

    static void drawEventRow(int index, int x, int y, int width, int height) {
        // phaseNames[0] is empty, so phase 0 shows only the time label; eventPhases must stay
        // within 0 to 4.
        String[] phaseNames = {"", TextTable.getText(116, "di_\u5f00\u59cb", (String[][]) null),
                TextTable.getText(117, "di_\u6d3e\u5175", (String[][]) null),
                TextTable.getText(118, "di_\u6218\u6597", (String[][]) null),
                TextTable.getText(119, "di_\u7ed3\u675f", (String[][]) null)};
        // The event icon comes from eventIcons through eventIconIds and ResIdMapping.
        short mappingId = ResIdMapping.getMappingId(eventIconIds[eventIcons[index]]);
        int iconHeight = Images.getHeight(mappingId, 0);
        int iconWidth = Images.getWidth(mappingId, 0);
        Images.draw(GameUI.resolveImage(mappingId, 0), x + 5, (height - iconHeight) / 2 + y, 0);
        GameUI.drawText(eventNames[index], x + iconWidth + 5 + 5, (height - Renderer.Graphics.getFontHeight() * 3) / 2 + y, 0, 3381657);
        GameUI.drawText(TextTable.getText(120, "di_\u8fdb\u573a\u7ea7\u522b", (String[][]) null) + (int) eventLevels[index][0] + "-"
                + (int) eventLevels[index][1] + TextTable.getText(223, "di_\u7b49\u7ea7", (String[][]) null), x + iconWidth + 5 + 5,
                (height - Renderer.Graphics.getFontHeight() * 3) / 2 + y + lineHeight, 0, 8321219);
        // The last text line is the phase name and text 1438 followed by the time in seconds,
        // coloured from phaseColors.
        GameUI.drawText(phaseNames[eventPhases[index]] + TextTable.getText(1438, "di_\u65f6\u95f4", (String[][]) null) + ":"
                        + GameUI.formatDuration(eventTimes[index] / 1000L),
                x + iconWidth + 5 + 5, (height - Renderer.Graphics.getFontHeight() * 3) / 2 + y + lineHeight * 2, 0, phaseColors[colorIndex]);
    }

    public static void onStatusResponse(String data) {
        // Parses the status reply. Each read takes the next field of the named reply, so the order
        // here must match the sender's: id, type, guide state, stage flag, auto pass and auto
        // battle, then the fields for the type.
        GameUI.setWaiting(false);
        countdown = -1L;
        queueTime = -1L;
        battleId = Packet.readLong(data);
        battleType = Packet.readByte(data);
        guideState = Packet.readByte(data);
        stageFlag = Packet.readByte(data);
        autoPassEnabled = Packet.readByte(data);
        autoBattle = Packet.readBoolean(data);
        if (battleType == 0) {
            queueTime = Packet.readLong(data);
            pendingCount = Packet.readInt(data);
            currentCourseId = -1L;
            // Type 0 has no course. Once the course list is known, the first level of the first
            // course becomes current; until then the list is requested.
            if (courseLevels == null) {
                requestCourseData();
            } else if (currentLevelId == -1) {
                currentLevelId = courseLevels[0][0];
            }
        } else if (battleType == 3) {
            currentCourseId = Packet.readLong(data);
            currentLevelId = Packet.readShort(data);
            sweepState = Packet.readByte(data);
            sweepMessage = Packet.readString(data);
            countdown = 60000L;
        } else {
            currentCourseId = Packet.readLong(data);
            currentLevelId = Packet.readShort(data);
        }
        refreshRequested = false;
        // Type 0 switches to the waiting step only while a queue time is positive, and type 4 to
        // the guide step only when guideState is 0.
        if (battleType == 0) {
            if (queueTime > 0L) {
                setStep(stepWaiting);
                setListMode(1);
                setOpenMode(1);
            }
        } else if (battleType == 4) {
            if (guideState == 0) {
                setStep(stepGuide);
                setListMode(0);
            }
        } else if (battleType == 3) {
            setStep(stepSweep);
            setListMode(2);
            setPhase(0);
        } else {
            setStep(stepNormal);
            setListMode(1);
            // For other types, open mode is 2 when a course is in progress and 0 when none is.
            if (currentCourseId == -1L) {
                setOpenMode(0);
            } else {
                setOpenMode(2);
            }
        }
        // A launch source or a return target opens the main page with the new auto-battle value
        // and is cleared afterwards.
        if (launchSource == 1) {
            setLaunchSource(0);
            displayMode = defaultDisplayMode;
            setAutoBattle(autoBattle);
            openMainPage();
        }
        // Sources 2 and 3 also move the world or city screen into a fixed state after opening.
        if (launchSource == 2 || launchSource == 3) {
            int source = launchSource;
            setLaunchSource(0);
            displayMode = defaultDisplayMode;
            setAutoBattle(autoBattle);
            openMainPage();
            if (source == 2) {
                WorldScreen.setState(20);
            } else {
                CityScreen.setState(30);
                CityScreen.subState = 4;
            }
        }
        if (returnTarget == 1 || returnTarget == 2) {
            setReturnTarget(0);
            displayMode = defaultDisplayMode;
            setAutoBattle(autoBattle);
            openMainPage();
        }
        // With no level, start from course 0 and either request the courses or take their first
        // level and ask for its data.
        if (currentLevelId == -1) {
            courseIndex = 0;
            if (courseLevels == null) {
                requestCourseData();
            } else {
                currentLevelId = courseLevels[0][0];
                requestLevelData(1);
            }
        }
    }

    static void setAutoRefresh(boolean autoRefresh) {
        BattleMenu.autoRefresh = autoRefresh;
    }

    public static void openMainPage() {
        // In remote mode the course list is requested with a waiting notice; otherwise the main
        // page is shown at once.
        if (remoteMode) {
            requestRemoteCourses();
            GameUI.showWaiting(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
        } else if (!remoteMode) {
            page = pageMain;
            initMainPage();
        }
    }

    static void setPendingIndex(int pendingIndex) {
        BattleMenu.pendingIndex = pendingIndex;
    }

    public static void onReportResponse(String data) {
        GameUI.setWaiting(false);
        // Result -1 shows tip 2127, and 0 reads the report and opens the result page; any other
        // result is ignored.
        byte result = Packet.readByte(data);
        if (result == -1) {
            GameUI.showTip(TextTable.getText(2127, "di_\u6ca1\u6709\u672a\u8bfb", (String[][]) null));
        } else if (result == 0) {
            battleType = Packet.readByte(data);
            reportId = Packet.readLong(data);
            reportTitle = Packet.readString(data);
            reportReward = Packet.readString(data);
            reportGeneral = Packet.readString(data);
            page = pageResult;
            // The result button is 0 for a non-zero type with a course in progress, and 2
            // otherwise.
            if (battleType != 0 && currentCourseId != -1L) {
                setResultButton(0);
            } else {
                setResultButton(2);
            }
            initResultPanel();
        }
    }

    public static int updateCourse() {
        // Input for the course pages, keyed on page. The result page returns 0 to close, 1 to open
        // the report, and 2 to try again. The course page returns 0 to go back through Navigator
        // and 1 to challenge. The main page returns its own code, and the report page returns to
        // the result page on 0.
        int result = -1;
        int action;
        if (page == pageResult) {
            action = updateResultPanel();
            if (action == 0) {
                // consumeClose makes one close return 0 to the caller instead of going back to the
                // main page's sub view.
                if (consumeClose) {
                    consumeClose = false;
                    return 0;
                }
                page = pageMain;
                if (subView == 0) {
                    resumeCourseView();
                    return result;
                }
                if (subView == 1) {
                    resumeMartialView();
                    return result;
                }
                if (subView == 2) {
                    resumeSweepView();
                }
                return result;
            }
            if (action == 1) {
                page = pageReport;
                ReportView.open(1);
                requestReport(reportId, 1);
            } else if (action == 2) {
                // Trying again is refused for type 4 and while auto pass is on.
                if (battleType == 4) {
                    GameUI.showTip(TextTable.getText(80, "di_\u63d0\u793a\u6b21\u6570\u5df2\u6ee1", (String[][]) null));
                } else {
                    if (autoPassEnabled == 1) {
                        GameUI.showHint(TextTable.getText(2772, "di_\u5df2\u5f00\u542f\u81ea\u52a8\u95ef\u5173",
                                (String[][]) null), 1);
                        return result;
                    }
                    // Entry source 2 reopens the main page directly; other sources refresh the
                    // course list first.
                    if (entrySource == 2) {
                        page = pageMain;
                        initMainPage();
                        setResultButton(-1);
                    } else {
                        setResultButton(-1);
                        requestCourseData();
                        GameUI.showWaiting(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    }
                }
            }
        } else if (page == pageCourses) {
            action = updateCoursePage();
            if (action == 0) {
                Navigator.goBack();
                return result;
            }
            if (action == 1) {
                int[] levelProgress = getLevelProgress((long) currentLevelId);
                // Guards are compared with the level's progress[1]. Fewer means guards remain,
                // equal is the only case that sends a challenge, and more cannot be challenged,
                // nor can a level the grid does not hold (no progress).
                if (levelProgress != null && guardCount < levelProgress[1]) {
                    GameUI.showHint(TextTable.getText(103, "di_\u63d0\u793a\u5b88\u536b\u6d88\u706d", (String[][]) null), 1);
                } else if (levelProgress != null && guardCount == levelProgress[1]) {
                    requestChallenge();
                    challengedGuardCount = guardCount;
                    GameUI.showWaiting(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                } else {
                    GameUI.showHint(TextTable.getText(112, "di_\u4e0d\u80fd\u6311\u6218", (String[][]) null), 1);
                }
            }
        } else {
            if (page == pageMain) {
                return updateMainPage();
            }
            if (page == pageReport) {
                action = ReportView.update();
                if (action == 0) {
                    page = pageResult;
                    return result;
                }
            } else {
                action = -1;
            }
        }
        result = action;
        return result;
    }

    public static void initCommonList(int type) {
        // Creates the common list for type 0, with one row per entryCount filling the content, or
        // type 1, with one row per entry of groupEntries[groupIndex] starting below a one-line
        // heading. A close button rect is placed at the content's top-right.
        int buttonWidth = GameUI.getStyleWidth(40);
        int buttonHeight = GameUI.getStyleHeight(40);
        closeButtonRect = new int[]{MainPanel.contentRect[0] + MainPanel.contentRect[2] - buttonWidth, MainPanel.contentRect[1], buttonWidth, buttonHeight};
        ItemList.reset(commonListKey);
        int doubleLine = lineHeight * 2;
        // Rows are two text lines but at least 50 px. Example: a 30-px line gives 60.
        int itemHeight = doubleLine <= 50 ? 50 : doubleLine;
        short[] rect = type == 1
                ? new short[]{(short) (MainPanel.contentRect[0] + 5), (short) (MainPanel.contentRect[4] + 5 + Renderer.Graphics.getFontHeight() + 5),
                (short) (MainPanel.contentRect[2] - 30), (short) (MainPanel.contentRect[5] - 15 - Renderer.Graphics.getFontHeight())}
                : new short[]{(short) (MainPanel.contentRect[0] + 5), (short) (MainPanel.contentRect[4] + 5), (short) (MainPanel.contentRect[2] - 30),
                (short) (MainPanel.contentRect[5] - 10)};
        if (ItemList.create(commonListKey, rect) == 0) {
            for (int row = 0; row < (type == 0 ? entryCount : groupEntries[groupIndex].length); row++) {
                ItemList.addItem(commonListKey, itemHeight);
            }
        }
        // listKind tells drawList which row drawer and title to use.
        BattleMenu.listKind = type;
        listScroll = 0;
        previousListType = type;
    }

    public static void onCourseListResponse(String data) {
        GameUI.setWaiting(false);
        // Parses the course list: a count, then per course an id, a type, a name and a list of
        // level id and name pairs.
        int count = Packet.readInt(data);
        courseIds = new long[count];
        courseTypes = new byte[count];
        courseNames = new String[count];
        courseLevels = new short[count][];
        courseLevelNames = new String[count][];
        for (int course = 0; course < count; course++) {
            courseIds[course] = Packet.readLong(data);
            courseTypes[course] = Packet.readByte(data);
            courseNames[course] = Packet.readString(data);
            int levelCount = Packet.readInt(data);
            courseLevels[course] = new short[levelCount];
            courseLevelNames[course] = new String[levelCount];
            for (int level = 0; level < levelCount; level++) {
                courseLevels[course][level] = Packet.readShort(data);
                courseLevelNames[course][level] = Packet.readString(data);
            }
        }
        courseCount = count;
        if (remoteMode) {
            page = pageCourses;
            initCoursePage();
        } else if (openMode == 2) {
            int[] progress = getLevelProgress((long) currentLevelId);
            if (progress != null && progress[1] > 0) {
                openCoursePage(1);
                courseIndex = findCourseIndex(currentCourseId);
                viewState = viewBattle;
                viewState = viewMain;
                initBattleView();
            } else {
                openCoursePage(0);
                courseIndex = findCourseIndex(currentCourseId);
                viewState = viewBattle;
                viewState = viewMain;
                initBattleView();
            }
        } else {
            openCoursePage(0);
        }
        // A missing level takes the first level of the first course and asks for its data, so
        // courseLevels[0] must exist at this point.
        if (currentLevelId == -1) {
            currentLevelId = courseLevels[0][0];
            requestLevelData(1);
        } else if (currentCourseId != -1L) {
            courseIndex = findCourseIndex(currentCourseId);
            if (courseIndex < 0) {
                courseIndex = 0;
            }
        }
    }

    public static void drawCourse() {
        // Draws the page chosen by updateCourse; the main page draws one of three sub views
        // according to subView.
        if (page == pageResult) {
            drawResultPanel2();
        } else if (page == pageCourses) {
            drawCoursePage();
        } else if (page == pageMain) {
            if (subView == 0) {
                drawCourseView();
            } else if (subView == 1) {
                drawMartialView();
            } else if (subView == 2) {
                drawSweepView();
            }
        } else if (page == pageReport) {
            ReportView.draw();
        }
    }

    public static void setLaunchSource(int launchSource) {
        BattleMenu.launchSource = launchSource;
    }

    public static void onChallengeResponse(String data) {
        // Code 1 stores the new course and level and opens the battle view on the main page; any
        // other code shows the server message. requestPending is cleared either way.
        GameUI.setWaiting(false);
        int code = Packet.readInt(data);
        String message = Packet.readString(data);
        requestPending = false;
        if (code == 1) {
            currentCourseId = Packet.readLong(data);
            currentLevelId = Packet.readShort(data);
            page = pageMain;
            viewState = viewBattle;
            viewState = viewMain;
            initBattleView();
        } else {
            GameUI.showTip(message);
        }
    }

    public static void initResultPanel() {
        // Lays out the result page: right, middle and left buttons 15 px above the content bottom,
        // and a scrollable text panel for the report.
        int buttonHeight = GameUI.getStyleHeight(40);
        rightButtonRect = new int[]{MainPanel.contentRect[0] + MainPanel.contentRect[2] - GameUI.getStyleWidth(40),
                MainPanel.contentRect[1] + MainPanel.contentRect[3] - 15 - buttonHeight, GameUI.getStyleWidth(41), buttonHeight};
        leftButtonRect = new int[]{MainPanel.contentRect[0], MainPanel.contentRect[1] + MainPanel.contentRect[3] - 15 - buttonHeight,
                GameUI.getStyleWidth(41), buttonHeight};
        middleButtonRect = new int[]{MainPanel.contentRect[0] + (MainPanel.contentRect[2] - GameUI.getStyleWidth(41)) / 2,
                MainPanel.contentRect[1] + MainPanel.contentRect[3] - 15 - buttonHeight, GameUI.getStyleWidth(41), buttonHeight};
        InfoPanelCache.remove(resultPanelKey);
        short top = MainPanel.contentRect[4];
        short height = MainPanel.contentRect[5];
        // The text is reportTitle, heading 82 with reportReward, and heading 81 with
        // reportGeneral, separated by newlines.
        resultText = reportTitle + "\n" + TextTable.getText(82, "di_\u5956\u52b1\u4fe1\u606f", (String[][]) null) + "\n" + reportReward + "\n"
                + TextTable.getText(81, "di_\u5c06\u9886\u4fe1\u606f", (String[][]) null) + reportGeneral;
        short[] rect = {(short) (MainPanel.contentRect[0] + 5), (short) (top + 5), (short) (MainPanel.contentRect[2] - 30), (short) (height - 10)};
        InfoPanelCache.create(resultPanelKey, rect);
        int textHeight = GameUI.measureTextHeight(resultText, rect[2]);
        InfoPanelCache.setContentSize(resultPanelKey, rect[2], textHeight);
        // Focus starts on the left button, with the text unfocused.
        buttonFocus = 2;
        textFocus = 0;
    }

    static void setPhase(int phase) {
        BattleMenu.phase = phase;
    }

    public static void onMartialResponse(String data) {
        GameUI.setWaiting(false);
        // Byte -1 shows tip 134. Otherwise it reads the level, title, description and a count of
        // rank entries, each with a name, score, wins, text and cost in that order, then opens the
        // ranking view; remote mode also switches to the main page.
        if (Packet.readByte(data) == -1) {
            GameUI.showTip(TextTable.getText(134, "di_\u63d0\u793a\u9009\u62e9\u5173\u5361", (String[][]) null));
        } else {
            martialLevel = Packet.readShort(data);
            martialTitle = Packet.readString(data);
            martialDesc = Packet.readString(data);
            int count = Packet.readInt(data);
            rankNames = new String[count];
            rankWins = new int[count];
            rankCosts = new int[count];
            rankTexts = new String[count];
            rankScores = new int[count];
            for (int rank = 0; rank < count; rank++) {
                rankNames[rank] = Packet.readString(data);
                rankScores[rank] = Packet.readInt(data);
                rankWins[rank] = Packet.readInt(data);
                rankTexts[rank] = Packet.readString(data);
                rankCosts[rank] = Packet.readInt(data);
            }
            rankCount = count;
            if (remoteMode) {
                page = pageMain;
                initRankingView();
                viewState = viewRanking;
            } else {
                initRankingView();
                viewState = viewRanking;
            }
        }
    }

    /**
     * 结果面板输入处理
     *
     * @return 0=关闭，1=查看战报，2=再次挑战，-1=无操作
     */
    public static int updateResultPanel() {
        int result = 2;
        if (MainPanel.handleInput() == 0) {
            result = 0;
        } else {
            int action = GameUI.pollAction();
            boolean confirmed;
            if (action == 0) {
                // Pointer hits focus and press a button; key 262144 focuses the right button and
                // 131072 the left one.
                if (Input.isPointerIn(1, rightButtonRect[0], rightButtonRect[1], rightButtonRect[2], rightButtonRect[3])) {
                    buttonFocus = 0;
                    textFocus = 0;
                    GameUI.pressButton(rightButtonRect[0], rightButtonRect[1], rightButtonRect[2], rightButtonRect[3]);
                    confirmed = false;
                } else if (Input.isPointerIn(1, middleButtonRect[0], middleButtonRect[1], middleButtonRect[2], middleButtonRect[3])) {
                    buttonFocus = 1;
                    textFocus = 0;
                    GameUI.pressButton(middleButtonRect[0], middleButtonRect[1], middleButtonRect[2], middleButtonRect[3]);
                    confirmed = false;
                } else if (Input.isPointerIn(1, leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3])) {
                    buttonFocus = 2;
                    textFocus = 0;
                    GameUI.pressButton(leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3]);
                    confirmed = false;
                } else if (Input.isKeyPressed(262144)) {
                    buttonFocus = 0;
                    textFocus = 0;
                    GameUI.pressButton(rightButtonRect[0], rightButtonRect[1], rightButtonRect[2], rightButtonRect[3]);
                    confirmed = false;
                } else if (Input.isKeyPressed(131072)) {
                    buttonFocus = 2;
                    textFocus = 0;
                    GameUI.pressButton(leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3]);
                    confirmed = false;
                } else {
                    // Key 1 counts focus up from 0 to 2 and key 2 counts it down; stepping past 2
                    // or past 0 moves focus into the text, which then scrolls until its end hands
                    // focus back to the left button.
                    int scrollState = InfoPanelCache.update(resultPanelKey, textFocus == 1 ? 3 : 2);
                    if (textFocus == 0) {
                        if (Input.isKeyPressed(1)) {
                            if (buttonFocus == 2) {
                                textFocus = 1;
                            } else {
                                buttonFocus++;
                            }
                            Input.clearKeys();
                            confirmed = false;
                        } else if (Input.isKeyPressed(2)) {
                            if (buttonFocus == 0) {
                                textFocus = 1;
                            } else {
                                buttonFocus--;
                            }
                            Input.clearKeys();
                            confirmed = false;
                        } else if (Input.isKeyPressed(65536)) {
                            Input.clearKeys();
                            confirmed = true;
                        } else {
                            confirmed = false;
                        }
                    } else {
                        // 文本滚动到底部后焦点回到按钮
                        if (textFocus == 1 && (scrollState == 2
                                || InfoPanelCache.getState(resultPanelKey)[3] >= InfoPanelCache.getState(resultPanelKey)[7])) {
                            textFocus = 0;
                            buttonFocus = 2;
                        }
                        confirmed = false;
                    }
                }
            } else {
                confirmed = false;
            }
            // A confirmation (key 65536 or GameUI action 2) returns the focused index: 0, 1 or 2.
            if (confirmed || action == 2) {
                if (buttonFocus == 0) {
                    return 0;
                }
                if (buttonFocus == 1) {
                    return 1;
                }
                if (buttonFocus == 2) {
                    return result;
                }
            }
            result = -1;
        }
        return result;
    }

    static void setSecondaryIndex(int secondaryIndex) {
        BattleMenu.secondaryIndex = secondaryIndex;
    }

    public static void onOpenLevelResponse(String data) {
        // Reads a code, a message and the new wallet amount; the wallet is updated whatever the
        // code.
        GameUI.setWaiting(false);
        int code = Packet.readInt(data);
        String message = Packet.readString(data);
        Wallet.setAmount(Packet.readLong(data));
        // Code 0 sets viewOpened and shows text 135; any other code sets viewOpenFailed and shows
        // the server message.
        if (code == 0) {
            viewState = viewOpened;
            GameUI.showMessage(TextTable.getText(135, "di_\u63d0\u793a\u5173\u5361\u5f00\u542f", (String[][]) null), 0);
        } else {
            viewState = viewOpenFailed;
            GameUI.showMessage(message, 0);
        }
    }

    public static void drawResultPanel2()
    {
        // Draws the result page: the text panel scrolled by its offset and widened by 20 px when
        // no scroll bar is drawn, then the three buttons with the focused one highlighted.
        GameDialogs.showMessageShort((short)234);
        int left = GameDialogs.panelRect[0] + 5;
        short top = GameDialogs.panelRect[4];
        short height = GameDialogs.panelRect[5];
        TipPanel.drawFramed(5, left, top, GameDialogs.panelRect[2] - 10, height);
        short[] uiInfo = InfoPanelCache.getPanel(resultPanelKey);
        short scrollY = uiInfo[5];
        int panelX = uiInfo[0];
        int panelY = uiInfo[1];
        short width = uiInfo[2];
        int panelHeight = uiInfo[3];
        int textWidth = width + (InfoPanelCache.drawPanel(resultPanelKey, panelX + width, panelY + 5, panelHeight - 10)? 0 : 20);
        TipPanel.drawTextWithShadow(resultText, panelX + 5, panelY + 5 - scrollY, panelX + 5, panelY + 5, textWidth - 10, panelHeight - 10, colors[colorIndex], 0);
        TipPanel.drawSlot(rightButtonRect[0], rightButtonRect[1], 40, rightButtonRect[2],
                2547, buttonFocus == 0 && buttonFocus == 0);
        TipPanel.drawSlot(middleButtonRect[0], middleButtonRect[1], 41, middleButtonRect[2],
                10525, buttonFocus == 1 && buttonFocus == 1);
        TipPanel.drawSlot(leftButtonRect[0], leftButtonRect[1], 41, leftButtonRect[2],
                3205, buttonFocus == 2 && buttonFocus == 2);
    }

    static void setMode(int mode)
    {
        mode2 = mode;
    }

    public static void loadResultData(String xStr)
    {
        TipPanel.setWaiting(false);
        // Parses the map reply: a result code, then per map a list of cities, each with a long id,
        // five strings (name, description, map entry, detail, label) and a list of item texts.
        int result = DataReader.readInt(xStr);

        if (result == 0)
        {
            int mapTotal = DataReader.readInt(xStr);
            cityData = new long[mapTotal][];
            cityNames = new String[mapTotal][];
            descriptions = new String[mapTotal][];
            mapLists = new String[mapTotal][];
            detailTexts = new String[mapTotal][];
            labels = new String[mapTotal][];
            itemTexts = new String[mapTotal][][];

            for (int mapIndex = 0; mapIndex < mapTotal; mapIndex++)
            {
                int cityTotal = DataReader.readInt(xStr);
                cityData[mapIndex] = new long[cityTotal];
                cityNames[mapIndex] = new String[cityTotal];
                descriptions[mapIndex] = new String[cityTotal];
                mapLists[mapIndex] = new String[cityTotal];
                detailTexts[mapIndex] = new String[cityTotal];
                labels[mapIndex] = new String[cityTotal];
                itemTexts[mapIndex] = new String[cityTotal][];

                for (int cityIndex = 0; cityIndex < cityTotal; cityIndex++)
                {
                    cityData[mapIndex][cityIndex] = DataReader.readLong(xStr);
                    cityNames[mapIndex][cityIndex] = DataReader.readString(xStr);
                    descriptions[mapIndex][cityIndex] = DataReader.readString(xStr);
                    mapLists[mapIndex][cityIndex] = DataReader.readString(xStr);
                    detailTexts[mapIndex][cityIndex] = DataReader.readString(xStr);
                    labels[mapIndex][cityIndex] = DataReader.readString(xStr);
                    int textTotal = DataReader.readInt(xStr);
                    itemTexts[mapIndex][cityIndex] = new String[textTotal];

                    for (int textIndex = 0; textIndex < textTotal; textIndex++)
                    {
                        itemTexts[mapIndex][cityIndex][textIndex] = DataReader.readString(xStr);
                    }
                }

                // lastMapSize ends up as the city count of the last map read.
                lastMapSize = cityTotal;
            }

            mapCount = mapTotal;
            // A non-positive bonusCount marks the list state ready, and a positive one the bonus
            // state; both reset page to 0. Result -1 shows message 136.
            if (bonusCount <= 0)
            {
                listState = listStateReady;
                openPage(0);
            }
            else
            {
                bonusState = bonusStateReady;
                openPage(0);
            }
        }
        else if (result == -1) 
            TipPanel.showMessage(TextTable.getText(136, "", (String[][])null));
        
    }

    public static void drawSelectionButtons()
    {
        // When selectedCityId is a known id, sets itemRect and rebuilds the challengeStartKey
        // group with five floor cells and a close button at index 5. Otherwise it switches stage
        // to idleState and enters the mode chosen by challengeMode.
        if(findIndex(selectedCityId) >= 0 && selectedCityId >= 0)
        {
            itemRect = new int[]{TipPanel.dialogX + TipPanel.dialogWidth - buttonWidth - 5, TipPanel.dialogY + TipPanel.dialogHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
            rowHeight = 30;
            // The same right-column geometry as layoutButtons, with one more rowHeight reserved
            // below.
            int[] rc = {frameRect[0] + frameRect[2] - centerX + 5, frameRect[1] + TipPanel.iconHeight(1) + 5 + Graphics.getFontHeight(), centerX - 10, frameRect[3] - TipPanel.iconHeight(1) - 10 - rowHeight - rowHeight * 3};
            int w1 = (rc[2] - 10) / 3;
            int h1 = (rc[3] - 5) * 2 / 5;
            int w2 = (rc[2] - 5) / 2;
            int h2 = (rc[3] - 5) * 3 / 5;
            CommandGroupTable.removeGroup(challengeStartKey, true);
            if(CommandGroupTable.addGroup(challengeStartKey) == 0)
            {
                SpriteCache.addEntry(challengeStartKey + "", w1, h1);
                SpriteCache.addEntry(challengeStartKey + "", w1, h1);
                SpriteCache.addEntry(challengeStartKey + "", w1, h1);
                SpriteCache.addEntry(challengeStartKey + "", w2, h2);
                SpriteCache.addEntry(challengeStartKey + "", w2, h2);
                CommandGroupTable.addItem(challengeStartKey, challengeStartKey + "0", rc[0], rc[1]);
                CommandGroupTable.addItem(challengeStartKey, challengeStartKey + "1", rc[0] + w1 + 5, rc[1]);
                CommandGroupTable.addItem(challengeStartKey, challengeStartKey + "2", rc[0] + w1 * 2 + 10, rc[1]);
                CommandGroupTable.addItem(challengeStartKey, challengeStartKey + "3", rc[0], rc[1] + h1 + 5);
                CommandGroupTable.addItem(challengeStartKey, challengeStartKey + "4", rc[0] + w2 + 5, rc[1] + h1 + 5);
                SpriteCache.addWithOffsets(challengeStartKey + "", 17, 2547, 2547);
                CommandGroupTable.addItem(challengeStartKey, challengeStartKey + "5", panelRect[0] + panelRect[2] - 25 - TipPanel.iconWidth(40), panelRect[1] + panelRect[3] - 15 - TipPanel.iconHeight(40));
            }

            listY = 1;
        }
        else
        {
            stage = idleState;
            handleMode();
        }

    }

    // 发送关卡点击请求包
    public static void sendHurdleSelect(int index)
    {
        // Writes the index as an int and queues packet 6408; sendAbandon, requestLevel and the
        // challenge senders all go through here.
        DataReader.begin("reqHurdleSelect");
        DataReader.writeInt("reqHurdleSelect", index);
        byte[] data = DataReader.toBytes("reqHurdleSelect");
        DataReader.end("reqHurdleSelect");
        PacketBuffer.addPacket((short)6408, data);
    }

    public static void loadHurdleData(String xStr)
    {
        // the list's loading notice (updateCmdList) closes with the reply, as loadSubHurdleData's
        TipPanel.setWaiting(false);
        // Parses the city list reply: per city an id, level, name, two level bounds, a timer, a
        // kind and a second time value. Every ready flag is reset.
        int result = DataReader.readInt(xStr);

        if (result == 0)
        {
            int total = DataReader.readInt(xStr);
            cityIds = new long[total];
            hurdleLevels = new short[total];
            cityNames2 = new String[total];
            cityTypes = new byte[total];
            levelRanges = new byte[total][2];
            cityTimes = new long[total];
            cityKinds = new byte[total];
            cityReady = new boolean[total];
            dataTimes = new long[total];

            for (int index = 0; index < total; index++)
            {
                cityIds[index] = DataReader.readLong(xStr);
                hurdleLevels[index] = DataReader.readShort(xStr);
                cityNames2[index] = DataReader.readString(xStr);

                if (cityNames2[index].indexOf("") >= 0)
                {
                    cityTypes[index] = 0;
                }
                else if (cityNames2[index].indexOf("") >= 0)
                {
                    cityTypes[index] = 1;
                }
                else if (cityNames2[index].indexOf("") >= 0)
                {
                    cityTypes[index] = 2;
                }
                else if (cityNames2[index].indexOf("") >= 0)
                {
                    cityTypes[index] = 3;
                }
                else if (cityNames2[index].indexOf("") >= 0)
                {
                    cityTypes[index] = 4;
                }

                levelRanges[index][0] = DataReader.readByte(xStr);
                levelRanges[index][1] = DataReader.readByte(xStr);
                cityTimes[index] = DataReader.readLong(xStr);
                cityKinds[index] = DataReader.readByte(xStr);
                dataTimes[index] = DataReader.readLong(xStr);
                // The second time value gets 7000 ms added.
                dataTimes[index] += 7000L;
                cityReady[index] = false;
            }

            // entryCount drives the city list's row count in refreshCmdList.
            entryCount = total;
        }
        else if (result == -1) 
        {
            // -1: the lists are gone, so the modes below have no row to act on; the waiting
            // that mode 1 shows ends as it would with a row
            clearLists();
            if (getCurrentMode() == 1)
            {
                TipPanel.setWaiting(false);
            }
            return;
        }


        if (getCurrentMode() == 1)
        {
            TipPanel.setWaiting(false);
            // Battle mode 1, set by updateConfirmPanel's challenge button, continues with
            // rowIndex: a kind-3 city is confirmed through ArmyMenuScreen, and any other kind
            // reopens the city list.
            if (cityKinds[rowIndex] != 3)
            {
                pendingAction2 = actionConfirmOne;
                initCmdList();
            }
            else
            {
                ArmyMenuScreen.confirmAction(cityIds[rowIndex], 2);
            }
        }
        else if (mode2 == 1)
        {
            if (dataTimes[rowIndex] >= 0L && cityKinds[rowIndex] == 1)
            {
                setDirty(true);
            }
            else
            {
                setDirty(false);
            }

            if (dirty2)
            {
                count = 0;
                sendCityDetailRequest(cityIds[rowIndex], 1);
                TipPanel.showNotice(TextTable.getText(53, "", (String[][])null));
            }
            else
            {
                pendingAction2 = stateConfirm;
                refreshCity();
            }
        }
    }

    public static int checkButtonPress()
    {
        // Polls the floor cells of challengeStartKey. Returns 1 with clickedIndex set for a cell
        // hit, 0 for the close button at index 5, and -1 when nothing was hit. It also returns 0
        // when selectedCityId is unknown or the tip check gives 0, because nothing is polled then.
        int pressed = 0;

        if(findIndex(selectedCityId) >= 0 && selectedCityId >= 0)
        {
            if(HdTipPanel.checkTipDismiss() != 0)
            {
                int hit = CommandGroupTable.hitTest(challengeStartKey);
                if(hit == 5)
                {
                    pressed = 0;
                }
                else if(hit >= 0)
                {
                    clickedIndex = hit;
                    pressed = 1;
                }
                else
                {
                    pressed = -1;
                }
            }
        }

        return pressed;
    }

    public static void loadSubHurdleData(String xStr)
    {
        // Parses one page of a city's entries; the loading notice closes first.
        TipPanel.setWaiting(false);

        // On first use the per-city entry arrays are allocated with cityIds' length at that
        // moment.
        if (entryNames == null)
        {
            int total = cityIds.length;
            cityTroops = new short[total][2];
            entryNames = new String[total][];
            entryMappingIds = new int[total][];
            entryLevels = new int[total][];
            entryPowers = new long[total][];
            entryTitles = new String[total][];
        }

        int result = DataReader.readInt(xStr);
        if (result == 0)
        {
            // A known city gets its kind, time (plus 7000 ms), page pair and entries (name, icon
            // id, level, title, power); an unknown one gives an empty page.
            int index = indexOfId(DataReader.readLong(xStr));
            int entryTotal;

            if (index >= 0)
            {
                cityKinds[index] = DataReader.readByte(xStr);
                dataTimes[index] = DataReader.readLong(xStr);
                dataTimes[index] += 7000L;
                cityReady[index] = false;
                cityTroops[index][0] = DataReader.readShort(xStr);
                cityTroops[index][1] = DataReader.readShort(xStr);
                entryTotal = DataReader.readInt(xStr);
                entryNames[index] = new String[entryTotal];
                entryMappingIds[index] = new int[entryTotal];
                entryLevels[index] = new int[entryTotal];
                entryPowers[index] = new long[entryTotal];
                entryTitles[index] = new String[entryTotal];

                for (int entry = 0; entry < entryTotal; entry++)
                {
                    entryNames[index][entry] = DataReader.readString(xStr);
                    entryMappingIds[index][entry] = DataReader.readInt(xStr);
                    entryLevels[index][entry] = DataReader.readInt(xStr);
                    entryTitles[index][entry] = DataReader.readString(xStr);
                    entryPowers[index][entry] = DataReader.readLong(xStr);
                }
            }
            else
            {
                entryTotal = 0;
            }

            noOpenCount = entryTotal;
            pendingAction2 = stateDetail;
            // The paged list then opens with count set to rowIndex's current page. Result 1 shows
            // message 137.
            count = cityTroops[rowIndex][0];
            initNoOpenList();
        }
        else if (result == 1)
            TipPanel.showMessage(TextTable.getText(137, "", (String[][])null));
        
    }

    public static boolean takeDoneFlag(int index)
    {
        // Returns the ready flag of one city and clears it; index must be valid for cityReady.
        boolean wasSet = false;

        if (cityReady[index])
        {
            cityReady[index] = false;
            wasSet = true;
        }

        return wasSet;
    }

    public static void drawMainPanel()
    {
        // Draws the full challenge panel: the left column's ten level cards, highlighted at
        // currentLevel, and the right column's five floors of currentLevel stamped by
        // currentSlotId's column. The challengeStartKey group is drawn last.
        HdTipPanel.drawFrameRect(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 214);
        GameDialogs.drawOverlay(frameRect[0], frameRect[1], centerX + 5, frameRect[3]);
        int[] oldClip1 = Graphics.getClip();
        int oldheight = ImageDrawer.getHeight(10454, 0);
        Graphics.setClip(frameRect[0], frameRect[1] + 2, (centerX + 5) / 2, oldheight);
        // 绘制左半边
        ImageDrawer.drawImage(10454, frameRect[0] + 2, frameRect[1] + 2, 0);

        // 绘制右半边
        Graphics.setClip(frameRect[0] + (centerX + 5) / 2, frameRect[1] + 2, (centerX + 5) / 2, oldheight);
        ImageDrawer.drawImage(10454, frameRect[0] + (centerX + 5) - ImageDrawer.getWidth(10454, 0) - 2, frameRect[1] + 2, 2);

        // 取消剪切显示左右
        Graphics.setClip(oldClip1[0], oldClip1[1], oldClip1[2], oldClip1[3]);

        int labelX = frameRect[0] + (centerX + 5 - ImageDrawer.getWidth(10530, 0)) / 2;
        short labelY = frameRect[1];
        ImageDrawer.drawImage(10530, labelX, (oldheight - ImageDrawer.getHeight(10530, 0)) / 2 + labelY + 2, 0);
        // levelDataMissing records whether level names were absent on this draw.
        boolean noLevelData = levelNames == null;
        levelDataMissing = noLevelData;

        short[] listRect = new short[]{(short)(frameRect[0] + 5), (short)(frameRect[1] + TipPanel.iconHeight(1) + 5 + Graphics.getFontHeight()), (short)(centerX - 5), (short)(frameRect[3] - 10 - TipPanel.iconHeight(1) - Graphics.getFontHeight())};
        int itemWidth = (listRect[2] - 15) / 2;
        int itemHeight = (listRect[3] - 30) / 5;
        int itemX = listRect[0] + 5;
        int itemY = listRect[1] + 5;

        for (int i = 0; i < 10; ++i)
        {
            TipPanel.drawFramed(5, itemX, itemY, itemWidth, itemHeight);
            if (i % 2 == 1)
            {
                itemX = listRect[0] + 5;
                itemY += itemHeight + 5;
            }
            else
            {
                itemX += itemWidth + 5;
            }
        }

        short[] box = new short[]{listRect[0], listRect[1], listRect[2], listRect[3]};
        // The same header rule as drawLevelList, written with the conditions inverted.
        if (bannerMode != 1 && bonusTries <= 0)
        {
            if (bannerMode == 0 || bannerMode == 2)
            {
                TipPanel.drawText(TextTable.getText(109, "", (String[][])null), box[0] + 5, listRect[1] - Graphics.getFontHeight(), 0, colors[colorIndex]);
            }
        }
        else
        {
            TipPanel.drawText(TextTable.getText(108, "", (String[][])null) + bonusCount, box[0] + 5, listRect[1] - Graphics.getFontHeight(), 0, colors[colorIndex]);
        }

        if (noLevelData)
        {
            TipPanel.drawFramed(5, box[0], box[1], box[2], box[3]);
            String message = noLevelData ? TextTable.getText(53, "", (String[][])null) : TextTable.getText(5, "", (String[][])null);
            TipPanel.drawOutlinedText(message, box[0] + 5, box[1] + 10, 8321219, 0, 0);
        }
        else
        {
            itemX = listRect[0] + 5;
            itemY = listRect[1] + 5;
            short[] ICONS = new short[]{3188, 3189, 3190, 3191, 3177, 3178, 3179, 3180, 3181, 3182};

            for (int level = 0; level < 10; ++level)
            {
                int iconHeight = ImageDrawer.getHeight(ICONS[level], 0);
                int iconWidth = ImageDrawer.getWidth(ICONS[level], 0);
                ImageDrawer.drawImage(ICONS[level], itemX + 5, (itemHeight - iconHeight) / 2 + itemY, 0);
                TipPanel.drawText(levelNames[level], (iconWidth + itemWidth + 5 - Graphics.getTextWidth(levelNames[level])) / 2 + itemX, (itemHeight - Graphics.getFontHeight()) / 2 + itemY, 0, 8321219);
                if (currentLevel == level)
                {
                    TipPanel.drawFramed(3, itemX - 3, itemY - 3, itemWidth + 3 * 2, itemHeight + 3 * 2);
                }
                if (level % 2 == 1)
                {
                    itemX = listRect[0] + 5;
                    itemY += itemHeight + 5;
                }
                else
                {
                    itemX += itemWidth + 5;
                }
            }
        }

        GameDialogs.drawOverlay(frameRect[0] + frameRect[2] - centerX, frameRect[1], centerX, frameRect[3]);
        int[] oldClip2 = Graphics.getClip();
        oldheight = ImageDrawer.getHeight(10454, 0);
        Graphics.setClip(frameRect[0] + frameRect[2] - centerX, frameRect[1] + 2, centerX / 2, oldheight);
        ImageDrawer.drawImage(10454, frameRect[0] + frameRect[2] - centerX + 2, frameRect[1] + 2, 0);
        Graphics.setClip(frameRect[0] + frameRect[2] - centerX / 2, frameRect[1] + 2, centerX / 2, oldheight);
        ImageDrawer.drawImage(10454, frameRect[0] + frameRect[2] - ImageDrawer.getWidth(10454, 0) - 2, frameRect[1] + 2, 2);
        Graphics.setClip(oldClip2[0], oldClip2[1], oldClip2[2], oldClip2[3]);
        int titleX = frameRect[0] + frameRect[2] - (centerX + ImageDrawer.getWidth(10531, 0)) / 2;
        short titleY = frameRect[1];
        ImageDrawer.drawImage(10531, titleX, (oldheight - ImageDrawer.getHeight(10531, 0)) / 2 + titleY + 2, 0);

        itemX = frameRect[0] + frameRect[2] - centerX + 5;
        itemY = frameRect[1] + TipPanel.iconHeight(1) + 5;
        itemWidth = centerX - 10;
        itemHeight = frameRect[3] - TipPanel.iconHeight(1) - 10;
        TipPanel.drawText(TextTable.getText(111, "", (String[][])null) + levelNames[currentLevel], itemX + 5, itemY, 0, colors[colorIndex]);
        boolean hasGrid;

        // idGrid[currentLevel] decides whether floors are drawn; the description box takes three
        // rowHeight units at the bottom.
        if (idGrid[currentLevel] != null && idGrid[currentLevel].length > 0)
        {
            hasGrid = true;
        }
        else
        {
            hasGrid = false;
        }

        if (hasGrid)
        {
            TipPanel.drawFramed(5, itemX, itemY + itemHeight - rowHeight * 3 + 5, itemWidth, rowHeight * 3 - 5);
            TipPanel.drawTextWithShadow(emptyMessage, itemX + 5, itemY + itemHeight - rowHeight * 3 + 5, itemX + 5, itemY + itemHeight - rowHeight * 3 + 5, itemWidth - 10, rowHeight * 3 - 5, 8321219, 0);
            int gridHeight = frameRect[3] - TipPanel.iconHeight(1) - 5 - Graphics.getFontHeight() - rowHeight * 3 - 5;
            int smallWidth = (itemWidth - 10) / 3;
            int smallHeight = (gridHeight - 5) * 2 / 5;
            int largeWidth = (itemWidth - 5) / 2;
            int largeHeight = (gridHeight - 5) * 3 / 5;
            short[] cellIcons = new short[]{-1, -1, -1, -1, -1};
            int selected = -1;
            String activeGroup = CommandGroupTable.getActiveGroup();
            if (activeGroup != null && activeGroup.equals(challengeStartKey))
            {
                selected = CommandGroupTable.getSelectedIndex();
            }

            // 前三格一行较小，后两格一行较大
            for (int cell = 0; cell < 5; ++cell)
            {
                int cellY;
                int cellX;
                int cellHeight;
                int cellWidth;
                if (cell < 3)
                {
                    cellY = Graphics.getFontHeight() + itemY + 5;
                    cellX = itemX + (smallWidth + 5) * cell;
                    cellHeight = smallHeight;
                    cellWidth = smallWidth;
                }
                else
                {
                    cellY = Graphics.getFontHeight() + itemY + 10 + smallHeight;
                    cellX = itemX + (cell - 3) * (largeWidth + 5);
                    cellHeight = largeHeight;
                    cellWidth = largeWidth;
                }

                TipPanel.drawFramed(5, cellX, cellY, cellWidth, cellHeight);
                int iconHeight = ImageDrawer.getHeight(cellIcons[cell], 0);
                int iconWidth = ImageDrawer.getWidth(cellIcons[cell], 0);
                int gap = (cellHeight - iconHeight - Graphics.getFontHeight()) / 3;
                ImageDrawer.drawImage(TipPanel.pickGlyph(cellIcons[cell], 1), (cellWidth - iconWidth) / 2 + cellX, cellY + gap, 0);

                TipPanel.drawText(levelDetails[currentLevel][cell], (cellWidth - Graphics.getTextWidth(levelDetails[currentLevel][cell])) / 2 + cellX, iconHeight + (gap * 2 + cellY), 0, 8321219);
                // Stamps compare each cell index with the slot column: lower gets 10517, equal
                // gets a frame and image -1, higher gets 10519.
                int[] progress = findGridIndex((long) currentSlotId);
                if (progress != null)
                {
                    int markImage = 0;
                    if (cell < progress[1])
                    {
                        markImage = 10517;
                    }
                    else if (cell == progress[1])
                    {
                        markImage = -1;
                        TipPanel.drawFramed(3, cellX - 3, cellY - 3, cellWidth + 3 * 2, cellHeight + 3 * 2);
                    }
                    else if (cell > progress[1])
                    {
                        markImage = 10519;
                    }

                    ImageDrawer.drawImage(markImage, (cellWidth - ImageDrawer.getWidth(markImage, 0)) / 2 + cellX, (cellHeight - ImageDrawer.getHeight(markImage, 0)) / 2 + cellY, 0);
                }

                if (cell == selected)
                {
                    cellX -= 3;
                    cellY -= 3;
                    cellWidth += 3 * 2;
                    cellHeight += 3 * 2;
                    TipPanel.drawFramed(3, cellX, cellY, cellWidth, cellHeight);
                }
            }
        }
        else
        {
            TipPanel.drawFramed(5, itemX, itemY, itemWidth, itemHeight);
            String strTmp = TextTable.getText(5, "", (String[][])null);
            TipPanel.drawOutlinedText(strTmp, itemX + 5, itemY, 8321219, 0, 0);
        }

        CommandGroupTable.drawGroup(challengeStartKey);
    }

	public static void loadCity(String intent) {
		DrawUtil.setWaiting(false);
		// Parses a city's state reply; only a known city id is updated.
		int r = DataReader.readInt(intent);
		if (r == 0) {
			int i = indexOfId(DataReader.readLong(intent));
			if (i >= 0) {
				cityKinds[i] = DataReader.readByte(intent);
				cityTimes[i] = DataReader.readLong(intent);
				// The timer gets 7000 ms added, and the ready flag is reset.
				cityTimes[i] += 7000L;
				cityReady[i] = false;
				cityRegionId = DataReader.readLong(intent);
				cityOwnerId = DataReader.readLong(intent);
				cityLevel = DataReader.readInt(intent);
				cityTitle = DataReader.readString(intent);
				cityDesc = DataReader.readString(intent);
				cityLocked = DataReader.readBoolean(intent);

				// Kind 1 reopens the city list; any other kind opens the detail list in the list
				// phase. Result -1 shows message 137.
				if (cityKinds[i] == 1) {
					pendingAction2 = actionNone;
					initCmdList();
				} else {
					nextStage = listPhaseCode;
					initDetailList();
				}
			}
		} else if (r == -1) {
			// 没有城池
			DrawUtil.showMessage(TextTable.get(137, "di_提示没有城池",
					(String[][]) null));
		}
	}

	public static void init() {
		// Opens the screen for mode: 0 challenge, 1 city info, 2 queue; updateCityQueue and
		// drawCityQueue dispatch in the same way.
		if (mode == 0) {
			initChallenge();
		} else if (mode == 1) {
			initCityInfo();
		} else if (mode == 2) {
			initQueue();
		}
	}

	/**
	 * 显示战报
	 */
	public static void showBattleReports(String intent) {
		DrawUtil.setWaiting(false);
		int r = DataReader.readInt(intent);
		if (r == 0) {
			int size = DataReader.readInt(intent);
			String[] descs = new String[size];
			for (int i = 0; i < size; i++) {
				descs[i] = DataReader.readString(intent);
				// An empty description is replaced by a fixed name and text 143. s holds five
				// names, so an empty description is valid only among the first five reports.
				if (descs[i].equals("")) {
					String[] s = {
							TextTable.get(138, "di_白门楼", (String[][]) null),
							TextTable.get(139, "di_新野", (String[][]) null),
							TextTable.get(140, "di_樊城", (String[][]) null),
							TextTable.get(141, "di_虎牢关", (String[][]) null),
							TextTable.get(142, "di_洛阳", (String[][]) null) };

					// lastText is appended to, not reset here; processAction's close button clears
					// it.
					lastText += (i + 1) + ". " + s[i] + "\n "
							+ TextTable.get(143, "di_没有战报",
									(String[][]) null) + "\n";
				} else {
					lastText += (i + 1) + ". " + descs[i] + "\n";
				}
			}
			pendingAction2 = reportPhaseCode;
			setInfoText(lastText);
		} else if (r == -1) {
			DrawUtil.showMessage(TextTable.get(143, "di_没有战报",
					(String[][]) null));
		}
	}

	public static int updateCityQueue() {
		// Returns the code of the active mode's screen, or -1 for an unknown mode.
		int result = -1;
		if (mode == 0) {
			result = updateChallenge();
			if (result == 0) {
				result = 0;
			}
		} else if (mode == 1) {
			result = updateCityInfo();
		} else if (mode == 2) {
			result = updateQueue();
		}
		return result;
	}

	public static void drawCityQueue() {
		if (mode == 0) {
			drawChallenge();
		} else if (mode == 1) {
			drawCityInfo();
		} else if (mode == 2) {
			drawQueue();
		}
	}

	public static void initChallenge() {
		// Starts the challenge mode on its main menu with the three-button layout.
		screenState = defaultState;
		challengePhase = actionSelect;
		layoutButtons2();
	}

	public static int updateChallenge() {
		// Challenge mode state machine on challengePhase. It moves through the main menu, a list,
		// help text, the list in the confirm phase, the city detail panel and the course check
		// panel. It returns the active screen's code, or -1 after a transition.
		int result = -1;
		int next;
		// Main menu: 0 closes, 1 requests a challenge with a waiting notice, 2 shows help.
		if (challengePhase == actionSelect) {
			result = handleMainInput();
			if (result == 0) {
				return 0;
			}
			if (result == 1) {
				requestChallenge();
				DrawUtil.showWaiting(TextTable.get(53, "di_联网数据请求",
						(String[][]) null));
				next = result;
			} else if (result == 2) {
				challengePhase = listPhase;
				setInfoText(helpTitle);
				next = result;
			} else {
				next = result;
			}
		} else {
			// List in the close phase: 1 returns to the menu, 0 reopens the list as type 1 in the
			// confirm phase, and other codes are returned as they are.
			if (challengePhase == actionClose) {
				int input = handleListInput();
				if (input == 1) {
					challengePhase = actionSelect;
					return result;
				}
				if (input == 0) {
					screenState = defaultState;
					challengePhase = confirmPhase;
					openList(1);
					return result;
				}
				return input;
			}
			if (challengePhase == listPhase) {
				int input = handleTextInput();
				if (input == 0) {
					challengePhase = actionSelect;
					return result;
				}
				return input;
			}
			if (challengePhase == confirmPhase) {
				next = handleListInput();
				if (next == 0) {
					challengePhase = actionAbandon;
					initCityDetail();
					return result;
				}
				if (next == 1) {
					challengePhase = actionClose;
					openList(0);
				}
			} else if (challengePhase == actionAbandon) {
				// A detail tab press opens the course check for the city at currentBook and
				// currentIndex; a dismissal goes back to the confirm list.
				next = updateCityDetail();
				if (next == 0) {
					challengePhase = actionBack;
					ChallengePanel.open(1);
					sendCombatCourseCheck(cityData[currentBook][currentIndex], 1);
					return result;
				}
				if (next == 1) {
					challengePhase = confirmPhase;
					return result;
				}
			} else if (challengePhase == actionBack) {
				next = ChallengePanel.update();
				if (next == 0) {
					challengePhase = actionAbandon;
					return result;
				}
			} else {
				next = result;
			}
		}
		result = next;
		return result;
	}

	public static void drawChallenge() {
		// Draws the screen for challengePhase; both list phases use drawList.
		if (challengePhase == actionSelect) {
			drawMainMenu();
		} else if (challengePhase == actionClose) {
			drawList();
		} else if (challengePhase == listPhase) {
			drawInfoText((short) 8282, null);
		} else if (challengePhase == confirmPhase) {
			drawList();
		} else if (challengePhase == actionAbandon) {
			drawCityDetail();
		} else if (challengePhase == actionBack) {
			ChallengePanel.draw();
		}
	}

	public static void layoutButtons2() {
		// Places three buttons on PanelLayout.buttonY: leftButtonRect at the right edge with style
		// 40's width, buttonRect centred and cellBounds at the left edge, both with style 41's
		// width.
		int cellW = DrawUtil.getButtonWidth(40);
		int cellH = DrawUtil.getButtonHeight(40);
		int buttonW = DrawUtil.getButtonWidth(41);
		leftButtonRect = new int[] {
				PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - cellW,
				PanelLayout.buttonY, cellW, cellH };
		buttonRect = new int[] {
				PanelLayout.panelRect[0] + (PanelLayout.panelRect[2] - buttonW) / 2,
				PanelLayout.buttonY, buttonW, cellH };
		cellBounds = new int[] { PanelLayout.panelRect[0], PanelLayout.buttonY,
				buttonW, cellH };
		// Focus starts on button 0.
		buttonFocus = 0;
	}

	/**
	 * 返回 0 左按钮, 1 中间按钮, 2 右按钮, -1 无操作
	 */
	public static int handleMainInput() {
		int action = 0;
		// Returns 0 when PanelLayout's input state is 0.
		if (PanelLayout.getInputState() != 0) {
			boolean valid = false;
			int mouseCtl = DrawUtil.getPointerState();
			if (mouseCtl == 0) {
				// leftButtonRect (the right-edge rect) sets focus 0, cellBounds focus 2 and
				// buttonRect focus 1; cellBounds is hit-tested with leftButtonRect's height.
				if (InputState.isPointerIn(1, leftButtonRect[0], leftButtonRect[1],
						leftButtonRect[2], leftButtonRect[3])) {
					buttonFocus = 0;
					DrawUtil.pressArea(leftButtonRect[0], leftButtonRect[1],
							leftButtonRect[2], leftButtonRect[3]);
				} else if (InputState.isPointerIn(1, cellBounds[0], cellBounds[1],
						cellBounds[2], leftButtonRect[3])) {
					buttonFocus = 2;
					DrawUtil.pressArea(cellBounds[0], cellBounds[1], cellBounds[2],
							leftButtonRect[3]);
				} else if (InputState.isPointerIn(1, buttonRect[0], buttonRect[1],
						buttonRect[2], buttonRect[3])) {
					buttonFocus = 1;
					DrawUtil.pressArea(buttonRect[0], buttonRect[1], buttonRect[2],
							buttonRect[3]);
				} else if (InputState.isKeyPressed(262144)) {
					buttonFocus = 0;
					DrawUtil.clearPressed();
				} else if (InputState.isKeyPressed(131072)) {
					buttonFocus = 2;
					DrawUtil.clearPressed();
				} else if (InputState.isKeyPressed(1)) {
					if (buttonFocus == 2)
						buttonFocus = 0;
					else
						buttonFocus++;
					InputState.clearKeys();
				} else if (InputState.isKeyPressed(2)) {
					if (buttonFocus == 0)
						buttonFocus = 2;
					else
						buttonFocus--;
					InputState.clearKeys();
				} else if (InputState.isKeyPressed(65536)) {
					valid = true;
					InputState.clearKeys();
				}
			}
			// A confirmation (key 65536 or pointer state 2) returns the focused index.
			if (valid || (mouseCtl == 2)) {
				if (buttonFocus == 0) {
					return action;
				}
				if (buttonFocus == 1) {
					return 1;
				}
				if (buttonFocus == 2) {
					return 2;
				}
			}
			action = -1;
		}
		return action;
	}

	public static void drawMainMenu() {
		// Draws text 87 in a framed box and the three buttons with the focus highlight.
		PanelLayout.drawPanel((short) 235);
		DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, PanelLayout.panelRect[4] + 5,
				PanelLayout.panelRect[2] - 10, PanelLayout.panelRect[5] - 10);
		DrawUtil.drawTextBox(TextTable.get(87, "di_次数已满1", (String[][]) null),
				PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10,
				PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10,
				PanelLayout.panelRect[2] - 20, PanelLayout.panelRect[5] - 20,
				colors[colorIndex], 0);
		DrawUtil.drawButton(leftButtonRect[0], leftButtonRect[1], 40, leftButtonRect[2],
				2547, buttonFocus == 0);
		DrawUtil.drawButton(cellBounds[0], cellBounds[1], 41, cellBounds[2], 3192,
				buttonFocus == 2);
		DrawUtil.drawButton(buttonRect[0], buttonRect[1], 41, buttonRect[2], 3214,
				buttonFocus == 1);
	}

	/**
	 * 返回 0 选中列表项, 1 按钮, -1 无操作
	 */
	public static int handleListInput() {
		int result = 1;
		// Returns 1 when PanelLayout's input state is 0.
		if (PanelLayout.getInputState() != 0) {
			int mouseCtl = DrawUtil.getPointerState();
			// cityIndex and currentIndex follow the list selection on each poll, and currentBook
			// follows too unless autoFlag is set.
			cityIndex = currentIndex = List.getSelected(commonListKey);
			if (autoFlag == 0) {
				currentBook = cityIndex;
			}
			boolean valid = false;
			if (mouseCtl == 0) {
				if (InputState.isPointerIn(1, itemRect[0], itemRect[1], itemRect[2],
						itemRect[3])) {
					pendingCount = 1;
					DrawUtil.pressArea(itemRect[0], itemRect[1], itemRect[2],
							itemRect[3]);
				} else if (InputState.isKeyPressed(262144)) {
					pendingCount = 1;
					DrawUtil.clearPressed();
				} else if (pendingCount != 0) {
					if (InputState.isKeyPressed(1)) {
						if (pendingCount == 0) {
							pendingCount = 1;
						} else if (pendingCount == 1) {
							pendingCount = 0;
						}
						InputState.clearKeys();
					} else if (InputState.isKeyPressed(2)) {
						if (pendingCount == 0) {
							pendingCount = 1;
						} else if (pendingCount == 1) {
						}
						InputState.clearKeys();
					} else if (InputState.isKeyPressed(65536)) {
						valid = true;
						InputState.clearKeys();
					}
				}
				// The list always receives input: moving past its end moves focus to the button,
				// -100 or below back to the list, and 10000 or more confirms the row.
				int listResult = List.handleInput(commonListKey, 3);
				if (List.getCount(commonListKey) != 0) {
					if (listResult == List.getCount(commonListKey)) {
						if (List.getCount(commonListKey) - 1 == List
								.getCount(commonListKey) - 1) {
							pendingCount = 1;
						}
					} else if (listResult <= -100) {
						pendingCount = 0;
						if (autoFlag == 0) {
							currentBook = cityIndex;
						}
					} else if (listResult >= 10000) {
						pendingCount = 0;
						InputState.clearKeys();
						if (autoFlag == 0) {
							currentBook = cityIndex;
						}
						valid = true;
					}
				}
			}
			if (valid || (mouseCtl == 2)) {
				if (pendingCount == 0) {
					return 0;
				}
				if (pendingCount == 1) {
					return result;
				}
			}
			result = -1;
		}
		return result;
	}

	public static void drawList() {
		int itemHeight;
		// Kind 0 draws title 228 with drawItemLabel rows; kind 1 draws title 227, the bracketed
		// cityNames[currentBook][0] and drawItemInfo rows.
		if (listKind == 0) {
			PanelLayout.drawPanel((short) 228);
		} else if (listKind == 1) {
			PanelLayout.drawPanel((short) 227);
			DrawUtil.drawLabel("【" + cityNames[currentBook][0] + "】",
					PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 5, 0, 65331);
		}
		if (List.getCount(commonListKey) <= 0) {
			if (listKind == 0) {
				DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5,
						PanelLayout.panelRect[4] + 5, PanelLayout.panelRect[2] - 10,
						PanelLayout.panelRect[5] - 10);
				DrawUtil.drawText(TextTable.get(5, "di_列表为空", (String[][]) null),
						PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10,
						8321219, 0, 0);
			} else if (listKind == 1) {
				DrawUtil.drawFrame(
						5,
						PanelLayout.panelRect[0] + 5,
						PanelLayout.panelRect[4] + 10 + Graphics.getFontHeight(),
						PanelLayout.panelRect[2] - 10,
						PanelLayout.panelRect[5] - 15 - Graphics.getFontHeight());
				DrawUtil.drawText(TextTable.get(5, "di_列表为空", (String[][]) null),
						PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4]
								+ Graphics.getFontHeight() + 5 + 10, 8321219, 0, 0);
			}

		} else {
			short[] listPos = List.getBounds(commonListKey);
			short x = listPos[0];
			short y = listPos[1];
			short width = listPos[2];
			short height = listPos[3];
			// The width grows by 20 px when no scroll bar is drawn.
			int sbar = List.drawScrollBar(commonListKey, x + width, y + 5, height - 10) ? 0
					: 20;
			width += sbar;
			itemHeight = listPos[5] / List.getCount(commonListKey) - 3;
			int listOffset = listPos[4];
			int[] oldclip = Graphics.getClip();
			Graphics.setClip(x, y, width, height);
			int cy;
			for (int i = 0; i < List.getCount(commonListKey); i++) {
				cy = List.getItemY(commonListKey, i);
				if ((cy + itemHeight - listOffset > 0)
						&& cy - listOffset <= height) {
					boolean focus = (List.getSelected(commonListKey) == i && pendingCount == 0);
					DrawUtil.drawFrame(5, x, y + cy - listOffset, width, itemHeight);
					if (listKind == 0)
						drawItemLabel(i, x + 5, y + cy - listOffset, width - 10,
								itemHeight);
					else
						drawItemInfo(i, x + 5, y + cy - listOffset, width - 10,
								itemHeight);
					if (focus) {
						DrawUtil.drawFrame(3, x - 2, cy + y - 3 - listOffset,
								width + 4, itemHeight + 6);
					}
				}
			}
			Graphics.setClip(oldclip[0], oldclip[1], oldclip[2], oldclip[3]);
		}
		// The itemRect button is highlighted while pendingCount is 1.
		DrawUtil.drawButton(itemRect[0], itemRect[1], 40, itemRect[2], 2547,
				pendingCount == 1);
	}

	static void initQueue() {
		// Queue mode opens the attack phase through initQueueList, with queuePhase set to
		// actionBuy.
		queuePhase = actionBuy;
		initQueueList();
	}
    // ---- members the callers use that the class had lost

    static int padding = screenMetric * 5 / 240;
    /**
     * Flags written by the small setters at the end. handleKillListInput polls cancelRequested and
     * clears it.
     */
    static boolean cancelRequested;
    static boolean battleFlag;
    static byte step;
    static int cursorPos;
    static int refreshType;
    static int resultButton;
    static int tryPage;
    static boolean autoFollow;

    /** Page 60 opened on one of its screens (0 challenge, 1 city info, 2 queue). */
    public static void startBattle(int m, int index) {
        // the text colour open(param, mode) sets; the screens of every mode draw with it
        textColors = labelColors = colors = new int[]{GameDialogs.colors[0]};
        // mode selects what init, updateCityQueue and drawCityQueue run; the index is kept in
        // pendingIndex.
        mode = m;
        setPendingIndex(index);
        init();
    }

    public static void select(int m, int index) {
        // Records the mode and level for open(), which passes them on as param and mode.
        mode = m;
        selectedLevel = index;
    }

    public static void setPage(int p) {
        page = (byte) p;
    }

    /** Opens with what select(mode, index) chose. */
    public static void open() {
        open(selectedLevel, mode);
    }

    // Replies of the 0x19xx requests above (reply = request + 0x7000, as 0x1916 -> 0x8916).
    public static void onBrawlCount(String pack) { onChallengeResponse(pack); }        // 0x8900 <- sendCancelRequest
    public static void onInviteUpdate(String pack) { onCourseListResponse(pack); }     // 0x8902 <- requestBattleList
    public static void onCooldownCleared(String pack) { onOpenLevelResponse(pack); }   // 0x8904 <- requestCityList
    public static void onAttackPrepare(String pack) { loadSubHurdleData(pack); }       // 0x8906 <- requestCityInfo
    public static void onCooldownRefresh(String pack) { loadHurdleData(pack); }        // 0x8908 <- sendHurdleSelect
    public static void onAllianceCasualty(String pack) { onReportResponse(pack); }     // 0x890A <- requestReportList
    public static void onAllianceInfo(String pack) { loadResultData(pack); }           // 0x890C <- requestRewardInfo
    public static void onMemberCount(String pack) { onMartialResponse(pack); }         // 0x890E <- requestQueueInfo
    public static void onAttackedSummary(String pack) { showBattleReports(pack); }     // 0x8910 <- sendCityDetailRequest
    public static void onReinforceDetail(String pack) { onStatusResponse(pack); }      // 0x8912 <- sendBattleInfoRequest
    public static void onAllianceRelatedInfo(String pack) { onInfoTextReceived(pack); } // 0x8918 <- requestInfoText

    /** 0x8914 <- sendClose: a result byte, then the text shown when it is not 0. */
    public static void onForceQuery(String pack) {
        // Closes the waiting notice; a non-zero result byte is followed by a text that is shown as
        // a tip.
        GameUI.setWaiting(false);
        if (Renderer.DataReader.readByte(pack) != 0) {
            GameUI.showTip(Renderer.DataReader.readString(pack));
        }
    }

    // Requests: those whose signature matches a sender above go to it; the others reuse the
    // sender of the same list (battle, city, queue, reward, hurdle).
    static void requestPage(long id, int page) { sendCityDetailRequest(id, page); }
    static void sendCostQuery(long id, int count) { sendCityDetailRequest(id, count); }
    static void requestReport(long id, int course) { sendCombatCourseCheck(id, course); }
    static void requestRemoteCourses() { requestBattleList(); }
    static void requestCourseData() { requestBattleList(); }
    static void requestLevelData() { requestCityList(); }
    static void requestLevelData(int kind) { requestCityList(); }
    static void sendSlotQuery() { requestCityInfo(); }
    static void requestLevel(byte index) { sendHurdleSelect(index); }
    /**
     * Starting, paying and challenging all send the selected level index as a hurdle select.
     */
    static void sendStartChallenge() { sendHurdleSelect(selectedLevel); }
    static void sendPaidChallenge() { sendHurdleSelect(selectedLevel); }
    static void requestChallenge() { sendHurdleSelect(selectedLevel); }
    /** The stage list / stage select (0x1908): its reply 0x8908 fills the list updateCmdList waits for. */
    static void sendAbandon() { sendHurdleSelect(rowIndex); }
    /**
     * Refresh and free-try queries reuse the queue and reward requests.
     */
    static void sendRefresh() { requestQueueInfo(); }
    static void sendFreeTryQuery() { requestRewardInfo(); }
    static void sendSkipBattle() { sendClose(); }

    // names the file uses for members it has under another name
    static void applyAction() { dispatchAction(); }
    static int checkSelectDone() { return checkSelection(); }
    static void clearLists() { clearCityData(); }
    static void drawMainRow(int row, int x, int y, short width, int height) { drawMenuRow(row, x, y, width, height); }
    static void drawStageRow(int index, int x, int y, int width, int height) { drawRowTitle(index, x, y, width, height); }
    static void drawHelp(short dialogId, String dialogFile) { drawInfoBox(dialogId, dialogFile); }
    static void drawInfoText(short dialogId, String dialogFile) { drawInfoBox(dialogId, dialogFile); }
    static int[] findSlotProgress(long id) { return findGridIndex(id); }
    static int[] getLevelProgress(long id) { return findGridIndex(id); }
    static int indexOfCity(long id) { return indexOfId(id); }
    static int findCourseIndex(long id) { return findIndex(id); }
    static void handleMode() { enterMode(); }
    static void initInfoPanel() { buildInfoPanel(); }
    static void initDetailList() { initDetailPanel(); }
    static void initLayout() { initSelectLayout(); }
    static void openList(int type) { initCommonList(type); }
    static void initCostList() { initCommonList(1); }
    static int handleCostListInput() { return handleListInput(); }
    static void drawCostList() { drawList(); }
    static int pollKillListCmd() { return handleKillList(); }
    static int readListChoice() { return handleListInput(); }
    static int readPromptChoice() { return updatePrompt(); }
    /**
     * The chosen stage's challenge dialog (initResultDialog): close goes back to the list (-1: the
     * page stays, as processAction's other dialogs give; its 0 is the page's own close); the
     * challenge button (2) selects the stage again in battle mode 1, whose reply
     * (loadHurdleData) opens the fight of a fight stage.
     */
    static int updateConfirmPanel() {
        // A 0 from the dialog returns to the city list with -1, and 2 reselects the stage in
        // battle mode 1 with a waiting notice; other codes pass through.
        int choice = updateResultDialog();
        if (choice == 0) {
            subState = actionNone;
            return -1;
        } else if (choice == 2) {
            subState = actionNone;
            setBattleMode((byte) 1);
            sendAbandon();
            TipPanel.showNotice(TextTable.getText(53, "", (String[][]) null));
        }
        return choice;
    }
    static void drawSelectWindow() { drawPrompt(); }
    static void initConfirmPanel() { initResultDialog(); }
    static void drawSelect() { drawLevelList(); }
    static int handleSelectInput() { return updateLevelList(); }
    static void resetSelect() { buildLevelList(); }
    static void initChallengeLayout() { initChallenge(); }
    static int handleChallengeInput() { return updateChallenge(); }
    static int updateCoursePage() { return handleListInput(); }
    static void drawCoursePage() { drawList(); }
    static void initCoursePage() { initCommonList(0); }
    static void openCoursePage(int p) { page = (byte) p; initCoursePage(); }
    static void initMainPage() { layoutButtons2(); }
    static int updateMainPage() { return handleMainInput(); }
    static int updateQueue() { return update(); }
    static void drawQueue() { updateMenuState(); }
    /** Mode 2's queue is the city list of the attack phase (as NewMenuPage opens mode 2). */
    static void initQueueList() { beginAttackPhase(); }
    static void initCityInfo() { openMainPage(); }
    static int updateCityInfo() { return updateCourse(); }
    static void drawCityInfo() { drawCourse(); }
    static void initCityDetail() { initDetailPanel(); }
    static int updateCityDetail() { return updateDetailPanel(); }
    static void drawCityDetail() { drawDetailPanel(); }
    static void tickState() { tick(); }
    static int updateBattleState() { return processAction(); }
    static void refreshState() { refreshCity(); }
    static void setBattleMode(byte m) { setCurrentMode(m); }
    static void enterState(byte m, boolean sub) { setCurrentMode(m); setActive(sub); }
    static void initBattleView() { initResultPanel(); }
    static void initRankingView() { initResultPanel(); }
    static void drawCourseView() { drawMainMenu(); }
    static void drawMartialView() { drawResultPanel2(); }
    static void drawSweepView() { drawResultPanel2(); }
    static void resumeCourseView() { initMainPage(); }
    static void resumeMartialView() { initResultPanel(); }
    static void resumeSweepView() { initResultPanel(); }
    static void submitCommand(String cmd) { setInfoText(cmd); }
    static void handleStateConfirm() { drawResultDialog(); }
    static int handleHelpInput() { return checkCommonCommand(); }
    static int handleTryInput() { return checkCommonCommand(); }
    static int handleFloorInput() { return checkButtonPress(); }
    static int handleTextInput() { return checkCommonCommand(); }
    static void drawTryInfo() { drawInfoPanel(); }
    static void openPage(int p) { page = (byte) p; }
    static void returnToBattle() { openMainPage(); }

    static void showHelp(String title) {
        // Places the prompt button, then asks for the info text, with state 0 to be stored into
        // altState when the reply arrives.
        setTitle(title);
        requestInfoText((byte) 0, false);
    }

    static boolean clearExpiredTimers() { return checkCityReady(); }
    /** A city row not in the list, or whose done flag was set, is asked for again. */
    static boolean needsRefresh(int index) { return index < 0 || takeDoneFlag(index); }
    static boolean needsRelayout() { return consumeRefreshFlag(); }
    static boolean isCancelRequested() { return cancelRequested; }
    static void clearCancelRequest() { cancelRequested = false; }
    /**
     * Both auto battle and following must be on; updateResultDialog clears following after its
     * first check.
     */
    static boolean isAutoActive() { return autoBattle && autoFollow; }
    static void resetAutoFollow() { autoFollow = false; }
    static void resetPromptState() { promptResult = 0; }
    static void setAutoBattle(boolean v) { autoBattle = v; autoFollow = v; }
    static void setBattleFlag(boolean v) { battleFlag = v; }
    static void setCursor(int c) { cursorPos = c; }
    static void setDirty(boolean v) { dirty = v; }
    static void setListMode(int m) { listMode = (byte) m; }
    static void setRefreshType(int t) { refreshType = t; }
    static void setResultButton(int b) { resultButton = b; }
    static void setReturnTarget(int t) { returnTarget = t; }
    static void setStep(byte s) { step = s; }
    static void setTryPage(int p) { tryPage = p; }
    static void setFreeTryAction(int a) { freeTryAction = a; }
}

/*
 * Drives the static role screen, a tabbed page (role info, trends, role state list, achievements,
 * titles) whose input runs through run() and whose painting runs through draw(), both switching on
 * initStage, with getSelectedIndex handing stage 1 to the tab held in callPageIndex. init() resets
 * groups and cached lists before initMainMenu lays out buttonRect2, which most layout code reads,
 * so it has to run first. Request methods fill named DataReader buffers and queue them on
 * PacketBuffer; the resp and Result methods parse replies into the static ACHIEVEMENT_*,
 * NICKNAME_* and state arrays and rebuild grids or lists.
 */
package valneRen.gameHD;

import scriptAPI.core.ImageManager;
import scriptAPI.core.Painter;
import scriptAPI.core.Platform;
import scriptAPI.core.Pointer;
import scriptAPI.core.Screen;
import valneRen.Clock;
import valneRen.data.TextTable;
import valneRen.game.Achievement;
import valneRen.game.GameDialogs;
import valneRen.game.CacheStore;
import valneRen.game.GameState;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;
import scriptAPI.core.Graphics;
import valneRen.game.TopListScreen;
import valneRen.game.comUI.RollField;
import valneRen.gameHD.comUI.ScrollList;
import scriptAPI.core.DataReader;
import scriptAPI.core.ImageDrawer;
import valneRen.game.TipPanel;
import valneRen.gameHD.request.ItemRequest;
import valneRen.net.PacketBuffer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.Role;
import valneRen.game.ChatPanel;
import valneRen.game.CountryPage;
import valneRen.game.ExpeditionPanel;
import valneRen.game.StudyPanel;
import valneRen.game.channel.ShareDialog;
import valneRen.gameHD.comUI.TabManager;
import scriptAPI.core.BufferLib;
import valneRen.data.GameData;
import valneRen.data.ResIdMapping;
import valneRen.game.PanelLayout;
import scriptAPI.core.ScreenUtil;
import valneRen.data.FiefData;
import valneRen.data.HeroData;
import valneRen.data.TroopData;
import valneRen.game.LoginFlow;
import valneRen.data.Archive;
import valneRen.data.DataLoader;
import valneRen.data.GeneralData;
import valneRen.data.Language;
import valneRen.data.RoleStatusData;
import valneRen.data.ScriptPageCache;
import scriptAPI.Renderer;
import valneRen.game.AchieveTaskPanel;
import scriptAPI.core.AppState;
import valneRen.PageManager;
import scriptAPI.core.Images;
import valneRen.Pages;
import valneRen.game.GameSettings;
import valneRen.game.GameView;
import valneRen.game.NumberDraw;
import valneRen.gameHD.comUI.CommandGroups;

public class RoleManager {
	static int achieveCursor;
	/**
	 * The ACHIEVEMENT_* arrays are indexed [group][absolute cell index]. The outer level holds
	 * four groups, allocated on the first own list reply, each inner array is sized by that
	 * group's list reply, and the content fields are filled later by respAchievementCont.
	 */
	public static String[][] ACHIEVEMENT_ARMCONT;
	public static String[][] ACHIEVEMENT_AWORD;
	public static String[][] ACHIEVEMENT_CONT;
	public static short[][] ACHIEVEMENT_ICON;
	/**
	 * Null until the first own achievement list arrives; destroyRoleData nulls it again, so the
	 * achievements tab then requests a fresh list for the shown group.
	 */
	public static long[][] ACHIEVEMENT_ID;
	public static final byte ACHIEVEMENT_KING = 4;
	public static long[][] ACHIEVEMENT_MAXPROGRESS;
	public static String[][] ACHIEVEMENT_NAME;

    // Achievement data
	public static long[][] ACHIEVEMENT_PROGRESS;
	/**
	 * Status byte per achievement: 0 is drawn dimmed with progress only, 2 lets the reward be
	 * claimed (setCurrentStage, handleAchieveDetail), and respGainAward sets 3 after a successful
	 * claim. showAchieveDetail gives any other value an empty text.
	 */
	public static byte[][] ACHIEVEMENT_STATUS;
	/**
	 * Title text from the content reply; an empty string means the achievement grants no title,
	 * which handleAchieveDetail and drawAchievementPanel both test before offering or drawing a
	 * title.
	 */
	public static String[][] ACHIEVEMENT_TITLE;
	/**
	 * Title names carried by the list reply itself, used by the hover text in drawAchievement,
	 * where a value equal to text-table entry 2274 counts as no title.
	 */
	public static String[][] ACHIEVEMENT_TITLES;
	/**
	 * Visibility flag from the own list reply. respAchievementList maps true to achieveShowMode 2
	 * and false to 1; respAchieveShowCtrl sets the same mode from its own shown flag.
	 */
	public static boolean ACHIEVE_SHOW;
	public static final int ACTIVATIONRESULT_TITLELIMIT = -2;
	/**
	 * Sum of the Gold amounts in the last cooldown reply of respActivationNickname; it is reset to
	 * zero at the start of every activation reply, whatever its result.
	 */
	public static long ALLGold;
	static int achieveScroll;
	static int achievePageCount;
	/**
	 * Cooldown entries of the last activation reply that returned -2: CoolId, CoolName and Gold
	 * share one index, and nicknameEndTimes holds each entry's end time as the server offset plus
	 * the local time at parse.
	 */
	public static long[] CoolId;
	public static String[] CoolName;
	/**
	 * Done and total counts of the own achievements, drawn as done/total at the right of the
	 * achievement header row.
	 */
	public static short DONE_ACHIEVEMENT;
	static int achieveRowHeight;
	static int achieveColumnCount;
	static short[] achieveRect;
	public static long[] Gold;
	static short[] achieveDetailRect;
	/**
	 * Total row count of the role state list as set by flushStateList, open separate states plus
	 * effects; drawStateList subtracts stateIds.length from it to find where the effect rows
	 * begin.
	 */
	public static int ItemStateLength;
	static boolean achieveLoaded;
	static final String TRENDS_COMMAND_LIST = "CmdList_Trends";
	static int trendsIndex;
	static int trendsCount;
	public static short MAX_ACHIEVEMENT;
	//这个玩家在称号列表中完成的称号数
	public static int NICKNAMEFINISH;
	/** 称号对应的成就名 */
	public static String[] NICKNAME_Achieve;
	/** 角色是否达成该称号 */
	public static boolean[] NICKNAME_CANEFFECT;
	/** 称号 (内容) */
	public static String[] NICKNAME_CONT;
	//该称号的解释
	public static String[] NICKNAME_DRENATION;
	/** 称号图标 */
	public static short[] NICKNAME_ICON;
	/**
	 * Null until the first own title list reply; initCallPage and drawNicknamePanel treat null as
	 * still loading, and every own NICKNAME_* array shares its index.
	 */
	public static long[] NICKNAME_ID;
	//该称号品质
	public static byte[] NICKNAME_QUANLITY;

    // Nickname items
	public static long[] NICKNAME_REMAINTM;
	/** 称号 (名称) */
	public static String[] NICKNAME_TILE;
	/**
	 * The OTHER* fields mirror the own achievement and title data for list replies whose self flag
	 * is false, so viewing another player leaves the own cache untouched.
	 */
	public static String[][] OTHERACHIEVEMENT_ARMCONT;
	public static String[][] OTHERACHIEVEMENT_AWORD;
	public static String[][] OTHERACHIEVEMENT_CONT;
	public static short[][] OTHERACHIEVEMENT_ICON;
	public static long[][] OTHERACHIEVEMENT_ID;
	public static long[][] OTHERACHIEVEMENT_MAXPROGRESS;
	public static String[][] OTHERACHIEVEMENT_NAME;
	public static long[][] OTHERACHIEVEMENT_PROGRESS;
	public static byte[][] OTHERACHIEVEMENT_STATUS;
	public static String[][] OTHERACHIEVEMENT_TITLE;
	public static String[][] OTHERACHIEVEMENT_TITLES;
	public static short OTHERDONE_ACHIEVEMENT;
	public static short OTHERMAX_ACHIEVEMENT;
	public static short OTHERMAX_NICKNAME;
	public static String[] OTHERNICKNAME_Achieve;
	public static boolean[] OTHERNICKNAME_CANEFFECT;
	public static String[] OTHERNICKNAME_CONT;
	public static String[] OTHERNICKNAME_DRENATION;
	public static short[] OTHERNICKNAME_ICON;
	public static long[] OTHERNICKNAME_ID;
	public static byte[] OTHERNICKNAME_QUANLITY;
	public static String[] OTHERNICKNAME_TILE;
	public static long OTHERUSING_ID;
	public static String OTHERUSING_NICKNAMES;
	static boolean achieveRequested;
	static int achieveSelected;
	/**
	 * Result codes of the role status set reply. reqRoleStatusSetResult compares the same byte
	 * values as literals: 0 only clears the busy state and each other listed code shows its own
	 * text-table message.
	 */
	public static final int REQROLESTATUSSET_RESULT_NOT_FOUND_EFFECT = -1;
	public static final int REQROLESTATUSSET_RESULT_OTHER_FAIL = -2;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_AIM_WRONG = 5;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_BOX_FAILGAIN = 3;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_BOX_NOENOUGHCOND = 2;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_NOENOUGH = 1;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_TIMEOUT = 4;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_SUCCESS = 0;
	static int stateCount;
  /**
   * Two values from the salary query reply, printed as plain numbers in the bottom bar of
   * drawRoleDetail together with lastTimeStamp; both drop to zero when the salary cannot be
   * claimed or after a claim.
   */
  static long lastRequestTime = 0L;
	static long lastRefreshTime;
	/**
	 * Id of the own title in use, from the own title list reply.
	 */
	public static long USING_ID;
	static long stateRefreshTime;
	/**
	 * Horizontal inset of the titles list inside panelRect, taken off both sides when
	 * drawNicknamePanel lays out listRect.
	 */
	static int listMarginX;
	/**
	 * Size of the middle page index box among the titles paging buttons; the two arrow buttons
	 * take the size of image 10250 instead.
	 */
	static int pageIndexWidth;
	static int pageIndexHeight;
	/**
	 * The title tooltip in drawNicknamePanel is only drawn while this equals 1.
	 */
	static byte tipState;
	static int callRowGap;
	static int callColumnGap;
	static int callCellWidth;
	static int callCellHeight;
	static boolean callInputActive;
	/**
	 * Cell within the current titles page picked last; updateCallPage adds (callPage - 1) *
	 * callPageSize to it when the transition animation finishes to find the title to activate.
	 */
	static int callSelectIndex;
	/**
	 * Item count last passed to initCallGroup; drawAchievement rebuilds the grid whenever it no
	 * longer equals the length of the shown group.
	 */
	static int callGroupCount;
	static String[] stateNames;
	static int[] stateValues;
	static boolean stateLoaded;
	static int stateSelectIndex;
	static byte stateTab;
	static int statePage;
	static int statePageCount;
	static int statePageSize;
	static int stateItemHeight;
	static int achieveGroupIndex;
	static String[] achieveTabNames;
	static byte achieveView;
	static final byte ACHIEVE_VIEW_LIST = 1;
	static final byte ACHIEVE_VIEW_DETAIL = 2;
	/**
	 * Titles list rectangle {x, y, w, h}, null until the first drawNicknamePanel call lays it out
	 * together with panelRect; layoutCallPageButtons needs both, so initCallGroupPanel calls it
	 * only once listRect exists.
	 */
	static short[] listRect;
	// the current-title label: x offset from the list, width before the title (nothing sets it; at the list edge)
	static short[] titleRect = {0, 0, 0, 0};
	static int achieveRowCount;
	static int achieveCellWidth;
	static int achieveCellHeight;
	/**
	 * 0 draws only the titles panel, 1 also draws the pop menu over it (paintCallPanel).
	 */
	static byte callPanelMode;
	static final byte CALL_PANEL_LIST = 0;
	static final byte CALL_PANEL_MENU = 1;
	/**
	 * Paging of the titles tab: page count, cells per page and cells on the shown page, copied
	 * from the grid fields by initCallGroupPanel and loadCallPage. flushStateList also writes
	 * callPageSize, as its count of active effects.
	 */
	static byte callPageCount;
	static int callPageSize;
	static int callShownCount;
	static int callRowCount;
	static final byte PANEL_ROLE = 1;
	static int receiveSelectIndex;
	static int receiveCount;
	static int receivePage;
	static int receivePageCount;
	static String[] receiveNames;
	static String[] receiveContents;
	static String[] receiveRewards;
	static int callStep;
	static byte receiveState;
	static long[] receiveIds;
	static int receiveIndex;
	static long receiveTime;
	static long receiveEndTime;
	static final byte PANEL_ACHIEVE = 2;
	static final byte PANEL_CALL = 3;
	static final byte PANEL_STATE = 4;
	/**
	 * Role state effects as parallel arrays from readStateList: description, effect id and
	 * absolute end time in milliseconds. The end time is the server's remaining time plus
	 * Clock.currentTimeMillis() at parse, and is only set where stateIds is not -1.
	 */
	public static String[] effectDecs;
	public static short[] effectIds;
	public static long[] effectToTimes;
	static final byte PANEL_RECEIVE = 5;
	static final byte PANEL_DETAIL = 6;
  /**
   * True while the tab bar is the active level of the page; sub-panels, detail views and pop menus
   * clear it, and the tab hint animations in drawMainScreen only play while it is true.
   */
  public static boolean isMainMenu = false;
	/**
	 * Whether the last title list reply (isOwnCall) and the last achievement list reply
	 * (isOwnSelf) described the own role rather than another player.
	 */
	public static boolean isOwnCall;
	public static boolean isOwnSelf;
	/**
	 * One flag per separate state field of the state reply; each true entry adds a row ahead of
	 * the effect rows, and its name and description go into sepStateNames and sepStateDescs in the
	 * same order.
	 */
	public static boolean[] isSepOpen;
	/**
	 * Per effect action byte passed to StudyPanel.requestItemAction when an effect row's buy
	 * button or the buy menu entry is used.
	 */
	public static byte[] itemActType;
	/**
	 * Selected row of the role state list. Rows below sepStateNames.length are separate states; an
	 * effect row maps to effect index itemlistRolestate - sepStateNames.length, so with 2 separate
	 * states row 4 is effect 2.
	 */
	public static int itemlistRolestate;
	/**
	 * Panel rectangle laid out on first draw by drawNicknamePanel or drawAchievement from the
	 * content rect: 25 pixels in from each side, below the title bar and above the bottom button
	 * row.
	 */
	static short[] panelRect;
	static int panelTitleWidth;
	static int panelTitleHeight;
	static int tabWidth;
	/**
	 * 0 when an effect is bought or opened through requestItemAction, 1 when run() sends the
	 * cancel request after the confirm dialog.
	 */
	public static byte stateChargeType;
	/**
	 * Per effect state id; null means the state list has not arrived (drawStateList shows the
	 * requesting text), and -1 marks an inactive effect, which getEffectRemainTime also writes
	 * once the end time passes.
	 */
	public static long[] stateIds;
	/**
	 * Sub-panel of the info tab: 1 the info view itself, 2 the expedition flow, 3 the country duty
	 * page and defaultQuality (4) the city detail; handleRoleCommand and drawRoleContent switch on
	 * it.
	 */
	public static byte statusInfo;
	public static final byte statusInfoOffice = 3;
	static int tabHeight;
	static final byte TAB_ROLE = 1;
	static final byte TAB_ACHIEVE = 2;
	static String[] tabNames;
	static int tabCount;
	static byte currentPanel = 0;
	/**
	 * Key of the tab bar in TabManager; the selected tab index is the callPageIndex value, 0 to 4.
	 */
	static String mainLabelPanelName = "roleMainlablepanel";
	static String infoPanelCommandListName = "roleInfoPanelCommandList";
	static String achieveCommandName = "roleachievecommand";
	static String achievePageName = "roleachievepage";
	static String callCommandName = "roleCallcommand";
	static int panelHeight = 400;
	static int panelWidth = 480;
	static byte maxTabs = 4;
	static String popMenuName = "comlistpopmenu";
	static boolean popMenuOpen = false;
	static int popMenuX = 0;
	static int popMenuY = 0;
	static int popMenuIndex = 0;
	static String achieveComGroupName = "achievecomgroup";
	static String achieveBodyGroupName = "achievegroupbody";
	static String achieveFamilyName = "achievefamily";
	static String achieveCountryName = "achievecountry";
	/**
	 * Hint flags of the tab bar: entry 0 for the achievements tab and entry 1 for the titles tab.
	 * drawMainScreen animates the tab while its flag is set, and opening that tab clears it, so
	 * the hint lasts until the first visit.
	 */
	public static boolean[] TabSprite = {true, true};
	/**
	 * Set when the titles tab is opened with its hint still pending; drawNicknamePanel then
	 * animates a badge on each cell whose id is among the badged new achievements.
	 */
	static boolean showCallHint = false;
	//称号品质对应的颜色
	static int[] qualityColors = {28864, 45136, 16760832, 10486015, 14408667};
	static boolean achieveTabFocused = false;
	/**
	 * Group of the three titles paging buttons; their hit index is 0 for previous, 1 for the page
	 * index box and 2 for next, the order initCallPage adds them in.
	 */
	static String callListName = "callcomlist";
	static String callGroupName = "callcomgroup";
	/**
	 * Current titles page, 1-based; updateCallPage keeps it within 1..callPageCount.
	 */
	static byte callPage = 1;
	static String callInputNameName = "callinputname";
	static String callInputTextName = "callinputtext";
	static String callInputText = "";
	static String roleStateCommandName = "rolestatecomm";
	static String achieveReceiveReturnName = "achirecivereturn";
	static String achieveReceiveCommandName = "AchireceiveCom";
	static String achieveDetailPanelName = "achievePaneldetail";
	static int stateColorNormal = GameDialogs.colorNormal;
	static int stateColorSelected = GameDialogs.colorSelected;
	static int stateColorDisabled = GameDialogs.colorDisabled;
	static String stateText = "";
	static boolean receiveShown = false;
	/**
	 * Title count from the own list reply; initCallGroup copies it into MAX_SHOWNICKNAME, the
	 * total the finish counter is drawn against.
	 */
	public static short MAX_NICKNAME = 0;
	public static short MAX_SHOWNICKNAME = 0;
	//当前使用的称号名称
	public static String USING_NICKNAMES = "";
	/**
	 * Expiry of the title in use, taken unchanged from the list entry whose id is the id in use
	 * and compared with the clock; Long.MAX_VALUE, zero, negative or past values show no
	 * countdown.
	 */
	public static long USING_NICK_REMAINTM = -1L;
	public static int reqIsCallList = 0;
	static byte receiveTab = 0;
    static int roleCounter;
    static short[] tabRect;
    static boolean listLoaded;
    static final String TRENDS_CMD_LIST = "CmdList_Trends";
    static byte subState;
    /**
     * Built by buildStateCommands: the name and list row of each button in the state command
     * group, in the order they were added, so one hit index from hitTest finds both.
     */
    static String[] stateCmdNames;
    static int[] stateCmdRows;
    /**
     * True while stateIds is null; drawStateList then shows the requesting text instead of the
     * empty list text.
     */
    static boolean stateRequesting;
    static int stateRowHeight;
    static int activeStateCount;
    /**
     * Mode of the detail dialog: handleAchieveDetail passes the return group's hit index on as is
     * in mode 2, and drawAchievement builds hover text only in mode 1.
     */
    static int detailMode;
    static byte achieveSubState;
	static int researchQueueUsed = 0;

    // Nickname system
    static int nicknameIndex;
    /**
     * Names and descriptions of the open separate states, in row order; readStateList and
     * initDownLoadData set them, and itemNames and nicknameDescs point at the same two arrays.
     */
    static String[] sepStateDescs;
    static String[] sepStateNames;
    static final byte CANCEL_SUB_STATE = 4;
    static int titleHeight;
    static int baseWidth = 480;
    static boolean pageInited = false;
    static String stateCmdGroup = "rolestatecomm";
    static String achieveReturnCmd = "achirecivereturn";
    static String achieveReceiveCmd = "AchireceiveCom";
	static int lastTabIndex;
	static int lastPageIndex;
	/**
	 * Cells on the last grid page, set by initCallGroup to the remainder of the count over a full
	 * page, or a full page when it divides evenly.
	 */
	static int callRowsHeight;
	/**
	 * Size of one grid cell, taken from the label image passed to initCallGroup.
	 */
	static int cellWidth2;
	static int cellHeight;
	static int callCursorIndex;
	static int callViewTop;
	static int callViewLeft;
	static byte roleMenuIndex = 0;
	static int panelWidth2 = 480;
	/**
	 * Shown achievement group, 0 to 3, the first index into the ACHIEVEMENT_* arrays;
	 * achieveIndex2 is the absolute cell index opened in the detail view.
	 */
	static int achieveGroup;
	/**
	 * Grid area {x, y, w, h} passed to initCallGroup; buttonRect then holds the centring margins
	 * and the gaps between cells as {marginX, marginY, gapX, gapY}.
	 */
	static short[] labelRect;
	static short[] buttonRect;
	/**
	 * Grid paging from initCallGroup: pageCount (at least 1), cells per full page in columnCount,
	 * cells per row in gridCols, and cells on the shown page in itemsPerPage.
	 */
	static byte pageCount;
	static int columnCount;
	static int itemsPerPage;
	static int gridCols;
	static int achieveIndex2;
	static int researchQueueMax = 0;
	public static String[] nicknameNames;
	public static String[] itemNames;
	public static String[] nicknameDescs;
	/**
	 * The same array object as qualityColors. Titles are coloured by quality - 1 clamped at 0, so
	 * quality 3 picks entry 2; index 4 also colours titles and achievements not reached, and the
	 * achievement detail colours a name by its group index.
	 */
	static int[] groupColors = qualityColors;
	static int callMinWidth = GameDialogs.minWidth;
	static int callMinHeight = GameDialogs.minHeight;
	static String callCommandBuffer = "";
	static int callIndex;
	static final byte MODE_DETAIL = 4;
  /**
   * STAGE_INFO is stage 1 of initStage, the stage read by run() and draw(): 1 the tabs, 2 a pop
   * menu over them, 3 an item purchase step, 4 a confirm dialog, 5 an info dialog.
   */
  static final byte STAGE_INFO = 1;
    // Trends fields
  static byte initStage;
  static int frameSize;
    // Detail panel fields
  static byte callDisplayState = 0;
  /**
   * Current grid page, 1-based, shared by the achievement grid and the title lookups; with
   * pageOffset, the cell within the page, the absolute index is (currentPage - 1) * columnCount +
   * pageOffset.
   */
  static byte currentPage = 1;
  static int callTitleHeight;
  static int callPageIndex;
  static int originX;
  static int originY;
  /**
   * Height of the role page panel, set to the content rect height by initMainMenu; layoutRoleInfo
   * uses the tighter margin when it equals 320.
   */
  static int menuWidth = 400;
  /**
   * Height of image 7970, the gap kept above the lists and grids inside buttonRect2.
   */
  static int headLineGap;
  static int footerHeight;
  /**
   * Height of the bottom info bar of the role view, worked out by layoutRoleInfo from the height
   * of image 9213.
   */
  static int cellWidth;
  static short[] headerBounds;
  /**
   * 1 shows the achievement grid, 2 the detail of one achievement or title; processRoleStep and
   * refreshRolePanel switch on it.
   */
  static byte achieveState;
  /**
   * True from a salary query until its reply; while it is set handleRoleCommand shows a waiting
   * text instead of sending the claim, and no second query is sent.
   */
  static boolean pendingLayout = false;
  /**
   * True while the salary can be claimed: the salary button animates and info command 4 sends the
   * claim.
   */
  static boolean needsRefresh = false;
  /**
   * Holds 4 and is used as the statusInfo value of the city detail sub-panel.
   */
  static byte defaultQuality = 4;
  static String groupPopMenuName = "comlistpopmenu";
  /**
   * Group names of the four achievement grids, indexed by achieveGroup.
   */
  static String[] groupNames;
  /**
   * 0 while the titles tab shows its grid, 1 after setMenuMode opens a title detail;
   * getSelectedIndex only lets the tab bar switch at 0.
   */
  static byte panelMode;
  /**
   * Role page content rect {x, y, w, h} from initMainMenu; null before that, which flushStateList
   * checks before using it.
   */
  static short[] buttonRect2 = null;

    // Achievement system
  static byte achieveShowMode;
  /**
   * Position of the title cell whose activation was offered, saved by showNicknameDetail so run()
   * can start the transition animation there.
   */
  static int activeSlot;
  static int activeLayer;
  static boolean isCallActive;

    // Shared page navigation state for responses
  static int pageOffset;
  static long[] nicknameEndTimes;
  static int nicknameSlotCount;

  static int popMenuWidth;

  static int popMenuHeight;

  /**
   * Margin of the role info layout: 1 on the 320 high panel, otherwise 5.
   */
  static int pendingCount;

  static int columnGap;

  static short[] buttonPos;

  static int roleStatus;

  static int leftMargin;

  static int badgeWidth;

  static int badgeHeight;

  /**
   * Rows of cells per grid page, from initCallGroup.
   */
  static int callPageLimit;

  /**
   * Item count of the last grid built by initCallGroup.
   */
  static int cachedLength;

  /**
   * True from a state list request until a state reply or initDownLoadData is handled.
   */
  static boolean callInputMode;

  static int groupReady;

  static final byte MODE_LIST2 = 1;

  static final byte MODE_SUMMARY = 6;

  static int topMargin;

  static int baseButtonHeight;

  static final byte ROLE_READY = 1;

  /**
   * Set by getEffectRemainTime when an effect runs out; isEffectDisappear returns it once and
   * clears it, which makes updateStateList rebuild the list.
   */
  static boolean callDirty = false;
  static int pageColumns = 0;
  static long lastTimeStamp = 0L;
  /**
   * True while the trends city list is open over the trends summary.
   */
  static boolean requestPending = false;
  static int panelWidth1 = 400;
  /**
   * Cell height written by initCallGroup and read by drawAchievement; the trends city list also
   * keeps its highlighted row here.
   */
  static int itemHeight = 0;
  /**
   * Trend button picked on the trends tab, 0 to 6; it picks the list title, the per-city line and
   * where a chosen city leads.
   */
  static int trendKind = 0;
  /**
   * Troop totals of the trends summary: generals of list 0 and the cities' own troops, added
   * together for the troop line.
   */
  static int officerTroopTotal;
  static int woundedTotal = 0;
  static int cityTroopTotal = 0;

  /**
   * Mode of the outstanding salary request, 0 query or 1 claim; reqCountryGetSalaryResult parses
   * the reply by it.
   */
  static int subsidyFlag = 0;
    /**
     * Set by setLableTab so that initAchievePage keeps the preset group and the next list reply
     * jumps to the page of the first new achievement; cleared after that jump.
     */
    static boolean callPageLocked = false;
    static String comListPopMenuName = "comlistpopmenu";
    static int listSelection = 0;

    static final String cmdListTrendsName = "CmdList_Trends";

    /**
     * Picks what the pop menu entries do on the state tab in run(): for the first entry 0 and 1
     * buy and 3 opens the state info, and with 1 the second entry opens the cancel confirm.
     */
    static byte callGroupState;

    static String achievePageKey = "roleachievepage";
    static int baseSelectIndex;
    static int listScrollY;
    static final String CMD_LIST_TRENDS = "CmdList_Trends";
    static int roleListIndex;
    static int itemWidth;
    static int achieveTab;
    static String[] achieveGroups;
    static short[] listArea;
    /**
     * 0 while updateRoleBase handles the base buttons and grid, 1 while it waits on the title
     * detail answer.
     */
    static byte updateState;
    static int pageItemCount;
    static final byte STATE_NICKNAME = 1;
    static int nicknameCount;
    /**
     * Picks what the show toggle button draws: 0 a requesting text, 1 and 2 one of two images.
     */
    static byte showStatus;
    static final byte STATE_ACHIEVE = 4;
    static final byte STATE_TITLE = 6;
    static int titleOffsetY;
    static int topBarHeight;
    static int menuState;
    static String infoPanelGroup = "roleInfoPanelCommandList";
    static String achieveCommandGroup = "roleachievecommand";
    static String achievePageGroup = "roleachievepage";
    static String popMenuGroup = "comlistpopmenu";
    static String achieveItemGroup = "achievecomgroup";
    static int[] tabColors = {28864, 45136, 16760832, 10486015, 14408667};
    static String callListGroup = "callcomlist";
    static String detailText = "";

	/**
	 * Mode 1 is the pop menu state, so it also clears isMainMenu to stop the tab hint animations
	 * while the menu is up.
	 */
	static void paintCallPanel() {
		if (callPanelMode == 0) {
			drawNicknamePanel();
		} else if (callPanelMode == 1) {
			isMainMenu = false;
			drawNicknamePanel();
			paintCallMenu();
		}
	}

	static void initCallPage() {
		// Opening the titles tab while its hint is pending turns the tab animation off and
		// switches the per-cell badges on instead.
		if (CacheStore.isFullScreen() && TabSprite[1]) {
			showCallHint = true;
			TabSprite[1] = false;
		}
		int buttonWidth = ImageManager.getWidth(10250, 0);
		int buttonHeight = ImageManager.getHeight(10250, 0);
		// the role panel (buttonRect2, set by initMainMenu): panelRect is only laid out on the first draw
		int buttonY = buttonRect2[1] + buttonRect2[3] - 5 - UIHelper.bottomBarHeight - 10;
		// The paging row sits above the bottom bar of the role panel, with the index box centred
		// on the screen and an arrow 10 pixels to each side of it.
		int buttonX = GameDialogs.screenWidth / 2 - GameDialogs.getPageIndexWidth() / 2 - 10 - buttonWidth;
		//翻页按钮: 上页, 页码, 下页
		String[] buttonNames = {"callpageUp", "callpageidx", "callpagedown"};
		String[] buttonLabels = {"\u4e0a\u9875", "\u8f93\u5165\u9875\u7801", "\u4e0b\u9875"};
		short[] buttonIcons = {-1, -1, -1};
		short[] buttonFocusIcons = {-1, -1, -1};
		CommandGroupTable.setActive(callListName, true);
		// State 2 of the group skips re-adding the buttons. x moves by the arrow width plus 10
		// after the first and by the index width plus 10 after the second: screen width 800, index
		// width 100 and arrows 40 wide put them at 300, 350 and 460.
		if (CommandGroupTable.getState(callListName) != 2) {
			for (int idx = 0; idx < buttonNames.length; idx++) {
				if (idx != 0 && idx != 2) {
					SpriteCache.setSize(buttonNames[idx], pageIndexWidth, pageIndexHeight);
					CommandGroupTable.addItem(callListName, buttonNames[idx], buttonX, (buttonHeight - pageIndexHeight) / 2 + buttonY);
				} else {
					SpriteCache.setSize(buttonNames[idx], buttonWidth, buttonHeight);
					CommandGroupTable.addItem(callListName, buttonNames[idx], buttonX, buttonY);
				}
				if (idx == 0) {
					buttonX += buttonWidth + 10;
				} else if (idx == 1) {
					buttonX += GameDialogs.getPageIndexWidth() + 10;
				}
			}
		}
		// No cells exist until the grid is built. With no title list the page is set to 1 of 1 and
		// a list request with -100 and no name is sent; the reply rebuilds the grid as long as the
		// call index is not 1.
		callShownCount = 0;
		if (NICKNAME_ID == null) {
			setCallStep(0);
			reqNicknameList(-100L, null);
			callPageCount = 1;
			callPage = 1;
		} else {
			// With a cached list the grid is rebuilt at once over the role panel, using image 8087
			// for the cell size.
			initCallGroup(callGroupName, buttonRect2[0], buttonRect2[1], buttonRect2[2], buttonRect2[3], (short) 8087, NICKNAME_ID.length);
		}
		ImageManager.initAnim("chenhaozhuanhuan", true);
		// The return and top-list buttons are re-added after the paging buttons.
		layoutAchieveMain();
	}

	static void layoutCallPageButtons() {
		// Keeps each paging button's x and centres the row in the gap between the list bottom and
		// the panel bottom: a list bottom of 300, a panel bottom of 360 and an index height of 20
		// give y 320.
		int buttonY = listRect[1] + listRect[3] + (panelRect[1] + panelRect[3] - (listRect[1] + listRect[3]) - pageIndexHeight) / 2;
		String[] buttonNames = {"callpageUp", "callpageidx", "callpagedown"};
		for (int idx = 0; idx < buttonNames.length; idx++) {
			CommandGroupTable.setItemPos(callListName, buttonNames[idx], CommandGroupTable.getItemX(callListName, buttonNames[idx]), buttonY);
		}
	}

	static int updateCallPage() {
		int pressedButton = CommandGroupTable.getPressed(callListName);
		// While the transition animation is in state 0 or 1 all paging and cell input is ignored,
		// so the picked cell cannot change while a title is being activated.
		if (ImageManager.getAnimState("chenhaozhuanhuan") != 1 && ImageManager.getAnimState("chenhaozhuanhuan") != 0) {
			// Previous on page 1 takes the page to 0 and puts it back, and next past callPageCount
			// is undone the same way; only a real page change rebuilds the cells.
			if (pressedButton == 0) {
				if (NICKNAME_CANEFFECT != null) {
					callPage--;
					if (callPage >= 1) {
						loadCallPage(callPage, callGroupName);
					} else {
						callPage = 1;
					}
				}
			} else if (pressedButton != 1 && pressedButton == 2 && NICKNAME_CANEFFECT != null) {
				callPage++;
				if (callPage <= callPageCount) {
					loadCallPage(callPage, callGroupName);
				} else {
					callPage = callPageCount;
				}
			}
		}
		int pressedItem = CommandGroupTable.getPressed(callGroupName);
		if (pressedItem >= 0 && ImageManager.getAnimState("chenhaozhuanhuan") != 1 && ImageManager.getAnimState("chenhaozhuanhuan") != 0) {
			// Both input paths end in selectCallByKey, which records the cell and offers
			// activation.
			if (Platform.getType() != 3 && Platform.getType() != 3) {
				selectCallByKey(pressedItem);
			} else {
				selectCallByTouch(pressedItem);
			}
		}
		//转换动画结束后激活所选称号
		if (ImageManager.getAnimState("chenhaozhuanhuan") == 1) {
			// The animation is set back to state 0 before the request, so one activation goes out
			// per finished animation. Page 2 with 12 cells per page and cell 3 sends the id at
			// index 15.
			ImageManager.setAnimState("chenhaozhuanhuan", 0, -1);
			reqActivationNickname(NICKNAME_ID[(callPage - 1) * callPageSize + callSelectIndex]);
		}
		// Advancing the animation every frame is what eventually brings it to state 1 and the
		// activation above.
		ImageManager.updateAnim("chenhaozhuanhuan");
		return -1;
	}

	/**
	 * Draws the titles tab: list frame, cells with icons and names, paging arrows and number, the
	 * title in use, the finish count and the tooltip.
	 */
	static void drawNicknamePanel() {
		String[] buttonNames = {"callpageUp", "callpageidx", "callpagedown"};
		CommandGroupTable.draw(callListName);
		Painter.setStyle(0, GameDialogs.defaultStyle);
		// The first draw lays out panelRect and listRect; later draws reuse them.
		if (listRect == null) {
			short[] contentRect = GameDialogs.getContentRect();
			short left = contentRect[0];
			short top = contentRect[1];
			short width = contentRect[2];
			short height = contentRect[3];
			panelRect = new short[]{(short) (left + 25), (short) (GameDialogs.titleBarHeight + top), (short) (width - 50),
					(short) (height - GameDialogs.titleBarHeight - (UIHelper.getLineHeight(17) + 15 + 10 - 2))};
			listRect = new short[]{(short) (panelRect[0] + listMarginX), (short) (panelRect[1] + panelTitleHeight + GameDialogs.tabBarHeight + 30),
					(short) (panelWidth - listMarginX * 2 - 55), (short) (panelHeight - (tabHeight + 10 + GameDialogs.tabGap + 10) - (UIHelper.bottomBarHeight + 20) - 90)};
		}
		UIHelper.drawFrame(2, listRect[0], listRect[1], listRect[2], listRect[3]);
		if (NICKNAME_ID == null) {
			Painter.drawString(TextTable.get(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][]) null), listRect[0] + 20,
					listRect[1] + 10, 0);
		}
		// Nothing past the frame and the loading text is drawn until a list reply has filled
		// NICKNAME_CANEFFECT.
		if (NICKNAME_CANEFFECT != null) {
			if (NICKNAMEFINISH >= MAX_SHOWNICKNAME - 1) {
				NICKNAME_CANEFFECT[22] = true;
			}
			//当前页第一个称号的下标为 (callPage - 1) * callPageSize
			for (int slot = 0; slot < callShownCount; slot++) {
				String[] itemNames = new String[callShownCount];
				// Cell positions come from the grid group's item names, group + "name" + slot, as
				// initCallGroup and layoutGridPage created them.
				itemNames[slot] = callGroupName + "name" + slot;
				int cellX = CommandGroupTable.getItemX(callGroupName, itemNames[slot]);
				int cellY = CommandGroupTable.getItemY(callGroupName, itemNames[slot]);
				ImageManager.drawImage(8087, cellX, CommandGroupTable.getItemY(callGroupName, itemNames[slot]), 0);
				// An icon id above 0 that is already loaded is drawn; ids not above 0, or not
				// loaded yet, draw placeholder 8195.
				if (NICKNAME_ICON != null && NICKNAME_ICON[(callPage - 1) * callPageSize + slot] > 0) {
					if (ImageManager.isLoaded(NICKNAME_ICON[(callPage - 1) * callPageSize + slot])) {
						ImageManager.drawImage(NICKNAME_ICON[(callPage - 1) * callPageSize + slot], cellX + 5, cellY + 5, 0);
					} else {
						ImageManager.drawImage(8195, cellX + 5, cellY + 5, 0);
					}
				} else {
					ImageManager.drawImage(8195, cellX + 5, cellY + 5, 0);
				}
				// Name baseline: callCellHeight + cellY - textOffset works out to the placeholder
				// height plus 5 below the cell top.
				int textOffset = callCellHeight - ImageManager.getHeight(8195, 0) - 5;
				// The last shown slot, MAX_SHOWNICKNAME - 1, takes the colour of entry
				// NICKNAMEFINISH once the finished count reaches MAX_SHOWNICKNAME, and the
				// unreached colour before that.
				if ((callPage - 1) * callPageSize + slot == MAX_SHOWNICKNAME - 1) {
					if (NICKNAMEFINISH >= MAX_SHOWNICKNAME) {
						Painter.setColor(qualityColors[NICKNAME_QUANLITY[NICKNAMEFINISH] - 1 >= 0
								? NICKNAME_QUANLITY[NICKNAMEFINISH] - 1 : 0]);
					} else {
						Painter.setColor(qualityColors[4]);
					}
				} else if (NICKNAME_CANEFFECT[(callPage - 1) * callPageSize + slot]) {
					Painter.setColor(qualityColors[NICKNAME_QUANLITY[(callPage - 1) * callPageSize + slot] - 1 >= 0
							? NICKNAME_QUANLITY[(callPage - 1) * callPageSize + slot] - 1 : 0]);
				} else {
					Painter.setColor(qualityColors[4]);
				}
				if (NICKNAME_TILE != null) {
					// The last slot shows the name of entry NICKNAMEFINISH once the finished count
					// reaches MAX_SHOWNICKNAME - 1, and its own name before that; centring always
					// uses the width of the slot's own name.
					if ((callPage - 1) * callPageSize + slot == MAX_SHOWNICKNAME - 1) {
						if (NICKNAMEFINISH >= MAX_SHOWNICKNAME - 1) {
							Painter.drawString(NICKNAME_TILE[NICKNAMEFINISH],
									(callCellWidth - Painter.stringWidth(NICKNAME_TILE[(callPage - 1) * callPageSize + slot])) / 2 + cellX, callCellHeight + cellY - textOffset, 0);
						} else {
							Painter.drawString(NICKNAME_TILE[MAX_SHOWNICKNAME - 1],
									(callCellWidth - Painter.stringWidth(NICKNAME_TILE[(callPage - 1) * callPageSize + slot])) / 2 + cellX, callCellHeight + cellY - textOffset, 0);
						}
					} else {
						Painter.drawString(NICKNAME_TILE[(callPage - 1) * callPageSize + slot],
								(callCellWidth - Painter.stringWidth(NICKNAME_TILE[(callPage - 1) * callPageSize + slot])) / 2 + cellX, callCellHeight + cellY - textOffset, 0);
					}
					//未达成的称号加暗色遮罩
					if (!NICKNAME_CANEFFECT[(callPage - 1) * callPageSize + slot]) {
						Painter.fillAlphaRect(0, 60, cellX, cellY, ImageManager.getWidth(8087, 0), ImageManager.getHeight(8087, 0));
					}
					// A badge animation named callshow + k is placed on each cell whose title id
					// matches badged new achievement entry k.
					if (CacheStore.isFullScreen() && showCallHint) {
						for (int k = 0; k < Achievement.newAchCount; k++) {
							if (Achievement.newAchBadged[k] && Achievement.newAchBadges[k] == NICKNAME_ID[(callPage - 1) * callPageSize + slot]) {
								ImageManager.placeAnim("callshow" + k, 8710, ImageManager.getWidth(8710, 0) / 2 + cellX - 8,
										ImageManager.getHeight(8710, 0) / 2 + cellY - 12);
								ImageManager.setAnimState("callshow" + k, 0, -1);
								ImageManager.updateAnim("callshow" + k);
								ImageManager.drawAnim("callshow" + k, 0);
							}
						}
					}
				}
			}
			// Arrows draw image 10251 while the pointer is held on them and 10250 otherwise; the
			// left arrow uses draw mode 2 and the right one mode 0.
			int buttonWidth = ImageManager.getWidth(10250, 0);
			int buttonHeight = ImageManager.getHeight(10250, 0);
			int buttonY = CommandGroupTable.getItemY(callListName, buttonNames[0]);
			int upPressed = Pointer.getState() != -1 && UIHelper.isPressedIn(CommandGroupTable.getItemX(callListName, buttonNames[0]), buttonY, buttonWidth, buttonHeight) ? 1 : 0;
			int downPressed = Pointer.getState() != -1 && UIHelper.isPressedIn(CommandGroupTable.getItemX(callListName, buttonNames[2]), buttonY, buttonWidth, buttonHeight) ? 1 : 0;
			ImageManager.drawImage(upPressed != 0 ? 10251 : 10250, CommandGroupTable.getItemX(callListName, buttonNames[0]), buttonY, 2);
			ImageManager.drawImage(downPressed != 0 ? 10251 : 10250, CommandGroupTable.getItemX(callListName, buttonNames[2]), buttonY, 0);
			GameDialogs.drawPageNumber(Screen.getWidth() / 2, buttonY, callPage, callPageCount);
			Painter.setColor(13468991);
			if (listRect != null) {
				// Header line y: the middle of the space between the panel title and the list top,
				// less the tab bar height, plus 4.
				int titleY = panelRect[1] + panelTitleHeight + (listRect[1] - (panelRect[1] + panelTitleHeight) - GameDialogs.tabBarHeight) / 2 + 4;
				// The finish counter is right-aligned to the panel edge by the width of a fixed
				// nine-character string.
				int finishX = panelRect[0] + panelRect[2] - Painter.stringWidth("\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00");
				Painter.setColor(16564306);
				Painter.drawString(TextTable.get(2031, "di_\u6807\u9898\u5f53\u524d\u79f0\u53f7", (String[][]) null),
						listRect[0] + titleRect[0] + titleRect[2], titleY, 0);
				String usingText;
				// An empty USING_NICKNAMES means no title is in use and shows text-table entry
				// 2274 in angle brackets.
				if (USING_NICKNAMES.equals("")) {
					usingText = " <" + TextTable.get(2274, "di_\u65e0", (String[][]) null) + ">";
				} else {
					usingText = " <" + USING_NICKNAMES + ">";
					// The remaining time is passed in seconds: an expiry 90000 ms after now gives
					// formatTime(90).
					if (USING_NICK_REMAINTM != Long.MAX_VALUE && USING_NICK_REMAINTM > 0L
							&& USING_NICK_REMAINTM > Clock.now()) {
						usingText = usingText + " " + UIHelper.formatTime((USING_NICK_REMAINTM - Clock.now()) / 1000L);
					}
					// The title in use is coloured by the quality of the first entry whose name
					// equals it; with no match the label colour set before stays.
					if (NICKNAME_TILE != null) {
						for (int idx = 0; idx < NICKNAME_TILE.length; idx++) {
							if (NICKNAME_TILE[idx].equals(USING_NICKNAMES)) {
								Painter.setColor(qualityColors[NICKNAME_QUANLITY[idx] - 1 >= 0 ? NICKNAME_QUANLITY[idx] - 1 : 0]);
								break;
							}
						}
					}
				}
				int labelX = listRect[0] + titleRect[0];
				int labelEndX = titleRect[2] + labelX;
				Painter.drawString(usingText,
						Painter.stringWidth(TextTable.get(2031, "di_\u6807\u9898\u5f53\u524d\u79f0\u53f7", (String[][]) null)) + labelEndX,
						titleY, 0);
				Painter.setColor(16564306);
				Painter.drawString(TextTable.get(2429, "di_\u79f0\u53f7\u8fbe\u6210", (String[][]) null) + ": ", finishX, titleY, 0);
				if (NICKNAME_ID != null) {
					// The counter is capped at the total, so 30 finished of 25 shows 25/25.
					if (NICKNAMEFINISH >= MAX_SHOWNICKNAME) {
						Painter.drawString(MAX_SHOWNICKNAME + "/" + MAX_SHOWNICKNAME,
								Painter.stringWidth(TextTable.get(2429, "di_\u79f0\u53f7\u8fbe\u6210", (String[][]) null) + ": ") + finishX,
								titleY, 0);
					} else {
						Painter.drawString(NICKNAMEFINISH + "/" + MAX_SHOWNICKNAME,
								Painter.stringWidth(TextTable.get(2429, "di_\u79f0\u53f7\u8fbe\u6210", (String[][]) null) + ": ") + finishX,
								titleY, 0);
					}
				}
				//指针停在列表上时显示称号说明
				if (NICKNAME_CONT != null && CommandGroupTable.getFocusMode() == 1
						&& UIHelper.isPointerIn(listRect[0], listRect[1], listRect[2], listRect[3]) && tipState == 1) {
					// The focused index is relative to the page, so the page start is added before
					// reading the title arrays. The tooltip colour uses the quality itself as
					// index and is only set for values 0 to 4.
					int focusIndex = CommandGroupTable.getFocusIndex();
					if (NICKNAME_QUANLITY != null && NICKNAME_QUANLITY[(callPage - 1) * callPageSize + focusIndex] >= 0
							&& NICKNAME_QUANLITY[(callPage - 1) * callPageSize + focusIndex] < 5) {
						Painter.setColor(qualityColors[NICKNAME_QUANLITY[(callPage - 1) * callPageSize + focusIndex]]);
					}
					String tipText = new StringBuilder().append(NICKNAME_CONT[(callPage - 1) * callPageSize + focusIndex]).append("\n")
							.append(NICKNAME_DRENATION[(callPage - 1) * callPageSize + focusIndex]).append("\n")
							.append(TextTable.get(2430, "di_\u6210\u5c31\u540d", (String[][]) null)).append("\uff1a")
							.append(NICKNAME_Achieve[(callPage - 1) * callPageSize + focusIndex].equals("")
							? "<" + TextTable.get(2274, "di_\u65e0", (String[][]) null) + ">"
							: NICKNAME_Achieve[focusIndex + (callPage - 1) * callPageSize]).toString();
					showGroupTip(callGroupName, tipText);
				}
			}
			// The transition animation is drawn last, over the whole panel.
			Painter.reset();
			ImageManager.drawAnim("chenhaozhuanhuan", 0);
		}
	}

// Role state list (building, drawing and input handling) and the achievement detail handler.

    // Rebuilds the buttons beside each row of the role state list.
    static void buildStateCommands() {
        // The group is cleared and added again, so every call starts from no buttons and the name
        // and row arrays below line up with the group's order.
        CommandGroupTable.clearGroup(RoleManager.stateCmdGroup, true);
        CommandGroupTable.addGroup(RoleManager.stateCmdGroup);
        // the rows' area, as flushStateList lays out the list from the role panel
        short[] rect = {(short) (buttonRect2[0] + 10), (short) (buttonRect2[1] + headLineGap + 15),
                (short) (buttonRect2[2] - 40 - 10 - TipPanel.getIconWidth(2)),
                (short) (buttonRect2[3] - 30 - headLineGap)};
        // Nothing is rebuilt while no state list has arrived; the previous stateCmdNames and
        // stateCmdRows stay.
        if (stateIds != null) {
            activeStateCount = 0;
            // Row count: every effect plus each open separate state. 2 open states and 3 effects
            // give 5 rows, the first 2 being the separate states.
            int count = stateIds.length;
            if (isSepOpen != null) {
                for (int i = 0; i < isSepOpen.length; i++) {
                    if (isSepOpen[i]) {
                        count++;
                    }
                }
            } else {
                count = stateIds.length;
            }
            // Both arrays have room for two buttons per row, as many as an active effect adds.
            // Entry k of each array must
            // match the k-th button added to the group, because the hit index from hitTest is used
            // to look up the row and button name.
            String[] names = new String[count * 2];
            int[] rows = new int[count * 2];
            int cmdCount = 0;
            for (int row = 0; row < count; row++) {
                int fontHeight = Graphics.getFontHeight();
                // Separate state rows get one info button placed from the row's list offset;
                // handleStateList moves every button into place by the scroll each frame.
                if (row < count - stateIds.length) {
                    SpriteCache.addWithOffsets("rolestatelal" + row + "drenation", 2, 3316, 3316);
                    String group = RoleManager.stateCmdGroup;
                    String name = "rolestatelal" + row + "drenation";
                    int x = rect[0] + rect[2] + 5;
                    int itemY = ScrollList.getItemY("roleStatusList", row);
                    CommandGroupTable.addItem(group, name, x, (fontHeight + 10 - TipPanel.getIconHeight(2)) / 2 + itemY);
                    names[cmdCount] = "rolestatelal" + row + "drenation";
                    rows[cmdCount] = row;
                    cmdCount++;
                } else {
                    int effectIndex = row - (count - stateIds.length);
                    // getEffectRemainTime may mark an expired effect inactive here, which sets
                    // callDirty for the next update.
                    if (getEffectRemainTime(effectIds[effectIndex]) > 0L) {
                        int rowHeight = fontHeight + 10;
                        activeStateCount++;
                        // An active effect gets two buttons: kaiqi1 one icon width plus 5 left of
                        // the column and kaiqi2 in the column. In the 5-row example with one
                        // active effect, 6 of the 10 slots are used.
                        SpriteCache.addWithOffsets("rolestatelal" + row + "kaiqi1", 2, 2959, 2959);
                        CommandGroupTable.addItem(RoleManager.stateCmdGroup, "rolestatelal" + row + "kaiqi1",
                                rect[0] + rect[2] + 5 - TipPanel.getIconWidth(2) - 5,
                                rect[1] + ScrollList.getItemY("roleStatusList", row)
                                        + (rowHeight - TipPanel.getIconHeight(2)) / 2);
                        names[cmdCount] = "rolestatelal" + row + "kaiqi1";
                        rows[cmdCount] = row;
                        cmdCount++;
                        SpriteCache.addWithOffsets("rolestatelal" + row + "kaiqi2", 2, 2937, 2937);
                        String group = RoleManager.stateCmdGroup;
                        String name = "rolestatelal" + row + "kaiqi2";
                        int x = rect[0] + rect[2] + 5;
                        int itemY = rect[1] + ScrollList.getItemY("roleStatusList", row);
                        CommandGroupTable.addItem(group, name, x, (rowHeight - TipPanel.getIconHeight(2)) / 2 + itemY);
                        names[cmdCount] = "rolestatelal" + row + "kaiqi2";
                        rows[cmdCount] = row;
                        cmdCount++;
                    } else {
                        // An inactive effect gets a single weidakai button in the column.
                        SpriteCache.addWithOffsets("rolestatelal" + row + "weidakai", 2, 2957, 2957);
                        String group = RoleManager.stateCmdGroup;
                        String name = "rolestatelal" + row + "weidakai";
                        int x = rect[0] + rect[2] + 5;
                        int itemY = rect[1] + ScrollList.getItemY("roleStatusList", row);
                        CommandGroupTable.addItem(group, name, x, (fontHeight + 10 - TipPanel.getIconHeight(2)) / 2 + itemY);
                        names[cmdCount] = "rolestatelal" + row + "weidakai";
                        rows[cmdCount] = row;
                        cmdCount++;
                    }
                }
            }
            stateCmdNames = names;
            stateCmdRows = rows;
        }
    }

    /**
     * Always returns -1. All results are passed on through the page stage (initStage, which run
     * reads), the page change or the dialogs that get opened.
     */
    static int handleStateList() {
        int baseHit = CommandGroupTable.hitTest("Role_Base_Cmd");
        // Hits 0 and 1 of the base group are the return and top-list buttons, in the order
        // layoutAchieveMain adds them.
        if (baseHit == 0) {
            Clock.backPage();
        } else if (baseHit == 1) {
            Clock.setPage(34);
            TopListScreen.init();
        } else {
            int stateHit = CommandGroupTable.hitTest(stateCmdGroup);
            if (stateHit >= 0) {
                // The button's row becomes the selected list row before its action runs, so the
                // dialogs and later stages read it from itemlistRolestate.
                itemlistRolestate = stateCmdRows[stateHit];
                ScrollList.setSelected("roleStatusList", itemlistRolestate);
                if (stateCmdNames != null && stateHit < stateCmdNames.length) {
                    if (stateCmdNames[stateHit].endsWith("drenation")) {
                        GameDialogs.iconVisible = true;
                        // The icon is picked by comparing the row name with three text-table
                        // names, falling back to 8313; stage 5 then leaves run() waiting on the
                        // dialog until it returns 0.
                        int iconId = sepStateNames[itemlistRolestate]
                                .equals(TextTable.getText(1807, "di_\u6807\u9898\u5e08\u5f92\u52a0\u6210", (String[][]) null)) ? 231
                                : sepStateNames[itemlistRolestate]
                                .equals(TextTable.getText(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null)) ? 8911
                                : sepStateNames[itemlistRolestate]
                                .equals(TextTable.getText(1816, "di_\u6807\u9898\u738b\u8005\u4e4b\u5e08", (String[][]) null)) ? 281
                                : 8313;
                        initStage = 5;
                        GameDialogs.showIconDialog(sepStateDescs[itemlistRolestate], (short) iconId, null, 0);
                    } else if (stateCmdNames[stateHit].endsWith("weidakai")) {
                        // The "weidakai" and "kaiqi1" buttons take the same path. Both start a buy
                        // of the row's item and move to stage 3, but only on effect rows, at or
                        // after sepStateNames.length.
                        if (itemlistRolestate >= sepStateNames.length) {
                            stateChargeType = 0;
                            StudyPanel.requestItemAction(itemActType[itemlistRolestate - sepStateNames.length], 4418);
                            initStage = 3;
                        }
                    } else if (stateCmdNames[stateHit].endsWith("kaiqi1")) {
                        if (itemlistRolestate >= sepStateNames.length) {
                            stateChargeType = 0;
                            StudyPanel.requestItemAction(itemActType[itemlistRolestate - sepStateNames.length], 4418);
                            initStage = 3;
                        }
                    } else if (stateCmdNames[stateHit].endsWith("kaiqi2") && itemlistRolestate - sepStateNames.length >= 0) {
                        initStage = 4;
                        TipPanel.showConfirm(TextTable.getText(1826, "re_\u63d0\u793a\u53d6\u6d88\u72b6\u6001",
                                new String[][]{{"\u65f6\u95f4",
                                TipPanel.formatTime(getEffectRemainTime(effectIds[itemlistRolestate - sepStateNames.length]) / 1000L)},
                                {"\u72b6\u6001\u540d", effectDecs[itemlistRolestate - sepStateNames.length]}}), 0);
                        // The confirm can't be dismissed without an answer, so stage 4 is
                        // always resolved through its buttons.
                        TipPanel.setConfirmCancelable(false);
                    }
                }
            }
            // Keep the row buttons in step with the list scroll; rows out of view are moved off screen.
            if (ScrollList.getRow("roleStatusList") != null) {
                // Entry 4 of the list row is the scroll offset; each button's y is the list top
                // minus that offset plus the row's offset, centred on a row of font height plus
                // 10.
                short scrollOffset = ScrollList.getRow("roleStatusList")[4];
                short[] rect = {(short) (buttonRect2[0] + 10), (short) (buttonRect2[1] + headLineGap + 15),
                        (short) (buttonRect2[2] - 40 - 10 - TipPanel.getIconWidth(2)),
                        (short) (buttonRect2[3] - 30 - headLineGap)};
                if (stateIds != null) {
                    activeStateCount = 0;
                    int count = stateIds.length;
                    if (isSepOpen != null) {
                        for (int i = 0; i < isSepOpen.length; i++) {
                            if (isSepOpen[i]) {
                                count++;
                            }
                        }
                    } else {
                        count = stateIds.length;
                    }
                    for (int row = 0; row < count; row++) {
                        int fontHeight = Graphics.getFontHeight();
                        // The large layout raises the row height used here to the icon height plus
                        // 10, so buttons stay centred on the taller rows drawStateList uses there.
                        if (GameDialogs.isLargeLayout() && fontHeight <= TipPanel.getIconHeight(8) + 10) {
                            fontHeight = TipPanel.getIconHeight(8) + 10;
                        }
                        if (row < count - stateIds.length) {
                            int itemY = rect[1] - scrollOffset + ScrollList.getItemY("roleStatusList", row);
                            int buttonY = (fontHeight + 10 - TipPanel.getIconHeight(2)) / 2 + itemY;
                            // A button more than one icon height above the list top or below the
                            // list bottom is parked at -100. With top 100, height 200 and icons 20
                            // high, y 70 is parked, 85 and 300 are kept and 301 is parked.
                            if (buttonY < rect[1] - TipPanel.getIconHeight(2) || buttonY > rect[1] + rect[3]) {
                                buttonY = -100;
                            }
                            CommandGroupTable.setItemPosition(stateCmdGroup, "rolestatelal" + row + "drenation",
                                    rect[0] + rect[2] + 5, buttonY);
                        } else {
                            int effectIndex = row - (count - stateIds.length);
                            if (getEffectRemainTime(effectIds[effectIndex]) > 0L) {
                                int rowHeight = 10 + fontHeight;
                                activeStateCount++;
                                int firstY = rect[1] - scrollOffset + ScrollList.getItemY("roleStatusList", row)
                                        + (rowHeight - TipPanel.getIconHeight(2)) / 2;
                                if (firstY < rect[1] - TipPanel.getIconHeight(2) || firstY > rect[1] + rect[3]) {
                                    firstY = -100;
                                }
                                CommandGroupTable.setItemPosition(stateCmdGroup, "rolestatelal" + row + "kaiqi1",
                                        rect[0] + rect[2] + 5 - TipPanel.getIconWidth(2) - 5, firstY);
                                int secondY = rect[1] - scrollOffset + ScrollList.getItemY("roleStatusList", row)
                                        + (rowHeight - TipPanel.getIconHeight(2)) / 2;
                                if (secondY < rect[1] - TipPanel.getIconHeight(2) || secondY > rect[1] + rect[3]) {
                                    secondY = -100;
                                }
                                CommandGroupTable.setItemPosition(stateCmdGroup, "rolestatelal" + row + "kaiqi2",
                                        rect[0] + rect[2] + 5, secondY);
                            } else {
                                int itemY = rect[1] - scrollOffset + ScrollList.getItemY("roleStatusList", row);
                                int buttonY = (fontHeight + 10 - TipPanel.getIconHeight(2)) / 2 + itemY;
                                if (buttonY < rect[1] - TipPanel.getIconHeight(2) || buttonY > rect[1] + rect[3]) {
                                    buttonY = -100;
                                }
                                CommandGroupTable.setItemPosition(stateCmdGroup, "rolestatelal" + row + "weidakai",
                                        rect[0] + rect[2] + 5, buttonY);
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    // the rows' buttons, drawn inside the list's clip (handleStateList moves them with the scroll)
    static void clearStateCommands() {
        CommandGroupTable.drawGroup(stateCmdGroup);
    }

    /**
     * Order matters: an expired effect first rebuilds rows and buttons, then the list scrolls,
     * then handleStateList reads hits and moves buttons by the new offset.
     */
    static int updateStateList() {
        if (isEffectDisappear()) {
            flushStateList();
        }
        ScrollList.update("roleStatusList");
        return handleStateList();
    }

    /**
     * Draws the role state list with its scroll bar, or the requesting or empty text when there
     * are no rows.
     */
    static void drawStateList() {
        if (stateIds == null) {
            stateRequesting = true;
        } else {
            stateRequesting = false;
        }
        short[] listRow = ScrollList.getRow("roleStatusList");
        if (listRow != null) {
            short x = listRow[0];
            short y = listRow[1];
            short width = listRow[2];
            short height = listRow[3];
            Graphics.setFont(0, GameDialogs.font);
            // Rows are drawn only when the list has items and both stateIds and effectDecs exist.
            if (ScrollList.getItemCount("roleStatusList") > 0 && stateIds != null && effectDecs != null) {
                ScrollList.drawScrollBar("roleStatusList", x + width + 5, y, height);
                RoleManager.stateRowHeight = GameDialogs.lineHeight + 6;
                short scrollOffset = listRow[4];
                int[] clip = Graphics.getClip();
                // The clip is widened 5 pixels above and below so focus frames at the list edges
                // stay visible, and it is restored after the buttons are drawn.
                Graphics.setClip(x, y - 5, width, height + 10);
                int textWidth = listRow[2] - (TipPanel.getIconWidth(2) + 10);
                int iconHeight = TipPanel.getIconHeight(8);
                for (int row = 0; row < ScrollList.getItemCount("roleStatusList"); row++) {
                    // Row height: line height plus 3, raised to icon height plus 8 in the large
                    // layout, otherwise set to icon height plus 2 when not above icon height plus
                    // 8, then plus 5. Line height 20 and icon 24 outside the large layout give 23,
                    // 26, then 31.
                    RoleManager.stateRowHeight = GameDialogs.lineHeight + 3;
                    if (GameDialogs.isLargeLayout() && RoleManager.stateRowHeight <= iconHeight + 8) {
                        RoleManager.stateRowHeight = iconHeight + 8;
                    } else if (RoleManager.stateRowHeight <= iconHeight + 8) {
                        RoleManager.stateRowHeight = iconHeight + 2;
                    }
                    RoleManager.stateRowHeight += 5;
                    int itemY = ScrollList.getItemY("roleStatusList", row) - 2;
                    int focused;
                    if (ScrollList.getSelected("roleStatusList") == row) {
                        focused = 1;
                    } else {
                        focused = 0;
                    }
                    // A row is drawn while its top, less the scroll offset, is within the list
                    // height and a point twice its height below its top is still below the list
                    // top.
                    if (RoleManager.stateRowHeight * 2 + itemY - scrollOffset > 0 && itemY - scrollOffset <= height) {
                        int drawY = y + itemY - scrollOffset;
                        int rowHeight = RoleManager.stateRowHeight;
                        if (drawY < y) {
                            drawY = y;
                        }
                        if (rowHeight + drawY > y + height) {
                            int visibleHeight = y + height - drawY;
                        }
                        // ItemStateLength minus the effect count is the number of separate state
                        // rows, which come first; rows are numbered from 1 on screen.
                        int sepCount = ItemStateLength - stateIds.length;
                        if (row < sepCount) {
                            int rowWidth = listRow[2] - (TipPanel.getIconWidth(2) + 10);
                            valneRen.game.Painter.drawFrame(5, x, y + itemY - scrollOffset, rowWidth, RoleManager.stateRowHeight + 4);
                            valneRen.game.Painter.drawText(row + 1 + "\u3001" + sepStateNames[row], x + 5,
                                    (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2 + (y + itemY - scrollOffset), 0,
                                    focused != 0 ? 8321219 : GameDialogs.textColors[2]);
                            if (focused != 0) {
                                rowWidth += 4;
                                TipPanel.drawFocusFrame(3, x - 2, y + itemY - 3 - scrollOffset, rowWidth, RoleManager.stateRowHeight + 9);
                            }
                        } else {
                            int effectIndex = row - sepCount;
                            int rowWidth;
                            if (getEffectRemainTime(effectIds[effectIndex]) > 0L) {
                                // Active effect rows leave room for two buttons, so they are
                                // narrower by a second icon width plus 10.
                                rowWidth = listRow[2] - (TipPanel.getIconWidth(2) + 10) * 2;
                                valneRen.game.Painter.drawFrame(5, x, y + itemY - scrollOffset, rowWidth, RoleManager.stateRowHeight + 3);
                                String desc = effectDecs[effectIndex] + "    ";
                                String remainText = TextTable.getText(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", (String[][]) null)
                                        + "\uff1a" + TipPanel.formatTime(getEffectRemainTime(effectIds[effectIndex]) / 1000L);
                                // The index prefix width is measured on a fixed sample, so every
                                // effect text starts at the same x.
                                int indexWidth = Graphics.stringWidth("8\u3001");
                                Graphics.setColor(focused != 0 ? 8321219 : GameDialogs.textColors[2]);
                                Graphics.drawString(row + 1 + "\u3001", x + 5,
                                        y + itemY - scrollOffset + (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2, 0);
                                // Text that fits is drawn clipped; on the focused row, text that
                                // does not fit scrolls through RollField keyed by effect id and
                                // description, while unfocused rows are clipped.
                                if (Graphics.stringWidth(desc + remainText) < rowWidth - 5) {
                                    valneRen.game.Painter.drawClippedText(desc + remainText, x + 5 + indexWidth,
                                            (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2 + (y + itemY - scrollOffset),
                                            rowWidth - 5 - indexWidth,
                                            focused != 0 ? 8321219 : GameDialogs.textColors[2]);
                                } else if (focused != 0) {
                                    // Text too wide for the focused row scrolls
                                    Graphics.setColor(8321219);
                                    RollField.draw((int) effectIds[effectIndex] + effectDecs[effectIndex], desc + remainText,
                                            x + 5 + indexWidth,
                                            y + itemY - scrollOffset + (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2,
                                            rowWidth - 10 - indexWidth, true, 8321219);
                                } else {
                                    valneRen.game.Painter.drawClippedText(desc + remainText, x + 5 + indexWidth,
                                            (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2 + (y + itemY - scrollOffset),
                                            rowWidth - 5 - indexWidth,
                                            focused != 0 ? 8321219 : GameDialogs.textColors[2]);
                                }
                            } else {
                                // Inactive effects show their number, description and text-table
                                // entry 1924 in brackets.
                                rowWidth = listRow[2] - (TipPanel.getIconWidth(2) + 10);
                                valneRen.game.Painter.drawFrame(5, x, y + itemY - scrollOffset, rowWidth, RoleManager.stateRowHeight + 3);
                                String desc = row + 1 + "\u3001" + effectDecs[effectIndex] + "("
                                        + TextTable.getText(1924, "di_\u6807\u9898\u672a\u5f00\u542f", (String[][]) null) + ")";
                                if (Graphics.stringWidth(desc) < rowWidth - 10) {
                                    valneRen.game.Painter.drawClippedText(desc, x + 5,
                                            (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2 + (y + itemY - scrollOffset),
                                            rowWidth - 5, focused != 0 ? 8321219 : GameDialogs.textColors[2]);
                                } else if (focused != 0) {
                                    RollField.draw("" + (row + 1) + (int) effectIds[effectIndex] + effectDecs[effectIndex], desc, x + 5,
                                            y + itemY - scrollOffset + (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2,
                                            rowWidth - 10, true,
                                            focused != 0 ? 8321219 : GameDialogs.textColors[2]);
                                } else {
                                    valneRen.game.Painter.drawClippedText(desc, x + 5,
                                            (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2 + (y + itemY - scrollOffset),
                                            rowWidth - 5, focused != 0 ? 8321219 : GameDialogs.textColors[2]);
                                }
                            }
                            if (focused != 0) {
                                if (getEffectRemainTime(effectIds[effectIndex]) > 0L) {}
                                rowWidth += 4;
                                TipPanel.drawFocusFrame(3, x - 2, y + itemY - 3 - scrollOffset, rowWidth, RoleManager.stateRowHeight + 9);
                            }
                        }
                    }
                }
                // The rows' buttons are drawn last, under the list's clip.
                clearStateCommands();
                Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            } else {
                // With no rows the frame is drawn alone, with the requesting text while stateIds
                // is null and the empty-list text otherwise.
                valneRen.game.Painter.drawFrame(5, x, y, width, height);
                TipPanel.drawText(stateRequesting ? TextTable.getText(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null)
                        : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
            }
            Graphics.resetFont();
        }
    }

    /**
     * Input of the achievement or title detail dialog: returns 1 to close, the return group's hit
     * index in detail mode 2, and -1 while it stays open.
     */
    static int handleAchieveDetail() {
        int result;
        // Dialog state 0 counts as closed.
        if (GameDialogs.getState() == 0) {
            result = 1;
        } else {
            int textWidth = GameDialogs.dialogRect[2] - 10;
            int returnHit = CommandGroupTable.hitTest(achieveReturnCmd);
            if (returnHit >= 0) {
                // In mode 2 the caller gets the index of the return-group button pressed;
                // processRoleStep reads 1 as close and 0 as activate.
                result = detailMode == 2 ? returnHit : 1;
            } else {
                int receiveHit = CommandGroupTable.hitTest(achieveReceiveCmd);
                if (receiveHit >= 0) {
                    // A finished achievement (status 2) with both a title and a reward offers two
                    // buttons: 0 shows the title, 1 claims the reward.
                    if (!ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2].equals("")
                            && !ACHIEVEMENT_AWORD[achieveGroup][achieveIndex2].equals("")
                            && ACHIEVEMENT_STATUS[achieveGroup][achieveIndex2] == 2) {
                        if (receiveHit == 0) {
                            // With the title list cached, the title is found by name in
                            // NICKNAME_TILE and the dialog switches to detail mode 2; otherwise
                            // the list is requested with call index 1, so respNicknameList opens
                            // this title's detail on arrival.
                            if (NICKNAME_TILE != null && NICKNAME_CONT != null) {
                                nicknameIndex = valneRen.game.Painter.indexOf(ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2], NICKNAME_TILE);
                                setAchieveTab(2);
                                drawCountryTitle(NICKNAME_DRENATION[nicknameIndex] + "\n \n " + NICKNAME_CONT[nicknameIndex], 0);
                                achieveSubState = 2;
                            } else {
                                setCallIndex(1);
                                reqNicknameList(-100L, null);
                                TipPanel.showSimpleTip(TextTable.getText(2431, "di_\u8bf7\u6c42\u79f0\u53f7\u6570\u636e", (String[][]) null));
                            }
                        } else if (receiveHit == 1) {
                            // The reward id is found by page position, not by achieveIndex2.
                            // currentPage starts at 1, so page 2 with 5 columns and item 3 gives
                            // index 8.
                            sendGainAward(ACHIEVEMENT_ID[achieveGroup][(currentPage - 1) * columnCount + pageOffset], null);
                            TipPanel.showSimpleTip(TextTable.getText(2416, "di_\u9886\u53d6\u5956\u52b1\u4e2d", (String[][]) null));
                        }
                    } else if (!ACHIEVEMENT_AWORD[achieveGroup][achieveIndex2].equals("")
                            && ACHIEVEMENT_STATUS[achieveGroup][achieveIndex2] == 2) {
                        // A reward without a title claims on any receive button, at the cell's
                        // page position.
                        sendGainAward(ACHIEVEMENT_ID[achieveGroup][(currentPage - 1) * columnCount + pageOffset], null);
                        TipPanel.showSimpleTip(TextTable.getText(2416, "di_\u9886\u53d6\u5956\u52b1\u4e2d", (String[][]) null));
                    } else if (!ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2].equals("")) {
                        // A title without a claimable reward only shows the title, fetching the
                        // title list first if needed.
                        if (NICKNAME_CONT != null && NICKNAME_TILE != null) {
                            nicknameIndex = valneRen.game.Painter.indexOf(ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2], NICKNAME_TILE);
                            setAchieveTab(2);
                            drawCountryTitle(NICKNAME_DRENATION[nicknameIndex] + "\n \n " + NICKNAME_CONT[nicknameIndex], 0);
                            achieveSubState = 2;
                        } else {
                            setCallIndex(1);
                            reqNicknameList(-100L, null);
                            TipPanel.showSimpleTip(TextTable.getText(2431, "di_\u8bf7\u6c42\u79f0\u53f7\u6570\u636e", (String[][]) null));
                        }
                    }
                }
                if (detailMode == 0) {
                    valneRen.game.Painter.wrapHeight(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2], textWidth - 15);
                } else if (detailMode == 1) {
                    int contentHeight = valneRen.game.Painter.wrapHeight(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2], textWidth - 15);
                    if (textWidth - Graphics.stringWidth("\n(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")") <= 0) {
                        String armText = "(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")";
                        textWidth -= 15;
                        int totalHeight = contentHeight + valneRen.game.Painter.wrapHeight(armText, textWidth) - GameDialogs.lineHeight;
                    }
                } else if (detailMode == 2) {
                    valneRen.game.Painter.wrapHeight(NICKNAME_DRENATION[nicknameIndex], textWidth - 15);
                }
                if (detailMode == 1) {}
                result = -1;
            }
        }
        return result;
    }

	/**
	 * ********************************************* 成就界面 *******************************************
	 */
	// 绘制成就栏目

	static void drawAchievementPanel() {
		GameDialogs.showMessageShort((short) 237);
		int drawX = GameDialogs.panelRect[0] + 5;
		// Body text starts 10 pixels below the name line plus callViewLeft, the font height plus
		// 10 that drawCountryTitle stores.
		int drawY = GameDialogs.panelRect[4] + 10 + callViewLeft + 10;
		int drawW = GameDialogs.panelRect[2] - 10;
		int drawH = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - drawY - 5;
		TipPanel.drawLabelSlot(drawX, drawY - 10, 10, drawW, "", false);
		if (callCursorIndex == 1 || callCursorIndex == 0)// 成就
		{
			// Achievement names take the colour of their group index, titles the colour of quality
			// - 1.
			Graphics.setColor(groupColors[achieveGroup]);
			Graphics.drawString(ACHIEVEMENT_NAME[achieveGroup][achieveIndex2],
					(drawW - Graphics.stringWidth(ACHIEVEMENT_NAME[achieveGroup][achieveIndex2])) / 2 +
							drawX, GameDialogs.panelRect[4] + 10, 0);
		} else if (callCursorIndex == 2) // 称号
		{
			Graphics.setColor(groupColors[NICKNAME_QUANLITY[nicknameIndex] - 1]);
			Graphics.drawString(NICKNAME_TILE[nicknameIndex],
					(drawW - Graphics.stringWidth(NICKNAME_TILE[nicknameIndex])) / 2 +
							drawX, GameDialogs.panelRect[4] + 10, 0);
		}

		int imageH = ImageDrawer.getImageHeight(3551, 0);
		int imageW = ImageDrawer.getImageWidth(3551, 0);

		if (callCursorIndex == 0)
		{
			// strH and lineH are the wrapped heights of description and target, used to stack
			// description, target and progress one under another.
			int strH = TipPanel.wrapHeight(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2], drawW - 15);
			int lineH = TipPanel.wrapHeight("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")", drawW - 15);

			// Text narrower than the panel is centred on one line; longer text wraps from the left
			// with a shadow.
			if (drawW - Graphics.stringWidth(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2]) > 0) {
				TipPanel.drawText(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2],
						drawW / 2 + drawX - Graphics.stringWidth(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2]) / 2,
						drawY + 5, 0, GameDialogs.colors[0]);
			} else {
				TipPanel.drawTextWithShadow(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2], drawX + 5, drawY + 5, drawX + 5, drawY + 5,
						drawW - 15, drawH - 15, GameDialogs.colors[0], 0);
			}

			if (drawW - Graphics.stringWidth("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")") > 0) {
				TipPanel.drawText("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")",
						(drawW - Graphics.stringWidth("\n" + "(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")")) / 2 + drawX,
						strH + drawY + 5, 0, GameDialogs.colors[0]);
			} else {
				TipPanel.drawTextWithShadow(ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2], drawX + 5, strH + drawY + 5,
						drawX + 5, strH + drawY + 5, drawW - 15, drawH - 15, GameDialogs.colors[0], 0);
			}

			// Progress reads (current/target), placed under the target one line spacing further
			// down, with image 3551 beside it.
			TipPanel.drawText("(" + ACHIEVEMENT_PROGRESS[achieveGroup][achieveIndex2] + "/" + ACHIEVEMENT_MAXPROGRESS[achieveGroup][achieveIndex2] +
							")",
					(drawW - Graphics.stringWidth("\n" + "(" + ACHIEVEMENT_PROGRESS[achieveGroup][achieveIndex2] + "/" +
							ACHIEVEMENT_MAXPROGRESS[achieveGroup][achieveIndex2] + ")")) / 2 + drawX, strH + drawY + 5 + lineH +
							GameDialogs.lineSpacing, 0, GameDialogs.colors[0]);
			ImageDrawer.drawImage(3551, drawX + (drawW - imageW) / 2,
					drawY + strH + lineH + 5 + (GameDialogs.lineSpacing - imageH) / 2, 0);

		} else if (callCursorIndex == 1)
		{
			int strH = TipPanel.wrapHeight(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2], drawW - 15);
			if (drawW - Graphics.stringWidth(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2]) > 0) {
				TipPanel.drawText(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2],
						drawW / 2 + drawX - Graphics.stringWidth(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2]) / 2,
						drawY + 5, 0, GameDialogs.colors[0]);
			} else {
				TipPanel.drawTextWithShadow(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2], drawX + 5, drawY + 5, drawX + 5, drawY +
						5, drawW - 15, drawH - 15, GameDialogs.colors[0], 0);
			}

			if (drawW - Graphics.stringWidth("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")") > 0) {
				TipPanel.drawText("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")",
						(drawW - Graphics.stringWidth("\n" + "(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")")) / 2 +
								drawX, strH + drawY + 5, 0, GameDialogs.colors[0]);
			} else {
				TipPanel.drawTextWithShadow("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")", drawX + 5, strH + drawY + 5,
						drawX + 5, drawY + 5, drawW - 15, drawH - 15, GameDialogs.colors[0], 0);
				// A wrapped target adds its extra lines to strH, so the title and reward lines
				// move down with it.
				strH += TipPanel.wrapHeight("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")", drawW - 15) -
						GameDialogs.lineSpacing;
			}
			String str = TextTable.getText(2043, "", (String[][]) null);
			String str1 = TextTable.getText(2032, "", (String[][]) null);
			// an empty title falls back to the default text, which is then not drawn
			String titleStr;
			if (ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2].equals("")) {
				titleStr = str;
			} else {
				titleStr = ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2];
			}
			// The title line is skipped when the achievement has no title.
			if (!titleStr.equals(str)) {
				TipPanel.drawText(str1,
						(drawW - callMinWidth -
								Graphics.stringWidth(str1 + ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2])) / 2 + drawX,
						drawY + 5 + GameDialogs.lineSpacing * 2 + strH, 0, GameDialogs.colors[0]);

				String TittleStr = titleStr.equals(str) ? titleStr : "<" + titleStr + ">";
				int TittleX = (drawW - callMinWidth -
						Graphics.stringWidth(str1 + ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2])) / 2 +
						drawX;
				TipPanel.drawText(TittleStr, Graphics.stringWidth(str1) + TittleX,
						drawY + 5 + GameDialogs.lineSpacing * 2 + strH, 0,
						groupColors[titleStr.equals("") ? 0 : achieveGroup]);
			}
			if (!ACHIEVEMENT_AWORD[achieveGroup][achieveIndex2].equals("")) {
				str = ACHIEVEMENT_AWORD[achieveGroup][achieveIndex2];
			}
			Graphics.setColor(GameDialogs.colors[0]);
			if (!ACHIEVEMENT_AWORD[achieveGroup][achieveIndex2].equals("")) {
				// The reward line is only drawn when the detail was opened with status 2, which
				// drawCountryTitle stored in callViewTop.
				if (callViewTop == 2) {
					Graphics.drawTextBounded(TextTable.getText(2035, "", (String[][]) null) + str, drawX + 5,
							drawY + 5 + GameDialogs.lineSpacing * 4 + strH, drawX + 5, drawY + 5,
							drawW - callMinHeight - 5, drawH - 10);
				}
			}
			ImageDrawer.drawImage(3552, drawX + (drawW - imageW) / 2,
					drawY + strH + GameDialogs.lineSpacing + 5 + (GameDialogs.lineSpacing - imageH) / 2, 0);

		} else if (callCursorIndex == 2) // 称号
		{
			int strH = TipPanel.wrapHeight(NICKNAME_DRENATION[nicknameIndex], drawW - 15);
			if (drawW - Graphics.stringWidth(NICKNAME_DRENATION[nicknameIndex]) > 0) {
				TipPanel.drawText(NICKNAME_DRENATION[nicknameIndex],
						drawW / 2 + drawX - Graphics.stringWidth(NICKNAME_DRENATION[nicknameIndex]) / 2, drawY +
								5, 0, GameDialogs.colors[0]);
			} else {
				TipPanel.drawTextWithShadow(NICKNAME_DRENATION[nicknameIndex], drawX + 5, drawY + 5, drawX + 5, drawY + 5,
						drawW - 15, drawH - 15, GameDialogs.colors[0], 0);
			}
			String str = TextTable.getText(2027, "", (String[][]) null);

			TipPanel.drawText(str, (drawW - Graphics.stringWidth(str)) / 2 + drawX, drawY + 5 + strH +
					GameDialogs.lineSpacing, 0, GameDialogs.colors[0]);

			if (drawW - Graphics.stringWidth(NICKNAME_CONT[nicknameIndex]) > 0) {
				TipPanel.drawText(NICKNAME_CONT[nicknameIndex],
						(drawW - Graphics.stringWidth(NICKNAME_CONT[nicknameIndex])) / 2 + drawX, drawY + 5 +
								GameDialogs.lineSpacing * 2 + strH, 0, GameDialogs.colors[0]);
			} else {
				TipPanel.drawTextWithShadow(NICKNAME_CONT[nicknameIndex], drawX + 5, drawY + 5 + GameDialogs.lineSpacing *
								2 + strH, drawX + 5, drawY + 5 + GameDialogs.lineSpacing * 2 + strH, drawW - 15, drawH - 15,
						GameDialogs.colors[0], 0);
			}

			// Titles whose expiry is still in the future show the remaining time in seconds;
			// Long.MAX_VALUE, zero and past values show nothing.
			if ((NICKNAME_REMAINTM[nicknameIndex] != 9223372036854775807L) &&
					(NICKNAME_REMAINTM[nicknameIndex] > 0L) &&
					(NICKNAME_REMAINTM[nicknameIndex] > Clock.currentTimeMillis())) {
				String timeStr = HdUtil.formatDuration((NICKNAME_REMAINTM[nicknameIndex] - Clock.currentTimeMillis()) /
						1000L);
				timeStr = TextTable.getText(12, "", (String[][]) null) + timeStr;
				TipPanel.drawText(timeStr, drawX + (drawW - Graphics.stringWidth(timeStr)) / 2, strH +
						(drawY + 5 + GameDialogs.lineSpacing * 4), 0, GameDialogs.colors[0]);
			}
		}

		// The buttons drawCountryTitle built are drawn last, over the text.
		CommandGroupTable.drawGroup(achieveReceiveCommandName);
		CommandGroupTable.drawGroup(achieveReceiveReturnName);
	}

	/**
	 * Drops the effect arrays so the state tab requests a fresh list; isSepOpen and the separate
	 * state names stay.
	 */
	static void clearRoleData() {
		stateIds = null;
		effectIds = null;
		itemActType = null;
		effectDecs = null;
		effectToTimes = null;
	}

	/**
	 * Starts the item request in mode 1; callers set callInputMode after it and a state reply
	 * clears it.
	 */
	static void initRoleStateData() {
		ItemRequest.setCurrentMode(1);
		ItemRequest.requestItemStart();
	}

	static int getCallIndex() {
		return callIndex;
	}

	static void layoutAchieveMain() {
		short[] rect = GameDialogs.getPanelBounds();
		// Rebuilt on every tab build; return is added first and top list second, so in every tab
		// handler hit 0 goes back and hit 1 opens page 34.
		CommandGroupTable.clearGroup("Role_Base_Cmd", true);
		CommandGroupTable.ensureGroup("Role_Base_Cmd");
		SpriteCache.addWithOffsets("Role_Base_Cmd" + "return", 17, 2547, 2547);
		SpriteCache.addWithOffsets("Role_Base_Cmd" + "paihang", 18, 10360, 10360);
		CommandGroupTable.addItem("Role_Base_Cmd", "Role_Base_Cmd" + "return", rect[0] + rect[2] -
				HdUtil.getIconWidth(17) - 25, rect[1] + rect[3] - 15 - HdUtil.getIconHeight(17));
		CommandGroupTable.addItem("Role_Base_Cmd", "Role_Base_Cmd" + "paihang", rect[0] + 25, rect[1] + rect[3] - 15 -
				HdUtil.getIconHeight(17));
	}

	static void switchMenuStage(int stage) {
		roleMenuIndex = (byte) stage;
	}

	static void layoutPanel(int x, int y, int width, int height, short imageA, short imageB) {
		// Draws a vertical frame over height: imageA as the top cap, k whole imageB tiles, a tile
		// clipped to the remaining m pixels, then imageA again in draw mode 1. Height 100, caps 10
		// and tiles 15 give 5 whole tiles and a 5 pixel piece.
		int k = (height - ImageDrawer.getImageHeight(imageA, 0) * 2) / ImageDrawer.getImageHeight(imageB, 0);

		int m = (height - ImageDrawer.getImageHeight(imageA, 0) * 2) % ImageDrawer.getImageHeight(imageB, 0);

		int drawY = y + ImageDrawer.getImageHeight(imageA, 0);

		ImageDrawer.drawImage(imageA, x, y, 0);
		for (int i = 0; i < k; i++) {
			ImageDrawer.drawImage(imageB, x, drawY, 0);
			drawY += ImageDrawer.getImageHeight(imageB, 0);
		}
		int[] oldClip = Graphics.saveClip();
		Graphics.setClip(x, drawY, width, m);
		ImageDrawer.drawImage(imageB, x, drawY, 0);
		Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		ImageDrawer.drawImage(imageA, x, drawY + m, 1);
	}

	static void layoutGridPage(int page, String name) {
		// Rebuilds a grid group's cells for one page from the layout initCallGroup stored: cells
		// start at the grid left plus margin and gap, step by cell width plus gap, and wrap every
		// gridCols cells.
		int paneW = labelRect[0] + buttonRect[2];
		int dpX1 = buttonRect[0] + paneW;
		int dpY1 = labelRect[1] + buttonRect[3] + buttonRect[1];

		CommandGroupTable.clearGroup(name, true);

		CommandGroupTable.ensureGroup(name);
		// Pages before the last get a full page of columnCount cells, the last page (pageCount)
		// gets callRowsHeight cells, and a page outside 1..pageCount leaves the group empty. With
		// one page the last-page branch builds it.
		if ((page > 0) && (page < pageCount)) {
			itemsPerPage = pageItemCount = columnCount;

			for (int i = 0; i < columnCount; i++) {
				String[] str = new String[columnCount];
				str[i] = (name + "name" + i);

				SpriteCache.addEntry(str[i], cellWidth2, cellHeight);

				if (i < columnCount) {
					// With gridCols 4, cells 0 to 3 fill the first row and cell 4 starts the
					// second row at the left edge, one cell height plus gap lower.
					if ((i != 0) && (i % gridCols == 0)) {
						int dpX2 = labelRect[0] + buttonRect[2] + buttonRect[0];
						dpY1 += cellHeight + buttonRect[3];
						CommandGroupTable.addItem(name, str[i], dpX2, dpY1);

						dpX1 = dpX2 + cellWidth2 + buttonRect[2];
					} else {
						CommandGroupTable.addItem(name, str[i], dpX1, dpY1);

						dpX1 += cellWidth2 + buttonRect[2];
					}
				}
			}
		} else if (page == pageCount) {
			itemsPerPage = pageItemCount = callRowsHeight;

			for (int i = 0; i < callRowsHeight; i++) {
				String[] str = new String[callRowsHeight];
				str[i] = (name + "name" + i);

				SpriteCache.addEntry(str[i], cellWidth2, cellHeight);
				if (i < itemsPerPage) {
					if ((i != 0) && (i % gridCols == 0)) {
						int dpX2 = labelRect[0] + buttonRect[2] + buttonRect[0];
						dpY1 += cellHeight + buttonRect[3];
						CommandGroupTable.addItem(name, str[i], dpX2, dpY1);

						dpX1 = dpX2 + cellWidth2 + buttonRect[2];
					} else {
						CommandGroupTable.addItem(name, str[i], dpX1, dpY1);

						dpX1 += cellWidth2 + buttonRect[2];
					}
				}
			}
		}
	}

	/**
	 * Queues packet 12679: the achievement id as a long, a flag byte of 1 when a content string
	 * follows or 0, then the string only when it is not null.
	 */
	static void sendGainAward(long id, String content) {
		DataReader.startWrite("reqGainAward");
		DataReader.writeLong("reqGainAward", id);
		DataReader.writeByte("reqGainAward", (byte) (content != null ? 1 : 0));
		if (content != null) {
			DataReader.writeString("reqGainAward", content);
		}
		byte[] packetData = DataReader.toBytes("reqGainAward");
		// The named write buffer is released once its bytes are taken, so the same name starts
		// clean on the next call.
		DataReader.release("reqGainAward");
		PacketBuffer.addPacket((short) 12679, packetData);
	}

	/**
	 * Parses the role state payload: a count byte and, per effect, effect id short, action byte,
	 * description string, state id long and, only when that id is not -1, the remaining ms, stored
	 * as now plus that value.
	 */
	static void readStateList(String text) {
		long currentTime = Clock.currentTimeMillis();

		byte count = DataReader.readByteCount(text);

		stateIds = new long[count];
		effectIds = new short[count];
		effectDecs = new String[count];
		effectToTimes = new long[count];
		itemActType = new byte[count];

		for (int i = 0; i < count; i++) {
			effectIds[i] = DataReader.readShort(text);
			itemActType[i] = DataReader.readByteCount(text);
			effectDecs[i] = DataReader.readString(text);
			stateIds[i] = DataReader.readLong(text);
			if (stateIds[i] != -1L) {
				effectToTimes[i] = (DataReader.readLong(text) +
						currentTime);
			}
		}
		// Then a count of separate state fields, each an open flag and a name.
		byte fieldCount = DataReader.readByteCount(text);

		isSepOpen = new boolean[fieldCount];
		nicknameNames = new String[fieldCount];

		// Descriptions of separate states come from three fixed text-table entries matched to the
		// fields by position, not from the payload.
		String[] nicknames = {
				TextTable.getText(245, "", (String[][]) null),
				TextTable.getText(1816, "", (String[][]) null),
				TextTable.getText(1807, "", (String[][]) null)
		};

		for (int i = 0; i < fieldCount; i++) {
			isSepOpen[i] = DataReader.readBoolean(text);
			nicknameNames[i] = DataReader.readString(text);
		}

		int openCount = 0;
		for (int i = 0; i < isSepOpen.length; i++) {
			if (isSepOpen[i]) {
				openCount++;
			}
		}

		// Only open fields are kept, in order: flags {true, false, true} keep names 0 and 2 with
		// descriptions 0 and 2. itemNames and sepStateNames are one array, as are nicknameDescs
		// and sepStateDescs.
		itemNames = sepStateNames = new String[openCount];
		nicknameDescs = sepStateDescs = new String[openCount];

		int index = 0;
		for (int i = 0; i < isSepOpen.length; i++) {
			if (isSepOpen[i]) {
				itemNames[index] = nicknameNames[i];
				nicknameDescs[index] = nicknames[i];
				index++;
			}
		}
	}

	static void drawCountryTitle(String commandBuffer, int viewTop) {
		// Sets up the detail view: stores the status and text and rebuilds the receive and return
		// groups handleAchieveDetail hit-tests; nothing is drawn here.
		callViewTop = viewTop;

		// The body starts this far below the name line in drawAchievementPanel.
		callViewLeft = Graphics.fontHeight() + 10;

		String[] commandNames = {
				"", "", "", ""
		};

		short[] cmdImageIds = {-1, -1, -1, -1};

		// Both groups and the four button sprites are removed first, so each call starts from
		// fresh buttons.
		CommandGroupTable.clearGroup(achieveReceiveReturnName, true);
		CommandGroupTable.clearGroup(achieveReceiveCommandName, true);

		SpriteCache.remove("RecieveName");
		SpriteCache.remove("MineCall");
		SpriteCache.remove("RescieveReturn");
		SpriteCache.remove("relive");
		// Sprites are made for the buttons the cursor needs: 1 the title and reward buttons, 2 the
		// activate button when the title is reached, 3 one button; the return sprite is made in
		// every case.
		if (callCursorIndex == 1) {
			SpriteCache.addWithOffsets(commandNames[0], 17,
					cmdImageIds[0], cmdImageIds[0]);
			SpriteCache.addWithOffsets(commandNames[1], 22,
					cmdImageIds[1], cmdImageIds[1]);
		} else if (callCursorIndex == 2) {
			if (NICKNAME_CANEFFECT[nicknameIndex]) {
				SpriteCache.addWithOffsets(commandNames[3], 18,
						cmdImageIds[3], cmdImageIds[3]);
			}
		} else if (callCursorIndex == 3) {
			SpriteCache.addWithOffsets(commandNames[0], 22,
					cmdImageIds[0], cmdImageIds[0]);
		}
		SpriteCache.addWithOffsets(commandNames[2], 17,
				cmdImageIds[2], cmdImageIds[2]);

		if (CommandGroupTable.ensureGroup(achieveReceiveCommandName) == 0) {
			int endY = GameDialogs.panelRect[4] + 10 + callViewLeft + 10;
			int endX = GameDialogs.panelRect[2] - 10;
			// Receive buttons exist only for cursor 1: the title button when there is a title, two
			// lines under the body, and the reward button when there is a reward and the status is
			// 2, four lines under.
			if (callCursorIndex == 1) {
				int contentHeight = TipPanel.wrapHeight(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2], endX - 10);
				if (endX - Graphics.stringWidth("\n" + "(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")") <= 0) {
					int armContentHeight = TipPanel.wrapHeight("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")", endX - 15);
					contentHeight += armContentHeight - GameDialogs.lineSpacing;

				}
				if (ACHIEVEMENT_AWORD[achieveGroup][achieveIndex2].equals("")) {
					ACHIEVEMENT_AWORD[achieveGroup][achieveIndex2] = "";
				}
				if (!ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2].equals("")) {
					CommandGroupTable.addItem(achieveReceiveCommandName, commandNames[0], GameDialogs.panelRect[0] +
							GameDialogs.panelRect[2] - HdUtil.getIconWidth(22) - 10, (short) (endY + 5 +
							Graphics.fontHeight() * 2 + contentHeight));
				}

				if (!ACHIEVEMENT_AWORD[achieveGroup][achieveIndex2].equals("") &&
						(viewTop == 2)) {
					CommandGroupTable.addItem(achieveReceiveCommandName, commandNames[1],
							GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - HdUtil.getIconWidth(22) - 10, (short) (endY +
									5 + Graphics.fontHeight() * 4 + contentHeight));
				}
			}
		}

		// The activate button is added ahead of the return button, so when it exists it is hit
		// index 0 and return is 1; otherwise return is 0.
		if (CommandGroupTable.ensureGroup(achieveReceiveReturnName) == 0) {
			if ((callCursorIndex == 2) && (NICKNAME_CANEFFECT[nicknameIndex])) {
				CommandGroupTable.addItem(achieveReceiveReturnName, commandNames[3], GameDialogs.panelRect[0], GameDialogs.panelRect[1] +
						GameDialogs.panelRect[3] - 15 - HdUtil.getIconHeight(17));
			}

			CommandGroupTable.addItem(achieveReceiveReturnName, commandNames[2], GameDialogs.panelRect[0] +
					GameDialogs.panelRect[2] - HdUtil.getIconWidth(17), GameDialogs.panelRect[1] + GameDialogs.panelRect[3] -
					15 - HdUtil.getIconHeight(17));
		}

		int cx = GameDialogs.panelRect[4] + 10 + callViewLeft;
		int cy = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - cx - 5;
		callCommandBuffer = commandBuffer;
	}

  // Draws the selection frame and the wrapped text tip beside the selected item of a command group.
  static void drawLabelPair(String key, String text) {
    // Only drawn for focus mode 1 on an active group with the pointer inside labelRect and the
    // page at stage 1, so no tip shows under a pop menu or dialog.
    if (CommandGroupTable.getSelectedState() == 1 &&
        CommandGroupTable.isActive(key) &&
        ShopHelper.isPointerInRect(labelRect[0], labelRect[1], labelRect[2], labelRect[3]) && initStage == STAGE_INFO) {
      int selected = CommandGroupTable.getSelectedIndex();
      // The focused index is matched to the cell names key + "name" + i of the current page.
      String[] names = new String[itemsPerPage];
      for (int i = 0; i < itemsPerPage; ++i) {
        names[i] = key + "name" + i;
      }
      ShopHelper.drawSelectBox(3, CommandGroupTable.getPositionX(key, names[selected]) - 1,
        CommandGroupTable.getPositionY(key, names[selected]) - 1,
        cellWidth2 + 2, cellHeight + 2);
      ImageDrawer.getHeight(8195, 0);
      int spacing = ImageDrawer.getWidth(8195, 0);
      if (selected != 0 && (selected + 1) % gridCols == 0) {
        ImageDrawer.getWidth(8087, 0);
      }
      int textWidth = TipPanel.wrapHeight(text, ImageDrawer.getWidth(8087, 0) * 2);
      // The tip starts the placeholder width plus 20 right of the cell. It flips left to -2 *
      // (width + 15), -110 for a 40 pixel placeholder, when it would cross the panel's right edge:
      // tab 3 tests a fixed 210 pixels and narrows the text by 50, tab 4 tests twice the cell
      // image width.
      int offsetX = spacing + 20;
      if (callPageIndex == 3) {
        textWidth -= 50;
        if (CommandGroupTable.getPositionX(key, names[selected]) + offsetX + 210 > (GameDialogs.screenWidth - panelWidth2) / 2 + panelWidth2) {
          offsetX = (spacing + 15) * -4 / 2;
        }
      } else if (callPageIndex == 4) {
        if (CommandGroupTable.getPositionX(key, names[selected]) + offsetX + ImageDrawer.getWidth(8087, 0) * 2 > (GameDialogs.screenWidth - panelWidth2) / 2 + panelWidth2) {
          offsetX = (spacing + 15) * -4 / 2;
        }
      }
      ShopHelper.drawTextTip(text, 0, CommandGroupTable.getPositionX(key, names[selected]) + offsetX,
        CommandGroupTable.getPositionY(key, names[selected]) + 5, ImageDrawer.getWidth(8087, 0) * 2, textWidth,
        (GameDialogs.screenWidth - panelWidth2) / 2, (GameDialogs.screenHeight - menuWidth) / 2 + 8,
        panelWidth2, menuWidth - 8, 3, 16777215);
    }
  }

  static void showOptionList(String[] labels, short[] icons, int offsetX, int baseX, int baseY, int size) {
    // Rebuilds the pop menu with one button per label and keeps the arguments in callTitleHeight,
    // originX, originY and panelWidth. Item x is (baseY - button width) / 2 + offsetX and item y
    // is size - 20 - i * 10 + baseX, since the (i + 1) factors cancel: size 100 puts item 1 at
    // baseX + 70.
    CommandGroupTable.removeGroup(groupPopMenuName, true);
    CommandGroupTable.addGroup(groupPopMenuName);
    callTitleHeight = offsetX;
    originX = baseX;
    originY = baseY;
    panelWidth = size;
    for (int i = 0; i < labels.length; ++i) {
      SpriteCache.addWithOffsets(labels[i], 4, icons[i], icons[i]);
      CommandGroupTable.addItem(groupPopMenuName, labels[i],
        (baseY - ShopHelper.getButtonWidth(4)) / 2 + offsetX, (i + 1) * (size - 20 - i * 10) / (i + 1) + baseX);
    }
  }

  /**
   * Input of stage 1: the tab bar, then the handler of the tab in callPageIndex. Returns -1 after
   * a tab change, the handler's result otherwise, and 0 when the block below is skipped.
   */
  static int getSelectedIndex() {
    int result = 0;
    // The block is skipped, apart from clearing achieveTabFocused, when no dialog is open and the
    // page is in one of: info tab with statusInfo 1, titles tab with panelMode 0, achievements tab
    // with achieveState 1, or the state tab. The info tab with statusInfo equal to defaultQuality
    // always enters.
    if ((callPageIndex == 0 && statusInfo == defaultQuality) || ShopHelper.getDialogState() != 0 ||
        ((callPageIndex != 0 || statusInfo != 1) &&
        (callPageIndex != 4 || panelMode != 0) &&
        (callPageIndex != 3 || achieveState != 1) &&
        callPageIndex != 2)) {
      callPageIndex = TabManager.getSelectedIndex(mainLabelPanelName);
      // The tab bar only takes a pick while the current tab is at its top level, so a sub-panel
      // keeps the tab from changing under it.
      if (callPageIndex == 0) {
        if (statusInfo == 1) {
          TabManager.pickItem(mainLabelPanelName);
        }
      } else if (callPageIndex == 3) {
        if (achieveState == 1) {
          TabManager.pickItem(mainLabelPanelName);
        }
      } else if (callPageIndex == 4) {
        if (panelMode == 0) {
          TabManager.pickItem(mainLabelPanelName);
        }
      } else {
        TabManager.pickItem(mainLabelPanelName);
      }
      int tab = TabManager.getSelectedIndex(mainLabelPanelName);
      // On a tab change the new tab is built; tabs 0, 3 and 4 clear all command groups and sprites
      // first, while 1 and 2 build over what is there.
      if (callPageIndex != tab) {
        callPageIndex = tab;
        if (callPageIndex == 0) {
          CommandGroupTable.reset();
          SpriteCache.clearAll();
          initDefaultMenu();
          isMainMenu = true;
        } else if (callPageIndex == 3) {
          CommandGroupTable.reset();
          SpriteCache.clearAll();
          initAchieveMain();
          isMainMenu = true;
        } else if (callPageIndex == 4) {
          CommandGroupTable.reset();
          SpriteCache.clearAll();
          initCountryMenu();
          isMainMenu = true;
        } else if (callPageIndex == 2) {
          initRoleState();
          isMainMenu = true;
        } else if (callPageIndex == 1) {
          initGroupMenu();
          isMainMenu = true;
        }
        if (achieveTabFocused && (tab != 4)) {
          achieveTabFocused = false;
        }
        result = -1;
      } else {
        result = -1;
        // Without a tab change the current tab's handler runs; the info tab rebuilds its view when
        // its handler returns 0.
        if (callPageIndex == 0) {
          if (handleRoleCommand() == 0) {
            initStage = STAGE_INFO;
            initDefaultMenu();
          }
        } else if (callPageIndex == 3) {
          return processRoleStep();
        } else if (callPageIndex == 4) {
          // the titles tab: the page's return and top-list buttons as on the other tabs, then
          // paging, picking a title and its activation (updateCallPage)
          int hit = CommandGroupTable.hitTest("Role_Base_Cmd");
          if (hit == 0) {
            Clock.navigateBack();
          } else if (hit == 1) {
            Clock.setPage(34);
            TopListScreen.open();
          }
          return updateCallPage();
        } else if (callPageIndex == 2) {
          return resolveCallIndex();
        } else if (callPageIndex == 1) {
          return handleRoleMenu();
        }
      }
    } else if (achieveTabFocused) {
      achieveTabFocused = false;
    }
    return result;
  }

  /**
   * Touch path for an achievement cell: marks it read and, for a claimable one (status 2), offers
   * a one-entry claim menu at the cell.
   */
  static void setCurrentStage(int index) {
    isCallActive = true;
    pageOffset = index;
    // A new achievement whose name matches the cell is marked read; once no new entry is left
    // unread, the hide-menu flag is cleared and the tab hint stops.
    if (CacheStore.isHideMenu()) {
      for (int i = 0; i < Achievement.newAchCount; ++i) {
        if (ACHIEVEMENT_NAME[achieveGroup][(currentPage - 1) * columnCount + pageOffset]
              .equals(Achievement.newAchNames[i]) && !Achievement.newAchRead[i]) {
          Achievement.newAchRead[i] = true;
          break;
        }
      }
      if (!TipPanel.containsBool(false, Achievement.newAchRead)) {
        CacheStore.setHideMenu(false);
      }
    }
    if (ACHIEVEMENT_STATUS[achieveGroup][(currentPage - 1) * columnCount
          + pageOffset] == 2) {
      // Stage 2 hands input to the pop menu in run(), where entry 0 on this tab sends the claim;
      // menu stage 1 is recorded first.
      initStage = 2;
      String[] names = new String[itemsPerPage];
      for (int i = 0; i < itemsPerPage; ++i) {
        names[i] = groupNames[achieveGroup] + "name" + i;
      }
      String[] texts = { TextTable.getText(2421, "di_\u9886\u53d6\u5956\u52b1", (String[][])null) };
      int[] id = new int[1];
      id[0] = 2952;
      switchMenuStage(1);
      ShopHelper.initPopMenu(groupPopMenuName);
      CommandGroupTable.removeGroup(groupPopMenuName, true);
      // The menu opens at the cell's centre x and a quarter of the way down, using image 8087 for
      // the cell size.
      ShopHelper.showPopMenu(groupPopMenuName, 0,
        CommandGroupTable.getPositionX(groupNames[achieveGroup], names[pageOffset]) + ImageDrawer.getWidth(8087, 0) / 2
        , CommandGroupTable.getPositionY(groupNames[achieveGroup], names[pageOffset]) + ImageDrawer.getHeight(8087, 0) / 4
        , 5, texts);
    }
  }

  static int handleInput() {
    return -1;
  }

  /**
   * Opens the detail of the achievement at cell index of the current page: page 3 with 8 cells per
   * page and cell 2 gives achieveIndex2 18.
   */
  static void showAchieveDetail(int index) {
    if (CacheStore.isHideMenu()) {
      for (int i = 0; i < Achievement.newAchCount; ++i) {
        if (ACHIEVEMENT_NAME[achieveGroup][(currentPage - 1) * columnCount + pageOffset]
              .equals(Achievement.newAchNames[i]) && !Achievement.newAchRead[i]) {
          Achievement.newAchRead[i] = true;
          break;
        }
      }
      if (!TipPanel.containsBool(false, Achievement.newAchRead)) {
        CacheStore.setHideMenu(false);
      }
    }
    pageOffset = index;
    achieveIndex2 = (currentPage - 1) * columnCount + pageOffset;
    // Content not fetched yet (null) shows a waiting text and requests it with the 1-based group
    // and the absolute index; respAchievementCont comes back here through refreshAchievementDetail
    // once it arrives.
    if (ACHIEVEMENT_CONT[achieveGroup][(currentPage - 1) * columnCount + pageOffset] == null) {
      ShopHelper.showWaiting(TextTable.getText(2420, "di_\u6210\u5c31\u8be6\u60c5", (String[][])null));
      reqAchievementCont((byte) (achieveGroup + 1),
        ACHIEVEMENT_ID[achieveGroup][(currentPage - 1) * columnCount + pageOffset],
        (short) ((currentPage - 1) * columnCount + pageOffset));
    } else {
      String text;
      byte status = ACHIEVEMENT_STATUS[achieveGroup][(currentPage - 1) * columnCount + pageOffset];
        // The status picks text and cursor: 0 description, target and progress with cursor 0; 2
        // adds title and reward with cursor 1; 3 adds only the title with cursor 1; any other
        // status gives empty text and leaves the cursor as it was.
        if (status == 0) {
          text = ACHIEVEMENT_CONT[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            "\n(" + ACHIEVEMENT_ARMCONT[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            ")\n(" + ACHIEVEMENT_PROGRESS[achieveGroup][(currentPage - 1) * columnCount + pageOffset]+"/"+
            ACHIEVEMENT_MAXPROGRESS[achieveGroup][(currentPage - 1) * columnCount + pageOffset] + ")";
          setCallCursor(0);
        } else if (status == 2) {
          text = ACHIEVEMENT_CONT[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            "\n(" + ACHIEVEMENT_ARMCONT[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            ")\n(" + ACHIEVEMENT_PROGRESS[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            "/" + ACHIEVEMENT_MAXPROGRESS[achieveGroup][(currentPage - 1) * columnCount +
            pageOffset] + ")" + TextTable.getText(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][])null) +
            ":" + ACHIEVEMENT_TITLE[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            "\n" + TextTable.getText(2035, "di_\u6807\u9898\u5956\u52b1", (String[][])null) +
            ACHIEVEMENT_AWORD[achieveGroup][(currentPage - 1) * columnCount + pageOffset];
          setCallCursor(1);
        } else if (status == 3) {
          text = ACHIEVEMENT_CONT[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            "\n(" + ACHIEVEMENT_ARMCONT[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            ")\n(" + ACHIEVEMENT_PROGRESS[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            "/" + ACHIEVEMENT_MAXPROGRESS[achieveGroup][(currentPage - 1) * columnCount +
            pageOffset] + ")" + TextTable.getText(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][])null) +
            ":" + ACHIEVEMENT_TITLE[achieveGroup][(currentPage - 1) * columnCount + pageOffset];
          setCallCursor(1);
        } else {
          text = "";
        }
      // The status goes to drawCountryTitle as its view value, so the reward button and line only
      // appear for status 2.
      drawCountryTitle(text, ACHIEVEMENT_STATUS[achieveGroup][(currentPage - 1) * columnCount + pageOffset]);
      achieveState = 2;
    }
  }

  /**
   * Draws the stage 1 page: background, a centred frame of panelWidth2 by menuWidth, the tab bar,
   * tab hints, base buttons and then the current tab's content.
   */
  static void drawMainScreen() {
    GameDialogs.drawBak();
    int dialogWidth = panelWidth2;
    int dialogHeight = menuWidth;
    valneRen.gameHD.TipPanel.drawPageFrame((GameDialogs.screenWidth - dialogWidth) / 2,
      (GameDialogs.screenHeight - dialogHeight) / 2, dialogWidth, dialogHeight, 8099);
    TabManager.drawTab(mainLabelPanelName);
    // The hint animation plays on tab 3 while the hide-menu flag and TabSprite[0] are set, and on
    // tab 4 while the full-screen flag and TabSprite[1] are set, both only while isMainMenu is
    // true.
    if (CacheStore.isHideMenu() && TabSprite[0] && isMainMenu) {
      ImageDrawer.createAnim("chengjiutab", 1151,
        TabManager.getTabBounds(mainLabelPanelName, 3)[0] + ImageDrawer.getWidth(10254, 0) / 2,
        TabManager.getTabBounds(mainLabelPanelName, 3)[1] + ImageDrawer.getHeight(10254, 0) / 2 - 5);
      ImageDrawer.setAction("chengjiutab", 0, -1);
      ImageDrawer.update("chengjiutab");
      ImageDrawer.paint("chengjiutab", 0);
    }
    if (CacheStore.isFullScreen() && TabSprite[1] && isMainMenu) {
      ImageDrawer.createAnim("chenhaotab", 1151,
        TabManager.getTabBounds(mainLabelPanelName, 4)[0] + ImageDrawer.getWidth(10254, 0) / 2,
        TabManager.getTabBounds(mainLabelPanelName, 4)[1] + ImageDrawer.getHeight(10254, 0) / 2 - 5);
      ImageDrawer.setAction("chenhaotab", 0, -1);
      ImageDrawer.update("chenhaotab");
      ImageDrawer.paint("chenhaotab", 0);
    }
    CommandGroupTable.drawGroup("Role_Base_Cmd");
    if (callPageIndex == 0) {
      drawRoleContent();
    } else if (callPageIndex == 3) {
      refreshRolePanel();
    } else if (callPageIndex == 4) {
      refreshMainMenu();
    } else if (callPageIndex == 2) {
      drawRoleStatePage();
    } else if (callPageIndex == 1) {
      drawRoleListPanel();
    }
  }

  /**
   * Offers activation of the title in cell index; only reached titles open the one-entry menu.
   */
  static void showNicknameDetail(int index) {
    isCallActive = true;
    pageOffset = index;
    // The absolute index uses columnCount, which initCallGroupPanel also copies into callPageSize,
    // so it matches the page arithmetic of updateCallPage.
    if (NICKNAME_CANEFFECT != null && NICKNAME_CANEFFECT[(currentPage - 1) * columnCount + pageOffset]) {
      initStage = 2;
      String[] names = new String[itemsPerPage];
      for (int i = 0; i < itemsPerPage; ++i) {
        names[i] = callGroupName + "name" + i;
        // Badges of new achievements whose id equals the id of one of the first itemsPerPage title
        // entries are cleared.
        for (int j = 0; j < Achievement.newAchCount; ++j) {
          if (Achievement.newAchBadged[j] && Achievement.newAchBadges[j] == NICKNAME_ID[i]) {
            Achievement.newAchBadged[j] = false;
            break;
          }
        }
      }
      String[] texts = { TextTable.getText(2428, "di_\u6fc0\u6d3b\u79f0\u53f7", (String[][])null) };
      int[] id = new int[1];
      id[0] = 3553;
      switchMenuStage(2);
      ShopHelper.initPopMenu(groupPopMenuName);
      CommandGroupTable.removeGroup(groupPopMenuName, true);
      ShopHelper.showPopMenu(groupPopMenuName, 0,
        CommandGroupTable.getPositionX(callGroupName, names[pageOffset]) + ImageDrawer.getWidth(8087, 0) / 2
        , CommandGroupTable.getPositionY(callGroupName, names[pageOffset]) + ImageDrawer.getHeight(8087, 0) / 4
        , 5, texts);
      // The cell's position is kept for the transition animation run() starts when entry 0 is
      // picked.
      activeSlot = CommandGroupTable.getPositionX(callGroupName, names[pageOffset]);
      activeLayer = CommandGroupTable.getPositionY(callGroupName, names[pageOffset]);
    }
  }

  /**
   * Resets all command groups and sprites and closes the chat panel; init calls it before building
   * the page again.
   */
  public static void destroy() {
    CommandGroupTable.reset();
    SpriteCache.clearAll();
    ChatPanel.closePanel();
  }

  /**
   * Nulling the ids makes the titles and achievements tabs request fresh lists the next time they
   * open.
   */
  public static void destroyRoleData() {
    NICKNAME_ID = null;
    NICKNAME_TILE = null;
    ACHIEVEMENT_ID = null;
    ACHIEVEMENT_NAME = null;
    resetRoleLists();
  }

  /**
   * Paints by initStage: 1 and 2 draw the tabbed page, 2 with the pop menu on top, 3 the purchase
   * step, 4 the confirm dialog, 5 the dialog page. Tips and dialogs are drawn over every stage.
   */
  public static void draw() {
    if (initStage == STAGE_INFO) {
      drawMainScreen();
    } else if (initStage == 2) {
      drawMainScreen();
      ShopHelper.drawPopMenu(groupPopMenuName, 16777215);
    } else if (initStage == 3) {
      StudyPanel.drawStep();
    } else if (initStage == 4) {
      ShopHelper.drawDialog();
    } else if (initStage == 5) {
      GameDialogs.drawActPage();
    }
    if (TipPanel.isShowing()) {
      TipPanel.drawScreen();
    }
    if (ShopHelper.isDialogShowing()) {
      ShopHelper.drawDialog();
    }
  }

  /**
   * Builds the info tab: statusInfo 1, its buttons and the base buttons; the share link is only
   * set for a role of level 99 or more and cleared otherwise.
   */
  static void initDefaultMenu() {
    statusInfo = 1;
    layoutRoleInfo();
    ImageDrawer.setVisible("chenhaozhuanhuan", true);
    if (CacheStore.soundEnabled) {
      CacheStore.soundEnabled = false;
    }
    layoutAchieveMain();
    if (Role.getLevel() >= 99) {
      ShareDialog.setPendingLink(ShareDialog.fullLevelLink);
    } else {
      ShareDialog.setPendingLink("");
    }
  }

  /**
   * Opens the detail of the title at cell index of the current page with cursor 2; panelMode 1
   * keeps the tab bar from taking picks until it is reset.
   */
  static void setMenuMode(int index) {
    pageOffset = index;
    nicknameIndex = (currentPage - 1) * columnCount + pageOffset;
    setCallCursor(2);
    drawCountryTitle(NICKNAME_DRENATION[nicknameIndex] + "\n \n " + NICKNAME_CONT[nicknameIndex], 0);
    panelMode = 1;
  }

  /**
   * Input of the info tab: returns -1 except while a sub-panel runs, whose own result is then
   * returned.
   */
  static int handleRoleCommand() {
    int i = 0;
    if (statusInfo == 1) {
      int hit = CommandGroupTable.hitTest("Role_Base_Cmd");
      if (hit == 0) {
        Clock.navigateBack();
        return -1;
      } else if (hit == 1) {
        Clock.setPage(34);
        TopListScreen.open();
        return -1;
      }
      int command = getInfoPanelCount();
      // Command 0 shows the title in use: the last entry whose name equals it wins, and with no
      // match entry 0 is shown.
      if (command == 0) {
        if (!USING_NICKNAMES.equals("")) {
          int index = 0;
          for (; i < NICKNAME_CONT.length; ++i) {
            if (NICKNAME_TILE != null && USING_NICKNAMES.equals(NICKNAME_TILE[i])) {
              index = i;
            }
          }
          if (NICKNAME_TILE == null) {
            TipPanel.showWithMode(TextTable.getText(1646, "di_\u66f4\u65b0\u4e2d", (String[][])null), 1);
          } else {
            ShopHelper.showMessage(NICKNAME_DRENATION[index] + "\n" + NICKNAME_CONT[index], 1);
          }
        }
      } else if (command == 1) {
        // Duty type 4 or above sends a use-item request with 5 and opens the duty page; lower
        // types open the country page as sub-panel 3.
        if (Role.getCountryDutytype() >= 4) {
          ShopHelper.showWaiting(TextTable.getText(2283, "di_\u5b98\u804c\u8bf4\u660e", (String[][])null));
          GameDialogs.sendUseItem((byte) 5);
          CountryPage.setDutyPage((byte) 1);
        } else {
          statusInfo = 3;
          CountryPage.resetPanel();
          CountryPage.setMemberRank(0);
        }
        ShareDialog.setPendingLink("");
      } else if (command == 2) {
        statusInfo = defaultQuality;
        ShareDialog.setPendingLink("");
        valneRen.game.RoleManager.initCityDetail();
        ShopHelper.resetInput();
        InputState.clearKeys();
        TipPanel.resetTimer();
      } else if (command == 3) {
        statusInfo = 2;
        ShareDialog.setPendingLink("");
        ExpeditionPanel.resetFlow();
        ShopHelper.resetInput();
        InputState.clearKeys();
        TipPanel.resetTimer();
      } else if (command == 4) {
        // Claiming needs needsRefresh: while pendingLayout is set only a waiting text shows,
        // otherwise the claim request (mode 1) goes out; without needsRefresh a cannot-claim
        // message shows.
        if (needsRefresh) {
          if (pendingLayout) {
            ShopHelper.showWaiting(TextTable.getText(0x37, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", (String[][])null));
          } else {
            reqCountryGetSubsidy(1);
            ShopHelper.showWaiting(TextTable.getText(2417, "di_\u9886\u53d6\u4ff8\u7984\u4e2d", (String[][])null));
          }
        } else {
          TipPanel.showWithMode(TextTable.getText(2611, "di_\u5f53\u524d\u4e0d\u80fd\u9886\u53d6\u4ff8\u7984", (String[][])null), 1);
        }
        // While the salary is claimable the start info is saved with the current sound flag.
        if (needsRefresh) {
          CacheStore.saveStartInfo(Role.getId(), ScreenInfo.currentTime(), CacheStore.soundEnabled, false);
        }
      }
      isMainMenu = true;
    } else {
      // Sub-panels own the input until they finish, with the tab hints off meanwhile.
      if (statusInfo == 2) {
        isMainMenu = false;
        return ExpeditionPanel.updateFlow();
      } else if (statusInfo == 3) {
        isMainMenu = false;
        return Role.getCountryDutytype() >= 4 ? GameDialogs.runActPage() : CountryPage.updateStep();
      } else if (statusInfo == defaultQuality) {
        isMainMenu = false;
        return valneRen.game.RoleManager.runCityDetail();
      }
    }
    return -1;
  }

  static void setCallCursor(int cursor) {
    callCursorIndex = cursor;
  }

  /**
   * Rebuilds the role state scroll list from the cached arrays, then its row buttons; without data
   * the state buttons and all sprites are dropped.
   */
  public static void flushStateList() {
    int i = 0;
    ScrollList.removeList("roleStatusList");
    // The list rect comes from buttonRect2, so the main menu is laid out first if it has not been.
    if (buttonRect2 == null) {
      initMainMenu();
    }
    ScrollList.addList("roleStatusList", new short[] {
      (short) (buttonRect2[0] + 10), (short) (buttonRect2[1] + headLineGap + 15)
      , (short) (buttonRect2[2] - 40), (short) (buttonRect2[3] - 30 - headLineGap) });
    // Rows are counted as in buildStateCommands and the total goes to ItemStateLength;
    // callPageSize counts the active effects.
    if (stateIds != null) {
      callPageSize = 0;
      int length = stateIds.length;
      if (isSepOpen != null) {
        for (int i2 = 0; i2 < isSepOpen.length; ++i2) {
          if (isSepOpen[i2]) {
            ++length;
          }
        }
      } else {
        length = stateIds.length;
      }
      ItemStateLength = length;
      for (; i < length; ++i) {
        int rowHeight = Graphics.getFontHeight();
        if (i < length - stateIds.length) {
          rowHeight += 9;
        } else {
          int i2 = i - (length - stateIds.length);
          if (getEffectRemainTime(effectIds[i2]) > 0L) {
            rowHeight += GameDialogs.lineSpacing + 6;
            ++callPageSize;
          } else {
            rowHeight += 6;
          }
        }
        int limit;
        if (GameDialogs.isRollEnabled() && rowHeight <= ShopHelper.getLineHeight(8) + 10) {
          limit = ShopHelper.getLineHeight(8) + 10;
        } else if (rowHeight <= ShopHelper.getLineHeight(8) + 8) {
          limit = ShopHelper.getLineHeight(8) + 8;
        }
        // Every row is added at line height 8 plus 20, whatever its kind.
        ScrollList.addItem("roleStatusList", ShopHelper.getLineHeight(8) + 20);
      }
      // The selection is written back so it stays on the same row index after the rebuild.
      int f1 = ScrollList.getSelected("roleStatusList");
      if (f1 >= 0) {
        ScrollList.setSelected("roleStatusList", f1);
      }
      finishStateList();
    } else {
      SpriteCache.clearAll();
      CommandGroupTable.removeGroup(roleStateCommandName, true);
    }
    // The return and top-list buttons are re-added after the state buttons.
    layoutAchieveMain();
  }

  /**
   * The info view is always drawn; a sub-panel other than 1 is drawn over it, then the share
   * button at the panel's top right.
   */
  static void drawRoleContent() {
    prepareRoleView();
    if (statusInfo != STAGE_INFO) {
      if (statusInfo == 2) {
        ExpeditionPanel.drawFlow();
      } else if (statusInfo == 3) {
        if (Role.getCountryDutytype() >= 4) {
          GameDialogs.drawActPage();
        } else {
          CountryPage.runStep();
        }
      } else if (statusInfo == defaultQuality) {
        valneRen.game.RoleManager.drawCityDetail();
      }
    }
    ShareDialog.drawShareButton(GameDialogs.panelRect[0] + GameDialogs.panelRect[2], GameDialogs.panelRect[4] - 36);
  }

  static void setFrameSize(int size) {
    frameSize = size;
  }

  /**
   * Returns the remaining ms of the first entry with this effect id whose state id is not -1, or 0
   * when there is none: end 5000 with now 3000 gives 2000. A negative result marks the entry
   * inactive (state -1, end 0), sets callDirty and returns 0, so the next updateStateList
   * rebuilds.
   */
  public static long getEffectRemainTime(long effectId) {
    long tmpid = 0;
    for (int i = 0; i < effectIds.length; ++i) {
      if ((effectId == effectIds[i])&&
        (stateIds[i] != -1)) {
        tmpid = effectToTimes[i] - Clock.currentTimeMillis();
        if (tmpid < 0) {
          stateIds[i] = -1;

          effectToTimes[i] = 0L;
          callDirty = true;
          tmpid = 0;
        }

        break;
      }
    }
    return tmpid;
  }

  public static short getMaxAchievement() {
    return MAX_ACHIEVEMENT;
  }

  static int findPopMenuIndex() {
    int ret = CommandGroupTable.hitTest(groupPopMenuName);
    // Any negative hit comes back as -1.
    if (ret < 0) {
      return -1;
    }
    return ret;
  }

  static void setCallIndex(int callIndex) {
    RoleManager.callIndex = callIndex;

  }

  static void refreshPopMenu() {
    ShopHelper.drawFrame(4, popMenuX, popMenuY, popMenuWidth,
      popMenuHeight);

    CommandGroupTable.drawGroup(groupPopMenuName);
  }

  /**
   * Order: groups and sprites reset, cached role data dropped, stage 1 set, then the page built
   * with the current tab inside initMainMenu.
   */
  public static void init() {
    destroy();
    destroyRoleData();

    initStage = ROLE_READY;
    initMainMenu();
    ShopHelper.setActive(false);
    GameState.roleMenuOpened = true;
  }

  /**
   * achieveState 1 shows the grid; the base buttons are re-added after the achievement buttons.
   */
  public static void initAchieveMain() {
    achieveState = 1;
    initAchievePage();
    if (CacheStore.soundEnabled) {
      CacheStore.soundEnabled = false;
    }
    layoutAchieveMain();
  }

  public static void initCallGroup(String groupName, int whereX, int whereY, int controlW, int controlH, short label,
                                   int len) {

    // Lays out a grid of len cells over the given area and creates the first page's cells in
    // groupName.
    MAX_SHOWNICKNAME = MAX_NICKNAME;
    // the achievements' draw reads the count, the cell size and the cells on the page as
    // callGroupCount, itemWidth/itemHeight and pageItemCount
    cachedLength = callGroupCount = len;
    cellWidth2 = itemWidth = ImageDrawer.getWidth(label, 0);
    cellHeight = itemHeight = ImageDrawer.getHeight(label, 0);

    labelRect = new short[]{(short) whereX, (short) whereY, (short) controlW, (short) controlH
    };
    CommandGroupTable.removeGroup(groupName, true);

    CommandGroupTable.addGroup(groupName);
    groupReady = 1;
    currentPage = 1;

    // Cells per row leave 20 pixels of gap per cell and the gaps share what is left: width 400 and
    // cells 80 wide give 4 per row and 16 between. Rows per page leave 5 per cell: height 300 and
    // cells 90 high give 3 rows and 7 between.
    gridCols = labelRect[2] / (cellWidth2 + 20);
    int spaceX = (labelRect[2] - cellWidth2 * gridCols)
      / (gridCols + 1);

    callPageLimit = labelRect[3] / (cellHeight + 5);
    int spaceY = (labelRect[3] - cellHeight * callPageLimit)
      / (callPageLimit + 1);
    // buttonRect holds the centring margins left after cells and gaps, then the two gaps; in the
    // example margin x is (400 - 320 - 80) / 2 = 0 and margin y is (300 - 270 - 28) / 2 = 1.
    buttonRect = new short[]{
      (short) ((labelRect[2] - gridCols * cellWidth2 - (gridCols + 1)
        * spaceX) / 2),

      (short) ((labelRect[3] - callPageLimit * cellHeight - (callPageLimit + 1)
        * spaceY) / 2),

      (short) (spaceX),
      (short) (spaceY)};

    int startX = labelRect[0] + spaceX + buttonRect[0];
    int startY = labelRect[1] + spaceY + buttonRect[1];
    int wherey = startY;
    int wherex = startX;

    // 30 cells at 12 per page give 3 pages with 6 on the last; 24 give 2 pages with a full last
    // page; 0 give 1 page holding nothing.
    callRowsHeight = cachedLength % (gridCols * callPageLimit);

    pageCount = (cachedLength % (gridCols * callPageLimit) == 0) ? (byte) (cachedLength / (gridCols * callPageLimit))
      :
      (byte) (cachedLength / (gridCols * callPageLimit) + 1);
    if (pageCount == 0) {
      pageCount = 1;
    }

    itemsPerPage = pageItemCount = cachedLength < (gridCols * callPageLimit) ? cachedLength
      : (gridCols * callPageLimit);
    if (callRowsHeight == 0) {
      callRowsHeight = itemsPerPage;
    }

    // columnCount is cells per page, not per row; it is the stride of every absolute index
    // (currentPage - 1) * columnCount + cell.
    columnCount = cachedLength < gridCols * callPageLimit ? cachedLength
      : gridCols * callPageLimit;

    String[] rot = null;
    rot = new String[cachedLength < ((gridCols) * (callPageLimit)) ? cachedLength
      : ((callPageLimit) * (gridCols))];

    // Only the first page's cells are created here; layoutGridPage builds the other pages.
    for (int i = 0; i < ((cachedLength < ((gridCols) * (callPageLimit)) ? cachedLength
      : ((callPageLimit) * (gridCols)))); i++) {
      rot[i] = groupName + "name" + i;

      SpriteCache.createButton(rot[i], cellWidth2, cellHeight);
      if (i < (gridCols * callPageLimit)) {

        if (i != 0 && i % gridCols == 0) {
          wherex = labelRect[0] + spaceX + buttonRect[0];
          wherey += cellHeight + spaceY;
          CommandGroupTable.addItem(groupName, rot[i], wherex, wherey);
          wherex += (cellWidth2 + spaceX);

        } else {
          CommandGroupTable
            .addItem(groupName, rot[i], wherex, wherey);
          wherex += (cellWidth2 + spaceX);
        }
      }
    }

    // Achievement grids then place their label and paging buttons; the titles grid copies its
    // paging into the call page fields.
    if (groupName.equals(achieveComGroupName)
      || groupName.equals(achieveBodyGroupName)
      || groupName.equals(achieveFamilyName)
      || groupName.equals(achieveCountryName)) {
      layoutAchieveLabels();

    } else if (groupName.equals("callcomgroup")) {

      RoleManager.initCallGroupPanel();

    }

  }

  /**
   * Takes state arrays parsed elsewhere, with the same meaning as readStateList's, and rebuilds
   * the list from them.
   */
  public static void initDownLoadData(long[] stateIds, short[] effectIds, byte[] itemActType,
                                      String[] effectDecs, long[] effectToTimes, boolean[] isSepOpen,
                                      String[] nicknameNames, String[] itemNames, String[] nicknameDescs) {
    RoleManager.stateIds = stateIds;
    RoleManager.effectIds = effectIds;
    RoleManager.itemActType = itemActType;
    RoleManager.effectDecs = effectDecs;
    RoleManager.effectToTimes = effectToTimes;
    RoleManager.isSepOpen = isSepOpen;

    RoleManager.nicknameNames = nicknameNames;
    // the list's draw and taps (handleStateList) read the open entries as sepStateNames/Descs
    RoleManager.itemNames = sepStateNames = itemNames;
    RoleManager.nicknameDescs = sepStateDescs = nicknameDescs;
    flushStateList();
    callInputMode = false;

  }

  public static void initMainMenu() {
    // Lays out the role page: sizes from the content rect, buttonRect2 for the panel, the five-tab
    // bar, then the current tab.
    ShopHelper.buttonHeight = ShopHelper.getButtonHeight(2);
    ShopHelper.buttonWidth = ShopHelper.getButtonWidth(2);

    if (PanelLayout.screenHeight < 400) {
      menuWidth = 320;
    }
    final short[] rect = PanelLayout.getContentRect();
    final short x = rect[0];
    final short y = rect[1];
    final short w = rect[2];
    final short h = rect[3];

    // The content rect gives the page frame: its width goes to panelWidth2 and its height to
    // menuWidth.
    panelWidth2 = w;
    menuWidth = h;

    badgeWidth = ImageDrawer.getWidth(7997, 0);
    badgeHeight = ImageDrawer.getHeight(7997, 0);
    leftMargin = 10;
    topMargin = 10;
    baseButtonHeight = ShopHelper.getButtonHeight(0);
    headLineGap = ImageDrawer.getHeight(7970, 0);

    // tab art {normal, selected}: info, trends, state, achievements, titles (placeholder art)
    final short[][] _activateTabLabels = {
      {12126, 12127}, {12128, 12129}, {12130, 12131}, {12132, 12133}, {12134, 12135}
    };
    // buttonRect2 is 25 pixels in at each side, starts below the title and ends above a style 17
    // button height plus 23.
    buttonRect2 = new short[]{

      (short) (x + 25),
      (short) (PanelLayout.titleY + y),

      (short) (w - 50),

      (short) (h - PanelLayout.titleY - (ShopHelper.getButtonHeight(17) + 15 + 10 - 2)),
    };
    TabManager.removeTab(mainLabelPanelName);
    TabManager.addTab(mainLabelPanelName, buttonRect2);
    TabManager.setTabStyle(mainLabelPanelName, 2, 10);

    for (int jj = 0; jj < _activateTabLabels.length; ++jj) {
      TabManager.addItem(mainLabelPanelName, _activateTabLabels[jj],
        null);

    }

    // All groups are reset before the current tab is built; the state tab is built by
    // initRoleState when its tab is picked.
    CommandGroupTable.reset();
    if (callPageIndex == 0) {

      initDefaultMenu();

    } else if (callPageIndex == 1) {
      initGroupMenu();
    } else if (callPageIndex == 2) {

    } else if (callPageIndex == 3) {
      initAchieveMain();

    } else if (callPageIndex == 4) {
      initCountryMenu();
    }
    ShopHelper.refresh();
    isMainMenu = true;

  }

  /**
   * Requests the state list only when none is cached, and rebuilds the list either way so cached
   * rows show at once.
   */
  public static void initRoleState() {
    if (stateIds == null) {
      initRoleStateData();
      callInputMode = true;
    }
    flushStateList();
    ImageDrawer.loadImagePack("chenhaozhuanhuan", true);
  }

  /**
   * Returns the expired-effect flag and clears it, so each expiry triggers one rebuild.
   */
  public static boolean isEffectDisappear() {
    boolean ret = callDirty;
    if (callDirty) {
      callDirty = false;
    }
    return ret;
  }

  /**
   * Lays out the info tab: info area, header strip, bottom bar and five info buttons, then sends
   * the salary query and the title list request.
   */
  static void layoutRoleInfo() {

    if (menuWidth == 320) {
      pendingCount = 1;
    } else {
      pendingCount = 5;
    }
    columnGap = 10;

    int mainInfoH = buttonRect2[3] - pendingCount * 3 * 2;
    // Bottom bar height: twice (image 9213 height + 2 + margin + 5) plus 6; 20 pixels and margin 5
    // give 70.
    cellWidth = (ImageDrawer.getHeight(9213, 0)
      + 2 + pendingCount + 5) * 2
      + 6;
    buttonPos = new short[]{(short) (buttonRect2[0] + 5),
      (short) (buttonRect2[1] + pendingCount),
      (short) (buttonRect2[2] - 10),
      (short) (mainInfoH - cellWidth * 2)};

    // the strip of info buttons under the info area: x, y, one of three columns wide, a button high
    headerBounds = new short[]{buttonPos[0], (short) (buttonRect2[1] + buttonRect2[3] - pendingCount - cellWidth
      - (ShopHelper.buttonHeight + pendingCount) * 2), (short) ((buttonPos[2] - columnGap * 2) / 3), (short) ShopHelper.buttonHeight};

    String[] btnNames = new String[]{"", "", "", "", ""};

    CommandGroupTable.removeGroup(infoPanelCommandListName, true);

    // The buttons are only added when the group is not in state 2.
    if (CommandGroupTable.addGroup(infoPanelCommandListName) != 2) {
      String[] btnLabels = new String[]{"", "", "", "", ""};
      // the stripped art tables hold ids with no image file
      short[] iconIds = new short[]{-1, -1, -1, -1, -1};
      short[] pressedIconIds = new short[]{-1, -1, -1, -1, -1};

      int x = buttonRect2[0] + 5;

      int y = buttonRect2[1] + headLineGap + pendingCount;
      int w = buttonRect2[2] - 10;
      int h = buttonRect2[3] - headLineGap - pendingCount * 7 - cellWidth
        - headerBounds[3] * 2;

      // Eight fixed head indices use replacement images; any other head goes through ResIdMapping.
      short _headBPICID = ResIdMapping.getMappingId(Role.getHeadIdx());
      // replacement images for the fixed head indices below
      short[] headIds = new short[]{12240, 12241, 12242, 12243, 12244, 12245, 12246, 12247};
      short[] _fixedHeads = new short[]{(short) 128, (short) 129, (short) 130,
        (short) 131, (short) 132, (short) 717, (short) 718,
        (short) 719};
      for (int hi = 0; hi < _fixedHeads.length; ++hi) {
        if (Role.getHeadIdx() == _fixedHeads[hi]) {
          _headBPICID = headIds[hi];
          break;
        }
      }
      int headBPIH = ImageDrawer.getHeight(_headBPICID, 0);
      int headBPIW = ImageDrawer.getWidth(_headBPICID, 0);
      // Row gap: a sixth of what is left after the name plate and four lines, at least 8, and 1 on
      // screens under 400 high.
      int infoTextOffsetY = (h - ImageDrawer.getHeight(8094, 0)
        - (PanelLayout.lineSpacing + 8)
        * 4) / 6;
      if (infoTextOffsetY < 8) {
        infoTextOffsetY = 8;
      }
      if (PanelLayout.screenHeight < 400) {
        infoTextOffsetY = 1;
      }

      ShopHelper.drawBox(0, x + 5, (h - (headBPIH + 4)) / 2 + y,
        headBPIW + 10, headBPIH + 10);
      headBPIH += 4;
      ImageDrawer.draw(_headBPICID, x + 5 + 5, (h - headBPIH) / 2
        + (y + 5), 0);

      short[] infoIcons = new short[]{-1, -1, -1, -1, -1, -1, -1};
      String[] infoTexts = new String[]{
        Role.getLevel() + " "
          + TextTable.getText(1586, "", (String[][]) null),

        (USING_NICKNAMES.equals("") ? "<"
          + TextTable.getText(2274, "", (String[][]) null)
          + ">" : USING_NICKNAMES),

        Role.getHonorRank() + " "
          + TextTable.getText(1584, "", (String[][]) null),

        "" + Role.getOffer(),
        GameData.getDutyName(Role.getCountryDuty()),
        "" + Role.getFigCredit(),

        Role.getHonorPoint() + "/"
      };

      int infoTextX = x + 5 + 5 + (headBPIW + 10) + 10;
      int infoTextY = BufferLib
        .adjust((h - ImageDrawer.getHeight(8094, 0) - (ImageDrawer
          .getHeight(9213, 0) + 2
          + infoTextOffsetY) * 4) / 2)
        + y;
      ImageDrawer.draw(8094, infoTextX + 10, infoTextY, 0);
      int nameX = (ImageDrawer.getWidth(8094, 0) - Graphics.stringWidth(Role
        .getName())) / 2
        + infoTextX;
      int nameY = (ImageDrawer.getHeight(8094, 0) - PanelLayout.lineSpacing)
        / 2
        + infoTextY;
      Graphics
        .drawString(Role.getName(), nameX, nameY, 0);

      int infoRowY = infoTextY
        + ImageDrawer.getHeight(8094, 0) + 5;
      int infoIconW = ImageDrawer.getWidth(infoIcons[0], 0);
      int infoIconH = ImageDrawer.getHeight(infoIcons[0], 0);
      int infoColX = infoTextX;
      // Seven info cells run two per row, an odd cell ending the row. Button 0 goes on cell 1, the
      // second column of the first row, and button 1 on cell 4, the first column of the third row,
      // lowered by the row gap.
      for (short dx = 0; dx < 7; dx++) {

        if (dx == 1) {
          SpriteCache.createButton(btnNames[0],
            Graphics.stringWidth(btnLabels[0]) + 5 + infoIconW * 3,
            headerBounds[3] - 4);
          CommandGroupTable.addItem(infoPanelCommandListName,
            btnNames[0], infoColX, infoRowY - 4);
        } else if (dx == 4) {
          SpriteCache.createButton(btnNames[1],
            Graphics.stringWidth(btnLabels[1])
              + 5 + infoIconW * 3, headerBounds[3] - 4);
          CommandGroupTable.addItem(infoPanelCommandListName,
            btnNames[1], infoColX, infoRowY + infoTextOffsetY);
        }

        if (dx % 2 == 1) {
          infoRowY += infoIconH + infoTextOffsetY;
          infoColX = infoTextX;
        } else {
          infoColX += w / 3;
        }

      }

      // Buttons 2 and 3 stack in the third column of the header strip and button 4 sits at the
      // right of the bottom bar; the add order 0 to 4 is the command index handleRoleCommand
      // switches on.
      int rxLabelX = headerBounds[0]
        + (headerBounds[2] + columnGap) * 2;
      int rxLabelY = headerBounds[1] + (headerBounds[3] + pendingCount);

      SpriteCache.createButton(btnNames[2], headerBounds[2],
        headerBounds[3]);
      CommandGroupTable.addItem(infoPanelCommandListName,
        btnNames[2], rxLabelX,
        rxLabelY - (headerBounds[3] + pendingCount));

      SpriteCache.createButton(btnNames[3], headerBounds[2],
        headerBounds[3]);
      CommandGroupTable.addItem(infoPanelCommandListName,
        btnNames[3], rxLabelX, rxLabelY);

      SpriteCache.createIconButton(btnNames[4],
        22, iconIds[4], pressedIconIds[4]);
      CommandGroupTable.addItem(infoPanelCommandListName,
        btnNames[4], buttonPos[0]
          + buttonPos[2] - ShopHelper.getButtonWidth(22)
          * 3 / 2, buttonRect2[1] + buttonRect2[3]
          - pendingCount - cellWidth + (cellWidth - ShopHelper.buttonHeight)
          / 2 - 10);

    }
    // The salary query is sent once while a modal is pending and no salary request is out.
    if (PanelLayout.modalPending && !pendingLayout) {
      pendingLayout = true;
      reqCountryGetSubsidy(0);

    }
    // Call index 0 makes the title list reply rebuild the titles grid rather than open a title
    // detail.
    setCallIndex(0);
    reqNicknameList(-100, null);

  }

  static int findInfoCommandIndex() {
    return CommandGroupTable.hitTest(infoPanelCommandListName);
  }

    // ==================== Detail Panel ====================

    /** 侧边面板：角色详情 */
    static void drawRoleDetail() {
        String[] panelW1 = { "", "", "", "" };
        // buttonPos is made here when the info tab has not been laid out yet.
        if (buttonPos == null) {
            int h = buttonRect2[3] - pendingCount * 4;
            buttonPos = new short[] { (short) (buttonRect2[0] + 5),
                    (short) (buttonRect2[1] + pendingCount),
                    (short) (buttonRect2[2] - 10), (short) (h - cellWidth * 2) };
        }

        // ---- 底部信息栏 ----
        int n = buttonRect2[1] + buttonRect2[3] - pendingCount - cellWidth
                - 10;
        // The bottom bar sits cellWidth + 10 above the panel bottom less the margin, holding two
        // value boxes and the countdown line.
        ShopHelper.drawFrame(6, buttonPos[0] + 10, n, buttonPos[2] - 30,
                cellWidth);
        int w = buttonRect2[2] / 4;
        ImageDrawer.drawImage(9217,
                buttonRect2[0] + 20 + 30,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n, 0);
        Graphics.setFont(0, GameDialogs.layoutW);
        Graphics.setColor(11908533);
        ShopHelper.drawFrame(2,
                buttonRect2[0] + 20 + 30 + ImageDrawer.getImageWidth(9217, 0) + 10,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n - 3,
                w, ImageDrawer.getImageHeight(9217, 0) + 6);
        int valueX = buttonRect2[0] + 30 + ImageDrawer.getImageWidth(9217, 0) + 10;
        ImageDrawer.drawImage(8238, valueX + 20 + 10,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n, 0);
        Graphics.drawString("" + lastTimeStamp,
                valueX + 20 + 10 + ImageDrawer.getImageWidth(8238, 0) + 5,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n - 1, 0);
        ShopHelper.drawFrame(2,
                buttonRect2[0] + 20 + 30 + ImageDrawer.getImageWidth(9217, 0) + 10 + 20 + w,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n - 3,
                w, ImageDrawer.getImageHeight(9217, 0) + 6);
        ImageDrawer.drawImage(8237, valueX + 20 + 10 + 20 + w,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n, 0);
        Graphics.drawString("" + lastRequestTime,
                valueX + 20 + 10 + 20 + w + ImageDrawer.getImageWidth(8237, 0) + 5,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n - 1, 0);
        Graphics.setColor(11908533);
        ImageDrawer.drawImage(9213, buttonRect2[0] + 20 + 30,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n
                        + ImageDrawer.getImageHeight(9217, 0) + 8, 0);
        Graphics.drawString(ShopHelper.formatValue(GameData.getCountdown()),
                20 + buttonRect2[0] + 30 + ImageDrawer.getImageWidth(9213, 0) + 10,
                n - 5 + (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2
                        + 5 + ImageDrawer.getImageHeight(9217, 0) + 6, 0);

        // ---- 命令列表命令 ----
        CommandGroupTable.drawGroup(infoPanelCommandListName);
        // With duty type under 4 and a query answer of 2 the salary is claimable: the button
        // animates and one query is sent if none has answered yet. Otherwise the salary button is
        // covered by a dark mask.
        if (Role.getCountryDutytype() < 4 && callDisplayState == 2) {
            needsRefresh = true;
            // 只请求一次俸禄
            if (lastTimeStamp == 0L && !pendingLayout) {
                pendingLayout = true;
                reqCountryGetSubsidy(0);
            }
        } else {
            needsRefresh = false;
            Graphics.drawMask(
                    0,
                    35,
                    CommandGroupTable.getPositionX(infoPanelCommandListName, panelW1[3]),
                    CommandGroupTable.getPositionY(infoPanelCommandListName, panelW1[3]),
                    ShopHelper.getFrameWidth(22),
                    ShopHelper.getFrameHeight(22));
        }

        // ---- 属性值面板区域 ----
        layoutPanel(buttonRect2[0] + 5 + 10,
                buttonRect2[1] + headLineGap + pendingCount + 5,
                buttonRect2[2] - 10 - 10,
                buttonRect2[3] - headLineGap - pendingCount * 7 - cellWidth - headerBounds[3] * 2 - 20,
                (short) 8131, (short) 8132);

        // 绘制图标1、2、3、4、5、6和文字
        short startX = headerBounds[0];
        int m2 = headerBounds[1] + pendingCount;
        if (GameDialogs.screenHeight < 400) {
            m2 -= 5;
        }
        short[] fl = {-1, -1, -1, -1, -1, -1};
        String[] values = {
                Role.getCoinAdd() + "/1" + TextTable.getText(614, "", (String[][]) null),
                HeroData.getHeroes(0).length + "/" + Role.getRoleNumMax(),
                "" + TroopData.getTroops().length,
                Role.getFoodAdd() + "/1" + TextTable.getText(614, "", (String[][]) null),
                FiefData.getFiefs().length + "/" + Role.getFiefNumMax(),
                Role.getMineNum() + "/" + Role.getMineMax() };
        String[] tips = { "", "", "", "", "",
                "" };
        int rowY = m2 - 15;
        int x = startX + 20;
        int nRH = 25;
        // Six values in two rows of three; first-column boxes are 32 wider and the other columns
        // 36 narrower than a header cell, and the row moves down after value 2.
        for (int i2 = 0; i2 < 6; ++i2) {
            int extraW;
            if (i2 != 0 && i2 != 3) {
                extraW = -36;
            } else {
                extraW = 32;
            }
            ShopHelper.drawFrame(2,
                    ImageDrawer.getImageWidth(fl[i2], 0) + x + 20 + 5,
                    rowY,
                    headerBounds[2] + extraW - (ImageDrawer.getImageWidth(fl[i2], 0) + 20) - 5,
                    headerBounds[3]);
            Graphics.setColor(11908533);
            ImageDrawer.drawImage(fl[i2], x + 5,
                    (headerBounds[3] - ImageDrawer.getImageHeight(fl[i2], 0)) / 2 + rowY, 0);
            Graphics.drawString(values[i2],
                    x + 5 + ImageDrawer.getImageWidth(fl[i2], 0)
                            + (headerBounds[2] + extraW - ImageDrawer.getImageWidth(fl[i2], 0) + 20
                                    - Graphics.stringWidth(values[i2])) / 2,
                    (headerBounds[3] - GameDialogs.lineSpacing) / 2 + rowY, 0);
            int nW;
            if (i2 == 5) {
                nW = 40;
            } else if (i2 == 2) {
                nW = 40;
            } else {
                nW = 30;
            }
            // Hovering a value shows its tip and also cuts the height of the bottom bar tips to
            // 20.
            if (ShopHelper.isPointerInRect(x + 5,
                    rowY,
                    headerBounds[2] + 5 + ImageDrawer.getImageWidth(fl[i2], 0) - 20 - 20,
                    headerBounds[3])) {
                nRH = 20;
                ShopHelper.showTip(
                        tips[i2],
                        0,
                        x - nW,
                        rowY - 15,
                        nW,
                        20,
                        (GameDialogs.screenWidth - RoleManager.panelWidth2) / 2,
                        (GameDialogs.screenHeight - menuWidth) / 2 + 8,
                        RoleManager.panelWidth2,
                        menuWidth - 8,
                        3, 11908533);
                Graphics.setFont(0, GameDialogs.layoutW);
                Graphics.setColor(11908533);
            }
            x = headerBounds[2] + extraW + columnGap + x;
            // 每行三个图标
            if (i2 == 2) {
                x = headerBounds[0] + 20;
                rowY = headerBounds[3] + pendingCount + 3 + rowY;
            }
        }

        // 底部信息栏的悬停提示
        int n11 = buttonRect2[1] + buttonRect2[3] - pendingCount - cellWidth;
        if (ShopHelper.isPointerInRect(buttonRect2[0] + 30 + ImageDrawer.getImageWidth(9217, 0) + 10,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n11 - 3,
                w, ImageDrawer.getImageHeight(9217, 0) + 6)) {
            ShopHelper.showTip(TextTable.getText(2347, "", (String[][]) null),
                    0,
                    buttonRect2[0] + 30,
                    (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n11 - 25,
                    30, nRH,
                    (GameDialogs.screenWidth - RoleManager.panelWidth2) / 2,
                    (GameDialogs.screenHeight - menuWidth) / 2 + 8,
                    RoleManager.panelWidth2,
                    menuWidth - 8, 3,
                    11908533);
            Graphics.setFont(0, GameDialogs.layoutW);
        }
        if (ShopHelper.isPointerInRect(buttonRect2[0] + 30 + ImageDrawer.getImageWidth(9217, 0) + 10 + 20 + w,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n11 - 3,
                w, ImageDrawer.getImageHeight(9217, 0) + 6)) {
            ShopHelper.showTip(TextTable.getText(2434, "", (String[][]) null),
                    0,
                    buttonRect2[0] + 30 + 20 + w,
                    (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n11 - 25,
                    30,
                    nRH,
                    (GameDialogs.screenWidth - RoleManager.panelWidth2) / 2,
                    (GameDialogs.screenHeight - menuWidth) / 2 + 8,
                    RoleManager.panelWidth2,
                    menuWidth - 8, 3,
                    11908533);
            Graphics.setFont(0, GameDialogs.layoutW);
        }

        // 绘制属性面板2
        int n2 = buttonRect2[0] + 5;
        int m3 = buttonRect2[1] + headLineGap + pendingCount;
        int areaW = buttonRect2[2] - 10;
        int nH = buttonRect2[3] - headLineGap - pendingCount * 7 - cellWidth - headerBounds[3] * 2;
        short headId = ResIdMapping.getMappingId(Role.getHeadIdx());
        short[] resIds = {12240, 12241, 12242, 12243, 12244, 12245, 12246, 12247};
        short[] mapIds = { 128, 129, 130, 131, 132, 717, 718, 719 };

        for (int i = 0; i < mapIds.length; i++) {
            if (Role.getHeadIdx() == mapIds[i]) {
                headId = resIds[i];
                break;
            }
        }

        int headH = ImageDrawer.getImageHeight(headId, 0);
        int headW = ImageDrawer.getImageWidth(headId, 0);
        // Row gap as in layoutRoleInfo: at least 8, and 1 on small screens.
        int rowGap = (nH - ImageDrawer.getImageHeight(8094, 0) - (GameDialogs.lineSpacing + 8)
                * 4) / 6;
        if (rowGap < 8) {
            rowGap = 8;
        }
        if (GameDialogs.screenHeight < 400) {
            rowGap = 1;
        }
        int headX = n2 + 20;
        ImageDrawer.drawImage(8228, headX + 5 + 5,
                (nH - (headH + 4)) / 2 + m3 - 10, 0);
        headH += 4;
        ImageDrawer.drawImage(headId, headX + 5 + 8 + 5,
                (nH - headH) / 2 + (m3 - 5) - 10, 0);
        // level, title, honour rank, offer, duty, merit, honour bar (placeholder art)
        short[] statIcons = {12220, 12221, 12222, 12223, 12224, 12225, 12226};
        String[] s = {
                Role.getLevel() + " " + TextTable.getText(1586, "", (String[][]) null),
                Role.getCurDesignation().equals("")
                        ? "<" + TextTable.getText(2274, "", (String[][]) null) + ">"
                        : Role.getCurDesignation(),
                Role.getHonorRank() + " " + TextTable.getText(1584, "", (String[][]) null),
                "" + Role.getOffer(),
                GameData.getDutyName(Role.getCountryDuty()),
                "" + Role.getFigCredit(),
                Role.getHonorPoint() + "/" };
        int n5 = headX + 5 + 5 + (headW + 10) + 10;
        int nameY = ScreenUtil.scale((nH - ImageDrawer.getImageHeight(8094, 0)
                - (ImageDrawer.getImageHeight(9213, 0) + 2 + rowGap) * 4) / 2) + m3;
        if (GameDialogs.screenHeight < 400) {
            nameY -= 5;
        }
        ImageDrawer.drawImage(8094, n5 + 10, nameY - 13, 0);
        Graphics.setColor(16564306);
        Graphics.drawString(Role.getName(), n5 + 25,
                (ImageDrawer.getImageHeight(8094, 0) - GameDialogs.lineSpacing) / 2 + nameY - 13, 0);
        int statX = n5 + 30;
        int statY = nameY + ImageDrawer.getImageHeight(8094, 0);
        int iconW = ImageDrawer.getImageWidth(statIcons[0], 0);
        int iconH = ImageDrawer.getImageHeight(statIcons[0], 0);
        int n22 = statX;
        for (int i3 = 0; i3 < 7; ++i3) {
            if (i3 == 6) {
                // 荣誉进度条
                long curLvHonorPoint = Role.getCurLvHonorPoint();
                // Honour progress in this level: (points - level start) * 100 / (next level -
                // level start), numerator clamped at 0 and the full next-level value used when the
                // span is 0. Level start 1000, points 1500 and next 2000 give 50.
                long n6 = Role.getHonorPoint() - curLvHonorPoint;
                if (n6 < 0L) {
                    n6 = 0L;
                }
                long n7 = Role.getNextLvlHonorPoint() - curLvHonorPoint;
                if (n7 == 0L) {
                    n7 = Role.getNextLvlHonorPoint();
                }
                int percent = (int) (n6 * 100L / n7);
                ImageDrawer.drawImage(statIcons[i3], n22, statY, 0);
                int n10 = iconW * 3 + areaW / 3;
                int barX = statX + iconW + 20;
                int leftgeW = ImageDrawer.getImageWidth(10190, 0);
                int midW = ImageDrawer.getImageWidth(10191, 0);
                int barH = ImageDrawer.getImageHeight(10190, 0);
                int x6 = barX - 1;
                // Bar ends are capped with image 10190 and filled with 10191 tiles; the 10192 fill
                // runs to n8 = width * percent / 100 + barX - cap width.
                int n14 = barX + n10 - leftgeW + 1;
                ImageDrawer.drawImage(10190, x6, statY, 2);
                for (int bx = x6 + leftgeW; bx < n14; bx += midW) {
                    ImageDrawer.drawImage(10191, bx, statY, 0);
                }
                ImageDrawer.drawImage(10190, n14, statY, 0);
                int n8 = n10 * percent / 100 + barX - leftgeW;
                // A fill shorter than one cap draws only the part of image 10192 between barX and
                // n8.
                if (n8 < barX + leftgeW) {
                    if (n8 >= barX) {
                        ImageDrawer.drawImageRegion(10192, barX, statY, 0, 0, n8 - barX,
                                barH, 0, true);
                    }
                } else {
                    ImageDrawer.drawImage(10192, barX, statY, 2);
                    for (int fx = barX + leftgeW; fx < n8; fx += midW) {
                        ImageDrawer.drawImage(10192, fx, statY, 0);
                    }
                    ImageDrawer.drawImage(10192, n8, statY, 0);
                }
                statY += (iconH - GameDialogs.lineSpacing) / 2;
                String progressText = s[i3] + Role.getNextLvlHonorPoint() + "" + percent + "";
                Graphics.drawString(progressText,
                        barX + (n10 - Graphics.stringWidth(progressText)) / 2,
                        statY,
                        0);
            } else {
                Graphics.setColor(11908533);
                ImageDrawer.drawImage(statIcons[i3], n22, statY, 0);
                int valueLeft = n22 + 15;
                ShopHelper.drawFrame(2, valueLeft + iconW + 5, statY - 2, iconW * 3, iconH + 4);
                if (!s[i3].equals("<" + TextTable.getText(2274, "", (String[][]) null) + ">")
                        && i3 == 1) {
                    Graphics.drawString(s[i3], valueLeft + iconW + 20,
                            (iconH - GameDialogs.lineSpacing) / 2 + statY, 0);
                } else if (Role.getCountryDutytype() < 4 && i3 == 4) {
                    Graphics.drawString(s[i3], valueLeft + iconW + 20,
                            (iconH - GameDialogs.lineSpacing) / 2 + statY, 0);
                } else {
                    Graphics.drawString(s[i3], valueLeft + iconW + 20,
                            (iconH - GameDialogs.lineSpacing) / 2 + statY, 0);
                }
            }
            // 每行两项
            if (i3 % 2 == 1) {
                statY += iconH + 4 + rowGap;
                n22 = statX;
            } else {
                n22 += areaW / 3;
            }
        }

        // The salary button's tip shows while it is the selected item.
        if (CommandGroupTable.getSelectedState() == 1 && CommandGroupTable.getSelectedIndex() == 4) {
            int tipH = TipPanel.wrapHeight(TextTable.getText(2418, "", (String[][]) null),
                    ImageDrawer.getImageWidth(8087, 0)) + 15;
            ShopHelper.showTip(
                    TextTable.getText(2418, "", (String[][]) null),
                    0,
                    CommandGroupTable.getPositionX(infoPanelCommandListName, panelW1[3])
                            - ImageDrawer.getImageWidth(8087, 0),
                    CommandGroupTable.getPositionY(infoPanelCommandListName, panelW1[3]) - 50,
                    ImageDrawer.getImageWidth(8087, 0) - 8,
                    tipH,
                    (GameDialogs.screenWidth - RoleManager.panelWidth2) / 2,
                    (GameDialogs.screenHeight - menuWidth) / 2 + 8,
                    RoleManager.panelWidth2,
                    menuWidth - 8, 3,
                    11908533);
        }
        // The claimable salary button carries a looping animation centred on it.
        if (needsRefresh) {
            ImageDrawer.loadAnimation("lingqufenglu", 1152, 0, 0);
            ImageDrawer.setAnimationPosition("lingqufenglu",
                    CommandGroupTable.getPositionX(infoPanelCommandListName, panelW1[3])
                            + SpriteCache.getWidth(panelW1[3]) / 2 - 5,
                    CommandGroupTable.getPositionY(infoPanelCommandListName, panelW1[3])
                            + SpriteCache.getHeight(panelW1[3]) / 2 - 2);
            ImageDrawer.startAnimation("lingqufenglu", 0, -1);
            ImageDrawer.updateAnim("lingqufenglu");
            ImageDrawer.drawAnim("lingqufenglu", 0);
        }
        Graphics.resetFont();
    }

    /**
     * Builds the trends tab's seven buttons: three in the left half and four in the right, one
     * button height plus midGE apart.
     */
    static void initGroupMenu() {
        requestPending = false;
        String[] text = { "", "", "", "", "",
                "", "" };
        int m = ShopHelper.getFrameHeight(2);
        int n = ShopHelper.getFrameWidth(2);
        // midGE spreads the rows: (panel height - 10 - line height - 4 button heights) / 5 - 5;
        // 300, 20 and 40 give 17.
        int midGE = (buttonRect2[3] - 10
                - GameDialogs.lineHeight - m * 4)
                / 5 - 5;
        CommandGroupTable.removeGroup("CmdList_Trends", true);
        if (CommandGroupTable.addGroup("CmdList_Trends") == 0) {
            SpriteCache.addWithOffsets(text[0], 2, 2545, 2545);
            SpriteCache.addWithOffsets(text[1], 2, 2545, 2545);
            SpriteCache.addWithOffsets(text[2], 2, 2545, 2545);
            SpriteCache.addWithOffsets(text[3], 2, 2545, 2545);
            SpriteCache.addWithOffsets(text[4], 2, 2545, 2545);
            SpriteCache.addWithOffsets(text[5], 2, 2545, 2545);
            SpriteCache.addWithOffsets(text[6], 2, 2545, 2545);
            int n2 = buttonPos[1] + GameDialogs.lineHeight + 5 + midGE;

            // The special channel moves both columns 75 pixels right.
            if (LoginFlow.isSpecialChannel2()) {
                CommandGroupTable.addItem("CmdList_Trends", text[0],
                        buttonRect2[0] + buttonRect2[2] / 2 - n - 90 + 75, n2);
                CommandGroupTable.addItem("CmdList_Trends", text[1],
                        buttonRect2[0] + buttonRect2[2] / 2 - n - 90 + 75,
                        n2 + midGE + m);
                CommandGroupTable.addItem("CmdList_Trends", text[2],
                        buttonRect2[0] + buttonRect2[2] / 2 - n - 90 + 75,
                        midGE * 2 + n2 + m * 2);
                CommandGroupTable.addItem("CmdList_Trends", text[3],
                        buttonRect2[0] + buttonRect2[2] - n - 90 + 75, n2);
                CommandGroupTable.addItem("CmdList_Trends", text[4],
                        buttonRect2[0] + buttonRect2[2] - n - 90 + 75,
                        n2 + midGE + m);
                CommandGroupTable.addItem("CmdList_Trends", text[5],
                        buttonRect2[0] + buttonRect2[2] - n - 90 + 75,
                        midGE * 2 + n2 + m * 2);
                CommandGroupTable.addItem("CmdList_Trends", text[6],
                        buttonRect2[0] + buttonRect2[2] - n - 90 + 75,
                        m * 3 + (midGE * 3 + n2));
            } else {
                CommandGroupTable.addItem("CmdList_Trends", text[0],
                        buttonRect2[0] + buttonRect2[2] / 2 - n - 90, n2);
                CommandGroupTable.addItem("CmdList_Trends", text[1],
                        buttonRect2[0] + buttonRect2[2] / 2 - n - 90,
                        n2 + midGE + m);
                CommandGroupTable.addItem("CmdList_Trends", text[2],
                        buttonRect2[0] + buttonRect2[2] / 2 - n - 90,
                        midGE * 2 + n2 + m * 2);
                CommandGroupTable.addItem("CmdList_Trends", text[3],
                        buttonRect2[0] + buttonRect2[2] - n - 90, n2);
                CommandGroupTable.addItem("CmdList_Trends", text[4],
                        buttonRect2[0] + buttonRect2[2] - n - 90,
                        n2 + midGE + m);
                CommandGroupTable.addItem("CmdList_Trends", text[5],
                        buttonRect2[0] + buttonRect2[2] - n - 90,
                        midGE * 2 + n2 + m * 2);
                CommandGroupTable.addItem("CmdList_Trends", text[6],
                        buttonRect2[0] + buttonRect2[2] - n - 90,
                        m * 3 + (midGE * 3 + n2));
            }
        }
        // No trend is picked and requestPending is false, so the summary shows without a city
        // list.
        trendsIndex = -1;
    }

    /** 处理角色面板的命令输入 @return 0 或 -1 */
    static int handleRoleRequestCommand() {
        int ret = -1;
        // While a city list is open, GameDialogs.handleNav() returning 0 closes it; otherwise the
        // list takes the input.
        if (requestPending) {
            if (GameDialogs.handleNav() == 0) {
                requestPending = false;
                return ret;
            }
            RoleManager.continueRequest();
        } else {
            int result = CommandGroupTable.hitTest("Role_Base_Cmd");
            if (result == 0) {
                Clock.navigateBack();
            } else if (result == 1) {
                Clock.setPage(34);
                TopListScreen.open();
            } else if (ShopHelper.handleCloseButton() == 0) {
                ret = 0;
            } else {
                result = CommandGroupTable.hitTest("CmdList_Trends");
                if (result >= 0) {
                    // A trend button opens the city list for the trend kind equal to its index.
                    trendsIndex = result;
                    requestPending = true;
                    RoleManager.startTrendsRequest();
                }
            }
        }
        return ret;
    }

  /**
   * Draws the trends summary over all cities: build and recruit queues summed, the one research
   * queue, generals, captives, total troops and wounded, in two columns with initGroupMenu's
   * spacing so each line sits beside its button.
   */
  static void drawTrendsSummary()
  {
    String[] labels = new String[7];
    int buildUsed = 0;
    int buildMax = 0;
    int recruitUsed = 0;
    int recruitMax = 0;
    int woundedCount = 0;
    researchQueueMax = 0;
    cityTroopTotal = 0;

    long[] arrayOfLong = ScriptPageCache.getCitySlots();
    for (int i5 = 0; i5 < arrayOfLong.length; i5++)
    {
      // City slots below 0 are skipped.
      if (arrayOfLong[i5] >= 0L)
      {
        int i6 = ScriptPageCache.indexOf(arrayOfLong[i5]);

        buildUsed += ScriptPageCache.getBuildQueueUsed(i6);
        buildMax += ScriptPageCache.getBuildQueueMax(i6);
        recruitUsed += ScriptPageCache.getRecruitQueueUsed(i6);
        recruitMax += ScriptPageCache.getRecruitQueueMax(i6);

        researchQueueUsed = ScriptPageCache.getResearchQueueUsed();
        researchQueueMax = ScriptPageCache.getResearchQueueMax();
        int[] arrayOfInt1 = ScriptPageCache.getWounded(i6);
        for (int i7 = 0; i7 < arrayOfInt1.length; i7++)
          woundedCount += arrayOfInt1[i7];
        int[][] arrayOfInt = ScriptPageCache.getCityTroops();
        int [] arrayOfInt2 = arrayOfInt[i6];
        for (int i8 = 0; i8 < arrayOfInt2.length; i8++)
          cityTroopTotal += arrayOfInt2[i8];
      }
    }
    int i3 = 0;
    for (int i4 = 0; i4 < GeneralData.listGenerals(0).length; i4++)
    {
      i3 += Archive.getTroopsById(GeneralData.listGenerals(0)[i4]);
    }
    officerTroopTotal = i3;
    woundedTotal = woundedCount;
    labels[0] = (Language.lookup(712, "di_建筑队列", null) + ": ");
    labels[1] = (Language.lookup(1804, "di_标题征兵队列", null) + ": ");
    labels[2] = (Language.lookup(1799, "di_标题研究队列", null) + ": ");
    labels[3] = (Language.lookup(710, "di_将领", null) + ": ");
    labels[4] = (Language.lookup(1982, "di_标题俘虏", null) + ": ");
    labels[5] = (Language.lookup(1981, "di_标题兵力", null) + ": ");
    labels[6] = (Language.lookup(945, "di_伤兵", null) + ": ");

    String[] values = new String[7];
    values[0] = (buildUsed + "/" + buildMax);
    values[1] = (recruitUsed + "/" + recruitMax);
    values[2] = (researchQueueUsed + "/" + researchQueueMax);
    values[3] = (GeneralData.listGenerals(0).length + "/" + Role.getRoleNumMax());
    values[4] = (GeneralData.listGenerals(1).length + "/" + Role.getRoleNumMax());
    // Troops are the cities' own troops plus those of every general in list 0.
    values[5] = ("" + (cityTroopTotal + officerTroopTotal));
    values[6] = ("" + woundedCount);
    int i9 = ShopHelper.getRowHeight(2);
    int i10 = (buttonRect2[3] - 10 - GameDialogs.lineHeight - i9 * 4) / 5 - 5;
    int i11 = buttonRect2[1] + GameDialogs.lineHeight + 5 + i10;
    int i12 = i11 + (i9 - Graphics.getFontHeight()) / 2;
    int i13 = buttonRect2[0] + 10;
    int i14 = buttonRect2[0] + buttonRect2[2] / 2 + 10;
    Graphics.setColor(3381657);
    Graphics.drawString(labels[0], i13, i12, 0);
    Graphics.drawString(labels[1], i13, i12 + i10 + i9, 0);
    Graphics.drawString(labels[2], i13, i10 * 2 + i12 + i9 * 2, 0);
    Graphics.drawString(labels[3], i14, i12, 0);
    Graphics.drawString(labels[4], i14, i10 + i9 + i12, 0);
    Graphics.drawString(labels[5], i14, (i10 + i9) * 2 + i12, 0);
    Graphics.drawString(labels[6], i14, (i10 + i9) * 3 + i12, 0);
    Graphics.setColor(15204202);
    Graphics.drawString(values[0], Graphics.getStringWidth(labels[0]) + i13, i12, 0);
    Graphics.drawString(values[1], Graphics.getStringWidth(labels[1]) + i13, i12 + i10 + i9, 0);
    Graphics.drawString(values[2], i13 + Graphics.getStringWidth(labels[2]), i10 * 2 + i12 + i9 * 2, 0);
    Graphics.drawString(values[3], Graphics.getStringWidth(labels[3]) + i14, i12, 0);
    Graphics.drawString(values[4], Graphics.getStringWidth(labels[4]) + i14, i10 + i9 + i12, 0);
    Graphics.drawString(values[5], Graphics.getStringWidth(labels[5]) + i14, (i10 + i9) * 2 + i12, 0);
    Graphics.drawString(values[6], Graphics.getStringWidth(labels[6]) + i14, (i10 + i9) * 3 + i12, 0);

    CommandGroupTable.drawGroup("CmdList_Trends");
    
    // The open city list is drawn over the summary.
    if (requestPending)
      drawTrendsList();
  }

  /**
   * Builds the city list: a return button (hit 0) and one 60-pixel row per city id.
   */
  static void initTrendsPanel()
  {
    CommandGroupTable.removeGroup("NewTrendsCMD", true);
    int i = CommandGroupTable.addGroup("NewTrendsCMD");
    if (i == 0) {
      int j = 0;
      SpriteCache.addWithOffsets("NewTrendsCMD" + j, 17, 2547, 2547);
      CommandGroupTable.addItem("NewTrendsCMD", "NewTrendsCMD" + j, GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - ShopHelper.getButtonWidth(17), GameDialogs.bottomY);
    }
    int k = ScriptPageCache.getCityIds().length;

    short[] arrayOfShort = { (short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] - 10) };

    ScrollList.removeList("NewTrendsItemlist");
    if (ScrollList.addList("NewTrendsItemlist", arrayOfShort) == 0) {
      for (int m = 0; m < k; m++) {
        ScrollList.addItem("NewTrendsItemlist", 60);
      }
    }
    itemHeight = 0;
  }

  /**
   * Input of the city list; returns -1 in every case.
   */
  static int handleTrendsInput() {
    if (CommandGroupTable.hitTest("NewTrendsCMD") == 0) {
      requestPending = false;
      return -1;
    }

    // The update result has three ranges: BASE_RESULT and above picks a row, a value equal to the
    // row count is pulled back to the last row, and -100 or less carries a row as -(result) - 100,
    // so -103 highlights row 3.
    itemHeight = ScrollList.update("NewTrendsItemlist");
    if (ScrollList.getItemCount("NewTrendsItemlist") > 0) {
      // values of 10000 and above mark a chosen row
      if (itemHeight >= ScrollList.BASE_RESULT)
      {
        itemHeight -= ScrollList.BASE_RESULT;
        // A chosen city opens page 12 with the current page saved for return; kinds 0 to 2 open
        // tab 1, 4 tab 4, 5 tab 2 and 6 tab 3, while kind 3 opens the general manager screen.
        if (trendKind == 0)
        {
          StudyPanel.resetState2();
          StudyPanel.setFief(ScriptPageCache.getCityIds()[itemHeight]);
          StudyPanel.setTab(1);
          Clock.setReturnPage(Clock.getPage());
          Clock.setPage(12);
        }
        else if (trendKind == 1)
        {
          StudyPanel.resetState2();
          StudyPanel.setFief(ScriptPageCache.getCityIds()[itemHeight]);
          StudyPanel.setTab(1);
          Clock.setReturnPage(Clock.getPage());
          Clock.setPage(12);
        }
        else if (trendKind == 2)
        {
          StudyPanel.resetState2();
          StudyPanel.setFief(ScriptPageCache.getCityIds()[itemHeight]);
          StudyPanel.setTab(1);
          Clock.setReturnPage(Clock.getPage());
          Clock.setPage(12);
        }
        else if (trendKind == 3)
        {
          GeneralManagerScreen.openScreen();
        }
        else if (trendKind == 4)
        {
          StudyPanel.resetState2();
          StudyPanel.setFief(ScriptPageCache.getCityIds()[itemHeight]);
          StudyPanel.setTab(4);
          Clock.setReturnPage(Clock.getPage());
          Clock.setPage(12);
        }
        else if (trendKind == 5)
        {
          StudyPanel.resetState2();
          StudyPanel.setFief(ScriptPageCache.getCityIds()[itemHeight]);
          StudyPanel.setTab(2);
          Clock.setReturnPage(Clock.getPage());
          Clock.setPage(12);
        }
        else if (trendKind == 6)
        {
          StudyPanel.resetState2();
          StudyPanel.setFief(ScriptPageCache.getCityIds()[itemHeight]);
          StudyPanel.setTab(3);
          Clock.setReturnPage(Clock.getPage());
          Clock.setPage(12);
        }
        // Any chosen row closes the list.
        requestPending = false;
      }
      else if (itemHeight == ScrollList.getItemCount("NewTrendsItemlist"))
      {
        itemHeight -= 1;
      }
      else if (itemHeight <= -100)
      {
        itemHeight = (-itemHeight - 100);
      }
    }

    return -1;
  }

  /**
   * Draws the city list for trendKind: header message, then per city its icon, name with level and
   * one line for the trend.
   */
  static void drawTrendsList()
  {
    short s1 = (new short[] { 10486, 10487, 10488, 10489, 10490, 10491, 10492 })[trendKind];
    GameDialogs.showMessageShort(s1);

    CommandGroupTable.drawGroup("NewTrendsCMD");
    int i = ScrollList.getItemCount("NewTrendsItemlist");
    int j;
    int k;
    if (i == 0) {
      ShopHelper.drawText(Language.lookup(5, "di_列表为空", null), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 13421772, 0, 0);
    } else {
      short[] arrayOfShort = ScrollList.getRow("NewTrendsItemlist");
      int m = arrayOfShort[0];
      j = arrayOfShort[1];
      k = arrayOfShort[2];
      int n = arrayOfShort[3];
      // When drawList reports no scroll bar the rows take 20 more pixels of width.
      int i1 = k + (ScrollList.drawList("NewTrendsItemlist", m + k, j + 5, n - 10) ? 0 : 20);
      int[] arrayOfInt = Graphics.getClip();
      Graphics.setClip(m, j, i1, n);
      long[] arrayOfLong = ScriptPageCache.getCityIds();
      String[] arrayOfString = new String[7];
      arrayOfString[0] = (Language.lookup(712, "di_建筑队列", null) + ": ");
      arrayOfString[1] = (Language.lookup(1804, "di_标题征兵队列", null) + ": ");
      arrayOfString[2] = (Language.lookup(1799, "di_标题研究队列", null) + ": ");
      arrayOfString[3] = (Language.lookup(710, "di_将领", null) + ": ");
      arrayOfString[4] = (Language.lookup(1982, "di_标题俘虏", null) + ": ");
      arrayOfString[5] = (Language.lookup(1981, "di_标题兵力", null) + ": ");
      arrayOfString[6] = (Language.lookup(945, "di_伤兵", null) + ": ");

      int i2 = 60;
      int i3 = j - arrayOfShort[4];
      for (int i4 = 0; i4 < i; i4++) {
        int i5 = ScrollList.getItemOffset("NewTrendsItemlist", i4);
        TipPanel.drawFramed(5, m, i3 + i5, i1, i2);
        // The row held in itemHeight is highlighted.
        if (itemHeight == i4) {
          ShopHelper.drawHighlight(3, m - 3, i3 + i5 - 3, i1 + 6, i2 + 6);
        }
        int i6 = ScriptPageCache.indexOf(arrayOfLong[i4]);
        short i7 = ShopHelper.getIconImage(ScriptPageCache.getIconId(0, ScriptPageCache.getLevel(i6)), 0);
        int i8 = ImageDrawer.getImageWidth(i7, 0);
        ImageDrawer.drawImage(i7, m + 5, i3 + i5 + (i2 - ImageDrawer.getImageHeight(i7, 0)) / 2, 0);
        Graphics.setColor(13421772);
        Graphics.drawString(ScriptPageCache.getName(i6) + "(" + Language.lookup(2267, "re_等级", new String[][] { { "等级", "" + ScriptPageCache.getLevel(i6) } }) + ")", m + 10 + i8, i3 + i5, 0);
        Graphics.setColor(3328089);
        if (trendKind == 0) {
          String str1 = ScriptPageCache.getBuildQueueCount(i4) + "/" + ScriptPageCache.getBuildQueueMax(i4);
          Graphics.drawString(arrayOfString[trendKind] + str1, m + 10 + i8, i3 + i5 + 20, 0);
        }
        else if (trendKind == 1) {
          String str2 = ScriptPageCache.getRecruitQueueUsed(i4) + "/" + ScriptPageCache.getRecruitQueueMax(i4);
          Graphics.drawString(arrayOfString[trendKind] + str2, m + 10 + i8, i3 + i5 + 20, 0);
        }
        else if (trendKind == 2) {
          String str3 = "";
          // Research: techs in state 0 are gathered and the first one belonging to this city is
          // shown with its remaining time; with none, academy building state 2 gives the upgrading
          // text and anything else the idle text; a city without an academy (-1) shows its own
          // text.
          if (ScriptPageCache.getAcademyId(i6) != -1L) {
            int[] arrayOfInt1 = new int[ScriptPageCache.getResearchQueueUsed()];
            int i9 = 0;
            int i10 = 0;
            for (i10 = 0; i10 < ScriptPageCache.getTechIds().length; i10++) {
              if (ScriptPageCache.getTechState(ScriptPageCache.getTechIds()[i10]) == 0) {
                arrayOfInt1[(i9++)] = i10;
              }
            }
            boolean bool = false;
            byte b = 0;
            for (i10 = 0; i10 < arrayOfInt1.length; i10++) {
              b = ScriptPageCache.getTechIds()[arrayOfInt1[i10]];
              if (ScriptPageCache.getTechCityId(b) == arrayOfLong[i4]) {
                bool = true;
                break;
              }
            }
            if (bool) {
              str3 = Language.lookup(1827, "re_提示研究科技", new String[][] { { "科技", ScriptPageCache.getTechName(b) }, { "时间", ShopHelper.formatDuration((long) ScriptPageCache.getTechRemainingTime(b)) } });
            } else {
              if (ScriptPageCache.getBuildingState(i6, ScriptPageCache.getBuildingIndex(ScriptPageCache.getAcademyId(i6))) == 2)
                str3 = Language.lookup(1802, "di_标题书院正在升级中", null);
              else {
                str3 = Language.lookup(1803, "di_标题无研究队列", null);
              }
            }
          }
          else {
            str3 = Language.lookup(1801, "di_标题无书院", null);
          }
          Graphics.drawString(str3, m + 10 + i8, i3 + i5 + 20, 0);
        }
        else if (trendKind == 3) {
          String str4 = "" + GeneralData.listCityGenerals(arrayOfLong[i4], 0).length;
          Graphics.drawString(arrayOfString[trendKind] + str4, m + 10 + i8, i3 + i5 + 20, 0);
        }
        else if (trendKind == 4) {
          String str5 = "" + GeneralData.listCityGenerals(arrayOfLong[i4], 1).length;
          Graphics.drawString(arrayOfString[trendKind] + str5, m + 10 + i8, i3 + i5 + 20, 0);
        }
        else if (trendKind == 5) {
          // The troop kind adds the troops of the city's generals and a second line with its
          // reserve troops.
          int i9 = 0;
          for (int i12 = 0; i12 < GeneralData.listCityGenerals(arrayOfLong[i4], 0).length; i12++) {
            long l = GeneralData.listCityGenerals(arrayOfLong[i4], 0)[i12];
            i9 = (int)(i9 + Archive.getTroops(Archive.indexOf(l)));
          }
          Graphics.drawString(arrayOfString[trendKind] + i9, m + 10 + i8, i3 + i5 + 20, 0);
          String str6 = Language.lookup(1800, "di_标题预备兵", null) + ": ";
          Graphics.drawString(str6 + ScriptPageCache.getReserveTroops(i6), m + 10 + i8, i3 + i5 + 40, 0);
        }
        else if (trendKind == 6) {
          int[] i9 = ScriptPageCache.getCityTroops()[i6];
          int i12 = 0;
          for (int i13 = 0; i13 < i9.length; i13++)
            i12 += i9[i13];
          Graphics.drawString(arrayOfString[trendKind] + i12, m + 10 + i8, i3 + i5 + 20, 0);
        }
      }

      Graphics.setClip(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2], arrayOfInt[3]);
    }
  }

  /**
   * Show toggle request: packet 12678 with an empty payload.
   */
  public static void reqAchieveShowCtrl()
  {
    PacketBuffer.addPacket((short)12678, new byte[0]);
  }

  /**
   * Reply: result byte, message, then the new shown flag. Result 1 shows the success text for the
   * new mode; any other result shows the server message.
   */
  public static void respAchieveShowCtrl(String paramString)
  {
    ShopHelper.setBusy(false);

    int i = DataReader.readByte(paramString);
    String str = DataReader.readString(paramString);
    if (DataReader.readBoolean(paramString))
      achieveShowMode = 2;
    else {
      achieveShowMode = 1;
    }
    if (i == 1)
    {
      String str2 = achieveShowMode == 1 ? Language.lookup(2454, "di_隐藏成功", null) : Language.lookup(2455, "di_展示成功", null);
      TipPanel.showWithMode(str2, 1);
    }
    else
    {
      TipPanel.showWithMode(str, 1);
    }
  }

  /**
   * Packet 12674: 1-based group, achievement id and absolute index in the group.
   */
  public static void reqAchievementCont(byte paramByte1, long paramLong, short paramShort)
  {
    DataReader.beginWrite("reqAchievementCont");
    DataReader.writeByte("reqAchievementCont", paramByte1);
    DataReader.writeLong("reqAchievementCont", paramLong);
    DataReader.writeShort("reqAchievementCont", paramShort);
    byte[] arrayOfByte = DataReader.finish("reqAchievementCont");
    DataReader.endWrite("reqAchievementCont");
    PacketBuffer.addPacket((short)12674, arrayOfByte);
  }

  /**
   * Packet 12672: group, then flag 0 with an empty name when no name is given or 1 with it, the
   * id, and the name. Callers pass -100 and null for the own list.
   */
  public static void reqAchievementList(byte paramByte, long paramLong, String paramString) {
    DataReader.beginWrite("reqAchievementList");
    DataReader.writeByte("reqAchievementList", paramByte);
    if (paramString == null)
    {
      DataReader.writeByte("reqAchievementList", (byte)0);
      DataReader.writeLong("reqAchievementList", paramLong);
      DataReader.writeString("reqAchievementList", "");
    }
    else
    {
      DataReader.writeByte("reqAchievementList", (byte)1);
      DataReader.writeLong("reqAchievementList", paramLong);
      DataReader.writeString("reqAchievementList", paramString); 
    }
    byte[] arrayOfByte = DataReader.finish("reqAchievementList");
    DataReader.endWrite("reqAchievementList");
    PacketBuffer.addPacket((short)12672, arrayOfByte);
  }

  /**
   * Packet 12676 with the title id.
   */
  public static void reqActivationNickname(long paramLong) {
    DataReader.beginWrite("activationNickname");
    DataReader.writeLong("activationNickname", paramLong);
    byte[] arrayOfByte = DataReader.finish("activationNickname");
    DataReader.endWrite("activationNickname");
    PacketBuffer.addPacket((short)12676, arrayOfByte);
  }

  /**
   * Salary reply, parsed by the mode of the request that caused it.
   */
  public static void reqCountryGetSalaryResult(String paramString)
  {
    // Query (mode 0): claimed flag, a skipped byte and two values for the bottom bar. It counts as
    // claimable (state 2) only when the flag is false and the duty type is under 4; otherwise both
    // values and needsRefresh are cleared.
    if (subsidyFlag == 0) {
      boolean bool = DataReader.readBoolean(paramString);
      DataReader.readByte(paramString);
      lastTimeStamp = DataReader.readLong(paramString);
      lastRequestTime = DataReader.readLong(paramString);
      if (bool)
        callDisplayState = 1;
      else {
        callDisplayState = 2;
      }
      if ((Role.getCountryDutytype() >= 4) || (callDisplayState != 2))
      {
        lastTimeStamp = 0L;
        lastRequestTime = 0L;
        needsRefresh = false;
      }
      else
      {
        needsRefresh = true;
      }
      CacheStore.saveStartInfo(Role.getId(), ScreenInfo.currentTimeMillis(), needsRefresh, needsRefresh);

      // The modal flag follows the claimable state.
      GameDialogs.setModal(needsRefresh);
    } else {
      // Claim (mode 1): two skipped bytes, the message, new coin and food, and the rest of the
      // payload goes to DataLoader.
      callDisplayState = 1;
      lastTimeStamp = 0L;
      lastRequestTime = 0L;

      DataReader.readByte(paramString);
      DataReader.readByte(paramString);
      String str = DataReader.readString(paramString);
      Role.setCoin(DataReader.readLong(paramString));
      Role.setFood(DataReader.readLong(paramString));

      ShopHelper.showMessage(str, 1);
      DataLoader.load(paramString);
    }
    // Either reply ends the pending request.
    pendingLayout = false;
  }
  /**
   * Packet 12619 with the mode byte. The mode is kept so the reply can be parsed; a second request
   * before the reply changes how that reply is read.
   */
  public static void reqCountryGetSubsidy(int paramInt) {
    subsidyFlag = paramInt;
    DataReader.beginWrite("reqCountryGetSubsidy");
    DataReader.writeByte("reqCountryGetSubsidy", (byte)paramInt);
    byte[] arrayOfByte = DataReader.finish("reqCountryGetSubsidy");
    DataReader.endWrite("reqCountryGetSubsidy");
    PacketBuffer.addPacket((short)12619, arrayOfByte);
  }

  /**
   * Packet 12675, laid out like reqAchievementList without the group byte.
   */
  public static void reqNicknameList(long paramLong, String paramString) {
    DataReader.beginWrite("reqNicknameList");
    if (paramString == null)
    {
      DataReader.writeByte("reqNicknameList", (byte)0);
      DataReader.writeLong("reqNicknameList", paramLong);
      DataReader.writeString("reqNicknameList", "");
    }
    else
    {
      DataReader.writeByte("reqNicknameList", (byte)1);
      DataReader.writeLong("reqNicknameList", paramLong);
      DataReader.writeString("reqNicknameList", paramString); 
    }
    byte[] arrayOfByte = DataReader.finish("reqNicknameList");
    DataReader.endWrite("reqNicknameList");
    PacketBuffer.addPacket((short)12675, arrayOfByte);
  }

  public static void reqRoleStatusListResult(String paramString) {
    // Results are drawn only while page 75 is showing tab 2 of the main menu. Otherwise the
    // payload is left unread.
    if ((Clock.getPage() == 75) && (TabManager.getSelectedIndex("roleMainlablepanel") == 2) && (isMainMenu)) {
      readStateList(paramString);

      flushStateList();
    }
    callInputMode = false;
  }

  /**
   * Packet 4418: state id widened to a long, effect id as a short, then the mode byte.
   */
  public static void reqRoleStatusSet(int stateId, int effectId, int mode)
  {
    DataReader.beginWrite("reqRoleStatusSet");
    DataReader.writeLong("reqRoleStatusSet", (long)stateId);
    DataReader.writeShort("reqRoleStatusSet", (short)effectId);
    DataReader.writeByte("reqRoleStatusSet", (byte)mode);
    byte[] arrayOfByte = DataReader.finish("reqRoleStatusSet");
    DataReader.endWrite("reqRoleStatusSet");
    PacketBuffer.addPacket((short)4418, arrayOfByte);
  }

  /**
   * Reply: result byte, role status data, then a full state list as readStateList reads it, so the
   * list is rebuilt before the result message shows.
   */
  public static void reqRoleStatusSetResult(String paramString)
  {
    byte b = DataReader.readByte(paramString);

    RoleStatusData.read(paramString);

    readStateList(paramString);

    flushStateList();

    // 0 only clears the busy state; codes 1, 2, 4, 5, -1 and -2 each show a message and any other
    // code shows an empty message.
    if (b == 0)
      ShopHelper.setBusy(false);
    else
      ShopHelper.showMessage(b == 1 ? Language.lookup(905, "di_提示道具不足", null) : b == 2 ? Language.lookup(1830, "di_提示开启条件不足", null) : b == 4 ? Language.lookup(1831, "di_提示开启失败", null) : b == 5 ? Language.lookup(1129, "di_联网超时", null) : b == -1 ? Language.lookup(1832, "di_提示没有指定效果", null) : b == -2 ? Language.lookup(1859, "di_提示拥有状态", null) : "", 0);
  }

    // ======================================================================
    // Achievement content response
    // ======================================================================

    public static void respAchievementCont(String data) {
        // Content reply: result, id and 1-based group; only result 0 carries content.
        TipPanel.setTipActiveFlag(false);
        byte result = Renderer.DataReader.readByte(data);
        long achieveId = Renderer.DataReader.readLong(data);
        // Read list index
        byte listIndex = (byte) (Renderer.DataReader.readByte(data) - 1);

        if (result == 0) {
            byte progressResult = Renderer.DataReader.readByte(data);
            long currentProgress = Renderer.DataReader.readLong(data);
            long targetProgress = Renderer.DataReader.readLong(data);

            // Read order after progress: a text stored in ACHIEVEMENT_CONT, a text in
            // ACHIEVEMENT_ARMCONT, a skipped long, a text in ACHIEVEMENT_TITLE and one in
            // ACHIEVEMENT_AWORD.
            String rewardText = Renderer.DataReader.readString(data);
            String achieveName = Renderer.DataReader.readString(data);

            // Skip an unused field
            Renderer.DataReader.readLong(data);
            String detailText = Renderer.DataReader.readString(data);
            String equipText = Renderer.DataReader.readString(data);

            // Find matching achievement item in the list
            int itemCount = 0;
            // A group out of range or not loaded yet leaves itemCount 0, so nothing is stored.
            if (ACHIEVEMENT_ID != null && listIndex >= 0 && listIndex < ACHIEVEMENT_ID.length
                    && ACHIEVEMENT_ID[listIndex] != null) {
                itemCount = RoleManager.ACHIEVEMENT_ID[listIndex].length;
            }
            for (int i = 0; i < itemCount; i++) {
                // Every entry with the id gets the fields; negative ids never match.
                if (ACHIEVEMENT_ID[listIndex][i] >= 0L && ACHIEVEMENT_ID[listIndex][i] == achieveId) {
                    ACHIEVEMENT_STATUS[listIndex][i] = progressResult;
                    ACHIEVEMENT_PROGRESS[listIndex][i] = currentProgress;
                    ACHIEVEMENT_MAXPROGRESS[listIndex][i] = targetProgress;
                    ACHIEVEMENT_CONT[listIndex][i] = rewardText;
                    ACHIEVEMENT_ARMCONT[listIndex][i] = achieveName;
                    ACHIEVEMENT_AWORD[listIndex][i] = equipText;
                    ACHIEVEMENT_TITLE[listIndex][i] = detailText;
                }
            }

            // Refresh display unless the app is in state 3
            if (Renderer.AppState.getState() != 3
                    && Renderer.AppState.getState() != 3) {
                // The detail is reopened for the cell in pageOffset, except in app state 3.
                RoleManager.refreshAchievementDetail(RoleManager.pageOffset);
            }
        }
    }

    // ======================================================================
    // Achievement list response
    // ======================================================================

    public static void respAchievementList(String data) {
        // List reply: self flag, shown flag, totals, 1-based group and count, then per achievement
        // id, status, name, progress, target, icon and title.
        boolean isSelf = Renderer.DataReader.readBoolean(data);
        boolean showFlag = Renderer.DataReader.readBoolean(data);
        if (isSelf) {
            ACHIEVE_SHOW = showFlag;
            if (ACHIEVE_SHOW) {
                achieveShowMode = 2;
            } else {
                achieveShowMode = 1;
            }
        }
        short totalAchieve = Renderer.DataReader.readShort(data);
        short doneAchieve = Renderer.DataReader.readShort(data);
        int exBig = Renderer.DataReader.readByte(data) - 1;
        short count = Renderer.DataReader.readShort(data);
        // A group outside 1 to 4 or a negative count drops the reply after the header, with
        // ACHIEVE_SHOW already updated.
        if (exBig < 0 || exBig >= 4 || count < 0) {
            return;
        }

        long[] ids = new long[count];
        byte[] statuses = new byte[count];
        String[] names = new String[count];
        long[] progresses = new long[count];
        long[] maxProgresses = new long[count];
        short[] icons = new short[count];
        String[] titles = new String[count];

        for (int i = 0; i < count; i++) {
            ids[i] = Renderer.DataReader.readLong(data);
            statuses[i] = Renderer.DataReader.readByte(data);
            names[i] = Renderer.DataReader.readString(data);
            progresses[i] = Renderer.DataReader.readLong(data);
            maxProgresses[i] = Renderer.DataReader.readLong(data);
            icons[i] = Renderer.DataReader.readShort(data);
            titles[i] = Renderer.DataReader.readString(data);
        }

        isOwnSelf = isSelf;
        if (isSelf) {
            // The four group slots are allocated on the first own reply.
            if (ACHIEVEMENT_ID == null) {
                ACHIEVEMENT_ID = new long[4][];
                ACHIEVEMENT_NAME = new String[4][];
                ACHIEVEMENT_STATUS = new byte[4][];
                ACHIEVEMENT_PROGRESS = new long[4][];
                ACHIEVEMENT_MAXPROGRESS = new long[4][];
                ACHIEVEMENT_CONT = new String[4][];
                ACHIEVEMENT_ARMCONT = new String[4][];
                ACHIEVEMENT_AWORD = new String[4][];
                ACHIEVEMENT_TITLE = new String[4][];
                ACHIEVEMENT_ICON = new short[4][];
                ACHIEVEMENT_TITLES = new String[4][];
            }
            MAX_ACHIEVEMENT = totalAchieve;
            DONE_ACHIEVEMENT = doneAchieve;
            boolean needFullInit = false;
            // A new group or a changed count replaces that group's arrays, content fields
            // included, so details are fetched again. With the same count entries are updated by
            // id, content stays, and ids not already in the group are dropped.
            if (ACHIEVEMENT_ID[exBig] == null || count != ACHIEVEMENT_ID[exBig].length) {
                ACHIEVEMENT_ID[exBig] = new long[count];
                ACHIEVEMENT_NAME[exBig] = new String[count];
                ACHIEVEMENT_STATUS[exBig] = new byte[count];
                ACHIEVEMENT_PROGRESS[exBig] = new long[count];
                ACHIEVEMENT_MAXPROGRESS[exBig] = new long[count];
                ACHIEVEMENT_CONT[exBig] = new String[count];
                ACHIEVEMENT_ARMCONT[exBig] = new String[count];
                ACHIEVEMENT_AWORD[exBig] = new String[count];
                ACHIEVEMENT_TITLE[exBig] = new String[count];
                ACHIEVEMENT_ICON[exBig] = new short[count];
                ACHIEVEMENT_TITLES[exBig] = new String[count];
                needFullInit = true;
            }
            for (int i = 0; i < count; i++) {
                if (!needFullInit) {
                    for (int j = 0; j < ACHIEVEMENT_ID[exBig].length; j++) {
                        if (ids[i] == ACHIEVEMENT_ID[exBig][j]) {
                            ACHIEVEMENT_NAME[exBig][j] = names[i];
                            ACHIEVEMENT_STATUS[exBig][j] = statuses[i];
                            ACHIEVEMENT_PROGRESS[exBig][j] = progresses[i];
                            ACHIEVEMENT_MAXPROGRESS[exBig][j] = maxProgresses[i];
                            ACHIEVEMENT_ICON[exBig][j] = icons[i];
                            ACHIEVEMENT_TITLES[exBig][j] = titles[i];
                            break;
                        }
                    }
                } else {
                    ACHIEVEMENT_ID[exBig][i] = ids[i];
                    ACHIEVEMENT_STATUS[exBig][i] = statuses[i];
                    ACHIEVEMENT_NAME[exBig][i] = names[i];
                    ACHIEVEMENT_PROGRESS[exBig][i] = progresses[i];
                    ACHIEVEMENT_MAXPROGRESS[exBig][i] = maxProgresses[i];
                    ACHIEVEMENT_ICON[exBig][i] = icons[i];
                    ACHIEVEMENT_TITLES[exBig][i] = titles[i];
                }
            }
        } else {
            if (OTHERACHIEVEMENT_ID == null) {
                OTHERACHIEVEMENT_ID = new long[4][];
                OTHERACHIEVEMENT_NAME = new String[4][];
                OTHERACHIEVEMENT_STATUS = new byte[4][];
                OTHERACHIEVEMENT_PROGRESS = new long[4][];
                OTHERACHIEVEMENT_MAXPROGRESS = new long[4][];
                OTHERACHIEVEMENT_CONT = new String[4][];
                OTHERACHIEVEMENT_ARMCONT = new String[4][];
                OTHERACHIEVEMENT_AWORD = new String[4][];
                OTHERACHIEVEMENT_TITLE = new String[4][];
                OTHERACHIEVEMENT_ICON = new short[4][];
                OTHERACHIEVEMENT_TITLES = new String[4][];
            }
            OTHERMAX_ACHIEVEMENT = totalAchieve;
            OTHERDONE_ACHIEVEMENT = doneAchieve;
            boolean needFullInit = false;
            if (OTHERACHIEVEMENT_ID[exBig] == null || count != OTHERACHIEVEMENT_ID[exBig].length) {
                OTHERACHIEVEMENT_ID[exBig] = new long[count];
                OTHERACHIEVEMENT_NAME[exBig] = new String[count];
                OTHERACHIEVEMENT_STATUS[exBig] = new byte[count];
                OTHERACHIEVEMENT_PROGRESS[exBig] = new long[count];
                OTHERACHIEVEMENT_MAXPROGRESS[exBig] = new long[count];
                OTHERACHIEVEMENT_CONT[exBig] = new String[count];
                OTHERACHIEVEMENT_ARMCONT[exBig] = new String[count];
                OTHERACHIEVEMENT_AWORD[exBig] = new String[count];
                OTHERACHIEVEMENT_TITLE[exBig] = new String[count];
                OTHERACHIEVEMENT_ICON[exBig] = new short[count];
                OTHERACHIEVEMENT_TITLES[exBig] = new String[count];
                needFullInit = true;
            }
            for (int i = 0; i < count; i++) {
                if (!needFullInit) {
                    for (int j = 0; j < OTHERACHIEVEMENT_ID[exBig].length; j++) {
                        if (ids[i] == OTHERACHIEVEMENT_ID[exBig][j]) {
                            OTHERACHIEVEMENT_NAME[exBig][j] = names[i];
                            OTHERACHIEVEMENT_STATUS[exBig][j] = statuses[i];
                            OTHERACHIEVEMENT_PROGRESS[exBig][j] = progresses[i];
                            OTHERACHIEVEMENT_MAXPROGRESS[exBig][j] = maxProgresses[i];
                            OTHERACHIEVEMENT_ICON[exBig][j] = icons[i];
                            OTHERACHIEVEMENT_TITLES[exBig][j] = titles[i];
                            break;
                        }
                    }
                } else {
                    OTHERACHIEVEMENT_ID[exBig][i] = ids[i];
                    OTHERACHIEVEMENT_STATUS[exBig][i] = statuses[i];
                    OTHERACHIEVEMENT_NAME[exBig][i] = names[i];
                    OTHERACHIEVEMENT_PROGRESS[exBig][i] = progresses[i];
                    OTHERACHIEVEMENT_MAXPROGRESS[exBig][i] = maxProgresses[i];
                    OTHERACHIEVEMENT_ICON[exBig][i] = icons[i];
                    OTHERACHIEVEMENT_TITLES[exBig][i] = titles[i];
                }
            }
        }

        // A reply for the shown group on the achievements tab rebuilds its grid.
        if (callPageIndex == 3 && exBig == achieveGroup) {
            initCallGroup(groupNames[exBig], buttonRect2[0], buttonRect2[1],
                    buttonRect2[2], buttonRect2[3],
                    (short) 8087,
                    ACHIEVEMENT_ID[exBig].length);

            // Jump to the page holding the first received achievement
            if (callPageLocked) {
                callPageLocked = false;
                if (Achievement.newAchIds != null) {
                    int i = TipPanel.indexOfLong(Achievement.newAchIds[0], ids);
                    if (i != -1) {
                        // Jump: the first new achievement's position in the reply over the page
                        // size, plus 1; position 13 with 12 per page gives page 2.
                        int p = i / RoleManager.itemsPerPage + 1;
                        currentPage = (byte) p;
                        layoutGridPage(p, groupNames[exBig]);
                    }
                }
            }
        }
    }

    // ======================================================================
    // Nickname activation response
    // ======================================================================

    public static void respActivationNickname(String data) {
        ALLGold = 0;
        TipPanel.setTipActiveFlag(false);
        byte switchResult = Renderer.DataReader.readByte(data);
        String message = Renderer.DataReader.readString(data);
        // -2 carries cooldown entries: count (negative taken as 0), then per entry id, name,
        // remaining time turned into an end time by adding now, and a Gold amount summed into
        // ALLGold.
        if (switchResult == -2) {
            long curTime = Clock.currentTimeMillis();
            byte Count = Renderer.DataReader.readByte(data);
            if (Count < 0) {
                Count = 0;
            }
            long[] CoolList = new long[Count];
            long[] CoolBeginList = new long[Count];
            nicknameEndTimes = new long[Count];
            String[] CoolListName = new String[Count];
            Gold = new long[Count];
            CoolId = new long[Count];
            for (int i = 0; i < Count; i++) {
                CoolList[i] = Renderer.DataReader.readLong(data);
                CoolListName[i] = Renderer.DataReader.readString(data);
                CoolBeginList[i] = Renderer.DataReader.readLong(data);
                CoolBeginList[i] += curTime;
                Gold[i] = Renderer.DataReader.readLong(data);
                ALLGold += Gold[i];
            }
            nicknameEndTimes = CoolBeginList;
            CoolName = CoolListName;
            CoolId = CoolList;
        } else if (switchResult == 0) {
            // Determine nickname name depending on current app state
            if (Renderer.AppState.getState() == 3
                    || Renderer.AppState.getState() == 3) {
                // On success in app state 3 the title in use is the picked cell of the current
                // page; otherwise it is nicknameIndex.
                USING_NICKNAMES = NICKNAME_TILE[(currentPage - 1) * columnCount + pageOffset];
                USING_NICK_REMAINTM = NICKNAME_REMAINTM[(currentPage - 1) * columnCount + pageOffset];
            } else {
                USING_NICKNAMES = NICKNAME_TILE[nicknameIndex];
                USING_NICK_REMAINTM = NICKNAME_REMAINTM[nicknameIndex];
            }
            TipPanel.showTip(
                    TextTable.getText(2433, "di_称号激活成功", (String[][]) null), 1);
        } else {
            TipPanel.showTip(message, 1);
        }
        // The transition animation's flag is set whatever the result.
        Renderer.ImageDrawer.setFlag("chenhaozhuanhuan", true);
    }

    // ======================================================================
    // Gain award response (server confirms achievement claim)
    // ======================================================================

    public static void respGainAward(String data) {

        // Award reply: status, task panel data, then on success level, honour, coin, food and
        // DataLoader data, then a message.
        byte status = Renderer.DataReader.readByte(data);

        AchieveTaskPanel.parse(data);

        if (status == 0) {
            Role.setLevel(Renderer.DataReader.readByte(data));
            Role.setHonorPoint(Renderer.DataReader.readLong(data));
            Role.setCoin(Renderer.DataReader.readLong(data));
            Role.setFood(Renderer.DataReader.readLong(data));
            DataLoader.load(data);
        }
        String msg = Renderer.DataReader.readString(data);

        if (status == 0) {
            // The claimed cell is found by page position, so it has to still be the cell that was
            // picked; its status becomes 3 and achieveState 1 returns to the grid.
            ACHIEVEMENT_STATUS[achieveGroup][(currentPage - 1) * columnCount + pageOffset] = 3;

            msg = TextTable.getText(1930, "di_标题领取成功", (String[][]) null) + "!\n" + msg;
        }

        TipPanel.showHintDialog(msg, 1);
        achieveState = 1;
    }

    // ======================================================================
    // Nickname list response
    // ======================================================================

    public static void respNicknameList(String data) {
        // Title list reply: own flag, total, id and name in use, count, then per title id,
        // quality, name, achievement name, description, content, reached flag, icon and expiry.
        TipPanel.setTipActiveFlag(false);
        NICKNAMEFINISH = 0;
        boolean whole = Renderer.DataReader.readBoolean(data);
        short MAX = Renderer.DataReader.readShort(data);
        long ID = Renderer.DataReader.readLong(data);
        String NICKNAME = Renderer.DataReader.readString(data);
        short count = Renderer.DataReader.readShort(data);
        // A negative count returns with NICKNAMEFINISH already reset to 0.
        if (count < 0) {
            return;
        }
        long[] NICKNAME_ID = new long[count];
        String[] NICKNAME_TITLE = new String[count];
        byte[] NICKNAME_QUANLITY = new byte[count];
        String[] NICKNAME_DRENATION = new String[count];
        String[] NICKNAME_Achieve = new String[count];
        String[] NICKNAME_CONT = new String[count];
        boolean[] NICKNAME_CAMETOEFFPRCT = new boolean[count];
        long[] NICKNAME_REMAINTMFOR = new long[count];
        short[] NICKNAME_ICONFOR = new short[count];
        for (int i = 0; i < count; i++) {
            NICKNAME_ID[i] = Renderer.DataReader.readLong(data);
            NICKNAME_QUANLITY[i] = Renderer.DataReader.readByte(data);
            NICKNAME_TITLE[i] = Renderer.DataReader.readString(data);
            NICKNAME_Achieve[i] = Renderer.DataReader.readString(data);
            NICKNAME_DRENATION[i] = Renderer.DataReader.readString(data);
            NICKNAME_CONT[i] = Renderer.DataReader.readString(data);
            NICKNAME_CAMETOEFFPRCT[i] = Renderer.DataReader.readBoolean(data);
            NICKNAME_ICONFOR[i] = Renderer.DataReader.readShort(data);
            NICKNAME_REMAINTMFOR[i] = Renderer.DataReader.readLong(data);
            // USING_NICK_REMAINTM is taken from the entry whose id is the id in use, for own and
            // other lists alike.
            if (ID == NICKNAME_ID[i]) {
                USING_NICK_REMAINTM = NICKNAME_REMAINTMFOR[i];
            }
            // NICKNAMEFINISH counts reached titles.
            if (NICKNAME_CAMETOEFFPRCT[i]) {
                NICKNAMEFINISH++;
            }
        }

        isOwnCall = whole;
        if (whole) {
            MAX_NICKNAME = MAX;
            USING_ID = ID;
            USING_NICKNAMES = NICKNAME;
            RoleManager.NICKNAME_ID = NICKNAME_ID;
            RoleManager.NICKNAME_TILE = NICKNAME_TITLE;
            RoleManager.NICKNAME_QUANLITY = NICKNAME_QUANLITY;
            RoleManager.NICKNAME_Achieve = NICKNAME_Achieve;
            RoleManager.NICKNAME_DRENATION = NICKNAME_DRENATION;
            RoleManager.NICKNAME_CONT = NICKNAME_CONT;
            RoleManager.NICKNAME_CANEFFECT = NICKNAME_CAMETOEFFPRCT;
            RoleManager.NICKNAME_ICON = NICKNAME_ICONFOR;
            RoleManager.NICKNAME_REMAINTM = NICKNAME_REMAINTMFOR;
        } else {
            // Another player's list fills the OTHER fields; it has no expiry array and leaves
            // MAX_NICKNAME as it was.
            OTHERMAX_NICKNAME = MAX;
            OTHERUSING_ID = ID;
            OTHERUSING_NICKNAMES = NICKNAME;
            RoleManager.OTHERNICKNAME_ID = NICKNAME_ID;
            RoleManager.OTHERNICKNAME_TILE = NICKNAME_TITLE;
            RoleManager.OTHERNICKNAME_QUANLITY = NICKNAME_QUANLITY;
            RoleManager.OTHERNICKNAME_Achieve = NICKNAME_Achieve;
            RoleManager.OTHERNICKNAME_DRENATION = NICKNAME_DRENATION;
            RoleManager.OTHERNICKNAME_CONT = NICKNAME_CONT;
            RoleManager.OTHERNICKNAME_CANEFFECT = NICKNAME_CAMETOEFFPRCT;
            RoleManager.OTHERNICKNAME_ICON = NICKNAME_ICONFOR;
        }

        // Call index 1 means the list was asked for to show one title: it is found by the current
        // achievement's title name and opened in detail mode 2. Otherwise the titles grid is
        // rebuilt over the role panel.
        if (getNicknameMode() == 1) {
            nicknameIndex = TipPanel.indexOf(ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2],
                    NICKNAME_TILE);
            setDetailMode(2);
            drawCountryTitle(RoleManager.NICKNAME_DRENATION[nicknameIndex] + "\n \n " + RoleManager.NICKNAME_CONT[nicknameIndex], 0);
            achieveState = 2;
        } else {
            initCallGroup(callGroupName, buttonRect2[0], buttonRect2[1],
                    buttonRect2[2], buttonRect2[3],
                    (short) 8087,
                    RoleManager.NICKNAME_ID.length);
        }
    }

    /**
     * Input for the page, one step per call: a pending text panel first, then an open tip, then
     * the current stage. Returns 0 from getSelectedIndex, a sub-step's own result while one runs,
     * else -1.
     */
    public static int run() {
        if (ShopHelper.isTextPanelPending()) {
            if (ShopHelper.runTextPanel() >= 0) {
                ShopHelper.setTextPanelPending(false);
            }
        } else if (TipPanel.isOpen()) {
            if (TipPanel.update() == 0) {
                ShopHelper.tipPanelShown = false;
            }

        } else if (initStage == 1) {
            int index = getSelectedIndex();
            if (index == 0) {
                return 0;
            }
        } else if (initStage == 2) {
            // Pop menu result: -2 and 2 close it; 0 is the first entry and 1 the second.
            int pop_result = ShopHelper.runPopMenu(groupPopMenuName);

            if (pop_result == -2) {
                initStage = 1;
            } else if (pop_result == 0) {
                initStage = 1;
                // Titles tab: the transition animation is placed on the saved cell and started;
                // updateCallPage sends the activation when it finishes.
                if (callPageIndex == 4) {
                    ImageDrawer.resetAnim("chenhaozhuanhuan", true);
                    ImageDrawer.setAnimImage(
                            "chenhaozhuanhuan",
                            8791,
                            activeSlot
                                    + ImageDrawer.getImageWidth(8791, 0) / 5,
                            activeLayer
                                    + ImageDrawer.getImageHeight(8791,
                                            0)
                                    * 5 / 6);
                    ImageDrawer.setAnimFrame("chenhaozhuanhuan", 0, 1);
                }
                // 成就
                else if (callPageIndex == 3) {
                    // Achievements tab: the claim is sent for the picked cell with a waiting text.
                    reqActivateAchievement(
                            ACHIEVEMENT_ID[achieveGroup][(currentPage - 1)
                                    * columnCount + pageOffset],
                            null);
                    ShopHelper.showMessage(
                            TextTable.getText(2416, "", (String[][]) null));
                }
                else if (callPageIndex == 2) {
                    if (callGroupState == 0) {
                        stateChargeType = 0;
                        // State tab: callGroupState 0 and 1 start a buy of the selected effect's
                        // item and go to stage 3; 3 shows the separate state's description in a
                        // dialog with an icon picked by name.
                        StudyPanel.requestItemAction(itemActType[itemlistRolestate
                                - itemNames.length], 4418);
                        initStage = 3;
                    } else if (callGroupState == 1) {
                        stateChargeType = 0;
                        StudyPanel.requestItemAction(itemActType[itemlistRolestate
                                - itemNames.length], 4418);
                        initStage = 3;
                    } else if (callGroupState == 3) {
                        GameDialogs.needsRedraw = true;
                        int state_icon;
                        if (itemNames[itemlistRolestate]
                                .equals(TextTable.getText(1807, "", (String[][]) null))) {
                            state_icon = 231;
                        } else if (itemNames[itemlistRolestate]
                                .equals(TextTable.getText(245, "", (String[][]) null))) {
                            state_icon = 8911;
                        } else if (itemNames[itemlistRolestate]
                                .equals(TextTable.getText(1816, "", (String[][]) null))) {
                            state_icon = 281;
                        } else {
                            state_icon = 8313;
                        }

                        initStage = 5;

                        GameDialogs.showDialog(
                                nicknameDescs[itemlistRolestate], (short) state_icon, null, 0);
                    }
                }
            } else if (pop_result == 1) {
                // The second entry with callGroupState 1 opens the cancel confirm for the selected
                // effect; anything else goes back.
                if (callPageIndex == 2) {
                    if (callGroupState == 1) {
                        initStage = 4;
                        ShopHelper.showTextPanel(TextTable.getText(1826, "", new String[][] {
                                {
                                    "", ShopHelper.formatTime((getEffectRemainTime(effectIds[ScrollList
                                            .getSelectedIndex("roleStatusList")
                                            - itemNames.length])
                                            / 1000L))
                                },
                                {
                                    "", effectDecs[ScrollList
                                            .getSelectedIndex("roleStatusList")
                                            - itemNames.length]
                                } }), 0);
                        ShopHelper.setTextPanelPending(false);
                    } else {
                        initStage = 1;
                    }

                }
            } else if (pop_result == 2) {
                initStage = 1;
            }
        } else if (initStage == 3) {

            int request_result = StudyPanel.pollItemAction();

            // Purchase done: the cached list is dropped and asked for again, so the rows show the
            // new state.
            if (request_result == 0) {
                initStage = 1;

                // 刷新界面
                stateIds = null;
                ScrollList.reset("roleStatusList");
                CommandGroupTable.removeGroup(roleStateCommandName, true);
                requestStateList();
            } else {
                return request_result;
            }
        } else if (initStage == 4) {
            int textPanel_result = ShopHelper.runTextPanel();

            // Confirmed cancel: charge type 1 is sent for the selected effect and the list is
            // asked for again.
            if (textPanel_result == 0) {
                stateChargeType = 1;
                ShopHelper.showMessage(
                        TextTable.getText(1806, "", (String[][]) null));
                ItemRequest.requestRoleStatusSet(
                        (int) stateIds[ScrollList
                                .getSelectedIndex("roleStatusList")
                                - itemNames.length],
                        itemActType[ScrollList
                                .getSelectedIndex("roleStatusList")
                                - itemNames.length], stateChargeType,
                        0);

                // 获取列表
                requestStateList();

                initStage = 1;
            } else if (textPanel_result == 1) {
                initStage = 1;
            } else {
                return textPanel_result;
            }
        } else if (initStage == 5) {
            int dialog_result = GameDialogs.runDialog();

            // 返回
            if (dialog_result == 0) {
                initStage = 1;
            } else {
                return dialog_result;
            }
        }
        return -1;
    }

    /**
     * Input of the achievements tab: the grid at achieveState 1, the detail at 2.
     */
    static int processRoleStep() {
        int resultPage = -1;
        if (achieveState == 1) {
            int baseIndex = CommandGroupTable.getClicked("Role_Base_Cmd");
            // 返回
            if (baseIndex == 0) {
                PageManager.back();
            }
            // 成就排行
            else if (baseIndex == 1) {
                PageManager.open(34);
                TopListScreen.open();
            } else {
                resultPage = handleAchieveCommands();

            }

        } else if (achieveState == 2) {
            // 激活称号
            int state = checkNicknameState();
            // Detail result 1 returns to the grid; 0 sends the activation of nicknameIndex with a
            // waiting text.
            if (state == 1) {
                achieveState = 1;
                isMainMenu = true;
            } else if (state == 0) {
                ShopHelper.showMessage(
                        TextTable.getText(2034, "", (String[][]) null));

                // 请求激活称号
                reqActivationNickname(NICKNAME_ID[nicknameIndex]);
            }
        }
        return resultPage;
    }

    public static void setInitIdx(int _initIdx) {
        callPageIndex = _initIdx;
    }

    public static void setLableIdx(int _index) {
        TabManager.setSelected(mainLabelPanelName, _index);

    }

    /**
     * Opening the achievements tab on a given group: the group survives initAchievePage and the
     * next list reply jumps to the first new achievement.
     */
    public static void setLableTab(int _index) {
        achieveGroup = achieveTab = _index;
        callPageLocked = true;
    }

    /**
     * Only tabs 0, 3 and 4 are rebuilt here, after clearing all groups and sprites; the range test
     * is on the tab held before the change.
     */
    public static void setMainLableIdx(int _index) {
        if (callPageIndex >= 0 && callPageIndex < 5) {
            callPageIndex = _index;
            TabManager.setSelected(mainLabelPanelName, _index);

            if (callPageIndex == 0) {
                CommandGroupTable.removeAll();
                SpriteCache.clear();
                initDefaultMenu();
            } else if (callPageIndex == 3) {
                CommandGroupTable.removeAll();
                SpriteCache.clear();
                initAchieveMain();

            } else if (callPageIndex == 4) {
                CommandGroupTable.removeAll();
                SpriteCache.clear();
                initCountryMenu();
            }
        }
    }

    /**
     * The grid is drawn at both states; at state 2 the detail is drawn over it with the tab hints
     * off.
     */
    static void refreshRolePanel() {
        if (achieveState == 1) {
            drawAchievements();
        } else if (achieveState == 2) {
            isMainMenu = false;
            drawAchievements();
            resetAchieveState();
        }
    }

    /**
     * Builds the achievements tab: its hint is turned off, group names set in the order
     * achieveComGroupName, achieveFamilyName, achieveCountryName, achieveBodyGroupName (the label
     * index handleAchieveCommands receives), buttons made once, then the shown group is requested
     * or laid out.
     */
    static void initAchievePage() {
        if (CacheStore.isHideMenu()) {
            if (TabSprite[0]) {
                TabSprite[0] = false;
            }

        }

        // the achievements' draw reads the group names and the shown group as achieveGroups/achieveTab
        groupNames = achieveGroups = new String[] { achieveComGroupName, achieveFamilyName,
                achieveCountryName, achieveBodyGroupName };
        int fontHeight1 = ImageDrawer.getImageHeight(10250, 0);
        int fontHeight2 = ImageDrawer.getImageWidth(10250, 0);

        if (CommandGroupTable.initGroup(achieveCommandName) != 2) {
            CommandGroupTable.initGroup(achievePageKey);
            String[] commands = { "", "",
                    "", "", "", "", "", "" };
            String[] texts = { "", "", "",
                    "", "", "", "", "" };
            short[] indexes = {-1, -1, -1, -1};
            short[] pageIndexes = {-1, -1, -1, -1};

            int commandX = buttonRect2[0] + leftMargin;
            int commandY = buttonRect2[1] + footerHeight + headLineGap - 3;

            // Commands 0 to 3 are the group labels, made off screen at -100 until
            // layoutAchieveLabels places them. Commands 4 to 7 go in the page group as hit indices
            // 0 to 3: previous arrow, page index, next arrow and show toggle.
            for (int index = 0; index < commands.length; ++index) {
                if (index < 4) {
                    SpriteCache.createButton(commands[index],
                            4, pageIndexes[index],
                            indexes[index]);
                    CommandGroupTable.addCommand(achieveCommandName, commands[index],
                            -100, -100);
                } else {
                    int commandWidth = -1;
                    commandY = buttonRect2[1]
                            + buttonRect2[3] -
                            5 -
                            ShopHelper.buttonHeight -
                            5;

                    // The page row is centred on the screen like the titles paging; after the next
                    // arrow, x jumps to the panel's right edge, and the toggle is placed 80 left
                    // and 1 up from there.
                    if (index == 4) {
                        commandX = GameDialogs.screenWidth / 2
                                - GameDialogs.getPageLabelWidth() / 2 - 10 - fontHeight2;
                    }

                    if (index == 7) {
                        SpriteCache.createButton(commands[index],
                                22,
                                commandWidth, -1);
                        commandY -= 1;
                        commandX -= 80;
                    } else if (index == 4
                            || index == 6) {
                        SpriteCache.createSizedButton(commands[index],
                                fontHeight2, fontHeight1);
                    } else {
                        SpriteCache.createSizedButton(commands[index],
                                GameDialogs.getPageLabelWidth(), GameDialogs.getPageLabelHeight());
                    }

                    CommandGroupTable.addCommand(achievePageKey,
                            commands[index], commandX, commandY);

                    if (index == 4) {
                        commandX += fontHeight2 + 10;
                    } else if (index == 5) {
                        commandX += GameDialogs.getPageLabelWidth() + 10;
                    } else if (index == 6) {
                        commandX = buttonRect2[0]
                                + buttonRect2[2] - leftMargin
                                - ShopHelper.buttonWidth;
                    }
                }
            }
        }

        // Without a preset group the tab opens on group 0.
        if (!callPageLocked) {
            achieveGroup = achieveTab = 0;
        }

        // 未初始化过
        if (ACHIEVEMENT_ID == null || ACHIEVEMENT_ID[achieveGroup] == null) {
            // With no list for the group yet the page is set to 1 of 1 and a list is requested;
            // the reply builds the grid.
            reqAchievementList((byte) (achieveGroup + 1), -100L, null);
            pageCount = 1;
            currentPage = 1;
        } else {
            initCallGroup(achieveComGroupName, buttonRect2[0],
                    buttonRect2[1], buttonRect2[2], buttonRect2[3],
                    (short) 8087, ACHIEVEMENT_ID[achieveGroup].length);
        }

        ImageDrawer.resetAnim("chenhaozhuanhuan", true);
        ImageDrawer.resetAnim("achieveshow", true);
    }

    /**
     * Places the achievement buttons once the grid area is known: labels centred in the strip
     * above the grid, page controls centred under it.
     */
    static void layoutAchieveLabels() {
        // Label y: panel top plus headLineGap - 3, plus half of what is left between there and the
        // grid top after the tab image height, plus 10.
        int labelY = buttonRect2[1]
                + headLineGap
                - 3
                + (labelRect[1]
                        - buttonRect2[1] - headLineGap - ImageDrawer
                            .getImageHeight(10254, 0))
                / 2 + 10;

        String[] commands = { "", "",
                "", "", "", "", "", "" };

        for (int index = 0; index < commands.length; ++index) {
            if (index < 4) {
                CommandGroupTable.setCommandPos(achieveCommandName,
                        commands[index],
                        CommandGroupTable.getCommandX(achieveCommandName,
                                commands[index]), labelY);

                // Each label's x is grid left + margin + gap + (label width + 10) * index,
                // replacing the x set just before.
                CommandGroupTable.setCommandPos(
                        achieveCommandName,
                        commands[index],
                        labelRect[0]
                                + buttonRect[0] + buttonRect[2]
                                + (ShopHelper.getButtonWidth(4) + 10)
                                * index, labelY);
            } else if (index == 4) {
                // Page controls centre badgeHeight in the gap between the grid bottom and the
                // panel bottom; the toggle (7) keeps its own position.
                labelY =
                        labelRect[1]
                                + labelRect[3]
                                + (buttonRect2[1]
                                        + buttonRect2[3]
                                        - (labelRect[1]
                                                + labelRect[3]) -
                                        badgeHeight) / 2;
                CommandGroupTable.setCommandPos(
                        achievePageKey,
                        commands[index],
                        CommandGroupTable.getCommandX(achievePageKey,
                                commands[index]), labelY);
            } else {
                if (index == 7) {
                    CommandGroupTable.setCommandPos(achievePageKey,
                            commands[index],
                            CommandGroupTable.getCommandX(achievePageKey,
                                    commands[index]),
                            CommandGroupTable.getCommandY(achievePageKey,
                                    commands[index]));
                } else {
                    CommandGroupTable.setCommandPos(achievePageKey,
                            commands[index],
                            CommandGroupTable.getCommandX(achievePageKey,
                                    commands[index]), labelY);
                }
            }
        }
    }

    /**
     * Input of the achievement grid: group labels, paging, the show toggle and cell picks; returns
     * -1 in every case.
     */
    static int handleAchieveCommands() {
        // 选择勋章标签

        int labelIndex = CommandGroupTable
                .getClicked(achieveCommandName);

        if (labelIndex >= 0) {
            achieveGroup = achieveTab = labelIndex;
        }

        // Each label drops the other groups' cells, clears the cell offset and asks for or lays
        // out the picked group.
        if (labelIndex == 0) {
            pageOffset = 0;
            CommandGroupTable.removeGroup(achieveFamilyName, true);
            CommandGroupTable.removeGroup(achieveCountryName, true);
            CommandGroupTable.removeGroup(achieveBodyGroupName, true);

            // 显示列表
            // 未初始化过
            if (ACHIEVEMENT_ID == null
                    || ACHIEVEMENT_ID[achieveGroup] == null) {
                reqAchievementList((byte) (achieveGroup + 1), -100,
                        null);
            } else {
                initCallGroup(achieveComGroupName, buttonRect2[0],
                        buttonRect2[1], buttonRect2[2],
                        buttonRect2[3],
                        (short) 8087,
                        ACHIEVEMENT_ID[achieveGroup].length);
            }

        } else if (labelIndex == 1) {
            pageOffset = 0;
            CommandGroupTable.removeGroup(achieveComGroupName, true);
            CommandGroupTable.removeGroup(achieveCountryName, true);
            CommandGroupTable.removeGroup(achieveBodyGroupName, true);

            // 显示列表
            // 未初始化过
            if (ACHIEVEMENT_ID == null
                    || ACHIEVEMENT_ID[achieveGroup] == null) {
                reqAchievementList((byte) (achieveGroup + 1), -100,
                        null);
            } else {
                initCallGroup(achieveFamilyName, buttonRect2[0],
                        buttonRect2[1], buttonRect2[2],
                        buttonRect2[3],
                        (short) 8087,
                        ACHIEVEMENT_ID[achieveGroup].length);
            }

        } else if (labelIndex == 2) {
            pageOffset = 0;
            CommandGroupTable.removeGroup(achieveComGroupName, true);
            CommandGroupTable.removeGroup(achieveFamilyName, true);
            CommandGroupTable.removeGroup(achieveBodyGroupName, true);

            // 显示列表
            // 未初始化过
            if (ACHIEVEMENT_ID == null
                    || ACHIEVEMENT_ID[achieveGroup] == null) {
                reqAchievementList((byte) (achieveGroup + 1), -100,
                        null);
            } else {
                initCallGroup(achieveCountryName, buttonRect2[0],
                        buttonRect2[1], buttonRect2[2],
                        buttonRect2[3],
                        (short) 8087,
                        ACHIEVEMENT_ID[achieveGroup].length);
            }

        } else if (labelIndex == 3) {
            pageOffset = 0;

            CommandGroupTable.removeGroup(achieveComGroupName, true);
            CommandGroupTable.removeGroup(achieveCountryName, true);
            CommandGroupTable.removeGroup(achieveFamilyName, true);

            // 显示列表
            // 未初始化过
            if (ACHIEVEMENT_ID == null
                    || ACHIEVEMENT_ID[achieveGroup] == null) {
                reqAchievementList((byte) (achieveGroup + 1), -100,
                        null);
            } else {
                initCallGroup(achieveBodyGroupName,
                        buttonRect2[0],
                        buttonRect2[1],
                        buttonRect2[2],
                        buttonRect2[3],
                        (short) 8087,
                        ACHIEVEMENT_ID[achieveGroup].length);
            }

        }

        // 选择勋章页数
        int pageIndex = CommandGroupTable.getClicked(achievePageKey);

        // Previous and next move one page and rebuild the cells; going past either end puts the
        // page back without a rebuild.
        if (pageIndex == 0) {
            currentPage = (byte) (currentPage - 1);
            if (currentPage >= 1) {
                pageOffset = 0;
                layoutGridPage(currentPage,
                        groupNames[achieveGroup]);
            } else {
                currentPage = 1;
            }
        } else if (pageIndex == 2) {

            // 下一页
            currentPage = (byte) (currentPage + 1);
            if (currentPage <= pageCount) {
                pageOffset = 0;
                layoutGridPage(currentPage,
                        groupNames[achieveGroup]);
            } else {
                currentPage = pageCount;
            }

        } else if (pageIndex == 3) {

            // 显示/隐藏激活状态
            reqAchieveShowCtrl();
            ShopHelper.showMessage(TextTable.getText(1683, "", (String[][]) null));
        }

        // 选择勋章
        int itemSelectedIndex = CommandGroupTable.getClicked(groupNames[achieveGroup]);

        if (itemSelectedIndex >= 0) {

            // A cell pick opens the detail, or in app mode 3 the claim menu.
            if (AppState.getMode() != 3 && AppState.getMode() != 3) {
                applyAchieveRow(itemSelectedIndex);
            } else {
                setCurrentStage(itemSelectedIndex);
            }

        }

        return -1;
    }

    /**
     * Draws the achievement grid: labels, paging arrows and number, done count, show toggle and
     * each cell's icon, name and progress, then the hover tip and the toggle tip.
     */
    static void drawAchievement() {
        String[] cmdNames = {"repairBody", "mathHome", "manageCountry", "battleworld", "achieveleftbutton", "achieveinput",
                "ahieverightbutton", "showAchieve"};
        CommandGroups.drawGroup(achieveCommandGroup);
        int arrowWidth = Images.getWidth(10248, 0);
        int arrowHeight = Images.getHeight(10248, 0);
        int pageY = CommandGroups.getY(achievePageGroup, cmdNames[4]);
        // page arrows are drawn pressed while the pointer is on them
        Images.draw(Pointer.getAction() != -1
                && UiKit.isPressedIn(CommandGroups.getX(achievePageGroup, cmdNames[4]), pageY, arrowWidth, arrowHeight) ? 10251
                : 10250, CommandGroups.getX(achievePageGroup, cmdNames[4]), pageY, 2);
        Images.draw(Pointer.getAction() != -1
                && UiKit.isPressedIn(CommandGroups.getX(achievePageGroup, cmdNames[6]),
                CommandGroups.getY(achievePageGroup, cmdNames[6]), arrowWidth, arrowHeight) ? 10251
                : 10250, CommandGroups.getX(achievePageGroup, cmdNames[6]), pageY, 0);
        CommandGroups.drawGroup(achievePageGroup);
        // The shown group's label is drawn again in its pressed art.
        UiKit.drawButton(4, CommandGroups.getX(achieveCommandGroup, cmdNames[achieveTab]),
                CommandGroups.getY(achieveCommandGroup, cmdNames[achieveTab]), SpriteCache.getPair(cmdNames[achieveTab], true), 2);
        // the panel is laid out on the first draw, whether the list is there yet or not
        if (listArea == null) {
            short[] area = GameView.getContentArea();
            short areaX = area[0];
            short areaY = area[1];
            short areaW = area[2];
            short areaH = area[3];
            panelRect = new short[]{(short) (areaX + 25), (short) (areaY + GameView.titleHeight), (short) (areaW - 50),
                    (short) (areaH - GameView.titleHeight - (UiKit.getStyleHeight(17) + 15 + 10 - 2))};
            listArea = new short[]{(short) (panelRect[0] + listMarginX), (short) (panelRect[1] + titleOffsetY + GameView.fontHeight + 30),
                    (short) (panelWidth - listMarginX * 2 - 55),
                    (short) (panelHeight - (topBarHeight + 10 + GameView.lineSpacing + 10) - (UiKit.buttonAreaHeight + 20) - 90)};
        }
        Painter.setFont(0, GameView.fontSize);
        Painter.setColor(16564306);
        int labelX = panelRect[0] + panelRect[2] - Painter.stringWidth("\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00");
        Painter.drawString(TextTable.get(2422, "di_\u6210\u5c31\u8fbe\u6210", (String[][]) null) + ": ", labelX,
                CommandGroups.getY(achieveCommandGroup, cmdNames[0]) + (UiKit.getStyleHeight(4) - GameView.fontHeight) / 2, 0);
        Painter.drawString(DONE_ACHIEVEMENT + "/" + MAX_ACHIEVEMENT,
                Painter.stringWidth(TextTable.get(2422, "di_\u6210\u5c31\u8fbe\u6210", (String[][]) null) + ": ") + labelX,
                CommandGroups.getY(achieveCommandGroup, cmdNames[0]) + (UiKit.getStyleHeight(4) - GameView.fontHeight) / 2, 0);
        // Toggle: 0 draws the requesting text, 1 image 3779, 2 image 3778.
        if (showStatus == 0) {
            String text = TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null);
            int showX = CommandGroups.getX(achievePageGroup, cmdNames[7]);
            Painter.drawString(text,
                    (UiKit.getStyleWidth(2) - Painter.stringWidth(TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null))) / 2 + showX,
                    CommandGroups.getY(achievePageGroup, cmdNames[7]) + (UiKit.getStyleHeight(2) - GameView.fontHeight) / 2, 0);
        } else if (showStatus == 1) {
            Images.draw(3779, CommandGroups.getX(achievePageGroup, cmdNames[7]) + (UiKit.getStyleWidth(22) - Images.getWidth(3779, 0)) / 2,
                    CommandGroups.getY(achievePageGroup, cmdNames[7]) + (UiKit.getStyleHeight(2) - Images.getHeight(3779, 0)) / 2, 0);
        } else if (showStatus == 2) {
            Images.draw(3778, CommandGroups.getX(achievePageGroup, cmdNames[7]) + (UiKit.getStyleWidth(22) - Images.getWidth(3778, 0)) / 2,
                    CommandGroups.getY(achievePageGroup, cmdNames[7]) + (UiKit.getStyleHeight(2) - Images.getHeight(3778, 0)) / 2, 0);
        }
        if (achieveTab >= 0 && ACHIEVEMENT_ID != null && ACHIEVEMENT_ID[achieveTab] != null) {
            TipPanel.drawPanel(2, listArea[0], listArea[1], listArea[2], listArea[3]);
            Painter.setColor(16777215);
            GameView.drawPageNumber(Screen.getWidth() / 2, pageY, currentPage, pageCount);
            // A changed item count since the last layout rebuilds the grid for the shown group.
            if (callGroupCount != ACHIEVEMENT_ID[achieveTab].length) {
                initCallGroup(achieveItemGroup, panelRect[0], panelRect[1], panelRect[2], panelRect[3], (short) 8087,
                        ACHIEVEMENT_ID[achieveTab].length);
            }
            String[] itemNames = new String[pageItemCount];
            for (int idx = 0; idx < pageItemCount; idx++) {
                itemNames[idx] = achieveGroups[achieveTab] + "name" + idx;
                Painter.setColor(tabColors[achieveTab]);
                Images.draw(8087, CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx]),
                        CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]), 0);
                // Every array is indexed by the absolute item index, (currentPage - 1) *
                // columnCount + idx, with currentPage 1-based. On page 2 with 8 items per page,
                // idx 3 reads entry 11. pageItemCount must never run past the end of the current
                // tab's arrays.
                if (ACHIEVEMENT_ICON[achieveTab][(currentPage - 1) * columnCount + idx] > 0) {
                    if (Images.isLoaded(ACHIEVEMENT_ICON[achieveTab][(currentPage - 1) * columnCount + idx])) {
                        Images.draw(ACHIEVEMENT_ICON[achieveTab][(currentPage - 1) * columnCount + idx],
                                CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx]) + 5,
                                CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]) + 5, 0);
                    } else {
                        Images.draw(8195, CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx]) + 5,
                                CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]) + 5, 0);
                    }
                } else {
                    Images.draw(8195, CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx]) + 5,
                            CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]) + 5, 0);
                }
                // Name y: itemHeight + cellY - nameOffset, the placeholder height plus 5 below the
                // cell top.
                int nameOffset = itemHeight - Images.getHeight(8195, 0) - 5;
                // Unfinished achievements take colour tabColors[4] and a dark overlay.
                if (ACHIEVEMENT_STATUS[achieveTab][(currentPage - 1) * columnCount + idx] == 0) {
                    Painter.setColor(tabColors[4]);
                }
                Painter.drawString(ACHIEVEMENT_NAME[achieveTab][(currentPage - 1) * columnCount + idx],
                        CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx])
                        + (itemWidth - Painter.stringWidth(ACHIEVEMENT_NAME[achieveTab][(currentPage - 1) * columnCount + idx])) / 2,
                        CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]) + itemHeight - nameOffset, 0);
                // unfinished achievements are dimmed
                if (ACHIEVEMENT_STATUS[achieveTab][(currentPage - 1) * columnCount + idx] == 0) {
                    Painter.fillRectAlpha(0, 60, CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx]),
                            CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]), Images.getWidth(8087, 0),
                            Images.getHeight(8087, 0));
                }
                // Progress shows as progress/target in number images; digitTotal counts both
                // numbers plus 2, and numX right-aligns that many digit widths against the icon's
                // right edge.
                int progressDigits = NumberDraw.digitCount(ACHIEVEMENT_PROGRESS[achieveTab][(currentPage - 1) * columnCount + idx]);
                int maxDigits = NumberDraw.digitCount(ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * columnCount + idx]);
                int digitTotal = NumberDraw.digitCount(ACHIEVEMENT_PROGRESS[achieveTab][(currentPage - 1) * columnCount + idx])
                        + NumberDraw.digitCount(ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * columnCount + idx]) + 2;
                long progress = ACHIEVEMENT_PROGRESS[achieveTab][(currentPage - 1) * columnCount + idx];
                long maxProgress = ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * columnCount + idx];
                int unitImage;
                int unitLevel;
                long shownMax;
                // Targets of 5 to 7 digits show in units of 10^4 (level 1), 8 digits in units of
                // 10^7 (level 2) and over 8 in units of 10^8 with image 8385 (level 3); progress
                // is cut by the largest unit it reaches. Target 250000 with progress 120000 shows
                // 12/25 with unit images.
                long shownProgress;
                // large numbers are shortened and drawn with a unit image
                if (maxDigits > 4 && maxDigits <= 8) {
                    if (maxDigits == 8) {
                        if (progress / 10000000L > 0L) {
                            progressDigits = progressDigits > 7 ? maxDigits - 7 : 1;
                            shownProgress = progress / 10000000L;
                        } else if (progress / 10000L > 0L) {
                            if (progressDigits > 4) {
                                progressDigits -= 4;
                            } else {
                                progressDigits = 1;
                            }
                            shownProgress = progress / 10000L;
                        } else {
                            shownProgress = progress;
                        }
                        maxDigits -= 7;
                        digitTotal = progressDigits + maxDigits + 4;
                        shownMax = maxProgress / 10000000L;
                        unitImage = 8384;
                        unitLevel = 2;
                    } else {
                        if (progress / 10000L > 0L) {
                            if (progressDigits > 4) {
                                progressDigits -= 4;
                            } else {
                                progressDigits = 1;
                            }
                            shownProgress = progress / 10000L;
                        } else {
                            shownProgress = progress;
                        }
                        maxDigits -= 4;
                        digitTotal = progressDigits + maxDigits + 4;
                        shownMax = maxProgress / 10000L;
                        unitImage = 8384;
                        unitLevel = 1;
                    }
                } else if (maxDigits > 8) {
                    if (progress / 100000000L > 0L) {
                        progressDigits = progressDigits > 8 ? maxDigits - 8 : 1;
                        shownProgress = progress / 100000000L;
                    } else if (progress / 10000000L > 0L) {
                        if (progressDigits > 7) {
                            progressDigits -= 7;
                        } else {
                            progressDigits = 1;
                        }
                        shownProgress = progress / 10000000L;
                    } else if (progress / 10000L > 0L) {
                        if (progressDigits > 4) {
                            progressDigits -= 4;
                        } else {
                            progressDigits = 1;
                        }
                        shownProgress = progress / 10000L;
                    } else {
                        shownProgress = progress;
                    }
                    maxDigits -= 8;
                    digitTotal = progressDigits + maxDigits + 4;
                    shownMax = maxProgress / 100000000L;
                    unitImage = 8385;
                    unitLevel = 3;
                } else {
                    shownProgress = ACHIEVEMENT_PROGRESS[achieveTab][(currentPage - 1) * columnCount + idx];
                    shownMax = ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * columnCount + idx];
                    unitImage = -1;
                    unitLevel = 0;
                }
                // Digit width is one thirtieth of the number image's width, and the numbers sit
                // two quarter-heights of it above the icon bottom.
                int unitWidth = Images.getWidth(8384, 0);
                Images.getHeight(8384, 0);
                int iconWidth = Images.getWidth(8195, 0);
                int iconHeight = Images.getHeight(8195, 0);
                int numOffsetY = Images.getHeight(UiKit.imageIds[5], 0) / 4;
                int digitWidth = Images.getWidth(UiKit.imageIds[5], 0) / 30;
                int numX = iconWidth + CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx]) - digitTotal * (digitWidth + 1);
                int numY = CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]) + iconHeight - numOffsetY * 2;
                // With a unit, x is pulled left by the unit images drawn, then progress, its unit,
                // the slash, the target and the target's unit go left to right.
                if (unitImage != -1) {
                    if (NumberDraw.digitCount(ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * columnCount + idx]) == 8) {
                        if (progress / 10000000L > 0L) {
                            numX -= (unitWidth - 5) * 2;
                        } else {
                            numX -= unitWidth - 4;
                        }
                    }
                    if (unitLevel == 1) {
                        if (progress / 10000L > 0L) {
                            numX -= unitWidth;
                        }
                    } else if (unitLevel == 2) {
                        if (progress / 10000000L > 0L) {
                            numX -= (unitWidth - 4) * 2;
                        } else if (progress / 10000L > 0L) {
                            numX -= unitWidth - 4;
                        }
                    } else if (unitLevel == 3) {
                        if (progress / 100000000L > 0L) {
                            numX -= unitWidth;
                        } else if (progress / 10000000L > 0L) {
                            numX -= (unitWidth - 4) * 2;
                        } else if (progress / 10000L > 0L) {
                            numX -= unitWidth;
                        }
                    } else {
                        numX -= unitWidth;
                    }
                    NumberDraw.drawNumber(5, shownProgress, -1, numX - (shownProgress >= 1000L && shownProgress < 10000L ? 1 : 0), numY, true);
                    int drawX = (digitWidth + 2) * progressDigits + 1 + numX;
                    if (NumberDraw.digitCount(ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * columnCount + idx]) == 8
                            && progress / 10000000L > 0L) {
                        Images.draw(8663, drawX, numY, 0);
                        drawX += unitWidth;
                    }
                    if (unitLevel == 1) {
                        if (progress / 10000L > 0L) {
                            Images.draw(unitImage, drawX, numY, 0);
                            drawX += unitWidth - 1;
                        }
                    } else if (unitLevel == 2) {
                        if (progress / 10000L > 0L) {
                            Images.draw(unitImage, drawX, numY, 0);
                            drawX += unitWidth - 1;
                        }
                    } else if (unitLevel == 3) {
                        if (progress / 100000000L > 0L) {
                            Images.draw(unitImage, drawX, numY, 0);
                            drawX += unitWidth - 1;
                        } else if (progress / 10000000L > 0L) {
                            Images.draw(8663, drawX, numY, 0);
                            int unitX = drawX + unitWidth;
                            Images.draw(8384, unitX, numY, 0);
                            drawX = unitX + (unitWidth - 1);
                        } else if (progress / 10000L > 0L) {
                            Images.draw(8384, drawX, numY, 0);
                            drawX += unitWidth - 1;
                        }
                    } else {
                        Images.draw(unitImage, drawX, numY, 0);
                        drawX += unitWidth - 1;
                    }
                    NumberDraw.drawSymbol(11, 5, drawX, numY);
                    int maxX = drawX + (digitWidth + 1);
                    NumberDraw.drawNumber(5, shownMax, -1, maxX, numY, true);
                    int tailX = (digitWidth + 3) * maxDigits + maxX;
                    if (NumberDraw.digitCount(ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * columnCount + idx]) == 8) {
                        Images.draw(8663, tailX, numY, 0);
                        tailX += unitWidth;
                    }
                    Images.draw(unitImage, tailX, numY, 0);
                } else {
                    // Without a unit, 3- and 4-digit progress is nudged 1 or 2 pixels left.
                    NumberDraw.drawNumber(5, shownProgress, -1,
                            numX - (shownProgress >= 100L && shownProgress < 1000L ? 1 : shownProgress >= 1000L && shownProgress <= 10000L ? 2 : 0),
                            numY, true);
                    NumberDraw.drawSymbol(11, 5, (digitWidth + 2) * progressDigits + numX, numY);
                    NumberDraw.drawNumber(5, shownMax, -1, (digitWidth + 2) * progressDigits + numX + (digitWidth + 2), numY, true);
                }
                // highlight achievements that were newly reached
                if (GameSettings.isAnimationOn()) {
                    // The highlight runs only for names in Achievement.newAchNames whose flag
                    // in newAchRead is still false. It is matched by display name, so two achievements
                    // with the same name would both animate.
                    for (int k = 0; k < Achievement.newAchCount; k++) {
                        if (ACHIEVEMENT_NAME[achieveTab][(currentPage - 1) * columnCount + idx].equals(Achievement.newAchNames[k])
                                && !Achievement.newAchRead[k]) {
                            Images.addAnimation("achieveshow" + k, 8710,
                                    CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx]) + Images.getWidth(8710, 0) / 2 - 8,
                                    CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]) + Images.getHeight(8710, 0) / 2 - 12);
                            Images.setFrames("achieveshow" + k, 0, -1);
                            Images.updateAnim("achieveshow" + k);
                            Images.drawAnim("achieveshow" + k, 0);
                        }
                    }
                }
            }
            // On a release inside the list in detail mode 1 the hover text is rebuilt for the
            // selected cell, or its content is requested with a loading text.
            if (CommandGroups.getEventType() == 1 && UiKit.isReleasedIn(listArea[0], listArea[1], listArea[2], listArea[3])
                    && detailMode == 1) {
                int selected = CommandGroups.getSelectedIndex();
                detailText = TextTable.get(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][]) null);
                if (ACHIEVEMENT_CONT[achieveTab][(currentPage - 1) * columnCount + selected] == null) {
                    reqAchievementCont((byte) (achieveTab + 1), ACHIEVEMENT_ID[achieveTab][(currentPage - 1) * columnCount + selected],
                            (short) ((currentPage - 1) * columnCount + selected));
                } else {
                    // Reward line: title name plus award text when there is an award other than
                    // "<br/>", otherwise the title names with the title label.
                    boolean isBreak = ACHIEVEMENT_AWORD[achieveTab][(currentPage - 1) * columnCount + selected].equals("<br/>");
                    String titleText = ACHIEVEMENT_TITLES[achieveTab][(currentPage - 1) * columnCount + selected]
                            .equals(TextTable.get(2274, "di_\u65e0", (String[][]) null)) ? ""
                            : ACHIEVEMENT_TITLES[achieveTab][(currentPage - 1) * columnCount + selected]
                            + TextTable.get(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][]) null) + "\n";
                    String progressText = "\n" + TextTable.get(2423, "di_\u8fbe\u6210\u60c5\u51b5", (String[][]) null) + "\uff1a("
                            + ACHIEVEMENT_PROGRESS[achieveTab][(currentPage - 1) * columnCount + selected] + "/"
                            + ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * columnCount + selected] + ")";
                    detailText = ACHIEVEMENT_CONT[achieveTab][(currentPage - 1) * columnCount + selected] + "\n"
                            + UiKit.colorText(TextTable.get(2424, "di_\u5b9e\u73b0\u76ee\u6807", (String[][]) null) + "\uff1a"
                            + ACHIEVEMENT_ARMCONT[achieveTab][(currentPage - 1) * columnCount + selected], 12433259)
                            + UiKit.colorText(progressText, 16758465)
                            + UiKit.colorText("\n" + TextTable.get(2425, "di_\u5956\u52b1", (String[][]) null) + "\uff1a"
                            + (!ACHIEVEMENT_AWORD[achieveTab][(currentPage - 1) * columnCount + selected].equals("") && !isBreak
                            ? titleText + ACHIEVEMENT_AWORD[achieveTab][selected + (currentPage - 1) * columnCount]
                            : ACHIEVEMENT_TITLES[achieveTab][selected + (currentPage - 1) * columnCount]
                            + TextTable.get(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][]) null)), 65535);
                }
            }
            // The tip is drawn every frame with the last text built.
            setGroupTip(achieveGroups[achieveTab], detailText);
            // Releasing on the toggle shows a tip matching showStatus.
            if (UiKit.isReleasedIn(CommandGroups.getX(achievePageGroup, cmdNames[7]), CommandGroups.getY(achievePageGroup, cmdNames[7]),
                    GameView.tipAreaWidth, GameView.tipAreaHeight)) {
                String tip = "";
                if (showStatus == 0) {
                    tip = TextTable.get(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][]) null);
                } else if (showStatus == 1) {
                    tip = TextTable.get(2426, "di_\u67e5\u770b\u9690\u85cf", (String[][]) null);
                } else if (showStatus == 2) {
                    tip = TextTable.get(2427, "di_\u67e5\u770b\u5c55\u793a", (String[][]) null);
                }
                UiKit.showTip(tip, 0, CommandGroups.getX(achievePageGroup, cmdNames[7]), CommandGroups.getY(achievePageGroup, cmdNames[7]), 50, 50,
                        (GameView.screenWidth - panelWidth) / 2, (GameView.screenHeight - panelHeight) / 2 + 8, panelWidth, panelHeight - 8, 3, 16777215);
            }
            Painter.resetFont();
        } else {
            // no data yet: show the loading text
            TipPanel.drawPanel(2, listArea[0], listArea[1], listArea[2], listArea[3]);
            Painter.drawString(TextTable.get(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][]) null), listArea[0] + 20,
                    listArea[1] + 10, 0);
        }
    }

    /**
     * Resets the role base: input state 0, state arrays dropped, the settings refresh flag
     * cleared, then the achievements tab set up again.
     */
    static void closeRole() {
        updateState = 0;
        clearRoleUI();
        if (GameSettings.needsRefresh) {
            GameSettings.needsRefresh = false;
        }
        initRoleBase();
    }

    /**
     * State 0 handles the base buttons and the grid; state 1 waits on the title detail, where 0
     * activates a reached title (or goes back for an unreached one) and 1 goes back.
     */
    static int updateRoleBase() {
        int result;
        if (updateState == 0) {
            int baseInput = CommandGroups.getInput("Role_Base_Cmd");
            if (baseInput == 0) {
                Pages.goBack();
                result = -1;
            } else if (baseInput == 1) {
                Pages.setPage(34);
                TopListScreen.open();
                result = -1;
            } else {
                result = updateBaseMenu();
            }
        } else {
            if (updateState == 1) {
                int nicknameInput = getNicknameTipInput();
                if (nicknameInput == 0) {
                    if (NICKNAME_CANEFFECT[nicknameIndex]) {
                        TipPanel.showPlain(TextTable.get(2034, "di_\u63d0\u793a\u6fc0\u6d3b\u79f0\u53f7\u4e2d", (String[][]) null));
                        reqActivationNickname(NICKNAME_ID[nicknameIndex]);
                    } else {
                        updateState = 0;
                    }
                    isMainMenu = true;
                } else if (nicknameInput == 1) {
                    updateState = 0;
                    isMainMenu = true;
                }
            }
            result = -1;
        }
        return result;
    }

    // names the tab switch and draw code use for the tab handlers above: tab 1 group menu,
    // tab 2 role state list, tab 3 achievements, tab 4 titles
    static void refreshMainMenu() { paintCallPanel(); }
    public static void initCountryMenu() { initCallPage(); }
    static int resolveCallIndex() { return updateStateList(); }
    static void drawRoleStatePage() { drawStateList(); }
    static void drawRoleListPanel() { drawTrendsSummary(); }
    static int handleRoleMenu() { return handleRoleRequestCommand(); }
    static void drawAchievements() { drawAchievement(); }
    static void clearRoleUI() { clearRoleData(); }

    // CityCoordPage opens page 75 on a tab: 2 the role state, 3 the achievements
    public static void setMainMenuPanel(int index) { setLableIdx(index); }

    // title page paging step
    static void setCallStep(int step) { callStep = step; }

    // role state list (tab 2): the list is requested the way initRoleState does it, and the row
    // buttons are rebuilt once the rows are in
    static void requestStateList() {
        initRoleStateData();
        callInputMode = true;
    }
    static void finishStateList() { buildStateCommands(); }
    static int getInfoPanelCount() { return findInfoCommandIndex(); }

    // tab 1 trends: the chosen trend command opens its list, which then takes the input
    static void startTrendsRequest() {
        trendKind = trendsIndex;
        initTrendsPanel();
    }
    static void continueRequest() { handleTrendsInput(); }

    /**
     * Drops the effect ids and resets the state scroll list, so the state tab starts over on its
     * next list.
     */
    static void resetRoleLists() {
        stateIds = null;
        ScrollList.reset("roleStatusList");
    }

    // achievement award claim (12679, answered by respGainAward)
    static void reqActivateAchievement(long id, String content) { sendGainAward(id, content); }

    // achievement detail dialog: mode 2 offers the title's own buttons (handleAchieveDetail)
    static void setDetailMode(int mode) { detailMode = mode; }
    static void setAchieveTab(int mode) { setDetailMode(mode); }

    // the nickname list was asked for with call index 1 to show one title's details
    static int getNicknameMode() { return getCallIndex(); }

    // CountryPage reaches the common panel of valneRen.game.RoleManager through this class
    public static int runComPanel() { return valneRen.game.RoleManager.runComPanel(); }
    public static void drawComPanel() { valneRen.game.RoleManager.drawComPanel(); }
    public static void initComPanel(String text, short textIconId, String secondText, String highlight, short titleIconId, boolean sizeType) {
        valneRen.game.RoleManager.initComPanel(text, textIconId, secondText, highlight, titleIconId, sizeType);
    }

    // row choices: achievements by key and refreshed details use showAchieveDetail, titles
    // showNicknameDetail (the chosen cell is what updateCallPage activates, callSelectIndex, and
    // the title respActivationNickname shows as the one in use, nicknameIndex);
    // the title pop menu draws with refreshPopMenu
    static void applyAchieveRow(int index) { showAchieveDetail(index); }
    static void refreshAchievementDetail(int index) { showAchieveDetail(index); }
    /**
     * Page 2 with 12 cells per page and cell 5 gives nicknameIndex 17.
     */
    static void selectCallByKey(int index) { callSelectIndex = index; nicknameIndex = (callPage - 1) * callPageSize + index; showNicknameDetail(index); }
    static void selectCallByTouch(int index) { selectCallByKey(index); }
    static void paintCallMenu() { refreshPopMenu(); }

    // the title detail dialog opened with detail mode 2: 0 activates the title, 1 closes
    static int checkNicknameState() { return handleAchieveDetail(); }

    // the title page keeps its own copy of the paging initCallGroup worked out for "callcomgroup"
    static void initCallGroupPanel() {
        callPageCount = pageCount;
        callPageSize = columnCount;
        callShownCount = itemsPerPage;
        callPage = 1;
        if (listRect != null) {
            layoutCallPageButtons();
        }
    }

    // layoutGridPage rebuilds a group's cells for one page (the last page holds callRowsHeight)
    static void loadCallPage(byte page, String groupName) {
        currentPage = page;
        layoutGridPage(page, groupName);
        callShownCount = itemsPerPage;
    }

    // tip beside the focused cell: titles (tab 4) and achievements (tab 3)
    static void showGroupTip(String groupName, String text) { drawLabelPair(groupName, text); }
    static void setGroupTip(String groupName, String text) { drawLabelPair(groupName, text); }

    // tab 0: the role's info view, the status sub-panels are drawn over it
    static void prepareRoleView() { drawRoleDetail(); }

    // achieveState 2: the achievement detail opened by showAchieveDetail
    static void resetAchieveState() { drawAchievementPanel(); }

    static void initRoleBase() { initAchieveMain(); }
    static int updateBaseMenu() { return handleAchieveCommands(); }
    static int getNicknameTipInput() { return checkNicknameState(); }
}

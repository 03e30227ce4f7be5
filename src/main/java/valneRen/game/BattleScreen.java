package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.Screen;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.TextCaret;
import scriptAPI.Renderer;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabControl;
import valneRen.Clock;
import valneRen.data.DataLoader;
import valneRen.gameHD.ArenaPanel;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.net.PacketBuffer;
import scriptAPI.extAPI.TextLayout;
import valneRen.data.ItemNames;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.ScreenInfo;
import valneRen.gameHD.comUI.ScrollList;
import valneRen.data.Role;
import valneRen.gameHD.ConfirmDialog;
import scriptAPI.core.DataReader;
import valneRen.game.channel.ShareDialog;
import scriptAPI.core.FontInfo;
import scriptAPI.core.InputManager;
import scriptAPI.core.PacketReader;
import scriptAPI.core.Platform;
import scriptAPI.core.TimeUtil;
import valneRen.SceneManager;
import valneRen.game.comUI.Button;
import valneRen.game.comUI.ButtonGroup;
import valneRen.game.comUI.ScrollPanel;
import valneRen.gameHD.HdPanel;
import scriptAPI.core.Images;
import scriptAPI.core.Input;
import valneRen.game.comUI.ListView;
import valneRen.game.comUI.MenuBar;

public class BattleScreen {

    static byte menuState;
    static byte menuSubState;
    static byte phase;
    static byte pageIndex;
    static final String KEY_MENU = "menu";
    static short listTop;
    static final String KEY_ALL = "all";
    static byte composeStep;
    static final String KEY_DOC = "doc";
    static short[] menuRect;
    static short[] menuItemRect;
    static short[] docRect;
    static short[] docTextRect;
    static byte docPage;
    static final String KEY_MAIL = "mail";
    static short[] mailListRect;
    static short[] mailItemRect;
    static short[] mailTextRect;
	/** 邮件页签：0=收件箱，1=发件箱，2=写信。 */
    static byte mailTab;
    static boolean mailLoaded;
    static byte mailMode;
    static byte receiverSource;
    static short[] LIST_BUTTON_RECT;
    static short[] MIDDLE_BUTTON_RECT;
    static short[] SEND_BUTTON_RECT;
    static short[] RIGHT_BUTTON_RECT;
    static short[] detailRect;
    static short[] detailTitleRect;
    static short[] detailTextRect;
    static short[] replyButtonRect;
    static short[] deleteButtonRect;
    static int mailCount;
	// mail data
	static long[] mailIds;
    static int[] mailStates;
    static long[] mailSenderIds;
    static String[] mailSenders;
	static byte[][] mailTypes;
    static long[] mailSendTimes;
    static long[] mailExpireTimes;
    static byte[] mailReadFlags;
    static long[] mailAttachmentIds;
	static String[][] mailTitles; 
    static byte mailFilter;
    public static final byte MODE_IDLE = 0;
    public static final byte MODE_RECEIVER = 1;
    public static final byte MODE_CONTINUE = 2;
    public static final byte MODE_COMPOSE = 3;
    public static final byte MODE_RESULT = 4;
    static final short RESULT_NONE = 0;
    static final short RESULT_BACK = -1;
    static final short RESULT_FAIL = -2;
    static short[] RECEIVER_FIELD_RECT;
    static short[] TITLE_FIELD_RECT;
    static short[] CONTENT_FIELD_RECT;
    static long lastRequestTime;
    static boolean active;
    public static String[] faqTitles;
	// items
    public static byte[] itemTypes;
    public static byte[] itemFlags;
    public static String[] itemLabels;
    static long[] recipientIds;
    static short[] recipientRect;
    public static boolean dirty;
    public static byte chooserState;
    static final String EMPTY_TEXT = "";
    static short[] battleRect;
    static short[] battleListRect;
    static short[] battleTextRect;
    static short[] battleButtonRect;
    static byte battleTab;
    static long[] battleIds;
    static int battleCount;
    static int battleScroll;
    static short[] battleInfoRect;
    static String battleTitle;
    static short[] reportRect;
    static short[] reportListRect;
    static short[] reportTextRect;
    static short[] reportButtonRect;
    static short[] reportTabRect;
    static short[] reportIconRect;
    static boolean reportLoaded;
    static int reportCount;
    static boolean reportDirty;
    static byte reportTab;
    static int reportScroll;
    static long reportTime;
    static short[] docListRect;
    static short[] docItemRect;
    static short[] docButtonRect;
    static short[] docTabRect;
    static byte docTab;
    static byte docMode;
    static byte docState;
    static final byte VIEW_LIST = 0;
    static final byte VIEW_DETAIL = 1;
    static final byte VIEW_COMPOSE = 2;
    static final byte VIEW_REPLY = 3;
    static final byte VIEW_RESULT = 4;
    static final String KEY_BATTLE = "battle";
    static byte battleMode;
    static int[] battleResults;
    static String[] battleNames;
    static int battleSelected;
    static String[] battleLines;
    static String[][] battleDetails;
    static int detailScroll;
    static int detailLineCount;
    static String detailTitle;
    static String detailSender;
    static String detailBody;
    static boolean detailLoaded;
    static byte detailMode;
    static short[] detailButtonRect;
    static byte[][] reportFlags;
    static byte[][] reportTypes;
    static String[][] reportTitles;
    static String[][] reportSenders;
    static long[][] reportTimes;
    static String[][] reportBodies;
    static boolean reportReady;
    static String reportText;
    static boolean reportPending;
    static short[] reportFrameRect;
    static String statusText;
    static byte statusMode;
    static final byte SOURCE_LIST = 1;
    static final byte SOURCE_INPUT = 2;
    public static final byte MSG_SYSTEM = 16;
    public static final byte MSG_SYSTEM_ITEM = 17;
    public static final byte MSG_SYSTEM_GOLD = 18;
    public static final byte MSG_SYSTEM_ALL = 19;
    public static final byte MSG_PLAYER = 32;
    public static final byte MSG_PLAYER_REPLY = 33;
    public static final byte MSG_PLAYER_FORWARD = 34;
    public static final byte MSG_BATTLE = 48;
    public static final byte MSG_BATTLE_WIN = 49;
    public static final byte MSG_BATTLE_LOSE = 50;
    public static final byte MSG_BATTLE_DRAW = 51;
    public static final byte MSG_ALLIANCE = 64;
    public static final byte MSG_TRADE = 80;
    public static final byte MSG_EVENT = 96;
    public static final byte MSG_OTHER = 112;
    static final int MAX_LIST_SIZE = 50;
    static long[][] groupIds;
    static byte[][] groupFlags;
    static String[] groupNames;
    static long[][] groupTimes;
    static String[][] groupTitles;
    static String[][] groupSenders;
    static String[][] groupBodies;
    public static long[][] groupRecordIds;
    public static String currentSender;
    public static byte currentType;
    public static byte currentState;
    public static short[] currentRect;
    public static byte currentPage;
    public static int pageCount;
    public static short currentId;
    static int pageStart;
    static int pageEnd;
    static String[] pageLines;
    static short noticeId;
    static long noticeTime;
    static String[] noticeLines;
    static byte noticeMode;
    static byte noticeState;
    public static short[] noticeRect;
    public static int noticeX;
    public static int noticeY;
    static byte sourceMode;
    static final byte SOURCE_NONE = 0;
    static String[] attachmentNames;
    static int attachmentCount;
    static int attachmentScroll;
    static byte attachmentIndex;
    static String attachmentTitle;
    static String attachmentText;
    static String[] rewardNames;
    static String[] rewardAmounts;
    static int rewardCount;
    static short[][] rewardRects;
    static int rewardScroll;
    static short[][] rewardIconRects;
    static short[][] rewardTextRects;
    static String rewardTitle;
    static String[] rewardLines;
    static int listX;
    static int listY;
    static int listWidth;
    static int listHeight;
    static String[] listLabels;
    static int listScroll;
    private static boolean listDirty;
    private static int listTimer;
    static byte[][] groupTypes;
    static boolean groupsLoaded;
    public static final short CMD_OPEN = 1;
    public static final short CMD_READ = 2;
    public static final short CMD_REPLY = 3;
    public static final short CMD_FORWARD = 4;
    public static final short CMD_DELETE = 5;
    public static final short CMD_DELETE_ALL = 6;
    public static final short CMD_ACCEPT = 7;
    public static final short CMD_REFUSE = 8;
    public static final short CMD_SEND = 9;
    public static final short CMD_BACK = 10;
    public static final short CMD_REFRESH = 11;
    public static final short CMD_CLOSE = 12;
    static byte[] groupStates;
    static String[] tabNames;
    static String[] tabTitles;
    static String[][] tabItems;
    static String[][] tabTexts;
    static int[] tabCounts;
    static short[][][] tabRects;
    static int[] tabScrolls;
    static short[][][] tabItemRects;
    static short[][][] tabTextRects;
    static String[] tabLabels;
    static String[][] tabLines;
    static int frameCount;
    static short[] screenRect;
    static short[] headerRect;
    static short[] panelRect;
    static short[] footerRect;
    static short[] leftButtonRect;
    static short[] rightButtonRect;
    static final int SCREEN_WIDTH = Screen.getWidth();
    static final int SCREEN_HEIGHT = Screen.getHeight();
    static final int LINE_HEIGHT = Graphics.getLineHeight();
    static final int BUTTON_HEIGHT = TipPanel.iconHeight(8);
    static int margin = SCREEN_WIDTH * 5 / 240;
    /**
     * Relies on padding being initialised before this line; a static field declared later still
     * reads as zero here, giving 40 rather than padding*2+40.
     */
    static int rowHeight = 0;
    /** The write form's row spacing (layoutFields), apart from the lists' rowHeight. */
    static int formRowHeight = 0;
    static int formWidth = 0;
    static int formHeight = 0;
    static int titleBarHeight = margin * 2 + 40;
    static int bottomBarHeight = margin * 2 + 60;
    static int stateIdle = 0;
    static int stateList = 1;
    static int stateDetail = 2;
    static int stateCompose = 3;
    static int stateReceiver = 4;
    static int stateSend = 5;
    static int stateResult = 6;
    static int stateClose = 7;
    static final short[][] MAIL_HOT_AREAS = {};
    static String receiverText = "";
    static String titleText = "";
    static String contentText = "";
    static final String[] MAIL_TYPE_LABELS = {TextTable.get(2581, "", (String[][]) null),
            TextTable.get(2581, "", (String[][]) null),
            TextTable.get(2580, "", (String[][]) null),
            TextTable.get(2579, "", (String[][]) null),
            TextTable.get(2579, "", (String[][]) null),
            TextTable.get(2578, "", (String[][]) null)};
    static final short[][] DOC_HOT_AREAS = {};
    static String noticeText = "";
    static String noticeTitle = "";
    static boolean noticeShown = false;
    static final short[][] BATTLE_HOT_AREAS = {};
    static final short[][] REPORT_HOT_AREAS = {};
    public static boolean attachmentsLoaded = false;
    static long lastMailId = -1L;
    public static long[][] battleTimes2;
    static byte[][] cachedKinds;

	static String[][]
			cachedSubjects,
			bodies;
    static byte[][] entryStates;

    static final String MAIL_KEY = "mail";
    static final String DOC_KEY = "doc";
    static final int lineHeight = Renderer.Graphics.getFontHeight();
    static short[] mailFlags;
	static boolean busy,
			busy2;
    /** 当前页交互状态。 */
    static int state = 0;
    static int stateConfirm = 7;
    static byte confirmKind;
    static byte confirmTarget;
	static byte defaultSection = 0;
    static short[] listRect2;
    static short[] markReadRect;
    static short[] deleteRect;
    static short[] sendStateRect;
    static short[] cancelStateRect;
    static short[] pageRect;
    static short[] barRect;
    static byte battlePhase;
    static long[] chooserTimes;
	static short[] menuBoundsB, listRect, menuBoundsD;
    static short[] backButtonBounds;
    static short[] pageBoundsA;
    static short[] chooserRect;
    static short[] battleRectA;
    static short[] battleRectB;
    static short[] battleRectC = null;
    static int tabIndex;
    static short[] cancelRect;
    static short[] extraRect;
    static boolean confirmed = false;
    static byte focusArea;
    static short[] listAreaRect;
    static byte scrollState;
    static boolean refreshPending;
    static byte editState;
    static byte viewState;
    static short[] inputRect;
    static short[] backButtonRect;
    static short[] scrollRect;
    static short[] serviceTabRect;
    static short[] newQuestionButtonRect;
	static int selectedIndex = 0;
    static long[] questionIds;
    static String[] questionTitles;
    static byte[] questionStates;
    static long[] cooldowns;
    static long[] cooldownStarts;
    static byte[] readFlags;
    static long[] questionTimes;
    static String[] questionDates;
    static short[] buttonRect;
	static boolean dataLoaded = false;
    public static boolean visible;
    static int pressedButton;
    static short[] questionTabRect;
    static String evaluationText;
    static boolean serviceOpened;
    static int selectedEntry;
    static boolean helpShown;
    static byte page;
    static String[] categories;
    static String[][] categoryTitles;
    static int selectedCategory;
    static int selectedTitle;
    static String customQuestion;
    static String questionDetail;
    static String phoneNumber;
    static boolean popupVisible;
    static boolean confirmingSolved;
    static boolean evaluating;
    static byte rating;
    static short[] titleRect;
    static short[] closeButtonRect;
    static String pendingText = "";
    static int MODE_NONE = 0;
    static int MODE_CONTENT2 = 1;
    static int MODE_REPORT = 2;
    static int MODE_SUBJECT = 3;
    static int MODE_ITEM = 4;
    static int MODE_RESOURCE = 5;
    static boolean confirmed2 = false;
    public static boolean paused = false;
    static byte tempD;
    static short[] contentFieldRect;
    static int lastScroll;
    static byte command;
    static int battleIndex;
    static long battleId;
    static int[] counts;
    static String[] faqNames;

	static int itemWidth = 0;
    static String descInput;

    static boolean hasHeader = false;
    static byte inputKind = 0;
	// 本地缓存
    static long[][] cachedIds;
    public static long[][] cachedStamps;
    static String[][] cachedBodies;
    static int lastRecordCount;
    static int baseIndex;
    static String[] descriptions;
    static int newMailCount;
    static byte detailCategory;
    static String description;
    static String[] attachmentDescs;
    static int detailCountA;
    static short[][] itemPairs;
    static int buffCount;
    static short[][] buffPairs;
    static short[][] debuffPairs;
    static String detailDesc;
    static String[] detailExtras;
    static int combatCourse;

	static boolean dirty2 = false;
	// document pool
    static byte[] docFlags;
    static String[] docTitles;
    static String[] docBodies;
    static String[][] docLines;
    static String[][] docSenders;
    static int[] docCounts;
    static short[][][] docRects;
    static int[] docSizes;
    static short[][][] docIcons;
    static short[][][] docAreas;
    static String[] docNames;
    static String[][] docTexts;
	public static final byte MODE_DEFAULT = 2;

	public static byte actionState;
	public static byte battleFocus;

	static long detailId;
	static String[] detailValues;
	static String[] detailHints;
	static short detailKind;
	static String detailText = "";
	static String detailLabel = "";
	static String[] itemTexts;

	static int unitSize = SCREEN_WIDTH * 5 / 240;

	static int baseOffset = unitSize * 2 +  40;
	static int buttonWidth = unitSize * 2 +  60;
	public static short panelHeight;
	public static short[] enemyRect;
	/** The record tabs' art {normal, selected}: detail, spoils (ZHANGLIPIN), generals (battleGene). */
	static final short[][] emptySlots = {{12184, 12185}, {12186, 12187}, {12188, 12189}};
	static short[] battleSlotsD;
    static short[] battleSlotsE = null;
	static int[] listIndexes;
	static int[] listCounts;
	/** 当前列表显示的编号。 */
	static long[] listIds;
	static String[] listNames;
	static byte[] listFlags;
	static long[] listValues;
	static long[][] recordValues;
	static byte nextPhase;
	static long[][] dataTable;

	static final String LIST_GENE = "battleGene";
	static String[][] geneGroups;

	static final String LIST_LOSE = "battleloseGene";

	static final String LIST_UNIT = "battle";
	static String[] recordLabels;
	static String[] cachedNames;

	static long[] cachedLongsB;
	static long[] cachedLongsD;
	static long[] recordIds;
	static long[] battleTimes;

	static byte[] answeredFlags;
	static byte[] cachedBytes;
	static byte cachedByte;

	static final String TAB_ENEMYDEFEAT = "enemyEnelose";
	static final String TAB_ENEMYLOSE = "enemylose";
	public static short[] sourceBounds;

	static byte loseState;
	static byte enemyFocus;
	static int contentHeight = 0;

	public static int enemyLoseState;
	public static int enemyKind;

	/** The defeat panels' tabs: generals (the side's lines), troops (its soldier types). */
	static final short[][] emptyRows={
		{12188, 12189}, {2176, 2175}
	};

	static final short[][] emptyRowsEnemy={
		{12188, 12189}, {2176, 2175}
	};
    static String subText = "";
    static short[] listBounds;

    public static final byte MODE_CONTENT = 3;

    static final short NONE_ID = 0;
    static final short NO_SELECTION = -1;
    static final short CANCEL_ID = -2;
    static short[] extraRects;
    public static String[] infoTexts;
    static byte battleFlag = 0;
    static String[][] lineCache;
    static int categoryIndex;
    static String detailInput;
    static int lineSpacing;
    static String[][] msgSenders;
    static String[][] msgTexts;
    static String errorText;
    static short[] bottomBarRect;

    static String hintText;

    static int[] faqRect;
    static boolean checkingMail = false;
	static byte[][] levels;
	static byte   inputMode;
	static long[] negTable;

	static short[]noRect;

	static short[] inputRect2;
	static int selectedHelpItem;
	
	static String draftTitle;
	static short[]labelRect;
	static short[]hintRect;
	
	static short[]okRect;
	static short[]yesRect;
	static short[]dialogRect;
    static String inputText = "";

	public static byte loadMode;
	public static byte fetchMode;
	static byte showDetailButton;
	static short[] battleSideRect;

	static byte dialogMode;
	static int
			maxPage,
			curPage;
	public static String
			contentText2;
	static boolean pageLoaded;
	public static boolean contentLoaded;
	static int itemIndex;
	static int itemHeight = 0;

	static byte
			actionCode;
	static long[] time;
	static byte[] recordStates;
	static byte lastInput;
	static final String ALL_TAG = "all";
	static byte listMode;
	static byte mailFlag;

    static byte battleOpen = 0;
	public static byte pageOpened;
	static byte pageMode;
	static int contentWidth = 0;
    private static boolean loadingDone;
    private static int loadingStep;
    static byte[][] flags;
    static byte currentTab;
    static byte allTabState;
    static short[] listFrameArea;
    static short[] listContentArea;
    static short[] detailFrameArea;
    static short[] detailContentArea;
    static short[] detailButtonArea;
    static byte reportRefreshFlag;
    static long[] allMessageIds;
    static int settingsPage;
    static int settingsSelection;
    static boolean replyMode;
    static boolean sendPending;
    static byte messageType;
    static short[] prevPageArea;
    static short[] nextPageArea;
    static byte battleViewState;
    static byte battleViewMode;
    static byte settingsEditing;
    static String[] sectionTitles;
    static String[][] sectionLines;
    static boolean inputLocked;
    static long[][] messageIds;
    static byte[][] messageKinds;
    static String[][] messageTitles;
    static String[][] messageContents;
    public static long[][] messageTimes;
    public static String pageContent;
    public static byte processState;
    public static byte processMode;
    public static byte battleTabFocus;
    static byte enemyLoseFocus;
    static int requestMode;
    static int totalLines;
    static int linesPerPage;
    static String[] processLines;
    static byte[][] messageReadFlags;
    static int viewMode;
    static short[] contentArea;
    static short[] tabArea;
    static short[] listArea;
    static short[] exitButtonArea;
    static short[] leftButtonArea;
    static short[] centerButtonArea;
    static int textWidth = 0;
    static int textHeight = 0;
    static int tallRowHeight = BattleScreen.padding * 2 + 60;
    static int viewDefault = 0;
    static int viewAlert = 1;
    static int viewReport = 2;
    static int viewSystem = 4;
    /**
     * One pair of text-table ids per tab; initMenu adds exactly listOffsets.length tabs, so tab
     * indices 0..4 used by updateMenu and drawMenu must stay in step with this array's length.
     */
    static final short[][] listOffsets = {{3449, 3450}, {2290, 2290}, {2205, 2204}, {2194, 2194}, {1081, 1082}};
	static long lastKey = -1L;
	static int itemCount;
	public static int enemySelection;
	static int pageCount2;
	static final String MENU_KEY = "menu";
	static int STATE_TAB = 6;
	/** 确认弹窗的操作：0=删除，1=标记。 */
	static byte confirmAction;
	/** 确认弹窗来源：6=收件箱，7=发件箱。 */
	static byte confirmBox;
	static byte subState;
	/** 当前按钮：0=列表，其余为底部按钮或写信页各项。 */
	static byte buttonIndex;
	static short[] docTab1Rect;
	static short[] docTab2Rect;
	static short[] docTab3Rect;
	static short[] docTab4Rect;
	static short[] inboxTabRect;
	static short[] outboxTabRect;
	static short[] composeTabRect;
	static boolean tabPending;
	static byte initialMailTab;
	static byte sendMode;
	static boolean shown;
	public static boolean pickingReceiver;
	static String[][] mailNames;
	static long[][] boxIds;
	public static long[][] mailTimes;
	static int docParam;
	/** 已读标记：0 与非 0 用不同图标。 */
	static byte[][] docReadFlags;
	static short[] frameRect;
	static short[] contentRect;
	static short[] markButtonRect;
	static final int fontHeight = Graphics.fontHeight();
	static int stateNormal = 0;
	static int stateLoading = 1;
	static int statePicker = 4;
	static int stateReading = 5;
	static int stateMenu = 6;
	static String receiver = "";
	static String title = "";
	static String content = "";

    static void layoutFields() {
        ItemList.clearItems("mail");
        int bW = TipPanel.iconWidth(8);
        int bH = TipPanel.iconHeight(8);
        int btnH = TipPanel.iconHeight(11);
        int contentH = TipPanel.iconHeight(21);
        int eW = TipPanel.iconWidth(48);
        int titleH = TipPanel.iconHeight(12);
        int availH = panelRect[3] - titleH - bH * 2 - (btnH * 2 + contentH + 32);
        byte btnCount = 3;
        formRowHeight = availH / btnCount;
        int spacing = (panelRect[2] - bW * 3) / 4;
        int receiverY = panelRect[1] + titleH + formRowHeight;
        LIST_BUTTON_RECT = new short[]{(short) (panelRect[0] + spacing), (short) receiverY, (short) bW, (short) bH};
        MIDDLE_BUTTON_RECT = new short[]{(short) (panelRect[0] + spacing * 2 + bW), (short) receiverY, (short) bW, (short) bH};
        RIGHT_BUTTON_RECT = new short[]{(short) (panelRect[0] + spacing * 3 + bW * 2), (short) receiverY, (short) bW, (short) bH};
        SEND_BUTTON_RECT = new short[]{(short) ((SCREEN_WIDTH - eW) / 2), (short) (panelRect[1] + panelRect[3] - bH), (short) eW, (short) bH};
        formWidth = panelRect[2] * 4 / 5;
        formHeight = btnH * 2 + contentH + 32;
        int titleFieldY = receiverY + bH;
        int contentY = titleFieldY + formRowHeight;
        btnCount = 2;
        int fieldWidth = formWidth / btnCount;
        String fieldLabel = "" + TextTable.get(1660, "", (String[][]) null);
        int labelPixelW = Graphics.stringWidth(fieldLabel);
        int fieldStartX = (SCREEN_WIDTH - labelPixelW - fieldWidth) / 2;
        int textPadding = 8;
        int buttonY = contentY + textPadding;
        RECEIVER_FIELD_RECT = new short[]{(short) (fieldStartX + labelPixelW), (short) buttonY, (short) fieldWidth, (short) btnH};
        short offsetY = (short) (contentY + 16 + btnH);
        TITLE_FIELD_RECT = new short[]{(short) (fieldStartX + labelPixelW), offsetY, (short) fieldWidth, (short) btnH};
        short fieldTitleY = (short) (contentY + 24 + btnH * 2);
        CONTENT_FIELD_RECT = new short[]{(short) (labelPixelW + fieldStartX), fieldTitleY, (short) fieldWidth, (short) contentH};
        composeStep = 0;
        titleText = "";
        contentText = "";
    }

    public static void requestReset() {
        active = true;
    }

    static int runStep() {
        if (active) {
            active = false;
            composeStep = 4;
        }

        if (!InputState.getText("receiver").equals(""))
            receiverText = InputState.getText("receiver");
        if (!InputState.getText("title").equals(""))
            titleText = InputState.getText("title");
        if (!InputState.getText("content").equals(""))
            contentText = InputState.getText("content");

        if (AppState.getInputMode() == 3) {
            receiverText = InputState.syncText("receiver", receiverText);
            titleText = InputState.syncText("title", titleText);
            contentText = InputState.syncText("content", contentText);
            if (composeStep == 3)
                InputState.openTextInput(1, "receiver", TextTable.get(1660, "", (String[][]) null),
                        receiverText, 0, 2, 10, 0, false);
            else if (composeStep == 4)
                InputState.openTextInput(1, "title", TextTable.get(1661, "", (String[][]) null), titleText,
                        0, 0, 20, 0, false);
            else if (composeStep == 5)
                InputState.openTextInput(1, "content", TextTable.get(170, "", (String[][]) null),
                        contentText, 0, 0, 100, 0, false);
        }

        if (receiverText.equals(TextTable.get(1659, "", (String[][]) null))) {
            receiverText = "";
            receiverSource = 0;
        } else {
            receiverSource = 0;
        }

        short[][] hotAreas = {};
        byte handleResult = ExpeditionPanel.handleKeyMenu(composeStep, hotAreas);
        // 100 and above: select a step and rebuild the form; -100 and below: select a step only
        switch (handleResult) {
            case 6:
                return 1;
            default:
                if (handleResult <= -100) {
                    composeStep = (byte) (-handleResult - 100);
                    phase = 0;
                } else {
                    if (handleResult >= 100) {
                        composeStep = (byte) (handleResult - 100);
                        phase = 0;
                        activate();
                    } else {
                        if (handleResult != -1)
                            composeStep = handleResult;
                        return -1;
                    }
                }
                return -1;
        }
    }

    static void drawScreen() {
        TipPanel.drawSlot(LIST_BUTTON_RECT[0], LIST_BUTTON_RECT[1], 8, LIST_BUTTON_RECT[2], 2647,
                phase == 0 && composeStep == 0);
        TipPanel.drawSlot(MIDDLE_BUTTON_RECT[0], MIDDLE_BUTTON_RECT[1], 8, MIDDLE_BUTTON_RECT[2],
                2637, phase == 0 && composeStep == 1);
        TipPanel.drawSlot(RIGHT_BUTTON_RECT[0], RIGHT_BUTTON_RECT[1], 8, RIGHT_BUTTON_RECT[2],
                2638, phase == 0 && composeStep == 2);
        TipPanel.drawSlot(SEND_BUTTON_RECT[0], SEND_BUTTON_RECT[1], 48, SEND_BUTTON_RECT[2],
                2601, phase == 0 && composeStep == 6);
        TipPanel.drawFramed(5, (SCREEN_WIDTH - formWidth) / 2, MIDDLE_BUTTON_RECT[1] + BUTTON_HEIGHT + formRowHeight,
                formWidth, formHeight);

        int btnH = TipPanel.iconHeight(11);
        String fieldLbl = TextTable.get(1660, "", (String[][]) null) + "";
        String titleLbl = TextTable.get(1661, "", (String[][]) null) + "";
        String contentLbl = TextTable.get(170, "", (String[][]) null) + "";
        Graphics.setFont(0, GameDialogs.fontSize);

        TipPanel.drawSlot(RECEIVER_FIELD_RECT[0], RECEIVER_FIELD_RECT[1], 11, RECEIVER_FIELD_RECT[2],
                0xFFFFFFFF, false);
        // all labels are placed by the width of the receiver label
        int labelX = RECEIVER_FIELD_RECT[0] - Graphics.stringWidth(fieldLbl);
        TipPanel.drawOutlinedText(fieldLbl, labelX,
                RECEIVER_FIELD_RECT[1] + (btnH - Graphics.getLineHeight()) / 2, 0x7EF8C3, 0, 0);
        int titleLabelX = TITLE_FIELD_RECT[0] - Graphics.stringWidth(fieldLbl);
        TipPanel.drawOutlinedText(titleLbl, titleLabelX,
                TITLE_FIELD_RECT[1] + (btnH - Graphics.getLineHeight()) / 2, 0x7EF8C3, 0, 0);
        int recipientX = RECEIVER_FIELD_RECT[0] + 10;
        int recipientY = RECEIVER_FIELD_RECT[1] + (btnH - LINE_HEIGHT) / 2;
        String recipientDisplay = receiverText;
        if (composeStep == 3 && AppState.getInputMode() == 3)
            recipientDisplay = recipientDisplay + TextCaret.blinkCursor();
        TipPanel.drawTrimmedText(recipientDisplay, recipientX, recipientY,
                TITLE_FIELD_RECT[2],
                phase == 0 && composeStep == 3 ? 0xFF0000 : 0xE7FF6A);

        TipPanel.drawSlot(TITLE_FIELD_RECT[0], TITLE_FIELD_RECT[1], 11,
                TITLE_FIELD_RECT[2], 0xFFFFFFFF, false);
        int titleX = TITLE_FIELD_RECT[0] + 10;
        int titleY = TITLE_FIELD_RECT[1] + (TITLE_FIELD_RECT[3] - Graphics.getLineHeight()) / 2;
        String titleDisplay = titleText;
        if (composeStep == 4 && AppState.getInputMode() == 3)
            titleDisplay = titleDisplay + TextCaret.blinkCursor();
        TipPanel.drawTrimmedText(titleDisplay, titleX, titleY,
                TITLE_FIELD_RECT[2],
                phase == 0 && composeStep == 4 ? 0xFF0000 : 0xE7FF6A);

        int contentLabelX = CONTENT_FIELD_RECT[0] - Graphics.stringWidth(fieldLbl);
        TipPanel.drawOutlinedText(contentLbl, contentLabelX,
                CONTENT_FIELD_RECT[1] + (CONTENT_FIELD_RECT[3] - Graphics.getLineHeight()) / 2, 0x7EF8C3, 0, 0);
        TipPanel.drawSlot(CONTENT_FIELD_RECT[0], CONTENT_FIELD_RECT[1], 21,
                CONTENT_FIELD_RECT[2], 0xFFFFFFFF, false);
        Graphics.setColor(phase == 0 && composeStep == 5
                ? 0xFF0000
                : 0xE7FF6A);
        String contentDisplay = contentText;
        if (composeStep == 5 && AppState.getInputMode() == 3)
            contentDisplay = contentDisplay + TextCaret.blinkCursor();
        Graphics.drawWrappedText(contentDisplay, CONTENT_FIELD_RECT[0] + 10, CONTENT_FIELD_RECT[1] + 5,
                CONTENT_FIELD_RECT[0] + 10, CONTENT_FIELD_RECT[1] + 5,
                CONTENT_FIELD_RECT[2] - 20, CONTENT_FIELD_RECT[3] - 10);
        Graphics.resetColor();
        Graphics.resetFont();

        if (composeStep >= 3 && composeStep < 5 && phase == 0
                && AppState.getInputMode() == 0) {
            int focusY = RECEIVER_FIELD_RECT[1] - 4
                    + (composeStep - 3) * (TITLE_FIELD_RECT[1] - RECEIVER_FIELD_RECT[1]);
            TipPanel.drawFramed(3, CONTENT_FIELD_RECT[0] - 4, focusY,
                    CONTENT_FIELD_RECT[2] + 8, TipPanel.iconHeight(11) + 8);
        } else if (composeStep >= 3 && composeStep == 5 && phase == 0
                && AppState.getInputMode() == 0) {
            int focusY = RECEIVER_FIELD_RECT[1] - 4
                    + (composeStep - 3) * (TITLE_FIELD_RECT[1] - RECEIVER_FIELD_RECT[1]);
            TipPanel.drawFramed(3, CONTENT_FIELD_RECT[0] - 4, focusY,
                    CONTENT_FIELD_RECT[2] + 8, TipPanel.iconHeight(21) + 8);
        }
    }

    public static void showRecipientChooser() {
        String[] recipientLabels = {""};
        MenuGroup.removeGroup("choosemailer", true);
        CommandBuffer.addCommandEx(recipientLabels[0], 40, 2547, 2547, "", TipPanel.iconWidth(40));
        if (MenuGroup.addGroup("choosemailer") == 0)
            MenuGroup.addRollItem("choosemailer", recipientLabels[0],
                    GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40),
                    GameDialogs.bottomY);
        ItemList.removeList("choosemailer");
        int listError = ItemList.addList("choosemailer", new short[]{(short) (GameDialogs.panelRect[0] + 5),
                (short) (GameDialogs.panelRect[4] + 5),
                (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10)});
        if (listError == 0 && faqTitles != null)
            for (int i = 0; i < faqTitles.length; i++)
                ItemList.addItem("choosemailer", 30);
        chooserState = 0;
    }

    public static int updateChooser() {
        if (GameDialogs.handleNav() == 0)
            return 0;
        int keyResult = TipPanel.checkState();
        if (keyResult == 0) {
            if (chooserState == 1) {
                byte rollIndex = MenuGroup.getSelectedIndex("choosemailer");
                if ((InputState.isKeyPressed(1) || InputState.isKeyReleased(1)) && rollIndex == 0) {
                    chooserState = 0;
                    InputState.clearKeys();
                }
            }
            if (InputState.isKeyPressed(262144)) {
                chooserState = 1;
                TipPanel.markTime();
                MenuGroup.setSelection("choosemailer", MenuGroup.getFreeSlot("choosemailer") - 1);
            }

            String menuCommand = MenuGroup.handleInput("choosemailer", chooserState == 1 ? 3 : 2);
            if (menuCommand.endsWith("2"))
                keyResult = 2;
            else if (menuCommand.endsWith("1"))
                chooserState = 1;
            int listResult = ItemList.handleInput("choosemailer", chooserState != 0 ? 2 : 3);
            if (ItemList.getItemCount("choosemailer") <= 0 && chooserState == 0)
                chooserState = 1;
            else if (listResult == ItemList.getItemCount("choosemailer")
                    && chooserState == 0) {
                chooserState = 1;
                InputState.clearKeys();
            } else if (listResult <= -100) {
                chooserState = 0;
            } else if (listResult >= 10000) {
                keyResult = 2;
                chooserState = 0;
            }
        }

        if (keyResult == 2) {
            if (chooserState == 0)
                return 1;
            if (chooserState == 1)
                return 0;
        }

        return -1;
    }

    public static void drawRecipientList() {
        GameDialogs.showMessageShort((short) 8912);
        MenuGroup.drawMenu("choosemailer", chooserState == 1, false);
        // 0:x, 1:y, 2:width, 3:height, 4:scrollY, 5:listHeight
        short[] listMetrics = ItemList.getListMetrics("choosemailer");
        short drawx = listMetrics[0];
        short drawy = listMetrics[1];
        short drawWidth = listMetrics[2];
        short drawHeight = listMetrics[3];
        if (ItemList.getItemCount("choosemailer") <= 0 || dirty) {
            TipPanel.drawFramed(5, drawx, drawy, drawWidth + 20, drawHeight);
            String errorText = dirty
                    ? TextTable.get(219, "", (String[][]) null)
                    : TextTable.get(5, "", (String[][]) null);
            TipPanel.drawOutlinedText(errorText, drawx + 5, drawy + 5,
                    0x7EF8C3, 0, 0);
            return;
        }
        ItemList.drawList("choosemailer", drawx + drawWidth, drawy, drawHeight);
        int minHeight = (ItemList.getListMetrics("choosemailer"))[5]
                / ItemList.getItemCount("choosemailer") - 3; // height of one entry
        short itemScrollY = (ItemList.getListMetrics("choosemailer"))[4];
        int[] fullClip = Graphics.getClip();
        Graphics.setClip(drawx, drawy, drawWidth, drawHeight);
        for (int i = 0; i < ItemList.getItemCount("choosemailer"); i++) {
            int itemY = ItemList.getItemOffset("choosemailer", i);
            if (itemY + minHeight - itemScrollY > 0
                    && itemY - itemScrollY <= drawHeight) {
                boolean selected = ItemList.getSelectedIndex("choosemailer") == i
                        && chooserState == 0;
                TipPanel.drawFramed(5, drawx, drawy + itemY - itemScrollY, drawWidth, minHeight);
                int scrollOffset = drawy - itemScrollY + itemY;
                String senderLabel = faqTitles[i];
                String factionLabel = itemLabels[i];
                byte typeIndex = itemFlags[i];
                String typeText = (itemTypes[i] == 0
                        ? TextTable.get(222, "", (String[][]) null)
                        : TextTable.get(221, "",
                        (String[][]) null))
                        + " (" + factionLabel + " "
                        + (int) typeIndex + TextTable.get(1586, "", (String[][]) null) + ")";
                TipPanel.drawOutlinedText(senderLabel, drawx + 5,
                        drawy + itemY + (minHeight - LINE_HEIGHT) / 2 - itemScrollY,
                        0x7EF8C3, 0, 0);
                TipPanel.drawOutlinedText(typeText, Graphics.stringWidth(senderLabel) + (drawx + 15) - 5,
                        drawy + itemY
                                + (minHeight - LINE_HEIGHT) / 2
                                - itemScrollY,
                        0x339999, 0, 0);
                if (selected) {
                    TipPanel.drawFramed(3, drawx - 3, scrollOffset - 3, drawWidth + 6, minHeight + 6);
                }
            }
        }
        Graphics.setClip(fullClip[0], fullClip[1], fullClip[2], fullClip[3]);
    }

    static void initLayout() {
        // Rows are two text lines tall, date on the first and subject on the second, each line
        // padded by 2 pixels, with a 50-pixel floor. With a 16-pixel font this gives (16+2)*2 =
        // 36, which is raised to 50.
        rowHeight = (short) ((lineHeight + 2) * 2);
        if (rowHeight < 50)
            rowHeight = 50;
        // The list is removed before it is added again, so calling this a second time rebuilds
        // "sys" with the current panel bounds instead of keeping the old ones.
        ItemList.removeList("sys");
        ItemList.addList("sys", new short[] {
                panelRect[0],
                (short) (panelRect[1] + TipPanel.iconHeight(12) + 10),
                (short) (panelRect[2] - 20),
                (short) (panelRect[3] - TipPanel.iconHeight(12) - 15)
        });

        int w = TipPanel.iconWidth(5);
        int h = TipPanel.iconHeight(5);
        int gap = 5;
        // When four tab slots with their 5-pixel gaps would be wider than the panel, the gap drops
        // to 0. The fixed 5/10/15 offsets below still apply.
        if (w * 4 + 15 > panelRect[2])
            gap = 0;

        sendStateRect = new short[] {
                (short) (panelRect[0] + 5),
                panelRect[1],
                (short) w, (short) h
        };

        cancelStateRect = new short[] {
                (short) (panelRect[0] + 5 + w + gap + 5),
                panelRect[1],
                (short) w, (short) h
        };

        pageRect = new short[] {
                (short) (panelRect[0] + 5 + (w + gap) * 2 + 10),
                panelRect[1],
                (short) w, (short) h
        };

        barRect = new short[] {
                (short) (panelRect[0] + 5 + (w + gap) * 3 + 15),
                panelRect[1],
                (short) w, (short) h
        };

        composeStep = 0;
        // A value of -1 means no tab has been loaded yet. On the next handleInput pass, tab 0 is
        // loaded and battlePhase is set to 0.
        battlePhase = -1;
    }

    /**
     * Handles taps and keys for the four message tabs plus the mark and delete buttons. It returns
     * 1 once control has moved to another "menu" tab, and -1 otherwise.
     */
    static int handleInput() {
        // The phase is saved before input is read, so the code below can tell whether a tap or a
        // key changed the tab and the list needs reloading.
        byte oldPhase = battlePhase;

        if (InputState.hitTest(1, markReadRect[0], markReadRect[1], markReadRect[2], markReadRect[3])) {
            composeStep = 1;
            phase = 0;
            TipPanel.startPress(markReadRect[0], markReadRect[1], markReadRect[2], markReadRect[3]);
        } else if (InputState.hitTest(1, deleteRect[0], deleteRect[1], deleteRect[2], deleteRect[3])) {
            composeStep = 2;
            phase = 0;
            TipPanel.startPress(deleteRect[0], deleteRect[1], deleteRect[2], deleteRect[3]);
        } else if (InputState.hitTest(1, sendStateRect[0], sendStateRect[1], sendStateRect[2], sendStateRect[3])) {
            battlePhase = 0;
            InputState.clearEvents();
        } else if (InputState.hitTest(1, cancelStateRect[0], cancelStateRect[1], cancelStateRect[2], cancelStateRect[3])) {
            battlePhase = 1;
            InputState.clearEvents();
        } else if (InputState.hitTest(1, pageRect[0], pageRect[1], pageRect[2], pageRect[3])) {
            battlePhase = 2;
            InputState.clearEvents();
        } else if (InputState.hitTest(1, barRect[0], barRect[1], barRect[2], barRect[3])) {
            battlePhase = 3;
            InputState.clearEvents();
        }

        // Keys 8 and 4 move between tabs. Moving past tab 3, or before tab 0, passes control to
        // the neighbouring menu items 4 and 2 instead.
        if (InputState.isKeyPressed(8)) {
            if (battlePhase == 3) {
                TabControl.selectItem("menu", 4);
                InputState.clearEvents();
                return 1;
            }
            battlePhase++;
        } else if (InputState.isKeyPressed(4)) {
            if (battlePhase == 0) {
                TabControl.selectItem("menu", 2);
                InputState.clearEvents();
                return 1;
            }
            battlePhase--;
        }

        // The check on -1 also covers the first call after initLayout. A tab change resets the
        // scrolling subject text and the button focus.
        if (oldPhase != battlePhase || battlePhase == -1) {
            if (battlePhase == 0 || battlePhase == -1) {
                battlePhase = 0;
                loadTab0();
            } else if (battlePhase == 1) {
                loadTab1();
            } else if (battlePhase == 2) {
                loadTab2();
            } else if (battlePhase == 3) {
                loadTab3();
            }
            RollField.destroy();
            composeStep = 0;
            phase = 0;
        } else {
            // While composeStep is nonzero, focus is on the mark/delete buttons. Key 2 moves down
            // past the buttons and returns 1 once composeStep is 3 or more. Key 1 moves back up.
            // Key 0x10000 confirms.
            if (composeStep != 0) {
                if (InputState.isKeyPressed(2)) {
                    if (composeStep >= 3) return 1;
                    composeStep++;
                } else if (InputState.isKeyPressed(0x10000)) {
                    promptDelete();
                } else if (InputState.isKeyPressed(1)) {
                    composeStep--;
                }
                InputState.clearKeys();
            }

            // The list only reacts to full input (mode 3) when nothing else holds focus.
            int selected = ItemList.handleInput("sys", (phase == 0 && composeStep == 0) ? 3 : 2);
            // Results of 10000 and above encode an activated row, and results of -100 and below
            // encode a row picked by pointer. In both cases the row index is the offset from the
            // base value.
            if (selected >= 10000) {
                int idx = selected - 10000;
                promptDelete();
            } else if (selected <= -100) {
                int idx = -selected - 100;
                phase = 0;
                composeStep = 0;
            } else if (selected == ItemList.getItemCount("sys") && composeStep == 0) {
                composeStep = 1;
            }
        }

        return -1;
    }

    // Opens the selected message, or asks to confirm marking/deleting the current tab's messages
    static void promptDelete() {
        if (composeStep == 0) {
            // This depends on chooserTimes and the "sys" list being filled by the same loadTab
            // call, so the selected index points at the matching id.
            openEntry(chooserTimes[ItemList.getSelectedIndex("sys")], (byte) 0x33);
        } else if (composeStep == 2) {
            state = stateConfirm;
            confirmKind = 0;
            TipPanel.showType(TextTable.getText(1715, "di_提示删系消息", (String[][]) null), 0);
            confirmTarget = (byte) (battlePhase + 8);
        } else if (composeStep == 1) {
            state = stateConfirm;
            confirmKind = 1;
            confirmTarget = (byte) (battlePhase + 8);
            TipPanel.showType(TextTable.getText(1716, "di_提示标系消息", (String[][]) null), 0);
        }
    }

    static void drawList() {
        int titleH = TipPanel.iconHeight(12);
        if (ItemList.getItemCount("sys") <= 0) {
            TipPanel.drawFramed(5, panelRect[0], panelRect[1] + titleH + 5, panelRect[2], panelRect[3] - titleH - 10);
            TipPanel.drawOutlinedText(
                    TextTable.getText(5, "di_列表为空", (String[][]) null),
                    panelRect[0] + 5, panelRect[1] + titleH + 10,
                    0x7ef8c3, 0, 0);
        } else {
            short[] meta = ItemList.getListMetrics("sys");
            short lx = meta[0];
            short ly = meta[1];
            short lw = meta[2];
            short lh = meta[3];

            // drawList reports whether every row fits. When they don't, the 20 pixels held back
            // for the scrollbar are not given to the rows, so the rows are widened by that amount.
            boolean fitsAll = ItemList.drawList("sys", lx + lw, ly + 5, lh - 10);
            int listW = lw + (fitsAll ? 0 : 20);

            // The previous clip is saved so it can be put back after the rows are drawn. This
            // keeps the tab slots below from being clipped to the list area.
            int[] oldClip = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(lx, ly, listW, lh);

            short scroll = meta[4];
            for (int i = 0; i < ItemList.getItemCount("sys"); i++) {
                int off = ItemList.getItemOffset("sys", i);
                // Rows that are scrolled fully above the list top, or that start lower than the
                // panel height, are skipped.
                if (rowHeight + off - scroll <= 0 || off - scroll > panelRect[3])
                    continue;

                boolean selected = phase == 0 && composeStep == 0
                        && ItemList.getSelectedIndex("sys") == i;

                TipPanel.drawFramed(5, lx, ly + off - scroll, listW, rowHeight);

                // The row's id is looked up again in the tab-0 cache arrays to find its state,
                // kind, subject and time. Every row is read from index 0 of these arrays, whatever
                // tab is active.
                int msgIdx = indexOfMsg(0, chooserTimes[i]);
                byte state = entryStates[0][msgIdx];
                byte kind = cachedKinds[0][msgIdx];
                String subj = cachedSubjects[0][msgIdx];
                long date = battleTimes2[0][msgIdx];

                // Entry state 0 uses icon 1993 and any other state uses 1994.
                int iconId = (state == 0) ? 1993 : 1994;
                int iconH = Renderer.ImageDrawer.getHeight(iconId, 0);
                int iconW = Renderer.ImageDrawer.getWidth(iconId, 0);

                Renderer.ImageDrawer.draw(iconId, lx + 5, (lineHeight - iconH) / 2 + (ly + off - scroll), 0);
                TipPanel.drawText(TipPanel.formatDateTime(date), lx + 10 + iconW,
                        ly + off - scroll, 0, GameDialogs.colors[2]);

                // The subject only scrolls when its row is selected and the text is wider than the
                // panel minus 16 pixels. Each row keeps its own scroll state under the "sysmail"
                // key plus its index.
                RollField.draw("sysmail" + i, subj,
                        lx + 5, ly + off - scroll + lineHeight,
                        panelRect[2] - 16,
                        selected && panelRect[2] - 16 < Renderer.Graphics.stringWidth(subj),
                        0x5fd6d6);

                if (selected)
                    TipPanel.drawFramed(3, lx - 3, ly + off - 3 - scroll, listW + 6, rowHeight + 6);
            }

            Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }

        TipPanel.drawSlot(sendStateRect[0], sendStateRect[1], 5, sendStateRect[2], 10205, battlePhase == 0);
        TipPanel.drawSlot(cancelStateRect[0], cancelStateRect[1], 5, cancelStateRect[2], 10212, battlePhase == 1);
        TipPanel.drawSlot(pageRect[0], pageRect[1], 5, pageRect[2], 10213, battlePhase == 2);
        TipPanel.drawSlot(barRect[0], barRect[1], 5, barRect[2], 10214, battlePhase == 3);
        TipPanel.drawSlot(markReadRect[0], markReadRect[1], 41, markReadRect[2], 2641, phase == 0 && composeStep == 1);
        TipPanel.drawSlot(deleteRect[0], deleteRect[1], 41, deleteRect[2], 2640, phase == 0 && composeStep == 2);
    }

    /**
     * Each loadTab rebuilds the list with the same bounds as initLayout and adds one fixed-height
     * row per collected id. The tabs differ only in the arguments passed to collectUnitIds.
     */
    static void loadTab0() {
        ItemList.removeList("sys");
        ItemList.addList("sys", new short[] {
                panelRect[0],
                (short) (panelRect[1] + TipPanel.iconHeight(12) + 10),
                (short) (panelRect[2] - 20),
                (short) (panelRect[3] - TipPanel.iconHeight(12) - 15)
        });

        chooserTimes = collectUnitIds(51, 0);
        for (int i = 0, n = chooserTimes.length; i < n; i++) {
            ItemList.addItem("sys", rowHeight);
        }
    }

    static void loadTab1() {
        ItemList.removeList("sys");
        ItemList.addList("sys", new short[] {
                panelRect[0],
                (short) (panelRect[1] + TipPanel.iconHeight(12) + 10),
                (short) (panelRect[2] - 20),
                (short) (panelRect[3] - TipPanel.iconHeight(12) - 15)
        });

        chooserTimes = collectUnitIds(48, 2);
        for (int i = 0, n = chooserTimes.length; i < n; i++) {
            ItemList.addItem("sys", rowHeight);
        }
    }

    static void loadTab2() {
        ItemList.removeList("sys");
        ItemList.addList("sys", new short[] {
                panelRect[0],
                (short) (panelRect[1] + TipPanel.iconHeight(12) + 10),
                (short) (panelRect[2] - 20),
                (short) (panelRect[3] - TipPanel.iconHeight(12) - 15)
        });

        chooserTimes = collectUnitIds(49, 2);
        for (int i = 0, n = chooserTimes.length; i < n; i++) {
            ItemList.addItem("sys", rowHeight);
        }
    }

    static void loadTab3() {
        ItemList.removeList("sys");
        ItemList.addList("sys", new short[] {
                panelRect[0],
                (short) (panelRect[1] + TipPanel.iconHeight(12) + 10),
                (short) (panelRect[2] - 20),
                (short) (panelRect[3] - TipPanel.iconHeight(12) - 15)
        });

        chooserTimes = collectUnitIds(50, 2);
        for (int i = 0, n = chooserTimes.length; i < n; i++) {
            ItemList.addItem("sys", rowHeight);
        }
    }

    static void initBounds() {
        int w = TipPanel.iconWidth(12);
        int h = TipPanel.iconHeight(12);

        chooserRect = new short[] {
                (short) (panelRect[0] + 5),
                panelRect[1], (short) w, (short) h
        };

        // Entries 0 to 3 are the second header tab, placed just right of chooserRect. Entries 4 to
        // 7 are a type-5 icon right-aligned inside the panel and centred vertically in the header.
        battleRectA = new short[] {
                (short) (panelRect[0] + 10 + w + 5),
                panelRect[1], (short) w, (short) h,
                (short) (panelRect[0] + panelRect[2] - 5 - TipPanel.iconWidth(5)),
                (short) (panelRect[1] + (h - TipPanel.iconHeight(5)) / 2),
                (short) TipPanel.iconWidth(5),
                (short) TipPanel.iconHeight(5)
        };

        battleRectB = new short[] {
                (short) (listRect2[0] + 25),
                (short) (listRect2[1] + listRect2[3] - 15 - TipPanel.iconHeight(40)),
                (short) TipPanel.iconWidth(41),
                (short) TipPanel.iconHeight(41)
        };

        battleRectC = new short[] {
                (short) (listRect2[0] + 25),
                (short) (listRect2[1] + listRect2[3] - 15 - TipPanel.iconHeight(40)),
                (short) TipPanel.iconWidth(41),
                (short) TipPanel.iconHeight(41)
        };

        busy2 = false;
        enter();
        confirmed = false;
    }

    /**
     * Input for the two-page sub-view. It returns 1 when control moves to menu item 3, and -1
     * otherwise.
     */
    static int handleSubInput() {
        int oldPage = tabIndex;

        if (InputState.hitTest(1, chooserRect[0], chooserRect[1], chooserRect[2], chooserRect[3])) {
            tabIndex = 0;
            TipPanel.startPress(chooserRect[0], chooserRect[1], chooserRect[2], chooserRect[3]);
        } else if (InputState.hitTest(1, battleRectA[0], battleRectA[1], battleRectA[2], battleRectA[3])) {
            tabIndex = 1;
            TipPanel.startPress(battleRectA[0], battleRectA[1], battleRectA[2], battleRectA[3]);
        }

        // Key 8 can only move from page 0 to page 1. Key 4 on page 0 leaves to the menu.
        if (InputState.isKeyPressed(8)) {
            if (tabIndex == 0) tabIndex++;
        } else if (InputState.isKeyPressed(4)) {
            if (tabIndex == 0) {
                TabControl.selectItem("menu", 3);
                InputState.clearEvents();
                return 1;
            }
            tabIndex--;
        }

        if (InputState.isKeyPressed(1)) {
            phase = 0;
            InputState.clearEvents();
        } else if (InputState.isKeyPressed(2)) {
            phase = 1;
            InputState.clearEvents();
            return -1;
        } else if (InputState.isKeyPressed(0x10000)) {
            clearRects();
        }

        // A page change reinitialises the new page. Without a change, input goes to the current
        // page's handler.
        if (oldPage != tabIndex && tabIndex != -1) {
            if (tabIndex == 0) {
                enter();
            } else if (tabIndex == 1) {
                refreshFlags();
            }
        } else if (tabIndex == 0) {
            handleClick();
        } else if (tabIndex == 1) {
            checkFlags();
        }

        return -1;
    }

    // Carries out the button held in pressedButton for the current tab and page
    static void handleCommand() {
        if (tabIndex == 0) {
            if (page == 0) {
                if (pressedButton != 0) {
                    if (pressedButton == 1) {
                        // The list holds at most five questions; when full, a new one can be
                        // started only if some entry has state 3, 4 or 5, otherwise a "list full"
                        // tip is shown.
                        if (questionIds.length == 5) {
                            // A full list only accepts a new question once one of them is closed
                            for (int index = 0; index < questionIds.length; index++) {
                                if (questionStates[index] == 3 || questionStates[index] == 4 || questionStates[index] == 5) {
                                    focusArea = 0;
                                    page = 1;
                                    resetNewQuestion();
                                    return;
                                }
                            }
                            TipPanel.showMessage(valneRen.data.TextTable.get(2465, "di_\u95ee\u9898\u6570\u6ee1\u65e0\u6cd5\u65b0\u5efa",
                                    (String[][]) null), 1);
                            return;
                        }
                        focusArea = 0;
                        page = 1;
                        resetNewQuestion();
                    } else if (pressedButton == 2) {
                        // An out-of-range selection is reset to -1 instead of being opened, so the
                        // detail request is only sent for an existing row.
                        if (selectedIndex >= 0 && selectedIndex < questionIds.length) {
                            // The row is flagged as read before its detail is requested.
                            readFlags[selectedIndex] = 1;
                            requestQuestionDetail(questionIds[selectedIndex]);
                        } else {
                            selectedIndex = -1;
                        }
                    } else if (pressedButton == 3) {
                        GameDialogs.show(valneRen.data.TextTable.get(2466, "di_\u5982\u4f55\u54a8\u8be2\u5ba2\u670d\u95ee\u9898",
                                (String[][]) null), (short) 10542, null, 0);
                        helpShown = true;
                    }
                }
            } else if (page == 1) {
                if (pressedButton == 0) {
                    page = 0;
                    pressedButton = -1;
                } else if (pressedButton == 1) {
                    // A categoryIndex equal to categories.length means the last entry, which
                    // takes a free-text question instead of a predefined title.
                    if (categoryIndex == categories.length) {
                        scriptAPI.Renderer.Input.openTextInput("autoFAQtitledetail_input",
                                valneRen.data.TextTable.get(2467, "di_\u8bf7\u8f93\u9700\u95ee\u9898", (String[][]) null), descInput,
                                0, 2, 20, 0, false);
                    } else if (categoryIndex != -1 && categoryIndex != 0) {
                        showOptionList(lineCache[categoryIndex - 1], (byte) 1);
                    } else {
                        TipPanel.showMessage(valneRen.data.TextTable.get(2468, "di_\u8bf7\u9009\u95ee\u9898\u6807\u9898", (String[][]) null),
                                1);
                    }
                } else if (pressedButton == 2) {
                    // The detail input opens only after a category, and a title or a valid custom
                    // question, is chosen; the custom question must be 2 to 20 characters.
                    if (categoryIndex != -1 && categoryIndex != 0) {
                        if (categoryIndex == categories.length) {
                            if (descInput.length() < 2) {
                                TipPanel.showMessage(valneRen.data.TextTable.get(2470, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u77ed",
                                        (String[][]) null), 1);
                            } else if (descInput.length() > 20) {
                                TipPanel.showMessage(valneRen.data.TextTable.get(2471, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u957f",
                                        (String[][]) null), 1);
                            } else {
                                scriptAPI.Renderer.Input.openTextInput("faqask_detail_input",
                                        valneRen.data.TextTable.get(2467, "di_\u8bf7\u8f93\u9700\u95ee\u9898",
                                        (String[][]) null), detailInput, 0, 5, 100, 0, false);
                            }
                        } else if (lineSpacing != -1 && lineSpacing != 0) {
                            // A lineSpacing equal to the title count of the category is the
                            // custom-title slot, so descInput is checked the same way as for
                            // the custom category.
                            if (lineSpacing == lineCache[categoryIndex - 1].length) {
                                if (descInput.length() < 2) {
                                    TipPanel.showMessage(valneRen.data.TextTable.get(2470,
                                            "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u77ed", (String[][]) null),
                                            1);
                                } else if (descInput.length() > 20) {
                                    TipPanel.showMessage(valneRen.data.TextTable.get(2471,
                                            "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u957f", (String[][]) null),
                                            1);
                                } else {
                                    scriptAPI.Renderer.Input.openTextInput("faqask_detail_input",
                                            valneRen.data.TextTable.get(2467, "di_\u8bf7\u8f93\u9700\u95ee\u9898",
                                            (String[][]) null), detailInput, 0, 5, 100, 0, false);
                                }
                            } else {
                                scriptAPI.Renderer.Input.openTextInput("faqask_detail_input",
                                        valneRen.data.TextTable.get(2467, "di_\u8bf7\u8f93\u9700\u95ee\u9898",
                                        (String[][]) null), detailInput, 0, 5, 100, 0, false);
                            }
                        } else {
                            TipPanel.showMessage(valneRen.data.TextTable.get(2468, "di_\u8bf7\u9009\u95ee\u9898\u6807\u9898",
                                    (String[][]) null), 1);
                        }
                    } else {
                        TipPanel.showMessage(valneRen.data.TextTable.get(2469, "di_\u8bf7\u9009\u95ee\u9898\u5206\u7c7b", (String[][]) null),
                                1);
                    }
                } else if (pressedButton == 3) {
                    scriptAPI.Renderer.Input.openTextInput("faqask_user_phone_num_input",
                            valneRen.data.TextTable.get(2472, "di_\u8f93\u624b\u673a\u4fbf\u4e8e\u56de\u8bbf",
                            (String[][]) null), hintText, 0, 3, 11, 1, false);
                } else if (pressedButton == 4) {
                    // Submission repeats every earlier check because button 4 can be pressed
                    // without going through buttons 1 and 2 first.
                    if (categoryIndex != -1 && categoryIndex != 0) {
                        if (categoryIndex == categories.length) {
                            if (descInput.length() < 2) {
                                TipPanel.showMessage(valneRen.data.TextTable.get(2470, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u77ed",
                                        (String[][]) null), 1);
                                return;
                            }
                            if (descInput.length() > 20) {
                                TipPanel.showMessage(valneRen.data.TextTable.get(2471, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u957f",
                                        (String[][]) null), 1);
                                return;
                            }
                        } else if (lineSpacing == lineCache[categoryIndex - 1].length) {
                            if (descInput.length() < 2) {
                                TipPanel.showMessage(valneRen.data.TextTable.get(2470, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u77ed",
                                        (String[][]) null), 1);
                                return;
                            }
                            if (descInput.length() > 20) {
                                TipPanel.showMessage(valneRen.data.TextTable.get(2471, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u957f",
                                        (String[][]) null), 1);
                                return;
                            }
                        } else if (lineSpacing == -1 || lineSpacing == 0) {
                            TipPanel.showMessage(valneRen.data.TextTable.get(2474, "di_\u672a\u9009\u62e9\u4e00\u4e2a\u95ee\u9898\u63cf\u8ff0",
                                    (String[][]) null), 1);
                            return;
                        }
                        // The detail must be 5 to 100 characters, the same bounds the detail input
                        // is opened with.
                        if (detailInput.length() < 5) {
                            TipPanel.showMessage(valneRen.data.TextTable.get(2470, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u77ed",
                                    (String[][]) null), 1);
                        } else if (detailInput.length() > 100) {
                            TipPanel.showMessage(valneRen.data.TextTable.get(2471, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u957f",
                                    (String[][]) null), 1);
                        } else if (hintText.length() < 11 && hintText.length() > 0) {
                            TipPanel.showMessage(valneRen.data.TextTable.get(2475, "di_\u8f93\u5165\u624b\u673a\u53f7\u7801\u9519\u8bef",
                                    (String[][]) null), 1);
                        } else {
                            // The title sent is descInput for the custom category or custom
                            // title slot, otherwise the chosen predefined title; lineSpacing - 1
                            // maps the 1-based selection into the array.
                            sendNewMail((byte) 0, 0L, categories[categoryIndex - 1],
                                    categoryIndex == categories.length ? descInput : lineSpacing == lineCache[categoryIndex - 1].length ? descInput : lineCache[categoryIndex - 1][lineSpacing - 1], detailInput, hintText);
                        }
                    } else {
                        TipPanel.showMessage(valneRen.data.TextTable.get(2473, "di_\u672a\u9009\u62e9\u4e00\u4e2a\u95ee\u9898",
                                (String[][]) null), 1);
                    }
                } else if (pressedButton == 5) {
                    showOptionList(categories, (byte) 0);
                }
            } else if (page == 2) {
                // While the evaluation form is open, buttons 2 to 4 set rating 3, 2 and 1, and
                // button 1 submits it for the selected question.
                if (confirmed) {
                    if (pressedButton == 0) {
                        confirmed = false;
                    } else if (pressedButton == 1) {
                        submitEvaluation(questionIds[selectedIndex], (byte) 1, (short) inputMode, draftTitle);
                    } else if (pressedButton == 2) {
                        inputMode = 3;
                    } else if (pressedButton == 3) {
                        inputMode = 2;
                    } else if (pressedButton == 4) {
                        inputMode = 1;
                    } else if (pressedButton == 5) {
                        scriptAPI.Renderer.Input.openTextInput("CS_conns_Evaluate_input",
                                valneRen.data.TextTable.get(2476, "di_\u8f93\u5165\u610f\u89c1\u53cd\u9988", (String[][]) null),
                                draftTitle, 0, 0, 100, 0, false);
                    }
                } else if (pressedButton == 0) {
                    page = 0;
                    pressedButton = -1;
                } else if (pressedButton != 1) {
                    if (pressedButton == 2) {
                        // Marking as solved is offered only for questions not already in state 3,
                        // 4 or 5; checkingMail tells the confirm handler which action the
                        // dialog belongs to.
                        if (questionStates[selectedIndex] != 3 && questionStates[selectedIndex] != 4 && questionStates[selectedIndex] != 5) {
                            checkingMail = true;
                            valneRen.gameHD.ConfirmDialog.show(valneRen.data.TextTable.get(2477,
                                    "di_\u6807\u8bb0\u95ee\u9898\u5df2\u89e3\u51b3", (String[][]) null), 0);
                        }
                    } else if (pressedButton == 3) {
                        // States 0 to 2 allow a follow-up, states 3 and 4 open the evaluation, and
                        // state 5 does nothing.
                        if (questionStates[selectedIndex] != 0 && questionStates[selectedIndex] != 1 && questionStates[selectedIndex] != 2) {
                            if (questionStates[selectedIndex] != 3 && questionStates[selectedIndex] != 4) {
                                if (questionStates[selectedIndex] == 5) {}
                            } else {
                                initRects();
                                confirmed = true;
                            }
                        } else {
                            // A follow-up may only be sent once the cooldown has run out
                            if (cooldowns[selectedIndex] != 0L) {
                                // For example, a cooldown of 60000 started at 1000 blocks sends
                                // until the clock reaches 61000.
                                if (scriptAPI.Renderer.Clock.now() - cooldownStarts[selectedIndex] < cooldowns[selectedIndex]) {
                                    TipPanel.showTip(valneRen.data.TextTable.get(2478, "di_\u8bf7\u7b49\u5f85\u65f6\u95f4\u51b7\u5374",
                                            (String[][]) null));
                                    return;
                                }
                                cooldowns[selectedIndex] = 0L;
                            }
                            // A follow-up must be 5 to 100 characters, matching the follow-up
                            // input limits.
                            if (errorText.length() < 5) {
                                TipPanel.showTip(valneRen.data.TextTable.get(2479, "di_\u8f93\u95ee\u9898\u63cf\u8ff0\u77ed",
                                        (String[][]) null));
                            } else if (errorText.length() > 100) {
                                TipPanel.showTip(valneRen.data.TextTable.get(2480, "di_\u8f93\u95ee\u9898\u63cf\u8ff0\u957f",
                                        (String[][]) null));
                            } else {
                                // Mail type 1 is a follow-up tied to the existing question id, so
                                // category, title and phone are sent empty.
                                sendNewMail((byte) 1, questionIds[selectedIndex], "", "", errorText, "");
                            }
                        }
                    } else if (pressedButton == 4) {
                        // Editing the follow-up is also blocked during the cooldown, but without a
                        // tip.
                        if (cooldowns[selectedIndex] != 0L) {
                            if (scriptAPI.Renderer.Clock.now() - cooldownStarts[selectedIndex] < cooldowns[selectedIndex]) {
                                return;
                            }
                            cooldowns[selectedIndex] = 0L;
                        }
                        // Closed questions (states 3 to 5) drop any pending follow-up text instead
                        // of opening the input.
                        if (questionStates[selectedIndex] != 3 && questionStates[selectedIndex] != 4 && questionStates[selectedIndex] != 5) {
                            scriptAPI.Renderer.Input.openTextInput("addnewques_input",
                                    valneRen.data.TextTable.get(2467, "di_\u8bf7\u8f93\u9700\u95ee\u9898", (String[][]) null),
                                    errorText, 0, 5, 100, 0, false);
                        } else {
                            errorText = "";
                        }
                    }
                }
            }
        } else if (tabIndex == 1 && pressedButton != 0) {
            if (pressedButton == 1) {
                ServiceMenu.reset(0);
                ServiceMenu.select((short) 1);
                ServiceMenu.mode = 2;
                ServiceMenu.load();
                serviceOpened = true;
            } else if (pressedButton == 2) {
                ServiceMenu.reset(0);
                ServiceMenu.select((short) 2);
                ServiceMenu.mode = 2;
                ServiceMenu.load();
                serviceOpened = true;
            } else if (pressedButton == 3) {
                ServiceMenu.reset(0);
                ServiceMenu.select((short) 3);
                ServiceMenu.mode = 2;
                ServiceMenu.load();
                serviceOpened = true;
            } else if (pressedButton == 4) {
                // Button 4 opens ServiceMenu.link externally and switches the menu to mode 4
                // rather than loading a section.
                LinkOpener.open(ServiceMenu.link);
                ServiceMenu.mode = 4;
                serviceOpened = true;
            } else if (pressedButton == 5) {
                ServiceMenu.reset(0);
                ServiceMenu.select((short) 4);
                ServiceMenu.mode = 2;
                ServiceMenu.load();
                serviceOpened = true;
            } else if (pressedButton == 6 && selectedHelpItem != -1) {
                if (Account.helpTexts[selectedHelpItem] == null) {
                    // the row's bulletin body (passport reply 8 fills it in helpTexts)
                    LoginFlow.openBulletin(Account.announcementList[selectedHelpItem]);
                    TipPanel.showLoading(valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                } else {
                    openServiceEntry();
                }
            }
        }
    }

    /**
     * Draw order matters: panel and tabs first, then the active tab, then the tip screen and popup
     * on top.
     */
    static void render() {
        int titleHeight = TipPanel.iconHeight(12);
        TipPanel.drawFramed(5, panelRect[0] + 5, panelRect[1] + titleHeight + 5, panelRect[2] - 10, panelRect[3] - titleHeight - 5);
        valneRen.game.comUI.MenuGroup.drawMenuSimple("CustomerServiceCmd", true);
        TipPanel.drawSlot(questionTabRect[0], questionTabRect[1], 12, questionTabRect[2], 10102, tabIndex == 0 && focusArea == 0);
        TipPanel.drawSlot(serviceTabRect[0], serviceTabRect[1], 12, serviceTabRect[2], 10103, tabIndex == 1 && focusArea == 0);
        // The icon is centred vertically in the service tab and placed 10 pixels to its right.
        scriptAPI.Renderer.ImageDrawer.draw(10104, serviceTabRect[0] + serviceTabRect[2] + 10, serviceTabRect[1] + (serviceTabRect[3] - scriptAPI.Renderer.ImageDrawer.height(10104, 0)) / 2, 0);
        if (tabIndex == 0) {
            drawQuestionList();
        } else if (tabIndex == 1) {
            drawServiceTab();
        }
        if (TipPanel.openFlag) {
            TipPanel.drawScreen();
        }
        if (hasHeader) {
            drawFaqList();
        }
    }

    /**
     * Clears only the list arrays, so the next enter() sees no questions and fetches the list
     * again.
     */
    public static void resetState() {
        questionIds = null;
        questionTitles = null;
        questionStates = null;
        readFlags = null;
        questionTimes = null;
    }

    static void enter() {
        page = 0;
        hasHeader = false;
        tabIndex = 0;
        pressedButton = -1;
        focusArea = 0;
        checkingMail = false;
        // The list is fetched only when nothing is cached; selectedIndex is always cleared
        // afterwards so no stale row stays selected.
        if (questionIds == null || questionIds.length == 0) {
            requestQuestionList();
            TipPanel.showLoading(valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
        }
        selectedIndex = -1;
    }

    static void requestQuestionList() {
        // The stored payload is read between prepare and release before being sent.
        scriptAPI.Renderer.Storage.prepare("CSLIST");
        byte[] payload = scriptAPI.Renderer.Storage.read("CSLIST");
        scriptAPI.Renderer.Storage.release("CSLIST");
        valneRen.net.Requests.send((short) 25136, payload);
    }

    static void requestFaqList() {
        scriptAPI.Renderer.Storage.prepare("CSFAQLIST");
        byte[] payload = scriptAPI.Renderer.Storage.read("CSFAQLIST");
        scriptAPI.Renderer.Storage.release("CSFAQLIST");
        valneRen.net.Requests.send((short) 25141, payload);
    }

    // Maps a touch on the question tab to pressedButton and selectedIndex
    static int handleTouch() {
        if (page == 0) {
            if (scriptAPI.Renderer.Input.pointerIn(1, newQuestionButtonRect[0], newQuestionButtonRect[1], newQuestionButtonRect[2], newQuestionButtonRect[3])) {
                pressedButton = 1;
                focusArea = 0;
                TipPanel.highlight(newQuestionButtonRect[0], newQuestionButtonRect[1], newQuestionButtonRect[2], newQuestionButtonRect[3]);
            } else if (scriptAPI.Renderer.Input.pointerIn(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3])) {
                pressedButton = 0;
                TipPanel.highlight(closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3]);
            } else if (scriptAPI.Renderer.Input.pointerIn(1, serviceTabRect[4], serviceTabRect[5], serviceTabRect[6], serviceTabRect[7])) {
                pressedButton = 3;
                TipPanel.highlight(serviceTabRect[4], serviceTabRect[5], serviceTabRect[6], serviceTabRect[7]);
            } else {
                // Any touch outside the three buttons counts as a row press; selectedIndex changes
                // only if the touch lands on a row.
                pressedButton = 2;
            }
            if (questionIds != null && questionIds.length > 0) {
                int fontHeight = scriptAPI.Renderer.Graphics.fontHeight();
                int titleHeight = TipPanel.iconHeight(12);
                for (int row = 0; row < questionIds.length; row++) {
                    // Row hit areas start fontHeight + 25 below the title bar and step by
                    // fontHeight + 15 per row (row height plus 5 pixels of gap); for example, with
                    // fontHeight 20, row 2 starts 115 pixels below the title bar.
                    if (scriptAPI.Renderer.Input.pointerIn(1, panelRect[0] + 5, panelRect[1] + titleHeight + fontHeight + 25 + (fontHeight + 10) * row + row * 5, panelRect[2], titleHeight + 5)) {
                        pressedButton = 2;
                        focusArea = 0;
                        selectedIndex = row;
                        int left = panelRect[0] + 5;
                        int top = titleHeight + panelRect[1] + fontHeight + 20;
                        short width = panelRect[2];
                        int length = questionTitles.length;
                        // fontHeight is raised by 10 here only to size the highlight; the loop
                        // returns right after, so hit testing is not affected.
                        fontHeight += 10;
                        TipPanel.highlight(left, top, width, row * 5 + fontHeight * length);
                        return -1;
                    }
                }
                return -1;
            }
        } else if (page == 1) {
            handleNewQuestionTouch();
        } else if (page == 2) {
            handleDetailTouch();
        }
        return -1;
    }

    static void drawQuestionList() {
        if (page == 0) {
            int titleHeight = TipPanel.iconHeight(12);
            int fontHeight = scriptAPI.Renderer.Graphics.fontHeight();
            scriptAPI.Renderer.Graphics.setColor(0);
            int top = titleHeight + panelRect[1] + 10;
            int left = panelRect[0] + 25;
            String numberLabel = valneRen.data.TextTable.get(2574, "di_\u5e8f\u53f7", (String[][]) null);
            String titleLabel = valneRen.data.TextTable.get(2575, "di_\u4e3b\u9898", (String[][]) null);
            String stateLabel = valneRen.data.TextTable.get(2576, "di_\u72b6\u6001", (String[][]) null);
            String dateLabel = valneRen.data.TextTable.get(2577, "di_\u65e5\u671f", (String[][]) null);
            int numberWidth = scriptAPI.Renderer.Graphics.stringWidth(numberLabel) + 10;
            int stateWidth = scriptAPI.Renderer.Graphics.stringWidth(valneRen.data.TextTable.get(2578, "di_\u5df2\u8bc4\u4ef7", (String[][]) null)) + 10;
            // The date column is sized to a sample date and time string so every real date fits.
            int dateWidth = scriptAPI.Renderer.Graphics.stringWidth("2222\u5e7412\u670822\u65e5 22:22") + 10;
            // The title column takes the width left after the other three columns and 40 pixels of
            // margin.
            int titleWidth = panelRect[2] - 40 - numberWidth - stateWidth - dateWidth;
            TipPanel.drawFramed(1, left, top, numberWidth, fontHeight + 10);
            TipPanel.drawFramed(1, left + numberWidth, top, titleWidth, fontHeight + 10);
            TipPanel.drawFramed(1, left + numberWidth + titleWidth, top, stateWidth, fontHeight + 10);
            TipPanel.drawFramed(1, left + numberWidth + stateWidth + titleWidth, top, dateWidth, fontHeight + 10);
            scriptAPI.Renderer.Graphics.setColor(16777215);
            scriptAPI.Renderer.Graphics.drawString(numberLabel, left + 5, top + 5, 0);
            scriptAPI.Renderer.Graphics.drawString(titleLabel, left + numberWidth + (titleWidth - scriptAPI.Renderer.Graphics.stringWidth(titleLabel)) / 2, top + 5, 0);
            scriptAPI.Renderer.Graphics.drawString(stateLabel, left + numberWidth + titleWidth + (stateWidth - scriptAPI.Renderer.Graphics.stringWidth(stateLabel)) / 2, top + 5, 0);
            scriptAPI.Renderer.Graphics.drawString(dateLabel, left + numberWidth + titleWidth + stateWidth + (dateWidth - scriptAPI.Renderer.Graphics.stringWidth(dateLabel)) / 2, top + 5, 0);
            int rowY = top + 5;
            if (questionIds != null && questionIds.length >= 0) {
                for (int row = 0; row < questionIds.length; row++) {
                    // rowY advances one row height per row, and row * 5 adds a 5-pixel gap, so row
                    // n is drawn at top + 5 + (n + 1) * (fontHeight + 10) + n * 5.
                    rowY += fontHeight + 10;
                    TipPanel.drawFramed(29, left, row * 5 + rowY, numberWidth, fontHeight + 10);
                    TipPanel.drawFramed(29, left + numberWidth, row * 5 + rowY, titleWidth, fontHeight + 10);
                    TipPanel.drawFramed(29, left + numberWidth + titleWidth, row * 5 + rowY, stateWidth, fontHeight + 10);
                    TipPanel.drawFramed(29, left + numberWidth + stateWidth + titleWidth, row * 5 + rowY, dateWidth, fontHeight + 10);
                    if (selectedIndex == row) {
                        // The selected row gets a frame 5 pixels wider on each side and 3 pixels
                        // above the normal cell.
                        TipPanel.drawFramed(3, left - 5, rowY - 3 + row * 5, numberWidth + 10, fontHeight + 16);
                        TipPanel.drawFramed(3, left - 5 + numberWidth, rowY - 3 + row * 5, titleWidth + 10, fontHeight + 16);
                        TipPanel.drawFramed(3, left - 5 + numberWidth + titleWidth, rowY - 3 + row * 5, stateWidth + 10, fontHeight + 16);
                        TipPanel.drawFramed(3, left - 5 + numberWidth + stateWidth + titleWidth, rowY - 3 + row * 5, dateWidth + 10, fontHeight + 16);
                    }
                    scriptAPI.Renderer.Graphics.setColor(16777215);
                    scriptAPI.Renderer.Graphics.drawString("" + (row + 1), (numberWidth - scriptAPI.Renderer.Graphics.stringWidth("" + (row + 1))) / 2 + left, rowY + 5 + row * 5, 0);
                    // Titles wider than their column are clipped and end in "..."
                    if (scriptAPI.Renderer.Graphics.stringWidth(questionTitles[row]) > titleWidth) {
                        scriptAPI.Renderer.Graphics.drawClipped(questionTitles[row], left + numberWidth, rowY + 5 + row * 5, left + numberWidth, rowY + 5 + row * 5,
                                titleWidth - scriptAPI.Renderer.Graphics.stringWidth("..."), fontHeight);
                        scriptAPI.Renderer.Graphics.drawString("...", left + numberWidth + titleWidth - scriptAPI.Renderer.Graphics.stringWidth("..."), rowY + 5 + row * 5, 0);
                    } else {
                        scriptAPI.Renderer.Graphics.drawString(questionTitles[row], left + numberWidth + (titleWidth - scriptAPI.Renderer.Graphics.stringWidth(questionTitles[row])) / 2, rowY + 5 + row * 5, 0);
                    }
                    scriptAPI.Renderer.Graphics.drawString(questionDates[row], left + numberWidth + titleWidth + stateWidth + (dateWidth - scriptAPI.Renderer.Graphics.stringWidth(questionDates[row])) / 2, rowY + 5 + row * 5, 0);
                    // States 2 and 5 are drawn in green; states 0, 1, 3 and 4 in red, whatever the
                    // read flag; other states keep the previous colour.
                    if (questionStates[row] != 2 && questionStates[row] != 5) {
                        if (questionStates[row] == 0 || questionStates[row] == 1 || questionStates[row] == 4 || questionStates[row] == 3) {
                            if (readFlags[row] == 0) {
                                scriptAPI.Renderer.Graphics.setColor(16711680);
                            } else {
                                scriptAPI.Renderer.Graphics.setColor(16711680);
                            }
                        }
                    } else {
                        scriptAPI.Renderer.Graphics.setColor(65280);
                    }
                    // questionStates is used directly as an index into stateLabels, so every state
                    // value must have a label.
                    scriptAPI.Renderer.Graphics.drawString(stateLabels[questionStates[row]], left + numberWidth + titleWidth + 5, rowY + 5 + row * 5, 0);
                }
            }
            TipPanel.drawSlot(newQuestionButtonRect[0], newQuestionButtonRect[1], 41, newQuestionButtonRect[2], 10120, pressedButton == 1);
            TipPanel.drawSlot(serviceTabRect[4], serviceTabRect[5], 5, serviceTabRect[6], 10336, pressedButton == 3);
            if (helpShown) {
                GameDialogs.drawIllu();
            }
        } else if (page == 1) {
            drawNewQuestion();
        } else if (page == 2) {
            drawMessageDetail();
        }
    }

/**
 * 邮件/战报模块的调度类，维护当前模式（正文/战报/附件等）、消息缓存、阅读状态和发送动作。
 */
    /**
     * 查找选中的客服问题。
     * @return the int result
     */
    static int readChosenFaq() {
        // Returns -1 unless the menu input result ends with "2", taken here as a confirm.
        int res = -1;
        String rec = MenuGroup.handleInput("ChooseFAQ", 3);
        if (rec.endsWith("2")) {
            res = (int) MenuGroup.getSelectedIndex("ChooseFAQ");
        }
        return res;
    }
    /**
     * 重置.
     */
    public static void reset() {
        MenuGroup.clearAll();
        CommandBuffer.clearAll();
        InfoPanelCache.clearAll();
        ItemList.clearAll();
        // Mode goes back to none before the menu is reopened so the menu does not start from an
        // old detail mode.
        state = MODE_NONE;
        openMenu();
        CityCoordPage.setFlag(1, false);
        GameDialogs.setBakEnabled(false);
        busy2 = false;
        paused = false;
        confirmed = false;
    }
    /**
     * 应用Mail内容.
     * @param category the byte 类型
     * @param msgId the long 值
     * @param msgRecv the String 值
     */
    public static void applyMailContent(byte category, long msgId, String msgRecv) {
        // The reply is only applied if it belongs to the entry currently opened; a late reply for
        // another message shows the failure tip and is discarded.
        if (battleId != msgId) {
            TipPanel.showMessage(TextTable.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null));
            return;
        }
        // Fields must be read in exactly this order, matching the server packet; skipping or
        // reordering a read shifts every later field.
        detailCategory = Renderer.DataReader.readByte(msgRecv);
        detailTitle = Renderer.DataReader.readString(msgRecv);
        description = Renderer.DataReader.readString(msgRecv);
        byte count = Renderer.DataReader.readByte(msgRecv);
        attachmentNames = new String[count];
        for (int i = 0; i < count; i++) {
            attachmentNames[i] = Renderer.DataReader.readString(msgRecv);
        }
        count = Renderer.DataReader.readByte(msgRecv);
        attachmentDescs = new String[count];
        for (int i = 0; i < count; i++) {
            attachmentDescs[i] = Renderer.DataReader.readString(msgRecv);
        }
        detailCountA = Renderer.DataReader.readInt(msgRecv);
        itemPairs = null;
        // The item list is present in the packet only when detailCountA is positive; otherwise
        // itemPairs stays null and callers must handle null.
        if (detailCountA > 0) {
            count = Renderer.DataReader.readByte(msgRecv);
            itemPairs = new short[count][2];
            for (int i = 0; i < count; i++) {
                itemPairs[i][0] = Renderer.DataReader.readShort(msgRecv);
                itemPairs[i][1] = Renderer.DataReader.readShort(msgRecv);
            }
        }
        buffCount = Renderer.DataReader.readInt(msgRecv);
        buffPairs = null;
        debuffPairs = null;
        // Both buff and debuff lists follow only when buffCount is positive; otherwise both stay
        // null.
        if (buffCount > 0) {
            count = Renderer.DataReader.readByte(msgRecv);
            buffPairs = new short[count][2];
            for (int i = 0; i < count; i++) {
                buffPairs[i][0] = Renderer.DataReader.readShort(msgRecv);
                buffPairs[i][1] = Renderer.DataReader.readShort(msgRecv);
            }
            count = Renderer.DataReader.readByte(msgRecv);
            debuffPairs = new short[count][2];
            for (int i = 0; i < count; i++) {
                debuffPairs[i][0] = Renderer.DataReader.readShort(msgRecv);
                debuffPairs[i][1] = Renderer.DataReader.readShort(msgRecv);
            }
        }
        detailDesc = Renderer.DataReader.readString(msgRecv);
        String spilth = TextTable.getText(1670, "di_\u6218\u5229\u54c1", null);
        // A leading spoils label is stripped so the label is not shown twice.
        if (detailDesc.startsWith(spilth)) {
            detailDesc = detailDesc.substring(spilth.length(), detailDesc.length());
        }
        count = Renderer.DataReader.readByte(msgRecv);
        detailExtras = new String[count];
        for (int i = 0; i < count; i++) {
            detailExtras[i] = Renderer.DataReader.readString(msgRecv);
        }
        // A trailing flag says whether extra loadable data follows in the same packet.
        if (Renderer.DataReader.readBoolean(msgRecv)) {
            DataLoader.load(msgRecv);
        }
        reset2();
        ArenaPanel.stage = 12;
        // Compares against a literal victory text; any other description leaves confirmed2
        // unchanged, it is never reset here.
        if (description != null && description.equals("\u6211\u519b\u80dc\u5229!"))//我军胜利
        {
            confirmed2 = true;
        }
    }
    /**
     * 发送客服问题邮件.
     * @param mode the byte 值
     * @param power the long 值
     * @param content the String 值
     * @param subject the String 值
     * @param suggest the String 值
     * @param name the String 值
     */
    static void sendNewMail(byte mode, long power, String content, String subject, String suggest, String name) {
        // Every field is written in a fixed order the server reads back; the buffer is released
        // after copying its bytes out so the name can be reused.
        Renderer.DataReader.create("CSSendNewMail");
        Renderer.DataReader.writeByte("CSSendNewMail", mode);
        Renderer.DataReader.writeLong("CSSendNewMail", power);
        Renderer.DataReader.writeString("CSSendNewMail", content);
        Renderer.DataReader.writeString("CSSendNewMail", subject);
        Renderer.DataReader.writeString("CSSendNewMail", suggest);
        Renderer.DataReader.writeString("CSSendNewMail", name);
        byte[] pbuffer = Renderer.DataReader.toByteArray("CSSendNewMail");
        Renderer.DataReader.release("CSSendNewMail");
        PacketBuffer.addPacket((short) 25140, pbuffer);
        TipPanel.showNotice(TextTable.getText(2492, "di_\u53d1\u9001\u5ba2\u670d\u95ee\u9898\u4e2d", null));
    }
    /**
     * 打开菜单.
     * @param id the int 值
     */
    public static void selectMenu(int id) {
        // Only tab ids 1 through 4 are accepted; anything else is ignored without resetting tempD.
        if (id <= 0 || id > 4) {
            return;
        }
        tempD = -1;
        TabControl.selectItem("menu", id);
    }
    /**
     * 发送删除消息请求.
     * @param target the int 值
     * @param mode the int 值
     * @param msgId the long 值
     */
    static void sendDeleteMessage(int target, int mode, long msgId) {
        Renderer.DataReader.create("reqDelMsg");
        Renderer.DataReader.writeByte("reqDelMsg", (byte) target);
        Renderer.DataReader.writeByte("reqDelMsg", (byte) mode);
        Renderer.DataReader.writeLong("reqDelMsg", msgId);
        byte[] pbuffer = Renderer.DataReader.toByteArray("reqDelMsg");
        Renderer.DataReader.release("reqDelMsg");
        PacketBuffer.addPacket((short) 4374, pbuffer);
    }
    /**
     * 删除Entry.
     * @param target the int 值
     * @param id the long 值
     */
    static void removeEntry(int target, long id) {
        int index = indexOfMsg(target, id);
        if (index >= 0) {
            // The last slot (index 49) has nothing after it to shift down, so it is blanked in
            // place instead; every parallel array must be cleared so no stale body or report stays
            // attached to an empty slot.
            if (index == 49) {
                cachedIds[target][index] = -1;
                cachedKinds[target][index] = -1;
                cachedStamps[target][index] = -1;
                cachedBodies[target][index] = null;
                cachedSubjects[target][index] = null;
                bodies[target][index] = null;
                battleTimes2[target][index] = 0;
                entryStates[target][index] = 0;
                if (target == 0) {
                    docFlags[index] = 0;
                    docTitles[index] = null;
                    docBodies[index] = null;
                    docLines[index] = null;
                    docSenders[index] = null;
                    docCounts[index] = 0;
                    docRects[index] = null;
                    docSizes[index] = 0;
                    docIcons[index] = null;
                    docAreas[index] = null;
                    docNames[index] = null;
                    docTexts[index] = null;
                    descriptions[index] = null;
                }
            } else {
                // Removing from the middle shifts every later slot down by one across all parallel
                // arrays; the last slot keeps its old values after the shift, so slot 49 ends up
                // duplicated rather than cleared.
                for (int i = 0; i < 50; i++) {
                    if (i > index) {
                        cachedIds[target][i - 1] = cachedIds[target][i];
                        cachedKinds[target][i - 1] = cachedKinds[target][i];
                        cachedStamps[target][i - 1] = cachedStamps[target][i];
                        cachedBodies[target][i - 1] = cachedBodies[target][i];
                        cachedSubjects[target][i - 1] = cachedSubjects[target][i];
                        bodies[target][i - 1] = bodies[target][i];
                        battleTimes2[target][i - 1] = battleTimes2[target][i];
                        entryStates[target][i - 1] = entryStates[target][i];
                        // The doc arrays are one-dimensional and belong to list 0 only, so they
                        // are shifted only when target is 0; shifting them for list 1 would
                        // misalign report data with list 0 entries.
                        if (target == 0) {
                            docFlags[i - 1] = docFlags[i];
                            docTitles[i - 1] = docTitles[i];
                            docBodies[i - 1] = docBodies[i];
                            docLines[i - 1] = docLines[i];
                            docSenders[i - 1] = docSenders[i];
                            docCounts[i - 1] = docCounts[i];
                            docRects[i - 1] = docRects[i];
                            docSizes[i - 1] = docSizes[i];
                            docIcons[i - 1] = docIcons[i];
                            docAreas[i - 1] = docAreas[i];
                            docNames[i - 1] = docNames[i];
                            docTexts[i - 1] = docTexts[i];
                            descriptions[i - 1] = descriptions[i];
                        }
                    }
                }
            }
        }
    }
    /**
     * 发送消息.
     * @param target the int 值
     * @param message the String 值
     * @param word the String 值
     * @param tips the String 值
     */
    static void sendMessage(int target, String message, String word, String tips) {
        Renderer.DataReader.create("reqSendMsg");
        Renderer.DataReader.writeByte("reqSendMsg", (byte) target);
        Renderer.DataReader.writeString("reqSendMsg", message);
        Renderer.DataReader.writeString("reqSendMsg", word);
        Renderer.DataReader.writeString("reqSendMsg", tips);
        byte[] pbuffer = Renderer.DataReader.toByteArray("reqSendMsg");
        Renderer.DataReader.release("reqSendMsg");
        PacketBuffer.addPacket((short) 4376, pbuffer);
    }
    /**
     * 客户端请求客服问题列表
     */
    static void requestFaqList(long id) {
        Renderer.DataReader.create("CSFAQLIST");
        Renderer.DataReader.writeLong("CSFAQLIST", id);
        byte[] pbuffer = Renderer.DataReader.toByteArray("CSFAQLIST");
        Renderer.DataReader.release("CSFAQLIST");
        PacketBuffer.addPacket((short) 25138, pbuffer);
        TipPanel.showNotice(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
    }
    /**
     * 打开消息条目，内容未缓存时向服务器请求.
     * @param msgId the long 值
     * @param msgKind the byte 值
     */
    static void openEntry(long msgId, byte msgKind) {
        GameDialogs.needsRedraw = true;
        battleId = msgId;
        // Kind 33 entries live in list 1; every other kind is looked up in list 0.
        if (msgKind == 33) {
            battleIndex = indexOfMsg(1, battleId);
        } else {
            battleIndex = indexOfMsg(0, battleId);
        }
        command = msgKind;
        // Each kind picks a mode and panel, then requests the content only if the cached body or
        // report title for that slot is still null, so reopening a loaded entry sends no request.
        if (command == 17) {
            state = MODE_CONTENT2;
            openBattlePanel(0);
            // battleIndex is -1 when the id is not in the cache, and this array access then
            // throws.
            if (bodies[0][battleIndex] == null) {
                TipPanel.showNotice(TextTable.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                sendCheckMsg(battleId);
            }
        } else if (command == 16) {
            state = MODE_REPORT;
            reset2();
            if (docTitles[battleIndex] == null) {
                TipPanel.showNotice(TextTable.getText(1684, "di_\u8054\u7f51\u8bf7\u6c42\u6218\u62a5", null));
                sendCheckMsg(battleId);
            }
        } else if (command == 18) {
            state = MODE_SUBJECT;
            openBattlePanel(1);
            if (bodies[0][battleIndex] == null) {
                TipPanel.showNotice(TextTable.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                sendCheckMsg(battleId);
            }
        } else if (command == 32 || command == 33)
        {
            state = MODE_ITEM;
            openDetail();
            setPageMode(0);
            // Kind 32 checks list 0 and kind 33 checks list 1, matching the lookup above.
            int skip = (command == 32) ? 0 : 1;
            if (bodies[skip][battleIndex] == null) {
                TipPanel.showNotice(TextTable.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                sendCheckMsg(battleId);
            }
        } else if (command == 51 || command == 50 || command == 49 || command == 48)
        {
            state = MODE_RESOURCE;
            setupBattleView();
            if (bodies[0][battleIndex] == null) {
                TipPanel.showNotice(TextTable.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                sendCheckMsg(battleId);
            }
        } else if (command == 112)
        {
            state = MODE_REPORT;
            reset2();
            if (docTitles[battleIndex] == null) {
                TipPanel.showNotice(TextTable.getText(1684, "di_\u8054\u7f51\u8bf7\u6c42\u6218\u62a5", null));
                sendCheckMsg(battleId);
            }
        }
        // Unknown kinds set no mode and send no request, but the index and record count are still
        // updated.
        baseIndex = battleIndex;
        lastRecordCount = getSlotKeys(0).length;
    }
    /**
     * 发送解决并评价请求.
     * @param id the long 值
     * @param type the byte 值
     * @param amount the short 值
     * @param wishes the String 值
     */
    static void solveAndPraise(long id, byte type, short amount, String wishes) {
        Renderer.DataReader.create("CSSOLVEANDPRAISE");
        Renderer.DataReader.writeLong("CSSOLVEANDPRAISE", id);
        Renderer.DataReader.writeByte("CSSOLVEANDPRAISE", type);
        Renderer.DataReader.writeShort("CSSOLVEANDPRAISE", amount);
        Renderer.DataReader.writeString("CSSOLVEANDPRAISE", wishes);
        byte[] pbuffer = Renderer.DataReader.toByteArray("CSSOLVEANDPRAISE");
        Renderer.DataReader.release("CSSOLVEANDPRAISE");
        PacketBuffer.addPacket((short) 25143, pbuffer);
    }
    /**
     * 请求检查战斗过程.
     * @param id 消息ID
     * @param course the int 值
     */
    static void sendCourseCheck(long id, int course) {
        // The requested course and id are stored before sending so the reply can be matched to
        // this request.
        combatCourse = course;
        battleId = id;
        Renderer.DataReader.create("reqCheckCourseOfCombat");
        Renderer.DataReader.writeLong("reqCheckCourseOfCombat", id);
        Renderer.DataReader.writeShort("reqCheckCourseOfCombat", (short) course);
        byte[] pbuffer = Renderer.DataReader.toByteArray("reqCheckCourseOfCombat");
        Renderer.DataReader.release("reqCheckCourseOfCombat");
        PacketBuffer.addPacket((short) 4381, pbuffer);
    }
    /**
     * 设置待处理文本.
     */
    public static void setAuthorTag(String text) {
        receiverText = text;
    }
    /**
     * 加载Entries.
     * @param record the String 值
     * @param index the int 值
     * @param force the boolean 值
     */
    public static void loadEntries(String record, int index, boolean force) {
        // init is true only on the very first list packet, before any slot array exists; it gates
        // the automatic open of today's unread kind-48 entry below.
        boolean init = cachedIds == null;
        long updateTime = -1;
        boolean receive = false;
        // receive marks a list that had no slot yet, so the first fill does not play a sound or
        // mark the list dirty.
        if (cachedIds == null || cachedIds[index] == null) {
            receive = true;
            initSlot(index);
        }
        byte count = Renderer.DataReader.readByte(record);
        // force lets an empty list (count 0) still run storeEntries and so clear or rebuild the
        // slot; without force an empty packet leaves the cache untouched.
        if (count > 0 || force) {
            long[] crcs = new long[count];
            byte[] item = new byte[count];
            String[] newConfig = new String[count];
            String[] sound = new String[count];
            long[] times = new long[count];
            byte[] Set = new byte[count];
            boolean read = false;
            for (int i = 0; i < count; ++i) {
                crcs[i] = Renderer.DataReader.readLong(record);
                item[i] = Renderer.DataReader.readByte(record);
                newConfig[i] = Renderer.DataReader.readString(record);
                sound[i] = Renderer.DataReader.readString(record);
                times[i] = Renderer.DataReader.readLong(record);
                Set[i] = Renderer.DataReader.readByte(record);
                // Only kind-48 entries dated on the same day-of-month field as now are considered.
                // Once a read one (state 1) is seen before any unread one is chosen, later unread
                // ones are ignored; otherwise updateTime keeps the id of the last unread one.
                if (item[i] == 48 && Renderer.ScreenInfo.dateField(times[i], 5) == Renderer.ScreenInfo.dateField(Clock.currentTimeMillis(), 5)) {
                    if (Set[i] == 1 && updateTime < 0) {
                        read = true;
                    }
                    if (Set[i] == 0 && !read) {
                        updateTime = crcs[i];
                    }
                }
            }
            storeEntries(force, index, crcs, item, newConfig, sound, times, Set);
            // A notification sound and dirty flag fire only for list 0 when it already existed,
            // i.e. on updates, not on the first load.
            if (index == 0 && !receive) {
                if (PlatformInfo.getPlatformName().equals("j2me")) {
                    MessageBox.playSound(1, 1, "choose.mav", 1);
                }
                setDirty(true);
            }
            if (init && updateTime >= 0) {
                sendCheckMsg(updateTime);
                setScrollPos(3);
            }
            // The dirty flag is also set when the count of list-0 slots of type 0 grew since the
            // last packet; newMailCount keeps that count between calls.
            int item2 = newMailCount;
            newMailCount = countSlotsOfType(0);
            if (countSlotsOfType(0) > item2) {
                setDirty(true);
            }
        }
    }
    /**
     * 设置Dirty.
     * @param state the boolean 值
     */
    static void setDirty(boolean state) {
        dirty2 = state;
    }
    /**
     * 存储邮件 index2
     * @param clear the boolean 值
     * @param index the int 值
     * @param key the long[] 值
     * @param type the byte[] 值
     * @param auth the String[] 值
     * @param str the String[] 值
     * @param whenstr the long[] 值
     * @param glocalSet the byte[] 值
     */
    static void storeEntries(boolean clear, int index, long[] key, byte[] type, String[] auth, String[] str, long[] whenstr, byte[] glocalSet) {
        int i;
        // The old arrays are captured before initSlot replaces them, so cached bodies and parsed
        // reports can be carried over to the new order by matching ids.
        long[] temp_key = cachedIds[index];
        byte[] temp_type = cachedKinds[index];
        long[] temp_whenstr = cachedStamps[index];
        String[] temp_auth = cachedBodies[index];
        String[] temp_str = cachedSubjects[index];
        String[] temp_fileDir = bodies[index];
        long[] temp_filePt = battleTimes2[index];
        byte[] temp_isNew = entryStates[index];
        byte[] temp_docFlag = docFlags;
        String[] temp_docColorName = docTitles;
        String[] temp_docName = docBodies;
        String[][] temp_docStr = docLines;
        String[][] temp_docLStr = docSenders;
        int[] temp_docLStrLen = docCounts;
        short[][][] temp_docLStrPosX = docRects;
        int[] temp_docPortraitLen = docSizes;
        short[][][] temp_docPortraitIdX = docIcons;
        short[][][] temp_docPortraitStr = docAreas;
        String[] temp_docPortraitName = docNames;
        String[][] temp_fileStr = docTexts;
        String[] temp_fileDesc = descriptions;
        initSlot(index);
        int end = key.length;
        // The cache holds at most 50 entries per list; extra incoming entries beyond 50 are
        // dropped.
        if (end > 50) {
            end = 50;
        }
        for (i = 0; i < end; ++i) {
            cachedIds[index][i] = key[i];
            cachedKinds[index][i] = type[i];
            cachedBodies[index][i] = auth[i];
            cachedSubjects[index][i] = str[i];
            battleTimes2[index][i] = whenstr[i];
            entryStates[index][i] = glocalSet[i];
            // Only the server-sent fields are taken from the new arrays; stamp, body and report
            // data come from the old slot with the same id, so an already fetched message is not
            // requested again after a list refresh.
            for (int k = 0; k < temp_key.length; ++k) {
                if (cachedIds[index][i] == temp_key[k]) {
                    cachedStamps[index][i] = temp_whenstr[k];
                    bodies[index][i] = temp_fileDir[k];
                    if (index == 0) {
                        docFlags[i] = temp_docFlag[k];
                        docTitles[i] = temp_docColorName[k];
                        docBodies[i] = temp_docName[k];
                        docLines[i] = temp_docStr[k];
                        docSenders[i] = temp_docLStr[k];
                        docCounts[i] = temp_docLStrLen[k];
                        docRects[i] = temp_docLStrPosX[k];
                        docSizes[i] = temp_docPortraitLen[k];
                        docIcons[i] = temp_docPortraitIdX[k];
                        docAreas[i] = temp_docPortraitStr[k];
                        docNames[i] = temp_docPortraitName[k];
                        docTexts[i] = temp_fileStr[k];
                        descriptions[i] = temp_fileDesc[k];
                    }
                    break;
                }
            }
        }
        // Without clear, the remaining slots after the new entries are filled from the old list in
        // its original order starting at old index 0, so old entries may appear twice if they were
        // also in the new list. With 3 new entries, slots 3..49 take old slots 0..46.
        if (!clear) {
            i = 0;
            while (end < 50) {
                cachedIds[index][end] = temp_key[i];
                cachedKinds[index][end] = temp_type[i];
                cachedStamps[index][end] = temp_whenstr[i];
                cachedBodies[index][end] = temp_auth[i];
                cachedSubjects[index][end] = temp_str[i];
                bodies[index][end] = temp_fileDir[i];
                battleTimes2[index][end] = temp_filePt[i];
                entryStates[index][end] = temp_isNew[i];
                if (index == 0) {
                    docFlags[end] = temp_docFlag[i];
                    docTitles[end] = temp_docColorName[i];
                    docBodies[end] = temp_docName[i];
                    docLines[end] = temp_docStr[i];
                    docSenders[end] = temp_docLStr[i];
                    docCounts[end] = temp_docLStrLen[i];
                    docRects[end] = temp_docLStrPosX[i];
                    docSizes[end] = temp_docPortraitLen[i];
                    docIcons[end] = temp_docPortraitIdX[i];
                    docAreas[end] = temp_docPortraitStr[i];
                    docNames[end] = temp_docPortraitName[i];
                    docTexts[end] = temp_fileStr[i];
                    descriptions[end] = temp_fileDesc[i];
                }
                ++end;
                ++i;
            }
        }
    }
    /**
     * 设置Flagged.
     * @param name the boolean 值
     * @param b the long 值
     */
    public static void setFlagged(boolean name, long b) {
        paused = name;
        battleId = b;
    }
    /**
     * 显示Choice菜单.
     * @param waterlev the String[] 值
     * @param keyStr the byte 值
     */
    static void showChoiceMenu(String[] waterlev, byte keyStr) {
        // A zero-length array still builds a menu containing only the back item; only null skips
        // it.
        if (waterlev != null && waterlev.length >= 0) {
            itemWidth = 0;
            // Slot 0 holds the back entry, so menu index i maps to waterlev[i - 1].
            faqNames = new String[waterlev.length + 1];
            faqNames[0] = TextTable.getText(167, "di_\u6309\u94ae\u8fd4\u56de", null);
            for (int i = 1; i < faqNames.length; ++i) {
                faqNames[i] = waterlev[i - 1];
            }
            for (int i = 0; i < waterlev.length; ++i) {
                itemWidth = Renderer.BufferLib.max(itemWidth, Renderer.Graphics.stringWidth(waterlev[i]));
            }
            // Width is the widest text plus 10, but never below the tip panel minimum plus 20.
            itemWidth = Renderer.BufferLib.max(itemWidth + 10, TipPanel.getMinWidth(6) + 20);
            int h = TipPanel.getLineHeight(8);
            // Holds x, y, width and height of a box centred on screen, with one row of h + 10 per
            // item plus one extra row.
            faqRect = counts = new int[] {
                (Renderer.ScreenInfo.getWidth() - itemWidth - 40) / 2,
                (Renderer.ScreenInfo.getHeight() - (h + 10) * (faqNames.length + 1) - h - 22) / 2,
                itemWidth + 40, (h + 10) * (faqNames.length + 1) - h + 22
            };
            lastScroll = -1;
            hasHeader = true;
            MenuGroup.removeGroup("ChooseFAQ", true);
            MenuGroup.addGroup("ChooseFAQ");
            CommandBuffer.addCommand("ChooseFAQ" + "name0", itemWidth, TipPanel.getLineHeight(12));
            // The back item is placed at the bottom of the box; the others are stacked from the
            // top with 10 pixel gaps.
            MenuGroup.addRollItem("ChooseFAQ", "ChooseFAQ" + "name0", counts[0], counts[1] + counts[3] - 10 - 1 - h - 10);
            for (int i = 1; i <= waterlev.length; ++i) {
                CommandBuffer.addCommand("ChooseFAQ" + "name" + i, itemWidth, TipPanel.getLineHeight(12));
                MenuGroup.addRollItem("ChooseFAQ", "ChooseFAQ" + "name" + i, counts[0], counts[1] + 10 + 1 + i * 10 + (i - 1) * h);
            }
            inputKind = keyStr;
        }
    }
    /**
     * 设置Item 表.
     * @param items the String[] 值
     * @param p1 the byte[] 值
     * @param p2 the byte[] 值
     * @param titles the String[] 值
     */
    public static void setItemTables(String[] items, byte[] p1, byte[] p2, String[] titles) {
        faqTitles = items;
        itemTypes = p1;
        itemFlags = p2;
        itemLabels = titles;
    }

/*
 * BattleScreen - battle record screen: tab layout, record detail and summary panels.
 */

	public static boolean loadRecord(int list, long id, String source) {
		int index = findIndex(list, id);
		boolean loaded;
		if (index >= 0) {
			battleId = cachedIds[list][index];
			battleIndex = index;
			if (cachedKinds[list][index] != 16 && cachedKinds[list][index] != 112) {
				bodies[list][index] = scriptAPI.Renderer.DataReader.readString(source);
			} else {
				// kinds 16 and 112 carry a full detail record
				docFlags[index] = scriptAPI.Renderer.DataReader.readByte(source);
				docTitles[index] = scriptAPI.Renderer.DataReader.readString(source);
				docBodies[index] = scriptAPI.Renderer.DataReader.readString(source);
				byte lineCount = scriptAPI.Renderer.DataReader.readByte(source);
				docLines[index] = new String[lineCount];
				for (int i = 0; i < lineCount; i++) {
					docLines[index][i] = scriptAPI.Renderer.DataReader.readString(source);
				}
				byte senderCount = scriptAPI.Renderer.DataReader.readByte(source);
				docSenders[index] = new String[senderCount];
				for (int i = 0; i < senderCount; i++) {
					docSenders[index][i] = scriptAPI.Renderer.DataReader.readString(source);
				}
				docCounts[index] = scriptAPI.Renderer.DataReader.readInt(source);
				if (docCounts[index] > 0) {
					byte rectCount = scriptAPI.Renderer.DataReader.readByte(source);
					docRects[index] = new short[rectCount][2];
					for (int i = 0; i < rectCount; i++) {
						docRects[index][i][0] = scriptAPI.Renderer.DataReader.readShort(source);
						docRects[index][i][1] = scriptAPI.Renderer.DataReader.readShort(source);
					}
				}
				docSizes[index] = scriptAPI.Renderer.DataReader.readInt(source);
				if (docSizes[index] > 0) {
					byte iconCount = scriptAPI.Renderer.DataReader.readByte(source);
					docIcons[index] = new short[iconCount][2];
					for (int i = 0; i < iconCount; i++) {
						docIcons[index][i][0] = scriptAPI.Renderer.DataReader.readShort(source);
						docIcons[index][i][1] = scriptAPI.Renderer.DataReader.readShort(source);
					}
					byte areaCount = scriptAPI.Renderer.DataReader.readByte(source);
					docAreas[index] = new short[areaCount][2];
					for (int i = 0; i < areaCount; i++) {
						docAreas[index][i][0] = scriptAPI.Renderer.DataReader.readShort(source);
						docAreas[index][i][1] = scriptAPI.Renderer.DataReader.readShort(source);
					}
				}
				docNames[index] = scriptAPI.Renderer.DataReader.readString(source);
				String prefix = valneRen.data.TextTable.get(1670, "", (String[][])null);
				if (docNames[index].startsWith(prefix)) {
					docNames[index] = docNames[index].substring(prefix.length(), docNames[index].length());
				}
				byte textCount = scriptAPI.Renderer.DataReader.readByte(source);
				docTexts[index] = new String[textCount];
				for (int i = 0; i < textCount; i++) {
					docTexts[index][i] = scriptAPI.Renderer.DataReader.readString(source);
				}
			}
			entryStates[list][index] = 1;
			if (scriptAPI.Renderer.DataReader.isFinished(source)) {
				valneRen.data.DataLoader.release(source);
			}
			loaded = true;
		} else {
			loaded = false;
		}
		return loaded;
	}

	// kinds 19, 34 and 51 also match the four kinds just below them; state 2 matches any state
	public static long[] collectIds(int kind, int state) {
		long[] ids;
		if (cachedKinds == null) {
			ids = new long[0];
		} else {
			int count = 0;
			for (int i = 0; i < 50; i++) {
				if ((cachedKinds[0][i] == kind || (kind == 19 || kind == 34 || kind == 51) && kind - cachedKinds[0][i] > 0 && kind - cachedKinds[0][i] < 5)
						&& (state == 2 || entryStates[0][i] == state)) {
					count++;
				}
			}
			ids = new long[count];
			int next = 0;
			for (int i = 0; i < 50; i++) {
				if ((cachedKinds[0][i] == kind || (kind == 19 || kind == 34 || kind == 51) && kind - cachedKinds[0][i] > 0 && kind - cachedKinds[0][i] < 5)
						&& (state == 2 || entryStates[0][i] == state)) {
					ids[next++] = cachedIds[0][i];
				}
			}
		}
		return ids;
	}

	static void layoutRecordTabs() {
		int lW = TipPanel.iconWidth(40);
		int rW = TipPanel.iconWidth(41);

		enemyRect = new short[]{
			(short) (GameDialogs.panelRect[0] + 5),
			(short) (GameDialogs.panelRect[4] + 5 + GameDialogs.lineHeight),
			(short) (GameDialogs.panelRect[2] - 10),
			(short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight)
		};
		panelHeight = (short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight);

		final String[] TAB_TABLE_ARG_0 = {"", "", "", ""};
		short[][] dataRects = emptySlots;
		valneRen.game.comUI.TabControl.reset("battle");
		valneRen.game.comUI.TabControl.setBounds("battle", new short[]{
			GameDialogs.panelRect[0], GameDialogs.panelRect[4],
			GameDialogs.panelRect[2], GameDialogs.panelRect[5]
		});
		valneRen.game.comUI.TabControl.refresh();

		for (int i = 0; i < dataRects.length; ++i) {
			valneRen.game.comUI.TabControl.addTab("battle", emptySlots[i], null, false, (byte) 44);
		}

		battleFocus = -1;
		valneRen.game.comUI.MenuGroup.create("battle", true);
		valneRen.game.comUI.CommandBuffer.addButton(TAB_TABLE_ARG_0[0], 41, 10524, 10524, null, rW);
		valneRen.game.comUI.CommandBuffer.addButton(TAB_TABLE_ARG_0[1], 41, 10525, 10525, null, rW);
		valneRen.game.comUI.CommandBuffer.addButton(TAB_TABLE_ARG_0[2], 40, 2643, 2643, "", lW);
		valneRen.game.comUI.CommandBuffer.addButton(TAB_TABLE_ARG_0[3], 40, 2547, 2547, "", lW);

		if (valneRen.game.comUI.MenuGroup.getItemCount("battle") == 0) {
			int width = (GameDialogs.panelRect[2] - (2* rW + 2* lW)) / 3;
			
			valneRen.game.comUI.MenuGroup.setPosition("battle", TAB_TABLE_ARG_0[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
			valneRen.game.comUI.MenuGroup.setPosition("battle", TAB_TABLE_ARG_0[1], GameDialogs.panelRect[0] + width + rW, GameDialogs.bottomY);
			
			if (isPaused()) {
				// moved off screen
				valneRen.game.comUI.MenuGroup.setPosition("battle", TAB_TABLE_ARG_0[2], -100, -100);
			} else {
				valneRen.game.comUI.MenuGroup.setPosition("battle", TAB_TABLE_ARG_0[2], 2 * width +  GameDialogs.panelRect[0] + 2 * rW, GameDialogs.bottomY);
			}

			valneRen.game.comUI.MenuGroup.setPosition("battle", TAB_TABLE_ARG_0[3], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - lW, GameDialogs.bottomY);
		}		

		valneRen.game.comUI.MenuGroup.setFocus("battle", 1);
		actionState = 1;
	}

	static int runBattleTurn() {
		int action = 0;
		if (GameDialogs.handleNav() == 0) {
			return 0;
		}
		
		int state = TipPanel.checkState();

		if (state == 0) {
			byte prevFocus = battleFocus;
			valneRen.game.comUI.TabControl.update("battle", 3);
			battleFocus = (byte) valneRen.game.comUI.TabControl.getSelected("battle");

			if (actionState == 1 && valneRen.game.comUI.MenuGroup.getFocus("battle") == 0 && scriptAPI.Renderer.InputState.isPressed(1)) {
				actionState = 0;
				scriptAPI.Renderer.InputState.clear();
			}

			if (scriptAPI.Renderer.InputState.isPressed(262144)) {
				actionState = 1;
				TipPanel.markTime();
				valneRen.game.comUI.MenuGroup.setFocus("battle", valneRen.game.comUI.MenuGroup.getCount("battle") - 1);
				scriptAPI.Renderer.InputState.clear();
				return -1;
			}
			String selected = valneRen.game.comUI.MenuGroup.handleInput("battle", actionState == 1 ? 3 : 2);
			if (selected.endsWith("2")) {
				scriptAPI.Renderer.InputState.clear();
				action = 1;
			}
			else if (selected.endsWith("1")) {
				actionState = 1;
				return -1;
			}

			if (prevFocus == battleFocus) {
				int ret = -1;
				if (battleFocus == 0) {
					ret = handleDetailInput();
				} else if (battleFocus == 1) {
					valneRen.game.comUI.InfoPanelCache.update("ZHANGLIPIN", 3);
					actionState = 1;
				} else if (battleFocus == 2) {
					ret = updateGeneState();
				}
				if (ret >= 0) actionState = (byte) ret;
			} else {
				if (battleFocus == 0) {
					showDetail();
				} else if (battleFocus == 2) {
					initGenePanel();
				}
			}
		}

		if (state == 2 || action != 0) {
			if (actionState == 1) {
				byte tab = valneRen.game.comUI.MenuGroup.getFocus("battle");
				if (tab == 0) {
					if (detailKind == 5) {
						TipPanel.showMessage(valneRen.data.TextTable.get(1717, "", (String[][])null));
					} 
					else if (detailKind == 11) {
						TipPanel.showMessage(valneRen.data.TextTable.get(1718, "", (String[][])null));
					}
					else {
						if (detailLabel == null) {
							sendFightResult(battleId);
						}
						enterFight();
						nextPhase = 2; 
					}
				}
				else if (tab == 1) {
					openProcessPanel(0); 
					nextPhase = 1; 
					itemTexts = null;
					sendCourseCheck(battleId, 1);
				}
				else if (tab == 2) {
					if (!isPaused()) {
						sendDeleteMessage(0, -1, detailId);
						TipPanel.showNotice(valneRen.data.TextTable.get(1686, "", (String[][])null));

						return 0;
					}

				}
				else if (tab ==  3) {
					return 0;
				}
			}
			else if (actionState == 0) {
				if (battleFocus == 0) {
					applyDetailAction();
				}
			}
		}
		return -1;
	}

	static void drawBattleScreen() {
		TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, (GameDialogs.panelRect[1] + GameDialogs.lineGap - 5), GameDialogs.panelRect[2] + 40, (GameDialogs.panelRect[3] - GameDialogs.lineGap + 5));
		TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 309, false);
		GameDialogs.drawSelection();
		valneRen.game.comUI.TabControl.draw("battle");
		valneRen.game.comUI.MenuGroup.draw("battle", (actionState == 1), true);

		if (battleFocus == 0) {
			drawDetailPanel();
		} else if (battleFocus == 1) {
			drawSummaryPanel();
		} else if (battleFocus == 2) {
			drawGenePanel();
		}
	}

	public static void showDetail() {
		final String[] BATTLE_ARG_1 = {"", "", "", ""};
		String fallback = valneRen.data.TextTable.get(1406, "", (String[][])null);

		if (isPaused()) {
			detailValues = new String[] {
				TipPanel.formatDateTime(valneRen.gameHD.ArenaPanel.getRecordScore(battleId)),
				(detailTitle == null || detailTitle.equals("")) ? fallback : detailTitle,
				(description == null || description.equals("")) ? fallback : description,
				(attachmentNames == null) ? fallback : attachmentNames.length + "",
				(attachmentDescs == null) ? fallback: attachmentDescs.length + "",
				(detailTitle == null || detailTitle.equals("")) ? fallback : detailCountA + "",
				(detailTitle == null || detailTitle.equals("")) ? fallback : buffCount + ""
			};

			detailText = detailDesc;
			detailHints = detailExtras;
			detailKind = detailCategory;
			detailLabel = description;
			detailId = battleId;
		}

		else {
			detailValues = new String[] {
				(battleTimes2 == null || battleTimes2[0] == null) ? fallback : TipPanel.formatDateTime(battleTimes2[0][battleIndex]),
				(docTitles == null || docTitles[battleIndex] == null) ? fallback: docTitles[battleIndex],
				(docBodies == null || docBodies[battleIndex] == null) ? fallback: docBodies[battleIndex],
				(docLines == null || docLines[battleIndex] == null) ? fallback: docLines[battleIndex].length + "",
				(docSenders == null || docSenders[battleIndex] == null) ? fallback: docSenders[battleIndex].length + "",
				(docTitles == null || docTitles[battleIndex] == null) ? fallback : docCounts[battleIndex] +  "",
				(docTitles == null || docTitles[battleIndex] == null ) ? fallback : docSizes[battleIndex] + ""
			};

			detailText = docNames[battleIndex];
			detailHints = docTexts[battleIndex];
			detailKind = docFlags[battleIndex];
			detailLabel = descriptions[battleIndex];
			detailId = cachedIds[0][battleIndex];
		}
		
		valneRen.game.comUI.MenuGroup.create("battledetail", true);
		valneRen.game.comUI.CommandBuffer.addButton(BATTLE_ARG_1[0], 8, 2545, 2545, "", baseOffset);
		valneRen.game.comUI.CommandBuffer.addButton(BATTLE_ARG_1[1], 8, 2545, 2545, "", baseOffset);
		valneRen.game.comUI.CommandBuffer.addButton(BATTLE_ARG_1[2], 8, 2545, 2545, "", baseOffset);
		valneRen.game.comUI.CommandBuffer.addButton(BATTLE_ARG_1[3], 8, 2545, 2545, "", baseOffset);

		int buttonWidth = TipPanel.iconWidth(8);
		int BTN_H = TipPanel.iconHeight(8);
		int vPadding = (GameDialogs.panelRect[5] - 20 - GameDialogs.lineHeight - scriptAPI.Renderer.Graphics.fontHeight() * 3 - BTN_H * 4) / 5;

		if (valneRen.game.comUI.MenuGroup.getItemCount("battledetail") == 0) {
			int rowX = GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonWidth - 20;
			int rowY = GameDialogs.panelRect[4] + GameDialogs.lineHeight + 10 + scriptAPI.Renderer.Graphics.fontHeight() * 3 + vPadding;
			valneRen.game.comUI.MenuGroup.setPosition("battledetail", BATTLE_ARG_1[0], rowX, rowY);
			rowY += vPadding + BTN_H;
			valneRen.game.comUI.MenuGroup.setPosition("battledetail", BATTLE_ARG_1[1], rowX, rowY);
			rowY += vPadding + BTN_H;
			valneRen.game.comUI.MenuGroup.setPosition("battledetail", BATTLE_ARG_1[2], rowX, rowY);
			rowY += BTN_H + vPadding;
			valneRen.game.comUI.MenuGroup.setPosition("battledetail", BATTLE_ARG_1[3], rowX, rowY);
		}

		valneRen.game.comUI.InfoPanelCache.create("ZHANGLIPIN");
		short[] paneLRect = new short[] {
			enemyRect[0], enemyRect[1], (short) (enemyRect[2] - 20), enemyRect[3]
		};
		valneRen.game.comUI.InfoPanelCache.setBounds("ZHANGLIPIN",  paneLRect);
		int strHeight = TipPanel.wrapHeight(detailText, paneLRect[2] - 10) +  10; 
		valneRen.game.comUI.InfoPanelCache.setContentSize("ZHANGLIPIN", paneLRect[2],  strHeight); 

		if (confirmed2) {
			valneRen.game.channel.ShareDialog.setText(valneRen.game.channel.ShareDialog.confirmedText);
			confirmed2 = false;
		}
		else if (detailValues[2] != null && detailValues[2].equals("")) {
			if (detailKind == 1) {
				valneRen.game.channel.ShareDialog.setText(valneRen.game.channel.ShareDialog.typeOneText);
			} else if (detailKind == 5) {
				valneRen.game.channel.ShareDialog.setText(valneRen.game.channel.ShareDialog.typeFiveText);
			} else valneRen.game.channel.ShareDialog.setText(valneRen.game.channel.ShareDialog.defaultText);
		} 
		else valneRen.game.channel.ShareDialog.setText("");
	}

	public static int handleDetailInput() {
		int result = -1;

		if (valneRen.game.comUI.MenuGroup.getFocus("battledetail") == valneRen.game.comUI.MenuGroup.getCount("battledetail") - 1
			&& scriptAPI.Renderer.InputState.isPressed(2) && actionState == 0) {
			result = 1;
			scriptAPI.Renderer.InputState.clear();
			return result;
		} else {
			valneRen.game.comUI.MenuGroup.getFocus("battledetail");
		}

		String selected = valneRen.game.comUI.MenuGroup.handleInput("battledetail", actionState == 0 ? 3 : 2);
		if (selected.endsWith("2")) {
			applyDetailAction();
			result = 0;
			scriptAPI.Renderer.InputState.clear();
		} else if (selected.endsWith("1")) {
			result = 0;
		}

		return result;
	}

	public static void applyDetailAction() {
		
		byte tab = valneRen.game.comUI.MenuGroup.getFocus("battledetail");
		if (tab == 0) {
			nextPhase = 4;
			initEnemyDefeat();
		} else if (tab == 1) {
			nextPhase = 3;
			initEnemyLose();
		} else if (tab == 2) {
			nextPhase = 4;
			initEnemyDefeat();
			setEnemyResult(1);
		} else if (tab == 3) {
			nextPhase = 3;
			initEnemyLose();
			selectEnemyLoseTab(1);
		}
	}

	public static void drawDetailPanel() {
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight);
		int BTN_H = TipPanel.iconHeight(8);
		int rowX = GameDialogs.panelRect[0] +  10;
		int startY = GameDialogs.panelRect[4] + GameDialogs.lineHeight +  10;
		valneRen.data.TextTable.get(1406, "", (String[][])null);
		String[] labels = new String[] {
			valneRen.data.TextTable.get(1438, "", (String[][])null) + "",
			valneRen.data.TextTable.get(27, "", (String[][])null),
			valneRen.data.TextTable.get(2110, "", (String[][])null) + "",
			valneRen.data.TextTable.get(2085, "", (String[][])null) + "",
			valneRen.data.TextTable.get(2069, "", (String[][])null) + "",
			valneRen.data.TextTable.get(1687, "", (String[][])null),
			valneRen.data.TextTable.get(1688, "", (String[][])null)
		};
		int vPadding = (GameDialogs.panelRect[5]  - 20 - GameDialogs.lineHeight - scriptAPI.Renderer.Graphics.fontHeight() * 3 - BTN_H * 4) / 5;

		for (int i = 0; i < 3; i++) {
			int y = i * lineHeight + startY;
			TipPanel.drawText(labels[i], rowX, y, 0, 13421772);
			TipPanel.drawText(detailValues[i], rowX + scriptAPI.Renderer.Graphics.stringWidth(labels[i]), y, 0, 8321219);
		}

		int rowY = GameDialogs.panelRect[4] + GameDialogs.lineHeight + 10 + scriptAPI.Renderer.Graphics.fontHeight() * 3 + vPadding;
		int rowY2 = rowY + (BTN_H - scriptAPI.Renderer.Graphics.fontHeight()) / 2;

		for (int i = 3; i < labels.length; i++) {
			TipPanel.drawText(labels[i], rowX, rowY2, 0, 13421772);
			TipPanel.drawText(detailValues[i], rowX + scriptAPI.Renderer.Graphics.stringWidth(labels[i]), rowY2, 0, 8321219);
			rowY2 += BTN_H + vPadding;
		}

		valneRen.game.comUI.MenuGroup.draw("battledetail", actionState == 0, false);
		valneRen.game.channel.ShareDialog.draw(GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - baseOffset, (GameDialogs.panelRect[4]) - 1);
	}

	public static void drawSummaryPanel() {
		TipPanel.drawFramed(5, enemyRect[0], enemyRect[1], enemyRect[2], enemyRect[3]);
		int startX = enemyRect[0] + 5;
		int startY = enemyRect[1] + 5;

		if (isPaused() ? (detailText != null) : (docNames != null && detailText != null)) {
			if (detailText.equals("")) {
				TipPanel.drawText(valneRen.data.TextTable.get(1719, "", (String[][])null), startX, startY, 0, 13421772);
			} else {
				scriptAPI.Renderer.Graphics.setColor(13421772);
				short[] winData = valneRen.game.comUI.InfoPanelCache.getBounds("ZHANGLIPIN");
				short result = winData[2];
				int result2 = result + (valneRen.game.comUI.InfoPanelCache.drawScrollBar("ZHANGLIPIN", winData[0] + result, winData[1] + 5, winData[3] - 10) ? 0: 20);
				short cfg = valneRen.game.comUI.InfoPanelCache.getBounds("ZHANGLIPIN")[5];
				scriptAPI.Renderer.Graphics.drawWrapped(
					detailText, startX, startY - cfg, startX, startY, result2 - 10, enemyRect[3] - 10);
			}
		} else {
			TipPanel.drawText(valneRen.data.TextTable.get(1406, "", (String[][])null), startX, startY, 0, 13421772);
		}
	}

	// ==================== 基因面板 ====================

	public static void initGenePanel()
	{
		ItemList.removeList(LIST_GENE);
		short[] lr=new short[]{
			(short)(GameDialogs.panelRect[0]+5),
			(short)(GameDialogs.panelRect[4]+GameDialogs.lineHeight+5),
			(short)(GameDialogs.panelRect[2]-30),
			panelHeight
		};
		int cnt;
		if(ItemList.addList(LIST_GENE, lr)==0
			&&geneGroups!=null
			&&detailHints!=null)
		{
			cnt=detailHints.length;
			for(int i=0;i<cnt;i++){
				ItemList.addItem(LIST_GENE,60);
			}
		}
	}
	public static int updateGeneState()
	{
		int idx=ItemList.handleInput(LIST_GENE, actionState==0?3:2);
		if(ItemList.getItemCount(LIST_GENE)<=0&&actionState==0)
		{
			return 1;
		}
		if(idx==ItemList.getItemCount(LIST_GENE)&&actionState==0)
		{
			actionState=1;
			InputState.clearKeys();
			return 1;
		}
		if(idx<=-100)
		{
			actionState=0;
			InputState.clearKeys();
			return 0;
		}
		if(idx>=10000)
		{
			actionState=0;
			InputState.clearKeys();
			return 0;
		}
		return -1;
	}
	public static void drawGenePanel()
	{

		if(ItemList.getItemCount(LIST_GENE)<=0)
		{
			TipPanel.drawFramed(5,
				GameDialogs.panelRect[0]+5,
				GameDialogs.panelRect[4]+GameDialogs.lineHeight+5,
				GameDialogs.panelRect[2]-10,
				GameDialogs.panelRect[5]-GameDialogs.lineHeight-10
				);
			TipPanel.drawOutlinedText(TextTable.getText(1720,"",null),
				GameDialogs.panelRect[0]+10,
				GameDialogs.panelRect[4]+10+GameDialogs.lineHeight,
				0x7EF8C3,
				0,
				0);
		}
		else
		{
			int lt=ItemList.getListMetrics(LIST_GENE)[0];
			int tp=ItemList.getListMetrics(LIST_GENE)[1];
			int wd=ItemList.getListMetrics(LIST_GENE)[2];
			int ht=ItemList.getListMetrics(LIST_GENE)[3];
			int sbx=lt+wd;
			if(ItemList.drawList(LIST_GENE,sbx,tp+5,ht-10))
			{
				wd+=0;
			}
			else
			{
				wd+=20;
			}
			int ih=ItemList.getListMetrics(LIST_GENE)[5] / ItemList.getItemCount(LIST_GENE)-3;
			int ofs=ItemList.getListMetrics(LIST_GENE)[4];
			int[] sc=Graphics.getClip();
			Graphics.setClip(lt,
				tp-3, wd, ht);
			for(int j=0;j<ItemList.getItemCount(LIST_GENE);j++){
				int itemY=ItemList.getItemOffset(LIST_GENE,j);
				if(itemY+ih-ofs<=0)continue;
				if(itemY-ofs>ht)continue;
				boolean isFoc=ItemList.getSelectedIndex(LIST_GENE)==j
					&&actionState==0;
				TipPanel.drawFramed(5,
					lt,
					tp+itemY-ofs,
					wd,
					ih
					);
				int dy=tp-ofs+itemY;
				String[] lns=TextLayout.split(detailHints[j],"\n");
				int nl=lns.length;
				if(nl>3) nl=3;
					TipPanel.drawText(lns[0],
						lt+5,
						dy,
						0,
						0xcccccc);
					for(int k=1;k<nl;k++)
					{
						TipPanel.drawText(lns[k],
							lt+5,
							dy+k*20,
							0,
							0x32c859);
					}
				if(isFoc)
				{
					TipPanel.drawFramed(3,
						lt-2,
						tp+itemY-3-ofs,
						wd+4,
						ih+6
						);
				}
			}
			Graphics.setClip(sc[0],sc[1],sc[2],sc[3]);
		}
	}

	// ==================== 败北面板 ====================

	static void initEnemyLose()
	{
		enemyRect=new short[]{
			(short)(GameDialogs.panelRect[0]+5),
			(short)(GameDialogs.panelRect[4]+5+GameDialogs.lineHeight),
			(short)(GameDialogs.panelRect[2]-10),
			(short)(GameDialogs.panelRect[5]-10-GameDialogs.lineHeight)
		};
		contentHeight=enemyRect[3];
		String[] ct={""};
		short[][] toks=emptyRows;
		TabControl.clearAll(TAB_ENEMYLOSE);
		TabControl.addTab(TAB_ENEMYLOSE,new short[]{
			GameDialogs.panelRect[0], GameDialogs.panelRect[4],
			GameDialogs.panelRect[2], GameDialogs.panelRect[5]
		});
		TabControl.refresh();
		int tc=toks.length;
		for(int i=0;i<tc;i++)
		{
			TabControl.addItemWithOptions(TAB_ENEMYLOSE,
				emptyRows[i],
				null,
				false,
				(byte)44);
		}
		MenuGroup.removeGroup(TAB_ENEMYLOSE,true);
		CommandBuffer.addCommandEx(ct[0],
			40,
			2547,
			2547,
			"",
			BattleScreen.baseOffset);
		if(MenuGroup.addGroup(TAB_ENEMYLOSE)==0)
			{
				MenuGroup.addRollItem(TAB_ENEMYLOSE,
					ct[0],
					GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-TipPanel.iconWidth(40),
					GameDialogs.bottomY);
			}
		loseState=0;
		enemyFocus = -1;
	}

	static int updateLosePanel()
	{
		if(GameDialogs.handleNav()==0)
		{
			return 0;
		}
		int xv=-1;//不关闭面板
		int quit=0;
		int sel=TipPanel.checkState();
		if(sel==0)
		{
			int oldFoc=enemyFocus;
			TabControl.handleInput(TAB_ENEMYLOSE, 3);
			enemyFocus=(byte)TabControl.getSelectedIndex(TAB_ENEMYLOSE);

			int themeIdx;
			if(loseState==1&&MenuGroup.getSelectedIndex(TAB_ENEMYLOSE) == 0&&
				(InputState.isKeyPressed(1)||InputState.isKeyHeld(1))){
				loseState=0;
				InputState.clearKeys();
			}
			if(InputState.isKeyPressed(262144))
			{
				loseState=1;
				TipPanel.markTime();
				MenuGroup.setSelection(TAB_ENEMYLOSE,MenuGroup.getFreeSlot(TAB_ENEMYLOSE)-1);
				InputState.clearKeys();
				return -1;
			}
			String gt=MenuGroup.handleInput(TAB_ENEMYLOSE,
				loseState==1?3:2);
			if(gt.endsWith("2"))
			{
				quit=1;
				InputState.clearKeys();
			}
			else if(gt.endsWith("1"))
			{
				loseState=1;
				return xv;
			}

			if(oldFoc==enemyFocus)
			{

				if(enemyFocus==0){
					themeIdx=updateLoseState();
				}else if(enemyFocus==1){
					themeIdx=checkBattleCount();
				}else{
					themeIdx=-1;
				}
				if(themeIdx >= 0)
					loseState=(byte)themeIdx;
			}
			else if(enemyFocus==0)
			{
				initLoseGene();
			}
			else if(enemyFocus==1)
			{
				buildUnitList();
			}
		}
		if(sel==2||quit!=0)
		{
			if(loseState==1)
			{
				xv=0;
			}
		}
		return xv;
	}

	static void drawLosePanel()
	{
		TipPanel.drawFramed(0x18,
			GameDialogs.panelRect[0]-20,
			GameDialogs.panelRect[1]+GameDialogs.lineGap-5,
			GameDialogs.panelRect[2]+40,
			GameDialogs.panelRect[3]-GameDialogs.lineGap+5);
		TipPanel.drawSlot(GameDialogs.panelRect[0]-20,
			GameDialogs.panelRect[1],
			GameDialogs.fontSize,
			GameDialogs.panelRect[2]+40,
			305,false);
		GameDialogs.drawSelection();
		TabControl.draw(TAB_ENEMYLOSE);
		if(enemyFocus==0)
		{
			drawLoseGene();
		}
		else if(enemyFocus==1)
		{
			drawUnitList();
		}
		MenuGroup.drawMenu(TAB_ENEMYLOSE,loseState==1,true);
	}

	// ==================== 战败基因面板 ====================

	public static void initLoseGene()
	{
		int k,cnt;
		ItemList.removeList(LIST_LOSE);
		short[] lr = new short[]{
			enemyRect[0],
			enemyRect[1],
			enemyRect[2],
			enemyRect[3]
		};
		if(ItemList.addList(LIST_LOSE,lr)==0)
		{
			if(isPaused()){
				if(attachmentDescs!=null)
				{
					cnt= attachmentDescs.length;
					for(k=0;k<cnt;k++){
						ItemList.addItem(LIST_LOSE,60);
					}
				}
			}else{
				if(docSenders!=null&&docSenders[battleIndex]!=null)
				{
					cnt=docSenders[battleIndex].length;
					for(k=0;k<cnt;k++){
						ItemList.addItem(LIST_LOSE,60);
					}
				}
			}
		}
	}

	public static int updateLoseState()
	{
		int note=ItemList.handleInput(LIST_LOSE, loseState==0?3:2);
		if(ItemList.getItemCount(LIST_LOSE)<=0&&loseState==0)
		{
			return 1;
		}
		if(note==ItemList.getItemCount(LIST_LOSE)&&loseState==0)
		{
			loseState=1;
			InputState.clearKeys();
			return 1;
		}
		if(note<=-100)
		{
			loseState=0;
			InputState.clearKeys();
			return 0;
		}
		if(note>=10000)
		{
			loseState=0;
			InputState.clearKeys();
			return 0;
		}
		return -1;
	}

	public static void drawLoseGene()
	{

		if(ItemList.getItemCount(LIST_LOSE)<=0)
		{
			TipPanel.drawFramed(5,
				enemyRect[0],
				enemyRect[1],
				enemyRect[2],
				enemyRect[3]);
			TipPanel.drawOutlinedText(TextTable.getText(1664, "", null),
				enemyRect[0]+5,
				enemyRect[1]+5,
				0x7EF8C3,
				0,
				0);
		}
		else
		{
			int lt=ItemList.getListMetrics(LIST_LOSE)[0];
			int tp=ItemList.getListMetrics(LIST_LOSE)[1];
			int wd=ItemList.getListMetrics(LIST_LOSE)[2];
			int ht=ItemList.getListMetrics(LIST_LOSE)[3];
			int sbx=lt+wd;
			ItemList.drawList(LIST_LOSE,sbx,tp,ht);
			int ih=ItemList.getListMetrics(LIST_LOSE)[5] / ItemList.getItemCount(LIST_LOSE)-3;
			int ofs=ItemList.getListMetrics(LIST_LOSE)[4];
			int[] sc=Graphics.getClip();
			Graphics.setClip(lt,
				tp, wd, ht);
			for(int j=0;j<ItemList.getItemCount(LIST_LOSE);j++){
				int itemY=ItemList.getItemOffset(LIST_LOSE,j);
				if(itemY+ih-ofs<=0)continue;
				if(itemY-ofs>ht)continue;
				boolean isFoc=ItemList.getSelectedIndex(LIST_LOSE)==j
					&&loseState==0;
				TipPanel.drawFramed(5,
					lt,
					tp+itemY-ofs,
					wd,
					ih
					);
				int dy=tp-ofs+itemY;
				String oi=isPaused()? (attachmentDescs[j]):(docSenders[battleIndex][j]);
				String[] lns=TextLayout.split(oi,"\n");
				int nl=lns.length;
				if(nl>3) nl=3;
					TipPanel.drawText(lns[0],
						lt+5,
						dy,
						0,
						0xcccccc);
					for(int k=1;k<nl;k++)
					{
						TipPanel.drawText(lns[k],
							lt+5,
							dy+k*20,
							0,
							0x32c859);
					}
				if(isFoc)
				{
					TipPanel.drawFramed(3,
						lt-2,
						tp+itemY-3-ofs,
						wd+4,
						ih+6
						);
				}
			}
			Graphics.setClip(sc[0],sc[1],sc[2],sc[3]);
		}
	}

	// ==================== 战败单位面板 ====================

	public static void buildUnitList()
	{
		InfoPanelCache.removePanel(LIST_UNIT);
		short[] ps=new short[]{(short)(enemyRect[0]+5),(short)(enemyRect[1]+5),
			(short)(enemyRect[2]-30),(short)(enemyRect[3]-10)};
		InfoPanelCache.addPanelData(LIST_UNIT,ps);
		int bc=0;
		int unmatchedCount;
		int i,j;
		short[][] primary=null, secondary=null;

		if(isPaused()) {
			primary=buffPairs;
			secondary=debuffPairs;
		}else{
			if(docIcons!=null&&docIcons[battleIndex]!=null){primary=docIcons[battleIndex];}
			if(docAreas!=null&&docAreas[battleIndex]!=null){secondary=docAreas[battleIndex];}
		}

		if(primary!=null) bc=primary.length;
		unmatchedCount=bc;
		if(secondary!=null)
		{
			for(i=0;i<secondary.length;i++)
			{
				boolean chk=true;
				for(j=0;j<bc;j++)
				{
					if(secondary[i][0]==primary[j][0])
					{
						chk=false;
						break;
					}
				}
				if(chk)unmatchedCount++;
			}
		}
		sourceBounds=new short[unmatchedCount];
		bc=0;
		if(primary!=null)
		{
			bc=primary.length;
			for(i=0; i<bc; i++)
			{
				sourceBounds[i]=primary[i][0];
			}
		}
		if(secondary!=null)
		{
			unmatchedCount=bc;
			for(i=0;i<secondary.length;i++)
			{
				boolean chk=true;
				for(j=0;j<bc;j++)
				{
					if(secondary[i][0]==primary[j][0])
					{
						chk=false;
						break;
					}
				}
				if(chk)
				{
					sourceBounds[unmatchedCount]=secondary[i][0];
					unmatchedCount++;
				}
			}
		}
		int ch=BattleScreen.lineHeight+BattleScreen.lineHeight*sourceBounds.length;
		InfoPanelCache.setRange(LIST_UNIT,ps[2],ch);
	}

	public static int checkBattleCount()
	{
		int ret;
		if(InfoPanelCache.handleInput(LIST_UNIT, loseState==0?3:2)==2
			||
			(InfoPanelCache.getPanel(LIST_UNIT)[3]>=InfoPanelCache.getPanel(LIST_UNIT)[7]&&loseState==0))
		{
			InputState.clearKeys();
			ret=1;
		}
		else
		{
			ret=-1;
		}
		return ret;
	}

	public static void drawUnitList()
	{
		TipPanel.drawFramed(5,
				enemyRect[0],
				enemyRect[1],
				enemyRect[2],
				enemyRect[3]);
		int lt=enemyRect[0]+5;
		int tp=enemyRect[1]+5;

		if(BattleScreen.sourceBounds.length>0){
			short[] pb=InfoPanelCache.getPanel(LIST_UNIT);
			short fx=pb[2];
			short fw=(short)(InfoPanelCache.drawPanel(LIST_UNIT,
				pb[0]+fx,
				pb[1]+5,
				pb[3]-10)?0:20);
			fx+=fw;
			int hy=tp-pb[5];
			int cx1=lt+fx/3;
			int cx2=lt+fx*2/3;
			int[]sc=Graphics.getClip();
			Graphics.setClip(pb[0], pb[1], fx, pb[3]);
			if(BattleScreen.lineHeight+hy>tp)
			{
				TipPanel.drawText(TextTable.getText(843, "", null),
					lt+15,
					hy,
					0,
					0x339999);
				TipPanel.drawText(TextTable.getText(1665, "", null),
					cx1,
					hy,
					0,
					0x339999);
				TipPanel.drawText(TextTable.getText(945, "", null),
					cx2,
					hy,
					0,
					0x339999);
			}
			int ry=hy+BattleScreen.lineHeight;
			short[][] primary=null, secondary=null;
			if(isPaused()){
				primary=buffPairs;
				secondary=debuffPairs;
			}else{
				if(docIcons!=null&&docIcons[battleIndex]!=null){primary=docIcons[battleIndex];}
				if(docAreas!=null&&docAreas[battleIndex]!=null){secondary=docAreas[battleIndex];}
			}

			for(int ui=0;ui<BattleScreen.sourceBounds.length;ui++){
				if(BattleScreen.lineHeight+ry<=tp)continue;
				if(ry>=contentHeight+tp)continue;
				TipPanel.drawText(((ui+1)+".")+
					ItemNames.getName(BattleScreen.sourceBounds[ui]),
					lt,
					ry+BattleScreen.lineHeight*ui,
					0,
					0x7EF8C3);
				boolean useDef=true;
				if(
					primary!=null)
				{
					for(int k=0;k<primary.length;k++)
					{
						if(BattleScreen.sourceBounds[ui]==primary[k][0])
						{
							TipPanel.drawText(""+primary[k][1],
								cx1,
								ry+BattleScreen.lineHeight*ui,
								0,
								0x7EF8C3);
							useDef=false;
							break;
						}
					}
				}
				if(useDef)
					TipPanel.drawText("0",
						cx1,
						ry+BattleScreen.lineHeight*ui,
						0,
						0x7EF8C3);
				useDef=true;
				if(secondary!=null)
				{
					for(int k=0;k<secondary.length;k++)
					{
						if(BattleScreen.sourceBounds[ui]==secondary[k][0])
						{
							TipPanel.drawText(""+
								secondary[k][1],
								cx2,
								ry+BattleScreen.lineHeight*ui,
								0,
								0x7EF8C3);
							useDef=false;
							break;
						}
					}
				}
				if(useDef)
					TipPanel.drawText("0",
						cx2,
						ry+BattleScreen.lineHeight*ui,
						0,
						0x7EF8C3);
			}
			Graphics.setClip(sc[0],sc[1],sc[2],sc[3]);
		}else {
			TipPanel.drawOutlinedText(TextTable.getText(1666, "", null),
				lt,
				tp,
				0x7EF8C3,
				0,
				0);
		}
	}

	static void initEnemyDefeat()
	{
		BattleScreen.enemyRect=new short[]{
			(short)(GameDialogs.panelRect[0]+5),
			(short)(GameDialogs.panelRect[4]+5+GameDialogs.lineHeight),
			(short)(GameDialogs.panelRect[2]-10),
			(short)(GameDialogs.panelRect[5]-10-GameDialogs.lineHeight)
		};
		BattleScreen.contentHeight=BattleScreen.enemyRect[3];
		int rightInset=TipPanel.iconWidth(40);
		String[] ct={""};
		short[][] toks=emptyRowsEnemy;
		TabControl.clearAll(TAB_ENEMYDEFEAT);
		TabControl.addTab(TAB_ENEMYDEFEAT,new short[]{
			GameDialogs.panelRect[0], GameDialogs.panelRect[4],
			GameDialogs.panelRect[2], GameDialogs.panelRect[5]
		});
		TabControl.refresh();
		int tc=toks.length;
		for(int i=0;i<tc;i++)
		{
			TabControl.addItemWithOptions(TAB_ENEMYDEFEAT,
				emptyRowsEnemy[i],
				null,
				false,
				(byte)44);
		}
		MenuGroup.removeGroup(TAB_ENEMYDEFEAT,true);
		CommandBuffer.addCommandEx(ct[0],
			40,
			2547,
			2547,
			"",
			rightInset);
		if(MenuGroup.addGroup(TAB_ENEMYDEFEAT)==0)
			{
				MenuGroup.addRollItem(TAB_ENEMYDEFEAT,
					ct[0],
					GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-rightInset,
					GameDialogs.bottomY);
			}
		BattleScreen.enemyLoseState=0;
		BattleScreen.enemyKind=-1;
	}

    

    static int updateAsk() {
        int result = 0;
        int choiceMade = 0;

        if (GameDialogs.handleNav() != 0) {
            int state = TipPanel.checkState();

            if (state == 0) {
                int prevKind = enemyKind;
                TabControl.handleInput("enemyEnelose", 3);
                enemyKind = (byte) TabControl.getSelectedIndex("enemyEnelose");

                // While the menu has focus and its first item is selected, key 1 hands focus back
                // to the list by unlocking it.
                if (enemyLoseState == 1 && MenuGroup.getSelectedIndex("enemyEnelose") == 0) {
                    if (InputState.isKeyPressed(1) || InputState.isKeyHeld(1)) {
                        enemyLoseState = 0;
                        InputState.clearKeys();
                    }
                }

                // This key moves focus from the list to the menu. It locks the list and selects
                // the slot just before the first free one, which is the last filled menu item,
                // then reports the dialog as still open.
                if (InputState.isKeyPressed(0x40000)) {
                    TipPanel.markTime();
                    enemyLoseState = 1;
                    int count = MenuGroup.getFreeSlot("enemyEnelose");
                    MenuGroup.setSelection("enemyEnelose", count - 1);
                    InputState.clearKeys();
                    return -1;
                }

                // The menu is driven with action 3 while the list is locked and action 2
                // otherwise. checkEnemyResult swaps these, so only one of the two controls takes
                // full input at a time.
                int action = 2;
                if (enemyLoseState == 1) action = 3;

                String id = MenuGroup.handleInput("enemyEnelose", action);
                // Menu ids are told apart only by their last character: one ending in "2" finishes
                // the dialog once the list is locked, and one ending in "1" locks the list and
                // reports the dialog as still open.
                if (id.endsWith("2")) {
                    choiceMade = 1;
                    InputState.clearKeys();
                } else if (id.endsWith("1")) {
                    enemyLoseState = 1;
                    return -1;
                }

                // The tab-specific list handler runs only when the tab did not change this frame.
                // After a switch, the new tab's list is rebuilt instead, so input is never fed to
                // a list that was laid out for the other tab.
                if (prevKind == enemyKind) {
                    int innerResult = -1;
                    if (enemyKind == 0) {
                        innerResult = checkEnemyResult();
                    } else if (enemyKind == 1) {
                        innerResult = canOpenList();
                    }
                    // A negative result means the list made no decision, so the lock state is
                    // kept. Zero or above replaces enemyLoseState, narrowed to a byte.
                    if (innerResult >= 0) {
                        enemyLoseState = (byte) innerResult;
                    }
                } else {
                    if (enemyKind == 0) {
                        fillEnemyGenes();
                    } else if (enemyKind == 1) {
                        layoutList();
                    }
                }
            }

            // The dialog returns 0, meaning finished, only when the list is locked and either
            // TipPanel reports state 2 or a "2" item was picked. Every other frame while
            // navigation is active returns -1.
            if (state == 2 || choiceMade != 0) {
                if (enemyLoseState == 1) {
                    return result;
                }
            }
            result = -1;
        }

        return result;
    }

    static void drawAskPanel() {
        TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 238, false);
        GameDialogs.drawSelection();
        TabControl.draw("enemyEnelose");

        // 绘制菜单
        boolean locked = enemyLoseState == 1;
        boolean showArrow = true;
        MenuGroup.drawMenu("enemyEnelose", locked, showArrow);

        if (enemyKind == 0) {
            drawEnemyLines();
        } else if (enemyKind == 1) {
            drawRows();
        }
    }

    /**
     * The list is rebuilt from scratch, with one 60-high row per attachment name while paused, or
     * one per line of the current battle's docLines. Its height is contentHeight and not
     * enemyRect[3].
     */
    public static void fillEnemyGenes() {
        ItemList.removeList("battleEneGene");
        int result = ItemList.addList("battleEneGene",
                new short[]{enemyRect[0], enemyRect[1], enemyRect[2], (short) contentHeight});

        if (result == 0) {
            if (isPaused()) {
                if (attachmentNames != null) {
                    for (int i = 0; i < attachmentNames.length; i++) {
                        ItemList.addItem("battleEneGene", 60);
                    }
                }
            } else {
                // If the current battle has no lines, the list is left empty, and drawEnemyLines
                // then shows the "none" message.
                if (docLines == null || docLines[battleIndex] == null) {
                    return;
                }
                for (int i = 0; i < docLines[battleIndex].length; i++) {
                    ItemList.addItem("battleEneGene", 60);
                }
            }
        }
    }

    public static int checkEnemyResult() {
        int result = -1;
        int action = 2;
        if (enemyLoseState == 0) action = 3;
        int touched = ItemList.handleInput("battleEneGene", action);

        // With an empty list and the list unlocked, there is nothing to navigate, so the result is
        // 1 and focus goes straight to the menu.
        if (ItemList.getItemCount("battleEneGene") > 0 || enemyLoseState != 0) {
            // A touched value equal to the item count is one past the last item, and moving past
            // the end hands focus to the menu. Values of -100 or less and 10000 or more both
            // unlock the list and are treated as leaving it.
            if (touched == ItemList.getItemCount("battleEneGene") && enemyLoseState == 0) {
                enemyLoseState = 1;
                InputState.clearKeys();
                result = 1;
            } else if (touched <= -100) {
                enemyLoseState = 0;
                InputState.clearKeys();
                result = 0;
            } else if (touched >= 10000) {
                enemyLoseState = 0;
                InputState.clearKeys();
                result = 0;
            }
        } else {
            result = 1;
        }
        return result;
    }

    public static void drawEnemyLines() {
        // 列表裁剪区域
        int clipX = ItemList.getListMetrics("battleEneGene")[0];
        int clipY = ItemList.getListMetrics("battleEneGene")[1];
        int clipW = ItemList.getListMetrics("battleEneGene")[2];
        int clipH = ItemList.getListMetrics("battleEneGene")[3];

        if (ItemList.getItemCount("battleEneGene") > 0) {
            ItemList.drawList("battleEneGene", clipX + clipW, clipY, clipH);

            // 列表项
            int itemHeight = ItemList.getListMetrics("battleEneGene")[5] / ItemList.getItemCount("battleEneGene") - 3; // 行高
            int scroll = ItemList.getListMetrics("battleEneGene")[4]; // 滚动偏移

            int[] saveClip = Graphics.getClip();
            Graphics.setClip(clipX, clipY, clipW, clipH);

            for (int i = 0; i < ItemList.getItemCount("battleEneGene"); i++) {
                int itemTop = ItemList.getItemOffset("battleEneGene", i); // 项顶部Y
                // Only rows that overlap the clip window after scrolling are drawn. A row is
                // skipped when its bottom is at or above the top, or when its top is below the
                // bottom edge.
                if (itemTop + itemHeight - scroll > 0 && itemTop - scroll <= clipH) {
                    // The highlight appears only while the list holds focus, so a locked list
                    // never shows a selected row.
                    boolean sel = (ItemList.getSelectedIndex("battleEneGene") == i && enemyLoseState == 0);
                    TipPanel.drawFramed(5, clipX, clipY + itemTop - scroll, clipW, itemHeight);
                    int textY = clipY - scroll + itemTop;
                    String content = "";
                    if (isPaused()) {
                        content = attachmentNames[i];
                    } else {
                        content = docLines[battleIndex][i];
                    }
                    String[] parts = TextLayout.split(content, "\n");
                    int maxLines = parts.length;
                    // At most three lines of an entry are shown. The first is drawn in grey and
                    // the rest in green at 20-pixel steps, because the 60-high row fits three of
                    // them.
                    if (maxLines > 3) maxLines = 3;
                    TipPanel.drawText(parts[0], clipX + 5, textY, 0, 0xcccccc);
                    for (int j=1; j<maxLines; j++) {
                        TipPanel.drawText(parts[j], clipX + 5, textY + j*20, 0, 0x32c859);
                    }
                    if (sel) {
                        TipPanel.drawFramed(3, clipX - 2, (clipY + itemTop) - 3 - scroll, clipW + 4, itemHeight + 6);
                    }
                }
            }

            // The clip saved before drawing is restored so later drawing is not cut to the list
            // area.
            Graphics.setClip(saveClip[0], saveClip[1], saveClip[2], saveClip[3]);
        } else {
            TipPanel.drawFramed(5, enemyRect[0], enemyRect[1], enemyRect[2], enemyRect[3]);
            TipPanel.drawOutlinedText(TextTable.getText(1667, "di_\u6ca1\u6709\u4fd8\u864f", (String[][]) null), enemyRect[0] + 5, enemyRect[1] + 5, 0x7ef8c3, 0, 0);
        }
    }

    static void drawFaqList() {
        TipPanel.drawFramed(4, faqRect[0], faqRect[1], faqRect[2], faqRect[3]);

        byte selected = MenuGroup.getSelectedIndex("ChooseFAQ");
        for (int i = 0; i < faqNames.length; i++) {
            TipPanel.drawFramed(25, faqRect[0] + 20, MenuGroup.getItemY("ChooseFAQ", "ChooseFAQname" + i), itemWidth, TipPanel.iconHeight(12));

            if (i == selected) {
                TipPanel.drawFramed(3, faqRect[0] + 15, MenuGroup.getItemY("ChooseFAQ", "ChooseFAQname" + i) - 5, itemWidth + 10, TipPanel.iconHeight(12) +10);
            }
            Graphics.setColor(0xfac256);
            Graphics.drawString(faqNames[i], faqRect[0] + (faqRect[2] - Graphics.stringWidth(faqNames[i])) / 2, MenuGroup.getItemY("ChooseFAQ", "ChooseFAQname" + i) + (TipPanel.iconHeight(12) -  Graphics.fontHeight()) / 2, 0);
        }
    }

    static void resetFaqState() {
        categoryIndex = -1;
        lineSpacing = -1;
        descInput = "";
        detailInput = "";
        hintText = "";
        selectedIndex = -1;
        loadFaqQuestions();
    }

    static int handleFaqInput() {
        int result = -1;
        int itemH = TipPanel.iconHeight(12);
        // The returned font height is unused here. handleFaqInput always returns -1.
        Graphics.fontHeight();

        // The hit tests are checked in order and only the first match sets lastScroll. The
        // highlight drawn later depends on this value, so overlapping areas go to the earlier
        // test.
        if (InputState.isPointerIn(1, bottomBarRect[0], bottomBarRect[1], bottomBarRect[2], bottomBarRect[3])) {
            lastScroll = 0;
            TipPanel.startPress(bottomBarRect[0], bottomBarRect[1], bottomBarRect[2], bottomBarRect[3]);
        } else if (InputState.isPointerIn(1, battleRectC[0], battleRectC[1], battleRectC[2], battleRectC[3])) {
            lastScroll = 4;
            TipPanel.startPress(battleRectC[0], battleRectC[1], battleRectC[2], battleRectC[3]);
        } else if (InputState.isPointerIn(1, panelRect[0] + 5, panelRect[1] + itemH + 15, panelRect[2], itemH + 10)) {
            lastScroll = 5;
            TipPanel.markTime();
        } else if (InputState.isPointerIn(1, panelRect[0] + 5, panelRect[1] + itemH * 2 + 25, panelRect[2], itemH + 10)) {
            lastScroll = 1;
            TipPanel.markTime();
        } else if (InputState.isPointerIn(1, panelRect[0] + 5, panelRect[1] + itemH * 3 + 40, panelRect[2], panelRect[3] - itemH * 4 - 65)) {
            lastScroll = 2;
            TipPanel.markTime();
        } else if (InputState.isPointerIn(1, panelRect[0] + 10, panelRect[1] + panelRect[3] - 20 - itemH, panelRect[2], itemH + 10)) {
            lastScroll = 3;
            TipPanel.markTime();
        }

        if (categories != null) {
            // categoryIndex is 1-based and -1 or 0 means nothing chosen. When it equals
            // categories.length, the last category is selected, and it takes free-text description
            // input.
            if (categoryIndex == categories.length) {
                String input = InputState.getInput("autoFAQtitledetail_input");
                // A text field is copied only when it is non-empty and differs from the stored
                // value. The field is then cleared, so each entry is taken once and clearing never
                // blanks a stored value.
                if (!input.equals("") && !descInput.equals(input)) {
                    descInput = input;
                    InputState.clearInput("autoFAQtitledetail_input");
                }
            } else if (categoryIndex != 0 && categoryIndex != -1 && lineSpacing == lineCache[categoryIndex - 1].length) {
                String input = InputState.getInput("autoFAQtitledetail_input");
                if (!input.equals("") && !descInput.equals(input)) {
                    descInput = input;
                    InputState.clearInput("autoFAQtitledetail_input");
                }
            }
        }

        String detailInputValue = InputState.getInput("faqask_detail_input");
        if (lineCache != null && !detailInputValue.equals("") && !detailInput.equals(detailInputValue)) {
            detailInput = detailInputValue;
            InputState.clearInput("faqask_detail_input");
        }

        String phoneInputValue = InputState.getInput("faqask_user_phone_num_input");
        if (!phoneInputValue.equals("") && !hintText.equals(phoneInputValue)) {
            hintText = phoneInputValue;
            InputState.clearInput("faqask_user_phone_num_input");
        }
        return result;
    }

    static void drawFaqDetail() {
        int itemH = TipPanel.iconHeight(12);
        int textH =  Graphics.fontHeight();

        TipPanel.drawFramed(29, panelRect[0] + 25, panelRect[1] + itemH + 20, panelRect[2] - 40, itemH);
        TipPanel.drawFramed(29, panelRect[0] + 25, panelRect[1] + itemH * 2 + 30, panelRect[2] - 40, itemH);
        TipPanel.drawFramed(29, panelRect[0] + 25, panelRect[1] + itemH * 3 + 40, panelRect[2] - 40, panelRect[3] - itemH * 4 - 65);

        Graphics.setColor(0xffffff);
        String typeDisplay = (categoryIndex != -1 && categoryIndex != 0 && categories != null) ? categories[categoryIndex - 1]
                : TextTable.getText(2495, "di_\u9009\u62e9\u95ee\u9898\u7c7b\u578b\u5fc5\u9009", (String[][]) null);
        Graphics.drawString(typeDisplay, panelRect[0] + 30, panelRect[1] + itemH + 20 + (itemH - textH) / 2, 0);

        if (categories != null && categoryIndex != -1 && categoryIndex != 0) {
            if (lineCache != null) {
                if (lineSpacing != 0 && lineSpacing != -1) {
                    // The description row shows the stored text only for the custom slot.
                    // Otherwise it shows the preset line at index lineSpacing - 1, or the
                    // "required" prompt when no line is chosen.
                    if (lineSpacing == lineCache[categoryIndex - 1].length) {
                        if (descInput.equals("")) {
                            Graphics.drawString(TextTable.getText(2494, "di_\u9009\u62e9\u95ee\u9898\u63cf\u8ff0\u5fc5\u9009", (String[][]) null),
                                    panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, 0);
                        } else {
                            Graphics.drawString(descInput, panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, 0);
                            Graphics.drawStringBox(descInput, panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2,
                                    panelRect[2] - 50, textH);
                        }
                    } else {
                        Graphics.drawString(lineCache[categoryIndex - 1][lineSpacing - 1], panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, 0);
                    }
                } else if (categoryIndex == categories.length) {
                    if (descInput.equals("")) {
                        Graphics.drawString(TextTable.getText(2494, "di_\u9009\u62e9\u95ee\u9898\u63cf\u8ff0\u5fc5\u9009", (String[][]) null),
                                panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, 0);
                    } else {
                        Graphics.drawStringBox(descInput, panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2,
                                panelRect[2] - 50, textH);
                    }
                } else {
                    Graphics.drawString(TextTable.getText(2494, "di_\u9009\u62e9\u95ee\u9898\u63cf\u8ff0\u5fc5\u9009", (String[][]) null),
                            panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, 0);
                }
            }
        } else {
            Graphics.drawString(TextTable.getText(2494, "di_\u9009\u62e9\u95ee\u9898\u63cf\u8ff0\u5fc5\u9009", (String[][]) null),
                    panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, 0);
        }

        if (detailInput.equals("")) {
            Graphics.setColor(0x9c9c9c);
            Graphics.drawString(TextTable.getText(2496, "di_\u95ee\u9898\u8be6\u7ec6\u63cf\u8ff0\u957f\u5ea6\u9650\u5236", (String[][]) null), panelRect[0] + 30, panelRect[1] + itemH * 3 + 45, 0);
        } else {
            Graphics.setColor(0xffffff);
            Graphics.drawStringBox(detailInput, panelRect[0] + 30, panelRect[1] + itemH * 3 + 45, panelRect[0] + 30, panelRect[1] + itemH * 3 + 45,
                    panelRect[2] - 50, panelRect[3] - itemH * 4 - 50);
        }

        String label = TextTable.getText(2498, "di_\u624b\u673a\u53f7", (String[][]) null);
        Graphics.setColor(0xffffff);
        Graphics.drawString(label, panelRect[0] + 25, panelRect[1] + panelRect[3] - 15 - (itemH + textH) / 2, 0);

        // The phone field fills the panel width left after the label, with a 5-pixel gap and 40
        // pixels of margins. The tip scrolls in a RollField when it is wider than the field, and
        // is drawn still otherwise.
        int fieldW = panelRect[2] - Graphics.stringWidth(label) - 5 - 40;
        TipPanel.drawFramed(29, panelRect[0] + 30 + Graphics.stringWidth(label), panelRect[1] + panelRect[3] - 15 - itemH, fieldW, itemH);
        if (hintText.equals("")) {
            if (Graphics.stringWidth(TextTable.getText(2497, "di_\u624b\u673a\u53f7\u957f\u5ea6\u9650\u5236\u5ba2\u670d", (String[][]) null)) > fieldW) {
                String warn = TextTable.getText(2497, "di_\u624b\u673a\u53f7\u957f\u5ea6\u9650\u5236\u5ba2\u670d", (String[][]) null);
                RollField.draw("MessageManager_PhoneNumTip", warn, panelRect[0] + 35 + Graphics.stringWidth(label), panelRect[1] + panelRect[3] - 15 - (itemH + textH) / 2, fieldW - 10, true, 0x9c9c9c);
            } else {
                Graphics.setColor(0x9c9c9c);
                Graphics.drawString(TextTable.getText(2497, "di_\u624b\u673a\u53f7\u957f\u5ea6\u9650\u5236\u5ba2\u670d", (String[][]) null), panelRect[0] + 35 + Graphics.stringWidth(label), panelRect[1] + panelRect[3] - 15 - (itemH + textH) / 2, 0);
            }
        } else {
            Graphics.setColor(0xffffff);
            Graphics.drawString(hintText, panelRect[0] + 35 + Graphics.stringWidth(label), panelRect[1] + panelRect[3] - 15 - (itemH + textH) / 2, 0);
        }

        TipPanel.drawSlot(battleRectC[0], battleRectC[1], 41, battleRectC[2], 0xa29, lastScroll == 4);
    }

    static void initMessageDetail() {

        int textH =  Graphics.fontHeight();

        phase = 0;
        lastScroll = -1;
        battleSlotsE = new short[]{(short) (bottomBarRect[0] - 10 - TipPanel.iconWidth(41)), bottomBarRect[1], (short) TipPanel.iconWidth(41), (short) TipPanel.iconHeight(41)};
        inputRect = new short[]{(short) (panelRect[0] + 20), (short) (panelRect[1] + panelRect[3] - textH - 10 - ImageDrawer.imageHeight(10105, 0)), (short) (panelRect[2] - 40),
                (short) (textH + 10)};
        short[] messageRect = {(short) (panelRect[0] + 25), (short) (panelRect[1] + TipPanel.iconHeight(12) + 15 + textH), (short) (panelRect[2] - 50 - 20),
                (short) (panelRect[3] - TipPanel.iconHeight(12) - 20 - textH * 2 - 20 - ImageDrawer.imageHeight(10105, 0))};

        InfoPanelCache.removePanel("CS_conns_msgdetail");
        InfoPanelCache.addPanelData("CS_conns_msgdetail", messageRect);
        int contentH = 0;

        // measured in the font drawMessageDetail draws the thread in
        Graphics.setFont(-1, MainUi.layoutW);
        // The space a message has to wrap in is reduced by the width of a sample date-time string.
        // This leaves room for a timestamp column on each row.
        int maxWidth = messageRect[2] - 5 - 10 - Graphics.stringWidth("2222年22月22日 22:22");
        // selectedIndex must point to a valid row in both msgTexts and msgSenders before this
        // runs. resetFaqState sets it to -1, so it has to be set again first.
        for (int i = 0; i < msgTexts[selectedIndex].length; i++) {

            int tempHeight = TipPanel.wrapHeight(msgSenders[selectedIndex][i] + ":" + msgTexts[selectedIndex][i], maxWidth) + 5;
            // Each message takes at least two text lines plus a 5-pixel gap. For example, with
            // textH 20, a one-line message still takes 40 + 5.
            if (tempHeight < textH * 2) {
                tempHeight = textH * 2;
            }
            contentH = (contentH + tempHeight) + 5;
        }
        Graphics.resetFont();

        InfoPanelCache.setRange("CS_conns_msgdetail", messageRect[2], contentH);
        // When the content is taller than the view, the panel starts scrolled to the bottom, so
        // the newest messages are visible.
        if (contentH > messageRect[3]) {
            InfoPanelCache.setProgress("CS_conns_msgdetail", contentH - messageRect[3]);
        }

        errorText = "";
        confirmed = false;
        page = 2;
    }

    static int handleMessageInput() {
        int result = 0;
        // While the confirm dialog is open, it takes all input and the method returns 0. Otherwise
        // it returns -1 after handling hits, text input and scrolling.
        if (confirmed) {
            handleRatingInput();
        } else {
            if (InputState.isPointerIn(1, bottomBarRect[0], bottomBarRect[1], bottomBarRect[2], bottomBarRect[3])) {
                lastScroll = 0;
                TipPanel.startPress(bottomBarRect[0], bottomBarRect[1], bottomBarRect[2], bottomBarRect[3]);
            } else if (InputState.isPointerIn(1, battleRectC[0], battleRectC[1], battleRectC[2], battleRectC[3])) {
                lastScroll = 3;
                TipPanel.startPress(battleRectC[0], battleRectC[1], battleRectC[2], battleRectC[3]);
            } else if (InputState.isPointerIn(1, battleSlotsE[0], battleSlotsE[1], battleSlotsE[2], battleSlotsE[3])) {
                lastScroll = 2;
                TipPanel.startPress(battleSlotsE[0], battleSlotsE[1], battleSlotsE[2], battleSlotsE[3]);
            } else if (InputState.isPointerIn(1, inputRect[0], inputRect[1], inputRect[2], inputRect[3] + 5)) {
                lastScroll = 4;
                TipPanel.startPress(inputRect[0], inputRect[1], inputRect[2], inputRect[3]);
            }

            String input = InputState.getInput("addnewques_input");
            if (!input.equals("") && !errorText.equals(input)) {
                errorText = input;
                InputState.clearInput("addnewques_input");
            }

            InfoPanelCache.handleInput("CS_conns_msgdetail", 3);

            result = -1;

        }
        return result;
    }

	static void drawMessageDetail() {
		
		int dd = Graphics.getFontHeight();
		
		// Flags 3 and 4 draw the button with a different label, flag 5 draws no button here, and
		// every other flag draws the default one.
		if(questionStates[selectedIndex] == 3||questionStates[selectedIndex] == 4)
			GameUi.drawButton(battleRectC[0], battleRectC[1], 41, battleRectC[2], 10121, lastScroll == 3);
		else if(questionStates[selectedIndex] != 5)
			GameUi.drawButton(battleRectC[0], battleRectC[1], 41, battleRectC[2],  2601, lastScroll == 3);
		
		// The second button appears only when the flag is not 3, 4 or 5.
		if(questionStates[selectedIndex] != 3&&questionStates[selectedIndex] != 4&&questionStates[selectedIndex] != 5)
			GameUi.drawButton(battleSlotsE[0], battleSlotsE[1], 41, battleSlotsE[2], 10119, lastScroll == 2);
		
		short[]rect = InfoPanelCache.getRect("CS_conns_msgdetail");
	
		short panelW = rect[2];
		
		
		Graphics.setFont(-1, MainUi.layoutW + 4);
		GameUi.drawBorderedText(TextTable.getText(2575, "di_\u4e3b\u9898", null) + ":" + questionTitles[selectedIndex], rect[0] + 10, rect[1] - dd - 4, 16777215, 0, 0);
		Graphics.setFont(-1, MainUi.layoutW);
		
		// the list gets wider when no scroll bar is drawn
		int listW = panelW + (InfoPanelCache.drawScrollBar("CS_conns_msgdetail", rect[0] + panelW, rect[1] + 5, rect[3] - 10) ? 0 : 0x00000014);
		
		short scrollY = rect[5];
		
		int[] clip =Graphics.getClip();

		// Drawing is clipped to the list area so scrolled rows do not spill outside it. The
		// previous clip is saved first and restored after the loop.
		Graphics.setClip(rect[0], rect[1], listW, rect[3]);
		
		{
			// The text column leaves room on the right for a date-time string, measured from a
			// sample of that width, plus margins.
			int w2 = listW - 10 - Graphics.getStringWidth("2222\u5e7422\u670822\u65e5 22:22") - 5;
			
			int k = 0;
			for (int i2 = 0; i2 < msgTexts[selectedIndex].length; ++i2) { 
			
				int nnn = GameUi.getTextHeight(msgSenders[selectedIndex][i2]+":"+ msgTexts[selectedIndex][i2], w2) + 5;
				
				// Every row is at least two font heights tall, even when the message needs less.
				if (nnn < dd * 2)
					nnn = dd * 2;
					
				// The row background is drawn first at the panel width, then redrawn at the list
				// width inside the level branch below. Levels other than 0 and 1 keep only this
				// first frame and get no sender or text.
				GameUi.drawFrame(levels[selectedIndex][i2] == 0 ? 29 : 30, rect[0], rect[1] - scrollY + k , rect[2] - 10, nnn );
				
				int rowY = rect[1] - scrollY + k;
				if(levels[selectedIndex][i2] == 0){
					GameUi.drawFrame(29, rect[0], rect[1] - scrollY + k , listW , nnn);
					Graphics.setColor(65526);
					Graphics.drawString(msgSenders[selectedIndex][i2]+":", rect[0] + 5, rowY + 2, 0);			
					
					Graphics.setColor(16777215);						

					// The first line of the message starts after the sender name; following lines
					// wrap back to the left margin.
					Graphics.drawTextBox(msgTexts[selectedIndex][i2], rect[0] + 5+ Graphics.getStringWidth(":"+msgSenders[selectedIndex][i2]), rowY + 2,
							(rect[0] + 5), rect[1], w2 , rect[3]);
				}
				else if(levels[selectedIndex][i2] == 1){						
					GameUi.drawFrame(30, rect[0], rect[1] - scrollY + k , listW , nnn );						
					Graphics.setColor(16751616);
					Graphics.drawString(msgSenders[selectedIndex][i2]+":", rect[0] + 5, rowY + 2, 0);			
					
					Graphics.setColor(16777215);
            
					Graphics.drawTextBox(msgTexts[selectedIndex][i2], rect[0] + 5+Graphics.getStringWidth(":"+msgSenders[selectedIndex][i2]), rowY + 2,
							(rect[0] + 5), rect[1], w2 , rect[3] );	
				}
				
				Graphics.setColor(0x9c9c9c);
				// The per-row title is aligned to the bottom of the row, in the column reserved
				// beside the text.
				Graphics.drawString(mailTitles[selectedIndex][i2],
						rect[0] + 5+w2, rowY + nnn - dd, 0);

				// k is the running offset of the next row before scrolling, with a 5 px gap
				// between rows.
				k += nnn + 5;
			}
		}
				
		Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

		
		Graphics.setColor(0xffffff);
		if(questionStates[selectedIndex] == 3||questionStates[selectedIndex] == 4)
			ImageDrawer.drawImage(10127,rect[0]+5 , inputRect[1]+(inputRect[3]+8)/2, 0);
		else if(questionStates[selectedIndex] == 5){
			ImageDrawer.drawImage(10126, rect[0] + 5, inputRect[1] + (inputRect[3] + 8) /2, 0);
		}else if(cooldowns[selectedIndex] != 0 ) {
			
			// Elapsed time since the stored send time; once it reaches the stored wait in
			// cooldowns, the wait is cleared to 0 so the next frame shows the input row instead
			// of the countdown.
			long remain = ScreenInfo.currentTimeMillis() - cooldownStarts[selectedIndex];

			if(remain >= cooldowns[selectedIndex])
				cooldowns[selectedIndex] = 0;

			else {
				GameUi.drawButton(inputRect[0], inputRect[1], 11, inputRect[2], -1, false);
				ImageDrawer.drawImage(10105, rect[0]+5, inputRect[1] + inputRect[3], 0);
				Graphics.setColor(0xffffff);
				Graphics.drawString(TextTable.getText(2586, "di_\u8bf7\u7b49\u5f85\u56de\u590d", null),
						inputRect[0]+5,inputRect[1]+ (inputRect[3] - dd) / 2 - 2, 0);
				Graphics.setColor(0xff0000);
				String text;
				// Time still left, recomputed against the current clock. For example, a wait of
				// 90000 with 30000 ms already elapsed leaves 60000, which is shown as 1 minute and
				// 0 seconds.
				remain = cooldowns[selectedIndex] - ScreenInfo.currentTimeMillis() + cooldownStarts[selectedIndex];
				
				// Below one minute only whole seconds are shown, so 45500 ms shows as 45 seconds.
				// Anything else is split into minutes plus the leftover seconds.
				if(remain < 60000)
					text = remain /1000+TextTable.getText(2133, "di_\u65f6\u95f4\u79d2", null);
				else
					text = remain /60000+TextTable.getText(2084, "di_\u65f6\u95f4\u5206", null)+remain %60000 /1000+TextTable.getText(2133, "di_\u65f6\u95f4\u79d2", null);
				
				// Each piece is placed after the measured width of the text before it, so the
				// three strings read as one line.
				Graphics.drawString(text, inputRect[0]+5+Graphics.getStringWidth(TextTable.getText(2586, "di_\u8bf7\u7b49\u5f85\u56de\u590d", null)), inputRect[1]+(inputRect[3] - dd) / 2 - 2, 0);
				Graphics.setColor(0xffffff);
				Graphics.drawString(TextTable.getText(2587, "di_\u540e\u53ef\u518d\u6b21\u53d1\u9001\u4fe1\u606f", null),
								inputRect[0]+5+ Graphics.getStringWidth(
										TextTable.getText(2586, "di_\u8bf7\u7b49\u5f85\u56de\u590d", null)+text), inputRect[1]+(inputRect[3] - dd) / 2 - 2, 0);
			}
		} else {
			// An empty errorText shows the grey prompt in the input row; any other text is shown
			// in white, cut to one line.
			if(errorText.equals(""))  {
				Graphics.setColor(0x9c9c9c);
				GameUi.drawButton(inputRect[0], inputRect[1], 11, inputRect[2], -1, false);
				ImageDrawer.drawImage(10105, rect[0]+5, inputRect[1] + inputRect[3], 0);
				Graphics.drawString(TextTable.getText(2588, "di_\u8bf7\u8f93\u5165\u60a8\u60f3\u7ee7\u7eed\u54a8\u8be2\u7684\u95ee\u9898", null),
						inputRect[0]+5,inputRect[1]+ (inputRect[3] - dd) / 2 - 2, 0);
			} else {
				Graphics.setColor(0xffffff);
				GameUi.drawButton(inputRect[0], inputRect[1], 11, inputRect[2], -1, false);
				ImageDrawer.drawImage(10105, rect[0]+5, inputRect[1] + inputRect[3], 0);
				GameUi.drawSingleLineText(errorText, inputRect[0]+5, inputRect[1] + (inputRect[3] - dd) / 2 - 2, inputRect[2] - 20, 0xffffff);
			}
		}
				
		GameUi.drawButton(panelRect[0]+10, inputRect[1] - 7, 10, panelRect[2] - 20, -1, false);
		
			// The rating panel is drawn over the detail view when confirmed is set. The tip panel
			// is drawn last so it stays on top.
			if (confirmed)
				drawRatingPanel();
		
		if(checkingMail){
			valneRen.gameHD.TipPanel.drawTipPanel();
		}
		Graphics.resetFont();
		
			
	}
	
	/**
	 * Builds every rectangle used by the rating panel. It must run before drawRatingPanel or
	 * handleRatingInput reads them. It also resets the draft text and selects the first rating
	 * option.
	 */
	static void initRects() {
		inputRect2 = new short[]{MainUi.panelRect[0], MainUi.panelRect[4], MainUi.panelRect[2], MainUi.panelRect[5]};
		
		inputText = TextTable.getText(2499, "di_\u95ee\u9898\u5b8c\u6bd5\u611f\u8c22\u54a8\u8be2", null);
		draftTitle = "";
		inputMode = 3;
		int g = GameUi.getTextHeight(inputText, inputRect2[2] - 20);
		int h = ImageDrawer.getWidth(8551, 0);
		int j = ImageDrawer.getHeight(8551, 0);
		String s0 = TextTable.getText(2582, "di_\u6ee1\u610f", null);
		String s1 = TextTable.getText(2583, "di_\u4e00\u822c", null);
		String s2 = TextTable.getText(2584, "di_\u4e0d\u6ee1\u610f", null);
		String s3 = TextTable.getText(2585, "di_\u610f\u89c1\u53cd\u9988", null);
		// gap between the three rating options
		int t1 = (inputRect2[2] - (h *3 + 15+Graphics.getStringWidth(s0 + s1 + s2)))/4;
		
		dialogRect = new short[]{(short)(inputRect2[0] +t1), (short) (inputRect2[1] + 10 + g + Graphics.getFontHeight()), (short)(h + 5+ Graphics.getStringWidth(s0)), (short)j};
		// Each option starts one gap after the end of the previous option, whose width is its
		// icon, 5 px and its label.
		okRect = new short[]{(short)(dialogRect[0]+t1 + h + 5+ Graphics.getStringWidth(s0)),dialogRect[1] , (short)(h + 5+ Graphics.getStringWidth(s1)), (short)j};
		yesRect = new short[]{(short)(okRect[0]+t1 + h + 5 + Graphics.getStringWidth(s1)),dialogRect[1] , (short)(h + 5+ Graphics.getStringWidth(s2)), (short)j};

		// The feedback box starts after its label and fills the remaining height below the
		// options, leaving room for a line of text and margins.
		noRect = new short[]{(short)(inputRect2[0] + 10+Graphics.getStringWidth(s3)), (short)(dialogRect[1] + dialogRect[3] + Graphics.getFontHeight()+10), (short)(inputRect2[2] -10*3-Graphics.getStringWidth(s3)), (short)(inputRect2[1] + inputRect2[3] - dialogRect[1] - dialogRect[3] - Graphics.getFontHeight() - 5 - Graphics.getFontHeight() - 10)};
	
		labelRect = new short[]{inputRect2[0], (short)MainUi.bottomY, (short)GameUi.getButtonWidth(40), (short)GameUi.getButtonHeight(40)};
		hintRect = new short[]{(short)(inputRect2[0] + inputRect2[2] - GameUi.getButtonWidth(40)), (short)MainUi.bottomY, (short)GameUi.getButtonWidth(40), (short)GameUi.getButtonHeight(40)};}

	/**
	 * Returns 0 when nothing is pressed, after resetting the clock state. Otherwise it returns -1.
	 */
	static int handleRatingInput() {
		if(MainUi.getPressState() == 0)
			Clock.resetState();
		else {
			// Hit tests run in order and only the first match sets lastScroll. The index chosen
			// here drives the pressed highlight in drawRatingPanel.
			if(InputState.isPressedIn(1, hintRect[0], hintRect[1], hintRect[2], hintRect[3])){
				lastScroll = 0;
				GameUi.setPressedRect(hintRect[0], hintRect[1], hintRect[2], hintRect[3]);
			}else  if(InputState.isPressedIn(1, labelRect[0], labelRect[1], labelRect[2], labelRect[3])) {
				lastScroll = 1;
				GameUi.setPressedRect(labelRect[0], labelRect[1], labelRect[2], labelRect[3]);
			} else  if(InputState.isPressedIn(1, dialogRect[0], dialogRect[1], dialogRect[2], dialogRect[3])) {
				lastScroll = 2;
				GameUi.setPressedRect(dialogRect[0], dialogRect[1], dialogRect[2], dialogRect[3]);
			} else if(InputState.isPressedIn(1, okRect[0], okRect[1], okRect[2], okRect[3])) {
				lastScroll = 3;
				GameUi.setPressedRect(okRect[0], okRect[1], okRect[2], okRect[3]);
			}else if(InputState.isPressedIn(1, yesRect[0], yesRect[1], yesRect[2], yesRect[3])) {
				lastScroll = 4;
				GameUi.setPressedRect(yesRect[0], yesRect[1], yesRect[2], yesRect[3]);
			}
			
			else if(InputState.isPressedIn(1, noRect[0], noRect[1], noRect[2], noRect[3])){
				lastScroll = 5;
				GameUi.setPressedRect(noRect[0], noRect[1], noRect[2], noRect[3]);
			}
			String s = InputState.getInput("CS_conns_Evaluate_input");
			
			// The entered text is taken only when it is non-empty and differs from the current
			// draft. The input is then cleared so it is not read again.
			if(!s.equals("") && !draftTitle.equals(s)) {
				draftTitle = s;

				InputState.clearInput("CS_conns_Evaluate_input");
			}

			return -1;
		}		
		return 0;
	}
	
	static void drawRatingPanel() {
		
		int dd = Graphics.getFontHeight();

		MainUi.drawBackground((short)10122);

		GameUi.drawButton(labelRect[0], labelRect[1], 40, labelRect[2],  10121, lastScroll == 1);
		GameUi.drawButton(hintRect[0], hintRect[1], 40, hintRect[2], 2547, lastScroll == 0);

		Graphics.setColor(0xffffff);
		Graphics.drawTextBox(inputText, inputRect2[0] + 10, inputRect2[1] + 5, inputRect2[0] + 10, inputRect2[1] + 5, inputRect2[2] - 20, inputRect2[3]);
		int h = ImageDrawer.getWidth(8551, 0);
		int j = ImageDrawer.getHeight(8551, 0);
		String s0 = TextTable.getText(2582, "di_\u6ee1\u610f", null);
		String s1 = TextTable.getText(2583, "di_\u4e00\u822c", null);
		String s2 = TextTable.getText(2584, "di_\u4e0d\u6ee1\u610f", null);
		String s3 = TextTable.getText(2585, "di_\u610f\u89c1\u53cd\u9988", null);

		ImageDrawer.drawImage(8551, dialogRect[0], dialogRect[1], 0);
		Graphics.drawString(s0, dialogRect[0]+5 +h  , dialogRect[1] + (j 	- dd) / 2, 0);
		ImageDrawer.drawImage(8551,okRect[0], okRect[1], 0);
		Graphics.drawString(s1,  okRect[0]+5 +h, okRect[1] + (j - dd) / 2, 0);			

		ImageDrawer.drawImage(8551,yesRect[0], yesRect[1],  0);
	    Graphics.drawString(s2, h + yesRect[0] + 5, (j - dd) / 2 + yesRect[1], 0);

	    // mark the chosen rating
	    if(inputMode == 3)
	    	ImageDrawer.drawImage(8552, dialogRect[0], dialogRect[1], 0);
	    	else if(inputMode == 2) 
				ImageDrawer.drawImage(8552, okRect[0],okRect[1], 0);
				
	 		else if(inputMode == 1) 
				ImageDrawer.drawImage(8552,yesRect[0], yesRect[1], 0);
	    
	    Graphics.drawString(s3, inputRect2[0] + 5, noRect[1], 0);
	    GameUi.drawFrame(7, noRect[0],noRect[1], noRect[2], noRect[3]);
		Graphics.drawTextBox(draftTitle, noRect[0] + 5,noRect[1] + 5, noRect[0] + 5,noRect[1] + 5, noRect[2] - 10, noRect[3] - 10);
			
	
	}
	
	/**
	 * Clears the help selection and the dialog flag before asking for fresh data, so no stale item
	 * stays selected while waiting.
	 */
	static void requestNetData() {

		selectedHelpItem = -1;
		busy2 = false;
		Account.sendRequest(0);
		GameUi.showWaiting(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
	}
	
	static void initListPanel() {
		
		lastScroll = -1;
		phase = 0;
		selectedIndex = -1;
		busy = false;
		
		int v0 = GameUi.getButtonHeight(12);
		int v1 = Graphics.getFontHeight();

			short[] listRect =  {(short)(panelRect[0] + 20), (short)(panelRect[1] + v0 + 5 + v1 * 3), (short)(panelRect[2] - 60), (short)(panelRect[3] - v0 - 5 - v1 * 3 - 10)};

			ScrollList.reset("Game_annoice");
			ScrollList.setRect("Game_annoice", listRect);
			for(int i = 0; i < Account.helpItems.length; i++) {
					// Each list row is two font heights plus 11 px tall, one row per help item.
					ScrollList.addItem("Game_annoice", v1*2 + 6+5);
			}
			ScrollList.setSelected("Game_annoice", 0);	
				GameUi.setWaiting(false);
	}
	
	/**
	 * selectedHelpItem must already be a valid index into Account.helpTexts. busy2 marks that the
	 * dialog is open.
	 */
	static void showHelpDialog() {
		busy2 = true;			
		MainUi.openDialog(Account.helpTexts[selectedHelpItem], (short)8289, null, 0);
	}
	
	static int handleSlotInput() {
		
		int v0 = GameUi.getButtonHeight(12);
		int v1 = Graphics.getFontHeight();
		int w0 = ImageDrawer.getWidth(10106, 0);
		int h0 = ImageDrawer.getHeight(10106, 0);
		int w1 = ImageDrawer.getWidth(10123, 0);
		int h1 = ImageDrawer.getHeight(10123, 0);
		// spacing between the five icons in the row
		int v2 = (panelRect[2] + 10 - w0 * 5) / 6;
		
		if(InputState.isPressedIn(1, bottomBarRect[0], bottomBarRect[1], bottomBarRect[2],bottomBarRect[3])) {
				lastScroll = 0;
				GameUi.setPressedRect(bottomBarRect[0], bottomBarRect[1], bottomBarRect[2],bottomBarRect[3]);
		}else if(InputState.isPressedIn(1, panelRect[0] + v2 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1)) {
			lastScroll = 1;
			GameUi.setPressedRect(panelRect[0]+v2 + (w0 - w1) / 2, panelRect[1]+ v0 + 5 + v1 + (h0 - h1) / 2, w1, h1);
		} else if(InputState.isPressedIn(1, panelRect[0] + v2 * 2 + w0 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1)) {
			lastScroll = 2;
			GameUi.setPressedRect(panelRect[0] + v2 * 2 + w0+(w0 - w1) / 2, panelRect[1]+ v0 + 5 + v1 + (h0 - h1) / 2, w1, h1);
			
		} else if(InputState.isPressedIn(1,panelRect[0] + v2 * 3 + w0 * 2 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1)) {
			lastScroll = 3;
			GameUi.setPressedRect(panelRect[0] + v2 * 3 + w0 * 2 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1);	
			
		} else if(InputState.isPressedIn(1,panelRect[0] + v2 * 4 + w0 * 3 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1)) {
			lastScroll = 4;
			GameUi.setPressedRect(panelRect[0] + v2 * 4 + w0 * 3 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1);	
			
		} else if(InputState.isPressedIn(1,panelRect[0] + v2 * 5 + w0 * 4 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1)) {
			lastScroll = 5;
			GameUi.setPressedRect(panelRect[0] + v2 * 5 + w0 * 4 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1);	
		}
		int i = ScrollList.handleInput("Game_annoice");
		
		// values from 10000 up report a clicked list item
		if(i>=10000) {
			lastScroll = 6;
			i-= 10000;
			selectedHelpItem = i;
			InputState.clearPress();
			GameUi.clearPressedRect();
		}
		
		
				
		return -1;
	
}

	static void drawMain() {

		if (DrawUtil.openFlag) {
			DrawUtil.drawDialog();
			return;
		}

		int tabHeight = DrawUtil.getButtonHeight(12);
		int curlineHeight = Graphics.getFontHeight();
		int tabW = ImageDrawer.getWidth(10106, 0);
		int tabH = ImageDrawer.getHeight(10106, 0);
		// Tab icons 10106 to 10110 share the width of 10106, so five tabs take tabW * 5 and the
		// leftover width is split into six equal gaps; for a 500 wide panel with 80 wide tabs,
		// each gap is (500 - 400) / 6 = 16.
		int selW = ImageDrawer.getWidth(10123, 0);
		int selH = ImageDrawer.getHeight(10123, 0);
		int act_height1 = panelRect[2] - tabW * 5;
		int act_height2 = act_height1 / 6;

		// Each tab gets a backing image centred under it, 10123 for the tab equal to pageCount (1
		// to 5) and 10125 for the rest; backings are drawn before the icons so the icons sit on
		// top.
		ImageDrawer.draw(pageCount == 1 ? 10123 : 10125,
				panelRect[0] + act_height2 + (tabW - selW) / 2,
				panelRect[1] + tabHeight + 5 + curlineHeight + (tabH - selH) / 2, 0);
		ImageDrawer.draw(pageCount == 2 ? 10123 : 10125,
				panelRect[0] + act_height2 * 2 + tabW + (tabW - selW) / 2,
				panelRect[1] + tabHeight + 5 + curlineHeight + (tabH - selH) / 2, 0);
		ImageDrawer.draw(pageCount == 3 ? 10123 : 10125,
				panelRect[0] + act_height2 * 3 + tabW * 2 + (tabW - selW) / 2,
				panelRect[1] + tabHeight + 5 + curlineHeight + (tabH - selH) / 2, 0);
		ImageDrawer.draw(pageCount == 4 ? 10123 : 10125,
				panelRect[0] + act_height2 * 4 + tabW * 3 + (tabW - selW) / 2,
				panelRect[1] + tabHeight + 5 + curlineHeight + (tabH - selH) / 2, 0);
		ImageDrawer.draw(pageCount == 5 ? 10123 : 10125,
				panelRect[0] + act_height2 * 5 + tabW * 4 + (tabW - selW) / 2,
				panelRect[1] + tabHeight + 5 + curlineHeight + (tabH - selH) / 2, 0);

		ImageDrawer.draw(10106, panelRect[0] + act_height2, panelRect[1] + tabHeight + 5 + curlineHeight, 0);
		ImageDrawer.draw(10107, panelRect[0] + act_height2 * 2 + tabW, panelRect[1] + tabHeight + 5 + curlineHeight, 0);
		ImageDrawer.draw(10108, panelRect[0] + act_height2 * 3 + tabW * 2, panelRect[1] + tabHeight + 5 + curlineHeight, 0);
		ImageDrawer.draw(10109, panelRect[0] + act_height2 * 4 + tabW * 3, panelRect[1] + tabHeight + 5 + curlineHeight, 0);
		ImageDrawer.draw(10110, panelRect[0] + act_height2 * 5 + tabW * 4, panelRect[1] + tabHeight + 5 + curlineHeight, 0);

		int mainY = panelRect[1] + tabHeight + 5 + curlineHeight * 3;
		int mainHeight = panelRect[3] - tabHeight - 5 - curlineHeight * 3 - 10;
		short[] bounds = ScrollList.getBounds("Game_annoice");
		short sclX = bounds[0];
		short sclY = bounds[1];
		short sclW = bounds[2];
		boolean scrollShown = ScrollList.drawScrollbar("Game_annoice", sclX + sclW, sclY, bounds[3]);
		// When no scrollbar is drawn, entries widen by 20 to reclaim the scrollbar's space.
		int sclWx = sclW + (scrollShown ? 0 : 20);
		// bounds[4] is the scroll offset, so subtracting it shifts every entry up as the list
		// scrolls.
		int listTop = sclY - bounds[4];
		// The clip is saved here and restored after the loop so announcements cannot paint outside
		// the list area.
		int[] clip = Graphics.getClip();
		Graphics.setClip(panelRect[0] + 5, mainY,
				panelRect[2], mainHeight);
		Graphics.setColor(0x7EF8C3);
		for (int i = 0; i < Account.announcementList.length; i++) {
			int announceY = ScrollList.getItemOffset("Game_annoice", i);
			// Entries lying wholly above or below the visible area are skipped; each entry is 6 +
			// 2 lines tall.
			if (listTop + announceY > mainY + mainHeight || listTop + announceY + 6 + (curlineHeight * 2) < mainY)
				continue;

			DrawUtil.drawFrame(29, sclX, listTop + announceY, sclWx, 6 + (curlineHeight * 2));
			// The title scrolls only when its text is wider than the entry less its 10 pixels of
			// padding.
			RollField.draw("GG" + (i + 1), (i + 1) + " - " + Account.announcementTitles[i], sclX + 5, listTop + 3 + announceY, sclWx - 10,
					Graphics.stringWidth((i + 1) + " - " + Account.announcementTitles[i]) > sclWx - 10, 0x7EF8C3);
			Graphics.drawString(TextTable.getText(2732, "di_\u6d3b\u52a8\u65f6\u95f4", (String[][]) null) + Account.announcementStarts[i]
					+ TextTable.getText(2735, "di_\u81f3", (String[][]) null) + Account.announcementEnds[i], sclX + 5,
					listTop + 3 + curlineHeight + announceY, 0);
		}
		Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

		if (AppState.getPlatform() != 3 && AppState.getPlatform() != 3) {
			DrawUtil.drawButton(panelRect[0] + 20, panelRect[1] + tabHeight + 10 + curlineHeight + (tabH + selH) / 2,
					10, panelRect[2] - 40, -1, false);
		}

		if (busy)
			NetRequest.drawWaiting();
		if (busy2)
			PanelLayout.drawPopup();
	}

	/**
	 * Returns 0 when the panel closes or a choice is confirmed, and -1 while the screen stays
	 * open; focus 1 is the detail button and 2 the side button.
	 */
	static int handleInput2() {
		byte flag = 0;
		if (PanelLayout.handlePanelInput() == 0)
			return 0;
		int i = DrawUtil.getConfirmState();
		if (i == 0) {
			if (InputState.isPointerPressed(1, battleRect[0], battleRect[1], battleRect[2], battleRect[3])) {
				showDetailButton = 1;
				DrawUtil.flashButton(battleRect[0], battleRect[1], battleRect[2], battleRect[3]);
			} else if (InputState.isPointerPressed(1, battleSideRect[0], battleSideRect[1], battleSideRect[2], battleSideRect[3])) {
				showDetailButton = 2;
				DrawUtil.flashButton(battleSideRect[0], battleSideRect[1], battleSideRect[2], battleSideRect[3]);
			} else if (InputState.isKeyPressed(131072)) {
				showDetailButton = 1;
				DrawUtil.resetFocus();
				InputState.clearInput();
			} else if (InputState.isKeyPressed(262144)) {
				showDetailButton = 2;
				DrawUtil.resetFocus();
				InputState.clearInput();
			} else {
				int panelState = InfoPanelCache.handleInput("battle", showDetailButton == 0 ? 3 : 2);
				// Focus moves to the buttons once the panel reports state 2, or when no focus is
				// set and the view height (index 3) exceeds index 7, which is compared here as the
				// content height.
				if (panelState == 2 || (InfoPanelCache.getBounds("battle"))[3] > (InfoPanelCache.getBounds("battle"))[7] && showDetailButton == 0)
					showDetailButton = 1;
				if (showDetailButton != 0) {
					if (InputState.isKeyPressed(2)) {
						if (showDetailButton < 2)
							showDetailButton++;
						InputState.clearInput();
					} else if (InputState.isKeyPressed(1)) {
						if (showDetailButton > 0)
							showDetailButton--;
						InputState.clearInput();
					} else if (InputState.isKeyPressed(65536)) {
						flag = 1;
						InputState.clearInput();
					}
				}
			}
		}
		// Confirmation from the dialog (state 2) or from key 65536 only deletes when the first
		// button has focus; both paths return 0.
		if (i == 2 || flag != 0) {
			if (showDetailButton == 1) {
				sendDeleteMessage(0, -1, battleId);
				DrawUtil.showWaiting(TextTable.getText(1685, "di_\u8054\u7f51\u5220\u67d0\u6d88\u606f", (String[][]) null));
			}
			return 0;
		}

		return -1;
	}

	static void drawHeader() {
		short[] rect;
		int txtX;
		int txtY;
		// Panel height depends on actionCode: 285 when it is 0, else 217.
		if (actionCode == 0)
			PanelLayout.initLayout((short) 285);
		else
			PanelLayout.initLayout((short) 217);
		txtX = PanelLayout.panelBounds[0] + 5;
		txtY = PanelLayout.panelBounds[4] + 5;
		DrawUtil.drawFrame(5, txtX, txtY, PanelLayout.panelBounds[2] - 10,
				lineHeight + 10);
		DrawUtil.drawText(TextTable.getText(1661, "di_\u6807\u9898", (String[][]) null) + "\uFF1A" + cachedSubjects[0][battleIndex],
				txtX + 5, txtY + 5, 0, 0xF9FF37);
		// Advances past the title frame: one text line plus 6 for frame padding plus a 5 gap.
		txtY += lineHeight + 6 + 5;
		DrawUtil.drawFrame(5, txtX, txtY, PanelLayout.panelBounds[2] - 10, itemHeight);
		rect = InfoPanelCache.getBounds("battle");
		int rectX = rect[0];
		int rectY = rect[1];
		int rectW = rect[2];
		int rectH = rect[3];
		boolean scrollShown = InfoPanelCache.drawScrollbar("battle", rect[0] + rectW, rect[1] + 5, rect[3] - 10);
		int textW = rectW + (scrollShown ? 0 : 20);
		int scrollY = rect[5];
		if (bodies[0][battleIndex] != null) {
			Graphics.setColor(0x32C859);
			// The text block starts scrollY above the panel top and is clipped to the panel, which
			// gives the scrolled view.
			Graphics.drawTextBlock(bodies[0][battleIndex], rectX + 5, rectY + 5 - scrollY,
					rectX + 5, rectY + 5, textW - 10, rectH - 10);
		}

		DrawUtil.drawButton(battleRect[0], battleRect[1], 40, battleRect[2], 2643, showDetailButton == 1);
		DrawUtil.drawButton(battleSideRect[0], battleSideRect[1], 40, battleSideRect[2], 2547, showDetailButton == 2);
	}

	public static void reset2() {
		nextPhase = 0;
		layoutRecordTabs();
	}

	/**
	 * Phase 0 runs the battle list and is the only phase whose result is returned; every other
	 * phase returns -1 and drops back to phase 0 when its own updater returns 0.
	 */
	public static int update() {
		int i = -1;
		if (nextPhase == 0)
			i = runBattleTurn();
		else if (nextPhase == 1) {
			if (DrawUtil.openFlag) {
				int v = DrawUtil.updateDialog();
				if (v >= 0)
					DrawUtil.showDialog(false);
			} else {
				int j = updatePaging();
				if (j == 0) {
					nextPhase = 0;
					// The selected tab is read before layoutRecordTabs and reapplied after, since
					// rebuilding the panels would lose the selection.
					int k = TabControl.getSelectedIndex("battle");
					layoutRecordTabs();
					selectTab(k);
				}
			}
		} else if (nextPhase == 2) {
			int actionState = updateAction();
			if (actionState == 0)
				nextPhase = 0;
		} else if (nextPhase == 3) {
			int loseState = updateLosePanel();
			if (loseState == 0)
				nextPhase = 0;
		} else if (nextPhase == 4) {
			int askState = updateAsk();
			if (askState == 0)
				nextPhase = 0;
		}
		return i;
	}

	public static void draw() {
		if (nextPhase == 0)
			drawBattleScreen();
		else if (nextPhase == 1)
			drawProcess();
		else if (nextPhase == 2)
			drawResult();
		else if (nextPhase == 3)
			drawLosePanel();
		else if (nextPhase == 4)
			drawAskPanel();
	}

	/**
	 * Frees every cached widget this screen creates, keyed by name; a later screen reusing a name
	 * would otherwise find stale state.
	 */
	static void release() {
		InfoPanelCache.remove("battle");
		TabControl.remove("battle");
		TabControl.remove("enemylose");
		MenuGroup.dispose("battle", true);
		MenuGroup.dispose("battledetail", true);
		MenuGroup.dispose("enemylose", true);
		ScrollList.remove("battleGene");
		ScrollList.remove("battleloseGene");
	}

	static void layout() {
		itemWidth = PanelLayout.panelBounds[2] - 10;
		// Content height is the panel's inner height less 20 of margin and the two-line header (2
		// lines + 6).
		itemHeight = (PanelLayout.panelBounds[5] - 20) - (lineHeight * 2 + 6);

		int j = DrawUtil.getButtonWidth(40);
		int k = DrawUtil.getButtonHeight(40);
		battleRect = new short[]{PanelLayout.panelBounds[0], (short) PanelLayout.buttonY, (short) j, (short) k};
		battleSideRect = (new short[]{(short)
				(PanelLayout.panelBounds[0] + PanelLayout.panelBounds[2] - j), (short)
				PanelLayout.buttonY, (short) j, (short) k});
		// The old panel is removed before being created again so a relayout starts from scroll
		// position zero.
		InfoPanelCache.remove("battle");
		short[] rect1 = {(short) (PanelLayout.panelBounds[0] + 5), (short) ((PanelLayout.panelBounds[4] + 5) + (lineHeight * 2 + 6) + 5),
				(short) (PanelLayout.panelBounds[2] - 30), (short) (itemHeight - 10)};
		InfoPanelCache.create("battle", rect1);
		// Content size comes from description when isPaused() holds, else from
		// descriptions[battleIndex]; a null text leaves the size unset. The 40 adds room below the
		// last line.
		if (isPaused()) {
			if (description != null) {
				int contentHeight = DrawUtil.measureTextHeight(description, rect1[2]) + 40;
				InfoPanelCache.setContentSize("battle", rect1[2], contentHeight);
			}
		} else if (descriptions != null && descriptions[battleIndex] != null) {
			int contentHeight = DrawUtil.measureTextHeight(descriptions[battleIndex], rect1[2]) + 40;
			InfoPanelCache.setContentSize("battle", rect1[2], contentHeight);
		}
		// Focus always returns to the first button after a relayout.
		showDetailButton = 1;
	}

	static int updateAction() {
		int ret = -1;
		if (PanelLayout.handlePanelInput() == 0)
			return 0;

		int touch = DrawUtil.getConfirmState();

		int panelState = -1;
		if (touch == 0) {
			panelState = InfoPanelCache.handleInput("battle", showDetailButton == 0 ? 3 : 2);
			// Unlike handleInput2, this uses >= so content exactly as tall as the view also moves
			// focus to the button.
			if (panelState == 2 || (InfoPanelCache.getBounds("battle"))[3] >= (InfoPanelCache.getBounds("battle"))[7] && showDetailButton == 0) {
				showDetailButton = 1;
				if (panelState == 2)
					InputState.clearInput();
			}
			if (InputState.isPointerPressed(1, battleSideRect[0], battleSideRect[1], battleSideRect[2], battleSideRect[3])) {
				DrawUtil.flashButton(battleSideRect[0], battleSideRect[1], battleSideRect[2], battleSideRect[3]);
				showDetailButton = 1;
			} else if (InputState.isKeyPressed(262144)) {
				DrawUtil.resetFocus();
				showDetailButton = 1;
				InputState.clearInput();
			} else if (showDetailButton == 1) {
				if (InputState.isKeyPressed(1))
					showDetailButton = 0;
				else if (InputState.isKeyPressed(65536)) {
					return 0;
				}
			}
		}
		// A confirmation closes only when the button has focus; otherwise the input is dropped so
		// it is not handled twice.
		if (touch == 2) {
			if (showDetailButton == 1)
				return 0;
			else
				InputState.clearInput();
		}
		return ret;
	}

	static void drawResult() {
		short[] rect;
		PanelLayout.initLayout((short) 205);
		int x = PanelLayout.panelBounds[0] + 5;
		int y = PanelLayout.panelBounds[4] + 5;
		DrawUtil.drawFrame(5, x, y, PanelLayout.panelBounds[2] - 10, (lineHeight + 6)
				* 2);
		// isPaused() picks the data source: the title and time come from ArenaPanel by battleId,
		// otherwise from the cached list at battleIndex.
		if (isPaused()) {
			DrawUtil.drawText(ArenaPanel.getTitle(battleId), x + 5, y + 5, 0, 0xF9FF37);
			String s = DrawUtil.formatDateTime(ArenaPanel.getTime(battleId));
			DrawUtil.drawText(s, x + 5, y + 5 + lineHeight, 0, 0xF9FF37);
		} else {
			DrawUtil.drawText(cachedSubjects[0][battleIndex], x + 5, y + 5, 0, 0xF9FF37);
			String s1 = DrawUtil.formatDateTime(battleTimes2[0][battleIndex]);
			DrawUtil.drawText(s1, x + 5, y + 5 + lineHeight, 0, 0xF9FF37);
		}

		rect = InfoPanelCache.getBounds("battle");
		int txtX = rect[0];
		int txtY = rect[1];
		DrawUtil.drawFrame(5, txtX, txtY, itemWidth, itemHeight);
		int txtW = rect[2];
		int txtH = rect[3];
		boolean scrollShown = InfoPanelCache.drawScrollbar("battle", txtX + txtW, txtY + 5, txtH - 10);
		int textW = (scrollShown ? 0 : 20) + txtW;
		// A null description means the text is still loading and an empty string means no result;
		// only non-empty text is drawn.
		if (isPaused()) {
			if (description == null)
				DrawUtil.drawLabel(TextTable.getText(133, "di_\u5185\u5bb9\u83b7\u53d6", (String[][]) null), txtX + 5, txtY + 5,
						0x7EF8C3, 0, 0);
			else if (description.equals(""))
				DrawUtil.drawLabel(TextTable.getText(1663, "di_\u65e0\u6218\u5f79\u7ed3\u679c", (String[][]) null), txtX + 5, txtY + 5,
						0x7EF8C3, 0, 0);
			else {
				Graphics.setColor(0x7EF8C3);
				Graphics.drawTextBlock(description, txtX + 5, txtY - rect[5] + 5,
						txtX + 5, txtY + 5, textW - 10, txtH - 10);
			}
		} else {
			if (descriptions[battleIndex] == null)
				DrawUtil.drawLabel(TextTable.getText(133, "di_\u5185\u5bb9\u83b7\u53d6", (String[][]) null), txtX + 5, txtY + 5,
						0x7EF8C3, 0, 0);
			else if (descriptions[battleIndex].equals(""))
				DrawUtil.drawLabel(TextTable.getText(1663, "di_\u65e0\u6218\u5f79\u7ed3\u679c", (String[][]) null), txtX + 5, txtY + 5,
						0x7EF8C3, 0, 0);
			else {
				Graphics.setColor(0x7EF8C3);
				Graphics.drawTextBlock(descriptions[battleIndex], txtX + 5, txtY - rect[5] + 5,
						txtX + 5, txtY + 5, textW - 10, txtH - 10);
			}
		}

		DrawUtil.drawButton(battleSideRect[0], battleSideRect[1], 40, battleSideRect[2], 2547,
				showDetailButton == 1);

	}

	/**
	 * Returns 0 to leave the paging view and -1 to stay. loadMode 0 gives the text panel focus and
	 * 1 the process menu.
	 */
	public static int updatePaging() {
		int pageNumber = 0;
		byte selected = 0;
		if (PanelLayout.handlePanelInput() == 0)
			return 0;

		int panelState = InfoPanelCache.handleInput("battle", loadMode == 0 ? 3 : 2);
		if (panelState == 2)
			InputState.clearInput();
		// Input then moves to the menu when the panel passes it on (state 2) or the text fits
		// without scrolling.
		if (panelState == 2 || (InfoPanelCache.getBounds("battle"))[3] >= (InfoPanelCache.getBounds("battle"))[7] && loadMode == 0)
			loadMode = 1;
		if (InputState.isKeyPressed(131072)) {
			loadMode = 1;
			DrawUtil.resetFocus();
			MenuGroup.setSelectedIndex("process", 0);
			InputState.clearInput();
		} else if (InputState.isKeyPressed(262144)) {
			loadMode = 1;
			DrawUtil.resetFocus();
			MenuGroup.setSelectedIndex("process", MenuGroup.getItemCount("process") - 1);
			InputState.clearInput();
		}
		if (loadMode == 1) {
			if (MenuGroup.getSelectedIndex("process") == 0) {
				// Key 1 (also held down) on the first menu item gives focus back to the text
				// panel.
				if (InputState.isKeyPressed(1) || InputState.isKeyRepeated(1)) {
					loadMode = 0;
					InputState.clearInput();
				}
			}
		}
		String s = MenuGroup.handleInput("process", loadMode == 1 ? 3 : 2);
		// Menu results ending in "2" are confirmations and results ending in "1" only move focus
		// to the menu.
		if (s.endsWith("2")) {
			selected = MenuGroup.getSelectedIndex("process");
			if (selected == 0) {
				ArmyMenuScreen.confirmAction(battleId, 4);
			} else if (selected == 1) {
				if (curPage > 1) {
					curPage--;
					showPage(curPage);
					// A page whose text still begins with the loading label has not arrived, so it
					// is requested, by sendCourseCheck when fetchMode is 0 or by MessageDispatch
					// when 1.
					if (contentText2.startsWith(TextTable.getText(133, "di_\u5185\u5bb9\u83b7\u53d6", (String[][]) null))) {
						if (fetchMode == 0)
							sendCourseCheck(battleId, curPage);
						else if (fetchMode == 1)
							MessageDispatch.requestBattlePage(battleId, curPage);
					}
				}
			} else if (selected == 2) {
				// The page number input holds at most 5 characters and starts with the current
				// page.
				InputState.openTextInput("compage", TextTable.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null), "" + curPage, 0, 1, 5, 1, false);
			} else if (selected == 3) {
				if (curPage < maxPage) {
					curPage++;
					showPage(curPage);
					if (contentText2.startsWith(TextTable.getText(133, "di_\u5185\u5bb9\u83b7\u53d6", (String[][]) null))) {
						if (fetchMode == 0)
							sendCourseCheck(battleId, curPage);
						else if (fetchMode == 1)
							MessageDispatch.requestBattlePage(battleId, curPage);
					}
				}
			} else if (selected == 4) {
				// Closing disposes the menu and panel here, because returning 0 sends update
				// straight back to phase 0.
				MenuGroup.dispose("process", true);
				InfoPanelCache.remove("battle");
				return 0;
			}
		} else if (s.endsWith("1")) {
			loadMode = 1;
		}
		String s2 = InputState.getTextInput("compage");
		// A typed page is used only if it is numeric, differs from the current page and the first
		// page has loaded; values outside 1 to maxPage are ignored and kept in the input.
		if (!s2.equals("") && ScreenInfo.isNumeric(s2) && (curPage != 0) && !s2.equals("" + curPage) && (contentText2 != null)) {
			pageNumber = ScreenInfo.parseInt(s2);
			if (pageNumber >= 1 && pageNumber <= maxPage) {
				curPage = pageNumber;
				// A typed page is always requested again, unlike the prev and next items, which
				// request only pages still showing the loading label.
				if (fetchMode == 0)
					sendCourseCheck(battleId, curPage);
				else if (fetchMode == 1)
					MessageDispatch.requestBattlePage(battleId, curPage);
				showPage(curPage);
				InputState.clearTextInput("compage");
			}
		}
		if (contentText2 == null)
			DrawUtil.showLoading();

		return -1;
	}

	public static void drawProcess() {
		short[] textRect = {(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5),
				(short) (GameDialogs.panelRect[2] - 30),
				(short) (GameDialogs.panelRect[5] - 10 - 10 - TipPanel.iconHeight(40))};
		int x = GameDialogs.panelRect[0] - 20;
		int y = GameDialogs.panelRect[1] + GameDialogs.lineGap - 5;
		int w = GameDialogs.panelRect[2] + 40;
		int h = GameDialogs.panelRect[3] - GameDialogs.lineGap + 5;
		TipPanel.drawFramed(24, x, y, w, h);
		TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize,
				GameDialogs.panelRect[2] + 40, 204, false);
		GameDialogs.drawOverlay(GameDialogs.panelRect[0], GameDialogs.panelRect[4], GameDialogs.panelRect[2],
				GameDialogs.panelRect[5] - 10 - TipPanel.iconHeight(40));
		GameDialogs.drawSelection();
		int panelX = textRect[0];
		int panelY = textRect[1];
		int panelW = textRect[2];
		int panelH = textRect[3];
		boolean textState = InfoPanelCache.drawPanel("battle", panelX + panelW, panelY + 5, panelH - 10);
		if (!textState) {
			panelW += 20;
		}
		TipPanel.drawFramed(5, panelX, panelY, panelW, panelH);
		if (contentText2 == null) {
			String text = TextTable.getText(133, "", (String[][]) null);
			TipPanel.drawOutlinedText(text, panelX + 5, panelY + 5, 0x7EF8C3, 0, 0);
		} else if (contentText2.equals("")) {
			String text = TextTable.getText(1663, "", (String[][]) null);
			TipPanel.drawOutlinedText(text, panelX + 5, panelY + 5, 0x7EF8C3, 0, 0);
		} else {
			short panelOffset = InfoPanelCache.getPanel("battle")[5];
			Graphics.setColor(0x7EF8C3);

			Graphics.drawWrappedText(contentText2, panelX + 5, panelY - panelOffset + 5, panelX + 5,
					panelY + 5, panelW - 10, panelH - 10);
		}
		MenuGroup.drawMenu("process", pageOpened == 1, true);

		int pageX = MenuGroup.getItemX("process", "process_page");
		int pageY = MenuGroup.getItemY("process", "process_page");
		GameDialogs.drawButtonsWide(pageX + GameDialogs.getThreeButtonWidth() / 2, pageY, curPage, maxPage);
	}

	public static int update2() {
		if (TipPanel.openFlag) {
			int tipState = TipPanel.handleResult();
			if (tipState == 0) {
				TipPanel.setOpen(false);
			}
		} else if (checkingMail) {
			int confirmResult = ConfirmDialog.getResult();
			if (confirmResult == 0) {
				sendMailRequest(questionIds[selectedIndex], (byte) 0, (short) 0, "");
				checkingMail = false;
				String timeoutText = TextTable.getText(2538, "", (String[][]) null);
				TipPanel.showNotice(timeoutText);
			} else if (confirmResult == 1) {
				TipPanel.setOpen(false);
				checkingMail = false;
			}
		} else if (busy) {
			int state = MenuFlow.updateState();
			if (state == 0) {
				busy = false;
			} else {
				if (MenuFlow.state == 0) {
					busy = false;
				}
			}
		} else if (busy2) {
			int illuState = GameDialogs.updateIllu();
			if (illuState >= 0) {
				busy2 = false;
			}
		} else if (hasHeader) {
			int dialogState = readChosenFaq();
			if (dialogState >= 0) {
				hasHeader = false;
				if (inputKind == 0) {
					categoryIndex = dialogState;
					if (categoryIndex != 0) {
						if (categoryIndex == categories.length) {
						}
						lineSpacing = -1;
						descInput = "";
					}
				} else if (inputKind == 1) {
					lineSpacing = dialogState;
					if (lineSpacing != 0 && lineSpacing == lineCache[categoryIndex - 1].length) {
						InputState.openInput("autoFAQtitledetail_input",
								"\u8bf7\u8f93\u5165\u4f60\u60f3\u8981\u63cf\u8ff0\u7684\u95ee\u9898", descInput, 0, 2,
								20, 0, false);
					}
				}
			}
		} else if (state == MODE_NONE) {
			int mainState = runFrame();
			if (mainState < 0) {
				MenuGroup.clearAll();
				CommandBuffer.clearAll();
				return -1;
			}
		} else if (state == MODE_CONTENT2) {
			int contentState = handleInput2();
			if (contentState == 0) {
				state = MODE_NONE;
			}
		} else if (state == MODE_REPORT) {
			int reportState = update();
			if (reportState == 0) {
				release();
				state = MODE_NONE;
			}
		} else if (state == MODE_SUBJECT) {
			int subjectState = handleInput2();
			if (subjectState == 0) {
				state = MODE_NONE;
			}
		} else if (state == MODE_ITEM) {
			int itemState = handleSubState();
			if (itemState == 0) {
				state = MODE_NONE;
			}
		} else if (state == MODE_RESOURCE) {
			int resourceState = handleBattleInput();
			if (resourceState == 0) {
				state = MODE_NONE;
			}
		} else if (state == stateConfirm) {
			int confirmState = TipPanel.handleResult();
			if (confirmState == 0) {
				String text = "";
				if (confirmKind == 0) {
					sendDeleteMessage(0, confirmTarget, -1L);
					text = TextTable.getText(412, "", (String[][]) null);
				} else if (confirmKind == 1) {
					sendDeleteMessage(1, confirmTarget, -1L);
					text = TextTable.getText(1657, "", (String[][]) null);
				}
				TipPanel.showNotice(text);
				// back to the list under the notice, which the answer (handleMarkResponse) closes
				state = MODE_NONE;
			} else if (confirmState == 1) {
				state = MODE_NONE;
			}
		}
		return 0;
	}

	public static int indexOfMsg(int page, long id) {
		if (id < 0L) {
			return -1;
		}
		for (int i = 0; i < 50; i++) {
			if (cachedIds[page][i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static void setListMode(int mode) {
		listMode = (byte) mode;
	}

	public static void sendCheckMsg(long id) {
		DataReader.begin("reqCheckMsg");
		DataReader.writeLong("reqCheckMsg", id);
		byte[] data = DataReader.toBytes("reqCheckMsg");
		DataReader.release("reqCheckMsg");
		PacketBuffer.addPacket((short) 4372, data);
		paused = false;
	}

	public static void applyMailStates(String value) {
		byte count = DataReader.readByte(value);
		if (count <= 0) {
			return;
		}
		// Each entry is a message id followed by its new state byte, read for an id not in the list too
		for (int i = 0; i < count; i++) {
			long idx = DataReader.readLong(value);
			byte state = DataReader.readByte(value);
			for (int j = 0; questionIds != null && j < questionIds.length; j++) {
				if (questionIds[j] == idx) {
					questionStates[j] = state;
					readFlags[j] = 0;
					break;
				}
			}
		}
	}

	public static void layoutList() {
		int rangeHeight = 0;
		InfoPanelCache.removePanel("battle");
		InfoPanelCache.addPanelData("battle",
				new short[] { enemyRect[0], (short) (enemyRect[1] + 5), enemyRect[2],
						(short) (contentHeight - 10) });
		if (isPaused()) {
			rangeHeight = itemPairs != null ? itemPairs.length * lineHeight : 0;
		} else {
			rangeHeight = (docRects == null || docRects[battleIndex] == null) ? 0
					: docRects[battleIndex].length * lineHeight;
		}
		InfoPanelCache.setRange("battle", contentWidth - 10, rangeHeight);
	}

	public static int canOpenList() {
		int panelState = InfoPanelCache.handleInput("battle", enemyLoseState == 0 ? 3 : 2);
		if (panelState != 2 && (InfoPanelCache.getPanel("battle")[3] < InfoPanelCache.getPanel("battle")[7]
				|| enemyLoseState != 0)) {
			return -1;
		}
		InputState.clearKeys();
		return 1;
	}

	public static void drawRows() {
		TipPanel.drawFramed(5, enemyRect[0], enemyRect[1], enemyRect[2], enemyRect[3]);
		int textX = enemyRect[0] + 5;
		int textY = enemyRect[1] + 5;

		short[][] docRect = (short[][]) null;
		if (isPaused()) {
			docRect = itemPairs;
		} else {
			docRect = (docRects == null || docRects[battleIndex] == null) ? (short[][]) null : docRects[battleIndex];
		}
		if (docRect != null) {
			InfoPanelCache.drawPanel("battle", enemyRect[0] + enemyRect[2] - 5, enemyRect[1] + 5, enemyRect[3] - 10);
			int startY = textY - InfoPanelCache.getPanel("battle")[5];
			int col2X = textX + enemyRect[2] / 3;

			int[] clip = Graphics.getClip();
			Graphics.setClip(enemyRect[0], enemyRect[1], enemyRect[2], enemyRect[3]);

			for (int i = 0; i < docRect.length; i++) {
				int rowY = lineHeight * i + startY;
				// Skip rows scrolled outside the visible area
				if (lineHeight + rowY <= textY) {
					continue;
				}
				if (rowY >= contentHeight + textY) {
					continue;
				}

				TipPanel.drawText(i + 1 + "." + ItemNames.getName(docRect[i][0]), textX, rowY, 0, 0x7EF8C3);
				TipPanel.drawText(
						(docRect[i][1] > 32000 || docRect[i][1] < 0) ? ">30000" : ((int) docRect[i][1] + ""), col2X,
						rowY, 0, 0x7EF8C3);
			}

			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		} else {
			TipPanel.drawOutlinedText(TextTable.getText(1668, "", (String[][]) null), textX,
					textY, 0x7EF8C3, 0, 0);
		}
	}

	static void resetLayout() {
	}

	static int noSelection() {
		return -1;
	}

	static void resetView() {
	}

	static int handleSubState() {
		int result = 0;
		if (pageMode == 0) {
			result = handleDetail();
		} else {
			if (pageMode == 1) {
				int select = getMenuSelection();
				if (select == 0) {
					return result;
				}
				if (select == 1) {
					setAuthorTag(faqTitles[ItemList.getSelectedIndex("choosemailer")]);
					InputState.resetInput();
					return result;
				}
			} else if (pageMode == 2) {
				int dialogMode = ClanCityPage.getDialogMode();
				if (dialogMode == 0) {
					return result;
				}
				if (dialogMode == -1) {
					ClanCityPage.clearDialogMode();
				} else if (dialogMode == 1 && ClanCityPage.updateNetworkState() == 0) {
					pageMode = 0;
					openDetail();
				}
			}
			result = -1;
		}
		return result;
	}

	static void updateSubState() {
		if (pageMode == 0) {
			drawDetail();
		} else if (pageMode == 1) {
			drawRecipientList();
		} else if (pageMode == 2) {
			int dialogMode = ClanCityPage.getDialogMode();
			if (dialogMode == 0) {
				return;
			}
			if (dialogMode == -1) {
				ClanCityPage.clearDialogMode();
			} else if (dialogMode == 1) {
				ClanCityPage.runKingState();
			}
		}
	}

	static void openDetail() {
		int width = TipPanel.iconWidth(40);
		String[] labels = { "", "", "", "" };
		MenuGroup.removeGroup("mesDetail", true);
		CommandBuffer.addCommandEx(labels[0], 40, 3256, 3256, "", width);
		CommandBuffer.addCommandEx(labels[1], 40, 2643, 2643, "", width);
		CommandBuffer.addCommandEx(labels[2], 40, 3260, 3260, "", width);
		CommandBuffer.addCommandEx(labels[3], 40, 2547, 2547, "", width);

		int innerX = GameDialogs.bottomY;
		if (MenuGroup.addGroup("mesDetail") == 0) {
			if (command == 32) {
				int gap = (GameDialogs.panelRect[2] - width * 4) / 3;
				int col1 = GameDialogs.panelRect[0];
				int col2 = GameDialogs.panelRect[0] + gap + width;
				int col3 = (gap + width) * 2 + GameDialogs.panelRect[0];
				MenuGroup.addRollItem("mesDetail", labels[0], col1, innerX);
				MenuGroup.addRollItem("mesDetail", labels[1], col2, innerX);
				MenuGroup.addRollItem("mesDetail", labels[2], col3, innerX);
			} else {
				int panelX = GameDialogs.panelRect[0];
				MenuGroup.addRollItem("mesDetail", labels[1], panelX, innerX);
			}
			int panelX = GameDialogs.panelRect[0];
			int panelY = GameDialogs.panelRect[2];
			MenuGroup.addRollItem("mesDetail", labels[3], panelX + panelY - width, innerX);
		}

		contentWidth = GameDialogs.panelRect[2] - 10;
		contentHeight = GameDialogs.panelRect[5] - 20 - ((lineHeight + 6) * 2 + lineHeight);
		InfoPanelCache.removePanel("battle");
		InfoPanelCache.addPanelData("battle",
				new short[] { (short) (GameDialogs.panelRect[0] + 5),
						(short) (GameDialogs.panelRect[4] + 15 + ((lineHeight + 6) * 2 + lineHeight)),
						(short) (GameDialogs.panelRect[2] - 10), (short) contentHeight });
		int pageIndex = command == 32 ? 0 : 1;
		if (bodies[pageIndex][battleIndex] != null) {
			int panelHeight = TipPanel.wrapHeight(bodies[pageIndex][battleIndex],
					GameDialogs.panelRect[2] - 30);
			InfoPanelCache.setRange("battle", GameDialogs.panelRect[2] - 10, panelHeight);
		}
		battleOpen = 1;
	}

	static int handleDetail() {
		if (GameDialogs.handleNav() == 0) {
			MenuGroup.removeGroup("mesDetail", true);
			return 0;
		}

		if ((InfoPanelCache.handleInput("battle", battleOpen == 0 ? 3 : 2) == 2
				|| (InfoPanelCache.getPanel("battle")[3] > InfoPanelCache.getPanel("battle")[7] && battleOpen == 0))) {
			battleOpen = 1;
		}
		String[] labels = { "", "", "", "" };
		if (InputState.isKeyPressed(131072)) {
			TipPanel.markTime();
			MenuGroup.setSelection("mesDetail", 0);
			InputState.clearKeys();
		} else if (InputState.isKeyPressed(262144)) {
			TipPanel.markTime();
			MenuGroup.setSelection("mesDetail", MenuGroup.getFreeSlot("mesDetail") - 1);
			InputState.clearKeys();
		}
		if (MenuGroup.getSelectedIndex("mesDetail") == 0) {
			if (battleOpen == 1 && (InputState.isKeyPressed(1) || InputState.isKeyHeld(1))) {
				battleOpen = 0;
				InputState.clearKeys();
			}
		}
		String action = MenuGroup.handleInput("mesDetail", battleOpen == 1 ? 3 : 2);
		if (action.endsWith("2")) {
			// The four names are stripped (all ""), so the chosen button is its place in the group as
			// openDetail added it: all four for a received mail (32), else the second and the fourth.
			int row = MenuGroup.getSelectedIndex("mesDetail");
			row = command == 32 ? row : row == 0 ? 1 : 3;
			if (row == 0) {
				MenuGroup.removeGroup("mesDetail", true);
				int pageIndex = command == 32 ? 0 : 1;
				String body = cachedBodies[pageIndex][battleIndex];
				if (body.equals(TextTable.getText(150, "", (String[][]) null))) {
					TipPanel.showMessage(TextTable.getText(1669, "", (String[][]) null));
					return 0;
				}
				selectMenu(2);
				requestState(2);
				setAuthorTag(body);
				return 0;
			} else if (row == 1) {
				MenuGroup.removeGroup("mesDetail", true);
				if (command == 32) {
					sendDeleteMessage(0, -1, battleId);
				} else if (command == 33) {
					sendDeleteMessage(0, 0, battleId);
				}
				TipPanel.showNotice(TextTable.getText(1686, "", (String[][]) null));
				return 0;
			} else if (row == 2) {
				if (cachedBodies[command == 32 ? 0 : 1][battleIndex].equals(Role.getName())) {
					Clock.setPage(75);
					valneRen.gameHD.RoleManager.setInitIdx(0);
					valneRen.gameHD.RoleManager.init();
				} else {
					MenuGroup.removeGroup("mesDetail", true);
					int pageIndex = command == 32 ? 0 : 1;
					ClanCityPage.sendRoleInfoRequest(-1L, cachedBodies[pageIndex][battleIndex]);
					ClanCityPage.resetScroll(0);
					pageMode = 2;
					TipPanel.showNotice(TextTable.getText(1689, "", (String[][]) null));
				}
			} else if (row == 3) {
				MenuGroup.removeGroup("mesDetail", true);
				return 0;
			}
		}
		return -1;
	}

	static void drawDetail() {
		GameDialogs.showMessageShort((short) 307);
		int pageIndex = command == 32 ? 0 : 1;
		int innerX = GameDialogs.panelRect[0] + 5;
		int innerY = GameDialogs.panelRect[4] + 5;
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
				GameDialogs.panelRect[2] - 10, lineHeight + 6);
		String titleText = TextTable.getText(1661, "", (String[][]) null) + ""
				+ cachedSubjects[pageIndex][battleIndex];
		boolean needScroll = contentWidth - 16 < Graphics.stringWidth(titleText);
		RollField.draw("title1", titleText, innerX + 5, innerY + 3, GameDialogs.panelRect[2] - 20, needScroll,
				0xF9FF37);
		int fromY = lineHeight + 6 + innerY + 5;
		TipPanel.drawFramed(5, innerX, fromY, GameDialogs.panelRect[2] - 10, lineHeight * 2 + 6);
		String fromText;
		if (lastInput == 2 && mailFlag == 1) {
			fromText = TextTable.getText(1660, "", (String[][]) null);
		} else {
			fromText = TextTable.getText(1662, "", (String[][]) null) + "";
		}
		TipPanel.drawText(fromText, innerX + 5, fromY + 3, 0, 0x339999);
		TipPanel.drawText(cachedBodies[pageIndex][battleIndex], Graphics.stringWidth(fromText) + (innerX + 5),
				fromY + 3, 0, 0xE6BB76);
		TipPanel.drawText(
				TipPanel.formatDateTime(battleTimes2[pageIndex][battleIndex]),
				innerX + 5, fromY + 3 + lineHeight, 0, 0xCCCCCC);
		if (!Account.isSpecialChannel2() && cachedKinds[pageIndex][battleIndex] == 32) {
			ImageDrawer.drawImage(10721,
					GameDialogs.panelRect[2] + innerX - 15 - ImageDrawer.getWidth(10721, 0),
					(lineHeight * 2 + 6 - ImageDrawer.getHeight(10721, 0)) / 2 + fromY,
					0);
		}
		int bodyY = fromY + (lineHeight * 2 + 11);
		TipPanel.drawFramed(5, innerX, bodyY, contentWidth, contentHeight);
		InfoPanelCache.drawPanel("battle", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 10,
				bodyY + 5, contentHeight - 10);
		String body = TextTable.getText(1406, "", (String[][]) null);
		short offset = InfoPanelCache.getPanel("battle")[5];
		if (bodies[pageIndex][battleIndex] != null) {
			body = bodies[pageIndex][battleIndex];
		}
		Graphics.drawWrappedText(body, innerX + 5, bodyY + 5 - offset, innerX + 5, bodyY + 5,
				GameDialogs.panelRect[2] - 20, contentHeight - 10);
		MenuGroup.drawMenu("mesDetail", battleOpen == 1, true);
	}

    static void setupBattleView() {
        String[] cmds = new String[2];

        int w = DrawUtil.iconWidth(40);

    	cmds[0] = "";
      	cmds[1] = "";

        MenuGroup.removeGroup("sysDetail",true);
        CommandBuffer.addCommandEx(cmds[0], 40, 2643, 2643, "", w);
        CommandBuffer.addCommandEx(cmds[1], 40, 2547, 2547, "", w);
        if (MenuGroup.addGroup("sysDetail") == 0) {
            MenuGroup.addRollItem("sysDetail", cmds[0], PanelLayout.panelRect[0], PanelLayout.buttonY);
            MenuGroup.addRollItem("sysDetail", cmds[1], PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - w, PanelLayout.buttonY);
        }
        MenuGroup.setSelection("sysDetail", 1);
        contentWidth = PanelLayout.panelRect[2] - 10;
        contentHeight = PanelLayout.panelRect[5] - 20 - (lineHeight + 6) * 2;
        InfoPanelCache.removePanel("battle");
        InfoPanelCache.addPanelData("battle", new short[]{(short) (PanelLayout.panelRect[0] + 5), (short) (PanelLayout.panelRect[4] + 10 + (lineHeight + 6)), (short) (PanelLayout.panelRect[2] - 10), (short) (contentHeight - 10)});
        if (bodies[0][battleIndex] != null) {
            int ret = DrawUtil.wrapHeight(bodies[0][battleIndex], PanelLayout.panelRect[2] - 10);
            InfoPanelCache.setRange("battle", PanelLayout.panelRect[2] - 10, ret);

        }

        if (cachedSubjects[0][battleIndex] != null) {
            if (cachedSubjects[0][battleIndex].equals("\u53c2\u4e0e\u5efa\u56fd\u6210\u529f")) {
                ShareDialog.setPendingLink(ShareDialog.shareTextU);

            } else if (cachedSubjects[0][battleIndex].equals("")) {
                ShareDialog.setPendingLink(ShareDialog.shareTextA);

            }else
                ShareDialog.setPendingLink("");
        }

        battleOpen = 1;
    }

    static int handleBattleInput() {
        int choice = -1;

        if (PanelLayout.handleNav() == 0) {
            choice = 0;
            return choice;
        } else {
            int r = InfoPanelCache.handleInput("battle", (battleOpen == 0) ? 3 : 2);
            if (r == 2 ||
                    (InfoPanelCache.getPanel("battle")[3] > InfoPanelCache.getPanel("battle")[7]) && battleOpen == 0) {
                battleOpen = 1;
            }

            if (InputState.keyPressed(1 << 17)) {
                DrawUtil.markTime();
                MenuGroup.setSelection("sysDetail", 0);
                InputState.clearKeys();
            } else if (InputState.keyPressed(1 << 18)) {
                DrawUtil.markTime();
                MenuGroup.setSelection("sysDetail", (MenuGroup.getFreeSlot("sysDetail") - 1));
                InputState.clearKeys();
            }
            if (MenuGroup.getSelectedIndex("sysDetail") == 0) {
                if (battleOpen == 1
                        && InputState.keyPressed(1)) {
                    battleOpen = 0;
                    InputState.clearKeys();
                }
            }
            String action = MenuGroup.handleInput("sysDetail", (battleOpen == 1) ? 3 : 2);
            if (action.endsWith("2")) {
                choice = MenuGroup.getSelectedIndex("sysDetail");
                MenuGroup.removeGroup("sysDetail",true);
                if (choice == 0) {
                    //send delete
                    sendDeleteMessage(0, -1, battleId);
                    DrawUtil.showNotice(TextTable.getText(1685, "", (String[][]) null));
                     MenuGroup.removeGroup("sysDetail",true);
                    choice = 0;
                } else if (choice == 1) {
                	MenuGroup.removeGroup("sysDetail",true);
                    choice = 0;

                } else {
                    choice = -1;
                }

            } else {
                choice = -1;
            }
        }

        return choice;

    }

    static void drawBattleResult() {

    	    PanelLayout.drawFrame((short) 8910);

            int left = PanelLayout.panelRect[0] + 5;
            int y = PanelLayout.panelRect[4] + 5;

            DrawUtil.drawFramed(5, left, y, PanelLayout.panelRect[2] - 10, (lineHeight + 5 + 5));
            RollField.draw("recent", cachedSubjects[0][battleIndex], left + 5, y + 3, PanelLayout.panelRect[2] - 20,
                    (Graphics.stringWidth(cachedSubjects[0][battleIndex]) > PanelLayout.panelRect[2] - 20), 13421772);

            y += 5 + lineHeight + 5 + 1;

            DrawUtil.drawFramed(5, left, y, PanelLayout.panelRect[2] - 10, contentHeight);

            InfoPanelCache.drawPanel("battle", PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - 10,
                    y + 5, contentHeight - 10);
            String str = TextTable.getText(1406, "", (String[][]) null);
            int offset = InfoPanelCache.getPanel("battle")[5];
                if (bodies[0][battleIndex] != null) {
                    str = bodies[0][battleIndex];
                    //locate cursor
                    if (!cachedSubjects[0][battleIndex].equals("") || str.indexOf(Role.getName()) >= 0) {
                        ShareDialog.drawShareButton(
                                PanelLayout.panelRect[0] + (PanelLayout.panelRect[2] - ImageDrawer.width(10800, 0)) / 2,
                                PanelLayout.panelRect[4] + PanelLayout.panelRect[5] + 10);
                    }
                }
                Graphics.drawClipped(str, left + 5, (y + 5 - offset), left + 5, y + 5,
                        PanelLayout.panelRect[2] - 10, contentHeight - 10);
                y += contentHeight + 5;

                DrawUtil.drawFramed(5, left, y, PanelLayout.panelRect[2] - 10, lineHeight + 10);
                DrawUtil.drawText(DrawUtil.formatDateTime(battleTimes2[0][battleIndex]),
                        left + 5, y + 3, 0, 13421772);

        MenuGroup.drawMenu("sysDetail", battleOpen == 1?true:false, true);

    }

    static void clearRecords() {

    	cachedIds = null;
        cachedKinds = null;
        cachedStamps = null;
        cachedBodies = null;
        cachedSubjects =  bodies = null;

        battleTimes2 = null;
            entryStates = null;
            docFlags = null;
            docTitles = docBodies = null;
            docLines = null;
            docSenders = null;
            docCounts = null;
            docRects = null;
            docSizes = null;
            docIcons = null;
            docAreas = null;
            docNames = null;
            docTexts = null;
            descriptions = null;
    }
	static boolean takeDirtyFlag() {
        boolean result = dirty2;
        dirty2 = false;
        return result;
    }
	public static boolean isDirty() {
        return dirty2;
    }

	public static int countPendingEntries() {
        if (questionIds != null && questionIds.length > 0) {
        	int cnt = 0;
            for (int i = 0; i < questionIds.length; ++i) {
                if ((questionStates[i] == 2 || questionStates[i] == 4)
                        && readFlags[i] == 0) {
                    ++cnt;
                }
            }
            return cnt;
        } else {
            return 0;
        }
    }

    public static boolean isPaused() {
        return paused;
    }

    static void sendEnterRequest() {
        byte[] payload = new byte[]{1};
        PacketBuffer.addPacket((short) 4378, payload);
    }

    static void sendExitRequest() {
        byte[] payload = new byte[]{0};
        PacketBuffer.addPacket((short) 6154, payload);
    }

    static void sendFightResult(long id) {
        DataReader.open("reqFightResult");
        DataReader.writeLong("reqFightResult", id);

        byte[] buf = DataReader.toBytes("reqFightResult");
        DataReader.release("reqFightResult");
        PacketBuffer.addPacket((short) 4383, buf);
    }

    public static void drawMailScreen() {
        PanelLayout.prepareFrame();
        if (state != MODE_NONE) {
            PanelLayout.drawShade();
        }
        if (PanelLayout.needsRedraw) {
            if (state == MODE_NONE) {
                PanelLayout.needsRedraw = false;
            }
            PanelLayout.drawBackground(PanelLayout.backgroundOffsets[PanelLayout.backgroundIndex()][0],
                    PanelLayout.backgroundOffsets[PanelLayout.backgroundIndex()][1], 0, 0,
                    ScreenInfo.width(), ScreenInfo.height());
        }
        battleIndex = baseIndex + (recordTimes(0).length - lastRecordCount);
        if (state == MODE_NONE) {
            drawMenu();
        } else if (state == MODE_CONTENT2) {
            drawHeader();
        } else if (state == MODE_REPORT) {
            drawReport();
        } else if (state == MODE_SUBJECT) {
            drawHeader();
        } else if (state == MODE_ITEM) {
            updateSubState();
        } else if (state == MODE_RESOURCE) {
            drawBattleResult();
        } else if (state == stateConfirm) {
            DrawUtil.drawDialog();
        }
        if (DrawUtil.openFlag && (state != MODE_NONE || lastInput != 4)) {
            DrawUtil.drawDialog();
        }
    }

    public static void reset3() {
        clearRecords();
        releaseResources();
    }

    public static void requestState(int section) {
        dataLoaded = true;
        defaultSection = (byte) section;
    }

    public static void requestSwitch(int step) {
        loadingDone = true;
        loadingStep = step;
    }

    public static void loadRecords(String key) {
        String msg = "";
        DrawUtil.setOpen(false);
        short error = DataReader.readShort(key);
        byte mode = DataReader.readByte(key);
        if (error == -1) {
            msg = TextTable.getText(2481, "", (String[][]) null);
            page = 0;
        } else if (error == -2) {
            msg = TextTable.getText(2465, "", (String[][]) null);
            page = 0;
        } else if (error == -3) {
            msg = TextTable.getText(2482, "", (String[][]) null);
            page = 0;
        } else if (error == -1002) {
            msg = TextTable.getText(2483, "", (String[][]) null);
            page = 0;
        } else if (error == -1003) {
            msg = TextTable.getText(2484, "", (String[][]) null);
        } else if (error == -1004) {
            msg = TextTable.getText(2485, "", (String[][]) null);
        } else if (error == -1005) {
            msg = TextTable.getText(2486, "", (String[][]) null);
        } else if (error == -1006) {
            msg = TextTable.getText(2487, "", (String[][]) null);
        } else if (error == -1007) {
            msg = TextTable.getText(2488, "", (String[][]) null);
        } else if (error == -1008) {
            msg = TextTable.getText(2489, "", (String[][]) null);
        } else if (error == -1009) {
            msg = TextTable.getText(2475, "", (String[][]) null);
        } else if (error == -1010) {
            msg = TextTable.getText(2490, "", (String[][]) null);
        } else if (error == -10) {
            msg = TextTable.getText(2478, "", (String[][]) null);
        } else if (error == 0) {
            int cnt = (int) DataReader.readByte(key);
            if (mode == 0) {
                questionIds = new long[cnt];
                questionTitles = new String[cnt];
                questionStates = new byte[cnt];
                readFlags = new byte[cnt];
                questionTimes = new long[cnt];
                questionDates = new String[cnt];
                cooldowns = new long[cnt];
                cooldownStarts = new long[cnt];
                levels = new byte[cnt][];
                flags = new byte[cnt][];
                msgSenders = new String[cnt][];
                msgTexts = new String[cnt][];
                dataTable = new long[cnt][];
                mailTitles = new String[cnt][];
                for (byte i = 0; i < cnt; i += 1) {
                    questionIds[i] = DataReader.readLong(key);
                    questionTitles[i] = DataReader.readString(key);

                    questionStates[i] = DataReader.readByte(key);
                    readFlags[i] = DataReader.readByte(key);
                    questionTimes[i] = DataReader.readLong(key);
                    questionDates[i] =
                            ScreenInfo.dateField(questionTimes[i],
                                    1) + "_" +
                            ScreenInfo.dateField(questionTimes[i],
                                    2) + "_" +
                            ScreenInfo.dateField(questionTimes[i],
                                    5) + " " +
                            ScreenInfo.dateField(questionTimes[i],
                                    11) + ":" + ((ScreenInfo.dateField(questionTimes[i],
                                            12) > 9) ? (ScreenInfo.dateField(questionTimes[i], 12) + "") : ("0" + ScreenInfo.dateField(questionTimes[i],
                                                    12)));
                    cooldowns[i] = 0;
                    cooldownStarts[i] = 0;
                }
                lastScroll = -1;
                selectedIndex = -1;
                phase = 0;
                hasHeader = false;
                page = 0;
                detailInput = "";
                msg = "";
            } else if (mode == 1) {
                if (questionIds.length >= 5) {
                    for (int i = 4; i > 0; i -= 1) {
                        questionIds[i] = questionIds[i - 1];
                        questionTitles[i] = questionTitles[i - 1];
                        questionStates[i] = questionStates[i - 1];
                        readFlags[i] = readFlags[i - 1];
                        questionTimes[i] = questionTimes[i - 1];
                        questionDates[i] = questionDates[i - 1];
                        cooldowns[i] = cooldowns[i - 1];
                        cooldownStarts[i] = cooldownStarts[i - 1];
                        levels[i] = levels[i - 1];
                        flags[i] = flags[i - 1];
                        msgSenders[i] = msgSenders[i - 1];
                        msgTexts[i] = msgTexts[i - 1];
                        dataTable[i] = dataTable[i - 1];
                        mailTitles[i] = mailTitles[i - 1];
                    }
                    questionIds[0] = DataReader.readLong(key);
                    questionTitles[0] = DataReader.readString(key);

                    questionStates[0] = DataReader.readByte(key);
                    readFlags[0] = DataReader.readByte(key);
                    questionTimes[0] = DataReader.readLong(key);
                    questionDates[0] =
                            ScreenInfo.dateField(questionTimes[0],
                                    1) + "_" +
                            ScreenInfo.dateField(questionTimes[0],
                                    2) + "_" +
                            ScreenInfo.dateField(questionTimes[0],
                                    5) + " " +
                            ScreenInfo.dateField(questionTimes[0],
                                    11) + ":" + ((ScreenInfo.dateField(questionTimes[0],
                                            12) > 9) ? (ScreenInfo.dateField(questionTimes[0], 12) + "") : ("0" + ScreenInfo.dateField(questionTimes[0],
                                                    12)));
                } else {
                    int newLen = questionIds.length + 1;
                    long[] oldIds = questionIds;
                    String[] oldNames = questionTitles;
                    byte[] oldBytes = questionStates;
                    byte[] oldAnswered = readFlags;
                    long[] oldLongsD = questionTimes;
                    String[] oldLabels = questionDates;
                    long[] oldLongsB = cooldowns;
                    long[] oldTimes = cooldownStarts;
                    byte[][] oldLevels = levels;
                    byte[][] oldFlags = flags;
                    String[][] oldSenders = msgSenders;
                    String[][] oldTexts = msgTexts;
                    long[][] oldData = dataTable;
                    String[][] oldTitles = mailTitles;
                    questionIds = new long[newLen];
                    questionTitles = new String[newLen];
                    questionStates = new byte[newLen];
                    readFlags = new byte[newLen];
                    questionTimes = new long[newLen];
                    questionDates = new String[newLen];
                    cooldowns = new long[newLen];
                    cooldownStarts = new long[newLen];
                    levels = new byte[newLen][];
                    flags = new byte[newLen][];
                    msgSenders = new String[newLen][];
                    msgTexts = new String[newLen][];
                    dataTable = new long[newLen][];
                    mailTitles = new String[newLen][];

                    questionIds[0] = DataReader.readLong(key);
                    questionTitles[0] = DataReader.readString(key);

                    questionStates[0] = DataReader.readByte(key);
                    readFlags[0] = DataReader.readByte(key);
                    questionTimes[0] = DataReader.readLong(key);
                    questionDates[0] =
                            ScreenInfo.dateField(questionTimes[0],
                                    1) + "_" +
                            ScreenInfo.dateField(questionTimes[0],
                                    2) + "_" +
                            ScreenInfo.dateField(questionTimes[0],
                                    5) + " " +
                            ScreenInfo.dateField(questionTimes[0],
                                    11) + ":" + ((ScreenInfo.dateField(questionTimes[0],
                                            12) > 9) ? (ScreenInfo.dateField(questionTimes[0], 12) + "") : ("0" + ScreenInfo.dateField(questionTimes[0],
                                                    12)));
                    cooldowns[0] = 0;
                    cooldownStarts[0] = 0;

                    for (int i = 1; i < newLen; i += 1) {
                        questionIds[i] = oldIds[i - 1];
                        questionTitles[i] = oldNames[i - 1];
                        questionStates[i] = oldBytes[i - 1];
                        readFlags[i] = oldAnswered[i - 1];
                        questionTimes[i] = oldLongsD[i - 1];
                        questionDates[i] = oldLabels[i - 1];
                        cooldowns[i] = oldLongsB[i - 1];
                        cooldownStarts[i] = oldTimes[i - 1];
                        levels[i] = oldLevels[i - 1];
                        flags[i] = oldFlags[i - 1];
                        msgSenders[i] = oldSenders[i - 1];
                        msgTexts[i] = oldTexts[i - 1];
                        dataTable[i] = oldData[i - 1];
                        mailTitles[i] = oldTitles[i - 1];
                    }
                }
                lastScroll = -1;
                selectedIndex = -1;
                phase = 0;
                hasHeader = false;
                page = 0;
                detailInput = "";
                msg = "";
            } else if (mode == 3 || mode == 4) {
                long tid = DataReader.readLong(key);
                int tIdx = -1;
                for (int i = 0; i < questionIds.length; ++i) {
                    if (questionIds[i] == tid) {
                        tIdx = i;
                        break;
                    }
                }
                if (tIdx == -1) {
                    page = 0;
                    lastScroll = -1;
                    DrawUtil.showMessage("error");
                    return;

                }
                DataReader.readString(key);
                questionStates[tIdx] = DataReader.readByte(key);
                readFlags[tIdx] = DataReader.readByte(key);
                questionTimes[tIdx] = DataReader.readLong(key);
                questionDates[tIdx] =
                        ScreenInfo.dateField(questionTimes[tIdx],
                                1) + "_" +
                        ScreenInfo.dateField(questionTimes[tIdx],
                                2) + "_" +
                        ScreenInfo.dateField(questionTimes[tIdx],
                                5) + " " +
                        ScreenInfo.dateField(questionTimes[tIdx],
                                11) + ":" + ((ScreenInfo.dateField(questionTimes[tIdx],
                                        12) > 9) ? (ScreenInfo.dateField(questionTimes[tIdx], 12) + "") : ("0" + ScreenInfo.dateField(questionTimes[tIdx],
                                                12)));
                errorText = "";
                if (mode == 3) {
                    initRects();
                    confirmed = true;

                    msg = "";
                } else {
                    confirmed = false;
                    page = 0;
                    lastScroll = -1;
                    DrawUtil.showWithMode(TextTable.getText(2491, "", (String[][]) null), 1);
                    msg = "";
                }
            } else {
                msg = "";
            }
        } else {
            msg = "";
        }

        if (!msg.equals("")) {
            DrawUtil.showWithMode(msg, 1);
        }
    }

/**
 * Static state for the message/battle screen; every field is shared, so only one instance of this
 * screen can be live at a time and each init method overwrites what the previous one set.
 */

    /**
     * Packet layout is a byte section count, then per section a title string, a byte line count
     * and that many strings; reads must stay in this order because PacketReader consumes the data
     * sequentially.
     */
    public static void parseSectionList(String data) {
        // Count is a signed byte, so a value above 127 arrives negative and the array allocation
        // throws; zero leaves both arrays empty.
        byte sectionCount = PacketReader.readByte(data);
        categories = new String[sectionCount];
        lineCache = new String[sectionCount][];
        for (byte section = 0; section < sectionCount; section++) {
            categories[section] = PacketReader.readString(data);
            byte lineCount = PacketReader.readByte(data);
            lineCache[section] = new String[lineCount];
            for (byte line = 0; line < lineCount; line++) {
                lineCache[section][line] = PacketReader.readString(data);
            }
        }
    }

    /**
     * Rebuilds every menu rectangle from the current content area, so it must run before
     * updateMenu or drawMenu read them, and again whenever the layout changes.
     */
    static void initMenu() {
        viewMode = viewDefault;
        contentArea = ScreenLayout.getContentArea();
        // Tab area is inset 25 on each side and leaves room below for one button row plus a 25
        // margin.
        tabArea = new short[]{(short) (contentArea[0] + 25), (short) (contentArea[1] + ScreenLayout.titleBarHeight),
                (short) (contentArea[2] - 50),
                (short) (contentArea[3] - ScreenLayout.titleBarHeight - (UiHelper.getButtonHeight(40) + 25))};
        listArea = new short[]{(short) (tabArea[0] + 5), (short) (tabArea[1] + ScreenLayout.tabBarHeight + 5),
                (short) (tabArea[2] - 10), (short) (tabArea[3] - ScreenLayout.tabBarHeight - 10)};
        int wideWidth = UiHelper.getButtonWidth(41);
        int buttonWidth = UiHelper.getButtonWidth(40);
        int buttonHeight = UiHelper.getButtonHeight(40);
        exitButtonArea = new short[]{(short) (contentArea[0] + contentArea[2] - 25 - buttonWidth),
                (short) (contentArea[1] + contentArea[3] - 15 - buttonHeight), (short) buttonWidth, (short) buttonHeight};
        leftButtonArea = new short[]{(short) (contentArea[0] + 25), exitButtonArea[1], (short) wideWidth,
                (short) buttonHeight};
        centerButtonArea = new short[]{(short) (contentArea[0] + (contentArea[2] - wideWidth) / 2), exitButtonArea[1],
                (short) wideWidth, (short) buttonHeight};
        // the list tabs' pieces name these the mark and delete buttons and the list area
        markReadRect = markButtonRect = leftButtonArea;
        deleteRect = deleteButtonRect = centerButtonArea;
        contentRect = listArea;
        // Removing first keeps repeated calls from stacking a second "menu" tab control.
        TabControl.remove("menu");
        // The control's frame starts 5 above the tab area and is 5 taller so the tab headers
        // overlap the list frame.
        TabControl.create("menu", new short[]{tabArea[0], (short) (tabArea[1] - 5), tabArea[2], (short) (tabArea[3] + 5)});
        for (int tab = 0; tab < listOffsets.length; tab++) {
            TabControl.addTab("menu", listOffsets[tab], "", false, (byte) 43);
        }
        focusArea = 1;
        // -1 never equals a real tab index, so the next updateMenu call always runs the init
        // branch for whichever tab is selected.
        currentTab = -1;
        ScreenLayout.resetTitleBar();
        InputManager.addTextField(1, "title", TextTable.getText(1661, "di_\u6807\u9898", (String[][]) null), titleText,
                0, 0, 20, 0, false);
        inputText = "";
        replyMode = false;
        sendPending = false;
    }

    /**
     * Sizes the "battle" scroll panel for the first message category at selectedIndex;
     * messageContents and selectedIndex must already be set or this throws.
     */
    static void initBattleView(int mode) {
        battleViewMode = (byte) mode;
        textWidth = ScreenLayout.panelArea[2] - 10;
        // Height left for text after a 15 margin and one title line with 6 padding.
        textHeight = ScreenLayout.panelArea[5] - 15 - lineHeight - 6;
        int buttonWidth = UiHelper.getButtonWidth(40);
        int buttonHeight = UiHelper.getButtonHeight(40);
        prevPageArea = new short[]{ScreenLayout.panelArea[0], (short) ScreenLayout.buttonRowY, (short) buttonWidth,
                (short) buttonHeight};
        nextPageArea = new short[]{(short) (ScreenLayout.panelArea[0] + ScreenLayout.panelArea[2] - buttonWidth),
                (short) ScreenLayout.buttonRowY, (short) buttonWidth, (short) buttonHeight};
        ScrollPanel.remove("battle");
        ScrollPanel.create("battle",
                new short[]{(short) (ScreenLayout.panelArea[0] + 5),
                        (short) (ScreenLayout.panelArea[4] + 10 + (lineHeight + 6)),
                        (short) (ScreenLayout.panelArea[2] - 30), (short) (textHeight - 10)});
        // The content size is only set when body text is present; otherwise the panel keeps
        // whatever size create gave it.
        if (messageContents[0][selectedIndex] != null) {
            int contentHeight = UiHelper.getWrappedTextHeight(messageContents[0][selectedIndex],
                    ScreenLayout.panelArea[2] - 10);
            ScrollPanel.setContentSize("battle", ScreenLayout.panelArea[2] - 10, contentHeight);
        }
        battleViewState = 1;
    }

    /**
     * Response to a reply-list request; on success it overwrites the record slot at
     * selectedIndex, so that index must point at the record the request was sent for.
     */
    public static void handleReplyListResponse(String data) {
        short result = PacketReader.readShort(data);
        UiHelper.setLoading(false);
        String message;
        // Zero is success; each known negative code maps to a message, anything else shows a
        // generic error.
        if (result == 0) {
            long requestId = PacketReader.readLong(data);
            int index = -1;
            // Linear search by id; an id not in questionIds leaves index at -1 and the status is
            // read but discarded so the stream stays aligned.
            for (int k = 0; k < questionIds.length; k++) {
                if (questionIds[k] == requestId) {
                    index = k;
                    break;
                }
            }
            byte status = PacketReader.readByte(data);
            if (index >= 0) {
                questionStates[index] = status;
            }
            // skipped field
            PacketReader.readString(data);
            questionTimes[selectedIndex] = PacketReader.readLong(data);
            // Built as field1_field2_field5 hour:minute, with the minute padded to two digits,
            // e.g. 7 becomes "07" while 12 stays "12".
            questionDates[selectedIndex] = TimeUtil.getField(questionTimes[selectedIndex], 1) + "_"
                    + TimeUtil.getField(questionTimes[selectedIndex], 2) + "_"
                    + TimeUtil.getField(questionTimes[selectedIndex], 5) + " "
                    + TimeUtil.getField(questionTimes[selectedIndex], 11) + ":"
                    + (TimeUtil.getField(questionTimes[selectedIndex], 12) > 9
                    ? "" + TimeUtil.getField(questionTimes[selectedIndex], 12)
                    : "0" + TimeUtil.getField(questionTimes[selectedIndex], 12));
            cooldowns[selectedIndex] = PacketReader.readLong(data);
            // Zero means no countdown, so the receive time is only stamped when one exists;
            // elapsed time can then be measured from that stamp.
            if (cooldowns[selectedIndex] != 0L) {
                cooldownStarts[selectedIndex] = TimeUtil.now();
            }
            short replyCount = PacketReader.readShort(data);
            // An empty reply list sets all six per-record arrays to null rather than empty arrays,
            // so readers must null-check them.
            if (replyCount == 0) {
                levels[selectedIndex] = null;
                flags[selectedIndex] = null;
                msgSenders[selectedIndex] = null;
                msgTexts[selectedIndex] = null;
                dataTable[selectedIndex] = null;
                mailTitles[selectedIndex] = null;
            } else {
                levels[selectedIndex] = new byte[replyCount];
                flags[selectedIndex] = new byte[replyCount];
                msgSenders[selectedIndex] = new String[replyCount];
                msgTexts[selectedIndex] = new String[replyCount];
                dataTable[selectedIndex] = new long[replyCount];
                mailTitles[selectedIndex] = new String[replyCount];
                // The six parallel arrays share one index per reply and must be filled together to
                // stay aligned.
                for (short reply = 0; reply < replyCount; reply++) {
                    levels[selectedIndex][reply] = PacketReader.readByte(data);
                    flags[selectedIndex][reply] = PacketReader.readByte(data);
                    msgSenders[selectedIndex][reply] = PacketReader.readString(data);
                    msgTexts[selectedIndex][reply] = PacketReader.readString(data);
                    dataTable[selectedIndex][reply] = PacketReader.readLong(data);
                    mailTitles[selectedIndex][reply] = TimeUtil.getField(dataTable[selectedIndex][reply], 1)
                            + "_" + TimeUtil.getField(dataTable[selectedIndex][reply], 2)
                            + "_" + TimeUtil.getField(dataTable[selectedIndex][reply], 5)
                            + " " + TimeUtil.getField(dataTable[selectedIndex][reply], 11) + ":"
                            + (TimeUtil.getField(dataTable[selectedIndex][reply], 12) > 9
                            ? "" + TimeUtil.getField(dataTable[selectedIndex][reply], 12)
                            : "0" + TimeUtil.getField(dataTable[selectedIndex][reply], 12));
                }
            }
            // Only the success path refreshes the view; failures only report a message.
            refreshReplyView();
            message = "";
        } else if (result == -1) {
            message = "RESULT_FAIL";
        } else if (result == -2) {
            message = "RESULT_NOT_FOUNT";
        } else if (result == -1007) {
            message = TextTable.getText(2488, "di_\u5185\u5bb9\u4e3a\u7a7a", (String[][]) null);
        } else if (result == -1008) {
            message = TextTable.getText(2493, "di_\u53d1\u9001\u5185\u5bb9\u8fc7\u957f", (String[][]) null);
        } else if (result == -10) {
            message = TextTable.getText(2478, "di_\u8bf7\u7b49\u5f85\u65f6\u95f4\u51b7\u5374", (String[][]) null);
        } else {
            message = "Error!";
        }
        // An empty message means success and shows nothing.
        if (!message.equals("")) {
            UiHelper.showMessage(message, 1);
        }
    }

    public static int getSelectedTab() {
        return TabControl.getSelectedIndex("menu");
    }

    /**
     * Builds the five-button bottom row for the process view and then shows page 1.
     */
    public static void initProcessView(int mode) {
        processMode = (byte) mode;
        textWidth = ScreenLayout.panelArea[2] - 10;
        int buttonWidth = UiHelper.getButtonWidth(40);
        int wideWidth = UiHelper.getButtonWidth(41);
        int buttonHeight = UiHelper.getButtonHeight(40);
        textHeight = ScreenLayout.panelArea[5] - 10 - 10 - buttonHeight;
        String[] buttonKeys = {"process_war", "process_up", "process_page", "process_down", "process_return"};
        ButtonGroup.create("process", true);
        Button.createImageButton(buttonKeys[0], 41, 3136, 3136, "", wideWidth);
        Button.createImageButton(buttonKeys[1], 40, 2612, 2612, "", buttonWidth);
        Button.createLabel(buttonKeys[2], ScreenLayout.getPageLabelWidth(), ScreenLayout.getPageLabelHeight());
        Button.createImageButton(buttonKeys[3], 40, 2617, 2617, "", buttonWidth);
        Button.createImageButton(buttonKeys[4], 40, 2547, 2547, "", buttonWidth);
        // Positions are only assigned the first time the group has no layout, so later calls keep
        // any existing placement.
        if (ButtonGroup.getLayoutCount("process") == 0) {
            // four buttons spread evenly along the bottom row
            int gap = (ScreenLayout.panelArea[2] - buttonWidth * 4) / 3;
            // The wide button sits one row above the paging row, 10 above it.
            ButtonGroup.setPosition("process", buttonKeys[0], ScreenLayout.panelArea[0],
                    ScreenLayout.buttonRowY - buttonHeight - 10);
            ButtonGroup.setPosition("process", buttonKeys[1], ScreenLayout.panelArea[0], ScreenLayout.buttonRowY);
            // The page label is centred inside the second slot of the four.
            ButtonGroup.setPosition("process", buttonKeys[2],
                    ScreenLayout.panelArea[0] + buttonWidth + gap + (buttonWidth - ScreenLayout.getPageLabelWidth()) / 2,
                    ScreenLayout.buttonRowY + (buttonHeight - ScreenLayout.getPageLabelHeight()) / 2);
            ButtonGroup.setPosition("process", buttonKeys[3], (gap + buttonWidth) * 2 + ScreenLayout.panelArea[0],
                    ScreenLayout.buttonRowY);
            ButtonGroup.setPosition("process", buttonKeys[4],
                    ScreenLayout.panelArea[0] + ScreenLayout.panelArea[2] - buttonWidth, ScreenLayout.buttonRowY);
        }
        processState = 1;
        showProcessPage(1);
        InputManager.removeTextField("compage");
    }

    /**
     * Dispatches a content response on requestMode: 0 fills the open message view, 3 opens a
     * report detail, anything else goes to MessageDispatcher; modes other than 0 reset it to 0
     * afterwards.
     */
    public static void handleContentResponse(String data) {
        if (requestMode == 0) {
            if (isHdMode()) {
                UiHelper.setLoading(false);
                HdPanel.setLoading(false);
                // The byte and long are evaluated left to right as arguments, so category is read
                // before id, matching the packet order.
                parseHdMessageContent(PacketReader.readByte(data), PacketReader.readLong(data), data);
            } else {
                UiHelper.setLoading(false);
                if (!parseMessageContent(PacketReader.readByte(data), PacketReader.readLong(data), data)) {
                    UiHelper.showTip(TextTable.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", (String[][]) null));
                }
                // Type 33 shows its text from the second category; others use the first.
                if (messageType == 33) {
                    if (messageContents[1][selectedIndex] != null) {
                        int contentHeight = UiHelper.getWrappedTextHeight(messageContents[1][selectedIndex],
                                textWidth - 30);
                        ScrollPanel.setContentSize("battle", textWidth - 10, contentHeight);
                    }
                } else if (messageContents[0][selectedIndex] != null) {
                    // For this alert title an explanatory paragraph is appended to the stored
                    // content, so the wrapped height below includes it.
                    if (viewMode == viewAlert && messageTitles[0][selectedIndex]
                            .equals(TextTable.getText(1681, "di_\u63a0\u593a\u8b66\u62a5", (String[][]) null))) {
                        messageContents[0][selectedIndex] += "\n" + TextTable.getText(1722,
                                "di_\u8bf4\u660e\u63a0\u593a\u65b9\u6cd5", (String[][]) null);
                    }
                    int contentHeight = UiHelper.getWrappedTextHeight(messageContents[0][selectedIndex], textWidth - 30);
                    ScrollPanel.setContentSize("battle", textWidth - 10, contentHeight);
                }
            }
        } else if (requestMode == 3) {
            byte category = PacketReader.readByte(data);
            long id = PacketReader.readLong(data);
            parseMessageContent(category, id, data);
            int index = findMessageIndex(category, id);
            // Only a kind-48 message leads to the report detail scene; other kinds are parsed but
            // nothing is opened.
            if (index >= 0 && messageKinds[category][index] == 48) {
                // The current scene is saved first so the detail scene can return to it.
                SceneManager.setReturnScene(SceneManager.getCurrentScene());
                SceneManager.setScene(56);
                ReportDetail.open(messageIds[category][index], messageTitles[category][index],
                        messageContents[category][index], messageTimes[category][index]);
            }
            requestMode = 0;
        } else {
            MessageDispatcher.handleResponse(data);
            requestMode = 0;
        }
    }

    /**
     * Returns -1 when the menu should close and 0 otherwise; focusArea 1 means the exit button and
     * 0 means the tab content.
     */
    static int updateMenu() {
        int result = 0;
        int dialogState = UiHelper.getDialogState();
        boolean confirmed;
        if (dialogState == 0) {
            // The exit button ignores pointer input while input is locked and, on the settings
            // tab, while page 0 is mid-edit.
            if (!inputLocked
                    && (currentTab != 4 || currentTab == 4 && settingsPage == 0 && settingsEditing == 0
                    || currentTab == 4 && settingsPage == 1)
                    && InputManager.isPointerIn(1, exitButtonArea[0], exitButtonArea[1], exitButtonArea[2],
                    exitButtonArea[3])) {
                focusArea = 1;
                UiHelper.setPressedArea(exitButtonArea[0], exitButtonArea[1], exitButtonArea[2], exitButtonArea[3]);
                confirmed = false;
            } else if (!InputManager.isKeyPressed(262144) && HdPanel.getDialogState() != 0
                    && HdPanel.getDialogState() != 0) {
                if (focusArea != 0) {
                    // Key 1 moves focus to the content and key 2 to the exit button; key 65536
                    // confirms whichever area has focus.
                    if (InputManager.isKeyPressed(1)) {
                        focusArea = 0;
                        InputManager.clearKeys();
                        confirmed = false;
                    } else if (InputManager.isKeyPressed(2)) {
                        focusArea = 1;
                        InputManager.clearKeys();
                        confirmed = false;
                    } else if (InputManager.isKeyPressed(65536)) {
                        InputManager.clearKeys();
                        confirmed = true;
                    } else {
                        confirmed = false;
                    }
                } else {
                    confirmed = false;
                }
                if (!inputLocked) {
                    TabControl.update("menu", 2);
                }
                byte selectedTab = (byte) TabControl.getSelectedIndex("menu");
                // A tab keeps handling its own input unless it changed, is dirty or asked to
                // reload; any non-default viewMode also stays here so a sub-view is not reset by
                // tab selection.
                if (!isTabDirty() && selectedTab == currentTab && !isReloadRequested() || viewMode != viewDefault) {
                    // same tab: let it handle its own input
                    int action = -1;
                    if (currentTab == 0) {
                        action = updateAllTab();
                    } else if (currentTab == 1) {
                        action = updateMailTab();
                    } else if (currentTab == 2) {
                        action = updateReportTab();
                    } else if (currentTab == 3) {
                        action = updateNoticeTab();
                    } else if (currentTab == 4) {
                        action = updateSettingsTab();
                    }
                    // Tab updaters return 0 or 1 to move focus and other values to leave it
                    // unchanged.
                    if (action == 0) {
                        focusArea = 0;
                    } else if (action == 1) {
                        focusArea = 1;
                    }
                } else {
                    // Switching tabs runs that tab's init once; it only starts taking input on the
                    // next frame.
                    currentTab = selectedTab;
                    if (currentTab == 0) {
                        initAllTab();
                    } else if (currentTab == 1) {
                        initMailTab();
                    } else if (currentTab == 2) {
                        initReportTab();
                    } else if (currentTab == 3) {
                        initNoticeTab();
                    } else if (currentTab == 4) {
                        initSettingsTab();
                    }
                }
            } else {
                focusArea = 1;
                UiHelper.clearPressedArea();
                InputManager.clearKeys();
                confirmed = false;
            }
        } else {
            confirmed = false;
        }
        // Dialog state 2 is handled like a confirm key press.
        if (dialogState == 2 || confirmed) {
            if (focusArea == 1) {
                InputManager.clearKeys();
                // Closing tears down the shared list widgets so the next open starts fresh.
                ScrollPanel.remove("menu");
                RollField.destroy();
                result = -1;
            } else if (focusArea == 0) {
                if (currentTab == 0) {
                    confirmAllTab();
                } else if (currentTab == 1) {
                    confirmMailTab();
                } else if (currentTab == 2) {
                    confirmReportTab();
                } else if (currentTab == 3) {
                    confirmNoticeTab();
                } else if (currentTab == 4) {
                    confirmSettingsTab();
                }
            }
        }
        return result;
    }

    /**
     * Pages are 1-based; page n shows the course lines loadBattleItems keeps, (n-1)*pageCount2 up to
     * n*pageCount2, capped at itemCount. With 25 per page and 60 lines, page 3 covers 50..59.
     */
    public static void showProcessPage(int page) {
        ScrollPanel.remove("battle");
        short[] area = {(short) (ScreenLayout.panelArea[0] + 5), (short) (ScreenLayout.panelArea[4] + 5),
                (short) (ScreenLayout.panelArea[2] - 30),
                (short) (ScreenLayout.panelArea[5] - 10 - 10 - UiHelper.getButtonHeight(40))};
        ScrollPanel.create("battle", area);
        // Placeholder text stays when there are no lines or the chosen range holds only null
        // lines.
        contentText2 = TextTable.getText(133, "di_\u5185\u5bb9\u83b7\u53d6", (String[][]) null);
        Button.setText("process_page", "");
        if (itemTexts != null) {
            int end = pageCount2 * page > itemCount ? itemCount : pageCount2 * page;
            int start = (page - 1) * pageCount2;
            // A page beyond the last gives start > itemCount and leaves the panel without a
            // content size.
            if (start <= itemCount) {
                if (start >= 0) {
                    String text = "";
                    for (int line = start; line < end; line++) {
                        if (itemTexts[line] != null) {
                            text = text + itemTexts[line] + "\n";
                        }
                    }
                    if (!text.equals("")) {
                        contentText2 = text;
                    }
                }
                int contentHeight = UiHelper.getWrappedTextHeight(contentText2, area[2] - 10) + 10;
                // Platform type 2 gets 50 extra pixels of scrollable height.
                int panelHeight = Platform.getPlatformType() == 2 ? contentHeight + 50 : contentHeight;
                ScrollPanel.setContentSize("battle", area[2], panelHeight);
            }
        }
    }

    /**
     * Kinds 0 and 7 map to category 1, every other kind to category 0.
     */
    public static void handleMarkResponse(String data) {
        byte failFlag = PacketReader.readByte(data);
        byte kind = PacketReader.readByte(data);
        int category;
        if (kind != 0 && kind != 7) {
            category = 0;
        } else {
            category = 1;
        }
        // Flag 1 carries only ids to mark read; otherwise a full list follows and replaces the
        // category.
        if (PacketReader.readByte(data) == 1) {
            byte count = PacketReader.readByte(data);
            for (int k = 0; k < count; k++) {
                int index = indexOfMsg(category, PacketReader.readLong(data));
                if (index >= 0) {
                    entryStates[category][index] = 1;
                }
            }
        } else {
            loadEntries(data, category, true);
        }
        UiHelper.setLoading(false);
        // The selected tab is saved before initMenu rebuilds the tab control, then restored.
        int tab = getSelectedTab();
        initMenu();
        setTab(tab);
        if (failFlag == 1) {
            UiHelper.showTip(TextTable.getText(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][]) null));
        }
    }

    static void drawMenu() {
        // the titled page frame (x, y, w, h, title icon), as the chat panel's; HdPanel.drawFrame
        // reads a frame index first
        valneRen.gameHD.TipPanel.drawPageFrame(contentArea[0], contentArea[1], contentArea[2], contentArea[3], 8874);
        TabControl.draw("menu");
        String countText;
        if (currentTab == 0) {
            // The all tab counts first-category messages of types 19, 51 and 34 against the total
            // for that category.
            countText = getMessageIds(19, 0).length + getMessageIds(51, 0).length + getMessageIds(34, 0).length + "/"
                    + getAllMessageIds(0).length;
            drawAllTab();
        } else if (currentTab == 1) {
            countText = getMessageIds(19, 0).length + "/" + getMessageIds(19, 2).length;
            drawMailTab();
        } else if (currentTab == 2) {
            countText = getMessageIds(34, 0).length + "/" + getMessageIds(34, 2).length;
            drawReportTab();
        } else if (currentTab == 3) {
            countText = getMessageIds(51, 0).length + "/" + getMessageIds(51, 2).length;
            drawNoticeTab();
        } else if (currentTab == 4) {
            countText = "";
            drawSettingsTab();
        } else {
            countText = "";
        }
        UiHelper.drawOutlinedText(TextTable.getText(1658, "di_\u6d88\u606f\u5217\u8868", (String[][]) null) + countText,
                tabArea[0] + 10, contentArea[1] + 10 + ScreenLayout.titleTextOffset, 1125928, 10452794, 0);
        // The exit button is also shown highlighted while the settings tab's first entry is
        // selected.
        UiHelper.drawButton(exitButtonArea[0], exitButtonArea[1], 40, exitButtonArea[2], 2547,
                focusArea == 1 || currentTab == 4 && settingsPage == 0 && settingsSelection == 0);
    }

    public static void selectBattleTab(int tab) {
        // Only tabs 0..2 are accepted; other values are ignored.
        if (tab >= 0 && tab < 3) {
            battleTabFocus = -1;
            TabControl.setSelectedIndex("battle", tab);
        }
    }

    public static void handleDeleteResponse(String data) {
        byte result = PacketReader.readByte(data);
        String message = PacketReader.readString(data);
        if (result == 0) {
            loadEntries(data, 1, false);
        }
        UiHelper.setLoading(false);
        UiHelper.showMessage(message, 1);
    }

    static void initAllTab() {
        // Two text lines per item, at least 50 pixels tall.
        rowHeight = (short) ((lineHeight + 2) * 2);
        if (rowHeight < 50) {
            rowHeight = 50;
        }
        ItemList.clearAll();
        panelRect = listArea;
        chooserTimes = getAllMessageIds(0);
        // Items are added only when create returns 0.
        if (ItemList.create("all", new short[]{listArea[0], listArea[1], (short) (listArea[2] - 20), listArea[3]}) == 0) {
            for (int k = 0; k < chooserTimes.length; k++) {
                ItemList.addItem("all", rowHeight);
            }
        }
        allTabState = 0;
        focusArea = 0;
        RollField.destroy();
    }

    public static void selectEnemyLoseTab(int tab) {
        // Only tabs 0 and 1 are accepted.
        if (tab >= 0 && tab <= 1) {
            enemyLoseFocus = -1;
            TabControl.setSelectedIndex("enemylose", tab);
        }
    }

    public static void handleListRefresh(String data) {
        clearCategory(1);
        parseMessageList(data, 1, false);
        // The report list is rebuilt only when a refresh was flagged and the report tab is
        // showing.
        if (reportRefreshFlag == 1 && currentTab == 2) {
            reloadReportList();
        }
    }

	static int handleMenuInput() {
		if (Renderer.InputState.isTouchedIn(1, markReadRect[0], markReadRect[1], markReadRect[2], markReadRect[3])) {
			composeStep = 1;
			phase = 0;
			DrawUtil.focusRect(markReadRect[0], markReadRect[1], markReadRect[2], markReadRect[3]);
			return -1;
		}
		if (Renderer.InputState.isTouchedIn(1, deleteRect[0], deleteRect[1], deleteRect[2], deleteRect[3])) {
			composeStep = 2;
			phase = 0;
			DrawUtil.focusRect(deleteRect[0], deleteRect[1], deleteRect[2], deleteRect[3]);
			return -1;
		}
		if (Renderer.InputState.isKeyDown(8)) {
			TabControl.selectItem(MENU_KEY, 1);
			Renderer.InputState.consume();
			return 1;
		}
		if (composeStep != 0) {
			if (Renderer.InputState.isKeyDown(2)) {
				if (composeStep >= (byte) 2) return 1;
				composeStep++;
				Renderer.InputState.acknowledge();
			} else if (Renderer.InputState.isKeyDown(65536)) {
				Renderer.InputState.consume();
				openSelectedItem();
			} else if (Renderer.InputState.isKeyDown(1)) {
				composeStep--;
				Renderer.InputState.acknowledge();
			}
		}
		// Mode 3 gives the list focus only while the list itself is selected; otherwise it is
		// handled in mode 2.
		int action = ItemList.handleInput("all", phase == 0 && composeStep == 0 ? 3 : 2);
		// Results of 10000 and above report an activated row, results of -100 and below a row
		// touched again, and a result equal to the item count means focus moved past the last row
		// onto the buttons.
		if (action >= 10000) {
			int idx = action - 10000;
			openSelectedItem();
		} else if (action <= -100) {
			int dupIdx = -action - 100;
			phase = 0;
			composeStep = 0;
		} else if (action == ItemList.getItemCount("all")) {
			if (composeStep == 0) {
				composeStep = 1;
			}
			return -1;
		}
		return -1;
	}

	public static void setEnemyResult(int result) {
		// Only results 0 and 1 are accepted; any other value leaves the selection unchanged.
		if (result >= 0 && result <= 1) {
			enemySelection = -1;
			TabControl.selectItem("enemyEnelose", result);
		}
	}

	public static void loadBattleItems(String name) {
		DrawUtil.setVisible(false);
		if (Renderer.DataReader.readByte(name) == 0) {
			long id = Renderer.DataReader.readLong(name);
			itemCount = Renderer.DataReader.readShort(name);
			if (itemCount < 0) {
				itemCount = 0;
			}
			// The text array is rebuilt when the key changes or the announced count differs, so
			// pages of a different list never mix; otherwise earlier pages stay cached and only
			// this page's range is overwritten.
			if (id != lastKey || itemTexts == null || itemTexts != null && itemTexts.length != itemCount) {
				itemTexts = new String[itemCount];
			}
			lastKey = id;
			maxPage = Renderer.DataReader.readShort(name);
			curPage = Renderer.DataReader.readShort(name);
			if (maxPage <= 0) {
				maxPage = 1;
			}
			int startIdx = Renderer.DataReader.readShort(name);
			int pageSize = Renderer.DataReader.readByte(name);
			// When maxPage pages of pageSize rows cannot hold every item, the page count is spread
			// evenly with a rounded-up division: 23 items over 5 pages gives 4 + 1 = 5.
			if (maxPage * pageSize < itemCount) {
				if (maxPage == 1 || combatCourse != maxPage) {
					int base = itemCount / maxPage;
					int extra = itemCount % maxPage == 0 ? 0 : 1;
					pageCount2 = base + extra;
				}
			} else {
				pageCount2 = pageSize;
			}
			for (int i = 0; i < pageSize; i++) {
				String text = Renderer.DataReader.readString(name);
				int pos = startIdx + i;
				// The server's start index is not trusted; rows that fall outside the text array
				// are read and dropped so the reader stays aligned with the next field.
				if (pos >= 0 && pos < itemTexts.length) {
					itemTexts[pos] = text;
				}
			}
			int ttlH = 0;
			if (itemTexts != null) {
				for (int i = 0; i < pageSize; i++) {
					int pos = startIdx + i;
					if (pos < 0 || pos >= itemTexts.length) {
						continue;
					}
					int lineH = DrawUtil.textHeight(itemTexts[pos], PanelLayout.sizes[2] - 30);
					ttlH += lineH;
				}
			}
			// Scroll offsets in the panel are reset before the new content height is set, so the
			// view starts at the top of the freshly loaded page.
			InfoPanelCache.getPanel("battle")[6] = 0;
			InfoPanelCache.getPanel("battle")[5] = 0;
			int panelW = PanelLayout.sizes[2] - 30;
			// Twenty pixels of padding are added below the measured text height.
			ttlH += 20;
			InfoPanelCache.setRange("battle", panelW, ttlH);
		} else {
			// A non-zero status byte clears the cached texts; showPage still runs afterwards with
			// the previous curPage.
			itemTexts = null;
		}
		showPage(curPage);
	}

	static void openSelectedItem() {
		if (composeStep == 0) {
			int selected = ItemList.getSelectedIndex("all");
			// The selected index reads chooserTimes directly, so it assumes the list and
			// chooserTimes hold the same order and length.
			indexOfMsg(0, chooserTimes[selected]);
			openEntry(chooserTimes[selected], cachedKinds[0][selected]);
		} else {
			if (composeStep == 2) {
				state = stateConfirm;
				confirmKind = 0;
				// Confirm target 1 refers to the whole mail list; document confirmations use the
				// tab index plus 2 so the two never collide.
				confirmTarget = 1;
				DrawUtil.showType(TextTable.getText(1705, "di_\u63d0\u793a\u5220\u5168\u6d88\u606f", (String[][])null), 0);
			} else if (composeStep == 1) {
				state = stateConfirm;
				confirmKind = 1;
				confirmTarget = 1;
				DrawUtil.showType(TextTable.getText(1706, "di_\u63d0\u793a\u6807\u8bb0\u5df2\u8bfb", (String[][])null), 0);
			}
		}
	}

	// --- page toggle -------------------------------------------------------

	/**
	 * Sets pageMode: 0 opens the entry detail, 1 the recipient chooser.
	 * Marks the layout for redraw.
	 */
	static void setPageMode(int mode) {
		pageMode = (byte) mode;
		PanelLayout.needsRedraw = true;
		// Mode 0 opens the entry detail and mode 1 the recipient chooser; any other value only
		// sets the mode and requests a redraw.
		if (pageMode == 0) {
			openDetail();
		} else if (pageMode == 1) {
			showRecipientChooser();
		}
	}

	// --- note parse --------------------------------------------------------

	public static void updateNote(String name) {
		if (Renderer.DataReader.readByte(name) == 0) {
			long kind = Renderer.DataReader.readLong(name);
			int idx = indexOfMsg(0, kind);
			// A note for an id not found in slot 0 is dropped, but layout still runs.
			if (idx >= 0) {
				descriptions[idx] = Renderer.DataReader.readString(name);
			}
			layout();
		}
	}

	// --- aggregated draw ---------------------------------------------------

	static void drawMailList() {
		if (ItemList.getItemCount("all") <= 0) {
			DrawUtil.drawBox(5, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
			DrawUtil.drawText(TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null), panelRect[0] + 5, panelRect[1] + 5, 8321219, 0,
				0);
		} else {
			short[] listRect = ItemList.getListMetrics("all");
			int sx = listRect[0];
			int sy = listRect[1];
			int sw = listRect[2];
			int sh = listRect[3];
			boolean hasScrollBar = ItemList.drawList("all", sx + sw, sy + 5, sh - 10);
			// Without a scroll bar the row width grows by 20 to use the space the bar would take.
			int drawW = sw + (hasScrollBar ? 0 : 20);
			// The caller's clip is saved and restored so list drawing cannot affect later drawing.
			int[] clip = Renderer.Graphics.saveClip();
			Renderer.Graphics.setClip(sx, sy, drawW, sh);
			int scrollY = listRect[4];
			int i = 0;
			while (i < ItemList.getItemCount("all")) {
				int itemY = ItemList.getItemOffset("all", i);
				// Only rows that overlap the visible panel height after scrolling are drawn;
				// others are skipped.
				if (rowHeight + itemY - scrollY > 0 && itemY - scrollY <= panelRect[3]) {
					boolean selected = phase == 0 && composeStep == 0 && ItemList.getSelectedIndex("all") == i;
					DrawUtil.drawBox(5, sx, sy + itemY - scrollY, drawW, rowHeight);
					// Row positions map to cache entries through the item's time key, so list
					// order and cache order may differ.
					int cacheIdx = indexOfMsg(0, chooserTimes[i]);
					byte state = entryStates[0][cacheIdx];
					byte senderType = cachedKinds[0][cacheIdx];
					String subject = cachedSubjects[0][cacheIdx];
					long msgTime = battleTimes2[0][cacheIdx];
					// The first icon is used for entries in state 0, the second for any other
					// state.
					int iconId = state == 0 ? 1993 : 1994;
					int iconH = Renderer.ImageDrawer.imageHeight(iconId, 0);
					int iconW = Renderer.ImageDrawer.imageWidth(iconId, 0);
					Renderer.ImageDrawer.drawImage(iconId, sx + 5, (lineHeight - iconH) / 2 + (sy + itemY - scrollY), 0);
					DrawUtil.drawLabel(DrawUtil.formatDateTime(msgTime), sx + 10 + iconW, sy + itemY - scrollY, 0, PanelLayout.colors[2]);
					RollField.draw("allmail" + i, subject, sx + 5, sy + itemY - scrollY + lineHeight, panelRect[2] - 16,
						selected && panelRect[2] - 16 < Renderer.Graphics.textWidth(subject), 6280918);
					byte sType = senderType;
					// The extra marker appears only for kinds 0x30 and 0x20, and only while the
					// account is not bound.
					if (sType == 0x30) {
						if (!Account.isBound()) {
							Renderer.ImageDrawer.drawImage(10720, sx + drawW - Renderer.ImageDrawer.imageWidth(10720, 0) - 10,
								sy + itemY - scrollY + (rowHeight - Renderer.ImageDrawer.imageHeight(10720, 0)) / 2, 0);
						}
					} else if (sType == 0x20 && !Account.isBound()) {
						Renderer.ImageDrawer.drawImage(10721, sx + drawW - Renderer.ImageDrawer.imageWidth(10721, 0) - 10,
							sy + itemY - scrollY + (rowHeight - Renderer.ImageDrawer.imageHeight(10721, 0)) / 2, 0);
					}
					if (selected) {
						DrawUtil.drawBox(3, sx - 3, sy + itemY - 3 - scrollY, drawW + 6, rowHeight + 6);
					}
				}
				i++;
			}
			Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		DrawUtil.drawButton(markReadRect[0], markReadRect[1], 41, markReadRect[2], 2641, phase == 0 && composeStep == 1);
		DrawUtil.drawButton(deleteRect[0], deleteRect[1], 41, deleteRect[2], 2640, phase == 0 && composeStep == 2);
	}

	// --- shared cache init -------------------------------------------------

	static void initSlot(int slot) {
		if (cachedIds == null) {
			cachedIds = new long[2][];
			cachedKinds = new byte[2][];
			cachedStamps = new long[2][];
			cachedBodies = new String[2][];
			cachedSubjects = new String[2][];
			bodies = new String[2][];
			battleTimes2 = new long[2][];
			entryStates = new byte[2][];
		}
		// Each slot holds a fixed 50 entries; the 2-slot outer arrays are made once and a slot is
		// reallocated whole on every call, dropping its old contents.
		cachedIds[slot] = new long[50];
		cachedKinds[slot] = new byte[50];
		cachedStamps[slot] = new long[50];
		cachedBodies[slot] = new String[50];
		cachedSubjects[slot] = new String[50];
		bodies[slot] = new String[50];
		battleTimes2[slot] = new long[50];
		entryStates[slot] = new byte[50];
		int i;
		// The document pool and descriptions exist only alongside slot 0, so reinitialising slot 0
		// also drops them.
		if (slot == 0) {
			docFlags = new byte[50];
			docTitles = new String[50];
			docBodies = new String[50];
			docLines = new String[50][];
			docSenders = new String[50][];
			docCounts = new int[50];
			docRects = new short[50][][];
			docSizes = new int[50];
			docIcons = new short[50][][];
			docAreas = new short[50][][];
			docNames = new String[50];
			docTexts = new String[50][];
			descriptions = new String[50];
		}
		i = 0;
		// Ids and kinds start at -1 to mark every entry as empty, which getSlotKeys and
		// countSlotsOfType rely on.
		while (i < 50) {
			cachedIds[slot][i] = -1L;
			cachedKinds[slot][i] = -1;
			i++;
		}
	}

	public static void loadMailList(String name) {
		// The count is read as a byte, so at most 127 entries are accepted; a negative value makes
		// the array allocation throw.
		byte count = Renderer.DataReader.readByte(name);
		mailIds = new long[count];
		faqTitles = new String[count];
		mailFlags = new short[count];
		itemTypes = new byte[count];
		itemFlags = new byte[count];
		itemLabels = new String[count];
		for (int i = 0; i < count; i++) {
			mailIds[i] = Renderer.DataReader.readLong(name);
			faqTitles[i] = Renderer.DataReader.readString(name);
			mailFlags[i] = Renderer.DataReader.readShort(name);
			itemTypes[i] = Renderer.DataReader.readByte(name);
			itemFlags[i] = Renderer.DataReader.readByte(name);
			itemLabels[i] = Renderer.DataReader.readString(name);
		}
		dirty = false;
		showRecipientChooser();
	}

	static void layoutPanels2() {
		// Rows fit two text lines plus 2 pixels each, never less than 50 pixels.
		rowHeight = (short)((lineHeight + 2) * 2);
		if (rowHeight < 50) rowHeight = 50;
		ItemList.clearAll();
		int listX = panelRect[0];
		int listY = panelRect[1] + DrawUtil.height(12) + 10;
		int listW = panelRect[2] - 20;
		int listH = panelRect[3] - DrawUtil.height(12) - 10;
		ItemList.addList("doc", new short[]{(short)listX, (short)listY, (short)listW, (short)listH});
		int docTabW = DrawUtil.spacing(6);
		int headerY = panelRect[1];
		int btnW = DrawUtil.width(5);
		int btnH = DrawUtil.height(5);
		int gap = 5;
		// If four header tabs with 5-pixel gaps do not fit the panel width, the gaps are dropped.
		if (docTabW * 4 + gap * 3 > panelRect[2])
			gap = 0;
		int headerHeight = DrawUtil.scale(12);
		int btnX = panelRect[0] + 5;
		headerRect = new short[]{(short)btnX, (short)headerY, (short)btnW, (short)btnH};
		btnX += btnW + gap + 5;
		menuBoundsB = new short[]{(short)btnX, (short)headerY, (short)btnW, (short)btnH};
		btnX += btnW + gap + 5;
		listRect = new short[]{(short)btnX, (short)headerY, (short)btnW, (short)btnH};
		btnX += btnW + gap + 5;
		menuBoundsD = new short[]{(short)btnX, (short)headerY, (short)btnW, (short)btnH};
		composeStep = 0;
		tabIndex = -1;
	}

	public static long[] getSlotKeys(int slot) {
		int count = 0;
		int i;
		if (cachedIds != null && cachedIds[slot] != null) {
			for (i = 0; i < 50; i++) {
				// A negative id marks the first unused slot, so the key list is the prefix before
				// it; with no negative id the loop leaves count at 50, and a null cache or slot
				// yields an empty array.
				if (cachedIds[slot][i] < 0L) {
					count = i;
					break;
				}
				count = 50;
			}
		}
		long[] ids = new long[count];
		for (i = 0; i < count; i++)
			ids[i] = cachedIds[slot][i];
		return ids;
	}

	// --- input -------------------------------------------------------------

	static int handleDocInput() {
		// The previous tab is remembered so a change of tab, by touch, key or a finished load, can
		// be detected at the end and the matching list reloaded.
		int prevTab = tabIndex;
		// A pending tab from a completed load is applied once and the flag cleared, so it is not
		// reapplied next frame.
		if (loadingDone) {
			loadingDone = false;
			tabIndex = (byte) loadingStep;
		}
		if (Renderer.InputState.isTouchedIn(1, markReadRect[0], markReadRect[1], markReadRect[2], markReadRect[3])) {
			composeStep = 1;
			phase = 0;
			DrawUtil.focusRect(markReadRect[0], markReadRect[1], markReadRect[2], markReadRect[3]);
		} else if (Renderer.InputState.isTouchedIn(1, deleteRect[0], deleteRect[1], deleteRect[2], deleteRect[3])) {
			composeStep = 2;
			phase = 0;
			DrawUtil.focusRect(deleteRect[0], deleteRect[1], deleteRect[2], deleteRect[3]);
		} else if (Renderer.InputState.isTouchedIn(1, headerRect[0], headerRect[1], headerRect[2], headerRect[3])) {
			tabIndex = 0;
			Renderer.InputState.consume();
		} else if (Renderer.InputState.isTouchedIn(1, menuBoundsB[0], menuBoundsB[1], menuBoundsB[2], menuBoundsB[3])) {
			tabIndex = 1;
			Renderer.InputState.consume();
		} else if (Renderer.InputState.isTouchedIn(1, listRect[0], listRect[1], listRect[2], listRect[3])) {
			tabIndex = 2;
			Renderer.InputState.consume();
		} else if (Renderer.InputState.isTouchedIn(1, menuBoundsD[0], menuBoundsD[1], menuBoundsD[2], menuBoundsD[3])) {
			tabIndex = 3;
			Renderer.InputState.consume();
		} else {
			if (Renderer.InputState.isKeyDown(8)) {
				// Moving right from the last tab, or left from the first, hands control to the
				// neighbouring menu item and returns 1 instead of wrapping.
				if (tabIndex == 3) {
					TabControl.selectItem(MENU_KEY, 2);
					Renderer.InputState.consume();
					return 1;
				}
				tabIndex++;
			} else if (Renderer.InputState.isKeyDown(4)) {
				if (tabIndex == 0) {
					TabControl.selectItem(MENU_KEY, 0);
					Renderer.InputState.consume();
					return 1;
				}
				tabIndex--;
			}
			if (composeStep != 0) {
				if (Renderer.InputState.isKeyDown(2)) {
					// Stepping down past the last button (delete) leaves the screen by returning 1
					// rather than wrapping to the list.
					if (composeStep >= (byte) 2) return 1;
					composeStep++;
				} else if (Renderer.InputState.isKeyDown(65536)) {
					openDoc();
				} else if (Renderer.InputState.isKeyDown(1)) {
					composeStep--;
				}
				Renderer.InputState.acknowledge();
			}
			int action = ItemList.handleInput("doc", phase == 0 && composeStep == 0 ? 3 : 2);
			if (action >= 10000) {
				int idx = action - 10000;
				openDoc();
			} else if (action <= -100) {
				int dupIdx = -action - 100;
				phase = 0;
				composeStep = 0;
			} else if (action == ItemList.getItemCount("doc")) {
				if (composeStep == 0) {
					composeStep = 1;
				}
			}
		}
		// A tab index of -1, set by layoutPanels2, counts as a switch so the first call always
		// loads tab 0.
		boolean justSwitched = prevTab != tabIndex || tabIndex == -1;
		if (justSwitched) {
			if (tabIndex == 0 || tabIndex == -1) {
				tabIndex = 0;
				loadDocList();
			} else if (tabIndex == 1) {
				loadMailRecords();
			} else if (tabIndex == 2) {
				loadSearchResults();
			} else if (tabIndex == 3) {
				loadFilteredList();
			}
			// Scrolling text fields are destroyed and focus returns to the list so stale rows from
			// the previous tab are not drawn or acted on.
			RollField.destroy();
			phase = 0;
			composeStep = 0;
		}
		return -1;
	}

	public static int countSlotsOfType(int type) {
		if (cachedIds != null && cachedIds[0] != null) {
			int count = 0;
			for (int i = 0; i < cachedIds[0].length; i++) {
				// Only occupied entries, those with a non-negative id, are counted.
				if (cachedIds[0][i] >= 0L && entryStates[0][i] == type) {
					count++;
				}
			}
			return count;
		}
		return 0;
	}

	static String getMailTitle(int type) {
		String title;
		switch (type) {
		case 0x10:
			title = TextTable.getText(1671, "di_\u516c\u6587\u6218\u62a5", (String[][])null);
			break;
		case 0x11:
			title = TextTable.getText(1672, "di_\u516c\u6587\u8b66\u62a5", (String[][])null);
			break;
		case 0x12:
			title = TextTable.getText(1673, "di_\u516c\u6587\u5176\u4ed6", (String[][])null);
			break;
		case 32:
			title = TextTable.getText(1674, "di_\u6536\u4ef6\u7bb1", (String[][])null);
			break;
		case 33:
			title = TextTable.getText(1675, "di_\u53d1\u4ef6\u7bb1", (String[][])null);
			break;
		case 0x30:
			title = TextTable.getText(1676, "di_\u7cfb\u7edf\u5b98\u65b9", (String[][])null);
			break;
		case 0x31:
			title = TextTable.getText(1677, "di_\u7cfb\u7edf\u4e8b\u4ef6", (String[][])null);
			break;
		case 0x32:
			title = TextTable.getText(1678, "di_\u7cfb\u7edf\u6d3b\u52a8", (String[][])null);
			break;
		case 0x40:
			title = TextTable.getText(1679, "di_\u5e08\u95e8\u6218\u62a5", (String[][])null);
			break;
		case 0x50:
			title = TextTable.getText(1680, "di_\u7ed3\u62dc\u6218\u62a5", (String[][])null);
			break;
		default:
			// Unknown types fall back to a fixed label instead of a text-table entry.
			title = "\u5176\u4ed6";
			break;
		}
		return title;
	}

	static void openDoc() {
		if (composeStep == 0) {
			int selected = ItemList.getSelectedIndex("doc");
			int msgIdx = indexOfMsg(0, listIds[selected]);
			openEntry(listIds[selected], cachedKinds[0][msgIdx]);
		} else {
			if (composeStep == 2) {
				state = stateConfirm;
				confirmKind = 0;
				DrawUtil.showType(TextTable.getText(1707, "di_\u63d0\u793a\u5220\u6b64\u516c\u6587", (String[][])null), 0);
				// Tabs 0 to 3 map to targets 2 to 5.
				confirmTarget = (byte)(tabIndex + 2);
			} else if (composeStep == 1) {
				state = stateConfirm;
				confirmKind = 1;
				confirmTarget = (byte)(tabIndex + 2);
				DrawUtil.showType(TextTable.getText(1708, "di_\u63d0\u793a\u6807\u6b64\u516c\u6587", (String[][])null), 0);
			}
		}
	}

/** 文档列表与邮件页（收件箱、发件箱、写信）。 */

	/** 绘制文档列表与页签按钮。 */
	static void drawDocList() {
		int tabHeight = GameUI.height(12);
		short x = contentRect[0];
		int y = contentRect[1] + tabHeight + 5;
		if (ListView.size("doc") <= 0) {
			GameUI.drawFrame(5, x, y, contentRect[2], contentRect[3] - tabHeight - 5);
			GameUI.drawText(TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x + 5, y + 10, 8321219, 0,
					0);
		} else {
			short[] bounds = ListView.getBounds("doc");
			short listX = bounds[0];
			short listY = bounds[1];
			short listWidth = bounds[2];
			// 没有滚动条时行宽加上滚动条的位置
			int rowWidth = listWidth + (ListView.drawScrollBar("doc", listX + listWidth, listY + 5, bounds[3] - 10) ? 0 : 20);
			int[] clip = Graphics.getClip();
			Graphics.setClip(contentRect[0], listY - 3, contentRect[2], contentRect[3] - tabHeight - 10);
			short scroll = bounds[4];
			for (int i = 0; i < ListView.size("doc"); i++) {
				int itemY = ListView.itemY("doc", i);
				// Rows are drawn only when part of them lies in view. For example, with rowHeight
				// 50, itemY 100 and scroll 120, the test gives 50 + 100 - 120 = 30 > 0, so the row
				// is drawn partly above the top.
				if (rowHeight + itemY - scroll > 0 && itemY - scroll <= contentRect[3]) {
					int selected;
					if (focusArea == 0 && composeStep == 0 && ListView.getSelected("doc") == i) {
						selected = 1;
					} else {
						selected = 0;
					}
					GameUI.drawFrame(5, listX, listY + itemY - scroll, rowWidth, rowHeight);
					// The document lists read from box 0 arrays, so each id must have an entry
					// there.
					int index = indexOf(0, listIds[i]);
					byte read = entryStates[0][index];
					byte type = cachedKinds[0][index];
					String itemTitle = cachedSubjects[0][index];
					long time = battleTimes2[0][index];
					int icon;
					if (read == 0) {
						icon = 1993;
					} else {
						icon = 1994;
					}
					int iconHeight = Images.height(icon, 0);
					int iconWidth = Images.width(icon, 0);
					// Centres the read icon on the first text line. For example, fontHeight 20 and
					// icon height 14 give an offset of 3.
					Images.draw(icon, listX + 5, (fontHeight - iconHeight) / 2 + (listY + itemY - scroll), 0);
					GameUI.drawLabel(GameUI.formatDateTime(time), listX + 10 + iconWidth, listY + itemY - scroll, 0, GameColors.text[2]);
					RollField.draw("docmail" + i, itemTitle, listX + 5, listY + itemY - scroll + fontHeight, rowWidth - 10,
							selected != 0 && contentRect[2] - 16 < Graphics.stringWidth(itemTitle), 6280918);
					if (selected != 0) {
						GameUI.drawFrame(3, listX - 2, listY + itemY - 3 - scroll, rowWidth + 4, rowHeight + 6);
					}
				}
			}
			// Restores the clip saved before the loop, so later drawing is not cut to the list
			// area.
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		GameUI.drawButton(headerRect[0], headerRect[1], 5, headerRect[2], 10205, tabIndex == 0);
		GameUI.drawButton(menuBoundsB[0], menuBoundsB[1], 5, menuBoundsB[2], 10206, tabIndex == 1);
		GameUI.drawButton(listRect[0], listRect[1], 5, listRect[2], 10207, tabIndex == 2);
		GameUI.drawButton(menuBoundsD[0], menuBoundsD[1], 5, menuBoundsD[2], 10208, tabIndex == 3);
		GameUI.drawButton(markButtonRect[0], markButtonRect[1], 41, markButtonRect[2], 2641, focusArea == 0 && composeStep == 1);
		GameUI.drawButton(deleteButtonRect[0], deleteButtonRect[1], 41, deleteButtonRect[2], 2640, focusArea == 0 && composeStep == 2);
	}

	public static void setDocParam(int param) {
		docParam = param;
	}

	static void loadFirstDocTab() {
		int i = 0;
		ListView.destroy("doc");
		// The list starts 10 pixels below the tab row and is 20 narrower than the content area,
		// which leaves room for the scroll bar.
		ListView.init("doc",
				new short[]{contentRect[0], (short) (contentRect[1] + GameUI.height(12) + 10), (short) (contentRect[2] - 20), (short) (contentRect[3] - GameUI.height(12) - 10)});
		ListView.resetSelection("doc");
		listIds = collectIds(19, 0);
		int length = listIds.length;
		for (; i < length; i++) {
			ListView.addItem("doc", rowHeight);
		}
	}

	static void loadSecondDocTab() {
		int i = 0;
		ListView.destroy("doc");
		ListView.init("doc",
				new short[]{contentRect[0], (short) (contentRect[1] + GameUI.height(12) + 10), (short) (contentRect[2] - 20), (short) (contentRect[3] - GameUI.height(12) - 10)});
		ListView.resetSelection("doc");
		listIds = collectIds(17, 2);
		int length = listIds.length;
		for (; i < length; i++) {
			ListView.addItem("doc", rowHeight);
		}
	}

	static void loadThirdDocTab() {
		int i = 0;
		ListView.destroy("doc");
		ListView.init("doc",
				new short[]{contentRect[0], (short) (contentRect[1] + GameUI.height(12) + 10), (short) (contentRect[2] - 20), (short) (contentRect[3] - GameUI.height(12) - 10)});
		ListView.resetSelection("doc");
		listIds = collectIds(16, 2);
		int length = listIds.length;
		for (; i < length; i++) {
			ListView.addItem("doc", rowHeight);
		}
	}

	static void loadFourthDocTab() {
		int i = 0;
		ListView.destroy("doc");
		ListView.init("doc",
				new short[]{contentRect[0], (short) (contentRect[1] + GameUI.height(12) + 10), (short) (contentRect[2] - 20), (short) (contentRect[3] - GameUI.height(12) - 10)});
		listIds = collectIds(18, 2);
		int length = listIds.length;
		for (; i < length; i++) {
			ListView.addItem("doc", rowHeight);
		}
	}

	/** 初始化邮件页：行高、列表区与三个页签。 */
	static void initMailPage() {
		// Fits two text lines plus padding, with at least 50. For example, fontHeight 16 gives 36,
		// raised to 50; fontHeight 24 gives 52.
		rowHeight = (short) ((fontHeight + 2) * 2);
		if (rowHeight < 50) {
			rowHeight = 50;
		}
		ListView.destroy("mail");
		ListView.init("mail",
				new short[]{contentRect[0], (short) (contentRect[1] + GameUI.height(12) + 10), (short) (contentRect[2] - 20), (short) (contentRect[3] - GameUI.height(12) - 10)});
		int tabWidth = GameUI.width(12);
		GameUI.width(6);
		int tabHeight = GameUI.height(12);
		// Tabs sit 5 pixels in from the content edge.
		inboxTabRect = new short[]{(short) (contentRect[0] + 5), contentRect[1], (short) tabWidth, (short) tabHeight};
		// With content x 0 and tabWidth 60, the outbox tab starts at 75.
		outboxTabRect = new short[]{(short) (contentRect[0] + 5 + tabWidth + 5 + 5), contentRect[1], (short) tabWidth, (short) tabHeight};
		// With the same numbers, the compose tab starts at 5 + 130 + 10 = 145.
		composeTabRect = new short[]{(short) (contentRect[0] + 5 + (tabWidth + 5) * 2 + 10), contentRect[1], (short) tabWidth, (short) tabHeight};
		buttonIndex = 0;
		// mailTab -1 together with tabPending makes the first handleMailInput see a tab change, so
		// the starting tab's list gets loaded.
		mailTab = -1;
		tabPending = true;
		sendMode = 0;
	}

	/** 邮件页输入处理；返回 1 表示离开本页，-1 表示留在本页。 */
	static int handleMailInput() {
		int listMode = 3;
		// Captured before any tap or key can change the tab. The comparison below chooses between
		// reloading and normal input.
		byte previousTab = mailTab;
		if (tabPending) {
			tabPending = false;
			// Applies the requested starting tab only once, on the first call after initMailPage.
			// requestState sets it (2, the write tab: reply, customer service); a later plain open
			// starts on the inbox
			mailTab = defaultSection;
			defaultSection = 0;
		}
		if (Input.isPressedIn(1, markButtonRect[0], markButtonRect[1], markButtonRect[2], markButtonRect[3])) {
			buttonIndex = 1;
			focusArea = 0;
			GameUI.pressEffect(markButtonRect[0], markButtonRect[1], markButtonRect[2], markButtonRect[3]);
		} else if (Input.isPressedIn(1, deleteButtonRect[0], deleteButtonRect[1], deleteButtonRect[2], deleteButtonRect[3])) {
			buttonIndex = 2;
			focusArea = 0;
			GameUI.pressEffect(deleteButtonRect[0], deleteButtonRect[1], deleteButtonRect[2], deleteButtonRect[3]);
		} else if (Input.isPressedIn(1, inboxTabRect[0], inboxTabRect[1], inboxTabRect[2], inboxTabRect[3])) {
			mailTab = 0;
			Input.clearInput();
		} else if (Input.isPressedIn(1, outboxTabRect[0], outboxTabRect[1], outboxTabRect[2], outboxTabRect[3])) {
			mailTab = 1;
			Input.clearInput();
		} else if (Input.isPressedIn(1, composeTabRect[0], composeTabRect[1], composeTabRect[2], composeTabRect[3])) {
			mailTab = 2;
			Input.clearInput();
		}
		// Moving right past the compose tab leaves the page by selecting menu entry 3. Moving left
		// from the inbox selects menu entry 1.
		if (Input.isKeyPressed(8)) {
			if (mailTab >= 2) {
				MenuBar.select("menu", 3);
				Input.clearInput();
				return 1;
			}
			mailTab++;
		} else if (Input.isKeyPressed(4)) {
			if (mailTab == 0) {
				MenuBar.select("menu", 1);
				Input.clearInput();
				return 1;
			}
			mailTab--;
		}
		// Button and list input is handled only in a frame where the tab did not change. A changed
		// tab reloads its content first.
		if (previousTab == mailTab && mailTab != -1) {
			if (mailTab == 2) {
				return handleComposeInput();
			}
			if (buttonIndex != 0) {
				if (Input.isKeyPressed(2)) {
					// Moving down from the last button leaves the page.
					if (buttonIndex >= 2) {
						return 1;
					}
					buttonIndex++;
				} else {
					if (Input.isKeyPressed(65536)) {
						// Activating a button returns at once, so the list never sees the same
						// key.
						onMailAction();
						return -1;
					}
					if (Input.isKeyPressed(1)) {
						buttonIndex--;
					}
				}
				// Keys are consumed here, so the list does not also react to them while a button
				// holds focus.
				Input.consumeKeys();
			}
			// Mode 2 is used whenever focus is off the list; otherwise listMode 3 applies.
			int result = ListView.handleInput("mail", focusArea != 0 || buttonIndex != 0 ? 2 : listMode);
			// Results of 10000 and above mean an item was activated. The action uses the list's
			// own selection.
			if (result >= 10000) {
				int chosenIndex = result - 10000;
				onMailAction();
			} else if (result <= -100) {
				int leftIndex = -result - 100;
				focusArea = 0;
				buttonIndex = 0;
			} else if (result == ListView.size("mail") && buttonIndex == 0) {
				buttonIndex = 1;
			}
		} else {
			// 页签切换：重新加载对应内容
			if (mailTab != 0 && mailTab != -1) {
				if (mailTab == 1) {
					prepareOutbox();
					loadOutbox();
				} else if (mailTab == 2) {
					initCompose();
				}
			} else {
				mailTab = 0;
				loadInbox();
			}
			// Roll fields are keyed by row number, so they are cleared when the list changes.
			RollField.destroy();
			buttonIndex = 0;
			focusArea = 0;
		}
		return -1;
	}

	/** 执行当前页签下所选按钮或列表项的操作。 */
	static void onMailAction() {
		if (mailTab == 0) {
			if (buttonIndex == 0) {
				// Opens the selected mail with 32 for the inbox and 33 for the outbox.
				openMail(listIds[ListView.getSelected("mail")], (byte) 32);
			} else if (buttonIndex == 2) {
				// confirmKind and confirmTarget record what the confirm dialog applies to: 6 is the
				// inbox and 7 is the outbox.
				state = stateConfirm;
				confirmKind = 0;
				GameUI.showConfirm(TextTable.get(1709, "di_\u63d0\u793a\u5220\u6536\u4ef6\u7bb1", (String[][]) null), 0);
				confirmTarget = 6;
			} else if (buttonIndex == 1) {
				state = stateConfirm;
				confirmKind = 1;
				confirmTarget = 6;
				GameUI.showConfirm(TextTable.get(1710, "di_\u63d0\u793a\u6807\u6536\u4ef6\u7bb1", (String[][]) null), 0);
			}
		} else if (mailTab == 1) {
			if (buttonIndex == 0) {
				openMail(listIds[ListView.getSelected("mail")], (byte) 33);
			} else if (buttonIndex == 2) {
				state = stateConfirm;
				confirmKind = 0;
				GameUI.showConfirm(TextTable.get(1711, "di_\u63d0\u793a\u5220\u53d1\u4ef6\u7bb1", (String[][]) null), 0);
				confirmTarget = 7;
			} else if (buttonIndex == 1) {}
		} else if (mailTab == 2) {
			if (buttonIndex == 0) {
				pickingReceiver = true;
				openReceiverPicker();
				setPickerMode(1);
				state = statePicker;
			} else if (buttonIndex == 1) {
				ClanCityPage.setMode2(1);
				ClanCityPage.requestSocialInfo(0);
				ExpeditionPanel.setSelectedSlot(1);
				setPickerMode(1);
				state = statePicker;
				pickingReceiver = true;
			} else if (buttonIndex == 2) {
				MenuBar.select("menu", 4);
				Input.resetAll();
			} else if (buttonIndex == 3) {
				// Text entry does not open when Platform.type() is 3.
				if (Platform.type() != 3) {
					Input.openTextInput("receiver", TextTable.get(1660, "di_\u6536\u4ef6\u4eba", (String[][]) null),
							receiverText, 0, 2, 10, 0, false);
				}
			} else if (buttonIndex == 4) {
				if (Platform.type() != 3) {
					Input.openTextInput("title", TextTable.get(1661, "di_\u6807\u9898", (String[][]) null), titleText, 0, 0,
							20, 0, false);
				}
			} else if (buttonIndex == 5) {
				if (Platform.type() != 3) {
					Input.openTextInput("content", TextTable.get(170, "di_\u5185\u5bb9", (String[][]) null), contentText, 0,
							0, 100, 0, false);
				}
			} else if (buttonIndex == 6) {
				// 发送前依次检查收件人、标题、内容
				if (receiverText.equals("")) {
					GameUI.showTip(TextTable.get(1712, "di_\u63d0\u793a\u6536\u4ef6\u4eba\u7a7a", (String[][]) null), 1);
				} else if (titleText.equals("")) {
					GameUI.showTip(TextTable.get(1713, "di_\u63d0\u793a\u6807\u9898\u7a7a", (String[][]) null), 1);
				} else if (contentText.equals("")) {
					GameUI.showTip(TextTable.get(1714, "di_\u63d0\u793a\u5185\u5bb9\u7a7a", (String[][]) null), 1);
				} else {
					// Only sendMode 0 or 1 sends. For any other value, the state still resets and
					// the fields are still cleared.
					if (sendMode == 0) {
						sendMail(0, receiverText, titleText, contentText);
					} else if (sendMode == 1) {
						sendMail(1, receiverText, titleText, contentText);
					}
					state = stateNormal;
					GameUI.showWaiting(TextTable.get(1682, "di_\u8054\u7f51\u53d1\u9001\u90ae\u4ef6", (String[][]) null));
					// Title and content are cleared after sending; the receiver is kept.
					titleText = "";
					contentText = "";
					Input.resetAll();
				}
			}
		}
	}

	/** 绘制邮件页：写信页或收发件列表，加上三个页签。 */
	static void drawMailPage() {
		int tabHeight = GameUI.height(12);
		int x = contentRect[0];
		int y = contentRect[1] + tabHeight + 5;
		if (mailTab == 2) {
			drawCompose();
		} else {
			if (ListView.size("mail") <= 0) {
				GameUI.drawFrame(5, x, y, contentRect[2] + 10, contentRect[3] - tabHeight);
				String emptyText = TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null);
				x += 5;
				y += 10;
				GameUI.drawText(emptyText, x, y, 8321219, 0, 0);
			} else {
				short[] bounds = ListView.getBounds("mail");
				short listX = bounds[0];
				short listY = bounds[1];
				short listWidth = bounds[2];
				short listHeight = bounds[3];
				// 没有滚动条时行宽加上滚动条的位置
				int rowWidth = listWidth + (ListView.drawScrollBar("mail", listX + listWidth, listY + 5, listHeight - 10) ? 0 : 20);
				int[] clip = Graphics.getClip();
				// The mail list is clipped to the list bounds, while the document list uses the
				// whole content width.
				Graphics.setClip(listX, listY, rowWidth, listHeight);
				short scroll = bounds[4];
				for (int i = 0; i < ListView.size("mail"); i++) {
					int itemY = ListView.itemY("mail", i);
					if (rowHeight + itemY - scroll > 0 && itemY - scroll <= contentRect[3]) {
						int selected;
						if (focusArea == 0 && buttonIndex == 0 && ListView.getSelected("mail") == i) {
							selected = 1;
						} else {
							selected = 0;
						}
						GameUI.drawFrame(5, listX, listY + itemY - scroll, rowWidth, rowHeight);
						int box;
						if (mailTab == 0) {
							box = 0;
						} else {
							box = 1;
						}
						int index = indexOf(box, listIds[i]);
						byte read = entryStates[box][index];
						if (mailTab == 0) {
							TextTable.get(1662, "di_\u53d1\u4ef6\u4eba", (String[][]) null);
						} else {
							TextTable.get(1660, "di_\u6536\u4ef6\u4eba", (String[][]) null);
						}
						String itemTitle = cachedSubjects[box][index];
						long time = battleTimes2[box][index];
						int icon;
						if (read == 0) {
							icon = 1993;
						} else {
							icon = 1994;
						}
						int iconHeight = Images.height(icon, 0);
						int iconWidth = Images.width(icon, 0);
						Images.draw(icon, listX + 5, (fontHeight - iconHeight) / 2 + (listY + itemY - scroll), 0);
						GameUI.drawLabel(GameUI.formatDateTime(time), listX + 10 + iconWidth, listY + itemY - scroll, 0, GameColors.text[2]);
						// Mail titles use the content width minus 16 instead of rowWidth.
						RollField.draw("mailmail" + i, itemTitle, listX + 5, listY + itemY - scroll + fontHeight, contentRect[2] - 16,
								selected != 0 && contentRect[2] - 16 < Graphics.stringWidth(itemTitle), 6280918);
						if (selected != 0) {
							GameUI.drawFrame(3, listX - 2, listY + itemY - 3 - scroll, rowWidth + 4, rowHeight + 6);
						}
					}
				}
				Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
			}
			GameUI.drawButton(markButtonRect[0], markButtonRect[1], 41, markButtonRect[2], 2641, focusArea == 0 && buttonIndex == 1);
			GameUI.drawButton(deleteButtonRect[0], deleteButtonRect[1], 41, deleteButtonRect[2], 2640, focusArea == 0 && buttonIndex == 2);
		}
		GameUI.drawButton(inboxTabRect[0], inboxTabRect[1], 12, inboxTabRect[2], 10209, mailTab == 0);
		GameUI.drawButton(outboxTabRect[0], outboxTabRect[1], 12, outboxTabRect[2], 10210, mailTab == 1);
		GameUI.drawButton(composeTabRect[0], composeTabRect[1], 12, composeTabRect[2], 10211, mailTab == 2);
	}

	/** 加载发件箱列表。 */
	static void loadOutbox() {
		int i = 0;
		ListView.destroy("mail");
		ListView.init("mail",
				new short[]{contentRect[0], (short) (contentRect[1] + GameUI.height(12) + 10), (short) (contentRect[2] - 20), (short) (contentRect[3] - GameUI.height(12) - 10)});
		// A missing outbox gives an empty list rather than a null array.
		if (cachedIds[1] != null) {
			listIds = getSlotKeys(1);
		} else {
			listIds = new long[0];
		}
		int length = listIds.length;
		for (; i < length; i++) {
			ListView.addItem("mail", rowHeight);
		}
	}

	/** 加载收件箱列表。 */
	static void loadInbox() {
		int i = 0;
		ListView.destroy("mail");
		ListView.init("mail",
				new short[]{contentRect[0], (short) (contentRect[1] + GameUI.height(12) + 10), (short) (contentRect[2] - 20), (short) (contentRect[3] - GameUI.height(12) - 10)});
		// The inbox ids come from the shared arrays through collectIds, not from boxIds[0].
		listIds = collectIds(32, 2);
		int length = listIds.length;
		for (; i < length; i++) {
			ListView.addItem("mail", rowHeight);
		}
	}
    // ---- members the callers use that the class had lost

    static int padding = SCREEN_WIDTH * 5 / 240;
    /** Labels of question states 0..5; the text ids are not in the tree, so they stay empty. */
    static String[] stateLabels = {"", "", "", "", "", ""};
    static int scrollPos;
    static boolean tabDirty;

    /** Page 24 opened from elsewhere (the HUD, BattleRunner). */
    public static void init() {
        initMenu();
    }

    public static void open() {
        init();
    }

    public static void setTab(int tab) {
        TabControl.setSelectedIndex("menu", tab);
    }

    public static void selectTab(int tab) {
        TabControl.setSelectedIndex("battle", tab);
    }

    public static void setFilter(int filter) {
        mailFilter = (byte) filter;
    }

    public static void setPage(int p) {
        pageIndex = (byte) p;
    }

    /** Asks for an arena record's report (0x1114, as a mail report is opened). */
    public static void setReportId(long id) {
        sendCheckMsg(id);
    }

    /** Marks the report as the arena's (isPaused): its answer goes to applyMailContent. */
    public static void requestReport(boolean first, long id) {
        setFlagged(first, id);
    }

    /** Unread answers of the customer service, added to the report badge. */
    public static int getExtraCount() {
        return countPendingEntries();
    }

    /** Whether an answered question (states 3..5) is still unread. */
    public static boolean questionLabels() {
        if (questionStates == null || readFlags == null) {
            return false;
        }
        for (int i = 0; i < questionStates.length && i < readFlags.length; i++) {
            if (questionStates[i] >= 3 && questionStates[i] <= 5 && readFlags[i] == 0) {
                return true;
            }
        }
        return false;
    }

    public static long[] getIds(int kind, int state) { return collectIds(kind, state); }
    static long[] getMessageIds(int kind, int state) { return collectIds(kind, state); }
    static long[] collectUnitIds(int kind, int state) { return collectIds(kind, state); }
    static long[] getAllMessageIds(int slot) { return getSlotKeys(slot); }
    static long[] recordTimes(int slot) { return getSlotKeys(slot); }
    public static int indexOf(int slot, long id) { return indexOfMsg(slot, id); }
    static int findIndex(int slot, long id) { return indexOfMsg(slot, id); }

    static boolean isHdMode() {
        return Platform.type() == 3;
    }

    static boolean isTabDirty() {
        boolean d = tabDirty || takeDirtyFlag();
        tabDirty = false;
        return d;
    }

    /** requestState (a reply, the customer-service row) asks the tab to open again on its section. */
    static boolean isReloadRequested() {
        boolean r = dataLoaded;
        dataLoaded = false;
        return r;
    }

    static void setScrollPos(int pos) {
        scrollPos = pos;
    }

    static void setPickerMode(int mode) { setPageMode(mode); }

    static void setEnemyFocus(int focus) {
        enemyFocus = (byte) focus;
    }

    // ---- messages by category (0 inbox, 1 reports)

    static int findMessageIndex(int category, long id) {
        if (messageIds == null || messageIds[category] == null) {
            return -1;
        }
        for (int i = 0; i < messageIds[category].length; i++) {
            if (messageIds[category][i] == id) {
                return i;
            }
        }
        return -1;
    }

    static void clearCategory(int category) {
        if (messageIds != null) {
            messageIds[category] = null;
            messageKinds[category] = null;
            messageTitles[category] = null;
            messageContents[category] = null;
            messageTimes[category] = null;
            messageReadFlags[category] = null;
            msgSenders[category] = null;
        }
    }

    /** count, then per message: id, kind, title, sender, time, read flag (as loadEntries reads a list). */
    static void parseMessageList(String data, int category, boolean append) {
        if (messageIds == null) {
            messageIds = new long[2][];
            messageKinds = new byte[2][];
            messageTitles = new String[2][];
            messageContents = new String[2][];
            messageTimes = new long[2][];
            messageReadFlags = new byte[2][];
            msgSenders = new String[2][];
        }
        int old = append && messageIds[category] != null ? messageIds[category].length : 0;
        int count = PacketReader.readByte(data);
        long[] ids = new long[old + count];
        byte[] kinds = new byte[old + count];
        String[] titles = new String[old + count];
        String[] contents = new String[old + count];
        long[] times = new long[old + count];
        byte[] reads = new byte[old + count];
        String[] senders = new String[old + count];
        if (old > 0) {
            System.arraycopy(messageIds[category], 0, ids, 0, old);
            System.arraycopy(messageKinds[category], 0, kinds, 0, old);
            System.arraycopy(messageTitles[category], 0, titles, 0, old);
            System.arraycopy(messageContents[category], 0, contents, 0, old);
            System.arraycopy(messageTimes[category], 0, times, 0, old);
            System.arraycopy(messageReadFlags[category], 0, reads, 0, old);
            System.arraycopy(msgSenders[category], 0, senders, 0, old);
        }
        for (int i = old; i < old + count; i++) {
            ids[i] = PacketReader.readLong(data);
            kinds[i] = PacketReader.readByte(data);
            titles[i] = PacketReader.readString(data);
            senders[i] = PacketReader.readString(data);
            times[i] = PacketReader.readLong(data);
            reads[i] = PacketReader.readByte(data);
        }
        messageIds[category] = ids;
        messageKinds[category] = kinds;
        messageTitles[category] = titles;
        messageContents[category] = contents;
        messageTimes[category] = times;
        messageReadFlags[category] = reads;
        msgSenders[category] = senders;
    }

    /** The text of one message; false when the id is not in the category. */
    static boolean parseMessageContent(byte category, long id, String data) {
        int index = findMessageIndex(category, id);
        if (index < 0) {
            return false;
        }
        messageContents[category][index] = PacketReader.readString(data);
        messageReadFlags[category][index] = 1;
        return true;
    }

    static void parseHdMessageContent(byte category, long id, String data) {
        if (parseMessageContent(category, id, data)) {
            selectedIndex = findMessageIndex(category, id);
        }
    }

    static void reloadReportList() {
        reportRefreshFlag = 0;
        initReportTab();
    }

    // ---- tabs of the message menu, as updateMenu/drawMenu name them: 0 all (initAllTab,
    // handleMenuInput, drawMailList), 1 reports 15..19 (layoutPanels2, handleDocInput, drawDocList),
    // 2 mail 30..34 (initMailPage, handleMailInput, drawMailPage), 3 notices 47..51 (initLayout,
    // handleInput, drawList), 4 customer service; each list tab lays out in the menu's list area
    // (panelRect, contentRect) with the mark and delete buttons initMenu places, and takes the
    // focus from the exit button, as initAllTab does (a tap on a tab's button is confirmed on its
    // release, and with the focus on the exit the release closes the page)

    static void initMailTab() {
        panelRect = listArea;
        focusArea = 0;
        layoutPanels2();
    }

    static void initReportTab() {
        panelRect = listArea;
        focusArea = 0;
        initMailPage();
    }

    static void initNoticeTab() {
        panelRect = listArea;
        focusArea = 0;
        initLayout();
    }

    static void initSettingsTab() {
        ItemList.clearAll();
        settingsPage = 0;
        settingsSelection = 0;
        settingsEditing = 0;
        // tab 4 is the customer-service screen in the tab's list area: initBounds lays out its two
        // tabs, help icon and new-question button under their other names, the buttons at the foot
        // of listRect2 and the panel (panelRect) above them; the page's exit button closes it; its
        // entry asks for the question list
        listRect2 = listArea;
        panelRect = new short[] {listArea[0], listArea[1], listArea[2], (short) (listArea[3] - 20 - TipPanel.iconHeight(40))};
        initBounds();
        questionTabRect = chooserRect;
        serviceTabRect = battleRectA;
        newQuestionButtonRect = battleRectB;
        closeButtonRect = exitButtonArea;
        // the new-question form's other button, right of the send button on its row
        bottomBarRect = new short[] {(short) (listArea[0] + listArea[2] - 25 - TipPanel.iconWidth(41)), battleRectC[1],
                (short) TipPanel.iconWidth(41), (short) TipPanel.iconHeight(41)};
    }

    static int updateAllTab() { return handleMenuInput(); }
    static int updateMailTab() { return handleDocInput(); }
    static int updateReportTab() { return handleMailInput(); }
    static int updateNoticeTab() { return handleInput(); }

    static int updateSettingsTab() {
        if (InputManager.isKeyPressed(2)) {
            InputManager.clearKeys();
            return 1;
        }
        // a tap on a tab switches (handleSubInput), else names the tab's button (handleTouch); the
        // menu confirms its release (confirmSettingsTab)
        return handleSubInput();
    }

    // the menu confirms a tab's pressed button on its release (DrawUtil.focusRect)
    static void confirmAllTab() { openSelectedItem(); }
    static void confirmMailTab() { openDoc(); }
    static void confirmReportTab() { onMailAction(); }
    static void confirmNoticeTab() { promptDelete(); }

    static void confirmSettingsTab() {
        handleCommand();
    }

    static void drawAllTab() { drawMailList(); }
    static void drawMailTab() { drawDocList(); }
    static void drawReportTab() { drawMailPage(); }
    static void drawNoticeTab() { drawList(); }

    static void drawSettingsTab() {
        render();
    }
    // ---- names the file calls for members it has under another name

    static void submitEvaluation(long id, byte type, short amount, String text) { solveAndPraise(id, type, amount, text); }
    static void sendMailRequest(long id, byte type, short amount, String text) { solveAndPraise(id, type, amount, text); }
    static void sendMail(int target, String receiver, String title, String content) { sendMessage(target, receiver, title, content); }
    static void showPage(int page) { showProcessPage(page); }
    static void openProcessPanel(int mode) { initProcessView(mode); }
    static void openBattlePanel(int mode) { layout(); }
    static void openMail(long id, byte kind) { openEntry(id, kind); }
    static void openReceiverPicker() { showRecipientChooser(); }
    static int getMenuSelection() { return updateChooser(); }
    static void showOptionList(String[] items, byte mode) { showChoiceMenu(items, mode); }
    static int runFrame() { return updateMenu(); }
    static void openMenu() { initMenu(); }
    static void enterFight() { layout(); }
    static void prepareOutbox() { loadOutbox(); }
    static int handleComposeInput() { return runStep(); }
    static void drawCompose() { drawScreen(); }
    static void loadDocList() { loadFirstDocTab(); }
    static void loadMailRecords() { loadSecondDocTab(); }
    static void loadSearchResults() { loadThirdDocTab(); }
    static void loadFilteredList() { loadFourthDocTab(); }
    static void loadFaqQuestions() { requestFaqList(); }
    static void drawReport() { drawProcess(); }
    static void drawServiceTab() { drawMain(); }
    static void drawNewQuestion() { drawFaqDetail(); }
    static void handleClick() { handleTouch(); }
    static void checkFlags() {
        handleSlotInput();
        pressedButton = pageCount = lastScroll;  // drawMain's plate: pageCount
        // a help row's click (6) clears its press, so no release confirms it: it is carried out now
        if (lastScroll == 6) {
            lastScroll = -1;
            handleCommand();
        }
    }
    static void refreshFlags() { requestNetData(); pressedButton = lastScroll = -1; }  // the tab tap names no button; the bulletins' answer lays out the rows (initListPanel)
    static void handleNewQuestionTouch() { handleFaqInput(); pressedButton = lastScroll; }
    static void handleDetailTouch() { handleMessageInput(); pressedButton = lastScroll; }
    static void refreshReplyView() { initMessageDetail(); }  // the thread page (0xE236)

    static void initCompose() {
        layoutFields();
        composeStep = 3;
        phase = 0;
    }

    /** runStep's step chosen by OK: the mail page's action for that step (onMailAction, whose buttonIndex is the step). */
    static void activate() {
        buttonIndex = composeStep;
        onMailAction();
    }

    static void clearRects() {
        pressedButton = -1;
    }

    /** Page 1's form is drawn, read and sent under the FAQ form's names (drawFaqDetail, handleFaqInput): its reset too. */
    static void resetNewQuestion() {
        pressedButton = -1;
        resetFaqState();
    }

    static void openServiceEntry() { showHelpDialog(); }

    static void releaseResources() {
        ScrollPanel.remove("battle");
        ScrollPanel.remove("menu");
        ItemList.clearAll();
        RollField.destroy();
    }

    // 0x6236 is the one customer-service code of 0x6230..0x6237 the tree does not send; its reply 0xE236 (the thread) comes to handleReplyListResponse.
    static void requestQuestionDetail(long id) {
        Renderer.DataReader.create("CSQUESTIONDETAIL");
        Renderer.DataReader.writeLong("CSQUESTIONDETAIL", id);
        byte[] pbuffer = Renderer.DataReader.toByteArray("CSQUESTIONDETAIL");
        Renderer.DataReader.release("CSQUESTIONDETAIL");
        PacketBuffer.addPacket((short) 25142, pbuffer);
    }

    // ---- replies PacketDispatcher hands over; each answers the request of the same low code (0x1yyy -> 0x8yyy, 0x6yyy -> 0xEyyy)

    /** Heartbeat: the count of unread mail (a short). */
    public static void loadStatus(String pack) {
        int count = PacketReader.readShort(pack);
        if (count > newMailCount) {
            setDirty(true);
        }
        newMailCount = count;
    }

    public static void onTroopViewInfo(String pack) { handleMarkResponse(pack); }       // 0x811A <- sendEnterRequest
    public static void onCityTransferInfo(String pack) { loadBattleItems(pack); }       // 0x811D <- sendCourseCheck
    public static void onNewSpyInfo(String pack) { loadRecords(pack); }                 // 0x811F <- sendFightResult
    public static void onSpyInfoReset(String pack) { handleListRefresh(pack); }         // 0x880A <- sendExitRequest

}

/*
 * Runs the city main screen's heads-up layer as static state driven by two per-frame passes.
 * handleTouch runs every panel's hit test in a fixed order and returns an action code; drawPage
 * paints the panels and then one tooltip. The passes share state: handlers write lastHint, uiState
 * and hover indexes that the draw methods read, and several layout arrays are built lazily by
 * whichever pass reaches them first. handleTouch clears lastHint and uiState before the handlers
 * run, so a tooltip shows only for the frame in which a handler chose it. Many taps switch pages
 * directly through Clock instead of returning a code.
 */
package valneRen.gameHD;

import scriptAPI.Renderer.AppState;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;

import valneRen.Clock;
import valneRen.data.ArmyActionData;
import valneRen.data.DataLoader;
import valneRen.data.GameData;
import valneRen.data.GeneralData;
import valneRen.data.ItemData2;
import valneRen.data.MapLocation;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.AchieveTaskPanel;
import valneRen.game.ArmyMenuScreen;
import valneRen.game.BattleScreen;
import valneRen.game.CityMapScreen;
import valneRen.game.ClanCityPage;
import valneRen.game.FiefSelection;
import valneRen.game.GameDialogs;
import valneRen.game.CacheStore;
import valneRen.game.GameState;
import valneRen.game.CountryPage;
import valneRen.game.GroupPanel;
import valneRen.game.MessageBox;
import valneRen.game.PackLoader;
import valneRen.game.StudyPanel;
import valneRen.game.TopListScreen;
import valneRen.game.ExpeditionPanel;
import valneRen.game.channel.VipChannel;
import valneRen.gameHD.comUI.ScrollList;
import valneRen.gameHD.treasure.TreasureBuffs;

public class CityMainPage {
	/**
	 * ACTION_CITY_FLAG equals the 24 that buildActivityIcons returns for activity kind 6, and
	 * ACTION_TIME_FLAG the 25 it returns for kind 7.
	 */
	public static final int ACTION_CITY_FLAG = 24, ACTION_TIME_FLAG = 25;

	public static final int MAX_COUNT = 50;

	/**
	 * Task panel geometry. panelX stays 0 until the first handleTaskPanel call fills it, and
	 * drawTaskPanel draws nothing while it is 0. layoutBottomButtons also waits for a nonzero
	 * panelTopY, because the side buttons stack below the task panel. refreshTaskList sets
	 * panelLineH and panelBottom from the font height.
	 */
	static int panelX = 0, panelTopY = 0, panelTopH = 0, panelH = 0, panelBottom = 0, panelLineH = 0;
	/**
	 * Set to -1 by handleTaskPanel when a task row is tapped while selectedTab is outside 0 to 2.
	 */
	public static int pendingResult = 0;
	public static long lastTickMs;
	/**
	 * Tooltip code for the current frame. handleTouch resets it to -1, the handlers set it while
	 * the pointer rests over a control, and drawPage passes it to drawTip. The ranges are: 0 to 6
	 * and 66 role card, 7, 8 and 26 to 31 item panel, 9 to 11 top bar, 12 to 22 activity icons, 23
	 * to 25 build queue, 32 to 37 scene menu, 38 and 39 task list toggle. Any other value draws no
	 * tip.
	 */
	private static int lastHint = -1;
	private static int hoverIndex;
	private static int hoverKind;
	/**
	 * When true, handleTouch runs no panel handler and drawPage skips every panel. handleTouch has
	 * already reset lastHint to -1 before it checks this flag, so no tooltip follows either.
	 * open() clears it.
	 */
	private static boolean paused = false;
	/**
	 * Pointer-over-HUD state for this frame. handleTouch resets it to 0. A handler sets it to 2
	 * when its isPointInRect test hits its panel, otherwise to 1 when its isPointInArea test does.
	 * Handlers run one after another, so a later one can overwrite an earlier value.
	 */
	public static int uiState = 0;
	/**
	 * Frame counter for the caret in the coordinate inputs; drawBottomMenu advances it once per
	 * editing field per draw.
	 */
	private static int blinkTick = 0;
	/**
	 * Fifteen entries for the top-right menu, built once by initMenuLayout. Slots 0 to 2 are the
	 * tabs, 3 the city page button, 4 to 8 the five city slots, 9 and 10 two buttons, and 11 to 14
	 * the search button, the X and Y inputs and the go button. menuRects holds x,y and menuSizes
	 * holds w,h at the same index.
	 */
	private static short[][] menuRects;
	private static short[][] menuSizes;
	/**
	 * Hover state written by handleBottomMenu and read by drawBottomMenu. hotKind is 2 when
	 * isPointInRect hit slot hotIndex and 1 when only isPointInArea did. With nothing hovered,
	 * hotKind is 0 and hotIndex -1.
	 */
	private static boolean menuHot;
	private static int hotIndex, hotKind;
	/**
	 * Whether the item list under the item header is expanded. Opening it closes the build queue
	 * list and opening the queue closes it, so at most one of the two lists is open at a time.
	 */
	private static boolean itemPanelOpen = false;
	private static int itemPanelX = 0;
	/**
	 * Starts at 145, but handleItemPanel sets it to 115 on every call before laying out the
	 * buttons.
	 */
	private static int itemPanelY = 145;
	/**
	 * Item header rectangles as x,y,w,h. itemBtnRect is the list toggle and itemPanelRect the
	 * button to its right. itemListRect is the first row's right-hand time button, 22 high; rows
	 * below step down by that height.
	 */
	private static short[] itemBtnRect, itemPanelRect, itemListRect;
	/**
	 * Per-row data for the item list, five rows at most. In mode 0, rewardTypes holds
	 * TreasureBuffs indexes, with -1 for empty rows. In other modes it holds boost kinds 0 to 4,
	 * with the row's label in rewardLabels and its remaining time in rewardAmounts.
	 */
	private static short[] rewardTypes;
	private static String[] rewardLabels;
	private static long[] rewardAmounts;
	/**
	 * Item whose description drawItemTip shows for hint 28; set while the pointer rests on a buff
	 * row's name.
	 */
	private static int tipItemId;
	/**
	 * Top-left corner of the build queue block, drawn by drawBuildQueue and hit-tested by
	 * handleCityTouch.
	 */
	private static int pageX = 0;
	private static int pageY = 115;
	/**
	 * Build queue controls built by initBaseLayout as x,y,w,h. queueRectA toggles the queue list.
	 * queueRectB sits one image-8079 width to the right and spends an item to enlarge the queue.
	 * queueRectC is the time button column, 120 right of pageX, with y two header rows below
	 * pageY.
	 */
	private static short[] queueRectA, queueRectB, queueRectC;
	/**
	 * Whether the build queue list is expanded. handleCityTouch forces it false whenever the city
	 * has no positive queue counts.
	 */
	private static boolean queueOpen = false;
	/**
	 * Top resource bar box. drawTopBar writes it and handleTopBar and drawResourceTip read it, so
	 * those two use the values from the last draw and see zeros before the first draw.
	 */
	private static int cityPanelX, cityPanelY, cityPanelW, cityPanelH;
	/**
	 * Activity kind numbers. activityOrder and activityIcons use the same 0 to 8 numbering.
	 */
	private static final byte ACT_DAILY = 0;
	private static final byte ACT_EVENT = 1;
	private static final byte ACT_LOCKED = 2;
	private static final byte ACT_RANK = 3;
	private static final byte ACT_GIFT = 4;
	private static final byte ACT_WAR = 5;
	private static final byte ACT_HERO = 6;
	private static final byte ACT_TECH = 7;
	private static final byte ACT_ALLIANCE = 8;
	/**
	 * Icon per activity kind, indexed by kind number rather than by screen position.
	 */
	private static final short[] activityIcons = { 9224, 9219, 9223, 9218, 8329, 9221, 328, 332, 948 };
	/**
	 * Screen order of activity kinds, left to right. Hover hints from 12 up encode positions in
	 * this array, not kinds.
	 */
	private static byte[] activityOrder = { 8, 6, 7, 0, 1, 2, 3, 4, 5 };
	/**
	 * One entry per position in activityOrder, rebuilt by buildActivityIcons every frame: 0
	 * hidden, 1 shown, 2 shown for kind 1 from 19:30 to 19:59 server time.
	 */
	private static byte[] activityVisible;
	/**
	 * Left x of the centred activity row, computed by buildActivityIcons.
	 */
	private static int activityStartX;
	private static int activityY = 27;
	private static int tmpSlot;
	/**
	 * refreshActivityFlags copies these from CacheStore every frame: 1 while the stored banner or
	 * notice flag is set, else 0. Tapping activity kind 3 sets hasMailFlag to 2 until the next
	 * refresh. drawActivityEffects animates kinds 3 and 5 only on value 1.
	 */
	private static int hasMailFlag;
	private static int hasNoticeFlag;
	private static String sceneCmdListName = "sceneInfoCmdList";
	/**
	 * Zero-based page of the city slot row, five cities per page; handleBottomMenu wraps it back
	 * to 0.
	 */
	private static int cityPage = 0;
	/**
	 * Mode last passed to handleBottomMenu. drawBottomMenu reads it, so the draw follows the most
	 * recent handle call. In mode 0 the coordinate search row is shown and active.
	 */
	private static int sceneMode = 1;
	/**
	 * Text of the X and Y coordinate inputs, keyed in InputState by coordInputKeys at the same
	 * index. coordEditing marks which field shows the caret and, on platform 3, which one keeps
	 * its text input open.
	 */
	private static String[] coordTexts = { "0", "0" };
	private static boolean[] coordEditing = { false, false };
	private static String[] coordInputKeys = { "sceneInfo_inputCoorX", "sceneInfo_inputCoorY" };
	/**
	 * Set before handleItemPanel returns 15, 16 or 21: an item id for 15 and 16, a boost kind 0 to
	 * 4 for 21.
	 */
	public static int selectedItemId = -1;
	// grid cell CityCoordPage's action 11 selects (-1: none)
	public static int targetRow = -1;
	public static int targetCol = -1;
	/**
	 * Set together with result 16 to the TreasureBuffs buff id of the tapped row.
	 */
	public static long selectedItemTime = -1L;
	public static final int OPT_NONE = 0;
	/**
	 * Main menu strip computed by layoutBottomBar. bottomBarH is its width and bottomBarY its left
	 * x, which is the screen width minus that width. Icons start 30 to the right of bottomBarY.
	 */
	private static int bottomBarY;
	private static int bottomBarH;
	/**
	 * hasNewBattleReport raises battleReportLoaded when a group 0 entry's level grows past the
	 * snapshot kept in reportIds and reportLevels. The flag stays raised until main menu icon 2
	 * clears it, and drawUpdateEffects animates that icon while it is set.
	 */
	private static boolean battleReportLoaded;
	private static long[] reportIds;
	private static byte[] reportLevels;
	/**
	 * Task tab 0 to 2. refreshTaskList and drawTaskPanel map it to AchieveTaskPanel groups 0, 2
	 * and 3. Tab 3 opens the task page instead of being selected.
	 */
	private static int selectedTab;
	/**
	 * Set by markTaskListDirty; handleTaskPanel rebuilds the scroll list once and clears the flag.
	 */
	private static boolean taskListDirty;
	private static int tabX;
	private static int tabY;
	private static boolean taskListOpen = true;
	private static String taskCmdListName = "taskInfoCmdList";
	private static String taskItemListName = "taskInfoItemList";
	/**
	 * Icons of the eight right-side buttons. Every frame, drawSideButtons swaps entry 4 between
	 * two images according to setting 2, the value button 4 toggles.
	 */
	private static short[] bottomIcons = { 8208, 8206, 8212, 8211, 8207, 8210, 8205, 8209 };
	/**
	 * Side button positions and sizes, built once by layoutBottomButtons. hitBtnIdx and hitBtnMode
	 * hold the hovered button and a hover kind of 1 or 2, as for the top menu.
	 */
	private static short[][] bottomBtnRects;
	private static short[][] bottomBtnSizes;
	private static boolean bottomHot;
	private static int hitBtnIdx = -1, hitBtnMode = 0;
	/**
	 * Gates the pending-army badge on side button 1; raised whenever ArmyActionData reports an
	 * update.
	 */
	private static boolean showArmyTips = true;
	/**
	 * Army status bar as x,y,w,h: 172 by 62 at the bottom of the screen. handleArmyQueue
	 * recomputes x on every call after the first.
	 */
	private static short[] topTipRect;
	/**
	 * Army counts shown in the bar, recounted every frame. Index 0 is moving marches not of type
	 * 1. Index 1 is battles not of type 1 or at cities found in ScriptPageCache. Index 2 is type 1
	 * battles elsewhere. Index 3 is finished or returning entries. Only nonzero categories get a
	 * slot.
	 */
	private static short[] armyCounts = new short[4];
	private static short[] armyIcons = { 8242, 8243, 8244, 8245 };
	private static short[] armyLabelIcons = { 8758, 8743, 8757, 8743 };
	/**
	 * How long, in ScreenInfo milliseconds, a march notice (10000) or a battle notice (20000)
	 * stays in the bar before it is marked notified.
	 */
	private static final int TIMER_SHORT = 10000;
	private static final int TIMER_LONG = 20000;
	/**
	 * Notice shown in the army bar. timerKind is -1 for none, 0 for a march and 1 for a battle,
	 * identified by timerId and started at timerStart. timerFlag is 1 when the notice was picked
	 * because its event is 40 to 60 seconds away; that adds the one-minute suffix to the text.
	 */
	private static int timerKind = -1;
	private static long timerId = -1;
	private static long timerStart;
	/**
	 * Highest march count seen since the count last fell to 0. A rise above it sets armyAlertLevel
	 * to 3, which drawArmyQueue spends on alert replays.
	 */
	private static int maxArmyCount;
	private static int armyAlertLevel;
	private static byte timerFlag = 0;
	/**
	 * Ten main menu icons. The index matches the clicked index in handleMainMenu and the badge
	 * checks in drawUpdateEffects.
	 */
	private static short[] topBarIcons = { 8246, 9180, 9181, 9182, 9183, 9184, 9186, 9185, 9187, 10694 };
	/**
	 * Per-icon width in the main menu strip, from 45 to 50 depending on screen width.
	 */
	private static int bottomBtnWidth = 45;
	/**
	 * 0 for none, 1 to open the clan page on its apply tab, 2 on its invite tab. It also drives
	 * the animation on main menu icon 8 and returns to 0 once used.
	 */
	private static int clanTabHint = 0;
	public static final int ACTION_CITY = 1;
	public static final int ACTION_WORLD = 2;
	public static final int ACTION_MAP = 3;
	public static final int ACTION_ARMY = 4;
	public static final int ACTION_RESEARCH = 5;
	public static final int ACTION_BUILD = 6;
	public static final int ACTION_TASK = 7;
	public static final int ACTION_BAG = 8;
	public static final int ACTION_SHOP = 9;
	public static final int ACTION_MAIL = 10;
	public static final int ACTION_MAIL_ALT = 10;
	public static final int ACTION_ALLIANCE = 11;
	public static final int ACTION_HERO = 12;
	public static final int ACTION_TECH = 13;
	public static final int ACTION_SEARCH = 14;
	public static final int ACTION_TRADE = 15;
	public static final int ACTION_SOCIAL = 16;
	public static final int ACTION_GIFT = 17;
	public static final int ACTION_RANK = 18;
	public static final int ACTION_CHAT = 19;
	public static final int ACTION_ACHIEVE = 20;
	public static final int ACTION_REWARD = 21;
	public static final int ACTION_FARM = 22;
	public static final int ACTION_TAX = 23;
	/**
	 * Master switch for drawing lastHint's tooltip; set by setTipsEnabled.
	 */
	private static boolean showTips = true;
	private static int labelGapX = 20;
	private static int labelGapY = 20;
	/**
	 * Role card zones as x,y,w,h measured from the card's top-left. The portrait and crest tests
	 * add originX and originY. The vip, country and design tests in handleRoleTouch use the raw
	 * values; both agree while the origin stays 0.
	 */
	private static short[] roleBoxRect = { 6, 3, 72, 76 };
	private static short[] countryRect = { 116, 25, 64, 21 };
	private static short[] designRect = { 209, 25, 60, 21 };
	private static short[] crestRect = { 86, 47, 189, 10 };
	private static short[] coinRect = { 102, 59, 65, 17 };
	private static short[] foodRect = { 191, 59, 65, 17 };
	private static short[] vipRect = { 27, 64, 56, 20 };
	private static int originX = 0;
	private static int originY = 0;

	/**
	 * Builds menuRects and menuSizes once, right-aligned to image 8057: baseX is the screen width
	 * minus that image's width. Tabs start at baseX+17 and step 63. The page button sits at
	 * baseX+49, with the city slots packed to its right, each one pixel narrower than image 8058.
	 * Two 27-wide buttons sit at y 81 and four inputs at y 107 with 2-pixel gaps. The input x
	 * offsets from baseX come to 97, 122 (97+23+2), 154 and 186.
	 */
	private static void initMenuLayout() {
		if (menuRects == null) {
			menuRects = new short[15][];
			menuSizes = new short[15][];
			int panelW = ImageDrawer.getWidth(8057, 0);
			int baseX = ScreenInfo.getWidth() - panelW;
			int tab = 0;
			int slot = 0;
			while (tab < 3) {
				menuRects[slot] = new short[] { (short) (baseX + 17 + tab * 63), (short) 0 };
				menuSizes[slot] = new short[] { (short) 63, (short) 33 };
				tab++;
				slot++;
			}
			int pageBtnW = ImageDrawer.getWidth(8060, 0);
			int pageBtnH = ImageDrawer.getHeight(8060, 0);
			int cityBtnW = ImageDrawer.getWidth(8058, 0) - 1;
			int pageBtnX = 49 + baseX;
			menuRects[slot] = new short[] { (short) pageBtnX, (short) 34 };
			int next = slot + 1;
			menuSizes[slot] = new short[] { (short) pageBtnW, (short) pageBtnH };
			int cityX = pageBtnX + pageBtnW;
			int city = 0;
			while (city < 5) {
				menuRects[next] = new short[] { (short) cityX, (short) 34 };
				menuSizes[next] = new short[] { (short) cityBtnW, (short) pageBtnH };
				city++;
				cityX += cityBtnW;
				next++;
			}
			int btn = 0;
			while (btn < 2) {
				menuRects[next] = new short[] { (short) (baseX + 49 + btn * 27), (short) 81 };
				menuSizes[next] = new short[] { (short) 27, (short) 23 };
				btn++;
				next++;
			}
			int[] inputWidths = { 23, 30, 30, 23 };
			int inputX = 97 + baseX;
			int input = 0;
			while (input < 4) {
				menuRects[next] = new short[] { (short) inputX, (short) 107 };
				menuSizes[next] = new short[] { (short) inputWidths[input], (short) 23 };
				inputX += inputWidths[input] + 2;
				input++;
				next++;
			}
		}
	}

	/**
	 * Builds the queue rectangles and a fresh five-slot rewardTypes once, on the first call while
	 * queueRectB is null. The toggle icons are centred in the second header row: with a 30-high
	 * row and a 20-high icon, their y is pageY+30+5 = pageY+35.
	 */
	private static void initBaseLayout() {
		if (queueRectB == null) {
			ImageDrawer.getWidth(8078, 0);
			int btnH = ImageDrawer.getHeight(8078, 0);
			int bigW = ImageDrawer.getWidth(8079, 0);
			int bigH = ImageDrawer.getHeight(8079, 0);
			short iconW = (short) ImageDrawer.getWidth(8075, 0);
			short iconH = (short) ImageDrawer.getHeight(8075, 0);
			queueRectB = new short[] { (short) (pageX + bigW), (short) (pageY + btnH + (btnH - iconH) / 2), iconW,
					iconH };
			queueRectA = new short[] { (short) pageX, (short) (pageY + btnH + (btnH - iconH) / 2), iconW, iconH };
			queueRectC = new short[] { (short) (pageX + 120), (short) (btnH * 2 + pageY), (short) bigW,
					(short) bigH };
			rewardTypes = new short[5];
		}
	}

	/**
	 * Draws two header rows at pageX,pageY: the running research with its next level and time,
	 * then the build queue's used/total count. Then come the toggle and, while capacity is below
	 * 5, the enlarge button. Nothing is drawn before initBaseLayout has run. When the list is
	 * open, one row is drawn per slot whose state code is 2 or 3, stepping by the image-8079
	 * height. handleCityTouch steps its hit boxes the same way.
	 */
	private static void drawBuildQueue() {
		if (queueRectB == null) {
			return;
		} else {
			Graphics.setFont(-1, GameDialogs.layoutW);
			int fontH = Graphics.getFontHeight();
			int btnW = ImageDrawer.getWidth(8078, 0);
			int btnH = ImageDrawer.getHeight(8078, 0);
			int bigW = ImageDrawer.getWidth(8079, 0);
			int bigH = ImageDrawer.getHeight(8079, 0);
			ImageDrawer.draw(8078, pageX, pageY, 0);
			int cityId = ScriptPageCache.findActiveIndex(CityMapScreen.getMapId());
			String noneText = TextTable.getText(2316, "di_\u79d1\u6280\u7814\u7a76", (String[][]) null) + "0/1";
			int textY = pageY + (btnH - Graphics.getFontHeight()) / 2;
			String buildText;
			// A negative index means no research for this map, so the row shows the 0/1 text
			// instead of a name, and no time is drawn.
			if (cityId >= 0) {
				buildText = ScriptPageCache.getResearchName(cityId) + ">"
						+ (ScriptPageCache.getResearchLevel(cityId) + 1);
			} else {
				buildText = noneText;
			}
			UiHelper.drawText(buildText, pageX + 2, textY, 16777215, 0, 0);
			if (cityId >= 0) {
				String timeText = UiHelper.formatDuration(ScriptPageCache.getResearchTime(cityId));
				int timeX = queueRectC[0] - Graphics.stringWidth(timeText) - 2;
				Graphics.drawString(timeText, timeX, textY, 0);
				ImageDrawer.draw(8079, queueRectC[0], pageY + (btnH - bigH) / 2, 0);
			}
			int queueY = pageY + btnH;
			ImageDrawer.draw(8078, pageX, queueY, 0);
			int queueIdx = ScriptPageCache.indexOfId(CityMapScreen.getMapId());
			int queueCount = ScriptPageCache.countPositiveCounts(queueIdx);
			UiHelper.drawText(TextTable.getText(712, "di_\u5efa\u7b51\u961f\u5217", (String[][]) null) + queueCount
					+ "/" + ScriptPageCache.getDefaultLevel(queueIdx), pageX + bigW * 2 + 5,
					queueY + (btnH - Graphics.getFontHeight()) / 2, 16777215, 0, 0);
			short iconQueueB = queueRectA[0];
			short rectY = queueRectA[1];
			short rectW = queueRectA[2];
			short rectBH = queueRectA[3];
			int iconKind = queueOpen ? 8074 : 8075;
			if (UiHelper.isPointInRect(iconQueueB, rectY, rectW, rectBH)) {
				iconKind = queueOpen ? 8357 : 8356;
			}
			ImageDrawer.draw(iconKind, iconQueueB, rectY, 0);
			// The enlarge button disappears once the default level reaches 5; handleCityTouch
			// applies the same limit to its hit test.
			if (ScriptPageCache.getDefaultLevel(queueIdx) < 5) {
				short iconC = queueRectB[0];
				short rc = queueRectB[1];
				iconKind = 8354;
				if (UiHelper.isPointInRect(iconC, rc, queueRectB[2], queueRectB[3])) {
					iconKind = 8355;
				}
				ImageDrawer.draw(iconKind, iconC, rc, 0);
			}
			if (queueOpen) {
				int listY = queueY + btnH;
				int stepH = ImageDrawer.getHeight(8076, 0);
				// Background tiles needed to cover the list: queue rows times row height, divided
				// by tile height, plus one for the partial tile; the clip trims the excess. For
				// example, 3 rows of 22 over 20-high tiles gives 66/20+1 = 4 tiles.
				int rows = queueRectC[3] * queueCount / stepH + 1;
				int[] clip = Graphics.getClip();
				Graphics.setClip(itemPanelX, listY, btnW, ImageDrawer.getHeight(8079, 0) * queueCount);
				int stepY = listY;
				for (int i = 0; i < rows; i++) {
					ImageDrawer.draw(8077, pageX, stepY, 0);
					stepY += stepH;
				}
				Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
				int textX = pageX + 2;
				byte[] states = ScriptPageCache.getStateArray()[queueIdx];
				Graphics.setColor(65280);
				for (int i = 0; i < states.length; i++) {
					int stateCode = ScriptPageCache.getStateCode(queueIdx, i);
					// Only codes 2 and 3 are listed. Code 2 shows value+1 and code 3 shows
					// value-1, so a value of 4 reads >5 or >3.
					if (stateCode == 2 || stateCode == 3) {
						byte kind = states[i];
						byte value = ScriptPageCache.getQueueLevel(queueIdx, i);
						int seconds = ScriptPageCache.getQueueTime(queueIdx, i) / 1000;
						int textRowY = listY + (bigH - fontH) / 2;
						Graphics.drawString(ScriptPageCache.getBuildName(kind) + " >" + ((stateCode == 2 ? 1 : -1) + value),
								textX, textRowY, 0);
						String timeStr = UiHelper.formatDuration(seconds);
						Graphics.drawString(timeStr, queueRectC[0] - Graphics.stringWidth(timeStr) - 2, textRowY, 0);
						ImageDrawer.draw(8079, queueRectC[0], listY, 0);
						ImageDrawer.draw(8577, queueRectC[0] + queueRectC[2], listY, 0);
						listY += bigH;
					}
				}
			}
			Graphics.restoreFont();
			return;
		}
	}

	/**
	 * Rebuilds the task scroll list from scratch. It removes the old list, sizes the viewport for
	 * five lines and adds one item per task id in the selected tab's group. With the minimum
	 * 14-pixel font, panelLineH is (14+2)*5+2 = 82 and panelBottom is the header image height plus
	 * 82. Tabs 0, 1 and 2 map to groups 0, 2 and 3. Any other tab, or task ids not loaded yet,
	 * leaves the list empty.
	 */
	private static void refreshTaskList() {
		ScrollList.removeList(taskItemListName);
		Graphics.setFont(0, GameDialogs.layoutW);
		int fontH = Graphics.getFontHeight();
		// Fonts shorter than 14 are treated as 14 high, so row height and viewport never shrink
		// below that.
		if (fontH < 14) {
			fontH = 14;
		}
		panelLineH = (fontH + 2) * 5 + 2;
		panelBottom = ImageDrawer.getHeight(8067, 0) + panelLineH;
		short[] listRect = { (short) panelX, (short) (panelTopY + ImageDrawer.getHeight(8067, 0)),
				(short) (ImageDrawer.getWidth(8067, 0) - 20), (short) panelLineH };
		ScrollList.addList(taskItemListName, listRect);
		int groupIdx;
		if (selectedTab == 0) {
			groupIdx = 0;
		} else if (selectedTab != 1) {
			if (selectedTab == 2) {
				groupIdx = 3;
			} else {
				groupIdx = -1;
			}
		} else {
			groupIdx = 2;
		}
		if (groupIdx >= 0 && AchieveTaskPanel.taskIds != null && AchieveTaskPanel.taskIds[groupIdx] != null) {
			for (int i = 0; i < AchieveTaskPanel.taskIds[groupIdx].length; i++) {
				ScrollList.addItem(taskItemListName, fontH);
			}
		}
		Graphics.restoreFont();
	}

	/**
	 * Builds the eight side button boxes once, after handleTaskPanel has placed the task panel.
	 * They form a right-aligned column starting 2 pixels below image 8215, which sits under the
	 * task panel's open height. Rows step by the style 6 button height, while each stored size is
	 * the style 5 button's.
	 */
	private static void layoutBottomButtons() {
		if (bottomBtnRects == null && panelTopY != 0) {
			int btnW = UiHelper.getBtnW(6);
			int btnH = UiHelper.getBtnH(6);
			int x = ScreenInfo.getWidth() - btnW;
			int y = panelTopY + panelBottom + ImageDrawer.getHeight(8215, 0) + 2;
			int length = bottomIcons.length;
			int smallW = UiHelper.getBtnW(5);
			int smallH = UiHelper.getBtnH(5);
			bottomBtnRects = new short[length][];
			bottomBtnSizes = new short[length][];
			for (int i = 0; i < length; i++) {
				bottomBtnRects[i] = new short[] { (short) x, (short) (i * btnH + y) };
				bottomBtnSizes[i] = new short[] { (short) smallW, (short) smallH };
			}
		}
	}

	/**
	 * Sizes the main menu strip from the screen width. Up to 1024 wide, each icon gets 45 and the
	 * padding is 95. Wider screens add a tenth of the excess per icon, capped at 50, and the whole
	 * excess to the padding, capped at 105. At 1054 wide: 45+30/10 = 48 per icon, padding 105,
	 * strip 105+10*48 = 585, starting at x 469.
	 */
	private static void layoutBottomBar() {
		int width = ScreenInfo.getWidth();
		int extra = 95;
		if (width <= 1024) {
			bottomBtnWidth = 45;
		} else {
			width -= 1024;
			bottomBtnWidth = width / topBarIcons.length + 45;
			if (bottomBtnWidth >= 50) {
				bottomBtnWidth = 50;
			}
			extra = 95 + width;
			if (extra >= 105) {
				extra = 105;
			}
		}
		bottomBarH = extra + topBarIcons.length * bottomBtnWidth;
		bottomBarY = ScreenInfo.getWidth() - bottomBarH;
	}

	/**
	 * Once GeneralData is ready, compares the stored ids and levels with current data and raises
	 * battleReportLoaded on the first level increase, then takes a fresh snapshot. The first call
	 * only snapshots, since reportIds is still null. Ids missing from the data keep level 0. Once
	 * raised, the flag stops both the checks and the snapshots until main menu icon 2 clears it.
	 */
	private static boolean hasNewBattleReport() {
		if (!battleReportLoaded && GeneralData.isReady()) {
			if (reportIds != null) {
				for (int i = 0; i < reportIds.length; i++) {
					int idx = GeneralData.indexOf(0, reportIds[i]);
					if (idx >= 0 && GeneralData.getLevel(0, idx) > reportLevels[i]) {
						battleReportLoaded = true;
						break;
					}
				}
			}
			reportIds = GeneralData.getIds(0);
			reportLevels = new byte[reportIds.length];
			for (int i = 0; i < reportLevels.length; i++) {
				int idx = GeneralData.indexOf(0, reportIds[i]);
				if (idx >= 0) {
					reportLevels[i] = (byte) GeneralData.getLevel(0, idx);
				}
			}
		}
		return battleReportLoaded;
	}

	/**
	 * Hit-tests the role card. A vip tap requests vip info and returns -1. A tap on the portrait
	 * or the name strip opens page 75 with the role manager; hovering the portrait sets hint 66
	 * over the vip badge and 1 elsewhere. A tap on the country duty returns 9 when the duty is 0
	 * or 256 and 10 otherwise. Otherwise the design label opens page 75 at label 4, the crest,
	 * stat and resource zones set hints 0 and 2 to 6, and -1 is returned.
	 */
	public static int handleRoleTouch() {
		int x = originX + roleBoxRect[0];
		int y = originY + roleBoxRect[1];
		short w = roleBoxRect[2];
		short h = roleBoxRect[3];
		int result;
		if (UiHelper.isPointInPopup(vipRect[0], vipRect[1], vipRect[2], vipRect[3])) {
			VipPanel.requestVipInfo(1);
			InputState.clearPointer();
			result = -1;
		} else {
			if (!UiHelper.isPointInPopup(x, y, w, h) && !UiHelper.isPointInPopup(87, 6, 155, 23)) {
				if (UiHelper.isPointInArea(x, y, w, h)) {
					if (UiHelper.isPointInArea(vipRect[0], vipRect[1], vipRect[2], vipRect[3])) {
						lastHint = 66;
					} else {
						lastHint = 1;
					}
				}
			} else {
				RoleManager.setInitIdx(0);
				RoleManager.init();
				Clock.setPage(75);
				InputState.clearPointer();
			}
			if (!UiHelper.isPointInPopup(countryRect[0], countryRect[1], countryRect[2], countryRect[3])) {
				if (UiHelper.isPointInPopup(designRect[0], designRect[1], designRect[2], designRect[3])) {
					RoleManager.init();
					RoleManager.setMainLableIdx(4);
					Clock.setPage(75);
					InputState.clearPointer();
				}
				if (UiHelper.isPointInArea(crestRect[0], crestRect[1], crestRect[2], crestRect[3])) {
					lastHint = 0;
				}
				int btnX = originX + 2;
				int btnY = originY + 84;
				// Three stat zones side by side, 84, 70 and 75 wide, at card y 84; the first
				// hovered one sets hint 2, 3 or 4.
				for (int i = 0; i < 3; i++) {
					int btnW = 84;
					if (i == 1) {
						btnW = 70;
					} else if (i == 2) {
						btnW = 75;
					}
					if (UiHelper.isPointInArea(btnX, btnY, btnW, 10)) {
						lastHint = i + 2;
						break;
					}
					btnX += btnW;
				}
				// Coin and food boxes at card x 85 and 172 give hints 5 and 6, which drawLevelTip
				// anchors to coinRect and foodRect.
				for (int i = 0; i < 2; i++) {
					short[] rect = { (short) (i == 0 ? 85 : 172), 60, 86, 16 };
					if (UiHelper.isPointInArea(originX + rect[0], originY + rect[1], rect[2], rect[3])) {
						lastHint = i + 5;
						break;
					}
				}
				// The card image area marks uiState 2 or 1, like the other panels.
				if (UiHelper.isPointInRect(0, 0, ImageDrawer.getWidth(8059, 0), ImageDrawer.getHeight(8059, 0))) {
					uiState = 2;
				} else if (UiHelper.isPointInArea(0, 0, ImageDrawer.getWidth(8059, 0),
						ImageDrawer.getHeight(8059, 0))) {
					uiState = 1;
				}
				return -1;
			}
			InputState.clearPointer();
			int countryDuty = Role.getCountryDuty();
			result = countryDuty == 0 || countryDuty == 256 ? 9 : 10;
		}
		return result;
	}

	/**
	 * Runs every panel handler in a fixed order and returns the last non-negative code any of them
	 * gave, or -1. Later results overwrite earlier ones: a 3 from the bottom menu is replaced by a
	 * 12 from the main menu in the same frame. uiState and lastHint are cleared first, so only
	 * this frame's hover sets them.
	 */
	public static int handleTouch(int mode) {
		uiState = 0;
		lastHint = -1;
		int result = checkNoNavigation();
		if (result < 0) {
			result = -1;
		}
		if (!paused) {
			int roleResult = handleRoleTouch();
			if (roleResult >= 0) {
				result = roleResult;
			}
			int topResult = handleTopBar();
			if (topResult >= 0) {
				result = topResult;
			}
			int activityResult = buildActivityIcons();
			if (activityResult >= 0) {
				result = activityResult;
			}
			int bottomResult = handleBottomMenu(mode);
			if (bottomResult >= 0) {
				result = bottomResult;
			}
			int itemResult = handleItemPanel(mode);
			if (itemResult >= 0) {
				result = itemResult;
			}
			int taskResult = handleTaskPanel();
			if (taskResult >= 0) {
				result = taskResult;
			}
			int sideResult = handleSideButtons();
			if (sideResult >= 0) {
				result = sideResult;
			}
			int missionResult = handleMissionButtons();
			if (missionResult >= 0) {
				result = missionResult;
			}
			int armyResult = handleArmyQueue();
			if (armyResult >= 0) {
				result = armyResult;
			}
			int mainResult = handleMainMenu();
			if (mainResult >= 0) {
				result = mainResult;
			}
		}
		return result;
	}

	/**
	 * Hit-tests the build queue block drawn by drawBuildQueue and points StudyPanel at the current
	 * map. A research row tap selects that research's slot and returns 17. The toggle opens or
	 * closes the list unless the queue is empty. The enlarge button returns 20 when no type 9 item
	 * is owned and otherwise sends the use request for the first one. In the open list, each
	 * active row's left button returns 18 and its right one 19, with StudyPanel.selectedSlot set
	 * to the row's state index.
	 */
	private static int handleCityTouch() {
		int index = 0;
		initBaseLayout();
		long mapId = CityMapScreen.getMapId();
		int cityIndex = ScriptPageCache.indexOfId(mapId);
		StudyPanel.setFief(mapId);
		if (ScriptPageCache.findActiveIndex(mapId) >= 0) {
			short x1 = queueRectC[0];
			int rowY = pageY;
			short w1 = queueRectC[2];
			short h1 = queueRectC[3];
			if (UiHelper.isPointInPopup(x1, rowY, w1, h1)) {
				InputState.clearPointer();
				StudyPanel.selectedSlot = ScriptPageCache
						.getLocation(ScriptPageCache.findLockIndex(StudyPanel.getFiefId()));
				return 17;
			}
			if (UiHelper.isPointInArea(x1, rowY, w1, h1)) {
				lastHint = 25;
			}
		}
		short x2 = queueRectA[0];
		short y2 = queueRectA[1];
		short w2 = queueRectA[2];
		short h2 = queueRectA[3];
		if (UiHelper.isPointInPopup(x2, y2, w2, h2)) {
			InputState.clearPointer();
			// An empty queue cannot be opened; the toggle only closes it.
			if (ScriptPageCache.countPositiveCounts(cityIndex) <= 0) {
				queueOpen = false;
			} else {
				queueOpen = !queueOpen;
				if (queueOpen) {
					itemPanelOpen = false;
				}
			}
		} else if (UiHelper.isPointInArea(x2, y2, w2, h2)) {
			lastHint = 23;
		} else if (ScriptPageCache.getDefaultLevel(cityIndex) < 5) {
			short x3 = queueRectB[0];
			short y3 = queueRectB[1];
			short w3 = queueRectB[2];
			short h3 = queueRectB[3];
			if (UiHelper.isPointInPopup(x3, y3, w3, h3)) {
				InputState.clearPointer();
				// Uses the first item of type 9; owning none returns 20 without sending anything.
				if (DataLoader.getItemCount((long) ItemData2.getItemsByType(9)[0]) <= 0) {
					return 20;
				}
				StudyPanel.sendFiefItemUse(4614, CityMapScreen.getMapId(), ItemData2.getItemsByType(9)[0], 1);
			} else if (UiHelper.isPointInArea(x3, y3, w3, h3)) {
				lastHint = 24;
			}
		}
		if (queueOpen) {
			if (ScriptPageCache.countPositiveCounts(cityIndex) <= 0) {
				queueOpen = false;
			} else {
				byte[] states = ScriptPageCache.getStateArray()[cityIndex];
				short x4 = queueRectC[0];
				int y4 = queueRectC[1];
				short w4 = queueRectC[2];
				short h4 = queueRectC[3];
				// Walks every state index but steps the hit row only for codes 2 and 3, matching
				// the rows drawBuildQueue lists. selectedSlot receives the state index, not the
				// row number.
				while (index < states.length) {
					int stateCode = ScriptPageCache.getStateCode(cityIndex, index);
					if (stateCode == 2 || stateCode == 3) {
						if (UiHelper.isPointInPopup(x4, y4, w4, h4)) {
							InputState.clearPointer();
							StudyPanel.setFief(CityMapScreen.getMapId());
							StudyPanel.selectedSlot = index;
							return 18;
						}
						if (UiHelper.isPointInPopup(x4 + w4, y4, w4, h4)) {
							InputState.clearPointer();
							StudyPanel.setFief(CityMapScreen.getMapId());
							StudyPanel.selectedSlot = index;
							return 19;
						}
						if (UiHelper.isPointInArea(x4, y4, w4, h4)) {
							lastHint = 25;
						}
						y4 += h4;
					}
					index++;
				}
			}
		}
		return -1;
	}

	/**
	 * Always reports no action, so handleTouch starts from -1.
	 */
	private static int checkNoNavigation() {
		return -1;
	}

	/**
	 * Creates the item header rectangles and the five-row arrays on first use. Later calls only
	 * refresh the y fields, so a change to itemPanelY moves the controls without reallocating
	 * them. Toggle and button are centred vertically in the header row. The list's first row
	 * starts one header height below itemPanelY, 130 to the right of itemPanelX.
	 */
	private static void layoutItemButtons() {
		int btnH = ImageDrawer.getHeight(8078, 0);
		short iconW = (short) ImageDrawer.getWidth(8075, 0);
		short iconH = (short) ImageDrawer.getHeight(8075, 0);
		if (itemPanelRect == null) {
			itemBtnRect = new short[] { (short) itemPanelX, (short) (itemPanelY + (btnH - iconH) / 2), iconW, iconH };
			itemPanelRect = new short[] { (short) (itemPanelX + iconW), (short) (itemPanelY + (btnH - iconH) / 2),
					iconW, iconH };
			int bigW = ImageDrawer.getWidth(8079, 0);
			itemListRect = new short[] { (short) (itemPanelX + 130), (short) (btnH + itemPanelY), (short) bigW, 22 };
			rewardTypes = new short[5];
			rewardLabels = new String[5];
			rewardAmounts = new long[5];
		} else {
			itemBtnRect[1] = (short) (itemPanelY + (btnH - iconH) / 2);
			itemPanelRect[1] = (short) ((btnH - iconH) / 2 + itemPanelY);
			itemListRect[1] = (short) (btnH + itemPanelY);
		}
	}

	/**
	 * Hit-tests the item header and its list. The button right of the toggle, or the 115-wide
	 * strip beside it, opens page 75 at label 2 in mode 0 and returns 22 in other modes. In other
	 * modes the list shows city boosts, and a row tap returns 21 with selectedItemId set to the
	 * boost kind. In mode 0 the list shows treasure buffs: a row tap returns 15 when the buff's
	 * item is not owned and otherwise uses it, and the right-hand button returns 16.
	 */
	public static int handleItemPanel(int mode) {
		int btnW = ImageDrawer.getWidth(8078, 0);
		int btnH = ImageDrawer.getHeight(8078, 0);
		itemPanelY = 115;
		layoutItemButtons();
		// Area height is the header alone while closed and the header plus five 22-high rows while
		// open: with a 30-high header, 30 or 140.
		int areaH = (!itemPanelOpen ? 0 : itemListRect[3] * 5) + btnH;
		if (UiHelper.isPointInRect(itemPanelX, itemPanelY, btnW - 20, areaH)) {
			uiState = 2;
		} else if (UiHelper.isPointInArea(itemPanelX, itemPanelY, btnW - 20, areaH)) {
			uiState = 1;
		}
		short openX = itemPanelRect[0];
		short openY = itemPanelRect[1];
		short openW = itemPanelRect[2];
		short openH = itemPanelRect[3];
		int result;
		if (UiHelper.isPointInPopup(openX, openY, openW, openH)) {
			if (mode == 0) {
				RoleManager.init();
				RoleManager.initRoleState();
				RoleManager.setMainLableIdx(2);
				Clock.setPage(75);
				InputState.clearPointer();
				result = -1;
			} else {
				result = 22;
			}
		} else {
			if (UiHelper.isPointInArea(openX, openY, openW, openH)) {
				if (mode == 0) {
					lastHint = 7;
				} else {
					lastHint = 30;
				}
			}
			short toggleX = itemBtnRect[0];
			short toggleY = itemBtnRect[1];
			short toggleW = itemBtnRect[2];
			short toggleH = itemBtnRect[3];
			if (UiHelper.isPointInPopup(toggleX, toggleY, toggleW, toggleH)) {
				// Opening the item list closes the build queue list.
				itemPanelOpen = !itemPanelOpen;
				if (itemPanelOpen) {
					queueOpen = false;
				}
			} else if (UiHelper.isPointInArea(toggleX, toggleY, toggleW, toggleH)) {
				lastHint = 27;
			} else if (UiHelper.isPointInArea(openX + openW, openY, 115, openH)) {
				if (mode == 0) {
					lastHint = 8;
				} else {
					lastHint = 31;
				}
			}
			if (UiHelper.isPointInPopup(itemPanelRect[0], itemPanelRect[1], toggleW + 115, itemPanelRect[3])) {
				if (mode == 0) {
					RoleManager.init();
					RoleManager.initRoleState();
					RoleManager.setMainLableIdx(2);
					Clock.setPage(75);
					InputState.clearPointer();
					result = -1;
				} else {
					result = 22;
				}
			} else {
				// Rebuilds the boost rows on every call in a fixed order, skipping inactive boosts
				// so rows stay packed: order time, coin +50%, coin +25%, food +50%, food +25%. If
				// only coin +25% and food +50% are running, row 0 gets kind 2 and row 1 kind 3. A
				// fresh label array clears stale rows; old amounts and kinds remain but are read
				// only where a label exists.
				if (mode != 0) {
					int slot = 0;
					rewardLabels = new String[5];
					int cityIndex = ScriptPageCache.indexOfId(CityMapScreen.getMapId());
					long orderTime = ScriptPageCache.getOrderTime(cityIndex, 0);
					if (orderTime > 0L) {
						rewardLabels[0] = TextTable.getText(2320, "di_\u5fad\u5f79\u4ee4", (String[][]) null);
						rewardAmounts[0] = orderTime;
						rewardTypes[0] = 0;
						slot = 1;
					}
					long coinHigh = ScriptPageCache.getCoinBoostTime(cityIndex, 1);
					if (coinHigh > 0L) {
						rewardLabels[slot] = TextTable.getText(2321, "di_\u4ea7\u94b1", (String[][]) null) + "+50%";
						rewardAmounts[slot] = coinHigh;
						rewardTypes[slot] = 1;
						slot++;
					}
					long coinLow = ScriptPageCache.getCoinBoostTime(cityIndex, 0);
					if (coinLow > 0L) {
						rewardLabels[slot] = TextTable.getText(2321, "di_\u4ea7\u94b1", (String[][]) null) + "+25%";
						rewardAmounts[slot] = coinLow;
						rewardTypes[slot] = 2;
						slot++;
					}
					long foodHigh = ScriptPageCache.getFoodBoostTime(cityIndex, 1);
					if (foodHigh > 0L) {
						rewardLabels[slot] = TextTable.getText(2322, "di_\u4ea7\u7cae", (String[][]) null) + "+50%";
						rewardAmounts[slot] = foodHigh;
						rewardTypes[slot] = 3;
						slot++;
					}
					long foodLow = ScriptPageCache.getFoodBoostTime(cityIndex, 0);
					if (foodLow > 0L) {
						rewardLabels[slot] = TextTable.getText(2322, "di_\u4ea7\u7cae", (String[][]) null) + "+25%";
						rewardAmounts[slot] = foodLow;
						rewardTypes[slot] = 4;
						slot++;
					}
					int rowY = itemListRect[1];
					// Stops at the first empty label, which marks the end because rows are packed.
					for (int i = 0; i < rewardLabels.length && rewardLabels[i] != null; i++) {
						short rowX = itemListRect[0];
						short rowW = itemListRect[2];
						short rowH = itemListRect[3];
						if (UiHelper.isPointInPopup(rowX, rowY, rowW, rowH) && itemPanelOpen) {
							InputState.clearPointer();
							selectedItemId = rewardTypes[i];
							return 21;
						}
						if (UiHelper.isPointInArea(rowX, rowY, rowW, rowH)) {
							lastHint = 26;
							break;
						}
						rowY += itemListRect[3];
					}
				} else {
					// With buff data loaded, rows are rebuilt from every buff whose id is
					// non-negative, five at most. Otherwise a request and a load are issued and -1
					// is returned.
					if (TreasureBuffs.endTimes != null) {
						int length = TreasureBuffs.endTimes.length;
						// Marks all five rows empty first, so drawItemPanel skips unused rows.
						for (int i = 0; i < rewardTypes.length; i++) {
							rewardTypes[i] = -1;
						}
						result = -1;
						int row = 0;
						for (int i = 0; i < length && row < rewardTypes.length; i++) {
							long buffId = TreasureBuffs.buffIds[i];
							if (buffId >= 0L) {
								rewardTypes[row] = (short) i;
								// Only the first click result is kept. After a use request the
								// result stays -1, so later rows are still tested.
								if (result < 0) {
									short rowX = itemListRect[0];
									int rowY = itemListRect[1] + itemListRect[3] * row;
									short rowW = itemListRect[2];
									short rowH = itemListRect[3];
									if (UiHelper.isPointInPopup(rowX, rowY, rowW, rowH) && itemPanelOpen) {
										short itemId = TreasureBuffs.itemIds[i];
										// Tapping a buff row whose item count is 0 or less returns
										// 15 with that item id instead of using the item.
										if (DataLoader.getItemCount((long) itemId) <= 0) {
											selectedItemId = itemId;
											result = 15;
										} else {
											TreasureBuffs.useItem((int) buffId, itemId, 0, 1);
										}
									} else if (UiHelper.isPointInArea(rowX, rowY, rowW, rowH)) {
										lastHint = 26;
									} else if (UiHelper.isPointInPopup(rowX + rowW, rowY, rowW, rowH) && itemPanelOpen) {
										selectedItemId = TreasureBuffs.itemIds[i];
										selectedItemTime = buffId;
										result = 16;
									} else if (UiHelper.isPointInArea(rowX + rowW, rowY, rowW, rowH)) {
										lastHint = 29;
									} else if (UiHelper.isPointInArea(itemPanelX, rowY, rowX - itemPanelX, rowH)) {
										lastHint = 28;
										tipItemId = TreasureBuffs.itemIds[i];
									}
								}
								row++;
							}
						}
						return result;
					}
					TreasureBuffs.request(0);
					TreasureBuffs.load();
				}
				result = -1;
			}
		}
		return result;
	}

	/**
	 * Draws the item header and, when open, its list. Background tiles fill five 22-high rows
	 * minus the footer height inside a clip, then the footer image closes the list. In mode 0,
	 * rows come from rewardTypes as TreasureBuffs indexes whose item id is positive, with
	 * remaining time converted from milliseconds to seconds. In other modes they come from the
	 * packed boost labels. Row y steps only for drawn rows.
	 */
	public static void drawItemPanel(int mode) {
		layoutItemButtons();
		Graphics.setFont(-1, GameDialogs.layoutW);
		int btnW = ImageDrawer.getWidth(8078, 0);
		int btnH = ImageDrawer.getHeight(8078, 0);
		ImageDrawer.draw(8078, itemPanelX, itemPanelY, 0);
		short toggleX = itemBtnRect[0];
		short toggleY = itemBtnRect[1];
		short toggleW = itemBtnRect[2];
		short toggleH = itemBtnRect[3];
		int toggleIcon = itemPanelOpen ? 8074 : 8354;
		ImageDrawer.draw(UiHelper.isPointInRect(toggleX, toggleY, toggleW, toggleH) ? itemPanelOpen ? 8357 : 8355
				: toggleIcon, toggleX, toggleY, 0);
		short openX = itemPanelRect[0];
		short openY = itemPanelRect[1];
		ImageDrawer.draw(UiHelper.isPointInRect(openX, openY, itemPanelRect[2], itemPanelRect[3]) ? 8356 : 8075,
				openX, openY, 0);
		UiHelper.drawText(TextTable.getText(2325, "di_\u5b9d\u7269\u4f7f\u7528", (String[][]) null),
				itemPanelX + itemPanelRect[2] + ImageDrawer.getWidth(8075, 0) + 5,
				itemPanelY + (btnH - Graphics.getFontHeight()) / 2, 16777215, 0, 0);
		if (itemPanelOpen) {
			int stepH = ImageDrawer.getHeight(8077, 0);
			int footerH = ImageDrawer.getHeight(8076, 0);
			int stepY = itemPanelY + btnH;
			// Tile count for the list body is 22*5 = 110 pixels divided by the tile height,
			// truncated; for 20-high tiles that is 5.
			int steps = itemListRect[3] * 5 / stepH;
			int[] clip = Graphics.getClip();
			Graphics.setClip(itemPanelX, stepY, btnW, itemListRect[3] * 5 - footerH);
			for (int i = 0; i < steps; i++) {
				ImageDrawer.draw(8077, itemPanelX, stepY, 0);
				stepY += stepH;
			}
			int footerY = itemPanelY + btnH + itemListRect[3] * 5 - footerH;
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
			ImageDrawer.draw(8076, itemPanelX, footerY, 0);
			int textX = itemPanelX + 2;
			int rowY = itemPanelY + btnH;
			if (mode == 0) {
				if (TreasureBuffs.endTimes != null) {
					for (int i = 0; i < rewardTypes.length; i++) {
						short buffIndex = rewardTypes[i];
						if (buffIndex >= 0 && TreasureBuffs.itemIds[buffIndex] > 0) {
							short rowH = itemListRect[3];
							UiHelper.drawText(ItemData2.getItemName(TreasureBuffs.itemIds[buffIndex]), textX,
									(rowH - Graphics.getFontHeight()) / 2 + rowY, 65280, 0, 0);
							String timeText = UiHelper.formatDuration(
									TreasureBuffs.getRemaining((long) TreasureBuffs.endTimes[buffIndex]) / 1000L);
							UiHelper.drawText(timeText, itemListRect[0] - Graphics.stringWidth(timeText) - 5,
									rowY + (rowH - Graphics.getFontHeight()) / 2, 65280, 0, 0);
							ImageDrawer.draw(8079, itemListRect[0], (rowH - ImageDrawer.getHeight(8079, 0)) / 2 + rowY,
									0);
							ImageDrawer.draw(8577, itemListRect[0] + itemListRect[2],
									(rowH - ImageDrawer.getHeight(8079, 0)) / 2 + rowY, 0);
							rowY += itemListRect[3];
						}
					}
				}
			} else if (rewardLabels != null) {
				short rowH = itemListRect[3];
				for (int i = 0; i < rewardLabels.length; i++) {
					String label = rewardLabels[i];
					if (label != null) {
						UiHelper.drawText(label, textX, (rowH - Graphics.getFontHeight()) / 2 + rowY, 65280, 0, 0);
						String timeText = UiHelper.formatDuration(rewardAmounts[i]);
						UiHelper.drawText(timeText, itemListRect[0] - Graphics.stringWidth(timeText) - 5,
								rowY + (rowH - Graphics.getFontHeight()) / 2, 65280, 0, 0);
						ImageDrawer.draw(8079, itemListRect[0], (rowH - ImageDrawer.getHeight(8079, 0)) / 2 + rowY, 0);
						rowY += itemListRect[3];
					}
				}
			}
		}
		Graphics.restoreFont();
	}

	private static void endFrame() {
	}

	/**
	 * Draws the role card tips. Mode 0 shows the honor still needed for the next level, or the
	 * full-level text from level 99 up. Example: with 1000 at the current level, 1300 held and
	 * 2000 next, 300 is earned of a 1000 span, so 700 remains. Modes 1 and 66 anchor at two thirds
	 * of the vip and portrait boxes, 5 and 6 at the coin and food boxes, and 2 to 4 at the
	 * pointer.
	 */
	private static void drawLevelTip(int mode) {
		String text = null;
		if (mode == 0) {
			int tipX = originX + crestRect[0] + crestRect[2] * 2 / 3;
			int tipY = originY + crestRect[1] + 1;
			String tip = TextTable.getText(2300, "di_\u6ee1\u7ea7", (String[][]) null);
			if (Role.getLevel() < 99) {
				long curLvHonorPoint = Role.getCurLvHonorPoint();
				long honorDiff = Role.getHonorPoint() - curLvHonorPoint;
				// Honor below the current level's threshold counts as 0, and a zero span falls
				// back to the next level's full value.
				long honorValue = honorDiff < 0L ? 0L : honorDiff;
				long nextDiff = Role.getNextLvlHonorPoint() - curLvHonorPoint;
				long remaining = (nextDiff == 0L ? Role.getNextLvlHonorPoint() : nextDiff) - honorValue;
				tip = TextTable.getText(2301, "re_\u58f0\u671b\u5347\u7ea7",
						new String[][] { { "\u58f0\u671b\u6570", "" + remaining } });
			}
			int[] box = UiHelper.drawTipBox(0, tipX, tipY, Graphics.stringWidth(tip) + 20,
					Graphics.getFontHeight() + 10);
			UiHelper.drawText(tip, box[0] + 10, box[1] + 5, 16777215, 0, 0);
		} else if (mode == 1) {
			int rectX = originX + vipRect[0];
			int rectY = originY + vipRect[1];
			short rectW = vipRect[2];
			short rectH = vipRect[3];
			String tip = TextTable.getText(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
					(String[][]) null);
			int[] box = UiHelper.drawTipBox(0, rectX + rectW * 2 / 3, rectY + rectH * 2 / 3,
					Graphics.stringWidth(tip) + 20, Graphics.getFontHeight() + 10);
			UiHelper.drawText(tip, box[0] + 10, box[1] + 5, 16777215, 0, 0);
		} else if (mode == 66) {
			int rectX = roleBoxRect[0] + originX;
			int rectY = roleBoxRect[1] + originY;
			short rectW = roleBoxRect[2];
			short rectH = roleBoxRect[3];
			String tip;
			// VIP level 0 or below shows a fixed text; positive levels show VIP followed by the
			// number.
			if (Role.getVipLevel() <= 0) {
				tip = "\u666e\u901a\u4f1a\u5458";
			} else {
				tip = "VIP" + (int) Role.getVipLevel();
			}
			int[] box = UiHelper.drawTipBox(0, rectX + rectW * 2 / 3, rectY + rectH * 2 / 3,
					Graphics.stringWidth(tip) + 20, Graphics.getFontHeight() + 10);
			UiHelper.drawText(tip, box[0] + 10, box[1] + 5, 16777215, 0, 0);
		} else if (mode != 2 && mode != 3 && mode != 4) {
			if (mode == 5 || mode == 6) {
				short[] rect;
				if (mode == 5) {
					rect = coinRect;
				} else {
					rect = foodRect;
				}
				int tipX = originX + rect[0] + rect[2] / 2;
				int rectY = originY + rect[1];
				int tipY = rect[3] / 2 + rectY;
				String tip;
				if (mode == 5) {
					tip = TextTable.getText(1917, "di_\u6807\u9898\u9ec4\u91d1", (String[][]) null);
				} else {
					tip = TextTable.getText(1916, "di_\u6807\u9898\u767d\u94f6", (String[][]) null);
				}
				int[] box = UiHelper.drawTipBox(0, tipX, tipY, Graphics.stringWidth(tip) + 20,
						Graphics.getFontHeight() + 10);
				UiHelper.drawText(tip, box[0] + 10, box[1] + 5, 16777215, 0, 0);
			}
		} else {
			int pointerX = InputState.getPointerX();
			int pointerY = InputState.getPointerY();
			if (mode == 2) {
				text = TextTable.getText(2302, "di_\u58f0\u671b\u6392\u540d", (String[][]) null);
			} else if (mode == 3) {
				text = TextTable.getText(1896, "di_\u6807\u9898\u6218\u529f", (String[][]) null);
			} else if (mode == 4) {
				text = TextTable.getText(444, "di_\u8d21\u732e", (String[][]) null);
			}
			if (text != null) {
				int[] box = UiHelper.drawTipBox(0, pointerX, pointerY, Graphics.stringWidth(text) + 20,
						Graphics.getFontHeight() + 10);
				UiHelper.drawText(text, box[0] + 10, box[1] + 5, 16777215, 0, 0);
			}
		}
	}

	/**
	 * Routes lastHint to the drawer for its range; values outside every range, including -1, draw
	 * nothing. Codes 18 to 22 reach drawActivityTip, which draws only for 12 to 17.
	 */
	private static void drawTip(int code) {
		Graphics.setFont(0, GameDialogs.layoutW);
		if (code >= 0 && code <= 6 || code == 66) {
			drawLevelTip(code);
		} else if (code != 7 && code != 8 && code != 26 && code != 27 && code != 28 && code != 29 && code != 30
				&& code != 31) {
			if (code >= 9 && code <= 11) {
				drawResourceTip(code);
			} else if (code >= 12 && code <= 22) {
				drawActivityTip(code);
			} else if (code >= 23 && code <= 25) {
				drawQueueTip(code);
			} else if (code != 32 && code != 33 && code != 34 && code != 35 && code != 36 && code != 37) {
				if (code == 38 || code == 39) {
					drawTaskToggleTip(code);
				}
			} else {
				drawSceneMenuTip(code);
			}
		} else {
			drawItemTip(code);
		}
	}

	/**
	 * Draws the top-right menu from the initMenuLayout layout. Tab 0 is highlighted on page 9 and
	 * tab 2 on page 6, as well as on hover. City slots show city cityPage*5+slot: with 7 cities,
	 * page 1 shows cities 5 and 6 and stops at slot 2. Each slot shows queue count over capacity,
	 * a research animation and a frame for the current map. The location line uses city 0 unless
	 * the current map is a cached city. The search row is drawn only in scene mode 0.
	 */
	public static void drawBottomMenu() {
		initMenuLayout();
		short[][] rects = menuRects;
		short[][] sizes = menuSizes;
		Graphics.setFont(0, GameDialogs.layoutW);
		ImageDrawer.draw(8057, ScreenInfo.getWidth() - ImageDrawer.getWidth(8057, 0), 0, 0);
		short[] tabIcons = { 8171, 8170, 8172 };
		for (int i = 0; i < 3; i++) {
			short[] rect = rects[i];
			int bgIcon = 8160;
			if (i == 0 && Clock.getPage() == 9 || i == 2 && Clock.getPage() == 6
					|| menuHot && hotIndex == i && hotKind == 2) {
				bgIcon = 8161;
			}
			ImageDrawer.draw(bgIcon, rects[i][0], rects[i][1], 0);
			ImageDrawer.draw(tabIcons[i], rect[0] + (sizes[i][0] - ImageDrawer.getWidth(tabIcons[i], 0)) / 2,
					rect[1] + (sizes[i][1] - ImageDrawer.getHeight(tabIcons[i], 0)) / 2, 0);
		}
		short pageBtnX = rects[3][0];
		short pageBtnY = rects[3][1];
		ImageDrawer.draw(8060, pageBtnX, pageBtnY, 0);
		Graphics.setColor(16777200);
		String pageText = "" + (cityPage + 1);
		Graphics.drawString(pageText, (sizes[3][0] - Graphics.stringWidth(pageText)) / 2 + pageBtnX,
				(sizes[3][1] - Graphics.getFontHeight()) / 2 + pageBtnY, 0);
		int cityX = sizes[3][0] + pageBtnX;
		long[] cityIds = ScriptPageCache.getCityIds();
		long currentId = CityMapScreen.getMapId();
		int slot = 0;
		while (slot < 5) {
			int cityIndex = cityPage * 5 + slot;
			if (cityIndex < cityIds.length) {
				ImageDrawer.draw(cityIndex == 0 ? 8214 : 8213, cityX, pageBtnY, 0);
				short cityW = sizes[4][0];
				int cityH = sizes[4][1];
				String queueText = ScriptPageCache.countPositiveCounts(cityIndex) + "/"
						+ ScriptPageCache.getDefaultLevel(cityIndex);
				Graphics.setColor(16681774);
				Graphics.drawString(queueText, (cityW - Graphics.stringWidth(queueText)) / 2 + cityX,
						pageBtnY + cityH - Graphics.getFontHeight(), 0);
				if (ScriptPageCache.isResearching(cityIds[cityIndex])) {
					// The slot number is part of the animation name, giving each of the five slots
					// its own named animation.
					String animName = "techResearch" + slot;
					ImageDrawer.loadAnim(animName, 8584, 0, 0);
					ImageDrawer.setAnimAction(animName, 0, -1);
					ImageDrawer.setAnimPos(animName, cityW / 2 + cityX, pageBtnY + cityH + 8);
					ImageDrawer.updateAnim(animName);
					ImageDrawer.drawAnim(animName, 0);
				}
				if (currentId == cityIds[cityIndex]) {
					cityH += 2;
					UiHelper.drawFrame(11, cityX - 1, pageBtnY - 1, cityW + 3, cityH);
				}
				cityX += cityW;
				slot++;
				continue;
			}
			// hover over an empty city slot is dropped
			if (menuHot && hotIndex >= slot + 4 && hotIndex < 9) {
				menuHot = false;
			}
			break;
		}
		ImageDrawer.draw(8165, rects[9][0], rects[9][1], 0);
		ImageDrawer.draw(8162, rects[10][0], rects[10][1], 0);
		long location = ScriptPageCache.getLocation(0);
		if (currentId >= 0L) {
			int cityIndex = ScriptPageCache.indexOfId(currentId);
			if (cityIndex >= 0) {
				location = ScriptPageCache.getLocation(cityIndex);
			}
		}
		int coordX = MapLocation.getX(location);
		int coordY = MapLocation.getY(location);
		String locationText = MapLocation.getName(location) + "[" + coordX + ", " + coordY + "]";
		Graphics.setColor(16777215);
		Graphics.drawString(locationText, rects[10][0] + sizes[10][0] + (100 - Graphics.stringWidth(locationText)) / 2,
				rects[10][1] + (sizes[10][1] - Graphics.getFontHeight()) / 2, 0);
		int footerX = ScreenInfo.getWidth() - ImageDrawer.getWidth(8196, 0);
		int footerY = ImageDrawer.getHeight(8057, 0);
		if (sceneMode == 0) {
			ImageDrawer.draw(8197, ScreenInfo.getWidth() - ImageDrawer.getWidth(8197, 0), footerY, 0);
			footerY = ImageDrawer.getHeight(8197, 0) + footerY;
			short searchX = rects[11][0];
			short searchY = rects[11][1];
			ImageDrawer.draw(menuHot && hotIndex == 11 && hotKind == 2 ? 8081 : 8080, searchX, searchY, 0);
			for (int i = 0; i < 2; i++) {
				String inputText = coordTexts[i];
				// The caret shows in the first 20 of every 40 ticks. The counter resets only while
				// the caret is on and past 300, for example at 320.
				if (coordEditing[i]) {
					blinkTick++;
					if (blinkTick % 40 < 20) {
						if (blinkTick > 300) {
							blinkTick = 0;
						}
						inputText = inputText + "|";
					}
				}
				int rectIndex = i + 12;
				int inputX = rects[rectIndex][0] + 4;
				short inputY = rects[rectIndex][1];
				Graphics.drawString(inputText, inputX, (sizes[rectIndex][1] - Graphics.getFontHeight()) / 2 + inputY,
						0);
			}
			short goX = rects[14][0];
			short goY = rects[14][1];
			ImageDrawer.draw(menuHot && hotIndex == 14 && hotKind == 2 ? 8084 : 8083, goX, goY, 0);
		}
		ImageDrawer.draw(8196, footerX, footerY, 0);
		// Draws the hover frame around the hovered slot, except for slots 11 to 14 in scene mode
		// 1, which are not drawn.
		if (menuHot && (hotKind == 1 || hotKind == 2)
				&& (sceneMode != 1 || hotIndex != 11 && hotIndex != 12 && hotIndex != 13 && hotIndex != 14)) {
			UiHelper.drawFrame(9, rects[hotIndex][0] + 1, rects[hotIndex][1] + 1, sizes[hotIndex][0] - 2,
					sizes[hotIndex][1] - 2);
		}
		Graphics.restoreFont();
	}

	/**
	 * Hit-tests the top-right menu and keeps the coordinate inputs in sync. Every frame it copies
	 * any non-empty committed text into coordTexts. The first slot hit decides the result: 0, 2,
	 * 3, 4, 5 or 6 for the tabs, buttons and go, or -1 after page, city, group and input actions.
	 * Hover sets menuHot, and hints 33 to 37 only in mode 0.
	 */
	public static int handleBottomMenu(int mode) {
		sceneMode = mode;
		for (int i = 0; i < 2; i++) {
			String inputText = InputState.getInputText(coordInputKeys[i]);
			if (inputText != null && !inputText.equals("")) {
				coordTexts[i] = inputText;
			}
			// On platform 3 the text is polled every frame, any press on screen ends editing, and
			// a field still editing reopens its text input.
			if (AppState.getPlatform() == 3) {
				coordTexts[i] = InputState.pollInputText(coordInputKeys[i], coordTexts[i]);
				if (InputState.isPressedIn(1, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight())) {
					coordEditing[i] = false;
				}
				if (coordEditing[i]) {
					InputState.openTextInput(1, coordInputKeys[i], "", coordTexts[i], 0, 0, 3, 1, false);
				}
			}
		}
		int panelW = ImageDrawer.getWidth(8057, 0);
		int areaX = ScreenInfo.getWidth() - panelW;
		int panelHeight = ImageDrawer.getHeight(8057, 0);
		// In scene mode 0 the coordinate row below the panel also counts as panel area.
		int areaH = (sceneMode == 0 ? ImageDrawer.getHeight(8197, 0) : 0) + panelHeight;
		initMenuLayout();
		if (UiHelper.isPointInRect(areaX, 0, panelW, areaH)) {
			uiState = 2;
		} else if (UiHelper.isPointInArea(areaX, 0, panelW, areaH)) {
			uiState = 1;
		}
		menuHot = false;
		hotIndex = -1;
		hotKind = 0;
		for (int i = 0; i < menuRects.length; i++) {
			// In scene mode 1 the search and input controls (slots 11-14) are not drawn.
			if (sceneMode == 1 && i >= 11) {
				continue;
			}
			short x = menuRects[i][0];
			short y = menuRects[i][1];
			short w = menuSizes[i][0];
			short h = menuSizes[i][1];
			if (UiHelper.isPointInPopup(x, y, w, h)) {
				InputState.clearPointer();
				if (i == 0) {
					return 0;
				}
				if (i == 1) {
					GroupPanel.loaded = false;
					Clock.setReturnPage(Clock.getPage());
					GroupPanel.open(4);
				} else {
					if (i == 2) {
						return 2;
					}
					// The page count is the city count over 5, rounded up: 7 cities give 2 pages,
					// so taps cycle 0, 1, 0.
					if (i == 3) {
						int length = ScriptPageCache.getCityList().length;
						int fullPages = length / 5;
						int pages = (length % 5 == 0 ? 0 : 1) + fullPages;
						cityPage++;
						if (cityPage >= pages) {
							cityPage = 0;
						}
					} else if (i <= 8) {
						// Slots 4 to 8 map to city index slot-4+cityPage*5, so slot 6 on page 1 is
						// city 7. In mode 1, tapping the city already shown does nothing.
						int cityIndex = i + cityPage * 5 - 4;
						if (cityIndex < ScriptPageCache.getCityList().length) {
							long cityId = ScriptPageCache.getCityId(0);
							if (cityIndex < ScriptPageCache.getCityList().length) {
								cityId = ScriptPageCache.getCityId(cityIndex);
							}
							if (mode != 1 || cityId != CityMapScreen.getMapId()) {
								enterScene(-1, cityId);
								queueOpen = false;
							}
						}
					} else {
						if (i == 9) {
							return 3;
						}
						if (i == 10) {
							return 4;
						}
						if (i == 11) {
							// Search is ignored on page 9.
							return Clock.getPage() == 9 ? -1 : 5;
						}
						// Go returns 6 only when both inputs pass ScreenInfo.isNumber; the caller
						// then reads them through getInputCoordX and getInputCoordY.
						if (i != 12 && i != 13) {
							if (i == 14 && ScreenInfo.isNumber(coordTexts[0]) && ScreenInfo.isNumber(coordTexts[1])) {
								return 6;
							}
						} else {
							if (Clock.getPage() == 9) {
								return -1;
							}
							int inputIndex = i - 12;
							InputState.openTextInput(AppState.getPlatform() == 3 ? 1 : 0, coordInputKeys[inputIndex], "",
									coordTexts[inputIndex], 0, 0, 3, 1, false);
							// A new array clears the other field's editing flag, so only one field
							// edits at a time.
							coordEditing = new boolean[2];
							coordEditing[inputIndex] = true;
						}
					}
				}
				break;
			}
			if (UiHelper.isPointInRect(x, y, w, h)) {
				menuHot = true;
				hotIndex = i;
				hotKind = 2;
				break;
			}
			if (UiHelper.isPointInArea(x, y, w, h)) {
				menuHot = true;
				hotIndex = i;
				hotKind = 1;
				// Slot 9 sets its hint in any mode; slots 10 to 14 set theirs only in mode 0.
				if (i == 9) {
					lastHint = 32;
				} else if (mode == 0 && i == 10) {
					lastHint = 33;
				} else if (i == 11 && mode == 0) {
					lastHint = 34;
				} else if (i == 12 && mode == 0) {
					lastHint = 35;
				} else if (i == 13 && mode == 0) {
					lastHint = 36;
				} else if (i == 14 && mode == 0) {
					lastHint = 37;
				}
				break;
			}
		}
		return -1;
	}

	/**
	 * Draws the main menu strip from layoutBottomBar's values, stepping icons by bottomBtnWidth
	 * from bottomBarY+30, the same positions handleMainMenu tests. A hovered icon lifts 6 pixels
	 * on an isPointInRect hit and 3 on a plain pointer-in test. Icon 8 animates while a clan tab
	 * hint is pending, icon 2 while battleReportLoaded is set, and icon 1 while a role notice is
	 * unread.
	 */
	public static void drawUpdateEffects() {
		layoutBottomBar();
		Graphics.setClip(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
		int screenW = ScreenInfo.getWidth();
		int screenH = ScreenInfo.getHeight();
		UiHelper.drawBar(3, bottomBarY, screenH - UiHelper.getBarH(3), bottomBarH + 50);
		ImageDrawer.draw(7939, screenW - ImageDrawer.getWidth(7939, 0) + 15, screenH - ImageDrawer.getHeight(7939, 0),
				0);
		int btnX = bottomBarY + 30;
		int pointerX = InputState.getPointerX();
		int pointerY = InputState.getPointerY();
		for (int i = 0; i < topBarIcons.length; i++) {
			int iconH = ImageDrawer.getHeight(topBarIcons[i], 0);
			int iconY = screenH - iconH;
			if (UiHelper.isPointInRect(btnX, iconY, bottomBtnWidth, iconH)) {
				iconY -= 6;
			} else if (ScreenInfo.isPointIn(pointerX, pointerY, btnX, iconY, bottomBtnWidth, iconH)) {
				iconY -= 3;
			}
			ImageDrawer.draw(topBarIcons[i], btnX, iconY, 0);
			if (i == 8 && (clanTabHint == 1 || clanTabHint == 2) || i == 2 && battleReportLoaded
					|| i == 1 && GameState.roleNotice && !GameState.roleNoticeRead) {
				String animName = "updateEffect" + i;
				ImageDrawer.loadAnim(animName, 8960, 0, 0);
				ImageDrawer.setAnimPos(animName, bottomBtnWidth / 2 + btnX + 1, iconY + iconH / 2);
				ImageDrawer.setAnimAction(animName, 0, -1);
				ImageDrawer.updateAnim(animName);
				ImageDrawer.drawAnim(animName, 0);
			}
			btnX = bottomBtnWidth + btnX;
		}
	}

	/**
	 * Draws the task panel once handleTaskPanel has placed it. Open, it shows the selected tab,
	 * four tab icons with a new-task badge on tab 0, a tiled body and the task rows clipped to the
	 * list. Closed, it shows one image centred in the header. The toggle at the right switches
	 * image with the state.
	 */
	public static void drawTaskPanel() {
		if (panelX != 0) {
			Graphics.setFont(0, GameDialogs.layoutW);
			ImageDrawer.draw(8067, panelX, panelTopY, 0);
			int toggleIcon;
			if (taskListOpen) {
				int tabW = ImageDrawer.getWidth(8068, 0) + 3;
				int tabH = ImageDrawer.getHeight(8068, 0);
				ImageDrawer.draw(8068, tabX + selectedTab * tabW, tabY, 0);
				short[] tabIcons = { 8200, 8203, 8202, 8201 };
				int iconW = ImageDrawer.getWidth(tabIcons[0], 0);
				int iconH = ImageDrawer.getHeight(tabIcons[0], 0);
				for (int i = 0; i < 4; i++) {
					int iconX = i * tabW + tabX;
					ImageDrawer.draw(tabIcons[i], (tabW - iconW) / 2 + iconX, tabY + (tabH - iconH) / 2, 0);
					int group = -1;
					if (i == 0) {
						group = 0;
					}
					if (group >= 0) {
						int newCount = AchieveTaskPanel.getNewCount(group, 1);
						if (newCount > 0) {
							iconX -= 10;
							drawCountBadge(iconX, tabY - 12, newCount);
						}
					}
				}
				int panelW = ImageDrawer.getWidth(8067, 0);
				int tileW = ImageDrawer.getWidth(8082, 0);
				// Tiles cover the panel width, rounded up: a 250-wide panel with 60-wide tiles
				// needs 4 plus 1 for the remainder.
				int tiles = panelW / tileW + (panelW % tileW == 0 ? 0 : 1);
				int clipX = panelX;
				int clipY = panelTopY + tabH;
				int[] clip = Graphics.getClip();
				Graphics.setClip(clipX, clipY, panelTopH, panelLineH);
				for (int i = 0; i < tiles; i++) {
					ImageDrawer.draw(8082, panelX + tileW * i, panelH - ImageDrawer.getHeight(8082, 0) + clipY, 0);
				}
				int group = -1;
				if (selectedTab == 0) {
					group = 0;
				} else if (selectedTab == 1) {
					group = 2;
				} else if (selectedTab == 2) {
					group = 3;
				}
				if (group >= 0 && AchieveTaskPanel.taskNames != null) {
					short[] listRect = ScrollList.getListRect(taskItemListName);
					if (listRect != null) {
						int listX = panelX;
						int listY = panelTopY + tabH;
						int listW = panelW - ImageDrawer.getWidth(8065, 0);
						short listH = listRect[3];
						String[] names = AchieveTaskPanel.taskNames[group];
						byte[] states = AchieveTaskPanel.taskClaimable[group];
						Graphics.setClip(listX, listY + 2, listW, listH - 2);
						// Element 4 of the list rectangle is read as the scroll offset.
						short scroll = listRect[4];
						for (int i = 0; i < states.length; i++) {
							int itemY = ScrollList.getItemY(taskItemListName, i);
							// A row is drawn while any of its first 14 pixels is below the list
							// top and its top is not past the bottom. With scroll 30, a row at y
							// 20 is kept, since 20+14-30 = 4 > 0.
							if (itemY + 14 - scroll > 0 && itemY - scroll <= listH) {
								int textX = listX + 10;
								int textY = listY + itemY - scroll;
								int color = 65280;
								String name = names[i];
								byte state = states[i];
								// State 1 rows switch color and get the completed suffix; the
								// right-hand count shows the state over 1.
								if (state == 1) {
									color = 16776960;
									name = name + " ("
											+ TextTable.getText(1926, "di_\u6807\u9898\u5df2\u5b8c\u6210", (String[][]) null)
											+ ")";
								}
								Graphics.setColor(color);
								Graphics.drawString(name, textX, textY, 0);
								UiHelper.drawUnderline(textX, textY, Graphics.stringWidth(name));
								Graphics.setColor(16777215);
								Graphics.drawString(state + "/1",
										ScreenInfo.getWidth() - ImageDrawer.getWidth(8065, 0) - 20, itemY + listY - scroll,
										0);
							}
						}
						Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
						ScrollList.drawScrollBar(taskItemListName, ScreenInfo.getWidth() - ImageDrawer.getWidth(8065, 0),
								panelTopY + tabH, listH);
					}
				}
				Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
				toggleIcon = 8065;
			} else {
				toggleIcon = 8066;
				ImageDrawer.draw(8204, panelX + (ImageDrawer.getWidth(8067, 0) - ImageDrawer.getWidth(8204, 0)) / 2,
						panelTopY + (ImageDrawer.getHeight(8067, 0) - ImageDrawer.getHeight(8204, 0)) / 2, 0);
			}
			ImageDrawer.draw(toggleIcon, ScreenInfo.getWidth() - ImageDrawer.getWidth(toggleIcon, 0), tabY, 0);
			Graphics.restoreFont();
		}
	}

	/**
	 * Reports no action, so it never changes handleTouch's result.
	 */
	public static int handleMissionButtons() {
		return -1;
	}

	public static void drawMissionButtons() {
	}

	/**
	 * Tip at the pointer for the task list toggle: 38 while the list is open and 39 while closed
	 * pick two different texts.
	 */
	public static void drawTaskToggleTip(int mode) {
		String tip;
		if (mode == 38) {
			tip = TextTable.getText(2323, "di_\u5173\u95ed\u4efb\u52a1\u5217\u8868", (String[][]) null);
		} else {
			tip = TextTable.getText(2324, "di_\u6253\u5f00\u4efb\u52a1\u5217\u8868", (String[][]) null);
		}
		int[] box = UiHelper.drawTipBox(0, InputState.getPointerX(), InputState.getPointerY(),
				Graphics.stringWidth(tip) + 20, Graphics.getFontHeight() + 10);
		UiHelper.drawText(tip, box[0] + 10, box[1] + 5, 16777215, 0, 0);
	}

	/**
	 * Hit-tests the main menu strip and the settings button; most actions switch Clock pages
	 * directly. All ten icons are tested without stopping, so when several report a tap the last
	 * index wins. hasNewBattleReport runs here every frame to refresh the badge flag. Only icons 5
	 * and 9 return a code, 12 and 7; everything else returns -1.
	 */
	public static int handleMainMenu() {
		layoutBottomBar();
		int screenW = ScreenInfo.getWidth();
		int screenH = ScreenInfo.getHeight();
		int btnX = bottomBarY + 30;
		int clicked = -1;
		for (int i = 0; i < topBarIcons.length; i++) {
			int iconH = ImageDrawer.getHeight(topBarIcons[i], 0);
			int iconY = screenH - iconH;
			if (uiState != 2 && UiHelper.isPointInRect(btnX, iconY, bottomBtnWidth, iconH)) {
				uiState = 2;
			} else if (uiState != 1 && UiHelper.isPointInArea(btnX, iconY, bottomBtnWidth, iconH)) {
				uiState = 1;
			}
			if (UiHelper.isPointInPopup(btnX, iconY, bottomBtnWidth, iconH)) {
				clicked = i;
				InputState.clearPointer();
			}
			btnX += bottomBtnWidth;
		}
		hasNewBattleReport();
		if (clicked == 0) {
			// Icon 0 centres the expedition page on the value from ExpeditionPanel.currentTime, on
			// the current map when already on page 9, and on city 0 when that value is -1.
			long centerId = ExpeditionPanel.currentTime();
			if (Clock.getPage() == 9) {
				centerId = CityMapScreen.getMapId();
			}
			if (centerId == -1L) {
				centerId = ScriptPageCache.getCityId(0);
				StudyPanel.setFief(centerId);
			}
			Clock.setReturnPage(Clock.getPage());
			Clock.setPage(15);
			ExpeditionPanel.openExpedition(centerId);
		} else if (clicked == 1) {
			Clock.setReturnPage(Clock.getPage());
			Clock.setPage(75);
			RoleManager.setInitIdx(0);
			RoleManager.init();
			// An unread role notice is cleared locally when the level or equip tab notice applies
			// and tab sprite 0 is set. Otherwise it is reported through GameState.sendRoleNotice
			// with the current time.
			if (GameState.roleNotice && !GameState.roleNoticeRead) {
				if (GameState.isLevelTabNotice() && RoleManager.TabSprite[0]
						|| GameState.isEquipTabNotice() && RoleManager.TabSprite[0]) {
					GameState.roleNotice = false;
				} else {
					GameState.sendRoleNotice(Role.getId(), ScreenInfo.currentTimeMillis(), false,
							GameDialogs.channelKey);
				}
			}
		} else if (clicked == 2) {
			battleReportLoaded = false;
			Clock.setReturnPage(Clock.getPage());
			Clock.setPage(24);
			BattleScreen.init();
		} else if (clicked == 3) {
			CountryPage.open();
		} else if (clicked == 4) {
			Clock.setReturnPage(Clock.getPage());
			Clock.setPage(12);
			// Uses the selected fief when its index is inside the city list, else city 0.
			int selected = FiefSelection.getIndex();
			long firstId = ScriptPageCache.getCityId(0);
			StudyPanel.setFief(selected >= 0 && selected < ScriptPageCache.getCityList().length
					? ScriptPageCache.getCityId(selected)
					: firstId);
			StudyPanel.reset();
		} else {
			if (clicked == 5) {
				return 12;
			}
			if (clicked == 6) {
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(8);
				CountryPage.initCountryPage();
			} else if (clicked == 7) {
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(8);
				CountryPage.initCountryPage();
				CountryPage.openCountry(3);
			} else if (clicked == 8) {
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(20);
				ClanCityPage.init();
				ClanCityPage.setTab(0);
				ClanCityPage.showApply = false;
				ClanCityPage.showInvite = false;
				// A pending clan hint opens the apply or invite tab and is then consumed.
				if (clanTabHint == 1) {
					ClanCityPage.showApply = true;
					ClanCityPage.setTab(3);
				} else if (clanTabHint == 2) {
					ClanCityPage.showInvite = true;
					ClanCityPage.setTab(4);
				}
				clanTabHint = 0;
			} else if (clicked == 9) {
				return 7;
			}
		}
		int settingsW = ImageDrawer.getWidth(7939, 0);
		int settingsH = ImageDrawer.getHeight(7939, 0);
		// The settings button hit box is right-anchored with a 30-pixel shift; a tap opens page 62
		// and the menu flow.
		int settingsX = screenW - settingsW + 30;
		int settingsY = screenH - settingsH;
		if (UiHelper.isPointInPopup(settingsX, settingsY, settingsW, settingsH)) {
			InputState.clearPointer();
			Clock.setReturnPage(Clock.getPage());
			Clock.setPage(62);
			valneRen.game.MenuFlow.open();
		}
		if (uiState != 2 && UiHelper.isPointInRect(settingsX, settingsY, settingsW, settingsH)) {
			uiState = 2;
		}
		return -1;
	}

	/**
	 * Draws the resource bar centred at the top, pushed right of the role card if they would
	 * overlap, and stores its box for handleTopBar and drawResourceTip. Coin and food above 100000
	 * show in tens of thousands with a w suffix, capped at 99999w: 1234567 shows 123w, while
	 * 100000 itself shows 100000. The population count is redrawn in another color when it is at
	 * or above the maximum.
	 */
	public static void drawTopBar() {
		Graphics.setFont(0, GameDialogs.layoutW);
		cityPanelX = (ScreenInfo.getWidth() - ImageDrawer.getWidth(8064, 0)) / 2;
		int cardW = ImageDrawer.getWidth(8059, 0);
		if (cityPanelX < originX + cardW) {
			cityPanelX = cardW + originX;
		}
		cityPanelY = 0;
		cityPanelW = 360;
		cityPanelH = 22;
		ImageDrawer.draw(8064, cityPanelX, cityPanelY, 0);
		for (int i = 0; i < 3; i++) {
			String text;
			if (i == 0) {
				long coin = Role.getCoin();
				if (coin > 999990000L) {
					text = "99999w";
				} else if (coin > 100000L) {
					text = coin / 10000L + "w";
				} else {
					text = "" + coin;
				}
			} else if (i == 1) {
				long food = Role.getFood();
				if (food > 999990000L) {
					text = "99999w";
				} else if (food > 100000L) {
					text = food / 10000L + "w";
				} else {
					text = "" + food;
				}
			} else {
				text = Role.getPopulation() + "/" + Role.getPopulationMax();
			}
			int textX = cityPanelX + 80 + i * 120 + (75 - Graphics.stringWidth(text)) / 2;
			int textY = cityPanelY + 4 + (22 - Graphics.getFontHeight()) / 2;
			Graphics.setColor(16777215);
			Graphics.drawString(text, textX, textY, 0);
			if (i == 2 && Role.getPopulation() >= Role.getPopulationMax()) {
				Graphics.setColor(16711680);
				Graphics.drawString("" + Role.getPopulation(), textX, textY, 0);
			}
		}
		Graphics.restoreFont();
	}

	/**
	 * Hover zones for the three resource figures, each 360/3 = 120 wide from cityPanelX+45, giving
	 * hints 9 to 11.
	 */
	public static int handleTopBar() {
		int x = cityPanelX + 45;
		int y = cityPanelY;
		int slotW = cityPanelW / 3;
		for (int i = 0; i < 3; i++) {
			if (UiHelper.isPointInArea(x, y, slotW, cityPanelH)) {
				lastHint = i + 9;
				break;
			}
			x += slotW;
		}
		return -1;
	}

	/**
	 * Hit-tests the eight right-side buttons. Taps on buttons 0 to 3 and 7 switch pages, button 4
	 * toggles music, and buttons 5 and 6 return 8 and 23. Button 3 opens the battle screen on tab
	 * 3 when list 51's first entry has a newer stamp than list 34's, else on tab 2. The first
	 * hovered button stores its index and hover kind for drawSideButtons and ends the scan.
	 */
	public static int handleSideButtons() {
		layoutBottomButtons();
		if (bottomBtnRects != null) {
			if (ArmyActionData.hasUpdate(false)) {
				showArmyTips = true;
			}
			int btnW = UiHelper.getBtnW(6);
			int btnH = UiHelper.getBtnH(6);
			int areaX = ScreenInfo.getWidth() - btnW;
			int areaY = panelTopY + panelBottom + ImageDrawer.getHeight(8215, 0) + 2;
			int areaH = bottomIcons.length * btnH;
			if (UiHelper.isPointInRect(areaX, areaY, btnW, areaH)) {
				uiState = 2;
			} else if (UiHelper.isPointInArea(areaX, areaY, btnW, areaH)) {
				uiState = 1;
			}
			bottomHot = false;
			hitBtnIdx = -1;
			hitBtnMode = 0;
			for (int i = 0; i < bottomBtnRects.length; i++) {
				short x = bottomBtnRects[i][0];
				short y = bottomBtnRects[i][1];
				if (UiHelper.isPointInPopup(x, y, btnW, btnH)) {
					InputState.clearPointer();
					UiHelper.resetHover();
					if (i == 0) {
						Clock.setReturnPage(Clock.getPage());
						Clock.setPage(34);
						TopListScreen.init();
					} else if (i == 1) {
						Clock.setReturnPage(Clock.getPage());
						Clock.setPage(32);
						ArmyMenuScreen.enter();
					} else if (i == 2) {
						Clock.setReturnPage(Clock.getPage());
						Clock.setPage(24);
						BattleScreen.init();
						BattleScreen.setFilter(2);
						BattleScreen.setTab(1);
					} else if (i == 3) {
						Clock.setReturnPage(Clock.getPage());
						Clock.setPage(24);
						BattleScreen.init();
						long firstTime = 0L;
						long secondTime = 0L;
						long[] firstIds = BattleScreen.getIds(34, 0);
						long[] secondIds = BattleScreen.getIds(51, 0);
						if (firstIds != null && firstIds.length > 0) {
							int idx = BattleScreen.indexOf(0, firstIds[0]);
							if (idx >= 0) {
								firstTime = BattleScreen.cachedStamps[0][idx];
							}
						}
						if (secondIds != null && secondIds.length > 0) {
							int idx = BattleScreen.indexOf(0, secondIds[0]);
							if (idx >= 0) {
								secondTime = BattleScreen.cachedStamps[0][idx];
							}
						}
						if (secondTime > firstTime) {
							BattleScreen.setTab(3);
						} else {
							BattleScreen.setTab(2);
						}
						BattleScreen.setPage(0);
					} else if (i == 4) {
						int musicSetting;
						// Setting 2 flips between 0 and 1. Value 0 restarts the map music at
						// volume 100, value 1 stops it, and the new value is saved.
						if (CacheStore.getSetting(2) == 0) {
							musicSetting = 1;
						} else {
							musicSetting = 0;
						}
						CacheStore.setSetting(2, musicSetting);
						if (musicSetting == 0) {
							MessageBox.stopMusic();
							MessageBox.setVolume(0, 100);
							MessageBox.playMusic(0, 1, "map1.mp3", -1);
						} else {
							MessageBox.stopMusic();
						}
						CacheStore.saveSettings();
					} else {
						if (i == 5) {
							return 8;
						}
						if (i == 6) {
							return 23;
						}
						if (i == 7) {
							Clock.setReturnPage(Clock.getPage());
							Clock.setPage(77);
							ShopPage.init();
						}
					}
				} else {
					if (UiHelper.isPointInRect(x, y, btnW, btnH)) {
						bottomHot = true;
						hitBtnIdx = i;
						hitBtnMode = 2;
						return -1;
					}
					if (UiHelper.isPointInArea(x, y, btnW, btnH)) {
						bottomHot = true;
						hitBtnIdx = i;
						hitBtnMode = 1;
						return -1;
					}
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Draws the side buttons, the header and footer images around them, and count badges. Button 1
	 * counts pending army actions while showArmyTips is set, button 2 counts list 16, and button 3
	 * adds lists 34 and 51 to BattleScreen's extra count. The last button uses style 6 and the
	 * others style 5. Badges sit 17 pixels left of the button, centred vertically.
	 */
	public static void drawSideButtons() {
		layoutBottomButtons();
		if (bottomBtnRects != null) {
			Graphics.setClip(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
			if (CacheStore.getSetting(2) == 1) {
				bottomIcons[4] = 8466;
			} else {
				bottomIcons[4] = 8207;
			}
			int length = bottomBtnRects.length;
			for (int i = 0; i < length; i++) {
				short x = bottomBtnRects[i][0];
				short y = bottomBtnRects[i][1];
				int state;
				if (bottomHot && hitBtnIdx == i) {
					state = hitBtnMode;
				} else {
					state = 0;
				}
				UiHelper.drawButton(i == length - 1 ? 6 : 5, x, y, bottomIcons[i], state);
				if (state == 1) {
					UiHelper.drawFrame(9, x + 2, y + 2, bottomBtnSizes[i][0] - 4, bottomBtnSizes[i][1] - 4);
				}
			}
			short[][] rects = bottomBtnRects;
			short[][] sizes = bottomBtnSizes;
			if (rects != null) {
				ImageDrawer.draw(8215, ScreenInfo.getWidth() - ImageDrawer.getWidth(8215, 0),
						rects[0][1] - ImageDrawer.getHeight(8215, 0), 0);
				int footerX = ScreenInfo.getWidth() - ImageDrawer.getWidth(8216, 0);
				short lastY = rects[length - 1][1];
				length--;
				ImageDrawer.draw(8216, footerX, sizes[length][1] + lastY, 0);
				int armyX = rects[1][0];
				short armyY = rects[1][1];
				int badgeOffset = (sizes[1][1] - ImageDrawer.getHeight(8198, 0)) / 2;
				short[][] pending;
				int count;
				if (showArmyTips && (pending = ArmyActionData.getPendingList()) != null) {
					count = pending.length;
					if (count > 0) {
						armyX -= 17;
						drawCountBadge(armyX, armyY + badgeOffset, count);
					}
				} else {
					count = 0;
				}
				int mailX = rects[2][0];
				short mailY = rects[2][1];
				long[] mailIds = BattleScreen.getIds(16, 0);
				if (mailIds != null) {
					count = mailIds.length;
					if (count > 0) {
						mailX -= 17;
						drawCountBadge(mailX, mailY + badgeOffset, count);
					}
				}
				short reportX = rects[3][0];
				short reportY = rects[3][1];
				long[] firstIds = BattleScreen.getIds(34, 0);
				long[] secondIds = BattleScreen.getIds(51, 0);
				if (firstIds != null) {
					count = firstIds.length;
				}
				int total = (secondIds != null ? count + secondIds.length : count) + BattleScreen.getExtraCount();
				if (total > 0) {
					drawCountBadge(reportX - 17, reportY + badgeOffset, total);
				}
			}
		}
	}

	/**
	 * Rebuilds activity visibility and handles taps on the row. Kinds 0 and 2 are never shown,
	 * kind 6 only while its event exists in task group 0, and the rest always. totalW reserves 62
	 * per visible icon for centring while icons step 60: 7 icons on a 1024 screen give 434 wide,
	 * starting at 295. Taps return 14, 13, 24 or 25 for kinds 1, 3, 6 and 7, or switch pages for
	 * kinds 4, 5 and 8. Hover sets hint 12 plus the position in activityOrder.
	 */
	public static int buildActivityIcons() {
		int length = activityOrder.length;
		activityVisible = new byte[length];
		int visibleCount = 0;
		for (int i = 0; i < length; i++) {
			byte kind = activityOrder[i];
			if (kind != 0) {
				if (kind == 1) {
					activityVisible[i] = 1;
					long now = Clock.getServerTime();
					int hour = ScreenInfo.getTimeField(now, 11);
					int minute = ScreenInfo.getTimeField(now, 12);
					// Hour 19 with minutes from 30 marks kind 1 with 2.
					if (hour == 19 && minute >= 30) {
						activityVisible[i] = 2;
					}
					visibleCount++;
				} else if (kind != 2) {
					if (kind == 3) {
						activityVisible[i] = 1;
						visibleCount++;
					} else if (kind == 4) {
						activityVisible[i] = 1;
						visibleCount++;
					} else if (kind == 5) {
						activityVisible[i] = 1;
						visibleCount++;
					} else if (kind == 6) {
						if (AchieveTaskPanel.getEventId() != -1L
								&& AchieveTaskPanel.findTaskIndex(0, AchieveTaskPanel.getEventId()) != -1) {
							activityVisible[i] = 1;
							visibleCount++;
						}
					} else if (kind == 7) {
						activityVisible[i] = 1;
						visibleCount++;
					} else if (kind == 8) {
						activityVisible[i] = 1;
						visibleCount++;
					}
				}
			}
		}
		int totalW = visibleCount * 62;
		activityStartX = (ScreenInfo.getWidth() - totalW) / 2;
		int iconX = activityStartX;
		// Flags are refreshed before the tap pass, so the 2 a kind 3 tap sets lasts only until the
		// next call.
		refreshActivityFlags();
		int result = -1;
		int shown = 0;
		for (int i = 0; i < length; i++) {
			if (activityVisible[i] > 0) {
				byte kind = activityOrder[i];
				if (UiHelper.isPointInPopup(iconX, activityY, 60, 60)) {
					if (kind != 0) {
						if (kind == 1) {
							result = 14;
						} else if (kind != 2) {
							if (kind == 3) {
								hasMailFlag = 2;
								result = 13;
								// A kind 3 tap turns off the stored banner flag and keeps the
								// notice flag.
								if (CacheStore.isShowBanner()) {
									CacheStore.saveBannerFlags(false, CacheStore.isShowNotice());
								}
							} else if (kind == 4) {
								Clock.setReturnPage(Clock.getPage());
								Clock.setPage(24);
								BattleScreen.init();
								BattleScreen.setTab(4);
								InputState.clearKeys();
							} else if (kind == 5) {
								Clock.setPage(81);
								ActivityModule.open();
							} else if (kind == 6) {
								result = 24;
							} else if (kind == 7) {
								result = 25;
							} else if (kind == 8) {
								AllianceEventPage.show(true);
							}
						}
					}
				} else if (UiHelper.isPointInArea(iconX, activityY, 60, 60)) {
					lastHint = i + 12;
				}
				shown++;
				iconX += 60;
			}
		}
		if (UiHelper.isPointInRect(activityStartX, activityY, totalW, 60)) {
			uiState = 2;
		} else if (UiHelper.isPointInArea(activityStartX, activityY, totalW, 60)) {
			uiState = 1;
		}
		return result;
	}

	/**
	 * Draws the visible activity icons, shifted by VipChannel.scrollIndex icon widths. An effect
	 * plays on kind 1 from 19:30 through 20:00, on kinds 3 and 5 while their flags are 1, on kind
	 * 8 while the alliance page has a notice, and on kind 6 once its event time reaches 0. A
	 * positive kind 6 remainder is drawn under the icon as hours, minutes and seconds: 3723000 ms
	 * is 3723 s, giving 1, 2 and 3.
	 */
	private static void drawActivityEffects() {
		if (activityVisible != null) {
			int iconX = activityStartX + VipChannel.scrollIndex * 60;
			int length = activityOrder.length;
			for (int i = 0; i < length; i++) {
				if (activityVisible[i] > 0) {
					int iconY = activityY;
					if (UiHelper.isPointInRect(iconX, activityY, 60, 60)) {
						iconY += 2;
					}
					byte kind = activityOrder[i];
					ImageDrawer.draw(activityIcons[kind], iconX, iconY, 0);
					int showEffect = 0;
					if (kind == 1) {
						long now = Clock.getServerTime();
						int hour = ScreenInfo.getTimeField(now, 11);
						int minute = ScreenInfo.getTimeField(now, 12);
						showEffect = hour == 19 && minute >= 30 && minute <= 59 || hour == 20 && minute == 0 ? 1 : 0;
					} else if (kind == 3 && hasMailFlag == 1) {
						showEffect = 1;
					} else if (kind == 5 && hasNoticeFlag == 1) {
						showEffect = 1;
					} else if (kind == 8 && AllianceEventPage.hasNotice()) {
						showEffect = 1;
					} else if (kind == 6) {
						if (AchieveTaskPanel.getEventRemain() == 0L) {
							showEffect = 1;
						} else {
							long remain = AchieveTaskPanel.getEventRemain();
							if (remain >= 0L) {
								long seconds = remain / 1000L;
								int hours = (int) (seconds / 3600L);
								int minutes = (int) (seconds % 3600L) / 60;
								int secs = (int) (seconds % 3600L) % 60;
								// The time is centred assuming seven glyph widths, taking the
								// width returned by a separator drawn at 0,0.
								int numX = iconX + (60 - UiHelper.drawDigitSeparator(16, 5, 0, 0) * 7) / 2;
								int numY = iconY + 60;
								int hourEnd = UiHelper.drawNumber(5, hours, 2, numX, numY, true) + numX;
								int minuteX = hourEnd + UiHelper.drawDigitSeparator(16, 5, hourEnd, numY);
								int minuteEnd = UiHelper.drawNumber(5, minutes, 2, minuteX, numY, true) + minuteX;
								int secondX = minuteEnd + UiHelper.drawDigitSeparator(16, 5, minuteEnd, numY);
								UiHelper.drawNumber(5, secs, 2, secondX, numY, true);
							}
						}
					}
					if (showEffect != 0) {
						ImageDrawer.loadAnim("activity_showEffect", 8845, 0, 0);
						ImageDrawer.setAnimAction("activity_showEffect", 0, -1);
						ImageDrawer.setAnimPos("activity_showEffect", iconX + 30, iconY + 30);
						ImageDrawer.updateAnim("activity_showEffect");
						ImageDrawer.drawAnim("activity_showEffect", 0);
					}
					iconX += 60;
				}
			}
		}
	}

	/**
	 * Recounts the army bar categories, manages the single notice shown under the bar, then
	 * hit-tests the bar. The first call only allocates the 172-by-62 rectangle at the screen
	 * bottom; later calls centre it between image 8063 and the main menu strip. A notice lasts 10
	 * seconds for a march or 20 for a battle before it is marked notified, and a march notice also
	 * ends when the march reaches state 6. Entries never notified, or 40 to 60 seconds from their
	 * event, start a new notice.
	 */
	public static int handleArmyQueue() {
		if (topTipRect == null) {
			topTipRect = new short[4];
			topTipRect[2] = 172;
			topTipRect[3] = 62;
			topTipRect[1] = (short) (ScreenInfo.getHeight() - topTipRect[3]);
		} else {
			int leftW = ImageDrawer.getWidth(8063, 0);
			topTipRect[0] = (short) (leftW + (bottomBarY - leftW - topTipRect[2]) / 2 + 5);
		}
		long now = ScreenInfo.currentTimeMillis();
		if (timerKind != -1) {
			int timeout = timerKind == 0 ? TIMER_SHORT : TIMER_LONG;
			if (now - timerStart >= timeout) {
				if (timerKind == 0) {
					ArmyActionData.markMarchNotified(timerId);
				} else {
					ArmyActionData.markBattleNotified(timerId);
				}
				timerKind = -1;
				timerFlag = 0;
			} else if (timerKind == 0) {
				int marchIndex = ArmyActionData.indexOfMarch(timerId);
				if (marchIndex >= 0 && ArmyActionData.getMarchState(marchIndex) == 6) {
					ArmyActionData.markMarchNotified(timerId);
					timerKind = -1;
					timerFlag = 0;
				}
			}
		}
		armyCounts = new short[4];
		long[] marchIds = ArmyActionData.getMarchIds();
		if (marchIds != null) {
			for (int i = 0; i < marchIds.length; i++) {
				int state = ArmyActionData.getMarchState(i);
				// States 1, 3, 4, 5, 7, 9 and 10 count as active marches.
				if (state == 3 || state == 4 || state == 1 || state == 5 || state == 9 || state == 10 || state == 7) {
					if (ArmyActionData.getMarchType(i) != 1) {
						armyCounts[0]++;
					}
					// A march arriving in more than 40 and less than 60 seconds takes the notice
					// with the one-minute flag: 50 seconds out qualifies, 60 does not. timerFlag
					// must be 0, so only one flagged notice runs at a time.
					if (timerFlag == 0 && ArmyActionData.getArriveTime(i) - Clock.getServerTime() > 40000L
							&& ArmyActionData.getArriveTime(i) - Clock.getServerTime() < 60000L) {
						timerFlag = 1;
						timerKind = 0;
						timerId = marchIds[i];
						timerStart = now;
					}
					if (timerKind == -1 && ArmyActionData.getNotifyTime(i) == 0L) {
						timerFlag = 0;
						timerKind = 0;
						timerId = marchIds[i];
						timerStart = now;
					}
				}
			}
		}
		// A rise in active marches, say from 1 to 2, arms the alert. A drop to 0 resets the peak,
		// so the next march alerts again.
		if (armyCounts[0] > maxArmyCount) {
			armyAlertLevel = 3;
			maxArmyCount = armyCounts[0];
		} else if (armyCounts[0] == 0) {
			maxArmyCount = 0;
		}
		int battleCount = ArmyActionData.getBattleCount();
		if (battleCount > 0) {
			for (int i = 0; i < battleCount; i++) {
				if (ArmyActionData.getBattleRemain(i) > 0L) {
					if (ArmyActionData.getBattleType(i) == 1) {
						// Type 1 battles at cities not in ScriptPageCache go to category 2 without
						// a notice; the others go to category 1 and may start a battle notice.
						if (ScriptPageCache.indexOfId(ArmyActionData.getBattleCityId(i)) < 0) {
							armyCounts[2]++;
						} else {
							armyCounts[1]++;
							if (timerKind != 1 && ArmyActionData.getBattleNotifyTime(i) == 0L) {
								timerKind = 1;
								timerId = ArmyActionData.getBattleId(i);
								timerStart = now;
							}
							if (timerFlag == 0 && ArmyActionData.getBattleRemain(i) > 40000L
									&& ArmyActionData.getBattleRemain(i) < 60000L) {
								timerFlag = 1;
								timerKind = 1;
								timerId = ArmyActionData.getBattleId(i);
								timerStart = now;
							}
						}
					} else {
						armyCounts[1]++;
						if (timerKind != 1 && ArmyActionData.getBattleNotifyTime(i) == 0L) {
							timerKind = 1;
							timerId = ArmyActionData.getBattleId(i);
							timerStart = now;
						}
						if (timerFlag == 0 && ArmyActionData.getBattleRemain(i) > 40000L
								&& ArmyActionData.getBattleRemain(i) < 60000L) {
							timerFlag = 1;
							timerKind = 1;
							timerId = ArmyActionData.getBattleId(i);
							timerStart = now;
						}
					}
				}
			}
		}
		// Category 3 gathers type 1 marches, battles with no time left and returns in state 1.
		if (marchIds != null) {
			for (int i = 0; i < marchIds.length; i++) {
				if (ArmyActionData.getMarchType(i) == 1) {
					armyCounts[3]++;
				}
			}
		}
		if (battleCount > 0) {
			for (int i = 0; i < battleCount; i++) {
				if (ArmyActionData.getBattleRemain(i) <= 0L) {
					armyCounts[3]++;
				}
			}
		}
		int returnCount = ArmyActionData.getReturnCount();
		for (int i = 0; i < returnCount; i++) {
			if (ArmyActionData.getReturnState(i) == 1) {
				armyCounts[3]++;
			}
		}
		short barX = topTipRect[0];
		short barY = topTipRect[1];
		// Slots are 172/4 = 43 wide, packed left with one per nonzero category. The tap box is 20
		// shorter than the bar, so 42 high.
		int slotW = topTipRect[2] / topTipRect.length;
		int slot = 0;
		for (int i = 0; i < armyCounts.length; i++) {
			if (armyCounts[i] > 0) {
				if (UiHelper.isPointInPopup(slot * slotW + barX, barY, slotW, topTipRect[3] - 20)) {
					InputState.clearPointer();
					// The march slot opens the army page on tab 1, either battle slot on tab 2,
					// and the last category on tab 0.
					if (i == 0) {
						Clock.setReturnPage(Clock.getPage());
						Clock.setPage(32);
						ArmyMenuScreen.enter();
						ArmyMenuScreen.setMenuTab(1);
						ArmyMenuScreen.initArmyTab();
						break;
					}
					if (i == 1) {
						Clock.setReturnPage(Clock.getPage());
						Clock.setPage(32);
						ArmyMenuScreen.enter();
						ArmyMenuScreen.setMenuTab(2);
						ArmyMenuScreen.initWarnTab();
						break;
					}
					if (i == 2) {
						Clock.setReturnPage(Clock.getPage());
						Clock.setPage(32);
						ArmyMenuScreen.enter();
						ArmyMenuScreen.setMenuTab(2);
						ArmyMenuScreen.initWarnTab();
						break;
					}
					Clock.setReturnPage(Clock.getPage());
					Clock.setPage(32);
					ArmyMenuScreen.enter();
					ArmyMenuScreen.setMenuTab(0);
					ArmyMenuScreen.initAllTab();
					break;
				}
				slot++;
			}
		}
		if (UiHelper.isPointInRect(topTipRect[0], topTipRect[1], topTipRect[2], topTipRect[3])) {
			uiState = 2;
		} else if (UiHelper.isPointInArea(topTipRect[0], topTipRect[1], topTipRect[2], topTipRect[3])) {
			uiState = 1;
		}
		return -1;
	}

	/**
	 * Draws, in the same packed slots handleArmyQueue tests, one icon and label animation per
	 * nonzero category, plus a count badge when a category holds more than one. Then it draws the
	 * current notice text: attacker, name and target of the timed march or battle, with a fixed
	 * suffix while timerFlag is 1. Nothing is drawn for an empty text.
	 */
	public static void drawArmyQueue() {
		if (topTipRect != null) {
			int slotW = topTipRect[2] / topTipRect.length;
			short barX = topTipRect[0];
			int slot = 0;
			for (int i = 0; i < topTipRect.length; i++) {
				short count = armyCounts[i];
				if (count > 0) {
					short icon = armyIcons[i];
					int iconY = topTipRect[1];
					if (UiHelper.isPointInRect(slot * slotW + barX, iconY, slotW, topTipRect[3] - 20)) {
						iconY -= 5;
					}
					int iconX = slot * slotW + barX + (slotW - ImageDrawer.getWidth(icon, 0)) / 2;
					ImageDrawer.draw(icon, iconX, iconY, 0);
					String animName = "armyActionInfo" + i;
					ImageDrawer.loadAnim(animName, armyLabelIcons[i], 0, 0);
					int animOffset = 18;
					if (i == 0) {
						animOffset = 20;
					}
					ImageDrawer.setAnimPos(animName, animOffset + iconX, -5 + iconY);
					if (i == 0) {
						// the march alert animation plays a limited number of times
						if (armyAlertLevel >= 0) {
							// Level 3 starts the animation and drops to 2. Each finished run drops
							// the level and restarts while it is still 0 or more, so one alert
							// plays three times and stops at -1.
							if (armyAlertLevel == 3) {
								armyAlertLevel--;
								ImageDrawer.setAnimAction(animName, 0, 0);
							}
							ImageDrawer.updateAnim(animName);
							if (ImageDrawer.getAnimState(animName) == 1) {
								armyAlertLevel--;
								if (armyAlertLevel >= 0) {
									ImageDrawer.setAnimAction(animName, 0, 0);
								}
							} else {
								ImageDrawer.drawAnim(animName, 0);
							}
						}
					} else {
						ImageDrawer.setAnimAction(animName, 0, -1);
						ImageDrawer.updateAnim(animName);
						ImageDrawer.drawAnim(animName, 0);
					}
					slot++;
					if (count > 1) {
						iconY -= 8;
						drawCountBadge(iconX - 6, iconY, count);
					}
				}
			}
			int labelH = ImageDrawer.getHeight(8069, 0);
			int labelY = topTipRect[1] + topTipRect[3] - labelH;
			String name = "";
			String attacker = "";
			String target = "";
			if (timerKind == 0) {
				int marchIndex = ArmyActionData.indexOfMarch(timerId);
				if (marchIndex >= 0) {
					name = ArmyActionData.getStateName(ArmyActionData.getMarchState(marchIndex));
					attacker = "";
					target = ArmyActionData.getMarchTarget(marchIndex);
				}
			} else if (timerKind == 1) {
				int battleIndex = ArmyActionData.indexOfBattle(timerId);
				if (battleIndex >= 0) {
					name = ArmyActionData.getBattleName(battleIndex);
					attacker = ArmyActionData.getBattleAttacker(battleIndex);
					target = ArmyActionData.getBattleTarget(battleIndex);
				}
			}
			String message = attacker + name + target;
			if (timerFlag == 1) {
				message = message + "1\u5206\u949f\u540e\u5f00\u6218";
			}
			if (!message.equals("")) {
				ImageDrawer.draw(8069, (topTipRect[2] - ImageDrawer.getWidth(8069, 0)) / 2 + barX, labelY, 0);
				UiHelper.drawText(message, (ImageDrawer.getWidth(8069, 0) - Graphics.stringWidth(message)) / 2 + barX,
						(labelH - Graphics.getFontHeight()) / 2 + labelY, 8321219, 0, 0);
			}
		}
	}

	/**
	 * Opens a city by id. Mode -1 picks 0 when pack 0 is not opened and setting 11 is 0, otherwise
	 * 1. Mode 1 sets the return page and shows page 12 with StudyPanel on tab 1 for the city; any
	 * other mode enters pack 0 for the city. Returns the mode actually used.
	 */
	public static int enterScene(int mode, long id) {
		if (mode == -1) {
			if (!PackLoader.isOpened(0) && CacheStore.getSetting(11) == 0) {
				mode = 0;
			} else {
				mode = 1;
			}
		}
		if (mode == 1) {
			Clock.setReturnPage(Clock.getPage());
			StudyPanel.reset();
			StudyPanel.setFief(id);
			Clock.setPage(12);
			StudyPanel.setTab(1);
		} else {
			PackLoader.setCityId(id);
			PackLoader.enter(0);
		}
		return mode;
	}

	/**
	 * Draws a count centred on the badge image, setting and restoring its own font.
	 */
	private static void drawCountBadge(int x, int y, int count) {
		ImageDrawer.draw(8198, x, y, 0);
		Graphics.setFont(0, GameDialogs.layoutW);
		Graphics.setColor(16777215);
		Graphics.drawString("" + count, (ImageDrawer.getWidth(8198, 0) - Graphics.stringWidth("" + count)) / 2 + x,
				(ImageDrawer.getHeight(8198, 0) - Graphics.getFontHeight()) / 2 + y, 0);
		Graphics.restoreFont();
	}

	public static void setTipsEnabled(boolean enabled) {
		showTips = enabled;
	}

	/**
	 * Draws the role card: portrait, vip badge, level, server, name, duty and designation labels,
	 * honor bar, gold and silver, and three stats. Head ids not among the eight listed fall back
	 * to image 7842. VIP levels above 9 draw two digits cut from strip 1050, which is split into
	 * ten equal cells: VIP 12 draws cell 1 and then cell 2.
	 */
	public static void drawRoleCard() {
		Graphics.setFont(0, GameDialogs.layoutW);
		ImageDrawer.draw(8059, originX, originY, 0);
		short[] headIcons = { 7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847 };
		short[] headIds = { 128, 129, 130, 131, 132, 717, 718, 719 };
		int i = 0;
		short headIcon;
		while (true) {
			if (i >= headIds.length) {
				headIcon = 7842;
				break;
			}
			if (Role.getHeadIdx() == headIds[i]) {
				headIcon = headIcons[i];
				break;
			}
			i++;
		}
		ImageDrawer.draw(headIcon, originX + roleBoxRect[0] + (roleBoxRect[2] - ImageDrawer.getWidth(headIcon, 0)) / 2,
				originY + roleBoxRect[1] + roleBoxRect[3] - ImageDrawer.getHeight(headIcon, 0), 0);
		int vipW = ImageDrawer.getWidth(1051, 0);
		if (Role.getVipLevel() <= 0) {
			ImageDrawer.draw(1048, vipRect[0], vipRect[1], 0);
			ImageDrawer.draw(1052, vipRect[0] + 16 + (40 - vipW) / 2, vipRect[1] + 6, 0);
		} else {
			ImageDrawer.draw(1049, vipRect[0], vipRect[1], 0);
			int digitW = ImageDrawer.getWidth(1050, 0) / 10;
			int digitH = ImageDrawer.getHeight(1050, 0);
			if (Role.getVipLevel() > 9) {
				int startX = vipRect[0] + 16 + (40 - vipW - digitW * 2) / 2;
				ImageDrawer.draw(1051, startX, vipRect[1] + 6, 0);
				ImageDrawer.drawRegion(1050, startX + vipW - 2, vipRect[1] + 3, Role.getVipLevel() / 10 * digitW, 0,
						digitW, digitH, 0, true);
				ImageDrawer.drawRegion(1050, startX + vipW + digitW - 2, vipRect[1] + 3,
						Role.getVipLevel() % 10 * digitW, 0, digitW, digitH, 0, true);
			} else {
				int startX = vipRect[0] + 16 + (40 - vipW - digitW) / 2;
				ImageDrawer.draw(1051, startX, vipRect[1] + 6, 0);
				ImageDrawer.drawRegion(1050, startX + vipW, vipRect[1] + 5, Role.getVipLevel() * digitW, 0, digitW,
						digitH, 0, true);
			}
		}
		String levelText = "" + Role.getLevel();
		int levelX = 71 + originX + (20 - Graphics.stringWidth(levelText)) / 2;
		int levelY = originY + 3 + (20 - Graphics.getFontHeight()) / 2;
		Graphics.setColor(16776960);
		Graphics.drawString(levelText, levelX, levelY, 0);
		// The level is drawn twice, one pixel apart, to thicken the digits.
		Graphics.drawString(levelText, levelX + 1, levelY, 0);
		String serverText = GameData.getServerName();
		int serverX = 94 + originX + (27 - Graphics.stringWidth(serverText)) / 2;
		int serverY = originY + 3 + (21 - Graphics.getFontHeight()) / 2;
		Graphics.setColor(65535);
		Graphics.drawString(serverText, serverX, serverY, 0);
		String name = Role.getName();
		int nameX = 129 + originX + (162 - Graphics.stringWidth(name)) / 2;
		int nameY = originY + 3 + (21 - Graphics.getFontHeight()) / 2;
		Graphics.setColor(16777215);
		Graphics.drawString(name, nameX, nameY, 0);
		for (int i2 = 0; i2 < 2; i2++) {
			String label = GameData.getDutyName(Role.getCountryDuty());
			short[] rect = countryRect;
			if (i2 == 1) {
				label = Role.getCurDesignation();
				// An empty designation shows text 2274 instead.
				if (label.equals("")) {
					label = TextTable.getText(2274, "di_\u65e0", (String[][]) null);
				}
				rect = designRect;
			}
			int labelW = Graphics.stringWidth(label);
			int labelH = Graphics.getFontHeight();
			int labelX = originX + rect[0] + (rect[2] - labelW) / 2 + 2;
			int labelY = originY + rect[1] + (rect[3] - labelH) / 2;
			int color = 16747072;
			if (UiHelper.isPointInRect(labelX, labelY, labelW, labelH)) {
				color = 65535;
			}
			Graphics.setColor(color);
			Graphics.drawString(label, labelX, labelY, 0);
			UiHelper.drawUnderline(labelX, labelY, Graphics.stringWidth(label));
		}
		int barX = originX + 86;
		int barY = originY + 47;
		int[] clip = Graphics.getClip();
		long curLvHonorPoint = Role.getCurLvHonorPoint();
		long honorDiff = Role.getHonorPoint() - curLvHonorPoint;
		long honorValue = honorDiff < 0 ? 0L : honorDiff;
		long nextDiff = Role.getNextLvlHonorPoint() - curLvHonorPoint;
		long nextValue = nextDiff == 0L ? Role.getNextLvlHonorPoint() : nextDiff;
		// Bar fill is earned honor over the level span, times the bar width: 300 of 1000 on a
		// 200-wide bar fills 60. The first clip shows only the filled part, and the second lets
		// the marker reach up to 40 past it.
		int barFill = (int) (honorValue * ImageDrawer.getWidth(8142, 0) / nextValue);
		int barH = ImageDrawer.getHeight(8142, 0);
		Graphics.setClip(barX, barY - 20, barFill, barH + 40);
		ImageDrawer.draw(8142, barX, barY, 0);
		Graphics.setClip(barX, barY - 20, barFill + 40, barH + 40);
		ImageDrawer.draw(8157, barFill + barX - ImageDrawer.getWidth(8157, 0) / 2,
				(barH - ImageDrawer.getHeight(8157, 0)) / 2 + barY, 0);
		Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		for (int i3 = 0; i3 < 2; i3++) {
			long amount;
			if (i3 == 0) {
				amount = Wallet.getGold();
			} else {
				amount = Wallet.getSilver();
			}
			String amountText = "" + amount;
			// Amounts above 99990000 show 9999w, and amounts above 100000 show in tens of
			// thousands: 250000 shows 25w.
			if (amount > 99990000) {
				amountText = "9999w";
			} else if (amount > 100000) {
				amountText = amount / 10000 + "w";
			}
			short[] rect;
			if (i3 == 0) {
				rect = coinRect;
			} else {
				rect = foodRect;
			}
			int textX = originX + rect[0] + (rect[2] - Graphics.stringWidth(amountText)) / 2;
			int textRectY = originY + rect[1];
			int textY = textRectY + (rect[3] - Graphics.getFontHeight()) / 2;
			Graphics.setColor(16777215);
			Graphics.drawString(amountText, textX, textY, 0);
		}
		String rankText = "" + Role.getHonorRank();
		String creditText = "" + Role.getFigCredit();
		String offerText = "" + Role.getOffer();
		int rankX = originX + 28;
		int statY = 18 + (originY + 83) - Graphics.getFontHeight();
		Graphics.setColor(16777215);
		Graphics.drawString(rankText, rankX, statY, 0);
		Graphics.drawString(creditText, originX + 108, statY, 0);
		Graphics.drawString(offerText, originX + 180, statY, 0);
		Graphics.restoreFont();
	}

	/**
	 * Draws all panels in a fixed order, later ones over earlier ones, then the tooltip last so it
	 * lies on top. The tooltip uses lastHint from the last handleTouch; after a paused handleTouch
	 * that is -1, so nothing is drawn.
	 */
	public static void drawPage(int mode) {
		if (!paused) {
			drawRoleCard();
			drawTopBar();
			drawActivityEffects();
			drawBottomMenu();
			drawItemPanel(mode);
			drawTaskPanel();
			drawUpdateEffects();
			drawSideButtons();
			drawMissionButtons();
			drawArmyQueue();
		}
		endFrame();
		if (showTips) {
			drawTip(lastHint);
		}
	}

	/**
	 * Opening rebuilds the scroll list for the current tab; closing keeps the old list.
	 */
	public static void setTaskListOpen(boolean open) {
		taskListOpen = open;
		if (taskListOpen) {
			refreshTaskList();
		}
	}

	/**
	 * Valid only after initMenuLayout has run, which drawBottomMenu and handleBottomMenu ensure;
	 * index 0 to 14.
	 */
	public static short[] getMenuRect(int index) {
		return menuRects[index];
	}

	public static short[] getMenuSize(int index) {
		return menuSizes[index];
	}

	/**
	 * Once per server day, compared by year, month and day fields, stores the new period and turns
	 * both the banner and notice flags back on. It then copies both flags into hasMailFlag and
	 * hasNoticeFlag.
	 */
	static void refreshActivityFlags() {
		long now = Clock.getServerTime();
		int year = ScreenInfo.getTimeField(now, 1);
		int month = ScreenInfo.getTimeField(now, 2);
		int day = ScreenInfo.getTimeField(now, 5);
		if (CacheStore.getPeriodYear() != year || CacheStore.getPeriodMonth() != month || CacheStore.getPeriodDay() != day) {
			CacheStore.savePeriod(Clock.getServerTime());
			CacheStore.saveBannerFlags(true, true);
		}
		if (CacheStore.isShowBanner()) {
			hasMailFlag = 1;
		} else {
			hasMailFlag = 0;
		}
		if (CacheStore.isShowNotice()) {
			hasNoticeFlag = 1;
		} else {
			hasNoticeFlag = 0;
		}
	}

	/**
	 * Parses the X input with ScreenInfo.parseInt. handleBottomMenu returns 6 only after both
	 * texts pass ScreenInfo.isNumber.
	 */
	public static int getInputCoordX() {
		return ScreenInfo.parseInt(coordTexts[0]);
	}

	public static int getInputCoordY() {
		return ScreenInfo.parseInt(coordTexts[1]);
	}

	public static void markTaskListDirty() {
		taskListDirty = true;
	}

	/**
	 * Main menu icon box as x,y,w,h, with x 32 past bottomBarY plus the preceding icon widths.
	 * With bottomBarY 469 and 48-wide icons, index 2 starts at 469+32+96 = 597, bottom-aligned by
	 * the icon's height.
	 */
	static int[] getMainMenuRect(int index) {
		int iconH = ImageDrawer.getHeight(topBarIcons[index], 0);
		return new int[] { bottomBarY + 32 + bottomBtnWidth * index, ScreenInfo.getHeight() - iconH, bottomBtnWidth,
				iconH };
	}

	/**
	 * Places the task panel on the first call, polls refresh requests and hit-tests the panel. The
	 * header toggle opens or closes the list, rebuilding it on opening; hovering the toggle sets
	 * hint 38 or 39. While open, tabs 0 to 2 switch the selected tab and tab 3 opens the task
	 * page. A tapped row opens the task page on the selected tab. The panel area then sets
	 * uiState.
	 */
	public static int handleTaskPanel() {
		if (panelX == 0) {
			panelX = ScreenInfo.getWidth() - ImageDrawer.getWidth(8067, 0);
			panelTopY = 145;
			// The header image's width is stored in panelTopH and serves as the panel width in hit
			// tests and clips.
			panelTopH = ImageDrawer.getWidth(8067, 0);
			tabX = 18 + panelX;
			tabY = panelTopY + 0;
			refreshTaskList();
		}
		// Height for hit testing: the full list height while open, the header only while closed.
		panelH = taskListOpen ? panelBottom : ImageDrawer.getHeight(8067, 0);
		if (AchieveTaskPanel.needsRefresh()) {
			AchieveTaskPanel.clearRefresh();
			AchieveTaskPanel.request((byte) 5);
		}
		if (taskListDirty) {
			taskListDirty = false;
			refreshTaskList();
		}
		int toggleX = ScreenInfo.getWidth() - ImageDrawer.getWidth(8065, 0);
		int toggleY = panelTopY;
		int toggleW = ImageDrawer.getWidth(8065, 0);
		int toggleH = ImageDrawer.getHeight(8065, 0);
		if (UiHelper.isPointInPopup(toggleX, toggleY, toggleW, toggleH)) {
			taskListOpen = !taskListOpen;
			if (taskListOpen) {
				refreshTaskList();
			}
		} else if (UiHelper.isPointInArea(toggleX, toggleY, toggleW, toggleH)) {
			if (taskListOpen) {
				lastHint = 38;
			} else {
				lastHint = 39;
			}
		} else if (taskListOpen) {
			int tabW = ImageDrawer.getWidth(8068, 0);
			int tabH = ImageDrawer.getHeight(8068, 0);
			int tab = 0;
			while (true) {
				if (tab >= 4) {
					tab = -1;
					break;
				}
				if (UiHelper.isPointInPopup(tabX + tab * tabW, tabY, tabW, tabH)) {
					InputState.clearPointer();
					break;
				}
				tab++;
			}
			// A miss gives -1, which differs from every tab and matches neither branch; tab 3
			// leaves selectedTab unchanged.
			if (selectedTab != tab) {
				if (tab >= 0 && tab <= 2) {
					selectedTab = tab;
					refreshTaskList();
				} else if (tab == 3) {
					Clock.setReturnPage(Clock.getPage());
					TaskPage.init();
					Clock.setPage(80);
				}
			}
			// the list reports a tapped row as 10000 + row
			int clicked = ScrollList.getClickResult(taskItemListName);
			if (clicked >= ScrollList.BASE_RESULT) {
				int row = clicked - ScrollList.BASE_RESULT;
				if (selectedTab == 0) {
					Clock.setReturnPage(Clock.getPage());
					TaskPage.init();
					Clock.setPage(80);
					TaskPage.setTab(0);
				} else if (selectedTab == 1) {
					Clock.setReturnPage(Clock.getPage());
					TaskPage.init();
					Clock.setPage(80);
					TaskPage.setTab(1);
				} else if (selectedTab == 2) {
					Clock.setReturnPage(Clock.getPage());
					TaskPage.init();
					Clock.setPage(80);
					TaskPage.setTab(2);
				} else {
					pendingResult = -1;
				}
			}
		}
		if (UiHelper.isPointInRect(panelX, panelTopY, panelTopH, panelH)) {
			uiState = 2;
		} else if (UiHelper.isPointInArea(panelX, panelTopY, panelTopH, panelH)) {
			uiState = 1;
		}
		return -1;
	}

	/**
	 * A current value of -1 is replaced by 0 and the argument is ignored: setClanTabHint(-1)
	 * followed by setClanTabHint(2) leaves 0, not 2.
	 */
	public static void setClanTabHint(int hint) {
		if (clanTabHint == -1) {
			clanTabHint = 0;
		} else {
			clanTabHint = hint;
		}
	}

	/**
	 * Anchors the tip at the middle of the hovered resource slot, 120 wide from cityPanelX+80;
	 * code 10 centres at cityPanelX+260.
	 */
	private static void drawResourceTip(int code) {
		String tip = null;
		if (code == 9) {
			tip = TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null);
		} else if (code == 10) {
			tip = TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null);
		} else if (code == 11) {
			tip = TextTable.getText(2303, "di_\u6807\u9898\u4eba\u53e3\u6570\u91cf", (String[][]) null);
		}
		if (tip != null) {
			int slotW = cityPanelW / 3;
			int slotX = (code - 9) * slotW + (cityPanelX + 80);
			int y = cityPanelY;
			int[] box = UiHelper.drawTipBox(0, slotX + slotW / 2, cityPanelH * 2 / 3 + y,
					Graphics.stringWidth(tip) + 20, Graphics.getFontHeight() + 10);
			UiHelper.drawText(tip, box[0] + 10, box[1] + 5, 16777215, 0, 0);
		}
	}

	/**
	 * Finds the tip x by starting from the row start plus VipChannel.scrollIndex*62 and adding 60
	 * for each visible position before the hovered one. Only codes 12 to 17 with kinds 0, 2, 3 and
	 * 5 have text. The box sits 30 right of that x, at two thirds of the icon height.
	 */
	private static void drawActivityTip(int code) {
		String tip = null;
		if (code >= 12 && code <= 17 && activityVisible != null) {
			int index = code - 12;
			int tipX = activityStartX + VipChannel.scrollIndex * 62;
			int length = activityOrder.length;
			for (int i = 0; i < length; i++) {
				if (activityVisible[i] > 0) {
					if (index == i) {
						break;
					}
					tipX += 60;
				}
			}
			byte kind = activityOrder[index];
			if (kind == 0) {
				tip = TextTable.getText(2305, "di_\u66f4\u65b0\u65e5\u5e38\u6d3b\u52a8", (String[][]) null);
			} else if (kind != 1) {
				if (kind == 2) {
					tip = TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null);
				} else if (kind == 3) {
					tip = TextTable.getText(2216, "di_\u95ef\u5173", (String[][]) null);
				} else if (kind == 5) {
					tip = TextTable.getText(1996, "di_\u6807\u9898\u6d3b\u52a8", (String[][]) null);
				}
			}
			if (tip != null && !tip.equals("")) {
				tipX += 30;
				int y = activityY;
				int[] box = UiHelper.drawTipBox(0, tipX, ImageDrawer.getHeight(activityIcons[kind], 0) * 2 / 3 + y,
						Graphics.stringWidth(tip) + 20, Graphics.getFontHeight() + 10);
				UiHelper.drawText(tip, box[0] + 10, box[1] + 5, 16777215, 0, 0);
			}
		}
	}

	/**
	 * Codes 32 and 33 anchor at the pointer. Codes 34 to 37 anchor below menu slots 11 to 14, code
	 * 34 with text 2309 and the rest with text 2308.
	 */
	private static void drawSceneMenuTip(int code) {
		String tip = null;
		int pointerX = InputState.getPointerX();
		int pointerY = InputState.getPointerY();
		if (code != 32 && code != 33) {
			if (code == 34 || code == 35 || code == 36 || code == 37) {
				String text = TextTable.getText(2308, "di_\u524d\u5f80\u5750\u6807\u5904", (String[][]) null);
				if (code == 34) {
					text = TextTable.getText(2309, "di_\u6253\u5f00\u641c\u5bfb\u754c\u9762", (String[][]) null);
				}
				if (text != null) {
					int boxW = Graphics.stringWidth(text) + 20;
					int boxH = Graphics.getFontHeight() + 10;
					int rectIndex = code - 34 + 11;
					int tipX = menuRects[rectIndex][0] + menuSizes[rectIndex][0] / 2;
					short rectY = menuRects[rectIndex][1];
					int[] box = UiHelper.drawTipBox(0, tipX, menuSizes[rectIndex][1] + rectY, boxW, boxH);
					UiHelper.drawText(text, box[0] + 10, box[1] + 5, 16777215, 0, 0);
				}
			}
		} else {
			if (code == 32) {
				tip = TextTable.getText(2306, "di_\u6253\u5f00\u52bf\u529b\u5730\u56fe", (String[][]) null);
			} else if (code == 33) {
				tip = TextTable.getText(2307, "di_\u5207\u6362\u5c01\u5e95\u4f4d\u7f6e", (String[][]) null);
			}
			if (tip != null) {
				int[] box = UiHelper.drawTipBox(0, pointerX, pointerY, Graphics.stringWidth(tip) + 20,
						Graphics.getFontHeight() + 10);
				UiHelper.drawText(tip, box[0] + 10, box[1] + 5, 16777215, 0, 0);
			}
		}
	}

	/**
	 * Tips for the item header. Codes 7 and 30 anchor at the centre of the button right of the
	 * toggle, 8 and 31 at a fixed point beside the header, and 26 to 29 at the pointer. Code 28
	 * wraps the hovered buff item's description in a 125-wide column. Codes 7, 8, 27 and 30 also
	 * draw while the list is closed; the others draw only while it is open.
	 */
	private static void drawItemTip(int code) {
		if (code != 7 && code != 30) {
			if (code == 8) {
				String tip = TextTable.getText(2310, "di_\u5f00\u542f\u541b\u4e3b\u754c\u9762\u72b6\u6001\u5206\u9875",
						(String[][]) null);
				int[] box = UiHelper.drawTipBox(0, itemPanelX + 100, itemPanelY + 10, Graphics.stringWidth(tip) + 20,
						Graphics.getFontHeight() + 10);
				UiHelper.drawText(tip, box[0] + 10, box[1] + 5, 65535, 0, 0);
			} else if (code == 31) {
				String tip;
				if (itemPanelOpen) {
					tip = TextTable.getText(2311, "di_\u5f00\u542f\u5c01\u5730\u754c\u9762\u72b6\u6001\u5206\u9875",
							(String[][]) null);
				} else {
					tip = null;
				}
				if (tip != null) {
					int[] box = UiHelper.drawTipBox(0, itemPanelX + 100, itemPanelY + 10,
							Graphics.stringWidth(tip) + 20, Graphics.getFontHeight() + 10);
					UiHelper.drawText(tip, box[0] + 10, box[1] + 5, 65535, 0, 0);
				}
			} else if (code == 28) {
				String tip;
				if (itemPanelOpen) {
					tip = ItemData2.getItemDesc(tipItemId);
				} else {
					tip = null;
				}
				if (tip != null) {
					int textH = UiHelper.getTextHeight(tip, 125) + 4;
					int[] box = UiHelper.drawTipBox(0, InputState.getPointerX(), InputState.getPointerY(), 145,
							textH + 10);
					int textX = box[0] + 10;
					int textY = box[1] + 5;
					UiHelper.drawWrappedText(tip, textX, textY, textX, textY, 125, textH, 65535, 0);
				}
			} else {
				String tip;
				if (code == 26) {
					if (itemPanelOpen) {
						tip = TextTable.getText(2312, "di_\u5ef6\u957f\u65f6\u95f4", (String[][]) null);
					} else {
						tip = null;
					}
				} else if (code == 27) {
					if (itemPanelOpen) {
						tip = TextTable.getText(2313, "di_\u5173\u95ed\u961f\u5217", (String[][]) null);
					} else {
						tip = TextTable.getText(2314, "di_\u6253\u5f00\u5b9d\u7269\u961f\u5217", (String[][]) null);
					}
				} else if (code == 29 && itemPanelOpen) {
					tip = TextTable.getText(2315, "di_\u53d6\u6d88\u72b6\u6001", (String[][]) null);
				} else {
					tip = null;
				}
				if (tip != null) {
					int[] box = UiHelper.drawTipBox(0, InputState.getPointerX(), InputState.getPointerY(),
							Graphics.stringWidth(tip) + 20, Graphics.getFontHeight() + 10);
					UiHelper.drawText(tip, box[0] + 10, box[1] + 5, 65535, 0, 0);
				}
			}
		} else {
			String tip = TextTable.getText(2310, "di_\u5f00\u542f\u541b\u4e3b\u754c\u9762\u72b6\u6001\u5206\u9875",
					(String[][]) null);
			if (code == 30) {
				tip = TextTable.getText(2311, "di_\u5f00\u542f\u5c01\u5730\u754c\u9762\u72b6\u6001\u5206\u9875",
						(String[][]) null);
			}
			int[] box = UiHelper.drawTipBox(0, itemPanelRect[0] + itemPanelRect[2] / 2,
					itemPanelRect[1] + itemPanelRect[3] / 2, Graphics.stringWidth(tip) + 20,
					Graphics.getFontHeight() + 10);
			UiHelper.drawText(tip, box[0] + 10, box[1] + 5, 65535, 0, 0);
		}
	}

	/**
	 * Queue tips at the pointer: 23 shows one text while the queue is open and another while it is
	 * closed; 24 and 25 show fixed texts.
	 */
	private static void drawQueueTip(int code) {
		String tip = null;
		int pointerX = InputState.getPointerX();
		int pointerY = InputState.getPointerY();
		if (code == 23) {
			if (queueOpen) {
				tip = TextTable.getText(2313, "di_\u5173\u95ed\u961f\u5217", (String[][]) null);
			} else {
				tip = TextTable.getText(2317, "di_\u6253\u5f00\u5efa\u7b51\u961f\u5217", (String[][]) null);
			}
		} else if (code == 24) {
			tip = TextTable.getText(2318, "di_\u4f7f\u7528\u5fad\u5f79\u4ee4", (String[][]) null);
		} else if (code == 25) {
			tip = TextTable.getText(2319, "di_\u65f6\u95f4\u52a0\u901f", (String[][]) null);
		}
		if (tip != null) {
			int[] box = UiHelper.drawTipBox(0, pointerX, pointerY, Graphics.stringWidth(tip) + 20,
					Graphics.getFontHeight() + 10);
			UiHelper.drawText(tip, box[0] + 10, box[1] + 5, 65535, 0, 0);
		}
	}

	// names CityCoordPage and ClanCityPage use for the members above
	public static int pollAction(int mode) { return handleTouch(mode); }
	public static void draw(int mode) { drawPage(mode); }
	public static int getTargetX() { return getInputCoordX(); }
	public static int getTargetY() { return getInputCoordY(); }
	public static void setPendingMode(int hint) { setClanTabHint(hint); }

	// the world map's BACK opens page 28 with this; page 28 runs and draws HelpScreen (Clock, OverviewScreen), which is started here
	public static void open() {
		// Clears paused so both passes run again, and rebuilds the task list before the help
		// screen starts.
		paused = false;
		refreshTaskList();
		valneRen.game.HelpScreen.open();
	}
}

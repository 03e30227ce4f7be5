/*
 * Runs the achievement and nickname screens as a static state machine: update() and draw() run
 * each frame and dispatch on state to the list, detail, cooldown, confirm, text and
 * new-achievement popup screens. Request methods send named Packet buffers through Requests; parse
 * methods read the replies into shared static arrays, own data or another player's by a flag in
 * each reply, and rebuild the list boxes. open(mode) must run first to set the state and build the
 * page, and viewMode picks whose data is read. New achievements go from a parse, through
 * checkNewAchievement and startTip's animations, to the popup in state 10.
 */
package valneRen.game;

import scriptAPI.core.Animator;
import scriptAPI.core.Device;
import scriptAPI.core.Input;
import scriptAPI.core.Packet;
import scriptAPI.core.Painter;
import scriptAPI.core.Screen;
import valneRen.PageManager;
import valneRen.data.TextTable;
import valneRen.game.comUI.ButtonGroup;
import valneRen.game.comUI.ButtonStyles;
import valneRen.game.comUI.ListBox;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.ScrollPanel;
import valneRen.game.comUI.TabBar;
import valneRen.gameHD.HdFrame;
import valneRen.net.Requests;

public class Achievement {
	/**
	 * Set by open(). In own view, value 1 makes draw() paint the role main menu under the current
	 * screen, and value 0 paints the achievement page under every state except 1 and 10.
	 */
	public static int openMode;

	/**
	 * Stored by setReturnParam and handed to PageManager.setParam after the new-achievement popup
	 * closes and the previous page is reopened.
	 */
	static int returnParam;

	static byte pageKind;

	static int extraCount;

	static final int MODE_SELF = 0;

	static final int MODE_OTHER = 1;

	public static final int MODE_RETURN = 2;

	static int operation;

	static int lastOperation;

	static int itemIndex;

	/**
	 * Back button as {x, y, w, h}, built in initAchievementPage; a touch inside it sets focusArea
	 * 5, and drawAchievementPage highlights it while focusArea is 5.
	 */
	static short[] backButtonRect;

	/**
	 * Change button as {x, y, w, h}, checked for touches and drawn only in viewMode 0; it maps to
	 * focusArea 4 and leads to the state 11 confirm.
	 */
	static short[] changeButtonRect;

	/**
	 * Tab of the achievement page and first index of every per-tab array. initAchievementPage sets
	 * it to -1 so the next update sees a tab change and loads data; update and draw code turn -1
	 * into 0 before indexing.
	 */
	static int tabIndex;

	/**
	 * Focus on the achievement page: 0 is the list, 4 the change button, 5 the back button; the
	 * two action handlers act on it.
	 */
	static int focusArea;

	/**
	 * Last ListBox.handle result in decoded form: a click arrives as row + 10000 and is reduced to
	 * the row, and a value of -100 or lower becomes -value - 100, so -103 becomes row 3;
	 * drawAchievementPage outlines the row it names.
	 */
	static int listResult;

	static int rowHeight;

	/**
	 * Row within the current tab, read from ListBox.selected; it indexes the per-tab arrays in the
	 * detail screen and is sent with the content request.
	 */
	static int selectedRow;

	static int pageStart;

	static int pageEnd;

	static int pageCount;

	static int cursorX;

	static int cursorY;

	static int scrollOffset;

	static int popupMode;

	/**
	 * Number of entries in the cooldown reply, which is also the number of per-entry buttons and
	 * list rows built by initCoolList.
	 */
	static int coolCount;

	/**
	 * Focus in the cooldown dialog: 0 the list, 1 the per-entry buttons, 2 the bottom buttons.
	 */
	static int coolFocus;

	/**
	 * Chosen in updateCoolList before the state 4 confirm: 0 pays for the entry whose button has
	 * focus, 1 pays for every id in coolIds at totalCoolCost.
	 */
	static int activateMode;

	/**
	 * Absolute end times, built by adding PageManager.now() to the remaining time in the reply;
	 * getCoolRemaining turns them back into whole seconds each frame, so the shown times count
	 * down.
	 */
	static long[] coolEndTimes;

	public static boolean popupOpened;

	/**
	 * Set by initAchievementPage when the new achievements' levels are not all equal to the first
	 * one.
	 */
	static boolean mixedLevels;

	/**
	 * Popup focus: 0 the list, 1 the button row; initNewPopup starts on the buttons.
	 */
	static int popupFocus;

	/**
	 * Button focused in the popup's group, re-read every update; 0 opens the achievement view, 1
	 * closes the popup.
	 */
	static int popupButton;

	static int popupRowHeight;

	/**
	 * Popup list area {x, y, w, h}, inset 5 from the panel's content; drawNewPopup builds it if it
	 * is still null.
	 */
	static short[] popupListRect;

	/**
	 * Decoded popup list result, using the same encoding as listResult.
	 */
	static int popupResult;

	static int popupScroll;

	static boolean popupDirty;

	/**
	 * Levels and names shown in the popup; startTip points them at the same arrays as newAchLevels
	 * and newAchNames, so a change through one is seen through the other. The first level also
	 * picks the tab opened from the popup.
	 */
	public static byte[] shownLevels;

	static String[] shownNames;

	/**
	 * Inner area of the achievement page frame: 25 in from each side, below the tab strip and
	 * above the bottom button row.
	 */
	static short[] contentRect;

	/**
	 * Whether the change option is on; it selects the change button's image and the confirm text,
	 * and is set from own list replies and from change results.
	 */
	static boolean changeable;

	/**
	 * Detail screen focus: 0 the scroll panel, 1 the receive buttons, 2 the return buttons.
	 */
	static int detailFocus;

	/**
	 * Height of the name bar in the detail dialog, lineHeight + 5 (23 with the default 18), set by
	 * openDetail.
	 */
	static int titleBarHeight;

	static int receiveFocus;

	/**
	 * Achievement state passed to openDetail; the reply button and the reply text only appear when
	 * it is 2.
	 */
	static int detailState;

	/**
	 * Where a nickname activation started: 0 the detail screen, 1 the cancel button, 2 the use
	 * confirm; parseNicknameUseResult picks the success message by it, and only 0 and 1 get one.
	 */
	static int activationSource;

	static int listWidth;

	static int listHeight;

	/**
	 * Nickname page focus: 0 the list, 1 the two bottom buttons, 2 the cancel button, which only
	 * exists when hasCancel is set.
	 */
	static int nicknameFocus;

	/**
	 * Row of the nickname list under focus; it indexes the own nickname arrays in the detail
	 * screen and in activation requests.
	 */
	static int nicknameIndex;

	/**
	 * True from initNicknamePage until refreshNicknameList finds the reply's names; while true the
	 * page shows loading text, and updateNicknamePage rebuilds the list as soon as the names are
	 * present.
	 */
	static boolean nicknameLoading;

	/**
	 * Whose data the screens read: 1 uses the other-player arrays and sends TargetPlayer's id and
	 * name, any other value uses own data; the values 0 to 3 also pick where update() goes when a
	 * page exits.
	 */
	static int viewMode;

	public static String[][] achReward;

	/**
	 * The alt* fields mirror the ach* fields for another player's achievements;
	 * parseAchievementList fills them when the reply's own flag is false, with the same per-tab
	 * layout.
	 */
	public static short altPointMax;

	public static short altPointCur;

	public static long[][] altIds;

	public static String[][] altNames;

	public static byte[][] altStates;

	public static long[][] altCur;

	public static long[][] altMax;

	public static String[][] altDesc;

	public static String[][] altSubDesc;

	public static String[][] altReply;

	public static String[][] altReward;

	/**
	 * Own flag of the last achievement list reply.
	 */
	public static boolean lastListOwn;

	/**
	 * When set and no own list is loaded, getAchPointCur requests the first tab and the nickname
	 * list once and clears it.
	 */
	static boolean pendingAchievementReload;

	static boolean pendingNicknameReload;

	/**
	 * Own nickname list, filled by parseNicknameList when its flag is true; the arrays are
	 * parallel, one entry per nickname.
	 */
	public static short nicknameMax;

	/**
	 * Id of the worn nickname; refreshNicknameList adds the cancel button when it is not -1, and
	 * drawNicknamePage stores -1 as 0.
	 */
	public static long selectedNicknameId;

	public static String selectedNicknameName;

	public static long[] nicknameIds;

	public static byte[] nicknameLevels;

	public static String[] nicknameNames;

	public static String[] nicknameSubs;

	public static String[] nicknameDetails;

	public static String[] nicknameDescs;

	/**
	 * The tip methods use these names and ids as literals, so a change here must be made there
	 * too.
	 */
	static final String TIP_ANIM = "achievetip1";

	static final int TIP_ANIM_ID = 5141;

	static final String SPRITE_ANIM = "achieveSprise";

	static final int SPRITE_ANIM_ID = 8465;

	/**
	 * Set when a new-achievement reply carries at least one entry; checkNewAchievement and
	 * startTip clear it.
	 */
	public static boolean hasNewAchievement;

	/**
	 * Parallel arrays of the last new-achievement reply, one entry per achievement; the read,
	 * badged and badge arrays are only filled by the reply form with badges.
	 */
	public static long[] newAchIds;

	public static byte[] newAchLevels;

	public static String[] newAchNames;

	public static boolean[] newAchRead;

	public static boolean[] newAchBadged;

	public static short[] newAchBadges;

	/**
	 * Entry count of the last new-achievement reply, including 0; initNewPopup and
	 * initAchievementPage loop up to it.
	 */
	public static int newAchCount;

	/**
	 * Changeable flag from the last own list reply.
	 */
	public static boolean ownChangeable;

	/**
	 * Point totals of the own list, shown as current/max; a max of 0 shows text 53 instead.
	 */
	public static short achPointMax;

	public static short achPointCur;

	/**
	 * Number of achievement tabs; the per-tab arrays are allocated with 4 rows and the tab bar
	 * gets 4 tabs.
	 */
	public static final byte TAB_COUNT = 4;

	/**
	 * Own achievements by tab, then row: ids, names, states and current and max progress come with
	 * the list; descriptions, replies and rewards only arrive with a content reply for one row.
	 */
	public static long[][] achIds;

	public static String[][] achNames;

	public static byte[][] achStates;

	public static long[][] achCur;

	public static long[][] achMax;

	public static String[][] achDesc;

	public static String[][] achSubDesc;

	public static String[][] achReply;

	/**
	 * Per-nickname owned flag; unowned names are drawn in one fixed colour instead of their level
	 * colour.
	 */
	public static boolean[] nicknameOwned;

	/**
	 * Cooldown value for each own nickname, from the list reply.
	 */
	public static long[] nicknameCoolTimes;

	/**
	 * Another player's nickname list, filled when the list reply's flag is false; no cooldowns are
	 * kept for it.
	 */
	public static short otherNicknameMax;

	public static long otherSelectedNicknameId;

	public static String otherSelectedNicknameName;

	public static long[] otherNicknameIds;

	public static byte[] otherNicknameLevels;

	public static String[] otherNicknameNames;

	public static String[] otherNicknameSubs;

	public static String[] otherNicknameDetails;

	public static String[] otherNicknameDescs;

	public static boolean[] otherNicknameOwned;

	/**
	 * Flag of the last nickname list reply.
	 */
	public static boolean lastNicknameListOwn;

	/**
	 * parseNicknameUseResult tests the status against -2 directly to open the cooldown list.
	 */
	public static final int RESULT_COOLDOWN = -2;

	/**
	 * Sum of coolCosts, shown in the confirm for paying all cooldowns.
	 */
	public static long totalCoolCost;

	public static long[] coolCosts;

	public static String[] coolNames;

	public static long[] coolIds;

	/**
	 * Page frame from PanelKit.frameRect, read when the page is built and drawn.
	 */
	static short[] frameRect;

	static short[] tabRect;

	static short[] listRect;

	static short[] buttonRect;

	/**
	 * When set, draw() paints a full-screen mask under the current screen. draw() clears it only
	 * in state 1 or in state 0 with openMode 0, so in other states the mask is painted every frame
	 * until those states or drawCoolMessage clear it.
	 */
	static boolean needBackground;

	/**
	 * Current screen for update() and draw(), one of the STATE values; neither method has a case
	 * for 5 or 9.
	 */
	static int state;

	static final int STATE_NICKNAMES = 0;

	public static final int STATE_ACHIEVEMENTS = 1;

	public static final int STATE_DETAIL = 2;

	public static final int STATE_COOL_LIST = 3;

	public static final int STATE_ACTIVATE_CONFIRM = 4;

	public static final int STATE_IDLE = 5;

	public static final int STATE_USE_CONFIRM = 6;

	public static final int STATE_COOL_MESSAGE = 7;

	public static final int STATE_INPUT = 8;

	public static final int STATE_WAITING = 9;

	public static final int STATE_NEW_POPUP = 10;

	public static final int STATE_CHANGE_CONFIRM = 11;

	/**
	 * Screen width read once when the class loads; screenH is re-read by open().
	 */
	static final int screenW = Screen.width();

	static int screenH = Screen.height();

	static int lineHeight = 18;

	static final int buttonHeight = UiKit.imageHeight(8);

	/**
	 * Horizontal margin scaled from a 240-wide screen: a width of 480 gives 10, making buttonWidth
	 * 60 and wideButtonWidth 80.
	 */
	static int margin = screenW * 5 / 240;

	static int padding = 0;

	static int buttonWidth = margin * 2 + 40;

	static int wideButtonWidth = margin * 2 + 60;

	/**
	 * When set, closing the active dialog in update() requests the selected row's content again.
	 */
	public static boolean reloadPending = false;

	static String tabsId = "lableachieve";

	static String listId = "achievelist";

	/**
	 * Per-tab loading flag: set when a tab's list is requested and recomputed in every draw from
	 * whether the tab's names are present; updateAchievementPage draws the loading mark while it
	 * is set.
	 */
	static boolean[] tabLoading = { false, false, false, false };

	static String panelId = "achievepanel";

	static String detailText = "";

	static String receiveButtons = "receivecom";

	static String returnButtons = "receivereturn1";

	static boolean firstOpen = true;

	static String title = "";

	/**
	 * Detail layout: 0 an achievement still in progress, 1 a finished achievement with reward and
	 * reply, 2 a nickname; update() returns to the nickname page after type 2 and to the
	 * achievement list otherwise.
	 */
	static int detailType = 2;

	static String nicknameListId = "minetitlelist";

	static String cancelButtons = "canclerelive";

	/**
	 * Whether the nickname page has a cancel button, set by refreshNicknameList when a nickname is
	 * worn.
	 */
	static boolean hasCancel = false;

	static int[] levelColors = { 1950463, 45136, 16760832, 10486015 }; // the achievement tabs' colours (drawAchievementRow), by level

	static String coolButtons = "comcallcool";

	static String coolReturnButtons = "comcallcoolreturn";

	static String coolListId = "itemlistcallcool";

	static String popupListId = "achievepoplist";

	static String popupButtons = "achievepopcom";

	static int popupW = 240;

	static int popupH = 160;

	/**
	 * The popup is centred horizontally with its middle at 3/5 of the screen height: a 320-high
	 * screen gives 192 - 80 = 112.
	 */
	static int popupX = (screenW - popupW) / 2;

	static int popupY = screenH * 3 / 5 - popupH / 2;

	/**
	 * Cleared when the popup list reports -100 or lower; the next confirm then only sets it back
	 * instead of acting.
	 */
	static boolean popupAccept = true;

	static boolean popupClosing = false;

	static boolean tipPlaying = false;

	public static String tipImageName = "achievespriteimage";

	/**
	 * parseAchievementList masks it per tab, and getAchPointCur only reloads while it is 0.
	 */
	public static short achRefreshFlags = 0;

	/**
	 * Cooldown value of the worn nickname, taken from whichever nickname list reply contains its
	 * id.
	 */
	public static long selectedNicknameCool = -1L;

	/**
	 * Masked by parseNicknameList; checkNicknameRefresh only reloads while it is 0.
	 */
	public static int nicknameRefreshFlags = 0;

	/**
	 * Handles one frame of the new-achievement popup and returns 0 only when its close button is
	 * confirmed, -1 otherwise. Keys and touches move focus between the list and the button row;
	 * confirming the first button opens the role manager on the tab matching the first shown
	 * level, and update() turns a 0 into a return to the previous page.
	 */
	public static int updateNewPopup() {
		int result;
		// While PanelKit reports panel state 0 the popup takes no input and only keeps RoleManager
		// prepared at index 3.
		if (PanelKit.panelState() == 0) {
			valneRen.gameHD.RoleManager.setInitIdx(3);
			valneRen.gameHD.RoleManager.init();
			valneRen.gameHD.RoleManager.setLableIdx(3);
			result = -1;
		} else {
			// checkState 0 lets input be read this frame; 2 is treated as a confirm below, the
			// convention every update method here follows.
			int input = UiKit.checkState();
			popupButton = ButtonGroup.focus(popupButtons);
			boolean clicked = false;
			if (input == 0) {
				// Each of these two keys moves focus to the button row, one to the first button
				// and the other to the last.
				if (Input.isKey(131072)) {
					popupFocus = 1;
					UiKit.onSoftKey();
					ButtonGroup.setFocus(popupButtons, 0);
					Input.clear();
				}
				if (Input.isKey(262144)) {
					popupFocus = 1;
					UiKit.onSoftKey();
					ButtonGroup.setFocus(popupButtons, ButtonGroup.count(popupButtons) - 1);
					Input.clear();
				}

				// The group gets mode 3 when it has focus and 2 otherwise; an event ending in "2"
				// is a press and becomes input 2, while one ending in "1" only takes focus and
				// ends the frame.
				String event = ButtonGroup.handle(popupButtons, popupFocus == 1 ? 3 : 2);
				if (event.endsWith("2")) {
					input = 2;
				} else if (event.endsWith("1")) {
					popupFocus = 1;
					return -1;
				}
				// ListBox results: 10000 or more is a click on row (result - 10000); a value equal
				// to the size means moving past the last row, so focus goes to the buttons; -1 is
				// clamped to row 0; -100 or lower disarms popupAccept.
				popupResult = ListBox.handle(popupListId, popupFocus == 0 ? 3 : 2);
				if (ListBox.size(popupListId) != 0) {
					if (popupResult >= 10000) {
						popupResult -= 10000;
						popupFocus = 0;
						clicked = true;
					} else if (popupResult == ListBox.size(popupListId)) {
						popupResult = ListBox.size(popupListId) - 1;
						if (popupResult == ListBox.size(popupListId) - 1) {
							popupFocus = 1;
						}
					} else if (popupResult == -1) {
						popupResult = 0;
					} else if (popupResult <= -100) {
						popupAccept = false;
					}
				}
			}
			// A click on a row only moves focus to the buttons; with popupAccept cleared the press
			// just re-arms it.
			if (input == 2 || clicked) {
				if (popupAccept) {
					if (popupFocus == 1) {
						if (popupButton == 0) {
							PageManager.go(75);
							if (shownLevels != null) {
								// Levels 1 to 4 pick role-manager tabs 0 to 3 and other levels tab
								// 3, so a first level of 2 opens tab 1.
								valneRen.gameHD.RoleManager.setLableTab((shownLevels[0] > 0 && shownLevels[0] <= 4) ? (shownLevels[0] - 1) : 3);
							}
							valneRen.gameHD.RoleManager.setInitIdx(3);
							valneRen.gameHD.RoleManager.init();
							valneRen.gameHD.RoleManager.setLableIdx(3);
						} else if (popupButton == 1) {
							return 0;
						}
					} else if (popupFocus == 0) {
						popupFocus = 1;
					}
				} else {
					popupAccept = true;
				}
			}
			result = -1;
		}
		return result;
	}

	/**
	 * Draws the popup panel, its buttons and the rows of new achievements, or text 2060 when the
	 * list is empty; rows are clipped to the list area and offset by the list's scroll.
	 */
	public static void drawNewPopup() {
		PanelKit.drawPanel((short) 237);
		ButtonGroup.draw(popupButtons, popupFocus == 1, false);

		if (popupListRect == null) {
			popupListRect = new short[] { (short) (PanelKit.panelRect[0] + 5), (short) (PanelKit.panelRect[4] + 5),
					(short) (PanelKit.panelRect[2] - 10), (short) (PanelKit.panelRect[5] - 10) };
		}

		if (ListBox.size(popupListId) <= 0) {
			UiKit.drawOutlinedText(TextTable.get(2060, "", (String[][]) null),
					popupListRect[0] + 5, popupListRect[1] + 5, 8321219, 0, 0);
		} else {
			int listW = popupListRect[2] - 10;
			short listY = popupListRect[1];
			short listX = popupListRect[0];

			// The scroll bar sits 10 inside the right edge of the row width, and rows are drawn 10
			// narrower to leave it room.
			ListBox.drawBar(popupListId, popupListRect[0] + listW - 10, popupListRect[1], popupListRect[3]);

			int[] clip = Painter.getClip();
			Painter.setClip(popupListRect[0], listY, listW, popupListRect[1] + popupListRect[3] - listY);

			// The fifth value of the list rect serves as the scroll offset for every row.
			short scroll = ListBox.rect(popupListId)[4];

			for (int i = 0; i < ListBox.size(popupListId); i++) {
				int top = ListBox.itemY(popupListId, i);
				// A row is drawn when its bottom is below the top of the area and its top is
				// within the area height less 10: with rows of 30, top 60 and scroll 40, the row
				// starts 20 down and is drawn.
				if (popupRowHeight + top - scroll > 0 && top - scroll <= popupListRect[1] + popupListRect[3] - listY - 10) {
					drawNewRow(i, listX, listY + top - scroll + 5, listW - 10, popupRowHeight);
					// A title-bar strip under each row serves as its separator.
					UiKit.drawTitleBar(listX, top + listY - scroll + popupRowHeight, 10, listW, "", false);
				}
			}
			Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	public static boolean isTipPlaying() {
		return tipPlaying;
	}

	/**
	 * Starts the new-achievement tip: clears the pending flag, creates and plays the tip and
	 * sprite animations, and points shownLevels and shownNames at the current new-achievement
	 * arrays for the popup that follows.
	 */
	public static void startTip() {
		clearNewFlag();

		Animator.create("achievetip1", 5141, 0, 0);
		Animator.create("achieveSprise", 8465, 0, 0);

		tipPlaying = true;

		Animator.play("achievetip1", 0, 0);
		Animator.play("achieveSprise", 0, 0);

		shownLevels = newAchLevels;
		shownNames = newAchNames;
	}

	/**
	 * Runs once the tip animation reports state 1 while tipPlaying is set: refreshes the field
	 * scene on pages 6, 9 or 30 when the platform is not 3, goes to page 66 and opens the popup in
	 * state 10. Both animations advance on every call, and drawTip is the caller here, so the tip
	 * only progresses while it is drawn.
	 */
	public static void updateTip() {
		if (Animator.state("achievetip1") == 1 && tipPlaying) {
			tipPlaying = false;
			if ((PageManager.current() == 6 || PageManager.current() == 9 || PageManager.current() == 30)
					&& Device.platform() != 3
					&& Device.platform() != 3) {
				FieldScene.refresh();
			}
			PageManager.go(66);
			setState(10);
			initNewPopup();
		}

		Animator.update("achievetip1");
		Animator.update("achieveSprise");
	}

	/**
	 * Places both animations at the horizontal centre a third of the way down, the sprite raised
	 * by half the height of frame 0 of 5141, draws them and then advances them.
	 */
	public static void drawTip() {
		Animator.setPosition("achievetip1", screenW / 2, screenH / 3);
		Animator.setPosition("achieveSprise", screenW / 2,
				screenH / 3 - Animator.frameHeight(5141, 0) / 2);
		Animator.draw("achievetip1", 0);
		Animator.draw("achieveSprise", 0);

		updateTip();
	}

	static void clearNewFlag() {
		hasNewAchievement = false;
	}

	/**
	 * Drops every achievement and nickname list, own and other, so the next screen requests them
	 * again; point totals, owned flags, cooldowns and new-achievement data are kept.
	 */
	public static void clearData() {
		achIds = (long[][]) null;
		achNames = (String[][]) null;
		achStates = (byte[][]) null;
		achCur = (long[][]) null;
		achMax = (long[][]) null;
		achDesc = (String[][]) null;
		achSubDesc = (String[][]) null;
		achReply = (String[][]) null;
		achReward = (String[][]) null;
		altIds = (long[][]) null;
		altNames = (String[][]) null;
		altStates = (byte[][]) null;
		altCur = (long[][]) null;
		altMax = (long[][]) null;
		altDesc = (String[][]) null;
		altSubDesc = (String[][]) null;
		altReply = (String[][]) null;
		altReward = (String[][]) null;
		nicknameMax = 0;
		selectedNicknameId = 0L;
		selectedNicknameName = null;
		nicknameIds = null;
		nicknameNames = null;
		nicknameLevels = null;
		nicknameSubs = null;
		nicknameDescs = null;
		nicknameDetails = null;
		otherNicknameMax = 0;
		otherSelectedNicknameId = 0L;
		otherSelectedNicknameName = null;
		otherNicknameIds = null;
		otherNicknameNames = null;
		otherNicknameLevels = null;
		otherNicknameSubs = null;
		otherNicknameDescs = null;
		otherNicknameDetails = null;
	}

	public static void requestAchievementNotice() {
		Requests.send((short) 4482, new byte[0]);
	}

	/**
	 * Asks for the first own tab when a new achievement is pending and neither page 66, where
	 * updateTip opens the popup, pages 50, 14 or 58, nor a playing tip is active; it clears the
	 * flag and returns true only when the request was sent.
	 */
	public static boolean checkNewAchievement() {
		if (hasNewAchievement && PageManager.current() != 66 && !tipPlaying
				&& PageManager.current() != 50 && PageManager.current() != 14
				&& PageManager.current() != 58) {

			requestAchievementList((byte) 1, -100L, null);
			hasNewAchievement = false;

			return true;
		}

		return false;
	}

	public static short getAchPointMax() {
		return achPointMax;
	}

	/**
	 * Besides returning the points, sends a one-time reload of the first tab and the nickname list
	 * when no own list is loaded, the refresh flags are 0 and a reload is pending.
	 */
	public static short getAchPointCur() {
		if (achIds == null && (achRefreshFlags | 0) == 0 && pendingAchievementReload) {
			requestAchievementList((byte) 1, -100L, null);
			requestNicknameList(-100L, null);
			pendingAchievementReload = false;
		}
		return achPointCur;
	}

	public static void checkNicknameRefresh() {
		if (nicknameNames == null && (nicknameRefreshFlags | 0) == 0 && pendingNicknameReload) {
			pendingNicknameReload = false;
			requestNicknameList(-100L, null);
		}
	}

	public static void requestToggleNickname() {
		Requests.send((short) 4491, new byte[0]);
	}

	public static int getReturnParam() {
		return returnParam;
	}

	/**
	 * Linear search for id in the other player's list when viewMode is 1, otherwise in the own
	 * list; returns that nickname's level, or -1 when the list is null or has no such id. Callers
	 * map -1 to colour 0 and other levels to levelColors[level - 1].
	 */
	public static long getNicknameLevel(long id) {
		int index = 0;
		if (getViewMode() == 1) {
			if (otherNicknameIds != null) {
				while (true) {
					if (index < otherNicknameIds.length) {
						if (id != otherNicknameIds[index]) {
							index++;
							continue;
						}
					} else {
						index = -1;
					}
					if (index != -1) {
						return otherNicknameLevels[index];
					}
					break;
				}
			}
		} else if (nicknameIds != null) {
			while (true) {
				if (index < nicknameIds.length) {
					if (id != nicknameIds[index]) {
						index++;
						continue;
					}
				} else {
					index = -1;
				}
				if (index != -1) {
					return nicknameLevels[index];
				}
				break;
			}
		}
		return -1L;
	}

	/**
	 * Builds and sends a list request: a type byte (callers pass tab number 1 to 4), a byte 0 for
	 * own data or 1 when a name is given, the id, then the name or an empty string. Own requests
	 * use id -100 and a null name; other players use TargetPlayer's id and name.
	 */
	public static void requestAchievementList(byte type, long id, String name) {
		Packet.create("reqAchievementList");
		Packet.writeByte("reqAchievementList", type);
		if (name == null) {
			Packet.writeByte("reqAchievementList", (byte) 0);
			Packet.writeLong("reqAchievementList", id);
			Packet.writeString("reqAchievementList", "");
		} else {
			Packet.writeByte("reqAchievementList", (byte) 1);
			Packet.writeLong("reqAchievementList", id);
			Packet.writeString("reqAchievementList", name);
		}
		// The bytes are read out before the named packet is released; every request here keeps
		// that order.
		byte[] dataReq = Packet.toBytes("reqAchievementList");
		Packet.release("reqAchievementList");

		Requests.send((short) 4480, dataReq);
	}

	/**
	 * Requests the full content of one achievement: tab byte, achievement id and row; the reply
	 * goes to parseAchievementContent.
	 */
	public static void requestAchievementContent(byte index, long achieID, short row) {
		Packet.create("reqAchievementCont");
		Packet.writeByte("reqAchievementCont", index);
		Packet.writeLong("reqAchievementCont", achieID);
		Packet.writeShort("reqAchievementCont", row);
		byte[] data = Packet.toBytes("reqAchievementCont");
		Packet.release("reqAchievementCont");
		Requests.send((short) 4484, data);
	}

	public static void setReturnParam(int id) {
		returnParam = id;
	}

	/**
	 * Draws one popup row: label 2044, then the achievement name in the colour of its level
	 * (levels 1 to 4, else the default colour), then text 2030 after it.
	 */
	static void drawNewRow(int index, int x, int y, int w, int h) {
		String str = TextTable.get(2044, "", (String[][]) null);

		UiKit.drawText(str, x + 5, (h - Painter.fontHeight()) / 2 + y, 0, PanelKit.colors[0]);
		UiKit.drawText(shownNames[index], Painter.stringWidth("1." + str) + (x + 5),
				y + (h - Painter.fontHeight()) / 2, 0,
				shownLevels[index] > 0 && shownLevels[index] - 1 < 4 ? levelColors[shownLevels[index] - 1] : PanelKit.colors[0]);
		UiKit.drawText(TextTable.get(2030, "", (String[][]) null),
				x + 5 + Painter.stringWidth(index + 1 + "." + str + shownNames[index]),
				(h - Painter.fontHeight()) / 2 + y, 0, PanelKit.colors[0]);
	}

	/**
	 * Draws one achievement row with its name on the left and "cur/max" right-aligned, reading the
	 * other player's arrays in viewMode 1. A reached row (state not 0) uses the tab's colour and
	 * an unreached row PanelKit.colors[2].
	 */
	static void drawAchievementRow(int index, int x, int y, int w, int h, boolean isFocus) {
		int[] tabColors = { 1950463, 45136, 16760832, 10486015, PanelKit.colors[2] };
		if (viewMode == 1) {
			boolean reached = altStates[tabIndex][index] != 0;

			String str = altNames[tabIndex][index];
			// Progress is capped at the maximum: cur 12 and max 10 show "10/10".
			String strCnt = ((altCur[tabIndex][index] > altMax[tabIndex][index]) ? altMax[tabIndex][index]
					: altCur[tabIndex][index])
					+ "/" + altMax[tabIndex][index];

			// When focused and name plus count are wider than the row, both are drawn as one
			// scrolling RollField keyed by the row index.
			if (Painter.stringWidth(str) + Painter.stringWidth(strCnt) > w && isFocus) {
				RollField.draw("otherAchieve" + index, str + strCnt, x + 5, (h - Painter.fontHeight()) / 2 + y, w - 5, true,
						reached ? tabColors[tabIndex] : tabColors[4]);
			} else {
				UiKit.drawText(altNames[tabIndex][index], x + 5, y + (h - Painter.fontHeight()) / 2, 0,
						reached ? tabColors[tabIndex] : tabColors[4]);
				UiKit.drawText(((altCur[tabIndex][index] > altMax[tabIndex][index]) ? altMax[tabIndex][index]
						: altCur[tabIndex][index])
						+ "/" + altMax[tabIndex][index],
						x + w - 10 - 5 - Painter.stringWidth(
								((altCur[tabIndex][index] > altMax[tabIndex][index]) ? altMax[tabIndex][index]
										: altCur[tabIndex][index])
										+ "/" + altMax[tabIndex][index]),
						y + (h - Painter.fontHeight()) / 2, 0, reached ? tabColors[tabIndex] : tabColors[4]);
			}
		} else {
			boolean reached = achStates[tabIndex][index] != 0;

			String str = achNames[tabIndex][index];
			String strCnt = ((achCur[tabIndex][index] > achMax[tabIndex][index]) ? achMax[tabIndex][index]
					: achCur[tabIndex][index])
					+ "/" + achMax[tabIndex][index];

			if (Painter.stringWidth(str) + Painter.stringWidth(strCnt) > w && isFocus) {
				RollField.draw("rollAchieve" + index, str + strCnt, x + 5, (h - Painter.fontHeight()) / 2 + y, w - 5, true,
						reached ? tabColors[tabIndex] : tabColors[4]);
			} else {
				UiKit.drawText(achNames[tabIndex][index], x + 5, y + (h - Painter.fontHeight()) / 2, 0,
						reached ? tabColors[tabIndex] : tabColors[4]);
				UiKit.drawText(((achCur[tabIndex][index] > achMax[tabIndex][index]) ? achMax[tabIndex][index]
						: achCur[tabIndex][index])
						+ "/" + achMax[tabIndex][index],
						x + w - 10 - 5 - Painter.stringWidth(
								((achCur[tabIndex][index] > achMax[tabIndex][index]) ? achMax[tabIndex][index]
										: achCur[tabIndex][index])
										+ "/" + achMax[tabIndex][index]),
						y + (h - Painter.fontHeight()) / 2, 0, reached ? tabColors[tabIndex] : tabColors[4]);
			}
		}
	}

	/**
	 * Same layout as requestAchievementList without the type byte; the reply goes to
	 * parseNicknameList.
	 */
	public static void requestNicknameList(long id, String name) {
		Packet.create("reqNicknameList");
		if (name == null) {
			Packet.writeByte("reqNicknameList", (byte) 0);
			Packet.writeLong("reqNicknameList", id);
			Packet.writeString("reqNicknameList", "");
		} else {
			Packet.writeByte("reqNicknameList", (byte) 1);
			Packet.writeLong("reqNicknameList", id);
			Packet.writeString("reqNicknameList", name);
		}

		byte[] data = Packet.toBytes("reqNicknameList");
		Packet.release("reqNicknameList");

		Requests.send((short) 4486, data);
	}

	static void setTitle(String text) {
		title = text;
	}

	/**
	 * Sets up the detail dialog for the current detailType: registers button styles, adds receive
	 * buttons for a finished achievement and the return buttons, sizes the scroll panel to the
	 * text and picks the first focus. num is the achievement state; only 2 adds the reply button.
	 */
	static void openDetail(String str, int num) {
		detailState = num;
		titleBarHeight = lineHeight + 5;
		String[] ucLeft = { "", "", "", "" };
		String[] str1 = { "", "", "", "" };
		short[] images = {-1, -1, -1, -1}; // the ids are stripped, as the names above: buttons without art
		ButtonGroup.init(returnButtons, true);
		ButtonGroup.init(receiveButtons, true);
		ScrollPanel.init(panelId);

		if (detailType == 1) {
			ButtonStyles.register(ucLeft[0], 8, images[0], images[0], str1[0], buttonWidth);
			ButtonStyles.register(ucLeft[1], 8, images[1], images[1], str1[1], wideButtonWidth);
		} else if (detailType == 2) {
			ButtonStyles.register(ucLeft[3], 8, images[3], images[3], str1[3], wideButtonWidth);
		} else if (detailType == 3) {
			ButtonStyles.register(ucLeft[0], 8, images[0], images[0], str1[0], buttonWidth);
		}
		ButtonStyles.register(ucLeft[2], 8, images[2], images[2], str1[2], buttonWidth);

		// Buttons are only added when their group is empty, so reopening the dialog does not stack
		// buttons.
		if (ButtonGroup.size(receiveButtons) == 0) {
			int top = UiKit.dialogY + 10 + Animator.frameHeight(2933, 0) + titleBarHeight + 10;
			int textW = screenW - 10 - UiKit.dialogX * 2;

			if (detailType == 1) {
				// Type 1 places the receive buttons below the text: the description height, plus
				// the wrapped height of the bracketed sub-description less one line when it is
				// wider than the area.
				int textH = UiKit.textHeight(achDesc[tabIndex][selectedRow], textW - 15);

				if (textW - Painter.stringWidth("\n(" + achSubDesc[tabIndex][selectedRow] + ")") <= 0) {
					String sub = "(" + achSubDesc[tabIndex][selectedRow] + ")";
					textW -= 15;
					textH = textH + UiKit.textHeight(sub, textW) - lineHeight;
				}

				if (achReply[tabIndex][selectedRow].equals("")) {
					achReply[tabIndex][selectedRow] = "";
				}

				// A reward button is added when the row has a reward and a reply button when it
				// has a reply and num is 2; they sit two and four lines below the text, centred on
				// a line.
				if (!achReward[tabIndex][selectedRow].equals("")) {
					ButtonGroup.add(receiveButtons, ucLeft[0],
							(short) (UiKit.dialogX + UiKit.dialogW - buttonWidth - 5 - 12),
							(short) (top + 5 + lineHeight * 2 + textH + (lineHeight - buttonHeight) / 2));
				}

				if (!achReply[tabIndex][selectedRow].equals("") && num == 2) {
					ButtonGroup.add(receiveButtons, ucLeft[1],
							(short) (UiKit.dialogX + UiKit.dialogW - wideButtonWidth - 5 - wideButtonWidth / 2),
							(short) (top + 5 + lineHeight * 4 + textH + (lineHeight - buttonHeight) / 2));
				}
			}
		}

		// Type 2 gets a left return button used to activate the nickname; every type gets the
		// right one.
		if (ButtonGroup.size(returnButtons) == 0) {
			if (detailType == 2) {
				ButtonGroup.add(returnButtons, ucLeft[3],
						(short) (UiKit.dialogX + 5),
						(short) (UiKit.dialogY + UiKit.dialogH - 4 - buttonHeight));
			}

			ButtonGroup.add(returnButtons, ucLeft[2], (short) (UiKit.dialogX + UiKit.dialogW - buttonWidth - 5),
					(short) (UiKit.dialogY + UiKit.dialogH - 4 - buttonHeight));
		}

		// The scroll panel fills the space between the name bar and the button row; the text is
		// measured at the panel width less 10 and the panel scrolls over that height.
		int top = UiKit.dialogY + 10 + Animator.frameHeight(2933, 0) + titleBarHeight;
		int panelH = UiKit.dialogY + UiKit.dialogH - 2 - buttonHeight - 20 - top;

		detailText = str;
		short[] comRect = {
				(short) (UiKit.dialogX + 5),
				(short) (top + 5),
				(short) (Screen.width() - 10 - UiKit.dialogX * 2),
				(short) panelH };
		ScrollPanel.setRect(panelId, comRect);

		int textH = UiKit.textHeight(str, comRect[2] - 10);
		ScrollPanel.setContent(panelId, comRect[2], textH);

		// Type 1 starts on the last receive button, or on the return buttons when there is no
		// reward and no usable reply; type 2 starts on the first return button and other types on
		// the last.
		if (detailType == 1) {
			detailFocus = 1;

			if (achReward[tabIndex][selectedRow].equals("") && (achReply[tabIndex][selectedRow].equals("") || detailState != 2)) {
				detailFocus = 2;
			} else {
				ButtonGroup.setFocus(receiveButtons, ButtonGroup.count(receiveButtons) - 1);
			}
		} else if (detailType == 2) {
			ButtonGroup.setFocus(returnButtons, 0);

			detailFocus = 2;
		} else {
			ButtonGroup.setFocus(returnButtons, ButtonGroup.count(returnButtons) - 1);

			detailFocus = 2;
		}
		needBackground = true;
	}

	/**
	 * Title bar image 9 across the popup's top, then a box filling the rest of its height.
	 */
	static void drawPopupFrame(short titleId) {
		UiKit.drawImageBar(popupX, popupY, 9, popupW, titleId, false);
		UiKit.drawBox(4, popupX, popupY + UiKit.imageHeight(9), popupW,
				popupH - UiKit.imageHeight(9));
	}

	static void setReloadPending(boolean pending) {
		reloadPending = pending;
	}

	/**
	 * Pay request: a count byte, then one id per entry; the reply goes to parseUseGoldResult.
	 */
	public static void requestActivationUseGold(long[] ids) {
		Packet.create("reqActivationUseGold");

		Packet.writeByte("reqActivationUseGold", (byte) (ids.length));
		for (int i = 0; i < ids.length; ++i) {
			Packet.writeLong("reqActivationUseGold", ids[i]);
		}
		byte[] data = Packet.toBytes("reqActivationUseGold");
		Packet.release("reqActivationUseGold");

		Requests.send((short) 4490, data);
	}

	public static void changeState(int nextState) {
		state = nextState;
	}

	/**
	 * Sends one nickname id to activate; the cancel button sends -1. Replies go to
	 * parseNicknameUseResult.
	 */
	public static void activateNickname(long id) {
		Packet.create("activationNickname");
		Packet.writeLong("activationNickname", id);
		byte[] data = Packet.toBytes("activationNickname");
		Packet.release("activationNickname");

		Requests.send((short) 4488, data);
	}

	/**
	 * Title bar placed halfway down the top quarter of the dialog area and a box filling the three
	 * quarters below it.
	 */
	static void drawDialogFrame(String str) {
		UiKit.drawTitleBar(UiKit.dialogX, UiKit.dialogY + (UiKit.dialogH / 4 + UiKit.imageHeight(9)) / 2, 9,
				UiKit.dialogW, str, false);
		UiKit.drawBox(4, UiKit.dialogX,
				UiKit.dialogY + UiKit.imageHeight(9)
						+ (UiKit.dialogH / 4 + UiKit.imageHeight(9)) / 2,
				UiKit.dialogW,
				UiKit.dialogH * 3 / 4 - UiKit.imageHeight(9));
	}

	public static void setChangeable(boolean ischange) {
		changeable = ischange;
	}

	static boolean isReloadPending() {
		return reloadPending;
	}

	/**
	 * Runs one frame of the current state and returns -1 except for results passed up from
	 * sub-screens, such as 0 when an other-player page exits. While a UiKit dialog is open nothing
	 * else runs; once it reports a result it is closed and, if a reload is pending, the selected
	 * row's content is requested again.
	 */
	public static int update() {
		int result = 0;
		if (UiKit.dialogActive) {
			if (UiKit.dialogResult() >= 0) {
				UiKit.dialogActive = false;

				if (isReloadPending()) {
					setReloadPending(false);
					UiKit.showWaiting(TextTable.get(2053, "", (String[][]) null));
					requestAchievementContent((byte) tabIndex, achIds[tabIndex][selectedRow], (short) selectedRow);
				}
			}
		} else if (state == 1) {
			// When the list page exits: own view goes to page 75 with the role manager at index 0,
			// view 1 returns 0 to the caller, view 2 restores the world and goes to page 6.
			if (updateAchievementPage() == 0) {
				if (getViewMode() == 0) {
					PageManager.go(75);
					valneRen.gameHD.RoleManager.setInitIdx(0);
					valneRen.gameHD.RoleManager.init();
				} else if (getViewMode() == 1) {
					return result;
				} else if (getViewMode() == 2) {
					WorldScene.restore();
					PageManager.go(6);
				}
			}
		} else if (state == 0) {
			// When the nickname page exits: own view goes to page 42, view 1 returns 0, views 2
			// and 3 restore the world and go to page 6.
			if (updateNicknamePage() == 0) {
				if (getViewMode() == 0) {
					PageManager.go(42);
				} else if (getViewMode() == 1) {
					return result;
				} else if (getViewMode() == 2) {
					WorldScene.restore();
					PageManager.go(6);
				} else if (getViewMode() == 3) {
					WorldScene.restore();
					PageManager.go(6);
				}
			}
		} else if (state == 2) {
			if (updateDetail() == 0) {
				if (detailType != 2) {
					state = 1;
				} else {
					state = 0;
				}
			}
		} else if (state == 3) {
			// Closing the cooldown list returns to the detail screen.
			if (updateCoolList() == 0) {
				state = 2;
			}
		} else if (state == 4) {
			// Pay confirm: button 0 sends the pay request, for every cooldown in mode 1 or for the
			// focused entry in mode 0; button 1 returns to the list.
			int idx = UiKit.dialogResult();
			if (idx == 0) {
				if (activateMode == 1) {
					UiKit.showWaiting(TextTable.get(2054, "", (String[][]) null));
					requestActivationUseGold(coolIds);
				} else if (activateMode == 0) {
					UiKit.showWaiting(TextTable.get(2047, "",
							new String[][] { { "", coolNames[ButtonGroup.focus(coolButtons)] } }));
					requestActivationUseGold(new long[] { coolIds[ButtonGroup.focus(coolButtons)] });
				}
			} else if (idx == 1) {
				state = 3;
			}
		} else if (state == 6) {
			// Use confirm: here button 0 goes back to the detail and button 1 activates the
			// focused nickname with source 2.
			int idx = UiKit.dialogResult();

			if (idx == 0) {
				state = 2;
			} else if (idx == 1) {
				UiKit.showWaiting(TextTable.get(2034, "", (String[][]) null));
				setActivationSource(2);
				activateNickname(nicknameIds[nicknameIndex]);
			}
		} else if (state == 7) {
			// updateCoolMessage returns -1 until the message is answered with its first button, so
			// the detail screen only returns after that.
			result = updateCoolMessage();

			if (result != 0) {
				return result;
			}
			state = 2;
		} else if (state == 8) {
			// Any non-zero text-dialog result is passed up; 0 returns to the nickname page.
			result = TextDialog.update();
			if (result != 0) {
				return result;
			}
			state = 0;
		} else if (state == 10) {
			// When the popup closes, the previous page is reopened with the setup it needs: pages
			// 4 and 71 restore the world on page 6, 9 reopens the current city, 13 the bag, 75 the
			// role manager on the first shown level's tab; any other page is just reopened.
			result = updateNewPopup();

			if (result != 0) {
				return result;
			}
			if (PageManager.previous() == 4) {
				WorldScene.restore();
				PageManager.go(6);
			} else if (PageManager.previous() == 71) {
				WorldScene.restore();
				PageManager.go(6);
			} else if (PageManager.previous() == 9) {
				CityScene.open(CityScene.currentIndex());
				PageManager.go(9);
			} else if (PageManager.previous() == 13) {
				BagScene.open();
				PageManager.go(13);
			} else if (PageManager.previous() == 75) {
				PageManager.go(75);

				if (shownLevels != null) {
					valneRen.gameHD.RoleManager.setLableTab((shownLevels[0] > 0 && shownLevels[0] <= 4) ? (shownLevels[0] - 1) : 3);
				}
				valneRen.gameHD.RoleManager.setInitIdx(3);
				valneRen.gameHD.RoleManager.init();
				valneRen.gameHD.RoleManager.setLableIdx(3);
			} else {
				PageManager.go(PageManager.previous());
			}

			// The stored return parameter goes to whichever page was opened above.
			PageManager.setParam(getReturnParam());
		} else if (state == 11) {
			// Change confirm: both buttons return to the list, and button 0 first sends the toggle
			// request.
			int idx = UiKit.dialogResult();

			if (idx == 0) {
				state = 1;

				UiKit.showWaiting(TextTable.get(2055, "", (String[][]) null));
				requestToggleNickname();
			} else if (idx == 1) {
				state = 1;
			}
		}

		return -1;
	}

	/**
	 * Opens the screen: mode 0 starts on the achievement list, mode 1 on the nickname page, other
	 * modes keep the current state. screenH is re-read here for drawTip and the clip reset in
	 * updateDetail.
	 */
	public static void open(int newMode) {
		openMode = newMode;

		screenH = Screen.height();

		if (newMode == 0) {
			state = 1;
			initAchievementPage();
		} else if (newMode == 1) {
			state = 0;
			initNicknamePage();
		}

		PanelKit.setHidden(false);

		HdFrame.reset();
	}

	/**
	 * Reads a new-achievement notice: a count byte, then id, level byte and name per entry. With a
	 * count of 0 the old arrays stay but newAchCount becomes 0.
	 */
	public static void parseNewAchievements(String key) {
		byte num = Packet.readByte(key);

		newAchCount = num;
		if (num > 0) {
			hasNewAchievement = true;
			newAchIds = new long[num];
			newAchLevels = new byte[num];
			newAchNames = new String[num];

			for (int i = 0; i < num; ++i) {
				newAchIds[i] = Packet.readLong(key);
				newAchLevels[i] = Packet.readByte(key);
				newAchNames[i] = Packet.readString(key);
			}
		}
	}

	/**
	 * Draws a background layer, the mask, the tip, the current state's screen and any open dialog,
	 * in that order. The achievement page is drawn underneath when openMode is 0 except in states
	 * 1 and 10; with openMode 1 in own view the role main menu is drawn underneath except in state
	 * 10.
	 */
	public static void draw() {
		if (getViewMode() == 0) {
			if (openMode == 0) {
				if (state != 1 && state != 10) {
					drawAchievementPage();
				}
			} else if (openMode == 1 && state != 10) {
				RoleManager.drawMainMenu();
			}
		} else {
			if (openMode == 0) {
				if (state != 1 && state != 10) {
					drawAchievementPage();
				}
			}
		}

		if (needBackground) {
			// Parsed as state 1, or state 0 with openMode 0.
			if (state == 1 || state == 0 && openMode == 0) {
				needBackground = false;
			}
			PanelKit.drawMask(
					PanelKit.backgrounds[PanelKit.backgroundIndex()][0],
					PanelKit.backgrounds[PanelKit.backgroundIndex()][1], 0, 0, Screen.width(),
					Screen.height());
		}

		// The tip image covers the screen from the top-left, and drawTip also advances the tip.
		if (isTipPlaying()) {
			Painter.drawImage(tipImageName, 0, 0, 0, 0);
			drawTip();
		}

		if (state == 1) {
			drawAchievementPage();
		} else if (state == 0) {
			drawNicknamePage();
		} else if (state == 2) {
			drawDetail();
		} else if (state == 3) {
			drawCoolList();
		} else if (state == 4) {
			UiKit.drawDialog();
		} else if (state == 6) {
			UiKit.drawDialog();
		} else if (state == 7) {
			drawCoolMessage();
		} else if (state == 8) {
			TextDialog.draw((short) 318, null);
		} else if (state == 10) {
			drawNewPopup();
		} else if (state == 11) {
			UiKit.drawDialog();
		}

		// A dialog opened from any state is drawn last, so it is on top.
		if (UiKit.dialogActive) {
			UiKit.drawDialog();
		}
	}

	public static void setState(int nextState) {
		state = nextState;
	}

	/**
	 * Same as parseNewAchievements plus a badge short per entry; any badge other than -1 turns on
	 * the menu badge and the role manager's second tab marker and marks that entry badged.
	 */
	public static void parseNewAchievementsWithBadges(String key) {
		byte num = Packet.readByte(key);

		newAchCount = num;
		if (num > 0) {
			hasNewAchievement = true;
			newAchIds = new long[num];
			newAchLevels = new byte[num];
			newAchNames = new String[num];
			newAchRead = new boolean[num];
			newAchBadged = new boolean[num];
			newAchBadges = new short[num];

			for (int i = 0; i < num; ++i) {
				newAchIds[i] = Packet.readLong(key);
				newAchLevels[i] = Packet.readByte(key);
				newAchNames[i] = Packet.readString(key);
				newAchBadges[i] = Packet.readShort(key);
				newAchRead[i] = false;
				if (newAchBadges[i] != -1) {
					MenuBadge.setVisible(true);
					valneRen.gameHD.RoleManager.TabSprite[1] = true;
					newAchBadged[i] = true;
				} else {
					newAchBadged[i] = false;
				}
			}
		}
	}

	public static void setExtraCount(int count) {
		extraCount = count;
	}

	/**
	 * Reads one tab of an achievement list into the own or other arrays and rebuilds the list box.
	 * Layout: own flag, changeable flag (applied only to own data), max and current points, tab
	 * byte counted from 1, entry count, then per entry id, state byte, name, current and max
	 * progress.
	 */
	public static void parseAchievementList(String key) {
		boolean own = Packet.readBoolean(key);
		boolean canChange = Packet.readBoolean(key);
		if (own) {
			ownChangeable = canChange;
			setChangeable(ownChangeable);
		}

		short point1 = Packet.readShort(key);
		short point2 = Packet.readShort(key);

		// Tab bytes start at 1, so tab 1 fills index 0.
		int index = Packet.readByte(key) - 1;

		short cnt = Packet.readShort(key);
		long[] ids = new long[cnt];
		byte[] states = new byte[cnt];
		String[] names = new String[cnt];
		long[] curs = new long[cnt];
		long[] maxs = new long[cnt];
		for (int i = 0; i < cnt; i++) {
			ids[i] = Packet.readLong(key);
			states[i] = Packet.readByte(key);
			names[i] = Packet.readString(key);
			curs[i] = Packet.readLong(key);
			maxs[i] = Packet.readLong(key);
		}

		// Only the reply's own flag picks the target arrays, not viewMode.
		lastListOwn = own;
		if (own) {
			if (achIds == null) {
				achIds = new long[4][];
				achNames = new String[4][];
				achStates = new byte[4][];
				achCur = new long[4][];
				achMax = new long[4][];
				achDesc = new String[4][];
				achSubDesc = new String[4][];
				achReply = new String[4][];
				achReward = new String[4][];
			}

			achPointMax = point1;
			achPointCur = point2;

			// A tab is reallocated when it is missing or its count changed, which drops any
			// descriptions, replies and rewards fetched for it; otherwise rows are matched by id
			// and only name, state and progress are replaced, keeping that content. With 5 stored
			// rows, a reply of 5 updates in place and a reply of 6 rebuilds.
			int hasNew = 0;
			// 分配空间
			if (achIds[index] == null || cnt != achIds[index].length) {
				achIds[index] = new long[cnt];
				achNames[index] = new String[cnt];
				achStates[index] = new byte[cnt];
				achCur[index] = new long[cnt];
				achMax[index] = new long[cnt];
				achDesc[index] = new String[cnt];
				achSubDesc[index] = new String[cnt];
				achReply[index] = new String[cnt];
				achReward[index] = new String[cnt];
				hasNew = 1;
			}

			for (int i = 0; i < cnt; i++) {
				if (hasNew == 0) {
					for (int j = 0; j < achIds[index].length; j++) {
						if (ids[i] == achIds[index][j]) {
							achNames[index][j] = names[i];
							achStates[index][j] = states[i];
							achCur[index][j] = curs[i];
							achMax[index][j] = maxs[i];
							break;
						}
					}
				} else {
					achIds[index][i] = ids[i];
					achStates[index][i] = states[i];
					achNames[index][i] = names[i];
					achCur[index][i] = curs[i];
					achMax[index][i] = maxs[i];
				}
			}
		} else {
			if (altIds == null) {
				altIds = new long[4][];
				altNames = new String[4][];
				altStates = new byte[4][];
				altCur = new long[4][];
				altMax = new long[4][];
				altDesc = new String[4][];
				altSubDesc = new String[4][];
				altReply = new String[4][];
				altReward = new String[4][];
			}

			altPointMax = point1;
			altPointCur = point2;

			int hasNew = 0;
			// 分配空间
			if (altIds[index] == null || cnt != altIds[index].length) {
				altIds[index] = new long[cnt];
				altNames[index] = new String[cnt];
				altStates[index] = new byte[cnt];
				altCur[index] = new long[cnt];
				altMax[index] = new long[cnt];
				altDesc[index] = new String[cnt];
				altSubDesc[index] = new String[cnt];
				altReply[index] = new String[cnt];
				altReward[index] = new String[cnt];
				hasNew = 1;
			}

			for (int i = 0; i < cnt; i++) {
				if (hasNew == 0) {
					for (int j = 0; j < altIds[index].length; j++) {
						if (ids[i] == altIds[index][j]) {
							altNames[index][j] = names[i];
							altStates[index][j] = states[i];
							altCur[index][j] = curs[i];
							altMax[index][j] = maxs[i];
							break;
						}
					}
				} else {
					altIds[index][i] = ids[i];
					altStates[index][i] = states[i];
					altNames[index][i] = names[i];
					altCur[index][i] = curs[i];
					altMax[index][i] = maxs[i];
				}
			}
		}

		// 日常
		if (index == 0) {
			achRefreshFlags &= 0x111;
		}
		// 世界
		else if (index == 1) {
			achRefreshFlags &= 0x1011;
		}
		// 挑战
		else if (index == 2) {
			achRefreshFlags &= 0x1101;
		}
		// 限时活动
		else if (index == 3) {
			achRefreshFlags &= 0x1110;
		}

		// The list box is rebuilt from tabIndex, the tab on screen, whichever tab this reply
		// filled.
		refreshAchievementList();
	}

	public static boolean isChangeable() {
		return changeable;
	}

	/**
	 * Builds the achievement page: discards the current side's names and ids so each tab is
	 * fetched again, lays out the frame, tabs, buttons and list, and selects the first tab to
	 * show. The load itself happens in the next updateAchievementPage, which sees tabIndex change
	 * from -1.
	 */
	static void initAchievementPage() {
		int tabCount = 0;

		if (viewMode == 1) {
			altNames = (String[][]) null;
			altIds = (long[][]) null;
		} else {
			achNames = (String[][]) null;
			achIds = (long[][]) null;
		}

		// the four groups' tabs {normal, selected}: the numbered placeholder tabs of the top list
		short[][] tabs = { { 12118, 12119 }, { 12120, 12121 }, { 12122, 12123 }, { 12124, 12125 } };

		// contentRect is 25 in from the frame's sides, starts below the tabs and leaves the button
		// row height plus 25 at the bottom.
		frameRect = PanelKit.frameRect();
		contentRect = new short[] { (short) (frameRect[0] + 25),
				(short) (frameRect[1] + PanelKit.tabHeight), (short) (frameRect[2] - 50),
				(short) (frameRect[3] - PanelKit.tabHeight - (UiKit.imageHeight(40) + 25)) };
		TabBar.init(tabsId);
		TabBar.setRect(tabsId, new short[] { contentRect[0],
				(short) (contentRect[1] - 5), contentRect[2], (short) (contentRect[3] + 5) });

		for (int i = 0; i < tabs.length; i++) {
			TabBar.addTab(tabsId, tabs[i], "", false, (byte) 43);
		}

		int btWidth = UiKit.imageWidth(40);
		int btHeight = UiKit.imageHeight(40);

		// The back button sits 25 from the frame's right edge and 15 above its bottom; the change
		// button sits just below the content area on the left.
		backButtonRect = new short[] {
				(short) (frameRect[0] + frameRect[2] - 25 - UiKit.imageWidth(40)),
				(short) (frameRect[1] + frameRect[3] - 15 - btHeight),
				(short) btWidth, (short) btHeight };
		changeButtonRect = new short[] { (short) (contentRect[0] + 5),
				(short) (contentRect[1] + contentRect[3] + 3), (short) wideButtonWidth, (short) btHeight };
		int listY = contentRect[1] + PanelKit.headerHeight + 5;

		ListBox.dispose(listId);
		// the list fills the content below its header (listY), inset 5
		short[] comRectList = { (short) (contentRect[0] + 5), (short) listY, (short) (contentRect[2] - 10),
				(short) (contentRect[1] + contentRect[3] - listY - 5) };
		ListBox.create(listId, comRectList);

		tabIndex = -1;
		focusArea = 0;
		// In own view the new achievements' levels are compared with the first, and at the first
		// one that differs mixedLevels is set and the scan stops. The tab follows the first level,
		// levels 1 to 4 giving tabs 0 to 3 and others tab 0; other-player views always start on
		// tab 0.
		if (viewMode == 0) {
			if (shownLevels != null) {
				for (int i = 0; i < newAchCount; i++) {
					if (shownLevels[0] != shownLevels[i]) {
						mixedLevels = true;
						break;
					}

					mixedLevels = false;

					if (shownLevels[0] > shownLevels[i]) {
						shownLevels[0] = shownLevels[i];
					}
				}

				TabBar.select(tabsId, (shownLevels[0] > 0 && shownLevels[0] <= 4) ? (shownLevels[0] - 1) : tabCount);
			} else {
				TabBar.select(tabsId, 0);
			}
		} else {
			TabBar.select(tabsId, 0);
		}

		PanelKit.onFrameOpened();

		HdFrame.reset();
	}

	public static void setOperation(int value) {
		operation = value;
	}

	/**
	 * Reads the content of one own achievement, stores it in every row of the reply's tab with
	 * that id and opens the detail for selectedRow. Layout: result byte, id, tab byte counted from
	 * 1, then on result 0 the state, progress, description, sub-description, a long, reward and
	 * reply.
	 */
	public static void parseAchievementContent(String key) {
		byte result = Packet.readByte(key);
		long achieID = Packet.readLong(key);
		byte tab = (byte) (Packet.readByte(key) - 1);

		if (result == 0) {
			byte achState = Packet.readByte(key);
			long cur = Packet.readLong(key);
			long max = Packet.readLong(key);
			String desc = Packet.readString(key);
			String subDesc = Packet.readString(key);
			// This long is read only to keep the following fields aligned.
			Packet.readLong(key);
			String reward = Packet.readString(key);
			String reply = Packet.readString(key);

			for (int i = 0; i < achIds[tab].length; i++) {
				if (achIds[tab][i] >= 0L && achIds[tab][i] == achieID) {
					achStates[tab][i] = achState;
					achCur[tab][i] = cur;
					achMax[tab][i] = max;
					achDesc[tab][i] = desc;
					achSubDesc[tab][i] = subDesc;
					achReply[tab][i] = reply;
					achReward[tab][i] = reward;
				}
			}
			UiKit.setWaiting(false);
			state = 2;

			PanelKit.drawMask(1714690, 80, 0, 0, Screen.width(), Screen.height());

			// State 0 shows type 0 with description and progress; 2 shows type 1 with reward (text
			// 1780) and reply (text 2035); 3 shows type 1 with the reward only. Other states leave
			// state at 2 without calling openDetail.
			if (achStates[tab][selectedRow] == 0) {
				String prefix = achDesc[tab][selectedRow] + "\n(" + achSubDesc[tab][selectedRow] + ")\n("
						+ achCur[tab][selectedRow] + "/" + achMax[tab][selectedRow] + ")";

				setDetailType(0);

				openDetail(prefix, achStates[tabIndex][selectedRow]);
			} else if (achStates[tab][selectedRow] == 2) {
				setDetailType(1);
				openDetail(achDesc[tab][selectedRow] + "\n(" + achSubDesc[tab][selectedRow] + ")\n("
						+ achCur[tab][selectedRow] + "/" + achMax[tab][selectedRow] + ")"
						+ TextTable.get(1780, "", (String[][]) null) + ":" + achReward[tab][selectedRow]
						+ "\n" + TextTable.get(2035, "", (String[][]) null)
						+ achReply[tab][selectedRow], achStates[tabIndex][selectedRow]);
			} else if (achStates[tab][selectedRow] == 3) {
				setDetailType(1);
				openDetail(achDesc[tab][selectedRow] + "\n(" + achSubDesc[tab][selectedRow] + ")\n("
						+ achCur[tab][selectedRow] + "/" + achMax[tab][selectedRow] + ")"
						+ TextTable.get(1780, "", (String[][]) null) + ":" + achReward[tab][selectedRow],
						achStates[tabIndex][selectedRow]);
			}
		} else {
			// A non-zero result only shows text 1406.
			UiKit.showMessage(TextTable.get(1406, "", (String[][]) null));
		}
	}

	/**
	 * Runs one frame of the achievement list: tabs, touches on the back and change buttons, focus
	 * keys, loading a newly chosen tab and list input. It returns -1 unless a confirm happens;
	 * then the own or other action handler decides, 0 meaning leave the page.
	 */
	static int updateAchievementPage() {
		int input = UiKit.checkState();

		boolean isClick = false;
		if (input == 0) {
			int tempTab = tabIndex;
			TabBar.handle(tabsId, 3);
			tabIndex = TabBar.selected(tabsId);

			if (Input.isKeyIn(1, backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3])) {
				UiKit.pressEffect(backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3]);
				focusArea = 5;
			} else if (viewMode == 0
					&& Input.isKeyIn(1, changeButtonRect[0], changeButtonRect[1], changeButtonRect[2], changeButtonRect[3])) {
				focusArea = 4;
				Input.clear();
			}

			// Key 262144, or HdFrame.checkTipDismiss returning 0, moves focus to the back button
			// and skips the rest of the input.
			if (!Input.isKey(262144) && HdFrame.checkTipDismiss() != 0) {
				if (viewMode == 0 && Input.isKey(131072)) {
					focusArea = 4;
					UiKit.onSoftKey();
					Input.clear();
				} else {
					if (focusArea != 0) {
						// Key 1 moves from the change button to the list when it has rows and from
						// back to change (own) or the list (other); key 2 moves change to back;
						// key 65536 confirms the focused button.
						if (Input.isKey(1)) {
							if (focusArea == 4 && ListBox.size(listId) != 0) {
								focusArea = 0;
							} else if (focusArea == 5) {
								if (viewMode == 0) {
									focusArea = 4;
								} else {
									focusArea = 0;
								}
							}
							Input.clear();
						} else if (Input.isKey(2)) {
							if (viewMode == 0 && focusArea == 4) {
								focusArea++;
							}
							Input.clear();
						} else if (Input.isKey(65536)) {
							isClick = true;
							Input.clear();
						}
					}
					// On a tab change the cached arrays are shown when present; otherwise the list
					// is emptied, the tab marked loading, and tab index + 1 requested for own data
					// or for TargetPlayer.
					if (tempTab != tabIndex) {
						if (tabIndex == -1) {
							tabIndex = 0;
						}
						if (viewMode == 1 ? altNames != null && altNames[tabIndex] != null
								: achNames != null && achNames[tabIndex] != null) {
							refreshAchievementList();
						} else {
							ListBox.clear(listId);
							tabLoading[tabIndex] = true;
							if (viewMode == 1) {
								requestAchievementList((byte) (tabIndex + 1), TargetPlayer.id, TargetPlayer.name);
							} else {
								requestAchievementList((byte) (tabIndex + 1), -100L, null);
							}
						}
					}
					listResult = ListBox.handle(listId, 3);
					selectedRow = ListBox.selected(listId);

					if (ListBox.size(listId) != 0) {
						// Same encoding as in the popup: a click selects row - 10000, moving past
						// the last row focuses change (own) or back (other), and -100 or lower is
						// decoded to row -value - 100, e.g. -102 to row 2.
						if (listResult >= 10000) {
							listResult -= 10000;
							focusArea = 0;

							isClick = true;
						} else if (listResult == ListBox.size(listId)) {
							listResult = ListBox.size(listId) - 1;
							if (viewMode == 0) {
								focusArea = 4;
							} else {
								focusArea = 5;
							}
						} else if (listResult != -1 && listResult <= -100) {
							listResult = -listResult - 100;
							focusArea = 0;
						}
					}
				}
			} else {
				focusArea = 5;
				UiKit.onSoftKey();
				Input.clear();
			}
		}
		if (tabIndex == -1) {
			tabIndex = 0;
		}
		if (tabLoading[tabIndex]) {
			UiKit.drawLoading();
		}

		// Only a confirm reaches the action handlers.
		if (input != 2 && !isClick) {
			return -1;
		}
		return viewMode == 1 ? onOtherAchievementAction() : onSelfAchievementAction();
	}

	public static void setItemIndex(int index) {
		itemIndex = index;
	}

	/**
	 * Reads a nickname list and stores it as own or other data by its first flag. Layout: flag,
	 * max count, worn id and name, entry count, then per entry id, level, name, sub text,
	 * description, details, owned flag and a cooldown long. selectedNicknameCool takes the
	 * cooldown of the entry matching the worn id in either kind of list.
	 */
	public static void parseNicknameList(String key) {
		boolean flag = Packet.readBoolean(key);
		short max = Packet.readShort(key);
		long selectedId = Packet.readLong(key);
		String selectedName = Packet.readString(key);
		short cnt = Packet.readShort(key);

		long[] ids = new long[cnt];
		String[] names = new String[cnt];
		byte[] levels = new byte[cnt];
		String[] subs = new String[cnt];
		String[] descs = new String[cnt];
		String[] details = new String[cnt];
		long[] coolTimes = new long[cnt];
		boolean[] owned = new boolean[cnt];
		for (int i = 0; i < cnt; i++) {
			ids[i] = Packet.readLong(key);
			levels[i] = Packet.readByte(key);
			names[i] = Packet.readString(key);
			subs[i] = Packet.readString(key);
			descs[i] = Packet.readString(key);
			details[i] = Packet.readString(key);
			owned[i] = Packet.readBoolean(key);
			coolTimes[i] = Packet.readLong(key);

			if (selectedId == ids[i]) {
				selectedNicknameCool = coolTimes[i];
			}
		}
		lastNicknameListOwn = flag;
		if (flag) {
			nicknameMax = max;
			selectedNicknameId = selectedId;
			selectedNicknameName = selectedName;
			nicknameIds = ids;
			nicknameNames = names;
			nicknameLevels = levels;
			nicknameSubs = subs;
			nicknameDescs = descs;
			nicknameDetails = details;
			nicknameOwned = owned;
			nicknameCoolTimes = coolTimes;
		} else {
			otherNicknameMax = max;
			otherSelectedNicknameId = selectedId;
			otherSelectedNicknameName = selectedName;
			otherNicknameIds = ids;
			otherNicknameNames = names;
			otherNicknameLevels = levels;
			otherNicknameSubs = subs;
			otherNicknameDescs = descs;
			otherNicknameDetails = details;
			otherNicknameOwned = owned;
		}

		// The rebuild runs for either list; refreshNicknameList reads the side chosen by viewMode.
		nicknameRefreshFlags &= 0x111;

		refreshNicknameList();
	}

	/**
	 * List focus requests the selected row's content and waits; change-button focus opens the
	 * state 11 confirm with focus on its second button; back focus returns 0.
	 */
	static int onSelfAchievementAction() {
		if (focusArea == 0) {
			UiKit.showWaiting(TextTable.get(2056, "", (String[][]) null));

			requestAchievementContent((byte) tabIndex, achIds[tabIndex][selectedRow], (short) selectedRow);
		} else if (focusArea == 4) {
			String str = isChangeable()
					? TextTable.get(2057, "", (String[][]) null)
					: TextTable.get(2058, "", (String[][]) null);

			state = 11;

			UiKit.showConfirm(str, 0);

			ButtonGroup.setFocus(UiKit.msgButtons, 1);
			needBackground = true;
		} else if (focusArea == 5) {
			return 0;
		}

		return -1;
	}

	static void setDetailType(int type) {
		detailType = type;
	}

	/**
	 * Handles the reply to a nickname activation: status byte and message. -2 opens the cooldown
	 * list from the entries that follow, 0 shows a success message by activationSource, and other
	 * statuses show the reply's message, -3 also returning to the nickname page.
	 */
	public static void parseNicknameUseResult(String key) {
		totalCoolCost = 0L;

		UiKit.setWaiting(false);

		byte status = Packet.readByte(key);

		String str = Packet.readString(key);

		// Cooldown entries carry id, name, remaining time and cost.
		if (status == -2) {
			long currentTime = PageManager.now();
			byte cnt = Packet.readByte(key);

			long[] ids = new long[cnt];
			long[] endTimes = new long[cnt];
			coolEndTimes = new long[cnt];
			String[] names = new String[cnt];
			coolCosts = new long[cnt];
			coolIds = new long[cnt];

			for (int i = 0; i < cnt; i++) {
				ids[i] = Packet.readLong(key);
				names[i] = Packet.readString(key);
				endTimes[i] = Packet.readLong(key);

				// End time = now + remaining, in PageManager.now() units: now 1,000,000 and 30,000
				// remaining give 1,030,000, which getCoolRemaining shows as 30 at once.
				endTimes[i] += currentTime;
				coolCosts[i] = Packet.readLong(key);

				totalCoolCost += coolCosts[i];
			}

			coolEndTimes = endTimes;
			coolNames = names;
			coolIds = ids;

			coolCount = cnt;

			state = 3;
			initCoolList();
		} else if (status == 0) {
			// Source 0 also returns to the nickname page; source 2 gets no message.
			if (activationSource == 0) {
				UiKit.showMessage(TextTable.get(2064, "", (String[][]) null));
				state = 0;
			} else if (activationSource == 1) {
				UiKit.showMessage(TextTable.get(2065, "", (String[][]) null));
			}
		} else {
			UiKit.showMessage(str);

			if (status == -3) {
				state = 0;
			}
		}
	}

	/**
	 * In another player's view only the back button does anything; it returns 0.
	 */
	static int onOtherAchievementAction() {
		if (focusArea == 0) {
			return -1;
		} else if (focusArea == 5) {
			return 0;
		}

		return -1;
	}

	static void setActivationSource(int source) {
		activationSource = source;
	}

	/**
	 * Handles the pay reply and always shows its message. On status 0, paying for all reloads the
	 * nickname page and paying for one retries activating the focused entry; any other status
	 * returns to the cooldown list.
	 */
	public static void parseUseGoldResult(String key) {
		UiKit.setWaiting(false);

		byte status = Packet.readByte(key);

		UiKit.showMessage(Packet.readString(key));

		if (status == 0) {
			if (activateMode == 1) {
				state = 0;
				initNicknamePage();
			} else if (activateMode == 0) {
				UiKit.showWaiting(TextTable.get(2052, "",
						new String[][] { { "", coolNames[ButtonGroup.focus(coolButtons)] } }));
				activateNickname(coolIds[ButtonGroup.focus(coolButtons)]);
			}
		} else {
			state = 3;
		}
	}

	/**
	 * Draws the achievement page: frame, tabs, point header, list rows or an empty box, the change
	 * button (own view) and the back button. tabLoading is recomputed here from whether the tab's
	 * names are present.
	 */
	static void drawAchievementPage() {
		boolean pressed = false;
		if (tabIndex >= 0) {
			if (viewMode == 1) {
				if (altNames != null && altNames[tabIndex] != null) {
					tabLoading[tabIndex] = false;
				} else {
					tabLoading[tabIndex] = true;
				}
			} else if (achNames != null && achNames[tabIndex] != null) {
				tabLoading[tabIndex] = false;
			} else {
				tabLoading[tabIndex] = true;
			}
		}

		HdFrame.drawPageFrame(frameRect[0], frameRect[1], frameRect[2], frameRect[3], 893);

		TabBar.draw(tabsId);
		if (tabIndex >= 0) {
			int txtLeft = contentRect[0] + 5;
			int popTop = frameRect[1] + 10;
			int txtTop = PanelKit.textTop + popTop;
			// Points show as current/max, or text 53 when max is 0.
			if (viewMode == 1) {
				if (altPointMax == 0) {
					UiKit.drawOutlinedText(TextTable.get(2029, "", (String[][]) null)
							+ TextTable.get(53, "", (String[][]) null),
							txtLeft, txtTop, 1125928, 10452794, 0);
				} else {
					UiKit.drawOutlinedText(TextTable.get(2029, "", (String[][]) null)
							+ (int) altPointCur + "/" + (int) altPointMax, txtLeft, txtTop, 1125928, 10452794, 0);
				}
			} else if (achPointMax == 0) {
				UiKit.drawOutlinedText(TextTable.get(2029, "", (String[][]) null)
						+ TextTable.get(53, "", (String[][]) null), txtLeft,
						txtTop, 1125928, 10452794, 0);
			} else {
				UiKit.drawOutlinedText(TextTable.get(2029, "", (String[][]) null) + (int) achPointCur
						+ "/" + (int) achPointMax, txtLeft, txtTop, 1125928, 10452794, 0);
			}
		}

		int listY = contentRect[1] + PanelKit.headerHeight + 5;
		int listW = contentRect[2] - 20;
		int listX = contentRect[0] + 10;

		if (tabIndex != -1) {
			// 画列表框
			if (ListBox.size(listId) <= 0) {
				UiKit.drawBox(5, contentRect[0] + 10, listY + 5, contentRect[2] - 20, contentRect[3]
						- PanelKit.headerHeight - 10);
				if (tabIndex >= 0) {
					UiKit.drawOutlinedText(tabLoading[tabIndex]
							? TextTable.get(2059, "", (String[][]) null)
							: TextTable.get(2060, "", (String[][]) null),
							contentRect[0] + 15, listY + 10, PanelKit.colors[0], 0, 0);
				} else {
					UiKit.drawOutlinedText(TextTable.get(2060, "", (String[][]) null),
							contentRect[0] + 15, listY + 10, PanelKit.colors[0], 0, 0);
				}
			} else {
				// drawBar returns true when a scroll bar is drawn; without one the rows widen by
				// 20 into its space.
				short[] comRectList = ListBox.rect(listId);
				short rectX = comRectList[0];
				short rectW = comRectList[2];
				short rectY = comRectList[1];
				short rectH = comRectList[3];

				// 有滚动条时加宽
				int newListW = (ListBox.drawBar(listId, rectX + rectW, rectY + 5, rectH - 10) ? 0 : 20) + rectW;

				int[] clip = Painter.getClip();
				Painter.setClip(rectX, rectY, newListW, rectH);

				short y = comRectList[4];
				for (int i = 0; i < ListBox.size(listId); i++) {
					boolean isFocus = focusArea == 0 && ListBox.selected(listId) == i;

					if (tabIndex == -1) {
						tabIndex = 0;
					}

					int top = ListBox.itemY(listId, i);

					// Same visibility test as the popup rows, measured against the content area.
					if (rowHeight + top - y > 0 && top - y <= contentRect[1] + contentRect[3] - rectY - 10) {
						UiKit.drawBox(5, rectX, rectY + top - y, newListW, rowHeight);
						// In own view a row is drawn only when all arrays it reads exist for the
						// tab; other views draw it without that check.
						if (viewMode != 0 || achNames != null && achStates != null && achCur != null
								&& achCur[tabIndex] != null && achNames[tabIndex] != null && achStates[tabIndex] != null) {
							drawAchievementRow(i, rectX + 5, rectY + top - y, newListW - 10, rowHeight, isFocus);
						}

						// The outline follows listResult, the last decoded list event, not
						// ListBox.selected.
						if (listResult == i && focusArea == 0) {
							UiKit.drawBox(3, rectX - 3, rectY + top - 3 - y, newListW + 6, rowHeight + 6);
						}
					}
				}
				Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
			}

			// The change button's image depends on changeable; each button is highlighted while
			// focused.
			if (viewMode == 0) {
				UiKit.drawImageBar(changeButtonRect[0], changeButtonRect[1], 8, changeButtonRect[2],
						isChangeable() ? 3778 : 3779, focusArea == 4);
			}

			UiKit.drawImageBar(backButtonRect[0], backButtonRect[1], 40, backButtonRect[2], 2547, focusArea == 5 ? true : pressed);
		}
	}

	public static void setViewMode(int mode) {
		viewMode = mode;
	}

	/**
	 * Status 1 applies the reply's changeable flag without a message; any other status shows the
	 * message.
	 */
	public static void parseChangeResult(String key) {
		UiKit.setWaiting(false);

		byte status = Packet.readByte(key);

		String str = Packet.readString(key);

		boolean flag = Packet.readBoolean(key);

		if (status == 1) {
			setChangeable(flag);
		} else {
			UiKit.showMessage(str);
		}
	}

	/**
	 * Rebuilds the list box with one 40-high item per row of the current tab on the current side.
	 * With rows it focuses and selects row 0; without rows focus goes to the change button (own)
	 * or the back button (other).
	 */
	static void refreshAchievementList() {
		rowHeight = 40;

		ListBox.clear(listId);

		int cnt;
		if (viewMode == 1) {
			if (altIds != null && altIds[tabIndex] != null) {
				cnt = altIds[tabIndex].length;
			} else {
				cnt = 0;
			}
		} else if (achIds != null && achIds[tabIndex] != null) {
			cnt = achIds[tabIndex].length;
		} else {
			cnt = 0;
		}

		for (int i = 0; i < cnt; i++) {
			ListBox.addItem(listId, rowHeight);
		}

		if (cnt > 0) {
			focusArea = 0;

			ListBox.select(listId, 0);
		} else if (viewMode == 1) {
			focusArea = 5;
		} else {
			focusArea = 4;
		}
	}

	static void setPopupMode(int mode) {
		popupMode = mode;
	}

	/**
	 * Runs one frame of the detail dialog: moves focus among the scroll panel, receive buttons and
	 * return buttons, keeps the receive buttons scrolled with the text and acts on a confirm.
	 * Returns 0 to close the dialog and -1 otherwise; the geometry is recomputed here with the
	 * same offsets as openDetail and drawDetail.
	 */
	static int updateDetail() {
		int result = 0;
		int input = UiKit.checkState();

		int listTop = UiKit.dialogY + 10 + Animator.frameHeight(2933, 0) + titleBarHeight + 10;
		int listW = screenW - 10 - UiKit.dialogX * 2;
		int textH = UiKit.textHeight(detailText, listW - 15);
		int listH = UiKit.dialogY + UiKit.dialogH - 2 - buttonHeight - 10 - listTop;

		receiveFocus = ButtonGroup.focus(receiveButtons);
		if (input == 0) {
			if (detailFocus == 1 && detailType == 1
					&& Input.isKey(2)
					&& receiveFocus == ButtonGroup.count(receiveButtons) - 1) {
				Input.clear();

				// Leaving the last receive button goes to the return buttons when the text fits,
				// else to the scroll panel.
				if (textH < listH) {
					detailFocus = 2;
				} else {
					detailFocus = 0;
				}
			} else if (detailFocus == 1 && detailType == 1
					&& Input.isKey(1)
					&& receiveFocus == 0) {
				Input.clear();
			} else if (detailFocus == 2 && detailType == 2
					&& Input.isKey(1)
					&& ButtonGroup.focus(returnButtons) == 0) {

				Input.clear();

				if (textH < listH) {
					detailFocus = 2;
				} else {
					detailFocus = 0;
				}
			} else if (detailFocus == 2 && Input.isKey(1)) {
				Input.clear();
				if (ButtonGroup.hasFocusable(receiveButtons)) {
					if (textH < listH) {
						detailFocus = 1;
					} else {
						detailFocus = 0;
					}
				}
			}
			// Key 262144 always jumps to the last return button; in nickname detail key 131072
			// jumps to the first.
			if (Input.isKey(262144)) {
				detailFocus = 2;
				UiKit.onSoftKey();
				ButtonGroup.setFocus(returnButtons, ButtonGroup.count(returnButtons) - 1);
				Input.clear();
			} else if (detailType == 2 && Input.isKey(131072)) {
				detailFocus = 2;
				UiKit.onSoftKey();
				ButtonGroup.setFocus(returnButtons, 0);
				Input.clear();
			}

			// Same event convention as elsewhere: "2" is a press, "1" only takes focus and ends
			// the frame.
			String event = ButtonGroup.handle(returnButtons, detailFocus == 2 ? 3 : 2);
			if (event.endsWith("2")) {
				input = 2;
			} else if (event.endsWith("1")) {
				detailFocus = 2;
				return -1;
			}

			event = ButtonGroup.handle(receiveButtons, detailFocus == 1 ? 3 : 2);
			if (event.endsWith("2")) {
				input = 2;
			} else if (event.endsWith("1")) {
				detailFocus = 1;
				return -1;
			}

			// contentH is the text height used to find where the button rows lie below the text;
			// type 2 uses the nickname description.
			int contentH;
			if (detailType == 0) {
				contentH = UiKit.textHeight(achDesc[tabIndex][selectedRow], listW - 15);
			} else if (detailType == 1) {
				contentH = UiKit.textHeight(achDesc[tabIndex][selectedRow], listW - 15);
				if (listW - Painter.stringWidth("\n(" + achSubDesc[tabIndex][selectedRow] + ")") <= 0) {
					contentH = contentH + UiKit.textHeight("(" + achSubDesc[tabIndex][selectedRow] + ")", listW - 15) - lineHeight;
				}
			} else if (detailType == 2) {
				contentH = UiKit.textHeight(nicknameDescs[nicknameIndex], listW - 15);
			} else {
				contentH = 0;
			}

			// When the text overflows, the panel hands focus on: its result 1, or reaching the
			// button row in type 1, goes to the receive buttons; result 2, or the panel's own end
			// test, goes to the return buttons.
			int tempOp = ScrollPanel.handle(panelId, detailFocus == 0 ? 3 : 2);
			if (textH >= listH) {
				if (detailFocus == 0 && detailType == 1
						&& (tempOp == 1 || ScrollPanel.rect(panelId)[7] == contentH + (lineHeight * 4 + listTop) + 7
								+ (lineHeight - buttonHeight) / 2)) {
					detailFocus = 1;
					if (tempOp == 1) {
						Input.clear();
					}
				} else if (detailFocus == 0
						&& (tempOp == 2 || ScrollPanel.rect(panelId)[3] >= ScrollPanel.rect(panelId)[7])) {
					detailFocus = 2;
					if (tempOp == 2) {
						Input.clear();
					}
				}
			}
		}

		// The receive buttons are moved up by ScrollPanel.rect()[5] each frame so they stay beside
		// the text lines they belong to.
		if (detailType == 1) {
			int contentH = UiKit.textHeight(achDesc[tabIndex][selectedRow], listW - 15);
			if (listW - Painter.stringWidth("\n(" + achSubDesc[tabIndex][selectedRow] + ")") <= 0) {
				String sub = "(" + achSubDesc[tabIndex][selectedRow] + ")";
				listW -= 15;
				contentH = contentH + UiKit.textHeight(sub, listW) - lineHeight;
			}
			String[] temp = { "", "", "" };
			short comScroll = ScrollPanel.rect(panelId)[5];
			if (!achReward[tabIndex][selectedRow].equals("")) {
				ButtonGroup.moveTo(receiveButtons, temp[0],
						UiKit.dialogX + UiKit.dialogW - buttonWidth - 5 - 12,
						lineHeight * 2 + listTop + contentH + 7 + (lineHeight - buttonHeight) / 2 - comScroll);
			}

			if (!achReply[tabIndex][selectedRow].equals("") && detailState == 2) {
				ButtonGroup.moveTo(receiveButtons, temp[1],
						UiKit.dialogX + UiKit.dialogW - buttonWidth - 5 - wideButtonWidth / 2,
						contentH + (listTop + lineHeight * 4) + 7 + (lineHeight - buttonHeight) / 2 - comScroll);
			}
		}

		// Confirm on an achievement detail depends on which of reward and reply the row has: with
		// both, receive button 0 opens the nickname page and 1 asks RewardService for the reward;
		// with a reply only, button 0 asks for the reward; with a reward only, button 0 opens the
		// nickname page. Focus on the return buttons closes the dialog.
		if (input == 2) {
			if (detailType == 1 || detailType == 0) {
				if (!achReward[tabIndex][selectedRow].equals("") && !achReply[tabIndex][selectedRow].equals("")) {
					if (detailFocus == 1) {
						if (ButtonGroup.focus(receiveButtons) == 0) {
							state = 0;
							initNicknamePage();
						} else if (ButtonGroup.focus(receiveButtons) == 1) {
							// 获取奖励物品
							UiKit.showWaiting(TextTable.get(1929, "", (String[][]) null));
							RewardService.request(achIds[tabIndex][selectedRow], null);
							RewardService.setSource(1);
						}
					} else if (detailFocus == 2) {
						return result;
					}
					needBackground = true;
				} else if (achReward[tabIndex][selectedRow].equals("") && !achReply[tabIndex][selectedRow].equals("")) {
					if (detailFocus == 1) {
						if (ButtonGroup.focus(receiveButtons) == 0) {
							// 获取奖励物品
							UiKit.showWaiting(TextTable.get(1929, "", (String[][]) null));
							RewardService.request(achIds[tabIndex][selectedRow], null);
							RewardService.setSource(1);
						}
					} else if (detailFocus == 2) {
						return result;
					}
					needBackground = true;
				} else if (!achReward[tabIndex][selectedRow].equals("") && achReply[tabIndex][selectedRow].equals("")) {
					if (detailFocus == 1) {
						if (ButtonGroup.focus(receiveButtons) == 0) {
							state = 0;
							initNicknamePage();
						}
					} else if (detailFocus == 2) {
						return result;
					}
				}
			}

			// Return buttons close an achievement detail; for a nickname detail button 1 closes
			// and button 0 activates the nickname with source 0.
			if (detailFocus == 2) {
				if (detailType != 2) {
					// 关闭
					if (ButtonGroup.focus(returnButtons) == 0 && detailType == 1) {
						Painter.setClip(0, 0, screenW, screenH);
					}
					return result;
				}
				if (ButtonGroup.focus(returnButtons) == 1) {
					return result;
				}
				if (ButtonGroup.focus(returnButtons) == 0) {
					UiKit.showWaiting(TextTable.get(2034, "", (String[][]) null));
					setActivationSource(0);
					activateNickname(nicknameIds[nicknameIndex]);
				}
			}
		}

		return -1;
	}

	static void setActivateMode(int mode) {
		activateMode = mode;
	}

	/**
	 * Remaining whole seconds of one cooldown, never below 0: 4,500 left gives 4 and -1,500 gives
	 * 0.
	 */
	static long getCoolRemaining(int index) {
		long remainder = (coolEndTimes[index] - PageManager.now()) / 1000L;

		return remainder >= 0L ? remainder : 0L;
	}

	/**
	 * Draws the detail dialog: the name bar, a clipped and scrolled text area whose content
	 * depends on detailType, the scroll bar, the receive buttons inside the clip and the return
	 * buttons outside it.
	 */
	static void drawDetail() {
		PanelKit.drawDialogPanel((short) 2545);

		int descLeft = UiKit.dialogX + 5;
		int titleTop = UiKit.dialogY + 10 + Animator.frameHeight(2933, 0) + titleBarHeight + 10;
		int descW = Screen.width() - 10 - UiKit.dialogX * 2;
		int descH = UiKit.dialogY + UiKit.dialogH - 4 - buttonHeight - 5 - titleTop;

		UiKit.drawBox(5, descLeft, titleTop - titleBarHeight - 6, descW, titleBarHeight);
		UiKit.drawTitleBar(descLeft, titleTop - 3, 10, descW, "", false);

		// Nickname names are centred in their level colour; achievement names sit on the left in
		// the tab colour.
		if (detailType != 1 && detailType != 0) {
			if (detailType == 2) {
				UiKit.drawText(nicknameNames[nicknameIndex],
						(descW - Painter.stringWidth(nicknameNames[nicknameIndex])) / 2 + descLeft,
						titleTop - titleBarHeight - 6 + (titleBarHeight - lineHeight) / 2, 0,
						levelColors[nicknameLevels[nicknameIndex] - 1]);
			}
		} else {
			// 名称
			UiKit.drawText(achNames[tabIndex][selectedRow], descLeft + 5,
					titleTop - titleBarHeight - 6 + (titleBarHeight - lineHeight) / 2, 0, levelColors[tabIndex]);
		}

		short scroll = ScrollPanel.rect(panelId)[5];
		UiKit.drawBox(5, descLeft, titleTop, Screen.width() - 10 - UiKit.dialogX * 2, descH);
		int iconH = Animator.frameHeight(3551, 0);
		int iconW = Animator.frameWidth(3551, 0);
		int[] savedClip = Painter.getClip();
		Painter.setClip(descLeft, titleTop, Screen.width() - 10 - UiKit.dialogX * 2, descH);

		if (detailType == 0) {
			int descTextH = UiKit.textHeight(achDesc[tabIndex][selectedRow], descW - 15);
			int subTextH = UiKit.textHeight("(" + achSubDesc[tabIndex][selectedRow] + ")", descW - 15);
			// Text narrower than the area is centred on one line; wider text wraps inside the
			// clip.
			if (descW - Painter.stringWidth(achDesc[tabIndex][selectedRow]) > 0) {
				UiKit.drawText(achDesc[tabIndex][selectedRow],
						descW / 2 + descLeft - Painter.stringWidth(achDesc[tabIndex][selectedRow]) / 2,
						titleTop + 5 - scroll, 0, PanelKit.colors[0]);
			} else {
				UiKit.drawClippedText(achDesc[tabIndex][selectedRow], descLeft + 5, titleTop + 5 - scroll,
						descLeft + 5, titleTop + 5, descW - 15, descH - 15, PanelKit.colors[0], 0);
			}
			if (descW - Painter.stringWidth("(" + achSubDesc[tabIndex][selectedRow] + ")") > 0) {
				UiKit.drawText("(" + achSubDesc[tabIndex][selectedRow] + ")",
						(descW - Painter.stringWidth("\n(" + achSubDesc[tabIndex][selectedRow] + ")")) / 2 + descLeft,
						titleTop + 5 - scroll + descTextH, 0, PanelKit.colors[0]);
			} else {
				UiKit.drawClippedText(achSubDesc[tabIndex][selectedRow], descLeft + 5, titleTop + 5 - scroll + descTextH,
						descLeft + 5, titleTop + 5 + descTextH, descW - 15, descH - 15, PanelKit.colors[0], 0);
			}
			UiKit.drawText("(" + achCur[tabIndex][selectedRow] + "/" + achMax[tabIndex][selectedRow] + ")",
					(descW - Painter.stringWidth("\n(" + achCur[tabIndex][selectedRow] + "/" + achMax[tabIndex][selectedRow] + ")")) / 2 + descLeft,
					titleTop + 5 - scroll + lineHeight + subTextH + descTextH, 0, PanelKit.colors[0]);
			Animator.drawFrame(3551, (descW - iconW) / 2 + descLeft,
					descTextH + (subTextH + titleTop) + 5 - scroll + (lineHeight - iconH) / 2, 0);
		} else if (detailType == 1) {
			int descTextH = UiKit.textHeight(achDesc[tabIndex][selectedRow], descW - 15);
			if (descW - Painter.stringWidth(achDesc[tabIndex][selectedRow]) > 0) {
				UiKit.drawText(achDesc[tabIndex][selectedRow],
						descW / 2 + descLeft - Painter.stringWidth(achDesc[tabIndex][selectedRow]) / 2,
						titleTop + 5 - scroll, 0, PanelKit.colors[0]);
			} else {
				UiKit.drawClippedText(achDesc[tabIndex][selectedRow], descLeft + 5, titleTop + 5 - scroll,
						descLeft + 5, titleTop + 5, descW - 15, descH - 15, PanelKit.colors[0], 0);
			}
			if (descW - Painter.stringWidth("(" + achSubDesc[tabIndex][selectedRow] + ")") > 0) {
				UiKit.drawText("(" + achSubDesc[tabIndex][selectedRow] + ")",
						(descW - Painter.stringWidth("\n(" + achSubDesc[tabIndex][selectedRow] + ")")) / 2 + descLeft,
						titleTop + 5 - scroll + descTextH, 0, PanelKit.colors[0]);
			} else {
				UiKit.drawClippedText("(" + achSubDesc[tabIndex][selectedRow] + ")", descLeft + 5,
						titleTop + 5 - scroll + descTextH, descLeft + 5, titleTop + 5, descW - 15, descH - 15,
						PanelKit.colors[0], 0);
				// A wrapped sub-description pushes the reward and reply lines down by its extra
				// height.
				descTextH = descTextH + UiKit.textHeight("(" + achSubDesc[tabIndex][selectedRow] + ")", descW - 15) - lineHeight;
			}
			String noneText = TextTable.get(2043, "", (String[][]) null);
			String rewardLabel = TextTable.get(2032, "", (String[][]) null);
			String reward;
			if (achReward[tabIndex][selectedRow].equals("")) {
				reward = noneText;
			} else {
				reward = achReward[tabIndex][selectedRow];
			}
			UiKit.drawText(rewardLabel,
					(descW - buttonWidth - Painter.stringWidth(rewardLabel + achReward[tabIndex][selectedRow])) / 2 + descLeft,
					titleTop + 5 - scroll + lineHeight * 2 + descTextH, 0, PanelKit.colors[0]);
			// A reward is shown in angle brackets unless it is the none text 2043.
			String rewardText = reward.equals(noneText) ? reward : "<" + reward + ">";
			int rewardX = (descW - buttonWidth - Painter.stringWidth(rewardLabel + achReward[tabIndex][selectedRow])) / 2 + descLeft;
			UiKit.drawText(rewardText, Painter.stringWidth(rewardLabel) + rewardX,
					titleTop + 5 - scroll + lineHeight * 2 + descTextH, 0, levelColors[reward.equals("") ? 0 : tabIndex]);
			if (!achReply[tabIndex][selectedRow].equals("")) {
				noneText = achReply[tabIndex][selectedRow];
			}
			Painter.setColor(PanelKit.colors[0]);
			// The reply text wraps in the width left beside the reply button and is shown only for
			// state 2.
			if (!achReply[tabIndex][selectedRow].equals("") && detailState == 2) {
				Painter.drawWrapped(TextTable.get(2035, "", (String[][]) null) + noneText,
						descLeft + 5, titleTop + 5 - scroll + lineHeight * 4 + descTextH, descLeft + 5, titleTop + 5,
						descW - wideButtonWidth - 5, descH - 10);
			}
			Animator.drawFrame(3552, (descW - iconW) / 2 + descLeft,
					descTextH + (lineHeight + titleTop) + 5 - scroll + (lineHeight - iconH) / 2, 0);
		} else if (detailType == 2) {
			int descTextH = UiKit.textHeight(nicknameDescs[nicknameIndex], descW - 15);
			if (descW - Painter.stringWidth(nicknameDescs[nicknameIndex]) > 0) {
				UiKit.drawText(nicknameDescs[nicknameIndex],
						descW / 2 + descLeft - Painter.stringWidth(nicknameDescs[nicknameIndex]) / 2,
						titleTop + 5 - scroll, 0, PanelKit.colors[0]);
			} else {
				UiKit.drawClippedText(nicknameDescs[nicknameIndex], descLeft + 5, titleTop + 5 - scroll,
						descLeft + 5, titleTop + 5, descW - 15, descH - 15, PanelKit.colors[0], 0);
			}
			String conditionLabel = TextTable.get(2027, "", (String[][]) null);
			UiKit.drawText(conditionLabel, (descW - Painter.stringWidth(conditionLabel)) / 2 + descLeft,
					titleTop + 5 - scroll + descTextH + lineHeight, 0, PanelKit.colors[0]);
			if (descW - Painter.stringWidth(nicknameDetails[nicknameIndex]) > 0) {
				UiKit.drawText(nicknameDetails[nicknameIndex],
						(descW - Painter.stringWidth(nicknameDetails[nicknameIndex])) / 2 + descLeft,
						titleTop + 5 - scroll + lineHeight * 2 + descTextH, 0, PanelKit.colors[0]);
			} else {
				UiKit.drawClippedText(nicknameDetails[nicknameIndex], descLeft + 5,
						titleTop + 5 - scroll + lineHeight * 2 + descTextH, descLeft + 5,
						titleTop + 5 + lineHeight * 2 + descTextH, descW - 15, descH - 15, PanelKit.colors[0], 0);
			}
		}

		// The scroll bar sits 8 in from the text area's right edge.
		ScrollPanel.drawBar(panelId, descLeft + Screen.width() - 10 - UiKit.dialogX * 2 - 8, titleTop + 2,
				descH - 4);
		ButtonGroup.draw(receiveButtons, detailFocus == 1, false);
		Painter.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);

		ButtonGroup.draw(returnButtons, detailFocus == 2, false);
	}

	public static int getViewMode() {
		return viewMode;
	}

	/**
	 * Rebuilds the nickname list box for the current side once its names have arrived, one item
	 * per name. Items are lineHeight * 2 high but at least 40, so 18 gives 40. In own view a worn
	 * nickname adds the cancel button once.
	 */
	static void refreshNicknameList() {
		ListBox.dispose(nicknameListId);

		int itemH = lineHeight * 2;
		int expBlankH = itemH < 40 ? 40 : itemH;

		int cnt;
		if (viewMode == 1) {
			if (otherNicknameNames != null) {
				nicknameLoading = false;
				cnt = otherNicknameNames.length;
			} else {
				cnt = 0;
			}
		} else if (nicknameNames != null) {
			nicknameLoading = false;
			ButtonGroup.init(cancelButtons, true);
			if (selectedNicknameId != -1L) {
				hasCancel = true;

				ButtonStyles.register("", 8, 3558, 3558, "", wideButtonWidth);
				if (ButtonGroup.size(cancelButtons) == 0) {
					ButtonGroup.addAt(cancelButtons, "cancle_relive",
							PanelKit.panelRect[0] + PanelKit.panelRect[2] - UiKit.imageWidth(8),
							UiKit.listTop + lineHeight * 2 + 8 + 5 + 5 - 5 - 2 - buttonHeight);
				}
			}
			cnt = nicknameNames.length;
		} else {
			cnt = 0;
		}
		short[] singlecomRect = {};

		// Rows are only added when create returns 0.
		if (ListBox.create(nicknameListId, singlecomRect) == 0) {
			for (int i = 0; i < cnt; i++) {
				ListBox.addItem(nicknameListId, expBlankH);
			}
		}
		nicknameFocus = 0;

		ListBox.select(nicknameListId, 0);
	}

	/**
	 * Prepares the nickname page: the two bottom buttons (button 0 the text dialog, button 1
	 * back), then clears the current side's names and requests its list. The page shows loading
	 * until refreshNicknameList runs on the reply.
	 */
	public static void initNicknamePage() {
		hasCancel = false;

		String[] ucLeft = { "", "", "" };

		listWidth = PanelKit.panelRect[2] - 10;
		listHeight = PanelKit.panelRect[5] - 10;

		int wContrl = UiKit.imageWidth(40);
		int hContrl = UiKit.imageWidth(41);
		int bottomHeight = UiKit.imageHeight(40);
		ButtonGroup.init(nicknameListId, true);
		ButtonGroup.init(cancelButtons, true);

		if (hasCancel) {
			ButtonGroup.init(cancelButtons, true);
			ButtonStyles.register(ucLeft[1], 8, 3558, 3558, "", hContrl);
		}

		ButtonStyles.register(ucLeft[2], 41, 3670, 3670, "", hContrl);
		ButtonStyles.register(ucLeft[0], 40, 2547, 2547, "", wContrl);
		if (ButtonGroup.size(nicknameListId) == 0) {
			ButtonGroup.addAt(nicknameListId, ucLeft[2], PanelKit.panelRect[0],
					PanelKit.panelRect[1] + PanelKit.panelRect[3] - 15 - bottomHeight);
			ButtonGroup.addAt(nicknameListId, ucLeft[0], PanelKit.panelRect[0] + PanelKit.panelRect[2] - wContrl,
					PanelKit.panelRect[1] + PanelKit.panelRect[3] - 15 - bottomHeight);
		}
		if (ButtonGroup.size(cancelButtons) == 0 && hasCancel) {
			ButtonGroup.addAt(cancelButtons, ucLeft[1], PanelKit.panelRect[0] + PanelKit.panelRect[2] - wContrl,
					PanelKit.panelRect[1] + PanelKit.panelRect[3] - 15 - bottomHeight);
		}

		if (viewMode == 1) {
			otherNicknameNames = null;
			otherNicknameSubs = null;

			requestNicknameList(TargetPlayer.id, TargetPlayer.name);
		} else {
			nicknameNames = null;
			nicknameSubs = null;
			requestNicknameList(-100L, null);

			needBackground = true;
		}

		nicknameLoading = true;
	}

	/**
	 * Runs one frame of the nickname page. Returns 0 when the panel reports state 0 or the back
	 * button is confirmed, which update() turns into leaving the page, and -1 otherwise.
	 */
	public static int updateNicknamePage() {
		int listMode = 3;
		int result = 0;
		if (PanelKit.panelState() == 0) {
			ListBox.dispose(nicknameListId);
		} else {
			// The list is rebuilt in the first frame after the reply fills the names, which also
			// ends the loading state.
			if ((viewMode == 1 ? otherNicknameNames != null : nicknameNames != null) && nicknameLoading) {
				refreshNicknameList();
			}

			String strCord = nicknameListId;
			int input = UiKit.checkState();

			ListBox.selected(strCord);
			ButtonGroup.focus(strCord);
			boolean clicked = false;
			if (input == 0) {
				if (nicknameFocus == 1) {
					if (Input.isKey(1) && ButtonGroup.focus(strCord) == 0) {
						nicknameFocus = 0;
						Input.clear();
					} else if (ButtonGroup.focus(strCord) == 1 && Input.isKey(2)) {
						Input.clear();
					}
				} else if (nicknameFocus == 2 && hasCancel && Input.isKey(2)) {
					nicknameFocus = 0;
					Input.clear();
				}
				// These keys jump to the last and second-to-last bottom buttons and end the frame.
				if (Input.isKey(262144)) {
					nicknameFocus = 1;
					UiKit.onSoftKey();
					ButtonGroup.setFocus(strCord, ButtonGroup.count(strCord) - 1);
					Input.clear();
					return -1;
				}
				if (Input.isKey(131072)) {
					nicknameFocus = 1;
					UiKit.onSoftKey();
					ButtonGroup.setFocus(strCord, ButtonGroup.count(strCord) - 2);
					Input.clear();
					return -1;
				}
				// The cancel group only takes input when it exists, and a press there confirms
				// with focus 2.
				if (hasCancel) {
					String ret = ButtonGroup.handle(cancelButtons, nicknameFocus == 2 ? 3 : 2);
					if (ret.endsWith("2")) {
						Input.clear();
						clicked = true;
					} else if (ret.endsWith("1")) {
						nicknameFocus = 2;
						return -1;
					}
				}
				String ret = ButtonGroup.handle(strCord, nicknameFocus == 1 ? 3 : 2);
				if (ret.endsWith("2")) {
					Input.clear();
					clicked = true;
				} else if (ret.endsWith("1")) {
					nicknameFocus = 1;
					return -1;
				}
				// 列表为空时焦点移到按钮
				if (ListBox.size(strCord) <= 0 && nicknameFocus == 0) {
					nicknameFocus = 1;
				} else {
					int listEvent = ListBox.handle(strCord, nicknameFocus != 0 ? 2 : listMode);
					nicknameIndex = ListBox.selected(strCord);

					// List events: moving past the last row focuses the buttons, -100 or lower and
					// a click focus the list (a click also confirms), and -1 moves to the cancel
					// button when there is one.
					if (listEvent == ListBox.size(strCord) && nicknameFocus == 0) {
						nicknameFocus = 1;
						Input.clear();
					} else if (listEvent <= -100) {
						nicknameFocus = 0;
					} else if (listEvent >= 10000) {
						nicknameFocus = 0;
						Input.clear();
						clicked = true;
					} else if (listEvent == -1) {
						if (hasCancel) {
							nicknameFocus = 2;
						}
						Input.clear();
					}
				}
			}

			// Confirm: a list row opens the nickname detail in own view; bottom button 0 opens
			// text dialog 2061 in state 8, button 1 disposes the list and returns 0; the cancel
			// button sends activation of -1 with source 1.
			if (input == 2 || clicked) {
				if (nicknameFocus == 0) {
					if (viewMode != 1) {
						state = 2;
						setDetailType(2);
						openDetail(nicknameDescs[nicknameIndex] + "\n \n " + nicknameDetails[nicknameIndex], 0);
					}
				} else if (nicknameFocus == 1) {
					if (ButtonGroup.focus(nicknameListId) == 0) {
						state = 8;
						TextDialog.open(TextTable.get(2061, "", (String[][]) null) + "\n");
					} else if (ButtonGroup.focus(nicknameListId) == 1) {
						ListBox.dispose(nicknameListId);
						return result;
					}
				} else if (nicknameFocus == 2 && viewMode != 1) {
					UiKit.showWaiting(TextTable.get(2062, "", (String[][]) null));
					setActivationSource(1);
					activateNickname(-1L);
				}
			}
			result = -1;
		}

		return result;
	}

	/**
	 * Draws the nickname page: panel title by view, a header with owned count/max and the worn
	 * nickname, then the list with names on the left and sub texts on the right, or an empty box
	 * with loading or empty text.
	 */
	public static void drawNicknamePage() {
		if (viewMode == 1) {
			PanelKit.drawPanel((short) 8280);
		} else {
			PanelKit.drawPanel((short) 2610);
		}

		ButtonGroup.draw(nicknameListId, nicknameFocus == 1, false);

		int nameLeft = PanelKit.panelRect[0] + 5;
		int nameTop = PanelKit.panelRect[4] + Painter.fontHeight() * 2 + 10;
		int nameW = PanelKit.panelRect[2] - 30;
		int nameH = PanelKit.panelRect[5] - 15 - Painter.fontHeight() * 2;

		UiKit.drawBox(5, PanelKit.panelRect[0] + 5, PanelKit.panelRect[4] + 4, PanelKit.panelRect[2] - 10,
				Painter.fontHeight() * 2 + 4);
		int itemSpacing = lineHeight * 2 + 8;

		// Worn ids of -1 are stored as 0 from here on.
		if (selectedNicknameId == -1L) {
			selectedNicknameId = 0L;
		}
		if (otherSelectedNicknameId == -1L) {
			otherSelectedNicknameId = 0L;
		}
		String noneText = TextTable.get(2043, "", (String[][]) null);
		String str2 = TextTable.get(2045, "", (String[][]) null);
		String str3 = TextTable.get(219, "", (String[][]) null);
		String str4 = TextTable.get(2031, "", (String[][]) null);

		// Once loaded, an empty worn name is replaced by the none text 2043 in the field itself,
		// so the header shows it in the default colour.
		if (!nicknameLoading && (viewMode == 1 ? otherSelectedNicknameName.equals("") : selectedNicknameName.equals(""))) {
			if (viewMode == 1) {
				otherSelectedNicknameName = noneText;
			} else {
				selectedNicknameName = noneText;
			}
		}

		// The header counts all ids in the list against the max: 7 ids and a max of 20 show
		// "7/20".
		UiKit.drawText(nicknameLoading ? str2 + str3
				: str2 + (viewMode == 1 ? otherNicknameIds.length : nicknameIds.length) + "/"
						+ (viewMode == 1 ? (int) otherNicknameMax : (int) nicknameMax),
				nameLeft + 5, PanelKit.panelRect[4] + 2, 0, PanelKit.colors[0]);
		UiKit.drawText(nicknameLoading ? str4 + str3 : str4, nameLeft + 5,
				PanelKit.panelRect[4] + Painter.fontHeight() + 2, 0, PanelKit.colors[0]);
		if (!nicknameLoading) {
			UiKit.drawText(viewMode == 1 ? "<" + otherSelectedNicknameName + ">" : "<" + selectedNicknameName + ">",
					nameLeft + 5 + Painter.stringWidth(str4),
					PanelKit.panelRect[4] + Painter.fontHeight() + 2, 0,
					viewMode == 1
							? otherSelectedNicknameName.equals(noneText) ? PanelKit.colors[0]
									: levelColors[(int) getNicknameLevel(otherSelectedNicknameId) == -1 ? 0
											: (int) getNicknameLevel(otherSelectedNicknameId) - 1]
							: selectedNicknameName.equals(noneText) ? PanelKit.colors[0]
									: levelColors[(int) getNicknameLevel(selectedNicknameId) == -1 ? 0
											: (int) getNicknameLevel(selectedNicknameId) - 1]);
		}

		ButtonGroup.draw(cancelButtons, nicknameFocus == 2, false);

		if (ListBox.size(nicknameListId) <= 0) {
			UiKit.drawBox(5, nameLeft, nameTop, nameW + 20, nameH);

			UiKit.drawOutlinedText(nicknameLoading ? TextTable.get(53, "", (String[][]) null)
					: TextTable.get(5, "", (String[][]) null), nameLeft + 5, nameTop + 10,
					PanelKit.colors[0], 0, 0);
		} else {
			int ckW = nameW + (ListBox.drawBar(nicknameListId, nameLeft + nameW, nameTop, nameH) ? 0 : 20);

			// Row height is the list's sixth rect value divided by the row count, less 3.
			int itemDisH = ListBox.rect(nicknameListId)[5] / ListBox.size(nicknameListId) - 3;

			short tempOffset = ListBox.rect(nicknameListId)[4];

			int[] savedClip = Painter.getClip();
			Painter.setClip(nameLeft, nameTop, ckW, nameH);

			for (int i = 0; i < ListBox.size(nicknameListId); i++) {
				int currentItemY = ListBox.itemY(nicknameListId, i);

				if (currentItemY + itemDisH - tempOffset > 0 && currentItemY - tempOffset <= nameH) {
					boolean isFocus = ListBox.selected(nicknameListId) == i && nicknameFocus == 0;
					UiKit.drawBox(5, nameLeft, nameTop + currentItemY - tempOffset, ckW, itemDisH);
					if (viewMode == 1 ? otherNicknameNames != null && otherNicknameNames[i] != null
							: nicknameNames != null && nicknameNames[i] != null) {
						UiKit.drawText(viewMode == 1 ? otherNicknameNames[i] : nicknameNames[i], nameLeft + 5,
								nameTop + currentItemY + (itemDisH - lineHeight) / 2 - tempOffset, 0,
								(viewMode == 1 ? !otherNicknameOwned[i] : !nicknameOwned[i]) ? 6579300
										: levelColors[viewMode == 1 ? otherNicknameLevels[i] - 1 : nicknameLevels[i] - 1]);
					}

					if (viewMode == 1 ? otherNicknameSubs != null && otherNicknameSubs[i] != null
							: nicknameSubs != null && nicknameSubs[i] != null) {
						String hitNum = viewMode == 1 ? otherNicknameSubs[i] : nicknameSubs[i];

						int localprintx = nameLeft + ckW
								- Painter.stringWidth(viewMode == 1 ? otherNicknameSubs[i] : nicknameSubs[i]) - 5;
						int localprinty = nameTop + currentItemY + (itemDisH - lineHeight) / 2 - tempOffset;

						int level = viewMode == 1 ? (int) otherNicknameLevels[i] : (int) nicknameLevels[i];
						int localColor;
						// Levels 1 to 4 pick levelColors[level - 1], or the fixed unowned colour
						// for unowned nicknames; higher levels use the default colour.
						if (--level < 4) {
							if (viewMode == 1 ? !otherNicknameOwned[i] : !nicknameOwned[i]) {
								localColor = 6579300;
							} else {
								int colorIndex;
								if (viewMode == 1) {
									colorIndex = otherNicknameLevels[i];
								} else {
									colorIndex = nicknameLevels[i];
								}
								colorIndex--;
								localColor = levelColors[colorIndex];
							}
						} else {
							localColor = PanelKit.colors[0];
						}

						UiKit.drawText(hitNum, localprintx, localprinty, 0, localColor);
					}

					if (isFocus) {
						UiKit.drawBox(3, nameLeft - 2, nameTop + currentItemY - 3 - tempOffset, ckW + 4, itemDisH + 6);
					}
				}
			}

			Painter.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
		}
	}

	static int getPopupMode() {
		return popupMode;
	}

	/**
	 * Builds the cooldown dialog: one "CallCoolRelive" + i button per entry placed a line apart, a
	 * bottom group with "CallCoolAll" on the left (only when there are entries) and
	 * "CallCoolReturn" on the right, and a list with rows lineHeight + 5 high. Focus starts on the
	 * per-entry buttons.
	 */
	static void initCoolList() {
		int index = 0;
		String[] itemNames = new String[coolCount + 2];
		String[] itemDecs = new String[coolCount + 2];
		short[] itemImages = new short[coolCount + 2];

		for (int i = 0; i < coolCount; i++) {
			itemNames[i] = "CallCoolRelive" + i;
			itemDecs[i] = "";
			itemImages[i] = 3553;
		}

		// The last two slots of the name arrays hold the return and pay-all buttons, which is why
		// the arrays are coolCount + 2 long.
		itemNames[coolCount] = "CallCoolReturn";
		itemDecs[coolCount] = "";
		itemImages[coolCount] = 2547;

		itemNames[coolCount + 1] = "CallCoolAll";
		itemDecs[coolCount + 1] = "";
		itemImages[coolCount + 1] = 3579;

		ButtonGroup.init(coolButtons, true);

		ListBox.dispose(coolListId);

		for (int i = 0; i < coolCount; i++) {
			ButtonStyles.register(itemNames[i], 8, itemImages[i], itemImages[i], itemDecs[i], wideButtonWidth);
		}
		if (coolCount != 0) {
			ButtonStyles.register(itemNames[coolCount + 1], 8, itemImages[coolCount + 1], itemImages[coolCount + 1],
					itemDecs[coolCount + 1], wideButtonWidth);
		}
		ButtonStyles.register(itemNames[coolCount], 8, itemImages[coolCount], itemImages[coolCount],
				itemDecs[coolCount], buttonWidth);

		if (ButtonGroup.size(coolButtons) == 0) {
			for (int i = 0; i < coolCount; i++) {
				ButtonGroup.add(coolButtons, itemNames[i],
						(short) (UiKit.dialogX + UiKit.dialogW - buttonWidth - 5 - buttonWidth / 2),
						(short) (UiKit.dialogY + 10 + Animator.frameHeight(2933, 0) + 10 + lineHeight * i + 5));
			}
		}
		// With entries, bottom index 0 is pay-all and 1 is return; with none, return is index 0.
		if (ButtonGroup.size(coolReturnButtons) == 0) {
			if (coolCount != 0) {
				ButtonGroup.add(coolReturnButtons, itemNames[coolCount + 1], (short) (UiKit.dialogX + 5),
						(short) (UiKit.dialogY + UiKit.dialogH - 4 - buttonHeight));
			}
			ButtonGroup.add(coolReturnButtons, itemNames[coolCount],
					(short) (UiKit.dialogX + UiKit.dialogW - buttonWidth - 5),
					(short) (UiKit.dialogY + UiKit.dialogH - 4 - buttonHeight));
		}

		int comListY = UiKit.dialogY + 10 + Animator.frameHeight(2933, 0);
		int comListH = UiKit.dialogY + UiKit.dialogH - 2 - buttonHeight - 20 - comListY;
		short[] comRect = { (short) (UiKit.dialogX + 5), (short) (comListY + 5),
				(short) (Screen.width() - 10 - UiKit.dialogX * 2), (short) comListH };

		if (ListBox.create(coolListId, comRect) == 0) {
			for (; index < coolCount; index++) {
				ListBox.addItem(coolListId, lineHeight + 5);
			}
		}

		coolFocus = 1;
	}

	/**
	 * Runs one frame of the cooldown dialog. Keys 1 and 2 move the list selection along with the
	 * entry buttons, keys 262144 and 131072 jump to the bottom buttons, and a confirm opens the
	 * pay confirm for one entry or for all. Returns 0 on the return button, or on any bottom
	 * confirm when there are no entries, and -1 otherwise.
	 */
	static int updateCoolList() {
		int listMode = 3;
		int result = 0;
		String strCord = coolListId;
		int input = UiKit.checkState();
		ListBox.selected(strCord);
		ButtonGroup.focus(coolButtons);

		boolean clicked = false;
		if (input == 0) {
			if (coolFocus == 2) {
				if (ButtonGroup.focus(coolReturnButtons) == 0 && Input.isKey(1)) {
					coolFocus = 1;
					Input.clear();
				}
			} else if (coolFocus == 1) {
				// From the last entry button key 2 moves to the bottom buttons; on each key the
				// list selection is set to the button focus minus or plus one.
				if (ButtonGroup.focus(coolButtons) == coolCount - 1 && Input.isKey(2)) {
					coolFocus = 2;
					ListBox.select(coolListId, ButtonGroup.focus(coolButtons) - 1);
					Input.clear();
				} else if (ButtonGroup.focus(coolButtons) == 0 && Input.isKey(1)) {
					Input.clear();
					ListBox.select(coolListId, ButtonGroup.focus(coolButtons) - 1);
				} else if (Input.isKey(1)) {
					ListBox.select(coolListId, ButtonGroup.focus(coolButtons) - 1);
				} else if (Input.isKey(2)) {
					ListBox.select(coolListId, ButtonGroup.focus(coolButtons) + 1);
				}
			}

			if (Input.isKey(262144)) {
				coolFocus = 2;
				UiKit.onSoftKey();
				ButtonGroup.setFocus(coolReturnButtons, 1);
				Input.clear();
				return -1;
			}

			if (Input.isKey(131072)) {
				coolFocus = 2;
				UiKit.onSoftKey();
				ButtonGroup.setFocus(coolReturnButtons, 0);
				Input.clear();
				return -1;
			}

			String event = ButtonGroup.handle(coolReturnButtons, coolFocus == 2 ? 3 : 2);
			if (event.endsWith("2")) {
				Input.clear();
				clicked = true;
			} else if (event.endsWith("1")) {
				coolFocus = 2;
				Input.clear();
				return -1;
			}

			event = ButtonGroup.handle(coolButtons, coolFocus == 1 ? 3 : 2);
			if (event.endsWith("2")) {
				Input.clear();
				clicked = true;
			} else if (event.endsWith("1")) {
				coolFocus = 1;
				return -1;
			}
			// 列表为空时焦点移到按钮
			if (ListBox.size(strCord) <= 0 && coolFocus == 0) {
				coolFocus = 1;
			} else {
				int listEvent = ListBox.handle(strCord, coolFocus != 0 ? 2 : listMode);

				if (listEvent == ListBox.size(strCord) && coolFocus == 0) {
					coolFocus = 1;
				} else if (listEvent <= -100) {
					coolFocus = 0;
				} else if (listEvent >= 10000) {
					coolFocus = 0;
					Input.clear();
					clicked = true;
				} else if (listEvent == -1) {
					coolFocus = 2;
					Input.clear();
				}
			}
		}
		// Each entry button is moved every frame to its row's position after scrolling, centred on
		// the row height.
		short scollY = ListBox.rect(coolListId)[4];
		int comListX = UiKit.dialogX + UiKit.dialogW - buttonWidth - 5 - buttonWidth / 2;
		int comY = UiKit.dialogY + 10 + Animator.frameHeight(2933, 0) + 5;

		for (int i = 0; i < coolCount; i++) {
			ButtonGroup.moveTo(coolButtons, "CallCoolRelive" + i, comListX,
					ListBox.itemY(coolListId, i) - scollY + comY + (lineHeight + 5 - buttonHeight) / 2);
		}

		// Focus 1 asks to pay for the focused entry (mode 0, its cost), focus 2 with button 0 asks
		// to pay for all (mode 1, totalCoolCost); both go to state 4.
		if (input == 2 || clicked) {
			if (coolFocus == 1) {
				state = 4;
				setActivateMode(0);
				UiKit.showConfirm(TextTable.get(2048, "",
						new String[][] { { "", "" + coolCosts[ButtonGroup.focus(coolButtons)] } }), 0);
				result = -1;
			} else if (coolFocus == 2) {
				if (coolCount != 0) {
					if (ButtonGroup.focus(coolReturnButtons) == 0) {
						state = 4;
						setActivateMode(1);
						UiKit.showConfirm(TextTable.get(2049, "",
								new String[][] { { "", "" + totalCoolCost } }), 0);
						result = -1;
					} else if (ButtonGroup.focus(coolReturnButtons) != 1) {
						result = -1;
					}
				}
			} else {
				result = -1;
			}
		} else {
			result = -1;
		}

		return result;
	}

	/**
	 * Draws the cooldown dialog: bottom buttons, then each row's name and remaining time in time
	 * format, or text 5 when empty; the entry buttons are drawn inside the list clip.
	 */
	static void drawCoolList() {
		PanelKit.drawDialogPanel((short) 3576);

		ButtonGroup.draw(coolReturnButtons, coolFocus == 2, false);

		short listX = ListBox.rect(coolListId)[0];
		short listY = ListBox.rect(coolListId)[1];
		short listW = ListBox.rect(coolListId)[2];
		short listH = ListBox.rect(coolListId)[3];

		UiKit.drawBox(5, listX, listY - 3, listW - 5, listH + 3);
		if (ListBox.size(coolListId) <= 0) {
			UiKit.drawBox(5, listX, listY, listW, listH);
			UiKit.drawOutlinedText(TextTable.get(5, "", (String[][]) null), listX + 5, listY + 10,
					PanelKit.colors[0], 0, 0);
		} else {
			int itemTextWidth = Screen.width() - UiKit.dialogX * 2 - 20;

			PanelKit.drawListBackground();

			ListBox.drawBar(coolListId, listX + listW - 5, listY, listH);

			int disH = ListBox.rect(coolListId)[5] / ListBox.size(coolListId) - 3;

			short tempOffset = ListBox.rect(coolListId)[4];

			int[] clip = Painter.getClip();
			Painter.setClip(listX, listY + 2, listW, listH - 2);

			for (int i = 0; i < ListBox.size(coolListId); i++) {
				int top = ListBox.itemY(coolListId, i);
				if (top + disH - tempOffset > 0 && top - tempOffset <= listH) {
					String cName = TextTable.get(2050, "", new String[][] { { "", coolNames[i] } });
					// Text that fits beside the buttons uses texts 2050 and 2051; longer text
					// shows the name in its level colour and ": time" after it. The time is
					// recomputed every frame.
					if (Painter.stringWidth(cName + UiKit.formatTime(getCoolRemaining(i))) < listW - wideButtonWidth) {
						UiKit.drawText(cName + UiKit.formatTime(getCoolRemaining(i)), listX + 5,
								listY + top - tempOffset + (lineHeight + 5 - lineHeight) / 2, 0, PanelKit.colors[0]);
						UiKit.drawText(TextTable.get(2051, "", new String[][] { { "", coolNames[i] } })
								+ UiKit.formatTime(getCoolRemaining(i)),
								Painter.stringWidth("") + (listX + 5), (lineHeight + 5 - lineHeight) / 2 + (listY + top - tempOffset), 0,
								levelColors[(int) getNicknameLevel(coolIds[i]) == -1 ? 0 : (int) getNicknameLevel(coolIds[i]) - 1]);
						UiKit.drawText(TextTable.get(2051, "", new String[][] { { "", "" } })
								+ UiKit.formatTime(getCoolRemaining(i)),
								listX + 5 + Painter.stringWidth("" + coolNames[i]), top + listY - tempOffset + (lineHeight + 5 - lineHeight) / 2,
								0, PanelKit.colors[0]);
					} else {
						UiKit.drawText(coolNames[i] + ": " + UiKit.formatTime(getCoolRemaining(i)), listX + 5,
								(lineHeight + 5 - lineHeight) / 2 + (listY + top - tempOffset), 0,
								levelColors[(int) getNicknameLevel(coolIds[i]) == -1 ? 0 : (int) getNicknameLevel(coolIds[i]) - 1]);
						UiKit.drawText(": " + UiKit.formatTime(getCoolRemaining(i)), listX + 5 + Painter.stringWidth(coolNames[i]),
								top + listY - tempOffset + (lineHeight + 5 - lineHeight) / 2, 0, PanelKit.colors[0]);
					}
				}
			}

			ButtonGroup.draw(coolButtons, coolFocus == 1, false);
			Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	/**
	 * Shows message 2063 and ends the waiting mark; drawCoolMessage adds the first cooldown's time
	 * to the message text.
	 */
	static void showCoolMessage() {
		UiKit.showMessage(TextTable.get(2063, "", (String[][]) null));
		UiKit.setWaiting(false);
	}

	/**
	 * 0 only when the dialog answers with its first button.
	 */
	static int updateCoolMessage() {
		return UiKit.dialogResult() == 0 ? 0 : -1;
	}

	/**
	 * Draws the message box itself so the remaining time of the first cooldown can be appended to
	 * the text; single-line text is centred, longer text wraps. The mask is painted once.
	 */
	static void drawCoolMessage() {
		if (needBackground) {
			needBackground = false;

			PanelKit.drawMask(1714690, 80, 0, 0, Screen.width(), Screen.height());
		}

		UiKit.drawBox(4, UiKit.msgX, UiKit.msgY - 10, UiKit.msgW, UiKit.msgH + 20);

		int off;
		if (UiKit.msgButtons != null) {
			off = UiKit.msgButtonsHeight;
		} else {
			off = 0;
		}

		UiKit.drawBox(5, UiKit.msgX + 5, UiKit.msgY - 10 + 5, UiKit.msgW - 10, UiKit.msgH - 10 - off + 20);

		Painter.setColor(PanelKit.colors[0]);
		if (Painter.stringWidth(UiKit.msgText) < UiKit.msgW - 14
				&& UiKit.textHeight(UiKit.msgText, UiKit.msgW - 14) <= Painter.fontHeight()) {
			Painter.drawWrapped(UiKit.msgText + UiKit.formatTime(getCoolRemaining(0)),
					UiKit.msgX + 10 + (UiKit.msgW - 14 - Painter.stringWidth(UiKit.msgText)) / 2, UiKit.msgY + 7,
					UiKit.msgX + 10, UiKit.msgY + 7, UiKit.msgW - 20, UiKit.msgH - 10 - off);
		} else {
			Painter.drawWrapped(UiKit.msgText + UiKit.formatTime(getCoolRemaining(0)), UiKit.msgX + 10, UiKit.msgY + 7,
					UiKit.msgX + 10, UiKit.msgY + 7, UiKit.msgW - 20, UiKit.msgH - 10 - off);
		}

		ButtonGroup.drawPopup(UiKit.msgButtons, true);
	}

	/**
	 * Prepares the new-achievement popup: button 0 views the achievements, button 1 closes, the
	 * list gets at most three rows, and focus starts on the buttons.
	 */
	public static void initNewPopup() {
		popupOpened = true;
		mixedLevels = false;

		int titleH = Animator.frameHeight(2933, 0);

		popupRowHeight = 30;

		int comListY = titleH + popupY + 10;

		int comListH = popupY + popupH - buttonHeight - 9 - comListY - 10;

		int leftW = UiKit.imageWidth(41);
		int rightW = UiKit.imageWidth(40);
		int bottomHeight = UiKit.imageHeight(40);

		String[] ucRight = { "", "" };
		String[] ucLeft = { "", "" };
		// view achievements and return: the art of the same popup in AchieveTaskPanel.openAchievePopup
		short[] images = { 3496, 2547 };

		ButtonStyles.register(ucRight[0], 41, images[0], images[0], ucLeft[0], leftW);
		ButtonStyles.register(ucRight[1], 40, images[1], images[1], ucLeft[1], rightW);

		ButtonGroup.init(popupButtons, true);
		if (ButtonGroup.size(popupButtons) == 0) {
			ButtonGroup.addAt(popupButtons, ucRight[0], PanelKit.panelRect[0],
					PanelKit.panelRect[1] + PanelKit.panelRect[3] - 15 - bottomHeight);
			ButtonGroup.addAt(popupButtons, ucRight[1], PanelKit.panelRect[0] + PanelKit.panelRect[2] - rightW,
					PanelKit.panelRect[1] + PanelKit.panelRect[3] - 15 - bottomHeight);
		}

		popupListRect = new short[] { (short) (PanelKit.panelRect[0] + 5),
				(short) (PanelKit.panelRect[4] + 5), (short) (PanelKit.panelRect[2] - 10),
				(short) (PanelKit.panelRect[5] - 10) };
		ListBox.clear(popupListId);

		// More than two new achievements show three rows: 5 give 3, 2 give 2.
		int count = newAchCount;
		if (count > 2) {
			count = 3;
		}

		ListBox.create(popupListId, popupListRect);

		for (int i = 0; i < count; ++i) {
			ListBox.addItem(popupListId, popupRowHeight);
		}

		popupFocus = 1;
	}

	// Names other screens call this one by.
	public static void clearState() {
		clearData();
	}

	public static void setMode(int newMode) {
		open(newMode);
	}

	public static int updateState() {
		return update();
	}

	public static void render() {
		draw();
	}

	/**
	 * Sets the tab without loading it or rebuilding the list.
	 */
	public static void setTab(int tab) {
		tabIndex = tab;
	}

	public static void setFilter(int mode) {
		setViewMode(mode);
	}

	/** Text height the world map leaves free under its city rows for the achievement tip. */
	public static int smallTextHeight = lineHeight;

	/** Reply of the adventure request: a status byte and the message to show. */
	static byte readResult(String key) {
		// Ends the waiting mark before showing the reply's message.
		UiKit.setWaiting(false);
		byte status = Packet.readByte(key);
		UiKit.showMessage(Packet.readString(key));
		return status;
	}

	/**
	 * The status is ignored; only the message is shown.
	 */
	public static void onGeneralAdventure(String key) {
		readResult(key);
	}
}

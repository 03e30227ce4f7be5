/*
 * Runs a paged army-and-notice menu screen with four tabs over ArmyData, plus the sub-screens
 * reached from it. Each frame, update() sends input to the handler picked by screenState, and
 * updateFrame() draws the view for that same state. Picking an entry sets selectedId,
 * selectedItemKey and actionKind, then opens the action popup; handleActionPop turns the chosen
 * action into the catalog, march detail, battle or garrison screens. Those sub-screens keep their
 * own step in menuMode, subState or battleStage, and all of them share the paging fields that each
 * init*Tab and openCatalog recompute. Data requests go out through sendArmyRequest, and replies
 * reach onMoveParams; enter() must run first because every list layout reads the bounds that
 * initLayout builds.
 */
package valneRen.game;

import scriptAPI.extAPI.ServerConfig;
import scriptAPI.core.Images;
import scriptAPI.core.Input;
import scriptAPI.core.Painter;
import scriptAPI.core.Platform;
import scriptAPI.core.Streams;
import scriptAPI.core.SystemInfo;
import valneRen.PageManager;
import valneRen.data.ArmyData;
import valneRen.data.CityData;
import valneRen.data.HeroData;
import valneRen.data.MapData;
import valneRen.data.RegionNames;
import valneRen.data.TextRes;
import valneRen.game.comUI.ButtonGroup;
import valneRen.game.comUI.ButtonStyles;
import valneRen.game.comUI.ComponentCache;
import valneRen.game.comUI.ScrollList;
import valneRen.game.comUI.TabBar;
import valneRen.gameHD.HdInput;
import valneRen.net.Sender;

public class ArmyMenuScreen {

	/**
	 * Current main-menu tab, 0 to 3, matching the rows of menuItems. initLayout sets it to -1 so
	 * that the first TabBar.update in handleMenuInput counts as a tab change and builds that tab's
	 * list.
	 */
	static byte menuTab;
	/**
	 * Position of the chosen row across all pages of the current tab, computed as tabPageIndex *
	 * itemsPerPage + row. Example: page 2 with 5 rows per page, third row, gives 12.
	 */
	static byte selectedIndex;
	final static String MENU_KEY = "menu";
	final static String MENU_TAB_KEY = "menutab";
	/**
	 * Height of one paged-list row: two font lines, raised to at least 40, plus three times
	 * itemPadding. With a 16 px font this gives 32, raised to 40, plus 9, so 49.
	 */
	static short itemHeight;
	/**
	 * Each bounds array holds {x, y, width, height}. initLayout fills them, and the tap and hover
	 * tests read them in that same order.
	 */
	static short[] prevButtonBounds;
	static short[] nextButtonBounds;
	static short[] pageButtonBounds;
	/**
	 * Number of pages in the list on show, never below 1, so an empty list still has a single
	 * page.
	 */
	static int pageCount;
	/**
	 * Rows on the last page. With 10 rows per page: 23 items give 3, 20 items give 10, 7 items
	 * give 7, and 0 items give 0.
	 */
	static int lastPageItemCount;
	/**
	 * How many rows fit in listBounds' height, found by dividing that height by itemHeight plus a
	 * 5 px gap.
	 */
	static int itemsPerPage;
	/**
	 * Spacing between rows. It starts at 5 only to size the page, then gets the leftover height
	 * shared evenly over itemsPerPage + 1 gaps.
	 */
	static int rowGap;
	/**
	 * Entry count of the "all" tab, taken from ArmyData.allEntries().
	 */
	static byte itemCount;
	/**
	 * Group counts for the march tab (tab2ItemCount), warning tab (tab3ItemCount) and garrison tab
	 * (slotsT), from ArmyData.groupsOf(1), (2) and (3).
	 */
	static short tab2ItemCount;
	static short tab3ItemCount;
	static short slotsT;
	/**
	 * Picks which button set showActionPopup builds and which key check isSelectionValid runs. It
	 * is set from the entry's kind and state when an entry is chosen.
	 */
	static byte actionKind;
	/**
	 * Index of the chosen entry in the ArmyData arrays for its kind. The sub-screens recompute it
	 * from selectedItemKey each frame, because a reload can reorder those arrays.
	 */
	static short selectedId;
	/**
	 * Server key of the chosen entry, captured when it was picked. It is used to find the entry
	 * again after a reload and to check, in isSelectionValid, that the index still points at it.
	 */
	static long selectedItemKey;
	/**
	 * Key of the single member chosen inside a march or garrison list; the "back" and single
	 * "send" actions act on it.
	 */
	static long targetId;
	/**
	 * Catalog kind: 1 marches (armyKeys), 2 warnings (warnKey), 3 garrisons (defendKey), as the
	 * branches in handleCatalogInput read them.
	 */
	public static byte category;
	/**
	 * Group index inside the category. It is passed to ArmyData.itemsOf and indexes
	 * ArmyData.pageStamps when more items are requested.
	 */
	public static int categoryIndex;
	/**
	 * Focus in the adjust view: 0 is the member list, 1 the bottom buttons, and 2 means the
	 * strength popup is open and handleAdjust reads its result.
	 */
	static byte adjustFocus;
	/**
	 * Member row chosen in the adjust list, decoded from the ScrollList.update result.
	 */
	static int adjustIndex;
	/**
	 * True when the strength choice applies to the whole march key, false when it applies to the
	 * single member at adjustIndex.
	 */
	static boolean adjustWholeArmy;
	/**
	 * Battle screen step: 0 shows the warning detail with attack and back buttons, 1 hands input
	 * and drawing to WarManager's battle view.
	 */
	static int battleStage;

	static final int MODE_NONE = 0;
	static final int MODE_ACTIVE = 1;

	static short[] attackButtonBounds;
	static short[] confirmButtonBounds;
	/**
	 * Focused button of the warning detail: 0 attack, 1 back.
	 */
	static byte choiceIndex;
	/**
	 * Step of the garrison screen: 0 member list, 1 confirm box, 2 action popup, 3 recall
	 * confirmation, 4 city picker, 5 send confirmation.
	 */
	static int subState;
	static final int PHASE_IDLE = 0;
	static final int PHASE_SELECT = 1;
	static final int PHASE_CONFIRM = 2;
	static final int PHASE_WAIT = 3;
	static final int PHASE_RESULT = 4;
	static final int PHASE_CLOSE = 5;
	/**
	 * 1 sends only the member in targetId, 0 sends the whole armyIds list. It also decides whether
	 * cancelling the city picker returns to the list (1) or closes the screen (0).
	 */
	static byte sendAllFlag;
	/**
	 * Member keys of the garrison in selectedId, loaded by layoutArmyList.
	 */
	static long[] armyIds;
	static final String ARMY_KEY = "army";
	static short[] sendAllButtonBounds;
	static short[] sendButtonBounds;
	/**
	 * Focus on the garrison screen: 1 the member list, 2 the left button, 3 the right button; 0 is
	 * reached when ScrollList.update returns -1.
	 */
	static byte armyButtonIndex;
	/**
	 * Who started the last data request: 0 for the main menu, -1 for catalog paging.
	 * onNoticeResult rebuilds the "all" tab only for 0.
	 */
	static int origin;
	/**
	 * Time of the last manual refresh, checked against PageManager.now() to space out refreshes.
	 */
	static long lastNoticeTime;
	/**
	 * Catalog focus: 0 the item list, 1 the bottom buttons. It picks the ButtonGroup update mode
	 * and whether the buttons draw as focused.
	 */
	public static byte catalogMode;
	/**
	 * Item ids of the open catalog, in server order. A value of -1 marks a slot not yet loaded,
	 * which hasEmptySlot detects.
	 */
	public static short[] itemIds;
	/**
	 * Current catalog page, zero-based. It is kept between openings of the catalog and clamped
	 * when the list shrinks.
	 */
	public static int pageIndex;
	/**
	 * Items asked for per catalog request: itemsPerPage * PAGE_STEP, so one request covers ten
	 * pages.
	 */
	public static int scrollLimit;
	/**
	 * Catalog pages are fetched in blocks of this many. Page p lies in block p / 10; for example
	 * page 23 is in block 2.
	 */
	public static final int PAGE_STEP = 10;
	/**
	 * Step of the march detail screen, 0 to 6. handleArmyInput and drawArmy switch on it: list,
	 * adjust, popup, recall confirmation, speedup, cancel confirmation, info panel.
	 */
	static byte menuMode;
	static final byte MODE_0 = 0;
	static final byte MODE_1 = 1;
	static final byte MODE_2 = 2;
	static final byte MODE_3 = 3;
	static final byte MODE_4 = 4;
	static final byte MODE_5 = 5;
	static final byte MODE_6 = 6;
	/**
	 * Member keys of the march in selectedId; each one becomes a row of the march list and of the
	 * adjust list.
	 */
	static long[] armyIdList;
	static final String ARMY_PAGE_KEY = "army";
	/**
	 * Focus on the march detail: 0 the member list, 1 the bottom buttons.
	 */
	static byte armyAdjustState;
	/**
	 * Key of the last activated march button, with ButtonGroup's trailing state digit removed so
	 * it can be compared with plain keys.
	 */
	static String lastArmyAction = "";
	/**
	 * Active sub-screen; update() and updateFrame() dispatch on it using the SCREEN_* values.
	 */
	public static int screenState;
	/**
	 * Screen that a closing action popup hands control back to, either SCREEN_MAIN or
	 * SCREEN_CATALOG; -1 once it has been used.
	 */
	public static int returnScreen;
	public static final int SCREEN_MAIN = 0;
	public static final int SCREEN_ACTION = 5;
	public static final int SCREEN_SPARE = 1;
	public static final int SCREEN_ARMY = 2;
	public static final int SCREEN_BATTLE = 3;
	public static final int SCREEN_SEND = 4;
	public static final int SCREEN_CATALOG = 6;
	/**
	 * contentBounds is the page frame from PanelHelper. menuBounds and listBounds are inset from
	 * it by layoutBounds, and the two tab bounds hold the bottom buttons.
	 */
	static short[] contentBounds;
	static short[] menuBounds;
	static short[] listBounds;
	static short[] secondTabBounds;
	static short[] firstTabBounds;
	/**
	 * Main-menu focus: 0 the list, 1 the left refresh button, 2 the right exit button, 3 set while
	 * the page is exiting.
	 */
	static byte menuFocus;
	/**
	 * Screen size and font height are read once, when the class loads.
	 */
	final static int screenWidth = SystemInfo.screenWidth();
	final static int screenHeight = SystemInfo.screenHeight();
	final static int lineHeight = Painter.fontHeight();
	final static int smallMargin = UiHelper.buttonHeight(8);
	/**
	 * Size step that scales with screen width: 240 px gives 5, 480 px gives 10.
	 */
	static int uiScale = ArmyMenuScreen.screenWidth * 5 / 240;
	static int unusedCounter = 0;
	static int contentWidth = 0;
	static int rowHeight = 0;
	/**
	 * Starting sizes only; enter() replaces both with button widths.
	 */
	static short panelWidth = (short) (ArmyMenuScreen.uiScale * 2 + 40);
	static short panelHeight = (short) (ArmyMenuScreen.uiScale * 2 + 60);
	// tabs 0 all, 1 marches, 2 warnings, 3 garrisons: {normal, selected}
	static final short[][] menuItems = { { 10270, 10271 }, { 10272, 10273 }, { 10274, 10275 }, { 10276, 10277 } };
	/**
	 * Which paging control the pointer is over: 0 previous, 1 next, 2 page indicator, -1 none. The
	 * arrows draw image 10251 while hovered instead of 10250.
	 */
	static byte hoverButton = -1;
	/**
	 * Page shown on the main-menu tabs. It is -1 until initAllTab first sets it, and the march,
	 * warning and garrison inits reset it to 0.
	 */
	static int tabPageIndex = -1;
	/**
	 * Inner padding of a list row. It is added three times to itemHeight and offsets the text
	 * baseline inside the row frame.
	 */
	static int itemPadding = 3;
	static byte[] slotOrder = {0, 1, 2};
	/**
	 * These three strings serve as button keys for the adjust view's left, right and middle
	 * buttons.
	 */
	static String headerText = "";
	static String footerText = "";
	static String middleText = "";
	/**
	 * Strength popup keys that handleAdjust compares against the popup result once its trailing
	 * digit is removed.
	 */
	static String STRONG_ACTION = "strong";
	static String WEAK_ACTION = "weak";
	static String WALL_ACTION = "wall";
	static String POP_RETURN_ACTION = "Popreturn";
	static String ADJUST_KEY = "adjust";
	static String ADJUST_POP_KEY = "adjustpop";
	static String ADJUST_MENU_KEY = "adjust";
	/**
	 * True from sendArmyRequest until onNoticeResult; while it is set, drawCatalog shows a loading
	 * box instead of rows.
	 */
	static boolean requestPending = false;
	/**
	 * Catalog page move held back until the requested block arrives, in the encoding noted in
	 * updatePageIndex; -1 when none is pending.
	 */
	static short pendingPage = -1;

	// ==================== Action Popup ====================

	static int handleActionPop() {
		// A reload may have moved or dropped the entry. In that case a message is shown and 0 is
		// returned so the caller closes the popup instead of acting on the wrong entry.
		if (!isSelectionValid()) {
			UiHelper.showMessage(TextRes.get(14, "", (String[][]) null) + "!");
			return 0;
		}

		// Only results ending in "2" trigger an action. The digit is stripped to recover the
		// action key; any other result returns -1 and keeps the popup open.
		String action = PanelHelper.popupResult();
		if (action.endsWith("2")) {
			action = action.substring(0, action.length() - 1);
			if (action.equals("actionpop_speedup")) {
				// Speedup switches to the march screen in mode 4, so from then on handleArmyInput
				// drives the speedup dialog. WarManager.cityId gets the march key.
				screenState = 2;
				menuMode = 4;
				WarManager.cityId = ArmyData.armyKeys()[selectedId];
				int armyType = ArmyData.armyType(selectedId);
				// March types 8, 9 and 10 cannot be sped up: a message is shown and the popup
				// closes.
				if (armyType == 8 || armyType == 9 || armyType == 10) {
					UiHelper.showMessage(TextRes.get(15, "", (String[][]) null));
					return 0;
				}
				// Types 0 to 3, 6, and type 4 with flag 0 must have more than 1,200,000 ms (20
				// minutes) left; every other type opens the dialog in its other form, 13, with no
				// time check.
				if ((armyType == 3 || armyType == 2 || armyType == 1 || armyType == 0
						|| (armyType == 4 && ArmyData.armyFlag(selectedId) == 0) || armyType == 6)) {
					// speeding up needs more than 20 minutes left, except on the test server
					if (ArmyData.armyRemainingTime(selectedId) > 1200000L
							|| ServerConfig.serverUrls()[0].equals("http://203.0.113.10:28020/")) {
						ActionDialogs.openSpeedup(12, 5412);
					} else {
						UiHelper.showMessage(TextRes.get(16, "", (String[][]) null));
						return 0;
					}
				} else {
					ActionDialogs.openSpeedup(13, 5412);
				}
			} else if (action.equals("actionpop_expcheck")) {
				PanelHelper.showBackground = true;
				// Opens the march detail with the background image turned on.
				openArmy();
			} else if (action.equals("actionpop_infoBattle") || action.equals("actionpop_infoBattle")) {
				// Opens the battle report for the chosen key through confirmAction, then closes
				// the popup.
				confirmAction(selectedItemKey, 0);
				return 0;
			} else if (action.equals("actionpop_detectcheck")) {
				// Clears this page's buttons, styles and tabs and hands over to the detect page,
				// returning 0.
				clearComponents();
				DetectPage.init();
				PageManager.switchPage(24);
				return 0;
			} else if (action.equals("actionpop_attack")) {
				// Goes straight to battle step 1 with side 4, skipping the warning detail that
				// openBattleLayout would show.
				screenState = 3;
				battleStage = 1;
				WarManager.openBattle(null, 4, ArmyData.warnKey(selectedId), ArmyData.warnAttackerName(selectedId));
			} else if (action.equals("actionpop_warncheck")) {
				PanelHelper.showBackground = true;
				// Shows the warning detail (battle step 0), where the player picks attack or back.
				openBattleLayout();
			} else if (action.equals("actionpop_callback")) {
				// Opens the garrison screen and at once asks for recall confirmation. subState 3
				// makes handleArmyCallbackInput read the answer.
				openArmyCallback();
				UiHelper.showConfirm(TextRes.get(17, "", (String[][]) null), 0);
				subState = 3;
			} else if (action.equals("actionpop_garcheck")) {
				PanelHelper.showBackground = true;
				openArmyCallback();
			} else if (action.equals("actionpop_send")) {
				// A single member can only be sent while garrisonState is 0. sendAllFlag 1 sends
				// only targetId, and subState 4 starts the city picker.
				if (ArmyData.garrisonState(selectedId) != 0) {
					UiHelper.showMessage(TextRes.get(18, "", (String[][]) null) + "!");
					return 0;
				}
				sendAllFlag = 1;
				subState = 4;
				ActionDialogs.openCitySelect(0, 0);
			} else if (action.equals("actionpop_sendall")) {
				if (ArmyData.garrisonState(selectedId) != 0) {
					UiHelper.showMessage(TextRes.get(18, "", (String[][]) null));
					return 0;
				}
				// openArmyCallback runs first so that screenState 4 and armyIds are set. The flag
				// is then 0, so the whole member list is sent after a city is picked.
				openArmyCallback();
				sendAllFlag = 0;
				subState = 4;
				ActionDialogs.openCitySelect(0, 0);
			} else if (action.equals("actionpop_back")) {
				// Recalls only the member in targetId. The waiting dialog stays until the reply
				// arrives, and 0 closes the popup.
				WarManager.resultCode = 2;
				WarManager.sendRecall(0, new long[] { targetId });
				UiHelper.showWaiting(TextRes.get(19, "", (String[][]) null));
				return 0;
			} else if (action.equals("actionpop_return")) {
				// Resetting the group removes the popup buttons before the caller closes the
				// popup.
				ButtonGroup.reset("actionpop", true);
				return 0;
			}
		}
		// -1 covers both "nothing chosen yet" and branches that already switched screenState. It
		// stops update() from overwriting their new screen with returnScreen.
		return -1;
	}

	static void redrawPanel() {
		PanelHelper.drawStateBox();
	}

	// ==================== Catalog ====================
	public static int findItemRow() {
		// Goes through itemIds in order and, for the first id found in any group of the category,
		// returns that group's index. Example: itemIds {-1, 7} and groups {{3}, {5, 7}} give 1.
		// update() reopens the catalog on that group after a reload.
		short[][] groups = ArmyData.groupsOf(category);
		for (int i = 0; i < itemIds.length; i++) {
			for (int j = 0; j < groups.length; j++) {
				for (int k = 0; k < groups[j].length; k++) {
					if (groups[j][k] == itemIds[i]) {
						return j;
					}
				}
			}
		}
		// No id matched: update() then returns to the main menu.
		return -1;
	}

	public static int handleCatalogInput() {
		// While a dialog is open, only its result is read; any answer hides it. -1 keeps the
		// catalog open underneath.
		if (UiHelper.openFlag) {
			if (UiHelper.dialogResult() >= 0) {
				UiHelper.setDialogVisible(false);
			}
			return -1;
		}

		// Pointer state 0 processes taps and keys. State 2, or a button activation that sets
		// needRedraw, runs the confirm block further down.
		int pointerState = UiHelper.pointerState();
		boolean needRedraw = false;
		if (pointerState == 0) {
			// A touch state of 0 ends the catalog (return 0), and update() then rebuilds the
			// current tab.
			if (HdInput.touchState() == 0) {
				return 0;
			}
			// With the buttons focused and the first button highlighted, key 1 moves focus back to
			// the list.
			if (catalogMode == 1 && ButtonGroup.focusIndex("catalog") == 0
					&& (Input.keyPressed(1) || Input.keyHeld(1))) {
				catalogMode = 0;
				Input.clearKeys();
				return -1;
			}

			// Update mode 3 drives the buttons while they hold focus, 2 otherwise. A result ending
			// in "2" activates the focused button; a result ending in "1" only moves focus onto
			// the buttons.
			String result = ButtonGroup.update("catalog", catalogMode == 1 ? 3 : 2);
			if (result.endsWith("2")) {
				catalogMode = 1;
				Input.clearKeys();
				needRedraw = true;
			} else if (result.endsWith("1")) {
				catalogMode = 1;
				return -1;
			}

			// pages not loaded yet are requested from the server first
			if (HdInput.isTapped(prevButtonBounds[0], prevButtonBounds[1], prevButtonBounds[2], prevButtonBounds[3])) {
				// Page 0 has no page before it. If the previous page still has unloaded slots, its
				// block is requested and the move waits for the reply; pendingPage 0 makes
				// updatePageIndex step back then.
				if (pageIndex <= 0) {
					pageIndex = 0;
				} else if (hasEmptySlot(pageIndex - 1)) {
					// Block index = page / PAGE_STEP. Example: going back from page 20 to page 19
					// requests block 1.
					sendArmyRequest(-1, ArmyData.pageStamps[categoryIndex], (pageIndex - 1) / PAGE_STEP, scrollLimit);
					pendingPage = 0;
				} else {
					pageIndex--;
				}
			} else if (HdInput.isTapped(nextButtonBounds[0], nextButtonBounds[1], nextButtonBounds[2], nextButtonBounds[3])) {
				// The last page has no page after it. pendingPage 1 makes updatePageIndex step
				// forward once the requested block has loaded.
				if (pageIndex + 1 >= pageCount) {
					pageIndex = pageCount - 1;
				} else if (hasEmptySlot(pageIndex + 1)) {
					sendArmyRequest(-1, ArmyData.pageStamps[categoryIndex], (pageIndex + 1) / PAGE_STEP, scrollLimit);
					pendingPage = 1;
				} else {
					pageIndex++;
				}
			} else if (HdInput.isTapped(pageButtonBounds[0], pageButtonBounds[1], pageButtonBounds[2], pageButtonBounds[3])) {
				// Opens a numeric text field filled with the current page in one-based form.
				Input.openTextInput("catalogpage", TextRes.get(115, "", (String[][]) null), pageIndex + 1 + "", 0, 1, 3, 1,
						false);
			}

			String pageInput = Input.getTextInput("catalogpage");
			// Accepted only when the text is numeric and differs from the page shown. It is turned
			// into a zero-based page and clamped. Example: with 5 pages, "9" becomes 8 and then 4,
			// and "0" becomes -1 and then 0.
			if (!pageInput.equals("") && SystemInfo.isNumber(pageInput)
					&& !pageInput.equals(pageIndex + 1 + "")) {
				int targetPage = SystemInfo.parseInt(pageInput) - 1;
				if (targetPage <= 0) {
					targetPage = 0;
				} else if (targetPage + 1 >= pageCount) {
					targetPage = pageCount - 1;
				}
				if (targetPage != pageIndex) {
					if (hasEmptySlot(targetPage)) {
						sendArmyRequest(-1, ArmyData.pageStamps[categoryIndex], targetPage / PAGE_STEP, scrollLimit);
						// An absolute target is stored as 100 + page, so page 7 waits as 107 until
						// its block is loaded.
						pendingPage = (short) (100 + targetPage);
					} else {
						pageIndex = targetPage;
					}
				}
				// Clearing the field stops the same text from being handled again on the next
				// frame.
				Input.clearTextInput("catalogpage");
			}

			// Updates the hover highlight every frame, whether or not anything was tapped.
			if (HdInput.isHovered(prevButtonBounds[0], prevButtonBounds[1], prevButtonBounds[2], prevButtonBounds[3])) {
				hoverButton = 0;
			} else if (HdInput.isHovered(nextButtonBounds[0], nextButtonBounds[1], nextButtonBounds[2], nextButtonBounds[3])) {
				hoverButton = 1;
			} else if (HdInput.isHovered(pageButtonBounds[0], pageButtonBounds[1], pageButtonBounds[2], pageButtonBounds[3])) {
				hoverButton = 2;
			} else {
				hoverButton = -1;
			}

			// Rows on the page shown. Example: 14 items at 6 per page gives 3 pages; pages 0 and 1
			// show 6 rows, page 2 shows 2.
			int displayCount = pageCount == 1 ? lastPageItemCount : (pageIndex + 1 == pageCount ? lastPageItemCount : itemsPerPage);
			for (int i = 0; i < displayCount; i++) {
				// Row i's tap area starts at listBounds y + rowGap + (rowGap + itemHeight) * i,
				// the same place where drawCatalog draws its frame.
				if (HdInput.isTapped(listBounds[0], listBounds[1] + rowGap + (rowGap + itemHeight) * i,
						listBounds[2] - 10, itemHeight)) {
					catalogMode = 0;
					// Maps the row on screen to its position in the whole list: row i on page p is
					// item p * itemsPerPage + i.
					selectedId = itemIds[i + pageIndex * itemsPerPage];
					// March kinds: state 1 with type 7 gets actionKind 5 and other types except 0
					// and 2 get 4. State 3 opens the detail at once, and all other states get the
					// speedup set (0).
					if (category == 1) {
						selectedItemKey = ArmyData.armyKeys()[selectedId];
						int itemType = ArmyData.armyState(selectedId);
						int unitType = ArmyData.armyType(selectedId);
						if (itemType == 1) {
							if (unitType != 2 && unitType != 0) {
								if (unitType == 7) {
									actionKind = 5;
								} else {
									actionKind = 4;
								}
							}
						} else if (itemType == 3) {
							PanelHelper.showBackground = true;
							openArmy();
						} else {
							actionKind = 0;
						}
					} else if (category == 2) {
						// An expired warning (no time left) offers the battle report (8); a live
						// one offers attack and check (1).
						selectedItemKey = ArmyData.warnKey(selectedId);
						if (ArmyData.warnRemainingTime(selectedId) <= 0L) {
							actionKind = 8;
						} else {
							actionKind = 1;
						}
					} else if (category == 3) {
						// A garrison in state 1 gets the four-button set (6); otherwise the send
						// and check set (2).
						selectedItemKey = ArmyData.defendKey(selectedId);
						if (ArmyData.defendState(selectedId) == 1) {
							actionKind = 6;
						} else {
							actionKind = 2;
						}
					} else {
						// Other categories use category - 1 as the actionKind.
						actionKind = (byte) (category - 1);
					}
					// The popup hands control back to the catalog when it closes.
					screenState = 5;
					returnScreen = 6;
					showActionPopup();
					return 1;
				}
			}
		}

		// Runs only with the buttons focused. The first loaded id becomes the selection, and the
		// focused button's key decides what happens.
		if (pointerState == 2 || needRedraw) {
			if (catalogMode != 0 && catalogMode == 1) {
				short firstId = 0;
				for (int i = 0; i < itemIds.length; i++) {
					if (itemIds[i] >= 0) {
						firstId = itemIds[i];
						break;
					}
				}
				selectedId = firstId;
				selectedItemKey = ArmyData.warnKey(selectedId);
				String selection = ButtonGroup.keyAt("catalog", ButtonGroup.focusIndex("catalog"));
				String[] actions = new String[] { "", "" };
				if (selection.equals(actions[0])) {
					byte warnKind = ArmyData.warnKind(selectedId);
					// warnKind must be 0, 1 or 2; it selects side 5, 6 or 7 for the battle that
					// opens on the warning's target.
					int[] eventSides = { 5, 6, 7 };
					WarManager.openBattle(null, eventSides[warnKind], ArmyData.warnTargetKey(selectedId),
							ArmyData.warnTargetName(selectedId));
					returnScreen = 6;
					screenState = 3;
					battleStage = 1;
					return 1;
				}
				if (selection.equals(actions[1])) {
					// The second button ends the catalog: 0 makes update() return to the main menu
					// and rebuild the tab.
					ButtonGroup.reset("catalog", true);
					return 0;
				}
			}
		}
		return -1;
	}

	public static void drawCatalog() {
		// The inner frame runs from the button row down to just above the bottom button row.
		HdInput.drawPanel(contentBounds[0], contentBounds[1], contentBounds[2], contentBounds[3], 8303);
		PanelHelper.drawInnerFrame(menuBounds[0], contentBounds[1] + PanelHelper.buttonY,
				menuBounds[2], contentBounds[3] - PanelHelper.buttonY - (UiHelper.buttonHeight(40) + 25));
		// In warning catalogs, the title line names the target of the first loaded id; all entries
		// in such a group share that target.
		if (itemIds != null && category == 2) {
			short firstId = 0;
			for (int i = 0; i < itemIds.length; i++) {
				if (itemIds[i] >= 0) {
					firstId = itemIds[i];
					break;
				}
			}
			UiHelper.drawText(TextRes.get(21, "", (String[][]) null) + ArmyData.warnTargetName(firstId),
					menuBounds[0] + 5, contentBounds[1] + PanelHelper.buttonY - Painter.fontHeight() - 10,
					1125928, 10452794, 0);
		}
		ButtonGroup.draw("catalog", catalogMode == 1);
		int listX = listBounds[0] + 10;
		short listY = listBounds[1];
		if (itemIds != null && itemIds.length > 0) {
			// While a request is pending, a loading box fills the list area so that unloaded -1
			// slots are never drawn.
			if (requestPending) {
				UiHelper.drawFrame(5, listX, listY, listBounds[2] - 20, listBounds[3]);
				UiHelper.drawText(TextRes.get(1, "", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
			} else {
				int displayCount = pageCount == 1 ? lastPageItemCount : (pageIndex + 1 == pageCount ? lastPageItemCount : itemsPerPage);
				for (int i = 0; i < displayCount; i++) {
					// Stops at the end of itemIds even when displayCount is larger.
					if (pageIndex * itemsPerPage + i < itemIds.length) {
						String nameText = "";
						String targetText = "";
						// rowY is the text baseline, sitting itemPadding below the frame top; the
						// frame itself is drawn at rowY - itemPadding.
						int rowY = rowGap + listY + (rowGap + itemHeight) * i + itemPadding;
						UiHelper.drawFrame(5, listX, rowY - itemPadding, listBounds[2] - 20, itemHeight);
						short itemId = itemIds[pageIndex * itemsPerPage + i];
						String stateText;
						String warnText;
						String timeText;
						String typeText;
						// A march row shows its type, first member's name, target, and either a
						// state line or remaining time. State 1 replaces these by type: types 2
						// and 0 get fixed texts, type 7 gets two marker texts, and other types get
						// a red marker.
						if (category == 1) {
							int unitType = ArmyData.armyType(itemId);
							typeText = ArmyData.armyTypeName(unitType);
							int armyState = ArmyData.armyState(itemId);
							stateText = TextRes.get(1978, "", (String[][]) null) + ":" + ArmyData.armyStateName(armyState);
							if (armyState == 1) {
								if (unitType == 2) {
									stateText = TextRes.get(7, "", (String[][]) null);
									timeText = "";
									warnText = "";
								} else if (unitType == 0) {
									stateText = TextRes.get(8, "", (String[][]) null);
									timeText = "";
									warnText = "";
								} else if (unitType == 7) {
									warnText = TextRes.get(13, "", (String[][]) null);
									stateText = TextRes.get(9, "", (String[][]) null);
									timeText = "";
								} else {
									warnText = TextRes.get(10, "", (String[][]) null);
									timeText = "";
								}
							} else {
								// Remaining milliseconds are divided by 1000 before formatting;
								// for example 90,500 ms shows as 90 seconds.
								timeText = TextRes.get(1805, "", (String[][]) null) + ":"
										+ UiHelper.formatDuration((long) ((int) ArmyData.armyRemainingTime(itemId) / 1000));
								warnText = "";
							}
							// Type 7 marches show no member name; every other type names the hero
							// behind member 0.
							nameText = unitType == 7 ? ""
									: HeroData.nameOf(0, HeroData.indexOf(0, ArmyData.armyMembers(itemId)[0]));
							targetText = ArmyData.armyTargetName(itemId);
						} else if (category == 2) {
							typeText = ArmyData.warnTypeName(itemId);
							nameText = ArmyData.warnAttackerName(itemId);
							targetText = ArmyData.warnTargetName(itemId);
							// For warnings, time at or below zero shows the red marker instead of
							// a countdown.
							long remaining = ArmyData.warnRemainingTime(itemId);
							if (remaining <= 0L) {
								warnText = TextRes.get(10, "", (String[][]) null);
								timeText = "";
							} else {
								timeText = TextRes.get(1805, "", (String[][]) null) + ":"
										+ UiHelper.formatDuration((long) (int) (remaining / 1000L));
								warnText = "";
							}
							stateText = "";
						} else if (category == 3) {
							typeText = TextRes.get(2196, "", (String[][]) null);
							nameText = HeroData.nameOf(0, HeroData.indexOf(0, ArmyData.defendMembers(itemId)[0]));
							targetText = ArmyData.defendCityName(itemId);
							// Garrisons count up from defendStartTime instead of counting down. A
							// garrison in state 1 shows the red marker instead of that time.
							long elapsed = PageManager.now() - ArmyData.defendStartTime(itemId);
							timeText = TextRes.get(12, "", (String[][]) null) + UiHelper.formatDuration(elapsed / 1000L);
							if (ArmyData.defendState(itemId) == 1) {
								stateText = TextRes.get(11, "", (String[][]) null);
								warnText = TextRes.get(10, "", (String[][]) null);
								timeText = "";
							} else {
								stateText = "";
								warnText = "";
							}
						} else {
							stateText = "";
							warnText = "";
							timeText = "";
							typeText = "";
						}
						// The top line joins the type, name, type again and target. The state text
						// sits to the left and the warning or time text to the right on the second
						// line.
						UiHelper.drawText("" + typeText + "" + nameText + typeText + targetText, listX + 5, rowY, 8321219, 0, 0);
						UiHelper.drawText(stateText, listX + 15, itemPadding + rowY + Painter.fontHeight(), 3328089, 0, 0);
						UiHelper.drawText(warnText, listBounds[2] + listX - 35 - Painter.stringWidth(warnText),
								itemPadding + rowY + Painter.fontHeight(), 16711680, 0, 0);
						UiHelper.drawText(timeText, listBounds[2] + listX - 35 - Painter.stringWidth(timeText),
								Painter.fontHeight() + rowY + itemPadding, 8321219, 0, 0);
						// The highlight compares item ids rather than positions. It is drawn 3 px
						// higher, 4 px wider and 6 px taller than the row so that it surrounds the
						// row.
						boolean isSelected = selectedId == itemIds[pageIndex * itemsPerPage + i];
						if (isSelected) {
							rowY -= 3;
							UiHelper.drawFrame(3, listX - 2, rowY - itemPadding, listBounds[2] - 16, itemHeight + 6);
						}
					}
				}
			}
		} else {
			UiHelper.drawFrame(5, listX, listY, listBounds[2] - 20, listBounds[3]);
			UiHelper.drawText(TextRes.get(5, "", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
		}
		// Page controls: the hovered arrow uses the other image, and the indicator shows the page
		// as one-based over pageCount.
		Images.drawImage(hoverButton == 0 ? 10251 : 10250, prevButtonBounds[0], prevButtonBounds[1], 2);
		Images.drawImage(hoverButton == 1 ? 10251 : 10250, nextButtonBounds[0], nextButtonBounds[1], 0);
		PanelHelper.drawPageIndicator(pageButtonBounds[0] + pageButtonBounds[2] / 2,
				pageButtonBounds[1], pageIndex + 1, pageCount);
	}

	static void openArmy() {
		// Enters the march detail at its list step and builds its layout.
		screenState = 2;
		menuMode = 0;
		layoutArmy();
	}

	static int handleArmyInput() {
		int result = -1;
		// Finds the march's index again from its key every frame, because a reload may have
		// reordered the march arrays.
		selectedId = (short) (byte) ArmyData.indexOfArmy(selectedItemKey);
		// A march that is gone or in state 4 closes the screen. If its key now appears among the
		// garrisons, a different message is shown. Both affected tabs are rebuilt before returning
		// 0.
		if (selectedId == -1 || ArmyData.armyState(selectedId) == 4) {
			String message = TextRes.get(22, "", (String[][]) null);
			if (ArmyData.indexOfDefend(selectedItemKey) >= 0) {
				message = TextRes.get(23, "", (String[][]) null);
			}
			UiHelper.showMessage(message);
			initArmyTab();
			initAllTab();
			result = 0;
		} else if (menuMode == 0) {
			// Only the list step can return 0 through its handler; the other steps change menuMode
			// or return 0 directly.
			result = handleArmyPickInput();
		} else if (menuMode == 1) {
			handleAdjust();
		} else if (menuMode == 2) {
			// When the popup closes, control goes back to the march list, not out of the screen.
			if (handleActionPop() == 0) {
				menuMode = 0;
			}
		} else if (menuMode == 3) {
			handleArmyCallback();
		} else if (menuMode == 4) {
			// When the speedup dialog ends, the whole march screen closes.
			if (ActionDialogs.updateSpeedup() == 0) {
				result = 0;
			}
		} else if (menuMode == 5) {
			// Answer to the cancel confirmation. Choice 0 sends a recall of the whole march key
			// (mode 1) and closes; choice 1 goes back to the list.
			int choice = UiHelper.dialogResult();
			if (choice == 0) {
				WarManager.resultCode = 3;
				WarManager.sendRecall(1, new long[] { ArmyData.armyKeys()[selectedId] });
				result = 0;
			} else if (choice == 1) {
				menuMode = 0;
			}
		} else if (menuMode == 6) {
			// When the info panel closes, control goes back to the adjust view that opened it.
			if (InfoPanel.updateInfo() == 0) {
				menuMode = 1;
			}
		}
		return result;
	}

	static void drawArmy() {
		// Each step has a matching drawer. Steps 2 and 3 draw the list beneath the popup or dialog
		// so it stays visible behind them.
		if (menuMode == 0) {
			drawArmyList();
		} else if (menuMode == 1) {
			drawAdjustPanel();
		} else if (menuMode == 2) {
			drawArmyList();
			redrawPanel();
		} else if (menuMode == 3) {
			drawArmyList();
			closeDialog();
		} else if (menuMode == 4) {
			ActionDialogs.drawSpeedup();
		} else if (menuMode == 5) {
			UiHelper.drawDialog();
		} else if (menuMode == 6) {
			InfoPanel.drawInfo(null, (short) 8313);
		}
	}

	static void layoutArmy() {
		// The info row holds five lines plus 6 px. The member list fills what is left of the panel
		// after that row and two header images.
		contentWidth = PanelHelper.panelRect[2] - 10;
		// Example: with a 16 px line, the info row is 86 px tall.
		rowHeight = lineHeight * 5 + 6;
		armyIdList = ArmyData.armyMembers(selectedId);
		int midButtonWidth = UiHelper.buttonWidth(40);
		int sideButtonWidth = UiHelper.buttonWidth(41);
		int toggleH = Images.imageHeight(2526, 0);
		int listBottom = PanelHelper.panelRect[5] - toggleH * 2 - 10 - rowHeight;
		// the members' list below the march's own row
		short[] flatSlots = { (short) (PanelHelper.panelRect[0] + 5), (short) (PanelHelper.panelRect[4] + rowHeight + 5),
				(short) contentWidth, (short) listBottom };
		// Member rows get two font lines each, but never less than 55 px.
		int itemHeight = lineHeight * 2;
		if (itemHeight < 55) {
			itemHeight = 55;
		}
		// The list is reset before init so that it is rebuilt for the current march; rows are
		// added only when init returns 0.
		ScrollList.reset(ARMY_KEY);
		if (ScrollList.init(ARMY_KEY, flatSlots) == 0) {
			for (int i = 0; i < armyIdList.length; i++) {
				ScrollList.addItem(ARMY_KEY, itemHeight);
			}
		}
		String[] actionLabels = new String[] { "", "", "", "" };
		ButtonGroup.reset(ARMY_KEY, true);
		ButtonGroup.addGroup(ARMY_KEY);
		ButtonStyles.define(actionLabels[3], 40, 2547, 2547, "", midButtonWidth);
		// Type 7 marches get a single left button. Other types get a left button and a centred
		// one; every march gets the back button at the right.
		if (ArmyData.armyType(selectedId) == 7) {
			ButtonStyles.define(actionLabels[0], 40, 2569, 2569, "", midButtonWidth);
			ButtonGroup.place(ARMY_KEY, actionLabels[0], PanelHelper.panelRect[0], PanelHelper.bottomY);
		} else {
			ButtonStyles.define(actionLabels[1], 41, 2622, 2622, "", sideButtonWidth);
			ButtonStyles.define(actionLabels[2], 41, 2636, 2636, "", sideButtonWidth);
			ButtonGroup.place(ARMY_KEY, actionLabels[1], PanelHelper.panelRect[0], PanelHelper.bottomY);
			ButtonGroup.place(ARMY_KEY, actionLabels[2], (screenWidth - sideButtonWidth) / 2, PanelHelper.bottomY);
		}
		ButtonGroup.place(ARMY_KEY, actionLabels[3], PanelHelper.panelRect[0] + PanelHelper.panelRect[2] - midButtonWidth,
				PanelHelper.bottomY);
		// Focus starts on the buttons rather than the member list.
		armyAdjustState = 1;
	}

	static int handleArmyPickInput() {
		// A panel result of 0 closes the march screen.
		if (PanelHelper.handlePanel() == 0) {
			return 0;
		}

		int pointerState = UiHelper.pointerState();
		boolean needRedraw = false;
		if (pointerState == 0) {
			// With the first button focused, key 1 moves focus into the member list, but only when
			// the list has rows.
			byte armyTabState = ButtonGroup.focusIndex(ARMY_KEY);
			if (armyAdjustState == 1 && armyTabState == 0
					&& ScrollList.itemCount(ARMY_KEY) > 0 && Input.keyPressed(1)) {
				armyAdjustState = 0;
			}

			// Key 262144 jumps straight to the last button, the back button.
			if (Input.keyPressed(262144)) {
				armyAdjustState = 1;
				UiHelper.softKeyFeedback();
				ButtonGroup.setFocus(ARMY_KEY, ButtonGroup.size(ARMY_KEY) - 1);
				Input.clearKeys();
			}

			// An activated button ("2") leads to the action block below; a "1" only records the
			// key and moves focus to the buttons.
			String btnTag = ButtonGroup.update(ARMY_KEY, armyAdjustState == 1 ? 3 : 2);
			if (btnTag.endsWith("2")) {
				armyAdjustState = 1;
				lastArmyAction = btnTag.substring(0, btnTag.length() - 1);
				needRedraw = true;
			} else if (btnTag.endsWith("1")) {
				armyAdjustState = 1;
				lastArmyAction = btnTag.substring(0, btnTag.length() - 1);
				return -1;
			}
			// ScrollList.update returns row + 10000 when a row is activated and -(row) - 100 when
			// a row takes focus. It returns the row count when focus leaves past the last row,
			// which hands focus to the buttons.
			int cellId = ScrollList.update(ARMY_KEY, armyAdjustState == 0 ? 3 : 2);
			if (cellId >= 10000) {
				needRedraw = true;
			} else if (cellId <= -100) {
				armyAdjustState = 0;
			} else if (cellId == ScrollList.itemCount(ARMY_KEY)) {
				armyAdjustState = 1;
			}
		}

		if (pointerState == 2 || needRedraw) {
			// The back button returns 0, and update() then goes back to the main menu.
			if (armyAdjustState == 1 && lastArmyAction.equals("armyreturn")) {
				return 0;
			}

			// Type 6 marches allow no actions here; a message is shown instead.
			if (ArmyData.armyType(selectedId) == 6) {
				UiHelper.showMessage(TextRes.get(24, "", (String[][]) null));
				return -1;
			}
			// An activated member row opens the single-member popup (actionKind 7) for that
			// member.
			if (armyAdjustState == 0) {
				actionKind = 7;
				targetId = armyIdList[ScrollList.selectedIndex(ARMY_KEY)];
				showActionPopup();
				menuMode = 2;
			} else if (lastArmyAction.equals("detectcancel")) {
				// The cancel action asks for confirmation first; mode 5 reads the answer.
				UiHelper.showConfirm(TextRes.get(25, "", (String[][]) null), 0);
				menuMode = 5;
			} else if (lastArmyAction.equals("armycallback")) {
				// The recall action shows its notice, and mode 3 waits for the answer in
				// handleArmyCallback.
				menuMode = 3;
				showCallbackNotice();
			} else if (lastArmyAction.equals("armyadjust")) {
				// The adjust action switches to the adjust view and builds its buttons and list.
				menuMode = 1;
				openAdjust();
			}
		}

		return -1;
	}

	static void drawArmyList() {
		// The header image and info box sit above a second image and the scrolling member list.
		PanelHelper.drawPanel((short) 210);
		int x = PanelHelper.panelRect[0] + 5;
		int y = PanelHelper.panelRect[4] + 5;
		int tabHeight = Images.imageHeight(2526, 0);
		Images.drawImage(2526, x, y, 0);
		y += tabHeight;
		UiHelper.drawFrame(5, x, y, PanelHelper.panelRect[2] - 10, rowHeight);
		String[] labels = new String[] {
				TextRes.get(26, "", (String[][]) null),
				TextRes.get(1978, "", (String[][]) null) + "",
				TextRes.get(27, "", (String[][]) null),
				TextRes.get(28, "", (String[][]) null),
				TextRes.get(29, "", (String[][]) null)
		};

		// When no time is left, the state line and arrival line switch to their alternate texts,
		// and the arrival time is not formatted.
		boolean unknownTime = ArmyData.armyRemainingTime(selectedId) <= 0L;
		String[] infoValues = new String[] {
				ArmyData.armyTypeName(ArmyData.armyType(selectedId)),
				unknownTime ? TextRes.get(2191, "", (String[][]) null) : TextRes.get(634, "", (String[][]) null),
				ArmyData.armyTargetName(selectedId),
				UiHelper.formatDuration(ArmyData.armyRemainingTime(selectedId) / 1000L),
				unknownTime ? TextRes.get(2187, "", (String[][]) null) : UiHelper.formatDateTime(ArmyData.armyArrivalTime(selectedId))
		};
		// Each value is drawn right after the width of its label.
		for (int i = 0; i < labels.length; i++) {
			UiHelper.drawLabel(labels[i], x + 5, y + 3 + lineHeight * i, 0, 13421772);
			UiHelper.drawLabel(infoValues[i], x + 5 + Painter.stringWidth(labels[i]), y + 3 + lineHeight * i, 0, 13421772);
		}

		y += rowHeight;
		Images.drawImage(2501, x, y, 0);
		y += tabHeight;
		// The layout array gives the list's position in [0] and [1], width in [2], height in [3],
		// scroll offset in [4] and total content height in [5].
		short[] armyLayout = ScrollList.layout(ARMY_KEY);
		short listY = armyLayout[3];
		// An empty march shows a single box with the empty-list text.
		if (ScrollList.itemCount(ARMY_KEY) == 0) {
			UiHelper.drawFrame(5, x, y, contentWidth, listY);
			UiHelper.drawText(TextRes.get(5, "", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
		} else {
			short listX = armyLayout[2];
			short scroll = armyLayout[4];
			// Row height = total content height / row count - 3, leaving a 3 px gap between
			// frames.
			int itemHeight = armyLayout[5] / ScrollList.itemCount(ARMY_KEY) - 3;
			// When no scrollbar is drawn, the rows take up its 20 px as well.
			int listWidth = listX + (ScrollList.drawScrollBar(ARMY_KEY, armyLayout[0] + armyLayout[2],
					armyLayout[1] + 5, armyLayout[3] - 10) ? 0 : 20);

			// Rows are clipped to the list area, and the earlier clip is restored afterwards.
			int[] clip = Painter.getClip();
			Painter.setClip(x, y, listWidth, listY);
			for (int i = 0; i < ScrollList.itemCount(ARMY_KEY); i++) {
				int itemY = ScrollList.itemY(ARMY_KEY, i);
				// A row is drawn only when some part of it lies in view. Example: a 60 px row at y
				// 100 with scroll 150 ends at 10 px, so it still shows.
				if (itemY + itemHeight - scroll > 0 && itemY - scroll < listY) {
					boolean highlightedRow = armyAdjustState == 0 && ScrollList.selectedIndex(ARMY_KEY) == i;
					UiHelper.drawFrame(5, x, y + itemY - scroll, listWidth, itemHeight);

					// Each member row shows the hero's icon, name, level and position. The
					// position is a region name plus a coordinate, or a default text when the
					// region is below 0 or has no name.
					int cellIdx = HeroData.indexOf(0, armyIdList[i]);
					short flagId = HeroData.iconOf(0, cellIdx);
					int flagW = Images.imageWidth(flagId, 0);
					Images.drawImage(flagId, x + 5, y + itemY + 3 - scroll, 0);
					String posDesc = TextRes.get(30, "", (String[][]) null);
					int countryId = MapData.regionOf(HeroData.positionOf(0, cellIdx));
					if (countryId >= 0) {
						String countryName = RegionNames.nameOf(countryId);
						posDesc = countryName == null ? TextRes.get(30, "", (String[][]) null)
								: countryName + MapData.coordinateText(HeroData.positionOf(0, cellIdx));
					}

					UiHelper.drawLabel(HeroData.nameOf(0, cellIdx), x + 5 + 10 + flagW, y + itemY + 3 - scroll, 0,
							highlightedRow ? 8321219 : PanelHelper.colors[2]);
					UiHelper.drawLabel("(" + TextRes.get(32, "", new String[][] { { "", "" + HeroData.levelOf(0, cellIdx) } }) + ")",
							Painter.stringWidth(HeroData.nameOf(0, cellIdx)) + (x + 5 + 20 + flagW), y + itemY + 3 - scroll, 0,
							highlightedRow ? 16383799 : PanelHelper.colors[2]);
					UiHelper.drawLabel(TextRes.get(31, "", (String[][]) null) + posDesc, x + 5 + 10 + flagW,
							Painter.fontHeight() + y + itemY + 3 - scroll, 0,
							highlightedRow ? 6280918 : PanelHelper.colors[2]);
					if (highlightedRow) {
						UiHelper.drawFrame(3, x - 2, y + itemY - scroll - 3, listWidth + 6, itemHeight + 6);
					}
				}
			}
			Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		// The buttons draw as focused only while focus is on them.
		ButtonGroup.drawFocused(ARMY_KEY, armyAdjustState == 1, false);
	}

	static void showCallbackNotice() {
		UiHelper.showConfirm(TextRes.get(33, "", (String[][]) null), 0);
	}

	static void handleArmyCallback() {
		// Choice 0 recalls the whole march and goes straight to the main menu with a waiting
		// dialog. This path does not return 0, so update() does not rebuild the tab lists. Choice
		// 1 goes back to the list.
		int choice = UiHelper.dialogResult();
		if (choice == 0) {
			WarManager.resultCode = 2;
			WarManager.sendRecall(1, new long[] { ArmyData.armyKeys()[selectedId] });
			UiHelper.showWaiting(TextRes.get(34, "", (String[][]) null));
			screenState = 0;
		} else if (choice == 1) {
			menuMode = 0;
		}
	}

	static void closeDialog() {
		UiHelper.drawDialog();
	}

	// ==================== Army Adjust ====================
	static void openAdjust() {
		// The left and middle buttons use style 41 and the right one style 40. They are placed
		// only the first time the group is added, when addGroup returns 0.
		int headerButtonWidth = UiHelper.buttonWidth(41);
		int footerButtonWidth = UiHelper.buttonWidth(40);
		ButtonGroup.reset(ADJUST_KEY, true);
		ButtonStyles.define(headerText, 41, 2894, 2894, "", headerButtonWidth);
		ButtonStyles.define(middleText, 41, 3210, 3210, "", headerButtonWidth);
		ButtonStyles.define(footerText, 40, 2547, 2547, "", footerButtonWidth);
		if (ButtonGroup.addGroup(ADJUST_KEY) == 0) {
			ButtonGroup.place(ADJUST_KEY, headerText, PanelHelper.panelRect[0], PanelHelper.bottomY);
			ButtonGroup.place(ADJUST_KEY, middleText, (screenWidth - headerButtonWidth) / 2, PanelHelper.bottomY);
			ButtonGroup.place(ADJUST_KEY, footerText,
					PanelHelper.panelRect[0] + PanelHelper.panelRect[2] - footerButtonWidth, PanelHelper.bottomY);
		}
		// Hands the four strength keys to PanelHelper.openPopup with an empty id array.
		short[] flatSlots = new short[0];
		String[] actionKeys = new String[] { STRONG_ACTION, WEAK_ACTION, WALL_ACTION, POP_RETURN_ACTION };
		String[] actionLabels = new String[] { "", "", "", "" };

		PanelHelper.openPopup(flatSlots, actionKeys, actionLabels, 0);
		// Builds one 60 px row per member of armyIdList.
		ScrollList.reset(ADJUST_MENU_KEY);
		short[] adjustBounds = new short[] {
				(short) (PanelHelper.panelRect[0] + 5),
				(short) (PanelHelper.panelRect[4] + 5),
				(short) (PanelHelper.panelRect[2] - 30),
				(short) (PanelHelper.panelRect[5] - 10)
		};
		if (ScrollList.init(ADJUST_MENU_KEY, adjustBounds) == 0) {
			for (int i = 0; i < armyIdList.length; i++) {
				ScrollList.addItem(ADJUST_MENU_KEY, 60);
			}
		}
		// Focus starts on the list, with single-member mode set.
		adjustFocus = 0;
		adjustWholeArmy = false;
	}

	static void handleAdjust() {
		int doneFlag = -1;
		// A panel result of 0 goes back to the march list.
		if (PanelHelper.handlePanel() == 0) {
			menuMode = 0;
		} else if (adjustFocus == 2) {
			// the strength popup is open
			String markTouchState = PanelHelper.popupResult();
			// Strong, weak and wall map to codes 0, 1 and 2 for sendAdjust; the return key closes
			// the popup without sending.
			boolean needProcess = false;
			if (markTouchState.endsWith("2")) {
				markTouchState = markTouchState.substring(0, markTouchState.length() - 1);
				if (markTouchState.equals(STRONG_ACTION)) {
					doneFlag = 0;
					needProcess = true;
				} else if (markTouchState.equals(WEAK_ACTION)) {
					doneFlag = 1;
					needProcess = true;
				} else if (markTouchState.equals(WALL_ACTION)) {
					doneFlag = 2;
					needProcess = true;
				} else if (markTouchState.equals(POP_RETURN_ACTION)) {
					adjustFocus = 1;
					adjustWholeArmy = false;
				}
			}
			// Sends the chosen code for the whole march key or for the one member, shows a waiting
			// dialog, and puts focus back on the buttons.
			if (needProcess) {
				Input.clearKeys();
				WarManager.sendAdjust(adjustWholeArmy ? 1 : 0,
						adjustWholeArmy ? ArmyData.armyKeys()[selectedId] : armyIdList[adjustIndex], doneFlag);
				UiHelper.showWaiting(TextRes.get(35, "", (String[][]) null));
				adjustFocus = 1;
				adjustWholeArmy = false;
			}
		} else {
			// With the first button focused, key 1 moves focus back into the list.
			if (ButtonGroup.focusIndex(ADJUST_KEY) == 0 && (Input.keyPressed(1) || Input.keyHeld(1))) {
				adjustFocus = 0;
			}

			// Key 262144 jumps focus to the last button.
			if (Input.keyPressed(262144)) {
				adjustFocus = 1;
				UiHelper.softKeyFeedback();
				ButtonGroup.setFocus(ADJUST_KEY, ButtonGroup.size(ADJUST_KEY) - 1);
				Input.clearKeys();
			}

			boolean needProcess = false;
			// Taps and keys are read only in pointer state 0; state 2 or an activation runs the
			// action block below.
			int clicked = UiHelper.pointerState();
			if (clicked == 0) {
				String btnKey = ButtonGroup.update(ADJUST_KEY, adjustFocus == 1 ? 3 : 2);
				if (btnKey.endsWith("2")) {
					adjustWholeArmy = false;
					adjustFocus = 1;
					needProcess = true;
				} else if (btnKey.endsWith("1")) {
					adjustFocus = 1;
				}

				// Decoding examples: 10003 means row 3 was activated; -103 means row 3 took focus;
				// the row count hands focus to the buttons; -1 becomes row 0.
				adjustIndex = ScrollList.update(ADJUST_MENU_KEY, adjustFocus != 0 ? 2 : 3);
				if (adjustIndex >= 10000) {
					adjustIndex -= 10000;
					needProcess = true;
				} else if (adjustIndex <= -100) {
					adjustIndex = -adjustIndex - 100;
					adjustFocus = 0;
				} else if (adjustIndex == ScrollList.itemCount(ADJUST_MENU_KEY)) {
					adjustFocus = 1;
				} else if (adjustIndex == -1) {
					adjustIndex = 0;
				}
			}

			// Button 0 opens the strength popup for the whole march, button 1 opens the info panel
			// (mode 6), and button 2 goes back to the list. An activated row opens the popup for
			// that one member.
			if (clicked == 2 || needProcess) {
				if (adjustFocus == 1) {
					byte action = ButtonGroup.focusIndex(ADJUST_KEY);
					if (action == 0) {
						adjustWholeArmy = true;
						adjustFocus = 2;
					} else if (action == 1) {
						menuMode = 6;
						adjustFocus = 1;
						InfoPanel.openInfo(TextRes.get(36, "", (String[][]) null));
					} else if (action == 2) {
						menuMode = 0;
						adjustFocus = 1;
					}
				} else if (adjustFocus == 0) {
					adjustFocus = 2;
					adjustWholeArmy = false;
				}
			}
		}
	}

	static void drawAdjustPanel() {
		// Draws the member rows with their current strength mode, then the popup when it is open,
		// then the buttons.
		PanelHelper.drawPanel((short) 892);
		if (ScrollList.itemCount(ADJUST_MENU_KEY) > 0) {
			short[] adjustLayout = ScrollList.layout(ADJUST_MENU_KEY);
			short adjustX = adjustLayout[0];
			short adjustY = adjustLayout[1];
			short adjustW = adjustLayout[2];
			short adjustH = adjustLayout[3];
			// Row height is derived as in the march list: content height / rows - 3.
			int highlightHeight = adjustLayout[5] / ScrollList.itemCount(ADJUST_MENU_KEY) - 3;
			int listWidth = adjustW + (ScrollList.drawScrollBar(ADJUST_MENU_KEY, adjustX + adjustW, adjustY, adjustH) ? 0 : 20);

			int[] clip = Painter.getClip();
			Painter.setClip(adjustX, adjustY, listWidth, adjustH);
			// Screen y of a row = list top - scroll offset + the row's own y.
			int clipAdjust = adjustY - adjustLayout[4];
			for (int i = 0; i < ScrollList.itemCount(ADJUST_MENU_KEY); i++) {
				int y = ScrollList.itemY(ADJUST_MENU_KEY, i);
				// Rows within 6 px past the bottom edge are still drawn; the clip cuts them off.
				if (y - ScrollList.layout(ADJUST_MENU_KEY)[4] <= adjustH + 6
						&& y - ScrollList.layout(ADJUST_MENU_KEY)[4] + highlightHeight > 0) {
					UiHelper.drawFrame(5, adjustX, clipAdjust + y, listWidth, highlightHeight);
					int idx = HeroData.indexOf(0, armyIdList[i]);
					short itemIcon = HeroData.iconOf(0, idx);
					int itemIconW = Images.imageWidth(itemIcon, 0);
					// The icon is centred vertically in the row: (row height - icon height) / 2.
					Images.drawImage(itemIcon, adjustX + 5,
							(highlightHeight - Images.imageHeight(itemIcon, 0)) / 2 + (clipAdjust + y), 0);
					long posId = HeroData.positionOf(0, idx);
					UiHelper.drawLabel(HeroData.nameOf(0, idx) + "(" + HeroData.levelOf(0, idx)
							+ TextRes.get(1586, "", (String[][]) null) + ")", adjustX + 5 + itemIconW + uiScale,
							clipAdjust + y, 0, 13421772);
					if (RegionNames.nameOf(MapData.regionOf(posId)) == null) {
						UiHelper.drawLabel(TextRes.get(30, "", (String[][]) null), adjustX + 5 + itemIconW + uiScale,
								clipAdjust + y + 20, 0, 3381657);
					} else {
						UiHelper.drawLabel(RegionNames.nameOf(MapData.regionOf(posId)) + "" + MapData.coordinateText(posId),
								adjustX + 5 + itemIconW + uiScale, clipAdjust + y + 20, 0, 3381657);
					}
					String[] adjustLabels = new String[] {
							TextRes.get(37, "", (String[][]) null),
							TextRes.get(38, "", (String[][]) null),
							TextRes.get(39, "", (String[][]) null),
							TextRes.get(40, "", (String[][]) null) };
					// adjustModeOf returns 0 to 3, which indexes the four mode labels.
					int adjustMode = ArmyData.adjustModeOf(ArmyData.indexOfArmy(ArmyData.armyKeys()[selectedId]), armyIdList[i]);
					UiHelper.drawLabel(TextRes.get(41, "", (String[][]) null) + adjustLabels[adjustMode],
							adjustX + 5 + itemIconW + uiScale, clipAdjust + y + 36, 0, 16383799);
					// The highlight shows only on the adjust row and only while focus is on the
					// list.
					if (i == adjustIndex && adjustFocus == 0) {
						UiHelper.drawFrame(3, adjustX - 2, y + clipAdjust - 3, listWidth + 4, highlightHeight + 6);
					}
				}
			}
			Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		if (adjustFocus == 2) {
			PanelHelper.drawStateBox();
		}
		ButtonGroup.draw(ADJUST_KEY, adjustFocus == 1);
	}

	// ==================== Battle ====================
	static void openBattleLayout() {
		// Enters the battle screen at its warning-detail step.
		screenState = 3;
		battleStage = 0;
		layoutAttack();
	}

	static int handleAttack() {
		int result = -1;
		// Finds the warning's index again by key; if it is gone, both tabs are rebuilt and the
		// screen closes.
		selectedId = (short) ArmyData.indexOfWarn(selectedItemKey);
		if (selectedId == -1) {
			UiHelper.showMessage(TextRes.get(42, "", (String[][]) null));
			initWarnTab();
			initAllTab();
			result = 0;
		} else if (battleStage == 0) {
			result = handleAttackChoice();
		} else if (battleStage == 1) {
			// A battle result of 0 or -100 ends the screen.
			int battleResult = WarManager.updateBattle();
			if (battleResult == 0 || battleResult == -100) {
				result = 0;
			}
		}

		return result;
	}

	static void drawAttack() {
		if (battleStage == 0) {
			drawAttackChoice();
		} else if (battleStage == 1) {
			WarManager.drawBattle();
		}
	}

	static void layoutAttack() {
		// The attack button sits centred low in the panel, and the back button is at the bottom
		// right.
		int sendButtonWidth = UiHelper.buttonWidth(40);
		int sendButtonY = PanelHelper.panelRect[4] + PanelHelper.panelRect[5] - 5 - UiHelper.buttonHeight(48);
		attackButtonBounds = new short[] {
				(short) (PanelHelper.panelRect[0] + (PanelHelper.panelRect[2] - sendButtonWidth) / 2),
				(short) sendButtonY, (short) UiHelper.buttonWidth(48),
				(short) UiHelper.buttonHeight(48) };
		confirmButtonBounds = new short[] {
				(short) (PanelHelper.panelRect[0] + PanelHelper.panelRect[2] - sendButtonWidth),
				(short) PanelHelper.bottomY, (short) sendButtonWidth,
				(short) UiHelper.buttonHeight(40) };
	}

	static int handleAttackChoice() {
		// A panel result of 0 closes the screen.
		if (PanelHelper.handlePanel() == 0) {
			return 0;
		}

		boolean confirmed = false;
		int clicked = UiHelper.pointerState();
		if (clicked == 0) {
			// Taps and key presses only move focus with feedback. The action happens in pointer
			// state 2 or on key 65536.
			if (Input.pointerPressedIn(1, attackButtonBounds[0], attackButtonBounds[1], attackButtonBounds[2],
					attackButtonBounds[3])) {
				choiceIndex = 0;
				UiHelper.pressFeedback(attackButtonBounds[0], attackButtonBounds[1], attackButtonBounds[2],
						attackButtonBounds[3]);
			} else if (Input.pointerPressedIn(1, confirmButtonBounds[0], confirmButtonBounds[1],
					confirmButtonBounds[2], confirmButtonBounds[3])) {
				choiceIndex = 1;
				UiHelper.pressFeedback(confirmButtonBounds[0], confirmButtonBounds[1], confirmButtonBounds[2],
						confirmButtonBounds[3]);
			} else if (Input.keyPressed(131072)) {
				// Keys 131072 and 1 focus attack; keys 262144 and 2 focus back.
				choiceIndex = 0;
				UiHelper.softKeyFeedback();
			} else if (Input.keyPressed(262144)) {
				choiceIndex = 1;
				UiHelper.softKeyFeedback();
			} else if (Input.keyPressed(2)) {
				choiceIndex = 1;
				Input.clearKeys();
			} else if (Input.keyPressed(1)) {
				choiceIndex = 0;
				Input.clearKeys();
			} else if (Input.keyPressed(65536)) {
				confirmed = true;
				Input.clearKeys();
			}
		}

		// Attack loads the battle resources first if they are not ready, then opens the battle on
		// side 4 with the warning key and attacker. Back returns 0.
		if (clicked == 2 || confirmed) {
			if (choiceIndex == 0) {
				battleStage = 1;
				if (!WarManager.isResourceReady(WarManager.battleResourceId)) {
					WarManager.loadResources();
				}
				WarManager.openBattle(null, 4, ArmyData.warnKey(selectedId), ArmyData.warnAttackerName(selectedId));
			} else if (choiceIndex == 1) {
				return 0;
			}
		}

		return -1;
	}

	static void drawAttackChoice() {
		// The info box ends above the attack button row.
		PanelHelper.drawPanel((short) 285);
		int x = PanelHelper.panelRect[0] + 5;
		int y = PanelHelper.panelRect[4] + 5;
		UiHelper.drawFrame(5, PanelHelper.panelRect[0] + 5, PanelHelper.panelRect[4] + 5, PanelHelper.panelRect[2] - 10,
				PanelHelper.panelRect[5] - 15 - UiHelper.buttonHeight(48));
		String[] labels = {
				TextRes.get(43, "", (String[][]) null),
				TextRes.get(26, "", (String[][]) null),
				TextRes.get(27, "", (String[][]) null),
				TextRes.get(44, "", (String[][]) null) + "",
				TextRes.get(1805, "", (String[][]) null) + ""
		};
		// Both time fields keep the unknown text unless time remains. Arrival = now + remaining;
		// for example, 300,000 ms left shows 5 minutes and a time 5 minutes ahead.
		String timeText = TextRes.get(2187, "", (String[][]) null);
		String remaining = TextRes.get(2187, "", (String[][]) null);
		if (ArmyData.warnRemainingTime(selectedId) > 0L) {
			remaining = UiHelper.formatDuration(ArmyData.warnRemainingTime(selectedId) / 1000L);
			timeText = UiHelper.formatDateTime(ArmyData.warnRemainingTime(selectedId) + PageManager.now());
		}
		String[] values = {
				ArmyData.warnAttackerName(selectedId),
				ArmyData.warnTypeName(selectedId),
				ArmyData.warnTargetName(selectedId),
				timeText, remaining };
		// Values are drawn in a different colour from their labels, right after each label's
		// width.
		for (int i = 0; i < labels.length; i++) {
			UiHelper.drawLabel(labels[i], x + 5, y + 5 + lineHeight * i, 0, 13421772);
			UiHelper.drawLabel(values[i], x + 5 + Painter.stringWidth(labels[i]), y + 5 + lineHeight * i, 0, 15204202);
		}

		UiHelper.drawButton(attackButtonBounds[0], attackButtonBounds[1], 48, attackButtonBounds[2], 2646,
				choiceIndex == 0);
		UiHelper.drawButton(confirmButtonBounds[0], confirmButtonBounds[1], 40, confirmButtonBounds[2], 2547,
				choiceIndex == 1);
	}

	static void openArmyCallback() {
		// Enters the garrison screen at its list step and loads armyIds.
		screenState = 4;
		subState = 0;
		layoutArmyList();
	}

	static void handleArmyCallbackInput() {
		// Finds the garrison's index again by key; if it is gone, both tabs are rebuilt and the
		// screen goes back to the main menu.
		selectedId = (short) (byte) ArmyData.indexOfDefend(selectedItemKey);
		if (selectedId == -1) {
			UiHelper.showMessage(TextRes.get(45, "", (String[][]) null));
			initDefendTab();
			initAllTab();
			screenState = 0;
		} else if (subState == 0) {
			handleArmyChoice();
		} else if (subState == 1) {
			handleConfirm();
		} else if (subState == 2) {
			// When the popup closes, control goes back to the member list.
			if (handleActionPop() == 0) {
				subState = 0;
			}
		} else if (subState == 3) {
			// Choice 0 recalls the whole garrison key and goes to the main menu; choice 1 goes
			// back to the list.
			int choice = UiHelper.dialogResult();
			if (choice == 0) {
				WarManager.resultCode = 3;
				WarManager.sendRecall(1, new long[] { ArmyData.defendKey(selectedId) });
				UiHelper.showWaiting(TextRes.get(34, "", (String[][]) null));
				screenState = 0;
			} else if (choice == 1) {
				subState = 0;
			}
		} else if (subState == 4) {
			int state = ActionDialogs.updateCitySelect();
			// Cancelling the picker returns to the list for a single-member send and closes the
			// screen for a whole-garrison send.
			if (state == 0) {
				if (sendAllFlag == 1) {
					subState = 0;
				} else {
					screenState = 0;
				}
			} else if (state == 1) {
				// After a city is picked, its name goes into the confirmation text.
				String dispName = CityData.nameOf(CityData.indexOf(ActionDialogs.cityIds[ActionDialogs.selectedCity]));
				UiHelper.showConfirm(TextRes.get(46, "", (String[][]) null) + dispName, 0);
				subState = 5;
			}
		} else if (subState == 5) {
			// Choice 0 sends, with kind 8, either all of armyIds or only targetId to the chosen
			// city. Choice 1 goes back to the picker.
			int choice = UiHelper.dialogResult();
			if (choice == 0) {
				long targetEntity = ActionDialogs.cityIds[ActionDialogs.selectedCity];
				String dispName = CityData.nameOf(CityData.indexOf(targetEntity));
				WarManager.sendArmy(8, sendAllFlag == 0 ? armyIds : new long[] { targetId }, targetEntity,
						(byte) 0, (byte) 0, (byte) 0, -1L);
				UiHelper.showWaiting(TextRes.get(47, "", (String[][]) null) + dispName);
				screenState = 0;
			} else if (choice == 1) {
				subState = 4;
			}
		}
	}

	static void drawArmyCallback() {
		// Steps 2 and 3 keep the member list drawn beneath the popup or dialog.
		if (subState == 0) {
			drawCallbackList();
		} else if (subState == 1) {
			drawConfirm();
		} else if (subState == 2) {
			drawCallbackList();
			redrawPanel();
		} else if (subState == 3) {
			drawCallbackList();
			UiHelper.drawDialog();
		} else if (subState == 4) {
			ActionDialogs.drawCitySelect();
		} else if (subState == 5) {
			UiHelper.drawDialog();
		}
	}

	public static void enter() {
		// The panel sizes are replaced by button widths every time the page is entered.
		panelWidth = (short) UiHelper.buttonWidth(40);
		panelHeight = (short) UiHelper.buttonWidth(41);
		// Every button, style and tab registry is cleared first, so keys left by another page
		// cannot collide with this page's keys.
		ButtonGroup.clearAll();
		ButtonStyles.clearAll();
		TabBar.clearAll();
		screenState = 0;
		// Lays out the bounds and the "all" tab at the main step.
		initLayout();
		// When no entries are loaded, the first request goes out with origin 0, key 0, block 0 and
		// 20 items.
		if (ArmyData.allEntries() == null || ArmyData.allEntries().length <= 0) {
			sendArmyRequest(0, 0L, 0, 20);
		}
		TopBar.show(0, false);
		PanelHelper.setMaskVisible(false);
		HdInput.init();
	}

	public static void setMenuTab(int tab) {
		// Updates the field and the TabBar together so that the next TabBar.update sees no change.
		menuTab = (byte) tab;
		TabBar.selectTab(MENU_KEY, tab);
	}

	public static void openCatalog(int type, int subType) {
		// The catalog replaces the main list. Its kind and group are remembered so update() can
		// reopen it after a reload.
		screenState = 6;
		category = (byte) type;
		categoryIndex = subType;
		catalogMode = 0;
		int buttonWidth = UiHelper.buttonWidth(40);
		int buttonHeight = UiHelper.buttonHeight(40);
		layoutBounds();
		String[] actionLabels = new String[] { "", "" };
		short[] buttonIds = { 10282, 2547 };
		ButtonGroup.reset("catalog", true);
		for (int i = 0; i < actionLabels.length; i++) {
			ButtonStyles.define(actionLabels[i], 40, buttonIds[i], buttonIds[i], "", buttonWidth);
		}

		// Warning catalogs get a left action button; every catalog gets the back button at the
		// right. Both are placed only the first time the group is added.
		if (ButtonGroup.addGroup("catalog") == 0) {
			if (category == 2) {
				ButtonGroup.place("catalog", actionLabels[0], contentBounds[0] + 25,
						contentBounds[1] + contentBounds[3] - 15 - buttonHeight);
			}
			ButtonGroup.place("catalog", actionLabels[1], contentBounds[0] + contentBounds[2] - 25 - buttonWidth,
					contentBounds[1] + contentBounds[3] - 15 - buttonHeight);
		}

		itemIds = ArmyData.itemsOf(type, subType);
		// Row height follows the same rule as the tab lists.
		itemHeight = (short) (lineHeight * 2);
		if (itemHeight < 40) {
			itemHeight = 40;
		}
		itemHeight += itemPadding * 3;
		rowGap = 5;
		// Example: a list height of 300 with rows of 49 gives 300 / 54 = 5 rows per page and a
		// scrollLimit of 50; the gap becomes (300 - 245) / 6 = 9.
		itemsPerPage = listBounds[3] / (itemHeight + rowGap);
		scrollLimit = itemsPerPage * PAGE_STEP;
		rowGap = (listBounds[3] - (itemsPerPage * itemHeight)) / (itemsPerPage + 1);
		if (pageIndex == -1) {
			pageIndex = 0;
		}

		// A page that now lies past the end goes back to 0. A page with unloaded slots asks for
		// its block at once.
		if (itemIds != null && itemIds.length > 0) {
			if (pageIndex * itemsPerPage >= itemIds.length) {
				pageIndex = 0;
			} else if (hasEmptySlot(pageIndex)) {
				sendArmyRequest(-1, ArmyData.pageStamps[categoryIndex], pageIndex / PAGE_STEP, scrollLimit);
			}
		} else {
			pageIndex = 0;
		}

		if (itemIds != null && itemIds.length > 0) {
			// pageCount rounds up: 11 items at 5 per page give 3 pages.
			pageCount = itemIds.length / itemsPerPage + (itemIds.length % itemsPerPage == 0 ? 0 : 1);
		} else {
			pageCount = 1;
		}
		// Uses the same rule as lastPageItemCount's note: a full last page keeps itemsPerPage
		// rows, unless there is only one page.
		lastPageItemCount = itemIds.length % itemsPerPage == 0 ? itemIds.length > itemsPerPage ? itemsPerPage
				: itemIds.length
				: itemIds.length % itemsPerPage;
	}

	public static void sendArmyRequest(int origin, long armyId, int buttonAction, int actionCode) {
		// Marks the request as pending and records its origin before the reply can arrive.
		requestPending = true;
		ArmyMenuScreen.origin = origin;
		// Payload: byte 7, the long key or page stamp, then two shorts (block index and item
		// count). Values above 32767 do not fit a short.
		Streams.open("reqArmyAction");
		Streams.writeByte("reqArmyAction", (byte) 7);
		Streams.writeLong("reqArmyAction", armyId);
		Streams.writeShort("reqArmyAction", (short) buttonAction);
		Streams.writeShort("reqArmyAction", (short) actionCode);
		byte[] data = Streams.toBytes("reqArmyAction");
		Streams.close("reqArmyAction");
		// Sends as packet 5632. The waiting dialog stays until onNoticeResult hides it.
		Sender.addPacket((short) 5632, data);
		UiHelper.showWaiting(TextRes.get(1, "", (String[][]) null));
	}

	public static void confirmAction(long armyId, int action) {
		// In connection state 3 a message is shown and no report opens; the side menu is hidden in
		// both cases.
		if (ServerConfig.connectionState() == 3) {
			UiHelper.showMessage(TextRes.get(20, "", (String[][]) null));
		} else {
			BattleReport.open(armyId, action);
			BattleReport.setSource(1);
			Input.clearKeys();
			if ((Platform.type() == 3 || Platform.type() == 3) && WarManager.currentScene == 11) {
				PageManager.notifyPlatform(60);
			}
		}
		SideMenu.setVisible(false);
	}

	public static void onNoticeResult(String noticeId) {
		// Clears the pending flag before loading, so drawCatalog shows rows again. Only requests
		// from the main menu (origin 0) rebuild the "all" tab here.
		requestPending = false;
		ArmyData.loadData(noticeId);
		UiHelper.setDialogVisible(false);
		if (origin == 0) {
			initAllTab();
		}
	}

	public static void updatePageIndex(short[] ids, short[] idList) {
		// Reloads the catalog ids for the current group and recomputes pageCount.
		itemIds = ArmyData.itemsOf(category, categoryIndex);
		if (itemIds != null && itemIds.length > 0) {
			pageCount = itemIds.length / itemsPerPage + (itemIds.length % itemsPerPage == 0 ? 0 : 1);
		} else {
			pageCount = 1;
		}

		// pendingPage: 0 = previous, 1 = next, 100 + n = page n
		if (pendingPage == 0) {
			// Applies the page move that waited for data: pendingPage 103, for instance, opens
			// page 3. It is then reset to -1.
			pageIndex--;
			pendingPage = -1;
		} else if (pendingPage == 1) {
			pageIndex++;
			pendingPage = -1;
		} else if (pendingPage >= 100) {
			pageIndex = pendingPage - 100;
			pendingPage = -1;
		}

		// One past the last page moves to the last page; further past, or negative, goes back to
		// page 0.
		if (pageIndex == pageCount) {
			pageIndex = pageCount - 1;
		} else if (pageIndex > pageCount) {
			pageIndex = 0;
		} else if (pageIndex < 0) {
			pageIndex = 0;
		}

		// The first item of the page becomes selected, or -1 if the page is empty.
		if (itemIds != null && pageIndex * itemsPerPage < itemIds.length) {
			selectedId = itemIds[pageIndex * itemsPerPage];
		} else {
			selectedId = -1;
		}
	}

	static void layoutArmyList() {
		// Same layout as layoutArmy, except the info row has three lines and the members come from
		// the garrison.
		armyIds = ArmyData.defendMembers(selectedId);
		contentWidth = PanelHelper.panelRect[2] - 10;
		rowHeight = lineHeight * 3 + 6;
		int toggleH = Images.imageHeight(2526, 0);
		int listBottom = PanelHelper.panelRect[5] - toggleH * 2 - 10 - rowHeight;
		short[] flatSlots = { (short) (PanelHelper.panelRect[0] + 5), (short) (PanelHelper.panelRect[4] + rowHeight + 5),
				(short) contentWidth, (short) listBottom };
		int itemHeight = lineHeight * 2;
		if (itemHeight < 55) {
			itemHeight = 55;
		}

		ScrollList.reset(ARMY_KEY);
		if (ScrollList.init(ARMY_KEY, flatSlots) == 0) {
			for (int i = 0; i < armyIds.length; i++) {
				ScrollList.addItem(ARMY_KEY, itemHeight);
			}
		}

		int leftW = UiHelper.buttonWidth(40);
		int rightW = UiHelper.buttonWidth(41);
		int btnH = UiHelper.buttonHeight(40);
		// The left button uses the style-41 width and the right one the style-40 width; both sit
		// on the panel's bottom row.
		sendAllButtonBounds = new short[] {
				PanelHelper.panelRect[0], (short) PanelHelper.bottomY, (short) rightW, (short) btnH };
		sendButtonBounds = new short[] {
				(short) (PanelHelper.panelRect[0] + PanelHelper.panelRect[2] - leftW),
				(short) PanelHelper.bottomY,
				(short) leftW,
				(short) btnH };
		// Focus starts on the left button.
		armyButtonIndex = 2;
	}

	static void handleArmyChoice() {
		// A panel result of 0 goes straight back to the main menu.
		if (PanelHelper.handlePanel() == 0) {
			screenState = SCREEN_MAIN;
			return;
		}

		boolean needProcess = false;
		int clicked = UiHelper.pointerState();
		if (clicked == 0) {
			// Tapping a button only focuses it with feedback; pointer state 2 performs the action.
			if (Input.pointerPressedIn(1, sendAllButtonBounds[0], sendAllButtonBounds[1], sendAllButtonBounds[2],
					sendAllButtonBounds[3])) {
				armyButtonIndex = 2;
				UiHelper.pressFeedback(sendAllButtonBounds[0], sendAllButtonBounds[1], sendAllButtonBounds[2],
						sendAllButtonBounds[3]);
			} else if (Input.pointerPressedIn(1, sendButtonBounds[0], sendButtonBounds[1], sendButtonBounds[2],
					sendButtonBounds[3])) {
				armyButtonIndex = 3;
				UiHelper.pressFeedback(sendButtonBounds[0], sendButtonBounds[1], sendButtonBounds[2],
						sendButtonBounds[3]);
			} else if (Input.keyPressed(131072)) {
				// Keys 131072 and 262144 focus the left and right buttons.
				armyButtonIndex = 2;
				UiHelper.softKeyFeedback();
			} else if (Input.keyPressed(262144)) {
				armyButtonIndex = 3;
				UiHelper.softKeyFeedback();
			} else {
				// Keys 1 and 2 step focus between 1 and 3, but only while focus is not 0. Key
				// 65536 activates.
				if (armyButtonIndex != 0) {
					if (Input.keyPressed(1)) {
						if (armyButtonIndex > 1) {
							armyButtonIndex--;
						}
						Input.releaseKeys();
					} else if (Input.keyPressed(2)) {
						if (armyButtonIndex < 3) {
							armyButtonIndex++;
						}
						Input.releaseKeys();
					} else if (Input.keyPressed(65536)) {
						needProcess = true;
						Input.clearKeys();
					}
				}

				// Uses the same ScrollList codes as the march list; -1 sets focus to 0.
				int cellId = ScrollList.update(ARMY_KEY, armyButtonIndex == 0 ? 3 : 2);
				if (cellId >= 10000) {
					needProcess = true;
				} else if (cellId <= -100) {
					armyButtonIndex = 1;
				} else if (cellId == ScrollList.itemCount(ARMY_KEY)) {
					armyButtonIndex = 2;
				} else if (cellId == -1) {
					armyButtonIndex = 0;
				}
			}
		}

		if (clicked == 2 || needProcess) {
			// Focus 0 opens the confirm box, 1 the member popup (actionKind 3), 2 the recall
			// confirmation, 3 back to the main menu.
			if (armyButtonIndex == 0) {
				layoutConfirm();
				subState = 1;
			} else if (armyButtonIndex == 1) {
				actionKind = 3;
				targetId = armyIds[ScrollList.selectedIndex(ARMY_KEY)];
				showActionPopup();
				subState = 2;
			} else if (armyButtonIndex == 2) {
				UiHelper.showConfirm(TextRes.get(33, "", (String[][]) null), 0);
				subState = 3;
			} else if (armyButtonIndex == 3) {
				screenState = 0;
			}
		}
	}

	static void drawCallbackList() {
		// Draws the garrison header: its label texts, city name and time held.
		PanelHelper.drawPanel((short) 8907);
		int x = PanelHelper.panelRect[0] + 5;
		int y = PanelHelper.panelRect[4] + 5;
		int tabHeight = Images.imageHeight(2526, 0);
		Images.drawImage(2526, x, y, 0);
		y += tabHeight;
		UiHelper.drawFrame(5, PanelHelper.panelRect[0] + 5, PanelHelper.panelRect[4] + 5 + tabHeight,
				PanelHelper.panelRect[2] - 10, rowHeight);
		String[] labels = new String[] {
				TextRes.get(48, "", (String[][]) null),
				TextRes.get(49, "", (String[][]) null),
				TextRes.get(12, "", (String[][]) null) };
		// Time held = now - start time, in seconds.
		String infoValues = UiHelper.formatDuration((PageManager.now() - ArmyData.defendStartTime(selectedId)) / 1000L);
		String[] values = new String[] {
				TextRes.get(50, "", (String[][]) null), ArmyData.defendCityName(selectedId),
				infoValues };
		for (int i = 0; i < labels.length; i++) {
			UiHelper.drawLabel(labels[i], x + 5, y + 3 + lineHeight * i, 0, 13421772);
			UiHelper.drawLabel(values[i], x + 5 + Painter.stringWidth(labels[i]), y + 3 + lineHeight * i, 0, 13421772);
		}

		y += rowHeight;
		Images.drawImage(2501, x, y, 0);
		y += tabHeight;

		short[] armyLayout = ScrollList.layout(ARMY_KEY);
		short listX = armyLayout[0];
		short listY = armyLayout[1];
		short listH = armyLayout[3];
		short scroll = armyLayout[4];
		// Row height = content height / rows - 3, as in the other member lists.
		int itemHeight = armyLayout[5] / ScrollList.itemCount(ARMY_KEY) - 3;
		short listW = armyLayout[2];
		// When no scrollbar is drawn, the rows take up its 20 px.
		int rowWidth = listW + (ScrollList.drawScrollBar(ARMY_KEY, listX + listW, listY + 5, listH - 10) ? 0 : 20);
		int[] clip = Painter.getClip();
		Painter.setClip(listX, listY, rowWidth, listH);
		for (int i = 0; i < ScrollList.itemCount(ARMY_KEY); i++) {
			int itemY = ScrollList.itemY(ARMY_KEY, i);
			if (itemY + itemHeight - scroll > 0 && itemY - scroll < listH) {
				// Rows are highlighted only while focus is on the list (1).
				boolean selected = armyButtonIndex == 1 && ScrollList.selectedIndex(ARMY_KEY) == i;
				UiHelper.drawFrame(5, listX, listY + itemY - scroll, rowWidth, itemHeight);
				int idx = HeroData.indexOf(0, armyIds[i]);
				short flagId = UiHelper.iconFor(HeroData.iconOf(0, idx), 0);
				int flagW = Images.imageWidth(flagId, 0);
				Images.drawImage(flagId, listX + 5, listY + itemY + 3 - scroll, 0);

				UiHelper.drawLabel(HeroData.nameOf(0, idx), listX + 5 + flagW + 10, listY + itemY + 3 - scroll,
						0, selected ? 8321219 : PanelHelper.colors[2]);
				UiHelper.drawLabel("(" + TextRes.get(32, "", new String[][] { { "", "" + HeroData.levelOf(0, idx) } }) + ")",
						Painter.stringWidth(HeroData.nameOf(0, idx)) + (listX + 15 + 5 + flagW), listY + itemY + 3 - scroll,
						0, selected ? 16383799 : PanelHelper.colors[2]);
				UiHelper.drawLabel(TextRes.get(31, "", (String[][]) null)
						+ RegionNames.nameOf(MapData.regionOf(HeroData.positionOf(0, idx)))
						+ MapData.coordinateText(HeroData.positionOf(0, idx)), flagW + (listX + 10 + 5),
						Painter.fontHeight() + listY + itemY + 3 - scroll,
						0, selected ? 6280918 : PanelHelper.colors[2]);
				if (selected) {
					UiHelper.drawFrame(3, listX - 3, itemY + listY - scroll - 3, rowWidth + 6, itemHeight + 6);
				}
			}
		}

		Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
		// Each bottom button draws as focused to match armyButtonIndex.
		UiHelper.drawButton(sendAllButtonBounds[0], sendAllButtonBounds[1], 41, sendAllButtonBounds[2], 2622,
				armyButtonIndex == 2);
		UiHelper.drawButton(sendButtonBounds[0], sendButtonBounds[1], 40, sendButtonBounds[2], 2547,
				armyButtonIndex == 3);
	}

	static void layoutConfirm() {
		// The box fills the dialog, less its margins and the button row.
		contentWidth = UiHelper.dialogWidth - 10;
		rowHeight = UiHelper.dialogHeight - 15 - smallMargin;
		// The button width scales with uiScale: 5 gives 60 px.
		int btnW = uiScale * 2 + 50;
		int btnY = UiHelper.frameY + UiHelper.frameHeight - 5 - smallMargin;
		confirmButtonBounds = new short[] {
				(short) ((screenWidth - btnW) / 2), (short) btnY, (short) btnW,
				(short) smallMargin
		};
	}

	static void handleConfirm() {
		// needProcess starts true so that key 65536 confirms. A tap only gives feedback, and
		// pointer state 2 confirms as well.
		boolean needProcess = true;
		int clicked = UiHelper.pointerState();
		if (clicked == 0) {
			if (Input.pointerPressedIn(1, confirmButtonBounds[0], confirmButtonBounds[1], confirmButtonBounds[2],
					confirmButtonBounds[3])) {
				UiHelper.pressFeedback(confirmButtonBounds[0], confirmButtonBounds[1], confirmButtonBounds[2],
						confirmButtonBounds[3]);
				needProcess = false;
			} else if (Input.keyPressed(65536)) {
				Input.clearKeys();
			} else {
				needProcess = false;
			}
		} else {
			needProcess = false;
		}

		// Confirming rebuilds the member list and returns to it.
		if (clicked == 2 || needProcess) {
			layoutArmyList();
			subState = 0;
		}
	}

	static void drawConfirm() {
		// Dialog panel with its content box and one focused button.
		PanelHelper.drawDialogPanel((short) 8326);
		UiHelper.drawFrame(5, UiHelper.dialogX + 5, UiHelper.dialogY + 5, contentWidth, rowHeight);
		UiHelper.drawButton(confirmButtonBounds[0], confirmButtonBounds[1], 8, confirmButtonBounds[2], 2547, true);
	}

	// ==================== Main Update ====================

	public static void update() {
		// Ticks the data timers. When new data has arrived, the current tab is rebuilt before any
		// input is handled.
		ArmyData.tick(false);
		if (ArmyData.hasUpdate(true)) {
			if (menuTab == 0) {
				initAllTab();
			} else if (menuTab == 1) {
				initArmyTab();
			} else if (menuTab == 2) {
				initWarnTab();
			} else if (menuTab == 3) {
				initDefendTab();
			}
			// A catalog, or a popup opened from one, is reopened on the group that still holds its
			// ids; if no group does, it falls back to the main menu.
			if (screenState == SCREEN_CATALOG
					|| (screenState == SCREEN_ACTION && returnScreen == SCREEN_CATALOG)) {
				int catIndex = findItemRow();
				if (catIndex == -1) {
					screenState = 0;
				} else {
					openCatalog(category, catIndex);
				}
			}
			TaskNotifier.signal((byte) 4);
			UiHelper.refresh();
		}

		// An open dialog takes all input: result 0 hides it and clears keys, and no screen handler
		// runs that frame.
		if (UiHelper.openFlag) {
			if (UiHelper.dialogResult() == 0) {
				UiHelper.setDialogVisible(false);
				Input.clearKeys();
			}
		} else if (screenState == SCREEN_MAIN) {
			handleMenuInput();
		} else if (screenState == SCREEN_CATALOG) {
			// Sub-screens that return 0 go back to the main menu and rebuild the current tab.
			if (handleCatalogInput() == 0) {
				screenState = 0;
				if (menuTab == 0) {
					initAllTab();
				} else if (menuTab == 1) {
					initArmyTab();
				} else if (menuTab == 2) {
					initWarnTab();
				} else if (menuTab == 3) {
					initDefendTab();
				}
			}
		} else if (screenState == SCREEN_ARMY) {
			if (handleArmyInput() == 0) {
				screenState = 0;
				if (menuTab == 0) {
					initAllTab();
				} else if (menuTab == 1) {
					initArmyTab();
				} else if (menuTab == 2) {
					initWarnTab();
				} else if (menuTab == 3) {
					initDefendTab();
				}
			}
		} else if (screenState == SCREEN_SEND) {
			handleArmyCallbackInput();
		} else if (screenState == SCREEN_BATTLE) {
			if (handleAttack() == 0) {
				// A battle launched from a catalog returns to that catalog and reopens it.
				if (returnScreen == SCREEN_CATALOG) {
					screenState = returnScreen;
					returnScreen = -1;
					openCatalog(category, categoryIndex);
				} else {
					screenState = 0;
					if (menuTab == 0) {
						initAllTab();
					} else if (menuTab == 1) {
						initArmyTab();
					} else if (menuTab == 2) {
						initWarnTab();
					} else if (menuTab == 3) {
						initDefendTab();
					}
				}
			}
		} else if (screenState == SCREEN_ACTION) {
			// A closing popup hands control to whichever screen opened it.
			if (handleActionPop() == 0) {
				screenState = returnScreen;
				returnScreen = -1;
			}
		}
	}

	// an id of -1 marks a slot whose data has not been loaded yet
	public static boolean hasEmptySlot(int page) {
		boolean result = false;
		// Checks only the slots of the given page that exist. Example: 5 per page, page 2 checks
		// items 10 to 14.
		for (int i = 0; i < itemsPerPage && itemsPerPage * page + i < itemIds.length; i++) {
			if (itemIds[itemsPerPage * page + i] == -1) {
				result = true;
				break;
			}
		}

		return result;
	}

	public static void updateFrame() {
		try {
			PanelHelper.drawBackdrop();
			// Every sub-screen draws a dimmer over the backdrop.
			if (screenState != SCREEN_MAIN) {
				PanelHelper.drawDimmer();
			}
			// The background image, once turned on, stays up until the main menu is shown again.
			if (PanelHelper.showBackground) {
				if (screenState == SCREEN_MAIN) {
					PanelHelper.showBackground = false;
				}

				PanelHelper.drawBackgroundImage(PanelHelper.backgroundImages[PanelHelper.backgroundIndex()][0],
						PanelHelper.backgroundImages[PanelHelper.backgroundIndex()][1], 0, 0,
						SystemInfo.screenWidth(), SystemInfo.screenHeight());
			}
			if (screenState == SCREEN_MAIN) {
				drawMenu();
			} else if (screenState == SCREEN_CATALOG) {
				drawCatalog();
			} else if (screenState == SCREEN_ARMY) {
				drawArmy();
			} else if (screenState == SCREEN_SEND) {
				drawArmyCallback();
			} else if (screenState == SCREEN_BATTLE) {
				drawAttack();
			} else if (screenState == SCREEN_ACTION) {
				redrawPanel();
			}
			if (UiHelper.openFlag) {
				UiHelper.drawDialog();
			}
		} catch (Exception e) {
			// A drawing exception is printed and the page is exited.
			e.printStackTrace();
			PageManager.exitPage();
		}
	}

	public static void clearComponents() {
		// Also drops itemIds, so a later catalog has to load its ids again.
		ButtonGroup.clearAll();
		ButtonStyles.clearAll();
		TabBar.clearAll();
		itemIds = null;
	}

	// ==================== Layout ====================
	static void layoutBounds() {
		// menuBounds is inset 25 px on each side, starts below the title, and ends above the
		// button row. listBounds starts one line lower and is inset a further 5 px.
		contentBounds = PanelHelper.getLayoutRect();
		menuBounds = new short[] {
				(short) (contentBounds[0] + 25),
				(short) (contentBounds[1] + PanelHelper.titleY),
				(short) (contentBounds[2] - 50),
				(short) (contentBounds[3] - PanelHelper.titleY - (UiHelper.buttonHeight(40) + 25))
		};
		listBounds = new short[] {
				(short) (menuBounds[0] + 5),
				(short) (menuBounds[1] + PanelHelper.lineHeight + 5),
				(short) (menuBounds[2] - 10),
				(short) (menuBounds[3] - PanelHelper.lineHeight - 10)
		};
	}

	static void initLayout() {
		int buttonWidth = UiHelper.buttonHeight(41);
		screenState = SCREEN_MAIN;
		layoutBounds();
		// the left bottom button, level with the right one
		firstTabBounds = new short[] {
				(short) (contentBounds[0] + 25),
				(short) (contentBounds[1] + contentBounds[3] - 15 - buttonWidth),
				(short) UiHelper.buttonWidth(40),
				(short) buttonWidth
		};
		// The right button is level with the left one at the same width; the page controls sit
		// centred between them.
		secondTabBounds = new short[] {
				(short) (contentBounds[0] + contentBounds[2] - UiHelper.buttonWidth(40) - 25),
				firstTabBounds[1],
				(short) UiHelper.buttonWidth(40),
				(short) buttonWidth
		};
		int centerX = PanelHelper.pageIndicatorWidth();
		int arrowWidth = Images.imageWidth(10250, 0);
		// The page indicator is centred horizontally, and vertically centred against the button
		// row.
		pageButtonBounds = new short[] {
				(short) (contentBounds[0] + (contentBounds[2] - centerX) / 2),
				(short) (secondTabBounds[1] + (secondTabBounds[3] - Images.imageHeight(10250, 0)) / 2),
				(short) centerX, (short) PanelHelper.pageIndicatorHeight()
		};
		// The previous and next arrows sit 10 px outside either side of the indicator.
		prevButtonBounds = new short[] {
				(short) (pageButtonBounds[0] - arrowWidth - 10),
				pageButtonBounds[1],
				(short) arrowWidth,
				(short) Images.imageHeight(10250, 0)
		};
		nextButtonBounds = new short[] {
				(short) (pageButtonBounds[0] + pageButtonBounds[2] + 10),
				pageButtonBounds[1], (short) arrowWidth, prevButtonBounds[3]
		};
		hoverButton = -1;
		// Adds one tab per row of menuItems.
		TabBar.reset("menu");
		TabBar.setBounds("menu", new short[] { menuBounds[0], menuBounds[1], menuBounds[2], menuBounds[3] });
		for (int i = 0; i < menuItems.length; i++) {
			TabBar.addTab("menu", menuItems[i], "", false, (byte) 43);
		}

		initAllTab();
		menuFocus = 0;
		// menuTab -1 makes the first TabBar.update count as a tab change.
		menuTab = -1;
		PanelHelper.initPage();
	}

	static void handleMenuInput() {
		int clicked = UiHelper.pointerState();
		boolean needProcess = false;
		if (clicked == 0) {
			// The right button is exit (2) and the left is refresh (1); tapping focuses with
			// feedback.
			if (Input.pointerPressedIn(1, secondTabBounds[0], secondTabBounds[1], secondTabBounds[2],
					secondTabBounds[3])) {
				menuFocus = 2;
				UiHelper.pressFeedback(secondTabBounds[0], secondTabBounds[1], secondTabBounds[2], secondTabBounds[3]);
			} else if (Input.pointerPressedIn(1, firstTabBounds[0], firstTabBounds[1], firstTabBounds[2],
					firstTabBounds[3])) {
				menuFocus = 1;
				UiHelper.pressFeedback(firstTabBounds[0], firstTabBounds[1], firstTabBounds[2], firstTabBounds[3]);
			} else if (Input.keyPressed(262144) || HdInput.touchState() == 0) {
				// Key 262144, or a touch state of 0, focuses exit; key 131072 focuses refresh.
				menuFocus = 2;
				UiHelper.softKeyFeedback();
			} else if (Input.keyPressed(131072)) {
				menuFocus = 1;
				UiHelper.softKeyFeedback();
			} else {
				// With a button focused, key 1 moves focus to the list, key 2 to refresh, and key
				// 65536 activates.
				if (menuFocus != 0) {
					if (Input.keyPressed(1)) {
						menuFocus = 0;
						Input.clearKeys();
					} else if (Input.keyPressed(2)) {
						menuFocus = 1;
						Input.clearKeys();
					} else if (Input.keyPressed(65536)) {
						Input.clearKeys();
						needProcess = true;
					}
				}
				// A change of tab rebuilds its list. Otherwise that tab's handler runs; a result
				// of 0 focuses the list and 1 focuses refresh.
				byte lastTab = menuTab;
				TabBar.update(MENU_KEY, 3);
				menuTab = TabBar.currentTab(MENU_KEY);
				if (lastTab != menuTab) {
					if (menuTab == 0) {
						initAllTab();
					} else if (menuTab == 1) {
						initArmyTab();
					} else if (menuTab == 2) {
						initWarnTab();
					} else if (menuTab == 3) {
						initDefendTab();
					}
				} else {
					int action;
					if (menuTab == 0) {
						action = handleAllTabInput();
					} else if (menuTab == 1) {
						action = handleArmyTabInput();
					} else if (menuTab == 2) {
						action = handleWarnTabInput();
					} else if (menuTab == 3) {
						action = handleDefendTabInput();
					} else {
						action = 0;
					}
					if (action == 0) {
						menuFocus = 0;
					} else if (action == 1) {
						menuFocus = 1;
					}
				}
			}
		}
		if (clicked == 2 || needProcess) {
			// Exit drops this page's components before leaving.
			if (menuFocus == 2) {
				menuFocus = 3;
				Input.clearKeys();
				ComponentCache.remove(MENU_KEY);
				ScrollList.clearAll();
				ButtonGroup.clearAll();
				ButtonStyles.clearAll();
				PageManager.exitPage();
			} else if (menuFocus == 1) {
				// refresh is allowed at most every 10 seconds
				if (PageManager.now() - lastNoticeTime > 10000L) {
					// Example: a second refresh 4 seconds after the first shows a message instead
					// of sending.
					UiHelper.showWaiting(TextRes.get(2, "", (String[][]) null));
					sendArmyRequest(0, 0L, 0, 20);
					lastNoticeTime = PageManager.now();
				} else {
					UiHelper.showMessage(TextRes.get(3, "", (String[][]) null));
					UiHelper.setLoading(false);
				}
			} else if (menuFocus == 0) {
				// With the list focused, the chosen row opens as its tab's handler would open it.
				if (menuTab == 0) {
					handleItemPageOpen();
				} else if (menuTab == 1) {
					openTab1Item();
				} else if (menuTab == 2) {
					openTab2Item();
				} else if (menuTab == 3) {
					openTab3Item();
				}
			}
		}
	}

	static void drawMenu() {
		// Draws the frame, the tabs, the current tab's list, then both buttons.
		HdInput.drawPanel(contentBounds[0], contentBounds[1], contentBounds[2], contentBounds[3], 8303);
		TabBar.draw(MENU_KEY);
		if (menuTab == 0) {
			drawItemList();
		} else if (menuTab == 1) {
			drawTab1List();
		} else if (menuTab == 2) {
			drawTab2List();
		} else if (menuTab == 3) {
			drawTab3List();
		}

		UiHelper.drawButton(firstTabBounds[0], firstTabBounds[1], 40, firstTabBounds[2], 2574, menuFocus == 1);
		UiHelper.drawButton(secondTabBounds[0], secondTabBounds[1], 40, secondTabBounds[2], 2547, menuFocus == 2);
	}

	public static void initAllTab() {
		// itemCount is a byte, so counts above 127 do not fit it.
		if (ArmyData.allEntries() == null) {
			itemCount = 0;
		} else {
			itemCount = (byte) ArmyData.allEntries().length;
		}
		// Layout uses the same row and gap rule as openCatalog.
		itemHeight = (short) (Painter.fontHeight() * 2);
		if (itemHeight < 40) {
			itemHeight = 40;
		}
		itemHeight += itemPadding * 3;
		rowGap = 5;
		itemsPerPage = listBounds[3] / (itemHeight + rowGap);
		rowGap = (listBounds[3] - itemsPerPage * itemHeight) / (itemsPerPage + 1);
		if (itemCount == 0) {
			pageCount = 1;
		} else {
			// Example: 23 entries at 5 per page give 5 pages, 3 on the last.
			pageCount = itemCount / itemsPerPage + (itemCount % itemsPerPage == 0 ? 0 : 1);
		}
		// Unlike the other tabs, this tab keeps its page and only clamps it.
		if (tabPageIndex == -1) {
			tabPageIndex = 0;
		} else if (tabPageIndex + 1 >= pageCount) {
			tabPageIndex = pageCount - 1;
		}
		lastPageItemCount = itemCount % itemsPerPage == 0 ? itemCount > itemsPerPage ? itemsPerPage
				: itemCount
				: itemCount % itemsPerPage;
	}

	static int handleAllTabInput() {
		// An empty tab returns 1 so the menu focuses the refresh button.
		if (itemCount == 0) {
			return 1;
		}

		// Same paging controls as the catalog, except the tab never needs to wait for data.
		if (HdInput.isTapped(prevButtonBounds[0], prevButtonBounds[1], prevButtonBounds[2], prevButtonBounds[3])) {
			tabPageIndex--;
			if (tabPageIndex < 0) {
				tabPageIndex = 0;
			}
		} else if (HdInput.isTapped(nextButtonBounds[0], nextButtonBounds[1], nextButtonBounds[2], nextButtonBounds[3])) {
			tabPageIndex++;
			if (tabPageIndex + 1 >= pageCount) {
				tabPageIndex = pageCount - 1;
			}
		} else if (HdInput.isTapped(pageButtonBounds[0], pageButtonBounds[1], pageButtonBounds[2], pageButtonBounds[3])) {
			Input.openTextInput("taballpage", TextRes.get(115, "", (String[][]) null), tabPageIndex + 1 + "", 0,
					1, 3, 1, false);
		}

		// Typed page numbers are clamped as in the catalog.
		String hitResult = Input.getTextInput("taballpage");
		if (!hitResult.equals("") && SystemInfo.isNumber(hitResult) && !hitResult.equals(tabPageIndex + 1 + "")) {
			tabPageIndex = SystemInfo.parseInt(hitResult) - 1;
			if (tabPageIndex <= 0) {
				tabPageIndex = 0;
			} else if (tabPageIndex + 1 >= pageCount) {
				tabPageIndex = pageCount - 1;
			}
			Input.clearTextInput("taballpage");
		}

		if (HdInput.isHovered(prevButtonBounds[0], prevButtonBounds[1], prevButtonBounds[2], prevButtonBounds[3])) {
			hoverButton = 0;
		} else if (HdInput.isHovered(nextButtonBounds[0], nextButtonBounds[1], nextButtonBounds[2], nextButtonBounds[3])) {
			hoverButton = 1;
		} else if (HdInput.isHovered(pageButtonBounds[0], pageButtonBounds[1], pageButtonBounds[2], pageButtonBounds[3])) {
			hoverButton = 2;
		} else {
			hoverButton = -1;
		}

		int displayCount = pageCount == 1 ? lastPageItemCount
				: (tabPageIndex + 1 == pageCount ? lastPageItemCount : itemsPerPage);
		for (int i = 0; i < displayCount; i++) {
			if (HdInput.isTapped(listBounds[0], listBounds[1] + rowGap + (rowGap + itemHeight) * i,
					listBounds[2] - 10, itemHeight)) {
				// Row i on the page becomes selectedIndex, and the entry opens at once.
				selectedIndex = (byte) (tabPageIndex * itemsPerPage + i);
				menuFocus = 0;
				handleItemPageOpen();
				break;
			}
		}
		return -1;
	}

	static void handleItemPageOpen() {
		// Each entry is a {group, sub-group} pair.
		int groupIndex = ArmyData.allEntries()[selectedIndex][0];
		short subIndex = ArmyData.allEntries()[selectedIndex][1];
		// A warning group with several ids opens as a catalog; every other entry acts on its first
		// id.
		if (groupIndex == 2 && ArmyData.itemsOf(groupIndex, subIndex).length > 1) {
			openCatalog(groupIndex, subIndex);
		} else {
			// Marches pick their actionKind as in the catalog, except types 0 and 2 in state 1 get
			// 2. A march in state 3 opens its detail directly.
			selectedId = ArmyData.itemsOf(groupIndex, subIndex)[0];
			if (groupIndex == 1) {
				selectedItemKey = ArmyData.armyKeys()[selectedId];
				int itemType = ArmyData.armyState(selectedId);
				int unitType = ArmyData.armyType(selectedId);
				if (itemType == 1) {
					if (unitType != 2 && unitType != 0) {
						if (unitType == 7) {
							actionKind = 5;
						} else {
							actionKind = 4;
						}
					} else {
						actionKind = 2;
					}
				} else {
					if (itemType == 3) {
						PanelHelper.showBackground = true;
						openArmy();
						return;
					}
					actionKind = 0;
				}
			} else if (groupIndex == 2) {
				selectedItemKey = ArmyData.warnKey(selectedId);
				if (ArmyData.warnRemainingTime(selectedId) <= 0L) {
					actionKind = 8;
				} else {
					actionKind = 1;
				}
			} else if (groupIndex == 3) {
				selectedItemKey = ArmyData.defendKey(selectedId);
				if (ArmyData.defendState(selectedId) == 1) {
					actionKind = 6;
				} else {
					actionKind = 2;
				}
			} else {
				// Groups other than 1 to 3 use group - 1 as the actionKind.
				groupIndex--;
				actionKind = (byte) groupIndex;
			}
			// The popup returns to the main menu when it closes.
			screenState = SCREEN_ACTION;
			returnScreen = SCREEN_MAIN;
			showActionPopup();
		}
	}

	static void drawItemList() {
		int listX = listBounds[0] + 10;
		short listY = listBounds[1];
		if (itemCount > 0) {
			int displayCount = pageCount == 1 ? lastPageItemCount
					: (tabPageIndex + 1 == pageCount ? lastPageItemCount : itemsPerPage);
			for (int i = 0; i < displayCount; i++) {
				// Drawing stops at the end of the entries.
				if (tabPageIndex * itemsPerPage + i >= ArmyData.allEntries().length) {
					return;
				}
				int rowY = rowGap + listY + (rowGap + itemHeight) * i + itemPadding;
				UiHelper.drawFrame(5, listX, rowY - itemPadding, listBounds[2] - 20, itemHeight);
				short groupIndex = ArmyData.allEntries()[tabPageIndex * itemsPerPage + i][0];
				short subIndex = ArmyData.allEntries()[tabPageIndex * itemsPerPage + i][1];
				// A grouped warning shows its group title and a red marker.
				if (groupIndex == 2 && ArmyData.itemsOf(groupIndex, subIndex).length > 1) {
					// a warning group with several entries opens as its own catalog
					Painter.setColor(8321219);
					Painter.drawTextBox(ArmyData.groupTitle(groupIndex, subIndex), listX + 10, rowY, listX + 10, rowY,
							listBounds[2] - 40, itemHeight);
					UiHelper.drawText(TextRes.get(6, "", (String[][]) null),
							listBounds[2] + listX - 35 - Painter.stringWidth(TextRes.get(6, "", (String[][]) null)),
							rowY - itemPadding + itemHeight - Painter.fontHeight(), 16711680, 0, 0);
				} else {
					String nameText = "";
					String targetText = "";
					// Single entries are drawn from their first id, using the same texts as the
					// catalog rows. State 3 marches show no state or time text.
					short itemId = ArmyData.itemsOf(groupIndex, subIndex)[0];
					String stateText;
					String warnText;
					String timeText;
					String typeText;
					if (groupIndex == 1) {
						int unitType = ArmyData.armyType(itemId);
						typeText = ArmyData.armyTypeName(unitType);
						int armyState = ArmyData.armyState(itemId);
						stateText = TextRes.get(1978, "", (String[][]) null) + ":" + ArmyData.armyStateName(armyState);
						if (armyState == 1) {
							if (unitType == 2) {
								stateText = TextRes.get(7, "", (String[][]) null);
								timeText = "";
								warnText = "";
							} else if (unitType == 0) {
								stateText = TextRes.get(8, "", (String[][]) null);
								timeText = "";
								warnText = "";
							} else if (unitType == 7) {
								warnText = TextRes.get(13, "", (String[][]) null);
								stateText = TextRes.get(9, "", (String[][]) null);
								timeText = "";
							} else {
								warnText = TextRes.get(10, "", (String[][]) null);
								timeText = "";
							}
						} else if (armyState == 3) {
							timeText = "";
							warnText = "";
						} else {
							timeText = TextRes.get(1805, "", (String[][]) null) + ":"
									+ UiHelper.formatDuration((long) ((int) ArmyData.armyRemainingTime(itemId) / 1000));
							warnText = "";
						}
						nameText = unitType == 7 ? ""
								: HeroData.nameOf(0, HeroData.indexOf(0, ArmyData.armyMembers(itemId)[0]));
						targetText = ArmyData.armyTargetName(itemId);
					} else if (groupIndex == 2) {
						typeText = ArmyData.warnTypeName(itemId);
						nameText = ArmyData.warnAttackerName(itemId);
						targetText = ArmyData.warnTargetName(itemId);
						long timeLeft = ArmyData.warnRemainingTime(itemId);
						if (timeLeft <= 0L) {
							warnText = TextRes.get(10, "", (String[][]) null);
							timeText = "";
						} else {
							timeText = TextRes.get(1805, "", (String[][]) null) + ":"
									+ UiHelper.formatDuration((long) (int) (timeLeft / 1000L));
							warnText = "";
						}
						stateText = "";
					} else if (groupIndex == 3) {
						typeText = TextRes.get(2196, "", (String[][]) null);
						nameText = HeroData.nameOf(0, HeroData.indexOf(0, ArmyData.defendMembers(itemId)[0]));
						targetText = ArmyData.defendCityName(itemId);
						long timeDiff = PageManager.now() - ArmyData.defendStartTime(itemId);
						timeText = TextRes.get(12, "", (String[][]) null) + UiHelper.formatDuration(timeDiff / 1000L);
						if (ArmyData.defendState(itemId) == 1) {
							stateText = TextRes.get(11, "", (String[][]) null);
							warnText = TextRes.get(10, "", (String[][]) null);
							timeText = "";
						} else {
							stateText = "";
							warnText = "";
						}
					} else {
						stateText = "";
						warnText = "";
						timeText = "";
						typeText = "";
					}
					UiHelper.drawText("" + typeText + "" + nameText + typeText + targetText, listX + 5, rowY, 8321219, 0, 0);
					UiHelper.drawText(stateText, listX + 15, Painter.fontHeight() + rowY + itemPadding, 3328089, 0, 0);
					UiHelper.drawText(warnText, listBounds[2] + listX - 35 - Painter.stringWidth(warnText),
							Painter.fontHeight() + rowY + itemPadding, 16711680, 0, 0);
					UiHelper.drawText(timeText, listBounds[2] + listX - 35 - Painter.stringWidth(timeText),
							Painter.fontHeight() + rowY + itemPadding, 8321219, 0, 0);

					// Highlighted only while focus is on the list.
					boolean selectedItem = menuFocus == 0 && selectedIndex == tabPageIndex * itemsPerPage + i;
					if (selectedItem) {
						rowY -= 3;
						UiHelper.drawFrame(3, listX - 2, rowY - itemPadding, listBounds[2] - 16, itemHeight + 6);
					}
				}
			}
		} else {
			UiHelper.drawFrame(5, listX, listY, listBounds[2] - 20, listBounds[3]);
			UiHelper.drawText(TextRes.get(5, "", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
		}
		Images.drawImage(hoverButton == 0 ? 10251 : 10250, prevButtonBounds[0], prevButtonBounds[1], 2);
		Images.drawImage(hoverButton == 1 ? 10251 : 10250, nextButtonBounds[0], nextButtonBounds[1], 0);
		PanelHelper.drawPageIndicator(pageButtonBounds[0] + pageButtonBounds[2] / 2, pageButtonBounds[1],
				tabPageIndex + 1, pageCount);
	}

	public static void initArmyTab() {
		// The march tab lists ArmyData.groupsOf(1) and starts on page 0.
		if (ArmyData.groupsOf(1) == null) {
			tab2ItemCount = 0;
		} else {
			tab2ItemCount = (short) ArmyData.groupsOf(1).length;
		}
		itemHeight = (short) (lineHeight * 2);
		if (itemHeight < 40) {
			itemHeight = 40;
		}

		itemHeight += itemPadding * 3;
		rowGap = 5;
		itemsPerPage = listBounds[3] / (itemHeight + rowGap);
		rowGap = (listBounds[3] - itemsPerPage * itemHeight) / (itemsPerPage + 1);
		tabPageIndex = 0;
		if (tab2ItemCount == 0) {
			pageCount = 1;
		} else {
			pageCount = tab2ItemCount / itemsPerPage + (tab2ItemCount % itemsPerPage == 0 ? 0 : 1);
		}
		lastPageItemCount = tab2ItemCount % itemsPerPage == 0 ? tab2ItemCount > itemsPerPage ? itemsPerPage
				: tab2ItemCount
				: tab2ItemCount % itemsPerPage;
	}

	static int handleArmyTabInput() {
		if (tab2ItemCount == 0) {
			return 1;
		}

		if (HdInput.isTapped(prevButtonBounds[0], prevButtonBounds[1], prevButtonBounds[2], prevButtonBounds[3])) {
			tabPageIndex--;
			if (tabPageIndex < 0) {
				tabPageIndex = 0;
			}
		} else if (HdInput.isTapped(nextButtonBounds[0], nextButtonBounds[1], nextButtonBounds[2], nextButtonBounds[3])) {
			tabPageIndex++;
			if (tabPageIndex + 1 >= pageCount) {
				tabPageIndex = pageCount - 1;
			}
		} else if (HdInput.isTapped(pageButtonBounds[0], pageButtonBounds[1], pageButtonBounds[2], pageButtonBounds[3])) {
			Input.openTextInput("tabarmypage", TextRes.get(115, "", (String[][]) null), tabPageIndex + 1 + "", 0, 1,
					3, 1, false);
		}

		String hit = Input.getTextInput("tabarmypage");
		if (!hit.equals("") && SystemInfo.isNumber(hit) && !hit.equals(tabPageIndex + 1 + "")) {
			tabPageIndex = SystemInfo.parseInt(hit) - 1;
			if (tabPageIndex <= 0) {
				tabPageIndex = 0;
			} else if (tabPageIndex + 1 >= pageCount) {
				tabPageIndex = pageCount - 1;
			}
			Input.clearTextInput("tabarmypage");
		}

		if (HdInput.isHovered(prevButtonBounds[0], prevButtonBounds[1], prevButtonBounds[2], prevButtonBounds[3])) {
			hoverButton = 0;
		} else if (HdInput.isHovered(nextButtonBounds[0], nextButtonBounds[1], nextButtonBounds[2], nextButtonBounds[3])) {
			hoverButton = 1;
		} else if (HdInput.isHovered(pageButtonBounds[0], pageButtonBounds[1], pageButtonBounds[2], pageButtonBounds[3])) {
			hoverButton = 2;
		} else {
			hoverButton = -1;
		}
		int displayCount = pageCount == 1 ? lastPageItemCount
				: (tabPageIndex + 1 == pageCount ? lastPageItemCount : itemsPerPage);
		for (int i = 0; i < displayCount; i++) {
			if (HdInput.isTapped(listBounds[0], listBounds[1] + rowGap + (rowGap + itemHeight) * i,
					listBounds[2] - 10, itemHeight)) {
				selectedIndex = (byte) (tabPageIndex * itemsPerPage + i);
				menuFocus = 0;
				openTab1Item();
				break;
			}
		}

		return -1;
	}

	static void openTab1Item() {
		// Row positions on this tab are used directly as march indices.
		selectedId = (short) selectedIndex;
		selectedItemKey = ArmyData.armyKeys()[selectedId];
		int itemType = ArmyData.armyState(selectedId);
		int unitType = ArmyData.armyType(selectedId);
		// State 1 chooses by type: types 2 and 0 get 2, type 7 gets 5, others get 4. State 3 opens
		// the detail, and any other state gets 0.
		if (itemType == 1) {
			if (unitType == 2 || unitType == 0) {
				actionKind = 2;
			} else if (unitType == 7) {
				actionKind = 5;
			} else {
				actionKind = 4;
			}
		} else {
			if (itemType == 3) {
				PanelHelper.showBackground = true;
				openArmy();
				return;
			}
			actionKind = 0;
		}

		screenState = SCREEN_ACTION;
		returnScreen = SCREEN_MAIN;
		showActionPopup();
	}

	static void drawTab1List() {
		int listX = listBounds[0] + 10;
		short listY = listBounds[1];
		if (tab2ItemCount <= 0) {
			UiHelper.drawFrame(5, listX, listY, listBounds[2] - 20, listBounds[3]);
			UiHelper.drawText(TextRes.get(5, "", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
		} else {
			int displayCount = pageCount == 1 ? lastPageItemCount
					: (tabPageIndex + 1 == pageCount ? lastPageItemCount : itemsPerPage);
			for (int i = 0; i < displayCount; i++) {
				int rowY = rowGap + listY + (rowGap + itemHeight) * i + itemPadding;
				UiHelper.drawFrame(5, listX, rowY - itemPadding, listBounds[2] - 20, itemHeight);
				// Each row reads the march arrays at its position in the list.
				int unitType = ArmyData.armyType(tabPageIndex * itemsPerPage + i);
				String line0 = ArmyData.armyTypeName(ArmyData.armyType(tabPageIndex * itemsPerPage + i));
				int itemType = ArmyData.armyState(tabPageIndex * itemsPerPage + i);
				String line3 = TextRes.get(1978, "", (String[][]) null) + ":" + ArmyData.armyStateName(itemType);
				String line2;
				String line1;
				if (itemType == 1) {
					if (unitType == 2) {
						line3 = TextRes.get(7, "", (String[][]) null);
						line2 = "";
						line1 = "";
					} else if (unitType == 0) {
						line3 = TextRes.get(8, "", (String[][]) null);
						line2 = "";
						line1 = "";
					} else if (unitType == 7) {
						line2 = TextRes.get(13, "", (String[][]) null);
						line3 = TextRes.get(9, "", (String[][]) null);
						line1 = "";
					} else {
						line2 = TextRes.get(10, "", (String[][]) null);
						line1 = "";
					}
				} else if (itemType == 3) {
					line2 = "";
					line1 = "";
				} else {
					line1 = TextRes.get(1805, "", (String[][]) null) + ":"
							+ UiHelper.formatDuration((long) ((int) ArmyData.armyRemainingTime(tabPageIndex * itemsPerPage + i) / 1000));
					line2 = "";
				}
				UiHelper.drawText("" + line0 + "" + (unitType != 7
						? HeroData.nameOf(0, HeroData.indexOf(0, ArmyData.armyMembers(tabPageIndex * itemsPerPage + i)[0])) : "")
						+ line0 + ArmyData.armyTargetName(tabPageIndex * itemsPerPage + i), listX + 5, rowY, 8321219, 0, 0);
				UiHelper.drawText(line3, listX + 15, Painter.fontHeight() + rowY + itemPadding, 3328089, 0, 0);
				UiHelper.drawText(line2, listBounds[2] + listX - 35 - Painter.stringWidth(line2),
						Painter.fontHeight() + rowY + itemPadding, 16711680, 0, 0);
				UiHelper.drawText(line1, listBounds[2] + listX - 35 - Painter.stringWidth(line1),
						Painter.fontHeight() + rowY + itemPadding, 8321219, 0, 0);

				boolean selectedItem = menuFocus == 0 && selectedIndex == tabPageIndex * itemsPerPage + i;
				if (selectedItem) {
					rowY -= 3;
					UiHelper.drawFrame(3, listX - 2, rowY - itemPadding, listBounds[2] - 16, itemHeight + 6);
				}
			}
		}

		Images.drawImage(hoverButton == 0 ? 10251 : 10250, prevButtonBounds[0], prevButtonBounds[1], 2);
		Images.drawImage(hoverButton == 1 ? 10251 : 10250, nextButtonBounds[0], nextButtonBounds[1], 0);
		PanelHelper.drawPageIndicator(pageButtonBounds[0] + pageButtonBounds[2] / 2, pageButtonBounds[1],
				tabPageIndex + 1, pageCount);
	}

	public static void initWarnTab() {
		// The warning tab lists ArmyData.groupsOf(2) and starts on page 0.
		if (ArmyData.groupsOf(2) == null) {
			tab3ItemCount = 0;
		} else {
			tab3ItemCount = (short) ArmyData.groupsOf(2).length;
		}
		itemHeight = (short) (lineHeight * 2);
		if (itemHeight < 40) {
			itemHeight = 40;
		}

		itemHeight += itemPadding * 3;
		rowGap = 5;
		itemsPerPage = listBounds[3] / (itemHeight + rowGap);
		rowGap = (listBounds[3] - itemsPerPage * itemHeight) / (itemsPerPage + 1);
		tabPageIndex = 0;
		if (tab3ItemCount == 0) {
			pageCount = 1;
		} else {
			pageCount = tab3ItemCount / itemsPerPage + (tab3ItemCount % itemsPerPage == 0 ? 0 : 1);
		}
		lastPageItemCount = tab3ItemCount % itemsPerPage == 0 ? tab3ItemCount > itemsPerPage ? itemsPerPage
				: tab3ItemCount
				: tab3ItemCount % itemsPerPage;
	}

	static int handleWarnTabInput() {
		if (tab3ItemCount == 0) {
			return 1;
		}

		if (HdInput.isTapped(prevButtonBounds[0], prevButtonBounds[1], prevButtonBounds[2], prevButtonBounds[3])) {
			tabPageIndex--;
			if (tabPageIndex < 0) {
				tabPageIndex = 0;
			}
		} else if (HdInput.isTapped(nextButtonBounds[0], nextButtonBounds[1], nextButtonBounds[2], nextButtonBounds[3])) {
			tabPageIndex++;
			if (tabPageIndex + 1 >= pageCount) {
				tabPageIndex = pageCount - 1;
			}
		} else if (HdInput.isTapped(pageButtonBounds[0], pageButtonBounds[1], pageButtonBounds[2], pageButtonBounds[3])) {
			Input.openTextInput("tabwarnpage", TextRes.get(115, "", (String[][]) null), tabPageIndex + 1 + "", 0, 1,
					3, 1, false);
		}

		String hit = Input.getTextInput("tabwarnpage");
		if (!hit.equals("") && SystemInfo.isNumber(hit) && !hit.equals(tabPageIndex + 1 + "")) {
			tabPageIndex = SystemInfo.parseInt(hit) - 1;
			if (tabPageIndex <= 0) {
				tabPageIndex = 0;
			} else if (tabPageIndex + 1 >= pageCount) {
				tabPageIndex = pageCount - 1;
			}
			Input.clearTextInput("tabwarnpage");
		}

		if (HdInput.isHovered(prevButtonBounds[0], prevButtonBounds[1], prevButtonBounds[2], prevButtonBounds[3])) {
			hoverButton = 0;
		} else if (HdInput.isHovered(nextButtonBounds[0], nextButtonBounds[1], nextButtonBounds[2], nextButtonBounds[3])) {
			hoverButton = 1;
		} else if (HdInput.isHovered(pageButtonBounds[0], pageButtonBounds[1], pageButtonBounds[2], pageButtonBounds[3])) {
			hoverButton = 2;
		} else {
			hoverButton = -1;
		}
		int displayCount = pageCount == 1 ? lastPageItemCount
				: (tabPageIndex + 1 == pageCount ? lastPageItemCount : itemsPerPage);
		for (int i = 0; i < displayCount; i++) {
			if (HdInput.isTapped(listBounds[0], listBounds[1] + rowGap + (rowGap + itemHeight) * i,
					listBounds[2] - 10, itemHeight)) {
				selectedIndex = (byte) (tabPageIndex * itemsPerPage + i);
				menuFocus = 0;
				openTab2Item();
				break;
			}
		}
		return -1;
	}

	static void openTab2Item() {
		// A group of one opens the popup for its id; a larger group opens as a catalog.
		if (ArmyData.groupsOf(2)[selectedIndex].length == 1) {
			selectedId = ArmyData.groupsOf(2)[selectedIndex][0];
			selectedItemKey = ArmyData.warnKey(selectedId);
			if (ArmyData.warnRemainingTime(selectedId) <= 0L) {
				actionKind = 8;
			} else {
				actionKind = 1;
			}
			showActionPopup();
			screenState = SCREEN_ACTION;
			returnScreen = SCREEN_MAIN;
		} else {
			openCatalog(2, selectedIndex);
		}
	}

	static void drawTab2List() {
		int listX = listBounds[0] + 10;
		short listY = listBounds[1];
		if (tab3ItemCount > 0) {
			int displayCount = pageCount == 1 ? lastPageItemCount
					: (tabPageIndex + 1 == pageCount ? lastPageItemCount : itemsPerPage);
			for (int i = 0; i < displayCount; i++) {
				// Drawing stops at the end of the warning groups.
				if (tabPageIndex * itemsPerPage + i >= ArmyData.groupsOf(2).length) {
					return;
				}

				int textY = rowGap + listY + (rowGap + itemHeight) * i + itemPadding;
				UiHelper.drawFrame(5, listX, textY - itemPadding, listBounds[2] - 20, itemHeight);
				// Single warnings show a countdown, or a red marker once time runs out; groups
				// show their title and a marker.
				if (ArmyData.groupsOf(2)[tabPageIndex * itemsPerPage + i].length == 1) {
					short itemId = ArmyData.groupsOf(2)[tabPageIndex * itemsPerPage + i][0];
					String line0 = ArmyData.warnTypeName(itemId);
					String line1 = ArmyData.warnAttackerName(itemId);
					String line3 = ArmyData.warnTargetName(itemId);
					long timeDiff = ArmyData.warnRemainingTime(itemId);
					String line2 = TextRes.get(1805, "", (String[][]) null)
							+ UiHelper.formatDuration((long) (int) (timeDiff / 1000L));
					UiHelper.drawText("" + line0 + "" + line1 + line0 + line3, listX + 5, textY, 8321219, 0, 0);
					if (timeDiff <= 0L) {
						UiHelper.drawText(TextRes.get(10, "", (String[][]) null),
								listX + listBounds[2] - Painter.stringWidth(TextRes.get(10, "", (String[][]) null)) - 35,
								itemPadding + textY + Painter.fontHeight(), 16711680, 0, 0);
					} else {
						UiHelper.drawText(line2, listBounds[2] + listX - Painter.stringWidth(line2) - 35,
								Painter.fontHeight() + textY + itemPadding, 8321219, 0, 0);
					}
				} else {
					Painter.setColor(8321219);
					Painter.drawTextBox(ArmyData.groupTitle(2, tabPageIndex * itemsPerPage + i),
							listX + 5, textY, listX + 5, textY, listBounds[2] - 16, itemHeight);
					String line2 = TextRes.get(6, "", (String[][]) null);
					UiHelper.drawText(line2, listBounds[2] + listX - 35 - Painter.stringWidth(line2),
							Painter.fontHeight() + textY + itemPadding, 16711680, 0, 0);
				}

				boolean selectedItem = menuFocus == 0 && selectedIndex == tabPageIndex * itemsPerPage + i;
				if (selectedItem) {
					textY -= 3;
					UiHelper.drawFrame(3, listX - 2, textY - itemPadding, listBounds[2] - 16, itemHeight + 6);
				}
			}
		} else {
			UiHelper.drawFrame(5, listX, listY, listBounds[2] - 20, listBounds[3]);
			UiHelper.drawText(TextRes.get(5, "", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
		}

		Images.drawImage(hoverButton == 0 ? 10251 : 10250, prevButtonBounds[0], prevButtonBounds[1], 2);
		Images.drawImage(hoverButton == 1 ? 10251 : 10250, nextButtonBounds[0], nextButtonBounds[1], 0);
		PanelHelper.drawPageIndicator(pageButtonBounds[0] + pageButtonBounds[2] / 2, pageButtonBounds[1],
				tabPageIndex + 1, pageCount);
	}

	public static void initDefendTab() {
		// The garrison tab lists ArmyData.groupsOf(3) and starts on page 0.
		if (ArmyData.groupsOf(3) == null) {
			slotsT = 0;
		} else {
			slotsT = (short) ArmyData.groupsOf(3).length;
		}
		itemHeight = (short) (lineHeight * 2);
		if (itemHeight < 40) {
			itemHeight = 40;
		}

		itemHeight += itemPadding * 3;
		rowGap = 5;
		itemsPerPage = listBounds[3] / (itemHeight + rowGap);
		rowGap = (listBounds[3] - itemsPerPage * itemHeight) / (itemsPerPage + 1);
		tabPageIndex = 0;
		if (slotsT == 0) {
			pageCount = 1;
		} else {
			pageCount = slotsT / itemsPerPage + (slotsT % itemsPerPage == 0 ? 0 : 1);
		}
		lastPageItemCount = slotsT % itemsPerPage == 0 ? slotsT > itemsPerPage ? itemsPerPage : slotsT
				: slotsT % itemsPerPage;
	}

	static int handleDefendTabInput() {
		if (slotsT == 0) {
			return 1;
		}

		if (HdInput.isTapped(prevButtonBounds[0], prevButtonBounds[1], prevButtonBounds[2], prevButtonBounds[3])) {
			tabPageIndex--;
			if (tabPageIndex < 0) {
				tabPageIndex = 0;
			}
		} else if (HdInput.isTapped(nextButtonBounds[0], nextButtonBounds[1], nextButtonBounds[2], nextButtonBounds[3])) {
			tabPageIndex++;
			if (tabPageIndex + 1 >= pageCount) {
				tabPageIndex = pageCount - 1;
			}
		} else if (HdInput.isTapped(pageButtonBounds[0], pageButtonBounds[1], pageButtonBounds[2], pageButtonBounds[3])) {
			Input.openTextInput("tabdefendpage", TextRes.get(115, "", (String[][]) null), tabPageIndex + 1 + "", 0, 1,
					3, 1, false);
		}

		String hit = Input.getTextInput("tabdefendpage");
		if (!hit.equals("") && SystemInfo.isNumber(hit) && !hit.equals(tabPageIndex + 1 + "")) {
			tabPageIndex = SystemInfo.parseInt(hit) - 1;
			if (tabPageIndex <= 0) {
				tabPageIndex = 0;
			} else if (tabPageIndex + 1 >= pageCount) {
				tabPageIndex = pageCount - 1;
			}
			Input.clearTextInput("tabdefendpage");
		}

		if (HdInput.isHovered(prevButtonBounds[0], prevButtonBounds[1], prevButtonBounds[2], prevButtonBounds[3])) {
			hoverButton = 0;
		} else if (HdInput.isHovered(nextButtonBounds[0], nextButtonBounds[1], nextButtonBounds[2], nextButtonBounds[3])) {
			hoverButton = 1;
		} else if (HdInput.isHovered(pageButtonBounds[0], pageButtonBounds[1], pageButtonBounds[2], pageButtonBounds[3])) {
			hoverButton = 2;
		} else {
			hoverButton = -1;
		}
		int displayCount = pageCount == 1 ? lastPageItemCount
				: (tabPageIndex + 1 == pageCount ? lastPageItemCount : itemsPerPage);
		for (int i = 0; i < displayCount; i++) {
			if (HdInput.isTapped(listBounds[0], listBounds[1] + rowGap + (rowGap + itemHeight) * i,
					listBounds[2] - 10, itemHeight)) {
				selectedIndex = (byte) (tabPageIndex * itemsPerPage + i);
				menuFocus = 0;
				openTab3Item();
				break;
			}
		}
		return -1;
	}

	static void openTab3Item() {
		// Row positions on this tab are used directly as garrison indices.
		selectedItemKey = ArmyData.defendKey(selectedIndex);
		selectedId = (short) selectedIndex;
		if (ArmyData.defendState(selectedId) == 1) {
			actionKind = 6;
		} else {
			actionKind = 2;
		}
		showActionPopup();
		screenState = SCREEN_ACTION;
		returnScreen = SCREEN_MAIN;
	}

	static void drawTab3List() {
		int listX = listBounds[0] + 10;
		short listY = listBounds[1];
		// Garrison rows show time held, or, in state 1, the state text and a red marker in place
		// of the time.
		if (slotsT <= 0) {
			UiHelper.drawFrame(5, listX, listY, listBounds[2] - 20, listBounds[3]);
			UiHelper.drawText(TextRes.get(5, "", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
		} else {
			int displayCount = pageCount == 1 ? lastPageItemCount
					: (tabPageIndex + 1 == pageCount ? lastPageItemCount : itemsPerPage);
			for (int i = 0; i < displayCount; i++) {
				int rowY = rowGap + listY + (rowGap + itemHeight) * i + itemPadding;
				UiHelper.drawFrame(5, listX, rowY - itemPadding, listBounds[2] - 20, itemHeight);
				String line0 = TextRes.get(2196, "", (String[][]) null);
				String line1 = HeroData.nameOf(0, HeroData.indexOf(0, ArmyData.defendMembers(tabPageIndex * itemsPerPage + i)[0]));
				String timeStr = ArmyData.defendCityName(tabPageIndex * itemsPerPage + i);
				long timeDiff = PageManager.now() - ArmyData.defendStartTime(tabPageIndex * itemsPerPage + i);
				String line2 = TextRes.get(12, "", (String[][]) null) + UiHelper.formatDuration(timeDiff / 1000L);
				String line3;
				String line4;
				if (ArmyData.defendState(tabPageIndex * itemsPerPage + i) == 1) {
					line4 = TextRes.get(11, "", (String[][]) null);
					line3 = TextRes.get(10, "", (String[][]) null);
					line2 = "";
				} else {
					line3 = "";
					line4 = "";
				}

				UiHelper.drawText("" + line0 + "" + line1 + line0 + timeStr, listX + 5, rowY, 8321219, 0, 0);
				UiHelper.drawText(line4, listX + 15, Painter.fontHeight() + rowY + itemPadding, 3328089, 0, 0);
				UiHelper.drawText(line3, listBounds[2] + listX - 35 - Painter.stringWidth(line3),
						Painter.fontHeight() + rowY + itemPadding, 16711680, 0, 0);
				UiHelper.drawText(line2, listBounds[2] + listX - 35 - Painter.stringWidth(line2),
						itemPadding + rowY + Painter.fontHeight(), 8321219, 0, 0);
				boolean selectedItem = menuFocus == 0 && selectedIndex == tabPageIndex * itemsPerPage + i;
				if (selectedItem) {
					rowY -= 3;
					UiHelper.drawFrame(3, listX - 2, rowY - itemPadding, listBounds[2] - 16, itemHeight + 6);
				}
			}
		}

		Images.drawImage(hoverButton == 0 ? 10251 : 10250, prevButtonBounds[0], prevButtonBounds[1], 2);
		Images.drawImage(hoverButton == 1 ? 10251 : 10250, nextButtonBounds[0], nextButtonBounds[1], 0);
		PanelHelper.drawPageIndicator(pageButtonBounds[0] + pageButtonBounds[2] / 2, pageButtonBounds[1],
				tabPageIndex + 1, pageCount);
	}

	static void showActionPopup() {
		int rowWidth = UiHelper.buttonWidth(7);
		int buttonHeight = UiHelper.buttonHeight(7);
		int rowHeight = buttonHeight + 15;
		int buttonY = rowHeight * 3;
		// Clears the popup buttons of the previous selection.
		ButtonGroup.reset("actionpop", true);
		short[] ids = null;
		String[] actions = null;
		String[] keys = null;
		// Each actionKind gets its own set of action keys and button images; the last key is
		// always the return action.
		if (actionKind == 0) {
			actions = new String[] { "actionpop_speedup", "actionpop_expcheck", "actionpop_return" };
			keys = new String[] { "", "", "" };
			ids = new short[] { 10280, 10281, 2547 };
		} else if (actionKind == 1) {
			actions = new String[] { "actionpop_attack", "actionpop_warncheck", "actionpop_return" };
			keys = new String[] { "", "", "" };
			ids = new short[] { 10282, 10283, 2547 };
		} else if (actionKind == 2) {
			// For kinds 2 and 3, garrisonState 0 offers sending, and any other state offers
			// callback or back.
			if (ArmyData.garrisonState(selectedId) == 0) {
				actions = new String[] { "actionpop_sendall", "actionpop_garcheck", "actionpop_return" };
				keys = new String[] { "", "", "" };
				ids = new short[] { 10284, 10285, 2547 };
			} else {
				actions = new String[] { "actionpop_callback", "actionpop_garcheck", "actionpop_return" };
				keys = new String[] { "", "", "" };
				ids = new short[] { 10286, 10285, 2547 };
			}
		} else if (actionKind == 3) {
			if (ArmyData.garrisonState(selectedId) == 0) {
				actions = new String[] { "actionpop_send", "actionpop_return" };
				keys = new String[] { "", "" };
				ids = new short[] { 10287, 2547 };
			} else {
				actions = new String[] { "actionpop_back", "actionpop_return" };
				keys = new String[] { "", "" };
				ids = new short[] { 10290, 2547 };
			}
		} else if (actionKind == 7) {
			actions = new String[] { "actionpop_back", "actionpop_return" };
			keys = new String[] { "", "" };
			ids = new short[] { 10290, 2547 };
		} else if (actionKind == 4 || actionKind == 8) {
			actions = new String[] { "actionpop_infoBattle", "actionpop_return" };
			keys = new String[] { "", "" };
			ids = new short[] { 10291, 2547 };
		} else if (actionKind == 5) {
			actions = new String[] { "actionpop_detectcheck", "actionpop_return" };
			keys = new String[] { "", "" };
			ids = new short[] { 10292, 2547 };
		} else if (actionKind == 6) {
			actions = new String[] {
					"actionpop_infoBattle",
					"actionpop_callback",
					"actionpop_garcheck",
					"actionpop_return" };
			keys = new String[] { "", "", "", "" };
			ids = new short[] { 10291, 10286, 10285, 2547 };
		}
		// Opens the popup with the chosen image ids and action keys.
		PanelHelper.openPopup(ids, actions, keys, 0);
	}

	// checks that the selected entry still refers to the same server object
	static boolean isSelectionValid() {
		// March kinds check that the index is still within range and holds the same key.
		if (actionKind == 4 || actionKind == 5 || actionKind == 0) {
			return ArmyData.armyKeys().length > selectedId
					&& selectedItemKey == ArmyData.armyKeys()[selectedId];
		}

		// Warning and garrison kinds check that the same key is still at that index.
		if (actionKind == 1 || actionKind == 8) {
			return ArmyData.warnKey(selectedId) == selectedItemKey;
		}

		if (actionKind == 2 || actionKind == 6) {
			return ArmyData.defendKey(selectedId) == selectedItemKey;
		}

		// Kinds 3 and 7 act on member keys, so no check applies.
		return true;
	}
	// ---- names other files call

	static long targetCityId;

	/** GameDialogs draws page 32 through this name. */
	public static void draw() {
		// Drawing entry point for other pages.
		updateFrame();
	}

	/** Reply 0x8600 to sendArmyRequest's 0x1600. */
	public static void onMoveParams(String pack) {
		// The reply is handled by onNoticeResult.
		onNoticeResult(pack);
	}

	public static void startChallenge(long armyId, int action) {
		// Same as confirmAction.
		confirmAction(armyId, action);
	}

	/** Opens the army page on a tab (3: defence) for an allied city. */
	public static void openForCity(long cityId, int tab) {
		// Enters the page, selects the requested tab, then switches to this page.
		targetCityId = cityId;
		enter();
		setMenuTab(tab);
		PageManager.switchPage(32);
	}
}

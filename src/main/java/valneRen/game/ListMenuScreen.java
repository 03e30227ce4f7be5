/*
 * Runs a three-tab list screen as a small state machine on `frame`: `update` and `draw` pass
 * control each tick to the list, detail, task or grow handlers. `refresh` queues a list request
 * and parks the screen in `FRAME_IDLE`. `load` then reads a title, item ids, activity ids and
 * title/text pairs from a `DataReader` key, lays out the dialog and switches to `FRAME_LIST`. Tab
 * 0 lists items, and choosing one either opens a description page or jumps straight to another
 * screen through `openTarget`. Tab 1 lists activities matched against task lists that
 * `AchieveTaskPanel` fetches on demand, and tab 2 lists entries with a scrollable text page. All
 * state is static and shared across these methods, chiefly `tabIndex`, `focusArea`,
 * `selectedIndex`, `listRect` and the widget keys.
 */
package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.ItemTable;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.ActivityModule;
import valneRen.gameHD.DepotManager;
import valneRen.gameHD.TaskListPage;
import valneRen.net.PacketBuffer;

/**
 * Every field and method is static, so there is exactly one copy of this screen's data, and each
 * call to `load` or a `build*List` method overwrites it.
 */
public class ListMenuScreen {
	/**
	 * 0 is the item tab, 1 the activity tab and 2 the grow tab; `drawList`, `handleListAction` and
	 * the key handling in `updateList` all branch on this value.
	 */
	static int tabIndex;
	/**
	 * Set when the tab changes in `updateList`; `handleListAction` rebuilds the list for the new
	 * tab and clears it, so the rebuild waits until a call actually reaches `handleListAction`.
	 */
	static boolean pendingUpdate;
	/**
	 * True from the moment tab 1 asks `AchieveTaskPanel` for its tasks until `updateList` sees
	 * them arrive; `drawList` shows the waiting text meanwhile.
	 */
	static boolean awaitingTaskList;
	/**
	 * Copied from the `ItemList` on every `updateList`; it indexes `itemIds`, `sort` or `details`,
	 * depending on which tab built the list.
	 */
	static int selectedIndex;
	/**
	 * One entry per `sort` id, reallocated as zeros by `buildActivityList`; `drawActivityRow`
	 * writes 1 when the id is found in `taskIds[1]` and 0 when it is found in `taskIds[0]`.
	 */
	static byte[] activityStates;
	static int reservedValue;
	/**
	 * Chooses between the two views shown in `FRAME_DETAIL`: the description text with its
	 * commands, or the linked page run by `ScreenManager`.
	 */
	static byte detailMode;
	static final byte DETAIL_TEXT = 1;
	static final byte DETAIL_PAGE = 2;
	/**
	 * Height of the text box, set by `initItemDetail` or `initGrow`; it is shared with
	 * `contentHeight` to decide whether the text needs scrolling (content taller than
	 * `detailHeight - 4`).
	 */
	static int detailHeight;
	/**
	 * 0 means the description text has focus and scrolls; 1 means the command bar has focus.
	 */
	static int detailFocus;
	static int contentHeight;
	/**
	 * Command-bar index in the detail view: 0 is the hide-page check box, 1 opens the target, 2
	 * opens the linked page, 3 goes back to the list.
	 */
	static int detailCommand;
	/**
	 * Check-box state; `initItemDetail` resets it to false each time, whatever flag is already
	 * stored for the item.
	 */
	static boolean hidePage;
	/**
	 * Same meaning as `detailFocus`, for the grow page: 0 scrolls the text, 1 focuses the command
	 * bar.
	 */
	static int growFocus;
	/**
	 * Selected grow command: 0 frees the back image and opens `MenuFlow`, 1 returns to the list.
	 */
	static int growCommand;
	static String title;
	/**
	 * Item ids read by `load`; tab 0 shows one row per entry, and `ItemTable` supplies each row's
	 * name, icon, description, type and link.
	 */
	static short[] itemIds;
	/**
	 * Activity ids read by `load`; tab 1 matches them against `AchieveTaskPanel.taskIds` for
	 * display and hands the selected one to `ActivityModule.openActivity`.
	 */
	static long[] sort;
	/**
	 * Grow-tab row titles; they are read in pairs with `detailTexts`, so both arrays always have
	 * the same length.
	 */
	static String[] details;
	static String[] detailTexts;
	public static boolean facing;
	/**
	 * Current sub-state, one of the `FRAME_*` constants; `update` and `draw` dispatch on it.
	 */
	static byte frame;
	static final byte FRAME_LIST = 1;
	static final byte FRAME_DETAIL = 2;
	static final byte FRAME_TASK = 3;
	static final byte FRAME_GROW = 4;
	static final byte FRAME_RETURN = 5;
	static final byte FRAME_IDLE = 6;
	/**
	 * 240 in compact layout and 320 otherwise; read only by the small-screen, non-zero-layout
	 * branch of `layoutDialog`.
	 */
	static int baseHeight;
	/**
	 * The four dialog fields are computed by `layoutDialog`; `showMessage` and `drawFrame` use
	 * them.
	 */
	static int dialogWidth;
	static int dialogHeight;
	static int dialogX;
	static int dialogY;
	static int contentY;
	static int smallButtonWidth;
	static int wideButtonWidth;
	/**
	 * Height of the banner image plus 4 pixels, set in `initLayout`.
	 */
	static int bannerHeight;
	static int tabHeight;
	/**
	 * `contentRect[5]` minus the tab row, the two-line title box and 20 pixels; each list's
	 * rectangle is 5 pixels shorter than this.
	 */
	static int listAreaHeight;
	/**
	 * Each tab rectangle is `{x, y, width, height}` and is hit-tested in `updateList` and drawn in
	 * `drawList`.
	 */
	static short[] itemTabRect;
	static short[] activityTabRect;
	static short[] growTabRect;
	/**
	 * `{x, y, width, height}` of the visible list, rebuilt by each `build*List`; `drawItemRow`
	 * clips long names against its top and bottom.
	 */
	static short[] listRect;
	// 1 = the list has focus, 2 = the command bar has focus
	static int focusArea;
	/**
	 * Names under which `MenuGroup`, `ItemList` and `InfoPanelCache` keep their state; the detail
	 * and grow views use separate keys, so their widgets do not disturb the list's.
	 */
	static String listCommandsKey = "comlistbanyou";
	static String listKey = "listbanyou";
	static String backImageKey = "banyoubakimage";
	static String detailCommandsKey = "comcandodetail";
	static String detailInfoKey = "infocandodetail";
	static String growCommandsKey = "comgrowup";
	static String growInfoKey = "infogrowup";

	/**
	 * Resets the screen and waits in `FRAME_IDLE`, where `draw` paints only the loading dialog,
	 * until `load` switches to `FRAME_LIST`.
	 */
	public static void refresh() {
		// Dropping the cached tasks makes `handleListAction` request them again the next time tab
		// 1 is opened.
		AchieveTaskPanel.taskIds = null;
		TipPanel.showInfo(TextTable.getText(53, "", null));
		requestList();
		setFrame(FRAME_IDLE);
		smallButtonWidth = GameDialogs.buttonWidth;
		wideButtonWidth = GameDialogs.wideButtonWidth;
	}

	public static void setFrame(byte b) {
		frame = b;
	}

	/**
	 * `b` chooses the dialog kind: 0 tip, 1 info, 2 notice. Any other value shows nothing new, but
	 * the dialog still gets this screen's width and is refreshed.
	 */
	static void showMessage(byte b, String s) {
		TipPanel.dialogWidth = dialogWidth;
		if (b == 0) {
			TipPanel.showTip(s);
		} else if (b == 1) {
			TipPanel.showInfo(s);
		} else if (b == 2) {
			TipPanel.showNotice(s, 0);
		}
		TipPanel.dialogOpen = false;
		TipPanel.refreshDialog();
	}

	/**
	 * Draws the frame image at the left, the item icon centred inside it (image 3814 when
	 * `getIcon` returns -1), and the name to the right in the selected or normal colour.
	 */
	static void drawItemRow(int index, int x, int y, int width, int height, boolean selected) {
		int frameWidth = ImageDrawer.imageWidth(3788, 0);
		int frameHeight = ImageDrawer.imageHeight(3788, 0);
		short icon;
		if (ItemTable.getIcon(itemIds[index]) != -1) {
			icon = ItemTable.getIcon(itemIds[index]);
		} else {
			icon = 3814;
		}
		int iconWidth = ImageDrawer.imageWidth(icon, 0);
		int iconHeight = ImageDrawer.imageHeight(icon, 0);
		// The frame is centred vertically: a 51-pixel row and a 40-pixel-high frame give a 5-pixel
		// top offset.
		ImageDrawer.drawImage(3788, x + 5, (height - frameHeight) / 2 + y, 0);
		ImageDrawer.drawImage(icon, x + 5 + (frameWidth - iconWidth) / 2, (height - iconHeight) / 2 + y, 0);
		// The single-line path is taken only when the name is narrower than the row width left
		// after the frame and its 5-pixel margin.
		if (width - frameWidth - 5 > Graphics.stringWidth(ItemTable.getName(itemIds[index]))) {
			TipPanel.drawString(ItemTable.getName(itemIds[index]), x + 5 + frameWidth + 5,
					y + (height - GameDialogs.fontHeight) / 2, 0, selected ? 2228199 : 701053);
		} else {
			// The name is too long for one line: draw it clipped to the visible part of the list.
			Graphics.setColor(selected ? 2228199 : 701053);
			// The clip top is raised to `listRect`'s top, and the height is cut at its bottom. For
			// example, with `listRect` y 100 and height 200 (bottom 300), a row drawn from y 280
			// with height 51 gets a clip height of 20.
			Graphics.drawText(ItemTable.getName(itemIds[index]), x + 5 + frameWidth + 5, y + 5,
					x + 5 + frameWidth + 5, y + 5 < listRect[1] ? (int) listRect[1] : y + 5, width - frameWidth - 10,
					y + 5 + height > listRect[1] + listRect[3] ? listRect[3] + listRect[1] - (y + 5) : height);
		}
	}

	/**
	 * Draws the panel box over the rectangle computed by `layoutDialog`.
	 */
	static void drawFrame(String s) {
		TipPanel.drawBox(4, dialogX, dialogY, dialogWidth, dialogHeight);
	}

	/**
	 * Chooses a destination from `ItemTable.getType(id)`, types 1 to 16, usually switching the
	 * `Clock` screen and opening that screen's panel; any other type does nothing. It is called
	 * from the list, from detail command 1 and when a linked page finishes.
	 */
	public static void openTarget(short id) {
		if (ItemTable.getType(id) == 1) {
			GroupPanel.open(4);
		} else if (ItemTable.getType(id) == 2) {
			Clock.setScreen(15);
			ExpeditionPanel.reset();
			ExpeditionPanel.mode = 0;
			ExpeditionPanel.openAt(1, CityData.getX(ScriptPageCache.getCityId(0)),
					CityData.getY(ScriptPageCache.getCityId(0)));
		} else if (ItemTable.getType(id) == 3) {
			PackLoader.setCity(ScriptPageCache.getCity(0));
			PackLoader.show(0);
		} else if (ItemTable.getType(id) == 4) {
			Clock.setScreen(15);
			ExpeditionPanel.openFor(ScriptPageCache.getCity(0));
		} else if (ItemTable.getType(id) == 5) {
			Clock.setScreen(8);
			CountryPage.open();
		} else if (ItemTable.getType(id) == 6) {
			PackLoader.setCity(ScriptPageCache.getCity(0));
			PackLoader.show(0);
			GeneralPanel.setTab(0);
			GeneralPanel.setView(1);
			TipPanel.showInfo(TextTable.getText(51, "", null));
		} else if (ItemTable.getType(id) == 7) {
			DepotManager.open();
		} else if (ItemTable.getType(id) == 8) {
			// On platform 3 with no map data loaded, the coordinate page is moved to the first
			// city's coordinates times 64 (x 3 gives 192) and an info message is shown; otherwise
			// `PackLoader` page 2 opens.
			if (CityCoordPage.mapData == null && AppState.getPlatform() == 3) {
				CityCoordPage.moveTo(CityData.getX(CityData.getCityIds()[0]) * 64,
						CityData.getY(CityData.getCityIds()[0]) * 64);
				showMessage((byte) 1, TextTable.getText(1463, "", null));
			} else {
				PackLoader.show(2);
			}
		} else if (ItemTable.getType(id) == 9) {
			Clock.setScreen(12);
			StudyPanel.setCity(ScriptPageCache.getCity(0));
			StudyPanel.show();
			TabControl.select("fTab", 4);
		} else if (ItemTable.getType(id) == 10) {
			Clock.setReturnScreen(Clock.currentScreen());
			TaskListPage.open();
			Clock.setScreen(80);
		} else if (ItemTable.getType(id) == 11) {
			// `i` keeps the loop position after the break, and that position is reused below to
			// choose the target city.
			int i;
			boolean found = false;
			long[] ids = ScriptPageCache.getIds();
			// Look for an entry that has a target whose status is neither 2 nor 3.
			for (i = 0; i < ids.length; i++) {
				// Entries with no target (-1), or whose target city has status 2 or 3, are
				// skipped; the first other entry ends the search.
				if (ScriptPageCache.getTargetId(ScriptPageCache.indexOf(ids[i])) == -1
						|| ScriptPageCache.getStatus(ScriptPageCache.indexOf(ids[i]),
								ScriptPageCache.getCityId(ScriptPageCache.getTargetId(ScriptPageCache.indexOf(ids[i])))) == 2
						|| ScriptPageCache.getStatus(ScriptPageCache.indexOf(ids[i]),
								ScriptPageCache.getCityId(ScriptPageCache.getTargetId(ScriptPageCache.indexOf(ids[i])))) == 3) {

				} else {
					found = true;
					break;
				}
			}
			// When no entry qualifies, a tip is shown and the screen does not change.
			if (found) {
				CityMapScreen.setLoaded(false);
				PackLoader.setCity(ScriptPageCache.getCity(0));
				PackLoader.show(0);
				StudyPanel.clearSelection();
				StudyPanel.targetCity = (int) ScriptPageCache.getCityId(ScriptPageCache.getTargetId(i));
				StudyPanel.viewMode = 3;
				StudyPanel.tabMode = 3;
				StudyPanel.refreshView();
				Clock.setReturnScreen(Clock.currentScreen());
				CityMapScreen.returnScreen = 8;
				CityMapScreen.returnMode = 1;
			} else {
				showMessage((byte) 0, TextTable.getText(52, "", null));
			}
		} else if (ItemTable.getType(id) == 12) {
			// Before opening the battle menu, a single zero byte is written to record 2 of a store
			// whose name joins "LightIcon" with the server id, account id and role name, so each
			// role has its own store.
			BattleMenu.select(1, 0);
			BattleMenu.setPage(0);
			String s = "LightIcon";
			String s1 = s + LoginFlow.serverId + LoginFlow.accountId + Role.getName();
			byte[] data = { 0 };
			DataReader.openStore(s1);
			DataReader.writeStore(s1, 2, data);
			DataReader.closeStore(s1);
			BattleMenu.open();
			Clock.setReturnScreen(Clock.currentScreen());
			Clock.setScreen(60);
		} else if (ItemTable.getType(id) == 13) {
			Clock.setScreen(15);
			ExpeditionPanel.mode = 1;
			ExpeditionPanel.reset();
			ExpeditionPanel.openAt(0, CityData.getX(ScriptPageCache.getCityId(0)),
					CityData.getY(ScriptPageCache.getCityId(0)));
		} else if (ItemTable.getType(id) == 14) {
			Clock.setScreen(8);
			CountryPage.open();
			TabControl.select("country", 3);
		} else if (ItemTable.getType(id) == 15) {
			Clock.setScreen(81);
			ActivityModule.open();
		} else if (ItemTable.getType(id) == 16) {
			Clock.setScreen(66);
			Achievement.setTab(1);
			Achievement.setFilter(3);
		}
	}

	/**
	 * Returns 0 only when the list frame asks to leave; every other path returns -1. An open
	 * dialog takes the whole tick, and a sub-frame returning 0 falls back to `FRAME_LIST`.
	 */
	public static int update() {
		if (TipPanel.isDialogShown()) { // If a dialog is in effect...
			// A result of 0 closes the dialog; any other result keeps it shown and blocks the
			// frames below.
			if (TipPanel.dialogResult() == 0) {
				TipPanel.setDialogVisible(false);
				facing = true;
			}
		} else if (frame == FRAME_LIST) {
			if (updateList() == 0) {
				return 0;
			}
		} else if (frame == FRAME_DETAIL) {
			// If necessary, go back to list view.
			if (updateDetail() == 0) {
				setFrame(FRAME_LIST);
			}
		} else if (frame == FRAME_TASK) {
			if (updateTask() == 0) {
				setFrame(FRAME_LIST);
			}
		} else if (frame == FRAME_GROW) {
			if (updateGrow() == 0) {
				setFrame(FRAME_LIST);
			}
		} else if (frame == FRAME_RETURN) {
			// Waits until the dialog result is non-negative, then reloads the city coordinates and
			// restarts the whole request cycle through `refresh`.
			if (TipPanel.dialogResult() >= 0) {
				// Go back to the city and request the list again.
				Clock.setScreen(6);
				CityCoordPage.reload();
				refresh();
			}
		} else if (frame == FRAME_IDLE) {
		}
		return -1;
	}

	/**
	 * Looks `sort[index]` up first in `taskIds[1]` and then in `taskIds[0]`, drawing the matching
	 * name centred in the row. When the id is in neither list, the text is empty and the state
	 * stays as it was; with no tasks loaded, nothing is drawn.
	 */
	static void drawActivityRow(int index, int x, int y, int width, int height, boolean selected) {
		if (AchieveTaskPanel.taskIds != null) {
			int i;
			String s = "";
			boolean found = false;
			for (i = 0; i < AchieveTaskPanel.taskIds[1].length; i++) {
				if (sort[index] == AchieveTaskPanel.taskIds[1][i]) {
					s = AchieveTaskPanel.taskNames[1][i];
					activityStates[index] = 1;
					found = true;
					break;
				}
			}
			// The first list wins: an id present in both lists is shown with state 1.
			if (!found) {
				for (i = 0; i < AchieveTaskPanel.taskIds[0].length; i++) {
					if (sort[index] == AchieveTaskPanel.taskIds[0][i]) {
						s = AchieveTaskPanel.taskNames[0][i];
						activityStates[index] = 0;
						break;
					}
				}
			}
			TipPanel.drawString(s, x + (width - Graphics.stringWidth(s)) / 2, y + (height - GameDialogs.fontHeight) / 2, 0,
					selected ? 2228199 : 701053);
			TipPanel.drawSeparator(x + 3, y + height, 10, width - 8, "", false);
		}
	}

	/**
	 * Reads the fields in a fixed order: title, then a byte count and that many shorts, a byte
	 * count and longs, a byte count and string pairs. Counts are signed bytes, so a count byte
	 * above 127 reads as negative and the array creation throws `NegativeArraySizeException`.
	 */
	public static void load(String key) {
		int i;
		// Clears the flag that makes `draw` paint the loading dialog over every frame.
		TipPanel.showLoading = false;
		title = DataReader.readString(key);
		byte n = DataReader.readByte(key);
		itemIds = new short[n];
		for (i = 0; i < n; i++) {
			itemIds[i] = DataReader.readShort(key);
		}
		n = DataReader.readByte(key);
		sort = new long[n];
		for (i = 0; i < n; i++) {
			sort[i] = DataReader.readLong(key);
		}
		n = DataReader.readByte(key);
		details = new String[n];
		detailTexts = new String[n];
		for (i = 0; i < n; i++) {
			details[i] = DataReader.readString(key);
			detailTexts[i] = DataReader.readString(key);
		}
		if (AppState.getPlatform() == 3 || AppState.getPlatform() == 3) {
			Clock.setScreen(70);
		}
		// The layout and the item list must exist before the frame becomes `FRAME_LIST`, because
		// `drawList` reads `listRect` and the tab rectangles.
		initLayout();
		setFrame(FRAME_LIST);
		facing = true;
	}

	/**
	 * Packs the id as a short in a temporary named buffer, takes its bytes and frees the buffer
	 * before queueing packet 4131 with those bytes.
	 */
	public static void reportSelection(short id) {
		DataReader.createBuffer("acitvitybanyou");
		DataReader.writeShort("acitvitybanyou", id);
		byte[] data = DataReader.getBytes("acitvitybanyou");
		DataReader.releaseBuffer("acitvitybanyou");
		PacketBuffer.addPacket((short) 4131, data);
	}

	/**
	 * Paints the current frame; `FRAME_IDLE` paints nothing of its own, and the loading dialog,
	 * when flagged, is painted over whatever frame is showing.
	 */
	public static void draw() {
		if (frame == FRAME_LIST) {
			drawList();
		} else if (frame == FRAME_DETAIL) {
			drawDetail();
		} else if (frame == FRAME_TASK) {
			drawTask();
		} else if (frame == FRAME_GROW) {
			drawGrow();
		} else if (frame == FRAME_RETURN) {
			TipPanel.drawDialog();
		} else if (frame == FRAME_IDLE) {
		}
		if (TipPanel.showLoading) {
			TipPanel.drawDialog();
		}
	}

	/**
	 * Draws the grow title centred in its row with a separator line along the row's bottom edge.
	 */
	static void drawGrowRow(int index, int x, int y, int width, int height, boolean selected) {
		TipPanel.drawString(details[index], x + (width - Graphics.stringWidth(details[index])) / 2,
				y + (height - GameDialogs.fontHeight) / 2, 0, selected ? 2228199 : 701053);
		TipPanel.drawSeparator(x + 3, y + height, 10, width - 6, "", false);
	}

	/**
	 * Sizes and places the dialog from the screen size and `GameDialogs.layoutMode()`; the last
	 * two assignments always replace the button widths set in either branch with the `GameDialogs`
	 * values.
	 */
	static void layoutDialog() {
		if (GroupPanel.isCompact()) {
			baseHeight = 240;
		} else {
			baseHeight = 320;
		}
		// The test reduces to both screen sides being above 320.
		if (GameDialogs.screenWidth > 240 && GameDialogs.screenHeight > 240 && GameDialogs.screenWidth > 320
				&& GameDialogs.screenHeight > 320) {
			if (GameDialogs.layoutMode() == 0) {
				dialogWidth = 320;
				dialogHeight = 300;
				dialogX = (GameDialogs.screenWidth - dialogWidth) / 2;
				dialogY = (GameDialogs.screenHeight - dialogHeight) / 2;
			} else {
				// Scales with the screen: width 464 gives 100 * 640 / 320 = 200, and height 432
				// gives 185 * 640 / 340 = 348, which is under the 350 cap.
				dialogWidth = 100 * (ScreenInfo.width() + 176) / 320;
				dialogHeight = 185 * (ScreenInfo.height() + 208) / 340;
				// The ternary compares the whole sum with 240. With `dialogWidth` 200 and screen
				// width 464, the sum is 20 + 464 = 484, so `dialogX` is (464 - 200) / 2 = 132.
				dialogX = (240 - dialogWidth) / 2 + ScreenInfo.width() > 240 ? (ScreenInfo.width() - dialogWidth) / 2 : 0;
				if (dialogHeight > 350) {
					dialogHeight = 350;
				}
				dialogY = (ScreenInfo.height() - dialogHeight) / 2;
				contentY = dialogY + TipPanel.spacing(9);
			}
			smallButtonWidth = 50;
			wideButtonWidth = 70;
		} else {
			if (GameDialogs.layoutMode() == 0) {
				dialogWidth = 221;
				dialogHeight = 260;
				dialogX = (GameDialogs.screenWidth - dialogWidth) / 2;
				dialogY = (GameDialogs.screenHeight - dialogHeight) / 2;
			} else {
				// `dialogWidth` is not set on this path and keeps whatever value it already had.
				dialogHeight = baseHeight - 2;
				dialogX = (240 - dialogWidth) / 2 + ScreenInfo.width() > 240 ? (ScreenInfo.width() - dialogWidth) / 2 : 0;
				dialogY = (ScreenInfo.height() - dialogHeight) / 2;
				contentY = dialogY + TipPanel.spacing(9);
			}
			smallButtonWidth = 50;
			wideButtonWidth = 70;
		}
		smallButtonWidth = GameDialogs.buttonWidth;
		wideButtonWidth = GameDialogs.wideButtonWidth;
	}

	/**
	 * Lays out the dialog, banner, tab row and list height, then builds tab 0's list and selects
	 * it. `load` relies on this before showing `FRAME_LIST`.
	 */
	static void initLayout() {
		layoutDialog();
		bannerHeight = ImageDrawer.imageHeight(3820, 0) + 4;
		int tabWidth = ImageDrawer.imageWidth(3789, 0);
		int tabImageHeight = ImageDrawer.imageHeight(3789, 0);
		// Room for two lines of text plus 6 pixels; a 16-pixel font gives 38.
		int titleHeight = Graphics.fontHeight() * 2 + 6;
		tabHeight = tabImageHeight;
		listAreaHeight = GameDialogs.contentRect[5] - tabHeight - titleHeight - 20;
		// The three tabs are spread evenly over the content width.
		int pad = (GameDialogs.contentRect[2] - tabWidth * 3) / 4;
		itemTabRect = new short[] { (short) (GameDialogs.contentRect[0] + pad),
				(short) (GameDialogs.contentRect[4] + 5 + titleHeight + 5), (short) tabWidth, (short) tabImageHeight };
		activityTabRect = new short[] { (short) (GameDialogs.contentRect[0] + pad * 2 + tabWidth),
				(short) (GameDialogs.contentRect[4] + 5 + titleHeight + 5), (short) tabWidth, (short) tabImageHeight };
		growTabRect = new short[] { (short) (pad * 3 + GameDialogs.contentRect[0] + tabWidth * 2),
				(short) (titleHeight + (GameDialogs.contentRect[4] + 5) + 5), (short) tabWidth, (short) tabImageHeight };
		buildItemList();
		tabIndex = 0;
	}

	/**
	 * Handles one tick of list input. It returns 0 at once when input is not ready, and `update`
	 * passes that 0 on. A tab touch returns -1 right away; otherwise the action handler runs when
	 * `TipPanel.checkState()` is 2 or a step set `ret` to 1.
	 */
	static int updateList() {
		int ret = 0;
		if (GameDialogs.inputReady() == 0) {
			return ret;
		}
		// The task list has arrived after it was requested for the second tab.
		if (tabIndex == 1 && AchieveTaskPanel.taskIds != null && awaitingTaskList) {
			awaitingTaskList = false;
			buildActivityList();
		}
		int state = TipPanel.checkState();
		if (state == 0) {
			// Each tab is hit-tested only when it is not already the current tab.
			if (tabIndex != 0 && InputState.isTouchedIn(1, itemTabRect[0], itemTabRect[1], itemTabRect[2], itemTabRect[3])) {
				ItemList.resetSelection(listKey);
				TipPanel.showPressEffect(itemTabRect[0], itemTabRect[1], itemTabRect[2], itemTabRect[3]);
				tabIndex = 0;
				pendingUpdate = true;
				return -1;
			} else if (tabIndex != 1 && InputState.isTouchedIn(1, activityTabRect[0], activityTabRect[1],
					activityTabRect[2], activityTabRect[3])) {
				ItemList.resetSelection(listKey);
				TipPanel.showPressEffect(activityTabRect[0], activityTabRect[1], activityTabRect[2], activityTabRect[3]);
				tabIndex = 1;
				pendingUpdate = true;
				return -1;
			} else if (tabIndex != 2 && InputState.isTouchedIn(1, growTabRect[0], growTabRect[1], growTabRect[2],
					growTabRect[3])) {
				ItemList.resetSelection(listKey);
				TipPanel.showPressEffect(growTabRect[0], growTabRect[1], growTabRect[2], growTabRect[3]);
				tabIndex = 2;
				pendingUpdate = true;
				return -1;
			} else if (InputState.isKeyPressed(4)) {
				ItemList.resetSelection(listKey);
				if (tabIndex > 0 && tabIndex < 3) {
					tabIndex--;
				}
				pendingUpdate = true;
				InputState.consume();
				ret = 1;
			} else if (InputState.isKeyPressed(8)) {
				ItemList.resetSelection(listKey);
				if (tabIndex >= 0 && tabIndex < 2) {
					tabIndex++;
				}
				pendingUpdate = true;
				InputState.consume();
				ret = 1;
			} else if (InputState.isKeyPressed(262144)) {
				TipPanel.clearPress();
				focusArea = 2;
				if (tabIndex == 2) {
					MenuGroup.select(listCommandsKey, 1);
				}
				InputState.consume();
			} else if (tabIndex == 2 && InputState.isKeyPressed(131072)) {
				TipPanel.clearPress();
				focusArea = 2;
				MenuGroup.select(listCommandsKey, 0);
				InputState.consume();
			} else if (focusArea == 2 && MenuGroup.getSelected(listCommandsKey) == 0 && InputState.isKeyPressed(1)) {
				focusArea = 1;
				InputState.consume();
			}
			// Mode 3 drives the bar when it has focus and mode 2 otherwise. A result ending in "1"
			// moves focus to the bar; one ending in "2" also sets `ret` to 1, so the action
			// handler runs.
			String s1 = MenuGroup.update(listCommandsKey, focusArea == 2 ? 3 : 2);
			if (s1.endsWith("1")) {
				focusArea = 2;
			} else if (s1.endsWith("2")) {
				focusArea = 2;
				ret = 1;
			}
			// An empty list cannot hold focus, so the bar takes it.
			if (ItemList.getCount(listKey) <= 0 && focusArea == 1) {
				focusArea = 2;
			} else {
				// `ItemList` return codes used here: the item count means the list was left, so
				// the bar gets focus; -100 or below gives the list focus; 10000 or above activates
				// the row; -1 only consumes the input.
				int i = ItemList.update(listKey, focusArea != 1 ? 2 : 3);
				selectedIndex = ItemList.getSelected(listKey);
				if (i == ItemList.getCount(listKey) && focusArea == 1) {
					focusArea = 2;
					InputState.consume();
				} else if (i <= -100) {
					focusArea = 1;
				} else if (i >= 10000) {
					focusArea = 1;
					InputState.consume();
					ret = 1;
				} else if (i == -1) {
					InputState.consume();
				}
			}
		}
		// Anything other than state 2 with nothing triggered yields -1; otherwise
		// `handleListAction` decides, and its 0 can close the screen.
		if (state != 2 && ret == 0) {
			ret = -1;
		} else {
			ret = handleListAction();
		}
		return ret;
	}

	/**
	 * Draws the background, command bar, title banner, the visible rows of the current tab (or an
	 * empty-list message) and finally the three tab images.
	 */
	static void drawList() {
		GameDialogs.drawBackground((short) 10542);
		MenuGroup.drawBar(listCommandsKey, focusArea == 2, false);
		short listX = listRect[0];
		short listY = listRect[1];
		short listWidth = listRect[2];
		short listHeight = listRect[3];
		// Draw the top banner of the screen.
		int i2 = ImageDrawer.imageWidth(3820, 0);
		int j2 = ImageDrawer.imageHeight(3820, 0);
		int i1 = GameDialogs.contentRect[4] + 5;
		int k1 = Graphics.fontHeight() * 2 + 6;
		TipPanel.drawBox(5, GameDialogs.contentRect[0] + i2 + 5, i1, GameDialogs.contentRect[2] - i2 - 10, k1);
		Graphics.setColor(16295804);
		Graphics.drawText(title, GameDialogs.contentRect[0] + i2 + 10, i1 + 3, GameDialogs.contentRect[0] + i2 + 10,
				i1 + 3, GameDialogs.contentRect[2] - i2 - 20, k1);
		ImageDrawer.drawImage(3820, i2 / 2 + listX - 5, i1 + k1 - j2 / 2, 0);

		if (ItemList.getCount(listKey) <= 0) {
			// Draw a blank message box at the location designated for the list.
			TipPanel.drawBox(5, listX, listY, listWidth + 20, listHeight);
			// While tab 1 waits for its tasks, text 53 is shown instead of the usual empty text 5.
			TipPanel.drawParagraph(tabIndex == 1
					? (awaitingTaskList ? TextTable.getText(53, "", null) : TextTable.getText(5, "", null))
					: TextTable.getText(5, "", null), listX + 5, listY + 10, GameDialogs.textAreaWidths[0], 0, 0);
		} else {
			// Without a scroll bar, rows take its 20-pixel strip as well.
			int listItemWidth = listWidth + (ItemList.hasScrollBar(listKey, listX + listWidth, listY, listHeight) ? 0 : 20);
			// Row height is the list's total height divided by the row count, less 3: five rows
			// totalling 270 give 51.
			int listItemHeight = ItemList.getBounds(listKey)[5] / ItemList.getCount(listKey) - 3;
			short listScrollY = ItemList.getBounds(listKey)[4];
			// The previous clip is saved so it can be restored after the rows are drawn clipped to
			// the list area.
			int[] area = Graphics.getClip();
			Graphics.setClip(listX, listY, listItemWidth, listHeight);
			for (int i = 0; i < ItemList.getCount(listKey); i++) {
				int itemY = ItemList.getItemY(listKey, i);
				// Rows wholly above the scroll window or starting below it are skipped.
				if (itemY + listItemHeight - listScrollY > 0 && itemY - listScrollY <= listHeight) {
					boolean selected = ItemList.getSelected(listKey) == i && focusArea == 1;
					// Only item rows get a background box.
					if (tabIndex == 0) {
						TipPanel.drawBox(5, listX, listY + itemY - listScrollY, listItemWidth, listItemHeight);
					}
					if (tabIndex == 0) {
						drawItemRow(i, listX, listY + itemY - listScrollY, listItemWidth, listItemHeight, selected);
					} else if (tabIndex == 1) {
						drawActivityRow(i, listX, listY + itemY - listScrollY, listItemWidth, listItemHeight, selected);
					} else if (tabIndex == 2) {
						drawGrowRow(i, listX, listY + itemY - listScrollY, listItemWidth, listItemHeight, selected);
					}
					// The selection frame extends 2 to 3 pixels past the row and appears only
					// while the list has focus.
					if (selected) {
						TipPanel.drawBox(3, listX - 2, listY + itemY - 3 - listScrollY, listItemWidth + 4,
								listItemHeight + 6);
					}
				}
			}
			Graphics.setClip(area[0], area[1], area[2], area[3]);
		}
		ImageDrawer.drawImage(3792, itemTabRect[0], itemTabRect[1], 0);
		ImageDrawer.drawImage(3794, activityTabRect[0], activityTabRect[1], 0);
		ImageDrawer.drawImage(3790, growTabRect[0], growTabRect[1], 0);
	}

	/**
	 * Acts on the current input: it rebuilds the list after a tab change or opens the selected
	 * row, and returns 0 when the screen should close (a bar action on tabs 0 and 1, or the second
	 * button on tab 2); otherwise it returns -1.
	 */
	static int handleListAction() {
		if (pendingUpdate) {
			// Update the list display based on the selected tab.
			if (tabIndex == 0) {
				buildItemList();
			} else if (tabIndex == 1) {
				if (AchieveTaskPanel.taskIds == null) {
					// The list is built later in `updateList`, once `taskIds` is no longer null.
					awaitingTaskList = true;
					AchieveTaskPanel.setState((byte) 3);
					AchieveTaskPanel.requestTasks();
				} else {
					buildActivityList();
				}
			} else if (tabIndex == 2) {
				buildGrowList();
			}
			// Clear the update flag.
			pendingUpdate = false;
		} else if (focusArea == 1) {
			// First tab: open the target directly if its detail page is hidden.
			if (tabIndex == 0) {
				// The selection is reported before either view opens.
				reportSelection(itemIds[selectedIndex]);
				GameState.loadHiddenPages();
				// An item missing from the stored list (`lacksCard`) or stored with a false flag
				// shows its description page; only a stored true flag, set by the detail check
				// box, opens the target directly.
				boolean lacksCard = true, hasCard = false;
				for (int i = 0; i < GameState.itemCount; i++) {
					if (GameState.itemIds[i] == itemIds[selectedIndex]) {
						lacksCard = false;
						hasCard = GameState.itemFlags[i];
						break;
					}
				}
				if (lacksCard || !hasCard) {
					setFrame(FRAME_DETAIL);
					initItemDetail();
					detailMode = DETAIL_TEXT;
					return -1;
				}
				openTarget(itemIds[selectedIndex]);
				return -1;
			}
			if (tabIndex == 1) {
				// Switches to screen 81 and passes the selected activity id to
				// `ActivityModule.openActivity`.
				Clock.setScreen(81);
				ActivityModule.openActivity(sort[selectedIndex]);
			} else if (tabIndex == 2) {
				setFrame(FRAME_GROW);
				initGrow();
			}
		} else if (focusArea == 2) {
			// Tabs 0 and 1 have a single bar button, and pressing it closes the screen.
			if (tabIndex != 2) {
				return 0;
			}
			if (MenuGroup.getSelected(listCommandsKey) == 0) {
				Clock.setScreen(62);
				MenuFlow.open();
			} else if (MenuGroup.getSelected(listCommandsKey) == 1) {
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Rebuilds tab 0: a one-button command menu at the right of the bottom row, and a fresh list
	 * with one 54-pixel entry per item id. Buttons are added only when the menu reports none, and
	 * focus goes to the list unless it is empty.
	 */
	static void buildItemList() {
		MenuGroup.create(listCommandsKey, true);
		String[] availableTabs = { "" };
		// the stripped button art: an id with no image file
		short[] tabIds = {-1};
		CommandBuffer.define(availableTabs[0], 40, tabIds[0], tabIds[0], "", TipPanel.buttonWidth(40));
		if (MenuGroup.getCount(listCommandsKey) == 0) {
			// The screen's buttons sit on the panel's button row under the content (bottomY).
			MenuGroup.add(listCommandsKey, availableTabs[0],
					GameDialogs.contentRect[0] + GameDialogs.contentRect[2] - TipPanel.buttonWidth(40), GameDialogs.bottomY);
		}
		int i1 = Graphics.fontHeight() * 2 + 6;
		int tabImageHeight = ImageDrawer.imageHeight(3789, 0);
		ItemList.removeList(listKey);
		int length = itemIds.length;
		// The list starts below the title box and tab row: with `contentRect[4]` 40, a 38-pixel
		// title and a 30-pixel tab, y is 45 + 38 + 5 + 30 + 10 = 128. Its width leaves 30 pixels
		// for the scroll bar.
		listRect = new short[] { (short) (GameDialogs.contentRect[0] + 5),
				(short) (i1 + (GameDialogs.contentRect[4] + 5) + 5 + tabImageHeight + 5 + 5),
				(short) (GameDialogs.contentRect[2] - 30), (short) (listAreaHeight - 5) };
		// Rows are added only when `create` returns 0.
		if (ItemList.create(listKey, listRect) == 0) {
			for (int i = 0; i < length; i++) {
				ItemList.addItem(listKey, 54);
			}
		}
		if (length > 0) {
			focusArea = 1;
		} else {
			focusArea = 2;
		}
	}

	/**
	 * Same as `buildItemList`, but with one 30-pixel row per `sort` id; it also resets
	 * `activityStates` to zeros for `drawActivityRow` to fill.
	 */
	static void buildActivityList() {
		MenuGroup.create(listCommandsKey, true);
		String[] tabName = { "" };
		// the stripped button art: an id with no image file
		short[] tabId = {-1};
		CommandBuffer.define(tabName[0], 40, tabId[0], tabId[0], "", TipPanel.buttonWidth(40));
		if (MenuGroup.getCount(listCommandsKey) == 0) {
			MenuGroup.add(listCommandsKey, tabName[0],
					GameDialogs.contentRect[0] + GameDialogs.contentRect[2] - TipPanel.buttonWidth(40), GameDialogs.bottomY);
		}
		ItemList.removeList(listKey);
		int length = sort.length;
		activityStates = new byte[length];
		int i1 = Graphics.fontHeight() * 2 + 6;
		int tabImageHeight = ImageDrawer.imageHeight(3789, 0);
		listRect = new short[] { (short) (GameDialogs.contentRect[0] + 5),
				(short) (i1 + (GameDialogs.contentRect[4] + 5) + 5 + tabImageHeight + 5 + 5),
				(short) (GameDialogs.contentRect[2] - 30), (short) (listAreaHeight - 5) };
		if (ItemList.create(listKey, listRect) == 0) {
			for (int i = 0; i < length; i++) {
				ItemList.addItem(listKey, 30);
			}
		}
		if (length > 0) {
			focusArea = 1;
		} else {
			focusArea = 2;
		}
	}

	/**
	 * Rebuilds tab 2 with a two-button bar, one button at each end of the bottom row, and one
	 * 30-pixel row per `details` entry.
	 */
	static void buildGrowList() {
		MenuGroup.create(listCommandsKey, true);
		String[] tabName = { "", "" };
		// the stripped button art: an id with no image file
		short[] tabId = {-1, -1};
		CommandBuffer.define(tabName[0], 41, tabId[0], tabId[0], "", TipPanel.buttonWidth(41));
		CommandBuffer.define(tabName[1], 40, tabId[1], tabId[1], "", TipPanel.buttonWidth(40));
		if (MenuGroup.getCount(listCommandsKey) == 0) {
			MenuGroup.add(listCommandsKey, tabName[0], GameDialogs.contentRect[0], GameDialogs.bottomY);
			MenuGroup.add(listCommandsKey, tabName[1],
					GameDialogs.contentRect[0] + GameDialogs.contentRect[2] - TipPanel.buttonWidth(40), GameDialogs.bottomY);
		}
		ItemList.removeList(listKey);
		int length = details.length;
		int i1 = Graphics.fontHeight() * 2 + 6;
		int tabImageHeight = ImageDrawer.imageHeight(3789, 0);
		listRect = new short[] { (short) (GameDialogs.contentRect[0] + 5),
				(short) (i1 + (GameDialogs.contentRect[4] + 5) + 5 + tabImageHeight + 5 + 5),
				(short) (GameDialogs.contentRect[2] - 30), (short) (listAreaHeight - 5) };
		if (ItemList.create(listKey, listRect) == 0) {
			for (int i = 0; i < length; i++) {
				ItemList.addItem(listKey, 30);
			}
		}
		if (length > 0) {
			focusArea = 1;
		} else {
			focusArea = 2;
		}
	}

	/**
	 * In text mode it passes on the 0 from `updateItemDetail`, which makes `update` return to the
	 * list. In page mode it runs `ScreenManager` and opens the item's target once that finishes;
	 * the frame itself stays `FRAME_DETAIL`.
	 */
	static int updateDetail() {
		if (detailMode == DETAIL_TEXT) {
			if (updateItemDetail() == 0) {
				return 0;
			}
		} else if (detailMode == DETAIL_PAGE) {
			ScreenManager.update();
			if (ScreenManager.isFinished()) {
				openTarget(itemIds[selectedIndex]);
			}
		}
		return -1;
	}

	static void drawDetail() {
		if (detailMode == DETAIL_TEXT) {
			drawItemDetail();
		} else if (detailMode == DETAIL_PAGE) {
			ScreenManager.draw();
		}
	}

	/**
	 * Sets up the description view: a text box sized to fit above the check box, four commands
	 * (check box above the bottom row, then left, centre and right buttons), and an info panel
	 * sized to the measured description. Focus starts on the bar with button 1 selected.
	 */
	static void initItemDetail() {
		int i1 = Graphics.fontHeight() * 2 + 6;
		detailHeight = GameDialogs.contentRect[5] - (i1 + 20 + ImageDrawer.imageHeight(1656, 0));
		MenuGroup.create(detailCommandsKey, true);
		String[] tabName = { "", "", "", "" };
		String[] special = { "", "", "", "" };
		// the stripped button art: an id with no image file
		short[] tabId = {-1, -1, -1, -1};
		TipPanel.buttonWidth(41);
		int boxWidth = ImageDrawer.imageWidth(1656, 0);
		int boxHeight = ImageDrawer.imageHeight(1656, 0);
		for (int i = 0; i < tabName.length; i++) {
			// Button 3 uses width type 40; buttons 1 and 2 take `wideButtonWidth` below.
			int width = i == 3 ? TipPanel.buttonWidth(40) : TipPanel.buttonWidth(41);
			if (i == 0) {
				// Check box with its "don't show this page again" label.
				CommandBuffer.defineCheckBox(tabName[i],
						boxWidth + 5 + Graphics.stringWidth("\u4e0d\u518d\u663e\u793a\u6b64\u9875\u9762"), boxHeight + 2);
			} else if (i != 1 && i != 2) {
				CommandBuffer.define(tabName[i], 40, tabId[i], tabId[i], special[i], width);
			} else {
				CommandBuffer.define(tabName[i], 41, tabId[i], tabId[i], special[i], wideButtonWidth);
			}
		}
		if (MenuGroup.getCount(detailCommandsKey) == 0) {
			MenuGroup.add(detailCommandsKey, tabName[0], GameDialogs.contentRect[0] + 10,
					GameDialogs.contentRect[4] + GameDialogs.contentRect[5] - 5 - ImageDrawer.imageHeight(1656, 0));
			MenuGroup.add(detailCommandsKey, tabName[1], GameDialogs.contentRect[0], GameDialogs.bottomY);
			MenuGroup.add(detailCommandsKey, tabName[2],
					GameDialogs.contentRect[0] + (GameDialogs.contentRect[2] - TipPanel.buttonWidth(41)) / 2,
					GameDialogs.bottomY);
			MenuGroup.add(detailCommandsKey, tabName[3],
					GameDialogs.contentRect[0] + GameDialogs.contentRect[2] - TipPanel.buttonWidth(40), GameDialogs.bottomY);
		}
		InfoPanelCache.clear(detailInfoKey);
		// The text box starts under the title box, at `contentRect[4]` plus the title height plus
		// 10, and is 30 pixels narrower than the content.
		short[] b = new short[] { (short) (GameDialogs.contentRect[0] + 5), (short) (GameDialogs.contentRect[4] + i1 + 10),
				(short) (GameDialogs.contentRect[2] - 30), (short) (detailHeight - 5) };
		InfoPanelCache.setBounds(detailInfoKey, b);
		contentHeight = TipPanel.textHeight(ItemTable.getDescription(itemIds[selectedIndex]), b[2]);
		InfoPanelCache.setContentSize(detailInfoKey, b[2], contentHeight);
		detailFocus = 1;
		MenuGroup.select(detailCommandsKey, 1);
		hidePage = false;
	}

	/**
	 * Handles description input; it returns 0 when input is not ready or Back is chosen, and
	 * either makes `update` go back to the list.
	 */
	static int updateItemDetail() {
		if (GameDialogs.inputReady() == 0) {
			return 0;
		}
		int state = TipPanel.checkState();
		if (state == 0) {
			// Move the focus from the command bar to the text when it needs scrolling.
			if (detailFocus == 1 && detailCommand == 0 && contentHeight > detailHeight - 4 && InputState.isKeyPressed(1)) {
				detailFocus = 0;
				InputState.consume();
			}
			int result = InfoPanelCache.update(detailInfoKey, detailFocus == 0 ? 3 : 2);
			// Focus returns to the bar when the panel returns 2 or `bounds[3]` reaches
			// `bounds[7]`; only the first case consumes the input.
			if (contentHeight >= detailHeight - 4 && detailFocus == 0 && (result == 2
					|| InfoPanelCache.getBounds(detailInfoKey)[3] >= InfoPanelCache.getBounds(detailInfoKey)[7])) {
				detailFocus = 1;
				if (result == 2) {
					InputState.consume();
				}
			}
			String s = MenuGroup.update(detailCommandsKey, detailFocus == 1 ? 3 : 2);
			detailCommand = MenuGroup.getSelected(detailCommandsKey);
			// A "1" result only moves focus; a "2" result is handled like state 2, running the
			// selected command.
			if (s.endsWith("1")) {
				detailFocus = 1;
				return -1;
			}
			if (s.endsWith("2")) {
				state = 2;
				InputState.consume();
			}
		}
		if (state == 2) {
			if (detailCommand == 0) {
				// Toggle the "don't show again" flag and store it locally.
				GameState.loadHiddenPages();
				hidePage = !hidePage;
				boolean found = false;
				int i;
				for (i = 0; i < GameState.itemCount; i++) {
					if (GameState.itemIds[i] == itemIds[selectedIndex]) {
						found = true;
						break;
					}
				}
				if (found) {
					GameState.itemFlags[i] = hidePage;
					GameState.saveHiddenPages(GameState.itemFlags, GameState.itemCount, GameState.itemIds);
				} else {
					// An unknown item is appended: with 3 stored ids the arrays grow to 4, with
					// this item and its flag last.
					short[] id = new short[GameState.itemCount + 1];
					boolean[] pf = new boolean[GameState.itemCount + 1];
					for (i = 0; i < GameState.itemCount + 1; i++) {
						if (i < GameState.itemCount) {
							id[i] = GameState.itemIds[i];
							pf[i] = GameState.itemFlags[i];
						} else {
							id[i] = itemIds[selectedIndex];
							pf[i] = hidePage;
						}
					}
					GameState.saveHiddenPages(pf, GameState.itemCount + 1, id);
				}
			} else if (detailCommand == 1) {
				openTarget(itemIds[selectedIndex]);
			} else if (detailCommand == 2) {
				// An item with an empty link gets tip 57; otherwise the detail frame switches to
				// page mode and `ScreenManager` opens the link starting from step -1.
				if (ItemTable.getLink(itemIds[selectedIndex]).equals("")) {
					showMessage((byte) 0, TextTable.getText(57, "", null));
				} else {
					detailMode = DETAIL_PAGE;
					ResourceNames.setActive(true);
					ScreenManager.open(ItemTable.getLink(itemIds[selectedIndex]));
					ScreenManager.setStep(-1);
				}
			} else if (detailCommand == 3) {
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Draws the item name banner, the scrolled description clipped to the info panel, the check
	 * box with its label and tick, and a focus frame on the box when it is selected.
	 */
	static void drawItemDetail() {
		GameDialogs.drawBackground((short) 10542);
		int i1 = ImageDrawer.imageWidth(3820, 0);
		int j1 = ImageDrawer.imageHeight(3820, 0);
		int k1 = Graphics.fontHeight() * 2 + 6;
		int i = GameDialogs.contentRect[4] + 5;
		TipPanel.drawBox(5, GameDialogs.contentRect[0] + i1 + 5, i, GameDialogs.contentRect[2] - i1 - 10, k1);
		Graphics.drawText(ItemTable.getName(itemIds[selectedIndex]), GameDialogs.contentRect[0] + i1 + 10, i + 3,
				GameDialogs.contentRect[0] + i1 + 10, i, GameDialogs.contentRect[2] - i1 - 20, k1);
		ImageDrawer.drawImage(3820, GameDialogs.contentRect[0] + i1 / 2, i + k1 - j1 / 2, 0);
		int i2 = ImageDrawer.imageWidth(1656, 0);
		ImageDrawer.imageHeight(1656, 0);
		i += k1 + 5;
		TipPanel.drawBox(5, GameDialogs.contentRect[0] + 5, i, GameDialogs.contentRect[2] - 10, detailHeight);
		MenuGroup.draw(detailCommandsKey, detailFocus == 1);
		short[] b = InfoPanelCache.getBounds(detailInfoKey);
		int textX = b[0];
		int textY = b[1];
		int textHeight = b[3];
		short boundsWidth = b[2];
		// Without a scroll bar, the text uses its 20-pixel strip too.
		int textWidth = boundsWidth + (InfoPanelCache.hasScrollBar(detailInfoKey, textX + boundsWidth, textY + 5,
				textHeight - 10) ? 0 : 20);
		short scrollY = b[5];
		Graphics.setColor(1231778);
		String text = ItemTable.getDescription(itemIds[selectedIndex]);
		int drawX = textX + 5;
		// The text is shifted up by the panel's scroll offset `b[5]` while the clip stays fixed 5
		// pixels inside the panel.
		int drawY = textY + 5 - scrollY;
		textX += 5;
		textY += 5;
		textHeight -= 10;
		Graphics.drawWrappedText(text, drawX, drawY, textX, textY, textWidth - 10, textHeight, 2);
		i += detailHeight + 5;
		ImageDrawer.drawImage(1656, GameDialogs.contentRect[0] + 10, i, 0);
		TipPanel.drawString(TextTable.getText(59, "", null), GameDialogs.contentRect[0] + i2 + 15,
				(ImageDrawer.imageHeight(1656, 0) - Graphics.fontHeight()) / 2 + i, 0, 11789639);
		// Image 1657 is drawn over the box only while `hidePage` is set.
		if (hidePage) {
			ImageDrawer.drawImage(1657, GameDialogs.contentRect[0] + 10, i, 0);
		}
		if (detailFocus == 1 && detailCommand == 0) {
			int markX = GameDialogs.contentRect[0] + 10 - 3;
			i -= 3;
			TipPanel.drawBox(3, markX, i, ImageDrawer.imageWidth(1656, 0) + 6, ImageDrawer.imageHeight(1656, 0) + 6);
		}
	}

	/**
	 * Delegates to `AchieveTaskPanel` and always returns -1, so `update` never returns from
	 * `FRAME_TASK` to the list.
	 */
	static int updateTask() {
		AchieveTaskPanel.updateView();
		return -1;
	}

	static void drawTask() {
		AchieveTaskPanel.drawView();
	}

	/**
	 * Handles grow-page input in the same way as `updateItemDetail`. Key 131072 or 262144 focuses
	 * the bar with button 0 or 1, and a command runs only when the bar has focus. A 0 return,
	 * including input not ready, sends `update` back to the list.
	 */
	static int updateGrow() {
		int ret;
		if (GameDialogs.inputReady() == 0) {
			ret = 0;
		} else {
			int state = TipPanel.checkState();
			if (state == 0) {
				// The key-1 move into the text happens only while the first button is selected and
				// the text is taller than its box.
				if (growFocus == 1 && growCommand == 0 && contentHeight > detailHeight - 4 && InputState.isKeyPressed(1)) {
					growFocus = 0;
					InputState.consume();
				} else {
					if (InputState.isKeyPressed(131072)) {
						TipPanel.clearPress();
						growFocus = 1;
						MenuGroup.select(growCommandsKey, 0);
						InputState.consume();
						return -1;
					}
					if (InputState.isKeyPressed(262144)) {
						TipPanel.clearPress();
						growFocus = 1;
						MenuGroup.select(growCommandsKey, 1);
						InputState.consume();
						return -1;
					}
				}
				int result = InfoPanelCache.update(growInfoKey, growFocus == 0 ? 3 : 2);
				if (contentHeight >= detailHeight - 4 && growFocus == 0 && (result == 2
						|| InfoPanelCache.getBounds(growInfoKey)[3] >= InfoPanelCache.getBounds(growInfoKey)[7])) {
					growFocus = 1;
					if (result == 2) {
						InputState.consume();
					}
				}
				String s = MenuGroup.update(growCommandsKey, growFocus != 1 ? 2 : 3);
				growCommand = MenuGroup.getSelected(growCommandsKey);
				if (s.endsWith("1")) {
					growFocus = 1;
					return -1;
				}
				if (s.endsWith("2")) {
					state = 2;
				}
			}
			if (state == 2 && growFocus == 1) {
				growCommand = MenuGroup.getSelected(growCommandsKey);
				if (growCommand == 0) {
					// The back image is freed before the screen switches to `MenuFlow`.
					Graphics.freeImage(backImageKey);
					Clock.setScreen(62);
					MenuFlow.open();
				} else if (growCommand == 1) {
					return 0;
				}
			}
			ret = -1;
		}
		return ret;
	}

	/**
	 * Draws the grow title banner, the text box and command bar, and the selected entry's text,
	 * scrolled by `b[5]` and clipped inside the panel.
	 */
	static void drawGrow() {
		GameDialogs.drawBackground((short) 10542);
		int i1 = ImageDrawer.imageWidth(3820, 0);
		int j1 = ImageDrawer.imageHeight(3820, 0);
		int k1 = Graphics.fontHeight() * 2 + 6;
		int i = GameDialogs.contentRect[4] + 5;
		TipPanel.drawBox(5, GameDialogs.contentRect[0] + 5 + i1, i, GameDialogs.contentRect[2] - i1 - 10, k1);
		Graphics.setColor(16295804);
		Graphics.drawText(details[selectedIndex], GameDialogs.contentRect[0] + 5 + i1 + 5, i + 3,
				GameDialogs.contentRect[0] + 5 + i1 + 5, i + 3, GameDialogs.contentRect[2] - 20 - i1, k1);
		ImageDrawer.drawImage(3820, GameDialogs.contentRect[0] + i1 / 2, i + k1 - j1 / 2, 0);
		TipPanel.drawBox(5, GameDialogs.contentRect[0] + 5, k1 + 5 + i, GameDialogs.contentRect[2] - 10, detailHeight);
		MenuGroup.draw(growCommandsKey, growFocus == 1);

		short[] b = InfoPanelCache.getBounds(growInfoKey);
		short boundsWidth = b[2];
		short scrollY = b[5];
		int textWidth = boundsWidth
				+ (InfoPanelCache.hasScrollBar(growInfoKey, b[0] + boundsWidth, b[1] + 5, b[3] - 10) ? 0 : 20);
		Graphics.setColor(1231778);
		Graphics.drawWrappedText(detailTexts[selectedIndex], b[0] + 5, b[1] + 5 - scrollY, b[0] + 5, b[1] + 5,
				textWidth - 10, b[3] - 10, 1);
	}

	/**
	 * Sets up the grow page for `selectedIndex`. The box height is the content height less the
	 * title and 15 pixels, and the measured text height gets 20 pixels of margin.
	 */
	static void initGrow() {
		int i1 = Graphics.fontHeight() * 2 + 6;
		detailHeight = GameDialogs.contentRect[5] - (i1 + 15);
		MenuGroup.create(growCommandsKey, true);
		String[] s = { "", "" };
		String[] s1 = { "", "" };
		// the stripped button art: an id with no image file
		short[] tabIds = {-1, -1};
		CommandBuffer.define(s[0], 41, tabIds[0], tabIds[0], s1[0], TipPanel.buttonWidth(41));
		CommandBuffer.define(s[1], 40, tabIds[1], tabIds[1], s1[1], TipPanel.buttonWidth(40));
		if (MenuGroup.getCount(growCommandsKey) == 0) {
			MenuGroup.add(growCommandsKey, s[0], GameDialogs.contentRect[0], GameDialogs.bottomY);
			MenuGroup.add(growCommandsKey, s[1],
					GameDialogs.contentRect[0] + GameDialogs.contentRect[2] - TipPanel.buttonWidth(40), GameDialogs.bottomY);
		}
		InfoPanelCache.clear(growInfoKey);
		short[] b = new short[] { (short) (GameDialogs.contentRect[0] + 5),
				(short) (GameDialogs.contentRect[4] + 10 + i1 + 5), (short) (GameDialogs.contentRect[2] - 30),
				(short) (detailHeight - 5) };
		InfoPanelCache.setBounds(growInfoKey, b);
		contentHeight = TipPanel.textHeight(detailTexts[selectedIndex], b[2] - 10) + 20;
		InfoPanelCache.setContentSize(growInfoKey, b[2], contentHeight);
		// Text that fits needs no scrolling, so the command bar takes the focus.
		if (contentHeight < detailHeight) {
			growFocus = 1;
		} else {
			growFocus = 0;
		}
	}

	/**
	 * Queues packet 4130 with an empty payload; `refresh` sends it before going idle.
	 */
	public static void requestList() {
		PacketBuffer.addPacket((short) 4130, new byte[0]);
	}

	/**
	 * Does nothing; the screen keeps its static data.
	 */
	public static void release() {
	}

	// Names other screens call this one by.
	public static void enter() {
		refresh();
	}

	public static void render() {
		draw();
	}
}

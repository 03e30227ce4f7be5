/*
 * Runs a menu-driven help browser with a main menu, nested entry lists, scrollable text pages and
 * a version-check screen. Entries loaded by loadEntries form a tree through their parent ids;
 * getChildIds and indexOf query it, and showChildren with initSecondMenu build the list for one
 * node. The static field state picks the screen, so update handles input and draw renders one
 * screen per frame. Each screen's init method must run before its update and draw methods, because
 * those look up the menu groups, lists and panels by name. While TipPanel is showing, update feeds
 * it input instead of the current screen.
 */
package valneRen.game;

import scriptAPI.Renderer.BufferLib;
import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import scriptAPI.extAPI.TextLayout;
import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;

public class MenuFlow {
	/**
	 * Entry arrays filled by loadEntries, all indexed by the same record position; use indexOf to
	 * turn an entry id into that position.
	 */
	static String[] entryTexts;
	static short[] entryExtraFirst;
	static short[] entryExtraSecond;
	static String caption;
	/**
	 * Current screen; update and draw compare it against the STATE_ values, and state 1 is never
	 * set.
	 */
	static byte state;
	// Screen states of the menu
	static final byte STATE_MAIN = 0;
	static final byte STATE_LIST = 2;
	static final byte STATE_ILLUSTRATION = 3;
	static final byte STATE_FAQ = 4;
	static final byte STATE_VERSION = 5;
	/**
	 * 0 draws the list title from titleImageIds, 1 draws the current entry's own text.
	 */
	static int titleMode;
	/**
	 * Entry id whose children are listed on the second menu; in title mode 0 it also indexes
	 * titleImageIds minus one, so it must then be 1 to 4.
	 */
	public static short currentId;
	public static short[] currentChildren;
	// 0 = entry list has focus, 1 = bottom menu has focus
	public static short focusArea;
	/**
	 * True when the confirmed list entry has exactly one child, which decides which type test
	 * updateSecondMenu applies.
	 */
	static boolean singleChild;
	/**
	 * 0 when the illustration text panel takes input, 1 when the return button does.
	 */
	static byte illuFocus;
	/**
	 * Entry id of the text shown on the illustration screen.
	 */
	static short illuId;
	static short[] entryIds;
	static byte[] entryTypes;
	static short[] entryParents;
	static final int SCREEN_WIDTH = ScreenInfo.getWidth();
	static final int SCREEN_HEIGHT = ScreenInfo.getHeight();
	static final int FONT_HEIGHT = Graphics.getFontHeight();
	static int contentWidth = 0;
	static int contentHeight = 0;
	/**
	 * Scales a 5-pixel margin to screen width, for example 240 gives 5 and 480 gives 10.
	 */
	static int margin = (SCREEN_WIDTH * 5) / 240;
	/**
	 * Copied once when the class initializes, so later changes to GameDialogs origins are not seen
	 * here.
	 */
	static int originX = GameDialogs.originX;
	static int originY = GameDialogs.originY;
	/**
	 * Indexed by currentId minus one in drawSecondMenu, so its length of 4 bounds the ids that can
	 * use title mode 0.
	 */
	public static short[] titleImageIds = new short[]{10508, 10509, 10510, 10512};
	public static String[] faqPages = null;
	/**
	 * Entry ids the four upper main-menu items open, indexed by the selected item position.
	 */
	static final int[] MAIN_MENU_IDS = new int[]{1, 2, 3, 4};
	static final int[] MAIN_MENU_INDICES = new int[]{0, 1, 2, 3};

	/**
	 * Builds the main menu before setting state 0, so the first update and draw find the "maimenu"
	 * group.
	 */
	public static void start() {
		MenuFlow.initMainMenu();
		MenuFlow.state = 0;
		GameDialogs.drawEmpty(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
		GameDialogs.setBakEnabled(true);
	}

	public static void open() {
		start();
	}

	/**
	 * Leaves the main menu built underneath, while showVersionInfo switches the screen to state 5.
	 */
	public static void checkUpdate() {
		start();
		showVersionInfo();
	}

	public static int updateState() {
		return update();
	}

	static void setTitleMode(int mode) {
		MenuFlow.titleMode = mode;
	}

	/**
	 * Reads a record count followed by, per record, id, type, parent id, text and two further
	 * shorts, in exactly that order; any reordering misaligns every later field.
	 */
	public static void loadEntries(final String s) {
		short count = DataReader.readShort(s);
		MenuFlow.entryIds = new short[count];
		MenuFlow.entryTypes = new byte[count];
		MenuFlow.entryParents = new short[count];
		MenuFlow.entryTexts = new String[count];
		MenuFlow.entryExtraFirst = new short[count];
		MenuFlow.entryExtraSecond = new short[count];
		for (int i = 0; i < count; ++i) {
			MenuFlow.entryIds[i] = DataReader.readShort(s);
			MenuFlow.entryTypes[i] = DataReader.readByte(s);
			MenuFlow.entryParents[i] = DataReader.readShort(s);
			MenuFlow.entryTexts[i] = DataReader.readString(s);
			MenuFlow.entryExtraFirst[i] = DataReader.readShort(s);
			MenuFlow.entryExtraSecond[i] = DataReader.readShort(s);
		}
	}

	/**
	 * Stores the child list whether it is null, empty or filled, then rebuilds the second menu so
	 * the row count matches the new list.
	 */
	public static void showChildren(final short id) {
		// getChildIds returns null when no entries are loaded: the list is then empty.
		final short[] childIds = getChildIds(id);
		if (childIds != null && childIds.length > 0) {
			MenuFlow.currentChildren = childIds;
		} else if (childIds == null || childIds.length == 0) {
			MenuFlow.currentChildren = childIds;
		}
		MenuFlow.currentId = id;
		MenuFlow.initSecondMenu();
	}

	public static void showVersionInfo() {
		// A newer server version offers an update button next to a return button; otherwise a
		// plain notice is shown. In both cases state 5 then reads the chosen command.
		if (ServerSession.getLatestVersion() > ServerSession.getClientVersion()) {
			final String[] commands = { "update", TipPanel.returnKey };
			final short[] iconIds = { 3295, 2547 };
			final String[] labels = { "\u7248\u672c\u66f4\u65b0", "\u8fd4\u56de" };
			TipPanel.showDialog(TextTable.getText(1515, "re_\u63d0\u793a\u66f4\u6700\u65b0\u7248",
					new String[][] { { "\u5f53\u524d\u7248\u672c", ServerSession.getClientVersionText() },
							{ "\u6700\u65b0\u7248\u672c", "" + ServerSession.getLatestVersion() } }),
					commands, iconIds, labels, 0);
		} else {
			TipPanel.showType(TextTable.getText(2046, "re_\u63d0\u793a\u5f53\u524d\u7248\u672c\u4e0d\u66f4\u65b0",
					new String[][] { { "\u5f53\u524d\u7248\u672c", ServerSession.getClientVersionText() } }), 1);
		}
		MenuFlow.state = 5;
	}

	// Splits the FAQ text into pages of 20 lines each.
	public static void loadFaq(final String s) {
		// Decoded text is split on newline characters, and each stored line gets a newline
		// appended again.
		final String[] lines = TextLayout.split(ScreenInfo.toText(DataReader.readBytes(s)),
				"\n");
		int pageCount = 0;
		// Input of zero or one line yields no pages. For 45 lines, 45 / 20 = 2 plus 1 for the
		// remainder gives 3 pages, the last holding 5 lines; exactly 40 lines gives 2 full pages.
		if (lines != null && lines.length > 1) {
			pageCount = lines.length / 20 + ((lines.length % 20 == 0) ? 0 : 1);
		}
		MenuFlow.faqPages = new String[pageCount];
		for (int i = 0; i < pageCount; ++i) {
			int lineCount = 20;
			if (i == pageCount - 1 && lines.length % 20 != 0) {
				lineCount = lines.length % 20;
			}
			for (int j = 0; j < lineCount; ++j) {
				if (j == 0) {
					MenuFlow.faqPages[i] = lines[i * 20 + j] + "\n";
				} else {
					final String[] pages = MenuFlow.faqPages;
					pages[i] += lines[i * 20 + j] + "\n";
				}
			}
		}
	}

	/**
	 * Requires id to be a loaded entry, since the index from indexOf is used directly to read its
	 * text.
	 */
	public static void openIllustration(final short id) {
		MenuFlow.illuId = id;
		final int index = indexOf(MenuFlow.illuId);
		MenuFlow.contentWidth = GameDialogs.frameRect[2] - 10;
		MenuFlow.contentHeight = GameDialogs.frameRect[5] - 10;
		TipPanel.parseLines(MenuFlow.entryTexts[index]);
		InfoPanelCache.removePanel("illu");
		// The text panel is 20 pixels narrower than the framed area, leaving room for its
		// scrollbar at the right edge.
		final short[] panelRect = { (short) (GameDialogs.frameRect[0] + 5), (short) (GameDialogs.frameRect[4] + 5),
				(short) (GameDialogs.frameRect[2] - 30), (short) (GameDialogs.frameRect[5] - 10), };
		// One extra font height is added to the scroll range so the last line can scroll fully
		// into view.
		final int textHeight = TipPanel.measureTextHeight(MenuFlow.entryTexts[index], panelRect[2]) + FONT_HEIGHT;
		InfoPanelCache.addPanelData("illu", panelRect);
		InfoPanelCache.setRange("illu", panelRect[2], textHeight);
		MenuGroup.removeGroup("illu", true);
		// The return button is placed only when the group is newly added, which is what the
		// preceding removeGroup makes possible.
		if (MenuGroup.addGroup("illu") == 0) {
			CommandBuffer.addCommandEx("illureturn", 40, 2547, 2547, "", TipPanel.getCommandWidth(40));
			MenuGroup.addRollItem("illu", "illureturn",
					GameDialogs.frameRect[0] + GameDialogs.frameRect[2] - TipPanel.getCommandWidth(40),
					GameDialogs.buttonRowY);
		}
		// Focus starts on the return button; updateIllustration moves it to the text with key 1.
		MenuFlow.illuFocus = 1;
	}

	/**
	 * Returns 0 when the whole flow should close and -1 while it continues. Leaving the list or
	 * FAQ screen only returns to the main menu, and leaving the illustration returns to the list,
	 * whose group and items are still in place.
	 */
	public static int update() {
		int result = -1;
		if (TipPanel.isShowing()) {
			if (TipPanel.handleResult() >= 0) {
				TipPanel.setOpen(false);
			}
		} else if (MenuFlow.state == 0) {
			if (MenuFlow.updateMainMenu() == 0) {
				MenuFlow.clearUi();
				result = 0;
			}
		} else if (MenuFlow.state == 2) {
			if (MenuFlow.updateSecondMenu() == 0) {
				MenuFlow.state = 0;
				MenuFlow.initMainMenu();
			}
		} else if (MenuFlow.state == 3) {
			if (MenuFlow.updateIllustration() == 0) {
				MenuFlow.state = 2;
			}
		} else if (MenuFlow.state == 4) {
			if (AccountBindScreen.updateTreatyPanel() == 0) {
				MenuFlow.state = 0;
				MenuFlow.initMainMenu();
			}
		} else if (MenuFlow.state == 5) {
			// The version screen reads TipPanel's result each frame; an update command opens the
			// client download, and a return or default-title command closes the flow.
			final String cmdText = TipPanel.getCmdText(TipPanel.handleResult());
			if (cmdText.equals("update")) {
				AccountBindScreen.openClientDownload();
				result = 0;
			} else if (cmdText.equals(TipPanel.defaultTitle) || cmdText.equals(TipPanel.returnKey)) {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * Makes two passes, counting matches and then copying ids, so children keep load order.
	 * Returns an empty array when the parent has no children and null only when nothing is loaded;
	 * for example, parents {1,1,2} queried for 1 give the first two ids.
	 */
	public static short[] getChildIds(final short parentId) {
		int count = 0;
		if (MenuFlow.entryIds != null) {
			short[] array = null;
			for (int i = 0; i < MenuFlow.entryIds.length; ++i) {
				if (MenuFlow.entryParents[i] == parentId) {
					++count;
				}
			}
			array = new short[count];
			if (count > 0) {
				int pos = 0;
				for (int j = 0; j < MenuFlow.entryIds.length; ++j) {
					if (MenuFlow.entryParents[j] == parentId) {
						array[pos] = MenuFlow.entryIds[j];
						++pos;
					}
				}
			}
			return array;
		}
		return null;
	}

	/**
	 * Linear search returning the first matching position, or -1 when the id is absent or no
	 * entries are loaded.
	 */
	public static int indexOf(final short id) {
		if (MenuFlow.entryIds != null) {
			for (int i = 0; i < MenuFlow.entryIds.length; ++i) {
				if (MenuFlow.entryIds[i] == id) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	public static void draw() {
		if (MenuFlow.state == 0) {
			MenuFlow.drawMainMenu();
		} else if (MenuFlow.state == 2) {
			MenuFlow.drawSecondMenu();
		} else if (MenuFlow.state == 3) {
			MenuFlow.drawIllustration();
		} else if (MenuFlow.state == 4) {
			AccountBindScreen.drawTreatyPage((short) 10511);
		} else if (MenuFlow.state == 5) {
			TipPanel.drawScreen();
		}
		// The tip panel is drawn after the screen so it sits on top of it.
		if (TipPanel.isShowing()) {
			TipPanel.drawScreen();
		}
	}

	/**
	 * Clears every list, menu group and command, not just those this class created.
	 */
	public static void clearUi() {
		ItemList.clearAll();
		MenuGroup.clearAll();
		CommandBuffer.clearAll();
	}

	public static void initMainMenu() {
		MenuFlow.contentWidth = TipPanel.panelWidth;
		MenuFlow.contentHeight = TipPanel.panelHeight;
		final int itemHeight = TipPanel.getCommandHeight(22);
		// Four items share five equal gaps; a height of 300 with 40-pixel items gives gap 28, tops
		// at 28, 96, 164 and 232, and a final gap of 28.
		final int gap = (GameDialogs.frameRect[5] - itemHeight * 4) / 5;
		final int itemWidth = TipPanel.getCommandWidth(22);
		final String[] keys = { "maimenu_kaituo", "maimenu_qianjun", "maimenu_qingchou",
				"mainmenu_growUpGudie", "maimenu_kefu", "maimenu_wenti", "maimenu_return" };
		// The old group is removed before the commands are registered again, so the menu can be
		// rebuilt each time the flow returns here.
		MenuGroup.removeGroup("maimenu", true);
		CommandBuffer.addCommandEx(keys[0], 22, 3262, 3262, "\u5f00\u62d3\u7586\u571f \u8e0f\u4e0a\u5e1d\u738b\u5f81\u7a0b", itemWidth);
		CommandBuffer.addCommandEx(keys[1], 22, 3266, 3266, "\u5343\u519b\u4e07\u9a6c \u5f81\u4f10\u56db\u65b9\u8bf8\u4faf", itemWidth);
		CommandBuffer.addCommandEx(keys[2], 22, 3267, 3267, "\u60c5\u4ec7\u4e49\u6068 \u7ed3\u8bc6\u5929\u4e0b\u82f1\u96c4", itemWidth);
		CommandBuffer.addCommandEx(keys[3], 22, 3795, 3795, "\u6210\u957f\u6307\u5f15", itemWidth);
		CommandBuffer.addCommandEx(keys[4], 41, 3264, 3264, "\u8054\u7cfb\u5ba2\u670d", TipPanel.getCommandWidth(41));
		CommandBuffer.addCommandEx(keys[5], 41, 3249, 3249, "\u5e38\u89c1\u95ee\u9898", TipPanel.getCommandWidth(41));
		CommandBuffer.addCommandEx(keys[6], 40, 2547, 2547, "\u8fd4\u56de", TipPanel.getCommandWidth(40));
		// Positions 0 to 3 form the centered column and 4 to 6 the bottom row at left, center and
		// right; updateMainMenu depends on these positions.
		if (MenuGroup.addGroup("maimenu") == 0) {
			final int left = (SCREEN_WIDTH - itemWidth) / 2;
			final int top = GameDialogs.frameRect[4] + gap;
			MenuGroup.addRollItem("maimenu", keys[0], left, top);
			MenuGroup.addRollItem("maimenu", keys[1], left, top + gap + itemHeight);
			MenuGroup.addRollItem("maimenu", keys[2], left, (gap + itemHeight) * 2 + top);
			MenuGroup.addRollItem("maimenu", keys[3], left, top + (gap + itemHeight) * 3);
			MenuGroup.addRollItem("maimenu", keys[4], GameDialogs.frameRect[0], GameDialogs.buttonRowY);
			MenuGroup.addRollItem("maimenu", keys[5],
					GameDialogs.frameRect[0] + (GameDialogs.frameRect[2] - TipPanel.getCommandWidth(41)) / 2,
					GameDialogs.buttonRowY);
			MenuGroup.addRollItem("maimenu", keys[6],
					GameDialogs.frameRect[0] + GameDialogs.frameRect[2] - TipPanel.getCommandWidth(40),
					GameDialogs.buttonRowY);
		}
	}

	public static int updateMainMenu() {
		int result = 0;
		// When handleNav returns 0 this returns 0, which update treats as leaving the menu.
		if (GameDialogs.handleNav() != 0) {
			// This key moves the selection to the slot just below getFreeSlot, which is the return
			// item added last.
			if (InputState.isKeyPressed(262144)) {
				TipPanel.markTime();
				MenuGroup.setSelection("maimenu", MenuGroup.getFreeSlot("maimenu") - 1);
				InputState.clearKeys();
			}
			final String input = MenuGroup.handleInput("maimenu", 3);
			if (input.endsWith("2")) {
				final byte selectedIndex = MenuGroup.getSelectedIndex("maimenu");
				// Items 0 to 3 open the entries whose parent is the matching MAIN_MENU_IDS value.
				if (selectedIndex >= 0 && selectedIndex <= 3) {
					MenuFlow.setTitleMode(0);
					MenuFlow.showChildren((short) MenuFlow.MAIN_MENU_IDS[selectedIndex]);
					MenuFlow.state = 2;
					MenuFlow.initSecondMenu();
				} else if (selectedIndex == 4) {
					Clock.setPage(24);
					BattleScreen.reset();
					BattleScreen.selectMenu(4);
				} else if (selectedIndex == 5) {
					AccountBindScreen.setPageNames(MenuFlow.faqPages);
					MenuFlow.state = 4;
				} else if (selectedIndex == 6) {
					// Returning 0 here makes update clear the UI and report the flow as finished;
					// items 4 and 5 return -1 after switching pages.
					MenuGroup.removeGroup("maimenu", true);
					return result;
				}
			}
			result = -1;
		}
		return result;
	}

	public static void drawMainMenu() {
		GameDialogs.showMessageShort((short) 10542);
		TipPanel.drawFramed(5, GameDialogs.frameRect[0] + 5, GameDialogs.frameRect[4] + 5,
				GameDialogs.frameRect[2] - 10, GameDialogs.frameRect[5] - 10);
		MenuGroup.drawMenu("maimenu", true, true);
	}

	public static void initSecondMenu() {
		final String[] keys = { "secondmenu_return" };
		MenuFlow.contentWidth = GameDialogs.frameRect[2] - 10;
		MenuFlow.contentHeight = GameDialogs.frameRect[5] - 10;
		MenuGroup.removeGroup("secondmenu", true);
		CommandBuffer.addCommandEx(keys[0], 40, 2547, 2547, "", TipPanel.getCommandWidth(40));
		if (MenuGroup.addGroup("secondmenu") == 0) {
			MenuGroup.addRollItem("secondmenu", keys[0],
					GameDialogs.frameRect[0] + GameDialogs.frameRect[2] - TipPanel.getCommandWidth(40),
					GameDialogs.buttonRowY);
		}
		// One row 30 pixels high is added per child, so the list has no rows when currentChildren
		// is null or empty.
		ItemList.removeList("secondmenu");
		if (ItemList.addList("secondmenu", new short[] { (short) (GameDialogs.frameRect[0] + 5),
				(short) (GameDialogs.frameRect[4] + 5), (short) (GameDialogs.frameRect[2] - 30),
				(short) (GameDialogs.frameRect[5] - 10), }) == 0
				&& MenuFlow.currentChildren != null) {
			for (int i = 0; i < MenuFlow.currentChildren.length; ++i) {
				ItemList.addItem("secondmenu", 30);
			}
		}
		MenuFlow.focusArea = 0;
	}

	public static int updateSecondMenu() {
		int result = 0;
		if (GameDialogs.handleNav() != 0) {
			// Input is read only when checkState returns 0; a result of 2 acts as a confirm
			// without reading keys.
			final int panelState = TipPanel.checkState();
			boolean confirmed;
			if (panelState == 0) {
				// Key 1 on the return button moves focus back up into the list.
				if (MenuFlow.focusArea == 1 && MenuGroup.getSelectedIndex("secondmenu") == 0
						&& InputState.isKeyPressed(1)) {
					MenuFlow.focusArea = 0;
					InputState.clearKeys();
				}
				// This key moves focus to the bottom button and ends the frame at once.
				if (InputState.isKeyPressed(262144)) {
					MenuFlow.focusArea = 1;
					TipPanel.markTime();
					InputState.clearKeys();
					return -1;
				}
				// The group gets mode 3 when it has focus and 2 otherwise; a result ending in "2"
				// confirms and one ending in "1" moves focus to the button.
				final String input = MenuGroup.handleInput("secondmenu",
						(MenuFlow.focusArea == 1) ? 3 : 2);
				if (input.endsWith("2")) {
					InputState.clearKeys();
					confirmed = true;
				} else {
					if (input.endsWith("1")) {
						MenuFlow.focusArea = 1;
						return -1;
					}
					confirmed = false;
				}
				// An empty list cannot hold focus, so focus drops to the button.
				if (ItemList.getItemCount("secondmenu") <= 0 && MenuFlow.focusArea == 0) {
					MenuFlow.focusArea = 1;
				} else {
					final int listInput = ItemList.handleInput("secondmenu",
							(MenuFlow.focusArea == 0) ? 3 : 2);
					// A result equal to the item count means input moved past the last row, so
					// focus goes to the button; results of -100 or less return focus to the list,
					// and 10000 or more confirm a row.
					if (listInput == ItemList.getItemCount("secondmenu") && MenuFlow.focusArea == 0) {
						MenuFlow.focusArea = 1;
						InputState.clearKeys();
					} else if (listInput <= -100) {
						MenuFlow.focusArea = 0;
					} else if (listInput >= 10000) {
						MenuFlow.focusArea = 0;
						confirmed = true;
					}
				}
			} else {
				confirmed = false;
			}
			if (panelState == 2 || confirmed) {
				if (MenuFlow.focusArea == 0) {
					final int selectedIndex = ItemList.getSelectedIndex("secondmenu");
					final int entryIndex = indexOf(MenuFlow.currentChildren[selectedIndex]);
					// getChildIds is called only after entries are loaded, so it returns an array
					// here and its length can be read.
					if (getChildIds(MenuFlow.currentChildren[selectedIndex]).length == 1) {
						MenuFlow.singleChild = true;
					} else {
						MenuFlow.singleChild = false;
					}
					// An entry with one child opens that child's text when the child's type is
					// 100, and otherwise descends into it; an entry with several children opens
					// its first child's text when its own type is 3.
					if (MenuFlow.singleChild
							? MenuFlow.entryTypes[indexOf(getChildIds(MenuFlow.currentChildren[selectedIndex])[0])] != 100
							: MenuFlow.entryTypes[entryIndex] != 3) {
						MenuFlow.setTitleMode(1);
						MenuFlow.showChildren(MenuFlow.currentChildren[selectedIndex]);
					} else {
						final short[] childIds = getChildIds(MenuFlow.currentChildren[selectedIndex]);
						if (childIds != null && childIds.length > 0) {
							MenuFlow.openIllustration(childIds[0]);
							MenuFlow.state = 3;
						}
					}
				} else if (MenuFlow.focusArea == 1) {
					final int entryIndex = indexOf(MenuFlow.currentId);
					// A current entry of type 1, or one not found, returns 0 so update goes back
					// to the main menu; any other entry goes back up to its parent.
					if (entryIndex == -1 || MenuFlow.entryTypes[entryIndex] == 1) {
						return result;
					}
					final short parentId = MenuFlow.entryParents[entryIndex];
					// A parent id from 1 to 4 uses a title image, and any other parent shows its
					// entry text as the title.
					MenuFlow.setTitleMode((parentId >= 1 && parentId <= MenuFlow.titleImageIds.length) ? 0 : 1);
					MenuFlow.showChildren(MenuFlow.entryParents[entryIndex]);
				}
			}
			result = -1;
		}
		return result;
	}

	public static void drawSecondMenu() {
		BufferLib.register(MenuFlow.currentId, MenuFlow.MAIN_MENU_IDS);
		if (MenuFlow.titleMode == 0) {
			GameDialogs.showMessageShort(MenuFlow.titleImageIds[MenuFlow.currentId - 1]);
		} else if (MenuFlow.titleMode == 1) {
			GameDialogs.showMessage(MenuFlow.entryTexts[indexOf(MenuFlow.currentId)]);
		}
		MenuGroup.drawMenu("secondmenu", MenuFlow.focusArea == 1, true);
		final short[] listMetrics = ItemList.getListMetrics("secondmenu");
		final short left = listMetrics[0];
		final short top = listMetrics[1];
		final short width = listMetrics[2];
		final short height = listMetrics[3];
		int scrollbarSpace = 0;
		// With no rows a notice is drawn in the framed area instead of a list.
		if (ItemList.getItemCount("secondmenu") <= 0) {
			TipPanel.drawFramed(5, GameDialogs.frameRect[0] + 5, GameDialogs.frameRect[4] + 5,
					GameDialogs.frameRect[2] - 10, GameDialogs.frameRect[5] - 10);
			TipPanel.drawOutlinedText(
					TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null),
					left + 5, top + 10, 8321219, 0, 0);
		} else {
			// Without a scrollbar the rows take its space as well
			if (!ItemList.drawList("secondmenu", left + width, top, height)) {
				scrollbarSpace = 20;
			}
			// Row height comes from the list's total height per item minus 3; a total of 150 with
			// 5 items gives 27.
			final int rowHeight = listMetrics[5] / ItemList.getItemCount("secondmenu") - 3;
			final short scroll = listMetrics[4];
			// The clip is saved and restored so rows scrolled out of the list area are cut off
			// without affecting later drawing.
			final int[] clip = Graphics.getClip();
			Graphics.setClip(left, top, width + scrollbarSpace, height);
			for (int i = 0; i < ItemList.getItemCount("secondmenu"); ++i) {
				final int itemOffset = ItemList.getItemOffset("secondmenu", i);
				// A row is drawn only if some part of it lies between the list top and its height
				// after scrolling.
				if (itemOffset + rowHeight - scroll > 0 && itemOffset - scroll <= height) {
					final boolean selected = ItemList.getSelectedIndex("secondmenu") == i && MenuFlow.focusArea == 0;
					TipPanel.drawFramed(5, left, top + itemOffset - scroll, width + scrollbarSpace, rowHeight);
					final int entryIndex = indexOf(MenuFlow.currentChildren[i]);
					TipPanel.drawTrimmedText(MenuFlow.entryTexts[entryIndex], left + 5,
							top - scroll + itemOffset + (30 - FONT_HEIGHT) / 2, width + scrollbarSpace - 10, 8321219);
					if (selected) {
						// The selection frame is 3 pixels larger on every side than the row it
						// marks.
						TipPanel.drawFramed(3, left - 3, itemOffset + top - 3 - scroll, width + scrollbarSpace + 6,
								rowHeight + 6);
					}
				}
			}
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	public static int updateIllustration() {
		// result starts at 3 so it can serve as the input mode while the return button has focus.
		int result = 3;
		if (GameDialogs.handleNav() != 0) {
			final int panelInput = InfoPanelCache.handleInput("illu",
					(MenuFlow.illuFocus == 0) ? 3 : 2);
			// Focus moves to the button when the panel returns 2 or when its visible height
			// already covers its content height.
			if (panelInput == 2
					|| InfoPanelCache.getPanel("illu")[3] >= InfoPanelCache.getPanel("illu")[7]) {
				MenuFlow.illuFocus = 1;
				if (panelInput == 2) {
					InputState.clearKeys();
				}
			}
			if (MenuFlow.illuFocus == 1 && InputState.isKeyPressed(1)) {
				MenuFlow.illuFocus = 0;
				InputState.clearKeys();
			}
			if (InputState.isKeyPressed(262144)) {
				TipPanel.markTime();
				MenuGroup.setSelection("illu", MenuGroup.getFreeSlot("illu") - 1);
				InputState.clearKeys();
			}
			final String menuInput = MenuGroup.handleInput("illu",
					(MenuFlow.illuFocus == 1) ? result : 2);
			// Returns 0 once the return button is confirmed or when handleNav returns 0, and
			// update then goes back to the list.
			result = (menuInput.endsWith("2") ? 0 : -1);
		} else {
			result = 0;
		}
		return result;
	}

	public static void drawIllustration() {
		// The title shows the text of the illustration entry's parent.
		final short parentId = MenuFlow.entryParents[indexOf(MenuFlow.illuId)];
		GameDialogs.showMessage(MenuFlow.entryTexts[indexOf(parentId)]);
		MenuGroup.drawMenu("illu", MenuFlow.illuFocus == 1, false);
		final short[] panel = InfoPanelCache.getPanel("illu");
		final short left = panel[0];
		final short top = panel[1];
		final short width = panel[2];
		final short height = panel[3];
		final short scroll = panel[5];
		TipPanel.drawFramed(5, GameDialogs.frameRect[0] + 5, GameDialogs.frameRect[4] + 5,
				GameDialogs.frameRect[2] - 10, GameDialogs.frameRect[5] - 10);
		// Without a scrollbar the text also uses the 20 pixels kept for it.
		int textWidth = width;
		if (!InfoPanelCache.drawPanel("illu", left + width, top + 5, height - 10)) {
			textWidth += 20;
		}
		final int textHeight = TipPanel.drawLineList(panel[0] + 25, panel[1] + 5 - scroll, panel[0] + 5,
				panel[1] + 5, textWidth - 10, panel[3] - 10);
		// The scroll range is updated when the drawn text height differs from the stored one.
		if (textHeight != InfoPanelCache.getPanel("illu")[7]) {
			InfoPanelCache.setRange("illu", panel[2], textHeight + Graphics.getFontHeight());
		}
	}
}

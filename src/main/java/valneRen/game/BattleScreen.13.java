package valneRen.game;

import scriptAPI.Renderer;
import valneRen.data.TextTable;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabControl;

public class BattleScreen {
	static boolean active;
	static byte phase;
	static short[] headerRect;
	static short[] menuBoundsB, listRect, menuBoundsD;
	static byte tabIndex;
	// mail data
	static long[] mailIds;
	public static String[] faqTitles;
	static short[] mailFlags;
	// items
	public static byte[] itemTypes;
	public static byte[] itemFlags;
	public static String[] itemLabels;
	static long lastKey = -1L;
	public static boolean dirty;
	static byte battlePhase;
	static byte composeStep; // 0=列表浏览, 1=批量已读, 2=批量删除
	static short[] markReadRect;
	static short[] deleteRect;
	static short rowHeight;
	static long[] chooserTimes;
	static String descInput;
	// 本地缓存
	static long[][] cachedIds;
	static String[][] cachedBodies;
	static String[][] cachedSubjects;
	static long[][] cachedStamps;
	static byte[][] cachedKinds;
	public static long[][] battleTimes2;
	static byte pageMode;
	static int itemCount;
	static String[] descriptions;
	static int curPage;
	static int maxPage;
	static String[] itemTexts;
	static int combatCourse;
	static String[][] bodies;
	static byte[][] entryStates;
	public static int enemySelection;
	static final int lineHeight = Renderer.Graphics.fontHeight();
	static int pageCount2;
	static int buttonWidth = BattleScreen.unitSize * 2 + 60;
	static final String MENU_KEY = "menu";
	static int MODE_CONTENT2 = 1;
	static int MODE_REPORT = 2;
	static int MODE_RESOURCE = 5;
	static int STATE_TAB = 6;
	static int stateConfirm = 7;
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
	static short[] panelRect;
	static byte confirmKind; // 0=delete, 1=mark read
	static byte confirmTarget;
	private static boolean loadingDone;
	private static int loadingStep;
	static int state;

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
				DrawUtil.showMessage(TextTable.getText(1705, "di_\u63d0\u793a\u5220\u5168\u6d88\u606f", (String[][])null), 0);
			} else if (composeStep == 1) {
				state = stateConfirm;
				confirmKind = 1;
				confirmTarget = 1;
				DrawUtil.showMessage(TextTable.getText(1706, "di_\u63d0\u793a\u6807\u8bb0\u5df2\u8bfb", (String[][])null), 0);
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
					DrawUtil.drawLabel(DrawUtil.formatTime(msgTime), sx + 10 + iconW, sy + itemY - scrollY, 0, PanelLayout.colors[2]);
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
		int listY = panelRect[1] + DrawUtil.scale(12) + 10;
		int listW = panelRect[2] - 20;
		int listH = panelRect[3] - DrawUtil.scale(12) - 10;
		ItemList.addList("doc", new short[]{(short)listX, (short)listY, (short)listW, (short)listH});
		int docTabW = DrawUtil.spacing(6);
		int headerY = panelRect[1];
		int btnW = DrawUtil.spacing(5);
		int btnH = DrawUtil.scale(5);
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
			int msgIdx = indexOfMsg(0, chooserTimes[selected]);
			openEntry(chooserTimes[selected], cachedKinds[0][msgIdx]);
		} else {
			if (composeStep == 2) {
				state = stateConfirm;
				confirmKind = 0;
				DrawUtil.showMessage(TextTable.getText(1707, "di_\u63d0\u793a\u5220\u6b64\u516c\u6587", (String[][])null), 0);
				// Tabs 0 to 3 map to targets 2 to 5.
				confirmTarget = (byte)(tabIndex + 2);
			} else if (composeStep == 1) {
				state = stateConfirm;
				confirmKind = 1;
				confirmTarget = (byte)(tabIndex + 2);
				DrawUtil.showMessage(TextTable.getText(1708, "di_\u63d0\u793a\u6807\u6b64\u516c\u6587", (String[][])null), 0);
			}
		}
	}
}

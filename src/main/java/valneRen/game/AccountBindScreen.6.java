package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.ServerSession;
import valneRen.Clock;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;

// Activity list, character list and game option menu screens.
public class AccountBindScreen
{
	public static int panelX;
	public static int panelY;
	public static int panelWidth;
	public static int panelHeight;
	static final short ID_LABEL = 1740;
	public static int state;
	static int accountLabelWidth;
	static int activityRowCount;
	static int activityLimit;
	static int activityPageOffset;
	static int activityPageStart;
	static int detailPageOffset;
	static int detailPageStart;
	static int detailRowCount;
	static short contentWidth;
	static int loadState;
	public static short[] buttonRects;
	static int[] backButtonBounds;
	static int[] confirmButtonBounds;
	static int[] closeButtonBounds;
	public static short[] activityListBounds;
	static int activitySelection;
	static int activityTimer;
	static boolean activityDirty;
	static int activityCount;
	static int detailCount;
	static byte characterState;
	public static String[] characterGuilds;
	public static String[] characterGuildRanks;
	public static String[] activityStartTimes;
	public static String[] activityEndTimes;
	public static String[] activityNames;
	public static int friendOnline;
	public static int currentPage;
	public static int mailUnread;
	public static long[] characterIds;
	public static String[] characterNames;
	public static int[] characterIcons;
	public static byte[] characterLevels;
	static int bodyHeight;
	private static final int screenWidth=ScreenInfo.getWidth();
	private static final int screenHeight=ScreenInfo.getHeight();
	private static final int marginSize=DrawUtil.iconHeight(8);
	static int fontHeight2 = Graphics.getFontHeight();
	static int buttonGapX = columnWidth2 * 2 + 40;
	static int buttonHeight = DrawUtil.iconHeight(8);
	static final int borderSize = Graphics.getFontHeight();
	static String listKey = "registList";
	static String registCmdName = "registCmd";
	static String[] scratch = {"", "", "", ""};
	static boolean agreedTerms = true;
	static final String accountHint = TextTable.get(1369, "di_\u6ce8\u8d26\u53f7\u4e3a", null);
	public static String contactText = TextTable.get(1547, "di_\u8bf4\u660e\u5730\u56fe\u64cd\u4f5c", null);
	static String activityKey = "activity";
	static String activityDetailKey = "activityDetail";
	static String detailText = "";
	static boolean activityOn = false;

	static void refreshActivityList() {
		int rowHeight = 50;
		ItemList.removeList(activityKey);
		int minHeight = fontHeight2 * 2;
		if (minHeight >= 50) {
			rowHeight = minHeight;
		}
		if(ItemList.addList(activityKey, activityListBounds) == 0) {
			for(int i = 0; i < activityCount; ++i) {
				ItemList.addItem(activityKey, rowHeight);
			}
		}

	}

	// Returns the focused control (0 list, 1 back, 2 page, 3 confirm, 4 top button) once chosen, else -1.
	static int handleActivityInput() {
		int listResult = 0;
		// With no names yet and a zero timer, the screen stays dirty. That blocks page changes and
		// keeps the glass overlay on until names arrive.
		if (activityNames == null && activityTimer == 0) {
			activityDirty = true;
		}
		else {
			// Once names are present the dirty flag clears and the timer takes mailUnread, which
			// stops the refresh below from running again.
			activityDirty = false;
			activityTimer = mailUnread;
		}
		// The list is rebuilt only while activityTimer is still 0. After that the timer holds
		// mailUnread, so if mailUnread is 0 the list is rebuilt again on every call.
		if(activityNames != null && activityTimer == 0) {
			AccountBindScreen.refreshActivityList();
		}
		int pressState = DrawUtil.checkState();
		boolean confirmed;
		// Input is read only when no press is in progress. Every pointer or key hit below sets
		// focus and returns -1, and the choice is reported on a later call when the press
		// completes.
		if(pressState == 0) {
			if(InputState.isPointerIn(1, buttonRects[0], buttonRects[1], buttonRects[2], buttonRects[3])) {
				AccountBindScreen.loadState = 4;
				DrawUtil.startPress(buttonRects[0], buttonRects[1], buttonRects[2], buttonRects[3]);
				return -1;
			}
			if(InputState.isKeyPressed(262144)) {
				AccountBindScreen.loadState = 4;
				DrawUtil.markTime();
				return -1;
			}
			if(InputState.isPointerIn(1, backButtonBounds[0], backButtonBounds[1], backButtonBounds[2], backButtonBounds[3])) {
				AccountBindScreen.loadState = 1;
				DrawUtil.startPress(backButtonBounds[0], backButtonBounds[1], backButtonBounds[2], backButtonBounds[3]);
				return -1;
			}
			if(InputState.isKeyPressed(131072)) {
				AccountBindScreen.loadState = 1;
				DrawUtil.markTime();
				return -1;
			}
			if(InputState.isPointerIn(1, confirmButtonBounds[0], confirmButtonBounds[1], confirmButtonBounds[2], confirmButtonBounds[3])) {
				AccountBindScreen.loadState = 3;
				DrawUtil.startPress(confirmButtonBounds[0], confirmButtonBounds[1], confirmButtonBounds[2], confirmButtonBounds[3]);
				InputState.clearKeys();
				return -1;
			}
			if(InputState.isPointerIn(1, closeButtonBounds[0], closeButtonBounds[1], closeButtonBounds[2], closeButtonBounds[3])) {
				AccountBindScreen.loadState = 2;
				DrawUtil.startPress(closeButtonBounds[0], closeButtonBounds[1], closeButtonBounds[2], closeButtonBounds[3]);
				InputState.clearKeys();
				return -1;
			}
			// While focus is off the list, key 1 steps focus down by one and key 2 steps it up by
			// one. Stepping down from 1 reaches 0, which hands focus back to the list.
			if(AccountBindScreen.loadState != 0) {
				if(InputState.isKeyPressed(1)) {
					if(AccountBindScreen.loadState <= 4) {
						--AccountBindScreen.loadState;
					}
					InputState.clearKeys();
					confirmed = false;
				}
				else if(InputState.isKeyPressed(2)) {
					if(AccountBindScreen.loadState >= 1) {
						++AccountBindScreen.loadState;
					}
					InputState.clearKeys();
					confirmed = false;
				}
				else if(InputState.isKeyPressed(65536)) {
					confirmed = true;
					InputState.clearKeys();
				}
				else {
					confirmed = false;
				}
			}
			else {
				confirmed = false;
			}
			// This is read before handleInput, so activitySelection holds the row that was
			// selected before this frame's input moved it.
			AccountBindScreen.activitySelection = ItemList.getSelectedIndex(AccountBindScreen.activityKey);
			// Result codes: a value equal to the item count moves focus to the back control, -100
			// or lower returns focus to the list, and 10000 or higher confirms the current row.
			int inputResult = ItemList.handleInput(AccountBindScreen.activityKey, 3);
			if(ItemList.getItemCount(AccountBindScreen.activityKey) != 0) {
				if(inputResult == ItemList.getItemCount(AccountBindScreen.activityKey)) {
					if(ItemList.getItemCount(AccountBindScreen.activityKey) - 1 == ItemList.getItemCount(AccountBindScreen.activityKey) - 1) {
						AccountBindScreen.loadState = 1;
					}
				}
				else if(inputResult <= -100) {
					AccountBindScreen.loadState = 0;
				}
				else if(inputResult >= 10000) {
					AccountBindScreen.loadState = 0;
					InputState.clearKeys();
					confirmed = true;
				}
			}
		}
		else {
			confirmed = false;
		}
		// A numeric compage value is applied only when it differs from the current page, lies in
		// 1..friendOnline, currentPage is not 0 and the screen is not dirty. Removing the
		// parameter afterwards makes it apply once; out-of-range values stay in place.
		String pageParam = InputState.getParam("compage");
		if(!pageParam.equals("") && ScreenInfo.isNumeric(pageParam) && AccountBindScreen.currentPage != 0
				&& !pageParam.equals("" + AccountBindScreen.currentPage) && !AccountBindScreen.activityDirty) {
			int page = ScreenInfo.parseInt(pageParam);
			if(page >= 1 && page <= AccountBindScreen.friendOnline) {
				AccountBindScreen.currentPage = page;
				// The names are cleared before the layout is rebuilt, so the panel shows the
				// requesting message until the new page's data arrives.
				AccountBindScreen.clearActivityList();
				AccountBindScreen.initLayout();
				AccountBindScreen.activityDirty = true;
				InputState.removeParam("compage");
			}
		}
		if(AccountBindScreen.activityDirty) {
			DrawUtil.enableGlass();
		}
		// A press that finished (pressState 2) reports the focused control just like a key
		// confirm. Focus 0 returns listResult, which is always 0 here.
		if(confirmed || pressState == 2) {
			if(AccountBindScreen.loadState == 0) {
				return listResult;
			}
			if(AccountBindScreen.loadState == 1) {
				return 1;
			}
			if(AccountBindScreen.loadState == 2) {
				return 2;
			}
			if(AccountBindScreen.loadState == 3) {
				return 3;
			}
			if(AccountBindScreen.loadState == 4) {
				return 4;
			}
		}
		return -1;
	}

	static void drawActivityPanel() {
		boolean requesting = AccountBindScreen.activityNames == null;
		PanelLayout.setBackground((short) 8290);
		short listX = AccountBindScreen.activityListBounds[0];
		short listY = AccountBindScreen.activityListBounds[1];
		short listWidth = AccountBindScreen.activityListBounds[2];
		short listHeight = AccountBindScreen.activityListBounds[3];
		if(ItemList.getItemCount(AccountBindScreen.activityKey) <= 0) {
			DrawUtil.drawFramed(5, listX, listY, listWidth, listHeight);
			String message = requesting ? TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", null) : TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
			DrawUtil.drawOutlinedText(message, listX + 5, listY + 10, 8321219, 0, 0);
		}
		else {
			int slotWidth = ScreenInfo.getWidth() - DrawUtil.dialogX * 2 - 20;
			DrawUtil.drawLabelSlot(listX, DrawUtil.dialogY + DrawUtil.dialogHeight - 2 - AccountBindScreen.buttonHeight - AccountBindScreen.buttonHeight / 2, 10, slotWidth, "", false);
			ItemList.drawList(AccountBindScreen.activityKey, listX + listWidth, listY, listHeight);
			// The row height is the total list height divided by the row count, minus 3 for
			// spacing. For example, 3 rows totalling 165 give 52.
			int rowHeight = ItemList.getListMetrics(AccountBindScreen.activityKey)[5] / ItemList.getItemCount(AccountBindScreen.activityKey) - 3;
			short scroll = ItemList.getListMetrics(AccountBindScreen.activityKey)[4];
			int[] clip = Graphics.getClip();
			// The clip starts 3 pixels above the list so the selection frame, drawn 3 pixels
			// higher, is not cut off. The saved clip is restored after the loop.
			Graphics.setClip(listX, listY - 3, listWidth, listHeight);
			for(int i = 0; i < ItemList.getItemCount(AccountBindScreen.activityKey); ++i) {
				String timeText = "(" + TextTable.get(121, "di_\u5f00\u59cb\u65f6\u95f4", null) + AccountBindScreen.activityStartTimes[i] + "    " + TextTable.get(1405, "di_\u7ed3\u675f\u65f6\u95f4", null) + AccountBindScreen.activityEndTimes[i] + ")";
				int offset = ItemList.getItemOffset(AccountBindScreen.activityKey, i);
				// Only rows overlapping the visible window are drawn: the bottom must be below the
				// top edge and the top must not be past listHeight.
				if(offset + rowHeight - scroll > 0 && offset - scroll <= listHeight) {
					boolean selected = ItemList.getSelectedIndex(AccountBindScreen.activityKey) == i && AccountBindScreen.loadState == 0;
					DrawUtil.drawFramed(5, listX, listY + offset - scroll, listWidth, rowHeight);
					DrawUtil.drawText((i + 1) + "\u3001" + AccountBindScreen.activityNames[i], listX + 5, (listY + listY + rowHeight - AccountBindScreen.fontHeight2 * 2) / 2 + offset - scroll, 0, 3381657);
					RollField.draw("ActivityTime" + i, timeText, listX + 5, (listY + listY + rowHeight - AccountBindScreen.fontHeight2 * 2) / 2 + offset - scroll + AccountBindScreen.fontHeight2, listWidth - 10, selected && listWidth - 10 < Graphics.stringWidth(timeText), 3328089);
					if(selected) {
						DrawUtil.drawFramed(3, listX - 2, listY + offset - 3 - scroll, listWidth + 4, rowHeight + 6);
					}
				}
			}

			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		DrawUtil.drawSlot(AccountBindScreen.buttonRects[0], AccountBindScreen.buttonRects[1], 8, AccountBindScreen.buttonRects[2], 2547, AccountBindScreen.loadState == 4);
		DrawUtil.drawSlot(AccountBindScreen.backButtonBounds[0], AccountBindScreen.backButtonBounds[1], 8, AccountBindScreen.backButtonBounds[2], 2612, AccountBindScreen.loadState == 1);
		DrawUtil.drawSlot(AccountBindScreen.confirmButtonBounds[0], AccountBindScreen.confirmButtonBounds[1], 8, AccountBindScreen.confirmButtonBounds[2], 2617, AccountBindScreen.loadState == 3);
		DrawUtil.drawLabelSlot(AccountBindScreen.closeButtonBounds[0], AccountBindScreen.closeButtonBounds[1], 8, AccountBindScreen.closeButtonBounds[2], AccountBindScreen.currentPage + "/" + AccountBindScreen.friendOnline, AccountBindScreen.loadState == 2);
	}

	/**
	 * With the names null and the timer 0, the next handleActivityInput marks the screen dirty
	 * again until new names arrive.
	 */
	static void clearActivityList() {
		AccountBindScreen.activityNames = null;
		AccountBindScreen.activityTimer = 0;
	}

	/**
	 * detailCount 0 means the text area has focus and 1 means the menu has it. Focus moves to the
	 * menu when scrolling reports 2, or when panel value [3] exceeds [7] while the text area is
	 * focused. Returns 1 only when the first menu item is confirmed; any confirm removes the
	 * group.
	 */
	static int handleDetailInput2() {
		int focusedMode = 3;
		if(InfoPanelCache.handleScroll(AccountBindScreen.activityDetailKey, AccountBindScreen.detailCount == 0 ? 3 : 2) == 2
				|| InfoPanelCache.getPanel(AccountBindScreen.activityDetailKey)[3] > InfoPanelCache.getPanel(AccountBindScreen.activityDetailKey)[7] && AccountBindScreen.detailCount == 0) {
			AccountBindScreen.detailCount = 1;
		}
		if(InputState.isKeyPressed(262144)) {
			DrawUtil.markTime();
			// Selects the last occupied slot, one below the first free one.
			MenuGroup.setSelection("sysDetail", MenuGroup.getFreeSlot("sysDetail") - 1);
			InputState.clearKeys();
		}
		// Key 1 on the first menu item hands focus back to the text area.
		if(MenuGroup.getSelectedIndex("sysDetail") == 0 && AccountBindScreen.detailCount == 1 && InputState.isKeyPressed(1)) {
			AccountBindScreen.detailCount = 0;
			InputState.clearKeys();
		}
		if(MenuGroup.handleInput("sysDetail", AccountBindScreen.detailCount != 1 ? 2 : focusedMode).endsWith("2")) {
			byte selected = MenuGroup.getSelectedIndex("sysDetail");
			MenuGroup.removeGroup("sysDetail", true);
			if(selected == 0) {
				return 1;
			}
		}
		return -1;
	}

	static void drawActivityDetail() {
		PanelLayout.setBackground((short) 3259);
		int x = DrawUtil.dialogX + 5;
		int y = DrawUtil.listY + 5;
		DrawUtil.drawFramed(5, x, y, AccountBindScreen.contentWidth, AccountBindScreen.borderSize + 6);
		// activitySelection must still index into activityNames, which means the list must not
		// have been cleared since it was read.
		DrawUtil.drawText(TextTable.get(1661, "di_\u6807\u9898", null) + "\uff1a" + AccountBindScreen.activityNames[AccountBindScreen.activitySelection], x + 5, y + 3, 0, PanelLayout.textColors[0]);
		int bodyY = y + (AccountBindScreen.borderSize + 11);
		DrawUtil.drawFramed(5, x, bodyY, AccountBindScreen.contentWidth, AccountBindScreen.bodyHeight - (AccountBindScreen.borderSize + 11));
		InfoPanelCache.drawPanel(AccountBindScreen.activityDetailKey, AccountBindScreen.contentWidth + x - 7, bodyY + 5, AccountBindScreen.bodyHeight - (AccountBindScreen.borderSize + 11) - 10);
		String failedText = TextTable.get(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null);
		short scroll = InfoPanelCache.getPanel(AccountBindScreen.activityDetailKey)[5];
		// A null detailText shows the fetch-failed text instead.
		String text = AccountBindScreen.detailText != null ? AccountBindScreen.detailText : failedText;
		Graphics.drawScrollText(text, x + 5, bodyY + 5 - scroll, x + 5, bodyY + 5, AccountBindScreen.contentWidth - 10, AccountBindScreen.bodyHeight - (AccountBindScreen.borderSize + 11) - 10);
		int bottom = AccountBindScreen.bodyHeight + 5 + bodyY;
		MenuGroup.drawMenu("sysDetail", AccountBindScreen.detailCount == 1, true);
	}

	public static void openCharacterPanel() {
		AccountBindScreen.characterState = 0;
		CommandBuffer.removeCommand("charators");
		CommandBuffer.addCommandEx("charators_return", 8, 2547, 2547, "", AccountBindScreen.buttonGapX);
		if(MenuGroup.addGroup("charators") == 0) {
			MenuGroup.addRollItem("charators", "charators_return", DrawUtil.dialogX + DrawUtil.dialogWidth - 5 - AccountBindScreen.buttonGapX, DrawUtil.dialogY + DrawUtil.dialogHeight - 5 - AccountBindScreen.buttonHeight);
		}
		ItemList.removeList("charators");
		// When characterIds is null, the list is created with no rows and the empty message is
		// drawn.
		if(ItemList.addList("charators", new short[]{((short)(DrawUtil.dialogX + 5)), ((short)(DrawUtil.listY + 5)), ((short)(DrawUtil.dialogWidth - 15)), ((short)(DrawUtil.listBottom - 15 - AccountBindScreen.marginSize))}) == 0 && AccountBindScreen.characterIds != null) {
			for(int i = 0; i < AccountBindScreen.characterIds.length; ++i) {
				ItemList.addItem("charators", 55);
			}
		}

		PanelLayout.refresh(true);
	}

	// Returns the chosen character id, 0 for the return button, or -1 while nothing is chosen.
	public static long handleCharacterInput() {
		int listMode = 3;
		int pressState = DrawUtil.checkState();
		boolean confirmed;
		if(pressState == 0) {
			// On the return button, key 1 pressed or released moves focus back to the list and
			// consumes the key.
			if(AccountBindScreen.characterState == 1 && MenuGroup.getSelectedIndex("charators") == 0) {
				if(InputState.isKeyPressed(1)) {
					AccountBindScreen.characterState = 0;
					InputState.clearKeys();
					return -1L;
				}
				if(InputState.isKeyReleased(1)) {
					AccountBindScreen.characterState = 0;
					InputState.clearKeys();
					return -1L;
				}
			}
			// This key jumps straight to the return button without confirming it.
			if(InputState.isKeyPressed(262144)) {
				AccountBindScreen.characterState = 1;
				MenuGroup.setSelection("charators", 0);
				DrawUtil.markTime();
				InputState.clearKeys();
				return -1L;
			}
			String menuResult = MenuGroup.handleInput("charators", AccountBindScreen.characterState == 1 ? 3 : 2);
			if(menuResult.endsWith("2")) {
				InputState.clearKeys();
				confirmed = true;
			}
			else {
				if(menuResult.endsWith("1")) {
					AccountBindScreen.characterState = 1;
					return -1L;
				}
				confirmed = false;
			}
			int inputResult = ItemList.handleInput("charators", AccountBindScreen.characterState != 0 ? 2 : listMode);
			if(ItemList.getItemCount("charators") > 0 || AccountBindScreen.characterState != 0) {
				// A result equal to the item count moves focus down to the return button. The
				// block is also entered with an empty list, so the return button still takes
				// input.
				if(inputResult == ItemList.getItemCount("charators") && AccountBindScreen.characterState == 0) {
					AccountBindScreen.characterState = 1;
					InputState.clearKeys();
				}
				else if(inputResult <= -100) {
					AccountBindScreen.characterState = 0;
				}
				else if(inputResult >= 10000) {
					AccountBindScreen.characterState = 0;
					confirmed = true;
				}
			}
		}
		else {
			confirmed = false;
		}
		if(pressState == 2 || confirmed) {
			if(AccountBindScreen.characterState == 0) {
				int selected = ItemList.getSelectedIndex("charators");
				// The selected index must lie within characterIds, since the row count was built
				// from that array.
				return AccountBindScreen.characterIds[selected];
			}
			if(AccountBindScreen.characterState == 1) {
				return 0L;
			}
		}
		return -1L;
	}

	public static void drawCharacterList() {
		ImageDrawer.draw(1622, (screenWidth - ImageDrawer.getWidth(1622, 0)) / 2, (screenHeight - ImageDrawer.getHeight(1622, 0)) / 2, 0);
		DrawUtil.drawFramed(1, panelX, panelY, panelWidth, panelHeight);
		DrawUtil.drawSlot(DrawUtil.dialogX, DrawUtil.dialogY, 9, DrawUtil.dialogWidth, 3299, false);
		DrawUtil.drawFramed(4, DrawUtil.dialogX, DrawUtil.dialogY + DrawUtil.iconHeight(9), DrawUtil.dialogWidth, DrawUtil.dialogHeight - DrawUtil.iconHeight(9));
		MenuGroup.drawMenu("charators", AccountBindScreen.characterState == 1, true);
		short listX = ItemList.getListMetrics("charators")[0];
		short listY = ItemList.getListMetrics("charators")[1];
		short listWidth = ItemList.getListMetrics("charators")[2];
		short listHeight = ItemList.getListMetrics("charators")[3];
		if(ItemList.getItemCount("charators") <= 0) {
			DrawUtil.drawFramed(5, listX, listY, listWidth, listHeight);
			DrawUtil.drawOutlinedText(TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null), listX + 5, listY + 10, 8321219, 0, 0);
		}
		else {
			ItemList.drawList("charators", listX + listWidth, listY, listHeight);
			// Same derivation as the activity rows: the total height divided by the count, minus
			// 3.
			int rowHeight = ItemList.getListMetrics("charators")[5] / ItemList.getItemCount("charators") - 3;
			short scroll = ItemList.getListMetrics("charators")[4];
			int[] clip = Graphics.getClip();
			Graphics.setClip(listX, listY - 3, listWidth, listHeight);
			for(int i = 0; i < ItemList.getItemCount("charators"); ++i) {
				int offset = ItemList.getItemOffset("charators", i);
				if(offset + rowHeight - scroll > 0 && offset - scroll <= listHeight) {
					boolean selected = ItemList.getSelectedIndex("charators") == i && AccountBindScreen.characterState == 0;
					DrawUtil.drawFramed(5, listX, listY + offset - scroll, listWidth, rowHeight);
					int rowY = listY - scroll + offset;
					short glyph = DrawUtil.pickGlyph(characterIcons[i], 0);
					int glyphWidth = ImageDrawer.getWidth(glyph, 0);
					ImageDrawer.draw(glyph, listX + 5, (rowHeight - ImageDrawer.getHeight(glyph, 0)) / 2 + rowY, 0);
					// A character with a guild gets two lines, name and guild. Without one, the
					// name is centred vertically using borderSize.
					if(characterGuilds[i] != null) {
						DrawUtil.drawOutlinedText(characterNames[i] + "(" + characterLevels[i] + TextTable.get(1586, "di_\u7ea7", null) + ")", listX + glyphWidth + 15, rowY, 8321219, 0, 0);
						DrawUtil.drawOutlinedText(characterGuilds[i] + "(" + characterGuildRanks[i] + ")", listX + glyphWidth + 15, rowY + rowHeight / 2, 3381657, 0, 0);
					}
					else {
						DrawUtil.drawOutlinedText(characterNames[i] + "(" + characterLevels[i] + TextTable.get(1586, "di_\u7ea7", null) + ")", listX + glyphWidth + 15, rowY + (rowHeight - borderSize) / 2, 8321219, 0, 0);
					}
					if(selected) {
						DrawUtil.drawFramed(3, listX - 2, listY + offset - 3 - scroll, listWidth + 4, rowHeight + 6);
					}
				}
			}

			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
			DrawUtil.drawLabelSlot(listX, listY + listHeight, 10, listWidth, "", false);
		}
	}

	public static void openGameOptionMenu() {
		AccountBindScreen.state = 38;
		String[] keys = new String[]{"gp_set", "gp_manage", "gp_help", "gp_net", "gp_about", "gp_quit", "gp_return"};
		short[] icons = new short[]{((short)3086), ((short)3087), ((short)3081), ((short)3083), ((short)3084), ((short)3085), ((short)3082)};
		String[] labels = new String[]{"\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u7ba1\u7406", "\u6e38\u620f\u5e2e\u52a9", "\u8bbf\u95ee\u5b98\u7f51", "\u5173\u4e8e\u6e38\u620f", "\u9000\u51fa\u6e38\u620f", "\u8fd4\u56de\u5c01\u9762"};
		MenuGroup.removeGroup("gameoption", true);
		if(MenuGroup.addGroup("gameoption") == 0) {
			// Items start a quarter of the way in and are half the panel wide, which centres them
			// horizontally.
			int itemX = AccountBindScreen.panelX + AccountBindScreen.panelWidth / 4;
			int itemHeight = DrawUtil.iconHeight(2);
			int count = keys.length;
			// The spare height is split evenly into count+1 gaps after a 60-pixel reserve. For
			// example, panelHeight 500 with 7 items of 40 gives (500-280-60)/8 = 20.
			int gap = (AccountBindScreen.panelHeight - count * itemHeight - 60) / (count + 1);
			int startY = AccountBindScreen.panelY + 30 + gap;
			for(int i = 0; i < keys.length; ++i) {
				CommandBuffer.addCommandEx(keys[i], 2, icons[i], icons[i], labels[i], AccountBindScreen.panelWidth / 2);
				MenuGroup.addRollItem("gameoption", keys[i], itemX, (itemHeight + gap) * i + startY);
			}
		}

		// Starts with the quit confirmation closed.
		AccountBindScreen.activityOn = false;
	}

	/**
	 * activityOn means the quit confirmation is showing. Answer 0 resets the page and quits;
	 * answer 1 closes the dialog.
	 */
	public static void handleGameOption() {
		if(AccountBindScreen.activityOn) {
			int answer = DrawUtil.handleResult();
			if(answer == 0) {
				Clock.setPage(0);
				QuitHandler.quit(1);
			}
			else if(answer == 1) {
				AccountBindScreen.activityOn = false;
			}
		}
		else {
			String command = MenuGroup.handleInput("gameoption", 3);
			if(command.endsWith("2")) {
				MenuGroup.getSelectedIndex("gameoption");
				if(command.indexOf("gp_set") >= 0) {
					AccountBindScreen.setSelectedIndex(38);
					AccountBindScreen.resetDisplayState();
				}
				else if(command.indexOf("gp_manage") >= 0) {
					AccountBindScreen.setSelectedIndex(38);
					AccountBindScreen.tryLogin();
				}
				else if(command.indexOf("gp_help") >= 0) {
					AccountBindScreen.setSelectedIndex(38);
					AccountBindScreen.state = 20;
					CountryPage.showIllustration(AccountBindScreen.contactText);
				}
				else if(command.indexOf("gp_net") >= 0) {
					// The website prompt is offered only when the login token and platform checks
					// all pass. Every other case shows the not-open message.
					if(!ServerSession.getLoginToken().startsWith("000036") && !ServerSession.getLoginToken().equals("0000400000") && !ServerSession.getLoginToken().startsWith("000041")) {
						if(!PlatformInfo.getChannel().equals("tiantian") && !PlatformInfo.getChannel().startsWith("zhihuiyun")
								&& !PlatformInfo.getChannel().startsWith("aigame") && !PlatformInfo.getOperator().equals("GBL")) {
							if(PlatformInfo.getChannel().startsWith("g139") && PlatformInfo.getChannelVersion().startsWith("010003")) {
								DrawUtil.showMessage(TextTable.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
							}
							else {
								DrawUtil.showType("\u662f\u5426\u8bbf\u95ee\u5b98\u7f51\uff1f", 0);
								// state 48 is set together with the yes/no prompt so that the
								// answer is handled on that state.
								AccountBindScreen.state = 48;
								AccountBindScreen.setSelectedIndex(38);
							}
						}
						else {
							DrawUtil.showMessage(TextTable.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
						}
					}
					else {
						DrawUtil.showMessage(TextTable.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
					}
				}
				else if(command.indexOf("gp_BBS") >= 0) {
					if(PlatformInfo.getChannel().equals("txdt")) {
						ScreenInfo.openUrl("http://bbs.g.qq.com/");
					}
					else {
						ScreenInfo.openUrl("http://bbs.g.qq.com/forum.php?mod=forumdisplay&fid=91");
					}
				}
				else if(command.indexOf("gp_about") >= 0) {
					DrawUtil.showMessage(TextTable.get(1407, "di_gamebox", null));
				}
				else if(command.indexOf("gp_quit") >= 0) {
					AccountBindScreen.activityOn = true;
					DrawUtil.showType(TextTable.get(2166, "di_\u662f\u9000\u51fa\u6e38\u620f", null) + "?", 0);
				}
				else if(command.indexOf("gp_return") >= 0) {
					// Resources are released before switching to page 2.
					ResourceNames.release();
					Clock.setPage(2);
				}
			}
		}
	}

	public static void drawGameOptionScreen() {
		AccountBindScreen.drawLoadingPanel(1628);
		MenuGroup.drawMenu("gameoption", true, true);
		// The confirmation is drawn last so it sits above the menu.
		if(AccountBindScreen.activityOn) {
			DrawUtil.drawScreen();
		}
	}
}

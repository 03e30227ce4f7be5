package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.TextTable;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.ArenaPanel;
import valneRen.gameHD.comUI.ScrollList;

public class BattleScreen {

	public static final byte MODE_CONTENT = 3;
	public static final byte MODE_RESULT = 4;

	static final int lineHeight = Graphics.getFontHeight();

	static byte
			nextPhase;          // 0=battle list, 1=process, 2=result, 3=lose, 4=ask
	static int battleIndex;

	public static byte loadMode;
	public static byte fetchMode;
	static byte showDetailButton;

	static short[] panelRect;
	static short[] battleRect;
	static short[] battleSideRect;
	static short[] detailRect;
	static short[] closeButtonRect;
	static short[] listRect;

	static short[] battleRectA;
	static short[] battleRectB;
	static short[] battleRectC;

	static byte dialogMode;

	static String[]
			descriptions;
	static int
			maxPage,
			curPage;
	static String
			description;

	static String[][]
			cachedSubjects,
			bodies;
	static long[][] battleTimes;
	static long battleId;

	public static long[][]
			battleTimes2;
	public static String
			contentText2;
	static boolean busy,
			busy2;
	static boolean pageLoaded;
	public static boolean contentLoaded;

	static int pageCount;
	static int itemIndex;

	static int itemWidth = 0;
	static int itemHeight = 0;

	static byte
			actionCode;
	static long[] time;
	static long[] recordIds;
	static byte[] recordStates;

	static void drawMain() {

		if (DrawUtil.dialogShowing) {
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
		layoutPanels();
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
			if (DrawUtil.dialogShowing) {
				int v = DrawUtil.updateDialog();
				if (v >= 0)
					DrawUtil.showDialog(false);
			} else {
				int j = updatePaging();
				if (j == 0) {
					nextPhase = 0;
					// The selected tab is read before layoutPanels and reapplied after, since
					// rebuilding the panels would lose the selection.
					int k = TabControl.getSelectedIndex("battle");
					layoutPanels();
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
		} else if (descriptions[battleIndex] != null) {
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
			String s = DrawUtil.formatTime(ArenaPanel.getTime(battleId));
			DrawUtil.drawText(s, x + 5, y + 5 + lineHeight, 0, 0xF9FF37);
		} else {
			DrawUtil.drawText(cachedSubjects[0][battleIndex], x + 5, y + 5, 0, 0xF9FF37);
			String s1 = DrawUtil.formatTime(battleTimes2[0][battleIndex]);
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

}

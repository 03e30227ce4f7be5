package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.StringUtil;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;

public class CountryPage {

	public static String emptyTextC = "";

	public static byte MODE_BASE;
	static final byte MODE_NONE = 0;

	public static final byte MODE_ALT = 1;

	static final byte MODE_TRENDS = 2;
	static final byte MODE_SUMMARY = 3;
	static final byte MODE_DETAIL2 = 4;

	static int lineHeight = Graphics.getFontHeight();

	static int blockHeight = rowSpacing * 2 + 40;

	static int listHeight;

	public static int countD;

	public static int countE;

	static short[] baseRect;

	static short[] innerRect;

	static short[] panelBounds;
	static byte FLAG_OFF = 0;
	static byte FLAG_ON = 1;
	static byte dutyState;
	public static String targetName;

	public static String[] municipalNames;
	static int countC;
	static int rowHeight2;

	public static long goldB;

	public static String locationTitle;

	public static long goldC;
	public static long attackRemaining;
	public static long defenseRemaining;
	public static int[] intListC;
	static int actionActive;
	static byte armySide;
	static byte armyTypeCode;
	static byte armyHighlight;
	static long[] pointIds;
	static String[] eventTexts;
	static String[] eventContents;

	static int txtUnit;
	static int dutyIndex;
	static byte flagF;
	static byte flagE;

	static byte flagH;
	static byte flagI;
	static byte dutyFlag;

	static void clearAllyTrends() {
		ItemList.clearItems("trends");
		if (eventTexts != null) {
			for (int i = 0; i < eventTexts.length; i++) {
				ItemList.addItem("trends", lineHeight * 2 + 6);
			}
		}
		ItemList.setSelectedIndex("trends", 0);
	}

	static void clearEnemyTrends() {
		ItemList.clearItems("trends");
		if (eventContents != null) {
			for (int i = 0; i < eventContents.length; i++) {
				ItemList.addItem("trends", lineHeight * 2 + 6);
			}
		}
		ItemList.setSelectedIndex("trends", 0);
		RollField.destroy();
	}

	public static void onHide() {

	}

	public static int checkTrendsState() {
		int result = 0;

		// A nonzero handler result means the page is still open. In MODE_NONE the enemy-trends
		// handler runs, and in MODE_ALT the army handler runs. Any other mode skips input and
		// always reports -1, so the page stays up. A 0 result means the panel was closed.
		if (MODE_BASE == MODE_NONE ? handleEnemyTrendsInput() != 0
				: MODE_BASE != MODE_ALT || handleArmyInput() != 0) {
			// While a request is pending, the loading indicator is advanced every frame until the
			// reply arrives.
			if (requestPending) {
				GameEngineHD.updateLoading();
			}
			result = -1;
		}
		return result;
	}

	public static void drawView() {
		if (MODE_BASE == MODE_NONE) {
			drawEnemyTrends();
		} else if (MODE_BASE == MODE_ALT) {
			drawArmyInfo();
		}
	}

	public static byte needsRedraw;
	public static boolean requestPending;

	public static void layoutEnemyTrends() {
		listHeight = Graphics.getFontHeight() * 2 + 6;
		// The list gets whatever height is left in the panel after 20 px of padding, the header
		// box (listHeight) and one title line.
		countC = PanelFrame.panelRect[5] - 20 - listHeight - Graphics.getFontHeight();

		String[] list = new String[] { "trendsEnemy_flush", "trendsEnemy_up", "trendsEnemy_page", "trendsEnemy_down",
				"trendsEnemy_return" };
		int y = GameEngineHD.getButtonWidth(40);
		MenuGroup.removeGroup("trendsEnemy", true);
		CommandBuffer.addCommandEx(list[0], 8, 2574, 2574, "\u5237\u65b0", GameEngineHD.getButtonWidth(8));
		CommandBuffer.addCommandEx(list[1], 40, 2612, 2612, "\u4e0a\u4e00\u9875", y);
		CommandBuffer.addCommand(list[2], PanelFrame.pageBoxWidth(), PanelFrame.pageBoxHeight());
		CommandBuffer.addCommandEx(list[3], 40, 2617, 2617, "\u4e0b\u4e00\u9875", y);
		CommandBuffer.addCommandEx(list[4], 40, 2547, 2547, "\u8fd4\u56de", y);

		if (MenuGroup.addGroup("trendsEnemy") == 0) {
			MenuGroup.addRollItem("trendsEnemy", list[0], PanelFrame.panelRect[0] + PanelFrame.panelRect[2] - y - 10,
					PanelFrame.panelRect[4] + 5 + (listHeight - GameEngineHD.getButtonHeight(8)) / 2);

			short left = PanelFrame.panelRect[0];
			// even spacing between the four bottom buttons
			int gap = (PanelFrame.panelRect[2] - y * 4) / 3;

			MenuGroup.addRollItem("trendsEnemy", list[1], left, PanelFrame.buttonRowY);
			// The page box is centred both ways inside the second button slot.
			MenuGroup.addRollItem("trendsEnemy", list[2], gap + y + left + (y - PanelFrame.pageBoxWidth()) / 2,
					PanelFrame.buttonRowY + (GameEngineHD.getButtonHeight(40) - PanelFrame.pageBoxHeight()) / 2);
			MenuGroup.addRollItem("trendsEnemy", list[3], left + (gap + y) * 2, PanelFrame.buttonRowY);
			MenuGroup.addRollItem("trendsEnemy", list[4], PanelFrame.panelRect[0] + PanelFrame.panelRect[2] - y,
					PanelFrame.buttonRowY);
		}

		ItemList.removeList("trendsEnemy");
		short[] rect = new short[] { (short) (PanelFrame.panelRect[0] + 5),
				(short) (PanelFrame.panelRect[4] + 15 + listHeight + Graphics.getFontHeight()),
				(short) (PanelFrame.panelRect[2] - 30), (short) countC };
		// Rows are added only when the list is newly created and there are names to show. Each row
		// is as tall as its wrapped text plus 10 px.
		if (ItemList.addList("trendsEnemy", rect) == 0 && municipalNames != null && municipalNames.length > 0) {
			for (int i = 0; i < municipalNames.length; i++) {
				ItemList.addItem("trendsEnemy", GameEngineHD.getTextHeight(municipalNames[i], rect[2]) + 10);
			}
		}
		// needsRedraw works as a focus flag: 0 gives input to the button row, 1 gives it to the
		// list. Both the handler and drawView use it to choose which one gets full input and the
		// highlight.
		needsRedraw = 0;
		requestPending = false;
	}

	public static int handleEnemyTrendsInput() {
		int result = 0;

		if (PanelFrame.getState() == 0) {
			MenuGroup.removeGroup("trendsEnemy", true);
			ItemList.removeList("trendsEnemy");
			intListC = null;
			municipalNames = null;

		} else {
			int cmd = GameEngineHD.pollAction();
			boolean activate;

			if (cmd == 0) {
				// This key jumps the selection to the last slot of the group, which is the return
				// button.
				if (InputState.isKeyPressed(262144)) {
					MenuGroup.setSelection("trendsEnemy",
							(MenuGroup.getFreeSlot("trendsEnemy") - 1));

					GameEngineHD.clearTouch();
					needsRedraw = 0;
					InputState.resetKeys();
				}

				byte s_indx = MenuGroup.getSelectedIndex("trendsEnemy");
				// Pressing a key with the previous-page button selected moves focus into the list.
				// The other key with refresh selected does the same. Releasing keys stops the same
				// press from also being handled by the list.
				if (s_indx == 1 && InputState.isKeyPressed(1)
						&& needsRedraw == 0) {
					needsRedraw = 1;
					MenuGroup.setSelection("trendsEnemy", 0);
					InputState.releaseKeys();
				} else if (s_indx == 0 && InputState.isKeyPressed(2)
						&& needsRedraw == 0) {
					needsRedraw = 1;
					MenuGroup.setSelection("trendsEnemy", 1);
					InputState.releaseKeys();
				}

				String selectedId = MenuGroup.handleInput("trendsEnemy", needsRedraw == 0 ? 3 : 2);
				// An id ending in "2" means the menu item was activated. An id ending in "1" hands
				// focus back to the buttons.
				if (selectedId.endsWith("2")) {
					activate = true;
				} else {
					if (selectedId.endsWith("1")) {
						needsRedraw = 0;
					}
					activate = false;
				}

				if (ItemList.getItemCount("trendsEnemy") <= 0) {
					needsRedraw = 0;
				} else {
					int selection = ItemList.handleInput("trendsEnemy", needsRedraw == 1 ? 3 : 2);
					// Moving past the last row returns focus to the previous-page button, and -1
					// returns it to refresh. Values at or below -100 keep focus in the list.
					// Values of 10000 or more also activate, which runs the currently selected
					// menu button.
					if (selection == ItemList.getItemCount("trendsEnemy")) {
						needsRedraw = 0;
						MenuGroup.setSelection("trendsEnemy", 1);
						InputState.releaseKeys();
					} else if (selection <= -100) {
						needsRedraw = 1;
					} else if (selection >= 10000) {
						needsRedraw = 1;
						activate = true;
					} else if (selection == -1) {
						needsRedraw = 0;
						MenuGroup.setSelection("trendsEnemy", 0);
						InputState.releaseKeys();
					}
				}
			} else {
				activate = false;
			}

			// Buttons act only while the button row has focus.
			if ((cmd == 2 || activate) && needsRedraw == 0) {
				byte selIdx = MenuGroup.getSelectedIndex("trendsEnemy");
				if (selIdx == 0) {
					// intListC[0] is the current page and intListC[1] the total. requestPending
					// blocks repeat sends until a layout call clears it.
					if (intListC != null && !requestPending) {
						sendCountryMilitary(goldB, targetName, intListC[0]);
						requestPending = true;
					}
				} else if (selIdx == 1) {
					// Previous page is allowed only above page 1.
					if (intListC != null && intListC[0] > 1 && !requestPending) {
						sendCountryMilitary(goldB, targetName, intListC[0] - 1);
						requestPending = true;
					}
				} else if (selIdx == 2) {
					if (intListC != null && !requestPending) {
						// The page box opens numeric input "compage" pre-filled with the current
						// page. The typed value is read back below.
						InputState.openInput(
								"compage",
								TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null),
								intListC[0] + "", 0, 1, 5, 1, false);
					}
				} else if (selIdx == 3) {
					// Next page is allowed only below the total.
					if (intListC != null && intListC[0] < intListC[1]
							&& !requestPending) {
						sendCountryMilitary(goldB, targetName, intListC[0] + 1);
						requestPending = true;
					}
				} else if (selIdx == 4) {
					// Returning tears the page down and leaves result at 0, so the caller closes
					// it.
					MenuGroup.removeGroup("trendsEnemy", true);
					ItemList.removeList("trendsEnemy");
					intListC = null;
					municipalNames = null;
					return result;
				}
			}

			// page number typed into the "compage" input
			String buf = InputState.getInput("compage");
			// A typed page is used only if it is numeric, differs from the current page and lies
			// in 1..total. The input is cleared only when it is accepted, so an out-of-range value
			// stays in the box.
			if (!buf.equals("") && StringUtil.isNumeric(buf) && intListC != null
					&& !buf.equals(intListC[0] + "")) {
				int n = StringUtil.toInt(buf);
				if (n >= 1 && n <= intListC[1]) {
					sendCountryMilitary(goldB, targetName, n);
					requestPending = true;
					InputState.clearInput("compage");
				}
			}
			result = -1;
		}
		return result;
	}

	public static void drawEnemyTrends() {
		PanelFrame.drawBackground((short) 8315);
		int totalPage;
		int currentPage;
		if (intListC != null) {
			CommandBuffer.setCommandText("trendsEnemy_page", "");
			currentPage = intListC[0];
			totalPage = intListC[1];
		} else {
			totalPage = 0;
			currentPage = 0;
		}

		int contentLeft = PanelFrame.panelRect[0] + 5;
		int contentTop = PanelFrame.panelRect[4] + 5;

		GameEngineHD.drawBox(5, contentLeft, contentTop, PanelFrame.panelRect[2] - 10, listHeight);

		GameEngineHD.drawString(locationTitle, contentLeft + 5, contentTop + 3, 0, 8321219);
		GameEngineHD.drawString(TextTable.getText(461, "di_\u5730\u70b9", (String[][]) null) + targetName + "("
				+ emptyTextC.substring(0, 1) + " " + countD + "," + countE + ")", contentLeft + 5,
				contentTop + 3 + lineHeight, 0, 8321219);

		contentTop += (listHeight + 5);
		GameEngineHD.drawString(TextTable.getText(462, "di_\u5165\u4fb5\u654c\u519b", (String[][]) null),
				contentLeft + 5, contentTop, 0, 16383799);

		// Rows are hidden while a request is pending, and the loading text appears in their place.
		if (ItemList.getItemCount("trendsEnemy") > 0 && !requestPending) {
			short[] rect = ItemList.getListMetrics("trendsEnemy");
			short listX = rect[0], listY = rect[1], listWidth = rect[2], listHeight = rect[3];
			int actuallistWidth = 0;

			boolean webData = ItemList.drawList("trendsEnemy", listX + listWidth, listY + 5, listHeight - 10);
			// without a scroll bar the rows take its width too
			if (!webData) {
				actuallistWidth = listWidth + 20;
			} else {
				actuallistWidth = listWidth;
			}
			int trminxY = rect[4];

			// The caller's clip is saved here and restored after the rows, so clipping does not
			// leak into later drawing.
			int[] ints = Graphics.getClip();

			Graphics.setClip(listX, listY, actuallistWidth, listHeight);
			for (int m = 0; m < ItemList.getItemCount("trendsEnemy"); m++) {
				int itemHeight = ItemList.getItemSize("trendsEnemy", m);
				int itemY = ItemList.getItemOffset("trendsEnemy", m);
				// trminxY is the scroll offset. Only rows that overlap the visible window are
				// drawn.
				if (itemY + itemHeight - trminxY > 0 && itemY - trminxY <= listHeight) {
					boolean boolean_3_ = false;
					if (ItemList.getSelectedIndex("trendsEnemy") == m && needsRedraw == 1) {
						boolean_3_ = true;
					}
					GameEngineHD.drawBox(5, listX, listY + itemY - trminxY, actuallistWidth, itemHeight);
					int backgroundY = listY + itemY - trminxY;
					// A row scrolled partly above the list has its text area clamped to the list's
					// top and bottom edges.
					if (backgroundY < listY) {
						backgroundY = listY;
					}
					int backgroundHeight = backgroundY + itemHeight <= listY + listHeight ? itemHeight
							: (listY + listHeight - backgroundY);

					Graphics.setColor(3328089);

					int y = 5;

					Graphics.drawClippedString(municipalNames[m], listX + y,
							listY + itemY - trminxY,
							listX + y, backgroundY, actuallistWidth - (y * 2),
							backgroundHeight);

					// The selection frame is drawn only when the list has focus.
					if (boolean_3_) {
						GameEngineHD.drawBox(3, listX - 2, listY + itemY - 3
								- trminxY, actuallistWidth + 4,
								itemHeight + 6);
					}
				}
			}
			Graphics.setClip(ints[0], ints[1], ints[2], ints[3]);
		} else {
			GameEngineHD.drawBox(5, (PanelFrame.panelRect[0] + 5), contentTop + Graphics.getFontHeight() + 5,
					(PanelFrame.panelRect[2] - 10),
					PanelFrame.panelRect[5] - 20 - Graphics.getFontHeight() - listHeight);
			String buf = (requestPending ? TextTable.getText(53,
					"di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null) : TextTable
					.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null));
			GameEngineHD.drawText(buf, contentLeft + 5,
					contentTop + Graphics.getFontHeight() + 5 + 5, 8321219, 0, 0);
		}

		MenuGroup.drawMenu("trendsEnemy", needsRedraw == 0, true);
		// Page numbers are centred on the page box.
		int keyX = (MenuGroup.getItemX("trendsEnemy", "trendsEnemy_page") + PanelFrame.pageBoxWidth() / 2);
		int keyY = (MenuGroup.getItemY("trendsEnemy", "trendsEnemy_page"));
		PanelFrame.drawPageNumbers(keyX, keyY, currentPage, totalPage);
	}

	public static void layoutEnemyHeader() {
		listHeight = lineHeight * 2 + 6;
		countC = PanelFrame.panelRect[5] - 20 - listHeight - Graphics.getFontHeight();
		String[] list = new String[] { "trendsEnemy_flush", "trendsEnemy_return" };
		int y = GameEngineHD.getButtonWidth(40);
		MenuGroup.removeGroup("trendsEnemy", true);
		// Unlike the paged layout, refresh here uses the wide button width.
		CommandBuffer.addCommandEx(list[0], 8, 2574, 2574, "\u5237\u65b0", y);
		CommandBuffer.addCommandEx(list[1], 40, 2547, 2547, "\u8fd4\u56de", y);
		if (MenuGroup.addGroup("trendsEnemy") == 0) {
			MenuGroup.addRollItem("trendsEnemy", list[0], (PanelFrame.panelRect[0] + PanelFrame.panelRect[2] - y - 10),
					PanelFrame.panelRect[4] + 5 + (listHeight - GameEngineHD.getButtonHeight(8)) / 2);
			MenuGroup.addRollItem("trendsEnemy", list[1], (PanelFrame.panelRect[0] + PanelFrame.panelRect[2] - y),
					PanelFrame.buttonRowY);
		}
		requestPending = false;
	}

	public static int handleArmyInput() {
		int result;
		if (PanelFrame.getState() == 0) {
			MenuGroup.removeGroup("trendsEnemy", true);
			result = 0;
		} else {
			if (InputState.isKeyPressed(262144)) {
				MenuGroup.setSelection("trendsEnemy",
						((MenuGroup.getFreeSlot("trendsEnemy") - 1)));
				GameEngineHD.clearTouch();
				InputState.resetKeys();
			}

			if (MenuGroup.handleInput("trendsEnemy", needsRedraw == 0 ? 3 : 2)
					.endsWith("2")) {
				byte selIdx = MenuGroup.getSelectedIndex("trendsEnemy");
				if (selIdx == 0) {
					// In the army view refresh always asks for page 0.
					requestPending = true;
					sendCountryMilitary(goldB, targetName, 0);
				} else if (selIdx == 1) {
					MenuGroup.removeGroup("trendsEnemy", true);
					result = 0;
					return result;
				}
			}
			result = -1;
		}
		return result;
	}

	public static void drawArmyInfo() {
		PanelFrame.drawBackground((short) 8315);

		int contentLeft = PanelFrame.panelRect[0] + 5;
		int contentTop = PanelFrame.panelRect[4] + 5;
		GameEngineHD.drawBox(5, contentLeft, contentTop, PanelFrame.panelRect[2] - 10, listHeight);

		GameEngineHD.drawString(locationTitle, contentLeft + 5, contentTop + 3, 0, 8321219);

		GameEngineHD.drawString(TextTable.getText(461, "di_\u5730\u70b9", (String[][]) null) + targetName + "("
				+ emptyTextC.substring(0, 1) + " " + countD + "," + countE + ")",
				contentLeft + 5, contentTop + 3 + lineHeight, 0, 8321219);

		contentTop += (listHeight + 5);

		GameEngineHD.drawString(
				TextTable.getText(463, "di_\u76ee\u524d\u6218\u51b5", (String[][]) null),
				contentLeft + 5, contentTop, 0, 16383799);

		contentTop += (lineHeight + 5);
		GameEngineHD.drawBox(5, contentLeft, contentTop, (PanelFrame.panelRect[2] - 10), countC);

		if (requestPending) {
			GameEngineHD.drawString(TextTable.getText(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d",
					(String[][]) null), contentLeft + 5, contentTop + 5,
					0, 838860);
		} else {
			GameEngineHD.drawString(TextTable.getText(127, "di_\u57ce\u5899\u5269\u4f59", (String[][]) null) + goldC,
					contentLeft + 5, contentTop + 5, 0, 838860);
			GameEngineHD.drawString(TextTable.getText(125, "di_\u653b\u9632\u5269\u4f59", (String[][]) null)
					+ attackRemaining, contentLeft + 5, contentTop + 5 + lineHeight, 0, 13421772);
			GameEngineHD.drawString(TextTable.getText(126, "di_\u5b88\u65b9\u5269\u4f59", (String[][]) null)
					+ defenseRemaining, contentLeft + 5, contentTop + 5 + lineHeight * 2, 0, 13421772);
		}

		MenuGroup.drawMenu("trendsEnemy", true, true);

	}

	public static void layoutArmyInfo() {
		int rowH = GameEngineHD.getButtonHeight(41);
		int firstGap = GameEngineHD.getButtonWidth(8);

		// Each button row is one small button plus 6 px.
		rowHeight2 = (short) (GameEngineHD.getButtonHeight(8) + 6);

		CommandGroupTable.removeGroup("amryinfo", true);
		if (CommandGroupTable.addGroup("amryinfo") == 0) {
			// vertical gap between the rows of buttons
			int countB = (panelBounds[3] - 30 - GameEngineHD.getButtonHeight(8) * 2 - rowHeight2 * 4) / 5;
			int centerX = panelBounds[0] + panelBounds[2] / 2 - firstGap - 10;
			int scanX = panelBounds[0] + panelBounds[2] - firstGap - 10;
			String[] list = new String[] { "armycheck0", "armycheck1", "armycheck2", "armycheck3",
					"armycheck4", "armygonggao", "armyxuanyan", "armytuichujieshang" };

			// Every button except the last shares one sprite. The last one's icon depends on the
			// player's role.
			for (int i = 0; i < list.length - 1; i++) {
				SpriteCache.addWithOffsets(list[i], 2, 2545, 2545);
			}
			// the leader disbands the army, everyone else leaves it
			int leaveIcon;
			if (GameData.getArmyLeader().equals(Role.getName())) {
				leaveIcon = 2825;
			} else {
				leaveIcon = 3122;
			}
			SpriteCache.addWithOffsets(list[list.length - 1], 18, leaveIcon, leaveIcon);
			// The first row sits two gaps and one row below the top, centred vertically within its
			// row.
			int scanY = (panelBounds[1] + countB + countB + rowHeight2
					+ (rowHeight2 - GameEngineHD.getButtonHeight(8)) / 2);

			CommandGroupTable.addItem("amryinfo", list[0], centerX, scanY);
			scanY = (scanY + (rowHeight2 + countB));
			CommandGroupTable.addItem("amryinfo", list[1], centerX, scanY);
			CommandGroupTable.addItem("amryinfo", list[2], scanX, scanY);
			scanY = (scanY + (rowHeight2 + countB));
			CommandGroupTable.addItem("amryinfo", list[3], centerX, scanY);
			CommandGroupTable.addItem("amryinfo", list[4], scanX, scanY);
			// The lower group gets 10 px more spacing, plus another 10 on the next step.
			countB += 10;
			scanY = (scanY + (countB + rowHeight2 + 10));
			CommandGroupTable.addItem("amryinfo", list[5], scanX, scanY);
			scanY = (scanY + (GameEngineHD.getButtonHeight(8) + 10));
			CommandGroupTable.addItem("amryinfo", list[6], scanX, scanY);
			// The leave button is placed from innerRect and baseRect rather than panelBounds.
			CommandGroupTable.addItem("amryinfo", list[7], (innerRect[0]),
					(baseRect[1] + baseRect[3] - 15 - rowH));
		}

		armyHighlight = -1;
		// Corps info is requested only once, when it is not yet loaded and the player is in an
		// army.
		if (pointIds == null && GameData.getArmyId() > 0L) {
			requestCountryCorpInfo(GameData.getArmyId());
		}
	}

	/**
	 * Every branch returns -1, so the page always stays open. Actions 3 and 4 share type 13 and
	 * differ only in the InfoPanel tab. Actions 5 and 6 share type 10 and differ only in armySide.
	 */
	public static int dispatchArmyButton() {
		int result;
		int action = CommandGroupTable.hitTest("amryinfo");
		if (action == 0) {
			actionActive = 4;
			armyTypeCode = 4;
			executeAction();
			result = -1;
		} else if (action == 1) {
			actionActive = 4;
			armyTypeCode = 14;
			// Action 1 asks for deputy data instead of running executeAction.
			requestCountryDeputy();
			result = -1;
		} else if (action == 2) {
			actionActive = 4;
			armyTypeCode = 2;
			executeAction();
			result = -1;
		} else if (action == 3) {
			actionActive = 4;
			armyTypeCode = 13;
			InfoPanel.selectTab(0);
			executeAction();
			result = -1;
		} else if (action == 4) {
			actionActive = 4;
			armyTypeCode = 13;
			InfoPanel.selectTab(1);
			executeAction();
			result = -1;
		} else if (action == 5) {
			armyTypeCode = 10;
			actionActive = 4;
			armySide = 0;
			executeAction();
			result = -1;
		} else if (action == 6) {
			armyTypeCode = 10;
			actionActive = 4;
			armySide = 1;
			executeAction();
			result = -1;
		} else if (action == 7) {
			armyTypeCode = 12;
			actionActive = 4;
			executeAction();
			// The message follows the same leader test that picked the leave icon in
			// layoutArmyInfo.
			if (GameData.getArmyLeader().equals(Role.getName())) {
				GameEngineHD.showMessage(TextTable
						.getText(466, "di_\u63d0\u793a\u89e3\u6563\u519b\u56e2", (String[][]) null), 0);
			} else {
				GameEngineHD.showMessage(TextTable
						.getText(467, "di_\u63d0\u793a\u79bb\u5f00\u519b\u56e2", (String[][]) null), 0);
			}
			result = -1;
		} else {
			result = -1;
		}
		return result;
	}
}

package valneRen.game;

import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import valneRen.Clock;
import valneRen.data.ItemNames;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.gameHD.ConfirmDialog;
import valneRen.net.PacketBuffer;

public class BattleScreen {
	static byte confirmKind;
	static byte confirmTarget;
	static byte lastInput;
	static short rowHeight;
	static final String ALL_TAG = "all";
	static byte listMode;
	static byte mailFlag;
	static short[] barRect;
	static int selectedIndex;
	static long[] recordIds;
	static byte[] cachedBytes;
	static byte[] answeredFlags;
	static boolean active;
	public static String[] faqTitles;
	static short[] chooserRect;
	static short[] contentFieldRect;
	static boolean busy;
	static boolean busy2;
	static byte command;
	static int battleIndex;
	static long battleId;
	static byte battleOpen;
	static byte battleFlag;
	static int[] counts;
	static String[] faqNames;
	static int itemWidth;
	static String[] categories;
	static String[][] lineCache;
	static int categoryIndex;
	static int lineSpacing;
	static String descInput;
	static String detailInput;
	static String hintText;
	static boolean hasHeader;
	static byte inputKind;
	static long[][] dataTable;
	static boolean checkingMail;
	static long[][] cachedIds;
	static byte[][] cachedKinds;
	static String[][] cachedBodies;
	static String[][] cachedSubjects;
	static String[][] bodies;
	public static long[][] battleTimes2;
	public static String contentText2;
	public static byte pageOpened;
	public static short[] enemyRect;
	public static int enemyLoseState;
	static byte pageMode;
	static short[][] itemPairs;
	static int maxPage;
	static int curPage;
	static short[][][] docRects;
	static int state;
	static final int lineHeight = Graphics.getFontHeight();
	static int contentWidth = 0;
	static int contentHeight = 0;
	static int MODE_NONE = 0;
	static int MODE_CONTENT2 = 1;
	static int MODE_REPORT = 2;
	static int MODE_SUBJECT = 3;
	static int MODE_ITEM = 4;
	static int MODE_RESOURCE = 5;
	static int stateConfirm = 7;
	public static boolean paused = false;

	public static void drawProcess() {
		short[] textRect = {};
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
				sendMailRequest(recordIds[selectedIndex], (byte) 0, (short) 0, "");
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
		if (recordIds == null || recordIds.length <= 0 || count <= 0) {
			return;
		}
		// Each entry is a message id followed by its new state byte
		for (int i = 0; i < count; i++) {
			long idx = DataReader.readLong(value);
			for (int j = 0; j < recordIds.length; j++) {
				if (recordIds[j] == idx) {
					cachedBytes[j] = DataReader.readByte(value);
					answeredFlags[j] = 0;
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
				ClanCityPage.drawNetworkState();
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
			action = action.substring(0, action.length() - 1);
			if (action.equals(labels[0])) {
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
			} else if (action.equals(labels[1])) {
				MenuGroup.removeGroup("mesDetail", true);
				if (command == 32) {
					sendDeleteMessage(0, -1, battleId);
				} else if (command == 33) {
					sendDeleteMessage(0, 0, battleId);
				}
				TipPanel.showNotice(TextTable.getText(1686, "", (String[][]) null));
				return 0;
			} else if (action.equals(labels[2])) {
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
			} else if (action.equals(labels[3])) {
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
}

package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.data.ResIdMapping;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.net.PacketBuffer;

public class BattleMenu {
	static int retryMode;
	public static byte action;
	static int[] slotIds;
	static int[] slotStates;
	static int pageIndex;
	static int pageCount;
	static int listOffset;
	static int listCount;
	static int selectedSlot;
	static int selectedPage;
	static byte pendingAction2;
	static boolean changing;
	static byte nextStage;
	static int contentKind;
	static int selectedCommand;
	static int contentHeight;
	static int processFocus;
	static int rowIndex;
	static long[] cityIds;
	static String[] cityNames2;
	static byte[] cityKinds;
	static long[] cityTimes;
	static byte[] cityTypes;
	public static long cityRegionId;
	public static long cityOwnerId;
	public static int cityLevel;
	public static String cityTitle;
	public static String cityDesc;
	static int cityCount;
	static int[] colors;
	static int pendingCount;
	static byte listKind;
	public static byte stateIdle = 1;
	public static byte defaultAction = 3;
	public static byte stateActive = 5;
	public static byte modeFinish = 7;
	static int lineHeight = Graphics.getFontHeight();
	static int contentWidth = TipPanel.dialogWidth - 15;
	static int buttonWidth = BattleMenu.margin * 2 + 40;
	static int infoWidth = BattleMenu.margin * 2 + 60;
	static int buttonHeight = TipPanel.iconHeight(8);
	static int colorIndex = 0;
	static byte kindTimed = 7;
	static byte kindSelect = 5;
	static byte kindNormal = 3;
	static String drenationPanelName = "Infopanel_ProintDrenation";
	static byte stateConfirm = 5;
	static final short[] cityMappingIds = {};
	static byte listPhaseCode = 2;
	static byte stateLoading = 6;
	static byte stateJoining = 8;
	static byte stateChecking = 10;
	static String startInfoKey = "startInfo";
	static final short[][] stepRows = {};
	static String battleProcessKey = "infopanelbattleprocess";
	static String lastInfo = "";
	static String infoPanelKey = "Infopanel_Common ";
	public static long challengeTimeLeft = -1L;
	static boolean busy = false;
	static byte currentMode = 0;

	static void runNextStage() {
		if (nextStage == listPhaseCode) {
			drawProcessDetail();
		} else if (nextStage == stateLoading) {
			drawInfoBox((short) 8309, null);
		} else if (nextStage == stateJoining) {
			ExpeditionPanel.drawMode();
		} else if (nextStage == stateChecking) {
			TipPanel.drawScreen();
		}
	}

	static void setupProcessTabs() {
		String[] commands = {"", "", "", ""};
		String[] labels = {"", ""};
		TabControl.removeTab(startInfoKey);
		short[] tabRect = {GameDialogs.panelRect[0], (short) (GameDialogs.panelRect[4] + 60 + 10),
				GameDialogs.panelRect[2], (short) (GameDialogs.panelRect[5] - 60 - 10)};
		TabControl.addTab(startInfoKey, tabRect);

		TabControl.addItemWithOptions(startInfoKey, stepRows[0], null, false, (byte) 0x2c);
		TabControl.addItemWithOptions(startInfoKey, stepRows[1], null, false, (byte) 0x36);
		int buttonSize = TipPanel.iconWidth(40);
		MenuGroup.removeGroup(startInfoKey, false);
		if (changing) {
			CommandBuffer.addCommandEx(commands[0], 0x28, 2545, 2545, "", buttonSize);
		}
		CommandBuffer.addCommandEx(commands[1], 0x28, 3776, 3776, "", buttonSize);
		CommandBuffer.addCommandEx(commands[2], 0x28, 2659, 2659, "", buttonSize);
		CommandBuffer.addCommandEx(commands[3], 0x28, 2547, 2547, "", buttonSize);
		if (MenuGroup.addGroup(startInfoKey) == 0) {
			short startX = GameDialogs.panelRect[0];
			int rowY = GameDialogs.bottomY;
			int gap = (GameDialogs.panelRect[2] - buttonSize * 4) / 3;
			if (changing) {
				MenuGroup.addRollItem(startInfoKey, commands[0], startX, rowY);
				MenuGroup.addRollItem(startInfoKey, commands[1], startX + buttonSize + gap, rowY);
				MenuGroup.addRollItem(startInfoKey, commands[2], startX + (gap + buttonSize) * 2, rowY);
				MenuGroup.addRollItem(startInfoKey, commands[3], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonSize, rowY);
			} else {
				// three buttons: spread the remaining width over two gaps
				int wideGap = (GameDialogs.panelRect[2] - buttonSize * 3) / 2;
				MenuGroup.addRollItem(startInfoKey, commands[1], startX, rowY);
				MenuGroup.addRollItem(startInfoKey, commands[2], startX + (wideGap + buttonSize), rowY);
				MenuGroup.addRollItem(startInfoKey, commands[3], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonSize, rowY);
			}
		}
		contentKind = 0;
	}

	// returns the chosen command index, or -1 while nothing was chosen
	static int pollSelectionResult() {
		int result;
		if (GameDialogs.handleNav() == 0) {
			InputState.clearInput();
			TipPanel.resetTimer();
			result = 2;
		} else {
			if (takeDoneFlag(indexOfId(cityIds[rowIndex]))) {
				if (cityKinds[rowIndex] == 2) {
					pendingAction2 = stateConfirm;
					setBattleFlag(true);
					sendBattleInfoRequest(cityIds[rowIndex]);
					TipPanel.showNotice(TextTable.getText(53, "", (String[][]) null));
				} else if (cityKinds[rowIndex] == 3) {
					return 0;
				}
			}
			selectedCommand = MenuGroup.getSelectedIndex(startInfoKey);
			TabControl.handleInput(startInfoKey, 3);
			contentKind = TabControl.getSelectedIndex(startInfoKey);
			if (MenuGroup.handleInput(startInfoKey, 3).endsWith("2")) {
				if (changing) {
					if (selectedCommand == 0) {
						InputState.clearInput();
						TipPanel.resetTimer();
						return 0;
					}
					if (selectedCommand == 1) {
						InputState.clearInput();
						TipPanel.resetTimer();
						return 1;
					}
					if (selectedCommand == 2) {
						InputState.clearInput();
						TipPanel.resetTimer();
						return 2;
					}
					if (selectedCommand == 3) {
						InputState.clearInput();
						TipPanel.resetTimer();
						return 3;
					}
				} else {
					if (selectedCommand == 0) {
						InputState.clearInput();
						TipPanel.resetTimer();
						return 0;
					}
					if (selectedCommand == 1) {
						InputState.clearInput();
						TipPanel.resetTimer();
						return 1;
					}
					if (selectedCommand == 2) {
						InputState.clearInput();
						TipPanel.resetTimer();
						return 2;
					}
				}
			} else if (changing) {
				if (InputState.isPressed(0x40000)) {
					InputState.clearInput();
					TipPanel.resetTimer();
					return 3;
				}
			} else if (InputState.isPressed(0x40000)) {
				InputState.clearInput();
				TipPanel.resetTimer();
				return 2;
			}
			result = -1;
		}
		return result;
	}

	static void drawProcessDetail() {
		TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap
				- 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
		TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize,
				GameDialogs.panelRect[2] + 40, 923, false);
		GameDialogs.drawSelection();
		GameDialogs.drawOverlay(GameDialogs.panelRect[0], GameDialogs.panelRect[4], GameDialogs.panelRect[2], 65);
		TabControl.draw(startInfoKey);
		MenuGroup.drawMenu(startInfoKey, true, false);
		int boxWidth = GameDialogs.panelRect[2] - 10;
		int boxX = GameDialogs.panelRect[0] + 5;
		int boxY = GameDialogs.panelRect[4] + 5;
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, 60);
		short id = ResIdMapping.getMappingId(cityMappingIds[cityTypes[rowIndex]]);
		int imageHeight = ImageDrawer.getImageHeight(id, 0);
		int imageWidth = ImageDrawer.getImageWidth(id, 0);
		ImageDrawer.drawImage(id, boxX + 5, (60 - imageHeight) / 2 + boxY, 0);

		if (changing) {
			TipPanel.drawText(cityNames2[rowIndex], boxX + imageWidth + 10, (60 - lineHeight * 2) / 2 + boxY, 0, 8321219);
			TipPanel.drawText(TextTable.getText(1405, "", (String[][]) null) + TipPanel.formatDuration(cityTimes[rowIndex] / 1000L),
					boxX + imageWidth + 10, boxY + (60 - lineHeight * 2) / 2 + Graphics.getFontHeight(), 0, colors[colorIndex]);
		} else {
			TipPanel.drawText(cityNames2[rowIndex], boxX + imageWidth + 10, (60 - lineHeight * 2) / 2 + boxY, 0, 8321219);
			TipPanel.drawText(TextTable.getText(124, "", (String[][]) null) + TipPanel.formatDuration(cityTimes[rowIndex] / 1000L),
					boxX + imageWidth + 10, boxY + (60 - lineHeight * 2) / 2 + Graphics.getFontHeight(), 0, colors[colorIndex]);
		}

		// 内容框
		int textY = GameDialogs.panelRect[4] + 5 + 60 + 5 + TipPanel.iconHeight(43) + 5;
		int textHeight = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 5 - textY;
		if (contentKind == 0) {
			String text;
			if (changing) {
				text = "\n" + TextTable.getText(125, "", (String[][]) null) + cityRegionId + "\n" + TextTable.getText(126, "", (String[][]) null) + cityOwnerId + "\n" + TextTable.getText(127, "", (String[][]) null) + cityLevel;
			} else {
				text = "\n" + TextTable.getText(128, "", (String[][]) null) + cityRegionId + "\n" + TextTable.getText(129, "", (String[][]) null) + cityOwnerId + "\n" + TextTable.getText(130, "", (String[][]) null) + cityLevel;
			}

			TipPanel.drawTextWithShadow(text, boxX + 5, textY + 5, boxX + 5, textY + 5, boxWidth, textHeight - 10, colors[colorIndex], 0);
		} else if (contentKind == 1) {
			if (cityTitle == null || cityTitle.equals("")) {
				cityTitle = TextTable.getText(131, "", (String[][]) null);
			}
			if (cityDesc == null || cityDesc.equals("")) {
				cityDesc = TextTable.getText(131, "", (String[][]) null);
			}
			TipPanel.drawTextWithShadow(TextTable.getText(2093, "", (String[][]) null) + ":" + cityTitle + "\n" + TextTable.getText(132, "", (String[][]) null) + ":" + cityDesc, boxX + 5, textY + 5, boxX + 5, textY + 5, boxWidth, textHeight - 10, colors[colorIndex], 0);
		}
	}

	static void layoutProcessPanel() {
		// 布局过程面板
		contentWidth = TipPanel.dialogWidth - 10;
		contentHeight = TipPanel.listBottom - 20 - buttonHeight * 2;
		String[] commands = {"", "", "", "", ""};
		MenuGroup.removeGroup("process", true);
		CommandBuffer.addCommandEx(commands[0], 0x01, 3136, 3136, "", infoWidth);
		CommandBuffer.addCommandEx(commands[1], 0x01, 2612, 2612, "", buttonWidth);
		CommandBuffer.addCommandEx(commands[2], 0x01, -1, -1, "", buttonWidth);
		CommandBuffer.addCommandEx(commands[3], 0x01, 2617, 2617, "", buttonWidth);
		CommandBuffer.addCommandEx(commands[4], 0x01, 2547, 2547, "", buttonWidth);
		// 宽度是这样的
		// 宽边剩余 - 按钮总宽 - 间隔 / 3
		if (MenuGroup.addGroup("process") == 0) {
			int width = (TipPanel.dialogWidth - buttonWidth * 4 - 10) / 3;
			int posY = TipPanel.dialogY + TipPanel.dialogHeight - 3 - buttonHeight;
			MenuGroup.addRollItem("process", commands[0], TipPanel.dialogX + 5, TipPanel.dialogHeight + TipPanel.dialogY - 10 - buttonHeight * 2);
			MenuGroup.addRollItem("process", commands[1], TipPanel.dialogX + 5, posY);
			MenuGroup.addRollItem("process", commands[2], TipPanel.dialogX + 5 + buttonWidth + width, posY);
			MenuGroup.addRollItem("process", commands[3], (width + buttonWidth) * 2 + TipPanel.dialogX + 5, posY);
			MenuGroup.addRollItem("process", commands[4], TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonWidth, posY);
		}
		processFocus = 1;
		InfoPanelCache.removePanel(battleProcessKey);

		short[] panelRect = { (short) (TipPanel.dialogX + 5), (short) (TipPanel.listY + 10),
				(short) contentWidth, (short) (contentHeight - 10) };
		InfoPanelCache.addPanelData(battleProcessKey, panelRect);
		int textHeight = TipPanel.wrapHeight(lastInfo, contentWidth - 20);
		InfoPanelCache.setRange(battleProcessKey, contentWidth - 10, textHeight);
	}

	// processFocus: 1 while the buttons have focus, 0 while the text panel scrolls
	static int handleProcessInput() {
		int i = InfoPanelCache.handleInput(battleProcessKey, (processFocus == 0) ? 3 : 2);
		if (i == 2) {
			InputState.clearInput();
		}
		if (i == 2 || InfoPanelCache.getPanel(battleProcessKey)[3] >= InfoPanelCache.getPanel(battleProcessKey)[7] && processFocus == 0) {
			processFocus = 1;
		}
		if (InputState.isPressed(0x20000)) {
			processFocus = 1;
			TipPanel.markTime();
			MenuGroup.setSelection("process", 0);
			InputState.clearInput();
		} else if (InputState.isPressed(0x40000)) {
			processFocus = 1;
			TipPanel.markTime();
			MenuGroup.setSelection("process", MenuGroup.getFreeSlot("process") - 1);
			InputState.clearInput();
		}
		if ((processFocus == 1) && (MenuGroup.getSelectedIndex("process") == 0)
				&& ((InputState.isPressed(1)) || (InputState.isHeld(1)))) {
			processFocus = 0;
			InputState.clearInput();
		}
		String str = MenuGroup.handleInput("process", (processFocus == 1) ? 3 : 2);
		if (str.endsWith("2")) {
			byte b = MenuGroup.getSelectedIndex("process");
			if (b == 4) {
				MenuGroup.removeGroup("process", true);
				InfoPanelCache.removePanel(battleProcessKey);
				return 4;
			}
		} else if (str.endsWith("1")) {
			processFocus = 1;
		}
		return -1;
	}

	static void drawProcessText() {	//内容面板
		GameDialogs.drawTitle((short) 204);
		int dx = TipPanel.dialogX + 5;
		int dy = TipPanel.listY + 5;
		TipPanel.drawFramed(5, dx, dy, contentWidth, contentHeight);
		InfoPanelCache.drawPanel(battleProcessKey, contentWidth + dx - 5, dy + 3, contentHeight - 6);
		if (battleProcessKey == null) {
			String text = TextTable.getText(133, "", (String[][]) null);
			TipPanel.drawOutlinedText(text, dx + 5, dy + 5, 8321219, 0, 0);
		} else {
			if (battleProcessKey.equals("")) {
				String text = TextTable.getText(1663, "", (String[][]) null);
				TipPanel.drawOutlinedText(text, dx + 5, dy + 5, 8321219, 0, 0);
			} else {
				short scrollY = InfoPanelCache.getPanel(battleProcessKey)[5];
				Graphics.setColor(8321219);
				Graphics.drawClipText(lastInfo, dx + 5, dy - scrollY + 5, dx + 5, dy + 5, contentWidth - 20, contentHeight - 10);
			}
		}

		MenuGroup.drawMenu("process", (processFocus == 1) ? true : false, true);
	}

	static int checkCommonCommand() {
		int i = 0;

		if (GameDialogs.handleNav() != 0) {
			InfoPanelCache.handleInput(infoPanelKey, 3);

			if (CommandGroupTable.hitTest("DrenaTionCmd") != 0) {
				i = -1;
			}
		}
		return i;
	}

	public static void sendCancelRequest() {
		PacketBuffer.send((short) 6400, new byte[]{0});
	}

	public static boolean consumeRefreshFlag() {
		boolean flag = false;

		if (busy) {
			busy = false;
			flag = true;
		}

		return flag;
	}

	static long getChallengeTimeLeft() {
		long time = challengeTimeLeft;
		return time >= 0L ? time : 0L;
	}

	public static void updateMenuState() {
		if (pendingCount == 0) {
			GameDialogs.drawBak();
		} else if (pendingCount == 1) {
			GameDialogs.drawBak();
		}

		if (GameDialogs.getSizeClass() == 0 && GameState.getPlatformCode() == 1 && !GroupPanel.active) {
			GameDialogs.drawEmpty(GameDialogs.colorTable[2][0], GameDialogs.colorTable[2][1], 0, 0, GameDialogs.screenWidth, GameDialogs.screenHeight);
		}

		if (action == stateIdle) {
			drawSelectWindow();
		} else if (action == defaultAction) {
			tickState();
		} else if (action == stateActive) {
			dispatchAction();
		} else if (action == modeFinish) {
			drawInfoBox((short) 8322, null);
		}

		if (TipPanel.openFlag) {
			TipPanel.drawScreen();
		}
	}

	static void setCurrentMode(byte mode) {
		currentMode = mode;
	}

	public static void setRetryMode(int flag) {
		retryMode = flag;
	}
}

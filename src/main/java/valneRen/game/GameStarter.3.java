package valneRen.game;

import scriptAPI.extAPI.TextLayout;
import scriptAPI.core.AppState;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.ServerSession;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.RequestQueue;

public class GameStarter 
{
	public static int panelX;
	public static int panelY;
	public static int panelWidth;
	public static int panelHeight;
	static final short LOGIN_CODE_1743 = 1743;
	public static int state;
	static int menuState;
	static short[][][] mapTiles;
	static short[][][] mapOverlay;
	static int inputWidth;
	static int listRows;
	static int accountLabelWidth;
	static int activityRowCount;
	static int activityLimit;
	static int activityPageOffset;
	static int activityPageStart;
	static int detailPageOffset;
	static int detailPageStart;
	static int detailRowCount;
	public static int rowHeight;
	static int frameCounter;
	public static String bufferText;
	static int activityCount;
	public static String[] characterGuilds;
	public static String[] characterGuildRanks;
	public static String[] areaList;
	public static int[] itemAmounts;
	public static String[] activityStartTimes;
	public static String[] activityEndTimes;
	public static String[] activityNames;
	public static byte[] guildRanks;
	public static String[] areaUrls;
	public static int friendCount;
	public static int friendOnline;
	public static int currentPage;
	public static int mailUnread;
	public static long[] characterIds;
	public static String[] characterNames;
	public static int[] characterIcons;
	public static byte[] characterLevels;
	public static final int CODE_58 = 58;
	private static final int screenHeight = ScreenInfo.getHeight();
	private static final int lineHeight = TipPanel.iconHeight(1);
	private static final int fontHeight = Graphics.getFontHeight();
	static int baseOffset = GameStarter.columnWidth2 * 2 + 60;
	private static final short[] buttonIcons = new short[] {};
	private static final short[] arrowIcons = new short[] {};
	static String listKey = "registList";
	static String registCmdName = "registCmd";
	static String[] emptyStrings = new String[] {"", "", "", ""};
	static boolean agreedTerms = true;
	static final String accountHint = TextTable.getText(1369, "", (String[][])null);
	static final String downloadTitleText = TextTable.getText(1370, "", (String[][])null);
	static final String cancelText = TextTable.getText(1371, "", (String[][])null);
	static final String annotationText = TextTable.getText(1372, "", (String[][])null);
	static final String labelRegister = TextTable.getText(1373, "", (String[][])null);
	public static final String[] agreementLabels = new String[] {TextTable.getText(1543, "", new String[][]{{"", "" + GameStarter.defaultServerName}})};
	static String detailText = "";
	public static String bindPasswordToken = "";

	public static void loginGame(String token) {
		if(token.equals("-1")) {
			TipPanel.showMessage(TextTable.getText(1406, "", (String[][])null));
		} else {
			bindPasswordToken = token;
			GameDialogs.showDialog(token, (short)5977, (String[])null, 0);
			state = 60;
			TipPanel.setOpen(false);
		}

	}

	static byte[] loadLoginData() {
		DataReader.open("gameLogin");
		DataReader.writeLong("gameLogin", -1L);
		byte[] data = DataReader.toByteArray("gameLogin");
		DataReader.close("gameLogin");
		return data;
	}

	static void reset3() {
	}

	public static void parseServerList(String response) {
		String[] fields = TextLayout.split(response, "`");
		if(fields[0].startsWith("-") && ScreenInfo.parseInt(fields[0]) < 0) {
			TipPanel.showMessage(fields[1]);
		} else {
			String[] lines = TextLayout.split(response, "\n");
			int count = lines.length - 1;
			activityCount = count;
			areaList = new String[count];
			itemAmounts = new int[count];
			activityStartTimes = new String[count];
			activityEndTimes = new String[count];
			activityNames = new String[count];
			areaUrls = new String[count];
			guildRanks = new byte[count];

			for(int i = 0; i < count; ++i) {
				String[] parts = TextLayout.split(lines[i], "`");
				if(parts.length > 0) {
					areaList[i] = parts[0];
					if(ScreenInfo.isNumeric(parts[1])) {
						itemAmounts[i] = ScreenInfo.parseInt(parts[1]);
					}

					activityStartTimes[i] = parts[2];
					activityEndTimes[i] = parts[3];
					activityNames[i] = parts[4];
					if(ScreenInfo.isNumeric(parts[5])) {
						guildRanks[i] = (byte)ScreenInfo.parseInt(parts[5]);
					}
				} else {
					areaList[i] = "";
					itemAmounts[i] = 0;
					activityStartTimes[i] = "";
					activityEndTimes[i] = "";
					activityNames[i] = "";
					guildRanks[i] = 0;
				}
			}

			// the last line holds the summary counters
			String[] summary = TextLayout.split(lines[count], "`");
			if(ScreenInfo.isNumeric(summary[0])) {
				friendCount = ScreenInfo.parseInt(summary[0]);
			}

			if(ScreenInfo.isNumeric(summary[1])) {
				friendOnline = ScreenInfo.parseInt(summary[1]);
			}

			if(ScreenInfo.isNumeric(summary[2])) {
				mailUnread = ScreenInfo.parseInt(summary[2]);
			}

			if(ScreenInfo.isNumeric(summary[3])) {
				currentPage = ScreenInfo.parseInt(summary[3]);
			}

			refreshActivityList();
		}
	}

	public static void initLayout2() {
		state = 4;
		frameCounter = 0;
		menuState = 0;
		boolean smallScreen = screenHeight < 320;
		String agreeText = TextTable.getText(1376, "", (String[][])null);
		String termsText = TextTable.getText(1374, "", (String[][])null);
		accountLabelWidth = ImageDrawer.getWidth(1656, 0) + Graphics.stringWidth(agreeText);
		activityRowCount = smallScreen?20:30;
		activityLimit = ImageDrawer.getWidth(1751, 0);
		activityPageOffset = ImageDrawer.getWidth(1746, 0);
		activityPageStart = ImageDrawer.getWidth(1742, 0);
		detailPageOffset = ImageDrawer.getHeight(1742, 0);
		rowHeight = Graphics.getFontHeight() + 6;
		int fieldsHeight = rowHeight * 4 + activityRowCount;
		int textHeight = (fontHeight + 2) * 3 + fieldsHeight;
		int contentHeight = textHeight + (smallScreen?1:2) * lineHeight;
		listRows = (panelHeight - contentHeight - 20) / 8;
		mapTiles = new short[7][][];
		mapOverlay = new short[7][][];
		int left = panelX + 15;
		int y = panelY + listRows + 10;
		inputWidth = panelWidth - 30 - (activityPageOffset + 2) - (activityPageStart + 2);
		MenuGroup.removeGroup(listKey, true);
		MenuGroup.addGroup(listKey);

		for(int i = 0; i < 4; ++i) {
			String cmd = registCmdName + i;
			CommandBuffer.addCommand(cmd, inputWidth, rowHeight);
			MenuGroup.addRollItem(listKey, cmd, left + activityPageOffset + 2, y);
			y += rowHeight + listRows;
		}

		int termsWidth = Graphics.stringWidth(termsText);
		int termsX = (ScreenInfo.getWidth() - termsWidth - accountLabelWidth - 14) / 2;
		String termsCmd = registCmdName + "4";
		CommandBuffer.addCommand(termsCmd, termsWidth + 2, activityRowCount);
		MenuGroup.addRollItem(listKey, termsCmd, termsX, y);
		String agreeCmd = registCmdName + "5";
		CommandBuffer.addCommand(agreeCmd, accountLabelWidth + 2, activityRowCount);
		MenuGroup.addRollItem(listKey, agreeCmd, termsX + termsWidth + 2 + 10, y);
		y += listRows + activityRowCount;
		y += listRows + (fontHeight + 2) * 3;
		detailPageStart = (panelWidth - 30) / 2;

		for(int i = 0; i < 2; ++i) {
			String cmd = registCmdName + (i + 6);
			CommandBuffer.addCommandEx(cmd, smallScreen?2:1, arrowIcons[i], arrowIcons[i], (String[])null, detailPageStart);
			int itemX;
			int itemY = y;
			if(smallScreen) {
				itemX = i == 0?left:left + panelWidth - 30 - detailPageStart;
			} else {
				itemX = left + (panelWidth - 30 - detailPageStart) / 2;
				y += lineHeight + listRows + 4;
			}

			MenuGroup.addRollItem(listKey, cmd, itemX, itemY);
		}

	}

	public static void openBulletin(String bulletinId) {
		RequestQueue.enqueue(8, "common/bulletin/read.action?session=" + RequestQueue.getPrimaryUrl() + "&bulletinId=" + bulletinId + "&target=1,6,91");
	}

	static void handleRegistInput() {
		String account = InputState.getText("registAccount");
		if(!account.equals("") && !account.equals(emptyStrings[0])) {
			emptyStrings[0] = account;
		}

		String password = InputState.getText("registPassword");
		if(!password.equals("") && !password.equals(emptyStrings[1])) {
			emptyStrings[1] = password;
		}

		String passwordConfirm = InputState.getText("registPasswordSure");
		if(!passwordConfirm.equals("") && !passwordConfirm.equals(emptyStrings[2])) {
			emptyStrings[2] = passwordConfirm;
		}

		if(AppState.getPlatform() == 3) {
			emptyStrings[0] = InputState.syncText("registAccount", emptyStrings[0]);
			emptyStrings[1] = InputState.syncText("registPassword", emptyStrings[1]);
			emptyStrings[2] = InputState.syncText("registPasswordSure", emptyStrings[2]);
			emptyStrings[3] = InputState.syncText("registTel", emptyStrings[3]);
			if(menuState == 0) {
				InputState.openEditor(1, "registAccount", TextTable.getText(1366, "", (String[][])null), emptyStrings[0], 0, 3, 16, 3, false);
			} else if(menuState == 1) {
				InputState.openEditor(1, "registPassword", TextTable.getText(1367, "", (String[][])null), emptyStrings[1], 0, 6, 12, 3, false);
			} else if(menuState == 2) {
				InputState.openEditor(1, "registPasswordSure", TextTable.getText(1540, "", (String[][])null), emptyStrings[2], 0, 6, 12, 3, false);
			} else if(menuState == 3) {
				InputState.openEditor(1, "registTel", TextTable.getText(1536, "", (String[][])null), emptyStrings[3], 0, 3, 11, 1, false);
			}
		}

		String tel = InputState.getText("registTel");
		if(!tel.equals("") && !tel.equals(emptyStrings[3]) && ScreenInfo.isNumeric(tel)) {
			emptyStrings[3] = tel;
		} else if(InputState.isPressed(131072)) {
			submitRegist();
			InputState.clearKeys();
		} else if(InputState.isPressed(262144)) {
			TipPanel.markTime();
			MenuGroup.setSelection(listKey, MenuGroup.getFreeSlot(listKey) - 1);
			InputState.clearKeys();
		}

		int previousSelection = menuState;
		menuState = MenuGroup.getSelectedIndex(listKey);
		if(InputState.isPressed(8192) || InputState.isPressed(16) || InputState.isPressed(32) || InputState.isPressed(64) || InputState.isPressed(128) || InputState.isPressed(256) || InputState.isPressed(512) || InputState.isPressed(1024) || InputState.isPressed(2048) || InputState.isPressed(2048) || InputState.isPressed(16384) || InputState.isPressed(32768)) {
			if(menuState >= 0 && menuState <= 3) {
				TipPanel.markTime();
				InputState.clearKeys();
			} else {
				InputState.clearKeys();
			}
		}

		String action = MenuGroup.handleInput(listKey, 3);
		if(action.endsWith("2")) {
			if(menuState == 0) {
				InputState.openEditor(AppState.getPlatform() == 3?1:0, "registAccount", TextTable.getText(1366, "", (String[][])null), emptyStrings[0], 0, 3, 16, 3, false);
			} else if(menuState == 1) {
				InputState.openEditor(AppState.getPlatform() == 3?1:0, "registPassword", TextTable.getText(1367, "", (String[][])null), emptyStrings[1], 0, 6, 12, 3, false);
			} else if(menuState == 2) {
				InputState.openEditor(AppState.getPlatform() == 3?1:0, "registPasswordSure", TextTable.getText(1540, "", (String[][])null), emptyStrings[2], 0, 6, 12, 3, false);
			} else if(menuState == 3) {
				InputState.openEditor(AppState.getPlatform() == 3?1:0, "registTel", TextTable.getText(1536, "", (String[][])null), emptyStrings[3], 0, 3, 11, 1, false);
			} else if(menuState == 4) {
				state = 42;
				setPageNames(agreementLabels);
			} else if(menuState == 5) {
				agreedTerms = !agreedTerms;
			} else if(menuState == 6) {
				submitRegist();
			} else if(menuState == 7) {
				layoutMainMenu();
			}

			InputState.clearKeys();
		}

	}
	
	public static void applyStatusUpdate(String response) {
		String[] fields = TextLayout.split(response, "`");
		if(fields[0].startsWith("-") && ScreenInfo.parseInt(fields[0]) < 0) {
			TipPanel.showMessage(fields[1]);
		} else {
			String[] parts = TextLayout.split(response, "`");
			String areaName = parts[0];
			int index = indexOf2(areaList, areaName);
			areaUrls[index] = parts[1];
			detailText = areaUrls[index];
			state = 52;
			showSystemDetail(detailText);
			TipPanel.setOpen(false);
		}
	}

	static void submitRegist() {
		frameCounter = 1;
		if(!emptyStrings[0].equals("") && !emptyStrings[1].equals("") && !emptyStrings[2].equals("")) {
			if(!ScreenInfo.isValidName(emptyStrings[0]) || !ScreenInfo.isValidName(emptyStrings[1])) {
				TipPanel.showMessage(TextTable.getText(1471, "", (String[][])null));
				return;
			}

			if(!emptyStrings[1].equals(emptyStrings[2])) {
				TipPanel.showMessage(TextTable.getText(1473, "", (String[][])null));
				return;
			}

			if(emptyStrings[1].length() < 6) {
				TipPanel.showMessage(TextTable.getText(1481, "", (String[][])null));
				return;
			}

			if(!agreedTerms) {
				TipPanel.showMessage(TextTable.getText(1373, "", (String[][])null));
				return;
			}

			if(DataReader.getConnectionState() == 0) {
				setSelectedIndex(2);
				showSelectPopup(38);
				return;
			}

			sendLoginRequest(emptyStrings[0], emptyStrings[1], emptyStrings[2], "", 0);
			TipPanel.showNotice(TextTable.getText(1375, "", (String[][])null) + "...\n" + TextTable.getText(1366, "", (String[][])null) + ":" + emptyStrings[0] + "\n" + TextTable.getText(1367, "", (String[][])null) + ":" + emptyStrings[1]);
			TipPanel.setAutoCloseMs((ServerSession.serverHosts.length + 1) * 30000);
		} else {
			TipPanel.showMessage(TextTable.getText(1470, "", (String[][])null));
			return;
		}
	}

	public static void parseItemList(String packet) {
		byte result = DataReader.readByte(packet);
		clearPendingAction();
		if(result == 0) {
			byte count = DataReader.readByte(packet);
			characterIds = new long[count];
			characterNames = new String[count];
			characterIcons = new int[count];
			characterLevels = new byte[count];
			characterGuilds = new String[count];
			characterGuildRanks = new String[count];

			for(int i = 0; i < count; ++i) {
				characterIds[i] = DataReader.readLong(packet);
				characterNames[i] = DataReader.readString(packet);
				characterIcons[i] = DataReader.readInt(packet);
				characterLevels[i] = DataReader.readByte(packet);
				characterGuilds[i] = DataReader.readString(packet);
				characterGuildRanks[i] = DataReader.readString(packet);
			}

			openCharacterPanel();
			state = 54;
		} else {
			TipPanel.showMessage(TextTable.getText(1528, "", (String[][])null));
		}
	}

	static void drawRegistPage() {
		drawLoadingPanel(1627);

		for(int i = 0; i < 6; ++i) {
			String cmd = registCmdName + i;
			int itemX = MenuGroup.getItemX(listKey, cmd);
			int itemY = MenuGroup.getItemY(listKey, cmd);
			int cmdSize = CommandBuffer.getCommandWidth(cmd);
			if(i != 4 && i != 5) {
				int iconWidth = i < 2?activityLimit:activityPageOffset;
				ImageDrawer.draw(buttonIcons[i], itemX - iconWidth - 2, (rowHeight - activityRowCount) / 2 + itemY, 0);
				String shown = emptyStrings[i];
				if(i == 1 || i == 2) {
					if(AppState.getPlatform() != 3) {
						if(!emptyStrings[i].equals("")) {
							shown = "******";
						}
					} else {
						shown = "";

						for(int j = 0; j < emptyStrings[i].length(); ++j) {
							shown = shown + "*";
						}
					}
				}

				TipPanel.drawTextLine(itemX, itemY, inputWidth, rowHeight, shown, menuState == i);
				if(i < 3) {
					ImageDrawer.draw(1742, itemX + inputWidth + 2, (rowHeight - detailPageOffset) / 2 + itemY, 0);
				}
			} else {
				if(i == 4) {
					String termsText = TextTable.getText(1374, "", (String[][])null);
					TipPanel.drawOutlinedText(termsText, itemX, (activityRowCount - fontHeight) / 2 + itemY, 8321219, 0, 0);
					if(menuState == i) {
						itemX -= 6;
						TipPanel.drawFramed(3, itemX, itemY - 3, Graphics.stringWidth(termsText) + 12, cmdSize + 6);
					}
				} else {
					int checkWidth = ImageDrawer.getWidth(1656, 0);
					ImageDrawer.draw(1656, itemX + 5, (activityRowCount - ImageDrawer.getHeight(1656, 0)) / 2 + itemY, 0);
					TipPanel.drawOutlinedText(TextTable.getText(1376, "", (String[][])null), itemX + checkWidth + 10, itemY + (activityRowCount - fontHeight) / 2, 8321219, 0, 0);
					if(agreedTerms) {
						ImageDrawer.draw(1657, itemX + 5, itemY, 0);
					}

					if(menuState == i) {
						itemX -= 6;
						TipPanel.drawFramed(3, itemX, itemY - 3, accountLabelWidth + checkWidth + 5 + 12, cmdSize + 6);
					}
				}
			}
		}

		int hintWidth = panelWidth - 30;
		int hintHeight = (fontHeight + 2) * 2;
		int hintMode;
		String hint;
		if(menuState == 0) {
			hint = accountHint;
			hintMode = 3;
		} else if(menuState != 1 && menuState != 2) {
			if(menuState == 3) {
				hint = cancelText;
				hintHeight = (fontHeight + 2) * 3;
				hintMode = 2;
			} else if(menuState == 4) {
				hint = labelRegister;
				hintHeight = (fontHeight + 2) * 3;
				hintMode = 2;
			} else if(menuState == 5) {
				hint = labelRegister;
				hintHeight = (fontHeight + 2) * 3;
				hintMode = 2;
			} else {
				hintMode = 0;
				hint = "";
			}
		} else {
			hint = downloadTitleText;
			hintMode = 3;
		}

		if(hintMode != 0) {
			int hintX = panelX + 15;
			int hintY = MenuGroup.getItemY(listKey, registCmdName + "6") - listRows - (fontHeight + 2) * 3;
			TipPanel.drawTextWithShadow(hint, hintX, hintY, hintX, hintY, hintWidth, hintHeight, 8708054, 19736);
			TipPanel.drawOutlinedText(TextTable.getText(1377, "", (String[][])null), hintX, hintY, 16737288, 4851720, 0);
			if((hintMode & 1) == 1) {
				hintY += (fontHeight + 2) * 2;
				TipPanel.drawOutlinedText(annotationText, hintX, hintY, 8708054, 19736, 0);
			}
		}

		MenuGroup.drawMenu(listKey, true, true);
	}

	public static void showLoginResult(String packet) {
		byte code = DataReader.readByte(packet);
		String message = DataReader.readString(packet);
		if(GameState.getPlatformCode() == 1) {
			if(code == 0) {
				TipPanel.setOpen(false);
			} else if(code == -1) {
				LoginFlow.saveLoginInfo(RequestQueue.getSecondaryUrl(), RequestQueue.getPrimaryUrl(), PlatformInfo.getDeviceInfo());
				TipPanel.showNotice(message + "\n" + TextTable.getText(1451, "", (String[][])null));
			} else {
				TipPanel.showMessage(message);
			}
		} else {
			clearPendingAction();
			if(code == 0) {
				TipPanel.setOpen(false);
			} else {
				TipPanel.showMessage(message);
			}
		}

	}

}

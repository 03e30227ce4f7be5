package valneRen.game;

import scriptAPI.Renderer.AppState;
import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.PacketBuffer;
import valneRen.net.RequestQueue;

public class AccountBindScreen {
	static final short ID_LABEL = 1740;
	static final short pageIdFirst = 1687;
	static final short pageIdU = 1689, ID_VALUE = 1691, pageIdW = 1688,
			pageIdX = 1690;
	static final short pageIdLast = 1692;
	public static int state;
	static boolean bindPending;
	static int bindStep;
	static int alterStep;
	public static String bufferText;
	static int downloadMode;
	static int downloadStep;
	static String downloadBaseUrl;
	static String[] downloadNames;
	static byte[][] downloadData;
	static long lastDownloadTime;
	static boolean downloadActive;
	public static boolean activityReady;
	static String[] areaNames;
	public static int panelX;
	public static int panelY;
	public static int panelWidth;
	public static int panelHeight;
	public static final String LOGIN_BACKGROUND_IMAGE = "loginBakImage";

	static int baseOffset;
	static final short[] cellIds = {};
	public static String userName;
	static String areaKey;
	static String[] emptyStrings;
	static final String labelRegister;
	static short[] alterStates;
	static String alterText1;
	static String alterText2;
	static String alterText3;
	static String bindPageId;
	static String[] bindInputIds;
	static short[] alterButtonIds;
	static String alterAcc;
	static String helpText2;
	static String helpText3;
	static String helpText4;
	static String alterPageId;
	static String alterCmdId;
	public static final int BUTTON_GAP = 54;
	public static final int STATE_LOBBY = 55;
	private static final int screenWidth;
	private static final int screenHeight;
	static int buttonWidth;
	public static int rowHeight;
	public static int rowGap;
	static final String passwordKey = "passWord";
	static {
		screenWidth = ScreenInfo.getWidth();
		screenHeight = ScreenInfo.getHeight();
		baseOffset = columnWidth2 * 2 + 60;

		userName = "";
		areaKey = "";
		emptyStrings = new String[] { "", "", "", "" };
		labelRegister = TextTable.getText(1373, "", (String[][]) null);
		alterStates = new short[] {  };
		alterText1 = "";
		alterText2 = "";
		alterText3 = "";
		bindPageId = "binding";
		bindInputIds = new String[] { "bInput1", "bInput2", "bInput3",
				"bindB1", "bindB2" };
		alterButtonIds = new short[] {  };
		alterAcc = "";
		helpText2 = "";
		helpText3 = "";
		helpText4 = "";
		alterPageId = "alterPW";
		alterCmdId = "alterCmd";
		activityReady = false;
	}

	static void handleBinding() {
		String telNum;
		if (bindPending) {
			int result = TipPanel.handleResult();
			if (result == 0) {
				showBindDialog();
				bindPending = false;
				return;
			}

			if (result == 1) {
				bindPending = false;
				return;
			}
		} else {
			String usernameStr;
			usernameStr = InputState.takeInput("bindingAccount");
			if (!usernameStr.equals(""))
				alterText1 = usernameStr;
			telNum = InputState.takeInput("bindingPassWord");
			if (!telNum.equals(""))
				alterText2 = telNum;
			telNum = InputState.takeInput("bindingTelNum");
			if (!telNum.equals(""))
				alterText3 = telNum;
			if (AppState.getPlatform() == 3) {

				alterText1 = InputState.syncInput("bindingAccount", alterText1);
				
				alterText2 = InputState.syncInput("bindingPassWord", alterText2);
				
				alterText3 = InputState.syncInput("bindingTelNum", alterText3);
				
				if (bindStep == 0)
					InputState.showInput(1, "bindingAccount", TextTable.getText(1366,
							"", (String[][]) null), alterText1, 0, 3, 16, 0,
							false);
				else if (bindStep == 1)
					InputState.showInput(1, "bindingPassWord", TextTable.getText(1367,
							"", (String[][]) null), alterText2, 0, 3, 10, 0,
							true);
				else if (bindStep == 2) {
					InputState.showInput(1, "bindingTelNum",
							TextTable.getText(1536, "",
									(String[][]) null), alterText3, 0, 3, 11, 0,
							true);
				}
			}

			bindStep = MenuGroup.getSelectedIndex(bindPageId);
			
			telNum = MenuGroup.handleInput(bindPageId, 3);
			if (telNum.endsWith("2"))
				if (bindStep == 0)
					InputState
							.showInput(AppState.getPlatform() != 3 ? 0 : 1,
									"bindingAccount", TextTable
											.getText(1366, "",
													(String[][]) null),
									alterText1, 0, 3, 16, 0, false);
				else if (bindStep == 1)
					InputState
							.showInput(AppState.getPlatform() != 3 ? 0 : 1,
									"bindingPassWord", TextTable
											.getText(1367, "",
													(String[][]) null),
									alterText2, 0, 3, 10, 0, true);
				else if (bindStep == 2)
					InputState
							.showInput(AppState.getPlatform() != 3 ? 0 : 1,
									"bindingTelNum", TextTable
											.getText(1536, "",
													(String[][]) null),
									alterText3, 0, 3, 11, 0, true);
				else if (bindStep == 3) {
					TipPanel.showType(TextTable.getText(1478, "",
							(String[][]) null), 0);
					bindPending = true;
				}
				else if (bindStep == 4)
					layoutAccountButtons();
		}
	}

	static void drawBindPage() {
		drawLoadingPanel(1635);
		MenuGroup.drawMenu(bindPageId, true, false);
		for (int i = 0; i < 3; i++) {
			int bindX = MenuGroup.getItemX(bindPageId,
					bindInputIds[i]);
			int bindY = MenuGroup.getItemY(bindPageId,
					bindInputIds[i]);
			int bindWidth = CommandBuffer.getCommandValue(bindInputIds[i]);
			int bindHeight = CommandBuffer.getCommandWidth(bindInputIds[i]);
			short iconId = alterStates[i];
			String drawnStr = "";
			if (i == 0)
				drawnStr = alterText1;
			else if (i == 1) {
				drawnStr = alterText2.equals("") ? "" : "******";
				// platform 3 masks each typed character
				if (AppState.getPlatform() == 3) {
					drawnStr = "";
					for (int j = 0; j < alterText2.length(); j++)
						drawnStr += "*";
				}
			} else if (i == 2)
				drawnStr = alterText3;
			ImageDrawer.drawImage(iconId, bindX,
					bindY
							+ (bindHeight - ImageDrawer.getImageHeight(iconId, 0))
							/ 2, 0);
			TipPanel.drawTextLine(bindX
					+ ImageDrawer.getImageWidth(alterStates[2], 0) + 4, bindY,
					bindWidth, bindHeight, drawnStr, bindStep == i);
		}

		int textX = MenuGroup.getItemX(bindPageId, bindInputIds[0]);
		int screenH = ScreenInfo.getHeight();
		int textY = MenuGroup.getItemY(bindPageId, bindInputIds[4]) + 20;
		TipPanel.drawTextWithShadow("\n" + labelRegister, textX, textY, textX, textY,
				panelWidth - 30, screenH / 2, 8708054, 19736);

		TipPanel.drawOutlinedText(TextTable.getText(1404, "",
				(String[][]) null), textX, textY, 16737288, 4851720, 0);
		if (bindPending) {
			Graphics.fillAlphaRect(1714690, 80, 0, 0, ScreenInfo.getWidth(),
					ScreenInfo.getHeight());
			TipPanel.drawScreen();
		}
	}

	public static void resetMessage(String message) {
	}

	static void showBindDialog() {
		showSelectPopup(!alterText1.equals("")
				&& !alterText2.equals("") ? alterText2.length() < 6 ? 5 : 12
				: 3);
	}

	static void stopBindPage() {
	}

	static void initAlterPage() {
		state = 10;
		alterStep = 0;
		rowHeight = Graphics.getFontHeight() + 6;
		int fieldX = panelX + 15;
		int fieldY = panelY;
		int rowWidth = panelHeight / 10;
		int cmdWidth = ImageDrawer.getImageWidth(1744, 0);
		int y = rowWidth + fieldY;

		MenuGroup.removeGroup(alterPageId, true);
		MenuGroup.addGroup(alterPageId);
		for (int i = 0; i < 4; i++) {
			String cp = alterCmdId + i;
			CommandBuffer.addCommand(cp, panelWidth - 30 - cmdWidth, rowHeight);
			MenuGroup.addRollItem(alterPageId, cp, fieldX
					+ cmdWidth, i * (rowGap + rowHeight) + y);
		}
		int buttonHeight = TipPanel.iconHeight(1);
		int bottomMargin = 5;
		int buttonGap = 10;
		y = screenHeight - bottomMargin
				- 2 * (buttonGap + buttonHeight);
		for (int i = 0; i < 2; i++) {
			int index = i + 4;
			String cp = alterCmdId + index;
			CommandBuffer.addCommandEx(cp, 1, alterButtonIds[index],
					alterButtonIds[index], null, buttonWidth);
			MenuGroup.addRollItem(alterPageId, cp,
					(screenWidth - buttonWidth) / 2, i
							* (buttonGap + buttonHeight) + y);
		}
		alterAcc = "";
		helpText2 = "";
		helpText3 = "";
		helpText4 = "";
		InputState.clearInputs();
	}

	static void handleAlterPage() {
		String alterCount = InputState.takeInput("alterAcc");
		if (!alterCount.equals("")
                && !alterCount.equals(alterAcc))
			alterAcc = alterCount;
		alterCount = InputState.takeInput("originPassword");
		if (!alterCount.equals("")
				&& !alterCount.equals(helpText2))
			helpText2 = alterCount;
		alterCount = InputState.takeInput("newPassword");
		if (!alterCount.equals("")
				&& !alterCount.equals(helpText3))
			helpText3 = alterCount;
		alterCount = InputState.takeInput("surePassword");
		if (!alterCount.equals("")
				&& !alterCount.equals(helpText4))
			helpText4 = alterCount;
		if (AppState.getPlatform() == 3) {
			
			alterAcc = InputState.syncInput("alterAcc", alterAcc);
			
			helpText2 = InputState.syncInput("originPassword", helpText2);
			
			helpText3 = InputState.syncInput("newPassword", helpText3);
			
			helpText4 = InputState.syncInput("surePassword", helpText4);
			
			if (alterStep == 0)
				InputState.showInput(1, "alterAcc", TextTable.getText(1537,
						"", (String[][]) null), alterAcc, 0, 3, 16, 0, false);
			else if (alterStep == 1)
				InputState.showInput(1, "originPassword",
						TextTable.getText(1538, "",
								(String[][]) null), helpText2, 0, 6, 12, 0,
						false);
			else if (alterStep == 2)
				InputState.showInput(1, "newPassword", TextTable.getText(
						1539, "", (String[][]) null), helpText3, 0, 6,
						12, 0, false);
			else if (alterStep == 3)
				InputState
						.showInput(1, "surePassword", TextTable.getText(1540,
								"", (String[][]) null), helpText4, 0, 6, 12, 0,
								false);
		}
		alterStep = MenuGroup.getSelectedIndex(alterPageId);
		String strReturn = MenuGroup.handleInput(alterPageId, 3);
		if (strReturn.endsWith("2")) {
			if (alterStep == 0) {
				InputState.showInput(AppState.getPlatform() != 3 ? 0 : 1, "alterAcc",
						TextTable.getText(1537, "", (String[][]) null),
						alterAcc, 0, 3, 16, 0, false);
			} else if (alterStep == 1) {
				InputState.showInput(AppState.getPlatform() != 3 ? 0 : 1, "originPassword",
						TextTable.getText(1538, "", (String[][]) null),
						helpText2, 0, 6, 12, 0, false);
			} else if (alterStep == 2)
				InputState
						.showInput(AppState.getPlatform() != 3 ? 0 : 1,
								"newPassword", TextTable.getText(1539,
										"", (String[][]) null), helpText3,
								0, 6, 12, 0, false);
			else if (alterStep == 3)
				InputState.showInput(AppState.getPlatform() != 3 ? 0
						: 1, "surePassword", TextTable.getText(
						1540, "", (String[][]) null), helpText4, 0, 6, 12, 0,
						false);
			else if (alterStep == 4) {
				if (alterAcc.equals(""))
					TipPanel.showMessage(TextTable.getText(1537,
							"", (String[][]) null));
				else if (helpText2.equals(""))
					TipPanel.showMessage(TextTable.getText(1538,
							"", (String[][]) null));
				else if (helpText3.equals(""))
					TipPanel.showMessage(TextTable.getText(1539,
							"", (String[][]) null));
				else if (helpText4.equals(""))
					TipPanel.showMessage(TextTable.getText(1479,
							"", (String[][]) null));
				else if (!helpText4.equals(helpText3))
					TipPanel.showMessage(TextTable.getText(1480,
							"", (String[][]) null));
				else if (helpText4.length() < 6) {
					TipPanel.showMessage(TextTable.getText(1481,
							"", (String[][]) null));
				} else {
					if ((ScreenInfo.isValidPassword(helpText4) && ScreenInfo
							.isValidPassword(helpText3))) {
						sendChangePassword(alterAcc, helpText2,
								helpText3, helpText4);
						TipPanel.showNotice(
								TextTable.getText(1455, "", (String[][]) null));
					} else {
						TipPanel.showMessage(TextTable.getText(
								1621, "", (String[][]) null));
					}
				}
			} else if (alterStep == 5)
				layoutAccountButtons();
		}
	}

	static void drawAlterPage() {
		drawLoadingPanel(1633);

		String originPassword = helpText2.equals("") ? "" : "******";
		String newPassword = helpText3.equals("") ? "" : "******";
		String surePassword = helpText4.equals("") ? "" : "******";
		if (AppState.getPlatform() == 3) {
			originPassword = "";
			for (int i = 0; i < helpText2.length(); i++)
				originPassword += "*";
			newPassword = "";
			for (int i = 0; i < helpText3.length(); i++)
				newPassword += "*";
			surePassword = "";
			for (int i = 0; i < helpText4.length(); i++)
				surePassword += "*";
		}
		String[] modifyName = { alterAcc, originPassword, newPassword,
				surePassword };
		for (int i = 0; i < 4; i++) {
			String cp = alterCmdId + i;
			int commandX = MenuGroup.getItemX(alterPageId, cp);
			int commandY = MenuGroup.getItemY(alterPageId, cp);
			int commandWidth = CommandBuffer.getCommandValue(cp);
			int commandHeight = CommandBuffer.getCommandWidth(cp);
			short imgId = alterButtonIds[i];
			ImageDrawer
					.drawImage(imgId, commandX
							- ImageDrawer.getImageWidth(imgId, 0), commandY
							+ (commandHeight - ImageDrawer.getImageHeight(imgId, 0))
							/ 2, 0);
			TipPanel.drawTextLine(commandX,
					commandY - 4, commandWidth, commandHeight,
					modifyName[i], i == alterStep);
		}
		MenuGroup.drawMenu(alterPageId, true, true);
	}

	
	public static int indexOf2(String[] arr, String str) {
		int i;
		int len;
		if (arr != null)
			for (i = 0, len = arr.length; i < len; i++)
				if (arr[i] != null)
					if (arr[i].equals(str))
						return i;
		return -1;
	}

	private static String buildAreaListUrl(String baseUrl, String username,
			String password, String channelId, String gameCode,
			String extendString, String clientCode, String areaKey) {
		StringBuilder url = new StringBuilder();

		if (baseUrl == null || baseUrl.equals("")) {
			url.append("common/area/list.action?");
		} else {
			url.append("common/area/list.action?session=");
			url.append(baseUrl);
			url.append("&");
		}
		url.append("username=");
		url.append(ScreenInfo.urlEncode(username));
		url.append("&password=");
		url.append(ScreenInfo.urlEncode(password));
		url.append("&channelId=");
		url.append(channelId);
		url.append("&source=");
		url.append(gameCode);
		if (extendString != null) {
			if (!extendString.startsWith("&")) {
				url.append("&");
			}
			url.append(extendString);
		}
		url.append("&gameKey=");
		url.append(clientCode);
		url.append("&target=");
		url.append(areaKey);
		return url.toString();
	}

	public 
	static String buildRegisterUrl(String username, String password,
			String repeatPassword, String email, String channelId,
			String gameCode, String clientCode, String areaKey, int targetType) {
		StringBuilder url = new StringBuilder();

		url.append("system/user/register.action?username=");
		url.append(ScreenInfo.urlEncode(username));
		url.append("&password=");
		url.append(ScreenInfo.urlEncode(password));
		url.append("&repeatPassword=");
		url.append(ScreenInfo.urlEncode(repeatPassword));
		url.append("&channelId=");
		url.append(channelId);
		url.append("&source=");
		url.append(gameCode);
		url.append("&quick=");
		url.append(targetType);
		if (clientCode != null) {
			if (!clientCode.startsWith("&")) {
				url.append("&");
			}
			url.append(clientCode);
		}
		url.append("&target=");
		url.append(areaKey);
		return url.toString();
	}

    public static void reset2() {}

    public static void drawLoadingPanel(int arg1) {
        GameDialogs.clearBakImage();
        ImageDrawer.drawImage(1622, (screenWidth - ImageDrawer.getImageWidth(1622, 0)) / 2, (screenHeight - ImageDrawer.getImageHeight(1622, 0)) / 2, 0);
        TipPanel.drawFramed(1, panelX, panelY, panelWidth, panelHeight);
        GameDialogs.flushBak();
    }

    static void applyLoginResult(int type, String serverId)
    {
        downloadMode = type;
        downloadBaseUrl = serverId;
        downloadNames = null;
        downloadData = (byte[][]) null;
        if (Clock.offlineMode)
        {
            activityReady = false;
        }
        else
        {
            activityReady = true;
        }
        if (downloadMode == 0) {
            downloadStep = 0;
            GameState.requestResourceListByName(serverId);
            TipPanel.showNotice(TextTable.getText(1190, "", (String[][]) null));
            TipPanel.setDialogVisible(false);
            TipPanel.setOpen(false);
            downloadActive = true;
            lastDownloadTime = Clock.currentTimeMillis();
        } else {
            if (downloadMode == 1) {
                downloadStep = 2;
                TipPanel.showNotice(TextTable.getText(1456, "", (String[][]) null));
                TipPanel.setDialogVisible(false);
                TipPanel.setOpen(false);
                downloadActive = true;
            }
        }
    }

    public static void setAccountName(String serverId)
    {
        userName = serverId;
    }

    public static void enterGameServer(String serverName, int characterId, int combatValue, String localUrl, String accountId, String[] serverList, int status) {
        ServerSession.setClientId(accountId);
        ServerSession.setHttpClientUrl(localUrl);
        ServerSession.setSequence(combatValue);

        if (serverList.length >= 3) {
            GameState.resourceBaseUrl = serverList[2] + "COMScript/";
        }

        if (status == 0) {
            showSelectPopup(32);
        } else {
            if (status == 1) {
                showSelectPopup(33);
            } else {
                if (status == 2) {
                    showSelectPopup(34);
                } else {
                    // newer version available and the weekly reminder is due
                    if (combatValue > ServerSession.getPlayerLevel() && Clock.currentTimeMillis() - GameState.cacheVersion >= 604800000L) {
                        GameState.setCacheVersion(Clock.currentTimeMillis());
                        if (!ChannelConfig.getChannelName().startsWith("tiantian") && !ChannelConfig.getChannelName().startsWith("")) {
                            state = 53;
                        }

                        String[] arg2 = new String[]{"update", TipPanel.BACK_KEY};
                        short[] arg3 = new short[]{3295, 2547};
                        String[] arg4 = new String[]{"", ""};
                        TipPanel.showDialog(TextTable.getText(1515, "", new String[][]{{"", ServerSession.getPlayerName()}, {"", "" + combatValue}}), arg2, arg3, arg4, 0);
                        TipPanel.setDialogOpen(true);
                        areaNames = serverList;
                    } else {
                        ImageDrawer.initCache(ServerSession.getClientId(), serverList[0], 5120);
                        ImageDrawer.setCacheLimit(GameState.cacheSizes[GameState.getSetting(12)]);
                        applyLoginResult(0, serverList[1]);
                        state = 40;
                    }
                }
            }
        }

    }

    static void sendMoveData(String sessionId, long serverIndex, String playerId) {
        RequestQueue.enqueue(102, "/moveData?session=" + RequestQueue.getPrimaryUrl() + "&channel=" +
                ServerSession.getLoginToken() + "&serverKey=" + sessionId + "&characterID=" + serverIndex +
                "&destServerKey=" + playerId);
    }

    static void sendEnterArea(String sessionId, String playerId) {
        RequestQueue.enqueue(4, "common/area/enter.action?session="
                + sessionId + "&areaKey="
                + playerId);
    }

    public static void sendLogin(String username, String password, String gameId) {
        username += "";
        String extendString = "cType=" + ServerSession.getPlayerKey() + "&cVersion=" + ServerSession.getPlayerLevel();
        RequestQueue.enqueue(0, buildAreaListUrl(gameId, username, password, ServerSession.getLoginToken(), ServerSession.getGameName(), extendString, ServerSession.getGameName(), ""));
    }

    static void sendChangePassword(String username,String password,String oldpassword,String formerly) {
        username += "";
        RequestQueue.enqueue(2, "system/user/password.action?username=" + ScreenInfo.urlEncode(username) + "&oldPassword=" + ScreenInfo.urlEncode(password) + "&newPassword=" + ScreenInfo.urlEncode(oldpassword) + "&repeatPassword=" + ScreenInfo.urlEncode(formerly));
    }

    static void sendLoginRequest(String usernameStr, String passwordConfirm, String usernanotherStr, String password, int agreement) {

        String extendString = "cType=" + ServerSession.getPlayerKey();
        usernameStr += "";
        String temp = "";
        if (agreement == 1) {
            temp = "1,3,4,91";
        } else {
            temp = "1,3,91";
        }

        RequestQueue.enqueue(1, buildRegisterUrl(usernameStr, passwordConfirm, usernanotherStr, password, ServerSession.getLoginToken(), ServerSession.getGameName(), extendString, temp, agreement));

    }

    public static void sendIndulgeValidate(String email, String password, String name,String idNumber, int od, String idCard) {
        String demoUrl = "/system/user/indulge-in-validate.action?email=" + ScreenInfo.urlEncode(email) + "";
        demoUrl += "&realName=" + ScreenInfo.urlEncode(name);
        demoUrl += "&idCard=" + ScreenInfo.urlEncode(idNumber);
        demoUrl += "&password=" + ScreenInfo.urlEncode(password);
        demoUrl += "&channelCode=" + ServerSession.getLoginToken();
        demoUrl += "&gameCode=" + ServerSession.getGameName();
        demoUrl += "&clientCode=" + ServerSession.getPlayerKey();
        demoUrl += "&clientVersion=" + ServerSession.getPlayerLevel();
        demoUrl += "";
        RequestQueue.enqueue(10, demoUrl);
    }

    public static void sendFcmVerify(String id, String token, String verifyType, String format, String validateCode, String source) {
        String baseUrl = RequestQueue.getTertiaryUrl();
        DataReader.createBuffer("reqFCMVerify");
        DataReader.writeString("reqFCMVerify", source);
        DataReader.writeString("reqFCMVerify", baseUrl);
        DataReader.writeString("reqFCMVerify", token);
        DataReader.writeString("reqFCMVerify", verifyType);
        if (format != null) {
            DataReader.writeString("reqFCMVerify", format);
        }

        if (validateCode != null) {
            DataReader.writeString("reqFCMVerify", validateCode);
        }

        DataReader.writeByte("reqFCMVerify", (byte) 1);
        byte[] packet = DataReader.toByteArray("reqFCMVerify");
        DataReader.releaseBuffer("reqFCMVerify");
        PacketBuffer.addPacket((short) 4132, packet);
    }

}

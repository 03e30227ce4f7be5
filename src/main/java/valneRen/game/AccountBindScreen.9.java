package valneRen.game;

import valneRen.ServerSession;

public class AccountBindScreen {

    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    public static final int PADDING = 15;
    public static final int INNER_PADDING = 15;

    // Resource ids.
    static final short ID_LABEL = 1740;
    static final short ID_NAME = 1751;
    static final short ID_TITLE = 1762;
    static final short ID_VALUE = 1691;

    public static int state;          // current screen state

    static int fieldX;
    static int fieldY;
    static int fieldWidth;            // width of the account/password input rows
    public static int rowHeight;      // height of the account/password input rows
    static int labelWidth;
    static int labelHeight;
    static int checkboxWidth;
    static int checkboxHeight;
    public static int rowGap;         // vertical gap between main-menu rows
    static int menuIndex;             // focused main-menu item
    static int frameCounter;

    static final int FLAG_ON = 1;
    public static byte treatyStep;
    public static String account;
    public static String bufferText;
    static long[][] countryCodes;
    static String[][] countryNames;
    static String[][] countryNames2;
    static String[][] countryOwners;
    static byte[][] byteRecords;
    static int[][] countryPopulations;
    static short contentWidth;
    static short contentHeight;
    static int detailCount;
    static byte[] buffer;
    public static final int BUTTON_GAP = 54;
    public static final int STATE_LOBBY = 55;
    public static final int CODE_58 = 58;
    static int bodyHeight;
    private static final int screenWidth = scriptAPI.Renderer.ScreenInfo.width();
    private static final int screenHeight = scriptAPI.Renderer.ScreenInfo.height();
    private static final int lineHeight = TipPanel.iconHeight(1);
    private static final int lineHeight2 = TipPanel.iconHeight(2);
    private static final int marginSize = TipPanel.iconHeight(8);
    static int buttonGapX = AccountBindScreen.buttonUnit * 2 + 40;
    static int baseOffset = AccountBindScreen.buttonUnit * 2 + 60;
    static int buttonHeight = TipPanel.iconHeight(8);
    static final int borderSize = scriptAPI.Renderer.Graphics.fontHeight();
    static final short[] bindFrames = {};
    static final short[] cellIds = {};
    static final String[] cellTexts = {"", "", "",
            "", "", ""};
    public static String userName = "";
    public static String accountName = "";
    static boolean hintOn = true;
    static String mainMenuKey = "mainMenu";
    static String[] debugKeys = {"", "", "", "", "", "", "", "", "", "", "", ""};
    public static byte RESULT_FAILED = 3;
    public static byte RESULT_CLOSED = 7;
    static String registCmdName = "registCmd";
    static final String accountHint = valneRen.data.TextTable.get(1369, "", null);
    static final String cancelText = valneRen.data.TextTable.get(1371, "", null);
    public static byte RESULT_OK2 = 0;
    public static byte RESULT_RETRY2 = 2;
    public static final String[] agreementLabels = {valneRen.data.TextTable.get(1543, "",
            new String[][]{{"", "" + AccountBindScreen.defaultServerName}})};
    public static String lastActivity = "";
    public static byte BIND_TYPE = 0;
    public static String contactText = valneRen.data.TextTable.get(1547, "", null);
    static String activityDetailKey = "activityDetail";
    static String detailText = "";
    static int pendingAction = -1;
    public static int currentServer = -1;
    static byte errorTimeout = 0;

    public static void setSelectedIndex(final int n) {
        AccountBindScreen.currentServer = n;
    }

    public static void layoutTreaty(final String lines) {
        valneRen.game.comUI.InfoPanelCache.removePanel("treaty");
        final short[] data = new short[0];
        valneRen.game.comUI.InfoPanelCache.addPanelData("treaty", data);
        final int wrapHeight = TipPanel.wrapHeight(lines, data[2]);
        valneRen.game.comUI.InfoPanelCache.setRange("treaty", data[2], wrapHeight + scriptAPI.Renderer.Graphics.fontHeight() + 10);
    }

    public static void handleCreateResult(final byte[] bytes) {
        scriptAPI.Renderer.DataReader.open(bytes, "createPlayer");
        final byte result = scriptAPI.Renderer.DataReader.readByte("createPlayer");
        scriptAPI.Renderer.DataReader.readString("createPlayer");
        if (result == 0) {
            showSelectPopup(18);
        } else if (result == 1) {
            showSelectPopup(19);
        } else if (result == 2) {
            showSelectPopup(20);
        } else if (result == 3) {
            showSelectPopup(21);
        } else if (result == 4) {
            showSelectPopup(22);
        } else {
            showSelectPopup(22);
        }
        scriptAPI.Renderer.DataReader.close("createPlayer");
    }

    public static void clearLoginImages() {
        scriptAPI.Renderer.ImageDrawer.releaseAll();
        scriptAPI.Renderer.Graphics.freeImage("loginBakImage");
        scriptAPI.Renderer.Graphics.freeImage(ResourceNames.logoImage);
    }

    static void onLoginResult(final int n) {
        if (n == 0) {
            buildPartitionPanel();
            updatePartitionSelect();
            valneRen.data.LoginStore.save(AccountBindScreen.userName, AccountBindScreen.accountName, "", AccountBindScreen.hintOn);
        } else {
            TipPanel.showMessage(valneRen.data.TextTable.get(1506, "", null));
        }
    }

    public static void showRegisterSuccess(final String layoutTreatyToRegister) {
        state = 46;
        AccountBindScreen.userName = AccountBindScreen.account;
        AccountBindScreen.accountName = AccountBindScreen.bufferText;
        AccountBindScreen.lastActivity = layoutTreatyToRegister;
        scriptAPI.Renderer.InputState.reset();
        final String[] array = new String[2];
        array[0] = "";
        array[1] = "";
        AccountBindScreen.contentWidth = (short) (TipPanel.dialogWidth - 10);
        AccountBindScreen.contentHeight = (short) (TipPanel.listBottom - 15 - AccountBindScreen.marginSize);
        final int n = scriptAPI.Renderer.ScreenInfo.width() * 10 / 240 + 40;
        valneRen.game.comUI.MenuGroup.removeGroup("registsuc", true);
        valneRen.game.comUI.CommandBuffer.addCommandEx(array[0], 8, 1736, 1736, "", n);
        valneRen.game.comUI.CommandBuffer.addCommandEx(array[1], 8, 1724, 1724, "", n);
        if (valneRen.game.comUI.MenuGroup.addGroup("registsuc") == 0) {
            final int n2 = TipPanel.dialogY + TipPanel.dialogHeight - 5 - TipPanel.iconHeight(8);
            valneRen.game.comUI.MenuGroup.addRollItem("registsuc", array[0], TipPanel.dialogX + 5, n2);
            valneRen.game.comUI.MenuGroup.addRollItem("registsuc", array[1], TipPanel.dialogX + TipPanel.dialogWidth - 5 - n, n2);
        }
        layoutRegisterText(AccountBindScreen.lastActivity);
        AccountBindScreen.treatyStep = 1;
    }

    public static void computeLayout() {
        panelWidth = 220 * (240 + screenWidth) / 480;
        panelHeight = screenHeight;
        panelX = (screenWidth - panelWidth) / 2;
        panelY = (screenHeight - panelHeight) / 2;
    }

    public static void fillBuffer(final int n) {
        for (int i = 3; i < buffer.length; ++i) {
            buffer[i] = (byte)n;
        }
    }

    public static void layoutRegisterText(final String registSucExtraText) {
        AccountBindScreen.lastActivity = registSucExtraText;
        valneRen.game.comUI.InfoPanelCache.removePanel("registsuc");
        final short[] data = new short[4];
        data[0] = (short) (TipPanel.dialogX + 10);
        data[1] = (short) (TipPanel.listY + 10);
        data[2] = (short) (AccountBindScreen.contentWidth - 10);
        data[3] = (short) (AccountBindScreen.contentHeight - 10);
        valneRen.game.comUI.InfoPanelCache.addPanelData("registsuc", data);
        final int wrapHeight = TipPanel.wrapHeight(AccountBindScreen.lastActivity, AccountBindScreen.contentWidth - 15);
        valneRen.game.comUI.InfoPanelCache.setRange("registsuc", AccountBindScreen.contentWidth - 15, wrapHeight);
    }

    public static void onTick2() {
        if (state != 0 && state != 28 && state != 32 && state != 30 && state != 38) {
            GameDialogs.drawBak();
            if (GameDialogs.getScreenType() != 1) {
                scriptAPI.Renderer.Graphics.fillAlpha(0, 30, 0, 0, scriptAPI.Renderer.ScreenInfo.width(), scriptAPI.Renderer.ScreenInfo.height());
            }
        }
        if (state == 0) {
            drawMainMenu();
        } else if (state == 4) {
            drawRegistPage();
        } else if (state == 30) {
            drawHelpDetail();
        } else if (state == 32) {
            handlePageInput();
        } else if (state == 8) {
            showBindPanel();
        } else if (state == 20) {
            CountryPage.showIllustration(null, (short) 3081);
        } else if (state == 21) {
            drawHelpList();
        } else if (state == 9) {
            drawBindPage();
        } else if (state == 10) {
            drawAlterPage();
        } else if (state == 28) {
            drawLoginPanel();
        } else if (state == 34) {
            drawRealNameCheck();
        } else if (state == 36) {
            handleBack();
        } else if (state == 40) {
            finishDownload();
        } else if (state == 38) {
            GameDialogs.clearBakImage();
            drawGameOptionScreen();
            GameDialogs.flushBak();
        } else if (state == 42) {
            drawLoadingPanel((short) 3306);
        } else if (state == 44) {
            CountryPage.showIllustration(valneRen.data.TextTable.get(2189, "", null), (short) -1);
        } else if (state == 46) {
            drawRegistrationSuccess();
        } else if (state == 48) {
            TipPanel.drawScreen();
        } else if (state == 50) {
            drawActivityPanel();
        } else if (state == 52) {
            drawActivityDetail();
        } else if (state == 53) {
            TipPanel.drawScreen();
        } else if (state == 54) {
            drawCharacterList();
        } else if (state == STATE_LOBBY) {
            TipPanel.drawScreen();
        } else if (state == 56) {
        } else if (state == CODE_58) {
            tickLoginState();
        } else if (state == 59) {
            GameDialogs.drawIllu();
        } else if (state == 60) {
            GameDialogs.drawIllu();
        } else if (state == 61) {
            drawLoginPanel();
            scriptAPI.Renderer.Graphics.fillAlpha(GameDialogs.colors[2], 50, 0, 0, scriptAPI.Renderer.ScreenInfo.width(), scriptAPI.Renderer.ScreenInfo.height());
            drawActivation();
        }
        if (AccountBindScreen.pendingAction >= 0) {
            drawStatus();
        } else if (TipPanel.isShowing()) {
            scriptAPI.Renderer.Graphics.fillAlpha(0, 30, 0, 0, scriptAPI.Renderer.ScreenInfo.width(), scriptAPI.Renderer.ScreenInfo.height());
            TipPanel.drawScreen();
        }
    }

    static void resetToMainMenu() {
        state = 0;
        loadSavedLogin();
        layoutMainMenu();
        GameDialogs.setEnabled(true);
    }

    public static void requestBulletinPage(final int page) {
        valneRen.network.WebClient.send(7,
                "common/bulletin/list.action?session=" + valneRen.network.WebClient.sessionId() + "&currentPage=" + page
                + "&target=1,2,3,4,5,7,8,9,10,11,91");
    }

    static void readRecords(final String key) {
        countryCodes = new long[2][];
        countryNames2 = new String[2][];
        countryNames = new String[2][];
        countryOwners = new String[2][];
        byteRecords = new byte[2][];
        countryPopulations = new int[2][];
        for (int group = 0; group < 2; group++) {
            final byte count = scriptAPI.Renderer.DataReader.readByte(key);
            countryCodes[group] = new long[count];
            countryNames2[group] = new String[count];
            countryNames[group] = new String[count];
            countryOwners[group] = new String[count];
            byteRecords[group] = new byte[count];
            countryPopulations[group] = new int[count];
            for (int n = 0; n < count; n++) {
                countryCodes[group][n] = scriptAPI.Renderer.DataReader.readLong(key);
                countryNames[group][n] = scriptAPI.Renderer.DataReader.readString(key);
                countryNames2[group][n] = scriptAPI.Renderer.DataReader.readString(key);
                countryOwners[group][n] = scriptAPI.Renderer.DataReader.readString(key);
                byteRecords[group][n] = scriptAPI.Renderer.DataReader.readByte(key);
                countryPopulations[group][n] = scriptAPI.Renderer.DataReader.readInt(key);
            }
        }
    }

    public static void loadSavedLogin() {
        valneRen.data.LoginStore.load();
        userName = valneRen.data.LoginStore.getAccount();
        accountName = valneRen.data.LoginStore.getPassword();
        hintOn = valneRen.data.LoginStore.isRemembered();
    }

    public static void handleLoginResult(final String s) {
        final byte result = scriptAPI.Renderer.DataReader.readByte(s);
        scriptAPI.Renderer.DataReader.readString(s);
        if (result == 0) {
            valneRen.net.PacketBuffer.addPacket((short) 4100, loadLoginData());
            showSelectPopup(1);
        } else {
            showSelectPopup(26);
        }
    }

    public static void layoutMainMenu() {
        final int idx_LOBBY = 0;
        state = idx_LOBBY;
        menuIndex = idx_LOBBY;
        AccountBindScreen.rowHeight = scriptAPI.Renderer.Graphics.fontHeight() + 6;
        AccountBindScreen.labelWidth = scriptAPI.Renderer.ImageDrawer.width(1740, 0);
        AccountBindScreen.labelHeight = scriptAPI.Renderer.ImageDrawer.height(1740, 0);
        AccountBindScreen.checkboxWidth = scriptAPI.Renderer.ImageDrawer.width(1745, 0);
        AccountBindScreen.checkboxHeight = scriptAPI.Renderer.ImageDrawer.height(1745, 0);
        final int n = AccountBindScreen.rowHeight * 2 + AccountBindScreen.labelHeight + AccountBindScreen.lineHeight * 2 + AccountBindScreen.lineHeight2 * 2;
        AccountBindScreen.rowGap = (AccountBindScreen.panelHeight - n - 30) / 9;
        AccountBindScreen.fieldWidth = AccountBindScreen.panelWidth - 30 - (scriptAPI.Renderer.ImageDrawer.width(1751, 0) + 4);
        final int n2 = AccountBindScreen.panelX + 15;
        valneRen.game.comUI.MenuGroup.removeGroup(AccountBindScreen.mainMenuKey, true);
        valneRen.game.comUI.MenuGroup.addGroup(AccountBindScreen.mainMenuKey);
        final int n3 = AccountBindScreen.panelY + AccountBindScreen.rowGap + 15;
        valneRen.game.comUI.CommandBuffer.addCommand(AccountBindScreen.debugKeys[0], AccountBindScreen.fieldWidth, AccountBindScreen.rowHeight);
        valneRen.game.comUI.MenuGroup.addRollItem(AccountBindScreen.mainMenuKey, AccountBindScreen.debugKeys[0], n2, n3);
        final int n4 = n3 + (AccountBindScreen.rowHeight + AccountBindScreen.rowGap);
        valneRen.game.comUI.CommandBuffer.addCommand(AccountBindScreen.debugKeys[1], AccountBindScreen.fieldWidth, AccountBindScreen.rowHeight);
        valneRen.game.comUI.MenuGroup.addRollItem(AccountBindScreen.mainMenuKey, AccountBindScreen.debugKeys[1], n2, n4);
        final int n5 = n4 + (AccountBindScreen.rowHeight + AccountBindScreen.rowGap);
        valneRen.game.comUI.CommandBuffer.addCommand(AccountBindScreen.debugKeys[2], AccountBindScreen.labelWidth + 30, AccountBindScreen.checkboxHeight);
        valneRen.game.comUI.MenuGroup.addRollItem(AccountBindScreen.mainMenuKey, AccountBindScreen.debugKeys[2], (AccountBindScreen.panelWidth - 30 - AccountBindScreen.labelWidth * 2) / 2 + n2, n5);
        final int n6 = n5 + (AccountBindScreen.labelHeight + AccountBindScreen.rowGap);
        final int n7 = scriptAPI.Renderer.ImageDrawer.width(1760, 0) + 10;
        int n8 = 3;
        for (int i = 0; i < 2; ++i) {
            valneRen.game.comUI.CommandBuffer.addCommandEx(AccountBindScreen.debugKeys[n8], 1, AccountBindScreen.bindFrames[i], AccountBindScreen.bindFrames[i], null, n7);
            valneRen.game.comUI.MenuGroup.addRollItem(AccountBindScreen.mainMenuKey, AccountBindScreen.debugKeys[n8], (AccountBindScreen.panelWidth - 30 - n7) / 2 + n2, n6 + i * (AccountBindScreen.lineHeight + AccountBindScreen.rowGap));
            ++n8;
        }
        final int n9 = n6 + 2 * (AccountBindScreen.lineHeight + AccountBindScreen.rowGap);
        final int n10 = AccountBindScreen.rowGap + 7 + n9;
        final int n11 = (AccountBindScreen.panelWidth - 18) / 3;
        for (int j = 0; j < 2; ++j) {
            for (int k = 0; k < 3; ++k) {
                valneRen.game.comUI.CommandBuffer.addCommandEx(AccountBindScreen.debugKeys[n8], 2, AccountBindScreen.cellIds[j * 3 + k], AccountBindScreen.cellIds[j * 3 + k], AccountBindScreen.cellTexts[j * 3 + k], n11);
                valneRen.game.comUI.MenuGroup.addRollItem(AccountBindScreen.mainMenuKey, AccountBindScreen.debugKeys[n8], (n2 - 6) + n11 * k, n10 + j * (AccountBindScreen.lineHeight2 + AccountBindScreen.rowGap));
                ++n8;
            }
        }
    }

    static void showSystemDetail(final String s) {
        final int n = TipPanel.dialogY + TipPanel.dialogHeight - 5 - AccountBindScreen.buttonHeight;
        AccountBindScreen.contentWidth = (short) (TipPanel.dialogWidth - 15);
        AccountBindScreen.bodyHeight = TipPanel.listBottom - 15 - AccountBindScreen.buttonHeight;
        final String[] array = new String[1];
        array[0] = "";
        valneRen.game.comUI.MenuGroup.removeGroup("sysDetail", true);
        valneRen.game.comUI.CommandBuffer.addCommandEx(array[0], 8, 2547, 2547, "", AccountBindScreen.buttonGapX);
        if (valneRen.game.comUI.MenuGroup.addGroup("sysDetail") == 0) {
            valneRen.game.comUI.MenuGroup.addRollItem("sysDetail", array[0], TipPanel.dialogX + TipPanel.dialogWidth - 5 - AccountBindScreen.buttonGapX, n);
        }
        valneRen.game.comUI.MenuGroup.setSelection("sysDetail", 1);
        valneRen.game.comUI.InfoPanelCache.removePanel(AccountBindScreen.activityDetailKey);
        final short[] data = new short[0];
        valneRen.game.comUI.InfoPanelCache.addPanelData(AccountBindScreen.activityDetailKey, data);
        if (s != null) {
            final int wrapHeight = TipPanel.wrapHeight(s, AccountBindScreen.contentWidth - 30);
            AccountBindScreen.detailText = s;
            valneRen.game.comUI.InfoPanelCache.setRange(AccountBindScreen.activityDetailKey, AccountBindScreen.contentWidth - 10, wrapHeight);
        }
        AccountBindScreen.detailCount = 0;
    }

    static void handleInput() {
        final String typedAccount = scriptAPI.Renderer.InputState.getText("account");
        if (!typedAccount.equals("")) {
            AccountBindScreen.userName = typedAccount;
        }
        final String typedPassword = scriptAPI.Renderer.InputState.getText("passWord");
        if (!typedPassword.equals("")) {
            AccountBindScreen.accountName = typedPassword;
        }
        if (scriptAPI.Renderer.AppState.platform() == 3) {
            AccountBindScreen.userName = scriptAPI.Renderer.InputState.pollText("account", AccountBindScreen.userName);
            AccountBindScreen.accountName = scriptAPI.Renderer.InputState.pollText("passWord", AccountBindScreen.accountName);
            if (AccountBindScreen.menuIndex == 0) {
                scriptAPI.Renderer.InputState.showInput(1, "account", valneRen.data.TextTable.get(1366, "", null), AccountBindScreen.userName, 0, 3, 16, 3, false);
            } else if (AccountBindScreen.menuIndex == 1) {
                scriptAPI.Renderer.InputState.showInput(1, "passWord", valneRen.data.TextTable.get(1367, "", null), AccountBindScreen.accountName, 0, 6, 12, 3, true);
            }
        }
        if (!scriptAPI.Renderer.InputState.isPressed(131072) && scriptAPI.Renderer.InputState.isPressed(262144)) {
            TipPanel.markTime();
            valneRen.game.comUI.MenuGroup.selectItem(AccountBindScreen.mainMenuKey, "");
            scriptAPI.Renderer.InputState.clearKeys();
        }
        final byte selectedIndex = valneRen.game.comUI.MenuGroup.getSelectedIndex(AccountBindScreen.mainMenuKey);
        if (scriptAPI.Renderer.InputState.isPressed(8192) || scriptAPI.Renderer.InputState.isPressed(16) || scriptAPI.Renderer.InputState.isPressed(32) || scriptAPI.Renderer.InputState.isPressed(64)
                || scriptAPI.Renderer.InputState.isPressed(128) || scriptAPI.Renderer.InputState.isPressed(256) || scriptAPI.Renderer.InputState.isPressed(512) || scriptAPI.Renderer.InputState.isPressed(1024)
                || scriptAPI.Renderer.InputState.isPressed(2048) || scriptAPI.Renderer.InputState.isPressed(4096) || scriptAPI.Renderer.InputState.isPressed(16384) || scriptAPI.Renderer.InputState.isPressed(32768)
                || scriptAPI.Renderer.InputState.isPressed(4) || scriptAPI.Renderer.InputState.isPressed(8)) {
            if (selectedIndex != 0 && selectedIndex != 1) {
                scriptAPI.Renderer.InputState.clearKeys();
            } else {
                TipPanel.markTime();
                scriptAPI.Renderer.InputState.clearKeys();
            }
        }
        final String handleInput = valneRen.game.comUI.MenuGroup.handleInput(AccountBindScreen.mainMenuKey, 3);
        AccountBindScreen.menuIndex = valneRen.game.comUI.MenuGroup.getSelectedIndex(AccountBindScreen.mainMenuKey);
        if (handleInput != null && handleInput.endsWith("2")) {
            if (AccountBindScreen.menuIndex == 0) {
                scriptAPI.Renderer.InputState.showInput((scriptAPI.Renderer.AppState.platform() == 3) ? 1 : 0, "account", valneRen.data.TextTable.get(1366, "", null),
                        AccountBindScreen.userName, 0, 3, 16, 3, false);
            } else if (AccountBindScreen.menuIndex == 1) {
                scriptAPI.Renderer.InputState.showInput((scriptAPI.Renderer.AppState.platform() == 3) ? 1 : 0, "passWord", valneRen.data.TextTable.get(1367, "", null),
                        AccountBindScreen.accountName, 0, 6, 12, 3, true);
            } else if (AccountBindScreen.menuIndex == 2) {
                AccountBindScreen.hintOn = !AccountBindScreen.hintOn;
            } else if (AccountBindScreen.menuIndex == 3) {
                startLogin();
            } else if (AccountBindScreen.menuIndex == 4) {
                valneRen.Clock.setPage(2);
                ResourceNames.open();
            } else if (AccountBindScreen.menuIndex == 5) {
                initLayout2();
            } else if (AccountBindScreen.menuIndex == 6) {
                setSelectedIndex(0);
                resetDisplayState();
            } else if (AccountBindScreen.menuIndex == 7) {
                setSelectedIndex(0);
                layoutAccountButtons();
            } else if (AccountBindScreen.menuIndex == 8) {
                if (scriptAPI.Renderer.DataReader.mode() == 0) {
                    setSelectedIndex(1);
                    showSelectPopup(38);
                } else {
                    sendLoginRequest("vistor4", "123456", "123456", null, 1);
                    TipPanel.showNotice(valneRen.data.TextTable.get(1368, "", null));
                    TipPanel.setAutoCloseMs((PlatformInfo.serverList().length + 1) * 30000);
                }
            } else if (AccountBindScreen.menuIndex == 9) {
                setSelectedIndex(0);
                state = 20;
                CountryPage.showText(AccountBindScreen.contactText);
            } else if (AccountBindScreen.menuIndex == 10) {
                if (ServerSession.getLoginToken().startsWith("")) {
                    TipPanel.showMessage(valneRen.data.TextTable.get(68, "", null));
                } else if (!PlatformInfo.channel().startsWith("") && !PlatformInfo.channel().startsWith("aigame") && !PlatformInfo.channelUrl().equals("")) {
                    if (scriptAPI.Renderer.AppState.platform() != 3 && scriptAPI.Renderer.AppState.platform() != 2) {
                        if (PlatformInfo.channel().startsWith("") && PlatformInfo.subChannel().startsWith("")) {
                            TipPanel.showMessage(valneRen.data.TextTable.get(68, "", null));
                        } else {
                            TipPanel.showType("\u662f\u5426\u524d\u5f80\u5b98\u7f51\u5e76\u9000\u51fa\u6e38\u620f", 0);
                        }
                    } else {
                        TipPanel.showType("\u662f\u5426\u8bbf\u95ee\u5b98\u7f51\uff1f", 0);
                    }
                    state = 48;
                    setSelectedIndex(0);
                } else {
                    TipPanel.showMessage(valneRen.data.TextTable.get(68, "", null));
                }
            }
        }
    }

    public static void showErrorMessage(final String s) {
        AccountBindScreen.state = 58;
        AccountBindScreen.errorTimeout = 4;
        TipPanel.showType(s, 0);
        TipPanel.setDialogOpen(false);
        TipPanel.setOpen(false);
    }

    static void drawMainMenu() {
        drawLoadingPanel(1629);
        valneRen.game.comUI.MenuGroup.drawMenu(AccountBindScreen.mainMenuKey, true, true);
        int n = 0;
        for (int i = 0; i < 4; ++i) {
            final int itemX = valneRen.game.comUI.MenuGroup.getItemX(AccountBindScreen.mainMenuKey, AccountBindScreen.debugKeys[i]);
            final int itemY = valneRen.game.comUI.MenuGroup.getItemY(AccountBindScreen.mainMenuKey, AccountBindScreen.debugKeys[i]);
            final int commandValue = valneRen.game.comUI.CommandBuffer.getCommandValue(AccountBindScreen.debugKeys[i]);
            final int commandWidth = valneRen.game.comUI.CommandBuffer.getCommandWidth(AccountBindScreen.debugKeys[i]);
            if (i == 0 || i == 1) {
                final int n2 = (i == 0) ? 1751 : 1743;
                scriptAPI.Renderer.ImageDrawer.draw(n2, itemX, itemY + (commandWidth - scriptAPI.Renderer.ImageDrawer.height(n2, 0)) / 2, 0);
                String s = AccountBindScreen.accountName;
                if (i == 1) {
                    // The password is shown masked.
                    if (scriptAPI.Renderer.AppState.platform() != 3) {
                        s = ((AccountBindScreen.accountName.length() == 0) ? "" : "******");
                    } else {
                        s = "";
                        for (int j = 0; j < AccountBindScreen.accountName.length(); ++j) {
                            s += "*";
                        }
                    }
                }
                TipPanel.drawTextLine(scriptAPI.Renderer.ImageDrawer.width(n2, 0) + itemX + 4, itemY, commandValue, commandWidth, (i == 0) ? AccountBindScreen.userName : s, AccountBindScreen.menuIndex == i);
                ++n;
            } else if (i == 2) {
                TipPanel.drawTitleIcon(itemX, commandWidth - scriptAPI.Renderer.ImageDrawer.height(1656, 0) + itemY, AccountBindScreen.hintOn);
                scriptAPI.Renderer.ImageDrawer.draw(1740, itemX + commandValue - AccountBindScreen.labelWidth, itemY, 0);
                if (AccountBindScreen.menuIndex == i) {
                    TipPanel.drawFramed(3, itemX - 6, itemY - 6, commandValue + 12, commandWidth + 12);
                }
            }
        }
    }
}

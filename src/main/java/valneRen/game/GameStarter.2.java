package valneRen.game;

import scriptAPI.Renderer.AppState;
import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.data.CityData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.channel.ChannelConfig;
import valneRen.game.channel.ShareDialog;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.net.DataPackets;
import valneRen.net.PacketBuffer;
import valneRen.net.RequestQueue;

// Login and startup flow: country and partition panels, login callbacks and tracking requests.
public class GameStarter {
    public static int panelWidth;
    static final short hintTextId = 1751;
    public static int state;
    public static boolean loggedIn;
    static int columnWidth;
    static final short ITEM_HEIGHT = 1627;
    static final short footerId = 1720;
    static final short spriteFrameI = 1718;
    static final short titleCodeD = 1722;
    static int pageIndex;
    static boolean panelOpen;
    static String noticeText;
    static int frameCounter;
    static final int RETURN_STATE = 0;
    static final int FLAG_ON = 1;
    public static String bufferText;
    static long[][] countryCodes;
    static String[][] countryNames2;
    static byte pageState;
    static short[] cellSprites;
    static short selectedCountry;
    static short chooseX;
    static short chooseY;
    static byte chooseStep;
    static String[] chatLines;
    static String[][] entryNames;
    public static String activityName;
    static short[] buffIds;
    static byte buffLevel;
    static byte buffTier;
    static short[] buffValues;
    static int buffCount;
    public static String lobbyText;
    public static final int CODE_58 = 58;
    public static final int CODE_59 = 59;
    static boolean waiting;
    private static final int marginSize = TipPanel.iconHeight(8);
    static int screenWidth2 = ScreenInfo.getWidth();
    static int screenHeight2 = ScreenInfo.getHeight();
    static int buttonGapX = GameStarter.columnWidth2 * 2 + 40;
    static int baseOffset = GameStarter.columnWidth2 * 2 + 60;
    static int lineHeight = TipPanel.iconHeight(8);
    static final int FONT_HEIGHT = Graphics.getFontHeight();
    public static String userName = "";
    public static String accountName = "";
    static String areaKey = "";
    static boolean hintOn = true;
    static boolean autoLogin = true;
    public static byte retryLimit = 5;
    static String[] emptyStrings = {"", "", "", ""};
    static final String annotationText = TextTable.getText(1372, "", (String[][]) null);
    static final String footnoteText = TextTable.getText(1373, "", (String[][]) null);
    static short[] buttonIds = {};
    static final String[] buttonLabels = {"", "", "",
            ""};
    static String helpText = "";
    static String helpNote = "";
    private static int hiddenIndex = -1;
    public static boolean activityReady = false;
    static int pendingAction = -1;
    public static int currentServer = -1;
    public static boolean hasPearlUrl = false;
    public static boolean autoLoginFlag = false;
    // bits 1, 2 and 4: loading, activate and role-info requests still to be sent
    public static int loginRetries = 0;
    static boolean loadingSent = false;
    public static boolean activated = false;
    public static String lastError = null;

    static void chooseCountry(short country) {
        pageState = 0;
        GameStarter.selectedCountry = country;
        cellSprites = new short[countryCodes[country].length];
        for (int i = 0; i < countryCodes[country].length; i++) {
            cellSprites[i] = TextUtil.toShort(countryNames2[country][i]);
        }
        chooseX = (short) (panelWidth - 30 - 10);
        chooseY = 55;
        ItemList.removeList("chooseCountry");
        if (ItemList.addList("chooseCountry",
                new short[]{}) == 0) {
            for (int i = 0; i < countryCodes[country].length; i++) {
                ItemList.addItem("chooseCountry", chooseY);
            }
        }
        columnWidth = panelWidth / 3;
        int narrowWidth = ScreenInfo.getWidth() * 10 / 240 + 40;
        int wideWidth = ScreenInfo.getWidth() * 10 / 240 + 60;
        String[] commands = {"", "", ""};
        MenuGroup.removeGroup("chooseCountry", true);
        CommandBuffer.addCommandEx(commands[0], 8, 3137, 3137, "", wideWidth);
        CommandBuffer.addCommandEx(commands[1], 8, 3139, 3139, "", wideWidth);
        CommandBuffer.addCommandEx(commands[2], 8, 2547, 2547, "", narrowWidth);
        if (MenuGroup.addGroup("chooseCountry") == 0) {
            int buttonY = TipPanel.dialogY + TipPanel.dialogHeight - 5 - marginSize;
            MenuGroup.addRollItem("chooseCountry", commands[0], TipPanel.dialogX + 5, buttonY);
            MenuGroup.addRollItem("chooseCountry", commands[1], (ScreenInfo.getWidth() - wideWidth) / 2, buttonY);
            MenuGroup.addRollItem("chooseCountry", commands[2], TipPanel.dialogX + TipPanel.dialogWidth - 5 - narrowWidth, buttonY);
        }
        chooseStep = 0;
    }

    public static void setAutoLogin(boolean autoLogin) {
        GameStarter.autoLogin = autoLogin;
    }

    public static void onGameLogin(byte[] data) {
        DataReader.storeData(data, "gameLogin");
        if (DataReader.getStatus("gameLogin") == 0) {
            int status = DataReader.getStatus("gameLogin");
            if (status == 0) {
                if (GameState.getPlatformCode() != 1) {
                    Wallet.saveAccount(userName, hintOn ? accountName : "", ChannelConfig.channelCode, hintOn);
                }

                if (activityReady) {
                    GameState.applyLoadedScripts();
                }
                Clock.setFlagOne(DataReader.getString("gameLogin"));
                Role.loadRoleInfoRms();
                Role.loadRoleAllBaseInfo("gameLogin");
                CityData.loadByName("gameLogin");
                resetGameData();
                loggedIn = true;
                InputState.clear();
            }
        }

        DataReader.clearData("gameLogin");
    }

    public static void openClientDownload() {
        String fileSuffix = "";
        int platformType = AppState.getPlatformType();
        if (platformType == 0) {
            fileSuffix = "";
        } else if (platformType == 1) {
            fileSuffix = ".apk";
        } else if (platformType == 3) {
            fileSuffix = "";
        } else if (platformType == 2) {
            fileSuffix = "";
        }
        RequestQueue.addRequest(92, "resource/client.action?channel=" + ServerSession.getLoginToken() + "&client=" + PlatformInfo.getClientType() + "" + PlatformInfo.getClientVersion() + "&name=" + fileSuffix);
        if (GameState.getPlatformCode() == 1) {
            TipPanel.showNotice(TextTable.getText(1467, "", (String[][]) null));
        } else {
            TipPanel.showNotice(TextTable.getText(1467, "", (String[][]) null));
        }

    }

    public static void openInstruction() {
        RequestQueue.addRequest(103, "/instruction");
    }

    public static void resumePending() {
        if ((GameStarter.loginRetries & 1) == 1) {
            GameStarter.sendLoading();
        } else if ((GameStarter.loginRetries & 2) == 2) {
            GameStarter.sendActivate();
        } else if ((GameStarter.loginRetries & 4) == 4) {
            requestRoleInfo(lobbyText);
        }

    }

    public static void sendPearlUrl() {
        if (GameStarter.hasPearlUrl) {
            RequestQueue.addRequest(19, "system/setting/pearl-url.action");
        }

    }

    public static void sendArrival() {
        if (GameStarter.autoLoginFlag) {
            RequestQueue.addRequest(110, "data/game/arrival.action?channel=" + PlatformInfo.getChannelId() + "&time=" + TipPanel.formatFull(ScreenInfo.getTime()));
        }

    }

    public static void sendLoading() {
        if (GameStarter.autoLoginFlag && !GameStarter.loadingSent) {
            if (RequestQueue.getTertiaryUrl() != null && !RequestQueue.getTertiaryUrl().equals("")) {
                GameStarter.loginRetries &= -2;
                RequestQueue.addRequest(112, "data/game/loading.action?channel=" + PlatformInfo.getChannelId() + "&account=" + RequestQueue.getTertiaryUrl() + "&time=" + TipPanel.formatFull(ScreenInfo.getTime()));
                GameStarter.loadingSent = true;
            } else {
                GameStarter.loginRetries |= 1;
            }
        }

    }

    public static void sendActivate() {
        if (GameStarter.autoLoginFlag && GameStarter.activated) {
            RequestQueue.addRequest(113, "data/game/activate.action?channel=" + PlatformInfo.getChannelId() + "&time=" + TipPanel.formatFull(ScreenInfo.getTime()));
        }

    }

    public static void sendActivateTwice() {
        if (GameStarter.autoLoginFlag && GameStarter.activated) {
            GameStarter.loginRetries &= -3;
            RequestQueue.addRequest(114, "data/game/activate-twice.action?channel=" + PlatformInfo.getChannelId() + "&time=" + TipPanel.formatFull(ScreenInfo.getTime()));
            GameStarter.activated = false;
        }

    }

    public static void sendValidate() {
        if (GameStarter.hasPearlUrl) {
            RequestQueue.addRequest(115, "data/channel/validate.action?channelCode=" + PlatformInfo.getChannelId());
        }

    }

    public static void sendEnter() {
        String areaName = GameStarter.activityName;
        if (GameState.platformCode == 1) {
            areaName = LoginFlow.serverAddress;
        }

        if (GameStarter.lastError != null && GameStarter.lastError.equals(areaName) && GameStarter.autoLoginFlag) {
            RequestQueue.addRequest(116, "data/game/enter.action?channelCode=" + PlatformInfo.getChannelId() + "&account=" + RequestQueue.getTertiaryUrl() + "&role=" + Role.getName() + "&areaKey=" + GameStarter.lastError + "&time=" + TipPanel.formatFull(ScreenInfo.getTime()));
        }

        ShareDialog.updateEnabled();
        sendEnterArea(LoginFlow.accountName, areaName);
    }

    public static void clearPendingAction() {
        pendingAction = -1;
    }

    static void handleResult() {
        int result = TipPanel.getDialogResult();
        if (result < 0) {
            result += 100;
            if (pendingAction != 0 && pendingAction != 1 && pendingAction != 12 && pendingAction != 14 && pendingAction != 24 && pendingAction != 28) {
                if (pendingAction == 2) {
                    showSelectPopup(1);
                    PacketBuffer.addPacket((short) 4096, DataPackets.packStringPair(emptyStrings[0], emptyStrings[1]));
                    ScreenInfo.showText("" + emptyStrings[0] + "" + emptyStrings[1]);
                } else if (pendingAction == 18) {
                    clearPendingAction();
                    if (GameState.initDefaultPlayerName()) {
                        GameState.useDefaultName = false;
                        Graphics.loadImage("loginBakImage");
                        Graphics.loadImage(ResourceNames.loginBakImage);
                        ImageDrawer.clearImages();
                        if (!PlatformInfo.getSubChannel().equals("")) {
                            ImageDrawer.reloadImages();
                        }

                        ScreenManager.setScreen(2);
                        Clock.setPage(64);
                        ScreenManager.showScreen(2);
                        String note = helpNote;
                        int index = GameStarter.hiddenIndex;
                        GameState.setPlayerName(note, (new short[]{128, 129, 130, 131, 132, 717, 718, 719})[index]);
                    } else {
                        goToMainPage();
                    }
                } else if (pendingAction == 23 && result == 0) {
                    sendPendingCountry();
                } else if (pendingAction == 29 && result == 0) {
                    clearPendingAction();
                    openClientDownload();
                } else if (pendingAction == 39) {
                    int choice = getLastResult();
                    clearPendingAction();
                    if (choice == 0) {
                        startPassportLogin();
                    } else if (choice == 1) {
                        sendLoginRequest("vistor4", "<GUEST_PASSWORD>", "<GUEST_PASSWORD>", null, 1);
                        TipPanel.showNotice(TextTable.getText(1368, "", (String[][]) null));
                        TipPanel.setAutoCloseMs(ServerSession.serverHosts.length * 30000);
                    } else if (choice == 2) {
                        sendLoginRequest(emptyStrings[0], emptyStrings[1], emptyStrings[2], "", 0);
                        TipPanel.showNotice(TextTable.getText(1375, "", (String[][]) null) + "...\n" + TextTable.getText(1366, "", (String[][]) null) + ":" + emptyStrings[0] + "\n" + TextTable.getText(1367, "", (String[][]) null) + ":" + emptyStrings[1]);
                        TipPanel.setAutoCloseMs((ServerSession.serverHosts.length + 1) * 30000);
                    }
                } else {
                    clearPendingAction();
                }
            }
        } else if (result == 200) {
            if (pendingAction == 0) {
                showSelectPopup(6);
            } else if (pendingAction == 1) {
                showSelectPopup(7);
            } else if (pendingAction == 14) {
                showSelectPopup(17);
            } else if (pendingAction == 28) {
                showSelectPopup(37);
            } else {
                showSelectPopup(35);
            }
        } else if (pendingAction == 38) {
            int count = DataReader.getCount(ServerSession.getPasswordUrl());
            showSelectPopup(39);
            if (count == -1) {
                dialogTexts[pendingAction] = TextTable.getText(1512, "", (String[][]) null);
            } else if (count == 0) {
                dialogTexts[pendingAction] = TextTable.getText(1513, "", (String[][]) null);
            } else {
                dialogTexts[pendingAction] = TextTable.getText(1514, "", (String[][]) null);
            }
        }

    }

    static void drawStatus() {
        if (pendingAction != 23) {
            Graphics.fillRect(GameDialogs.colors[2], 50, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }

        String text = dialogTexts[pendingAction];
        if (pendingAction == 2) {
            text = text + TextTable.getText(1409, "", (String[][]) null) + emptyStrings[0] + "" + TextTable.getText(2132, "", (String[][]) null) + "" + emptyStrings[1] + "";
        }

        TipPanel.drawBoxAt(text, GameDialogs.colors[0], 14, 0);
    }

    public static int getLastResult() {
        return currentServer;
    }

    static void buildPartitionPanel() {
        Clock.setPage(4);
        computeLayout();
        state = 28;
        buffCount = 28;
        int iconSize = ImageDrawer.getResourceSize(1876, 0);
        int boxHeight = GameStarter.screenHeight2;
        int boxWidth = TipPanel.dialogWidth;
        if (boxWidth < 240) {
            boxWidth = TipPanel.dialogWidth;
        }

        short[][] tabIcons = {};
        String[] commands = new String[]{"", ""};
        short[] commandIds = {};
        buffValues = new short[]{(short) ((screenWidth2 - boxWidth) / 2), (short) ((GameStarter.screenHeight2 - boxHeight) / 2), (short) boxWidth, (short) boxHeight};
        short[] tabArea = new short[]{(short) (buffValues[0] + 10), (short) (buffValues[1] + 35 + buffCount), (short) (buffValues[2] - 20), (short) (buffValues[3] - 70 - buffCount)};
        MenuGroup.removeGroup("LoginPartition", true);
        TabControl.removeTab("LoginPartition");
        CommandBuffer.addCommandEx(commands[0], 8, commandIds[0], commandIds[0], "", baseOffset);
        CommandBuffer.addCommandEx(commands[1], 8, commandIds[1], commandIds[1], "", buttonGapX);
        if (MenuGroup.addGroup("LoginPartition") == 0) {
            MenuGroup.addRollItem("LoginPartition", commands[0], (short) (TipPanel.dialogX + 10), (short) (tabArea[1] + tabArea[3] + 3));
            MenuGroup.addRollItem("LoginPartition", commands[1], (short) (TipPanel.dialogX + TipPanel.dialogWidth - buttonGapX - 10), (short) (tabArea[1] + tabArea[3] + 3));
        }

        TabControl.addTab("LoginPartition", tabArea);
        // the first entry is skipped when the first name list is empty
        int skipFirst = entryNames[0].length <= 0 ? 1 : 0;

        for (int i = 0; i < chatLines.length - skipFirst; ++i) {
            String entry = chatLines[i + skipFirst];
            if (entry.equals(TextTable.getText(1410, "", (String[][]) null))) {
                TabControl.addItem("LoginPartition", tabIcons[0], (String) null);
            } else if (entry.equals(TextTable.getText(1395, "", (String[][]) null))) {
                TabControl.addItem("LoginPartition", tabIcons[1], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[2], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[3], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[4], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[5], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[6], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[7], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[8], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[9], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[10], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[11], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[12], (String) null);
            } else if (entry.equals("")) {
                TabControl.addItem("LoginPartition", tabIcons[13], (String) null);
            } else if (!entry.equals("")) {
                if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[15], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[16], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[17], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[18], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[19], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[20], (String) null);
                } else if (entry.equals("IPHONE")) {
                    TabControl.addItem("LoginPartition", tabIcons[21], (String) null);
                } else if (entry.equals("ANDROID")) {
                    TabControl.addItem("LoginPartition", tabIcons[22], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[23], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[24], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[25], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[26], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[27], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[28], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[29], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[30], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[31], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[32], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[33], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[34], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[35], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[36], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[37], (String) null);
                } else if (entry.equals("")) {
                    TabControl.addItem("LoginPartition", tabIcons[38], (String) null);
                } else {
                    TabControl.addItem("LoginPartition", tabIcons[15], (String) null);
                }
            }
        }

        int listY = tabArea[1] + iconSize + 5;
        buffIds = new short[]{(short) (tabArea[0] + 5), (short) listY, (short) (tabArea[2] - 10), (short) (tabArea[1] + tabArea[3] - listY - 5)};
        ItemList.addList("LoginPartition", new short[]{buffIds[0], (short) (buffIds[1] + 3), buffIds[2], (short) (buffIds[3] - 6)});
        buffTier = -1;
        buffLevel = 2;
    }
}

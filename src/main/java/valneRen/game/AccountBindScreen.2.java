package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.DeviceInfo;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.TextLayout;
import valneRen.ServerSession;
import valneRen.data.TextTable;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ScrollBar;
import valneRen.net.RequestQueue;

// Account binding screen: treaty and registration panels, server transfer and login replies.
public class AccountBindScreen {
    static final int CHALLENGE_MAX_TIME = 1622;

    public static int panelX;

    public static int panelY;

    public static int panelWidth;

    public static int panelHeight;

    public static final int INNER_PADDING = 15;

    static final short LOGIN_CODE_1743 = 1743;

    public static int state;

    public static byte treatyStep;

    public static String[] bindOptions;

    static short contentWidth;

    static short contentHeight;

    static String challengeText;

    static int[] cardIds;

    static String[][] entryTips;

    static final byte STATE_NONE = 0;

    static String mailTitle;

    public static String[] characterGuilds;

    public static String[] characterGuildRanks;

    public static String helpFooter;

    public static long[] characterIds;

    public static String[] characterNames;

    public static int[] characterIcons;

    public static byte[] characterLevels;

    public static final int BUTTON_GAP = 54;

    public static final int CODE_58 = 58;

    public static final int CODE_59 = 59;

    static final int fontHeight = Graphics.getFontHeight();

    static boolean isLoginOK = false;

    public static byte bgId = -100;

    public static byte pageIndex = 0;

    public static String registerText = "";

    public static byte BIND_TYPE = 0;

    static final String[] dialogTexts = {TextTable.getText(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", null),
            TextTable.getText(1459, "di_\u8054\u7f51\u4fe1\u606f\u52a0\u8f7d", null),
            TextTable.getText(1484, "di_\u63d0\u793a\u6ce8\u518c\u6210\u529f", null),
            TextTable.getText(1470, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7a7a", null),
            TextTable.getText(1473, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u540c", null),
            TextTable.getText(1481, "di_\u63d0\u793a\u65b0\u5bc66\u4f4d", null),
            TextTable.getText(1485, "di_\u63d0\u793a\u7f51\u5f02\u6ce8\u8d25", null),
            TextTable.getText(1486, "di_\u63d0\u793a\u7f51\u5f02\u767b\u8d25", null),
            TextTable.getText(1487, "di_\u63d0\u793a\u7528\u6237\u4e0d\u5728", null),
            TextTable.getText(1488, "di_\u63d0\u793a\u5bc6\u7801\u9519\u8bef", null),
            TextTable.getText(1489, "di_\u63d0\u793a\u767b\u8d25\u672a\u77e5", null),
            TextTable.getText(1490, "di_\u63d0\u793a\u6ce8\u8d25\u540d\u5728", null),
            TextTable.getText(1460, "di_\u8054\u7f51\u7cfb\u7edf\u53d1\u9001", null),
            TextTable.getText(1491, "di_\u63d0\u793a\u7ed1\u5b9a\u6210\u529f", null),
            TextTable.getText(1461, "di_\u8054\u7f51\u521b\u5efa\u89d2\u8272", null),
            TextTable.getText(1492, "di_\u63d0\u793a\u540d\u4e0d\u7b26", null),
            TextTable.getText(1493, "di_\u63d0\u793a\u9009\u62e9\u5934\u50cf", null),
            TextTable.getText(1494, "di_\u63d0\u793a\u7f51\u5f02\u521b\u8d25", null),
            TextTable.getText(1495, "di_\u63d0\u793a\u89d2\u8272\u521b\u6210", null),
            TextTable.getText(1496, "di_\u63d0\u793a\u521b\u8d25\u540d\u4e0d", null),
            TextTable.getText(1497, "di_\u63d0\u793a\u521b\u8d25\u5df2\u5728", null),
            TextTable.getText(1498, "di_\u63d0\u793a\u521b\u8d25\u4e0a\u9650", null),
            TextTable.getText(1499, "di_\u63d0\u793a\u521b\u8d25\u672a\u77e5", null),
            TextTable.getText(1500, "di_\u63d0\u793a\u5f53\u524d\u9009\u56fd", null),
            TextTable.getText(1501, "di_\u63d0\u793a\u52a0\u56fd\u5bb6\u4e2d", null),
            TextTable.getText(1502, "di_\u63d0\u793a\u7533\u52a0\u5931\u8d25", null),
            TextTable.getText(1503, "di_\u63d0\u793a\u91cd\u65b0\u7533\u8bf7", null),
            TextTable.getText(1504, "di_\u63d0\u793a\u8d25\u56fd\u4e0d\u5728", null),
            TextTable.getText(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null),
            "\u5ba2\u6237\u7aef\u7248\u672c\u8fc7\u4f4e\uff0c\u662f\u5426\u524d\u53bb\u4e0b\u8f7d\u6700\u65b0\u7684\u5ba2\u6237\u7aef",
            TextTable.getText(1462, "di_\u8054\u7f51\u56fd\u5bb6\u8be6\u7ec6", null),
            TextTable.getText(1506, "di_\u63d0\u793a\u8d26\u5bc6\u9519\u8bef", null),
            TextTable.getText(1507, "di_\u63d0\u793a\u670d\u5173\u91cd\u9009", null),
            TextTable.getText(1508, "di_\u63d0\u793a\u670d\u7ef4\u91cd\u9009", null),
            TextTable.getText(1509, "di_\u63d0\u793a\u670d\u6ee1\u91cd\u9009", null),
            TextTable.getText(1510, "di_\u63d0\u793a\u7f51\u7edc\u5f02\u5e38", null),
            TextTable.getText(1463, "di_\u8054\u7f51\u5730\u56fe\u52a0\u8f7d", null),
            TextTable.getText(1511, "di_\u63d0\u793a\u767b\u8d25\u91cd\u767b", null),
            TextTable.getText(1464, "di_\u8054\u7f51\u9002\u914d\u7f51\u7edc", null),
            TextTable.getText(1512, "di_\u63d0\u793a\u914d\u7f6e\u5931\u8d25", null),
            TextTable.getText(1289, "di_\u8054\u7f51\u5c0f\u4e8e2\u4f4d", null)};

    static final byte[] dialogFlags = {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0,
            0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0};

    static final short[][] dialogButtons = {null, null, {1729}, {1729}, {1729}, {0}, {1729}, {1729}, {0}, {1729},
            {1729}, {1729}, null, {1729}, null, {1729}, {1729}, {1729}, {1729}, {1729}, {1729}, {1729}, {1729},
            {1729, 1723}, null, {1729}, {1729}, {1729}, null, {1729, 1723}, null, {1729}, {1729}, {1729}, {1729},
            {1729}, null, {1729}, null, {1729}, {1729}};

    static final short[][] dialogButtonsAlt = {null, null, {1729}, {1729}, {1729}, {0}, {1729}, {1729}, {0}, {1729},
            {1729}, {1729}, null, {1729}, null, {1729}, {1729}, {1729}, {1729}, {1729}, {1729}, {1729}, {1729},
            {1729, 1723}, null, {1729}, {1729}, {1729}, null, {1729, 1723}, null, {1729}, {1729}, {1729}, {1729},
            {1729}, null, {1729}, null, {1729}, {1729}};

    static int selectedIndex = -1;

    public static int targetIndex = -1;

    static boolean firstPay = false;

    static String addressText = "";

    static byte errorTimeout = 0;

    // colours of the server states closed, maintenance, full, busy and good
    static final int[] statusColors = {GameDialogs.palette[2], GameDialogs.palette[2], 16711680, 16776960, 65280};

    static String[] statusLabels = {"[\u5173\u95ed]",
            "[" + TextTable.getText(1448, "di_\u7ef4\u62a4", null) + "]",
            "[" + TextTable.getText(1449, "di_\u7206\u6ee1", null) + "]",
            "[" + TextTable.getText(1450, "di_\u7e41\u5fd9", null) + "]",
            "[" + TextTable.getText(1215, "di_\u826f\u597d", null) + "]"};

    public static String worldVersion = "";

    public static String tpToken = "";

    public static String statusText = "";

    public static boolean friendModify = false;

    public static boolean song = false;

    public static int screenState = 0;

    static boolean QSexit = false;

    public static boolean waitingReply = false;

    public static String pendingMessage = null;


    static void reset() {
    }

    public static void setServerUrl(String page) {
        // "-1" is the failure marker for the address. An empty address is ignored without any
        // message.
        if (page.equals("-1")) {
            if (GameState.getPlatformCode() == 1)
                TipPanel.showMessage(TextTable.getText(1529, "di_提示更址失败", null));
            else
                TipPanel.showMessage(TextTable.getText(1529, "di_提示更址失败", null));
        } else {
            addressText = page;
            if (!addressText.equals("")) {
                // The flush after openUrl pushes the request out at once.
                ScreenInfo.openUrl(addressText);
                ScreenInfo.flush();
            }
        }
    }

    public static int updateTreatyPanel() {
        // A zero from the navigation handler closes the panel before any scroll or button input is
        // read.
        int action = GameDialogs.handleNav();
        if (action == 0)
            return 0;
        // While treatyStep is 0 the scroll bar gets mode 3 and the button bar mode 2; at step 1
        // they swap, so only one of them takes keys at a time.
        int button = ScrollBar.handleInput("treaty", treatyStep == 0 ? 3 : 2);
        // Index 3 and index 7 of the "treaty" scroll values are compared, so reaching the end of
        // the text or pressing button 2 moves focus to the button row (treatyStep 1). Once at the
        // end, scrolling back does not undo this.
        if (button == 2 || ScrollBar.getValues("treaty")[3] >= ScrollBar.getValues("treaty")[7]) {
            treatyStep = 1;
            if (button == 2) {
                InputState.clearKeys();
            }
        }
        action = ButtonBar.getFocusedId("treaty");
        // Key 1 on the first button returns focus from the buttons to the text.
        if (InputState.isPressed(1) && treatyStep == 1 && action == 0) {
            treatyStep = 0;
            InputState.clearKeys();
        }
        if (InputState.isPressed(262144)) {
            TipPanel.markTime();
            ButtonBar.setFocus("treaty", ButtonBar.getFocus("treaty") - 1);
            InputState.clearKeys();
        }
        // A button fires only when the button bar's result ends in "2". Buttons 0 and 1 page
        // through bindOptions and stay inside 0..length-1, and button 2 clears bindOptions and
        // closes the panel.
        if (ButtonBar.update("treaty", treatyStep == 1 ? 3 : 2).endsWith("2")) {
            if (action == 0) {
                if (pageIndex > 0) {
                    pageIndex -= 1;
                    layoutTreaty(bindOptions[pageIndex]);
                }
            } else if (action == 1) {
                if (pageIndex < bindOptions.length - 1) {
                    pageIndex += 1;
                    layoutTreaty(bindOptions[pageIndex]);
                }
            } else if (action == 2) {
                bindOptions = null;
                return 0;
            }
        }
        // -1 means the panel stays open.
        return -1;
    }

    public static void requestCharacterInfo(String key) {
        mailTitle = key;
        // Request 101 carries the session, channel, server key and API version as query
        // parameters. The key is also kept in mailTitle.
        RequestQueue.enqueue(101, ("/getCharacterInfo?session=" + RequestQueue.getPrimaryUrl()) + "&channel=" + ServerSession.getGameName() + "&serverKey=" + key + "&version=" + ServerSession.getApiVersion());
    }

    public static void updateRegistrationPanel() {
        // Uses the same step scheme as the treaty panel, but on the "registsuc" scroll and button
        // bars.
        int button = ScrollBar.handleInput("registsuc", treatyStep == 0 ? 3 : 2);
        if (button == 2 || ScrollBar.getValues("registsuc")[3] >= ScrollBar.getValues("registsuc")[7]) {
            treatyStep = 1;
            if (button == 2) {
                InputState.clearKeys();
            }
        }
        byte action = ButtonBar.getFocusedId("registsuc");
        if (InputState.isPressed(1) && treatyStep == 1 && action == 0) {
            treatyStep = 0;
            InputState.clearKeys();
        }
        // Key 262144 moves focus one button back and key 131072 jumps to the first button. Both
        // force button focus (treatyStep 1) and restart the tip timer.
        if (InputState.isPressed(262144)) {
            treatyStep = 1;
            TipPanel.markTime();
            ButtonBar.setFocus("registsuc", ButtonBar.getFocus("registsuc") - 1);
            InputState.clearKeys();
        } else if (InputState.isPressed(131072)) {
            treatyStep = 1;
            TipPanel.markTime();
            ButtonBar.setFocus("registsuc", 0);
            InputState.clearKeys();
        }
        if (ButtonBar.update("registsuc", treatyStep == 1 ? 3 : 2).endsWith("2")) {
            if (action == 0) {
                // The first button either opens select popup 38 or starts passport login,
                // depending on the device mode.
                if (DeviceInfo.getMode() == 0) {
                    showSelectPopup(38);
                } else {
                    startPassportLogin();
                }
            } else if (action == 1) {
                // Closing resets both bars, so the next time it opens it starts at the top with
                // default focus, and state returns to 0.
                ScrollBar.reset("registsuc");
                ButtonBar.reset("registsuc", true);
                state = 0;
            }
        }
    }

    public static void applyServerData(String s) {
        // Reply fields are separated by a backquote. Field 0 is the status, and "1" and "2" are
        // parsed the same way. Any other status shows field 1 as the message, or a generic
        // transfer failure when there is no field 1.
        String[] tmpArray = TextLayout.split(s, "`");
        int cardNum;
        String[] name;
        // A null or empty split result is treated as a failed transfer, not as an empty character
        // list.
        if (tmpArray != null && tmpArray.length > 0) {
            if (tmpArray[0].equals("1")) {
                // cardNum comes straight from the reply and sizes all six character arrays; zero
                // gives empty arrays, and a count larger than the fields actually sent runs past
                // the end of tmpArray.
                cardNum = ScreenInfo.parseInt(tmpArray[1]);
                characterIds = new long[cardNum];
                characterNames = new String[cardNum];
                characterIcons = new int[cardNum];
                characterLevels = new byte[cardNum];
                characterGuilds = new String[cardNum];
                characterGuildRanks = new String[cardNum];
                int point = 2;
                // Each character record takes four consecutive fields (id, name, level, icon), so
                // the cursor advances by 4 per character; with cardNum = 2, the unlocked-card
                // count is read from field 10.
                for (int i = 0; i < cardNum; i++) {
                    characterIds[i] = ScreenInfo.parseLong(tmpArray[point++]);
                    characterNames[i] = tmpArray[point++];
                    // The level is narrowed to a byte, so values above 127 wrap negative.
                    characterLevels[i] = (byte) ScreenInfo.parseInt(tmpArray[point++]);
                    characterIcons[i] = ScreenInfo.parseInt(tmpArray[point++]);
                    // Guild and rank start out null for every character; nothing in this reply
                    // carries them.
                    characterGuilds[i] = null;
                    characterGuildRanks[i] = null;
                }
                // The unlocked-card count and names follow the character records directly, and
                // challengeText is the field right after the last name. Any change to the record
                // width shifts every later field.
                int totalUnlockedCards = ScreenInfo.parseInt(tmpArray[point++]);
                name = new String[totalUnlockedCards];
                int availablePublicHeroCount = 0;
                // First pass only counts the names that appear in entryTips[2], so cardIds can be
                // allocated at exactly that size. Names not in the table are dropped rather than
                // stored as gaps.
                for (int j = 0; j < totalUnlockedCards; ++j) {
                    String s3 = tmpArray[point++];
                    name[j] = s3;
                    for (int k = 0; k < entryTips[2].length; ++k) {
                        if (s3.equals(entryTips[2][k])) {
                            availablePublicHeroCount++;
                            break;
                        }
                    }
                }
                // Second pass stores, for each matched name, its index in entryTips[2], keeping
                // reply order. Both passes stop at the first match, so the count and the fill
                // agree even if the table holds the same name twice.
                cardIds = new int[availablePublicHeroCount];
                int heroIndex = 0;
                for (int j = 0; j < totalUnlockedCards; ++j) {
                    for (int k = 0; k < entryTips[2].length; ++k) {
                        if (name[j].equals(entryTips[2][k])) {
                            cardIds[heroIndex++] = k;
                            break;
                        }
                    }
                }
                challengeText = tmpArray[point++];
                // The login wait starts only after every array and challengeText is filled, then
                // the tip panel is closed.
                beginWaitForLogin();
                TipPanel.setOpen(false);
            } else if (tmpArray[0].equals("2")) {
                cardNum = ScreenInfo.parseInt(tmpArray[1]);
                characterIds = new long[cardNum];
                characterNames = new String[cardNum];
                characterIcons = new int[cardNum];
                characterLevels = new byte[cardNum];
                characterGuilds = new String[cardNum];
                characterGuildRanks = new String[cardNum];
                int point = 2;
                for (int i = 0; i < cardNum; i++) {
                    characterIds[i] = ScreenInfo.parseLong(tmpArray[point++]);
                    characterNames[i] = tmpArray[point++];
                    characterLevels[i] = (byte) ScreenInfo.parseInt(tmpArray[point++]);
                    characterIcons[i] = ScreenInfo.parseInt(tmpArray[point++]);
                    characterGuilds[i] = null;
                    characterGuildRanks[i] = null;
                }
                int totalUnlockedCards = ScreenInfo.parseInt(tmpArray[point++]);
                name = new String[totalUnlockedCards];
                int availablePublicHeroCount = 0;
                for (int j = 0; j < totalUnlockedCards; ++j) {
                    String s3 = tmpArray[point++];
                    name[j] = s3;
                    for (int k = 0; k < entryTips[2].length; ++k) {
                        if (s3.equals(entryTips[2][k])) {
                            availablePublicHeroCount++;
                            break;
                        }
                    }
                }
                cardIds = new int[availablePublicHeroCount];
                int heroIndex = 0;
                for (int j = 0; j < totalUnlockedCards; ++j) {
                    for (int k = 0; k < entryTips[2].length; ++k) {
                        if (name[j].equals(entryTips[2][k])) {
                            cardIds[heroIndex++] = k;
                            break;
                        }
                    }
                }
                challengeText = tmpArray[point++];
                beginWaitForLogin();
                TipPanel.setOpen(false);
            } else if (tmpArray.length == 1) {
                TipPanel.showMessage(TextTable.getText(1530, "di_提示转服失败", null));
            } else {
                TipPanel.showMessage(tmpArray[1]);
            }
        } else {
            TipPanel.showMessage(TextTable.getText(1530, "di_提示转服失败", null));
        }
    }

    public static void drawRegistrationSuccess() {
        TipPanel.drawSlot(TipPanel.dialogX, TipPanel.dialogY, 9, TipPanel.dialogWidth, 3505, false);
        TipPanel.drawFramed(4, TipPanel.dialogX, TipPanel.dialogY + TipPanel.iconHeight(9), TipPanel.dialogWidth, TipPanel.dialogHeight - TipPanel.iconHeight(9));
        TipPanel.drawFramed(5, TipPanel.dialogX + 5, TipPanel.listY + 5, contentWidth, contentHeight);
        ButtonBar.draw("registsuc", treatyStep == 1, true);
        {
            int X = TipPanel.dialogX + 10;
            int Y = TipPanel.listY + 10;
            // The scroll bar sits 15 pixels inside the right edge of the content box. The text
            // area is narrowed by the same 15 pixels so the text does not run under it.
            ScrollBar.draw("registsuc", contentWidth + X - 15, Y, contentHeight - 10);
            // Index 5 of the scroll values is the scroll offset. Shifting the text origin up by it
            // while clipping at Y scrolls the registration text.
            short registsuc_first_y = ScrollBar.getValues("registsuc")[5];

            Graphics.setColor(8321219);
            Graphics.drawTextArea(registerText, X, Y - registsuc_first_y, X, Y, contentWidth - 15, contentHeight - 10);
        }
    }

    public static void handleTransferResult(String s) {
        String inf;
        // Platform 1 shows the result in the tip panel and moves LoginFlow to state2 6 by itself.
        // Other platforms send success through showErrorMessage.
        if (GameState.getPlatformCode() == 1) {
            String[] tmpArray = TextLayout.split(s, "`");
            if (tmpArray != null && tmpArray.length > 0) {
                // A one-field reply has only a status code and gets stock text. With two or more
                // fields, field 1 is the server's message, trimmed.
                if (tmpArray.length == 1) {
                    if (tmpArray[0].equals("1")) {
                        TipPanel.showMessage(TextTable.getText(1531, "di_提示转服成功", null), 0);
                        TipPanel.setOpen(false);
                        LoginFlow.state2 = 6;
                    } else {
                        TipPanel.showMessage(TextTable.getText(1530, "di_提示转服失败", null));
                    }
                } else {
                    inf = (tmpArray[1]).trim();
                    if (tmpArray[0].equals("1")) {
                        TipPanel.showMessage(inf + "\n" + TextTable.getText(1452, "di_直接登录", null), 0);
                        TipPanel.setOpen(false);
                        LoginFlow.state2 = 6;
                    } else {
                        TipPanel.showMessage(inf);
                    }
                }
            } else {
                TipPanel.showMessage(TextTable.getText(2197, "di_转服请求失败", null));
            }
        } else {
            String[] tmpArray = TextLayout.split(s, "`");
            if (tmpArray != null && tmpArray.length > 0) {
                if (tmpArray.length == 1) {
                    if (tmpArray[0].equals("1")) {
                        showErrorMessage(TextTable.getText(1531, "di_提示转服成功", null));
                    } else {
                        TipPanel.showMessage(TextTable.getText(1530, "di_提示转服失败", null));
                    }
                } else {
                    inf = (tmpArray[1]).trim();
                    if (tmpArray[0].equals("1")) {
                        // Special channel 2 gets the stock success text instead of the server's
                        // message with the direct-login line.
                        if (LoginFlow.isSpecialChannel2()) {
                            showErrorMessage(TextTable.getText(1531, "di_提示转服成功", null));
                        } else {
                            showErrorMessage(inf + "\n" + TextTable.getText(1452, "di_直接登录", null));
                        }
                    } else {
                        TipPanel.showMessage(inf);
                    }
                }
            } else {
                TipPanel.showMessage(TextTable.getText(2197, "di_转服请求失败", null));
            }
        }
    }

    public static void resetDisplayState() {
        showGameSettings();
        // BIND_TYPE 0 sends updateGameRecovery back to the settings input.
        BIND_TYPE = 0;
    }

    public static void onLoginServer(String page) {
        // Platform 1 selects the server at once and moves LoginFlow to state2 4. Other platforms
        // show the illustration for the page and set errorTimeout to 2. A null page changes
        // nothing except closing the tip panel.
        if (GameState.getPlatformCode() == 1) {
            if (page != null) {
                helpFooter = page;
                LoginFlow.selectServer(page);
                LoginFlow.state2 = 4;
            }
        } else {
            if (page != null) {
                helpFooter = page;
                errorTimeout = 2;
                CountryPage.showIllustration(helpFooter);
            }
        }
        TipPanel.setOpen(false);
    }

    public static int updateGameRecovery() {
        int action;
        // In BIND_TYPE 0 the result of the settings input is returned. In type 1 the illustration
        // dialog runs and the method returns -1, unless the app is in state 3 after the stores are
        // cleared.
        if (BIND_TYPE == 0) {
            action = updateSettingsInput();
        } else {
            if (BIND_TYPE == 1) {
                action = GameDialogs.updateIllu();
                // Confirming wipes every store before anything else. In app state 3 a message is
                // shown and 0 is returned. Otherwise the screen is flushed and the
                // recovery-settings dialog opens.
                if (action == 1) {
                    GameState.clearAllStores();
                    if (AppState.getState() == 3) {
                        TipPanel.showMessage(TextTable.getText(1475, "di_提示游戏恢复", null));
                        return 0;
                    }
                    ScreenInfo.flush();
                    GameDialogs.showDialog(TextTable.getText(1544, "di_说明恢复设置", null), (short) -1, null, 1);
                } else if (action == 0) {
                    // Cancelling returns to the settings view without clearing anything.
                    BIND_TYPE = 0;
                }
            }
            action = -1;
        }
        return action;
    }


}

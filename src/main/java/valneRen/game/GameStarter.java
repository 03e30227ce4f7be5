package valneRen.game;

import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.DataPackets;
import valneRen.net.PacketBuffer;
import valneRen.net.RequestQueue;

public class GameStarter {

    public static int panelX, panelY, panelWidth, panelHeight;
    public static int state;
    static int columnWidth;
    static int extraX, extraY, extraWidth, extraHeight;
    public static int rowGap;

    static final String ACCOUNT_KEY = "account";
    public static final int STATE_ROOT = 0;

    static final int FLAG_ON = 1;


    public static String bufferText;
    static short opItemSize;
    static int helpPage;

    static int cellHeight, cellWidth;
    static int pageIndex2;
    static short listItemWidth;

    static int bottomBarHeight, nameFieldWidth;
    static int visibleColumns;
    static int leftPad, topPad;

    static int leftArrowX, rightArrowX;
    static int arrowY;

    static int downloadStep;
    static int downloadMode;
    static String downloadBaseUrl;
    static String[] downloadNames;
    static byte[][] downloadData;
    static long lastDownloadTime;
    static boolean downloadActive;

    public static final int RESULT_NONE_PLACEHOLDER = 56;

    private static final int screenWidth = Renderer.ScreenInfo.getScreenWidth();
    private static final int screenHeight = Renderer.ScreenInfo.getScreenHeight();
    private static final int lineHeight = TipPanel.iconHeight(1);
    static int baseOffset = iconIds * 2 + 60;

    static boolean initialized = false;

    static final String[] cellTexts = {"", "", "", "", "", ""};

    public static String userName = "";
    public static String accountName = "";
    static String areaKey = "";
    static boolean hintOn = true;
    static boolean autoLogin = true;

    public static byte RESULT_NONE = -1;
    public static byte RESULT_OK = 0;
    public static byte RESULT_SWITCH = 2;
    public static byte RESULT_FAILED = 3;
    public static byte RESULT_RETRY = 4;

    static final String downloadTitleText = TextTable.getText(1370, "", (String[][]) null);
    static final String cancelText = TextTable.getText(1371, "", (String[][]) null);
    static final String annotationText = TextTable.getText(1372, "", (String[][]) null);

    static short[] helpItemIds = {};
    static String helpListKey = "helpList";
    static short helpSelected = -1;
    static short[] helpSteps = {};
    static final String[] helpNumbers = {"1", "2", "3", "4", "5"};
    static String helpOpListKey = "helpOpList";
    static int helpIndex = 0;
    static short[] helpIconsA = {128, 129, 130, 131};
    static short[] helpIconsB = {132, 717, 718, 719};
    static short helpStateA = 0;
    static short helpStateB = 0;
    static short helpStateC = -1;
    static String helpNote = "";
    static boolean helpVisible = false;

    static short[][][] helpTilesA = new short[5][][];
    static short[][][] helpTilesB = new short[5][][];
    static int activityIndex = 0;

    private static short hiddenShort = 1657;

    private static int hiddenIndex = -1;

    public static boolean activityReady = false;

    static final byte[] dialogFlags = {
        1, 1, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 1, 0, 1,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 1,
        0, 0, 0, 1, 0,
        1, 0, 0, 0, 0,
        0, 1, 0, 1, 0,
        0
    };

    static int pendingAction = -1;


    static int downloadScripts() {
        int retVal = -1;
        int loopIdx;
        if (downloadMode == 0) {
            if (downloadStep == 0) {
                if (downloadNames == null) {
                    downloadNames = GameState.takePendingResourceList();
                    if (downloadNames != null) {
                        loopIdx = 0;
                        int slash;
                        int prevSlash;
                        // keep only the file name after the last '/'
                        for (; loopIdx < downloadNames.length; loopIdx++) {
                            slash = 0;
                            prevSlash = 0;
                            while (slash >= 0) {
                                slash = downloadNames[loopIdx].indexOf("/", prevSlash);
                                if (slash >= 0) prevSlash = slash + 1;
                            }
                            downloadNames[loopIdx] = downloadNames[loopIdx].substring(prevSlash, downloadNames[loopIdx].length());
                        }
                        downloadData = new byte[downloadNames.length][];
                        if (downloadNames.length > 0) {
                            TipPanel.showType(TextTable.getText(1482, "", (String[][]) null), 0);
                            TipPanel.setOpen(false);
                            TipPanel.setDialogOpen(true);
                            downloadActive = true;
                            downloadStep = 1;
                        } else {
                            downloadStep = 2;
                        }
                    } else if (Clock.currentTimeMillis() - lastDownloadTime >= 60000) {
                        TipPanel.showType(TextTable.getText(1483, "", (String[][]) null), 0);
                        MenuGroup.setSelection(TipPanel.cmdListId, 1);
                        TipPanel.setOpen(false);
                        downloadStep = 3;
                    }
                }
            } else if (downloadStep == 1) {
                int tipResult = TipPanel.handleResult();
                if (tipResult == 0) {
                    downloadStep = 2;
                    TipPanel.showNotice("");
                    TipPanel.setDialogVisible(false);
                    TipPanel.setOpen(false);
                    downloadActive = true;
                    lastDownloadTime = Clock.currentTimeMillis();
                } else if (tipResult == 1) {
                    state = 28;
                }
            } else if (downloadStep == 2) {
                if (downloadNames != null) {
                    loopIdx = 0;
                    int doneCount = 0;
                    int totalCount = 1;
                    byte[] data;
                    for (; loopIdx < downloadNames.length; loopIdx++) {
                        if (downloadData[loopIdx] == null) {
                            data = Renderer.ImageDrawer.fetchResource(ServerSession.getClientId(),
                                    downloadBaseUrl, downloadNames[loopIdx], false);
                            if (data != null) {
                                downloadData[loopIdx] = data;
                                lastDownloadTime = Clock.currentTimeMillis();
                            }
                        }
                        if (downloadData[loopIdx] == null) {
                            totalCount = 0;
                        } else {
                            doneCount++;
                        }
                    }
                    TipPanel.setTipText(TextTable.getText(1457, "", (String[][]) null)
                            + "..." + "[" + doneCount + "/" + downloadData.length + "]");
                    TipPanel.setAutoCloseMs(30000);
                    if (totalCount != 0) {
                        if (downloadNames.length > 0) {
                            if (ServerSession.getParsedTime() > GameState.getLastUpdateTime()) {
                                GameState.downloadAllScripts();
                            }
                            long newStamp = Clock.currentTimeMillis();
                            long encoded = Renderer.ScreenInfo.getTimeField(newStamp, 1) * 10000
                                    + Renderer.ScreenInfo.getTimeField(newStamp, 2) * 100
                                    + Renderer.ScreenInfo.getTimeField(newStamp, 5);
                            GameState.saveLastUpdateTime(encoded);
                            activityReady = true;
                        }
                        for (int i2 = 0; i2 < downloadNames.length; i2++) {
                            GameState.saveScriptByName(downloadNames[i2], downloadData[i2]);
                        }
                        state = 28;
                        tryLogin();
                        downloadNames = null;
                        downloadData = (byte[][]) null;
                    } else if (Clock.currentTimeMillis() - lastDownloadTime >= 60000) {
                        TipPanel.showType(TextTable.getText(1483, "", (String[][]) null), 0);
                        MenuGroup.setSelection(TipPanel.cmdListId, 1);
                        TipPanel.setOpen(false);
                        downloadStep = 3;
                    }
                }
            } else if (downloadStep == 3) {
                int retryResult = TipPanel.handleResult();
                if (retryResult == 0) {
                    state = 28;
                    tryLogin();
                    downloadNames = null;
                    downloadData = (byte[][]) null;
                } else if (retryResult == 1) {
                    state = 28;
                }
            }
        } else if (downloadNames != null) {
            byte[] emptyMarker = {0};
            int allReady = 1;
            for (int i3 = 0; i3 < downloadNames.length; i3++) {
                if (downloadData[i3] == null) {
                    if (Renderer.ImageDrawer.isResourceReady(0)) {
                        downloadData[i3] = emptyMarker;
                    }
                }
                if (downloadData[i3] == null) {
                    allReady = 0;
                }
            }
            if (allReady != 0 && allReady != 0) {
                tryLogin();
            }
        }
        return retVal;
    }

    static void finishDownload() {
        if (downloadActive) {
            downloadActive = false;
        }
        TipPanel.drawScreen();
    }

    static void initLogoPage() {}
    static void updateLogoPage() {}
    static void drawLogoPage() {}
    static void initNoticePage() {}
    static void updateNoticePage() {}
    static void drawNoticePage() {}
    static void initAgreementPage() {}
    static void updateAgreementPage() {}
    static void drawAgreementPage() {}

    static void layoutHelpList() {
        state = 20;
        listItemWidth = (short) (screenWidth / 2);
        int itemHeight = TipPanel.iconHeight(0);
        int bottomHeight = TipPanel.iconHeight(1);
        int gap = (panelHeight - itemHeight * 7) / 7;
        MenuGroup.removeGroup(helpListKey, true);
        MenuGroup.addGroup(helpListKey);
        int count = helpItemIds.length;
        for (int idx = 0; idx < count; idx++) {
            String key = "" + idx;
            CommandBuffer.addCommandEx(key, idx == count - 1 ? 1 : 0,
                    helpItemIds[idx], helpItemIds[idx], null, listItemWidth);
            MenuGroup.addRollItem(helpListKey, key,
                    (screenWidth - listItemWidth) / 2,
                    idx == count - 1
                            ? panelY + panelHeight - gap - bottomHeight
                            : panelY + (idx + 1) * gap + idx * itemHeight);
        }
    }

    static void handleHelpInput() {
        pageIndex2 = MenuGroup.getSelectedIndex(helpListKey);
        if (MenuGroup.handleInput(helpListKey, 3).endsWith("2")) {
            if (pageIndex2 == 0) {
                helpSelected = 0;
                layoutOpList();
            } else if (pageIndex2 == 1) {
                helpSelected = 1;
                layoutOpList();
            } else if (pageIndex2 == 2) {
                helpSelected = 2;
                layoutOpList();
            } else if (pageIndex2 == 3) {
                helpSelected = 3;
                layoutOpList();
            } else if (pageIndex2 == 4) {
                helpSelected = 4;
                layoutOpList();
            } else if (pageIndex2 == 5) {
                resetToMenu();
            }
            Renderer.InputState.clearInput();
        }
    }

    static void openHelpList() {
        drawLoadingPanel(1628);
        MenuGroup.drawMenu(helpListKey, true, false);
    }

    static void releaseHelpList() {}

    static void layoutOpList() {
        state = 21;
        helpPage = 0;
        int count = helpSteps.length;
        opItemSize = (short) ((panelWidth - 30) / 4);
        int iconH = TipPanel.iconHeight(2);
        int margin = (panelWidth - 30 - opItemSize * count) / (count + 1);
        MenuGroup.removeGroup(helpOpListKey, true);
        MenuGroup.addGroup(helpOpListKey);
        for (int idx = 0; idx < count; idx++) {
            String key = "" + idx;
            CommandBuffer.addCommandEx(key, 0, helpSteps[idx], helpSteps[idx], null, opItemSize);
            MenuGroup.addRollItem(helpOpListKey, key,
                    panelX + 15 + margin + (opItemSize + margin) * idx,
                    panelY + panelHeight - iconH - 13);
        }
    }

    static void handleOpInput() {
        helpPage = MenuGroup.getSelectedIndex(helpOpListKey);
        if (MenuGroup.handleInput(helpOpListKey, 3).endsWith("2")) {
            if (helpPage == 0) {
                helpSelected = (short) (helpSelected - 1);
                if (helpSelected < 0) {
                    helpSelected = 0;
                }
            } else if (helpPage == 1) {
                helpSelected++;
                if (helpSelected > 4) {
                    helpSelected = 4;
                }
            } else if (helpPage == 2) {
                layoutHelpList();
            }
            Renderer.InputState.clearInput();
        }
    }

    static void drawHelpDetail() {
        drawLoadingPanel(1628);
        int top = panelY + 10;
        TipPanel.drawSlot((screenWidth - listItemWidth) / 2, top, 0, listItemWidth,
                helpItemIds[helpSelected], false);
        MenuGroup.drawMenu(helpOpListKey, true, false);
        int textY = top + (TipPanel.iconHeight(0) + 5);
        TipPanel.drawTextWithShadow(helpNumbers[helpSelected],
                panelX + 10, textY, panelX + 10, textY,
                panelWidth - 20,
                MenuGroup.getItemY(helpOpListKey, "helpOpCmd0") - textY - 20,
                GameDialogs.colors[0], 0);
    }

    static void releaseHelpDetail() {}
    static void initCharacterPage() {}
    static void updateCharacterPage() {}
    static void drawCharacterPage() {}
    static void releaseCharacterPage() {}

    static void initRegisterLayout() {
        helpVisible = false;
        helpStateA = 0;
        helpNote = "";
        helpStateB = 0;
        int total = helpIconsA.length + helpIconsB.length;
        helpIndex = total;
        hiddenIndex = Renderer.BufferLib.randomInt(total);
        cellWidth = Renderer.ImageDrawer.getImageHeight(helpIconsA[0], 0);
        cellHeight = Renderer.ImageDrawer.getImageWidth(helpIconsA[0], 0);
        topPad = Renderer.ImageDrawer.getImageHeight(1644, 0);
        leftPad = Renderer.ImageDrawer.getImageWidth(1644, 0);
        bottomBarHeight = Renderer.ImageDrawer.getImageHeight(1636, 0) + 6;
        nameFieldWidth = panelWidth - 30
                - Renderer.ImageDrawer.getImageWidth(1636, 0) - 2;
        rowGap = (panelHeight - cellWidth * 2 - bottomBarHeight - lineHeight * 2) / 4;
        helpTilesA[0] = new short[helpIconsA.length][2];
        helpTilesA[1] = new short[helpIconsB.length][2];
        helpTilesB[0] = new short[helpIconsA.length][2];
        helpTilesB[1] = new short[helpIconsB.length][2];
        visibleColumns = (panelWidth - leftPad * 2) / cellHeight;
        if (visibleColumns > helpIconsA.length) {
            visibleColumns = helpIconsA.length;
        }
        activityIndex = 0;
        for (int idx = 0; idx < helpIconsA.length; idx++) {
            helpTilesA[0][idx][0] = (short) (panelX
                    + (panelWidth - visibleColumns * cellHeight) / 2
                    + cellHeight * idx);
            helpTilesA[0][idx][1] = (short) (panelY + rowGap);
            helpTilesB[0][idx][0] = (short) cellHeight;
            helpTilesB[0][idx][1] = (short) cellWidth;
        }
        for (int idx = 0; idx < helpIconsB.length; idx++) {
            helpTilesA[1][idx][0] = (short) (panelX
                    + (panelWidth - visibleColumns * cellHeight) / 2
                    + cellHeight * idx);
            helpTilesA[1][idx][1] = (short) (panelY + rowGap + cellWidth);
            helpTilesB[1][idx][0] = (short) cellHeight;
            helpTilesB[1][idx][1] = (short) cellWidth;
        }
        leftArrowX = helpTilesA[0][0][0] - leftPad;
        rightArrowX = helpTilesA[0][visibleColumns - 1][0] + cellHeight;
        arrowY = helpTilesA[0][0][1]
                + (helpTilesA[1][0][1] + cellWidth - helpTilesA[0][0][1] - topPad) / 2;
        helpTilesA[2] = new short[1][2];
        helpTilesB[2] = new short[1][2];
        helpTilesA[2][0][0] = (short) (panelX + 15);
        helpTilesA[2][0][1] = (short) (panelY + rowGap * 2 + cellWidth * 2);
        helpTilesB[2][0][0] = (short) (panelWidth - 30);
        helpTilesB[2][0][1] = (short) bottomBarHeight;
        columnWidth = panelWidth / 2;
        for (int idx = 0; idx < 2; idx++) {
            helpTilesA[idx + 3] = new short[1][2];
            helpTilesB[idx + 3] = new short[1][2];
            helpTilesA[idx + 3][0][0] = (short) (panelX + (panelWidth - columnWidth) / 2);
            helpTilesA[idx + 3][0][1] = (short) (panelY + rowGap * 3 + cellWidth * 2
                    + bottomBarHeight + lineHeight * idx);
            helpTilesB[idx + 3][0][0] = (short) columnWidth;
            helpTilesB[idx + 3][0][1] = (short) lineHeight;
        }
    }

    static void handleRegisterInput() {
        String savedName = Renderer.InputState.getEditText("registPlayername");
        if (!savedName.equals("")) {
            helpNote = savedName;
        }
        if (Renderer.AppState.getPlatformType() == 3) {
            helpNote = Renderer.InputState.readEditText("registPlayername", helpNote);
            Renderer.InputState.openTextInput(1, "registPlayername",
                    TextTable.getText(169, "", (String[][]) null), helpNote, 0, 3, 10, 0, false);
        }
        if (Renderer.InputState.isPointerIn(1, leftArrowX, arrowY,
                Renderer.ImageDrawer.getImageWidth(1644, 0), Renderer.ImageDrawer.getImageHeight(1644, 0))) {
            if (helpIndex > 0) {
                helpIndex--;
            }
            Renderer.InputState.clearInput();
        } else if (Renderer.InputState.isPointerIn(1, rightArrowX, arrowY,
                Renderer.ImageDrawer.getImageWidth(1644, 0), Renderer.ImageDrawer.getImageHeight(1644, 0))) {
            if (helpIndex < helpTilesA[0].length + helpTilesA[1].length - 1) {
                helpIndex++;
            }
            Renderer.InputState.clearInput();
        } else if (Renderer.InputState.isPointerIn(1,
                leftArrowX + leftPad, helpTilesA[0][0][1],
                cellHeight * 3, cellWidth * 2)) {
            int col = (Renderer.InputState.getPointerX() - (leftArrowX + leftPad)) / cellHeight;
            helpIndex = ((Renderer.InputState.getPointerY() - helpTilesA[0][0][1]) / cellWidth == 1
                    ? helpTilesA[0].length : 0) + col;
            helpIndex = helpIndex + activityIndex;
            // an index of 100 or more marks a confirmed choice
            helpIndex += 100;
            Renderer.InputState.clearInput();
        }
        helpIndex = TipPanel.handleCursor(helpIndex, helpTilesA, helpTilesB, 0, 0, 3);
        if (helpIndex >= 100) {
            helpIndex -= 100;
            if (helpIndex < helpTilesA[0].length) {
                helpStateA = 1;
                hiddenIndex = helpIndex;
                helpStateC = helpIconsA[helpIndex];
                helpIndex = helpTilesA[0].length + helpTilesA[1].length;
            } else if (helpIndex < helpTilesA[0].length + helpTilesA[1].length) {
                helpStateA = 0;
                hiddenIndex = helpIndex;
                helpStateC = helpIconsB[helpIndex - helpTilesA[0].length];
                helpIndex = helpTilesA[0].length + helpTilesA[1].length;
            } else if (helpIndex == helpTilesA[0].length + helpTilesA[1].length) {
                Renderer.InputState.openTextInput(Renderer.AppState.getPlatformType() == 3 ? 1 : 0, "registPlayername",
                        TextTable.getText(169, "", (String[][]) null), helpNote, 0, 3, 10, 0, false);
            } else if (helpIndex == helpTilesA[0].length + helpTilesA[1].length + 1) {
                submitPlayerName();
            } else if (helpIndex == helpTilesA[0].length + helpTilesA[1].length + 2) {
                buildPartitionPanel();
            }
        } else if (helpIndex <= -100) {
            helpIndex = -helpIndex - 100;
        }
        if (helpIndex >= 0) {
            int current = helpIndex;
            int length = helpTilesA[0].length;
            if (current < helpTilesA[1].length + length) {
                int row = helpIndex - (helpIndex >= helpTilesA[0].length ? helpTilesA[0].length : 0);
                if (row + 1 - visibleColumns > 0) {
                    row++;
                    activityIndex = row - visibleColumns;
                } else {
                    activityIndex = 0;
                }
            }
        }
    }

    static void submitPlayerName() {
        if (helpNote.equals("") || helpNote.indexOf(" ") >= 0) {
            showSelectPopup(15);
            helpIndex = helpTilesA[0].length + helpTilesA[1].length;
        } else if (helpNote.length() < 2) {
            showSelectPopup(40);
            helpIndex = helpTilesA[0].length + helpTilesA[1].length;
        } else if (hiddenIndex == -1) {
            showSelectPopup(16);
            helpIndex = 0;
        } else {
            helpStateC = 0;
            if (hiddenIndex < helpTilesA[0].length) {
                helpStateA = 1;
            } else if (hiddenIndex < helpTilesA[0].length + helpTilesA[1].length) {
                helpStateA = 0;
            }
            PacketBuffer.addPacket((short) 4102,
                    DataPackets.packStringByteInt(helpNote, (byte) helpStateA, hiddenIndex));
            showSelectPopup(14);
        }
    }

    static void drawRegister() {
        Renderer.ImageDrawer.drawImage(1622,
                (screenWidth - Renderer.ImageDrawer.getImageWidth(1622, 0)) / 2,
                (screenHeight - Renderer.ImageDrawer.getImageHeight(1622, 0)) / 2, 0);
        TipPanel.drawFramed(1, panelX, panelY, panelWidth, panelHeight);
        Renderer.ImageDrawer.drawImage(1644, leftArrowX, arrowY, 2);
        Renderer.ImageDrawer.drawImage(1644, rightArrowX, arrowY, 0);
        int idx;
        for (idx = 0; idx < visibleColumns; idx++) {
            Renderer.ImageDrawer.drawImage(helpIconsA[activityIndex + idx],
                    helpTilesA[0][idx][0], helpTilesA[0][idx][1], 2);
            int nullIdx = 0;
            if (nullIdx + idx + activityIndex == hiddenIndex) {
                Renderer.ImageDrawer.drawImage(hiddenShort,
                        helpTilesA[0][idx][0], helpTilesA[0][idx][1], 0);
            }
            int curIdx = activityIndex + idx;
            if (curIdx == helpIndex) {
                TipPanel.drawFramed(3,
                        helpTilesA[0][idx][0] - 3, helpTilesA[0][idx][1] - 3,
                        cellHeight + 6, cellWidth + 6);
            }
        }
        int rowBase = 0 + helpTilesA[0].length;
        for (idx = 0; idx < visibleColumns; idx++) {
            Renderer.ImageDrawer.drawImage(helpIconsB[activityIndex + idx],
                    helpTilesA[1][idx][0], helpTilesA[1][idx][1], 2);
            if (rowBase + idx + activityIndex == hiddenIndex) {
                Renderer.ImageDrawer.drawImage(hiddenShort,
                        helpTilesA[1][idx][0], helpTilesA[1][idx][1], 0);
            }
            if (activityIndex + idx + helpTilesA[0].length == helpIndex) {
                TipPanel.drawFramed(3,
                        helpTilesA[1][idx][0] - 3, helpTilesA[1][idx][1] - 3,
                        cellHeight + 6, cellWidth + 6);
            }
        }
        int nextIndex = rowBase + helpTilesA[1].length;
        Renderer.ImageDrawer.drawImage(1636, helpTilesA[2][0][0], helpTilesA[2][0][1], 0);
        TipPanel.drawTextLine(helpTilesA[2][0][0] + Renderer.ImageDrawer.getImageWidth(1636, 0),
                helpTilesA[2][0][1], nameFieldWidth, bottomBarHeight, helpNote,
                helpIndex == nextIndex);
        nextIndex++;
        TipPanel.drawSlot(helpTilesA[3][0][0], helpTilesA[3][0][1], 1, columnWidth,
                1753, helpIndex == nextIndex);
        nextIndex++;
        TipPanel.drawSlot(helpTilesA[4][0][0], helpTilesA[4][0][1], 1, columnWidth,
                1762, helpIndex == nextIndex);
        int buttonX = helpTilesA[3][0][0];
        int buttonY = helpTilesA[3][0][1];
        if (helpIndex == nextIndex) {
            TipPanel.drawFramed(3,
                    helpTilesA[4][0][0] - 3, helpTilesA[4][0][1] - 3,
                    helpTilesB[3][0][0] + 6, helpTilesB[3][0][1] + 6);
        } else if (helpIndex == nextIndex - 1) {
            buttonX -= 3;
            buttonY -= 3;
            TipPanel.drawFramed(3, buttonX, buttonY,
                    helpTilesB[3][0][0] + 6, helpTilesB[3][0][1] + 6);
        }
    }
    static void releaseRegister() {}

    public static void exitPage() {
        computeLayout();
        resetToMenu();
        clearPendingAction();
        initialized = false;
        GameDialogs.setBakEnabled(false);
    }

    public static void showSelectPopup(int index) {
        String[] labels = null;
        pendingAction = index;
        int popupWidth = Renderer.ImageDrawer.getImageWidth(8126, 0) + 30;
        short popupX = (short) ((Renderer.ScreenInfo.getScreenWidth() - popupWidth) / 2);
        int popupHeight = 130;
        int popupY = (short) (GameDialogs.screenHeight - popupHeight) / 2;
        if (dialogLinks[index] != null && dialogLinks[index].length > 0) {
            int textWidth = Renderer.ImageDrawer.getImageWidth(dialogLinks[index][0], 0) + 40;
            labels = new String[dialogLinks[index].length];
            for (int row = 0; row < dialogLinks[index].length; row++) {
                labels[row] = "" + (int) dialogLinks[index][row];
                CommandBuffer.addCommandEx(labels[row], 1,
                        dialogLinks[index][row], dialogLinksAlt[index][row], null, textWidth);
            }
        }
        TipPanel.showList(popupX, popupY, popupWidth, popupHeight, labels,
                dialogFlags[pendingAction] == 1 ? 40000 : 0,
                dialogFlags[pendingAction], 0);
    }

    public static void requestCharacterSelect(long roleId) {
        Renderer.DataReader.beginBuffer("reqSelCharater");
        Renderer.DataReader.writeLong("reqSelCharater", roleId);
        byte[] packet = Renderer.DataReader.toBytes("reqSelCharater");
        Renderer.DataReader.endBuffer("reqSelCharater");
        PacketBuffer.addPacket((short) 4118, packet);
    }

    public static void setAccountName(String accountName) {
        GameStarter.accountName = accountName;
    }

    public static void requestRealNameSwitch(String channelCode, String clientType) {
        String url = "common/realname/switch.action?channelCode=" + channelCode;
        RequestQueue.enqueue(30, url + "&clientType=" + clientType);
    }

    public static void handleRealNameReply(String first, String second, String third) {}
}

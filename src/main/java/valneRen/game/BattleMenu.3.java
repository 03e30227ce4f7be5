package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.data.TextTable;
import valneRen.gameHD.HdPanel;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;

// Battle menu screen: the level list, the level detail panel and the result dialog.
public class BattleMenu {
    static byte stage;
    static int[] firstValues;
    static int[] secondValues;
    static int[] thirdValues;
    static String currentPanelName;
    static int auxValue;
    static int auxLimit;
    public static byte action;
    static byte resultFlag;
    static byte alternateState;
    static int rowHeight;
    // 0 and 2 show the plain list footer; 1 shows the bonus counter.
    static int bannerMode;
    static int animFrame;
    static int animDelay;
    static int[] infoRect;
    static int tabCursor;
    static int doubleGap;
    static int lastSelectedTab;
    static int[] tabRectRight;
    static int[] tabRectMiddle;
    static int[] tabRectBottom;
    static int[] tabRectLeft;
    static int activeTab;
    static int confirmedLevel;
    static int currentLevelIndex;
    static int lastLevelIndex;
    static int headerHeight;
    static boolean noRooms;
    static int[] focusRect;
    public static byte bonusCount;
    public static byte bonusTries;
    public static String[] levelNames;
    public static short[][] idGrid;
    public static String[][] levelDetails;
    static int pageIndex;
    static int[] textColors;
    static short[] dialogRect;
    static short[] sidebarRect;
    static int bannerWidth;
    public static byte defaultAction = 3;
    public static byte stateActive = 5;
    static int lineGap = Graphics.getLineHeight();
    static int boardButtonWidth = BattleMenu.margin * 2 + 40;
    static int wideButtonWidth = BattleMenu.margin * 2 + 60;
    static int boardButtonHeight = TipPanel.spriteHeight(8);
    static int colorIndex = 0;
    static byte initialStage = 6;
    static byte nextStage = 8;
    static boolean roomListInitialized = false;
    static String infoPanelName = "Infopanel_BattleResult";
    static byte defaultSlot = 1;
    static String listCmdGroup = "";
    static String tabCmdGroup = "";
    static String noInfoText = TextTable.getText(110, "", (String[][]) null);
    public static long challengeCooldownMs = -1L;
    public static short currentSlotId = -1;

    // Populates the level list and the dialog buttons with command groups.
    static void buildLevelList() {
        headerHeight = lineGap + 5;
        short[] bounds = new short[] { (short) (sidebarRect[0] + 5),
                (short) (sidebarRect[1] + TipPanel.spriteHeight(1) + 5 + Graphics.getLineHeight()),
                (short) (bannerWidth - 5),
                (short) (sidebarRect[3] - 10 - TipPanel.spriteHeight(1) - Graphics.getLineHeight()) };
        int buttonWidth = (bounds[2] - 15) / 2;
        int buttonHeight = (bounds[3] - 30) / 5;
        int x = bounds[0] + 5;
        int y = bounds[1] + 5;
        CommandGroupTable.removeGroup(listCmdGroup, true);
        if (CommandGroupTable.addGroup(listCmdGroup) == 0) {
            for (int i = 0; i < 10; i++) {
                SpriteCache.addEntry(listCmdGroup + i, buttonWidth, buttonHeight);
                CommandGroupTable.addItem(listCmdGroup, listCmdGroup + i, x, y);
                if (i % 2 == 1) {
                    x = bounds[0] + 5;
                    y += buttonHeight + 5;
                } else {
                    x += buttonWidth + 5;
                }
            }
        }
        CommandGroupTable.removeGroup("chooselevellistcmd", true);
        if (CommandGroupTable.addGroup("chooselevellistcmd") == 0) {
            SpriteCache.addWithOffsets("chooselevellistcmd" + 0, 18, 3192, 3192);
            SpriteCache.addWithOffsets("chooselevellistcmd" + 1, 17, 2547, 2547);
            CommandGroupTable.addItem("chooselevellistcmd", "chooselevellistcmd" + 0, dialogRect[0] + 25,
                    dialogRect[1] + dialogRect[3] - 15 - boardButtonHeight);
            CommandGroupTable.addItem("chooselevellistcmd", "chooselevellistcmd" + 1, dialogRect[0] + dialogRect[2]
                    - 25 - boardButtonWidth, dialogRect[1] + dialogRect[3] - 15 - boardButtonHeight);
            if (bannerMode == 0 || bannerMode == 2) {
                // Park the third button outside the dialog.
                SpriteCache.addEntry("chooselevellistcmd" + 2, boardButtonWidth, boardButtonHeight);
                CommandGroupTable.addItem("chooselevellistcmd", "chooselevellistcmd" + 2,
                        dialogRect[0] + dialogRect[2], 0);
            } else {
                SpriteCache.addWithOffsets("chooselevellistcmd" + 2, 18, 3214, 3214);
                CommandGroupTable.addItem("chooselevellistcmd", "chooselevellistcmd" + 2, dialogRect[0]
                        + (dialogRect[2] - wideButtonWidth) / 2, dialogRect[1] + dialogRect[3]
                        - 15 - boardButtonHeight);
            }
        }
    }

    // Polls level list input: 0 = level picked, 1 = first button, 2 = close, 3 = bonus close, -1 = nothing.
    static int updateLevelList() {
        int state = 2;
        if (levelNames == null && lastLevelIndex == 0) {
            sendSkipBattle();
        } else if (lastLevelIndex != confirmedLevel) {
            lastLevelIndex = confirmedLevel;
            BattleMenu.buildLevelList();
        }
        if (HdPanel.checkTipDismiss() == 0) {
            if (bannerMode == 1 || bonusTries > 0) {
                return 3;
            }
            if (bannerMode == 0 || bannerMode == 2) {
                return state;
            }
        }
        int idx = CommandGroupTable.hitTest(listCmdGroup);
        if (idx >= 0) {
            currentLevelIndex = idx;
            state = 0;
        } else {
            int hit = CommandGroupTable.hitTest("chooselevellistcmd");
            if (hit == 0) {
                state = 1;
            } else {
                if (hit == 1) {
                    if (bannerMode == 1 || bonusTries > 0) {
                        return 3;
                    }
                    if (bannerMode == 0 || bannerMode == 2) {
                        return state;
                    }
                } else if (hit == 2) {
                    if (bannerMode == 1 || bonusTries > 0) {
                        return state;
                    }
                    if (bannerMode != 0 && bannerMode == 2) {
                    }
                }
                if (noRooms) {
                    TipPanel.enableGlass();
                }
                state = -1;
            }
        }
        return state;
    }

    // Draws the left level panel with title, info text, buttons and level cards.
    static void drawLevelList() {
        // Main outer frame.
        HdPanel.drawTipFrame(dialogRect[0], dialogRect[1],
                dialogRect[2], dialogRect[3], 10482);
        // Inner dialog surface.
        GameDialogs.drawOverlay(sidebarRect[0], sidebarRect[1],
                bannerWidth + 5, sidebarRect[3]);
        int[] oldClip = Graphics.getClip();
        // Title banner, drawn as two mirrored halves.
        int titleH =
                ImageDrawer.getImageHeight(10454, 0);
        Graphics.setClip(sidebarRect[0], sidebarRect[1] + 2,
                (bannerWidth + 5) / 2, titleH);
        ImageDrawer.drawImage(10454, sidebarRect[0] + 2, sidebarRect[1] + 2,
                0);
        Graphics.setClip(sidebarRect[0] + (bannerWidth + 5) / 2, sidebarRect[1] + 2,
                (bannerWidth + 5) / 2,
                titleH);
        ImageDrawer.drawImage(10454, sidebarRect[0]
                + (bannerWidth + 5)
                - ImageDrawer.getImageWidth(10454, 0) - 2, sidebarRect[1] + (2),
                2);
        Graphics.setClip(oldClip[0], oldClip[1],
                oldClip[2], oldClip[3]);
        int titleX = sidebarRect[0]
                + (bannerWidth + 5 - ImageDrawer
                        .getImageWidth(10530, 0)) / 2;
        int titleY = sidebarRect[1]
                + (titleH - ImageDrawer.getImageHeight(10530, 0))
                / 2;
        ImageDrawer.drawImage(10530, titleX, titleY + 2, 0);
        boolean empty = levelNames == null;
        noRooms = empty;
        short[] frame = new short[] { (short) (sidebarRect[0] + 5),
                (short) (sidebarRect[1] + TipPanel.spriteHeight(1) + 5 + Graphics.getLineHeight()),
                (short) (bannerWidth - 5),
                (short) (sidebarRect[3] - 10 - TipPanel.spriteHeight(1) - Graphics.getLineHeight()) };
        int frameSize = (frame[2] - 15) / 2;
        int cellHeight = (frame[3] - 30) / 5;
        int frameH = frame[0] + 5;
        int frameW = frame[1] + 5;
        for (int i = 0; i < 10; i++) {
            TipPanel.drawFramed(5, frameH, frameW, frameSize, cellHeight);
            if (i % 2 == 1) {
                frameH = frame[0] + 5;
                frameW += cellHeight + 5;
            } else {
                frameH += frameSize + 5;
            }
        }
        short boxX = frame[0];
        short boxY = frame[1];
        short boxW = frame[2];
        short boxH = frame[3];
        if (bannerMode == 1 || bonusTries > 0) {
            TipPanel.drawText(TextTable.getText(108, "", (String[][]) null) + bonusCount,
                    boxX + 5,
                    frame[1] - Graphics.getLineHeight(), 0,
                    textColors[colorIndex]);
        } else if (bannerMode == 0 || bannerMode == 2) {
            TipPanel.drawText(
                    TextTable.getText(109, "", (String[][]) null),
                    boxX + 5, frame[1] - Graphics.getLineHeight(), 0, textColors[colorIndex]);
        }
        if (!empty && CommandGroupTable.itemCount(listCmdGroup) > 0) {
            int i = -1;
            String active = CommandGroupTable.focusedGroup();
            if (active != null && active.equals(listCmdGroup)) {
                i = CommandGroupTable.focusedIndex();
            }
            int iconW = frame[0] + 5;
            int iconH = frame[1] + 5;
            short[] roomIcons = new short[] {
                3188, 3189, 3190, 3191,
                3177, 3178, 3179, 3180, 3181, 3182 };
            for (int z2 = 0; z2 < 10; z2++) {
                int iconHeight = ImageDrawer.getImageHeight(roomIcons[z2], 0);
                int iconWWidth = ImageDrawer.getImageWidth(roomIcons[z2], 0);
                ImageDrawer.drawImage(roomIcons[z2], iconW + 5, iconH + (cellHeight - iconHeight) / 2, 0);
                String roomName = levelNames[z2];
                TipPanel.drawText(roomName, iconW + (iconWWidth + frameSize + 5 - Graphics.stringWidth(roomName)) / 2,
                        iconH + (cellHeight - Graphics.getLineHeight()) / 2, 0,
                        8321219);
                if (i == z2 || currentLevelIndex == z2)
                    TipPanel.drawFramed(3, iconW - 3, iconH - 3,
                            frameSize + 6, cellHeight + 6);
                if (z2 % 2 == 1) {
                    iconW = frame[0] + 5;
                    iconH += cellHeight + 5;
                } else {
                    iconW += frameSize + 5;
                }
            }
        } else if (empty) {
            TipPanel.drawFramed(5, boxX, boxY, boxW, boxH);
            TipPanel.drawOutlinedText(TextTable.getText(53, "", (String[][]) null),
                    boxX + 5, boxY + 10, 8321219, 0,
                    0);
        } else {
            TipPanel.drawFramed(5, boxX, boxY, boxW, boxH);
            TipPanel.drawOutlinedText(TextTable.getText(5, "", (String[][]) null),
                    boxX + 5, boxY + 10, 8321219, 0, 0);
        }
        CommandGroupTable.drawGroup("chooselevellistcmd");
        drawDetailPanel();
    }

    // Sets up the screen state, the dialog button rects and the detail panel tab buttons.
    public static void initDetailPanel() {
        if (action != stateActive)
            action = defaultAction;
        stage = initialStage;
        alternateState = defaultSlot;
        initLayout();
        focusRect = new int[] {
                TipPanel.rightX + TipPanel.panelWidth - boardButtonWidth - 5,
                TipPanel.btnY + TipPanel.panelHeight - 2 - boardButtonHeight,
                boardButtonWidth, boardButtonHeight };
        infoRect = new int[] {
                TipPanel.rightX + 5,
                TipPanel.btnY + TipPanel.panelHeight - 2 - boardButtonHeight,
                wideButtonWidth, boardButtonHeight };
        rowHeight = 30;
        doubleGap = lineGap * 2;
        int[] listRect = new int[] {
                sidebarRect[0] + sidebarRect[2] - bannerWidth + 5,
                sidebarRect[1] + TipPanel.spriteHeight(1) + Graphics.getLineHeight() + 5,
                bannerWidth - 10,
                sidebarRect[3] - TipPanel.spriteHeight(1) - 10
                        - Graphics.getLineHeight() - rowHeight
                        * 3 };
        tabCursor = 0;
        int buttonWidth = (listRect[2] - 10) / 3;
        int buttonHeight = (listRect[3] - 5) * 2 / 5;
        int halfW = (listRect[2] - 5) / 2;
        int halfH = (listRect[3] - 5) * 3 / 5;
        CommandGroupTable.removeGroup(tabCmdGroup, true);
        if (CommandGroupTable.addGroup(tabCmdGroup) == 0) {
            SpriteCache.addEntry(tabCmdGroup + "", buttonWidth, buttonHeight);
            SpriteCache.addEntry(tabCmdGroup + "", buttonWidth, buttonHeight);
            SpriteCache.addEntry(tabCmdGroup + "", buttonWidth, buttonHeight);
            SpriteCache.addEntry(tabCmdGroup + "", halfW, halfH);
            SpriteCache.addEntry(tabCmdGroup + "", halfW, halfH);
            CommandGroupTable.addItem(tabCmdGroup, tabCmdGroup + "0",
                    listRect[0], listRect[1]);
            CommandGroupTable.addItem(tabCmdGroup, tabCmdGroup + "1", listRect[0]
                    + buttonWidth + 5, listRect[1]);
            CommandGroupTable.addItem(tabCmdGroup, tabCmdGroup + "2", buttonWidth
                    * 2 + listRect[0] + 10, listRect[1]);
            CommandGroupTable.addItem(tabCmdGroup, tabCmdGroup + "3", listRect[0],
                    listRect[1] + buttonHeight + 5);
            CommandGroupTable.addItem(tabCmdGroup, tabCmdGroup + "4", halfW
                    + listRect[0] + 5, listRect[1] + buttonHeight + 5);
        }
    }

    // Returns 2 on dismiss, 0 when a detail tab was pressed, else -1.
    static int updateDetailPanel() {
        int state = -1;
        if (HdPanel.checkTipDismiss() == 0)
            state = 2;
        else {
            int idx = CommandGroupTable.hitTest(tabCmdGroup);
            if (idx >= 0) {
                lastSelectedTab = idx;
                state = 0;
            }
        }
        return state;
    }

    // Draws the level detail panel, its slots and progress stamps.
    static void drawDetailPanel() {
        // Same decorated frame as the level list, shifted to the right column.
        GameDialogs.drawOverlay(sidebarRect[0] + sidebarRect[2] - bannerWidth,
                sidebarRect[1], bannerWidth, sidebarRect[3]);
        int oldClip[] = Graphics.getClip();
        int titleH = ImageDrawer
                .getImageHeight(10454, 0);
        Graphics.setClip(sidebarRect[0] + sidebarRect[2] - bannerWidth, sidebarRect[1] + 2,
                bannerWidth / 2, titleH);
        ImageDrawer.drawImage(10454, sidebarRect[0]
                + sidebarRect[2] - bannerWidth + 2, sidebarRect[1] + 2, 0);
        Graphics.setClip(sidebarRect[0] + sidebarRect[2] - bannerWidth / 2, sidebarRect[1] + 2,
                bannerWidth / 2, titleH);
        ImageDrawer.drawImage(10454, sidebarRect[0] + sidebarRect[2]
                - ImageDrawer.getImageWidth(10454, 0) - 2, sidebarRect[1] + (2), 2);
        Graphics.setClip(oldClip[0], oldClip[1],
                oldClip[2], oldClip[3]);
        int titleX = sidebarRect[0] + sidebarRect[2]
                - (bannerWidth + ImageDrawer.getImageWidth(10531, 0))
                / 2;
        int titleY = sidebarRect[1]
                + (titleH - ImageDrawer.getImageHeight(10531, 0)) / 2;
        ImageDrawer.drawImage(10531, titleX, titleY + 2, 0);
        int detailX = sidebarRect[0] + sidebarRect[2] - bannerWidth + 5;
        int detailY = sidebarRect[1] + TipPanel.spriteHeight(1) + 5;
        int detailW = bannerWidth - 10;
        int detailH = sidebarRect[3] - TipPanel.spriteHeight(1) - 10;
        if (levelNames == null || idGrid[currentLevelIndex] == null || idGrid[currentLevelIndex].length <= 0) {
            TipPanel.drawFramed(5, detailX, detailY, detailW, detailH);
            TipPanel.drawOutlinedText(TextTable.getText(5, "", (String[][]) null),
                    detailX + 5, detailY, 8321219, 0,
                    0);
            return;
        }
        int rewardH = 90;
        TipPanel.drawFramed(5, detailX, detailY + detailH - rewardH + 5,
                detailW, rewardH - 5);
        TipPanel.drawTextWithShadow(noInfoText, detailX + 5,
                detailY + detailH - rewardH + 5, detailX + 5,
                detailY + detailH - rewardH + 5,
                detailW - 10, rewardH - 5, 8321219, 0);
        TipPanel.drawText(TextTable.getText(111, "", (String[][]) null)
                + levelNames[currentLevelIndex], detailX + 5, detailY, 0,
                textColors[colorIndex]);
        int docH = sidebarRect[3] - TipPanel.spriteHeight(1) - 10
                - Graphics.getLineHeight() - rewardH - 5;
        int cellW = (detailW - 10) / 3;
        int buttonHeight = (docH - 5) * 2 / 5;
        int halfW = (detailW - 5) / 2;
        int halfH = (docH - 5) * 3 / 5;
        short[] imgs = new short[] {};
        int slotIndex = -1;
        String active = CommandGroupTable.focusedGroup();
        if (active != null && active.equals(tabCmdGroup)) {
            slotIndex = CommandGroupTable.focusedIndex();
        }
        for (int z = 0; z < 5; z++) {
            int tabW;
            int tabH;
            int tabX;
            int tabY;
            if (z < 3) {
                tabW = cellW;
                tabH = buttonHeight;
                tabX = detailX + z * (tabW + 5);
                tabY = detailY + Graphics.getLineHeight() + 5;
            } else {
                tabW = halfW;
                tabH = halfH;
                tabX = detailX + (z - 3) * (tabW + 5);
                tabY = detailY + Graphics.getLineHeight()
                        + 10 + buttonHeight;
            }
            TipPanel.drawFramed(5, tabX, tabY, tabW, tabH);
            int z0 = ImageDrawer
                    .getImageHeight(imgs[z], 0);
            int w0 = ImageDrawer.getImageWidth(imgs[z], 0);
            int interval = (tabH - z0 - Graphics.getLineHeight()) / 3;
            ImageDrawer.drawImage(
                    TipPanel.pickGlyph(imgs[z], 1),
                    tabX + (tabW - w0) / 2, tabY + interval, 0);
            TipPanel.drawText(levelDetails[currentLevelIndex][z],
                    tabX + (tabW - Graphics.stringWidth(levelDetails[currentLevelIndex][z]))
                            / 2,
                    tabY + z0 + 2 * interval, 0, 8321219);
            int[] s = findGridIndex((long) currentSlotId);
            if (s != null) {
                // Slots before the current one are stamped as done, later ones as locked.
                int stampId = 0;
                if (z < s[1])
                    stampId = 10517;
                else if (z == s[1]) {
                    stampId = -1;
                    TipPanel.drawFramed(3, tabX - 3, tabY - 3,
                            tabW + 6, tabH + 6);
                } else if (z > s[1])
                    stampId = 10519;
                ImageDrawer.drawImage(stampId, tabX
                        + (tabW - ImageDrawer.getImageWidth(stampId, 0))
                        / 2, tabY
                        + (tabH - ImageDrawer.getImageHeight(stampId, 0))
                        / 2, 0);
            }
            if (z == slotIndex) {
                tabX -= 3;
                tabY -= 3;
                tabW += 6;
                tabH += 6;
                TipPanel.drawFramed(3, tabX, tabY, tabW, tabH);
            }
        }
    }

    // Builds the result dialog button rects and selects the last one.
    static void initResultDialog() {
        int wim = TipPanel.spriteWidth(40);
        int format = TipPanel.spriteWidth(41);
        int message = TipPanel.spriteHeight(40);
        tabRectRight = new int[] {
                GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - wim,
                GameDialogs.bottomY, wim, message };
        tabRectMiddle = new int[] {
                GameDialogs.panelRect[0]
                        + (GameDialogs.panelRect[2] - format) / 2,
                GameDialogs.bottomY, format, message };
        tabRectLeft = new int[] {
                GameDialogs.panelRect[0], GameDialogs.bottomY,
                format, message };
        tabRectBottom = new int[] {
                GameDialogs.panelRect[0],
                GameDialogs.bottomY - 10 - message, format, message };
        activeTab = 3;
    }

    // Handles result dialog input and returns the chosen button, 0 on close, or -1.
    static int updateResultDialog() {
        if (isAutoActive()) {
            setCursor(1);
            resetAutoFollow();
            TipPanel.showMessage(TextTable.getText(53, "", (String[][]) null));
        }
        int state = -1;
        if (GameDialogs.pollClose() == 0) {
            return 0;
        }
        boolean type = false;
        int art;
        if ((art = TipPanel.checkState()) == 0) {
            if (InputState.hitTest(
                    1, (int) tabRectRight[0], (int) tabRectRight[1],
                    (int) tabRectRight[2], (int) tabRectRight[3])) {
                activeTab = 0;
                TipPanel.pressRect((int) tabRectRight[0],
                        (int) tabRectRight[1],
                        (int) tabRectRight[2],
                        (int) tabRectRight[3]);
            } else if (InputState.hitTest(
                    1, (int) tabRectBottom[0],
                    (int) tabRectBottom[1],
                    (int) tabRectBottom[2],
                    (int) tabRectBottom[3])) {
                activeTab = 3;
                TipPanel.pressRect((int) tabRectBottom[0],
                        (int) tabRectBottom[1],
                        (int) tabRectBottom[2],
                        (int) tabRectBottom[3]);
            } else if (InputState.hitTest(
                    1, (int) tabRectLeft[0],
                    (int) tabRectLeft[1],
                    (int) tabRectLeft[2],
                    (int) tabRectLeft[3])) {
                activeTab = 2;
                TipPanel.pressRect((int) tabRectLeft[0],
                        (int) tabRectLeft[1],
                        (int) tabRectLeft[2],
                        (int) tabRectLeft[3]);
            } else if (InputState.hitTest(
                    1, (int) tabRectMiddle[0],
                    (int) tabRectMiddle[1],
                    (int) tabRectMiddle[2],
                    (int) tabRectMiddle[3])) {
                activeTab = 1;
                TipPanel.pressRect((int) tabRectMiddle[0],
                        (int) tabRectMiddle[1],
                        (int) tabRectMiddle[2],
                        (int) tabRectMiddle[3]);
            } else if (InputState.isPressed(262144)) {
                activeTab = 0;
                TipPanel.markTime();
            } else if (InputState.isPressed(131072)) {
                activeTab = 3;
                TipPanel.markTime();
            } else if (InputState.isPressed(1)) {
                if (activeTab != 3)
                    activeTab++;
                InputState.consume();
            } else if (InputState.isPressed(2)) {
                if (activeTab != 0)
                    activeTab--;
                InputState.consume();
            } else if (InputState.isPressed(65536)) {
                type = true;
                InputState.consume();
            }
        }
        if (type || art == 2) {
            if (activeTab == 0)
                state = 0;
            else if (activeTab == 1)
                state = 1;
            else if (activeTab == 2)
                state = 2;
            else if (activeTab == 3)
                state = 3;
        }
        return state;
    }

    // Draws the result dialog with the bonus summary and its four buttons.
    static void drawResultDialog() {
        TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20,
                GameDialogs.panelRect[1] + GameDialogs.lineGap - 5,
                GameDialogs.panelRect[2] + 40,
                GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        TipPanel.drawSlot(GameDialogs.panelRect[0] - 20,
                GameDialogs.panelRect[1], GameDialogs.fontSize,
                GameDialogs.panelRect[2] + 40, 235, false);
        GameDialogs.drawOverlay(GameDialogs.panelRect[0],
                GameDialogs.panelRect[4],
                GameDialogs.panelRect[2],
                GameDialogs.panelRect[5] - 10
                        - TipPanel.spriteHeight(40));
        GameDialogs.drawBody();
        TipPanel.drawFramed(5,
                GameDialogs.panelRect[0] + 5,
                GameDialogs.panelRect[4] + 5,
                GameDialogs.panelRect[2] - 10,
                GameDialogs.panelRect[5] - 10
                        - TipPanel.spriteHeight(40) - 10);
        TipPanel.drawTextWithShadow(
                TextTable.getText(
                        113,
                        "",
                        new String[][] {
                                { "", bonusTries + "" },
                                { "", bonusCount + "" },
                                { "",
                                        "" + TipPanel
                                                .formatDuration(challengeCooldownMs / 1000L) } }),
                GameDialogs.panelRect[0] + 10,
                GameDialogs.panelRect[4] + 10,
                GameDialogs.panelRect[0] + 10,
                GameDialogs.panelRect[4] + 10,
                GameDialogs.panelRect[2] - 20,
                GameDialogs.panelRect[5] - 20 - 10
                        - TipPanel.spriteHeight(40),
                8321219, 0);
        TipPanel.drawSlot((int) tabRectRight[0],
                (int) tabRectRight[1], 40,
                (int) tabRectRight[2], 2547, activeTab == 0);
        TipPanel.drawSlot((int) tabRectMiddle[0],
                (int) tabRectMiddle[1], 41,
                (int) tabRectMiddle[2], 3192, activeTab == 1);
        TipPanel.drawSlot((int) tabRectBottom[0],
                (int) tabRectBottom[1], 41,
                (int) tabRectBottom[2], 3216, activeTab == 3);
        TipPanel.drawSlot((int) tabRectLeft[0],
                (int) tabRectLeft[1], 41,
                (int) tabRectLeft[2], 3214, activeTab == 2);
    }
}

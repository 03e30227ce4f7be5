package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.Images;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.Archive;
import valneRen.data.DataLoader;
import valneRen.data.GeneralData;
import valneRen.data.ItemData2;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.channel.ShareDialog;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.GeneralManagerPage;
import valneRen.gameHD.GeneralManagerScreen;
import valneRen.net.PacketBuffer;

// Part of the GeneralPanel class: drawing of one general's entry, the rename dialog,
// the general packet senders and result handlers, and the main state machine.
public class GeneralPanel {
    static long tempD;
    static byte state;
    final static byte STATE_NUMBER_INPUT = 6;
    final static byte STATE_RENAME = 7;
    final static byte STATE_ACTION_10 = 10;
    static long lastActionTime;
    static int counterJ;
    static short[] shortList;
    public static short shortCode;
    final static byte STATE_ACTION_13 = 13;
    final static byte STATE_ACTION_16 = 16;
    final static byte ACTION_TRAIN = 20;
    final static byte ACTION_SELL = 24;
    public static int selectedIndex = 0;
    static int frameStep;
    static int[] itemCounts;
    static int countM;
    static short[][][] buttonBounds;
    static short[][][] buttonImages;
    static short[][] buttonLabels;
    public static byte confirmMode;
    static int countCs;
    static int highlightIndex;
    static String[] entryNames;
    static short[] entryIcons;
    static byte[] entryLevels;
    static short[] entryValues1;
    static short[] entryValues2;
    static short[] entryValues3;
    static int focusArea;
    static byte dataCategory;
    public static long[] dataKeys;
    static String[] dataNames;
    static int[][] valueGrid;
    public static String[] generalNames2;
    public static long[] generalCostIds;
    static final int screenHeight = ScreenInfo.getScreenHeight();
    static int rowHeight = GeneralPanel.screenWidth * 3 / 240;
    static byte dataMode = 0;
    static short codeF = 2762;
    static short closePageId = 8870;
    static short codeI = 2746;
    public static boolean busy = false;
    static String responseTag = "responsing";
    static int countBI = 0;
    static String newName = "";
    static int countBS = 0;

    // Draws one general's row: icon, "n. name(level)" and three values each behind its own small image.
    static void drawGeneralEntry(int index, int x, int y, int width, int height) {
        // The row is highlighted only when focus area 4 is active and this row is the highlighted
        // index.
        boolean highlighted = focusArea == 4 && highlightIndex == index;
        // If there are no icons yet, icon 2126 is used. If the names or levels are missing, a
        // "requesting" text is shown instead. Missing values are shown as 0.
        short iconId = GameUi.getIconId(entryIcons != null ? (int) entryIcons[index] : 2126, 0);
        int iconHeight = Images.getHeight(iconId, 0);
        int iconWidth = Images.getWidth(iconId, 0);
        int markHeight = Images.getHeight(2013, 0);
        int markWidth = Images.getWidth(2013, 0);
        int markOffset = (Graphics.getFontHeight() - markHeight) / 2;
        Images.drawImage(iconId, x, (height - iconHeight) / 2 + y, 0);
        int left = x + 5;
        int top = (height - Graphics.getFontHeight() * 2) / 2 + y;
        String title = (index + 1) + ". " + (entryNames != null && entryLevels != null
                ? entryNames[index] + "(" + (int) entryLevels[index]
                        + TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + ")"
                : TextTable.getText(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null));
        // rowHeight is screenWidth * 3 / 240 and serves as the gap between the icon and the text.
        GameUi.drawText(title, rowHeight + (left + iconWidth), top, 0,
                highlighted ? 8321219 : GameDialogs.colors[2]);
        Images.drawImage(2013, left + iconWidth + rowHeight, top + Graphics.getFontHeight() + markOffset, 0);
        String first = ": " + (entryValues1 == null ? 0 : (int) entryValues1[index]);
        GameUi.drawText(first, left + iconWidth + rowHeight + markWidth, top + Graphics.getFontHeight(), 0,
                highlighted ? 16777215 : GameDialogs.colors[2]);
        // Each later value column is shifted by a further 5 pixels plus the widths of the earlier
        // strings and marks.
        left += 5;
        Images.drawImage(2012, Graphics.stringWidth(first) + left + iconWidth + rowHeight + markWidth,
                top + Graphics.getFontHeight() + markOffset, 0);
        String second = ": " + (entryValues2 == null ? 0 : (int) entryValues2[index]);
        GameUi.drawText(second, markWidth * 2 + left + iconWidth + rowHeight + Graphics.stringWidth(second),
                top + Graphics.getFontHeight(), 0, highlighted ? 16777215 : GameDialogs.colors[2]);
        left += 5;
        Images.drawImage(2014, Graphics.stringWidth(second) * 2 + markWidth * 2 + left + iconWidth + rowHeight,
                top + Graphics.getFontHeight() + markOffset, 0);
        String third = ": " + (entryValues3 == null ? 0 : (int) entryValues3[index]);
        GameUi.drawText(third, markWidth * 3 + left + iconWidth + rowHeight + Graphics.stringWidth(third) * 2,
                top + Graphics.getFontHeight(), 0, highlighted ? 16777215 : GameDialogs.colors[2]);
    }

    /**
     * Packets 4684 (reinstate) and 4644 (reset) share the same "generalAddPoint" buffer name. Each
     * one is created and released within its own call, so it must not overlap with another use of
     * that name.
     */
    static void sendGeneralReinstate(long generalId) {
        DataReader.create("generalAddPoint");
        DataReader.writeLong("generalAddPoint", generalId);
        byte[] payload = DataReader.toBytes("generalAddPoint");
        DataReader.release("generalAddPoint");
        PacketBuffer.addPacket((short) 4684, payload);
    }

    public static void applyAddPointItem(String message) {
        byte result = DataReader.readByte(message);
        DataLoader.finish(message);
        // The status byte and the generalId are read before finish is called. The update only
        // happens when the general is still in list 0.
        if (result == 0) {
            int generalIndex = GeneralData.indexOf(0, DataReader.readLong(message));
            if (generalIndex >= 0) {
                GeneralData.update(0, message);
            }
            GameUi.openFlag = false;
        } else {
            GameUi.showMessage(TextTable.getText(1339, "di_\u63d0\u793a\u589e\u52a0\u5931\u8d25", (String[][]) null));
        }
        // When listOffset is 1, the item-use adjust panel reopens, limited to 100 or to the owned
        // count, whichever is smaller. The dataset reloads on each path.
        if (GameState.getPlatformCode() == 1 && StudyPanel.listOffset == 1) {
            GeneralManagerScreen.resetNavState(false);
        }
        loadDataset(dataMode);
        if (StudyPanel.listOffset == 1) {
            loadDataset(dataMode);
            runCommand(0, GeneralManagerPage.currentPlayerIndex);
            CountryPage.openAdjustPanel(0L, StudyPanel.ownedCounts[StudyPanel.cityCursor] >= 100 ? 100L
                    : StudyPanel.ownedCounts[StudyPanel.cityCursor], TextTable.getText(859, "re_\u4f7f\u7528\u6548\u679c",
                    new String[][]{{"\u4f7f\u7528\u6548\u679c",
                            "" + ItemData2.getEffectValue(StudyPanel.cityTypes[StudyPanel.cityCursor])}}),
                    TextTable.getText(860, "di_\u8f93\u5165\u9053\u5177", (String[][]) null));
        } else {
            loadDataset(dataMode);
        }
    }

    public static int handleRenameInput(int mode) {
        int result = -1;
        // A return of 0 from the shared dialog navigation closes the dialog, and the method
        // returns 0. Otherwise the result stays -1 unless a mode 1 branch returns earlier.
        if (GameDialogs.handleNav() == 0) {
            result = 0;
        } else {
            // These two keys jump focus straight to confirm (1) or cancel (2). Clearing the keys
            // stops the same press from being handled again on the next frame.
            if (InputState.isKeyPressed(131072)) {
                GameUi.markTime();
                countBS = 1;
                InputState.clearKeys();
            } else if (InputState.isKeyPressed(262144)) {
                GameUi.markTime();
                countBS = 2;
                InputState.clearKeys();
            }

            countBS = GameUi.handleCursor(countBS, buttonBounds, buttonImages, 0, 0,
                    3);
            newName = InputState.getText("changename");
            // On platform 3 the text input is reopened every frame with the synced text, so the
            // field stays live. Mode 0 allows 1 to 4 characters, and mode 1 allows 2 to 10.
            if (AppState.getPlatform() == 3) {
                newName = InputState.syncText("changename", newName);
                String title = TextTable.getText(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", (String[][]) null);
                if (mode == 0) {
                    InputState.openTextInput(1, "changename", title,
                            newName, 0, 1, 4, 0, false);
                } else if (mode == 1) {
                    InputState.openTextInput(1, "changename", title,
                            newName, 0, 2, 10, 0,
                            false);
                }
            }
            // handleCursor reports a confirmed button as 100 plus its index; subtracting 100
            // leaves the focused index (0 = name field, 1 = confirm, 2 = cancel). For example, 101
            // becomes 1 and runs the confirm branch.
            if (countBS >= 100) {
                countBS -= 100;
                if (countBS == 0) {
                    String title = TextTable.getText(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", (String[][]) null);
                    if (mode == 0) {
                        InputState.openTextInput(
                                AppState.getPlatform() == 3 ? 1 : 0,
                                "changename", title, newName,
                                0, 1, 4, 0, false);
                    } else if (mode == 1) {
                        InputState.openTextInput(
                                AppState.getPlatform() == 3 ? 1 : 0,
                                "changename", title, newName,
                                0, 2, 10, 0, false);
                    }
                } else if (countBS == 1) {
                    if (newName == null
                            || newName.equals("")) {
                        GameUi.showMessage(TextTable.getText(715, "di_\u63d0\u793a\u540d\u5b57\u4e0d\u4e3a\u7a7a", (String[][]) null));
                    } else if (mode == 0) {
                        // Mode 0 rejects names longer than 4 characters here, matching the
                        // 4-character limit passed to the text input in mode 0.
                        if (newName.length() > 4) {
                            GameUi.showMessage(TextTable.getText(1287, "di_\u5c06\u540d\u5b57\u957f", (String[][]) null));
                        } else {
                            GameUi.showNotice(TextTable.getText(1288, "di_\u63d0\u793a\u5c06\u9886\u6539\u540d", (String[][]) null));
                            // The rename targets the entry at selectedIndex, so dataKeys must
                            // still be the list that was shown when the dialog opened.
                            sendRename(dataKeys[selectedIndex],
                                    newName);
                            state = 2;
                        }
                    } else if (mode == 1) {
                        if (newName.length() >= 2) {
                            return 1;
                        }
                        GameUi.showMessage(TextTable.getText(1289, "di_\u8054\u7f51\u5c0f\u4e8e2\u4f4d", (String[][]) null));
                    }
                } else if (countBS == 2) {
                    if (mode == 0) {
                        state = 2;
                    } else if (mode == 1) {
                        return 0;
                    }
                }
            } else if (countBS <= -100) {
                countBS = -countBS - 100;
            }
        }

        return result;
    }

    static void sendGeneralReset(long generalId) {
        DataReader.create("generalAddPoint");
        DataReader.writeLong("generalAddPoint", generalId);
        byte[] payload = DataReader.toBytes("generalAddPoint");
        DataReader.release("generalAddPoint");
        PacketBuffer.addPacket((short) 4644, payload);
    }

    public static void handleAddResult(String message) {
        byte result = DataReader.readByte(message);
        DataLoader.finish(message);
        if (result == 0) {
            int generalIndex = GeneralData.indexOf(0, DataReader.readLong(message));
            if (generalIndex >= 0) {
                GeneralData.setCurrentValue(0, generalIndex, DataReader.readNumber(message));
                GeneralData.setMaxValue(0, generalIndex, DataReader.readNumber(message));
            }
            GameUi.openFlag = false;
            loadDataset(dataMode);
            markDirty();
            if (RoleManager.isInHD()) {
                int hdState = RoleManager.getHDState();
                if (hdState == 1) {
                    GeneralManagerScreen.resetNavState(false);
                } else if (hdState == 3) {
                    GeneralManagerPage.setPageFlag(false);
                }
            }
        } else {
            // On failure the panel is rebuilt from state 2 with the filter reset to 0.
            GameUi.drawPopups(namesAs, pairsAr, rowHeight);
            GameUi.showMessage(TextTable.getText(1339, "di_\u63d0\u793a\u589e\u52a0\u5931\u8d25", (String[][]) null));
            state = 2;
            setFilterType((byte) 0);
            layoutPanel();
            setup();
        }
    }

    /**
     * The dirty flag is read and cleared in one call, so only the first caller after markDirty
     * sees true.
     */
    public static boolean consumeDirtyFlag() {
        boolean wasDirty = false;
        if (busy) {
            busy = false;
            wasDirty = true;
        }
        return wasDirty;
    }

    public static void markDirty() {
        busy = true;
    }

    public static void drawRenameDialog(int mode) {
        if (mode == 0) {
            GameDialogs.showMessageShort((short) 8861);
        } else if (mode == 1) {
            GameDialogs.showMessageShort((short) 922);
        }

        int top = (screenHeight - Graphics.getFontHeight() * 4) / 2;
        GameUi.drawFramed(5, GameDialogs.panelRect[0] + 5,
                GameDialogs.panelRect[4] + 5,
                GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        String label = TextTable.getText(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", (String[][]) null) + "\uff1a";
        String oldLabel = TextTable.getText(719, "di_\u539f\u540d\u5b57", (String[][]) null);
        if (mode == 0) {
            // In mode 0 the old name comes from dataNames[selectedIndex]. In mode 1 it is the
            // role's own name.
            GameUi.drawText(oldLabel + dataNames[selectedIndex],
                    GameDialogs.panelRect[0] + 15, top - 20, 0,
                    GameDialogs.colors[2]);
        } else if (mode == 1) {
            GameUi.drawText(oldLabel + Role.getName(),
                    GameDialogs.panelRect[0] + 15, top - 20, 0,
                    GameDialogs.colors[2]);
        }

        GameUi.drawText(label, GameDialogs.panelRect[0] + 15, top
                + Graphics.getFontHeight()
                + (GameUi.iconHeight(11) - GameDialogs.lineSpacing)
                / 2, 0, GameDialogs.colors[2]);
        GameUi.drawTextLine(
                GameDialogs.panelRect[0] + 15 + Graphics.stringWidth(label), top
                        + Graphics.getFontHeight(), GameDialogs.panelRect[2] * 5 / 8,
                Graphics.getFontHeight(), newName,
                AppState.getPlatform() == 3 ? true : countBS == 0);
        GameUi.drawSlot(buttonBounds[1][0][0],
                buttonBounds[1][0][1], 40, buttonImages[1][0][0],
                buttonLabels[1][0], countBS == 1);
        GameUi.drawSlot(buttonBounds[2][0][0],
                buttonBounds[2][0][1], 40, buttonImages[2][0][0],
                buttonLabels[2][0], countBS == 2);
    }

    public static void sendGeneralEquipInfo(long generalId) {
        DataReader.create("reqGeneralEquipInfo");
        DataReader.writeLong("reqGeneralEquipInfo", generalId);
        byte[] payload = DataReader.toBytes("reqGeneralEquipInfo");
        DataReader.release("reqGeneralEquipInfo");
        PacketBuffer.addPacket((short) 4688, payload);
    }

    public static void handleResetPointResult(String message) {
        GameUi.drawPopups(namesAs, pairsAr, rowHeight);
        byte result = DataReader.readByte(message);
        // Result 0 applies the update and archive data, result 2 applies the failure payload, and
        // any other value only shows a message. The message is finished only after all reads.
        if (result == 0) {
            GeneralData.update(0, message);
            long generalId = GeneralData.getId(0,
                    GeneralData.indexOf(0, DataReader.readLong(message)));
            Archive.setStatus(generalId, DataReader.readByte(message));
            Archive.setDetail(generalId, DataReader.readEntry(message));
            GameUi.openFlag = false;
        } else if (result == 2) {
            GeneralData.applyFailure(0, message);
            GameUi.showMessage(TextTable.getText(1340, "di_\u63d0\u793a\u83b7\u5c06\u5931\u8d25", (String[][]) null));
        } else {
            GameUi.showMessage(TextTable.getText(1341, "di_\u63d0\u793a\u6d17\u70b9\u5931\u8d25", (String[][]) null));
        }

        DataLoader.finish(message);
        // Both sides of this check test platform 3, so only platform 3 resets the HD nav state.
        if (AppState.getPlatform() == 3 || AppState.getPlatform() == 3) {
            GeneralManagerScreen.resetNavState(false);
        } else {
            GeneralManagerPage.setPageFlag(false);
        }
    }

    public static int updateGeneralState() {
        int result = -1;
        // This is the main per-frame dispatcher for the panel. It returns -1 while the panel stays
        // open; other values come from the sub-handlers.
        if (state == 1) {
            result = handleRecruitInput();
        } else {
            if (state == 17) {
                String[] commands = new String[]{"comGeneral_recruit", "comGeneral_return"};
                String tabName = getCurrentTabName();
                if (tabName.equals(commands[0])) {
                    GameUi.openFlag = true;
                    GameUi.showNotice(TextTable.getText(1194, "di_\u8054\u7f51\u62db\u52df\u5c06\u9886", (String[][]) null));
                    // counterJ indexes generalCostIds, so it must point at the recruit option that
                    // is currently chosen.
                    sendWithSoldier(tempD, generalCostIds[counterJ]);
                    return 0;
                } else {
                    if (tabName.equals(commands[1])) {
                        state = 1;
                        showMainPanel();
                    } else if (tabName.equals("")) {
                    }
                }
            } else if (state == 12) {
                if (StudyPanel.runStep() == 0) {
                    if (StudyPanel.buyTargetId == 4635) {
                        state = 1;
                    } else {
                        GameUi.drawPopups(namesAs, pairsAr, rowHeight);
                        state = 2;
                        int tabIndex = TabControl.getSelectedIndex("general_labelname");
                        setFilterType((byte) 0);
                        layoutPanel();
                        if (tabIndex > 0) {
                            selectItem(tabIndex);
                        }
                    }
                }
            } else if (state == 26) {
                return updateActionState();
            } else if (state == ACTION_SELL) {
                return runStateMachine();
            } else {
                // Every state not handled above first refreshes the value. If fetchValue returns
                // 3, the refresh shows a message, raises the dirty flag and stops this frame
                // before any per-state handling runs.
                refreshValue();
                if (fetchValue() == 3) {
                    markDirty();
                    GameUi.showMessage(TextTable.getText(1195, "di_\u63d0\u793a\u5c06\u9886\u88ab\u4fd8", (String[][]) null));
                    if (RoleManager.isInHD()) {
                        int hdState = RoleManager.getHDState();
                        if (hdState == 1) {
                            GeneralManagerScreen.resetNavState(true);
                        } else if (hdState == 3) {
                            GeneralManagerPage.setPageFlag(true);
                        }
                    }

                    return -1;
                }

                if (state == 0) {
                    return handleListCommand();
                }

                if (state == 2) {
                    return updateInput();
                }

                if (state == STATE_NUMBER_INPUT) {
                    long amount = CountryPage.updateAdjust();
                    // -100 from the adjust panel means cancel. Any other negative value means no
                    // input yet, so the state does not change.
                    if (amount == -100) {
                        state = 2;
                    } else if (amount >= 0) {
                        // The requested amount is capped at countM before the currency choice is
                        // shown.
                        lastActionTime = amount > countM ? countM
                                : amount;
                        openProusePopup();
                        state = 22;
                    }
                } else if (state == 22) {
                    if (confirmMode == -1) {
                        int choice = readProuseChoice();
                        int cost = 0;
                        String generalName = null;
                        if (choice == 0) {
                            state = 2;
                        } else if (choice == 1) {
                            int generalIndex = GeneralData
                                    .indexOf(dataCategory,
                                            dataKeys[selectedIndex]);
                            generalName = GeneralData.getName(
                                    dataCategory, generalIndex);
                            cost = GeneralData.getLoyaltyCost(dataCategory,
                                    generalIndex, (int) lastActionTime);
                            // confirmMode records the currency for the later send: 0 means copper
                            // and 1 means gold. While it is -1, this state shows the currency
                            // choice instead of waiting for confirmation.
                            if (Role.getCoin() > cost) {
                                confirmMode = 0;
                                GameUi.showType(
                                        TextTable.getText(1196, "re_\u63d0\u793a\u94dc\u94b1\u63d0\u5fe0",
                                                new String[][]{
                                                        {"\u6570\u91cf",
                                                                cost
                                                                        + ""},
                                                        {"\u5c06\u9886\u540d",
                                                                generalName},
                                                        {"\u6570\u91cf1",
                                                                lastActionTime
                                                                        + ""}}),
                                        0);
                            } else {
                                confirmMode = -1;
                                state = 2;
                                GameUi.setOpen(true);
                                GameUi.showType(
                                        TextTable.getText(1197, "re_\u63d0\u793a\u82b1\u8d39\u94dc\u94b1",
                                                new String[][]{
                                                        {"\u5c06\u9886\u540d",
                                                                generalName},
                                                        {"\u6570\u91cf",
                                                                lastActionTime
                                                                        + ""},
                                                        {"\u6570\u91cf1",
                                                                cost
                                                                        + ""}}),
                                        1);
                            }
                        } else if (choice == 2) {
                            int generalIndex = GeneralData
                                    .indexOf(dataCategory,
                                            dataKeys[selectedIndex]);
                            generalName = GeneralData.getName(
                                    dataCategory, generalIndex);
                            cost = GeneralData.getLoyaltyCost(dataCategory,
                                    generalIndex, (int) lastActionTime);
                            // The gold price is the copper cost divided by 10000, rounded up, with
                            // a minimum of 1. For example, 25000 gives 3, and 0 gives 1.
                            int goldCost = cost / 10000 + (cost % 10000 > 0 ? 1
                                    : 0);
                            if (goldCost <= 0) {
                                goldCost = 1;
                            }

                            // The comparison is strict, so a balance exactly equal to the cost
                            // counts as too little. The same rule applies to the copper check.
                            if (Wallet.getGold() > goldCost) {
                                confirmMode = 1;
                                GameUi.showType(
                                        TextTable.getText(1198, "re_\u63d0\u793a\u9ec4\u91d1\u63d0\u5fe0",
                                                new String[][]{
                                                        {"\u6570\u91cf",
                                                                goldCost
                                                                        + ""},
                                                        {"\u5c06\u9886\u540d",
                                                                generalName},
                                                        {"\u6570\u91cf1",
                                                                lastActionTime
                                                                        + ""}}),
                                        0);
                            } else {
                                confirmMode = -1;
                                state = 2;
                                GameUi.setOpen(true);
                                GameUi.showType(
                                        TextTable.getText(1199, "re_\u63d0\u793a\u82b1\u8d39\u9ec4\u91d1",
                                                new String[][]{
                                                        {"\u5c06\u9886\u540d",
                                                                generalName},
                                                        {"\u6570\u91cf",
                                                                lastActionTime
                                                                        + ""},
                                                        {"\u6570\u91cf1",
                                                                goldCost
                                                                        + ""}}),
                                        1);
                            }
                        }
                    } else {
                        int confirm = GameUi.handleResult();
                        if (confirm == 0) {
                            sendBuildQueueAdd(dataKeys[selectedIndex],
                                    0, (int) lastActionTime,
                                    confirmMode);
                            GameUi.showNotice(TextTable.getText(1200, "di_\u8054\u7f51\u589e\u52a0\u5fe0\u8bda", (String[][]) null));
                        } else if (confirm == 1) {
                            state = STATE_NUMBER_INPUT;
                        }
                    }
                } else if (state == STATE_RENAME) {
                    return handleRenameInput(0);
                } else if (state == 8) {
                    handleSelection();
                } else if (state == 9) {
                    resetWhenEmpty();
                } else if (state == STATE_ACTION_10) {
                    updateTraining();
                } else if (state == 11) {
                    int confirm = GameUi.handleResult();
                    if (confirm == 0) {
                        // Confirming here does not dismiss the general at once. It moves to state
                        // 27, which asks a second confirmation before the reset packet is sent.
                        state = 27;
                        GameUi.showType(TextTable.getText(1201, "di_\u63d0\u793a\u89e3\u96c7\u5c06\u9886", (String[][]) null), 0);
                        MenuGroup.setSelection(GameUi.cmdListId, 1);
                    } else if (confirm == 1) {
                        state = 2;
                    }
                } else if (state == STATE_ACTION_13) {
                    long soldiers = CountryPage.updateAdjust();
                    if (soldiers == -100) {
                        state = 2;
                    } else if (soldiers >= 0) {
                        sendGeneralWithSoldier(
                                dataKeys[selectedIndex], 0,
                                countCs, (int) soldiers);
                        GameUi.showNotice(TextTable.getText(1202, "di_\u8054\u7f51\u8c03\u6574\u5175\u529b", (String[][]) null));
                    }
                } else if (state == 14) {
                    int confirm = GameUi.handleResult();

                    if (confirm == 1) {
                        state = 2;
                        GeneralManagerPage.resetTeamIndexes();
                    } else if (confirm == 0) {
                        // In HD the three point values come from the HD screen or page instead of
                        // itemCounts.
                        if (RoleManager.isInHD()) {
                            int[] points;
                            if (RoleManager.getHDState() == 1) {
                                points = GeneralManagerScreen.getPointValues();
                            } else {
                                points = GeneralManagerPage.getTeamIndexes();
                            }
                            sendGeneralAddPoint(
                                    dataKeys[selectedIndex],
                                    points[0], points[1],
                                    points[2]);
                            GameUi.showNotice(TextTable.getText(1203, "di_\u8054\u7f51\u5c06\u9886\u52a0\u70b9", (String[][]) null));
                            state = 2;
                        } else {
                            // (frameStep - 3) / 2 picks the stat slot from the current frame step.
                            // For example, a step of 3, 5 or 7 gives slot 0, 1 or 2. The pending
                            // countBI is added to that slot before sending, then cleared.
                            itemCounts[(frameStep - 3) / 2] += countBI;
                            countBI = 0;
                            sendGeneralAddPoint(
                                    dataKeys[selectedIndex],
                                    itemCounts[0], itemCounts[1],
                                    itemCounts[2]);
                            GameUi.showNotice(TextTable.getText(1203, "di_\u8054\u7f51\u5c06\u9886\u52a0\u70b9", (String[][]) null));
                            state = 2;
                        }
                    }
                } else if (state == 15) {
                    if (updateDetailPage() == 0) {
                        state = 2;
                    }
                } else if (state == STATE_ACTION_16) {
                    if (updateInfoPage() == 0) {
                        state = 2;
                    }
                } else if (state == 18) {
                    if (updateListPage() == 0) {
                        state = 2;
                    }
                } else if (state == ACTION_TRAIN) {
                    int confirm = GameUi.handleResult();
                    if (confirm == 0) {
                        ExpeditionPanel.sendExpeditionRequest(0,
                                new long[]{dataKeys[selectedIndex]});
                        GameUi.showNotice(TextTable.getText(1204, "di_\u8054\u7f51\u53ec\u56de\u5c06\u9886", (String[][]) null));
                        state = 2;
                    } else if (confirm == 1) {
                        state = 2;
                    }
                } else if (state == 23) {
                    if (updateSubPage() == 0) {
                        state = 2;
                    }
                } else {
                    if (state == 27) {
                        int confirm = GameUi.handleResult();
                        if (confirm == 0) {
                            sendGeneralReset(dataKeys[selectedIndex]);
                            GameUi.showNotice(TextTable.getText(1205, "di_\u8054\u7f51\u89e3\u96c7\u5c06\u9886", (String[][]) null));
                            state = 2;
                            ShareDialog.setPendingLink("");
                        } else if (confirm == 1) {
                            state = 2;
                        }
                    } else if (state == 29) {
                        int confirm = GameUi.handleResult();

                        // State 29 stays as it is after sending. The result handler is expected to
                        // move on.
                        if (confirm == 0) {
                            sendGeneralReinstate(dataKeys[selectedIndex]);

                            GameUi.showNotice("正在请求将领复职...");

                        } else if (confirm == 1) {
                            state = 2;
                        }
                    }
                }
            }

            return -1;
        }

        return result;
    }

}

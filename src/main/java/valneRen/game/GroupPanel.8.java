package valneRen.game;

import scriptAPI.core.DataStream;
import scriptAPI.core.Graphics;
import scriptAPI.core.Image;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.DataLoader;
import valneRen.data.GeneralData;
import valneRen.data.ItemData;
import valneRen.data.ItemNames;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.net.PacketBuffer;

public class GroupPanel {
    static byte mode;
    static boolean ready;
    public static boolean active;
    static byte nextState;
    static boolean dirty;
    static final byte BOX_HEIGHT = 12;
    static int itemsPerRow;
    static int scrollOffset;
    static byte action;
    static final byte CONTENT_HEIGHT = 15;
    static boolean hasFocus;
    static byte pendingAction;
    static final byte SCROLL_STEP = 1;
    static byte panelMode;
    static int bannerIndex;
    static int listAreaHeight;
    static int currentChest;
    static boolean busy;
    static int panelWidth;
    static int panelHeight;
    static byte errorCode;
    static boolean loaded;
    static int groupId;
    static byte viewMode;
    static int headerHeight;
    static int chapterIndex;
    static int listPadding;
    static byte exitState;
    static int focusArea;
    public static byte actionType;
    public static byte actionSubType;
    public static String[] groupNames;
    static int groupListFocus;
    static long lastNetTime;
    static int scrollOffset2;
    static int currentGroup;
    static long groupId2;
    static boolean dataReady;
    public static boolean[][] chestLinkEnabled;
    public static short[] chapterIds;
    public static int[][] chapterEntries;
    public static byte[][] byteTableB;
    public static String[][] itemNames;
    public static String[][] itemSuffixes;
    public static long[] longRow;
    public static String[] copyRecords;
    public static byte[] byteRow;
    public static String[][] entryLists;
    public static short[][] itemCounts;
    public static byte[][] byteTableC;
    public static byte[][] byteTableD;
    public static int[][] intTableB;
    public static int[][] intTableC;
    public static byte[][] byteTableE;
    public static int[][][] intCube;
    public static int copyCount;
    public static int copyerId;
    public static String groupTag;
    public static int groupCount2;
    public static int[] memberCounts;
    public static int groupKind;
    static int bottomY;
    static int[] colors;
    static short[] panelRect;
    static short[] panelRect2;
    static int selectedRow;
    static boolean joined;
    static byte stage;
    static int lineHeight = Graphics.getLineHeight();
    static int contentHeight = TipPanel.screenHeight - 15;
    static int buttonWidth = GroupPanel.buttonMargin * 2 + 40;
    static int bottomPad = TipPanel.iconHeight(8);
    static int colorIndex = 0;
    static boolean enabled = true;
    static byte phase = 0;
    static byte DETAIL_MODE = 0;
    static String groupBackImageKey = "copyergroupbakimage";
    static boolean initialized = false;
    static boolean allowAction = false;
    static String unitListKey = "copyunitelist";
    static int spacing = 30;
    static String copyerListName = "createcopyerlist";
    static String createCopyerJoinKey = "createcopyerjoincom";
    static boolean requestPending = false;
    static String groupListKey = "creategrouplist";
    static boolean awaitingSync = false;
    static String detailKey = "generaldetaillist";

    public static void setLoading(boolean loading) {
        initialized = loading;
    }

    static byte getStage() {
        return mode;
    }

    public static void changePhase(byte newPhase) {
        active = false;
        phase = newPhase;
        if (phase == 0) {
            setStage((byte) 0);
            nextState = 1;
            handleKeyState();
        } else {
            if (phase == 1 || phase == 2 || phase == 3) {
                // phases 1 to 3 need no setup here
            } else if (phase == 4) {
                setStage((byte) 4);
                advanceState((byte) 4);
            }
        }
    }

    static void scrollTo(int index) {
        if (index < itemsPerRow) {
            scrollOffset = 0;
        } else if (index == chestLinkEnabled[currentChest].length) {
            scrollOffset = chestLinkEnabled[currentChest].length - itemsPerRow;
        } else if (itemsPerRow + index >= chestLinkEnabled[currentChest].length) {
            scrollOffset = chestLinkEnabled[currentChest].length - itemsPerRow;
        } else {
            scrollOffset = index - index % itemsPerRow - 1;
        }
    }

    static void drawGroup(int groupIndex, int x, int y, int width, int height) {
        boolean highlighted;
        if (ItemList.getSelectedIndex(groupListKey) == groupIndex && groupListFocus == 0) {
            highlighted = true;
        } else {
            highlighted = false;
        }
        TipPanel.drawText(copyRecords[groupIndex] + "(" + (int) byteRow[groupIndex] + TextTable.getText(1586, "", (String[][]) null) + ")", x + 5,
                y + (height - lineHeight * 3) / 4, 0, highlighted ? 13421772 : GameDialogs.colors[2]);
        if (viewMode != 3 && memberCounts[groupIndex] == 0) {
            String emptyLabel = "(" + TextTable.getText(1179, "", (String[][]) null) + ")";
            TipPanel.drawText(emptyLabel, x + width - Graphics.stringWidth(emptyLabel) - 5, (height - lineHeight * 3) / 4 + y, 0, colors[colorIndex]);
        } else {
            TipPanel.drawText(entryLists[groupIndex].length + "/5", x + width - Graphics.stringWidth("5/5") - 5, (height - lineHeight * 3) / 4 + y, 0, colors[colorIndex]);
            int[] values = new int[memberCounts[groupIndex]];
            int[] kinds = new int[memberCounts[groupIndex]];
            for (int i = 0; i < memberCounts[groupIndex]; i++) {
                kinds[i] = byteTableE[groupIndex][i];
                values[i] = intCube[groupIndex][i][0];
            }
            short icon = TipPanel.pickGlyph(ItemNames.getIconId(kinds != null && kinds.length > 0 ? kinds[0] : 0), 1);
            int iconHeight = Image.getImageHeight(icon, 0);
            int iconWidth = Image.getImageWidth(icon, 0);
            int gap;
            if (memberCounts[groupIndex] > 3) {
                int innerWidth = width - 10;
                int firstTwoWidth = iconWidth * 3 + Graphics.stringWidth(values != null && values.length > 0 ? "" + values[0] : "")
                        + Graphics.stringWidth(values != null && values.length > 1 ? "" + values[1] : "");
                gap = (innerWidth - (Graphics.stringWidth(values != null && values.length > 2 ? "" + values[2] : "") + firstTwoWidth)) / 2;
            } else {
                gap = (width - 10 - (Graphics.stringWidth(values != null && values.length > 0 ? "" + values[0] : "") * 3 + iconWidth * 3)) / 2;
            }
            int drawX = x;
            for (int n = 1; n <= memberCounts[groupIndex]; n++) {
                if (n == 2) {
                    icon = TipPanel.pickGlyph(ItemNames.getIconId(kinds[n - 1]), 1);
                    drawX += Graphics.stringWidth("" + values[n - 2]) + gap;
                } else if (n == 3) {
                    icon = TipPanel.pickGlyph(ItemNames.getIconId(kinds[n - 1]), 1);
                    drawX += Graphics.stringWidth("" + values[n - 2]) + gap;
                } else if (n == 4) {
                    // the fourth member starts a second row
                    icon = TipPanel.pickGlyph(ItemNames.getIconId(kinds[n - 1]), 1);
                    y += (height - iconHeight * 3) / 4 + iconHeight;
                    drawX = x;
                } else if (n == 5) {
                    drawX += Graphics.stringWidth("" + values[n - 2]) + gap;
                    icon = TipPanel.pickGlyph(ItemNames.getIconId(kinds[n - 1]), 1);
                }
                Image.drawImage(icon, drawX + 8, y + iconHeight + (height - iconHeight * 3) * 2 / 4, 0);
                drawX += iconWidth;
                TipPanel.drawText("" + values[n - 1], drawX + 8, (height - iconHeight * 3) * 2 / 4 + (y + iconHeight), 0, highlighted ? 3328089 : GameDialogs.colors[2]);
            }
        }
    }

    public static void loadRecord(String dataStr) {
        requestPending = false;
        byte count = DataStream.readByte(dataStr);
        if (count > 0) {
            short chapterId = DataStream.readShort(dataStr);
            int[] createIds = new int[count];
            byte[] sex = new byte[count];
            String[] creatorRoleNames = new String[count];
            String[] createCodes = new String[count];
            for (int i = 0; i < count; i++) {
                createIds[i] = DataStream.readInt(dataStr);
                sex[i] = DataStream.readByte(dataStr);
                createCodes[i] = DataStream.readString(dataStr);
                creatorRoleNames[i] = DataStream.readString(dataStr);
            }

            int copyIndex = -1;
            int i = 0;
            for (; i < chapterIds.length; i++) {
                if (chapterId == chapterIds[i]) {
                    copyIndex = i;
                    break;
                }
            }
            if (copyIndex >= 0) {
                if (chapterEntries == null) {
                    int len = chapterIds.length;
                    chapterEntries = new int[len][];
                    byteTableB = new byte[len][];
                    itemNames = new String[len][];
                    itemSuffixes = new String[len][];
                }
                chapterEntries[copyIndex] = createIds;
                byteTableB[copyIndex] = sex;
                itemNames[copyIndex] = creatorRoleNames;
                itemSuffixes[copyIndex] = createCodes;
            }
            layoutJoinList(chapterIndex * 2);
            if (MenuGroup.getSelection(createCopyerJoinKey) > 0) {
                headerHeight = 1;
                MenuGroup.setSelection(createCopyerJoinKey, 0);
            }
        }
    }

    public static void join(short copyId) {
        DataStream.beginWrite("reqFBRecords");
        DataStream.writeShort("reqFBRecords", copyId);
        final byte[] request = DataStream.toBytes("reqFBRecords");
        DataStream.endWrite("reqFBRecords");
        PacketBuffer.addPacket((short) 6460, request);
    }

    static void setRefreshing(boolean refreshing) {
        allowAction = refreshing;
    }

    public static short findPendingId(short copyId) {
        short[][] v = ItemData.getBonusTable(copyId);
        if (v != null) {
            // first entry whose bound is still above the stored value
            for (int i = 0; i < v.length; i++) {
                if (v[i][1] > DataLoader.getLimit((long) v[i][0])) {
                    return v[i][0];
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    static void openPanel(byte newMode) {
        panelMode = newMode;
        listAreaHeight = 0;
        String[] labels = new String[]{"", ""};
        contentHeight = panelRect2[2];
        bottomY = TipPanel.listBottom - 15 - bottomPad;
        CommandGroupTable.removeGroup(unitListKey, true);
        if (panelMode == 0) {
            actionSubType = -1;
            SpriteCache.addWithOffsets(labels[1], 18, 3706, 3706);
            SpriteCache.addWithOffsets(labels[0], 17, 2547, 2547);
            if (CommandGroupTable.addGroup(unitListKey) == 0) {
                CommandGroupTable.addItem(unitListKey, labels[1], panelRect[0] + 25, panelRect[1] + panelRect[3] - 15 - bottomPad);
                CommandGroupTable.addItem(unitListKey, labels[0], panelRect[0] + panelRect[2] - 25 - buttonWidth, panelRect[1] + panelRect[3] - 15 - bottomPad);
            }
        } else if (panelMode == 1) {
            listAreaHeight = 30;
            SpriteCache.addWithOffsets(labels[1], 18, 3715, 3715);
            SpriteCache.addWithOffsets(labels[0], 17, 2547, 2547);
            if (CommandGroupTable.addGroup(unitListKey) == 0) {
                CommandGroupTable.addItem(unitListKey, labels[1], GameDialogs.panelRect[0], GameDialogs.bottomY);
                CommandGroupTable.addItem(unitListKey, labels[0], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.bottomY);
            }
        }

        ItemList.removeList(unitListKey);
        bannerIndex = 0;
        if (panelMode == 0) {
            if (groupNames == null) {
                busy = true;
                resetStage();
            } else {
                layoutPanels();
            }
        } else if (panelMode == 1) {
            layoutPanels();
        }

        dirty = false;
        hasFocus = false;
    }

    static void layoutJoinList(int index) {
        int listTop = GameDialogs.panelRect[4] + 15 + listPadding + Image.getImageHeight(3743, 0);
        int listWidth = GameDialogs.panelRect[2] - 10;
        int listHeight = GameDialogs.panelRect[5] - 20 - listPadding - Image.getImageHeight(3743, 0);
        ItemList.removeList(copyerListName);
        if (lineHeight < 26) {}
        int rowHeight = TipPanel.iconHeight(8) + 6;
        short[] listRect = {};
        int entryCount;
        if (chapterEntries != null && chapterEntries[chapterIndex] != null) {
            entryCount = chapterEntries[chapterIndex].length;
        } else {
            entryCount = 0;
        }

        if (ItemList.addList(copyerListName, listRect) == 0) {
            for (int i = 0; i < entryCount; i++) {
                ItemList.addItem(copyerListName, rowHeight);
            }
        }

        MenuGroup.removeGroup(createCopyerJoinKey, true);
        String[] joinKeys = new String[chapterEntries != null && chapterEntries[chapterIndex] != null ? chapterEntries[chapterIndex].length : 0];
        int joinWidth = TipPanel.iconWidth(40);
        TipPanel.iconHeight(8);

        for (int i = 0; i < (chapterEntries != null && chapterEntries[chapterIndex] != null ? chapterEntries[chapterIndex].length : 0); ++i) {
            joinKeys[i] = "createGroupJoin" + i;
            CommandBuffer.addCommandEx(joinKeys[i], 8, 2545, 2545, "", joinWidth);
        }

        int scrollBarWidth;
        if (ItemList.drawList(copyerListName, listRect[0] + listRect[2], listRect[1], listRect[3])) {
            scrollBarWidth = 20;
        } else {
            scrollBarWidth = 0;
        }

        if (MenuGroup.getFreeSlot(createCopyerJoinKey) == 0) {
            for (int i = 0; i < entryCount; ++i) {
                if (i == 0) {
                    MenuGroup.addRollItem(createCopyerJoinKey, joinKeys[i], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - joinWidth - 10 - scrollBarWidth,
                            ItemList.getItemOffset(copyerListName, i) + 3);
                } else {
                    MenuGroup.addRollItem(createCopyerJoinKey, joinKeys[i], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - joinWidth - 10 - scrollBarWidth,
                            ItemList.getItemOffset(copyerListName, i) + 3);
                }
            }
        }
    }

    static void drawMember(int entryIndex, int x, int y, int width, int height) {
        short icon = TipPanel.pickGlyph(itemCounts[currentGroup][entryIndex], 0);
        int iconSize = Image.getImageHeight(icon, 0);
        Image.drawImage(icon, x + 5, (height - Image.getImageHeight(icon, 0)) / 2 + y, 0);
        short badge = TipPanel.pickGlyph(ItemNames.getIconId(byteTableE[currentGroup][entryIndex]), 1);
        int gap = (height - lineHeight * 3) / 4;
        boolean showDetail;
        if (ItemList.getSelectedIndex(detailKey) == entryIndex && focusArea == 1) {
            showDetail = true;
        } else {
            showDetail = false;
        }

        TipPanel.drawText(entryLists[currentGroup][entryIndex] + "(" + (int) byteTableC[currentGroup][entryIndex]
                        + TextTable.getText(1586, "", (String[][]) null)
                        + GeneralData.getDescription(byteTableD[currentGroup][entryIndex]) + ")", x + 5 + iconSize + 5,
                y + gap, 0, showDetail ? 13421772 : GameDialogs.colors[2]);
        Image.drawImage(2008, x + 5 + iconSize + 5, gap * 2 + y + lineHeight, 0);
        TipPanel.drawText(intCube[currentGroup][entryIndex][0] + "/" + intCube[currentGroup][entryIndex][1] + "(" + ItemNames.getItemName(byteTableE[currentGroup][entryIndex]) + ")",
                Image.getImageWidth(2008, 0) + (x + 5 + iconSize + 5), lineHeight + (gap * 2 + y), 0, showDetail ? 3328089 : GameDialogs.colors[2]);
        Image.drawImage(2007, x + 5 + iconSize + 5, gap * 3 + y + lineHeight * 2, 0);
        TipPanel.drawText(intTableB[currentGroup][entryIndex] + "/" + intTableC[currentGroup][entryIndex], Image.getImageWidth(2008, 0) + (x + 5 + iconSize + 5),
                lineHeight * 2 + (gap * 3 + y), 0, showDetail ? 3328089 : GameDialogs.colors[2]);
        Image.drawImage(badge, x + width - Image.getImageWidth(badge, 0) - 5, y + height - Image.getImageHeight(badge, 0) - 3, 0);
    }

    public static void createError(String dataStr) {
        final byte result = DataStream.readByte(dataStr);
        final String message = DataStream.readString(dataStr);
        if (result == 0) {
            sendEnterRequest();
            return;
        }
        TipPanel.showMessage(message);
    }

    static void setSelecting(boolean select) {
        loaded = select;
    }

    public static boolean getReady() {
        return ready;
    }

    static void setAction(byte newAction) {
        action = newAction;
    }

    static void enterState(int groupType) {
        if (GameDialogs.getScreenType() != 1) {
            Graphics.releaseImage(groupBackImageKey);
            Graphics.createImage(groupBackImageKey, ScreenInfo.getWidth(), ScreenInfo.getHeight(), false);
        }

        groupId = groupType;
        setViewMode((byte) groupId);
        errorCode = 1;
        joined = true;
    }

    public static void loadGroupList(String dataStr) {
        TipPanel.setOpen(false);
        actionType = DataStream.readByte(dataStr);
        final byte result = DataStream.readByte(dataStr);
        if (result == 0) {
            copyCount = DataStream.readInt(dataStr);
            copyerId = DataStream.readShort(dataStr);
            groupTag = DataStream.readString(dataStr);
            final byte groupCount = DataStream.readByte(dataStr);
            longRow = new long[groupCount];
            copyRecords = new String[groupCount];
            byteRow = new byte[groupCount];
            entryLists = new String[groupCount][];
            itemCounts = new short[groupCount][];
            byteTableC = new byte[groupCount][];
            byteTableD = new byte[groupCount][];
            intTableB = new int[groupCount][];
            intTableC = new int[groupCount][];
            byteTableE = new byte[groupCount][];
            intCube = new int[groupCount][][];
            memberCounts = new int[groupCount];
            groupCount2 = groupCount;

            for (int i = 0; i < groupCount; ++i) {
                longRow[i] = DataStream.readLong(dataStr);
                copyRecords[i] = DataStream.readString(dataStr);
                byteRow[i] = DataStream.readByte(dataStr);
                byte count = DataStream.readByte(dataStr);
                memberCounts[i] = count;
                entryLists[i] = new String[count];
                itemCounts[i] = new short[count];
                byteTableC[i] = new byte[count];
                byteTableD[i] = new byte[count];
                intTableB[i] = new int[count];
                intTableC[i] = new int[count];
                byteTableE[i] = new byte[count];
                intCube[i] = new int[count][2];

                for (int k = 0; k < count; ++k) {
                    entryLists[i][k] = DataStream.readString(dataStr);
                    itemCounts[i][k] = DataStream.readShort(dataStr);
                    byteTableC[i][k] = DataStream.readByte(dataStr);
                    byteTableD[i][k] = DataStream.readByte(dataStr);
                    intTableB[i][k] = DataStream.readInt(dataStr);
                    intTableC[i][k] = DataStream.readInt(dataStr);
                    byteTableE[i][k] = DataStream.readByte(dataStr);
                    intCube[i][k][0] = DataStream.readInt(dataStr);
                    intCube[i][k][1] = DataStream.readInt(dataStr);
                }
            }

            setStage((byte) 1);
            int groupType = 0;
            if (actionType == 9) {
                if (groupCount != 0) {
                    boolean anyMembers = false;

                    int g;
                    for (g = 0; g < groupCount; ++g) {
                        if (memberCounts[g] > 0) {
                            anyMembers = true;
                            break;
                        }
                    }

                    boolean allMembers = false;

                    for (g = 0; g < groupCount; ++g) {
                        if (memberCounts[g] <= 0) {
                            allMembers = false;
                            break;
                        }

                        allMembers = true;
                    }

                    if (groupCount == ItemData.getLevelRange((short) copyerId)[1] && allMembers) {
                        groupType = 2;
                    } else if (groupCount == ItemData.getLevelRange((short) copyerId)[0] && allMembers) {
                        groupType = 2;
                    } else if (groupCount < ItemData.getLevelRange((short) copyerId)[0] && anyMembers) {
                        groupType = 1;
                    } else {
                        groupType = 0;
                    }
                }
            } else if (actionType == 10) {
                groupType = 3;
            } else if (actionType == 11) {
                groupType = 4;
            } else if (actionType == 0) {
                groupType = 5;
            }
            groupKind = groupType;

            if (isReady()) {
                Clock.setPage(69);
            }

            if (errorCode == 1 || isReady()) {
                if (getStateFlag() == 3 && errorCode != 1) {
                    lastNetTime = Clock.currentTimeMillis() / 1000L;
                    awaitingSync = true;
                } else {
                    lastNetTime = Clock.currentTimeMillis() / 1000L;
                    awaitingSync = true;
                    setStage((byte) 1);
                    enterState(groupType);
                }
            } else if (errorCode == 4 && !isReady()) {
                if (currentGroup >= copyRecords.length) {
                    currentGroup = 0;
                }

                layoutButtons();
            }
        } else if (Clock.getPage() == 69 && stage == 1 && errorCode == 1) {
            TipPanel.showMessage(TextTable.getText(1186, "", (String[][]) null));
        }

        setSelecting(false);
    }

    static void setSent(boolean sent) {
        dataReady = sent;
    }

    public static boolean getLoading() {
        return initialized;
    }

    public static int pollState() {
        if (TipPanel.openFlag) {
            if (TipPanel.handleResult() >= 0) {
                TipPanel.openFlag = false;
            }
        } else if (stage == 0) {
            int status = tick();
            if (status == 0) {
                return status;
            }
        } else {
            int option;
            if (stage == 4) {
                return tickState();
            }
            if (stage == 1) {
                return updateGroupState();
            }
            if (stage == 5) {
                if (DETAIL_MODE == 0) {
                    ScreenManager.update();
                    if (ScreenManager.isFinished()) {
                        DETAIL_MODE = 2;
                        ArmyMenuScreen.confirmAction(groupId2, 2);
                        setVisible(true);
                    }
                } else if (DETAIL_MODE == 1) {
                    option = TipPanel.handleResult();
                    if (option == 0) {
                        DETAIL_MODE = 2;
                        ArmyMenuScreen.confirmAction(groupId2, 2);
                        setVisible(true);
                    } else if (option == 1) {
                        CityCoordPage.saveAndExit();
                        Clock.setPage(6);
                    }

                    TipPanel.dialogOpen = false;
                } else if (DETAIL_MODE == 2) {
                    if (TipPanel.handleResult() >= 0) {
                        if (TipPanel.getTipText().equals(TextTable.getText(1129, "", (String[][]) null))) {
                            TipPanel.showType(TextTable.getText(1130, "", (String[][]) null), 0);
                            DETAIL_MODE = 1;
                        } else {
                            TipPanel.showNotice(TextTable.getText(1131, "", (String[][]) null));
                            sendEnterRequest();
                        }
                    }

                    TipPanel.dialogOpen = false;
                } else {
                    ScreenManager.update();
                    if (ScreenManager.isFinished()) {
                        DETAIL_MODE = 2;
                        ArmyMenuScreen.confirmAction(groupId2, 2);
                        setVisible(true);
                    }

                    TipPanel.dialogOpen = false;
                }

                TipPanel.setOpen(false);
            }
        }

        return -1;
    }

    static void advanceState(byte subState) {
        if (subState == 0) {
            exitState = 1;
            setAction((byte) 2);
            layoutPanel();
        } else if (subState == 1) {
            resetChests();
            exitState = 2;
        }
    }

    static void setSelectedIndex(int index) {
        scrollOffset2 = index;
    }

    public static void sign(String dataStr) {
        final byte result = DataStream.readByte(dataStr);
        final String message = DataStream.readString(dataStr);
        if (result == 0) {
            sendEnterRequest();
            setMode((byte) 2);
        } else {
            TipPanel.showMessage(message);
        }
    }
}

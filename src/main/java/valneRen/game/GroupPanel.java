package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.DisplayInfo;
import scriptAPI.core.FontInfo;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.Pages;
import valneRen.data.ItemData;
import valneRen.data.ItemData2;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.TipPanel;

public class GroupPanel {
    static final byte OP_THREE = 3;
    static final byte OP_FOUR = 4;
    static final byte OP_FIVE = 5;
    static byte mode;
    static boolean dirty;
    public static boolean active;
    static byte nextState;
    static final byte OP_ONE = 1;
    static final byte OP_TWO = 2;
    static final byte OP_THREE_B = 3;
    static final byte OP_FOUR_B = 4;
    static final byte FOOTER_HEIGHT = 5;
    static final byte OP_SIX = 6;
    static final byte OP_SEVEN = 7;
    static boolean busy;
    static final byte OP_EIGHT = 8;
    static final byte OP_NINE = 9;
    static final byte OP_TEN = 10;
    static final byte OP_ELEVEN = 11;
    static final byte MODE_PICK = 12;
    static final byte MODE_WAIT = 13;
    static final byte MODE_OPEN = 14;
    static int chestCount;
    static int chestRows;
    static int fieldWidth;
    static short[] itemRects;
    static short[] downArrowRect;
    static int itemOriginX;
    static int itemGap;
    static int itemsPerRow;
    static int scrollOffset;
    static int itemOriginY;
    static int selectedRow;
    static int rowCount;
    static int columnCount;
    static int cellPadding;
    static int inputMode;
    static int lastButton;
    static int scrollLimit;
    static byte action;
    static final String emptyText = "";
    static boolean hasArgs;
    static String[] infoLines;
    static final byte MODE_RESULT = 15;
    static boolean hasFocus;
    static final byte OP_SIXTEEN = 16;
    static final byte LABEL_GAP = 17;
    static final byte OP_EIGHTEEN = 18;
    static final byte ITEM_GAP = 19;
    static int chestLayoutX;
    static byte pendingAction;
    static final byte MODE_ONE = 1;
    static final byte MODE_TWO = 2;
    static short copyItemId;
    static byte panelMode;
    static int bannerIndex;
    static int buttonHeight;
    static int listIndex;
    static int copyIndex;
    static boolean confirmed;
    static int anchorX;
    static int selectedItem;
    static int boxHeightOffset;
    static final byte MODE_TWO_B = 2;
    static final byte MODE_THREE = 3;
    static final byte MODE_FOUR = 4;
    static final byte MODE_FIVE = 5;
    static short[][] cellGrid;
    static int gridRows;
    static short focusY;
    static long lastTick;
    static boolean drawPending;
    static int copyMode;
    static byte errorCode;
    static final byte TAB_ONE = 1;
    static final byte TAB_TWO = 2;
    static final byte TAB_THREE = 3;
    static final byte STATE_CLOSE = 4;
    static final byte TAB_FIVE = 5;
    static boolean loaded;
    static int groupId;
    static byte memberRole;
    static int rowHeight2;
    static int buttonCount;
    static boolean animating;
    static int barWidth;
    static short[] headerRect;
    static short[] chapterRect;
    static int listSelected;
    static int firstAction;
    static int listCountBefore;
    static int listAreaHeight;
    static int entryIndex;
    static int marginY;
    static int setRowHeight;
    static int listOffsetX;
    static int listOffsetY;
    static boolean[] setChecks = {false, false, false, false, true};
    static byte copyTargetIndex;
    static byte exitState;
    static final byte MODE_ONE_B = 1;
    static int focusArea;
    static short[] selectLeftRect;
    static short[] selectRightRect;
    public static final byte CMD_ZERO = 0;
    public static final byte CMD_ONE = 1;
    public static final byte CMD_TWO = 2;
    public static final byte CMD_THREE = 3;
    public static final byte CMD_FOUR = 4;
    public static final byte CMD_FIVE = 5;
    public static final byte CMD_SIX = 6;
    public static final byte CMD_SEVEN = 7;
    public static final byte CMD_EIGHT = 8;
    public static final byte CMD_NINE = 9;
    public static final byte CMD_TEN = 10;
    public static final byte CMD_ELEVEN = 11;
    public static byte actionType;
    public static byte actionSubType;
    public static short selectedIdx = -1;
    public static short selectedId;
    public static byte actionType2;
    static byte actionSubtype;
    public static short[] chestTypes;
    public static String[] groupNames;
    public static short[] chestIcons;
    public static short[] chestLabels;
    public static short[] chestNames;
    static int createMode;
    static int focusIndex;
    static int listIndex2;
    static long lastActionTime;
    static long lastNetTime;
    static short[] leftButtonRect;
    static short[] centerButtonRect;
    static short[] rectC;
    static int columnIndex;
    static int rowOffset;
    static int colOffset;
    static int panelWidth;
    static int copyCount;
    static int panelX;
    static int panelY;
    static int columnGap;
    static int btnWidth;
    static int scrollOffset2;
    static String itemGroupInfoKey = "itemlistgrounpinfo";
    static int countX;
    static String detailCommandKey = "generaldetailcom";
    static String detailKey = "generaldetaillist";
    static int iconSize;
    static int currentGroup;
    static int detailIndex;
    public static final byte DETAIL_ZERO = 0;
    public static final byte DETAIL_ONE = 1;
    public static final byte DETAIL_TWO = 2;
    public static final byte DETAIL_THREE = 3;
    public static final byte DETAIL_FOUR = 4;
    public static final byte FLAG_ONE = 1;
    public static final byte FLAG_ZERO = 0;
    public static long[] ids;
    public static String[] memberNames;
    public static String[] descList;
    public static long[] costList;
    public static long[] imageIds;
    static long groupId2;
    static byte dataState;
    static short dataFlags;
    static int dataLimit;
    static boolean dataReady;
    static int attackCount;
    static int dataEnd;
    static long createTime;
    static byte dataKind;
    static boolean hasNote;
    static byte[] byteBuffer;
    public static boolean[] chapterUnlocked;
    public static short[][] chestLinks;
    public static boolean[][] chestLinkEnabled;
    public static byte[][] byteTable;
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
    public static int copyCount2;
    public static int copyGroupId;
    public static String groupTag;
    public static int groupCount;
    public static int[] memberCounts;
    public static int groupKind;
    static int bottomY;
    static String[] memberNames2;
    static short groupLevel;
    static int frameCount;
    static final short MAGIC_CODE = 1644;
    static int bufferSize;
    static int[] colors;
    static short[] panelRect;
    static short[] panelRect2;
    static int panelWidth2;
    static boolean leaveRequested;
    static boolean joined;
    static byte stage;
    static final byte STATE_ZERO = 0;
    static final byte STATE_ONE = 1;
    static final byte STATE_TWO = 2;
    static int screenWidth = DisplayInfo.getWidth();
    static int screenHeight = DisplayInfo.getHeight();
    static int lineHeight = FontInfo.getHeight();
    static int contentWidth = ScreenInfo.panelWidth - 15;
    static int gapX = screenWidth * 5 / 240;
    static int gapY = screenHeight * 5 / 320;
    static int buttonWidth = gapX * 2 + 40;
    static int wideButtonWidth = gapX * 2 + 60;
    static int bottomPad = ScreenInfo.scaledHeight(8);
    static int tickCount = 0;
    static boolean firstOpen = true;
    static byte tabIndex = 0;
    static byte subState = 0;
    static byte selectMode = 0;
    static String groupBackgroundKey = "copyergroupbakimage";
    static boolean listDirty = false;
    static boolean listReady = false;
    static String uniteListKey = "copyunitelist";
    static String chooseCommandKey = "copyerchoosecom";
    static String chooseSelectKey = "copyerchoosesel";
    static String infoPanelKey = "copyerinfopanel";
    static int rowHeight = 30;
    static boolean showInfo = false;
    static String panelName = "";
    static String chooseInfoKey = "chooseselinfopanel";
    static int listRowCount = 30;
    static String detailText = "";
    static String guideListKey = "copyergongluelist";
    static String createSelectKey = "createselectcom";
    static String createListKey = "createcopyerlist";
    static String createCommandKey = "createcopyercom";
    static String createJoinKey = "createcopyerjoincom";
    static boolean createOpen = false;
    static boolean joinOpen = false;
    static String groupSetKey = "creategroupsetcom";
    static boolean[] tabChecks = {false, false, false};
    static byte tabSelected = 0;
    static String treasureCommandKey = "winopentrecom";
    static String treasureListKey = "winopentrelist";
    static String createGroupKey = "creategroupcom";
    static String createGroupListKey = "creategrouplist";
    static boolean needsReload = true;
    static boolean reloading = false;
    static String baseText = "";
    static String extraText = "";

    static void layoutPanel() {
        hasArgs = false;
        int panelLeft = panelRect2[0] + 5;
        int panelTop = panelRect2[1] + ScreenInfo.scaledHeight(1);
        int panelWidthC = (panelRect2[2] - panelWidth2) - 10;
        int panelHeightC = panelRect2[3] - ScreenInfo.scaledHeight(1);
        MenuGroup.removeGroup(panelName, true);
        int buttonW = TipPanel.buttonWidth(17);
        int buttonH = TipPanel.buttonHeight(17);
        String infoText = "";
        if (action == 0) {
            String[] buttonIds = {"", "", ""};
            CommandBuffer.define(buttonIds[0], 40, 2546, 2546, "", buttonW);
            CommandBuffer.define(buttonIds[1], 8, 1023, 1023, "", buttonW);
            CommandBuffer.define(buttonIds[2], 40, 2547, 2547, "", buttonW);
            if (MenuGroup.getCount(panelName) == 0) {
                MenuGroup.add(panelName, buttonIds[0], panelRect[0] + 25, ((panelRect[1] + panelRect[3]) - 15) - buttonH);
                MenuGroup.add(panelName, buttonIds[1], ((panelWidthC - ScreenInfo.scaledWidth(8)) / 2) + panelLeft, (panelTop + panelHeightC) - 5 - buttonH);
                MenuGroup.add(panelName, buttonIds[2], ((panelRect[0] + panelRect[2]) - 25) - buttonW, ((panelRect[1] + panelRect[3]) - 15) - buttonH);
            }
            detailText = ItemData.getDescription(chestLinks[listIndex][selectedItem]);
            inputMode = 1;
        } else if (action == 1) {
            String[] buttonIds2 = {"", "", "", ""};
            CommandBuffer.define(buttonIds2[0], 40, 2743, 2743, "", buttonW);
            CommandBuffer.define(buttonIds2[1], 40, 5978, 5978, "", buttonW);
            CommandBuffer.define(buttonIds2[2], 40, 3707, 3707, "", buttonW);
            CommandBuffer.define(buttonIds2[3], 40, 2547, 2547, "", buttonW);
            if (MenuGroup.getCount(panelName) == 0) {
                MenuGroup.add(panelName, buttonIds2[0], panelRect[0] + 25, ((panelRect[1] + panelRect[3]) - 15) - buttonH);
                MenuGroup.add(panelName, buttonIds2[1], ScreenInfo.panelX + 5 + buttonW + ((ScreenInfo.panelWidth - (buttonWidth * 4)) - 10) / 3, ((ScreenInfo.panelY + ScreenInfo.panelHeight) - 5) - bottomPad);
                MenuGroup.add(panelName, buttonIds2[2], ScreenInfo.panelX + 5 + ((((ScreenInfo.panelWidth - (buttonWidth * 4)) - 10) / 3) + buttonWidth) * 2, ((ScreenInfo.panelY + ScreenInfo.panelHeight) - 5) - bottomPad);
                MenuGroup.add(panelName, buttonIds2[3], ((panelRect[0] + panelRect[2]) - 25) - buttonW, ((panelRect[1] + panelRect[3]) - 15) - buttonH);
            }
            detailText = ItemData.getDescription(chestLinks[listIndex][selectedItem]);
            chapterIds = setRowsForChapter(chestLinks[listIndex][selectedItem]);
            inputMode = 1;
        } else if (action == 2) {
            String[] buttonIds3 = {"", ""};
            CommandBuffer.define(buttonIds3[0], 40, 3523, 3523, "", buttonW);
            if (MenuGroup.getCount(panelName) == 0) {
                MenuGroup.add(panelName, buttonIds3[0], PopupPanel.rect[0] + PopupPanel.rect[2] - buttonW, PopupPanel.buttonY);
            }
            if (getMode() != 2 || actionType != 3) {
                detailText = baseText;
                infoText = (detailText + TextTable.get(1138, "", (String[][]) null)) + TextTable.get(1139, "", (String[][]) null) + TextTable.get(1140, "", (String[][]) null) + TextTable.get(1141, "", (String[][]) null) + "\n" + (hasNote && actionType != 3 ? TextTable.get(1142, "", (String[][]) null) + "" + extraText : emptyText);
            } else {
                detailText = baseText + TextTable.get(1137, "", (String[][]) null) + "\n" + ItemData.getInfo(chestLinks == null ? groupLevel : chestLinks[listIndex][selectedItem]);
                infoText = detailText;
            }
            inputMode = 1;
        }
        if (action == 2) {
            InfoPanelCache.reset(chooseInfoKey);
            short[] panelRectB = {};
            InfoPanelCache.getRect(chooseInfoKey, panelRectB);
            scrollLimit = ScreenInfo.textHeight(infoText, panelRectB[2]) + (lineHeight * 4) + 20;
            InfoPanelCache.setSize(chooseInfoKey, panelRectB[2], scrollLimit);
            ExpeditionPanel.refresh(14, -1);
            return;
        }
        InfoPanelCache.reset(chooseInfoKey);
        short[] panelRectC = {};
        InfoPanelCache.getRect(chooseInfoKey, panelRectC);
        int addH = (action != 2 || !(actionType == 4 || actionType == 5)) ? 0 : 1;
        int textH = ScreenInfo.textHeight(addH == 0 ? detailText : infoText, panelRectC[2]);
        scrollLimit = (addH != 0 ? lineHeight * 3 : lineHeight * 5) + textH + 10;
        InfoPanelCache.setSize(chooseInfoKey, panelRectC[2], scrollLimit);
        ExpeditionPanel.refresh(14, -1);
    }

    static int updateInput() {
        int result = 0;
        if (hasArgs) {
            handleSelectionResult();
            return -1;
        }
        if (ExpeditionPanel.enabled && (AppState.get() == 3 || AppState.get() == 3)) {
            ExpeditionPanel.close();
            return -1;
        }
        if (TipPanel.getOpenState() == 0) {
            Pages.refresh();
        }
        if (action == 2) {
            if (PopupPanel.handleInput() == 0) {
                return result;
            }
        } else {
            ExpeditionPanel.close();
        }
        int state = ScreenInfo.currentAction();
        if (state == 0) {
            int topY = ((ScreenInfo.panelY + 10) + ImageDrawer.getHeight(2933, 0)) + listRowCount + 10;
            int listH = (((ScreenInfo.panelY + ScreenInfo.panelHeight) - 4) - bottomPad) - 5 - topY;
            if (inputMode == 1 && MenuGroup.getSelected(panelName) == 0 && InputState.isPressed(1)) {
                if (scrollLimit > listH - listRowCount) {
                    inputMode = 0;
                }
                InputState.clear();
            } else if (inputMode == 1 && MenuGroup.getSelected(panelName) == MenuGroup.getItemCount(panelName) - 1 && InputState.isPressed(2)) {
                InputState.clear();
            }
            if (InputState.isPressed(131072)) {
                ScreenInfo.resetScroll();
                MenuGroup.setSelected(panelName, 0);
                InputState.clear();
            } else if (InputState.isPressed(262144)) {
                ScreenInfo.resetScroll();
                MenuGroup.setSelected(panelName, MenuGroup.getItemCount(panelName) - 1);
                InputState.clear();
            }
            String num = MenuGroup.handleInput(panelName, inputMode == 1 ? 3 : 2);
            lastButton = MenuGroup.getSelected(panelName);
            if (num.endsWith("2")) {
                state = 2;
            } else if (num.endsWith("1")) {
                inputMode = 1;
                return -1;
            }
            int trigMode = InfoPanelCache.handleInput(chooseInfoKey, 3);
            // text taller than the list area: give focus back to the buttons once scrolled to the end
            if (scrollLimit > listH - listRowCount && (trigMode == 2 || InfoPanelCache.getState(chooseInfoKey)[3] >= InfoPanelCache.getState(chooseInfoKey)[7])) {
                inputMode = 1;
                if (trigMode == 2) {
                    InputState.clear();
                }
            }
        }
        if (state == 2) {
            if (getMode() == 0) {
                if (lastButton == 0) {
                    if (ExpeditionPanel.getRemaining() <= 0) {
                        ScreenInfo.showMessage(TextTable.get(617, "", (String[][]) null), 1);
                        return -1;
                    }
                    GeneralPanel.currentPage = ScriptPageCache.getPage(0);
                    nextState = 7;
                    setRefreshing(false);
                    if (ExpeditionPanel.selectedPage == -1) {
                        ExpeditionPanel.selectPage(ScriptPageCache.getPage(0));
                    }
                    ExpeditionPanel.request(ExpeditionPanel.getCurrent(), 14, packKey(chestLinks[listIndex][selectedItem], 4, 0, -1L), (TextTable.get(947, "", (String[][]) null) + "") + ItemData.getName(chestLinks[listIndex][selectedItem]) + "");
                    return -1;
                } else if (lastButton == 1) {
                    nextState = 9;
                    openList();
                    return -1;
                } else if (lastButton != 2) {
                    return -1;
                } else {
                    return 0;
                }
            } else if (getMode() == 1) {
                if (lastButton == 0) {
                    nextState = 4;
                    layoutList();
                    return -1;
                } else if (lastButton == 1) {
                    if (ExpeditionPanel.getRemaining() <= 0) {
                        ScreenInfo.showMessage(TextTable.get(617, "", (String[][]) null), 1);
                        return -1;
                    }
                    nextState = 19;
                    String subName = ItemData2.getName(ItemData.getRequirements(chestLinks[listIndex][selectedItem])[0][0]).equals(emptyText) ? TextTable.get(2285, "", (String[][]) null) : ItemData2.getName(ItemData.getRequirements(chestLinks[listIndex][selectedItem])[0][0]);
                    String sub = "" + (int) ItemData.getRequirements(chestLinks[listIndex][selectedItem])[0][1];
                    setPendingAction(TextTable.get(1143, "", new String[][]{new String[]{"", subName}, new String[]{"", "" + sub}}), chestLinks[listIndex][selectedItem]);
                    return -1;
                } else if (lastButton == 2) {
                    nextState = 9;
                    openList();
                    return -1;
                } else if (lastButton != 3) {
                    return -1;
                } else {
                    return 0;
                }
            } else if (getMode() != 2 || lastButton != 0) {
                return -1;
            } else {
                actionSubType = -1;
                if (actionType != 3) {
                    GameState.refresh();
                    boolean isExpedition = false;
                    int roleIndex = 0;
                    int i = 0;
                    // look up the entry that belongs to this group level
                    while (true) {
                        if (i >= GameState.entryCount) {
                            break;
                        } else if (GameState.entries[i][0] == groupLevel) {
                            isExpedition = true;
                            roleIndex = i;
                            break;
                        } else {
                            i++;
                        }
                    }
                    if (PlatformInfo.getChannel().equals("003")) {
                        ScreenInfo.showTip(TextTable.get(1144, "", (String[][]) null));
                        sendLeaveRequest();
                    } else if ((isExpedition && GameState.entries[roleIndex][3] == 1) || LoginFlow.isSpecialChannel2() || PlatformInfo.getAccount().equals(emptyText) || PlatformInfo.getUserName().equals("GMFive")) {
                        ScreenInfo.showTip(TextTable.get(1144, "", (String[][]) null));
                        sendLeaveRequest();
                    } else {
                        exitState = 5;
                        ResourceNames.load(true);
                        selectMode = 0;
                        ScreenManager.open(ItemData.getScene(groupLevel));
                        active = true;
                        ScreenManager.setState(-1);
                        GameState.markEntry(groupLevel, GameState.entries, 3, GameState.entryCount);
                    }
                } else {
                    ScreenInfo.showTip(TextTable.get(1144, "", (String[][]) null));
                    sendLeaveRequest();
                }
                return -1;
            }
        }
        return -1;
    }

    static byte getMode() {
        return action;
    }

    static void clearStage() {
    }

    static void resetStage() {
    }

}

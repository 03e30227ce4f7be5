package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.Renderer;
import valneRen.Clock;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;

public class CityPanel {

    static short[] battleLabelBounds;

    static int sceneState;

    static final byte MODE_SELECT = 1;

    static final byte MODE_CONFIRM = 2;

    static final byte KEY_CODE_K = 75;

    static final byte KEY_CODE_I = 73;

    static byte cursorMode;

    static final byte ACTION_CLOSE = 89;

    static final byte confirmCode = 88;

    static int cursorIndex;

    static final int STATE_NONE = 0;
    static final int roleLeader = 1;
    static final int stateTwo = 2;
    static final int stateThree = 3;
    static final int roleMember = 4;

    static short[][] labelRows;
    static byte labelMode;
    static String battleTitle;
    static byte labelState;
    static short labelX;
    static short labelY;
    static String labelText;
    static String labelHint;
    static int reportCount;

    static long cityId3;
    static String cityName2;

    public static boolean competitionOpen;

    static int pageCounter;

    static short[] labelBounds;
    static int[] joinListBounds;
    static int compMenuIndex;
    static int rowHeight;
    static int selectedRow;
    static int selectedSlot;
    static int dropSlot;

    public static int[] buttonRectMain;

    static int optionSelected;

    static boolean hasNoWait;

    static int joinListMode;
    static int accessListState;
    static int[] accessListBounds;
    static boolean accessListFilled;

    static int[] itemSlots;

    static int[] optionBoundsC;

    static int rowHeightBig;
    static int battleFlag;

    static byte inputResult;

    static int battleSubState;
    static int battleMode;

    static long[] eventStarts;
    static boolean[] battleEnded;

    static long expireTime;

    static short[][] accessEntries;

    static int infoIndex;

    static int screenWidth = Renderer.getScreenWidth();
    static int screenHeight = Renderer.getScreenHeight();
    static int fixSizeUnit = CityPanel.screenWidth * 5 / 240;
    static int popupGap = 0;
    static int buttonWidth = CityPanel.fixSizeUnit * 2 + 40;
    static int popupItemCount = 2;
    public static boolean busy2 = false;

    static final short[][] emptyRows = {};

    static String[] popupTexts = {"", ""};
    static String popupId = "proPopup";
    static short[][] popupRects = {};

    static int processJoinListInput() {
        int resultFlag = 0;
        selectedSlot = ItemList.getFocusIndex("JoinBallteList");
        dropSlot = selectedSlot;
        if (InputState.isTouchedIn(1, joinListBounds[0], joinListBounds[1], joinListBounds[2], joinListBounds[3])) {
            joinListMode = 1;
            TipPanel.startPress(joinListBounds[0], joinListBounds[1],
                    joinListBounds[2], joinListBounds[3]);
        } else if (InputState.isKeyPressed(262144)) {
            joinListMode = 1;
            TipPanel.markTime();
        }

        int stateFlag;
        if (joinListMode != STATE_NONE) {
            if (InputState.isKeyPressed(1)) {
                if (joinListMode == 1) {
                    joinListMode = STATE_NONE;
                }
                InputState.clearKeys();
                stateFlag = 0;
            } else if (InputState.isKeyPressed(65536)) {
                TipPanel.markTime();
                InputState.clearKeys();
                stateFlag = 1;
            } else if (InputState.isKeyPressed(2)) {
                if (joinListMode == 1) {
                    joinListMode = STATE_NONE;
                }
                stateFlag = 0;
                InputState.clearKeys();
            } else {
                stateFlag = 0;
            }
        } else {
            stateFlag = 0;
        }

        // values >= 10000 mark a confirmed row
        selectedRow = ItemList.handleInput("JoinBallteList", 3);
        if (ItemList.getItemCount("JoinBallteList") != 0) {
            if (selectedRow >= 10000) {
                selectedRow -= 10000;
                joinListMode = STATE_NONE;
                stateFlag = 1;
            } else if (selectedRow == ItemList.getItemCount("JoinBallteList")) {
                selectedRow = ItemList.getItemCount("JoinBallteList") - 1;
                if (selectedRow == ItemList.getItemCount("JoinBallteList") - 1) {
                    joinListMode = 1;
                }
            } else if (selectedRow == -1) {
                selectedRow = 1;
                joinListMode = 1;
            } else if (selectedRow <= -100) {
                selectedRow = -selectedRow - 100;
                joinListMode = STATE_NONE;
            }
        } else if (selectedRow == 0) {
            joinListMode = STATE_NONE;
        }

        if (stateFlag != 0) {
            if (joinListMode == STATE_NONE) {
                return resultFlag;
            }
            if (joinListMode == 1) {
                return 1;
            }
        }
        return -1;
    }

    static void drawJoinList() {
        TipPanel.drawSlot(joinListBounds[0], joinListBounds[1], 40,
                joinListBounds[2], 2547, joinListMode == 1);
        if (ItemList.getItemCount("JoinBallteList") == 0) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5 + GameDialogs.lineHeight,
                    GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight);
            TipPanel.drawOutlinedText(TextTable.getText(5, "", null),
                    GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + GameDialogs.lineHeight + 10,
                    13421772, 0, 0);
        } else {
            short[] metrics = ItemList.getMetrics("JoinBallteList");
            short left = metrics[0];
            short top = metrics[1];
            short inset = metrics[2];
            short height = metrics[3];
            TipPanel.drawLabelText(TextTable.getText(272, "", null) + ItemList.getItemCount("JoinBallteList"),
                    GameDialogs.panelRect[0], GameDialogs.bottomY + (TipPanel.iconHeight(40) - Graphics.getFontHeight()) / 2,
                    0, 3407667);
            int clipWidth = inset + (ItemList.drawScrollBar("JoinBallteList", left + inset, top + 5, height - 10) ? 0 : 20);
            int[] savedClip = Graphics.getClip();
            Graphics.setClip(left, top, clipWidth, height);
            int scrollBase = top - metrics[4];
            for (int i = 0; i < ItemList.getItemCount("JoinBallteList"); i++) {
                int itemY = ItemList.getItemY("JoinBallteList", i);
                if (itemY - metrics[4] < metrics[3]
                        && itemY - metrics[4] + metrics[5] / ItemList.getItemCount("JoinBallteList") - 3 > 0) {
                    TipPanel.drawFramed(5, left, scrollBase + itemY, clipWidth, rowHeight);
                    if (selectedRow == i && joinListMode == STATE_NONE) {
                        TipPanel.drawFramed(3, left - 2, scrollBase - 2 + itemY,
                                clipWidth + 4, rowHeight + 4);
                    }
                    drawCampaignSlot(i, left + 5, itemY + scrollBase, clipWidth - 10, rowHeight);
                }
            }
            Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    static void initAccessList() {
        accessEntries = null;
        accessListFilled = false;
        int btnW = TipPanel.iconWidth(40);
        TipPanel.iconWidth(41);
        int btnH = TipPanel.iconHeight(40);
        accessListBounds = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnW,
                GameDialogs.bottomY, btnW, btnH};
        selectedRow = STATE_NONE;
        accessListState = STATE_NONE;
        ItemList.remove("AccessSupportList");
        rowHeight = Graphics.getFontHeight() * 3;
        if (rowHeight < 60) {
            rowHeight = 60;
        }
        ItemList.create("AccessSupportList", new short[]{
            (short) (GameDialogs.panelRect[0] + 5),
            (short) (GameDialogs.panelRect[4] + 5),
            (short) (GameDialogs.panelRect[2] - 30),
            (short) (GameDialogs.panelRect[5] - 10)
        });
    }

    static void fillAccessList() {
        for (int i = 0; i < accessEntries[0].length; i++) {
            ItemList.addItem("AccessSupportList", rowHeight);
        }
        ItemList.setFocusIndex("AccessSupportList", 0);
    }

    static int handleAccessListInput() {
        int resultFlag = 1;
        if (GameDialogs.handleNav() != 0) {
            if (accessEntries != null && accessEntries[0] != null && !accessListFilled) {
                fillAccessList();
                accessListFilled = true;
            }
            selectedSlot = ItemList.getFocusIndex("AccessSupportList");
            int touchState = TipPanel.checkState();
            int stateFlag;
            if (touchState == STATE_NONE) {
                if (InputState.isTouchedIn(1, accessListBounds[0], accessListBounds[1], accessListBounds[2], accessListBounds[3])) {
                    accessListState = 1;
                    TipPanel.startPress(accessListBounds[0], accessListBounds[1],
                            accessListBounds[2], accessListBounds[3]);
                } else if (InputState.isKeyPressed(262144)) {
                    accessListState = 1;
                    TipPanel.markTime();
                }

                if (accessListState != STATE_NONE) {
                    if (InputState.isKeyPressed(1)) {
                        if (accessListState == 1) {
                            accessListState = STATE_NONE;
                        }
                        InputState.clearKeys();
                        stateFlag = STATE_NONE;
                    } else if (InputState.isKeyPressed(65536)) {
                        InputState.clearKeys();
                        stateFlag = 1;
                    } else if (InputState.isKeyPressed(2)) {
                        if (accessListState == 1) {
                            accessListState = STATE_NONE;
                        }
                        stateFlag = STATE_NONE;
                        InputState.clearKeys();
                    } else {
                        stateFlag = STATE_NONE;
                    }
                } else {
                    stateFlag = STATE_NONE;
                }

                selectedRow = ItemList.handleInput("AccessSupportList", 3);
                if (ItemList.getItemCount("AccessSupportList") != 0) {
                    if (selectedRow >= 10000) {
                        selectedRow -= 10000;
                        accessListState = STATE_NONE;
                        stateFlag = 1;
                    } else if (selectedRow == ItemList.getItemCount("AccessSupportList")) {
                        selectedRow = ItemList.getItemCount("AccessSupportList") - 1;
                        if (selectedRow == ItemList.getItemCount("AccessSupportList") - 1) {
                            accessListState = STATE_NONE;
                        }
                    } else if (selectedRow == -1) {
                        selectedRow = 1;
                        accessListState = 1;
                    } else if (selectedRow <= -100) {
                        selectedRow = -selectedRow - 100;
                        accessListState = STATE_NONE;
                    }
                }
            } else {
                stateFlag = STATE_NONE;
            }

            if (!accessListFilled) {
                TipPanel.enableGlass();
            }
            if (stateFlag != 0 || touchState == 2) {
                if (accessListState == 1) {
                    return STATE_NONE;
                }
                if (accessListState == STATE_NONE) {
                    return resultFlag;
                }
            }
            resultFlag = -1;
        }
        return resultFlag;
    }

    static void drawAccessList() {
        GameDialogs.showStateMenu((short) 304);
        TipPanel.drawSlot(accessListBounds[0], accessListBounds[1], 40,
                accessListBounds[2], 2547, accessListState == 1);
        if (ItemList.getItemCount("AccessSupportList") == 0) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
                    GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
            TipPanel.drawOutlinedText(!accessListFilled
                    ? TextTable.getText(53, "", null)
                    : TextTable.getText(276, "", null),
                    GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10,
                    13421772, 0, 0);
        } else {
            short[] metrics = ItemList.getMetrics("AccessSupportList");
            short left = metrics[0];
            short top = metrics[1];
            short inset = metrics[2];
            short height = metrics[3];
            int clipWidth = inset + (ItemList.drawScrollBar("AccessSupportList", left + inset, top + 5, height - 10) ? 0 : 20);
            int[] savedClip = Graphics.getClip();
            Graphics.setClip(left, top, clipWidth, height);
            for (int i = 0; i < ItemList.getItemCount("AccessSupportList"); i++) {
                int itemY = ItemList.getItemY("AccessSupportList", i);
                if (itemY - metrics[4] < metrics[3]
                        && itemY - metrics[4] + metrics[5] / ItemList.getItemCount("AccessSupportList") - 3 > 0) {
                    TipPanel.drawFramed(5, left, top + itemY, clipWidth, rowHeight);
                    if (selectedRow == i && accessListState == STATE_NONE) {
                        TipPanel.drawFramed(3, left - 2, top - 3 + itemY,
                                clipWidth + 4, rowHeight + 6);
                    }
                    drawOfficeSlot(i, left + 5, itemY + top, clipWidth - 10, rowHeight);
                }
            }
            Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    static void initBattleLabel() {
        labelBounds = new short[4];
        labelBounds[0] = GameDialogs.panelRect[0];
        labelBounds[1] = GameDialogs.panelRect[4];
        labelBounds[2] = GameDialogs.panelRect[2];
        labelBounds[3] = GameDialogs.panelRect[5];
        battleLabelBounds = new short[]{
            (short) (labelBounds[0] + 5), (short) (labelBounds[1] + GameDialogs.lineHeight + 5),
            (short) (labelBounds[2] - 10), (short) (labelBounds[3] - GameDialogs.lineHeight - 10)
        };
        TabControl.remove("battle_lablname");
        TabControl.create("battle_lablname", labelBounds);
        for (int i = 0; i < emptyRows.length; i++) {
            TabControl.addTab("battle_lablname", emptyRows[i], null, false, (byte) 44);
        }
        battleSubState = STATE_NONE;
        battleMode = -1;
    }

    static int updateBattleLabel() {
        if (GameDialogs.handleNav() == 0) {
            pageCounter = STATE_NONE;
        } else {
            int touchState = TipPanel.checkState();
            int pressed;
            if (touchState == 0) {
                TabControl.handleInput("battle_lablname", 3);
                int selected = TabControl.getSelectedIndex("battle_lablname");
                if (InputState.isKeyPressed(65536)) {
                    pressed = 1;
                    InputState.clearKeys();
                } else {
                    pressed = STATE_NONE;
                }
                if (selected == battleMode) {
                    int result = battleMode == STATE_NONE ? handleBattleOptionInput()
                            : (battleMode == 1 ? handleBattleInfoInput() : -1);
                    if (result == STATE_NONE) {
                        battleSubState = STATE_NONE;
                    }
                } else {
                    battleMode = selected;
                    if (battleMode == STATE_NONE) {
                        initBattleOptions();
                    } else if (battleMode == 1) {
                        initBattleInfoList();
                    }
                }
            } else {
                pressed = STATE_NONE;
            }
            if ((touchState == 2 || pressed != 0) && battleSubState == STATE_NONE) {
                if (battleMode == STATE_NONE) {
                    runBattleOption();
                } else if (battleMode == 1) {
                    runBattleInfoAction();
                }
            }
            if (getRemainingTime() == 0L && !busy2) {
                sendCampaignRoleList(cityId3, cityName2);
                sendCampaignInfo(cityId3, cityName2);
                busy2 = true;
            }
            if (busy2) {
                TipPanel.enableGlass();
            }
        }
        return -1;
    }

    static void runBattleOption() {
        if (optionSelected == 1) {
            inputResult = 64;
            ExpeditionPanel.enterExpedition(null, 13, cityId3, cityName2);
        } else if (optionSelected == 2) {
            TipPanel.showWithMode(TextTable.getText(284, "", null), 1);
        } else if (optionSelected == STATE_NONE) {
            pageCounter = STATE_NONE;
            layoutCityInfo();
        }
    }

    static void runBattleInfoAction() {
        if (battleFlag == STATE_NONE) {
            ArmyMenuScreen.confirmAction(eventStarts[selectedSlot], 2);
        } else if (battleFlag == 1) {
            InputState.clearKeys();
            MenuGroup.clearAll();
            CommandBuffer.clearAll();
            Clock.navigateBack();
        }
    }

    static void drawBattleLabel() {
        TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 894, false);
        GameDialogs.drawSelection();
        TabControl.draw("battle_lablname");
        if (battleMode == STATE_NONE) {
            drawBattleOptions();
        } else if (battleMode == 1) {
            drawBattleInfoList();
        }
    }

    static void initBattleOptions() {
        int btnW = TipPanel.iconWidth(40);
        int btnWide = TipPanel.iconWidth(41);
        int btnH = TipPanel.iconHeight(40);
        buttonRectMain = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnW, GameDialogs.bottomY, btnW, btnH};
        itemSlots = new int[]{GameDialogs.panelRect[0], GameDialogs.bottomY, btnWide, btnH};
        optionBoundsC = new int[]{GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnW) / 2, GameDialogs.bottomY, btnW, btnH};
        optionSelected = STATE_NONE;
    }

    static int handleBattleOptionInput() {
        int resultFlag = 0;
        int stateFlag;
        if (InputState.isTouchedIn(1, buttonRectMain[0], buttonRectMain[1], buttonRectMain[2], buttonRectMain[3])) {
            optionSelected = STATE_NONE;
            TipPanel.startPress(buttonRectMain[0], buttonRectMain[1], buttonRectMain[2], buttonRectMain[3]);
            stateFlag = 0;
        } else if (InputState.isKeyPressed(262144)) {
            optionSelected = STATE_NONE;
            TipPanel.markTime();
            stateFlag = 0;
        } else if (InputState.isTouchedIn(1, itemSlots[0], itemSlots[1], itemSlots[2], itemSlots[3])) {
            optionSelected = 1;
            TipPanel.startPress(itemSlots[0], itemSlots[1], itemSlots[2], itemSlots[3]);
            stateFlag = 0;
        } else if (InputState.isKeyPressed(131072)) {
            optionSelected = 1;
            TipPanel.markTime();
            stateFlag = 0;
        } else if (InputState.isTouchedIn(1, optionBoundsC[0], optionBoundsC[1], optionBoundsC[2], optionBoundsC[3])) {
            optionSelected = stateTwo;
            TipPanel.startPress(optionBoundsC[0], optionBoundsC[1], optionBoundsC[2], optionBoundsC[3]);
            stateFlag = 0;
        } else if (InputState.isKeyPressed(65536)) {
            InputState.clearKeys();
            stateFlag = 1;
        } else if (InputState.isKeyPressed(2)) {
            if (optionSelected != STATE_NONE) {
                if (optionSelected == 1) {
                    optionSelected = stateTwo;
                } else if (optionSelected == stateTwo) {
                    optionSelected = STATE_NONE;
                }
            }
            InputState.clearKeys();
            stateFlag = 0;
        } else if (InputState.isKeyPressed(1)) {
            if (optionSelected == STATE_NONE) {
                optionSelected = stateTwo;
            } else if (optionSelected == 1) {
                // no change
            } else if (optionSelected == stateTwo) {
                optionSelected = 1;
            }
            stateFlag = 0;
            InputState.clearKeys();
        } else {
            stateFlag = 0;
        }

        if (stateFlag != 0) {
            if (optionSelected == STATE_NONE) {
                return resultFlag;
            }
            if (optionSelected == 1) {
                return 1;
            }
            if (optionSelected == stateTwo) {
                return stateTwo;
            }
        }
        return -1;
    }

    static void drawBattleOptions() {
        String text;
        if (expireTime <= 0L) {
            hasNoWait = true;
        } else {
            hasNoWait = false;
        }
        if (hasNoWait) {
            text = TextTable.getText(53, "", null);
        } else {
            text = TextTable.getText(285, "", null) + TipPanel.formatDuration(getRemainingTime() / 1000L) + TextTable.getText(286, "", null);
        }
        TipPanel.drawFramed(5, battleLabelBounds[0], battleLabelBounds[1],
                battleLabelBounds[2], battleLabelBounds[3]);
        TipPanel.drawTextWithShadow(text, battleLabelBounds[0] + 5, battleLabelBounds[1] + 5,
                battleLabelBounds[0] + 5, battleLabelBounds[1] + 5,
                battleLabelBounds[2] - 10, battleLabelBounds[3] - 10,
                GameDialogs.colors[STATE_NONE], STATE_NONE);
        TipPanel.drawSlot(buttonRectMain[0], buttonRectMain[1], 40,
                buttonRectMain[2], 2547, optionSelected == STATE_NONE);
        TipPanel.drawSlot(itemSlots[0], itemSlots[1], 41,
                itemSlots[2], 2675, optionSelected == 1);
        TipPanel.drawSlot(optionBoundsC[0], optionBoundsC[1], 40,
                optionBoundsC[2], 3255, optionSelected == stateTwo);
    }

    static void initBattleInfoList() {
        int btnW = TipPanel.iconWidth(40);
        int btnH = TipPanel.iconHeight(40);
        joinListBounds = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnW,
                GameDialogs.bottomY, btnW, btnH};
        resetReportList();
        selectedRow = STATE_NONE;
        battleFlag = STATE_NONE;
        int menuCount = compMenuIndex;
        ItemList.remove("battleinfolist");
        rowHeight = Graphics.getFontHeight() * 3;
        rowHeightBig = Graphics.getFontHeight() * 6;
        if (rowHeight < 60) {
            rowHeight = 60;
        }
        int result = ItemList.create("battleinfolist", new short[]{
            (short) (battleLabelBounds[0] + 5),
            (short) (battleLabelBounds[1] + 5),
            (short) (battleLabelBounds[2] - 30),
            (short) (battleLabelBounds[3] - 10)
        });
        if (result == 0) {
            for (int i = 0; i < menuCount; i++) {
                if (!battleEnded[i]) {
                    ItemList.addItem("battleinfolist", rowHeightBig);
                } else {
                    ItemList.addItem("battleinfolist", rowHeight);
                }
            }
        }
        ItemList.setFocusIndex("battleinfolist", STATE_NONE);
    }

    static int handleBattleInfoInput() {
        int resultFlag = -1;
        selectedSlot = ItemList.getFocusIndex("battleinfolist");
        if (InputState.isTouchedIn(1, joinListBounds[0], joinListBounds[1], joinListBounds[2], joinListBounds[3])) {
            battleFlag = 1;
            TipPanel.startPress(joinListBounds[0], joinListBounds[1],
                    joinListBounds[2], joinListBounds[3]);
        } else if (InputState.isKeyPressed(262144)) {
            battleFlag = 1;
            TipPanel.markTime();
        }

        if (battleFlag != STATE_NONE) {
            if (InputState.isKeyPressed(1)) {
                if (battleFlag == 1) {
                    battleFlag = STATE_NONE;
                }
                InputState.clearKeys();
            } else if (InputState.isKeyPressed(65536)) {
                InputState.clearKeys();
            } else if (InputState.isKeyPressed(2)) {
                if (battleFlag == 1) {
                    battleFlag = STATE_NONE;
                }
                InputState.clearKeys();
            }
        }

        selectedRow = ItemList.handleInput("battleinfolist", 3);
        if (ItemList.getItemCount("battleinfolist") != 0) {
            if (selectedRow >= 10000) {
                selectedRow -= 10000;
                battleFlag = STATE_NONE;
            } else if (selectedRow == ItemList.getItemCount("battleinfolist")) {
                selectedRow = ItemList.getItemCount("battleinfolist") - 1;
                if (selectedRow == ItemList.getItemCount("battleinfolist") - 1) {
                    battleFlag = 1;
                }
            } else if (selectedRow == -1) {
                selectedRow = 1;
                battleFlag = 1;
            } else if (selectedRow <= -100) {
                selectedRow = -selectedRow - 100;
                battleFlag = STATE_NONE;
            }
        }
        return resultFlag;
    }

    static void drawBattleInfoList() {
        TipPanel.drawSlot(joinListBounds[0], joinListBounds[1], 40,
                joinListBounds[2], 2547, battleFlag == 1);
        if (ItemList.getItemCount("battleinfolist") == 0) {
            TipPanel.drawFramed(5, battleLabelBounds[0], battleLabelBounds[1],
                    battleLabelBounds[2], battleLabelBounds[3]);
            TipPanel.drawOutlinedText(TextTable.getText(5, "", null),
                    battleLabelBounds[0] + 5, battleLabelBounds[1] + 5,
                    13421772, 0, 0);
        } else {
            short[] metrics = ItemList.getMetrics("battleinfolist");
            short left = metrics[0];
            short inset = metrics[2];
            int rowH = rowHeight;
            int clipWidth = inset + (ItemList.drawScrollBar("battleinfolist", left + inset,
                    metrics[1] + 5, metrics[3] - 10) ? STATE_NONE : 20);
            int scrollBase = metrics[1] - metrics[4];
            int[] savedClip = Graphics.getClip();
            Graphics.setClip(left, metrics[1], clipWidth, metrics[3]);
            for (int i = 0; i < ItemList.getItemCount("battleinfolist"); i++) {
                int itemY = ItemList.getItemY("battleinfolist", i);
                if (itemY - metrics[4] < metrics[3]
                        && itemY - metrics[4] + metrics[5] / ItemList.getItemCount("battleinfolist") - 3 > 0) {
                    if (!battleEnded[i]) {
                        TipPanel.drawFramed(5, left, scrollBase + itemY, clipWidth, rowHeightBig);
                        if (selectedRow == i && battleFlag == STATE_NONE) {
                            TipPanel.drawFramed(3, left - 3, scrollBase - 3 + itemY,
                                    clipWidth + 6, rowHeightBig + 6);
                        }
                        drawBattleResult(i, left + 5, itemY + scrollBase, clipWidth - 10, rowHeightBig);
                    } else {
                        TipPanel.drawFramed(5, left, scrollBase + itemY, clipWidth, rowH);
                        if (selectedRow == i && battleFlag == STATE_NONE) {
                            TipPanel.drawFramed(3, left - 2, scrollBase - 3 + itemY,
                                    clipWidth + 4, rowH + 6);
                        }
                        drawBattleResult(i, left + 5, itemY + scrollBase, clipWidth - 10, rowH);
                    }
                }
            }
            Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    static void drawProPopup() {
        popupGap = 960 / screenHeight;
        int height = (TipPanel.iconHeight(7) + popupGap + 5) * 5;
        int width = fixSizeUnit * 2 + 50 + 10;
        CommandBuffer.addCommandEx(popupTexts[STATE_NONE], 7,
                popupRects[STATE_NONE][STATE_NONE], popupRects[STATE_NONE][1], "", fixSizeUnit * 2 + 50);
        CommandBuffer.addCommandEx(popupTexts[1], 7,
                popupRects[1][STATE_NONE], popupRects[1][1], "", fixSizeUnit * 2 + 50);
        MenuGroup.removeGroup(popupId, false);
        if (MenuGroup.addMenu(popupId, (screenWidth - width) / 2,
                (screenHeight - height) / 2, width, height) == 0) {
            MenuGroup.addItem(popupId, popupTexts[STATE_NONE]);
            MenuGroup.addItem(popupId, popupTexts[1]);
        }
        MenuGroup.resetSelection(popupId);
    }

    static int handleProPopupInput() {
        String choice = stripResponseSuffix(popupId);
        if (choice.equals(popupTexts[STATE_NONE])) {
            ArmyMenuScreen.confirmAction(eventStarts[selectedSlot], STATE_NONE);
        }
        if (choice.equals(popupTexts[1])) {}
        return -1;
    }
}

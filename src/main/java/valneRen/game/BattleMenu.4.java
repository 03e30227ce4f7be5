package valneRen.game;

import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.data.GameData;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.ButtonMetrics;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.ScrollList;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.net.PacketBuffer;

/**
 * 战斗菜单界面
 */
public class BattleMenu {

    // ==================== 变量 ====================
    static int groupIndex;
    static boolean active;
    static int[] valueList;
    static int valueCount;
    public static byte action;
    static byte menuKind;
    static int selectedItem;
    static int itemOffset;
    static int itemCount;
    static int[] itemValues;
    static boolean confirmShown;
    static String[] confirmLines;
    static int infoBoxHeight;
    static int listHeight;
    static int[] leftRect;
    static int[] rightRect;
    static int[] panelBounds;
    static int cityIndex;
    static int currentBook;
    static int battleState;    // 0: 列表获得焦点, 1: 按钮获得焦点
    static int textHeight;
    static byte subState;
    static boolean dirty;
    static String lastText;
    static byte pendingState;
    static int requestCounter;
    static byte altState;
    static String infoText;
    public static String statusText;
    static boolean forSubState;
    static int rowIndex;
    static int count;          // 当前页码
    public static String[][] detailTexts;
    public static String[][][] itemTexts;
    static long[] cityIds;
    static String[] cityNames;
    static byte[][] levelRanges;
    static long[] cityData;
    static byte[] cityKinds;
    static long[] cityTimes;   // 剩余时间
    public static boolean[] cityReady;
    public static short[][] cityTroops;
    public static long[] ids;
    public static String[][] labels;
    static int scrollOffset;
    static int openParam;
    static int[] colors;
    static int openMode;
    static byte statusKind;

    // ==================== 状态常量 ====================
    public static byte stateIdle = 1;
    public static byte defaultAction = 3;
    public static byte stateActive = 5;
    public static byte modeFinish = 7;

    // ==================== UI资源 ====================
    static int lineHeight = Renderer.Graphics.getFontHeight();
    static int contentWidth = TipPanel.screenWidth - 15;
    static int margin = BattleMenu.layoutWidth * 5 / 240;
    static int buttonWidth = BattleMenu.margin * 2 + 40;
    static int infoWidth = BattleMenu.margin * 2 + 60;
    static int buttonHeight = TipPanel.iconHeight(8);
    static int colorIndex = 0;
    static byte kindTimed = 7;
    static byte kindSelect = 5;
    static byte kindNormal = 3;
    static byte kindStart = 1;
    static String mainItemListKey = "mainitemlist";
    static String challengeStartKey = "challgestart";
    static byte actionSelect = 1;
    static byte actionClose = 3;
    static byte actionAbandon = 9;
    static byte actionBack = 11;
    static String helpTitle = TextTable.getText(101, "", (String[][]) null);
    static byte actionBuy = 2;
    static byte actionUse = 3;
    static byte actionClaim = 4;
    static byte actionLeave = 6;
    static String battleListKey = "pobattlelist";
    static String battleInfoKey = "battleinfolist";
    static byte actionNone = 1;
    static byte stateDetail = 3;
    static byte stateConfirm = 5;
    static byte stateInput = 7;
    static byte reportPhaseCode = 9;
    static String pendingCmd = "";
    static String noOpenKey = "noopenlist";
    static String infoPanelKey = "Infopanel_Common ";
    public static byte lastSlot = -1;
    public static long challengeTimeLeft = -1L;
    public static long secondaryTimeLeft = -1L;
    static boolean timerExpired = false;
    static byte currentMode = 0;
    public static long lastTickTime = -1L;

    // ==================== 详情面板 ====================

    /**
     * 构建详情面板的按钮与列表
     */
    static void buildInfoPanel() {
        String[] cmds = {"", ""};
        int leftButtonW = TipPanel.iconWidth(40);
        int rightButtonW = TipPanel.iconWidth(41);
        MenuGroup.removeGroup(battleInfoKey, true);
        CommandBuffer.addCommandEx(cmds[1], 41, 10525, 10525, "", rightButtonW);
        CommandBuffer.addCommandEx(cmds[0], 40, 2547, 2547, "", leftButtonW);
        if (MenuGroup.addGroup(battleInfoKey) == 0) {
            MenuGroup.addRollItem(battleInfoKey, cmds[1], GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addRollItem(battleInfoKey, cmds[0], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - leftButtonW, GameDialogs.bottomY);
        }
        ItemList.removeList(battleInfoKey);
        int height = TipPanel.wrapHeight(labels[currentBook][0] + "\n" + detailTexts[currentBook][cityIndex], GameDialogs.panelRect[2] - 10);
        if (height < 60) {
            height = 60;
        }
        infoBoxHeight = height + 10;
        textHeight = height;
        short[] listCmds = {(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5 + infoBoxHeight + 5 + Renderer.Graphics.getFontHeight() + 5),
                (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 20 - Renderer.Graphics.getFontHeight() - infoBoxHeight)};
        if (ItemList.addList(battleInfoKey, listCmds) == 0) {
            for (int idx = 0; idx < itemTexts[currentBook][cityIndex].length; idx++) {
                ItemList.addItem(battleInfoKey, 60);
            }
        }
        battleState = 0;
    }

    /**
     * 详情面板输入处理
     */
    static int updateInfoPanel() {
        // 列表获得焦点时传入的输入模式
        int listInputMode = 3;
        byte selected = 1;
        if (GameDialogs.updateFrame() != 0) {
            String battleInfoKey = BattleMenu.battleInfoKey;
            int dwResult = TipPanel.checkState();
            ItemList.getSelectedIndex(battleInfoKey);
            selected = MenuGroup.getSelectedIndex(battleInfoKey);
            int inputClose;
            if (dwResult == 0) {
                if (battleState == 1 && MenuGroup.getSelectedIndex(battleInfoKey) == 0 && Renderer.InputState.isKeyPressed(1)) {
                    battleState = 0;
                    Renderer.InputState.clearKeys();
                }
                if (Renderer.InputState.isKeyPressed(262144)) {
                    MenuGroup.setSelection(BattleMenu.battleInfoKey, MenuGroup.getItemCount(battleInfoKey) - 1);
                    TipPanel.markTime();
                    Renderer.InputState.clearKeys();
                }
                if (Renderer.InputState.isKeyPressed(131072)) {
                    MenuGroup.setSelection(BattleMenu.battleInfoKey, 0);
                    battleState = 1;
                    TipPanel.markTime();
                    Renderer.InputState.clearKeys();
                }
                String cmdResult = MenuGroup.handleInput(battleInfoKey, battleState == 1 ? 3 : 2);
                if (cmdResult.endsWith("2")) {
                    Renderer.InputState.clearKeys();
                    inputClose = 1;
                } else {
                    if (cmdResult.endsWith("1")) {
                        battleState = 1;
                        return -1;
                    }
                    inputClose = 0;
                }
                if (ItemList.getItemCount(battleInfoKey) <= 0 && battleState == 0) {
                    battleState = 1;
                } else {
                    int listResult = ItemList.handleInput(battleInfoKey, battleState != 0 ? 2 : listInputMode);
                    if (listResult == ItemList.getItemCount(battleInfoKey) && battleState == 0) {
                        battleState = 1;
                        Renderer.InputState.clearKeys();
                    } else if (listResult <= -100) {
                        battleState = 0;
                    } else if (listResult >= 10000) {
                        battleState = 0;
                        inputClose = 1;
                    }
                }
            } else {
                inputClose = 0;
            }
            if ((dwResult == 2 || inputClose != 0) && battleState != 0 && battleState == 1) {
                if (selected == 1) {
                    return selected;
                }
                if (selected == 0) {
                    return selected;
                }
            }
            selected = -1;
        }
        return selected;
    }

    // ==================== 界面更新 ====================

    /**
     * 主更新
     */
    public static int update() {
        int result = 0;
        if (TipPanel.openFlag) {
            if (TipPanel.handleResult() >= 0) {
                TipPanel.openFlag = false;
            }
        } else {
            if (action == stateIdle) {
                return processInput();
            }
            if (action == defaultAction) {
                return updateBattleState();
            }
            if (action == stateActive) {
                return processAction();
            }
            if (action == modeFinish && checkSelectDone() == 0) {
                CommandGroupTable.removeGroup("DrenaTionCmd", true);
                return result;
            }
        }
        return -1;
    }

    /**
     * 查找索引
     */
    public static int findIndex(long id) {
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == id) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    public static void setStatusKind(byte kind) {
        statusKind = kind;
    }

    /**
     * 向服务器请求说明文本
     */
    static void requestInfoText(byte state, boolean forSub) {
        Renderer.StreamStore.create("ReqInDiaNaDrenation");
        byte[] data = Renderer.StreamStore.toByteArray("ReqInDiaNaDrenation");
        Renderer.StreamStore.release("ReqInDiaNaDrenation");
        PacketBuffer.send((short) 6424, data);
        pendingState = state;
        forSubState = forSub;
        TipPanel.showNotice(TextTable.getText(55, "", (String[][]) null));
    }

    static void setGroupIndex(int index) {
        groupIndex = index;
    }

    /**
     * 打开界面
     */
    public static void open(int param, int mode) {
        buttonHeight = ButtonMetrics.getHeight(17);
        buttonWidth = ButtonMetrics.getWidth(17);
        infoWidth = ButtonMetrics.getWidth(18);
        colors = new int[]{GameDialogs.colors[0]};
        action = stateIdle;
        openParam = param;
        openMode = mode;
        initInfoPanel();
        GameDialogs.setBakEnabled(mode != 1);
        TipPanel.showNotice(TextTable.getText(1459, "", (String[][]) null));
    }

    /**
     * 绘制主菜单的一行
     */
    static void drawMenuRow(int row, int x, int y, int width, int height) {
        int imageHeight = Renderer.ImageDrawer.getHeight(3160, 0);
        int imageWidth = Renderer.ImageDrawer.getWidth(3160, 0);
        if (row == 0) {
            Renderer.ImageDrawer.draw(3159, x + 5, (height - imageHeight) / 2 + y, 0);
            TipPanel.drawString((row + 1) + ". "
                            + (row == 0 ? TextTable.getText(69, "", (String[][]) null)
                            : TextTable.getText(70, "", (String[][]) null)),
                    x + imageWidth + 5 + 5, row == 0 ? (height - Renderer.Graphics.getFontHeight() * 2) / 2 + y : (height - Renderer.Graphics.getFontHeight()) / 2 + y,
                    0, 8321219);
        } else if (row == 1) {
            Renderer.ImageDrawer.draw(3171, x + 5, (height - imageHeight) / 2 + y, 0);
            TipPanel.drawString(row + 1 + ". " + TextTable.getText(70, "", (String[][]) null),
                    x + imageWidth + 5 + 5, row == 0 ? (height - Renderer.Graphics.getFontHeight() * 2) / 2 + y : (height - Renderer.Graphics.getFontHeight()) / 2 + y,
                    0, 8321219);
        }
        if (row == 0) {
            if (lastSlot == -1) {
                TipPanel.drawString(TextTable.getText(53, "", (String[][]) null),
                        x + imageWidth + 5 + 5 + Renderer.Graphics.stringWidth(row + 1 + ". "),
                        (height - Renderer.Graphics.getFontHeight() * 2) / 2 + y + Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
            } else if (statusKind == kindTimed) {
                TipPanel.drawString(TextTable.getText(71, "", (String[][]) null) + statusText, x + imageWidth + 5 + 5,
                        (height - Renderer.Graphics.getFontHeight() * 2) / 2 + y + Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
            } else if (statusKind == kindSelect) {
                TipPanel.drawString(TextTable.getText(72, "", (String[][]) null), x + imageWidth + 5 + 5,
                        (height - Renderer.Graphics.getFontHeight() * 2) / 2 + y + Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
            } else if (statusKind == kindNormal) {
                TipPanel.drawString(TextTable.getText(73, "", (String[][]) null) + TipPanel.formatTime(challengeTimeLeft / 1000L),
                        x + imageWidth + 5 + 5, (height - Renderer.Graphics.getFontHeight() * 2) / 2 + y + Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
            } else if (statusKind == kindStart) {
                TipPanel.drawString(TextTable.getText(74, "", (String[][]) null), x + imageWidth + 5 + 5,
                        (height - Renderer.Graphics.getFontHeight() * 2) / 2 + y + Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
            }
        }
    }

    public static void openTarget(long id, int index) {
        if (SceneManager.getSceneType() == 3) {
            TipPanel.showMessage(TextTable.getText(20, "", (String[][]) null));
        } else {
            TargetPanel.open(id, index);
            TargetPanel.setMode(1);
            Renderer.InputState.clearKeys();
        }
    }

    /**
     * 收到说明文本
     */
    public static void onInfoTextReceived(String streamName) {
        pendingCmd = Renderer.StreamStore.readString(streamName);
        TipPanel.setOpen(false);
        if (forSubState) {
            subState = pendingState;
        } else {
            altState = pendingState;
        }
        setInfoText(pendingCmd);
    }

    /**
     * 说明文本面板绘制
     */
    static void drawInfoBox(short dialogId, String dialogFile) {
        GameDialogs.drawFrame(dialogId);
        short[] listCmds = InfoPanelCache.getPanel(infoPanelKey);
        short panelY = listCmds[5];
        short panelWidth = listCmds[2];
        TipPanel.drawBox(5, listCmds[0], listCmds[1], listCmds[2] + 20, listCmds[3]);
        int textWidth = panelWidth + (InfoPanelCache.drawPanel(infoPanelKey, listCmds[0] + panelWidth, listCmds[1], listCmds[3]) ? 0 : 20);
        TipPanel.drawTextBox(infoText, listCmds[0] + 5, listCmds[1] - panelY + 5, listCmds[0] + 5, listCmds[1] + 5, textWidth - 10, listCmds[3] - 10, 8321219, 0);
        CommandGroupTable.drawGroup("DrenaTionCmd");
    }

    public static void setActive(boolean value) {
        active = value;
    }

    /**
     * 显示确认对话框
     */
    static void showConfirm(String[] lines) {
        confirmShown = true;
        confirmLines = lines;
        CommandGroupTable.removeGroup("", true);
        if (CommandGroupTable.addGroup("") == 0) {
            String[] buttonNames = {"", ""};
            SpriteCache.addWithOffsets("" + 0, 17, 2570, 2570);
            SpriteCache.addWithOffsets("" + 1, 17, 2547, 2547);
            short panelX = GameDialogs.panelRect[0];
            int panelY = GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - ButtonMetrics.getHeight(17);
            short panelW = GameDialogs.panelRect[2];
            CommandGroupTable.addItem("", "" + 0, panelX, panelY);
            CommandGroupTable.addItem("", "" + 1, panelX + panelW - ButtonMetrics.getWidth(17), panelY);
        }
    }

    // ==================== 请求 ====================

    public static void requestBattleList() {
        PacketBuffer.send((short) 6402, new byte[]{0});
    }

    public static void requestCityList() {
        PacketBuffer.send((short) 6404, new byte[]{0});
    }

    public static void requestCityInfo() {
        PacketBuffer.send((short) 6406, new byte[]{0});
    }

    public static void requestReportList() {
        PacketBuffer.send((short) 6410, new byte[]{0});
    }

    public static void requestRewardInfo() {
        PacketBuffer.send((short) 6412, new byte[]{0});
    }

    static byte getCurrentMode() {
        return currentMode;
    }

    public static void requestQueueInfo() {
        PacketBuffer.send((short) 6414, new byte[]{0});
    }

    /**
     * 清除城市数据
     */
    public static void clearCityData() {
        cityIds = null;
        cityNames = null;
        levelRanges = null;
        cityData = null;
        cityKinds = null;
        cityTimes = null;
    }

    /**
     * 有城市计时结束时清除数据并返回 true
     */
    public static boolean checkCityReady() {
        boolean ready = false;
        for (int i = 0; i < cityReady.length; i++) {
            if (cityReady[i]) {
                clearCityData();
                cityReady[i] = false;
                ready = true;
                break;
            }
        }
        return ready;
    }

    public static void sendClose() {
        PacketBuffer.send((short) 6420, new byte[]{0});
    }

    /**
     * 按经过的时间递减各计时器
     */
    public static void tick() {
        long now = Clock.getRawTime();
        if (lastTickTime <= 0L) {
            lastTickTime = now;
        }
        long elapsed = now - lastTickTime;
        lastTickTime = now;
        if (cityTimes != null) {
            for (int i = 0; i < cityTimes.length; i++) {
                cityTimes[i] -= elapsed;
                if (cityTimes[i] <= 0L) {
                    cityReady[i] = true;
                    cityTimes[i] = 0L;
                }
            }
        }
        if (challengeTimeLeft > 0L) {
            challengeTimeLeft -= elapsed;
            if (challengeTimeLeft <= 0L) {
                timerExpired = true;
                challengeTimeLeft = 0L;
            }
        }
        if (secondaryTimeLeft > 0L) {
            secondaryTimeLeft -= elapsed;
            if (secondaryTimeLeft <= 0L) {
                timerExpired = true;
                secondaryTimeLeft = 0L;
            }
        }
        long remaining = GameData.getRemainingTime();
        if (remaining > 0L) {
            long left = remaining - elapsed;
            GameData.setRemainingTime(left <= 0L ? 0L : left);
        }
    }

    /**
     * 详情面板绘制
     */
    static void drawInfoPanel() {
        GameDialogs.drawFrame((short) 308);
        MenuGroup.drawMenu(battleInfoKey, battleState == 1, false);
        int boxY = GameDialogs.panelRect[4] + 5;
        String infoText = labels[currentBook][cityIndex] + "\n" + detailTexts[currentBook][cityIndex];
        TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, boxY, GameDialogs.panelRect[2] - 10, infoBoxHeight);
        int textY = boxY + 5;
        TipPanel.drawTextBox(infoText, GameDialogs.panelRect[0] + 10, textY, GameDialogs.panelRect[0] + 10, textY, GameDialogs.panelRect[2] - 20, infoBoxHeight, 8321219, 0);
        int labelY = textY + infoBoxHeight;
        TipPanel.drawString(TextTable.getText(81, "", (String[][]) null), GameDialogs.panelRect[0] + 5, labelY, 0, 10092339);
        int listTop = labelY + 5;
        if (ItemList.getItemCount(battleInfoKey) <= 0) {
            TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, listTop, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 5 - listTop);
            String emptyText = TextTable.getText(5, "", (String[][]) null);
            int emptyX = GameDialogs.panelRect[0] + 10;
            listTop += 5;
            TipPanel.drawColoredText(emptyText, emptyX, listTop, 8321219, 0, 0);
        } else {
            short[] listCmds = ItemList.getListMetrics(battleInfoKey);
            short listX = listCmds[0];
            short listY = listCmds[1];
            short listW = listCmds[2];
            short listH = listCmds[3];
            int rowWidth = listW + (ItemList.drawList(battleInfoKey, listX + listW, listY, listH) ? 0 : 20);
            int itemH = listCmds[5] / ItemList.getItemCount(battleInfoKey) - 3;
            short subMenu = listCmds[4];
            int[] clip = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(listX, listY, rowWidth, listH);
            for (int idx = 0; idx < ItemList.getItemCount(battleInfoKey); idx++) {
                int itemOffset = ItemList.getItemOffset(battleInfoKey, idx);
                if (itemOffset + itemH - subMenu > 0 && itemOffset - subMenu <= listH) {
                    boolean itemSelected = ItemList.getSelectedIndex(battleInfoKey) == idx && battleState == 0;
                    TipPanel.drawBox(5, listX, listY + itemOffset - subMenu, rowWidth, itemH);
                    int itemSY = listY + itemOffset - subMenu;
                    if (itemSY < listY) {
                        itemSY = listY;
                    }
                    int itemSH = itemSY + itemH > listY + listH ? listY + listH - itemSY : itemH;
                    TipPanel.drawTextBox("" + itemTexts[currentBook][cityIndex][idx], listX + 5, listY + itemOffset - subMenu + (itemH - lineHeight * 2) / 2, listX + 5, itemSY, rowWidth - 10, itemSH, 8321219,
                            0);
                    if (itemSelected) {
                        TipPanel.drawBox(3, listX - 2, listY + itemOffset - 3 - subMenu, rowWidth + 4, itemH + 6);
                    }
                }
            }
            Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    // ==================== 列表更新/绘制 ====================

    public static void beginAttackPhase() {
        action = stateActive;
        subState = actionNone;
        initCmdList();
    }

    public static int processAction() {
        int result = -1;
        int field;
        if (subState == actionNone) {
            field = updateCmdList();
            if (field == 0) {
                if (cityTimes != null && cityTimes[rowIndex] >= 0L && cityKinds[rowIndex] == 1) {
                    setDirty(true);
                } else {
                    setDirty(false);
                }
                if (dirty) {
                    count = 1;
                    sendCityDetailRequest(cityIds[rowIndex], 1);
                    TipPanel.showNotice(TextTable.getText(53, "", (String[][]) null));
                    return result;
                }
                subState = stateConfirm;
                initConfirmPanel();
                return result;
            }
            if (field == 1) {
                if (pendingCmd.equals("")) {
                    requestInfoText(stateInput, true);
                } else {
                    subState = stateInput;
                    setInfoText(pendingCmd);
                }
            } else if (field == 2) {
                lastText = "";
                sendClose();
                TipPanel.showNotice(TextTable.getText(53, "", (String[][]) null));
            } else if (field == 3) {
                return 0;
            }
        } else if (subState == stateInput) {
            field = checkSelectDone();
            if (field == 0) {
                subState = actionNone;
                return result;
            }
        } else if (subState == stateDetail) {
            field = updateNoOpenList();
            if (field == 0) {
                return result;
            }
            if (field == 1) {
                if (count != 1) {
                    count--;
                    ScrollList.clearItems(noOpenKey);
                    sendCityDetailRequest(cityIds[rowIndex], count);
                }
            } else if (field == 2) {
                if (count != cityTroops[rowIndex][1]) {
                    count++;
                    ScrollList.clearItems(noOpenKey);
                    sendCityDetailRequest(cityIds[rowIndex], count);
                }
            } else {
                if (field == 3) {
                    Renderer.InputState.openTextInput("compage",
                            TextTable.getText(115, "", (String[][]) null),
                            "" + count, 0, 1, 5, 1, false);
                    return result;
                }
                if (field == 4) {
                    subState = actionNone;
                }
            }
        } else if (subState == stateConfirm) {
            field = updateConfirmPanel();
        } else if (subState == reportPhaseCode) {
            field = checkSelectDone();
            if (field == 0) {
                subState = actionNone;
                return result;
            }
        } else {
            field = -1;
        }
        result = field;
        return result;
    }

    public static void dispatchAction() {
        if (subState == actionNone) {
            drawCmdList();
        } else if (subState == stateInput) {
            drawInfoBox((short) 8309, null);
        } else if (subState == stateDetail) {
            drawNoOpenList();
        } else if (subState == stateConfirm) {
            handleStateConfirm();
        } else if (subState == reportPhaseCode) {
            drawInfoBox((short) 8311, null);
        }
    }
}

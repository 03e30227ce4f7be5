package valneRen.game;

import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.InputState;
import valneRen.data.Role;

/**
 * 城池面板：邻城列表、城池管理菜单及相关请求。
 */
public class CityPanel {
    static short[] battleLabelBounds;
    static int compMenuBusy;
    static int[] tabRect;
    static int[] listRect;
    static int[] infoRect;
    static int[] detailRect;
    static int[] buttonRect;
    static final String INFO_KEY = "info";
    static int infoOffset;
    static int[] fiefLevels;
    static int fiefCount;
    public static byte actionTabIdx;
    static String announceText;
    static byte announceFlag;
    static byte cityMode;
    static final byte IDLE_VALUE = 0;
    static long tributeCityId;
    static long costCoin;
    static byte cityIndex;
    static int ownerLevel;
    static int selectedIndex;
    static byte buttonState;
    static long fiefId;
    static int[] cityFlags;
    static byte announceTimer;
    static int guardCount;
    static int joinCount;
    static int manageSelected;
    static final byte CLOSE_CODE = 99;
    static final int ACTION_COUNT = 2;
    static int dragRow;
    static int selectedSlot;

    // ---- 邻城列表 ----
    static long[] neighborIds;
    static byte[] cityLevels;
    static String[] neighborNames;
    static short[] cityTroops;
    static short[] cityWalls;
    static byte mode2;
    static String[] cityAllies;
    static String[] cityEnemies;

    private static int[] fiefOwnerIds;
    private static int pageIndex;

    // ---- 管理条目 ----
    static String[][] cityNames;
    static short[][] accessEntries;
    static byte[][] cityLevels2;
    static short[][] cityOfficeIds;
    static int cityListIndex;

    // ---- 图腾数据 ----
    private static long cityKey;
    private static int cityIndex3;
    private static String cityName3;
    private static short cityLevel3;
    private static long cityTimer;
    private static int hitKind;
    private static int hitIndex;

    // ---- 当前选中的城池 ----
    static long selectedCityId;
    static int cityAreaType2;
    static String cityName4;
    static String cityOwnerName;
    static int currentPage;

    /**
     * Computed once at class load from screenWidth, which is a field of this same class: at 240
     * pixels wide the unit is 5, at 480 it is 10. If screenWidth is not yet set when the class
     * loads, the unit stays 0.
     */
    static int fixSizeUnit = CityPanel.screenWidth * 5 / 240;
    static int lineHeight3 = Graphics.getFontHeight();

    static int PAGE_HOME = 0;
    static int PAGE_LIST = 2;
    static int PAGE_DETAIL = 4;
    static int PAGE_CONFIRM = 5;
    static int MENU_TABS = 2;
    static int PAGE_MANAGE = 8;
    static int PAGE_TALENT = 14;
    static int PAGE_CITY_INFO = 15;
    static byte BACK_CODE = 100;

    private static boolean totemPending = false;

    static void drawNeighborList() {
        boolean hasTouch = compMenuBusy == 1;
        int listCount = valneRen.game.comUI.ItemList.getItemCount("neighbor");
        if ((neighborIds == null) || (listCount == 0)) {
            DrawUtil.drawFrame(5, battleLabelBounds[0] + 5, battleLabelBounds[1] + 5, battleLabelBounds[2] - 10,
                    battleLabelBounds[3] - 10);
            DrawUtil.drawString(
                    neighborIds == null ? valneRen.data.TextTable
                            .getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null) :
                            (listCount == 0 ? valneRen.data.TextTable.getText(5,
                                    "di_\u5217\u8868\u4e3a\u7a7a",
                                    (String[][]) null) : valneRen.data.TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null)),
                    battleLabelBounds[0] + 10, battleLabelBounds[1] + 10, 0, 8321219);
            return;
        }
        short[] listMeta = valneRen.game.comUI.ItemList.getListMetrics("neighbor");
        short listX = listMeta[0];
        short listY = listMeta[1];
        short listW = listMeta[2];
        short listH = listMeta[3];
        int[] clipBak = Graphics.getClip();
        // drawList returns false when a scroll bar is drawn at the right edge; in that case the
        // row width grows by 20 to cover it, otherwise the row width equals the list width.
        int drawWidth = listW
                + (valneRen.game.comUI.ItemList.drawList("neighbor", listX + listW, listY + 5, listH - 10)
                ? 0 : 20);
        Graphics.setClip(listX, listY, drawWidth, listH);
        int offset = listY - listMeta[4];
        // Row height is the total content height divided evenly by the item count, minus 3 pixels
        // of gap. This only runs after the empty check above, so the count is never zero here.
        int itemHeight = listMeta[5] / valneRen.game.comUI.ItemList.getItemCount("neighbor") - 3;
        for (int i = 0; i < listCount; i++) {
            int itemY = valneRen.game.comUI.ItemList.getItemOffset("neighbor", i);
            // Rows wholly above or below the visible window are skipped; listMeta[4] is the scroll
            // offset, so a row is visible only while its shifted top is at most listH and its
            // shifted bottom is above 0.
            if (itemY - listMeta[4] > listH || itemY - listMeta[4] + itemHeight <= 0) {
                continue;
            }
            DrawUtil.drawFrame(5, listX, offset + itemY, drawWidth, itemHeight);
            short img = DrawUtil.loadImage(valneRen.data.CityData.getLevelIcon(cityLevels[i]), 0);
            int imgH = scriptAPI.Renderer.ImageDrawer.getHeight(img, 0);
            int imgW = scriptAPI.Renderer.ImageDrawer.getWidth(img, 0);
            scriptAPI.Renderer.ImageDrawer.draw(img, listX + 5, (itemHeight - imgH) / 2 + offset + itemY, 0);

            String cap = valneRen.data.CityData
                    .getLevelName((int) cityLevels[i]).substring(0, 1);
            DrawUtil.drawString(neighborNames[i] + "(" + cap + " " + cityTroops[i] + ","
                            + cityWalls[i] + ")", listX + 10 + imgW,
                    offset + itemY + ((itemHeight / 2) - CityPanel.lineHeight3), 0, 15121270);

            DrawUtil.drawString(valneRen.data.TextTable
                            .getText(191, "di_\u5c5e\u56fd", (String[][]) null)
                            + cityAllies[i] + "(" + cityEnemies[i] + ")",
                    listX + 10 + imgW, offset + itemY + itemHeight / 2, 0, 15204202);
            // The focus frame is drawn only in the touch mode and only around the row whose index
            // equals guardCount.
            if (i == CityPanel.guardCount && hasTouch) {
                DrawUtil.drawFrame(3, listX - 3, itemY + offset - 3, drawWidth + 6, itemHeight + 6);
            }
        }
        // The clip saved before drawing is restored, so later drawing is not cut to the list area.
        Graphics.setClip(clipBak[0], clipBak[1], clipBak[2], clipBak[3]);
    }

    static void resetPage() {
        currentPage = PAGE_DETAIL;
        joinCount = 0;
    }

    static int currentMenuAction() {
        // -1 means a join is in progress and the state machine is not advanced this frame.
        return joinCount == 0 ? runStateMachine() : -1;
    }

    static void refreshMenu() {
        if (joinCount == 0) {
            drawCurrentStage();
        }
    }

    static void buildManageMenu() {
        RoleManager.talentType = 43;
        int itemH = DrawUtil.getButtonHeight(22);
        int itemW = DrawUtil.getButtonWidth(49);
        // The buttons sit in two columns and four rows, with equal gaps: three horizontal gaps
        // across two widths and five vertical gaps across four heights.
        int gapX = (battleLabelBounds[2] - itemW * 2) / 3;
        int gapY = (battleLabelBounds[3] - itemH * 4) / 5;
        // The group is removed before it is added again, so rebuilding the menu never leaves stale
        // commands; addGroup returning 0 means the group is new and must be filled.
        valneRen.game.comUI.MenuGroup.removeGroup("manage", true);
        if (valneRen.game.comUI.MenuGroup.addGroup("manage") == 0) {
            valneRen.game.comUI.CommandBuffer.addCommand("manage0", itemW, itemH);
            valneRen.game.comUI.CommandBuffer.addCommand("manage1", itemW, itemH);
            valneRen.game.comUI.CommandBuffer.addCommand("manage2", itemW, itemH);
            valneRen.game.comUI.CommandBuffer.addCommand("manage3", itemW, itemH);
            valneRen.game.comUI.CommandBuffer.addCommand("manage4", itemW, itemH);
            valneRen.game.comUI.CommandBuffer.addCommand("manage5", itemW, itemH);
            valneRen.game.comUI.CommandBuffer.addCommand("manage6", itemW, itemH);
            // manage6 takes the top-left slot and manage0..manage5 follow it, so the on-screen
            // order differs from the numeric order.
            valneRen.game.comUI.MenuGroup.addRollItem("manage", "manage6", battleLabelBounds[0] + gapX, battleLabelBounds[1] + gapY);
            valneRen.game.comUI.MenuGroup.addRollItem("manage", "manage0", battleLabelBounds[0] + gapX * 2 + itemW,
                    battleLabelBounds[1] + gapY);
            valneRen.game.comUI.MenuGroup.addRollItem("manage", "manage1", battleLabelBounds[0] + gapX, battleLabelBounds[1] + gapY * 2
                    + itemH);
            valneRen.game.comUI.MenuGroup.addRollItem("manage", "manage2", battleLabelBounds[0] + gapX * 2 + itemW, battleLabelBounds[1] + gapY
                    * 2 + itemH);
            valneRen.game.comUI.MenuGroup.addRollItem("manage", "manage3", battleLabelBounds[0] + gapX,
                    battleLabelBounds[1] + gapY * 3 + itemH * 2);
            valneRen.game.comUI.MenuGroup.addRollItem("manage", "manage4", battleLabelBounds[0] + gapX * 2
                    + itemW, battleLabelBounds[1] + gapY * 3 + itemH * 2);
            valneRen.game.comUI.MenuGroup.addRollItem("manage", "manage5", battleLabelBounds[0] + gapX,
                    battleLabelBounds[1] + gapY * 4 + itemH * 3);
        }
        // Selection starts on the last filled slot.
        manageSelected = valneRen.game.comUI.MenuGroup.getFreeSlot("manage") - 1;
    }

    static boolean handleManageClick() {
        boolean handled = true;
        // A zero result from the tip check means the tip was dismissed, which leads back to the
        // previous screen instead of hit-testing.
        if (valneRen.gameHD.TipPanel.checkTipDismiss() != 0) {
            int itemCount = valneRen.game.comUI.MenuGroup
                    .getFreeSlot("manage");
            for (int idx = 0; idx < itemCount; idx++) {
                int itemX = valneRen.game.comUI.MenuGroup.getItemX(
                        "manage", "manage" + idx);
                int itemY = valneRen.game.comUI.MenuGroup.getItemY(
                        "manage", "manage" + idx);
                int itemW = valneRen.game.comUI.CommandBuffer
                        .getCommandValue("manage" + idx);
                int itemH = valneRen.game.comUI.CommandBuffer
                        .getCommandWidth("manage" + idx);
                if (InputState.isPressedIn(1, itemX, itemY, itemW, itemH)) {
                    manageSelected = idx;
                    DrawUtil.markClicked(itemX, itemY, itemW, itemH);
                    return handled;
                }
            }
            // A press that hit no button returns false so the caller can pass the input on.
            return false;
        } else {
            valneRen.Clock.navigateBack();
        }
        return handled;
    }

    static void handleSelectedAction() {
        if (manageSelected == 0) {
            // Each management action is open only to the city's owner; any other player gets the
            // status message instead. Action 5 runs for owners and non-owners alike, and only
            // non-owners also mark the panel dirty. Action 6 has no owner check.
            if (valneRen.data.CityData.getOwnerName(selectedCityId)
                    .equals(Role.getName())) {
                currentPage = CityPanel.PAGE_CONFIRM;
                // BACK_CODE records which action opened the confirm page, so going back returns to
                // the right place.
                BACK_CODE = 99;
                RoleManager.panelState = 30;
                RoleManager.cityDetailFlag = true;
                openCityMessage();
            } else {
                showStatusMessage();
            }
        } else if (manageSelected == 1) {
            if (valneRen.data.CityData.getOwnerName(selectedCityId)
                    .equals(Role.getName())) {
                currentPage = CityPanel.PAGE_CONFIRM;
                BACK_CODE = 98;
                RoleManager.panelState = 40;
                RoleManager.cityDetailFlag = true;
                initTalentPanel();
            } else {
                BACK_CODE = 88;
                showStatusMessage();
            }
        } else if (manageSelected == 2) {
            if (valneRen.data.CityData.getOwnerName(selectedCityId)
                    .equals(Role.getName())) {
                currentPage = CityPanel.PAGE_CONFIRM;
                BACK_CODE = 97;
                RoleManager.panelState = 50;
                RoleManager.cityDetailFlag = true;
                showCityInfoDialog();
            } else {
                showStatusMessage();
            }
        } else if (manageSelected == 3) {
            if (valneRen.data.CityData.getOwnerName(selectedCityId)
                    .equals(Role.getName())) {
                currentPage = CityPanel.PAGE_CONFIRM;
                BACK_CODE = 96;
                RoleManager.panelState = 60;
                RoleManager.cityDetailFlag = true;
                openCityAlert();
            } else {
                showStatusMessage();
            }
        } else if (manageSelected == 4) {
            if (valneRen.data.CityData.getOwnerName(selectedCityId)
                    .equals(Role.getName())) {
                currentPage = CityPanel.PAGE_CONFIRM;
                BACK_CODE = 94;
                RoleManager.panelState = 80;
                RoleManager.cityDetailFlag = true;
                initHomePanel();
            } else {
                showStatusMessage();
            }
        } else if (manageSelected == 5) {
            if (valneRen.data.CityData.getOwnerName(selectedCityId)
                    .equals(Role.getName())) {
                currentPage = CityPanel.PAGE_CONFIRM;
                BACK_CODE = 93;
                RoleManager.panelState = 29;
                RoleManager.cityDetailFlag = true;
                handleQueryResult(2);
            } else {
                currentPage = CityPanel.PAGE_CONFIRM;
                BACK_CODE = 93;
                RoleManager.panelState = 29;
                RoleManager.cityDetailFlag = true;
                handleQueryResult(2);
                RoleManager.cityPanelDirty = true;
            }
        } else if (manageSelected == 6) {
            currentPage = CityPanel.PAGE_CONFIRM;
            BACK_CODE = 101;
            setTotemData(selectedCityId, valneRen.data.CityData.getCityIndex(selectedCityId),
                    valneRen.data.CityData.getCityLevel(selectedCityId), valneRen.data.CityData.getLeftTime(selectedCityId),
                    valneRen.data.CityData.getOwnerName(selectedCityId));
        }
    }

    /**
     * 公共接口。打开城池面板。
     */
    public static void open() {
        disposePanels();
        setPage(PAGE_HOME);
        PanelLayout.setBakEnabled(false);
    }

    /**
     * setPanelMode
     * set panel mode
     * @param mode
     */
    static void setPanelMode(byte mode) {
        mode2 = mode;
    }

    public static void setPage(int newPage) {
        currentPage = newPage;
        if (currentPage == PAGE_HOME) {
            int selectedIdx = getMenuSelection();
            initCityMenu();
            if (selectedIdx > 0) {
                showCityMenu(selectedIdx);
            }
        }
    }

    /**
     * sendRepairRank 发送修缮数据请求
     */
    static void sendRepairRank(int a, int b) {
        DataReader.create("reqRepairRank");
        DataReader.write("reqRepairRank", (byte) a);
        DataReader.write("reqRepairRank", (short) b);
        byte[] d = DataReader.toBytes("reqRepairRank");
        DataReader.release("reqRepairRank");
        valneRen.net.PacketBuffer.addPacket((short) 4870, d);
    }

    static void drawManageEntry(int idx, int x, int y, int w, int h) {
        // A row is drawn highlighted only while dragRow is 0 and the row is the selected slot.
        boolean isSel = (dragRow == 0) && (selectedSlot == idx);
        // icon
        short cityIcon = DrawUtil.loadImage(accessEntries[0][idx], 0);
        int hImg = scriptAPI.Renderer.ImageDrawer.getHeight(cityIcon, 0);
        int wImg = scriptAPI.Renderer.ImageDrawer.getWidth(cityIcon, 0);
        scriptAPI.Renderer.ImageDrawer.draw(cityIcon, x, (h - hImg) / 2 + y, 0);
        // 名字和等级
        DrawUtil.drawString(cityNames[0][idx] + "(" + valneRen.data.TextTable.getText(32, "res_将领等级", new String[][] {{"等级", cityLevels2[0][idx] + ""}}) + ")", x + 5 + wImg + fixSizeUnit, y + Graphics.getFontHeight() / 3, 0, isSel ? 8321219 : PanelLayout.colors[2]);
        // 官职
        DrawUtil.drawString(valneRen.data.TextTable.getText(224, "di_官职", null) + valneRen.data.GameData.getOfficialTitle((int) cityOfficeIds[0][idx])
                , x + 5 + wImg + fixSizeUnit, y + Graphics.getFontHeight() * 4 / 3, 0, isSel ? 3381657 : PanelLayout.colors[2]);
    }

    private static void drawCityRow(int x, int y, int w, int h, short cityId, int idx) {
        boolean selected = false;

        String cityName = valneRen.data.CityData.getName(cityId);
        String owner = valneRen.data.CityData.getOwner(cityId);
        int level = valneRen.data.CityData.getIcon(cityId);

        DrawUtil.drawFrame(5, x, y, w, h);
        short imgInfo = DrawUtil.loadImage(level, 0);
        int imgW = scriptAPI.Renderer.ImageDrawer.getWidth(imgInfo, 0);
        int imgH = scriptAPI.Renderer.ImageDrawer.getHeight(imgInfo, 0);
        int imgX = x + 5;
        int imgY = y + (h - imgH) / 2;
        scriptAPI.Renderer.ImageDrawer.draw(imgInfo, imgX, imgY, 0);

        Graphics.pushFont(-1, 16);
        int textX = imgX + imgW + 12;
        DrawUtil.drawString(cityName, textX, imgY + 1, 0, 5411725);
        DrawUtil.drawString(owner, textX, imgY + imgH - Graphics.getFontHeight() - 3, 0,
                10008946);
        Graphics.popFont();

        int addW = DrawUtil.getButtonWidth(8);
        int addH = DrawUtil.getButtonHeight(8);
        int addX = x + w - addW - 15;
        int addY = y + (h - addH) / 2;
        if ((hitKind == 4) && (hitIndex == idx)) {
            selected = true;
        }
        // 按钮图标取决于当前记录的值：无、等于本行、其他
        if (cityLevel3 <= 0) {
            DrawUtil.drawButton(addX, addY, 8, addW, 3818, selected);
        } else {
            if (cityLevel3 == cityId) {
                DrawUtil.drawButton(addX, addY, 8, addW, 2579, selected);
            } else {
                DrawUtil.drawButton(addX, addY, 8, addW, 2548, selected);
            }
        }
    }

    /**
     * sendApplyFief 发送申请领地请求
     */
    static void sendApplyFief(int autoApply, long cityId, String cityName) {
        DataReader.create("reqApplyFief");
        DataReader.write("reqApplyFief", (byte) autoApply);
        // Flag byte: 1 means the city name string follows, 0 means the numeric id follows. The
        // server reads one form or the other, never both. The same layout is used by every request
        // below.
        if (cityName != null) {    //0 false 1 true!!
            DataReader.write("reqApplyFief", (byte) 1);
            DataReader.writeString("reqApplyFief", cityName);
        } else {
            DataReader.write("reqApplyFief", (byte) 0);
            DataReader.write("reqApplyFief", cityId);
        }

        byte[] d = DataReader.toBytes("reqApplyFief");
        DataReader.release("reqApplyFief");
        valneRen.net.PacketBuffer.addPacket((short) 4875, d);
    }

    public static void setFiefData(int flag, long fiefId, int[] cityId, int[] result1, int[] result2,
                                   int count) {
        CityPanel.fiefId = fiefId;
        cityFlags = cityId;
        fiefLevels = result1;
        fiefOwnerIds = result2;
        fiefCount = count;
        actionTabIdx = (byte) flag;
        buttonState = 1;
        // The fix boxes are reset before the new flag is applied, so no entries from the previous
        // fief list are left over.
        resetFixBoxes();
        applyFixCity(flag);
    }

    /**
     * 先显示消息（有自定义文本时用文本，否则按编号），再绘制公告内容和公告菜单。
     */
    static void showAnnouncement(int msgId, String customText) {
        if (customText != null) {
            PanelLayout.showMessage(customText);
        } else {
            PanelLayout.showMessageShort((short) msgId);
        }
        DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, PanelLayout.panelRect[4] + 5, PanelLayout.panelRect[2] - 10, PanelLayout.panelRect[5] - 10);
        short[] bounds = valneRen.game.comUI.InfoPanelCache.getPanel("announce");
        short ax = bounds[0];
        short ay = bounds[1];
        short aw = bounds[2];
        short ah = bounds[3];
        int realW = aw + (valneRen.game.comUI.InfoPanelCache.drawPanel("announce", ax + aw, ay + 5, ah - 10) ? 0 : 20);
        String defaultText = valneRen.data.TextTable.getText(197, "di_\u6ca1\u6709\u516c\u544a", (String[][]) null);
        // If there is no announcement text, a non-zero timer shows the "no declaration" text;
        // otherwise the default "no announcement" text is shown. announceText must not be null,
        // because equals is called on it.
        String emptyText = CityPanel.announceTimer != 0
                ? valneRen.data.TextTable.getText(2269, "di_\u6ca1\u6709\u5ba3\u8a00", (String[][]) null)
                : defaultText;
        String displayText = !CityPanel.announceText.equals("") ? CityPanel.announceText : emptyText;
        DrawUtil.drawTextBox(displayText, ax + 5, ay + 5 - valneRen.game.comUI.InfoPanelCache.getPanel("announce")[5], ax, ay, realW,
                ah, 13421772, 0);
        valneRen.game.comUI.MenuGroup.drawMenu("announce", CityPanel.announceFlag == 1, false);
    }

    public static void setSelectedCity(long cityId) {
        selectedCityId = cityId;
        cityAreaType2 = valneRen.data.CityData.getAreaType(selectedCityId);
        cityName4 = valneRen.data.CityData.getCityName(cityId);
        cityOwnerName = valneRen.data.CityData.getOwnerName(cityId);
    }

    public static void sendCityTotemCtrl(long cityId, int index, short ctrlCmd2, int opt2) {
        DataReader.create("REQ_CITY_TOTEM_CTRL");
        DataReader.write("REQ_CITY_TOTEM_CTRL", cityId);
        DataReader.write("REQ_CITY_TOTEM_CTRL", index);
        DataReader.write("REQ_CITY_TOTEM_CTRL", ctrlCmd2);
        // The extra option int is written only for index 2, so the server's read length depends on
        // the index.
        if (index == 2) {
            DataReader.write("REQ_CITY_TOTEM_CTRL", opt2);
        }
        byte[] d = DataReader.toBytes("REQ_CITY_TOTEM_CTRL");
        DataReader.release("REQ_CITY_TOTEM_CTRL");
        valneRen.net.PacketBuffer.addPacket((short) 4917, d);
        // This flag stays set until a reply clears it, so the screen can tell that a totem request
        // is still waiting.
        totemPending = true;
    }

    private static void setTotemData(long cityId, int cityIndex, short cityLevel, long leftTimer, String cityName) {
        cityKey = cityId;
        cityIndex3 = cityIndex;
        cityName3 = cityName;
        cityLevel3 = cityLevel;
        cityTimer = leftTimer;

        requestTotemInfo(cityKey);
        // The page is reset after the request, so the list always starts on its first page for the
        // new city.
        pageIndex = 0;
        initItemList();
    }

    /**
     * sendCityConnect 发送相连城池请求
     */
    public static void sendCityConnect(long cityId, String name) {
        DataReader.create("reqCityConnectCities");
        if (name != null) {    //0 false 1 true!!
            DataReader.write("reqCityConnectCities", (byte) 1);
            DataReader.writeString("reqCityConnectCities", name);
        } else {
            DataReader.write("reqCityConnectCities", (byte) 0);
            DataReader.write("reqCityConnectCities", cityId);
        }

        byte[] d = DataReader.toBytes("reqCityConnectCities");
        DataReader.release("reqCityConnectCities");
        valneRen.net.PacketBuffer.addPacket((short) 4891, d);
    }

    public static void sendCityCollection(long cityId, String name, byte type) {
        DataReader.create("reqCityCollection");
        if (name != null) {    //0 false 1 true!!
            DataReader.write("reqCityCollection", (byte) 1);
            DataReader.writeString("reqCityCollection", name);
        } else {
            DataReader.write("reqCityCollection", (byte) 0);
            DataReader.write("reqCityCollection", cityId);
        }

        DataReader.write("reqCityCollection", type);
        byte[] d = DataReader.toBytes("reqCityCollection");
        DataReader.release("reqCityCollection");
        valneRen.net.PacketBuffer.addPacket((short) 4912, d);
    }

    public static void setCityTributeData(long cityId, String text, byte mode, int level, int lvl) {
        // The table has nine tiers; the index comes from how many active ids the cache reports
        // minus one, clamped to 0..8. Example: five active ids gives index 4 and a cost of 20000;
        // twelve ids clamps to index 8 and 1500000.
        int[] needMoney = {1000, 2000, 5000, 10000,
                20000, 80000, 200000, 500000, 1500000};
        // The active-id count is used as the player's tier index for the cost.
        int playerLevel = valneRen.data.ScriptPageCache.getActiveIds().length - 1;
        if (playerLevel < 0) {
            playerLevel = 0;
        } else if (playerLevel > needMoney.length - 1) {
            playerLevel = needMoney.length - 1;
        }
        costCoin = needMoney[playerLevel];
        tributeCityId = cityId;
        cityIndex = mode;
        ownerLevel = level;
        selectedIndex = lvl;
        // The mode is reset to the idle value before the message is shown, so a tribute screen
        // always starts from the idle state whatever the previous city left behind.
        cityMode = IDLE_VALUE;

        showCityMessage(text);
    }

    /**
     * sendCityFiefList 发送查询领地列表请求
     */
    public static void sendCityFiefList(long cityId, String cityName, int page) {
        DataReader.create("reqCityFiefList");
        // The leading 0 byte is written before the city identifier on every call.
        DataReader.write("reqCityFiefList", (byte) 0);
        if (cityName != null) {    //0 false 1 true!!
            DataReader.write("reqCityFiefList", (byte) 1);
            DataReader.writeString("reqCityFiefList", cityName);
        } else {
            DataReader.write("reqCityFiefList", (byte) 0);
            DataReader.write("reqCityFiefList", cityId);
        }

        DataReader.write("reqCityFiefList", page);
        byte[] d = DataReader.toBytes("reqCityFiefList");
        DataReader.release("reqCityFiefList");
        valneRen.net.PacketBuffer.addPacket((short) 4864, d);
    }

    static void sendCityGarrisonList(long cityId, String name, int applyLevel, int serverId, long roleId2) {
        DataReader.create("reqCityGarrisonList");
        if (name != null) {    //0 false 1 true!!
            DataReader.write("reqCityGarrisonList", (byte) 1);
            DataReader.writeString("reqCityGarrisonList", name);
        } else {
            DataReader.write("reqCityGarrisonList", (byte) 0);
            DataReader.write("reqCityGarrisonList", cityId);
        }

        DataReader.write("reqCityGarrisonList", (byte) applyLevel);
        DataReader.write("reqCityGarrisonList", (byte) serverId);
        DataReader.write("reqCityGarrisonList", roleId2);
        byte[] d = DataReader.toBytes("reqCityGarrisonList");
        DataReader.release("reqCityGarrisonList");
        valneRen.net.PacketBuffer.addPacket((short) 4868, d);

    }

    public static void sendCityForceExpel(long cityId, String cityName, long roleId) {
        DataReader.create("reqCityForceExpel");
        if (cityName != null) {    //0 false 1 true!!
            DataReader.write("reqCityForceExpel", (byte) 1);
            DataReader.writeString("reqCityForceExpel", cityName);
        } else {
            DataReader.write("reqCityForceExpel", (byte) 0);
            DataReader.write("reqCityForceExpel", cityId);
        }

        DataReader.write("reqCityForceExpel", roleId);
        byte[] d = DataReader.toBytes("reqCityForceExpel");
        DataReader.release("reqCityForceExpel");
        valneRen.net.PacketBuffer.addPacket((short) 4882, d);
    }

    static void sendCityYield(long cityId, String cityName, long roleId, String roleName) {
        DataReader.create("reqCityYield");
        if (cityName != null) {    //0 false 1 true!!
            DataReader.write("reqCityYield", (byte) 1);
            DataReader.writeString("reqCityYield", cityName);
        } else {
            DataReader.write("reqCityYield", (byte) 0);
            DataReader.write("reqCityYield", cityId);
        }
        if (roleName != null) {    //0 false 1 true!!
            DataReader.write("reqCityYield", (byte) 1);
            DataReader.writeString("reqCityYield", roleName);
        } else {
            DataReader.write("reqCityYield", (byte) 0);
            DataReader.write("reqCityYield", roleId);
        }
        byte[] d = DataReader.toBytes("reqCityYield");
        DataReader.release("reqCityYield");
        valneRen.net.PacketBuffer.addPacket((short) 4909, d);
    }

    static void sendCityOwnerCampaign(long cityId, String cityName, long roleId, String roleName, int campaign) {
        DataReader.create("reqCityOwnerCampaignCtrl");
        if (cityName != null) {    //0 false 1 true!!
            DataReader.write("reqCityOwnerCampaignCtrl", (byte) 1);
            DataReader.writeString("reqCityOwnerCampaignCtrl", cityName);
        } else {
            DataReader.write("reqCityOwnerCampaignCtrl", (byte) 0);
            DataReader.write("reqCityOwnerCampaignCtrl", cityId);
        }
        if (roleName != null) {    //0 false 1 true!!
            DataReader.write("reqCityOwnerCampaignCtrl", (byte) 1);
            DataReader.writeString("reqCityOwnerCampaignCtrl", roleName);
        } else {
            DataReader.write("reqCityOwnerCampaignCtrl", (byte) 0);
            DataReader.write("reqCityOwnerCampaignCtrl", roleId);
        }
        DataReader.write("reqCityOwnerCampaignCtrl", (byte) campaign);
        byte[] d = DataReader.toBytes("reqCityOwnerCampaignCtrl");
        DataReader.release("reqCityOwnerCampaignCtrl");
        valneRen.net.PacketBuffer.addPacket((short) 4934, d);
    }


}

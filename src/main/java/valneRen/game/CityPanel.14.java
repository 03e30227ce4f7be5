package valneRen.game;

import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.GameData;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.net.PacketBuffer;

public class CityPanel {

    static int panelStatus;
    static int compMenuTab = 0;
    static int[] btnBoxW = null;

    public static byte fixMode;
    static final byte MODE_CAR = 1;
    static final byte MODE_CONFIRM = 2;
    static final byte CLOSE_INDEX = 99;

    static byte fiefKindCode = 0;
    static short[] buttonRect3 = null;
    static int buttonWidth = 0;
    static byte fiefMode = 0;
    static long pendingTime = 0;

    static int currentPage;
    static int iconGap = CityPanel.screenWidth * 5 / 240;
    static int lineHeight3 = Graphics.getLineHeight();
    static int baseRowHeight = CityPanel.iconGap * 2 + 40;
    static int PAGE_HOME = 0;
    static int SCREEN_ANNOUNCE = 1;
    static int PAGE_LIST = 2;
    static int SCREEN_TOTEM = 3;
    static int PAGE_DETAIL = 4;
    static int PAGE_CONFIRM = 5;
    static int SCREEN_RESET = 6;
    static int SCREEN_CLOSE = 7;
    public static boolean busy2 = false;

    static String messageText;
    static String detailText;
    static int detailIndex;
    static int listCount;
    static int focusState;
    static int selectedSlot;
    static long selectedCityId;

    public static int[] repairValues;
    public static long[] cityList2;
    public static short[][] pageLimits;
    public static int[][] intTable;
    public static long[][] longTable;
    public static String[][] rankNames;
    public static long[][] rankScores;

    private static int pageIndex;
    private static long cityKey;
    private static int cityIndex3;
    private static String cityName3;
    private static short cityLevel3;
    private static long cityTimer;
    private static short[] listBounds;
    private static int rowHeight2;
    private static boolean listHasScroll;
    private static int hitKind;
    private static int hitIndex;
    private static short[] totemBounds;
    private static short[] cancelBounds;
    private static short nextLevel;
    private static int roleCheckDone;
    private static short roleTarget;
    private static int siegeDone;
    private static short siegeTarget;
    private static int compareDone;
    private static short compareB;

    static String infoPanelKey = "Infopanel_Common ";
    static int pendingAction2 = -1;
    static byte pendingCode = -1;
    static int activeCity = -1;
    private static boolean handlingKey = false;

    public static void render() {
        GameDialogs.drawBak();
        if (currentPage != PAGE_HOME) {
            GameDialogs.drawSubScreen();
        }
        if (GameDialogs.needsRedraw) {
            if (currentPage == PAGE_HOME) {
                GameDialogs.needsRedraw = false;
            }
            GameDialogs.drawEmpty(GameDialogs.colorTable[GameDialogs.getMode()][0],
                    GameDialogs.colorTable[GameDialogs.getMode()][1], 0, 0, ScreenInfo.getWidth(),
                    ScreenInfo.getHeight());
        }
        if (TipPanel.openFlag) {
            TipPanel.drawScreen();
            return;
        }
        if (busy2) {
            TipPanel.drawGlass((ScreenInfo.getWidth() - ImageDrawer.getWidth(3030, 0)) / 2, (ScreenInfo.getHeight() - ImageDrawer.getHeight(3030, 0)) / 2);
        }
        if (currentPage == SCREEN_CLOSE) {
            TipPanel.drawScreen();
        } else if (currentPage == PAGE_HOME) {
            drawCityMenu();
        } else if (currentPage == SCREEN_ANNOUNCE) {
            renderMenu();
        } else if (currentPage == PAGE_LIST) {
            StudyPanel.drawPhase();
        } else if (currentPage == SCREEN_TOTEM) {
            tickTab();
        } else if (currentPage == PAGE_DETAIL) {
            refreshMenu();
        } else if (currentPage == PAGE_CONFIRM) {
            drawCityState();
        } else if (currentPage == SCREEN_RESET) {
            StudyPanel.drawList();
        } else if (currentPage == 77) {
            TipPanel.drawScreen();
        }
    }

    public static void applyFixCity(int index) {
        fixMode = -1;
        if (index >= 0) {
            TabControl.selectItem("fixcity", index);
        }
    }

    public static boolean competitionOpen = false;

    static int pageCounter = 0;

    static final int ACTION_NONE = 0;

    static final int ACTION_LIMIT = 2;

    static final int STATE_STEP_THREE_SELECT = 3;

    static final int STATE_LIST_OPEN = 5;

    static final int STATE_TRAIT_WAIT = 6;
    static final int STATE_TRAIT_DRAW = 7;
    static final int STATE_RESET_WAIT = 8;
    static final int STATE_RESET_DRAW = 9;
    static final int STATE_EXPEL_WAIT = 10;
    static final int STATE_EXPEL_DRAW = 11;

    static int infoTabState = 0;

    static String infoTitle;

    static int rowHeight = 0;

    static void drawBonusRow(int index, int x, int y, int w, int h) {
        boolean selected = focusState == 2 && selectedSlot == index;
        short commIdx = TipPanel.pickGlyph(bonusCosts[index], 0);
        int iconH = ImageDrawer.getHeight(commIdx, 0);
        int iconW = ImageDrawer.getWidth(commIdx, 0);
        ImageDrawer.draw(commIdx, x + 5, (h - iconH) / 2 + y, 0);

        String name = roleNames[index] + "(" + TextTable.getText(32, "", (new String[][]{
                {"", "" + (int) bonusKinds[index]}
        })) + ")";

        int nameX = x + 5 + iconW + iconGap;
        int nameY = y + (rowHeight - lineHeight3 * 2) / 2;
        TipPanel.drawText(name, nameX, nameY, 0, selected ? 3381657 : GameDialogs.colors[2]);

        // 描述
        String desc = TextTable.getText(224, "", ((String[][]) (null)))
                + GameData.formatValue((int) bonusAmounts[index]);
        int descX = x + 5 + iconW + iconGap;
        int descY = y + lineHeight3 + (rowHeight - lineHeight3 * 2) / 2;
        TipPanel.drawText(desc, descX, descY, 0, selected ? 8321219 : GameDialogs.colors[2]);
    }

    // 发送城市信息请求
    public static void requestCityInfo(int optType, long cityId, String cityName) {
        setMode((byte) 0);
        DataReader.create("reqCityInfo");
        if (cityName != null) {
            DataReader.writeByte("reqCityInfo", (byte) 1);
            DataReader.writeString("reqCityInfo", cityName);
        } else {
            DataReader.writeByte("reqCityInfo", (byte) 0);
            DataReader.writeLong("reqCityInfo", cityId);
        }
        DataReader.writeByte("reqCityInfo", (byte) optType);
        byte[] data = DataReader.toBytes("reqCityInfo");
        DataReader.release("reqCityInfo");
        PacketBuffer.addPacket((short) 4888, data);
        setPendingCode(-1);
        return;
    }

    // 发送图腾信息请求
    public static void requestTotemInfo(long cityId) {
        DataReader.create("REQ_CITY_TOTEM_INFO");
        DataReader.writeLong("REQ_CITY_TOTEM_INFO", cityId);
        byte[] data = DataReader.toBytes("REQ_CITY_TOTEM_INFO");
        DataReader.release("REQ_CITY_TOTEM_INFO");
        PacketBuffer.addPacket((short) 4918, data);
        handlingKey = true;
        return;
    }

    static void requestTraitInfo(long cityId, String cityName) {
        DataReader.create("reqCityTraitInfo");
        if (cityName != null) {
            DataReader.writeByte("reqCityTraitInfo", (byte) 1);
            DataReader.writeString("reqCityTraitInfo", cityName);
        } else {
            DataReader.writeByte("reqCityTraitInfo", (byte) 0);
            DataReader.writeLong("reqCityTraitInfo", cityId);
        }
        byte[] data = DataReader.toBytes("reqCityTraitInfo");
        DataReader.release("reqCityTraitInfo");
        PacketBuffer.addPacket((short) 4898, data);
        return;
    }

    static void requestResetTax(long cityId, String cityName, int slotIndex) {
        DataReader.create("reqCityResetTax");
        if (cityName != null) {
            DataReader.writeByte("reqCityResetTax", (byte) 1);
            DataReader.writeString("reqCityResetTax", cityName);
        } else {
            DataReader.writeByte("reqCityResetTax", (byte) 0);
            DataReader.writeLong("reqCityResetTax", cityId);
        }
        DataReader.writeInt("reqCityResetTax", slotIndex);
        byte[] data = DataReader.toBytes("reqCityResetTax");
        DataReader.release("reqCityResetTax");
        PacketBuffer.addPacket((short) 4902, data);
        return;
    }

    static void requestFiefExpel(long cityId, String cityName, long fiefId) {
        DataReader.create("reqCityFiefExpel");
        if (cityName != null) {
            DataReader.writeByte("reqCityFiefExpel", (byte) 1);
            DataReader.writeString("reqCityFiefExpel", cityName);
        } else {
            DataReader.writeByte("reqCityFiefExpel", (byte) 0);
            DataReader.writeLong("reqCityFiefExpel", cityId);
        }
        DataReader.writeLong("reqCityFiefExpel", fiefId);
        byte[] data = DataReader.toBytes("reqCityFiefExpel");
        DataReader.release("reqCityFiefExpel");
        PacketBuffer.addPacket((short) 4896, data);
        return;
    }

    static int[] cityBuffs = null;

    static void openPanel(String title) {
        int closeW = TipPanel.getButtonWidth(40);
        int closeH = TipPanel.getButtonHeight(40);
        cityBuffs = new int[]{
                (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - closeW),
                GameDialogs.bottomY, closeW, closeH
        };
        infoTabState = 0;

        GameDialogs.needsRedraw = true;
        infoTitle = title;

        short[] reqs = {};
        InfoPanelCache.removePanel(infoPanelKey);
        InfoPanelCache.addPanelData(infoPanelKey, reqs);

        int contentH = TipPanel.getTextHeight(title, GameDialogs.panelRect[2] - 5 - 5 - 10 - 10);
        InfoPanelCache.setRange(infoPanelKey, reqs[2], contentH);
        return;
    }

    public static int getSelectedSlot() {
        return pendingAction2;
    }

    static void resetTexts() {
        ClanCityPage.commanderName = TextTable.getText(53, "", ((String[][]) (null)));
        ClanCityPage.descText = TextTable.getText(53, "", ((String[][]) (null)));
        ClanCityPage.dropKind = 0;
        ClanCityPage.roleGuild = TextTable.getText(53, "", ((String[][]) (null)));
        ClanCityPage.detailValue = 0;
        ClanCityPage.lastId = 0;
        ClanCityPage.detailCount = 0;
        ClanCityPage.roleId = 0;
        ClanCityPage.roleAlias = TextTable.getText(53, "", ((String[][]) (null)));
    }

    static void clearTables() {
        repairValues = null;
        intTable = null;
        cityList2 = null;
        pageLimits = null;
        longTable = null;
        rankNames = null;
        rankScores = null;
    }

    public static byte getTargetType() {
        return pendingCode;
    }

    static long expireTime = 0;

    static void checkExpiry() {
        if (activeCity != -1 && expireTime > 0) {
            long currentTime = Clock.currentTimeMillis();
            if (expireTime <= currentTime) {
                sendCampaignInfo(selectedCityId, null);
                expireTime = 0;
            }
        }
    }

    static long getRemainingTime() {
        long v = expireTime - Clock.currentTimeMillis();
        return v >= 0 ? v : 0;
    }

    static String[] roleNames = null;

    static short[] bonusCosts = null;
    static byte[] bonusKinds = null;

    static short[] bonusAmounts = null;

    // 0 图腾列表，1~3 确认步骤
    private static int runCloseStep() {
        if (pageIndex == 0) {
            int result = handleItemInput();
            if (result == 0) {
                return 0;
            }
            if (result == 1) {
                short level = nextLevel;
                long cityId = CityData.getSiegeValue(cityIndex3);
                long timer = cityTimer;
                pageIndex = 2;
                showSiegeReport(level, cityId, timer);
            } else if (result == 2) {
                short level = nextLevel;
                long cityId = CityData.getRoleValue(cityIndex3);
                String name = cityName3;
                pageIndex = 1;
                showRoleCheck(level, cityId, name);
            } else if (result == 3) {
                short fromLevel = cityLevel3;
                short toLevel = nextLevel;
                long timer = cityTimer;
                pageIndex = 3;
                showCompareResult(fromLevel, toLevel, timer);
            }
        } else if (pageIndex == 1) {
            int result = handleStepOne();
            if (result == 0) {
                pageIndex = 0;
            } else if (result == 1) {
                pageIndex = 0;
                initItemList();
            }
        } else if (pageIndex == 2) {
            int result = handleStepTwo();
            if (result == 0) {
                pageIndex = 0;
            } else if (result == 1) {
                pageIndex = 0;
                initItemList();
            }
        } else if (pageIndex == 3) {
            int result = handleStepThree();
            if (result == 0) {
                pageIndex = 0;
            } else if (result == 1) {
                pageIndex = 0;
                initItemList();
            }
        }
        return -1;
    }

    private static void drawCloseStep() {
        if (pageIndex == 0) {
            drawItemList();
        } else if (pageIndex == 1) {
            drawStepOne();
        } else if (pageIndex == 2) {
            drawStepTwo();
        } else if (pageIndex == 3) {
            drawStepThree();
        }
    }

    private static void initItemList() {
        // ITEMLIST_CITY_TOTEM
        short listX = GameDialogs.panelRect[0];
        int listY = GameDialogs.panelRect[4] + 95;
        short listW = GameDialogs.panelRect[2];
        int listH = GameDialogs.panelRect[5] - 95;
        listBounds = new short[]{listX, (short) listY, listW, (short) listH};
        ItemList.remove("ITEMLIST_CITY_TOTEM");
        ItemList.create("ITEMLIST_CITY_TOTEM", new short[]{});
        rowHeight2 = 60;
        short[] years = CityData.getTotemIds();
        int count = (years == null) ? 0 : years.length;
        for (int i = 0; i < count; i++) {
            ItemList.addItem("ITEMLIST_CITY_TOTEM", rowHeight2);
        }

        int closeW = TipPanel.getButtonWidth(40);
        int closeH = TipPanel.getButtonHeight(40);
        cancelBounds = new short[]{
                (short) (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - closeW),
                (short) (GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - closeH - 15),
                (short) closeW, (short) closeH
        };
        int canUpgrade = CityData.indexOfTotem(cityLevel3);
        if (canUpgrade >= 0) {
            totemBounds = new short[]{
                    (short) (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - closeW - 10),
                    (short) (listY - closeH - 20), (short) closeW, (short) closeH
            };
        } else {
            totemBounds = null;
        }

        listHasScroll = false;
        hitKind = 0;
        hitIndex = 0;
    }

    // hitKind: 1 取消按钮，2 当前图腾按钮，3 列表滚动，4 列表行按钮
    private static int handleItemInput() {
        checkWaitExpiry(cityKey, cityLevel3, cityTimer, true);
        int res = GameDialogs.handleNav();
        if (res == 0) {
            return 0;
        }
        boolean reset = false;
        int status = TipPanel.getTouchState();
        if (status == 0) {
            if (InputState.isPressedIn(1, cancelBounds[0], cancelBounds[1], cancelBounds[2], cancelBounds[3])) {
                hitKind = 1;
                TipPanel.markPressed(cancelBounds[0], cancelBounds[1], cancelBounds[2], cancelBounds[3]);
            } else if (totemBounds != null && InputState.isPressedIn(1, totemBounds[0], totemBounds[1], totemBounds[2], totemBounds[3])) {
                hitKind = 2;
                TipPanel.markPressed(totemBounds[0], totemBounds[1], totemBounds[2], totemBounds[3]);
            } else {
                int count = ItemList.getCount("ITEMLIST_CITY_TOTEM");
                short[] bounds = ItemList.getBounds("ITEMLIST_CITY_TOTEM");
                short bx = bounds[0];
                short by = bounds[1];
                int bw = bounds[2];
                int rh = rowHeight2;
                short scrollY = bounds[4];
                if (!listHasScroll) {
                    bw += 20;
                }
                for (int i = 0; i < count; i++) {
                    int itemY = by + ItemList.getItemY("ITEMLIST_CITY_TOTEM", i) - scrollY;
                    int btnW = TipPanel.getButtonWidth(8);
                    int btnH = TipPanel.getButtonHeight(8);
                    int bx2 = bx + bw - btnW - 15;
                    int by2 = itemY + (rh - btnH) / 2;
                    if (InputState.isPressedIn(1, bx2, by2, btnW, btnH)) {
                        hitKind = 4;
                        hitIndex = i;
                        TipPanel.markPressed(bx2, by2, btnW, btnH);
                        break;
                    }
                }
                res = ItemList.handleScroll("ITEMLIST_CITY_TOTEM", hitKind == 0 ? 3 : 2);
                if (res >= 10000 || res <= -100) {
                    reset = true;
                    hitKind = 3;
                    InputState.clear();
                }
            }
        }
        if (status == 2 || reset) {
            if (hitKind == 1) {
                return 0;
            }
            if (hitKind == 2) {
                if (cityLevel3 > 0) {
                    nextLevel = cityLevel3;
                    return 1;
                }
            } else if (hitKind == 3) {
                hitIndex = ItemList.getSelectedIndex("ITEMLIST_CITY_TOTEM");
            } else if (hitKind == 4) {
                InputState.clear();
                if (cityLevel3 <= 0) {
                    nextLevel = CityData.getTotemIdAt(hitIndex);
                    return 2;
                } else {
                    short tgtLevel = CityData.getTotemIdAt(hitIndex);
                    if (tgtLevel == cityLevel3) {
                        nextLevel = cityLevel3;
                        return 1;
                    } else {
                        nextLevel = tgtLevel;
                        return 3;
                    }
                }
            }
        }
        if (handlingKey) {
            TipPanel.updateLoading();
        }
        return -1;
    }

    private static void drawItemList() {
        GameDialogs.showMessageShort((short) 12042);
        TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20,
                GameDialogs.panelRect[1] + GameDialogs.lineGap - 5,
                GameDialogs.panelRect[2] + 40,
                GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize,
                GameDialogs.panelRect[2] + 40, 12042, false);

        GameDialogs.drawSelection();
        GameDialogs.drawOverlay(listBounds[0], listBounds[1], listBounds[2], listBounds[3]);
        if (!handlingKey) {
            String title = TextTable.getText(2783, "", ((String[][]) (null)));
            short px = GameDialogs.panelRect[0];
            int py = GameDialogs.panelRect[1] + GameDialogs.lineGap;
            Graphics.setFont(-1, 16);
            int titleX = px + 10;
            int titleY = py + 15;
            TipPanel.drawText(title, titleX, titleY, 0, 2818816);
            int iconX = titleX + 3;
            int iconY = Graphics.getLineHeight() + titleY + 10;
            short commIdx = TipPanel.pickGlyph(CityData.getTotemIcon(cityLevel3), 0);
            int iconW = ImageDrawer.getWidth(commIdx, 0);
            int iconH = ImageDrawer.getHeight(commIdx, 0);
            ImageDrawer.draw(commIdx, iconX, iconY, 0);
            String cityName = CityData.getTotemName(cityLevel3);
            int textX = iconX + iconW + 8;
            TipPanel.drawText(cityName, textX, iconY - 1, 0, 2818816);
            if (CityData.indexOfTotem(cityLevel3) >= 0) {
                long remainSec = (cityTimer - Clock.currentTimeMillis()) / 1000L;
                TipPanel.drawText(TextTable.getText(1805, "", ((String[][]) (null))) + "" + TipPanel.formatTime(remainSec), textX, iconY + iconH - Graphics.getLineHeight() - 3, 0, 2818816);
            }
            Graphics.resetFont();
            short[] years = CityData.getTotemIds();
            int count = ItemList.getCount("ITEMLIST_CITY_TOTEM");
            short[] bounds = ItemList.getBounds("ITEMLIST_CITY_TOTEM");
            short vx = bounds[0];
            short vy = bounds[1];
            int vw = bounds[2];
            short vh = bounds[3];
            short scrl = bounds[4];
            listHasScroll = ItemList.drawScrollBar("ITEMLIST_CITY_TOTEM", vx + vw, vy - 8, vh + 16);
            if (!listHasScroll) {
                vw += 20;
            }
            int[] clip = Graphics.getClip();
            Graphics.setClip((int) vx, (int) vy, vw, (int) vh);
            for (int i = 0; i < count; i++) {
                int itemY = vy + ItemList.getItemY("ITEMLIST_CITY_TOTEM", i) - scrl;
                drawCityRow((int) vx, itemY, vw, rowHeight2, years[i], i);
                if (i == hitIndex) {
                    TipPanel.drawFramed(3, vx, itemY, vw, rowHeight2);
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            if (totemBounds != null && CityData.indexOfTotem(cityLevel3) >= 0) {
                TipPanel.drawSlot(totemBounds[0], totemBounds[1], 40, (totemBounds[2]), 2579, hitKind == 2);
            }
        }
        if (cancelBounds != null) {
            TipPanel.drawSlot(cancelBounds[0], cancelBounds[1], 40, (cancelBounds[2]), 2547, hitKind == 1);
        }
    }

    private static int handleStepOne() {
        if (roleCheckDone == 1) {
            int copt = TipPanel.getConfirmResult();
            if (copt == 0) {
                sendCityTotemCtrl(cityKey, 1, roleTarget, 0);
                TipPanel.showToast(TextTable.getText(2538, "", ((String[][]) (null))));
                return 1;
            } else if (copt == 1) {
                return 0;
            } else {
                return -1;
            }
        }
        return -1;
    }

    private static void drawStepOne() {
        if (roleCheckDone == 1) {
            TipPanel.drawScreen();
        }
    }

    private static int handleStepTwo() {
        if (siegeDone == 1) {
            long result = CountryPage.pollNumberInput();
            if (result == -100) {
                return 0;
            } else if (result >= 0) {
                long value = CountryPage.getNumberInput();
                sendCityTotemCtrl(cityKey, 2, siegeTarget, (int) value);
                TipPanel.showToast(TextTable.getText(2538, "", ((String[][]) (null))));
                return 1;
            }
        }
        return -1;
    }

    private static void drawStepTwo() {
        if (siegeDone == 1) {
            CountryPage.drawNumberInput();
        }
    }

    private static int handleStepThree() {
        if (compareDone == 1) {
            int copt = TipPanel.getConfirmResult();
            if (copt == 0) {
                sendCityTotemCtrl(cityKey, 3, compareB, 0);
                TipPanel.showToast(TextTable.getText(2538, "", ((String[][]) (null))));
                return 1;
            } else if (copt == 1) {
                return 0;
            } else {
                return -1;
            }
        }
        return -1;
    }

    private static void drawStepThree() {
        if (compareDone == 1) {
            TipPanel.drawScreen();
        }
    }

    public static void disposePanels() {
        CommandBuffer.clearAll();
        MenuGroup.clearAll();
        CommandGroupTable.reset();
        ItemList.clearAll();
        return;
    }

    static void openAnnounce(int infoKindNo) {
        int closeW = TipPanel.getButtonWidth(40);
        String[] titles = new String[]{
                "", "", "", ""
        };
        MenuGroup.removeGroup("announce", true);
        CommandBuffer.addCommandEx(titles[0], 40, 2848, 2848, "", closeW);
        CommandBuffer.addCommandEx(titles[1], 40, 2547, 2547, "", closeW);
        CommandBuffer.addCommandEx(titles[2], 40, 2570, 2570, "", closeW);
        CommandBuffer.addCommandEx(titles[3], 40, 2569, 2569, "", closeW);
        if (MenuGroup.addGroup("announce") == 0) {

            int bottom = GameDialogs.bottomY;
            if (infoKindNo == 0) {
                MenuGroup.addRollItem("announce", titles[0], GameDialogs.panelRect[0], bottom);
                MenuGroup.addRollItem("announce", titles[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - closeW, bottom);
            } else if (infoKindNo == 1) {
                MenuGroup.addRollItem("announce", titles[2], GameDialogs.panelRect[0], bottom);
                MenuGroup.addRollItem("announce", titles[3], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - closeW, bottom);
            }
        }
        return;
    }

}

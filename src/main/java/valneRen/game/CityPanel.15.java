package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.GameData;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.FieldTable;
import valneRen.game.comUI.TabControl;
import valneRen.game.comUI.WidgetCache;
import valneRen.gameHD.HdTipPanel;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.net.PacketBuffer;

public class CityPanel {


    static String[][] cityNames;
    static short[][] accessEntries;
    static byte[][] cityLevels2;
    static short[][] cityOfficeIds;
    static String[] roleNames;
    static short[] bonusCosts;
    static byte[] bonusKinds;
    static short[] bonusAmounts;

    static String[] campaignNames;
    static short[] campaignIcons;
    static byte[] campaignLevels;
    static short[] campaignSupport;
    static int[] campaignTroops;
    static short[] buttonRect;
    static short[] subRect;
    static int optionSelected;
    static int listState;
    public static int[] buttonRectMain;
    static final int STATE_NONE = 0;
    static final byte MODE_CONFIRM = 2;
    static int accessListState;
    static int joinListMode;
    static int levyMode;
    static int listScroll;
    static int compMenuTab;
    static int compMenuBusy;
    static final byte MAX_TABS = 1;
    static short[] headerRect;
    static final byte CLOSE_CODE = 99;
    static final String INFO_KEY = "info";
    static byte inputResult;
    static int pageCounter;
    static String statusText;
    static short[] cityBounds;
    static short[] cityIds;
    static int posX;
    static short[] battleLabelBounds;
    static int cityLevel2;
    static String cityName2;
    static long cityId3;
    static long[] cityList;
    static int currentPage;
    public static byte panelKind;
    public static String popupTitle;
    static short[] cityIconBuffers;
    static int cityKindIndex;



    static int activeCity;
    public static String panelKey;
    static byte pendingAction;
    static long cityId;
    static byte announceAlpha;

    static boolean dirty;


    static int rowIndexes[];

    static int rowHeight;

    static int btnBoxS[];
    static int btnBoxT[];
    static int btnBack[];
    static int detailState;
    static long selectedCityId;
    static String cityName4;
    static int selectedSlot;
    static int detailListSize;
    static int pageSize;

    /**
     * These fields are computed once, at class initialization, and later changes to screenWidth do
     * not update them. For example, with a width of 480, fixSizeUnit is 480*5/240 = 10,
     * BUTTON_Y_BASE is 60 and BUTTON_Y_ALT is 80.
     */
    static int fixSizeUnit = (CityPanel.screenWidth * 5) / 240;
    static int lineHeight3 = Graphics.fontHeight();
    static int BUTTON_Y_BASE = fixSizeUnit * 2 + 40;
    static int BUTTON_Y_ALT = fixSizeUnit * 2 + 60;
    static int PAGE_LIST = 2;
    static int SCREEN_RESET = 6;
    static boolean neighborFlag = false;
    static final short[][] emptyGrid = {{2200, 2201}, {2253, 2252}, {2193, 2192}, {2170, 2169}, {2152, 2292}};
    static byte BACK_CODE = 100;
    static boolean cancelled = false;
    static String responseTag = "responsing";
    static int cityTab = -1;

    /**
     * Writes a one-byte selector then the key: 1 followed by the name when a name is given,
     * otherwise 0 followed by the numeric id. The name takes precedence, so the id is ignored
     * whenever name is non-null.
     */
    static void sendCountryCollect(long id, String name) {
        DataReader.create("reqCityCountryCollect");

        if (name != null) {
            DataReader.writeByte("reqCityCountryCollect", (byte) 1);
            DataReader.writeString("reqCityCountryCollect", name);
        } else {
            DataReader.writeByte("reqCityCountryCollect", (byte) 0);
            DataReader.writeLong("reqCityCountryCollect", id);
        }

        // The bytes are taken before the named buffer is released; releasing first would leave
        // nothing to serialize.
        byte[] data = DataReader.toBytes("reqCityCountryCollect");
        DataReader.release("reqCityCountryCollect");

        PacketBuffer.addPacket((short) 4916, data);
    }

    /**
     * Same selector layout as sendCountryCollect: byte 1 plus name, or byte 0 plus id.
     */
    static void sendCampaignInfo(long id, String name) {
        DataReader.create("reqCityOwnerCampaignInfo");

        if (name != null) {
            DataReader.writeByte("reqCityOwnerCampaignInfo", (byte) 1);
            DataReader.writeString("reqCityOwnerCampaignInfo", name);
        } else {
            DataReader.writeByte("reqCityOwnerCampaignInfo", (byte) 0);
            DataReader.writeLong("reqCityOwnerCampaignInfo", id);
        }

        byte[] buf = DataReader.toBytes("reqCityOwnerCampaignInfo");
        DataReader.release("reqCityOwnerCampaignInfo");

        PacketBuffer.addPacket((short) 4928, buf);
    }

    /**
     * Same selector layout as sendCountryCollect: byte 1 plus name, or byte 0 plus id.
     */
    public static void sendCampaignRoleList(long id, String name) {
        DataReader.create("reqCityOwnerCampaignRoleList");

        if (name != null) {
            DataReader.writeByte("reqCityOwnerCampaignRoleList", (byte) 1);
            DataReader.writeString("reqCityOwnerCampaignRoleList", name);
        } else {
            DataReader.writeByte("reqCityOwnerCampaignRoleList", (byte) 0);
            DataReader.writeLong("reqCityOwnerCampaignRoleList", id);
        }

        byte[] data = DataReader.toBytes("reqCityOwnerCampaignRoleList");
        DataReader.release("reqCityOwnerCampaignRoleList");

        PacketBuffer.addPacket((short) 4932, data);
    }



    static void drawCityRow(int idx, int x, int y, int cellHeight, int cellWidth) {
        // The row is highlighted only in detail state 2, and only for the row whose index equals
        // detailListSize.
        boolean highlighted = detailState == 2 && detailListSize == idx;
        // Tab 0 reads the row set chosen by cityKindIndex; every other tab always reads row set 1.
        int cityIdx = cityTab == 0 ? cityKindIndex : 1;
        short icon = TipPanel.pickGlyph(accessEntries[cityIdx][idx], 0);
        int iconW = ImageDrawer.getHeight(icon, 0);
        int iconH = ImageDrawer.getWidth(icon, 0);
        ImageDrawer.draw(icon, x, y + (cellWidth - iconW) / 2, 0);
        x += 5;
        String label = cityNames[cityTab == 0 ? cityKindIndex : 1][idx] + "(" + cityLevels2[cityTab == 0 ? cityKindIndex : 1][idx] + TextTable.getText(1586, "di_级", null) + ")";
        TipPanel.drawText(label, x + iconH + fixSizeUnit, y + (rowHeight - lineHeight3 * 2) / 2, 0, highlighted ? 3381657 : GameDialogs.colors[2]);
        String value = TextTable.getText(224, "di_官职", null) + GameData.officeName(cityOfficeIds[(cityTab == 0 ? cityKindIndex : 1)][idx]);
        TipPanel.drawText(value, x + iconH + fixSizeUnit, y + lineHeight3 + (rowHeight - lineHeight3 * 2) / 2, 0, highlighted ? 3381657 : GameDialogs.colors[2]);
    }

    /**
     * This row is drawn 5 px further right than drawCityRow, and it is highlighted when listState
     * is 0 and the row is selectedSlot.
     */
    static void drawRoleRow(int idx, int x, int y, int cellHeight, int cellWidth) {
        boolean highlighted = listState == 0 && selectedSlot == idx;
        int cityIdx = cityTab == 0 ? cityKindIndex : 1;
        short icon = TipPanel.pickGlyph(accessEntries[cityIdx][idx], 0);
        int iconW = ImageDrawer.getHeight(icon, 0);
        int iconH = ImageDrawer.getWidth(icon, 0);
        ImageDrawer.draw(icon, x + 5, y + (cellWidth - iconW) / 2, 0);
        x += 5;
        String label = cityNames[cityTab == 0 ? cityKindIndex : 1][idx] + "(" + cityLevels2[cityTab == 0 ? cityKindIndex : 1][idx] + TextTable.getText(1586, "di_级", null) + ")";
        TipPanel.drawText(label, x + iconH + fixSizeUnit + 5, y + (rowHeight - lineHeight3 * 2) / 2, 0, highlighted ? 3381657 : GameDialogs.colors[2]);
        String value = TextTable.getText(224, "di_官职", null) + GameData.officeName(cityOfficeIds[(cityTab == 0 ? cityKindIndex : 1)][idx]);
        TipPanel.drawText(value, x + iconH + fixSizeUnit + 5, y + lineHeight3 + (rowHeight - lineHeight3 * 2) / 2, 0, highlighted ? 8321219 : GameDialogs.colors[2]);
    }

    /**
     * All four bonus arrays are read at the same index, so they must be at least as long as the
     * number of rows.
     */
    static void drawUnitSlot(int idx, int x, int y, int cellHeight, int cellWidth) {
        boolean highlighted = listScroll == 0 && selectedSlot == idx;
        short icon = TipPanel.pickGlyph(bonusCosts[idx], 0);
        int iconW = ImageDrawer.getHeight(icon, 0);
        int iconH = ImageDrawer.getWidth(icon, 0);
        ImageDrawer.draw(icon, x, y + (cellWidth - iconW) / 2, 0);
        x += 5;
        String nameLabel = roleNames[idx] + "(" + TextTable.getText(32, "res_将领等级", new String[][]{{"等级", bonusKinds[idx] + ""}}) + ")";
        TipPanel.drawText(nameLabel, x + iconH + fixSizeUnit, y + Graphics.fontHeight() / 3, 0, highlighted ? 8321219 : GameDialogs.colors[2]);
        String offLabel = TextTable.getText(224, "di_官职", null) + GameData.officeName(bonusAmounts[idx]);
        TipPanel.drawText(offLabel, x + iconH + fixSizeUnit, y + Graphics.fontHeight() * 4 / 3, 0, highlighted ? 3381657 : GameDialogs.colors[2]);
    }

    /**
     * The campaign arrays are read in parallel by idx, and each row takes three text lines.
     */
    static void drawCampaignSlot(int idx, int x, int y, int cellHeight, int cellWidth) {
        boolean highlighted = joinListMode == 0 && selectedSlot == idx;
        short icon = TipPanel.pickGlyph(campaignIcons[idx], 0);
        int iconW = ImageDrawer.getHeight(icon, 0);
        int iconH = ImageDrawer.getWidth(icon, 0);
        ImageDrawer.draw(icon, x, y + (cellWidth - iconW) / 2, 0);
        x += 5;
        String nameLabel = campaignNames[idx] + "(" + campaignLevels[idx] + TextTable.getText(1586, "di_级", null) + ")";
        TipPanel.drawText(nameLabel, x + iconH + fixSizeUnit, y, 0, highlighted ? 8321219 : GameDialogs.colors[2]);
        String supportLabel = TextTable.getText(282, "di_支持人数", null) + campaignSupport[idx];
        TipPanel.drawText(supportLabel, x + iconH + fixSizeUnit, y + Graphics.fontHeight(), 0, highlighted ? 3381657 : GameDialogs.colors[2]);
        String troopLabel = TextTable.getText(283, "di_参战部队", null) + campaignTroops[idx];
        TipPanel.drawText(troopLabel, x + iconH + fixSizeUnit, Graphics.fontHeight() * 2 + y, 0, highlighted ? 3381657 : GameDialogs.colors[2]);
    }

    /**
     * This always reads row set 0 of the city arrays, whatever tab is active.
     */
    static void drawOfficeSlot(int idx, int x, int y, int cellHeight, int cellWidth) {
        boolean highlighted = accessListState == 0 && selectedSlot == idx;
        short icon = TipPanel.pickGlyph(accessEntries[0][idx], 0);
        int iconW = ImageDrawer.getHeight(icon, 0);
        int iconH = ImageDrawer.getWidth(icon, 0);
        ImageDrawer.draw(icon, x, y + (cellWidth - iconW) / 2, 0);
        x += 5;
        String nameLabel = cityNames[0][idx] + "(" + cityLevels2[0][idx] + TextTable.getText(1586, "di_级", null) + ")";
        TipPanel.drawText(nameLabel, x + iconH + fixSizeUnit + 5, y + Graphics.fontHeight() / 3, 0, highlighted ? 3381657 : GameDialogs.colors[2]);
        String offLabel = TextTable.getText(224, "di_官职", null) + GameData.officeName(cityOfficeIds[0][idx]);
        TipPanel.drawText(offLabel, x + iconH + fixSizeUnit + 5, Graphics.fontHeight() * 4 / 3 + y, 0, highlighted ? 3381657 : GameDialogs.colors[2]);
    }

    public static void openPanel2(String key) {
        cancelled = false;
        panelKey = key;

        // An inputResult other than 0, 12 or 22 leaves panelKind and the panel contents unchanged.
        if (inputResult == 0) {
            panelKind = 0;
            initTabs();
        } else if (inputResult == 12) {
            panelKind = 1;
            initLabelPanel();
        } else if (inputResult == 22) {
            panelKind = 2;
            initBattleLabel();
        }
    }

    // Reads a field value; a trailing "2" is cut off, values ending in 1, 3, 4 or 5 are also kept as the response tag
    static String readFieldValue(String key) {
        // The tag is cleared on every call, so a tag from an earlier value never survives a value
        // that does not set it.
        responseTag = "";
        String value = FieldTable.getField(key, 3);
        if (value.endsWith("2")) {
            value = value.substring(0, value.length() - 1);
        } else if (value.endsWith("1")) {
            responseTag = value;
        } else if (value.endsWith("3")) {
            responseTag = value;
        } else if (value.endsWith("4")) {
            responseTag = value;
        } else if (value.endsWith("5")) {
            responseTag = value;
        } else {
            // Values ending in anything other than 1 to 5 are returned as "no".
            value = "no";
        }
        return value;
    }

    static void setTabIndex(int index) {
        announceAlpha = (byte) index;
        openAnnounce(announceAlpha);
    }

    static void sendCountryCollectInfo(long id, String name) {
        DataReader.create("reqCityCountryCollectInfo");

        if (name != null) {
            DataReader.writeByte("reqCityCountryCollectInfo", (byte) 1);
            DataReader.writeString("reqCityCountryCollectInfo", name);
        } else {
            DataReader.writeByte("reqCityCountryCollectInfo", (byte) 0);
            DataReader.writeLong("reqCityCountryCollectInfo", id);
        }

        byte[] data = DataReader.toBytes("reqCityCountryCollectInfo");
        DataReader.release("reqCityCountryCollectInfo");

        PacketBuffer.addPacket((short) 4914, data);
    }

    /**
     * Same name-or-id selector as the other requests, followed by one trailing level byte.
     */
    static void sendResidePermission(long id, String name, int level) {
        DataReader.create("reqCityChangeShowResidePermission");

        if (name != null) {
            DataReader.writeByte("reqCityChangeShowResidePermission", (byte) 1);
            DataReader.writeString("reqCityChangeShowResidePermission", name);
        } else {
            DataReader.writeByte("reqCityChangeShowResidePermission", (byte) 0);
            DataReader.writeLong("reqCityChangeShowResidePermission", id);
        }

        // The level is narrowed to a byte, so only values from -128 to 127 are sent unchanged. For
        // example, 200 goes out as -56.
        DataReader.writeByte("reqCityChangeShowResidePermission", (byte) level);

        byte[] buf = DataReader.toBytes("reqCityChangeShowResidePermission");
        DataReader.release("reqCityChangeShowResidePermission");

        PacketBuffer.addPacket((short) 4907, buf);
    }

    static void sendTraitLevelUp(long id, String name) {
        DataReader.create("reqCityTraitLevelUp");

        if (name != null) {
            DataReader.writeByte("reqCityTraitLevelUp", (byte) 1);
            DataReader.writeString("reqCityTraitLevelUp", name);
        } else {
            DataReader.writeByte("reqCityTraitLevelUp", (byte) 0);
            DataReader.writeLong("reqCityTraitLevelUp", id);
        }

        byte[] buf = DataReader.toBytes("reqCityTraitLevelUp");
        DataReader.release("reqCityTraitLevelUp");

        PacketBuffer.addPacket((short) 4900, buf);
    }

    static void openPopup(String title) {
        popupTitle = title;
        int width = TipPanel.buttonWidth(40);
        int height = TipPanel.buttonHeight(40);
        // The popup button is right-aligned in the panel: its x is the panel x plus the panel
        // width minus the button width.
        buttonRectMain = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - width, GameDialogs.bottomY, width, height};
        optionSelected = 0;
        GameDialogs.needsRedraw = true;
    }

    /**
     * This must run before updateCityMenu and drawCityMenu, because those read cityBounds,
     * buttonRect and headerRect without checking them. For example, a panel 400 wide gives a
     * content area 350 wide and battle label bounds 340 wide.
     */
    static void initCityMenu() {
        // Compute panel area and tab bounds
        cityBounds = GameDialogs.getPanelBounds();
        cityIds = new short[]{
                (short) (cityBounds[0] + 25),
                (short) (cityBounds[1] + GameDialogs.contentY),
                (short) (cityBounds[2] - 50),
                (short) (cityBounds[3] - GameDialogs.contentY - (TipPanel.buttonHeight(40) + 25))
        };
        // The battle label area is inset 5 px inside the content area and starts one line height
        // lower.
        battleLabelBounds = new short[]{
                (short) (cityIds[0] + 5),
                (short) (cityIds[1] + GameDialogs.lineHeight + 5),
                (short) (cityIds[2] - 10),
                (short) (cityIds[3] - GameDialogs.lineHeight - 10)
        };
        int btnHeight = TipPanel.buttonHeight(40);
        int btnWidth = TipPanel.buttonWidth(40);
        buttonRect = new short[]{
                (short) (cityBounds[0] + 25),
                (short) ((cityBounds[1] + GameDialogs.baseY + 10) - (ImageDrawer.getHeight(873, 0) - Graphics.fontHeight()) / 2),
                (short) ImageDrawer.getWidth(873, 0),
                (short) ImageDrawer.getHeight(873, 0)
        };

        // Remove any old city menu switch button group, create fresh one
        CommandGroupTable.removeGroup("CityManagerSwitchCmd", true);
        // The old group is removed first, so reopening the menu does not stack duplicate switch
        // buttons. The button is added only when addGroup returns 0.
        if (CommandGroupTable.addGroup("CityManagerSwitchCmd") == 0) {
            SpriteCache.addEntry("CityManagerSwitchCmdBTN", buttonRect[2] + Graphics.stringWidth("四个字名的基地") + 10, buttonRect[1] + buttonRect[3]);
            CommandGroupTable.addItem("CityManagerSwitchCmd", "CityManagerSwitchCmdBTN", buttonRect[0], 0);
        }

        dirty = false;
        // The back button is anchored to the panel's bottom-right corner, 25 px from the right
        // edge and 15 px from the bottom.
        headerRect = new short[]{
                (short) (cityBounds[0] + cityBounds[2] - btnWidth - 25),
                (short) (cityBounds[1] + cityBounds[3] - 15 - btnHeight),
                (short) btnWidth,
                (short) btnHeight
        };

        // Create city menu tab frame and add one tab per icon pair
        TabControl.removeTab("citymenu");
        TabControl.addTab("citymenu", new short[]{
                cityIds[0], (short) (cityIds[1] - 5), cityIds[2], (short) (cityIds[3] + 5)
        });
        for (int i = 0; i < emptyGrid.length; i++) {
            TabControl.addItemWithOptions("citymenu", emptyGrid[i], null, false, (byte) 43);
        }

        initBattleLayout();
        compMenuBusy = 0;
        // -1 matches no tab, which forces the first update to run tab setup.
        compMenuTab = -1;
        GameDialogs.clearGameHd();
    }

    /**
     * Keyboard focus in compMenuBusy: 0 is the switch button, 1 is the tab content and
     * MODE_CONFIRM (2) is the back button.
     */
    static void updateCityMenu() {
        // City switch button pressed: leave to the item list
        if (CommandGroupTable.hitTest("CityManagerSwitchCmd") == 0) {
            GameDialogs.needsRedraw = true;
            StudyPanel.setupItemList(2, 0);
            currentPage = SCREEN_RESET;
            return;
        }

        int result = TipPanel.checkState();
        int scrolled = 0;

        if (result == 0) {
            // Back button touched
            if (InputState.isPressedIn(1, headerRect[0], headerRect[1], headerRect[2], headerRect[3])) {
                compMenuBusy = MODE_CONFIRM;
                TipPanel.startPress(headerRect[0], headerRect[1], headerRect[2], headerRect[3]);
            } else if (!InputState.isKeyDown(0x40000) && HdTipPanel.checkTipDismiss() != 0) {
                // While focus is on the tab content, the up, down and confirm keys are left for
                // the tab's own handler.
                if (compMenuBusy != 1) {
                    if (InputState.isKeyDown(1)) {
                        // Up moves focus toward the switch button and stops at 0.
                        if (compMenuBusy > 0) compMenuBusy--;
                        InputState.reset();
                    } else if (InputState.isKeyDown(0x2)) {
                        // Down moves focus toward the back button and stops at MODE_CONFIRM.
                        if (compMenuBusy < MODE_CONFIRM) compMenuBusy++;
                        InputState.reset();
                    } else if (InputState.isKeyDown(0x10000)) {
                        // Confirm key
                        scrolled = 1;
                        InputState.reset();
                    }
                }

                int prevTab = compMenuTab;
                TabControl.handleInput("citymenu", 3);
                compMenuTab = TabControl.getSelectedIndex("citymenu");

                // A change of tab runs the new tab's setup instead of its input handler, so the
                // content is initialized before it receives input. Because initCityMenu sets
                // compMenuTab to -1, the first update always takes the setup branch.
                if (prevTab == compMenuTab) {
                    // Tab content didn't change - dispatch to content handler
                    int handlerResult = 0;
                    if (compMenuTab == 0) {
                        handlerResult = runBattleTurn();
                    } else if (compMenuTab == 1) {
                        handlerResult = StudyPanel.handleInput();
                    } else if (compMenuTab == 2) {
                        handlerResult = tickPlayerList();
                    } else if (compMenuTab == 3) {
                        handlerResult = resolveCityTab();
                    } else if (compMenuTab == 4) {
                        if (handleManageClick()) handlerResult = 1;
                    }

                    // Handler result moves the focus: 1 = tab content, 2 = switch button, 3 = back button
                    if (handlerResult == 1) {
                        compMenuBusy = 1;
                    } else if (handlerResult == 2) {
                        compMenuBusy = 0;
                    } else if (handlerResult == 3) {
                        compMenuBusy = MODE_CONFIRM;
                    }
                } else {
                    // Tab changed - initialize the new tab's content
                    GameDialogs.applyPendingVisible();
                    if (compMenuTab == 0) {
                        initBattleLayout();
                    } else if (compMenuTab == 1) {
                        StudyPanel.garrisonIds = null;
                        StudyPanel.layoutGarrison(1);
                        requestCityGarrisonList(selectedCityId, null, 1);
                    } else if (compMenuTab == 2) {
                        requestCityRoleList(1, selectedCityId, CityData.getName(selectedCityId));
                        statusText = TextTable.getText(53, "di_联网数据请求", null);
                        cityList = null;
                        layoutPlayerList();
                    } else if (compMenuTab == 3) {
                        levyMode = 2;
                        sendCityConnect(selectedCityId, CityData.getName(selectedCityId));
                        layoutNeighborList();
                    } else if (compMenuTab == 4) {
                        buildManageMenu();
                    }
                }
            } else {
                // Otherwise focus the back button
                compMenuBusy = MODE_CONFIRM;
                TipPanel.clearState();
                InputState.reset();
            }
        }

        // Runs on a touch release reported by checkState, or on the confirm key gathered above.
        if (result == MODE_CONFIRM || scrolled != 0) {
            // Act on the focused area
            if (compMenuBusy == 0) {
                GameDialogs.needsRedraw = true;
                StudyPanel.setupItemList(2, 0);
                currentPage = SCREEN_RESET;
            } else if (compMenuBusy == 1) {
                // Trigger the active tab's "select" action
                if (compMenuTab == 0) {
                    handleSelectedAction2();
                } else if (compMenuTab == 1) {
                    GameDialogs.needsRedraw = true;
                    StudyPanel.confirmAction();
                } else if (compMenuTab == 2) {
                    openPlayerPage();
                } else if (compMenuTab == 3) {
                    neighborFlag = false;
                    openNeighborPage();
                } else if (compMenuTab == 4) {
                    handleSelectedAction();
                }
            } else if (compMenuBusy == MODE_CONFIRM) {
                // Back button - navigate back or return to country page
                InputState.reset();
                FieldTable.reset();
                WidgetCache.clearAll();
                // Return page 8 rebuilds the country page before switching to it; any other page
                // uses normal back navigation.
                if (Clock.getReturnPage() == 8) {
                    CountryPage.initCountryPage();
                    Clock.setPage(8);
                } else {
                    Clock.navigateBack();
                }
            }
        }
    }

    static void drawCityMenu() {
        // Draw panel frame + tab bar
        HdTipPanel.drawFrame(cityBounds[0], cityBounds[1], cityBounds[2], cityBounds[3], 0x240d);
        TabControl.draw("citymenu");

        // Draw active tab content
        if (compMenuTab == 0) {
            drawCityScreen();
        } else if (compMenuTab == 1) {
            StudyPanel.drawGarrisonPanel();
        } else if (compMenuTab == 2) {
            drawPlayerList();
        } else if (compMenuTab == 3) {
            drawNeighborList();
        } else if (compMenuTab == 4) {
            drawManageButtons();
        }

        // City name and coordinates beside the switch button
        String cityName = CityData.getName(selectedCityId);
        int cityX = CityData.getX(selectedCityId);
        int cityY = CityData.getY(selectedCityId);
        // -1 for either coordinate means there is no position, so the name label is skipped
        // entirely.
        if (cityX != -1 && cityY != -1) {
            TipPanel.drawLabel(cityName + "(" + cityX + "," + cityY + ")", buttonRect[0] + buttonRect[2] + 10, cityBounds[1] + GameDialogs.baseY + 10, 1125928, 10452794, 0);
        }

        // Draw switch button icon (highlighted when selected)
        String activeGroup = CommandGroupTable.getActiveGroup();
        // The switch icon shows its highlighted image only when this command group is active and
        // its first item is selected.
        int selectedItem = (activeGroup != null && activeGroup.equals("CityManagerSwitchCmd")) ? CommandGroupTable.getSelectedIndex() : -1;
        int iconId = selectedItem == 0 ? 874 : 873;
        ImageDrawer.draw(iconId, buttonRect[0], buttonRect[1], 0);

        TipPanel.drawButton(headerRect[0], headerRect[1], 40, headerRect[2], 0x9f3, compMenuBusy == MODE_CONFIRM);
    }

    public static int getMenuSelection() {
        return TabControl.getSelectedIndex("citymenu");
    }

    /**
     * Result 1 re-requests the collection for cityId3 and cityName2, and result 2 for the selected
     * city. Any other value only refreshes the panel and shows the notice.
     */
    static void handleQueryResult(int result) {
        RoleManager.requestPending = false;
        GameDialogs.needsRedraw = true;
        RoleManager.initCityPanel();
        TipPanel.showNotice(TextTable.getText(53, "di_联网数据请求", null));
        if (result == 1) {
            sendCityCollection(cityId3, cityName2, (byte) 0);
        } else if (result == 2) {
            sendCityCollection(selectedCityId, cityName4, (byte) 0);
        }
    }

    static void setClickX(int x) {
        posX = x;
    }

    static void setClickY(int y) {
        cityLevel2 = y;
    }

    /**
     * The first byte is the result code: 0 means success and negative values are specific
     * refusals. The city payload is read only on success, and only if bytes remain after the cache
     * data.
     */
    public static void tryEnterCity(String name) {
        byte opResult = DataReader.readByte(name);

        if (opResult == 0) {
            ScriptPageCache.loadAll(name);
            if (!DataReader.isAtEnd(name)) {
                CityData.readCity(name);
            }
        }

        // The waiting tip is closed on every outcome, before either a confirmation or an error is
        // shown.
        TipPanel.setOpen(false);
        if (opResult == 0) {
            // Success: show confirmation popup
            pendingAction = 1;
            pageCounter = 22;
            TipPanel.showType(TextTable.getText(203, "re_提示进入封地", new String[][]{{"封地名", CityData.getName(cityId)}}), 0);
        } else {
            pendingAction = 2;
            if (opResult == -1) {
                TipPanel.showMessage(TextTable.getText(292, "di_提示没有空位", null));
            } else if (opResult == -2) {
                TipPanel.showMessage(TextTable.getText(293, "di_提示封地上限", null));
            } else if (opResult == -3) {
                TipPanel.showMessage(TextTable.getText(201, "di_提示铜钱不足", null));
            } else if (opResult == -4) {
                TipPanel.showMessage(TextTable.getText(294, "di_提示金钱不足", null));
            } else if (opResult == -5) {
                TipPanel.showMessage(TextTable.getText(295, "di_提示等待城主", null));
            } else {
                TipPanel.showMessage(TextTable.getText(296, "di_提示申请失败", null));
            }
        }
    }

}

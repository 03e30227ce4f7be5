package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.data.Role;
import valneRen.data.TextRes;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.OutlineText;

// State machine for the city owner election panels, plus the drawing and list layout those panels use.
public class CityPanel {
    static int[] pageRect;
    static int pageIndex;
    static short[] cityRankBuffers;
    static short[] cityStateBuffers;
    static short[] cityFlagBuffers;
    static short[] cityExtraBuffers;
    static int tabCount;
    static int panelW;
    static byte bannerStyle0;
    static final byte confirmCode = 88;
    static int garrisonCount;
    static final int roleLeader = 1;
    static final int roleMember = 4;
    static String cityName;
    static long cityId1;
    static String cityNote;
    static String cityAlliance;
    static int cityLevel;
    static byte cityStatusA;
    static byte cityStatusB;
    static byte bannerStyle;
    static byte announceTimer;
    static final String playerTag = "player";
    static int[] rolePortraitRect;
    static int[] roleDescRect;
    static int[] detailRows;
    static String battleLabelTitle;
    static boolean hasJoined;
    static int joinCount;
    static final int firstRow = 0;
    static final String neighborTag = "neighbor";
    static int guardCount;
    static int pendingCount;
    static final int defaultPage = 0;
    static final String manageTag = "manage";
    static final byte CLOSE_CODE = 99;
    static final byte OPTION_CODE_96 = 96;
    static long cityId3;
    static String cityName2;
    static byte fiefKindCode;
    static int pageCounter;
    static int cityTab;
    static boolean alreadyVoted;
    static boolean busy;
    static int[] joinListBounds;
    static int compMenuIndex2;
    static int rowHeight;
    static int selectedRow;
    static int menuReturnState;
    static int selectedSlot;
    static int lastListSize;
    static int dropSlot;
    static int highlightMode;
    static boolean hasNoWait;
    static int activeTab;
    static byte inputResult;
    static int[] footerRect;
    static int[] actionRect;
    static int[] closeRect;
    static int focusState;
    static int detailListSize;
    public static byte panelKind;
    public static byte resultCode;
    static int returnState;
    static int itemListState;
    static byte mode;
    static short rankTotal;
    static byte[] choiceFlags;
    static String[] guardNames;
    static String[][] cityNames;
    static String[] roleNames;
    static int roleCount;
    static String[] campaignNames;
    static int lineHeight = CityPanel.fixSizeUnit * 2 + 60;
    static int rowSpacing = 2;
    public static boolean busy2 = false;
    static int listRowLimit = 6;
    static int lineGap = 14;
    static int textRowHeight = Graphics.fontHeight() + 10;
    static final short[] commandCodes = { 6759, 6760, 6761, 6762, 6764, 6765, 12041 };
    static byte BACK_CODE = 100;
    static String electionHelpText = TextRes.get(267, "di_\u8bf4\u660e\u57ce\u4e3b\u7ade\u9009", (String[][]) null);
    static String popupId = "proPopup";
    static boolean cancelled = false;
    static boolean forceState = false;
    static int pendingAction = -1;
    static int activeCity = -1;

    static void showProPopup() {
        // The frame is 5 pixels larger than the menu on every side, so the popup menu sits inside
        // the frame.
        TipPanel.drawFramed( 4, MenuGroup.getBounds(popupId)[0] - 5,
                MenuGroup.getBounds(popupId)[1] - 5,
                MenuGroup.getBounds(popupId)[2] + 10,
                MenuGroup.getBounds(popupId)[3] + 10);
        MenuGroup.drawMenuSimple(popupId, true);
    }

    static byte getMode() {
        return mode;
    }

    public static int updateState() {

        int n;

        // Each value of inputResult is one panel. A branch handles that panel's input and may
        // switch inputResult to the next panel, which renderState draws on the following frame.
        if (inputResult == 0) {

            switch (handleTabsInput()) {
                case 0:
                    sendCampaignRoleList(cityId3, cityName2);
                    break;
                case 1:
                    sendCampaignRoleList(cityId3, cityName2);
                    break;
                case 2:
                    returnState = menuReturnState;
                    inputResult = 2;
                    initCompMenu();
                    break;
                case 4:
                    pageCounter = 0;
                    break;
                case 5:
                    forceState = true;
                    inputResult = 67;
                    openPanel(electionHelpText);
                    break;
            }

        }
        else if (inputResult == 6) {

            switch (pollTouchInput()) {
                case 0:
                    setPendingIdx(2);
                    // cityTab becomes 0 only when the player's name starts with the target name
                    // and ends with '>'. In every other case it becomes 1. cityTab then picks
                    // which row of cityNames later lookups use.
                    if (Role.getName().startsWith(guardNames[0])) {
                        if (Role.getName().endsWith(">")) {
                            cityTab = 0;
                        } else {
                            cityTab = 1;
                        }
                    } else {
                        cityTab = 1;
                    }
                    setSubState(0);
                    requestCityOwnerCampaignInfo(0L, cityName2, 0L, guardNames[0]);
                    break;
                case 1:
                    inputResult = 8;
                    initRecordLayout(compMenuIndex2);
                    break;
                case 4:
                    inputResult = 0;
                    break;
                case 2:
                    setPendingIdx(0);
                    TipPanel.showNotice(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    if (Role.getName().startsWith(roleNames[selectedSlot])) {
                        if (Role.getName().endsWith(">")) {
                            cityTab = 0;
                        } else {
                            cityTab = 1;
                        }
                    } else {
                        cityTab = 1;
                    }
                    setSubState(0);
                    requestCityOwnerCampaignInfo(0L, cityName2, 0L, roleNames[selectedSlot]);
                    break;
            }

        }
        else if (inputResult == 4) {

            switch (updateReportList()) {
                case 0:
                    inputResult = 0;
                    break;
                case 1:
                    busy = true;
                    resultCode = 0;
                    setPendingIdx(0);
                    if (Role.getName().startsWith(roleNames[selectedSlot])) {
                        if (Role.getName().endsWith(">")) {
                            cityTab = 0;
                        } else {
                            cityTab = 1;
                        }
                    } else {
                        cityTab = 1;
                    }
                    setSubState(0);
                    requestCityOwnerCampaignInfo(0L, cityName2, 0L, roleNames[selectedSlot]);
                    break;
                case 2:
                    TipPanel.showNotice(TextRes.get(290, "di_\u8054\u7f51\u62a5\u540d\u4e2d", (String[][]) null));
                    sendCityOwnerCampaign(cityId3, cityName2, 0L, null, 0);
                    break;
            }

        }
        else if (inputResult == 2) {

            handleCompMenuInput();

        }

        else if (inputResult == 12) {

            handleLabelInput();

        } else if (inputResult == 14) {

            n = handleAccessListInput();
            if (n == 0) {
                inputResult = 12;
            } else if (n == 1) {
                // Looking up one's own role is refused with message 291, so no info request is
                // sent for the player.
                if (cityNames[0][selectedSlot].equals(Role.getName())) {
                    TipPanel.showMessage(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                } else {
                    setItemListState(0);
                    ClanCityPage.setMode(0);
                    ClanCityPage.sendRoleInfoRequest(-1L, cityNames[0][selectedSlot]);
                    TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    inputResult = 65;
                }
            }

        }

        else if (inputResult == 18) {

            n = getMenuChoice();
            if (n == 4) {
                inputResult = 12;
                initLabelPanel();
            }
            else if (n == 2) {
                if (cityNames[activeCity == 0 ? cityTab : 1][detailListSize].equals(Role.getName())) {
                    TipPanel.showMessage(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                } else {
                    setItemListState(1);
                    ClanCityPage.setMode(0);
                    ClanCityPage.sendRoleInfoRequest(-1L, cityNames[activeCity == 0 ? cityTab : 1][detailListSize]);
                    TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    inputResult = 65;
                }

            }
            else if (n == 1) {
                initSupportPanel();
                inputResult = 68;
                setPanelMode((byte) 18);
            } else if (n == 0) {
                if (campaignNames[selectedSlot].equals(Role.getName())) {
                    TipPanel.showMessage(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                } else {
                    setItemListState(1);
                    ClanCityPage.setMode(0);
                    ClanCityPage.sendRoleInfoRequest(-1L, campaignNames[selectedSlot]);
                    TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    inputResult = 65;
                }
            }
        } else if (inputResult == 64) {

            n = ExpeditionPanel.updateMode();
            if (n == 0 || n == -100) {
                return 0;
            }

        } else if (inputResult == 65) {

            // State 65 waits for the role info reply. Dialog mode 0 hands control back to the
            // caller, and -1 clears the dialog and keeps waiting.
            switch (ClanCityPage.getDialogMode()) {
                case 0:
                    return 0;
                case -1:
                    ClanCityPage.clearDialogMode();
                    break;
                case 1:
                    switch (ClanCityPage.updateNetworkState()) {
                        case 0:
                            // After the reply, itemListState (set before the request) chooses the
                            // panel to return to: 0 goes to 14, 1 to 18, 2 to 52, 3 to 68, 4 to 2.
                            // Any other value leaves with 0.
                            if (itemListState == 0) {
                                inputResult = 14;
                            } else if (itemListState == 1) {
                                inputResult = 18;
                            } else if (itemListState == 2) {
                                inputResult = 52;
                            } else if (itemListState == 3) {
                                inputResult = 68;
                            } else if (itemListState == 4) {
                                inputResult = 2;
                            } else {
                                return 0;
                            }
                            break;
                    } // end switch
                    break;
            } // end switch

        } // end of 65

        else if (inputResult == 22) {

            updateBattleLabel();

        }

        else if (inputResult == 52) {

            n = getMenuChoice();

            if (n == 0) {
                // The default target is roleNames at selectedSlot. activeTab 2 uses the guard, 0
                // uses the row recorded at the last poll, and 1 uses the campaign list.
                String targetName = roleNames[selectedSlot];
                if (activeTab == 2) {
                    targetName = guardNames[0];
                } else if (activeTab == 0) {
                    targetName = roleNames[lastListSize];
                } else if (activeTab == 1) {
                    targetName = campaignNames[selectedSlot];
                }

                if (targetName.equals(Role.getName())) {
                    TipPanel.showMessage(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                } else {
                    setItemListState(2);
                    ClanCityPage.setMode(0);
                    ClanCityPage.sendRoleInfoRequest(-1L, targetName);
                    TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    inputResult = 65;
                }

            } else if (n == 1) {
                inputResult = 68;
                initSupportPanel();
                setPanelMode((byte) 52);
            } else if (n == 2) {
                {
                    int roleIndex = activeCity == 0 ? cityTab : 1;
                    if (cityNames[roleIndex][detailListSize].equals(Role.getName())) {
                        TipPanel.showMessage(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                    } else {
                        setItemListState(2);
                        ClanCityPage.setMode(0);
                        ClanCityPage.sendRoleInfoRequest(-1L, cityNames[activeCity == 0 ? cityTab : 1][detailListSize]);
                        TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        inputResult = 65;
                    }
                }
            }
            else if (n == 3) {
                sendCityOwnerCampaign(cityId3, cityName2, 0L, roleNames[selectedSlot], 1);
                TipPanel.showNotice(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
            } else if (n == 4) {
                // Going back from 52 depends on the slot. A vote already cast, or slot 0, goes to
                // the report list. Slot 1 goes to the support list. Otherwise choiceFlags[0] picks
                // the tab page or the competitor menu.
                if (alreadyVoted || getSelectedSlot() == 0) {
                    inputResult = 4;
                }
                else if (getSelectedSlot() == 1) {
                    inputResult = 6;
                }
                else if (choiceFlags[0] == 1) {
                    inputResult = 0;
                }
                else {
                    inputResult = 2;
                    initCompMenu();
                }
            }

        }

        // ---- State: 面板54 ----
        else if (inputResult == 54) {

            n = handlePrimaryInput();
            // The rule panel only returns to the tabs when cancelled is set. Otherwise the value
            // from handlePrimaryInput is passed straight to the caller.
            if (cancelled) {
                if (n == 0) {
                    inputResult = 0;
                    openPanel2(cityName2);
                }
            }
            else {
                return n;
            }

        } else if (inputResult == 66) {

            handleProPopupInput();

        } else if (inputResult == 67) {

            n = handleInfoInput();
            if (n == 0) {
                inputResult = 0;
                forceState = false;
            }

        }

        else if (inputResult == 68) {

            n = handleSupportInput2();

            if (n == 1) {
                // Closing the support panel returns to whichever list opened it. Panel kind 1 also
                // restores the slot saved in dropSlot.
                if ((panelKind == 0 && getSelectedSlot() == 1)
                        || (getMode() == 52 && getSelectedSlot() == 2)) {
                    selectedSlot = 0;
                    inputResult = 52;
                }
                else if (panelKind == 1) {
                    selectedSlot = dropSlot;
                    inputResult = 18;
                }
                else {
                    inputResult = 52;
                }
            } else if (n == 0) {
                // roleIndex takes cityTab only while activeCity is 0. Otherwise it reads row 1 of
                // cityNames.
                final int roleIndex = activeCity == 0 ? cityTab : 1;
                if (pendingAction == 2) {
                    if (cityNames[roleIndex][selectedSlot].equals(Role.getName())) {
                        TipPanel.showWithMode(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null), 1);
                    } else {
                        ClanCityPage.sendRoleInfoRequest(-1L, cityNames[activeCity == 0 ? cityTab : 1][selectedSlot]);
                        setItemListState(3);
                        TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        inputResult = 65;
                        ClanCityPage.setMode(0);
                    }
                }
                else if (pendingAction == 1) {
                    if (cityNames[roleIndex][selectedSlot].equals(Role.getName())) {
                        TipPanel.showWithMode(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null), 1);
                    } else {
                        ClanCityPage.sendRoleInfoRequest(-1L, cityNames[activeCity == 0 ? cityTab : 1][selectedSlot]);
                        setItemListState(3);
                        TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        inputResult = 65;
                        ClanCityPage.setMode(0);
                    }
                }
                else if (pendingAction == 0) {
                    if (cityNames[roleIndex][selectedSlot].equals(Role.getName())) {
                        TipPanel.showWithMode(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null), 1);
                    } else {
                        ClanCityPage.sendRoleInfoRequest(-1L, cityNames[activeCity == 0 ? cityTab : 1][selectedSlot]);
                        setItemListState(3);
                        TipPanel.showNotice(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        inputResult = 65;
                        ClanCityPage.setMode(0);
                    }
                }
            }

        } else if (inputResult == 8) {

            n = handleOtherCompInput();
            if (n == 1) {
                inputResult = 6;
            } else if (n == 0) {
                setPendingIdx(0);
                if (Role.getName().startsWith(roleNames[selectedSlot])) {
                    if (Role.getName().endsWith(">")) {
                        cityTab = 0;
                    } else {
                        cityTab = 1;
                    }
                } else {
                    cityTab = 1;
                }
                setSubState(0);
                requestCityOwnerCampaignInfo(0L, cityName2, 0L, roleNames[selectedSlot]);
            }

        }

        // The glass overlay is enabled after every state, while busy2 is set.
        if (busy2) {
            TipPanel.enableGlass();
        }
        // -1 means the panel stays open.
        return -1;

    }

    /**
     * Draws the panel that belongs to the current inputResult. States 18 and 52 share the primary
     * panel drawing.
     */
    public static void renderState() {

        if (inputResult == 0) {
            drawTabs();
        } else if (inputResult == 6) {
            drawSupportPanel();
        } else if (inputResult == 4) {

            drawReportList();

        } else if (inputResult == 2) {

            drawCompMenu();

        } else if (inputResult == 12) {

            drawLabelPanel();

        } else if (inputResult == 14) {

            drawAccessList();

        } else if (inputResult == 18) {

            handleChoice();

        } else if (inputResult == 22) {

            drawBattleLabel();

        } else if (inputResult == 52) {

            handleChoice();

        }

        // ---- State: 面板54 ----
        else if (inputResult == 54) {

            drawRulePanel();

        } else if (inputResult == 64) {

            ExpeditionPanel.drawMode();

        }

        // ---- State: 面板65 ----
        else if (inputResult == 65) {

            ClanCityPage.finishPhase();

        } else if (inputResult == 66) {

            showProPopup();

        } else if (inputResult == 67) {

            drawInfoPanel();

        } else if (inputResult == 68) {

            drawSupportPanel2();

        } else if (inputResult == 8) {

            drawCompListScrolled();

        }

    }

    public static void drawPanel() {
        initDetailList();
    }

    public static int getMenuChoice() {
        return updateDetailList();
    }

    public static void handleChoice() {
        drawPrimaryPanel();
    }

    static void drawCompList() {
        TipPanel.drawSlot(joinListBounds[0], joinListBounds[1],
                40, joinListBounds[2], 2547, highlightMode == 1);
        // hasNoWait forces the empty-list view even when the list has items.
        if (ItemList.getItemCount("OtherCompList") != 0 && !hasNoWait) {
            short[] bounds = ItemList.getListMetrics("OtherCompList");
            int listX = bounds[0];
            int listY = bounds[1];
            int listW = bounds[2];
            int listH = bounds[3];
            // Widen the clip when no scroll bar is drawn.
            listW = listW
                    + (ItemList.drawList("OtherCompList", listX + listW, listY + 5, listH - 10)
                            ? 0
                            : 20);
            int[] savedClip = Graphics.getClip();
            Graphics.setClip(listX, listY, listW, listH);
            for (int i = 0; i < ItemList.getItemCount("OtherCompList"); i++) {
                // Item offsets are in list space, so the scroll offset in bounds[4] is subtracted
                // to get a screen offset inside the list box.
                int ry = ItemList.getItemOffset("OtherCompList", i) - bounds[4];
                // Only rows that overlap the visible box are drawn. The limit is the box height
                // plus 5, and a row counts as visible once its lower edge (average row height
                // minus 3) is below the top.
                if (ry < bounds[3] + 5
                        && bounds[5] / ItemList.getItemCount("OtherCompList") + ry - 3 > 0) {
                    TipPanel.drawFramed(5, listX, listY + ry, listW, rowHeight);
                    if (selectedRow == i && highlightMode == 0) {
                        TipPanel.drawFramed(3, listX - 3, listY - 3 + ry,
                                listW + 6, rowHeight + 6);
                    }
                    drawRoleRow(i, listX + 5, ry + listY,
                            listW - 10, rowHeight);
                }
            }
            // The clip saved before the loop is put back, so drawing after the list is not cut to
            // the list box.
            Graphics.setClip(savedClip[0], savedClip[1],
                    savedClip[2], savedClip[3]);
            OutlineText.draw(
                    TextRes.get(272, "di_\u7ade\u9009\u603b\u6570", (String[][]) null)
                            + rankTotal,
                    GameDialogs.panelRect[0],
                    GameDialogs.bottomY + (TipPanel.iconHeight(40) - Graphics.fontHeight()) / 2,
                    1125928, 10452794, 0);
        } else {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
                    GameDialogs.panelRect[4] + 5,
                    GameDialogs.panelRect[2] - 10,
                    GameDialogs.panelRect[5] - 10);
            TipPanel.drawOutlinedText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null),
                    GameDialogs.panelRect[0] + 10,
                    GameDialogs.panelRect[4] + 10, 13421772, 0, 0);
        }
    }

    static void drawCompListScrolled() {
        // This differs from drawCompList only in showing message 924 first and in when the scroll
        // offset is applied.
        GameDialogs.showMessageShort((short) 924);
        TipPanel.drawSlot(joinListBounds[0], joinListBounds[1],
                40, joinListBounds[2], 2547, highlightMode == 1);
        if (ItemList.getItemCount("OtherCompList") != 0 && !hasNoWait) {
            short[] bounds = ItemList.getListMetrics("OtherCompList");
            int listX = bounds[0];
            int listY = bounds[1];
            int listW = bounds[2];
            int listH = bounds[3];
            int scrollY = bounds[4];
            listW = listW
                    + (ItemList.drawList("OtherCompList", listX + listW, listY + 5, listH - 10)
                            ? 0
                            : 20);
            int[] savedClip = Graphics.getClip();
            Graphics.setClip(listX, listY, listW, listH);
            for (int i = 0; i < ItemList.getItemCount("OtherCompList"); i++) {
                // This version keeps the raw item offset and subtracts scrollY at each draw call.
                // The visibility test is the same as in drawCompList.
                int ry = ItemList.getItemOffset("OtherCompList", i);
                if (ry - bounds[4] < bounds[3] + 5
                        && ry - bounds[4] + bounds[5] / ItemList.getItemCount("OtherCompList")
                        - 3 > 0) {
                    TipPanel.drawFramed(5, listX, listY + ry - scrollY, listW, rowHeight);
                    if (selectedRow == i && highlightMode == 0) {
                        TipPanel.drawFramed(3, listX - 3,
                                listY - 3 + ry - scrollY, listW + 6, rowHeight + 6);
                    }
                    drawRoleRow(i, listX + 5, ry + listY - scrollY,
                            listW - 10, rowHeight);
                }
            }
            Graphics.setClip(savedClip[0], savedClip[1],
                    savedClip[2], savedClip[3]);
            OutlineText.draw(
                    TextRes.get(272, "di_\u7ade\u9009\u603b\u6570", (String[][]) null)
                            + rankTotal,
                    GameDialogs.panelRect[0],
                    GameDialogs.bottomY + (TipPanel.iconHeight(40) - Graphics.fontHeight()) / 2,
                    1125928, 10452794, 0);
        } else {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
                    GameDialogs.panelRect[4] + 5,
                    GameDialogs.panelRect[2] - 10,
                    GameDialogs.panelRect[5] - 10);
            TipPanel.drawOutlinedText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null),
                    GameDialogs.panelRect[0] + 10,
                    GameDialogs.panelRect[4] + 10, 13421772, 0, 0);
        }
    }

    static void layoutCompLists() {
        int portraitW = TipPanel.iconWidth(40);
        TipPanel.iconWidth(41);
        int btnW = TipPanel.iconWidth(8);
        int btnH = TipPanel.iconHeight(8);
        int titleH = ImageDrawer.imageHeight(2468, 0);
        int topH = TipPanel.iconHeight(40);
        // Rows are three text lines high but never less than 60 pixels. For example, a 16 pixel
        // font gives 48, which is raised to 60.
        rowHeight = Graphics.fontHeight() * 3;
        if (rowHeight < 60) rowHeight = 60;
        closeRect = new int[]{
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - portraitW,
            GameDialogs.bottomY, portraitW, topH };
        footerRect = new int[]{
            GameDialogs.panelRect[0] + 5,
            GameDialogs.panelRect[4] + titleH + 10,
            GameDialogs.panelRect[2] - 10, rowHeight };
        // The list starts below the title image, the action button row and one footer row, with 20
        // pixels of margins in total.
        int listTop = GameDialogs.panelRect[4] + 20 + titleH + btnH + rowHeight;
        actionRect = new int[]{
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnW - 10,
            titleH + (GameDialogs.panelRect[4] + 15 + rowHeight), btnW, btnH };
        short[] listBounds = new short[]{
            (short)(GameDialogs.panelRect[0] + 5),
            (short)(listTop + 5),
            (short)(GameDialogs.panelRect[2] - 30),
            (short)(GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 10 - listTop) };
        // At most 5 rows are added, whatever compMenuIndex2 holds.
        int displayCount = (compMenuIndex2 <= 5) ? compMenuIndex2 : 5;
        // The old list is removed before it is added again, so repeated layouts do not pile up
        // rows.
        ItemList.removeList("SupportSB");
        ItemList.addList("SupportSB", listBounds);
        for (int i = 0; i < displayCount; i++) {
            ItemList.addItem("SupportSB", rowHeight);
        }
        // The selection, row and focus are reset together, so the panel reopens on the footer with
        // row 0.
        ItemList.setSelectedIndex("SupportSB", 0);
        selectedRow = 0;
        focusState = 0;
    }

    /**
     * Reads one frame of input for the support list panel. Returns -1 while nothing is confirmed,
     * otherwise 0, 1, 2 or 4 by focus.
     */
    static int pollTouchInput() {
        int result = -1;
        // Back navigation from GameDialogs returns 4 (close) straight away, before the list
        // selection is read.
        if (GameDialogs.handleNav() == 0) {
            result = 4;
            return result;
        }
        // selectedSlot and lastListSize are refreshed from the list on every poll. Later states
        // read them as the row the player acted on.
        selectedSlot = ItemList.getSelectedIndex("SupportSB");
        lastListSize = selectedSlot;
        int touchAction = TipPanel.checkState();
        boolean confirmed = false;
        // Pointer hit tests only set focus and start the press animation. The action itself fires
        // when the release is reported.
        if (touchAction == 0) {
            if (InputState.isPointerIn(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])) {
                focusState = 4;
                TipPanel.startPress(closeRect[0], closeRect[1], closeRect[2], closeRect[3]);
            } else if (InputState.isPointerIn(1, actionRect[0], actionRect[1], actionRect[2], actionRect[3])) {
                focusState = 1;
                TipPanel.startPress(actionRect[0], actionRect[1], actionRect[2], actionRect[3]);
            } else if (InputState.isPointerIn(1, footerRect[0], footerRect[1], footerRect[2], footerRect[3])) {
                focusState = 0;
                TipPanel.startPress(footerRect[0], footerRect[1], footerRect[2], footerRect[3]);
            }
            // Key navigation cycles focus through 0, 1, 2 and 4, skipping 3. It only runs while
            // focus is off the list (2), so arrow keys on the list go to ItemList instead.
            if (focusState != 2) {
                // Key 1 steps focus backwards (4 to 2 to 1 to 0) and key 2 steps it forwards (0 to
                // 1 to 2 to 4). clearKeys stops the same press from also reaching the list handler
                // below.
                if (InputState.isKeyPressed(1)) {
                    if (focusState == 1) focusState = 0;
                    else if (focusState == 2) focusState = 1;
                    else if (focusState == 4) focusState = 2;
                    InputState.clearKeys();
                } else if (InputState.isKeyPressed(65536)) {
                    InputState.releaseKeys();
                    confirmed = true;
                } else if (InputState.isKeyPressed(2)) {
                    if (focusState == 0) focusState = 1;
                    else if (focusState == 1) focusState = 2;
                    else if (focusState == 2) focusState = 4;
                    InputState.clearKeys();
                }
            }
            // The list reports a confirmed row as index + 10000 and a row left towards another focus as -index - 100.
            selectedRow = ItemList.handleInput("SupportSB", 3);
            // With an empty list every encoded value is left undecoded, so selectedRow keeps
            // whatever raw value handleInput returned.
            if (ItemList.getItemCount("SupportSB") != 0) {
                // A confirmed row arrives as index + 10000. Subtracting 10000 restores the index,
                // for example 10002 becomes row 2. Focus moves to the list (2) and the press
                // counts as a confirm in the same frame.
                if (selectedRow >= 10000) {
                    selectedRow -= 10000;
                    focusState = 2;
                    confirmed = true;
                } else if (selectedRow == ItemList.getItemCount("SupportSB")) {
                    selectedRow = ItemList.getItemCount("SupportSB") - 1;
                    if (selectedRow == ItemList.getItemCount("SupportSB") - 1)
                        focusState = 4;
                } else if (selectedRow == -1) {
                    selectedRow = 1;
                    focusState = 1;
                } else if (selectedRow <= -100) {
                    selectedRow = -selectedRow - 100;
                    focusState = 2;
                }
            }
        }
        // A keyboard confirm or a touch release (checkState returning 2) is mapped to a result
        // from focus: 0 footer, 1 action, 2 list row, 4 close. Focus 3 is never set in this method
        // but still maps to close.
        if (confirmed || touchAction == 2) {
            if (focusState == 3) return 4;
            if (focusState == 2) return 2;
            if (focusState == 1) return 1;
            if (focusState == 0) return 0;
            if (focusState == 4) return 4;
        }
        return result;
    }

}

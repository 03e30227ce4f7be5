package valneRen.game;

public class CityPanel {

    static short[] cityBounds;

    static short[] battleLabelBounds;

    static String announceText;
    static byte announceFlag;
    static byte announceAlpha;

    static int listSelection;
    static final byte IDLE_VALUE = 0;
    static final byte activeState = 1;
    static byte pendingAction;
    static long cityId;
    static byte cityIndex;
    static int selectedIndex;
    static byte buttonState;
    static final byte MAX_TABS = 1;
    static final byte ACTION_CLOSE = 89;
    static int battleCounter;
    static String battleTitle;
    static String cityAlliance;
    static long cityId2;
    static String cityName;
    static byte bannerStyle;
    static int manageSelected;
    static int announceWidth;
    static byte fiefKindCode;
    static short[] buttonRect3;
    static int buttonWidth;
    static byte fiefMode;
    static long pendingTime;
    static int pageCounter;
    static final int ACTION_NONE = 0;
    static int announceHeight;
    static int[] joinListBounds;
    static int[] otherRect;
    static int rowHeight;
    static int selectedRow;
    static int dragRow;

    static int selectedSlot;
    static int lastListSize;
    static int highlightMode;
    static int cityIdx;
    static int battleCount;
    static long selectedCityId;
    static String cityName4;
    static int currentPage;
    static int PAGE_HOME = 0;
    static int PAGE_LIST = 2;
    static int MENU_NONE = 0;
    static int MENU_TABS = 2;
    static int stateConfirm = 4;
    static int LIST_ROW_LIMIT = 6;
    static int ACTION_A = 8;
    static int LIST_PAGE_SIZE = 9;
    static int ACTION_B = 14;
    static int ACTION_C = 15;
    static final short[] commandCodes = {
        6759, 6760, 6761, 6762, 6764, 6765, 12041
    };
    static byte BACK_CODE = 100;

    static void drawSupportList() {

        TipPanel.drawSlot(joinListBounds[0], joinListBounds[1], 40, joinListBounds[2], 2547, dragRow == 2);
        TipPanel.drawSlot(otherRect[0], otherRect[1], 41, otherRect[2], 2666, dragRow == 1);

        if (valneRen.game.comUI.ItemList.getItemCount("MySupport") == 0) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, (GameDialogs.panelRect[4] + 5) + GameDialogs.lineHeight, GameDialogs.panelRect[2] - 10, (GameDialogs.panelRect[5] - 10) - GameDialogs.lineHeight);

            TipPanel.drawOutlinedText(valneRen.data.TextTable.getText(5, "", (String[][]) null), GameDialogs.panelRect[0] + 10, (GameDialogs.panelRect[4] + GameDialogs.lineHeight) + 10, 13421772, 0, 0);
            return;
        }
        short[] metrics = valneRen.game.comUI.ItemList.getListMetrics("MySupport");
        short listX = metrics[0];
        short listY = metrics[1];
        short listW = metrics[2];
        short listH = metrics[3];
        int clipW = listW + (valneRen.game.comUI.ItemList.drawScrollBar("MySupport", (listX + listW), (listY + 5), listH - 10) ? 0 : 20);
        int[] savedClip = scriptAPI.core.Graphics.getClip();
        scriptAPI.core.Graphics.setClip(listX, listY, clipW, listH);
        for (int i = 0; i < valneRen.game.comUI.ItemList.getItemCount("MySupport"); i++) {
            int itemY = valneRen.game.comUI.ItemList.getItemOffset("MySupport", i) - metrics[4];
            if (itemY >= metrics[3] || (((metrics[5] / valneRen.game.comUI.ItemList.getItemCount("MySupport")) + itemY) - 3) <= 0) {
                continue;
            }
            TipPanel.drawFramed(5, listX, listY + itemY, clipW, rowHeight);
            if (selectedRow == i && dragRow == 0) {
                TipPanel.drawFramed(3, listX - 3, (listY - 3) + itemY, clipW + 6, rowHeight + 6);
            }
            drawManageEntry(i, listX + 5, listY + itemY, clipW - 10, rowHeight);
        }
        scriptAPI.core.Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
    }

    static void setupOtherCompList() {
        int i = cityIdx;
        valneRen.game.comUI.ItemList.removeList("OtherCompList");
        rowHeight = scriptAPI.core.Graphics.getFontHeight() * 3;
        if (rowHeight < 60) {
            rowHeight = 60;
        }
        if (valneRen.game.comUI.ItemList.addList("OtherCompList", new short[]{(short) (GameDialogs.panelRect[0] + 5), (short) ((GameDialogs.panelRect[4] + 5) + GameDialogs.lineHeight), (short) (GameDialogs.panelRect[2] - 30), (short) ((GameDialogs.panelRect[5] - 10) - GameDialogs.lineHeight)}) == 0) {
            for (int j = 0; j < i; j++) {
                valneRen.game.comUI.ItemList.addItem("OtherCompList", rowHeight);
            }
        }
        valneRen.game.comUI.ItemList.setSelectedIndex("OtherCompList", 0);
    }

    static int handleOtherCompInput() {

        if (GameDialogs.focusState() != 0) {
            selectedSlot = valneRen.game.comUI.ItemList.getSelectedIndex("OtherCompList");
            lastListSize = selectedSlot;
            int i;
            int state = TipPanel.checkState();
            if (state == 0) {
                if (scriptAPI.core.InputState.isPressedIn(1, joinListBounds[0], joinListBounds[1], joinListBounds[2], joinListBounds[3])) {
                    highlightMode = 1;
                    TipPanel.drawSprite(joinListBounds[0], joinListBounds[1], joinListBounds[2], joinListBounds[3]);
                } else if (scriptAPI.core.InputState.isKeyPressed(262144)) {
                    highlightMode = 1;
                    TipPanel.markTime();
                }
                if (highlightMode != 0) {
                    if (scriptAPI.core.InputState.isKeyPressed(1)) {
                        if (highlightMode == 1) {
                            highlightMode = 0;
                        }
                        scriptAPI.core.InputState.consumeKeys();
                        i = 0;
                    } else if (scriptAPI.core.InputState.isKeyPressed(65536)) {
                        scriptAPI.core.InputState.consumeKeys();
                        i = 1;
                    } else if (scriptAPI.core.InputState.isKeyPressed(2)) {
                        if (highlightMode == 0) {
                            highlightMode = 1;
                        } else if (highlightMode == 1) {
                            highlightMode = 0;
                        }
                        i = 0;
                        scriptAPI.core.InputState.consumeKeys();
                    } else {
                        i = 0;
                    }
                    scriptAPI.core.InputState.clearPointer();
                } else {
                    i = 0;
                }
                selectedRow = valneRen.game.comUI.ItemList.handleInput("OtherCompList", 3);
                if (valneRen.game.comUI.ItemList.getItemCount("OtherCompList") != 0) {
                    if (selectedRow >= 10000) {
                        selectedRow -= 10000;
                        highlightMode = 0;
                        i = 1;
                    } else if (selectedRow == valneRen.game.comUI.ItemList.getItemCount("OtherCompList")) {
                        selectedRow = valneRen.game.comUI.ItemList.getItemCount("OtherCompList") - 1;
                        if (selectedRow == (valneRen.game.comUI.ItemList.getItemCount("OtherCompList") - 1)) {
                            highlightMode = 1;
                        }
                    } else if (selectedRow == -1) {
                        selectedRow = 1;
                        highlightMode = 1;
                    } else if (selectedRow <= -100) {
                        selectedRow = -selectedRow - 100;
                        highlightMode = 0;
                    }
                } else if (selectedRow == 0) {
                    highlightMode = 1;
                }
            } else {
                i = 0;
            }
            if (i == 0 && state != 2) {
                return -1;
            }
            if (highlightMode == 1) {
                scriptAPI.core.InputState.consumeKeys();
                return 1;
            }
            if (highlightMode == 0) {
                return 0;
            }
            return -1;
        }

        return 1;
    }

    static void drawManageButtons() {
        int count = valneRen.game.comUI.MenuGroup.getFreeSlot("manage");
        for (int i = 0; i < count; i++) {
            int x = valneRen.game.comUI.MenuGroup.getItemX("manage", "manage" + i);
            int y = valneRen.game.comUI.MenuGroup.getItemY("manage", "manage" + i);
            TipPanel.drawSlot(x, y, 49, battleLabelBounds[2] / 4, commandCodes[i], manageSelected == i);
            if (manageSelected == i) {
                x -= 3;
                y -= 3;
                TipPanel.drawFramed(3, x, y, TipPanel.iconWidth(49) + 6, TipPanel.iconHeight(49) + 6);
            }
        }
    }

    public static int updateCityPanel() {
        int i;
        if (BACK_CODE == 99 || BACK_CODE == 98 || BACK_CODE == 97 || BACK_CODE == 95 || BACK_CODE == 94 || BACK_CODE == 96 || BACK_CODE == 93) {
            i = runCityDetailPanel();
        } else if (BACK_CODE == 88) {
            checkConfirmInput();
            i = 0;
        } else if (BACK_CODE == 75) {
            int result = TipPanel.handleResult();
            if (result == 1) {
                BACK_CODE = 94;
                RoleManager.panelState = 80;
                RoleManager.cityDetailFlag = true;
                initHomePanel();
            } else if (result == 0) {
                TipPanel.showNotice(valneRen.data.TextTable.getText(226, "", (String[][]) null));
                sendCityYield(selectedCityId, cityName4, 0L, (RoleManager.homeNameInput[0]));
                currentPage = PAGE_HOME;
            }
            i = -1;
        } else if (BACK_CODE == 73) {
            int i1 = StudyPanel.runStep();
            if (i1 == 0) {
                currentPage = PAGE_HOME;
            } else if (i1 == 1) {
                currentPage = PAGE_HOME;
            } else {
                return i1;
            }
            i = -1;
        } else {
            if (BACK_CODE == 101 && runCloseStep() == 0) {
                currentPage = PAGE_HOME;
            }
            i = -1;
        }
        return i;
    }

    public static void drawCityState() {
        if (BACK_CODE == 99 || BACK_CODE == 98 || BACK_CODE == 97 || BACK_CODE == 95 || BACK_CODE == 94 || BACK_CODE == 96 || BACK_CODE == 93) {
            drawCityDetailPanel();
        } else if (BACK_CODE == 101) {
            drawCloseStep();
        } else if (BACK_CODE == 88) {
            drawBlankPanel();
        } else if (BACK_CODE == 75) {
            drawCityDetailPanel();
            TipPanel.drawScreen();
        } else if (BACK_CODE == 73) {
            StudyPanel.drawStep();
        }
    }

    static void showStatusMessage() {
        String message = manageSelected == 0 ? valneRen.data.TextTable.getText(227, "", (String[][]) null) : manageSelected == 1 ? valneRen.data.TextTable.getText(228, "", (String[][]) null) : manageSelected == 2 ? valneRen.data.TextTable.getText(229, "", (String[][]) null) : manageSelected == 3 ? valneRen.data.TextTable.getText(230, "", (String[][]) null) : manageSelected == 4 ? valneRen.data.TextTable.getText(232, "", (String[][]) null) : manageSelected == 5 ? valneRen.data.TextTable.getText(233, "", (String[][]) null) : "";
        TipPanel.setOpen(false);
        TipPanel.showWithMode(message, 1);
    }

    static int checkConfirmInput() {
        int i = TipPanel.handleResult();
        if (i == 1 || i == 0) {
            return 0;
        }
        return -1;
    }

    static void drawBlankPanel() {
        TipPanel.drawScreen();
    }

    static void openCityMessage() {
        RoleManager.initCityPanel();
        setTabIndex2(0);
        TipPanel.showNotice(valneRen.data.TextTable.getText(53, "", (String[][]) null));
        sendCityFiefList(selectedCityId, null, 1);
    }

    static int runCityDetailPanel() {
        return RoleManager.runCityDetail();
    }

    static void drawCityDetailPanel() {
        RoleManager.drawCityDetail();
    }

    static void initTalentPanel() {
        RoleManager.initTalent();
    }

    static void showCityInfoDialog() {
        RoleManager.initCityPanel();

        if (PlatformInfo.getChannelId().equals("109")) {
            CountryPage.openAdjustPanel(5L, 30L, (valneRen.data.TextTable.getText(234, "", (String[][]) null)) + "   " + 5 + "%-" + 30 + "%\n" + (valneRen.data.TextTable.getText(235, "", (String[][]) null)) + "   " + valneRen.data.CityData.getRate(selectedCityId) + "%\n" + (valneRen.data.TextTable.getText(236, "", (String[][]) null)), (valneRen.data.TextTable.getText(2184, "", (String[][]) null)));
        } else {
            CountryPage.openAdjustPanel(5L, 30L, (valneRen.data.TextTable.getText(234, "", (String[][]) null)) + "" + (valneRen.data.TextTable.getText(235, "", (String[][]) null)) + "\n " + valneRen.data.CityData.getRate(selectedCityId) + "%\n" + (valneRen.data.TextTable.getText(236, "", (String[][]) null)), (valneRen.data.TextTable.getText(2184, "", (String[][]) null)));
        }
    }

    static void initHomePanel() {
        RoleManager.initCityPanel();
        RoleManager.initHomeDown();
    }

    static void openCityAlert() {
        RoleManager.initCityPanel();
        TipPanel.showNotice(valneRen.data.TextTable.getText(53, "", (String[][]) null));

        setPageIndex(0);

        requestCityGarrisonList(selectedCityId, cityName4, 0);
    }

    static void noopA() {
    }

    static int returnNoneCode() {
        return -1;
    }

    static void noopB() {
    }

    static int updateFiefStateMachine() {
        if (battleCounter == 0) {
            String commandStr = readFiefCommand();
            String[] sc = {"", "", "", "", "", ""};
            if (commandStr == null) {
                return -1;
            }
            if (commandStr.equals(sc[0])) {
                if (bannerStyle == 1) {
                    TipPanel.showWithMode(valneRen.data.TextTable.getText(237, "", (String[][]) null), 1);
                } else {
                    pendingTime = StudyPanel.entityIds[StudyPanel.selectedRow3];
                    if (fiefMode == 0) {
                        ExpeditionPanel.sendDetectConsume(pendingTime, 1, cityId2, cityName);
                        battleCounter = 1;
                        TipPanel.showNotice(valneRen.data.TextTable.getText(240, "", (String[][]) null));
                    } else if (fiefMode == 1) {
                        StudyPanel.setFief(pendingTime);
                        ExpeditionPanel.queryByTime(pendingTime);
                        ExpeditionPanel.enterExpedition(null, 1, cityId2, cityName);
                        battleCounter = 2;
                    } else if (fiefMode == 2) {
                        StudyPanel.setFief(pendingTime);
                        ExpeditionPanel.queryByTime(pendingTime);
                        ExpeditionPanel.enterExpedition(null, 6, cityId2, cityName);
                        battleCounter = 2;
                    }
                }
            } else if (commandStr.equals(sc[1])) {
                if (ExpeditionPanel.countSelected() <= 0) {
                    TipPanel.showWithMode(valneRen.data.TextTable.getText(617, "", (String[][]) null), 1);
                } else {
                    if (!ExpeditionPanel.containsExpedId(ExpeditionPanel.noTarget)) {
                        ExpeditionPanel.resetSelection();
                    }
                    ExpeditionPanel.enterExpedition(ExpeditionPanel.selectedGenerals(), 1, cityId2, cityName);
                    battleCounter = 2;
                }
            } else if (commandStr.equals(sc[2])) {
                setClickX(4);
                ExpeditionPanel.cityOrder(2, cityId2, 0);
                TipPanel.showNotice(valneRen.data.TextTable.getText(238, "", (String[][]) null));
            } else if (commandStr.equals(sc[3])) {
                if (ExpeditionPanel.countSelected() <= 0) {
                    TipPanel.showWithMode(valneRen.data.TextTable.getText(617, "", (String[][]) null), 1);
                } else {
                    if (!ExpeditionPanel.containsExpedId(ExpeditionPanel.noTarget)) {
                        ExpeditionPanel.resetSelection();
                    }
                    if (ExpeditionPanel.containsExpedId(ExpeditionPanel.noTarget)) {
                        ExpeditionPanel.enterExpedition(ExpeditionPanel.selectedGenerals(), 6, cityId2, cityName);
                        battleCounter = 2;
                    } else {
                        ExpeditionPanel.resetSelection();
                    }
                }
            } else if (commandStr.equals(sc[4])) {
                return 0;
            } else if (commandStr.equals(sc[5])) {
                ArmyMenuScreen.enter();
                int pid = 32;
                valneRen.Clock.setPage(pid);
            }
        } else if (battleCounter == 1) {
            int msgSelect = TipPanel.handleResult();
            if (msgSelect == 0) {
                TipPanel.showNotice(valneRen.data.TextTable.getText(239, "", (String[][]) null));
                battleCounter = 0;
                ExpeditionPanel.sendDetect(pendingTime, 1, cityId2);
                layoutFiefPanel();
            } else if (msgSelect == 1) {
                battleCounter = 0;
                layoutFiefPanel();
            }
        } else if (battleCounter == 2) {
            int enterSelect = ExpeditionPanel.updateMode();
            if (enterSelect != 0 && enterSelect != -100) {
                if (enterSelect == -100) {
                    return 0;
                }
            } else {
                battleCounter = 0;
                layoutFiefPanel();
            }
        } else if (battleCounter == 3) {
            int selection = StudyPanel.handleInput3();
            if (selection == 0) {
                battleCounter = 0;
                layoutFiefPanel();
            } else if (selection == 1) {
                pendingTime = StudyPanel.entityIds[StudyPanel.selectedRow3];
                if (fiefMode == 0) {
                    ExpeditionPanel.sendDetectConsume(pendingTime, 1, cityId2, cityName);
                    battleCounter = 1;
                    TipPanel.showNotice(valneRen.data.TextTable.getText(240, "", (String[][]) null));
                } else if (fiefMode == 1) {
                    StudyPanel.setFief(pendingTime);
                    ExpeditionPanel.queryByTime(pendingTime);
                    ExpeditionPanel.enterExpedition(null, 1, cityId2, cityName);
                    battleCounter = 2;
                } else if (fiefMode == 2) {
                    StudyPanel.setFief(pendingTime);
                    ExpeditionPanel.queryByTime(pendingTime);
                    ExpeditionPanel.enterExpedition(null, 6, cityId2, cityName);
                    battleCounter = 2;
                }
            }
        } else if (battleCounter == 4) {
            int panelResult = RoleManager.runComPanel();
            if (panelResult == 1) {
                ExpeditionPanel.cityOrder(2, cityId2, 1);
                TipPanel.showNotice(valneRen.data.TextTable.getText(241, "", (String[][]) null));
            } else if (panelResult == 0) {
                battleCounter = 0;
            }
        }
        return -1;
    }

    static void drawCurrentPanel() {
        drawCityStateAll();
        if (battleCounter != 0) {
            if (battleCounter == 1) {
                TipPanel.drawScreen();
            } else if (battleCounter == 2) {
                ExpeditionPanel.drawExpedition();
            } else if (battleCounter == 3) {
                StudyPanel.drawList();
            } else if (battleCounter == 4) {
                RoleManager.drawComPanel();
            }
        }
    }

    static void layoutFiefPanel() {
        if (cityBounds == null) {
            cityBounds = GameDialogs.getContentRect();
        }
        buttonRect3 = new short[]{(short) (cityBounds[0] + 25), (short) (cityBounds[1] + GameDialogs.titleY), (short) (cityBounds[2] - 50), (short) ((((cityBounds[3] - GameDialogs.titleY) - 15) - 10) - TipPanel.iconHeight(40))};
        buttonWidth = ((cityBounds[2] - 50) - 10) / 2;
        TipPanel.iconHeight(8);
        int buttonW = TipPanel.iconWidth(40);
        int buttonH = TipPanel.iconHeight(40);
        TipPanel.iconWidth(41);
        announceWidth = GameDialogs.panelRect[2];
        announceHeight = GameDialogs.panelRect[5];
        String[] labels = new String[]{"", "", "", "", "", ""};
        short[] iconIds = new short[]{};
        short leftX = buttonRect3[0];
        int bottomY = (cityBounds[1] + cityBounds[3]) - 15 - buttonH;
        short rowWidth = buttonRect3[2];
        int smallButtonW = TipPanel.iconWidth(8);
        valneRen.game.comUI.MenuGroup.addGroup("comfief", true);
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals("comfief_detect") || labels[i].equals("comfief_collect") || labels[i].equals("comfief_garrison")) {
                valneRen.game.comUI.CommandBuffer.addCommandEx(labels[i], 8, iconIds[i], iconIds[i], "", TipPanel.iconWidth(8));
            } else if (LoginFlow.isSpecialChannel2() && labels[i].equals("comfief_detecting")) {
                valneRen.game.comUI.CommandBuffer.addCommandEx(labels[i], 40, -1, -1, valneRen.data.TextTable.getText(2775, "", (String[][]) null), buttonW);
            } else {
                valneRen.game.comUI.CommandBuffer.addCommandEx(labels[i], 40, iconIds[i], iconIds[i], "", buttonW);
            }
        }
        valneRen.game.comUI.MenuGroup.removeGroup("comfief");
        fiefKindCode = (byte) valneRen.data.ScriptPageData.getEntryKind(1, cityId2);
        if (valneRen.data.GameData.getStatus(cityAlliance) == 1) {
            if (valneRen.data.CityData.findIndex(battleTitle) >= 0) {
                if (valneRen.data.ScriptPageCache.indexOfId(cityId2) >= 0) {
                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[3], buttonRect3[0] + (((buttonWidth + 5) - TipPanel.iconWidth(8)) / 2), buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[4], leftX + rowWidth - buttonW, bottomY);
                } else {
                    int gap = (((buttonWidth + 5) - (smallButtonW * 2)) / 3);

                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[3], buttonRect3[0] + gap, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[1], leftX, bottomY);
                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[2], (gap * 2) + buttonRect3[0] + smallButtonW, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[4], leftX + rowWidth - buttonW, bottomY);
                    valneRen.game.comUI.MenuGroup.setSelection("comfief", 1);
                }
            } else {
                int gap = (((buttonWidth + 5) - (smallButtonW * 2)) / 3);

                if (fiefKindCode == 7) {
                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[5], buttonRect3[0] + gap, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
                } else {
                    valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[0], buttonRect3[0] + gap, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
                }
                valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[1], leftX, bottomY);
                valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[2], (gap * 2) + buttonRect3[0] + smallButtonW, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
                valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[4], leftX + rowWidth - buttonW, bottomY);
                valneRen.game.comUI.MenuGroup.setSelection("comfief", 1);
            }
        } else if (valneRen.data.GameData.getStatus(cityAlliance) == 3) {
            int gap = (((buttonWidth + 5) - (smallButtonW * 2)) / 3);

            if (fiefKindCode == 7) {
                valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[5], buttonRect3[0] + gap, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
            } else {
                valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[0], buttonRect3[0] + gap, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
            }
            valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[1], leftX, bottomY);
            valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[2], (gap * 2) + buttonRect3[0] + smallButtonW, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
            valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[4], leftX + rowWidth - buttonW, bottomY);
            valneRen.game.comUI.MenuGroup.setSelection("comfief", 1);
        } else {
            int gap = (((buttonWidth + 5) - (smallButtonW * 2)) / 3);

            if (fiefKindCode == 7) {
                valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[5], buttonRect3[0] + gap, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
            } else {
                valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[0], buttonRect3[0] + gap, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
            }
            valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[1], leftX, bottomY);
            valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[2], (gap * 2) + buttonRect3[0] + smallButtonW, buttonRect3[1] + buttonRect3[3] - 10 - TipPanel.iconHeight(8));
            valneRen.game.comUI.MenuGroup.addRollItem("comfief", labels[4], leftX + rowWidth - buttonW, bottomY);
            valneRen.game.comUI.MenuGroup.setSelection("comfief", 1);
        }
        ExpeditionPanel.openPage(1, -1);
    }

    public static void refreshFiefButtons() {
        byte newKind = (byte) valneRen.data.ScriptPageData.getEntryKind(1, cityId2);
        if (newKind != fiefKindCode) {
            fiefKindCode = newKind;
            if (fiefKindCode == 7) {
                valneRen.game.comUI.MenuGroup.replaceItem("comfief", "comfief_detect", "comfief_detecting");
            } else {
                valneRen.game.comUI.MenuGroup.replaceItem("comfief", "comfief_detecting", "comfief_detect");
            }
        }
    }

    static String readFiefCommand() {
        String str = null;
        if (ExpeditionPanel.enabled && (scriptAPI.core.AppState.getState() == 3 || scriptAPI.core.AppState.getState() == 3)) {
            ExpeditionPanel.closeNewAttackPanel();
        } else if (valneRen.gameHD.TipPanel.checkTipDismiss() == 0) {
            str = "comfief_return";
        } else {
            ExpeditionPanel.closeNewAttackPanel();
            refreshFiefButtons();
            if (scriptAPI.core.InputState.isKeyPressed(131072)) {
                TipPanel.markTime();
                valneRen.game.comUI.MenuGroup.setSelection("comfief", 0);
                scriptAPI.core.InputState.consumeKeys();
            } else if (scriptAPI.core.InputState.isKeyPressed(262144)) {
                TipPanel.markTime();
                valneRen.game.comUI.MenuGroup.setSelection("comfief", valneRen.game.comUI.MenuGroup.getFreeSlot("comfief") - 1);
                scriptAPI.core.InputState.consumeKeys();
            }
            String raw = valneRen.game.comUI.MenuGroup.handleInput("comfief", 3);
            // a trailing "2" marks a confirmed command
            if (raw.endsWith("2")) {
                str = raw.substring(0, raw.length() - 1);
            }
        }
        return str;
    }

}

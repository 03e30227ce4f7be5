package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.FontInfo;
import scriptAPI.core.InputState;
import valneRen.Clock;
import valneRen.data.ArmyData;
import valneRen.data.CityData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.ButtonManager;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.TreasureTab;

public class RoleManager {

    // 角色处当前按钮焦点
    static int menuFocus;

    // 角色处当前标签
    static int currentTab;

    static int rolePageMode;

    static byte infoMode;

    // 人物-属性
    static int[] fiefRect;

    static int[] cancelRect;

    // 人物-兵团
    static int resoPanelFocus;

    static int[] resoPanelBounds;

    static int cityListIndex;

    static long cityId;

    static boolean resourceScroll;

    // 人物公共字段
    static String cityName;

    static boolean cityDetailFlag;

    static long[] fiefIds;

    static byte panelState;

    static int fiefKind;

    static int fiefIndex;

    static final byte itemSize = 32;

    static boolean busy;

    static int panelWidth;

    // 城主-郡主 当前选项
    static int homeAction;

    static int[] garriBounds;

    static int[] backRect;

    static int[] garriButtonBounds;

    static int garriTab;

    static int garrisonTotal;

    static int garriSelectedRow;

    // 人物-状态
    static byte popupState;

    static byte statusSub;

    static byte treasureStep;

    static boolean stateScroll;

    static byte actionKind;

    static long[] statusValues;

    static byte[] effectTypes;

    static String[] groupTitles;

    static final int NONE = 0;

    static short[] menuCloseRect;

    private static boolean dropPending = false;

    static int statusRightMargin = RoleManager.borderWidth * 2 + 40;

    static int resourceCount = 0;

    static int fiefState = 0;

    static int listResult = 0;

    static String[] buttonNames = {"popup_pro", "popup_in", "popup_return", "resouup_Garrison", "resouup_giveup",
            "resouup_back", "city_manager", "Garrison_expel", "Garrison_send", "expel_look"};

    static String homeDownListId = "homdownlist";

    static String[] inputIds = {"bInput1"};

    static String[] homeNameInput = {""};

    static boolean autoSelect = false;

    public static int runFiefState() {
        int result = 0;
        int baseY = CommonUI.panelTop + 10 + FontInfo.getLineHeight();
        int statusX = CommonUI.panelLeft + panelWidth - statusRightMargin;
        int lastRow;
        if (fiefKind == 1) {
            lastRow = ScriptPageCache.getStateCount();
        } else if (fiefKind == 2) {
            lastRow = ScriptPageCache.getStateCount();
        } else {
            lastRow = 0;
        }
        // One slot per state row plus one trailing row (index lastRow) that acts as the close
        // entry; with fiefKind neither 1 nor 2 the array has a single slot and only the close row
        // exists.
        long[] times = new long[lastRow + 1];
        int fiefPos = ScriptPageCache.indexOf(fiefIds[fiefIndex]);
        // Seeds slot 0 with the default state time; for fiefKind 1 or 2 the loops below overwrite
        // it, so this value only survives when there are no state rows.
        times[0] = ScriptPageCache.getDefaultStateTime(fiefPos, 0);
        if (fiefKind == 2) {
            // Fills slots 0..getStateCount()-1 only, so the close row at index lastRow keeps 0 and
            // is always drawn collapsed.
            for (int i = 0; i < ScriptPageCache.getStateCount(); i++) {
                times[i] = ScriptPageCache.getBuffTime(fiefPos, i);
            }
        } else if (fiefKind == 1) {
            for (int i = 0; i < ScriptPageCache.getStateCount(); i++) {
                times[i] = ScriptPageCache.getStateTime(fiefPos, i);
            }
        }
        // 已开启的状态行展开显示
        for (int i = 0; i <= lastRow; i++) {
            if (times[i] > 0L) {
                ButtonManager.setImages("open" + i, 2579, 2579);
                ItemList.setRowHeight("status", i, FontInfo.getLineHeight() * 2 - 6);
            } else {
                ButtonManager.setImages("open" + i, 2566, 2566);
                ItemList.setRowHeight("status", i, PageFrame.collapsedRowHeight);
            }
        }
        String name = MenuGroup.handleInput("status", 3);
        byte selected = MenuGroup.getSelectedIndex("status");
        // Menu names ending in "2" mark the release of a press; acting only then avoids firing
        // twice for one tap.
        if (name.endsWith("2")) {
            // The trailing row closes the status menu instead of sending a request.
            if (selected == lastRow) {
                InputState.clearInput();
                MenuGroup.setClosed("status", true);
                return result;
            }
            // State 103 makes runInfoPro poll FiefManager.runStep until the reply comes back, then
            // return to 102.
            panelState = 103;
            FiefManager.resetRequest();
            FiefManager.setFief(fiefIds[fiefIndex]);
            if (fiefKind == 1) {
                // Only the first three rows map to a request; a selection of 3 or more other than
                // the close row sends nothing but still leaves panelState at 103.
                if (selected == 0) {
                    // Kind 1 sends state item ids with code 4610, kind 2 sends buff item ids with
                    // code 4612.
                    FiefManager.sendStateRequest(ScriptPageCache.getStateItemId(0), 4610);
                } else if (selected == 1) {
                    FiefManager.sendStateRequest(ScriptPageCache.getStateItemId(1), 4610);
                } else if (selected == 2) {
                    FiefManager.sendStateRequest(ScriptPageCache.getStateItemId(2), 4610);
                }
            } else if (fiefKind == 2) {
                if (selected == 0) {
                    FiefManager.sendStateRequest(ScriptPageCache.getBuffItemId(0), 4612);
                } else if (selected == 1) {
                    FiefManager.sendStateRequest(ScriptPageCache.getBuffItemId(1), 4612);
                } else if (selected == 2) {
                    FiefManager.sendStateRequest(ScriptPageCache.getBuffItemId(2), 4612);
                }
            }
            InputState.clearInput();
        }
        // Keeps the list highlight in step with the menu selection, skipping out-of-range indices.
        if (selected <= lastRow) {
            ItemList.setSelectedIndex("status", selected);
        }
        ItemList.handleInput("status", 2);
        // Open buttons are repositioned after the list has handled input so they follow scrolling,
        // offset by baseY from the panel top.
        for (int i = 0; i <= lastRow; i++) {
            MenuGroup.setItemPosition("status", "open" + i, statusX, ItemList.getRowY("status", i) + baseY);
        }
        // Key 262144 closes the menu and returns 0; every other frame returns -1 to keep the panel
        // running.
        if (InputState.isKeyPressed(262144)) {
            InputState.clearInput();
            MenuGroup.setClosed("status", true);
        } else {
            result = -1;
        }
        return result;
    }

    public static int runGarriManage() {
        if (PageFrame.handleNav() == 0 && CityView.pageCode == 96) {
            CityView.currentPage = CityView.homePage;
        }

        // 初次刷新时
        if (garrisonTotal == 0 && FiefManager.currentTroops != 0) {
            garrisonTotal = FiefManager.garrisonIds.length;
            initGarrisonList();
        }

        garriSelectedRow = ItemList.getSelectedIndex("garrisonlist");

        int collapseState = CommonUI.checkState();
        boolean collapsed = false;
        if (collapseState == 0) {
            // Back and key 131072 only set focus and start the press feedback; the action fires on
            // a later frame when checkState reports 2.
            if (InputState.isTapInRect(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
                garriTab = 2;
                CommonUI.startPress(backRect[0], backRect[1], backRect[2], backRect[3]);
                return -1;
            }
            if (InputState.isKeyPressed(131072)) {
                garriTab = 2;
                CommonUI.markTime();
                return -1;
            }
            if (InputState.isTapInRect(1, garriBounds[0], garriBounds[1], garriBounds[2], garriBounds[3])) {
                garriTab = 3;
                CommonUI.startPress(garriBounds[0], garriBounds[1], garriBounds[2], garriBounds[3]);
            } else if (InputState.isKeyPressed(262144)) {
                garriTab = 3;
                CommonUI.markTime();
            } else if (InputState.isTapInRect(1, garriButtonBounds[0], garriButtonBounds[1], garriButtonBounds[2],
                    garriButtonBounds[3])) {
                garriTab = 0;
                CommonUI.startPress(garriButtonBounds[0], garriButtonBounds[1], garriButtonBounds[2],
                        garriButtonBounds[3]);
            }

            // Direction keys cycle focus over 0..3; skipped while focus is 1 so the list keeps its
            // keys. Key 1 steps backward (2 to 1, 3 to 2, 0 to 3), key 2 forward, and key 65536
            // confirms.
            if (garriTab != 1) {
                if (InputState.isKeyPressed(1)) {
                    if (garriTab == 1) {
                        garriTab = 0;
                    } else if (garriTab == 2) {
                        garriTab = 1;
                    } else if (garriTab == 3) {
                        garriTab = 2;
                    } else if (garriTab == 0) {
                        garriTab = 3;
                    }
                } else if (InputState.isKeyPressed(65536)) {
                    collapsed = true;
                } else if (InputState.isKeyPressed(2)) {
                    if (garriTab == 0) {
                        garriTab = 1;
                    } else if (garriTab == 1) {
                        garriTab = 2;
                    } else if (garriTab == 2) {
                        garriTab = 3;
                    } else if (garriTab == 3) {
                        garriTab = 0;
                    }
                }
                InputState.clearKeyState();
            }

            cityListIndex = ItemList.getSelectedIndex("garrisonlist");
            listResult = ItemList.handleInput("garrisonlist", 3);

            // listResult codes: 10000 plus an index means an item was confirmed, the item count
            // means moving past the last row, -1 means moving above the first row, and -100 minus
            // an index means an item was tapped, e.g. -103 gives row 3.
            if (ItemList.getItemCount("garrisonlist") != 0) {
                if (listResult >= 10000) {
                    listResult -= 10000;
                    garriTab = 1;
                    collapsed = true;
                }
                // 最后被选中
                else if (listResult == ItemList.getItemCount("garrisonlist")) {
                    // Past the last row, focus moves to the tab at value 2.
                    listResult = ItemList.getItemCount("garrisonlist") - 1;
                    if (listResult == ItemList.getItemCount("garrisonlist") - 1) {
                        garriTab = 2;
                    }
                }
                // 第一个被选中
                else if (listResult == -1) {
                    listResult = 1;
                    garriTab = 0;
                } else if (listResult <= -100) {
                    listResult = -listResult - 100;
                    garriTab = 1;
                }
            }
        }

        // 触发选中事件
        if (collapsed || collapseState == 2) {
            if (garriTab == 3) {
                if (CityView.pageCode == 96) {
                    CityView.currentPage = CityView.homePage;
                }
            } else if (garriTab == 2) {
                panelState = 2;
                Army.sendRequest(null, 5, cityId, cityName);
            } else if (garriTab == 1) {
                // 仅驻军主人可操作
                if (Role.getName().equals(FiefManager.garrisonOwnerNames[cityListIndex])) {
                    panelState = 23;
                    initGarrisonUp();
                }
            } else if (garriTab == 0) {
                panelState = 70;
                initTaxChange();
            }
        }

        return -1;
    }

    public static int runGarrisonUp() {
        String stateName = PageFrame.getStateName();
        // 抬起确认
        if (stateName.endsWith("2")) {
            String temp = stateName.substring(0, stateName.length() - 1);
            if (temp.equals(buttonNames[2])) { // 返回
                panelState = 60;
            } else if (temp.equals(buttonNames[7])) { // 驱逐
                CommonUI.showNotice(TextTable.getText(1854, "di_提示驱逐中", null));
                // The city entry is removed locally right after sending the expel, without waiting
                // for a reply.
                CityView.sendCityForceExpel(cityId, null, FiefManager.garrisonIds[cityListIndex]);
                CityData.removeCity(cityId);
                panelState = 60;
            } else if (temp.equals(buttonNames[8])) { // 派遣
                panelState = 63;
                FiefManager.setupItemList(0, 0);
            }
        }
        return -1;
    }

    public static int runHomeDown() {
        // 标题栏返回
        if (PageFrame.handleNav() == 0) {
            if (CityView.pageCode == 94) {
                CityView.currentPage = CityView.homePage;
            } else {
                panelState = 20;
            }
        } else {
            // Non-empty field text replaces the stored name so it survives frames where the field
            // reads empty.
            String inputText = InputState.getTextInput(inputIds[0]);
            if (!inputText.equals("")) {
                homeNameInput[0] = inputText;
            }
            // In app state 3 the input field is shown every frame using the stored name as its
            // default.
            if (AppState.getState() == 3) {
                homeNameInput[0] = InputState.getTextInput(inputIds[0], homeNameInput[0]);
                InputState.showTextInput(1, inputIds[0],
                        TextTable.getText(1797, "di_标题新名字", null), homeNameInput[0], 0,
                        3, 16, 0, false);
            }

            homeAction = MenuGroup.getSelectedIndex(homeDownListId);
            String name = MenuGroup.handleInput(homeDownListId, 3);
            // 弹出事件选中
            if (name.endsWith("2")) {
                if (homeAction == 0) {
                    // 改名输入框
                    if (AppState.getState() != 3) {
                        InputState.showTextInput(inputIds[0], TextTable.getText(1797,
                                "di_标题新名字", null), homeNameInput[0], 0, 3,
                                16, 0, false);
                    }
                } else if (homeAction == 2) {
                    // With page code 94 the handover is confirmed through a popup and page code 75
                    // instead of being sent directly.
                    if (CityView.pageCode == 94) {
                        // 弹窗确认
                        CommonUI.showType(TextTable.getText(1821, "re_提示城池让贤",
                                new String[][] {{"城池名", cityName}, {"君主名", homeNameInput[0]}}), 0);
                        CityView.pageCode = 75;
                    } else {
                        CityView.sendCityYield(cityId, cityName, 0L, inputText);
                    }
                    // Only the final value 80 takes effect.
                    panelState = 20;
                    panelState = 80;
                    cityDetailFlag = true;
                } else if (homeAction == 1) {
                    if (CityView.pageCode == 94) {
                        CityView.currentPage = CityView.homePage;
                    } else {
                        panelState = 20;
                    }
                }
                InputState.clearInput();
            }
        }
        return -1;
    }

    public static int runInfo() {
        int state = -1;
        if (infoMode == 0) { // "属性"
            state = runInfoPro();
        } else if (infoMode == 1) {
            state = InfoPanel.runPanel();
        } else if (infoMode == 2) { // "兵团"
            state = runResource();
        } else if (infoMode == 4) {
            // With exactly one active fief the chooser is skipped and its page opens directly
            // using the first entity id.
            if (ScriptPageCache.getActiveIds().length == 1) {
                FiefManager.resetSelection();
                FiefManager.setFief(FiefManager.entityIds[0]); // 只有一个领地时直接进入
                Clock.setPage(12);
            } else {
                int choice = FiefManager.runFiefChooser();
                if (choice == 1) {
                    FiefManager.resetSelection();
                    FiefManager.setFief(FiefManager.entityIds[FiefManager.selectedFiefIndex]);
                    Clock.setPage(12);
                } else if (choice == 0) {
                    return 0;
                }
                state = -1;
            }
        } else if (infoMode == 6) {
            state = runCityDetail();
        }
        return state;
    }

    public static int runInfoPro() {
        // "属性"tab中，面板
        if (panelState == 0) {
            return runInfoProFief();
        } else if (panelState == 11) {
            if (FiefManager.runStep() == 0) {
                return 0;
            }
        } else if (panelState == 102) {
            return runFiefState();
        } else if (panelState == 103) {
            int state = FiefManager.runStep();
            if (state == 1 || state == 0) {
                panelState = 102;
            }
        } else if (panelState == 104) {
            int selection = PageFrame.getNoneIndex();
            if (selection == 0) {
                panelState = 0;
            }
        }
        return -1;
    }

    public static int runInfoProFief() {
        fiefIndex = ItemList.getSelectedIndex("itemlists");
        int collapseState = CommonUI.checkState();
        boolean collapsed = false;

        if (collapseState == 0) {
            if (InputState.isTapInRect(1, fiefRect[0], fiefRect[1], fiefRect[2], fiefRect[3])) {
                fiefState = 2;
                CommonUI.startPress(fiefRect[0], fiefRect[1], fiefRect[2], fiefRect[3]);
            } else if (InputState.isKeyPressed(262144)) {
                fiefState = 2;
                CommonUI.markTime();
            }
            // Cancel is checked after confirm, so when both happen in one frame cancel (value 1)
            // wins.
            if (InputState.isTapInRect(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])
                    || InputState.isKeyPressed(131072)) {
                fiefState = 1;
                CommonUI.markTime();
            }

            // Focus 0 is the list, 1 cancel, 2 confirm; keys 1 and 2 step within 0..2 while a
            // button has focus.
            if (fiefState != 0) {
                if (InputState.isKeyPressed(1)) {
                    if (fiefState != 0) {
                        --fiefState;
                    }
                } else if (InputState.isKeyPressed(65536)) {
                    collapsed = true;
                } else if (InputState.isKeyPressed(2)) {
                    if (fiefState != 2) {
                        ++fiefState;
                    }
                }
                InputState.clearKeyState();
            }

            listResult = ItemList.handleInput("itemlists", 3);

            if (ItemList.getItemCount("itemlists") != 0) {
                if (listResult >= 10000) {
                    listResult -= 10000;
                    fiefState = 0;
                    collapsed = true;
                }
                // 最后被选中
                else if (listResult == ItemList.getItemCount("itemlists")) {
                    listResult = ItemList.getItemCount("itemlists") - 1;
                    if (listResult == ItemList.getItemCount("itemlists") - 1) {
                        fiefState = 1;
                    }
                }
                // 第一个被选中
                else if (listResult == -1) {
                    // Moving above the first item only clamps the index; focus stays unchanged.
                    listResult = 0;
                } else if (listResult <= -100) {
                    listResult = -listResult - 100;
                    fiefState = 0;
                }
            } else {
                // With an empty list, focus is pushed from the list to the cancel button so
                // confirm still has a target.
                if (fiefState == 0) {
                    fiefState = 1;
                }
            }
        }
        // 触发选中事件，跳新页面
        if (collapsed || collapseState == 2) {
            if (fiefState == 2) {
                InputState.clearInput();
                return 0;
            } else if (fiefState == 1) {
                // A cached message for this fief kind is shown without a request; state 104 then
                // waits for that dialog to close.
                if (PageFrame.pendingMessages != null && PageFrame.pendingMessages[fiefKind] != null) {
                    PageFrame.showDialog(PageFrame.pendingMessages[fiefKind], fiefKind == 1 ? (short) 3674
                            : (short) 3675, null, 0);
                    panelState = 104;
                } else { // 未缓存，直接发包
                    CommonUI.showNotice(TextTable.getText(53, "di_联网数据请求", null));
                    PageFrame.sendUseItem((byte) fiefKind);
                }
            } else if (fiefState == 0) {
                InputState.clearInput();
                panelState = 102;
                initFiefState();
            }
        }
        return -1;
    }

    public static int runInfoResoPanel() {
        int result = 0;
        if (PageFrame.handleNav() != 0) {
            int collapseState = CommonUI.checkState();
            boolean collapsed = false;
            if (collapseState == 0) {
                if (InputState.isTapInRect(1, resoPanelBounds[0], resoPanelBounds[1], resoPanelBounds[2],
                        resoPanelBounds[3])) {
                    resoPanelFocus = 1;
                    CommonUI.startPress(resoPanelBounds[0], resoPanelBounds[1], resoPanelBounds[2],
                            resoPanelBounds[3]);
                    return -1;
                }
                if (InputState.isKeyPressed(262144)) {
                    resoPanelFocus = 1;
                    CommonUI.markTime();
                    return -1;
                }
                if (resoPanelFocus != 0) {
                    if (InputState.isKeyPressed(1)) {
                        if (resoPanelFocus == 1) {
                            resoPanelFocus = 0;
                        }
                    } else if (InputState.isKeyPressed(65536)) {
                        collapsed = true;
                    } else if (InputState.isKeyPressed(2)) {
                        if (resoPanelFocus == 1) {
                            resoPanelFocus = 0;
                        }
                    }
                    InputState.clearKeyState();
                }
                listResult = ItemList.handleInput("resourcelist", 3);
                if (ItemList.getItemCount("resourcelist") != 0) {
                    if (listResult >= 10000) {
                        listResult -= 10000;
                        resoPanelFocus = 0;
                        collapsed = true;
                    }
                    // 最后被选中
                    else if (listResult == ItemList.getItemCount("resourcelist")) {
                        listResult = ItemList.getItemCount("resourcelist") - 1;
                        if (listResult == ItemList.getItemCount("resourcelist") - 1) {
                            resoPanelFocus = 1;
                        }
                    }
                    // 第一个被选中
                    else if (listResult == -1) {
                        // Moving above the first row sets the index to 1, not 0.
                        listResult = 1;
                    } else if (listResult <= -100) {
                        listResult = -listResult - 100;
                        resoPanelFocus = 0;
                    }
                }
            }
            if (resourceScroll) {
                CommonUI.updateScroll();
            }
            cityListIndex = ItemList.getSelectedIndex("resourcelist");
            if (collapsed || collapseState == 2) {
                if (resoPanelFocus == 1) {
                    InputState.clearInput();
                    initTabInfo();
                    return result;
                }
                if (resoPanelFocus == 0) {
                    // cityListIndex is read from the list after input handling, so it indexes the
                    // entry that was just confirmed.
                    Army.showEntryDetail(ArmyData.getEntries()[cityListIndex], cityListIndex);
                    Army.detailMode = 1;
                }
            }
            result = -1;
        }
        return result;
    }

    public static int runMainMenu() {
        int result = 0;
        RoleMenuView.prepare();
        RoleMenuView.update();
        int collapseState = CommonUI.checkState();
        boolean collapsed = false;
        if (collapseState == 0) {
            if (InputState.isTapInRect(1, menuCloseRect[0], menuCloseRect[1], menuCloseRect[2], menuCloseRect[3])) {
                menuFocus = 1;
                CommonUI.startPress(menuCloseRect[0], menuCloseRect[1], menuCloseRect[2], menuCloseRect[3]);
            } else if (!InputState.isKeyPressed(262144) && PageFrame.getCloseState() != 1) {
                if (menuFocus != 0) {
                    if (InputState.isKeyPressed(1)) {
                        menuFocus--;
                        InputState.clearInput();
                    } else if (InputState.isKeyPressed(65536)) {
                        collapsed = true;
                        InputState.clearInput();
                    }
                }
                TabControl.handleInput("role", 3);
                int tab = TabControl.getSelectedIndex("role");
                // The active tab's handler runs only when the selection didn't change; a tab
                // switch spends the frame on that tab's init.
                if (tab == currentTab) {
                    int tabResult = -1;
                    if (currentTab == 0) {
                        tabResult = runTabInfo();
                    } else if (currentTab == 1) {
                        tabResult = runTabTrends();
                    } else if (currentTab == 2) {
                        tabResult = runTabState();
                    } else if (currentTab == 3) {
                        tabResult = runTabTreasure();
                    } else if (currentTab == 4) {
                        tabResult = runLastTab();
                    }
                    // Tab handlers return 0 to move focus to the content and 2 to move it to close
                    // and apply the action.
                    if (tabResult == 0) {
                        menuFocus = 0;
                    } else if (tabResult == 2) {
                        menuFocus = 1;
                        setAction(actionKind, menuFocus);
                    }
                } else {
                    // 切换标签
                    currentTab = tab;
                    if (currentTab == 0) {
                        initTabInfo();
                    } else if (currentTab == 1) {
                        initTabTrends();
                    } else if (currentTab == 2) {
                        initTabState();
                    } else if (currentTab == 3) {
                        TreasureTab.init();
                    } else if (currentTab == 4) {
                        TreasureTab.init();
                        TreasureTab.initDetail();
                    }
                }
            } else {
                menuFocus = 1;
                InputState.clearInput();
                collapsed = true;
            }
        }
        if (collapseState == 2 || collapsed) {
            if (menuFocus == 0) {
                if (currentTab == 0) {
                    choosedTabInfo();
                } else if (currentTab == 1) {
                    choosedTabTrends();
                } else if (currentTab == 2) {
                    choosedTabState();
                } else if (currentTab == 3) {
                    choosedTabTreasure();
                } else if (currentTab == 4) {
                    choosedLastTab();
                }
            } else if (menuFocus == 1) {
                // 关闭角色界面
                InputState.clearInput();
                // Closing the role screen clears all menus and buttons before returning 0.
                MenuGroup.clearAll();
                ButtonManager.clearAll();
                return result;
            }
        }
        if (stateScroll && currentTab == 2) {
            CommonUI.updateScroll();
        }
        return -1;
    }

    public static int runResource() {
        if (panelState == 2) {
            return Army.checkDone();
        } else if (panelState == 3) {
            int state = CommonUI.handleResult();

            if (state == 0) { // 确认放弃
                Army.removeEntry(ArmyData.getEntries()[cityListIndex]);
                CommonUI.showNotice(TextTable.getText(651, "di_提示放弃资源", null));
                // Dropping the abandoned entry also lowers the local resource count to match.
                --resourceCount;
                return 0;
            } else if (state == 1) {
                panelState = 2;
            }
        } else if (panelState == 5) {
            return Army.checkDone();
        }
        return -1;
    }

    // 角色处-姓名改名
    public static int runRoleChangeName() {
        if (CommonUI.openFlag) {
            int state = CommonUI.handleResult();
            if (state >= 0) {
                CommonUI.openFlag = false;
            }
        }

        int status = GameState.getEventCode(1);
        if (status == 0) {
            // With no pending rename event the screen exits only if a drop is pending or
            // auto-select is set; otherwise the treasure step resets.
            if (dropPending || autoSelect) {
                return 0;
            }
            treasureStep = 0;
        } else if (status == 1) {
            CommonUI.showNotice(TextTable.getText(1835, "di_提示君主改名", null));
            reqRoleRename(GameState.newName);
            if (dropPending) {
                return 1;
            }
        }

        return -1;
    }

    // 资源"状态"面板
    public static int runState() {
        if (popupState == 0) {
            return runStatePop();
        } else if (popupState == 1) {
            return FiefManager.runStep();
        } else if (popupState == 111) {
            int state = FiefManager.runStep();
            if (state == 0) {
                refreshStateList();
            }
            return state;
        } else if (popupState == 112) {
            int res = CommonUI.handleResult();
            if (res == 0) {
                statusSub = 1;
                CommonUI.showNotice(TextTable.getText(1806, "di_标题取消状态", null));
                // The status list shows the group titles first, so the value index is shifted by
                // their count while the effect type uses the raw row index.
                reqRoleStatusSet(
                        (int) statusValues[ItemList.getSelectedIndex("roleStatusList") - groupTitles.length],
                        effectTypes[ItemList.getSelectedIndex("roleStatusList")],
                        statusSub);
                return 0;
            } else if (res == 1) {
                return 0;
            }
        } else if (popupState == 113) {
            if (IllustrationView.updateIllu() == 0) {
                InputState.clearInput();
                return 0;
            }
        }

        return -1;
    }
}

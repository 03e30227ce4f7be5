package valneRen.game;

import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.EntryTable;
import valneRen.data.GeneralData;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.gameHD.DepotManager;
import valneRen.gameHD.GeneralManagerPage;

public class RoleManager {
    static int selectIndex;
    static int[] cityButtonRect;
    static int cityListIndex;
    static long cityId;
    static int panel1;
    static int[] cityListRect;
    static String cityName;
    static String cityDesc;
    static long[] cityIds;
    static long[] fiefIds;
    static byte panelState;
    static final byte LIST_LIMIT = 30;
    static int[] expelBtnBounds;
    static int expelFocus;
    static int expelIndex;
    static int expelCount;
    static int expelLoaded;
    static int[] panel4;
    static int[] targetBtn;
    static boolean expelRequesting;
    static short[] cityNameRect;
    static short[] cityLevelRect;
    static short[] cityBackRect;
    static int cityIndex;
    static int cityCount;
    static int cityCount2;
    static int cityPageSize;
    static byte fiefPanelTarget;
    static int[] commonRect;
    static int commonToggleState;
    static int buildIndex;
    static byte equipMode;
    static int generalIndex;
    static int panel2;
    static int[] comState;
    static int[] roleState;
    static int panel5;
    static long[] equipItems;
    static long[] extraItems;
    static int itemIndex;
    static boolean needRepaint;
    private static boolean fromDepot = false;
    private static int depotMode = 0;
    static int listResult = 0;
    static String[] roleNames = {"popup_pro", "popup_in", "popup_return", "resouup_Garrison", "resouup_giveup", "resouup_back",
            "city_manager", "Garrison_expel", "Garrison_send", "expel_look"};
    static String say = "Infopanel_CitySay";
    static String bulid = "bulidlist";
    static String equip = "equiment";
    static boolean fromItemList = false;

    public static int runCityPanel() {
        int result = 0;
        if (PanelLayout.readyState() != 0) {
            // A change in the number of known cities rebuilds the panel before any index into
            // cityIds is taken, so a stale page cannot point past the array.
            if (cityCount2 != CityData.getCityIds().length) {
                initCityPanel();
            }
            cityListIndex = ItemList.getSelected("citylist");
            // The list shows one page of cityPageSize entries, so the absolute index is page start
            // plus the row; with page size 30, page 2 row 4 reads cityIds[64].
            long selectedCity = cityIds[cityIndex * cityPageSize + cityListIndex];
            cityName = CityData.getName(selectedCity);
            cityDesc = CityData.getOwnerName(selectedCity);
            cityId = selectedCity;
            int touchFlag = DrawUtil.getTouchState();
            int changed;
            if (touchFlag == 0) {
                if (InputState.isPointerIn(1, cityListRect[0], cityListRect[1], cityListRect[2], cityListRect[3])) {
                    panel1 = 4;
                    DrawUtil.markPressed(cityListRect[0], cityListRect[1], cityListRect[2], cityListRect[3]);
                    return -1;
                }
                if (InputState.isPointerIn(1, cityNameRect[0], cityNameRect[1], cityNameRect[2], cityNameRect[3])) {
                    panel1 = 1;
                    DrawUtil.markPressed(cityNameRect[0], cityNameRect[1], cityNameRect[2], cityNameRect[3]);
                    return -1;
                }
                if (InputState.isPointerIn(1, cityLevelRect[0], cityLevelRect[1], cityLevelRect[2], cityLevelRect[3])) {
                    panel1 = 3;
                    DrawUtil.markPressed(cityLevelRect[0], cityLevelRect[1], cityLevelRect[2], cityLevelRect[3]);
                    return -1;
                }
                if (InputState.isPointerIn(1, cityBackRect[0], cityBackRect[1], cityBackRect[2], cityBackRect[3])) {
                    panel1 = 2;
                    DrawUtil.markPressed(cityBackRect[0], cityBackRect[1], cityBackRect[2], cityBackRect[3]);
                    return -1;
                }
                if (InputState.isKeyPressed(262144)) {
                    panel1 = 4;
                    DrawUtil.clearPressed();
                    return -1;
                }
                if (InputState.isKeyPressed(131072)) {
                    panel1 = 1;
                    DrawUtil.clearPressed();
                    return -1;
                }
                // Up and down keys only move focus among the buttons (values 1 to 4); when focus
                // is on the list (0) the list handles the keys itself.
                if (panel1 != 0) {
                    if (InputState.isKeyPressed(1)) {
                        // panel1 is at least 1 here, so up never takes focus below 0.
                        if (panel1 >= 1) {
                            panel1--;
                            changed = 0;
                        } else {
                            changed = 0;
                        }
                    } else if (InputState.isKeyPressed(65536)) {
                        changed = 1;
                    } else {
                        if (InputState.isKeyPressed(2) && panel1 < 4) {
                            panel1++;
                        }
                        changed = 0;
                    }
                    // Key state is cleared after the buttons read it so the list handler below
                    // does not act on the same press.
                    InputState.clearKeyState();
                } else {
                    changed = 0;
                }
                // the list reports a selection with values of 10000 and above, leaving it upwards with -100 and below
                listResult = ItemList.handleList("citylist", panel1 == 0 ? 3 : 2);
                if (ItemList.getCount("citylist") != 0) {
                    if (listResult >= 10000) {
                        listResult -= 10000;
                        panel1 = 0;
                        changed = 1;
                    } else if (listResult == ItemList.getCount("citylist")) {
                        listResult = ItemList.getCount("citylist") - 1;
                        if (listResult == ItemList.getCount("citylist") - 1) {
                            panel1 = 1;
                        }
                    } else if (listResult <= -100) {
                        // Values of -100 and below carry a row when the list is left upwards: -105
                        // gives row 5, and focus returns to the list.
                        listResult = -listResult - 100;
                        panel1 = 0;
                    }
                } else if (listResult == 0) {
                    panel1 = 1;
                }
            } else {
                changed = 0;
            }
            String pageInput = InputState.getInput("compage");
            // The typed page is used only when it is numeric, differs from the page already shown
            // and lies within 1..cityCount; the input is cleared only after a page loads, so an
            // out-of-range entry stays in the field.
            if (!pageInput.equals("") && ScreenInfo.isNumeric(pageInput) && cityCount != 0
                    && !pageInput.equals("" + (cityIndex + 1))) {
                int page = ScreenInfo.toInt(pageInput);
                if (page >= 1 && page <= cityCount) {
                    // Typed pages count from 1 while cityIndex counts from 0.
                    page--;
                    loadCityPage(page);
                    InputState.clearInput("compage");
                }
            }
            // A confirm key or a finished touch (state 2) runs the action of whichever element
            // holds focus.
            if (changed != 0 || touchFlag == 2) {
                if (panel1 == 4) {
                    InputState.releaseKeys();
                    return result;
                }
                if (panel1 == 0) {
                    // Source 0 cities open the dispatch page at once; source 1 cities are first
                    // requested over the network and a waiting message is shown until they arrive.
                    int source = CityData.getSource(cityId);
                    if (source == 0) {
                        panelState = 22;
                        DispatchHandler.setCity(cityId);
                        DispatchHandler.init();
                        // The current page is stored as the return page before switching, so
                        // closing the dispatch page comes back here.
                        Clock.setReturnPage(Clock.getPage());
                        Clock.setPage(10);
                        DispatchHandler.setMode(4);
                    } else if (source == 1) {
                        Clock.setReturnPage(Clock.getPage());
                        DispatchHandler.setLoadState(2);
                        DispatchHandler.requestCity(0, cityId, null);
                        DrawUtil.showWaiting(TextTable.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", (String[][]) null));
                    }
                } else if (panel1 == 1) {
                    // Previous page stops at the first page; the page is reloaded even when the
                    // index did not change.
                    if (cityIndex + 1 > 1) {
                        cityIndex--;
                    }
                    loadCityPage(cityIndex);
                } else if (panel1 == 2) {
                    InputState.openInput("compage",
                            TextTable.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null),
                            "" + (cityIndex + 1), 0, 1, 5, 1, false);
                } else if (panel1 == 3) {
                    // Next page stops at the last page, cityCount - 1.
                    if (cityIndex < cityCount - 1) {
                        cityIndex++;
                    }
                    loadCityPage(cityIndex);
                }
            }
            // -1 keeps the panel open for the next frame; 0 is returned only when the panel is not
            // ready or the back action (focus 4) ran.
            result = -1;
        }
        return result;
    }

    public static int runCitySay() {
        int confirmed = 1;
        int result = 0;
        if (PanelLayout.readyState() != 0) {
            int touchFlag = DrawUtil.getTouchState();
            if (touchFlag == 0) {
                if (InputState.isPointerIn(1, cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3])) {
                    panel2 = 0;
                    DrawUtil.markPressed(cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3]);
                } else if (InputState.isKeyPressed(262144)) {
                    panel2 = 0;
                    DrawUtil.clearPressed();
                }
                if (!InputState.isKeyPressed(65536)) {
                    confirmed = 0;
                }
                InfoPanelCache.handlePanel(say, 3);
            } else {
                confirmed = 0;
            }
            // The panel stays open unless confirm or a finished touch came while focus is on the
            // button (panel2 == 0).
            if (confirmed == 0 && touchFlag != 2 || panel2 != 0) {
                result = -1;
            }
        }
        return result;
    }

    public static int runComPanel() {
        int result = 0;
        if (PanelLayout.readyState() != 0) {
            int touchFlag = DrawUtil.getTouchState();
            int changed;
            if (touchFlag == 0) {
                if (InputState.isPointerIn(1, roleState[0], roleState[1], roleState[2], roleState[3])) {
                    panel5 = 0;
                    DrawUtil.markPressed(roleState[0], roleState[1], roleState[2], roleState[3]);
                    changed = 0;
                } else if (InputState.isPointerIn(1, comState[0], comState[1], comState[2], comState[3])) {
                    panel5 = 1;
                    DrawUtil.markPressed(comState[0], comState[1], comState[2], comState[3]);
                    changed = 0;
                } else if (InputState.isKeyPressed(262144)) {
                    panel5 = 0;
                    DrawUtil.clearPressed();
                    changed = 0;
                } else if (InputState.isKeyPressed(131072)) {
                    panel5 = 1;
                    DrawUtil.clearPressed();
                    changed = 0;
                } else {
                    // Up and down both swap focus between the two entries, since the panel has
                    // only two.
                    if (InputState.isKeyPressed(1)) {
                        if (panel5 == 0) {
                            panel5 = 1;
                        } else if (panel5 == 1) {
                            panel5 = 0;
                        }
                        InputState.releaseKeys();
                    }
                    if (InputState.isKeyPressed(2)) {
                        if (panel5 == 0) {
                            panel5 = 1;
                        } else if (panel5 == 1) {
                            panel5 = 0;
                        }
                        InputState.releaseKeys();
                    }
                    if (InputState.isKeyPressed(65536)) {
                        changed = 1;
                        InputState.releaseKeys();
                    } else {
                        changed = 0;
                    }
                }
            } else {
                changed = 0;
            }
            if (changed != 0 || touchFlag == 2) {
                // Focus 0 returns 0 and focus 1 returns 1, so the caller can tell which entry was
                // chosen; otherwise -1 keeps the panel open.
                if (panel5 == 0) {
                    return result;
                }
                if (panel5 == 1) {
                    return 1;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Returns -1 in every case except when the back button (focus 1) is confirmed, which returns
     * 0. equipMode picks the fief panel that a confirmed list row opens.
     */
    public static int runCommon(int equipMode) {
        int result = 0;
        int touchFlag = DrawUtil.getTouchState();
        int changed;
        if (touchFlag == 0) {
            if (InputState.isPointerIn(1, commonRect[0], commonRect[1], commonRect[2], commonRect[3])) {
                commonToggleState = 1;
                DrawUtil.markPressed(commonRect[0], commonRect[1], commonRect[2], commonRect[3]);
            } else if (InputState.isKeyPressed(262144)) {
                commonToggleState = 1;
                DrawUtil.clearPressed();
            }
            if (commonToggleState != 0) {
                if (InputState.isKeyPressed(1)) {
                    if (commonToggleState == 1) {
                        commonToggleState = 0;
                        InputState.releaseKeys();
                        changed = 0;
                    } else if (commonToggleState == 0) {
                        commonToggleState = 1;
                        InputState.releaseKeys();
                        changed = 0;
                    } else {
                        changed = 0;
                    }
                } else if (InputState.isKeyPressed(65536)) {
                    InputState.releaseKeys();
                    changed = 1;
                } else if (InputState.isKeyPressed(2)) {
                    if (commonToggleState == 0) {
                        commonToggleState = 1;
                    } else if (commonToggleState == 1) {
                        commonToggleState = 0;
                    }
                    changed = 0;
                    InputState.releaseKeys();
                } else {
                    changed = 0;
                }
            } else {
                changed = 0;
            }
            // The build list reads keys only after the button handling above, and the selected row
            // is read each frame so buildIndex always matches the highlight.
            listResult = ItemList.handleList(bulid, 3);
            buildIndex = ItemList.getSelected(bulid);
            if (ItemList.getCount(bulid) != 0) {
                if (listResult >= 10000) {
                    listResult -= 10000;
                    commonToggleState = 0;
                    changed = 1;
                } else if (listResult == ItemList.getCount(bulid)) {
                    listResult = ItemList.getCount(bulid) - 1;
                    if (listResult == ItemList.getCount(bulid) - 1) {
                        commonToggleState = 1;
                    }
                } else if (listResult == -1) {
                    listResult = 0;
                } else if (listResult <= -100) {
                    listResult = -listResult - 100;
                    commonToggleState = 0;
                }
            } else if (commonToggleState == 0) {
                commonToggleState = 1;
            }
        } else {
            changed = 0;
        }
        if (changed != 0 || touchFlag == 2) {
            if (commonToggleState == 1) {
                InputState.releaseKeys();
                return result;
            }
            if (commonToggleState == 0) {
                if (equipMode == 0) {
                    fiefPanelTarget = 14;
                } else if (equipMode == 2) {
                    fiefPanelTarget = 14;
                    CityMap.open(0, 0);
                } else if (equipMode == 6) {
                    fiefPanelTarget = 16;
                    CityMap.open(0, 0);
                } else if (equipMode == 8) {
                    fiefPanelTarget = 18;
                    CityMap.open(0, 0);
                } else if (equipMode == 10) {
                    fiefPanelTarget = 24;
                    CityMap.open(0, 0);
                } else if (equipMode == 12) {
                    fiefPanelTarget = 26;
                    CityMap.open(0, 0);
                } else if (equipMode == 4) {
                    // An owner of -1 means the fief has no owner, so the plain city map opens;
                    // with an owner, relation 2 also opens the plain map and any other relation
                    // opens the map on that fief with its owner as target.
                    if (ScriptPageCache.getOwner(ScriptPageCache.find(fiefIds[buildIndex])) != -1L) {
                        if (ScriptPageCache.getRelation(ScriptPageCache.find(fiefIds[buildIndex]),
                                ScriptPageCache.getIndex(ScriptPageCache.getOwner(ScriptPageCache.find(fiefIds[buildIndex])))) == 2) {
                            fiefPanelTarget = 14;
                            CityMap.open(0, 0);
                        } else {
                            fiefPanelTarget = 28;
                            CityMap.setCity(fiefIds[buildIndex]);
                            CityMap.targetIndex = ScriptPageCache.getIndex(ScriptPageCache.getOwner(ScriptPageCache.find(fiefIds[buildIndex])));
                            CityMap.viewMode = 3;
                            CityMap.tabIndex = 3;
                            CityMap.refresh();
                        }
                    } else {
                        fiefPanelTarget = 14;
                        CityMap.open(0, 0);
                    }
                }
            }
        }
        return -1;
    }

    public static int runEquiement() {
        int result;
        // equipMode selects the sub-screen this call drives; each branch returns that screen's
        // result, and modes that fall through return -1 to keep the screen open.
        if (equipMode == 0) {
            result = runEquipList();
        } else {
            if (equipMode == 1) {
                result = GameState.runConfirm();
                // From the confirm prompt, 0 closes the screen and -1 keeps it; any other result
                // falls through and returns -1.
                if (result == 0) {
                    return 0;
                }
                if (result == -1) {
                    return result;
                }
            } else {
                if (equipMode == 3) {
                    return runEquipDetail();
                }
                if (equipMode == 4) {
                    result = CityMap.runHeroSelect();
                    // Any result other than 1 means no hero was chosen; when that result is 0 and
                    // the item came from the depot, the depot is closed as well.
                    if (result != 1) {
                        if (fromDepot && result == 0 && depotMode == 0) {
                            DepotManager.close();
                        }
                        return result;
                    }
                    int heroSlot = CityMap.getHeroSlot();
                    long heroId = CityMap.heroIds[heroSlot];
                    // generalIndex is stored as a side effect so later screens can refer to the
                    // chosen hero.
                    int status = GeneralData.getStatus(0, generalIndex = GeneralData.indexOf(0, heroId));
                    // Only a hero with status 0 can be equipped; every other status shows a
                    // message naming why and leaves the screen open.
                    if (status == 0) {
                        GameState.busy = 1;
                        if (fromDepot) {
                            if (depotMode == 0) {
                                long depotItem = DepotManager.getSelectedId();
                                GameState.busy = 1;
                                DrawUtil.showWaiting(TextTable.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));
                                GameState.equip(heroId, depotItem, 0);
                            }
                        } else if (fromItemList) {
                            // Selected rows past the end of the entry items are mapped back by
                            // subtracting the item count, so with 5 items row 7 equips item 2.
                            if (ItemList.getSelected(equip) < EntryTable.getItems().length) {
                                GameState.busy = 1;
                                DrawUtil.showWaiting(TextTable.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));
                                GameState.equip(heroId, EntryTable.getItems()[ItemList.getSelected(equip)], 0);
                            } else {
                                int index = ItemList.getSelected(equip) - EntryTable.getItems().length;
                                GameState.busy = 1;
                                DrawUtil.showWaiting(TextTable.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));
                                GameState.equip(heroId, EntryTable.getItems()[index], 0);
                            }
                        } else if (itemIndex < equipItems.length) {
                            GameState.busy = 1;
                            DrawUtil.showWaiting(TextTable.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));
                            GameState.equip(heroId, equipItems[itemIndex], 0);
                        } else {
                            int index = itemIndex - equipItems.length;
                            GameState.busy = 1;
                            DrawUtil.showWaiting(TextTable.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));
                            GameState.equip(heroId, extraItems[index], 0);
                        }
                        // 0 is returned right after the equip request is sent, with the waiting
                        // message up and GameState.busy set.
                        return 0;
                    }
                    if (status == 3) {
                        DrawUtil.showMessage(TextTable.get(1837, "di_\u63d0\u793a\u4fd8\u5c06\u88c5\u5907", (String[][]) null),
                                1);
                    } else if (status == 6) {
                        DrawUtil.showMessage(TextTable.get(1838, "di_\u63d0\u793a\u4f5c\u6218\u4e0d\u88c5\u5907",
                                (String[][]) null), 1);
                    } else if (status == 5) {
                        DrawUtil.showMessage(TextTable.get(1839, "di_\u63d0\u793a\u4fee\u70bc\u4e0d\u88c5\u5907",
                                (String[][]) null), 1);
                    } else if (status == 1) {
                        DrawUtil.showMessage(TextTable.get(1840, "di_\u63d0\u793a\u51fa\u5f81\u4e0d\u88c5\u5907",
                                (String[][]) null), 1);
                    } else if (status == 2) {
                        DrawUtil.showMessage(TextTable.get(1841, "di_\u63d0\u793a\u9632\u5b88\u4e2d\u4e0d\u88c5\u5907",
                                (String[][]) null), 1);
                    } else {
                        DrawUtil.showMessage(TextTable.get(1842, "di_\u63d0\u793a\u5728\u5fd9\u4e0d\u88c5\u5907",
                                (String[][]) null), 1);
                    }
                    if (fromDepot && depotMode == 0) {
                        DepotManager.close();
                    }
                } else {
                    if (equipMode == 6) {
                        return runEquipCompare();
                    }
                    if (equipMode == 7) {
                        result = GameState.runPrompt();
                        if (result == 0) {
                            result = 0;
                        }
                        return result;
                    }
                    if (equipMode == 8) {
                        result = DrawUtil.runDialog();
                        if (result == 0) {
                            result = 0;
                        }
                        return result;
                    }
                    if (equipMode == 9) {
                        // The dialog in mode 9 returns to the equipment list (mode 0) once it
                        // closes, rather than closing the whole screen.
                        if (DrawUtil.runDialog() == 0) {
                            equipMode = 0;
                        }
                    } else {
                        if (equipMode == 10) {
                            return runThingDrop();
                        }
                        if (equipMode == 12) {
                            return Recharge.run();
                        }
                    }
                }
            }
            if (needRepaint) {
                DrawUtil.repaint();
            }
            result = -1;
        }
        return result;
    }

    public static int runExpelFiel() {
        int result = 0;
        if (PanelLayout.readyState() != 0) {
            int touchFlag = DrawUtil.getTouchState();
            int changed;
            if (touchFlag == 0) {
                if (InputState.isPointerIn(1, expelBtnBounds[0], expelBtnBounds[1], expelBtnBounds[2], expelBtnBounds[3])) {
                    expelFocus = 1;
                    DrawUtil.markPressed(expelBtnBounds[0], expelBtnBounds[1], expelBtnBounds[2], expelBtnBounds[3]);
                } else if (InputState.isPointerIn(1, panel4[0], panel4[1], panel4[2], panel4[3])) {
                    expelFocus = 2;
                    DrawUtil.markPressed(panel4[0], panel4[1], panel4[2], panel4[3]);
                } else if (InputState.isPointerIn(1, targetBtn[0], targetBtn[1], targetBtn[2], targetBtn[3])) {
                    expelFocus = 3;
                    DrawUtil.markPressed(targetBtn[0], targetBtn[1], targetBtn[2], targetBtn[3]);
                } else if (InputState.isKeyPressed(262144)) {
                    expelFocus = 1;
                    DrawUtil.clearPressed();
                }
                // Focus values: 0 list, 1 back button, 2 previous page, 3 next page. Up cycles 1
                // to 3 to 2 to 0; down cycles 2 to 3 to 1 to 0.
                if (expelFocus != 0) {
                    if (InputState.isKeyPressed(1)) {
                        if (expelFocus == 1) {
                            expelFocus = 3;
                            changed = 0;
                        } else if (expelFocus == 3) {
                            expelFocus = 2;
                            changed = 0;
                        } else if (expelFocus == 2) {
                            expelFocus = 0;
                            changed = 0;
                        } else {
                            changed = 0;
                        }
                    } else if (InputState.isKeyPressed(65536)) {
                        changed = 1;
                    } else if (InputState.isKeyPressed(2)) {
                        if (expelFocus == 3) {
                            expelFocus = 1;
                            changed = 0;
                        } else if (expelFocus == 1) {
                            expelFocus = 0;
                            changed = 0;
                        } else {
                            if (expelFocus == 2) {
                                expelFocus = 3;
                            }
                            changed = 0;
                        }
                    } else {
                        changed = 0;
                    }
                    // Cleared so the list handler below does not see the same key press.
                    InputState.clearKeyState();
                } else {
                    changed = 0;
                }
                listResult = ItemList.handleList("expellist", 3);
                expelIndex = ItemList.getSelected("expellist");
                if (ItemList.getCount("expellist") != 0) {
                    if (listResult >= 10000) {
                        listResult -= 10000;
                        expelFocus = 0;
                        changed = 1;
                    } else if (listResult == ItemList.getCount("expellist")) {
                        listResult = ItemList.getCount("expellist") - 1;
                        if (listResult == ItemList.getCount("expellist") - 1) {
                            expelFocus = 2;
                        }
                    } else if (listResult == -1) {
                        listResult = 0;
                    } else if (listResult <= -100) {
                        listResult = -listResult - 100;
                        expelFocus = 0;
                    }
                }
            } else {
                changed = 0;
            }
            if (changed != 0 || touchFlag == 2) {
                if (expelFocus == 1) {
                    InputState.releaseKeys();
                    // Page mode 99 goes back to the page that opened this panel; otherwise the
                    // panel state returns to 20.
                    if (DispatchHandler.pageMode == 99) {
                        DispatchHandler.nextPage = DispatchHandler.currentPage;
                    } else {
                        panelState = 20;
                    }
                } else if (expelFocus == 0) {
                    panelState = 53;
                    initExpelUp();
                } else if (expelFocus == 2) {
                    DispatchHandler.setListState(2);
                    // expelRequesting blocks a second page request while one is in flight; the old
                    // data and list are dropped only when a new page is actually requested.
                    if (!expelRequesting) {
                        DispatchHandler.expelData = null;
                        // Paging stops at page 1 and at expelPageCount; at either end the press
                        // does nothing beyond setting the list state.
                        if (DispatchHandler.expelPage > 1) {
                            ItemList.reset("expellist");
                            expelRequesting = true;
                            DispatchHandler.requestExpelPage(cityId, cityName, DispatchHandler.expelPage - 1);
                        }
                    }
                } else if (expelFocus == 3) {
                    DispatchHandler.setListState(2);
                    if (!expelRequesting) {
                        DispatchHandler.expelData = null;
                        if (DispatchHandler.expelPage < DispatchHandler.expelPageCount) {
                            ItemList.reset("expellist");
                            expelRequesting = true;
                            DispatchHandler.requestExpelPage(cityId, cityName, DispatchHandler.expelPage + 1);
                        }
                    }
                }
            }
            // the first time the entries arrive, build the list from them
            if (expelLoaded == 0 && DispatchHandler.expelEntries != null) {
                expelCount = DispatchHandler.expelEntries.length;
                expelLoaded = expelCount;
                initExpelList();
            }
            result = -1;
        }
        return result;
    }

    public static int runExpelUp() {
        // With page mode 99 the owner comes from the dispatch handler, otherwise from the city
        // record.
        String owner = DispatchHandler.pageMode == 99 ? DispatchHandler.ownerName : CityData.getOwnerName(cityId);
        String command = PanelLayout.getCommand();
        // Only commands ending in "2" are handled; the trailing character is removed to get the
        // name compared with roleNames.
        if (command.endsWith("2")) {
            String commandName = command.substring(0, command.length() - 1);
            // When the entry's owner matches this owner the menu offers return and look; otherwise
            // it offers return and expel.
            if (owner.equals(DispatchHandler.expelOwners[expelIndex])) {
                if (commandName.equals(roleNames[2])) {
                    panelState = 30;
                } else if (commandName.equals(roleNames[9])) {
                    CityMap.reset();
                    CityMap.setCity(DispatchHandler.expelIds[expelIndex]);
                    Clock.setPage(12);
                }
            } else if (commandName.equals(roleNames[2])) {
                panelState = 30;
            } else if (commandName.equals(roleNames[7])) {
                CityMap.setState(0);
                DispatchHandler.pageMode = 73;
                // Sets page mode 73 before sending so the reply is handled as an expel.
                CityMap.sendRequest(new short[]{101}, 4896);
            }
        }
        return -1;
    }

    public static void runFief(int mode) {
        // With exactly one fief the map opens on it directly; otherwise the fief chosen in the
        // build list is used. Target 16 also opens the general manager page.
        if (ScriptPageCache.getFiefs().length == 1) {
            CityMap.reset();
            CityMap.setCity(fiefIds[0]);
            Clock.setPage(12);
            if (fiefPanelTarget == 16) {
                GeneralManagerPage.open();
            }
        } else {
            CityMap.reset();
            Clock.setPage(12);
            CityMap.setCity(fiefIds[buildIndex]);
            if (fiefPanelTarget == 16) {
                GeneralManagerPage.open();
            }
        }
    }
}

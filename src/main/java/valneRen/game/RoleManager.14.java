package valneRen.game;

import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.DataLoader;
import valneRen.data.ItemData2;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.comUI.CommandGroupTable;

// 角色管理器类 - 处理角色信息、状态、天赋、藏宝等
public class RoleManager {
    static int subState;                     // 子状态
    static int infoMode;                     // 信息模式
    public static boolean RefershFlag;       // 刷新标志
    static long roleId;                      // 角色ID
    static String cityName;                  // 城市名称
    static byte panelState;                  // 面板状态
    static int[] cancelRect;                 // 天赋界面返回按钮区域
    static int[] confirmRect;                // 天赋界面确认按钮区域
    static int talentSelect;                 // 天赋界面选中项
    static boolean hasTalentCost;            // 为真时禁用天赋确认操作
    static boolean taxPending;               // 税率设置待处理
    static int taxIndex;                     // 税率索引
    static int selectedStateIndex;           // 选中的状态索引
    static byte statusFlag;                  // 状态标志
    static byte statusSub;                   // 状态子项
    static short[] tabRect0;                 // 藏宝标签区域0
    static short[] tabRect1;                 // 藏宝标签区域1
    static short[] tabRect2;                 // 藏宝标签区域2
    static byte treasureTab;                 // 藏宝标签焦点
    static short[] clickAreaC;               // 藏宝标签区域4
    static byte treasureStep;                // 藏宝流程步骤
    static byte equipMode;                   // 装备模式
    static long lastRefreshTime;             // 上次刷新时间(秒)
    static int dropType;                     // 丢弃类型
    static long dropItemId;                  // 丢弃物品ID
    static int dropCount;                    // 丢弃数量
    static long dropExtra;                   // 丢弃附加参数
    static byte selectedIndex2;              // 上次的标签索引
    static byte pageIndex;                   // 列表/菜单焦点
    static short[] treasureIds;              // 藏宝物品ID
    static int lastSize;                     // 列表输入结果
    static int csListSize;                   // 当前标签索引
    static short[] effectIds;                // 效果ID
    static byte[] effectTypes;               // 效果类型
    static String[] effectNames;             // 效果名称
    static String[] groupNames;              // 分组名称
    static String[] groupTitles;             // 分组标题
    static int menuState;                    // 菜单状态
    static short[] anchorPos;                // 锚点坐标
    private static boolean dropPending = false;
    static boolean updatePending = false;
    static String taxListName = "taxList";
    static boolean autoSelect = false;
    static boolean keepSelection = false;
    static boolean refreshReady = true;      // 是否允许刷新
    static boolean equipMode2 = false;

    // 运行状态弹窗
    public static int runStatePop() {
        int result = 0;
        String cmd = MenuGroup.handleInput("statepop", 3);

        // 处理软键
        if (Renderer.InputState.isKeyPressed(262144)) {
            TipPanel.markTime();
            // The soft key moves the menu to its last used slot, which is one before the first
            // free slot.
            MenuGroup.setSelection("statepop", MenuGroup.getFreeSlot("statepop") - 1);
            Renderer.InputState.clearKeys();
        }

        // 处理指令
        if (cmd.endsWith("2")) {
            String btnName = cmd.substring(0, cmd.length() - 1);

            if (btnName.startsWith("stateopen")) { // 开通状态
                // Entries in roleStatusList begin with the group titles, so the group count is
                // subtracted to index the effect arrays. For example, with two titles, list entry
                // 5 maps to effect 3.
                StudyPanel.enterCity(effectTypes[ItemList.getSelectedIndex("roleStatusList") - groupTitles.length], 4418);
                statusFlag = 111;
                statusSub = 0;
                Renderer.InputState.clearKeys();

            } else if (btnName.startsWith("statedelay")) { // 续费状态
                // Unlike the other branches, this index is not shifted by the group-title count.
                byte dlId = effectTypes[ItemList.getSelectedIndex("roleStatusList")];
                StudyPanel.enterCity(effectTypes[ItemList.getSelectedIndex("roleStatusList") - groupTitles.length], 4418);
                statusFlag = 111;
                statusSub = 0;
                Renderer.InputState.clearKeys();

            } else if (btnName.startsWith("statecancel")) { // 取消状态
                Renderer.InputState.clearKeys();
                statusFlag = 112;
                // The remaining time is given in milliseconds and divided by 1000 before
                // formatting, so a value of 90000 shows as 90 seconds.
                String tip = TextTable.getText(1826, "re_提示取消状态", new String[][]{{"时间", TipPanel.formatDuration(getEffectRemainTime(effectIds[ItemList.getSelectedIndex("roleStatusList") - groupTitles.length]) / 1000L)}, {"状态名", effectNames[ItemList.getSelectedIndex("roleStatusList") - groupTitles.length]}});
                TipPanel.showType(tip, 0);

            } else if (btnName.startsWith("drenation")) {
                PanelLayout.needsRedraw = true;
                statusFlag = 113;
                CountryPage.showIllustration(groupNames[selectedStateIndex]);

            } else if (btnName.startsWith("statereturn")) { // 返回
                Renderer.InputState.clearKeys();
                return result;
            }
        }

        // Every command except "return" falls through to -1, so the pop-up stays open.
        return -1;
    }

    // 运行信息标签
    public static int runTabInfo() {
        int totalVisible = 3;
        int maxItems;

        // Focusing the entry at index 2 switches to mode 1, which lets the list accept only two
        // columns of input (2) instead of three.
        if (infoMode == 1) {
            maxItems = 2;
        } else {
            maxItems = 3;
        }

        int selectedIndex = ItemList.handleInput("info", maxItems);

        int[] listParams = ItemList.getListMetrics("info");
        // listParams[4] minus the three visible rows gives the scroll amount that moves each
        // option row. For example, if listParams[4] is 5, every row shifts up by 2 pixels.
        int lastSelect = listParams[4] - totalVisible;

        // 更新相关选项坐标
        int baseX = MenuGroup.getItemX("info", "infocheck1");
        int yOffset = anchorPos[1];

        MenuGroup.setItemCoords("info", "inforank", baseX, ItemList.getItemOffset("info", 0) - lastSelect + yOffset);
        MenuGroup.setItemCoords("info", "infoCheckAchi", baseX, ItemList.getItemOffset("info", 1) - lastSelect + yOffset);
        MenuGroup.setItemCoords("info", "infoCheckAchiName", baseX, ItemList.getItemOffset("info", 2) - lastSelect + yOffset);
        // Rows 3 to 5 get no option entry. Option entries start again at list row 6, which is why
        // MenuGroup selection elsewhere is checkIdx - 3.
        MenuGroup.setItemCoords("info", "infocheck1", baseX, ItemList.getItemOffset("info", 6) - lastSelect + yOffset);
        MenuGroup.setItemCoords("info", "infocheck2", baseX, ItemList.getItemOffset("info", 7) - lastSelect + yOffset);
        MenuGroup.setItemCoords("info", "infocheck3", baseX, ItemList.getItemOffset("info", 8) - lastSelect + yOffset);
        MenuGroup.setItemCoords("info", "infoaccess", baseX, ItemList.getItemOffset("info", 9) - lastSelect + yOffset);
        MenuGroup.setItemCoords("info", "infomana", baseX, ItemList.getItemOffset("info", 10) - lastSelect + yOffset);

        // Moving past the last list entry while no sub-state is open returns 2, which hands
        // control back to the caller.
        if (selectedIndex == ItemList.getItemCount("info") && subState == 0) {
            Renderer.InputState.clearKeys();
            return 2;
        }

        // A result of -100 or below means the list left its sub-state, so the sub-state is reset
        // and pending keys are dropped.
        if (selectedIndex <= -100) {
            subState = 0;
            Renderer.InputState.clearKeys();
        }

        if (selectedIndex != -1) {
            if (selectedIndex >= 10000) {
                choosedTabInfo();
            }
        } else {
            Renderer.InputState.clearKeys();
            return 2;
        }

        int checkIdx = ItemList.getSelectedIndex("info");
        MenuGroup.getSelectedIndex("info");
        if (checkIdx < 2) {
            MenuGroup.setSelection("info", checkIdx);
            infoMode = 0;
        } else if (checkIdx == 3 || checkIdx == 4 || checkIdx == 5) {
            infoMode = 0;
        } else if (checkIdx == 2) {
            MenuGroup.setSelection("info", checkIdx);
            infoMode = 1;
            if (Renderer.InputState.isKeyPressed(2)) {
                ItemList.setSelectedIndex("info", 6);
                // Here checkIdx is always 2, so the ternary always gives -1 and clears the option
                // selection.
                MenuGroup.setSelection("info", checkIdx >= 3 ? checkIdx - 3 : -1);
                Renderer.InputState.clearKeys();
            } else if (Renderer.InputState.isKeyPressed(1)) {
                ItemList.setSelectedIndex("info", 1);
                MenuGroup.setSelection("info", 1);
                infoMode = 1;
            } else if (Renderer.InputState.isKeyPressed(65536)) {
                Renderer.InputState.clearKeys();
                choosedTabInfo();
            }
        } else if (checkIdx == 6) {
            MenuGroup.setSelection("info", checkIdx >= 3 ? checkIdx - 3 : -1);
            infoMode = 1;
            if (Renderer.InputState.isKeyPressed(1)) {
                ItemList.setSelectedIndex("info", 2);
                MenuGroup.setSelection("info", 2);
                Renderer.InputState.clearKeys();
            } else if (Renderer.InputState.isKeyPressed(2)) {
                infoMode = 0;
                ItemList.setSelectedIndex("info", 7);
                Renderer.InputState.clearKeys();
            } else if (Renderer.InputState.isKeyPressed(65536)) {
                Renderer.InputState.clearKeys();
                choosedTabInfo();
            }
        } else {
            infoMode = 0;
            MenuGroup.setSelection("info", checkIdx >= 3 ? checkIdx - 3 : -1);
        }

        return -1;
    }

    // 运行角色状态标签
    public static int runTabState() {
        int result = 0;
        // The status list is rebuilt before input is read, so an effect that has just expired
        // cannot stay selected.
        if (isEffectDisappear()) {
            refreshRoleStatusList();
        }
        int selectedIndex = ItemList.handleInput("roleStatusList", 3);

        // An empty list with no open sub-state returns 0 straight away instead of -1.
        if (ItemList.getItemCount("roleStatusList") > 0 || subState != 0) {
            if (selectedIndex >= 10000) {
                choosedTabState();
            } else if (selectedIndex <= -100) {
                subState = 0;
                Renderer.InputState.clearKeys();
            } else if (selectedIndex == ItemList.getItemCount("roleStatusList") && subState == 0) {
                return 2;
            }
            result = -1;
        }
        return result;
    }

    // 运行藏宝标签
    public static int runTabTreasure() {
        int result = 2;

        // 初始化藏宝界面
        if (DataLoader.isDepotChanged()) {
            setSelectedIndex(0);
            initTabTreasure();
        }

        // 处理标签点击
        if (Renderer.InputState.isPointerIn(1, tabRect0[0], tabRect0[1], tabRect0[2], tabRect0[3])) {
            treasureTab = 0;
            subState = 0;
            TipPanel.startPress(tabRect0[0], tabRect0[1], tabRect0[2], tabRect0[3]);
        } else if (Renderer.InputState.isPointerIn(1, tabRect1[0], tabRect1[1], tabRect1[2], tabRect1[3])) {
            treasureTab = 1;
            subState = 0;
            TipPanel.startPress(tabRect1[0], tabRect1[1], tabRect1[2], tabRect1[3]);
        } else if (Renderer.InputState.isPointerIn(1, tabRect2[0], tabRect2[1], tabRect2[2], tabRect2[3])) {
            // The third tab rectangle sets focus 3, not 2. Focus value 2 belongs to the item list
            // area.
            treasureTab = 3;
            subState = 0;
            TipPanel.startPress(tabRect2[0], tabRect2[1], tabRect2[2], tabRect2[3]);
        } else if (Renderer.InputState.isKeyPressed(131072)) {
            treasureTab = 3;
            choosedTabTreasure();
            Renderer.InputState.clearKeys();
        } else if (Renderer.InputState.isPointerIn(1, clickAreaC[0], clickAreaC[1], clickAreaC[2], clickAreaC[3])) {
            treasureTab = 4;
            TipPanel.startPress(clickAreaC[0], clickAreaC[1], clickAreaC[2], clickAreaC[3]);
            Renderer.InputState.clearKeys();
        } else {
            // Keys 2 and 1 move the focus between 4, 0, 1, 2 and 3. While focus is on the item
            // list (2), keys go to the list instead.
            if (treasureTab != 2) {
                if (Renderer.InputState.isKeyPressed(2)) {
                    // treasureTab is never 2 inside this branch, so this test cannot succeed.
                    if (treasureTab == 2 && ItemList.getItemCount("treasure") <= 0) {
                        treasureTab = 3;
                    } else if (treasureTab == 3) {
                        // Moving down from focus 3 returns 2, which hands control back to the
                        // caller.
                        return result;
                    } else if (treasureTab == 4) {
                        treasureTab = 0;
                    } else if (treasureTab == 0) {
                        treasureTab = 1;
                    } else if (treasureTab == 1) {
                        treasureTab = 2;
                    } else if (subState == 1) {
                        treasureTab = 0;
                    }
                    Renderer.InputState.clearKeys();
                } else if (Renderer.InputState.isKeyPressed(1)) {
                    if (treasureTab == 1) {
                        treasureTab = 0;
                    } else if (treasureTab == 0) {
                        Renderer.InputState.clearKeys();
                        treasureTab = 4;
                    } else if (treasureTab == 3) {
                        treasureTab = 2;
                    } else if (subState == 1) {
                        treasureTab = 3;
                    }
                    Renderer.InputState.clearKeys();
                } else if (Renderer.InputState.isKeyPressed(65536)) {
                    choosedTabTreasure();
                    Renderer.InputState.clearKeys();
                }
            }

            // 处理藏宝界面输入
            int selectedIndex = ItemList.handleInput("treasure", treasureTab == 2 ? 3 : 2);

            if (selectedIndex <= -100) {
                subState = 0;
                treasureTab = 2;
                Renderer.InputState.clearKeys();
            }

            // 藏宝物品列表区域
            if (treasureTab == 2) {
                // An empty list cannot keep focus, so focus moves back up to tab 1.
                if (ItemList.getItemCount("treasure") <= 0 && subState == 0 && treasureTab == 2) {
                    treasureTab = 1;
                } else if (selectedIndex < 10000) {
                    if (selectedIndex <= -100) {
                        subState = 0;
                        treasureTab = 2;
                        Renderer.InputState.clearKeys();
                    } else if (selectedIndex == ItemList.getItemCount("treasure") && subState == 0 && treasureTab == 2) {
                        treasureTab = 3;
                    } else if (selectedIndex == -1) {
                        subState = 0;
                        treasureTab = 1;
                        Renderer.InputState.clearKeys();
                    }
                } else {
                    choosedTabTreasure();
                }
            }
        }

        return -1;
    }

    // 运行动向标签
    public static int runTabTrends() {
        int visibleCount = 3;

        int selectedIndex = ItemList.handleInput("trends", 3);

        if (selectedIndex == ItemList.getItemCount("trends") && subState == 0) {
            return 2;
        } else if (selectedIndex < 10000) {
            if (selectedIndex <= -100) {
                subState = 0;
            }
        } else {
            choosedTabTrends();
        }

        final String[] checkIcons = {
                "trendscheck1", "trendscheck2", "trendscheck3", "trendscheck4",
                "trendscheck5", "trendscheck6", "trendscheck7"
        };

        int[] listParams = ItemList.getListMetrics("trends");
        int lastSelect = listParams[4] - visibleCount;

        int checkBoxX = MenuGroup.getItemX("trends", checkIcons[0]);
        for (int i = 0; i < checkIcons.length; i++) {
            MenuGroup.setItemCoords("trends", checkIcons[i], checkBoxX,
                    ItemList.getItemOffset("trends", i) - lastSelect + anchorPos[1]);
        }

        MenuGroup.setSelection("trends", ItemList.getSelectedIndex("trends"));
        return -1;
    }

    // 运行天赋界面
    public static int runTalent() {
        int isAccept = 0; // 是否确认

        int backAction = PanelLayout.handleNav();
        if (backAction == 0) {
            // BACK_CODE 98 means the talent screen was opened from the city page. Leaving it goes
            // back to the home page instead of panel state 20.
            if (CityPanel.BACK_CODE == 98) {
                CityPanel.currentPage = CityPanel.PAGE_HOME;
            } else {
                panelState = 20;
            }
        } else {
            // The flag is true whenever talent points are above zero. While it is true, the
            // confirm button and all key navigation are ignored, and only cancel works.
            if (CityData.getTalentPoints(roleId) <= 0) {
                hasTalentCost = false;
            } else {
                hasTalentCost = true;
            }

            int timerStat = TipPanel.checkState();
            // Input is read only while the press timer is idle (0). State 2 means a press has
            // finished, and it is then treated the same as accept.
            if (timerStat == 0) {
                // 返回按钮
                if (Renderer.InputState.isPointerIn(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
                    talentSelect = 1;
                    TipPanel.startPress(cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3]);
                } else if (Renderer.InputState.isKeyPressed(262144)) {
                    talentSelect = 1;
                    TipPanel.markTime();
                }

                // 可确认时处理确认按钮和按键
                if (!hasTalentCost) {
                    if (Renderer.InputState.isPointerIn(1, confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3])) {
                        talentSelect = 0;
                        TipPanel.markTime();
                    }
                    // 上下切换
                    if (Renderer.InputState.isKeyPressed(1)) {
                        if (talentSelect == 1) {
                            talentSelect = 0;
                        } else if (talentSelect == 0) {
                            talentSelect = 1;
                        }
                    } else if (Renderer.InputState.isKeyPressed(65536)) {
                        isAccept = 1;
                    } else if (Renderer.InputState.isKeyPressed(2)) {
                        if (talentSelect == 0) {
                            talentSelect = 1;
                        } else if (talentSelect == 1) {
                            talentSelect = 0;
                        }
                        // Only this branch releases keys instead of clearing them.
                        Renderer.InputState.releaseKeys();
                    }
                }
            }

            // 处理确认选中
            if (isAccept != 0 || timerStat == 2) {
                if (talentSelect == 1) {
                    Renderer.InputState.clearKeys();
                    if (CityPanel.BACK_CODE == 98) {
                        CityPanel.currentPage = CityPanel.PAGE_HOME;
                    } else {
                        panelState = 20;
                    }
                } else if (talentSelect == 0) {
                    Renderer.InputState.clearKeys();
                    // 发送天赋升级
                    if (CityPanel.BACK_CODE == 98) {
                        CityPanel.sendTraitLevelUp(CityPanel.selectedCityId, CityPanel.cityName4);
                    } else {
                        CityPanel.sendTraitLevelUp(roleId, cityName);
                    }
                    // After level-up is sent, the panel moves to state 40, and the talent data is
                    // re-initialised so it shows the new level.
                    panelState = 40;
                    initTalent();
                }
            }
        }

        return -1;
    }

    // 运行税负改变界面
    public static int runTaxChange() {

        // 处理返回
        int backAction = PanelLayout.handleNav();
        if (backAction == 0) {
            panelState = 60;
            return 0;
        }

        if (CommandGroupTable.hitTest("taxlistreturn") == 0) {
            panelState = 60;
            return 0;
        }

        long cityId;
        // BACK_CODE 96 means the screen was opened for another city, so the tax target is that
        // city and not the role's own.
        if (CityPanel.BACK_CODE == 96) {
            cityId = CityPanel.selectedCityId;
        } else {
            cityId = roleId;
        }

        String listAction;

        // 处理列表选中
        int listSelect = MenuGroup.getSelectedIndex(taxListName);
        // taxIndex is one-based, so menu slot 0 is sent as tax index 1.
        taxIndex = listSelect + 1;

        listAction = MenuGroup.handleInput(taxListName, 3);

        // The request is sent only once the menu reports a command ending in "2". The selection
        // made before this frame's input is the one used.
        if (listAction.endsWith("2")) {
            String txipMsg = TextTable.getText(1855, "di_提示权限设置中", null);
            TipPanel.showNotice(txipMsg);
            CityPanel.sendResidePermission(CityData.getRegionId(cityId), CityData.getCityIndex(cityId), taxIndex);
            if (taxPending) {
                taxPending = false;
            }
            panelState = 60;
        }

        return -1;
    }

    // 运行物品丢弃界面
    public static int runThingDrop() {
        // Result 0 means the drop was confirmed and result 1 means it was cancelled. Either way,
        // dropType 0 goes back to the treasure list and any other value goes back to equipment
        // mode 0.
        int dropState = TipPanel.handleResult();
        if (dropState == 0) {
            keepSelection = true;
            // keepSelection is set before the request, so the list position is kept when the depot
            // reloads.
            reqThingDrop(dropType, dropItemId, dropCount, dropExtra);
            if (dropPending) {
                TipPanel.showNotice(TextTable.getText(1850, "di_提示物品丢弃", null));
                return 0;
            } else {
                String msg = TextTable.getText(1850, "di_提示物品丢弃", null);
                TipPanel.showNotice(msg);
                if (dropType == 0) {
                    if (autoSelect) {
                        return 0;
                    }
                    treasureStep = 0;
                    initTabTreasure();
                } else {
                    if (equipMode2) {
                        return 0;
                    }
                    equipMode = 0;
                }
            }
        } else if (dropState == 1) {
            if (dropPending) {
                return 1;
            }
            if (dropType == 0) {
                if (autoSelect) {
                    return 0;
                }
                treasureStep = 0;
            } else {
                if (equipMode2) {
                    return 0;
                }
                equipMode = 0;
            }
        }
        return -1;
    }

    // 运行藏宝逻辑
    public static int runTreasure() {
        // treasureStep decides which sub-screen runs. Steps 1, 2, 4 and 11 hand their result
        // straight back to the caller.
        if (treasureStep == 0) { // 藏宝列表
            int listState = runTreasureList();
            if (listState == 0) {
                initTabTreasure();
                return 0;
            } else if (listState == 1) {
                autoSelect = false;
                treasureStep = 2;
                // The detail text is the item name followed directly by its description, taken
                // from the selected treasureList entry.
                showItemDetail(ItemData2.getName(treasureIds[ItemList.getSelectedIndex("treasureList")]) + ItemData2.getDesc(treasureIds[ItemList.getSelectedIndex("treasureList")]), true); // 更新藏宝信息
                PanelLayout.needsRedraw = true;
            } else if (listState == 2) { // 刷新
                long currentTime = Clock.currentTimeMillis() / 1000L;
                // A refresh is allowed only if at least 5 seconds have passed since the last one.
                // For example, a refresh at 100 s blocks further refreshes until 105 s.
                if (currentTime - lastRefreshTime >= 5L) {
                    refreshReady = true;
                }

                if (refreshReady) {
                    refreshReady = false;
                    RefershFlag = true;
                    lastRefreshTime = Clock.currentTimeMillis() / 1000L;
                    // The list is cleared before the depot request, so old entries do not show
                    // while new data is loading.
                    ItemList.clearItems("treasureList");
                    DataLoader.requestDepot();
                } else {
                    TipPanel.showMessage(TextTable.getText(1844, "di_提示您刷新过快", null));
                }
            }
        } else if (treasureStep == 1) { // 藏宝弹窗
            return runTreasurePop();
        } else if (treasureStep == 2) { // 藏宝信息
            return handleTabInput();
        } else if (treasureStep == 3) {
            int timerState = TipPanel.handleResult();
            // This is the same as timerState == 0. Only a confirm moves back to the list.
            if (timerState != 1 && timerState == 0) {
                if (autoSelect) {
                    return 0;
                }
                treasureStep = 0;
            }
        } else if (treasureStep == 4) { // 丢弃
            return runThingDrop();
        } else if (treasureStep == 5) { // 仓库扩容
            int comState = runComPanel();
            if (comState != 1) {
                return comState;
            }
            // Expanding the depot needs at least 10 gold. With less, the panel moves to the
            // recharge prompt (step 6) instead.
            if (Wallet.getGold() < 10L) {
                String msg2 = TextTable.getText(1845, "di_提示金不足扩容", null);
                treasureStep = 6;
                initComPanel(msg2, (short) 2557, null, null, (short) 8848, false);
            } else {
                reqDepotSpaceUp();
                String msg3 = TextTable.getText(1846, "di_提示请扩容中", null);
                TipPanel.showNotice(msg3);
            }
        } else if (treasureStep == 7) { // 背包扩容
            int spaceUp = runComPanel();
            if (spaceUp == 1) {
                // 检查当前容量
                if (DataLoader.getBagSize() >= DataLoader.getBagLimit()) {
                    String full = TextTable.getText(1851, "di_提示背包已上限", null);
                    TipPanel.showMessage(full);
                } else {
                    menuState = 8;
                    treasureStep = 5;
                    String msg5 = TextTable.getText(1852, "di_说明背包扩容", null);
                    initComPanel(msg5, (short) 2887, null, null, (short) 8848, false);
                }
            } else {
                return spaceUp;
            }
        } else if (treasureStep == 6) { // 提示充值
            int rechargeTimer = runComPanel();
            if (rechargeTimer != 1) {
                return rechargeTimer;
            }
            menuState = 8;
            treasureStep = 10;
            Recharge.init();
        } else if (treasureStep == 8) {
            AuxPanel.update();
        } else if (treasureStep == 10) { // 充值
            int rechargeResult = Recharge.run();
            if (rechargeResult != 0) {
                return rechargeResult;
            }
            menuState = 0;
        } else if (treasureStep == 11) { // 角色改名
            return runRoleChangeName();
        }
        return -1;
    }

    // 执行藏宝物品列表的操作
    public static int runTreasureList() {
        String currentAction;
        int hasChanged; // 是否有动作需要处理
        int listState = 1;

        int timerState = TipPanel.checkState();

        TabControl.handleInput("treasureList", 3);
        int selectedIndex = TabControl.getSelectedIndex("treasureList");
        // The current tab index is stored in csListSize, even though the field name suggests a
        // size.
        csListSize = selectedIndex;

        if (DataLoader.isDepotChanged()) {
            setSelectedIndex(0);
            flushTreasureList();
        }

        if (timerState == 0) {
            // When the tab changes, this frame only rebuilds the list and skips input, so keys
            // meant for the old tab are not applied to the new one.
            if (selectedIndex2 == selectedIndex) {
                // 处理列表输入
                int selectedOption = ItemList.handleInput("treasureList", pageIndex == 0 ? 3 : 2);

                lastSize = selectedOption;

                // An empty list sends focus to the menu (pageIndex 1), because there is nothing to
                // select.
                if (ItemList.getItemCount("treasureList") == 0 && pageIndex == 0) {
                    pageIndex = 1;
                    Renderer.InputState.clearKeys();
                    hasChanged = 0;
                } else if (selectedOption == ItemList.getItemCount("treasureList") && pageIndex == 0) {
                    pageIndex = 1;
                    Renderer.InputState.clearKeys();
                    MenuGroup.setSelection("treasureList", 0);
                    hasChanged = 0;
                } else if (selectedOption <= -100) {
                    pageIndex = 0;
                    hasChanged = 0;
                } else if (selectedOption >= 10000) {
                    pageIndex = 0;
                    hasChanged = 1;
                } else {
                    hasChanged = 0;
                }

                // The timer is checked again because list input may have started a press.
                timerState = TipPanel.checkState();
                if (timerState == 0) {
                    if (MenuGroup.getSelectedIndex("treasureList") == 0 && Renderer.InputState.isKeyPressed(1)) {
                        pageIndex = 0;
                        Renderer.InputState.clearKeys();
                    }

                    // 处理菜单组中的选项
                    currentAction = MenuGroup.handleInput("treasureList", pageIndex != 1 ? 2 : 3);

                    // A command ending in "2" or the soft key selects menu entry 1, and the other
                    // soft key selects entry 0. Both count as an action.
                    if (!currentAction.endsWith("2") && !Renderer.InputState.isKeyPressed(262144)) {
                        if (!currentAction.endsWith("2") && !Renderer.InputState.isKeyPressed(131072)) {
                            if (currentAction.endsWith("1")) {
                                pageIndex = 1;
                            }
                        } else {
                            pageIndex = 1;
                            MenuGroup.setSelection("treasureList", 0);
                            hasChanged = 1;
                        }
                    } else {
                        pageIndex = 1;
                        MenuGroup.setSelection("treasureList", 1);
                        hasChanged = 1;
                    }
                }
            } else if (selectedIndex2 != selectedIndex) {
                selectedIndex2 = (byte) selectedIndex;

                if (!DataLoader.isDepotChanged()) {
                    setSelectedIndex(1);
                    flushTreasureList();
                }
                hasChanged = 0;
            } else {
                hasChanged = 0;
            }
        } else {
            hasChanged = 0;
        }

        // Result 1 means a list item was chosen. Menu entry 0 returns 2 (refresh) and entry 1
        // returns 0 (leave).
        if (timerState == 2 || hasChanged != 0) {
            if (pageIndex == 0) {
                return listState;
            } else if (pageIndex == 1) {
                byte actionIndex = MenuGroup.getSelectedIndex("treasureList");
                if (actionIndex == 0) {
                    return 2;
                } else if (actionIndex == 1) {
                    return 0;
                }
            }
        }

        // While the depot is still changing, the glass overlay blocks the screen.
        if (DataLoader.isDepotChanged()) {
            TipPanel.enableGlass();
        }

        return -1;
    }
}

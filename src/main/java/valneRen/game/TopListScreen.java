/*
 * Runs a leaderboard screen with four main tabs (players, generals, countries, army corps), each
 * with its own sub-tabs, a paged list and a shared bottom row of previous, page-number, next and
 * return buttons. run and paint are the per-frame entries: pageState 1 drives the main window
 * through handleMainInput and drawMain, which dispatch to the active tab's handler and drawer,
 * while other pageState values hand the frame to a detail page. Data arrives in two steps: a
 * request method sends the rank type and page, and the matching parse method fills that type's
 * slot in the static arrays, clears its loading flag and rebuilds the list if that type is on
 * screen. All state is static and shared across tabs, and open must run before the first frame
 * because the input and draw code read the rects layoutMain sets.
 */
package valneRen.game;

import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import valneRen.ScreenManager;
import valneRen.data.GameData;
import valneRen.data.GeneralData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.channel.ShareDialog;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.HdWindow;
import valneRen.net.PacketBuffer;

// 排行榜界面（主窗体、标签页切换、排行列表显示、详情窗口）
public class TopListScreen {
    /**
     * Set by layoutMain and again by initRoleTopList with the same formula; a tap inside it gives
     * the page-number button focus (state 2) in all four tab handlers, and that button's action
     * opens the numeric page input.
     */
    static int[] centerRect;    // 页码显示区域 [x,y,w,h]
    /**
     * Reserves the left slot of the bottom row, whose width comes from button kind 41; the
     * previous-page button starts that width plus one gap to its right.
     */
    static int[] leftButtonRect;    // 左下按钮区域 [x,y,w,h]
    static int[] spareRectOne;
    static int[] spareRectTwo;
    static int[] spareRectThree;
    static int roleDefaultFocus;
    static int roleTabIndex;    // 当前选中的玩家标签页索引
    /**
     * Values as the role handlers read them: 0 the list row, 1 previous page, 2 page-number input,
     * 3 next page, 4 return. The other three tabs use 0 for return and 4 for the list row instead.
     */
    static int roleButtonState;    // 玩家页底部按钮焦点
    /**
     * Shared by all four tabs: it holds the row index left after a handler decodes
     * ItemList.handleInput's return value, and the list drawers outline the row whose index equals
     * it. Each tab's init sets it back to 0.
     */
    static int selectedRow;    // 选中的排行列表行索引
    /**
     * Read by handleRoleAction to pick the name to open and by drawRoleList to choose the
     * highlight colour; it comes from ItemList.getSelectedIndex, not from selectedRow.
     */
    static int roleListSelect;    // 玩家列表选中的行索引
    static short[] roleListRect;    // 玩家排行列表区域 [x,y,w,h]
    static int[] spareValues;
    static int[] spareValues2;
    static int generalTabIndex;    // 当前选中的武将标签页索引
    static int generalSubState;    // 武将页底部按钮焦点
    static int spareCounter;
    /**
     * Written by parseGeneralRankList from each packet's row count and read by the refresh methods
     * as the number of rows to add, so the list length follows the last packet of that type.
     */
    static int generalTabCount;    // 第一个武将标签页的列表项数量
    static int generalSecondCount;    // 第二个武将标签页的列表项数量
    /**
     * Index handleGeneralAction uses to pick which general's fields go to GeneralInfoPage.
     */
    static int generalSelectedRow;
    static short[] mainRect;    // 主窗体区域 [x,y,w,h]
    /**
     * Chooses the country detail window's data source: true reads GameData (announcement, leader,
     * members, cities, level, treasury), false reads the CountryPage city fields.
     * layoutCountryDetail and drawCountryDetail both branch on it, so the two must agree when it
     * changes.
     */
    public static boolean useLiveData;    // 是否使用实时数据模式
    static String detailText;
    /**
     * parseRoleRankList allocates four slots, one per player sub-tab; a null slot means that
     * sub-tab has not loaded, which the handlers treat as a reason to request page 1.
     */
    static short[][] roleRankBounds;    // 玩家排行分页信息 [总页数, 当前页]
    static String[][] roleRankNames;    // 玩家排行名称
    static long[][] roleRankValues;    // 玩家排行数值
    /**
     * Shown after the sub-tab label in the player list's header line.
     */
    static int[] roleRankTotals;    // 玩家各标签页总数
    static long[] roleRankExtras;
    /**
     * Two slots, one per general sub-tab. The row drawers number rows as (current page − 1) × 10 +
     * row + 1, so rank numbering counts ten rows per page.
     */
    static short[][] generalRankBounds;    // 武将排行分页信息 [总页数, 当前页]
    static long[][] generalRankValues;
    static String[][] generalRankNames;
    static byte[][] generalRankLevels;
    static short[][] generalRankIcons;
    static byte[][] generalRankCountries;
    static boolean[][] generalRankLocked;
    static short[][] generalRankStat1;
    static short[][] generalRankStat2;
    static short[][] generalRankStat3;
    static short[][] generalRankMainStat;
    static short[][] generalRankExtraStat;
    /**
     * Single arrays rather than per type: parseGeneralRankList replaces them on each type-1 packet
     * and drawGeneralRankRow reads them by row index.
     */
    static short[] generalRankTroops;
    static byte[] generalRankRates;
    /**
     * Four slots, one per country sub-tab.
     */
    static short[][] countryRankBounds;    // 势力排行分页信息 [总页数, 当前页]
    static int[] countryRankTotals;
    /**
     * Ids per row for each sub-tab; handleCountryAction compares the selected id with
     * Role.getCounty(), and refreshCountryList takes its row count from this array's length.
     */
    static long[][] countryRankIds;
    static String[][] countryRankNames;
    /**
     * Passed to FlagIcons.getIconId to choose each row's icon.
     */
    static String[][] countryRankTitles;    // 势力旗帜名称
    /**
     * Set when a page jump is requested on a general sub-tab and cleared by parseGeneralRankList
     * when any general packet arrives.
     */
    static boolean generalDirty;
    static int[] countryTabRectA;
    static int[] countryTabRectB;
    static int[] countryTabRectC;
    static int[] countryTabRectD;
    /**
     * Focus values: 0 return, 1 previous page, 2 page-number input, 3 next page, 4 the list row;
     * handleCountryAction also opens the selected row for 5. initCountryTopList starts it at 4.
     */
    static int countryTabState;    // 势力页底部按钮焦点
    static int countryTabIndex;
    static int countryCount;
    /**
     * Selected index in the country list, refreshed each frame by handleCountryInput and used by
     * handleCountryAction to pick the id.
     */
    static int countryRowIndex;
    static int[] spareList;
    static int[] spareList2;
    /**
     * Same focus numbering as the country tab: 0 return, 1 previous, 2 page input, 3 next, 4 list
     * row, with 5 also opening the row in handleArmyAction.
     */
    static int armyTabState;    // 军团页底部按钮焦点
    static int armyTabIndex;
    /**
     * Row counts per army sub-tab, written by parseArmyRankList and read by refreshArmyList and
     * refreshSecondArmyList.
     */
    static int armyFirstCount;
    static int armySecondCount;
    /**
     * Selected army row; handleArmyAction uses it to pick the id to request and drawCountryDetail
     * to pick the name and extra value it shows.
     */
    static int armyRowIndex;
    static short detailWidth;    // 详情面板宽度
    static short detailEnd;    // 详情面板高度
    /**
     * 1 while the detail window's menu button has focus, 0 while the scrollable panel has it;
     * layoutCountryDetail starts it at 1 and handleCountryDetailInput moves between the two.
     */
    static int detailState;
    static short[] spareShorts;
    /**
     * Type-specific country columns, one array per field, each reallocated by the packet of its
     * type: ranks and points for type 0, scores for 1, the int values for 2, troops and rates for
     * 3.
     */
    static byte[] countryRankRanks;
    static short[] countryRankPoints;
    static short[] countryRankScores;
    static int[] countryRankNums;
    static int[] countryRankTroops;
    static byte[] countryRankRates;
    /**
     * Two slots, one per army sub-tab.
     */
    static short[][] armyRankBounds;    // 军团排行分页信息 [总页数, 当前页]
    /**
     * Per-row ids sent to CountryPage.requestCountryCorpInfo when a row is opened.
     */
    static long[][] armyRankValues;
    static String[][] armyRankNames;
    /**
     * Per-row value shown in the army rows' right column and as the second stat line of the live
     * detail panel.
     */
    static long[][] armyRankExtras;
    static short[] listRect;    // 列表区域 [x,y,w,h]
    static byte spareFlag;
    /**
     * Army sub-tab a caller asks for through setPendingTabIndex; initArmyQueueList preselects it
     * when it is 0 or more, and handleMainInput sets it back to -1 once it has been used.
     */
    static int pendingTabIndex;
    static int pendingSubIndex;    // 为 0 时进入军团页会按 pendingTabIndex 请求数据
    /**
     * Which view run and paint drive: 1 the main list window, 2 another player's info, 3 a
     * general's info, 4 the country change dialog, 5 the country detail window, 6 the own-country
     * screen, 7 the role manager. At 0 or below run returns -1 and paint draws nothing.
     */
    static byte pageState;    // 当前页面状态
    static final byte VALUE_ONE = 1;
    static final byte VALUE_TWO = 2;
    static final byte VALUE_THREE = 3;
    static final byte VALUE_FOUR = 4;
    static final byte VALUE_FIVE = 5;
    static final byte VALUE_SIX = 6;
    static final byte VALUE_SEVEN = 7;
    static final byte VALUE_NINE = 9;
    static final byte VALUE_ELEVEN = 11;
    static final byte VALUE_THIRTEEN = 13;
    /**
     * Set by layoutMain: the main rect inset 25 pixels on each side, starting under the title and
     * stopping above the button row; the main tab control covers it.
     */
    static short[] contentRect;    // 内容区域 [x,y,w,h]
    /**
     * handleMainInput runs the focused tab's action on touch state 2 only while this is 0;
     * layoutMain, every tap on a bottom button and every handler result of 0 set it to 0.
     */
    static int inputLatch;
    /**
     * -1 means no tab is set up: handleMainInput then finds it different from the tab control's
     * selection and runs that tab's init, which is why layoutMain and selectTab set it to -1.
     */
    static int activeTab;    // 当前活动标签页索引
    /**
     * These three rects are shared by all four tabs; each tab's handler maps a tap on them to its
     * own focus value and its drawer highlights them from that value.
     */
    static int[] roleTabRect;    // 上一页按钮区域
    static int[] generalTabRect;    // 下一页按钮区域
    static int[] countryTabRect;    // 返回按钮区域
    /**
     * Id of the main four-tab control made by layoutMain; the sub-tab handlers move its selection
     * to change main tab when the step keys run off either end of their own sub-tabs.
     */
    static String toplistKey = "toplist";
    /**
     * Three pixels for every 240 of screen width, read once at class load: a 480-wide screen gives
     * 6.
     */
    static int scaledUnit = ScreenInfo.getWidth() * 3 / 240;
    // tab art {normal, selected}: role, general, country, army (placeholder art)
    static final short[][] tabArt = {{12110, 12111}, {12112, 12113}, {12114, 12115}, {12116, 12117}};
    // the lists' side tabs {normal, selected}, numbered (placeholder art)
    static final short[][] subTabArt = {{12118, 12119}, {12120, 12121}, {12122, 12123}, {12124, 12125}};
    /**
     * Height kept above each list for the sub-tab strip and header line, one font height plus 10;
     * the sub-tab controls start that far below listRect's top and the lists 10 pixels further
     * down.
     */
    static int listRowGap = Graphics.getFontHeight() + 10;
    static String roleTopKey = "roletopfamous";
    /**
     * Item height passed to ItemList.addItem. Each tab's init resets it, to font height + 10 for
     * players and army and to three font heights but at least 60 for generals and countries, so a
     * tab's init has to run before its list is filled.
     */
    static int rowHeight = Graphics.getFontHeight() + 10;
    /**
     * Page requested when a general, country or army sub-tab first loads.
     */
    static int startPage = 1;    // 默认起始页码
    /**
     * Per sub-tab flag that is true from sending a request until the reply is parsed; while set,
     * paging and page jumps are skipped, the loading overlay is shown and an empty list shows text
     * 53 instead of its no-data text.
     */
    static boolean[] roleLoadedFlags = {false, false, false, false};    // 玩家标签页是否正在加载
    static String generalTopKey = "StringGenralTop";
    static String generalListKey = "GenralList";
    static boolean[] generalLoadedFlags = {false, false, false, false};
    static String countryTopKey = "countrytop";
    static boolean[] countryLoadedFlags = {false, false, false, false};
    /**
     * Five suffix strings indexed by the byte countryRankRanks holds for each row of country
     * sub-tab 0; drawCountryCampRow appends the chosen one in brackets to the name, so that byte
     * is expected to be 0..4.
     */
    static String[] armyTypeNames = {
        TextTable.get(1888, "", (String[][]) null),
        TextTable.get(1889, "", (String[][]) null),
        TextTable.get(327, "", (String[][]) null),
        TextTable.get(328, "", (String[][]) null),
        TextTable.get(1890, "", (String[][]) null) };
    static String armyTopKey = "armyquetop";
    /**
     * Two entries, matching the two army sub-tabs.
     */
    static boolean[] armyLoadedFlags = {false, false};
    /**
     * Shared id of the detail window's menu group and its scrollable info panel.
     */
    static String countryDetailKey = "countrydetail";

    /**
     * Rebuilds the country list with one rowHeight row per id loaded for countryTabIndex, or none
     * when that sub-tab has no data, and selects row 0. Callers make countryTabIndex 0 or more
     * first, since it indexes countryRankIds.
     */
    static void refreshCountryList()
    {
        ItemList.clearItems(countryTopKey);
        int count = countryRankIds != null && countryRankIds[countryTabIndex] != null ? countryRankIds[countryTabIndex].length : 0;
        for (int i = 0; i < count; i++) {
            ItemList.addItem(countryTopKey, rowHeight);
        }
        ItemList.setSelectedIndex(countryTopKey, 0);
    }

    /**
     * Sets up the army tab on entry: resets focus and sub-tab, rebuilds the two-tab sub-tab
     * control and the list, then applies any pending sub-tab. No data is requested here;
     * handleMainInput's pending request or the first handleArmyInput call does that.
     */
    static void initArmyQueueList()
    {
        rowHeight = Graphics.getFontHeight() + 10;
        armyTabState = 0;
        // -1 makes the first handleArmyInput call see a change, default to sub-tab 0 and load or
        // refresh it.
        armyTabIndex = -1;
        selectedRow = 0;
        // Page text left from another tab would otherwise trigger a page jump on the next frame.
        InputState.clearInput("compage");
        // Destroying first lets the tab be re-entered without a second control under the same id.
        TabControl.destroy("TopList_ArmyQueInfo_Horizol");
        // The sub-tab control fills the list area below the header gap, 5 pixels in from each
        // side: with listRect {100, 200, 600, 400} and a gap of 30 it gets {105, 230, 590, 370}.
        if (TabControl.create("TopList_ArmyQueInfo_Horizol",
                new short[]{(short) (listRect[0] + 5), (short) (listRect[1] + listRowGap), (short) (listRect[2] - 10), (short) (listRect[3] - listRowGap)})) {
            short[][] tabIcons = {subTabArt[0], subTabArt[1]};
            String[] tabNames = {"", ""};
            for (int i = 0; i < tabIcons.length; i++) {
                TabControl.addTab("TopList_ArmyQueInfo_Horizol", tabIcons[i], tabNames[i], true, (byte) 47);
            }
            TabControl.layout("TopList_ArmyQueInfo_Horizol");
        }
        ItemList.reset();
        // The list sits right of the sub-tab strip (kind-45 button width plus 20) and 10 pixels
        // below the header gap; its width loses 20, the kind-47 button width and 30 more, and its
        // height the gap plus 20.
        short[] listBounds = new short[]{(short) (listRect[0] + TipPanel.getButtonWidth(45) + 20), (short) (listRect[1] + listRowGap + 10),
                (short) (listRect[2] - 20 - TipPanel.getButtonWidth(47) - 30), (short) (listRect[3] - listRowGap - 20)};
        ItemList.create(armyTopKey, listBounds);
        // pendingTabIndex is -1 once used, which leaves the control's own default selection.
        if (pendingTabIndex >= 0) {
            TabControl.setSelectedTab("TopList_ArmyQueInfo_Horizol", pendingTabIndex);
        }
    }

    /**
     * Per-frame input for the army tab. The order matters: the sub-tab control reads input first,
     * then taps on the bottom buttons, then the step and action keys, then the list, and only then
     * do the load and page-jump checks run against the final sub-tab. Returns -1 normally, 1 when
     * key code 4 on sub-tab 0 switches to main tab 2, or the action's result when key code 65536
     * fires.
     */
    static int handleArmyInput()
    {
        int result = 1;
        // Kept before any change so the check near the end can tell whether the sub-tab moved this
        // frame.
        int lastTab = armyTabIndex;
        // The selection is compared before and after the control's input so only a real change
        // overrides armyTabIndex.
        int oldSelected = TabControl.getSelectedTab("TopList_ArmyQueInfo_Horizol");
        TabControl.handleInput("TopList_ArmyQueInfo_Horizol", 3);
        int newSelected = TabControl.getSelectedTab("TopList_ArmyQueInfo_Horizol");
        if (oldSelected != newSelected) {
            armyTabIndex = newSelected;
        }
        // A tap on a bottom button only moves focus and highlights it; the button's action runs
        // from handleMainInput when the touch state is 2 with inputLatch at 0. The return button
        // maps to 0 here.
        if (InputState.isPointerPressed(1, roleTabRect[0], roleTabRect[1], roleTabRect[2], roleTabRect[3])) {
            armyTabState = 1;
            inputLatch = 0;
            TipPanel.highlightRect(roleTabRect[0], roleTabRect[1], roleTabRect[2], roleTabRect[3]);
        } else if (InputState.isPointerPressed(1, centerRect[0], centerRect[1], centerRect[2], centerRect[3])) {
            armyTabState = 2;
            inputLatch = 0;
            TipPanel.highlightRect(centerRect[0], centerRect[1], centerRect[2], centerRect[3]);
        } else if (InputState.isPointerPressed(1, generalTabRect[0], generalTabRect[1], generalTabRect[2], generalTabRect[3])) {
            armyTabState = 3;
            inputLatch = 0;
            TipPanel.highlightRect(generalTabRect[0], generalTabRect[1], generalTabRect[2], generalTabRect[3]);
        } else if (InputState.isPointerPressed(1, countryTabRect[0], countryTabRect[1], countryTabRect[2], countryTabRect[3])) {
            armyTabState = 0;
            inputLatch = 0;
            TipPanel.highlightRect(countryTabRect[0], countryTabRect[1], countryTabRect[2], countryTabRect[3]);
        } else if (InputState.isKeyPressed(262144)) {
            // Key code 262144 focuses the return button and calls TipPanel.pressBack, the same
            // focus a tap on it gives.
            armyTabState = 0;
            inputLatch = 0;
            TipPanel.pressBack();
        } else {
            // Key code 8 steps to the next sub-tab, and on the last one (1) moves the main control
            // to tab 0 instead. Key code 4 steps back, and on sub-tab 0 moves the main control to
            // tab 2 and returns 1 at once, skipping the list and load steps.
            if (InputState.isKeyPressed(8)) {
                if (armyTabIndex == 1) {
                    TabControl.setSelectedTab(toplistKey, 0);
                    InputState.resetKeys();
                } else {
                    armyTabIndex++;
                }
                InputState.resetKeys();
            } else if (InputState.isKeyPressed(4)) {
                if (armyTabIndex == 0) {
                    TabControl.setSelectedTab(toplistKey, 2);
                    return result;
                }
                armyTabIndex--;
                InputState.resetKeys();
            }
            // While the list row (4) has focus the keys go to the list alone; otherwise key code 2
            // walks the focus 1, 2, 3, 0, 4 and key code 1 walks 0, 3, 2, 1, 4.
            if (armyTabState != 4) {
                if (InputState.isKeyPressed(2)) {
                    if (armyTabState == 3) {
                        armyTabState = 0;
                    } else if (armyTabState == 0) {
                        armyTabState = 4;
                    } else if (armyTabState == 1) {
                        armyTabState = 2;
                    } else if (armyTabState == 2) {
                        armyTabState = 3;
                    } else {
                        armyTabState++;
                    }
                    InputState.resetKeys();
                } else {
                    // Key code 65536 runs the focused button's action and returns its result
                    // straight to handleMainInput.
                    if (InputState.isKeyPressed(65536)) {
                        return handleArmyAction();
                    }
                    if (InputState.isKeyPressed(1)) {
                        if (armyTabState == 0) {
                            armyTabState = 3;
                        } else if (armyTabState == 1) {
                            armyTabState = 4;
                        } else if (armyTabState == 3) {
                            armyTabState = 2;
                        } else if (armyTabState == 2) {
                            armyTabState = 1;
                        } else {
                            armyTabState--;
                        }
                        InputState.resetKeys();
                    }
                }
            }
            // The list's return value is decoded below, only while the list has rows: 10000 or
            // more selects row (value − 10000), focuses the row and runs the action; a value equal
            // to the row count is clamped to the last row and focuses previous page; -1 becomes
            // row 0 with focus on return; -100 or less selects row (−value − 100), so -103 is row
            // 3, and focuses the row.
            selectedRow = ItemList.handleInput(armyTopKey, 3);
            armyRowIndex = ItemList.getSelectedIndex(armyTopKey);
            if (ItemList.getItemCount(armyTopKey) != 0) {
                if (selectedRow >= 10000) {
                    selectedRow -= 10000;
                    armyTabState = 4;
                    handleArmyAction();
                } else if (selectedRow == ItemList.getItemCount(armyTopKey)) {
                    selectedRow = ItemList.getItemCount(armyTopKey) - 1;
                    if (selectedRow == ItemList.getItemCount(armyTopKey) - 1) {
                        armyTabState = 1;
                    }
                } else if (selectedRow == -1) {
                    selectedRow = 0;
                    armyTabState = 0;
                } else if (selectedRow <= -100) {
                    selectedRow = -selectedRow - 100;
                    armyTabState = 4;
                }
            }
        }
        // Load on a sub-tab change: when that type's names are cached its list is rebuilt from the
        // stored row count and the loading flag cleared; otherwise the list is emptied, the flag
        // set and startPage requested. A still -1 armyTabIndex becomes 0 first so the arrays can
        // be indexed.
        if (lastTab != armyTabIndex || armyTabIndex == -1) {
            if (armyTabIndex == -1) {
                armyTabIndex = 0;
            }
            if (armyRankNames != null && armyRankNames[armyTabIndex] != null) {
                if (armyTabIndex == 0) {
                    armyLoadedFlags[armyTabIndex] = false;
                    refreshArmyList();
                } else {
                    armyLoadedFlags[armyTabIndex] = false;
                    refreshSecondArmyList();
                }
            } else {
                ItemList.clearItems(armyTopKey);
                armyLoadedFlags[armyTabIndex] = true;
                requestArmyRankList(armyTabIndex, startPage);
            }
        }
        // 处理页码输入框跳页
        String pageText = InputState.getInputText("compage");
        // A jump fires only for numeric text that differs from the current page, once that
        // sub-tab's bounds are known and no request is pending. With 5 pages and page 2 shown,
        // typing 4 requests page 4 and clears the text; typing 7 fails the range check and is
        // ignored, the text staying until it changes.
        if (!pageText.equals("") && ScreenInfo.isNumeric(pageText) && armyRankBounds != null && armyRankBounds[armyTabIndex] != null
                && !pageText.equals("" + (int) armyRankBounds[armyTabIndex][1]) && !armyLoadedFlags[armyTabIndex]) {
            int page = ScreenInfo.parseInt(pageText);
            if (page >= 1 && page <= armyRankBounds[armyTabIndex][0]) {
                ItemList.clearItems(armyTopKey);
                requestArmyRankList(armyTabIndex, page);
                armyLoadedFlags[armyTabIndex] = true;
                InputState.clearInput("compage");
            }
        }
        // The loading overlay is requested on every frame the flag stays set.
        if (armyLoadedFlags[armyTabIndex]) {
            TipPanel.showLoading();
        }
        return -1;
    }

    /**
     * Runs the army tab's focused button. Focus 0 (return) gives 0, which handleMainInput passes
     * up; every other focus gives -1. Previous and next read the current page from armyRankBounds
     * for the shown sub-tab, so they need that sub-tab loaded, and they do nothing while a request
     * is pending; next stops once the current page equals the total.
     */
    static int handleArmyAction()
    {
        int result = 0;
        if (armyTabState != 0) {
            if (armyTabState == 1) {
                if (!armyLoadedFlags[armyTabIndex]) {
                    int page = armyRankBounds[armyTabIndex][1];
                    if (page > 1) {
                        page--;
                        ItemList.clearItems(armyTopKey);
                        armyLoadedFlags[armyTabIndex] = true;
                        requestArmyRankList(armyTabIndex, page);
                        InputState.clearInput("compage");
                    }
                }
            } else if (armyTabState == 3) {
                if (!armyLoadedFlags[armyTabIndex]) {
                    int page = armyRankBounds[armyTabIndex][1];
                    if (armyRankBounds[armyTabIndex][0] != page) {
                        page++;
                        ItemList.clearItems(armyTopKey);
                        armyLoadedFlags[armyTabIndex] = true;
                        requestArmyRankList(armyTabIndex, page);
                        InputState.clearInput("compage");
                    }
                }
            } else if (armyTabState == 4) {
                // Opening a row sends its id to CountryPage.requestCountryCorpInfo, sets the title
                // and opens CountryPage's view; pageState is not changed here.
                if (armyRankValues == null) {
                    return -1;
                }
                CountryPage.requestCountryCorpInfo(armyRankValues[armyTabIndex][armyRowIndex]);
                TipPanel.setTitle(TextTable.get(1906, "", (String[][]) null));
                CountryPage.resetView();
                CountryPage.openView();
            } else if (armyTabState == 2 && armyRankBounds != null && armyRankBounds[armyTabIndex] != null) {
                // Opens the numeric input "compage" prefilled with the current page; the number
                // typed is taken up on a later frame by handleArmyInput's jump check, not here.
                InputState.openNumberInput("compage",
                        TextTable.get(115, "", (String[][]) null),
                        "" + (int) armyRankBounds[armyTabIndex][1], 0, 1, 5, 1, false);
            } else if (armyTabState == 5) {
                if (armyRankValues == null) {
                    return -1;
                }
                CountryPage.requestCountryCorpInfo(armyRankValues[armyTabIndex][armyRowIndex]);
                TipPanel.setTitle(TextTable.get(1906, "", (String[][]) null));
                CountryPage.resetView();
                CountryPage.openView();
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the army tab: sub-tab control, bottom buttons highlighted from armyTabState, the page
     * number as current of total (1 of 1 before any data), then either an empty-state frame or the
     * rows clipped to the list area.
     */
    static void drawArmyList()
    {
        TabControl.draw("TopList_ArmyQueInfo_Horizol");
        short[] bounds = ItemList.getBounds(armyTopKey);
        short x = bounds[0];
        short y = bounds[1];
        short width = bounds[2];
        short height = bounds[3];
        TipPanel.drawButton(countryTabRect[0], countryTabRect[1], 40, countryTabRect[2], 2547, armyTabState == 0);
        TipPanel.drawButton(roleTabRect[0], roleTabRect[1], 40, roleTabRect[2], 2612, armyTabState == 1);
        if (armyTabIndex >= 0 && armyRankBounds != null && armyRankBounds[armyTabIndex] != null) {
            GameDialogs.drawPageNumber(centerRect[0] + centerRect[2] / 2, centerRect[1], armyRankBounds[armyTabIndex][1], armyRankBounds[armyTabIndex][0]);
        } else {
            GameDialogs.drawPageNumber(centerRect[0] + centerRect[2] / 2, centerRect[1], 1, 1);
        }
        TipPanel.drawButton(generalTabRect[0], generalTabRect[1], 40, generalTabRect[2], 2617, armyTabState == 3);
        // With no rows the frame is drawn 20 pixels wider to cover the scroll bar's space; the
        // message is text 53 while the sub-tab is loading and the sub-tab's own no-data text
        // otherwise.
        if (ItemList.getItemCount(armyTopKey) <= 0) {
            int tab = armyTabIndex;
            if (tab == -1) {
                tab = 0;
            }
            TipPanel.drawFrame(5, x, y, width + 20, height);
            if (armyTabIndex == 0) {
                TipPanel.drawMessage(armyLoadedFlags[tab] ? TextTable.get(53, "", (String[][]) null)
                        : TextTable.get(1907, "", (String[][]) null),
                        x + 5, y + 10, 8321219, 0, 0);
            } else if (armyTabIndex == 1) {
                TipPanel.drawMessage(armyLoadedFlags[tab] ? TextTable.get(53, "", (String[][]) null)
                        : TextTable.get(1908, "", (String[][]) null),
                        x + 5, y + 10, 8321219, 0, 0);
            }
        } else {
            // When drawScrollBar returns false the rows also take the 20 pixels kept for the bar.
            int listWidth = width + (ItemList.drawScrollBar(armyTopKey, x + width, y + 5, height - 10) ? 0 : 20);
            int[] clip = Graphics.getClip();
            Graphics.setClip(x, y, listWidth, height);
            // bounds[4] is subtracted from each row's item offset: a row at offset 120 with
            // bounds[4] at 90 is drawn 30 pixels below the list top, and the clip hides rows
            // outside the list.
            short scrollOffset = bounds[4];
            for (int i = 0; i < ItemList.getItemCount(armyTopKey); i++) {
                int offset = ItemList.getItemOffset(armyTopKey, i);
                TipPanel.drawFrame(5, x, y + offset - scrollOffset, listWidth, rowHeight);
                if (armyTabIndex == 0) {
                    drawArmyRankRow(i, x, y + offset - scrollOffset, listWidth, rowHeight);
                } else if (armyTabIndex == 1) {
                    drawArmyCorpsRankRow(i, x, y + offset - scrollOffset, listWidth, rowHeight);
                }
                // The selection outline is drawn 3 pixels larger than the row on each side.
                if (selectedRow == i) {
                    TipPanel.drawFrame(3, x - 3, offset + y - 3 - scrollOffset, listWidth + 6, rowHeight + 6);
                }
            }
            // Restoring the saved clip lets later drawing outside the list show.
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Rebuilds the list with armyFirstCount rows, the count parseArmyRankList stored for sub-tab
     * 0, and selects row 0; refreshSecondArmyList does the same from armySecondCount.
     */
    static void refreshArmyList()
    {
        ItemList.clearItems(armyTopKey);
        int count = armyFirstCount;
        for (int i = 0; i < count; i++) {
            ItemList.addItem(armyTopKey, rowHeight);
        }
        ItemList.setSelectedIndex(armyTopKey, 0);
    }

    static void refreshSecondArmyList()
    {
        ItemList.clearItems(armyTopKey);
        int count = armySecondCount;
        for (int i = 0; i < count; i++) {
            ItemList.addItem(armyTopKey, rowHeight);
        }
        ItemList.setSelectedIndex(armyTopKey, 0);
    }

    /**
     * Prepares the country detail window from GameDialogs.dialogRect: the panel size, a one-button
     * menu group at the title row's right edge, and a scrollable info panel under the two header
     * lines whose content height is summed from the notice, icon, eight font lines and the two
     * texts. Ends with the menu button focused.
     */
    static void layoutCountryDetail()
    {
        String tabId = countryDetailKey;
        String[] tabLabels = {""};
        int tabWidth = TipPanel.getButtonWidth(40);
        detailWidth = (short) (GameDialogs.dialogRect[2] - 10);
        detailEnd = (short) (GameDialogs.dialogRect[5] - 10);
        // The old group is removed before the button is registered and the group added again, so
        // repeated layouts don't pile up buttons; the button is placed only when addGroup returns
        // 0.
        MenuGroup.removeGroup(tabId, true);
        CommandBuffer.addButton(tabLabels[0], 40, 2547, 2547, "", tabWidth);
        if (MenuGroup.addGroup(tabId) == 0) {
            MenuGroup.addButton(tabId, tabLabels[0], GameDialogs.dialogRect[0] + GameDialogs.dialogRect[2] - tabWidth, GameDialogs.dialogTitleY);
        }
        InfoPanelCache.remove(tabId);
        // The panel starts two font lines plus 20 below dialogRect[4], leaving room for the name
        // line, leader line and divider drawCountryDetail puts there; its height is what remains
        // of detailEnd.
        short[] panelRect = {(short) (GameDialogs.dialogRect[0] + 5), (short) (GameDialogs.dialogRect[4] + Graphics.getFontHeight() * 2 + 20), (short) (GameDialogs.dialogRect[2] - 30),
                (short) (detailEnd - Graphics.getFontHeight() * 2 - 20)};
        InfoPanelCache.setBounds(tabId, panelRect);
        int iconHeight = ImageDrawer.getHeight(2126, 0);
        int noticeHeight;
        // In live mode the announcement is the detail text and its wrapped height counts as the
        // notice; in city mode the detail text is the city description and the notice adds
        // nothing.
        if (useLiveData) {
            detailText = GameData.getAnnouncement();
            noticeHeight = TipPanel.getTextHeight(GameData.getAnnouncement(), detailWidth - 20);
        } else {
            detailText = CountryPage.cityDesc;
            noticeHeight = 0;
        }
        iconHeight += 5;
        // Content height for scrolling: with a notice of 40, an icon of 50 (55 after the +5), a
        // 20-pixel font (eight lines, 160), an announcement of 40 and a detail text of 60, the
        // panel covers 40 + 55 + 160 + 40 + 60 = 355 pixels.
        int contentHeight = noticeHeight + (iconHeight + Graphics.getFontHeight() * 8 + TipPanel.getTextHeight(GameData.getAnnouncement(), panelRect[2])) + TipPanel.getTextHeight(detailText, panelRect[2]);
        InfoPanelCache.setContentSize(tabId, detailWidth, contentHeight);
        detailState = 1;
    }

    /**
     * Per-frame input for the country detail window. Returns 0 when GameDialogs.handleNav()
     * reports 0 or when the menu's first button fires, which runPage turns into a return to the
     * main list; -1 keeps the window open.
     */
    static int handleCountryDetailInput()
    {
        int confirmKey = 3;
        int result;
        if (GameDialogs.handleNav() == 0) {
            result = 0;
        } else {
            String key = countryDetailKey;
            // The panel reads input in mode 3 while it has focus and mode 2 otherwise; focus
            // passes to the button when the panel returns 2, or, while the panel has focus, when
            // its bounds[3] is at least bounds[7].
            if (InfoPanelCache.handleInput(key, detailState == 0 ? 3 : 2) == 2
                    || InfoPanelCache.getBounds(key)[3] >= InfoPanelCache.getBounds(key)[7] && detailState == 0) {
                detailState = 1;
                InputState.resetKeys();
            }
            // Key code 1 on the first button gives focus back to the panel.
            if (detailState == 1 && MenuGroup.getSelectedIndex(key) == 0 && InputState.isKeyPressed(1)) {
                detailState = 0;
                InputState.resetKeys();
            }
            // Key codes 131072 and 262144 both focus the menu and press back; the first selects
            // the first button, the second the last.
            if (InputState.isKeyPressed(131072)) {
                detailState = 1;
                TipPanel.pressBack();
                MenuGroup.setSelectedIndex(key, 0);
                InputState.resetKeys();
            } else if (InputState.isKeyPressed(262144)) {
                detailState = 1;
                TipPanel.pressBack();
                MenuGroup.setSelectedIndex(key, MenuGroup.getItemCount(key) - 1);
                InputState.resetKeys();
            }
            // A menu result ending in "2" while button 0 is selected closes the window (0).
            result = MenuGroup.handleInput(key, detailState != 1 ? 2 : confirmKey).endsWith("2") && MenuGroup.getSelectedIndex(key) == 0
                    ? 0 : -1;
        }
        return result;
    }

    /**
     * Draws the detail window over the main list. The header shows the selected army row's name,
     * so armyRankNames must hold armyTabIndex and armyRowIndex; the scrollable body lists label
     * and value pairs from GameData or from the CountryPage city fields, by useLiveData.
     */
    static void drawCountryDetail()
    {
        GameDialogs.drawDialog((short) 8304);
        MenuGroup.draw("countrydetail", detailState == 1, false);
        int startLine = GameDialogs.dialogRect[0] + 5;
        int top = GameDialogs.dialogRect[4] + 5;
        TipPanel.drawFrame(5, startLine, top, detailWidth, detailEnd);
        int textX = startLine + 5;
        int currentY = top + 5;
        TipPanel.drawText(TextTable.get(486, "", (String[][]) null) + ":"
                + armyRankNames[armyTabIndex][armyRowIndex], textX + 5, currentY + 3, 0, 16383799);
        TipPanel.drawText(new StringBuilder().append(TextTable.get(1893, "", (String[][]) null))
                .append(": ").append(useLiveData ? GameData.getLeaderName() : CountryPage.cityTitle).toString(), textX + 5,
                currentY + 3 + Graphics.getFontHeight(), 0, 13421772);
        TipPanel.drawDivider(textX, Graphics.getFontHeight() * 2 + 5 + currentY - 2, 10, detailWidth - 10, "", false);
        short[] bounds = InfoPanelCache.getBounds("countrydetail");
        short x = bounds[0];
        short y = bounds[1];
        short width = bounds[2];
        short height = bounds[3];
        int areaWidth = width + (InfoPanelCache.drawScrollBar("countrydetail", x + width, y + 5, height - 10) ? 0 : 20);
        int[] clip = Graphics.getClip();
        Graphics.setClip(x, y, areaWidth, height);
        // Lines start bounds[5] above the panel top, so that value scrolls the content.
        int lineY = y - bounds[5];
        String[] statValues;
        String[] statNames;
        // Live mode shows six pairs and city mode five, with the same label ids for the first
        // four.
        if (useLiveData) {
            statNames = new String[]{TextTable.get(1895, "", (String[][]) null) + ":",
                    TextTable.get(1896, "", (String[][]) null) + ":",
                    TextTable.get(1897, "", (String[][]) null) + ":",
                    TextTable.get(1898, "", (String[][]) null) + ":",
                    TextTable.get(1899, "", (String[][]) null) + ":",
                    TextTable.get(1900, "", (String[][]) null) + ":"};
            statValues = new String[]{GameData.getMemberCount() + "/" + GameData.getMemberLimit(), "" + armyRankExtras[armyTabIndex][armyRowIndex],
                    "" + GameData.getCityCount(), "" + GameData.getLevel(), "" + GameData.getTreasury(),
                    "" + GameData.getAnnouncement()};
        } else {
            statNames = new String[]{TextTable.get(1895, "", (String[][]) null) + ":",
                    TextTable.get(1896, "", (String[][]) null) + ":",
                    TextTable.get(1897, "", (String[][]) null) + ":",
                    TextTable.get(1898, "", (String[][]) null) + ":",
                    TextTable.get(1900, "", (String[][]) null) + ":"};
            statValues = new String[]{(int) CountryPage.cityX + "/" + (int) CountryPage.cityY, "" + CountryPage.cityCost,
                    "" + (int) CountryPage.cityWidth, "" + (int) CountryPage.cityHeight, "" + CountryPage.cityDesc};
        }
        // Pairs 4 and 5 hold long text and wrap; the rest take one line each, with the value right
        // after the label, so a 60-pixel label puts the value at x + 65.
        for (int i = 0; i < statNames.length; i++) {
            if (i != 4 && i != 5) {
                TipPanel.drawText(statNames[i], x + 5, lineY, 0, 3381657);
                TipPanel.drawText(statValues[i], Graphics.stringWidth(statNames[i]) + x + 5, lineY, 0, 8321219);
                lineY += GameDialogs.lineHeight;
            } else {
                // 长文本自动换行
                TipPanel.drawText(statNames[i], x + 5, lineY, 0, 3381657);
                Graphics.setColor(8321219);
                Graphics.drawWrappedText(statValues[i], x + 5 + Graphics.stringWidth(statNames[i]), lineY, x + 5, y, areaWidth - 10, height);
                // Wrapped pairs advance by the wrapped height of label plus value at the full area
                // width.
                lineY += TipPanel.getTextHeight(statNames[i] + statValues[i], areaWidth);
            }
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Drops every player-rank array; the next parseRoleRankList sees roleRankBounds null and
     * allocates fresh four-slot arrays, and the handlers treat null arrays as not loaded.
     */
    static void clearRoleRank()
    {
        roleRankBounds = (short[][]) null;
        roleRankNames = (String[][]) null;
        roleRankValues = (long[][]) null;
        roleRankTotals = null;
        roleRankExtras = null;
    }

    /**
     * Drops the general-rank arrays; parseGeneralRankList reallocates all of its per-type arrays
     * whenever generalRankBounds is null.
     */
    static void clearGeneralRank()
    {
        generalRankBounds = (short[][]) null;
        generalRankValues = (long[][]) null;
        generalRankNames = (String[][]) null;
        generalRankLevels = (byte[][]) null;
        generalRankIcons = (short[][]) null;
        generalRankCountries = (byte[][]) null;
        generalRankLocked = (boolean[][]) null;
        generalRankStat1 = (short[][]) null;
        generalRankStat2 = (short[][]) null;
        generalRankStat3 = (short[][]) null;
        generalRankTroops = null;
        generalRankRates = null;
    }

    /**
     * Drops the country-rank arrays; parseCountryRankList reallocates the four-slot ones when
     * countryRankBounds is null and the type-specific ones per packet.
     */
    static void clearCountryRank()
    {
        countryRankBounds = (short[][]) null;
        countryRankTotals = null;
        countryRankIds = (long[][]) null;
        countryRankNames = (String[][]) null;
        countryRankTitles = (String[][]) null;
        countryRankRanks = null;
        countryRankPoints = null;
        countryRankScores = null;
        countryRankNums = null;
        countryRankTroops = null;
        countryRankRates = null;
    }

    /**
     * Drops the army-rank arrays; parseArmyRankList reallocates them when armyRankBounds is null.
     */
    static void clearArmyRank()
    {
        armyRankBounds = (short[][]) null;
        armyRankValues = (long[][]) null;
        armyRankNames = (String[][]) null;
        armyRankExtras = (long[][]) null;
    }

    /**
     * Shows the screen: clears cached ranks so every sub-tab reloads, lays out the main window and
     * bottom row (which also sets activeTab to -1 so the first frame sets up the selected tab),
     * then switches to the main list state.
     */
    public static void open() {
        clearAllRanks();
        layoutMain();
        pageState = 1;
        GameDialogs.setButtonsState(false);
    }

    /**
     * Forces handleMainInput to set the tab up again on its next frame even if tabIndex is already
     * selected, because -1 never matches the control's selection.
     */
    public static void selectTab(int tabIndex) {
        activeTab = -1;
        TabControl.setSelectedTab(toplistKey, tabIndex);
    }

    /**
     * Sends opcode 4464 with a body of one type byte and one page short; the named DataReader
     * buffer is created, filled, copied out and released before sending, so the name is free for
     * the next request. Callers set the loading flag themselves.
     */
    public static void requestRoleRankList(int rankType, int page) {
        DataReader.create("reqRoleRankList");
        DataReader.writeByte("reqRoleRankList", (byte) rankType);
        DataReader.writeShort("reqRoleRankList", (short) page);
        byte[] temp = DataReader.toBytes("reqRoleRankList");
        DataReader.release("reqRoleRankList");
        PacketBuffer.send((short) 4464, temp);
    }

    /**
     * Draws one row of general sub-tab 0: rank digits, portrait on its frame, name, level, country
     * and three stat columns, all in the highlight colour when the row is selected. Names, icons
     * and stats come from slot 0 while the rank uses generalTabIndex's current page.
     */
    static void drawFamousGeneralRow(int index, int x, int y, int width, int height)
    {
        int selected;
        if (ItemList.getSelectedIndex(generalTopKey) == index) {
            selected = 1;
        } else {
            selected = 0;
        }
        short iconId = TipPanel.getIconId(generalRankIcons[0][index], 0);
        int iconHeight = ImageDrawer.getHeight(iconId, 0);
        int iconWidth = ImageDrawer.getWidth(iconId, 0);
        int statIconHeight = ImageDrawer.getHeight(2013, 0);
        int statIconWidth = ImageDrawer.getWidth(2013, 0);
        // Image 10368 is read as a strip of ten digit cells: digitWidth is three cells (strip
        // width × 3 / 10), so one cell is digitWidth / 3; a 200-pixel strip gives digitWidth 60
        // and 20-pixel cells.
        int digitWidth = ImageDrawer.getWidth(10368, 0) * 3 / 10;
        int digitHeight = ImageDrawer.getHeight(10368, 0);
        int cursorX = x + 5;
        int[] clip = Graphics.getClip();
        // The digit windows are clamped to the list clip: with the clip top at 200, a row at y 180
        // starts its window at 200, and with the clip bottom at 400, a 60-high row at y 370 gets a
        // window 30 high, so a half-scrolled row draws no digits outside the list.
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipH;
        if (y + height > clip[1] + clip[3]) {
            clipH = clip[1] + clip[3] - y;
        } else {
            clipH = height;
        }
        int digitY = y + (height - digitHeight) / 2;
        // Rank counts ten rows per page: row 6 on page 4 is (4 − 1) × 10 + 6 + 1 = 37. Each digit
        // is drawn by clipping to one cell and shifting the strip so cell d − 1 (cell 9 for zero)
        // lands in it: with 20-pixel cells the tens window of 37 is at cursorX + 10 with the strip
        // 2 × 20 to its left, the units window at cursorX + 30 with the strip 6 × 20 left. One
        // digit sits in the second cell, two start half a cell in, three fill all three.
        int rank = (generalRankBounds[generalTabIndex][1] - 1) * 10 + index + 1;
        // 按位裁剪绘制排名数字
        if (rank < 10) {
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, digitWidth / 3 + cursorX - (rank - 1) * digitWidth / 3, digitY, 0);
        } else if (rank < 100) {
            Graphics.setClip(digitWidth / 6 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, digitWidth / 6 + cursorX - (rank / 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 6 + cursorX + digitWidth / 3, clipY, digitWidth / 3, clipH);
            int tensX = digitWidth / 6 + cursorX;
            ImageDrawer.drawImage(10368, digitWidth / 3 + tensX - (rank % 10 == 0 ? 9 : rank % 10 - 1) * digitWidth / 3, digitY, 0);
        } else {
            Graphics.setClip(cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX - (rank / 100 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX + digitWidth / 3 - (rank / 10 % 10 == 0 ? 9 : rank / 10 % 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth * 2 / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX + digitWidth * 2 / 3 - (rank % 10 % 10 == 0 ? 9 : rank % 10 % 10 - 1) * digitWidth / 3, digitY, 0);
        }
        // The caller's clip is restored before the rest of the row is drawn.
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        int iconX = digitWidth + 10 + cursorX;
        ImageDrawer.drawImage(9005, iconX - 5, (height - ImageDrawer.getHeight(9005, 0)) / 2 + y, 0);
        ImageDrawer.drawImage(iconId, iconX, (height - iconHeight) / 2 + y, 0);
        int nameX = iconWidth + 10 + iconX;
        TipPanel.drawText(generalRankNames[0][index], nameX, y + (height - Graphics.getFontHeight()) / 2, 0, selected != 0 ? GameDialogs.highlightColors[0] : 8321219);
        // Column positions come from the rendered width of fixed sample strings rather than from
        // the actual text, so every row lines up; the level text is right-aligned 5 pixels before
        // countryX.
        int levelRight = Graphics.stringWidth("\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00") + 5 + nameX;
        int countryX = Graphics.stringWidth("") + 5 + levelRight;
        String levelStr = (int) generalRankLevels[0][index] + TextTable.get(1586, "", (String[][]) null);
        TipPanel.drawText(levelStr, countryX - Graphics.stringWidth(levelStr) - 5, y + (height - Graphics.getFontHeight()) / 2, 0, selected != 0 ? GameDialogs.highlightColors[0] : 8321219);
        TipPanel.drawText(GameData.getCountryName(generalRankCountries[0][index]), countryX, y + (height - Graphics.getFontHeight()) / 2, 0, selected != 0 ? GameDialogs.highlightColors[0] : 8321219);
        int statX = Graphics.stringWidth("") + 5 + countryX;
        ImageDrawer.drawImage(2013, statX, (height - statIconHeight) / 2 + y, 0);
        int valueX = statX + statIconWidth;
        TipPanel.drawText("" + (int) generalRankStat1[0][index], valueX, y + (height - Graphics.getFontHeight()) / 2, 0, selected != 0 ? GameDialogs.highlightColors[0] : 8321219);
        // Stat columns step by the width of "8888" plus 5, room for four-digit values after each
        // stat icon.
        int stat2X = Graphics.stringWidth("8888") + 5 + valueX;
        ImageDrawer.drawImage(2012, stat2X, (height - statIconHeight) / 2 + y, 0);
        int value2X = stat2X + statIconWidth;
        TipPanel.drawText("" + (int) generalRankStat2[0][index], value2X, y + (height - Graphics.getFontHeight()) / 2, 0, selected != 0 ? GameDialogs.highlightColors[0] : 8321219);
        int stat3X = Graphics.stringWidth("8888") + 5 + value2X;
        ImageDrawer.drawImage(2014, stat3X, (height - statIconHeight) / 2 + y, 0);
        TipPanel.drawText("" + (int) generalRankStat3[0][index], stat3X + statIconWidth, y + (height - Graphics.getFontHeight()) / 2, 0, selected != 0 ? GameDialogs.highlightColors[0] : 8321219);
    }

    /**
     * Reads a player rank packet in this order: type byte, total pages, current page, row count,
     * an extra long, the total, then per row a name and a long value. The type byte (0..3) picks
     * the slot; the list is rebuilt only if that type is the shown sub-tab, and the type's loading
     * flag is cleared either way so paging works again.
     */
    public static void parseRoleRankList(String packet)
    {
        if (roleRankBounds == null) {
            roleRankBounds = new short[4][];
            roleRankNames = new String[4][];
            roleRankValues = new long[4][];
            roleRankTotals = new int[4];
            roleRankExtras = new long[4];
        }
        byte rankType = DataReader.readByte(packet);
        roleRankBounds[rankType] = new short[]{DataReader.readShort(packet), DataReader.readShort(packet)};
        byte count = DataReader.readByte(packet);
        roleRankExtras[rankType] = DataReader.readLong(packet);
        roleRankTotals[rankType] = DataReader.readInt(packet);
        roleRankNames[rankType] = new String[count];
        roleRankValues[rankType] = new long[count];
        for (int i = 0; i < count; i++) {
            roleRankNames[rankType][i] = DataReader.readString(packet);
            roleRankValues[rankType][i] = DataReader.readLong(packet);
        }
        if (roleTabIndex == rankType) {
            refreshRoleList();
        }
        roleLoadedFlags[rankType] = false;
    }

    /**
     * Per-frame logic entry: returns runPage's result while pageState is positive and -1
     * otherwise.
     */
    public static int run()
    {
        int result;
        // runPage and drawPage run each view the list opens (2 role, 3 general, 4 country ...)
        if (pageState > 0) {
            result = runPage();
        } else {
            if (pageState == 2 || pageState == 3 || pageState == 4 || pageState != 5) {}
            result = -1;
        }
        return result;
    }

    /**
     * Sets the army sub-tab to open on the next entry to the army tab; together with
     * setPendingSubIndex(0) it also makes handleMainInput request page 1 of that sub-tab.
     */
    public static void setPendingTabIndex(int tabIndex)
    {
        pendingTabIndex = tabIndex;
    }

    /**
     * Same body as the player request, a type byte then a page short, sent under opcode 4466.
     */
    public static void requestGeneralRankList(int rankType, int page)
    {
        DataReader.create("reqGeneralRankList");
        DataReader.writeByte("reqGeneralRankList", (byte) rankType);
        DataReader.writeShort("reqGeneralRankList", (short) page);
        byte[] temp = DataReader.toBytes("reqGeneralRankList");
        DataReader.release("reqGeneralRankList");
        PacketBuffer.send((short) 4466, temp);
    }

    /**
     * Draws one row of general sub-tab 1: rank digits, portrait, name, level, country, then troops
     * and a percentage rate from the single generalRankTroops and generalRankRates arrays that
     * only type-1 packets fill.
     */
    static void drawGeneralRankRow(int index, int x, int y, int width, int height)
    {
        int color;
        if (ItemList.getSelectedIndex(generalTopKey) == index) {
            color = GameDialogs.highlightColors[0];
        } else {
            color = 8321219;
        }
        short iconId = TipPanel.getIconId(generalRankIcons[1][index], 0);
        int iconHeight = ImageDrawer.getHeight(iconId, 0);
        int iconWidth = ImageDrawer.getWidth(iconId, 0);
        int fontHeight = Graphics.getFontHeight();
        int digitWidth = ImageDrawer.getWidth(10368, 0) * 3 / 10;
        int digitHeight = ImageDrawer.getHeight(10368, 0);
        int cursorX = x + 5;
        int[] clip = Graphics.getClip();
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipH;
        if (y + height > clip[1] + clip[3]) {
            clipH = clip[1] + clip[3] - y;
        } else {
            clipH = height;
        }
        int digitY = y + (height - digitHeight) / 2;
        int rank = (generalRankBounds[generalTabIndex][1] - 1) * 10 + index + 1;
        if (rank < 10) {
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, digitWidth / 3 + cursorX - (rank - 1) * digitWidth / 3, digitY, 0);
        } else if (rank < 100) {
            Graphics.setClip(digitWidth / 6 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, digitWidth / 6 + cursorX - (rank / 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 6 + cursorX + digitWidth / 3, clipY, digitWidth / 3, clipH);
            int tensX = digitWidth / 6 + cursorX;
            ImageDrawer.drawImage(10368, digitWidth / 3 + tensX - (rank % 10 == 0 ? 9 : rank % 10 - 1) * digitWidth / 3, digitY, 0);
        } else {
            Graphics.setClip(cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX - (rank / 100 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX + digitWidth / 3 - (rank / 10 % 10 == 0 ? 9 : rank / 10 % 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth * 2 / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX + digitWidth * 2 / 3 - (rank % 10 % 10 == 0 ? 9 : rank % 10 % 10 - 1) * digitWidth / 3, digitY, 0);
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        int iconX = digitWidth + 10 + cursorX;
        ImageDrawer.drawImage(9005, iconX - 5, (height - iconHeight) / 2 + y - 5, 0);
        ImageDrawer.drawImage(iconId, iconX, (height - iconHeight) / 2 + y, 0);
        int nameX = iconX + (iconWidth + 10);
        Graphics.drawString(generalRankNames[1][index], nameX, (height - fontHeight) / 2 + y, 0);
        TipPanel.drawText(generalRankNames[1][index], nameX, (height - fontHeight) / 2 + y, 0, color);
        int levelRight = nameX + (Graphics.stringWidth("\u4e00\u4e00\u4e00\u4e00\u4e00") + 5);
        int countryX = Graphics.stringWidth("") + 5 + levelRight;
        String levelStr = (int) generalRankLevels[1][index] + TextTable.get(1586, "", (String[][]) null);
        TipPanel.drawText(levelStr, countryX - Graphics.stringWidth(levelStr) - 5, (height - fontHeight) / 2 + y, 0, color);
        TipPanel.drawText(GameData.getCountryName(generalRankCountries[1][index]), countryX, (height - fontHeight) / 2 + y, 0, color);
        int troopX = countryX + (Graphics.stringWidth("") + 5);
        TipPanel.drawText(TextTable.get(1886, "", (String[][]) null) + ":"
                + (int) generalRankTroops[index], troopX, (height - fontHeight) / 2 + y, 0, color);
        // The rate column starts after the width of the troop label followed by ":10000", room for
        // five-digit troop counts.
        int rateX = troopX + (Graphics.stringWidth(TextTable.get(1886, "",
                (String[][]) null) + ":10000") + 5);
        TipPanel.drawText(TextTable.get(1887, "", (String[][]) null) + ":" + (int) generalRankRates[index] + "%",
                rateX, (height - fontHeight) / 2 + y, 0, color);
    }

    /**
     * Reads a general rank packet: type byte, total pages, current page, row count, then per row a
     * long, name, level, icon, country and locked flag, followed by stats. Type 1 rows carry
     * troops and a rate byte before their five stats; type 0 rows go straight to them. The arrays
     * hold two slots, so only types 0 and 1 fit.
     */
    public static void parseGeneralRankList(String packet)
    {
        if (generalRankBounds == null) {
            generalRankBounds = new short[2][];
            generalRankValues = new long[2][];
            generalRankNames = new String[2][];
            generalRankLevels = new byte[2][];
            generalRankIcons = new short[2][];
            generalRankCountries = new byte[2][];
            generalRankLocked = new boolean[2][];
            generalRankStat1 = new short[2][];
            generalRankStat2 = new short[2][];
            generalRankStat3 = new short[2][];
            generalRankExtraStat = new short[2][];
            generalRankMainStat = new short[2][];
        }
        byte rankType = DataReader.readByte(packet);
        generalRankBounds[rankType] = new short[]{DataReader.readShort(packet), DataReader.readShort(packet)};
        byte count = DataReader.readByte(packet);
        generalRankValues[rankType] = new long[count];
        generalRankNames[rankType] = new String[count];
        generalRankLevels[rankType] = new byte[count];
        generalRankIcons[rankType] = new short[count];
        generalRankCountries[rankType] = new byte[count];
        generalRankLocked[rankType] = new boolean[count];
        generalRankStat1[rankType] = new short[count];
        generalRankStat2[rankType] = new short[count];
        generalRankStat3[rankType] = new short[count];
        generalRankExtraStat[rankType] = new short[count];
        generalRankMainStat[rankType] = new short[count];
        // Troops and rates are single arrays, replaced by every type-1 packet.
        if (rankType != 0) {
            generalRankTroops = new short[count];
            generalRankRates = new byte[count];
        }
        for (int i = 0; i < count; i++) {
            generalRankValues[rankType][i] = DataReader.readLong(packet);
            generalRankNames[rankType][i] = DataReader.readString(packet);
            generalRankLevels[rankType][i] = DataReader.readByte(packet);
            generalRankIcons[rankType][i] = DataReader.readShort(packet);
            generalRankCountries[rankType][i] = DataReader.readByte(packet);
            generalRankLocked[rankType][i] = DataReader.readBoolean(packet);
            if (rankType == 0) {
                generalRankStat1[rankType][i] = DataReader.readShort(packet);
                generalRankStat2[rankType][i] = DataReader.readShort(packet);
                generalRankStat3[rankType][i] = DataReader.readShort(packet);
                generalRankMainStat[rankType][i] = DataReader.readShort(packet);
                generalRankExtraStat[rankType][i] = DataReader.readShort(packet);
            } else {
                generalRankTroops[i] = DataReader.readShort(packet);
                generalRankRates[i] = DataReader.readByte(packet);
                generalRankStat1[rankType][i] = DataReader.readShort(packet);
                generalRankStat2[rankType][i] = DataReader.readShort(packet);
                generalRankStat3[rankType][i] = DataReader.readShort(packet);
                generalRankMainStat[rankType][i] = DataReader.readShort(packet);
                generalRankExtraStat[rankType][i] = DataReader.readShort(packet);
            }
        }
        // The stored count drives the refresh methods; generalDirty is cleared by any general
        // packet, and the list is rebuilt only when the packet's type is the shown sub-tab.
        if (rankType == 0) {
            generalTabCount = count;
        } else if (rankType == 1) {
            generalSecondCount = count;
        }
        generalDirty = false;
        if (generalTabIndex == rankType) {
            if (rankType == 0) {
                refreshGeneralList();
            } else if (rankType == 1) {
                refreshSecondGeneralList();
            }
        }
        generalLoadedFlags[rankType] = false;
    }

    /**
     * Per-frame draw entry, drawing through drawPage while pageState is positive.
     */
    public static void paint()
    {
        if (pageState > 0) {
            drawPage();
        } else if (pageState != 2 && pageState != 3 && pageState != 4 && pageState == 5) {}
    }

    /**
     * 0 asks handleMainInput to request the pending army sub-tab's first page on army-tab entry;
     * handleMainInput sets it to 1 afterwards, so one call yields one request.
     */
    public static void setPendingSubIndex(int subIndex)
    {
        pendingSubIndex = subIndex;
    }

    /**
     * Same body as the other requests, a type byte then a page short, sent under opcode 4468.
     */
    public static void requestCountryRankList(int rankType, int page)
    {
        DataReader.create("reqCountryRankList");
        DataReader.writeByte("reqCountryRankList", (byte) rankType);
        DataReader.writeShort("reqCountryRankList", (short) page);
        byte[] temp = DataReader.toBytes("reqCountryRankList");
        DataReader.release("reqCountryRankList");
        PacketBuffer.send((short) 4468, temp);
    }

    /**
     * Draws one row of country sub-tab 0: rank digits, the flag icon chosen from the row's title,
     * the name with its army-type suffix, and the points value.
     */
    static void drawCountryCampRow(int index, int x, int y, int width, int height)
    {
        int color;
        if (ItemList.getSelectedIndex(countryTopKey) == index) {
            color = GameDialogs.highlightColors[0];
        } else {
            color = 8321219;
        }
        short iconId = TipPanel.getIconId(FlagIcons.getIconId(countryRankTitles[0][index]), 0);
        int iconHeight = ImageDrawer.getHeight(iconId, 0);
        int iconWidth = ImageDrawer.getWidth(iconId, 0);
        int fontHeight = Graphics.getFontHeight();
        int digitWidth = ImageDrawer.getWidth(10368, 0) * 3 / 10;
        int digitHeight = ImageDrawer.getHeight(10368, 0);
        int cursorX = x + 5;
        int[] clip = Graphics.getClip();
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipH;
        if (y + height > clip[1] + clip[3]) {
            clipH = clip[1] + clip[3] - y;
        } else {
            clipH = height;
        }
        int digitY = y + (height - digitHeight) / 2;
        int rank = (countryRankBounds[countryTabIndex][1] - 1) * 10 + index + 1;
        if (rank < 10) {
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, digitWidth / 3 + cursorX - (rank - 1) * digitWidth / 3, digitY, 0);
        } else if (rank < 100) {
            Graphics.setClip(digitWidth / 6 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, digitWidth / 6 + cursorX - (rank / 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 6 + cursorX + digitWidth / 3, clipY, digitWidth / 3, clipH);
            int tensX = digitWidth / 6 + cursorX;
            ImageDrawer.drawImage(10368, digitWidth / 3 + tensX - (rank % 10 == 0 ? 9 : rank % 10 - 1) * digitWidth / 3, digitY, 0);
        } else {
            Graphics.setClip(cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX - (rank / 100 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX + digitWidth / 3 - (rank / 10 % 10 == 0 ? 9 : rank / 10 % 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth * 2 / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX + digitWidth * 2 / 3 - (rank % 10 % 10 == 0 ? 9 : rank % 10 % 10 - 1) * digitWidth / 3, digitY, 0);
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        int iconX = digitWidth + 10 + cursorX;
        ImageDrawer.drawImage(9005, iconX - 5, (height - ImageDrawer.getHeight(9005, 0)) / 2 + y, 0);
        ImageDrawer.drawImage(iconId, iconX, (height - iconHeight) / 2 + y, 0);
        int nameX = iconX + (iconWidth + 10);
        // 名称过长时滚动显示
        if (Graphics.stringWidth(countryRankNames[0][index] + "(" + armyTypeNames[countryRankRanks[index]] + ")")
                > Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09")) {
            // The scroller key uses index % 10, so each of a page's ten rows keeps its own
            // scroller, and the scroll width is the sample width less 10.
            RollField.draw("TOPLISTSHOW" + index % 10, countryRankNames[0][index] + "(" + armyTypeNames[countryRankRanks[index]] + ")", nameX, (height - fontHeight) / 2 + y,
                    Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09") - 10, true, color);
        } else {
            TipPanel.drawText(countryRankNames[0][index] + "(" + armyTypeNames[countryRankRanks[index]] + ")", nameX, (height - fontHeight) / 2 + y, 0, color);
        }
        // The value column starts at the sample width plus 5 whether or not the name scrolled.
        int valueX = nameX + (Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09") + 5);
        TipPanel.drawText(TextTable.get(1891, "", (String[][]) null) + ":" + (int) countryRankPoints[index],
                valueX, (height - fontHeight) / 2 + y, 0, color);
    }

    /**
     * Reads a country rank packet: type byte, total pages, current page, row count, then the
     * total, then per row an id, a name and a flag title, followed by type-specific fields: a rank
     * byte and points for type 0, a score for 1, an int for 2, troops and a rate byte for 3. The
     * type-specific arrays are allocated before the total is read.
     */
    public static void parseCountryRankList(String packet)
    {
        if (countryRankBounds == null) {
            countryRankBounds = new short[4][];
            countryRankIds = new long[4][];
            countryRankNames = new String[4][];
            countryRankTitles = new String[4][];
            countryRankTotals = new int[4];
        }
        byte rankType = DataReader.readByte(packet);
        countryRankBounds[rankType] = new short[]{DataReader.readShort(packet), DataReader.readShort(packet)};
        byte count = DataReader.readByte(packet);
        countryRankIds[rankType] = new long[count];
        countryRankNames[rankType] = new String[count];
        countryRankTitles[rankType] = new String[count];
        if (rankType == 0) {
            countryRankRanks = new byte[count];
            countryRankPoints = new short[count];
        } else if (rankType == 1) {
            countryRankScores = new short[count];
        } else if (rankType == 2) {
            countryRankNums = new int[count];
        } else if (rankType == 3) {
            countryRankTroops = new int[count];
            countryRankRates = new byte[count];
        }
        countryRankTotals[rankType] = DataReader.readInt(packet);
        for (int i = 0; i < count; i++) {
            countryRankIds[rankType][i] = DataReader.readLong(packet);
            countryRankNames[rankType][i] = DataReader.readString(packet);
            countryRankTitles[rankType][i] = DataReader.readString(packet);
            if (rankType == 0) {
                countryRankRanks[i] = DataReader.readByte(packet);
                countryRankPoints[i] = DataReader.readShort(packet);
            } else if (rankType == 1) {
                countryRankScores[i] = DataReader.readShort(packet);
            } else if (rankType == 2) {
                countryRankNums[i] = DataReader.readInt(packet);
            } else if (rankType == 3) {
                countryRankTroops[i] = DataReader.readInt(packet);
                countryRankRates[i] = DataReader.readByte(packet);
            }
        }
        // countryCount takes the count of whichever type arrived last; the loading flag is cleared
        // before the refresh, and the list is rebuilt only for the shown sub-tab.
        countryCount = count;
        countryLoadedFlags[rankType] = false;
        if (countryTabIndex == rankType) {
            refreshCountryList();
        }
    }

    /**
     * Drops all four caches; open calls it so a reopened screen fetches fresh pages.
     */
    public static void clearAllRanks()
    {
        clearRoleRank();
        clearGeneralRank();
        clearCountryRank();
        clearArmyRank();
    }

    /**
     * Same body as the other requests, a type byte then a page short, sent under opcode 4470.
     */
    public static void requestArmyRankList(int rankType, int page)
    {
        DataReader.create("reqCountryCorpsRankList");
        DataReader.writeByte("reqCountryCorpsRankList", (byte) rankType);
        DataReader.writeShort("reqCountryCorpsRankList", (short) page);
        byte[] temp = DataReader.toBytes("reqCountryCorpsRankList");
        DataReader.release("reqCountryCorpsRankList");
        PacketBuffer.send((short) 4470, temp);
    }

    /**
     * Row drawer for country sub-tab 1, laid out like the camp row but with the plain name and the
     * score value.
     */
    static void drawCountryScoreRow(int index, int x, int y, int width, int height)
    {
        int color;
        if (ItemList.getSelectedIndex(countryTopKey) == index) {
            color = GameDialogs.highlightColors[0];
        } else {
            color = 8321219;
        }
        short iconId = TipPanel.getIconId(FlagIcons.getIconId(countryRankTitles[1][index]), 0);
        int iconHeight = ImageDrawer.getHeight(iconId, 0);
        int iconWidth = ImageDrawer.getWidth(iconId, 0);
        int fontHeight = Graphics.getFontHeight();
        int digitWidth = ImageDrawer.getWidth(10368, 0) * 3 / 10;
        int digitHeight = ImageDrawer.getHeight(10368, 0);
        int cursorX = x + 5;
        int[] clip = Graphics.getClip();
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipH;
        if (y + height > clip[1] + clip[3]) {
            clipH = clip[1] + clip[3] - y;
        } else {
            clipH = height;
        }
        int digitY = y + (height - digitHeight) / 2;
        int rank = (countryRankBounds[countryTabIndex][1] - 1) * 10 + index + 1;
        if (rank < 10) {
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, digitWidth / 3 + cursorX - (rank - 1) * digitWidth / 3, digitY, 0);
        } else if (rank < 100) {
            Graphics.setClip(digitWidth / 6 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, digitWidth / 6 + cursorX - (rank / 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 6 + cursorX + digitWidth / 3, clipY, digitWidth / 3, clipH);
            int tensX = digitWidth / 6 + cursorX;
            ImageDrawer.drawImage(10368, digitWidth / 3 + tensX - (rank % 10 == 0 ? 9 : rank % 10 - 1) * digitWidth / 3, digitY, 0);
        } else {
            Graphics.setClip(cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX - (rank / 100 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX + digitWidth / 3 - (rank / 10 % 10 == 0 ? 9 : rank / 10 % 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth * 2 / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX + digitWidth * 2 / 3 - (rank % 10 % 10 == 0 ? 9 : rank % 10 % 10 - 1) * digitWidth / 3, digitY, 0);
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        int iconX = digitWidth + 10 + cursorX;
        ImageDrawer.drawImage(9005, iconX - 5, (height - ImageDrawer.getHeight(9005, 0)) / 2 + y, 0);
        ImageDrawer.drawImage(iconId, iconX, (height - iconHeight) / 2 + y, 0);
        int nameX = iconX + (iconWidth + 10);
        if (Graphics.stringWidth(countryRankNames[1][index]) > Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09")) {
            RollField.draw("TOPLISTSHOW" + index % 10, countryRankNames[1][index], nameX, (height - fontHeight) / 2 + y,
                    Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09") - 10, true, color);
        } else {
            TipPanel.drawText(countryRankNames[1][index], nameX, (height - fontHeight) / 2 + y, 0, color);
        }
        int valueX = nameX + (Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09") + 5);
        TipPanel.drawText(TextTable.get(1892, "", (String[][]) null) + ":" + (int) countryRankScores[index], valueX,
                (height - fontHeight) / 2 + y, 0, color);
    }

    /**
     * Reads an army rank packet: type byte, total pages, current page, row count, then per row an
     * id long, a name and an extra long. It clears the loading flag of the shown sub-tab (0 while
     * armyTabIndex is still -1) rather than that of the packet's type, then rebuilds the list if
     * the packet's type is the one shown.
     */
    public static void parseArmyRankList(String packet)
    {
        if (armyRankBounds == null) {
            armyRankBounds = new short[2][];
            armyRankValues = new long[2][];
            armyRankNames = new String[2][];
            armyRankExtras = new long[2][];
        }
        byte rankType = DataReader.readByte(packet);
        armyRankBounds[rankType] = new short[]{DataReader.readShort(packet), DataReader.readShort(packet)};
        byte count = DataReader.readByte(packet);
        armyRankValues[rankType] = new long[count];
        armyRankNames[rankType] = new String[count];
        armyRankExtras[rankType] = new long[count];
        for (int i = 0; i < count; i++) {
            armyRankValues[rankType][i] = DataReader.readLong(packet);
            armyRankNames[rankType][i] = DataReader.readString(packet);
            armyRankExtras[rankType][i] = DataReader.readLong(packet);
        }
        if (rankType == 0) {
            armyFirstCount = count;
        } else if (rankType == 1) {
            armySecondCount = count;
        }
        int tab = armyTabIndex;
        int loadedTab = tab < 0 ? 0 : tab;
        armyLoadedFlags[loadedTab] = false;
        if (armyTabIndex == rankType) {
            if (rankType == 0) {
                refreshArmyList();
            } else if (rankType == 1) {
                refreshSecondArmyList();
            }
        }
    }

    static void selectNothingPlaceholder() {}

    /**
     * Row drawer for country sub-tab 2; its value column is the int parseCountryRankList read for
     * type 2, labelled with text 1895.
     */
    static void drawCountryValueRow(int index, int x, int y, int width, int height)
    {
        int color;
        if (ItemList.getSelectedIndex(countryTopKey) == index) {
            color = GameDialogs.highlightColors[0];
        } else {
            color = 8321219;
        }
        short iconId = TipPanel.getIconId(FlagIcons.getIconId(countryRankTitles[2][index]), 0);
        int iconHeight = ImageDrawer.getHeight(iconId, 0);
        int iconWidth = ImageDrawer.getWidth(iconId, 0);
        int fontHeight = Graphics.getFontHeight();
        int digitWidth = ImageDrawer.getWidth(10368, 0) * 3 / 10;
        int digitHeight = ImageDrawer.getHeight(10368, 0);
        int cursorX = x + 5;
        int[] clip = Graphics.getClip();
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipH;
        if (y + height > clip[1] + clip[3]) {
            clipH = clip[1] + clip[3] - y;
        } else {
            clipH = height;
        }
        int digitY = y + (height - digitHeight) / 2;
        int rank = (countryRankBounds[countryTabIndex][1] - 1) * 10 + index + 1;
        if (rank < 10) {
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, digitWidth / 3 + cursorX - (rank - 1) * digitWidth / 3, digitY, 0);
        } else if (rank < 100) {
            Graphics.setClip(digitWidth / 6 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, digitWidth / 6 + cursorX - (rank / 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 6 + cursorX + digitWidth / 3, clipY, digitWidth / 3, clipH);
            int tensX = digitWidth / 6 + cursorX;
            ImageDrawer.drawImage(10368, digitWidth / 3 + tensX - (rank % 10 == 0 ? 9 : rank % 10 - 1) * digitWidth / 3, digitY, 0);
        } else {
            Graphics.setClip(cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX - (rank / 100 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX + digitWidth / 3 - (rank / 10 % 10 == 0 ? 9 : rank / 10 % 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth * 2 / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX + digitWidth * 2 / 3 - (rank % 10 % 10 == 0 ? 9 : rank % 10 % 10 - 1) * digitWidth / 3, digitY, 0);
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        int iconX = digitWidth + 10 + cursorX;
        ImageDrawer.drawImage(9005, iconX - 5, (height - ImageDrawer.getHeight(9005, 0)) / 2 + y, 0);
        ImageDrawer.drawImage(iconId, iconX, (height - iconHeight) / 2 + y, 0);
        int nameX = iconX + (iconWidth + 10);
        if (Graphics.stringWidth(countryRankNames[2][index]) > Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09")) {
            RollField.draw("TOPLISTSHOW" + index % 10, countryRankNames[2][index], nameX, (height - fontHeight) / 2 + y,
                    Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09") - 10, true, color);
        } else {
            TipPanel.drawText(countryRankNames[2][index], nameX, (height - fontHeight) / 2 + y, 0, color);
        }
        int valueX = nameX + (Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09") + 5);
        TipPanel.drawText(TextTable.get(1895, "", (String[][]) null) + ": " + countryRankNums[index], valueX,
                (height - fontHeight) / 2 + y, 0, color);
    }

    /**
     * Per-frame logic for the current view. A visible tip takes the whole frame until updateTip
     * returns 0 or more. Otherwise the main list returns handleMainInput's result, and each other
     * view runs its page and drops back to pageState 1 when that page reports it is done. The
     * result is -1 apart from RoleInfoPage state 0 (0), the detail window's -1 and
     * RoleManager.run's result in state 7.
     */
    public static int runPage()
    {
        int result = 0;
        if (TipPanel.tipVisible) {
            if (TipPanel.updateTip() >= 0) {
                TipPanel.tipVisible = false;
            }
        } else {
            if (pageState == 1) {
                return handleMainInput();
            }
            if (pageState == 2) {
                // RoleInfoPage state 0 makes runPage return 0; -1 closes the page, and state 1 in
                // mode 0 returns to the list.
                int state = RoleInfoPage.getState();
                if (state == 0) {
                    return result;
                }
                if (state == -1) {
                    RoleInfoPage.close();
                } else if (state == 1 && RoleInfoPage.getMode() == 0) {
                    pageState = 1;
                }
            } else if (pageState == 3) {
                if (GeneralInfoPage.getCommand().equals("comGeneral_return")) {
                    pageState = 1;
                }
            } else if (pageState == 4) {
                int dialogResult = CountryPage.runDialog();
                if (dialogResult == 0) {
                    pageState = 1;
                } else if (dialogResult == 1) {
                    pageState = 1;
                }
            } else if (pageState == 5) {
                // A 0 from the detail window means it closed, so the state goes back to the list;
                // -1 is passed on.
                result = handleCountryDetailInput();
                if (result != 0) {
                    return result;
                }
                pageState = 1;
            } else if (pageState == 6) {
                CountryPage.run();
            } else if (pageState == 7) {
                return RoleManager.run();
            }
        }
        return -1;
    }

    /**
     * Row drawer for country sub-tab 3, showing troops and a percentage rate; the rate column
     * follows the width of the troop label plus ":10000".
     */
    static void drawCountryTroopRow(int index, int x, int y, int width, int height)
    {
        int color;
        if (ItemList.getSelectedIndex(countryTopKey) == index) {
            color = GameDialogs.highlightColors[0];
        } else {
            color = 8321219;
        }
        short iconId = TipPanel.getIconId(FlagIcons.getIconId(countryRankTitles[3][index]), 0);
        int iconHeight = ImageDrawer.getHeight(iconId, 0);
        int iconWidth = ImageDrawer.getWidth(iconId, 0);
        int fontHeight = Graphics.getFontHeight();
        int digitWidth = ImageDrawer.getWidth(10368, 0) * 3 / 10;
        int digitHeight = ImageDrawer.getHeight(10368, 0);
        int cursorX = x + 5;
        int[] clip = Graphics.getClip();
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipH;
        if (y + height > clip[1] + clip[3]) {
            clipH = clip[1] + clip[3] - y;
        } else {
            clipH = height;
        }
        int digitY = y + (height - digitHeight) / 2;
        int rank = (countryRankBounds[countryTabIndex][1] - 1) * 10 + index + 1;
        if (rank < 10) {
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, digitWidth / 3 + cursorX - (rank - 1) * digitWidth / 3, digitY, 0);
        } else if (rank < 100) {
            Graphics.setClip(digitWidth / 6 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, digitWidth / 6 + cursorX - (rank / 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 6 + cursorX + digitWidth / 3, clipY, digitWidth / 3, clipH);
            int tensX = digitWidth / 6 + cursorX;
            ImageDrawer.drawImage(10368, digitWidth / 3 + tensX - (rank % 10 == 0 ? 9 : rank % 10 - 1) * digitWidth / 3, digitY, 0);
        } else {
            Graphics.setClip(cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX - (rank / 100 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX + digitWidth / 3 - (rank / 10 % 10 == 0 ? 9 : rank / 10 % 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth * 2 / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10368, cursorX + digitWidth * 2 / 3 - (rank % 10 % 10 == 0 ? 9 : rank % 10 % 10 - 1) * digitWidth / 3, digitY, 0);
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        int iconX = digitWidth + 10 + cursorX;
        ImageDrawer.drawImage(9005, iconX - 5, (height - ImageDrawer.getHeight(9005, 0)) / 2 + y, 0);
        ImageDrawer.drawImage(iconId, iconX, (height - iconHeight) / 2 + y, 0);
        int nameX = iconX + (iconWidth + 10);
        if (Graphics.stringWidth(countryRankNames[3][index]) > Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09")) {
            RollField.draw("TOPLISTSHOW" + index % 10, countryRankNames[3][index], nameX, (height - fontHeight) / 2 + y,
                    Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09") - 10, true, color);
        } else {
            TipPanel.drawText(countryRankNames[3][index], nameX, (height - fontHeight) / 2 + y, 0, color);
        }
        int troopX = nameX + (Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09") + 5);
        TipPanel.drawText(TextTable.get(1886, "", (String[][]) null) + ":" + countryRankTroops[index],
                troopX, (height - fontHeight) / 2 + y, 0, color);
        int rateX = troopX + (Graphics.stringWidth(TextTable.get(1886, "",
                (String[][]) null) + ":10000") + 5);
        TipPanel.drawText(TextTable.get(1887, "", (String[][]) null) + ":" + (int) countryRankRates[index] + "%",
                rateX, (height - fontHeight) / 2 + y, 0, color);
    }

    /**
     * Draws the current view. The background is drawn only on screen ids 6 and 9, and the overlay
     * only when the dialog mode is 0 and the overlay mode 1. States 3, 4 and 5 draw the main list
     * first so their window sits over it, state 2 drops back to the list when RoleInfoPage reports
     * -1, and the tip is drawn last only when the previous screen id was 34.
     */
    public static void drawPage()
    {
        if (ScreenManager.getScreenId() == 6 || ScreenManager.getScreenId() == 9) {
            GameDialogs.drawBackground();
        }
        if (GameDialogs.getMode() == 0 && DisplayOptions.getOverlayMode() == 1) {
            Graphics.drawOverlay(GameDialogs.iconPositions[2][0], GameDialogs.iconPositions[2][1], 0, 0, GameDialogs.overlayData, GameDialogs.overlayParams);
        }
        if (pageState == 1) {
            drawMain();
        } else if (pageState == 2) {
            int state = RoleInfoPage.getState();
            if (state == -1) {
                pageState = 1;
            } else if (state == 1) {
                RoleInfoPage.draw();
            }
        } else if (pageState == 3) {
            drawMain();
            GeneralInfoPage.draw();
        } else if (pageState == 4) {
            drawMain();
            CountryPage.drawChangeCountryState();
        } else if (pageState == 5) {
            drawMain();
            drawCountryDetail();
        } else if (pageState == 6) {
            CountryPage.draw();
        } else if (pageState == 7) {
            RoleManager.draw();
        }
        if (TipPanel.tipVisible && ScreenManager.getLastScreenId() == 34) {
            TipPanel.drawTip();
        }
    }

    /**
     * Row drawer for army sub-tab 0: rank digits from strip 10367 (the player list's strip, not
     * the one the general and country rows use), the name, and the extra value at a fixed column.
     * The rank uses armyTabIndex's current page.
     */
    static void drawArmyRankRow(int index, int x, int y, int width, int height)
    {
        int color;
        if (ItemList.getSelectedIndex(armyTopKey) == index) {
            color = GameDialogs.highlightColors[0];
        } else {
            color = 8321219;
        }
        int digitWidth = ImageDrawer.getWidth(10367, 0) * 3 / 10;
        int digitHeight = ImageDrawer.getHeight(10367, 0);
        int cursorX = x + 5;
        int[] clip = Graphics.getClip();
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipH;
        if (y + height > clip[1] + clip[3]) {
            clipH = clip[1] + clip[3] - y;
        } else {
            clipH = height;
        }
        int digitY = y + (height - digitHeight) / 2;
        int rank = (armyRankBounds[armyTabIndex][1] - 1) * 10 + index + 1;
        if (rank < 10) {
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10367, digitWidth / 3 + cursorX - (rank - 1) * digitWidth / 3, digitY, 0);
        } else if (rank < 100) {
            Graphics.setClip(digitWidth / 6 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10367, digitWidth / 6 + cursorX - (rank / 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 6 + cursorX + digitWidth / 3, clipY, digitWidth / 3, clipH);
            int tensX = digitWidth / 6 + cursorX;
            ImageDrawer.drawImage(10367, digitWidth / 3 + tensX - (rank % 10 == 0 ? 9 : rank % 10 - 1) * digitWidth / 3, digitY, 0);
        } else {
            Graphics.setClip(cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10367, cursorX - (rank / 100 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10367, cursorX + digitWidth / 3 - (rank / 10 % 10 == 0 ? 9 : rank / 10 % 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth * 2 / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10367, cursorX + digitWidth * 2 / 3 - (rank % 10 % 10 == 0 ? 9 : rank % 10 % 10 - 1) * digitWidth / 3, digitY, 0);
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        int nameX = digitWidth + 10 + cursorX;
        TipPanel.drawText(armyRankNames[0][index], nameX, (height - Graphics.getFontHeight()) / 2 + y, 0, color);
        // The value column starts after a twenty-character sample width plus 5, room for long
        // names.
        int valueX = Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341")
                + 5 + nameX;
        TipPanel.drawText(TextTable.get(1896, "", (String[][]) null) + ": " + armyRankExtras[0][index], valueX,
                (height - Graphics.getFontHeight()) / 2 + y, 0, color);
    }

    /**
     * Lays out the main window from GameDialogs.getMainRect: the content and list rects, the
     * four-tab main control, and the bottom row of left button, previous page, page number, next
     * page and, at the right edge, return.
     */
    static void layoutMain()
    {
        int tabHeight = ImageDrawer.getHeight(1876, 0);
        mainRect = GameDialogs.getMainRect();
        String[] tabNames = {"", "", "", ""};
        // Content is inset 25 pixels each side and under the title and stops above a strip the
        // height of a kind-40 button plus 23; listRect sits 5 pixels in and below the tab strip.
        contentRect = new short[]{(short) (mainRect[0] + 25), (short) (mainRect[1] + GameDialogs.titleHeight), (short) (mainRect[2] - 50),
                (short) (mainRect[3] - GameDialogs.titleHeight - (TipPanel.getButtonHeight(40) + 23))};
        listRect = new short[]{(short) (contentRect[0] + 5), (short) (contentRect[1] + 5 + tabHeight), (short) (contentRect[2] - 3), (short) (contentRect[3] - 3 - tabHeight)};
        TabControl.destroy(toplistKey);
        TabControl.create(toplistKey, new short[]{contentRect[0], contentRect[1], contentRect[2], contentRect[3]});
        for (int i = 0; i < tabNames.length; i++) {
            TabControl.addTab(toplistKey, tabArt[i], null, false, (byte) 43);
        }
        inputLatch = 0;
        activeTab = -1;
        int buttonWidth = TipPanel.getButtonWidth(40);
        int buttonHeight = TipPanel.getButtonHeight(40);
        int leftWidth = TipPanel.getButtonWidth(41);
        // Gap between bottom buttons: with a main width of 800, a left button of 100 and buttons
        // of 120, (800 − 50 − 100 − 480) / 4 = 42.
        int gap = (mainRect[2] - 50 - leftWidth - buttonWidth * 4) / 4;
        int buttonY = mainRect[1] + mainRect[3] - 15 - buttonHeight;
        leftButtonRect = new int[]{contentRect[0], buttonY, leftWidth, buttonHeight};
        // Continuing with the window at x 0: content starts at 25 and previous page at 25 + 100 +
        // 42 = 167; an 80-wide page number is centred in the next button-width slot at 167 + 42 +
        // 120 + 20 = 349; next page sits at 42 + 349 + 120 = 511 and return at 800 − 25 − 120 =
        // 655.
        roleTabRect = new int[]{leftWidth + contentRect[0] + gap, buttonY, buttonWidth, buttonHeight};
        centerRect = new int[]{roleTabRect[0] + gap + buttonWidth + (buttonWidth - GameDialogs.getPageWidth()) / 2, roleTabRect[1] + (buttonHeight - GameDialogs.getPageHeight()) / 2, GameDialogs.getPageWidth(), GameDialogs.getPageHeight()};
        generalTabRect = new int[]{gap + centerRect[0] + buttonWidth, roleTabRect[1], buttonWidth, buttonHeight};
        countryTabRect = new int[]{mainRect[0] + mainRect[2] - 25 - buttonWidth, roleTabRect[1], buttonWidth, buttonHeight};
    }

    /**
     * Row drawer for army sub-tab 1, laid out like drawArmyRankRow but reading slot 1.
     */
    static void drawArmyCorpsRankRow(int index, int x, int y, int width, int height)
    {
        int color;
        if (ItemList.getSelectedIndex(armyTopKey) == index) {
            color = GameDialogs.highlightColors[0];
        } else {
            color = 8321219;
        }
        int digitWidth = ImageDrawer.getWidth(10367, 0) * 3 / 10;
        int digitHeight = ImageDrawer.getHeight(10367, 0);
        int cursorX = x + 5;
        int[] clip = Graphics.getClip();
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipH;
        if (y + height > clip[1] + clip[3]) {
            clipH = clip[1] + clip[3] - y;
        } else {
            clipH = height;
        }
        int digitY = y + (height - digitHeight) / 2;
        int rank = (armyRankBounds[armyTabIndex][1] - 1) * 10 + index + 1;
        if (rank < 10) {
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10367, digitWidth / 3 + cursorX - (rank - 1) * digitWidth / 3, digitY, 0);
        } else if (rank < 100) {
            Graphics.setClip(digitWidth / 6 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10367, digitWidth / 6 + cursorX - (rank / 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 6 + cursorX + digitWidth / 3, clipY, digitWidth / 3, clipH);
            int tensX = digitWidth / 6 + cursorX;
            ImageDrawer.drawImage(10367, digitWidth / 3 + tensX - (rank % 10 == 0 ? 9 : rank % 10 - 1) * digitWidth / 3, digitY, 0);
        } else {
            Graphics.setClip(cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10367, cursorX - (rank / 100 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10367, cursorX + digitWidth / 3 - (rank / 10 % 10 == 0 ? 9 : rank / 10 % 10 - 1) * digitWidth / 3, digitY, 0);
            Graphics.setClip(digitWidth * 2 / 3 + cursorX, clipY, digitWidth / 3, clipH);
            ImageDrawer.drawImage(10367, cursorX + digitWidth * 2 / 3 - (rank % 10 % 10 == 0 ? 9 : rank % 10 % 10 - 1) * digitWidth / 3, digitY, 0);
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        int nameX = digitWidth + 10 + cursorX;
        TipPanel.drawText(armyRankNames[1][index], nameX, (height - Graphics.getFontHeight()) / 2 + y, 0, color);
        int valueX = Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341")
                + 5 + nameX;
        TipPanel.drawText(TextTable.get(1896, "", (String[][]) null) + ": " + armyRankExtras[1][index], valueX,
                (height - Graphics.getFontHeight()) / 2 + y, 0, color);
    }

    /**
     * Per-frame input for the main list, active only while HdWindow.getState() is non-zero. On
     * touch state 0 the main tab control reads input; if its selection still equals activeTab that
     * tab's handler runs, otherwise the newly selected tab is set up and its handler waits for the
     * next frame. On touch state 2 with inputLatch 0 the focused action runs. A 0 from a handler
     * or action is passed up through run.
     */
    static int handleMainInput()
    {
        int actionResult = -1;
        int result = 0;
        if (HdWindow.getState() != 0) {
            int touchState = TipPanel.getTouchState();
            if (touchState == 0) {
                TabControl.handleInput(toplistKey, 2);
                int selected = TabControl.getSelectedTab(toplistKey);
                if (selected == activeTab) {
                    if (activeTab == 0) {
                        actionResult = handleRoleInput();
                    } else if (activeTab == 1) {
                        actionResult = handleGeneralInput();
                    } else if (activeTab == 2) {
                        actionResult = handleCountryInput();
                    } else if (activeTab == 3) {
                        actionResult = handleArmyInput();
                    }
                    // A 0 result resets inputLatch; the result is returned either way.
                    if (actionResult == 0) {
                        inputLatch = 0;
                        result = actionResult;
                    } else {
                        result = actionResult;
                    }
                } else {
                    // 切换标签页
                    activeTab = selected;
                    if (activeTab == 0) {
                        initRoleTopList();
                        result = -1;
                    } else if (activeTab == 1) {
                        initGeneralTopList();
                        result = -1;
                    } else if (activeTab == 2) {
                        initCountryTopList();
                        result = -1;
                    } else {
                        // Entering the army tab with pendingSubIndex 0 requests page 1 of the
                        // pending sub-tab: for 0 only the request is sent, for 1 the sub-tab is
                        // also set, its list emptied and its loading flag raised. The pending
                        // values are then marked used so later entries send no request.
                        if (activeTab == 3) {
                            initArmyQueueList();
                            if (pendingSubIndex == 0) {
                                if (pendingTabIndex == 0) {
                                    requestArmyRankList(0, 1);
                                } else if (pendingTabIndex == 1) {
                                    armyTabIndex = 1;
                                    ItemList.clearItems(armyTopKey);
                                    armyLoadedFlags[1] = true;
                                    requestArmyRankList(1, 1);
                                }
                                setPendingSubIndex(1);
                                setPendingTabIndex(-1);
                            }
                        }
                        result = actionResult;
                    }
                }
            } else {
                result = actionResult;
            }
            // Touch state 2 with inputLatch 0 runs the focused button's action, so a tap that only
            // moved focus in the tab handler takes effect here.
            if (touchState == 2 && inputLatch == 0) {
                if (activeTab == 0) {
                    result = handleRoleAction();
                } else if (activeTab == 1) {
                    result = handleGeneralAction();
                } else if (activeTab == 2) {
                    result = handleCountryAction();
                } else if (activeTab == 3) {
                    result = handleArmyAction();
                }
            }
        }
        return result;
    }

    /**
     * Draws the window frame and main tabs, then the active tab's content only; with activeTab at
     * -1 no content is drawn.
     */
    static void drawMain()
    {
        HdWindow.drawFrame(mainRect[0], mainRect[1], mainRect[2], mainRect[3], 8308);
        TabControl.draw(toplistKey);
        if (activeTab == 0) {
            drawRoleList();
        } else if (activeTab == 1) {
            drawGeneralList();
        } else if (activeTab == 2) {
            drawCountryList();
        } else if (activeTab == 3) {
            drawArmyList();
        }
    }

    /**
     * Fills RoleInfoPage's shown texts with text 53, the one the lists show while loading, and
     * zeroes its ids and numbers, so nothing from a previous player is shown before the reply to
     * the new request.
     */
    static void resetRoleInfo()
    {
        RoleInfoPage.nameText = TextTable.get(53, "", (String[][]) null);
        RoleInfoPage.countryText = TextTable.get(53, "", (String[][]) null);
        RoleInfoPage.levelValue = 0;
        RoleInfoPage.corpsText = TextTable.get(53, "", (String[][]) null);
        RoleInfoPage.roleId = 0L;
        RoleInfoPage.countryId = 0L;
        RoleInfoPage.rankValue = 0;
        RoleInfoPage.corpsId = 0L;
        RoleInfoPage.titleText = TextTable.get(53, "", (String[][]) null);
    }

    /**
     * Sets up the player tab: row height, the bottom button rects (same formulas as layoutMain),
     * four sub-tabs and the list. roleTabIndex -1 makes the first handleRoleInput load sub-tab 0.
     */
    static void initRoleTopList()
    {
        rowHeight = Graphics.getFontHeight() + 10;
        TipPanel.getButtonWidth(5);
        TipPanel.getButtonWidth(1);
        TipPanel.getButtonHeight(8);
        int buttonWidth = TipPanel.getButtonWidth(40);
        int buttonHeight = TipPanel.getButtonHeight(40);
        int leftWidth = TipPanel.getButtonWidth(41);
        int gap = (mainRect[2] - 50 - leftWidth - buttonWidth * 4) / 4;
        int listTop = listRect[1] + listRowGap + 8;
        if (GameDialogs.isLargeLayout()) {}
        int buttonY = mainRect[1] + mainRect[3] - 15 - buttonHeight;
        leftButtonRect = new int[]{contentRect[0], buttonY, leftWidth, buttonHeight};
        roleTabRect = new int[]{leftWidth + contentRect[0] + gap, buttonY, buttonWidth, buttonHeight};
        centerRect = new int[]{roleTabRect[0] + gap + buttonWidth + (buttonWidth - GameDialogs.getPageWidth()) / 2, roleTabRect[1] + (buttonHeight - GameDialogs.getPageHeight()) / 2, GameDialogs.getPageWidth(), GameDialogs.getPageHeight()};
        generalTabRect = new int[]{gap + centerRect[0] + buttonWidth, roleTabRect[1], buttonWidth, buttonHeight};
        countryTabRect = new int[]{mainRect[0] + mainRect[2] - 25 - buttonWidth, roleTabRect[1], buttonWidth, buttonHeight};
        roleDefaultFocus = 4;
        roleTabIndex = -1;
        selectedRow = 0;
        InputState.clearInput("compage");
        TabControl.destroy("TopList_RoleInfo_Horizol");
        if (TabControl.create("TopList_RoleInfo_Horizol",
                new short[]{(short) (listRect[0] + 5), (short) (listRect[1] + listRowGap), (short) (listRect[2] - 10), (short) (listRect[3] - listRowGap)})) {
            short[][] tabIcons = {subTabArt[0], subTabArt[1], subTabArt[2], subTabArt[3]};
            String[] tabNames = {"", "", "", ""};
            for (int i = 0; i < tabIcons.length; i++) {
                TabControl.addTab("TopList_RoleInfo_Horizol", tabIcons[i], tabNames[i], true, (byte) 45);
            }
            TabControl.layout("TopList_RoleInfo_Horizol");
        }
        roleListRect = new short[]{(short) (listRect[0] + TipPanel.getButtonWidth(45) + 20), (short) (listRect[1] + listRowGap + 10),
                (short) (listRect[2] - 20 - TipPanel.getButtonWidth(47) - 30), (short) (listRect[3] - listRowGap - 20)};
        ItemList.destroy(roleTopKey);
        ItemList.create(roleTopKey, roleListRect);
    }

    /**
     * Per-frame input for the player tab. A change made through the sub-tab control loads at once;
     * taps and keys are handled only on touch state 0. Focus moves between 1 and 4 by key codes 2
     * and 1, clamped at 4 and 0, and only while focus is off the list. Returns -1 normally, 1 when
     * key code 4 on sub-tab 0 switches to main tab 3, or the action's result.
     */
    static int handleRoleInput()
    {
        int result = 1;
        int oldSelected = TabControl.getSelectedTab("TopList_RoleInfo_Horizol");
        TabControl.handleInput("TopList_RoleInfo_Horizol", 3);
        int newSelected = TabControl.getSelectedTab("TopList_RoleInfo_Horizol");
        if (oldSelected != newSelected) {
            roleTabIndex = newSelected;
            if (roleTabIndex == -1) {
                roleTabIndex = 0;
            }
            // A pending request counts as loaded here, so the list is only rebuilt (empty until
            // the reply) and the same request is not sent twice.
            if (roleRankValues != null && roleRankValues[roleTabIndex] != null || roleLoadedFlags[roleTabIndex]) {
                refreshRoleList();
            } else {
                ItemList.clearItems(roleTopKey);
                requestRoleRankList(roleTabIndex, 1);
                roleLoadedFlags[roleTabIndex] = true;
            }
        }
        int lastTab = roleTabIndex;
        if (TipPanel.getTouchState() == 0) {
            if (InputState.isPointerPressed(1, roleTabRect[0], roleTabRect[1], roleTabRect[2], roleTabRect[3])) {
                roleButtonState = 1;
                inputLatch = 0;
                TipPanel.highlightRect(roleTabRect[0], roleTabRect[1], roleTabRect[2], roleTabRect[3]);
            } else if (InputState.isPointerPressed(1, centerRect[0], centerRect[1], centerRect[2], centerRect[3])) {
                roleButtonState = 2;
                inputLatch = 0;
                TipPanel.highlightRect(centerRect[0], centerRect[1], centerRect[2], centerRect[3]);
            } else if (InputState.isPointerPressed(1, generalTabRect[0], generalTabRect[1], generalTabRect[2], generalTabRect[3])) {
                roleButtonState = 3;
                inputLatch = 0;
                TipPanel.highlightRect(generalTabRect[0], generalTabRect[1], generalTabRect[2], generalTabRect[3]);
            } else if (InputState.isPointerPressed(1, countryTabRect[0], countryTabRect[1], countryTabRect[2], countryTabRect[3])) {
                roleButtonState = 4;
                inputLatch = 0;
                TipPanel.highlightRect(countryTabRect[0], countryTabRect[1], countryTabRect[2], countryTabRect[3]);
            } else if (InputState.isKeyPressed(262144)) {
                roleButtonState = 4;
                inputLatch = 0;
                TipPanel.pressBack();
            } else {
                // Key code 8 on sub-tab 3 moves the main control to tab 1; key code 4 on sub-tab 0
                // moves it to tab 3 and returns at once.
                if (InputState.isKeyPressed(8)) {
                    if (roleTabIndex == 3) {
                        TabControl.setSelectedTab(toplistKey, 1);
                    } else {
                        roleTabIndex++;
                    }
                    InputState.resetKeys();
                } else if (InputState.isKeyPressed(4)) {
                    if (roleTabIndex > 0) {
                        roleTabIndex--;
                    } else if (roleTabIndex == 0) {
                        TabControl.setSelectedTab(toplistKey, 3);
                        InputState.resetKeys();
                        return result;
                    }
                }
                if (roleButtonState != 0) {
                    if (InputState.isKeyPressed(2)) {
                        if (roleButtonState < 4) {
                            roleButtonState++;
                        }
                        InputState.resetKeys();
                    } else {
                        if (InputState.isKeyPressed(65536)) {
                            return handleRoleAction();
                        }
                        if (InputState.isKeyPressed(1)) {
                            if (roleButtonState > 0) {
                                roleButtonState--;
                            }
                            InputState.resetKeys();
                        }
                    }
                }
                // Decoded like the army list but with player focus values: 10000 or more focuses
                // the row (0) and runs the action, the row count focuses previous page, -100 or
                // less focuses the row; -1 only resets the row to 0.
                selectedRow = ItemList.handleInput(roleTopKey, 3);
                roleListSelect = ItemList.getSelectedIndex(roleTopKey);
                if (ItemList.getItemCount(roleTopKey) != 0) {
                    if (selectedRow >= 10000) {
                        selectedRow -= 10000;
                        roleButtonState = 0;
                        handleRoleAction();
                    } else if (selectedRow == ItemList.getItemCount(roleTopKey)) {
                        selectedRow = ItemList.getItemCount(roleTopKey) - 1;
                        if (selectedRow == ItemList.getItemCount(roleTopKey) - 1) {
                            roleButtonState = 1;
                        }
                    } else if (selectedRow == -1) {
                        selectedRow = 0;
                    } else if (selectedRow <= -100) {
                        selectedRow = -selectedRow - 100;
                        roleButtonState = 0;
                    }
                } else if (roleButtonState == 0) {
                    // With no rows, focus on the list moves to the return button, so the action
                    // key does not act on a missing row.
                    roleButtonState = 4;
                }
            }
        }
        // Sub-tab changes made by the step keys are loaded here the same way as the control-driven
        // ones above.
        if (lastTab != roleTabIndex || roleTabIndex == -1) {
            if (roleTabIndex == -1) {
                roleTabIndex = 0;
            }
            if (roleRankValues != null && roleRankValues[roleTabIndex] != null || roleLoadedFlags[roleTabIndex]) {
                refreshRoleList();
            } else {
                ItemList.clearItems(roleTopKey);
                requestRoleRankList(roleTabIndex, 1);
                roleLoadedFlags[roleTabIndex] = true;
            }
        }
        // 处理页码输入框跳页
        String pageText = InputState.getInputText("compage");
        // Page jump with the same rules as the army tab: numeric text, different from the current
        // page, within 1..total, and no request pending.
        if (!pageText.equals("") && ScreenInfo.isNumeric(pageText) && roleRankBounds != null && roleRankBounds[roleTabIndex] != null && !pageText.equals("" + (int) roleRankBounds[roleTabIndex][1])
                && !roleLoadedFlags[roleTabIndex]) {
            int page = ScreenInfo.parseInt(pageText);
            if (page >= 1 && page <= roleRankBounds[roleTabIndex][0]) {
                ItemList.clearItems(roleTopKey);
                requestRoleRankList(roleTabIndex, page);
                roleLoadedFlags[roleTabIndex] = true;
                InputState.clearInput("compage");
            }
        }
        if (roleLoadedFlags[roleTabIndex]) {
            TipPanel.showLoading();
        }
        return -1;
    }

    /**
     * Runs the player tab's focused button. Return (4) drops the player cache and gives 0.
     * Previous and next need the sub-tab's bounds and no pending request, and next stops at the
     * last page. On a list row, the player's own name opens the role manager (pageState 7, screen
     * 75), while any other name is requested by name and shown in pageState 2. Every focus but 4
     * gives -1.
     */
    static int handleRoleAction()
    {
        int result = 0;
        if (roleButtonState == 4) {
            clearRoleRank();
        } else {
            if (roleButtonState == 1) {
                if (roleTabIndex >= 0 && roleRankBounds != null && roleRankBounds[roleTabIndex] != null) {
                    int page = roleRankBounds[roleTabIndex][1];
                    if (page > 1 && !roleLoadedFlags[roleTabIndex]) {
                        page--;
                        ItemList.clearItems(roleTopKey);
                        requestRoleRankList(roleTabIndex, page);
                        roleLoadedFlags[roleTabIndex] = true;
                        InputState.clearInput("compage");
                    }
                }
            } else if (roleButtonState == 3) {
                if (roleTabIndex >= 0 && roleRankBounds != null && roleRankBounds[roleTabIndex] != null) {
                    int page = roleRankBounds[roleTabIndex][1];
                    if (page < roleRankBounds[roleTabIndex][0] && !roleLoadedFlags[roleTabIndex]) {
                        page++;
                        ItemList.clearItems(roleTopKey);
                        requestRoleRankList(roleTabIndex, page);
                        roleLoadedFlags[roleTabIndex] = true;
                        InputState.clearInput("compage");
                    }
                }
            } else if (roleButtonState == 2 && roleRankBounds != null && roleRankBounds[roleTabIndex] != null) {
                InputState.openNumberInput("compage",
                        TextTable.get(115, "", (String[][]) null),
                        "" + (int) roleRankBounds[roleTabIndex][1], 0, 1, 5, 1, false);
            } else if (roleButtonState == 0 && roleRankNames != null) {
                // 选中自己时打开角色管理，否则查看他人信息
                if (roleRankNames[roleTabIndex][roleListSelect].equals(Role.getName())) {
                    pageState = 7;
                    ScreenManager.setScreen(75);
                    valneRen.gameHD.RoleManager.setInitIdx(0);
                    valneRen.gameHD.RoleManager.init();
                } else {
                    pageState = 2;
                    resetRoleInfo();
                    RoleInfoPage.requestRoleInfo(-1L, roleRankNames[roleTabIndex][roleListSelect]);
                    RoleInfoPage.setSourcePage(0);
                    TipPanel.setTitle(TextTable.get(1902, "",
                            (String[][]) null));
                    CountryPage.resetView();
                    CountryPage.openView();
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the player tab: sub-tab control, bottom buttons and page number, then either an
     * empty-state message or a header with the sub-tab's total followed by the rows, drawn inline
     * with rank digits, name and value. The share button is drawn last.
     */
    static void drawRoleList()
    {
        TabControl.draw("TopList_RoleInfo_Horizol");
        short titleWidth = listRect[2];
        int fontHeight = Graphics.getFontHeight();
        TipPanel.drawButton(countryTabRect[0], countryTabRect[1], 40, countryTabRect[2], 2547, roleButtonState == 4);
        int titleY = listRect[1] + 5 + 5;
        TipPanel.drawButton(roleTabRect[0], roleTabRect[1], 40, roleTabRect[2], 2612, roleButtonState == 1);
        if (roleTabIndex >= 0 && roleRankBounds != null && roleRankBounds[roleTabIndex] != null) {
            GameDialogs.drawPageNumber(centerRect[0] + centerRect[2] / 2, centerRect[1], roleRankBounds[roleTabIndex][1], roleRankBounds[roleTabIndex][0]);
        } else {
            GameDialogs.drawPageNumber(centerRect[0] + centerRect[2] / 2, centerRect[1], 1, 1);
        }
        TipPanel.drawButton(generalTabRect[0], generalTabRect[1], 40, generalTabRect[2], 2617, roleButtonState == 3);
        if (ItemList.getItemCount(roleTopKey) <= 0) {
            int tab = roleTabIndex;
            if (tab < 0) {
                tab = 0;
            }
            TipPanel.drawFrame(5, roleListRect[0], roleListRect[1] + 5, roleListRect[2] + 20, roleListRect[3] - 10);
            TipPanel.drawMessage(roleLoadedFlags[tab] ? TextTable.get(53, "", (String[][]) null)
                    : TextTable.get(1903, "", (String[][]) null), roleListRect[0] + 10,
                    roleListRect[1] + 10, 8321219, 0, 0);
            TipPanel.drawClippedText(roleLoadedFlags[tab] ? TextTable.get(53, "", (String[][]) null)
                    : TextTable.get(1903, "", (String[][]) null), listRect[0] + 10,
                    titleY, listRect[0] + 10, titleY, titleWidth, fontHeight, 13421772, 0);
        } else {
            short[] bounds = ItemList.getBounds(roleTopKey);
            short x = bounds[0];
            short y = bounds[1];
            short width = bounds[2];
            short height = bounds[3];
            // The header label is picked by roleTabIndex from four entries and followed by
            // roleRankTotals for that sub-tab; rows exist only after refreshRoleList ran for a
            // sub-tab of 0..3.
            TipPanel.drawClippedText((new String[]{TextTable.get(1882, "",
                    (String[][]) null) + ": ",
                    TextTable.get(1883, "", (String[][]) null)
                    + ": ",
                    TextTable.get(1884, "", (String[][]) null)
                    + ": ",
                    TextTable.get(1885, "", (String[][]) null)
                    + ": "})[roleTabIndex] + roleRankTotals[roleTabIndex], listRect[0] + 50, titleY, listRect[0] + 10, titleY, titleWidth, listRowGap, 13421772, 0);
            // Rows stop at the list width when drawScrollBar returns true and extend 20 pixels
            // further otherwise.
            int listWidth = width + (ItemList.drawScrollBar(roleTopKey, x + width, y, height) ? 0 : 20);
            int[] clip = Graphics.getClip();
            Graphics.setClip(x, y, listWidth, height);
            short scrollOffset = ItemList.getBounds(roleTopKey)[4];
            int digitWidth = ImageDrawer.getWidth(10367, 0) * 3 / 10;
            int digitHeight = ImageDrawer.getHeight(10367, 0);
            for (int i = 0; i < ItemList.getItemCount(roleTopKey); i++) {
                int offset = ItemList.getItemOffset(roleTopKey, i);
                TipPanel.drawFrame(5, x, y + offset - scrollOffset, listWidth, rowHeight);
                int selected;
                if (roleListSelect == i) {
                    selected = 1;
                } else {
                    selected = 0;
                }
                int cursorX = x + 5;
                int[] rowClip = Graphics.getClip();
                int clipY;
                if (y + offset - scrollOffset < rowClip[1]) {
                    clipY = rowClip[1];
                } else {
                    clipY = y + offset - scrollOffset;
                }
                int clipH;
                if (y + offset - scrollOffset + rowHeight > rowClip[1] + rowClip[3]) {
                    clipH = rowClip[1] + rowClip[3] - (y + offset - scrollOffset);
                } else {
                    clipH = rowHeight;
                }
                int rowY = y + offset - scrollOffset;
                int digitY = (rowHeight - digitHeight) / 2 + rowY;
                // Rank numbering and digit placement work as in drawFamousGeneralRow: row 2 on
                // page 1 is rank 3, drawn in the second cell.
                int rank = (roleRankBounds[roleTabIndex][1] - 1) * 10 + i + 1;
                if (rank < 10) {
                    Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
                    ImageDrawer.drawImage(10367, digitWidth / 3 + cursorX - (rank - 1) * digitWidth / 3, digitY, 0);
                } else if (rank < 100) {
                    Graphics.setClip(digitWidth / 6 + cursorX, clipY, digitWidth / 3, clipH);
                    ImageDrawer.drawImage(10367, digitWidth / 6 + cursorX - (rank / 10 - 1) * digitWidth / 3, digitY, 0);
                    Graphics.setClip(digitWidth / 6 + cursorX + digitWidth / 3, clipY, digitWidth / 3, clipH);
                    int tensX = digitWidth / 6 + cursorX;
                    ImageDrawer.drawImage(10367, digitWidth / 3 + tensX - (rank % 10 == 0 ? 9 : rank % 10 - 1) * digitWidth / 3, digitY, 0);
                } else {
                    Graphics.setClip(cursorX, clipY, digitWidth / 3, clipH);
                    ImageDrawer.drawImage(10367, cursorX - (rank / 100 - 1) * digitWidth / 3, digitY, 0);
                    Graphics.setClip(digitWidth / 3 + cursorX, clipY, digitWidth / 3, clipH);
                    ImageDrawer.drawImage(10367, cursorX + digitWidth / 3 - (rank / 10 % 10 == 0 ? 9 : rank / 10 % 10 - 1) * digitWidth / 3, digitY, 0);
                    Graphics.setClip(digitWidth * 2 / 3 + cursorX, clipY, digitWidth / 3, clipH);
                    ImageDrawer.drawImage(10367, cursorX + digitWidth * 2 / 3 - (rank % 10 % 10 == 0 ? 9 : rank % 10 % 10 - 1) * digitWidth / 3, digitY,
                            0);
                }
                Graphics.setClip(rowClip[0], rowClip[1], rowClip[2], rowClip[3]);
                int nameX = cursorX + (digitWidth + 10);
                TipPanel.drawText(roleRankNames[roleTabIndex][i], nameX, y + 5 + offset - scrollOffset, 0, selected != 0 ? GameDialogs.highlightColors[0] : 8321219);
                // The value column starts after a twenty-character sample width plus 5.
                int valueX = nameX
                        + (Graphics.stringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341")
                        + 5);
                TipPanel.drawText("" + roleRankValues[roleTabIndex][i], valueX, y + 5 + offset - scrollOffset, 0, selected != 0 ? GameDialogs.highlightColors[0] : 8321219);
                if (selected != 0) {
                    TipPanel.drawFrame(3, x - 2, y + offset - 3 - scrollOffset, listWidth + 4, rowHeight + 6);
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        ShareDialog.drawButton(GameDialogs.dialogRect[0] + GameDialogs.dialogRect[2], GameDialogs.dialogRect[4] - 37);
    }

    /**
     * Rebuilds the player list from the names loaded for roleTabIndex (none if not loaded),
     * selects row 0, then sets the share text for that sub-tab; sub-tab 1 and any other value get
     * an empty text.
     */
    static void refreshRoleList()
    {
        ItemList.clearItems(roleTopKey);
        if (roleRankNames != null && roleRankNames[roleTabIndex] != null) {
            for (int i = 0; i < roleRankNames[roleTabIndex].length; i++) {
                ItemList.addItem(roleTopKey, rowHeight);
            }
        }
        ItemList.setSelectedIndex(roleTopKey, 0);
        if (roleTabIndex == 0) {
            ShareDialog.setShareText(ShareDialog.firstTabShareText);
        } else if (roleTabIndex == 2) {
            ShareDialog.setShareText(ShareDialog.thirdTabShareText);
        } else if (roleTabIndex == 3) {
            ShareDialog.setShareText(ShareDialog.fourthTabShareText);
        } else {
            ShareDialog.setShareText("");
        }
    }

    /**
     * Sets up the general tab: taller rows for portraits, focus on return (0), a two-tab sub-tab
     * control and the list. generalTabIndex -1 makes the first handleGeneralInput load sub-tab 0.
     */
    static void initGeneralTopList()
    {
        // Rows are three font heights but at least 60: a 16-pixel font gives 60, a 24-pixel font
        // 72.
        if (Graphics.getFontHeight() * 3 > 60) {
            rowHeight = Graphics.getFontHeight() * 3;
        } else {
            rowHeight = 60;
        }
        generalSubState = 0;
        generalTabIndex = -1;
        selectedRow = 0;
        InputState.clearInput("compage");
        startPage = 1;
        TabControl.destroy("TopList_FamousGeneralInfo_Horizol");
        if (TabControl.create("TopList_FamousGeneralInfo_Horizol",
                new short[]{(short) (listRect[0] + 5), (short) (listRect[1] + listRowGap), (short) (listRect[2] - 10), (short) (listRect[3] - listRowGap)})) {
            short[][] tabIcons = {subTabArt[0], subTabArt[1]};
            String[] tabNames = {"", ""};
            for (int i = 0; i < tabIcons.length; i++) {
                TabControl.addTab("TopList_FamousGeneralInfo_Horizol", tabIcons[i], tabNames[i], true, (byte) 47);
            }
            TabControl.layout("TopList_FamousGeneralInfo_Horizol");
        }
        ItemList.destroy(generalTopKey);
        short[] listBounds = new short[]{(short) (listRect[0] + TipPanel.getButtonWidth(45) + 20), (short) (listRect[1] + listRowGap + 10),
                (short) (listRect[2] - 20 - TipPanel.getButtonWidth(47) - 30), (short) (listRect[3] - listRowGap - 20)};
        ItemList.create(generalTopKey, listBounds);
    }

    /**
     * Per-frame input for the general tab, in the same order as the army handler. Key code 2 walks
     * the focus 1, 2, 3, 0, 4 and key code 1 walks 0, 3, 2, 1, 4, only while focus is off the
     * list. Key code 8 on sub-tab 1 moves to main tab 2; key code 4 on sub-tab 0 or -1 moves to
     * main tab 0 and returns 1.
     */
    static int handleGeneralInput()
    {
        int result = 1;
        int lastTab = generalTabIndex;
        int oldSelected = TabControl.getSelectedTab("TopList_FamousGeneralInfo_Horizol");
        TabControl.handleInput("TopList_FamousGeneralInfo_Horizol", 3);
        int newSelected = TabControl.getSelectedTab("TopList_FamousGeneralInfo_Horizol");
        if (oldSelected != newSelected) {
            generalTabIndex = newSelected;
            if (generalTabIndex == -1) {
                generalTabIndex = 0;
            }
        }
        if (InputState.isPointerPressed(1, roleTabRect[0], roleTabRect[1], roleTabRect[2], roleTabRect[3])) {
            generalSubState = 1;
            inputLatch = 0;
            TipPanel.highlightRect(roleTabRect[0], roleTabRect[1], roleTabRect[2], roleTabRect[3]);
        } else if (InputState.isPointerPressed(1, centerRect[0], centerRect[1], centerRect[2], centerRect[3])) {
            generalSubState = 2;
            inputLatch = 0;
            TipPanel.highlightRect(centerRect[0], centerRect[1], centerRect[2], centerRect[3]);
        } else if (InputState.isPointerPressed(1, generalTabRect[0], generalTabRect[1], generalTabRect[2], generalTabRect[3])) {
            generalSubState = 3;
            inputLatch = 0;
            TipPanel.highlightRect(generalTabRect[0], generalTabRect[1], generalTabRect[2], generalTabRect[3]);
        } else if (InputState.isPointerPressed(1, countryTabRect[0], countryTabRect[1], countryTabRect[2], countryTabRect[3])) {
            generalSubState = 0;
            inputLatch = 0;
            TipPanel.highlightRect(countryTabRect[0], countryTabRect[1], countryTabRect[2], countryTabRect[3]);
        } else if (InputState.isKeyPressed(262144)) {
            generalSubState = 0;
            inputLatch = 0;
            TipPanel.pressBack();
        } else {
            if (InputState.isKeyPressed(8)) {
                if (generalTabIndex == 1) {
                    TabControl.setSelectedTab(toplistKey, 2);
                } else {
                    generalTabIndex++;
                }
                InputState.resetKeys();
            } else if (InputState.isKeyPressed(4)) {
                if (generalTabIndex == 0 || generalTabIndex == -1) {
                    TabControl.setSelectedTab(toplistKey, 0);
                    return result;
                }
                generalTabIndex--;
                InputState.resetKeys();
            }
            if (generalSubState != 4) {
                if (InputState.isKeyPressed(2)) {
                    if (generalSubState == 3) {
                        generalSubState = 0;
                    } else if (generalSubState == 0) {
                        generalSubState = 4;
                    } else {
                        generalSubState++;
                    }
                    InputState.resetKeys();
                } else {
                    if (InputState.isKeyPressed(65536)) {
                        InputState.resetKeys();
                        return handleGeneralAction();
                    }
                    if (InputState.isKeyPressed(1)) {
                        if (generalSubState == 0) {
                            generalSubState = 3;
                        } else if (generalSubState == 1) {
                            generalSubState = 4;
                        } else {
                            generalSubState--;
                        }
                        InputState.resetKeys();
                    }
                }
            }
            // Decoded like the army list: 10000 or more focuses the row (4) and runs the action,
            // the row count focuses previous page, -100 or less focuses the row; -1 only resets
            // the row to 0.
            selectedRow = ItemList.handleInput(generalTopKey, 3);
            generalSelectedRow = ItemList.getSelectedIndex(generalTopKey);
            if (ItemList.getItemCount(generalTopKey) != 0) {
                if (selectedRow >= 10000) {
                    selectedRow -= 10000;
                    generalSubState = 4;
                    handleGeneralAction();
                } else if (selectedRow == ItemList.getItemCount(generalTopKey)) {
                    selectedRow = ItemList.getItemCount(generalTopKey) - 1;
                    if (selectedRow == ItemList.getItemCount(generalTopKey) - 1) {
                        generalSubState = 1;
                    }
                } else if (selectedRow == -1) {
                    selectedRow = 0;
                } else if (selectedRow <= -100) {
                    selectedRow = -selectedRow - 100;
                    generalSubState = 4;
                }
            }
        }
        if (lastTab != generalTabIndex || generalTabIndex == -1) {
            if (generalTabIndex == -1) {
                generalTabIndex = 0;
            }
            // Cached names or a pending request both lead to a rebuild from the stored row count
            // with the loading flag cleared; otherwise startPage is requested.
            if (generalRankNames != null && generalRankNames[generalTabIndex] != null || generalLoadedFlags[generalTabIndex]) {
                generalLoadedFlags[generalTabIndex] = false;
                if (generalTabIndex == 0) {
                    refreshGeneralList();
                } else {
                    refreshSecondGeneralList();
                }
            } else {
                ItemList.clearItems(generalTopKey);
                requestGeneralRankList(generalTabIndex, startPage);
                generalLoadedFlags[generalTabIndex] = true;
            }
        }
        // 处理页码输入框跳页
        String pageText = InputState.getInputText("compage");
        // Page jump with the army tab's rules; a jump also sets generalDirty, which the next
        // general packet clears.
        if (!pageText.equals("") && ScreenInfo.isNumeric(pageText) && generalRankBounds != null && generalRankBounds[generalTabIndex] != null && !pageText.equals("" + (int) generalRankBounds[generalTabIndex][1])
                && !generalLoadedFlags[generalTabIndex]) {
            int page = ScreenInfo.parseInt(pageText);
            if (page >= 1 && page <= generalRankBounds[generalTabIndex][0]) {
                ItemList.clearItems(generalTopKey);
                requestGeneralRankList(generalTabIndex, page);
                if (generalTabIndex == 0) {
                    generalDirty = true;
                    generalLoadedFlags[generalTabIndex] = true;
                } else if (generalTabIndex == 1) {
                    generalDirty = true;
                    generalLoadedFlags[generalTabIndex] = true;
                }
                InputState.clearInput("compage");
            }
        }
        if (generalTabIndex == 0 && generalLoadedFlags[generalTabIndex] || generalTabIndex == 1 && generalLoadedFlags[generalTabIndex]) {
            TipPanel.showLoading();
        }
        return -1;
    }

    /**
     * Runs the general tab's focused button. Return (0) gives 0 and every other focus -1. Previous
     * and next need the bounds loaded and no pending request. Focus 4 or 5 switches to pageState 3
     * and passes the selected general to GeneralInfoPage: name, country, level, locked flag, the
     * stats ordered main, stat1, stat2, stat3, extra, and the icon, in mode 2.
     */
    static int handleGeneralAction()
    {
        int result;
        if (generalSubState == 0) {
            result = 0;
        } else {
            if (generalSubState == 1) {
                if (generalRankBounds != null && generalRankBounds[generalTabIndex] != null) {
                    int page = generalRankBounds[generalTabIndex][1];
                    if (!generalLoadedFlags[generalTabIndex] && page > 1) {
                        page--;
                        generalLoadedFlags[generalTabIndex] = true;
                        ItemList.clearItems(generalTopKey);
                        requestGeneralRankList(generalTabIndex, page);
                        InputState.clearInput("compage");
                    }
                }
            } else if (generalSubState == 3) {
                if (generalRankBounds != null && generalRankBounds[generalTabIndex] != null) {
                    int page = generalRankBounds[generalTabIndex][1];
                    if (!generalLoadedFlags[generalTabIndex] && generalRankBounds[generalTabIndex][0] != page) {
                        page++;
                        generalLoadedFlags[generalTabIndex] = true;
                        ItemList.clearItems(generalTopKey);
                        requestGeneralRankList(generalTabIndex, page);
                        InputState.clearInput("compage");
                    }
                }
            } else if (generalSubState == 4) {
                pageState = 3;
                GeneralInfoPage.setGeneral(generalRankNames[generalTabIndex][generalSelectedRow], generalRankCountries[generalTabIndex][generalSelectedRow], generalRankLevels[generalTabIndex][generalSelectedRow], generalRankLocked[generalTabIndex][generalSelectedRow],
                        new short[]{generalRankMainStat[generalTabIndex][generalSelectedRow], generalRankStat1[generalTabIndex][generalSelectedRow], generalRankStat2[generalTabIndex][generalSelectedRow], generalRankStat3[generalTabIndex][generalSelectedRow], generalRankExtraStat[generalTabIndex][generalSelectedRow]}, generalRankIcons[generalTabIndex][generalSelectedRow]);
                GeneralInfoPage.setMode(2);
            } else if (generalSubState == 2 && generalRankBounds != null && generalRankBounds[generalTabIndex] != null) {
                InputState.openNumberInput("compage",
                        TextTable.get(115, "", (String[][]) null),
                        "" + (int) generalRankBounds[generalTabIndex][1], 0, 1, 5, 1, false);
            } else if (generalSubState == 5) {
                pageState = 3;
                GeneralInfoPage.setGeneral(generalRankNames[generalTabIndex][generalSelectedRow], generalRankCountries[generalTabIndex][generalSelectedRow], generalRankLevels[generalTabIndex][generalSelectedRow], generalRankLocked[generalTabIndex][generalSelectedRow],
                        new short[]{generalRankMainStat[generalTabIndex][generalSelectedRow], generalRankStat1[generalTabIndex][generalSelectedRow], generalRankStat2[generalTabIndex][generalSelectedRow], generalRankStat3[generalTabIndex][generalSelectedRow], generalRankExtraStat[generalTabIndex][generalSelectedRow]}, generalRankIcons[generalTabIndex][generalSelectedRow]);
                GeneralInfoPage.setMode(2);
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the general tab: bottom buttons, page number and sub-tab control, then an empty-state
     * message or the rows through the shown sub-tab's row drawer.
     */
    static void drawGeneralList()
    {
        TipPanel.drawButton(countryTabRect[0], countryTabRect[1], 40, countryTabRect[2], 2547, generalSubState == 0);
        TipPanel.drawButton(roleTabRect[0], roleTabRect[1], 40, roleTabRect[2], 2612, generalSubState == 1);
        TipPanel.drawButton(generalTabRect[0], generalTabRect[1], 40, generalTabRect[2], 2617, generalSubState == 3);
        if (generalTabIndex >= 0 && generalRankBounds != null && generalRankBounds[generalTabIndex] != null) {
            GameDialogs.drawPageNumber(centerRect[0] + centerRect[2] / 2, centerRect[1], generalRankBounds[generalTabIndex][1], generalRankBounds[generalTabIndex][0]);
        } else {
            GameDialogs.drawPageNumber(centerRect[0] + centerRect[2] / 2, centerRect[1], 1, 1);
        }
        short[] bounds = ItemList.getBounds(generalTopKey);
        short x = bounds[0];
        short y = bounds[1];
        int width = bounds[2];
        short height = bounds[3];
        TabControl.draw("TopList_FamousGeneralInfo_Horizol");
        if (ItemList.getItemCount(generalTopKey) <= 0) {
            int tab = generalTabIndex;
            int loadedTab = tab == -1 || tab < 0 ? 0 : tab;
            width += 20;
            TipPanel.drawFrame(5, x, y, width, height);
            TipPanel.drawMessage(generalLoadedFlags[loadedTab] ? TextTable.get(53, "", (String[][]) null)
                    : TextTable.get(1904, "",
                    (String[][]) null), x + 5, y, 8321219, 0, 0);
        } else {
            int listWidth = width + (ItemList.drawScrollBar(generalTopKey, x + width, y, height) ? 0 : 20);
            int[] clip = Graphics.getClip();
            Graphics.setClip(x, y, listWidth, height);
            short scrollOffset = bounds[4];
            for (int i = 0; i < ItemList.getItemCount(generalTopKey); i++) {
                int offset = ItemList.getItemOffset(generalTopKey, i);
                TipPanel.drawFrame(5, x, y + offset - scrollOffset, listWidth, rowHeight);
                if (generalTabIndex == 0) {
                    drawFamousGeneralRow(i, x, y + offset - scrollOffset, listWidth, rowHeight);
                } else if (generalTabIndex == 1) {
                    drawGeneralRankRow(i, x, y + offset - scrollOffset, listWidth, rowHeight);
                }
                if (selectedRow == i) {
                    TipPanel.drawFrame(3, x - 3, offset + y - 3 - scrollOffset, listWidth + 6, rowHeight + 6);
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Rebuilds the list with generalTabCount rows and selects row 0; refreshSecondGeneralList does
     * the same from generalSecondCount.
     */
    static void refreshGeneralList()
    {
        ItemList.clearItems(generalTopKey);
        int count = generalTabCount;
        for (int i = 0; i < count; i++) {
            ItemList.addItem(generalTopKey, rowHeight);
        }
        ItemList.setSelectedIndex(generalTopKey, 0);
    }

    static void refreshSecondGeneralList()
    {
        ItemList.clearItems(generalTopKey);
        int count = generalSecondCount;
        for (int i = 0; i < count; i++) {
            ItemList.addItem(generalTopKey, rowHeight);
        }
        ItemList.setSelectedIndex(generalTopKey, 0);
    }

    /**
     * Sets up the country tab: tall rows, a row of four tab-sized rects, focus on the list row
     * (4), four sub-tabs and the list. countryTabIndex -1 makes the first handleCountryInput load
     * sub-tab 0.
     */
    static void initCountryTopList()
    {
        if (Graphics.getFontHeight() * 3 > 60) {
            rowHeight = Graphics.getFontHeight() * 3;
        } else {
            rowHeight = 60;
        }
        int buttonWidth = TipPanel.getButtonWidth(1);
        int buttonHeight = TipPanel.getButtonHeight(1);
        int tabWidth = TipPanel.getButtonWidth(5);
        int gap = (TipPanel.panelWidth - 10 - buttonWidth * 4) / 3;
        int availableWidth = ScreenInfo.getWidth() - TipPanel.marginX * 2 - 10;
        int tabY = listRect[1] + listRowGap + 10;
        int spacing;
        if (GameDialogs.isLargeLayout()) {
            spacing = 8;
        } else {
            spacing = 0;
        }
        // The four rects start at marginX + 5 and step by the tab width plus spacing: with width
        // 90 and spacing 8 they sit at offsets 0, 98, 196 and 294.
        countryTabRectA = new int[]{TipPanel.marginX + 5, tabY, tabWidth, buttonHeight};
        countryTabRectB = new int[]{TipPanel.marginX + 5 + (tabWidth + spacing), tabY, tabWidth, buttonHeight};
        countryTabRectC = new int[]{TipPanel.marginX + 5 + (tabWidth + spacing) * 2, tabY, tabWidth, buttonHeight};
        countryTabRectD = new int[]{(spacing + tabWidth) * 3 + (TipPanel.marginX + 5), tabY, tabWidth, buttonHeight};
        countryTabState = 4;
        countryTabIndex = -1;
        selectedRow = 0;
        InputState.clearInput("compage");
        TabControl.destroy("TopList_CountryInfo_Horizol");
        if (TabControl.create("TopList_CountryInfo_Horizol",
                new short[]{(short) (listRect[0] + 5), (short) (listRect[1] + listRowGap), (short) (listRect[2] - 10), (short) (listRect[3] - listRowGap)})) {
            short[][] tabIcons = {subTabArt[0], subTabArt[1], subTabArt[2], subTabArt[3]};
            String[] tabNames = {"", "", "", ""};
            for (int i = 0; i < tabIcons.length; i++) {
                TabControl.addTab("TopList_CountryInfo_Horizol", tabIcons[i], tabNames[i], true, (byte) 45);
            }
            TabControl.layout("TopList_CountryInfo_Horizol");
        }
        ItemList.destroy(countryTopKey);
        short[] listBounds = new short[]{(short) (listRect[0] + TipPanel.getButtonWidth(45) + 20), (short) (listRect[1] + listRowGap + 10),
                (short) (listRect[2] - 20 - TipPanel.getButtonWidth(47) - 30), (short) (listRect[3] - listRowGap - 20)};
        ItemList.create(countryTopKey, listBounds);
    }

    /**
     * Per-frame input for the country tab, ordered like the army handler and with the same focus
     * walk. Key code 8 on sub-tab 3 moves to main tab 3; key code 4 on sub-tab 0 moves to main tab
     * 1 and returns 2. Otherwise returns -1 or the action's result.
     */
    static int handleCountryInput()
    {
        int result = 2;
        int lastTab = countryTabIndex;
        int oldSelected = TabControl.getSelectedTab("TopList_CountryInfo_Horizol");
        TabControl.handleInput("TopList_CountryInfo_Horizol", 3);
        int newSelected = TabControl.getSelectedTab("TopList_CountryInfo_Horizol");
        if (oldSelected != newSelected) {
            countryTabIndex = newSelected;
            if (countryTabIndex == -1) {
                countryTabIndex = 0;
            }
        }
        if (InputState.isPointerPressed(1, roleTabRect[0], roleTabRect[1], roleTabRect[2], roleTabRect[3])) {
            countryTabState = 1;
            inputLatch = 0;
            TipPanel.highlightRect(roleTabRect[0], roleTabRect[1], roleTabRect[2], roleTabRect[3]);
        } else if (InputState.isPointerPressed(1, centerRect[0], centerRect[1], centerRect[2], centerRect[3])) {
            countryTabState = 2;
            inputLatch = 0;
            TipPanel.highlightRect(centerRect[0], centerRect[1], centerRect[2], centerRect[3]);
        } else if (InputState.isPointerPressed(1, generalTabRect[0], generalTabRect[1], generalTabRect[2], generalTabRect[3])) {
            countryTabState = 3;
            inputLatch = 0;
            TipPanel.highlightRect(generalTabRect[0], generalTabRect[1], generalTabRect[2], generalTabRect[3]);
        } else if (InputState.isPointerPressed(1, countryTabRect[0], countryTabRect[1], countryTabRect[2], countryTabRect[3])) {
            countryTabState = 0;
            inputLatch = 0;
            TipPanel.highlightRect(countryTabRect[0], countryTabRect[1], countryTabRect[2], countryTabRect[3]);
        } else if (InputState.isKeyPressed(262144)) {
            countryTabState = 0;
            inputLatch = 0;
            TipPanel.pressBack();
        } else {
            if (InputState.isKeyPressed(8)) {
                if (countryTabIndex == 3) {
                    TabControl.setSelectedTab(toplistKey, 3);
                } else {
                    countryTabIndex++;
                }
                InputState.resetKeys();
            } else if (InputState.isKeyPressed(4)) {
                if (countryTabIndex == 0) {
                    TabControl.setSelectedTab(toplistKey, 1);
                    return result;
                }
                countryTabIndex--;
                InputState.resetKeys();
            }
            if (countryTabState != 4) {
                if (InputState.isKeyPressed(2)) {
                    if (countryTabState == 3) {
                        countryTabState = 0;
                    } else if (countryTabState == 0) {
                        countryTabState = 4;
                    } else if (countryTabState == 1) {
                        countryTabState = 2;
                    } else if (countryTabState == 2) {
                        countryTabState = 3;
                    } else {
                        countryTabState++;
                    }
                    InputState.resetKeys();
                } else {
                    if (InputState.isKeyPressed(65536)) {
                        InputState.resetKeys();
                        return handleCountryAction();
                    }
                    if (InputState.isKeyPressed(1)) {
                        if (countryTabState == 0) {
                            countryTabState = 3;
                        } else if (countryTabState == 1) {
                            countryTabState = 4;
                        } else if (countryTabState == 3) {
                            countryTabState = 2;
                        } else if (countryTabState == 2) {
                            countryTabState = 1;
                        } else {
                            countryTabState--;
                        }
                        InputState.releaseKeys();
                    }
                }
            }
            // Decoded like the army list; -1 here only resets the row to 0.
            selectedRow = ItemList.handleInput(countryTopKey, 3);
            countryRowIndex = ItemList.getSelectedIndex(countryTopKey);
            if (ItemList.getItemCount(countryTopKey) != 0) {
                if (selectedRow >= 10000) {
                    selectedRow -= 10000;
                    countryTabState = 4;
                    handleCountryAction();
                } else if (selectedRow == ItemList.getItemCount(countryTopKey)) {
                    selectedRow = ItemList.getItemCount(countryTopKey) - 1;
                    if (selectedRow == ItemList.getItemCount(countryTopKey) - 1) {
                        countryTabState = 1;
                    }
                } else if (selectedRow == -1) {
                    selectedRow = 0;
                } else if (selectedRow <= -100) {
                    selectedRow = -selectedRow - 100;
                    countryTabState = 4;
                }
            }
        }
        if (lastTab != countryTabIndex || countryTabIndex == -1) {
            if (countryTabIndex == -1) {
                countryTabIndex = 0;
            }
            // Only cached names skip the request here; the loading flag is not consulted.
            if (countryRankNames != null && countryRankNames[countryTabIndex] != null) {
                countryLoadedFlags[countryTabIndex] = false;
                refreshCountryList();
            } else {
                ItemList.clearItems(countryTopKey);
                countryLoadedFlags[countryTabIndex] = true;
                requestCountryRankList(countryTabIndex, startPage);
            }
        }
        // 处理页码输入框跳页
        String pageText = InputState.getInputText("compage");
        if (!pageText.equals("") && ScreenInfo.isNumeric(pageText) && countryRankBounds != null && countryRankBounds[countryTabIndex] != null && !pageText.equals("" + (int) countryRankBounds[countryTabIndex][1])
                && !countryLoadedFlags[countryTabIndex]) {
            int page = ScreenInfo.parseInt(pageText);
            if (page >= 1 && page <= countryRankBounds[countryTabIndex][0]) {
                ItemList.clearItems(countryTopKey);
                requestCountryRankList(countryTabIndex, page);
                countryLoadedFlags[countryTabIndex] = true;
                InputState.clearInput("compage");
            }
        }
        if (countryLoadedFlags[countryTabIndex]) {
            TipPanel.showLoading();
        }
        return -1;
    }

    /**
     * Runs the country tab's focused button. Return (0) gives 0 and every other focus -1. Previous
     * and next read the current page from countryRankBounds, so they need the sub-tab loaded, and
     * wait while a request is pending. Focus 4 or 5 opens the selected country: the player's own
     * (id equal to Role.getCounty()) resets CountryPage and shows it as pageState 6 on screen 8,
     * any other id is requested and viewed in view mode 2.
     */
    static int handleCountryAction()
    {
        int result = 0;
        if (countryTabState != 0) {
            if (countryTabState == 1) {
                if (!countryLoadedFlags[countryTabIndex]) {
                    int page = countryRankBounds[countryTabIndex][1];
                    if (page > 1) {
                        page--;
                        ItemList.clearItems(countryTopKey);
                        countryLoadedFlags[countryTabIndex] = true;
                        requestCountryRankList(countryTabIndex, page);
                        InputState.clearInput("compage");
                    }
                }
            } else if (countryTabState == 2 && countryRankBounds != null && countryRankBounds[countryTabIndex] != null) {
                InputState.openNumberInput("compage",
                        TextTable.get(115, "", (String[][]) null),
                        "" + (int) countryRankBounds[countryTabIndex][1], 0, 1, 5, 1, false);
            } else if (countryTabState == 3) {
                if (!countryLoadedFlags[countryTabIndex]) {
                    int page = countryRankBounds[countryTabIndex][1];
                    if (page != countryRankBounds[countryTabIndex][0]) {
                        page++;
                        ItemList.clearItems(countryTopKey);
                        countryLoadedFlags[countryTabIndex] = true;
                        requestCountryRankList(countryTabIndex, page);
                        InputState.clearInput("compage");
                    }
                }
            } else if (countryTabState == 4) {
                if (countryRankIds != null) {
                    // 选中本国时进入本国页面，否则查看他国信息
                    if (countryRankIds[countryTabIndex][countryRowIndex] == Role.getCounty()) {
                        CountryPage.reset();
                        pageState = 6;
                        CountryPage.init();
                        ScreenManager.setScreen(8);
                    } else {
                        CountryPage.setViewMode(2);
                        CountryPage.requestCountryInfo(countryRankIds[countryTabIndex][countryRowIndex], null, 1);
                        TipPanel.setTitle(TextTable.get(1905, "", (String[][]) null));
                        CountryPage.resetView();
                        CountryPage.openView();
                    }
                }
            } else if (countryTabState == 5 && countryRankIds != null) {
                if (countryRankIds[countryTabIndex][countryRowIndex] == Role.getCounty()) {
                    CountryPage.reset();
                    pageState = 6;
                    CountryPage.init();
                    ScreenManager.setScreen(8);
                } else {
                    CountryPage.setViewMode(2);
                    CountryPage.requestCountryInfo(countryRankIds[countryTabIndex][countryRowIndex], null, 1);
                    TipPanel.setTitle(TextTable.get(1905, "", (String[][]) null));
                    CountryPage.resetView();
                    CountryPage.openView();
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the country tab: sub-tab control, bottom buttons and page number, then either an
     * empty-state message or a header with the total and the rows through the shown sub-tab's row
     * drawer. Rows use exactly the list width, with the scroll bar drawn beside them.
     */
    static void drawCountryList()
    {
        short[] bounds = ItemList.getBounds(countryTopKey);
        TabControl.draw("TopList_CountryInfo_Horizol");
        short x = bounds[0];
        short y = bounds[1];
        short width = bounds[2];
        short height = bounds[3];
        TipPanel.drawButton(countryTabRect[0], countryTabRect[1], 40, countryTabRect[2], 2547, countryTabState == 0);
        int titleY = listRect[1] + 5 + 5;
        TipPanel.drawButton(roleTabRect[0], roleTabRect[1], 40, roleTabRect[2], 2612, countryTabState == 1);
        if (countryTabIndex >= 0 && countryRankBounds != null && countryRankBounds[countryTabIndex] != null) {
            GameDialogs.drawPageNumber(centerRect[0] + centerRect[2] / 2, centerRect[1], countryRankBounds[countryTabIndex][1], countryRankBounds[countryTabIndex][0]);
        } else {
            GameDialogs.drawPageNumber(centerRect[0] + centerRect[2] / 2, centerRect[1], 1, 1);
        }
        TipPanel.drawButton(generalTabRect[0], generalTabRect[1], 40, generalTabRect[2], 2617, countryTabState == 3);
        if (ItemList.getItemCount(countryTopKey) <= 0) {
            int tab = countryTabIndex;
            if (tab == -1) {
                tab = 0;
            }
            TipPanel.drawFrame(5, x, y, width + 20, height);
            TipPanel.drawMessage(countryLoadedFlags[tab] ? TextTable.get(53, "", (String[][]) null)
                    : TextTable.get(1903, "", (String[][]) null), x + 5,
                    y + 10, 8321219, 0, 0);
            TipPanel.drawClippedText(countryLoadedFlags[tab] ? TextTable.get(53, "", (String[][]) null)
                    : TextTable.get(1903, "", (String[][]) null), listRect[0] + 10,
                    titleY, listRect[0] + 10, titleY, width, Graphics.getFontHeight(), 13421772, 0);
        } else {
            TipPanel.drawClippedText(TextTable.get(2178, "", (String[][]) null) + countryRankTotals[countryTabIndex], listRect[0] + 50, titleY,
                    listRect[0] + 50, titleY, width, listRowGap, 13421772, 0);
            ItemList.drawScrollBar(countryTopKey, x + width, y, height);
            int[] clip = Graphics.getClip();
            Graphics.setClip(x, y, width, height);
            short scrollOffset = bounds[4];
            for (int i = 0; i < ItemList.getItemCount(countryTopKey); i++) {
                int offset = ItemList.getItemOffset(countryTopKey, i);
                TipPanel.drawFrame(5, x, y + offset - scrollOffset, width, rowHeight);
                if (countryTabIndex == 0) {
                    drawCountryCampRow(i, x, y + offset - scrollOffset, width, rowHeight);
                } else if (countryTabIndex == 1) {
                    drawCountryScoreRow(i, x, y + offset - scrollOffset, width, rowHeight);
                } else if (countryTabIndex == 2) {
                    drawCountryValueRow(i, x, y + offset - scrollOffset, width, rowHeight);
                } else if (countryTabIndex == 3) {
                    drawCountryTroopRow(i, x, y + offset - scrollOffset, width, rowHeight);
                }
                if (selectedRow == i) {
                    TipPanel.drawFrame(3, x - 3, offset + y - 3 - scrollOffset, width + 6, rowHeight + 6);
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    // Names other screens call this one by.
    public static void init() {
        open();
    }

    public static int runState() {
        return run();
    }

    public static void draw() {
        paint();
    }
}

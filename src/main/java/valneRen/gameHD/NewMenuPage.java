/*
 * Runs a full-screen command menu: twelve commands in a two-by-six grid plus a return button.
 * Every command except the first opens a popup list whose rows send the player to other game
 * pages. initMenu must run first, because it computes the panel geometry into static fields,
 * registers the grid's hit group and clears every open flag. Each frame, update sends input to the
 * first open overlay in a fixed priority (help, expedition, list menu, bulletin list, notice, tip
 * dialog, popup) and reaches the grid only when none is open; draw renders the grid and then those
 * overlays. A grid hit builds a popup through showPopupMenu, and a popup row hit goes to
 * onMenuItemSelected, which mostly records the current page as the return page and switches the
 * clock to the target page.
 */
package valneRen.gameHD;

import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.ScriptBridge;

import valneRen.ServerSession;
import valneRen.data.CityData;
import valneRen.data.GameData;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.AccountBindScreen;
import valneRen.game.ArmyMenuScreen;
import valneRen.game.BattleMenu;
import valneRen.game.BattleScreen;
import valneRen.game.ChatPanel;
import valneRen.game.CityCoordPage;
import valneRen.game.CityMapScreen;
import valneRen.game.CityPanel;
import valneRen.game.ClanCityPage;
import valneRen.game.CountryPage;
import valneRen.game.ExpeditionPanel;
import valneRen.game.GameDialogs;
import valneRen.game.GeneralPanel;
import valneRen.game.GroupPanel;
import valneRen.game.HelpScreen;
import valneRen.game.ListMenuScreen;
import valneRen.game.LoadingScreen;
import valneRen.game.LoginFlow;
import valneRen.game.MarketScene;
import valneRen.game.NoticePanel;
import valneRen.game.PlatformInfo;
import valneRen.game.Recharge;
import valneRen.game.StudyPanel;
import valneRen.game.TopListScreen;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.gameHD.comUI.TabManager;
import valneRen.gameHD.request.GeneralRequest;

public class NewMenuPage {
    /**
     * Panel bounds from GameDialogs.getPanelRect, read as x, y, width, height. initMenu sets them,
     * and popup placement and draw read them.
     */
    static short[] panelRect;
    /**
     * Inner area of the panel, 25 px in from each side horizontally. It starts below the dialog
     * title height and stops above room for the return icon plus 25 px. The command grid is
     * centred inside this area.
     */
    static short[] contentRect;
    /**
     * Horizontal gap between grid cells. It is sized so that six cells and seven gaps fill the
     * content width.
     */
    static int cellGapX;
    /**
     * Vertical gap between the two grid rows. It is sized so that two cells and three gaps fill
     * the content height.
     */
    static int cellGapY;
    /**
     * Top-left corner of the first cell. The cell in column c and row r sits at startX +
     * c*(cellWidth+cellGapX), startY + r*(cellHeight+cellGapY).
     */
    static int startX;
    static int startY;
    /**
     * Tells update which question the visible tip dialog is asking, so that a yes or no answer
     * triggers the right action. onMenuItemSelected sets it together with a hint dialog, and the
     * dialog's cancel answer clears it.
     */
    static boolean confirmRelogin;
    /**
     * Same role as confirmRelogin, but for the exit question. A yes answer enters the
     * LoadingScreen menu.
     */
    static boolean confirmExit;
    /**
     * Command highlighted by draw: 0 to 11 for grid cells, -1 for none. It is set on a command
     * hit, or from hover while the grid group is active.
     */
    static int selectedIndex;
    /**
     * While one of these first three flags is set, update and draw go to that sub-screen instead
     * of the grid. update clears the flag once the sub-screen's own update returns 0.
     */
    public static boolean helpOpen;
    public static boolean expeditionOpen;
    public static boolean listMenuOpen;
    /**
     * Routes update and draw to the bulletin list or dialog, chosen by MainHud.subState. It is
     * cleared when the notice list reports 4.
     */
    public static boolean bulletinOpen;
    /**
     * True from the end of showPopupMenu until the popup is closed by the close value, by the
     * outside check in update, by the chat row, or by initMenu.
     */
    public static boolean popupOpen;
    /**
     * Popup bounds as x, y, width, height, built by showPopupMenu and used by hidePopupMenu to
     * draw the frame.
     */
    public static short[] popupRect;
    /**
     * Selection value that update treats as closing the popup; update compares against the literal
     * 100.
     */
    public static final int POPUP_CLOSE = 100;
    /**
     * Command whose popup was opened last, from 1 to 11; initMenu sets it to -1.
     * onMenuItemSelected dispatches on this value, so the same row index means a different action
     * for each command.
     */
    public static byte currentMenu;
    /**
     * Arrow beside the popup, stored as x, y, width, height, image id, and the draw flag passed as
     * the last argument of ImageDrawer.draw.
     */
    public static short[] arrowIcon;
    /**
     * Hit-group name for the popup. Each row's sprite is named with this prefix plus the row's
     * 1-based number.
     */
    private static final String CHOOSE_MENU = "ChooseMenuSTR";
    /**
     * Text image ids for each command's popup rows, indexed by command number. The length of a row
     * sets the popup's row count, so commands 3 and 6 get six rows and the others five. Row 0 is
     * null because command 0 never opens a popup.
     */
    static short[][] subMenuTexts = { null, { 10290, 10291, 10292, 10293, 10294 }, { 10295, 10296, 10297, 10298, 10299 }, { 10300, 10301, 10302, 10303, 10304, 10693 }, { 10305, 10306, 10307, 10308, 10309 }, { 10310, 10311, 10312, 10313, 10314 }, { 10315, 10316, 10317, 10318, 10319, 10692 }, { 10320, 10321, 10322, 10323, 10324 }, { 10325, 10326, 10327, 10328, 10329 }, { 10330, 10331, 10332, 10333, 10334 }, { 10335, 10336, 10337, 10338, 10339 }, { 10340, 10342, 10343, 10341, 10344 } };

    // currentMenu is the open top-level command, i the chosen popup row
    public static int onMenuItemSelected(int i) {
        // Only currentMenu values 1 to 11 have branches. Any other value, including the -1 left by
        // initMenu, does nothing. The method returns -1 in every case.
        if (currentMenu != 0) {
            if (currentMenu == 1) {
                // Shop rows: each records the current page as the return page, switches to page
                // 77, initialises the shop and then selects tab i+2. Row 0 gives tab 2 and row 4
                // gives tab 6.
                if (i == 0) {
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(77);
                    ShopPage.init();
                    ShopPage.switchTab(2);
                } else if (i == 1) {
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(77);
                    ShopPage.init();
                    ShopPage.switchTab(3);
                } else if (i == 2) {
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(77);
                    ShopPage.init();
                    ShopPage.switchTab(4);
                } else if (i == 3) {
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(77);
                    ShopPage.init();
                    ShopPage.switchTab(5);
                } else if (i == 4) {
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(77);
                    ShopPage.init();
                    ShopPage.switchTab(6);
                }
            } else if (currentMenu == 2) {
                if (i == 0) {
                    // Role rows 0 to 3 reset RoleManager to index 0 and initialise it before
                    // opening page 75. Rows 1 to 3 then pick a label, load that view and set
                    // isMainMenu. Input state is reset after the switch.
                    RoleManager.setInitIdx(0);
                    RoleManager.init();
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(75);
                    InputState.resetInput();
                } else if (i == 1) {
                    RoleManager.setInitIdx(0);
                    RoleManager.init();
                    RoleManager.setLableIdx(3);
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(75);
                    RoleManager.initAchieveMain();
                    RoleManager.isMainMenu = true;
                    InputState.resetInput();
                } else if (i == 2) {
                    RoleManager.setInitIdx(0);
                    RoleManager.init();
                    RoleManager.setLableIdx(4);
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(75);
                    RoleManager.initCountryMenu();
                    RoleManager.isMainMenu = true;
                    InputState.resetInput();
                } else if (i == 3) {
                    RoleManager.setInitIdx(0);
                    RoleManager.init();
                    RoleManager.setLableIdx(2);
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(75);
                    RoleManager.initRoleState();
                    RoleManager.isMainMenu = true;
                    InputState.resetInput();
                } else if (i == 4) {
                    // Row 4 leaves RoleManager alone and opens the ranking screen on page 34.
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(34);
                    TopListScreen.open();
                }
            } else if (currentMenu == 3) {
                if (i == 0) {
                    // Row 0 leaves page switching to GeneralManagerScreen.openScreen; only the
                    // return page is set here.
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    GeneralManagerScreen.openScreen();
                } else if (i == 1) {
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    // Rows 1 and 2 share page 12 and differ only in the StudyPanel tab, 3 or 4.
                    // The panel state is reset before the tab is set.
                    StudyPanel.resetState2();
                    valneRen.Clock.setPage(12);
                    StudyPanel.setTab(3);
                } else if (i == 2) {
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    StudyPanel.resetState2();
                    valneRen.Clock.setPage(12);
                    StudyPanel.setTab(4);
                } else if (i == 3) {
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(32);
                    // Row 3 lets ArmyMenuScreen.enter set itself up after the switch to page 32.
                    ArmyMenuScreen.enter();
                } else if (i == 4) {
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(24);
                    // BattleScreen menu 1 with state request 0. Command 4 row 3 uses menu 0, and
                    // command 10 row 0 uses menu 4 without a state request.
                    BattleScreen.reset();
                    BattleScreen.selectMenu(1);
                    BattleScreen.requestState(0);
                } else if (i == 5) {
                    // Row 5 requests employment info for the first cached entry id on page 12.
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(12);
                    StudyPanel.resetState2();
                    StudyPanel.requestEmployInfo(ScriptPageCache.getEntryId(0));
                }
            } else if (currentMenu == 4) {
                if (i == 0) {
                    // Picks the fief: it starts from the first cache entry's key and switches to
                    // the key of the map's own entry when the map id is non-negative and found in
                    // the cache. For example, a map id of -1 keeps entry 0, and a map id found at
                    // index 3 uses entry 3's key.
                    long mapId = CityMapScreen.getMapId();
                    long fiefId = ScriptPageCache.getEntryKey(0);
                    if (mapId >= 0L) {
                        int index = ScriptPageCache.indexOfId(mapId);
                        if (index >= 0) {
                            fiefId = ScriptPageCache.getEntryKey(index);
                        }
                    }
                    int cityType = CityData.getCityType(fiefId);
                    // City type 0 opens the city panel on page 10. Type 1 requests the city info
                    // and only shows a waiting tip while staying on this page. Any other type does
                    // nothing.
                    if (cityType == 0) {
                        CityPanel.setSelectedCity(fiefId);
                        CityPanel.open();
                        valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                        valneRen.Clock.setPage(10);
                    } else if (cityType == 1) {
                        CityPanel.setHoverIndex(0);
                        CityPanel.requestCityInfo(0, fiefId, null);
                        TipPanel.showSimpleTip(TextTable.getText(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", (String[][]) null));
                    }
                } else if (i == 1) {
                    // Row 1 passes the map id straight to StudyPanel, without the cache lookup
                    // that row 0 does, then opens page 12.
                    StudyPanel.setFief(CityMapScreen.getMapId());
                    StudyPanel.resetState2();
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(12);
                } else if (i == 2) {
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(12);
                    // Row 2 opens the depot on page 12.
                    DepotManager.openDepot();
                } else if (i == 3) {
                    BattleScreen.reset();
                    BattleScreen.selectMenu(0);
                    BattleScreen.requestState(0);
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(24);
                } else if (i == 4) {
                    // Row 4 stays on this page. expeditionOpen sends update and draw to the
                    // expedition flow until that flow returns 0.
                    expeditionOpen = true;
                    ExpeditionPanel.resetFlow();
                }
            } else if (currentMenu == 5) {
                if (i == 0) {
                    // Market rows 0 and 1 pick market 0 or 1 before switching to page 26.
                    MarketScene.enter();
                    MarketScene.showMarket(0);
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(26);
                } else if (i == 1) {
                    MarketScene.enter();
                    MarketScene.showMarket(1);
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(26);
                } else if (i == 2) {
                    // Where rows 2 and 4 go depends on the last base page. Page 9 passes an action
                    // to the city map (14 for row 2, 30 for row 4). Page 6 goes through the
                    // coordinate page, unless its actionDelay is 6, the value command 6 row 4 sets
                    // when it enters that map. Any other case falls back to the city map.
                    if (valneRen.Clock.lastBasePage == 9) {
                        valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                        valneRen.Clock.setPageOption(9, false);
                        CityMapScreen.handleAction(14);
                    } else if (valneRen.Clock.lastBasePage == 6 && CityCoordPage.actionDelay != 6) {
                        valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                        valneRen.Clock.setPageOption(6, false);
                        // Setting actionDelay to 4 before choosing the coordinate page's index
                        // keeps it away from 6, so the next visit can take this branch again.
                        CityCoordPage.actionDelay = 4;
                        Recharge.init();
                        CityCoordPage.setPageIndex(24);
                        GeneralPanel.openInfoPanel();
                    } else {
                        valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                        valneRen.Clock.setPageOption(9, false);
                        CityMapScreen.handleAction(14);
                    }
                } else if (i == 3) {
                    // lastBasePage is saved and written back after the general-list request, so
                    // any change the calls in between make to it is undone.
                    int savedBasePage = valneRen.Clock.lastBasePage;
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    GeneralManagerPanel.init();
                    // The command row count from GeneralManagerPanel becomes the second argument
                    // of the famous-list request. A waiting notice is shown while the request
                    // runs.
                    int lastCommand = GeneralManagerPanel.getCommandCountRow();
                    NoticePanel.showNotice(TextTable.getText(2287, "di_\u8bf7\u6c42\u540d\u5c06\u5217\u8868", (String[][]) null));
                    GeneralRequest.requestFamousListByCountry(1, lastCommand);
                    valneRen.Clock.lastBasePage = savedBasePage;
                } else if (i == 4) {
                    if (valneRen.Clock.lastBasePage == 9) {
                        valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                        valneRen.Clock.setPageOption(9, false);
                        CityMapScreen.handleAction(30);
                    } else if (valneRen.Clock.lastBasePage == 6 && CityCoordPage.actionDelay != 6) {
                        valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                        valneRen.Clock.setPageOption(6, false);
                        CityCoordPage.actionDelay = 4;
                        Recharge.init();
                        CityCoordPage.setPageIndex(32);
                    } else {
                        valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                        valneRen.Clock.setPage(9);
                        // Unlike row 2's fallback, this one calls setPage(9) rather than
                        // setPageOption(9, false).
                        CityMapScreen.handleAction(30);
                    }
                }
            } else if (currentMenu == 6) {
                if (i == 0) {
                    // City id: ExpeditionPanel.currentTime() by default, replaced by the map id
                    // when the current page is 9. A result of -1 falls back to the first cached
                    // entry id, which is also stored as the study fief.
                    long cityId = ExpeditionPanel.currentTime();
                    if (valneRen.Clock.getPage() == 9) {
                        cityId = CityMapScreen.getMapId();
                    }
                    if (cityId == -1L) {
                        cityId = ScriptPageCache.getEntryId(0);
                        StudyPanel.setFief(cityId);
                    }
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    ExpeditionPanel.openExpedition(cityId);
                    valneRen.Clock.setPage(15);
                } else if (i == 1) {
                    // GroupPanel.enter handles its own page; only the return page is set here,
                    // after the panel is marked inactive.
                    GroupPanel.active = false;
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    GroupPanel.enter(4);
                } else if (i == 2) {
                    // Rows 2 and 3 both open BattleMenu on page 60. They differ in the first
                    // startBattle argument and the follow-up call: row 2 sets open mode 2 and
                    // restores the default action, row 3 begins the attack phase.
                    BattleMenu.startBattle(1, 0);
                    BattleMenu.setOpenMode(2);
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(60);
                    BattleMenu.action = BattleMenu.defaultAction;
                } else if (i == 3) {
                    BattleMenu.startBattle(2, 0);
                    BattleMenu.beginAttackPhase();
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(60);
                } else if (i == 4) {
                    // Row 4 enters the coordinate map at the current position and sets actionDelay
                    // to 6, which command 5 rows 2 and 4 check. The return page is the last base
                    // page, not the current one.
                    CityCoordPage.enterMap(GameData.getCurrentPosition());
                    CityCoordPage.actionDelay = 6;
                    valneRen.Clock.setReturnPage(valneRen.Clock.lastBasePage);
                    valneRen.Clock.setPageOption(6, false);
                } else if (i == 5) {
                    // Row 5 sends the arena request and shows a waiting notice without switching
                    // page.
                    ArenaPanel.sendArenaMainMsg();
                    NoticePanel.showNotice(TextTable.getText(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", (String[][]) null));
                }
            } else if (currentMenu == 7) {
                if (i == 0) {
                    // Every country row initialises the country page and opens page 8. Rows 1 to 4
                    // also select the matching "country" tab, and row 0 keeps the default tab.
                    CountryPage.initCountryPage();
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(8);
                } else if (i == 1) {
                    CountryPage.initCountryPage();
                    TabControl.selectItem("country", 1);
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(8);
                } else if (i == 2) {
                    CountryPage.initCountryPage();
                    TabControl.selectItem("country", 2);
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(8);
                } else if (i == 3) {
                    CountryPage.initCountryPage();
                    TabControl.selectItem("country", 3);
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(8);
                } else if (i == 4) {
                    CountryPage.initCountryPage();
                    TabControl.selectItem("country", 4);
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(8);
                }
            } else if (currentMenu == 8) {
                if (i == 0) {
                    // Clan rows 0 to 3 show clan menus 0, 2, 3 and 4 on page 20. Each one clears
                    // active and guildFlag after initialising the panels.
                    ClanCityPage.initPanels();
                    ClanCityPage.showMenu(0);
                    ClanCityPage.active = false;
                    ClanCityPage.guildFlag = false;
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(20);
                } else if (i == 1) {
                    ClanCityPage.initPanels();
                    ClanCityPage.showMenu(2);
                    ClanCityPage.active = false;
                    ClanCityPage.guildFlag = false;
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(20);
                } else if (i == 2) {
                    ClanCityPage.initPanels();
                    ClanCityPage.showMenu(3);
                    ClanCityPage.active = false;
                    ClanCityPage.guildFlag = false;
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(20);
                } else if (i == 3) {
                    ClanCityPage.initPanels();
                    ClanCityPage.showMenu(4);
                    ClanCityPage.active = false;
                    ClanCityPage.guildFlag = false;
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(20);
                } else if (i == 4) {
                    // Row 4 closes the popup before opening chat panel 0 on page 30.
                    popupOpen = false;
                    ChatPanel.openPanel(0);
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(30);
                }
            } else if (currentMenu == 9) {
                if (i == 0) {
                    // Same city lookup as command 6 row 0, but the only use of the result is to
                    // store the first cached entry id as the fief when nothing is found.
                    // HdGameState.open(true) takes over from there without a return page.
                    long cityId = ExpeditionPanel.currentTime();
                    if (valneRen.Clock.getPage() == 9) {
                        cityId = CityMapScreen.getMapId();
                    }
                    if (cityId == -1L) {
                        StudyPanel.setFief(ScriptPageCache.getEntryId(0));
                    }
                    HdGameState.open(true);
                } else if (i == 1) {
                    // Row 1 opens the activity module on page 81. Task rows 2 to 4 open the task
                    // list on page 80 and select tab 0 (the default), 1 or 2 of "labletasmain".
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(81);
                    ActivityModule.open();
                } else if (i == 2) {
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    TaskListPage.open();
                    valneRen.Clock.setPage(80);
                } else if (i == 3) {
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    TaskListPage.open();
                    TabManager.setSelectedIndex("labletasmain", 1);
                    valneRen.Clock.setPage(80);
                } else if (i == 4) {
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    TaskListPage.open();
                    TabManager.setSelectedIndex("labletasmain", 2);
                    valneRen.Clock.setPage(80);
                }
            } else if (currentMenu == 10) {
                if (i == 0) {
                    // Row 0 opens BattleScreen menu 4 on page 24 without requesting a state.
                    valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
                    valneRen.Clock.setPage(24);
                    BattleScreen.reset();
                    BattleScreen.selectMenu(4);
                } else if (i == 1) {
                    // listMenuOpen keeps the list menu above this page until its update returns 0.
                    listMenuOpen = true;
                    ListMenuScreen.enter();
                } else if (i == 2) {
                    // Row 2 requests bulletin page 0 and puts MainHud into subMode 1, subState 12.
                    // That is the list state handled by the bulletin branch of update.
                    NoticePanel.showNotice(TextTable.getText(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", (String[][]) null));
                    LoginFlow.requestBulletinPage(0);
                    MainHud.subMode = 1;
                    MainHud.subState = 12;
                } else if (i == 3) {
                    // only some channels have an external page; the others get a "not open yet" notice
                    if (PlatformInfo.getChannel().startsWith("dangle") || PlatformInfo.getSubChannel().startsWith("tongbuzhushouIOS") || PlatformInfo.getSubChannel().startsWith("TT105") || PlatformInfo.getChannelCode().equals("0000780000") || PlatformInfo.getChannel().startsWith("XUCZB") || PlatformInfo.getSubChannel().startsWith("appstoreUCZBIOS") || (PlatformInfo.getChannel().startsWith("g139") && (!PlatformInfo.getChannelCode().startsWith("0160000400") && !PlatformInfo.getChannelCode().equals("0170190001"))) || PlatformInfo.getChannelCode().equals("0001490000") || (PlatformInfo.getChannel().startsWith("gamebox") && (!PlatformInfo.getChannelCode().endsWith("0000500600") && !PlatformInfo.getChannelCode().startsWith("000164") && !PlatformInfo.getSubChannel().startsWith("msdk"))) || PlatformInfo.getChannel().startsWith("anzhi")) {
                        ScreenInfo.openUrl(PlatformInfo.getLinkUrl());
                    } else {
                        NoticePanel.showWithMode(TextTable.getText(2602, "di_\u6682\u672a\u5f00\u653e", (String[][]) null), 1);
                    }
                } else if (i == 4) {
                    // Row 4 checks a second channel list and opens the alternative link for a
                    // match. One further channel prefix calls ScriptBridge.onPause instead, and
                    // every other channel gets the same not-open notice in mode 1.
                    if (PlatformInfo.getChannelCode().equals("0000780000") || PlatformInfo.getChannel().startsWith("Nine1") || PlatformInfo.getChannel().startsWith("txdt") || (PlatformInfo.getChannel().startsWith("g139") && (!PlatformInfo.getChannelCode().startsWith("0160000400") && !PlatformInfo.getSubChannel().startsWith("inhouse"))) || PlatformInfo.getChannelCode().equals("0001490000") || (PlatformInfo.getChannel().startsWith("gamebox") && (!PlatformInfo.getSubChannel().equals("TT105") && !PlatformInfo.getSubChannel().startsWith("inhouse") && !PlatformInfo.getChannelCode().endsWith("0000500600") && !PlatformInfo.getChannelCode().startsWith("000164") && !PlatformInfo.getSubChannel().startsWith("msdk")))) {
                        ScreenInfo.openUrl(PlatformInfo.getAltLinkUrl());
                    } else if (PlatformInfo.getChannel().startsWith("nine1IOS")) {
                        ScriptBridge.onPause();
                    } else {
                        NoticePanel.showWithMode(TextTable.getText(2602, "di_\u6682\u672a\u5f00\u653e", (String[][]) null), 1);
                    }
                }
            } else if (currentMenu == 11) {
                if (i == 0) {
                    // Help rows stay on this page through helpOpen. Row 0 uses help mode 13 and
                    // resets the account-bind display; row 1 resets the help page and uses mode 1.
                    HelpScreen.init();
                    HelpScreen.mode = 13;
                    AccountBindScreen.resetDisplayState();
                    helpOpen = true;
                } else if (i == 3) {
                    // Rows 3 and 4 open a mode-0 hint dialog and set the flag that update uses to
                    // act on its answer. Row 2 shows the version text in mode 1 with no flag, so
                    // update simply closes it on any result.
                    TipPanel.showHintDialog(TextTable.getText(1755, "di_\u63d0\u793a\u8fd4\u56de\u91cd\u767b\u5f55", (String[][]) null), 0);
                    confirmRelogin = true;
                } else if (i == 1) {
                    HelpScreen.init();
                    HelpScreen.resetPage();
                    HelpScreen.mode = 1;
                    helpOpen = true;
                } else if (i == 2) {
                    TipPanel.showHintDialog(TextTable.getText(2606, "di_\u5f53\u524d\u7248\u672c\u4e3a", (String[][]) null) + ServerSession.getClientVersionText(), 1);
                } else if (i == 4) {
                    TipPanel.showHintDialog(TextTable.getText(1953, "di_\u63d0\u793a\u9000\u51fa\u6e38\u620f", (String[][]) null), 0);
                    confirmExit = true;
                }
            }
        }
        // The result is always -1; callers learn nothing from it.
        return -1;
    }

    /**
     * Must run before update, draw or showPopupMenu, which all read the geometry computed here.
     * Cell size comes from image 10174, the unselected cell frame that draw paints.
     */
    public static void initMenu() {
        panelRect = GameDialogs.getPanelRect();
        contentRect = new short[] { (short) (panelRect[0] + 25), (short) (panelRect[1] + GameDialogs.titleY), (short) (panelRect[2] - 50), (short) (panelRect[3] - GameDialogs.titleY - (TipPanel.getIconHeight(17) + 15 + 10)) };
        int cellWidth = ImageDrawer.getWidth(10174, 0);
        int cellHeight = ImageDrawer.getHeight(10174, 0);
        // Example: a content width of 700 with cells 100 wide gives a gap of (700-600)/7 = 14.
        // startX is then the content x plus (700-70-600)/2 = 15, centring six cells and five gaps.
        cellGapX = (contentRect[2] - cellWidth * 6) / 7;
        startX = contentRect[0] + (contentRect[2] - cellGapX * 5 - cellWidth * 6) / 2;
        // Example: a content height of 300 with cells 100 high gives a gap of (300-200)/3 = 33.
        // startY is then the content y plus (300-33-200)/2 = 33.
        cellGapY = (contentRect[3] - cellHeight * 2) / 3;
        startY = contentRect[1] + (contentRect[3] - cellGapY - cellHeight * 2) / 2;
        // Sprite names in grid order. An array index equals the command number used by update,
        // draw and subMenuTexts.
        String[] icons = new String[] { "firstcmd_vip", "firstcmd_shangcheng", "firstcmd_junzhu", "firstcmd_junshi", "firstcmd_newzheng", "firstcmd_shichang", "firstcmd_zhangchang", "firstcmd_guojia", "firstcmd_shijiao", "firstcmd_renwu", "firstcmd_xitong", "firstcmd_fuwu" };
        // The command table and sprite cache are reset before rebuilding, so reopening the menu
        // starts from fresh entries.
        CommandGroupTable.reset();
        SpriteCache.clearAll();
        CommandGroupTable.addGroup("NewMenu_First_Cmd");
        // two rows of six commands
        for (int idx = 0; idx < icons.length; ++idx) {
            SpriteCache.addEntry(icons[idx], cellWidth, cellHeight);
            // Column idx%6 and row idx/6; for example, idx 7 lands in column 1 of the second row.
            CommandGroupTable.addItem("NewMenu_First_Cmd", icons[idx], startX + idx % 6 * (cellGapX + cellWidth), startY + idx / 6 * (cellGapY + cellHeight));
        }
        // The return button becomes command 12. It sits 25 px in from the panel's right edge and
        // 15 px up from its bottom, and update returns 0 when it is hit.
        SpriteCache.addWithOffsets("firstcmd_return", 17, 2547, 2547);
        CommandGroupTable.addItem("NewMenu_First_Cmd", "firstcmd_return", panelRect[0] + panelRect[2] - TipPanel.getIconWidth(17) - 25, panelRect[1] + panelRect[3] - 15 - TipPanel.getIconHeight(17));
        // Clears tip, notice, popup, confirmation and sub-screen state, so the menu opens on the
        // bare grid with nothing highlighted.
        TipPanel.resetTip();
        TipPanel.setTipActiveFlag(false);
        NoticePanel.setOpen(false);
        popupOpen = false;
        currentMenu = -1;
        confirmRelogin = false;
        confirmExit = false;
        selectedIndex = -1;
        helpOpen = false;
        bulletinOpen = false;
        expeditionOpen = false;
        listMenuOpen = false;
    }

    /**
     * currentMenu is set first, because onMenuItemSelected reads it to decide what each row means.
     * The popup is the text width plus 20 px on each side, and n*(15+textHeight)+35 high; five
     * rows with text 20 high give 210.
     */
    public static void showPopupMenu(byte menuId, short[] itemTextIds) {
        currentMenu = menuId;
        int cellWidth = ImageDrawer.getWidth(10174, 0);
        int cellHeight = ImageDrawer.getHeight(10174, 0);
        int textWidth = TipPanel.getIconWidth(23);
        int textHeight = TipPanel.getIconHeight(23);
        popupRect = new short[4];
        popupRect[2] = (short) (20 + textWidth + 20);
        popupRect[3] = (short) (itemTextIds.length * (15 + textHeight) + 15 + 20);
        // Arrow image 10201. Its size is read now so that the position math below can centre it.
        arrowIcon = new short[6];
        arrowIcon[4] = 10201;
        arrowIcon[2] = (short) ImageDrawer.getWidth(arrowIcon[4], 0);
        arrowIcon[3] = (short) ImageDrawer.getHeight(arrowIcon[4], 0);
        // the popup opens right of the command for the first five columns, left of it for the last
        if (menuId % 6 < 5) {
            // Example: with startX 15, cells 100 wide and a gap of 14, command 2 (column 2) puts
            // the popup at 15+114*3 = 357, the left edge of the next cell. The arrow starts
            // (14+arrowWidth)/2 left of that, centring it in the gap between command and popup.
            popupRect[0] = (short) (startX + (cellWidth + cellGapX) * (1 + menuId % 6));
            arrowIcon[0] = (short) (popupRect[0] - (cellGapX + arrowIcon[2]) / 2);
            arrowIcon[5] = 2;
            // Top-row commands (0 to 5) hang the popup from just below the panel frame top.
            // Second-row popups end 10 px above the panel bottom. The arrow is centred vertically
            // on its command's row either way.
            if (menuId < 6) {
                popupRect[1] = (short) (panelRect[1] + TipPanel.getFrameIconHeight(0));
                arrowIcon[1] = (short) (startY + (cellHeight - arrowIcon[3]) / 2);
            } else {
                popupRect[1] = (short) (panelRect[1] + panelRect[3] - popupRect[3] - 10);
                arrowIcon[1] = (short) (startY + cellHeight + cellGapY + (cellHeight - arrowIcon[3]) / 2);
            }
        } else {
            // For column 5, the popup's right edge ends one gap left of the command cell. With the
            // numbers above and a width of 200, the cell's left edge is 585, the popup x is
            // 585-14-200 = 371, and the arrow is centred in the 14 px gap starting at 571.
            popupRect[0] = (short) (startX + (cellWidth + cellGapX) * (menuId % 6) - cellGapX - popupRect[2]);
            arrowIcon[0] = (short) (popupRect[0] + popupRect[2] + (cellGapX - arrowIcon[2]) / 2);
            arrowIcon[5] = 0;
            if (menuId < 6) {
                popupRect[1] = (short) (panelRect[1] + TipPanel.getFrameIconHeight(0));
                arrowIcon[1] = (short) (startY + (cellHeight - arrowIcon[3]) / 2);
            } else {
                popupRect[1] = (short) (panelRect[1] + panelRect[3] - popupRect[3] - 10);
                arrowIcon[1] = (short) (startY + cellHeight + cellGapY + (cellHeight - arrowIcon[3]) / 2);
            }
        }
        // The previous popup group and its row sprites are removed before rebuilding, so opening
        // another command replaces the list.
        CommandGroupTable.removeGroup(CHOOSE_MENU, true);
        for (int idx = 1; idx <= itemTextIds.length; ++idx) {
            SpriteCache.remove("ChooseMenuSTR" + idx);
        }
        // The arrow is raised 10 px after either placement.
        arrowIcon[1] = (short) (arrowIcon[1] - 10);
        // Rows are built only when addGroup returns 0. Row idx takes image itemTextIds[idx-1] and
        // sits at popupRect[1]+25+(idx-1)*(15+textHeight); with text 20 high the third row is at
        // +95.
        if (CommandGroupTable.addGroup("ChooseMenuSTR") == 0) {
            for (int idx = 1; idx <= itemTextIds.length; ++idx) {
                if (idx == 0) {
                    SpriteCache.addWithOffsets("ChooseMenuSTR0", 23, 10345, 10345);
                    CommandGroupTable.addItem("ChooseMenuSTR", "ChooseMenuSTR0", popupRect[0] + 20, popupRect[1] - 10 + popupRect[3] - 15 - textHeight);
                } else {
                    SpriteCache.addWithOffsets("ChooseMenuSTR" + idx, 23, itemTextIds[idx - 1], itemTextIds[idx - 1]);
                    CommandGroupTable.addItem("ChooseMenuSTR", "ChooseMenuSTR" + idx, popupRect[0] + 20, popupRect[1] + 10 + 15 + (idx - 1) * (15 + textHeight));
                }
            }
        }
        // Set last, so update routes input to the popup only once its group is built.
        popupOpen = true;
    }

    /**
     * Handles one frame of input. Branch order is the priority: the first open overlay takes the
     * frame, and the grid is hit-tested only when none is open. Returns 0 when the return button
     * is hit or TipPanel.checkTipDismiss returns 0, and -1 otherwise.
     */
    public static int update() {
        int result;
        // open sub-screens and dialogs take the input before the command grid
        if (helpOpen) {
            if (HelpScreen.update() == 0) {
                helpOpen = false;
            }
            result = -1;
        } else if (expeditionOpen) {
            if (ExpeditionPanel.updateFlow() == 0) {
                expeditionOpen = false;
            }
            result = -1;
        } else if (listMenuOpen) {
            if (ListMenuScreen.update() == 0) {
                listMenuOpen = false;
            }
            result = -1;
        } else if (bulletinOpen) {
            // Bulletin state 12 is the list, and state 13 is the dialog showing one bulletin.
            if (MainHud.subState == 12) {
                int touch = MainHud.handleNoticeList();
                // A result of 0 opens the chosen row and 4 closes the list. Other results keep it
                // as it is.
                if (touch == 0) {
                    // The selected bulletin row maps to a flat item index as (currentPage - 1) *
                    // rowsPerPage + selectedRow; for example page 2 with 5 rows per page and row 1
                    // gives index 6.
                    int keyIndex = AccountBindScreen.indexOf2(LoginFlow.itemKeys, LoginFlow.itemKeys[(MainHud.currentPage - 1) * MainHud.rowsPerPage + MainHud.selectedRow]);
                    // When the key has no cached text, the bulletin is requested and a waiting
                    // dialog is shown; otherwise the cached text is shown. Both paths move to
                    // state 13.
                    if (LoginFlow.itemValues[keyIndex] == null) {
                        LoginFlow.openBulletin(LoginFlow.itemKeys[(MainHud.currentPage - 1) * MainHud.rowsPerPage + MainHud.selectedRow]);
                        MainHud.subState = 13;
                        GameDialogs.showDialog(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), (short) 8289, null, 0);
                    } else {
                        GameDialogs.showDialog(LoginFlow.itemValues[keyIndex], (short) 8289, null, 0);
                        MainHud.subState = 13;
                    }
                } else if (touch == 4) {
                    MainHud.subState = 0;
                    bulletinOpen = false;
                }
            } else if (MainHud.subState == 13) {
                // Back to the list once the dialog's update returns 0.
                if (GameDialogs.updateIllu() == 0) {
                    MainHud.subState = 12;
                }
            }
            result = -1;
        } else if (NoticePanel.isShowing()) {
            // Any non-negative result closes the notice.
            if (NoticePanel.handleResult() >= 0) {
                NoticePanel.setOpen(false);
            }
            result = -1;
        } else if (TipPanel.isTipVisible()) {
            // Relogin answer 0 clears the server lists and login page, blanks the pending text,
            // resets the clock's game, sets HdGameState.needLoad and resets the city map. Answer 1
            // cancels. Any other result keeps the dialog waiting.
            if (confirmRelogin) {
                int choice = TipPanel.updateTimeout();
                if (choice == 0) {
                    TipPanel.showSimpleTip(TextTable.getText(2291, "di_\u91cd\u5f55\u6e38\u620f", (String[][]) null));
                    AccountBindScreen.clearServerLists();
                    LoginFlow.destroyPage();
                    LoginFlow.setPendingText("");
                    valneRen.Clock.resetGame();
                    HdGameState.needLoad = true;
                    CityMapScreen.reset();
                    TipPanel.setTipActiveFlag(false);
                } else if (choice == 1) {
                    confirmRelogin = false;
                    TipPanel.setTipActiveFlag(false);
                }
            } else if (confirmExit) {
                int choice = TipPanel.updateTimeout();
                // Exit answer 0 enters the LoadingScreen menu, and answer 1 cancels.
                if (choice == 0) {
                    TipPanel.setTipActiveFlag(false);
                    LoadingScreen.enterMenu();
                } else if (choice == 1) {
                    confirmExit = false;
                    TipPanel.setTipActiveFlag(false);
                }
            } else if (TipPanel.updateTimeout() >= 0) {
                TipPanel.setTipActiveFlag(false);
            }
            result = -1;
        } else if (popupOpen) {
            // The close value shuts the popup. Any other non-negative row goes to
            // onMenuItemSelected, and the popup stays open unless the chosen action closes it.
            int selection = getPopupSelection();
            if (selection == 100) {
                popupOpen = false;
                selectedIndex = -1;
            } else if (selection >= 0) {
                onMenuItemSelected(selection);
            }
            // The popup also closes when TipPanel.isPointInPopup reports a hit for the full-screen
            // rectangle. This check runs after any selection made in the same frame.
            if (TipPanel.isPointInPopup(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight())) {
                popupOpen = false;
                selectedIndex = -1;
            }
            result = -1;
        } else if (TipPanel.checkTipDismiss() == 0) {
            result = 0;
        } else {
            // Command 0 requests VIP info without a popup, command 12 returns 0 at once, and
            // commands 1 to 11 open their popup and become the highlighted cell.
            int command = CommandGroupTable.hitTest("NewMenu_First_Cmd");
            if (command >= 0) {
                if (command == 0) {
                    VipPanel.requestVipInfo(1);
                    InputState.resetInput();
                } else {
                    if (command == 12) {
                        return 0;
                    }
                    CommandGroupTable.removeGroup(CHOOSE_MENU, true);
                    // On Windows Phone, command 11 gets only the first four rows of its
                    // subMenuTexts row, dropping the last entry.
                    if (command == 11 && LoginFlow.isWindowsPhone()) {
                        showPopupMenu((byte) command, new short[] { 10340, 10342, 10343, 10341 });
                    } else {
                        showPopupMenu((byte) command, subMenuTexts[command]);
                    }
                    selectedIndex = command;
                }
            } else {
                // With no hit, the highlight follows the table's selection only while the grid
                // group is active; otherwise it clears to -1.
                selectedIndex = CommandGroupTable.getSelectedIndex();
                String group = CommandGroupTable.getActiveGroup();
                if (group == null || !group.equals("NewMenu_First_Cmd")) {
                    selectedIndex = -1;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the frame and content overlay, then paints each cell by hand over the registered
     * group. Top-row cell c uses index c and bottom-row cell c uses index c+6 in iconIds, labelIds
     * and selectedIndex.
     */
    public static void draw() {
        TipPanel.drawPageFrame(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 10188);
        GameDialogs.drawOverlay(contentRect[0], contentRect[1], contentRect[2], contentRect[3]);
        CommandGroupTable.drawGroup("NewMenu_First_Cmd");
        short[] iconIds = { 8586, 8604, 8599, 8590, 8611, 8592, 8615, 8625, 8621, 8594, 8596, 10173 };
        short[] labelIds = { 10176, 10177, 10178, 10179, 10180, 10181, 10351, 10183, 10184, 10185, 10187, 10186 };
        int cellWidth = ImageDrawer.getWidth(10174, 0);
        int cellHeight = ImageDrawer.getHeight(10174, 0);
        int iconHeight = ImageDrawer.getHeight(iconIds[0], 0);
        // inset centres image 10173 horizontally in a cell; widths of 100 and 80 give 10. The
        // label gap splits what is left of the cell height below the inset icon between label and
        // border, and the label is then raised 10 px.
        int inset = (ImageDrawer.getWidth(10174, 0) - ImageDrawer.getWidth(10173, 0)) / 2;
        int labelGap = (ImageDrawer.getHeight(10174, 0) - iconHeight - inset - ImageDrawer.getHeight(labelIds[0], 0)) / 2;
        for (int col = 0; col < 6; ++col) {
            // The selected cell uses image 10175, centred over the cell, in place of the 10174
            // frame drawn at the cell's left edge.
            if (selectedIndex == col) {
                ImageDrawer.draw(10175, startX + col * cellWidth + cellGapX * col + (cellWidth - ImageDrawer.getWidth(10175, 0)) / 2, startY, 0);
            } else {
                ImageDrawer.draw(10174, startX + col * cellWidth + cellGapX * col, startY, 0);
            }
            ImageDrawer.draw(iconIds[col], startX + col * cellWidth + cellGapX * col + inset, startY + inset + 0, 0);
            ImageDrawer.draw(labelIds[col], startX + col * cellWidth + cellGapX * col + (cellWidth - ImageDrawer.getWidth(labelIds[col], 0)) / 2, startY + inset + iconHeight + labelGap + 0 - 10, 0);
            if (selectedIndex == col + 6) {
                ImageDrawer.draw(10175, startX + col * cellWidth + cellGapX * col + (cellWidth - ImageDrawer.getWidth(10175, 0)) / 2, startY + cellGapY + cellHeight, 0);
            } else {
                ImageDrawer.draw(10174, startX + col * cellWidth + cellGapX * col, startY + cellGapY + cellHeight, 0);
            }
            ImageDrawer.draw(iconIds[col + 6], startX + col * cellWidth + cellGapX * col + inset, startY + cellGapY + cellHeight + inset + 0, 0);
            ImageDrawer.draw(labelIds[col + 6], startX + col * cellWidth + cellGapX * col + (cellWidth - ImageDrawer.getWidth(labelIds[col + 6], 0)) / 2, startY + cellGapY + cellHeight + inset + iconHeight + labelGap + 0 - 10, 0);
        }
        // Overlays are drawn after the grid so they cover it. The tip panel comes last and lies on
        // top of everything.
        if (helpOpen) {
            HelpScreen.draw();
        }
        if (expeditionOpen) {
            ExpeditionPanel.drawFlow();
        }
        if (listMenuOpen) {
            ListMenuScreen.render();
        }
        if (popupOpen) {
            // hidePopupMenu paints the popup frame, arrow and rows.
            hidePopupMenu();
        }
        if (bulletinOpen) {
            if (MainHud.subState == 12) {
                MainHud.drawNoticeList();
            } else if (MainHud.subState == 13) {
                // State 13 draws the bulletin dialog in place of the list.
                GameDialogs.drawIllu();
            }
        }
        if (NoticePanel.isShowing()) {
            NoticePanel.drawScreen();
        }
        if (TipPanel.tipVisible) {
            TipPanel.drawTipPanel();
        }
    }

    /**
     * Popup row hit index, with every negative hit folded to -1.
     */
    public static int getPopupSelection() {
        int hit = CommandGroupTable.hitTest("ChooseMenuSTR");
        return hit < 0 ? -1 : hit;
    }

    public static void hidePopupMenu() {
        // Draws the frame from popupRect, then the arrow using arrowIcon's stored flag, then the
        // row group on top.
        TipPanel.drawPopupFrame(0, popupRect[0], popupRect[1], popupRect[2], popupRect[3]);
        ImageDrawer.draw(arrowIcon[4], arrowIcon[0], arrowIcon[1], arrowIcon[5]);
        CommandGroupTable.drawGroup("ChooseMenuSTR");
    }
}

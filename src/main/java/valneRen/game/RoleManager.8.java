package valneRen.game;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.ScreenInfo;
import valneRen.data.ArmyData;
import valneRen.data.CityData;
import valneRen.data.GeneralData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;

// Shared state and panel layout routines for the role screen: the expel, garrison,
// home, info and menu panels, plus the builders for their tab and status lists.
public class RoleManager {
    static int subState;
    static int tabSelected;
    static int roleMenuIndex;
    static int roleMenuOffset;
    static final String EXPEL_LIST_ID = "expellist";
    static int[] fiefRect;
    static int[] cancelRect;
    static int resoPanelReady;
    static int[] resoPanelBounds;
    static int cityListIndex;
    static long roleId;
    static int resoCount;
    static String cityName;
    static int rowHeight;
    static long[] fiefIds;
    static long[] mineIds;
    static byte panelState;
    static int contentTop;
    static int fiefTab;
    static int coinTotal;
    static int foodTotal;
    static boolean compactRows;
    static int[] expelBtnBounds;
    static int expelFieldSelect;
    static int expelListIndex;
    static int[] expelLabelBounds;
    static int[] expelAddBounds;
    static int[] expelFieldBounds;
    static int panelWidth;
    static int homeAction;
    static int[] commonBtnBounds;
    static int[] garriBounds;
    static int[] backRect;
    static int[] garriButtonBounds;
    static byte popState;
    static int commonToggleState;
    static int buildingSlotCount;
    static int troopSlotCount;
    static boolean refreshTabState;
    static int panelHeight2;
    static String comSecondText;
    static String comTitle;
    static short comTitleIcon;
    static int[] comIconRect;
    static int[] comFirstRect;
    static int comMode;
    static boolean comWide;
    static long[] statusValues;
    static String comText;
    static short comIconId;
    static int mode;
    static short[] panelRect1;
    static short[] panelRect2;
    static short[] viewport;
    static short[] menuButtonRect;

    static final String ROLE_BUTTONS_ROLE = "role";
    static int SCREEN_WIDTH = ScreenInfo.getWidth();
    static int SCREEN_HEIGHT = ScreenInfo.getHeight();
    static int ITEM_PADDING = 5 * SCREEN_WIDTH / 240;
    static int cellHeight = 5 * SCREEN_HEIGHT / 320;
    static int BTN_W = 40 + ITEM_PADDING * 2;
    static int iconHeight2 = TipPanel.iconHeight(8);

    static final short[][] roleButtons = { {2201, 2200}, {2279, 2278},
                {3106, 3105}, {2264, 2263}, {2129, 2128}
        };
    static int currentIndex = 0;
    static int fiefState = 0;
    static int selectedRow = 0;
    static int listBaseOffset = 32;
    static String[] STATUS_NAMES = {"popup_pro", "popup_in",
                "popup_return", "resouup_Garrison",
                "resouup_giveup", "resouup_back",
                "city_manager", "Garrison_expel",
                "Garrison_send", "expel_look"};

    static short[][] SATUS_CODES = {{2549, 2549}, {2942, 2942}, {2938, 2938},
                {2544, 2544}, {2544, 2544}, {2933, 2933},
                {2823, 2823}, {2934, 2934}, {3230, 3230},
                {2933, 2933}
        };
    private static final short[] CMDS = {2547, 2570};
    static String BUILD_ROLE_LIST = "bulidlist";

    /**
     * sizeType picks the wider icon width for the left rect; the right rect always uses the full
     * width and is aligned to the panel's right edge, 15 pixels above its bottom.
     */
    public static void initComPanel(String text, short textIconId, String secondText, String highlight, short titleIconId, boolean sizeType) {
        int fullWidth = TipPanel.iconWidth(40);
        int wideWidth = TipPanel.iconWidth(41);
        int compH = TipPanel.iconHeight(40);
        int compY = GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15
        - compH;
        comText = text;
        comSecondText = secondText;
        comIconId = textIconId;
        comTitleIcon = titleIconId;
        comTitle = highlight;
        comFirstRect = new int[] {
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - fullWidth,
            compY, fullWidth, compH
        };
        comIconRect = new int[] {
            GameDialogs.panelRect[0],
            compY,
            (!sizeType) ? fullWidth : wideWidth,
            compH
        };
        comMode = 1;
        comWide = sizeType;
    }

    static boolean noPending = false;

    static int count12 = 0;
    static int count10 = 0;
    static int count6 = 0;
    static int count5 = 0;
    static int countTwo = 0;
    static int countTwoA = 0;
    static int totalGamma = 0;
    static int totalDelta = 0;

    public static void initCommon(int tag) {
        int fontH = ImageDrawer.getImageHeight(2470, 0);
        count5 = 0;
        count6 = 0;
        countTwoA = 0;
        countTwo = 0;
        totalGamma = 0;
        totalDelta = 0;
        buildingSlotCount = 0;
        troopSlotCount = 0;
        fiefIds = ScriptPageCache.getActiveIds();
        int fiefCount = fiefIds.length;
        count10 = 0;
        count12 = 0;
        // Only the branch matching tag runs for each fief; every counter was zeroed above, so only
        // the counters for this tag end up non-zero.
        for (int i = 0; i < fiefCount; i++) {
            int num2 = ScriptPageCache.indexOfId(fiefIds[i]);
            if (tag == 0) {
                count5 += ScriptPageCache.countPositiveCounts(num2);
                count6 += ScriptPageCache.getDefaultLevel(num2);
            }
            else if (tag == 2) {
                countTwoA += ScriptPageCache.countMatchingEntries(num2);
                countTwo += ScriptPageCache.getLevelLimit(num2);
            }
            else if (tag == 4) {
                // These two calls take no fief index, so each pass adds the same totals again; the
                // result is the per-call value times the number of active fiefs.
                totalGamma += ScriptPageCache.countFreeSlots();
                totalDelta += ScriptPageCache.countCompletedEntries();
            }
            else if (tag == 10 || tag == 12) {
                // nothing is counted for these tags
            }
            else if (tag == 8) {
                // Like tag 6, this ignores the fief index, so the sum equals the id count times
                // the number of active fiefs.
                buildingSlotCount += GeneralData.nonNegativeIds(1).length;
            }
            else if (tag == 6) {
                troopSlotCount += GeneralData.nonNegativeIds(0).length;
            }
        }
        // Decided after the loop from maxCapacity, not from the per-fief counts; tags other than 4
        // leave noPending as it was.
        if (tag == 4) {
            if (maxCapacity < 1) {
                noPending = true;
            }
            else {
                noPending = false;
            }
        }
        int oX = ITEM_PADDING * 8 + 40;
        int height3 = ITEM_PADDING * 2 + 40;
        int item2Height = TipPanel.iconHeight(8);
        // The button is pinned 5 pixels in from the dialog's right edge and 2 pixels above its
        // bottom; width is 40 plus two paddings, so 50 on a 240-wide screen where ITEM_PADDING is
        // 5.
        commonBtnBounds = new int[] {
            TipPanel.dialogX + TipPanel.dialogWidth - height3 - 5,
            TipPanel.dialogY + TipPanel.dialogHeight - 2 - item2Height,
            height3, item2Height
        };
        ItemList.removeList(BUILD_ROLE_LIST);
        // Rows are three text lines high but never shorter than 60 pixels; with a 16-pixel font,
        // 48 is raised to 60.
        rowHeight = Graphics.getFontHeight() * 3;
        if (rowHeight < 60) {
            rowHeight = 60;
        }
        // The list begins below an image header of height fontH plus two 5-pixel gaps, and its
        // height leaves room for the button row of item2Height at the bottom.
        short[] temp = new short[] {
            (short)(TipPanel.dialogX + 5),
            (short)(TipPanel.listY + fontH + 5 + 5),
            (short)(TipPanel.dialogWidth - 15),
            (short)(TipPanel.listBottom - 15 - item2Height - fontH - 15)
        };
        // Rows and the count10 and count12 totals are only built when addList returns 0; on any
        // other result both totals stay at zero and the list stays empty.
        if (ItemList.addList(BUILD_ROLE_LIST, temp) == 0) {
            for (int i = 0; i < fiefCount; i++) {
                ItemList.addItem(BUILD_ROLE_LIST, rowHeight);
                int index = ScriptPageCache.indexOfId(fiefIds[i]);
                int[] cnts = ScriptPageCache.getRCounts()[index];
                int[] revenue = ScriptPageCache.getKeyCounts()[index];
                int t = 0;
                for (int j = 0; j < cnts.length; j++) {
                    t += cnts[j];
                }
                int p = 0;
                for (int j = 0; j < revenue.length; j++) {
                    p += revenue[j];
                }
                count10 += p;
                count12 += t;
            }
        }
        // Selection and the toggle are reset on every rebuild so a previous row index cannot point
        // past a shorter list.
        ItemList.setSelectedIndex(BUILD_ROLE_LIST, 0);
        selectedRow = 0;
        commonToggleState = 0;
    }


    public static void initExpelFiel() {
        int btnW51 = TipPanel.iconWidth(40);
        // Four buttons of btnW51 span the panel with three equal gaps; at a 300 panel and 60
        // buttons each gap is 20.
        int gap51 = (GameDialogs.panelRect[2] - btnW51 * 4) / 3;
        long tid;
        // A BACK_CODE of 99 means the city comes from CityPanel's selection and also sets roleId
        // and cityName; otherwise the city is looked up by cityListIndex in CityData and roleId
        // keeps its earlier value.
        if (CityPanel.BACK_CODE == 99) {
            tid = CityPanel.selectedCityId;
            roleId = CityPanel.selectedCityId;
            cityName = CityPanel.cityName4;
        }
        else {
            tid = CityData.getIds()[cityListIndex];
        }
        CityData.selectCity(tid);
        int yCoord = TipPanel.iconHeight(40);
        expelBtnBounds = new int[] {
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnW51,
            GameDialogs.bottomY, btnW51, yCoord
        };
        expelLabelBounds = new int[] {
            GameDialogs.panelRect[0],
            GameDialogs.bottomY, btnW51, yCoord
        };
        expelAddBounds = new int[] {
            GameDialogs.panelRect[0] + btnW51 * 2 + gap51 * 2,
            GameDialogs.bottomY, btnW51, yCoord
        };
        // The field sits in the second button slot, centred horizontally within btnW51 and
        // vertically within the row height yCoord.
        expelFieldBounds = new int[] {
            gap51 + (GameDialogs.panelRect[0] + btnW51)
                +
                (btnW51 - GameDialogs.getThreeButtonWidth()) / 2,
            GameDialogs.bottomY
                +
                (yCoord - GameDialogs.getButtonWidth()) / 2,
            GameDialogs.getThreeButtonWidth(),
            GameDialogs.getButtonWidth()
        };
        // The list is built only after CityData.selectCity, so it reflects the city chosen above.
        initExpellList();
        selectedRow = 0;
        expelFieldSelect = 1;
    }


    public static void initExpelUp() {
        // Integer division of a fixed 960 by the screen height, so this is 3 at a 320-pixel-tall
        // screen, 2 at 480, and 0 once the height exceeds 960; it overwrites the padding-based
        // value set in the static initializer.
        cellHeight = 960 / SCREEN_HEIGHT;
        int lenRunO = (TipPanel.iconHeight(7) + 5) * 3;
        int lenRunO2 = TipPanel.iconWidth(7) + 20;
        // With BACK_CODE 99 the owner name comes from CityPanel; otherwise it is looked up by
        // roleId, which must already be set.
        String str = (CityPanel.BACK_CODE == 99)
                ? CityPanel.cityOwnerName : CityData.getNameById(roleId);
        short[] buttonsCode;
        String[] leftMenuNames;
        String[] leftLevel;
        // The owner name is matched against the guild leader at expelListIndex; on a match the
        // menu offers the view entry (index 9) in place of expel (index 7), and return (index 2)
        // stays second.
        if (str.equals(CityPanel.guildLeaders[expelListIndex])) {
            buttonsCode = new short[] {
                SATUS_CODES[9][0],
                SATUS_CODES[2][0]
            };
            leftLevel = new String[] {
                "", ""
            };
            leftMenuNames = new String[] {
                STATUS_NAMES[9],
                STATUS_NAMES[2]
            };
        }
        else {
            buttonsCode = new short[] {
                SATUS_CODES[7][0],
                SATUS_CODES[2][0]
            };
            leftLevel = new String[] {
                "", ""
            };
            leftMenuNames = new String[] {
                STATUS_NAMES[7],
                STATUS_NAMES[2]
            };
        }
        GameDialogs.showStateMenu(buttonsCode, leftMenuNames, leftLevel, 0);
    }


    public static void initFiefState() {
        panelWidth = TipPanel.dialogWidth - 10;
        panelHeight2 =
                TipPanel.listBottom - 15
                -
                iconHeight2;
        int len3 = ScriptPageCache.getTypeCount();
        // One state per type plus a trailing "return" entry; with 3 types the ids are open0,
        // open1, open2 and return.
        String[] states = new String[len3 + 1];
        for (int i = 0; i < states.length; i++) {
            if (i == states.length - 1) {
                states[i] = "return";
            }
            else {
                states[i] = "open" + i;
            }
        }
        ItemList.removeList("status");
        short[] arrayOfShort = new short[] {
            (short)(TipPanel.dialogX + 5),
            (short)(TipPanel.listY + 10 + Graphics.getFontHeight()),
            (short) panelWidth,
            (short)(panelHeight2 - 10
            - Graphics.getFontHeight())
        };
        if (ItemList.addList("status", arrayOfShort) == 0) {
            for (int i = 0; i < len3; i++) {
                ItemList.addItem("status", GameDialogs.margin);
            }
        }
        CommandBuffer.removeCommand("status");
        MenuGroup.removeGroup("status", true);
        // Every state except the last uses command code 2566; the trailing return entry uses 2547.
        for (int i = 0; i < states.length - 1; i++) {
            CommandBuffer.addCommandEx(states[i], 8,
                    (short) 2566, (short) 2566, "", BTN_W);
        }
        CommandBuffer.addCommandEx(states[states.length - 1], 8,
                (short) 2547, (short) 2547, "", BTN_W);
        if (MenuGroup.addGroup("status") == 0) {
            int x = TipPanel.dialogX + panelWidth - BTN_W;
            int yA = ItemList.getListMetrics("status")[1];
            short popSpacing2 = ItemList.getListMetrics("status")[4];
            // Each state button is aligned with its list row at the list's right edge, lifted by
            // metric [4]; in compact mode yA also grows by one font height per row, so the offsets
            // build up row by row.
            for (int i = 0; i < states.length - 1; i++) {
                int y3 = ItemList.getItemOffset("status", i);
                MenuGroup.addRollItem("status", states[i], x,
                        y3 + yA
                        - popSpacing2);
                if (compactRows) {
                    yA += Graphics.getFontHeight();
                }
            }
            // The return button is not tied to a row; it sits 5 pixels plus one icon height above
            // the dialog bottom.
            MenuGroup.addRollItem("status", states[states.length - 1],
                    x, TipPanel.dialogY + TipPanel.dialogHeight - 5
                    -
                    iconHeight2);
        }
    }


    public static void initGarriManage() {
        // BACK_CODE 96 takes the city from CityPanel; otherwise roleId and cityName keep their
        // earlier values.
        if (CityPanel.BACK_CODE == 96) {
            roleId = CityPanel.selectedCityId;
            cityName = CityPanel.cityName4;
        }
        int fullWidth = TipPanel.iconWidth(40);
        int wideWidth = TipPanel.iconWidth(41);
        int fontH = ImageDrawer.getImageHeight(2468, 0);
        int compH = TipPanel.iconHeight(8);
        garriBounds = new int[] {
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - fullWidth,
            GameDialogs.bottomY, fullWidth, compH
        };
        backRect = new int[] {
            GameDialogs.panelRect[0],
            GameDialogs.bottomY, wideWidth, compH
        };
        // Vertically centred in a block two header images tall plus a text line and 26 pixels of
        // spacing, measured from panelRect[4].
        garriButtonBounds = new int[] {
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 10
                -
                TipPanel.iconWidth(8),
            GameDialogs.panelRect[4]
                +
                (fontH * 2 + 20
                + Graphics.getFontHeight() + 6 - compH) / 2,
            TipPanel.iconWidth(8), compH
        };
        initGarrisonList();
    }


    public static void initGarrisonUp() {
        // Same integer division as the expel menu: 960 / 320 gives 3, 960 / 480 gives 2, and any
        // height above 960 gives 0.
        cellHeight = 960 / SCREEN_HEIGHT;
        int itemHeight = TipPanel.iconHeight(7);
        TipPanel.iconWidth(7);
        int lenRunO = itemHeight * 3
                +
                (3) * 5;
        String[] btnNames1;
        String[] btnNames2;
        short[] btnCmds;
        // When the garrison owner at cityListIndex is not the current role, the menu offers expel
        // (index 7); for the role's own garrison it offers send (index 8); return is always
        // second.
        if (!Role.getName().equals(StudyPanel.garrisonOwnerNames[cityListIndex])) {
            btnNames1 = new String[] {
                STATUS_NAMES[7],
                STATUS_NAMES[2]
            };
            btnNames2 = new String[] {
                "", ""
            };
            btnCmds = new short[] {
                SATUS_CODES[7][0],
                SATUS_CODES[2][0]
            };
        }
        else {
            btnNames1 = new String[] {
                STATUS_NAMES[8],
                STATUS_NAMES[2]
            };
            btnNames2 = new String[] {
                "", ""
            };
            btnCmds = new short[] {
                SATUS_CODES[8][0],
                SATUS_CODES[2][0]
            };
        }
        GameDialogs.showStateMenu(btnCmds, btnNames1, btnNames2, 0);
    }

    static String homeDownListId = "homdownlist";
    static String[] inputIds = {"bInput1"};

    static int[] cmdListBounds;
    static int[] cmdReturnBounds;

    public static void initHomeDown() {
        // BACK_CODE 94 takes the city from CityPanel; otherwise roleId and cityName keep their
        // earlier values.
        if (CityPanel.BACK_CODE == 94) {
            roleId = CityPanel.selectedCityId;
            cityName = CityPanel.cityName4;
        }
        int btnWidth51 = TipPanel.iconWidth(40);
        int btnHeigh51 = TipPanel.iconHeight(40);
        cmdReturnBounds = new int[] {
            GameDialogs.panelRect[0], GameDialogs.bottomY,
            btnWidth51, btnHeigh51
        };
        cmdListBounds = new int[] {
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2]
            - btnWidth51,
            GameDialogs.bottomY, btnWidth51, btnHeigh51
        };
        // The group is removed and added again so repeated opens do not keep old roll items.
        MenuGroup.removeGroup(homeDownListId, true);
        MenuGroup.addGroup(homeDownListId);
        int temp11 = GameDialogs.panelRect[2] - 30;
        int temp12 =
                Graphics.getFontHeight() * 2 + 5;
        // The input box is the panel width minus 30 and two text lines plus 5 high, placed three
        // text lines below panelRect[4].
        CommandBuffer.addCommand(inputIds[0], temp11, temp12);
        MenuGroup.addRollItem(homeDownListId, inputIds[0],
                GameDialogs.panelRect[0] + 5,
                GameDialogs.panelRect[4]
                +
                Graphics.getFontHeight() * 3 + 5);
        CommandBuffer.addCommandEx("cmd_list", 40, CMDS[0], CMDS[0], null,
                cmdListBounds[2]);
        MenuGroup.addRollItem(homeDownListId, "cmd_list",
                cmdListBounds[0], cmdListBounds[1]);
        CommandBuffer.addCommandEx("cmd_return", 40, CMDS[1], CMDS[1], null,
                cmdReturnBounds[2]);
        MenuGroup.addRollItem(homeDownListId, "cmd_return",
                cmdReturnBounds[0], cmdReturnBounds[1]);
        homeAction = 0;
    }


    public static void initInfo() {}

    public static void initInfoPro(int indicatorValue) {
        panelState = 0;
        initInfoProFief(indicatorValue);
        GameDialogs.needsRedraw = true;
    }


    public static void initInfoProFief(int index2) {
        coinTotal = 0;
        foodTotal = 0;
        fiefTab = index2;
        fiefIds = ScriptPageCache.getActiveIds();
        int fiefCount51 = fiefIds.length;
        int temp1 = ITEM_PADDING * 2 + 40;
        int temp2 = TipPanel.iconHeight(8);
        int fontH = ImageDrawer.getImageHeight(2468, 0);
        // Content begins listBaseOffset (32) plus the header image height below the list top; the
        // list rect below is offset by the same amount.
        contentTop = listBaseOffset + fontH;
        fiefRect = new int[] {
            TipPanel.dialogX + TipPanel.dialogWidth
            - temp1 - 5,
            TipPanel.dialogY + TipPanel.dialogHeight - 2
            -
            temp2,
            temp1, temp2
        };
        cancelRect = new int[] {
            TipPanel.dialogX + 5,
            TipPanel.dialogY + TipPanel.dialogHeight - 2
            -
            temp2,
            temp1, temp2
        };
        ItemList.removeList("itemlists");
        rowHeight = Graphics.getFontHeight() * 3;
        if (rowHeight < 60) {
            rowHeight = 60;
        }
        short[] temp3 = new short[] {
            (short)(TipPanel.dialogX + 5),
            (short)(TipPanel.listY + contentTop + 5),
            (short)(TipPanel.dialogWidth - 15),
            (short)(TipPanel.listBottom - 15 - temp2 - fontH - 25 - 15)
        };
        // The coin and food totals add up only while the list is being built, so they stay zero if
        // addList does not return 0.
        if (ItemList.addList("itemlists", temp3) == 0) {
            for (int i = 0; i < fiefCount51; i++) {
                int index = ScriptPageCache.indexOfId(fiefIds[i]);
                coinTotal +=
                        ScriptPageCache.getEntryRate(index);
                foodTotal +=
                        ScriptPageCache.getEntryCap(index);
                ItemList.addItem("itemlists", rowHeight);
            }
        }
        ItemList.setSelectedIndex("itemlists", 0);
        selectedRow = 0;
        fiefState = 0;
    }


    public static void initInfoResoPanel() {
        currentIndex = Role.getMineNum();
        mineIds = ArmyData.getMineIds();
        int fullWidth = TipPanel.iconWidth(40);
        int fullHeight = TipPanel.iconHeight(40);
        resoPanelBounds = new int[] {
            GameDialogs.panelRect[0] + GameDialogs.panelRect[2]
            - fullWidth,
            GameDialogs.bottomY, fullWidth, fullHeight
        };
        // A null mine id array counts as zero resources.
        if (mineIds == null) {
            resoCount = 0;
        }
        else {
            resoCount = mineIds.length;
        }
        layoutResoPanel();
        // The ready flag is set only after layoutResoPanel has run with resoCount already set.
        resoPanelReady = 1;
        selectedRow = 0;
    }


    public static void initInfoResource() {
        panelState = 2;
        ExpeditionPanel.resetFlow();
    }

    public static void initMainMenu() {
        currentIndex = Role.getMineNum();
        int height2 = ImageDrawer.getImageHeight(1876, 0);
        short[] arrayOfShort = GameDialogs.computeLayoutSize();
        short paneWidth = arrayOfShort[0];
        short paneHeight = arrayOfShort[1];
        panelRect1 = new short[] {
            (short)((SCREEN_WIDTH - paneWidth) / 2),
            (short)((SCREEN_HEIGHT - paneHeight) / 2),
            (short) paneWidth,
            (short) paneHeight
        };
        // The inner panel is inset 10 pixels on each side, 35 from the top, and is 70 shorter than
        // the outer panel.
        panelRect2 = new short[] {
            (short)(panelRect1[0] + 10),
            (short)(panelRect1[1] + 35),
            (short)(panelRect1[2] - 20),
            (short)(panelRect1[3] - 70)
        };
        // The viewport sits below a header image of height height2 with a 5-pixel inset; it is 10
        // narrower and height2 + 10 shorter than the inner panel.
        viewport = new short[] {
            (short)(panelRect2[0] + 5),
            (short)(panelRect2[1] + height2 + 5),
            (short)(panelRect2[2] - 10),
            (short)(panelRect2[3] - height2 - 10)
        };
        int h2 = TipPanel.iconHeight(8);
        menuButtonRect = new short[] {
            (short)(panelRect2[0] + panelRect2[2] - (ITEM_PADDING * 2 + 40)
            - 2), (short)(
                            panelRect2[1] + panelRect2[3] + 3),
            (short)(ITEM_PADDING * 2 + 40), (short) h2
        };
     // Rebuild the role tab with its buttons
        TabControl.removeTab(ROLE_BUTTONS_ROLE);
        TabControl.addTab(ROLE_BUTTONS_ROLE, panelRect2);
        for (int i = 0; i < roleButtons.length; i++) {
            TabControl.addItem(ROLE_BUTTONS_ROLE, roleButtons[i], null);
        }
        subState = 0;
        // -1 means no tab is selected after a rebuild.
        tabSelected = -1;
        Achievement.pendingRefresh = true;
        Achievement.pendingCallRefresh = true;
        GameDialogs.clearGameHd();
    }


    public static void initRoleChangeName() {
        GeneralPanel.initSlotRects();
    }


    public static void initState() {
        mode = 6;
    }


    /**
     * Only types 0 to 3 fill names; any other type leaves names null, and names.length below then
     * throws.
     */
    public static void initStatePop(int type) {
        popState = (byte) type;
        String[] names = null;
        short[] cmds = null;
        short[] cmds2 = null;
        if (popState == 0) {
            names = new String[] {
                "stateopen", "statereturn"
            };
            cmds = new short[] {
                2957, 2938
            };
            cmds2 = new short[] {
                2957, 2938
            };
        }
        else if (popState == 1) {
            names = new String[] {
                "statedelay", "statecancel", "statereturn"
            };
            cmds = new short[] {
                2959, 2937, 2938
            };
            cmds2 = new short[] {
                2959, 2937, 2938
            };
        }
        else if (popState == 2) {
            names = new String[] {
                "statedelay", "statereturn"
            };
            cmds = new short[] {
                2959, 2938
            };
            cmds2 = new short[] {
                2959, 2938
            };
        }
        else if (popState == 3) {
            names = new String[] {
                "drenation", "statereturn"
            };
            cmds = new short[] {
                3316, 2938
            };
            cmds2 = new short[] {
                3316, 2938
            };
        }
        int h3 = names.length * ((TipPanel.iconHeight(7) + 10));
        int w3 = ITEM_PADDING * 2 + 50;
        MenuGroup.removeGroup("statepop", true);
        // Old commands under these names are removed before being added again, so a reopen leaves
        // no duplicate ids.
        for (int i1 = 0; i1 < names.length; i1++) {
            CommandBuffer.removeCommand(names[i1]);
        }
        for (int i1 = 0; i1 < names.length; i1++) {
            CommandBuffer.addCommandEx(names[i1], 7, (short) cmds[i1],
                    (short) cmds2[i1], "", w3);
        }
        if (MenuGroup.addMenu("statepop",
                (SCREEN_WIDTH - w3) / 2, (SCREEN_HEIGHT - h3) / 2, w3,
                h3) == 0) {
            for (int i1 = 0; i1 < names.length; i1++) {
                MenuGroup.addItem("statepop", names[i1]);
            }
        }
    }

    public static void initTabInfo() {
        int height2 = ImageDrawer.getImageHeight(1876, 0);
        short[] arrayOfShort = GameDialogs.computeLayoutSize();
        short paneWidth = arrayOfShort[0];
        short paneHeight = arrayOfShort[1];
        panelRect1 = new short[] {
            (short)((SCREEN_WIDTH - paneWidth) / 2),
            (short)((SCREEN_HEIGHT - paneHeight) / 2),
            (short) paneWidth,
            (short) paneHeight
        };
        panelRect2 = new short[] {
            (short)(panelRect1[0] + 10),
            (short)(panelRect1[1] + 35),
            (short)(panelRect1[2] - 20),
            (short)(panelRect1[3] - 70)
        };
        viewport = new short[] {
            (short)(panelRect2[0] + 5),
            (short)(panelRect2[1] + height2 + 5),
            (short)(panelRect2[2] - 10),
            (short)(panelRect2[3] - height2 - 10)
        };
        viewport = new short[] {
            (short)(panelRect2[0] + 5),
            (short)(panelRect2[1] + height2 + 5),
            (short)(panelRect2[2] - 10),
            (short)(panelRect2[3] - height2 - 10)
        };
        currentIndex = Role.getMineNum();
        String[] names = {"inforank", "infoCheckAchi", "infoCheckAchiName", "infocheck1", "infocheck2", "infocheck3",
                "infoaccess", "infomana"};
        short[][] codes = {{2891, 2891}, {2545, 2545}, {2545, 2545}, {2545, 2545}, {2545, 2545}, {2545, 2545},
                {2545, 2545}, {2823, 2823}};
        int h3 = TipPanel.iconHeight(8);
        int w3 = ITEM_PADDING * 2 + 40;
        ItemList.removeList("info");
        if (ItemList.addList("info",
                new short[] {
                    viewport[0], viewport[1], viewport[2], viewport[3]
                }) == 0) {
            // Eleven rows are added though there are only eight buttons; button i is placed at row
            // i + 4, so the last button uses row 11, past index 10.
            for (int i = 0; i < 11; i++) {
                ItemList.addItem("info", h3 + 6);
            }
        }
        // This clears every buffered command, not only the info ones.
        CommandBuffer.clearAll();
        for (int i = 0; i < names.length; i++) {
            if (i == 0) {
                CommandBuffer.addCommandEx(names[i], 8,
                        codes[i][0], codes[i][1], "", w3);
            }
            else {
                CommandBuffer.addCommandEx(names[i], 8,
                        codes[i][0], codes[i][1], "", w3);
            }
        }
        if (MenuGroup.addGroup("info") == 0) {
            for (int i = 0; i < names.length; i++) {
                MenuGroup.addRollItem("info", names[i],
                        viewport[0] + viewport[2] - 10 - w3,
                        ItemList.getItemOffset("info", i + 4)
                        +
                        viewport[1]);
            }
        }
        // Row 1 starts out selected rather than row 0.
        ItemList.setSelectedIndex("info", 1);
    }

    public static void initTabState() {
        // Status values are set up once; refreshTabState is raised only on that first pass, and
        // the list is refreshed on every call.
        if (statusValues == null) {
            initStatusValues();
            refreshTabState = true;
        }
        refreshRoleStatusList();
    }

    static int maxCapacity = 0;
}

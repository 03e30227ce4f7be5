package valneRen.game;

import scriptAPI.core.FontInfo;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.CityData;
import valneRen.data.EntryTable;
import valneRen.data.ItemData2;
import valneRen.data.TextTable;
import valneRen.data.TreasureData;
import valneRen.game.comUI.ButtonGroups;
import valneRen.game.comUI.Buttons;
import valneRen.game.comUI.ScrollLists;
import valneRen.game.comUI.TabBars;
import valneRen.gameHD.comUI.HdButtonGroups;
import valneRen.gameHD.comUI.HdButtons;

/**
 * Shared static state for the role screens: every init method overwrites these fields in place, so
 * only one role panel layout is live at a time.
 */
public class RoleManager {
    static int subState;
    static long roleId;
    static String cityName;
    static String selectedCityDesc;
    static byte talentType;
    static int[] talentAcceptRect;
    static int[] talentBoxLeft;
    static int panelWidth;
    static int taxButtonSize;
    static int panelHeight;
    static byte popState;
    static short[] tabRect0;
    static short[] tabRect1;
    static short[] tabRect2;
    static byte treasureCursor;
    static short[] clickAreaC;
    static byte treasureStep;
    static int panelHeight2;
    static int selectedIndex;
    static short[] clickAreaA;
    static short[] clickAreaB;
    static byte cursorState;
    static boolean equipmentOpened;
    static short[] clickAreaD;
    static int scrollPos;
    static int dropType;
    static long dropItemId;
    static int dropCount;
    static long dropExtra;
    static short[] treasureListRect;
    static byte selectedIndex2;
    static byte pageIndex;
    static int equiementIndex;
    static int menuState;
    static final int DEFAULT_STATE = 0;
    static short[] baseIcon;
    static short[] headerRect2;
    static short[] anchorPos;
    private static boolean dropPending = false;
    static int screenW = ScreenInfo.getWidth();
    static int screenH = ScreenInfo.getHeight();
    /**
     * Padding scales with screen width against a 240-pixel base, so a 480-wide screen gets 10
     * pixels of padding and 60-pixel buttons.
     */
    static int padding = RoleManager.screenW * 5 / 240;
    static int btnW = RoleManager.padding * 2 + 40;
    static int btnH = DrawUtil.scaleHeight(8);
    static int fontHeight = FontInfo.getHeight();
    static String taxListName = "taxList";
    /**
     * One icon per tax button; the array length sets how many buttons initTaxChange lays out, and
     * indexes 6 and 7 get fixed captions.
     */
    static short[] taxIconIds = new short[]{2723, 2721, 2729, 2725, 2713, 3280, 2716, 2724};
    static boolean autoSelect = false;
    static boolean keepSelection = false;
    /**
     * One icon pair per treasure tab, in tab order; initTreasureList reads one pair for each of
     * its six tab texts, so both lists must stay the same length.
     */
    static final short[][] treasureListIcons = new short[][]{{2179, 3449}, {2266, 2265}, {2160, 2159}, {2185, 2184}, {2229, 2228}, {2239, 2238}};
    static String activePanelId = "equiment";
    static boolean effectDisappear = false;

    /**
     * Lays out the treasure tab and rebuilds its list with one row per TreasureData entry.
     * anchorPos, headerRect2 and baseIcon must already be set.
     */
    public static void initTabTreasure() {
        int row = 0;
        panelWidth = anchorPos[2];
        int infoImgH = ImageDrawer.getImageHeight(2005, 0);
        int lineSpacing = DrawUtil.scaleHeight(8);
        // The info block is two image heights plus 12; the list below takes what remains of the
        // anchor height after the title font line and spacing.
        panelHeight = infoImgH * 2 + 12;
        panelHeight2 = anchorPos[3] - fontHeight - lineSpacing - panelHeight;
        int x = anchorPos[0] + anchorPos[2];
        int buttonWidth = padding * 2 + 40;
        int wideButtonWidth = padding * 2 + 60;
        int tabY = anchorPos[1] + fontHeight;
        tabRect0 = new short[]{(short) (x - buttonWidth - 5), (short) ((panelHeight - lineSpacing) / 2 + tabY),
                (short) buttonWidth, (short) DrawUtil.scaleHeight(8)};
        int listTop = tabY + (panelHeight + 1);
        tabRect1 = new short[]{(short) (x - wideButtonWidth), (short) listTop, (short) wideButtonWidth,
                (short) DrawUtil.scaleHeight(8)};
        tabRect2 = new short[]{(short) (anchorPos[0] - 3), (short) (headerRect2[1] + headerRect2[3] + 3),
                (short) wideButtonWidth, (short) DrawUtil.scaleHeight(8)};
        clickAreaC = new short[]{(short) (x - buttonWidth - 5), (short) (baseIcon[1] + 10), (short) buttonWidth,
                (short) DrawUtil.scaleHeight(8)};
        // Read the old selection before clear, because clearing the list drops it.
        int previousRow = ScrollLists.getSelected("treasure");
        ScrollLists.clear("treasure");
        ScrollLists.setRect("treasure",
                new short[]{anchorPos[0], (short) (lineSpacing + listTop + 1), (short) (anchorPos[2] - 10), (short) panelHeight2});
        for (; row < TreasureData.getList().length; row++) {
            ScrollLists.addRow("treasure", 60);
        }
        treasureCursor = 2;
        if (autoSelect) {
            // Clamp the old selection to the new last row when the list has shrunk. With an empty
            // list this selects -1.
            if (previousRow > TreasureData.getList().length - 1) {
                ScrollLists.setSelected("treasure", TreasureData.getList().length - 1);
            } else {
                ScrollLists.setSelected("treasure", previousRow);
            }
        }
    }

    /**
     * Rebuilds the trends list with seven rows, each with a check button at its right edge. Rows
     * and buttons are added only when setRect returns 0.
     */
    public static void initTabTrends() {
        String[] checkNames = {"trendscheck1", "trendscheck2", "trendscheck3", "trendscheck4", "trendscheck5", "trendscheck6",
                "trendscheck7"};
        int rowHeight = DrawUtil.scaleHeight(8);
        int buttonWidth = padding * 2 + 40;
        Buttons.clearAll();
        ButtonGroups.clearAll();
        ButtonGroups.open("trends");
        ScrollLists.clear("trends");
        if (ScrollLists.setRect("trends", new short[]{anchorPos[0], anchorPos[1], anchorPos[2], anchorPos[3]}) == 0) {
            // The loop count must match checkNames, which has seven entries.
            for (int i = 0; i < 7; i++) {
                ScrollLists.addRow("trends", rowHeight + 6);
                Buttons.create(checkNames[i], 8, 2545, 2545, "", buttonWidth);
                ButtonGroups.addButton("trends", checkNames[i], anchorPos[0] + anchorPos[2] - 10 - buttonWidth,
                        ScrollLists.getRowY("trends", i) + anchorPos[1]);
            }
        }
    }

    /**
     * Type 43 takes role and city from RoleInfo. Any other type keeps the roleId and city fields
     * already set, then refreshes the role's city from CityData.
     */
    public static void initTalent() {
        if (talentType == 43) {
            roleId = RoleInfo.roleId;
            cityName = RoleInfo.cityName;
            selectedCityDesc = RoleInfo.cityOwnerName;
        } else if (talentType == 42) {

        }

        RoleInfo.setRoleCity(roleId, CityData.getRoleCity(roleId));

        int rectW = DrawUtil.scaleWidth(40);
        int rectH = DrawUtil.scaleHeight(40);
        // Both boxes sit on PanelLayout's bottom line, one flush left and one flush right of the
        // panel.
        talentBoxLeft = new int[]{PanelLayout.panelRect[0], PanelLayout.bottomY, rectW, rectH};
        talentAcceptRect = new int[]{PanelLayout.panelRect[0]
                + PanelLayout.panelRect[2] - rectW, PanelLayout.bottomY, rectW, rectH};
    }

    /**
     * Builds the tax button grid, two columns by four rows, with equal gaps around every cell,
     * plus a return button at the bottom right.
     */
    public static void initTaxChange() {
        taxButtonSize = DrawUtil.scaleWidth(48);
        ButtonGroups.reset(taxListName, true);

        ButtonGroups.open(taxListName);
        int i = 0;

        int length = taxIconIds.length;
        int cellW = DrawUtil.scaleWidth(48);
        int cellH = DrawUtil.scaleHeight(48);
        // Two columns leave three gaps across; four rows leave five gaps down, one more than the
        // rows fill.
        int gapX = (PanelLayout.panelRect[2] - cellW * 2) / 3;
        int gapY = (PanelLayout.panelRect[5] - cellH * 4) / 5;
        int x = PanelLayout.panelRect[0] + gapX;
        int y = PanelLayout.panelRect[4] + gapY;

        // two buttons per row
        while (i < length) {
            String s = "helpCmd1" + i;
            if (i == 7) {
                Buttons.create(s, 48, taxIconIds[i], taxIconIds[i], "\u4e1e\u76f8", taxButtonSize);
            } else if (i == 6) {
                Buttons.create(s, 48, taxIconIds[i], taxIconIds[i], "\u5927\u90fd\u7763", taxButtonSize);
            } else {
                Buttons.create(s, 48, taxIconIds[i], taxIconIds[i], null, taxButtonSize);
            }

            ButtonGroups.addButton(taxListName, s, x, y);
            // After an odd index the row is full, so x returns to the left column and y moves down
            // one cell plus a gap.
            if (i % 2 == 1) {
                x = PanelLayout.panelRect[0] + gapX;
                y = cellH + gapY + y;
            } else {
                x = gapX + cellW + x;
            }

            ++i;
        }

        HdButtonGroups.reset("taxlistreturn", true);

        // The return button is only added when opening the group returns 0; any other result
        // leaves the group as it was.
        if (HdButtonGroups.open("taxlistreturn") == 0) {
            HdButtons.create("taxlistreturn0", 17, 2547, 2547);
            HdButtonGroups.addButton("taxlistreturn", "taxlistreturn0",
                    PanelLayout.panelRect[0] + PanelLayout.panelRect[2] -
                            DrawUtil.scaleWidth(40), PanelLayout.bottomY);
        }
    }

    /**
     * Stores the drop parameters for the confirm step and shows a prompt. Type 0 words it as an
     * item drop with a count; any other type words it as an equipment drop.
     */
    public static void initThingDrop(int dropType, long dropItemId, int dropCount, long dropExtra) {
        RoleManager.dropType = dropType;
        RoleManager.dropItemId = dropItemId;
        RoleManager.dropCount = dropCount;
        RoleManager.dropExtra = dropExtra;

        String message = dropType == 0
                ? TextTable.getText(1824, "re_\u63d0\u793a\u4e22\u5f03\u9053\u5177",
                new String[][]{{"\u6570\u91cf", "" + dropCount}, {"\u9053\u5177", ItemData2.getItemName((int) dropItemId)}})
                : TextTable.getText(1825, "re_\u63d0\u793a\u4e22\u5f03\u88c5\u5907",
                new String[][]{{"\u88c5\u5907", EntryTable.getTitle(dropItemId)}});
        DrawUtil.showTip(message, 0);
    }

    /**
     * Only step 0 rebuilds the treasure list; later steps keep the current layout.
     */
    public static void initTreasure() {
        if (treasureStep == 0) {
            PanelLayout.needsRedraw = true;
            initTreasureList();
        }
    }

    /**
     * Rebuilds the treasure list screen: six category tabs, refresh and return buttons along the
     * bottom, and a list area above them.
     */
    public static void initTreasureList() {
        String[] cmdNames = new String[]{"up", "page", "down", "return", "refresh"};

        int lineHeight = ImageDrawer.getImageHeight(1876, 0);
        treasureListRect = new short[]{(short) (DrawUtil.areaX + 5), (short) (DrawUtil.areaY + lineHeight + 5),
                (short) (DrawUtil.areaW - 15), (short) (DrawUtil.areaH - lineHeight - 10)};
        String[] texts = new String[]{
                TextTable.getText(1395, "di_\u5168\u90e8", (String[][]) null),
                TextTable.getText(1651, "di_\u5b9d\u7269", (String[][]) null),
                TextTable.getText(1650, "di_\u52a0\u901f", (String[][]) null),
                TextTable.getText(1649, "di_\u751f\u4ea7", (String[][]) null),
                TextTable.getText(660, "di_\u5b9d\u7bb1", (String[][]) null),
                TextTable.getText(1809, "di_\u6807\u9898\u4efb\u52a1", (String[][]) null)};

        // Read the tab before clear so it can be restored; -1 means none was selected, and then
        // the first tab is picked.
        int previousTab = TabBars.getSelected("treasureList");
        TabBars.clear("treasureList");
        ScrollLists.clear("treasureList");
        TabBars.setRect("treasureList", new short[]{(short) DrawUtil.areaX, (short) DrawUtil.areaY,
                (short) DrawUtil.areaW, (short) DrawUtil.areaH});

        for (int i = 0; i < texts.length; ++i) {
            short[] icons = treasureListIcons[i];
            TabBars.addTab("treasureList", icons, null);
        }

        Buttons.clearAll();
        ButtonGroups.reset("treasureList", false);
        Buttons.create(cmdNames[4], 8, 2574, 2574, "\u5237\u65b0", btnW);
        Buttons.create(cmdNames[3], 8, 2547, 2547, "", btnW);
        // The spacing is worked out for four button slots, but only slots 0 and 3 are filled, so
        // refresh is at the left and return at the right.
        if (ButtonGroups.open("treasureList") == 0) {
            int x = DrawUtil.areaX + 5;
            int y = DrawUtil.areaY + DrawUtil.areaH - 5 - btnH;
            int space = (DrawUtil.areaW - 10 - btnW * 4) / 3;
            ButtonGroups.addButton("treasureList", cmdNames[4], x + 5, y);
            ButtonGroups.addButton("treasureList", cmdNames[3], x + (space + btnW) * 3, y);
        }

        // The list height leaves room for the button row, its 5-pixel margin and a further 10
        // pixels.
        ScrollLists.setRect("treasureList", new short[]{treasureListRect[0], treasureListRect[1],
                treasureListRect[2], (short) (treasureListRect[3] - 5 - 10 - btnH)});
        selectedIndex2 = -1;
        // With keepSelection set, the page survives the rebuild; otherwise it goes back to the
        // first page.
        if (!keepSelection) {
            pageIndex = 0;
        }

        if (previousTab == -1) {
            TabBars.select("treasureList", 0);
        } else {
            TabBars.select("treasureList", previousTab);
        }
    }

    /**
     * Builds the centred pop-up menu for a treasure. Index 0 offers use, 1 offers open, 2 only
     * look and return. Any other index leaves cmdNames null, and the length read then fails.
     */
    public static void initTreasurePop(int index) {
        int k = 0;
        popState = (byte) index;
        short[] normal;
        short[] active;
        String[] cmdNames;
        if (popState == 0) {
            cmdNames = new String[]{"treasurelook", "treasureuse", "treasurereturn"};
            active = new short[]{2933, 2943, 2938};
            normal = new short[]{2933, 2943, 2938};
        } else if (popState == 1) {
            cmdNames = new String[]{"treasurelook", "treasureopen", "treasurereturn"};
            active = new short[]{2933, 2957, 2938};
            normal = new short[]{2933, 2957, 2938};
        } else if (popState == 2) {
            cmdNames = new String[]{"treasurelook", "treasurereturn"};
            active = new short[]{2933, 2938};
            normal = new short[]{2933, 2938};
        } else {
            normal = null;
            active = null;
            cmdNames = null;
        }

        // Each menu entry takes the 7-unit button height plus 10 pixels.
        int menuHeight = cmdNames.length * (DrawUtil.scaleHeight(7) + 10);
        int menuWidth = padding * 2 + 50;
        ButtonGroups.reset("treasurepop", true);

        // Remove the old buttons before creating new ones, so re-opening the menu does not keep
        // stale entries under the same names.
        for (int i = 0; i < cmdNames.length; ++i) {
            Buttons.remove(cmdNames[i]);
        }

        for (int j = 0; j < cmdNames.length; ++j) {
            Buttons.create(cmdNames[j], 7, active[j], normal[j], "", menuWidth);
        }

        if (ButtonGroups.initArea("treasurepop", (screenW - menuWidth) / 2, (screenH - menuHeight) / 2,
                menuWidth, menuHeight) == 0) {
            for (; k < cmdNames.length; ++k) {
                ButtonGroups.appendButton("treasurepop", cmdNames[k]);
            }
        }
    }

    public static void initTrends() {

    }

    /**
     * Reads the flag and clears it, so a true result is reported only once.
     */
    public static boolean isEffectDisappear() {
        boolean rst = RoleManager.effectDisappear;
        if (RoleManager.effectDisappear) {
            RoleManager.effectDisappear = false;
        }
        return rst;
    }

    public static boolean isExistTreasureExpan() {
        return menuState == 0;
    }

    public static boolean isInHD() {
        return dropPending;
    }

    static int getTabIndex() {
        return selectedIndex;
    }

    /**
     * Same layout as initTreasureTab, but for the equipment list. Rows come from the active
     * entries plus one per kind, and the saved equipment index is clamped to the last row.
     */
    static void initEquipmentTab() {
        int row = 0;
        equipmentOpened = true;
        panelWidth = anchorPos[2];
        int infoImgH = ImageDrawer.getImageHeight(2005, 0);
        int lineSpacing = DrawUtil.scaleHeight(8);
        panelHeight = infoImgH * 2 + 12;
        panelHeight2 = anchorPos[3] - fontHeight - lineSpacing - panelHeight;
        int x = anchorPos[0] + anchorPos[2];
        int buttonWidth = padding * 2 + 40;
        int wideButtonWidth = padding * 2 + 60;
        int tabY = anchorPos[1] + fontHeight;
        clickAreaA = new short[]{(short) (x - buttonWidth - 5), (short) ((panelHeight - lineSpacing) / 2 + tabY),
                (short) buttonWidth, (short) DrawUtil.scaleHeight(8)};
        int listTop = tabY + (panelHeight + 1);
        clickAreaB = new short[]{(short) (x - wideButtonWidth), (short) listTop, (short) wideButtonWidth,
                (short) DrawUtil.scaleHeight(8)};
        clickAreaC = new short[]{(short) (x - buttonWidth - 5), (short) (baseIcon[1] + 10), (short) buttonWidth,
                (short) DrawUtil.scaleHeight(8)};
        clickAreaD = new short[]{(short) (anchorPos[0] - 3), (short) (headerRect2[1] + headerRect2[3] + 3),
                (short) buttonWidth, (short) DrawUtil.scaleHeight(8)};
        ScrollLists.clear(activePanelId);
        short[] listRect = new short[]{anchorPos[0], (short) (listTop + lineSpacing + 1), (short) (anchorPos[2] - 15),
                (short) panelHeight2};
        // rows are at least 60 high, else three lines of text
        int rowHeight = fontHeight * 3 < 60 ? 60 : fontHeight * 3 + 4;
        ScrollLists.setRect(activePanelId, listRect);

        int equipmentCount = EntryTable.getActiveIds().length + EntryTable.getKindCount();

        for (; row < equipmentCount; ++row) {
            ScrollLists.addRow(activePanelId, rowHeight);
        }

        cursorState = 2;
        if (equiementIndex > equipmentCount - 1) {
            ScrollLists.setSelected(activePanelId, equipmentCount - 1);
        } else {
            ScrollLists.setSelected(activePanelId, equiementIndex);
        }
    }

    /**
     * Handles one input frame on the equipment tab. Cursor states are 0 to 4, where 2 means the
     * list has focus. A touch on an area sets its state and draws a highlight. In every case shown
     * the method returns -1, except the early return of 2.
     */
    static int handleInput2() {
        int result = 2;

        if (InputState.hitRect(1, clickAreaA[0], clickAreaA[1], clickAreaA[2], clickAreaA[3])) {
            cursorState = 0;
            subState = 0;
            DrawUtil.drawHighlight(clickAreaA[0], clickAreaA[1], clickAreaA[2], clickAreaA[3]);
        } else if (InputState.hitRect(1, clickAreaB[0], clickAreaB[1], clickAreaB[2], clickAreaB[3])) {
            cursorState = 1;
            subState = 0;
            DrawUtil.drawHighlight(clickAreaB[0], clickAreaB[1], clickAreaB[2], clickAreaB[3]);
        } else if (InputState.hitRect(1, clickAreaC[0], clickAreaC[1], clickAreaC[2], clickAreaC[3])) {
            cursorState = 3;
            subState = 0;
            DrawUtil.drawHighlight(clickAreaC[0], clickAreaC[1], clickAreaC[2], clickAreaC[3]);
        } else if (InputState.hitRect(1, clickAreaD[0], clickAreaD[1], clickAreaD[2], clickAreaD[3])) {
            cursorState = 4;
            subState = 0;
            DrawUtil.drawHighlight(clickAreaD[0], clickAreaD[1], clickAreaD[2], clickAreaD[3]);
        } else if (InputState.isKeyDown(131072)) {
            cursorState = 4;
            subState = 0;
            DrawUtil.clearPending();
            InputState.consume();
        } else {
            // Up and down keys only move between the buttons while the list does not have focus.
            if (cursorState != 2) {
                if (InputState.isKeyDown(2)) {
                    if (cursorState == 3) {
                        cursorState = 0;
                    } else if (cursorState == 4) {
                        // Down from state 4 sets subState 1 and returns at once, without consuming
                        // the key or calling setAction.
                        if (cursorState == 4) {
                            cursorState = 4;
                            subState = 1;
                            return result;
                        }
                    } else {
                        ++cursorState;
                    }

                    InputState.consume();
                } else if (InputState.isKeyDown(1)) {
                    if (cursorState == 1) {
                        cursorState = 0;
                    } else if (cursorState == 0) {
                        cursorState = 3;
                    } else if (cursorState == 4) {
                        cursorState = 2;
                    }

                    InputState.consume();
                } else if (InputState.isKeyDown(65536)) {
                    dispatchState();
                    InputState.consume();
                }
            }

            // The list handles keys every frame, even when a button has focus, and the row it
            // reports is saved in scrollPos.
            int listResult = ScrollLists.handleKeys(activePanelId, 3);
            scrollPos = ScrollLists.getSelected(activePanelId);

            // A result of -100 or less gives focus back to the list and resets subState.
            if (listResult <= -100) {
                subState = 0;
                cursorState = 2;
                InputState.consume();
            }

            if (cursorState == 2) {
                // With the cursor at the top row or above, focus goes up to button 1.
                if (ScrollLists.getCursor(activePanelId) <= 0 && subState == 0 && cursorState == 2) {
                    cursorState = 1;
                    InputState.consume();
                } else if (listResult >= 10000) {
                    dispatchState();
                } else if (listResult <= -100) {
                    subState = 0;
                    cursorState = 2;
                    InputState.consume();
                } else if (listResult == ScrollLists.getCursor(activePanelId) && subState == 0 && cursorState == 2) {
                    subState = 0;
                    cursorState = 4;
                    InputState.consume();
                } else if (listResult == -1) {
                    subState = 0;
                    cursorState = 1;
                    InputState.consume();
                }
            }
        }

        // State 4 is left for the caller, so setAction is skipped.
        if (cursorState != 4) {
            setAction(cursorState, subState);
        }
        return -1;
    }
}

/*
 * Builds and runs a paged screen over the captive list held by GeneralManagerPanel, keeping all
 * layout and selection state in static fields. init refreshes the font style and calls initLayout,
 * which must run before drawPanel or handleInput because it creates the button rectangles, the
 * main button group and the per-row hit group, and requests the first page. Each frame,
 * handleInput copies the page, page count and captive total from GeneralManagerPanel, then handles
 * the confirm dialog, the close command, a modal tip or a button and row hit, in that order of
 * priority. drawPanel paints drawTipPanel (left list, right details, page buttons) or the help
 * page, then any open dialog and tip on top. A second, tabbed layout (layoutList, layoutMain and
 * their draw and input methods) keeps its own fields and command groups, which are built from the
 * content rectangle that layoutMain computes.
 */
package valneRen.gameHD;

import scriptAPI.core.BufferLib;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import valneRen.Clock;
import valneRen.data.GeneralData;
import valneRen.data.TextTable;
import valneRen.game.CityMapScreen;
import valneRen.game.CountryPage;
import valneRen.game.GameDialogs;
import valneRen.game.TipPanel;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.RollField;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.gameHD.request.GeneralRequest;

public class TipHelper {
    private static final int gapSpacing = 5;
    /**
     * Soldier tab geometry, written by layoutSoldiers and read by drawSoldiers.
     */
    private static int soldierPanelX;
    private static int soldierPanelY;
    private static int soldierSlotX;
    private static int soldierSlotY;
    private static int soldierIconX;
    private static int soldierIconY;
    private static int soldierRowY;
    private static int soldierBoxX;
    private static int soldierBoxY;
    private static int soldierBoxW;
    private static int soldierBoxH;
    private static final String SOLDIER_PRC_NAME = "FAMOS_GENERAL_MANAGER_MOBILE__CL_SOLDIER_PRC_NAME";
    private static int soldierSlotCount;
    private static int listIndex;
    private static final int pageMargin = 10;
    /**
     * Origin of the 8993 grid image, set by layoutGrid and used as the base for slotXs and slotYs.
     */
    private static int gridX;
    private static int gridY;
    /**
     * Four slot positions in left, top, right, bottom order; clearGrid nulls both arrays, so
     * drawGrid needs layoutGrid to have run since the last reset.
     */
    private static int[] slotXs;
    private static int[] slotYs;
    /**
     * Stat box position and row metrics for the grid tab, all derived in layoutGrid from the 8990
     * image size.
     */
    private static int statPanelX;
    private static int statPanelY;
    private static final int gapW = 2;
    private static final int innerPad = 5;
    private static int statRowX;
    private static int statRowY;
    static final boolean menuMode = true;
    /**
     * Attribute tab detail rows, filled by layoutAttributes and used by drawAttributes.
     */
    private static int detailIconW;
    private static int detailIconOffsetY;
    private static int detailTopY;
    private static int detailRowGap;
    private static int detailBoxW;
    private static int detailBoxH;
    private static int detailTextOffsetY;
    private static int detailFrameX;
    private static int detailFrameY;
    private static int detailFrameW;
    private static int detailFrameH;
    private static final String RP_CMD_LIST = "FAMOS_GENERAL_MANAGER_MOBILE_RP_CMD_LIST_NAME";
    private static final int tabCount = 4;
    private static final int rowPad = 6;
    /**
     * Outer rectangle of the tabbed panel as passed to layoutMain; the tab row occupies its top
     * TAB_HEIGHT pixels.
     */
    private static int frameX;
    private static int frameY;
    private static int frameW;
    private static int frameH;
    private static int portraitX;
    private static int portraitY;
    private static int portraitW;
    private static int portraitH;
    private static final int statGap = 2;
    private static final int statColumnGap = 12;
    private static final int statCount = 3;
    private static final int statPad = 5;
    private static int statRowGap;
    private static int statIconOffsetY;
    private static int statTextOffsetY;
    private static int statBoxW;
    private static int statWideBoxW;
    private static int statRowH;
    /**
     * Attribute rows and bar geometry, computed in layoutAttributes so that three bars share the
     * height of the 9008 panel.
     */
    private static int attrPanelX;
    private static int attrPanelY;
    private static int attrIndent;
    private static int attrRowGap;
    private static int attrIconX;
    private static int attrIconOffsetY;
    private static int attrBarX;
    private static int attrTopY;
    private static int attrBarW;
    private static int attrBarH;
    private static int attrTextOffsetY;
    private static final int attrPad = 5;
    private static final int attrGap = 2;
    private static final String ATB_VISITED_CMD_LIST = "FAMOS_GENERAL_MANAGER_MOBILE_ATB_VISITED_CMD_LIST_NAME";
    private static final int detailGap = 2;
    private static final int detailPad = 5;
    private static final int colWidth = 20;
    private static int detailLeftX;
    private static int detailRightX;
    /**
     * Number of captive rows on one page of the left list; initLayout derives it from the panel
     * height, and it is also sent as the page size with every page request.
     */
    static int rowsPerPage;
    /**
     * Command list row geometry, set by layoutList and read by populateItems and drawCommandList.
     */
    private static int itemX;
    private static int itemY;
    private static int itemW;
    private static int itemH;
    private static int itemGap;
    private static int itemCount;
    private static int visibleCount;
    /**
     * Row being held down in the command list and its press state, cleared to -1 and 0 at the
     * start of every updateCommandList.
     */
    private static int pressedIndex;
    private static int pressedState;
    /**
     * Highlighted row of the command list; the tabbed panel also uses it as the captive index for
     * every value it draws.
     */
    private static int selectedIndex;
    private static int levelIconW;
    /**
     * Position and size of the three value boxes beside the portrait, from layoutMain.
     */
    private static int statsRowX;
    private static int statsRowY;
    private static int statsBoxW;
    private static int statsBoxH;
    /**
     * Active tab of the tabbed panel, 0 to 3; 3 has no layout of its own and shows a centred text
     * instead.
     */
    private static int selectedTab;
    private static int contentX;
    private static int contentY;
    private static int contentW;
    private static int contentH;
    private static final int selectedFrame = 1;
    private static final String CM_CMD_LIST = "FAMOS_GENERAL_MANAGER_MOBILE__CM_CMD_LIST";
    private static final String CM_PAGE_CONTROL = "FAMOS_GENERAL_MANAGER_MOBILE__CM_CMD_LIST_PAGE_CONTROL";
    private static final String CM_MANAGER_NAME = "FAMOS_GENERAL_MANAGER_MOBILE__CM_MANAGER_NAME";
    private static final int listPadTop = 0;
    private static final int listGap = 2;
    private static int itemTextOffsetY;
    private static final int pageControlWidth = 55;
    private static final int listPadX = 4;
    private static final int listPadY = 6;
    private static int listX;
    private static int listY;
    private static int listW;
    private static int listH;
    /**
     * Paging state of the left list; initLayout sets the counts to -1 so that handleInput reloads
     * them from GeneralManagerPanel.
     */
    static int captiveCount;
    static int pageCount;
    static int currentPage;
    static int itemWidth;
    static int itemHeight;
    static int rowGap;
    static int padding;
    static int leftPanelWidth;
    static int listHeight;
    /**
     * Button rectangles stored as {x, y, width, height} shorts; initLayout builds all three.
     */
    static short[] prevButton;
    static short[] nextButton;
    static short[] pageLabel;
    static final String SOLDIER_CMD_LIST = "FAMOS_GENERAL_MANAGER_MOBILE__CL_SOLDIER_CMD_LIST_NAME";
    private static final String PREFIX = "FAMOS_GENERAL_MANAGER_MOBILE_";
    private static final short TITLE_ICON = 8877;
    /**
     * When set, drawPanel paints the help page instead of the captive panel; checkHelpState sets
     * it.
     */
    private static boolean helpOpen;
    private static int helpOffset;
    private static int helpTotal;
    private static int helpState;
    private static final String HELP_GROUP = "FAMOS_GENERAL_MANAGER_MOBILE__HELP";
    private static boolean listDirty;
    private static boolean confirmShown;
    private static final String SLI_TOP_CMD_LIST = "FAMOS_GENERAL_MANAGER_MOBILE_SLI_TOP_CMD_LIST_NAME";
    /**
     * Index of the chosen captive within the current page of the left list; handleInput resets it
     * to 0 when it falls outside the page.
     */
    static int selectedCaptive = 0;
    private static int attrSpacing = 5;
    /**
     * Tab frame pairs: the first index picks a set, the second picks the normal (0) or selected
     * (1) image.
     */
    private static final short[][] TAB_FRAMES = {{7970, 7971}, {7980, 7981}};
    /**
     * Computed once at class initialisation from the normal frame of set 1, the same set
     * drawProcessPanel passes to drawBarItem.
     */
    private static final int TAB_HEIGHT = ImageDrawer.getHeight(TAB_FRAMES[1][0], 0);
    /**
     * Taken at class initialisation and taken again by init, so later changes to
     * GameDialogs.layoutW reach the screen only through init.
     */
    private static int fontStyle = GameDialogs.layoutW;

    /**
     * Paints the tabbed panel: the frame below the tab row, four tabs, the portrait with the
     * equipment icon, three value boxes, then the content of the selected tab. Tab positions come
     * from the RP_CMD_LIST group, so layoutMain must have built it first.
     */
    private static void drawProcessPanel() {
        // The frame starts TAB_HEIGHT lower so the tabs sit above it and are not covered.
        WidgetHelper.drawFrame(frameX, frameY + TAB_HEIGHT, frameW, frameH - TAB_HEIGHT);
        int[] icons = {4049, 4048, 4050, 4051};
        // Each tab is drawn at the position stored in its command group item, and the tab whose
        // index equals selectedTab gets the raised frame.
        for (int i = 0; i < 4; i++) {
            String name = CommandGroupTable.getItem(RP_CMD_LIST, i);
            drawBarItem(1, CommandGroupTable.getPositionX(RP_CMD_LIST, name),
                    CommandGroupTable.getPositionY(RP_CMD_LIST, name), icons[i], selectedTab == i);
        }
        ImageDrawer.draw(9009, frameX, frameY, 0);
        ImageDrawer.draw(9005, portraitX, portraitY, 0);
        int index = selectedIndex;
        if (GeneralManagerPanel.isCaptiveDataLoaded()) {
            short icon = GeneralManagerPanel.getEquipIcon(index);
            int iconW = ImageDrawer.getWidth(icon, 0);
            int iconH = ImageDrawer.getHeight(icon, 0);
            // Centres the icon inside the portrait; for example, a 60 px portrait and a 40 px icon
            // put it 10 px in from the left.
            ImageDrawer.draw(icon, (portraitW - iconW) / 2 + portraitX, (portraitH - iconH) / 2 + portraitY, 0);
        }
        int[] frameIds = {8974, 8981, 8973};
        int[] frameColors = {4054014, 15191406, 4054014};
        // Stays null until data is loaded; the loop below reads values only under the same
        // isCaptiveDataLoaded check.
        int[] values = null;
        if (GeneralManagerPanel.isCaptiveDataLoaded()) {
            values = new int[]{GeneralManagerPanel.getCaptiveSlotL(index),
                    GeneralManagerPanel.getCaptiveSlotK(index), GeneralManagerPanel.getCaptiveMark(index)};
        }
        int rowX = statsRowX;
        int rowY = statsRowY;
        // Centres the text in the value box, then lifts it 3 px because the box is drawn 3 px
        // above rowY; a 24 px box and a 16 px font give 1.
        int textY = (statsBoxH - Graphics.getFontHeight()) / 2 - 3;
        for (int i = 0; i < 3; i++) {
            ImageDrawer.draw(frameIds[i], rowX, rowY, 0);
            int valueX = rowX + ImageDrawer.getWidth(frameIds[i], 0);
            ShopHelper.drawBox(2, valueX, rowY - 3, statsBoxW, statsBoxH);
            Graphics.setColor(frameColors[i]);
            if (GeneralManagerPanel.isCaptiveDataLoaded()) {
                Graphics.drawString("" + values[i], valueX + 5, rowY + textY, 0);
            }
            // The next stat starts after this box plus a 12 px gap, so the three frame and box
            // pairs run left to right from statsRowX.
            rowX = valueX + (statsBoxW + 12);
        }
        // Tabs 0 to 2 have their own draw methods; any other value shows text 68 centred in the
        // content area.
        if (selectedTab == 0) {
            drawAttributes();
        } else if (selectedTab == 1) {
            drawGrid();
        } else if (selectedTab == 2) {
            drawSoldiers();
        } else {
            Graphics.setColor(0x00FFFFFF);
            String text = TextTable.getText(68, "", (String[][]) null);
            int textW = Graphics.stringWidth(text);
            Graphics.drawString(text, (contentW - textW) / 2 + contentX,
                    contentY + (contentH - Graphics.getFontHeight()) / 2, 0);
        }
    }

    /**
     * Removes the tab group and the per-tab state so that the next layoutMain recreates the tabs
     * and sub-layouts from scratch.
     */
    private static void resetPanelState() {
        CommandGroupTable.removeGroup(RP_CMD_LIST, true);
        clearAttributes();
        clearGrid();
        releaseSoldiers();
    }

    /**
     * The width of image 8217 is cached because computeListWidth and layoutList size rows around
     * it, and drawCommandList subtracts it from the text width.
     */
    private static void measureLevelIcon() {
        levelIconW = ImageDrawer.getWidth(8217, 0);
    }

    /**
     * Tears down the command list; the per-row names and effects are keyed by row index up to
     * visibleCount, so this must run before visibleCount changes.
     */
    private static void closeCommandPanel() {
        WidgetHelper.removePageControl(CM_PAGE_CONTROL);
        CommandGroupTable.removeGroup(CM_CMD_LIST, true);
        for (int i = 0; i < visibleCount; i++) {
            RollField.destroy(CM_MANAGER_NAME + i);
            ImageDrawer.releaseAnimation("FAMOS_GENERAL_MANAGER_MOBILE_CM_LEVEL_UP_EFFECT_" + i, true);
        }
    }

    /**
     * Width the command list needs: five times the width of text 1589, three 2 px gaps and the
     * level icon, or the page control if it is wider, plus 8 px for the 4 px side padding. For
     * example, text 12 px and icon 20 px give 60 + 2 + 2 + 20 + 2 = 86, and then 94.
     */
    private static int computeListWidth() {
        measureLevelIcon();
        // Measured in the screen font; every pushFont here is paired with a popFont.
        Graphics.pushFont(0, fontStyle);
        int width = Graphics.stringWidth(TextTable.getText(1589, "", (String[][]) null)) * 5 + 2 + 2 + levelIconW + 2;
        Graphics.popFont();
        return BufferLib.max(width, WidgetHelper.getPageControlWidth(pageControlWidth)) + 8;
    }

    /**
     * Per-frame update of the command list: rebuilds rows when the captive total changes, syncs
     * the page control to the server page and routes page steps, row hits and presses.
     */
    private static void updateCommandList() {
        pressedState = 0;
        pressedIndex = -1;
        populateItems(GeneralManagerPanel.getCaptiveTotal());
        // The page from GeneralManagerPanel counts from 1 and the page control counts from 0,
        // hence page - 1; a count of zero or less becomes 1 so the control always has one page.
        short page = GeneralManagerPanel.getCaptivePage();
        int pages = GeneralManagerPanel.getCaptivePageCount();
        if (pages <= 0) {
            pages = 1;
        }
        // When the control still shows another page, the new page's data has arrived, so the
        // selection goes back to the first row; this must be checked before setPages changes the
        // control.
        if (WidgetHelper.getPageValue(CM_PAGE_CONTROL, 0) != page - 1) {
            selectedIndex = 0;
        }
        WidgetHelper.setPages(CM_PAGE_CONTROL, page - 1, pages);
        // Input is taken only with data present and no dialog or tip on top.
        if (GeneralManagerPanel.isCaptiveDataLoaded() && !ShopHelper.isDialogOpen() && !TipPanel.isVisible()) {
            // A page step wins over row hits in the same frame.
            int step = WidgetHelper.pollPageStep(CM_PAGE_CONTROL);
            if (step != 0) {
                if (page > 0 || page < --pages) {
                    GeneralRequest.requestPage(page + step, visibleCount);
                }
            } else {
                // A non-negative hit selects that row.
                int hit = CommandGroupTable.hitTest(CM_CMD_LIST);
                if (hit >= 0) {
                    if (selectedIndex != hit) {
                        selectedIndex = hit;
                    }
                } else if (WidgetHelper.matchesGroup(CM_CMD_LIST, CommandGroupTable.getActiveGroup())) {
                    pressedIndex = CommandGroupTable.getSelectedIndex();
                    pressedState = CommandGroupTable.getSelectedState();
                }
            }
        }
    }

    /**
     * Draws the list frame and page control, then text 102 while no data has arrived, or one
     * two-line row per item with a kind icon.
     */
    private static void drawCommandList() {
        WidgetHelper.drawFrame(listX, listY, listW, listH);
        WidgetHelper.drawControl(CM_PAGE_CONTROL);
        if (!GeneralManagerPanel.isCaptiveDataLoaded()) {
            String text = TextTable.getText(102, "", (String[][]) null);
            Graphics.drawString(text, listX + (listW - Graphics.stringWidth(text)) / 2,
                    listY + (listH - Graphics.getFontHeight()) / 2, 0);
        } else {
            Graphics.setColor(0x00E7CE72);
            int fontH = Graphics.getFontHeight();
            int x = itemX;
            int y = itemY;
            // Text is centred in the row width minus 4 px and the level icon; the icon then sits
            // at x + textW, just right of the text area.
            int textW = itemW - 4 - levelIconW;
            int step = itemH + itemGap;
            int[] icons = {8219, 8220, 8217, 8218, 8328};
            for (int i = 0; i < itemCount; i++) {
                byte kind = GeneralManagerPanel.getCaptiveKind(i);
                String name = GeneralManagerPanel.getCaptiveName(i);
                String level = GeneralManagerPanel.getCaptiveLevel(i) + TextTable.getText(1586, "", (String[][]) null)
                        + GeneralData.getTitleText(GeneralManagerPanel.getCaptiveIcon(i));
                // A row is highlighted when selected or while it is being pressed.
                if (i == selectedIndex || pressedState > 0 && pressedIndex == i) {
                    ImageDrawer.draw(8997, x + 2, y, 0);
                }
                // Long names are cut to three characters followed by two dots; for example, six
                // characters become "ABC..".
                if (name.length() > 4) {
                    name = name.substring(0, 3) + "..";
                }
                Graphics.drawString(name, (textW - Graphics.stringWidth(name)) / 2 + (x + 2), itemTextOffsetY + y, 0);
                Graphics.drawString(level, (textW - Graphics.stringWidth(level)) / 2 + (x + 2),
                        itemTextOffsetY + y + fontH, 0);
                // kinds beyond the icon table fall back to a shared icon
                int iconIndex;
                // Kinds 0 to 4 index the table directly; 6 and 8 use entry 1, 5 uses entry 4, and
                // any other larger kind uses entry 0.
                if (kind > icons.length - 1) {
                    iconIndex = kind != 6 && kind != 8 ? (kind == 5 ? 4 : 0) : 1;
                } else {
                    iconIndex = kind;
                }
                ImageDrawer.draw(icons[iconIndex], x + textW, itemTextOffsetY + y, 0);
                y += step;
            }
        }
    }

    /**
     * Must be called before drawPanel or handleInput because initLayout creates the button arrays
     * and groups both use.
     */
    public static void init() {
        fontStyle = GameDialogs.layoutW;
        initLayout();
    }

    /**
     * Makes the list group hold one item per row: a built group (state 2) with the same count is
     * kept, otherwise it is removed and rebuilt. Rows are stacked from itemY every itemH + itemGap
     * pixels.
     */
    private static void populateItems(int count) {
        if (CommandGroupTable.getGroupState(CM_CMD_LIST) == 2) {
            if (count == CommandGroupTable.getItemCount(CM_CMD_LIST)) {
                return;
            }
            CommandGroupTable.removeGroup(CM_CMD_LIST, true);
            CommandGroupTable.getGroupState(CM_CMD_LIST);
        }
        int x = itemX;
        int y = itemY;
        int cellW = itemW;
        int cellH = itemH;
        int rowStep = cellH + itemGap;
        for (int i = 0; i < count; i++) {
            String key = "" + i;
            SpriteCache.addEntry(key, cellW, cellH);
            CommandGroupTable.addItem(CM_CMD_LIST, key, x, y);
            y += rowStep;
        }
        itemCount = count;
        // Keeps the selection on a real row, for example selected 7 with 3 rows gives 2; with no
        // rows it becomes -1 and nothing is highlighted.
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        }
    }

    /**
     * Draws the 9005 slot image at the given point.
     */
    private static void drawSlotFrame(int x, int y, int slot) {
        ImageDrawer.draw(9005, x, y, 0);
    }

    /**
     * Lays out the tabbed panel inside the given rectangle and resets to the first tab. The
     * portrait is centred in the width of image 9009, the four tabs run right of it, and the
     * content rectangle below feeds the three tab layouts.
     */
    private static void layoutMain(int panelX, int panelY, int panelW, int panelH) {
        frameX = panelX;
        frameY = panelY;
        frameW = panelW;
        frameH = panelH;
        selectedTab = 0;
        int w9009 = ImageDrawer.getWidth(9009, 0);
        int w9005 = ImageDrawer.getWidth(9005, 0);
        int h9005 = ImageDrawer.getHeight(9005, 0);
        portraitX = (w9009 - w9005) / 2 + panelX;
        portraitY = panelY + 3;
        portraitW = w9005;
        portraitH = h9005;
        int tabW = ImageDrawer.getWidth(TAB_FRAMES[1][0], 0);
        int tabH = ImageDrawer.getHeight(TAB_FRAMES[1][0], 0);
        int tabX = panelX + w9009 + 3;
        // Tabs are added only while the group is empty (state 0), so repeated layouts do not
        // duplicate them.
        if (CommandGroupTable.getGroupState(RP_CMD_LIST) == 0) {
            for (int i = 0; i < 4; i++) {
                String key = "" + i;
                SpriteCache.addEntry(key, tabW, tabH);
                CommandGroupTable.addItem(RP_CMD_LIST, key, i * tabW + tabX, panelY);
            }
        }
        int w9002 = ImageDrawer.getWidth(9002, 0);
        int rowEndX = w9009 + panelX;
        int rowEndY = h9005 + portraitY;
        int[] icons = {8974, 8981, 8973};
        int iconSum = ImageDrawer.getWidth(icons[0], 0) + ImageDrawer.getWidth(icons[1], 0)
                + ImageDrawer.getWidth(icons[2], 0);
        int iconH = ImageDrawer.getHeight(icons[0], 0);
        statsRowX = rowEndX;
        // Vertically centres the stat icons between the tab bottom and the portrait bottom; for
        // example, panelY 0, tabH 20, rowEndY 80 and iconH 20 give 40, so the icon spans 40 to 60.
        statsRowY = (panelY + tabH + rowEndY - iconH) / 2;
        // Splits what remains right of the portrait, after 3 + image 9002 + 3 px at the right
        // edge, the three icon widths and 48 px of gaps, into three boxes; for example, a 400 px
        // panel, 30, rowEndX 100 and iconSum 60 give (400 - 136 - 108) / 3 = 52.
        statsBoxW = (panelX + panelW - 3 - w9002 - 3 - rowEndX - (iconSum + 48)) / 3;
        statsBoxH = iconH + 6;
        // Content sits 4 px inside each side, from 2 px under the portrait down to 6 px above the
        // panel bottom.
        contentX = panelX + 4;
        contentY = rowEndY + 2;
        contentW = panelW - 8;
        contentH = panelY + panelH - 6 - contentY;
        // The sub-layouts read the content fields, and layoutSoldiers reads attrPanelX, so this
        // order is required.
        layoutAttributes();
        layoutGrid();
        layoutSoldiers();
    }

    /**
     * Draws one tab from the chosen frame set. The selected frame is drawn 1 px higher and 5 px
     * taller so it overlaps the frame below; the icon is centred on the normal frame size in both
     * cases.
     */
    private static void drawBarItem(int index, int x, int y, int icon, boolean selected) {
        int tabW = ImageDrawer.getWidth(TAB_FRAMES[index][0], 0);
        int tabH = ImageDrawer.getHeight(TAB_FRAMES[index][0], 0);
        if (selected) {
            ImageDrawer.drawRegion(TAB_FRAMES[index][1], x, y - 1, 0, 0, tabW, tabH + 5, 0, false);
        } else {
            ImageDrawer.draw(TAB_FRAMES[index][0], x, y, 0);
        }
        int iconW = ImageDrawer.getWidth(icon, 0);
        int iconH = ImageDrawer.getHeight(icon, 0);
        ImageDrawer.draw(icon, (tabW - iconW) / 2 + x, (tabH - iconH) / 2 + y, 0);
    }

    /**
     * Shows the text in the tip panel; pageCount is set to the captive total here, and handleInput
     * replaces it with the page count on its next call.
     */
    public static void showTipMessage(int code, String text) {
        TipPanel.showTip(text);
        pageCount = GeneralManagerPanel.getCaptiveTotal();
    }

    /**
     * Returns 0 after the close command or the close button has reset the screen, and -1 for every
     * other handled frame.
     */
    public static int getTipResult() {
        return handleInput();
    }

    /**
     * Lays out the command list in the given rectangle: the page control is centred at the bottom,
     * and the rows fill the space above it, with leftover height spread into the gaps.
     */
    private static void layoutList(int x, int y, int w, int h) {
        listX = x;
        listY = y;
        listW = w;
        listH = h;
        int startX = 4 + x;
        int startY = y + 6;
        int innerW = w - 8;
        int controlW = WidgetHelper.getPageControlWidth(pageControlWidth);
        int controlY = y + h - 6 - WidgetHelper.getControlHeight();
        // Centred in the inner width, which is 4 px in from each side, and placed 6 px above the
        // bottom edge.
        WidgetHelper.addPageControl(CM_PAGE_CONTROL, 0xFF000000, (innerW - controlW) / 2 + startX, controlY,
                pageControlWidth);
        int bottomY = controlY - 6;
        measureLevelIcon();
        Graphics.pushFont(0, fontStyle);
        itemW = innerW;
        // A row is two text lines tall, or the 8997 highlight image if that is taller, and the
        // text block is centred in it.
        itemH = BufferLib.max(Graphics.getFontHeight() * 2, ImageDrawer.getHeight(8997, 0));
        itemTextOffsetY = (itemH - Graphics.getFontHeight() * 2) / 2;
        Graphics.popFont();
        itemGap = 2;
        // Rows that fit between the top padding and 6 px above the control, for example (168 - 6 -
        // 2) / 34 = 4 rows with 32 px rows and 2 px gaps; the gap spread below divides by this
        // count, so the area must fit at least one row.
        visibleCount = (bottomY - startY - itemGap) / (itemGap + itemH);
        int baseGap = itemGap;
        // spread the leftover height over the rows
        itemGap = (bottomY - startY - itemGap) % (itemGap + itemH) / visibleCount + baseGap;
        itemX = startX;
        itemY = itemGap + startY;
        selectedIndex = 0;
        WidgetHelper.setPages(CM_PAGE_CONTROL, 0, 1);
    }

    /**
     * Overlays are drawn after the panel so they appear on top: the shop dialog first, then the
     * tip.
     */
    public static void drawPanel() {
        Graphics.pushFont(0, fontStyle);
        if (helpOpen) {
            CountryPage.drawHelp(null, (short) 8313);
        } else {
            drawTipPanel();
        }
        if (ShopHelper.isDialogOpen()) {
            ShopHelper.drawDialog();
        }
        if (TipPanel.isVisible()) {
            TipPanel.draw();
        }
        Graphics.popFont();
    }

    /**
     * Closes the dialog, help buttons, command list and tabbed panel state in one call.
     */
    public static void openHelp() {
        ShopHelper.setDialogEnabled(false);
        CommandGroupTable.removeGroup(HELP_GROUP, true);
        closeCommandPanel();
        resetPanelState();
    }

    /**
     * Zeroing pageCount makes handleInput reload the counts and makes the left and right panels
     * draw their placeholder text until data arrives; both groups built by initLayout are removed.
     */
    public static void resetCounters() {
        rowsPerPage = 0;
        currentPage = 0;
        captiveCount = 0;
        pageCount = 0;
        CommandGroupTable.removeGroup("", true);
        CommandGroupTable.removeGroup("NEWFGLEFTCHECK", true);
    }

    /**
     * Sizes the left list and page buttons from the dialog panel rectangle, creates the main
     * button group and the per-row hit group, and requests page 1.
     */
    public static void initLayout() {
        // One 10289 image between two 10288 images sets the width of each page button.
        int buttonW = ImageDrawer.getWidth(10289, 0) + ImageDrawer.getWidth(10288, 0) * 2;
        padding = 5;
        itemHeight = Graphics.getFontHeight() * 2 + 9;
        itemWidth = Graphics.stringWidth("") + ImageDrawer.getWidth(8219, 0) + padding;
        itemWidth = BufferLib.max(itemWidth, ImageDrawer.getWidth(10250, 0) * 2 + buttonW);
        leftPanelWidth = itemWidth + padding * 2;
        // Shrinks the left panel when the right panel, which is the panel width minus the left
        // width and 15 px, could not fit image 10528; for example, panel 400, left 200 and image
        // 220 give 185 < 220, so left becomes 165 and itemWidth 155.
        if (GameDialogs.panelRect[2] - leftPanelWidth - 5 - 10 < ImageDrawer.getWidth(10528, 0)) {
            leftPanelWidth = GameDialogs.panelRect[2] - 5 - 10 - ImageDrawer.getWidth(10528, 0);
            itemWidth = leftPanelWidth - padding * 2;
        }

        // Previous button at x 5, bottom-aligned 5 px above bottomY; the page label follows it and
        // the next button is right-aligned to the panel.
        prevButton = new short[]{
                (short) 5,
                (short) (GameDialogs.bottomY - ImageDrawer.getHeight(10250, 0) - 5),
                (short) buttonW,
                (short) ImageDrawer.getHeight(10250, 0)};
        pageLabel = new short[]{(short) (prevButton[0] + prevButton[2]), prevButton[1], (short) buttonW, prevButton[3]};
        nextButton = new short[]{(short) (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonW),
                prevButton[1], (short) buttonW, prevButton[3]};
        // Rows are counted with a 5 px gap, then the gap is recomputed to spread leftover height
        // over rowsPerPage + 1 gaps; for example, 300 - 5 - 30 = 265 with 41 px rows gives 5 rows
        // and a (265 - 205) / 6 = 10 px gap.
        rowGap = 5;
        rowsPerPage = (GameDialogs.panelRect[5] - 5 - prevButton[3]) / (rowGap + itemHeight);
        rowGap = (GameDialogs.panelRect[5] - 5 - prevButton[3] - rowsPerPage * itemHeight) / (rowsPerPage + 1);
        listHeight = itemHeight * rowsPerPage + (rowsPerPage + 1) * rowGap;
        // Pages count from 1 here, and the -1 counts mark that nothing has been read yet.
        currentPage = 1;
        pageCount = -1;
        captiveCount = -1;
        int closeW = ShopHelper.getButtonWidth(17);

        CommandGroupTable.removeGroup("", true);
        // Item order sets the hit indices handleInput tests: 0 is the right-hand button, 1 the
        // left-hand one, 2 previous and 3 next.
        if (CommandGroupTable.addGroup("") == 0) {
            SpriteCache.addWithOffsets("", 17, 2547, 2547);
            SpriteCache.addWithOffsets("", 17, 8687, 8687);
            SpriteCache.addEntry("", prevButton[2], prevButton[3]);
            SpriteCache.addEntry("", nextButton[2], nextButton[3]);
            CommandGroupTable.addItem("", "",
                    GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - closeW,
                    GameDialogs.bottomY);
            CommandGroupTable.addItem("", "", GameDialogs.panelRect[0], GameDialogs.bottomY);
            CommandGroupTable.addItem("", "", prevButton[0], prevButton[1]);
            CommandGroupTable.addItem("", "", nextButton[0], nextButton[1]);
        }
        CommandGroupTable.removeGroup("NEWFGLEFTCHECK", true);
        // One hit item per list row, stacked with the same gap and height that drawLeftPanel uses,
        // so a hit index equals the row index on the page.
        if (CommandGroupTable.addGroup("NEWFGLEFTCHECK") == 0) {
            int rowY = GameDialogs.panelRect[4] + rowGap;
            for (int i = 0; i < rowsPerPage; i++) {
                SpriteCache.addEntry("" + i, itemWidth, itemHeight);
                CommandGroupTable.addItem("NEWFGLEFTCHECK", "NEWFGLEFTCHECK" + i,
                        GameDialogs.panelRect[0] + 5, rowY);
                rowY += rowGap + itemHeight;
            }
        }

        // Shows status text 2287 until the requested page arrives.
        GeneralRequest.requestPage(currentPage, rowsPerPage);
        TipPanel.setStatus(TextTable.getText(2287, "", (String[][]) null));
        selectedCaptive = 0;
    }

    /**
     * Processes one frame of input for the captive list and returns 0 after a close or reset,
     * otherwise -1. Counts are refreshed first so that every branch sees the latest page data.
     */
    public static int handleInput() {
        int result = 0;
        if (pageCount <= 0) {
            pageCount = GeneralManagerPanel.getCaptivePageCount();
            captiveCount = GeneralManagerPanel.getCaptiveTotal();
        }
        // Read on every call, so the fields always follow the most recent page reply.
        pageCount = GeneralManagerPanel.getCaptivePageCount();
        currentPage = GeneralManagerPanel.getCaptivePage();
        captiveCount = GeneralManagerPanel.getCaptiveTotal();
        // A page with fewer captives resets the selection, for example selected 4 with 3 captives
        // goes back to 0.
        if (selectedCaptive >= captiveCount) {
            selectedCaptive = 0;
        }
        // An open confirm dialog takes all input: result 0 sends the action for the selected
        // captive along with the page to reload, and 1 turns the dialog off.
        if (ShopHelper.dialogActive) {
            int code = ShopHelper.getDialogResult();
            if (code == 0) {
                GeneralRequest.sendAction(GeneralManagerPanel.getCaptiveId(selectedCaptive), currentPage,
                        rowsPerPage);
            } else if (code == 1) {
                ShopHelper.setDialogActive(false);
            }
            result = -1;
        } else if (GameDialogs.pollCloseCommand() == 0) {
            CityMapScreen.open(CityMapScreen.getCurrent());
            Clock.setState(9);
            resetCounters();
        } else if (TipPanel.isModal()) {
            if (TipPanel.getResult() >= 0) {
                TipPanel.setVisible(false);
            }
            result = -1;
        } else {
            int cmd = CommandGroupTable.hitTest("");
            if (cmd == 0) {
                resetCounters();
            } else {
                // Ranks 1 to 3 cost 100, 500 and 5000, so rank 2 asks to confirm a cost of 500;
                // other ranks show no dialog.
                if (cmd == 1 && captiveCount > 0) {
                    short rank = GeneralManagerPanel.getCaptiveRank(selectedCaptive);
                    int[] swapCosts = {100, 500, 5000};
                    if (rank > 0 && rank <= swapCosts.length) {
                        int cost = swapCosts[rank - 1];
                        ShopHelper.showConfirm(TextTable.getText(2298, "", new String[][]{
                                {"", "" + rank},
                                {"", "" + cost},
                        }), 0);
                    }
                } else if (cmd == 2) {
                    // On page 1 the previous button only clamps; otherwise the previous page is
                    // requested and the loading status is shown.
                    if (currentPage <= 1) {
                        currentPage = 1;
                    } else {
                        GeneralRequest.requestPage(currentPage - 1, rowsPerPage);
                        TipPanel.setStatus(TextTable.getText(2287, "", (String[][]) null));
                    }
                } else if (cmd == 3 && pageCount > 0) {
                    if (currentPage >= pageCount) {
                        currentPage = pageCount;
                    } else {
                        GeneralRequest.requestPage(currentPage + 1, rowsPerPage);
                        TipPanel.setStatus(TextTable.getText(2287, "", (String[][]) null));
                    }
                }

                // Row hits are checked even after a button command; hits on empty rows past
                // captiveCount are ignored.
                int nextIndex = CommandGroupTable.hitTest("NEWFGLEFTCHECK");
                if (nextIndex >= 0 && nextIndex < captiveCount) {
                    selectedCaptive = nextIndex;
                }
                result = -1;
            }
        }
        return result;
    }

    /**
     * Draws the whole captive screen: frame and title 20 px wider on each side than the panel,
     * both panels, the page buttons and number, then the main button group.
     */
    public static void drawTipPanel() {
        int buttonImage = 10250;
        TipPanel.drawFrame(24,
                GameDialogs.panelRect[0] - 20,
                GameDialogs.panelRect[1] + GameDialogs.lineGap - 5,
                GameDialogs.panelRect[2] + 40,
                GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        TipPanel.drawTitle(GameDialogs.panelRect[0] - 20,
                GameDialogs.panelRect[1],
                GameDialogs.fontSize, GameDialogs.panelRect[2] + 40,
                10529, false);
        GameDialogs.drawPanelTitle();
        drawLeftPanel();
        // Only while the main group is active does its selected index decide which page button
        // shows the pressed 10251 image.
        String group = CommandGroupTable.getActiveGroup();
        int hit;
        if (group != null && group.equals("")) {
            hit = CommandGroupTable.getSelectedIndex();
        } else {
            hit = -1;
        }
        ImageDrawer.draw(hit == 2 ? 10251 : buttonImage, prevButton[0], prevButton[1], 2);
        ImageDrawer.draw(hit == 3 ? 10251 : buttonImage, nextButton[0], nextButton[1], 0);

        // the page number is only shown when there are pages
        if (pageCount > 0) {
            GameDialogs.drawPageNumber(pageLabel[0] + pageLabel[2] / 2, pageLabel[1], currentPage, pageCount);
        }

        drawRightPanel();
        // Drawn last so the buttons sit above both panels.
        CommandGroupTable.drawGroup("");
    }

    /**
     * Draws the left list box; without pages it shows text 5, otherwise one row per captive with
     * name, level line, rank icon and an outline around the selected row.
     */
    public static void drawLeftPanel() {
        GameDialogs.drawBox(GameDialogs.panelRect[0],
                GameDialogs.panelRect[4], leftPanelWidth,
                GameDialogs.panelRect[5]);
        if (pageCount <= 0) {
            ShopHelper.drawBox(4,
                    GameDialogs.panelRect[0] + 5,
                    GameDialogs.panelRect[4] + 5,
                    leftPanelWidth - 10,
                    GameDialogs.panelRect[5] - 10);
            TipPanel.drawText(TextTable.getText(5, "", (String[][]) null),
                    GameDialogs.panelRect[0] + 10,
                    GameDialogs.panelRect[4] + 10, 0, 0x00CCCCCC);
        } else {
            int[] icons = {8219, 8220, 8217, 8218, 8328};
            int iconW = ImageDrawer.getWidth(icons[0], 0);
            int iconH = ImageDrawer.getHeight(icons[0], 0);

            int leftX = GameDialogs.panelRect[0] + 5;
            int rowY = GameDialogs.panelRect[4] + rowGap;
            for (int i = 0; i < captiveCount; i++) {
                short rank = GeneralManagerPanel.getCaptiveRank(i);
                String label = GeneralManagerPanel.getCaptiveName(i);
                String sub = GeneralManagerPanel.getCaptiveLevel(i) + TextTable.getText(1586, "", (String[][]) null);
                String subLine = sub + GeneralData.getTitleText(GeneralManagerPanel.getCaptiveIcon(i));
                // ranks beyond the icon table fall back to a shared icon
                short iconId;
                // For example, rank 6 uses icon entry 1, rank 5 entry 4, rank 7 entry 0, and ranks
                // 0 to 4 their own entry.
                if (rank > icons.length - 1) {
                    iconId = rank == 6 || rank == 8 ? (short) 1 : (rank == 5 ? (short) 4 : (short) 0);
                } else {
                    iconId = rank;
                }
                ShopHelper.drawBox(4, leftX, rowY, itemWidth, itemHeight);
                Graphics.setColor(0x00E7CE72);

                // Both text lines are centred in the row width minus 10 px and the icon, so they
                // never run under the icon at the right.
                Graphics.drawString(label,
                        (itemWidth - 10 - iconW - Graphics.stringWidth(label)) / 2 + leftX,
                        rowY + 3, 0);
                Graphics.drawString(subLine,
                        (itemWidth - 10 - iconW - Graphics.stringWidth(subLine)) / 2 + leftX,
                        Graphics.getFontHeight() + rowY + 6, 0);
                ImageDrawer.draw(icons[iconId],
                        itemWidth + leftX - 5 - iconW,
                        (itemHeight - iconH) / 2 + rowY,
                        0);
                if (selectedCaptive == i) {
                    ShopHelper.drawBox(3,
                            leftX - 3, rowY - 3,
                            itemWidth + 6,
                            itemHeight + 6);
                }
                // The same step as the hit items built in initLayout, so taps land on the row that
                // is drawn.
                rowY += itemHeight + rowGap;
            }
        }
    }

    /**
     * Draws the right box; without pages it shows text 5, otherwise the selected captive's
     * portrait, name and level, three rows on image 10528, then six stats in two columns below.
     */
    public static void drawRightPanel() {
        GameDialogs.drawBox(GameDialogs.panelRect[0] + leftPanelWidth + 5, GameDialogs.panelRect[4],
                GameDialogs.panelRect[2] - leftPanelWidth - 5, GameDialogs.panelRect[5]);
        if (pageCount <= 0) {
            ShopHelper.drawBox(4,
                    GameDialogs.panelRect[0] + leftPanelWidth + 5 + 5,
                    GameDialogs.panelRect[4] + 5,
                    GameDialogs.panelRect[2] - leftPanelWidth - 5 - 10,
                    GameDialogs.panelRect[5] - 10);
            TipPanel.drawText(TextTable.getText(5, "", (String[][]) null),
                    GameDialogs.panelRect[0] + leftPanelWidth + 15,
                    GameDialogs.panelRect[4] + 10, 0,
                    0x00CCCCCC);
        } else {
            int x = GameDialogs.panelRect[0] + leftPanelWidth + 5 + 5;
            int y = GameDialogs.panelRect[4] + 10;
            int w = GameDialogs.panelRect[2] - leftPanelWidth - 5 - 10;
            int bigW = ImageDrawer.getWidth(10528, 0);
            int bigH = ImageDrawer.getHeight(10528, 0);
            // Height left for the stat rows after the portrait, the 10528 image and the margins.
            int detailH = GameDialogs.panelRect[5] - 10 - ImageDrawer.getHeight(9005, 0) - bigH - 5 - 10;
            int smallW = ImageDrawer.getWidth(8975, 0);
            int smallH = ImageDrawer.getHeight(8975, 0);
            ImageDrawer.draw(9005, x + 5, y, 0);
            ImageDrawer.draw(GeneralManagerPanel.getEquipIcon(selectedCaptive), x + 10, y + 5, 0);
            Graphics.drawString(GeneralManagerPanel.getCaptiveName(selectedCaptive),
                    x + 15 + ImageDrawer.getWidth(9005, 0),
                    y + 5, 0);
            Graphics.drawString(GeneralManagerPanel.getCaptiveLevel(selectedCaptive)
                            + TextTable.getText(1586, "", (String[][]) null)
                            + GeneralData.getTitleText(GeneralManagerPanel.getCaptiveIcon(selectedCaptive)),
                    x + 15 + ImageDrawer.getWidth(9005, 0),
                    Graphics.getFontHeight() + y + 5, 0);
            short[] iconIds = {8975, 8982, 8971};
            String[] iconTexts = {
                    GeneralManagerPanel.getCaptiveDesc(selectedCaptive),
                    "" + GeneralManagerPanel.getCaptiveValue(selectedCaptive),
                    GeneralManagerPanel.getCaptiveRank(selectedCaptive) + TextTable.getText(2297, "", (String[][]) null)
            };
            int rowTop = ImageDrawer.getHeight(9005, 0) + 5 + y;
            int colX = (w - bigW) / 2 + x;

            ImageDrawer.draw(10528, colX, rowTop, 0);
            int textW = bigW - smallW - 15;
            int boxH = Graphics.getFontHeight() + 6;
            // The three rows are centred at one sixth, one half and five sixths of the image
            // height; for a 90 px image that gives centres at 15, 45 and 75.
            ImageDrawer.draw(iconIds[0], colX + 5, (bigH / 3 - smallH) / 2 + rowTop, 0);
            ShopHelper.drawBox(2, colX + smallW + 10, (bigH / 3 - boxH) / 2 + rowTop, textW, boxH);
            Graphics.drawString(iconTexts[0], colX + smallW + 15,
                    (bigH / 3 - Graphics.getFontHeight()) / 2 + rowTop, 0);
            ImageDrawer.draw(iconIds[1], colX + 5, (bigH - smallH) / 2 + rowTop, 0);
            ShopHelper.drawBox(2, colX + smallW + 10, (bigH - boxH) / 2 + rowTop, textW, boxH);
            Graphics.drawString(iconTexts[1], colX + smallW + 15,
                    (bigH - Graphics.getFontHeight()) / 2 + rowTop, 0);
            ImageDrawer.draw(iconIds[2], colX + 5, (bigH * 5 / 3 - smallH) / 2 + rowTop, 0);
            ShopHelper.drawBox(2, colX + smallW + 10, (bigH * 5 / 3 - boxH) / 2 + rowTop, textW, boxH);
            Graphics.drawString(iconTexts[2], colX + smallW + 15,
                    (bigH * 5 / 3 - Graphics.getFontHeight()) / 2 + rowTop, 0);
            int cellY = rowTop + bigH;
            // Even entries fill the left column and odd entries the right, giving three rows of
            // two.
            short[] statIcons = {8981, 8981, 8980, 8980, 8979, 8979};
            String[] statTexts = {
                    "" + GeneralManagerPanel.getCaptiveSlotJ(selectedCaptive),
                    "" + GeneralManagerPanel.getCaptiveSlotL(selectedCaptive),
                    "" + GeneralManagerPanel.getCaptiveSlotH(selectedCaptive),
                    "" + GeneralManagerPanel.getCaptiveSlotK(selectedCaptive),
                    "" + GeneralManagerPanel.getCaptiveSlotF(selectedCaptive),
                    "" + GeneralManagerPanel.getCaptiveMark(selectedCaptive)
            };
            Graphics.setColor(0x00CCCCCC);

            int labelW = smallW + 5;
            // Each column gets half the width minus 15 px, less the icon label and 10 px, as its
            // box width.
            int statW = (w - 15) / 2 - labelW - 10;
            // two columns of three stats each
            for (int i = 0; i < 3; i++) {
                ShopHelper.drawBox(2, x + 5 + labelW, (detailH / 3 - boxH) / 2 + cellY, statW, boxH);
                ShopHelper.drawBox(2, w / 2 + x + 5 + labelW, (detailH / 3 - boxH) / 2 + cellY, statW, boxH);
                ImageDrawer.draw(statIcons[i * 2], x + 5, (detailH / 3 - smallH) / 2 + cellY, 0);
                Graphics.drawString(statTexts[i * 2],
                        x + 5 + labelW + (statW - Graphics.stringWidth(statTexts[i * 2])) / 2,
                        (detailH / 3 - Graphics.getFontHeight()) / 2 + cellY, 0);
                ImageDrawer.draw(statIcons[i * 2 + 1], w / 2 + x + 5, (detailH / 3 - smallH) / 2 + cellY, 0);
                Graphics.drawString(statTexts[i * 2 + 1],
                        w / 2 + x + 5 + labelW + (statW - Graphics.stringWidth(statTexts[i * 2 + 1])) / 2,
                        (detailH / 3 - Graphics.getFontHeight()) / 2 + cellY, 0);
                // Each row takes a third of detailH.
                cellY += detailH / 3;
            }
        }
    }

    public static int getListIndex() {
        return listIndex;
    }

    public static int getVisibleCount() {
        return visibleCount;
    }

    /**
     * Checks the help buttons only when no dialog or tip is open; a hit opens help and sets
     * helpOpen, otherwise the press state is recorded while the help group is active.
     */
    private static void checkHelpState() {
        if (!ShopHelper.isDialogOpen() && !TipPanel.isVisible()) {
            helpState = 0;
            if (CommandGroupTable.hitTest(HELP_GROUP) >= 0) {
                helpOpen = true;
                CountryPage.openHelp("");
            } else if (WidgetHelper.matchesGroup(HELP_GROUP, CommandGroupTable.getActiveGroup())) {
                helpState = CommandGroupTable.getSelectedState();
            }
        }
    }

    /**
     * Lays out the soldier tab: a 9008 panel with an icon, a slot and three buttons, a row of
     * slots below, and a bar at the bottom, with leftover height split into four equal gaps.
     */
    private static void layoutSoldiers() {
        int x = contentX;
        int y = contentY;
        int w = contentW;
        int h = contentH;
        int panelW = ImageDrawer.getWidth(9008, 0);
        int panelH = ImageDrawer.getHeight(9008, 0);
        int slotW = ImageDrawer.getWidth(9005, 0);
        int slotH = ImageDrawer.getHeight(9005, 0);
        int barW = WidgetHelper.getControlWidth();
        int barH = WidgetHelper.getControlHeight();
        // For example, h 300, panelH 80 and barH 20 give gapY 30, so the panel starts 30 px down
        // and the slot row at 140.
        int gapY = (h - (panelH * 2 + barH)) / 4;
        soldierPanelX = (w - panelW) / 2 + x;
        soldierPanelY = y + gapY;
        int secondY = soldierPanelY + panelH + gapY;
        int iconFrameW = ImageDrawer.getWidth(8998, 0);
        int iconFrameH = ImageDrawer.getHeight(8998, 0);
        int buttonW = ShopHelper.getButtonWidth(3);
        int buttonH = ShopHelper.getButtonHeight(3);
        soldierIconX = soldierPanelX + 5;
        int topY = soldierPanelY;
        soldierIconY = (panelH - iconFrameH) / 2 + topY;
        soldierSlotX = soldierIconX + iconFrameW + 5;
        soldierSlotY = soldierPanelY + (panelH - slotH) / 2;
        int buttonGap = (panelW - 25 - (iconFrameW + slotW) - buttonW * 4) / 4;

        // Buttons are added only while the group is empty, so a second layout keeps the existing
        // ones.
        if (CommandGroupTable.getGroupState(SLI_TOP_CMD_LIST) == 0) {
            int buttonX = soldierPanelX + panelW - (buttonW + 10);
            int buttonY = panelH + soldierPanelY - buttonH - 8;
            int[] buttonIcons = {8956, 8957, 8958};
            // buttons are placed from right to left
            for (int i = 0; i < 3; i++) {
                String key = SLI_TOP_CMD_LIST + "_INDEX_" + i;
                SpriteCache.addWithOffsets(key, 3, buttonIcons[i], buttonIcons[i]);
                CommandGroupTable.addItem(SLI_TOP_CMD_LIST, key, buttonX, buttonY);
                buttonX -= buttonW + buttonGap;
            }
        }
        int slotsW = soldierPanelX + panelW - 5 - soldierSlotX;
        // Counts how many slot images fit between the first slot and 5 px before the panel edge;
        // stepX spreads the remainder between slots and divides by soldierSlotCount - 1, so the
        // row must hold at least two slots.
        soldierSlotCount = slotsW / slotW;
        int stepX = slotsW % slotW / (soldierSlotCount - 1);
        soldierRowY = secondY;
        // Reads attrPanelX, so layoutAttributes must run before this method, as it does in
        // layoutMain.
        soldierBoxX = attrPanelX;
        soldierBoxY = secondY - gapY / 2;
        soldierBoxW = panelW;
        soldierBoxH = y + h - barH - gapY - soldierBoxY;
        // Centres the spaced slots within the leftover; for example, slotsW 250 and slotW 60 give
        // 4 slots, a 10 px remainder, a step of 3 and an offset of 0.
        int startX = soldierSlotX + (slotsW % slotW - (soldierSlotCount - 1) * stepX) / 2;
        int colY = soldierRowY;
        if (CommandGroupTable.getGroupState(SOLDIER_CMD_LIST) == 0) {
            for (int i = 0; i < soldierSlotCount; i++) {
                String key = SOLDIER_CMD_LIST + "_INDEX_" + i;
                SpriteCache.addEntry(key, slotW, slotH);
                CommandGroupTable.addItem(SOLDIER_CMD_LIST, key, startX, colY);
                startX += stepX + slotW;
            }
        }
        // The bar is centred horizontally and placed half a gap above the bottom of the content
        // area.
        WidgetHelper.addBar(SOLDIER_PRC_NAME, 0xFF000000, x + (w - barW) / 2, y + h - barH - gapY / 2);
    }

    /**
     * Slot frames in the lower row are drawn at the positions stored in the soldier group, so
     * layoutSoldiers must have built it.
     */
    private static void drawSoldiers() {
        ImageDrawer.draw(9008, soldierPanelX, soldierPanelY, 0);
        ImageDrawer.draw(8998, soldierIconX, soldierIconY, 0);
        ImageDrawer.draw(8972, soldierIconX + 4, soldierIconY + 5, 0);
        drawSlotFrame(soldierSlotX, soldierSlotY, 0);
        WidgetHelper.drawControl(SOLDIER_PRC_NAME);
        ShopHelper.drawBox(4, soldierBoxX, soldierBoxY, soldierBoxW, soldierBoxH);
        ImageDrawer.draw(8998, soldierIconX, soldierRowY, 0);
        ImageDrawer.draw(8986, soldierIconX + 4, soldierRowY + 5, 0);
        for (int i = 0; i < soldierSlotCount; i++) {
            String key = CommandGroupTable.getItem(SOLDIER_CMD_LIST, i);
            drawSlotFrame(CommandGroupTable.getPositionX(SOLDIER_CMD_LIST, key),
                    CommandGroupTable.getPositionY(SOLDIER_CMD_LIST, key), i + 1);
        }
    }

    private static void handleSoldiersInput() {}

    private static void releaseSoldiers() {}

    /**
     * Places four slots in a cross on a 3 by 3 cell grid inside image 8993, with spare width and
     * height split into four gaps each, and a stat box between the grid and the right edge.
     */
    private static void layoutGrid() {
        int x = contentX;
        int y = contentY;
        int w = contentW;
        int h = contentH;
        int gridW = ImageDrawer.getWidth(8993, 0);
        int gridH = ImageDrawer.getHeight(8993, 0);
        gridX = x + 10;
        gridY = y + (h - gridH) / 2;
        int cellW = ImageDrawer.getWidth(8995, 0);
        int cellH = ImageDrawer.getHeight(8995, 0);
        // For example, a 200 px grid and 50 px cells give gapX 12, so the slots sit at grid x +
        // 12, 74, 136 and 74.
        int gapX = (gridW - cellW * 3) / 4;
        int gapY = (gridH - cellH * 3) / 4;
        slotXs = new int[4];
        slotYs = new int[4];
        // four slots in a cross: left, top, right, bottom
        slotXs[0] = gridX + gapX;
        slotXs[1] = slotXs[0] + gapX + cellW;
        slotXs[2] = cellW + (gapX + slotXs[1]);
        slotXs[3] = slotXs[1];
        slotYs[0] = gridY + gapY + cellH + gapY;
        slotYs[1] = gridY + gapY;
        slotYs[2] = slotYs[0];
        slotYs[3] = cellH + (gapY + slotYs[2]);
        // The left and right slots are pulled 4 px towards the centre.
        slotXs[0] += 4;
        slotXs[2] -= 4;
        int statW = ImageDrawer.getWidth(8990, 0);
        int statH = ImageDrawer.getHeight(8990, 0);
        // Centres the stat image between 10 px right of the grid and 10 px before the content
        // edge; for x 0, w 400, grid 200 and stat 150 it lands at 230, centred on 305.
        statPanelX = (x + w - 10 + (x + 10 + gridW + 10) - statW) / 2;
        statPanelY = gridY;
        int iconW = ImageDrawer.getWidth(8976, 0);
        int iconH = ImageDrawer.getHeight(8976, 0);
        int wideIconW = ImageDrawer.getWidth(8983, 0);
        statRowH = 18;
        // Two fixed 18 px rows share the image height with three equal gaps.
        statRowGap = (statH - statRowH * 2) / 3;
        statRowX = statPanelX + 5;
        statRowY = statPanelY + statRowGap;
        statIconOffsetY = (statRowH - iconH) / 2;
        statTextOffsetY = (statRowH - Graphics.getFontHeight()) / 2;
        // Two boxes share a row with two icons and 15 px of margin, while the second row has one
        // wide box.
        statBoxW = (statW - 15 - iconW * 2) / 2;
        statWideBoxW = statW - 10 - wideIconW;
    }

    private static void drawGrid() {
        ImageDrawer.draw(8993, gridX, gridY, 0);
        // the empty equipment slots, left, top, right, bottom (GeneralManagerPanel.drawEquipPanel's)
        int[] icons = {8249, 8248, 8250, 8251};
        for (int i = 0; i < 4; i++) {
            ImageDrawer.draw(icons[i], slotXs[i], slotYs[i], 0);
        }
        int index = selectedIndex;
        ImageDrawer.draw(8990, statPanelX, statPanelY, 0);
        Graphics.setColor(0x0000FF00);
        int iconW = ImageDrawer.getWidth(8976, 0);
        int wideIconW = ImageDrawer.getWidth(8983, 0);
        int iconX = statRowX;
        int iconY = statRowY + statIconOffsetY;
        int boxW = statBoxW;
        int rowH = statRowH;
        ImageDrawer.draw(8976, iconX, iconY, 0);
        // The first row shows two values side by side, and the second row one value in the wide
        // box.
        ShopHelper.drawBox(2, statRowX + iconW, statRowY, boxW, rowH);
        if (GeneralManagerPanel.isCaptiveDataLoaded()) {
            Graphics.drawString("" + GeneralManagerPanel.getCaptiveSlotI(index), statRowX + iconW + 5,
                    statRowY + statTextOffsetY, 0);
        }
        ImageDrawer.draw(8987, statRowX + iconW + boxW + 5, statRowY + statIconOffsetY, 0);
        ShopHelper.drawBox(2, statRowX + iconW * 2 + boxW + 5, statRowY, boxW, rowH);
        if (GeneralManagerPanel.isCaptiveDataLoaded()) {
            Graphics.drawString("" + GeneralManagerPanel.getCaptiveSlotG(index), iconW * 2 + statRowX + boxW + 5 + 5,
                    statRowY + statTextOffsetY, 0);
        }
        ImageDrawer.draw(8983, statRowX, statRowY + rowH + statRowGap + statIconOffsetY, 0);
        ShopHelper.drawBox(2, statRowX + wideIconW, statRowY + rowH + statRowGap, statWideBoxW, rowH);
        if (GeneralManagerPanel.isCaptiveDataLoaded()) {
            Graphics.drawString("" + GeneralManagerPanel.getCaptiveSlotE(index), 5 + (statRowX + wideIconW),
                    statRowY + rowH + statRowGap + statTextOffsetY, 0);
        }
    }

    private static void handleGridInput() {}

    /**
     * Drops the slot arrays; drawGrid needs layoutGrid again afterwards.
     */
    private static void clearGrid() {
        slotXs = null;
        slotYs = null;
    }

    /**
     * Lays out the attribute tab: three bars inside the 9008 panel, then four detail rows in two
     * columns below, a frame around the first three rows and a button under them. Also clears
     * confirmShown so a new layout starts without a pending dialog.
     */
    private static void layoutAttributes() {
        int x = contentX;
        int y = contentY;
        int w = contentW;
        int h = contentH;
        confirmShown = false;
        int panelW = ImageDrawer.getWidth(9008, 0);
        int panelH = ImageDrawer.getHeight(9008, 0);
        attrPanelX = (w - panelW) / 2 + x;
        attrPanelY = y;
        int panelBottom = attrPanelY + panelH;
        int iconW = ImageDrawer.getWidth(8975, 0);
        int iconH = ImageDrawer.getHeight(8975, 0);
        attrBarW = ImageDrawer.getWidth(8989, 0);
        attrBarH = ImageDrawer.getHeight(8989, 0) + 2;
        int buttonW = ImageDrawer.getWidth(9001, 0);
        // Centres icon, bar, button and two spacings inside the panel width.
        attrIndent = (panelW - iconW - attrBarW - buttonW - attrSpacing * 2) / 2;
        attrRowGap = (panelH - attrBarH * 3) / 4;
        attrIconX = attrPanelX + attrIndent;
        attrIconOffsetY = (attrBarH - iconH) / 2;
        attrBarX = attrIconX + iconW + attrSpacing;
        attrTopY = attrPanelY + attrRowGap;
        attrTextOffsetY = (attrBarH - Graphics.getFontHeight()) / 2;
        int detailIcon = ImageDrawer.getWidth(8979, 0);
        int detailIconH = ImageDrawer.getHeight(8979, 0);
        int boxImgW = ImageDrawer.getWidth(9001, 0);
        int boxImgH = ImageDrawer.getHeight(9001, 0);
        // Two columns, each an icon plus a box, sharing the width left after four 9001 widths, two
        // icons and 60 px.
        detailBoxW = (w - (boxImgW * 4 + detailIcon * 2 + 60)) / 2;
        detailBoxH = boxImgH;
        detailTextOffsetY = (boxImgH - Graphics.getFontHeight()) / 2;
        // Five equal gaps share the height below the panel with four box heights.
        detailRowGap = (y + h - panelBottom - detailBoxH * 4) / 5;
        detailTopY = detailRowGap + panelBottom + 2;
        detailLeftX = x + 20;
        // The right column is right-aligned, 20 px plus one box image in from the content edge.
        detailRightX = x + w - (boxImgW + 20 + detailBoxW + detailIcon);
        detailIconW = detailIcon;
        detailIconOffsetY = (boxImgH - detailIconH) / 2;
        detailFrameX = attrPanelX;
        detailFrameY = detailTopY - 6;
        detailFrameW = panelW;
        // The frame runs from 6 px above the first row to half a gap below the third row.
        detailFrameH = detailTopY + (detailRowGap + boxImgH) * 3 - detailRowGap / 2 - detailFrameY;
        if (CommandGroupTable.getGroupState(ATB_VISITED_CMD_LIST) == 0) {
            // Placed under the third row, offset from detailLeftX by half the spare width.
            int buttonX = (w - ShopHelper.getButtonWidth(15)) / 2 + detailLeftX;
            int buttonY = detailTopY + (detailRowGap + boxImgH) * 3 + 2;
            String key = ATB_VISITED_CMD_LIST + "_INDEX_0";
            SpriteCache.addWithOffsets(key, 15, 8687, 8687);
            CommandGroupTable.addItem(ATB_VISITED_CMD_LIST, key, buttonX, buttonY);
        }
    }

    /**
     * Draws the attribute tab for selectedIndex: description with title, a value bar, rank text,
     * then two columns of three values; every value waits for data to be loaded.
     */
    private static void drawAttributes() {
        int index = selectedIndex;
        ImageDrawer.draw(9008, attrPanelX, attrPanelY, 0);
        int[] icons = {8972, 8986, 8987};

        int rowY = attrTopY;
        for (int i = 0; i < 3; i++) {
            ImageDrawer.draw(icons[i], attrIconX, attrIconOffsetY + rowY, 0);
            if (i == 0) {
                ShopHelper.drawBox(2, attrBarX, rowY, attrBarW, attrBarH);
                if (GeneralManagerPanel.isCaptiveDataLoaded()) {
                    String title = GeneralManagerPanel.getCaptiveTitle(index);
                    String desc = GeneralManagerPanel.getCaptiveDesc(index);
                    Graphics.setColor(0x00FFFF00);
                    Graphics.drawString(desc + "(" + title + ")", attrBarX + 5, attrTextOffsetY + rowY, 0);
                }
            } else if (i == 1) {
                ShopHelper.drawBox(2, attrBarX, rowY, attrBarW, attrBarH);
                if (GeneralManagerPanel.isCaptiveDataLoaded()) {
                    long cur = GeneralManagerPanel.getCaptiveValue(index);
                    long max = GeneralManagerPanel.getCaptiveMaxValue(index);
                    // Bar width is proportional to cur / max and computed in long so attrBarW *
                    // cur cannot overflow int; for example, 200 px, 30 and 120 give 50 px.
                    int barW = (int) (attrBarW * cur / max);
                    int barH = ImageDrawer.getHeight(8989, 0);
                    ImageDrawer.drawRegion(8989, attrBarX, rowY + 1, 0, 0, barW, barH, 0, false);
                    Graphics.setColor(0x00FFFF00);
                    ShopHelper.drawOutlinedText(cur + "/" + max, -1, attrBarX + 5, attrTextOffsetY + rowY, true);
                }
            } else if (i == 2) {
                ShopHelper.drawBox(2, attrBarX, rowY, attrBarW, attrBarH);
                if (GeneralManagerPanel.isCaptiveDataLoaded()) {
                    Graphics.setColor(0x00FFFF00);
                    ShopHelper.drawOutlinedText(GeneralManagerPanel.getCaptiveRank(index)
                                    + TextTable.getText(2297, "", (String[][]) null),
                            -1, attrBarX + 5, attrTextOffsetY + rowY, true);
                }
            }
            rowY += attrBarH + attrRowGap;
        }
        // The button is drawn only with data, matching the hit test in handleAttributesInput.
        ShopHelper.drawBox(4, detailFrameX, detailFrameY, detailFrameW, detailFrameH);
        if (GeneralManagerPanel.isCaptiveDataLoaded()) {
            CommandGroupTable.drawGroup(ATB_VISITED_CMD_LIST);
        }
        int[] icons1 = {8977, 8988, 8984};
        int[] icons2 = {8977, 8988, 8984};
        // Stay null without data; every read below is guarded by the same loaded check.
        int[] values1 = null;
        int[] values2 = null;
        if (GeneralManagerPanel.isCaptiveDataLoaded()) {
            values1 = new int[]{
                    GeneralManagerPanel.getCaptiveSlotJ(index),
                    GeneralManagerPanel.getCaptiveSlotH(index),
                    GeneralManagerPanel.getCaptiveSlotF(index)
            };
            values2 = new int[]{
                    GeneralManagerPanel.getCaptiveSlotI(index),
                    GeneralManagerPanel.getCaptiveSlotG(index),
                    GeneralManagerPanel.getCaptiveSlotE(index)
            };
        }
        int cellY = detailTopY;
        for (int i = 0; i < 3; i++) {
            Graphics.setColor(0x00FFFF00);
            ImageDrawer.draw(icons1[i], detailLeftX, detailIconOffsetY + cellY, 0);
            ShopHelper.drawBox(2, detailLeftX + detailIconW, cellY, detailBoxW, detailBoxH);
            if (GeneralManagerPanel.isCaptiveDataLoaded()) {
                ShopHelper.drawOutlinedText("" + values1[i], -1, detailLeftX + detailIconW + 5,
                        detailTextOffsetY + cellY, true);
            }
            ImageDrawer.draw(icons2[i], detailRightX, detailIconOffsetY + cellY, 0);
            ShopHelper.drawBox(2, detailRightX + detailIconW, cellY, detailBoxW, detailBoxH);
            if (GeneralManagerPanel.isCaptiveDataLoaded()) {
                Graphics.drawString("" + values2[i], detailRightX + detailIconW + 5,
                        detailTextOffsetY + cellY, 0);
            }
            cellY += detailBoxH + detailRowGap;
        }
    }

    /**
     * Runs in two phases: a button hit on a rank 1 to 3 captive shows the cost confirm and sets
     * confirmShown, then later frames wait for a result, and 0 sends the action for selectedIndex
     * with the current page.
     */
    private static void handleAttributesInput() {
        if (confirmShown) {
            int code = ShopHelper.getDialogResult();
            // A negative result means the dialog is still open, so the flag stays set.
            if (code >= 0) {
                ShopHelper.setDialogEnabled(false);
                confirmShown = false;
                if (code == 0) {
                    short page = GeneralManagerPanel.getCaptivePage();
                    GeneralRequest.sendAction(GeneralManagerPanel.getCaptiveId(selectedIndex), page,
                            visibleCount);
                }
            }
        } else if (!ShopHelper.isDialogOpen() && !TipPanel.isVisible() && GeneralManagerPanel.isCaptiveDataLoaded()
                && CommandGroupTable.hitTest(ATB_VISITED_CMD_LIST) >= 0) {
            short rank = GeneralManagerPanel.getCaptiveRank(selectedIndex);
            int[] swapCosts = {100, 500, 5000};
            if (rank > 0 && rank <= swapCosts.length) {
                confirmShown = true;
                int cost = swapCosts[rank - 1];
                ShopHelper.showConfirm(TextTable.getText(2298, "", new String[][]{
                        {"", "" + rank},
                        {"", "" + cost},
                }), 0);
            }
        }
    }

    private static void clearAttributes() {
        CommandGroupTable.removeGroup(ATB_VISITED_CMD_LIST, true);
    }

    /**
     * A tab hit switches selectedTab before dispatch, so the new tab handles input in the same
     * frame; tab 3 has no handler.
     */
    private static void handleTabInput() {
        int tab = CommandGroupTable.hitTest(RP_CMD_LIST);
        if (tab >= 0) {
            selectedTab = tab;
        }
        if (selectedTab == 0) {
            handleAttributesInput();
        } else if (selectedTab == 1) {
            handleGridInput();
        } else if (selectedTab == 2) {
            handleSoldiersInput();
        }
    }

    // names GeneralManagerPanel forwards to
    public static void draw() { drawPanel(); }
    /**
     * The return value of handleInput is dropped here; getTipResult returns it.
     */
    public static void update() { handleInput(); }
    public static int getCommandIndex() { return getListIndex(); }
    /**
     * Returns the left list's rows per page, not visibleCount from the command list.
     */
    public static int getCommandCountRow() { return rowsPerPage; }
    public static void handleResult(int code, String text) { showTipMessage(code, text); }
}

/*
 * Shows a paged list of generals, a detail card, a stats panel with a visit button, and a tabbed
 * equipment area, all read from the parallel arrays held in GeneralRequest. Each area has a layout
 * method that sets static geometry and registers its command group, a refresh method that reads
 * clicks and focus each frame, a draw method, and a dispose method that removes what was
 * registered. The layout methods must run before their refresh and draw methods, because those
 * read only the fields set there. selectedIndex is shared by every panel as the row index into all
 * GeneralRequest arrays. The public update, draw and result entry points hand off to TipHelper.
 */
package valneRen.gameHD;

import valneRen.PageManager;
import valneRen.data.TextTable;
import valneRen.game.CountryPage;
import valneRen.game.GameDialogs;
import valneRen.game.GeneralPanel;
import valneRen.game.TipPanel;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.RollField;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.gameHD.comUI.TabManager;

public class GeneralManagerPanel {
    static final boolean ENABLED = true;

    public static final short LIST_CODE_0 = 0;
    public static final short LIST_CODE_NEG_1 = -1;
    public static final short LIST_CODE_NEG_2 = -2;
    public static final short LIST_CODE_NEG_3 = -3;
    public static final short LIST_CODE_NEG_4 = -4;
    public static final short LIST_CODE_NEG_5 = -5;
    public static final short LIST_CODE_NEG_12 = -12;
    public static final short LIST_CODE_NEG_99 = -99;
    public static final short VISIT_CODE_1 = 1;
    public static final short VISIT_CODE_0 = 0;
    public static final short VISIT_CODE_NEG_1 = -1;
    public static final short VISIT_CODE_NEG_2 = -2;
    public static final short VISIT_CODE_NEG_3 = -3;
    public static final short VISIT_CODE_NEG_4 = -4;
    public static final short VISIT_CODE_NEG_5 = -5;
    public static final short VISIT_CODE_NEG_6 = -6;
    public static final short VISIT_CODE_NEG_7 = -7;
    public static final short VISIT_CODE_NEG_8 = -8;
    public static final short VISIT_CODE_NEG_9 = -9;
    public static final short VISIT_CODE_NEG_10 = -10;
    public static final short VISIT_CODE_NEG_11 = -11;
    public static final short VISIT_CODE_NEG_12 = -12;
    public static final short VISIT_CODE_NEG_99 = -99;

    /** 字符串常量 */
    private static final String PAGE_KEY = "FAMOS_GENERAL_MANAGER";
    private static final String HELP_KEY = "FAMOS_GENERAL_MANAGER_HELP";
    private static final String PF_INFO_CMD_LIST_KEY = "FAMOS_GENERAL_MANAGER_PF_INFO_CMD_LIST";
    private static final String PF_INFO_ROLL_KEY = "FAMOS_GENERAL_MANAGER_PF_INFO_ROLL";
    private static final String ATB_CAPTIVED_LIST_NAME = "FAMOS_GENERAL_MANAGER_ATB_CAPTIVED_CMD_LIST";
    static final String CL_LABEL_PANEL_NAME = "FAMOS_GENERAL_MANAGER_CL_LABEL_PANEL_NAME";
    private static final String CL_EQUIP_CMD_LIST_NAME = "FAMOS_GENERAL_MANAGER_CL_EQUIP_CMD_LIST_NAME";
    private static final String CM_CMD_LIST_KEY = "FAMOS_GENERAL_MANAGER_CM_CMD_LIST";
    private static final String CM_PAGE_CONTROL_KEY = "FAMOS_GENERAL_MANAGER_CM_CMD_LIST_PAGE_CONTROL";
    private static final String CM_MANAGER_NAME = "FAMOS_GENERAL_MANAGER_CM_MANAGER_NAME";

    /**
     * Text colour passed to RollField when the detail card's name is too wide and must scroll.
     */
    private static final int NAME_TEXT_COLOR = 16309833;

    /**
     * Set once the help entry is clicked; it is never cleared in this class.
     */
    private static boolean helpOpened;
    /**
     * Focus state of the help entry, reset to 0 on each handleHelpRequest pass that sees no dialog
     * or tip open.
     */
    private static int helpFocusState;

    /**
     * Taken from GameDialogs.layoutW when the class loads, and read again by init() so later
     * changes to that value are picked up.
     */
    private static int defaultFontId = GameDialogs.layoutW;

    /** 面板绘制区域坐标 */
    private static int pageLeft;
    private static int pageTop;
    private static int pageWidth;
    private static int pageHeight;
    private static int textHeight;
    /**
     * Focused item of the detail card: -1 for none, 0 for the name box, 1 to 3 for the three info
     * rows, matching the RollField key suffixes used in drawPfInfo.
     */
    private static int pfInfoSelectedIndex;
    private static int infoPanelX;
    private static int infoPanelY;
    private static int infoPanelWidth;
    private static int detailHeight;
    private static int pfIconX;
    private static int pfIconY;
    private static int pfValueX;
    private static int pfValueY;
    private static int pfRowWidth;
    private static int pfRowHeight;
    private static int pfRowStep;
    private static int skillIconX;
    private static int skillIconY;
    private static int skillRowGap;
    private static int skillRowHeight;
    private static int statX;
    private static int statY;
    private static int statBarWidth;
    private static int statRowHeight;

    private static int captiveX;
    private static int captiveY;
    private static int captiveWidth;
    private static int captiveHeight;
    private static int captiveIconX;
    private static int captiveIconY;
    private static int captiveStatX;
    private static int captiveStatY;
    private static int captiveStatWidth;
    private static int captiveStatRowHeight;
    private static int captiveRowStep;
    /**
     * Focus state of the visit button, reset to -1 on each idle refresh; a value above 0 makes
     * drawCaptiveList show the button's tooltip.
     */
    private static int captiveRequestResult;
    /**
     * True while the visit confirmation dialog is open; refreshCaptiveList then polls the dialog
     * instead of reading clicks.
     */
    private static boolean captiveRequestPending;

    /**
     * Index of the selected tab in the label panel; only tab 0 has content, and any other tab
     * shows a "not open" message.
     */
    private static int equipPanelState;
    private static int labelPanelMargin = 8;
    private static int labelPanelTabHeight = 30;
    private static int equipPanelX;
    private static int equipPanelY;
    private static int equipPanelWidth;
    private static int equipPanelHeight;
    private static int equipSlotWidth;
    private static int equipSlotHeight;
    /**
     * Four [x, y] pairs for the left, top, right and bottom equipment slots; set to null by
     * disposeEquipPanel.
     */
    private static int[][] equipSlotPositions;
    private static int equipSelectedSlot;
    private static int equipSelectedState;
    /**
     * Starts at 0, so the first missing-general lookup in refreshEquipInfo sends its request at
     * once.
     */
    private static long lastEquipRequestTime;

    private static int cmdRowTextOffset;
    private static int cmdPanelX;
    private static int cmdPanelY;
    private static int cmdPanelWidth;
    private static int cmdPanelHeight;
    private static int cmdListX;
    private static int cmdListY;
    private static int cmdListWidth;
    private static int cmdRowHeight;
    private static int listGapSize;
    /**
     * Number of rows registered by setListItems, which is the length of the loaded page arrays.
     */
    private static int cmdItemCount;
    /**
     * Rows that fit in the list area; it is also sent as the page size with every page and visit
     * request.
     */
    private static int listVisibleRows;
    private static int cmdFocusIndex;
    private static int cmdFocusState;
    /**
     * Row picked in the list; every draw method indexes the GeneralRequest arrays with it.
     * setListItems clamps it to the last row, which makes it -1 when the page is empty.
     */
    private static int selectedIndex;
    private static int flagIconWidth;
    private static int flagIconHeight;

    /**
     * Width of the name column (three "国" glyphs) plus the flag icon, the padding and room for the
     * level column, raised to at least the page control's width, plus a 10px margin. For example,
     * with a glyph width of 12 and a flag width of 30: 36 + (30 + 5 + 36 + 5) = 112, so the result
     * is max(112, pageControlWidth) + 10.
     */
    private static int computeListWidth() {
        measureCommandRows();
        scriptAPI.Renderer.Graphics.setFont(0, 12);
        int a = scriptAPI.Renderer.Graphics.stringWidth(TextTable.get(1589, "di_国", (String [][])null));
        int i3 = (a * 3) + (flagIconWidth + 0 + 5 + (a * 3) + 5);
        scriptAPI.Renderer.Graphics.restoreFont();
        return scriptAPI.Renderer.BufferLib.max(i3, GeneralManagerScreen.getPageControlWidth()) + 10;
    }

	/**
	 * Per-frame input handling for the list. It rebuilds the row items to match the loaded page,
	 * then syncs the 0-based page control with GeneralRequest's 1-based page. A change of page
	 * sends the selection back to row 0.
	 */
	private static void refreshPanelOpen() {
        cmdFocusState = 0;
        cmdFocusIndex = -1;
        setListItems(countCaptiveEntries());
        short currentPage = getListPage();
        int pageCount = getListPageCount();
        // An empty result still gets one page, so the page control never has a count of zero.
        if (pageCount <= 0) {
            pageCount = 1;
        }
        // A mismatch means a different page has loaded since the last sync, so the old selection
        // no longer points at the same general.
        if (GeneralManagerScreen.getPageControlValue(CM_PAGE_CONTROL_KEY, 0) != currentPage - 1) {
            selectedIndex = 0;
        }
		GeneralManagerScreen.setPageControl(CM_PAGE_CONTROL_KEY, currentPage - 1, pageCount);
		if (hasData() && !ShopHelper.isDialogShowing() && !TipPanel.isVisible()) {
			// A non-zero step means a page arrow was used. The new page is requested from the
			// server, and the arrays are replaced when the reply arrives.
			int c = GeneralManagerScreen.getPageControlStep(CM_PAGE_CONTROL_KEY);
			if (c == 0) {
                int c2 = CommandGroupTable.getClickedIndex(CM_CMD_LIST_KEY);
                // A click selects the row. Without a click, only the keyboard or pad focus is
                // tracked, which drawCommandList highlights too.
                if (c2 >= 0) {
                    if (selectedIndex != c2) {
                        selectedIndex = c2;
                    }
                } else if (GeneralManagerScreen.isFocused(CM_CMD_LIST_KEY, CommandGroupTable.getActiveGroup())) {
                    cmdFocusIndex = CommandGroupTable.getFocusIndex();
                    cmdFocusState = CommandGroupTable.getFocusState();
                }
            } else if (currentPage > 0 || currentPage < pageCount - 1) {
                valneRen.gameHD.request.GeneralRequest.requestPage(currentPage + c, listVisibleRows);
            }
		}
	}

	/**
	 * Draws the panel and page control, then either a centred "refreshing" message while no data
	 * is loaded, or one row per loaded general: flag image, name and level.
	 */
	private static void drawCommandList() {
        GeneralManagerScreen.drawPanelBackground(cmdPanelX, cmdPanelY, cmdPanelWidth, cmdPanelHeight);
		GeneralManagerScreen.drawPageControl(CM_PAGE_CONTROL_KEY);
		if (!hasData()) {
            String str = TextTable.get(102, "di_联网刷新中", (String [][])null);
			scriptAPI.Renderer.Graphics.drawString(str, cmdPanelX + ((cmdPanelWidth - scriptAPI.Renderer.Graphics.stringWidth(str)) / 2), cmdPanelY + ((cmdPanelHeight - scriptAPI.Renderer.Graphics.getFontHeight()) / 2), 0);
		} else {
            scriptAPI.Renderer.Graphics.setFont(0, 12);
            scriptAPI.Renderer.Graphics.setColor(15191666);
			// Names wider than three "国" glyphs switch to a scrolling RollField, keyed by row
			// number so each row keeps its own scroll position.
			int a = scriptAPI.Renderer.Graphics.stringWidth(TextTable.get(1589, "di_国", (String [][])null)) * 3;
            int c = scriptAPI.Renderer.Graphics.getFontHeight();
            int listX = cmdListX;
            int rowY = cmdListY;
            int listWidth = cmdListWidth;
            // Rows are placed with the same step that setListItems uses for hit areas, so clicks
            // line up with the drawn rows.
            int rowStep = cmdRowHeight + listGapSize;
            int[] iArr = new int[]{8219, 8220, 8217, 8218, 8328};
			for (int i5 = 0; i5 < cmdItemCount; i5++) {
                byte captiveFlag = getCaptiveFlag(i5);
                String captiveName = getCaptiveName(i5);
                String captiveLevel = ((int) getCaptiveLevel(i5)) + TextTable.get(1586, "di_级", (String [][])null);
				// The marker is drawn for the selected row and also for a focused row, so two rows
				// can be marked at once while focus moves. It sits 16px left of the name and is
				// centred on the text line.
				if (i5 == selectedIndex || (cmdFocusState > 0 && cmdFocusIndex == i5)) {
                    int b = scriptAPI.Renderer.ImageDrawer.getHeight(8799, 0);
                    int i6 = flagIconWidth + listX + 5;
                    int i7 = cmdRowTextOffset + rowY;
                    // Trace of the flag lookup below: flags 0 to 4 pick their own entry; 6 and 8
                    // fall back to entry 1, 5 to entry 4, and any other larger value to entry 0.
                    scriptAPI.Renderer.ImageDrawer.drawImage(8799, i6 - 16, (((c - b) / 2) + i7), 0);
                }
                // flags beyond the table map to known fallback images
                scriptAPI.Renderer.ImageDrawer.drawImage(iArr[captiveFlag > iArr.length - 1 ? (captiveFlag == 6 || captiveFlag == 8) ? (byte) 1 : captiveFlag == 5 ? (byte) 4 : (byte) 0 : captiveFlag], listX, rowY, 0);
				if (scriptAPI.Renderer.Graphics.stringWidth(captiveName) > a) {
                    boolean selected = cmdFocusIndex == i5 || selectedIndex == i5;
					RollField.draw(CM_MANAGER_NAME + i5, captiveName, flagIconWidth + listX + 5, cmdRowTextOffset + rowY, 36, selected, 15191666);
				} else {
                    scriptAPI.Renderer.Graphics.drawString(captiveName, flagIconWidth + listX + 5, cmdRowTextOffset + rowY, 0);
                }
                // The level text is right-aligned to the list edge, so it stays clear of the name
                // column whatever its length.
                scriptAPI.Renderer.Graphics.drawString(captiveLevel, listX + listWidth - scriptAPI.Renderer.Graphics.stringWidth(captiveLevel), cmdRowTextOffset + rowY, 0);
                rowY += rowStep;
            }
            scriptAPI.Renderer.Graphics.restoreFont();
        }
    }

	static String getCaptiveName(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalNames[i];
    }

    /**
     * Refreshes the default font id and resets TipHelper; open() calls this before requesting the
     * first page.
     */
    public static void init() {
        defaultFontId = GameDialogs.layoutW;
        TipHelper.init();
    }

    /**
     * 计算名将信息区域的布局参数
     * @param clipLeft 区域左边界
     * @param clipTop 区域上边界
     * @param clipW 区域宽度
     * @param clipH 区域高度
     */
    private static void layoutPfInfo(int clipLeft, int clipTop, int clipW, int clipH) {
        // Worked example with a text height of 16: detailHeight = 22, pfRowStep = (88 - 22 - 48) /
        // 3 = 6, and the first info row starts 28px below infoPanelY. Everything fits in an
        // 88px-tall band beside the portrait.
        int i = 0;
        pageLeft = clipLeft; pageTop = clipTop; pageWidth = clipW; pageHeight = clipH;
        scriptAPI.Renderer.Graphics.setFont(0, defaultFontId);
        textHeight = scriptAPI.Renderer.Graphics.getFontHeight();
        int i2 = clipTop + 5;
        // The info column starts 82px right of the card's 8px inset, leaving room for the portrait
        // drawn by drawPfInfo.
        infoPanelX = (clipLeft + 8) + 82; infoPanelY = i2; infoPanelWidth = (clipLeft + clipW) - 8 - infoPanelX; detailHeight = textHeight + 6;
        int h = detailHeight;
        pfRowHeight = textHeight + 6; pfRowStep = (88 - h - (textHeight * 3)) / 3;
        int i3 = i2 + (h + pfRowStep);
        pfIconX = infoPanelX;
        // Each info icon is centred vertically on the text line of its row; the value box starts
        // where the widest icon ends.
        pfIconY = ((textHeight - scriptAPI.Renderer.ImageDrawer.getHeight(9197, 0)) / 2) + i3;
        pfValueX = scriptAPI.Renderer.ImageDrawer.getWidth(9200, 0) + pfIconX;
        pfValueY = i3 - 3;
        pfRowWidth = (clipLeft + clipW) - 8 - pfValueX; pfRowHeight = textHeight + 6;
        int a = scriptAPI.Renderer.ImageDrawer.getWidth(9206, 0);
        int b = scriptAPI.Renderer.ImageDrawer.getHeight(9206, 0);
        statRowHeight = ShopHelper.getBoxHeight(5) + 6;
        skillRowHeight = scriptAPI.Renderer.BufferLib.max(b, statRowHeight);
        skillRowGap = 2;
        // The stat rows start below the 88px header band plus a small gap. Each row is as tall as
        // the larger of the icon and the stat box, and both are centred within it.
        int i7 = clipTop + 5 + 88 + skillRowGap + 2;
        skillIconX = clipLeft + 8; skillIconY = ((skillRowHeight - b) / 2) + i7;
        statX = a + (skillIconX + 3); statY = ((skillRowHeight - statRowHeight) / 2) + i7;
        statBarWidth = scriptAPI.Renderer.ImageDrawer.getWidth(8227, 0);
        // Items are added only when register returns 0, so a repeated layout does not add the four
        // items again. Their order, name first and then three info rows, sets the focus indexes
        // that refreshPfInfo reports.
        if (CommandGroupTable.register(PF_INFO_CMD_LIST_KEY) == 0) {
            SpriteCache.addEntry(PF_INFO_CMD_LIST_KEY + "_NAME", infoPanelWidth, detailHeight);
            CommandGroupTable.addItem(PF_INFO_CMD_LIST_KEY, PF_INFO_CMD_LIST_KEY + "_NAME", infoPanelX, infoPanelY);
            int itemX = pfValueX;
            int itemY = pfValueY;
            while (i < 3) {
                String infoKey = PF_INFO_CMD_LIST_KEY + "_INFO_" + i;
                SpriteCache.addEntry(infoKey, pfRowWidth, pfRowHeight);
                CommandGroupTable.addItem(PF_INFO_CMD_LIST_KEY, infoKey, itemX, itemY);
                itemY += pfRowStep + textHeight;
                i++;
            }
        }
        scriptAPI.Renderer.Graphics.restoreFont();
    }

    /**
     * On page 79, a non-zero code shows the message and a zero code does nothing. On any other
     * page, a non-zero code shows the message; a zero code hides the tip, stores the current page
     * as the return page and switches to page 79 with TipHelper reset.
     */
    public static void handleHelpResult(int i, String str) {
        if (PageManager.getCurrentPage() == 79) {
            if (i != 0) {
                TipPanel.show(str);
                return;
            }
            return;
        }
        if (i != 0) {
            TipPanel.show(str);
            return;
        }
        TipPanel.setVisible(false);
        PageManager.setReturnPage(PageManager.getCurrentPage());
        PageManager.setPage(79);
        TipHelper.init();
    }

    static byte getCaptiveFlag(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalStars[i];
    }

    public static int getCommandIndex() {
        return TipHelper.getCommandIndex();
    }

    /**
     * Lays out eight stat rows, each captiveRowStep = height / 10 apart, and puts a single button
     * in the row slot after them (offset 8 * step). For example, a height of 300 gives a step of
     * 30, and the button sits 240px below the first icon.
     */
    private static void layoutCaptiveList(int i, int i2, int i3, int i4) {
        captiveX = i;
        captiveY = i2;
        captiveWidth = i3;
        captiveHeight = i4;
        captiveIconX = i + 8;
        captiveIconY = i2 + 8 + 3;
        int a = scriptAPI.Renderer.ImageDrawer.getWidth(9192, 0);
        captiveStatX = captiveIconX + a + 4;
        captiveStatY = captiveIconY - 3;
        // The box width leaves the two 8px insets, a 4px gap and the icon width.
        captiveStatWidth = i3 - 16 - 4 - a;
        captiveStatRowHeight = ShopHelper.getBoxHeight(5) + 6;
        captiveRowStep = i4 / 10;
        // Clears any pending confirmation left from an earlier layout, so refreshCaptiveList
        // starts in its click-reading state.
        captiveRequestPending = false;
        if (CommandGroupTable.register(ATB_CAPTIVED_LIST_NAME) == 0) {
            // The button is centred horizontally over the panel, measured from the icon column.
            int i5 = ((i3 - ShopHelper.getButtonWidth(3)) / 2) + captiveIconX;
            int i6 = captiveIconY + (captiveRowStep * 8);
            String str = ATB_CAPTIVED_LIST_NAME + "_INDEX_0";
            SpriteCache.addButton(str, 3, 8687, 8687);
            CommandGroupTable.addItem(ATB_CAPTIVED_LIST_NAME, str, i5, i6);
        }
    }

    public static void handleResult(int i, String str) {
        TipHelper.handleResult(i, str);
    }

    static byte getCaptiveLevel(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalLevels[i];
    }

    public static void update() {
        TipHelper.update();
    }

    /**
     * TabManager.create is treated as true when it makes the two-tab bar anew; otherwise the
     * existing bar is reset to its first tab. Either way the equipment view (state 0) is shown.
     */
    private static void layoutLabelPanel(int i, int i2, int i3, int i4) {
        if (TabManager.create(CL_LABEL_PANEL_NAME, new short[]{(short) i, (short) i2, (short) i3, (short) i4}, 1)) {
            TabManager.addTab(CL_LABEL_PANEL_NAME, new short[]{2128, 2128}, null);
            TabManager.addTab(CL_LABEL_PANEL_NAME, new short[]{2157, 2157}, null);
        } else {
            TabManager.select(CL_LABEL_PANEL_NAME, 0);
        }
        equipPanelState = 0;
        equipPanelX = i + 8;
        // The equipment area sits below the 30px tab strip and keeps an 8px margin at top and
        // bottom. For example, a height of 400 leaves 400 - 30 - 16 = 354px.
        equipPanelY = labelPanelTabHeight + i2 + labelPanelMargin;
        equipPanelWidth = i3 - 16;
        equipPanelHeight = i4 - labelPanelTabHeight - labelPanelMargin * 2;
        layoutEquipSlots();
    }

    static long getCaptiveId(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalIds[i];
    }

    public static void draw() {
        TipHelper.draw();
    }

    /**
     * Puts the page control centred at the bottom of the panel, then fits as many rows as possible
     * between the top inset and the control.
     */
    private static void layoutCommandPanel(int clipLeft, int clipTop, int clipW, int clipH) {
        cmdPanelX = clipLeft; cmdPanelY = clipTop; cmdPanelWidth = clipW; cmdPanelHeight = clipH;
        int i6 = 5 + clipLeft;
        int i7 = clipTop + 10;
        int i8 = clipW - 10;
        int g = GeneralManagerScreen.getPageControlWidth();
        int h = clipTop + clipH - 10 - GeneralManagerScreen.getPageControlHeight();
        GeneralManagerScreen.createPageControl(CM_PAGE_CONTROL_KEY, -16777216, ((i8 - g) / 2) + i6, h);
        int i9 = h - 10;
        measureCommandRows();
        cmdListWidth = i8;
        // Rows are at least 12px high, the font size set below, even if the flag image is shorter.
        cmdRowHeight = scriptAPI.Renderer.BufferLib.max(12, flagIconHeight);
        scriptAPI.Renderer.Graphics.setFont(0, 12);
        cmdRowTextOffset = (flagIconHeight - scriptAPI.Renderer.Graphics.getFontHeight()) / 2;
        scriptAPI.Renderer.Graphics.restoreFont();
        listGapSize = 2;
        // Worked example: 300px of list space with 30px rows gives (300 - 2) / 32 = 9 rows; the
        // remainder 298 % 32 = 10 divided over 9 rows adds 1, so the gap becomes 3.
        listVisibleRows = ((i9 - i7) - listGapSize) / (listGapSize + cmdRowHeight);
        // spread the leftover height over the visible rows
        listGapSize += ((i9 - i7) - listGapSize) % (listGapSize + cmdRowHeight) / listVisibleRows;
        cmdListX = i6;
        cmdListY = listGapSize + i7;
        // A new layout resets the selection to the first row and the page control to page 0 of 1
        // until data arrives.
        selectedIndex = 0;
        GeneralManagerScreen.setPageControl(CM_PAGE_CONTROL_KEY, 0, 1);
    }

    public static int getCommandCountRow() {
        return TipHelper.getCommandCountRow();
    }

    static short getCaptiveSlotE(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalMp[i];
    }

    static short getCaptiveSlotF(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalHp[i];
    }

    /**
     * Gate for every data read in this class; drawing and refresh code that needs a selected
     * general checks it first.
     */
    static boolean hasData() {
        // Data counts as present only when generalMp is non-empty. The other per-entry arrays
        // are indexed by the same selectedIndex.
        return valneRen.gameHD.request.GeneralRequest.generalMp != null && valneRen.gameHD.request.GeneralRequest.generalMp.length > 0;
    }

    static short getListPage() {
        return valneRen.gameHD.request.GeneralRequest.generalPage;
    }

    static short getCaptiveSlotG(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalLuck[i];
    }

    static short getListPageCount() {
        return valneRen.gameHD.request.GeneralRequest.generalPageCount;
    }

    static short getCaptiveSlotH(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalIntellect[i];
    }

    /**
     * Row count for the list, taken from generalLevels; a null array counts as zero rows.
     */
    static int countCaptiveEntries() {
        return valneRen.gameHD.request.GeneralRequest.generalLevels == null ? 0 : valneRen.gameHD.request.GeneralRequest.generalLevels.length;
    }

    static short getCaptiveSlotI(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalSpeed[i];
    }

    static short getCaptiveSlotJ(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalDefense[i];
    }

    /**
     * Opens the help text on a click of the help entry, or records the entry's focus state. It
     * does nothing while a dialog or tip is up, so clicks under an overlay are ignored.
     */
    private static void handleHelpRequest() {
        if (!ShopHelper.isDialogShowing() && !TipPanel.isVisible()) {
            helpFocusState = 0;
            if (CommandGroupTable.getClickedIndex(HELP_KEY) >= 0) {
                helpOpened = true;
                CountryPage.showHelp("1.凡本国官员，可拜访并有机会招募本国国王名将。\n2.官职高低可拜访的名将星级不同。\n3.官职与声望等级越高，越容易成功招募。\n4.每次拜访需要消耗贡献：三星消耗5000，二星消耗500，一星消耗100。\n5.每日一次拜访机会，于零时刷新。\n6.每成功拜访招募一名将后，后续拜访获得名将机率将降低。\n7.如国王名将被他国俘虏，本国成员前往掠夺封地营救有机会招募到该名将。");
            } else if (GeneralManagerScreen.isFocused(HELP_KEY, CommandGroupTable.getActiveGroup())) {
                helpFocusState = CommandGroupTable.getFocusState();
            }
        }
    }

    static short getCaptiveSlotK(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalCrit[i];
    }

    /**
     * Destroys RollFields 0 to 3, which are the name and the three info rows drawPfInfo may
     * create.
     */
    private static void disposePfInfo() {
        CommandGroupTable.remove(PF_INFO_CMD_LIST_KEY, true);
        for (int i = 0; i < 4; i++) {
            RollField.destroy(PF_INFO_ROLL_KEY + i);
        }
    }

    static short getCaptiveSlotL(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalAttack[i];
    }

    /**
     * Reads focus only. The click is still taken from the group each frame, which the code calls
     * but whose result it ignores. The index stays -1 while an overlay is open, so no row looks
     * focused under it.
     */
    private static void refreshPfInfo() {
        pfInfoSelectedIndex = -1;
        if (!ShopHelper.isDialogShowing() && !TipPanel.isVisible()) {
            CommandGroupTable.getClickedIndex(PF_INFO_CMD_LIST_KEY);
            if (GeneralManagerScreen.isFocused(PF_INFO_CMD_LIST_KEY, CommandGroupTable.getActiveGroup())) {
                pfInfoSelectedIndex = CommandGroupTable.getFocusIndex();
            }
        }
    }

    static short getCaptiveSlotM(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalDodge[i];
    }

    /**
     * Draws the card background, then for the selected general: the portrait centred in a 66x88
     * frame, the level under it, the name box, three icon-and-value rows, and four stat rows. The
     * quality tooltip is drawn last so it lies on top.
     */
    private static void drawPfInfo() {
        int i; int i2;
        scriptAPI.Renderer.ImageDrawer.drawImage(8256, pageLeft, pageTop, 0);
        if (hasData()) {
            scriptAPI.Renderer.Graphics.setFont(0, defaultFontId);
            int i3 = selectedIndex;
            int i4 = pageLeft + 12;
            int i5 = pageTop + 12;
            short captiveIcon = getCaptiveIcon(i3);
            int a = scriptAPI.Renderer.ImageDrawer.getWidth(captiveIcon, 0);
            int b = scriptAPI.Renderer.ImageDrawer.getHeight(captiveIcon, 0);
            // The portrait is lifted 13px above the frame's centre to leave space for the level
            // text drawn at y + 54.
            scriptAPI.Renderer.ImageDrawer.drawImage(captiveIcon, ((66 - a) / 2) + i4, ((88 - b) / 2) + i5 - 13, 0);
            String str2 = ((int) getCaptiveLevel(i3)) + TextTable.get(1586, "di_级", (String [][])null);
            int i6 = i4 + ((66 - scriptAPI.Renderer.Graphics.stringWidth(str2)) / 2);
            int i7 = i5 + 54 + ((20 - scriptAPI.Renderer.Graphics.getFontHeight()) / 2);
            scriptAPI.Renderer.Graphics.setColor(16776029);
            scriptAPI.Renderer.Graphics.drawString(str2, i6, i7, 0);
            ShopHelper.drawBox(2, infoPanelX, infoPanelY, infoPanelWidth, detailHeight);
            String captiveTitle = getCaptiveName(i3);
            i = scriptAPI.Renderer.Graphics.stringWidth(captiveTitle);
            int i8 = infoPanelWidth - 10;
            int i9 = infoPanelX + 5;
            int i10 = infoPanelY + 3;
            // Text narrower than its box is centred; wider text scrolls, and it is highlighted
            // only while its item has focus.
            if (i < i8) {
                scriptAPI.Renderer.Graphics.drawString(captiveTitle, ((i8 - i) / 2) + i9, i10, 0);
            } else {
                RollField.draw(PF_INFO_ROLL_KEY + "0", captiveTitle, i9, i10, i8, pfInfoSelectedIndex == 0, NAME_TEXT_COLOR);
            }
            String captiveDesc = getCaptiveTitle(i3);
            String captiveDesc2 = getCaptiveDesc(i3);
            String str3 = valneRen.data.GeneralData.getTypeName(getCaptiveQuality(i3));
            int[] iArr = new int[]{9200, 9201, 9197};
            String[] r1 = new String[]{captiveDesc, captiveDesc2, str3};
            int i11 = 0;
            int i12 = 0;
            int i13 = 0;
            for (i2 = 0; i2 < iArr.length; i2++) {
                int i14 = pfIconX;
                int i15 = pfIconY + i13;
                scriptAPI.Renderer.ImageDrawer.drawImage(iArr[i2], i14, i15, 0);
                int i16 = pfValueX;
                int i17 = pfValueY + i13;
                ShopHelper.drawBox(2, i16, i17, pfRowWidth, pfRowHeight);
                String str4 = r1[i2];
                int a3 = scriptAPI.Renderer.Graphics.stringWidth(str4);
                int i18 = pfRowWidth - 10;
                int i19 = i16 + 5;
                int i20 = i17 + 3;
                if (a3 < i18) {
                    scriptAPI.Renderer.Graphics.setColor(16751124);
                    scriptAPI.Renderer.Graphics.drawString(str4, ((i18 - a3) / 2) + i19, i20, 0);
                } else {
                    RollField.draw(PF_INFO_ROLL_KEY + (i2 + 1), str4, i19, i20, i18, pfInfoSelectedIndex == i2 + 1, 16751124);
                }
                if (i2 == 2) {
                    // anchor for the description tooltip of the third row
                    i12 = i19 + (pfRowWidth / 2);
                    i11 = i20 + (pfRowHeight / 2);
                }
                i13 += pfRowStep + textHeight;
            }
            scriptAPI.Renderer.Graphics.setColor(16367441);
            byte captiveMark = getCaptiveMark(i3);
            long captiveValue = getCaptiveValue(i3);
            long captiveStat = getCaptiveStat(i3);
            short captiveSlotN = getCaptiveSlotN(i3);
            short captiveSlotM = getCaptiveSlotM(i3);
            int[] iArr2 = new int[]{8661, 8662, 9198, 9202, 9206};
            int a4 = scriptAPI.Renderer.ImageDrawer.getWidth(iArr2[0], 0);
            int i21 = skillIconX;
            int i22 = skillIconY;
            for (i2 = 0; i2 < 4; i2++) {
                scriptAPI.Renderer.ImageDrawer.drawImage(iArr2[i2], i21, i22, 0);
                i22 += skillRowGap + skillRowHeight;
            }
            // The fifth icon goes between the two half-width boxes of stat row 1, which are split
            // around it by the icon width a4.
            int i23 = ((statBarWidth + a4) / 2) + 4 + i21;
            int i24 = skillIconY + (skillRowGap + skillRowHeight);
            scriptAPI.Renderer.ImageDrawer.drawImage(iArr2[4], i23, i24, 0);
            int i25 = statX;
            int i26 = statY;
            for (i2 = 0; i2 < 4; i2++) {
                if (i2 == 1) {
                    ShopHelper.drawBox(2, i25, i26, (statBarWidth - a4) / 2, statRowHeight);
                    ShopHelper.drawBox(2, ((statBarWidth + a4) / 2) + i25, i26, (statBarWidth - a4) / 2, statRowHeight);
                } else {
                    ShopHelper.drawBox(2, i25, i26, statBarWidth, statRowHeight);
                }
                i26 += skillRowGap + skillRowHeight;
            }
            int i27 = statX + 5;
            int i28 = statY + 3;
            int l = (ShopHelper.getBoxHeight(5) - scriptAPI.Renderer.Graphics.getFontHeight()) / 2;
            for (i2 = 0; i2 < 4; i2++) {
                if (i2 == 0) {
                    scriptAPI.Renderer.Graphics.setColor(16367441);
                    scriptAPI.Renderer.Graphics.drawString(getCaptiveName2(i3), i27, ((statRowHeight - 6 - scriptAPI.Renderer.Graphics.getFontHeight()) / 2) + i28, 0);
                } else if (i2 == 1) {
                    scriptAPI.Renderer.Graphics.setColor(16367441);
                    scriptAPI.Renderer.Graphics.drawString(((int) getCaptiveRank(i3)) + TextTable.get(2297, "di_星", (String [][])null), i27, ((statRowHeight - 6 - scriptAPI.Renderer.Graphics.getFontHeight()) / 2) + i28, 0);
                    scriptAPI.Renderer.Graphics.setColor(65535);
                    ShopHelper.drawNumberText("" + ((int) captiveMark), -1, ((statBarWidth + a4) / 2) + i27, i28 + l, true);
                } else if (i2 == 2) {
                    // The bar image is cut to value / limit of its width. The multiply happens in
                    // long before the divide, so large values keep their precision. For example, a
                    // 200px bar with a value of 50 and a limit of 200 shows 50px.
                    scriptAPI.Renderer.ImageDrawer.drawImageRegion(8227, i27 - 5, (i28 - 3) + 1, 0, 0, (int) ((scriptAPI.Renderer.ImageDrawer.getWidth(8227, 0) * captiveValue) / captiveStat), scriptAPI.Renderer.ImageDrawer.getHeight(8227, 0), 0, false);
                    scriptAPI.Renderer.Graphics.setColor(16776960);
                    ShopHelper.drawNumberText(captiveValue + "/" + captiveStat, -1, i27, i28 + l, true);
                } else if (i2 == 3) {
                    scriptAPI.Renderer.Graphics.setColor(16776960);
                    ShopHelper.drawNumberText(((int) captiveSlotN) + "/" + ((int) captiveSlotM), -1, i27, i28 + l, true);
                }
                i28 += skillRowGap + skillRowHeight;
            }
            scriptAPI.Renderer.Graphics.restoreFont();
            // Focus index 3 is the third info row, the quality type name, so its description
            // appears in a tooltip anchored at the row's centre and clipped to the card.
            if (pfInfoSelectedIndex == 3) {
                ShopHelper.drawTooltip(valneRen.data.GeneralData.getTypeDescription(getCaptiveQuality(i3)), 0, i12, i11, (pageWidth * 4) / 10, -1, pageLeft, pageTop, pageWidth, pageHeight, 0, 11776947);
            }
        }
    }

    static short getCaptiveSlotN(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalHit[i];
    }

    private static void disposeCaptiveList() {
        CommandGroupTable.remove(ATB_CAPTIVED_LIST_NAME, true);
    }

    static long getCaptiveStat(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalLimits[i];
    }

    /**
     * A small state machine. While a confirmation is pending, it polls the dialog until the result
     * is 0 or more, closes it, and on 0 sends a visit request for the selected general with the
     * current page and page size so the list can be refreshed. Otherwise it reads clicks and focus
     * on the visit button.
     */
    private static void refreshCaptiveList() {
        if (captiveRequestPending) {
            int m = ShopHelper.getDialogResult();
            if (m >= 0) {
                ShopHelper.setDialogShowing(false);
                captiveRequestPending = false;
                if (m == 0) {
                    short g = getListPage();
                    valneRen.gameHD.request.GeneralRequest.requestVisit(getCaptiveId(selectedIndex), g, listVisibleRows);
                }
            }
        } else if (!ShopHelper.isDialogShowing() && !TipPanel.isVisible()) {
            // Reset each idle frame, so the tooltip only shows while the button really has focus.
            captiveRequestResult = -1;
            if (CommandGroupTable.getClickedIndex(ATB_CAPTIVED_LIST_NAME) >= 0) {
                short captiveRank = getCaptiveRank(selectedIndex);
                // The cost is looked up by rank - 1, so ranks 1, 2 and 3 cost 100, 500 and 5000,
                // matching the help text; another rank (an empty slot's 0) asks nothing.
                if (captiveRank > 0 && captiveRank <= 3) {
                    captiveRequestPending = true;
                    ShopHelper.showConfirmDialog(TextTable.get(2298, "re_名将拜访", new String [][]{{"武将星级", "" + ((int) captiveRank)}, {"贡献值", "" + (new int[]{100, 500, 5000})[captiveRank - 1]}}), 0);
                }
            } else if (GeneralManagerScreen.isFocused(ATB_CAPTIVED_LIST_NAME, CommandGroupTable.getActiveGroup())) {
                captiveRequestResult = CommandGroupTable.getFocusState();
            }
        }
    }

    static long getCaptiveValue(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalExps[i];
    }

    /**
     * Icons and empty boxes for the eight stats are drawn even before data arrives; values, the
     * visit button and its tooltip appear only once data is loaded.
     */
    private static void drawCaptiveList() {
        GeneralManagerScreen.drawPanelBackground(captiveX, captiveY, captiveWidth, captiveHeight);
        int[] iArr = new int[]{9192, 9205, 9196, 9207, 9195, 9203, 9193, 9204};
        int i = captiveIconX;
        int i2 = captiveIconY;
        for (int i3 = 0; i3 < iArr.length; i3++) {
            scriptAPI.Renderer.ImageDrawer.drawImage(iArr[i3], i, i2, 0);
            i2 += captiveRowStep;
        }
        int i4 = captiveStatX;
        int i5 = captiveStatY;
        for (int i6 = 0; i6 < 8; i6++) {
            ShopHelper.drawBox(2, i4, i5, captiveStatWidth, captiveStatRowHeight);
            i5 += captiveRowStep;
        }
        if (hasData()) {
            scriptAPI.Renderer.Graphics.setFont(0, GameDialogs.layoutW);
            int i7 = selectedIndex;
            short captiveSlotL = getCaptiveSlotL(i7);
            short captiveSlotJ = getCaptiveSlotJ(i7);
            short captiveSlotI = getCaptiveSlotI(i7);
            short captiveSlotH = getCaptiveSlotH(i7);
            short captiveSlotG = getCaptiveSlotG(i7);
            short captiveSlotF = getCaptiveSlotF(i7);
            short captiveSlotE = getCaptiveSlotE(i7);
            short captiveSlotK = getCaptiveSlotK(i7);
            int l = ShopHelper.getBoxHeight(5);
            int[] iArr2 = new int[]{captiveSlotL, captiveSlotJ, captiveSlotI, captiveSlotH, captiveSlotG, captiveSlotF, captiveSlotE, captiveSlotK};
            int i8 = captiveStatX + 2;
            // The number text is centred inside the box height, which is itself centred in the
            // row.
            int i10 = captiveStatY + ((captiveStatRowHeight - l) / 2);
            int l2 = (ShopHelper.getBoxHeight(5) - scriptAPI.Renderer.Graphics.getFontHeight()) / 2;
            for (int i11 = 0; i11 < iArr2.length; i11++) {
                // The first value uses a different colour from the other seven.
                scriptAPI.Renderer.Graphics.setColor(i11 == 0 ? 65535 : 16776960);
                ShopHelper.drawNumberText("" + iArr2[i11], -1, i8, i10 + l2, true);
                i10 += captiveRowStep;
            }
            CommandGroupTable.draw(ATB_CAPTIVED_LIST_NAME);
            if (captiveRequestResult > 0) {
                String a = CommandGroupTable.getItemName(ATB_CAPTIVED_LIST_NAME, 0);
                String str = TextTable.get(2299, "di_拜访", (String [][])null);
                int c = SpriteCache.getWidth(a) / 2;
                int d = SpriteCache.getHeight(a) / 2;
                ShopHelper.drawAnchoredTooltip(str, 0, CommandGroupTable.getItemX(ATB_CAPTIVED_LIST_NAME, a) + c, CommandGroupTable.getItemY(ATB_CAPTIVED_LIST_NAME, a) + d, captiveWidth / 2, -1, c, d, 10 + captiveX, 10 + captiveY, captiveWidth - 20, captiveHeight - 20, 0, 14208958);
            }
            scriptAPI.Renderer.Graphics.restoreFont();
        }
    }

    static byte getCaptiveMark(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalSlots[i];
    }

    private static void disposeLabelPanel() {
        TabManager.remove(CL_LABEL_PANEL_NAME);
        disposeEquipPanel();
    }

    static short getCaptiveRank(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalCosts[i];
    }

    /**
     * Tab clicks change the view only while no dialog or tip is up; equipment focus is tracked
     * only on tab 0.
     */
    private static void refreshLabelPanel() {
        if (!ShopHelper.isDialogShowing() && !TipPanel.isVisible()) {
            int c = TabManager.getClickedTab(CL_LABEL_PANEL_NAME);
            if (c >= 0) {
                equipPanelState = c;
            }
            if (equipPanelState == 0) {
                refreshEquipInfo();
            }
        }
    }

    static String getCaptiveName2(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalIcons[i];
    }

    /**
     * Tab 0 draws the equipment view; any other tab shows the "not open" message centred in the
     * same area.
     */
    private static void drawLabelPanel() {
        TabManager.draw(CL_LABEL_PANEL_NAME);
        if (equipPanelState == 0) {
            drawEquipPanel();
            return;
        }
        scriptAPI.Renderer.Graphics.setColor(16777215);
        String str = TextTable.get(68, "di_提示未开放", (String [][])null);
        scriptAPI.Renderer.Graphics.drawString(str, equipPanelX + ((equipPanelWidth - scriptAPI.Renderer.Graphics.stringWidth(str)) / 2), equipPanelY + ((equipPanelHeight - scriptAPI.Renderer.Graphics.getFontHeight()) / 2), 0);
    }

    static byte getCaptiveQuality(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalQualities[i];
    }

    /**
     * Places four slots of the slot image size minus 5px around the centre. The horizontal inset
     * is a sixth of the spare width and the vertical inset a fifth of the spare height. For
     * example, a 300px width with 60px slots gives an inset of 30: the left slot is at x + 30 and
     * the right at x + 210.
     */
    private static void layoutEquipSlots() {
        equipSlotWidth = scriptAPI.Renderer.ImageDrawer.getWidth(8248, 0) - 5;
        equipSlotHeight = scriptAPI.Renderer.ImageDrawer.getHeight(8248, 0) - 5;
        equipSlotPositions = new int[4][];
        for (int i = 0; i < equipSlotPositions.length; i++) {
            equipSlotPositions[i] = new int[2];
        }
        int i1 = (equipPanelWidth - equipSlotWidth * 2) / 6;
        int i2 = (equipPanelHeight - equipSlotHeight * 2) / 5;
        // left, top, right and bottom slots around the center image
        equipSlotPositions[0][0] = equipPanelX + i1;
        equipSlotPositions[0][1] = equipPanelY + (equipPanelHeight - equipSlotHeight) / 2;
        equipSlotPositions[1][0] = equipPanelX + (equipPanelWidth - equipSlotWidth) / 2;
        equipSlotPositions[1][1] = equipPanelY + i2;
        equipSlotPositions[2][0] = equipPanelX + equipPanelWidth - i1 - equipSlotWidth;
        equipSlotPositions[2][1] = equipPanelY + (equipPanelHeight - equipSlotHeight) / 2;
        equipSlotPositions[3][0] = equipPanelX + (equipPanelWidth - equipSlotWidth) / 2;
        equipSlotPositions[3][1] = equipPanelY + equipPanelHeight - i2 - equipSlotHeight;
        // Items are added only on a fresh registration, in slot order, so a clicked index maps to
        // equipSlotPositions and to the key built in drawEquipDetail.
        if (CommandGroupTable.register(CL_EQUIP_CMD_LIST_NAME) == 0) {
            for (int i3 = 0; i3 < equipSlotPositions.length; i3++) {
                String str = CL_EQUIP_CMD_LIST_NAME + "_INDEX_" + i3;
                SpriteCache.addEntry(str, equipSlotWidth, equipSlotHeight);
                CommandGroupTable.addItem(CL_EQUIP_CMD_LIST_NAME, str, equipSlotPositions[i3][0], equipSlotPositions[i3][1]);
            }
        }
    }

    static short getCaptiveIcon(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalTypes[i];
    }

    /**
     * Both the positions and the command group go, so layoutEquipSlots must run again before
     * drawEquipPanel.
     */
    private static void disposeEquipPanel() {
        equipSlotPositions = (int[][]) null;
        CommandGroupTable.remove(CL_EQUIP_CMD_LIST_NAME, true);
    }

    static String getCaptiveDesc(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalDescs[i];
    }

    /**
     * Tracks the clicked or focused slot, where a click counts as focus state 1. It also asks for
     * the selected general's full data when GeneralData has no entry for its id.
     */
    private static void refreshEquipInfo() {
        if (hasData()) {
            long captiveId = getCaptiveId(selectedIndex);
            equipSelectedSlot = -1;
            equipSelectedState = 0;
            int c = CommandGroupTable.getClickedIndex(CL_EQUIP_CMD_LIST_NAME);
            if (c >= 0) {
                equipSelectedSlot = c;
                equipSelectedState = 1;
            } else if (GeneralManagerScreen.isFocused(CommandGroupTable.getActiveGroup(), CL_EQUIP_CMD_LIST_NAME)) {
                equipSelectedSlot = CommandGroupTable.getFocusIndex();
                equipSelectedState = CommandGroupTable.getFocusState();
            }
            if (valneRen.data.GeneralData.findGeneral(captiveId) == null) {
                long c2 = scriptAPI.Renderer.ScreenInfo.currentTimeMillis();
                // request the general's data at most every ten seconds
                if (c2 - lastEquipRequestTime > 10000L) {
                    lastEquipRequestTime = c2;
                    GeneralPanel.requestGeneralInfo(captiveId);
                }
            }
        }
    }

    static String getCaptiveTitle(int i) {
        return valneRen.gameHD.request.GeneralRequest.generalTitles[i];
    }

    /**
     * The centre image is drawn first, then the slot hit items, then the slot images on top at the
     * stored positions. A slot detail tooltip follows when a slot is clicked or focused.
     */
    private static void drawEquipPanel() {
        int i; int i2 = equipPanelX;
        int i3 = equipPanelY;
        int i4 = equipPanelWidth;
        int i5 = equipPanelHeight;
        int a = scriptAPI.Renderer.ImageDrawer.getWidth(8179, 0);
        int b = scriptAPI.Renderer.ImageDrawer.getHeight(8179, 0);
        scriptAPI.Renderer.ImageDrawer.drawImage(8179, i2 + ((i4 - a) / 2), i3 + ((i5 - b) / 2), 0);
        CommandGroupTable.draw(CL_EQUIP_CMD_LIST_NAME);
        int[][] iArr = equipSlotPositions;
        int[] iArr2 = new int[]{8249, 8248, 8250, 8251};
        long[] equipIds = hasData() ? null : null;
        for (i = 0; i < iArr.length; i++) {
            int i6 = iArr2[i];
            if (equipIds != null && equipIds[i] != -1) {
                i6 = ShopHelper.getIconImage(valneRen.data.EntryTable.getIconIndex(equipIds[i]), 0);
            }
            scriptAPI.Renderer.ImageDrawer.drawImage(i6, iArr[i][0], iArr[i][1], 0);
        }
        if (equipSelectedState > 0 && equipSelectedSlot >= 0) {
            drawEquipDetail();
        }
    }

    private static void drawEquipDetail() {
        String str = CL_EQUIP_CMD_LIST_NAME + "_INDEX_" + equipSelectedSlot;
        // The tooltip is anchored at the slot's centre, taken from its hit item's position and
        // half its sprite size, and kept inside the equipment area.
        int c = SpriteCache.getWidth(str) / 2;
        int d = SpriteCache.getHeight(str) / 2;
        int d2 = CommandGroupTable.getItemX(CL_EQUIP_CMD_LIST_NAME, str) + c;
        int e = CommandGroupTable.getItemY(CL_EQUIP_CMD_LIST_NAME, str) + d;
        int i = equipPanelX;
        int i2 = equipPanelY;
        int i3 = equipPanelWidth;
        int i4 = equipPanelHeight;
        String str2 = null;
        int i5 = 8321219;
        if (equipSelectedSlot < 4) {
            int i6 = equipSelectedSlot;
            if (0 == 0 || ((long[]) null)[i6] == -1) {
                str2 = TextTable.get(1303, "di_没有装备", (String [][])null);
            } else {
                str2 = GeneralManagerScreen.getEquipName(((long[]) null)[i6]);
                i5 = GeneralManagerScreen.getEquipColor(((long[]) null)[i6]);
            }
        }
        ShopHelper.drawAnchoredTooltip(str2, 0, d2, e, -1, -1, c, d, i, i2, i3, i4, 0, i5);
    }

    /**
     * Keeps one hit item per row in sync with the loaded page. When register returns 2 and the
     * count is unchanged, the items stay as they are; a different count removes the group and
     * registers it again before the rows are added.
     */
    private static void setListItems(int count) {
        if (CommandGroupTable.register(CM_CMD_LIST_KEY) == 2) {
            if (count == CommandGroupTable.getItemCount(CM_CMD_LIST_KEY)) {
                return;
            }
            CommandGroupTable.remove(CM_CMD_LIST_KEY, true);
            CommandGroupTable.register(CM_CMD_LIST_KEY);
        }
        int x = cmdListX;
        int y = cmdListY;
        int width = cmdListWidth;
        int height = cmdRowHeight;
        int rowStep = height + listGapSize;
        // Items are stacked with the row step used by drawCommandList, so row i is clickable where
        // it is drawn.
        for (int i6 = 0; i6 < count; i6++) {
            String item = CM_CMD_LIST_KEY + "_INDEX_" + i6;
            SpriteCache.addEntry(item, width, height);
            CommandGroupTable.addItem(CM_CMD_LIST_KEY, item, x, y);
            y += rowStep;
        }
        cmdItemCount = count;
        if (selectedIndex >= cmdItemCount) {
            selectedIndex = cmdItemCount - 1;
        }
    }

    /**
     * Row geometry comes from flag image 8217; layoutCommandPanel and computeListWidth both call
     * this before using the flag size.
     */
    private static void measureCommandRows() {
        flagIconWidth = scriptAPI.Renderer.ImageDrawer.getWidth(8217, 0);
        flagIconHeight = scriptAPI.Renderer.ImageDrawer.getHeight(8217, 0);
    }

    /**
     * Destroys the per-row scrolling names for each visible row index, matching the keys
     * drawCommandList builds.
     */
    private static void disposeCommandList() {
        GeneralManagerScreen.removePageControl(CM_PAGE_CONTROL_KEY);
        CommandGroupTable.remove(CM_CMD_LIST_KEY, true);
        for (int i = 0; i < listVisibleRows; i++) {
            RollField.destroy(CM_MANAGER_NAME + i);
        }
    }

    // names TipHelper and the request classes use for the getters above
    public static boolean isCaptiveDataLoaded() { return hasData(); }
    public static int getCaptiveTotal() { return countCaptiveEntries(); }
    public static short getCaptivePage() { return getListPage(); }
    public static short getCaptivePageCount() { return getListPageCount(); }
    public static byte getCaptiveKind(int i) { return getCaptiveFlag(i); }
    public static long getCaptiveMaxValue(int i) { return getCaptiveStat(i); }
    public static short getEquipIcon(int i) { return getCaptiveIcon(i); }
    public static void forwardMessage(int code, String msg) { handleResult(code, msg); }

    // as NewMenuPage opens it: the first page of the list, then page 79 on the reply
    public static void open() {
        // Page 1 is requested first, with TipHelper's row count as the page size; page 1 is the
        // first page in GeneralRequest's 1-based numbering.
        init();
        valneRen.gameHD.request.GeneralRequest.requestPage(1, getCommandCountRow());
    }
}

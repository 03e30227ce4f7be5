package valneRen.game;

import scriptAPI.Renderer;
import valneRen.data.CityData;
import valneRen.data.GeneralData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;

public class RoleManager {

    static String buildListId = "bulidlist";
    static final String roleKey = "role";


    static int currentTab;
    static final String garrisonListKey = "garrisonlist";

    static int cellPadding = screenWidth * 5 / 240;

    static int lineHeight = TipPanel.iconHeight(8);

    static int mightHeight = Renderer.Graphics.getFontHeight();
    static int selectedRow = 0;
    static int rowHeight;


    static String[] buttonNames = new String[]{"popup_pro", "popup_in", "popup_return",
            "resouup_Garrison", "resouup_giveup", "resouup_back",
            "city_manager", "Garrison_expel", "Garrison_send", "expel_look"};


    static String citySayKey = "Infopanel_CitySay";
    static String citySayText = TextTable.getText(1828, "di_说明城池说明", (String[][]) null);

    static long[] cityEntries;
    static int cityIndex;
    static int cityCount;
    static int cityCount2;
    static int cityColumnCount;
    static int cityListIndex;
    static int cityPageIndex;
    static int[] cityListRect;
    static short[] cityNameRect;
    static short[] cityLevelRect;
    static short[] cityBackRect;
    static int[] cityButtonRect;

    static int count12 = 0;
    static int count10 = 0;


    static int[] commonRect;
    static int commonToggleState;
    static int count5 = 0, count6 = 0;

    static int countTwo = 0, countTwoA = 0;

    static int maxCapacity = 0;

    static byte panelState, equipMode;

    static short[] baseIcon;
    static short[] bodyRect;


    static int extraCount;

    static int citySayState;


    /**
     * 绘制城池列表单个项目内容。
     *
     * @param row    当前行索引
     * @param x      项目绘制起始X坐标
     * @param y      项目绘制起始Y坐标
     * @param width  项目宽度
     * @param height 项目高度
     */
    public static void drawCityContent(int row, int x, int y, int width, int height) {
        // Lazily builds the city detail data when the slot for this page and row lies past the end
        // of cityEntries, so the read below stays in range; this relies on initCityDetail filling
        // enough entries.
        if (cityEntries.length <= cityIndex * cityColumnCount + row) {
            initCityDetail();
        }
        // Entries are laid out page by page: the index is the page number times the rows per page
        // plus the row, e.g. page 2 with 4 rows per page and row 1 gives entry 9.
        long cityEntry = cityEntries[cityIndex * cityColumnCount + row];
        // A row shows as selected only while focus is on the list itself (cityPageIndex 0), not on
        // one of the slot buttons.
        boolean selected = cityPageIndex == 0 && cityListIndex == row;
        int cityIdx = CityData.getCityIndex(cityEntry);
        short iconId = TipPanel.pickGlyph(CityData.getCityType(cityIdx), 0);
        // The image height is used to centre the icon vertically and the width to offset the text,
        // so the two names here are swapped relative to their use.
        int iconW = Renderer.ImageDrawer.getHeight(iconId, 0);
        int iconH = Renderer.ImageDrawer.getWidth(iconId, 0);
        Renderer.ImageDrawer.draw(iconId, x + 5, y + (height - iconW) / 2, 0);
        //绘制城池名称和位置
        int textSpace = (x - 5 + width) - (x + iconH) - cellPadding;
        int textW = Renderer.Graphics.stringWidth(CityData.getName(cityEntry) + "(" + CityData.getCityTypeName(cityIdx) + "  " + CityData.getPosX(cityEntry) + "," + CityData.getPosY(cityEntry) + ")");
        String label = CityData.getName(cityEntry) + "(" + CityData.getCityTypeName(cityIdx) + "  " + CityData.getPosX(cityEntry) + "," + CityData.getPosY(cityEntry) + ")";
        int charH = Renderer.Graphics.getFontHeight();
        // Vertical gap for single-line text, one third of what is left after three font heights;
        // e.g. a height of 60 with a 14 pixel font gives (60 - 42) / 3 = 6.
        int gapX = (height - 3 * Renderer.Graphics.getFontHeight()) / 3;
        // Vertical gap for wrapped text, which fills two lines of mightHeight and centres them in
        // the row.
        int gapY = (height - mightHeight * 2) / 2;
        // A label that fits is drawn on one line in the highlight colour when selected; otherwise
        // it is wrapped into a box two lines tall.
        if (textSpace >= textW) {
            // This copy puts a space after the comma, while the measured label has none, so the
            // measured width can be one space narrower than what is drawn.
            TipPanel.drawText(CityData.getName(cityEntry) + "(" + CityData.getCityTypeName(cityIdx) + "  " + CityData.getPosX(cityEntry) + ", " + CityData.getPosY(cityEntry) + ")",
                    x + 5 + iconH + cellPadding, y + gapX + Renderer.Graphics.getFontHeight(), 0, selected ? 0x7ef8c3 : GameDialogs.colors[2]);
        } else if (textSpace < textW) {
            // One digit's width is taken off the wrap width as a margin, so wrapped text stops
            // short of the right edge.
            Renderer.Graphics.drawClippedText(label, x + 5 + iconH + cellPadding, y + gapY, x + 5 + iconH + cellPadding, y + gapY, textSpace - Renderer.Graphics.stringWidth("0"), charH * 2);
        }
    }

    /**
     * Picks the screen to draw from panelState; a value with no branch draws nothing. States 23
     * and 53 draw their base screen first and then a layer on top, so the order of the two calls
     * matters.
     */
    public static void drawCityDetail() {
        if (panelState == 6) {
            drawCityPanel();
        } else if (panelState == 7) {
            drawCitySay();
        } else if (panelState == 29) {
            drawDialog();
        } else if (panelState == 31) {
            CityPanel.drawInfoPanel();
        } else if (panelState == 30) {
            drawExpelFiel();
        } else if (panelState == 34) {
            TipPanel.drawScreen();
        } else if (panelState == 32) {
            StudyPanel.drawStep();
        } else if (panelState == 40) {
            drawTalent();
        } else if (panelState == 50) {
            CountryPage.drawAdjustBar();
        } else if (panelState == 60) {
            drawGarriManage();
        } else if (panelState == 61) {
            CityPanel.showAnnouncement(8289, null);
        } else if (panelState == 23) {
            drawGarriManage();
            drawGarrisonUp();
        } else if (panelState == 70) {
            drawTaxChange();
        } else if (panelState == 80) {
            drawHomeDown();
        } else if (panelState == 53) {
            drawExpelFiel();
            drawExpelUp();
        } else if (panelState == 21) {
            CityPanel.drawCityMenu();
        } else if (panelState == 24) {
            StudyPanel.drawList();
        } else if (panelState == 2) {
            ExpeditionPanel.drawMode();
        } else if (panelState == 63) {
            StudyPanel.drawList();
        } else if (panelState == 22) {
            CityPanel.render();
        } else if (panelState == 64) {
            ExpeditionPanel.drawMode();
        }
    }

    /**
     * 绘制城池列表面板，支持滚动和分页。
     */
    public static void drawCityPanel() {
        // The list layout is rebuilt whenever the number of cities differs from the count it was
        // built for, so adding or losing a city refreshes the page.
        if (cityCount2 != CityData.getCityList().length) {
            initCityPanel();

        }
        GameDialogs.showMessageShort((short) 8279);
        TipPanel.drawSlot(cityListRect[0], cityListRect[1], 40, cityListRect[2], 2547, cityPageIndex == 4);
        TipPanel.drawSlot(cityNameRect[0], cityNameRect[1], 40, cityNameRect[2], 2612, cityPageIndex == 1);
        TipPanel.drawSlot(cityLevelRect[0], cityLevelRect[1], 40, cityLevelRect[2], 2617, cityPageIndex == 3);
        // Page indicator, shown as the current page counting from 1 out of cityCount.
        GameDialogs.drawButtonsWide(cityBackRect[0] + cityBackRect[2] / 2, cityBackRect[1], cityIndex + 1, cityCount);

        // An empty list shows a framed placeholder text instead of rows.
        if (ItemList.getItemCount("citylist") == 0) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
            TipPanel.drawOutlinedText(TextTable.getText(5, "di_列表为空", (String[][]) null), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 0xcccccc, 0, 0);
        } else {
            short[] metrics = ItemList.getListMetrics("citylist");
            short listLeft = metrics[0];
            short listTop = metrics[1];
            short itemWidth = metrics[2];
            int rowHeightLocal = RoleManager.rowHeight;
            // Whether a scroll bar is drawn decides the row width; when drawList returns false,
            // the 20 pixels kept for the bar go back to the rows.
            int slotWidth = itemWidth + (ItemList.drawList("citylist", listLeft + itemWidth, listTop, metrics[3]) ? 0 : 20);
            // The clip is saved and put back after the loop so that rows scrolled partly out of
            // view are cut off without affecting later drawing.
            int[] savedClip = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(listLeft, listTop, slotWidth, metrics[3]);
            for (int row = 0; row < ItemList.getItemCount("citylist"); row++) {
                int rowY = ItemList.getItemOffset("citylist", row);
                // Rows are placed at their list offset minus the scroll offset held in metrics[4].
                TipPanel.drawFramed(5, listLeft , listTop + rowY - metrics[4], slotWidth, rowHeightLocal);
                if (selectedRow == row && cityPageIndex == 0) {
                    // The selection frame reaches 2 to 3 pixels past the row on each side so it is
                    // seen around the row frame.
                    TipPanel.drawFramed(3, listLeft - 2, listTop - 3 + rowY - metrics[4], slotWidth + 4, rowHeightLocal + 6);
                }
                RoleManager.drawCityContent(row, listLeft + 5, rowY + listTop - metrics[4], slotWidth - 10, rowHeightLocal);
            }
            Renderer.Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    public static void drawCitySay() {

        GameDialogs.showMessageShort((short) 8969);
        short[] metrics = InfoPanelCache.getPanel(citySayKey);
        short scrollOffset = metrics[5];
        TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        short lineWidth = metrics[2];
        // As in the city list, the 20 pixels for a scroll bar go to the text width when drawPanel
        // reports that no bar is drawn.
        int panelH = lineWidth + (InfoPanelCache.drawPanel(citySayKey, metrics[0] + lineWidth, metrics[1] + 5, metrics[3] - 10) ? 0 : 20);
        Renderer.Graphics.setColor(GameDialogs.colors[0]);
        // The text is moved up by the scroll offset and clipped to the fixed panel area, so
        // scrolling shows further parts of the description.
        Renderer.Graphics.drawClippedText(citySayText, metrics[0] + 5, metrics[1] + 5 - scrollOffset, metrics[0] + 5, metrics[1] + 5, panelH - 10, metrics[3] - 10);
        TipPanel.drawSlot(cityButtonRect[0], cityButtonRect[1], 40, cityButtonRect[2], 2547, citySayState == 0);
    }

    static String comTitle;
    static short comTitleIcon;
    static String comText;
    static String comSecondText;
    static short comIconId;
    static int[] comFirstRect;
    static int[] comIconRect;
    static int comMode;
    static boolean comWide;
    static final int NONE = 0, SLOT_8 = 8, SLOT_12 = 12;

    public static void drawComPanel() {
        // A null title falls back to the icon title in comTitleIcon.
        if (comTitle == null) {
            GameDialogs.showMessageShort(comTitleIcon);
        } else {
            drawCaption(comTitle);
        }
        TipPanel.drawTextWithShadow(comText, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10,
                GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[2] - 20, GameDialogs.panelRect[5] - 20,
                0x7ef8c3, 0);
        TipPanel.drawSlot(comFirstRect[0], comFirstRect[1], 40, comFirstRect[2], 2547, comMode == 0);
        // The second button is drawn as an image when there is no second text and comIconId is
        // non-zero, or as a text label when there is text and no icon; any other mix draws no
        // second button.
        if (comSecondText == null && comIconId != 0) {
            TipPanel.drawSlot(comIconRect[0], comIconRect[1], comWide ? 41 : 40, comIconRect[2], comIconId, comMode == 1);
        } else if (comSecondText != null && comIconId == 0) {
            TipPanel.drawLabelSlot(comIconRect[0], comIconRect[1], 40, comIconRect[2], comSecondText, comMode == 1);
        }
    }

    public static void drawCommon(int mode) {
        int charW = TipPanel.charWidth(5);
        int strH = TipPanel.getHeightOf(5);
        int titleW = Renderer.ImageDrawer.getWidth(2726, 0);
        int titleH = Renderer.ImageDrawer.getHeight(2726, 0);
        int panelH = TipPanel.iconHeight(9);
        if (mode == 0) {
            GameDialogs.drawTitleBar("");
            Renderer.ImageDrawer.draw(2470, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);
            // The header group, a title image and five character widths of counter, is centred in
            // the dialog; every x below is measured from that same start point.
            Renderer.ImageDrawer.draw(2726, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + 5, TipPanel.dialogY + (panelH - titleH) / 2, 0);
            TipPanel.drawFrameItem(14, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 - charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
            TipPanel.drawNumberRow(5, count5, -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            TipPanel.drawFrameItem(11, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + charW * 2 + 5, TipPanel.dialogY + (panelH - strH) / 2);
            TipPanel.drawNumberRow(5, count6, -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + charW * 3 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            TipPanel.drawFrameItem(15, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + charW * 5 + 5, TipPanel.dialogY + (panelH - strH) / 2);
        } else if (mode == 2) {
            GameDialogs.drawTitleBar("");
            Renderer.ImageDrawer.draw(2473, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);
            Renderer.ImageDrawer.draw(2590, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + 5, TipPanel.dialogY + (panelH - titleH) / 2, 0);
            TipPanel.drawFrameItem(14, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 - charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
            TipPanel.drawNumberRow(5, countTwoA, -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            int offsetX = 0;
            // Values of 100 or more take an extra digit, so the items after them are moved right
            // by one character width.
            if (countTwoA / 100 != 0) {
                offsetX = charW;
            }
            TipPanel.drawFrameItem(11, 5, offsetX + TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + charW * 2 + 5, TipPanel.dialogY + (panelH - strH) / 2);
            TipPanel.drawNumberRow(5, countTwo, -1, offsetX + TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + charW * 3 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            // A second shift is added when countTwo also reaches three digits.
            TipPanel.drawFrameItem(15, 5, (countTwo / 100 != 0 ? charW : 0) + (offsetX + TipPanel.dialogX) + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + charW * 5 + 5, TipPanel.dialogY + (panelH - strH) / 2);
        } else if (mode == 4) {
            GameDialogs.drawTitleBar("");
            Renderer.ImageDrawer.draw(2472, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);
            Renderer.ImageDrawer.draw(2733, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + 5, TipPanel.dialogY + (panelH - titleH) / 2, 0);
            TipPanel.drawFrameItem(14, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 - charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
            TipPanel.drawNumberRow(5, maxCapacity, -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            // The closing item moves right by one character once maxCapacity has two digits.
            TipPanel.drawFrameItem(15, 5, (maxCapacity / 10 > 0 ? charW : 0) + TipPanel.dialogX + (TipPanel.dialogWidth - (titleW + 10 + charW * 5)) / 2 + titleW + 10 + charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
        } else if (mode == 10) {
            GameDialogs.drawTitleBar("");
            int titleW2 = Renderer.ImageDrawer.getWidth(2737, 0);
            int titleH2 = Renderer.ImageDrawer.getHeight(2737, 0);
            Renderer.ImageDrawer.draw(2466, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);
            Renderer.ImageDrawer.draw(2737, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + 5, TipPanel.dialogY + (panelH - titleH2) / 2, 0);
            TipPanel.drawFrameItem(14, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 - charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
            // drawNumberRow returns the width it drew, and this width places the closing item
            // whatever the number of digits.
            int width = TipPanel.drawNumberRow(5, count10 + extraCount, -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            TipPanel.drawFrameItem(15, 5, width + (TipPanel.dialogX + (TipPanel.dialogWidth - (5 * charW + (titleW2 + 10))) / 2 + titleW2 + 10) + 5, TipPanel.dialogY + (panelH - strH) / 2);
        } else if (mode == 6) {
            int titleW2 = Renderer.ImageDrawer.getWidth(2838, 0);
            int titleH2 = Renderer.ImageDrawer.getHeight(2838, 0);
            GameDialogs.drawTitleBar("");
            Renderer.ImageDrawer.draw(2476, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);
            Renderer.ImageDrawer.draw(2838, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + 5, TipPanel.dialogY + (panelH - titleH2) / 2, 0);
            TipPanel.drawFrameItem(14, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 - charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
            TipPanel.drawNumberRow(5, GeneralData.nonNegativeIds(0).length, -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            TipPanel.drawFrameItem(11, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 + charW * 2 + 5, TipPanel.dialogY + (panelH - strH) / 2);
            TipPanel.drawNumberRow(5, Role.getRoleNumMax(), -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 + charW * 3 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            TipPanel.drawFrameItem(15, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 + charW * 5 + 5, TipPanel.dialogY + (panelH - strH) / 2);
        } else if (mode == 8) {
            int titleW2 = Renderer.ImageDrawer.getWidth(2838, 0);
            int titleH2 = Renderer.ImageDrawer.getHeight(2838, 0);
            GameDialogs.drawTitleBar("");
            Renderer.ImageDrawer.draw(2475, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);
            Renderer.ImageDrawer.draw(2834, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + 5, TipPanel.dialogY + (panelH - titleH2) / 2, 0);
            // In this mode the whole counter group is moved right by one character width.
            TipPanel.drawFrameItem(14, 5, charW + TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 - charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
            int width2 = TipPanel.drawNumberRow(5, GeneralData.nonNegativeIds(1).length, -1, charW + TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            TipPanel.drawFrameItem(15, 5, width2 + (charW + TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10) + 5, TipPanel.dialogY + (panelH - strH) / 2);

        } else if (mode == 12) {
            int titleW2 = Renderer.ImageDrawer.getWidth(2838, 0);
            int titleH2 = Renderer.ImageDrawer.getHeight(2838, 0);
            GameDialogs.drawTitleBar("");
            Renderer.ImageDrawer.draw(2471, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);
            Renderer.ImageDrawer.draw(2728, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + 5, TipPanel.dialogY + (panelH - titleH2) / 2, 0);
            TipPanel.drawFrameItem(14, 5, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 - charW + 5, TipPanel.dialogY + (panelH - strH) / 2);
            int width2 = TipPanel.drawNumberRow(5, count12, -1, TipPanel.dialogX + (TipPanel.dialogWidth - (titleW2 + 10 + charW * 5)) / 2 + titleW2 + 10 + 5, TipPanel.dialogY + (panelH - strH) / 2, true);
            TipPanel.drawFrameItem(15, 5, width2 + (TipPanel.dialogX + (TipPanel.dialogWidth - (5 * charW + (titleW2 + 10))) / 2 + titleW2 + 10) + 5, TipPanel.dialogY + (panelH - strH) / 2);
        }
        // The list starts below the header image, whose height is taken from image 2470 for every
        // mode.
        int footerH = Renderer.ImageDrawer.getHeight(2470, 0);
        ItemList.drawList(buildListId, TipPanel.dialogX + TipPanel.dialogWidth - 10, TipPanel.listY + footerH + 5 + 5, ItemList.getListMetrics(buildListId)[3]);
        TipPanel.drawSlot(commonRect[0], commonRect[1], 8, commonRect[2], 2547, commonToggleState == 1);
        int listX = TipPanel.dialogX + 10;
        int listY = TipPanel.listY + 5 + footerH + 5 - ItemList.getListMetrics(buildListId)[4];
        int listW = ItemList.getListMetrics(buildListId)[2] - 10;
        int rowHeightLocal = RoleManager.rowHeight;
        if (ItemList.getItemCount(buildListId) == 0) {
            TipPanel.drawFramed(5, listX - 5, TipPanel.listY + footerH + 5 + 5, listW + 15, ItemList.getListMetrics(buildListId)[3]);
            TipPanel.drawOutlinedText(TextTable.getText(5, "di_列表为空", (String[][]) null), listX, TipPanel.listY + footerH + 5 + 10, 0xcccccc, 0, 0);
        } else {
            GameDialogs.drawHeader();
            int[] savedClip = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(listX - 5, footerH + TipPanel.listY + 5 - 3, listW, ItemList.getListMetrics(buildListId)[3]);
            for (int idx = 0; idx < ItemList.getItemCount(buildListId); idx++) {
                int rowY = ItemList.getItemOffset(buildListId, idx);
                // Only rows at least partly in view are drawn: the top must lie above the bottom
                // of the list area, and the bottom, estimated as the content height in metrics[5]
                // divided evenly by the item count less 3, must lie below the top. An item count
                // of zero cannot reach here because the empty branch handles it.
                if (rowY - ItemList.getListMetrics(buildListId)[4] < ItemList.getListMetrics(buildListId)[3] && (rowY - ItemList.getListMetrics(buildListId)[4]) + (ItemList.getListMetrics(buildListId)[5] / ItemList.getItemCount(buildListId)) - 3 > 0) {
                    TipPanel.drawFramed(5, listX - 5, listY - 5 + rowY, listW, rowHeightLocal);
                    // The selection frame is shown only while focus is on the list
                    // (commonToggleState 0) and not on the button.
                    if (selectedRow == idx && commonToggleState == 0) {
                        TipPanel.drawFramed(3, listX - 7, listY - 8 + rowY, listW + 4, rowHeightLocal + 6);
                    }
                    RoleManager.drawBuilding(idx, listX, listY - 5 + rowY, listW, rowHeightLocal, mode);
                }
            }
            Renderer.Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    /**
     * Picks the equipment view from equipMode; modes 8 and 9 both draw the same tip screen, and a
     * value with no branch draws nothing.
     */
    public static void drawEquiement() {
        if (equipMode == 0) {
            drawEquipmentList();
        } else if (equipMode == 1) {
            GeneralPanel.drawState();
        } else if (equipMode == 3) {
            drawEquipMenu();
        } else if (equipMode == 4) {
            StudyPanel.drawList();
        } else if (equipMode == 6) {
            drawEquipPage6();
        } else if (equipMode == 7) {
            GeneralPanel.dispatchState();
        } else if (equipMode == 8) {
            TipPanel.drawScreen();
        } else if (equipMode == 9) {
            TipPanel.drawScreen();
        } else if (equipMode == 10) {
            drawThingDrop();
        } else if (equipMode == 12) {
            Recharge.draw();
        }
    }
}

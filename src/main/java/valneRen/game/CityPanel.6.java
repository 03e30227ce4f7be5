package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.gameHD.TipPanel;

/**
 * Static state and handlers for the city info panel: a menu group keyed "cityinfo", a detail
 * drawing routine, and a three-button confirm bar whose choice is held in optionSelected.
 */
public class CityPanel {
    static short[] panelBounds;

    static int lineHeight3 = Graphics.lineHeight();
    static short[] stateBounds;
    public static short[] buttonBounds;
    public static short[] countryRects;
    public static byte actionTabIdx, fiefKind, fixMode;
    public static int[] buttonRectMain;
    static int[] buttonRectDetail;
    static int[] buttonRectLevy;
    static int PAGE_HOME = 0, PAGE_LIST = 2, PAGE_DETAIL = 4;
    static String helpTitleKey = TextTable.getText(258, "di_说明国家征收",
            null);
    static long cityId3, copperTotal;
    static byte cityIndex2, cityFlag, cityBonus;
    static int cityMinX, cityMaxY, cityW, cityH, repairCost, cityDefense, cityMaxDefense;
    private static int cityBonusA, cityBonusB;
    private static short cityIcon;
    private static long cityTime;
    public static boolean competitionOpen = false;
    static boolean cityClosed = false;
    static String cityTitle, cityName2, cityOwner2, cityAction;
    static int optionSelected, levyMode, inputMode;
    static int pageCounter;
    static int cityPrice, cityDurability;
    static short cityIconA, cityIconB;
    static byte cityFlagB, cityMoraleA;
    static boolean hasNoWait;

    /**
     * Handles one frame of input for the "cityinfo" menu group. Returns -1 once an item was acted
     * on, or when a tap is rejected because it falls under the header; returns 0 when nothing was
     * consumed.
     */
    static int handleCityInfoCommand() {
        int result = 0;
        // The back key (262144) moves the selection to the last used slot, so the return item is
        // picked by the same handling path that a tap on it would take.
        if (InputState.isKeyPressed(262144)) {
            DrawUtil.markTime();
            MenuGroup.setSelection("cityinfo", MenuGroup.getFreeSlot("cityinfo") - 1);
            InputState.consume();
        }
        if (TipPanel.checkTipDismiss() != 0) {
            MenuGroup.getSelectedIndex("cityinfo");

            String info = MenuGroup.handleInput("cityinfo", 3);
            // Items are only acted on when the reported id ends in "2"; that suffix is stripped to
            // get the item key. Any other id still sets result to -1, so the frame is treated as
            // handled.
            if (info.endsWith("2")) {
                String key = info.substring(0, info.length() - 1);

                if (key.equals("kinginfocheck")) {
                    int itemY = MenuGroup.getItemY("cityinfo", "kinginfocheck");
                    int iconH = DrawUtil.iconHeight(8);
                    // Uses two thirds of the icon height, so the button's lower part must reach
                    // below the header. Example: with an icon height of 30, scaledH is 20, and an
                    // item at y 50 passes only if 70 is at least the threshold.
                    int scaledH = iconH * 2 / 3;
                    int glyphId = DrawUtil.pickGlyph(CityData.getCityIcon(cityIndex2), 0);
                    int imgH = ImageDrawer.imageHeight(glyphId, 0);
                    // The threshold is the header height plus 15 plus the height of the city icon
                    // image, matching the area the drawing code fills above the button rows.
                    int threshold2 = DrawUtil.headerHeight + 15 + imgH;
                    // ignore taps on buttons still covered by the header area
                    if (itemY + scaledH < threshold2) {
                        return -1;
                    }

                    // An empty cityTitle means the city has no lord. The player's own name opens
                    // the local role page; any other name sends a network request and waits with
                    // pageCounter 5.
                    if (!cityTitle.equals("")) {
                        if (cityTitle.equals(Role.getName())) {

                            Clock.setPage(75);
                            valneRen.gameHD.RoleManager.setInitIdx(0);
                            valneRen.gameHD.RoleManager.init();
                        } else {
                            pageCounter = 5;
                            KingInfo.sendRoleInfoRequest(-1L, cityTitle);
                            KingInfo.resetScroll(0);
                            DrawUtil.showNotice(TextTable.getText(1902,
                                    "di_提示查看君主信息",
                                    null));
                        }
                    } else {
                        DrawUtil.showMessage(TextTable.getText(249,
                                "di_提示没有城主",
                                null));
                    }
                } else if (key.equals("kinginfoopen")) {
                    // A new fief may only be opened while the number of active ids is below the
                    // role's fief limit. At or above the limit, the limit itself is shown in the
                    // message.
                    if (ScriptPageCache.getActiveIds().length < Role.getFiefNumMax()) {
                        pageCounter = 6;
                        showCityDetail(cityId3, cityName2, cityIndex2, cityIconA,
                                cityIconB);
                    } else {

                        DrawUtil.showMessage(
                                TextTable.getText(250,
                                        "re_开辟数量",
                                        new String[][]
                                                { { "数量", "" + Role.getFiefNumMax() } }));
                    }
                } else if (key.equals("intoownercity")) {
                    int ownerType = CityData.getCityType(cityId3);
                    // City type 0 is handled locally by switching the page and selecting the city.
                    // Type 1 requests the data from the server first. Any other type does nothing.
                    if (ownerType == 0) {
                        Clock.setPage(10);
                        setPage(PAGE_HOME);
                        PanelLayout.setBakEnabled(false);

                        setSelectedCity(cityId3);
                    } else if (ownerType == 1) {
                        requestCityInfo(0, cityId3, null);

                        setHoverIndex(1);

                        DrawUtil.showNotice(
                                TextTable.getText(188,
                                        "di_联网城池数据",
                                        null));
                    }
                } else if (key.equals("detectenemy")) {
                    pageCounter = 3;
                    DrawUtil.showNotice(
                            TextTable.getText(247,
                                    "di_联网侦查信息",
                                    null));

                    Army.sendArmyAction(Army.noTarget, 0, cityId3, cityName2);
                } else if (key.equals("attackenemy")) {
                    DrawUtil.showNotice(
                            TextTable.getText(53,
                                    "di_联网数据请求",
                                    null));

                    Army.clearLists();
                    Army.openAttackPanel();
                    pageCounter = 19;

                    Army.sendCityAttAward(cityId3);
                } else {
                    // The return item removes the whole menu group and clears the press state,
                    // then returns 0 instead of -1, so the caller sees no handled action.
                    if (key.equals("cityinforeturn")) {
                        MenuGroup.removeGroup("cityinfo", true);
                        TipPanel.clearPressState();
                        InputState.consume(); return result;
                    }
                    if (key.equals("citycollect")) {

                        setClickX(0);
                        Army.cityOrder(1, cityId3, 0);

                        DrawUtil.showNotice(
                                TextTable.getText(2168,
                                        "di_收藏城池",
                                        null));
                    } else if (key.equals("city_levy")) {

                        // Both branches set the same page and RoleManager state. Only the
                        // not-owned branch also marks the RoleManager panel dirty.
                        competitionOpen = true;
                        if (CityData.isCityOwned(cityId3)) {

                            pageCounter = 9;
                            RoleManager.panelState = 29;
                            RoleManager.cityDetailFlag = true;
                            handleQueryResult(1);
                        } else {

                            pageCounter = 9;
                            RoleManager.panelState = 29;
                            RoleManager.cityDetailFlag = true;
                            handleQueryResult(1);
                            RoleManager.cityPanelDirty = true;
                        }
                    } else if (key.equals("country_levy")) {

                        // Levying is refused when the country name matches the capital text.
                        // Otherwise levyMode 1 selects the levy variant of the shared connect
                        // request; cityelection uses levyMode 0.
                        if (CityData.getCountryName((int) cityIndex2).equals(
                                TextTable.getText(251,
                                        "di_都城",
                                        null))) {

                            DrawUtil.showMessage(
                                    TextTable.getText(252,
                                            "di_提示不能征收",
                                            null));
                        } else {

                            DrawUtil.showNotice(
                                    TextTable.getText(253,
                                            "di_联网载入中",
                                            null));

                            levyMode = 1;
                            sendCityConnect(0L, GameData.getMyName());
                        }
                    } else if (key.equals("intocityfief")) {

                        // Opens the first id in the city's group. The lookup is repeated, so it
                        // runs twice on a non-empty result.
                        if (ScriptPageCache.getIdsByGroup(cityId3).length > 0) {

                            ArmyState.openArmy(-1,
                                    ScriptPageCache.getIdsByGroup(cityId3)[0]);
                        } else {
                            DrawUtil.showMessage(
                                    TextTable.getText(254,
                                            "di_提示没有封地",
                                            null));
                        }
                    } else if (key.equals("cityelection")) {

                        // Players whose country duty type is 5 may not run in the election.
                        if (Role.getCountryDutytype() == 5) {

                            DrawUtil.showWithMode(
                                    TextTable.getText(255,
                                            "di_提示不能竞选",
                                            null), 1);
                        } else {

                            DrawUtil.showNotice(
                                    TextTable.getText(253,
                                            "di_联网载入中",
                                            null));
                            levyMode = 0;
                            sendCityConnect(0L, GameData.getMyName());
                        }
                    } else if (key.equals("countryinfocheck")) {

                        int currentY = MenuGroup.getItemY("cityinfo", "countryinfocheck");
                        int itemHeight = DrawUtil.iconHeight(8);
                        int adjustedHeight = itemHeight * 2 / 3;
                        int mapIconId = DrawUtil.pickGlyph(CityData.getCityIcon(cityIndex2), 0);
                        int iconHeight = ImageDrawer.imageHeight(mapIconId, 0);
                        int threshold = DrawUtil.headerHeight + 15 + iconHeight;
                        if (currentY + adjustedHeight < threshold) {
                            return -1;
                        }

                        // An empty cityOwner2 marks a wild city with no country. The player's own
                        // country opens the local country page with return page 6; any other
                        // country is fetched from the network in mode 3.
                        if (cityOwner2.equals("")) {

                            DrawUtil.showMessage(
                                    TextTable.getText(256,
                                            "di_提示野城",
                                            null));
                        } else {
                            String myCountryName = GameData.getMyCountry();

                            if (myCountryName.equals(cityOwner2)) {

                                CountryInfo.initCountryPage();

                                Clock.setPage(8);
                                Clock.setReturnPage(6);
                            } else {

                                CountryInfo.sendCountryInfo(-1L, cityOwner2, 1);

                                CountryInfo.setMode(3);

                                DrawUtil.showNotice(
                                        TextTable.getText(1462,
                                                "di_联网国家详细",
                                                null));
                            }
                        }
                    } else if (key.equals("kinginfofiefcheck")) {

                        int currentY = MenuGroup.getItemY("cityinfo", "kinginfofiefcheck");
                        int itemHeight = DrawUtil.iconHeight(8);
                        int adjustedHeight = itemHeight * 2 / 3;
                        int mapIconId = DrawUtil.pickGlyph(CityData.getCityIcon(cityIndex2), 0);
                        int iconHeight = ImageDrawer.imageHeight(mapIconId, 0);
                        int threshold = DrawUtil.headerHeight + 15 + iconHeight;
                        if (currentY + adjustedHeight < threshold) {
                            return -1;
                        }

                        // A cityDefense of zero or less is treated as having no fief, so no fief
                        // list is requested.
                        if (cityDefense <= 0) {

                            DrawUtil.showMessage(
                                    TextTable.getText(257,
                                            "di_提示无封地",
                                            null));
                        } else {

                            pageCounter = 7;

                            CityMap.setupMap(0, 4);

                            PanelLayout.needsRedraw = true;

                            Army.setFocusSlot(0);

                            Army.requestCityFiefList(cityName2, 1);

                            CityMap.loadingFlag = true;

                            Army.eventAction = 0;
                        }
                    } else if (key.equals("watchbattle")) {

                        ArmyMenuScreen.confirmAction(cityId3, 3);
                    } else if (key.equals("cityinfogarrison")) {

                        int currentY = MenuGroup.getItemY("cityinfo", "cityinfogarrison");
                        int itemHeight = DrawUtil.iconHeight(8);
                        int adjustedHeight = itemHeight * 2 / 3;
                        int mapIconId = DrawUtil.pickGlyph(CityData.getCityIcon(cityIndex2), 0);
                        int iconHeight = ImageDrawer.imageHeight(mapIconId, 0);
                        int threshold = DrawUtil.headerHeight + 15 + iconHeight;
                        if (currentY + adjustedHeight < threshold) {
                            return -1;
                        }

                        Army.sendArmyAction(null, 5, cityId3, cityName2);
                        pageCounter = 2;
                    } else if (key.equals("cityinforepair")) {

                        // Passes the cached coordinates, sizes, bonuses and repair cost as paired
                        // arrays, in the same order they are stored in the static fields.
                        setFiefData(1, cityId3,
                                new int[] { cityMinX, cityMaxY },
                                new int[] { cityW, cityH },
                                new int[] { cityBonusA, cityBonusB },
                                repairCost);

                        pageCounter = 14;
                    } else if (key.equals("cityTotemCheck")) {

                        pageCounter = 23;

                        setTotemData(cityId3, cityIndex2,
                                cityIcon, cityTime, cityTitle);
                    }
                }
                result = -1;
            } else {
                result = -1;
            }
        }

        return result;
    }

    /**
     * Draws the city detail panel: the icon and name header, a two-column label/value grid, the
     * notice line, and the "cityinfo" buttons.
     */
    static void drawCityPanel() {
        TipPanel.drawTipFrame(stateBounds[0], stateBounds[1],
                stateBounds[2], stateBounds[3], 8279);

        PanelLayout.drawOverlay(panelBounds[0], panelBounds[1],
                panelBounds[2], panelBounds[3]);

        short mapIconId = DrawUtil.pickGlyph(CityData.getCityIcon(cityIndex2), 0);
        int imgW = ImageDrawer.imageWidth(mapIconId, 0);
        int imgH = ImageDrawer.imageHeight(mapIconId, 0);

        int yStep = 0;
        // Vertical spacing splits the space left after the icon and four icon rows into six gaps.
        // For a non-own country, room for the bottom button row (iconHeight(40) plus 10) is also
        // removed. Example: a height 300, image 40 and rows 30 give (300-40-120)/6 = 23.
        if (GameData.getMyCountry().equals(cityOwner2)) {

            yStep = (panelBounds[3] - imgH - DrawUtil.iconHeight(8) * 4) / 6;
        } else {

            yStep = (panelBounds[3] - imgH - DrawUtil.iconHeight(8) * 4 - 10 - DrawUtil.iconHeight(
                    40)) / 6;
        }
        int startX = panelBounds[0] + 5;
        int startY = panelBounds[1] + yStep;

        ImageDrawer.drawImage(mapIconId, startX + 5, startY, 0);

        DrawUtil.drawText(cityName2, startX + imgW + 10, startY, 0, 16383799);
        String coordText = "(" + (int) cityIconA + "," + (int) cityIconB + ")";
        DrawUtil.drawText(coordText, startX + imgW + 10 + Graphics.textWidth(cityName2), startY, 0,
                16383799);

        int y1 = lineHeight3 + startY;
        String scaleText = TextTable.getText(190, "di_规模", null);
        DrawUtil.drawText(scaleText, startX + imgW + 10, y1, 0, 3381657);

        int ownerLabelW = Graphics.textWidth(TextTable.getText(192, "di_城主", null) + " ");
        DrawUtil.drawText(CityData.getCountryName((int) cityIndex2), startX + imgW + 10 + ownerLabelW,
                y1, 0, 15204202);

        int y2 = imgH + (panelBounds[1] + yStep * 2);
        // This lookup's result is discarded; the same text is fetched again on the next line.
        TextTable.getText(2043, "di_标题无", null);

        String titleStr = cityTitle.equals("") ? TextTable.getText(2043, "di_标题无", null)
                : cityTitle + "(" + (int) cityFlagB + TextTable.getText(1586, "di_级", null) + ")";

        String prefixText = "";
        if (cityOwner2.equals(""))
            prefixText = TextTable.getText(2043, "di_标题无", null);
        else
            prefixText = cityOwner2 + "(" + cityAction + ")";
        String priceText = "";
        // Negative coordinates leave priceText empty. priceText is never placed in values, so it
        // does not appear on screen.
        if (cityMinX < 0 || cityMaxY < 0) {

        } else {
            priceText = cityMinX + "/" + cityMaxY;
        }

        String glyphBuilt = CityData.getTotemText(cityIcon);

        // labels and values must stay the same length and order. Index i draws labels[i] beside
        // values[i], and the last entry, the totem, is placed separately.
        String[] labels = new String[] {
                TextTable.getText(2093, "di_国家", null) + ": ",
                TextTable.getText(192, "di_城主", null) + " ",
                TextTable.getText(193, "di_天赋", null) + " ",
                TextTable.getText(194, "di_税率", null) + " ",
                TextTable.getText(195, "di_驻防", null) + ": ",
                TextTable.getText(1984, "di_标题封地", null) + ": ",

                TextTable.getText(2782, "di_图腾", null) + ": " };

        String[] values = new String[] {
                prefixText,
                titleStr,
                CityData.getBonusText(cityFlag) + "+" + (int) cityBonus + "%",

                (int) cityMoraleA + "%",
                cityPrice + "/" + cityDurability,
                cityDefense + "/" + cityMaxDefense,

                glyphBuilt };

        int y3 = y2 + (DrawUtil.iconHeight(8) - Graphics.lineHeight()) / 2;
        int x0 = startX + 5;
        int y = y3;

        for (int i = 0; i < labels.length; i++) {
            // The last entry goes to the right column one row above the grid start, beside the
            // header rather than in the grid.
            if (i == labels.length - 1) {

                int extraX = panelBounds[0] + panelBounds[2] / 2 + 5;
                int extraY = y3 - DrawUtil.iconHeight(8) - yStep;
                DrawUtil.drawText(labels[i], extraX, extraY, 0, 3381657);

                // Value width is half the panel minus 45, the label width and one icon width.
                // Wider values scroll in a RollField keyed by "CITYMANAGERSHOW" plus the index, so
                // each index keeps its own scroll state.
                int valW = panelBounds[2] / 2 - 45
                        - Graphics.textWidth(labels[i])
                        - DrawUtil.iconWidth(8);
                if (Graphics.textWidth(values[i]) > valW) {
                    RollField.draw("CITYMANAGERSHOW" + i, values[i], x0
                                    + Graphics.textWidth(labels[i]), extraY, valW, true,
                            15204202);
                } else {
                    DrawUtil.drawText(values[i], x0 + Graphics.textWidth(labels[i]), extraY, 0,
                            15204202);
                }
            } else {
                // Even indices after 0 start a new row in the left column, and odd indices go in
                // the right column. With six grid entries this gives three rows of two.
                if (i % 2 == 0 && i != 0) {
                    x0 = startX + 5;
                    y += DrawUtil.iconHeight(8) + yStep;
                } else {
                    if (i != 0) {
                        x0 = panelBounds[0] + panelBounds[2] / 2 + 5;
                    }
                }

                DrawUtil.drawText(labels[i], x0, y, 0, 3381657);
                int valW = panelBounds[2] / 2 - 45
                        - Graphics.textWidth(labels[i])
                        - DrawUtil.iconWidth(8);

                if (Graphics.textWidth(values[i]) > valW) {
                    RollField.draw("CITYMANAGERSHOW" + i, values[i], x0 + Graphics.textWidth(labels[i]),
                            y, valW, true, 15204202);
                } else {
                    DrawUtil.drawText(values[i], x0 + Graphics.textWidth(labels[i]), y, 0, 15204202);
                }
            }
        }
        int y4 = DrawUtil.iconHeight(8) + y + yStep;

        DrawUtil.drawLabelSlot(panelBounds[0] + 15, y4, 10, panelBounds[2] - 30, "", false);

        if (GameData.getMyCountry().equals(cityOwner2)) {
            // Centres the notice line between the divider and the panel bottom. The non-own branch
            // also leaves room for the bottom button row.
            int y5 = (panelBounds[1] + panelBounds[3] - y4 - Graphics.lineHeight()) / 2 + y4;
            String notice = CityData.getNotice(cityId3);
            String expert = notice == null ? TextTable.getText(197,
                    "di_没有公告",
                    null) : notice;

            String titleNotice = TextTable.getText(1899, "di_标题公告", null);
            DrawUtil.drawTrimmedText(titleNotice + ":" + expert, panelBounds[0] + 10, y5,
                    panelBounds[2] - 20,
                    3328089);
        } else {

            int y6 = (panelBounds[1] + panelBounds[3] - 10 - DrawUtil.iconHeight(40) - y4 - Graphics
                    .lineHeight()) / 2 + y4;
            String announcement = CityData.getNotice(cityId3);
            String message = announcement == null ? TextTable.getText(197,
                    "di_没有公告",
                    null) : announcement;

            String announcementLabel = TextTable.getText(1899, "di_标题公告", null);
            DrawUtil.drawTrimmedText(announcementLabel + ":" + message, panelBounds[0] + 10, y6,
                    panelBounds[2] - 20,
                    3328089);
        }

        // Buttons are drawn in two passes: first the four fixed ids, then every other item, so the
        // remaining items paint over the fixed ones where they overlap.
        byte menuIndex = MenuGroup.getSelectedIndex("cityinfo");
        String[] buttonIds = new String[] {

                "countryinfocheck", "kinginfocheck", "cityinfogarrison",

                "kinginfofiefcheck" };

        for (int i = 0; i < MenuGroup.getFreeSlot("cityinfo"); i++) {
            String groupItem = MenuGroup.getItem("cityinfo", i);

            for (int j = 0; j < buttonIds.length; j++) {
                if (groupItem.equals(buttonIds[j])) {
                    MenuGroup.drawItem("cityinfo", buttonIds[j],
                            menuIndex == i
                                    && DrawUtil.isPressed(),
                            true);
                }
            }
        }

        for (int i = 0; i < MenuGroup.getFreeSlot("cityinfo"); i++) {
            String groupItem = MenuGroup.getItem("cityinfo", i);

            boolean isOther = true;

            for (int j = 0; j < buttonIds.length; j++) {
                if (groupItem.equals(buttonIds[j])) {
                    isOther = false;
                    break;
                }
            }

            if (isOther) {
                MenuGroup.drawItem("cityinfo", groupItem,
                        menuIndex == i && (DrawUtil.isPressed()),
                        true);
            }
        }
    }

    /**
     * Places three equal-size buttons on PanelLayout.bottomY, aligned right, left and centre, and
     * picks the default option.
     */
    static void layoutButtons() {
        RoleManager.menuShown = false;
        int btnW = DrawUtil.iconWidth(40);
        int btnH = DrawUtil.iconHeight(40);

        buttonRectMain = new int[] {
                PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - btnW,
                PanelLayout.bottomY,
                btnW,
                btnH
        };

        buttonRectDetail = new int[] {
                PanelLayout.panelRect[0],
                PanelLayout.bottomY,
                btnW,
                btnH
        };

        buttonRectLevy = new int[] {
                PanelLayout.panelRect[0] + (PanelLayout.panelRect[2] - btnW) / 2,
                PanelLayout.bottomY,
                btnW,
                btnH
        };
        // When the detail option is not available (hasNoWait, a non-zero inputMode, or a closed
        // city), the default falls back to option 0 instead of 1.
        if (hasNoWait || inputMode != 0 || cityClosed) {

            optionSelected = 0;
        } else {
            optionSelected = 1;
        }

        PanelLayout.needsRedraw = true;
    }

    /**
     * Handles input for the three-button bar: 0 closes, 1 opens the submenu, 2 opens the help
     * panel. Always returns -1.
     */
    static int handleCityInput() {
        int confirmed = 0;
        String countryName = CityData.getCountryName((int) cityIndex2);
        String capitalName = TextTable.getText(251, "di_都城", null);
        // Requests the collect info only for non-capital, open cities, and only while copperTotal
        // is still 0, so the request repeats each frame until a nonzero total arrives.
        if (!countryName.equals(capitalName) && !cityClosed && copperTotal == 0L) {
            sendCountryCollectInfo(cityId3, cityName2);
        }

        if (PanelLayout.getState() == 0) {
            cityClosed = false;

            pageCounter = 0;
        } else {
            int inputState = DrawUtil.checkState();
            if (inputState == 0) {

                if (InputState.isTouchInRect(1,
                        buttonRectMain[0], buttonRectMain[1],
                        buttonRectMain[2], buttonRectMain[3])) {

                    optionSelected = 0;
                    DrawUtil.markTime();
                } else if (InputState.isKeyPressed(262144)) {

                    optionSelected = 0;
                    DrawUtil.markTime();
                    InputState.consume();
                }

                // Option 1 can only be picked while it is available: no hasNoWait and inputMode 0.
                // This matches the rule in layoutButtons.
                if (!hasNoWait && inputMode == 0 && (InputState.isTouchInRect(1,
                        buttonRectDetail[0], buttonRectDetail[1],
                        buttonRectDetail[2], buttonRectDetail[3])
                        || InputState.isKeyPressed(131072))) {

                    optionSelected = 1;

                    DrawUtil.markTime();
                }

                if (InputState.isTouchInRect(1, buttonRectLevy[0], buttonRectLevy[1],
                        buttonRectLevy[2], buttonRectLevy[3])) {

                    optionSelected = 2;

                    DrawUtil.markTime();
                }

                // Key 1 moves left. With all three options the cycle is 1→0→2→1. Without option 1
                // it toggles between 0 and 2, and a stale 1 stays unchanged.
                if (InputState.isKeyPressed(1)) {
                    if (!hasNoWait && inputMode == 0) {
                        if (optionSelected == 1) {
                            optionSelected = 0;
                        } else if (optionSelected == 0) {
                            optionSelected = 2;
                        } else if (optionSelected == 2) {
                            optionSelected = 1;
                        }
                    } else if (optionSelected == 2) {
                        optionSelected = 0;
                    } else if (optionSelected == 0) {
                        optionSelected = 2;
                    }

                    InputState.consume();
                }

                // Key 2 cycles the other way, 1→2→0→1, under the same availability rule as key 1.
                if (InputState.isKeyPressed(2)) {
                    if (!hasNoWait && inputMode == 0) {
                        if (optionSelected == 1) {
                            optionSelected = 2;
                        } else if (optionSelected == 0) {
                            optionSelected = 1;
                        } else if (optionSelected == 2) {
                            optionSelected = 0;
                        }
                    } else if (optionSelected == 2) {
                        optionSelected = 0;
                    } else if (optionSelected == 0) {
                        optionSelected = 2;
                    }

                    InputState.consume();
                }

                if (InputState.isKeyPressed(65536)) {
                    confirmed = 1;
                    InputState.consume();
                }
            }

            // A confirm key press or a DrawUtil state of 2 carries out the current option. The
            // state path runs even when no key was handled this frame.
            if (confirmed != 0 || inputState == 2) {
                if (optionSelected == 0) {
                    cityClosed = false;

                    pageCounter = 0;
                } else if (optionSelected == 1) {
                    pageCounter = 11;

                    initSubmenu();
                } else if (optionSelected == 2) {

                    pageCounter = 13;

                    openPanel(helpTitleKey);
                }
            }
        }
        return -1;
    }
}

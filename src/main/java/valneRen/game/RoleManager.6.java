package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import valneRen.data.CityData;
import valneRen.data.GeneralData;
import valneRen.data.ItemInfo;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.data.TreasureData;
import valneRen.data.TroopData;
import valneRen.data.Wallet;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.comUI.CommandGroupTable;

/**
 * Draws the role screen's treasure tab, trends tab, talent dialog, tax menu and fief rows. All
 * state is static and shared by these draw calls, so each call reads what the last input step left
 * behind.
 */
public class RoleManager {
    static int focusLevel;
    public static boolean RefershFlag;
    static long roleId;
    static long[] fiefIds;
    static int fiefIndex;
    static boolean busy;
    static int[] talentAcceptRect;
    static int[] talentExtraRect;
    static int talentSelect;
    static boolean hasTalentCost;
    static int treasurePanelWidth;
    static int generalTroops;
    static int woundedTotal;
    static byte fiefPanelTarget;
    static int treasurePanelHeight;
    static short[] firstTreasureButton;
    static short[] secondTreasureButton;
    static short[] thirdTreasureButton;
    static byte treasureFocus;
    static short[] fourthTreasureButton;
    static byte treasureState;
    static short[] treasureListRect;
    static byte treasureListType;
    static byte treasureListFocus;
    static short[] treasureListIds;
    static short[] contentRect;
    /**
     * Padding scales with screen width against a 240 px base. For example, a 480 px wide screen
     * gives 480 * 5 / 240 = 10.
     */
    static int cellPadding = RoleManager.screenWidth * 5 / 240;
    static int lineHeight = TipPanel.iconHeight(8);
    static int fontHeight = Graphics.getFontHeight();
    static int fiefFocus = 0;
    static String taxListName = "taxList";
    static int researchQueueUsed = 0;
    static int researchQueueMax = 0;
    static int cityTroops = 0;

    public static void drawTabTreasure() {
        // When the treasure data has changed, the focus is reset and the layout rebuilt before
        // anything is drawn. Otherwise the rows below would index the old id and count arrays.
        if (TreasureData.isChanged()) {
            resetState(0);
            initTabTreasure();
        }
        short top = contentRect[1];
        short left = contentRect[0];
        int iconWidth = ImageDrawer.getWidth(2005, 0);
        int iconHeight = ImageDrawer.getHeight(2005, 0);
        int digitHeight = TipPanel.numberHeight(5);
        ImageDrawer.draw(2479, left, top, 0);
        int panelTop = top + fontHeight;
        TipPanel.drawFramed(5, left, panelTop, treasurePanelWidth, treasurePanelHeight);
        // The panel holds two icon rows separated by three equal gaps: above, between and below.
        // For example, a height of 90 with 24 px icons gives (90 - 48) / 3 = 14.
        int gap = (treasurePanelHeight - iconHeight * 2) / 3;
        int firstRowY = panelTop + gap;
        ImageDrawer.draw(2006, left + 5, panelTop + gap, 0);
        // The amount is vertically centred on the icon row by splitting the height difference
        // between icon and digits.
        TipPanel.drawNumber(5, (int) Wallet.getPrimaryAmount(), -1, left + iconWidth + 10,
                (iconHeight - digitHeight) / 2 + firstRowY, true);
        int secondRowY = firstRowY + (iconHeight + gap);
        ImageDrawer.draw(2005, left + 5, secondRowY, 0);
        TipPanel.drawNumber(6, (int) Wallet.getSecondaryAmount(), -1, left + iconWidth + 10,
                secondRowY + (iconHeight - digitHeight) / 2, true);
        int panelBottom = treasurePanelHeight + panelTop;
        int listTop = contentRect[1] + fontHeight + 5 + fontHeight + 5;
        // This equals panelBottom + (lineHeight - iconHeight) / 2, which centres the bar image in
        // the line just under the panel.
        int barY = (panelBottom + panelBottom + RoleManager.lineHeight - iconHeight) / 2;
        ImageDrawer.draw(2478, left, barY, 0);
        int digitWidth = TipPanel.numberWidth(5);
        int countX = left + 5 + ImageDrawer.getWidth(2478, 0);
        short listY = ItemList.getListMetrics("treasure")[1];
        short listWidth = ItemList.getListMetrics("treasure")[2];
        short listHeight = ItemList.getListMetrics("treasure")[3];
        // Centres the digit glyphs on the bar image's height.
        int countY = (barY + barY + ImageDrawer.getHeight(2478, 0) - TipPanel.numberHeight(5)) / 2;
        // item count drawn as two digits between two symbols
        TipPanel.drawSymbol(14, 5, countX, countY);
        // The count is split into a tens digit and a units digit placed side by side. For example,
        // 37 items draw as 3 then 7.
        TipPanel.drawNumber(5, TreasureData.getIds().length / 10, -1, countX + digitWidth, countY, true);
        TipPanel.drawNumber(5, TreasureData.getIds().length % 10, -1, digitWidth * 2 + countX, countY, true);
        TipPanel.drawSymbol(15, 5, digitWidth * 3 + countX, countY);
        // An empty list shows a single framed message instead of rows. While a request is pending,
        // that message is the in-progress text rather than the empty-list text.
        if (ItemList.getItemCount("treasure") <= 0) {
            TipPanel.drawFramed(5, left, listY, contentRect[2], listHeight);
            TipPanel.drawLabel(busy ? TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null)
                    : TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), left + 5, listY + 10,
                    8321219, 0, 0);
        } else {
            ItemList.drawList("treasure", left + listWidth, listY, listHeight);
            // The row height is the list's total content height shared evenly among the items,
            // less 3 px spacing. This branch runs only when the count is above zero, so the
            // division always has a nonzero divisor.
            int rowHeight = ItemList.getListMetrics("treasure")[5] / ItemList.getItemCount("treasure") - 3;
            short scroll = ItemList.getListMetrics("treasure")[4];
            int[] clip = Graphics.getClip();
            // Rows are clipped to the list area so partly scrolled rows do not spill over the
            // panel. The previous clip is saved first and restored after the loop.
            Graphics.setClip(left, listY - 3, listWidth - 5, listHeight);
            for (int index = 0; index < ItemList.getItemCount("treasure"); index++) {
                int offset = ItemList.getItemOffset("treasure", index);
                // Only rows that overlap the visible window after scrolling are drawn. A row is
                // skipped when it ends above the top or starts below the bottom.
                if (offset + rowHeight - scroll > 0 && offset - scroll <= listHeight) {
                    // The selection frame appears only when the list itself has focus
                    // (treasureFocus 2) at the top focus level.
                    int selected = ItemList.getSelectedIndex("treasure") == index && treasureFocus == 2
                            && focusLevel == 0 ? 1 : 0;
                    TipPanel.drawFramed(5, left, listY + offset - scroll, listWidth - 5, rowHeight);
                    short icon = TipPanel.pickGlyph(ItemInfo.getIconId(TreasureData.getIds()[index]), 0);
                    int itemIconWidth = ImageDrawer.getWidth(icon, 0);
                    int itemIconHeight = ImageDrawer.getHeight(icon, 0);
                    // With no icon image, a 48 by 48 box is assumed so the text still lines up as
                    // if an icon were present.
                    if (icon == -1) {
                        itemIconWidth = 48;
                        itemIconHeight = 48;
                    }
                    ImageDrawer.draw(icon, left + 5, listY + offset - scroll + (rowHeight - itemIconHeight) / 2, 0);
                    TipPanel.drawText(ItemInfo.getName(TreasureData.getIds()[index]), left + 10 + itemIconWidth,
                            listY + offset - scroll + (rowHeight - itemIconHeight) / 2, 0, 15204202);
                    TipPanel.drawText(new StringBuilder()
                            .append(TextTable.get(1808, "di_\u6807\u9898\u4e2a\u6570", (String[][]) null))
                            .append(TreasureData.getCounts()[index]).toString(), itemIconWidth + (left + 10),
                            itemIconHeight + (listY + offset - scroll - fontHeight), 0, 15204202);
                    if (selected != 0) {
                        TipPanel.drawFramed(3, left - 2, listY + offset - 3 - scroll, listWidth - 5 + 4, rowHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        // The four buttons use focus indices 0, 1, 3 and 4. Index 2 belongs to the list, so they
        // must not be renumbered without changing that check.
        TipPanel.drawSlot(firstTreasureButton[0], firstTreasureButton[1], 8, firstTreasureButton[2], 2557,
                treasureFocus == 0 && focusLevel == 0);
        TipPanel.drawSlot(secondTreasureButton[0], secondTreasureButton[1], 8, secondTreasureButton[2], 2648,
                treasureFocus == 1 && focusLevel == 0);
        TipPanel.drawSlot(thirdTreasureButton[0], thirdTreasureButton[1], 8, thirdTreasureButton[2], 2839,
                treasureFocus == 3 && focusLevel == 0);
        TipPanel.drawSlot(fourthTreasureButton[0], fourthTreasureButton[1], 8, fourthTreasureButton[2], 2887,
                treasureFocus == 4 && focusLevel == 0);
    }

    public static void drawTabTrends() {
        ItemList.drawList("trends", contentRect[0] + contentRect[2] - 5, contentRect[1], contentRect[3]);
        int[] clip = Graphics.getClip();
        Graphics.setClip(contentRect[0], contentRect[1], contentRect[2], contentRect[3]);
        short left = contentRect[0];
        short top = contentRect[1];
        int rowWidth = contentRect[2] - 10 - (cellPadding * 2 + 40);
        // Same even split of content height as the treasure list, less 3 px per row.
        int rowHeight = ItemList.getListMetrics("trends")[5] / ItemList.getItemCount("trends") - 3;
        short scroll = ItemList.getListMetrics("trends")[4];
        int selectedIndex = ItemList.getSelectedIndex("trends");
        // Every total is recomputed from zero on each frame, so the values shown always reflect
        // the current cache.
        researchQueueUsed = 0;
        int buildUsed = 0;
        int buildMax = 0;
        int recruitUsed = 0;
        int recruitMax = 0;
        int wounded = 0;
        researchQueueMax = 0;
        cityTroops = 0;
        long[] cityIds = ScriptPageCache.getCityIds();
        cityTroops = 0;
        for (int cityPos = 0; cityPos < cityIds.length; cityPos++) {
            // Negative city ids are skipped and contribute nothing to any total.
            if (cityIds[cityPos] >= 0L) {
                int cityIndex = ScriptPageCache.indexOf(cityIds[cityPos]);
                buildUsed = ScriptPageCache.getBuildQueueUsed(cityIndex) + buildUsed;
                buildMax = ScriptPageCache.getBuildQueueMax(cityIndex) + buildMax;
                recruitUsed = ScriptPageCache.getRecruitQueueUsed(cityIndex) + recruitUsed;
                recruitMax = ScriptPageCache.getRecruitQueueMax(cityIndex) + recruitMax;
                // The research queue figures are taken without a city index, so they are assigned
                // rather than summed. They stay 0 when no city qualifies.
                researchQueueUsed = ScriptPageCache.getResearchQueueUsed();
                researchQueueMax = ScriptPageCache.getResearchQueueMax();
                int[] woundedCounts = ScriptPageCache.getWounded(cityIndex);
                for (int k = 0; k < woundedCounts.length; k++) {
                    wounded += woundedCounts[k];
                }
                int[] troops = ScriptPageCache.getTroops()[cityIndex];
                for (int k = 0; k < troops.length; k++) {
                    cityTroops += troops[k];
                }
            }
        }
        int troopSum = 0;
        // Troops led by generals are counted separately from city garrisons, and the two are added
        // together for the troop row.
        for (int k = 0; k < GeneralData.getGenerals(0).length; k++) {
            troopSum += TroopData.getTroops(GeneralData.getGenerals(0)[k]);
        }
        generalTroops = troopSum;
        woundedTotal = wounded;
        // Labels and values are indexed by row number. Both arrays must keep the same order and
        // length as the "trends" list's items.
        String[] labels = {new StringBuilder()
                .append(TextTable.get(712, "di_\u5efa\u7b51\u961f\u5217", (String[][]) null)).append("\uff1a")
                .toString(),
                new StringBuilder()
                .append(TextTable.get(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", (String[][]) null))
                .append("\uff1a").toString(),
                new StringBuilder()
                .append(TextTable.get(1799, "di_\u6807\u9898\u7814\u7a76\u961f\u5217", (String[][]) null))
                .append("\uff1a").toString(),
                new StringBuilder().append(TextTable.get(710, "di_\u5c06\u9886", (String[][]) null))
                .append("\uff1a").toString(),
                new StringBuilder().append(TextTable.get(1982, "di_\u6807\u9898\u4fd8\u864f", (String[][]) null))
                .append("\uff1a").toString(),
                new StringBuilder().append(TextTable.get(1981, "di_\u6807\u9898\u5175\u529b", (String[][]) null))
                .append("\uff1a").toString(),
                new StringBuilder().append(TextTable.get(945, "di_\u4f24\u5175", (String[][]) null))
                .append("\uff1a").toString()};
        String[] values = {new StringBuilder().append(buildUsed).append("/").append(buildMax).toString(),
                recruitUsed + "/" + recruitMax, researchQueueUsed + "/" + researchQueueMax,
                GeneralData.getGenerals(0).length + "/" + Role.getRoleNumMax(),
                GeneralData.getGenerals(1).length + "/" + Role.getRoleNumMax(), "" + (cityTroops + generalTroops),
                "" + wounded};
        for (int row = 0; row < ItemList.getItemCount("trends"); row++) {
            int offset = ItemList.getItemOffset("trends", row);
            if (offset - scroll <= contentRect[3] && offset - scroll + rowHeight > 0) {
                TipPanel.drawFramed(5, left, top + offset - scroll, rowWidth, rowHeight);
                int highlighted;
                if (focusLevel == 0 && selectedIndex == row) {
                    highlighted = 1;
                } else {
                    highlighted = 0;
                }
                TipPanel.drawText(labels[row], left + 5, (rowHeight - fontHeight) / 2 + (top + offset - scroll), 0,
                        highlighted != 0 ? 16383799 : 8321219);
                TipPanel.drawText(values[row], left + 5 + Graphics.stringWidth(labels[row]),
                        offset + top - scroll + (rowHeight - fontHeight) / 2, 0,
                        highlighted != 0 ? 16383799 : 8321219);
            }
        }
        MenuGroup.drawMenu("trends", focusLevel == 0, false);
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public static void drawTalent() {
        // A positive remaining time means an upgrade is in progress. The dialog then shows a
        // countdown instead of the cost and hides the extra button.
        if (CityData.getTalentRemaining(roleId) <= 0) {
            hasTalentCost = false;
        } else {
            hasTalentCost = true;
        }
        int charWidth = Graphics.stringWidth("\u5929");
        GameDialogs.showMessageShort((short) 221);
        ImageDrawer.getHeight(2467, 0);
        int coinHeight = ImageDrawer.getHeight(2002, 0);
        int left = GameDialogs.panelRect[0] + 5;
        int width = GameDialogs.panelRect[2] - 10;
        TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
                GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        int titleY = GameDialogs.panelRect[4] + 10;
        int textHeight = Graphics.getFontHeight();
        TipPanel.drawText("\u3010" + TextTable.get(1789, "di_\u6807\u9898\u5f53\u524d\u5929\u8d4b", (String[][]) null)
                + "\u3011", left + 5, titleY, 0, 10092339);
        int bonusY = titleY + (textHeight + 5);
        TipPanel.drawLabel(CityData.getTalentName(CityData.getTalentType(roleId))
                + TextTable.get(1790, "di_\u6807\u9898\u589e\u957f", (String[][]) null), left + 5, bonusY, 8321219, 0,
                0);
        TipPanel.drawLabel(CityData.getTalentBonus(roleId) + "%",
                Graphics.stringWidth(CityData.getTalentName(CityData.getTalentType(roleId))
                + TextTable.get(1790, "di_\u6807\u9898\u589e\u957f", (String[][]) null)) + left + 5 + 5, bonusY,
                8321219, 0, 0);
        int infoY = bonusY + (textHeight + 5);
        if (hasTalentCost) {
            TipPanel.drawLabel(TextTable.get(318, "di_\u63d0\u793a\u5929\u8d4b\u5347\u7ea7", (String[][]) null),
                    left + 5, infoY, 8321219, 0, 0);
            int timeY = infoY + (textHeight + 5);
            TipPanel.drawLabel(TextTable.get(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", (String[][]) null) + ": ",
                    left + 5, timeY, GameDialogs.colors[0], 0, 0);
            // The remaining time is in milliseconds and is divided by 1000 before formatting. For
            // example, 90000 becomes 90 seconds.
            TipPanel.drawLabel(TipPanel.getTime((long) (CityData.getTalentRemaining(roleId) / 1000)),
                    charWidth * 5 + left, timeY, GameDialogs.colors[0], 0, 0);
        } else {
            TipPanel.drawWrappedText(TextTable.get(1822, "re_\u63d0\u793a\u63d0\u5347\u94dc\u94b1",
                    new String[][]{{"\u6570\u91cf", "" + CityData.getUpgradeCost(roleId)}}), left + 5, infoY, left + 5,
                    infoY, width, Graphics.getFontHeight() * 2, 8321219, 0);
            // The wrapped cost text is given two font lines, so the coin row starts two lines
            // further down.
            int coinY = infoY + textHeight * 2;
            ImageDrawer.draw(2002, left + 5, (textHeight - coinHeight) / 2 + coinY, 0);
            // Text is offset by the coin icon's height, which is treated as its width here.
            TipPanel.drawLabel(": " + Role.getCoin(), left + coinHeight + 5, coinY, GameDialogs.colors[0], 0, 0);
            int foodY = coinY + (textHeight + 5);
            ImageDrawer.draw(2003, left + 5, (textHeight - coinHeight) / 2 + foodY, 0);
            TipPanel.drawLabel(": " + Role.getFood(), left + coinHeight + 5, foodY, GameDialogs.colors[0], 0, 0);
            int timeY = foodY + (textHeight + 5);
            TipPanel.drawLabel(TextTable.get(1791, "di_\u6807\u9898\u5347\u7ea7\u65f6\u95f4", (String[][]) null),
                    left + 5, timeY, GameDialogs.colors[0], 0, 0);
            TipPanel.drawLabel(TipPanel.getTime((long) (CityData.getUpgradeTime(roleId) / 1000)),
                    Graphics.stringWidth(TextTable.get(1791, "di_\u6807\u9898\u5347\u7ea7\u65f6\u95f4",
                    (String[][]) null)) + (left + 25), timeY, GameDialogs.colors[0], 0, 0);
        }
        // The accept button is always drawn and is highlighted when talentSelect is 1. The extra
        // button exists only in the no-cost state and uses talentSelect 0.
        TipPanel.drawSlot(talentAcceptRect[0], talentAcceptRect[1], 40, talentAcceptRect[2], 2547, talentSelect == 1);
        if (!hasTalentCost) {
            TipPanel.drawSlot(talentExtraRect[0], talentExtraRect[1], 40, talentExtraRect[2], 2573,
                    talentSelect == 0);
        }
    }

    public static void drawTaxChange() {
        GameDialogs.showMessageShort((short) 291);
        MenuGroup.drawMenu(taxListName, true, false);
        CommandGroupTable.drawGroup("taxlistreturn");
    }

    public static void drawThingDrop() {
        TipPanel.drawPopupLayer();
    }

    public static void drawTreasure() {
        // The sub-screen is chosen by treasureState. States 5, 6 and 7 share one panel, and
        // unlisted values such as 9 draw nothing.
        if (treasureState == 0) {
            drawTreasureList();
        } else if (treasureState == 1) {
            drawTreasurePop();
        } else if (treasureState == 2) {
            drawTreasureDetail();
        } else if (treasureState == 3) {
            TipPanel.drawPopupLayer();
        } else if (treasureState == 4) {
            drawThingDrop();
        } else if (treasureState == 5) {
            drawComPanel();
        } else if (treasureState == 7) {
            drawComPanel();
        } else if (treasureState == 6) {
            drawComPanel();
        } else if (treasureState == 8) {
            TreasureSubPanel.draw();
        } else if (treasureState == 10) {
            Recharge.draw();
        } else if (treasureState == 11) {
            drawRoleChangeName();
        }
    }

    public static void drawTreasureList() {
        if (TreasureData.isChanged()) {
            resetState(0);
            flushTreasureList();
        }
        TipPanel.drawSlot(TipPanel.dialogX, TipPanel.dialogY, 9, TipPanel.dialogWidth, 2648, false);
        TabControl.drawTabs("treasureList");
        MenuGroup.drawMenu("treasureList", treasureListFocus == 1, false);
        // The list height is reduced by 5 + 10 + lineHeight to leave room for the content under
        // the list.
        short[] rect = {treasureListRect[0], treasureListRect[1], treasureListRect[2],
                (short) (treasureListRect[3] - 5 - 10 - lineHeight)};
        short left = rect[0];
        short top = rect[1];
        short width = rect[2];
        short height = rect[3];
        if (ItemList.getItemCount("treasureList") <= 0) {
            TipPanel.drawFramed(5, left, top, width, height);
            // The request text is shown while busy or while a refresh is flagged. The empty-list
            // text appears only when neither is set.
            TipPanel.drawLabel(!busy && !RefershFlag ? TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null)
                    : TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), left + 5,
                    top + 10, 8321219, 0, 0);
        } else {
            GameDialogs.prepareList();
            ItemList.drawList("treasureList", left + width, top, height);
            int rowHeight = ItemList.getListMetrics("treasureList")[5] / ItemList.getItemCount("treasureList") - 3;
            short scroll = ItemList.getListMetrics("treasureList")[4];
            int[] clip = Graphics.getClip();
            Graphics.setClip(left, top - 3, width, height);
            for (int index = 0; index < ItemList.getItemCount("treasureList"); index++) {
                int offset = ItemList.getItemOffset("treasureList", index);
                if (offset + rowHeight - scroll > 0 && offset - scroll <= height) {
                    // The selection frame here depends only on treasureListFocus being 0. The menu
                    // is highlighted when treasureListFocus is 1.
                    int selected = ItemList.getSelectedIndex("treasureList") == index && treasureListFocus == 0 ? 1 : 0;
                    TipPanel.drawFramed(5, left, top + offset - scroll, width - 5, rowHeight);
                    short icon = TipPanel.pickGlyph(ItemInfo.getIconId(treasureListIds[index]), 0);
                    int iconWidth = ImageDrawer.getWidth(icon, 0);
                    int iconHeight = ImageDrawer.getHeight(icon, 0);
                    if (icon == -1) {
                        iconWidth = 48;
                        iconHeight = 48;
                    }
                    ImageDrawer.draw(icon, left + 5, top + offset - scroll + (rowHeight - iconHeight) / 2, 0);
                    TipPanel.drawText(ItemInfo.getName(treasureListIds[index]), left + 10 + iconWidth,
                            top + offset - scroll + (rowHeight - iconHeight) / 2, 0, 15204202);
                    // Type 0 shows overall counts, and type 5 reads its own counts. Any other type
                    // reads the counts of the type one below it, so type 3 uses
                    // getCountsByType(2).
                    if (treasureListType == 0) {
                        TipPanel.drawText(new StringBuilder()
                                .append(TextTable.get(1808, "di_\u6807\u9898\u4e2a\u6570", (String[][]) null))
                                .append(TreasureData.getCounts()[index]).toString(), iconWidth + (left + 10),
                                iconHeight + (top + offset - scroll - fontHeight), 0, 15204202);
                    } else if (treasureListType == 5) {
                        TipPanel.drawText(new StringBuilder()
                                .append(TextTable.get(1808, "di_\u6807\u9898\u4e2a\u6570", (String[][]) null))
                                .append(TreasureData.getCountsByType(5)[index]).toString(), iconWidth + (left + 10),
                                iconHeight + (top + offset - scroll - fontHeight), 0, 15204202);
                    } else {
                        TipPanel.drawText(new StringBuilder()
                                .append(TextTable.get(1808, "di_\u6807\u9898\u4e2a\u6570", (String[][]) null))
                                .append(TreasureData.getCountsByType(treasureListType - 1)[index]).toString(),
                                iconWidth + (left + 10), iconHeight + (top + offset - scroll - fontHeight), 0,
                                15204202);
                    }
                    if (selected != 0) {
                        TipPanel.drawFramed(3, left - 2, top + offset - 3 - scroll, width - 5 + 4, rowHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void drawTreasurePop() {
        // The frame extends 10 px beyond the menu bounds on each side, which adds 20 to both width
        // and height.
        TipPanel.drawFramed(4, MenuGroup.getBounds("treasurepop")[0] - 10, MenuGroup.getBounds("treasurepop")[1] - 10,
                MenuGroup.getBounds("treasurepop")[2] + 20, MenuGroup.getBounds("treasurepop")[3] + 20);
        MenuGroup.drawMenu("treasurepop", true, false);
    }

    public static void drawTrends() {
        // Even targets from 0 to 12 share the common panel. Targets 14 and 22 draw nothing here.
        if (fiefPanelTarget == 0) {
            drawCommon(0);
        } else if (fiefPanelTarget == 2) {
            drawCommon(2);
        } else if (fiefPanelTarget == 4) {
            drawCommon(4);
        } else if (fiefPanelTarget == 6) {
            drawCommon(6);
        } else if (fiefPanelTarget == 8) {
            drawCommon(8);
        } else if (fiefPanelTarget == 10) {
            drawCommon(10);
        } else if (fiefPanelTarget == 12) {
            drawCommon(12);
        } else if (fiefPanelTarget == 14) {

        } else if (fiefPanelTarget == 16) {

            // The study list is drawn only when the number of active ids is not exactly one.
            if (ScriptPageCache.getActiveIds().length !=1) {
                StudyPanel.drawList();
            }

        } else if (fiefPanelTarget == 22) {

        } else if (fiefPanelTarget == 28) {

            StudyPanel.renderCurrent();
        }
    }

    public static void drawprofood(int index, int x, int y, int width, int height) {
        int dimColor = 8421504;
        int highlighted;
        // A fief row is highlighted only when the fief list has focus (fiefFocus 0) and this row
        // is the current index.
        if (fiefFocus == 0 && fiefIndex == index) {
            highlighted = 1;
        } else {
            highlighted = 0;
        }
        int cityIndex = ScriptPageCache.indexOf(fiefIds[index]);
        short icon = TipPanel.pickGlyph(ScriptPageCache.getIconId(2, ScriptPageCache.getType(cityIndex)), 0);
        int iconHeight = ImageDrawer.getHeight(icon, 0);
        int iconWidth = ImageDrawer.getWidth(icon, 0);
        ImageDrawer.draw(icon, x, (height - iconHeight) / 2 + y, 0);
        int textX = x + 5;
        TipPanel.drawText(ScriptPageCache.getName(cityIndex), textX + iconWidth, y + (height - iconHeight) / 2, 0,
                highlighted != 0 ? 8321219 : 8421504);
        // The food output line is drawn one font height below the name, and it dims along with the
        // name when the row is not highlighted.
        TipPanel.drawText(ScriptPageCache.getFoodOutput(cityIndex) + "/"
                + TextTable.get(1785, "di_\u6807\u9898\u65f6", (String[][]) null),
                textX + iconWidth, (height - iconHeight) / 2 + y + Graphics.getFontHeight(), 0,
                highlighted != 0 ? GameDialogs.colors[0] : dimColor);
    }
}

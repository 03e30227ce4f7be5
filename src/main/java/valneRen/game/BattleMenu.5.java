package valneRen.game;

import valneRen.data.ResIdMapping;
import valneRen.data.Role;

public class BattleMenu {

    static int menuIndex;
    static int closeArg;
    /** 行高 */
    static int rowHeight;

    /** 右侧按钮区域 */
    static int[] cellBounds;
    static int[] buttonRect;
    static int buttonFocus;

    static byte defaultState;
    static int cityIndex;
    static int currentBook;
    /** 待处理操作 */
    static byte pendingAction2;
    /** 是否切换 */
    static boolean changing;
    /** 下一阶段 */
    static byte nextStage;
    /** 模式 */
    static int mode2;
    /** 条目计数 */
    static int entryCount;
    /** 指令确认 */
    static int cmdConfirmed;
    /** 指令待处理 */
    static int cmdPending;
    /** 行索引 */
    static int rowIndex;
    /** 左按钮 */
    static int[] btnPrevBounds;
    /** 右按钮 */
    static int[] btnNextBounds;
    /** 中按钮 */
    static int[] btnMidBounds;
    static int[] btnCloseBounds;
    /** 列表确认 */
    static int noOpenConfirmed;

    /** 翻页请求进行中 */
    static boolean pendingJoin;
    /** 数量 */
    static int noOpenCount;
    /** 列表区域 */
    static short[] listBounds;
    /** 弹窗按钮区域 */
    static int[] bounds2;

    /** 确认弹窗结果 */
    static int promptResult;

    static long[] cityIds;
    static String[] cityNames2;
    /** 等级范围 */
    static byte[][] levelRanges;
    static long[] dataTimes;
    static byte[] cityTypes;
    /** 开始时间 */
    static long[] cityTimes;
    static byte[] cityKinds;

    /** 当前页与总页数 */
    public static short[][] cityTroops;

    /** 列表显示文本 */
    public static String[][] entryNames;
    /** 映射 ID */
    public static int[][] entryMappingIds;
    /** 等级数组 */
    public static int[][] entryLevels;
    public static long[][] entryPowers;
    /** 标题 */
    public static String[][] entryTitles;

    static int bottomY;
    /** 颜色数组 */
    static int[] colors;

    /** 字体高度 */
    static int lineHeight = scriptAPI.Renderer.Graphics.fontHeight();
    /** 内容宽度 */
    static int contentWidth = TipPanel.width - 15;
    /** 缩放边距 */
    static int margin = screenMetric * 5 / 240;
    /** 按钮宽 */
    static int buttonWidth = margin * 2 + 40;
    /** 按钮高 */
    static int buttonHeight = TipPanel.scale(8);

    /**
     * 初始化指令列表
     */
    static void initCmdList() {
        // cityNames2 is cleared first, so the following check always passes and cmdPending is
        // always reset to 0; updateCmdList then treats the list as unloaded and sends a fresh
        // request.
        cityNames2 = null;
        if (cityNames2 == null) {
            cmdPending = 0;
        }
        int rightWidth = valneRen.gameHD.TipPanel.getButtonWidth(17);
        int midWidth = valneRen.gameHD.TipPanel.getButtonWidth(18);
        int btnHeight = valneRen.gameHD.TipPanel.getButtonHeight(17);
        valneRen.gameHD.comUI.CommandGroupTable.removeGroup("InDianaCmdList", true);
        if (valneRen.gameHD.comUI.CommandGroupTable.addGroup("InDianaCmdList") == 0) {
            valneRen.gameHD.comUI.SpriteCache.addWithOffsets("InDianaCmdList" + 0, 17, 2547, 2547);
            valneRen.gameHD.comUI.SpriteCache.addWithOffsets("InDianaCmdList" + 1, 17, 2659, 2659);
            valneRen.gameHD.comUI.SpriteCache.addWithOffsets("InDianaCmdList" + 2, 18, 3208, 3208);
            valneRen.gameHD.comUI.CommandGroupTable.addItem("InDianaCmdList", "InDianaCmdList" + 0,
                GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - rightWidth,
                GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - btnHeight);
            valneRen.gameHD.comUI.CommandGroupTable.addItem("InDianaCmdList", "InDianaCmdList" + 1,
                GameDialogs.panelRect[0], GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - btnHeight);
            valneRen.gameHD.comUI.CommandGroupTable.addItem("InDianaCmdList", "InDianaCmdList" + 2, (GameDialogs.panelRect[2] - midWidth) / 2 + GameDialogs.panelRect[0],
                GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - btnHeight);
        }
        valneRen.game.comUI.ItemList.removeList(listName);
        cmdConfirmed = 0;
    }
    static void refreshCmdList() {
        int itemHeight = 56;
        short[] scrollArea = { (short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5), (short) (GameDialogs.panelRect[2] - 10), (short) (GameDialogs.panelRect[5] - 10) };
        // Rows are three text lines tall but never less than 56; for example, a 20-pixel font
        // gives 60 and a 16-pixel font keeps 56.
        int lp = lineHeight * 3;
        if (lp >= 56) {
            itemHeight = lp;
        }
        // Items are added only when addList returns 0, which appears to mean the list was newly
        // created; calling this every frame then does not duplicate rows.
        if (valneRen.game.comUI.ItemList.addList(listName, scrollArea) == 0) {
            for (int n = 0; n < entryCount; n++) {
                valneRen.game.comUI.ItemList.addItem(listName, itemHeight);
            }
        }
    }
    static int updateCmdList() {
        int result = 1;
        if (GameDialogs.handleNav() == 0) {
            result = 3;
        } else {
            // When a loaded list reports expired timers, the same request sequence runs again to
            // reload it.
            if (cityNames2 != null && clearExpiredTimers()) {
                setMode(0);
                setBattleMode((byte) 0);
                sendAbandon();
                cmdPending = entryCount;
            }
            // With no city names yet and nothing pending, a request is sent once; setting
            // cmdPending to entryCount keeps this branch from firing again on later frames.
            if (cityNames2 == null && cmdPending == 0) {
                setMode(0);
                setBattleMode((byte) 0);
                sendAbandon();
                cmdPending = entryCount;
            } else {
                refreshCmdList();
            }
            int button = valneRen.gameHD.comUI.CommandGroupTable.hitTest("InDianaCmdList");
            if (button == 0) {
                result = 3;
            } else if (button != 1) {
                if (button == 2) {
                    result = 2;
                } else {
                    rowIndex = valneRen.game.comUI.ItemList.getSelectedIndex(listName);
                    int input = valneRen.game.comUI.ItemList.handleInput(listName, 3);
                    if (valneRen.game.comUI.ItemList.getItemCount(listName) != 0) {
                        if (input == valneRen.game.comUI.ItemList.getItemCount(listName)) {
                            // Both sides of this comparison are the same expression, so this test
                            // is always true and cmdConfirmed is set whenever input equals the
                            // item count.
                            if (valneRen.game.comUI.ItemList.getItemCount(listName) - 1 == valneRen.game.comUI.ItemList.getItemCount(listName) - 1) {
                                cmdConfirmed = 1;
                                result = 0;
                            } else {
                                result = 0;
                            }
                        } else if (input <= -100) {
                            cmdConfirmed = 0;
                            result = 0;
                        } else if (input >= 10000) {
                            cmdConfirmed = 0;
                        } else {
                            result = 0;
                        }
                    } else {
                        result = 0;
                    }
                    if (cityNames2 == null) {
                        TipPanel.showLoading();
                    }
                    // The method yields 0 only when a result other than 0 is still pending and
                    // nothing was confirmed; every other path in this branch ends with -1.
                    if (result != 0 && cmdConfirmed == 0) {
                        result = 0;
                    } else {
                        result = -1;
                    }
                }
            }
        }
        return result;
    }
    static void drawCmdList() {
        boolean waiting = false;
        if (cityNames2 == null) {
            waiting = true;
        }
        GameDialogs.showMessageShort((short) 8318);
        int left = GameDialogs.panelRect[0] + 5;
        int top = GameDialogs.panelRect[4] + 5;
        int listWidth = GameDialogs.panelRect[2] - 30;
        int listHeight = GameDialogs.panelRect[5] - 10;
        if (valneRen.game.comUI.ItemList.getItemCount(listName) > 0 && !waiting) {
            // drawList returns true when a scrollbar is drawn, so the rows take the 20 pixels it
            // would otherwise use.
            int drawWidth = listWidth + (valneRen.game.comUI.ItemList.drawList(listName, left + listWidth, top, listHeight) ? 0 : 20);
            // The row height is worked out from the total list extent in metrics[5] divided by the
            // row count, minus a 3-pixel gap; for example, 180 over 3 rows gives 57.
            int itemHeight = valneRen.game.comUI.ItemList.getListMetrics(listName)[5] / valneRen.game.comUI.ItemList.getItemCount(listName) - 3;
            short scrollY = valneRen.game.comUI.ItemList.getListMetrics(listName)[4];
            int[] clip = scriptAPI.Renderer.Graphics.getClip();
            scriptAPI.Renderer.Graphics.setClip(left, top - 3, drawWidth, listHeight);
            for (int row = 0; row < valneRen.game.comUI.ItemList.getItemCount(listName); row++) {
                int offset = valneRen.game.comUI.ItemList.getItemOffset(listName, row);
                // Only rows that overlap the visible window after subtracting scrollY are drawn;
                // rows entirely above or below it are skipped.
                if (offset + itemHeight - scrollY > 0 && offset - scrollY <= listHeight) {
                    boolean selected = valneRen.game.comUI.ItemList.getSelectedIndex(listName) == row && cmdConfirmed == 0;
                    TipPanel.drawFrame(5, left, top + offset - scrollY, drawWidth, itemHeight);
                    drawStageRow(row, left - 2, top + offset - scrollY, drawWidth, itemHeight);
                    if (selected) {
                        TipPanel.drawFrame(3, left - 2, offset + top - 3 - scrollY, drawWidth + 4, itemHeight + 6);
                    }
                }
            }
            // The caller's clip rectangle is restored so later drawing is not confined to the list
            // area.
            scriptAPI.Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            TipPanel.drawFrame(5, left, top, GameDialogs.panelRect[2] - 10, listHeight);
            TipPanel.drawText(waiting ? valneRen.data.TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null) : valneRen.data.TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), left + 5, top + 10, 8321219, 0, 0);
        }
        valneRen.gameHD.comUI.CommandGroupTable.drawGroup("InDianaCmdList");
    }
    /** noOpenKey */
    static String noOpenKey = "noopenlist";
    static void initNoOpenList() {
        // The gap is the leftover width shared among four buttons, for example (200 - 20 - 4 * 50)
        // / 3, which is negative when the buttons do not fit.
        int gap = (TipPanel.width - 20 - buttonWidth * 4) / 3;
        cellBounds = new int[] { TipPanel.x + TipPanel.width - buttonWidth - 5, TipPanel.y + TipPanel.height - 2 - buttonHeight, buttonWidth, buttonHeight };
        btnPrevBounds = new int[] { TipPanel.x + 5, TipPanel.y + TipPanel.height - 2 - buttonHeight, buttonWidth, buttonHeight };
        btnNextBounds = new int[] { TipPanel.x + 5 + buttonWidth + gap, TipPanel.y + TipPanel.height - 2 - buttonHeight, buttonWidth, buttonHeight };
        btnMidBounds = new int[] { gap * 2 + (TipPanel.x + 5 + buttonWidth * 2), TipPanel.y + TipPanel.height - 2 - buttonHeight, buttonWidth, buttonHeight };
        int btnWidth = valneRen.gameHD.TipPanel.getButtonWidth(17);
        int btnHeight = valneRen.gameHD.TipPanel.getButtonHeight(17);
        int btnGap = (GameDialogs.panelRect[2] - btnWidth * 4) / 3;
        valneRen.gameHD.comUI.CommandGroupTable.removeGroup("InDianaNoOpen", true);
        if (valneRen.gameHD.comUI.CommandGroupTable.addGroup("InDianaNoOpen") == 0) {
            valneRen.gameHD.comUI.SpriteCache.addWithOffsets("InDianaNoOpen" + 0, 17, 2612, 2612);
            valneRen.gameHD.comUI.SpriteCache.addWithOffsets("InDianaNoOpen" + 1, 17, 2617, 2617);
            valneRen.gameHD.comUI.SpriteCache.addEntry("InDianaNoOpen" + 2, GameDialogs.pagerWidth(), GameDialogs.pagerHeight());
            valneRen.gameHD.comUI.SpriteCache.addWithOffsets("InDianaNoOpen" + 3, 17, 2547, 2547);
            valneRen.gameHD.comUI.CommandGroupTable.addItem("InDianaNoOpen", "InDianaNoOpen" + 0, GameDialogs.panelRect[0], GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - btnHeight);
            valneRen.gameHD.comUI.CommandGroupTable.addItem("InDianaNoOpen", "InDianaNoOpen" + 1, GameDialogs.panelRect[0] + (btnWidth + btnGap) * 2, GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - btnHeight);
            // The pager entry is centred inside the second button slot, both horizontally and
            // vertically.
            valneRen.gameHD.comUI.CommandGroupTable.addItem("InDianaNoOpen", "InDianaNoOpen" + 2, btnGap + (GameDialogs.panelRect[0] + btnWidth) + (btnWidth - GameDialogs.pagerWidth()) / 2, GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - btnHeight + (btnHeight - GameDialogs.pagerHeight()) / 2);
            valneRen.gameHD.comUI.CommandGroupTable.addItem("InDianaNoOpen", "InDianaNoOpen" + 3, GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - btnHeight);
        }
        // rowHeight sizes the city header above the list; the list itself starts below that header
        // plus one text line.
        rowHeight = lineHeight * 3 + 9;
        valneRen.gameHD.comUI.ScrollList.removeList(noOpenKey);
        int itemHeight = lineHeight * 3 + 9;
        // List rows have a 60-pixel minimum, while the header keeps the unclamped rowHeight.
        if (itemHeight < 60) {
            itemHeight = 60;
        }
        listBounds = new short[] { (short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5 + rowHeight + lineHeight), (short) (GameDialogs.panelRect[2] - 10 - 20), (short) (GameDialogs.panelRect[5] - 10 - (rowHeight + lineHeight)) };
        if (valneRen.gameHD.comUI.ScrollList.addList(noOpenKey, listBounds) == 0) {
            for (int n = 0; n < noOpenCount; n++) {
                valneRen.gameHD.comUI.ScrollList.addItem(noOpenKey, itemHeight);
            }
        }
        noOpenConfirmed = 0;
        scriptAPI.Renderer.InputState.clearText("compage");
    }
    /** 指令列表名 */
    static String listName = "indianalist";
    static int updateNoOpenList() {
        int result = 1;
        if (GameDialogs.handleNav() == 0) {
            result = 4;
        } else {
            // If the selected city's data needs refreshing, a battle-info request is sent again
            // and a network message is shown; this runs on every frame where the check holds.
            if (needsRefresh(indexOfCity(cityIds[rowIndex]))) {
                pendingAction2 = stateConfirm;
                setBattleFlag(false);
                sendBattleInfoRequest(cityIds[rowIndex]);
                TipPanel.showMessage(valneRen.data.TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
            }
            int button = valneRen.gameHD.comUI.CommandGroupTable.hitTest("InDianaNoOpen");
            if (button == 0) {
                if (!pendingJoin) {
                    return result;
                }
            } else if (button == 1) {
                if (!pendingJoin) {
                    return 2;
                }
            } else {
                if (button == 2) {
                    return 3;
                }
                if (button == 3) {
                    return 4;
                }
            }
            int input = valneRen.gameHD.comUI.ScrollList.handleInput(noOpenKey);
            boolean selected;
            if (valneRen.gameHD.comUI.ScrollList.getItemCount(noOpenKey) != 0) {
                if (input <= -100) {
                    noOpenConfirmed = 0;
                    selected = false;
                } else if (input >= 10000) {
                    noOpenConfirmed = 0;
                    selected = true;
                    scriptAPI.Renderer.InputState.consume();
                } else {
                    selected = false;
                }
            } else {
                selected = false;
            }
            // 输入的页码有效且不是当前页时请求该页
            String pageText = scriptAPI.Renderer.InputState.getText("compage");
            // A page is requested only when the typed text is a number that differs from the
            // current page held in cityTroops[rowIndex][0] and no page request is already in
            // flight.
            if (!pageText.equals("") && scriptAPI.Renderer.ScreenInfo.isNumber(pageText) && entryNames != null && !pageText.equals("" + (int) cityTroops[rowIndex][0]) && !pendingJoin) {
                int page = scriptAPI.Renderer.ScreenInfo.toInt(pageText);
                // Pages are 1-based and capped by cityTroops[rowIndex][1], so with 4 total pages
                // an input of 0 or 5 is ignored and the typed text stays in place.
                if (page >= 1 && page <= cityTroops[rowIndex][1]) {
                    // Rows are cleared before the request so the stale page is not drawn while
                    // pendingJoin shows the loading indicator.
                    valneRen.gameHD.comUI.ScrollList.clearItems(noOpenKey);
                    requestPage(cityIds[rowIndex], page);
                    // pendingJoin stays set until the next drawNoOpenList call resets it, and
                    // while it is set the button 0 and button 1 exits are suppressed.
                    pendingJoin = true;
                    scriptAPI.Renderer.InputState.clearText("compage");
                }
            }
            if (pendingJoin) {
                TipPanel.showLoading();
            }
            // Returns 0 only for a fresh selection while nothing is confirmed, otherwise -1; the
            // button branches above return 2, 3 or 4 directly.
            result = selected && noOpenConfirmed == 0 ? 0 : -1;
        }
        return result;
    }
    static void drawNoOpenList() {
        GameDialogs.showMessageShort((short) 8279);
        listBounds = new short[] { (short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5 + rowHeight + lineHeight), (short) (GameDialogs.panelRect[2] - 10 - 20), (short) (GameDialogs.panelRect[5] - 10 - (rowHeight + lineHeight)) };
        short left = listBounds[0];
        short top = listBounds[1];
        short listWidth = listBounds[2];
        short listHeight = listBounds[3];
        // cityKinds[rowIndex] must lie from 0 to 4 to index cityMappingIds.
        short iconId = ResIdMapping.getMappingId(cityMappingIds[cityKinds[rowIndex]]);
        int iconHeight = scriptAPI.Renderer.ImageDrawer.getHeight(iconId, 0);
        int iconWidth = scriptAPI.Renderer.ImageDrawer.getWidth(iconId, 0);
        TipPanel.drawFrame(5, left, GameDialogs.panelRect[4] + 5, listWidth + 20, rowHeight);
        int headerTop = GameDialogs.panelRect[4] + 5;
        scriptAPI.Renderer.ImageDrawer.draw(iconId, left + 5, (rowHeight - iconHeight) / 2 + headerTop, 0);
        TipPanel.drawString(cityNames2[rowIndex], left + iconWidth + 15, GameDialogs.panelRect[4] + 5, 0, 8321219);
        TipPanel.drawString(valneRen.data.TextTable.getText(121, "di_\u5f00\u59cb\u65f6\u95f4", (String[][]) null) + TipPanel.formatTime(cityTimes[rowIndex] / 1000L), left + iconWidth + 15, GameDialogs.panelRect[4] + 5 + rowHeight / 3, 0, 8321219);
        TipPanel.drawString(valneRen.data.TextTable.getText(130, "di_\u57ce\u5899", (String[][]) null) + dataTimes[rowIndex], left + iconWidth + 15, GameDialogs.panelRect[4] + 5 + rowHeight * 2 / 3, 0, 8321219);
        scriptAPI.Renderer.ImageDrawer.draw(3488, left, GameDialogs.panelRect[4] + 5 + rowHeight + 2, 0);
        short totalPages;
        short currentPage;
        // With no page data or no selected row, the pager shows page 0 of 0.
        if (cityTroops != null && rowIndex >= 0) {
            currentPage = cityTroops[rowIndex][0];
            totalPages = cityTroops[rowIndex][1];
        } else {
            totalPages = 0;
            currentPage = 0;
        }
        // Drawing clears the in-flight page flag on every frame, so the loading indicator from
        // updateNoOpenList lasts at most until this draw runs.
        pendingJoin = false;
        if (valneRen.gameHD.comUI.ScrollList.getItemCount(noOpenKey) > 0 && entryNames != null) {
            short[] metrics = valneRen.gameHD.comUI.ScrollList.getListMetrics(noOpenKey);
            int drawWidth = listWidth + (valneRen.gameHD.comUI.ScrollList.drawList(noOpenKey, left + listWidth, top, listHeight) ? 0 : 20);
            int itemHeight = metrics[5] / valneRen.gameHD.comUI.ScrollList.getItemCount(noOpenKey) - 3;
            short scrollY = metrics[4];
            int[] clip = scriptAPI.Renderer.Graphics.getClip();
            scriptAPI.Renderer.Graphics.setClip(left, top, drawWidth, listHeight);
            for (int row = 0; row < valneRen.gameHD.comUI.ScrollList.getItemCount(noOpenKey); row++) {
                int offset = valneRen.gameHD.comUI.ScrollList.getItemOffset(noOpenKey, row);
                if (offset + itemHeight - scrollY > 0 && offset - scrollY <= listHeight) {
                    boolean selected = valneRen.gameHD.comUI.ScrollList.getSelectedIndex(noOpenKey) == row && noOpenConfirmed == 0;
                    // The return value of this call is discarded.
                    indexOfCity(cityIds[rowIndex]);
                    short entryIcon = TipPanel.getIconId(entryMappingIds[rowIndex][row], 0);
                    int entryIconHeight = scriptAPI.Renderer.ImageDrawer.getHeight(entryIcon, 0);
                    int entryIconWidth = scriptAPI.Renderer.ImageDrawer.getWidth(entryIcon, 0);
                    if (entryNames != null && entryNames[rowIndex] != null) {
                        TipPanel.drawFrame(5, left, top + offset - scrollY, drawWidth, itemHeight);
                        scriptAPI.Renderer.ImageDrawer.draw(entryIcon, left + 5, (itemHeight - entryIconHeight) / 2 + top + offset - scrollY, 0);
                        if (entryNames == null) {
                            continue;
                        }
                        // Row labels are 1-based, so row 0 is shown as "1.".
                        TipPanel.drawString((row + 1) + ". " + entryNames[rowIndex][row] + " (" + entryLevels[rowIndex][row] + valneRen.data.TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + ")", left + 5 + entryIconWidth + 5, (itemHeight - scriptAPI.Renderer.Graphics.fontHeight() * 2) / 2 + top + offset - scrollY, 0, 8321219);
                        TipPanel.drawString(valneRen.data.TextTable.getText(1981, "di_\u6807\u9898\u5175\u529b", (String[][]) null) + ":" + entryTitles[rowIndex][row] + entryPowers[rowIndex][row], left + 5 + entryIconWidth + 5, (itemHeight - scriptAPI.Renderer.Graphics.fontHeight() * 2) / 2 + top + lineHeight + offset - scrollY, 0, colors[colorIndex]);
                    }
                    if (selected) {
                        TipPanel.drawFrame(3, left - 2, offset + top - 3 - scrollY, drawWidth + 4, itemHeight + 6);
                    }
                }
            }
            scriptAPI.Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            TipPanel.drawFrame(5, left, top, GameDialogs.panelRect[2] - 10, listHeight);
            TipPanel.drawText(valneRen.data.TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), left + 5, top + 5, 8321219, 0, 0);
        }
        valneRen.gameHD.comUI.CommandGroupTable.drawGroup("InDianaNoOpen");
        // "InDianaNoOpen2" is the pager entry; its centre x and its y anchor the page indicator.
        GameDialogs.drawButtonsWide(valneRen.gameHD.comUI.CommandGroupTable.getPositionX("InDianaNoOpen", "InDianaNoOpen2") + GameDialogs.pagerWidth() / 2, valneRen.gameHD.comUI.CommandGroupTable.getPositionY("InDianaNoOpen", "InDianaNoOpen2"), currentPage, totalPages);
    }
    /** 提示文本 */
    static String promptText = "";
    static int updatePrompt() {
        int result = 1;
        int confirmResult = 0;
        int pressState = TipPanel.getPressState();
        if (pressState == 0) {
            // A touch inside the button area starts the press animation; the key checks below are
            // tried only when there is no touch.
            if (scriptAPI.Renderer.InputState.isPressedIn(1, bounds2[0], bounds2[1], bounds2[2], bounds2[3])) {
                promptResult = 0;
                TipPanel.startPress(bounds2[0], bounds2[1], bounds2[2], bounds2[3]);
                result = 0;
            } else if (scriptAPI.Renderer.InputState.isKeyPressed(262144)) {
                promptResult = 0;
                TipPanel.markTime();
                result = 0;
            } else if (scriptAPI.Renderer.InputState.isKeyPressed(1)) {
                promptResult = 0;
                scriptAPI.Renderer.InputState.consume();
                result = 0;
            } else if (scriptAPI.Renderer.InputState.isKeyPressed(2)) {
                promptResult = 0;
                scriptAPI.Renderer.InputState.consume();
                result = 0;
            } else if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) {
                scriptAPI.Renderer.InputState.consume();
            } else {
                result = 0;
            }
        } else {
            result = 0;
        }
        // The method returns -1 when input was handled and the press is not in state 2, or when
        // promptResult is non-zero; otherwise it returns confirmResult, which is always 0.
        return result == 0 && pressState != 2 || promptResult != 0 ? -1 : confirmResult;
    }
    static void drawPrompt() {
        GameDialogs.drawTitle((short) 8311);
        int left = TipPanel.x + 5;
        int top = TipPanel.contentY + 5;
        int boxWidth = TipPanel.width - 10;
        int boxHeight = TipPanel.contentHeight - buttonHeight * 2 - 20;
        TipPanel.drawFrame(5, left, top, boxWidth, boxHeight);
        TipPanel.drawWrappedText(promptText, left + 5, top + 5, left + 5, top + 5, boxWidth - 5, boxHeight, 8321219, 0);
        TipPanel.drawButton(bounds2[0], bounds2[1], 1, bounds2[2], 2547, promptResult == 0);
    }
    static void refreshCity() {
        // Type 2 sends requests with the battle flag off and type 3 with it on; any other type
        // keeps the flag unchanged.
        if (cityTypes[rowIndex] == 2) {
            setBattleFlag(false);
        } else if (cityTypes[rowIndex] == 3) {
            setBattleFlag(true);
        }
        sendBattleInfoRequest(cityIds[rowIndex]);
        // The refreshing text is shown in mode 1 and the generic request text in every other mode.
        TipPanel.showMessage(mode2 == 1 ? valneRen.data.TextTable.getText(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", (String[][]) null) : valneRen.data.TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
    }
    static int updateState2() {
        int result = -1;
        int choice;
        // In the list phase the choice numbers move by one depending on `changing`; when it is
        // set, choice 0 is the extra abandon entry and the join, load and cancel choices become 1,
        // 2 and 3.
        if (nextStage == listPhaseCode) {
            choice = readPromptChoice();
            if (changing) {
                if (choice == 0) {
                    TipPanel.showMessage(valneRen.data.TextTable.getText(122, "di_\u63d0\u793a\u62a2\u57ce\u593a\u5b9d", (String[][]) null));
                    setBattleMode((byte) 1);
                    sendAbandon();
                    return result;
                }
                if (choice == 1) {
                    // Joining requires the role level to lie within the city's inclusive range,
                    // where levelRanges[rowIndex][0] is the minimum and [1] is the maximum.
                    if (levelRanges[rowIndex][0] <= Role.getLevel() && levelRanges[rowIndex][1] >= Role.getLevel()) {
                        nextStage = stateJoining;
                        ExpeditionPanel.enterExpedition(null, 12, cityIds[rowIndex], cityNames2[rowIndex]);
                    } else {
                        TipPanel.showTip(valneRen.data.TextTable.getText(123, "di_\u63d0\u793a\u7b49\u7ea7\u4e0d\u7b26", (String[][]) null));
                    }
                } else if (choice == 2) {
                    // With no pending command the loading state is entered directly; otherwise the
                    // command is sent and the loading stage waits for its reply.
                    if (pendingCmd.equals("")) {
                        enterState(stateLoading, false);
                    } else {
                        nextStage = stateLoading;
                        submitCommand(pendingCmd);
                    }
                } else if (choice == 3) {
                    pendingAction2 = actionNone;
                }
            } else {
                if (choice == 0) {
                    if (levelRanges[rowIndex][0] <= Role.getLevel() && levelRanges[rowIndex][1] >= Role.getLevel()) {
                        nextStage = stateJoining;
                        ExpeditionPanel.enterExpedition(null, 12, cityIds[rowIndex], cityNames2[rowIndex]);
                        return result;
                    }
                    TipPanel.showTip(valneRen.data.TextTable.getText(123, "di_\u63d0\u793a\u7b49\u7ea7\u4e0d\u7b26", (String[][]) null));
                    return result;
                }
                if (choice == 1) {
                    if (pendingCmd.equals("")) {
                        enterState(stateLoading, false);
                    } else {
                        nextStage = stateLoading;
                        submitCommand(pendingCmd);
                    }
                } else if (choice == 2) {
                    pendingAction2 = actionNone;
                }
            }
        } else {
            if (nextStage == stateLoading) {
                if (readListChoice() == 0) {
                    nextStage = listPhaseCode;
                }
                return result;
            }
            if (nextStage == stateJoining) {
                choice = ExpeditionPanel.updateExpedition();
                // The expedition panel returning 0 or -100 ends joining and goes back to the list
                // phase.
                if (choice == 0 || choice == -100) {
                    nextStage = listPhaseCode;
                    resetPromptState();
                }
            } else if (nextStage == stateChecking) {
                // Closing the dialog with 0 returns -1 right away; -1 also returns to the list,
                // but that value is passed through as the result.
                choice = TipPanel.pollDialog();
                if (choice == 0) {
                    nextStage = listPhaseCode;
                    return result;
                }
                if (choice == -1) {
                    nextStage = listPhaseCode;
                }
            } else {
                choice = -1;
            }
        }
        result = choice;
        return result;
    }
    /** 状态LOADING */
    static byte stateLoading = 6;
    /** 状态JOINING */
    static byte stateJoining = 8;
    /** 列表阶段 */
    static byte listPhaseCode = 2;
    /** 状态CHECKING */
    static byte stateChecking = 10;
    /** 状态CONFIRM */
    static byte stateConfirm = 5;
    /**
     * This is indexed by cityKinds, so a kind value of 5 or more would go out of range.
     */
    static final short[] cityMappingIds = new short[] { 68, 67, 63, 56, 60 };
    static int colorIndex = 0;
    /**
     * actionSelect and actionNone share the value 1.
     */
    static byte actionSelect = 1;
    static byte actionClose = 3;
    static byte actionAbandon = 9;
    static byte actionBack = 11;
    static byte actionNone = 1;
    static String pendingCmd = "";
}

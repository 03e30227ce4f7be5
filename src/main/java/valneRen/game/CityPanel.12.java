package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.data.GameData;
import valneRen.data.TextTable;
import valneRen.game.comUI.ItemList;

/** Support panel and the competitor report/detail screens. */
public class CityPanel {
    static boolean alreadyVoted;
    static boolean busy;
    static final byte MAX_TABS = 1;

    static String statusText;
    static int cursorIndex;

    static int lineHeight3 = Graphics.fontHeight();
    static int compMenuIndex;// 竞选者个数

    static String[] guardNames;// 守护将领
    static byte[] levels;// 等级
    static short[] primaryRanks;// 官职

    static short[] itemRefs;

    static int[] closeRect;// 关闭按钮的区域
    static int[] actionRect;
    static int[] footerRect;// 守护将领框区域
    static int[] nextButtonRect;

    static final int DEFAULT_INDEX = 0;

    static int[] confirmRect;
    static int[] backRect;
    static int[] detailButtonRect;
    static int[] primaryRect;
    static int detailState;// 详细界面的焦点位置
    static int detailListSize;
    static int PAGE_LIST = 2;
    static int selectedSlot;
    static int lastListSize;
    static int rowHeight;
    static int pendingCount;
    static int listIdx;
    static int selectedRow;
    static int battleCount;
    static boolean panelOpen;
    static int garrisonCount;
    static int focusState;// 拥护界面的焦点位置
    static int reportFocus;// 消息列表界面的焦点位置
    static int[] joinListBounds;
    static int[] bottomButtonRect;

    /**
     * 绘制“可选择里领主”
     */
    static void drawSupportPanel() {
        int iconH = TipPanel.iconHeight(8);
        // All guard data is read from entry DEFAULT_INDEX (0), so these arrays must hold at least
        // one element before drawing.
        short glyph = TipPanel.pickGlyph(itemRefs[DEFAULT_INDEX], 0);
        int glyphW = ImageDrawer.height(glyph, 0);

        int glyphX = ImageDrawer.width(glyph, 0);

        // The panel frame is drawn first, because every later position is based on
        // GameDialogs.panelRect.
        GameDialogs.showMessageShort((short) 287);

        ImageDrawer
                .draw(2527, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, 0);
        int textH = ImageDrawer.height(2468, 0);

        TipPanel.drawSlot(closeRect[0], closeRect[1], 40,
                closeRect[2], 2547, focusState == 4);
        TipPanel.drawSlot(actionRect[0], actionRect[1], 8,
                actionRect[2], 3254, focusState == 1);
        // 绘制守护将领区域

        TipPanel.drawFramed(5, footerRect[0], footerRect[1],
                footerRect[2], footerRect[3]);
        ImageDrawer
                .draw(2529, GameDialogs.panelRect[0] + 5,
                        GameDialogs.panelRect[4] + 15 + textH + footerRect[3] + (iconH - textH) / 2,
                        0);
        ImageDrawer.draw(glyph, GameDialogs.panelRect[0] + 10,
                footerRect[1] + (footerRect[3] - glyphW) / 2, 0);
        // The level text gets DEFAULT_INDEX added to it, which is 0, so the shown number is the
        // raw level.
        String guardLine = guardNames[DEFAULT_INDEX]
     + "(" + TextTable.get(32, "res_将领等级",
                new String[][]{{"等级", DEFAULT_INDEX + (int) levels[DEFAULT_INDEX] + ""}}) + ")";
        // Two text lines are centred vertically as a pair within rowHeight; the second line sits
        // one line height below the first.
        TipPanel.drawText(guardLine, GameDialogs.panelRect[0] + 20 + glyphX,
                footerRect[1] + (rowHeight - lineHeight3 * 2) / 2, 0,
                focusState == 0? 3381657 : GameDialogs.colors[2]);

        guardLine = TextTable.get(224, "di_官职", null) + GameData.titleName(primaryRanks[DEFAULT_INDEX]);
        TipPanel.drawText(guardLine, GameDialogs.panelRect[0] + 20 + glyphX,
                footerRect[1] + lineHeight3 + (rowHeight - lineHeight3 * 2) / 2,
                0, focusState == 0 ? 8321219 : GameDialogs.colors[2]);

        // 绘制竞选者信息区域
        if (ItemList.getItemCount("SupportSB") == 0) {
            // When the list is empty, one frame fills the space below the guard box and shows the
            // empty-list message in place of rows.
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
                    GameDialogs.panelRect[4] + 20 + textH + iconH + footerRect[3],
                    GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 25 - textH - iconH
                            - footerRect[3]);
            TipPanel.drawOutlinedText(TextTable.get(5, "di_列表为空", null),
                            GameDialogs.panelRect[0] + 10,
                            GameDialogs.panelRect[4] + 25 + textH + iconH + footerRect[3],
                            0xCCCCCC, 0, 0);
        } else {
            short[] tmpschSize = ItemList.getListMetrics("SupportSB");
            // When drawList returns false, no scrollbar is drawn, so the rows get the extra 20
            // pixels the bar would have used.
            int tempW = tmpschSize[2]
                    + (ItemList.drawList("SupportSB", tmpschSize[0] + tmpschSize[2],
                    tmpschSize[1] + 5, tmpschSize[3] - 10) ? 0 : 20);
            String t = TextTable.get(273, "di_竞选者", null) + compMenuIndex;
            TipPanel.drawText(t,
                    GameDialogs.panelRect[0]
                            + (GameDialogs.panelRect[2] - Graphics.stringWidth(t)) / 2,
                    GameDialogs.bottomY
                            + (TipPanel.iconHeight(40) - Graphics.fontHeight())
                            / 2, 0, 0x33FF33);
            // The caller's clip is saved here and restored after the rows, so rows scrolled partly
            // out of view are cut at the list bounds.
            int[] clip = Graphics.getClip();
            short offset = tmpschSize[4];
            Graphics.setClip(tmpschSize[0], tmpschSize[1], tempW, tmpschSize[3]);// 将剪切区域重置为指定的区域，该区域与绘图图像对象的边框相交。 此方法设置剪切区域此图形上下文的。 这意味着，任何后续绘图操作，将它保存在该区域内。
            for (int i = 0; i < ItemList.getItemCount("SupportSB"); i++) {
                int itemY = ItemList.getItemOffset("SupportSB", i);
                // Only rows that overlap the visible window, after subtracting the scroll offset,
                // are drawn. The lower edge uses the scrollable height divided evenly by the item
                // count, minus 3 pixels.
                if ((itemY - offset) < tmpschSize[3]
                        && (itemY - offset) + tmpschSize[5] / ItemList.getItemCount("SupportSB") - 3 > 0) {
                    TipPanel.drawFramed(5, tmpschSize[0], tmpschSize[1] + itemY
                            - offset, tempW, rowHeight);
                    // 绘制选中的效果
                    if (selectedRow == i && focusState == 2) {
                        TipPanel.drawFramed(3, tmpschSize[0] - 2,
                                tmpschSize[1] - 3 + itemY - offset, tempW + 4, rowHeight + 6);
                    }
                    drawCityRow(i, tmpschSize[0] + 5,     tmpschSize[1] + itemY - offset, tempW - 5 * 2,     rowHeight);
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        // 绘制焦点
        if (focusState == 0) {
            TipPanel.drawFramed(3, footerRect[0], footerRect[1],
                    footerRect[2], footerRect[3]);
        }

    }

    /**
     * 根据报告、公报消息列表，来创建滑动框
     */
    static void resetReportList() {
        // listIdx holds the number of report entries, and one fixed-height row is made for each
        // entry.
        int size = listIdx;// 得到列表有多少个信息
        ItemList.removeList("ReportCompList");
        rowHeight = Graphics.fontHeight() * 3;
        if (rowHeight < 60)
            rowHeight = 60;
        short[] listSize = new short[4];
        listSize[0] = (short) (GameDialogs.panelRect[0] + 5);
        listSize[1] = (short) (GameDialogs.panelRect[4] + 5);
        listSize[2] = (short) (GameDialogs.panelRect[2] - 30);
        listSize[3] = (short) (GameDialogs.panelRect[5] - 10);
        int result = ItemList.addList("ReportCompList", listSize);
        // Rows are added only when addList returns 0, so a list creation that fails is left with
        // no items.
        if (result == 0)
            for (int i = 0; i < size; i++) {
                ItemList.addItem("ReportCompList", rowHeight);
            }
        ItemList.setSelectedIndex("ReportCompList", 0);
    }

    /**
     * 处理消息列表的输入，返回-1表示没有选中任何项
     */
    static int updateReportList() {
        int ret = 0;
        if (GameDialogs.handleNav() != 0) {
            int type = 0;

            selectedSlot = ItemList
                    .getSelectedIndex("ReportCompList");
            lastListSize = selectedSlot;
            boolean big = false;
            type = TipPanel.checkState();

            if (type == 0) {
                if (InputState.pointerIn(1, joinListBounds[0],
                        joinListBounds[1], joinListBounds[2], joinListBounds[3])) {
                    reportFocus = 2;
                    TipPanel.startPress(joinListBounds[0], joinListBounds[1],
                            joinListBounds[2], joinListBounds[3]);
                } else if (InputState.isPressed(262144)) {
                    reportFocus = 2;
                    TipPanel.markTime();
                }

                if (InputState.pointerIn(1, bottomButtonRect[0],
                        bottomButtonRect[1], bottomButtonRect[2], bottomButtonRect[3])) {
                    reportFocus = 1;
                    TipPanel.startPress(bottomButtonRect[0], bottomButtonRect[1],
                            bottomButtonRect[2], bottomButtonRect[3]);
                } else if (InputState.isPressed(131072)) {
                    reportFocus = 1;
                    TipPanel.markTime();
                }

                if (reportFocus != 0) {
                    // Key 1 and key 2 toggle focus between the list (0), the bottom button (1) and
                    // the close button (2). Key 65536 activates the item that currently has focus.
                    if (InputState.isPressed(1)) {
                        if (reportFocus == 1) {
                            reportFocus = 0;
                        } else if (reportFocus == 2) {
                            reportFocus = 1;
                        }
                        InputState.clearKeys();
                    } else if (InputState.isPressed(65536)) {
                        InputState.clearKeys();
                        big = true;

                    } else if (InputState.isPressed(2)) {
                        if (reportFocus == 2) {
                            reportFocus = 0;
                        } else if (reportFocus == 1) {
                            reportFocus = 2;
                        }
                        big = false;
                        InputState.clearKeys();
                    }
                }

                // This uses the same encoding as the detail list: 10000+ means a row was chosen,
                // -100 or less means a row was touched, -1 means focus left the top, and the count
                // means focus left the bottom.
                selectedRow = ItemList.handleInput("ReportCompList", 3);
                if (ItemList.getItemCount("ReportCompList") == 0) {// 如果列表空，
                } else if (selectedRow >= 10000) {
                    selectedRow -= 10000;
                    reportFocus = 0;
                    big = true;
                } else if (selectedRow == ItemList.getItemCount("ReportCompList")) {
                    selectedRow = ItemList.getItemCount(
                            "ReportCompList") - 1;
                    if (selectedRow == ItemList.getItemCount("ReportCompList") - 1) {
                        reportFocus = 1;
                    }
                } else if (selectedRow == -1) {
                    selectedRow = 1;
                    reportFocus = 2;
                } else if (selectedRow <= -100) {
                    selectedRow = -selectedRow - 100;
                    reportFocus = 0;
                }

            }

            // Maps the focus to a result: 0 for the close button (focus 2, the value of ret), 1
            // for a list row, 2 for the bottom button. If focus is still 0 (no focus), nothing
            // returns here and the method ends with -1.
            if (big || type == 2) {
                InputState.resetPointer();
                if (reportFocus == 2) {
                    return ret;
                } else if (reportFocus == 0) {
                    return 1;
                } else if (reportFocus == 1) {
                    return 2;
                }
            }
            // While busy, the glass overlay is turned on so the panel shows as waiting.
            if (busy) {
                TipPanel.enableGlass();
            }
            // -1 means input was handled but nothing was chosen. 0 is returned when handleNav()
            // reports no navigation.
            ret = -1;
        }
        return ret;
    }

    /**
     * 绘制消息列表
     */
    static void drawReportList() {
        GameDialogs.showMessageShort((short) 293);
        // 关闭按钮的绘制
        TipPanel.drawSlot(joinListBounds[0], joinListBounds[1], 40,
                joinListBounds[2], 2547, reportFocus == 2);
        TipPanel.drawSlot(bottomButtonRect[0],
                bottomButtonRect[1], 41, bottomButtonRect[2], 2670, reportFocus == 1);

        if (ItemList.getItemCount("ReportCompList") == 0) {
            TipPanel.drawFramed(5,
                    GameDialogs.panelRect[0] + 5,
                    GameDialogs.panelRect[4] + 5,
                    GameDialogs.panelRect[2] - 10,
                    GameDialogs.panelRect[5] - 10);

            TipPanel.drawOutlinedText(TextTable.get(5, "di_列表为空", null),
                            GameDialogs.panelRect[0] + 10,
                            GameDialogs.panelRect[4] + 10,
                            0xCCCCCC, 0, 0);
        } else {
            short[] tmpschSize = ItemList
                    .getListMetrics("ReportCompList");
            int tempW = tmpschSize[2]
                    + (ItemList.drawList("ReportCompList",
                            tmpschSize[0] + tmpschSize[2], tmpschSize[1] + 5,
                            tmpschSize[3] - 10) ? 0 : 20);

            int[] clip = Graphics.getClip();
            Graphics
                    .setClip(tmpschSize[0], tmpschSize[1], tempW,
                            tmpschSize[3]);
            for (int i = 0; i < ItemList.getItemCount("ReportCompList"); i++) {
                // tmpschSize[4] is the scroll offset, so itemY is the row's position relative to
                // the top of the visible list.
                int itemY = ItemList.getItemOffset("ReportCompList", i)
                        - tmpschSize[4];

                TipPanel.drawFramed(5, tmpschSize[0], tmpschSize[1]
                        + itemY, tempW, rowHeight);
                if (selectedRow == i && reportFocus == 0) {
                    TipPanel.drawFramed(3, tmpschSize[0] - 3,
                            tmpschSize[1] + itemY - 3, tempW + 6, rowHeight + 6);
                }
                drawUnitSlot(i, tmpschSize[0] + 5, tmpschSize[1] + itemY,
                        tempW, rowHeight);
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);// 将剪切区域重置为之前保存的区域
        }

    }

    /**
     * 对竞选者详细信息界面中的项目进行初始化
     */

    static void initDetailList() {
        int w = TipPanel.iconWidth(40);
        int textH = ImageDrawer.height(2468, 0);
        int h = TipPanel.iconHeight(40);
        rowHeight = Graphics.fontHeight() * 3;// 行高
        primaryRect = new int[]{
                GameDialogs.panelRect[0]
                        + GameDialogs.panelRect[2] - w, GameDialogs.bottomY,
                w, h};

        detailButtonRect = new int[]{
                GameDialogs.panelRect[0],
                GameDialogs.bottomY, w, h};
        confirmRect = new int[]{
                GameDialogs.panelRect[0] + 5,
                GameDialogs.panelRect[4] + 10
                        + textH, GameDialogs.panelRect[2] - 10, 40 + 16};
        // Rows are never shorter than 60 pixels, so a small font still leaves a usable touch
        // target.
        if (rowHeight < 60)
            rowHeight = 60;
        short[] rect = new short[4];
        rect[0] = (short) (GameDialogs.panelRect[0] + 5);
        // The list starts below the title image, the confirm box and one icon height, and it takes
        // up the rest of the panel height.
        rect[1] = (short) (GameDialogs.panelRect[4] + 10 + textH + 10 + TipPanel.iconHeight(8) + confirmRect[3]);
        rect[2] = (short) (GameDialogs.panelRect[2] - 30);
        rect[3] = (short) (GameDialogs.panelRect[5] - 25 - textH - TipPanel.iconHeight(8) - confirmRect[3]);
        backRect = new int[]{
                GameDialogs.panelRect[0]
                        + GameDialogs.panelRect[2] - TipPanel.iconWidth(8) - 10,
                textH + (GameDialogs.panelRect[4] + 15 + confirmRect[3]), w, h};
        ItemList.removeList("ComperDeatilList");

        ItemList.addList("ComperDeatilList", rect);
        // At most 5 detail rows are created, even when garrisonCount is larger.
        int size = garrisonCount <= 5 ? garrisonCount : 5;
        for (int i = 0; i < size; i++) {
            ItemList.addItem("ComperDeatilList", rowHeight);// 在详细状态焦点项目中的行高
        }
        ItemList.setSelectedIndex("ComperDeatilList", 0);
        selectedRow = 0;// 记录当前焦点在详细列表上的位置
        detailState = 0;
    }

    // 处理竞选者详细信息界面的输入

    static int updateDetailList() {
        int ret = 1;
        if (GameDialogs.handleNav() == 0) 
            return 4;
        detailListSize = ItemList.getSelectedIndex("ComperDeatilList");
        boolean continueHandling = false;// 是否继续当前一次触摸事件的处理
        int type = TipPanel.checkState();// 处理触摸效果的

        // Touch and key hits below only run when TipPanel.checkState() returns 0; a return of 2
        // skips them but still falls through to the focus-to-result mapping further down.
        if (type == 0) {
            if (alreadyVoted) {
                if (InputState.pointerIn(1,
                        detailButtonRect[0], detailButtonRect[1],
                        detailButtonRect[2], detailButtonRect[3])) {
                    detailState = 3;
                    TipPanel.startPress(detailButtonRect[0], detailButtonRect[1],
                            detailButtonRect[2], detailButtonRect[3]);
                } else if (InputState.isPressed(131072)) {
                    detailState = 3;
                    TipPanel.markTime();
                }
            }

            // The primary button gets focus 4 on a touch inside primaryRect or on key 262144. The
            // back and confirm areas are only tested when neither of these happened.
            if (!InputState.pointerIn(1, primaryRect[0],
                    primaryRect[1], primaryRect[2], primaryRect[3])
                    && !InputState.isPressed(262144)) {
                if (InputState.pointerIn(1, backRect[0],
                        backRect[1], backRect[2], backRect[3])) {
                    detailState = 1;
                    TipPanel.markTime();
                } else if (InputState.pointerIn(1, confirmRect[0],
                        confirmRect[1], confirmRect[2], confirmRect[3])) {
                    detailState = 0;
                    TipPanel.markTime();
                }
            } else {
                detailState = 4;
                TipPanel.markTime();
            }

            // Key navigation is skipped while focus is on the list (state 2), so the up and down
            // keys go to ItemList.handleInput instead.
            if (detailState != 2) {

                // Key 1 moves focus backward through 0 → 4 → 3 → 2 → 1 → 0. State 3 is dropped
                // when there is no support button, and state 2 is dropped when the list is empty.
                if (InputState.isPressed(1)) {
                    if (alreadyVoted) {
                        if (ItemList.getItemCount("ComperDeatilList") == 0) {
                            if (detailState == 1) {
                                detailState = 0;
                            } else if (detailState == 3) {
                                detailState = 1;
                            } else if (detailState == 0) {
                                detailState = 4;
                            } else if (detailState == 4) {
                                detailState = 3;
                            }
                        } else {
                            if (detailState == 1) {
                                detailState = 0;
                            } else if (detailState == 2) {
                                detailState = 1;
                            } else if (detailState == 3) {
                                detailState = 2;
                            } else if (detailState == 0) {
                                detailState = 4;
                            } else if (detailState == 4) {
                                detailState = 3;
                            }
                        }
                    } else {// 不存在拥护按钮时跳过焦点3
                        if (ItemList.getItemCount("ComperDeatilList") == 0) {
                            if (detailState == 1) {
                                detailState = 0;
                            } else if (detailState == 4) {
                                detailState = 1;
                            } else if (detailState == 0) {
                                detailState = 4;
                            }
                        } else {
                            if (detailState == 1) {
                                detailState = 0;
                            } else if (detailState == 2) {
                                detailState = 1;
                            } else if (detailState == 4) {
                                detailState = 2;
                            } else if (detailState == 0) {
                                detailState = 4;
                            }
                        }
                    }
                } else if (InputState.isPressed(65536)) {
                    continueHandling = true;
                } else if (InputState.isPressed(2)) {
                    if (alreadyVoted) {
                        if (ItemList.getItemCount("ComperDeatilList") == 0) {// 如果列表为空，则焦点不能在列表上
                            if (detailState == 0) {
                                detailState = 1;
                            } else if (detailState == 1) {
                                detailState = 3;
                            } else if (detailState == 3) {
                                detailState = 4;
                            } else if (detailState == 4) {
                                detailState = 0;
                            }
                        } else {
                            if (detailState == 0) {
                                detailState = 1;
                            } else if (detailState == 1) {
                                detailState = 2;
                            } else if (detailState == 2) {
                                detailState = 3;
                            } else if (detailState == 3) {
                                detailState = 4;
                            } else if (detailState == 4) {
                                detailState = 0;
                            }
                        }
                    } else {// 不存在拥护按钮时跳过焦点3
                        if (ItemList.getItemCount("ComperDeatilList") == 0) {// 如果列表为空，则焦点不能在列表上
                            if (detailState == 0) {
                                detailState = 1;
                            } else if (detailState == 1) {
                                detailState = 4;
                            } else if (detailState == 4) {
                                detailState = 0;
                            }
                        } else {
                            if (detailState == 0) {
                                detailState = 1;
                            } else if (detailState == 1) {
                                detailState = 2;
                            } else if (detailState == 2) {
                                detailState = 4;
                            } else if (detailState == 4) {
                                detailState = 0;
                            }
                        }
                    }
                }

                InputState.clearKeys();
            }

            selectedRow = ItemList.handleInput("ComperDeatilList",
                    3);
            // ItemList.handleInput encodes its result: a value of 10000 or more is a chosen row
            // plus 10000 (10003 picks row 3), a value of -100 or less is a row given as -(row +
            // 100) (-102 means row 2), -1 means focus left the top, and the item count means focus
            // left the bottom.
            if (ItemList.getItemCount("ComperDeatilList") == 0) {// 如果列表空，不处理列表焦点
            } else if (selectedRow >= 10000) {
                selectedRow = selectedRow - 10000;
                detailState = 2;
                continueHandling = true;

            } else if (selectedRow == ItemList.getItemCount("ComperDeatilList")) {
                selectedRow = ItemList.getItemCount("ComperDeatilList") - 1;
                if (selectedRow == ItemList.getItemCount("ComperDeatilList") - 1) {
                    if (alreadyVoted) {
                        detailState = 3;
                    } else {
                        detailState = 4;
                    }
                }
            } else if (selectedRow == -1) {
                selectedRow = 1;
                detailState = 1;
            } else if (selectedRow <= -100) {
                selectedRow = -selectedRow - 100;
                detailState = 2;
            }

        }

        // Result codes: 0 = confirm area, 1 = back area, 2 = list row (row index in selectedRow),
        // 3 = support button, 4 = primary button. -1 means nothing was chosen this frame; 4 is
        // also returned early when handleNav() gives 0.
        if (continueHandling || type == 2) {
            if (detailState == 3) {
                return 3;
            } else if (detailState == 2) {
                return 2;
            } else if (detailState == 1) {
                return ret;
            } else if (detailState == 0) {
                return 0;
            } else if (detailState == 4) {
                return 4;
            }
        }

        return -1;
    }


}

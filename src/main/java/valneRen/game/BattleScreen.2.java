package valneRen.game;

import scriptAPI.Renderer;
import scriptAPI.Renderer.InputState;
import valneRen.data.TextTable;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabControl;

public class BattleScreen {
    public static long[][] battleTimes2;
    static byte[][] cachedKinds;
    static String[][] cachedSubjects;
    static byte[][] entryStates;

    static final String MAIL_KEY = "mail";
    static final String DOC_KEY = "doc";
    static final int lineHeight = Renderer.Graphics.getFontHeight();
    static short[] mailFlags;
    static boolean busy2;
    static int state;
    static int stateConfirm = 7;
    static byte phase;
    static byte composeStep;
    static byte confirmKind;
    static byte confirmTarget;
    static byte defaultSection;
    static short[] panelRect;
    static short[] listRect2;
    static short[] markReadRect;
    static short[] deleteRect;
    static short rowHeight;
    static short[] sendStateRect;
    static short[] cancelStateRect;
    static short[] pageRect;
    static short[] barRect;
    static byte battlePhase;
    static long[] chooserTimes;
    static short[] listRect;
    static short[] backButtonBounds;
    static short[] pageBoundsA;
    static short[] menuBoundsB;
    static short[] menuBoundsD;
    static short[] chooserRect;
    static short[] battleRectA;
    static short[] battleRectB;
    static short[] battleRectC;
    static byte tabIndex;
    static short[] cancelRect;
    static int pageCount;
    static short[] headerRect;
    static short[] extraRect;
    static boolean confirmed;
    static boolean active;
    public static byte[] itemFlags;

    static void initLayout() {
        // Rows are two text lines tall, date on the first and subject on the second, each line
        // padded by 2 pixels, with a 50-pixel floor. With a 16-pixel font this gives (16+2)*2 =
        // 36, which is raised to 50.
        rowHeight = (short) ((lineHeight + 2) * 2);
        if (rowHeight < 50)
            rowHeight = 50;
        // The list is removed before it is added again, so calling this a second time rebuilds
        // "sys" with the current panel bounds instead of keeping the old ones.
        ItemList.removeList("sys");
        ItemList.addList("sys", new short[] {
                panelRect[0],
                (short) (panelRect[1] + TipPanel.iconHeight(12) + 10),
                (short) (panelRect[2] - 20),
                (short) (panelRect[3] - TipPanel.iconHeight(12) - 15)
        });

        int w = TipPanel.iconWidth(5);
        int h = TipPanel.iconHeight(5);
        int gap = 5;
        // When four tab slots with their 5-pixel gaps would be wider than the panel, the gap drops
        // to 0. The fixed 5/10/15 offsets below still apply.
        if (w * 4 + 15 > panelRect[2])
            gap = 0;

        sendStateRect = new short[] {
                (short) (panelRect[0] + 5),
                panelRect[1],
                (short) w, (short) h
        };

        cancelStateRect = new short[] {
                (short) (panelRect[0] + 5 + w + gap + 5),
                panelRect[1],
                (short) w, (short) h
        };

        pageRect = new short[] {
                (short) (panelRect[0] + 5 + (w + gap) * 2 + 10),
                panelRect[1],
                (short) w, (short) h
        };

        barRect = new short[] {
                (short) (panelRect[0] + 5 + (w + gap) * 3 + 15),
                panelRect[1],
                (short) w, (short) h
        };

        composeStep = 0;
        // A value of -1 means no tab has been loaded yet. On the next handleInput pass, tab 0 is
        // loaded and battlePhase is set to 0.
        battlePhase = -1;
    }

    /**
     * Handles taps and keys for the four message tabs plus the mark and delete buttons. It returns
     * 1 once control has moved to another "menu" tab, and -1 otherwise.
     */
    static int handleInput() {
        // The phase is saved before input is read, so the code below can tell whether a tap or a
        // key changed the tab and the list needs reloading.
        byte oldPhase = battlePhase;

        if (InputState.hitTest(1, markReadRect[0], markReadRect[1], markReadRect[2], markReadRect[3])) {
            composeStep = 1;
            phase = 0;
            TipPanel.startPress(markReadRect[0], markReadRect[1], markReadRect[2], markReadRect[3]);
        } else if (InputState.hitTest(1, deleteRect[0], deleteRect[1], deleteRect[2], deleteRect[3])) {
            composeStep = 2;
            phase = 0;
            TipPanel.startPress(deleteRect[0], deleteRect[1], deleteRect[2], deleteRect[3]);
        } else if (InputState.hitTest(1, sendStateRect[0], sendStateRect[1], sendStateRect[2], sendStateRect[3])) {
            battlePhase = 0;
            InputState.clearEvents();
        } else if (InputState.hitTest(1, cancelStateRect[0], cancelStateRect[1], cancelStateRect[2], cancelStateRect[3])) {
            battlePhase = 1;
            InputState.clearEvents();
        } else if (InputState.hitTest(1, pageRect[0], pageRect[1], pageRect[2], pageRect[3])) {
            battlePhase = 2;
            InputState.clearEvents();
        } else if (InputState.hitTest(1, barRect[0], barRect[1], barRect[2], barRect[3])) {
            battlePhase = 3;
            InputState.clearEvents();
        }

        // Keys 8 and 4 move between tabs. Moving past tab 3, or before tab 0, passes control to
        // the neighbouring menu items 4 and 2 instead.
        if (InputState.isKeyPressed(8)) {
            if (battlePhase == 3) {
                TabControl.selectItem("menu", 4);
                InputState.clearEvents();
                return 1;
            }
            battlePhase++;
        } else if (InputState.isKeyPressed(4)) {
            if (battlePhase == 0) {
                TabControl.selectItem("menu", 2);
                InputState.clearEvents();
                return 1;
            }
            battlePhase--;
        }

        // The check on -1 also covers the first call after initLayout. A tab change resets the
        // scrolling subject text and the button focus.
        if (oldPhase != battlePhase || battlePhase == -1) {
            if (battlePhase == 0 || battlePhase == -1) {
                battlePhase = 0;
                loadTab0();
            } else if (battlePhase == 1) {
                loadTab1();
            } else if (battlePhase == 2) {
                loadTab2();
            } else if (battlePhase == 3) {
                loadTab3();
            }
            RollField.destroy();
            composeStep = 0;
            phase = 0;
        } else {
            // While composeStep is nonzero, focus is on the mark/delete buttons. Key 2 moves down
            // past the buttons and returns 1 once composeStep is 3 or more. Key 1 moves back up.
            // Key 0x10000 confirms.
            if (composeStep != 0) {
                if (InputState.isKeyPressed(2)) {
                    if (composeStep >= 3) return 1;
                    composeStep++;
                } else if (InputState.isKeyPressed(0x10000)) {
                    promptDelete();
                } else if (InputState.isKeyPressed(1)) {
                    composeStep--;
                }
                InputState.clearKeys();
            }

            // The list only reacts to full input (mode 3) when nothing else holds focus.
            int selected = ItemList.handleInput("sys", (phase == 0 && composeStep == 0) ? 3 : 2);
            // Results of 10000 and above encode an activated row, and results of -100 and below
            // encode a row picked by pointer. In both cases the row index is the offset from the
            // base value.
            if (selected >= 10000) {
                int idx = selected - 10000;
                promptDelete();
            } else if (selected <= -100) {
                int idx = -selected - 100;
                phase = 0;
                composeStep = 0;
            } else if (selected == ItemList.getItemCount("sys") && composeStep == 0) {
                composeStep = 1;
            }
        }

        return -1;
    }

    // Opens the selected message, or asks to confirm marking/deleting the current tab's messages
    static void promptDelete() {
        if (composeStep == 0) {
            // This depends on chooserTimes and the "sys" list being filled by the same loadTab
            // call, so the selected index points at the matching id.
            openEntry(chooserTimes[ItemList.getSelectedIndex("sys")], (byte) 0x33);
        } else if (composeStep == 2) {
            state = stateConfirm;
            confirmKind = 0;
            TipPanel.showType(TextTable.getText(1715, "di_提示删系消息", (String[][]) null), 0);
            confirmTarget = (byte) (battlePhase + 8);
        } else if (composeStep == 1) {
            state = stateConfirm;
            confirmKind = 1;
            confirmTarget = (byte) (battlePhase + 8);
            TipPanel.showType(TextTable.getText(1716, "di_提示标系消息", (String[][]) null), 0);
        }
    }

    static void drawList() {
        int titleH = TipPanel.iconHeight(12);
        if (ItemList.getItemCount("sys") <= 0) {
            TipPanel.drawFramed(5, panelRect[0], panelRect[1] + titleH + 5, panelRect[2], panelRect[3] - titleH - 10);
            TipPanel.drawOutlinedText(
                    TextTable.getText(5, "di_列表为空", (String[][]) null),
                    panelRect[0] + 5, panelRect[1] + titleH + 10,
                    0x7ef8c3, 0, 0);
        } else {
            short[] meta = ItemList.getListMetrics("sys");
            short lx = meta[0];
            short ly = meta[1];
            short lw = meta[2];
            short lh = meta[3];

            // drawList reports whether every row fits. When they don't, the 20 pixels held back
            // for the scrollbar are not given to the rows, so the rows are widened by that amount.
            boolean fitsAll = ItemList.drawList("sys", lx + lw, ly + 5, lh - 10);
            int listW = lw + (fitsAll ? 0 : 20);

            // The previous clip is saved so it can be put back after the rows are drawn. This
            // keeps the tab slots below from being clipped to the list area.
            int[] oldClip = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(lx, ly, listW, lh);

            short scroll = meta[4];
            for (int i = 0; i < ItemList.getItemCount("sys"); i++) {
                int off = ItemList.getItemOffset("sys", i);
                // Rows that are scrolled fully above the list top, or that start lower than the
                // panel height, are skipped.
                if (rowHeight + off - scroll <= 0 || off - scroll > panelRect[3])
                    continue;

                boolean selected = phase == 0 && composeStep == 0
                        && ItemList.getSelectedIndex("sys") == i;

                TipPanel.drawFramed(5, lx, ly + off - scroll, listW, rowHeight);

                // The row's id is looked up again in the tab-0 cache arrays to find its state,
                // kind, subject and time. Every row is read from index 0 of these arrays, whatever
                // tab is active.
                int msgIdx = indexOfMsg(0, chooserTimes[i]);
                byte state = entryStates[0][msgIdx];
                byte kind = cachedKinds[0][msgIdx];
                String subj = cachedSubjects[0][msgIdx];
                long date = battleTimes2[0][msgIdx];

                // Entry state 0 uses icon 1993 and any other state uses 1994.
                int iconId = (state == 0) ? 1993 : 1994;
                int iconH = Renderer.ImageDrawer.getHeight(iconId, 0);
                int iconW = Renderer.ImageDrawer.getWidth(iconId, 0);

                Renderer.ImageDrawer.draw(iconId, lx + 5, (lineHeight - iconH) / 2 + (ly + off - scroll), 0);
                TipPanel.drawText(TipPanel.formatDateTime(date), lx + 10 + iconW,
                        ly + off - scroll, 0, GameDialogs.colors[2]);

                // The subject only scrolls when its row is selected and the text is wider than the
                // panel minus 16 pixels. Each row keeps its own scroll state under the "sysmail"
                // key plus its index.
                RollField.draw("sysmail" + i, subj,
                        lx + 5, ly + off - scroll + lineHeight,
                        panelRect[2] - 16,
                        selected && panelRect[2] - 16 < Renderer.Graphics.stringWidth(subj),
                        0x5fd6d6);

                if (selected)
                    TipPanel.drawFramed(3, lx - 3, ly + off - 3 - scroll, listW + 6, rowHeight + 6);
            }

            Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }

        TipPanel.drawSlot(sendStateRect[0], sendStateRect[1], 5, sendStateRect[2], 10205, battlePhase == 0);
        TipPanel.drawSlot(cancelStateRect[0], cancelStateRect[1], 5, cancelStateRect[2], 10212, battlePhase == 1);
        TipPanel.drawSlot(pageRect[0], pageRect[1], 5, pageRect[2], 10213, battlePhase == 2);
        TipPanel.drawSlot(barRect[0], barRect[1], 5, barRect[2], 10214, battlePhase == 3);
        TipPanel.drawSlot(markReadRect[0], markReadRect[1], 41, markReadRect[2], 2641, phase == 0 && composeStep == 1);
        TipPanel.drawSlot(deleteRect[0], deleteRect[1], 41, deleteRect[2], 2640, phase == 0 && composeStep == 2);
    }

    /**
     * Each loadTab rebuilds the list with the same bounds as initLayout and adds one fixed-height
     * row per collected id. The tabs differ only in the arguments passed to collectUnitIds.
     */
    static void loadTab0() {
        ItemList.removeList("sys");
        ItemList.addList("sys", new short[] {
                panelRect[0],
                (short) (panelRect[1] + TipPanel.iconHeight(12) + 10),
                (short) (panelRect[2] - 20),
                (short) (panelRect[3] - TipPanel.iconHeight(12) - 15)
        });

        chooserTimes = collectUnitIds(51, 0);
        for (int i = 0, n = chooserTimes.length; i < n; i++) {
            ItemList.addItem("sys", rowHeight);
        }
    }

    static void loadTab1() {
        ItemList.removeList("sys");
        ItemList.addList("sys", new short[] {
                panelRect[0],
                (short) (panelRect[1] + TipPanel.iconHeight(12) + 10),
                (short) (panelRect[2] - 20),
                (short) (panelRect[3] - TipPanel.iconHeight(12) - 15)
        });

        chooserTimes = collectUnitIds(48, 2);
        for (int i = 0, n = chooserTimes.length; i < n; i++) {
            ItemList.addItem("sys", rowHeight);
        }
    }

    static void loadTab2() {
        ItemList.removeList("sys");
        ItemList.addList("sys", new short[] {
                panelRect[0],
                (short) (panelRect[1] + TipPanel.iconHeight(12) + 10),
                (short) (panelRect[2] - 20),
                (short) (panelRect[3] - TipPanel.iconHeight(12) - 15)
        });

        chooserTimes = collectUnitIds(49, 2);
        for (int i = 0, n = chooserTimes.length; i < n; i++) {
            ItemList.addItem("sys", rowHeight);
        }
    }

    static void loadTab3() {
        ItemList.removeList("sys");
        ItemList.addList("sys", new short[] {
                panelRect[0],
                (short) (panelRect[1] + TipPanel.iconHeight(12) + 10),
                (short) (panelRect[2] - 20),
                (short) (panelRect[3] - TipPanel.iconHeight(12) - 15)
        });

        chooserTimes = collectUnitIds(50, 2);
        for (int i = 0, n = chooserTimes.length; i < n; i++) {
            ItemList.addItem("sys", rowHeight);
        }
    }

    static void initBounds() {
        int w = TipPanel.iconWidth(12);
        int h = TipPanel.iconHeight(12);

        chooserRect = new short[] {
                (short) (panelRect[0] + 5),
                panelRect[1], (short) w, (short) h
        };

        // Entries 0 to 3 are the second header tab, placed just right of chooserRect. Entries 4 to
        // 7 are a type-5 icon right-aligned inside the panel and centred vertically in the header.
        battleRectA = new short[] {
                (short) (panelRect[0] + 10 + w + 5),
                panelRect[1], (short) w, (short) h,
                (short) (panelRect[0] + panelRect[2] - 5 - TipPanel.iconWidth(5)),
                (short) (panelRect[1] + (h - TipPanel.iconHeight(5)) / 2),
                (short) TipPanel.iconWidth(5),
                (short) TipPanel.iconHeight(5)
        };

        battleRectB = new short[] {
                (short) (listRect2[0] + 25),
                (short) (listRect2[1] + listRect2[3] - 15 - TipPanel.iconHeight(40)),
                (short) TipPanel.iconWidth(41),
                (short) TipPanel.iconHeight(41)
        };

        battleRectC = new short[] {
                (short) (listRect2[0] + 25),
                (short) (listRect2[1] + listRect2[3] - 15 - TipPanel.iconHeight(40)),
                (short) TipPanel.iconWidth(41),
                (short) TipPanel.iconHeight(41)
        };

        busy2 = false;
        resetState();
        confirmed = false;
    }

    /**
     * Input for the two-page sub-view. It returns 1 when control moves to menu item 3, and -1
     * otherwise.
     */
    static int handleSubInput() {
        int oldPage = pageCount;

        if (InputState.hitTest(1, chooserRect[0], chooserRect[1], chooserRect[2], chooserRect[3])) {
            pageCount = 0;
            TipPanel.startPress(chooserRect[0], chooserRect[1], chooserRect[2], chooserRect[3]);
        } else if (InputState.hitTest(1, battleRectA[0], battleRectA[1], battleRectA[2], battleRectA[3])) {
            pageCount = 1;
            TipPanel.startPress(battleRectA[0], battleRectA[1], battleRectA[2], battleRectA[3]);
        }

        // Key 8 can only move from page 0 to page 1. Key 4 on page 0 leaves to the menu.
        if (InputState.isKeyPressed(8)) {
            if (pageCount == 0) pageCount++;
        } else if (InputState.isKeyPressed(4)) {
            if (pageCount == 0) {
                TabControl.selectItem("menu", 3);
                InputState.clearEvents();
                return 1;
            }
            pageCount--;
        }

        if (InputState.isKeyPressed(1)) {
            phase = 0;
            InputState.clearEvents();
        } else if (InputState.isKeyPressed(2)) {
            phase = 1;
            InputState.clearEvents();
            return -1;
        } else if (InputState.isKeyPressed(0x10000)) {
            clearRects();
        }

        // A page change reinitialises the new page. Without a change, input goes to the current
        // page's handler.
        if (oldPage != pageCount && pageCount != -1) {
            if (pageCount == 0) {
                resetState();
            } else if (pageCount == 1) {
                refreshFlags();
            }
        } else if (pageCount == 0) {
            handleClick();
        } else if (pageCount == 1) {
            checkFlags();
        }

        return -1;
    }
}

/*
 * Keeps up to fifteen named tab strips in static parallel arrays, indexed by the slot each tab
 * name occupies, and lays out, draws and handles input for them. A caller first adds a tab with
 * one of the add-tab methods, the first of which allocates the shared arrays, then adds items, and
 * each frame calls the input handler and a draw method by name. Both compute item positions once
 * from the tab's bounds and item widths, cache them, and read the per-tab scroll offset and
 * selected index. The input handler also advances a smooth-scroll step table that all tabs share.
 * A tab flagged by addCustomItem takes a separate path that stacks its items vertically.
 */
package valneRen.game.comUI;

import scriptAPI.core.AppState;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;

import valneRen.game.TipPanel;

public class TabControl {
    // ==================== Fields ====================

    private static boolean enabled;
    /**
     * Per-tab flag set by addCustomItem; when true, handleInput and draw hand the tab to the
     * vertical input handler and drawer.
     */
    private static boolean[] customDraw;
    /**
     * Per-tab flag that makes the vertical drawer frame the tab with style 31 instead of the tab's
     * item color; only adding or removing the tab clears it.
     */
    private static boolean[] highlighted;
    /**
     * Eight signed per-frame deltas of the running smooth scroll, rebuilt when a scroll arrow is
     * tapped and read one entry per handleInput call at scrollIndex.
     */
    private static short[] scrollSteps;

    /**
     * Selected item index per tab; it is zero after initArrays and removeTab.
     */
    private static byte[] selected;
    /**
     * Row of styleTable for each tab; that row's second column is the arrow image whose width
     * sizes the scroll window and the first item offset.
     */
    private static byte[] styleIndex;
    /**
     * Per-tab type code that picks how itemWidth measures items and is passed to TipPanel when
     * slots are drawn; 19, 37 and 40 have their own width rules.
     */
    private static byte[] itemType;
    /**
     * Frame style passed to TipPanel.drawFramed for the tab's border.
     */
    private static byte[] itemColor;
    private static byte[] pending;
    /**
     * Per-item icon-table row, chosen from the image width by addItem or given directly by
     * addCustomItem; it sets the item's frame width and height.
     */
    private static byte[][] imageIds;

    /**
     * Horizontal scroll in pixels per tab, subtracted from cached item positions when drawing and
     * hit testing.
     */
    private static short[] scrollOffset;
    /**
     * Visible strip width per tab, copied from bounds[2] when the tab is added or given new
     * bounds, and replaceable with setTabWidth.
     */
    private static short[] tabWidth;
    /**
     * Index into scrollSteps of the running smooth scroll, or -1 when none runs; one value serves
     * all tabs, so select and removeTab stop any scroll in progress.
     */
    private static short scrollIndex;
    /**
     * Cached item coordinate per slot: x for horizontal tabs, y for vertical ones; a zero first
     * entry means the tab has not been laid out yet.
     */
    private static short[][] itemPositions;
    /**
     * Caller's bounds array per tab, read as x, y, width and height; the array itself is stored by
     * the add methods and setBounds.
     */
    private static short[][] tabBounds;
    /**
     * Per-item image data; entry 0 is drawn for the normal state and entry 1 for the selected
     * state. A slot with null image and null text ends the item list.
     */
    private static short[][][] items;

    /**
     * Tab names, where a null entry marks a free slot; a null array means the shared arrays are
     * not allocated.
     */
    private static String[] tabNames;
    private static String[][] itemTexts;

    static final int MAX_TABS = 15;
    static final int MAX_ITEMS = 20;

    /**
     * Rows of item type, arrow image and item color, picked through a tab's styleIndex by
     * addStyledTab and by the width calculations.
     */
    static short[][] styleTable = {{4, 1876, 4}, {40, 7792, 4}, {43, -1, 4}, {44, -1, 4}};

    static final int defaultWidth = ScreenInfo.getWidth();
    static final int defaultHeight = ScreenInfo.getHeight();

    /**
     * Pointer x of the previous drag frame, or -1 when no drag is in progress; each drag frame
     * scrolls by the distance from it and then moves it to the current x.
     */
    private static int dragStart;

    /**
     * Measures the width of a tab item.
     */
    private static int itemWidth(int tabIdx, int itemIdx) {
        // The base image width is the result for type 19 and the lower limit for text-only items.
        int w = ImageDrawer.getWidth(1964, 0);

        if (itemType[tabIdx] != 19) {
            if (itemType[tabIdx] == 40) {
                // Type 40 uses the item's own icon row width with no padding.
                w = ImageDrawer.getWidth(TipPanel.iconTable[imageIds[tabIdx][itemIdx]][0], 0);
            } else if (itemType[tabIdx] == 37) {
                // Type 37 gives every item the same width, row 37's width plus 4, whatever the
                // item.
                w = ImageDrawer.getWidth(TipPanel.iconTable[37][0], 0) + 4;
            } else if (items[tabIdx][itemIdx] != null) {
                // Image items use their icon row width plus 3 pixels.
                w = ImageDrawer.getWidth(TipPanel.iconTable[imageIds[tabIdx][itemIdx]][0], 0) + 3;
            } else {
                // Text-only items take the text width plus 3 but never less than the base width;
                // e.g. a base of 40 and text 30 wide yields 40, text 50 wide yields 53.
                int textW = 3 + Graphics.stringWidth(itemTexts[tabIdx][itemIdx]);
                if (textW >= w) w = textW;
            }
        }

        return w;
    }

    /**
     * Handles input for a custom-drawn tab.
     */
    private static int handleTabInput(int tabIdx, String name, int flags) {
        // Vertical positions are laid out if needed, but the row hit tests below compute each
        // row's y from item heights directly.
        layoutPositions(name);
        int count = countTabItems(name);
        short x = tabBounds[tabIdx][0];
        int y = tabBounds[tabIdx][1] + 5;
        short h = tabBounds[tabIdx][3];
        // The first item's width is used as the hit width for every row.
        int w = itemWidth(tabIdx, 0);
        x += 2;

        // dragStart is shared by all tabs, so handling a vertical tab cancels any horizontal drag
        // in progress.
        dragStart = -1;

        if (InputState.pointerInArea(1, x, y - 5, w, h)) {
            for (int i = 0; i < count; i++) {
                int ih = itemHeight(tabIdx, i);
                // Row i starts at y + i*ih + i*3; e.g. with ih 20 and y 105, row 2 spans 151 to
                // 171. The first row hit becomes the selection and the tap is consumed.
                if (InputState.pointerHit(1, x, i * ih + y + i * 3, w, ih)) {
                    selected[tabIdx] = (byte) i;
                    InputState.clearInput();
                    return 0;
                }
            }
        }

        // Always returns 0, whether or not a row was hit.
        return 0;
    }

    /**
     * Draws a custom-drawn tab with its items stacked vertically.
     */
    private static void drawTab(int tabIdx, String name) {
        layoutPositions(name);
        int count = countTabItems(name);
        short[][] slots = items[tabIdx];
        byte selectedIdx = selected[tabIdx];
        short x = tabBounds[tabIdx][0];
        int y = tabBounds[tabIdx][1] + 5;
        short w = tabBounds[tabIdx][2];
        short h = tabBounds[tabIdx][3];

        // Width of the first item's frame marks off the item column at the left; background and
        // border are drawn to the right of it.
        int arrowW = ImageDrawer.getWidth(TipPanel.iconTable[imageIds[tabIdx][0]][0], 0);

        // Draw background
        int[] clip = Graphics.getClip();
        // Clips the background image to the panel area right of the item column, then restores the
        // caller's clip.
        Graphics.setClip(x + arrowW + 2, y - 5, w - arrowW, h);

        ImageDrawer.draw(7966, x + arrowW + 2, y - 5, 0);

        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

        // Draw border
        if (highlighted[tabIdx]) {
            TipPanel.drawFramed(31, x + arrowW - 1, y - 5, w - arrowW + 4, h);
        } else {
            TipPanel.drawFramed(itemColor[tabIdx], x + arrowW - 1, y - 5, w - arrowW + 4, h);
        }

        // Draw items
        for (int i = 0; i < count; i++) {
            int ih = itemHeight(tabIdx, i);
            if (selectedIdx == i) {
                // The selected item is drawn with its second image in mode 2, others with their
                // first image in mode 0, all spaced as in handleTabInput plus 2 pixels.
                TipPanel.drawCenteredIcon(imageIds[tabIdx][i], x, ih * i + y + i * 3 + 2, slots[i][1], 2);
            } else {
                TipPanel.drawCenteredIcon(imageIds[tabIdx][i], x, ih * i + y + i * 3 + 2, slots[i][0], 0);
            }
        }
    }


    /**
     * Set highlighted state of a tab.
     */
    public static void setHighlighted(String name) {
        // Unknown names are ignored.
        int tabIdx = indexOf(name);
        if (tabIdx >= 0) highlighted[tabIdx] = true;
    }

    /**
     * Select a specific item and scroll to show it.
     */
    public static void select(String name, int itemIdx) {
        int tabIdx = indexOf(name);
        if (tabIdx < 0) return;

        // Item positions must be cached before they are compared with the window below.
        layoutItems(name);
        int w = itemWidth(tabIdx, itemIdx);
        short x = tabBounds[tabIdx][0];
        short h = tabWidth[tabIdx];
        // Arrow width comes from the tab's style row, or from a fixed image for type 37, and
        // narrows the window on both sides when items overflow.
        int arrowW = ImageDrawer.getWidth(styleTable[styleIndex[tabIdx]][1], 0);
        ImageDrawer.getHeight(styleTable[styleIndex[tabIdx]][1], 0);

        if (itemType[tabIdx] == 37) {
            arrowW = ImageDrawer.getWidth(8527, 0);
            ImageDrawer.getHeight(8527, 0);
        }

        boolean isOverflow = isOverflowing(tabIdx);
        // E.g. tab width 200, arrow 16 and x 10 with overflow give a window starting at 28 that is
        // 164 wide.
        int visibleWidth = (h - 4) - (isOverflow ? arrowW * 2 : 0);
        int visibleLeft = x + 2 + (isOverflow ? arrowW : 0);

        selected[tabIdx] = (byte) itemIdx;

        // Scrolls so the chosen item ends at the right edge, or starts at the left edge, whichever
        // side it overflows.
        if (itemPositions[tabIdx][itemIdx] + w - scrollOffset[tabIdx] > visibleLeft + visibleWidth) {
            // E.g. item at 250, width 40, offset 0 in the window 28 to 192: 290 passes 192, so the
            // offset becomes 250+40-28-164 = 98 and the item's right edge lands on 192.
            scrollOffset[tabIdx] = (short) (itemPositions[tabIdx][itemIdx] + w - visibleLeft - visibleWidth + 0);
        } else if (itemPositions[tabIdx][itemIdx] - scrollOffset[tabIdx] < visibleLeft) {
            scrollOffset[tabIdx] = (short) (itemPositions[tabIdx][itemIdx] - visibleLeft);
        }

        // Keeps the strip from scrolling before its start.
        if (scrollOffset[tabIdx] < 0) scrollOffset[tabIdx] = 0;
        // Stops any smooth scroll so it cannot move the strip away from the chosen item.
        scrollIndex = -1;
    }

    /**
     * Set item type and color for a tab.
     */
    public static void setItemStyle(String name, int type, int color) {
        // Only type and color change; positions already cached are not recomputed.
        int tabIdx = indexOf(name);
        if (tabIdx < 0) return;
        itemType[tabIdx] = (byte) type;
        itemColor[tabIdx] = (byte) color;
    }

    /**
     * Add an item with image to a tab.
     */
    public static void addItem(String name, short[] imageData, String label) {
        int tabIdx = indexOf(name);
        if (tabIdx < 0) return;

        // Fills the first slot whose image and text are both null; when all slots are filled the
        // item is dropped with no signal.
        for (int i = 0; i < items[tabIdx].length; i++) {
            if (items[tabIdx][i] == null && itemTexts[tabIdx][i] == null) {
                items[tabIdx][i] = imageData;
                itemTexts[tabIdx][i] = label;
                // Row 0 is the default; an image whose width plus 6 exceeds the type's frame gets
                // row 23, or 24 if it is wider than row 23's frame too. imageData must be non-null
                // because its first entry is measured.
                imageIds[tabIdx][i] = 0;

                if (ImageDrawer.getWidth(imageData[0], 0) + 6 > TipPanel.iconWidth(itemType[tabIdx])) {
                    if (ImageDrawer.getWidth(imageData[0], 0) + 6 > TipPanel.iconWidth(23)) {
                        imageIds[tabIdx][i] = 24;
                    } else {
                        imageIds[tabIdx][i] = 23;
                    }
                }
                return;
            }
        }
    }

    /**
     * Add a styled item to a tab.
     */
    public static void addCustomItem(String name, short[] imageData, String label, boolean overflowAllowed, byte itemSize) {
        int tabIdx = indexOf(name);
        if (tabIdx < 0) return;

        // The flag belongs to the whole tab, so the latest call decides whether the tab uses the
        // vertical path.
        customDraw[tabIdx] = overflowAllowed;

        for (int i = 0; i < items[tabIdx].length; i++) {
            if (items[tabIdx][i] == null && itemTexts[tabIdx][i] == null) {
                items[tabIdx][i] = imageData;
                itemTexts[tabIdx][i] = label;
                // itemSize is stored as the icon row without checking it against the image width.
                imageIds[tabIdx][i] = itemSize;
                return;
            }
        }
    }

    /**
     * Checks whether the items are wider than the visible tab width.
     */
    private static boolean isOverflowing(int tabIdx) {
        // Relies on cached positions, so the tab must already be laid out.
        int itemCount = countItemsAt(tabIdx);
        if (itemCount == 0) {
            return false;
        }
        // E.g. x 10, last item at 180 and 40 wide: 170 + 40 = 210 exceeds 196 for a 200-wide tab,
        // so it overflows.
        int visibleWidth = tabWidth[tabIdx] - 4;
        // The value is the last item's offset from the tab's left edge.
        int lastItemRight = itemPositions[tabIdx][itemCount - 1] - tabBounds[tabIdx][0];

        return itemWidth(tabIdx, itemCount - 1) + lastItemRight > visibleWidth;
    }

    /**
     * Add a new tab with the given name and bounds.
     */
    public static boolean addTab(String name, short[] bounds) {
        // Whichever add method runs first allocates the shared arrays.
        if (tabNames == null) {
            initArrays();
        }

        // A duplicate name is refused with false and the existing tab is left unchanged.
        if (indexOf(name) >= 0) {
            return false;
        }

        // Takes the first free slot, so slots freed by removeTab are reused.
        for (int i = 0; i < tabNames.length; i++) {
            if (tabNames[i] == null) {
                tabNames[i] = name;
                tabBounds[i] = bounds;
                items[i] = new short[MAX_ITEMS][];
                itemTexts[i] = new String[MAX_ITEMS];
                // One image id is allocated for each item slot.
                imageIds[i] = new byte[MAX_ITEMS];
                itemPositions[i] = new short[MAX_ITEMS];
                // New tabs get type 0, color 23 and style row 0.
                itemType[i] = 0;
                itemColor[i] = 23;
                styleIndex[i] = 0;
                tabWidth[i] = bounds[2];
                customDraw[i] = false;
                highlighted[i] = false;
                return true;
            }
        }

        // Logs a message and returns false when all fifteen slots are taken.
        ScreenInfo.log("添加标签面板缓冲区溢出！");
        return false;
    }

    /**
     * Add a new tab with a predefined style.
     */
    public static boolean addStyledTab(String name, short[] bounds, int style) {
        // Same as addTab, except type, color and style come from the given styleTable row.
        if (tabNames == null) {
            initArrays();
        }

        if (indexOf(name) >= 0) {
            return false;
        }

        for (int i = 0; i < tabNames.length; i++) {
            if (tabNames[i] == null) {
                tabNames[i] = name;
                tabBounds[i] = bounds;
                items[i] = new short[MAX_ITEMS][];
                itemTexts[i] = new String[MAX_ITEMS];
                itemPositions[i] = new short[MAX_ITEMS];
                // style must be a valid styleTable row index or these lookups throw.
                itemType[i] = (byte) styleTable[style][0];
                itemColor[i] = (byte) styleTable[style][2];
                // This array is sized with MAX_ITEMS, one entry per item slot.
                imageIds[i] = new byte[MAX_ITEMS];
                tabWidth[i] = bounds[2];
                styleIndex[i] = (byte) style;
                customDraw[i] = false;
                highlighted[i] = false;
                return true;
            }
        }

        ScreenInfo.log("添加标签面板缓冲区溢出！");
        return false;
    }

    /**
     * Get the icon height for an item in a tab.
     */
    private static int itemHeight(int tabIdx, int itemIdx) {
        // Height comes from the item's icon row, so items with different rows can differ in
        // height.
        return TipPanel.iconHeight(imageIds[tabIdx][itemIdx]);
    }

    /**
     * Handle touch/keyboard input for a tab.
     */
    public static int handleInput(String name, int flags) {
        // Returns -1 for an unknown name and 0 otherwise.
        int tabIdx = indexOf(name);
        if (tabIdx < 0) return -1;

        if (customDraw[tabIdx]) {
            return handleTabInput(tabIdx, name, flags);
        }

        layoutItems(name);
        byte selected = TabControl.selected[tabIdx];
        int itemCount = countTabItems(name);
        short x = tabBounds[tabIdx][0];
        short w = tabBounds[tabIdx][2];

        int iconW = ImageDrawer.getWidth(styleTable[styleIndex[tabIdx]][1], 0);
        int iconH = ImageDrawer.getHeight(styleTable[styleIndex[tabIdx]][1], 0);

        if (itemType[tabIdx] == 37) {
            iconW = ImageDrawer.getWidth(8527, 0);
            iconH = ImageDrawer.getHeight(8527, 0);
        }

        // Window: visibleLeft skips 2 pixels plus one arrow when overflowing; visibleW removes 2
        // pixels and an arrow from each side, e.g. x 10, width 200, arrow 16 give left 28 and
        // width 164.
        boolean isOverflow = isOverflowing(tabIdx);
        int visibleRight = tabWidth[tabIdx];
        int visibleLeft = x + 2 + (isOverflow ? iconW : 0);
        int visibleW = visibleRight - ((isOverflow ? iconW : 0) + 2) * 2;

        // Smooth scrolling
        if (scrollIndex >= 0) {
            scrollOffset[tabIdx] = (short) (scrollOffset[tabIdx] + scrollSteps[scrollIndex]);
            int lastItemW = itemWidth(tabIdx, 0);

            // Passing the start clamps to 0 and ends the scroll.
            if (scrollOffset[tabIdx] < 0) {
                scrollOffset[tabIdx] = 0;
                scrollIndex = -1;
            } else if (itemPositions[tabIdx][itemCount - 1] + lastItemW - scrollOffset[tabIdx]
                    < visibleLeft + visibleW) {
                // Once the last item's right edge would come inside the window's right end, the
                // offset is pinned so the two line up and the scroll ends.
                scrollOffset[tabIdx] = (short) (lastItemW + itemPositions[tabIdx][itemCount - 1]
                        - visibleLeft - visibleW + 0);
                scrollIndex = -1;
            }

            // After the eighth step the scroll ends on its own.
            if (scrollIndex != -1) {
                scrollIndex++;
                if (scrollIndex >= scrollSteps.length) scrollIndex = -1;
            }
        }

        // Holding key 4 or key 8 repeats its move every call, as a press does; key 4 wins when
        // both are held.
        int keyState = InputState.isKeyHeld(4) ? 1 : (InputState.isKeyHeld(8) ? 2 : 0);

        // Arrow key navigation
        if ((flags & 1) == 1 && (InputState.isKeyPressed(4) || keyState == 1)) {
            if (selected > 0) {
                if (itemPositions[tabIdx][selected - 1] - scrollOffset[tabIdx] < visibleLeft) {
                    scrollOffset[tabIdx] = (short) (itemPositions[tabIdx][selected - 1] - visibleLeft);
                }
                // The local copy shadows the field, so the field is updated through the class
                // name.
                TabControl.selected[tabIdx]--;
                scrollIndex = -1;
            }
            // Input is consumed even when already at the first item.
            InputState.clearInput();
        } else if ((flags & 1) == 1 && (InputState.isKeyPressed(8) || keyState == 2)) {
            // Moving right scrolls the next item's right edge to the window's right end if it
            // would be hidden.
            if (selected < itemCount - 1) {
                int nextW = itemWidth(tabIdx, selected + 1);
                if (itemPositions[tabIdx][selected + 1] + nextW - scrollOffset[tabIdx]
                        > visibleLeft + visibleW) {
                    scrollOffset[tabIdx] = (short) (itemPositions[tabIdx][selected + 1] + nextW
                            - visibleLeft - visibleW + 0);
                }
                TabControl.selected[tabIdx]++;
                scrollIndex = -1;
            }
            InputState.clearInput();
        } else if ((flags & 2) == 2) {
            // Touch handling
            if (isOverflow && InputState.pointerHit(8, tabBounds[tabIdx][0],
                    tabBounds[tabIdx][1] - iconH / 2, tabBounds[tabIdx][2], iconH * 2)) {
                // Drag scrolling
                int touchX = InputState.getPointerX();
                int touchY = InputState.getPointerY();

                if (dragStart == -1) {
                    // On the first drag frame, the first item for which compareRects with a 2x2
                    // box at the pointer does not return 1 becomes selected.
                    dragStart = touchX;
                    // Touch to select item when the drag starts
                    for (int i = 0; i < itemCount; i++) {
                        int itemW = itemWidth(tabIdx, i);
                        if (ScreenInfo.compareRects(touchX, touchY, 2, 2, itemPositions[tabIdx][i] - scrollOffset[tabIdx],
                                tabBounds[tabIdx][1] - 5, itemW, iconH + 10) != 1) {
                            TabControl.selected[tabIdx] = (byte) i;
                            break;
                        }
                    }
                } else {
                    // Later frames scroll by the leftward pointer movement since the last frame,
                    // e.g. 120 to 100 adds 20, then clamp to the start and end.
                    int dx = dragStart - touchX;
                    scrollOffset[tabIdx] = (short) (dx + scrollOffset[tabIdx]);
                    if (scrollOffset[tabIdx] < 0) scrollOffset[tabIdx] = 0;

                    int lastItemW = itemWidth(tabIdx, itemCount - 1);
                    if (itemPositions[tabIdx][itemCount - 1] + lastItemW - scrollOffset[tabIdx]
                            < visibleLeft + visibleW) {
                        scrollOffset[tabIdx] = (short) (itemPositions[tabIdx][itemCount - 1]
                                + lastItemW - visibleLeft - visibleW + 0);
                    }
                    dragStart = touchX;
                }
            } else {
                // Leaving the drag band ends the drag; taps inside the window select an item.
                dragStart = -1;

                // Click to select item
                if (InputState.pointerInArea(1, visibleLeft, tabBounds[tabIdx][1] - 5, visibleW,
                        itemType[tabIdx] == 37 ? TipPanel.iconHeight(37) : iconH + 10)) {
                    for (int i = 0; i < itemCount; i++) {
                        int itemW = itemWidth(tabIdx, i);
                        if (InputState.pointerHit(1, itemPositions[tabIdx][i] - scrollOffset[tabIdx],
                                tabBounds[tabIdx][1] - 5, itemW,
                                itemType[tabIdx] == 37 ? TipPanel.iconHeight(37) : iconH + 10)) {
                            TabControl.selected[tabIdx] = (byte) i;
                            // A tapped item that is partly hidden is scrolled fully into view by
                            // the same rules as select.
                            if (itemPositions[tabIdx][i] + itemW - scrollOffset[tabIdx]
                                    > visibleLeft + visibleW) {
                                scrollOffset[tabIdx] = (short) (itemPositions[tabIdx][i] + itemW
                                        - visibleLeft - visibleW + 0);
                            } else if (itemPositions[tabIdx][i] - scrollOffset[tabIdx] < visibleLeft) {
                                scrollOffset[tabIdx] = (short) (itemPositions[tabIdx][i] - visibleLeft);
                            }
                            InputState.clearInput();
                            break;
                        }
                    }
                } else if (isOverflow) {
                    // Scroll left/right buttons
                    if (InputState.pointerHit(1, tabBounds[tabIdx][0] - 20,
                            tabBounds[tabIdx][1] - 5, iconW + 26, iconH + 10)) {
                        // steps = -offset/15 - 1 and the multipliers sum to 15, so the scroll
                        // covers at least the offset; e.g. offset 100 gives steps -7, total -105,
                        // cut off at 0 by the start clamp.
                        int steps = (-scrollOffset[tabIdx] / 15) - 1;
                        scrollIndex = 0;
                        scrollSteps = new short[]{
                                (short) (steps * 3), (short) (steps * 3),
                                (short) (steps * 2), (short) (steps * 2),
                                (short) (steps * 2), (short) (steps * 1),
                                (short) (steps * 1), (short) (steps * 1)
                        };
                        InputState.clearInput();
                    } else if (InputState.pointerHit(1, visibleLeft + visibleW - 6,
                            tabBounds[tabIdx][1] - 5, iconW + 26, iconH + 10)) {
                        int lastItemW = itemWidth(tabIdx, itemCount - 1);
                        // Mirrors the left arrow with the width still hidden past the window: e.g.
                        // 50 hidden gives steps 4 and a total of 60, cut short by the end clamp.
                        int steps = ((itemPositions[tabIdx][itemCount - 1] + lastItemW
                                - visibleLeft - visibleW + 0 - scrollOffset[tabIdx]) / 15) + 1;
                        scrollIndex = 0;
                        scrollSteps = new short[]{
                                (short) (steps * 3), (short) (steps * 3),
                                (short) (steps * 2), (short) (steps * 2),
                                (short) (steps * 2), (short) (steps * 1),
                                (short) (steps * 1), (short) (steps * 1)
                        };
                        InputState.clearInput();
                    }
                }
            }
        }

        return 0;
    }

    public static void update() {
        // No-op for TabControl
    }

    /**
     * Release all resources.
     */
    public static void release() {
        // Drops every array, so all tabs are gone; indexOf then returns -1 and the next add method
        // reallocates everything.
        tabNames = null;
        tabBounds = null;
        items = null;
        itemTexts = null;
        imageIds = null;
        selected = null;
        scrollOffset = null;
        itemPositions = null;
        pending = null;
        tabWidth = null;
        itemType = null;
        itemColor = null;
        pending = null;
        styleIndex = null;
        customDraw = null;
        highlighted = null;
        scrollSteps = null;
        scrollIndex = -1;
    }

    /**
     * Remove a tab by name.
     */
    public static void removeTab(String name) {
        // Frees the slot for reuse and resets its selection, scroll, width, style and flags.
        int tabIdx = indexOf(name);
        if (tabIdx >= 0) {
            tabNames[tabIdx] = null;
            tabBounds[tabIdx] = null;
            items[tabIdx] = null;
            itemTexts[tabIdx] = null;
            imageIds[tabIdx] = null;
            selected[tabIdx] = 0;
            scrollOffset[tabIdx] = 0;
            itemPositions[tabIdx] = null;
            pending[tabIdx] = -1;
            tabWidth[tabIdx] = 0;
            styleIndex[tabIdx] = 0;
            customDraw[tabIdx] = false;
            highlighted[tabIdx] = false;
        }
        // scrollIndex is shared, so any smooth scroll stops even when the name is unknown.
        scrollIndex = -1;
    }

    /**
     * Check if tab can scroll left.
     */
    private static boolean canScrollLeft(int tabIdx) {
        // True once the strip has scrolled past its start.
        return scrollOffset[tabIdx] > 0;
    }

    /**
     * Add a new tab with a fixed item type and color.
     */
    public static boolean addPresetTab(String name, short[] bounds) {
        // Presets type 30 and color 14; styleIndex keeps the slot's current value, which is zero
        // after initialization or removal.
        if (tabNames == null) {
            initArrays();
        }

        if (indexOf(name) >= 0) {
            return false;
        }

        for (int i = 0; i < tabNames.length; i++) {
            if (tabNames[i] == null) {
                tabNames[i] = name;
                tabBounds[i] = bounds;
                items[i] = new short[MAX_ITEMS][];
                itemTexts[i] = new String[MAX_ITEMS];
                imageIds[i] = new byte[20];
                itemPositions[i] = new short[MAX_ITEMS];
                itemType[i] = 30;
                itemColor[i] = 14;
                tabWidth[i] = bounds[2];
                customDraw[i] = false;
                highlighted[i] = false;
                return true;
            }
        }

        ScreenInfo.log("添加标签面板缓冲区溢出！");
        return false;
    }

    /**
     * Get selected item index of a tab.
     */
    public static int getSelected(String name) {
        // -1 for an unknown name.
        int tabIdx = indexOf(name);
        return tabIdx >= 0 ? selected[tabIdx] : -1;
    }

    /**
     * Check if tab can scroll right.
     */
    private static boolean canScrollRight(int tabIdx) {
        // Empty tabs can never scroll right.
        int itemCount = countItemsAt(tabIdx);
        if (itemCount == 0) {
            return false;
        }
        int visibleLeft = scrollOffset[tabIdx];
        int visibleRight = tabBounds[tabIdx][0];
        int visibleWidth = tabBounds[tabIdx][2];
        int iconW = ImageDrawer.getWidth(styleTable[styleIndex[tabIdx]][1], 0);
        ImageDrawer.getHeight(styleTable[styleIndex[tabIdx]][1], 0);

        if (itemType[tabIdx] == 37) {
        }

        boolean isOverflow = isOverflowing(tabIdx);
        // Window as in select: leftEdge skips 2 pixels plus an arrow and rightEdge is the width
        // less 4 and both arrows when overflowing.
        int visibleRightBound = tabWidth[tabIdx] - 4;
        int rightEdge = visibleRightBound - (isOverflow ? iconW * 2 : 0);
        int leftEdge = visibleRight + 2 + (isOverflow ? iconW : 0);
        short lastItemW = itemPositions[tabIdx][itemCount - 1];
        int remainingW = itemWidth(tabIdx, itemCount - 1);

        // True while the last item's right edge, less the offset, lies past leftEdge + rightEdge,
        // e.g. past 28 + 164 = 192 for x 10, width 200 and arrow 16.
        return (remainingW + lastItemW) - visibleLeft > leftEdge + rightEdge;
    }

    /**
     * Count filled items in a tab.
     */
    private static int countItemsAt(int tabIdx) {
        // Counts filled slots up to the first empty one; items are only added in order, so this is
        // the item count.
        short[][] slots = items[tabIdx];
        int count = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null && itemTexts[tabIdx][i] == null) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Render a tab panel.
     */
    public static void draw(String name) {
        int tabIdx = indexOf(name);
        if (tabIdx < 0) return;

        // Vertical tabs are drawn by drawTab instead.
        if (customDraw[tabIdx]) {
            drawTab(tabIdx, name);
            return;
        }

        layoutItems(name);
        int count = countTabItems(name);
        short[][] slots = items[tabIdx];
        byte selected = TabControl.selected[tabIdx];
        short offset = scrollOffset[tabIdx];

        // A negative offset is drawn as 0 without changing the stored value.
        if (offset < 0) offset = 0;

        short x = tabBounds[tabIdx][0];
        short y = tabBounds[tabIdx][1];
        short w = tabBounds[tabIdx][2];
        short h = tabBounds[tabIdx][3];

        ImageDrawer.getWidth(TipPanel.iconTable[imageIds[tabIdx][0]][0], 0);
        // The first item's icon height sets the header height for the strip; the panel body is
        // drawn below it.
        int iconH = ImageDrawer.getHeight(TipPanel.iconTable[imageIds[tabIdx][0]][0], 0);
        boolean isOverflow = isOverflowing(tabIdx);
        int visibleW = tabWidth[tabIdx] - (isOverflow ? ImageDrawer.getWidth(styleTable[0][1], 0) * 2 + 4 : 0);
        int visibleLeft = x + (isOverflow ? ImageDrawer.getWidth(styleTable[0][1], 0) + 2 : 0);

        // Background
        int contentW = tabWidth[tabIdx] - (ImageDrawer.getWidth(styleTable[0][1], 0) * 2 + 4);
        int contentLeft = x + ImageDrawer.getWidth(styleTable[0][1], 0) + 2;

        int[] clip = Graphics.getClip();
        // Centers the background image in the body below the header, clipped to the body, then
        // restores the caller's clip.
        Graphics.setClip(x, y + iconH, w, h - iconH);

        int bgX = x + 1 + (w - 4 - ImageDrawer.getWidth(7966, 0)) / 2;
        int bgY = y + iconH + 1 + (h - 4 - ImageDrawer.getHeight(7966, 0)) / 2;
        ImageDrawer.draw(7966, bgX, bgY, 0);

        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

        // Border
        TipPanel.drawFramed(itemColor[tabIdx], x, y + iconH, w, h - iconH + 2);

        // Draw items
        clip = Graphics.getClip();
        // Unselected items are clipped to the strip and drawn first; the selected one is drawn
        // last with a taller clip so it sits on top.
        Graphics.setClip(contentLeft - 2, y - 4, contentW + 4, iconH + 4);

        int labelH = TipPanel.iconHeight(imageIds[tabIdx][0]);

        for (int i = 0; i < count; i++) {
            if (selected != i) {
                int itemW = itemWidth(tabIdx, i);
                int itemX = itemPositions[tabIdx][i] - offset + 0;

                // Items wholly outside the strip are skipped, and text-only items are not drawn
                // while unselected.
                if (itemX + itemW >= contentLeft && itemX < contentLeft + contentW) {
                    if (slots[i] != null) {
                        TipPanel.drawCenteredIcon(imageIds[tabIdx][i], itemX, y - 1, slots[i][0], 0);
                    }
                }
            }
        }

        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

        // Arrow buttons
        if (canScrollLeft(tabIdx)) {
            // The left arrow is drawn at x-2 in mode 0 and the right arrow at the strip's right
            // end in mode 2, each only when scrolling that way is possible.
            ImageDrawer.draw(styleTable[styleIndex[tabIdx]][1], x - 2, y + 5, 0);
        }
        if (canScrollRight(tabIdx)) {
            ImageDrawer.draw(styleTable[styleIndex[tabIdx]][1],
                    x + tabWidth[tabIdx] - ImageDrawer.getWidth(styleTable[0][1], 0) + 2, y + 5, 2);
        }

        // Draw selected item
        Graphics.setClip(contentLeft - 4, y - 4, contentW + 8, iconH + 10);

        // The selected image item uses its second image; a selected text-only item within the item
        // count is drawn as a label slot.
        if (slots[selected] != null) {
            TipPanel.drawCenteredIcon(imageIds[tabIdx][selected],
                    itemPositions[tabIdx][selected] - offset + 0, y + iconH - labelH - 1,
                    slots[selected][1], 2);
        } else if (selected < count) {
            TipPanel.drawLabelSlot(itemPositions[tabIdx][selected] - offset + 0,
                    y + iconH - labelH - 1, itemType[tabIdx], itemWidth(tabIdx, selected),
                    itemTexts[tabIdx][selected], true);
        }

        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Alternative render with slot-style items.
     */
    public static void drawAlternate(String name) {
        int tabIdx = indexOf(name);
        if (tabIdx < 0) return;

        layoutItems(name);
        int count = countTabItems(name);
        short[][] slots = items[tabIdx];
        byte selected = TabControl.selected[tabIdx];
        short scrollOffset = TabControl.scrollOffset[tabIdx];
        short x = tabBounds[tabIdx][0];
        short y = tabBounds[tabIdx][1];
        short w = tabBounds[tabIdx][2];
        short h = tabBounds[tabIdx][3];

        int itemW = ImageDrawer.getWidth(styleTable[styleIndex[tabIdx]][1], 0);
        int itemH = ImageDrawer.getHeight(styleTable[styleIndex[tabIdx]][1], 0);

        if (itemType[tabIdx] == 37) {
            itemW = ImageDrawer.getWidth(8527, 0);
            itemH = ImageDrawer.getHeight(8527, 0);
        }

        boolean isOverflow = isOverflowing(tabIdx);
        int visibleW = tabWidth[tabIdx] - 4 - itemW * 2;
        // Clip width shrinks by an arrow plus 2 pixels for each arrow that will be shown.
        int visibleW2 = tabWidth[tabIdx];
        if (canScrollLeft(tabIdx)) visibleW2 -= itemW + 2;
        if (canScrollRight(tabIdx)) visibleW2 -= itemW + 2;

        int iconH = TipPanel.iconHeight(itemType[tabIdx]);
        int clipY = y - 4;
        int clipH = itemH + 6;
        // For type 37 with a left arrow showing, clipping starts after that arrow.
        int clipX = (itemType[tabIdx] == 37 && isOverflow && canScrollLeft(tabIdx))
                ? x + itemW + 2 : x;

        // A type icon taller than the arrow raises the clip height and the row height used to
        // center items.
        if (iconH > itemH) {
            clipH = TipPanel.iconHeight(37) + 4;
            itemH = iconH;
        }

        int[] clip = Graphics.getClip();
        Graphics.setClip(clipX, clipY, visibleW2, clipH);

        int gap = 0;
        for (int i = 0; i < count; i++) {
            int slotW = itemWidth(tabIdx, i);
            // Each item is drawn at its cached x minus the scroll plus 4 pixels for every visible
            // item before it, except type 37, which adds no gap.
            int itemX = itemPositions[tabIdx][i] - scrollOffset + gap;

            if (itemX + slotW >= x && itemX < x + visibleW2) {
                // The selected item is raised by 2 pixels.
                int offsetY = (i == selected) ? 2 : 0;

                if (slots[i] != null) {
                    TipPanel.drawSlot(itemX, (itemH - iconH) / 2 + y - offsetY,
                            itemType[tabIdx], slotW, slots[i][0], false);
                } else {
                    TipPanel.drawLabelSlot(itemX, (itemH - iconH) / 2 + y - offsetY,
                            itemType[tabIdx], slotW, itemTexts[tabIdx][i], false);
                }

                if (i == selected) {
                    // The selected item is overdrawn with its second image. A text-only item has
                    // no image array, so it keeps the label drawn above.
                    if (slots[i] != null) {
                        TipPanel.drawSlot(itemX, (itemH - iconH) / 2 + y - offsetY,
                                itemType[tabIdx], slotW, slots[i][1], true);
                    }
                }

                gap = (itemType[tabIdx] == 37) ? gap : gap + 4;
            }
        }

        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

        // Draw scroll arrows
        iconH = styleTable[styleIndex[tabIdx]][1];

        // Only type 37 draws arrows here, using its fixed arrow image centered on the item row.
        if (itemType[tabIdx] == 37) {
            if (canScrollLeft(tabIdx)) {
                ImageDrawer.draw(8527, x + 2,
                        (TipPanel.iconHeight(itemType[tabIdx]) - ImageDrawer.getHeight(8527, 0)) / 2 + y, 0);
            }
            if (canScrollRight(tabIdx)) {
                ImageDrawer.draw(8527, tabWidth[tabIdx] + x - itemW - 2,
                        (TipPanel.iconHeight(itemType[tabIdx]) - ImageDrawer.getHeight(8527, 0)) / 2 + y, 2);
            }
        }
    }

    /**
     * Layout item positions horizontally.
     */
    private static void layoutItems(String name) {
        int tabIdx = indexOf(name);
        if (tabIdx < 0) return;
        // Positions are cached: once the first is nonzero this returns at once, so later width or
        // bound changes do not move items.
        if (itemPositions[tabIdx][0] != 0) return;

        int count = countTabItems(name);
        short x = tabBounds[tabIdx][0];
        int itemW = ImageDrawer.getWidth(styleTable[styleIndex[tabIdx]][1], 0);
        ImageDrawer.getHeight(styleTable[styleIndex[tabIdx]][1], 0);

        if (itemType[tabIdx] == 37) {
            itemW = ImageDrawer.getWidth(8527, 0);
            ImageDrawer.getHeight(8527, 0);
        }

        // Items start one arrow width after x and sit edge to edge, e.g. x 10, arrow 16 and widths
        // 40 and 50 give positions 26 and 66.
        int pos = itemW + x;

        for (int i = 0; i < count; i++) {
            int w = itemWidth(tabIdx, i);
            itemPositions[tabIdx][i] = (short) pos;
            pos = pos + w + 0;
        }
    }

    /**
     * Layout item positions vertically.
     */
    private static void layoutPositions(String name) {
        int tabIdx = indexOf(name);
        if (tabIdx < 0) return;
        // Shares the cache and its zero check with layoutItems.
        if (itemPositions[tabIdx][0] != 0) return;

        int count = countTabItems(name);
        short y = tabBounds[tabIdx][1];

        // Row i is placed at y + i*h using that item's own height, e.g. height 20 and y 100 put
        // row 2 at 140.
        for (int i = 0; i < count; i++) {
            int h = itemHeight(tabIdx, i);
            itemPositions[tabIdx][i] = (short) (h * i + y);
        }
    }

    /**
     * Count the number of items in a tab.
     */
    private static int countTabItems(String name) {
        int tabIdx = indexOf(name);
        // Returns 0 for an unknown name, otherwise counts like countItemsAt.
        if (tabIdx < 0) return 0;

        short[][] slots = items[tabIdx];
        int count = 0;

        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null && itemTexts[tabIdx][i] == null) {
                break;
            }
            count++;
        }

        return count;
    }

    /**
     * Find tab index by name.
     */
    private static int indexOf(String name) {
        // Returns -1 before initialization or after release; a null name throws once any tab
        // exists.
        if (tabNames == null) return -1;

        for (int i = 0; i < tabNames.length; i++) {
            if (tabNames[i] != null && name.equals(tabNames[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Initialize internal arrays.
     */
    private static void initArrays() {
        // Allocates every per-tab array at MAX_TABS; per-item arrays are allocated by the add
        // methods.
        tabNames = new String[MAX_TABS];
        tabBounds = new short[MAX_TABS][];
        items = new short[MAX_TABS][][];
        itemTexts = new String[MAX_TABS][];
        selected = new byte[MAX_TABS];
        scrollOffset = new short[MAX_TABS];
        itemPositions = new short[MAX_TABS][];
        itemType = new byte[MAX_TABS];
        styleIndex = new byte[MAX_TABS];
        itemColor = new byte[MAX_TABS];
        enabled = AppState.getState() != 0;
        pending = new byte[MAX_TABS];
        tabWidth = new short[MAX_TABS];
        imageIds = new byte[MAX_TABS][];

        for (int i = 0; i < MAX_TABS; i++) {
            pending[i] = -1;
        }

        customDraw = new boolean[MAX_TABS];
        highlighted = new boolean[MAX_TABS];
        // scrollSteps starts as eight zeros and scrollIndex at -1, so no smooth scroll runs.
        scrollSteps = new short[8];
        scrollIndex = -1;
    }

    /**
     * Set fixed tab width.
     */
    public static void setTabWidth(String name, int width) {
        int tabIdx = indexOf(name);
        if (tabIdx < 0) return;
        // Changes only the visible width; cached positions are not recomputed.
        tabWidth[tabIdx] = (short) width;
    }

    // Names the screens call the operations above by.
    public static void selectItem(String name, int itemIdx) { select(name, itemIdx); }
    /**
     * Each of these forwards to the method named in its body with the same arguments.
     */
    public static void selectTab(String name, int itemIdx) { select(name, itemIdx); }
    public static void setSelectedTab(String name, int itemIdx) { select(name, itemIdx); }
    public static void setSelectedIndex(String name, int itemIdx) { select(name, itemIdx); }
    public static void setSelected(String name, int itemIdx) { select(name, itemIdx); }
    public static int getSelectedIndex(String name) { return getSelected(name); }
    public static int getSelectedTab(String name) { return getSelected(name); }
    public static void addItemWithOptions(String name, short[] imageData, String label, boolean overflowAllowed, byte itemSize) { addCustomItem(name, imageData, label, overflowAllowed, itemSize); }
    public static boolean create(String name, short[] bounds) { return addTab(name, bounds); }
    /**
     * create with only a name removes that tab rather than creating one.
     */
    public static void create(String name) { removeTab(name); }
    public static void clearAll() { release(); }
    /**
     * init and clearAll with no name drop every tab through release.
     */
    public static void init() { release(); }
    public static void clearAll(String name) { removeTab(name); }
    public static void destroy(String name) { removeTab(name); }
    public static void reset(String name) { removeTab(name); }
    public static void remove(String name) { removeTab(name); }
    public static void removeTabs(String name) { removeTab(name); }
    public static void drawTabs(String name) { draw(name); }
    public static void layout(String name) { layoutItems(name); }
    public static void refresh(String name) { layoutItems(name); }
    public static void refresh() { update(); }
    public static int updateTabs(String name, int flags) { return handleInput(name, flags); }
    public static void setStyle(String name, int type, int color) { setItemStyle(name, type, color); }
    public static void setRect(String name, short[] bounds) { setBounds(name, bounds); }

    /** Gives a tab new bounds, adding it when it does not exist yet. */
    public static void setBounds(String name, short[] bounds) {
        int tabIdx = indexOf(name);
        if (tabIdx < 0) {
            addTab(name, bounds);
            return;
        }
        // An existing tab keeps its cached positions, which were computed from its old x.
        tabBounds[tabIdx] = bounds;
        tabWidth[tabIdx] = bounds[2];
    }
    /**
     * Narrowing to byte keeps -1 for an unknown name.
     */
    public static byte currentTab(String name) { return (byte) getSelected(name); }
    public static int handle(String name, int flags) { return handleInput(name, flags); }
    /**
     * These addTab overloads add an item to the named tab, not a new tab.
     */
    public static void addTab(String name, short[] imageData, String label, boolean overflowAllowed, byte itemSize) { addCustomItem(name, imageData, label, overflowAllowed, itemSize); }
    public static void addTab(String name, short[] imageData, String label) { addItem(name, imageData, label); }
    public static int update(String name, int flags) { return handleInput(name, flags); }
    public static void init(String name) { removeTab(name); }
    public static int selected(String name) { return getSelected(name); }
}

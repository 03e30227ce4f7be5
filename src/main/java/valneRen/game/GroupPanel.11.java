package valneRen.game;

import scriptAPI.core.BufferLib;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import valneRen.data.ItemData;
import valneRen.data.TextTable;
import valneRen.gameHD.comUI.CommandGroupTable;

public class GroupPanel {
    static int cellPadding;
    static int listIndex;
    static int selectedItem;
    static boolean active2 = true;

    static String chooseSelKey = "copyerchoosesel";
    static String infoPanelKey = "copyerinfopanel";

    public static byte[][] byteTable;
    public static boolean[][] chestLinkEnabled;
    public static short[][] chestLinks;
    public static short[] chestLabels;
    static int rowHeight = 30;
    static short[] panelRect2;
    static int panelWidth2;
    static int contentHeight;
    static final byte STATE_TWO = 2;
    static int lineHeight = Graphics.getFontHeight();
    static int itemGap;
    static int itemsPerRow;
    static int scrollOffset;
    static int itemOriginX;
    static int itemOriginY;

    static {
        contentHeight = TipPanel.frameWidth - 15;
    }

    static void reset() {}

    static void drawChooseCross() {
        int[] savedClip = Graphics.getClip();
        int iconH = ImageDrawer.getHeight(10454, 0);
        // header image drawn in two clipped halves, the right half mirrored
        Graphics.setClip(panelRect2[0] + panelRect2[2] - panelWidth2, panelRect2[1] + 2, panelWidth2 / 2, iconH);
        ImageDrawer.drawImage(10454, panelRect2[0] + panelRect2[2] - panelWidth2 + 2, panelRect2[1] + 2, 0);
        Graphics.setClip(panelRect2[0] + panelRect2[2] - panelWidth2 / 2, panelRect2[1] + 2, panelWidth2 / 2, iconH);
        ImageDrawer.drawImage(10454, panelRect2[0] + panelRect2[2] - ImageDrawer.getWidth(10454, 0) - 2, panelRect2[1] + 2, 2);
        Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        int iconX = panelRect2[0] + panelRect2[2] - (panelWidth2 + ImageDrawer.getWidth(10390, 0)) / 2;
        short baseY = panelRect2[1];
        ImageDrawer.drawImage(10480, iconX, (iconH - ImageDrawer.getHeight(10480, 0)) / 2 + baseY + 2, 0);
        // Guards both an empty list and a selection past its end; selectedItem is used as an index
        // into chestLinks, chestLinkEnabled and byteTable below, so this check is what keeps those
        // reads in range.
        if(chestLinks[listIndex].length > 0 && selectedItem < chestLinks[listIndex].length) {
            int innerX = panelRect2[0] + panelRect2[2] - panelWidth2 + 5;
            int innerY = panelRect2[1] + rowHeight + 10 + TipPanel.getTitleHeight(1);
            int innerW = panelWidth2 - 10;
            int innerH = panelRect2[1] + panelRect2[3] - innerY - 10;
            TipPanel.drawFrame(5, innerX, innerY - rowHeight - 8, innerW, rowHeight);
            if (ImageDrawer.isLoaded(chestLabels[listIndex])) {
                TipPanel.drawOutlinedText(ItemData.getName(chestLinks[listIndex][selectedItem]), (innerW - Graphics.stringWidth(ItemData.getName(chestLinks[listIndex][selectedItem]))) / 2 + innerX, innerY - rowHeight - 8 + (rowHeight - lineHeight) / 2, 8060928, 16711569, 0);
            } else {
                TipPanel.drawOutlinedText(ItemData.getName(chestLinks[listIndex][selectedItem]), (innerW - Graphics.stringWidth(ItemData.getName(chestLinks[listIndex][selectedItem]))) / 2 + innerX, innerY - rowHeight - 8 + (rowHeight - lineHeight) / 2, 8060928, 16711569, 0);
            }
            TipPanel.drawFrame(5, innerX, innerY - 5, innerW, rowHeight * 2 + 5);
            int rightW = ImageDrawer.getWidth(1644, 2);
            int hh = ImageDrawer.getHeight(1644, 2);
            ImageDrawer.drawImage(1644, innerX + 5, BufferLib.abs(rowHeight - hh) / 2 + innerY + 3, 2);
            ImageDrawer.drawImage(1644, innerX + innerW - 5 - rightW, BufferLib.abs(rowHeight - hh) / 2 + innerY + 3, 0);
            TipPanel.drawFrame(5, innerX, rowHeight * 2 + innerY + 3, innerW, innerH - rowHeight * 2);
            short font = TipPanel.getIconId(ItemData.getIconIndex(chestLinks[listIndex][selectedItem]), 0);
            int fontH = ImageDrawer.getHeight(font, 0);
            int glyphW = ImageDrawer.getWidth(font, 0);
            String[] labels = new String[chestLinks[listIndex].length];
            int[] itemIcons = new int[chestLinks[listIndex].length];
            int selIdx = -1;
            String activeGroup = CommandGroupTable.getFocusedGroup();
            if(activeGroup != null && activeGroup.equals(chooseSelKey))
                selIdx = CommandGroupTable.getFocusedIndex();

            for(int i = 0; i < chestLinks[listIndex].length; ++i) {
                labels[i] = "sel" + i;
                itemIcons[i] = TipPanel.getIconId(ItemData.getIconIndex(chestLinks[listIndex][i]), 0);
            }
            // Only itemsPerRow icons are drawn, starting at scrollOffset; itemsPerRow +
            // scrollOffset must not exceed the list length or itemIcons[idx] and the per-item
            // tables are read past their end.
            for(int i = 0; i < itemsPerRow; ++i) {
                int idx = i + scrollOffset;
                ImageDrawer.drawImage(itemIcons[idx], itemOriginX + (itemGap + glyphW) * i, itemOriginY + 3, 0);
                if(!chestLinkEnabled[listIndex][idx]) {
                    // locked overlay
                    ImageDrawer.drawImage(3719, itemOriginX + (itemGap + glyphW) * i, itemOriginY + 3, 0);
                } else {
                    // one mark per earned point, centred under the icon
                    int dx = itemOriginX + (itemGap + glyphW) * i;
                    int dy = itemOriginY + fontH - ImageDrawer.getHeight(3718, 0) - 3;
                    byte count = byteTable[listIndex][idx];
                    // A count of -1 draws no marks. The offset in the loop body uses count for the
                    // whole row's width, so the row of marks is centred under the icon; e.g. a
                    // 40-wide icon with three 8-wide marks starts at dx + 8.
                    for(int k = 0; k < (count != -1 ? count : (byte)0); ++k) {
                        ImageDrawer.drawImage(3718, (glyphW - ImageDrawer.getWidth(3718, 0) * count) / 2 + dx, dy, 0);
                        dx += ImageDrawer.getWidth(3718, 0);
                    }
                }
                // The highlight frame follows either the keyboard focus in the choose group, which
                // is a visible slot number, or the selected item, which is a list index, so two
                // slots can be framed at once.
                if(selIdx == i || selectedItem == idx) {
                    TipPanel.drawFrame(3, itemOriginX - 3 + (itemGap + glyphW) * i, itemOriginY, glyphW + 6, fontH + 6);
                }
            }
            // Element 5 of the cached state is the scroll offset, which is subtracted from the
            // description's y so the text scrolls inside its clip.
            short[] state = valneRen.game.comUI.InfoPanelCache.getState(infoPanelKey);
            short panelTop = state[5];
            valneRen.game.comUI.InfoPanelCache.drawScroll(infoPanelKey, contentHeight + innerX, rowHeight * 2 + innerY + 3, innerH - rowHeight * 2);
            TipPanel.drawText(TextTable.getText(1136, "di_关卡详情", null), innerX, rowHeight * 2 + innerY + 3 + 5, 0, 3372825);
            Graphics.setColor(6280918);
            // A locked item shows the not-unlocked text instead of its description; the second x/y
            // pair and the size give the clip the wrapped text is drawn in.
            Graphics.drawWrappedText(chestLinkEnabled[listIndex][selectedItem] ? ItemData.getDescription(chestLinks[listIndex][selectedItem]) : TextTable.getText(2091, "di_关卡未解", null), innerX + 5, rowHeight * 2 + innerY + 3 + 5 - panelTop + lineHeight, innerX + 5, rowHeight * 2 + innerY + 3 + 5 + lineHeight, panelWidth2 - 15, innerH - rowHeight * 2 - 5 - lineHeight);
            CommandGroupTable.setCommand("ChooseCrossEnterCMD");
        } else {
            TipPanel.drawOutlinedText(TextTable.getText(2602, "di_暂未开放", null), panelRect2[0] + panelRect2[2] - panelWidth2 + 5, panelRect2[1] + 10 + TipPanel.getTitleHeight(1), 8060928, 16711569, 0);
        }
    }

    /**
     * Rebuilds the scroll panel for the current selection. It must run again whenever listIndex or
     * selectedItem changes, or the content height left in the cache belongs to the previous item.
     */
    static void layoutInfoPanel() {
        int panelX = panelRect2[0] + panelRect2[2] - panelWidth2 + 5;
        int panelY = panelRect2[1] + rowHeight + 10;
        int panelH = panelRect2[1] + panelRect2[3] - panelY;
        // The old entry is dropped first so the new rect and content size replace any scroll state
        // kept for the previous item.
        valneRen.game.comUI.InfoPanelCache.remove(infoPanelKey);
        // Values are narrowed to short, so panel coordinates must fit in a short.
        short[] panelRect = {(short)panelX, (short)(rowHeight * 2 + panelY + 3 + 5), (short)(panelWidth2 - 15), (short)(panelH - rowHeight * 2)};
        valneRen.game.comUI.InfoPanelCache.setRect(infoPanelKey, panelRect);
        // The content height is the wrapped description height at the text width less 10, plus one
        // line for the heading and 5 pixels of padding.
        cellPadding = TipPanel.getTextHeight(ItemData.getDescription(chestLinks[listIndex][selectedItem]), panelRect[2] - 10) + lineHeight + 5;
        valneRen.game.comUI.InfoPanelCache.setContentSize(infoPanelKey, panelRect[2] - 10, cellPadding);
    }
}

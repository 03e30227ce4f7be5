package valneRen.game;

import scriptAPI.Renderer;
import valneRen.data.ItemData;
import valneRen.data.ItemData2;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.ItemList;
import valneRen.gameHD.NewHandGuide;
import valneRen.gameHD.TipPanel;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;

/**
 * Static panel driven by nextState: update() runs the current state and draw() paints it, so both
 * must handle the same state numbers (1–7, 9–15, 17–19).
 */
public class GroupPanel
{

    static byte mode;
    static int lineHeight = Renderer.Graphics.getFontHeight();
    public static boolean[] chapterUnlocked;
    public static String[] groupNames;
    public static int[][] chapterEntries;
    public static short[] chapterIds;
    public static short[][] chestLinks;
    public static boolean[][] chestLinkEnabled;
    public static boolean active;
    public static short[] chestTypes;
    static final byte OP_ONE = 1;
    static byte nextState;
    static final byte MODE_TWO = 2;
    static final byte OP_THREE_B = 3;
    static final byte STATE_CLOSE = 4;
    static int panelWidth2;
    static int fieldWidth;
    static final byte FOOTER_HEIGHT = 5;
    static final byte OP_SIX = 6;
    static final byte OP_SEVEN = 7;
    static final byte OP_EIGHT = 8;
    static int buttonHeight;
    static short[] itemRects;
    static boolean busy;
    static final byte OP_NINE = 9;
    static final byte OP_TEN = 10;
    static final byte OP_ELEVEN = 11;
    static int scrollOffset;
    static int itemOriginX;
    static int itemGap;
    static int itemsPerRow;
    static int itemOriginY;
    static int itemTop;
    static short[] downArrowRect;
    static final byte ITEM_GAP = 19;
    static boolean copyAllowed = false;
    static short[] panelRect;
    static int lineHeight_1;
    static int colorIndex = 0;
    static int frameCount;
    static int buttonHeight2 = GroupPanel.unitWidth * 2 + 60;
    static boolean active2 = true;
    static int[] colors;
    static byte pendingAction;
    static short pendingCopyId;
    static byte DETAIL_MODE = 0;
    static int chapterIndex;
    static byte selectMode = 0;
    static int entryIndex;
    static final byte OP_FOUR_B = 4;
    static short[] panelRect2;
    static String groupBackImageKey = "copyergroupbakimage";
    static int groupCount;
    static String unitListKey = "copyunitelist";
    static String chooseComKey = "copyerchoosecom";
    static String chooseSelKey = "copyerchoosesel";
    static byte panelMode;
    static boolean confirmed;
    static boolean groupBusy;
    static int copyIndex;
    static int groupIndex;
    static int groupEntryIndex;
    static int anchorX;
    static int chooserFrame;
    static int rowHeight = 30;
    static int itemRowHeight = 30;

    static int handleScrollInput()
    {
        // hitTest returns the slot index (0..itemsPerRow-1), or a negative value when nothing is
        // hit.
        int hit = CommandGroupTable.hitTest(chooseSelKey);
        if (hit >= 0)
        {
            // The bounds check tests the previous entryIndex, before it is replaced by hit +
            // scrollOffset.
            if ((GroupPanel.chestLinkEnabled[chapterIndex] == null) || (GroupPanel.chestLinkEnabled[chapterIndex].length - 1 < entryIndex))
            {
                return -1;
            }
            entryIndex = hit + scrollOffset;
        }
        if (itemRects == null)
        {
            initCopyButtons();
        }
        // The up arrow stops at offset 0. The down arrow stops once the visible slots plus the
        // offset reach the chapter's entry count.
        if (TipPanel.isPointInPopup(itemRects[0], itemRects[1], itemRects[2], itemRects[3]))
        {
            if (scrollOffset != 0)
            {
                scrollOffset--;
            }
        }
        else if (TipPanel.isPointInPopup(downArrowRect[0], downArrowRect[1], downArrowRect[2], downArrowRect[3])
                && CommandGroupTable.firstFreeSlot(chooseSelKey) + scrollOffset < GroupPanel.chestLinks[chapterIndex].length)
        {
            scrollOffset++;
        }
        if (CommandGroupTable.hitTest("ChooseCrossEnterCMD") == 0)
        {
            if (GroupPanel.chestLinkEnabled[chapterIndex][entryIndex])
            {
                enterCopy();
            }
            else
            {
                DrawUtil.showWithMode(TextTable.getText(2765, "di_\u5f53\u524d\u526f\u672c\u4e0d\u53ef\u6311\u6218", (String[][]) null), 1);
            }
        }
        // Always returns -1, so the state-2 branch in update() never switches back itself. draw()
        // resets state 2 to 1.
        return -1;
    }

    // True when the text ends with a "<name>" tag holding the player's own name
    public static boolean isOwnName(String text)
    {
        boolean own = false;
        if (text.endsWith("＞"))
        {
            String reversed = "";
            for (int index = text.length() - 1; index >= 0; index--)
            {
                reversed = reversed + text.substring(index, index + 1);
            }
            // Reversing the string and using indexOf finds the last "＜". tagStart is one past its
            // index in the text.
            int tagStart = text.length() - reversed.indexOf("＜");
            String name = "";
            // Stops before the final "＞" or at the tag start, whichever comes first.
            for (int index = 0; (index < text.length() - 1) && (index != tagStart - 1); index++)
            {
                name = name + text.substring(index, index + 1);
            }
            if (name.equals(Role.getName()))
            {
                own = true;
            }
        }
        return own;
    }

    public static void enterCopy()
    {
        GameState.loadScriptTable();
        boolean found = false;
        int tableIndex = 0;
        // Linear search of the script table for the current entry's id. If nothing matches,
        // tableIndex goes back to 0 so the later flag lookup stays in range, and found stays
        // false.
        do
        {
            if (tableIndex >= GameState.scriptTableSize)
            {
                tableIndex = 0;
                break;
            }
            if (GameState.scriptTable[tableIndex][0] == chestLinks[chapterIndex][entryIndex])
            {
                found = true;
                break;
            }
            tableIndex++;
        }
        while (true);
        // The download is skipped only on channel "003" or when the entry is in the table with
        // flag 1. Every other case fetches the dependency scripts first.
        if (!(PlatformInfo.getChannelId().equals("003") || (found) && (GameState.scriptTable[tableIndex][1] == 1)))
        {
            String scriptList = "";
            String[] dependencies = ItemData.getDependencies(chestLinks[chapterIndex][entryIndex]);
            for (int index = 0; index < dependencies.length; index++)
            {
                scriptList = scriptList + dependencies[index];
                if (index != dependencies.length - 1)
                {
                    scriptList = scriptList + ",";
                }
            }
            // stamp is the smallest dynamicScriptStamp seen across dependencies. Each stamp is
            // read after a possible download. -1 marks "not yet set".
            long stamp = -1L;
            for (int index = 0; index < dependencies.length; index++)
            {
                if (GameState.findDynamicScript(dependencies[index]) == -1)
                {
                    GameState.downloadDynamicScript(dependencies[index]);
                }
                if (stamp == -1L)
                {
                    stamp = GameState.dynamicScriptStamp;
                }
                if (GameState.dynamicScriptStamp < stamp)
                {
                    stamp = GameState.dynamicScriptStamp;
                }
            }
            // State 12 polls the download. When it ends, the script table is checked again and the
            // flow goes to loading (11) or detail (3).
            nextState = 12;
            GameState.startDownload(scriptList, stamp, 1);
            DrawUtil.dialogOpen = false;
        }
        else
        {
            // Same branch as the end of states 11 and 12: an unlocked entry gets action 0, others
            // action 1, then the detail panel (state 3) opens.
            if (ItemData.isUnlocked(chestLinks[chapterIndex][entryIndex]))
            {
                setAction((byte) 0);
            }
            else
            {
                setAction((byte) 1);
            }
            layoutPanel();
            nextState = OP_THREE_B;
        }
    }

    public static void initCopyButtons()
    {
        chooserFrame = 0;
        // The "sel" keys are built but not used below. Slots are keyed by chooseSelKey + slot
        // index.
        String[] selectKeys = new String[chestLinks[chapterIndex].length];
        for (int i = 0; i < chestLinks[chapterIndex].length; i++) {
            selectKeys[i] = "sel" + i;
        }
        // Removes the old group before re-adding, so addGroup returns 0 and the slots are rebuilt
        // for the current chapter.
        CommandGroupTable.removeGroup(chooseSelKey, true);

        int originX = 0 + GroupPanel.panelRect2[0] + GroupPanel.panelRect2[2] - GroupPanel.panelWidth2 + 5;
        int originY = 0 + GroupPanel.panelRect2[1] + GroupPanel.rowHeight + 10 + DrawUtil.iconHeight(1);
        GroupPanel.fieldWidth = GroupPanel.panelWidth2 - 10;
        // Sizes every slot from the first entry's icon. This assumes the chapter has at least one
        // entry and that its icons share one size.
        short iconId = DrawUtil.pickGlyph(ItemData.getIconName(chestLinks[chapterIndex][0]), 0);
        int iconHeight = Renderer.ImageDrawer.getHeight(iconId, 0);
        int iconWidth = Renderer.ImageDrawer.getWidth(iconId, 0);
        int arrowWidth = Renderer.ImageDrawer.getWidth(1644, 2);
        int arrowHeight = Renderer.ImageDrawer.getHeight(1644, 2);
        GroupPanel.itemGap = 6;
        scrollOffset = 0;
        // itemOriginX holds the strip width left between the two arrows. With fieldWidth 200 and
        // arrowWidth 20 this is 200 - 25*2 = 150.
        GroupPanel.itemOriginX = GroupPanel.fieldWidth - (arrowWidth + 5) * 2;
        // Integer division: a 150 strip with iconWidth 40 and gap 6 fits 150 / 46 = 3 icons.
        GroupPanel.itemsPerRow = GroupPanel.itemOriginX / (GroupPanel.itemGap + iconWidth);
        // Centres the icons in the strip. In that example the leftover is 150 - 120 - 12 = 18, so
        // they start 9 px after originX + arrowWidth + 5.
        GroupPanel.itemOriginY = (GroupPanel.itemOriginX - GroupPanel.itemsPerRow * iconWidth - (GroupPanel.itemsPerRow - 1) * GroupPanel.itemGap) / 2 + (originX + arrowWidth + 5);
        GroupPanel.itemTop = Renderer.ScreenInfo.scale((GroupPanel.rowHeight * 2 - iconHeight) / 2) + originY - 3;
        // Up-arrow hit box: widened 10 px on each side of the arrow (arrowWidth + 20) so it is
        // easier to touch.
        itemRects = new short[]{(short) (originX + 5 - 10), (short) (originY + Renderer.ScreenInfo.scale(GroupPanel.rowHeight - arrowHeight) / 2 + 3), (short) (arrowWidth + 20), (short) arrowHeight};
        // Down-arrow hit box mirrors the up arrow at the right end of the field, on the same y.
        downArrowRect = new short[]{(short) (originX + GroupPanel.fieldWidth - 5 - arrowWidth - 10), itemRects[1], (short) (arrowWidth + 20), (short) arrowHeight};

        // Only itemsPerRow slots are created. handleScrollInput adds scrollOffset to map a slot to
        // an entry.
        if (CommandGroupTable.addGroup(chooseSelKey) == 0)
        {
            for (int slot = 0; slot < GroupPanel.itemsPerRow; slot++)
            {
                SpriteCache.addEntry(chooseSelKey + slot, iconWidth, iconHeight);
                CommandGroupTable.addItem(chooseSelKey, chooseSelKey + slot, GroupPanel.itemOriginY + (GroupPanel.itemGap + iconWidth) * slot, GroupPanel.itemTop + 3);
            }
        }
        CommandGroupTable.removeGroup("ChooseCrossEnterCMD", true);
        if (CommandGroupTable.addGroup("ChooseCrossEnterCMD") == 0)
        {
            SpriteCache.addWithOffsets("ChooseCrossEnterCMD" + 0, 25, 3204, 3204);
            CommandGroupTable.addItem("ChooseCrossEnterCMD", "ChooseCrossEnterCMD" + 0, GroupPanel.panelRect2[0] + GroupPanel.panelRect2[2] - (GroupPanel.panelWidth2 + TipPanel.getIconWidthById(25)) / 2, GroupPanel.panelRect2[1] + GroupPanel.panelRect2[3] - 10 - TipPanel.getIconHeight(25));
        }
        anchorX = 0;
        layoutInfoPanel();
    }

    public static void resetSelection()
    {
        chapterIndex = 0;
        entryIndex = 0;
    }

    // Runs the current state; returns -1 while the panel stays open
    static int update()
    {
        int result = 0;
        if (nextState == 1)
        {
            // While a server dialog is shown, input goes only to it. When it closes, the list is
            // rebuilt in mode 0.
            if (busy)
            {
                if (GameDialogs.updateDialog() == 0)
                {
                    busy = false;
                    nextState = 1;
                    setPanelMode((byte) 0);
                }
                return -1;
            }
            if (TipPanel.pollInput() == 0)
            {
                return result;
            }
            result = updateList2();
            if (result == 0)
            {
                return result;
            }
        }
        else if (nextState == 2)
        {
            if (handleScrollInput() == 0)
            {
                nextState = 1;
                setPanelMode((byte) 0);
            }
        }
        else if (nextState == 3)
        {
            result = updateDetail();
            if (result != 0)
            {
                return result;
            }
            nextState = 1;
            setPanelMode((byte) 0);
            // Going back from detail rebuilds the slot buttons, which resets scrollOffset, then
            // scrolls back to the selected entry.
            initCopyButtons();
            scrollTo(entryIndex);
        }
        else if (nextState == 4)
        {
            if (groupBusy)
            {
                if (GameDialogs.updateDialog() == 0)
                {
                    groupBusy = false;
                    nextState = 4;
                    openGroupList();
                }
                return -1;
            }
            result = updateGroupList();
            if (result != 0)
            {
                return result;
            }
            nextState = 3;
            layoutPanel();
        }
        else if (nextState == 5)
        {
            // In group mode the list is replaced by the dialog while groupBusy is set. Closing the
            // dialog only clears the flag.
            if (panelMode == 1 && groupBusy)
            {
                if (GameDialogs.updateDialog() == 0)
                {
                    groupBusy = false;
                }
                return -1;
            }
            result = updateList2();
            if (result != 0)
            {
                return result;
            }
            nextState = 4;
            openGroupList();
        }
        else if (nextState == 6)
        {
            result = updateSetMenu();
            if (result != 0)
            {
                return result;
            }
            nextState = 5;
            setPanelMode((byte) 1);
        }
        else if (nextState == 7)
        {
            int payResult = PayPanel.update();
            if (payResult == 0)
            {
                nextState = 3;
                layoutPanel();
            }
            else if (payResult == -100)
            {
                return result;
            }
        }
        else if (nextState == 9)
        {
            if (updateRoomList() == 0)
            {
                nextState = 3;
                layoutPanel();
            }
        }
        else if (nextState == 10)
        {
            result = updateRoomDetail();
            if (result != 0)
            {
                return result;
            }
            nextState = 9;
        }
        else if (nextState == 11)
        {
            LoadingScreen.update();
            if (LoadingScreen.isFinished())
            {
                if (NewHandGuide.isGuideRunning())
                {
                    GameDialogs.setRefreshing(true);
                    GameDialogs.refresh();
                    LoadingScreen.draw();
                    GameDialogs.refreshLayout();
                    LoadingScreen.reset();
                }
                if (ItemData.isUnlocked(chestLinks[chapterIndex][entryIndex]))
                {
                    setAction((byte) 0);
                }
                else
                {
                    setAction((byte) 1);
                }
                layoutPanel();
                nextState = 3;
            }
        }
        else if (nextState == 12)
        {
            int downloadState = GameState.updateDownload();
            // Download results 0, 1 and 2 all continue. 3 returns to the list. Any other value
            // keeps polling.
            if (downloadState == 0 || downloadState == 1 || downloadState == 2)
            {
                GameState.loadScriptTable();
                int tableIndex = 0;
                int found;
                while (true)
                {
                    if (tableIndex >= GameState.scriptTableSize)
                    {
                        tableIndex = 0;
                        found = 0;
                        break;
                    }
                    if (GameState.scriptTable[tableIndex][0] == chestLinks[chapterIndex][entryIndex])
                    {
                        found = 1;
                        break;
                    }
                    tableIndex++;
                }
                // Any of these channel, language or edition conditions skips the loading screen
                // and opens the detail panel directly.
                if (!PlatformInfo.getChannelId().equals("003") && (found == 0 || GameState.scriptTable[tableIndex][1] != 1)
                        && !SdkInfo.isThirdPartyChannel() && !PlatformInfo.getLanguage().equals("FanTi")
                        && !PlatformInfo.getEdition().equals("GMFive"))
                {
                    Renderer.Console.print("333333");
                    nextState = 11;
                    LoadingOverlay.show(true);
                    LoadingScreen.setTarget(ItemData.getScriptName(chestLinks[chapterIndex][entryIndex]));
                    active = true;
                    LoadingScreen.setProgress(-1);
                    // Sets the table flag to 1 for this entry before loading, so a later enterCopy
                    // finds it and skips the download.
                    GameState.updateScriptTable(chestLinks[chapterIndex][entryIndex], GameState.scriptTable, 1, GameState.scriptTableSize);
                    return -1;
                }
                if (ItemData.isUnlocked(chestLinks[chapterIndex][entryIndex]))
                {
                    setAction((byte) 0);
                }
                else
                {
                    setAction((byte) 1);
                }
                layoutPanel();
                nextState = 3;
                return -1;
            }
            if (downloadState == 3)
            {
                nextState = 1;
            }
        }
        else if (nextState == 13)
        {
            int payResult = PayPanel.update();
            // Only 0 or -100 returns to group mode 5. The inner -100 test is never true inside
            // this branch.
            if (payResult != 0 && payResult != -100)
            {
                if (payResult == -100)
                {
                    return result;
                }
            }
            else
            {
                nextState = 5;
                setPanelMode((byte) 1);
            }
        }
        else if (nextState == 14)
        {
            int choice = DrawUtil.updateConfirm();
            if (choice == 0)
            {
                nextState = 4;
                DrawUtil.showNotice(TextTable.getText(1132, "di_\u8054\u7f51\u526f\u672c\u52a0\u5165", (String[][]) null));
                // Stays in group-list state 4 while the join request is pending; the notice covers
                // the wait.
                requestJoin(chapterIds[groupIndex], chapterEntries[groupIndex][groupEntryIndex]);
            }
            else if (choice == 1)
            {
                nextState = 4;
                layoutPanel();
            }
        }
        else if (nextState == 15)
        {
            int teamResult = TeamPanel.update();
            if (teamResult == 0)
            {
                nextState = 9;
                openRoomList();
            }
            else if (teamResult == -1)
            {
                TeamPanel.retry();
            }
            else if (teamResult == 1 && TeamPanel.updateResult() == 0)
            {
                nextState = 9;
                openRoomList();
            }
        }
        else if (nextState == 17)
        {
            int choice = DrawUtil.updateConfirm();
            if (choice == 0)
            {
                // Opens the shop on the item still lacking for this chapter. After the shop closes
                // (results 0 or 1) the group list is laid out again.
                ItemShop.setItemId(getMissingItem(chapterIds[groupIndex]));
                ItemShop.open(1);
                nextState = 18;
            }
            else if (choice == 1)
            {
                nextState = 4;
            }
        }
        else if (nextState == 18)
        {
            result = ItemShop.update();
            if (result != 0 && result != 1)
            {
                return result;
            }
            nextState = 4;
            layoutPanel();
        }
        else if (nextState == 19)
        {
            result = updateItemConfirm();
            if (result != 0)
            {
                return result;
            }
            nextState = 3;
            layoutPanel();
        }
        return -1;
    }

    static void draw()
    {
        if (nextState == 1)
        {
            drawList();
            if (busy)
            {
                GameDialogs.drawDialog();
            }
        }
        else if (nextState == 2)
        {
            nextState = 1;
        }
        else if (nextState == 3)
        {
            drawDetail();
        }
        else if (nextState == 4)
        {
            drawGroupList();
            if (groupBusy)
            {
                GameDialogs.drawDialog();
            }
        }
        else if (nextState == 5)
        {
            drawList();
        }
        else if (nextState == 6)
        {
            drawSetMenu();
        }
        else if (nextState == 7)
        {
            drawDetail();
            PayPanel.draw();
        }
        else if (nextState == 9)
        {
            drawDetail();
            drawRoomList();
        }
        else if (nextState == 10)
        {
            drawDetail();
            drawRoomList();
            drawRoomDetail();
        }
        else if (nextState == 11)
        {
            LoadingScreen.draw();
        }
        else if (nextState == 12)
        {
            GameState.drawDownload();
        }
        else if (nextState == 13)
        {
            PayPanel.draw();
        }
        else if (nextState == 14)
        {
            DrawUtil.drawConfirm();
        }
        else if (nextState == 15)
        {
            TeamPanel.draw();
        }
        else if (nextState == 17)
        {
            DrawUtil.drawConfirm();
        }
        else if (nextState == 18)
        {
            ItemShop.draw();
        }
        else if (nextState == 19)
        {
            drawItemConfirm();
        }
    }

    static boolean isCopyAllowed()
    {
        return copyAllowed;
    }

    // Confirms using an item for the copy and starts the purchase when it is missing
    static int updateItemConfirm()
    {
        int result = 0;
        if (pendingAction == 1)
        {
            int choice = DrawUtil.updateConfirm();
            if (choice == 0)
            {
                short missingItem = getMissingItem(pendingCopyId);
                // A non-negative id means an item is still lacking, so a message is shown and the
                // panel returns to detail. A negative id starts payment.
                if (missingItem >= 0)
                {
                    nextState = 3;
                    layoutPanel();
                    DrawUtil.showMessage(TextTable.getText(1151, "re_\u63d0\u793a\u9053\u5177\u4e0d\u8db3",
                            new String[][]{{"\u9053\u5177\u540d", ItemData2.getName(missingItem)}}));
                }
                else
                {
                    // Snapshot taken before payment starts, and the action moves to 2 so later
                    // frames only poll PayPanel.
                    PayInfo.cacheSnapshot = ScriptPageCache.get(0);
                    pendingAction = 2;
                    setCopyAllowed(true);
                    PayPanel.startPay(PayPanel.getPayType(), 14, encodeOrder(pendingCopyId, 4, 0, -1L),
                            TextTable.getText(947, "di_\u526f\u672c", (String[][]) null) + "\u300a"
                            + ItemData.getName(pendingCopyId) + "\u300b");
                }
            }
            else if (choice == 1)
            {
                return result;
            }
        }
        else if (pendingAction == 2)
        {
            int payResult = PayPanel.update();
            // 0 or -100 ends the confirm, and update() moves back to state 3.
            if (payResult == 0 || payResult == -100 || payResult == -100)
            {
                return result;
            }
        }
        return -1;
    }

    static void drawItemConfirm()
    {
        if (pendingAction == 1)
        {
            drawDetail();
            DrawUtil.drawConfirm();
        }
        else if (pendingAction == 2)
        {
            PayPanel.draw();
        }
    }

    static void layoutPanels()
    {
        // Three text lines per row, never less than 60 px.
        int itemHeight = lineHeight * 3;
        if (itemHeight < 60)
        {
            itemHeight = 60;
        }
        if (GroupPanel.panelMode == 0)
        {
            // Mode 0 has one row per chest type. Mode 1 has one row per neighbour of the current
            // entry.
            short[] bounds = {(short) (panelRect2[0] + 5), (short) (panelRect2[1] + 5 + DrawUtil.iconHeight(1)), (short) (panelWidth2 - 20), (short) (panelRect2[3] - 10 - DrawUtil.iconHeight(1))};
            if (ItemList.addList(unitListKey, bounds) == 0)
            {
                for (int index = 0; index < chestTypes.length; index++)
                {
                    ItemList.addItem(unitListKey, itemHeight);
                }
            }
        }
        else if (GroupPanel.panelMode == 1)
        {
            short[] bounds = {(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 10 + buttonHeight), (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 15 - buttonHeight)};
            if (ItemList.addList(unitListKey, bounds) == 0)
            {
                for (int index = 0; index < getNeighbours(chestLinks[chapterIndex][entryIndex]).length; index++)
                {
                    ItemList.addItem(unitListKey, itemHeight);
                }
            }
        }
        // Clamped because setSelectedIndex is given chapterIndex directly, and a negative value is
        // not a row.
        if (chapterIndex < 0)
        {
            chapterIndex = 0;
        }
        ItemList.setSelectedIndex(unitListKey, chapterIndex);
    }

    static int updateList2()
    {
        int result = 0;
        // Rebuilds the list once after group names arrive and confirmed is set. The second
        // identical check finds confirmed already cleared.
        if (GroupPanel.panelMode == 0 && GroupPanel.groupNames != null && GroupPanel.confirmed)
        {
            GroupPanel.confirmed = false;
            layoutPanels();
        }
        if (GroupPanel.panelMode == 0 && GroupPanel.groupNames != null && GroupPanel.confirmed)
        {
            GroupPanel.confirmed = false;
            layoutPanels();
        }
        String listKey = unitListKey;
        int hit = CommandGroupTable.hitTest(listKey);
        // Command 0 is the refresh button. A cached server message (slot 10 for chapters, 11 for
        // groups) is shown as a dialog; otherwise the data is requested again.
        if (hit == 0)
        {
            if (GroupPanel.panelMode == 0)
            {
                if (GameDialogs.pendingMessages != null && GameDialogs.pendingMessages[10] != null)
                {
                    busy = true;
                    GameDialogs.showDialog(GameDialogs.pendingMessages[10], (short) 8287, null, 0);
                }
                else
                {
                    DrawUtil.showNotice(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    GameDialogs.sendUseItem((byte) 10);
                }
            }
            else if (GroupPanel.panelMode == 1)
            {
                if (GameDialogs.pendingMessages != null && GameDialogs.pendingMessages[11] != null)
                {
                    groupBusy = true;
                    GameDialogs.showDialog(GameDialogs.pendingMessages[11], (short) 8287, null, 0);
                }
                else
                {
                    DrawUtil.showNotice(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    GameDialogs.sendUseItem((byte) 11);
                }
            }
        }
        else if (hit == 1)
        {
            return result;
        }
        if (GroupPanel.panelMode == 0)
        {
            int selected = ItemList.handleInput(listKey, 3);
            // handleInput reports a tap as 10000 + row. Values equal to the row count, or at or
            // below -100, mean no selection.
            if (selected != ItemList.getItemCount(listKey) && selected > -100)
            {
                if (selected >= 10000)
                {
                    selected -= 10000;
                    chapterIndex = selected;
                    if (GroupPanel.chapterUnlocked[chapterIndex])
                    {
                        // Picks the entry just before the first disabled one, or the last entry
                        // when all are enabled. First disabled at 3 gives entry 2; disabled at 0
                        // gives entry 0.
                        int firstLocked = 0;
                        int hasLocked = 0;
                        for (int index = 0; index < GroupPanel.chestLinkEnabled[chapterIndex].length; index++)
                        {
                            if (!GroupPanel.chestLinkEnabled[chapterIndex][index])
                            {
                                hasLocked = 1;
                                firstLocked = index;
                                break;
                            }
                        }
                        // A chapter with no entries only shows a notice, so later code can index
                        // the chapter's entries.
                        if (GroupPanel.chestLinkEnabled[chapterIndex].length <= 0)
                        {
                            DrawUtil.showMessage(TextTable.getText(1134, "di_\u63d0\u793a\u8be5\u7ae0\u65e0\u5173", (String[][]) null));
                        }
                        else
                        {
                            setStage((byte) 0);
                            if (hasLocked != 0)
                            {
                                if (firstLocked > 0)
                                {
                                    entryIndex = firstLocked - 1;
                                }
                                else
                                {
                                    entryIndex = 0;
                                }
                            }
                            else if (GroupPanel.chestLinkEnabled[chapterIndex].length > 0)
                            {
                                entryIndex = GroupPanel.chestLinkEnabled[chapterIndex].length - 1;
                            }
                            else
                            {
                                entryIndex = 0;
                            }
                            initCopyButtons();
                            // result repeats the entryIndex choice so scrollTo can bring it into
                            // view. With the first entry disabled it stays 0.
                            if (hasLocked != 0)
                            {
                                if (firstLocked > 0)
                                {
                                    result = firstLocked - 1;
                                }
                            }
                            else if (GroupPanel.chestLinkEnabled[chapterIndex].length > 0)
                            {
                                result = GroupPanel.chestLinkEnabled[chapterIndex].length - 1;
                            }
                            scrollTo(result);
                            // The state ends as 1 (list), because the second assignment overwrites
                            // MODE_TWO.
                            nextState = MODE_TWO;
                            nextState = OP_ONE;
                        }
                    }
                    else
                    {
                        DrawUtil.showWithMode(TextTable.getText(1133, "di_\u63d0\u793a\u8be5\u7ae0\u672a\u89e3", (String[][]) null), 1);
                    }
                }
            }
            // Runs on every mode-0 frame, so arrow and enter taps on the chapter's slots work
            // while the list is open.
            handleScrollInput();
        }
        else if (GroupPanel.panelMode == 1)
        {
            int selected = ItemList.handleInput(listKey, 3);
            if (selected != ItemList.getItemCount(listKey) && selected > -100)
            {
                if (selected >= 10000)
                {
                    selected -= 10000;
                    copyIndex = selected;
                    // Group selection goes to the set menu (state 6). When it finishes, update()
                    // returns to group list mode 5.
                    updateChooser();
                    nextState = OP_SIX;
                    layoutSetMenu();
                }
            }
        }
        return -1;
    }

    static void drawList()
    {
        if (panelMode == 1 && groupBusy)
        {
            GameDialogs.drawDialog();
        }
        else
        {
            // Null group names mean the data has not arrived yet, and the empty list shows the
            // request text instead of "empty".
            int loading = groupNames == null ? 1 : 0;
            if (panelMode == 0)
            {
                TipPanel.drawBox(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 8288);
                GameDialogs.drawFrame(panelRect2[0], panelRect2[1], panelWidth2 + 5, panelRect2[3]);
                int[] clip = Renderer.Graphics.getClip();
                int titleHeight = Renderer.ImageDrawer.getHeight(10454, 0);
                // The title art is drawn as two halves, each clipped to half the frame width. The
                // right half uses draw mode 2, anchored at the right edge.
                Renderer.Graphics.setClip(panelRect2[0], panelRect2[1] + 2, (panelWidth2 + 5) / 2, titleHeight);
                Renderer.ImageDrawer.draw(10454, panelRect2[0] + 2, panelRect2[1] + 2, 0);
                Renderer.Graphics.setClip(panelRect2[0] + (panelWidth2 + 5) / 2, panelRect2[1] + 2, (panelWidth2 + 5) / 2, titleHeight);
                Renderer.ImageDrawer.draw(10454, panelRect2[0] + (panelWidth2 + 5) - Renderer.ImageDrawer.getWidth(10454, 0) - 2, panelRect2[1] + 2, 2);
                // Restores the caller's clip so later drawing is not cut to the title strip.
                Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
                int titleX = panelRect2[0] + (panelWidth2 + 5 - Renderer.ImageDrawer.getWidth(10479, 0)) / 2;
                short titleTop = panelRect2[1];
                Renderer.ImageDrawer.draw(10479, titleX, (titleHeight - Renderer.ImageDrawer.getHeight(10479, 0)) / 2 + titleTop + 2, 0);
            }
            else
            {
                GameDialogs.drawPanelBackground((short) 311);
            }
            CommandGroupTable.drawGroup(unitListKey);
            short[] bounds = ItemList.getBounds(unitListKey);
            short x = bounds[0];
            short y = bounds[1];
            short width = bounds[2];
            short height = bounds[3];
            if (panelMode == 1)
            {
                DrawUtil.drawBox(5, x, y - buttonHeight - 5, width + 20, buttonHeight);
                String title = TextTable.getText(1135, "di_\u521b\u5efa\u7ec4\u961f", (String[][]) null);
                DrawUtil.drawString(title, (width + 20 - Renderer.Graphics.stringWidth(title)) / 2 + x, y - buttonHeight - 5 + (buttonHeight - lineHeight) / 2, 0, colors[colorIndex]);
            }
            if (ItemList.getItemCount(unitListKey) <= 0)
            {
                DrawUtil.drawBox(5, x, y, width + 20, height);
                DrawUtil.drawText(loading != 0 ? TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                        : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x + 5, y + 5,
                        8321219, 0, 0);
            }
            else
            {
                // Rows take the 20 px of the scroll bar when no bar is drawn.
                int rowWidth = width + (ItemList.drawScrollBar(unitListKey, x + width, y + 5, height - 10) ? 0 : 20);
                // bounds[5] is divided evenly across rows, minus 3 px spacing. bounds[4] is the
                // scroll offset subtracted from each row's y.
                int itemHeight = bounds[5] / ItemList.getItemCount(unitListKey) - 3;
                short scroll = bounds[4];
                int[] clip = Renderer.Graphics.getClip();
                Renderer.Graphics.setClip(x, y, rowWidth, height);
                for (int row = 0; row < ItemList.getItemCount(unitListKey); row++)
                {
                    int itemY = ItemList.getItemY(unitListKey, row);
                    // Only rows that overlap the visible height are drawn.
                    if (itemY + itemHeight - scroll > 0 && itemY - scroll <= height)
                    {
                        int selected = chapterIndex == row ? 1 : 0;
                        DrawUtil.drawBox(5, x, y + itemY - scroll, rowWidth, itemHeight);
                        if (panelMode == 0)
                        {
                            drawChapterRow(row, x + 5, y + itemY - scroll, rowWidth - 10, itemHeight);
                        }
                        else if (panelMode == 1)
                        {
                            drawGroupRow(row, x + 5, y + itemY - scroll, rowWidth - 10, itemHeight);
                        }
                        if (selected != 0)
                        {
                            // The highlight box extends 3 px past the row on every side.
                            DrawUtil.drawBox(3, x - 3, itemY + y - 3 - scroll, rowWidth + 6, itemHeight + 6);
                        }
                    }
                }
                Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
            if (panelMode == 0)
            {
                // Mode 0 draws the info frame after the list so it sits on top of the right-hand
                // column.
                GameDialogs.drawFrame(panelRect2[0] + panelRect2[2] - panelWidth2, panelRect2[1], panelWidth2, panelRect2[3]);
                drawInfoPanel();
            }
        }
    }

}

package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.Screen;
import valneRen.Clock;
import valneRen.data.ItemData;
import valneRen.data.ItemData2;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.RoleManager;
import valneRen.net.PacketBuffer;

// 副本难度选择等界面
public class GroupPanel {
    static byte mode;
    static byte pendingAction;
    static final byte FOOTER_HEIGHT = 5;
    static int bannerIndex;
    static int anchorX;
    static int listIndex;
    static int buttonHeight;
    static int selectedItem;
    static int boxHeightOffset;
    static byte errorCode;
    /** 0:查看君信息 1:返回 */
    static int firstAction;
    static byte exitState;
    static int focusArea;
    static int countX;
    static int iconSize;
    static int currentGroup;
    static short[] selectLeftRect;
    static short[] selectRightRect;
    public static byte actionType;
    public static byte actionSubType;
    public static short selectedId;
    public static byte actionType2;
    static byte stateFlag;
    public static short[] chestTypes;
    public static String[] groupNames;
    public static short[] chestIcons;
    public static short[] chestLabels;
    public static short[] chestNames;
    /** 是否解锁 */
    public static boolean[] chapterUnlocked;
    public static short[][] chestLinks;
    public static boolean[][] chestLinkEnabled;
    public static byte[][] byteTable;
    public static short[] chapterIds;
    public static String[] copyRecords;
    public static byte[] byteRow;
    public static short[][] itemCounts;
    public static int copyGroupId;
    static short groupLevel;
    static int frameCount;
    /** 绘图颜色 */
    static int[] colors;
    static byte stage;
    static int bgWidth = Screen.getOffsetX();
    static int lineHeight = Graphics.getFontHeight();
    static int bottomPad = DrawUtil.scaleHeight(8);
    static int colorIndex = 0;
    static boolean active2 = true;
    /** 组件背景图片 */
    static String groupBackImageKey = "copyergroupbakimage";
    /** 队伍列表 */
    static String unitListKey = "copyunitelist";
    static String chooseComKey = "copyerchoosecom";
    static String chooseSelKey = "copyerchoosesel";
    static String infoPanelKey = "copyerinfopanel";
    static int rowHeight = 30;
    static String copyerComName = "createcopyercom";
    static String detailCommandKey = "generaldetailcom";
    static String detailKey = "generaldetaillist";
    public static short selectedIdx = -1;

    static void layoutButtons()
    {
    // currentGroup can be past the end after copyRecords shrinks, so it is reset to the first
    // record before anything indexes it.
    if (currentGroup >= copyRecords.length)
        {
            currentGroup = 0;
        }
        // Image 1644 frame 2 sizes both arrow buttons. Its height also becomes countX, the header
        // row height used by drawPage.
        int iconWidth = ImageDrawer.getImageWidth(1644, 2);
        int imageHeight = ImageDrawer.getImageHeight(1644, 2);
        countX = imageHeight;
        // The rectangles are {x, y, width, height}, inset 5 from the panel's left and right edges.
        // handleInput hit-tests taps against them.
        selectLeftRect = (new short[]
        {
            (short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)iconWidth, (short)imageHeight
        });
        selectRightRect = (new short[]
        {
            (short)(GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 5 - iconWidth), (short)(GameDialogs.panelRect[4] + 5), (short)iconWidth, (short)imageHeight
        });
        MenuGroup.removeGroup(detailCommandKey, true);
        String groupNames[] = new String[copyRecords.length];
        for (int i = 0; i < copyRecords.length; i++)
        {
            groupNames[i] = "createSel" + i;
        }
        // Commands are only added when addGroup returns 0. Only the first entry sits in the
        // header; the others are placed at a fixed bottom-left position.
        if (MenuGroup.addGroup(detailCommandKey) == 0)
        {
            for (int i = 0; i < groupNames.length; i++)
            {
                CommandBuffer.addCommand(groupNames[i], GameDialogs.panelRect[2] - 20 - iconWidth * 2, imageHeight);
                if (i == 0)
                {
                    MenuGroup.addRollItem(detailCommandKey, groupNames[i], GameDialogs.panelRect[0] + 10 + iconWidth, GameDialogs.panelRect[4] + 5);
                }
                else
                {
                    MenuGroup.addRollItem(detailCommandKey, groupNames[i], DrawUtil.originX + 5 + bgWidth, DrawUtil.originY + DrawUtil.areaHeight - 3 - bottomPad);
                }
            }
        }
        // Each record is scrolled to at twice its index, and handleInput always scrolls the same
        // way.
        scrollTo(currentGroup * 2);
        MenuGroup.removeGroup(copyerComName, true);
        String strGroups[] = {
            "checkRoleInfo", "Generalreturn"
        };
        int gap = DrawUtil.scaleSize(40);
        CommandBuffer.addCommandEx(strGroups[0], 40, 2545, 2545, "", gap);
        CommandBuffer.addCommandEx(strGroups[1], 40, 2547, 2547, "", gap);
        if (MenuGroup.addGroup(copyerComName) == 0)
        {
            MenuGroup.addRollItem(copyerComName, strGroups[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addRollItem(copyerComName, strGroups[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - gap, GameDialogs.bottomY);
        }
        focusArea = 0;
        // Focus starts on the group selector (area 0). Area 1 is the member list and area 2 is the
        // bottom button row.
        MenuGroup.setSelection(detailCommandKey, currentGroup);
    }

    static int handleInput()
    {
        int iKey = 3;
        int i4BackCmd = 0;
        // A stale index rebuilds the layout and swallows this frame's input by returning -1.
        if (currentGroup >= copyRecords.length)
        {
            layoutButtons();
            i4BackCmd = -1;
        }
        else if (GameDialogs.handleNav() != 0)
        {
            int cmd = DrawUtil.pollCommand();
            boolean flag = false;
            if (cmd == 0)
            {
                if (InputState.inRect(1, selectLeftRect[0], selectLeftRect[1], selectLeftRect[2], selectLeftRect[3]))
                {
                    if (currentGroup != 0)
                    {
                        MenuGroup.setSelection(detailCommandKey, currentGroup - 1);
                        currentGroup--;
                        scrollTo(currentGroup * 2);
                    }
                    InputState.consume();
                }
                else if (InputState.inRect(1, selectRightRect[0], selectRightRect[1], selectRightRect[2], selectRightRect[3]))
                {
                    // The right arrow and key 8 stop at the last slot, taken from getFreeSlot
                    // minus 1. The left arrow and key 4 stop at 0.
                    if (currentGroup != MenuGroup.getFreeSlot(detailCommandKey) - 1)
                    {
                        MenuGroup.setSelection(detailCommandKey, currentGroup + 1);
                        currentGroup++;
                        scrollTo(currentGroup * 2);
                    }
                    InputState.consume();
                }
                if (focusArea == 2 && firstAction == 0 && InputState.isKeyDown(1))
                {
                    focusArea = 1;
                    InputState.consume();
                }
                else if (focusArea == 0 && InputState.isKeyDown(2))
                {
                    focusArea = 1;
                    InputState.consume();
                }
                else if (focusArea == 0 && InputState.isKeyDown(1))
                {
                    InputState.consume();
                }
                else if (focusArea == 0 && InputState.isKeyDown(4))
                {
                    if (currentGroup != 0)
                    {
                        MenuGroup.setSelection(detailCommandKey, currentGroup - 1);
                        currentGroup--;
                        scrollTo(currentGroup * 2);
                    }
                    InputState.consume();
                }
                else if (focusArea == 0 && InputState.isKeyDown(8))
                {
                    if (currentGroup != MenuGroup.getFreeSlot(detailCommandKey) - 1)
                    {
                        MenuGroup.setSelection(detailCommandKey, currentGroup + 1);
                        currentGroup++;
                        scrollTo(currentGroup * 2);
                    }
                    InputState.consume();
                }
                // Only the focused menu gets mode 3. A result ending in "2" acts as a confirm, and
                // one ending in "1" moves focus and ends the frame.
                String str2 = MenuGroup.handleInput(detailCommandKey, focusArea == 0 ? 3 : 2);
                currentGroup = MenuGroup.getSelectedIndex(detailCommandKey);
                if (str2.endsWith("2"))
                {
                    cmd = 2;
                }
                else if (str2.endsWith("1"))
                {
                    focusArea = 0;
                    return -1;
                }
                String str1 = MenuGroup.handleInput(copyerComName, focusArea == 2 ? 3 : 2);
                firstAction = MenuGroup.getSelectedIndex(copyerComName);
                if (str1.endsWith("2"))
                {
                    cmd = 2;
                }
                else if (str1.endsWith("1"))
                {
                    focusArea = 2;
                    return -1;
                }
                iconSize = MenuGroup.getSelectedIndex(detailKey);
                if (ItemList.getItemCount(detailKey) <= 0 && focusArea == 1)
                {
                    focusArea = 2;
                }
                else
                {
                    int i = ItemList.handleInput(detailKey, focusArea == 1 ? iKey : 2);
                    // Moving past the last item moves to the buttons. A result of -100 or less
                    // keeps list focus, 10000 or more confirms an item, and -1 returns to the
                    // selector.
                    if (i == ItemList.getItemCount(detailKey) && focusArea == 1)
                    {
                        focusArea = 2;
                    }
                    else if (i <= -100)
                    {
                        focusArea = 1;
                    }
                    else if (i >= 10000)
                    {
                        focusArea = 1;
                        InputState.consume();
                        flag = true;
                    }
                    else if (i == -1)
                    {
                        focusArea = 0;
                        InputState.consume();
                    }
                }
            }
            if ((cmd == 2 || flag) && focusArea != 0)
            {
                if (focusArea == 1)
                {
                }
                else if (focusArea == 2)
                {
                    if (firstAction == 0)
                    {
                        // If the record names the player, either exactly or as a name followed by
                        // a "＜…＞" suffix, the role page opens locally. Any other record requests
                        // that role's info from the server.
                        if (Role.getName().equals(copyRecords[currentGroup]))
                        {
                            Clock.setPage(75);
                            RoleManager.setInitIdx(0);
                            RoleManager.init();
                            Graphics.drawBackImage(groupBackImageKey);
                        }
                        else if (copyRecords[currentGroup].endsWith("＞"))
                        {
                            String s2 = "";
                            // The record is reversed so that indexOf finds the last "＜". Then l is
                            // the 1-based position of that character. For "ab＜x＞", the reversed
                            // string is "＞x＜ba", indexOf gives 2, and l = 5 − 2 = 3, so s3 = "ab".
                            for (int k = copyRecords[currentGroup].length() - 1; k >= 0; k--)
                            {
                                s2 += copyRecords[currentGroup].substring(k, k + 1);
                            }
                            int l = copyRecords[currentGroup].length() - s2.indexOf("＜");
                            String s3 = "";
                            for (int l1 = 0; l1 < copyRecords[currentGroup].length() - 1; l1++)
                            {
                                if (l1 == l - 1)
                                {
                                    break;
                                }
                                s3 += copyRecords[currentGroup].substring(l1, l1 + 1);
                            }
                            if (s3.equals(Role.getName()))
                            {
                                Clock.setPage(75);
                                RoleManager.setInitIdx(0);
                                RoleManager.init();
                                if (GameDialogs.getScreenType() != 1)
                                {
                                    Graphics.drawBackImage(groupBackImageKey);
                                }
                            }
                            else
                            {
                                errorCode = 5;
                                ClanCityPage.sendRoleInfoRequest(-1, copyRecords[currentGroup]);
                                DrawUtil.showError(TextTable.text(2144, "di_请求君信息", null));
                            }
                        }
                        else
                        {
                            errorCode = 5;
                            ClanCityPage.sendRoleInfoRequest(-1, copyRecords[currentGroup]);
                            DrawUtil.showError(TextTable.text(2144, "di_请求君信息", null));
                        }
                    }
                    else if (firstAction == 1)
                    {
                        // The return button yields 0 only when no rebuild happened this frame.
                        // Every other path returns -1.
                        return i4BackCmd;
                    }
                }
            }
            i4BackCmd = -1;
        }
        return i4BackCmd;
    }

    static void drawPage()
    {
        if (currentGroup >= copyRecords.length)
        {
            layoutButtons();
        }
        // The header row is drawn over a filled box that spans the width between the two arrows.
        GameDialogs.showMessageShort((short) 0x120);
        int imageWidth = ImageDrawer.getImageWidth(1644, 2);
        int imageHeight = ImageDrawer.getImageHeight(1644, 2);
        DrawUtil.fillBox(5, GameDialogs.panelRect[0] + 10 + imageWidth, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - imageWidth * 2 - 20, countX);
        // The header shows the record, then its level from byteRow, then a level suffix.
        // copyRecords and byteRow must therefore be at least as long as the record count.
        String s1 = copyRecords[currentGroup] + "(" + byteRow[currentGroup] + TextTable.text(1586, "di_级", null) + ")";
        short x = GameDialogs.panelRect[0];
        DrawUtil.drawText(s1, x + (GameDialogs.panelRect[2] - Graphics.stringWidth(copyRecords[currentGroup] + "(" + byteRow[currentGroup] + TextTable.text(1586, "di_级", null) + ")")) / 2, GameDialogs.panelRect[4] + 5 + (countX - Graphics.getFontHeight()) / 2, 0, colors[colorIndex]);
        ImageDrawer.drawImage(1644, selectLeftRect[0], selectLeftRect[1], 2);
        ImageDrawer.drawImage(1644, selectRightRect[0], selectRightRect[1], 0);
        MenuGroup.drawMenu(detailCommandKey, focusArea == 0, false);
        MenuGroup.drawMenu(copyerComName, focusArea == 2, false);
        if (ItemList.getItemCount(detailKey) <= 0)
        {
            DrawUtil.fillBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 10 + countX, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10 - countX);
            String s2 = TextTable.text(5, "di_列表为空", null);
            DrawUtil.drawTextColored(s2, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 15 + countX, 8321219, 0, 0);
        }
        else
        {
            short misc[] = ItemList.getListMetrics(detailKey);
            short parentx1 = misc[0];
            short parenty1 = misc[1];
            short width = misc[2];
            short height = misc[3];
            boolean hasScroll = ItemList.drawList(detailKey, parentx1 + width, parenty1 + 5, height - 10);
            width = (short) (width + (hasScroll ? 0 : 20));
            short listHeight = misc[5];
            //每个条目的高度
            int i = listHeight / ItemList.getItemCount(detailKey) - 3;
            short scrollY = misc[4];
            int oldClip[] = Graphics.saveClip();
            Graphics.setClip(parentx1, parenty1, width, height);
            for (int l = 0; l < ItemList.getItemCount(detailKey); l++)
            {
                //条目偏移
                int itemOffset = ItemList.getItemOffset(detailKey, l);
                // Rows that sit entirely above or below the visible window are skipped. The clip
                // set before the loop trims the ones that are partly visible.
                if (itemOffset + i - scrollY <= 0 || itemOffset - scrollY > height)
                {
                    continue;
                }
                boolean flag1 = ItemList.getSelectedIndex(detailKey) == l && focusArea == 1;
                DrawUtil.fillBox(5, parentx1, parenty1 + itemOffset - scrollY, width, i);
                if (itemCounts[currentGroup].length > 0)
                {
                    drawMember(l, parentx1 + 5, parenty1 + itemOffset - scrollY, width - 10, i);
                }
                if (flag1)
                {
                    // The selection frame is drawn last and extends 3 pixels past the row on every
                    // side.
                    DrawUtil.fillBox(3, parentx1 - 3, (itemOffset + parenty1) - 3 - scrollY, width + 6, i + 6);
                }
            }

            Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    static boolean isSmallScreen()
    {
        return GameDialogs.screenHeight < 320;
    }

    public static short getSelectedIdx()
    {
        return selectedIdx;
    }

    public static short getPageCursor()
    {
        return selectedId;
    }

    public static byte getPageFlag()
    {
        return actionType2;
    }

    /**
     * Returns true only once for each change of actionType, because the change is recorded in
     * actionSubType.
     */
    public static boolean consumeRequestChanged()
    {
        boolean flag;
        if (actionType != actionSubType)
        {
            actionSubType = actionType;
            flag = true;
        }
        else
        {
            flag = false;
        }
        return flag;
    }

    static byte getStateFlag()
    {
        return stateFlag;
    }

    /**
     * The request flags are set before the enter packet is queued; the packet has an empty body.
     */
    public static void sendEnterRequest()
    {
        setSent(true);
        setMode((byte) 0);
        PacketBuffer.addPacket((short) 0x1938, new byte[0]);
    }

    public static void sendLeaveRequest()
    {
        PacketBuffer.addPacket((short) 0x1930, new byte[0]);
    }

    static byte getPendingFlag()
    {
        return stage;
    }

    static void setPendingType(byte byte0)
    {
        mode = byte0;
    }

    static void setRoleIdx(int idx)
    {
        frameCount = idx;
    }

    static void drawItemRewards(int rewardIdx, int y0, int x0, int cellWidth, int cellHeight)
    {
        if (ItemList.getSelectedIndex(unitListKey) == rewardIdx && bannerIndex == 0)
        {
        }
        short icon = DrawUtil.pickIcon(ItemData.getIconId(chapterIds[rewardIdx]), 0);
        int iconWidth = ImageDrawer.getImageWidth(icon, 0);
        //画物品图标
        ImageDrawer.drawImage(icon, y0 + 10, x0 + (cellHeight - ImageDrawer.getImageHeight(icon, 0)) / 2, 0);
        String useString = TextTable.text(2180, "di_消耗", null);
        String useTextLeft = "(" + useString;
        String useTextRight = useTextLeft + ")";
        String itemTitle = TextTable.text(2285, "di_道具", null);
        
        //画物品名
        DrawUtil.drawTextColored(ItemData.getName(chapterIds[rewardIdx]), y0 + 10 + iconWidth + ((cellWidth - iconWidth - 10) - Graphics.stringWidth(ItemData.getName(chapterIds[rewardIdx]))) / 2, ((cellHeight - (lineHeight * 2)) / 2) + x0, 8060928, 16711569, 0);
        // A single effect is written as "(consume label x count)". An empty label falls back to
        // the item title. Several effects are laid out at an equal step, which is the width of the
        // first effect.
        if(ItemData.getEffects(chapterIds[rewardIdx]).length == 1)
        {
            DrawUtil.drawText(useTextLeft + (ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0]).equals("") ?  itemTitle : ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0])) + "x" + ItemData.getEffects(chapterIds[rewardIdx])[0][1] + ")", y0 + 10 + iconWidth + ((cellWidth - iconWidth - 10) - Graphics.stringWidth(useTextLeft + (ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0]))  + "x" + ItemData.getEffects(chapterIds[rewardIdx])[0][1] + ")")) / 2, ((cellHeight - (lineHeight * 2)) / 2) + x0 + lineHeight, 0, colors[colorIndex]);
        }
        else
        {
            int j1 = ItemData.getEffects(chapterIds[rewardIdx]).length;
            DrawUtil.drawText(useTextLeft, y0 + 10 + iconWidth + ((cellWidth - iconWidth - 10) - Graphics.stringWidth(useTextRight) - Graphics.stringWidth(ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0]) + "x" + ItemData.getEffects(chapterIds[rewardIdx])[0][1]) * j1) / 2, ((cellHeight - (lineHeight * 2)) / 2) + x0 + lineHeight, 0, colors[colorIndex]);
            for(int k = 0; k < j1; k++)
            {
                DrawUtil.drawText(ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[k][0]) + "x" + ItemData.getEffects(chapterIds[rewardIdx])[k][1], y0 + 10 + iconWidth + Graphics.stringWidth(ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0]) + "x" + ItemData.getEffects(chapterIds[rewardIdx])[0][1]) * k + Graphics.stringWidth(useTextLeft) + 5 + ((cellWidth - iconWidth - 10) - Graphics.stringWidth(useTextRight) - Graphics.stringWidth(ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0]) + "x" + ItemData.getEffects(chapterIds[rewardIdx])[0][1] + ")") * j1) / 2, ((cellHeight - (lineHeight * 2)) / 2) + x0 + lineHeight, 0, colors[colorIndex]);
            }
            int k = y0 + 10 + iconWidth + Graphics.stringWidth(useTextLeft) + Graphics.stringWidth(ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0]) + "x" + ItemData.getEffects(chapterIds[rewardIdx])[0][1]) * j1;
            DrawUtil.drawText(")", ((cellWidth - iconWidth - 10) - Graphics.stringWidth("(消耗") - j1 * Graphics.stringWidth(ItemData2.getItemLabel(ItemData.getEffects(chapterIds[rewardIdx])[0][0]) +  "x" + ItemData.getEffects(chapterIds[rewardIdx])[0][1])) / 2 + k, ((cellHeight - (lineHeight * 2)) / 2) + x0 + lineHeight, 0, colors[colorIndex]);
        }
    }

    /**
     * Parses the group list reply. A leading status byte of 0 means success; any other value only
     * shows the download-failed tip. On success, every per-group array is rebuilt with the length
     * read from the data, so old lengths never carry over. Each group's fields must be read in
     * this exact order: type, name, icon, label, display name, unlocked flag, and then the link
     * entries.
     */
    public static void loadGroups(String s)
    {
        DrawUtil.setDirty(false);
        byte byteParam = DataReader.readByte(s);
        if (byteParam == 0)
        {
            byte groupCount = DataReader.readByte(s);
            chestTypes = new short[groupCount];
            groupNames = new String[groupCount];
            chestIcons = new short[groupCount];
            chestLabels = new short[groupCount];
            chestNames = new short[groupCount];
            chapterUnlocked = new boolean[groupCount];
            chestLinks = new short[groupCount][];
            chestLinkEnabled = new boolean[groupCount][];
            byteTable = new byte[groupCount][];
            for (int j = 0; j < groupCount; j++)
            {
                chestTypes[j] = DataReader.readShort(s);
                chestNames[j] = DataReader.readShort(s);
                chestIcons[j] = DataReader.readShort(s);
                chestLabels[j] = DataReader.readShort(s);
                groupNames[j] = DataReader.readString(s);
                chapterUnlocked[j] = DataReader.readBool(s);
                // Locked groups get empty link, enabled and byte arrays with no element count
                // read. The loops below that walk chestLinks[j] therefore skip them instead of
                // failing on null.
                if (!chapterUnlocked[j])
                {
                    chestLinks[j] = new short[0];
                    chestLinkEnabled[j] = new boolean[0];
                    byteTable[j] = new byte[0];
                    continue;
                }
                byte elementCount = DataReader.readByte(s);
                chestLinks[j] = new short[elementCount];
                chestLinkEnabled[j] = new boolean[elementCount];
                byteTable[j] = new byte[elementCount];
                for (int k = 0; k < elementCount; k++)
                {
                    chestLinks[j][k] = DataReader.readShort(s);
                    chestLinkEnabled[j][k] = DataReader.readBool(s);
                    byteTable[j][k] = DataReader.readByte(s);
                }

            }

            // A non-zero actionType means a copy is being re-entered. The code searches every
            // group for the link equal to groupLevel and remembers the group as listIndex and the
            // link position.
            if (actionType != 0)
            {
                Clock.setPage(69);
                int selectedIdx = selectedItem;
                boolean groupFound = false;
                for (int l1 = 0; l1 < chestTypes.length; l1++)
                {
                    for (int j2 = 0; j2 < chestLinks[l1].length; j2++)
                    {
                        if (groupLevel == chestLinks[l1][j2])
                        {
                            groupFound = true;
                            listIndex = l1;
                            selectedIdx = j2;
                            // The inner break only leaves the link loop, so groupFound is checked
                            // again to stop the outer loop on the first match.
                            break;
                        }
                    }
                    if(groupFound){
                        break;
                    }

                }

                if (groupFound)
                {
                    setStage((byte) 0);
                    // After action 4 or 5 with exit state 4 or 5, the selection moves on to the
                    // next link, unless it is already the last one. For example, a match at index
                    // 2 of 5 links selects index 3, while a match at index 4 stays at 4.
                    if ((actionType == 4 || actionType == 5) && (exitState == 5 || exitState == 4) && selectedIdx != chestLinks[listIndex].length - 1)
                    {
                        selectedIdx++;
                    }
                    pendingAction = 2;
                    // pendingAction ends as 1; the assignment of 2 just above is always
                    // overwritten.
                    pendingAction = 1;
                    selectedItem = selectedIdx;
                    openPanel((byte) 0);
                    initCopyButtons();
                    selectItem(selectedIdx);
                }
                else
                {
                    DrawUtil.showTip(TextTable.text(1184, "di_提示再次挑战", null));
                }
            }
            else
            {
                TeamList.setVisible(false);
                if (getSelectedIndex() == 3 || getSelectedIndex() == 4)
                {
                    boolean groupBreak = false;
                    int groupNum = 0;
                    // This picks the group just before the first locked one. If group 0 is locked,
                    // groupNum becomes -1, and chestLinkEnabled[-1] would then throw. When nothing
                    // is locked, the last group is used.
                    for (int i1 = 0; i1 < chapterUnlocked.length; i1++)
                    {
                        if (!chapterUnlocked[i1])
                        {
                            groupBreak = true;
                            groupNum = i1 - 1;
                            break;
                        }
                    }

                    if (groupBreak)
                    {
                        listIndex = groupNum;
                    }
                    else
                    {
                        listIndex = chapterUnlocked.length - 1;
                    }
                    int j1;
                    // This selects the link before the first disabled one, or the last link when
                    // none are disabled. The result can be -1 (first link disabled, or no links),
                    // so selectItem falls back to 0 when it is out of range.
                    if (DrawUtil.containsBool(false, chestLinkEnabled[listIndex]))
                    {
                        j1 = DrawUtil.indexOfBool(false, chestLinkEnabled[listIndex]) - 1;
                    }
                    else
                    {
                        j1 = chestLinkEnabled[listIndex].length - 1;
                    }
                    selectedItem = j1;
                    openPanel((byte) 0);
                    initCopyButtons();
                    selectItem(j1 >= 0 && j1 <= chestLinkEnabled[listIndex].length - 1 ? j1 : 0);
                    Clock.setPage(69);
                    stage = 0;
                    pendingAction = 1;
                }
                else
                {
                    if (getStateFlag() == 2)
                    {
                        // With state flag 2, the list is positioned on the link equal to
                        // copyGroupId. If nothing matches, listIndex and selectedItem keep their
                        // previous values.
                        chapterIds = loadCopyItems((short) copyGroupId);
                        boolean groupMatched = false;
                        for (int k1 = 0; k1 < chestTypes.length; k1++)
                        {
                            for (int k2 = 0; k2 < chestLinks[k1].length; k2++)
                            {
                                if (copyGroupId != chestLinks[k1][k2])
                                {
                                    continue;
                                }
                                groupMatched = true;
                                listIndex = k1;
                                selectedItem = k2;
                                break;
                            }
                            if(groupMatched){
                                break;
                            }

                        }
                        layoutList();
                        stage = 0;
                        pendingAction = 4;
                    }
                    else
                    {
                        changePhase((byte) 0);
                        Clock.setPage(69);
                    }
                }
            }
        }
        else
        {
            DrawUtil.showTip(TextTable.text(1185, "di_提示下载失败", null));
        }
    }

    /**
     * Each request is built in a buffer under its own key, turned into bytes, released, and then
     * queued with its opcode. The field order must match what the receiver reads.
     */
    public static void sendGroupsRequest(short actionId)
    {
        DataReader.beginRequest("reqFBGroups");
        DataReader.putShort("reqFBGroups", actionId);
        byte[] info = DataReader.toBytes("reqFBGroups");
        DataReader.release("reqFBGroups");
        PacketBuffer.addPacket((short) 0x1932, info);
    }

    public static void sendExitTeamRequest(short actionId, int flag)
    {
        DataReader.beginRequest("reqFBExitTeam");
        DataReader.putShort("reqFBExitTeam", actionId);
        DataReader.putInt("reqFBExitTeam", flag);
        byte[] info = DataReader.toBytes("reqFBExitTeam");
        DataReader.release("reqFBExitTeam");
        PacketBuffer.addPacket((short) 0x193a, info);
    }

    public static void sendStartRequest(short actionId, int flag, boolean state)
    {
        DataReader.beginRequest("reqFBStart");
        DataReader.putShort("reqFBStart", actionId);
        DataReader.putInt("reqFBStart", flag);
        DataReader.putBool("reqFBStart", state);
        byte[] info = DataReader.toBytes("reqFBStart");
        DataReader.release("reqFBStart");
        PacketBuffer.addPacket((short) 0x193b, info);
    }
}

package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.Clock;
import valneRen.data.ItemData;
import valneRen.data.ItemNames;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;

/**
 * Three-slot group panel. Slot 0 is the center button (leader), slot 1 the left button and slot 2
 * rectC; createMode also takes 3, which means focus is on the command menu under createComKey.
 */
public class GroupPanel {
    static byte stateK;
    static final byte FOOTER_HEIGHT = 5;
    static byte panelMode;
    static int bannerIndex;
    static int buttonHeight;
    static int selectedItem;
    static byte errorCode;
    static byte memberRole;
    static int rowHeight2;
    static int chapterIndex;
    static int entryIndex;
    public static byte actionType;
    static int createMode;
    static int focusIndex;
    static long lastActionTime;
    static long lastNetTime;
    static short[] leftButtonRect;
    static short[] centerButtonRect;
    static short[] rectC;
    static int columnGap;
    static int currentGroup;
    public static short[] chapterIds;
    public static int[][] chapterEntries;
    public static String[] copyRecords;
    public static byte[] byteRow;
    public static String[][] entryLists;
    public static byte[][] byteTableE;
    public static int[][][] intCube;
    public static int copyCount2;
    public static int copyGroupId;
    public static String groupTag;
    public static int[] memberCounts;
    static int[] colors;
    static boolean leaveRequested;
    static byte stage;
    static int lineHeight = Graphics.fontHeight();
    static int bottomPad = DrawUtil.scale(8);
    static int colorIndex = 0;
    static boolean active2 = true;
    static String groupBackImageKey = "copyergroupbakimage";
    static String unitListKey = "copyunitelist";
    static String createComKey = "creategroupcom";
    static String createGroupListKey = "creategrouplist";
    static boolean canRefresh = true;
    static boolean awaitingSync = false;
    static String itemGroupInfoKey = "itemlistgrounpinfo";

    /**
     * Handles one frame of input for the group panel. It returns -1 when the frame was handled or
     * a pointer press was consumed, and returns 0 early when the command state is 0 and memberRole
     * is neither 3 nor 5.
     */
    static int processGroupInput() {
        int i = 0;
        long l = Clock.currentTimeMillis();
        // Re-sends the enter request once lastNetTime is at least 20 seconds old. lastNetTime is
        // compared against seconds (millis / 1000), so it must be stored in seconds. awaitingSync
        // is cleared first so the request goes out once per wait.
        if (l / 1000L - lastNetTime >= 20L && awaitingSync && actionType != 0) {
            awaitingSync = false;
            sendEnterRequest();
        }
        if (PanelLayout.commandState() == 0) {
            // memberRole cannot be both 3 and 4 here, so under role 3 this branch always shows the
            // not-sent prompt with errorCode 2.
            if (memberRole == 3) {
                if (memberRole == 4) {
                    ArmyState.reset();
                    Clock.setPage(6);
                    if (PanelLayout.layoutMode() != 1) {
                        Graphics.freeImage(groupBackImageKey);
                    }
                } else {
                    errorCode = 2;
                    showMessage((byte) 2, TextTable.get(1167, "di_\u63d0\u793a\u672a\u6d3e\u53c2\u52a0", (String[][]) null));
                }
            } else {
                if (memberRole != 5) {
                    return i;
                }
                stage = 0;
                stateK = 4;
                layoutList();
            }
        }
        int state = DrawUtil.popupState();
        boolean isEnter = false;

        if (state == 0) {
            // Pointer hits are checked before keys, and each hit returns -1 at once. The left slot
            // (mode 1) is not selectable when memberRole is 3.
            if (memberRole != 3 && InputState.isPressedIn(1, leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3])) {
                createMode = 1;
                DrawUtil.markPressed(leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3]);
                return -1;
            }
            if (InputState.isPressedIn(1, centerButtonRect[0], centerButtonRect[1], centerButtonRect[2], centerButtonRect[3])) {
                createMode = 0;
                DrawUtil.markPressed(centerButtonRect[0], centerButtonRect[1], centerButtonRect[2], centerButtonRect[3]);
                return -1;
            }
            if (InputState.isPressedIn(1, rectC[0], rectC[1], rectC[2], rectC[3])) {
                createMode = 2;
                DrawUtil.markPressed(rectC[0], rectC[1], rectC[2], rectC[3]);
                return -1;
            }


            // These two keys jump focus into the command menu. 262144 selects its last entry and
            // 131072 its first.
            if (InputState.isKeyPressed(262144)) {
                createMode = 3;
                DrawUtil.clearPressed();
                MenuGroup.setIndex(createComKey, MenuGroup.count(createComKey) - 1);
                InputState.clearKeys();
                return -1;
            }

            else if (InputState.isKeyPressed(131072)) {
                createMode = 3;
                DrawUtil.clearPressed();
                MenuGroup.setIndex(createComKey, 0);
                InputState.clearKeys();
                return -1;
            }
            else if (createMode != 1 && createMode <= 2 && InputState.isKeyPressed(4)) {
                if (createMode == 0) {
                    ++createMode;
                } else if (createMode == 2) {
                    createMode -= 2;
                } else {
                    --createMode;
                }

                InputState.clearKeys();
            }
            else if (createMode < 2 && InputState.isKeyPressed(8)) {
                if (createMode == 0) {
                    createMode = 2;
                } else if (createMode == 1) {
                    createMode = 0;
                }

                InputState.clearKeys();
            }
            else if (createMode != 3 && InputState.isKeyPressed(2)) {
                setSelectedIndex(createMode);
                createMode = 3;
                InputState.clearKeys();
            }
            else if (createMode != 3 && InputState.isKeyPressed(65536)) {
                isEnter = true;
                InputState.clearKeys();
            }
            else if (createMode == 3 && focusIndex == 0 && InputState.isKeyPressed(1)) {
                createMode = getScrollOffset();
                InputState.clearKeys();
            }

            // The menu is updated in mode 3 only when it has focus. A key ending in "2" is treated
            // as a confirm, the same as the enter key, and one ending in "1" moves focus to the
            // menu.
            String key = MenuGroup.update(createComKey, createMode == 3 ? 3 : 2);
            focusIndex = MenuGroup.getIndex(createComKey);
            if (key.endsWith("2")) {
                state = 2;
            } else if (key.endsWith("1")) {
                createMode = 3;
            }
        }

        // A null copyRecords means the member list is still being fetched, so a loading indicator
        // is shown each frame until it arrives.
        if(copyRecords == null){
            DrawUtil.showLoading();
        }
        String key2;
        if (state == 2 || isEnter) {
            if (createMode == 0 || createMode == 1 || createMode == 2) {
                if (copyRecords != null) {
                    int qty = entryLists == null ? -1 : entryLists.length;
                    // Opens a slot only when it indexes an existing entry list. With entryLists
                    // null, qty is -1 and nothing opens.
                    if (createMode < qty) {
                        currentGroup = createMode;
                        errorCode = 4;
                        openGroup();
                    }
                }
            } else if (createMode == 3) {
                key2 = "creategroup_exp";
                String key3 = "creategroup_jiesan";
                String key4 = "creategroup_refresh";
                String key5 = "creategroup_open";
                String key6 = "creategroup_return";
                String key7 = "creategroup_quit";
                String key8 = "creategroup_join";
                // The order of these keys matters, because the branches below compare by index: 0
                // exp, 1 jiesan, 2 refresh, 3 open, 4 return, 5 quit, 6 join.
                final String[] keys = new String[] { key2, key3, key4, key5, key6, key7, key8 };
                long now;
                // The return entry repeats the exit logic at the top of this method and has the
                // same dead role-4 check.
                if (MenuGroup.getKey(createComKey, focusIndex).equals(keys[4])) {
                    if (memberRole == 3) {
                        if (memberRole == 4) {
                            ArmyState.reset();
                            Clock.setPage(6);
                            if (PanelLayout.layoutMode() != 1) {
                                Graphics.freeImage(groupBackImageKey);
                            }
                        } else {
                            errorCode = 2;
                            showMessage((byte) 2, TextTable.get(1167, "di_\u63d0\u793a\u672a\u6d3e\u53c2\u52a0", (String[][]) null));
                        }
                    } else {
                        if (memberRole != 5) {
                            return i;
                        }
                        stage = 0;
                        stateK = 4;
                        layoutList();
                    }
                } else if (MenuGroup.getKey(createComKey, focusIndex).equals(keys[2])) {

                    now = Clock.currentTimeMillis();
                    // Refresh is throttled to once per 1000 ms. A faster request shows a tip, and
                    // canRefresh stays false until the interval has passed.
                    if (now - lastActionTime >= 1000L) {
                        canRefresh = true;
                    }

                    if (canRefresh) {
                        canRefresh = false;
                        lastActionTime = Clock.currentTimeMillis();
                        // Clearing copyRecords switches the panel back to its loading state until
                        // the new data arrives. In role 5 the detail request is keyed by the
                        // current chapter and entry indexes, so both must be in range.
                        copyRecords = null;
                        if (memberRole == 5) {
                            sendTeamDetail(chapterIds[chapterIndex], chapterEntries[chapterIndex][entryIndex], false);
                        } else {
                            ItemList.clearItems(createGroupListKey);
                            sendEnterRequest();
                            setMode((byte) 3);
                        }
                    } else {
                        DrawUtil.showTip(TextTable.get(1844, "di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb", (String[][]) null));
                    }
                } else if (MenuGroup.getKey(createComKey, focusIndex).equals(keys[0])) {
                    // The exp and join entries send the same request 14 for this copy group,
                    // labelled with the copy name in corner brackets.
                    GameState.entry = ScriptPageCache.get(0);
                    errorCode = 3;
                    setRefreshing(false);
                    Army.sendRequest(null, 14,
                            packKey((short) copyGroupId, 0, 0, copyCount2),
                            TextTable.get(947, "di_\u526f\u672c", (String[][]) null) + "\u300a"
                                    + ItemData.name((short) copyGroupId) + "\u300b");
                } else if (MenuGroup.getKey(createComKey, focusIndex).equals(keys[1])) {
                    showMessage((byte) 2, TextTable.get(1168, "di_\u63d0\u793a\u89e3\u6563\u961f\u4f0d", (String[][]) null));
                    errorCode = 2;
                    // Selects entry 1 of the shared command list, so confirming the disband prompt
                    // needs an explicit move.
                    MenuGroup.setIndex(DrawUtil.cmdListId, 1);
                } else if (MenuGroup.getKey(createComKey, focusIndex).equals(keys[3])) {
                    sendStartRequest((short) copyGroupId, copyCount2, false);
                    DrawUtil.showNetTip(TextTable.get(1169, "di_\u8054\u7f51\u5f00\u542f\u526f\u672c", (String[][]) null));
                } else if (MenuGroup.getKey(createComKey, focusIndex).equals(keys[5])) {
                    // leaveRequested marks the pending confirmation as a quit rather than a
                    // disband, since both use errorCode 2.
                    leaveRequested = true;
                    errorCode = 2;
                    showMessage((byte) 2, TextTable.get(1170, "di_\u63d0\u793a\u9000\u51fa\u961f\u4f0d", (String[][]) null));
                } else if (MenuGroup.getKey(createComKey, focusIndex).equals(keys[6])) {
                    GameState.entry = ScriptPageCache.get(0);
                    errorCode = 3;
                    setRefreshing(false);
                    Army.sendRequest(null, 14,
                            packKey((short) copyGroupId, 0, 0, copyCount2),
                            TextTable.get(947, "di_\u526f\u672c", (String[][]) null) + "\u300a"
                                    + ItemData.name((short) copyGroupId) + "\u300b");
                }
            }
        }

        return -1;
    }
    /**
     * Draws the panel: a title row with the copy name and member range, three slot headers, slot
     * boxes with a focus frame, the command menu, a status line, and each member's units.
     */
    static
void drawGroupPanel() {

        final String[] keys = new String[] {
                TextTable.get(1589, "di_\u56fd", (String[][]) null)/*\u56fd*/,
                TextTable.get(1171, "di_\u519b", (String[][]) null)/*\u519b*/,
                TextTable.get(1172, "di_\u5e08", (String[][]) null)/*\u5e08*/,
                TextTable.get(1173, "di_\u4e49", (String[][]) null)/*\u4e49*/,
                ""};
        final String[] vals = new String[] {
                TextTable.get(2093, "di_\u56fd\u5bb6", (String[][]) null)/*\u56fd\u5bb6*/,
                TextTable.get(146, "di_\u519b\u56e2", (String[][]) null)/*\u519b\u56e2*/,
                TextTable.get(2161, "di_\u5e08\u95e8", (String[][]) null)/*\u5e08\u95e8*/,
                TextTable.get(149, "di_\u7ed3\u62dc", (String[][]) null)/*\u7ed3\u62dc*/,
                ""
        };

        int ch;
        // Finds groupTag's index in keys. The loop leaves ch equal to keys.length when there is no
        // match; an empty tag matches the trailing "" entry.
        for (ch = 0; ch < keys.length && !keys[ch].equals(groupTag);++ch) {

        }

        if(panelMode!=2){
            PanelLayout.setTitle((short) 312);
        } else {
            PanelLayout.setTitle(TextTable.get(1174, "di_\u6807\u9898\u961f\u53cb\u8be6\u60c5", (String[][]) null));
        }
        int innerY = PanelLayout.bounds[4] + 10;
        int innerW = PanelLayout.bounds[2] - 10;
        int dataY   = innerY + rowHeight2;
        DrawUtil.drawBox(5, PanelLayout.bounds[0] + 5, PanelLayout.bounds[4] + 5, innerW, rowHeight2);



        String person = TextTable.get(2286, "di_\u4eba", (String[][]) null);

        // An empty groupTag gives "min--max<person>". Otherwise the range is wrapped with the tag
        // in parentheses.
        String tipText = ItemData.name((short) copyGroupId) + "   " +
                (groupTag.equals("")?
                        ((int) ItemData.memberRange((short) copyGroupId)[0] + "--" +
                                (int) ItemData.memberRange((short) copyGroupId)[1] + person):
                        "(" + groupTag + "   " +
                                (int) ItemData.memberRange((short) copyGroupId)[0] + "--" +
                                (int) ItemData.memberRange((short) copyGroupId)[1] +
                                person + ")")
                ;
        // 标题
        DrawUtil.drawString(tipText, PanelLayout.bounds[0] + (PanelLayout.bounds[2] - Graphics.stringWidth(tipText)) / 2,
                PanelLayout.bounds[4] + 5 + (rowHeight2 - Graphics.fontHeight()) / 2,
                0, 0x7EF8C3);


        DrawUtil.drawBox(5, leftButtonRect[0], dataY, leftButtonRect[2], rowHeight2);
        DrawUtil.drawBox(5, centerButtonRect[0], dataY, centerButtonRect[2], rowHeight2);
        DrawUtil.drawBox(5, rectC[0], dataY, rectC[2], rowHeight2);

        final String[] headers = new String[] { TextTable.get(1180, "di_\u961f\u957f", (String[][]) null)/*\u961f\u957f*/, TextTable.get(1181, "di_\u961f\u5458", (String[][]) null)/*\u961f\u5458*/ };
        int hy = (rowHeight2 - Graphics.fontHeight()) / 2 + dataY;
        // Left and right slots are labelled member and the center slot leader, matching the swap
        // below. The right label is centred using the width of headers[0].
        DrawUtil.drawString(headers[1], leftButtonRect[0] + (leftButtonRect[2] - Graphics.stringWidth(headers[1])) / 2, hy, 0, colors[colorIndex]);
        DrawUtil.drawString(headers[0], centerButtonRect[0] + (centerButtonRect[2] - Graphics.stringWidth(headers[0])) / 2, hy, 0, colors[colorIndex]);
        DrawUtil.drawString(headers[1], rectC[0] + (rectC[2] - Graphics.stringWidth(headers[0])) / 2, hy, 0, colors[colorIndex]);

        DrawUtil.drawBox(5, leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3]);
        DrawUtil.drawBox(5, centerButtonRect[0], centerButtonRect[1], centerButtonRect[2], centerButtonRect[3]);
        DrawUtil.drawBox(5, rectC[0], rectC[1], rectC[2], rectC[3]);

        // 画选中边框
        if(createMode == 1){
            // The focus frame extends 3 px on every side, so width and height each grow by 6.
            DrawUtil.drawBox(3, leftButtonRect[0] - 3, leftButtonRect[1] - 3, leftButtonRect[2] + 3 * 2, leftButtonRect[3] + 3 * 2);
        } else if(createMode == 0) {
            DrawUtil.drawBox(3, centerButtonRect[0] - 3, centerButtonRect[1] - 3, centerButtonRect[2] + 3 * 2, centerButtonRect[3] + 3 * 2);
        } else if(createMode == 2){
            DrawUtil.drawBox(3, rectC[0] - 3, rectC[1] - 3, rectC[2] + 3 * 2, rectC[3] + 3 * 2);
        }


        final String[] roles = new String[] {
                TextTable.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null),
                TextTable.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null),
                TextTable.get(1176, "di_\u5f00\u542f\u526f\u672c", (String[][]) null), TextTable.get(1177, "di_\u52a0\u5165\u961f\u4f0d", (String[][]) null),
                TextTable.get(1178, "di_\u7b49\u5f85\u961f\u957f", (String[][]) null),
                TextTable.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null)
        };
        MenuGroup.draw(createComKey, createMode == 3, false);
        DrawUtil.drawBox(5, PanelLayout.bounds[0] + 5, centerButtonRect[1] + centerButtonRect[3] + 5, innerW, rowHeight2);
        // roles is indexed directly by memberRole, so memberRole must be within 0..5.
        DrawUtil.drawString(roles[memberRole], centerButtonRect[0] + (centerButtonRect[2] - Graphics.stringWidth(roles[memberRole])) / 2, centerButtonRect[1] + centerButtonRect[3] + 5 + (rowHeight2 - Graphics.fontHeight()) / 2,  0, 0xCCCCCC);


        final String zhunbei = "(" + TextTable.get(1179, "di_\u51c6\u5907\u4e2d", (String[][]) null) + ")";/*\u51c6\u5907\u4e2d*/
        if (copyRecords == null) {
            // 页面刷新中
            DrawUtil.drawString(TextTable.get(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", (String[][]) null), centerButtonRect[0] + (centerButtonRect[2] - Graphics.stringWidth(zhunbei)) / 2,
                    centerButtonRect[1] + (centerButtonRect[3] - lineHeight) / 2, 0, colors[colorIndex]);
        } else {


            for (int i = 0; i < copyRecords.length; ++i) {

                // Server record 0 is drawn in the middle column and record 1 in the left column,
                // so the leader lands in the center box. For example i=0 gives tmp=1 and i=1 gives
                // tmp=0, while i=2 stays at 2.
                int tmp = i;
                if (i == 0) {
                    tmp = 1;
                } else if (i == 1) {
                    tmp = 0;
                }

                // Labels wider than the slot are cut to their first 3 characters plus "...". The
                // label must therefore be at least 3 characters long, or substring throws.
                if (Graphics.stringWidth(copyRecords[i] + "(" + byteRow[i] + TextTable.get(1586, "di_\u7ea7", (String[][]) null) + ")") > leftButtonRect[2]) {
                    String introduce = copyRecords[i] + "(" + byteRow[i] + TextTable.get(1586, "di_\u7ea7", (String[][]) null) + ")";
                    introduce = introduce.substring(0, 3) + "...";
                    if (leftButtonRect[2] < Graphics.stringWidth(introduce)) {
                        int roll = leftButtonRect[0] + 5 + (leftButtonRect[2] + 1) * tmp;
                        String key = "copyerPopular" + i;
                        RollField.draw(key, introduce, roll, leftButtonRect[1] + 2,
                                leftButtonRect[2] - 5, Graphics.stringWidth(introduce) > leftButtonRect[2] - 5, 0xCCCCCC);
                    } else {
                        DrawUtil.drawString(introduce, leftButtonRect[0] + (leftButtonRect[2] - Graphics.stringWidth(introduce)) / 2 + (leftButtonRect[2] + 1) * tmp, leftButtonRect[1] + 2, 0, 0xCCCCCC);
                    }

                } else {
                    DrawUtil.drawString(copyRecords[i] + "(" + (int) byteRow[i] + TextTable.get(1586, "di_\u7ea7", (String[][]) null) + ")",
                            leftButtonRect[0] + (leftButtonRect[2] - Graphics.stringWidth(copyRecords[i] + "(" + (int) byteRow[i] + TextTable.get(1586, "di_\u7ea7", (String[][]) null) + ")")) / 2 + (leftButtonRect[2] + 1) * tmp,
                            leftButtonRect[1] + 5, 0, 0xCCCCCC);
                }

                // A member with no units shows the preparing text, except in role 2. Columns use
                // leftButtonRect[2] + columnGap here but leftButtonRect[2] + 1 for names, so the
                // two line up only when columnGap is 1.
                if (memberRole != 2 && memberCounts[i] == 0) {
                    // 没有部队时显示准备中
                    int col = 0;
                    if (i == 0) {
                        col = i + 1;
                    } else if (i == 1) {
                        col = i - 1;
                    } else if (i == 2) {
                        col = i;
                    }
                    int textX = leftButtonRect[0] + (leftButtonRect[2] - Graphics.stringWidth(zhunbei)) / 2;
                    DrawUtil.drawString(zhunbei, col * (leftButtonRect[2] + columnGap) + textX,
                            leftButtonRect[1] + (leftButtonRect[3] - lineHeight) / 2, 0, colors[colorIndex]);
                } else {
                    int st = 0;
                    // Unit icons come from byteTableE and counts from intCube at depth 0. Both
                    // must hold at least memberCounts[i] rows for this record.
                    int[] bt = new int[memberCounts[i]];
                    int[] sl = new int[memberCounts[i]];
                    for (int b = 0; b < memberCounts[i]; ++b) {
                        sl[b] = byteTableE[i][b];
                        bt[b] = intCube[i][b][st];
                    }
                    // Icon size is taken from the first unit's image and used for every row. maxSl
                    // widens the count column so numbers line up.
                    short s = DrawUtil.loadImage(ItemNames.iconName((sl == null || sl.length <= 0) ? 0 : sl[0]), 1);
                        int imageHeight = ImageDrawer.frameHeight(s, 0);
                        int imageWidth = ImageDrawer.frameWidth(s, 0);
                        int maxSl;
                        maxSl = 0;
                        for (int s1 = 0; s1 < bt.length; ++s1) {

                            if (maxSl < bt[s1]) {
                                maxSl = bt[s1];
                            }
                        }
                    // On small screens the units are clipped to the slot boxes below the header
                    // line, and a row is selected in the item list for each unit.
                    if (isSmallScreen()) {
                        // 限定绘制区域后逐行绘制
                        Graphics.setClip(leftButtonRect[0], leftButtonRect[1] + lineHeight, leftButtonRect[2] * 3, leftButtonRect[3] - lineHeight - 2);
                        for (int j = 0; j < memberCounts[i]; ++j) {
                            ItemList.selectRow(itemGroupInfoKey, j);
                            if(i == 0){
                                // 第一个有人
                                ImageDrawer.drawFrame(DrawUtil.loadImage(ItemNames.iconName(sl[j]), 1),
                                        leftButtonRect[0] + (i + 1) * (leftButtonRect[2] + 1) + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0);
                                DrawUtil.drawString(bt[j] + "", leftButtonRect[0] + (i + 1) * (leftButtonRect[2] + 1) + imageWidth + 3 + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0, 0x32C859);
                            } else if(i == 1){
                                // 第二个有人
                                ImageDrawer.drawFrame(DrawUtil.loadImage(ItemNames.iconName(sl[j]), 1),
                                        leftButtonRect[0] + (i - 1) * (leftButtonRect[2] + 1) + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0);
                                DrawUtil.drawString(bt[j] + "", leftButtonRect[0] + (i - 1) * (leftButtonRect[2] + 1) + imageWidth + 3 + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0, 0x32C859);
                            } else if(i == 2){
                                // 第三个有人
                                ImageDrawer.drawFrame(DrawUtil.loadImage(ItemNames.iconName(sl[j]), 1),
                                        leftButtonRect[0] + (leftButtonRect[2] + 1) * i + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0);
                                DrawUtil.drawString(bt[j] + "", leftButtonRect[0] + (leftButtonRect[2] + 1) * i + imageWidth + 3 + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0, 0x32C859);
                            }

                        }
                    } else {
                        for (int j = 0; j < memberCounts[i]; ++j) {
                            if(i == 0){
                                // 第一个有人
                                ImageDrawer.drawFrame(DrawUtil.loadImage(ItemNames.iconName(sl[j]), 1),
                                        leftButtonRect[0] + (i + 1) * (leftButtonRect[2] + 1) + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0);
                                DrawUtil.drawString(bt[j] + "", leftButtonRect[0] + (i + 1) * (leftButtonRect[2] + 1) + imageWidth + 3 + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0, 0x32C859);
                            } else if(i == 1){
                                // 第二个有人
                                ImageDrawer.drawFrame(DrawUtil.loadImage(ItemNames.iconName(sl[j]), 1),
                                        leftButtonRect[0] + (i - 1) * (leftButtonRect[2] + 1) + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0);
                                DrawUtil.drawString(bt[j] + "", leftButtonRect[0] + (i - 1) * (leftButtonRect[2] + 1) + imageWidth + 3 + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0, 0x32C859);
                            } else if(i == 2){
                                // 第三个有人
                                ImageDrawer.drawFrame(DrawUtil.loadImage(ItemNames.iconName(sl[j]), 1),
                                        leftButtonRect[0] + (leftButtonRect[2] + 1) * i + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0);
                                DrawUtil.drawString(bt[j] + "", leftButtonRect[0] + (leftButtonRect[2] + 1) * i + imageWidth + 3 + (leftButtonRect[2] - imageWidth - Graphics.stringWidth(maxSl + "")) / 2,
                                        leftButtonRect[1] + lineHeight + 4 + j * imageHeight + j * 3, 0, 0x32C859);
                            }

                        }
                    }

                    if(i == 0){
                        int col = i + 1;
                    } else if(i == 1){
                        int col = i - 1;
                    }

                    // After the last record, the columns that have no record show the vacant text.
                    // With one record the left and right columns are vacant; with two, only the
                    // right one is.
                    if (i == copyRecords.length - 1) {
                        // This works only with at most 3 records. More records would give a
                        // negative count, and no vacant text would be drawn.
                        int empty = 3 - copyRecords.length;
                        final String font = "(" + TextTable.get(1182, "di_\u7a7a\u7f3a", (String[][]) null) + ")";
                        // 补行（2个）第一行和第三行空缺
                        if (empty == 2) {

                            DrawUtil.drawString(font, leftButtonRect[0] + (leftButtonRect[2] - Graphics.stringWidth(font)) / 2 + (leftButtonRect[2] + columnGap) * 0,
                                    leftButtonRect[1] + (leftButtonRect[3] - lineHeight) / 2, 0,  colors[colorIndex]);
                            DrawUtil.drawString(font, leftButtonRect[0] + (leftButtonRect[2] - Graphics.stringWidth(font)) / 2 + (leftButtonRect[2] + columnGap) * 2,
                                    leftButtonRect[1] + (leftButtonRect[3] - lineHeight) / 2, 0,  colors[colorIndex]);
                        } else if (empty == 1) {
                            // 空缺（1个）第三行空
                            DrawUtil.drawString(font, leftButtonRect[0] + (leftButtonRect[2] - Graphics.stringWidth(font)) / 2 + (leftButtonRect[2] + columnGap) * 2,
                                    leftButtonRect[1] + (leftButtonRect[3] - lineHeight) / 2, 0,  colors[colorIndex]);
                        }
                    }
                }
            }
        }

    }



}

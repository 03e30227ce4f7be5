package valneRen.gameHD;

import scriptAPI.core.Graphics;
import valneRen.Clock;
import valneRen.data.TextTable;
import valneRen.game.GameDialogs;
import valneRen.game.ItemStore;
import valneRen.game.Painter;
import valneRen.game.TopListScreen;
import valneRen.game.comUI.RollField;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.ScrollList;
import valneRen.gameHD.comUI.SpriteCache;

// Role state list (building, drawing and input handling) and the achievement detail handler.
public class RoleManager {
    public static String[][] ACHIEVEMENT_ARMCONT;
    public static String[][] ACHIEVEMENT_AWORD;
    public static String[][] ACHIEVEMENT_CONT;
    public static long[][] ACHIEVEMENT_ID;
    public static byte[][] ACHIEVEMENT_STATUS;
    public static String[][] ACHIEVEMENT_TITLE;
    static int roleCounter;
    static short[] panelRect;
    static short[] tabRect;
    public static int ItemStateLength;
    static boolean listLoaded;
    static final String TRENDS_CMD_LIST = "CmdList_Trends";
    public static String[] NICKNAME_CONT;
    public static String[] NICKNAME_DRENATION;
    public static String[] NICKNAME_TILE;
    static byte subState;
    static int pageItemIndex;
    static String[] stateCmdNames;
    static int[] stateCmdRows;
    static boolean stateRequesting;
    static int stateRowHeight;
    static int activeStateCount;
    static int detailMode;
    static int achieveType;
    static byte achieveSubState;
    static int pageSize;
    static int achieveIndex;
    static int nicknameIndex;
    static String[] sepStateDescs;
    static String[] sepStateNames;
    static final byte CANCEL_SUB_STATE = 4;
    public static String[] effectDecs;
    public static short[] effectIds;
    public static boolean[] isSepOpen;
    public static byte[] itemActType;
    public static int itemlistRolestate;
    static short[] listRect;
    static int titleHeight;
    public static byte stateChargeType;
    public static long[] stateIds;
    static int baseWidth = 480;
    static boolean pageInited = false;
    static byte achievePage = 1;
    static String stateCmdGroup = "rolestatecomm";
    static String achieveReturnCmd = "achirecivereturn";
    static String achieveReceiveCmd = "AchireceiveCom";

    // Rebuilds the buttons beside each row of the role state list.
    static void buildStateCommands() {
        CommandGroupTable.clearGroup(RoleManager.stateCmdGroup, true);
        CommandGroupTable.addGroup(RoleManager.stateCmdGroup);
        short[] rect = {(short) (listRect[0] + 10), (short) (listRect[1] + titleHeight + 15),
                (short) (listRect[2] - 40 - 10 - TipPanel.getIconWidth(2)),
                (short) (listRect[3] - 30 - titleHeight)};
        // With stateIds still null, nothing is rebuilt and the previous names and rows arrays stay
        // in place.
        if (stateIds != null) {
            activeStateCount = 0;
            // Total rows are the effect rows plus one for each open entry in isSepOpen. For
            // example, with 3 state ids and 2 open entries, count is 5: rows 0 and 1 get a
            // "drenation" button, and rows 2 to 4 are effects 0 to 2.
            int count = stateIds.length;
            if (isSepOpen != null) {
                for (int i = 0; i < isSepOpen.length; i++) {
                    if (isSepOpen[i]) {
                        count++;
                    }
                }
            } else {
                count = stateIds.length;
            }
            // Both arrays hold at most 21 buttons; an active effect adds two, so more than 21
            // buttons in total throws ArrayIndexOutOfBoundsException. Entry k of each array must
            // match the k-th button added to the group, because the hit index from hitTest is used
            // to look up the row and button name.
            String[] names = new String[21];
            int[] rows = new int[21];
            int cmdCount = 0;
            for (int row = 0; row < count; row++) {
                int fontHeight = Graphics.getFontHeight();
                // Rows before count - stateIds.length are the separate entries. Every later row
                // maps to an effect by subtracting that offset.
                if (row < count - stateIds.length) {
                    SpriteCache.addWithOffsets("rolestatelal" + row + "drenation", 2, 3316, 3316);
                    String group = RoleManager.stateCmdGroup;
                    String name = "rolestatelal" + row + "drenation";
                    int x = rect[0] + rect[2] + 5;
                    int itemY = ScrollList.getItemY("roleStatusList", row);
                    CommandGroupTable.addItem(group, name, x, (fontHeight + 10 - TipPanel.getIconHeight(2)) / 2 + itemY);
                    names[cmdCount] = "rolestatelal" + row + "drenation";
                    rows[cmdCount] = row;
                    cmdCount++;
                } else {
                    int effectIndex = row - (count - stateIds.length);
                    // An effect with time left gets two buttons, the "kaiqi1" one a further icon
                    // width plus 5 to the left of the "kaiqi2" one. An effect with no time left
                    // gets only a "weidakai" button.
                    if (getEffectRemainTime(effectIds[effectIndex]) > 0L) {
                        int rowHeight = fontHeight + 10;
                        activeStateCount++;
                        SpriteCache.addWithOffsets("rolestatelal" + row + "kaiqi1", 2, 2959, 2959);
                        // "kaiqi1" must be added before "kaiqi2" so that both hit indexes line up
                        // with the order in which names and rows are filled.
                        CommandGroupTable.addItem(RoleManager.stateCmdGroup, "rolestatelal" + row + "kaiqi1",
                                rect[0] + rect[2] + 5 - TipPanel.getIconWidth(2) - 5,
                                rect[1] + ScrollList.getItemY("roleStatusList", row)
                                        + (rowHeight - TipPanel.getIconHeight(2)) / 2);
                        names[cmdCount] = "rolestatelal" + row + "kaiqi1";
                        rows[cmdCount] = row;
                        cmdCount++;
                        SpriteCache.addWithOffsets("rolestatelal" + row + "kaiqi2", 2, 2937, 2937);
                        String group = RoleManager.stateCmdGroup;
                        String name = "rolestatelal" + row + "kaiqi2";
                        int x = rect[0] + rect[2] + 5;
                        int itemY = rect[1] + ScrollList.getItemY("roleStatusList", row);
                        CommandGroupTable.addItem(group, name, x, (rowHeight - TipPanel.getIconHeight(2)) / 2 + itemY);
                        names[cmdCount] = "rolestatelal" + row + "kaiqi2";
                        rows[cmdCount] = row;
                        cmdCount++;
                    } else {
                        SpriteCache.addWithOffsets("rolestatelal" + row + "weidakai", 2, 2957, 2957);
                        String group = RoleManager.stateCmdGroup;
                        String name = "rolestatelal" + row + "weidakai";
                        int x = rect[0] + rect[2] + 5;
                        int itemY = rect[1] + ScrollList.getItemY("roleStatusList", row);
                        CommandGroupTable.addItem(group, name, x, (fontHeight + 10 - TipPanel.getIconHeight(2)) / 2 + itemY);
                        names[cmdCount] = "rolestatelal" + row + "weidakai";
                        rows[cmdCount] = row;
                        cmdCount++;
                    }
                }
            }
            // Swapped in only after the loop, so handleStateList never sees names from one build
            // mixed with rows from another.
            stateCmdNames = names;
            stateCmdRows = rows;
        }
    }

    /**
     * Always returns -1. All results are passed on through subState, the page change or the
     * dialogs that get opened.
     */
    static int handleStateList() {
        int baseHit = CommandGroupTable.hitTest("Role_Base_Cmd");
        // Hit 0 of the base group goes back a page and hit 1 opens the top-list page. Only when
        // neither is hit are the row buttons tested.
        if (baseHit == 0) {
            Clock.backPage();
        } else if (baseHit == 1) {
            Clock.setPage(34);
            TopListScreen.init();
        } else {
            int stateHit = CommandGroupTable.hitTest(stateCmdGroup);
            if (stateHit >= 0) {
                // stateCmdRows is indexed by the hit, so it must come from the same build as the
                // current group.
                itemlistRolestate = stateCmdRows[stateHit];
                ScrollList.setSelected("roleStatusList", itemlistRolestate);
                if (stateCmdNames != null && stateHit < stateCmdNames.length) {
                    // The suffix of the button name says which action the button stands for; the
                    // row number alone doesn't tell.
                    if (stateCmdNames[stateHit].endsWith("drenation")) {
                        GameDialogs.iconVisible = true;
                        // The dialog icon is chosen by matching the entry name against three table
                        // texts. Any other name falls back to the last id.
                        int iconId = sepStateNames[itemlistRolestate]
                                .equals(TextTable.getText(1807, "di_\u6807\u9898\u5e08\u5f92\u52a0\u6210", (String[][]) null)) ? 231
                                : sepStateNames[itemlistRolestate]
                                .equals(TextTable.getText(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null)) ? 8911
                                : sepStateNames[itemlistRolestate]
                                .equals(TextTable.getText(1816, "di_\u6807\u9898\u738b\u8005\u4e4b\u5e08", (String[][]) null)) ? 281
                                : 8313;
                        subState = 5;
                        GameDialogs.showIconDialog(sepStateDescs[itemlistRolestate], (short) iconId, null, 0);
                    } else if (stateCmdNames[stateHit].endsWith("weidakai")) {
                        // The "weidakai" and "kaiqi1" buttons take the same path. Both start a buy
                        // of the row's item and move to subState 3, but only on effect rows, at or
                        // after sepStateNames.length.
                        if (itemlistRolestate >= sepStateNames.length) {
                            stateChargeType = 0;
                            ItemStore.buyItem(itemActType[itemlistRolestate - sepStateNames.length], 4418);
                            subState = 3;
                        }
                    } else if (stateCmdNames[stateHit].endsWith("kaiqi1")) {
                        if (itemlistRolestate >= sepStateNames.length) {
                            stateChargeType = 0;
                            ItemStore.buyItem(itemActType[itemlistRolestate - sepStateNames.length], 4418);
                            subState = 3;
                        }
                    } else if (stateCmdNames[stateHit].endsWith("kaiqi2") && itemlistRolestate - sepStateNames.length >= 0) {
                        subState = 4;
                        TipPanel.showConfirm(TextTable.getText(1826, "re_\u63d0\u793a\u53d6\u6d88\u72b6\u6001",
                                new String[][]{{"\u65f6\u95f4",
                                TipPanel.formatTime(getEffectRemainTime(effectIds[itemlistRolestate - sepStateNames.length]) / 1000L)},
                                {"\u72b6\u6001\u540d", effectDecs[itemlistRolestate - sepStateNames.length]}}), 0);
                        // The confirm can't be dismissed without an answer, so subState 4 is
                        // always resolved through its buttons.
                        TipPanel.setConfirmCancelable(false);
                    }
                }
            }
            // Keep the row buttons in step with the list scroll; rows out of view are moved off screen.
            if (ScrollList.getRow("roleStatusList") != null) {
                // Element 4 of the list row is the scroll offset, which is subtracted from each
                // item's Y below.
                short scrollOffset = ScrollList.getRow("roleStatusList")[4];
                short[] rect = {(short) (listRect[0] + 10), (short) (listRect[1] + titleHeight + 15),
                        (short) (listRect[2] - 40 - 10 - TipPanel.getIconWidth(2)),
                        (short) (listRect[3] - 30 - titleHeight)};
                if (stateIds != null) {
                    activeStateCount = 0;
                    // The row count and the split between entries and effects are worked out the
                    // same way as in buildStateCommands. The two must agree, or button names won't
                    // be found.
                    int count = stateIds.length;
                    if (isSepOpen != null) {
                        for (int i = 0; i < isSepOpen.length; i++) {
                            if (isSepOpen[i]) {
                                count++;
                            }
                        }
                    } else {
                        count = stateIds.length;
                    }
                    for (int row = 0; row < count; row++) {
                        int fontHeight = Graphics.getFontHeight();
                        // With the large font, the line height is raised to the icon height plus
                        // 10 so the buttons stay centred in the taller rows drawn by
                        // drawStateList.
                        if (GameDialogs.isLargeFont() && fontHeight <= TipPanel.getIconHeight(8) + 10) {
                            fontHeight = TipPanel.getIconHeight(8) + 10;
                        }
                        if (row < count - stateIds.length) {
                            int itemY = rect[1] - scrollOffset + ScrollList.getItemY("roleStatusList", row);
                            int buttonY = (fontHeight + 10 - TipPanel.getIconHeight(2)) / 2 + itemY;
                            // A button is kept on screen only when it lies between one icon height
                            // above the list top and the list bottom. Any other button is parked
                            // at Y -100, where it can't be hit.
                            if (buttonY < rect[1] - TipPanel.getIconHeight(2) || buttonY > rect[1] + rect[3]) {
                                buttonY = -100;
                            }
                            CommandGroupTable.setItemPosition(stateCmdGroup, "rolestatelal" + row + "drenation",
                                    rect[0] + rect[2] + 5, buttonY);
                        } else {
                            int effectIndex = row - (count - stateIds.length);
                            if (getEffectRemainTime(effectIds[effectIndex]) > 0L) {
                                int rowHeight = 10 + fontHeight;
                                activeStateCount++;
                                int firstY = rect[1] - scrollOffset + ScrollList.getItemY("roleStatusList", row)
                                        + (rowHeight - TipPanel.getIconHeight(2)) / 2;
                                if (firstY < rect[1] - TipPanel.getIconHeight(2) || firstY > rect[1] + rect[3]) {
                                    firstY = -100;
                                }
                                CommandGroupTable.setItemPosition(stateCmdGroup, "rolestatelal" + row + "kaiqi1",
                                        rect[0] + rect[2] + 5 - TipPanel.getIconWidth(2) - 5, firstY);
                                int secondY = rect[1] - scrollOffset + ScrollList.getItemY("roleStatusList", row)
                                        + (rowHeight - TipPanel.getIconHeight(2)) / 2;
                                if (secondY < rect[1] - TipPanel.getIconHeight(2) || secondY > rect[1] + rect[3]) {
                                    secondY = -100;
                                }
                                CommandGroupTable.setItemPosition(stateCmdGroup, "rolestatelal" + row + "kaiqi2",
                                        rect[0] + rect[2] + 5, secondY);
                            } else {
                                int itemY = rect[1] - scrollOffset + ScrollList.getItemY("roleStatusList", row);
                                int buttonY = (fontHeight + 10 - TipPanel.getIconHeight(2)) / 2 + itemY;
                                if (buttonY < rect[1] - TipPanel.getIconHeight(2) || buttonY > rect[1] + rect[3]) {
                                    buttonY = -100;
                                }
                                CommandGroupTable.setItemPosition(stateCmdGroup, "rolestatelal" + row + "weidakai",
                                        rect[0] + rect[2] + 5, buttonY);
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    static void clearStateCommands() {
        CommandGroupTable.removeGroup(stateCmdGroup);
    }

    /**
     * Flushing before the scroll update drops expired effects, so neither the update nor the hit
     * test works on rows that are gone.
     */
    static int updateStateList() {
        if (isEffectDisappear()) {
            flushStateList();
        }
        ScrollList.update("roleStatusList");
        return handleStateList();
    }

    /**
     * stateRequesting only picks the message shown when there is nothing to list: "requesting"
     * while stateIds is null, "empty list" once it has been received.
     */
    static void drawStateList() {
        if (stateIds == null) {
            stateRequesting = true;
        } else {
            stateRequesting = false;
        }
        short[] listRow = ScrollList.getRow("roleStatusList");
        if (listRow != null) {
            short x = listRow[0];
            short y = listRow[1];
            short width = listRow[2];
            short height = listRow[3];
            Graphics.setFont(0, GameDialogs.font);
            // Rows are drawn only when the list has items and both stateIds and effectDecs are
            // set. Otherwise a single frame with a status message is drawn.
            if (ScrollList.getItemCount("roleStatusList") > 0 && stateIds != null && effectDecs != null) {
                ScrollList.drawScrollBar("roleStatusList", x + width + 5, y, height);
                RoleManager.stateRowHeight = GameDialogs.lineHeight + 6;
                short scrollOffset = listRow[4];
                // The old clip is saved so it can be restored after drawing. The new clip reaches
                // 5 pixels above and below the list so focus frames at the edges aren't cut off.
                int[] clip = Graphics.getClip();
                Graphics.setClip(x, y - 5, width, height + 10);
                int textWidth = listRow[2] - (TipPanel.getIconWidth(2) + 10);
                int iconHeight = TipPanel.getIconHeight(8);
                for (int row = 0; row < ScrollList.getItemCount("roleStatusList"); row++) {
                    // Row height is the line height plus 3, raised to fit the icon, then plus 5.
                    // For example, with line height 20 and icon height 24, 23 is within 32, so a
                    // large font gives 32 + 5 = 37 and any other font gives 26 + 5 = 31.
                    RoleManager.stateRowHeight = GameDialogs.lineHeight + 3;
                    if (GameDialogs.isLargeFont() && RoleManager.stateRowHeight <= iconHeight + 8) {
                        RoleManager.stateRowHeight = iconHeight + 8;
                    } else if (RoleManager.stateRowHeight <= iconHeight + 8) {
                        RoleManager.stateRowHeight = iconHeight + 2;
                    }
                    RoleManager.stateRowHeight += 5;
                    int itemY = ScrollList.getItemY("roleStatusList", row) - 2;
                    int focused;
                    if (ScrollList.getSelected("roleStatusList") == row) {
                        focused = 1;
                    } else {
                        focused = 0;
                    }
                    // Rows are skipped unless some part of them can fall inside the list. The
                    // lower test allows two row heights above the top.
                    if (RoleManager.stateRowHeight * 2 + itemY - scrollOffset > 0 && itemY - scrollOffset <= height) {
                        int drawY = y + itemY - scrollOffset;
                        int rowHeight = RoleManager.stateRowHeight;
                        if (drawY < y) {
                            drawY = y;
                        }
                        if (rowHeight + drawY > y + height) {
                            int visibleHeight = y + height - drawY;
                        }
                        // The split here uses ItemStateLength, not the open flags. ItemStateLength
                        // is expected to equal stateIds.length plus the open entries, so the rows
                        // match the buttons built for them.
                        int sepCount = ItemStateLength - stateIds.length;
                        if (row < sepCount) {
                            int rowWidth = listRow[2] - (TipPanel.getIconWidth(2) + 10);
                            Painter.drawFrame(5, x, y + itemY - scrollOffset, rowWidth, RoleManager.stateRowHeight + 4);
                            Painter.drawText(row + 1 + "\u3001" + sepStateNames[row], x + 5,
                                    (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2 + (y + itemY - scrollOffset), 0,
                                    focused != 0 ? 8321219 : GameDialogs.textColors[2]);
                            if (focused != 0) {
                                rowWidth += 4;
                                TipPanel.drawFocusFrame(3, x - 2, y + itemY - 3 - scrollOffset, rowWidth, RoleManager.stateRowHeight + 9);
                            }
                        } else {
                            int effectIndex = row - sepCount;
                            int rowWidth;
                            if (getEffectRemainTime(effectIds[effectIndex]) > 0L) {
                                // Active rows are narrower by a second icon width plus 10 to leave
                                // room for their two buttons.
                                rowWidth = listRow[2] - (TipPanel.getIconWidth(2) + 10) * 2;
                                Painter.drawFrame(5, x, y + itemY - scrollOffset, rowWidth, RoleManager.stateRowHeight + 3);
                                String desc = effectDecs[effectIndex] + "    ";
                                String remainText = TextTable.getText(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", (String[][]) null)
                                        + "\uff1a" + TipPanel.formatTime(getEffectRemainTime(effectIds[effectIndex]) / 1000L);
                                // The index prefix width is always measured on a single digit. The
                                // effect text starts at that fixed offset whatever the row number
                                // is.
                                int indexWidth = Graphics.stringWidth("8\u3001");
                                Graphics.setColor(focused != 0 ? 8321219 : GameDialogs.textColors[2]);
                                Graphics.drawString(row + 1 + "\u3001", x + 5,
                                        y + itemY - scrollOffset + (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2, 0);
                                if (Graphics.stringWidth(desc + remainText) < rowWidth - 5) {
                                    Painter.drawClippedText(desc + remainText, x + 5 + indexWidth,
                                            (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2 + (y + itemY - scrollOffset),
                                            rowWidth - 5 - indexWidth,
                                            focused != 0 ? 8321219 : GameDialogs.textColors[2]);
                                } else if (focused != 0) {
                                    // Text too wide for the focused row scrolls
                                    Graphics.setColor(8321219);
                                    // The RollField key joins the effect id and its text so each
                                    // row keeps its own scroll position.
                                    RollField.draw((int) effectIds[effectIndex] + effectDecs[effectIndex], desc + remainText,
                                            x + 5 + indexWidth,
                                            y + itemY - scrollOffset + (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2,
                                            rowWidth - 10 - indexWidth, true, 8321219);
                                } else {
                                    Painter.drawClippedText(desc + remainText, x + 5 + indexWidth,
                                            (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2 + (y + itemY - scrollOffset),
                                            rowWidth - 5 - indexWidth,
                                            focused != 0 ? 8321219 : GameDialogs.textColors[2]);
                                }
                            } else {
                                rowWidth = listRow[2] - (TipPanel.getIconWidth(2) + 10);
                                Painter.drawFrame(5, x, y + itemY - scrollOffset, rowWidth, RoleManager.stateRowHeight + 3);
                                String desc = row + 1 + "\u3001" + effectDecs[effectIndex] + "("
                                        + TextTable.getText(1924, "di_\u6807\u9898\u672a\u5f00\u542f", (String[][]) null) + ")";
                                if (Graphics.stringWidth(desc) < rowWidth - 10) {
                                    Painter.drawClippedText(desc, x + 5,
                                            (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2 + (y + itemY - scrollOffset),
                                            rowWidth - 5, focused != 0 ? 8321219 : GameDialogs.textColors[2]);
                                } else if (focused != 0) {
                                    // The key also includes the row number, so it doesn't clash
                                    // with the key an active row of the same effect would use.
                                    RollField.draw("" + (row + 1) + (int) effectIds[effectIndex] + effectDecs[effectIndex], desc, x + 5,
                                            y + itemY - scrollOffset + (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2,
                                            rowWidth - 10, true,
                                            focused != 0 ? 8321219 : GameDialogs.textColors[2]);
                                } else {
                                    Painter.drawClippedText(desc, x + 5,
                                            (RoleManager.stateRowHeight + 3 - Graphics.getFontHeight()) / 2 + (y + itemY - scrollOffset),
                                            rowWidth - 5, focused != 0 ? 8321219 : GameDialogs.textColors[2]);
                                }
                            }
                            if (focused != 0) {
                                if (getEffectRemainTime(effectIds[effectIndex]) > 0L) {}
                                rowWidth += 4;
                                TipPanel.drawFocusFrame(3, x - 2, y + itemY - 3 - scrollOffset, rowWidth, RoleManager.stateRowHeight + 9);
                            }
                        }
                    }
                }
                // The state button group is removed after every draw, so the buttons have to be
                // built again before they can be hit.
                clearStateCommands();
                Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            } else {
                Painter.drawFrame(5, x, y, width, height);
                TipPanel.drawText(stateRequesting ? TextTable.getText(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null)
                        : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
            }
            Graphics.resetFont();
        }
    }

    /**
     * Returns 1 when the dialog has closed, or when the return button is hit outside mode 2. In
     * mode 2 it returns the return button's hit index. Every other path returns -1.
     */
    static int handleAchieveDetail() {
        int result;
        if (GameDialogs.getState() == 0) {
            result = 1;
        } else {
            int textWidth = GameDialogs.dialogRect[2] - 10;
            int returnHit = CommandGroupTable.hitTest(achieveReturnCmd);
            if (returnHit >= 0) {
                // Only detail mode 2 tells the return buttons apart; every other mode treats any
                // of them as closing.
                result = detailMode == 2 ? returnHit : 1;
            } else {
                int receiveHit = CommandGroupTable.hitTest(achieveReceiveCmd);
                if (receiveHit >= 0) {
                    // An achievement with non-empty title text and non-empty award text and status
                    // 2 offers two buttons. Hit 0 shows the title details and hit 1 claims the
                    // reward.
                    if (!ACHIEVEMENT_TITLE[achieveType][achieveIndex].equals("")
                            && !ACHIEVEMENT_AWORD[achieveType][achieveIndex].equals("")
                            && ACHIEVEMENT_STATUS[achieveType][achieveIndex] == 2) {
                        if (receiveHit == 0) {
                            // The title details can only be shown once the nickname lists are
                            // loaded. Otherwise they are requested with call index 1 and a tip is
                            // shown while waiting.
                            if (NICKNAME_TILE != null && NICKNAME_CONT != null) {
                                // nicknameIndex is used to index NICKNAME_DRENATION and
                                // NICKNAME_CONT as well, so the three nickname arrays must line
                                // up.
                                nicknameIndex = Painter.indexOf(ACHIEVEMENT_TITLE[achieveType][achieveIndex], NICKNAME_TILE);
                                setAchieveTab(2);
                                drawCountryTitle(NICKNAME_DRENATION[nicknameIndex] + "\n \n " + NICKNAME_CONT[nicknameIndex], 0);
                                achieveSubState = 2;
                            } else {
                                setCallIndex(1);
                                reqNicknameList(-100L, null);
                                TipPanel.showSimpleTip(TextTable.getText(2431, "di_\u8bf7\u6c42\u79f0\u53f7\u6570\u636e", (String[][]) null));
                            }
                        } else if (receiveHit == 1) {
                            // The reward id is found by page position, not by achieveIndex.
                            // achievePage starts at 1, so page 2 with page size 5 and item 3 gives
                            // index 8.
                            drawNicknameRow(ACHIEVEMENT_ID[achieveType][(achievePage - 1) * pageSize + pageItemIndex], null);
                            TipPanel.showSimpleTip(TextTable.getText(2416, "di_\u9886\u53d6\u5956\u52b1\u4e2d", (String[][]) null));
                        }
                    } else if (!ACHIEVEMENT_AWORD[achieveType][achieveIndex].equals("")
                            && ACHIEVEMENT_STATUS[achieveType][achieveIndex] == 2) {
                        drawNicknameRow(ACHIEVEMENT_ID[achieveType][(achievePage - 1) * pageSize + pageItemIndex], null);
                        TipPanel.showSimpleTip(TextTable.getText(2416, "di_\u9886\u53d6\u5956\u52b1\u4e2d", (String[][]) null));
                    } else if (!ACHIEVEMENT_TITLE[achieveType][achieveIndex].equals("")) {
                        if (NICKNAME_CONT != null && NICKNAME_TILE != null) {
                            nicknameIndex = Painter.indexOf(ACHIEVEMENT_TITLE[achieveType][achieveIndex], NICKNAME_TILE);
                            setAchieveTab(2);
                            drawCountryTitle(NICKNAME_DRENATION[nicknameIndex] + "\n \n " + NICKNAME_CONT[nicknameIndex], 0);
                            achieveSubState = 2;
                        } else {
                            setCallIndex(1);
                            reqNicknameList(-100L, null);
                            TipPanel.showSimpleTip(TextTable.getText(2431, "di_\u8bf7\u6c42\u79f0\u53f7\u6570\u636e", (String[][]) null));
                        }
                    }
                }
                // The text is measured against the dialog width less 10 for the border and 15 more
                // for the wrap margin.
                if (detailMode == 0) {
                    Painter.wrapHeight(ACHIEVEMENT_CONT[achieveType][achieveIndex], textWidth - 15);
                } else if (detailMode == 1) {
                    int contentHeight = Painter.wrapHeight(ACHIEVEMENT_CONT[achieveType][achieveIndex], textWidth - 15);
                    if (textWidth - Graphics.stringWidth("\n(" + ACHIEVEMENT_ARMCONT[achieveType][achieveIndex] + ")") <= 0) {
                        String armText = "(" + ACHIEVEMENT_ARMCONT[achieveType][achieveIndex] + ")";
                        textWidth -= 15;
                        int totalHeight = contentHeight + Painter.wrapHeight(armText, textWidth) - GameDialogs.lineHeight;
                    }
                } else if (detailMode == 2) {
                    Painter.wrapHeight(NICKNAME_DRENATION[nicknameIndex], textWidth - 15);
                }
                if (detailMode == 1) {}
                result = -1;
            }
        }
        return result;
    }
}

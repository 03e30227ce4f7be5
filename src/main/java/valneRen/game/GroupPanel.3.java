package valneRen.game;

import scriptAPI.core.Images;
import scriptAPI.core.Input;
import scriptAPI.core.Screen;
import valneRen.Engine;
import valneRen.data.CopyData;
import valneRen.data.DataCache;
import valneRen.data.GroupSetting;
import valneRen.data.ItemData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.RoleManager;

public class GroupPanel {
    static byte state;
    // Page states of the panel
    static final byte STATE_TEAM_LIST = 3;
    static final byte STATE_TEAM_DETAIL = 4;
    static final byte STATE_CREATE_TEAM = 5;
    static final byte STATE_TEAM_SETTING = 6;
    static final byte STATE_TEAM_ROOM = 7;
    static boolean teamReady;
    static final byte STATE_MEMBER_INFO = 8;
    static final byte STATE_REPLAY = 9;
    static final byte STATE_RECORD_LIST = 10;
    static final byte STATE_ITEM_SHOP = 11;
    static int selectedCopyIndex;
    static int selectedRecordIndex;
    static short[] prevArrowRect;
    static short[] nextArrowRect;
    static int focusArea;
    static int copyIndex;
    static int listSelectedIndex;
    static int copyCommandIndex;
    static int copyListIndex;
    static int arrowHeight;
    static int joinCommandIndex;
    static int settingIndex;
    static int settingRowHeight;
    static byte teamLimitType;
    static byte returnState;
    static long lastRefreshTime;
    public static String[] recordRoleNames;
    public static long[] recordReplayIds;
    public static short[] copyIds;
    public static int[][] teamIds;
    public static byte[][] teamMemberCounts;
    public static String[][] teamLeaderNames;
    public static String[][] teamTags;
    static int recordCount;
    static int[] textColors;
    static int fontHeight = Screen.getFontHeight();
    static int buttonWidth = buttonMargin * 2 + 40;
    static int colorIndex = 0;
    static boolean firstShow = true;
    static String selectCommandGroup = "createselectcom";
    static String copyListName = "createcopyerlist";
    static String copyCommandGroup = "createcopyercom";
    static String joinCommandGroup = "createcopyerjoincom";
    static boolean listTouched = false;
    static boolean requesting = false;
    static String groupSetCommandGroup = "creategroupsetcom";
    // country, army, teacher, brother, start automatically when full
    static boolean[] groupSettings = {false, false, false, false, true};
    static boolean canRefresh = true;

    public static int updateRecordPopup() {
        String popupResult = PageFrame.getPopupResult();
        // The right soft key closes the popup and moves the popup focus back by one.
        if (Input.isKeyPressed(262144)) {
            UiTools.closePopup();
            MenuGroup.setFocusIndex("statepop", MenuGroup.getFocusIndex("statepop") - 1);
            Input.clear();
        }
        // A popup result ending in 2 means a command fired. The suffix is dropped to get its name.
        if (popupResult.endsWith("2")) {
            String[] commands = {"statebattleback", "checkroleinfo", "statereturn"};
            String command = popupResult.substring(0, popupResult.length() - 1);
            if (command.startsWith(commands[0])) {
                state = 9;
                // A replay id of -1 marks a record with no stored replay, so a message is shown
                // instead of playback.
                if (recordReplayIds[selectedRecordIndex] == -1L) {
                    UiTools.showMessage(TextTable.getText(1149, "di_\u63d0\u793a\u5f55\u50cf\u4e0d\u5728", (String[][]) null));
                } else {
                    BattleReplay.play(recordReplayIds[selectedRecordIndex], 4);
                }
            } else if (command.startsWith(commands[1])) {
                // The player's current role, or another role on the same account, opens the role
                // manager. Any other name requests remote role info and waits in state 15.
                if (Role.getName().equals(recordRoleNames[selectedRecordIndex])) {
                    Engine.setPage(75);
                    RoleManager.setInitIdx(0);
                    RoleManager.init();
                } else if (isOwnRole(recordRoleNames[selectedRecordIndex])) {
                    Engine.setPage(75);
                    RoleManager.setInitIdx(0);
                    RoleManager.init();
                } else {
                    state = 15;
                    RoleInfo.request(-1L, recordRoleNames[selectedRecordIndex]);
                    UiTools.showWaiting(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                }
            } else if (command.startsWith(commands[2])) {
                Input.clear();
                return 0;
            }
        }
        return -1;
    }

    public static void drawRecordPopup() {
        PageFrame.drawPopup();
    }

    static void initCopyTeamList() {
        int smallButtonWidth = UiTools.getButtonWidth(40);
        int largeButtonWidth = UiTools.getButtonWidth(41);
        arrowHeight = Images.getHeight(1644, 2);
        int arrowWidth = Images.getWidth(1644, 2);
        int arrowImageHeight = Images.getHeight(1644, 2);
        prevArrowRect = new short[]{(short) (PageFrame.panelRect[0] + 5), (short) (PageFrame.panelRect[4] + 5), (short) arrowWidth, (short) arrowImageHeight};
        nextArrowRect = new short[]{(short) (PageFrame.panelRect[0] + PageFrame.panelRect[2] - 5 - arrowWidth), (short) (PageFrame.panelRect[4] + 5), (short) arrowWidth, (short) arrowImageHeight};
        teamIds = (int[][]) null;
        requesting = true;
        if (copyIndex <= 0) {
            copyIndex = 0;
        }
        // copyIds must be non-empty here, because index 0 is read even after the clamp.
        requestTeamList(copyIds[copyIndex]);
        MenuGroup.setActive(copyCommandGroup, true);
        String[] commands = {"refresh", "createGroupDrenation", "createselcopy", "createcopyreturn"};
        CommandBuffer.addCommandEx(commands[0], 40, 2574, 2574, "", smallButtonWidth);
        CommandBuffer.addCommandEx(commands[1], 41, 3715, 3715, "", largeButtonWidth);
        CommandBuffer.addCommandEx(commands[2], 40, 3704, 3704, "", smallButtonWidth);
        CommandBuffer.addCommandEx(commands[3], 40, 2547, 2547, "", smallButtonWidth);
        // The leftover width is split into three equal gaps between the four buttons. For example,
        // a 300-wide panel with 60- and 80-wide buttons gives (300-180-80)/3 = 13.
        int gap = (PageFrame.panelRect[2] - smallButtonWidth * 3 - largeButtonWidth) / 3;
        // Buttons are added only on the first opening. Their positions come from the panel size at
        // that time.
        if (MenuGroup.getItemCount(copyCommandGroup) == 0) {
            MenuGroup.addItem(copyCommandGroup, commands[0], PageFrame.panelRect[0], PageFrame.buttonY);
            MenuGroup.addItem(copyCommandGroup, commands[1], PageFrame.panelRect[0] + smallButtonWidth + gap, PageFrame.buttonY);
            MenuGroup.addItem(copyCommandGroup, commands[2], gap * 2 + (PageFrame.panelRect[0] + smallButtonWidth + largeButtonWidth), PageFrame.buttonY);
            MenuGroup.addItem(copyCommandGroup, commands[3], PageFrame.panelRect[0] + PageFrame.panelRect[2] - smallButtonWidth, PageFrame.buttonY);
        }
        ItemList.init(copyListName);
        focusArea = 2;
    }

    static int updateCopyTeamList() {
        int result = 3;
        if (PageFrame.getFrameState() != 0) {
            int popupState = UiTools.getPopupState();
            int hotKey;
            if (popupState == 0) {
                if (Input.isPointerIn(1, prevArrowRect[0], prevArrowRect[1], prevArrowRect[2], prevArrowRect[3])) {
                    if (copyIndex > 0) {
                        copyIndex--;
                        // teamIds caches the team list for each copy. A copy that already has a
                        // row is shown from the cache, and one with no row is fetched again.
                        // initCopyTeamList sets teamIds to null, so every copy is fetched once per
                        // opening.
                        if (teamIds != null && teamIds[copyIndex] != null) {
                            // The page index passed is copyIndex * 2.
                            showTeamListPage(copyIndex * 2);
                        } else {
                            ItemList.clear(copyListName);
                            requestTeamList(copyIds[copyIndex]);
                            requesting = true;
                        }
                    }
                    Input.clear();
                } else if (Input.isPointerIn(1, nextArrowRect[0], nextArrowRect[1], nextArrowRect[2], nextArrowRect[3])) {
                    // The arrows stop at the ends of copyIds and do not wrap. A press past either
                    // end is still consumed.
                    if (copyIndex < copyIds.length - 1) {
                        copyIndex++;
                        if (teamIds != null && teamIds[copyIndex] != null) {
                            showTeamListPage(copyIndex * 2);
                        } else {
                            ItemList.clear(copyListName);
                            requestTeamList(copyIds[copyIndex]);
                            requesting = true;
                        }
                    }
                    Input.clear();
                }
                // Focus areas are 0 for the top select row, 1 for the join buttons beside the
                // list, and 2 for the bottom command bar. Pressing up from the first bottom
                // command skips area 1 when the list is empty.
                if (focusArea == 2 && copyCommandIndex == 0 && Input.isKeyPressed(1)) {
                    if (ItemList.getItemCount(copyListName) <= 0) {
                        focusArea = 0;
                    } else {
                        focusArea = 1;
                        MenuGroup.setFocusIndex(joinCommandGroup, MenuGroup.getFocusIndex(joinCommandGroup) - 1);
                    }
                    Input.clear();
                    hotKey = 0;
                } else if (focusArea == 1 && joinCommandIndex == 0 && Input.isKeyPressed(1)) {
                    focusArea = 0;
                    Input.clear();
                    hotKey = 0;
                } else if (focusArea == 1 && joinCommandIndex == ItemList.getItemCount(copyListName) - 1 && Input.isKeyPressed(2)) {
                    focusArea = 2;
                    Input.clear();
                    hotKey = 0;
                } else if (focusArea == 0 && Input.isKeyPressed(2)) {
                    if (ItemList.getItemCount(copyListName) <= 0) {
                        focusArea = 2;
                    } else {
                        focusArea = 1;
                    }
                    Input.clear();
                    hotKey = 0;
                } else if (focusArea == 0 && Input.isKeyPressed(1)) {
                    Input.clear();
                    hotKey = 0;
                } else if (Input.isKeyPressed(131072)) {
                    focusArea = 2;
                    MenuGroup.setFocusIndex(copyCommandGroup, 0);
                    hotKey = 1;
                } else if (Input.isKeyPressed(262144)) {
                    focusArea = 2;
                    MenuGroup.setFocusIndex(copyCommandGroup, 3);
                    hotKey = 1;
                } else {
                    hotKey = 0;
                }
                // Each group is updated as focused (3) only when its area has focus, and as
                // passive (2) otherwise. A result ending in 1 means only the focus moved, so the
                // frame ends early.
                String selectResult = MenuGroup.update(selectCommandGroup, focusArea == 0 ? 3 : 2);
                if (selectResult.endsWith("2")) {
                    popupState = 2;
                } else if (selectResult.endsWith("1")) {
                    focusArea = 0;
                    return -1;
                }
                String copyResult = MenuGroup.update(copyCommandGroup, focusArea == 2 ? 3 : 2);
                copyCommandIndex = MenuGroup.getSelectedIndex(copyCommandGroup);
                if (copyResult.endsWith("2")) {
                    popupState = 2;
                } else if (copyResult.endsWith("1")) {
                    focusArea = 2;
                    return -1;
                }
                copyListIndex = MenuGroup.getSelectedIndex(copyListName);
                String joinResult = MenuGroup.update(joinCommandGroup, focusArea == 1 ? 3 : 2);
                joinCommandIndex = MenuGroup.getSelectedIndex(joinCommandGroup);
                if (joinResult.endsWith("2")) {
                    popupState = 2;
                } else if (joinResult.endsWith("1")) {
                    focusArea = 1;
                    return -1;
                }
                if (ItemList.getItemCount(copyListName) > 0) {
                    int listResult = ItemList.update(copyListName, focusArea == 1 ? 3 : 2);
                    listSelectedIndex = ItemList.getSelectedIndex(copyListName);
                    // The rect's fifth element is the list's total content height, so each row
                    // gets an equal share minus 3 pixels. For example, 300 over 5 rows gives 57.
                    // This value is not used further here.
                    int rowHeight = ItemList.getRect(copyListName)[5] / ItemList.getItemCount(copyListName) - 3;
                    short scrollOffset = ItemList.getRect(copyListName)[4];
                    int listTop = PageFrame.panelRect[4] + 15 + arrowHeight;
                    int joinTop = Images.getHeight(3743, 0) + listTop;
                    String[] joinNames = new String[ItemList.getItemCount(copyListName)];
                    // keep the join buttons aligned with the scrolled rows
                    for (int i = 0; i < ItemList.getItemCount(copyListName); i++) {
                        joinNames[i] = "createGroupJoin" + i;
                        MenuGroup.getFocusIndex(joinCommandGroup);
                        // The join buttons move with the list scroll so each one stays beside its
                        // row. listTop and joinTop must match the list's top edge in
                        // drawCopyTeamList.
                        MenuGroup.setItemPosition(joinCommandGroup, joinNames[i], MenuGroup.getItemX(joinCommandGroup, joinNames[i]),
                                ItemList.getItemY(copyListName, i) - scrollOffset + joinTop + 3);
                    }
                    if (listResult != ItemList.getItemCount(copyListName) || focusArea != 1) {
                        // A result of -100 or below means a row was tapped: focus moves to that
                        // row's join button and listTouched is set. A result of 10000 or more, or
                        // -1 while no request is pending, only consumes the input.
                        if (listResult <= -100) {
                            focusArea = 1;
                            listTouched = true;
                            MenuGroup.setFocusIndex(joinCommandGroup, ItemList.getSelectedIndex(copyListName));
                            Input.clear();
                        } else if (listResult >= 10000) {
                            Input.clear();
                        } else if (listResult == -1 && !requesting) {
                            Input.clear();
                        }
                    }
                }
            } else {
                hotKey = 0;
            }
            if (requesting) {
                UiTools.updateLoading();
            }
            // Nothing fires while focus is on the top select row (area 0).
            if ((popupState == 2 || hotKey != 0) && focusArea != 0) {
                if (focusArea == 1) {
                    // A tap that lands on a list row sets listTouched, and that first tap only
                    // moves the focus. The detail request is sent only on a later confirmation.
                    // This flag swallows the confirmation that comes in the same frame as the tap.
                    if (listTouched) {
                        listTouched = false;
                    } else {
                        state = 4;
                        UiTools.showWaiting(TextTable.getText(1150, "di_\u8054\u7f51\u961f\u4f0d\u8be6\u60c5", (String[][]) null));
                        // joinCommandIndex is used as the row index into teamIds for the current
                        // copy. The join buttons are named createGroupJoin0..n-1 in list order,
                        // which keeps the two in step.
                        requestTeamDetail(copyIds[copyIndex], teamIds[copyIndex][joinCommandIndex], false);
                    }
                } else if (focusArea == 2) {
                    if (copyCommandIndex == 0) {
                        // refreshing is allowed once every 10 seconds
                        if (Engine.currentTimeMillis() / 1000L - lastRefreshTime >= 10L) {
                            canRefresh = true;
                        }
                        if (canRefresh) {
                            canRefresh = false;
                            lastRefreshTime = Engine.currentTimeMillis() / 1000L;
                            ItemList.clear(copyListName);
                            requestTeamList(copyIds[copyIndex]);
                            requesting = true;
                        } else {
                            UiTools.showTip(TextTable.getText(1844, "di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb",
                                    (String[][]) null), 1);
                        }
                    } else if (copyCommandIndex == 1) {
                        UiTools.showWaiting(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                        PageFrame.setPage((byte) 11);
                    } else if (copyCommandIndex == 2) {
                        // A result of 0 or more is the id of an item the player lacks for this
                        // copy. The message then names that item, or a generic item word if the
                        // name is empty. A negative result opens the create page.
                        short missingItem = getMissingItem(copyIds[copyIndex]);
                        if (missingItem >= 0) {
                            String itemName = ItemData.getName(missingItem);
                            UiTools.showMessage(TextTable.getText(1151, "re_\u63d0\u793a\u9053\u5177\u4e0d\u8db3",
                                    new String[][]{{"\u9053\u5177\u540d",
                                    ItemData.getName(missingItem).equals("")
                                    ? TextTable.getText(2285, "di_\u9053\u5177", (String[][]) null) : itemName}}));
                        } else {
                            state = 5;
                            openCreateTeam((byte) 1);
                        }
                    } else if (copyCommandIndex == 3) {
                        return 0;
                    }
                }
            }
            result = -1;
        }
        return result;
    }

    static void drawCopyTeamList() {
        PageFrame.drawTitle((short) 311);
        int arrowWidth = Images.getWidth(1644, 2);
        Images.getHeight(1644, 2);
        UiTools.drawFrame(5, PageFrame.panelRect[0] + 10 + arrowWidth, PageFrame.panelRect[4] + 5, PageFrame.panelRect[2] - arrowWidth * 2 - 20, arrowHeight);
        String[] copyNames = new String[copyIds.length];
        for (int i = 0; i < copyIds.length; i++) {
            copyNames[i] = CopyData.getName(copyIds[i]);
        }
        // A negative copyIndex is clamped to 0 before it is used as an index. The same guard
        // appears in initCopyTeamList.
        if (copyIndex <= 0) {
            copyIndex = 0;
        }
        String title = copyNames[copyIndex];
        short panelLeft = PageFrame.panelRect[0];
        UiTools.drawString(title, (PageFrame.panelRect[2] - Screen.stringWidth(copyNames[copyIndex])) / 2 + panelLeft, PageFrame.panelRect[4] + 5 + (arrowHeight - fontHeight) / 2, 0, 11674146);
        Images.draw(1644, prevArrowRect[0], prevArrowRect[1], 2);
        Images.draw(1644, nextArrowRect[0], nextArrowRect[1], 0);
        MenuGroup.draw(copyCommandGroup, focusArea == 2, false);
        Images.draw(3743, PageFrame.panelRect[0] + (PageFrame.panelRect[2] - Images.getWidth(3743, 0)) / 2, PageFrame.panelRect[4] + 5 + arrowHeight + 5, 0);
        short[] listRect = ItemList.getRect(copyListName);
        if (listRect == null) {
            // Before the list has a rect, this fallback places it under the arrow bar and the
            // header image. This keeps the frame drawn during the first request.
            listRect = new short[]{(short) (PageFrame.panelRect[0] + 5), (short) (PageFrame.panelRect[4] + 15 + arrowHeight + Images.getHeight(3743, 0)),
                    (short) (PageFrame.panelRect[2] - 30), (short) (PageFrame.panelRect[5] - 20 - arrowHeight - Images.getHeight(3743, 0))};
        }
        short listX = listRect[0];
        short listY = listRect[1];
        short listW = listRect[2];
        short listH = listRect[3];
        UiTools.drawFrame(5, PageFrame.panelRect[0] + 5, listY, PageFrame.panelRect[2] - 10, listH);
        if (ItemList.getItemCount(copyListName) <= 0) {
            UiTools.drawTextBlock(requesting ? TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 5,
                    8321219, 0, 0);
        } else {
            // When a scroll bar is drawn, the text keeps the plain width. Otherwise it gains the
            // 20 pixels the bar would have taken.
            int listWidth = listW + (ItemList.drawScrollBar(copyListName, listX + listW, listY + 5, listH - 10) ? 0 : 20);
            int rowHeight = listRect[5] / ItemList.getItemCount(copyListName) - 3;
            short scrollOffset = listRect[4];
            int[] clip = Screen.getClip();
            Screen.setClip(listX, listY, listWidth, listH);
            for (int i = 0; i < ItemList.getItemCount(copyListName); i++) {
                int itemY = ItemList.getItemY(copyListName, i);
                // Only rows that overlap the visible window after scrolling are drawn.
                if (itemY + rowHeight - scrollOffset > 0 && itemY - scrollOffset <= listH) {
                    int selected = ItemList.getSelectedIndex(copyListName) == i && focusArea == 1 ? 1 : 0;
                    String leaderName = teamLeaderNames[copyIndex][i];
                    // shorten the leader name when it would run into the member count
                    String shownName = Screen.stringWidth(new StringBuilder().append(teamLeaderNames[copyIndex][i])
                            .append(teamTags[copyIndex][i].equals("") ? "" : "(" + teamTags[copyIndex][i] + ")").toString()) + (listX + 5)
                            > listX + listWidth - 5 - 10 - Screen.stringWidth("(3/3)") - buttonWidth - 5 ? teamLeaderNames[copyIndex][i].substring(0, 3) + "..."
                            : leaderName;
                    UiTools.drawString(new StringBuilder().append(shownName).append(teamTags[copyIndex][i].equals("") ? "" : "(" + teamTags[copyIndex][i] + ")")
                            .toString(), listX + 5, listY + itemY - scrollOffset + (rowHeight - fontHeight) / 2, 0, textColors[colorIndex]);
                    // The count shows current members over the copy's upper member limit, which is
                    // element 1 of getMemberLimits.
                    UiTools.drawString("(" + (int) teamMemberCounts[copyIndex][i] + "/" + (int) CopyData.getMemberLimits(copyIds[copyIndex])[1] + ")",
                            listX + listWidth - 5 - 10 - Screen.stringWidth("(3/3)") - buttonWidth - 5, itemY + listY - scrollOffset + (rowHeight - fontHeight) / 2, 0,
                            textColors[colorIndex]);
                }
            }
            MenuGroup.draw(joinCommandGroup, focusArea == 1, false);
            Screen.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    static void initGroupSet() {
        String[] commands = {"selfCountry", "selfArmy", "selfTeacher", "selfBrother", "startFlight", "createGroupSet",
                "createroupReturn"};
        int x = PageFrame.panelRect[0] + 5;
        int y = PageFrame.panelRect[4] + 5;
        int width = PageFrame.panelRect[2] - 10;
        int height = PageFrame.panelRect[5] - 10;
        MenuGroup.setActive(groupSetCommandGroup, true);
        // The panel is split into nine equal rows. The checkboxes start at row 2, and an extra row
        // is left after the fifth box. drawGroupSet must keep the same stepping.
        settingRowHeight = height / 9;
        int rowTop = y + settingRowHeight * 2;
        int boxWidth = Images.getWidth(1656, 0);
        int boxHeight = Images.getHeight(1656, 0);
        int boxY = rowTop + (settingRowHeight - boxHeight) / 2;
        if (MenuGroup.getItemCount(groupSetCommandGroup) == 0) {
            // Only the first five commands are checkboxes. The last two are the confirm and return
            // buttons.
            for (int i = 0; i < commands.length - 2; i++) {
                CommandBuffer.addCommand(commands[i], boxWidth, boxHeight);
                MenuGroup.addItem(groupSetCommandGroup, commands[i], x + width - boxWidth - 15, boxY);
                if (i == 4) {
                    boxY += settingRowHeight * 2;
                } else {
                    boxY += settingRowHeight;
                }
            }
            CommandBuffer.addCommandEx(commands[5], 40, 3704, 3704, "", buttonWidth);
            CommandBuffer.addCommandEx(commands[6], 40, 2547, 2547, "", buttonWidth);
            MenuGroup.addItem(groupSetCommandGroup, commands[5], PageFrame.panelRect[0], PageFrame.buttonY);
            MenuGroup.addItem(groupSetCommandGroup, commands[6], PageFrame.panelRect[0] + PageFrame.panelRect[2] - UiTools.getButtonWidth(40), PageFrame.buttonY);
        }
    }

    static int updateGroupSet() {
        int on = 1;
        int result = 0;
        if (PageFrame.getFrameState() != 0) {
            int popupState = UiTools.getPopupState();
            if (popupState == 0) {
                // The soft keys move focus to confirm (5) or return (6) without firing them in
                // this frame.
                if (Input.isKeyPressed(131072)) {
                    UiTools.closePopup();
                    MenuGroup.setFocusIndex(groupSetCommandGroup, 5);
                    Input.clear();
                } else if (Input.isKeyPressed(262144)) {
                    UiTools.closePopup();
                    MenuGroup.setFocusIndex(groupSetCommandGroup, 6);
                    Input.clear();
                }
                String menuResult = MenuGroup.update(groupSetCommandGroup, 3);
                settingIndex = MenuGroup.getSelectedIndex(groupSetCommandGroup);
                if (menuResult.endsWith("2")) {
                    popupState = 2;
                } else if (menuResult.endsWith("1")) {
                    return -1;
                }
            }
            if (popupState == 2) {
                if (settingIndex < 5) {
                    // the first four restrictions exclude each other
                    if (settingIndex < 4) {
                        for (int i = 0; i < 4; i++) {
                            if (settingIndex != i) {
                                groupSettings[i] = false;
                            }
                        }
                    }
                    // Toggles the chosen box. The loop above has already cleared the other three
                    // restrictions, so choosing country, then army, leaves only army checked.
                    // Index 4 (start when full) toggles independently.
                    groupSettings[settingIndex] = groupSettings[settingIndex] ? false : on != 0;
                } else {
                    // Index 6 is the return button. It gives 0 so the caller leaves this page, and
                    // nothing is saved or sent.
                    if (settingIndex == 6) {
                        return result;
                    }
                    if (settingIndex == 5) {
                        // Only the four restrictions are stored. Start when full is not stored,
                        // and loadGroupSet always turns it back on.
                        GroupSetting.save(groupSettings[0], groupSettings[1], groupSettings[2], groupSettings[3]);
                        setCreating(true);
                        teamLimitType = 0;
                        // teamLimitType is set from the first checked restriction: country gives
                        // 3, army 2, teacher 1, brother 0. If none of the four is checked it ends
                        // as 4. Since the settings exclude each other, at most one of them is on.
                        int i = 0;
                        while (i < 4) {
                            if (!groupSettings[i]) {
                                teamLimitType = 4;
                                i++;
                                continue;
                            }
                            if (i == 0) {
                                teamLimitType = 3;
                            } else if (i == 1) {
                                teamLimitType = 2;
                            } else if (i == 2) {
                                teamLimitType = 1;
                            } else if (i == 3) {
                                teamLimitType = 0;
                            }
                            break;
                        }
                        CopyState.currentInfo = DataCache.get(0);
                        setWaiting(false);
                        // The auto-start flag goes to the server as 0 when unchecked and 1 when
                        // checked. The request uses selectedCopyIndex, not copyIndex, so
                        // selectedCopyIndex must be set before this page opens.
                        RequestSender.send(null, 14, buildCreateRequest(copyIds[selectedCopyIndex], teamLimitType, !groupSettings[4] ? 0 : on, -1L),
                                TextTable.getText(947, "di_\u526f\u672c", (String[][]) null) + "\u300a"
                                + CopyData.getName(copyIds[selectedCopyIndex]) + "\u300b");
                        // Once the request is sent, the panel moves to state 13, and the reply is
                        // handled there.
                        state = 13;
                    }
                }
            }
            result = -1;
        }
        return result;
    }

    static void drawGroupSet() {
        PageFrame.drawTitle((short) 289);
        String[] commands = {"selfCountry", "selfArmy", "selfTeacher", "selfBrother", "startFlight", "createGroupSet",
                "createroupReturn"};
        String[] labels = {TextTable.getText(1153, "di_\u4ec5\u9650\u672c\u56fd", (String[][]) null),
                TextTable.getText(1154, "di_\u4ec5\u9650\u672c\u56e2", (String[][]) null),
                TextTable.getText(1155, "di_\u4ec5\u9650\u5e08\u95e8", (String[][]) null),
                TextTable.getText(1156, "di_\u4ec5\u9650\u7ed3\u62dc", (String[][]) null),
                TextTable.getText(1157, "di_\u6ee1\u5458\u81ea\u52a8", (String[][]) null)};
        int x = PageFrame.panelRect[0] + 5;
        int y = PageFrame.panelRect[4] + 5;
        int width = PageFrame.panelRect[2] - 10;
        UiTools.drawFrame(5, x, y, width, PageFrame.panelRect[5] - 10);
        MenuGroup.draw(groupSetCommandGroup, true, settingIndex <= 4);
        int rowY = settingRowHeight * 2 + y;
        // The names look swapped: textOffset centres the checkbox image height and is used for the
        // label, while boxOffset centres the font height and is used for the box.
        int textOffset = (settingRowHeight - Images.getHeight(1656, 0)) / 2;
        int boxOffset = (settingRowHeight - Screen.getFontHeight()) / 2;
        int boxWidth = Images.getWidth(1656, 0);
        for (int i = 0; i < commands.length - 2; i++) {
            UiTools.drawCheckBox(x + width - boxWidth - 15, rowY + boxOffset, groupSettings[i]);
            UiTools.drawString(labels[i], x + 5, rowY + textOffset, 0, textColors[colorIndex]);
            if (settingIndex == i) {
                // The focus frame uses boxWidth for both sides, so it assumes a square box image.
                UiTools.drawFrame(3, x + width - boxWidth - 15 - 3, rowY + boxOffset - 3, boxWidth + 6, boxWidth + 6);
            }
            if (i == 4) {
                rowY += settingRowHeight * 2;
            } else {
                rowY += settingRowHeight;
            }
        }
    }

    static void loadGroupSet() {
        GroupSetting.load();
        groupSettings[0] = GroupSetting.isCountryOnly();
        groupSettings[1] = GroupSetting.isArmyOnly();
        groupSettings[2] = GroupSetting.isTeacherOnly();
        groupSettings[3] = GroupSetting.isBrotherOnly();
        // Start when full is always checked again on load, since it is never saved.
        groupSettings[4] = true;
    }

    public static byte getReturnState() {
        return returnState;
    }
}

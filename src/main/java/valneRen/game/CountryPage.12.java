package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.Input;
import valneRen.PageManager;
import valneRen.data.ArmyData;
import valneRen.data.Language;
import valneRen.data.Role;
import valneRen.game.comUI.Button;
import valneRen.game.comUI.Menu;
import valneRen.game.comUI.ScrollList;
import valneRen.game.comUI.TabBar;
import valneRen.gameHD.RoleManager;

/**
 * 军团管理页面：招募申请列表、副团长任命列表与成员列表
 */
public class CountryPage
{
    public static short[] pointListArea;
    static short[] panelArea;
    static int[] countList;
    static int currentValue;
    static int maxValue;
    static String tipText;
    public static byte openMode;
    public static byte openSubMode;
    static byte statusRef;
    static byte pageState;
    public static boolean isSendCmd;
    static byte pointFocus;
    static boolean pointLoading;
    static byte roleInfoSource;
    static byte memberTab;
    static byte memberFocus;
    static boolean firstTabRequested;
    static boolean secondTabRequested;
    static byte memberMode;
    static boolean membersChanged;
    static byte[][] memberDuties;
    static short[] icnArmyNames2;
    static String[] recruitNames;
    static long[] recruitIds;
    static byte[] recruitSexes;
    static byte[] recruitLevels;
    static int viceCapacity;
    static String[] viceNames;
    static long[] viceIds;
    static byte[] viceSexes;
    static byte[] viceLevels;
    static short[][] memberPageInfo;
    static String[][] memberNames;
    static long[][] memberIds;
    private static long armyId;
    static final int TAB_COUNT = 2;
    static short[] x;
    static short[] y;
    static int buttonHeight = GameUI.getSize(8);
    static int buttonWidth = CountryPage.buttonPadding * 2 + 40;
    static int wideButtonWidth = CountryPage.buttonPadding * 2 + 60;
    static int fontHeight = Graphics.getFontHeight();
    static String contributionEffectText = Language.getText(451, "di_\u8bf4\u660e\u8d21\u732e\u4f5c\u7528", (String[][]) null);
    static String contributionGainText = Language.getText(452, "di_\u8bf4\u660e\u8d21\u732e\u83b7\u53d6", (String[][]) null);
    static String contributionDecayText = Language.getText(453, "di_\u8bf4\u660e\u8d21\u732e\u8870\u51cf", (String[][]) null);
    static String cityManaIconGName = "Infopanel_Common ";
    static String atkTroopsBarName = " ";

    public static void drawRecruitList()
    {
        short pageIndex = 0;
        short pageCount = 0;
        // icnArmyNames2 holds the page count at index 0 and the current page at index 1; while it
        // is null the pager shows page 0 of 0.
        if (icnArmyNames2 != null) {
            Button.setCommandText("page", "");
            pageIndex = icnArmyNames2[1];
            pageCount = icnArmyNames2[0];
        }
        Menu.drawMenu("recruit", statusRef == 1, false);
        PanelUI.drawButtonsWide(Menu.getItemX("recruit", "page") + PanelUI.getPageButtonWidth() / 2, Menu.getItemY("recruit", "page"),
                pageIndex, pageCount);
        if (ScrollList.getItemCount("recruit") > 0 && !isSendCmd) {
            short[] bounds = ScrollList.getBounds("recruit");
            short listX = bounds[0];
            short listY = bounds[1];
            short listWidth = bounds[2];
            short listHeight = bounds[3];
            // 无滚动条时行宽加宽 20
            int rowWidth = listWidth + (ScrollList.drawList("recruit", listX + listWidth, listY + 5, listHeight - 10) ? 0 : 20);
            // Row height is the list's total content height (bounds[5]) split evenly over its
            // rows, minus 3 px of spacing; e.g. content 180 over 4 rows gives 42 px per row.
            int rowHeight = bounds[5] / ScrollList.getItemCount("recruit") - 3;
            short scrollY = bounds[4];
            int[] clip = Graphics.saveClip();
            Graphics.setClip(listX, listY, rowWidth, listHeight);
            for (int index = 0; index < ScrollList.getItemCount("recruit"); index++) {
                int rowY = ScrollList.getRowY("recruit", index);
                // Only rows that overlap the visible window are drawn: a row whose bottom is at or
                // above the scroll offset, or whose top lies more than listHeight below it, is
                // skipped.
                if (rowY + rowHeight - scrollY > 0 && rowY - scrollY <= listHeight) {
                    // The selection frame shows only while the list has focus (statusRef 0); with
                    // the menu focused (statusRef 1), no row is highlighted.
                    int selected = ScrollList.getSelectedIndex("recruit") == index && statusRef == 0 ? 1 : 0;
                    GameUI.drawFrame(5, listX, listY + rowY - scrollY, rowWidth, rowHeight);
                    String sexText = recruitSexes[index] == 0 ? Language.getText(222, "di_\u5973", (String[][]) null)
                            : Language.getText(221, "di_\u7537", (String[][]) null);
                    GameUI.drawString(recruitNames[index] + "(" + sexText + " " + Language.getText(32, "res_\u5c06\u9886\u7b49\u7ea7",
                            new String[][]{{"\u7b49\u7ea7", "" + (int) recruitLevels[index]}}) + ")", listX + 5, listY + rowY - scrollY, 0,
                            3381657);
                    if (selected != 0) {
                        GameUI.drawFrame(3, listX - 2, rowY + listY - 3 - scrollY, rowWidth + 4, rowHeight + 6);
                    }
                }
            }
            // The clip saved before the loop must be restored here, or every later draw call this
            // frame stays clipped to the list area.
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            GameUI.drawFrame(5, PanelUI.panelRect[0] + 5, PanelUI.panelRect[4] + PanelUI.titleHeight + 5, PanelUI.panelRect[2] - 10,
                    PanelUI.panelRect[5] - 10 - PanelUI.titleHeight - 10 - GameUI.getSize(41));
            GameUI.drawText(isSendCmd ? Language.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : Language.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), PanelUI.panelRect[0] + 10,
                    PanelUI.panelRect[4] + PanelUI.titleHeight + 10, 8321219, 0, 0);
        }
    }

    /**
     * Rebuilds the vice-leader list with exactly viceCapacity rows, so empty slots get a row too
     * and are drawn as "not appointed" by drawPointList.
     */
    public static void initPointList()
    {
        String[] buttonNames = {"point_return"};
        Menu.reset("point", true);
        // The return button is removed before it is created, so calling this again does not leave
        // a second button under the same name.
        Button.remove(buttonNames[0]);
        Button.create(buttonNames[0], 1, 2547, 2547, "", buttonWidth);
        // The button is added to the menu only once; reset keeps the existing entries, so a
        // re-init must not add a duplicate.
        if (Menu.getButtonCount("point") == 0) {
            Menu.addButton("point", buttonNames[0], GameUI.areaX + GameUI.areaWidth - 5 - buttonWidth,
                    GameUI.areaY + GameUI.areaHeight - 3 - buttonHeight);
        }
        ScrollList.clear("point");
        ScrollList.setBounds("point",
                new short[]{pointListArea[0], (short) (pointListArea[1] + fontHeight), pointListArea[2],
                        (short) (pointListArea[3] - buttonHeight - 5 - fontHeight)});
        for (int index = 0; index < viceCapacity; index++) {
            ScrollList.addRow("point", fontHeight + 6);
        }
        // Focus starts on the list (0); 1 means the return menu has focus.
        pointFocus = 0;
    }

    /**
     * Returns -1 while the page stays open, and 0 when it closes, which also drops recruitNames
     * and viceNames.
     */
    public static int updatePointList()
    {
        int menuKeyMode = 3;
        int result = 0;
        int dialogState = GameUI.getDialogState();
        int confirmed;
        if (dialogState == 0) {
            // The list takes full key input only while it has focus (mode 3), otherwise reduced
            // input (mode 2).
            int listEvent = ScrollList.update("point", pointFocus == 0 ? 3 : 2);
            // An empty list cannot hold focus, so focus moves to the menu straight away.
            if (ScrollList.getItemCount("point") == 0 && pointFocus == 0) {
                pointFocus = 1;
                confirmed = 0;
            } else if (listEvent == ScrollList.getItemCount("point") && pointFocus == 0) {
                pointFocus = 1;
                confirmed = 0;
            } else if (listEvent <= -100) {
                pointFocus = 0;
                confirmed = 0;
            } else if (listEvent >= 10000) {
                pointFocus = 0;
                confirmed = 1;
            } else {
                confirmed = 0;
            }
            // The dialog state is read again, because the list update may have opened a dialog
            // this frame.
            dialogState = GameUI.getDialogState();
            if (dialogState == 0) {
                if (Menu.getSelectedIndex("point") == 0 && (Input.isKeyPressed(1) || Input.isKeyHeld(1))) {
                    pointFocus = 0;
                    Input.clearKeys();
                }
                // This key jumps the selection to the last menu item, which is the return button.
                if (Input.isKeyPressed(262144)) {
                    GameUI.clearTip();
                    Menu.setSelectedIndex("point", Menu.getSize("point") - 1);
                    Input.clearKeys();
                }
                String command = Menu.update("point", pointFocus != 1 ? 2 : menuKeyMode);
                if (command.endsWith("2")) {
                    Input.clearKeys();
                    confirmed = 1;
                } else if (command.endsWith("1")) {
                    pointFocus = 1;
                }
            }
        } else {
            confirmed = 0;
        }
        // Because of the pointFocus checks, this yields 0 only when focus is exactly 1 and either
        // dialog state 2 or a confirm occurred; a confirmed row (focus 0) still returns -1.
        if (dialogState != 2 && confirmed == 0 || pointFocus == 0 || pointFocus != 1) {
            result = -1;
        } else {
            recruitNames = null;
            viceNames = null;
        }
        return result;
    }

    public static void drawPointList()
    {
        Menu.drawMenu("point", pointFocus == 1, false);
        if (viceNames != null) {
            GameUI.drawText(Language.getText(1894, "di_\u6807\u9898\u526f\u56e2\u957f", (String[][]) null) + ":" + viceNames.length
                    + "/" + viceCapacity, GameUI.areaX + 5, pointListArea[1], 16383799, 0, 0);
        }
        short listX = ScrollList.getBounds("point")[0];
        short listY = ScrollList.getBounds("point")[1];
        short listWidth = ScrollList.getBounds("point")[2];
        short listHeight = ScrollList.getBounds("point")[3];
        // The list is replaced by a placeholder while loading or when it has no rows.
        if (ScrollList.getItemCount("point") > 0 && !pointLoading) {
            ScrollList.drawList("point", listX + listWidth, listY, listHeight);
            int rowHeight = ScrollList.getBounds("point")[5] / ScrollList.getItemCount("point") - 3;
            short scrollY = ScrollList.getBounds("point")[4];
            int[] clip = Graphics.saveClip();
            Graphics.setClip(listX, listY - 3, listWidth, listHeight);
            for (int index = 0; index < ScrollList.getItemCount("point"); index++) {
                int rowY = ScrollList.getRowY("point", index);
                if (rowY + rowHeight - scrollY > 0 && rowY - scrollY <= listHeight) {
                    int selected = ScrollList.getSelectedIndex("point") == index && pointFocus == 0 ? 1 : 0;
                    GameUI.drawFrame(5, listX, listY + rowY - scrollY, listWidth, rowHeight);
                    // Rows past the appointed vice leaders stand for free slots up to
                    // viceCapacity; drawing them assumes viceNames is not null here.
                    if (index < viceNames.length) {
                        String sexText = viceSexes[index] == 0 ? Language.getText(222, "di_\u5973", (String[][]) null)
                                : Language.getText(221, "di_\u7537", (String[][]) null);
                        GameUI.drawString(viceNames[index] + "(" + sexText + Language.getText(32, "res_\u5c06\u9886\u7b49\u7ea7",
                                new String[][]{{"\u7b49\u7ea7", "" + (int) viceLevels[index]}}) + ")", listX + 5,
                                listY + rowY - scrollY + (rowHeight - fontHeight) / 2, 0, 3381657);
                    } else {
                        GameUI.drawString(Language.getText(478, "di_\u6ca1\u6709\u4efb\u547d", (String[][]) null), listX + 5,
                                listY + rowY - scrollY + (rowHeight - fontHeight) / 2, 0, 3381657);
                    }
                    if (selected != 0) {
                        GameUI.drawFrame(3, listX - 2, rowY + listY - 3 - scrollY, listWidth + 4, rowHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            GameUI.drawBottomBar(listX - 2, listY + listHeight, 10, listWidth + 10, "", false);
        } else {
            GameUI.drawFrame(5, listX, listY, listWidth, listHeight);
            GameUI.drawText(pointLoading ? Language.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : Language.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 10,
                    8321219, 0, 0);
        }
    }

    public static void handleArmyManaPopup()
    {
        // Menu commands end in a status digit; "2" means the item was confirmed, and the rest of
        // the string is the item name.
        String command = Menu.update("armymana_pop", 3);
        if (command.endsWith("2")) {
            String action = command.substring(0, command.length() - 1);
            if (action.startsWith("checkapply")) {
                roleInfoSource = 2;
                RoleInfoPage.setTarget(-1L, recruitNames[ScrollList.getSelectedIndex("recruit")]);
                RoleInfoPage.requestInfo(0);
                GameUI.showLoading(Language.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                pageState = 4;
            } else if (action.startsWith("agree")) {
                pageState = 5;
                // The request takes the army id, an action code (1 accept, 4 reject the
                // application), and the selected applicant's id taken by the recruit list index.
                sendArmyCommand(armyId, 1, -1L, recruitIds[ScrollList.getSelectedIndex("recruit")], icnArmyNames2[0], 1, 1);
                GameUI.showLoading(Language.getText(1152, "di_\u52a0\u5165", (String[][]) null));
            } else if (action.startsWith("remove_apply")) {
                pageState = 5;
                sendArmyCommand(armyId, 4, -1L, recruitIds[ScrollList.getSelectedIndex("recruit")], icnArmyNames2[0], 1, 1);
                GameUI.showLoading(Language.getText(1152, "di_\u52a0\u5165", (String[][]) null));
            } else if (action.startsWith("checkvice")) {
                // Selecting your own name opens your role page instead of asking the server for
                // your info.
                if (viceNames[ScrollList.getSelectedIndex("point")].equals(Role.getName())) {
                    PageManager.switchPage(75);
                    RoleManager.setInitIdx(0);
                    RoleManager.init();
                } else {
                    roleInfoSource = 2;
                    RoleInfoPage.setTarget(-1L, viceNames[ScrollList.getSelectedIndex("point")]);
                    RoleInfoPage.requestInfo(0);
                    GameUI.showLoading(Language.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                }
            } else if (!action.startsWith("recharge")) {
                if (action.startsWith("remove")) {
                    pageState = 5;
                    sendArmyCommand(armyId, 6, -1L, viceIds[ScrollList.getSelectedIndex("point")], 1, 1, 1);
                    GameUI.showLoading(Language.getText(479, "di_\u8054\u7f51\u64a4\u9664\u526f\u56e2", (String[][]) null));
                } else if (!action.startsWith("point") && action.startsWith("pop_return")) {
                    pageState = 5;
                }
            }
        }
    }

    public static void drawArmyManaPopup()
    {
        // A 10 px frame margin is drawn around the popup menu on every side.
        GameUI.drawFrame(4, Menu.getBounds("armymana_pop")[0] - 10, Menu.getBounds("armymana_pop")[1] - 10,
                Menu.getBounds("armymana_pop")[2] + 20, Menu.getBounds("armymana_pop")[3] + 20);
        Menu.drawMenu("armymana_pop", true, false);
    }

    public static void handleMemberPopup()
    {
        String command = PanelUI.updatePopup();
        if (command.endsWith("2")) {
            String action = command.substring(0, command.length() - 1);
            // The order matters: the branches below match actions by index in this array.
            String[] actions = {"memberpop_check", "memberpop_remove", "memberpop_pointvice", "memberpop_kick",
                    "popmember_return"};
            if (action.equals(actions[0])) {
                // Names and ids are indexed by tab first, then row; the selected row must be
                // inside the current tab's data.
                if (memberNames[memberTab][ScrollList.getSelectedIndex("armymember")].equals(Role.getName())) {
                    PageManager.switchPage(75);
                    RoleManager.setInitIdx(0);
                    RoleManager.init();
                } else {
                    roleInfoSource = 1;
                    RoleInfoPage.setTarget(-1L, memberNames[memberTab][ScrollList.getSelectedIndex("armymember")]);
                    RoleInfoPage.requestInfo(0);
                    GameUI.showLoading(Language.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    pageState = 4;
                }
            } else if (action.equals(actions[1])) {
                pageState = 2;
                // memberPageInfo[0][0] and [1][0] are the page counts of the two tabs, passed
                // along with the command.
                sendArmyCommand(armyId, 6, -1L, memberIds[memberTab][ScrollList.getSelectedIndex("armymember")], 1,
                        memberPageInfo[0][0], memberPageInfo[1][0]);
                GameUI.showLoading(Language.getText(479, "di_\u8054\u7f51\u64a4\u9664\u526f\u56e2", (String[][]) null));
            } else if (action.equals(actions[2])) {
                sendArmyCommand(armyId, 5, -1L, memberIds[memberTab][ScrollList.getSelectedIndex("armymember")], 1,
                        memberPageInfo[0][0], memberPageInfo[1][0]);
                String memberName = memberNames[memberTab][ScrollList.getSelectedIndex("armymember")];
                GameUI.showLoading(Language.getText(474, "di_\u8054\u7f51\u4efb\u547d\u526f\u56e2", (String[][]) null));
                pageState = 2;
            } else if (action.equals(actions[3])) {
                sendArmyCommand(armyId, 2, -1L, memberIds[memberTab][ScrollList.getSelectedIndex("armymember")], 1,
                        memberPageInfo[0][0], memberPageInfo[1][0]);
                GameUI.showLoading(Language.getText(480, "di_\u8054\u7f51\u5254\u9664", (String[][]) null));
                pageState = 2;
            } else if (action.equals(actions[4])) {
                pageState = 2;
            }
        }
    }

    public static void drawMemberPopup()
    {
        PanelUI.drawPopup();
    }

    /**
     * Returns -1 while the page stays open, 0 to close it, or the result of handleMemberSelect.
     */
    public static int updateMemberList()
    {
        int menuKeyMode = 3;
        int result = 0;
        if (PanelUI.getOpenState() != 0) {
            int dialogState = GameUI.getDialogState();
            // The tab bar is updated before the list so a tab change is seen in the same frame.
            TabBar.update("armymember", 3);
            int tab = TabBar.getSelectedTab("armymember");
            int confirmed;
            if (dialogState == 0) {
                if (memberTab == tab) {
                    int listEvent = ScrollList.update("armymember", memberFocus == 0 ? 3 : 2);
                    if (ScrollList.getItemCount("armymember") == 0 && memberFocus == 0) {
                        memberFocus = 1;
                        confirmed = 0;
                    } else if (listEvent == ScrollList.getItemCount("armymember") && memberFocus == 0) {
                        memberFocus = 1;
                        confirmed = 0;
                    } else if (listEvent <= -100) {
                        memberFocus = 0;
                        confirmed = 0;
                    } else if (listEvent >= 10000) {
                        memberFocus = 0;
                        confirmed = 1;
                    } else {
                        confirmed = 0;
                    }
                    dialogState = GameUI.getDialogState();
                    if (dialogState == 0) {
                        if ((Input.isKeyPressed(1) || Input.isKeyHeld(1)) && Menu.getSelectedIndex("armymember") == 0
                                && memberFocus == 1) {
                            memberFocus = 0;
                            Input.clearKeys();
                        }
                        if (Input.isKeyPressed(262144)) {
                            memberFocus = 1;
                            GameUI.clearTip();
                            Menu.setSelectedIndex("armymember", Menu.getSize("armymember") - 1);
                            Input.clearKeys();
                        }
                        String command = Menu.update("armymember", memberFocus != 1 ? 2 : menuKeyMode);
                        if (command.endsWith("2")) {
                            memberFocus = 1;
                            confirmed = 1;
                        } else if (command.endsWith("1")) {
                            memberFocus = 1;
                        }
                    }
                } else if (memberTab != tab) {
                    memberTab = (byte) tab;
                    // 每个分页只在首次切换时请求数据
                    if (tab == 0 ? !firstTabRequested : !secondTabRequested) {
                        ScrollList.resetScroll("armymember");
                        memberFocus = 1;
                        if (memberTab == 0) {
                            firstTabRequested = true;
                        } else {
                            secondTabRequested = true;
                        }
                        if (memberMode == 0) {
                            // Reloads the tab's last known page, or page 1 if there is no page
                            // info yet or the stored page is 0.
                            short page = memberPageInfo != null && memberPageInfo[tab][1] > 0 ? memberPageInfo[tab][1] : (short) 1;
                            requestMemberPage(memberTab, page);
                            confirmed = 0;
                        } else if (memberMode == 1) {
                            confirmed = 0;
                            initMemberList();
                        } else {
                            confirmed = 0;
                        }
                    } else {
                        confirmed = 0;
                    }
                } else {
                    confirmed = 0;
                }
            } else {
                confirmed = 0;
            }
            // In mode 1, a confirm on menu item 0 with menu focus returns 0 and closes the page;
            // every other case returns -1.
            if (dialogState == 2 || confirmed != 0) {
                if (memberMode == 0) {
                    return handleMemberSelect();
                }
                if (memberMode == 1 && memberFocus != 0 && memberFocus == 1 && Menu.getSelectedIndex("armymember") == 0) {
                    return result;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * With list focus, this opens a member menu chosen by duty; a player with duty 0 gets a menu
     * based on the target's duty (0, 1 or 2). With menu focus, it acts on the chosen button: 0
     * member limit, 1 recruit, 2 previous page, 4 next page, 5 close.
     */
    static int handleMemberSelect()
    {
        int tab = TabBar.getSelectedTab("armymember");
        if (memberFocus == 0) {
            if (ArmyData.getPlayerDuty() != 0) {
                openMemberMenu(0);
            } else {
                byte duty = memberDuties[memberTab][ScrollList.getSelectedIndex("armymember")];
                if (duty == 0) {
                    openMemberMenu(0);
                } else if (duty == 1) {
                    openMemberMenu(2);
                } else if (duty == 2) {
                    openMemberMenu(1);
                }
            }
            pageState = 3;
        } else if (memberFocus == 1) {
            byte button = Menu.getSelectedIndex("armymember");
            if (button == 0) {
                GameUI.showMessage(Language.getText(481, "di_\u6210\u5458\u4e0a\u9650", (String[][]) null)
                        + ArmyData.getMemberLimit() + "\n"
                        + Language.getText(482, "di_\u63d0\u5347\u82b1\u8d39", (String[][]) null), 0);
                pageState = 11;
            } else if (button == 1) {
                PanelUI.needRefresh = true;
                openRecruitPage();
                pageState = 5;
            } else if (button == 2) {
                boolean requested = tab == 0 ? firstTabRequested : secondTabRequested;
                // The previous page is requested only above page 1 and only when no request for
                // this tab is still open.
                if (memberPageInfo[memberTab][1] > 1 && !requested) {
                    requestMemberPage(memberTab, memberPageInfo[memberTab][1] - 1);
                    if (tab == 0) {
                        firstTabRequested = true;
                    } else {
                        secondTabRequested = true;
                    }
                    ScrollList.resetScroll("armymember");
                }
            } else if (button != 3) {
                if (button == 4) {
                    boolean requested = tab == 0 ? firstTabRequested : secondTabRequested;
                    // The next page is requested only while the current page is below the page
                    // count.
                    if (memberPageInfo[memberTab][1] < memberPageInfo[memberTab][0] && !requested) {
                        requestMemberPage(memberTab, memberPageInfo[memberTab][1] + 1);
                        if (tab == 0) {
                            firstTabRequested = true;
                        } else {
                            secondTabRequested = true;
                        }
                        ScrollList.resetScroll("armymember");
                    }
                } else if (button == 5) {
                    // Member data is dropped and the list reset before returning 0, so reopening
                    // the page starts empty.
                    memberNames = null;
                    releaseMemberData();
                    Menu.reset("armymember", true);
                    ScrollList.clear("armymember");
                    return 0;
                }
            }
        }
        return -1;
    }

    static void initMemberList()
    {
        // Rows are at least 50 px, or two text lines of (fontHeight + 3) if that is taller; e.g. a
        // 24 px font gives 54.
        int rowHeight = 50;
        int textHeight = (fontHeight + 3) * 2;
        if (textHeight >= 50) {
            rowHeight = textHeight;
        }
        ScrollList.clear("armymember");
        ScrollList.setBounds("armymember",
                new short[]{(short) (PanelUI.panelRect[0] + 5), (short) (PanelUI.panelRect[4] + PanelUI.titleHeight + 5),
                        (short) (PanelUI.panelRect[2] - 30),
                        (short) (PanelUI.panelRect[5] - 10 - PanelUI.titleHeight - 10 - GameUI.getSize(40))});
        // A fixed 4 rows are added, whatever number of members is loaded.
        for (int index = 0; index < 4; index++) {
            ScrollList.addRow("armymember", rowHeight);
        }
    }
}

package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.Role;
import valneRen.data.ShituData;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.HdFrame;
import valneRen.gameHD.RoleManager;

/**
 * Screen controller for a five-tab social panel: tabs 0-2 are plain relation lists, tab 3 is the
 * master/disciple (shitu) view and tab 4 is the sworn-brother view. All state is static, so one
 * instance of the page exists at a time.
 */
public class ClanCityPage {
    public static boolean refreshPending;
    static final byte ACTION_RESET = 2;
    static final byte ACTION_ARMY = 9;
    static final byte ACTION_SHOUTU = 10;
    static final byte ACTION_QUIT = 11;
    static final byte ACTION_DISMISS = 13;
    static byte roleIndex;
    static byte subState;
    static byte tabMode;
    public static byte reportTab;
    public static boolean loadingReport;
    public static long[] relationIds;
    public static boolean relationLoading;
    static byte memberStage;
    static int scrollOffset;
    static boolean menuShown;
    static byte guardIndex;
    static boolean brotherLoading;
    public static boolean panelOpen;
    static byte brotherStage;
    static byte manaSelection;
    static boolean manaOpen;
    static byte requestType;
    static String pendingName;
    static byte reportPage;
    static long[][] requestIds;
    static long[][] guardIds;
    static String[][] guardNames;
    static byte[][] guardFlags;
    static String[][] guardTitles;
    static byte backTarget;
    static short[] frameRect;
    static short[] innerRect;
    static short[] listRect;
    static short[] closeRect;
    static int focus;
    static int tabIndex;
    static short[] masterRect;
    static byte shituFocus;
    static boolean shituLoading;
    static String selectedCommand;
    static final int screenWidth = ScreenInfo.getScreenWidth();
    static int listHeight = 0;
    static int smallButtonWidth = ClanCityPage.margin * 2 + 40;
    static int buttonWidth = ClanCityPage.margin * 2 + 60;

    /**
     * Stage codes are sparse (0, 2, 4, 6, 8, 10, 13). Any other value only stores brotherStage and
     * does nothing else.
     */
    public static void applyStage(int index) {
        brotherStage = (byte) index;
        if (brotherStage == 0) {
            openMailPanel(TextTable.getText(1071, "di_\u6240\u6709\u7ed3\u62dc", (String[][]) null));
        } else if (brotherStage == 2) {
            setTabState(1);
        } else if (brotherStage == 4) {
            GameDialogs.needsRedraw = true;
            sendMenu(2);
            manaOpen = true;
            sendEmptyPacket();
        } else if (brotherStage == 6) {
            TipPanel.showType(TextTable.getText(1072, "di_\u63d0\u793a\u9000\u51fa\u7ed3\u62dc", (String[][]) null), 0);
        } else if (brotherStage == 8) {
            // The selected list index is used directly into relationIds. The list must have been
            // built from the current relationIds, otherwise the index can go out of range.
            int slot = ItemList.getSelectedIndex("brother");
            String name = ShituData.roleNameAt(4, relationIds[slot]);
            // Picking your own name opens the local role page (page 75) instead of asking the
            // server for role info. The return page is re-set to its current value.
            if (name.equals(Role.getName())) {
                Clock.setPage(75);
                RoleManager.setInitIdx(0);
                RoleManager.init();
                Clock.setReturnPage(Clock.getReturnPage());
            } else {
                sendRoleInfoRequest(relationIds[slot], null);
                TipPanel.showNotice(TextTable.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
                resetScroll(0);
            }
        } else if (brotherStage == 10) {
            setupFindKing();
        } else if (brotherStage == 13) {
            GameDialogs.showDialog(GameDialogs.pendingMessages[7], (short) 8860, null, 0);
        }
    }

    public static void sendCommand(String command) {
        ensureCityData();
        loadItemTable(2, command);
    }

    public static int updateMenu() {
        int state = TipPanel.checkState();
        int act = 0;
        if (state == 0) {
            int lastTab = tabIndex;
            TabControl.handleInput("maimenu", 3);
            tabIndex = TabControl.getSelected("maimenu");
            // force the tab's list to be rebuilt
            if (tabIndex >= 0 && ShituData.isFull(tabIndex)) {
                lastTab = -1;
            }
            // closeRect[2] is passed as both width and height, so the close button's hit box is
            // square.
            if (InputState.isTapInRect(1, closeRect[0], closeRect[1], closeRect[2], closeRect[2])) {
                focus = 1;
                TipPanel.startPress(closeRect[0], closeRect[1], closeRect[2], closeRect[2]);
            } else if (InputState.isKeyDown(262144) || HdFrame.checkTipDismiss() == 0) {
                focus = 1;
                TipPanel.markTime();
                InputState.clearInput();
            } else {
                if (focus != 0) {
                    if (InputState.isKeyDown(1)) {
                        focus = 0;
                        InputState.clearInput();
                    } else if (InputState.isKeyDown(65536)) {
                        focus = 1;
                        InputState.clearInput();
                        act = 1;
                    }
                }
                // Same tab as last frame: refresh or poll the current view. A changed tab instead
                // fetches ids and rebuilds that tab's list from scratch.
                if (lastTab == tabIndex) {
                    int result = -1;
                    if (tabIndex < 2) {
                        if (ShituData.hasEntry(tabIndex)) {
                            requestSocialInfo(tabIndex);
                            setMode2(0);
                        }
                        result = updateRelationList();
                    } else if (tabIndex == 2) {
                        if (ShituData.hasEntry(2)) {
                            ExpeditionPanel.setSelectedSlot(1);
                            requestSocialInfo(tabIndex);
                            setMode2(0);
                        }
                        result = updateRelationList();
                    } else if (tabIndex == 3) {
                        if (ShituData.hasEntry(3)) {
                            requestSocialInfo(tabIndex);
                            setMode2(0);
                        }
                        result = updateShituPanel();
                    } else if (tabIndex == 4) {
                        if (ShituData.hasEntry(4)) {
                            requestSocialInfo(tabIndex);
                            setMode2(0);
                        }
                        result = handleBrotherInput();
                    }
                    // A negative result means the tab handler made no change to focus.
                    if (result >= 0) {
                        focus = result;
                    }
                } else {
                    // This may be null until the server answers. The drawing code treats null as a
                    // count of 0, and the loading flags set below stay on until the data arrives.
                    relationIds = ShituData.getIds(tabIndex);
                    if (tabIndex < 3) {
                        if (relationIds == null) {
                            ExpeditionPanel.setSelectedSlot(1);
                            requestSocialInfo(tabIndex);
                            setMode2(0);
                            relationLoading = true;
                        }
                        setupRelationList();
                    } else if (tabIndex == 3) {
                        // Only tab 3 also requires getKind() == -1 before requesting. A known kind
                        // with no ids is a valid empty state and must not trigger another fetch.
                        if (relationIds == null && ShituData.getKind() == -1) {
                            ExpeditionPanel.setSelectedSlot(1);
                            requestSocialInfo(tabIndex);
                            setMode2(0);
                            shituLoading = true;
                        }
                        setupShituPanel();
                    } else if (tabIndex == 4) {
                        if (relationIds == null) {
                            ExpeditionPanel.setSelectedSlot(1);
                            requestSocialInfo(tabIndex);
                            setMode2(0);
                            brotherLoading = true;
                        }
                        setupBrother();
                    }
                }
            }
        }
        // Runs on a confirm from TipPanel (state 2) or an activation keypress (act). With focus on
        // the close button (1), cached social data is dropped and 0 is returned so the caller
        // leaves the page. Any other non-zero focus does nothing.
        if (state == 2 || act != 0) {
            if (focus != 0) {
                if (focus == 1) {
                    ShituData.reset();
                    relationIds = null;
                    return 0;
                }
                return -1;
            }
            // Focus 0 means the list or content has focus, so the confirm goes to the handler for
            // the current tab.
            if (tabIndex < 3) {
                performRelationAction();
            } else if (tabIndex == 3) {
                drawShimen();
            } else if (tabIndex == 4) {
                performBrotherAction();
            }
        }
        return -1;
    }

    /**
     * Rebuilds the "broMana" buttons and list. The row count is taken from requestIds[index], and
     * an empty list results when that data is not loaded yet. The selection always resets to 0.
     */
    public static void sendMenu(int index) {
        requestType = (byte) index;
        String[] texts = {"broMana_allrejust", "broMana_return"};
        int btnW0 = TipPanel.iconWidth(41);
        int btnW1 = TipPanel.iconWidth(40);
        MenuGroup.removeGroup("broMana", true);
        CommandBuffer.addCommandEx(texts[0], 41, 2893, 2893, "\u5168\u90e8\u62d2\u7edd", btnW0);
        CommandBuffer.addCommandEx(texts[1], 40, 2547, 2547, "", btnW1);
        // Roll items are added only when addGroup returns 0. The same check on addList below
        // controls whether list rows are added.
        if (MenuGroup.addGroup("broMana") == 0) {
            MenuGroup.addRollItem("broMana", texts[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addRollItem("broMana", texts[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnW1, GameDialogs.bottomY);
        }
        ItemList.removeList("broMana");
        int ret = ItemList.addList("broMana", new short[]{(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5), (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10)});
        if (ret == 0 && requestIds != null && requestIds[requestType] != null) {
            for (int i = 0; i < requestIds[requestType].length; i++) {
                ItemList.addItem("broMana", 30);
            }
        }
        manaSelection = 0;
    }

    /**
     * Packet layout: a group id byte, a count byte, then count records of (long id, string name,
     * byte flag). The id byte indexes the guard arrays directly, so it must be within the bounds
     * set by ensureGuardData. A negative count byte makes the array allocation fail.
     */
    public static void loadGuardList(String packet) {
        ensureGuardData();
        byte rid = DataReader.readByte(packet);
        byte n1 = DataReader.readByte(packet);
        guardIds[rid] = new long[n1];
        guardNames[rid] = new String[n1];
        guardFlags[rid] = new byte[n1];
        for (int i = 0; i < n1; i++) {
            guardIds[rid][i] = DataReader.readLong(packet);
            guardNames[rid][i] = DataReader.readString(packet);
            guardFlags[rid][i] = DataReader.readByte(packet);
        }
        drawArmyPanel();
        loadingReport = false;
    }

    public static void drawMenu() {
        HdFrame.drawTipFrame(frameRect[0], frameRect[1], frameRect[2], frameRect[3], 9235);
        TabControl.draw("maimenu");
        if (tabIndex < 3 && tabIndex >= 0) {
            String[] titles = {TextTable.getText(1041, "di_\u597d\u53cb", (String[][]) null), TextTable.getText(1042, "di_\u964c\u751f\u4eba", (String[][]) null), TextTable.getText(1043, "di_\u4ec7\u4eba", (String[][]) null)};
            int sz = relationIds != null ? relationIds.length : 0;
            // Relation tabs are shown as "count/100" and the brother tab as "count/7".
            TipPanel.drawOutlinedText(titles[tabIndex] + " " + sz + "/100", innerRect[0] + 10, frameRect[1] + GameDialogs.baseY + 10, 1125928, 10452794, 0);
            drawRelationList();
        } else if (tabIndex == 3) {
            drawPanel();
        } else if (tabIndex == 4) {
            int sz2 = relationIds != null ? relationIds.length : 0;
            HdFrame.getFrameIconHeight(0);
            TipPanel.drawOutlinedText(TextTable.getText(1044, "di_\u6210\u5458\u5217\u8868", (String[][]) null) + " " + sz2 + "/7", innerRect[0] + 10, frameRect[1] + GameDialogs.baseY + 10, 1125928, 10452794, 0);
            drawBrotherList();
        }
        TipPanel.drawSlot(closeRect[0], closeRect[1], 40, closeRect[2], 2547, focus == 1);
    }

    public static void setTabState(int tab) {
        reportTab = (byte) tab;
        loadingReport = true;
        requestClanBattleReportList(reportTab);
        reportPage = 0;
        drawArmyPanel();
    }

    /**
     * Every guard entry whose id matches takes the title, and its flag is set to 1. A string is
     * read from the packet for each match, so if the id appears more than once, later matches
     * consume further strings from the packet. Any null guard group row will throw.
     */
    public static void updateGuardName(String packet) {
        long fid = DataReader.readLong(packet);
        for (int i = 0; i < guardIds.length; i++) {
            for (int j = 0; j < guardIds[i].length; j++) {
                if (guardIds[i][j] == fid) {
                    guardTitles[i][j] = DataReader.readString(packet);
                    guardFlags[i][j] = 1;
                }
            }
        }
    }

    /**
     * The cmds, texts and cmdIds arrays are indexed in parallel. cmdIds has one extra trailing
     * entry that is never read. Entries 0 and 1 use id -1 with empty text, and their text is
     * cleared again each frame while the kind is 2.
     */
    public static void setupShituPanel() {
        String[] cmds = {"shitu_baishiReq", "shitu_shoutuReq", "shitu_drenation", "shitu_baishi", "shitu_shoutu", "shitu_armyact", "shitu_quit", "shitu_mailall", "shitu_mana", "shitu_dismiss", "shitu_takeaword"};
        String[] texts = {"", "", "\u5e08\u5f92\u8bf4\u660e", "\u6211\u8981\u62dc\u5e08", "\u6211\u8981\u6536\u5f92", "\u5e08\u95e8\u6218\u62a5", "\u9000\u51fa\u5e08\u95e8", "\u7fa4\u53d1\u90ae\u4ef6", "\u5e08\u95e8\u7ba1\u7406", "\u89e3\u6563\u5e08\u95e8", "\u9886\u53d6\u5956\u52b1"};
        short[] cmdIds = {-1, -1, 3679, 2902, 2903, 3128, 3273, 3126, 3127, 3116, 2639, -1};
        int btnW0 = TipPanel.iconWidth(22);
        int listX = 0;
        MenuGroup.removeGroup("shitu", true);
        for (int i = 0; i < cmds.length; i++) {
            CommandBuffer.removeCommand(cmds[i]);
        }
        CommandBuffer.addCommandEx(cmds[0], 22, cmdIds[0], cmdIds[0], texts[0], btnW0);
        CommandBuffer.addCommandEx(cmds[1], 22, cmdIds[1], cmdIds[1], texts[1], btnW0);
        CommandBuffer.addCommandEx(cmds[2], 22, cmdIds[2], cmdIds[2], texts[2], btnW0);
        for (int i2 = 3; i2 < cmds.length; i2++) {
            // Indices 3, 4 and 10 are large buttons (style 41). Indices 5-9 use style 48. Both
            // branches for style 48 are identical.
            if (i2 < 5 || i2 > 9) {
                CommandBuffer.addCommandEx(cmds[i2], 41, cmdIds[i2], cmdIds[i2], texts[i2], buttonWidth);
            } else if (ShituData.getKind() == 1 && (i2 == 5 || i2 == 6)) {
                CommandBuffer.addCommandEx(cmds[i2], 48, cmdIds[i2], cmdIds[i2], texts[i2], TipPanel.iconWidth(8));
            } else {
                CommandBuffer.addCommandEx(cmds[i2], 48, cmdIds[i2], cmdIds[i2], texts[i2], TipPanel.iconWidth(8));
            }
        }
        int listX2 = innerRect[0];
        int listY2 = innerRect[1] + innerRect[3];
        int listH = TipPanel.iconHeight(40);
        MenuGroup.addGroup("shitu");
        // The kind selects the layout. Kind 2 shows request and join buttons and no member list.
        // Kind 1 shows a master row (masterRect) above the list. Kind 0 shows three management
        // buttons. listX is used as the list's y coordinate.
        if (ShituData.getKind() == 2) {
            int bx = (screenWidth - btnW0 - 5) / 2;
            // Space above the three stacked buttons in the upper half of the list area, shared out
            // evenly. Example: listRect[3]=400 and listH=40 gives (200-120)/4 = 20 pixels.
            int by = (listRect[3] / 2 - listH * 3) / 4;
            MenuGroup.addRollItem("shitu", cmds[0], bx, listRect[1] + by);
            MenuGroup.addRollItem("shitu", cmds[1], bx, listRect[1] + by * 2 + listH);
            MenuGroup.addRollItem("shitu", cmds[2], bx, listH * 2 + (by * 3 + listRect[1]));
            MenuGroup.addRollItem("shitu", cmds[3], frameRect[0] + 25, frameRect[1] + frameRect[3] - 15 - TipPanel.iconHeight(40));
            MenuGroup.addRollItem("shitu", cmds[4], frameRect[0] + 25 + TipPanel.iconWidth(41) + 15, frameRect[1] + frameRect[3] - 15 - TipPanel.iconHeight(40));
            listX = 0;
        } else if (ShituData.getKind() == 1) {
            MenuGroup.addRollItem("shitu", cmds[6], innerRect[0] + (innerRect[2] - TipPanel.iconWidth(48)) / 2, innerRect[1] + innerRect[3] - TipPanel.iconHeight(48) - 5);
            masterRect = new short[]{listRect[0], (short) (listRect[1] + 25), listRect[2], 30};
            // Example: listRect[3]=400 with an icon height of 40 gives 400-50-30-40-10 = 270 for
            // the list.
            listHeight = listRect[3] - 50 - 30 - TipPanel.iconHeight(48) - 10;
            listX = listRect[1] + 50 + 30;
        } else if (ShituData.getKind() == 0) {
            int bx2 = (listRect[2] - buttonWidth * 3) / 4;
            int by2 = listRect[1] + listRect[3] - listH;
            MenuGroup.addRollItem("shitu", cmds[7], listRect[0] + bx2, by2);
            MenuGroup.addRollItem("shitu", cmds[8], listRect[0] + bx2 * 2 + buttonWidth, by2);
            MenuGroup.addRollItem("shitu", cmds[9], bx2 * 3 + listRect[0] + buttonWidth * 2, by2);
            MenuGroup.addRollItem("shitu", cmds[10], frameRect[0] + 25, frameRect[1] + frameRect[3] - 15 - TipPanel.iconHeight(40));
            MenuGroup.addRollItem("shitu", cmds[4], frameRect[0] + (frameRect[2] - buttonWidth) / 2, frameRect[1] + frameRect[3] - 15 - TipPanel.iconHeight(40));
            listHeight = listRect[3] - 25 - listH - 20;
            listX = listRect[1] + 25;
        }
        // Kind 2 has no member list, so an "shitu" list must not exist while updateShituPanel
        // skips ItemList input for that kind.
        if (ShituData.getKind() != 2) {
            ItemList.removeList("shitu");
            int ret = ItemList.addList("shitu", new short[]{listRect[0], (short) listX, (short) (listRect[2] - 20), (short) listHeight});
            if (ret == 0 && relationIds != null) {
                for (int i3 = 0; i3 < relationIds.length; i3++) {
                    ItemList.addItem("shitu", 30);
                }
            }
        }
        shituFocus = 2;
    }

    public static void applyMemberStage(int index) {
        memberStage = (byte) index;
        if (memberStage == 0) {
            openDeleteMenu();
        } else if (memberStage == 4) {
            resetScroll(0);
        } else if (memberStage == 6) {
            setupFindKing();
        } else if (memberStage == 8) {
            GameDialogs.showDialog(GameDialogs.pendingMessages[8], (short) 8313, null, 0);
        }
    }

    /**
     * A type of 0 is success, and op selects add (0) or delete. Negative types map to fixed
     * failure tips, and unknown codes show an empty tip.
     */
    public static void handleRelationResult(String packet) {
        byte type = DataReader.readByte(packet);
        byte op = DataReader.readByte(packet);
        TipPanel.setOpen(false);
        if (type == 0) {
            if (op == 0) {
                TipPanel.showWithMode(TextTable.getText(1099, "di_\u63d0\u793a\u6dfb\u52a0\u6210\u529f", (String[][]) null), 1);
                backTarget = 0;
                // An add reply carries three records in a row, and each is consumed in order. A
                // delete reply carries one.
                ShituData.applyRecord(packet);
                ShituData.applyRecord(packet);
                ShituData.applyRecord(packet);
                relationIds = ShituData.getIds(tabIndex);
            } else {
                TipPanel.showWithMode(TextTable.getText(1100, "di_\u63d0\u793a\u5220\u9664\u6210\u529f", (String[][]) null), 1);
                ShituData.applyRecord(packet);
                relationIds = ShituData.getIds(tabIndex);
                openDeleteMenu();
            }
            // The list is rebuilt only when page 20 is the current page.
            if (Clock.getPage() == 20) {
                setupRelationList();
            }
        } else {
            String tip = "";
            if (type == -1) {
                tip = TextTable.getText(1101, "di_\u63d0\u793a\u6807\u541b\u4e0d\u5728", (String[][]) null);
            } else if (type == -2) {
                tip = TextTable.getText(1102, "di_\u63d0\u793a\u540d\u989d\u4e0d\u8db3", (String[][]) null);
            } else if (type == -3) {
                tip = TextTable.getText(1103, "di_\u63d0\u793a\u5df2\u6709\u5173\u7cfb", (String[][]) null);
            } else if (type == -4) {
                tip = TextTable.getText(1104, "di_\u63d0\u793a\u5bf9\u8c61\u81ea\u5df1", (String[][]) null);
            } else if (type == -5) {
                tip = TextTable.getText(1105, "di_\u63d0\u793a\u4ec7\u4e0d\u80fdNPC", (String[][]) null);
            } else if (type == -6) {
                tip = TextTable.getText(1106, "di_\u63d0\u793a\u4ec7\u4e0d\u80fd\u7ed3", (String[][]) null);
            } else if (type == -7) {
                tip = TextTable.getText(1107, "di_\u63d0\u793a\u4ec7\u4e0d\u80fd\u5e08", (String[][]) null);
            }
            TipPanel.showWithMode(tip, 1);
        }
    }

    public static int updateShituPanel() {
        int listMode = 3;
        if (shituFocus == 2) {
            byte c = MenuGroup.getSelectedIndex("shitu");
            // Key 2 on the last button exits with 1. Key 1 on the first button moves focus into
            // the list, but only for kinds that have a list.
            if (InputState.isKeyDown(2) && c == MenuGroup.getFreeSlot("shitu") - 1) {
                InputState.clearInput();
                return 1;
            }
            if (InputState.isKeyDown(1) && c == 0) {
                if (ShituData.getKind() != 2) {
                    if (ShituData.getKind() == 1) {
                        shituFocus = 1;
                    } else if (ShituData.getKind() == 0) {
                        shituFocus = 1;
                    }
                }
                InputState.clearInput();
            }
        } else if (shituFocus == 0) {
            if (InputState.isKeyDown(2)) {
                shituFocus = 1;
                InputState.clearInput();
            } else if (InputState.isKeyDown(65536)) {
                shituFocus = 0;
                InputState.clearInput();
                drawShimen();
                return 0;
            }
        }
        // The returned command name carries a one-character suffix. "2" means the item was
        // activated and dispatches straight away through drawShimen. "1" only records the choice
        // and returns focus to the button group. The suffix is stripped so selectedCommand matches
        // the names in the cmds array.
        String cmd = MenuGroup.handleInput("shitu", shituFocus == 2 ? 3 : 2);
        // Activation is checked before the "1" case. Both branches return 0, so at most one suffix
        // is handled per frame.
        if (cmd.endsWith("2")) {
            selectedCommand = cmd.substring(0, cmd.length() - 1);
            drawShimen();
            return 0;
        }
        if (cmd.endsWith("1")) {
            selectedCommand = cmd.substring(0, cmd.length() - 1);
            shituFocus = 2;
            return 0;
        }
        if (ShituData.getKind() == 1 && InputState.isTapInRect(1, masterRect[0], masterRect[1], masterRect[2], masterRect[3])) {
            shituFocus = 0;
            focus = 0;
            TipPanel.startPress(masterRect[0], masterRect[1], masterRect[2], masterRect[3]);
        }
        if (ShituData.getKind() != 2) {
            int r = ItemList.handleInput("shitu", shituFocus != 1 ? 2 : listMode);
            // An empty list, or scrolling past the last row, sends focus back to the button group.
            // A return of -100 or less keeps focus in the list, and 10000 or more activates the
            // row.
            if (ItemList.getItemCount("shitu") <= 0 && shituFocus == 1 && focus == 0) {
                shituFocus = 2;
            } else if (r == ItemList.getItemCount("shitu") && shituFocus == 1 && focus == 0) {
                shituFocus = 2;
                InputState.clearInput();
            } else {
                if (r <= -100) {
                    shituFocus = 1;
                    return 0;
                }
                if (r >= 10000) {
                    drawShimen();
                } else if (r == -1 && ShituData.getKind() == 1) {
                    shituFocus = 0;
                }
            }
        }
        if (ShituData.getKind() == 2) {
            CommandBuffer.setCommandText("shitu_baishiReq", "");
            CommandBuffer.setCommandText("shitu_shoutuReq", "");
        }
        if (shituLoading) {
            TipPanel.enableGlass();
        }
        return -1;
    }

    static void resetScroll(int mode) {
        scrollOffset = 0;
        enterRoleInfo(mode);
    }

    public static void handleInviteResult(String packet) {
        byte val = DataReader.readByte(packet);
        if (val == 0) {
            TipPanel.setOpen(false);
        } else {
            TipPanel.showMessage(TextTable.getText(1108, "di_\u63d0\u793a\u9080\u8bf7\u5931\u8d25", (String[][]) null));
        }
    }

    /**
     * Each branch sets backTarget to 4 so the sub-stage returns to this panel. While shitu data is
     * still loading, only a notice is shown.
     */
    public static void drawShimen() {
        String[] cmds = {"shitu_baishiReq", "shitu_shoutuReq", "shitu_drenation", "shitu_baishi", "shitu_shoutu", "shitu_armyact", "shitu_quit", "shitu_mailall", "shitu_mana", "shitu_dismiss", "shitu_takeaword"};
        if (shituLoading) {
            TipPanel.showMessage(TextTable.getText(1045, "di_\u8054\u7f51\u5e08\u5f92\u5173\u7cfb", (String[][]) null));
            return;
        }
        if (shituFocus == 2) {
            if (selectedCommand.equals(cmds[0])) {
                refreshPending = false;
                if (ShituData.countMasters() > 0) {
                    requestType = 0;
                    backTarget = 4;
                    setStage(0);
                } else {
                    TipPanel.showMessage(TextTable.getText(1046, "di_\u63d0\u793a\u62dc\u5e08\u8bf7\u6c42", (String[][]) null));
                    TipPanel.setDialogOpen(false);
                }
            } else if (selectedCommand.equals(cmds[1])) {
                refreshPending = false;
                if (ShituData.countDisciples() > 0) {
                    requestType = 1;
                    backTarget = 4;
                    setStage(0);
                } else {
                    TipPanel.showMessage(TextTable.getText(1047, "di_\u63d0\u793a\u6536\u5f92\u8bf7\u6c42", (String[][]) null));
                }
            } else if (selectedCommand.equals(cmds[2])) {
                GameDialogs.needsRedraw = true;
                // Text for explanation message 6 is requested from the server on first use. A
                // later selection then opens stage 20 with it.
                if (GameDialogs.pendingMessages == null || GameDialogs.pendingMessages[6] == null) {
                    TipPanel.showNotice(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    GameDialogs.sendUseItem((byte) 6);
                } else {
                    backTarget = 4;
                    setStage(20);
                }
            } else if (selectedCommand.equals(cmds[3])) {
                setStage(6);
                backTarget = 4;
            } else if (selectedCommand.equals(cmds[4])) {
                setStage(8);
                backTarget = 4;
            } else if (selectedCommand.equals(cmds[5])) {
                TipPanel.showMessage(TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null));
            } else if (selectedCommand.equals(cmds[6])) {
                setStage(10);
                backTarget = 4;
            } else if (selectedCommand.equals(cmds[7])) {
                setStage(11);
                backTarget = 4;
            } else if (selectedCommand.equals(cmds[8])) {
                refreshPending = false;
                setStage(17);
                backTarget = 4;
            } else if (selectedCommand.equals(cmds[9])) {
                setStage(13);
                backTarget = 4;
            } else if (selectedCommand.equals(cmds[10])) {
                setStage(18);
                backTarget = 4;
            }
        } else if (shituFocus == 0) {
            // roleIndex -1 together with a name and id -1 asks for the master by name. The list
            // branch below asks by id.
            roleIndex = (byte) -1;
            backTarget = 4;
            setStage(2);
            sendRoleInfoRequest(-1L, ShituData.getMasterName());
            TipPanel.showNotice(TextTable.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
            setMode(0);
        } else if (shituFocus == 1) {
            int c = ItemList.getSelectedIndex("shitu");
            String name = ShituData.roleNameAt(3, relationIds[c]);
            if (Role.getName().equals(name)) {
                Clock.setPage(75);
                RoleManager.setInitIdx(0);
                RoleManager.init();
                Clock.setReturnPage(Clock.getReturnPage());
            } else {
                roleIndex = (byte) -1;
                backTarget = 4;
                setStage(2);
                sendRoleInfoRequest(relationIds[c], null);
                TipPanel.showNotice(TextTable.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
                setMode(0);
            }
        }
    }
}

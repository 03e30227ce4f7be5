package valneRen.game;

import valneRen.game.comUI.RollField;

/**
 * Static state and drawing for the group and copy panels; every field is shared across calls, so
 * the update and draw methods must run on the same thread in a fixed per-frame order.
 */
public class GroupPanel {

    static String groupBackImageKey = "copyergroupbakimage";
    static int bottomPad = TipPanel.scaledSize(8);
    static String unitListKey = "copyunitelist";
    static int lineHeight = scriptAPI.Renderer.Graphics.fontHeight();
    static final byte FOOTER_HEIGHT = 5;
    static int chestRows;
    static final byte LABEL_GAP = 17;
    static final byte ITEM_GAP = 19;
    static int chestLayoutX;
    static byte[] byteBuffer;
    public static String[] copyRecords;
    public static int copyCount2;
    public static int copyGroupId;
    public static String groupTag;
    public static int groupCount;
    static String[] memberNames2;
    /**
     * errorCode selects the sub-screen that updateGroupState and drawState route to: 1 group
     * panel, 2 result dialog, 3 expedition, 4 page view, 5 clan city dialog.
     */
    static byte DETAIL_MODE = 0;
    static boolean leaveRequested;
    public static byte actionType;
    public static byte actionSubType;
    static byte stage;
    static byte pendingAction;
    static final byte MODE_ONE = 1;
    static final byte MODE_TWO = 2;
    static int createMode;
    static byte panelMode;
    static int focusIndex;
    static byte errorCode;
    static int copyMode;
    static byte nextState;
    static boolean loaded;
    static int groupId;
    static byte memberRole;
    static int rowHeight2;
    static int bannerIndex;
    static byte exitState;
    static boolean active2 = true;
    static int buttonHeight;
    static int anchorX;
    static int scrollOffset2;
    static int currentGroup;
    static int listIndex2;
    static String winOpenComKey = "winopentrecom";
    static boolean awaitingSync = false;
    static String winOpenListKey = "winopentrelist";
    static String createComKey = "creategroupcom";
    static String createGroupListKey = "creategrouplist";
    static short copyItemId;
    static long lastNetTime;
    static short headerHeight;
    static boolean canRefresh = true;
    static long lastActionTime;
    static int boxHeightOffset;
    static boolean[] chestOpened = {false, false, false};
    static int selectedItem;
    static int gridRows;
    static int listIndex;

    /**
     * Builds the continue button, the three-row chest list and the three chest animations. It must
     * run after byteBuffer is set, because the chest loop reads byteBuffer.length.
     */
    static void initLayout() {
        // The header is one image height plus one text line plus 10 pixels of padding; the list's
        // top edge sits below it.
        headerHeight = (short) (scriptAPI.Renderer.ImageDrawer.imageHeight(10218, 0) + lineHeight + 10);
        int i = GameDialogs.panelRect[0] + 5;
        int topY = GameDialogs.panelRect[4] + 10 + headerHeight;
        int rightX = GameDialogs.panelRect[2] - 10;
        // This is the list height, not a coordinate: the panel bottom minus the list top minus a 5
        // pixel margin.
        int bottomY = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 5 - topY;
        // The group is removed before it is re-added, so calling this method again rebuilds the
        // button rather than adding a duplicate.
        valneRen.game.comUI.MenuGroup.removeGroup(winOpenComKey, true);
        valneRen.game.comUI.CommandBuffer.addCommandEx("winopencontinu", 40, 3523, 3523, "", TipPanel.iconWidth(40));
        if (valneRen.game.comUI.MenuGroup.addGroup(winOpenComKey) == 0) {
            valneRen.game.comUI.MenuGroup.addRollItem(winOpenComKey, "winopencontinu", GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - TipPanel.iconWidth(40)) / 2, GameDialogs.bottomY);
        }
        valneRen.game.comUI.ItemList.removeList(winOpenListKey);
        short[] shortArray = new short[]{(short) i, (short) topY, (short) (rightX - 20), (short) bottomY};
        // Rows are added only when addList returns 0. The loop makes exactly three rows, which
        // matches the three entries in chestOpened and the indexes of memberNames2 read in
        // drawMembers.
        if (valneRen.game.comUI.ItemList.addList(winOpenListKey, shortArray) == 0) {
            for (int i2 = 0; i2 < 3; i2 = (byte) (i2 + 1)) {
                valneRen.game.comUI.ItemList.addItem(winOpenListKey, 36);
            }
        }
        // Focus starts on the button row (copyMode 1) instead of the list.
        copyMode = (byte) 1;
        valneRen.game.comUI.ItemList.setSelectedIndex(winOpenListKey, gridRows);
        // Each chest gets one third of rightX. For example, with rightX 300 the column is 100
        // wide, the first chest is 50 pixels past the left padding, and the others follow at steps
        // of 100.
        int i3 = (rightX / 3);
        // The chest sprites are drawn 40 pixels above the list top.
        topY -= 40;
        int i4 = GameDialogs.panelRect[0] + 5 + i3 / 2;
        int i5 = i4 + i3;
        int[] iArr = new int[]{i4, i5, i3 + i5};
        for (int i6 = 0; i6 < iArr.length; i6 = (byte) (i6 + 1)) {
            scriptAPI.Renderer.ImageDrawer.setPosition("baoxiang" + i6, iArr[i6], topY);
            int i7 = 0;
            // A chest whose index appears in byteBuffer plays its opening frames once and then
            // stops. The looping animation is set only when i6 equals byteBuffer.length - 1, so it
            // does not depend on whether a match was found. If byteBuffer is empty, neither
            // animation is set.
            while (i7 < byteBuffer.length) {
                if (byteBuffer[i7] == i6) {
                    scriptAPI.Renderer.ImageDrawer.setAnimation("baoxiang" + i6, 0, 0);
                    scriptAPI.Renderer.ImageDrawer.setFrameRange("baoxiang" + i6, 0, scriptAPI.Renderer.ImageDrawer.frameCount("baoxiang" + i6) - 1, false);
                    break;
                }
                if (i6 == byteBuffer.length - 1) {
                    scriptAPI.Renderer.ImageDrawer.setAnimation("baoxiang" + i6, 1, -1);
                }
                i7++;
            }
        }
    }

    /**
     * Handles input on the chest reward screen. It returns 0 only when handleNav returns 0; in
     * every other case it returns -1 and the caller stays on this screen.
     */
    static int updateCopyState() {
        if (GameDialogs.handleNav() == 0) {
            return 0;
        }
        int checkState = TipPanel.checkState();
        if (checkState == 0) {
            // With the button focused, input 2 is consumed and does nothing else. Input 1 moves
            // focus down to the list.
            if (copyMode == 1 && scriptAPI.Renderer.InputState.isPressed(2)) {
                scriptAPI.Renderer.InputState.resetKeys();
            } else if (copyMode == 1 && scriptAPI.Renderer.InputState.isPressed(1)) {
                copyMode = (byte) 0;
                scriptAPI.Renderer.InputState.resetKeys();
            }
            String handleInput = valneRen.game.comUI.MenuGroup.handleInput(winOpenComKey, copyMode == 1 ? 3 : 2);
            // The menu reports its result by suffix: "2" means confirm and "1" means focus
            // returned to the menu.
            if (handleInput.endsWith("2")) {
                checkState = 2;
            } else if (handleInput.endsWith("1")) {
                copyMode = 1;
                return -1;
            }
            // If the list is empty, focus cannot stay on it, so it is forced back to the button.
            if (valneRen.game.comUI.ItemList.getItemCount(winOpenListKey) <= 0 && copyMode == 0) {
                copyMode = 1;
            } else {
                int handleInput2 = valneRen.game.comUI.ItemList.handleInput(winOpenListKey, copyMode == 0 ? 3 : 2);
                // handleInput returns the item count when focus leaves the list past its last row,
                // a value of -100 or lower when the list takes focus, and 10000 or higher when a
                // row is activated.
                if (handleInput2 == valneRen.game.comUI.ItemList.getItemCount(winOpenListKey) && copyMode == 0) {
                    copyMode = (byte) 1;
                } else if (handleInput2 <= -100) {
                    copyMode = (byte) 0;
                } else if (handleInput2 >= 10000) {
                    copyMode = (byte) 0;
                    scriptAPI.Renderer.InputState.resetKeys();
                }
            }
        }
        // Confirming on the button closes the screen: the action is set, exitState becomes 4, the
        // panel is laid out again, and all three chest sprites are hidden.
        if (checkState == 2 && copyMode != 0 && copyMode == 1) {
            setAction((byte) 2);
            exitState = (byte) 4;
            layoutPanel();
            for (int i = 0; i < 3; i = (byte) (i + 1)) {
                scriptAPI.Renderer.ImageDrawer.setVisible("baoxiang" + i, false);
            }
        }
        return -1;
    }

    /**
     * Draws the continue button and the three reward rows. Until the list has items, it shows the
     * network-request placeholder text instead.
     */
    static void drawMembers() {
        int i = GameDialogs.panelRect[0] + 5;
        int topY = GameDialogs.panelRect[4] + headerHeight + 10;
        int rightX = GameDialogs.panelRect[2] - 10;
        int bottomY = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - topY - 5;
        drawFooter();
        valneRen.game.comUI.MenuGroup.drawMenu(winOpenComKey, copyMode == 1, false);
        if (valneRen.game.comUI.ItemList.getItemCount(winOpenListKey) <= 0) {
            TipPanel.drawFramed(5, i, topY, rightX, bottomY);
            String loadingText = valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null);
            i += 5;
            topY += 5;
            TipPanel.drawOutlinedText(loadingText, i, topY, 8321219, 0, 0);
            return;
        }
        short[] metrics = valneRen.game.comUI.ItemList.getListMetrics(winOpenListKey);
        // The row height is the list's content height split evenly across the rows, minus a 3
        // pixel gap. This divide is reached only after the empty check above, so the row count is
        // never zero here.
        int itemHeight = metrics[5] / valneRen.game.comUI.ItemList.getItemCount(winOpenListKey) - 3;
        short scrollY = metrics[4];
        int[] d = scriptAPI.Renderer.Graphics.getClip();
        short listX = metrics[0];
        short listY = metrics[1];
        short listHeight = metrics[3];
        // Clipping keeps rows that are partly scrolled out from drawing past the list. The
        // previous clip is restored at the end.
        scriptAPI.Renderer.Graphics.setClip(listX, listY, rightX, listHeight);
        for (int i3 = 0; i3 < valneRen.game.comUI.ItemList.getItemCount(winOpenListKey); i3++) {
            int offset = valneRen.game.comUI.ItemList.getItemOffset(winOpenListKey, i3);
            // A row is drawn only if some part of it falls inside the visible window.
            if (offset + itemHeight - scrollY > 0 && offset - scrollY <= listHeight) {
                boolean opened = chestOpened[i3];
                TipPanel.drawFramed(5, listX, listY + offset - scrollY, rightX, itemHeight);
                scriptAPI.Renderer.Graphics.setColor(opened ? 64154 : GameDialogs.colors[2]);
                String str = "(" + valneRen.data.TextTable.get(1161, "di_\u63d0\u793a\u5956", (String[][]) null) + ")";
                // If the name and the suffix fit, the text is centred in the row and the suffix is
                // drawn right after the name in its own colour. Otherwise the text goes to a
                // scrolling RollField that has its own key for each row.
                if (scriptAPI.Renderer.Graphics.stringWidth(memberNames2[i3] + str) < rightX - 5) {
                    TipPanel.drawText(memberNames2[i3], listX + (rightX - scriptAPI.Renderer.Graphics.stringWidth(new StringBuilder().append(memberNames2[i3]).append(opened ? str : "").toString())) / 2, (itemHeight - lineHeight) / 2 + (listY + offset - scrollY), 0, opened ? 64154 : GameDialogs.colors[2]);
                    if (opened) {
                        int textX = (rightX - scriptAPI.Renderer.Graphics.stringWidth(memberNames2[i3] + str)) / 2 + listX;
                        TipPanel.drawText(str, scriptAPI.Renderer.Graphics.stringWidth(memberNames2[i3]) + textX, (itemHeight - lineHeight) / 2 + (listY + offset - scrollY), 0, opened ? 49151 : GameDialogs.colors[2]);
                    }
                } else {
                    RollField.draw("copyeraward" + i3, new StringBuilder().append(memberNames2[i3]).append(opened ? str : "").toString(), listX + 5, offset + listY - scrollY + (itemHeight - lineHeight) / 2, rightX - 10, scriptAPI.Renderer.Graphics.stringWidth(str + memberNames2[i3]) > rightX - 10, opened ? 64154 : GameDialogs.colors[2]);
                }
            }
        }
        scriptAPI.Renderer.Graphics.setClip(d[0], d[1], d[2], d[3]);
    }

    static boolean isReady() {
        return loaded;
    }

    /**
     * Runs once per frame for the group screen. It first handles any pending network action in
     * actionType and actionSubType, then dispatches on errorCode. It returns -1 to stay on the
     * screen, and otherwise returns a value passed up from a sub-handler.
     */
    static int updateGroupState() {
        int result;
        // If 20 seconds or more pass without a sync while an action is pending, the connection is
        // re-opened once and awaitingSync is cleared so it does not retry every frame. lastNetTime
        // is in seconds.
        if ((valneRen.Clock.currentTimeMillis() / 1000) - lastNetTime >= 20 && awaitingSync && actionType != (byte) 0) {
            awaitingSync = false;
            networkConnect();
            setMode((byte) 3);
        }
        // Action types 9 to 11 skip this network handling entirely.
        if (!(actionType == (byte) 9 || actionType == (byte) 10 || actionType == (byte) 11)) {
            // This branch is taken when actionType is nonzero, or when actionSubType is 0 or -1.
            // The else branch handles actionType 0 with any other subtype, which covers the
            // team-disbanded notice for subtypes 10 and 11.
            if (actionType != (byte) 0 || actionSubType == (byte) 0 || actionSubType == (byte) -1) {
                if (actionType == (byte) 1 || actionType == (byte) 2) {
                    updateTeamInfo();
                } else if (actionType == (byte) 3) {
                    requestFbResult(0);
                    checkTeamState();
                } else if (actionType == (byte) 4 || actionType == (byte) 5) {
                    TipPanel.setWaiting(false);
                    valneRen.Clock.setPage(69);
                    setStage((byte) 4);
                    advanceState((byte) 1);
                    checkTeamState();
                }
            } else {
                if (actionSubType == (byte) 10 || actionSubType == (byte) 11) {
                    TipPanel.showMessage(valneRen.data.TextTable.get(1162, "di_\u8054\u7f51\u961f\u4f0d\u89e3\u6563", (String[][]) null));
                }
                if (checkTeamState()) {
                    enterTeam();
                } else {
                    changePhase((byte) 0);
                    valneRen.Clock.setPage(69);
                }
            }
        }
        if (errorCode == (byte) 1) {
            return processGroupInput();
        }
        if (errorCode == (byte) 2) {
            result = TipPanel.handleResult();
            if (result == 0) {
                // The exit and disband menu slots are located from the end of the menu using
                // getFreeSlot, so this depends on how many buttons layoutButtons added for each
                // role.
                if (memberRole == (byte) 4 && focusIndex == valneRen.game.comUI.MenuGroup.getFreeSlot(createComKey) - 2) {
                    errorCode = (byte) 1;
                    sendExitTeamRequest((short) copyGroupId, copyCount2);
                    TipPanel.showNotice(valneRen.data.TextTable.get(1163, "di_\u8054\u7f51\u9000\u51fa\u961f\u4f0d", (String[][]) null));
                } else if (memberRole == (byte) 3 && focusIndex == valneRen.game.comUI.MenuGroup.getFreeSlot(createComKey) - 1) {
                    valneRen.game.LobbyPage.reset();
                    valneRen.Clock.setPage(6);
                } else if (memberRole != (byte) 3 && focusIndex == valneRen.game.comUI.MenuGroup.getFreeSlot(createComKey) - 2) {
                    errorCode = (byte) 1;
                    sendExitTeamRequest((short) copyGroupId, copyCount2);
                    TipPanel.showNotice(valneRen.data.TextTable.get(1164, "di_\u8054\u7f51\u89e3\u6563\u961f\u4f0d", (String[][]) null));
                }
                // The background image is freed unless the screen type is 1.
                if (GameDialogs.getScreenType() != 1) {
                    scriptAPI.Renderer.Graphics.freeImage(groupBackImageKey);
                }
            } else if (result == 1) {
                errorCode = (byte) 1;
                resetPanel((byte) groupId);
                leaveRequested = true;
            }
        } else if (errorCode == (byte) 3) {
            result = valneRen.game.ExpeditionPanel.updateMode();
            // The result is checked against -100 here first, so the later branch that tests for
            // -100 alone is never reached.
            if (result == 0 || result == -100) {
                stage = (byte) 0;
                nextState = (byte) 4;
                layoutList();
            } else if (result == -100) {
                return 0;
            }
        } else if (errorCode == (byte) 4) {
            // A nonzero result from the page view is returned to the caller. Zero returns to the
            // group panel and resets it.
            result = handleInput();
            if (result != 0) {
                return result;
            }
            errorCode = (byte) 1;
            resetPanel((byte) groupId);
            leaveRequested = true;
        } else if (errorCode != (byte) 5) {
            return -1;
        } else {
            // Dialog mode 0, or mode 1 once its network step has finished, goes back to the page
            // view. Mode -1 clears the dialog.
            result = valneRen.game.ClanCityPage.getDialogMode();
            if (result == 0) {
                errorCode = (byte) 4;
                layoutButtons();
            } else if (result != -1) {
                if (result == 1 && valneRen.game.ClanCityPage.updateNetworkState() == 0) {
                    errorCode = (byte) 4;
                    layoutButtons();
                }
            } else {
                valneRen.game.ClanCityPage.clearDialogMode();
            }
        }
        return -1;
    }

    /**
     * Draws whichever sub-screen errorCode currently selects, using the same numbering as
     * updateGroupState.
     */
    static void drawState() {
        if (errorCode == (byte) 1) {
            drawGroupPanel();
        } else if (errorCode == (byte) 2) {
            TipPanel.drawScreen();
        } else if (errorCode == (byte) 3) {
            valneRen.game.ExpeditionPanel.drawMode();
        } else if (errorCode == (byte) 4) {
            drawPage();
        } else if (errorCode == (byte) 5) {
            valneRen.game.ClanCityPage.drawDialog();
        }
    }

    /**
     * Handles input on the team panel, which has a member list and a command menu. It returns 0
     * only through the return command. All other paths return -1.
     */
    static int updateCreateGroup() {
        if ((valneRen.Clock.currentTimeMillis() / 1000) - lastNetTime >= 20 && awaitingSync && actionType != (byte) 0) {
            awaitingSync = false;
            networkConnect();
        }
        String listKey = createGroupListKey;
        int checkState = TipPanel.checkState();
        // listIndex2 and focusIndex are captured before input is handled, so a confirm acts on the
        // row and button that were selected at the start of this frame.
        int selected = listIndex2 = valneRen.game.comUI.ItemList.getSelectedIndex(listKey);
        focusIndex = valneRen.game.comUI.MenuGroup.getSelectedIndex(createComKey);
        boolean confirmed;
        if (checkState == 0) {
            if (createMode == 1 && valneRen.game.comUI.MenuGroup.getSelectedIndex(createComKey) == 0 && scriptAPI.Renderer.InputState.isPressed(1)) {
                createMode = (byte) 0;
                scriptAPI.Renderer.InputState.resetKeys();
            }
            // These two inputs jump focus to the last menu slot or to the first menu slot and end
            // the frame.
            if (scriptAPI.Renderer.InputState.isPressed(262144)) {
                createMode = (byte) 1;
                TipPanel.markTime();
                valneRen.game.comUI.MenuGroup.setSelection(createComKey, valneRen.game.comUI.MenuGroup.getFreeSlot(createComKey) - 1);
                scriptAPI.Renderer.InputState.resetKeys();
                return -1;
            } else if (scriptAPI.Renderer.InputState.isPressed(131072)) {
                createMode = (byte) 1;
                TipPanel.markTime();
                valneRen.game.comUI.MenuGroup.setSelection(createComKey, 0);
                scriptAPI.Renderer.InputState.resetKeys();
                return -1;
            } else {
                String menuResult = valneRen.game.comUI.MenuGroup.handleInput(createComKey, createMode == (byte) 1 ? 3 : 2);
                if (menuResult.endsWith("2")) {
                    scriptAPI.Renderer.InputState.resetKeys();
                    confirmed = true;
                } else {
                    if (menuResult.endsWith("1")) {
                        createMode = (byte) 1;
                        return -1;
                    }
                    confirmed = false;
                }
                if (valneRen.game.comUI.ItemList.getItemCount(listKey) <= 0 && createMode == 0) {
                    createMode = (byte) 1;
                } else {
                    int handleInput2 = valneRen.game.comUI.ItemList.handleInput(listKey, createMode == 0 ? 3 : 2);
                    if (handleInput2 == valneRen.game.comUI.ItemList.getItemCount(listKey) && createMode == 0) {
                        createMode = (byte) 1;
                        scriptAPI.Renderer.InputState.resetKeys();
                    } else if (handleInput2 <= -100) {
                        createMode = (byte) 0;
                    } else if (handleInput2 >= 10000) {
                        createMode = (byte) 0;
                        confirmed = true;
                        scriptAPI.Renderer.InputState.resetKeys();
                    }
                }
            }
        } else {
            confirmed = false;
        }
        // While copyRecords is null the data request is still pending, so the glass overlay stays
        // enabled.
        if (copyRecords == null) {
            TipPanel.enableGlass();
        }
        if (checkState == 2 || confirmed) {
            // Confirming while the list is focused opens the details page for the selected member.
            if (createMode == 0) {
                currentGroup = selected;
                errorCode = (byte) 4;
                layoutButtons();
            } else if (createMode == 1) {
                // Menu commands are matched by key rather than by position, because the set of
                // buttons differs for each memberRole.
                String[] createGroupPanelComs = new String[]{"creategroup_exp", "creategroup_jiesan", "creategroup_refresh", "creategroup_open", "creategroup_return", "creategroup_quit"};
                if (valneRen.game.comUI.MenuGroup.getItem(createComKey, focusIndex).equals(createGroupPanelComs[4])) {
                    // Return only leaves directly when memberRole is not 3. Because of that early
                    // return, the memberRole 4 branch below cannot run, and role 3 always reaches
                    // the confirm dialog.
                    if (memberRole != (byte) 3) {
                        return 0;
                    }
                    if (memberRole == (byte) 4) {
                        valneRen.game.LobbyPage.reset();
                        valneRen.Clock.setPage(6);
                    } else {
                        leaveRequested = true;
                        errorCode = (byte) 2;
                        TipPanel.showType(valneRen.data.TextTable.get(1167, "di_\u63d0\u793a\u672a\u6d3e\u53c2\u52a0", (String[][]) null), 0);
                    }
                } else if (valneRen.game.comUI.MenuGroup.getItem(createComKey, focusIndex).equals(createGroupPanelComs[2])) {
                    // Refresh is throttled to once per 1000 milliseconds. Clearing copyRecords and
                    // the list brings back the loading state until new data arrives.
                    if (valneRen.Clock.currentTimeMillis() - lastActionTime >= 1000) {
                        canRefresh = true;
                    }
                    if (canRefresh) {
                        canRefresh = false;
                        lastActionTime = valneRen.Clock.currentTimeMillis();
                        copyRecords = null;
                        valneRen.game.comUI.ItemList.clearItems(createGroupListKey);
                        networkConnect();
                    } else {
                        TipPanel.showMessage(valneRen.data.TextTable.get(1844, "di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb", (String[][]) null));
                    }
                } else if (valneRen.game.comUI.MenuGroup.getItem(createComKey, focusIndex).equals(createGroupPanelComs[0])) {
                    // The expedition screen takes over through errorCode 3. The pack key combines
                    // the copy id with copyCount2.
                    valneRen.game.GeneralPanel.fiefId = valneRen.data.ScriptPageCache.get(0);
                    errorCode = (byte) 3;
                    setRefreshing(false);
                    valneRen.game.ExpeditionPanel.enterExpedition(null, 14, packKey((short) copyGroupId, 0, 0, copyCount2), new StringBuilder().append(valneRen.data.TextTable.get(947, "di_\u526f\u672c", (String[][]) null)).append("\u300a").append(valneRen.data.ItemData.getName((short) copyGroupId)).append("\u300b").toString());
                } else if (valneRen.game.comUI.MenuGroup.getItem(createComKey, focusIndex).equals(createGroupPanelComs[1])) {
                    leaveRequested = true;
                    errorCode = (byte) 2;
                    TipPanel.showType(valneRen.data.TextTable.get(1168, "di_\u63d0\u793a\u89e3\u6563\u961f\u4f0d", (String[][]) null), 0);
                } else if (valneRen.game.comUI.MenuGroup.getItem(createComKey, focusIndex).equals(createGroupPanelComs[3])) {
                    sendOpenCopyRequest((short) copyGroupId, copyCount2, false);
                    TipPanel.showNotice(valneRen.data.TextTable.get(1169, "di_\u8054\u7f51\u5f00\u542f\u526f\u672c", (String[][]) null));
                } else if (valneRen.game.comUI.MenuGroup.getItem(createComKey, focusIndex).equals(createGroupPanelComs[5])) {
                    leaveRequested = true;
                    errorCode = (byte) 2;
                    TipPanel.showType(valneRen.data.TextTable.get(1170, "di_\u63d0\u793a\u9000\u51fa\u961f\u4f0d", (String[][]) null), 0);
                }
            }
        }
        return -1;
    }

    /**
     * Draws the team panel: a title, a summary row with the copy name, tag and member count, a
     * status row for memberRole, and the member list or a placeholder text.
     */
    static void drawCreateGroup() {
        int tagIndex = 0;
        String[] strArr = new String[]{valneRen.data.TextTable.get(1589, "di_\u56fd", (String[][]) null), valneRen.data.TextTable.get(1171, "di_\u519b", (String[][]) null), valneRen.data.TextTable.get(1172, "di_\u5e08", (String[][]) null), valneRen.data.TextTable.get(1173, "di_\u4e49", (String[][]) null), ""};
        String[] tagNames = new String[]{valneRen.data.TextTable.get(2093, "di_\u56fd\u5bb6", (String[][]) null), valneRen.data.TextTable.get(146, "di_\u519b\u56e2", (String[][]) null), valneRen.data.TextTable.get(2161, "di_\u5e08\u95e8", (String[][]) null), valneRen.data.TextTable.get(149, "di_\u7ed3\u62dc", (String[][]) null), ""};
        // groupTag is matched against the short tag names to pick the longer name shown in the
        // waiting text. If nothing matches, index 0 is used.
        for (int i3 = 0; i3 < strArr.length; i3++) {
            if (strArr[i3].equals(groupTag)) {
                tagIndex = i3;
                break;
            }
        }
        if (panelMode != 2) {
            GameDialogs.drawTitle((short) 312);
        } else {
            GameDialogs.drawTitleBar(valneRen.data.TextTable.get(1174, "di_\u6807\u9898\u961f\u53cb\u8be6\u60c5", (String[][]) null));
        }
        valneRen.game.comUI.MenuGroup.drawMenu(createComKey, createMode == 1, false);
        short s = valneRen.game.comUI.ItemList.getListMetrics(createGroupListKey)[0];
        int i4 = valneRen.game.comUI.ItemList.getListMetrics(createGroupListKey)[1];
        int i5 = valneRen.game.comUI.ItemList.getListMetrics(createGroupListKey)[2];
        int i6 = valneRen.game.comUI.ItemList.getListMetrics(createGroupListKey)[3];
        TipPanel.drawFramed(5, s, (i4 - rowHeight2) - 3, i5 + 10, rowHeight2);
        // The displayed count is groupCount + 1, but the centring width is measured with
        // groupCount, so the text can sit slightly off centre when the digit count differs.
        TipPanel.drawText(valneRen.data.ItemData.getName((short) copyGroupId) + "   " + (groupTag.equals("") ? "" : "(" + groupTag + ")") + "   " + (groupCount + 1) + "/" + valneRen.data.ItemData.getLimits((short) copyGroupId)[1], ((i5 + 10 - scriptAPI.Renderer.Graphics.stringWidth(new StringBuilder().append(valneRen.data.ItemData.getName((short) copyGroupId)).append("   ").append(groupTag.equals("") ? "" : "(" + groupTag + ")").append("   ").append(groupCount).append("/").append(valneRen.data.ItemData.getLimits((short) copyGroupId)[1]).toString())) / 2) + s, ((i4 - rowHeight2) - 3) + ((rowHeight2 - lineHeight) / 2), 0, 8321219);
        if (memberRole != (byte) 0) {
            // strArr2 is indexed by memberRole, so memberRole must be between 0 and 4. Role 0 does
            // not draw this row.
            String[] strArr2 = new String[]{"", valneRen.data.TextTable.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null), valneRen.data.TextTable.get(1176, "di_\u5f00\u542f\u526f\u672c", (String[][]) null), valneRen.data.TextTable.get(1177, "di_\u52a0\u5165\u961f\u4f0d", (String[][]) null), valneRen.data.TextTable.get(1178, "di_\u7b49\u5f85\u961f\u957f", (String[][]) null)};
            TipPanel.drawFramed(5, s, i4 + i6 + 3, i5 + 10, rowHeight2);
            TipPanel.drawText(strArr2[memberRole], ((i5 + 10) - scriptAPI.Renderer.Graphics.stringWidth(strArr2[memberRole])) / 2 + s, (i6 + i4) + 3 + ((rowHeight2 - bottomPad) / 2), 0, 13421772);
        }
        if (valneRen.game.comUI.ItemList.getItemCount(createGroupListKey) <= 0) {
            i5 += 5;
            TipPanel.drawFramed(5, s, i4, i5, i6);
            // If copyRecords is null, the loading text is shown. If it is set, role 0 sees the
            // waiting text with the tag name, and other roles see the empty-list text.
            String emptyText = copyRecords != null ? memberRole == (byte) 0 ? valneRen.data.TextTable.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null) + (tagNames[tagIndex].equals("") ? "" : "(" + tagNames[tagIndex] + ")") : valneRen.data.TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null) : valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null);
            TipPanel.drawText(emptyText, s + 5, i4 + 10, 0, 13421772);
            return;
        }
        int availableWidth = (scriptAPI.Renderer.ScreenInfo.getWidth() - (TipPanel.dialogX * 2)) - 20;
        GameDialogs.drawHeader();
        valneRen.game.comUI.ItemList.drawList(createGroupListKey, s + i5, i4, i6);
        // The row height is computed the same way as in drawMembers. It is reached only after the
        // empty check above.
        int rowHeight = valneRen.game.comUI.ItemList.getListMetrics(createGroupListKey)[5] / valneRen.game.comUI.ItemList.getItemCount(createGroupListKey) - 3;
        short scrollY = valneRen.game.comUI.ItemList.getListMetrics(createGroupListKey)[4];
        int[] d = scriptAPI.Renderer.Graphics.getClip();
        scriptAPI.Renderer.Graphics.setClip(s, i4 - 3, i5 + 5, i6);
        for (int i = 0; i < valneRen.game.comUI.ItemList.getItemCount(createGroupListKey); i++) {
            int offset = valneRen.game.comUI.ItemList.getItemOffset(createGroupListKey, i);
            if (offset + rowHeight - scrollY > 0 && offset - scrollY <= i6) {
                // The highlight frame is drawn only when the list has focus, which is createMode
                // 0.
                boolean selected = valneRen.game.comUI.ItemList.getSelectedIndex(createGroupListKey) == i && createMode == 0;
                TipPanel.drawFramed(5, s, i4 + offset - scrollY, i5, rowHeight);
                drawEntry(i, s - 2, i4 + offset - scrollY, i5, rowHeight);
                if (selected) {
                    TipPanel.drawFramed(3, s - 2, offset + i4 - 3 - scrollY, i5 + 4, rowHeight + 6);
                }
            }
        }
        scriptAPI.Renderer.Graphics.setClip(d[0], d[1], d[2], d[3]);
    }

    static int getScrollOffset() {
        return scrollOffset2;
    }

}

package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.Screen;
import valneRen.data.Role;
import valneRen.data.ShituData;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;

public class ClanCityPage {
    static final byte STATE_MANA_PICK = (byte) 4;
    static final byte STATE_DELETE_QUERY = (byte) 6;
    static final byte STATE_ADD_RELATION = (byte) 8;
    static final byte ACTION_ARMY = (byte) 9;
    static final byte ACTION_SHOUTU = (byte) 10;
    static final byte ACTION_QUIT = (byte) 11;
    static final byte ACTION_DISMISS = (byte) 13;
    static final byte STATE_CLOSE = (byte) 15;
    static final byte STATE_RESULT = (byte) 17;
    static final byte STATE_SCROLL = (byte) 18;
    static final byte STATE_RESULT2 = (byte) 19;
    static final byte STATE_CONFIRM = (byte) 20;
    static byte currentState;
    static int resultCode;
    static byte armyStep;
    static final byte STATE_NONE = (byte) 0;
    static final byte STATE_BUSY = (byte) 2;
    public static long[] relationIds;
    public static boolean kingFlag;
    static boolean kingBusy;
    static byte brotherPhase;
    static boolean cancelled;
    static String brotherCommand;
    static int panelHeight;
    public static boolean guildFlag;
    static byte buttonFocus;
    static final byte PHASE_ACTIVE = (byte) 2;
    static final byte PHASE_DONE = (byte) 4;
    static byte buttonIndex;
    static boolean buttonEnabled;
    static byte buttonCount;
    static byte auxIndex;
    static long[][] applyIds;
    static String[][] brotherNames;
    static byte[][] applySexFlags;
    static byte[][] brotherLevels;
    static String[][] applyTitles;
    static byte brotherSlot;
    static String commanderName;
    static byte levelCode;
    static short[] headerRect;
    static short[] contentRect;
    static int focusIndex;
    static final int screenWidth;
    static final int lineHeight;
    static int armyBtnWidthLeft;
    static String mailBody;
    static String mailTitle;

    public static int handleBrotherInput() {
        int listMode = 3;
        int freeSlot;
        if (brotherPhase == (byte) 1 && focusIndex == 0) {
            freeSlot = MenuGroup.getSelectedIndex("brother");
            // Key 2 on the last menu slot (free slot count minus one) ends the page with 1. Key 1
            // on the first slot hands focus back to the list.
            if (InputState.isKeyPressed(2)) {
                if (freeSlot == MenuGroup.getFreeSlot("brother") - 1) {
                    InputState.clearKeys();
                    return 1;
                }
            }
            if (InputState.isKeyPressed(1)) {
                if (freeSlot == 0) {
                    brotherPhase = (byte) 0;
                    InputState.clearKeys();
                }
            }
        }
        if (InputState.isKeyPressed(131072)) {
            brotherCommand = "bro_wantbro";
            MenuGroup.setSelection("brother", 4);
            // With no relations, selection falls back to menu index 2 instead of 4. This keeps it
            // off the entry that needs a relation to act on.
            if (relationIds == null || relationIds.length == 0) {
                MenuGroup.setSelection("brother", 2);
            }
            TipPanel.markTime();
            InputState.clearKeys();
            brotherPhase = (byte) 1;
            focusIndex = 0;
            // Returns early with no relations so the list below never handles input on an empty
            // relation set.
            if (relationIds == null || relationIds.length == 0) {
                return -1;
            }
        }
        // Mode 3 gives the menu active focus, and mode 2 leaves it passive. The same rule sets
        // listMode further down.
        String handleInput = MenuGroup.handleInput("brother", brotherPhase == (byte) 1 && focusIndex == 0 ? 3 : 2);
        // MenuGroup.handleInput returns the item name followed by one digit. A trailing "2" runs
        // the named command, and a trailing "1" hands it back to the caller. The digit is cut off
        // so that brotherCommand holds the plain name runBrotherAction compares against.
        if (handleInput.endsWith("2")) {
            brotherCommand = handleInput.substring(0, handleInput.length() - 1);
            runBrotherAction();
        } else if (handleInput.endsWith("1")) {
            brotherCommand = handleInput.substring(0, handleInput.length() - 1);
            return 0;
        }
        if (brotherPhase != (byte) 0 || focusIndex != 0) {
            listMode = 2;
        }
        freeSlot = ItemList.handleInput("brother", listMode);
        if (ItemList.getItemCount("brother") <= 0 && brotherPhase == (byte) 0 && focusIndex == 0) {
            brotherPhase = (byte) 1;
        } else {
            // A list result equal to the item count means the cursor went past the last row, so
            // focus moves up to the menu. Results of -100 or below leave the menu, and results of
            // 10000 or above confirm a row.
            if (freeSlot == ItemList.getItemCount("brother") && brotherPhase == (byte) 0 && focusIndex == 0) {
                brotherPhase = (byte) 1;
                InputState.clearKeys();
            } else if (freeSlot <= -100) {
                brotherPhase = (byte) 0;
                return 0;
            } else if (freeSlot >= 10000) {
                runBrotherAction();
            }
        }
        if (cancelled) {
            TipPanel.enableGlass();
        }
        return -1;
    }

    public static void runBrotherAction() {
        // Phase 0 means a list row was confirmed, so stage 8 opens for that relation. Phase 1
        // dispatches on the menu command name.
        if (brotherPhase == (byte) 0) {
            applyStage(8);
            levelCode = (byte) 6;
        } else if (brotherPhase == (byte) 1) {
            // These are the menu item names. Their order fixes which applyStage each one reaches.
            String[] strArr = new String[]{"bro_sendall", "bro_battle", "bro_mana", "bro_quit", "bro_wantbro", "bro_req", "bro_drenation"};
            if (brotherCommand.equals(strArr[0])) {
                applyStage(0);
                levelCode = (byte) 6;
            } else if (brotherCommand.equals(strArr[1])) {
                TipPanel.showMessage(TextTable.getText(68, "di_提示未开放", null));
            } else if (brotherCommand.equals(strArr[2])) {
                guildFlag = false;
                applyStage(4);
                levelCode = (byte) 6;
            } else if (brotherCommand.equals(strArr[3])) {
                applyStage(6);
                levelCode = (byte) 6;
            } else if (brotherCommand.equals(strArr[4])) {
                applyStage(10);
                levelCode = (byte) 6;
            } else if (brotherCommand.equals(strArr[5])) {
                guildFlag = false;
                applyStage(4);
                levelCode = (byte) 6;
            } else if (brotherCommand.equals(strArr[6])) {
                GameDialogs.needsRedraw = true;
                // Stage 13 opens only once entry 7 of pendingMessages is filled. Until then the
                // data is requested and a notice is shown, so a later press opens the stage.
                if (GameDialogs.pendingMessages == null || GameDialogs.pendingMessages[7] == null) {
                    TipPanel.showNotice(TextTable.getText(53, "di_联网数据请求", null));
                    GameDialogs.sendUseItem((byte) 7);
                } else {
                    levelCode = (byte) 6;
                    applyStage(13);
                }
            }
        }
    }

    public static void drawBrotherList() {
        MenuGroup.drawMenu("brother", brotherPhase == (byte) 1 && focusIndex == 0, false);
        short x = ItemList.getListMetrics("brother")[0];
        short y = ItemList.getListMetrics("brother")[1];
        short width = ItemList.getListMetrics("brother")[2];
        short height = ItemList.getListMetrics("brother")[3];
        if (ItemList.getItemCount("brother") > 0 && !kingFlag) {
            // The list is widened by 20 when drawList returns false, so the rows take over the
            // space otherwise left beside them.
            int listWidth = width + (ItemList.drawList("brother", x + width, y, height) ? 0 : 20);
            // Each row gets an equal share of the total content height, less 3 for spacing. For
            // example, 150 for 5 items gives 150/5-3 = 27.
            int rowHeight = ItemList.getListMetrics("brother")[5] / ItemList.getItemCount("brother") - 3;
            short scrollY = ItemList.getListMetrics("brother")[4];
            // The caller's clip is saved here and restored after the loop, so later drawing is not
            // limited to the list area.
            int[] clip = Graphics.getClip();
            Graphics.setClip(x, y, listWidth, height);
            for (int i = 0; i < ItemList.getItemCount("brother"); i++) {
                int itemOffset = ItemList.getItemOffset("brother", i);
                // Only rows that at least partly overlap the visible window after scrolling are
                // drawn. The clip set above trims what overhangs.
                if (itemOffset + rowHeight - scrollY > 0 && itemOffset - scrollY <= height) {
                    boolean selected = ItemList.getSelectedIndex("brother") == i && brotherPhase == (byte) 0 && focusIndex == 0;
                    TipPanel.drawFramed(5, x, y + itemOffset - scrollY, listWidth, rowHeight);
                    int rowY = y - scrollY + itemOffset;
                    // Row i reads relationIds[i], so relationIds must hold at least as many
                    // entries as the list has items.
                    String name = ShituData.getName(4, relationIds[i]);
                    String title = ShituData.getTitle(4, relationIds[i]);
                    int level = ShituData.getLevel(4, relationIds[i]);
                    String info = "  " + (ShituData.getSex(4, relationIds[i]) == 0 ? TextTable.getText(222, "di_女", null) : TextTable.getText(221, "di_男", null)) + " (" + title + " " + level + TextTable.getText(1586, "di_级", null) + ")";
                    TipPanel.drawOutlinedText(name, x + 5, (rowHeight - lineHeight) / 2 + rowY, 8321219, 0, 0);
                    TipPanel.drawOutlinedText(info, Graphics.stringWidth(name) + (x + 15) - 5, rowY + (rowHeight - lineHeight) / 2, 3381657, 0, 0);
                    if (selected) {
                        TipPanel.drawFramed(3, x - 2, rowY - 3, listWidth + 4, rowHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            // The request-count effect is set up, drawn, stepped and reset every frame, so it
            // restarts from its first action each time.
            if (guildFlag && ShituData.getRequestCount() > 0) {
                int manaX = MenuGroup.getItemX("brother", "bro_mana");
                int manaY = MenuGroup.getItemY("brother", "bro_mana");
                CommandBuffer.prepare("bro_mana");
                CommandBuffer.commit("bro_mana");
                ImageDrawer.initEffect("showBrotherUpdateEffect", 8822, 0, 0);
                ImageDrawer.setEffectAction("showBrotherUpdateEffect", 0, -1);
                ImageDrawer.drawEffect("showBrotherUpdateEffect", manaX + 30, manaY + 9);
                ImageDrawer.updateEffect("showBrotherUpdateEffect");
                ImageDrawer.resetEffect("showBrotherUpdateEffect", 0);
            }
            TipPanel.drawBarFrame(headerRect[0] + 10, headerRect[1] + headerRect[3] - 15 - TipPanel.iconHeight(48), 10, headerRect[2] - 20, false);
        } else {
            // no brothers yet: icon with the request counter, then the status line
            int iconRowHeight = TipPanel.iconHeight(48);
            int glyphWidth = TipPanel.getGlyphWidth(5);
            int glyphHeight = TipPanel.getGlyphHeight(5);
            int imageWidth = ImageDrawer.getImageWidth(2882, 0);
            int imageHeight = ImageDrawer.getImageHeight(2882, 0);
            // widthDiff is the spare width between the button area (armyBtnWidthLeft + 30) and the
            // icon group: the image, a 3-pixel gap, two glyphs and 4 more. Adding it when centring
            // shifts the group by that amount.
            int widthDiff = armyBtnWidthLeft + 30 - (imageWidth + 3 + glyphWidth * 2 + 4);
            // The upper half of the panel holds two icon rows, and the space left is split into
            // three equal gaps.
            int gap = (panelHeight / 2 - iconRowHeight * 2) / 3;
            int imageX = (screenWidth - 10 - armyBtnWidthLeft - 30 + widthDiff) / 2;
            int imageY = headerRect[1] + gap + TipPanel.iconHeight(4) + (iconRowHeight - imageHeight) / 2;
            ImageDrawer.drawImage(2882, imageX, imageY, 0);
            int glyphY = headerRect[1] + gap + TipPanel.iconHeight(4) + (iconRowHeight - glyphHeight) / 2;
            TipPanel.drawGlyph(14, 5, (screenWidth - 10 - armyBtnWidthLeft - 30 + widthDiff) / 2 + imageWidth + 3, glyphY);
            TipPanel.drawNumber(5, ShituData.getRequestCount(), -1, (screenWidth - 10 - armyBtnWidthLeft - 30 + widthDiff) / 2 + imageWidth + 3 + glyphWidth + 2, glyphY, true);
            TipPanel.drawGlyph(15, 5, (screenWidth - 10 - armyBtnWidthLeft - 30 + widthDiff) / 2 + imageWidth + 3 + glyphWidth * 2 + 4, glyphY);
            if (guildFlag && ShituData.getRequestCount() > 0) {
                ImageDrawer.initEffect("showBrotherUpdateEffect", 8381, 0, 0);
                ImageDrawer.setEffectAction("showBrotherUpdateEffect", 0, -1);
                ImageDrawer.drawEffect("showBrotherUpdateEffect", imageWidth / 2 + imageX, imageY + 5);
                ImageDrawer.updateEffect("showBrotherUpdateEffect");
                ImageDrawer.resetEffect("showBrotherUpdateEffect", 0);
            }
            // panelHeight / 2 / 2 * 2 is half the height rounded down to an even number. For
            // example, 101 gives 50 and 103 gives 50.
            int quarterHeight = panelHeight / 2 / 2;
            TipPanel.drawFramed(5, x, quarterHeight * 2 + y, width + 20, panelHeight / 2);
            TipPanel.drawOutlinedText(cancelled ? TextTable.getText(219, "di_请求中", null) : TextTable.getText(1070, "di_还未结拜", null), x + 5, quarterHeight * 2 + y, 8321219, 0, 0);
        }
    }

    public static int updateBrotherState() {
        if (buttonFocus == (byte) 0) {
            int handleMailMenu = handleMailMenu();
            if (handleMailMenu == 0) {
                return 0;
            }
            if (handleMailMenu == 1) {
                // The title is checked before the body, so only the first empty field is reported.
                // In either case the mail is not sent and levelCode resets to 0.
                if (mailTitle.equals("")) {
                    TipPanel.showMessage(TextTable.getText(1065, "di_提示邮标为空", null));
                    levelCode = (byte) 0;
                } else if (mailBody.equals("")) {
                    TipPanel.showMessage(TextTable.getText(1066, "di_提示邮容为空", null));
                    levelCode = (byte) 0;
                } else {
                    BattleScreen.sendMessage(3, "", mailTitle, mailBody);
                    return 0;
                }
            }
        } else if (buttonFocus == (byte) 2) {
            return handleSubState();
        } else {
            // PHASE_DONE (4) is the state for the list of pending requests. Result 1 from
            // handleManaInput is "delete all", and result 2 opens the selected row.
            if (buttonFocus == PHASE_DONE) {
                int handleManaInput = handleManaInput();
                if (handleManaInput == 0) {
                    return 0;
                }
                if (handleManaInput == 1) {
                    // Delete-all asks for confirmation only when there are requests in
                    // applyIds[2]. auxIndex 10 is then passed as the control code once the dialog
                    // is accepted.
                    if (applyIds == null || applyIds[2] == null || applyIds[2].length <= 0) {
                        TipPanel.showMessage(TextTable.getText(2126, "di_没有结请求", null));
                    } else {
                        auxIndex = (byte) 10;
                        TipPanel.showType(TextTable.getText(1054, "di_提示删除全部", null), 0);
                        buttonFocus = ACTION_ARMY;
                    }
                } else if (handleManaInput == 2) {
                    int selectedIndex = ItemList.getSelectedIndex("broMana");
                    // buttonCount picks which applyIds, brotherNames and other row set
                    // drawManaList shows. Here it is fixed to set 2.
                    buttonCount = (byte) 2;
                    if (applyIds != null && applyIds[buttonCount] != null && applyIds[buttonCount].length > 0) {
                        buttonFocus = STATE_ADD_RELATION;
                        // The selected index from broMana is used directly as an index into
                        // applyIds[2]. The list must stay in step with that array.
                        sendRoleInfoRequest(applyIds[2][selectedIndex], null);
                        TipPanel.showNotice(TextTable.getText(2100, "di_获取君信息", null));
                        setMode(1);
                    }
                }
            } else if (buttonFocus == STATE_DELETE_QUERY) {
                int handleResult = TipPanel.handleResult();
                if (handleResult == 0) {
                    requestBrotherControl(-1L, Role.getName(), 2);
                    TipPanel.showNotice(TextTable.getText(1073, "di_联网退出结拜", null));
                    return 0;
                } else if (handleResult == 1) {
                    return 0;
                }
            } else if (buttonFocus == STATE_ADD_RELATION) {
                int dialogMode = getDialogMode();
                if (dialogMode == 0) {
                    return 0;
                }
                if (dialogMode == -1) {
                    clearDialogMode();
                } else if (dialogMode == 1) {
                    dialogMode = updateNetworkState();
                    if (dialogMode == 0) {
                        // When updateNetworkState returns 0, the page stays in this state as long
                        // as brotherSlot is 0. Any other slot goes back to the request list.
                        if (brotherSlot == (byte) 0) {
                            return 0;
                        }
                        buttonFocus = PHASE_DONE;
                        showManaPanel(2);
                    } else if (dialogMode == 1) {
                        requestBrotherControl(applyIds[2][ItemList.getSelectedIndex("broMana")], null, 1);
                        TipPanel.showNotice(TextTable.getText(1074, "di_联网同意结拜", null));
                        buttonFocus = PHASE_DONE;
                        showManaPanel(2);
                    } else if (dialogMode == 2) {
                        // Rejecting a single request asks first. auxIndex 3 marks this path, so
                        // that a cancel in ACTION_ARMY returns to this detail view and not to the
                        // list.
                        TipPanel.showType(TextTable.getText(1075, "re_提示删结拜请", new String[][]{new String[]{"君主名", commanderName}}), 0);
                        buttonFocus = ACTION_ARMY;
                        auxIndex = (byte) 3;
                    }
                }
            } else if (buttonFocus == ACTION_ARMY) {
                int handleResult = TipPanel.handleResult();
                if (handleResult == 0) {
                    // auxIndex is sent as the control code: 10 for delete all, 3 for a single
                    // request. The row id is read from applyIds[2] in both cases.
                    requestBrotherControl(applyIds[2][ItemList.getSelectedIndex("broMana")], null, auxIndex);
                    buttonFocus = PHASE_DONE;
                    showManaPanel(2);
                } else if (handleResult == 1) {
                    // A cancel after a single-request reject restores the detail layout for
                    // brotherSlot. Any other cancel goes back to the request list.
                    if (auxIndex == (byte) 3) {
                        setModeAndLayout(brotherSlot);
                        buttonFocus = STATE_ADD_RELATION;
                    } else {
                        buttonFocus = PHASE_DONE;
                        showManaPanel(2);
                    }
                }
            } else if (buttonFocus == ACTION_SHOUTU) {
                int dialogMode = getDialogMode();
                if (dialogMode == 0) {
                    int handleResult = handleFindKingInput();
                    if (handleResult == 0) {
                        return 0;
                    }
                    if (handleResult == 1) {
                        if (getFindKingText().equals("")) {
                            TipPanel.showMessage(TextTable.getText(1061, "di_提示君主名为空", null));
                        } else if (getFindKingText().equals(Role.getName())) {
                            TipPanel.showMessage(TextTable.getText(1076, "di_提示不能拜己", null));
                            levelCode = (byte) 0;
                            setupBrother();
                        } else {
                            // kingBusy stays set while the lookup for the typed name is pending.
                            // It is cleared when the dialog reports -1.
                            kingBusy = true;
                            sendRoleInfoRequest(-1L, getFindKingText());
                            TipPanel.showNotice(TextTable.getText(2100, "di_获取君信息", null));
                            setMode(0);
                        }
                    }
                } else if (dialogMode == -1) {
                    kingBusy = false;
                    clearDialogMode();
                } else if (dialogMode == 1) {
                    applyStage(11);
                }
            } else if (buttonFocus == ACTION_QUIT) {
                if (updateNetworkState() == 0) {
                    return 0;
                }
            } else if (buttonFocus == (byte) 12) {
                if (TipPanel.handleResult() == 0) {
                    return 0;
                }
            } else if (buttonFocus == (byte) 13) {
                return GameDialogs.updateIllu();
            }
        }
        return -1;
    }

    public static void tickBrotherState() {
        // This draw dispatch follows the same buttonFocus values as updateBrotherState, so each
        // state's input and drawing stay paired.
        if (buttonFocus == (byte) 0) {
            drawMailPanel();
        } else if (buttonFocus == (byte) 2) {
            drawSubState();
        } else if (buttonFocus == PHASE_DONE) {
            drawManaList();
        } else if (buttonFocus == STATE_DELETE_QUERY) {
            TipPanel.drawScreen();
        } else if (buttonFocus == STATE_ADD_RELATION) {
            if (getDialogMode() == 1) {
                resetBrotherState();
            }
        } else if (buttonFocus == ACTION_ARMY) {
            TipPanel.drawScreen();
        } else if (buttonFocus == ACTION_SHOUTU) {
            drawFindKing();
        } else if (buttonFocus == ACTION_QUIT) {
            resetBrotherState();
        } else if (buttonFocus == (byte) 12) {
            TipPanel.drawScreen();
        } else if (buttonFocus == (byte) 13) {
            GameDialogs.drawIllu();
        }
    }

    public static int handleManaInput() {
        int listMode = 3;
        int handleNav = GameDialogs.handleNav();
        if (handleNav == 0) {
            return 0;
        }
        int checkState = TipPanel.checkState();
        if (checkState == 0) {
            if (buttonIndex == (byte) 1) {
                handleNav = MenuGroup.getSelectedIndex("broMana");
                if (InputState.isKeyPressed(1)) {
                    if (handleNav == 0) {
                        buttonIndex = (byte) 0;
                        InputState.clearKeys();
                    }
                }
            }
            // Key 131072 jumps menu focus to the first item and key 262144 to the last one. Both
            // consume the key so the list below does not also react.
            if (InputState.isKeyPressed(131072)) {
                buttonIndex = (byte) 1;
                TipPanel.markTime();
                MenuGroup.setSelection("broMana", 0);
                InputState.clearKeys();
            } else if (InputState.isKeyPressed(262144)) {
                buttonIndex = (byte) 1;
                TipPanel.markTime();
                MenuGroup.setSelection("broMana", MenuGroup.getFreeSlot("broMana") - 1);
                InputState.clearKeys();
            }
            String handleInput = MenuGroup.handleInput("broMana", buttonIndex == (byte) 1 ? 3 : 2);
            if (handleInput.endsWith("2")) {
                checkState = 2;
            } else if (handleInput.endsWith("1")) {
                buttonIndex = (byte) 1;
            }
            if (buttonIndex != (byte) 0) {
                listMode = 2;
            }
            int listResult = ItemList.handleInput("broMana", listMode);
            if (ItemList.getItemCount("broMana") <= 0 && buttonIndex == (byte) 0) {
                buttonIndex = (byte) 1;
            } else if (listResult == ItemList.getItemCount("broMana") && buttonIndex == (byte) 0) {
                buttonIndex = (byte) 1;
                InputState.clearKeys();
            } else if (listResult <= -100) {
                buttonIndex = (byte) 0;
            } else if (listResult >= 10000) {
                buttonIndex = (byte) 0;
                checkState = 2;
            }
        }
        if (buttonEnabled) {
            TipPanel.enableGlass();
        }
        // checkState 2 means something was confirmed. With list focus, the caller gets 2 for the
        // selected row. With menu focus, item 0 gives 1 and item 1 closes the panel.
        if (checkState == 2) {
            if (buttonIndex == (byte) 0) {
                return 2;
            }
            if (buttonIndex == (byte) 1) {
                int selectedIndex = MenuGroup.getSelectedIndex("broMana");
                if (selectedIndex == 1) {
                    // Closing removes both the menu group and the list, so they have to be created
                    // again before this panel is shown next time.
                    MenuGroup.removeGroup("broMana", true);
                    ItemList.removeList("broMana");
                    return 0;
                } else if (selectedIndex == 0) {
                    return 1;
                }
            }
        }
        return -1;
    }

    public static void drawManaList() {
        byte listType = buttonCount;
        // listType indexes a three-entry table, so buttonCount must be 0, 1 or 2 here.
        GameDialogs.showMessageShort(new short[]{(short) 203, (short) 220, (short) 8859}[listType]);
        MenuGroup.drawMenu("broMana", buttonIndex == (byte) 1, false);
        // While a request is in progress, or when there are no rows, a single framed message is
        // drawn instead of the list.
        if (ItemList.getItemCount("broMana") <= 0 || buttonEnabled) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
            TipPanel.drawOutlinedText(buttonEnabled ? TextTable.getText(219, "di_请求中", null) : TextTable.getText(5, "di_列表为空", null), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 8321219, 0, 0);
            return;
        }
        short[] listMetrics = ItemList.getListMetrics("broMana");
        short x = listMetrics[0];
        short y = listMetrics[1];
        short width = listMetrics[2];
        short height = listMetrics[3];
        int listWidth = width + (ItemList.drawList("broMana", x + width, y + 5, height - 10) ? 0 : 20);
        // Row height uses the same equal-share rule as the relation list. For example, 90 for 3
        // items gives 27.
        int rowHeight = listMetrics[5] / ItemList.getItemCount("broMana") - 3;
        short scrollY = listMetrics[4];
        int[] clip = Graphics.getClip();
        Graphics.setClip(x, y, listWidth, height);
        for (int i = 0; i < ItemList.getItemCount("broMana"); i++) {
            int itemOffset = ItemList.getItemOffset("broMana", i);
            if (itemOffset + rowHeight - scrollY > 0 && itemOffset - scrollY <= height) {
                boolean selected;
                if (ItemList.getSelectedIndex("broMana") == i && buttonIndex == 0) {
                    selected = true;
                } else {
                    selected = false;
                }
                TipPanel.drawFramed(5, x, (y + itemOffset) - scrollY, listWidth, rowHeight);
                itemOffset = (y - scrollY) + itemOffset;
                // The four row arrays are read at the same [listType][i], so each must have at
                // least as many entries as the list has items.
                String name = brotherNames[listType][i];
                String title = applyTitles[listType][i];
                byte level = brotherLevels[listType][i];
                String info = "  " + (applySexFlags[listType][i] == (byte) 0 ? TextTable.getText(222, "di_女", null) : TextTable.getText(221, "di_男", null)) + " (" + title + " " + level + TextTable.getText(1586, "di_级", null) + ")";
                TipPanel.drawOutlinedText(name, x + 5, itemOffset + ((rowHeight - lineHeight) / 2), 8321219, 0, 0);
                TipPanel.drawOutlinedText(info, ((x + 15) - 5) + Graphics.stringWidth(name), ((rowHeight - lineHeight) / 2) + itemOffset, 3381657, 0, 0);
                if (selected) {
                    TipPanel.drawFramed(3, x - 2, itemOffset - 3, listWidth + 4, rowHeight + 6);
                }
            }
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    static {
        screenWidth = Screen.getWidth();
        lineHeight = Graphics.getFontHeight();
        armyBtnWidthLeft = (margin * 2) + 60;
        mailBody = "";
        mailTitle = "";
    }
}

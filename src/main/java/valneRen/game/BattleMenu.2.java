package valneRen.game;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.ScrollList;
import valneRen.gameHD.HDScreen;
import valneRen.gameHD.comUI.CommandGroupTable;

public class BattleMenu {
    static int resultValue;
    static boolean openedFromBattle;          // Leaving the kill list returns to the battle
    static int listCount;
    static int listStart;
    static int listEnd;
    static byte exitState;                    // State used when leaving towards the battle
    static int[] titleRect;
    static int[] bodyRect;
    static int[] footerRect;
    static int panelX;
    static int panelY;
    static int[] tabRect;
    static int tabIndex;
    static byte subState;
    static boolean hasNewKillMessage;         // A new kill message popup is shown
    static String[] newKillMessage;           // [0] = title, [1] = body
    static byte menuState;                    // Current menu state
    static int titleRowHeight;
    static int[] centerButtonRect;            // Button centered at the bottom of the dialog
    static int challengeMode;                 // 0, 1 or 2, selects the menu that is opened
    static int costItemIndex;
    static int costGroupIndex;
    static int scrollOffset;
    static int freeTryAction;
    static int currentFloor;
    static boolean levelRequested;
    static int[] rightButtonRect;
    static int[] leftButtonRect;
    static int listSelection;
    static int selectedLevel;
    static int listScroll;
    static short[] listRect;
    static int listHeaderHeight;
    public static byte bonusTries;
    public static int costCount;
    public static byte[] levelIds;
    public static String[] levelNames;
    public static String[][] levelDetails;
    public static String killListText;        // Null while the kill list is being requested
    public static String[] killerNames;
    public static int[] killerIcons;
    public static String[] killerTroopLabels;
    public static int[] killerLevels;
    public static int[] killerTroops;
    public static long[][] costTable;
    static int panelHeight;
    static int[] textColors;
    static short[] panelRect;                 // Panel rect [x,y,w,h]
    static short[] frameRect;                 // Frame rect [x,y,w,h]
    static int frameWidth;
    static byte viewType;
    /**
     * Layout sizes are computed once when the class loads, so later font or dialog size changes
     * are not picked up.
     */
    static int fontHeight = Graphics.getFontHeight();
    static int contentWidth = TipPanel.dialogWidth - 15;
    static int buttonWidth = BattleMenu.padding * 2 + 40;
    static int wideButtonWidth = BattleMenu.padding * 2 + 60;
    static int buttonHeight = TipPanel.iconHeight(8);
    static int colorIndex = 0;
    static byte battleType = 3;
    static String losslessInfoText = TextTable.get(67, "di_\u8bf4\u660e\u65e0\u635f\u95ef\u5173", (String[][]) null);
    static byte exitStateList = 2;
    static byte exitStateBattle = 4;
    static byte exitStateIdle = 6;
    static boolean initialized = false;
    static String resultPanelKey = "Infopanel_BattleResult";
    static String challengeStartKey = "challgestart";
    static String helpTitle = TextTable.get(101, "di_\u8bf4\u660e\u95ef\u5173\u89c4\u5219", (String[][]) null);
    static byte viewList = 2;
    static byte viewDetail = 3;
    static byte viewResult = 4;
    static String killListKey = "killlist";
    /**
     * The states are odd numbers from 1 to 27. handleInput and draw compare menuState against
     * these fields one by one.
     */
    static byte stateSelect = 1;
    static byte stateChallenge = 3;
    static byte stateReselect = 5;
    static byte stateHelp = 7;
    static byte stateTryInfo = 9;
    static byte stateKillList = 11;
    static byte stateTryDetail = 13;
    static byte stateConfirmCost = 15;
    static byte stateSelectOnly = 17;
    static byte stateSendTroops = 19;
    static byte stateCostList = 21;
    static byte stateCostDetail = 23;
    static byte stateRefreshDialog = 25;
    static byte stateNoticeDialog = 27;
    public static long challengeTimeLeft = -1L;
    public static short currentSlotId = -1;
    public static byte autoBattleFlag = 0;

    /**
     * Returns 0 to leave the list, 1 to send troops, and -1 otherwise. While the new-kill popup is
     * open, it takes all input and the list gets none.
     */
    static int handleKillList() {
        int result = -1;
        if (hasNewKillMessage) {
            handleNewKillMessage();
        } else if (HDScreen.handleBackKey() == 0) {
            result = 0;
        } else {
            int pressed = CommandGroupTable.hitTest("KillListCmd");
            if (pressed == 0) {
                result = 0;
            } else if (pressed == 1) {
                result = 1;
            } else {
                ExpeditionPanel.handleGeneralInput();
                ScrollList.update(killListKey, 3);
            }
        }
        return result;
    }

    static void drawKillList() {
        HDScreen.drawMask(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 236);
        PopupUI.drawFrame(frameRect[0], frameRect[1], frameWidth + 5, frameRect[3]);
        int[] clip = Graphics.getClip();
        int titleHeight = ImageDrawer.getHeight(10454, 0);
        // The title bar is drawn from two halves of the same image, the right one mirrored
        Graphics.setClip(frameRect[0], frameRect[1] + 2, (frameWidth + 5) / 2, titleHeight);
        ImageDrawer.draw(10454, frameRect[0] + 2, frameRect[1] + 2, 0);
        // The right half uses draw mode 2 and is placed against the right edge, so the two clipped
        // halves meet in the middle of a title bar of any width.
        Graphics.setClip(frameRect[0] + (frameWidth + 5) / 2, frameRect[1] + 2, (frameWidth + 5) / 2, titleHeight);
        ImageDrawer.draw(10454, frameRect[0] + (frameWidth + 5) - ImageDrawer.getWidth(10454, 0) - 2, frameRect[1] + 2, 2);
        // The previous clip is restored before the centered title image, which spans both halves.
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        ImageDrawer.draw(10481, frameRect[0] + (frameWidth + 5 - ImageDrawer.getWidth(10481, 0)) / 2,
                frameRect[1] + (titleHeight - ImageDrawer.getHeight(10481, 0)) / 2 + 2, 0);
        short[] listBounds = ScrollList.getBounds(killListKey);
        short listX = listBounds[0];
        short listY = listBounds[1];
        short listW = listBounds[2];
        short listH = listBounds[3];
        // killListText stays null until the kill list reply arrives, so an empty list shows the
        // loading notice instead of the empty-list text.
        int waitingForData = killListText == null ? 1 : 0;
        TipPanel.drawTitleText(levelNames[selectedLevel] + levelDetails[selectedLevel][currentFloor], listX + 5,
                frameRect[1] + titleHeight + 5 + (titleRowHeight - fontHeight) / 2, listX + 5,
                frameRect[1] + titleHeight + 5 + (titleRowHeight - fontHeight) / 2, listW, titleRowHeight,
                textColors[BattleMenu.colorIndex], 0);
        ImageDrawer.draw(3488, listX, frameRect[1] + titleHeight + 5 + titleRowHeight, 0);
        if (ScrollList.getCount(killListKey) <= 0) {
            TipPanel.drawFramed(5, frameRect[0] + 5, listY, frameWidth - 5, listH);
            TipPanel.drawOutlinedText(waitingForData != 0 ? TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 5, 8321219,
                    0, 0);
        } else {
            // Rows get wider when no scroll bar is drawn
            int rowWidth = listW + (ScrollList.drawScrollBar(killListKey, listX + listW, listY, listH) ? 0 : 20);
            // Row height is the list's total content height split evenly across the rows, minus 3
            // for the gap. For example, content height 300 over 4 rows gives rows 72 high.
            int rowHeight = listBounds[5] / ScrollList.getCount(killListKey) - 3;
            short scroll = listBounds[4];
            int[] listClip = Graphics.getClip();
            // The clip starts 3 above the list so the selection frame, drawn 3 above each row, is
            // not cut off on the first row.
            Graphics.setClip(listX, listY - 3, rowWidth, listH);
            for (int row = 0; row < ScrollList.getCount(killListKey); row++) {
                int offset = ScrollList.getItemOffset(killListKey, row);
                // Only rows that overlap the visible window are drawn. A row is skipped once its
                // bottom is above the top or its top is below listH.
                if (offset + rowHeight - scroll > 0 && offset - scroll <= listH) {
                    int selected = ScrollList.getSelectedIndex(killListKey) == row ? 1 : 0;
                    TipPanel.drawFramed(5, listX, listY + offset - scroll, rowWidth, rowHeight);
                    short icon = TipPanel.getHeadIcon(killerIcons[row], 0);
                    int iconHeight = ImageDrawer.getHeight(icon, 0);
                    int iconWidth = ImageDrawer.getWidth(icon, 0);
                    ImageDrawer.draw(icon, listX + 5, (rowHeight - iconHeight) / 2 + listY + offset - scroll, 0);
                    TipPanel.drawText(row + 1 + ". " + killerNames[row] + "(" + killerLevels[row]
                            + TextTable.get(1586, "di_\u7ea7", (String[][]) null) + " )", listX + 5 + iconWidth + 5,
                            (rowHeight - fontHeight * 2) / 2 + listY + offset - scroll, 0, 8321219);
                    TipPanel.drawText(TextTable.get(1981, "di_\u6807\u9898\u5175\u529b", (String[][]) null) + ":" + killerTroopLabels[row]
                            + killerTroops[row], listX + 5 + iconWidth + 5, (rowHeight - fontHeight * 2) / 2 + listY + offset - scroll + fontHeight, 0, textColors[BattleMenu.colorIndex]);
                    if (selected != 0) {
                        // The selection frame is drawn after the row contents and sticks out 2 on
                        // each side and 3 above and below, so it outlines the row instead of being
                        // covered by it.
                        TipPanel.drawFramed(3, listX - 2, offset + listY - 3 - scroll, rowWidth + 4, rowHeight + 6);
                    }
                }
            }
            Graphics.setClip(listClip[0], listClip[1], listClip[2], listClip[3]);
        }
        CommandGroupTable.drawGroup("KillListCmd");
        ExpeditionPanel.drawGenerals();
        if (hasNewKillMessage) {
            drawNewKillMessage();
        }
    }

    /**
     * Both the popup's own close and command 1 clear the message and hide its commands. Command 0
     * sends an expedition and leaves the popup open. It always returns -1.
     */
    static int handleNewKillMessage() {
        if (PopupUI.handlePopupInput() == 0) {
            hasNewKillMessage = false;
            newKillMessage = null;
            CommandGroupTable.setHidden("NEWKILLMSGCMD", true);
        } else {
            int pressed = CommandGroupTable.hitTest("NEWKILLMSGCMD");
            if (pressed == 0) {
                ExpeditionPanel.requestExpedition(11, ExpeditionPanel.getSelectedGenerals(), Role.getId(), (byte) 0, (byte) 0, (byte) 0, -1L);
                TipPanel.showNotice(TextTable.get(621, "di_\u8054\u7f51\u51fa\u5f81", (String[][]) null));
            } else if (pressed == 1) {
                hasNewKillMessage = false;
                newKillMessage = null;
                CommandGroupTable.setHidden("NEWKILLMSGCMD", true);
            }
        }
        return -1;
    }

    static void drawNewKillMessage() {
        PopupUI.drawPopup((short) 210);
        Graphics.setColor(6280918);
        Graphics.drawWrappedText(newKillMessage[0], PopupUI.popupRect[0] + 10, PopupUI.popupRect[4] + 5, PopupUI.popupRect[0] + 10, PopupUI.popupRect[4] + 5, PopupUI.popupRect[2] - 20, PopupUI.popupRect[5] - 10);
        // The body is drawn below the measured height of the title. The title is measured at
        // dialogWidth - 20, which is the width it wraps to.
        int titleHeight = TipPanel.measureTextHeight(newKillMessage[0], TipPanel.dialogWidth - 20);
        Graphics.setColor(3328089);
        Graphics.drawWrappedText(newKillMessage[1], PopupUI.popupRect[0] + 10, PopupUI.popupRect[4] + 5 + titleHeight, PopupUI.popupRect[0] + 10, PopupUI.popupRect[4] + 5 + titleHeight, PopupUI.popupRect[2] - 20,
                PopupUI.popupRect[5] - 10 - titleHeight);
        CommandGroupTable.drawGroup("NEWKILLMSGCMD");
    }

    /**
     * Modes 0 and 1 switch to their layout right away. Mode 2 only sends a slot query and shows a
     * waiting notice, and the state changes later when the reply arrives.
     */
    static void enterMode() {
        if (challengeMode == 0) {
            menuState = stateSelect;
            initSelectLayout();
        } else if (challengeMode == 1) {
            menuState = stateChallenge;
            initChallengeLayout();
        } else if (challengeMode == 2) {
            sendSlotQuery();
            TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
        }
    }

    /**
     * Returns 0 when the menu should close, and -1 or the pressed command otherwise. Many states
     * return early so the pressed value is not passed up as the result.
     */
    static int handleInput() {
        int result = -1;
        if (menuState == stateSelect) {
            // The level before input is kept so the selection can be reverted when a challenge is
            // still unfinished.
            int previousLevel = BattleMenu.selectedLevel;
            int pressed = handleSelectInput();
            if (pressed == 0) {
                if (challengeMode == 0) {
                    TipPanel.showNotice(TextTable.get(106, "di_\u8054\u7f51\u9009\u62e9\u5173\u5361", (String[][]) null));
                    requestLevel(levelIds[BattleMenu.selectedLevel]);
                    levelRequested = true;
                } else if (challengeMode == 2) {
                    int[] progress = findSlotProgress((long) currentSlotId);
                    // In mode 2, a slot that has reached floor 1 or beyond blocks switching
                    // levels. The selection is reverted and a tip is shown instead of a request.
                    if (progress != null && progress[1] > 0) {
                        if (BattleMenu.selectedLevel != previousLevel) {
                            BattleMenu.selectedLevel = previousLevel;
                        }
                        TipPanel.showTip("\u5f53\u524d\u6709\u672a\u5b8c\u6210\u95ef\u5173", 1);
                    } else {
                        TipPanel.showNotice(TextTable.get(106, "di_\u8054\u7f51\u9009\u62e9\u5173\u5361", (String[][]) null));
                        requestLevel(levelIds[BattleMenu.selectedLevel]);
                        levelRequested = true;
                    }
                } else if ((challengeMode == 1 || bonusTries > 0) && BattleMenu.selectedLevel != previousLevel) {
                    BattleMenu.selectedLevel = previousLevel;
                    TipPanel.showTip("\u5f53\u524d\u6709\u672a\u5b8c\u6210\u95ef\u5173", 1);
                }
            } else {
                if (pressed == 1) {
                    menuState = stateHelp;
                    showHelp(helpTitle);
                } else if (pressed == 2) {
                    // With no challenge running and no bonus tries, this command just closes the
                    // menu.
                    if (challengeMode != 1 && bonusTries <= 0) {
                        return 0;
                    }
                    setFreeTryAction(1);
                    sendFreeTryQuery();
                    TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                } else if (pressed == 3) {
                    return 0;
                }
                int floorPressed = handleFloorInput();
                if (floorPressed == 2) {
                    result = 0;
                } else if (floorPressed == 0) {
                    int[] progress = findSlotProgress((long) currentSlotId);
                    // A floor can only be started when it equals the slot's reached floor. Lower
                    // floors show a hint, and higher floors are refused.
                    if (progress != null) {
                        if (currentFloor == progress[1]) {
                            // While auto battle is on, a message is shown instead of a manual
                            // start being sent.
                            if (autoBattleFlag == 1) {
                                TipPanel.showMessage(TextTable.get(2772, "di_\u5df2\u5f00\u542f\u81ea\u52a8\u95ef\u5173",
                                        (String[][]) null));
                            } else {
                                sendStartChallenge();
                                TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42",
                                        (String[][]) null));
                            }
                        } else if (currentFloor < progress[1]) {
                            TipPanel.showTip(TextTable.get(103, "di_\u63d0\u793a\u5b88\u536b\u6d88\u706d", (String[][]) null),
                                    1);
                        } else {
                            TipPanel.showTip(TextTable.get(112, "di_\u4e0d\u80fd\u6311\u6218", (String[][]) null), 1);
                        }
                    }
                }
            }
        } else {
            int pressed;
            if (menuState == stateChallenge) {
                pressed = handleChallengeInput();
                if (pressed == 1) {
                    menuState = stateHelp;
                    showHelp(helpTitle);
                } else if (pressed == 2) {
                    setFreeTryAction(0);
                    sendFreeTryQuery();
                    TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                } else if (pressed == 3) {
                    String costText = TextTable.get(107, "re_\u95ef\u5173\u82b1\u8d39",
                            new String[][]{{"\u6570\u91cf", "" + costCount}});
                    menuState = stateConfirmCost;
                    TipPanel.showConfirm(costText, 0);
                } else if (pressed == 0) {
                    return 0;
                }
            } else if (menuState == stateReselect) {
                int previousLevel = BattleMenu.selectedLevel;
                int selectPressed = handleSelectInput();
                if (selectPressed == 0) {
                    if (challengeMode == 0) {
                        TipPanel.showNotice(TextTable.get(106, "di_\u8054\u7f51\u9009\u62e9\u5173\u5361", (String[][]) null));
                        requestLevel(levelIds[BattleMenu.selectedLevel]);
                        levelRequested = true;
                        return result;
                    }
                    if (challengeMode == 2) {
                        int[] progress = findSlotProgress((long) currentSlotId);
                        if (progress != null && progress[1] > 0) {
                            if (BattleMenu.selectedLevel != previousLevel) {
                                BattleMenu.selectedLevel = previousLevel;
                            }
                            TipPanel.showTip("\u5f53\u524d\u6709\u672a\u5b8c\u6210\u95ef\u5173", 1);
                            return result;
                        }
                        TipPanel.showNotice(TextTable.get(106, "di_\u8054\u7f51\u9009\u62e9\u5173\u5361", (String[][]) null));
                        requestLevel(levelIds[BattleMenu.selectedLevel]);
                        levelRequested = true;
                        return result;
                    }
                    if (challengeMode != 1 && bonusTries <= 0) {
                        return result;
                    }
                    BattleMenu.selectedLevel = previousLevel;
                    return result;
                }
                if (selectPressed == 1) {
                    menuState = stateHelp;
                    showHelp(helpTitle);
                } else if (selectPressed == 2) {
                    if (challengeMode != 1 && bonusTries <= 0) {
                        return 0;
                    }
                    setFreeTryAction(1);
                    sendFreeTryQuery();
                    TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                } else if (selectPressed == 3) {
                    return 0;
                }
                pressed = handleFloorInput();
                if (pressed == 2) {
                    return 0;
                }
                if (pressed == 0) {
                    int[] progress = findSlotProgress((long) currentSlotId);
                    // This branch reads progress without a null check, so a slot progress entry
                    // must exist whenever floor input reaches here.
                    if (currentFloor == progress[1]) {
                        if (autoBattleFlag == 1) {
                            TipPanel.showMessage(TextTable.get(2772, "di_\u5df2\u5f00\u542f\u81ea\u52a8\u95ef\u5173",
                                    (String[][]) null));
                            return result;
                        }
                        sendStartChallenge();
                        TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                        return result;
                    }
                    if (currentFloor < progress[1]) {
                        TipPanel.showMessage(TextTable.get(103, "di_\u63d0\u793a\u5b88\u536b\u6d88\u706d", (String[][]) null));
                    }
                    return result;
                }
            } else if (menuState == stateHelp) {
                pressed = handleHelpInput();
                if (pressed == 0) {
                    if (challengeMode == 1) {
                        menuState = stateChallenge;
                        return result;
                    }
                    if (challengeMode == 0) {
                        menuState = stateSelect;
                        return result;
                    }
                    if (challengeMode == 2) {
                        menuState = stateSelect;
                    }
                    return result;
                }
            } else if (menuState == stateKillList) {
                pressed = handleKillList();
                if (pressed == 0) {
                    // When the list was opened from a battle, leaving it goes back to the battle
                    // with exitStateBattle. Otherwise it returns to level selection.
                    if (openedFromBattle) {
                        exitState = exitStateList;
                        exitState = exitStateBattle;
                        returnToBattle();
                        return result;
                    }
                    menuState = stateReselect;
                    menuState = stateSelect;
                    resetSelect();
                    return result;
                }
                if (pressed == 1) {
                    // At least one general must be selected before troops are sent.
                    if (ExpeditionPanel.getSelectedGeneralCount() == 0) {
                        TipPanel.showTip(TextTable.get(617, "di_\u63d0\u793a\u9009\u4e2d\u5c06\u9886", (String[][]) null), 1);
                        return result;
                    }
                    menuState = stateSendTroops;
                    ExpeditionPanel.startExpedition(ExpeditionPanel.getSelectedGenerals(), 11, Role.getId(), levelDetails[BattleMenu.selectedLevel][currentFloor]);
                }
            } else if (menuState == stateTryInfo) {
                pressed = handleTryInput();
                if (pressed == 0) {
                    menuState = stateTryDetail;
                    setTryPage(1);
                    return result;
                }
                if (pressed == 1) {
                    // Bonus tries are used only when no challenge time is left. freeTryAction 0
                    // asks for a refresh of type 2, and freeTryAction 1 goes back to selection.
                    // Otherwise the challenge screen is shown.
                    if (bonusTries > 0 && challengeTimeLeft <= 0L) {
                        if (freeTryAction == 0) {
                            setRefreshType(2);
                            sendRefresh();
                            TipPanel.showNotice(TextTable.get(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", (String[][]) null));
                        } else if (freeTryAction == 1) {
                            menuState = stateSelect;
                        }
                    } else {
                        menuState = stateChallenge;
                    }
                }
            } else if (menuState == stateTryDetail) {
                pressed = handleTryInput();
                if (pressed == 0) {
                    menuState = stateCostList;
                    initCostList();
                    return result;
                }
                if (pressed == 1) {
                    menuState = stateTryInfo;
                    setTryPage(0);
                }
            } else if (menuState == stateConfirmCost) {
                pressed = TipPanel.handleConfirm();
                if (pressed == 1) {
                    menuState = stateChallenge;
                } else if (pressed == 0) {
                    sendPaidChallenge();
                    TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    return result;
                }
            } else if (menuState == stateSelectOnly) {
                pressed = handleSelectInput();
                if (pressed == 0) {
                    menuState = stateReselect;
                    menuState = stateSelect;
                    resetSelect();
                    return result;
                }
                if (pressed == 1) {
                    menuState = stateHelp;
                    showHelp(helpTitle);
                } else if (pressed != 2 && pressed == 3) {
                    return 0;
                }
            } else if (menuState == stateSendTroops) {
                pressed = ExpeditionPanel.handleSendInput();
                // -100 from the send panel ends the menu the same way as a normal close.
                if (pressed == 0 || pressed == -100) {
                    return 0;
                }
            } else if (menuState == stateCostList) {
                pressed = handleCostListInput();
                if (pressed == 0) {
                    menuState = stateCostDetail;
                    CostDetail.open(1);
                    // The cost query uses the id found at the current group and item of costTable,
                    // so both indices must be valid for that table.
                    sendCostQuery(costTable[costGroupIndex][costItemIndex], 1);
                    return result;
                }
                if (pressed == 1) {
                    menuState = stateTryDetail;
                    return result;
                }
            } else if (menuState == stateCostDetail) {
                pressed = CostDetail.handleInput();
                if (pressed == 0) {
                    menuState = stateCostList;
                    return result;
                }
            } else if (menuState == stateRefreshDialog) {
                // Either answer of this dialog sends a type 1 refresh, but only the 0 answer
                // returns early and does not pass the press up.
                pressed = TipPanel.handleConfirm();
                if (pressed == 1) {
                    setRefreshType(1);
                    sendRefresh();
                    TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                } else if (pressed == 0) {
                    setRefreshType(1);
                    sendRefresh();
                    TipPanel.showNotice(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    return result;
                }
            } else if (menuState == stateNoticeDialog) {
                pressed = TipPanel.handleConfirm();
                if (pressed == 1) {
                    menuState = stateChallenge;
                } else if (pressed == 0) {
                    menuState = stateChallenge;
                    return result;
                }
            } else {
                pressed = -1;
            }
            result = pressed;
        }
        return result;
    }

    /**
     * Draws the view for menuState. Unknown states draw nothing.
     */
    static void draw() {
        if (menuState == stateSelect) {
            drawSelect();
        } else if (menuState == stateChallenge) {
            drawChallenge();
        } else if (menuState == stateReselect) {
            // The reselect state falls back to the plain select state on its first draw.
            menuState = stateSelect;
            drawSelect();
        } else if (menuState == stateHelp) {
            drawHelp((short) 8282, null);
        } else if (menuState == stateKillList) {
            drawKillList();
        } else if (menuState == stateTryInfo) {
            drawTryInfo();
        } else if (menuState == stateTryDetail) {
            drawTryInfo();
        } else if (menuState == stateConfirmCost) {
            TipPanel.drawConfirm();
        } else if (menuState == stateSelectOnly) {
            drawSelect();
        } else if (menuState == stateSendTroops) {
            ExpeditionPanel.drawSendStatus();
        } else if (menuState == stateCostList) {
            drawCostList();
        } else if (menuState == stateCostDetail) {
            CostDetail.draw();
        } else if (menuState == stateRefreshDialog) {
            TipPanel.drawConfirm();
        } else if (menuState == stateNoticeDialog) {
            TipPanel.drawConfirm();
        }
    }

    /**
     * Sets up the list and the button rects for level selection, and resets the scroll and the
     * selection.
     */
    static void initSelectLayout() {
        if (levelNames == null) {
            listScroll = 0;
        }
        listScroll = 0;
        listHeaderHeight = fontHeight + 5;
        listRect = new short[]{(short) (TipPanel.dialogX + 5), (short) (TipPanel.contentY + 5 + listHeaderHeight + 5 + fontHeight), (short) contentWidth, (short) (panelHeight - (listHeaderHeight + 5 + fontHeight + 5))};
        // The computed rect is replaced, so the list shares the frame's array and any later write
        // to one also changes the other.
        listRect = frameRect;
        // Both bottom buttons sit 15 above the panel bottom. The right one is inset 25 from the
        // right edge, and the left one 25 from the left edge.
        rightButtonRect = new int[]{panelRect[0] + panelRect[2] - 25 - buttonWidth, panelRect[1] + panelRect[3] - 15 - buttonHeight, buttonWidth, buttonHeight};
        // The button is buttonWidth * 3 / 2 wide and centered between insets of that same width on
        // both sides of the dialog. For example, with dialogX 0, width 300 and buttonWidth 60, x =
        // (90 + 150) / 2 = 120, so the button spans 120 to 210.
        centerButtonRect = new int[]{(TipPanel.dialogX + buttonWidth * 3 / 2 + TipPanel.dialogX + TipPanel.dialogWidth - buttonWidth - buttonWidth * 3 / 2) / 2, TipPanel.dialogY + TipPanel.dialogHeight - 2 - buttonHeight, buttonWidth * 3 / 2, buttonHeight};
        leftButtonRect = new int[]{panelRect[0] + 25, panelRect[1] + panelRect[3] - 15 - buttonHeight, wideButtonWidth, buttonHeight};
        listSelection = 0;
    }
}

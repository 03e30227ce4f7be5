package valneRen.game;

import scriptAPI.core.MessageBuffer;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.Role;
import valneRen.data.ShituData;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.CityMainPage;
import valneRen.net.PacketBuffer;

public class ClanCityPage {

    public static boolean active;
    static byte actionType;
    static final byte CLAN_ROOT = 0;
    static final byte STATE_MANA_PICK = 4;
    static final byte STATE_DELETE_QUERY = 6;
    static final byte STATE_ADD_RELATION = 8;
    static final byte STATE_SCROLL = 18;
    static final byte STATE_RESULT2 = 19;
    static final byte STATE_CONFIRM = 20;
    static byte currentState;
    static int findKingMode;
    static byte armyStep;
    static final byte STATE_NONE = 0;
    static final byte STATE_BUSY = 2;
    static int kingCount;
    static final byte PHASE_ACTIVE = 2;
    static final byte PHASE_DONE = 4;
    static byte subType;
    static boolean buttonEnabled;
    static byte buttonCount;
    static byte pageMode;
    static long[][] applyIds;
    static byte brotherSlot;
    static byte mode;
    static long roleId;
    static short lastX;
    static byte lastY;
    static byte lastKind;
    static byte inviteFlag;
    static long lastId;
    static short offsetX;
    static short offsetY;
    static short offsetW;
    static byte countA;
    static byte countB;
    static long[] idList;
    static byte[] cityRegionIds;
    static String[] cityNameList;
    static short[] cityX;
    static short[] cityY;
    static byte[] levelList;
    static byte[] cityFactionIds;
    static byte[] cityPercents;
    static int[] indexList;
    static int[] scoreList;
    static int[] costList;
    static int[] slotPosB;
    static int[] cityCurrent;
    static int[] cityMax;
    static short[] widthList;
    static String commanderName;
    static long goldAmount;
    static byte dropCode;
    static byte dropLevel;
    static byte dropKind;
    static String descText;
    static String detailText;
    static long detailValue;
    static int detailCount;
    static String roleGuild;
    static String roleAlias;
    static byte detailKind;
    static short[] rowXs;
    static String[] rowNames;
    static byte[] rowKinds;
    static String[] rowTitles;
    static String[] cityTags;
    static String clanName;
    static String clanLevelText;
    static String[] memberNames;
    static long[] memberIds;
    static byte[] memberLevels;
    static String[] memberFactions;
    static byte[] memberFactionLevels;
    static short[] memberRanks;
    static short[] memberContributions;
    private static short[] cacheShortList;
    private static long[] cacheLongList;
    private static int[] cacheIntList;
    private static int[] cacheIntListAlt;
    static byte levelCode;
    static final byte STATE_CLAN = 6;
    static short[] mainBounds;
    static short[] headerRect;
    static short[] bodyRect;
    static short[] armyRect;
    static int focusIndex;
    static int lastLayoutH;
    static short[] pageLayoutC;
    static byte focusIndex2;
    static String loadedName;
    static int armyBtnWidthRight = margin * 2 + 40;
    static int armyBtnWidthLeft = margin * 2 + 60;
    static final short[][] emptyGrid = {};
    static String mailBody = "";
    static String mailTitle = "";

    public static void handleReply(String key) {
        byte targetId = MessageBuffer.readByte(key);
        byte state = MessageBuffer.readByte(key);
        String text = MessageBuffer.readString(key);
        if (state == 1) {
            ShituData.readInfo(key);
            ensureCityData();
            loadItemTable(2, key);
        } else if (state == 2) {
            ShituData.readInfo(key);
        } else if (state == 3) {
            ensureCityData();
            loadItemTable(2, key);
        }
        if (targetId == 0) {
            if (state == 0) CommonUi.showMessage(TextTable.getText(1109, "", ((String[][]) null)));
            else CommonUi.setLoading(false);
        } else {
            CommonUi.showMessage(text);
        }
    }

    static int runState() {
        if (actionType == CLAN_ROOT) {
            int state = handleManaInput();
            if (state == 0) return 0;
            else if (state == 1) {
                currentState = 0;
                if (applyIds[buttonCount].length > 0) {
                    CommonUi.showConfirm(TextTable.getText(1054, "", ((String[][]) null)), 0);
                    actionType = STATE_MANA_PICK;
                }
                else CommonUi.showMessage(TextTable.getText(1055, "", ((String[][]) null)));
            } else if (state == 2) {
                int b = ItemList.getSelectedIndex("");
                currentState = 0;
                actionType = STATE_BUSY;
                sendRoleInfoRequest(applyIds[buttonCount][b], null);
                CommonUi.showLoading(TextTable.getText(2100, "", ((String[][]) null)));
                setMode(1);
            }
        } else if (actionType == STATE_MANA_PICK) {
            int state = CommonUi.getConfirmResult();
            if (state == 0) {
                if (buttonCount == 0) requestClanControl(-1L, null, 20);
                else if (buttonCount == 1) requestClanControl(-1L, null, 21);
                CommonUi.showLoading(TextTable.getText(1056, "", ((String[][]) null)));
                if (currentState == 0 || currentState == -1) return 0;
                else actionType = currentState;
            } else if (state == 1) {
                actionType = currentState;
            }
        } else if (actionType == STATE_BUSY) {
            int state = getDialogMode();
            if (state == 0) return 0;
            else if (state == -1) {
                clearDialogMode();
            } else if (state == 1) {
                int state2 = updateNetworkState();
                if (state2 == 0) {
                    if (currentState == 0) {
                        actionType = CLAN_ROOT;
                        showManaPanel(buttonCount);
                    }
                    else if (currentState == STATE_CLAN) {
                        actionType = STATE_CLAN;
                        setupChooseMaster();
                    }
                    else if (currentState == STATE_ADD_RELATION) {
                        actionType = STATE_ADD_RELATION;
                        initChoseMemPage();
                    }
                    else if (currentState == 17) {
                        actionType = 17;
                        initShimenUi();
                        setShimenMana(1);
                    } else if (currentState == -1) return 0;
                } else if (state2 == 1) {
                    if (buttonCount == 0) {
                        requestClanControl(goldAmount, null, 1);
                        CommonUi.showLoading(TextTable.getText(1057, "", ((String[][]) null)));
                    } else if (buttonCount == 1) {
                        requestClanControl(goldAmount, null, 3);
                        CommonUi.showLoading(TextTable.getText(1058, "", ((String[][]) null)));
                    }
                    return 0;
                } else if (state2 == 2) {
                    if (buttonCount == 0) {
                        requestClanControl(goldAmount, null, 5);
                        CommonUi.showLoading(TextTable.getText(1059, "", ((String[][]) null)));
                    } else if (buttonCount == 1) {
                        requestClanControl(goldAmount, null, 6);
                        CommonUi.showLoading(TextTable.getText(1060, "", ((String[][]) null)));
                    }
                    actionType = CLAN_ROOT;
                    showManaPanel(buttonCount);
                }
            }
        } else if (actionType == STATE_DELETE_QUERY) {
            return handleChooseMasterInput();
        } else if (actionType == 9) {
            int state = getDialogMode();
            if (state == 0) {
                int inputResult = handleFindKingInput();
                if (inputResult == 0) actionType = currentState;
                else if (inputResult == 1) {
                    if (getFindKingText().equals("")) {
                        CommonUi.showMessage(TextTable.getText(1061, "", ((String[][]) null)));
                        if (findKingMode == 0) actionType = STATE_DELETE_QUERY;
                        else if (findKingMode == 1) actionType = STATE_ADD_RELATION;
                    } else if (getFindKingText().equals(Role.getName())) {
                        if (findKingMode == 0) {
                            CommonUi.showMessage(TextTable.getText(1062, "", ((String[][]) null)));
                            actionType = STATE_DELETE_QUERY;
                        } else if (findKingMode == 1) {
                            CommonUi.showMessage(TextTable.getText(1063, "", ((String[][]) null)));
                            actionType = STATE_ADD_RELATION;
                        }
                    } else {
                        sendRoleInfoRequest(-1L, getFindKingText());
                        CommonUi.showLoading(TextTable.getText(2100, "", ((String[][]) null)));
                        setMode(0);
                    }
                }
            } else if (state == -1) {
                clearDialogMode();
            } else if (state == 1) {
                actionType = STATE_BUSY;
            }
        } else if (actionType == STATE_ADD_RELATION) {
            return updateChoseMemPage();
        } else if (actionType == 10) {
            int state = CommonUi.getConfirmResult();
            if (state == 0) {
                requestClanControl(-1L, Role.getName(), 4);
                CommonUi.showLoading(TextTable.getText(1064, "", ((String[][]) null)));
                return 0;
            } else if (state == 1) return 0;
        } else if (actionType == 11) {
            int state = handleMailMenu();
            if (state == 0) return 0;
            else if (state == 1) {
                if (mailTitle.equals("")) {
                    CommonUi.showMessage(TextTable.getText(1065, "", ((String[][]) null)));
                    levelCode = 0;
                } else if (mailBody.equals("")) {
                    CommonUi.showMessage(TextTable.getText(1066, "", ((String[][]) null)));
                    levelCode = 0;
                } else {
                    BattleScreen.sendMessage(2, "", mailTitle, mailBody);
                    return 0;
                }
            }
        } else if (actionType == 13) {
            int state = CommonUi.getConfirmResult();
            if (state == 0) {
                actionType = STATE_RESULT2;
                CommonUi.showConfirm(TextTable.getText(1052, "", ((String[][]) null)), 0);
                CommonUi.setLoading(false);
            } else if (state == 1) return 0;
        } else if (actionType == 15) {
            if (handleSubInput() == 0) return 0;
        } else if (actionType == 17) {
            return runShimenState();
        } else if (actionType == STATE_SCROLL) {
            return AchieveTaskPanel.updateTaskPanel();
        } else if (actionType == STATE_RESULT2) {
            int state = CommonUi.getConfirmResult();
            if (state == 0) {
                requestClanControl(-1L, Role.getName(), 4);
                CommonUi.showLoading(TextTable.getText(1067, "", ((String[][]) null)));
                return 0;
            } else if (state == 1) return 0;
        } else if (actionType == STATE_CONFIRM) return GameDialogs.updateIllu();

        return -1;
    }

    public static void requestSocialInfo(int id) {
        MessageBuffer.create("reqSocialInfo");
        MessageBuffer.writeByte("reqSocialInfo", (byte) id);
        byte[] data = MessageBuffer.toBytes("reqSocialInfo");
        MessageBuffer.release("reqSocialInfo");
        PacketBuffer.addPacket((short) 6144, data);
    }

    public static void readRoleInfo(String msg) {
        if (MessageBuffer.readByte(msg) == 0) {
            dropCode = MessageBuffer.readByte(msg);
            goldAmount = MessageBuffer.readLong(msg);
            commanderName = MessageBuffer.readString(msg);
            offsetX = MessageBuffer.readShort(msg);
            dropLevel = MessageBuffer.readByte(msg);
            dropKind = MessageBuffer.readByte(msg);
            descText = MessageBuffer.readString(msg);
            detailText = MessageBuffer.readString(msg);
            detailValue = MessageBuffer.readLong(msg);
            detailCount = MessageBuffer.readInt(msg);
            roleGuild = MessageBuffer.readString(msg);
            roleAlias = MessageBuffer.readString(msg);
            detailKind = MessageBuffer.readByte(msg);
            roleId = MessageBuffer.readLong(msg);
            lastId = MessageBuffer.readLong(msg);
            lastX = MessageBuffer.readShort(msg);
            lastY = MessageBuffer.readByte(msg);
            lastKind = MessageBuffer.readByte(msg);
            inviteFlag = MessageBuffer.readByte(msg);
            offsetY = MessageBuffer.readShort(msg);
            offsetW = MessageBuffer.readShort(msg);
            if ((Clock.getPage() == 6 && CityCoordPage.actionDelay != 4 || Clock.getPage() == 9 || Clock.getPage() == 13 || Clock.getPage() == 14)
                    && ChatPanel.chatMode == 21) {
                // opened from the chat panel
                if (dropCode == 0) {
                    ChatPanel.submitWhisper();
                    CommonUi.setLoading(false);
                } else {
                    ChatPanel.panelState = 0;
                    ChatPanel.subMode = 0;
                    CommonUi.setLoading(false);
                    setDialogMode(false);
                    goldAmount = -1L;
                    CommonUi.showMessage(TextTable.getText(1126, "", (String[][]) null));
                }
            } else {
                resetScroll(brotherSlot);
                CommonUi.setLoading(false);
                setDialogMode(true);
            }
        } else {
            if ((Clock.getPage() == 6 || Clock.getPage() == 12 || Clock.getPage() == 13) && ChatPanel.chatMode == 21) {
                ChatPanel.panelState = 0;
                ChatPanel.subMode = 0;
            }
            CommonUi.setLoading(false);
            setDialogMode(false);
            goldAmount = -1L;
            CommonUi.showMessage(TextTable.getText(2176, "", (String[][]) null));
        }
    }

    static void updateState() {
        if (actionType == CLAN_ROOT) {
            drawManaList();
        } else if (actionType == STATE_MANA_PICK) {
            CommonUi.drawConfirm();
        } else if (actionType == STATE_BUSY) {
            if (getDialogMode() == 1) drawBusyState();
        } else if (actionType == STATE_DELETE_QUERY) {
            drawChooseMaster();
        } else if (actionType == 9) {
            drawFindKing();
        } else if (actionType == STATE_ADD_RELATION) {
            drawChoseMemPage();
        } else if (actionType == 10) {
            CommonUi.drawConfirm();
        } else if (actionType == 11) {
            drawMailPanel();
        } else if (actionType == 13) {
            CommonUi.drawConfirm();
        } else if (actionType == 15) {
            drawSubState();
        } else if (actionType == 17) {
            drawShimen();
        } else if (actionType == STATE_SCROLL) {
            AchieveTaskPanel.updateAndDraw();
        } else if (actionType == STATE_RESULT2) {
            CommonUi.drawConfirm();
        } else if (actionType == STATE_CONFIRM) {
            GameDialogs.drawIllu();
        }
    }

    public static void setMode2(int type) {
        mode = (byte) type;
    }

    public static void readClanMembers(String id) {
        byte status = MessageBuffer.readByte(id);
        if (status == 0) {
            if (MessageBuffer.readByte(id) == 0) CityData.readCityList(id);
        } else {
            byte newPhase = MessageBuffer.readByte(id);
            if (newPhase == 0) {
                countB = MessageBuffer.readByte(id);
                countA = MessageBuffer.readByte(id);
                byte count = MessageBuffer.readByte(id);
                idList = new long[count];
                cityRegionIds = new byte[count];
                cityNameList = new String[count];
                cityX = new short[count];
                cityY = new short[count];
                levelList = new byte[count];
                cityFactionIds = new byte[count];
                cityPercents = new byte[count];
                indexList = new int[count];
                scoreList = new int[count];
                costList = new int[count];
                slotPosB = new int[count];
                cityCurrent = new int[count];
                cityMax = new int[count];
                widthList = new short[count];
                rowXs = new short[count];
                rowNames = new String[count];
                rowKinds = new byte[count];
                rowTitles = new String[count];
                cityTags = new String[count];
                cacheShortList = new short[count];
                cacheLongList = new long[count];
                cacheIntList = new int[count];
                cacheIntListAlt = new int[count];
                for (int i = 0; i < count; ++i) {
                    idList[i] = MessageBuffer.readLong(id);
                    cityRegionIds[i] = MessageBuffer.readByte(id);
                    cityNameList[i] = MessageBuffer.readString(id);
                    cityX[i] = MessageBuffer.readShort(id);
                    cityY[i] = MessageBuffer.readShort(id);
                    levelList[i] = MessageBuffer.readByte(id);
                    cityFactionIds[i] = MessageBuffer.readByte(id);
                    cityPercents[i] = MessageBuffer.readByte(id);
                    indexList[i] = MessageBuffer.readInt(id);
                    scoreList[i] = MessageBuffer.readInt(id);
                    costList[i] = MessageBuffer.readInt(id);
                    slotPosB[i] = MessageBuffer.readInt(id);
                    cacheIntList[i] = MessageBuffer.readInt(id);
                    cacheIntListAlt[i] = MessageBuffer.readInt(id);
                    cityCurrent[i] = MessageBuffer.readInt(id);
                    cityMax[i] = MessageBuffer.readInt(id);
                    widthList[i] = MessageBuffer.readShort(id);
                    rowXs[i] = MessageBuffer.readShort(id);
                    rowNames[i] = MessageBuffer.readString(id);
                    rowKinds[i] = MessageBuffer.readByte(id);
                    rowTitles[i] = MessageBuffer.readString(id);
                    cityTags[i] = MessageBuffer.readString(id);
                    cacheShortList[i] = MessageBuffer.readShort(id);
                    cacheLongList[i] = MessageBuffer.readLong(id);
                }

                CommonUi.setLoading(false);
                kingCount = 1;
                refreshKingPanel();
                return;
            }

            CommonUi.showMessage(TextTable.getText(2176, "", ((String[][]) null)));
        }
    }

    static void initShimenUi() {
        String[] cmdKeys = new String[]{"", ""};
        String[] tabKeys = new String[]{"", ""};
        TabControl.create("shimenMana");
        TabControl.setBounds("shimenMana", new short[]{GameDialogs.panelRect[0], GameDialogs.panelRect[4], GameDialogs.panelRect[2], GameDialogs.panelRect[5]});
        for (int i = 0; i < tabKeys.length; ++i) {
            TabControl.addTab("shimenMana", emptyGrid[i], null, false, (byte) 44);
        }

        int widthB = CommonUi.getButtonWidth(40);
        int widthA = CommonUi.getButtonWidth(41);
        MenuGroup.create("shimenMana", true);
        CommandBuffer.createButton(cmdKeys[0], 41, 2893, 2893, "", widthA);
        CommandBuffer.createButton(cmdKeys[1], 40, 2547, 2547, "", widthB);
        // place the two buttons only once, at the bottom corners of the panel
        if (MenuGroup.getItemCount("shimenMana") == 0) {
            MenuGroup.addItem("shimenMana", cmdKeys[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addItem("shimenMana", cmdKeys[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - widthB, GameDialogs.bottomY);
        }
        armyStep = -1;
    }

    static void requestClanReqList(int type) {
        MessageBuffer.create("reqClanReqList");
        MessageBuffer.writeByte("reqClanReqList", (byte) type);
        byte[] data = MessageBuffer.toBytes("reqClanReqList");
        MessageBuffer.release("reqClanReqList");
        PacketBuffer.addPacket((short) 6146, data);
    }

    public static void readClanInfo(String id) {
        if (MessageBuffer.readByte(id) == 0) {
            clanName = MessageBuffer.readString(id);
            clanLevelText = MessageBuffer.readString(id);
            byte count = MessageBuffer.readByte(id);
            memberNames = new String[count];
            memberLevels = new byte[count];
            memberFactions = new String[count];
            memberFactionLevels = new byte[count];
            memberIds = new long[count];
            memberRanks = new short[count];
            memberContributions = new short[count];

            for (int i = 0; i < count; ++i) {
                memberIds[i] = MessageBuffer.readLong(id);
                memberNames[i] = MessageBuffer.readString(id);
                memberLevels[i] = MessageBuffer.readByte(id);
                memberFactions[i] = MessageBuffer.readString(id);
                memberFactionLevels[i] = MessageBuffer.readByte(id);
                memberRanks[i] = MessageBuffer.readShort(id);
                memberContributions[i] = MessageBuffer.readShort(id);
            }

            CommonUi.setLoading(false);
            kingCount = 3;
            StudyPanel.setupItemList(0, 3);
        } else {
            CommonUi.showMessage("");
        }
    }

    static int runShimenState() {
        int state = 0;
        if (GameDialogs.handleNav() != 0) {
            TabControl.handleInput("shimenMana", 3);
            int currentTab = TabControl.getSelectedTab("shimenMana");
            if (armyStep == currentTab) {
                if (armyStep == 0) {
                    if (consumeFlag()) initApplyManaPage();
                    return updateApplyMana();
                } else if (armyStep == 1) return updateLandPage();
            } else if (armyStep != currentTab) {
                // tab switched: set up the newly selected page
                armyStep = (byte) currentTab;
                if (armyStep == 0) {
                    if (applyIds == null || applyIds[0] == null) {
                        buttonEnabled = true;
                        requestClanReqList(2);
                    }
                    initApplyManaPage();
                } else if (armyStep == 1) initLandPage();
            }
            state = -1;
        }
        return state;
    }

    static void requestClanReqRoleList(int type) {
        MessageBuffer.create("reqClanReqRoleList");
        MessageBuffer.writeByte("reqClanReqRoleList", (byte) type);
        byte[] data = MessageBuffer.toBytes("reqClanReqRoleList");
        MessageBuffer.release("reqClanReqRoleList");
        PacketBuffer.addPacket((short) 6148, data);
    }

    public static void readEmpty(String msg) {
    }

    static void drawShimen() {
        CommonUi.drawFrame(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        CommonUi.drawHeader(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 232, false);
        GameDialogs.drawSelection();
        TabControl.draw("shimenMana");
        if (armyStep == 0) drawApplyMana();
        else if (armyStep == 1) drawLandPage();
    }

    static void requestClanBattleReportList(int type) {
        MessageBuffer.create("reqClanBrotherBattleReportList");
        MessageBuffer.writeByte("reqClanBrotherBattleReportList", (byte) type);
        byte[] data = MessageBuffer.toBytes("reqClanBrotherBattleReportList");
        MessageBuffer.release("reqClanBrotherBattleReportList");
        PacketBuffer.addPacket((short) 6150, data);
    }

    public static void applyItemUpdates(String msg) {
        ScreenInfo.showTip(TextTable.getText(1127, "", ((String[][]) null)));
        byte itemCount = MessageBuffer.readByte(msg);
        for (int i = 0; i < itemCount; i++) {
            byte itemType = MessageBuffer.readByte(msg);
            if (itemType == 1) {
                int meritValue = ShituData.getMerit();
                ShituData.setMerit(MessageBuffer.readShort(msg));
                if (meritValue != ShituData.getMerit()) CityMainPage.setPendingMode(1);
            } else if (itemType == 2) {
                int creditValue = ShituData.getCredit();
                ShituData.setCredit(MessageBuffer.readShort(msg));
                if (creditValue != ShituData.getCredit()) CityMainPage.setPendingMode(1);
            } else if (itemType == 3) {
                ShituData.setStatus(3);
            } else if (itemType == 4) {
                int intimacyValue = ShituData.getIntimacy();
                ShituData.setIntimacy(MessageBuffer.readShort(msg));
                if (intimacyValue != ShituData.getIntimacy()) CityMainPage.setPendingMode(2);
            } else if (itemType == 5) {
                ShituData.setStatus(4);
            } else if (itemType == 6) {
                ShituData.setStatus(2);
            } else if (itemType == 7) {
                ShituData.setStatus(0);
            } else if (itemType == 8) {
                ShituData.setStatus(1);
            }
        }
        ShituData.setPrimaryValue(MessageBuffer.readValue(msg));
        ShituData.setSecondaryValue(MessageBuffer.readValue(msg));
    }

}

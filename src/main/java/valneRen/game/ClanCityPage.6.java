package valneRen.game;

public class ClanCityPage {
    public static boolean active;
    static byte stage;
    static final byte STAGE_CONFIRM = 9;
    static final byte STAGE_TAB = 15;
    static final byte STAGE_SHIMEN = 17;
    static int currentPage;
    static byte shimenSelection;
    static byte tabType;
    static boolean memberRequestPending;
    static byte masterTab;
    public static long[] applicantIds;
    public static boolean kingFlag;
    static boolean cancelled;
    static String noticeText;
    static int noticeValue;
    static final byte STAGE_NOTICE = 10;
    static final byte STAGE_RESULT = 12;
    static boolean detailShown;
    static byte manaTab;
    static byte subTab;
    static String inputText;
    static byte replyType;
    static long[][] cityRoleIds;
    static String[][] cityRoleNames;
    static byte[][] cityRoleTypes;
    static byte[][] cityRoleFlags;
    static String[][] cityRoleNotes;
    static boolean pendingFlag;
    static long[][] masterIds;
    static String[][] masterNames;
    static byte[][] masterTypes;
    static byte[][] masterFlags;
    static String[][] masterNotes;
    static long[][] guardIds;
    static String[][] guardNames;
    static byte[][] guardTypes;
    static String[][] guardNotes;
    static byte listFocus;
    static byte pageIndex;
    static boolean isBusy;
    static String chatTarget;
    static byte mode;
    static byte countA;
    static byte countB;
    static byte[] cityRegionIds;
    static String[] cityNameList;
    static short[] cityX;
    static short[] cityY;
    static byte[] cityFactionIds;
    static byte[] cityPercents;
    static int[] cityCurrent;
    static int[] cityMax;
    static String[] cityTags;
    static byte state;
    static final byte STAGE_CHOOSE_MASTER = 6;
    static short[] mainBounds;
    static short[] headerRect;
    static short[] bodyRect;
    static short[] armyRect;
    static int focusIndex;
    static int lastLayoutH;
    static byte listType;
    static boolean alive;
    static final int fontHeight = scriptAPI.Renderer.Graphics.getFontHeight();
    static int panelWidth = 0;
    static int panelHeight2 = 0;
    static String titleText = "";
    static String replyText = "";
    static String chatText = "";

    static void renderCityList() {
        GameDialogs.showMessageShort((short) 8278);
        short[] list = valneRen.game.comUI.ItemList.getListMetrics("citylist");
        short listX = list[0];
        int listY = list[1];
        int listWidth = list[2];
        int listHeight = list[3];
        int listH = list[5];
        int s_w = TipPanel.iconWidth(40);
        int buttonW = GameDialogs.panelRect[2] - s_w * 4;
        int buttonX = GameDialogs.panelRect[0] + s_w + buttonW / 3 + s_w / 2;
        int buttonY = GameDialogs.bottomY + (TipPanel.iconHeight(40) - GameDialogs.getButtonWidth()) / 2;
        valneRen.game.comUI.MenuGroup.drawMenu("king_citylist", listFocus == 1, false);
        GameDialogs.drawButtonsWide(buttonX, buttonY, countA, countB);
        if (valneRen.game.comUI.ItemList.getItemCount("citylist") <= 0 || isBusy) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
            String tipStr;
            if (isBusy)
                tipStr = valneRen.data.TextTable.getText(53, "", null);
            else
                tipStr = valneRen.data.TextTable.getText(5, "", null);
            listX += 5;
            listY += 10;
            TipPanel.drawOutlinedText(tipStr, listX, listY, 8321219, 0, 0);
        } else {
            int clipWidth = listWidth + (valneRen.game.comUI.ItemList.drawList("citylist", listX + listWidth, listY, listHeight) ? 0 : 20);
            int[] oldClip = scriptAPI.Renderer.Graphics.getClip();
            scriptAPI.Renderer.Graphics.setClip(listX, listY, clipWidth, listHeight);
            int offset = list[4];
            int itemHeight = listH / valneRen.game.comUI.ItemList.getItemCount("citylist") - 3;
            int itemY = listY - offset;
            int spacing = (itemHeight - fontHeight * 3) / 4;
            for (int i = 0; i < valneRen.game.comUI.ItemList.getItemCount("citylist"); i++) {
                int itemOffset = valneRen.game.comUI.ItemList.getItemOffset("citylist", i);
                if ((itemOffset - offset < panelHeight2) && (itemOffset - offset + itemHeight > 0)) {
                    boolean flag = pageIndex == i && listFocus == 0;
                    TipPanel.drawFramed(5, listX, itemOffset + itemY, clipWidth, itemHeight);
                    short icon = TipPanel.pickGlyph(valneRen.data.CityData.getIconId(cityRegionIds[i]), 0);
                    int iconWidth = scriptAPI.Renderer.ImageDrawer.getWidth(icon, 0);
                    scriptAPI.Renderer.ImageDrawer.draw(icon, listX + 5, itemY + itemOffset + (itemHeight - scriptAPI.Renderer.ImageDrawer.getHeight(icon, 0)) / 2, 0);
                    String region = valneRen.data.CityData.getRegionName((int) cityRegionIds[i]).substring(0, 1);
                    TipPanel.drawText(cityNameList[i] + "(" + region + " " + (int) cityX[i] + "," + (int) cityY[i] + ")" + cityTags[i],
                            listX + 10 + iconWidth, itemY + itemOffset + spacing, 0, 16383799);
                    String belongLabel = valneRen.data.TextTable.getText(193, "", null);
                    TipPanel.drawText(belongLabel, listX + 10 + iconWidth, itemY + itemOffset + spacing * 2 + fontHeight, 0, 3381657);
                    TipPanel.drawText(valneRen.data.CityData.getFactionName(cityFactionIds[i]) + "+" + (int) cityPercents[i] + "%",
                            listX + 10 + iconWidth + scriptAPI.Renderer.Graphics.stringWidth(belongLabel), itemY + itemOffset + spacing * 2 + fontHeight, 0, 3381657);
                    String staminaLabel = valneRen.data.TextTable.getText(1984, "", null);
                    TipPanel.drawText(staminaLabel, listX + 10 + iconWidth, itemY + itemOffset + spacing * 3 + fontHeight * 2, 0, GameDialogs.colors[2]);
                    TipPanel.drawText(cityCurrent[i] + "/" + cityMax[i],
                            listX + 10 + iconWidth + scriptAPI.Renderer.Graphics.stringWidth(staminaLabel), itemY + itemOffset + spacing * 3 + fontHeight * 2, 0, GameDialogs.colors[2]);
                    if (flag) {
                        TipPanel.drawFramed(3, listX - 2, itemY + itemOffset - 2, clipWidth + (5 - 1), itemHeight + (5 - 1));
                    }
                }
            }
            scriptAPI.Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    public static int handleChatInput() {
        if (GameDialogs.handleNav() == 0) {
            valneRen.game.comUI.MenuGroup.removeGroup("chat", true);
            return 0;
        }
        String text = scriptAPI.Renderer.InputState.getText("chat");
        if (!text.equals("") && !text.equals(chatText)) {
            chatText = text;
            GameDialogs.needsRedraw = true;
        }
        if (3 == scriptAPI.Renderer.AppState.getPlatform()) {
            chatText = scriptAPI.Renderer.InputState.editText("chat", chatText);
            scriptAPI.Renderer.InputState.openInputMode(1, "chat", valneRen.data.TextTable.getText(170, "", null), chatText, 0, 0, 100, 0, false);
        }
        if (scriptAPI.Renderer.InputState.isKeyPressed(131072)) {
            TipPanel.markTime();
            valneRen.game.comUI.MenuGroup.setSelection("chat", 1);
            scriptAPI.Renderer.InputState.clearKeys();
        } else if (scriptAPI.Renderer.InputState.isKeyPressed(262144)) {
            TipPanel.markTime();
            valneRen.game.comUI.MenuGroup.setSelection("chat", valneRen.game.comUI.MenuGroup.getFreeSlot("chat") - 1);
            scriptAPI.Renderer.InputState.clearKeys();
        }
        String id = valneRen.game.comUI.MenuGroup.handleInput("chat", 3);
        if (id.endsWith("2")) {
            byte index = valneRen.game.comUI.MenuGroup.getSelectedIndex("chat");
            if (0 == index) {
                if (3 == scriptAPI.Renderer.AppState.getPlatform())
                    return -1;
                scriptAPI.Renderer.InputState.openInput("chat", valneRen.data.TextTable.getText(170, "", null), chatText, 0, 0, 100, 0, false);
            } else if (1 == index) {
                valneRen.game.comUI.MenuGroup.removeGroup("chat", true);
                return 1;
            } else if (2 == index) {
                valneRen.game.comUI.MenuGroup.removeGroup("chat", true);
                return 0;
            }
        }
        return -1;
    }

    public static void drawChatInput() {
        GameDialogs.showMessageShort((short) 229);
        valneRen.game.comUI.MenuGroup.drawMenuSimple("chat", true);
        int l = GameDialogs.panelRect[0] + 10;
        int t = GameDialogs.panelRect[4] + (GameDialogs.panelRect[5] - scriptAPI.Renderer.Graphics.getFontHeight()) / 2;
        TipPanel.drawText(valneRen.data.TextTable.getText(169, "", null) + "" + chatTarget, l, t - TipPanel.iconHeight(11), 0, 3381657);
        TipPanel.drawText(valneRen.data.TextTable.getText(170, "", null) + "", l, t, 0, 3381657);
        int x = valneRen.game.comUI.MenuGroup.getItemX("chat", "chat_input");
        if (3 == scriptAPI.Renderer.AppState.getPlatform()) {
            valneRen.gameHD.TipPanel.drawInputText(chatText, x + 5, t, valneRen.game.comUI.CommandBuffer.getWidth("chat_input") - 15, 16383799, true);
        } else if (3 == scriptAPI.Renderer.AppState.getPlatform()) {
            valneRen.gameHD.TipPanel.drawInputText(chatText, x + 5, t, valneRen.game.comUI.CommandBuffer.getWidth("chat_input") - 15, 16383799, true);
        } else if (!chatText.equals("")) {
            TipPanel.drawTrimmedText(chatText, x + 5, t, panelWidth * 3 / 4 - 15, 16383799);
        }
    }

    static void clearCityData() {
        cityRoleIds = (long[][]) null;
        cityRoleNames = (String[][]) null;
        cityRoleTypes = (byte[][]) null;
        cityRoleFlags = (byte[][]) null;
        cityRoleNotes = (String[][]) null;
    }

    static void ensureCityData() {
        if (cityRoleIds == null) {
            cityRoleIds = new long[3][];
            cityRoleNames = new String[3][];
            cityRoleTypes = new byte[3][];
            cityRoleFlags = new byte[3][];
            cityRoleNotes = new String[3][];
        }
    }

    public static boolean consumeFlag() {
        if (pendingFlag) {
            pendingFlag = false;
            return true;
        }
        return pendingFlag;
    }

    static void clearFiefData() {
        masterIds = (long[][]) null;
        masterNames = (String[][]) null;
        masterTypes = (byte[][]) null;
        masterFlags = (byte[][]) null;
        masterNotes = (String[][]) null;
    }

    static void sendEmptyPacket() {
        valneRen.net.PacketBuffer.addPacket((short) 6152, new byte[]{0});
    }

    static void clearGuardData() {
        guardIds = (long[][]) null;
        guardNames = (String[][]) null;
        guardTypes = (byte[][]) null;
        guardNotes = (String[][]) null;
    }

    static void ensureGuardData() {
        if (guardNames == null) {
            guardIds = new long[2][];
            guardNames = new String[2][];
            guardTypes = new byte[2][];
            guardNotes = new String[2][];
        }
    }

    public static int update() {
        if (TipPanel.openFlag) {
            if (TipPanel.handleResult() == 0) {
                clearPendingFlags();
                TipPanel.openFlag = false;
                return -1;
            }
        } else if (state == 0) {
            if (updateMenu() == 0) {
                valneRen.Clock.goBack();
                resetAll();
            }
        } else if (state == 2) {
            if (updateRelationFlow() == 0) {
                state = 0;
                valneRen.game.comUI.MenuGroup.clearAll();
                valneRen.game.comUI.CommandBuffer.clearAll();
                valneRen.game.comUI.ItemList.clearAll();
                int sel = getMenuCount();
                layoutMenu();
                showMenu(sel);
                return -1;
            }
        } else if (state == 4) {
            if (runState() == 0) {
                state = 0;
                valneRen.game.comUI.MenuGroup.clearAll();
                valneRen.game.comUI.CommandBuffer.clearAll();
                valneRen.game.comUI.ItemList.clearAll();
                int sel = getMenuCount();
                layoutMenu();
                showMenu(sel);
                return -1;
            }
        } else if (state == 6) {
            if (updateBrotherState() == 0) {
                state = 0;
                valneRen.game.comUI.MenuGroup.clearAll();
                valneRen.game.comUI.CommandBuffer.clearAll();
                valneRen.game.comUI.ItemList.clearAll();
                int sel = getMenuCount();
                layoutMenu();
                showMenu(sel);
                return -1;
            }
        }
        return -1;
    }

    static void setStage(int newStage) {
        stage = (byte) newStage;
        GameDialogs.needsRedraw = true;
        if (stage == 0) {
            requestClanReqList(manaTab);
            showManaPanel(manaTab);
        } else if (stage == 6) {
            setupChooseMaster();
        } else if (stage == 8) {
            requestClanReqRoleList(2);
            memberRequestPending = true;
            initChoseMemPage();
        } else if (stage == 10) {
            TipPanel.showType(valneRen.data.TextTable.getText(1051, "", null), 0);
        } else if (stage == 11) {
            openMailPanel(valneRen.data.TextTable.getText(1053, "", null));
        } else if (stage == 13) {
            TipPanel.showType(valneRen.data.TextTable.getText(2457, "", null), 0);
        } else if (stage == 15) {
            selectTab(0);
        } else if (stage == 17) {
            requestClanReqList(0);
            initShimenUi();
        } else if (stage == 18) {
            valneRen.gameHD.TaskListPage.open();
            valneRen.Clock.setPage(80);
            valneRen.gameHD.TaskListPage.setSelectedTab(1);
        } else if (stage == 20) {
            GameDialogs.showDialog(GameDialogs.dialogTexts[6], (short) 8867, null, 0);
        }
    }

    public static void requestFiefList(long controlID, String controlName) {
        scriptAPI.Renderer.DataReader.begin("reqRoleFiefList");
        scriptAPI.Renderer.DataReader.writeByte("reqRoleFiefList", (byte) 0);
        if (controlName != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqRoleFiefList", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqRoleFiefList", controlName);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqRoleFiefList", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqRoleFiefList", controlID);
        }
        byte[] bytes = scriptAPI.Renderer.DataReader.toBytes("reqRoleFiefList");
        scriptAPI.Renderer.DataReader.release("reqRoleFiefList");
        valneRen.net.PacketBuffer.addPacket((short) 4880, bytes);
    }

    public static void requestClanControl(long id, String name, int operation) {
        scriptAPI.Renderer.DataReader.begin("reqActClanCtrl");
        if (name != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqActClanCtrl", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqActClanCtrl", name);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqActClanCtrl", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqActClanCtrl", id);
        }
        scriptAPI.Renderer.DataReader.writeByte("reqActClanCtrl", (byte) operation);
        byte[] bArray;
        bArray = scriptAPI.Renderer.DataReader.toBytes("reqActClanCtrl");
        scriptAPI.Renderer.DataReader.release("reqActClanCtrl");
        valneRen.net.PacketBuffer.addPacket((short) 4388, bArray);
    }

    public static void openChat(String str_name) {
        chatTarget = str_name;
        String[] acts = {"", "", ""};
        int call = 2833, cancel = 2547;
        panelWidth = GameDialogs.panelRect[2] - 10;
        panelHeight2 = GameDialogs.panelRect[5] - 10;
        int s_w = TipPanel.iconWidth(40);
        valneRen.game.comUI.MenuGroup.removeGroup("chat", true);
        valneRen.game.comUI.CommandBuffer.addCommandEx(acts[0], 11, -1, -1, "", panelWidth * 3 / 4);
        valneRen.game.comUI.CommandBuffer.addCommandEx(acts[1], 40, call, call, "", s_w);
        valneRen.game.comUI.CommandBuffer.addCommandEx(acts[2], 40, cancel, cancel, "", s_w);
        int group_id = valneRen.game.comUI.MenuGroup.addGroup("chat");
        if (group_id != 0) {
            return;
        }
        String str = valneRen.data.TextTable.getText(170, "", null);
        int x = GameDialogs.panelRect[0] + 10;
        int y = GameDialogs.panelRect[4] + (GameDialogs.panelRect[5] - TipPanel.iconHeight(11)) / 2;
        valneRen.game.comUI.MenuGroup.addRollItem("chat", acts[0], scriptAPI.Renderer.Graphics.stringWidth(str + "") + x, y);
        valneRen.game.comUI.MenuGroup.addRollItem("chat", acts[1], GameDialogs.panelRect[0], GameDialogs.bottomY);
        valneRen.game.comUI.MenuGroup.addRollItem("chat", acts[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.bottomY);
    }

    public static void render() {
        GameDialogs.drawBak();
        if (state != 0) {
            GameDialogs.drawSubScreen();
        }
        if (GameDialogs.needsRedraw) {
            if (state == 0)
                GameDialogs.needsRedraw = false;
            GameDialogs.drawEmpty(GameDialogs.colorTable[GameDialogs.getMode()][0], GameDialogs.colorTable[GameDialogs.getMode()][1], 0, 0, scriptAPI.Renderer.ScreenInfo.getWidth(), scriptAPI.Renderer.ScreenInfo.getHeight());
        }
        if (state == 0)
            drawMenu();
        else if (state == 2) {
            drawCurrentState();
        } else if (state == 4) {
            updateState();
        } else if (state == 6) {
            tickBrotherState();
        }
        if (TipPanel.openFlag)
            TipPanel.drawScreen();
    }

    static void setPageIndex(int index) {
        currentPage = index;
    }

    public static void requestBrotherControl(long id, String name, int operation) {
        scriptAPI.Renderer.DataReader.begin("ReqActBrotherCtrl");
        if (name != null) {
            scriptAPI.Renderer.DataReader.writeByte("ReqActBrotherCtrl", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("ReqActBrotherCtrl", name);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("ReqActBrotherCtrl", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("ReqActBrotherCtrl", id);
        }
        scriptAPI.Renderer.DataReader.writeByte("ReqActBrotherCtrl", (byte) operation);
        byte[] bArray = scriptAPI.Renderer.DataReader.toBytes("ReqActBrotherCtrl");
        scriptAPI.Renderer.DataReader.release("ReqActBrotherCtrl");
        valneRen.net.PacketBuffer.addPacket((short) 4390, bArray);
    }

    public static void handleMenuCommand(String str) {
        TipPanel.setOpen(false);
        int id = valneRen.data.ShituData.parseResult(str);
        if (mode == 0) {
            if (id < 3) {
                if (ExpeditionPanel.selectedSlot != 0) {
                    kingFlag = false;
                    drawRelationPanel();
                }
            } else if (id == 4) {
                cancelled = false;
                buildShituPanel();
            } else if (id == 3) {
                alive = false;
                setupBrother();
            }
        } else if (mode == 1) {
            int size = valneRen.data.ShituData.getIds(0).length;
            if (size == 0) {
                BattleScreen.faqTitles = null;
            } else {
                BattleScreen.faqTitles = new String[size];
                BattleScreen.itemTypes = new byte[size];
                BattleScreen.itemFlags = new byte[size];
                BattleScreen.itemLabels = new String[size];
                for (int i = 0; i < size; i++) {
                    long eleID = valneRen.data.ShituData.getIds(0)[i];
                    BattleScreen.faqTitles[i] = valneRen.data.ShituData.getName(0, eleID);
                    BattleScreen.itemTypes[i] = (byte) valneRen.data.ShituData.getType(0, eleID);
                    BattleScreen.itemFlags[i] = (byte) valneRen.data.ShituData.getFlag(0, eleID);
                    BattleScreen.itemLabels[i] = valneRen.data.ShituData.getNote(0, eleID);
                }
            }
            BattleScreen.setItemTables(BattleScreen.faqTitles, BattleScreen.itemTypes, BattleScreen.itemFlags, BattleScreen.itemLabels);
            BattleScreen.showRecipientChooser();
            BattleScreen.dirty = false;
        }
        if (ExpeditionPanel.selectedSlot == 0) {
            applicantIds = valneRen.data.ShituData.getIds(2);
            if (applicantIds != null) {
                for (int i = 0; i < applicantIds.length; ++i) {
                    if (ExpeditionPanel.detailNote.equals(valneRen.data.ShituData.getName(2, applicantIds[i]))) {
                        ExpeditionPanel.alreadyApplied = true;
                        break;
                    }
                    ExpeditionPanel.alreadyApplied = false;
                }
            }
            if (ExpeditionPanel.alreadyApplied) {
                TipPanel.showMessage(valneRen.data.TextTable.getText(1098, "", null));
            } else {
                ExpeditionPanel.openDetail(null, 6, ExpeditionPanel.detailId, ExpeditionPanel.detailOwner);
                ExpeditionPanel.detailState2 = 6;
            }
        }
    }

    public static void resetAll() {
        valneRen.game.comUI.CommandBuffer.clearAll();
        valneRen.game.comUI.MenuGroup.clearAll();
        valneRen.game.comUI.InfoPanelCache.clearAll();
        valneRen.game.comUI.TabControl.clearAll();
        valneRen.game.comUI.ItemList.clearAll();
        clearGuardData();
        clearCityData();
        clearFiefData();
    }

    static void setShimenMana(int tabId) {
        shimenSelection = -1;
        valneRen.game.comUI.TabControl.selectItem("shimenMana", tabId);
    }

    public static void requestCityList(long controlID, String controlName, int fiefID) {
        scriptAPI.Renderer.DataReader.begin("reqRoleCityList");
        if (controlName != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqRoleCityList", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqRoleCityList", controlName);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqRoleCityList", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqRoleCityList", controlID);
        }
        scriptAPI.Renderer.DataReader.writeByte("reqRoleCityList", (byte) fiefID);
        byte[] bArray = scriptAPI.Renderer.DataReader.toBytes("reqRoleCityList");
        scriptAPI.Renderer.DataReader.release("reqRoleCityList");
        valneRen.net.PacketBuffer.addPacket((short) 4879, bArray);
    }

    public static void loadCityData(String data) {
        ensureCityData();
        byte fiefID = scriptAPI.Renderer.DataReader.readByte(data);
        loadItemTable(fiefID, data);
    }

    public static void layoutMenu() {
        short M_SIDE_H = (short) TipPanel.iconHeight(40);
        short[][] leftListData = {};
        mainBounds = (short[]) GameDialogs.getMainBounds();
        headerRect = (short[])(new short[] {(short)(mainBounds[0] + 25), (short)(mainBounds[1] + GameDialogs.buttonY), (short)(mainBounds[2] - 50), (short)(mainBounds[3] - GameDialogs.buttonY - (M_SIDE_H + 25))});
        bodyRect = (short[])(new short[]{(short)(headerRect[0] + 5), (short)(headerRect[1] + 5 + GameDialogs.lineHeight), (short)(headerRect[2] - 10), (short)(headerRect[3] - 10 - GameDialogs.lineHeight)});
        valneRen.game.comUI.TabControl.removeTab("maimenu");
        valneRen.game.comUI.TabControl.addTab("maimenu", (short[])(new short[]{headerRect[0], (short)(headerRect[1] - 5), headerRect[2], (short)(5 + headerRect[3])}));
        for (int i = 0; i < leftListData.length; i++) {
            valneRen.game.comUI.TabControl.addItemWithOptions("maimenu", (short[]) leftListData[i], "", false, (byte)43);
        }

        armyRect = (short[])(new short[] {(short)(mainBounds[0] + mainBounds[2] - TipPanel.iconWidth(40) - 25), (short)(mainBounds[1] + mainBounds[3] - 15 - M_SIDE_H), (short)TipPanel.iconWidth(40), M_SIDE_H});
        lastLayoutH = -1;
        focusIndex = 1;
        GameDialogs.clearGameHd();
        drawRelationPanel();
    }

    static void refreshMaster(int type) {
        if (masterIds == null || masterIds[type] == null || type != masterTab) {
            return;
        }
        for (int i = 0; i < masterIds[type].length; i++) {
            valneRen.game.comUI.ItemList.addItem("chooseMaster", 30);
        }
    }

    public static void noopRequest(long controlID, String controlName, int fiefID) {
    }

    public static void loadFiefData(String data) {
        byte fiefID = scriptAPI.Renderer.DataReader.readByte(data);
        byte size = scriptAPI.Renderer.DataReader.readByte(data);
        if (masterIds == null) {
            masterIds = new long[3][];
            masterNames = new String[3][];
            masterTypes = new byte[3][];
            masterFlags = new byte[3][];
            masterNotes = new String[3][];
        }
        masterIds[fiefID] = new long[size];
        masterNames[fiefID] = new String[size];
        masterTypes[fiefID] = new byte[size];
        masterFlags[fiefID] = new byte[size];
        masterNotes[fiefID] = new String[size];
        for (int i = 0; i < size; i++) {
            masterIds[fiefID][i] = scriptAPI.Renderer.DataReader.readLong(data);
            masterNames[fiefID][i] = scriptAPI.Renderer.DataReader.readString(data);
            scriptAPI.Renderer.DataReader.readShort(data);
            masterTypes[fiefID][i] = scriptAPI.Renderer.DataReader.readByte(data);
            masterFlags[fiefID][i] = scriptAPI.Renderer.DataReader.readByte(data);
            masterNotes[fiefID][i] = scriptAPI.Renderer.DataReader.readString(data);
        }
        if (fiefID < 2) {
            refreshMaster(fiefID);
        } else {
            memberRequestPending = false;
            initChoseMemPage();
        }
    }

    public static int getMenuCount() {
        return valneRen.game.comUI.TabControl.getSelectedIndex("maimenu");
    }
}

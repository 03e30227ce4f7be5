package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.Archive;
import valneRen.data.DataLoader;
import valneRen.data.GeneralData;
import valneRen.data.ItemData2;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.DepotManager;
import valneRen.gameHD.GeneralManagerPage;
import valneRen.gameHD.GeneralManagerPanel;
import valneRen.gameHD.GeneralManagerScreen;
import valneRen.net.PacketBuffer;

public class GeneralPanel {
    static final int screenWidth = ScreenInfo.getWidth();
    static final int lineHeight = Graphics.getFontHeight();
    static int rowHeight = screenWidth * 3 / 240;
    static int panelHeight2 = 0;
    static int listHeight = 0;
    static byte dataMode = 0;
    static byte state;
    static int selectedGeneral;
    public static boolean busy = false;
    static short[] equipSlotRect;
    static short[] recruitBtnRect;
    static short[] bookRect;
    static short[] bookSlotRect;
    static short[] iconRect;
    static short[] centerRect;
    static byte equipFlag = 0;
    static byte recruitItemKind = 0;
    static boolean refreshRequested;
    static byte currentTab;
    static final byte ACTION_LIST = 27;
    public static long generalId;
    public static byte generalStar;
    public static byte actionState;
    public static short[][] generalStats;
    public static byte[] buffer;
    static long compareKey;
    static long[] cachedRecords;
    static int selectedRow;
    private static int[] roleCountRect;
    private static int[] flushRect;
    private static int[] firstRowRect;
    static byte recruitType;
    public static byte viewMode;
    public static long[] dataKeys;
    static short[] costTable;
    static String[] buttonLabels2;
    static int[][] dataStats;
    public static long[] generalCostIds;
    public static String[] generalNames2;
    public static byte[] generalGrades;
    public static short[] generalCosts;
    static int auxValue;
    static short[] auxRect = new short[4];

    static int showGeneralPanel() {
        int ret = 0;
        if (GameDialogs.handleNav() != 0) {
            if (TipPanel.isActiveFlag()) {
                TipPanel.handleResult();
                ret = -1;
            } else {
                // When the refresh countdown runs out, one mode-0 request is sent.
                // refreshRequested stops a resend on every frame until the new list arrives.
                if (Role.getFlushPrepRsRemainTime() <= 0L && !refreshRequested) {
                    refreshRequested = true;
                    regeneralInput(0);
                }
                int msgState = TipPanel.checkState();
                int confirmed;
                if (msgState == 0) {
                    // Touching a slot only moves focus (0 recruit button, 1 equip slot, 3 and 5
                    // side slots, 4 centre, 6 book); the action runs later, when TipPanel reports
                    // state 2 or the confirm key arrives.
                    if (InputState.isTouchIn(1, recruitBtnRect[0], recruitBtnRect[1], recruitBtnRect[2], recruitBtnRect[3])) {
                        TipPanel.startPress(recruitBtnRect[0], recruitBtnRect[1], recruitBtnRect[2], recruitBtnRect[3]);
                        equipFlag = 0;
                    } else if (InputState.isTouchIn(1, equipSlotRect[0], equipSlotRect[1], equipSlotRect[2], equipSlotRect[3])) {
                        TipPanel.startPress(equipSlotRect[0], equipSlotRect[1], equipSlotRect[2], equipSlotRect[3]);
                        equipFlag = 1;
                    } else if (InputState.isTouchIn(1, bookRect[0], bookRect[1], bookRect[2], bookRect[3])) {
                        TipPanel.startPress(bookRect[0], bookRect[1], bookRect[2], bookRect[3]);
                        equipFlag = 6;
                    } else if (InputState.isTouchIn(1, iconRect[0], iconRect[1], iconRect[2], iconRect[3])) {
                        TipPanel.startPress(iconRect[0], iconRect[1], iconRect[2], iconRect[3]);
                        equipFlag = 5;
                    } else if (InputState.isTouchIn(1, centerRect[0], centerRect[1], centerRect[2], centerRect[3])) {
                        TipPanel.startPress(centerRect[0], centerRect[1], centerRect[2], centerRect[3]);
                        equipFlag = 4;
                    } else if (InputState.isTouchIn(1, bookSlotRect[0], bookSlotRect[1], bookSlotRect[2], bookSlotRect[3])) {
                        TipPanel.startPress(bookSlotRect[0], bookSlotRect[1], bookSlotRect[2], bookSlotRect[3]);
                        equipFlag = 3;
                    } else if (InputState.isKeyPressed(131072)) {
                        TipPanel.markTime();
                        equipFlag = 3;
                        InputState.clearInput();
                    } else if (InputState.isKeyPressed(262144)) {
                        TipPanel.markTime();
                        equipFlag = 5;
                        InputState.clearInput();
                    }

                    // Focus 2 means the recruit list owns the keys, so keys 1 and 2 are left for
                    // ItemList.handleInput below instead of moving the slot focus.
                    if (equipFlag != 2) {
                        // Keys 1 and 2 step focus between 0 and 5 and stop at the ends. Focus 6 is
                        // reached only by touch, and key 1 from 6 goes to 5.
                        if (InputState.isKeyPressed(1)) {
                            if (equipFlag > 0) {
                                --equipFlag;
                            }

                            InputState.clearKeys();
                            confirmed = 0;
                        } else if (InputState.isKeyPressed(2)) {
                            if (equipFlag < 5) {
                                ++equipFlag;
                            }

                            InputState.clearKeys();
                            confirmed = 0;
                        } else {
                            confirmed = InputState.isKeyPressed(65536) ? 1 : 0;
                        }

                        // Keys are cleared on every pass while a slot has focus, so a held key is
                        // not read twice in one frame.
                        InputState.clearKeys();
                    } else {
                        confirmed = 0;
                    }

                    // With an empty list, focus 2 has no row to show, so the next key 1 or 2 moves
                    // focus off it at once.
                    if (ItemList.getItemCount("itemlist_recruit") <= 0) {
                        if (equipFlag == 2) {
                            if (InputState.isKeyPressed(1)) {
                                --equipFlag;
                                InputState.clearKeys();
                            } else if (InputState.isKeyPressed(2)) {
                                ++equipFlag;
                                InputState.clearKeys();
                            }
                        }
                    } else if (ItemList.getItemCount("itemlist_recruit") > 0) {
                        // -1 leaves the list upwards, the list length leaves it downwards,
                        // >= 10000 confirms a row and <= -100 focuses a row
                        selectedGeneral = ItemList.handleInput("itemlist_recruit", equipFlag == 2 ? 3 : 2);
                        if (selectedGeneral == -1) {
                            equipFlag = 1;
                        } else if (selectedGeneral == generalCostIds.length) {
                            equipFlag = 3;
                        } else if (selectedGeneral >= 10000) {
                            selectedGeneral -= 10000;
                            confirmed = 1;
                        } else if (selectedGeneral <= -100) {
                            selectedGeneral = -selectedGeneral - 100;
                            equipFlag = 2;
                        }
                    }
                } else {
                    confirmed = 0;
                }

                if (msgState == 2 || confirmed != 0) {
                    short[] card;
                    int count;
                    if (equipFlag == 0) {
                        // Item 172 stocked: ask the server for a mode-2 list. Out of stock: open a
                        // selection for 172 and remember in recruitItemKind which kind is being
                        // bought.
                        if (DataLoader.getItemAmount(172L) > 0) {
                            regeneralInput(2);
                            TipPanel.showNotice(TextTable.getText(879, "di_联网将领列表", (String[][]) null));
                        } else {
                            recruitItemKind = 2;
                            state = 12;
                            StudyPanel.startSelection(new short[]{172}, 4635);
                            StudyPanel.cityId = 2;
                        }
                    } else if (equipFlag == 1) {
                        // A null id array means the item table is not loaded yet. The count is
                        // taken as 0, so this press opens the city entry while the data is
                        // requested.
                        card = ItemData2.getItemIdsOfType(2);
                        if (card == null) {
                            ItemData2.requestData();
                            count = 0;
                        } else {
                            count = DataLoader.getItemAmount((long) card[0]);
                        }

                        if (count > 0) {
                            regeneralInput(1);
                            TipPanel.showNotice(TextTable.getText(879, "di_联网将领列表", (String[][]) null));
                        } else {
                            recruitItemKind = 1;
                            state = 12;
                            StudyPanel.enterCity(2, 4635);
                        }
                    } else if (equipFlag == 4) {
                        GeneralManagerPanel.open();
                    } else {
                        // Slot 5 returns 0, not -1, and the input is not cleared here.
                        if (equipFlag == 5) {
                            return ret;
                        }
                        if (equipFlag == 2) {
                            state = 17;
                            // The popup takes stats in the order 3, 0, 1, 2, 4, not in storage
                            // order. Index 4 holds the byte read right after the grade in
                            // loadGeneralList.
                            openGeneralPopup(generalNames2[selectedGeneral], buffer[selectedGeneral], generalGrades[selectedGeneral], false, new short[]{generalStats[selectedGeneral][3], generalStats[selectedGeneral][0], generalStats[selectedGeneral][1], generalStats[selectedGeneral][2], generalStats[selectedGeneral][4]}, generalCosts[selectedGeneral]);
                            setPopupMode(1);
                        } else if (equipFlag == 3) {
                            state = 24;
                            openInfoPanel();
                        } else if (equipFlag == 6) {
                            if (DataLoader.getItemAmount(364L) > 0) {
                                regeneralInput(3);
                                TipPanel.showNotice(TextTable.getText(879, "di_联网将领列表", (String[][]) null));
                            } else {
                                recruitItemKind = 3;
                                state = 12;
                                StudyPanel.cityId = 2;
                                StudyPanel.startSelection(new short[]{364}, 4635);
                            }
                        }
                    }

                    InputState.clearInput();
                }

                // -1 tells the caller the panel handled this frame. 0 is returned when
                // GameDialogs.handleNav() is 0, or on slot 5.
                ret = -1;
            }
        }

        return ret;
    }

    /**
     * Sends a one-byte list request under packet 4635. It also resets recruitType to 0, so the
     * reply goes to StudyPanel and not the city map unless setRecruitType is called after this.
     */
    public static void regeneralInput(int mode) {
        recruitType = 0;
        byte kind = (byte) mode;
        DataReader.create("generalAddPoint");
        DataReader.writeByte("generalAddPoint", kind);
        byte[] packet = DataReader.toBytes("generalAddPoint");
        DataReader.release("generalAddPoint");
        PacketBuffer.addPacket((short) 4635, packet);
    }

    public static void setRecruitType(int mode) {
        recruitType = (byte) mode;
    }

    public static void drawRecruitPanel() {
        GameDialogs.showMessageShort((short) 8876);
        int itemCount_recru = DataLoader.getItemAmount(20L);
        int itemCount = DataLoader.getItemAmount(172L);
        int itemCount_book = DataLoader.getItemAmount(364L);
        TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, panelHeight2);
        TipPanel.drawSlot(equipSlotRect[0], equipSlotRect[1], 8, equipSlotRect[2], itemCount_recru > 0 ? 2899 : 2560, equipFlag == 1);
        TipPanel.drawSlot(recruitBtnRect[0], recruitBtnRect[1], 8, recruitBtnRect[2], itemCount > 0 ? 2899 : 2560, equipFlag == 0);
        TipPanel.drawSlot(bookRect[0], bookRect[1], 8, bookRect[2], itemCount_book > 0 ? 2899 : 2560, equipFlag == 6);
        TipPanel.drawSlot(bookSlotRect[0], bookSlotRect[1], 41, bookSlotRect[2], 2889, equipFlag == 3);
        TipPanel.drawSlot(centerRect[0], centerRect[1], 41, centerRect[2], 8770, equipFlag == 4);
        TipPanel.drawSlot(iconRect[0], iconRect[1], 40, iconRect[2], 2547, equipFlag == 5);
        String[] tips = new String[]{TextTable.getText(1209, "di_将领数", (String[][]) null) + ":", TextTable.getText(1810, "di_标题刷新", (String[][]) null) + ":", TextTable.getText(1210, "di_招贤金榜", (String[][]) null), TextTable.getText(1211, "di_招贤令", (String[][]) null), "【" + ItemData2.getItemName(364) + "】"};
        String[] values = new String[]{GeneralData.nonNegativeIds(0).length + "/" + Role.getRoleNumMax(), TipPanel.formatDuration((long) (int) Role.getFlushPrepRsRemainTime()), itemCount + TextTable.getText(858, "di_个", (String[][]) null), itemCount_recru + TextTable.getText(858, "di_个", (String[][]) null), itemCount_book + TextTable.getText(858, "di_个", (String[][]) null)};
        Graphics.setColor(3381657);
        int tempx = GameDialogs.panelRect[4] + 5 + 2;
        Graphics.drawString(tips[0] + values[0], GameDialogs.panelRect[0] + 10, tempx, 0);
        Graphics.drawString(tips[1] + values[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 10 - Graphics.stringWidth(tips[1] + values[1]), tempx, 0);
        tempx += Graphics.getFontHeight() + 2 + (TipPanel.iconHeight(8) - Graphics.getFontHeight()) / 2;
        Graphics.drawString(tips[2] + values[2], recruitBtnRect[0] - Graphics.stringWidth(tips[2] + values[2]) - 10, tempx, 0);
        Graphics.drawString(tips[4], GameDialogs.panelRect[0] + 15, tempx, 0);
        tempx += TipPanel.iconHeight(8) + 2;
        Graphics.drawString("" + values[4], GameDialogs.panelRect[0] + 15 + (Graphics.stringWidth(tips[4]) - Graphics.stringWidth(values[4])) / 2, tempx, 0);
        Graphics.drawString(tips[3] + values[3], equipSlotRect[0] - Graphics.stringWidth(tips[3] + values[3]) - 10, tempx, 0);
        // The hit rectangles for the count and timer labels are measured once, on the first draw.
        // Later width changes in these texts do not update them.
        if (roleCountRect == null) {
            roleCountRect = new int[]{GameDialogs.panelRect[0] + 10 - 3, GameDialogs.panelRect[4] + 5 + 2 - 3, Graphics.stringWidth(tips[0] + values[0]) + 6, Graphics.getFontHeight() + 6};
            flushRect = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 10 - Graphics.stringWidth(tips[1] + values[1]) - 3, GameDialogs.panelRect[4] + 5 + 2 - 3, Graphics.stringWidth(tips[1] + values[1]) + 6, Graphics.getFontHeight() + 6};
        }

        if (ItemList.getItemCount("itemlist_recruit") <= 0) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5 + panelHeight2 + 5, GameDialogs.panelRect[2] - 10, listHeight);
            TipPanel.drawOutlinedText(refreshRequested ? TextTable.getText(1212, "di_招募列表", (String[][]) null) : TextTable.getText(1213, "di_可招将领", (String[][]) null), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 5 + panelHeight2 + 5 + 5, 8321219, 0, 0);
        } else {
            short[] rect = ItemList.getListMetrics("itemlist_recruit");
            short x = rect[0];
            short y = rect[1];
            short width = rect[2];
            short height = rect[3];
            // without a scroll bar the rows take its 20 pixels too
            int drawWidth = width + (ItemList.drawList("itemlist_recruit", x + width, y + 5, height - 10) ? 0 : 20);
            short barPos = rect[4];
            // Row height is the total list height split evenly, minus a 3 pixel gap; a 300 pixel
            // list with 5 rows gives 57.
            int itemHeight = rect[5] / ItemList.getItemCount("itemlist_recruit") - 3;
            int[] oldClip = Graphics.getClip();
            Graphics.setClip(x, y, drawWidth, height);

            for (int i = 0; i < ItemList.getItemCount("itemlist_recruit"); ++i) {
                int offset = ItemList.getItemOffset("itemlist_recruit", i);
                // Only rows that overlap the visible list are drawn. A row at offset 120 with bar
                // position 100 and height 57 spans 20 to 77 and is drawn.
                if (offset - barPos < listHeight && offset - barPos + itemHeight > 0) {
                    drawGeneralRow(i, x, y + offset - barPos, drawWidth, itemHeight);
                    // The first row's frame is stored only while row 0 is on screen at first draw.
                    // getItemListRect returns null until then.
                    if (i == 0 && firstRowRect == null) {
                        firstRowRect = new int[]{x - 3, offset + y - barPos - 3, drawWidth + 6, itemHeight + 6};
                    }
                }
            }

            // The caller's clip is put back so later drawing is not cut to the list area.
            Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }

        Graphics.setColor(8321219);
        if (TipPanel.isActiveFlag()) {
            TipPanel.drawScreen();
        }

    }

    /**
     * Fields must be read in exactly the order the server writes them. A skipped read would shift
     * every field after it.
     */
    public static void loadGeneralList(String msg) {
        DataReader.readByte(msg);
        DataReader.readString(msg);
        long fulshtime = DataReader.readLong(msg);
        // The server sends time remaining. Adding the current clock stores an absolute expiry.
        Role.setFlushGeneralTime(fulshtime + Clock.currentTimeMillis());
        DataLoader.readFromPacket(msg);
        // The count is a signed byte. Up to 127 entries fit, and a negative value would make the
        // array allocation throw.
        byte aTestBybyte = DataReader.readByte(msg);
        generalCostIds = new long[aTestBybyte];
        generalNames2 = new String[aTestBybyte];
        generalGrades = new byte[aTestBybyte];
        generalCosts = new short[aTestBybyte];
        buffer = new byte[aTestBybyte];
        generalStats = new short[aTestBybyte][5];

        for (int i = 0; i < aTestBybyte; ++i) {
            generalCostIds[i] = DataReader.readLong(msg);
            generalNames2[i] = DataReader.readString(msg);
            generalGrades[i] = DataReader.readByte(msg);
            generalStats[i][4] = DataReader.readByte(msg);
            generalCosts[i] = DataReader.readShort(msg);
            buffer[i] = DataReader.readByte(msg);
            generalStats[i][0] = DataReader.readShort(msg);
            generalStats[i][1] = DataReader.readShort(msg);
            generalStats[i][2] = DataReader.readShort(msg);
            generalStats[i][3] = DataReader.readShort(msg);
        }

        TipPanel.openFlag = false;
        busy = false;
        // recruitType 1, set through setRecruitType after the request, sends the reply to the city
        // map. Any other value returns control to StudyPanel.
        if (recruitType == 1) {
            CityMapScreen.game_state = 1;
            CityMapScreen.pending_action_type = 10;
        } else {
            StudyPanel.actionState = 4;
        }

        // The list is rebuilt only after all arrays are filled, because layout reads their length.
        state = 1;
        layoutRecruitPanel();
    }

    public static int[] getItemListRect() {
        return firstRowRect;
    }

    public static void onRecruitFinished(String msg) {
        // Result 0 means success and carries the new general data. 1 means the general limit is
        // reached, and any other value is a plain failure. Both failures give focus back to the
        // list.
        byte b = DataReader.readByte(msg);
        if (b == 0) {
            GeneralData.loadGeneralsFrom(0, msg);
        }

        if (b == 0) {
            TipPanel.openFlag = false;
            StudyPanel.actionState = 0;
            initPanels(dataMode);
        } else if (b == 1) {
            TipPanel.showMessage(TextTable.getText(1349, "di_提示武将上限", (String[][]) null));
            equipFlag = 2;
        } else {
            TipPanel.showMessage(TextTable.getText(943, "di_提示招募失败", (String[][]) null));
            equipFlag = 2;
        }

    }

    private static void tryReviveRole(int roleId) {
        // The rest value is divided by 1000 before formatting. While it is above 0 only a timer
        // message is shown and no request is sent.
        if (GeneralData.getRestSeconds(roleId) > 0) {
            TipPanel.showType(TextTable.getText(1230, "di_再次营救", (String[][]) null) + TipPanel.formatDuration((long) (GeneralData.getRestSeconds(roleId) / 1000)), 1);
            TipPanel.setOpen(true);
        } else {
            StudyPanel.sendPrisonerCtrl(1, generalId);
            TipPanel.showNotice(TextTable.getText(1231, "di_联网营救消耗", (String[][]) null));
        }

    }

    public static void setSelectedRow(int i) {
        selectedRow = i;
    }

    public static int[] getTitleRect() {
        return roleCountRect;
    }

    public static int[] getFlushRect() {
        return flushRect;
    }

    /**
     * The second flag chooses between updating one general (0) and reloading the whole list. The
     * packet layout differs for each, so the flag must be read first.
     */
    public static void refreshGeneralData(String msg) {
        DataReader.readByte(msg);
        DataLoader.readFromPacket(msg);
        if (DataReader.readByte(msg) == 0) {
            GeneralData.refreshOne(0, msg);
        } else {
            GeneralData.loadGeneralsFrom(0, msg);
        }

        TipPanel.setOpen(false);
        loadDataset(dataMode);
    }

    public static void refreshRoleList(String msg) {
        if (DataReader.readByte(msg) == 0) {
            GeneralData.applyUpdate(msg);
        } else {
            GeneralData.loadGeneralsFrom(0, msg);
        }

        // The cached troop ids are taken again after every update, so they match the reloaded data
        // for compareKey.
        cachedRecords = GeneralData.getSlotTroopIds(compareKey);
    }

    public static void applyRecruitUpdate(String msg) {
        // The result flag and text come before the data block, then item and archive data, in that
        // order.
        boolean result = DataReader.readBoolean(msg);
        String text = DataReader.readString(msg);
        if (DataReader.readByte(msg) == 0) {
            GeneralData.applyUpdate(msg);
            GeneralData.refreshOne(0, msg);
        } else {
            GeneralData.loadGeneralsFrom(0, msg);
        }

        DataLoader.readFromPacket(msg);
        Archive.readFromPacket(msg);
        cachedRecords = GeneralData.getSlotTroopIds(compareKey);
        // In the HD screens the result goes to the page that matches the HD state. The other
        // states (2 and up, apart from 3) get no feedback.
        if (RoleManager.isInHD()) {
            int hdState = RoleManager.getHDState();
            if (hdState == 0) {
                DepotManager.refreshDepot(result, text);
            } else if (hdState == 1) {
                GeneralManagerScreen.onReturnWithMessage(result, text);
            } else if (hdState == 3) {
                GeneralManagerPage.finishTeamSave(result, text);
            }
        } else if (result) {
            if (viewMode == 1) {
                // The dataset is loaded only if it was never loaded, before the equipment list is
                // rebuilt.
                if (dataKeys == null) {
                    loadDataset((byte) 1);
                }

                TipPanel.setOpen(false);
                RoleManager.flushEquiementList();
                RoleManager.equipMode = 6;
                RoleManager.showEquipResult(text);
            } else if (viewMode == 0) {
                TipPanel.showType(text, 1);
            }
        } else if (viewMode == 1) {
            RoleManager.equipMode = 8;
            TipPanel.showType(text, 1);
        } else if (viewMode == 0) {
            TipPanel.showMessage(text);
        }

    }

    public static String getCurrentTabName() {
        if (GameDialogs.handleNav() == 0) {
            return "comGeneral_return";
        } else {
            // Focus drops from tab 0 to the menu when the info panel reports 2 or is scrolled to
            // its end. Key 1 on the first menu item brings it back.
            if (InfoPanelCache.handleInput("comGeneral", currentTab == 0 ? 3 : 2) == 2 || InfoPanelCache.getPanel("comGeneral")[3] >= InfoPanelCache.getPanel("comGeneral")[7] && currentTab == 0) {
                currentTab = 1;
                InputState.clearInput();
            }

            if (currentTab == 1 && MenuGroup.getSelectedIndex("comGeneral") == 0 && (InputState.isKeyPressed(1) || InputState.isKeyHeld(1))) {
                currentTab = 0;
                InputState.clearInput();
            }

            if (InputState.isKeyPressed(262144)) {
                currentTab = 1;
                TipPanel.markTime();
                MenuGroup.selectItem("comGeneral", "comGeneral_return");
                InputState.clearInput();
            } else if (InputState.isKeyPressed(131072)) {
                currentTab = 1;
                TipPanel.markTime();
                MenuGroup.selectItem("comGeneral", "comGeneral_recruit");
                InputState.clearInput();
            }

            String selected = MenuGroup.handleInput("comGeneral", currentTab != 1 ? 2 : 3);
            // Only entries whose name ends in "2" count as chosen. The suffix is removed and
            // anything else returns an empty string.
            return selected.endsWith("2") ? selected.substring(0, selected.length() - 1) : "";
        }
    }

    /**
     * Sends the page or index as a short under packet 4720.
     */
    static void sendFamousListRequest(int i) {
        DataReader.create("reqGeneralFamousList");
        DataReader.writeShort("reqGeneralFamousList", (short) i);
        byte[] data = DataReader.toBytes("reqGeneralFamousList");
        DataReader.release("reqGeneralFamousList");
        PacketBuffer.addPacket((short) 4720, data);
    }

    public static void applyGeneralAddResult(String msg) {
        byte b = DataReader.readByte(msg);
        long troopid = DataReader.readLong(msg);
        // Two shorts in the reply are read only to move past them.
        DataReader.readShort(msg);
        DataReader.readShort(msg);
        short propoint = DataReader.readShort(msg);
        short mainpoint = DataReader.readShort(msg);
        int index = GeneralData.indexOfId(0, troopid);
        // Archive entries are keyed by the value stored in the start-time slot for this general,
        // not by the troop id.
        long genId = GeneralData.getStartTime(0, index);
        Archive.setTroopId(genId, troopid);
        Archive.setPropPoint(genId, propoint);
        Archive.setMainPoint(genId, mainpoint);
        // Research rows follow only on success. The count must be read before the rows, and both
        // arrays are stored under the same cache row.
        if (b == 1) {
            int resFlag = ScriptPageCache.requestTechResearch(GeneralData.getGeneralKey(0, index));
            byte count = DataReader.readByte(msg);
            byte[] researchType = new byte[count];
            int[] researchLevel = new int[count];

            for (int i = 0; i < count; ++i) {
                researchType[i] = DataReader.readByte(msg);
                researchLevel[i] = DataReader.readInt(msg);
            }

            ScriptPageCache.setKeyRow(resFlag, researchType);
            ScriptPageCache.setKeyCountRow(resFlag, researchLevel);
        }

        if (b == 1) {
            TipPanel.openFlag = false;
            if (RoleManager.isInHD()) {
                int hdState = RoleManager.getHDState();
                if (hdState == 1) {
                    GeneralManagerScreen.resetNavState(false);
                } else if (hdState == 3) {
                    GeneralManagerPage.setPageFlag(false);
                }
            } else {
                // Entry mode 1 moves the list view into the equip view, so the success path below
                // opens the manager page.
                if (getEntryMode() == 1 && viewMode == 0) {
                    viewMode = 1;
                }

                if (viewMode == 1) {
                    StudyPanel.resetState2();
                    StudyPanel.setTab(GeneralData.getGeneralKey(0, RoleManager.equipSelectedIndex));
                    GeneralManagerPage.openPanel();
                } else {
                    loadDataset(dataMode);
                    markDirty();
                }
            }
        } else {
            TipPanel.showMessage(TextTable.getText(1348, "di_提示配兵失败", (String[][]) null));
            // On failure the item list is laid out again and state 2 is restored, so the user can
            // pick again.
            layoutItemList();
            state = 2;
        }

    }

    /**
     * The list is removed and built again, one 60-pixel item per general. No items are added if
     * addList fails or no list was loaded yet.
     */
    public static void resetRecruitList() {
        short startX = (short) (TipPanel.dialogX + rowHeight);
        short wid = (short) (TipPanel.dialogWidth - 20);
        short[] listrect = new short[]{startX, (short) (TipPanel.listY + panelHeight2 + 10), wid, (short) listHeight};
        ItemList.removeList("itemlist_recruit");
        if (ItemList.addList("itemlist_recruit", listrect) == 0 && generalCostIds != null) {
            for (int i = 0; i < generalCostIds.length; ++i) {
                ItemList.addItem("itemlist_recruit", 60);
            }
        }

        // Selection always goes back to the first row, even when the list is empty.
        ItemList.setSelectedIndex("itemlist_recruit", 0);
    }
}

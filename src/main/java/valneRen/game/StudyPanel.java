package valneRen.game;

public class StudyPanel {
    public static long[] garrisonIds;
    static int step;
    static long city;
    static int selectedRow;
    static int fiefState;
    static int tab;
    static long fief;
    public static int[] entityIds;
    public static int currentTroops;
    public static String[] garrisonOwnerNames;
    public static int selectedFiefIndex;
    public static int selectedRow3;
    public static int actionState;
    public static int subIndex;
    public static int selectedIndex;
    public static int[] entryIds;
    public static int cityCursor;
    public static int cityId;
    public static long selectedSlot; // CityMainPage stores a slot index or getLocation's (long) id here
    public static int listOffset;
    public static int[] ownedCounts;
    public static int maxPage;
    public static int curPage;
    public static int state;
    public static int selected;
    public static int pendingSelection;
    public static int[] cityTypes;
    public static int buyTargetId;
    public static int selectMode;
    public static int pendingTaskId;
    public static int[] itemIds;
    public static int prisonIndex;
    public static int targetCity;
    public static int viewMode;
    public static int tabMode;
    public static int[] garrisonIcons;
    public static String[] garrisonNames;
    public static byte[] garrisonLevels;
    public static byte[] garrisonTypes;
    public static int[] garrisonSoldierCounts;
    // The garrison record's other fields (CityPanel.loadGarrison) and the garrison tab's layout.
    public static int maxTroops;
    public static int totalSoldiers;
    public static long[] garrisonLimits;
    public static byte[] garrisonCommanderFlags;
    public static String[] garrisonUnitNames;
    public static int[] garrisonRect;
    public static int garrisonRowBase;
    public static int listHeight;
    public static int rowOffset;
    public static int buildType;
    public static int cityIndex;
    public static int buildSlot;
    public static int[] buildLevels;
    public static int levelIndex;

    public static void sendStateRequest(int p0, int p1) {
    }

    // The item step (GeneralPanel state 12, the city panel's fief expel): UP/DOWN choose among
    // cityTypes, OK uses the chosen item on the panel's general, as request buyTargetId in
    // GeneralPanel.sendItemUse's layout (long general, short item, short count 1), or expels the
    // fief (4896); with none of it the game's "no such item". A tap
    // picks a row, a second tap uses it. 0 once closed, -1 while open.
    static boolean stepOpen;

    public static int runStep() {
        if (!stepOpen) {
            return state;
        }
        int n = cityTypes.length;
        int rowH = scriptAPI.core.Graphics.fontHeight() + 16;
        boolean ok = scriptAPI.core.InputState.isKeyPressed(65536);
        for (int i = 0; i < n; i++) {
            if (scriptAPI.core.InputState.pointerIn(1, 210, 120 + i * rowH, 380, rowH)) {
                ok = cityCursor == i;
                cityCursor = i;
            }
        }
        if (scriptAPI.core.InputState.isKeyPressed(1) && cityCursor > 0) {
            cityCursor--;
        } else if (scriptAPI.core.InputState.isKeyPressed(2) && cityCursor < n - 1) {
            cityCursor++;
        } else if (ok) {
            stepOpen = false;
            if (n == 0 || ownedCounts[cityCursor] <= 0) {
                TipPanel.showAlert(valneRen.data.TextTable.getText(540, "di_\u65e0\u8be5\u9053\u5177", (String[][]) null));
            } else if (buyTargetId == 4896) {
                // the expel list's chosen fief (0x1320)
                CityPanel.requestFiefExpel(RoleManager.cityId, RoleManager.cityName, CityPanel.guildIds[RoleManager.expelIndex]);
            } else {
                GeneralPanel.sendItemUse(buyTargetId, GeneralPanel.dataKeys[GeneralPanel.selectedIndex], cityTypes[cityCursor], 1);
            }
        } else if (scriptAPI.core.InputState.isKeyPressed(262144)) {
            stepOpen = false;
        }
        scriptAPI.core.InputState.clearInput();
        return stepOpen ? -1 : 0;
    }

    public static void setFief(long p0) {
        fief = p0;
    }

    public static void resetSelection() {
    }

    public static void resetRequest() {
    }

    // The city panel's switch button (mode 2): a list of the player's own cities to choose from;
    // the equip choice (mode 1): the player's own generals.
    public static void setupItemList(int p0, int p1) {
        viewMode = p0;
        selectedIndex = 0;
        if (p0 == 2 || p0 == 1) {
            long[] ids = p0 == 2 ? valneRen.data.CityData.getOwnCityIds() : valneRen.data.GeneralData.nonNegativeIds(0);
            entryIds = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                entryIds[i] = (int) ids[i];
            }
        }
    }

    public static int runFiefChooser() {
        return state;
    }

    public static void setTab(int p0) {
        tab = p0;
        state = 1;
        scriptAPI.core.InputState.clearInput();
    }

    public static void resetState2() {
        state = 0;
        selectedRow = 0;
        listOffset = 0;
    }

    // The item step: its list while open (runStep); while its request waits for the reply
    // (pollItemAction -1), a frame with the game's "requesting" text over the page.
    public static void drawStep() {
        if (stepOpen) {
            int rowH = scriptAPI.core.Graphics.fontHeight() + 16;
            TipPanel.drawFrame(4, 200, 100, 400, rowH * cityTypes.length + 40);
            for (int i = 0; i < cityTypes.length; i++) {
                drawRow(valneRen.data.ItemData2.getName(cityTypes[i]) + " x" + ownedCounts[i], 210, 120 + i * rowH, 380, rowH,
                        i == cityCursor);
            }
        }
        if (itemActionPending) {
            int w = scriptAPI.core.ScreenInfo.getWidth();
            int h = scriptAPI.core.ScreenInfo.getHeight();
            TipPanel.drawFrame(4, w / 4, h / 3, w / 2, h / 3);
            TipPanel.drawText(valneRen.data.TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null),
                    w / 4 + 20, h / 2 - 8, 0, GameDialogs.colors[1]);
        }
    }

    public static void drawList() {
        String[] names = new String[entryIds == null ? 0 : entryIds.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = viewMode == 1 ? valneRen.data.GeneralData.getGeneralName(0, valneRen.data.GeneralData.indexOfId(0, entryIds[i]))
                    : valneRen.data.CityData.getName((long) entryIds[i]);
        }
        drawNameList(names, selectedIndex);
    }

    // A full-screen choice list (the city list's, CityMap's fief lists): the page dimmed, a frame,
    // one row a name.
    static void drawNameList(String[] names, int chosen) {
        int w = scriptAPI.core.ScreenInfo.getWidth();
        int h = scriptAPI.core.ScreenInfo.getHeight();
        GameDialogs.drawEmpty(GameDialogs.colorTable[2][0], GameDialogs.colorTable[2][1], 0, 0, w, h);
        TipPanel.drawFrame(4, 30, 30, w - 60, h - 60);
        int rowH = scriptAPI.core.Graphics.fontHeight() + 16;
        for (int i = 0; i < names.length; i++) {
            drawRow(names[i], 40, 60 + i * rowH, w - 80, rowH, i == chosen);
        }
    }

    // One row of a list: its highlight when chosen, then its text (the chosen one's colour).
    static void drawRow(String text, int x, int y, int w, int rowH, boolean chosen) {
        if (chosen) {
            scriptAPI.core.Graphics.fillAlphaRect(3381657, 60, x, y, w, rowH);
        }
        TipPanel.drawText(text, x + 10, y + 8, 0, GameDialogs.colors[chosen ? 1 : 0]);
    }

    // The item step for request p1 over the depot's items of kind p0.
    public static void enterCity(int p0, int p1) {
        enterWithList(valneRen.data.DataLoader.getItemIds(p0), p1);
    }

    public static int handleInput3() {
        return state;
    }

    // The building detail of one slot: the buildings tab with that slot's row selected.
    public static void open(long p0, int p1) {
        resetState2();
        fief = p0;
        setTab(1);
        int[] rows = buildingRows();
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == p1) {
                selectedRow = i;
            }
        }
    }

    // The fief's slots that hold a building, in slot order.
    static int[] buildingRows() {
        int unit = valneRen.data.ScriptPageCache.indexOfId(fief);
        if (unit < 0 || valneRen.data.ScriptPageCache.getStateArray()[unit] == null) {
            return new int[0];
        }
        int n = 0;
        int[] rows = new int[valneRen.data.ScriptPageCache.getSlotsPerGroup()];
        for (int i = 0; i < rows.length; i++) {
            if (valneRen.data.ScriptPageCache.getStateByte(unit, i) >= 0) {
                rows[n++] = i;
            }
        }
        return java.util.Arrays.copyOf(rows, n);
    }

    // 0x1102: long fief, long slot id; the reply is 0x8102 (onLevelLoaded).
    static void requestUpgrade(long fiefId, long slotId) {
        scriptAPI.core.DataReader.create("reqBuildUpgrade");
        scriptAPI.core.DataReader.writeLong("reqBuildUpgrade", fiefId);
        scriptAPI.core.DataReader.writeLong("reqBuildUpgrade", slotId);
        byte[] payload = scriptAPI.core.DataReader.toBytes("reqBuildUpgrade");
        scriptAPI.core.DataReader.release("reqBuildUpgrade");
        valneRen.net.PacketBuffer.addPacket((short) 0x1102, payload);
    }

    // 0x120D: long fief, long slot id; takes the building down a level (a level-1 one goes); the
    // reply is 0x820D (handleDemolishResult).
    static void requestDemolish(long fiefId, long slotId) {
        scriptAPI.core.DataReader.create("reqDemolish");
        scriptAPI.core.DataReader.writeLong("reqDemolish", fiefId);
        scriptAPI.core.DataReader.writeLong("reqDemolish", slotId);
        byte[] payload = scriptAPI.core.DataReader.toBytes("reqDemolish");
        scriptAPI.core.DataReader.release("reqDemolish");
        valneRen.net.PacketBuffer.addPacket((short) 0x120D, payload);
    }

    // 0x1240: long fief, long slot id; ends the slot's running timer for a speed-up item of the
    // depot; the reply is 0x8240 (handleSpeedUpResult).
    static void requestSpeedUp(long fiefId, long slotId) {
        scriptAPI.core.DataReader.create("reqSpeedUp");
        scriptAPI.core.DataReader.writeLong("reqSpeedUp", fiefId);
        scriptAPI.core.DataReader.writeLong("reqSpeedUp", slotId);
        byte[] payload = scriptAPI.core.DataReader.toBytes("reqSpeedUp");
        scriptAPI.core.DataReader.release("reqSpeedUp");
        valneRen.net.PacketBuffer.addPacket((short) 0x1240, payload);
    }

    // 0x1248: long fief, long slot id (the building that trains), short soldiers; the reply is
    // 0x8248 (onRecruitResult).
    static void requestRecruit(long fiefId, long slotId, int count) {
        scriptAPI.core.DataReader.create("reqRecruit");
        scriptAPI.core.DataReader.writeLong("reqRecruit", fiefId);
        scriptAPI.core.DataReader.writeLong("reqRecruit", slotId);
        scriptAPI.core.DataReader.writeShort("reqRecruit", (short) count);
        byte[] payload = scriptAPI.core.DataReader.toBytes("reqRecruit");
        scriptAPI.core.DataReader.release("reqRecruit");
        valneRen.net.PacketBuffer.addPacket((short) 0x1248, payload);
    }

    // Byte result (0 done, 1 too few coins, else refused); on 0 the fief id and its slots, then
    // its resources.
    static void readFiefUpdate(String s) {
        byte result = scriptAPI.core.DataReader.readByte(s);
        if (result == 0) {
            valneRen.data.ScriptPageCache.loadSlotsFromStream(s);
            valneRen.data.ScriptPageCache.loadQueueData(s);
        } else if (result == 1) {
            TipPanel.showAlert(valneRen.data.TextTable.getText(201, "di_提示铜钱不足", (String[][]) null));
        }
    }

    // A speed-up's reply: byte result (0 done, else the depot holds no such item); on 0 the fief's
    // slots and resources.
    static void readSpeedUp(String s) {
        if (scriptAPI.core.DataReader.readByte(s) == 0) {
            valneRen.data.ScriptPageCache.loadSlotsFromStream(s);
            valneRen.data.ScriptPageCache.loadQueueData(s);
        } else {
            TipPanel.showAlert(valneRen.data.TextTable.getText(540, "di_无该道具", (String[][]) null));
        }
    }

    // An item choice for request p1 (buyTargetId): the items p0 (cityTypes) with the depot's count
    // of each (ownedCounts); cityCursor is the row chosen.
    public static void startSelection(short[] p0, int p1) {
        buyTargetId = p1;
        cityCursor = 0;
        cityTypes = new int[p0.length];
        ownedCounts = new int[p0.length];
        for (int i = 0; i < p0.length; i++) {
            cityTypes[i] = p0[i];
            ownedCounts[i] = valneRen.data.DataLoader.getItemCount(p0[i]);
        }
    }

    // The city list: -1 while choosing, 1 on OK (selectedIndex is the city), 0 on back.
    public static int updateSelection() {
        int n = entryIds == null ? 0 : entryIds.length;
        if (scriptAPI.core.InputState.isKeyPressed(1) && selectedIndex > 0) {
            selectedIndex--;
        } else if (scriptAPI.core.InputState.isKeyPressed(2) && selectedIndex < n - 1) {
            selectedIndex++;
        } else if (scriptAPI.core.InputState.isKeyPressed(65536) && n > 0) {
            return 1;
        } else if (scriptAPI.core.InputState.isKeyPressed(262144)) {
            return 0;
        }
        return -1;
    }

    public static int updateState() {
        if (state == 0) {
            return state;
        }
        int rows = rowCount();
        int rowH = scriptAPI.core.Graphics.fontHeight() + 16;
        for (int i = 0; i < rows; i++) {
            if (scriptAPI.core.InputState.pointerIn(1, 40, 100 + i * rowH, 720, rowH)) {
                scriptAPI.core.InputState.clearPointer();
                if (selectedRow == i) {
                    confirmAction();
                }
                selectedRow = i;
            }
        }
        if (scriptAPI.core.InputState.isKeyPressed(1) && selectedRow > 0) {
            selectedRow--;
        } else if (scriptAPI.core.InputState.isKeyPressed(2) && selectedRow < rows - 1) {
            selectedRow++;
        } else if (scriptAPI.core.InputState.isKeyPressed(65536)) {
            confirmAction();
        } else if (scriptAPI.core.InputState.isKeyPressed(4) && tab == 1 && selectedRow < rows) {
            int unit = valneRen.data.ScriptPageCache.indexOfId(fief);
            requestDemolish(fief, valneRen.data.ScriptPageCache.getSlotId(unit, buildingRows()[selectedRow]));
        } else if (scriptAPI.core.InputState.isKeyPressed(8) && tab == 1 && selectedRow < rows) {
            int unit = valneRen.data.ScriptPageCache.indexOfId(fief);
            requestRecruit(fief, valneRen.data.ScriptPageCache.getSlotId(unit, buildingRows()[selectedRow]), 10);
        } else if (scriptAPI.core.InputState.isKeyPressed(262144)) {
            state = 0;
            if (valneRen.Clock.getPage() == 12 || valneRen.Clock.getPage() == 40) {
                valneRen.Clock.navigateBack();
            }
        }
        return state;
    }

    // The buildings tab: the fief's name and coins, then one row per building (its name from the
    // building table, level, and the time left of a running upgrade).
    public static void renderCurrent() {
        int w = scriptAPI.core.ScreenInfo.getWidth();
        int h = scriptAPI.core.ScreenInfo.getHeight();
        GameDialogs.drawEmpty(GameDialogs.colorTable[2][0], GameDialogs.colorTable[2][1], 0, 0, w, h);
        TipPanel.drawFrame(4, 30, 30, w - 60, h - 60);
        int unit = valneRen.data.ScriptPageCache.indexOfId(fief);
        if (unit < 0) {
            return;
        }
        int rowH = scriptAPI.core.Graphics.fontHeight() + 16;
        TipPanel.drawText(valneRen.data.ScriptPageCache.getEntryName(unit) + "  "
                + valneRen.data.TextTable.getText(1919, "di_标题铜钱", (String[][]) null) + " "
                + valneRen.data.ScriptPageCache.findKeyValue(unit, 1), 50, 50, 0, GameDialogs.colors[1]);
        if (tab == 6) {
            drawResearch(rowH);
        }
        if (tab == 3) {
            TipPanel.drawText(valneRen.data.TextTable.getText(280, "di_守城部队", (String[][]) null) + " "
                    + valneRen.data.GeneralData.getSoldierCount(), 50, 108, 0, GameDialogs.colors[1]);
        }
        if (tab == 4) {
            int[] counts = valneRen.data.ScriptPageCache.getWounded(unit);
            int wounded = 0;
            for (int i = 0; i < counts.length; i++) {
                wounded += counts[i];
            }
            TipPanel.drawText(valneRen.data.TextTable.getText(945, "di_\u4f24\u5175", (String[][]) null) + " " + wounded, 50, 108, 0,
                    GameDialogs.colors[1]);
        }
        if (tab == 5) {
            drawPrisoners(rowH);
        }
        if (tab != 1) {
            return;
        }
        int[] rows = buildingRows();
        for (int i = 0; i < rows.length; i++) {
            int y = 100 + i * rowH;
            int type = valneRen.data.ScriptPageCache.getStateByte(unit, rows[i]);
            String text = valneRen.data.ScriptPageCache.getBuildName(type) + " " + type + "  "
                    + valneRen.data.ScriptPageCache.getTypeByte(unit, rows[i])
                    + valneRen.data.TextTable.getText(1586, "di_级", (String[][]) null);
            drawRow(text, 40, y, 720, rowH, i == selectedRow);
            if (valneRen.data.ScriptPageCache.getStateCode(unit, rows[i]) >= 2) {
                TipPanel.drawNumber(valneRen.data.ScriptPageCache.getTypeCountAt(unit, rows[i]) / 1000, 6, 400, y + 8);
            }
        }
    }

    // The request code comes from the caller (0x1206 speed-up item, 0x1236 prison item): fief id,
    // item id, mode.
    public static void sendFiefItemUse(int p0, long p1, int p2, int p3) {
        scriptAPI.core.DataReader.create("reqFiefItemUse");
        scriptAPI.core.DataReader.writeLong("reqFiefItemUse", p1);
        scriptAPI.core.DataReader.writeShort("reqFiefItemUse", (short) p2);
        scriptAPI.core.DataReader.writeByte("reqFiefItemUse", (byte) p3);
        byte[] payload = scriptAPI.core.DataReader.toBytes("reqFiefItemUse");
        scriptAPI.core.DataReader.release("reqFiefItemUse");
        valneRen.net.PacketBuffer.addPacket((short) p0, payload);
    }

    public static void drawProDetail() {
    }

    public static void reset() {
    }

    // The role state tab's open/renew step (gameHD.RoleManager): the item use request p1 (0x1142)
    // for state kind p0, as sendFiefItemUse writes it (no state id yet, mode 0 open); its reply
    // (RoleManager.reqRoleStatusSetResult) ends the step.
    static boolean itemActionPending;

    public static void requestItemAction(byte p0, int p1) {
        itemActionPending = true;
        sendFiefItemUse(p1, -1L, p0, 0);
    }

    // On logout (Role.destroyAllData): the panel closes and forgets the fief and the city's garrison.
    public static void hideWindows() {
        clearUiPanels();
        resetState2();
        fief = 0L;
        garrisonIds = null;
        currentTroops = 0;
    }

    // One row a research queue: its kind, level and the seconds left of a running research.
    static void drawResearch(int rowH) {
        byte[] kinds = valneRen.data.QueueDataTable.queueKinds;
        for (int i = 0; kinds != null && i < kinds.length; i++) {
            int y = 100 + i * rowH;
            drawRow(valneRen.data.TextTable.getText(1892, "di_标题科技", (String[][]) null) + " " + kinds[i]
                    + "  " + valneRen.data.QueueDataTable.queueLevels[i]
                    + valneRen.data.TextTable.getText(1586, "di_级", (String[][]) null), 40, y, 720, rowH, i == selectedRow);
            if (valneRen.data.ScriptPageCache.getSecondsLeftAt(i) > 0) {
                TipPanel.drawNumber(valneRen.data.ScriptPageCache.getSecondsLeftAt(i), 6, 400, y + 8);
            }
        }
    }

    // One row a prisoner the fief holds (GeneralData kind 1, as the role menu's prisoner rows count
    // them): name and level.
    static void drawPrisoners(int rowH) {
        long[] ids = valneRen.data.GeneralData.getIdsByGroup(fief, 1);
        for (int i = 0; i < ids.length; i++) {
            int slot = valneRen.data.GeneralData.indexOfId(1, ids[i]);
            drawRow(valneRen.data.GeneralData.getGeneralName(1, slot) + "  " + valneRen.data.GeneralData.getLevel(1, slot)
                    + valneRen.data.TextTable.getText(1586, "di_\u7ea7", (String[][]) null), 40, 100 + i * rowH, 720, rowH,
                    i == selectedRow);
        }
    }

    // 0x122B: byte mode, long fief; the reply is 0x822B (onFiefResult).
    public static void requestFiefInfo(int p0, long p1) {
        scriptAPI.core.DataReader.create("reqFiefInfo");
        scriptAPI.core.DataReader.writeByte("reqFiefInfo", (byte) p0);
        scriptAPI.core.DataReader.writeLong("reqFiefInfo", p1);
        byte[] payload = scriptAPI.core.DataReader.toBytes("reqFiefInfo");
        scriptAPI.core.DataReader.release("reqFiefInfo");
        valneRen.net.PacketBuffer.addPacket((short) 0x122B, payload);
    }

    public static int getFiefState() {
        return fiefState;
    }

    // Page 40, research: the research queues of the first fief (tab 6).
    public static void initPage() {
        resetState2();
        fief = valneRen.data.ScriptPageCache.getEntryId(0);
        setTab(6);
    }

    // Rows of the open tab: buildings (tab 1), the troops (tab 3, the role's soldiers), the fief's
    // wounded (tab 4), its prisoners (tab 5) or research queues (tab 6).
    static int rowCount() {
        if (tab == 3 || tab == 4) {
            return 1;
        }
        if (tab == 5) {
            return valneRen.data.GeneralData.getIdsByGroup(fief, 1).length;
        }
        if (tab == 6) {
            byte[] kinds = valneRen.data.QueueDataTable.queueKinds;
            return kinds == null ? 0 : kinds.length;
        }
        return buildingRows().length;
    }

    public static void drawPhase() {
    }

    // The city panel's garrison tab: its list (filled by CityPanel.loadGarrison) takes the keys.
    public static int handleInput() {
        if (garrisonIds != null && garrisonIds.length > 0) {
            valneRen.game.comUI.ItemList.handleInput("garrison", 3);
            CityMap.selectedRow = valneRen.game.comUI.ItemList.getSelectedIndex("garrison");
        }
        return 0;
    }

    // The garrison tab's area is the city panel's content area; a row shows two lines.
    public static void layoutGarrison(int p0) {
        short[] b = CityPanel.battleLabelBounds;
        garrisonRect = new int[]{b[0], b[1], b[2], b[3]};
        garrisonRowBase = scriptAPI.core.Graphics.fontHeight() * 2 + 10;
        rowOffset = 0;
        listHeight = b[3] - scriptAPI.core.Graphics.fontHeight() * 2 - 20;
        CityMap.selectedRow = 0;
    }

    // The selected row's action: upgrade that building (tab 1), or start that research (tab 6,
    // 0x1245 short kind; the reply 0x8245 is the queue). The city panel's garrison tab (page 10)
    // calls it too; its rows are no buildings.
    public static void confirmAction() {
        if (valneRen.Clock.getPage() == 10) {
            return;
        }
        byte[] kinds = valneRen.data.QueueDataTable.queueKinds;
        if (tab == 6 && kinds != null && selectedRow >= 0 && selectedRow < kinds.length) {
            valneRen.data.ScriptPageCache.requestTechResearch((int) kinds[selectedRow]);
            return;
        }
        int[] rows = buildingRows();
        int unit = valneRen.data.ScriptPageCache.indexOfId(fief);
        if (tab == 1 && selectedRow >= 0 && selectedRow < rows.length) {
            requestUpgrade(fief, valneRen.data.ScriptPageCache.getSlotId(unit, rows[selectedRow]));
        }
    }

    // Troops of the city (count/max, soldiers), then per unit its name, soldiers and owner.
    public static void drawGarrisonPanel() {
        int[] r = garrisonRect;
        if (r == null || garrisonIds == null) {
            return;
        }
        int lineH = scriptAPI.core.Graphics.fontHeight();
        TipPanel.drawText(valneRen.data.TextTable.getText(280, "di_守城部队", (String[][]) null) + " "
                + currentTroops + "/" + maxTroops + "  " + totalSoldiers,
                r[0] + 5, r[1] + 5, 0, GameDialogs.colors[1]);
        for (int i = 0; i < garrisonIds.length; i++) {
            int y = r[1] + lineH + 15 + i * garrisonRowBase;
            if (i == CityMap.selectedRow) {
                scriptAPI.core.Graphics.fillAlphaRect(3381657, 60, r[0], y, r[2], garrisonRowBase);
            }
            TipPanel.drawText(garrisonNames[i] + "  " + garrisonSoldierCounts[i], r[0] + 10, y + 4, 0,
                    GameDialogs.colors[1]);
            TipPanel.drawText(garrisonOwnerNames[i], r[0] + 10, y + 6 + lineH, 0, GameDialogs.colors[0]);
        }
    }

    public static void drawSelection() {
    }

    public static int updateMain() {
        return state;
    }

    public static void drawStudy() {
    }

    // Closes the city list and a pending item action, so that open() shows the building rows.
    public static void clearUiPanels() {
        entryIds = null;
        viewMode = 0;
        itemActionPending = false;
    }

    public static int getSelectedRow() {
        return selectedRow;
    }

    public static void draw() {
        renderCurrent();
    }

    public static void enterWithList(short[] p0, int p1) {
        startSelection(p0, p1);
        stepOpen = true;
    }

    public static void sendPrisonerCtrl(int p0, long p1) {
    }

    public static void openConfirm(int p0, int p1) {
        enterCity(p0, p1);
    }

    public static void showIllustration(int p0, String p1, short p2) {
    }

    public static int handleIlluInput() {
        return state;
    }

    public static void drawIllu() {
    }

    public static void loadPropList() {
    }

    public static void setCity(long p0) {
        city = p0;
    }

    // Page 12 for the fief setCity named: its buildings.
    public static void show() {
        resetState2();
        fief = city;
        setTab(1);
    }

    public static void clearSelection() {
    }

    public static void refreshView() {
    }

    public static void drawNpcInfo() {
    }

    public static void openBuildPanel() {
    }

    public static void showBuildingDetail(int p0, int p1, int p2, int p3) {
    }

    public static long getFiefId() {
        return fief;
    }

    // The military menu's Employ row: the fief's buildings, where RIGHT recruits, asked afresh
    // (0x122B -> onFiefResult).
    public static void requestEmployInfo(long p0) {
        fief = p0;
        setTab(1);
        requestFiefInfo(0, p0);
    }

    public static int pollItemAction() {
        return itemActionPending ? -1 : 0;
    }

    // The shop's buy panel (mode 1): the count on the adjust bar, then the gold total to confirm,
    // and where the good has a silver price, the silver total when gold is declined. Returns 1
    // once the buy is sent, 0 when it is dropped, -1 while open.
    public static int runRechargeStep() {
        if (shopStep == 0) {
            long value = CountryPage.updateAdjust();
            if (value == -100L) {
                return 0;
            }
            if (value >= 0L) {
                shopCount = (int) value;
                shopStep = 2;
                TipPanel.showType(valneRen.data.TextTable.getText(875, "re_\u63d0\u793a\u8d2d\u4e70\u603b\u4ef7", new String[][]{{"\u6570\u91cf", "" + shopCount}, {"\u9053\u5177\u540d", valneRen.data.ItemData2.getName(shopItem)}, {"\u6570\u91cf1", "" + shopCount * shopPrices[0]}}), 0);
            }
        } else {
            int answer = TipPanel.handleResult();
            if (answer == 0) {
                valneRen.gameHD.ShopPage.requestBuy(shopGood, shopCount, shopStep == 2 ? 0 : 1);
                return 1;
            } else if (answer == 1) {
                if (shopStep == 4 || shopPrices[1] == 0) {
                    return 0;
                }
                shopStep = 4;
                TipPanel.showType(valneRen.data.TextTable.getText(877, "re_\u8d2d\u4e70\u603b\u4ef71", new String[][]{{"\u6570\u91cf", "" + shopCount}, {"\u9053\u5177\u540d", valneRen.data.ItemData2.getName(shopItem)}, {"\u6570\u91cf1", "" + shopCount * shopPrices[1]}}), 0);
            }
        }
        return -1;
    }

    public static void setStep(int p0) {
        step = p0;
    }

    public static void drawRechargeStep() {
        if (shopStep == 0) {
            CountryPage.drawAdjustBar();
        } else if (TipPanel.openFlag) {
            TipPanel.drawScreen();
        }
    }

    static short shopItem;
    static long shopGood;
    static int shopCount;
    static int shopStep;
    static int[] shopPrices;

    // item id, good id, its value, the gold (Q) and silver unit prices; the count runs from 1 to
    // what the wallet pays for, at most 100, as the mode-2 popup caps it
    public static void openItemPanel(short p0, long p1, int p2, short p3, short p4) {
        shopItem = p0;
        shopGood = p1;
        shopPrices = new int[]{p3, p4};
        shopStep = 0;
        long most = Math.max(p3 > 0 ? valneRen.data.Wallet.getGold() / p3 : 0, p4 > 0 ? valneRen.data.Wallet.getSilver() / p4 : 0);
        CountryPage.openAdjustPanel(1L, Math.max(1L, Math.min(100L, most)), valneRen.data.ItemData2.getName(p0), valneRen.data.TextTable.getText(2348, "di_\u8d2d\u4e70\u6570\u91cf", (String[][]) null));
    }

    public static void loadShopItems(String p0) {
    }

    public static void onLevelLoaded(String p0) {
        readFiefUpdate(p0);
    }

    public static void onRenameResult(String p0) {
    }

    public static void onCopperBoost(String p0) {
    }

    public static void onGrainBoost(String p0) {
    }

    public static void onBuildQueueAdded(String p0) {
        readSpeedUp(p0);
    }

    public static void loadItemList(String p0) {
    }

    public static void handleMoveResult(String p0) {
    }

    public static void handleCityRelease(String p0) {
    }

    public static void useGoods(String p0) {
    }

    public static void useTool(String p0) {
    }

    public static void handleDemolishResult(String p0) {
        readFiefUpdate(p0);
    }

    public static void applyScriptResult(String p0) {
    }

    // Byte result (0 done, 1 too little food, else refused); on 0 the fief's slots and resources,
    // then the role's soldier counts.
    public static void onRecruitResult(String p0) {
        byte result = scriptAPI.core.DataReader.readByte(p0);
        if (result == 0) {
            valneRen.data.ScriptPageCache.loadSlotsFromStream(p0);
            valneRen.data.ScriptPageCache.loadQueueData(p0);
            valneRen.data.GeneralData.readSoldierCounts(p0);
        } else if (result == 1) {
            TipPanel.showAlert(valneRen.data.TextTable.getText(302, "di_提示粮食不够", (String[][]) null));
        }
    }

    public static void onPanelDone(String p0) {
    }

    public static void handleSpeedUpResult(String p0) {
        readSpeedUp(p0);
    }

    public static void cancelBuild(String p0) {
    }

    public static void onCancelResult(String p0) {
    }

    public static void onFiefResult(String p0) {
        readFiefUpdate(p0);
    }

    public static void onGroupResult(String p0) {
    }

    public static void relocateCity(String p0) {
    }

    public static void abandonCity(String p0) {
    }

    public static void handleHeavyResult(String p0) {
    }

    public static void handleMarketResult(String p0) {
    }

    public static void handleFiefReply(String p0) {
    }

    public static void showTreatResult(String p0) {
    }

    public static void applyFiefCommand(String p0) {
    }

    public static void handleRecruitEnd(String p0) {
    }

    public static void onPlayerStatusInfo(String p0) {
    }

    public static void onBuildQueueExpanded(String p0) {
    }

    public static void onUpgradeRequirements(String p0) {
    }

    public static void onItemUsageCount(String p0) {
    }

    public static void onNewFief(String p0) {
    }

    public static void onAutoHarvest(String p0) {
    }

}

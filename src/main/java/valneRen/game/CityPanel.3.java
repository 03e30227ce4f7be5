package valneRen.game;

import valneRen.data.Role;

public class CityPanel {
    static int fixSizeUnit = CityPanel.screenWidth * 5 / 240;
    static int rowSpacing = CityPanel.fixSizeUnit * 2 + 40;
    static final int ACTION_LIMIT = 2;
    static int SCREEN_TOTEM = 3;

    static long cityId3;
    static int activeCity = -1;
    private static boolean handlingKey = false;

    static int pageCounter;
    private static long cityKey;

    private static short[] battleSlots;
    private static long[] battleRewards;
    private static int[] battleAuxOne;
    private static int[] battleAuxTwo;
    static short rankTotal;
    static int firstSlotType;
    static String slotTitle;
    static long expireTime;
    static String[] battleNames;
    static long[] battleScores;
    static int battleCount;
    static int subTimer;
    static String[] roleNames;
    static short[] bonusAmounts;
    static byte[] bonusKinds;
    static short[] bonusCosts;
    static long[] neighborIds;
    static byte[] cityStates;
    static String[] neighborNames;
    static short[] eventCosts;
    static short[] cityAtk;
    static short[] cityWalls;
    static byte[] cityFlags1;
    static int[] cityScoresTwo;
    static short[] cityTroops;
    static String[] cityAllies;
    static byte[] cityFlags2;
    static int[] cityScores;
    static String[] cityEnemies;
    static byte[] cityFlags3;
    static byte[] cityLevels;
    static int[] cityPops;
    static int[] cityFood;
    static String[] cityOwners;
    static int[] cityGold;
    static int[] cityRanks;
    static byte[] battleLevels;
    static short[] cityDef;
    static long[] eventStarts;
    static boolean[] battleEnded;
    static short[] battleAttackers;
    static int[] battleWallLeft;
    static int[] battleEnemyLeft;
    static int cursorIndex;
    static int guardCount;

    static final String MENU_ID = "citymenu";
    static byte announceFlag;
    static byte announceAlpha;
    static int compMenuIndex;
    static final byte MAX_PAGE_TYPE = 3;
    static String[] campaignNames;
    static short[] campaignIcons;
    static byte[] campaignLevels;
    static short[] campaignSupport;
    static int[] campaignTroops;

    static long[] playerStamps;
    static long[] playerExps;
    static short[] playerX;
    static byte[] playerY;
    static byte[] playerFlags;
    static byte[] playerTypes;
    static String[] playerLabels;
    static byte[] playerStates;
    static short[] playerIconIds;
    static short[] playerFrames;
    static short[] playerBadges;
    static int pageNumber;
    static String statusText;
    static boolean listEmpty;
    static int pendingCount;
    static byte[] playerRanks;
    static String[] playerNames;
    static long[] cityList;
    static byte[] playerGenders;
    static byte[] playerLevels;
    static String[] playerGuilds;
    static String[] playerTitles;
    static long[] playerCoins;
    static int[] playerPoints;
    static String[] playerOfficials;
    static long selectedCityId;
    static int playerCount;

    static int[] btnBoxR;
    static int[] btnBoxS;
    static int[] btnBoxU;

    static int[] colWidths;
    static String cityName2;
    static int[] nextButtonRect;
    static int[] pageInputRect;
    static boolean dirty;
    static String announceText;

    static short[] cityBounds;
    static short[] infoBounds;
    static short[] battleLabelBounds;
    static short[] listBounds;
    static short[] detailBounds;
    static short[] buttonBounds;
    static int focusMode;
    static int subMode;
    static int lineGap = 2;
    static int currentPage;
    static byte[] choiceFlags;

    /**
     * Reads one of three lists from a server response; the leading byte tells which.
     */
    private static void loadBonusList(String chunkData) {
        // The leading byte selects the list: 0 fills the role bonus arrays, 1 the campaign arrays,
        // 2 the battle arrays. Any other value reads nothing further, leaves every array as it was
        // and sets compMenuIndex to 0.
        byte segType = scriptAPI.Renderer.DataReader.readByte(chunkData);
        short total = 0;

        switch (segType) {
        case 0:
            // Each list is a short count followed by that many fixed-order records; the arrays are
            // replaced rather than grown, so a count of 0 leaves empty arrays, not null ones.
            total = scriptAPI.Renderer.DataReader.readShort(chunkData);
            roleNames = new String[total];
            bonusCosts = new short[total];
            bonusKinds = new byte[total];
            bonusAmounts = new short[total];
            for (int i = 0; i < total; ++i) {
                roleNames[i] = scriptAPI.Renderer.DataReader.readString(chunkData);
                bonusCosts[i] = scriptAPI.Renderer.DataReader.readShort(chunkData);
                bonusKinds[i] = scriptAPI.Renderer.DataReader.readByte(chunkData);
                bonusAmounts[i] = scriptAPI.Renderer.DataReader.readShort(chunkData);
            }
            break;
        case 1:
            total = scriptAPI.Renderer.DataReader.readShort(chunkData);
            campaignNames = new String[total];
            campaignIcons = new short[total];
            campaignLevels = new byte[total];
            campaignSupport = new short[total];
            campaignTroops = new int[total];
            for (int i = 0; i < total; ++i) {
                campaignNames[i] = scriptAPI.Renderer.DataReader.readString(chunkData);
                campaignIcons[i] = scriptAPI.Renderer.DataReader.readShort(chunkData);
                campaignLevels[i] = scriptAPI.Renderer.DataReader.readByte(chunkData);
                campaignSupport[i] = scriptAPI.Renderer.DataReader.readShort(chunkData);
                campaignTroops[i] = scriptAPI.Renderer.DataReader.readInt(chunkData);
            }
            break;
        case 2:
            total = scriptAPI.Renderer.DataReader.readShort(chunkData);
            battleNames = new String[total];
            eventCosts = new short[total];
            battleLevels = new byte[total];
            eventStarts = new long[total];
            battleScores = new long[total];
            battleEnded = new boolean[total];
            battleAttackers = new short[total];
            battleWallLeft = new int[total];
            battleEnemyLeft = new int[total];
            for (int i = 0; i < total; ++i) {
                battleNames[i] = scriptAPI.Renderer.DataReader.readString(chunkData);
                eventCosts[i] = scriptAPI.Renderer.DataReader.readShort(chunkData);
                battleLevels[i] = scriptAPI.Renderer.DataReader.readByte(chunkData);
                eventStarts[i] = scriptAPI.Renderer.DataReader.readLong(chunkData);
                battleScores[i] = scriptAPI.Renderer.DataReader.readLong(chunkData);
                battleEnded[i] = scriptAPI.Renderer.DataReader.readBoolean(chunkData);
                // Only battles still running carry attacker, wall and enemy figures; for ended
                // battles those fields are skipped in the stream and stay 0 in the fresh arrays,
                // so the read order here must match the sender exactly.
                if (!battleEnded[i]) {
                    battleAttackers[i] = scriptAPI.Renderer.DataReader.readShort(chunkData);
                    battleWallLeft[i] = scriptAPI.Renderer.DataReader.readInt(chunkData);
                    battleEnemyLeft[i] = scriptAPI.Renderer.DataReader.readInt(chunkData);
                }
            }
            break;
        }

        // compMenuIndex always holds the size of whichever list was just read.
        compMenuIndex = total;

        // After a bonus list, choiceFlags[0] picks the next input state: 0 goes to state 4 with a
        // plain list layout, 1 goes to state 6 with the comparison layout. choiceFlags must be set
        // before this runs.
        if (segType == 0) {
            if (choiceFlags[0] == 0) {
                inputResult = 4;
                initListLayout(total);
            } else if (choiceFlags[0] == 1) {
                inputResult = 6;
                layoutCompLists();
            }
        } else if (segType == 1) {
            // After a campaign list, stateFlag follows the slot type read earlier in onSlotKey, so
            // that message has to arrive first.
            if (firstSlotType == 0) {
                stateFlag = 1;
            } else if (firstSlotType == 1) {
                stateFlag = 2;
            }
        }
    }

    /**
     * Per-frame update of the announcement popup. Returns 0 when the layout state is 0 or a page-1
     * announcement is being closed, 1 right after switching to mode 1, and -1 while it keeps
     * running.
     */
    static int tickAnnouncement() {
        int result = 2;
        if (PanelLayout.currentState() == 0) {
            result = 0;
        } else {
            String text = scriptAPI.Renderer.InputState.getInput("announce");
            // An empty input is ignored so the last announcement text stays shown.
            if (!text.equals("") && !text.equals(announceText)) {
                announceText = text;
            }
            // announceFlag 0 means scrolling through the text; it becomes 1 once the scroller
            // reports 2 or, in mode 0, its position (state[7]) has reached the limit (state[3]).
            if (valneRen.game.comUI.TextScroller.scroll("announce", announceFlag == 0 ? 3 : 2) == 2
                    || announceFlag == 0 && valneRen.game.comUI.TextScroller.getState("announce")[7] <= valneRen.game.comUI.TextScroller.getState("announce")[3]) {
                announceFlag = 1;
            }
            // On the first page, key 1 starts scrolling again; the keys are cleared so the same
            // press is not handled twice this frame.
            if (announceFlag == 1 && valneRen.game.comUI.PagedView.getPage("announce") == 0
                    && (scriptAPI.Renderer.InputState.isKeyPressed(1) || scriptAPI.Renderer.InputState.isKeyHeld(1))) {
                announceFlag = 0;
                scriptAPI.Renderer.InputState.clearKeys();
            }
            // Keys 131072 and 262144 close the popup and jump to the first or the last page of the
            // view.
            if (scriptAPI.Renderer.InputState.isKeyPressed(131072)) {
                announceFlag = 1;
                DrawUtil.closePopup();
                valneRen.game.comUI.PagedView.setIndex("announce", 0);
                scriptAPI.Renderer.InputState.clearKeys();
            } else if (scriptAPI.Renderer.InputState.isKeyPressed(262144)) {
                announceFlag = 1;
                DrawUtil.closePopup();
                valneRen.game.comUI.PagedView.setIndex("announce", valneRen.game.comUI.PagedView.getCount("announce") - 1);
                scriptAPI.Renderer.InputState.clearKeys();
            }
            // Page switching only applies when the label ends in "2". announceAlpha remembers
            // which mode was last applied so switchAnnounceMode runs once per change, not every
            // frame.
            if (valneRen.game.comUI.PagedView.getLabel("announce", 3).endsWith("2")) {
                byte page = valneRen.game.comUI.PagedView.getPage("announce");
                if (page == 0) {
                    if (announceAlpha == 0) {
                        announceAlpha = 1;
                        switchAnnounceMode(1);
                        return 1;
                    }
                    if (announceAlpha == 1) {
                        return result;
                    }
                } else if (page == 1) {
                    if (announceAlpha == 0) {
                        valneRen.game.comUI.PagedView.setFlag("announce", true);
                        return 0;
                    }
                    if (announceAlpha == 1) {
                        announceAlpha = 0;
                        switchAnnounceMode(0);
                    }
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Reply to a city change. On success (byte 1) the new short and long values are stored for
     * cityKey, and a ValueStore entry is updated from the int that follows; the tip is shown
     * unless the leading flag asks for silence. On failure the message is always shown.
     */
    public static void handleCityUpdate(String chunkData) {
        boolean silent = scriptAPI.Renderer.DataReader.readBoolean(chunkData);
        String message = scriptAPI.Renderer.DataReader.readString(chunkData);
        if (scriptAPI.Renderer.DataReader.readByte(chunkData) == 1) {
            short shortValue = scriptAPI.Renderer.DataReader.readShort(chunkData);
            long longValue = scriptAPI.Renderer.DataReader.readLong(chunkData);
            valneRen.data.ValueStore.setValue(389L, scriptAPI.Renderer.DataReader.readInt(chunkData));
            // CityData is only updated when the city is already known, but applyCityUpdate runs
            // either way.
            if (valneRen.data.CityData.indexOf(cityKey) >= 0) {
                valneRen.data.CityData.setShortInfo(cityKey, shortValue);
                valneRen.data.CityData.setLongInfo(cityKey, longValue);
            }
            applyCityUpdate(cityKey, shortValue, longValue);
            // The wait flag is cleared before afterCityUpdate so that step sees the panel as no
            // longer waiting.
            DrawUtil.waiting = false;
            afterCityUpdate();
            if (!silent) {
                DrawUtil.showTip(message);
            }
        } else {
            DrawUtil.showTip(message);
        }
    }

    /**
     * Same reply without a message. handlingKey is cleared whether or not the update succeeded, so
     * a failed reply still accepts the next key.
     */
    public static void handleCityUpdateSilent(String chunkData) {
        if (scriptAPI.Renderer.DataReader.readByte(chunkData) == 1) {
            short shortValue = scriptAPI.Renderer.DataReader.readShort(chunkData);
            long longValue = scriptAPI.Renderer.DataReader.readLong(chunkData);
            if (valneRen.data.CityData.indexOf(cityKey) >= 0) {
                valneRen.data.CityData.setShortInfo(cityKey, shortValue);
                valneRen.data.CityData.setLongInfo(cityKey, longValue);
            }
            applyCityUpdate(cityKey, shortValue, longValue);
            DrawUtil.waiting = false;
            afterCityUpdate();
        }
        handlingKey = false;
    }

    /**
     * Cursor positions past the rows, at count+1 and count+2, are the previous and next page
     * buttons; count itself is the page number box.
     */
    static void drawPlayerList() {
        boolean active = (focusMode == 1);

        /* title image */
        scriptAPI.Renderer.ImageDrawer.drawImage(3309,
            battleLabelBounds[0] + 10, battleLabelBounds[1] + 5, 0);

        int count = valneRen.game.comUI.ItemList.getCount("player");
        // With no data, a frame and the status text stand in for the list, and listEmpty blocks
        // page-number input in tickPlayerList.
        if (cityList == null || count == 0) {
            listEmpty = true;
            DrawUtil.drawFrame(5,
                battleLabelBounds[0] + 5,
                battleLabelBounds[1] + 10 + scriptAPI.Renderer.ImageDrawer.getHeight(3309, 0),
                battleLabelBounds[2] - 10,
                battleLabelBounds[3] - 15 - scriptAPI.Renderer.ImageDrawer.getHeight(3309, 0));
            DrawUtil.drawText(statusText,
                battleLabelBounds[0] + 10,
                battleLabelBounds[1] + 15 + scriptAPI.Renderer.ImageDrawer.getHeight(3309, 0),
                0, 0xCCCCCC);
        } else {

        short[] rect = valneRen.game.comUI.ItemList.getBounds("player");
        int x = rect[0];
        int y = rect[1];
        int w = rect[2];
        int h = rect[3];
        /* wider rows when no scroll bar is drawn */
        int widthAdj = valneRen.game.comUI.ItemList.drawScrollBar("player",
            x + w, y + 5, h - 10) ? 0 : 20;
        w += widthAdj;

        listEmpty = false;
        // Row height is the list's content height (rect[5]) divided among the rows, less 3 px of
        // spacing; for example 300 across 5 rows gives 57.
        int itemH = (rect[5] / valneRen.game.comUI.ItemList.getCount("player")) - 3;
        int[] clip = scriptAPI.Renderer.Graphics.getClip();
        scriptAPI.Renderer.Graphics.setClip(x, y, w, h);
        // Shifting by the scroll offset (rect[4]) lets each row be drawn at its own item Y.
        y -= rect[4];

        for (int i = 0; i < count; i++) {
            int ry = valneRen.game.comUI.ItemList.getItemY("player", i);
            // Rows wholly below the visible height or wholly above the top are skipped.
            if (ry - rect[4] > valneRen.game.comUI.ItemList.getBounds("player")[3] || ry - rect[4] + itemH <= 0) {
                continue;
            }
            DrawUtil.drawFrame(5, x, y + ry, w, itemH);

            /* draw player avatar icon on the left */
            short avatarImg = DrawUtil.getIconImage(playerIconIds[i], 0);
            scriptAPI.Renderer.ImageDrawer.drawImage(avatarImg,
                x + 5,
                y + ry + (itemH - scriptAPI.Renderer.ImageDrawer.getHeight(avatarImg, 0)) / 2,
                0);
            int avatarW = scriptAPI.Renderer.ImageDrawer.getWidth(avatarImg, 0);

            /* first row: player name */
            DrawUtil.drawText(playerNames[i],
                x + 5 + avatarW + fixSizeUnit,
                y + ry, 0, 0xCCCCCC);

            /* gender after the name: 0 = female, otherwise male */
            String genderLabel = "("
                + (playerGenders[i] == 0 ? valneRen.data.TextTable.get(222, "di_\u5973", (String[][]) null) : valneRen.data.TextTable.get(221, "di_\u7537", (String[][]) null))
                + ")";
            DrawUtil.drawText(genderLabel,
                x + 5 + avatarW + fixSizeUnit
                    + scriptAPI.Renderer.Graphics.stringWidth(playerNames[i]),
                y + ry, 0, 0xF9FF37);

            /* second row: level */
            DrawUtil.drawText(valneRen.data.TextTable.get(223, "di_\u7b49\u7ea7", (String[][]) null)
                + ":" + playerLevels[i],
                x + 5 + avatarW + fixSizeUnit,
                y + ry + 20, 0, 0xE7FF6A);

            /* third row: official title */
            DrawUtil.drawText(valneRen.data.TextTable.get(224, "di_\u5b98\u804c", (String[][]) null)
                + ""
                + playerOfficials[i],
                x + 5 + avatarW + fixSizeUnit,
                y + ry + 40, 0, 0x339999);

            /* selection highlight box */
            if (CityPanel.cursorIndex == i && active) {
                DrawUtil.drawFrame(3, x - 3, y + ry - 3, w + 6, itemH + 6);
            }
        }
        // The earlier clip is restored so the page controls below are not cut off.
        scriptAPI.Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }

        /* page indicator */
        PanelLayout.drawPageIndicator(
            pageInputRect[0] + pageInputRect[2] / 2,
            pageInputRect[1],
            pageNumber,
            playerCount);

        /* previous page button */
        DrawUtil.drawButton(
            colWidths[0], colWidths[1], 40, colWidths[2],
            2612,
            CityPanel.cursorIndex == count + 1 && active);

        /* next page button */
        DrawUtil.drawButton(
            nextButtonRect[0], nextButtonRect[1], 40, nextButtonRect[2],
            2617,
            CityPanel.cursorIndex == count + 2 && active);
    }

    static void resetPlayerPage() {
        ClanCityPage.setTab(0);
        pendingCount = 0;
    }

    /**
     * Returns -1 while a player page request is pending.
     */
    static int currentTabIndex() {
        return pendingCount == 0 ? ClanCityPage.update() : -1;
    }

    static void tickTab() {
        if (pendingCount == 0) {
            ClanCityPage.draw();
        }
    }

    static void layoutNeighborList() {
        valneRen.game.comUI.ItemList.create("neighbor");
        short[] rect = {
            (short) (battleLabelBounds[0] + 5),
            (short) (battleLabelBounds[1] + 5),
            (short) (battleLabelBounds[2] - 30),
            (short) (battleLabelBounds[3] - 10)
        };
        // Items are added only when the bounds are accepted (0) and neighbor data exists; one 55
        // px item per neighbor id.
        if (valneRen.game.comUI.ItemList.setBounds("neighbor", rect) != 0 || neighborIds == null) {
            return;
        }
        for (int i = 0; i < neighborIds.length; ++i) {
            valneRen.game.comUI.ItemList.addItem("neighbor", 55);
        }
    }

    /**
     * guardCount is the neighbor cursor; a value equal to the count marks the control below the
     * list. Returns 1 when nothing was handled, 2 when moving up out of the list, 3 when moving
     * down out of it, 0 otherwise.
     */
    static int tickNeighborList() {
        int ret = 1;
        boolean selected = false;
        int count = valneRen.game.comUI.ItemList.getCount("neighbor");
        int result = DrawUtil.getTouchState();
        if (result == 0) {
            if (scriptAPI.Renderer.InputState.isKeyPressed(131072)) {
                guardCount = count;
                DrawUtil.closePopup();
                scriptAPI.Renderer.InputState.clearKeys();
                return ret;
            }
            if (guardCount == count) {
                if (scriptAPI.Renderer.InputState.isKeyPressed(2)) {
                    scriptAPI.Renderer.InputState.clearKeys();
                    return 3;
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(1)) {
                    guardCount--;
                    scriptAPI.Renderer.InputState.clearKeys();
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) {
                    guardCount = count;
                    selected = true;
                    scriptAPI.Renderer.InputState.clearKeys();
                }
            }
        }
        int raw = valneRen.game.comUI.ItemList.handleInput("neighbor", 3);
        // handleInput encodes a tap as 10000 + index and a scroll-only touch as -(100 + index);
        // other values are the cursor, with -1 meaning up past the first row.
        if (raw >= 10000) {
            guardCount = raw - 10000;
            selected = true;
        } else if (raw <= -100) {
            guardCount = -raw - 100;
            return ret;
        } else if (guardCount < count) {
            guardCount = raw;
            if (guardCount == -1) {
                return 2;
            }
        }

        // A touch state of 2 keeps ret at 1 and suppresses any selection.
        if (result != 2) {
            if (selected) {
                openNeighborPage();
            }
            ret = 0;
        }
        return ret;
    }

    static void openNeighborPage() {
        int count = valneRen.game.comUI.ItemList.getCount("neighbor");
        // The control past the list only shows a not-open tip; a neighbor row copies every
        // per-city array at that index, so all of those arrays must be as long as neighborIds.
        if (guardCount == count) {
            DrawUtil.showTip(valneRen.data.TextTable.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null));
        } else if (guardCount < count) {
            PanelLayout.needsRedraw = true;
            setCityDetails(neighborNames[guardCount],
                cityOwners[guardCount],
                cityStates[guardCount],
                cityAllies[guardCount],
                cityEnemies[guardCount],
                neighborIds[guardCount],
                cityScores[guardCount],
                cityScoresTwo[guardCount],
                cityRanks[guardCount],
                cityPops[guardCount],
                cityTroops[guardCount],
                cityWalls[guardCount],
                cityGold[guardCount],
                cityFood[guardCount],
                cityLevels[guardCount],
                cityFlags1[guardCount],
                cityFlags2[guardCount],
                cityFlags3[guardCount],
                cityAtk[guardCount],
                cityDef[guardCount],
                false, "", (byte) -1,
                null, null);
            setCityBattleData(battleSlots[guardCount],
                battleRewards[guardCount],
                battleAuxOne[guardCount],
                battleAuxTwo[guardCount]);
            returnToCityMenu();
            resetPage();
        }
    }

    public static boolean busy2 = false;

    /**
     * Only replies for cityId3 are applied. The server gives a relative time, which is added to
     * the local clock to get expireTime; for type 2 an extra 2000 is added.
     */
    private static void onSlotKey(String chunkData) {
        long clickedId = valneRen.Clock.currentTime();
        long keyCity = scriptAPI.Renderer.DataReader.readLong(chunkData);
        if (cityId3 == keyCity) {
            activeCity = scriptAPI.Renderer.DataReader.readByte(chunkData);
            if (activeCity == 0) {
                slotTitle = scriptAPI.Renderer.DataReader.readString(chunkData);
                expireTime = clickedId + scriptAPI.Renderer.DataReader.readInt(chunkData);
                rankTotal = scriptAPI.Renderer.DataReader.readShort(chunkData);
                loadSlotData(0, chunkData);
            } else if (activeCity == 1) {
                firstSlotType = scriptAPI.Renderer.DataReader.readByte(chunkData);
                expireTime = clickedId + scriptAPI.Renderer.DataReader.readInt(chunkData);
                battleCount = scriptAPI.Renderer.DataReader.readInt(chunkData);
                subTimer = scriptAPI.Renderer.DataReader.readInt(chunkData);
            } else if (activeCity == 2) {
                firstSlotType = scriptAPI.Renderer.DataReader.readByte(chunkData);
                expireTime = clickedId + scriptAPI.Renderer.DataReader.readInt(chunkData) + 2000;
            }

            // Each reply type opens the same panel, with a different starting input state: 0, 12
            // or 22.
            if (activeCity == 0) {
                pageCounter = 12;
                inputResult = 0;
                openPanel2(cityName2);
            } else if (activeCity == 1) {
                pageCounter = 12;
                inputResult = 12;
                openPanel2(cityName2);
            } else if (activeCity == 2) {
                pageCounter = 12;
                inputResult = 22;
                openPanel2(cityName2);
            }
            // busy2 and the wait flag are cleared only for a matching city, so a stale reply
            // leaves the panel waiting.
            busy2 = false;
            DrawUtil.waiting = false;
        }
    }

    static void openPlayerPage() {
        int count = valneRen.game.comUI.ItemList.getCount("player");
        if (CityPanel.cursorIndex < count) {
            // Selecting one's own name opens the role manager instead of the other player's page.
            if (playerNames[CityPanel.cursorIndex].equals(Role.getName())) {
                valneRen.Clock.setPage(75);
                valneRen.gameHD.RoleManager.setInitIdx(0);
                valneRen.gameHD.RoleManager.init();
            } else {
                ClanCityPage.setRoleData(playerNames[CityPanel.cursorIndex],
                    playerRanks[CityPanel.cursorIndex],
                    cityList[CityPanel.cursorIndex],
                    playerGenders[CityPanel.cursorIndex],
                    playerLevels[CityPanel.cursorIndex],
                    playerGuilds[CityPanel.cursorIndex],
                    playerTitles[CityPanel.cursorIndex],
                    playerCoins[CityPanel.cursorIndex],
                    playerPoints[CityPanel.cursorIndex],
                    playerOfficials[CityPanel.cursorIndex],
                    playerStamps[CityPanel.cursorIndex],
                    playerX[CityPanel.cursorIndex],
                    playerY[CityPanel.cursorIndex],
                    playerFlags[CityPanel.cursorIndex],
                    playerExps[CityPanel.cursorIndex],
                    playerTypes[CityPanel.cursorIndex],
                    playerLabels[CityPanel.cursorIndex],
                    playerStates[CityPanel.cursorIndex],
                    playerIconIds[CityPanel.cursorIndex],
                    playerFrames[CityPanel.cursorIndex],
                    playerBadges[CityPanel.cursorIndex]);
                resetPlayerPage();
                currentPage = SCREEN_TOTEM;
                PanelLayout.needsRedraw = true;
            }
        } else if (CityPanel.cursorIndex == count) {
            scriptAPI.Renderer.InputState.openInput("compage",
                valneRen.data.TextTable.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null),
                "" + pageNumber, 0,
                1, 5, 1, false);
        } else if (CityPanel.cursorIndex == count + 1) {
            // Page buttons only request a page within 1..playerCount; the list is cleared and the
            // status text shows while the request is out.
            if (pageNumber > 1) {
                requestCityRoleList(pageNumber - 1, selectedCityId, valneRen.data.CityData.getName(selectedCityId));
                valneRen.game.comUI.ItemList.clear("player");
                statusText = valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null);
            }
        } else if (CityPanel.cursorIndex == count + 2) {
            if (pageNumber < playerCount) {
                requestCityRoleList(
                    pageNumber + 1,
                    selectedCityId,
                    valneRen.data.CityData.getName(selectedCityId));
                valneRen.game.comUI.ItemList.clear("player");
                statusText = valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null);
            }
        }
    }

    static void layoutPlayerList() {
        int avatarSize = scriptAPI.Renderer.ImageDrawer.getHeight(3309, 0);
        short[] rect = {
            (short) (battleLabelBounds[0] + 5),
            (short) (battleLabelBounds[1] + avatarSize + 10),
            (short) (battleLabelBounds[2] - 30),
            (short) (battleLabelBounds[3] - avatarSize - 15)
        };
        valneRen.game.comUI.ItemList.create("player");
        if (valneRen.game.comUI.ItemList.setBounds("player", rect) == 0 && cityList != null) {
            for (int i = 0; i < cityList.length; ++i) {
                valneRen.game.comUI.ItemList.addItem("player", 60);
            }
        }
        // The names are crossed here: cellW holds the button height and cellH the width.
        int cellW = DrawUtil.getButtonHeight(40);
        int cellH = DrawUtil.getButtonWidth(40);
        // Three buttons across the width minus 50 px of margin leave equal gaps. For example, a
        // width of 450 and a button width of 60 give (450-50-60-180)/3 = 53.
        int gap = (cityBounds[2] - 50 - cellH - cellH * 3) / 3;
        int itemY = cityBounds[1] + cityBounds[3] - 15 - cellW;
        colWidths = new int[] {
            cityBounds[0] + 25,
            itemY,
            cellH,
            cellW
        };
        pageInputRect = new int[] {
            cityBounds[0] + 25 + gap + cellH + (cellH - PanelLayout.pageBoxWidth()) / 2,
            itemY + (cellW - PanelLayout.pageBoxHeight()) / 2,
            PanelLayout.pageBoxWidth(),
            PanelLayout.pageBoxHeight()
        };
        nextButtonRect = new int[] {
            cityBounds[0] + 25 + gap * 2 + cellH * 2,
            itemY,
            cellH,
            cellW
        };
        cursorIndex = 0;
        scriptAPI.Renderer.InputState.clearInput("compage");
    }

    /**
     * The cursor runs through the rows 0..count-1 and then the page box, previous and next buttons
     * at count, count+1 and count+2. Taps on those controls are ignored while the list is empty.
     */
    static int tickPlayerList() {
        int ret = 1;
        boolean filterToggle = false;
        int count = valneRen.game.comUI.ItemList.getCount("player");
        int result = DrawUtil.getTouchState();
        if (result == 0) {
            if (scriptAPI.Renderer.InputState.isPointerIn(1, pageInputRect[0], pageInputRect[1], pageInputRect[2], pageInputRect[3])) {
                if (count != 0) {
                    focusMode = 1;
                    cursorIndex = count;
                    DrawUtil.markPressed(pageInputRect[0], pageInputRect[1], pageInputRect[2], pageInputRect[3]);
                } else {
                    scriptAPI.Renderer.InputState.clearKeys();
                }
            } else if (scriptAPI.Renderer.InputState.isPointerIn(1, colWidths[0], colWidths[1], colWidths[2], colWidths[3])) {
                if (count != 0) {
                    focusMode = 1;
                    cursorIndex = count + 1;
                    DrawUtil.markPressed(colWidths[0], colWidths[1], colWidths[2], colWidths[3]);
                } else {
                    scriptAPI.Renderer.InputState.clearKeys();
                }
            } else if (scriptAPI.Renderer.InputState.isPointerIn(1, nextButtonRect[0], nextButtonRect[1], nextButtonRect[2], nextButtonRect[3])) {
                if (count != 0) {
                    focusMode = 1;
                    cursorIndex = count + 2;
                    DrawUtil.markPressed(nextButtonRect[0], nextButtonRect[1], nextButtonRect[2], nextButtonRect[3]);
                } else {
                    scriptAPI.Renderer.InputState.clearKeys();
                }
            }
        }
        // Keys move the cursor only once it is on the controls below the list; moving down past
        // count+2 returns 3, and moving up past 0 returns 2.
        if (cursorIndex >= count) {
            if (!scriptAPI.Renderer.InputState.isKeyPressed(2)) {
                if (scriptAPI.Renderer.InputState.isKeyPressed(1)) {
                    cursorIndex--;
                    scriptAPI.Renderer.InputState.clearKeys();
                    if (cursorIndex == -1) {
                        cursorIndex = 0;
                        return 2;
                    }
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) {
                    filterToggle = true;
                    scriptAPI.Renderer.InputState.clearKeys();
                }
            } else {
                cursorIndex++;
                scriptAPI.Renderer.InputState.clearKeys();
                if (cursorIndex == count + 3) {
                    cursorIndex--;
                    return 3;
                }
            }
        }
        int rawSelect = valneRen.game.comUI.ItemList.handleInput("player", 3);
        if (rawSelect >= 10000) {
            cursorIndex = rawSelect - 10000;
            filterToggle = true;
        } else if (rawSelect <= -100) {
            cursorIndex = -rawSelect - 100;
            return ret;
        } else if (cursorIndex < count) {
            cursorIndex = rawSelect;
            if (cursorIndex == -1) {
                return 2;
            }
        }
        String input = scriptAPI.Renderer.InputState.getInput("compage");
        // A typed page is requested only if it is a number, differs from the current page, lies in
        // 1..playerCount and the list holds data.
        if (!input.equals("")
            && scriptAPI.Renderer.ScreenInfo.isNumber(input)
            && playerCount != 0 && !listEmpty
            && cityList != null && !input.equals("" + pageNumber)) {
            int num = scriptAPI.Renderer.ScreenInfo.toInt(input);
            if (num >= 1 && num <= playerCount) {
                requestCityRoleList(num, selectedCityId, valneRen.data.CityData.getName(selectedCityId));
                valneRen.game.comUI.ItemList.clear("player");
                statusText = valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null);
                scriptAPI.Renderer.InputState.clearInput("compage");
            }
        }
        if (cityList == null) {
            DrawUtil.showLoading();
        }

        if (result != 2) {
            if (filterToggle) {
                openPlayerPage();
            } else {
                ret = 0;
            }
        }

        return ret;
    }

    static int stateFlag;
    static byte inputResult;
}

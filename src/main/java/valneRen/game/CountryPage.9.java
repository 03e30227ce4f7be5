package valneRen.game;

import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import valneRen.data.GameData;
import valneRen.data.DataLoader;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.net.PacketBuffer;

// Manage tabs, recruit list, join settings and the recruit pop-up of the country page, with the
// loaders for their server replies. The other members of CountryPage are declared in its other parts.
public class CountryPage {
    static byte allyMode;
    static byte manageTab;
    static byte armyStep;
    static byte armyIndex;
    public static byte currentTab;
    static final byte STATE_ALT_ZERO = 0;
    static final byte STATE_MEMBER_WAIT = 3;
    public static byte currentState;
    public static byte currentAction;
    public static byte dialogState;
    static byte listMode;
    static final byte STATE_DONATE_WAIT = 2;
    static final byte MODE_LIST = 4;
    static final byte STATE_LIST2 = 6;
    static final byte STATE_DONE = 9;
    public static byte panelType;
    public static boolean armyLoaded;
    public static boolean canConvert;
    public static boolean busy;
    static byte armyPhase2;
    static byte armyPhase;
    static final byte STATE_EXTRA = 14;
    static int boxHeight;
    static boolean adjustLockA;
    public static byte callbackMode;
    public static boolean flagAb;
    public static byte currentCountry;
    public static boolean countryLoaded;
    static short[] recruitPage;
    static String[] recruitNames;
    static byte[] recruitGenders;
    static byte[] recruitLevels;
    static String[] dutyNames;
    static short[] walkerPage;
    static int countH;
    static int countI;
    static short[] memberRange;
    static String[] memberNamesCn;
    static byte[] byteListM;
    static short[] memberRangeAlt;
    static String[] memberNamesAlt;
    static byte[] byteListN;
    static short[][] countryHeaders;
    static String[][] countryNames2;
    static short[][] countryValues;
    static short[][] armyCosts;
    static short[][] rankValues;
    static int actionActive;
    static final int ITEM_GAP = 4;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int boxWidth = DrawUtil.contentWidth - 10;
    /**
     * Uses marginX, which is declared elsewhere in the class.
     */
    static int paddedWidth = marginX * 2 + 40;
    static boolean dirty = false;
    static final short[][] tabImages = {{2285, 2284}, {2287, 2286}, {2278, 2279}, {2168, 2167}, {2172, 2171}};
    public static int[] ICON_ORDER = {115, 114, 113};
    static byte joinSetPhase = 0;
    static byte popPhase = 1;
    static int indexA = -1;
    static int appliedIndexA = 0;

    public static void initManagePanel() {
        short[][] tabDefs = {
                {2247, 2246},
                {2181, 2180},
                {2207, 2206}
        };

        TabControl.create("manage");
        TabControl.setBounds("manage", new short[]{PanelLayout.panelRect[0], PanelLayout.panelRect[4], PanelLayout.panelRect[2], (short) (PanelLayout.panelRect[5] - 10 - DrawUtil.getButtonHeight(40))});
        for (int i = 0; i < tabDefs.length; i++) {
            TabControl.addTab("manage", tabDefs[i], "", false, (byte) 43);
        }
        // -1 marks no tab as yet selected, so the first update always counts as a tab change and
        // triggers the first load.
        currentTab = -1;
        armyLoaded = false;
        canConvert = false;
        busy = false;
    }

    /**
     * Reads a recruit list reply in a fixed order: current page and page count, then a one-byte
     * count followed by that many name and byte pairs. A count of 0 leaves both arrays empty.
     */
    public static void loadRecruitList(String s) {
        memberRange = new short[]{DataReader.readShort(s), DataReader.readShort(s)};
        byte count = DataReader.readByte(s);
        memberNamesCn = new String[count];
        byteListM = new byte[count];

        for (int i = 0; i < count; i++) {
            memberNamesCn[i] = DataReader.readString(s);
            byteListM[i] = DataReader.readByte(s);
        }
    }

    /**
     * Returns 0 when navigation asks to leave the page, and otherwise the result of the active
     * tab's handler. It returns -1 on the frame a tab changes, so the new tab never handles input
     * in that same frame.
     */
    public static int updateManageTab() {
        int ret = -1;
        if (PanelLayout.handleNav() == 0) {
            ret = 0;
        } else {
            byte previousTab = currentTab;
            TabControl.update("manage", 3);
            currentTab = (byte) TabControl.getSelected("manage");
            // previousTab already equals currentTab here, so this branch dispatches to whichever
            // tab stayed selected.
            if (previousTab == currentTab) {
                if (previousTab == 0) {
                    ret = updateRecruitTab();
                } else if (previousTab == 1) {
                    ret = updatePointPanel();
                } else if (previousTab == 2) {
                    ret = handleWalkerInput();
                }
            } else if (previousTab != currentTab || previousTab == -1) {
                if (currentTab == 0 && !armyLoaded) {
                    // Re-requests the last viewed page if one is known and past the first,
                    // otherwise page 1.
                    sendJoinListRequest(recruitPage != null && recruitPage[0] > 1 ? (int) recruitPage[0] : 1);
                    armyLoaded = true;
                    initRecruitPanel();
                } else if (currentTab == 1 && !canConvert) {
                    dutyNames = null;
                    showPointPanel();
                    // showPointPanel may set dutyNames again. The list is reset and a request is
                    // sent only when it did not.
                    if (dutyNames == null) {
                        ItemList.reset("point");
                        sendPacket5142();
                        canConvert = true;
                    }
                } else if (currentTab == 2 && !busy) {
                    // Uses walkerPage[1] as the page to resume, falling back to 1 when nothing is
                    // loaded.
                    short pageToUse = walkerPage != null && walkerPage[1] > 1 ? walkerPage[1] : (short) 1;
                    busy = true;
                    sendVagrantRequest(pageToUse);
                    openWalkerPanel();
                }
            }
        }
        return ret;
    }

    /**
     * A first byte of 1 means no list follows. Any other value is followed by the pop-up list
     * data.
     */
    public static void applyRecruitData(String s) {
        if (DataReader.readByte(s) != 1) {
            loadPopList(s);
        }
        flagAb = false;
        if (callbackMode == 1) {
            showPrepare(1);
        }
    }

    public static void drawManagePanel() {
        DrawUtil.drawFrame(24, PanelLayout.panelRect[0] - 20,
                PanelLayout.panelRect[1] + PanelLayout.lineGap - 5,
                PanelLayout.panelRect[2] + 40,
                PanelLayout.panelRect[3] - PanelLayout.lineGap + 5);
        DrawUtil.drawTitleBar(PanelLayout.panelRect[0] - 20,
                PanelLayout.panelRect[1],
                PanelLayout.fontSize,
                PanelLayout.panelRect[2] + 40,
                239, false);
        PanelLayout.drawBackground();
        TabControl.draw("manage");
        if (currentTab == 0) {
            drawRecruitPanel();
        } else if (currentTab == 1) {
            drawPointList();
        } else if (currentTab == 2) {
            drawWalkerPage();
        }
    }

    public static void loadPopList(String s) {
        memberRangeAlt = new short[]{DataReader.readShort(s), DataReader.readShort(s)};
        byte count = DataReader.readByte(s);
        memberNamesAlt = new String[count];
        byteListN = new byte[count];

        for (int i = 0; i < count; i++) {
            memberNamesAlt[i] = DataReader.readString(s);
            byteListN[i] = DataReader.readByte(s);
        }
    }

    public static void initRecruitPanel() {
        String[] btnNames = {"allagree", "alldelete", "recruitset", "up", "page", "down", "recruit_return"};
        int btnH = DrawUtil.getButtonHeight(40);
        int btnW1 = DrawUtil.getButtonWidth(41);
        int btnW2 = DrawUtil.getButtonWidth(40);
        CommandBuffer.clear();
        MenuGroup.init("recruit", true);
        // The second index passed to each button call (2701 and so on) is an image id taken from
        // the same family as the tab images.
        CommandBuffer.addButton(btnNames[0], 41, 2701, 2701, "", btnW1);
        CommandBuffer.addButton(btnNames[1], 41, 2640, 2640, "", btnW1);
        CommandBuffer.addButton(btnNames[2], 41, 2709, 2709, "", btnW1);
        CommandBuffer.addButton(btnNames[3], 40, 2612, 2612, "", btnW2);
        CommandBuffer.addLabel(btnNames[4], PanelLayout.getPageWidth(), PanelLayout.getPageHeight());
        CommandBuffer.addButton(btnNames[5], 40, 2617, 2617, "", btnW2);
        CommandBuffer.addButton(btnNames[6], 40, 2547, 2547, "", btnW2);
        // Buttons are placed only the first time the group has nothing placed, so positions
        // survive reopening the tab. The top row holds three wide buttons, and the bottom row
        // holds four narrow slots with the page label in the second slot.
        if (MenuGroup.getPlacedCount("recruit") == 0) {
            short startX = PanelLayout.panelRect[0];
            // Even spacing for the rows. With a panel width of 300, btnW1 of 80 and btnW2 of 60:
            // gapTop = (300-240)/2 = 30 and gapBottom = (300-240)/3 = 20.
            int gapTop = (PanelLayout.panelRect[2] - btnW1 * 3) / 2;
            int gapBottom = (PanelLayout.panelRect[2] - btnW2 * 4) / 3;
            MenuGroup.place("recruit", btnNames[0], startX, PanelLayout.bottomY - 10 - btnH);
            MenuGroup.place("recruit", btnNames[1], gapTop + (startX + btnW1), PanelLayout.bottomY - 10 - btnH);
            MenuGroup.place("recruit", btnNames[2], PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - btnW1, PanelLayout.bottomY - 10 - btnH);
            MenuGroup.place("recruit", btnNames[3], startX, PanelLayout.bottomY);
            MenuGroup.place("recruit", btnNames[4], startX + btnW2 + gapBottom + (btnW2 - PanelLayout.getPageWidth()) / 2, PanelLayout.bottomY + (btnH - PanelLayout.getPageHeight()) / 2);
            MenuGroup.place("recruit", btnNames[5], startX + (gapBottom + btnW2) * 2, PanelLayout.bottomY);
            MenuGroup.place("recruit", btnNames[6], PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - btnW2, PanelLayout.bottomY);
        }
        ItemList.init("recruit");
        ItemList.setBounds("recruit", new short[]{(short) (PanelLayout.panelRect[0] + 5),
                (short) (PanelLayout.panelRect[4] + PanelLayout.titleHeight + 5), (short) (PanelLayout.panelRect[2] - 30),
                (short) (PanelLayout.panelRect[5] - PanelLayout.titleHeight - 15 - btnH - 5)});
        // Focus starts on the list.
        armyPhase2 = 0;
    }

    /**
     * The first byte selects one of three country list slots. The slot arrays are allocated on
     * first use and reused afterwards, so the value must lie in 0..2.
     */
    public static void loadCountryList(String s) {
        byte varA = DataReader.readByte(s);
        if (countryHeaders == null) {
            countryHeaders = new short[3][];
            countryNames2 = new String[3][];
            countryValues = new short[3][];
        }
        countryHeaders[varA] = new short[]{DataReader.readShort(s), DataReader.readShort(s)};
        byte count = DataReader.readByte(s);
        countryNames2[varA] = new String[count];
        countryValues[varA] = new short[count];

        for (int i = 0; i < count; i++) {
            countryNames2[varA][i] = DataReader.readString(s);
            countryValues[varA][i] = DataReader.readShort(s);
        }

        // Only a reply for the country being shown resets the loaded flag and redraws the list.
        if (varA == currentCountry) {
            countryLoaded = false;
            refreshCountryList();
        }
    }

    /**
     * armyPhase2 tracks which part has focus: 0 means the recruit list and 1 means the button row.
     * Returns 0 when the return button is activated, and -1 otherwise.
     */
    public static int updateRecruitTab() {
        int ret = 0;
        int i = DrawUtil.getDialogState();
        boolean flag2;
        if (i == 0) {
            int itemDelta = ItemList.update("recruit", armyPhase2 == 0 ? 3 : 2);
            // An empty list, or a delta equal to the item count while the list has focus, moves
            // focus to the buttons.
            if (ItemList.getCount("recruit") == 0 && armyPhase2 == 0) {
                armyPhase2 = 1;
                flag2 = false;
            } else if (itemDelta == ItemList.getCount("recruit") && armyPhase2 == 0) {
                armyPhase2 = 1;
                InputState.clearKeys();
                flag2 = false;
            } else if (itemDelta <= -100) {
                armyPhase2 = 0;
                flag2 = false;
            } else if (itemDelta >= 10000) {
                armyPhase2 = 0;
                flag2 = true;
            } else {
                flag2 = false;
            }
            i = DrawUtil.getDialogState();
            if (i == 0) {
                if (MenuGroup.getFocus("recruit") == 0) {
                    if (InputState.isKeyPressed(1) || InputState.isKeyHeld(1)) {
                        armyPhase2 = 0;
                        InputState.clearKeys();
                    }
                }
                // This key jumps focus straight to the last button, which is the return button.
                if (InputState.isKeyPressed(262144)) {
                    armyPhase2 = 1;
                    DrawUtil.clearDialog();
                    MenuGroup.setFocus("recruit", MenuGroup.getSize("recruit") - 1);
                    InputState.clearKeys();
                }
                // An action name ending in "2" confirms the focused button, and one ending in "1"
                // only moves focus onto the button row.
                String actionName = MenuGroup.update("recruit", armyPhase2 == 1 ? 3 : 2);
                if (actionName.endsWith("2")) {
                    flag2 = true;
                } else if (actionName.endsWith("1")) {
                    armyPhase2 = 1;
                }
            }
        } else {
            flag2 = false;
        }
        if (i == 2 || flag2) {
            // A confirm while the list has focus opens the approve, delete or return pop-up for
            // the selected applicant.
            if (armyPhase2 == 0) {
                armyIndex = 2;
                armyPhase = popPhase;
                showCountryCallback();
            } else if (armyPhase2 == 1) {
                // Focus indices follow the order in which initRecruitPanel added entries: 0
                // approve all, 1 delete all, 2 join settings, 3 previous page, 4 page label
                // (inert), 5 next page, 6 return.
                byte command = MenuGroup.getFocus("recruit");
                if (command == 0) {
                    // -1L with a null target applies the command to the whole current page.
                    sendCountryJoinCtrlWithCount(0, -1L, null, recruitPage[0]);
                    DrawUtil.showWaiting(TextTable.get(411, "di_联网全部批准", (String[][]) null));
                } else if (command == 1) {
                    sendCountryJoinCtrlWithCount(1, -1L, null, recruitPage[0]);
                    DrawUtil.showWaiting(TextTable.get(412, "di_联网全部删除", (String[][]) null));
                } else if (command == 2) {
                    armyIndex = 2;
                    armyPhase = joinSetPhase;
                    showCountryCallback();
                } else if (command == 3) {
                    // Page requests are sent only inside 1..recruitPage[1]. The dirty flag marks
                    // that a fresh page is pending.
                    if (recruitPage[0] > 1) {
                        sendJoinListRequest(recruitPage[0] - 1);
                        dirty = true;
                        DrawUtil.showWaiting(TextTable.get(413, "di_联网上一页", (String[][]) null));
                    }
                } else if (command != 4) {
                    if (command == 5) {
                        if (recruitPage[0] < recruitPage[1]) {
                            sendJoinListRequest(recruitPage[0] + 1);
                            dirty = true;
                            DrawUtil.showWaiting(TextTable.get(410, "di_联网下一页", (String[][]) null));
                        }
                    } else if (command == 6) {
                        return ret;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * The leading byte is read only to advance past it. The list and its counts follow only when
     * the second status byte is 0, so the reads must stay in this order.
     */
    public static void loadRecruitResult(String s) {
        DataReader.readByte(s);
        String resultMessage = DataReader.readString(s);
        if (DataReader.readByte(s) == 0) {
            loadPopList(s);
            countH = DataReader.readInt(s);
            countI = DataReader.readShort(s);
        }
        DrawUtil.showMessage(resultMessage, 1);
        if (callbackMode == 1) {
            showPrepare(1);
        }
    }

    public static void drawRecruitPanel() {
        short curPage = 0;
        short maxPage = 0;
        if (recruitPage != null) {
            CommandBuffer.setText("page", "");
            curPage = recruitPage[0];
            maxPage = recruitPage[1];
        }
        MenuGroup.draw("recruit", armyPhase2 == 1, false);
        PanelLayout.drawPageNumber(MenuGroup.getItemX("recruit", "page") + PanelLayout.getPageWidth() / 2,
                MenuGroup.getItemY("recruit", "page"), curPage, maxPage);
        short[] listParams = ItemList.getLayout("recruit");
        short listX = listParams[0];
        short listY = listParams[1];
        short scrollContentWidth = listParams[2];
        short listH = listParams[3];
        // With no entries, a single frame shows a placeholder whose wording depends on whether the
        // list has been requested.
        if (ItemList.getCount("recruit") <= 0) {
            DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, listY,
                    PanelLayout.panelRect[2] - 10, listH);
            DrawUtil.drawText(armyLoaded ? TextTable.get(414, "di_招收列表", (String[][]) null)
                    : TextTable.get(415, "di_加入请求", (String[][]) null), listX + 5, listY + 5, 8321219, 0, 0);
        } else {
            boolean flag = ItemList.drawScrollBar("recruit", listX + scrollContentWidth,
                    listY + 5, listH - 10);
            // When no scrollbar is drawn, rows widen by 20 to take its space.
            int itemW = scrollContentWidth + (flag ? 0 : 20);
            // Row height is the total content height shared equally among rows, less a 3-pixel
            // gap. For example, a content height of 300 with 4 rows gives 72.
            int itemH = listParams[5] / ItemList.getCount("recruit") - 3;
            short scrollY = listParams[4];
            // The clip is saved and restored so that rows scrolled out of the list area do not
            // draw over the rest of the panel.
            int[] clipBounds = Graphics.getClip();
            Graphics.setClip(listX, listY, itemW, listH);

            for (int i = 0; i < ItemList.getCount("recruit"); i++) {
                int yPos = ItemList.getItemY("recruit", i);
                // Draws only rows that overlap the visible window after subtracting the scroll
                // offset.
                if (yPos + itemH - scrollY > 0 && yPos - scrollY <= listH) {
                    boolean isSelected = ItemList.getSelected("recruit") == i && armyPhase2 == 0;
                    DrawUtil.drawFrame(5, listX, listY + yPos - scrollY, itemW, itemH);
                    String genderStr = recruitGenders[i] == 0 ? TextTable.get(222, "di_女", (String[][]) null) : TextTable.get(221, "di_男", (String[][]) null);
                    String levelStr = TextTable.get(32, "res_将领等级", new String[][]{{"等级", "" + recruitLevels[i]}});
                    DrawUtil.drawString(recruitNames[i] + " (" + genderStr + " " + levelStr + ")", listX, listY + 3 + yPos - scrollY, 0, 3381657);
                    if (isSelected) {
                        DrawUtil.drawFrame(3, listX - 3, yPos + listY - 3 - scrollY,
                                itemW + 6, itemH + 6);
                    }
                }
            }

            Graphics.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
            DrawUtil.drawDivider(listX, listY + listH, 10, itemW, "", false);
        }
    }

    public static void handleRecruitMessage(String s) {
        DataReader.readByte(s);
        String msg = DataReader.readString(s);
        loadRecord(s);
        DrawUtil.showMessage(msg, 1);
    }

    /**
     * joinSetPhase (0) and popPhase (1) select between the join-settings panel and the applicant
     * pop-up. Both this method and its siblings switch on armyPhase.
     */
    public static void showCountryCallback() {
        if (armyPhase == joinSetPhase) {
            showRecruitPanel(indexA);
        } else if (armyPhase == popPhase) {
            initPopPanel();
        }
    }

    /**
     * On status 0 the waiting indicator is cleared and the list is refreshed silently. Any other
     * status shows the server text instead.
     */
    public static void loadJoinResult(String s) {
        byte status = DataReader.readByte(s);
        String msg = DataReader.readString(s);
        if (DataReader.readByte(s) == 0) {
            loadRecruitList(s);
            countH = DataReader.readInt(s);
            countI = DataReader.readShort(s);
        }
        if (status == 0) {
            DrawUtil.setWaiting(false);
            if (callbackMode == 0) {
                showPrepare(0);
            }
        } else {
            DrawUtil.showMessage(msg, 1);
        }
    }

    /**
     * Returns 0 to close the panel, and -1 while it stays open or a request is in flight.
     */
    public static int handleJoinState() {
        if (armyPhase == joinSetPhase) {
            int result = readJoinState();
            if (result == -100) {
                return 0;
            }
            if (result >= 0) {
                if (result == 0) {
                    DrawUtil.showWaiting(TextTable.get(416, "di_联网自由加入", (String[][]) null));
                    sendJoinSetRequest(0);
                } else if (result == 1) {
                    DrawUtil.showWaiting(TextTable.get(417, "di_联网审批加入", (String[][]) null));
                    sendJoinSetRequest(1);
                } else if (result == 2) {
                    DrawUtil.showWaiting(TextTable.get(418, "di_联网拒绝加入", (String[][]) null));
                    sendJoinSetRequest(2);
                }
            }
        } else if (armyPhase == popPhase) {
            return handleRecruitPop();
        }
        return -1;
    }

    /**
     * Same three-slot layout as loadCountryList, holding pairs of cost and rank values.
     */
    public static void loadCountryRanks(String s) {
        byte varA = DataReader.readByte(s);
        if (armyCosts == null) {
            armyCosts = new short[3][];
            rankValues = new short[3][];
        }
        byte count = DataReader.readByte(s);
        armyCosts[varA] = new short[count];
        rankValues[varA] = new short[count];

        for (int i = 0; i < count; i++) {
            armyCosts[varA][i] = DataReader.readShort(s);
            rankValues[varA][i] = DataReader.readShort(s);
        }

        showCountryRanks((int) varA);
    }

    public static void dispatchPopAction() {
        if (armyPhase == joinSetPhase) {
            drawJoinStatus();
        } else if (armyPhase == popPhase) {
            showPopup();
        }
    }

    /**
     * Reads must follow the reply layout exactly. When the cached page id is not found (idx < 0),
     * the trailing typed values are left unread.
     */
    public static void loadPlayerRecord(String s) {
        byte status = DataReader.readByte(s);
        String msg = DataReader.readString(s);
        if (status == 0) {
            GameData.setState(DataReader.readByte(s));
            DataLoader.load(s);
            Role.setPopulation(DataReader.readLong(s));
            Role.setPopulationMax(DataReader.readLong(s));
            int idx = ScriptPageCache.indexOf(DataReader.readLong(s));
            if (idx >= 0) {
                byte count = DataReader.readByte(s);
                byte[] byteArr = new byte[count];
                int[] intArr = new int[count];

                for (int i = 0; i < count; i++) {
                    byteArr[i] = DataReader.readByte(s);
                    intArr[i] = DataReader.readInt(s);
                }

                ScriptPageCache.setTypes(idx, byteArr);
                ScriptPageCache.setValues(idx, intArr);
            }
        }
        DrawUtil.showMessage(msg, 1);
    }

    /**
     * Returns -100 when navigation leaves the panel and -1 when nothing is confirmed. Otherwise it
     * returns the confirmed option index 0..2; index 3 is the return entry and yields -100.
     */
    public static int readJoinState() {
        int ret = -100;
        if (PanelLayout.handleNav() != 0) {
            if (InputState.isKeyPressed(262144)) {
                DrawUtil.clearDialog();
                MenuGroup.setFocus("recruitSet", MenuGroup.getSize("recruitSet") - 1);
                InputState.clearKeys();
            }
            String activeKey = MenuGroup.update("recruitSet", 3);
            if (activeKey.endsWith("2")) {
                // Records the displayed option as applied before the request is sent.
                appliedIndexA = indexA;
                byte idx = MenuGroup.getFocus("recruitSet");
                if (idx != 3) {
                    ret = idx;
                }
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Wraps the string in a temporary named buffer, takes its bytes, and frees the buffer before
     * queueing packet 5167.
     */
    public static void loadAbdicateRequest(String s) {
        DataReader.createBuffer("reqCountryAbdicate");
        DataReader.writeString("reqCountryAbdicate", s);
        byte[] data = DataReader.getBytes("reqCountryAbdicate");
        DataReader.removeBuffer("reqCountryAbdicate");
        PacketBuffer.addPacket((short) 5167, data);
    }

    public static void drawJoinStatus() {
        PanelLayout.drawTitledPanel((short) 224);
        MenuGroup.draw("recruitSet", true, false);
        int iconY = PanelLayout.panelRect[4] + 5;
        int iconLeft = PanelLayout.panelRect[0] + 5;
        int iconSize = ImageDrawer.getImageHeight(2464, 0);
        ImageDrawer.drawImage(2464, iconLeft, iconY, 0);
        int boxY = iconY + (iconSize + 5);
        DrawUtil.drawFrame(5, iconLeft, boxY, boxWidth, boxHeight);
        // indexA stays -1 until the server reports the join mode, and a waiting text is shown
        // until then. When set, it must be 0..2 to index optNames.
        if (indexA >= 0) {
            String[] optNames = {TextTable.get(419, "di_自由加入", (String[][]) null),
                    TextTable.get(420, "di_审批加入", (String[][]) null),
                    TextTable.get(421, "di_拒绝加入", (String[][]) null)};
            DrawUtil.drawText(optNames[indexA], iconLeft + 5, boxY + 5, 8321219, 0, 0);
        } else {
            DrawUtil.drawText(TextTable.get(219, "di_请求中", (String[][]) null), iconLeft + 5, boxY + 5, 8321219, 0, 0);
        }
        ImageDrawer.drawImage(3490, iconLeft, boxHeight + 5 + boxY, 0);
    }

    /**
     * The waiting indicator is cleared first, so it never outlives the reply even on failure.
     */
    public static void showRemainTime(String s) {
        DrawUtil.setWaiting(false);
        byte status = DataReader.readByte(s);
        String msg = DataReader.readString(s);
        if (status == 0) {
            String label = DataReader.readString(s);
            long timeLeft = DataReader.readLong(s);
            GameData.setTitleText(label);
            GameData.setTitleTime(timeLeft);
            actionActive = 2;
            panelType = 15;
            RoleManager.initComPanel(msg + "\n" + TextTable.get(1805, "di_标题剩余时间", (String[][]) null) +
                    DrawUtil.formatTime(GameData.getTitleRemainTime() / 1000L), (short) 3268, null, null, (short) 314, true);
        } else {
            DrawUtil.showAlert(msg);
        }
    }

    public static void initPopPanel() {
        String[] btnNames = {"popagree", "popdel", "popreturn"};
        // Three button heights plus 60 of padding. The block is centred on screen, e.g. a width of
        // 240 and a panelW of 100 give x = 70.
        int panelH = DrawUtil.getButtonHeight(48) * 3 + 60;
        int panelW = DrawUtil.getButtonWidth(48);
        MenuGroup.init("pop", true);
        CommandBuffer.addButton(btnNames[0], 48, 3277, 3277, "批准", panelW);
        CommandBuffer.addButton(btnNames[1], 48, 3278, 3278, "删除", panelW);
        CommandBuffer.addButton(btnNames[2], 48, 2938, 2938, "返回", panelW);
        // The buttons are appended only when layout reports the group as new (0), so reopening the
        // pop-up does not add duplicates.
        if (MenuGroup.layout("pop", (screenWidth - panelW) / 2, (screenHeight - panelH) / 2,
                panelW, panelH) == 0) {
            MenuGroup.append("pop", btnNames[0]);
            MenuGroup.append("pop", btnNames[1]);
            MenuGroup.append("pop", btnNames[2]);
        }
    }

    /**
     * The title text and time are updated whatever the status. Only the alert wording depends on
     * it.
     */
    public static void showCancelResult(String s) {
        DrawUtil.setWaiting(false);
        int status = DataReader.readInt(s);
        String msg = DataReader.readString(s);
        long timeLeft = DataReader.readLong(s);
        GameData.setTitleText(msg);
        GameData.setTitleTime(timeLeft);
        if (status == 0) {
            DrawUtil.showAlert(TextTable.get(593, "di_提示取消成功", (String[][]) null));
        } else {
            DrawUtil.showAlert(TextTable.get(677, "di_提示徒弟资源", (String[][]) null));
        }
    }

}

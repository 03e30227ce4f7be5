/*
 * Runs the expedition page and the requests around it. The opening methods record the expedition
 * type, target and name, then either send an expedition request at once when generals are passed
 * or enter the general choice. Each frame, update and draw share the page state (0 for the target
 * list plus marching armies, 1 for the general list plus a launch row), the cursor and the
 * selection arrays. Each request is written into a DataReader buffer named by a key and queued
 * through send with its 0x15xx code. The reply handlers read a result byte first and fill the
 * target or army arrays only on success.
 */
package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.InputState;
import valneRen.Clock;
import valneRen.data.GeneralData;
import valneRen.data.TextTable;
import valneRen.net.PacketBuffer;

/**
 * Expedition (远征) screen and state, page 15: the expedition target list, the general
 * selection, the march to a city, rally/assist/fief expedition replies (0x8500 range).
 * Written from its callers; a request goes out as 0x15xx and its reply arrives as 0x85xx.
 */
public class ExpeditionPanel {
    // request codes 0x15xx; the reply to 0x1yyy comes as 0x8yyy (0x1120 -> 0x8120, 0x1900 -> 0x8900)
    static final short REQ_EXPEDITION = 0x1500;
    /**
     * Sent by sendDetect; the next five codes go out from requestScout, requestFavoriteCity,
     * cityOrder, queryByTime and sendExpeditionRequest, in that order.
     */
    static final short REQ_DETECT = 0x1502;
    static final short REQ_SCOUT = 0x1504;
    static final short REQ_FAVORITE = 0x1506;
    static final short REQ_CITY_ORDER = 0x1508;
    static final short REQ_QUERY = 0x150A;
    static final short REQ_RECALL = 0x150C;
    /** Targets of the opened city (reply 0x8542) with the role's marches (reply 0x852B). */
    static final short REQ_MAP = 0x1542;

    /**
     * Bit values tested with InputState.isPressed; the handlers here clear the input after acting,
     * so one press is handled once.
     */
    static final int KEY_UP = 1, KEY_DOWN = 2, KEY_OK = 65536, KEY_BACK = 262144;

    // screen state
    public static int state;
    public static int mode;
    public static int inputMode;
    public static int subPage;
    public static int confirmState;
    public static int detailState2;
    /**
     * Gates drawOverlay; the opening methods set it and close clears it.
     */
    public static boolean enabled;
    public static boolean actionDone;
    public static boolean showGenerals;
    /**
     * Set by requestExpedition and cleared by a successful onResult, by reset or by prepareBattle;
     * drawSendStatus shows a text only while it is true.
     */
    public static boolean isSent;
    /**
     * Set by every toggleGeneral and cleared only by resetSelection.
     */
    public static boolean generalsChanged;
    public static boolean awaitingItem;
    public static boolean alreadyApplied;
    /**
     * The text onItemResult shows; null or empty shows nothing.
     */
    public static String itemResult;
    public static String detailNote = "";
    public static int detailId;
    public static int detailOwner;
    /**
     * -1 means no page is selected; selectPage and refresh set it and initPage puts it back to -1.
     */
    public static int selectedPage = -1;
    public static int selectedSlot;
    /**
     * Row of the target last picked in update's target list.
     */
    public static int slotIndex;
    public static int scoutType;
    /** The empty general selection (callers pass it where they pass null). */
    public static final long[] noTarget = null;
    public static int attackMode;
    /**
     * -1 when there is no battle; resetExped puts it back.
     */
    public static long battleId = -1L;
    public static int pageCount;
    public static int dtCount1;
    /**
     * Row under the highlight for whichever menu is running: runMenu moves it and drawRows colours
     * that row, so the switches between lists set it back to 0.
     */
    static int cursor;
    static int menuCount;

    // the expedition being prepared
    static int expeditionType;
    /**
     * The id a launch from pickGenerals or handleSendInput sends to; enterExpedition and update's
     * target pick set it.
     */
    static long targetId;
    static String targetName = "";
    /**
     * The time value that launches from this page put last in the expedition request; queryByTime
     * and the six-argument startExpedition set it.
     */
    static long pendingTime;
    /** The city the page was last opened for; -1 before the first. */
    static long currentCity = -1L;

    // targets
    public static int targetCount;
    /**
     * Parallel with targetIds by index; readTargets replaces all of them at once so that a row's
     * id, name and position line up.
     */
    public static long[] targetIds = new long[0];
    public static String[] targetNames = new String[0];
    public static short[] targetIcons = new short[0];
    public static byte[] targetTypes = new byte[0];
    public static short[] targetXs = new short[0];
    public static short[] targetYs = new short[0];
    public static int[] targetStates = new int[0];
    public static int[] targetTimes = new int[0];
    public static String[] targetTitles = new String[0];
    public static String targetLabel = "";
    public static long cityX;
    public static long cityY;

    // the generals and troops of each target
    public static byte[][] generalFlags;
    public static short[][] generalIcons;
    public static byte[][] generalLevels;
    public static String[][] troopNames;
    public static short[][] troopIcons;
    public static byte[][] troopLevels;
    public static byte[][] troopTypes;
    public static byte[][] troopSlots;
    public static int[][] troopCounts;

    // general selection
    public static long[] availableGenerals = new long[0];
    /**
     * The methods here store only non-null arrays (null input becomes an empty array) and replace
     * the array rather than edit it, so an array a caller already holds does not change under it.
     */
    public static long[] selectedGenerals = new long[0];
    /**
     * Mirrors selectedGenerals.length after each change made here.
     */
    public static int selectedCount;
    public static int selectedGeneral;

    // march
    public static int marchState;
    /**
     * Set by openMarch from Clock.currentTimeMillis; updateMarch turns the gap since then into
     * whole seconds in marchElapsed.
     */
    public static long marchStartTime;
    public static long marchElapsed;
    /**
     * Seconds allowed for the march; getRemaining and drawMarch read it against marchElapsed.
     */
    public static int marchLimit;
    public static long marchTargetId;
    public static String marchTargetName = "";
    public static short marchTargetX;
    public static short marchTargetY;
    /**
     * Kept by openMarch and returned by getMarchType.
     */
    static int marchType;

    // armies of the selected city
    public static long[] armyIds = new long[0];
    public static String[] armyNames = new String[0];
    public static byte[] armyLevels = new byte[0];
    public static short[] armyIcons = new short[0];
    public static long[] armyGeneralIds = new long[0];
    public static int[] armySoldiers = new int[0];
    public static byte[] armyStates = new byte[0];

    // city shown by setExpeditionInfo
    static Object[] cityInfo = new Object[0];

    /**
     * One {x, y, w, h} box per target row, rebuilt by refreshLayout; it keeps at least one box, so
     * index 0 can be read even with no targets.
     */
    public static short[][] entryRects = new short[][] { new short[4] };
    /**
     * Launch button box {x, y, w, h}, placed by refreshLayout.
     */
    public static short[] confirmRect = new short[4];

    // ---- opening

    public static void enterExpedition(long[] generals, int type, long target, String name) {
        // Type, target and name are stored before the branch, so both paths, and any later launch
        // from the general choice, use them.
        expeditionType = type;
        targetId = target;
        targetName = name;
        // With generals given, the request goes out at once with zero flags and pendingTime, and
        // the page state, cursor and selection are left as they were.
        if (generals != null) {
            requestExpedition(type, generals, target, (byte) 0, (byte) 0, (byte) 0, pendingTime);
            return;
        }
        // Without generals, the general choice starts empty: any earlier selection is dropped and
        // the general list is reloaded.
        resetSelection();
        availableGenerals = GeneralData.isReady() ? GeneralData.getIds(0) : new long[0];
        enabled = true;
        // the general choice for the target; page 15 starts on its target list instead
        state = 1;
        inputMode = 0;
        cursor = 0;
    }

    public static void request(long[] generals, int type, long target, String name) {
        enterExpedition(generals, type, target, name);
    }

    /** Page 15: asks for the city's targets and the role's marches. */
    public static void openExpedition(long cityId) {
        // Type 1 with no generals prepares the general choice; state is then forced to 0 so the
        // page opens on the target list instead.
        enterExpedition(null, 1, cityId, "");
        state = 0;
        currentCity = cityId;
        targetLabel = TextTable.get(621, "di_\u8054\u7f51\u51fa\u5f81", (String[][]) null);
        // The key names the request buffer. beginWrite opens it, and send turns it into bytes and
        // releases it, so the whole request is built and queued within this call. The body is the
        // byte 1, then the city id.
        String key = "reqExpMap";
        DataReader.beginWrite(key);
        DataReader.write(key, (byte) 1);
        DataReader.write(key, cityId);
        send(REQ_MAP, key);
        Clock.setScreen(15);
    }

    /**
     * Keeps the map position, then enters the general choice with target 0 and an empty name.
     */
    public static void openAt(int type, long x, long y) {
        cityX = x;
        cityY = y;
        enterExpedition(null, type, 0L, "");
    }

    public static void openFor(long cityId) {
        enterExpedition(null, 4, cityId, "");
    }

    /**
     * Reopens the target list at a sub-page and slot without touching the selection or the cursor.
     */
    public static void openPage(int page, int slot) {
        subPage = page;
        selectedSlot = slot;
        enabled = true;
        state = 0;
    }

    /**
     * The int id becomes the long target, and detailNote is passed as the target name.
     */
    public static void openDetail(long[] generals, int type, int id, int owner) {
        detailId = id;
        detailOwner = owner;
        enterExpedition(generals, type, id, detailNote);
    }

    /**
     * Starts the march clock: marchElapsed restarts from 0, and updateMarch recomputes it from
     * marchStartTime on each call.
     */
    public static void openMarch(int type, int page, long cityId, String cityName, String title) {
        marchType = type;
        subPage = page;
        marchTargetId = cityId;
        marchTargetName = cityName;
        targetLabel = title;
        marchState = 0;
        marchStartTime = Clock.currentTimeMillis();
        marchElapsed = 0L;
        cursor = 0;
    }

    public static void startExpedition(long[] generals, int type, long target, String detail) {
        targetName = detail;
        enterExpedition(generals, type, target, detail);
    }

    /**
     * Prepares an expedition without sending it. Null generals become an empty selection, and
     * level becomes the page state, so level 1 opens the general choice with these generals
     * already shown as chosen, while 0 opens the target list.
     */
    public static void startExpedition(long[] generals, int type, int x, int y, long time, byte level) {
        cityX = x;
        cityY = y;
        pendingTime = time;
        expeditionType = type;
        selectedGenerals = generals == null ? new long[0] : generals;
        selectedCount = selectedGenerals.length;
        enabled = true;
        state = level;
        cursor = 0;
    }

    public static void initPage() {
        selectedPage = -1;
        subPage = 0;
        cursor = 0;
    }

    /**
     * The long is cut to int; only its low 32 bits are kept.
     */
    public static void selectPage(long page) {
        selectedPage = (int) page;
    }

    /**
     * Sets the type and page, then recounts the targets and redoes the layout.
     */
    public static void refresh(int type, int page) {
        expeditionType = type;
        selectedPage = page;
        rebuildVisibleList();
    }

    /**
     * Rows are 40 px apart starting at y 40, inset 10 px on each side and 36 px high. With width
     * 240 and 3 targets the boxes are {10,40,220,36}, {10,80,220,36} and {10,120,220,36}, and the
     * 80 by 30 button sits at x 80 (240/2 - 40), 50 px above the bottom edge.
     */
    public static void refreshLayout() {
        int w = scriptAPI.core.ScreenInfo.getWidth();
        int h = scriptAPI.core.ScreenInfo.getHeight();
        entryRects = new short[targetCount > 0 ? targetCount : 1][];
        int rowH = 40;
        for (int i = 0; i < entryRects.length; i++) {
            entryRects[i] = new short[] { 10, (short) (40 + i * rowH), (short) (w - 20), (short) (rowH - 4) };
        }
        confirmRect = new short[] { (short) (w / 2 - 40), (short) (h - 50), 80, 30 };
    }

    /**
     * A null targetIds counts as 0 targets. In the target list the cursor is pulled back onto the
     * last row: with 2 targets, 1 army and cursor 5 it becomes 2, and with no rows at all it
     * becomes 0.
     */
    public static void rebuildVisibleList() {
        targetCount = targetIds == null ? 0 : targetIds.length;
        pageCount = targetCount == 0 ? 0 : 1;
        menuCount = targetCount;
        if (state == 0 && cursor >= targetCount + armyIds.length) {
            cursor = Math.max(targetCount + armyIds.length - 1, 0);
        }
        refreshLayout();
    }

    /**
     * Counts menu rows by targets and starts at the first row.
     */
    public static void buildInfoPage() {
        menuCount = targetCount;
        cursor = 0;
    }

    public static void layoutInfoPage() {
        refreshLayout();
    }

    public static void setupExpeditionMenu() {
        menuCount = availableGenerals.length;
        cursor = 0;
    }

    public static void buildGarrisonWidgets() {
        menuCount = armyIds.length;
        cursor = 0;
    }

    public static void prepareBattle() {
        inputMode = 0;
        isSent = false;
        refreshLayout();
    }

    /**
     * Keeps every argument, boxed and in argument order, in cityInfo; the id, name and title also
     * become marchTargetId, marchTargetName and targetLabel.
     */
    public static void setExpeditionInfo(long cityId, String cityName, byte index, byte flag, byte bonus,
            short iconA, short iconB, short maxDefense, short defense, String ownerName, String ownerTitle,
            String title, short flagB, long price, long durability, long min, long bound) {
        marchTargetId = cityId;
        marchTargetName = cityName;
        targetLabel = title;
        cityInfo = new Object[] { cityId, cityName, index, flag, bonus, iconA, iconB, maxDefense, defense,
                ownerName, ownerTitle, title, flagB, price, durability, min, bound };
    }

    public static void setSelectedSlot(int slot) {
        selectedSlot = slot;
    }

    /**
     * Starts the named buffer with one byte; nothing is sent here.
     */
    public static void writeSettings(String bufferName, byte value) {
        DataReader.beginWrite(bufferName);
        DataReader.write(bufferName, value);
    }

    // ---- closing and resetting

    public static void close() {
        // Hides the overlay and returns to state 0; the selection and the target and army lists
        // stay.
        enabled = false;
        state = 0;
    }

    public static void closeNewAttackPanel() {
        close();
        inputMode = 0;
    }

    /**
     * Clears the step, sub-page, cursor and the done and sent marks, but leaves enabled and all
     * the lists as they are.
     */
    public static void reset() {
        state = 0;
        subPage = 0;
        cursor = 0;
        actionDone = false;
        isSent = false;
    }

    /**
     * As reset, then enables the page again.
     */
    public static void resetFlow() {
        reset();
        enabled = true;
    }

    public static void resetState3() {
        confirmState = 0;
        detailState2 = 0;
    }

    public static void resetSelection() {
        selectedGenerals = new long[0];
        selectedCount = 0;
        selectedGeneral = 0;
        generalsChanged = false;
    }

    /** On logout (data.Role). */
    public static void resetExped() {
        // Drops the step state, the selection and the target, army and general lists. Among the
        // parallel arrays only targetIds, targetNames and armyIds are replaced; the rest are never
        // read past targetCount or armyIds.length, so none of them are shown.
        close();
        reset();
        resetSelection();
        targetIds = new long[0];
        targetNames = new String[0];
        targetCount = 0;
        armyIds = new long[0];
        availableGenerals = new long[0];
        battleId = -1L;
        selectedPage = -1;
    }

    // ---- queries

    public static long currentTime() {
        // Gives currentCity, the city id openExpedition last stored, or -1 before the first call.
        return currentCity;
    }

    /**
     * These return the live selection array itself. toggleGeneral swaps in a new array, so a
     * reference a caller keeps goes on showing the selection as it was then.
     */
    public static long[] currentTarget() {
        return selectedGenerals;
    }

    public static long[] getCurrent() {
        return selectedGenerals;
    }

    public static long[] getSelectedGenerals() {
        return selectedGenerals;
    }

    public static long[] selectedGenerals() {
        return selectedGenerals;
    }

    /**
     * Null counts as no selection.
     */
    public static int countSelected() {
        return selectedGenerals == null ? 0 : selectedGenerals.length;
    }

    public static int getSelectedGeneralCount() {
        return countSelected();
    }

    /**
     * Cast to byte, so counts over 127 wrap to negative values.
     */
    public static byte countSelectedGenerals() {
        return (byte) countSelected();
    }

    /** Whether every id is in the general selection; with null, whether anything is selected. */
    public static boolean containsExpedId(long[] ids) {
        // Null only asks whether anything is chosen, and an empty array gives true. Example: with
        // {5, 7} chosen, {7} gives true, while {7, 9} gives false once it reaches 9.
        if (ids == null) {
            return countSelected() > 0;
        }
        for (int i = 0; i < ids.length; i++) {
            boolean found = false;
            for (int j = 0; j < selectedGenerals.length; j++) {
                found |= selectedGenerals[j] == ids[i];
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Index of the first general in the list, or -1 when the list is empty.
     */
    public static int findDefaultGeneral() {
        return availableGenerals.length > 0 ? 0 : -1;
    }

    public static int getMarchType() {
        return marchType;
    }

    public static int getAttackMode() {
        return attackMode;
    }

    /**
     * Whole seconds left: a limit of 60 with 45 elapsed gives 15; past the limit the result goes
     * negative.
     */
    public static int getRemaining() {
        return marchLimit - (int) marchElapsed;
    }

    // ---- input; -1 while the panel runs, 0 when it is closed, a row index on OK elsewhere

    static int runMenu(int count) {
        // Handles one key per call, tested in the order up, down, OK, back. Up from row 0 wraps to
        // the last row and down from the last row wraps to row 0, so with 3 rows, up at 0 gives 2.
        // OK returns the cursor even when count is 0 (it is then 0), so the callers here check the
        // row against their list lengths.
        if (InputState.isPressed(KEY_UP)) {
            cursor = cursor > 0 ? cursor - 1 : Math.max(count - 1, 0);
            InputState.clear();
        } else if (InputState.isPressed(KEY_DOWN)) {
            cursor = cursor < count - 1 ? cursor + 1 : 0;
            InputState.clear();
        } else if (InputState.isPressed(KEY_OK)) {
            InputState.clear();
            return cursor;
        } else if (InputState.isPressed(KEY_BACK)) {
            InputState.clear();
            return -100;
        }
        return -1;
    }

    /** Page 15: state 0 the targets then the marches (OK picks a target or recalls a march), state 1 the generals then the launch row. */
    public static int update() {
        // In the general choice, any result other than -1 (0 after a launch, -100 on back) returns
        // to the top of the target list; the page itself stays open either way.
        if (state == 1) {
            if (pickGenerals() != -1) {
                state = 0;
                cursor = 0;
            }
            return -1;
        }
        // Rows are the targets first, then the marching armies.
        int r = runMenu(targetCount + armyIds.length);
        // Back closes the page; it also returns to the world map only when page 15 is current.
        if (r == -100) {
            close();
            // back to the map it was opened from (NewMenuPage sets the return page to 15 itself)
            if (Clock.getPage() == 15) {
                Clock.toWorld();
            }
            return 0;
        } else if (r >= 0 && r < targetCount) {
            slotIndex = r;
            targetId = targetIds[r];
            targetName = targetNames[r];
            resetSelection();
            state = 1;
            cursor = 0;
        } else if (r >= targetCount && r < targetCount + armyIds.length) {
            sendExpeditionRequest(0, new long[] { armyIds[r - targetCount] });
            TipPanel.showNotice(TextTable.getText(1204, "di_\u8054\u7f51\u53ec\u56de\u5c06\u9886", (String[][]) null));
        }
        return -1;
    }

    /** The general list then the launch row: OK toggles a general or launches; -1 while open, 0 launched, -100 back. */
    static int pickGenerals() {
        // There is one row more than there are generals, and the last row launches. A launch with
        // nothing chosen only shows a tip; otherwise the request goes to targetId with zero flags
        // and pendingTime.
        int r = runMenu(availableGenerals.length + 1);
        if (r >= 0 && r < availableGenerals.length) {
            toggleGeneral(availableGenerals[r]);
        } else if (r >= 0 && countSelected() <= 0) {
            TipPanel.showTip(TextTable.get(617, "di_\u63d0\u793a\u9009\u4e2d\u5c06\u9886", (String[][]) null), 1);
        } else if (r >= 0) {
            requestExpedition(expeditionType, selectedGenerals, targetId, (byte) 0, (byte) 0, (byte) 0, pendingTime);
            return 0;
        }
        return r == -100 ? -100 : -1;
    }

    /** As an overlay of another page (CityPanel, GroupPanel, BattleMenu): the general choice for targetId. */
    public static int updateMode() {
        // Launch and back both give 0 to the host page, but only back calls close, which clears
        // enabled and state.
        int r = pickGenerals();
        if (r == -100) {
            close();
            return 0;
        }
        return r;
    }

    public static int updateFlow() {
        return update();
    }

    public static int updateExpedition() {
        return updateMode();
    }

    /**
     * Elapsed seconds are brought up to date before the keys are read, so the time advances on
     * every call even without a key. There are two rows: row 0 or back gives 0, while row 1 gives
     * -1 and the march stays open.
     */
    public static int updateMarch() {
        marchElapsed = (Clock.currentTimeMillis() - marchStartTime) / 1000L;
        int r = runMenu(2);
        if (r == -100) {
            return 0;
        }
        return r == 0 ? 0 : -1;
    }

    /**
     * Three rows: the row number on OK, -100 on back, -1 otherwise.
     */
    public static int updateCityActions() {
        int r = runMenu(3);
        return r == -1 ? -1 : r;
    }

    /**
     * Toggles generals with no launch row; a back press is consumed and does nothing.
     */
    public static void handleGeneralInput() {
        int r = runMenu(availableGenerals.length);
        if (r >= 0 && r < availableGenerals.length) {
            toggleGeneral(availableGenerals[r]);
        }
    }

    /**
     * Removes the first matching id, or else appends it, always into a new array. Example: {4, 9,
     * 2} with 9 becomes {4, 2}, and with 7 it becomes {4, 9, 2, 7}.
     */
    static void toggleGeneral(long id) {
        for (int i = 0; i < selectedGenerals.length; i++) {
            if (selectedGenerals[i] == id) {
                long[] n = new long[selectedGenerals.length - 1];
                System.arraycopy(selectedGenerals, 0, n, 0, i);
                System.arraycopy(selectedGenerals, i + 1, n, i, n.length - i);
                selectedGenerals = n;
                selectedCount = n.length;
                generalsChanged = true;
                return;
            }
        }
        long[] n = new long[selectedGenerals.length + 1];
        System.arraycopy(selectedGenerals, 0, n, 0, selectedGenerals.length);
        n[selectedGenerals.length] = id;
        selectedGenerals = n;
        selectedCount = n.length;
        generalsChanged = true;
    }

    /**
     * Row 0 sends and row 1 or back cancels; both end with 0, and -1 is returned while no choice
     * is made.
     */
    public static int handleSendInput() {
        int r = runMenu(2);
        if (r == -100 || r == 1) {
            return 0;
        }
        if (r == 0) {
            requestExpedition(expeditionType, selectedGenerals, targetId, (byte) 0, (byte) 0, (byte) 0, pendingTime);
            return 0;
        }
        return -1;
    }

    /** Moves between the steps of a form: 100 + step selects and rebuilds, -100 - step selects only, 6 leaves. */
    public static byte handleKeyMenu(byte step, short[][] hotAreas) {
        if (InputState.isPressed(KEY_BACK)) {
            InputState.clear();
            return 6;
        }
        if (InputState.isPressed(KEY_UP) && step > 0) {
            InputState.clear();
            return (byte) (-100 - (step - 1));
        }
        if (InputState.isPressed(KEY_DOWN)) {
            InputState.clear();
            return (byte) (-100 - (step + 1));
        }
        if (InputState.isPressed(KEY_OK)) {
            InputState.clear();
            return (byte) (100 + step);
        }
        // nothing pressed: runStep keeps its step (a plain value would select that step)
        return -1;
    }

    // ---- drawing

    static void drawRows(String title, String[] rows) {
        // Draws a full-screen frame, the title at half the width near the top, and rows 40 px
        // apart from y 40, matching refreshLayout's boxes. The cursor row is yellow, a chosen
        // general's row in the general choice is green, and all others are white. A null rows
        // array draws only the frame and title.
        int w = scriptAPI.core.ScreenInfo.getWidth();
        int h = scriptAPI.core.ScreenInfo.getHeight();
        TipPanel.drawFrame(0, 0, 0, w, h);
        TipPanel.drawText(title, w / 2, 8, 17, 0xffffff);
        for (int i = 0; rows != null && i < rows.length; i++) {
            boolean chosen = state == 1 && i < availableGenerals.length && containsExpedId(new long[] { availableGenerals[i] });
            TipPanel.drawText(rows[i], 20, 40 + i * 40, 20, i == cursor ? 0xffff00 : chosen ? 0x00ff00 : 0xffffff);
        }
    }

    /**
     * The target list shows the target names, then each marching army as a prefix text and its
     * name: the same rows update walks. It needs targetNames to hold at least targetCount names,
     * which readTargets keeps.
     */
    public static void draw() {
        if (state == 1) {
            drawGenerals();
            return;
        }
        String[] rows = new String[targetCount + armyIds.length];
        System.arraycopy(targetNames, 0, rows, 0, targetCount);
        for (int i = 0; i < armyIds.length; i++) {
            rows[targetCount + i] = TextTable.getText(2073, "di_\u51fa\u5f81\u4e2d", (String[][]) null) + " " + armyNames[i];
        }
        drawRows(targetLabel, rows);
    }

    public static void drawMode() {
        drawGenerals();
    }

    public static void drawFlow() {
        draw();
    }

    public static void drawExpedition() {
        draw();
    }

    /**
     * Draws the current list only while the page is enabled.
     */
    public static void drawOverlay() {
        if (enabled) {
            draw();
        }
    }

    /**
     * Each name is found by the id's index in general list 0, and the last row is the launch
     * label, matching pickGenerals' extra row.
     */
    public static void drawGenerals() {
        String[] rows = new String[availableGenerals.length + 1];
        for (int i = 0; i < availableGenerals.length; i++) {
            rows[i] = GeneralData.getGeneralName(0, GeneralData.indexOfId(0, availableGenerals[i]));
        }
        rows[availableGenerals.length] = TextTable.getText(117, "di_\u6d3e\u5175", (String[][]) null);
        drawRows(targetName, rows);
    }

    /**
     * A single row that holds a text only while a request is marked sent.
     */
    public static void drawSendStatus() {
        drawRows(targetName, new String[] { isSent ? TextTable.get(947, "", (String[][]) null) : "" });
    }

    /**
     * The second row reads elapsed/limit, such as 45/60.
     */
    public static void drawMarch() {
        drawRows(marchTargetName, new String[] { targetLabel, marchElapsed + "/" + marchLimit });
    }

    public static void drawCityActions() {
        drawRows(marchTargetName, armyNames);
    }

    // ---- requests

    static void send(short code, String key) {
        // The buffer is released as soon as its bytes are taken, so the same key can start a new
        // request right away.
        byte[] data = DataReader.toBytes(key);
        DataReader.release(key);
        PacketBuffer.addPacket(code, data);
    }

    /**
     * The body is the type byte, the target, the general count as a byte, each general id, the
     * three flag bytes, then the time; generals must not be null. After queueing, isSent and the
     * waiting indicator are set, and readResult turns the indicator off when a reply is read.
     */
    public static void requestExpedition(int type, long[] generals, long target, byte b1, byte b2, byte b3, long time) {
        String key = "reqExpedition";
        DataReader.beginWrite(key);
        DataReader.write(key, (byte) type);
        DataReader.write(key, target);
        DataReader.write(key, (byte) generals.length);
        for (int i = 0; i < generals.length; i++) {
            DataReader.write(key, generals[i]);
        }
        DataReader.write(key, b1);
        DataReader.write(key, b2);
        DataReader.write(key, b3);
        DataReader.write(key, time);
        send(REQ_EXPEDITION, key);
        isSent = true;
        TipPanel.setWaiting(true);
    }

    public static void sendExpedition(int type, long[] generals, long target, byte b1, byte b2, byte b3, long time) {
        requestExpedition(type, generals, target, b1, b2, b3, time);
    }

    /**
     * The body is the type byte, the id count as a byte, then each id; ids must not be null.
     */
    public static void sendExpeditionRequest(int type, long[] ids) {
        String key = "reqExpRecall";
        DataReader.beginWrite(key);
        DataReader.write(key, (byte) type);
        DataReader.write(key, (byte) ids.length);
        for (int i = 0; i < ids.length; i++) {
            DataReader.write(key, ids[i]);
        }
        send(REQ_RECALL, key);
    }

    /**
     * The body is the time, the type byte, then the city id.
     */
    public static void sendDetect(long time, int type, long cityId) {
        String key = "reqDetect";
        DataReader.beginWrite(key);
        DataReader.write(key, time);
        DataReader.write(key, (byte) type);
        DataReader.write(key, cityId);
        send(REQ_DETECT, key);
    }

    /**
     * The city name becomes targetName, the title that drawGenerals and drawSendStatus use.
     */
    public static void sendDetectConsume(long time, int type, long cityId, String cityName) {
        targetName = cityName;
        sendDetect(time, type, cityId);
    }

    /**
     * The body is the type byte, the page byte, then the city id.
     */
    public static void requestScout(int type, int page, long cityId) {
        String key = "reqScout";
        DataReader.beginWrite(key);
        DataReader.write(key, (byte) type);
        DataReader.write(key, (byte) page);
        DataReader.write(key, cityId);
        send(REQ_SCOUT, key);
    }

    public static void requestScoutInfo(int type, int page, long cityId, String cityName) {
        targetName = cityName;
        requestScout(type, page, cityId);
    }

    /**
     * The body is the action byte, the city id, then the flag byte; cityOrder writes the same
     * layout under its own code.
     */
    public static void requestFavoriteCity(int action, long cityId, int flag) {
        String key = "reqFavorite";
        DataReader.beginWrite(key);
        DataReader.write(key, (byte) action);
        DataReader.write(key, cityId);
        DataReader.write(key, (byte) flag);
        send(REQ_FAVORITE, key);
    }

    public static void cityOrder(int action, long cityId, int flag) {
        String key = "reqCityOrder";
        DataReader.beginWrite(key);
        DataReader.write(key, (byte) action);
        DataReader.write(key, cityId);
        DataReader.write(key, (byte) flag);
        send(REQ_CITY_ORDER, key);
    }

    /**
     * The time is kept in pendingTime, so later launches from the general choice carry it.
     */
    public static void queryByTime(long time) {
        pendingTime = time;
        String key = "reqExpQuery";
        DataReader.beginWrite(key);
        DataReader.write(key, time);
        send(REQ_QUERY, key);
    }

    // ---- replies (PacketDispatcher, 0x85xx); each starts with a result byte, an error text follows a failure

    static boolean readResult(String pack) {
        // The waiting indicator goes off first, so it also clears on failure. A nonzero result
        // shows the error text only if bytes remain, and the caller reads nothing more; on 0,
        // reading goes on after the result byte.
        TipPanel.setWaiting(false);
        byte result = DataReader.readByte(pack);
        if (result != 0) {
            if (!DataReader.isAtEnd(pack)) {
                TipPanel.showMessage(DataReader.readString(pack));
            }
            return false;
        }
        return true;
    }

    /** count, then per target: id, name, icon, type, x, y, state, time, title. */
    static void readTargets(String pack) {
        // The count is a short. All nine arrays are replaced together so that index i means the
        // same target in each, and rebuildVisibleList then sets targetCount, pulls the cursor back
        // inside the list and rebuilds the row boxes. Example: a count of 2 gives 2-element arrays
        // and 2 boxes.
        int n = DataReader.readShort(pack);
        targetIds = new long[n];
        targetNames = new String[n];
        targetIcons = new short[n];
        targetTypes = new byte[n];
        targetXs = new short[n];
        targetYs = new short[n];
        targetStates = new int[n];
        targetTimes = new int[n];
        targetTitles = new String[n];
        for (int i = 0; i < n; i++) {
            targetIds[i] = DataReader.readLong(pack);
            targetNames[i] = DataReader.readString(pack);
            targetIcons[i] = DataReader.readShort(pack);
            targetTypes[i] = DataReader.readByte(pack);
            targetXs[i] = DataReader.readShort(pack);
            targetYs[i] = DataReader.readShort(pack);
            targetStates[i] = DataReader.readInt(pack);
            targetTimes[i] = DataReader.readInt(pack);
            targetTitles[i] = DataReader.readString(pack);
        }
        rebuildVisibleList();
    }

    /** count, then per army: id, name, level, icon, general id, soldiers, state. */
    static void readArmies(String pack) {
        // The army count is also a short; update and draw read these arrays through armyIds.length
        // directly, so no recount is made here.
        int n = DataReader.readShort(pack);
        armyIds = new long[n];
        armyNames = new String[n];
        armyLevels = new byte[n];
        armyIcons = new short[n];
        armyGeneralIds = new long[n];
        armySoldiers = new int[n];
        armyStates = new byte[n];
        for (int i = 0; i < n; i++) {
            armyIds[i] = DataReader.readLong(pack);
            armyNames[i] = DataReader.readString(pack);
            armyLevels[i] = DataReader.readByte(pack);
            armyIcons[i] = DataReader.readShort(pack);
            armyGeneralIds[i] = DataReader.readLong(pack);
            armySoldiers[i] = DataReader.readInt(pack);
            armyStates[i] = DataReader.readByte(pack);
        }
    }

    public static void onExpeditionMap(String pack) {
        if (readResult(pack)) {
            readTargets(pack);
        }
    }

    /**
     * As onExpeditionMap, and on success the overlay is enabled as well.
     */
    public static void showRallyTargets(String pack) {
        if (readResult(pack)) {
            readTargets(pack);
            enabled = true;
        }
    }

    /**
     * The army list replies share one format and read into the same arrays.
     */
    public static void onRegimentInfo(String pack) {
        if (readResult(pack)) {
            readArmies(pack);
        }
    }

    public static void onRallyRegimentInfo(String pack) {
        onRegimentInfo(pack);
    }

    public static void onQueueSoldierInfo(String pack) {
        onRegimentInfo(pack);
    }

    /**
     * The mode is the byte right after the result.
     */
    public static void onAttackModeSet(String pack) {
        if (readResult(pack)) {
            attackMode = DataReader.readByte(pack);
        }
    }

    /**
     * Unlike onResult, actionDone takes the outcome either way, so a failed reply sets it to
     * false.
     */
    public static void onCanTransferCity(String pack) {
        actionDone = readResult(pack);
    }

    /** 0x850C, the reply to a recall (0x150C); also 0x8506, 0x8508, 0x850A (favourite, order, query). */
    public static void onRecallResult(String pack) { onResult(pack); }

    /**
     * Success marks the action done and clears isSent; a failure only shows its text and leaves
     * both as they were.
     */
    static void onResult(String pack) {
        if (readResult(pack)) {
            actionDone = true;
            isSent = false;
        }
    }

    /**
     * Each of these replies is read only for its result byte, through onResult.
     */
    public static void onRejectResult(String pack) { onResult(pack); }
    public static void onRallyPrepare(String pack) { onResult(pack); }
    public static void onAssistPrepare(String pack) { onResult(pack); }
    public static void onExpeditionAssistPrepare(String pack) { onResult(pack); }
    public static void onFiefSettingChange(String pack) { onResult(pack); }
    public static void onFiefRally(String pack) { onResult(pack); }
    public static void onDistressState(String pack) { onResult(pack); }
    public static void onLootState(String pack) { onResult(pack); }
    public static void onFiefClosed(String pack) { onResult(pack); }
    public static void onExpeditionSupport(String pack) { onResult(pack); }
    public static void onFiefOpened(String pack) { onResult(pack); }
    public static void onDestroyFiefInfo(String pack) { onResult(pack); }
    public static void onFiefDestroyed(String pack) { onResult(pack); }
    public static void onRallyTargetSelected(String pack) { onResult(pack); }
    public static void onRallyDistressCleared(String pack) { onResult(pack); }
    public static void onRallyDestination(String pack) { onResult(pack); }
    public static void checkPrepareQueuePopup(String pack) { onResult(pack); }
    public static void checkDistressPopup(String pack) { onResult(pack); }

    /** The item the expedition waited for has been used (GameDialogs sets itemResult). */
    public static void onItemResult() {
        // Shows itemResult when it holds text, and nothing otherwise.
        if (itemResult != null && itemResult.length() > 0) {
            TipPanel.showMessage(itemResult);
        }
    }
}

/*
 * Keeps the army being put together (currentArmy), its request type, focus slot and target in
 * static fields, and sends requests through ExpeditionPanel's methods. addUnit grows the army one
 * id at a time and sets the type. The no-argument sendRequest then sends the army with that type
 * and targetSide, so addUnit or setRequestType and setTarget come first. resetSelection and
 * clearLists empty the state again.
 */
package valneRen.game;

import scriptAPI.core.DataReader;

/**
 * Other name of ExpeditionPanel: the callers send the same expedition requests through it
 * (sendRequest(null, 14, key, name) = ExpeditionPanel.enterExpedition(null, 14, key, name)).
 * The members below are the ones only this name is called with.
 */
public class Army extends ExpeditionPanel {
    public static byte armyFlag;
    public static short[] armyShorts;
    public static long[] armyLongs;
    public static int eventAction;
    public static int detailMode;
    public static int focusSlot;
    public static int requestType;
    public static boolean loggedIn;
    /**
     * Starts empty rather than null, so isValid(currentArmy) is false until addUnit runs.
     */
    public static long[] currentArmy = new long[0];
    public static int targetSide;
    public static short targetX;
    public static short targetY;
    static long detailEntry;
    static int detailIndex;

    /**
     * The three four-argument senders all call enterExpedition with identical arguments.
     */
    public static void sendRequest(long[] generals, int type, long target, String name) {
        enterExpedition(generals, type, target, name);
    }

    public static void sendArmyAction(long[] generals, int type, long target, String name) {
        enterExpedition(generals, type, target, name);
    }

    public static void showArmyTarget(long[] generals, int type, long target, String name) {
        enterExpedition(generals, type, target, name);
    }

    public static void setRequestType(int type) {
        requestType = type;
    }

    /** Sends the army of the current selection with the type set by setRequestType. */
    public static void sendRequest() {
        // targetId is inherited and is not set by setTarget. The side is narrowed to a byte, so
        // 200 would become -56. The last three arguments are always 0, 0 and -1L.
        requestExpedition(requestType, currentArmy, targetId, (byte) targetSide, (byte) 0, (byte) 0, -1L);
    }

    public static void addUnit(int type, long id, int slot) {
        // Copies into an array one longer; duplicate ids are not checked, so adding the same id
        // twice sends it twice. Each call also overwrites requestType and focusSlot, so the type
        // sent is the one given with the last unit.
        long[] n = new long[currentArmy.length + 1];
        System.arraycopy(currentArmy, 0, n, 0, currentArmy.length);
        n[currentArmy.length] = id;
        currentArmy = n;
        requestType = type;
        focusSlot = slot;
    }

    public static boolean isValid(long[] army) {
        return army != null && army.length > 0;
    }

    public static void resetSelection() {
        // The inherited selection is reset first, then the local army is emptied.
        ExpeditionPanel.resetSelection();
        currentArmy = new long[0];
    }

    public static void setTarget(int side, short x, short y) {
        targetSide = side;
        targetX = x;
        targetY = y;
        // Also writes the inherited cityX and cityY, which the parent's code can read.
        cityX = x;
        cityY = y;
    }

    public static void setFocusSlot(int slot) {
        focusSlot = slot;
    }

    public static void clearLists() {
        armyIds = new long[0];
        armyNames = new String[0];
        targetIds = new long[0];
        targetNames = new String[0];
        // Runs after the four lists are emptied, so the visible list is rebuilt from nothing.
        rebuildVisibleList();
    }

    public static void openAttackPanel() {
        enabled = true;
        state = 0;
        cursor = 0;
    }

    public static void sendCityAttAward(long cityId) {
        String key = "reqCityAttAward";
        // beginWrite must come before the writes; the payload is only the long city id.
        DataReader.beginWrite(key);
        DataReader.write(key, cityId);
        send(REQ_QUERY, key);
    }

    public static void requestCityFiefList(String cityName, int page) {
        targetName = cityName;
        String key = "reqCityFiefList";
        DataReader.beginWrite(key);
        DataReader.write(key, cityName);
        // The page is narrowed to a byte, so a page above 127 wraps to a negative value.
        DataReader.write(key, (byte) page);
        send(REQ_SCOUT, key);
    }

    public static void showEntryDetail(long entry, int index) {
        detailEntry = entry;
        detailIndex = index;
        // Only records the entry and index and opens the panel; no request is sent.
        enabled = true;
    }

    public static void removeEntry(long entry) {
        // Sends request type 2 with the single entry wrapped in an array.
        sendExpeditionRequest(2, new long[] { entry });
    }

    /** -1 while the detail runs, 0 when closed. */
    public static int checkDone() {
        return update();
    }
}

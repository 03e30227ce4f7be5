/*
 * Keeps a client-side cache of entry rows (cities or fiefs, by the aliases below) in parallel
 * static arrays that share one row index, plus per-row slot arrays whose second index is the slot.
 * Loaders read fields in a fixed order from a DataReader stream named by a string: allocateArrays
 * must run before loadAll, loadEntry or loadSlots fill rows, and loadEntry finds its row through
 * entryIds. tickTimers counts slot timers down against Clock and sends refresh requests for rows
 * and research queues that changed. Many getters pass through to QueueDataTable, StaticPageTable
 * and TimedEventTable, returning -1, 0 or null when a lookup fails. tryAddPending, restorePending
 * and flushPending save and write back one slot's fields.
 */
package valneRen.data;

import scriptAPI.core.DataReader;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.game.StudyPanel;
import valneRen.gameHD.TipHelper;
import valneRen.net.PacketBuffer;

public class ScriptPageCache {
    /**
     * Row ids; allocateArrays sets every row to -1, and ids below zero are treated as unused rows
     * by the getActiveIds, getIdsByGroup and getIdsForName filters. indexOfId scans this array, so
     * loaders must store the id before they fill the row.
     */
    private static long[] entryIds;
    /**
     * One value per row, read back through getEntryLevel and its many aliases and written by
     * loadEntry and setEntryLevel.
     */
    private static byte[] entryTypes;
    private static byte[] entryCounts;
    private static String[] entryNames;
    private static long[] entryGroups;
    private static int[] entryRates;
    private static int[] entryCaps;
    private static short[] entryMax;
    private static short[] levelCaps;
    private static byte[] defaultLevels;
    private static short[] baseCosts;
    private static short[] maxLevels;
    private static byte[] tierCounts;
    /**
     * A single array for all rows, not one per row: each loadGroupData call replaces it, so it
     * holds the type bytes of whichever row was loaded last.
     */
    private static byte[] typesA;
    /**
     * Per row, the type ids of block A; the matching timesA entry holds an absolute Clock deadline
     * in ms, not a duration.
     */
    private static byte[][] typeIdsA;
    private static long[][] timesA;
    private static byte[] typesB;
    private static byte[][] typeIdsB;
    private static long[][] timesB;
    private static byte[] typesC;
    private static byte[][] typeIdsC;
    private static long[][] timesC;
    /**
     * Per row, kinds in keyBytes and their amounts in keyCounts at the same index; both rows are
     * always replaced together so their lengths match.
     */
    private static byte[][] keyBytes;
    private static int[][] keyCounts;
    private static byte[][] altKeyBytes;
    private static int[][] altKeyCounts;
    /**
     * Per row and slot, the slot's id; -1 marks an empty slot after loadSlots or tickTimers clears
     * it, while resetSlot stores 0.
     */
    static long[][] slotIds;
    /**
     * Per row and slot; -1 means the slot is empty (getStateCode returns 0), and 3 is the state
     * counted by getCompletedIds and countCompletedEntries.
     */
    private static byte[][] stateBytes;
    private static byte[][] typeBytes;
    /**
     * Per row and slot, the remaining countdown that tickTimers reduces by the ms passed since the
     * last tick; a value above zero means a timer is running.
     */
    private static int[][] typeCounts;
    /**
     * Per row and slot, an amount tickTimers subtracts once from typeCounts on its next pass and
     * then clears; loadSlots always resets it to 0.
     */
    private static int[][] subCounts;
    /**
     * Per row and slot, the time of the last tick with a sign: positive for one timer mode, the
     * negated time for the other, 0 for no timer; tickTimers and getStateCode both branch on this
     * sign.
     */
    private static long[][] subTimes;
    private static byte[][] flagBytes;
    private static byte[][] kindBytes;
    /**
     * Only written through setUpdated in this class.
     */
    static boolean updated;
    /**
     * Size of every pending-snapshot buffer; tryAddPending, restorePending and resetSlot index the
     * buffers by slot index, so a slot index must stay below 20.
     */
    static final int MAX_UNITS = 20;
    /**
     * Pending marker per slot index: -1 when free, otherwise the slot index itself, which is the
     * test tryAddPending uses.
     */
    static int[] updateUnits;
    /**
     * For each pending slot index, the row whose slot was saved; restorePending writes the
     * snapshot back into that row.
     */
    static int[] updateSlots;
    static long[] updateIdTmp;
    static byte[] updateStates;
    static byte[] updateTypes;
    static int[] updateSubCounts;
    static int[] updateTypeCounts;
    static long[] updateSubTimes;
    static byte[] updateFlags;
    static byte[] updateKinds;
    /**
     * Kind given to each pending slot by resetSlot; loadSlots passes it back to resetSlot after
     * the row is reloaded.
     */
    static byte[] resetKinds;
    private static final int INITIAL_CAPACITY = 10;

    /**
     * Two-step lookup: the queue row for id, then the slot's position in that queue; either step
     * failing yields -1, so callers cannot tell a missing slot from a stored -1.
     */
    public static int getSlotType(int id, int slot) {
        int qIdx = QueueDataTable.findQueue(id);
        if (qIdx < 0) return -1;
        int slotIdx = QueueDataTable.findSlot(qIdx, slot);
        if (slotIdx < 0) return -1;
        return QueueDataTable.slotTypes[qIdx][slotIdx];
    }

    /**
     * Same lookup as getSlotType, returning the slot's amount.
     */
    public static int getSlotAmount(int id, int slot) {
        int qIdx = QueueDataTable.findQueue(id);
        if (qIdx < 0) return -1;
        int slotIdx = QueueDataTable.findSlot(qIdx, slot);
        if (slotIdx < 0) return -1;
        return QueueDataTable.slotAmounts[qIdx][slotIdx];
    }

    /**
     * Same lookup, returning the slot's value from slotTimes as stored, with no conversion against
     * the clock.
     */
    public static int getSlotTime(int id, int slot) {
        int qIdx = QueueDataTable.findQueue(id);
        if (qIdx < 0) return -1;
        int slotIdx = QueueDataTable.findSlot(qIdx, slot);
        if (slotIdx < 0) return -1;
        return QueueDataTable.slotTimes[qIdx][slotIdx];
    }

    public static int getSlotKey(int id, int slot) {
        int qIdx = QueueDataTable.findQueue(id);
        if (qIdx < 0) return -1;
        int slotIdx = QueueDataTable.findSlot(qIdx, slot);
        if (slotIdx < 0) return -1;
        return QueueDataTable.slotKeys[qIdx][slotIdx];
    }

    /**
     * Same lookup, returning the slot level; getQueueLevel(int, int) narrows this result to a
     * byte.
     */
    public static int getSlotLevel(int id, int slot) {
        int qIdx = QueueDataTable.findQueue(id);
        if (qIdx < 0) return -1;
        int slotIdx = QueueDataTable.findSlot(qIdx, slot);
        if (slotIdx < 0) return -1;
        return QueueDataTable.slotLevels[qIdx][slotIdx];
    }

    public static int getSlotState(int id, int slot) {
        int qIdx = QueueDataTable.findQueue(id);
        if (qIdx < 0) return -1;
        int slotIdx = QueueDataTable.findSlot(qIdx, slot);
        if (slotIdx < 0) return -1;
        return QueueDataTable.slotStates[qIdx][slotIdx];
    }

    public static int getSlotValue(int id, int slot) {
        int qIdx = QueueDataTable.findQueue(id);
        if (qIdx < 0) return -1;
        int slotIdx = QueueDataTable.findSlot(qIdx, slot);
        if (slotIdx < 0) return -1;
        return QueueDataTable.slotValues[qIdx][slotIdx];
    }

    /**
     * Like the slot getters but resolves the second key with findSub, so sub ids and slot ids are
     * separate key spaces within one queue.
     */
    public static int getSubId(int id, int sub) {
        int qIdx = QueueDataTable.findQueue(id);
        if (qIdx < 0) return -1;
        int subIdx = QueueDataTable.findSub(qIdx, sub);
        if (subIdx < 0) return -1;
        return QueueDataTable.subIds[qIdx][subIdx];
    }

    public static int getSubValue(int id, int sub) {
        int qIdx = QueueDataTable.findQueue(id);
        if (qIdx < 0) return -1;
        int subIdx = QueueDataTable.findSub(qIdx, sub);
        if (subIdx < 0) return -1;
        return QueueDataTable.subValues[qIdx][subIdx];
    }

    public static int getSubState(int id, int sub) {
        int qIdx = QueueDataTable.findQueue(id);
        if (qIdx < 0) return -1;
        int subIdx = QueueDataTable.findSub(qIdx, sub);
        if (subIdx < 0) return -1;
        return QueueDataTable.subStates[qIdx][subIdx];
    }

    public static int getSubLevel(int id, int sub) {
        int qIdx = QueueDataTable.findQueue(id);
        if (qIdx < 0) return -1;
        int subIdx = QueueDataTable.findSub(qIdx, sub);
        if (subIdx < 0) return -1;
        return QueueDataTable.subLevels[qIdx][subIdx];
    }

    /**
     * The slot's id is looked up among the timers in TimedEventTable; null when no timer has that
     * id. Both indexes are used unchecked, so the row must have been filled by loadSlots first.
     */
    public static long[] getPacketLongs(int unitIdx, int slotIdx) {
        long unitId = slotIds[unitIdx][slotIdx];
        int timerIdx = TimedEventTable.findTimer(unitId);
        return timerIdx < 0 ? null : TimedEventTable.timerLongs[timerIdx];
    }

    /**
     * Same timer lookup as getPacketLongs, returning the timer's byte array.
     */
    public static byte[] getPacketBytes(int unitIdx, int slotIdx) {
        long unitId = slotIds[unitIdx][slotIdx];
        int timerIdx = TimedEventTable.findTimer(unitId);
        return timerIdx < 0 ? null : TimedEventTable.timerBytes[timerIdx];
    }

    public static short[] getPacketShorts(int unitIdx, int slotIdx) {
        long unitId = slotIds[unitIdx][slotIdx];
        int timerIdx = TimedEventTable.findTimer(unitId);
        return timerIdx < 0 ? null : TimedEventTable.timerShorts[timerIdx];
    }

    public static int[] getPacketInts(int unitIdx, int slotIdx) {
        long unitId = slotIds[unitIdx][slotIdx];
        int timerIdx = TimedEventTable.findTimer(unitId);
        return timerIdx < 0 ? null : TimedEventTable.timerInts[timerIdx];
    }

    public static int[] getPacketIntsB(int unitIdx, int slotIdx) {
        long unitId = slotIds[unitIdx][slotIdx];
        int timerIdx = TimedEventTable.findTimer(unitId);
        return timerIdx < 0 ? null : TimedEventTable.timerIntsB[timerIdx];
    }

    public static int[] getPacketIntsC(int unitIdx, int slotIdx) {
        long unitId = slotIds[unitIdx][slotIdx];
        int timerIdx = TimedEventTable.findTimer(unitId);
        return timerIdx < 0 ? null : TimedEventTable.timerIntsC[timerIdx];
    }

    /**
     * Saves one slot's fields so restorePending can write them back later. The buffers are created
     * on the first call. Because they are indexed by slot index only, a second call with the same
     * slot index but a different row returns false and keeps the first snapshot: tryAddPending(2,
     * 5) then tryAddPending(3, 5) leaves row 2's fields saved. Returns true only when a new
     * snapshot is taken.
     */
    public static boolean tryAddPending(int unitIdx, int slotIdx) {
        boolean added = false;
        if (updateSlots == null) {
            updateUnits = new int[MAX_UNITS];
            updateSlots = new int[MAX_UNITS];
            updateIdTmp = new long[MAX_UNITS];
            updateStates = new byte[MAX_UNITS];
            updateTypes = new byte[MAX_UNITS];
            updateSubCounts = new int[MAX_UNITS];
            updateTypeCounts = new int[MAX_UNITS];
            updateSubTimes = new long[MAX_UNITS];
            updateKinds = new byte[MAX_UNITS];
            updateFlags = new byte[MAX_UNITS];
            resetKinds = new byte[MAX_UNITS];
            // The markers start at -1, because the default 0 would make slot 0 look as if it were
            // already pending.
            for (int i = 0; i < MAX_UNITS; i++) {
                updateUnits[i] = -1;
            }
        }
        // A pending entry stores its own index, so equality here means this slot index already has
        // a snapshot.
        if (updateUnits[slotIdx] == slotIdx) return added;
        updateUnits[slotIdx] = slotIdx;
        updateSlots[slotIdx] = unitIdx;
        // Every field is copied by value, so later changes to the live row do not alter the
        // snapshot.
        updateIdTmp[slotIdx] = slotIds[unitIdx][slotIdx];
        updateStates[slotIdx] = stateBytes[unitIdx][slotIdx];
        updateTypes[slotIdx] = typeBytes[unitIdx][slotIdx];
        updateTypeCounts[slotIdx] = typeCounts[unitIdx][slotIdx];
        updateSubCounts[slotIdx] = subCounts[unitIdx][slotIdx];
        updateSubTimes[slotIdx] = subTimes[unitIdx][slotIdx];
        updateKinds[slotIdx] = kindBytes[unitIdx][slotIdx];
        updateFlags[slotIdx] = flagBytes[unitIdx][slotIdx];
        added = true;
        return added;
    }

    /**
     * Writes every pending snapshot back and frees its marker; does nothing before the first
     * tryAddPending has created the buffers.
     */
    public static void flushPending() {
        if (updateSlots != null) {
            for (int i = 0; i < MAX_UNITS; i++) {
                if (updateUnits[i] != -1) {
                    restorePending(i);
                }
            }
        }
    }

    /**
     * level is 1-based: level 1 reads column 0, so a level of 0 or less throws
     * ArrayIndexOutOfBoundsException. Returns -1 when the static id is unknown.
     */
    public static int getPerLevelP(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelP[idx][level - 1];
    }

    public static int getPerLevelQ(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelQ[idx][level - 1];
    }

    public static int getPerLevelR(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelR[idx][level - 1];
    }

    public static int getPerLevelS(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelS[idx][level - 1];
    }

    public static int getPerLevelT(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelT[idx][level - 1];
    }

    public static int getPerLevelU(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelU[idx][level - 1];
    }

    public static int getPerLevelV(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelV[idx][level - 1];
    }

    public static int getPerLevelW(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelW[idx][level - 1];
    }

    public static int getPerLevelX(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelX[idx][level - 1];
    }

    public static int getPerLevelY(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelY[idx][level - 1];
    }

    public static int getPerLevelZ(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelZ[idx][level - 1];
    }

    public static int getPerLevelAa(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelAa[idx][level - 1];
    }

    public static int getPerLevelBb(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelBb[idx][level - 1];
    }

    public static int getPerLevelC(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelC[idx][level - 1];
    }

    public static int getPerLevelD(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.perLevelD[idx][level - 1];
    }

    /**
     * Unlike P to D, this returns 0 (not -1) for an unknown id, and also 0 when the row has no E
     * table at all; F and G follow the same rule.
     */
    public static int getPerLevelE(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? 0 : StaticPageTable.perLevelE[idx] == null ? 0 : StaticPageTable.perLevelE[idx][level - 1];
    }

    public static int getPerLevelF(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? 0 : StaticPageTable.perLevelF[idx] == null ? 0 : StaticPageTable.perLevelF[idx][level - 1];
    }

    public static int getPerLevelG(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? 0 : StaticPageTable.perLevelG[idx] == null ? 0 : StaticPageTable.perLevelG[idx][level - 1];
    }

    public static int getPerLevelH(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        // H goes back to the -1 convention for an unknown id and has no null-row check.
        return idx < 0 ? -1 : StaticPageTable.perLevelH[idx][level - 1];
    }

    /**
     * Returns the table's own array; tickTimers walks it in the same order to send research
     * requests.
     */
    public static byte[] getQueueKinds() {
        return QueueDataTable.queueKinds;
    }

    public static byte getKindByte(int unitIdx, int slotIdx) {
        return kindBytes[unitIdx][slotIdx];
    }

    public static int getQueueCount(int id) {
        int idx = QueueDataTable.findQueue(id);
        return idx < 0 ? 0 : QueueDataTable.queueCounts[idx];
    }

    /**
     * Takes a raw queue position instead of an id; any out-of-range position or unloaded table
     * yields 0 instead of an exception.
     */
    public static int getQueueCountAt(int slotIdx) {
        return slotIdx < 0 || QueueDataTable.queueCounts == null || slotIdx >= QueueDataTable.queueCounts.length ? 0
                : QueueDataTable.queueCounts[slotIdx];
    }

    public static int getQueueLevel(int id) {
        int idx = QueueDataTable.findQueue(id);
        return idx < 0 ? 0 : QueueDataTable.queueLevels[idx];
    }

    /**
     * Despite the name, returns the queue's queueIds entry, or 0 when the id is unknown.
     */
    public static long getQueueTime(int id) {
        int idx = QueueDataTable.findQueue(id);
        return idx < 0 ? 0L : QueueDataTable.queueIds[idx];
    }

    public static long getQueueKey(int id) {
        int idx = QueueDataTable.findQueue(id);
        return idx < 0 ? 0L : QueueDataTable.queueKeys[idx];
    }

    /**
     * The end time minus the current time in ms, divided by 1000 with truncation and clamped at
     * zero: an end 2500 ms ahead gives 2, an end already passed gives 0.
     */
    public static int getSecondsLeft(int id) {
        int idx = QueueDataTable.findQueue(id);
        if (idx < 0) {
            return 0;
        }
        int secs = (int)((QueueDataTable.queueEnds[idx] - Clock.currentTimeMillis()) / 1000L);
        return secs < 0 ? 0 : secs;
    }

    /**
     * Same computation as getSecondsLeft but by queue position, with bounds and null checks that
     * return 0.
     */
    public static int getSecondsLeftAt(int slotIdx) {
        if (slotIdx < 0 || QueueDataTable.queueEnds == null || slotIdx >= QueueDataTable.queueEnds.length) {
            return 0;
        }
        int secs = (int)((QueueDataTable.queueEnds[slotIdx] - Clock.currentTimeMillis()) / 1000L);
        return secs < 0 ? 0 : secs;
    }

    /**
     * -1 when the queue is missing, unlike the neighbouring queue getters, which return 0.
     */
    public static int getQueueSlot(int id) {
        int idx = QueueDataTable.findQueue(id);
        return idx < 0 ? -1 : QueueDataTable.queueSlots[idx];
    }

    public static int getQueueType(int id) {
        int idx = QueueDataTable.findQueue(id);
        return idx < 0 ? 0 : QueueDataTable.queueTypes[idx];
    }

    public static int getQueueStatus(int id) {
        int idx = QueueDataTable.findQueue(id);
        return idx < 0 ? 0 : QueueDataTable.queueStatus[idx];
    }

    public static String getQueueName(int id) {
        int idx = QueueDataTable.findQueue(id);
        return idx < 0 ? null : QueueDataTable.queueNames[idx];
    }

    public static String getQueueNameAt(int slotIdx) {
        return slotIdx < 0 || QueueDataTable.queueNames == null || slotIdx >= QueueDataTable.queueNames.length ? null
                : QueueDataTable.queueNames[slotIdx];
    }

    /**
     * Matches only queues whose level is 0; queueLevels and queueIds must already be loaded.
     */
    public static boolean hasActiveId(long id) {
        boolean found = false;
        for (int i = 0; i < QueueDataTable.queueLevels.length; i++) {
            if (QueueDataTable.queueLevels[i] == 0 && QueueDataTable.queueIds[i] == id) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Returns how many thresholds in levelThresholds are at or below the value, scanning from the
     * top. With {1, 2, 4, 7, 10}: 5 passes threshold 4 at index 2 and gives 3, 0 gives 0, and 12
     * gives 5.
     */
    public static int levelForCount(int id) {
        int level = 0;
        for (int i = levelThresholds.length - 1; i >= 0; i--) {
            if (id >= levelThresholds[i]) {
                level = i + 1;
                break;
            }
        }

        return level;
    }

    /**
     * Counts queues whose level is 0, the same condition hasActiveId and findActiveIndex use.
     */
    public static int countFreeSlots() {
        int count = 0;
        for (int i = 0; i < QueueDataTable.queueLevels.length; i++) {
            if (QueueDataTable.queueLevels[i] == 0) {
                count++;
            }
        }

        return count;
    }

    /**
     * Same condition as hasActiveId but returns the queue position, or -1.
     */
    public static int findActiveIndex(long id) {
        int idx = -1;
        for (int i = 0; i < QueueDataTable.queueLevels.length; i++) {
            if (QueueDataTable.queueLevels[i] == 0 && QueueDataTable.queueIds[i] == id) {
                idx = i;
                break;
            }
        }

        return idx;
    }

    public static int getUpgradeCost(int id) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.upgradeCosts[idx];
    }

    public static int getBaseValue(int id) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : StaticPageTable.baseValues[idx];
    }

    public static short[] getStaticIds() {
        return StaticPageTable.ids;
    }

    /**
     * The level is first turned into a tier by levelForCount, and the tier minus one is the
     * column, with tier 0 clamped to column 0. Level 5 gives tier 3 and column 2; level 0 gives
     * column 0. The stored mapping is then resolved through ResIdMapping.
     */
    public static int getMappedResId(int id, int level) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? -1 : ResIdMapping.getMappingId(StaticPageTable.idMappings[idx][levelForCount(level) <= 0 ? 0
                : levelForCount(level) - 1]);
    }

    /**
     * null when either the queue or the block inside it is missing.
     */
    public static short[] getShortRow(int idx, int sub) {
        int qIdx = QueueDataTable.findQueue(idx);
        if (qIdx < 0) return null;
        int blockIdx = QueueDataTable.findBlockIndex(qIdx, sub);
        return blockIdx < 0 ? null : QueueDataTable.subPacks[qIdx][blockIdx];
    }

    /**
     * Nulls the row tables and clears the timers. typesA, typesB, typesC, the pending buffers,
     * slotsPerGroup and freedSlots keep their values. Afterwards indexOfId returns -1, but the
     * getters that index arrays directly need allocateArrays or loadAll to run again.
     */
    public static void clearAll() {
        entryIds = (long[]) null;
        entryTypes = (byte[]) null;
        entryCounts = (byte[]) null;
        entryNames = (String[]) null;
        entryGroups = (long[]) null;
        entryRates = (int[]) null;
        entryCaps = (int[]) null;
        entryMax = (short[]) null;
        levelCaps = (short[]) null;
        defaultLevels = (byte[]) null;
        baseCosts = (short[]) null;
        maxLevels = (short[]) null;
        tierCounts = (byte[]) null;
        typeIdsA = (byte[][]) null;
        timesA = (long[][]) null;
        typeIdsB = (byte[][]) null;
        timesB = (long[][]) null;
        typeIdsC = (byte[][]) null;
        timesC = (long[][]) null;
        keyBytes = (byte[][]) null;
        keyCounts = (int[][]) null;
        altKeyBytes = (byte[][]) null;
        altKeyCounts = (int[][]) null;
        slotIds = (long[][]) null;
        stateBytes = (byte[][]) null;
        typeBytes = (byte[][]) null;
        typeCounts = (int[][]) null;
        subCounts = (int[][]) null;
        subTimes = (long[][]) null;
        kindBytes = (byte[][]) null;
        flagBytes = (byte[][]) null;
        TimedEventTable.clear();
    }

    /**
     * Slots per row; loadAll replaces it with the first byte of the stream, and loadSlots sizes
     * every slot array to it.
     */
    public static int slotsPerGroup = 12;
    /**
     * Slot indexes freed by tickTimers, -1 meaning empty; takeFreedSlots hands the array out and
     * installs a new one.
     */
    static int[] freedSlots = new int[]{
            -1, -1, -1, -1
    };
    /**
     * Ascending bounds used by levelForCount; the order matters because the scan stops at the
     * highest match.
     */
    static int[] levelThresholds = new int[]{1, 2, 4, 7, 10};

    public static void loadBuildQueue(String s) {
        QueueDataTable.loadQueueDetails(s);
    }

    public static void loadResearch(String s) {
        QueueDataTable.loadQueues(s);
    }

    public static void loadResearchUpdate(String s) {
        QueueDataTable.loadQueues(s);
    }

    /**
     * Builds a packet that holds only the kind as a short. The begin, write, end and close calls
     * must all use the same name key and run in this order before the bytes are queued under the
     * fixed opcode 4677.
     */
    public static void requestTechResearch(int techKind) {
        DataReader.beginPacket("reqTechResearchInfo");
        DataReader.writeShort("reqTechResearchInfo", (short)techKind);
        byte[] data = DataReader.endPacket("reqTechResearchInfo");
        DataReader.closePacket("reqTechResearchInfo");
        PacketBuffer.addPacket((short)4677, data);
    }

    /**
     * A request with an empty payload; only the opcode differs from requestDataB.
     */
    public static void requestDataA() {
        PacketBuffer.addPacket((short)4682, new byte[0]);
    }

    public static void requestDataB() {
        PacketBuffer.addPacket((short)4683, new byte[0]);
    }

    private static long[][] getSubTimes() {
        return subTimes;
    }

    /**
     * Returns a raw value that may be negative; the sign is a mode flag, not part of the time.
     */
    private static long getSubTime(int unitIdx, int slotIdx) {
        return subTimes[unitIdx][slotIdx];
    }

    public static void loadBuildSlots(String s) {
        QueueDataTable.loadBlocks(s);
    }

    public static void loadQueueExtras(String s) {
        QueueDataTable.loadQueueExtras(s);
    }

    /**
     * Merges each record into a row's key and alt-key lists. The stream holds a byte record count
     * and, per record, a long id, a byte n1 followed by n1 (byte kind, int count) pairs, and a
     * byte n2 followed by n2 pairs of the same shape. For an unknown id the pairs are still read,
     * which keeps the stream aligned, and are then dropped. An incoming pair replaces any existing
     * pair of the same kind, and a count of 0 or less removes that kind.
     */
    public static void loadQueueData(String s) {
        byte n = DataReader.readByte(s);

        for (int i = 0; i < n; i++) {
            long id = DataReader.readLong(s);
            int idx = indexOfId(id);
            byte n1 = DataReader.readByte(s);
            byte[] keyBytesTemp = new byte[n1];
            int[] keyCountsTemp = new int[n1];
            int validCount1 = 0;

            for (int j = 0; j < n1; j++) {
                keyBytesTemp[j] = DataReader.readByte(s);
                keyCountsTemp[j] = DataReader.readInt(s);
                if (keyCountsTemp[j] > 0) {
                    validCount1++;
                }

                // Setting the old count of the same kind to 0 makes the rebuild below skip it, so
                // the incoming pair takes its place instead of being duplicated.
                if (idx >= 0) {
                    for (int k = 0; k < keyBytes[idx].length; k++) {
                        if (keyBytes[idx][k] == keyBytesTemp[j]) {
                            keyCounts[idx][k] = 0;
                            break;
                        }
                    }
                }
            }

            // Example: existing {1:5, 2:3} and incoming {2:7, 4:0}. Kind 2's old count is zeroed,
            // incoming contributes one positive pair and existing one, so the new row has length 2
            // and holds {1:5, 2:7}; kind 4 is dropped.
            if (idx >= 0) {
                byte[] keyBytesExisting = keyBytes[idx];
                int[] keyCountsExisting = keyCounts[idx];

                for (int j = 0; j < keyBytesExisting.length; j++) {
                    if (keyCountsExisting[j] > 0) {
                        validCount1++;
                    }
                }

                keyBytes[idx] = new byte[validCount1];
                keyCounts[idx] = new int[validCount1];
                // The counter is reused as the write position: surviving existing pairs come
                // first, then the incoming ones.
                validCount1 = 0;

                int j;
                for (j = 0; j < keyBytesExisting.length; j++) {
                    if (keyCountsExisting[j] > 0) {
                        keyBytes[idx][validCount1] = keyBytesExisting[j];
                        keyCounts[idx][validCount1] = keyCountsExisting[j];
                        validCount1++;
                    }
                }

                for (j = 0; j < keyBytesTemp.length; j++) {
                    if (keyCountsTemp[j] > 0) {
                        keyBytes[idx][validCount1] = keyBytesTemp[j];
                        keyCounts[idx][validCount1] = keyCountsTemp[j];
                        validCount1++;
                    }
                }
            }

            // The alt list follows the same replace-and-rebuild steps as the key list above.
            byte n2 = DataReader.readByte(s);
            byte[] altKeyBytesTemp = new byte[n2];
            int[] altKeyCountsTemp = new int[n2];
            int validCount2 = 0;

            for (int j = 0; j < n2; j++) {
                altKeyBytesTemp[j] = DataReader.readByte(s);
                altKeyCountsTemp[j] = DataReader.readInt(s);
                if (altKeyCountsTemp[j] > 0) {
                    validCount2++;
                }

                if (idx >= 0) {
                    for (int k = 0; k < altKeyBytes[idx].length; k++) {
                        if (altKeyBytes[idx][k] == altKeyBytesTemp[j]) {
                            altKeyCounts[idx][k] = 0;
                            break;
                        }
                    }
                }
            }

            if (idx >= 0) {
                byte[] altKeyBytesExisting = altKeyBytes[idx];
                int[] altKeyCountsExisting = altKeyCounts[idx];

                for (int j = 0; j < altKeyBytesExisting.length; j++) {
                    if (altKeyCountsExisting[j] > 0) {
                        validCount2++;
                    }
                }

                altKeyBytes[idx] = new byte[validCount2];
                altKeyCounts[idx] = new int[validCount2];
                validCount2 = 0;

                int j;
                for (j = 0; j < altKeyBytesExisting.length; j++) {
                    if (altKeyCountsExisting[j] > 0) {
                        altKeyBytes[idx][validCount2] = altKeyBytesExisting[j];
                        altKeyCounts[idx][validCount2] = altKeyCountsExisting[j];
                        validCount2++;
                    }
                }

                for (j = 0; j < altKeyBytesTemp.length; j++) {
                    if (altKeyCountsTemp[j] > 0) {
                        altKeyBytes[idx][validCount2] = altKeyBytesTemp[j];
                        altKeyCounts[idx][validCount2] = altKeyCountsTemp[j];
                        validCount2++;
                    }
                }
            }
        }

    }

    /**
     * The first byte picks the event kind, and only kinds 3, 4, 9, 14 and 15 read more fields; for
     * any other kind only that byte is consumed. Kinds 3 and 4 set a Role total, then per (long
     * id, int value) pair update entryCaps or entryRates. Kinds 14 and 15 update the GeneralData
     * table 0 row that has the id. Pairs with unknown ids are still read and then skipped.
     */
    public static void applyEvents(String s) {
        byte kind = DataReader.readByte(s);
        int idx;
        int value;
        byte n;
        long id;
        if (kind == 3) {
            Role.setFoodAdd(DataReader.readInt(s));
            n = DataReader.readByte(s);

            for (int i = 0; i < n; i++) {
                id = DataReader.readLong(s);
                value = DataReader.readInt(s);
                idx = indexOfId(id);
                if (idx >= 0) {
                    entryCaps[idx] = value;
                }
            }
        } else if (kind == 4) {
            Role.setCoinAdd(DataReader.readInt(s));
            n = DataReader.readByte(s);

            for (int i = 0; i < n; i++) {
                id = DataReader.readLong(s);
                value = DataReader.readInt(s);
                idx = indexOfId(id);
                if (idx >= 0) {
                    entryRates[idx] = value;
                }
            }
        } else if (kind == 9) {
            Role.setPopulationMax(DataReader.readLong(s));
        } else if (kind == 14) {
            n = DataReader.readByte(s);

            for (int i = 0; i < n; i++) {
                id = DataReader.readLong(s);
                short flags = DataReader.readShort(s);
                value = DataReader.readInt(s);
                idx = GeneralData.indexOfId(0, id);
                if (idx >= 0) {
                    GeneralData.setFlag(0, idx, flags);
                    GeneralData.setLevel(0, idx, value);
                }
            }
        } else if (kind == 15) {
            n = DataReader.readByte(s);

            for (int i = 0; i < n; i++) {
                id = DataReader.readLong(s);
                value = DataReader.readInt(s);
                idx = GeneralData.indexOfId(0, id);
                if (idx >= 0) {
                    GeneralData.setCostPerUnit(0, idx, value);
                }
            }
        }

    }

    /**
     * Writes the snapshot back into the row recorded in updateSlots and frees the marker. The
     * row's slot arrays must exist and be longer than slotIdx; because loadSlots replaces those
     * arrays, the values go into the new arrays.
     */
    public static void restorePending(int slotIdx) {
        int row = updateSlots[slotIdx];
        slotIds[row][slotIdx] = updateIdTmp[slotIdx];
        stateBytes[row][slotIdx] = updateStates[slotIdx];
        typeBytes[row][slotIdx] = updateTypes[slotIdx];
        typeCounts[row][slotIdx] = updateTypeCounts[slotIdx];
        subCounts[row][slotIdx] = updateSubCounts[slotIdx];
        subTimes[row][slotIdx] = updateSubTimes[slotIdx];
        kindBytes[row][slotIdx] = updateKinds[slotIdx];
        flagBytes[row][slotIdx] = updateFlags[slotIdx];
        updateUnits[slotIdx] = -1;
    }

    public static void setUpdated(boolean updated) {
        ScriptPageCache.updated = updated;
    }

    /**
     * Returns the first slot whose kind equals slotKind. When nothing matches it returns the last
     * slot index rather than -1: with 12 slots it returns 11. -1 comes only when kindBytes is not
     * allocated. Empty kinds (-1) never match.
     */
    public static int findSlotIndex(int unitIdx, int slotKind) {
        if (kindBytes != null) {
            for (int i = 0; i < kindBytes[unitIdx].length; i++) {
                if (kindBytes[unitIdx][i] != -1 && kindBytes[unitIdx][i] == slotKind) {
                    return i;
                }
            }

            int idx = kindBytes[unitIdx].length - 1;
            return idx;
        } else {
            return -1;
        }
    }

    public static void setEntryIds(long[] ids) {
        entryIds = ids;
    }

    public static void setEntryNames(String[] names) {
        entryNames = names;
    }

    public static void setEntryCounts(byte[] counts) {
        entryCounts = counts;
    }

    public static void setGroups(long[] groups) {
        entryGroups = groups;
    }

    public static void setRates(int[] rates) {
        entryRates = rates;
    }

    public static void setEntryCaps(int[] caps) {
        entryCaps = caps;
    }

    /**
     * Unlike indexOfId, this needs entryIds to be allocated.
     */
    public static boolean containsId(long id) {
        boolean found = false;
        for (int i = 0; i < entryIds.length; i++) {
            if (entryIds[i] == id) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * A linear scan that returns the first matching row, so with duplicate ids the lowest row
     * wins; -1 when not found or not allocated.
     */
    public static int indexOfId(long id) {
        if (entryIds != null) {
            for (int i = 0; i < entryIds.length; i++) {
                if (id == entryIds[i]) {
                    return i;
                }
            }
        }

        return -1;
    }

    public static void setLevelCaps(short[] caps) {
        levelCaps = caps;
    }

    public static void setSubTimes(long[][] times) {
        subTimes = times;
    }

    public static void setKindBytes(byte[][] kinds) {
        kindBytes = kinds;
    }

    /**
     * Two passes, counting rows with id >= 0 and then copying them in row order, so the result has
     * no gaps; an empty array when nothing is allocated.
     */
    public static long[] getActiveIds() {
        long[] ids;
        if (entryIds == null) {
            ids = new long[0];
        } else {
            int count = 0;

            int i;
            for (i = 0; i < entryIds.length; i++) {
                if (entryIds[i] >= 0L) {
                    count++;
                }
            }

            ids = new long[count];
            i = 0;

            for (int j = 0; j < entryIds.length; j++) {
                if (entryIds[j] >= 0L) {
                    ids[i] = entryIds[j];
                    i++;
                }
            }
        }

        return ids;
    }

    /**
     * Needs entryIds to be allocated; unlike getActiveIds there is no null check.
     */
    public static long[] getActiveIdsCompact() {
        int total = 0;
        for (int i = 0; i < entryIds.length; i++) {
            if (entryIds[i] >= 0L) {
                total++;
            }
        }

        long[] full = new long[total];
        int idx = 0;

        for (int i = 0; i < full.length; i++) {
            if (entryIds[i] >= 0L) {
                full[idx++] = entryIds[i];
            }
        }

        return full;
    }

    /**
     * Advances every running slot timer, then lets the other tables tick and sends requests. A row
     * is marked dirty when one of its slots reaches zero; after the loop each dirty row gets a
     * StudyPanel.requestFiefInfo call and each dirty research queue gets requestTechResearch. The
     * dirty array is sized from entryIds, which allocateArrays makes the same length as
     * typeCounts.
     */
    public static void tickTimers() {
        boolean[] dirty = null;
        long now = Clock.currentTimeMillis();
        int idx;
        int i;
        if (typeCounts != null) {
            dirty = new boolean[entryIds.length];

            for (idx = 0; idx < typeCounts.length; idx++) {
                if (typeCounts[idx] != null) {
                    for (i = 0; i < typeCounts[idx].length; i++) {
                        if (typeCounts[idx][i] > 0) {
                            // The stored tick time may carry a minus sign as the mode flag; it is
                            // made positive before the elapsed time is computed.
                            long lastTick = subTimes[idx][i];
                            int[] counts = typeCounts[idx];
                            long remaining = counts[i];
                            if (lastTick <= 0L) {
                                lastTick = -lastTick;
                            }

                            // count down by the time passed since the last tick
                            counts[i] = (int)(remaining - (now - lastTick));
                            // A queued reduction is applied once after the elapsed time, clamped
                            // at 0 and then cleared, so it never applies twice.
                            if (subCounts[idx][i] != 0) {
                                typeCounts[idx][i] -= subCounts[idx][i];
                                if (typeCounts[idx][i] < 0) {
                                    typeCounts[idx][i] = 0;
                                }

                                subCounts[idx][i] = 0;
                            }

                            // Storing now with the old sign keeps the mode, so the next tick
                            // measures only the time since this one.
                            if (subTimes[idx][i] < 0L) {
                                subTimes[idx][i] = -now;
                            } else {
                                subTimes[idx][i] = now;
                            }

                            if (typeCounts[idx][i] <= 0) {
                                // Negative mode: each expiry lowers typeBytes, and at zero the
                                // slot is emptied like a fresh slot from loadSlots and its index
                                // is noted in freedSlots for takeFreedSlots.
                                if (subTimes[idx][i] < 0L) {
                                    typeBytes[idx][i]--;
                                    if (typeBytes[idx][i] <= 0) {
                                        slotIds[idx][i] = -1L;
                                        stateBytes[idx][i] = -1;
                                        typeBytes[idx][i] = 0;
                                        typeCounts[idx][i] = 0;
                                        subCounts[idx][i] = 0;
                                        subTimes[idx][i] = 0L;

                                        for (int j = 0; j < freedSlots.length; j++) {
                                            if (freedSlots[j] < 0) {
                                                freedSlots[j] = i;
                                            }
                                        }
                                    }

                                    dirty[idx] = true;
                                } else {
                                    // Positive mode: expiry raises typeBytes and clears the timer
                                    // fields, so getStateCode reports 1 afterwards.
                                    typeBytes[idx][i]++;
                                    typeCounts[idx][i] = 0;
                                    subCounts[idx][i] = 0;
                                    subTimes[idx][i] = 0L;
                                    dirty[idx] = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // The other tables tick only after the slot pass, so isQueueDirty reflects this call's
        // tickQueues.
        TimedEventTable.refresh();
        QueueDataTable.tickQueues();
        byte[] keys = QueueDataTable.queueKinds;
        if (keys != null) {
            for (idx = 0; idx < keys.length; idx++) {
                if (QueueDataTable.isQueueDirty(idx)) {
                    requestTechResearch(keys[idx]);
                }
            }
        }

        if (dirty != null) {
            for (idx = 0; idx < dirty.length; idx++) {
                if (dirty[idx]) {
                    StudyPanel.requestFiefInfo(0, entryIds[idx]);
                }
            }
        }

    }

    /**
     * A byte count, then (long id, short price) pairs; prices for unknown ids are read and
     * dropped.
     */
    public static void loadUnits(String s) {
        byte n = DataReader.readByte(s);

        for (int i = 0; i < n; i++) {
            long id = DataReader.readLong(s);
            short price = DataReader.readShort(s);
            setBaseCost(id, price);
        }

    }

    /**
     * Reads three blocks, A, B and C, each a byte count followed by (byte type id, long duration,
     * byte type) triples. Durations become absolute deadlines by adding one now taken at the
     * start, so all three blocks share the same base. The typeIdsA to typeIdsC row tables must
     * already be allocated; typesA to typesC are shared by all rows and are replaced on every
     * call.
     */
    public static void loadGroupData(int unitIdx, String s) {
        long now = Clock.currentTimeMillis();
        byte n = DataReader.readByte(s);
        typesA = new byte[n];
        typeIdsA[unitIdx] = new byte[n];
        timesA[unitIdx] = new long[n];

        int i;
        for (i = 0; i < n; i++) {
            typeIdsA[unitIdx][i] = DataReader.readByte(s);
            timesA[unitIdx][i] = DataReader.readLong(s) + now;
            typesA[i] = DataReader.readByte(s);
        }

        n = DataReader.readByte(s);
        typesB = new byte[n];
        typeIdsB[unitIdx] = new byte[n];
        timesB[unitIdx] = new long[n];

        for (i = 0; i < n; i++) {
            typeIdsB[unitIdx][i] = DataReader.readByte(s);
            timesB[unitIdx][i] = DataReader.readLong(s) + now;
            typesB[i] = DataReader.readByte(s);
        }

        n = DataReader.readByte(s);
        typesC = new byte[n];
        typeIdsC[unitIdx] = new byte[n];
        timesC[unitIdx] = new long[n];

        for (i = 0; i < n; i++) {
            typeIdsC[unitIdx][i] = DataReader.readByte(s);
            timesC[unitIdx][i] = DataReader.readLong(s) + now;
            typesC[i] = DataReader.readByte(s);
        }

    }

    /**
     * Replaces the row's slot arrays with slotsPerGroup fresh entries, marks them all empty, and
     * reads n slot records of (byte kind, long id, byte state, byte type, int count, int sub
     * count, long time). For an unknown id nothing is read and ScreenInfo.showMessage reports the
     * id. The pending resets at the end run in both cases.
     */
    public static void loadSlots(long id, String s) {
        int unitIdx = indexOfId(id);
        if (unitIdx >= 0) {
            // Taken before the arrays are replaced: true when StudyPanel's selected slot in the
            // old row was empty.
            boolean wasSelected = StudyPanel.subIndex >= 0 && stateBytes[unitIdx] != null
                    && StudyPanel.subIndex < stateBytes[unitIdx].length && stateBytes[unitIdx][StudyPanel.subIndex] == -1;
            flagBytes[unitIdx] = new byte[slotsPerGroup];
            long now = Clock.currentTimeMillis();
            slotIds[unitIdx] = new long[slotsPerGroup];
            stateBytes[unitIdx] = new byte[slotsPerGroup];
            typeBytes[unitIdx] = new byte[slotsPerGroup];
            typeCounts[unitIdx] = new int[slotsPerGroup];
            subCounts[unitIdx] = new int[slotsPerGroup];
            subTimes[unitIdx] = new long[slotsPerGroup];
            kindBytes[unitIdx] = new byte[slotsPerGroup];
            byte n = DataReader.readByte(s);

            int i;
            for (i = 0; i < slotsPerGroup; i++) {
                slotIds[unitIdx][i] = -1L;
                stateBytes[unitIdx][i] = -1;
                kindBytes[unitIdx][i] = -1;
            }

            // Every record, including one dropped for lack of room, is followed by a timer block
            // that TimedEventTable.loadTimers must consume to keep the stream aligned.
            for (i = 0; i < n; i++) {
                if (i >= slotsPerGroup) {
                    // no room for this slot: skip its fields
                    DataReader.readByte(s);
                    DataReader.readLong(s);
                    DataReader.readByte(s);
                    DataReader.readByte(s);
                    DataReader.readInt(s);
                    DataReader.readInt(s);
                    DataReader.readLong(s);
                } else {
                    kindBytes[unitIdx][i] = DataReader.readByte(s);
                    slotIds[unitIdx][i] = DataReader.readLong(s);
                    stateBytes[unitIdx][i] = DataReader.readByte(s);
                    typeBytes[unitIdx][i] = DataReader.readByte(s);
                    typeCounts[unitIdx][i] = DataReader.readInt(s);
                    subCounts[unitIdx][i] = DataReader.readInt(s);
                    subTimes[unitIdx][i] = DataReader.readLong(s);
                    // The stored sub count is discarded and the time is reset to now with the same
                    // sign, so tickTimers measures elapsed time from the moment of loading.
                    subCounts[unitIdx][i] = 0;
                    if (subTimes[unitIdx][i] < 0L) {
                        subTimes[unitIdx][i] = -now;
                    } else {
                        subTimes[unitIdx][i] = now;
                    }
                }

                TimedEventTable.loadTimers(s);
            }

            // Unless the selection pointed at an empty slot, it is clamped to the last loaded
            // slot: with 3 records and subIndex 5 it becomes 2, and with 0 records it becomes -1.
            if (!wasSelected) {
                if (n <= StudyPanel.subIndex) {
                    StudyPanel.subIndex = n - 1;
                }
            }

            // Each unused slot gets the smallest kind not yet in the row. Example: kinds {0, 2, 3}
            // loaded with 5 slots per row gives slot 3 kind 1 and slot 4 kind 4. When n is at
            // least slotsPerGroup this loop does not run.
            for (i = n; i < slotsPerGroup; i++) {
                if (kindBytes[unitIdx][i] < 0) {
                    kindBytes[unitIdx][i] = (byte)firstMissingKind(kindBytes[unitIdx]);
                }
            }
        } else {
            ScreenInfo.showMessage("\u66f4\u65b0\u5c01\u5730\u5efa\u7b51\u5931\u8d25\uff1a" + id);
        }

        // Every pending slot is reset on its own row after any reload, even when this id was not
        // found.
        if (updateUnits != null) {
            for (int i = 0; i < MAX_UNITS; i++) {
                if (updateUnits[i] != -1) {
                    resetSlot(updateSlots[i], updateUnits[i], resetKinds[i]);
                }
            }
        }

    }

    public static void loadSlotsFromStream(String s) {
        loadSlots(DataReader.readLong(s), s);
    }

    /**
     * Tries kinds 0 to slotsPerGroup - 1 in order and returns the first absent one; if all are
     * present it returns slotsPerGroup. Negative entries never count as present.
     */
    static int firstMissingKind(byte[] units) {
        int k = 0;

        for (k = 0; k < slotsPerGroup; k++) {
            boolean found = false;

            for (int i = 0; i < units.length; i++) {
                if (units[i] >= 0 && units[i] == k) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                return k;
            }
        }

        return k;
    }

    /**
     * Empties the slot, with id 0 rather than the -1 that loadSlots uses, assigns the given kind,
     * and records that kind in resetKinds. resetKinds exists only after tryAddPending, so this
     * needs that call first.
     */
    public static void resetSlot(int unitIdx, int slotIdx, byte kind) {
        slotIds[unitIdx][slotIdx] = 0L;
        stateBytes[unitIdx][slotIdx] = -1;
        typeBytes[unitIdx][slotIdx] = 0;
        typeCounts[unitIdx][slotIdx] = 0;
        subCounts[unitIdx][slotIdx] = 0;
        subTimes[unitIdx][slotIdx] = 0L;
        kindBytes[unitIdx][slotIdx] = kind;
        flagBytes[unitIdx][slotIdx] = 0;
        resetKinds[slotIdx] = kind;
    }

    /**
     * Both readers share one stream, so the queue details must be consumed before the event
     * fields.
     */
    static void loadAndParse(String s) {
        QueueDataTable.loadQueueDetails(s);
        applyEvents(s);
    }

    public static void loadDataFile(String s) {
        TimedEventTable.loadTimers(s);
    }

    /**
     * Stream order: the slot count per row, then a byte n, then n entries, each an id, the
     * loadEntry fields and the loadSlots block. Rows are filled in order from 0 and there are 10,
     * so n above 10 overruns the arrays. The id is stored first because loadEntry and loadSlots
     * find the row through indexOfId.
     */
    public static void loadAll(String s) {
        slotsPerGroup = DataReader.readByte(s);
        allocateArrays();
        int n = DataReader.readByte(s);

        for (int i = 0; i < n; i++) {
            entryIds[i] = DataReader.readLong(s);
            loadEntry(entryIds[i], s);
            loadSlots(entryIds[i], s);
        }

    }

    /**
     * -1 for an unknown static id. When the entry sits at row 0 the length of its perLevelP row is
     * used, otherwise levelCounts; an id with no row takes the levelCounts path.
     */
    public static int getLevelCount(long id, int staticId) {
        int idx = StaticPageTable.findIndex(staticId);
        return idx < 0 ? -1 : indexOfId(id) == 0 ? StaticPageTable.perLevelP[idx].length
                : StaticPageTable.levelCounts[idx];
    }

    /**
     * Returns "" when params is null, the text is unknown or it has no strings. With no params the
     * raw first string comes back. Otherwise each param in turn goes to ScreenInfo.replaceMarker
     * with the position of the first '#' still in the text; once no '#' is found, the remaining
     * params are skipped.
     */
    public static String formatDescription(int id, short[] params) {
        String s;
        if (params == null) {
            s = "";
        } else {
            int idx = QueueDataTable.findTextIndex(id);
            if (idx >= 0) {
                String[] ps = QueueDataTable.queueTexts[idx];
                if (ps.length >= 1) {
                    if (params.length > 0) {
                        s = "";
                        s += ps[0];

                        for (int i = 0; i < params.length; i++) {
                            int index = s.indexOf("#");
                            if (index >= 0) {
                                s = ScreenInfo.replaceMarker(s, index, "" + params[i]);
                            }
                        }

                        return s;
                    } else {
                        return ps[0];
                    }
                }
            }

            s = "";
        }

        return s;
    }

    public static void noOp(int a, int b) {
    }

    /**
     * Prices for ids without a row are ignored.
     */
    public static void setBaseCost(long id, short price) {
        int idx = indexOfId(id);
        if (idx >= 0) {
            baseCosts[idx] = price;
        }

    }

    /**
     * Reads the fields in a fixed order, then the group blocks, then the key and alt-key pair
     * lists. The row must already hold the id; for an id without a row nothing is read.
     */
    public static void loadEntry(long id, String s) {
        int idx = indexOfId(id);
        if (idx >= 0) {
            entryTypes[idx] = DataReader.readByte(s);
            entryCounts[idx] = DataReader.readByte(s);
            entryNames[idx] = DataReader.readString(s);
            entryGroups[idx] = DataReader.readLong(s);
            entryRates[idx] = DataReader.readInt(s);
            entryCaps[idx] = DataReader.readInt(s);
            entryMax[idx] = DataReader.readShort(s);
            levelCaps[idx] = DataReader.readShort(s);
            defaultLevels[idx] = DataReader.readByte(s);
            baseCosts[idx] = DataReader.readShort(s);
            maxLevels[idx] = DataReader.readShort(s);
            tierCounts[idx] = DataReader.readByte(s);
            loadGroupData(idx, s);
            byte n = DataReader.readByte(s);
            keyBytes[idx] = new byte[n];
            keyCounts[idx] = new int[n];

            int i;
            for (i = 0; i < n; i++) {
                keyBytes[idx][i] = DataReader.readByte(s);
                keyCounts[idx][i] = DataReader.readInt(s);
            }

            n = DataReader.readByte(s);
            altKeyBytes[idx] = new byte[n];
            altKeyCounts[idx] = new int[n];

            for (i = 0; i < n; i++) {
                altKeyBytes[idx][i] = DataReader.readByte(s);
                altKeyCounts[idx][i] = DataReader.readInt(s);
            }

        }
    }

    /**
     * Always 10 rows; slot-level rows stay null until loadSlots and group rows until
     * loadGroupData. Marking every id -1 makes indexOfId miss rows that have not been filled yet.
     */
    public static void allocateArrays() {
        entryIds = new long[10];
        entryTypes = new byte[10];
        entryCounts = new byte[10];
        entryNames = new String[10];
        entryGroups = new long[10];
        entryRates = new int[10];
        entryCaps = new int[10];
        entryMax = new short[10];
        levelCaps = new short[10];
        defaultLevels = new byte[10];
        baseCosts = new short[10];
        maxLevels = new short[10];
        tierCounts = new byte[10];
        typeIdsA = new byte[10][];
        timesA = new long[10][];
        typeIdsB = new byte[10][];
        timesB = new long[10][];
        typeIdsC = new byte[10][];
        timesC = new long[10][];
        keyBytes = new byte[10][];
        keyCounts = new int[10][];
        altKeyBytes = new byte[10][];
        altKeyCounts = new int[10][];
        slotIds = new long[10][];
        stateBytes = new byte[10][];
        typeBytes = new byte[10][];
        typeCounts = new int[10][];
        subCounts = new int[10][];
        subTimes = new long[10][];
        kindBytes = new byte[10][];
        flagBytes = new byte[10][];

        for (int i = 0; i < 10; i++) {
            entryIds[i] = -1L;
        }

        TimedEventTable.clear();
    }

    public static void loadEntryTable(String s) {
        StaticPageTable.load(s);
    }

    public static int getSlotsPerGroup() {
        return slotsPerGroup;
    }

    public static long[] getIdsArray() {
        return entryIds;
    }

    /**
     * -1 before allocation; the index is not range-checked.
     */
    public static long getEntryId(int idx) {
        return entryIds == null ? -1L : entryIds[idx];
    }

    public static int getEntryLevel(int idx) {
        return entryTypes[idx];
    }

    public static int getEntryCount(int idx) {
        return entryCounts[idx];
    }

    public static String getEntryName(int idx) {
        return entryNames[idx];
    }

    public static long getEntryGroup(int idx) {
        return entryGroups[idx];
    }

    public static int getEntryRate(int idx) {
        return entryRates[idx];
    }

    public static int getEntryCap(int idx) {
        return entryCaps[idx];
    }

    public static int getEntryMax(int idx) {
        return entryMax[idx];
    }

    public static byte[] getEntryLevels() {
        return entryTypes;
    }

    public static byte[] getEntryCounts() {
        return entryCounts;
    }

    public static String[] getEntryNames() {
        return entryNames;
    }

    public static long[] getEntryGroups() {
        return entryGroups;
    }

    public static int[] getEntryRates() {
        return entryRates;
    }

    public static int[] getEntryCaps() {
        return entryCaps;
    }

    public static short[] getLevelCaps() {
        return levelCaps;
    }

    public static int getLevelCap(int idx) {
        return levelCaps[idx];
    }

    /**
     * While the first C deadline of the row is still in the future, returns its C type id in place
     * of the stored default; needs at least one C record loaded.
     */
    public static int getDefaultLevel(int idx) {
        int defLevel = defaultLevels[idx];
        long t = getSecondsRemainingC(idx, 0);
        return t <= 0L ? defLevel : getKindC(idx, 0);
    }

    public static int getBaseCost(int idx) {
        return baseCosts[idx];
    }

    public static int getDeclaredLevel(int idx) {
        return maxLevels[idx];
    }

    public static int getLevelLimit(int idx) {
        return tierCounts[idx];
    }

    /**
     * Counts the shared typesA, which belongs to the row most recently passed to loadGroupData.
     */
    public static int getTypeCount() {
        return typesA.length;
    }

    public static int getTypeBAt(int i) {
        return typesB[i];
    }

    public static int getTypeBCount() {
        return typesB.length;
    }

    public static byte[][] getKeyBytes() {
        return keyBytes;
    }

    public static byte[] getKeyRow(int idx) {
        return keyBytes[idx];
    }

    public static int[][] getKeyCounts() {
        return keyCounts;
    }

    public static int[] getKeyCountRow(int idx) {
        return keyCounts[idx];
    }

    /**
     * Sums every stored count; zero and negative counts are not stored after a loadQueueData
     * merge.
     */
    public static int sumKeyCounts(int unitIdx) {
        int sum = 0;

        for (int i = 0; i < keyCounts[unitIdx].length; i++) {
            sum += keyCounts[unitIdx][i];
        }

        return sum;
    }

    /**
     * Searches by kind, not position. Any exception, such as an unallocated row, gives 0, the same
     * result as an absent kind.
     */
    public static int findKeyValue(int unitIdx, int slotKind) {
        int value = 0;

        try {
            for (int i = 0; i < keyBytes[unitIdx].length; i++) {
                if (keyBytes[unitIdx][i] == slotKind) {
                    value = keyCounts[unitIdx][i];
                    break;
                }
            }
        } catch (Exception e) {
            value = 0;
        }

        return value;
    }

    /**
     * Indexes by position, despite the parameter name; findKeyValue is the search by kind.
     */
    public static byte getKeyByte(int unitIdx, int slotKind) {
        return keyBytes[unitIdx][slotKind];
    }

    public static int getKeyInt(int unitIdx, int slotKind) {
        return keyCounts[unitIdx][slotKind];
    }

    public static void setKeyBytes(byte[][] keys) {
        keyBytes = keys;
    }

    public static void setKeyRow(int idx, byte[] keys) {
        keyBytes[idx] = keys;
    }

    public static void setKeyCounts(int[][] counts) {
        keyCounts = counts;
    }

    public static void setKeyCountRow(int idx, int[] counts) {
        keyCounts[idx] = counts;
    }

    public static byte[][] getAltKeyBytes() {
        return altKeyBytes;
    }

    public static byte[] getAltRow(int idx) {
        return altKeyBytes[idx];
    }

    public static int[][] getAltKeyCounts() {
        return altKeyCounts;
    }

    public static int[] getAltKeyCountRow(int idx) {
        return altKeyCounts[idx];
    }

    public static int getAltKeyInt(int unitIdx, int slotKind) {
        return altKeyCounts[unitIdx][slotKind];
    }

    public static byte getAltKeyByte(int unitIdx, int slotKind) {
        return altKeyBytes[unitIdx][slotKind];
    }

    /**
     * Same search as findKeyValue but without the exception guard, so the alt row must be
     * allocated.
     */
    public static int findAltKeyValue(int unitIdx, int slotKind) {
        int value = 0;

        for (int i = 0; i < altKeyBytes[unitIdx].length; i++) {
            if (altKeyBytes[unitIdx][i] == slotKind) {
                value = altKeyCounts[unitIdx][i];
                break;
            }
        }

        return value;
    }

    public static void setAltKeyBytes(byte[][] bytes) {
        altKeyBytes = bytes;
    }

    public static void setAltKeyRow(int idx, byte[] bytes) {
        altKeyBytes[idx] = bytes;
    }

    public static void setAltKeyCounts(int[][] counts) {
        altKeyCounts = counts;
    }

    public static void setAltKeyCountRow(int idx, int[] counts) {
        altKeyCounts[idx] = counts;
    }

    public static void setAltKeyByte(int unitIdx, int slotKind, byte value) {
        altKeyBytes[unitIdx][slotKind] = value;
    }

    public static void setAltKeyCount(int unitIdx, int slotKind, short value) {
        altKeyCounts[unitIdx][slotKind] = value;
    }

    public static void setKeyByte(int unitIdx, int slotKind, byte value) {
        keyBytes[unitIdx][slotKind] = value;
    }

    public static void setKeyCount(int unitIdx, int slotKind, int value) {
        keyCounts[unitIdx][slotKind] = value;
    }

    public static byte[][] getTypeBytes() {
        return typeBytes;
    }

    public static byte getTypeByte(int unitIdx, int slotKind) {
        return typeBytes[unitIdx][slotKind];
    }

    public static int[][] getTypeCounts() {
        return typeCounts;
    }

    public static int getTypeCountAt(int unitIdx, int slotKind) {
        return typeCounts[unitIdx][slotKind];
    }

    public static byte[][] getKindBytes() {
        return kindBytes;
    }

    /**
     * Slots beyond the flag row's length read as 1.
     */
    public static byte getFlagOrDefault(int unitIdx, int slotIdx) {
        return slotIdx >= flagBytes[unitIdx].length ? 1 : flagBytes[unitIdx][slotIdx];
    }

    public static byte[][] getStateArray() {
        return stateBytes;
    }

    public static byte getStateByte(int unitIdx, int slotKind) {
        return stateBytes == null ? -1 : stateBytes[unitIdx][slotKind];
    }

    public static long getSlotId(int unitIdx, int slotKind) {
        return slotIds == null ? -1L : slotIds[unitIdx][slotKind];
    }

    /**
     * 0 for an empty slot; 1 when no count is running or the time is 0; 2 for a running count with
     * a positive time; 3 for a running count with a negative time.
     */
    public static int getStateCode(int unitIdx, int slotKind) {
        int st;
        if (stateBytes[unitIdx][slotKind] < 0) {
            st = 0;
        } else if (typeCounts[unitIdx][slotKind] > 0) {
            if (subTimes[unitIdx][slotKind] > 0L) {
                st = 2;
            } else if (subTimes[unitIdx][slotKind] < 0L) {
                st = 3;
            } else {
                st = 1;
            }
        } else {
            st = 1;
        }

        return st;
    }

    public static int countPositiveCounts(int unitIdx) {
        int count = 0;
        if (typeCounts[unitIdx] != null) {
            for (int i = 0; i < typeCounts[unitIdx].length; i++) {
                if (typeCounts[unitIdx][i] > 0) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Counts slots whose state is not -1; the row must be allocated.
     */
    public static int countNonEmpty(int unitIdx) {
        byte[] kinds = stateBytes[unitIdx];
        int count = 0;

        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i] != -1) {
                count++;
            }
        }

        return count;
    }

    /**
     * A slot counts when its countdown is above zero and its time is non-zero in either sign,
     * matching states 2 and 3 of getStateCode.
     */
    public static int countActiveSlots(int unitIdx) {
        int count = 0;

        for (int i = 0; i < stateBytes[unitIdx].length; i++) {
            if (typeCounts[unitIdx][i] > 0 && (subTimes[unitIdx][i] > 0L || subTimes[unitIdx][i] < 0L)) {
                count++;
            }
        }

        return count;
    }

    /**
     * For every timer whose id sits in one of this row's slots, counts the timer's byte entries
     * that are not 2; timers with a negative id or no byte array are skipped.
     */
    public static int countMatchingEntries(int unitIdx) {
        int count = 0;

        for (int i = 0; i < TimedEventTable.timerIds.length; i++) {
            if (TimedEventTable.timerIds[i] >= 0L) {
                boolean running = false;

                for (int j = 0; j < slotIds[unitIdx].length; j++) {
                    if (slotIds[unitIdx][j] == TimedEventTable.timerIds[i]) {
                        running = true;
                        break;
                    }
                }

                if (running && TimedEventTable.timerBytes[i] != null) {
                    byte[] runningCounts = TimedEventTable.timerBytes[i];

                    for (int k = 0; k < runningCounts.length; k++) {
                        if (runningCounts[k] != 2) {
                            count++;
                        }
                    }
                }
            }
        }

        return count;
    }

    /**
     * Two passes, count then copy, returning ids in row order for rows with id >= 0 whose group
     * equals code.
     */
    public static long[] getIdsByGroup(long code) {
        int count = 0;

        int valid;
        for (valid = 0; valid < entryIds.length; valid++) {
            if (entryIds[valid] >= 0L && entryGroups[valid] == code) {
                count++;
            }
        }

        long[] ids = new long[count];
        valid = 0;

        for (int i = 0; i < entryIds.length; i++) {
            if (entryIds[i] >= 0L && entryGroups[i] == code) {
                ids[valid] = entryIds[i];
                valid++;
            }
        }

        return ids;
    }

    /**
     * Deadlines are absolute ms from loadGroupData: a deadline 61500 ms ahead gives 61, a passed
     * one gives 0.
     */
    public static long getSecondsRemainingA(int unitIdx, int slotKind) {
        long secs = (timesA[unitIdx][slotKind] - Clock.currentTimeMillis()) / 1000L;
        return secs < 0L ? 0L : secs;
    }

    public static long getSecondsRemainingB(int unitIdx, int slotKind) {
        long secs = (timesB[unitIdx][slotKind] - Clock.currentTimeMillis()) / 1000L;
        return secs < 0L ? 0L : secs;
    }

    public static long getSecondsRemainingC(int unitIdx, int slotKind) {
        long secs = (timesC[unitIdx][slotKind] - Clock.currentTimeMillis()) / 1000L;
        return secs < 0L ? 0L : secs;
    }

    public static int getKindC(int unitIdx, int slotKind) {
        return typeIdsC[unitIdx][slotKind];
    }

    public static int getKindB(int unitIdx, int slotKind) {
        return typeIdsB[unitIdx][slotKind];
    }

    public static int getKindA(int unitIdx, int slotKind) {
        return typeIdsA[unitIdx][slotKind];
    }

    public static int getTypeCAt(int i) {
        return typesC[i];
    }

    public static int getTypeCCount() {
        return typesC.length;
    }

    public static String getEntryLabel(int idx) {
        int idx2 = StaticPageTable.findIndex(idx);
        return idx2 < 0 ? "" : StaticPageTable.labels[idx2];
    }

    public static String getEntryKeyName(int idx) {
        int idx2 = StaticPageTable.findIndex(idx);
        return idx2 < 0 ? "" : StaticPageTable.keyNames[idx2];
    }

    public static void setEntryTypes(byte[] levels) {
        entryTypes = levels;
    }

    public static void setEntryLevel(int idx, int level) {
        entryTypes[idx] = (byte) level;
    }

    public static void setEntryCounts(int idx, int count) {
        entryCounts[idx] = (byte) count;
    }

    /**
     * Writes the row's id, widened from int, which changes what indexOfId finds.
     */
    public static void setEntryValue(int idx, int value) {
        entryIds[idx] = value;
    }

    public static void setEntryName(int idx, String name) {
        entryNames[idx] = name;
    }

    /**
     * The value is cast to short before it is stored: 70000 becomes 4464 (70000 - 65536). The
     * rate, cap and max setters below use the same cast.
     */
    public static void setEntryGroup(int idx, long value) {
        entryGroups[idx] = (short) value;
    }

    public static void setEntryRate(int idx, int value) {
        entryRates[idx] = (short) value;
    }

    public static void setEntryCap(int idx, int value) {
        entryCaps[idx] = (short) value;
    }

    public static void setEntryMax(int idx, int value) {
        entryMax[idx] = (short) value;
    }

    public static void setLevelCap(int idx, int value) {
        levelCaps[idx] = (short) value;
    }

    public static void setTypeBytes(byte[][] bytes) {
        typeBytes = bytes;
    }

    public static void setTypeByte(int unitIdx, int slotKind, byte value) {
        typeBytes[unitIdx][slotKind] = value;
    }

    public static void setTypeCounts(int[][] counts) {
        typeCounts = counts;
    }

    public static void setTypeCount(int unitIdx, int slotKind, int value) {
        typeCounts[unitIdx][slotKind] = value;
    }

    public static void setStateBytes(byte[][] bytes) {
        stateBytes = bytes;
    }

    public static void setStateByte(int unitIdx, int slotKind, byte value) {
        stateBytes[unitIdx][slotKind] = value;
    }

    public static void setKindByte(int unitIdx, int slotKind, byte value) {
        kindBytes[unitIdx][slotKind] = value;
    }

    public static void setSlotId(int unitIdx, int slotKind, long value) {
        slotIds[unitIdx][slotKind] = value;
    }

    public static void setSubTime(int unitIdx, int slotKind, long value) {
        subTimes[unitIdx][slotKind] = value;
    }

    public static int getTypeAt(int i) {
        return typesA[i];
    }

    /**
     * Returns the first row holding the slot id, as the entry id when mode is 0 and as the row
     * index otherwise; -1 when not found. Searching for -1 would match an empty slot.
     */
    public static long findIdByColumn(long id, int mode) {
        long result = -1L;

        for (int i = 0; i < slotIds.length; i++) {
            if (slotIds[i] != null) {
                for (int j = 0; j < slotIds[i].length; j++) {
                    if (slotIds[i][j] == id) {
                        result = mode == 0 ? entryIds[i] : i;
                        return result;
                    }
                }
            }
        }

        return result;
    }

    /**
     * First slot in state 3, or -1 when the row has none.
     */
    public static long getFirstSlotId(int unitIdx) {
        if (stateBytes[unitIdx] != null) {
            for (int i = 0; i < stateBytes[unitIdx].length; i++) {
                if (stateBytes[unitIdx][i] == 3) {
                    return slotIds[unitIdx][i];
                }
            }
        }

        return -1L;
    }

    /**
     * Two passes over all rows, counting state-3 slots and then copying their ids, in
     * row-then-slot order.
     */
    public static long[] getCompletedIds() {
        int count = 0;

        int i;
        for (i = 0; i < stateBytes.length; i++) {
            if (stateBytes[i] != null) {
                for (int j = 0; j < stateBytes[i].length; j++) {
                    if (stateBytes[i][j] == 3) {
                        count++;
                    }
                }
            }
        }

        long[] comps = new long[count];
        int next = 0;

        for (i = 0; i < stateBytes.length; i++) {
            if (stateBytes[i] != null) {
                for (int j = 0; j < stateBytes[i].length; j++) {
                    if (stateBytes[i][j] == 3) {
                        comps[next] = slotIds[i][j];
                        next++;
                    }
                }
            }
        }

        return comps;
    }

    public static int countCompletedEntries() {
        int count = 0;
        if (stateBytes != null) {
            for (int i = 0; i < stateBytes.length; i++) {
                if (stateBytes[i] != null) {
                    for (int j = 0; j < stateBytes[i].length; j++) {
                        if (stateBytes[i][j] == 3) {
                            count++;
                        }
                    }
                }
            }
        }

        return count;
    }

    /**
     * Returns the slot position within its row, not the row; the row is found with findIdByColumn.
     */
    public static int findColumnOfSlotId(long id) {
        for (int i = 0; i < slotIds.length; i++) {
            if (slotIds[i] != null) {
                for (int j = 0; j < slotIds[i].length; j++) {
                    if (slotIds[i][j] == id) {
                        return j;
                    }
                }
            }
        }

        return -1;
    }

    // hands out the freed slot list and starts a fresh one
    public static int[] takeFreedSlots() {
        // Callers get the old array itself, so later freed slots go only into the new array.
        int[] freed = freedSlots;
        freedSlots = new int[]{-1, -1, -1, -1};
        return freed;
    }

    /**
     * -1 never matches, even if a queue key holds -1.
     */
    public static boolean containsDisplayId(long id) {
        boolean found = false;
        if (id != -1L) {
            for (int i = 0; i < QueueDataTable.queueKeys.length; i++) {
                if (QueueDataTable.queueKeys[i] == id) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * The name is turned into a city id through CityData, and rows whose group equals that id are
     * returned in row order; an unknown name gives an empty array.
     */
    public static long[] getIdsForName(String name) {
        long[] ids;
        int d = CityData.findIndex(name);
        if (d >= 0) {
            long tipId = CityData.getIds()[d];
            int count = 0;
            int i = 0;
            for (i = 0; i < entryIds.length; i++) {
                if (entryIds[i] >= 0L && entryGroups[i] == tipId) {
                    count++;
                }
            }

            ids = new long[count];
            i = 0;

            for (int j = 0; j < entryIds.length; j++) {
                if (entryIds[j] >= 0L && entryGroups[j] == tipId) {
                    ids[i] = entryIds[j];
                    i++;
                }
            }
        } else {
            ids = new long[0];
        }

        return ids;
    }

    // Other names callers use for the entry (fief/city) list and the script loaders.
    public static long getCityId(int idx) { return getEntryId(idx); }
    public static long getId(int idx) { return getEntryId(idx); }
    public static long get(int idx) { return getEntryId(idx); }
    public static long getCity(int idx) { return getEntryId(idx); }
    public static long getMapKey(int idx) { return getEntryId(idx); }
    public static long getLocation(int idx) { return getEntryId(idx); }
    public static long value(int idx) { return getEntryId(idx); }
    /**
     * The byte is widened, so a negative byte becomes a negative index.
     */
    public static long getId(byte idx) { return getEntryId(idx); }
    public static long[] getCityIds() { return entryIds; }
    public static long[] getIds() { return entryIds; }
    public static long[] getCityList() { return entryIds; }
    public static long[] getFiefs() { return entryIds; }
    public static long[] getMapKeys() { return entryIds; }
    public static long[] getCitySlots() { return entryIds; }
    public static String[] getNames() { return entryNames; }
    public static String getName(int idx) { return getEntryName(idx); }
    public static int indexOf(long id) { return indexOfId(id); }
    public static int find(long id) { return indexOfId(id); }
    public static int findSlotIndex(long id) { return indexOfId(id); }
    public static int findBuildingSlot(int unitIdx, int slotKind) { return findSlotIndex(unitIdx, slotKind); }
    public static long getEntryKey(int idx) { return getEntryGroup(idx); }
    public static long getRecordKey(int idx) { return getEntryGroup(idx); }
    public static int getEntryType(int idx) { return getEntryLevel(idx); }
    public static int getLevel(int idx) { return getEntryLevel(idx); }
    public static int getType(int idx) { return getEntryLevel(idx); }
    public static int getTypeOf(int idx) { return getEntryLevel(idx); }

    /**
     * Only written by select in this class.
     */
    static int selectedIndex;

    /** The entry the player picked (MainHud's fief list). */
    public static void select(int idx) {
        selectedIndex = idx;
    }

    public static void loadBuildings(String s) {
        loadEntryTable(s);
    }

    public static void loadTechs(String s) {
        loadBuildSlots(s);
    }

    /** scriptTechEffect.sc: short count, then that many queue-extra blocks. */
    public static void loadTechEffects(String s) {
        // The count is a short, not a byte like the other loaders, and each block is read in full
        // by loadQueueExtras before the next begins.
        int n = DataReader.readShort(s);
        for (int i = 0; i < n; i++) {
            loadQueueExtras(s);
        }
    }

    public static void loadQueueAlt(String s) {
        loadTechEffects(s);
    }

    public static void readEntries(String s) {
        loadQueueData(s);
    }

    public static void readExtras(String s) {
        applyEvents(s);
    }

    public static byte getFlag(int unitIdx, int slotIdx) {
        return getFlagOrDefault(unitIdx, slotIdx);
    }

    // Research queues (one per tech kind) under the names the role screens use.
    public static byte[] getTechIds() { return getQueueKinds(); }
    public static int getTechState(int kind) { return getQueueStatus(kind); }
    public static long getTechCityId(int kind) { return getQueueKey(kind); }
    public static String getTechName(int kind) { return getQueueName(kind); }
    public static int getTechRemainingTime(int kind) { return getSecondsLeft(kind); }

    // Building table and entry rows under other names.
    public static String getBuildName(int buildId) { return getEntryLabel(buildId); }
    public static int getBuildImage(int buildId, int level) { return getMappedResId(buildId, level); }
    public static int getKindIdA(int unitIdx, int slotKind) { return getKindA(unitIdx, slotKind); }
    public static int[][] getRCounts() { return getKeyCounts(); }
    public static void setTypes(int idx, byte[] keys) { setKeyRow(idx, keys); }
    public static void setValues(int idx, int[] counts) { setKeyCountRow(idx, counts); }

    /** Index of the entry with that name, -1 when none. */
    public static int findByName(String name) {
        if (entryNames != null) {
            for (int i = 0; i < entryNames.length; i++) {
                if (name.equals(entryNames[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    // The fief map's names for the per-unit slot rows.
    public static int slotIndex(int unitIdx, int slotKind) { return findSlotIndex(unitIdx, slotKind); }
    public static int buildingState(int unitIdx, int slotIdx) { return getStateCode(unitIdx, slotIdx); }
    public static byte buildingType(int unitIdx, int slotIdx) { return getStateByte(unitIdx, slotIdx); }
    public static byte buildingLevel(int unitIdx, int slotIdx) { return getTypeByte(unitIdx, slotIdx); }
    /**
     * A raw read with no range check, unlike isLocked, which returns 1 past the end.
     */
    public static byte displaySlot(int unitIdx, int slotIdx) { return kindBytes[unitIdx][slotIdx]; }
    public static int isLocked(int unitIdx, int slotIdx) { return getFlagOrDefault(unitIdx, slotIdx); }
    public static int openSlotCount() { return getSlotsPerGroup(); }

    // The three timed boosts of a unit under the names the role and city screens use: A = coin
    // output (state), B = food output (buff), C = the order.
    public static int getStateCount() { return getTypeCount(); }
    public static int getFlagsCount() { return getTypeBCount(); }
    /**
     * Reads the shared typesA directly, so the result follows the last row loaded.
     */
    public static int getStateItemId(int i) { return typesA[i]; }
    public static int getBuffItemId(int i) { return getTypeBAt(i); }
    public static long getStateTime(int unitIdx, int i) { return getSecondsRemainingA(unitIdx, i); }
    public static long getBuffTime(int unitIdx, int i) { return getSecondsRemainingB(unitIdx, i); }
    public static long getDefaultStateTime(int unitIdx, int i) { return getSecondsRemainingC(unitIdx, i); }
    /**
     * Each of these timer aliases only forwards to getSecondsRemainingA, B or C.
     */
    public static long getSecondsRemainingH(int unitIdx, int i) { return getSecondsRemainingA(unitIdx, i); }
    public static long getSecondsRemainingI(int unitIdx, int i) { return getSecondsRemainingB(unitIdx, i); }
    public static long getCoinBoostTime(int unitIdx, int i) { return getSecondsRemainingA(unitIdx, i); }
    public static long getFoodBoostTime(int unitIdx, int i) { return getSecondsRemainingB(unitIdx, i); }
    public static long getOrderTime(int unitIdx, int i) { return getSecondsRemainingC(unitIdx, i); }

    // The research (level-0) queue found by findActiveIndex, as the HD city page shows it.
    public static boolean isResearching(long id) { return hasActiveId(id); }
    public static String getResearchName(int slotIdx) { return getQueueNameAt(slotIdx); }
    public static int getResearchLevel(int slotIdx) { return getQueueCountAt(slotIdx); }
    public static int getResearchTime(int slotIdx) { return getSecondsLeftAt(slotIdx); }

    // Members the city pages call, read from the tables above (entry = city/fief, unit rows = its slots).
    public static int getPage(int idx) { return (int) getEntryId(idx); }
    public static long getOwner(int idx) { return getEntryGroup(idx); }
    public static long findIndexInB(int idx) { return getEntryGroup(idx); }
    /**
     * The row's group value is looked up as an entry id; -1 when no row has it.
     */
    public static int getTargetId(int idx) { return indexOfId(getEntryGroup(idx)); }
    public static int findLockIndex(long id) { return indexOfId(id); }
    public static int getFoodOutput(int idx) { return getEntryRate(idx); }
    public static int getAmount(int idx) { return getEntryRate(idx); }
    public static int getPrimaryAmount(int idx) { return getEntryRate(idx); }
    public static int getPrimaryCapacity(int idx) { return getEntryCap(idx); }
    public static int getSecondaryAmount(int idx) { return getEntryCount(idx); }
    public static int getSecondaryCapacity(int idx) { return getEntryMax(idx); }
    /**
     * Used is the count of running slots and max is the count of non-empty slots, both for the
     * same row.
     */
    public static int getBuildQueueUsed(int unitIdx) { return countActiveSlots(unitIdx); }
    public static int getBuildQueueCount(int unitIdx) { return getBuildQueueUsed(unitIdx); }
    public static int getBuildQueueMax(int unitIdx) { return countNonEmpty(unitIdx); }
    public static int getRecruitQueueUsed(int unitIdx) { return countMatchingEntries(unitIdx); }
    public static int getRecruitQueueMax(int unitIdx) { return countPositiveCounts(unitIdx); }
    /**
     * The count of level-0 queues, set against the total number of queues below.
     */
    public static int getResearchQueueUsed() { return countFreeSlots(); }
    public static int getResearchQueueMax() { return QueueDataTable.queueLevels.length; }
    public static int[] getWounded(int unitIdx) { return subCounts[unitIdx]; }
    public static int[][] getTroops() { return getTypeCounts(); }
    public static int[][] getCityTroops() { return getTypeCounts(); }
    public static int getReserveTroops(int idx) { return getEntryMax(idx); }
    public static long getAcademyId(int idx) { return getRecordKey(idx); }
    public static int getEntryKey(long slotId) { return findColumnOfSlotId(slotId); }
    public static int getIconId(int id, int level) { return getMappedResId(id, level); }
    public static int getIconKey(int id, int level) { return getMappedResId(id, level); }
    public static int getTechImage(int id) { return getMappedResId(id, 0); }
    /**
     * Narrowed to a byte, so a -1 from getSlotLevel stays -1.
     */
    public static byte getQueueLevel(int id, int slot) { return (byte) getSlotLevel(id, slot); }
    public static int getQueueTime(int id, int slot) { return getSlotTime(id, slot); }
    public static int buildDuration(int id, int level) { return getPerLevelP(id, level); }
    public static int buildIcon(int id) { return getMappedResId(id, 0); }
    public static int buildSprite(int id) { return getUpgradeCost(id); }
    /**
     * 0 for an unknown id, unlike getLevelCount, which returns -1.
     */
    public static int levelFrame(int id) {
        int idx = StaticPageTable.findIndex(id);
        return idx < 0 ? 0 : StaticPageTable.levelCounts[idx];
    }
    public static long slotTime(int unitIdx, int slotIdx) { return subTimes[unitIdx][slotIdx]; }
    public static int remainingTime(int unitIdx, int slotIdx) { return getTypeCountAt(unitIdx, slotIdx); }
    public static byte[] resourceIds(int unitIdx) { return getKeyRow(unitIdx); }
    public static byte[] goodsIds(int unitIdx) { return getAltRow(unitIdx); }
    public static int resourceAmount(int unitIdx, byte id) { return findKeyValue(unitIdx, id); }
    public static int goodsAmount(int unitIdx, byte id) { return findAltKeyValue(unitIdx, id); }
    public static long[] getNotice(int unitIdx, int slotIdx) { return getPacketLongs(unitIdx, slotIdx); }
    // 武将信息返回 / 武将相关返回: the general records the reply carries.
    public static void onGeneralInfo(String s) { GeneralData.readInfo(0, s); }
    public static void onGeneralRelated(String s) { GeneralData.readGenerals(0, s); }
    public static int getIndex(long id) { return indexOfId(id); }
    public static int getBuildingIndex(long slotId) { return findColumnOfSlotId(slotId); }
    public static int getBuildingState(int unitIdx, int slotIdx) { return getStateCode(unitIdx, slotIdx); }
    /** A slot time is a running timer when positive (negative = paused, 0 = none). */
    public static boolean isTimeActive(long time) { return time > 0L; }
    /** Status of the target city (CityData), 2 and 3 being the ones the callers skip. */
    public static int getStatus(int idx, long cityId) { return CityData.getStatus(cityId); }
    public static int getRelation(int idx, int otherIdx) { return CityData.getStatus(getEntryId(otherIdx)); }
    /** The row of a general's fief: the general panel stores its research rows there. */
    public static int requestTechResearch(long id) { return indexOfId(id); }
}

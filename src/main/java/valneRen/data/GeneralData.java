/*
 * Caches the records of generals for two lists, called kinds 0 and 1, in static tables indexed by
 * kind and slot, with SLOT_COUNT slots per kind. Server replies arrive as buffers read in order
 * through DataReader. loadGeneralsFrom rebuilds a kind through initSlot and readGeneral, while
 * refreshOne re-reads one record found by its id. readSlotTroops, readSlotTroopCounts and
 * onTeamSaved fill kind-0 troop and team data keyed by general id. checkRecovery advances kind-0
 * timers and asks for a fresh list through requestLoadGenerals, with loadPending and lastLoadTime
 * limiting how often that request goes out.
 */
package valneRen.data;

import valneRen.game.GameDialogs;
import valneRen.game.TipPanel;

/**
 * All state is static, so the process holds one copy of these tables. clearAll drops the tables
 * and initSlot builds them again; most getters assume a load has already happened.
 */
public class GeneralData
{
	/**
	 * Each two-dimensional table is indexed [kind][slot], with kind 0 or 1 and slot from 0 to
	 * SLOT_COUNT - 1. initSlot allocates the tables and readGeneral fills them in the order of the
	 * reply.
	 */
	private static short[][] attackBonus;
	private static short[][] defenseBonus;
	private static short[][] intelligenceBonus;
	private static short[][] currentHp;
	private static short[][] maxHp;
	private static short[][] morale;
	private static short[][] energy;
	private static int[][] level;
	private static byte[][] star;
	private static byte[][] quality;
	private static int[][] costPerUnit;
	private static short[][] cost1;
	private static short[][] cost2;
	private static byte[][] slotType;
	private static short[][] reward1;
	private static short[][] reward2;
	/**
	 * The shown code never reads this as a time. idsWithState and sortedIndices compare it with an
	 * owner id, positionOf looks it up in ScriptPageCache, and initSlot sets it to -1 so that
	 * empty slots match no owner.
	 */
	private static long[][] startTime;
	private static long[][] endTime;
	/**
	 * readSoldierCounts replaces this array whole. getSoldierCount reads only entry 0, so after a
	 * reply with a count of zero that read has no entry to return.
	 */
	private static short[] soldierCounts;
	/**
	 * Kind-0 values, one per slot. They are absolute times: readGeneral adds its clock sample to
	 * the relative int sent in the reply.
	 */
	private static long[] expireTimes;
	private static short[] extraCounts;
	private static int[][] skill1;
	private static int[][] skill2;
	private static short[][] rate1;
	private static short[][] rate2;
	/**
	 * Absolute end times, built in readGeneral as the relative value plus now. checkRecovery
	 * compares them with the clock to release status-5 generals, and getRemainingFinish counts
	 * down to them.
	 */
	private static long[][] finishTime;
	/**
	 * Fixed row length of every per-slot table. loadGeneralsFrom ignores any record past this
	 * many.
	 */
	static final int SLOT_COUNT = 21;
	/**
	 * readGeneral sets this to now, and so does each HP step in checkRecovery. Recovery therefore
	 * counts whole hours from the last load or the last step.
	 */
	private static long[][] lastRecoverTime;
	private static short[][] speedBonus;
	private static short[][] expBonus;
	/**
	 * Stored exactly as received, with no clock added, unlike finishTime. getRestRemaining and
	 * checkRecovery compare it directly with the clock.
	 */
	private static long[][] restEndTime;
	private static byte[][] slotState;
	private static short[][] resA;
	private static short[][] resB;
	private static byte[][] status;
	/**
	 * Kind-1 tables, one entry per slot, read only when kind is 1. idsWithState uses groupTimes as
	 * the owner key for kind 1.
	 */
	private static long[] groupIds;
	private static String[] groupNames;
	private static String[] groupTitles;
	private static long[] groupTimes;
	private static String[] groupNotes;
	private static String[] groupLabels;
	private static long[] groupTimeouts;
	/**
	 * Kind-0 times that readGeneral sets only for records with status 3. Records with any other
	 * status keep whatever value was there before.
	 */
	private static long[] expireAt;
	private static String[] titles;
	private static byte[] flags;
	private static String[] subtitles;
	/**
	 * SLOT_COUNT rows of two values. getPairs returns the row array itself, so a caller that
	 * writes into it changes this table.
	 */
	private static short[][] pairs;
	private static String[] tags;
	/**
	 * One row of member ids per team, rebuilt by onTeamSaved. A value of -1 marks a member taken
	 * out by removePendingId, and 0 marks a member whose id was not found in kind 0.
	 */
	private static long[][] pendingIds;
	/**
	 * Set whenever a kind-0 record is read. consumeDirty reports the flag and clears it.
	 */
	private static boolean dirty;
	/**
	 * Set by requestLoadGenerals and cleared by loadGeneralsFrom. checkRecovery also clears it
	 * once 60,000 ms have passed since lastLoadTime.
	 */
	private static boolean loadPending;
	private static long lastLoadTime;
	/**
	 * One hour in milliseconds (3,600,000). ONE_HOUR_MS holds the same value.
	 */
	public static final long HOUR_MILLIS = 3600000L;
	public static final int HP_RECOVER_AMOUNT = 10;
	/**
	 * These names cover 0 through 8. The logic in this class compares status with the literals 0,
	 * 3, 5 and 9 rather than with these constants.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_WAITING = 2;
	public static final int STATE_DONE = 3;
	public static final int STATE_FAILED = 4;
	public static final int STATE_LOCKED = 5;
	public static final int STATE_PAUSED = 6;
	public static final int STATE_ENDED = 7;
	public static final int STATE_MAX = 8;
	public static final long ONE_HOUR_MS = 3600000L;
	/**
	 * Kind-0 troop id lists, one per slot. loadGeneralsFrom carries them across a list reload by
	 * matching general ids.
	 */
	static long[][] slotTroopIds;
	static short[][] slotTroopCounts;
	/**
	 * A value of -1 marks an empty slot. The table stays null until the first initSlot, and
	 * indexOfId and indexOfName check for that.
	 */
	private static long[][] generalIds;
	private static String[][] generalNames;
	private static byte[][] generalLevels;
	private static byte[][] generalTypes;
	private static short[][] generalStats;
	private static short[][] generalRanks;
	private static byte[][] generalQualities;
	private static int[][] generalExp;
	private static int[][] generalTroops;
	private static short[][] generalSkillA;
	private static short[][] generalSkillB;
	
	public static long getStartTime(int kind, int slot)
	{
		return startTime[kind][slot];
	}
	
	public static long getEndTime(int kind, int slot)
	{
		return endTime[kind][slot];
	}
	
	public static long getSkill1(int kind, int slot)
	{
		return skill1[kind][slot];
	}
	
	public static long getSkill2(int kind, int slot)
	{
		return skill2[kind][slot];
	}
	
	public static long getRate1(int kind, int slot)
	{
		return rate1[kind][slot];
	}
	
	public static long getRate2(int kind, int slot)
	{
		return rate2[kind][slot];
	}
	
	/**
	 * Returns milliseconds, clamped at zero. For example, a finishTime 10,000 ms ahead of the
	 * clock returns 10,000, and one already passed returns 0.
	 */
	public static long getRemainingFinish(int kind, int slot)
	{
		long remaining = finishTime[kind][slot]
				- valneRen.Clock.currentTimeMillis();
		return remaining >= 0L ? remaining : 0L;
	}
	
	public static long getSpeedBonus(int kind, int slot)
	{
		return speedBonus[kind][slot];
	}
	
	public static long getGeneralId(int kind, int slot)
	{
		return generalIds[kind][slot];
	}
	
	/**
	 * The only getter that checks the slot bound. A slot of -1, as indexOfId gives for an unknown
	 * id, or a slot at or past the row length returns -1 instead of indexing; kind is not checked.
	 */
	public static byte getSlotState(int kind, int slot)
	{
		return slot >= 0 && slot < slotState[kind].length
				? slotState[kind][slot] : (byte) -1;
	}
	
	public static short getResA(int kind, int slot)
	{
		return resA[kind][slot];
	}
	
	public static short getResB(int kind, int slot)
	{
		return resB[kind][slot];
	}
	
	public static long getExpBonus(int kind, int slot)
	{
		return expBonus[kind][slot];
	}
	
	/**
	 * The clamped difference is cast to int and then widened back to long. Any remainder above
	 * Integer.MAX_VALUE milliseconds (about 24.8 days) therefore wraps.
	 */
	public static long getRestRemaining(int kind, int slot)
	{
		long remaining = restEndTime[kind][slot]
				- valneRen.Clock.currentTimeMillis();
		return (int) (remaining >= 0L ? remaining : 0L);
	}
	
	public static int getStatus(int kind, int slot)
	{
		return status[kind][slot];
	}
	
	/**
	 * Passes the general's type to getBonusDescription, which uses TextLookup.getIndex to pick one
	 * of its four fixed strings.
	 */
	public static String getBonusText(int kind, int slot)
	{
		return getBonusDescription(getType(kind, slot));
	}
	
	/**
	 * Returns -1 before any list has been loaded. After that, BufferLib.indexOf searches the
	 * kind's id row, and callers treat a negative result as not found.
	 */
	public static int indexOfId(int kind, long id)
	{
		return generalIds == null ? -1
				: scriptAPI.Renderer.BufferLib.indexOf(id, generalIds[kind]);
	}
	
	/**
	 * A slot of -1 becomes the empty string, so the result of indexOfId can be passed in without a
	 * check. Other negative slots still index the array.
	 */
	public static String getGeneralName(int kind, int slot)
	{
		return slot == -1 ? "" : generalNames[kind][slot];
	}
	
	/**
	 * After this call generalIds is null, so indexOfId and indexOfName return -1 until initSlot
	 * runs again. The unguarded getters need a fresh load before they can be used.
	 */
	public static void clearAll()
	{
		generalIds = (long[][]) null;
		generalNames = (String[][]) null;
		generalLevels = (byte[][]) null;
		generalTypes = (byte[][]) null;
		generalStats = (short[][]) null;
		generalRanks = (short[][]) null;
		generalQualities = (byte[][]) null;
		generalExp = (int[][]) null;
		generalTroops = (int[][]) null;
		generalSkillA = (short[][]) null;
		generalSkillB = (short[][]) null;
		attackBonus = (short[][]) null;
		defenseBonus = (short[][]) null;
		intelligenceBonus = (short[][]) null;
		currentHp = (short[][]) null;
		maxHp = (short[][]) null;
		morale = (short[][]) null;
		energy = (short[][]) null;
		level = (int[][]) null;
		star = (byte[][]) null;
		quality = (byte[][]) null;
		costPerUnit = (int[][]) null;
		cost1 = (short[][]) null;
		cost2 = (short[][]) null;
		slotType = (byte[][]) null;
		reward1 = (short[][]) null;
		reward2 = (short[][]) null;
		startTime = (long[][]) null;
		endTime = (long[][]) null;
		skill1 = (int[][]) null;
		skill2 = (int[][]) null;
		rate1 = (short[][]) null;
		rate2 = (short[][]) null;
		finishTime = (long[][]) null;
		lastRecoverTime = (long[][]) null;
		status = (byte[][]) null;
		speedBonus = (short[][]) null;
		expBonus = (short[][]) null;
		expireTimes = null;
		extraCounts = null;
		expireAt = null;
		slotState = (byte[][]) null;
		resA = (short[][]) null;
		resB = (short[][]) null;
		groupIds = null;
		groupNames = null;
		groupTitles = null;
		groupTimes = null;
		groupNotes = null;
		groupLabels = null;
		groupTimeouts = null;
		slotTroopIds = null;
		slotTroopCounts = (short[][]) null;
		pendingIds = (long[][]) null;
	}
	
	/**
	 * On first use this allocates the outer tables, two kinds by SLOT_COUNT. It then gives the
	 * requested kind new zeroed rows and leaves the other kind's rows as they were.
	 */
	static void initSlot(int kind)
	{
		if (generalIds == null) {
			generalIds = new long[2][SLOT_COUNT];
			generalNames = new String[2][SLOT_COUNT];
			generalLevels = new byte[2][SLOT_COUNT];
			generalTypes = new byte[2][SLOT_COUNT];
			generalStats = new short[2][SLOT_COUNT];
			generalRanks = new short[2][SLOT_COUNT];
			generalQualities = new byte[2][SLOT_COUNT];
			generalExp = new int[2][SLOT_COUNT];
			generalTroops = new int[2][SLOT_COUNT];
			generalSkillA = new short[2][SLOT_COUNT];
			generalSkillB = new short[2][SLOT_COUNT];
			attackBonus = new short[2][SLOT_COUNT];
			defenseBonus = new short[2][SLOT_COUNT];
			intelligenceBonus = new short[2][SLOT_COUNT];
			currentHp = new short[2][SLOT_COUNT];
			maxHp = new short[2][SLOT_COUNT];
			morale = new short[2][SLOT_COUNT];
			energy = new short[2][SLOT_COUNT];
			level = new int[2][SLOT_COUNT];
			star = new byte[2][SLOT_COUNT];
			quality = new byte[2][SLOT_COUNT];
			costPerUnit = new int[2][SLOT_COUNT];
			cost1 = new short[2][SLOT_COUNT];
			cost2 = new short[2][SLOT_COUNT];
			slotType = new byte[2][SLOT_COUNT];
			reward1 = new short[2][SLOT_COUNT];
			reward2 = new short[2][SLOT_COUNT];
			startTime = new long[2][SLOT_COUNT];
			endTime = new long[2][SLOT_COUNT];
			skill1 = new int[2][SLOT_COUNT];
			skill2 = new int[2][SLOT_COUNT];
			rate1 = new short[2][SLOT_COUNT];
			rate2 = new short[2][SLOT_COUNT];
			finishTime = new long[2][SLOT_COUNT];
			lastRecoverTime = new long[2][SLOT_COUNT];
			status = new byte[2][SLOT_COUNT];
			speedBonus = new short[2][SLOT_COUNT];
			expBonus = new short[2][SLOT_COUNT];
			restEndTime = new long[2][SLOT_COUNT];
			slotState = new byte[2][SLOT_COUNT];
			resA = new short[2][SLOT_COUNT];
			resB = new short[2][SLOT_COUNT];
			groupIds = new long[SLOT_COUNT];
			groupNames = new String[SLOT_COUNT];
			groupTitles = new String[SLOT_COUNT];
			groupTimes = new long[SLOT_COUNT];
			groupNotes = new String[SLOT_COUNT];
			groupLabels = new String[SLOT_COUNT];
			groupTimeouts = new long[SLOT_COUNT];
			slotTroopIds = new long[SLOT_COUNT][];
			slotTroopCounts = new short[SLOT_COUNT][];
		}
		// Each row here is replaced, so every earlier value for this kind is lost, including
		// fields that the next read does not set.
		generalIds[kind] = new long[SLOT_COUNT];
		generalNames[kind] = new String[SLOT_COUNT];
		generalLevels[kind] = new byte[SLOT_COUNT];
		generalTypes[kind] = new byte[SLOT_COUNT];
		generalStats[kind] = new short[SLOT_COUNT];
		generalRanks[kind] = new short[SLOT_COUNT];
		generalQualities[kind] = new byte[SLOT_COUNT];
		generalExp[kind] = new int[SLOT_COUNT];
		generalTroops[kind] = new int[SLOT_COUNT];
		generalSkillA[kind] = new short[SLOT_COUNT];
		generalSkillB[kind] = new short[SLOT_COUNT];
		attackBonus[kind] = new short[SLOT_COUNT];
		defenseBonus[kind] = new short[SLOT_COUNT];
		intelligenceBonus[kind] = new short[SLOT_COUNT];
		currentHp[kind] = new short[SLOT_COUNT];
		maxHp[kind] = new short[SLOT_COUNT];
		morale[kind] = new short[SLOT_COUNT];
		energy[kind] = new short[SLOT_COUNT];
		level[kind] = new int[SLOT_COUNT];
		star[kind] = new byte[SLOT_COUNT];
		quality[kind] = new byte[SLOT_COUNT];
		costPerUnit[kind] = new int[SLOT_COUNT];
		cost1[kind] = new short[SLOT_COUNT];
		cost2[kind] = new short[SLOT_COUNT];
		slotType[kind] = new byte[SLOT_COUNT];
		reward1[kind] = new short[SLOT_COUNT];
		reward2[kind] = new short[SLOT_COUNT];
		startTime[kind] = new long[SLOT_COUNT];
		endTime[kind] = new long[SLOT_COUNT];
		skill1[kind] = new int[SLOT_COUNT];
		skill2[kind] = new int[SLOT_COUNT];
		rate1[kind] = new short[SLOT_COUNT];
		rate2[kind] = new short[SLOT_COUNT];
		finishTime[kind] = new long[SLOT_COUNT];
		lastRecoverTime[kind] = new long[SLOT_COUNT];
		status[kind] = new byte[SLOT_COUNT];
		speedBonus[kind] = new short[SLOT_COUNT];
		expBonus[kind] = new short[SLOT_COUNT];
		slotState[kind] = new byte[SLOT_COUNT];
		resA[kind] = new short[SLOT_COUNT];
		resB[kind] = new short[SLOT_COUNT];
		// The kind-specific extra tables are one-dimensional, so reloading kind 0 or kind 1
		// replaces them entirely. For kind 0 this includes slotTroopIds, which loadGeneralsFrom
		// therefore saves before calling this; slotTroopCounts is not reset here.
		if (kind == 0) {
			slotTroopIds = new long[SLOT_COUNT][];
			expireTimes = new long[SLOT_COUNT];
			extraCounts = new short[SLOT_COUNT];
			expireAt = new long[SLOT_COUNT];
			titles = new String[SLOT_COUNT];
			flags = new byte[SLOT_COUNT];
			subtitles = new String[SLOT_COUNT];
			pairs = new short[SLOT_COUNT][2];
			tags = new String[SLOT_COUNT];
		} else if (kind == 1) {
			groupIds = new long[SLOT_COUNT];
			groupNames = new String[SLOT_COUNT];
			groupTitles = new String[SLOT_COUNT];
			groupTimes = new long[SLOT_COUNT];
			groupNotes = new String[SLOT_COUNT];
			groupLabels = new String[SLOT_COUNT];
			groupTimeouts = new long[SLOT_COUNT];
		}
		// Ids and start times begin at -1 so that unused slots match no real id or owner.
		// nonNegativeIds leaves them out for the same reason.
		int slot = 0;
		while (slot < SLOT_COUNT) {
			generalIds[kind][slot] = -1L;
			startTime[kind][slot] = -1L;
			slot++;
		}
	}
	
	public static void setQuality(int kind, int slot, int value)
	{
		generalQualities[kind][slot] = (byte) value;
	}
	
	public static void setEndTime(int kind, int slot, long value)
	{
		endTime[kind][slot] = value;
	}
	
	public static void setName(int kind, int slot, String name)
	{
		generalNames[kind][slot] = name;
	}
	
	public static void loadGeneralsFrom(int kind, String buffer)
	{
		// Clearing this flag lets the next timer change in checkRecovery send a request straight
		// away.
		loadPending = false;
		long[] oldIds = null;
		long[][] oldTroopIds = (long[][]) null;
		short[][] oldTroopCounts = (short[][]) null;
		// taken before initSlot gives the kind its fresh rows
		if (kind == 0 && generalIds != null && generalIds[kind] != null) {
			oldIds = new long[generalIds[kind].length];
			for (int slot = 0; slot < generalIds[kind].length; slot++)
				oldIds[slot] = generalIds[kind][slot];
			oldTroopIds = slotTroopIds;
			oldTroopCounts = slotTroopCounts;
		}
		// Gives this kind fresh rows. A caller that saved kind-0 ids and troop tables above still
		// holds the old arrays, because initSlot allocates new ones rather than clearing the old
		// ones in place.
		initSlot(kind);
		// The count is a signed byte, so a negative count reads nothing. Records at or past
		// SLOT_COUNT read neither id nor body, which leaves their bytes unread in the buffer.
		byte count = scriptAPI.Renderer.DataReader.readByte(buffer);
		for (int slot = 0; slot < count; slot++) {
			if (slot < generalIds[kind].length) {
				generalIds[kind][slot] = scriptAPI.Renderer.DataReader
						.readLong(buffer);
				readGeneral(kind, buffer, slot);
			}
		}
		// carry the troop data of generals that are still present over to their new slots
		if (kind == 0 && oldIds != null) {
			// Matching is by id value. An empty slot (-1) therefore takes the rows of the first
			// old empty slot, and a general that is new to the list gets null rows.
			slotTroopIds = new long[SLOT_COUNT][];
			slotTroopCounts = new short[SLOT_COUNT][];
			for (int slot = 0; slot < generalIds[kind].length; slot++) {
				for (int oldSlot = 0; oldSlot < oldIds.length; oldSlot++) {
					if (generalIds[kind][slot] == oldIds[oldSlot]) {
						slotTroopIds[slot] = oldTroopIds[oldSlot];
						slotTroopCounts[slot] = oldTroopCounts[oldSlot];
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Every read takes the next value from the buffer. The order of these reads must match the
	 * record layout exactly, because adding, dropping or reordering one shifts every field after
	 * it.
	 */
	static void readGeneral(int kind, String buffer, int slot)
	{
		// One clock sample is used for the whole record, so all the relative times in it are
		// converted against the same moment.
		long now = valneRen.Clock.currentTimeMillis();
		generalNames[kind][slot] = scriptAPI.Renderer.DataReader
				.readString(buffer);
		generalLevels[kind][slot] = scriptAPI.Renderer.DataReader
				.readByte(buffer);
		generalTypes[kind][slot] = scriptAPI.Renderer.DataReader
				.readByte(buffer);
		generalStats[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		generalRanks[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		generalQualities[kind][slot] = scriptAPI.Renderer.DataReader
				.readByte(buffer);
		generalExp[kind][slot] = scriptAPI.Renderer.DataReader
				.readInt(buffer);
		generalTroops[kind][slot] = scriptAPI.Renderer.DataReader
				.readInt(buffer);
		generalSkillA[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		generalSkillB[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		attackBonus[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		defenseBonus[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		intelligenceBonus[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		currentHp[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		maxHp[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		morale[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		energy[kind][slot] = scriptAPI.Renderer.DataReader.readShort(buffer);
		level[kind][slot] = scriptAPI.Renderer.DataReader.readInt(buffer);
		star[kind][slot] = scriptAPI.Renderer.DataReader.readByte(buffer);
		quality[kind][slot] = scriptAPI.Renderer.DataReader
				.readByte(buffer);
		cost1[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		cost2[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		slotType[kind][slot] = scriptAPI.Renderer.DataReader
				.readByte(buffer);
		reward1[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		reward2[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		startTime[kind][slot] = scriptAPI.Renderer.DataReader
				.readLong(buffer);
		endTime[kind][slot] = scriptAPI.Renderer.DataReader
				.readLong(buffer);
		skill1[kind][slot] = scriptAPI.Renderer.DataReader
				.readInt(buffer);
		skill2[kind][slot] = scriptAPI.Renderer.DataReader
				.readInt(buffer);
		rate1[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		rate2[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		long finishIn = scriptAPI.Renderer.DataReader.readLong(buffer);
		// Converts a relative value to an absolute time. For example, finishIn 5,000 read when now
		// is 1,000,000 is stored as 1,005,000.
		finishTime[kind][slot] = finishIn + now;
		// Restarts the hourly HP counter, so a reload delays the next recovery step by up to one
		// hour.
		lastRecoverTime[kind][slot] = now;
		status[kind][slot] = scriptAPI.Renderer.DataReader.readByte(buffer);
		speedBonus[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		expBonus[kind][slot] = scriptAPI.Renderer.DataReader
				.readShort(buffer);
		restEndTime[kind][slot] = scriptAPI.Renderer.DataReader
				.readLong(buffer);
		slotState[kind][slot] = scriptAPI.Renderer.DataReader
				.readByte(buffer);
		resA[kind][slot] = scriptAPI.Renderer.DataReader.readShort(buffer);
		resB[kind][slot] = scriptAPI.Renderer.DataReader.readShort(buffer);
		// The tail of the record depends on kind. Kind 1 carries group fields, and any other kind
		// carries cost, expiry and extra-count fields, followed by more fields when status is 3.
		if (kind == 1) {
			groupIds[slot] = scriptAPI.Renderer.DataReader
					.readLong(buffer);
			groupNames[slot] = scriptAPI.Renderer.DataReader
					.readString(buffer);
			groupTitles[slot] = scriptAPI.Renderer.DataReader
					.readString(buffer);
			groupTimes[slot] = scriptAPI.Renderer.DataReader
					.readLong(buffer);
			groupNotes[slot] = scriptAPI.Renderer.DataReader
					.readString(buffer);
			groupLabels[slot] = scriptAPI.Renderer.DataReader
					.readString(buffer);
			groupTimeouts[slot] = scriptAPI.Renderer.DataReader
					.readLong(buffer);
		} else {
			costPerUnit[kind][slot] = scriptAPI.Renderer.DataReader
					.readInt(buffer);
			// The int offset is widened and added to now, giving an absolute time that
			// getFinishSeconds counts down to.
			expireTimes[slot] = scriptAPI.Renderer.DataReader
					.readInt(buffer) + now;
			extraCounts[slot] = scriptAPI.Renderer.DataReader
					.readShort(buffer);
			// These fields are present only when status is 3. refreshOne reads without calling
			// initSlot first, so for any other status the old title, flag, pair and tag values
			// stay in place.
			if (status[kind][slot] == 3) {
				expireAt[slot] = now + scriptAPI.Renderer.DataReader
						.readInt(buffer);
				titles[slot] = scriptAPI.Renderer.DataReader
						.readString(buffer);
				flags[slot] = scriptAPI.Renderer.DataReader
						.readByte(buffer);
				subtitles[slot] = scriptAPI.Renderer.DataReader
						.readString(buffer);
				pairs[slot][0] = scriptAPI.Renderer.DataReader
						.readShort(buffer);
				pairs[slot][1] = scriptAPI.Renderer.DataReader
						.readShort(buffer);
				tags[slot] = scriptAPI.Renderer.DataReader
						.readString(buffer);
			}
		}
		// Marks kind-0 data as changed for the next consumeDirty call. A kind-1 read does not set
		// the flag.
		if (kind == 0)
			dirty = true;
	}
	
	/**
	 * Within each team only the first matching member is set to -1, but every team is searched, so
	 * an id found in several teams is marked in all of them. A null table or null team row is
	 * skipped.
	 */
	public static void removePendingId(long id)
	{
		int teamCount = pendingIds == null ? 0 : pendingIds.length;
		for (int team = 0; team < teamCount; team++) {
			int memberCount = pendingIds[team] == null ? 0
					: pendingIds[team].length;
			for (int member = 0; member < memberCount; member++) {
				if (id == pendingIds[team][member]) {
					pendingIds[team][member] = -1L;
					break;
				}
			}
		}
	}
	
	/**
	 * Sorts the generals whose start time equals the given value by descending
	 * quality, equal qualities by descending experience. The first half of the
	 * result holds the sorted positions, the second half the matching slots.
	 */
	public static int[] sortedIndices(long ownerId, int kind)
	{
		// Two passes, one to count and one to fill, so that the work arrays have exactly one entry
		// per general of this owner.
		int count = 0;
		for (int slot = 0; slot < startTime[kind].length; slot++) {
			if (ownerId == startTime[kind][slot])
				count++;
		}
		long[] ids = new long[count];
		byte[] qualities = new byte[count];
		int[] order = new int[count];
		int[] exps = new int[count];
		int[] slots = new int[count];
		int[] orderedSlots = new int[count];
		int found = 0;
		for (int slot = 0; slot < startTime[kind].length; slot++) {
			if (ownerId == startTime[kind][slot]) {
				ids[found] = generalIds[kind][slot];
				qualities[found] = generalQualities[kind][slot];
				exps[found] = generalExp[kind][slot];
				slots[found] = slot;
				found++;
			}
		}
		// Insertion sort using a binary search over order[0..pos). Trace with qualities [5,3,5]:
		// pos 0 gives order [0]; pos 1 (quality 3) lands after it, giving [0,1]; pos 2 (quality 5)
		// narrows to low 0, giving [2,0,1].
		for (int pos = 0; pos < count; pos++) {
			// A non-positive quality stops ranking and trims count to the entries before it. The
			// result arrays keep their full length, and the unranked tail stays zero.
			if (qualities[pos] <= 0) {
				count = pos;
				break;
			}
			int low = 0;
			int high = pos;
			while (low < high) {
				int mid = low + high >> 1;
				// On equal quality the upper bound shrinks by one instead of jumping to mid.
				// Within a run of equal quality the new entry drifts toward the front, and the
				// experience pass below settles the final order.
				if (qualities[pos] == qualities[order[mid]])
					high = high - 1;
				else if (qualities[pos] < qualities[order[mid]])
					low = mid + 1;
				else
					high = mid;
			}
			if (low < pos) {
				for (int move = pos; move > low; move--) {
					order[move] = order[move - 1];
					orderedSlots[move] = orderedSlots[move - 1];
				}
			}
			order[low] = pos;
			orderedSlots[low] = slots[pos];
		}
		// For each run of equal quality, bubble passes move higher experience to the front. order
		// and orderedSlots are swapped together so that they stay aligned.
		int start = 0;
		while (start < count) {
			if (qualities[start] <= 0)
				break;
			int end = count - 1;
			for (int next = start + 1; next < count; next++) {
				if (qualities[order[next]] <= 0
						|| qualities[order[next]] != qualities[order[start]]) {
					end = next - 1;
					break;
				}
			}
			while (start < end) {
				for (int pos = end; pos > start; pos--) {
					if (exps[order[pos]] > exps[order[pos - 1]]) {
						int swapOrder = order[pos];
						order[pos] = order[pos - 1];
						order[pos - 1] = swapOrder;
						int swapSlot = orderedSlots[pos];
						orderedSlots[pos] = orderedSlots[pos - 1];
						orderedSlots[pos - 1] = swapSlot;
					}
				}
				start++;
			}
			start = end + 1;
		}
		// The result holds the positions first and then the slots. With three matches it has six
		// entries: result[0..2] are indexes into the match list and result[3..5] are the matching
		// slots.
		int[] result = new int[orderedSlots.length * 2];
		for (int pos = 0; pos < result.length / 2; pos++) {
			result[pos] = order[pos];
			result[result.length / 2 + pos] = orderedSlots[pos];
		}
		return result;
	}
	
	public static long[] filterIdsByState(long groupId, int kind, int state)
	{
		// ScriptPageCache supplies the owners in the group, and idsWithState lists each owner's
		// generals. Status is always looked up in kind 0, whatever the kind argument is.
		long[] owners = ScriptPageCache.getIdsByGroup(groupId);
		long[][] idLists = new long[owners.length][];
		int count = 0;
		// The status test runs in this counting pass and again in the filling pass, so the result
		// is sized exactly to the matches.
		for (int owner = 0; owner < owners.length; owner++) {
			idLists[owner] = idsWithState(owners[owner], kind);
			for (int pos = 0; pos < idLists[owner].length; pos++) {
				if (getStatus(0, indexOfId(0, idLists[owner][pos]))
						== state)
					count++;
			}
		}
		long[] result = new long[count];
		int found = 0;
		for (int owner = 0; owner < idLists.length; owner++) {
			for (int pos = 0; pos < idLists[owner].length; pos++) {
				if (getStatus(0, indexOfId(0, idLists[owner][pos]))
						== state) {
					result[found] = idLists[owner][pos];
					found++;
				}
			}
		}
		return result;
	}
	
	/**
	 * Checks kind 0 only. The early return gives false on the first match, and true comes back
	 * only after the whole list has been scanned without one.
	 */
	public static boolean isIdAbsent(long ownerId, long id)
	{
		boolean absent = false;
		long[] ids = idsWithState(ownerId, 0);
		for (int pos = 0; pos < ids.length; pos++) {
			if (id == ids[pos])
				return absent;
		}
		absent = true;
		return absent;
	}
	
	public static void onTeamSaved(String buffer)
	{
		byte result = scriptAPI.Renderer.DataReader.readByte(buffer);
		if (result == 0) {
			valneRen.gameHD.TipPanel.setTipActiveFlag(false);
			TipPanel.showWithMode(
					TextTable.get(2607, "di_保存将领编队信息成功", (String[][]) null), 1);
			valneRen.gameHD.GeneralManagerPage.teamSwitchOpen = false;
		} else if (result == -1) {
			valneRen.gameHD.TipPanel.setTipActiveFlag(false);
			TipPanel.showWithMode(
					TextTable.get(2608, "di_保存将领编队信息失败", (String[][]) null), 1);
		}
		// The team list is read whatever the result byte was, so the buffer is always consumed in
		// the same order.
		pendingIds = (long[][]) null;
		byte teamCount = scriptAPI.Renderer.DataReader.readByte(buffer);
		pendingIds = new long[teamCount][];
		for (int team = 0; team < teamCount; team++) {
			// For each team a byte and a string are read and discarded before the member count.
			// For each member a byte is discarded before its id.
			scriptAPI.Renderer.DataReader.readByte(buffer);
			scriptAPI.Renderer.DataReader.readString(buffer);
			byte memberCount = scriptAPI.Renderer.DataReader.readByte(buffer);
			pendingIds[team] = new long[memberCount];
			for (int member = 0; member < memberCount; member++) {
				scriptAPI.Renderer.DataReader.readByte(buffer);
				pendingIds[team][member]
						= scriptAPI.Renderer.DataReader.readLong(buffer);
				// ids of generals that are no longer known are cleared
				if (pendingIds[team][member] > 0L) {
					int slot = indexOfId(0, pendingIds[team][member]);
					if (slot < 0)
						pendingIds[team][member] = 0L;
				}
			}
		}
		// Any result other than 1 reloads the page's team list, including the failure case.
		if (result != 1)
			valneRen.gameHD.GeneralManagerPage.loadTeamList();
		// Only a successful save that the page has flagged as in progress closes the dialog,
		// resets input and resumes the clock. Clearing the flag first means a later reply with
		// result 0 skips this block.
		if (result == 0 && valneRen.gameHD.GeneralManagerPage.saveInProgress) {
			valneRen.gameHD.GeneralManagerPage.saveInProgress = false;
			GameDialogs.onClose();
			valneRen.gameHD.TipPanel.clearPressState();
			scriptAPI.Renderer.InputState.reset();
			valneRen.Clock.resumeFromPage();
		}
	}
	
	public static void checkRecovery()
	{
		// Does nothing before the first load and after clearAll, because status is null in both
		// cases.
		if (status != null) {
			long now = valneRen.Clock.currentTimeMillis();
			boolean changed = false;
			for (int slot = 0; slot < status[0].length; slot++) {
				if (status[0][slot] == 0) {
					// idle generals regain 10 HP per hour, capped at max HP
					if (now - lastRecoverTime[0][slot] >= 3600000L) {
						currentHp[0][slot] += HP_RECOVER_AMOUNT;
						// Clamps to the range 0 to maxHp. For example, HP 95 with max 100 becomes
						// 105 and then 100; a value that has gone negative becomes 0.
						currentHp[0][slot] = currentHp[0][slot] > maxHp[0][slot]
								? maxHp[0][slot]
								: currentHp[0][slot] < 0 ? (short) 0
										: currentHp[0][slot];
						lastRecoverTime[0][slot] = now;
					}
				} else if (status[0][slot] == 5) {
					if (finishTime[0][slot]
							<= valneRen.Clock.currentTimeMillis()) {
						status[0][slot] = 0;
						finishTime[0][slot] = 0L;
						changed = true;
					}
				} else if (status[0][slot] == 9
						&& restEndTime[0][slot]
								<= valneRen.Clock.currentTimeMillis()) {
					restEndTime[0][slot] = 0L;
					EntryTable.removeByKey(valneRen.game.GeneralPanel.dataKeys[slot]);
					changed = true;
				}
			}
			if (changed) {
				// A request that has gone more than 60,000 ms without a load is treated as lost,
				// so another may be sent. Inside that window further changes send nothing.
				if (loadPending && now - lastLoadTime > 60000L)
					loadPending = false;
				if (!loadPending) {
					lastLoadTime = now;
					requestLoadGenerals(0);
				}
			}
		}
	}
	
	/**
	 * Writes the kind byte, a zero byte and the player's id from Role into a packet named
	 * reqLoadGenerals. It then takes the bytes, closes the packet and queues it under message id
	 * 4629.
	 */
	public static void requestLoadGenerals(int kind)
	{
		loadPending = true;
		scriptAPI.Renderer.DataReader.beginPacket("reqLoadGenerals");
		scriptAPI.Renderer.DataReader.writeByte("reqLoadGenerals",
				(byte) kind);
		scriptAPI.Renderer.DataReader.writeByte("reqLoadGenerals",
				(byte) 0);
		scriptAPI.Renderer.DataReader.writeLong("reqLoadGenerals",
				Role.getId());
		byte[] packet = scriptAPI.Renderer.DataReader.toBytes("reqLoadGenerals");
		scriptAPI.Renderer.DataReader.endPacket("reqLoadGenerals");
		valneRen.net.PacketBuffer.addPacket((short) 4629, packet);
	}
	
	public static void setExp(int kind, int slot, int value)
	{
		generalExp[kind][slot] = value;
	}
	
	public static void setFinishTime(int kind, int slot, long value)
	{
		finishTime[kind][slot] = value;
	}
	
	/**
	 * The count is a signed byte, so a negative value makes new short[count] throw
	 * NegativeArraySizeException.
	 */
	public static void readSoldierCounts(String buffer)
	{
		byte count = scriptAPI.Renderer.DataReader.readByte(buffer);
		soldierCounts = new short[count];
		for (int pos = 0; pos < count; pos++)
			soldierCounts[pos]
					= scriptAPI.Renderer.DataReader.readShort(buffer);
	}
	
	/**
	 * Reads the id first and then the record. If the id is unknown, the rest of the record stays
	 * unread in the buffer and nothing changes.
	 */
	public static void refreshOne(int kind, String buffer)
	{
		int slot
				= GeneralData.indexOfId(kind, scriptAPI.Renderer.DataReader
						.readLong(buffer));
		if (slot >= 0)
			readGeneral(kind, buffer, slot);
	}
	
	public static int getLevel(int kind, int slot)
	{
		return generalLevels[kind][slot];
	}
	
	/**
	 * Stores the time exactly as given. readGeneral, by contrast, adds the current clock to the
	 * value in the reply.
	 */
	public static void setExpireAt(long id, long time)
	{
		int slot = indexOfId(0, id);
		if (slot >= 0)
			expireAt[slot] = time;
	}
	
	/**
	 * The general is ready when current HP is at least 1 plus the Archive requirement divided by
	 * 100, looked up by the general's end time. With integer division, a requirement of 250 needs
	 * 3 HP.
	 */
	public static boolean isReady(long id)
	{
		int slot = indexOfId(0, id);
		return slot >= 0 && currentHp[0][slot] >= 1L + (Archive
						.getRequirement(getEndTime(0, slot)) / 100L);
	}
	
	/**
	 * Kind 0 matches the owner against startTime, and any other kind matches it against
	 * groupTimes. Both return ids from that kind's generalIds row. On kind 0, owner -1 lists every
	 * empty slot's -1.
	 */
	public static long[] idsWithState(long ownerId, int kind)
	{
		long[] ids;
		if (kind == 0) {
			int count = 0;
			for (int slot = 0; slot < startTime[kind].length; slot++) {
				if (ownerId == startTime[kind][slot])
					count++;
			}
			ids = new long[count];
			int found = 0;
			for (int slot = 0; slot < startTime[kind].length; slot++) {
				if (ownerId == startTime[kind][slot]) {
					ids[found] = generalIds[kind][slot];
					found++;
				}
			}
		} else {
			int count = 0;
			for (int slot = 0; slot < groupTimes.length; slot++) {
				if (ownerId == groupTimes[slot])
					count++;
			}
			ids = new long[count];
			int found = 0;
			for (int slot = 0; slot < groupTimes.length; slot++) {
				if (ownerId == groupTimes[slot]) {
					ids[found] = generalIds[kind][slot];
					found++;
				}
			}
		}
		return ids;
	}
	
	public static int getType(int kind, int slot)
	{
		return generalTypes[kind][slot];
	}
	
	/**
	 * Reads the flag and resets it in one step, so each change is reported to only one caller.
	 */
	public static boolean consumeDirty()
	{
		boolean wasDirty = dirty;
		dirty = false;
		return wasDirty;
	}
	
	/**
	 * Before storing new ids, this removes the EntryTable rows of the old troop ids. If there were
	 * none, it removes rows filed under the general's own id instead. The remaining data is then
	 * read into EntryTable for this id and compacted.
	 */
	public static void readSlotTroops(String buffer)
	{
		// If the id is unknown, nothing past it is read. In readSlotsTroops the next record would
		// then begin at the wrong position.
		long id = scriptAPI.Renderer.DataReader.readLong(buffer);
		int slot = GeneralData.indexOfId(0, id);
		if (slot >= 0) {
			if (slotTroopIds[slot] != null) {
				for (int pos = 0; pos < slotTroopIds[slot].length;
						pos++) {
					EntryTable
							.removeById(slotTroopIds[slot][pos]);
				}
			} else
				EntryTable.removeByKey(id);
			byte count = scriptAPI.Renderer.DataReader.readByte(buffer);
			slotTroopIds[slot] = new long[count];
			for (int pos = 0; pos < count; pos++)
				slotTroopIds[slot][pos] = scriptAPI.Renderer.DataReader
						.readLong(buffer);
			EntryTable.loadEntries(buffer, id);
			EntryTable.compact();
		}
	}
	
	/**
	 * Orders the slots by descending quality, equal qualities by descending
	 * experience; slots from the first one without quality on are left out.
	 */
	public static int[] sortedIndexOrder(int kind)
	{
		byte[] qualities = generalQualities[kind];
		int[] exps = generalExp[kind];
		// order holds slot numbers. Positions past the ranked ones stay 0, which is also a valid
		// slot number.
		int[] order = new int[qualities.length];
		int count = 0;
		for (int pos = 0; pos < order.length; pos++) {
			// Ranking stops at the first slot whose quality is not positive, so slots after it are
			// never placed, even ones with a positive quality.
			if (qualities[pos] <= 0) {
				count = pos;
				break;
			}
			int low = 0;
			int high = pos;
			while (low < high) {
				int mid = low + high >> 1;
				if (qualities[pos] == qualities[order[mid]])
					high = high - 1;
				else if (qualities[pos] < qualities[order[mid]])
					low = mid + 1;
				else
					high = mid;
			}
			if (low < pos) {
				for (int move = pos; move > low; move--)
					order[move] = order[move - 1];
			}
			order[low] = pos;
			// count ends as the number of ranked slots, whether the loop breaks early or runs to
			// the end.
			count++;
		}
		int start = 0;
		while (start < count) {
			if (qualities[start] <= 0)
				break;
			int end = count - 1;
			for (int next = start + 1; next < count; next++) {
				if (qualities[order[next]] <= 0
						|| qualities[order[next]] != qualities[order[start]]) {
					end = next - 1;
					break;
				}
			}
			while (start < end) {
				for (int pos = end; pos > start; pos--) {
					if (exps[order[pos]]
							> exps[order[pos - 1]]) {
						int swap = order[pos];
						order[pos] = order[pos - 1];
						order[pos - 1] = swap;
					}
				}
				start++;
			}
			start = end + 1;
		}
		return order;
	}
	
	/**
	 * Returns the first slot whose name equals the argument exactly. Null names are skipped, and
	 * -1 comes back when there is no match or nothing has been loaded yet.
	 */
	public static int indexOfName(int kind, String name)
	{
		if (generalIds != null) {
			for (int slot = 0; slot < generalNames[kind].length;
					slot++) {
				if (generalNames[kind][slot] != null
						&& generalNames[kind][slot].equals(name))
					return slot;
			}
			return -1;
		}
		return -1;
	}
	
	public static void setTroops(int kind, int slot, int value)
	{
		generalTroops[kind][slot] = value;
	}
	
	/**
	 * Returns the stored array itself, or null for an unknown id or a general with no troop list.
	 */
	public static long[] getSlotTroopIds(long id)
	{
		int slot = indexOfId(0, id);
		return slot >= 0 ? slotTroopIds[slot] : null;
	}
	
	public static long[][] getPendingIds()
	{
		return pendingIds;
	}
	
	public static void readSlotsTroops(String buffer)
	{
		byte count = scriptAPI.Renderer.DataReader.readByte(buffer);
		for (int pos = 0; pos < count; pos++)
			readSlotTroops(buffer);
	}
	
	/**
	 * Two passes so the array is sized exactly. Slots still holding initSlot's -1 are left out, so
	 * the result lists loaded generals in slot order.
	 */
	public static long[] nonNegativeIds(int kind)
	{
		int count = 0;
		for (int slot = 0; slot < generalIds[kind].length; slot++) {
			if (generalIds[kind][slot] >= 0L)
				count++;
		}
		long[] ids = new long[count];
		int found = 0;
		for (int slot = 0; slot < generalIds[kind].length; slot++) {
			if (generalIds[kind][slot] >= 0L) {
				ids[found] = generalIds[kind][slot];
				found++;
			}
		}
		return ids;
	}
	
	/**
	 * A stored 0 is replaced with the fixed value 2126; any other value is returned unchanged.
	 */
	public static short getBaseAttack(int kind, int slot)
	{
		short value = generalStats[kind][slot];
		if (value == 0)
			value = (short) 2126;
		return value;
	}
	
	public static void setSkillA(int kind, int slot, int value)
	{
		generalSkillA[kind][slot] = (short) value;
	}
	
	public static short[] getSlotTroopCounts(long id)
	{
		int slot = indexOfId(0, id);
		return slot >= 0 ? slotTroopCounts[slot] : null;
	}
	
	public static int getSoldierCount()
	{
		return soldierCounts[0];
	}
	
	/**
	 * Replaces the count list for a known kind-0 general. For an unknown id the count and values
	 * stay unread in the buffer.
	 */
	public static void readSlotTroopCounts(String buffer)
	{
		long id = scriptAPI.Renderer.DataReader.readLong(buffer);
		int slot = GeneralData.indexOfId(0, id);
		if (slot >= 0) {
			byte count = scriptAPI.Renderer.DataReader.readByte(buffer);
			slotTroopCounts[slot] = new short[count];
			for (int pos = 0; pos < count; pos++)
				slotTroopCounts[slot][pos]
						= scriptAPI.Renderer.DataReader.readShort(buffer);
		}
	}
	
	public static String getDescription(int type)
	{
		return valneRen.data.TextLookup.getText(type);
	}
	
	public static String getTypeDescription(int kind, int slot)
	{
		return valneRen.data.TextLookup
				.getText(generalTypes[kind][slot]);
	}
	
	public static void setSkillB(int kind, int slot, int value)
	{
		generalSkillB[kind][slot] = (short) value;
	}
	
	/**
	 * Returns an empty string when kind 0 has never been loaded or the id is unknown.
	 */
	public static String getTitle(long id)
	{
		if (titles != null) {
			int slot = indexOfId(0, id);
			if (slot >= 0)
				return titles[slot];
		}
		return "";
	}
	
	public static void readDescription(String buffer)
	{
		valneRen.data.TextLookup.load(buffer);
	}
	
	/**
	 * Milliseconds until expireTimes[slot], floored at 0 and cast to int.
	 */
	public static int getFinishSeconds(int slot)
	{
		long remaining = expireTimes[slot]
				- valneRen.Clock.currentTimeMillis();
		return (int) (remaining >= 0L ? remaining : 0L);
	}
	
	public static int getRank(int kind, int slot)
	{
		return generalRanks[kind][slot];
	}
	
	public static void setAttack(int kind, int slot, int value)
	{
		attackBonus[kind][slot] = (short) value;
	}
	
	/**
	 * Returns 0 both for an unknown id and when nothing has been loaded.
	 */
	public static byte getFlag(long id)
	{
		byte flag = 0;
		if (flags != null) {
			int slot = indexOfId(0, id);
			if (slot >= 0)
				flag = flags[slot];
		}
		return flag;
	}
	
	public static int getExtra(int slot)
	{
		return extraCounts[slot];
	}
	
	public static int getQuality(int kind, int slot)
	{
		return generalQualities[kind][slot];
	}
	
	public static void setDefense(int kind, int slot, int value)
	{
		defenseBonus[kind][slot] = (short) value;
	}
	
	/**
	 * On a hit this returns the stored row, and on a miss a new {0, 0} array. Only writes into a
	 * hit's array reach the table.
	 */
	public static short[] getPairs(long id)
	{
		if (pairs != null) {
			int slot = indexOfId(0, id);
			if (slot >= 0)
				return pairs[slot];
		}
		return new short[] { 0, 0 };
	}
	
	public static int getExp(int kind, int slot)
	{
		return generalExp[kind][slot];
	}
	
	public static long getGroupId(int slot)
	{
		return groupIds[slot];
	}
	
	/**
	 * Reads the subtitles table. When nothing is loaded or the id is unknown, it falls back to
	 * text 2043 from TextTable.
	 */
	public static String getTitleOrDefault(long id)
	{
		if (subtitles != null) {
			int slot = indexOfId(0, id);
			if (slot >= 0)
				return subtitles[slot];
		}
		return valneRen.data.TextTable.get(2043, "di_标题无",
				(String[][]) null);
	}
	
	public static void setIntelligence(int kind, int slot, int value)
	{
		intelligenceBonus[kind][slot] = (short) value;
	}
	
	public static int getTroops(int kind, int slot)
	{
		return generalTroops[kind][slot];
	}
	
	public static String getGroupName(int slot)
	{
		return groupNames[slot];
	}
	
	/**
	 * Reads the tags table, with the same TextTable fallback as getTitleOrDefault.
	 */
	public static String getSubtitle(long id)
	{
		if (tags != null) {
			int slot = indexOfId(0, id);
			if (slot >= 0)
				return tags[slot];
		}
		return valneRen.data.TextTable.get(2043, "di_标题无",
				(String[][]) null);
	}
	
	public static void setCurrentHp(int kind, int slot, int value)
	{
		currentHp[kind][slot] = (short) value;
	}
	
	public static int getSkillA(int kind, int slot)
	{
		return generalSkillA[kind][slot];
	}
	
	public static String getGroupTitle(int slot)
	{
		return groupTitles[slot];
	}
	
	public static void setMaxHp(int kind, int slot, int value)
	{
		maxHp[kind][slot] = (short) value;
	}
	
	public static int getSkillB(int kind, int slot)
	{
		return generalSkillB[kind][slot];
	}
	
	public static String getGroupNote(int slot)
	{
		return groupNotes[slot];
	}
	
	public static void setMorale(int kind, int slot, int value)
	{
		morale[kind][slot] = (short) value;
	}
	
	public static int getAttack(int kind, int slot)
	{
		return attackBonus[kind][slot];
	}
	
	public static String getGroupLabel(int slot)
	{
		return groupLabels[slot];
	}
	
	public static void setEnergy(int kind, int slot, int value)
	{
		energy[kind][slot] = (short) value;
	}
	
	/**
	 * The deadline is one hour after groupTimeouts. For example, a timeout T with the clock at T +
	 * 600,000 returns 3,000,000 milliseconds.
	 */
	public static int getCooldownSeconds(int slot)
	{
		long remaining = groupTimeouts[slot] + 3600000L
				- valneRen.Clock.currentTimeMillis();
		return remaining >= 0L ? (int) remaining : 0;
	}
	
	public static int getDefense(int kind, int slot)
	{
		return defenseBonus[kind][slot];
	}
	
	public static void setLevel(int kind, int slot, int value)
	{
		level[kind][slot] = value;
	}
	
	public static int getRestSeconds(int slot)
	{
		long remaining = expireAt[slot]
				- valneRen.Clock.currentTimeMillis();
		return (int) (remaining >= 0L ? remaining : 0L);
	}
	
	public static int getIntelligence(int kind, int slot)
	{
		return intelligenceBonus[kind][slot];
	}
	
	public static void setStar(int kind, int slot, int value)
	{
		star[kind][slot] = (byte) value;
	}
	
	/**
	 * Picks one of four fixed strings by TextLookup.getIndex(type). An index outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getBonusDescription(int type)
	{
		return (new String[] {
				"\u589e\u52a0\u6b65\u517520%\u9632\u5fa1\u548c15%\u751f\u547d",
				"\u589e\u52a0\u5f13\u517530%\u653b\u51fb", "\u589e\u52a0\u9a91\u517515%\u653b\u9632",
				"\u589e\u52a0\u6240\u6709\u5175\u79cd35%\u751f\u547d" })[valneRen.data.TextLookup
				.getIndex(type)];
	}
	
	public static int getCurrentHp(int kind, int slot)
	{
		return currentHp[kind][slot];
	}
	
	public static void setQuality2(int kind, int slot, int value)
	{
		quality[kind][slot] = (byte) value;
	}
	
	public static int getMaxHp(int kind, int slot)
	{
		return maxHp[kind][slot];
	}
	
	/**
	 * Plain int multiplication, so a large product wraps. For example, a cost of 100 with factor 3
	 * returns 300.
	 */
	public static int multiplyCost(int kind, int slot, int factor)
	{
		return costPerUnit[kind][slot] * factor;
	}
	
	public static int getMorale(int kind, int slot)
	{
		return morale[kind][slot];
	}
	
	public static void setCostPerUnit(int kind, int slot, int value)
	{
		costPerUnit[kind][slot] = value;
	}
	
	public static int getEnergy(int kind, int slot)
	{
		return energy[kind][slot];
	}
	
	public static void setCost1(int kind, int slot, int value)
	{
		cost1[kind][slot] = (short) value;
	}
	
	public static int getLevelValue(int kind, int slot)
	{
		return level[kind][slot];
	}
	
	public static void setCost2(int kind, int slot, int value)
	{
		cost2[kind][slot] = (short) value;
	}
	
	public static int getStar(int kind, int slot)
	{
		return star[kind][slot];
	}
	
	public static void setSlotType(int kind, int slot, int value)
	{
		slotType[kind][slot] = (byte) value;
	}
	
	public static int getQualityValue(int kind, int slot)
	{
		return quality[kind][slot];
	}
	
	public static void setReward1(int kind, int slot, int value)
	{
		reward1[kind][slot] = (short) value;
	}
	
	public static int getCost1(int kind, int slot)
	{
		return cost1[kind][slot];
	}
	
	public static void setSkill1(int kind, int slot, int value)
	{
		skill1[kind][slot] = value;
	}
	
	public static int getCost2(int kind, int slot)
	{
		return cost2[kind][slot];
	}
	
	public static void setSkill2(int kind, int slot, int value)
	{
		skill2[kind][slot] = value;
	}
	
	public static int getSlotType(int kind, int slot)
	{
		return slotType[kind][slot];
	}
	
	public static void setRate1(int kind, int slot, int value)
	{
		rate1[kind][slot] = (short) value;
	}
	
	public static int getReward1(int kind, int slot)
	{
		return reward1[kind][slot];
	}
	
	public static void setRate2(int kind, int slot, int value)
	{
		rate2[kind][slot] = (short) value;
	}
	
	public static int getReward2(int kind, int slot)
	{
		return reward2[kind][slot];
	}
	
	public static void setStatus(int kind, int slot, int value)
	{
		status[kind][slot] = (byte) value;
	}
	// Other names callers use for the lookups above.
	public static int indexOf(int kind, long id)
	{
		return indexOfId(kind, id);
	}
	
	public static int lookup(int kind, long id)
	{
		return indexOfId(kind, id);
	}
	
	/**
	 * Java chooses the overload by argument type. An int second argument runs this name lookup by
	 * slot, while a long runs the id search, so an int id passed without a cast lands here.
	 */
	public static String lookup(int kind, int slot)
	{
		return getGeneralName(kind, slot);
	}
	
	public static String nameOf(int kind, int slot)
	{
		return getGeneralName(kind, slot);
	}
	
	public static String getName(int kind, int slot)
	{
		return getGeneralName(kind, slot);
	}
	
	public static int levelOf(int kind, int slot)
	{
		return getLevel(kind, slot);
	}
	
	public static long[] getGenerals(int kind)
	{
		return nonNegativeIds(kind);
	}
	
	public static long[] listGenerals(int kind)
	{
		return nonNegativeIds(kind);
	}
	
	public static long[] getIds(int kind)
	{
		return nonNegativeIds(kind);
	}
	
	public static long[] getHeroes(int kind)
	{
		return nonNegativeIds(kind);
	}
	
	public static long[] getNonNegativeIds(int kind)
	{
		return nonNegativeIds(kind);
	}
	
	public static long[] getIdsByGroup(long ownerId, int kind)
	{
		return idsWithState(ownerId, kind);
	}
	
	public static long[] listCityGenerals(long ownerId, int kind)
	{
		return idsWithState(ownerId, kind);
	}
	
	public static long[] getFiefGenerals(long ownerId, int kind)
	{
		return idsWithState(ownerId, kind);
	}
	
	public static int getStrength(int kind, int slot)
	{
		return getAttack(kind, slot);
	}
	
	public static int getWisdom(int kind, int slot)
	{
		return getIntelligence(kind, slot);
	}
	
	public static int getLeadership(int kind, int slot)
	{
		return getDefense(kind, slot);
	}
	
	public static void update(int kind, String buffer)
	{
		refreshOne(kind, buffer);
	}
	
	public static void readGenerals(int kind, String buffer)
	{
		loadGeneralsFrom(kind, buffer);
	}
	
	/**
	 * The flags are kept for list 0 only (getFlag looks them up there).
	 */
	public static void setFlag(int kind, int slot, short value)
	{
		// The kind argument is ignored. Out-of-range slots and an unloaded table are skipped
		// without error.
		if (flags != null && slot >= 0 && slot < flags.length)
			flags[slot] = (byte) value;
	}
	
	public static long getId(int kind, int slot)
	{
		return getGeneralId(kind, slot);
	}
	
	public static int getState(int kind, int slot)
	{
		return getStatus(kind, slot);
	}
	
	public static int getPower(int kind, int slot)
	{
		return getCurrentHp(kind, slot);
	}
	
	public static int getMaxPower(int kind, int slot)
	{
		return getMaxHp(kind, slot);
	}
	
	public static int getRestTime(int slot)
	{
		return getRestSeconds(slot);
	}
	
	public static int getCooldown(int slot)
	{
		return getCooldownSeconds(slot);
	}
	
	public static String getProfession(int kind, int slot)
	{
		return getTypeDescription(kind, slot);
	}
	
	/**
	 * scriptRoleProf.sc is the general-type description table (TextLookup).
	 */
	public static void loadRoleProfs(String buffer)
	{
		readDescription(buffer);
	}

	/**
	 * Stores the value as an absolute finishTime without adding the clock, unlike readGeneral.
	 */
	public static void setTrainEndTime(int kind, int slot, long value) { setFinishTime(kind, slot, value); }

	public static void setGarrisonState(int kind, int slot, byte value) { setStatus(kind, slot, value); }

	public static void readInfo(int kind, String buffer) { refreshOne(kind, buffer); }

	/** War types 0 and 1 are the two general lists (kinds). */
	public static void load(byte kind, String buffer) { loadGeneralsFrom(kind, buffer); }

	/** Slot of a kind-0 general by id, -1 when unknown. */
	public static int find(long id) { return indexOfId(0, id); }

	/**
	 * Reads kind 0 only.
	 */
	public static int getTroopCount(int slot) { return getTroops(0, slot); }

	// Members the panels call, over the tables above.
	public static int getMaxSoldiers(int kind, int slot) { return getTroops(kind, slot); }
	public static int getMaxTroops(int kind, int slot) { return getTroops(kind, slot); }
	/**
	 * Reads the quality table filled from the later byte of the record, not generalQualities.
	 */
	public static int getMaxStar(int kind, int slot) { return getQualityValue(kind, slot); }
	/**
	 * Returns the same troops value as getMaxSoldiers and getMaxTroops.
	 */
	public static int getMaxExp(int kind, int slot) { return getTroops(kind, slot); }
	/**
	 * Returns the kind-0 extra count for the slot.
	 */
	public static int getBuffId(int slot) { return extraCounts[slot]; }
	/**
	 * The long is cast to int here and to short in setCurrentHp. For example, 70,000 is stored as
	 * 4,464.
	 */
	public static void setCurrentValue(int kind, int slot, long value) { setCurrentHp(kind, slot, (int) value); }
	public static void setMaxValue(int kind, int slot, long value) { setMaxHp(kind, slot, (int) value); }
	public static void setLoyalty(int kind, int slot, short value) { setMorale(kind, slot, value); }
	public static void setLoyaltyMax(int kind, int slot, short value) { setEnergy(kind, slot, value); }
	/**
	 * Same wrapping int product as multiplyCost.
	 */
	public static int getLoyaltyCost(int kind, int slot, int amount) { return multiplyCost(kind, slot, amount); }
	public static void setTrainType(int kind, int slot, byte value) { setStatus(kind, slot, value); }
	/** The key Archive and the fief rows file a general under (its start-time slot). */
	public static long getGeneralKey(int kind, int slot) { return getStartTime(kind, slot); }
	/** The reply carries the general's record again (failure, recall) or the whole list (removal). */
	public static void applyFailure(int kind, String buffer) { refreshOne(kind, buffer); }
	public static void applyUpdate(String buffer) { readSlotTroops(buffer); }
	public static void applyRemoval(int kind, String buffer) { loadGeneralsFrom(kind, buffer); }
	public static void readRecalled(int kind, String buffer) { loadGeneralsFrom(kind, buffer); }
	public static void onDefaultFormation(String buffer) { onTeamSaved(buffer); }
	public static long[] getEquipment(long id) { return getSlotTroopIds(id); }
	public static String getJobName(int type) { return getDescription(type); }
	public static String getTitleText(short type) { return getDescription(type); }
	public static String getTypeName(byte type) { return getDescription(type); }
	/**
	 * An overload of getTypeDescription(int, int). A byte argument gets a bonus string from
	 * getBonusDescription, while the two-int form returns TextLookup text for the stored type.
	 */
	public static String getTypeDescription(byte type) { return getBonusDescription(type); }
	public static String getStateName(byte state) { return getDescription(state); }
	/**
	 * Returns the kind-0 name as an Object, or null for an unknown id.
	 */
	public static Object findGeneral(long id) { int slot = indexOfId(0, id); return slot < 0 ? null : generalNames[0][slot]; }
	/**
	 * True once either kind has been initialised, until clearAll runs. This differs from
	 * isReady(long), which checks one general's HP.
	 */
	public static boolean isReady() { return generalIds != null; }
	public static short getIcon(int kind, int slot) { return generalStats[kind][slot]; }
	public static short iconOf(int kind, int slot) { return generalStats[kind][slot]; }
	/** The place a general stands at: the city of its fief (the start-time slot), as GeneralPanel's fief line finds it. */
	public static long positionOf(int kind, int slot) { return ScriptPageCache.getEntryKey(ScriptPageCache.indexOfId(startTime[kind][slot])); }
}

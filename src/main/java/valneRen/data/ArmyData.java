/*
 * Keeps the last army notice lists (marches, defences and incoming-attack warnings) and the mine
 * table in parallel static arrays, with one set of arrays per record kind and each set replaced
 * whole when its reply is read. loadData reads one category per call, rebases relative arrival
 * times onto server time, stores that category's groups of record indexes, and raises both change
 * flags. tick later zeroes march arrivals that have been reached and raises the update flag again.
 * Screens poll hasUpdate and hasNews and read rows by index through many alias getters; those
 * getters share find for key lookups and holding for general lookups. An index stays valid only
 * until the next load of the same category.
 */
package valneRen.data;

import scriptAPI.core.DataReader;
import valneRen.Clock;

/**
 * The role's own marches, defences (garrisons), incoming-attack warnings and their groups, and the
 * mine table (scriptMine.sc).
 * loadData (army notice reply): byte category (1 marches, 2 warnings, 3 defences, the numbers
 * ArmyMenuScreen's tabs read; 0 is unused), long page
 * stamp, byte count and the records of that category, then byte group count and per group
 * string title, byte count + short record indexes. Records:
 * march: long key, byte type, byte state, byte flag, byte garrison state, long ms to arrival,
 * string target, byte count + long members;
 * defence: long key, byte state, long start time, string city, byte count + long members;
 * warning: long key, long target key, byte kind, long ms to arrival, string attacker,
 * string target.
 * loadMines: short count, per mine long id, string name, string level text, int amount, int count,
 * short type, short icon.
 */
public class ArmyData {

	/**
	 * Index i of armyKeys and of each array below describes the same march; loadData reallocates
	 * all of them together at the record count n, so they share one length after every category 1
	 * load.
	 */
	static long[] armyKeys = new long[0];
	static byte[] armyTypes = new byte[0], armyStates = new byte[0], armyFlags = new byte[0],
			garrisonStates = new byte[0];
	/**
	 * armyArrivals holds absolute server times rather than the relative ms sent on the wire.
	 * armyNotices is never read from the wire: it is 0 for every march after a load and is set
	 * only by markMarchNotified.
	 */
	static long[] armyArrivals = new long[0], armyNotices = new long[0];
	static String[] armyTargets = new String[0];
	static long[][] armyMembers = new long[0][];

	/**
	 * Defence arrays keep the same parallel layout and are rebuilt together when category 3 is
	 * loaded.
	 */
	static long[] defendKeys = new long[0];
	static byte[] defendStates = new byte[0];
	static long[] defendStarts = new long[0];
	static String[] defendCities = new String[0];
	static long[][] defendMembers = new long[0][];

	/**
	 * Warning arrays keep the same parallel layout; warnArrivals holds absolute server time, and
	 * warnNotices is 0 after each load until markBattleNotified stamps it.
	 */
	static long[] warnKeys = new long[0], warnTargetKeys = new long[0];
	static byte[] warnKinds = new byte[0];
	static long[] warnArrivals = new long[0], warnNotices = new long[0];
	static String[] warnAttackers = new String[0], warnTargets = new String[0];

	/**
	 * pageStamps, groups and groupTitles each have four slots indexed directly by the category
	 * byte, so a byte outside 0..3 throws ArrayIndexOutOfBoundsException.
	 */
	public static long[] pageStamps = new long[4];
	/**
	 * groups[category][g] lists short indexes into that category's record arrays; a null slot
	 * means the category has not been loaded since start or since reset.
	 */
	static short[][][] groups = new short[4][][];
	static String[][] groupTitles = new String[4][];
	/**
	 * updated is raised by loads and by tick and dropped by hasUpdate(true). news is raised only
	 * by loads and dropped by hasNews(true), so a screen can tell fresh lists apart from a mere
	 * timer change.
	 */
	static boolean updated;
	static boolean news;

	/**
	 * Mine arrays are parallel by index and are rebuilt together by loadMines.
	 */
	static long[] mineIds = new long[0];
	static String[] mineNames = new String[0], mineLevels = new String[0];
	static int[] mineAmounts = new int[0], mineCounts = new int[0];
	static short[] mineTypes = new short[0], mineIcons = new short[0];

	/**
	 * Reads a byte count and then that many longs; a count of 0 gives an empty array, not null, so
	 * member lookups in holding can scan it without a null check.
	 */
	static long[] readLongs(String key) {
		long[] r = new long[DataReader.readByte(key)];
		for (int i = 0; i < r.length; i++) {
			r[i] = DataReader.readLong(key);
		}
		return r;
	}

	/**
	 * Values must be read in wire order because each DataReader call consumes the next value under
	 * key; reading one field out of place shifts every later field.
	 */
	public static void loadData(String key) {
		int category = DataReader.readByte(key);
		pageStamps[category] = DataReader.readLong(key);
		int n = DataReader.readByte(key);
		// now is taken once so that every record in the batch is rebased on the same instant; for
		// example, now 1,000,000 and a wire value of 5,000 give an arrival of 1,005,000.
		long now = Clock.getServerTime();
		if (category == 1) {
			armyKeys = new long[n];
			armyTypes = new byte[n];
			armyStates = new byte[n];
			armyFlags = new byte[n];
			garrisonStates = new byte[n];
			armyArrivals = new long[n];
			// The notice array is allocated fresh here, so any notice time stamped before this
			// load is lost.
			armyNotices = new long[n];
			armyTargets = new String[n];
			armyMembers = new long[n][];
			for (int i = 0; i < n; i++) {
				armyKeys[i] = DataReader.readLong(key);
				armyTypes[i] = DataReader.readByte(key);
				armyStates[i] = DataReader.readByte(key);
				armyFlags[i] = DataReader.readByte(key);
				garrisonStates[i] = DataReader.readByte(key);
				armyArrivals[i] = now + DataReader.readLong(key);
				armyTargets[i] = DataReader.readString(key);
				armyMembers[i] = readLongs(key);
			}
		} else if (category == 3) {
			defendKeys = new long[n];
			defendStates = new byte[n];
			defendStarts = new long[n];
			defendCities = new String[n];
			defendMembers = new long[n][];
			for (int i = 0; i < n; i++) {
				defendKeys[i] = DataReader.readLong(key);
				defendStates[i] = DataReader.readByte(key);
				defendStarts[i] = DataReader.readLong(key);
				defendCities[i] = DataReader.readString(key);
				defendMembers[i] = readLongs(key);
			}
		} else {
			warnKeys = new long[n];
			warnTargetKeys = new long[n];
			warnKinds = new byte[n];
			warnArrivals = new long[n];
			warnNotices = new long[n];
			warnAttackers = new String[n];
			warnTargets = new String[n];
			for (int i = 0; i < n; i++) {
				warnKeys[i] = DataReader.readLong(key);
				warnTargetKeys[i] = DataReader.readLong(key);
				warnKinds[i] = DataReader.readByte(key);
				warnArrivals[i] = now + DataReader.readLong(key);
				warnAttackers[i] = DataReader.readString(key);
				warnTargets[i] = DataReader.readString(key);
			}
		}
		// The group block follows the records in the same reply and replaces only this category's
		// groups; the groups of other categories stay as they were.
		int g = DataReader.readByte(key);
		groups[category] = new short[g][];
		groupTitles[category] = new String[g];
		for (int i = 0; i < g; i++) {
			groupTitles[category][i] = DataReader.readString(key);
			groups[category][i] = new short[DataReader.readByte(key)];
			for (int j = 0; j < groups[category][i].length; j++) {
				groups[category][i][j] = DataReader.readShort(key);
			}
		}
		// Both flags are raised even when n is 0, so a list that has been emptied still triggers a
		// refresh.
		updated = true;
		news = true;
	}

	public static void parse(String key) {
		loadData(key);
	}

	/**
	 * The mine count is a short, unlike the byte counts in loadData; each call replaces the whole
	 * table.
	 */
	public static void loadMines(String key) {
		int n = DataReader.readShort(key);
		mineIds = new long[n];
		mineNames = new String[n];
		mineLevels = new String[n];
		mineAmounts = new int[n];
		mineCounts = new int[n];
		mineTypes = new short[n];
		mineIcons = new short[n];
		for (int i = 0; i < n; i++) {
			mineIds[i] = DataReader.readLong(key);
			mineNames[i] = DataReader.readString(key);
			mineLevels[i] = DataReader.readString(key);
			mineAmounts[i] = DataReader.readInt(key);
			mineCounts[i] = DataReader.readInt(key);
			mineTypes[i] = DataReader.readShort(key);
			mineIcons[i] = DataReader.readShort(key);
		}
	}

	/**
	 * Empties the key and member arrays of marches, defences and warnings, and clears the stamps,
	 * groups and flags. The other record arrays and the mine table are left as they are, but
	 * counts taken from the key arrays drop to 0.
	 */
	public static void reset() {
		armyKeys = new long[0];
		armyMembers = new long[0][];
		defendKeys = new long[0];
		defendMembers = new long[0][];
		warnKeys = new long[0];
		pageStamps = new long[4];
		groups = new short[4][][];
		groupTitles = new String[4][];
		updated = false;
		news = false;
	}

	/**
	 * Linear scan that returns the first matching index, so with duplicate keys the earliest
	 * record wins; it returns -1 when the key is absent or the array is empty.
	 */
	static int find(long[] keys, long key) {
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == key) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first record whose member list contains the general, so a general listed in two
	 * records is reported at the lower index; -1 when none holds him.
	 */
	static int holding(long[][] members, long generalId) {
		for (int i = 0; i < members.length; i++) {
			if (find(members[i], generalId) >= 0) {
				return i;
			}
		}
		return -1;
	}

	/** Whether the data changed since it was last cleared; clear drops the flag. */
	public static boolean hasUpdate(boolean clear) {
		boolean u = updated;
		if (clear) {
			updated = false;
		}
		return u;
	}

	/**
	 * Same read-then-optionally-clear pattern as hasUpdate, applied to the news flag.
	 */
	public static boolean hasNews(boolean clear) {
		boolean u = news;
		if (clear) {
			news = false;
		}
		return u;
	}

	/** Marks a change when a march or a warning has arrived since the last tick. */
	public static void tick(boolean force) {
		long now = Clock.getServerTime();
		// Each arrival that has been reached is set to 0 so it raises updated only once. A value
		// of 0 also fails the > 0 test on later ticks. For example, an arrival of 1,005,000 is
		// zeroed at now 1,005,200.
		for (int i = 0; i < armyArrivals.length; i++) {
			if (armyArrivals[i] > 0L && armyArrivals[i] <= now) {
				armyArrivals[i] = 0L;
				updated = true;
			}
		}
		// force raises updated even when no arrival was reached.
		if (force) {
			updated = true;
		}
	}

	// marches
	public static long[] armyKeys() {
		return armyKeys;
	}

	public static long[] getArmyIds() {
		return armyKeys;
	}

	public static long[] getMarchIds() {
		return armyKeys;
	}

	public static long[] ids() {
		return armyKeys;
	}

	public static int indexOfArmy(long key) {
		return find(armyKeys, key);
	}

	public static int findArmy(long key) {
		return find(armyKeys, key);
	}

	public static int indexOfMarch(long key) {
		return find(armyKeys, key);
	}

	/** Index of the march that holds a general. */
	public static int indexOf(long generalId) {
		return holding(armyMembers, generalId);
	}

	/** Index of the defence that holds a general. */
	public static int locate(long generalId) {
		return holding(defendMembers, generalId);
	}

	/**
	 * Takes a defence index, for example one returned by locate, and returns that defence's key.
	 */
	public static long idAt(int defendIndex) {
		return defendKeys[defendIndex];
	}

	public static int armyType(int i) {
		return armyTypes[i];
	}

	public static int getMarchType(int i) {
		return armyTypes[i];
	}

	public static int armyState(int i) {
		return armyStates[i];
	}

	public static int getArmyState(int i) {
		return armyStates[i];
	}

	public static int getMarchState(int i) {
		return armyStates[i];
	}

	public static int armyFlag(int i) {
		return armyFlags[i];
	}

	public static int getArmyFinished(int i) {
		return armyFlags[i];
	}

	public static int garrisonState(int i) {
		return garrisonStates[i];
	}

	public static long[] armyMembers(int i) {
		return armyMembers[i];
	}

	public static String armyTargetName(int i) {
		return armyTargets[i];
	}

	public static String getArmyTargetName(int i) {
		return armyTargets[i];
	}

	public static String getMarchTarget(int i) {
		return armyTargets[i];
	}

	public static long armyArrivalTime(int i) {
		return armyArrivals[i];
	}

	public static long getArmyArrivalTime(int i) {
		return armyArrivals[i];
	}

	public static long getArriveTime(int i) {
		return armyArrivals[i];
	}

	public static long armyRemainingTime(int i) {
		// Clamped at 0, so a reached or zeroed arrival reads 0 instead of a negative value; an
		// arrival of 1,005,000 at now 1,004,000 gives 1,000.
		return Math.max(0L, armyArrivals[i] - Clock.getServerTime());
	}

	public static long getArmyNoticeTime(int i) {
		return armyNotices[i];
	}

	public static long getNotifyTime(int i) {
		return armyNotices[i];
	}

	/**
	 * Stamps the current server time on the march's notice slot and ignores an unknown key; the
	 * stamp lasts only until the next category 1 load replaces the arrays.
	 */
	public static void markMarchNotified(long key) {
		int i = find(armyKeys, key);
		if (i >= 0) {
			armyNotices[i] = Clock.getServerTime();
		}
	}

	public static void clearArmyNotice(long key) {
		markMarchNotified(key);
	}

	// defences
	public static long defendKey(int i) {
		return defendKeys[i];
	}

	public static int indexOfDefend(long key) {
		return find(defendKeys, key);
	}

	public static int defendState(int i) {
		return defendStates[i];
	}

	public static long defendStartTime(int i) {
		return defendStarts[i];
	}

	public static String defendCityName(int i) {
		return defendCities[i];
	}

	public static long[] defendMembers(int i) {
		return defendMembers[i];
	}

	// warnings (incoming attacks, battles)
	public static long warnKey(int i) {
		return warnKeys[i];
	}

	public static long getIncomingId(int i) {
		return warnKeys[i];
	}

	public static long getBattleId(int i) {
		return warnKeys[i];
	}

	public static int indexOfWarn(long key) {
		return find(warnKeys, key);
	}

	public static int findIncoming(long key) {
		return find(warnKeys, key);
	}

	public static int indexOfBattle(long key) {
		return find(warnKeys, key);
	}

	/**
	 * The count is the length of the warning key array, so it follows the last warning load.
	 */
	public static int getIncomingCount() {
		return warnKeys.length;
	}

	public static int getIncomingTotal() {
		return warnKeys.length;
	}

	public static int getBattleCount() {
		return warnKeys.length;
	}

	public static long warnTargetKey(int i) {
		return warnTargetKeys[i];
	}

	public static long getIncomingTargetFiefId(int i) {
		return warnTargetKeys[i];
	}

	public static long getBattleCityId(int i) {
		return warnTargetKeys[i];
	}

	public static byte warnKind(int i) {
		return warnKinds[i];
	}

	public static int getIncomingType(int i) {
		return warnKinds[i];
	}

	public static int getBattleType(int i) {
		return warnKinds[i];
	}

	public static long warnRemainingTime(int i) {
		// Clamped at 0 like armyRemainingTime; because tick does not zero warning arrivals, this
		// clamp is what keeps a passed warning at 0.
		return Math.max(0L, warnArrivals[i] - Clock.getServerTime());
	}

	public static long getIncomingRemainTime(int i) {
		return warnRemainingTime(i);
	}

	public static long getBattleRemain(int i) {
		return warnRemainingTime(i);
	}

	public static String warnAttackerName(int i) {
		return warnAttackers[i];
	}

	public static String getIncomingSourceName(int i) {
		return warnAttackers[i];
	}

	public static String getBattleAttacker(int i) {
		return warnAttackers[i];
	}

	public static String getBattleName(int i) {
		return warnAttackers[i];
	}

	public static String warnTargetName(int i) {
		return warnTargets[i];
	}

	public static String getIncomingTargetName(int i) {
		return warnTargets[i];
	}

	public static String getBattleTarget(int i) {
		return warnTargets[i];
	}

	public static long getIncomingNoticeTime(int i) {
		return warnNotices[i];
	}

	public static long getBattleNotifyTime(int i) {
		return warnNotices[i];
	}

	/**
	 * Works like markMarchNotified but on the warning arrays; an unknown key is ignored.
	 */
	public static void markBattleNotified(long key) {
		int i = find(warnKeys, key);
		if (i >= 0) {
			warnNotices[i] = Clock.getServerTime();
		}
	}

	public static void clearIncomingNotice(long key) {
		markBattleNotified(key);
	}

	// groups
	public static short[][] groupsOf(int category) {
		return groups[category];
	}

	public static short[] itemsOf(int category, int group) {
		// An unloaded category or an out-of-range group gives an empty array, never null, so
		// callers can loop without checks.
		short[][] g = groups[category];
		return g == null || group < 0 || group >= g.length ? new short[0] : g[group];
	}

	public static String groupTitle(int category, int group) {
		// Returns "" only when the category is unloaded; an out-of-range group on a loaded
		// category still throws.
		return groupTitles[category] == null ? "" : groupTitles[category][group];
	}

	/** Every group of every category as (category, group) pairs; null before any list came. */
	public static short[][] allEntries() {
		// Works in two passes: the first counts groups to size the result, and the second fills
		// (category, group) pairs in category order. For example, two groups in category 1 and one
		// group in category 3 give {1,0}, {1,1}, {3,0}.
		int n = 0;
		for (int c = 0; c < groups.length; c++) {
			n += groups[c] == null ? 0 : groups[c].length;
		}
		if (n == 0) {
			return null;
		}
		short[][] r = new short[n][];
		n = 0;
		for (int c = 0; c < groups.length; c++) {
			for (int i = 0; groups[c] != null && i < groups[c].length; i++) {
				r[n++] = new short[] { (short) c, (short) i };
			}
		}
		return r;
	}

	// mines
	public static long[] getMineIds() {
		return mineIds;
	}

	public static long[] getEntries() {
		return mineIds;
	}

	public static int indexOfId(long id) {
		return find(mineIds, id);
	}

	public static String getName(int i) {
		return mineNames[i];
	}

	public static String getLevelText(int i) {
		return mineLevels[i];
	}

	public static int getAmount(int i) {
		return mineAmounts[i];
	}

	public static int getCount(int i) {
		return mineCounts[i];
	}

	public static short getTypeId(int i) {
		return mineTypes[i];
	}

	public static short getIconId(int type) {
		// Looks up by mine type, not by index: returns the icon of the first mine of that type, or
		// -1 when no mine has it.
		for (int i = 0; i < mineTypes.length; i++) {
			if (mineTypes[i] == type) {
				return mineIcons[i];
			}
		}
		return -1;
	}

	public static int getMemberLimit() {
		return GameData.getMemberLimit();
	}

	// The role's marches as the HUD badges count them: a march whose flag is 1 has finished.
	public static int getTaskCount() {
		// Both the task count and the return count equal the march count, whether each march has
		// finished or not.
		return armyKeys.length;
	}

	public static int getTaskFinished(int i) {
		return getArmyFinished(i);
	}

	public static int getReturnCount() {
		return getTaskCount();
	}

	public static int getReturnState(int i) {
		return getArmyFinished(i);
	}

	// Names of march types/states and warning kinds: no name table reaches the client, so the text
	// table is asked by the key that names the value.
	public static String armyTypeName(int type) {
		// The key is a fixed prefix followed by the value's decimal digits, so type 2 appends "2".
		return TextTable.getText(-1, "di_\u7c7b\u578b" + type, (String[][]) null);
	}

	public static String armyStateName(int state) {
		return TextTable.getText(-1, "di_\u72b6\u6001" + state, (String[][]) null);
	}

	public static String getArmyStateName(int state) {
		return armyStateName(state);
	}

	public static String getStateName(int state) {
		return armyStateName(state);
	}

	public static String warnTypeName(int i) {
		// Unlike the two lookups above, this takes a warning index and looks up that warning's
		// kind first.
		return TextTable.getText(-1, "di_\u6765\u88ad" + warnKinds[i], (String[][]) null);
	}

	public static String getIncomingTitle(int i) {
		return warnTypeName(i);
	}

	/** Adjust mode (0..3) of a member of march i: the march's garrison state. */
	public static int adjustModeOf(int i, long generalId) {
		return garrisonState(i);
	}

	/** The player's duty in the legion (0 = plain member). */
	public static int getPlayerDuty() {
		return GameData.duty;
	}

	/** Marches back home (flag 1), as (category 0, index) pairs; null when none. */
	public static short[][] getReturnedList() {
		// Works in two passes like allEntries; category 0 marks the pairs as march entries. For
		// example, flags {0,1,1} give {0,1}, {0,2}.
		int n = 0;
		for (int i = 0; i < armyKeys.length; i++) {
			n += getArmyFinished(i) == 1 ? 1 : 0;
		}
		if (n == 0) {
			return null;
		}
		short[][] r = new short[n][];
		n = 0;
		for (int i = 0; i < armyKeys.length; i++) {
			if (getArmyFinished(i) == 1) {
				r[n++] = new short[] { 0, (short) i };
			}
		}
		return r;
	}

	public static short[][] getPendingList() {
		return getReturnedList();
	}
}

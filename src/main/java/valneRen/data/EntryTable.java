/*
 * Holds two tables of entries as parallel static arrays, each indexed first by table number. Table
 * 0 is filled whole by loadTable and sorted. Table 1 is a fixed pool of 84 slots that loadEntries
 * fills, that removeById, removeByKey and compact edit, and in which -1 marks a free slot. Most
 * per-id getters first call locate, which leaves its hit in the shared fields foundTable and
 * foundIndex, then read that slot from the other arrays, so getters must not interleave with
 * another locate on a different thread. Kind-dependent values go through ItemTable and LevelTable,
 * whose loaders must have run first.
 */
package valneRen.data;

import scriptAPI.core.DataReader;

public class EntryTable {
	/**
	 * Entry ids per table; in table 1 a -1 marks a free slot, and getActiveIds and findIds treat
	 * any negative id as free.
	 */
	static long[][] ids;
	/**
	 * Per-entry code handed to ItemTable.getKind, indexOf, getBaseValue and getIcon to reach the
	 * entry's base data.
	 */
	static short[][] flags;
	/**
	 * Per-entry bytes: getQuality reads the first and getGrade the second, getFinalValue combines
	 * both, and both sorts order by them.
	 */
	static byte[][][] extras;
	static short[][] bonuses;
	static byte[][][] bonusArrays;
	/**
	 * Two ints per entry: index 0 is what getAttackBonus returns, index 1 what getLifeBonus
	 * returns.
	 */
	static int[][][] bonusRanges;
	static short[][] levels;
	/**
	 * Owner key per table-1 slot, parallel to ids[1]: the id argument passed to loadEntries, or -1
	 * for a free slot; table 0 has no keys.
	 */
	static long[] keys;
	/**
	 * Result of the last locate call: table 0 or 1 and the slot index, both -1 on a miss.
	 */
	static int foundTable;
	static int foundIndex;
	public static final String[] statNames;

	public static final short KIND_ATTACK = 0;
	public static final short KIND_LIFE = 1;
	public static final short KIND_DEFENSE = 2;
	public static final short KIND_TROOPS = 3;
	public static final byte FLAG_NONE = 0;
	public static final byte FLAG_SET  = 1;

	public static String label = "";

	/**
	 * Returns 0 when the id is in neither table, as do the other bonus getters below.
	 */
	public static int getAttackBonus(long id) {
		locate(id);
		return (foundTable != -1 && foundIndex != -1) ? bonusRanges[foundTable][foundIndex][0] : 0;
	}

	public static int getLifeBonus(long id) {
		locate(id);
		return (foundTable != -1 && foundIndex != -1) ? bonusRanges[foundTable][foundIndex][1] : 0;
	}

	public static int getTroopCount(long id) {
		locate(id);
		return (foundTable != -1 && foundIndex != -1) ? levels[foundTable][foundIndex] : 0;
	}

	public static int getSlotTable(long id) {
		locate(id);
		return foundTable;
	}

	/**
	 * Only table-1 entries carry an owner key, so ids found in table 0, or not found, give -1;
	 * keys has the same length as ids[1], so foundIndex is in range.
	 */
	public static long getKeyOf(long id) {
		locate(id);
		return foundTable == 1 ? keys[foundIndex] : -1L;
	}

	/**
	 * Difference of getFinalValue results, negative when id1 is smaller; a missing id counts as 0.
	 * Example: final values 34 and 20 give 14.
	 */
	public static int compareRank(long id1, long id2) {
		int rank1 = getFinalValue(id1);
		int rank2 = getFinalValue(id2);
		return rank1 - rank2;
	}

	/**
	 * The flag picks the second stored byte when true and the first when false; a missing id gives
	 * 0.
	 */
	public static int getTier(long id, boolean flag) {
		byte tier = 0;
		locate(id);
		if (foundTable != -1 && foundIndex != -1) {
			byte[] a = bonusArrays[foundTable][foundIndex];
			tier = a[flag ? 1 : 0];
		}
		return tier;
	}

	public static String getKindName(int kind) {
		// Remaps kind 0 to label 1, 1 to 2, 2 to 0 and 3 to 3; a kind outside 0..3 throws
		// ArrayIndexOutOfBoundsException.
		byte mapped = (new byte[]{1, 2, 0, 3})[kind];
		return statNames[mapped];
	}

	public static String getQualityText(short quality, byte unused) {
		int kind = ItemTable.getKind(quality);
		LevelTable.getLevelValues(kind);
		return LevelTable.formatValue(kind, ItemTable.getBaseValue(quality));
	}

	/**
	 * Allocates only the outer two-table arrays, and only while ids is null; inner tables come
	 * from loadTable and loadEntries, and keys only from loadEntries.
	 */
	static void ensureArrays() {
		if (ids == null) {
			ids = new long[2][];
			flags = new short[2][];
			extras = new byte[2][][];
			bonuses = new short[2][];
			bonusArrays = new byte[2][][];
			bonusRanges = new int[2][][];
			levels = new short[2][];
		}
	}

	/**
	 * Clears the first table-1 slot holding this id, resetting every parallel array and its key so
	 * the slot reads as free; table 0 is never touched. Needs ids to be allocated.
	 */
	public static void removeById(long id) {
		if (ids[1] != null) {
			for (int j = 0; j < ids[1].length; j++) {
				if (ids[1][j] == id) {
					ids[1][j] = -1L;
					flags[1][j] = 0;
					extras[1][j] = null;
					bonuses[1][j] = 0;
					bonusArrays[1][j] = null;
					bonusRanges[1][j] = null;
					levels[1][j] = 0;
					keys[j] = -1L;
					return;
				}
			}
		}
	}

	/**
	 * The flag-code lookups through ItemTable below need this loaded.
	 */
	public static void loadNames(String src) {
		ItemTable.load(src);
	}

	/**
	 * Reads one batch of table-1 records and tags each slot it writes with the owner key id; the
	 * first call also allocates the pool.
	 */
	public static void loadEntries(String src, long id) {
		if (ids == null) {
			ensureArrays();
		}
		if (ids[1] == null) {
			int n = 84;
			ids[1] = new long[n];
			flags[1] = new short[n];
			extras[1] = new byte[n][];
			bonuses[1] = new short[n];
			bonusArrays[1] = new byte[n][];
			bonusRanges[1] = new int[n][];
			levels[1] = new short[n];
			// Every slot starts free, which the free-slot search below relies on.
			for (int a = 0; a < ids[1].length; a++) ids[1][a] = -1L;
			keys = new long[n];
			for (int a = 0; a < keys.length; a++) keys[a] = -1L;
		}
		// The count is a signed byte, so a value read as negative runs the loop zero times.
		byte count = DataReader.readByte(src);
		for (int i = 0; i < count; i++) {
			long entryId = DataReader.readLong(src);
			// For a -1 id only the id is consumed, so the stream must carry the next record right
			// after it.
			if (entryId == -1L) continue;
			short flag = DataReader.readShort(src);
			byte extraLen = DataReader.readByte(src);
			byte[] arr = new byte[extraLen];
			for (int j = 0; j < extraLen; j++) arr[j] = DataReader.readByte(src);
			short bonus = DataReader.readShort(src);
			byte[] ba = new byte[]{DataReader.readByte(src), DataReader.readByte(src)};
			short lv = DataReader.readShort(src);
			// Range values are read as shorts and widened to int.
			int[] range = new int[]{DataReader.readShort(src), DataReader.readShort(src)};
			// replace an entry with the same id, otherwise take the first free slot
			int ins = 0;
			boolean placed = false;
			while (ins < ids[1].length) {
				if (ids[1][ins] == entryId) {
					ids[1][ins] = entryId;
					flags[1][ins] = flag;
					extras[1][ins] = arr;
					bonuses[1][ins] = bonus;
					bonusArrays[1][ins] = ba;
					bonusRanges[1][ins] = range;
					levels[1][ins] = lv;
					keys[ins] = id;
					placed = true;
					break;
				}
				ins++;
			}
			// If no slot is free either, the record is dropped without error.
			if (!placed) {
				for (int a = 0; a < ids[1].length; a++) {
					if (ids[1][a] == -1L) {
						ids[1][a] = entryId;
						flags[1][a] = flag;
						extras[1][a] = arr;
						bonuses[1][a] = bonus;
						bonusArrays[1][a] = ba;
						bonusRanges[1][a] = range;
						levels[1][a] = lv;
						keys[a] = id;
						break;
					}
				}
			}
		}
	}

	/**
	 * Bit 1 of mask selects table 0 and bit 2 selects table 1; matches keep slot order with
	 * table-0 ids first. Example: mask 3, two matching table-0 ids and one matching active table-1
	 * id give [t0a, t0b, t1a].
	 */
	public static long[] findIds(int mask, int kind) {
		int n0 = 0;
		long[] result = null;
		if (ids[0] != null && (mask & 1) == 1) {
			for (int a = 0; a < ids[0].length; a++)
				if (ItemTable.getKind(flags[0][a]) == kind) n0++;
			result = new long[n0];
			int idx = 0;
			for (int a = 0; a < ids[0].length; a++)
				if (ItemTable.getKind(flags[0][a]) == kind) {
					result[idx] = ids[0][a];
					idx++;
				}
		}
		// n0 is still 0 when table 0 was not searched, so tmp is sized correctly either way; free
		// table-1 slots are skipped.
		if (ids[1] != null && (mask & 2) == 2) {
			int n2 = 0;
			for (int a = 0; a < ids[1].length; a++)
				if (ids[1][a] >= 0L && ItemTable.getKind(flags[1][a]) == kind) n2++;
			if (result == null) result = new long[0];
			long[] tmp = new long[n0 + n2];
			for (int a = 0; a < result.length; a++) tmp[a] = result[a];
			int idx = 0;
			for (int a = 0; a < ids[1].length; a++) {
				if (ids[1][a] >= 0L && ItemTable.getKind(flags[1][a]) == kind) {
					tmp[result.length + idx] = ids[1][a];
					idx++;
				}
			}
			result = tmp;
		}
		// An empty mask or missing tables give an empty array, never null.
		if (result == null) return new long[0];
		return result;
	}

	public static String getNameOf(int index) {
		return ItemTable.getName(index);
	}

	/**
	 * Drops every table and key, so the next loadTable or loadEntries allocates afresh and
	 * locate-based getters need a load before use.
	 */
	public static void clear() {
		ids = null;
		flags = null;
		extras = null;
		bonuses = null;
		bonusArrays = null;
		bonusRanges = null;
		levels = null;
		keys = null;
	}

	/**
	 * Frees every table-1 slot whose owner key matches, where removeById stops at its first hit;
	 * does nothing before table 1 exists.
	 */
	public static void removeByKey(long key) {
		if (ids == null || ids[1] == null) return;
		for (int a = 0; a < ids[1].length; a++) {
			if (keys[a] == key) {
				ids[1][a] = -1L;
				flags[1][a] = 0;
				extras[1][a] = null;
				bonuses[1][a] = 0;
				bonusArrays[1][a] = null;
				bonusRanges[1][a] = null;
				levels[1][a] = 0;
				keys[a] = -1L;
			}
		}
	}

	public static void loadLevelTable(String src) {
		LevelTable.loadLevelData(src);
	}

	/**
	 * Reorders all table-1 slots, free ones included, into descending order of the first two
	 * extras bytes and moves keys with them. Slot indices change, so a foundIndex from before is
	 * stale. A null extras array ranks as bytes (0,0).
	 */
	public static void compact() {
		if (ids[1] == null) return;
		int n = ids[1].length;
		long[] nids = new long[n];
		short[] nflags = new short[n];
		byte[][] nextras = new byte[n][];
		short[] nbonuses = new short[n];
		byte[][] nbonusArrays = new byte[n][2];
		int[][] nbonusRanges = new int[n][2];
		short[] nlevels = new short[n];
		long[] nkeys = new long[n];
		// sort descending by the first two extra bytes, keeping the original order on ties
		for (int a = 0; a < n; a++) {
			byte[] ea = extras[1][a];
			byte pa = 0, pb = 0;
			if (ea != null) { pa = ea[0]; pb = ea[1]; }
			// rank starts at the last position and drops once for each entry that must follow this
			// one, ending as the count of entries before it. Example: first bytes [2,5,2], second
			// bytes 0, give ranks 1, 0, 2; slot 0 wins its tie with slot 2 because a < b. The
			// tie-break makes the ranks a permutation, so each new slot gets one entry.
			int rank = n - 1;
			for (int b = 0; b < n; b++) {
				if (a == b) continue;
				byte[] eb = extras[1][b];
				byte qa = 0, qb = 0;
				if (eb != null) { qa = eb[0]; qb = eb[1]; }
				if (pa > qa) rank--;
				else if (pa == qa) {
					if (pb > qb) rank--;
					else if (a < b && pb == qb) rank--;
				}
			}
			nids[rank] = ids[1][a];
			nflags[rank] = flags[1][a];
			nextras[rank] = extras[1][a];
			nbonuses[rank] = bonuses[1][a];
			nbonusArrays[rank] = bonusArrays[1][a];
			nbonusRanges[rank] = bonusRanges[1][a];
			nlevels[rank] = levels[1][a];
			nkeys[rank] = keys[a];
		}
		ids[1] = nids;
		flags[1] = nflags;
		extras[1] = nextras;
		bonuses[1] = nbonuses;
		bonusArrays[1] = nbonusArrays;
		bonusRanges[1] = nbonusRanges;
		levels[1] = nlevels;
		keys = nkeys;
	}

	/**
	 * Searches table 0 then table 1 and stops at the first match, so an id in both resolves to
	 * table 0. Skips -1 ids, so locate(-1) always misses. ids must be allocated, as it is indexed
	 * directly.
	 */
	static void locate(long id) {
		foundTable = -1;
		foundIndex = -1;
		for (int t = 0; t < 2; t++) {
			long[] arr = ids[t];
			boolean found = false;
			if (arr != null) {
				for (int i = 0; i < arr.length; i++) {
					if (arr[i] == -1L) continue;
					if (arr[i] == id) { found = true; foundTable = t; foundIndex = i; break; }
				}
			}
			if (found) break;
		}
	}

	public static void loadStrings(String src) {
		TextFormat.load(src);
	}

	/**
	 * Needs the found entry to hold at least one extras byte.
	 */
	public static int getQuality(long id) {
		locate(id);
		return (foundTable != -1 && foundIndex != -1) ? extras[foundTable][foundIndex][0] : 0;
	}

	/**
	 * Replaces table 0 with count records, in the same field order as loadEntries. It then sorts
	 * them descending by the first two extras bytes, with ties kept in read order, using the rank
	 * count of compact. Each record needs at least two extras bytes because the sort reads both.
	 */
	public static void loadTable(String src) {
		ensureArrays();
		short count = DataReader.readShort(src);
		ids[0] = new long[count];
		flags[0] = new short[count];
		extras[0] = new byte[count][];
		bonuses[0] = new short[count];
		bonusArrays[0] = new byte[count][2];
		bonusRanges[0] = new int[count][2];
		levels[0] = new short[count];
		for (int i = 0; i < count; i++) {
			ids[0][i] = DataReader.readLong(src);
			flags[0][i] = DataReader.readShort(src);
			byte eLen = DataReader.readByte(src);
			extras[0][i] = new byte[eLen];
			for (int k = 0; k < eLen; k++) extras[0][i][k] = DataReader.readByte(src);
			bonuses[0][i] = DataReader.readShort(src);
			bonusArrays[0][i][0] = DataReader.readByte(src);
			bonusArrays[0][i][1] = DataReader.readByte(src);
			levels[0][i] = DataReader.readShort(src);
			bonusRanges[0][i][0] = DataReader.readShort(src);
			bonusRanges[0][i][1] = DataReader.readShort(src);
		}
		long[] nids = new long[count];
		short[] nflags = new short[count];
		byte[][] nextras = new byte[count][];
		short[] nbonuses = new short[count];
		byte[][] nbonusArrays = new byte[count][2];
		int[][] nbonusRanges = new int[count][2];
		short[] nlevels = new short[count];
		// sort descending by the first two extra bytes, keeping the original order on ties
		for (int i = 0; i < count; i++) {
			byte pa = extras[0][i][0];
			byte pb = extras[0][i][1];
			int rank = count - 1;
			for (int k = 0; k < count; k++) {
				byte qa = extras[0][k][0];
				byte qb = extras[0][k][1];
				if (i == k) continue;
				if (pa > qa) rank--;
				else if (pa == qa) {
					if (pb > qb) rank--;
					else if (i < k && pb == qb) rank--;
				}
			}
			nids[rank] = ids[0][i];
			nflags[rank] = flags[0][i];
			nextras[rank] = extras[0][i];
			nbonuses[rank] = bonuses[0][i];
			nbonusArrays[rank] = bonusArrays[0][i];
			nbonusRanges[rank] = bonusRanges[0][i];
			nlevels[rank] = levels[0][i];
		}
		ids[0] = nids;
		flags[0] = nflags;
		extras[0] = nextras;
		bonuses[0] = nbonuses;
		bonusArrays[0] = nbonusArrays;
		bonusRanges[0] = nbonusRanges;
		levels[0] = nlevels;
	}

	/**
	 * Returns the live table-0 array, so writes by the caller change the table.
	 */
	public static long[] getIds() {
		return (ids != null && ids[0] != null) ? ids[0] : new long[0];
	}

	static {
		// getStatLabel indexes these four labels by kind, and getKindName after its remap, so
		// their order matters.
		statNames = new String[]{Lang.get(2089, "di_攻击", (String[][])null), Lang.get(2224, "di_生命", (String[][])null), Lang.get(2083, "di_防御", (String[][])null), Lang.get(2225, "di_统兵", (String[][])null)};
	}

	/**
	 * Clamps the quality byte into qualityNames: 7 becomes index 3 and -2 becomes index 0.
	 */
	public static String getQualityLabel(long id) {
		int tier = getQuality(id);
		if (tier < 0) tier = 0;
		if (tier >= qualityNames.length) tier = qualityNames.length - 1;
		return qualityNames[tier];
	}

	/**
	 * One pass counts the non-negative ids and a second copies them in slot order, so the result
	 * has no gaps.
	 */
	public static long[] getActiveIds() {
		if (ids == null || ids[1] == null) return new long[0];
		int n = 0;
		for (int a = 0; a < ids[1].length; a++) if (ids[1][a] >= 0L) n++;
		long[] out = new long[n];
		int idx = 0;
		for (int a = 0; a < ids[1].length; a++)
			if (ids[1][a] >= 0L) { out[idx] = ids[1][a]; idx++; }
		return out;
	}

	public static int getKindCount() {
		return (ids != null && ids[0] != null) ? ids[0].length : 0;
	}

	public static int getGrade(long id) {
		locate(id);
		return (foundTable != -1 && foundIndex != -1) ? extras[foundTable][foundIndex][1] : 0;
	}

	/**
	 * Maps the entry's flag code to an ItemTable row; -1 for a missing id or an unknown code.
	 */
	public static int getTypeOf(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return -1;
		int idx = ItemTable.indexOf(flags[foundTable][foundIndex]);
		if (idx < 0) return -1;
		return ItemTable.types[idx];
	}

	/**
	 * Treats the id itself, truncated to int, as a flag code without searching either table.
	 */
	public static int getTypeById(long id) {
		int idx = ItemTable.indexOf((int)id);
		if (idx < 0) return -1;
		return ItemTable.types[idx];
	}

	public static boolean isFlagged(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return false;
		int idx = ItemTable.indexOf(flags[foundTable][foundIndex]);
		if (idx < 0) return false;
		return ItemTable.flagged[idx];
	}

	public static int getCategory(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return 0;
		int idx = ItemTable.indexOf(flags[foundTable][foundIndex]);
		if (idx < 0) return 0;
		return ItemTable.categories[idx];
	}

	public static int getCategoryById(long id) {
		int idx = ItemTable.indexOf((int)id);
		if (idx < 0) return 0;
		return ItemTable.categories[idx];
	}

	public static int getLevelOf(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return 0;
		int idx = ItemTable.indexOf(flags[foundTable][foundIndex]);
		if (idx < 0) return 0;
		return ItemTable.levels[idx];
	}

	public static String getTitle(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return "";
		int idx = ItemTable.indexOf(flags[foundTable][foundIndex]);
		if (idx < 0) return "";
		return ItemTable.titles[idx];
	}

	public static String getTitleById(long id) {
		int idx = ItemTable.indexOf((int)id);
		if (idx < 0) return "";
		return ItemTable.titles[idx];
	}

	public static int getRankOf(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return 0;
		int idx = ItemTable.indexOf(flags[foundTable][foundIndex]);
		if (idx < 0) return 0;
		return ItemTable.ranks[idx];
	}

	public static String getDescription(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return "";
		int idx = ItemTable.indexOf(flags[foundTable][foundIndex]);
		if (idx < 0) return "";
		return ItemTable.descriptions[idx];
	}

	/**
	 * Name LevelTable holds for the entry's kind, "" when either lookup misses.
	 */
	public static String getKindLabel(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return "";
		int kind = ItemTable.getKind(flags[foundTable][foundIndex]);
		return LevelTable.getLevelName(kind);
	}

	public static String getStatLabel(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return "";
		int kind = ItemTable.getKind(flags[foundTable][foundIndex]);
		// kind must be 0..3 to index statNames.
		return statNames[kind];
	}

	public static final String[] qualityNames;

	static {
		// getQualityLabel clamps into these four labels, lowest at index 0.
		qualityNames = new String[]{Lang.get(1214, "di_普通", (String[][])null), Lang.get(1215, "di_良好", (String[][])null), Lang.get(1216, "di_优秀", (String[][])null), Lang.get(1217, "di_卓越", (String[][])null)};
	}

	/**
	 * Formats the getFinalValue result through LevelTable for the entry's kind; LevelTable must
	 * know the kind, since vals is indexed directly.
	 */
	public static String getLevelText(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return "";
		int kind = ItemTable.getKind(flags[foundTable][foundIndex]);
		short[] vals = LevelTable.getLevelValues(kind);
		int idx = extras[foundTable][foundIndex][0];
		// Clamps the first byte into vals. Example: with three values, a byte of 5 uses index 2.
		if (idx < 0) idx = 0;
		if (idx >= vals.length) idx = vals.length - 1;
		int base = ItemTable.getBaseValue(flags[foundTable][foundIndex]);
		int v = base + vals[idx] * extras[foundTable][foundIndex][1];
		return LevelTable.formatValue(kind, v);
	}

	public static int getOffset(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return 0;
		return ItemTable.getBaseValue(flags[foundTable][foundIndex]);
	}

	/**
	 * The level-dependent part of getFinalValue without the base: vals at the clamped first byte
	 * times the second byte.
	 */
	public static int getBonus(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return 0;
		int kind = ItemTable.getKind(flags[foundTable][foundIndex]);
		short[] vals = LevelTable.getLevelValues(kind);
		int idx = extras[foundTable][foundIndex][0];
		if (idx < 0) idx = 0;
		if (idx >= vals.length) idx = vals.length - 1;
		return vals[idx] * extras[foundTable][foundIndex][1];
	}

	public static short[] getStatRange(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return null;
		int kind = ItemTable.getKind(flags[foundTable][foundIndex]);
		// The percentage passed is one plus the second byte. Example: grade 9 gives 10, so a range
		// {4, 300} becomes {4, 30}.
		return LevelTable.scaleRange(kind, extras[foundTable][foundIndex][0], 1 + extras[foundTable][foundIndex][1]);
	}

	public static String getSlotName(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return "";
		int kind = ItemTable.getKind(flags[foundTable][foundIndex]);
		// Uses other Lang keys than statNames for kinds 2 and 3; kind must be 0..3.
		String[] names = {Lang.get(2089, "di_攻击", (String[][])null), Lang.get(2224, "di_生命", (String[][])null), Lang.get(2226, "di_护甲", (String[][])null), Lang.get(1223, "di_统帅", (String[][])null)};
		return names[kind];
	}

	/**
	 * Returns -1 on a miss, where most numeric getters here return 0.
	 */
	public static int getMinValue(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return -1;
		int kind = ItemTable.getKind(flags[foundTable][foundIndex]);
		short[] vals = LevelTable.getLevelValues(kind);
		int idx = extras[foundTable][foundIndex][0];
		if (idx < 0) idx = 0;
		if (idx >= vals.length) idx = vals.length - 1;
		return vals[idx];
	}

	/**
	 * Result is base plus vals[first byte] times second byte. Example: base 10, vals {5,8,12} and
	 * bytes {1,3} give 10 + 8*3 = 34.
	 */
	public static int getFinalValue(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1) return 0;
		int mapped = ItemTable.getKind(flags[foundTable][foundIndex]);
		int base = ItemTable.getBaseValue(flags[foundTable][foundIndex]);
		short[] vals = LevelTable.getLevelValues(mapped);
		int idx = extras[foundTable][foundIndex][0];
		if (idx < 0) idx = 0;
		// A kind unknown to LevelTable yields null vals, and the result is then the base value
		// alone.
		if (vals != null && idx >= vals.length) idx = vals.length - 1;
		if (vals != null) {
			short[] vals2 = LevelTable.getLevelValues(mapped);
			idx = base + vals2[idx] * extras[foundTable][foundIndex][1];
		} else {
			idx = base;
		}
		return idx;
	}

	/**
	 * Reads the per-entry short stored in bonuses; 0 on a miss.
	 */
	public static int getShortValue(long id) {
		locate(id);
		return (foundTable != -1 && foundIndex != -1) ? bonuses[foundTable][foundIndex] : 0;
	}

	// Other names callers use for the lookups above (EquipData is this class too).
	public static void loadEquips(String src) {
		loadNames(src);
	}

	public static void loadEquipTypes(String src) {
		loadLevelTable(src);
	}

	public static void loadEquipEffects(String src) {
		loadStrings(src);
	}

	public static long[] getPrimaryIds() {
		return getIds();
	}

	public static long[] getItems() {
		return getIds();
	}

	public static long[] getEntries() {
		return getIds();
	}

	public static long[] getSecondaryIds() {
		return getActiveIds();
	}

	public static long[] getEquipped() {
		return getActiveIds();
	}

	public static int getEquipCount() {
		return getKindCount();
	}

	/**
	 * This overload filters by mask and kind, while the no-argument getEntries returns all of
	 * table 0.
	 */
	public static long[] getEntries(int mask, int kind) {
		return findIds(mask, kind);
	}

	public static long[] getEquipIds(int mask, int kind) {
		return findIds(mask, kind);
	}

	public static long[] listByType(int mask, int kind) {
		return findIds(mask, kind);
	}

	public static long getOwnerId(long id) {
		return getKeyOf(id);
	}

	public static long getLinkedId(long id) {
		return getKeyOf(id);
	}

	public static int compare(long id1, long id2) {
		return compareRank(id1, id2);
	}

	public static String getName(long id) {
		return getTitle(id);
	}

	public static String getName(short baseId) {
		return getTitleById(baseId);
	}

	public static int getLevel(long id) {
		return getLevelOf(id);
	}

	public static int getRequiredLevel(long id) {
		return getLevelOf(id);
	}

	/**
	 * Looks the base id up in ItemTable directly, without searching either table.
	 */
	public static int getLevel(short baseId) {
		int idx = ItemTable.indexOf(baseId);
		return idx < 0 ? 0 : ItemTable.levels[idx];
	}

	public static int getEnhanceLevel(long id) {
		return getGrade(id);
	}

	public static String getQualityName(long id) {
		return getQualityLabel(id);
	}

	public static String getStatName(long id) {
		return getStatLabel(id);
	}

	public static int getStatValue(long id) {
		return getFinalValue(id);
	}

	public static short getIcon(short baseId) {
		return ItemTable.getIcon(baseId);
	}

	public static short getIcon(long id) {
		locate(id);
		// Returns -1 on a miss.
		return (foundTable != -1 && foundIndex != -1) ? ItemTable.getIcon(flags[foundTable][foundIndex]) : -1;
	}

	public static short getIconIndex(long id) {
		return getIcon(id);
	}

	public static short getIconKey(long id) {
		return getIcon(id);
	}

	/**
	 * Static initializers run in source order, so qualityNames is assigned by now and both names
	 * share one array.
	 */
	public static final String[] qualityTable = qualityNames;

	/** First extra byte of an entry (0 when unknown). */
	public static int getByteA(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1 || extras[foundTable][foundIndex].length < 1) return 0;
		return extras[foundTable][foundIndex][0];
	}

	/** Second extra byte of an entry (0 when unknown). */
	public static int getByteB(long id) {
		locate(id);
		if (foundTable == -1 || foundIndex == -1 || extras[foundTable][foundIndex].length < 2) return 0;
		return extras[foundTable][foundIndex][1];
	}

	public static long[] getEquippedAlt() {
		return getActiveIds();
	}

	public static String getSuffix(long id) {
		return getKindLabel(id);
	}

	/** Description of a base equipment id (shop goods); the sub-kind does not change it. */
	public static String getDescription(short baseId, byte subKind) {
		int idx = ItemTable.indexOf(baseId);
		return idx < 0 ? "" : ItemTable.descriptions[idx];
	}
}

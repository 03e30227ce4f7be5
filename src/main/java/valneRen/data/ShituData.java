package valneRen.data;

import java.util.ArrayList;

import scriptAPI.core.DataReader;

/**
 * Master/apprentice ("师徒") and the other relations of the role, listed by relation type.
 * A relation record: byte type, long id, string name, string title, int level, byte sex,
 * byte flag, string note, int favor. The login blocks (Role.loadRoleAllBaseInfo) are byte
 * blocks, empty when there is nothing: block 1 = byte count + records; block 2 = the master
 * and the role's own standing (see readInfo).
 */
public class ShituData {

	static final int TYPES = 5;
	static final String KEY = "shituData";

	static ArrayList<Object[]>[] lists = newLists();
	static boolean[] changed = new boolean[TYPES];
	/** Lists the server has sent since the page last dropped them, and lists asked for. */
	static boolean[] loaded = new boolean[TYPES];
	static boolean[] asked = new boolean[TYPES];
	static int kind = -1;
	static int relationType;
	static int status;
	static int requestCount, rewardCount, bonusCount;
	static int masterCount, apprenticeCount, brotherCount;
	static int credit, merit, intimacy;
	static long primaryValue, secondaryValue;
	static String masterName = "", masterTitle = "";
	static int masterLevel, masterGender;

	@SuppressWarnings("unchecked")
	static ArrayList<Object[]>[] newLists() {
		ArrayList<Object[]>[] l = new ArrayList[TYPES];
		for (int i = 0; i < TYPES; i++) {
			l[i] = new ArrayList<Object[]>();
		}
		return l;
	}

	public static void load(byte[] block) {
		if (block == null || block.length == 0) {
			return;
		}
		DataReader.openReader(block, KEY);
		parseRelations(KEY);
		DataReader.release(KEY);
	}

	public static void loadExtra(byte[] block) {
		if (block == null || block.length == 0) {
			return;
		}
		DataReader.openReader(block, KEY);
		readInfo(KEY);
		DataReader.release(KEY);
	}

	/** byte count, then that many relation records. */
	public static void parseRelations(String key) {
		int n = DataReader.readByte(key);
		for (int i = 0; i < n; i++) {
			applyRecord(key);
		}
	}

	/** One relation record; a record whose level is below 0 removes the relation. */
	public static void applyRecord(String key) {
		int type = DataReader.readByte(key);
		long id = DataReader.readLong(key);
		Object[] r = new Object[] { Long.valueOf(id), DataReader.readString(key), DataReader.readString(key),
				Integer.valueOf(DataReader.readInt(key)), Integer.valueOf(DataReader.readByte(key)),
				Integer.valueOf(DataReader.readByte(key)), DataReader.readString(key),
				Integer.valueOf(DataReader.readInt(key)) };
		if (type < 0 || type >= TYPES) {
			return;
		}
		int k = indexOf(type, id);
		if (((Integer) r[3]).intValue() < 0) {
			if (k >= 0) {
				lists[type].remove(k);
			}
		} else if (k >= 0) {
			lists[type].set(k, r);
		} else {
			lists[type].add(r);
		}
		changed[type] = true;
	}

	/** The role's standing: byte kind, byte relation type, string master name, string master
	 * title, int master level, byte master sex, short credit, short merit, short intimacy,
	 * short request count, short reward count, short bonus count. */
	public static void readInfo(String key) {
		kind = DataReader.readByte(key);
		relationType = DataReader.readByte(key);
		masterName = DataReader.readString(key);
		masterTitle = DataReader.readString(key);
		masterLevel = DataReader.readInt(key);
		masterGender = DataReader.readByte(key);
		credit = DataReader.readShort(key);
		merit = DataReader.readShort(key);
		intimacy = DataReader.readShort(key);
		requestCount = DataReader.readShort(key);
		rewardCount = DataReader.readShort(key);
		bonusCount = DataReader.readShort(key);
	}

	/** A list reply (0x8800): byte list id (0-2 relations, 3 brothers, 4 master/disciple), then
	 * the list's records, which replace it; the master/disciple list is followed by the role's
	 * standing (readInfo), which reset drops. Returns the id. */
	public static int parseResult(String key) {
		int id = DataReader.readByte(key);
		int type = id == 3 ? 4 : id == 4 ? 3 : id;
		if (type >= 0 && type < TYPES) {
			lists[type].clear();
			loaded[type] = true;
			asked[type] = false;
		}
		parseRelations(key);
		if (type == 3) {
			readInfo(key);
		}
		return id;
	}

	public static void reset() {
		for (int i = 0; i < TYPES; i++) {
			changed[i] = false;
		}
		kind = -1;
		relationType = 0;
		status = 0;
		loaded = new boolean[TYPES];
		asked = new boolean[TYPES];
	}

	public static void clear() {
		lists = newLists();
		reset();
		requestCount = rewardCount = bonusCount = 0;
		masterCount = apprenticeCount = brotherCount = 0;
		credit = merit = intimacy = 0;
		primaryValue = secondaryValue = 0L;
		masterName = masterTitle = "";
		masterLevel = masterGender = 0;
	}

	static int indexOf(int type, long id) {
		if (type < 0 || type >= TYPES) {
			return -1;
		}
		for (int i = 0; i < lists[type].size(); i++) {
			if (((Long) lists[type].get(i)[0]).longValue() == id) {
				return i;
			}
		}
		return -1;
	}

	static Object field(int type, long id, int f, Object none) {
		int k = indexOf(type, id);
		return k < 0 ? none : lists[type].get(k)[f];
	}

	static Object field(long id, int f, Object none) {
		for (int t = 0; t < TYPES; t++) {
			if (indexOf(t, id) >= 0) {
				return field(t, id, f, none);
			}
		}
		return none;
	}

	/** null while the list is not loaded (the caller then asks for it). */
	public static long[] getIds(int type) {
		if (!loaded[type]) {
			asked[type] = true;
			return null;
		}
		long[] r = new long[lists[type].size()];
		for (int i = 0; i < r.length; i++) {
			r[i] = ((Long) lists[type].get(i)[0]).longValue();
		}
		return r;
	}

	public static long[] getRelationIds(int type) {
		return getIds(type);
	}

	public static Object get(int type) {
		return lists[type].isEmpty() ? null : lists[type];
	}

	/** True when the list is neither loaded nor asked for, so the open tab asks for it. */
	public static boolean hasEntry(int type) {
		if (loaded[type] || asked[type]) {
			return false;
		}
		asked[type] = true;
		return true;
	}

	public static boolean isListChanged(byte type) {
		boolean c = changed[type];
		changed[type] = false;
		return c;
	}

	public static String getName(int type, long id) {
		return (String) field(type, id, 1, "");
	}

	public static String roleNameAt(int type, long id) {
		return getName(type, id);
	}

	public static String getMemberName(int type, long id) {
		return getName(type, id);
	}

	public static String getTitle(int type, long id) {
		return (String) field(type, id, 2, "");
	}

	public static String getMemberTitle(int type, long id) {
		return getTitle(type, id);
	}

	public static int getLevel(int type, long id) {
		return ((Integer) field(type, id, 3, Integer.valueOf(0))).intValue();
	}

	public static int getMemberLevel(int type, long id) {
		return getLevel(type, id);
	}

	public static int getSex(int type, long id) {
		return ((Integer) field(type, id, 4, Integer.valueOf(0))).intValue();
	}

	public static int getGender(int type, long id) {
		return getSex(type, id);
	}

	public static int getMemberGender(int type, long id) {
		return getSex(type, id);
	}

	public static int getFlag(int type, long id) {
		return ((Integer) field(type, id, 5, Integer.valueOf(0))).intValue();
	}

	public static int getType(int type, long id) {
		int k = indexOf(type, id);
		return k < 0 ? -1 : type;
	}

	public static String getNote(int type, long id) {
		return (String) field(type, id, 6, "");
	}

	public static int getHatred(long id) {
		return ((Integer) field(id, 7, Integer.valueOf(0))).intValue();
	}

	public static int getMemberFavor(long id) {
		return getHatred(id);
	}

	public static int getMemberRecordLevel(long id) {
		return ((Integer) field(id, 3, Integer.valueOf(0))).intValue();
	}

	/** 0 when the named role is in no relation list, else 1. */
	public static int getRelationState(String name) {
		for (int t = 0; t < TYPES; t++) {
			for (int i = 0; i < lists[t].size(); i++) {
				if (lists[t].get(i)[1].equals(name)) {
					return 1;
				}
			}
		}
		return 0;
	}

	public static int countMasters() {
		return masterCount;
	}

	public static int countDisciples() {
		return apprenticeCount;
	}

	public static boolean hasMaster() {
		return masterName != null && !masterName.equals("");
	}

	public static boolean hasBond() {
		return !lists[4].isEmpty();
	}

	public static boolean isFull(int type) {
		return type == 3 ? lists[type].size() >= apprenticeCount && apprenticeCount > 0 : false;
	}

	public static void setMasterCount(int n) {
		masterCount = n;
	}

	public static void setApprenticeCount(int n) {
		apprenticeCount = n;
	}

	public static void setBrotherCount(int n) {
		brotherCount = n;
	}

	public static int getKind() {
		return kind;
	}

	public static int getRelationType() {
		return relationType;
	}

	public static void setStatus(int s) {
		status = s;
	}

	public static int getRequestCount() {
		return requestCount;
	}

	public static int getRewardCount() {
		return rewardCount;
	}

	public static int getBonusCount() {
		return bonusCount;
	}

	public static int getCredit() {
		return credit;
	}

	public static void setCredit(short v) {
		credit = v;
	}

	public static int getMerit() {
		return merit;
	}

	public static void setMerit(short v) {
		merit = v;
	}

	public static int getIntimacy() {
		return intimacy;
	}

	public static void setIntimacy(short v) {
		intimacy = v;
	}

	public static void setPrimaryValue(long v) {
		primaryValue = v;
	}

	public static void setSecondaryValue(long v) {
		secondaryValue = v;
	}

	public static String getMasterName() {
		return masterName;
	}

	public static String getMasterTitle() {
		return masterTitle;
	}

	public static int getMasterLevel() {
		return masterLevel;
	}

	public static int getMasterGender() {
		return masterGender;
	}

	/** Selects the relation list (type) the next reads are about. */
	public static void loadDataset(byte type) {
		kind = type;
	}
}

package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * Per-general troop records ("资源", the login block after the generals), keyed by general id:
 * byte count, then per general long id, byte soldier type, int soldier count, byte level.
 * Also the helpers that unpack the packed slot longs (high int = id/type, low int = value/count).
 */
public class Archive {

	static long[] ids = new long[0];
	static byte[] soldierTypes = new byte[0];
	static int[] soldierCounts = new int[0];
	static byte[] levels = new byte[0];
	static byte[] states = new byte[0];
	static byte[][] details = new byte[0][];
	static long[] troopIds = new long[0];
	static short[] propPoints = new short[0];
	static short[] mainPoints = new short[0];

	public static void load(String key) {
		clear();
		readFromPacket(key);
	}

	/** Records for some generals: each replaces the general's record or adds one. */
	public static void readFromPacket(String key) {
		int n = DataReader.readByte(key);
		for (int i = 0; i < n; i++) {
			long id = DataReader.readLong(key);
			int k = slot(id);
			soldierTypes[k] = DataReader.readByte(key);
			soldierCounts[k] = DataReader.readInt(key);
			levels[k] = DataReader.readByte(key);
		}
	}

	public static void refreshArchive(String key) {
		readFromPacket(key);
	}

	public static void readPacket(String key) {
		readFromPacket(key);
	}

	public static void clear() {
		ids = new long[0];
		soldierTypes = new byte[0];
		soldierCounts = new int[0];
		levels = new byte[0];
		states = new byte[0];
		details = new byte[0][];
		troopIds = new long[0];
		propPoints = new short[0];
		mainPoints = new short[0];
	}

	public static int indexOf(long id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/** Index of the general's record, added when missing. */
	static int slot(long id) {
		int k = indexOf(id);
		if (k >= 0) {
			return k;
		}
		k = ids.length;
		int n = k + 1;
		long[] a = new long[n];
		System.arraycopy(ids, 0, a, 0, k);
		a[k] = id;
		ids = a;
		byte[] b = new byte[n];
		System.arraycopy(soldierTypes, 0, b, 0, k);
		b[k] = -1;
		soldierTypes = b;
		int[] c = new int[n];
		System.arraycopy(soldierCounts, 0, c, 0, k);
		soldierCounts = c;
		b = new byte[n];
		System.arraycopy(levels, 0, b, 0, k);
		levels = b;
		b = new byte[n];
		System.arraycopy(states, 0, b, 0, k);
		states = b;
		byte[][] d = new byte[n][];
		System.arraycopy(details, 0, d, 0, k);
		details = d;
		a = new long[n];
		System.arraycopy(troopIds, 0, a, 0, k);
		troopIds = a;
		short[] s = new short[n];
		System.arraycopy(propPoints, 0, s, 0, k);
		propPoints = s;
		s = new short[n];
		System.arraycopy(mainPoints, 0, s, 0, k);
		mainPoints = s;
		return k;
	}

	/** Soldier count of the record at an index (0 for -1). */
	public static int getTroops(int index) {
		return index < 0 || index >= ids.length ? 0 : soldierCounts[index];
	}

	public static int getTroops(long generalId) {
		return getTroops(indexOf(generalId));
	}

	public static long[] getTroops() {
		return ids;
	}

	public static int getTroopsById(long generalId) {
		return getTroops(indexOf(generalId));
	}

	/** -1 when the general has no troops. */
	public static int getSoldierType(long generalId) {
		int k = indexOf(generalId);
		return k < 0 ? -1 : soldierTypes[k];
	}

	public static int getSoldierCount(long generalId) {
		return getTroops(indexOf(generalId));
	}

	public static int levelOf(long generalId) {
		int k = indexOf(generalId);
		return k < 0 ? 0 : levels[k];
	}

	public static void setStatus(long generalId, byte state) {
		states[slot(generalId)] = state;
	}

	/** The detail block: int target city, string place name, string task name. */
	public static void setDetail(long generalId, byte[] detail) {
		details[slot(generalId)] = detail;
	}

	public static void setTroopId(long generalId, long troopId) {
		troopIds[slot(generalId)] = troopId;
	}

	public static void setPropPoint(long generalId, short point) {
		propPoints[slot(generalId)] = point;
	}

	public static void setMainPoint(long generalId, short point) {
		mainPoints[slot(generalId)] = point;
	}

	public static int getState(long generalId) {
		int k = indexOf(generalId);
		return k < 0 ? 0 : states[k];
	}

	/** Field 0, 1 or 2 of the general's detail block; null when there is none. */
	static Object detail(long generalId, int field) {
		int k = indexOf(generalId);
		if (k < 0 || details[k] == null || details[k].length == 0) {
			return null;
		}
		String key = "archiveDetail";
		DataReader.openReader(details[k], key);
		Object v = Integer.valueOf(DataReader.readInt(key));
		for (int i = 1; i <= field; i++) {
			v = DataReader.readString(key);
		}
		DataReader.release(key);
		return v;
	}

	public static int getTargetCity(long generalId) {
		Object v = detail(generalId, 0);
		return v == null ? -1 : ((Integer) v).intValue();
	}

	public static String getPlaceName(long generalId) {
		Object v = detail(generalId, 1);
		return v == null ? "" : (String) v;
	}

	public static String getTaskName(long generalId) {
		Object v = detail(generalId, 2);
		return v == null ? "" : (String) v;
	}

	public static int unpackId(long packed) {
		return (int) (packed >>> 32);
	}

	public static int unpackType(long packed) {
		return (int) (packed >>> 32);
	}

	public static long unpackValue(long packed) {
		return packed & 0xFFFFFFFFL;
	}

	public static int unpackCount(long packed) {
		return (int) (packed & 0xFFFFFFFFL);
	}

	public static long getRequirement(long packed) {
		return unpackValue(packed);
	}

	public static String formatAmount(long packed) {
		return "" + unpackValue(packed);
	}

	/** High and low half of a packed slot int. */
	public static int getCountOf(int packed) {
		return packed >>> 16;
	}

	public static int getValueOf(int packed) {
		return packed & 0xFFFF;
	}

	public static int findCity(int id) {
		return CityData.findCity(id);
	}

	public static String getCityName(int index) {
		return CityData.getCityName(index);
	}
}

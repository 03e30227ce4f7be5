package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * Copy (instance, "副本", FB) definitions. scriptFB.sc: short count, then per copy short id,
 * string name, string description, string detail, string info, short icon, string scene,
 * string script name, boolean locked, short member min, short member max, short level min,
 * short level max, byte requirement count + (short item, short count) pairs, byte dependency
 * count + strings, byte bonus count + (short item, short count) pairs, byte effect count + per
 * effect byte count + ints. scriptFBEvent.sc: short count, per event short id, string text.
 */
public class ItemData {

	static short[] ids = new short[0];
	static String[] names = new String[0], descriptions = new String[0], details = new String[0],
			infos = new String[0], scenes = new String[0], scriptNames = new String[0];
	static short[] icons = new short[0];
	static boolean[] locked = new boolean[0];
	static short[][] memberRanges = new short[0][], levelRanges = new short[0][];
	static short[][][] requirements = new short[0][][], bonuses = new short[0][][];
	static String[][] dependencies = new String[0][];
	static int[][][] effects = new int[0][][];
	static short[] eventIds = new short[0];
	static String[] eventTexts = new String[0];

	static short[][] readPairs(String key) {
		short[][] r = new short[DataReader.readByte(key)][];
		for (int i = 0; i < r.length; i++) {
			r[i] = new short[] { DataReader.readShort(key), DataReader.readShort(key) };
		}
		return r;
	}

	public static void loadFbScripts(String key) {
		int n = DataReader.readShort(key);
		ids = new short[n];
		names = new String[n];
		descriptions = new String[n];
		details = new String[n];
		infos = new String[n];
		icons = new short[n];
		scenes = new String[n];
		scriptNames = new String[n];
		locked = new boolean[n];
		memberRanges = new short[n][];
		levelRanges = new short[n][];
		requirements = new short[n][][];
		dependencies = new String[n][];
		bonuses = new short[n][][];
		effects = new int[n][][];
		for (int i = 0; i < n; i++) {
			ids[i] = DataReader.readShort(key);
			names[i] = DataReader.readString(key);
			descriptions[i] = DataReader.readString(key);
			details[i] = DataReader.readString(key);
			infos[i] = DataReader.readString(key);
			icons[i] = DataReader.readShort(key);
			scenes[i] = DataReader.readString(key);
			scriptNames[i] = DataReader.readString(key);
			locked[i] = DataReader.readBoolean(key);
			memberRanges[i] = new short[] { DataReader.readShort(key), DataReader.readShort(key) };
			levelRanges[i] = new short[] { DataReader.readShort(key), DataReader.readShort(key) };
			requirements[i] = readPairs(key);
			dependencies[i] = new String[DataReader.readByte(key)];
			for (int j = 0; j < dependencies[i].length; j++) {
				dependencies[i][j] = DataReader.readString(key);
			}
			bonuses[i] = readPairs(key);
			effects[i] = new int[DataReader.readByte(key)][];
			for (int j = 0; j < effects[i].length; j++) {
				effects[i][j] = new int[DataReader.readByte(key)];
				for (int k = 0; k < effects[i][j].length; k++) {
					effects[i][j][k] = DataReader.readInt(key);
				}
			}
		}
	}

	public static void loadFbEvents(String key) {
		int n = DataReader.readShort(key);
		eventIds = new short[n];
		eventTexts = new String[n];
		for (int i = 0; i < n; i++) {
			eventIds[i] = DataReader.readShort(key);
			eventTexts[i] = DataReader.readString(key);
		}
	}

	static int indexOf(int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static String getName(int id) {
		int k = indexOf(id);
		return k < 0 ? "" : names[k];
	}

	public static String name(int id) {
		return getName(id);
	}

	public static String getDescription(int id) {
		int k = indexOf(id);
		return k < 0 ? "" : descriptions[k];
	}

	public static String getDetail(int id) {
		int k = indexOf(id);
		return k < 0 ? "" : details[k];
	}

	public static String getInfo(int id) {
		int k = indexOf(id);
		return k < 0 ? "" : infos[k];
	}

	public static short getIcon(int id) {
		int k = indexOf(id);
		return k < 0 ? -1 : icons[k];
	}

	public static short getIconId(int id) {
		return getIcon(id);
	}

	public static short getIconIndex(int id) {
		return getIcon(id);
	}

	public static short getIconName(int id) {
		return getIcon(id);
	}

	public static String getScene(int id) {
		int k = indexOf(id);
		return k < 0 ? "" : scenes[k];
	}

	public static String getScriptName(int id) {
		int k = indexOf(id);
		return k < 0 ? "" : scriptNames[k];
	}

	public static boolean isLocked(int id) {
		int k = indexOf(id);
		return k < 0 || locked[k];
	}

	public static boolean isUnlocked(int id) {
		return !isLocked(id);
	}

	public static short[] memberRange(int id) {
		int k = indexOf(id);
		return k < 0 ? new short[2] : memberRanges[k];
	}

	public static short[] getLimits(int id) {
		return memberRange(id);
	}

	public static short[] getMemberLimits(int id) {
		return memberRange(id);
	}

	public static short[] getLevelRange(int id) {
		int k = indexOf(id);
		return k < 0 ? new short[2] : levelRanges[k];
	}

	public static short[][] getRequirements(int id) {
		int k = indexOf(id);
		return k < 0 ? new short[0][] : requirements[k];
	}

	public static String[] getDependencies(int id) {
		int k = indexOf(id);
		return k < 0 ? new String[0] : dependencies[k];
	}

	public static short[][] getBonusTable(int id) {
		int k = indexOf(id);
		return k < 0 ? new short[0][] : bonuses[k];
	}

	public static int[][] getEffects(int id) {
		int k = indexOf(id);
		return k < 0 ? new int[0][] : effects[k];
	}

	/** Story text of a copy event. */
	public static String get(short eventId) {
		for (int i = 0; i < eventIds.length; i++) {
			if (eventIds[i] == eventId) {
				return eventTexts[i];
			}
		}
		return "";
	}

	/** First effect row of a buff (BuffData), e.g. the item it takes and its amount. */
	public static int[] getValues(int id) {
		int[][] e = getEffects(id);
		return e.length == 0 ? new int[0] : e[0];
	}

	/** Owned count of an item (the depot). */
	public static int getCount(long id) {
		return DataLoader.getItemCount(id);
	}

	/** The HD item grid: item ids and their descriptions once received (null until then). */
	public static int[] itemIds = new int[0];
	public static String[] itemDescriptions = new String[0];
}

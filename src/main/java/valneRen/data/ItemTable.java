/*
 * Reads the equip base table into parallel static arrays, one row per equip, in the file's field
 * order; each load replaces every array. Several columns are public and are read directly by row
 * index, and the rest through id lookups. indexOf is public so a caller can turn an id into a row
 * index once and read the public arrays with it, but the -1 for a missing id must be checked
 * before indexing.
 */
package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * Equip base rows behind EntryTable (scriptEquip.sc): short count, then per equip short id,
 * string name, byte type, byte kind, byte category, int level, int rank, int base value,
 * short icon, string description, string link, boolean flagged.
 */
public class ItemTable {

	static short[] ids = new short[0];
	public static String[] titles = new String[0];
	public static int[] types = new int[0];
	static int[] kinds = new int[0];
	public static int[] categories = new int[0];
	public static int[] levels = new int[0];
	public static int[] ranks = new int[0];
	static int[] baseValues = new int[0];
	static short[] icons = new short[0];
	public static String[] descriptions = new String[0];
	static String[] links = new String[0];
	public static boolean[] flagged = new boolean[0];

	public static void load(String key) {
		int n = DataReader.readShort(key);
		ids = new short[n];
		titles = new String[n];
		types = new int[n];
		kinds = new int[n];
		categories = new int[n];
		levels = new int[n];
		ranks = new int[n];
		baseValues = new int[n];
		icons = new short[n];
		descriptions = new String[n];
		links = new String[n];
		flagged = new boolean[n];
		for (int i = 0; i < n; i++) {
			ids[i] = DataReader.readShort(key);
			titles[i] = DataReader.readString(key);
			// Type, kind and category are bytes in the file, widened to int here, while level,
			// rank and base value are full ints.
			types[i] = DataReader.readByte(key);
			kinds[i] = DataReader.readByte(key);
			categories[i] = DataReader.readByte(key);
			levels[i] = DataReader.readInt(key);
			ranks[i] = DataReader.readInt(key);
			baseValues[i] = DataReader.readInt(key);
			icons[i] = DataReader.readShort(key);
			descriptions[i] = DataReader.readString(key);
			links[i] = DataReader.readString(key);
			flagged[i] = DataReader.readBoolean(key);
		}
	}

	public static int indexOf(int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static int getType(int id) {
		int k = indexOf(id);
		return k < 0 ? -1 : types[k];
	}

	public static int getKind(int id) {
		int k = indexOf(id);
		return k < 0 ? -1 : kinds[k];
	}

	public static int getBaseValue(int id) {
		int k = indexOf(id);
		// Unlike the other lookups, a missing id reads as a base value of 0, not -1.
		return k < 0 ? 0 : baseValues[k];
	}

	public static String getName(int id) {
		int k = indexOf(id);
		return k < 0 ? "" : titles[k];
	}

	public static short getIcon(int id) {
		int k = indexOf(id);
		return k < 0 ? -1 : icons[k];
	}

	public static String getDescription(int id) {
		int k = indexOf(id);
		return k < 0 ? "" : descriptions[k];
	}

	public static String getLink(int id) {
		int k = indexOf(id);
		return k < 0 ? "" : links[k];
	}
}

/*
 * Loads the soldier-type table into three parallel arrays and answers lookups by type id with a
 * linear scan, giving "" or -1 for an unknown type.
 */
package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * Soldier types (scriptSoldier.sc): short count, then per type byte id, string name, short icon.
 */
public class ItemNames {

	static byte[] ids = new byte[0];
	static String[] names = new String[0];
	static short[] icons = new short[0];

	public static void loadSoldiers(String key) {
		int n = DataReader.readShort(key);
		ids = new byte[n];
		names = new String[n];
		icons = new short[n];
		for (int i = 0; i < n; i++) {
			ids[i] = DataReader.readByte(key);
			names[i] = DataReader.readString(key);
			icons[i] = DataReader.readShort(key);
		}
	}

	static int indexOf(int id) {
		for (int i = 0; i < ids.length; i++) {
			// The first match wins, so a repeated type id hides later rows.
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static byte[] getIds() {
		// Returns the held array itself, so writes to it change later lookups.
		return ids;
	}

	public static String getName(int type) {
		int k = indexOf(type);
		return k < 0 ? "" : names[k];
	}

	public static String getItemName(int type) {
		return getName(type);
	}

	public static short getIcon(int type) {
		int k = indexOf(type);
		return k < 0 ? -1 : icons[k];
	}

	public static short getIconId(int type) {
		return getIcon(type);
	}

	public static short iconName(int type) {
		return getIcon(type);
	}

	public static short iconKey(int type) {
		return getIcon(type);
	}
}

/*
 * Loads the general-type description table into three parallel arrays. getText and getIndex find
 * the first entry of a type and return "" or 0 when none matches.
 */
package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * General-type descriptions: short count, then per type byte type, byte bonus index (0..3 into
 * GeneralData.getBonusDescription's list), string text.
 */
public class TextLookup {

	static byte[] types = new byte[0];
	static byte[] bonusIndexes = new byte[0];
	static String[] texts = new String[0];

	public static void load(String key) {
		int n = DataReader.readShort(key);
		types = new byte[n];
		bonusIndexes = new byte[n];
		texts = new String[n];
		for (int i = 0; i < n; i++) {
			types[i] = DataReader.readByte(key);
			bonusIndexes[i] = DataReader.readByte(key);
			texts[i] = DataReader.readString(key);
		}
	}

	/**
	 * Stored types are signed bytes, so a query above 127 never matches.
	 */
	static int indexOf(int type) {
		for (int i = 0; i < types.length; i++) {
			if (types[i] == type) {
				return i;
			}
		}
		return -1;
	}

	public static String getText(int type) {
		int k = indexOf(type);
		return k < 0 ? "" : texts[k];
	}

	public static int getIndex(int type) {
		int k = indexOf(type);
		// A miss gives 0, which is also a valid bonus index.
		return k < 0 ? 0 : bonusIndexes[k];
	}
}

/*
 * Reads a short count and then that many strings, replacing the whole entries list on each call.
 */
package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * scriptBanyou.sc: short count + strings.
 */
public class BanyouData {

	static String[] entries = new String[0];

	public static void loadBanyou(String key) {
		entries = new String[DataReader.readShort(key)];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = DataReader.readString(key);
		}
	}
}

package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * Random role names (scriptRoleName.sc): short count + surname strings, then short count + name
 * strings.
 */
public class NameData {

	static String[] surnames = new String[0];
	static String[] names = new String[0];

	static String[] readStrings(String key) {
		String[] r = new String[DataReader.readShort(key)];
		for (int i = 0; i < r.length; i++) {
			r[i] = DataReader.readString(key);
		}
		return r;
	}

	public static void loadRoleNames(String key) {
		surnames = readStrings(key);
		names = readStrings(key);
	}
}

package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * The two value blocks at the end of ScriptPageData.load: each byte count + ints.
 */
public class PageValues {

	static int[][] values = new int[2][0];

	public static void load(int block, String key) {
		int[] v = new int[DataReader.readByte(key)];
		for (int i = 0; i < v.length; i++) {
			v[i] = DataReader.readInt(key);
		}
		values[block] = v;
	}
}

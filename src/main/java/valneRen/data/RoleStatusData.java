package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * Role status effects: byte count, per effect short id, long end time.
 */
public class RoleStatusData {

	static short[] ids = new short[0];
	static long[] endTimes = new long[0];

	public static void read(String key) {
		int n = DataReader.readByte(key);
		ids = new short[n];
		endTimes = new long[n];
		for (int i = 0; i < n; i++) {
			ids[i] = DataReader.readShort(key);
			endTimes[i] = DataReader.readLong(key);
		}
	}
}

package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * General album after an exchange: byte count + long general ids.
 */
public class AlbumData {

	static long[] ids = new long[0];

	public static void parse(String key) {
		ids = new long[DataReader.readByte(key)];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = DataReader.readLong(key);
		}
	}
}

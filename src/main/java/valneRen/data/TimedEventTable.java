package valneRen.data;

import scriptAPI.core.DataReader;
import valneRen.Clock;

/**
 * Per-unit timers of ScriptPageCache. A timer block: long id, then byte length + longs (the first
 * is the end time), byte length + bytes, byte length + shorts and three int rows (byte length +
 * ints each). An id below 0 marks a free entry.
 */
public class TimedEventTable {

	public static long[] timerIds = new long[0];
	public static long[][] timerLongs = new long[0][];
	public static byte[][] timerBytes = new byte[0][];
	public static short[][] timerShorts = new short[0][];
	public static int[][] timerInts = new int[0][];
	public static int[][] timerIntsB = new int[0][];
	public static int[][] timerIntsC = new int[0][];

	public static void clear() {
		timerIds = new long[0];
		timerLongs = new long[0][];
		timerBytes = new byte[0][];
		timerShorts = new short[0][];
		timerInts = new int[0][];
		timerIntsB = new int[0][];
		timerIntsC = new int[0][];
	}

	public static int findTimer(long id) {
		for (int i = 0; i < timerIds.length; i++) {
			if (timerIds[i] == id) {
				return i;
			}
		}
		return -1;
	}

	static int[] readInts(String key) {
		int[] r = new int[DataReader.readByte(key)];
		for (int i = 0; i < r.length; i++) {
			r[i] = DataReader.readInt(key);
		}
		return r;
	}

	/** One timer block; it replaces the timer with the same id or takes a new entry. */
	public static void loadTimers(String key) {
		long id = DataReader.readLong(key);
		long[] longs = new long[DataReader.readByte(key)];
		for (int i = 0; i < longs.length; i++) {
			longs[i] = DataReader.readLong(key);
		}
		byte[] bytes = new byte[DataReader.readByte(key)];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = DataReader.readByte(key);
		}
		short[] shorts = new short[DataReader.readByte(key)];
		for (int i = 0; i < shorts.length; i++) {
			shorts[i] = DataReader.readShort(key);
		}
		int[] a = readInts(key);
		int[] b = readInts(key);
		int[] c = readInts(key);
		int k = findTimer(id);
		if (k < 0) {
			k = timerIds.length;
			timerIds = java.util.Arrays.copyOf(timerIds, k + 1);
			timerLongs = java.util.Arrays.copyOf(timerLongs, k + 1);
			timerBytes = java.util.Arrays.copyOf(timerBytes, k + 1);
			timerShorts = java.util.Arrays.copyOf(timerShorts, k + 1);
			timerInts = java.util.Arrays.copyOf(timerInts, k + 1);
			timerIntsB = java.util.Arrays.copyOf(timerIntsB, k + 1);
			timerIntsC = java.util.Arrays.copyOf(timerIntsC, k + 1);
		}
		timerIds[k] = id;
		timerLongs[k] = longs;
		timerBytes[k] = bytes;
		timerShorts[k] = shorts;
		timerInts[k] = a;
		timerIntsB[k] = b;
		timerIntsC[k] = c;
	}

	/** Frees the timers whose end time has passed. */
	public static void refresh() {
		long now = Clock.getServerTime();
		for (int i = 0; i < timerIds.length; i++) {
			if (timerIds[i] >= 0L && timerLongs[i].length > 0 && timerLongs[i][0] > 0L && timerLongs[i][0] <= now) {
				timerIds[i] = -1L;
			}
		}
	}
}

package valneRen.data;

import java.util.Arrays;

import scriptAPI.core.DataReader;
import valneRen.Clock;

/**
 * Research and build queues of ScriptPageCache, one entry per queue kind.
 * loadQueues (login block and research updates): byte count, then per queue byte kind, int count,
 * int level, long time, long key, int seconds left, int slot, int type, int status, string name.
 * loadQueueDetails: byte kind, byte count, then per slot seven ints (type, amount, time, key,
 * level, state, value). loadBlocks (scriptTech.sc): short count, then per kind byte kind, byte
 * text count + strings, byte sub count, per sub four ints (id, value, state, level) and a short
 * row (byte length + shorts). loadQueueExtras: byte kind, byte count, per sub four ints.
 */
public class QueueDataTable {

	public static byte[] queueKinds;
	public static int[] queueCounts = new int[0];
	public static int[] queueLevels = new int[0];
	public static long[] queueIds = new long[0];
	public static long[] queueKeys = new long[0];
	public static long[] queueEnds = new long[0];
	public static int[] queueSlots = new int[0];
	public static int[] queueTypes = new int[0];
	public static int[] queueStatus = new int[0];
	public static String[] queueNames = new String[0];
	public static String[][] queueTexts = new String[0][];
	public static int[][] slotTypes = new int[0][], slotAmounts = new int[0][], slotTimes = new int[0][],
			slotKeys = new int[0][], slotLevels = new int[0][], slotStates = new int[0][], slotValues = new int[0][];
	public static int[][] subIds = new int[0][], subValues = new int[0][], subStates = new int[0][],
			subLevels = new int[0][];
	public static short[][][] subPacks = new short[0][][];
	static boolean[] dirty = new boolean[0];

	public static int findQueue(int kind) {
		if (queueKinds != null) {
			for (int i = 0; i < queueKinds.length; i++) {
				if (queueKinds[i] == kind) {
					return i;
				}
			}
		}
		return -1;
	}

	/** Index of the queue of a kind, added when missing. */
	static int queue(int kind) {
		int k = findQueue(kind);
		if (k >= 0) {
			return k;
		}
		k = queueKinds == null ? 0 : queueKinds.length;
		int n = k + 1;
		queueKinds = queueKinds == null ? new byte[1] : Arrays.copyOf(queueKinds, n);
		queueKinds[k] = (byte) kind;
		queueCounts = Arrays.copyOf(queueCounts, n);
		queueLevels = Arrays.copyOf(queueLevels, n);
		queueIds = Arrays.copyOf(queueIds, n);
		queueKeys = Arrays.copyOf(queueKeys, n);
		queueEnds = Arrays.copyOf(queueEnds, n);
		queueSlots = Arrays.copyOf(queueSlots, n);
		queueSlots[k] = -1;
		queueTypes = Arrays.copyOf(queueTypes, n);
		queueStatus = Arrays.copyOf(queueStatus, n);
		queueNames = Arrays.copyOf(queueNames, n);
		queueTexts = Arrays.copyOf(queueTexts, n);
		queueTexts[k] = new String[0];
		slotTypes = grow(slotTypes, n);
		slotAmounts = grow(slotAmounts, n);
		slotTimes = grow(slotTimes, n);
		slotKeys = grow(slotKeys, n);
		slotLevels = grow(slotLevels, n);
		slotStates = grow(slotStates, n);
		slotValues = grow(slotValues, n);
		subIds = grow(subIds, n);
		subValues = grow(subValues, n);
		subStates = grow(subStates, n);
		subLevels = grow(subLevels, n);
		subPacks = Arrays.copyOf(subPacks, n);
		subPacks[k] = new short[0][];
		dirty = Arrays.copyOf(dirty, n);
		return k;
	}

	static int[][] grow(int[][] a, int n) {
		int[][] r = Arrays.copyOf(a, n);
		r[n - 1] = new int[0];
		return r;
	}

	public static int findSlot(int q, int slot) {
		return q < 0 || slot < 0 || slot >= slotTypes[q].length ? -1 : slot;
	}

	public static int findSub(int q, int sub) {
		if (q >= 0) {
			for (int i = 0; i < subIds[q].length; i++) {
				if (subIds[q][i] == sub) {
					return i;
				}
			}
		}
		return -1;
	}

	public static int findBlockIndex(int q, int sub) {
		return findSub(q, sub);
	}

	public static int findTextIndex(int kind) {
		return findQueue(kind);
	}

	public static void loadQueues(String key) {
		int n = DataReader.readByte(key);
		for (int i = 0; i < n; i++) {
			int q = queue(DataReader.readByte(key));
			queueCounts[q] = DataReader.readInt(key);
			queueLevels[q] = DataReader.readInt(key);
			queueIds[q] = DataReader.readLong(key);
			queueKeys[q] = DataReader.readLong(key);
			int secs = DataReader.readInt(key);
			queueEnds[q] = secs > 0 ? Clock.currentTimeMillis() + secs * 1000L : 0L;
			queueSlots[q] = DataReader.readInt(key);
			queueTypes[q] = DataReader.readInt(key);
			queueStatus[q] = DataReader.readInt(key);
			queueNames[q] = DataReader.readString(key);
			dirty[q] = false;
		}
	}

	public static void loadQueueDetails(String key) {
		int q = queue(DataReader.readByte(key));
		int n = DataReader.readByte(key);
		int[][] rows = new int[7][n];
		for (int i = 0; i < n; i++) {
			for (int r = 0; r < 7; r++) {
				rows[r][i] = DataReader.readInt(key);
			}
		}
		slotTypes[q] = rows[0];
		slotAmounts[q] = rows[1];
		slotTimes[q] = rows[2];
		slotKeys[q] = rows[3];
		slotLevels[q] = rows[4];
		slotStates[q] = rows[5];
		slotValues[q] = rows[6];
	}

	public static void loadBlocks(String key) {
		int n = DataReader.readShort(key);
		for (int i = 0; i < n; i++) {
			int q = queue(DataReader.readByte(key));
			String[] texts = new String[DataReader.readByte(key)];
			for (int j = 0; j < texts.length; j++) {
				texts[j] = DataReader.readString(key);
			}
			queueTexts[q] = texts;
			int m = DataReader.readByte(key);
			subIds[q] = new int[m];
			subValues[q] = new int[m];
			subStates[q] = new int[m];
			subLevels[q] = new int[m];
			subPacks[q] = new short[m][];
			for (int j = 0; j < m; j++) {
				subIds[q][j] = DataReader.readInt(key);
				subValues[q][j] = DataReader.readInt(key);
				subStates[q][j] = DataReader.readInt(key);
				subLevels[q][j] = DataReader.readInt(key);
				subPacks[q][j] = new short[DataReader.readByte(key)];
				for (int k = 0; k < subPacks[q][j].length; k++) {
					subPacks[q][j][k] = DataReader.readShort(key);
				}
			}
		}
	}

	public static void loadQueueExtras(String key) {
		int q = queue(DataReader.readByte(key));
		int n = DataReader.readByte(key);
		for (int i = 0; i < n; i++) {
			int id = DataReader.readInt(key);
			int value = DataReader.readInt(key);
			int state = DataReader.readInt(key);
			int level = DataReader.readInt(key);
			int s = findSub(q, id);
			if (s >= 0) {
				subValues[q][s] = value;
				subStates[q][s] = state;
				subLevels[q][s] = level;
			}
		}
	}

	/** A running queue whose time is up turns dirty (ScriptPageCache then asks for it). */
	public static void tickQueues() {
		long now = Clock.currentTimeMillis();
		for (int i = 0; i < queueEnds.length; i++) {
			if (queueEnds[i] > 0L && queueEnds[i] <= now) {
				queueEnds[i] = 0L;
				dirty[i] = true;
			}
		}
	}

	public static boolean isQueueDirty(int q) {
		boolean d = dirty[q];
		dirty[q] = false;
		return d;
	}
}

/*
 * Keeps one row per level id in parallel static arrays that loadLevelData fills and the linear
 * indexOf searches. Each lookup returns "" or null for an unknown id. loadLevelData must run
 * before any lookup, since indexOf reads ids directly.
 */
package valneRen.data;

import scriptAPI.core.DataReader;

class LevelTable {
	static short[] ids;
	static String[] names;
	static short[] values;
	static short[][] arrays;
	static short[][][] rangeTable;

	/**
	 * First match wins; -1 when absent.
	 */
	static int indexOf(int level) {
		int i;
		for (i = 0; i < ids.length; i++) {
			if (ids[i] == level) return i;
		}
		return -1;
	}

	static String formatValue(int level, int value) {
		int i = indexOf(level);
		return (i >= 0) ? TextFormat.format(values[i], value) : "";
	}

	static String formatWithTable(int level, short[][] arr, byte[] idx) {
		int i = indexOf(level);
		return (i >= 0) ? TextFormat.formatWithTable(values[i], arr, idx) : "";
	}

	/**
	 * Each record has a short id, a string name, a short value and a byte-counted list of shorts.
	 * After them comes a byte-counted list of range records, each a slot index and two shorts.
	 */
	static void loadLevelData(String src) {
		short count = DataReader.readShort(src);
		ids = new short[count];
		names = new String[count];
		values = new short[count];
		arrays = new short[count][];
		rangeTable = new short[count][][];
		for (int i = 0; i < count; i++) {
			ids[i] = DataReader.readShort(src);
			names[i] = DataReader.readString(src);
			values[i] = DataReader.readShort(src);
			byte arrLen = DataReader.readByte(src);
			arrays[i] = new short[arrLen];
			for (int j = 0; j < arrLen; j++) {
				arrays[i][j] = DataReader.readShort(src);
			}
			byte rangeLen = DataReader.readByte(src);
			rangeTable[i] = new short[rangeLen][2];
			for (int j = 0; j < rangeLen; j++) {
				// stored indices are 1-based
				byte idx = DataReader.readByte(src);
				// Slots never named stay {0,0}; an index outside 1..rangeLen throws.
				rangeTable[i][idx - 1][0] = DataReader.readShort(src);
				rangeTable[i][idx - 1][1] = DataReader.readShort(src);
			}
		}
	}

	/**
	 * Clamps rangeIdx into the level's rows, keeps the lower bound and scales the upper by pct/100
	 * with integer division, never below 1. Example: {4, 250} at pct 3 gives {4, 7}.
	 */
	static short[] scaleRange(int level, int rangeIdx, int pct) {
		int i = indexOf(level);
		if (i < 0) return null;
		if (rangeIdx < 0) rangeIdx = 0;
		if (rangeIdx >= rangeTable[i].length) rangeIdx = rangeTable[i].length - 1;
		short[] range = rangeTable[i][rangeIdx];
		int upper = range[1] * pct / 100;
		if (upper < 1) upper = 1;
		return new short[]{range[0], (short)upper};
	}

	static String getLevelName(int level) {
		int i = indexOf(level);
		return (i < 0) ? "" : names[i];
	}

	static short[] getLevelValues(int level) {
		int i = indexOf(level);
		return (i < 0) ? null : arrays[i];
	}

}

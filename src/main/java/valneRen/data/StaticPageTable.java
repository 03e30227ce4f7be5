/*
 * Reads the building table into public parallel arrays, one position per building. The 19
 * per-level int rows are first gathered in a temporary rows[19][n] array and are published under
 * the perLevel fields only after every building is read. findIndex maps a building id to that
 * position, which then indexes every array.
 */
package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * Building static table of ScriptPageCache (scriptBuilding.sc): short count, then per building
 * short id, string label, string key name, int upgrade cost, int base value, byte level count,
 * the 19 per-level int rows (P..Z, Aa, Bb, C..H; each byte length + ints) and the resource-id
 * row (byte length + shorts).
 */
public class StaticPageTable {

	public static short[] ids = new short[0];
	public static String[] labels = new String[0];
	public static String[] keyNames = new String[0];
	public static int[] upgradeCosts = new int[0];
	public static int[] baseValues = new int[0];
	public static int[] levelCounts = new int[0];
	public static int[][] perLevelP, perLevelQ, perLevelR, perLevelS, perLevelT, perLevelU, perLevelV, perLevelW,
			perLevelX, perLevelY, perLevelZ, perLevelAa, perLevelBb, perLevelC, perLevelD, perLevelE, perLevelF,
			perLevelG, perLevelH;
	public static short[][] idMappings = new short[0][];

	public static void load(String key) {
		int n = DataReader.readShort(key);
		ids = new short[n];
		labels = new String[n];
		keyNames = new String[n];
		upgradeCosts = new int[n];
		baseValues = new int[n];
		levelCounts = new int[n];
		// rows[r][i] is row r of building i; each inner array is sized by its own byte length, so
		// row lengths can differ between rows and between buildings.
		int[][][] rows = new int[19][n][];
		idMappings = new short[n][];
		for (int i = 0; i < n; i++) {
			ids[i] = DataReader.readShort(key);
			labels[i] = DataReader.readString(key);
			keyNames[i] = DataReader.readString(key);
			upgradeCosts[i] = DataReader.readInt(key);
			baseValues[i] = DataReader.readInt(key);
			levelCounts[i] = DataReader.readByte(key);
			// The loop index is the stream order of the rows: 0 is P, 10 is Z, 11 Aa, 12 Bb, 13 C
			// through 18 H, matching the assignments below.
			for (int r = 0; r < rows.length; r++) {
				rows[r][i] = new int[DataReader.readByte(key)];
				for (int j = 0; j < rows[r][i].length; j++) {
					rows[r][i][j] = DataReader.readInt(key);
				}
			}
			idMappings[i] = new short[DataReader.readByte(key)];
			for (int j = 0; j < idMappings[i].length; j++) {
				idMappings[i][j] = DataReader.readShort(key);
			}
		}
		// Until the first load the perLevel fields are null, unlike the other arrays, which start
		// empty.
		perLevelP = rows[0];
		perLevelQ = rows[1];
		perLevelR = rows[2];
		perLevelS = rows[3];
		perLevelT = rows[4];
		perLevelU = rows[5];
		perLevelV = rows[6];
		perLevelW = rows[7];
		perLevelX = rows[8];
		perLevelY = rows[9];
		perLevelZ = rows[10];
		perLevelAa = rows[11];
		perLevelBb = rows[12];
		perLevelC = rows[13];
		perLevelD = rows[14];
		perLevelE = rows[15];
		perLevelF = rows[16];
		perLevelG = rows[17];
		perLevelH = rows[18];
	}

	/**
	 * Linear scan; the first matching id wins, -1 on a miss.
	 */
	public static int findIndex(int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}
}

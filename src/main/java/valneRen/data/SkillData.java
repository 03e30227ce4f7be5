/*
 * Holds two tables in parallel arrays: skills (id, name, quality, description) and effect texts
 * (id, text), each read from a DataReader stream named by a key. Each load replaces its arrays
 * wholesale, so nothing from an earlier load is kept. Lookups scan by id and return "" or 0 on a
 * miss. The last three methods forward row calls to ScriptPageCache unchanged.
 */
package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * Skills (scriptSkill.sc: short count, per skill short id, string name, byte quality, string
 * description; scriptSkillEffect.sc: short count, per detail short id, string text).
 */
public class SkillData {

	static short[] ids = new short[0];
	static String[] names = new String[0];
	static byte[] qualities = new byte[0];
	static String[] descriptions = new String[0];
	static short[] detailIds = new short[0];
	static String[] detailTexts = new String[0];

	/**
	 * The four reads per skill must come in exactly this order, or every later record is
	 * misaligned. A negative count makes the array allocation throw NegativeArraySizeException
	 * before any field changes.
	 */
	public static void loadSkills(String key) {
		int n = DataReader.readShort(key);
		ids = new short[n];
		names = new String[n];
		qualities = new byte[n];
		descriptions = new String[n];
		for (int i = 0; i < n; i++) {
			ids[i] = DataReader.readShort(key);
			names[i] = DataReader.readString(key);
			qualities[i] = DataReader.readByte(key);
			descriptions[i] = DataReader.readString(key);
		}
	}

	public static void loadSkillEffects(String key) {
		int n = DataReader.readShort(key);
		detailIds = new short[n];
		detailTexts = new String[n];
		for (int i = 0; i < n; i++) {
			detailIds[i] = DataReader.readShort(key);
			detailTexts[i] = DataReader.readString(key);
		}
	}

	/**
	 * The first match wins when ids repeat; -1 on a miss.
	 */
	static int indexOf(int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static String getName(short id) {
		int k = indexOf(id);
		return k < 0 ? "" : names[k];
	}

	public static int getQuality(short id) {
		int k = indexOf(id);
		// A miss gives 0, the same as a stored quality of 0.
		return k < 0 ? 0 : qualities[k];
	}

	public static String getDescription(short id) {
		int k = indexOf(id);
		return k < 0 ? "" : descriptions[k];
	}

	/**
	 * Searches detailIds, a key space separate from the skill ids.
	 */
	public static String getText(int detailId) {
		for (int i = 0; i < detailIds.length; i++) {
			if (detailIds[i] == detailId) {
				return detailTexts[i];
			}
		}
		return "";
	}

	// GeneralPanel's skill-row calls are ScriptPageCache's entry rows under this name.
	public static int indexOfId(long id) {
		return ScriptPageCache.indexOfId(id);
	}

	public static void setKeyRow(int index, byte[] keys) {
		ScriptPageCache.setKeyRow(index, keys);
	}

	public static void setKeyCountRow(int index, int[] counts) {
		ScriptPageCache.setKeyCountRow(index, counts);
	}
}

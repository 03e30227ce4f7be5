/*
 * Keeps four team-invite filter flags in static fields and mirrors them to record 1 of the store,
 * one byte each, nonzero meaning true; save sets the fields before writing, and the getters read
 * only the fields, so they stay false until load or save runs.
 */
package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * Team-invite filters kept in the record store (store "groupSetting", record 1: four booleans).
 */
public class GroupSetting {

	static final String STORE = "groupSetting";
	static boolean countryOnly, armyOnly, teacherOnly, brotherOnly;

	public static void load() {
		if (!DataReader.hasRecord(STORE, 1)) {
			return;
		}
		byte[] data = DataReader.readRecord(STORE, 1);
		// A missing or short record leaves the flags unchanged rather than reading past the end.
		if (data == null || data.length < 4) {
			return;
		}
		countryOnly = data[0] != 0;
		armyOnly = data[1] != 0;
		teacherOnly = data[2] != 0;
		brotherOnly = data[3] != 0;
	}

	public static void save(boolean country, boolean army, boolean teacher, boolean brother) {
		countryOnly = country;
		armyOnly = army;
		teacherOnly = teacher;
		brotherOnly = brother;
		DataReader.writeRecord(STORE, 1, new byte[] { (byte) (country ? 1 : 0), (byte) (army ? 1 : 0),
				(byte) (teacher ? 1 : 0), (byte) (brother ? 1 : 0) });
	}

	public static boolean isCountryOnly() {
		return countryOnly;
	}

	public static boolean isArmyOnly() {
		return armyOnly;
	}

	public static boolean isTeacherOnly() {
		return teacherOnly;
	}

	public static boolean isBrotherOnly() {
		return brotherOnly;
	}
}

package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * Info on other players, as the last player-info reply gave it: byte player count, per player
 * string name, short rank id; then string country name; then byte tab count, per tab byte count
 * + shorts (item counts of the tab).
 */
public class PlayerData {

	static String[] names = new String[0];
	static short[] rankIds = new short[0];
	static String countryName = "";
	static short[][] counts = new short[0][];

	public static void update(String key) {
		int n = DataReader.readByte(key);
		names = new String[n];
		rankIds = new short[n];
		for (int i = 0; i < n; i++) {
			names[i] = DataReader.readString(key);
			rankIds[i] = DataReader.readShort(key);
		}
		countryName = DataReader.readString(key);
		counts = new short[DataReader.readByte(key)][];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = new short[DataReader.readByte(key)];
			for (int j = 0; j < counts[i].length; j++) {
				counts[i][j] = DataReader.readShort(key);
			}
		}
	}

	public static String getName(int i) {
		return i >= 0 && i < names.length ? names[i] : "";
	}

	public static int getRankId(int i) {
		return i >= 0 && i < rankIds.length ? rankIds[i] : 0;
	}

	public static String getCountryName() {
		return countryName;
	}

	public static short[] getCounts(int tab) {
		return tab < counts.length ? counts[tab] : new short[0];
	}

	static byte groupState;

	public static void setGroupState(byte state) {
		groupState = state;
	}
}

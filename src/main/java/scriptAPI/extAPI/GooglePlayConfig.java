/*
 * Holds a fixed list of six channel names; the setter, report and reset have empty bodies, and
 * getChannel always returns null.
 */
package scriptAPI.extAPI;

public class GooglePlayConfig {
	private static String[] googlePlayChannels = { "googleplay_01",
	"googleplay_02", "googleplay_03", "googleplay_04", "googleplay_05",
	"googleplay_06" };

	public static void setChannels(String[] channels) {
	}

	public static String getChannel(int pos) {
		return null;
	}

	public static void report(String id, String value) {
	}

	public static void reset() {
	}
}

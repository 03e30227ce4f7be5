/*
 * Tracking hooks whose void methods do nothing; getCount and getFlag return 0, and getName returns
 * an empty string.
 */
package scriptAPI.extAPI;

public class TrackerStub {
	public static void open() {
	}

	public static void init() {
	}

	public static void close() {
	}

	public static void track(String name, int code, String time) {
	}

	public static void refresh() {

	}

	public static int getCount() {
		return 0;
	}

	public static String getName() {
		return "";
	}

	public static int getFlag() {
		return 0;
	}
}

package valneRen.data;

/**
 * The player's cities ("领地"); so far the flag the heartbeat reply carries.
 */
public class CityData {

	public static boolean enabled;

	public static void setEnabled(boolean flag) {
		enabled = flag;
	}

	public static void setFlag(boolean flag) {
		enabled = flag;
	}
}

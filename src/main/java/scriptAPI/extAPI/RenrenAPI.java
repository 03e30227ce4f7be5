package scriptAPI.extAPI;

// Bridge to the Renren passport SDK, which this build does not carry: no UID ever arrives, so the
// login panel waits until the player cancels it.
public class RenrenAPI {
	public static void reqUID() {
	}

	public static String getUID() {
		return null;
	}

	public static String getSessionId() {
		return "";
	}
}

package scriptAPI.extAPI;

// Bridge to the host container of the hosted build (platform 3). An Android app has no host
// container: there is no launch cookie and no page to call.
public class ServerConfig {
	public static String buildCookie() {
		return "";
	}

	public static void encodeParam(String function, String param) {
	}

	public static void drawLoading(String text, String param) {
	}

	public static String[] serverUrls() {
		return valneRen.ServerSession.serverHosts;
	}

	/** 3 while the game runs offline (ArmyMenuScreen then refuses battles). */
	public static int connectionState() {
		return valneRen.Clock.offlineMode ? 3 : 0;
	}
}

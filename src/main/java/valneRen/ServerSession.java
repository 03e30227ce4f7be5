package valneRen;

import java.io.InputStream;
import java.util.Properties;

import engineBase.io.storage.AssetStore;

/**
 * Connection and session settings: passport hosts, the hosts taken from the chosen server line,
 * and the client's channel code, game key, client type and version.
 */
public class ServerSession {

	/**
	 * Passport hosts tried in turn by RequestQueue when a login request times out. They come from
	 * the asset server.properties (passport.hosts, comma separated); the system property
	 * valneRen.passportHosts overrides it.
	 */
	public static String[] serverHosts = loadHosts();
	/** Current passport host: prefix of RequestQueue codes up to 90. */
	public static String serverUrl = serverHosts[0];
	/** Report host (set from reply 19), prefix of RequestQueue codes 110 and above. */
	public static String serverHost;

	/** Channel code sent as channel=, channelId= and in the login packet. */
	static final String channelCode = "0000000000";
	static final String gameKey = "valneRen";
	static final String clientType = "android";
	static final int clientVersion = 1430000;
	static final String clientVersionText = "1.4.3";
	/** Time stamp of the packaged /script/ files, compared with the stored last update time. */
	static final long parsedTime = 1L;
	/** Proxy setting handed to DataReader; null is a direct connection. */
	static String netConfig;

	/** Game server base from the chosen server line (RequestQueue codes 101..109, packets). */
	static String gameServerUrl;
	/** Resource host from the chosen server line (RequestQueue codes 91..100 except 92). */
	static String clientId;
	/** Client download base (RequestQueue code 92). */
	static String apiVersion;
	/** Latest client version announced by the chosen server line. */
	static int latestVersion;

	static String[] loadHosts() {
		String hosts = System.getProperty("valneRen.passportHosts");
		if (hosts == null) {
			Properties p = new Properties();
			try {
				InputStream in = AssetStore.open("server.properties");
				p.load(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			hosts = p.getProperty("passport.hosts", "http://127.0.0.1:28080/");
		}
		String[] list = hosts.split(",");
		for (int i = 0; i < list.length; i++) {
			list[i] = list[i].trim();
		}
		return list;
	}

	public static void setServerHosts(String[] hosts) {
		serverHosts = hosts;
		serverUrl = hosts[0];
	}

	public static String getServerUrl() {
		return serverUrl;
	}

	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	public static String getChannelId() {
		return channelCode;
	}

	public static String getGameName() {
		return gameKey;
	}

	public static String getGameKey() {
		return gameKey;
	}

	public static String getClientType() {
		return clientType;
	}

	public static int getClientVersion() {
		return clientVersion;
	}

	public static String getClientVersionText() {
		return clientVersionText;
	}

	public static int getLatestVersion() {
		return latestVersion;
	}

	public static void setLatestVersion(int version) {
		latestVersion = version;
	}

	public static int getServerVersion() {
		return latestVersion;
	}

	public static int getVersion() {
		return latestVersion;
	}

	public static long getParsedTime() {
		return parsedTime;
	}

	public static String getNetConfig() {
		return netConfig;
	}

	public static String getNetworkConfig() {
		return netConfig;
	}

	public static String getGameServerUrl() {
		return gameServerUrl;
	}

	public static void setGameServerUrl(String url) {
		gameServerUrl = url;
	}

	public static String getClientId() {
		return clientId;
	}

	public static void setClientId(String url) {
		clientId = url;
	}

	public static String getStorage() {
		return clientId;
	}

	public static String getRecordStoreName() {
		return clientId;
	}

	public static String getApiVersion() {
		return apiVersion;
	}

	public static void setApiVersion(String url) {
		apiVersion = url;
	}

	/** Passport session id (the login reply's first field), sent as session= with game packets. */
	public static String getSession() {
		return valneRen.net.RequestQueue.getPrimaryUrl();
	}
}

/*
 * Answers platform and channel questions from static fields. The platform name is fixed as
 * "android", and the channel starts as "android" until setChannel replaces it. The channel id
 * comes from ServerSession when the class loads and again in init. The share link is read once
 * from the share.properties asset at class load. Many getters return a field as stored. Client
 * type, version, identity, server hosts and the account are read afresh from ServerSession and
 * LoginStore on every call.
 */
package valneRen.game;

import valneRen.ServerSession;

/**
 * The platform the client runs on and the channel it was released through.
 */
public class PlatformInfo {

	static final String platformName = "android";
	static String channel = "android";
	static String subChannel = "";
	/**
	 * Taken when the class initializes; init reads it again and overwrites this value.
	 */
	static String channelId = ServerSession.getChannelId();
	static String passportUrl;
	/** Channel details a release fills in; empty on this build. */
	static String operator = "", channelVersion = "", deviceInfo = "", language = "", edition = "", distributor = "";
	static String linkUrl = "", altLinkUrl = "", homeUrl = "", channelUrl = "", shareText = "";
	/** The link a share carries: share.link of the asset share.properties. */
	static String shareLink = loadSetting("share.properties", "share.link");

	/**
	 * Reads one key from a properties asset. If opening or loading fails, the stack trace is
	 * printed and the lookup runs on the empty Properties. So a missing asset and a missing key
	 * both return the default "".
	 */
	static String loadSetting(String file, String key) {
		java.util.Properties p = new java.util.Properties();
		try {
			java.io.InputStream in = engineBase.io.storage.AssetStore.open(file);
			p.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p.getProperty(key, "");
	}

	/** Run at the first start, before any channel check. */
	public static void init() {
		channelId = ServerSession.getChannelId();
	}

	public static String getPlatform() {
		return platformName;
	}

	public static String getPlatformName() {
		return platformName;
	}

	public static String getChannel() {
		return channel;
	}

	public static void setChannel(String name) {
		channel = name;
	}

	public static String getSubChannel() {
		return subChannel;
	}

	public static String getChannelId() {
		return channelId;
	}

	public static void setPassportUrl(String url) {
		passportUrl = url;
	}

	/** Portal page opened from the exit menu. */
	public static String getServerBase() {
		return "";
	}

	public static String getHomeBase() {
		return "";
	}

	/**
	 * getChannelCode and getChannelName are other names of getChannelId and getChannel, and
	 * channel() and subChannel() work the same way.
	 */
	public static String getChannelCode() { return channelId; }
	public static String getChannelName() { return channel; }
	public static String channel() { return channel; }
	public static String subChannel() { return subChannel; }
	public static String getOsName() { return platformName; }
	/**
	 * getType gives AppState's platform number, while getPlatform and getOsName give the fixed
	 * name string.
	 */
	public static int getType() { return scriptAPI.core.AppState.getPlatform(); }
	public static String getClientType() { return ServerSession.getClientType(); }
	public static int getClientVersion() { return ServerSession.getClientVersion(); }
	public static String getIdentity() { return ServerSession.getClientId(); }
	public static String[] serverList() { return ServerSession.serverHosts; }
	/**
	 * This and the four getters below all return the same LoginStore account, looked up on each
	 * call.
	 */
	public static String getAccount() { return valneRen.data.LoginStore.getAccount(); }
	public static String getUserName() { return getAccount(); }
	public static String getAccountName() { return getAccount(); }
	public static String getLoginName() { return getAccount(); }
	public static String getName() { return getAccount(); }
	public static String getOperator() { return operator; }
	public static String getChannelVersion() { return channelVersion; }
	public static String getDeviceInfo() { return deviceInfo; }
	public static String getLanguage() { return language; }
	public static String getEdition() { return edition; }
	public static String getDistributor() { return distributor; }
	public static String getLinkUrl() { return linkUrl; }
	public static String getAltLinkUrl() { return altLinkUrl; }
	public static String getHomeUrl() { return homeUrl; }
	public static String channelUrl() { return channelUrl; }
	/** Share link and share text of the channel. */
	public static String s() { return shareLink; }
	public static String t() { return shareText; }
}

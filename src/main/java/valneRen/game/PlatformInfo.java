package valneRen.game;

import valneRen.ServerSession;

/**
 * The platform the client runs on and the channel it was released through.
 */
public class PlatformInfo {

	static final String platformName = "android";
	static String channel = "android";
	static String subChannel = "";
	static String channelId = ServerSession.getChannelId();
	static String passportUrl;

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
}

/*
 * Handles the passport login channel: it stores account names in AccountBindScreen and LoginFlow,
 * builds the area-list request used to log in, and checks a passport by loading a server URL and
 * blocking up to 20 seconds for the reply. A small network-setup flow runs through state:
 * startNetworkSetup shows a waiting tip and sets the state, then each updateNetworkSetup call
 * first shows the detected connection type and afterwards polls the tip result. Most of its other
 * handlers have empty bodies.
 */
package valneRen.game.channel;

import scriptAPI.Renderer;
import scriptAPI.extAPI.ChannelConfig;
import scriptAPI.extAPI.TextLayout;
import valneRen.ServerSession;
import valneRen.game.AccountBindScreen;
import valneRen.game.LoginFlow;
import valneRen.game.TipPanel;

public class PassportLogin {
	static final int STATE_IDLE = 0;
	static final int STATE_CHECKING = 1;
	static final int STATE_NETWORK_SETUP = 2;
	static int state;
	static final String CHECK_LOAD_KEY = "passportcheckload";
	/**
	 * Holds the result of the last checkPassport whose reply arrived in time; a timeout leaves it
	 * unchanged.
	 */
	public static boolean checkPassed = false;
	public static int loginType = 0;
	public static String extraInfo = null;
	static boolean networkTipShown;

	public static void onStart() {

	}

	public static void setLoginType(int setTypeVal) {
		loginType = setTypeVal;
	}

	/**
	 * The single name is stored as account name, login account name, user name and password.
	 */
	public static void saveUserName(String userName) {
		AccountBindScreen.setAccountName(userName);
		AccountBindScreen.setLoginAccountName(userName);
		LoginFlow.setUserName(userName);
		LoginFlow.setPassword(userName);
	}
	
	public static void saveAccount(String username, String password) {
		AccountBindScreen.setAccountName(username);
		AccountBindScreen.setLoginAccountName(password);
		LoginFlow.setUserName(username);
		LoginFlow.setPassword(password);
	}

	/**
	 * Builds the login request for the given account.
	 * 
	 * @param userName
	 * @param password
	 * @return request string
	 */
	public static String buildLoginRequest(String userName, String password) {
		// Sends no session, uses the game key as both source and gameKey, passes client type and
		// version as extra query text, and leaves target empty.
		return buildAreaListRequest("",userName, password, ServerSession.getChannelId(),
				ServerSession.getGameKey(), "cType=" + ServerSession.getClientType()
						+ "&cVersion=" + ServerSession.getClientVersion(),
				ServerSession.getGameKey(), "");
	}

	public static void onNetworkConfigured() {
	}
	
	/**
	 * Only account and password are URL-encoded; cInfo gets a leading "&" when it lacks one, and a
	 * null cInfo is left out.
	 */
	private static String buildAreaListRequest(String session, String account, String password,
			String channelId, String source, String cInfo, String gameKey,
			String target) {
		String request = "";
		if (session != null && !session.equals("")) {
			request += "common/area/list.action?session=" + session + "&";
		} else {
			request += "common/area/list.action?";
		}
		request += ("username=" + Renderer.ScreenInfo.urlEncode(account));

		request += ("&password=" + Renderer.ScreenInfo.urlEncode(password));
		request += ("&channelId=" + channelId);
		request += ("&source=" + source);
		if (cInfo != null) {
			request += (cInfo.startsWith("&") ? cInfo : "&" + cInfo);
		}
		request += ("&gameKey=" + gameKey);
		request += ("&target=" + target);

		return request;
	}

	/**
	 * Request server to check the passport, waiting up to 20 seconds.
	 * 
	 * @param sourceType
	 *            request appended to the server address
	 * @return success
	 */
	public static boolean checkPassport(String sourceType) {
		// A null sourceType starts no load, but the loop still polls the same key, so it can pick
		// up a load started earlier.
		if (sourceType != null) {
			Renderer.DataReader.startLoad(
					"passportcheckload", ServerSession
							.getServerUrl()
							+ sourceType, null, ServerSession.getNetConfig());
		}
		long t = Renderer.ScreenInfo.currentTime();
		// Busy-waits without sleeping, so the calling thread is held for up to 20000 ms; the key
		// is released on both exits so the next check can reuse it.
		while (Renderer.ScreenInfo.currentTime() - t <= 20 * 1000) {
			if (Renderer.DataReader.isLoaded(CHECK_LOAD_KEY)) {
				checkPassed = isCheckPassed(Renderer.ScreenInfo
						.toText(Renderer.DataReader.getData(CHECK_LOAD_KEY)));
				Renderer.DataReader.release(CHECK_LOAD_KEY);
				return checkPassed;
			}
		}
		Renderer.DataReader.release(CHECK_LOAD_KEY);
		return false;
	}

	public static void onStop() {
	}

	public static boolean isCheckPassed(String checkRs) {
		// Only a negative first field fails, e.g. "-2`msg" gives false while "1`ok" or "0" gives
		// true.
		String[] ret = TextLayout.split(checkRs, "`");

		// a negative code means the check failed
		if (ret[0].startsWith("-")
				&& Renderer.ScreenInfo.parseInt(ret[0]) < 0) {
			return false;
		} else {
			return true;
		}
	}

	public static void onUpdate() {
	}


	public static void clearUser(String userName) {

	}

	// Like the other handlers of this shell, it has nothing to do for the passport login.
	public static void onAccountChanged(String order) {
	}

	public static void onDraw() {
	}

	/**
	 * get the login type
	 * 
	 * @return type
	 */
	public static int getLoginType() {
		return loginType;
	}
	
	static void startNetworkSetup() {
		// Resetting the flag makes the next updateNetworkSetup show the connection result; cancel
		// and close are turned off so the waiting tip stays up.
		networkTipShown = false;
		state = STATE_NETWORK_SETUP;
		TipPanel.showWaiting("正在为你适配网络，请稍候...");
		TipPanel.setCancelable(false);
		TipPanel.setClosable(false);
	}

	static void updateNetworkSetup() {
		if (networkTipShown == false) {
			int networkType = Renderer.DataReader
					.getConnectionType(ServerSession.getNetConfig());
			// -1 shows an empty tip, 0 reports a proxy connection and any other type a direct one.
			String resout = networkType == -1 ? ""
					: (networkType == 0 ? "配置成功，连接方式：代理！"
							: "配置成功，连接方式：直连！");
			TipPanel.showTip(resout);
			TipPanel.setCancelable(false);
			TipPanel.setClosable(false);
			networkTipShown = true;
		} else {
			// Once the result tip is up, a tip result of 0 calls onNetworkConfigured.
			int result = TipPanel.getTipResult();
			if (result == 0) {
				onNetworkConfigured();
			}
		}
	}
	
	static void closeNetworkTip() {
		TipPanel.closeTip();
	}
	
	public static void pause() {
		ChannelConfig.pause();
	}
}

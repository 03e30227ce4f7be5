/*
 * Static bridge whose void methods, covering session, user, level, pause/resume and UI entry
 * points, all have empty bodies. The getters return fixed values: getState and getStatus give -1,
 * getUserId and getToken give an empty string, and isEnabled gives true. isReady, isDebug and
 * isLogined give false, and getVersion, getCode and getLevel give 0.
 */
package scriptAPI.extAPI;

public class ScriptBridge {
	public static void startSession() {
	}

	public static void setLevel(int level) {
	}

	public static void setUserId(String userId) {
	}

	public static void setServer(String serverName, int serverId) {
	}

	public static void stopSession() {
	}

	public static void reset() {
	}

	public static int getState() {
		return -1;
	}

	public static void pauseGame() {
	}

	public static String getUserId() {
		return "";
	}

	public static String getToken() {
		return "";
	}

	public static void resumeGame() {
	}

	public static void exit() {
	}

	public static boolean isReady() {
		return false;
	}

	public static void clear() {
	}

	public static int getStatus() {
		return -1;
	}

	public static boolean isEnabled() {
		return true;
	}

	public static boolean isDebug() {
		return false;
	}

	public static int getVersion() {
		return 0;
	}

	public static int getCode() {
		return 0;
	}

	public static int getLevel() {
		return 0;
	}

	public static void showLogin() {
	}

	public static void showPay() {
	}

	public static void showExit() {
	}

	public static void loadAds() {

	}

	public static void flush() {

	}

	public static boolean isLogined() {
		return false;
	}

	public static void onPause() {
	}

	public static void onDestroy() {
	}
}

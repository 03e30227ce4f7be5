package scriptAPI.extAPI;

// The channel account bridge under the name GameOptionPanel uses; PayResultHandler keeps the
// cached user id and token.
public class ChargeManager extends PayResultHandler {
	public static String getCachedUserId() {
		return getUserId();
	}

	public static String getCachedUserToken() {
		return getToken();
	}

	public static void startCharge(String userId, String userName) {
		login();
	}

	public static void cancelCharge() {
		logout();
	}

	public static void onResume() {
	}

	public static void finishCharge() {
	}

	public static int getChargeResult() {
		return CODE_OK;
	}
}

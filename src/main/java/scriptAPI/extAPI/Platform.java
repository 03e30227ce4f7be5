package scriptAPI.extAPI;

// Bridge to the open platform that hosts the VIP channel (tencentOpenPf). The platform is not
// here: it has no user key and no pending request, and its pages cannot be opened.
public class Platform {
	public static String getUserKey() {
		return "";
	}

	public static int pollPendingRequest() {
		return -1;
	}

	public static void pay(int type) {
	}

	public static void submitPayToken(String orderSerial) {
	}

	public static void openVipPage(int type) {
	}

	public static void openYellowVip(int type) {
	}

	public static void openQRecharge() {
	}

	public static void inviteFriends() {
	}
}

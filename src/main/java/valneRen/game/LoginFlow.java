package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.DataReader;
import valneRen.Clock;

/**
 * Login flow of platform code 1 (page 71): the account, server and session state that the
 * callers read and set, plus the passport and packet replies that RequestQueue and
 * PacketDispatcher route here in that mode. The reply formats are the ones AccountBindScreen
 * parses for platform code 0, so the replies are handed to the same parsers.
 */
public class LoginFlow {
	// Account and server of the current login.
	public static String account = "";
	public static String accountName = "";
	public static String accountName2 = "";
	public static String password = "";
	public static String pendingText = "";
	public static String serverAddress = "";
	public static String resourcePath = "";
	public static int serverId;
	public static int accountId;

	public static int pageState;
	public static int state2;
	public static int layoutReady;
	public static byte step;
	public static byte mode;
	public static int footerHeight;
	public static boolean enabled = true;
	public static boolean realNameSubmitted;
	public static boolean passwordChangePending;
	static boolean sessionStarted;

	// Server lists of the transfer page, read by ServerShift.
	public static String[] groupNameList;
	public static String[] itemTitles;
	public static byte[] groupStatus;
	public static String[][] serverNames2;
	public static String[][] roleNames;
	public static String[][] groupTexts;
	public static String[][] descGrid;
	public static byte[][] flagGrid;
	public static int[][] costIntsA;
	public static int[][] costIntsB;
	public static String[][] descriptions;
	public static byte[][] groupTypes;
	public static String[][] extraStrings;
	public static String[][][] extraArrays;
	public static int[][] groupSizes;

	// Bulletin list: keys and titles from the list reply, bodies filled when read.
	public static String[] itemKeys = new String[0];
	public static String[] itemValues = new String[0];

	public static int getMode() {
		return mode;
	}

	public static void setMode(byte m) {
		mode = m;
	}

	public static void setStep(byte s) {
		step = s;
	}

	public static void setAccountId(String id) {
		account = id;
		accountName = id;
	}

	public static void setUserName(String name) {
		setAccountId(name);
	}

	public static void setPassword(String pwd) {
		password = pwd;
	}

	public static void setSavedPassword(String pwd) {
		password = pwd;
	}

	public static void setPendingText(String text) {
		pendingText = text;
	}

	/** Action 3 logs in with the account and password set just before. */
	public static void handleAction(int action) {
		if (action == 3) {
			AccountBindScreen.sendLogin(account, password, pendingText);
		}
	}

	public static void saveLoginInfo(String secondaryUrl, String primaryUrl, String name) {
		accountName2 = secondaryUrl;
		accountName = name;
		CacheStore.savePassportUrl();
	}

	public static void applyPendingLogin() {
		handleAction(3);
	}

	public static boolean containsAccount() {
		return account != null && !account.equals("");
	}

	public static void clearLoginCache() {
		password = "";
		pendingText = "";
	}

	/** Back to the first step of the login page with the account kept. */
	public static void resetLoginPage() {
		pageState = 0;
		step = 0;
		clearLoginCache();
	}

	public static void resetAccount() {
		account = "";
		accountName = "";
		resetLoginPage();
	}

	public static void init() {
		resetAccount();
		Clock.setPage(71);
	}

	public static void show() {
		Clock.setPage(71);
	}

	/** The screens of page 71 are AccountBindScreen's, as its replies are. */
	public static void draw() {
		AccountBindScreen.onTick2();
	}

	public static void clearFlow() {
		resetLoginPage();
	}

	public static void destroyPage() {
		pageState = 0;
		layoutReady = 0;
		// Platform 0 has no page 71: its login page asks the server list again with the passport
		// session (the relogin of the role page). Until its answer lays out the server list, the
		// login screen idles (state 56): the state the game left it in has lost its layout with
		// the game's data.
		if (CacheStore.getPlatformCode() != 1) {
			AccountBindScreen.state = 56;
			AccountBindScreen.sendLogin("", "", valneRen.net.RequestQueue.getPrimaryUrl());
		}
	}

	public static void initDialogRects() {
		layoutReady = 0;
	}

	public static void handleBack() {
		destroyPage();
	}

	public static void resetActivity() {
		state2 = 0;
	}

	/** -1 while the activity page is still open. */
	public static int updateActivity() {
		return state2 == 0 ? -1 : 0;
	}

	public static void initSession() {
		sessionStarted = true;
	}

	/** 1 once logged in to a server, 2 while the flow is left, 0 while running. */
	public static int pollSessionState() {
		if (!sessionStarted) {
			return 2;
		}
		return state2 == 6 ? 1 : 0;
	}

	public static void selectServer(String key) {
		serverAddress = key;
	}

	public static void openPage(String text, byte kind, int index) {
		pendingText = text;
		step = kind;
		serverId = index;
	}

	public static void setServerInfo(String key, String id, String name, int i1, int i2, int i3, int version, int i4,
			String localUrl, String clientId, String[] resPaths, int status, String apiVersion) {
		serverAddress = key;
		if (resPaths != null && resPaths.length > 0) {
			resourcePath = resPaths[0];
		}
		AccountBindScreen.enterGameServer(name, i1, version, localUrl, clientId, resPaths, status);
	}

	public static boolean isSpecialChannel2() {
		return PlatformInfo.getChannel().equals("gamebox");
	}

	public static boolean w() {
		return isSpecialChannel2();
	}

	public static boolean isEnglishClient() {
		return java.util.Locale.getDefault().getLanguage().equals("en");
	}

	public static boolean isWindowsPhone() {
		return PlatformInfo.getPlatform().equals("wp");
	}

	public static boolean isLevelPrefixed() {
		return AppState.getPlatform() == 3;
	}

	/** The bulletin list's page, laid out as the login screen's list is: its layout asks it (H7). */
	public static void requestBulletinPage(int page) {
		AccountBindScreen.currentPage = page;
		AccountBindScreen.clearActivityList();
		AccountBindScreen.initLayout();
	}

	public static void openBulletin(String key) {
		AccountBindScreen.openBulletin(key);
	}

	// Packet replies in platform code 1.
	public static void handleLoginResponse(byte[] data) {
		AccountBindScreen.handleLoginResult(data);
	}

	public static void handleCreatePlayer(byte[] data) {
		AccountBindScreen.handleCreateResult(data);
	}

	public static void startLogin(String pack) {
		AccountBindScreen.handleLoginResult(pack);
	}

	public static void applyServerData(String pack) {
		AccountBindScreen.applyServerData(DataReader.readString(pack));
	}

	public static void loadServerList(String pack, byte count) {
		String[] lines = new String[count];
		for (int i = 0; i < count; i++) {
			lines[i] = DataReader.readString(pack);
		}
		StringBuffer raw = new StringBuffer();
		for (int i = 0; i < count; i++) {
			raw.append(lines[i]).append('\n');
		}
		AccountBindScreen.loadServerList(raw.toString());
	}

	public static void onPromotion(String pack) {
		TipPanel.showMessage(DataReader.readString(pack));
	}

	public static void onActivationBroadcast(String pack) {
		TipPanel.showMessage(DataReader.readString(pack));
	}

	public static void verifyAccount(String pack) {
		AccountBindScreen.showLoginResult(pack);
	}

	// Passport replies 50..59 are the platform-1 twins of 0..9 (50 and 51 fail over like 0 and 1).
	public static void handleResponse50(String result) {
		AccountBindScreen.onLoginResponse(result);
	}

	public static void handleResponse51(String result) {
		AccountBindScreen.onRegisterResult(result);
	}

	public static void handleResponse52(String result) {
		AccountBindScreen.onChangePasswordResult(result);
	}

	public static void handleResponse53(String result) {
		AccountBindScreen.onNoopResultTwo(result);
	}

	public static void handleResponse54(String result) {
		AccountBindScreen.onNoopResult(result);
	}

	public static void handleResponse55(String result) {
		AccountBindScreen.onTokenResponse(result);
	}

	public static void handleResponse56(String result) {
		AccountBindScreen.loginGame(result);
	}

	public static void handleResponse57(String result) {
		AccountBindScreen.parseServerList(result);
	}

	public static void handleResponse58(String result) {
		AccountBindScreen.applyStatusUpdate(result);
	}

	public static void handleResponse59(String result) {
		AccountBindScreen.loadServerList(result);
	}

	public static void handleResponse101(String result) {
		AccountBindScreen.applyServerData(result);
	}
}

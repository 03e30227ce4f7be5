package valneRen.game;

/**
 * The account's bulletin/announcement list as the city and battle screens show it: the list comes
 * from passport reply 7 (AccountBindScreen.parseServerList), the detail texts from reply 8.
 */
public class Account {
	public static int page;
	// Bind marker of the login reply (empty = not bound).
	static boolean bound;

	public static String[] announcementList = new String[0];
	public static String[] announcementTitles = new String[0];
	public static String[] announcementStarts = new String[0];
	public static String[] announcementEnds = new String[0];
	public static String[] helpItems = new String[0];
	public static String[] helpTexts = new String[0];

	// as the HUD's notice list asks it (GameData.requestNotices): the login screen's list, which the
	// reply (parseServerList) refreshes, is laid out first
	public static void sendRequest(int p) {
		page = p;
		LoginFlow.requestBulletinPage(p);
	}

	public static void setPage(int p) {
		sendRequest(p);
	}

	public static boolean isBound() {
		return bound;
	}

	public static boolean isSpecialChannel2() {
		return LoginFlow.isSpecialChannel2();
	}
}

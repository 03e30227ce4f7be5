package valneRen.game;

/**
 * The announcement (bulletin) list opened from the city menu: setPage asks the passport for the
 * given page of the list.
 */
public class Account {
	public static int page;

	public static void setPage(int p) {
		page = p;
		AccountBindScreen.requestBulletinPage(p);
	}
}

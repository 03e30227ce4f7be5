package valneRen.gameHD;

/** HD main menu: a new task list rebuilds the main page's task list the next time it is handled. */
public class HdMenu {
	public static void refresh() {
		CityMainPage.markTaskListDirty();
	}
}

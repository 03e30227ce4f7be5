package valneRen.gameHD;

import valneRen.Clock;

/** TaskListPage as the task packets of AchieveTaskPanel feed it on the HD platform. */
public class HdTaskPanel extends TaskListPage {
	static boolean updating;

	public static void beginUpdate() {
		updating = true;
	}

	public static void onDetailLoaded() {
		updating = false;
		if (Clock.getPage() == 80) {
			showDetail();
		}
	}
}

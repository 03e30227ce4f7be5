package valneRen.gameHD;

/** HD reward panel: refresh asks it to reload its list the next time it is drawn. */
public class HdRewardPanel {
	public static boolean refreshPending;

	public static void refresh() {
		refreshPending = true;
	}
}

package valneRen.gameHD;

import valneRen.gameHD.request.ActivityRequest;

/** HD reward panel: a reward claimed on the activity page (ActivityModule) reloads its list. */
public class HdRewardPanel {
	public static void refresh() {
		ActivityRequest.requestActivityReset();
	}
}

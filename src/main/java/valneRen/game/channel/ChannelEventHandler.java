/*
 * Holds empty channel lifecycle callbacks and a check that polls the tracker flag and, when it
 * reads 1, logs it, refreshes the tracker and tears the session back down to the main menu.
 */
package valneRen.game.channel;

import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.TrackerStub;
import valneRen.PageManager;
import valneRen.game.AccountBindScreen;
import valneRen.game.LoginFlow;

public class ChannelEventHandler
{
	static final int STATE_INIT = 0;
	static final int STATE_READY = 1;
	static int channelStatus;

	public static void onChannelStart() {}

	public static void onChannelEvent(String param1, int param2, String param3) {}

	public static void onChannelStop() {}

	public static void onChannelCancel() {}

	/**
	 * Clears the account area data, destroys the login page and then resets the game, in that
	 * order; ChannelStatusMonitor runs the same sequence.
	 */
	public static void returnToMainMenu()
	{
		AccountBindScreen.clearAreaData();
		LoginFlow.destroyPage();
		PageManager.resetGame();
	}

	/**
	 * 检查渠道状态
	 */
	public static void checkChannelState()
	{
		int channel = TrackerStub.getFlag();
		// Any flag value other than 1 leaves the game untouched.
		if (channel == 1)
		{
			ScreenInfo.log("state = " + channel);
			TrackerStub.refresh();
			returnToMainMenu();
		}
	}
}

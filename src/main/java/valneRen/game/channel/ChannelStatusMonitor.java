/*
 * Polls the script bridge state and returns the game to the main menu on certain states or
 * transitions, using lastStatus to remember that state 1 has been seen. The lifecycle callbacks
 * are empty, and pendingState is only ever set back to idle, by resetState and clearPendingState.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.ScriptBridge;
import valneRen.PageManager;
import valneRen.game.AccountBindScreen;
import valneRen.game.LoginFlow;

public class ChannelStatusMonitor
{
	/** 未阻塞 */
	static final int STATE_IDLE = 0;
	/** 阻塞中 */
	static final int STATE_BUSY = 1;
	static public String channelMessage = "";
	static int pendingState = STATE_IDLE;

	// 保持上一次的状态与当前的状态
	public static int lastStatus = -1;

	public static void onChannelEnter() {}

	/**
	 * 状态归零
	 */
	public static void resetState()
	{
		pendingState = STATE_IDLE;
	}

	static public void onChannelPause() {}

	static public void onChannelResume() {}

	static public void onChannelExit() {}

	static public void onChannelUpdate() {}

	static public void onChannelClose() {}

	public static void returnToMainMenu()
	{
		AccountBindScreen.clearAreaData();
		LoginFlow.destroyPage();
		PageManager.resetGame();
	}

	public static void clearPendingState()
	{
		pendingState = STATE_IDLE;
	}

	/**
	 * 查询渠道状态
	 */
	public static void pollChannelStatus()
	{
		// State 3 resets at once; state 1 arms lastStatus so that a later 0 (lastStatus becomes 2)
		// or 2 (lastStatus becomes -1) also resets. Example: polls reading 1 then 0 reset once and
		// leave lastStatus at 2, so a further 0 does nothing. A 3 after a 1 resets but keeps
		// lastStatus at 1.
		int state = ScriptBridge.getState();
		if (state == 1)
		{
			lastStatus = 1;
		}
		else
		{
			if (state == 3)
			{
				returnToMainMenu();
			}
		}
		if (lastStatus == 1 && state == 0)
		{
			lastStatus = 2;
			returnToMainMenu();
		}
		else if (lastStatus == 1 && state == 2)
		{
			lastStatus = -1;
			returnToMainMenu();
		}
	}
}

/*
 * Runs a network setup state machine that updateFlow advances each tick. startFlow clears the
 * three result fields and starts NetworkConfig in the ready state; once any result field is
 * filled, the flow turns busy and logs in through the account screen on platform code 0 or through
 * the login flow otherwise. showAdaptingMessage moves to the done state, where finishAdapting
 * first reports the detected connection mode and then returns to ready when the dialog answers 0.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.extAPI.NetworkConfig;
import valneRen.PageManager;
import valneRen.ServerSession;
import valneRen.game.AccountBindScreen;
import valneRen.game.CacheStore;
import valneRen.game.LoginFlow;
import valneRen.game.ResourceNames;
import valneRen.game.TipPanel;

public class NetworkSetupFlow
{
	public static final int STATE_INIT = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_BUSY = 2;
	public static final int STATE_DONE = 3;
	public static int flowState = STATE_INIT;
	public static String statusMessage = "";
	public static String resultText;
	public static int resultCode;
	public static String resultDetail;
	static boolean configDone;

	public static void resetFlow()
	{
		ResourceNames.release();
		flowState = STATE_INIT;
	}

	public static void startFlow()
	{
		resultText = "";
		resultCode = 0;
		resultDetail = "";
		flowState = STATE_READY;
		NetworkConfig.start();
	}

	public static void updateFlow()
	{
		if (flowState == STATE_READY)
		{
			// The flow waits in ready until at least one result field differs from its cleared
			// value; resultCode 5 alone is enough. Switching to busy first keeps the login from
			// starting twice.
			if (!"".equals(resultText) || resultCode != 0 || !"".equals(resultDetail))
			{
				flowState = STATE_BUSY;
				AccountBindScreen.setAutoLogin(false);
				if (CacheStore.getPlatformCode() == 0)
				{
					AccountBindScreen.setAccountName(resultText);
					AccountBindScreen.setAreaKey("" + resultCode);
					AccountBindScreen.setLoginAccountName(resultDetail);
					AccountBindScreen.startLogin();
					System.out.println("the end--");
				}
				else
				{
					LoginFlow.setAccountId(resultText);
					LoginFlow.setPendingText("" + resultCode);
					LoginFlow.setSavedPassword(resultDetail);
					LoginFlow.handleAction(3);
				}
			}
		}
		else if (flowState == STATE_INIT)
		{
			// While in the initial state, each tick sets page 2 and releases resources again.
			PageManager.setPage(2);
			ResourceNames.release();
		}
		else if (flowState == STATE_DONE)
		{
			finishAdapting();
		}
		else if (flowState == STATE_BUSY)
		{
			ResourceNames.update();
		}
	}

	static void showAdaptingMessage()
	{
		// Clearing configDone makes the next finishAdapting call detect and report the connection
		// once; later calls only wait for the dialog answer.
		configDone = false;
		flowState = STATE_DONE;
		TipPanel.showNotice("正在为你适配网络，请稍候...");
		TipPanel.setDialogOpen(false);
	}

	static void finishAdapting()
	{
		if (!configDone)
		{
			int mode = DataReader.detectConnection(ServerSession.getNetConfig());
			// Mode -1 shows an empty message, 0 reports a proxy and any other value a direct
			// connection.
			TipPanel.showMessage(mode == -1 ? "" : mode == 0 ? "配置成功，连接方式：代理！" : "配置成功，连接方式：直连！");
			TipPanel.setDialogOpen(false);
			configDone = true;
		}
		else
		{
			int code = TipPanel.handleResult();
			if (code == 0)
			{
				flowState = STATE_READY;
			}
		}
	}

	public static void stopNetworkSetup()
	{
		NetworkConfig.stop();
	}

	public static void retryNetworkSetup()
	{
		NetworkConfig.retry();
	}

	public static void onFlowClosed()
	{
		ResourceNames.close();
	}

	public static void suspendNetworkSetup()
	{
		NetworkConfig.suspend();
	}

	public static void resumeNetworkSetup()
	{
		NetworkConfig.resume();
	}
}

// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	static boolean debug;
	static String gameServer;

	public static void enableDebug(Context context, boolean debug) {
		XGPushConfig.debug = debug;
	}

	public static void setGameServer(Context context, String server) {
		gameServer = server;
	}
}

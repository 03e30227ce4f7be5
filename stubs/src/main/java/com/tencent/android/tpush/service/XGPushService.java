// Stand-in for the Tencent XG push SDK's service (com.tencent.android.tpush.service): the real one
// keeps the push connection; here no push server exists, so it runs and does nothing.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {
	public IBinder onBind(Intent intent) {
		return null;
	}
}

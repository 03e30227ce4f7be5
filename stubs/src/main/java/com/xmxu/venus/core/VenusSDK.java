// Stand-in for the Venus share SDK (com.xmxu.venus): there is no share target here, so every
// share is reported to the callback as failed.
package com.xmxu.venus.core;

import android.app.Activity;

import com.xmxu.venus.core.support.ShareResult;
import com.xmxu.venus.core.support.ShareResultCallback;

public class VenusSDK {
	static Activity activity;

	public static void cfgSDK(Activity activity) {
		VenusSDK.activity = activity;
	}

	public static void share(String url, String title, String picturePath, ShareResultCallback callback) {
		callback.callback(ShareResult.FAILED, "no share target");
	}
}

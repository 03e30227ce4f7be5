// Stand-in for the Venus share SDK (com.xmxu.venus): there is no share target on this machine, so
// a share is recorded here (title, link and picture, kept in memory and appended to shares.txt in
// the app's files folder) and reported SUCCESS when the picture exists, FAILED when it does not.
package com.xmxu.venus.core;

import android.app.Activity;

import com.xmxu.venus.core.support.ShareResult;
import com.xmxu.venus.core.support.ShareResultCallback;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VenusSDK {
	static Activity activity;
	/** The shares made: {url, title, picturePath}. */
	public static final List<String[]> shared = new ArrayList<String[]>();

	public static void cfgSDK(Activity activity) {
		VenusSDK.activity = activity;
	}

	public static void share(String url, String title, String picturePath, ShareResultCallback callback) {
		if (picturePath == null || !new File(picturePath).isFile()) {
			callback.callback(ShareResult.FAILED, "no picture");
			return;
		}
		shared.add(new String[] { url, title, picturePath });
		if (activity != null) {
			try (FileWriter out = new FileWriter(new File(activity.getFilesDir(), "shares.txt"), true)) {
				out.write(title + "\t" + url + "\t" + picturePath + "\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		callback.callback(ShareResult.SUCCESS, "");
	}
}

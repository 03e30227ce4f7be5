// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): registrations, tags and local
// notifications are kept in memory; results go back to the app's receivers as broadcasts.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class XGPushManager {
	static String account;
	static final List<String> tags = new ArrayList<String>();
	static final List<XGLocalMessage> localNotifications = new ArrayList<XGLocalMessage>();

	public static void registerPush(Context context) {
		registerPush(context, "");
	}

	public static void registerPush(Context context, String account) {
		XGPushManager.account = account;
		context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra("account", account));
	}

	public static void setTag(Context context, String tag) {
		tags.add(tag);
		context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra("tag", tag));
	}

	public static long addLocalNotification(Context context, XGLocalMessage message) {
		localNotifications.add(message);
		return localNotifications.size();
	}

	// The push server's side, for tests: a text message sent to this device.
	public static void pushTextMessage(Context context, String content, String customContent) {
		context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_MESSAGE).putExtra("content", content).putExtra("custom_content", customContent));
	}

	public static List<XGLocalMessage> getLocalNotifications() {
		return localNotifications;
	}

	// The push server's side, for tests: the account registered and the tags set.
	public static String getAccount() {
		return account;
	}

	public static List<String> getTags() {
		return tags;
	}
}

// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): no push service exists here.
// XGPushManager calls the receiver back through broadcasts to the app's own receivers.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns broadcasts into callbacks: a message action calls onTextMessage with its content and
 * custom_content extras, and a feedback action calls onSetTagResult when it carries a tag,
 * otherwise onRegisterResult, each with error code 0.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public void onReceive(Context context, Intent intent) {
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
		} else if (ACTION_FEEDBACK.equals(intent.getAction())) {
			String tag = intent.getStringExtra("tag");
			if (tag != null) {
				onSetTagResult(context, 0, tag);
			} else {
				onRegisterResult(context, 0, new XGPushRegisterResult());
			}
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}

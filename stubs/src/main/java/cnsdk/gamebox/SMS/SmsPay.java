// Stand-in for the SMS pay SDK (cnsdk.gamebox.SMS): no SMS can be sent here, so every payment is
// reported to the listener as failed.
package cnsdk.gamebox.SMS;

import android.app.Activity;

public class SmsPay {
	public static final int SEND_FAILED = -1;

	static Activity activity;

	public static void init(Activity activity) {
		SmsPay.activity = activity;
	}

	public static void pay(String appId, String content, String code, String extra, SmsPayListener listener) {
		listener.onFailure(SEND_FAILED, "no SMS can be sent here");
	}
}

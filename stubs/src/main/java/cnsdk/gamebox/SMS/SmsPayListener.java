// Stand-in for the SMS pay SDK (cnsdk.gamebox.SMS): the listener the app implements.
package cnsdk.gamebox.SMS;

public interface SmsPayListener {
	void onSuccess();

	void onFailure(int code, String message);
}

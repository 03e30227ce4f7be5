/*
 * All three static methods have empty bodies, so calls have no effect.
 */
package scriptAPI.extAPI;

import android.app.Activity;

public class AppStubHelper {
	public static void showMessage(int id, String msg) {
	}

	public static void start() {
	}

	public static void init(Activity act) {
	}
}

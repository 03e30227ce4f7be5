/*
 * Payment signing, reporting and setup entry points: every public method has an empty body, and
 * buildSign returns an empty string.
 */
package scriptAPI.extAPI;

import android.content.Context;

public class SignHelper {

	private static String buildSign(String key, String value) {
		return "";
	}

	public static void pay(String orderId, String productName,
			String price) {

	}

	public static void report(String gold,String coinType, String freeGold) {
		
	}

	public static void initWith(Context paramActivity) {

	}

	public static void init() {
	}
}

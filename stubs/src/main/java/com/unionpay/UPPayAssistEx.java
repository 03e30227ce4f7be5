// Stand-in for the UnionPay payment plug-in (com.unionpay.UPPayAssistEx). The plug-in is not
// installed here, so no payment is made and the plug-in cannot be installed.
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public class UPPayAssistEx {
	public static final int PLUGIN_NOT_FOUND = -1;

	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		return PLUGIN_NOT_FOUND;
	}

	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}

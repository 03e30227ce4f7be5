// Stand-in for the China Mobile MM billing SDK (mm.purchasesdk). There is no billing service here:
// every order is answered unpaid. Only a test's own call to setBillingResult answers otherwise.
package mm.purchasesdk;

import android.content.Context;

public class Purchase {
	// The caller takes 100 as a finished init and 102/104 as a paid order.
	static final int INIT_OK = 100;
	static final int NOT_PAID = 400;

	private static Purchase instance;
	private static int billingResult = NOT_PAID;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		return code == INIT_OK ? "初始化完成" : "未付费：没有计费服务";
	}

	public static void setBillingResult(int code) {
		billingResult = code;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public String order(Context context, String billingIndex, int count, String desc, OnPurchaseListener listener) {
		listener.onBillingFinish(billingResult, null);
		return null;
	}
}

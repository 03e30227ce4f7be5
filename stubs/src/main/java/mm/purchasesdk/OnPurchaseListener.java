// Stand-in for the China Mobile MM billing SDK (mm.purchasesdk): the listener the app implements.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int code, HashMap result);

	void onInitFinish(int code);

	void onQueryFinish(int code, HashMap result);

	void onUnsubscribeFinish(int code);
}

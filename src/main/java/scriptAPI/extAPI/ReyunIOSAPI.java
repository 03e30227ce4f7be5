/*
 * Turns analytics calls for custom events, login, registration, payment start and payment success
 * into log lines through Renderer.ScreenInfo.log and does nothing else. The two payment methods
 * join their four arguments as key=value pairs separated by ampersands.
 */
package scriptAPI.extAPI;

import scriptAPI.Renderer;

public class ReyunIOSAPI {
	public static void setEvent(String event) {
		Renderer.ScreenInfo.log("统计用户自定义数据：eventName=" + event);
	}

	public static void setLoginWithAccountId(String accountId) {
		Renderer.ScreenInfo.log("" + accountId);
	}

	public static void setPayment(String orderId, String payType, String currencyType, String amount) {
		Renderer.ScreenInfo.log("统计用户充值成功数据：orderId=" + orderId + "&payType=" + payType + "&currentType=" + currencyType + "&amount=" + amount);
	}

	public static void setPaymentStart(String orderId, String payType, String currencyType, String amount) {
		Renderer.ScreenInfo.log("统计用户开始充值数据：orderId=" + orderId + "&payType=" + payType + "&currentType=" + currencyType + "&amount=" + amount);
	}

	public static void setRegisterWithAccountId(String accountId) {
		Renderer.ScreenInfo.log("" + accountId);
	}
}

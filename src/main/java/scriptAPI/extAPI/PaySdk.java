package scriptAPI.extAPI;

// The Yeepay passages (2713-2715) under the name Recharge uses to cancel a payment.
public class PaySdk extends YeepayRequest {
	public static void cancelPay() {
		reset();
	}
}

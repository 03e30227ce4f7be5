package valneRen.game.channel;

/** Gold payment through the channel SDK (passage 9600). No such SDK on this build: nothing is paid. */
public class GoldPay {
	static String amount;

	public static void setAmount(String a) {
		amount = a;
	}

	public static void pay() {
	}
}

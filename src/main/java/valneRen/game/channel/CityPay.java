package valneRen.game.channel;

/** Payment through the channel SDK of passage 6500. No such SDK on this build: nothing is paid. */
public class CityPay {
	static String amount;

	public static void setAmount(String a) {
		amount = a;
	}

	public static void pay() {
	}
}

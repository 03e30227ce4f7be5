package valneRen.game.channel;

/** Tongbutui SDK payment (passage 5600). No such SDK on this build: the order stays unpaid. */
public class TongbutuiPay {
	static String lastOrder;

	public static void pay(String order) {
		lastOrder = order;
	}
}

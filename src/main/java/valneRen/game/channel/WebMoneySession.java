package valneRen.game.channel;

/** WebMoney payment session (passages 1101/2801). No such service on this build: the order stays unpaid. */
public class WebMoneySession {
	static String lastOrder;

	public static void getWebMoneyCB(String order) {
		lastOrder = order;
	}
}

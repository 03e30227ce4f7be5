package valneRen.game.channel;

/** Web gateway payment (passages 5103/5104): keeps the recharge page the order is paid on. */
public class GatewayPay {
	public static String gatewayUrl;

	public static void setGatewayUrl(String url) {
		gatewayUrl = url;
	}
}

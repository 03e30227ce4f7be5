package valneRen.game.channel;

/** Payment SDK of passage 1300. No such SDK on this build: start opens nothing and nothing is paid. */
public class SdkPay {
	public static void start() {
	}
}

package valneRen.game.channel;

/** Code of the configured web-gateway passage, handled with passages 5103 and 5104. */
public class PassageConfig {
	public static int code = 5100;

	public static int getCode() {
		return code;
	}
}

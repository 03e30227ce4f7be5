package valneRen.data;

/**
 * The player's wallet as the heartbeat reply carries it: a flag, a type and the wallet data.
 */
public class Wallet {

	public static boolean enabled;
	public static byte type;
	public static byte[] data;
	public static String text;

	public static void setEnabled(boolean flag) {
		enabled = flag;
	}

	public static void setFlag(boolean flag) {
		enabled = flag;
	}

	public static void setType(byte walletType) {
		type = walletType;
	}

	public static void setData(byte[] bytes) {
		data = bytes;
	}

	public static void setText(String value) {
		text = value;
	}
}

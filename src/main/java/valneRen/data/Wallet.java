/*
 * Static holder for the wallet: a flag, a type byte, raw data and a text set from outside, plus
 * gold, silver and token amounts. The getters and setters are aliases over these shared fields.
 * setCoin forwards to Role, and the two save methods forward to LoginStore.
 */
package valneRen.data;

/**
 * The player's wallet as the heartbeat reply carries it: a flag, a type and the wallet data.
 */
public class Wallet {

	/**
	 * Written by both setEnabled and setFlag.
	 */
	public static boolean enabled;
	public static byte type;
	public static byte[] data;
	public static String text;
	/** Gold (primary, paid) and silver (secondary) amounts, and tokens. */
	static long gold, silver, tokens;

	public static void setEnabled(boolean flag) {
		enabled = flag;
	}

	public static void setFlag(boolean flag) {
		enabled = flag;
	}

	public static void setType(byte walletType) {
		type = walletType;
	}

	/**
	 * Keeps the caller's array reference, so later changes to that array show here.
	 */
	public static void setData(byte[] bytes) {
		data = bytes;
	}

	public static void setText(String value) {
		text = value;
	}

	/**
	 * getGold, getBalance, getPrimaryAmount and getPrimaryBalance all read gold, so a write
	 * through setGold, setBalance, setAmount or setPrimary shows in each of them.
	 */
	public static long getGold() { return gold; }
	public static long getBalance() { return gold; }
	public static long getPrimaryAmount() { return gold; }
	public static long getPrimaryBalance() { return gold; }
	public static long getSilver() { return silver; }
	public static long getSecondaryAmount() { return silver; }
	public static long getSecondaryBalance() { return silver; }
	public static void setGold(long v) { gold = v; }
	public static void setBalance(long v) { gold = v; }
	public static void setAmount(long v) { gold = v; }
	public static void setPrimary(long v) { gold = v; }
	public static void setSilver(long v) { silver = v; }
	public static void setSecondary(long v) { silver = v; }
	public static void setTokens(long v) { tokens = v; }

	/** The role's coin (read beside Role.setFood). */
	public static void setCoin(long v) { Role.setCoin(v); }

	public static void saveAccount(String user, String pass, String serverName, boolean remember) {
		LoginStore.save(user, pass, serverName, remember);
	}

	/**
	 * Passes the same four arguments through saveAccount to LoginStore.save.
	 */
	public static void saveLogin(String user, String pass, String serverName, boolean remember) {
		saveAccount(user, pass, serverName, remember);
	}
}

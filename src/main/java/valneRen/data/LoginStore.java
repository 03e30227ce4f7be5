/*
 * Keeps the saved login in static fields and in record 1 of the store, serialized through
 * DataReader's keyed reader and writer. load reads account, password, server and flag in the same
 * order that save writes them, so the two must change together. The getters return only the
 * fields, which are empty or false until load or save runs.
 */
package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * The saved login in the record store (store "loginStore", record 1: account, password, server,
 * remember flag, as DataOutputStream writes them).
 */
public class LoginStore {

	static final String STORE = "loginStore";
	static final String KEY = "loginStore";
	static String account = "";
	static String password = "";
	static String server = "";
	static boolean remembered;

	public static void load() {
		if (!DataReader.hasRecord(STORE, 1)) {
			return;
		}
		byte[] data = DataReader.readRecord(STORE, 1);
		if (data == null || data.length == 0) {
			return;
		}
		// load and save share KEY, so each releases it once its reads or writes are done.
		DataReader.openReader(data, KEY);
		account = DataReader.readString(KEY);
		password = DataReader.readString(KEY);
		server = DataReader.readString(KEY);
		remembered = DataReader.readBoolean(KEY);
		DataReader.release(KEY);
	}

	/** The password is kept only when remember is set. */
	public static void save(String user, String pass, String serverName, boolean remember) {
		account = user;
		// With remember off, an empty password is kept in memory and also written, replacing any
		// password saved before.
		password = remember ? pass : "";
		server = serverName;
		remembered = remember;
		DataReader.beginWrite(KEY);
		DataReader.writeString(KEY, account);
		DataReader.writeString(KEY, password);
		DataReader.writeString(KEY, server);
		DataReader.writeBoolean(KEY, remembered);
		DataReader.writeRecord(STORE, 1, DataReader.toBytes(KEY));
		DataReader.release(KEY);
	}

	public static String getAccount() {
		return account;
	}

	public static String getPassword() {
		return password;
	}

	public static boolean isRemembered() {
		return remembered;
	}
}

/*
 * Exposes three fixed string constants for account, area key and session, each returned unchanged
 * by its getter.
 */
package scriptAPI.extAPI;

public class RexuediwangAPI {
	private static final String accountValue = "";
	public static String getAccount() {
		return accountValue;
	}
	private static final String areaKeyValue = "";

    public static String getAreaKey() {
            return areaKeyValue;
    }
	private static final String sessionValue = "";

	public static String getSession() {
            return sessionValue;
	}	
	
}

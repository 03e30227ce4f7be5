/*
 * Static auth entry points with empty bodies or fixed results. The key getters return the literal
 * names uid, token and tokensecret. getApiVersion returns 1 and isEnabled returns true. getStatus
 * and getErrorCode return 0, getMessage returns an empty string, and getPlatformList returns null.
 */
package scriptAPI.extAPI;

public class UserAuthApi
{
    public static void init() {}
    public static void setCredentials(String user, String pass) {}
    public static void clear() {}
    public static int getApiVersion() { return 0x00000001; }
    public static String getUidKey() { return "uid"; }
    public static String getTokenKey() { return "token"; }
    public static String getTokenSecretKey() { return "tokensecret"; }
    public static void refresh() {}
    public static boolean isEnabled() { return true; }
    public static void open() {}
    public static int getStatus() { return 0; }
    public static String[][] getPlatformList() { return null; }
    public static int getErrorCode() { return 0; }
    public static String getMessage() { return ""; }
    public static void close() {}
}

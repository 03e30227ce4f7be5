/*
 * Static account-storage entry points: the getters return fixed key names (uid, username,
 * randaccount, randpwd), getStatusCode always returns 1, and the save and clear methods do
 * nothing.
 */
package scriptAPI.extAPI;

public class AccountStore {

    public static int getStatusCode() {
        return 1;
    }

    public static void saveAccount(String key, String value) {
    }

    public static String getUidKey() {
        return "uid";
    }

    public static void saveSession(String key, String value) {
    }

    public static String getUsernameKey() {
        return "username";
    }

    public static void clearAccount() {
    }

    public static String getRandAccountKey() {
        return "randaccount";
    }

    public static String getRandPwdKey() {
        return "randpwd";
    }
}

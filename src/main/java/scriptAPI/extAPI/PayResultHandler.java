/*
 * Holds user id, token, timestamp and payload in public static fields. The intent-handling,
 * dispatch, login and logout methods have empty bodies. isLoggedIn is the only check with logic;
 * isPaymentIntent and isBusy always return false.
 */
package scriptAPI.extAPI;

import android.content.Intent;

public class PayResultHandler
{
    public static String userId;
    public static long timestamp;
    public static String token;
    public static byte payload[];
    public static final int CODE_OK = 0;
    public static final int CODE_CANCEL = 1;
    public static final int CODE_PENDING = 2;
    public static final int CODE_ERROR = -100;
    public static final int CODE_TIMEOUT = 3;

    public PayResultHandler()
    {
    }

    public static void reset()
    {
    }

    public static void handleIntent(Intent intent)
    {
    }

    public static void dispatchResult(int orderId, String streamData, int playerList, int state)
    {
    	
    }

    public static String getUserId()
    {
        return userId;
    }

    public static boolean isPaymentIntent(Intent intent)
    {
        return false;
    }

    public static String getToken()
    {
        return token;
    }

    public static void login()
    {
    }

    public static void logout()
    {
    }

    public static boolean isLoggedIn()
    {
        // Logged in requires both userId and token to be non-null and non-empty. For example,
        // userId "u" with an empty token gives false.
        return userId != null && !userId.equals("") && token != null && !token.equals("");
    }

    public static boolean isBusy()
    {
        boolean busy = false;
        return busy;
    }
}

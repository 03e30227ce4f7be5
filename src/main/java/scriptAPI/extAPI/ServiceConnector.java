/*
 * Static service-connection entry points with empty bodies or fixed results. Every send variant
 * and the connect, bind and lifecycle calls do nothing. isConnected and isReady return false,
 * getStatus returns -1, getLabel and getToken return empty strings, and getTimestamp returns 0.
 */
package scriptAPI.extAPI;

public class ServiceConnector
{
    /**
     * The field is final and null, so getCachedObject always returns null.
     */
    private static final Object cachedObject = null;

    public ServiceConnector()
    {
    }

    public static int getStatus()
    {
        return -1;
    }

    public static void send(String data)
    {
    }

    public static void sendWithTarget(String data, String target)
    {
    }

    public static void sendWithExtras(String data, String target, String key, String value)
    {
    }

    public static void sendFull(String data, String target, String key, String value,
                                 String extra, String size, String type)
    {
    }

    public static void connect()
    {
    }

    public static void disconnect()
    {
    }

    public static void bind()
    {
    }

    public static void unbind()
    {
    }

    public static boolean isConnected()
    {
        return false;
    }

    public static boolean isReady()
    {
        return false;
    }

    public static Object getCachedObject()
    {
        return cachedObject;
    }

    public static String getLabel()
    {
        return "";
    }

    public static long getTimestamp()
    {
        return 0L;
    }

    public static void refreshAll()
    {
    }

    public static String getToken()
    {
        return "";
    }

    public static void destroy()
    {
    }

}

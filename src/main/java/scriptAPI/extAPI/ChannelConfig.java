/*
 * Keeps channel settings in public static fields. setConfig is the only method that fills several
 * of them, and it picks one of two port and version pairs by whether the channel id is empty.
 * getIndex, resetIndex, getChannelName, setUrl and submitOrder each read or store a single field.
 * The other methods have empty bodies or return an empty string.
 */
package scriptAPI.extAPI;

public class ChannelConfig
{
    public ChannelConfig()
    {
    }

    public static String format(String channelId, String format)
    {
        return "";
    }

    public static void init()
    {
    }

    public static void setConfig(String channelId)
    {
        // channelId must be non-null, because equals is called on it. An empty id selects port
        // 41590 and version 945; any other id selects port 64414 and version 971.
        if (channelId.equals(""))
        {
            name = "";
            port = 41590;
            version = 945;
        } else
        {
            name = "";
            port = 64414;
            version = 971;
        }
        // These three fields get the same values for every channel id.
        pageSize = 193;
        retries = 2;
        mode = "";
    }

    public static void start()
    {
    }


    public static void setChannel(String channelId)
    {
    	
    }


    private static String hashKey(String key)
    {
        return "";
    }

    public static void stop()
    {
    }

    public static void pause()
    {

    }

    public static void resume()
    {
    }

    public static int getIndex()
    {
        return index;
    }

    public static void resetIndex()
    {
        index = 0;
    }

    public static String getChannel()
    {
        return "";
    }

    public static void enable()
    {
    }

    public static void disable()
    {
    }

    public static void save()
    {
    }

    public static void load()
    {
    }

    public static void clear()
    {
    }

    private static String cacheKey = "";
    public static String name = "";
    public static int port = -1;
    public static int pageSize = -1;
    public static int retries = -1;
    public static int version = -1;
    public static String mode = "";
    public static boolean enabled = false;
    public static boolean debug = false;
    public static boolean ready = Boolean.valueOf(false).booleanValue();
    private static String prefix = "";
    private static String suffix = "";
    private static byte TYPE_NONE = -1;
    private static byte TYPE_ONE = 1;
    private static byte TYPE_TWO = 2;
    private static byte TYPE_THREE = 3;
    private static byte TYPE_FOUR = 4;
    private static byte MODE_FOUR = 4;
    private static byte MODE_FOUR_B = 4;
    private static byte MAX_LEVEL = 10;
    /**
     * Package-private counter that starts at 0, is read by getIndex and is set back to 0 by
     * resetIndex.
     */
    static int index;

    /** Channel code sent with the login record; the channel SDK sets it. */
    public static String channelCode = "";
    static String url = "";
    static String lastOrder;

    public static String getChannelName()
    {
        return name;
    }

    /** Recharge page of the channel SDK's payment. */
    public static void setUrl(String rubyUrl)
    {
        url = rubyUrl;
    }

    /** Hands an order to the channel SDK's payment; no such SDK on this build, so nothing is paid. */
    public static void submitOrder(String order, String amount)
    {
        // Only the order is kept; the amount argument is not stored.
        lastOrder = order;
    }

}

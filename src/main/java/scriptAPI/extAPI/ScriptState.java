/*
 * Keeps a package-private count and a private level in static fields, with getters and setters for
 * them. The initialize variants and release have empty bodies. getVersion and getDeviceId return
 * the private sessionId and sessionKey constants, and getServerUrl returns an empty string.
 */
package scriptAPI.extAPI;

public class ScriptState
{
    static int count;
    private static final String baseUrl = "http://www.weibo.cn";
    private static final String sessionKey = "";
    private static final String sessionId = "";
    private static final String appKey = "";
    private static int flag;
    private static int level;

    public ScriptState()
    {
    }

    public static void initialize()
    {
    }

    public static void initializeWithMode(int mode)
    {
    }

    public static void initializeWithKey(String key)
    {
    }

    public static void release()
    {
    }

    public static void setLevel(int lv)
    {
        level = lv;
    }

    public static int getCount()
    {
        return count;
    }

    public static void resetCount()
    {
        count = 0;
    }

    public static int getLevel()
    {
        return level;
    }

    public static String getServerUrl()
    {
        return "";
    }

    public static String getVersion()
    {
        return sessionId;
    }

    /**
     * Unlike every other member, this getter is an instance method, so calling it needs a
     * ScriptState object.
     */
    public String getDeviceId()
    {
        return sessionKey;
    }

    static 
    {
        level = 0;
    }
}

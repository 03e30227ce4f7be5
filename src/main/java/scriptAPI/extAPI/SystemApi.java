/*
 * Static system entry points with empty bodies or fixed results. isReady returns true and isValid
 * returns false. lookupIndex and getLastError return -1, and getVersion and getIndex return 0.
 * getName returns an empty string, and getTable returns null, so a caller that indexes the table
 * must check for null.
 */
package scriptAPI.extAPI;

public class SystemApi
{
    public static void init() {}
    public static int lookupIndex(String key, String defaultValue, int baseIndex) { return -1; }
    public static void setDebug(int level) {}
    public static void log(String tag, String message) {}
    public static boolean isValid(String name) { return false; }
    public static void setTag(String tag) {}
    public static boolean isReady() { return true; }
    public static void dispose() {}
    public static int getVersion() { return 0; }
    public static String[][] getTable() { return null; }
    public static int getIndex() { return 0; }
    public static String getName() { return ""; }
    public static void clear() {}
    public static int getLastError() { return -1; }
}

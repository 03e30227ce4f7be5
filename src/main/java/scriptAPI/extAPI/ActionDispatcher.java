/*
 * Two static entry points with empty bodies; openUrl ignores its URL.
 */
package scriptAPI.extAPI;

public class ActionDispatcher
{
    public static void open() {}
    public static void openUrl(String url) {}
}

/*
 * Static notice entry points whose bodies are all empty, so sending, showing or dismissing a
 * notice has no effect and every argument is discarded.
 */
package scriptAPI.extAPI;

public class NotifyApi
{
    public static void open() {}
    public static void sendNotice(String content, int duration) {}
    public static void sendDetailedNotice(String title, String msg, String param3, String param4, int flags) {}
    public static void close() {}
    public static void show() {}
    public static void dismiss() {}
}

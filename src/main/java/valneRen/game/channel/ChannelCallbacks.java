/*
 * Empty static hooks for a channel's start, pause, resume, stop, close and reset and for its
 * messages, key/value pairs, seven-string events and errors; each public method returns at once
 * without doing anything.
 */
package valneRen.game.channel;

public class ChannelCallbacks {
    public static void onStart() {}

    public static void onMessage(String result) {}

    public static void onPair(String key, String value) {}

    public static void onEvent(String first, String second, String third, String fourth, String fifth, String sixth,
            String seventh) {}

    public static void onUpdate() {}

    public static void onStop() {}

    public static void onError(String message) {}

    public static void onPause() {}

    private static boolean isValid(String text) {
        return false;
    }

    public static void onResume() {}

    public static void onClose() {}

    public static void onReset() {}

}

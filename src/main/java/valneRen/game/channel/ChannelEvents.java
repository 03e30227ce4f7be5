/*
 * Three empty static hooks for open, notify and finish.
 */
package valneRen.game.channel;

public class ChannelEvents {
    public static void onOpen() {}

    public static void onNotify(String result) {}

    public static void onFinish() {}
}

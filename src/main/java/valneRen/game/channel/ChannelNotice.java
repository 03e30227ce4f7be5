/*
 * Keeps a state value; update does nothing.
 */
package valneRen.game.channel;

public class ChannelNotice {
    static int state;

    public static void update() {
    }

}

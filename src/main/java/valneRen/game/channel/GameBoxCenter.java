/*
 * Keeps a state value that run returns; draw paints nothing.
 */
package valneRen.game.channel;

public class GameBoxCenter {
    static int state;

    public static int run() {
        return state;
    }

    public static void draw() {
    }

}

/*
 * register forwards its arguments unchanged to CommandBuffer's addCommandEx and drops the int that
 * addCommandEx returns.
 */
package valneRen.game.comUI;

/** Other name of CommandBuffer. */
public class ButtonStyles extends CommandBuffer {
    public static void register(String key, int type, int image, int imageOn, String text, int width) {
        addCommandEx(key, type, image, imageOn, text, width);
    }
}

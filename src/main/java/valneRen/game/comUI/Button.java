/*
 * Gives CommandBuffer's command calls button names: createImageButton forwards to addCommandEx,
 * createLabel to addCommand and remove to removeCommand, passing arguments and results straight
 * through.
 */
package valneRen.game.comUI;

/** Other name of CommandBuffer (buttons by key). */
public class Button extends CommandBuffer {
    public static int createImageButton(String key, int type, int image, int imageOn, String text, int width) {
        return addCommandEx(key, type, image, imageOn, text, width);
    }

    public static int createLabel(String key, int width, int height) {
        return addCommand(key, width, height);
    }

    public static void remove(String key) {
        removeCommand(key);
    }
}

package valneRen.game.comUI;

/**
 * The command buffer under the name ChatPanel uses.
 */
public class Cmd extends CommandBuffer {

    public static int createInput(String key, int width, int height) {
        return addInput(key, width, height);
    }
}

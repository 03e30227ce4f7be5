package valneRen.game.comUI;

/** Other name of CommandBuffer. */
public class Buttons extends CommandBuffer {
    public static void remove(String key) {
        removeCommand(key);
    }
}

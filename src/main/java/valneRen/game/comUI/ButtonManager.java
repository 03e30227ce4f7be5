package valneRen.game.comUI;

/** Other name of CommandBuffer. */
public class ButtonManager extends CommandBuffer {
    /** The images a button draws normally and highlighted. */
    public static void setImages(String key, int image, int imageOn) {
        setCommandArgs(key, image, imageOn);
    }
}

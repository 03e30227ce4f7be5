package valneRen.game.comUI;

/** Other name of CommandBuffer (the battle's option icons). */
public class IconButtons extends CommandBuffer {
    public static int add(String key, int type, int image, int imageOn, String text, int width) {
        return addCommandEx(key, type, image, imageOn, text, width);
    }

    public static void reset() {
        clearAll();
    }
}

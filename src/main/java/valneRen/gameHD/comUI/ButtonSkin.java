package valneRen.gameHD.comUI;

/** Other name of SpriteCache (the images of an HD button). */
public class ButtonSkin extends SpriteCache {
    public static int register(String key, int type, int up, int left) {
        return createButton(key, type, up, left);
    }
}

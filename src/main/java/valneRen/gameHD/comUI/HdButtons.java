package valneRen.gameHD.comUI;

/** Other name of SpriteCache (HD buttons by key). */
public class HdButtons extends SpriteCache {
    public static int create(String key, int type, int up, int left) {
        return createButton(key, type, up, left);
    }
}

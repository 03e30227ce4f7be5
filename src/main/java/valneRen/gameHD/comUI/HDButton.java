package valneRen.gameHD.comUI;

/**
 * Image buttons of the sprite cache under the name ChatPanel uses: create(key, kind, up image,
 * down image), createBox(key, width, height), setState(key, kind).
 */
public class HDButton extends SpriteCache {

	public static int create(String key, int kind, int up, int down) {
		return addWithOffsets(key, kind, up, down);
	}

	public static int createBox(String key, int width, int height) {
		return addEntry(key, width, height);
	}

	public static void setState(String key, int kind) {
		setKind(key, kind);
	}
}

package valneRen.game;

/**
 * Sound effects by id, in the form ImageDrawer.playSound takes. The build ships no sound files,
 * so no id is listed and every id gives entry 0, which plays nothing.
 */
public class SoundTable {
	static final int[] ids = {};
	public static final Object[] sounds = { null };

	public static int indexOf(int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i + 1;
			}
		}
		return 0;
	}
}

package valneRen.data;

/**
 * Cached reply objects by slot.
 */
public class DataCache {
	static Object[] slots = new Object[8];

	public static Object get(int slot) {
		return slot >= 0 && slot < slots.length ? slots[slot] : null;
	}
}

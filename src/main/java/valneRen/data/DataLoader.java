package valneRen.data;

import scriptAPI.core.DataReader;
import valneRen.net.PacketBuffer;

/**
 * Items the role owns (bag, depot, treasures, props), with their counts and item types.
 * The login block (0x8104) and the replies that change items carry the same list:
 * byte count, then per item short id, byte type, short count.
 */
public class DataLoader {

	static short[] ids = new short[0];
	static byte[] types = new byte[0];
	static short[] counts = new short[0];
	static boolean changed;
	static int capacity;
	static byte[] data;
	static java.util.HashMap<Long, Long> configValues = new java.util.HashMap<Long, Long>();

	/** The full list: replaces what the role owned. */
	public static void load(String key) {
		ids = new short[0];
		types = new byte[0];
		counts = new short[0];
		update(key);
		data = new byte[0];
	}

	/**
	 * The depot list (0x8104): the items, then short capacity, then the idle equipment
	 * (EntryTable.loadTable), which the depot's equipment view and the general's equip choice list.
	 */
	public static void loadDepot(String key) {
		load(key);
		capacity = DataReader.readShort(key);
		EntryTable.loadTable(key);
	}

	/** Reloads from the last list the server sent; asks for it when none came yet. */
	public static void load() {
		if (data == null) {
			requestDepot();
		}
	}

	/** Changed items: each record sets the count of its item; count 0 drops the item. */
	public static void update(String key) {
		int n = DataReader.readByte(key);
		for (int i = 0; i < n; i++) {
			short id = DataReader.readShort(key);
			byte type = DataReader.readByte(key);
			short count = DataReader.readShort(key);
			set(id, type, count);
		}
		changed = true;
	}

	static void set(short id, byte type, short count) {
		int i = indexOf(id);
		if (i < 0) {
			if (count <= 0) {
				return;
			}
			ids = append(ids, id);
			counts = append(counts, count);
			byte[] t = new byte[types.length + 1];
			System.arraycopy(types, 0, t, 0, types.length);
			t[types.length] = type;
			types = t;
		} else if (count <= 0) {
			ids = remove(ids, i);
			counts = remove(counts, i);
			byte[] t = new byte[types.length - 1];
			System.arraycopy(types, 0, t, 0, i);
			System.arraycopy(types, i + 1, t, i, t.length - i);
			types = t;
		} else {
			types[i] = type;
			counts[i] = count;
		}
	}

	static short[] append(short[] a, short v) {
		short[] r = new short[a.length + 1];
		System.arraycopy(a, 0, r, 0, a.length);
		r[a.length] = v;
		return r;
	}

	static short[] remove(short[] a, int i) {
		short[] r = new short[a.length - 1];
		System.arraycopy(a, 0, r, 0, i);
		System.arraycopy(a, i + 1, r, i, r.length - i);
		return r;
	}

	static int indexOf(long id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static void read(String key) {
		update(key);
	}

	public static void finish(String key) {
		update(key);
	}

	public static void readFromPacket(String key) {
		update(key);
	}

	public static void readItems(String key) {
		update(key);
	}

	public static void loadData(String key) {
		update(key);
	}

	public static void loadScript(String key) {
		update(key);
	}

	public static void release(String key) {
		DataReader.release(key);
	}

	public static void requestDepot() {
		PacketBuffer.addPacket((short) 0x1104, new byte[0]);
	}

	public static void reload() {
		requestDepot();
	}

	public static void reset() {
		ids = new short[0];
		types = new byte[0];
		counts = new short[0];
		changed = false;
		data = null;
		configValues.clear();
	}

	public static void clear() {
		reset();
	}

	public static byte[] getData() {
		return data;
	}

	/** True once after the list changed. */
	public static boolean isDepotChanged() {
		boolean c = changed;
		changed = false;
		return c;
	}

	public static boolean isChanged() {
		return isDepotChanged();
	}

	public static int getItemCount(long id) {
		int i = indexOf(id);
		return i < 0 ? 0 : counts[i];
	}

	public static int getItemAmount(long id) {
		return getItemCount(id);
	}

	public static int getOwnedCount(long id) {
		return getItemCount(id);
	}

	public static int getBookCount(int id) {
		return getItemCount(id);
	}

	public static int getLimit(long id) {
		return getItemCount(id);
	}

	public static short[] getAllItemIds() {
		return ids;
	}

	public static short[] getAllItemCounts() {
		return counts;
	}

	public static short[] getIds() {
		return ids;
	}

	public static short[] getCounts() {
		return counts;
	}

	public static short[] getList() {
		return ids;
	}

	public static short[] getItems() {
		return ids;
	}

	public static short[] getBagItems() {
		return ids;
	}

	public static short[] getTreasureIds() {
		return ids;
	}

	public static short[] getAllProps() {
		return ids;
	}

	/** Ids of the items of one type. */
	public static short[] getItemIds(int type) {
		short[] r = new short[0];
		for (int i = 0; i < ids.length; i++) {
			if (types[i] == type) {
				r = append(r, ids[i]);
			}
		}
		return r;
	}

	/** Counts of the items of one type, in the order of getItemIds(type). */
	public static short[] getItemCounts(int type) {
		short[] r = new short[0];
		for (int i = 0; i < ids.length; i++) {
			if (types[i] == type) {
				r = append(r, counts[i]);
			}
		}
		return r;
	}

	public static short[] getCountsByType(int type) {
		return getItemCounts(type);
	}

	public static short[] getItemsOfType(int type) {
		return getItemIds(type);
	}

	public static short[] getPropIds(int type) {
		return getItemIds(type);
	}

	public static short[] getPropCounts(int type) {
		return getItemCounts(type);
	}

	public static int getCapacity() {
		return capacity;
	}

	public static int getBagCapacity() {
		return capacity;
	}

	public static int getBagLimit() {
		return capacity;
	}

	public static int getMaxCount() {
		return capacity;
	}

	public static int getBagCount() {
		return ids.length;
	}

	public static int getBagSize() {
		return ids.length;
	}

	public static int getUsedCount() {
		return ids.length;
	}

	public static long getConfigValue(long key) {
		Long v = configValues.get(Long.valueOf(key));
		return v == null ? 0L : v.longValue();
	}

	public static void setValue(long key, long value) {
		configValues.put(Long.valueOf(key), Long.valueOf(value));
	}
}

/*
 * Holds item definitions and per-level reward rows in parallel static arrays that share one index.
 * loadItems must run before loadItemEffects, because effect texts are matched to items by id
 * through indexOf and stored in the effects array that loadItems sized. update replaces all reward
 * rows from the reply that requestData asks for. Lookups by id scan linearly and give "" or -1 for
 * an unknown id, while the row getters index directly.
 */
package valneRen.data;

import scriptAPI.core.DataReader;
import valneRen.net.PacketBuffer;

/**
 * Item definitions (scriptItem.sc: short count, per item short id, string name, short icon,
 * string description, string detail, byte category, byte use type; scriptItemEffect.sc: short
 * count, per item short id, string effect text) and the per-level reward rows of the item-info
 * reply (update: byte row count, per row byte item count + (short id, short count) pairs, then
 * int silver, coin, food, coins, grain).
 */
public class ItemData2 {

	/**
	 * Stays null until loadItems runs, which is why indexOf and getItemIdsOfType test for null
	 * while the other arrays start empty.
	 */
	static short[] ids;
	static String[] names = new String[0];
	static short[] icons = new short[0];
	static String[] descriptions = new String[0];
	static String[] details = new String[0];
	static byte[] categories = new byte[0];
	static byte[] useTypes = new byte[0];
	static String[] effects = new String[0];
	static short[][][] rewardItems = new short[0][][];
	static int[] silver = new int[0], coin = new int[0], food = new int[0], coins = new int[0], grain = new int[0];

	public static void loadItems(String key) {
		int n = DataReader.readShort(key);
		ids = new short[n];
		names = new String[n];
		icons = new short[n];
		descriptions = new String[n];
		details = new String[n];
		categories = new byte[n];
		useTypes = new byte[n];
		effects = new String[n];
		for (int i = 0; i < n; i++) {
			ids[i] = DataReader.readShort(key);
			names[i] = DataReader.readString(key);
			icons[i] = DataReader.readShort(key);
			descriptions[i] = DataReader.readString(key);
			details[i] = DataReader.readString(key);
			categories[i] = DataReader.readByte(key);
			useTypes[i] = DataReader.readByte(key);
			// Every item starts with empty effect text, so getEffect gives "" for items that the
			// effect file does not name.
			effects[i] = "";
		}
	}

	public static void loadItemEffects(String key) {
		int n = DataReader.readShort(key);
		for (int i = 0; i < n; i++) {
			// Both fields are read even for an unknown id, so the stream stays aligned for the
			// next entry; such entries are dropped.
			int k = indexOf(DataReader.readShort(key));
			String effect = DataReader.readString(key);
			if (k >= 0) {
				effects[k] = effect;
			}
		}
	}

	public static void update(String key) {
		int n = DataReader.readByte(key);
		rewardItems = new short[n][][];
		silver = new int[n];
		coin = new int[n];
		food = new int[n];
		coins = new int[n];
		grain = new int[n];
		// Each row reads its pairs and then five ints; for example, an item count of 2 reads four
		// shorts (id, count, id, count) and then silver, coin, food, coins and grain.
		for (int i = 0; i < n; i++) {
			rewardItems[i] = new short[DataReader.readByte(key)][];
			for (int j = 0; j < rewardItems[i].length; j++) {
				rewardItems[i][j] = new short[] { DataReader.readShort(key), DataReader.readShort(key) };
			}
			silver[i] = DataReader.readInt(key);
			coin[i] = DataReader.readInt(key);
			food[i] = DataReader.readInt(key);
			coins[i] = DataReader.readInt(key);
			grain[i] = DataReader.readInt(key);
		}
	}

	/** Asks for the item-info reply (-32442). */
	public static void requestData() {
		// The request has an empty body; update parses the reply.
		PacketBuffer.addPacket((short) 0x1146, new byte[0]);
	}

	static int indexOf(int id) {
		if (ids != null) {
			// The first match wins, so a repeated id resolves to its earlier row.
			for (int i = 0; i < ids.length; i++) {
				if (ids[i] == id) {
					return i;
				}
			}
		}
		return -1;
	}

	public static String getName(int id) {
		int k = indexOf(id);
		return k < 0 ? "" : names[k];
	}

	public static String getItemName(int id) {
		return getName(id);
	}

	public static String getTitle(int id) {
		return getName(id);
	}

	public static String getLabel(int id) {
		return getName(id);
	}

	public static short getIcon(int id) {
		int k = indexOf(id);
		return k < 0 ? -1 : icons[k];
	}

	public static short getIconId(int id) {
		return getIcon(id);
	}

	public static String getDescription(int id) {
		int k = indexOf(id);
		return k < 0 ? "" : descriptions[k];
	}

	public static String getDesc(int id) {
		return getDescription(id);
	}

	public static String getItemDesc(int id) {
		return getDescription(id);
	}

	public static String getUsage(int id) {
		return getDetail(id);
	}

	public static String getDetail(int id) {
		int k = indexOf(id);
		return k < 0 ? "" : details[k];
	}

	public static String getEffect(int id) {
		int k = indexOf(id);
		return k < 0 ? "" : effects[k];
	}

	public static int getCategory(int id) {
		int k = indexOf(id);
		return k < 0 ? -1 : categories[k];
	}

	public static int getUseType(int id) {
		int k = indexOf(id);
		return k < 0 ? -1 : useTypes[k];
	}

	public static int getUseKind(int id) {
		return getUseType(id);
	}

	/** Ids of the items of a category; null before the table is loaded. */
	public static short[] getItemIdsOfType(int category) {
		if (ids == null) {
			return null;
		}
		// The first pass counts matches to size the result exactly, and the second fills it in
		// table order. For example, categories {2,5,2} asked for 2 give a two-element array
		// holding the first and third ids. A category with no items gives an empty array, not
		// null.
		int n = 0;
		for (int i = 0; i < ids.length; i++) {
			if (categories[i] == category) {
				n++;
			}
		}
		short[] r = new short[n];
		n = 0;
		for (int i = 0; i < ids.length; i++) {
			if (categories[i] == category) {
				r[n++] = ids[i];
			}
		}
		return r;
	}

	public static short[] getItemsByType(int category) {
		return getItemIdsOfType(category);
	}

	public static short[][] getItems(int row) {
		// There is no bounds check: row must be below the count from the last update, and before
		// any update these arrays are empty.
		return rewardItems[row];
	}

	public static int getSilver(int row) {
		return silver[row];
	}

	public static int getCoin(int row) {
		return coin[row];
	}

	public static int getFood(int row) {
		return food[row];
	}

	public static int getCoins(int row) {
		return coins[row];
	}

	public static int getGrain(int row) {
		return grain[row];
	}

	public static String getItemLabel(int id) {
		return getName(id);
	}

	public static String getEffectValue(int id) {
		return getEffect(id);
	}
}

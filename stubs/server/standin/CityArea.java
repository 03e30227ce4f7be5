/*
 * Stand-in game server, city and fief area: the player's fief (buildings in slots, resources,
 * research queues) and the player's city (notice, tax, garrison). Each answer is computed from the
 * request and the state kept here per account; upgrade costs and timers are counted from the
 * building's level.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityArea implements StandInServer.Area {

	/** Resource ids of the fief's resource list (ScriptPageCache keyBytes). */
	static final byte COIN = 1, FOOD = 2;

	/** One building slot of a fief (the fields ScriptPageCache.loadSlots reads). */
	static class Slot {
		byte kind; // position in the fief
		long id;
		byte type; // building type
		byte level;
		long endAt; // when the running upgrade ends, 0 when none
	}

	static class Fief {
		long id;
		String name;
		long cityId;
		int coin, food;
		final List<Slot> slots = new ArrayList<Slot>();
	}

	static class City {
		long id;
		String name;
		String owner;
		String notice = "";
		int tax = 10;
		short x, y;
	}

	static class Player {
		final List<Fief> fiefs = new ArrayList<Fief>();
		City city;
		/** Research queues: kind -> level. */
		final Map<Byte, Integer> research = new HashMap<Byte, Integer>();
	}

	/** Per account (uid). */
	final Map<Long, Player> players = new HashMap<Long, Player>();
	/** What was last refused, for tests: the request type and the result sent. */
	int lastRefusedType, lastRefusedResult;

	/** The coins of a fief, for tests. */
	public int coinOf(long fiefId) {
		for (Player p : players.values()) {
			Fief f = fief(p, fiefId);
			if (f != null) {
				return f.coin;
			}
		}
		return -1;
	}

	/** The level of the building at a position of a fief, for tests (finished upgrades count). */
	public int levelOf(long fiefId, int kind) {
		for (Player p : players.values()) {
			Fief f = fief(p, fiefId);
			if (f != null) {
				settle(f);
				return f.slots.get(kind).level;
			}
		}
		return -1;
	}

	public static CityArea of(StandInServer s) {
		for (StandInServer.Area area : s.areas) {
			if (area instanceof CityArea) {
				return (CityArea) area;
			}
		}
		return null;
	}

	@Override
	public void onCreate(StandInServer s, StandInServer.Account a) {
		Player p = new Player();
		City c = new City();
		c.id = a.uid * 10 + 1;
		c.name = a.roleName;
		c.owner = a.roleName;
		c.x = (short) (10 + a.uid % 20);
		c.y = (short) (12 + a.uid % 15);
		p.city = c;
		Fief f = new Fief();
		f.id = a.uid * 100 + 1;
		f.name = a.roleName;
		f.cityId = c.id;
		f.coin = 500;
		f.food = 300;
		// three buildings to start with: types 1, 2, 3 at levels 1, 1, 2
		for (int i = 0; i < 3; i++) {
			Slot slot = new Slot();
			slot.kind = (byte) i;
			slot.id = f.id * 100 + i;
			slot.type = (byte) (i + 1);
			slot.level = (byte) (i == 2 ? 2 : 1);
			f.slots.add(slot);
		}
		p.fiefs.add(f);
		p.research.put((byte) 1, 1);
		p.research.put((byte) 2, 0);
		players.put(a.uid, p);
	}

	Player player(StandInServer.Account a) {
		return a == null ? null : players.get(a.uid);
	}

	Fief fief(Player p, long id) {
		for (Fief f : p.fiefs) {
			if (f.id == id) {
				return f;
			}
		}
		return null;
	}

	static Slot slot(Fief f, long id) {
		for (Slot slot : f.slots) {
			if (slot.id == id) {
				return slot;
			}
		}
		return null;
	}

	/** Upgrading from level n costs (n + 1) * 200 coin and takes (n + 1) * 3 s. */
	static int upgradeCost(Slot slot) {
		return (slot.level + 1) * 200;
	}

	static long upgradeTime(Slot slot) {
		return (slot.level + 1) * 3000L;
	}

	/** Finishes the upgrades whose time is up. */
	static void settle(Fief f) {
		long now = System.currentTimeMillis();
		for (Slot slot : f.slots) {
			if (slot.endAt > 0 && slot.endAt <= now) {
				slot.level++;
				slot.endAt = 0;
			}
		}
	}

	@Override
	public boolean onPacket(StandInServer s, StandInServer.Account a, int type, DataInputStream in,
			List<byte[]> out) throws IOException {
		Player p = player(a);
		if (type == 0x1102) {
			// StudyPanel.requestUpgrade: long fief, long slot id -> StudyPanel.onLevelLoaded
			long fiefId = in.readLong();
			long slotId = in.readLong();
			if (p == null) {
				return true;
			}
			Fief f = fief(p, fiefId);
			if (f != null) {
				settle(f);
			}
			Slot slot = f == null ? null : slot(f, slotId);
			byte result;
			if (slot == null) {
				result = 2;
			} else if (slot.endAt > 0) {
				result = 3;
			} else if (f.coin < upgradeCost(slot)) {
				result = 1;
			} else {
				f.coin -= upgradeCost(slot);
				slot.endAt = System.currentTimeMillis() + upgradeTime(slot);
				result = 0;
			}
			if (result != 0) {
				lastRefusedType = type;
				lastRefusedResult = result;
			}
			final byte r = result;
			out.add(StandInServer.frame(0x8102, StandInServer.payload(o -> {
				o.writeByte(r);
				if (r == 0) {
					writeFiefUpdate(o, f);
				}
			})));
			return true;
		} else if (type == 0x122B) {
			// StudyPanel.requestFiefInfo: byte mode, long fief -> StudyPanel.onFiefResult
			in.readByte();
			long fiefId = in.readLong();
			if (p == null) {
				return true;
			}
			Fief f = fief(p, fiefId);
			if (f != null) {
				settle(f);
			}
			out.add(StandInServer.frame(0x822B, StandInServer.payload(o -> {
				o.writeByte(f == null ? 1 : 0);
				if (f != null) {
					writeFiefUpdate(o, f);
				}
			})));
			return true;
		}
		return false;
	}

	/** long fief id + ScriptPageCache.loadSlots block, then a loadQueueData block of this fief. */
	static void writeFiefUpdate(DataOutputStream o, Fief f) throws IOException {
		o.writeLong(f.id);
		writeSlots(o, f);
		o.writeByte(1);
		o.writeLong(f.id);
		writeResources(o, f);
	}

	// ---------------------------------------------------------------- login block (gameLogin)

	/** ScriptPageCache.loadResearch -> QueueDataTable.loadQueues. */
	void writeQueues(DataOutputStream out, StandInServer.Account a) throws IOException {
		Player p = player(a);
		if (p == null) {
			out.writeByte(0);
			return;
		}
		out.writeByte(p.research.size());
		for (Map.Entry<Byte, Integer> e : p.research.entrySet()) {
			out.writeByte(e.getKey()); // kind
			out.writeInt(0); // count
			out.writeInt(e.getValue()); // level
			out.writeLong(0); // id
			out.writeLong(p.fiefs.get(0).id); // key
			out.writeInt(0); // seconds left
			out.writeInt(-1); // slot
			out.writeInt(0); // type
			out.writeInt(0); // status
			out.writeUTF(""); // name
		}
	}

	/** ScriptPageCache.loadAll: slots per group, fief count, per fief id + loadEntry + loadSlots. */
	void writeFiefs(DataOutputStream out, StandInServer.Account a) throws IOException {
		Player p = player(a);
		out.writeByte(12);
		if (p == null) {
			out.writeByte(0);
			return;
		}
		out.writeByte(p.fiefs.size());
		for (Fief f : p.fiefs) {
			settle(f);
			out.writeLong(f.id);
			writeEntry(out, f);
			writeSlots(out, f);
		}
	}

	/** ScriptPageCache.loadEntry. */
	static void writeEntry(DataOutputStream out, Fief f) throws IOException {
		out.writeByte(0); // type
		out.writeByte(f.slots.size()); // count
		out.writeUTF(f.name);
		out.writeLong(f.cityId);
		out.writeInt(100); // rate
		out.writeInt(5000); // cap
		out.writeShort(100); // max
		out.writeShort(10); // level cap
		out.writeByte(1); // default level
		out.writeShort(200); // cost
		out.writeShort(10); // max level
		out.writeByte(1); // tiers
		// loadGroupData: three timed lists, none running
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(0);
		writeResources(out, f);
	}

	/** Two lists of (byte id, int amount): resources, then goods (none). */
	static void writeResources(DataOutputStream out, Fief f) throws IOException {
		out.writeByte(2);
		out.writeByte(COIN);
		out.writeInt(f.coin);
		out.writeByte(FOOD);
		out.writeInt(f.food);
		out.writeByte(0);
	}

	/** ScriptPageCache.loadSlots (after the id): byte m, per slot the fields and a timer block. */
	static void writeSlots(DataOutputStream out, Fief f) throws IOException {
		long now = System.currentTimeMillis();
		out.writeByte(f.slots.size());
		for (Slot slot : f.slots) {
			out.writeByte(slot.kind);
			out.writeLong(slot.id);
			out.writeByte(slot.type); // state: the building type, -1 = empty
			out.writeByte(slot.level);
			out.writeInt(slot.endAt > 0 ? (int) (slot.endAt - now) : 0); // ms left
			out.writeInt(0);
			out.writeLong(0); // direction: >= 0 up
			// TimedEventTable.loadTimers: id, three empty lists, three empty int lists
			out.writeLong(slot.id);
			for (int i = 0; i < 6; i++) {
				out.writeByte(0);
			}
		}
	}

	/** CityData.load: byte count of the role's own city records (CityData.readCity). */
	void writeCities(DataOutputStream out, StandInServer.Account a) throws IOException {
		Player p = player(a);
		if (p == null) {
			out.writeByte(0);
			return;
		}
		out.writeByte(1);
		writeCity(out, p.city);
	}

	/** CityData.readCity. */
	static void writeCity(DataOutputStream out, City c) throws IOException {
		out.writeLong(c.id);
		out.writeUTF(c.name);
		out.writeUTF(c.owner);
		out.writeUTF(c.owner); // role name
		out.writeUTF(""); // title
		out.writeUTF(""); // description
		out.writeUTF(c.notice);
		out.writeShort(c.x);
		out.writeShort(c.y);
		out.writeByte(0); // kind
		out.writeByte(0); // type
		out.writeByte(0); // region
		out.writeByte(1); // scale
		out.writeByte(0); // morale
		out.writeByte(0); // bonus
		out.writeByte(0); // flag b
		out.writeInt(1); // level
		out.writeInt(0); // status: data here, open at once
		out.writeInt(0); // state
		out.writeInt(0); // flags
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeInt(100); // defense
		out.writeInt(100); // max defense
		out.writeInt(0); // price
		out.writeInt(100); // durability
		out.writeInt(1);
		out.writeInt(1);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(c.tax); // bonus b
		out.writeLong(0); // time
	}
}

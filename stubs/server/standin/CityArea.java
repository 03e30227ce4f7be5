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
	/** The speed-up item of the depot (EconomyArea), seeded two with the character. */
	static final short SPEED_ITEM = 401;

	/** One building slot of a fief (the fields ScriptPageCache.loadSlots reads). */
	static class Slot {
		byte kind; // position in the fief
		long id;
		byte type; // building type
		byte level;
		long endAt; // when the running upgrade or demolition ends, 0 when none
		boolean down; // the running timer is a demolition
	}

	static class Fief {
		long id;
		String name;
		long cityId;
		int coin, food;
		final List<Slot> slots = new ArrayList<Slot>();
		/** A settler's fief (City.tenants): its owner, who is no account. */
		String owner;
	}

	static class City {
		long id;
		String name;
		String owner;
		String notice = "";
		int tax = 10;
		/** The city's totem, -1 while it has none. */
		short totem = -1;
		/** The tax was collected (0x1330). */
		boolean collected;
		short x, y;
		long ownerUid;
		/** The city's scale (the level names' index, 0 the smallest): the city record's and the world record's. */
		byte scale;
		/** Settlers' fiefs in the city, which its owner may expel (0x1320). */
		final List<Fief> tenants = new ArrayList<Fief>();
		/** Garrison units: name and soldiers. */
		final List<String> unitNames = new ArrayList<String>();
		final List<Integer> unitSoldiers = new ArrayList<Integer>();
	}

	static class Player {
		final List<Fief> fiefs = new ArrayList<Fief>();
		City city;
		/** Unowned cities beside the player's, seeded with it. */
		final List<City> nearby = new ArrayList<City>();
		/** Soldiers recruited, the first of GeneralData's soldier counts. */
		int soldiers;
		/** Research queues by kind. */
		final Map<Byte, Research> research = new java.util.TreeMap<Byte, Research>();
	}

	static class Research {
		int level;
		long endAt; // when the running research ends, 0 when none
	}

	/** Per account (uid). */
	final Map<Long, Player> players = new HashMap<Long, Player>();
	/** The city requests received, in order, for tests. */
	public final List<Integer> cityRequests = new ArrayList<Integer>();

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

	/** The notice and tax rate of a player's city, for tests. */
	public String noticeOf(long uid) {
		return players.get(uid).city.notice;
	}

	public int taxOf(long uid) {
		return players.get(uid).city.tax;
	}

	/** The settlers' fiefs in a player's city, for tests. */
	public int tenantsOf(long uid) {
		return players.get(uid).city.tenants.size();
	}

	/** The number of buildings of a fief, for tests (finished demolitions count). */
	public int buildingsOf(long fiefId) {
		for (Player p : players.values()) {
			Fief f = fief(p, fiefId);
			if (f != null) {
				settle(f);
				return f.slots.size();
			}
		}
		return -1;
	}

	/** A player's recruited soldiers, for tests. */
	public int soldiersOf(long uid) {
		return players.get(uid).soldiers;
	}

	/** The level of a player's research kind, for tests (a finished research counts). */
	public int researchLevelOf(long uid, int kind) {
		Research r = players.get(uid).research.get((byte) kind);
		return r.endAt > 0 && r.endAt <= System.currentTimeMillis() ? r.level + 1 : r.level;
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
		c.ownerUid = a.uid;
		c.unitNames.add(a.roleName);
		c.unitSoldiers.add(300);
		c.unitNames.add(a.roleName);
		c.unitSoldiers.add(120);
		p.city = c;
		Fief tenant = new Fief();
		tenant.id = a.uid * 100 + 50;
		tenant.name = "Farm";
		tenant.cityId = c.id;
		tenant.owner = "Settler";
		c.tenants.add(tenant);
		for (int i = 1; i <= 2; i++) {
			City n = new City();
			n.id = c.id + i;
			n.name = c.name + "-" + i;
			n.owner = "";
			n.x = (short) (c.x + i);
			n.y = c.y;
			n.unitNames.add(n.name);
			n.unitSoldiers.add(50 * i);
			p.nearby.add(n);
		}
		Fief f = new Fief();
		f.id = a.uid * 100 + 1;
		f.name = a.roleName;
		f.cityId = c.id;
		f.coin = 900;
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
		p.research.put((byte) 1, new Research());
		p.research.put((byte) 2, new Research());
		p.research.get((byte) 1).level = 1;
		players.put(a.uid, p);
		EconomyArea.add(EconomyArea.of(s).depot(a), SPEED_ITEM, (byte) 0, 2);
	}

	/** A city by the request's "sel": byte 1 + name, or byte 0 + long id. */
	City city(DataInputStream in) throws IOException {
		boolean byName = in.readByte() == 1;
		String name = byName ? in.readUTF() : null;
		long id = byName ? -1 : in.readLong();
		for (Player p : players.values()) {
			if (p.city != null && (byName ? p.city.name.equals(name) : p.city.id == id)) {
				return p.city;
			}
		}
		return null;
	}

	/** A city's neighbours: the other players' cities and the unowned ones seeded beside it. */
	List<City> neighbours(City c) {
		List<City> list = new ArrayList<City>();
		for (Player p : players.values()) {
			if (p.city != null && p.city != c) {
				list.add(p.city);
			} else if (p.city == c) {
				list.addAll(p.nearby);
			}
		}
		return list;
	}

	/** The most fiefs a city takes, the world record's fief maximum. */
	static final int MAX_FIEFS = 10;
	/** The most garrison units a city takes: the garrison list's and the world record's maximum. */
	static final int MAX_GARRISON = 10;

	/** How many fiefs lie in a city. */
	int fiefsIn(long cityId) {
		int n = 0;
		for (Player p : players.values()) {
			for (Fief f : p.fiefs) {
				n += f.cityId == cityId ? 1 : 0;
			}
		}
		return n;
	}

	/** The players whose fiefs lie in a city, as its residents. */
	List<StandInServer.Account> residents(StandInServer s, City c) {
		List<StandInServer.Account> list = new ArrayList<StandInServer.Account>();
		for (StandInServer.Account o : s.accounts.values()) {
			Player p = players.get(o.uid);
			if (p != null) {
				for (Fief f : p.fiefs) {
					if (f.cityId == c.id && !list.contains(o)) {
						list.add(o);
					}
				}
			}
		}
		return list;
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

	/** Upgrading from level n costs (n + 1) * 200 coin and takes (n + 1) * 3 s (the build time of
	 * level n + 1 in scriptBuilding.sc). */
	static int upgradeCost(Slot slot) {
		return (slot.level + 1) * 200;
	}

	static long upgradeTime(Slot slot) {
		return (slot.level + 1) * 3000L;
	}

	/** Finishes the upgrades whose time is up. */
	static void settle(Fief f) {
		long now = System.currentTimeMillis();
		for (java.util.Iterator<Slot> it = f.slots.iterator(); it.hasNext();) {
			Slot slot = it.next();
			if (slot.endAt > 0 && slot.endAt <= now) {
				slot.level += slot.down ? -1 : 1;
				slot.endAt = 0;
				slot.down = false;
				if (slot.level <= 0) {
					it.remove();
				}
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
			final byte r = result;
			out.add(StandInServer.frame(0x8102, StandInServer.payload(o -> {
				o.writeByte(r);
				if (r == 0) {
					writeFiefUpdate(o, f);
				}
			})));
			return true;
		} else if (type == 0x120D) {
			// StudyPanel.requestDemolish: long fief, long slot id; one level down in half the
			// building time of its level (level * 1.5 s, as FiefMapScreen.drawBuildProgress
			// counts it from scriptBuilding.sc), free -> StudyPanel.handleDemolishResult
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
			byte result = (byte) (slot == null ? 2 : slot.endAt > 0 ? 3 : 0);
			if (result == 0) {
				slot.endAt = System.currentTimeMillis() + slot.level * 1500L;
				slot.down = true;
			}
			out.add(StandInServer.frame(0x820D, StandInServer.payload(o -> {
				o.writeByte(result);
				if (result == 0) {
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
		if (type == 0x1240 || type == 0x1206) {
			// 0x1240 StudyPanel.requestSpeedUp: long fief, long slot id -> handleSpeedUpResult;
			// 0x1206 StudyPanel.sendFiefItemUse: long fief, short item, byte mode -> onBuildQueueAdded.
			// One speed-up item of the depot ends the slot's (0x1206: every slot's) running timer.
			long fiefId = in.readLong();
			long slotId = type == 0x1240 ? in.readLong() : -1;
			short item = type == 0x1206 ? in.readShort() : SPEED_ITEM;
			Fief f = p == null ? null : fief(p, fiefId);
			if (f == null || item != SPEED_ITEM) {
				return false;
			}
			EconomyArea.Depot d = EconomyArea.of(s).depot(a);
			int[] held = d.items.get(item);
			boolean ok = held != null && held[1] > 0;
			if (ok) {
				EconomyArea.add(d, item, (byte) held[0], -1);
				for (Slot slot : f.slots) {
					if (slot.endAt > 0 && (slotId < 0 || slot.id == slotId)) {
						slot.endAt = System.currentTimeMillis();
					}
				}
				settle(f);
				out.add(StandInServer.frame(0x8104, EconomyArea.depotList(s, a)));
			}
			out.add(StandInServer.frame(type == 0x1240 ? 0x8240 : 0x8206, StandInServer.payload(o -> {
				o.writeByte(ok ? 0 : 2);
				if (ok) {
					writeFiefUpdate(o, f);
				}
			})));
			return true;
		}
		if (type == 0x1248) {
			// StudyPanel.requestRecruit: long fief, long slot, short soldiers; 10 food a soldier
			// -> StudyPanel.onRecruitResult
			long fiefId = in.readLong();
			long slotId = in.readLong();
			int count = in.readShort();
			if (p == null) {
				return true;
			}
			Fief f = fief(p, fiefId);
			byte result = (byte) (f == null || slot(f, slotId) == null || count <= 0 ? 2 : f.food < count * 10 ? 1 : 0);
			if (result == 0) {
				f.food -= count * 10;
				p.soldiers += count;
			}
			out.add(StandInServer.frame(0x8248, StandInServer.payload(o -> {
				o.writeByte(result);
				if (result == 0) {
					writeFiefUpdate(o, f);
					o.writeByte(1); // GeneralData.readSoldierCounts
					o.writeShort(p.soldiers);
				}
			})));
			return true;
		}
		if (type == 0x1245) {
			// ScriptPageCache.requestTechResearch: short kind. A running research is reported (and
			// counted when its time is up); an idle one starts when the first fief has the coins,
			// (level + 1) * 100, for (level + 1) * 3 s. -> ScriptPageCache.loadResearchUpdate
			byte kind = (byte) in.readShort();
			if (p == null) {
				return true;
			}
			Research r = p.research.get(kind);
			if (r == null) {
				out.add(StandInServer.frame(0x8245, new byte[] { 0 }));
				return true;
			}
			Fief f = p.fiefs.get(0);
			if (r.endAt == 0 && f.coin >= (r.level + 1) * 100) {
				f.coin -= (r.level + 1) * 100;
				r.endAt = System.currentTimeMillis() + (r.level + 1) * 3000L;
			}
			out.add(StandInServer.frame(0x8245, StandInServer.payload(o -> {
				o.writeByte(1);
				writeQueue(o, p, kind);
			})));
			return true;
		}
		if (type == 0x1336) {
			// CityPanel.handleCityUpdateSilent: byte 1 (the city is known), short totem, long time
			// left on it (none running); a city not kept here answers 0
			long id = in.readLong();
			City c = null;
			for (Player q : players.values()) {
				if (q.city != null && q.city.id == id) {
					c = q.city;
				}
			}
			cityRequests.add(type);
			City city = c;
			out.add(StandInServer.frame(0x8336, StandInServer.payload(o -> {
				o.writeByte(city == null ? 0 : 1);
				if (city != null) {
					o.writeShort(city.totem);
					o.writeLong(0);
				}
			})));
			return true;
		}
		if (type == 0x1330) {
			// CityPanel.applyResourceTransfer: boolean collected, UTF message, byte result (0: the
			// collect panel shows it), byte 0 (coin and food follow), long coin, long food; the
			// owner collects the city's tax (rate x 100 coin) once
			City c = city(in);
			in.readByte();
			cityRequests.add(type);
			EconomyArea.Purse purse = EconomyArea.of(s).purse(a);
			int gain = c != null && c.ownerUid == a.uid && !c.collected ? c.tax * 100 : 0;
			if (gain > 0) {
				c.collected = true;
				purse.coin += gain;
			}
			out.add(StandInServer.frame(0x8330, StandInServer.payload(o -> {
				o.writeBoolean(gain > 0);
				o.writeUTF("+" + gain);
				o.writeByte(0);
				o.writeByte(0);
				o.writeLong(purse.coin);
				o.writeLong(purse.food);
			})));
			return true;
		}
		if (type == 0x1332) {
			// CityPanel.sendCountryCollectInfo: sel -> CityPanel.loadState: byte 0 (1: no such city,
			// then its message), byte state (0: the levy may be taken), byte levies taken today, byte
			// the day's limit, long coin, long coin cap, long food, long food cap: the city's tax
			// (rate x 100 coin, as 0x1330 counts it) of the full rate's cap, none taken (no levy
			// request is kept here); the city keeps no food
			City c = city(in);
			cityRequests.add(type);
			out.add(StandInServer.frame(0x8332, StandInServer.payload(o -> {
				o.writeByte(c == null ? 1 : 0);
				if (c == null) {
					o.writeUTF("no such city");
				} else {
					o.writeByte(0);
					o.writeByte(0);
					o.writeByte(1);
					o.writeLong(c.tax * 100);
					o.writeLong(100 * 100);
					o.writeLong(0);
					o.writeLong(0);
				}
			})));
			return true;
		}
		if (type == 0x130B) {
			// CityPanel.sendApplyFief: byte auto, sel -> CityPanel.tryEnterCity: byte result, 1 (the
			// game's "failed") for a city not kept here, -1 a full city, -2 the role at its fief
			// limit: the login's fief max, 1, which each role's first fief fills
			in.readByte();
			City c = city(in);
			cityRequests.add(type);
			out.add(StandInServer.frame(0x830B, new byte[] { (byte) (c == null ? 1 : fiefsIn(c.id) >= MAX_FIEFS ? -1 : -2) }));
			return true;
		}
		if (type == 0x1320) {
			// CityPanel.requestFiefExpel: sel, long fief -> CityPanel.showFixResult: byte 0 the
			// settler's fief is gone, -1 no such fief in the city, -2 the city is not the player's
			City c = city(in);
			long fiefId = in.readLong();
			cityRequests.add(type);
			Fief t = null;
			for (int i = 0; c != null && i < c.tenants.size(); i++) {
				if (c.tenants.get(i).id == fiefId) {
					t = c.tenants.get(i);
				}
			}
			byte r = (byte) (t == null ? -1 : c.ownerUid != a.uid ? -2 : 0);
			if (r == 0) {
				c.tenants.remove(t);
			}
			out.add(StandInServer.frame(0x8320, new byte[] { r }));
			return true;
		}
		if (type == 0x1300) {
			// CityPanel.sendCityFiefList: byte 0, sel, int page. The reply's byte 0 picks the city
			// fiefs' reader CityPanel.loadCityBuffData: byte 0 (1: unknown city), UTF city name,
			// two shorts, UTF owner, int pages, int page, byte n, per fief in the city: long id,
			// UTF name, byte kind, UTF owner, byte level, byte state
			in.readByte();
			City c = city(in);
			int page = in.readInt();
			cityRequests.add(type);
			List<Fief> list = new ArrayList<Fief>();
			List<String> owners = new ArrayList<String>();
			for (StandInServer.Account o : s.accounts.values()) {
				Player q = players.get(o.uid);
				for (int i = 0; q != null && c != null && i < q.fiefs.size(); i++) {
					if (q.fiefs.get(i).cityId == c.id) {
						list.add(q.fiefs.get(i));
						owners.add(o.roleName);
					}
				}
			}
			for (int i = 0; c != null && i < c.tenants.size(); i++) {
				list.add(c.tenants.get(i));
				owners.add(c.tenants.get(i).owner);
			}
			out.add(StandInServer.frame(0x8300, StandInServer.payload(o -> {
				o.writeByte(0);
				o.writeByte(c == null ? 1 : 0);
				if (c != null) {
					o.writeUTF(c.name);
					o.writeShort(0);
					o.writeShort(0);
					o.writeUTF(c.owner);
					o.writeInt(1);
					o.writeInt(page);
					o.writeByte(list.size());
					for (int i = 0; i < list.size(); i++) {
						o.writeLong(list.get(i).id);
						o.writeUTF(list.get(i).name);
						o.writeByte(0);
						o.writeUTF(owners.get(i));
						o.writeByte(1);
						o.writeByte(0);
					}
				}
			})));
			return true;
		}
		if (type == 0x1318 || type == 0x1302 || type == 0x130D || type == 0x131B || type == 0x1308 || type == 0x1326) {
			City c = city(in);
			if (p == null) {
				return true;
			}
			cityRequests.add(type);
			if (type == 0x1318) {
				// CityPanel.loadCityData2: byte error (1 unknown), byte kind 0, CityData.readCity
				in.readByte();
				out.add(StandInServer.frame(0x8318, StandInServer.payload(o -> {
					o.writeByte(c == null ? 1 : 0);
					if (c != null) {
						o.writeByte(0);
						writeCity(o, s, c, 0);
					}
				})));
			} else if (type == 0x1302) {
				// CityPanel.loadGarrisonData: byte 0, long city, byte v, then loadGarrison
				byte page = in.readByte();
				out.add(StandInServer.frame(0x8302, StandInServer.payload(o -> {
					o.writeByte(c == null ? 1 : 0);
					if (c != null) {
						writeGarrison(o, c, page);
					}
				})));
			} else if (type == 0x130D) {
				// CityPanel.loadAllCityInfo: byte 0, int pages (its page counter's total), int page,
				// byte n, per resident of the page (10 a page)
				int page = in.readByte();
				List<StandInServer.Account> all = c == null ? new ArrayList<StandInServer.Account>() : residents(s, c);
				int from = Math.min(Math.max(page - 1, 0) * 10, all.size());
				List<StandInServer.Account> list = all.subList(from, Math.min(from + 10, all.size()));
				out.add(StandInServer.frame(0x830D, StandInServer.payload(o -> {
					o.writeByte(c == null ? 1 : 0);
					o.writeInt(Math.max(1, (all.size() + 9) / 10));
					o.writeInt(page);
					o.writeByte(list.size());
					int rank = from + 1;
					for (StandInServer.Account r : list) {
						o.writeByte(rank++);
						o.writeLong(r.uid);
						o.writeUTF(r.roleName);
						o.writeShort(r.head);
						o.writeByte(r.sex);
						o.writeByte(1); // level
						o.writeUTF(""); // guild
						o.writeUTF(""); // title
						o.writeLong(fief(players.get(r.uid), r.uid * 100 + 1).coin);
						o.writeInt(0);
						o.writeUTF("");
						o.writeUTF("");
						o.writeByte(0);
						o.writeLong(0);
						o.writeLong(0);
						o.writeShort(c.x);
						o.writeByte(c.y);
						o.writeByte(0);
						o.writeByte(0);
						o.writeShort(0);
						o.writeShort(0);
					}
				})));
			} else if (type == 0x131B) {
				// CityPanel.loadCampaignNeighbors: byte 0, byte n, per neighbour city
				List<City> list = c == null ? new ArrayList<City>() : neighbours(c);
				out.add(StandInServer.frame(0x831B, StandInServer.payload(o -> {
					o.writeByte(c == null ? 1 : 0);
					o.writeByte(list.size());
					for (City n : list) {
						o.writeLong(n.id);
						o.writeByte(n.scale); // level: the scale, as the city record's
						o.writeUTF(n.name);
						int soldiers = 0;
						for (int k : n.unitSoldiers) {
							soldiers += k;
						}
						o.writeShort(soldiers);
						o.writeShort(100); // walls
						o.writeByte(0);
						o.writeByte(0);
						o.writeByte(0);
						for (int k = 0; k < 8; k++) {
							o.writeInt(k == 3 ? n.unitNames.size() : 0);
						}
						o.writeShort(0);
						o.writeShort(0);
						o.writeUTF(n.owner);
						o.writeByte(0);
						o.writeUTF("");
						o.writeUTF("");
						o.writeShort(0);
						o.writeLong(0);
					}
				})));
			} else if (type == 0x1308) {
				// CityPanel.applyAnnounce: byte 0, long city, the stored notice (owner only)
				String text = in.readUTF();
				boolean ok = c != null && c.ownerUid == a.uid && text.length() <= 15;
				if (ok) {
					c.notice = text;
				}
				out.add(StandInServer.frame(0x8308, StandInServer.payload(o -> {
					o.writeByte(ok ? 0 : 1);
					if (ok) {
						o.writeLong(c.id);
						o.writeUTF(c.notice);
					}
				})));
			} else {
				// CityPanel.applyCityRankChange: byte 0, long city, byte the stored tax (owner only)
				int rate = in.readInt();
				boolean ok = c != null && c.ownerUid == a.uid && rate >= 0 && rate <= 100;
				if (ok) {
					c.tax = rate;
				}
				out.add(StandInServer.frame(0x8326, StandInServer.payload(o -> {
					o.writeByte(ok ? 0 : 1);
					if (ok) {
						o.writeLong(c.id);
						o.writeByte(c.tax);
					}
				})));
			}
			return true;
		}
		return false;
	}

	/** CityPanel.loadGarrison after byte 0, long city, byte v (CityData.updateGarrison). */
	static void writeGarrison(DataOutputStream o, City c, int page) throws IOException {
		int soldiers = 0;
		for (int k : c.unitSoldiers) {
			soldiers += k;
		}
		o.writeLong(c.id);
		o.writeByte(c.unitNames.size());
		o.writeLong(c.id);
		o.writeShort(c.unitNames.size()); // current
		o.writeShort(MAX_GARRISON); // max
		o.writeInt(soldiers);
		o.writeByte(1); // pages
		o.writeByte(page);
		o.writeByte(c.unitNames.size());
		for (int i = 0; i < c.unitNames.size(); i++) {
			o.writeLong(c.id * 10 + i);
			o.writeInt(0); // icon
			o.writeUTF(c.unitNames.get(i));
			o.writeByte(1); // level
			o.writeByte(0); // type
			o.writeInt(c.unitSoldiers.get(i));
			o.writeLong(0); // limit
			o.writeUTF(c.owner);
			o.writeByte(i == 0 ? 1 : 0); // commander
			o.writeUTF("");
		}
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
		for (Map.Entry<Byte, Research> e : p.research.entrySet()) {
			writeQueue(out, p, e.getKey());
		}
	}

	/** One QueueDataTable.loadQueues record; a finished research counts its level first. */
	static void writeQueue(DataOutputStream out, Player p, byte kind) throws IOException {
		Research r = p.research.get(kind);
		long now = System.currentTimeMillis();
		if (r.endAt > 0 && r.endAt <= now) {
			r.level++;
			r.endAt = 0;
		}
		out.writeByte(kind);
		out.writeInt(0); // count
		out.writeInt(r.level);
		out.writeLong(0); // id
		out.writeLong(p.fiefs.get(0).id); // key
		// seconds left, rounded up so that the client asks again only once it is done here
		out.writeInt(r.endAt > 0 ? (int) ((r.endAt - now + 999) / 1000) : 0);
		out.writeInt(-1); // slot
		out.writeInt(0); // type
		out.writeInt(r.endAt > 0 ? 1 : 0); // status: 1 running
		out.writeUTF(""); // name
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
			out.writeLong(slot.down ? -1 : 0); // direction: >= 0 up, < 0 down
			// TimedEventTable.loadTimers: id, three empty lists, three empty int lists
			out.writeLong(slot.id);
			for (int i = 0; i < 6; i++) {
				out.writeByte(0);
			}
		}
	}

	/** CityData.load: byte count of the role's own city records (CityData.readCity). */
	void writeCities(DataOutputStream out, StandInServer s, StandInServer.Account a) throws IOException {
		Player p = player(a);
		if (p == null) {
			out.writeByte(0);
			return;
		}
		out.writeByte(1);
		// status 1: the menu asks for the city (0x1318) before it opens it
		writeCity(out, s, p.city, 1);
	}

	/** CityData.readCity. */
	static void writeCity(DataOutputStream out, StandInServer s, City c, int status) throws IOException {
		long country = 0;
		for (StandInServer.Account o : s.accounts.values()) {
			country = o.uid == c.ownerUid ? o.countryId : country;
		}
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
		out.writeByte((int) country); // region: the owner's country (RegionNames, the march view)
		out.writeByte(c.scale); // scale
		out.writeByte(0); // morale
		out.writeByte(0); // bonus
		out.writeByte(0); // flag b
		out.writeInt(1); // level
		out.writeInt(status); // status: 0 data here, 1 ask the server first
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
		out.writeInt(0);
		out.writeLong(0); // time
	}
}

/*
 * The stand-in game server's part for generals, marches and fights (jobs 9, 10, 11): each
 * player's generals (seeded when the character is created), marches and campaign stages, kept in
 * memory, and the answers computed from them.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArmyArea implements StandInServer.Area {

	/** One general of a player: the fields GeneralData.readGeneral reads that change here. */
	static class General {
		long id;
		String name;
		byte level = 1;
		byte type;
		short head;
		byte quality = 1;
		int exp;
		int troops;
		short force, intellect, command;
		short hp = 100;
		byte star = 1;
		short points;
		byte status;
		/** The fief it stands in: readGeneral's start-time slot, the owner idsWithState matches. */
		long fief;
	}

	/** One piece of equipment of a player: worn by a general (its slot is the rank) or idle (-1). */
	static class Item {
		long id;
		int rank;
		short base;
		long wearer = -1;
	}

	/** The equipment of each player, by uid (0x1252 moves it between the generals and idle). */
	final Map<Long, List<Item>> items = new HashMap<Long, List<Item>>();

	/** A famous general of the pool page 79 lists: its rank (1-3) sets the contribution a take costs. */
	static class Famous {
		long id;
		String name;
		byte level;
		short rank;
	}

	/** An hour of training (0x1222) costs this coin and brings this exp per level of the general. */
	static final long TRAIN_COIN = 400;
	static final int TRAIN_EXP = 20;

	/** The contribution a take costs by rank (TipHelper's confirm tells the same: 100, 500, 5000). */
	static final int[] FAMOUS_COST = { 100, 500, 5000 };
	/** The famous generals not yet taken, per player by uid. */
	final Map<Long, List<Famous>> famous = new HashMap<Long, List<Famous>>();

	/** One march (ArmyData category 1) or garrison (category 3) of a player. */
	static class March {
		long key;
		byte type;
		/** 0 on the way, 2 coming back (recalled), 1 stationed. */
		byte state;
		long arrival;
		String target;
		long[] members;
		boolean garrison;
	}

	final Map<Long, List<March>> marches = new HashMap<Long, List<March>>();
	/** The march speed-up item and the time one takes off the way. */
	static final short SPEED_ITEM = 411;
	static final long SPEED_MS = 15 * 60000L;

	/** One campaign stage of a player: its defenders and whether the player took it. */
	static class Stage {
		long id;
		String name;
		String[] defenders;
		int[] troops;
		boolean cleared;
	}

	/** A fight's outcome as the report 0x890A tells it. */
	static class Report {
		long id;
		String title;
		String reward;
		String general;
	}

	final Map<Long, List<Stage>> stages = new HashMap<Long, List<Stage>>();
	/** Fights under way: battle id -> the time its last command runs. */
	final Map<Long, Long> fights = new HashMap<Long, Long>();
	final Map<Long, List<Report>> reports = new HashMap<Long, List<Report>>();

	/** The generals of each player, by uid. */
	final Map<Long, List<General>> generals = new HashMap<Long, List<General>>();
	/** The generals each player holds prisoner (GeneralData kind 1), by uid. */
	final Map<Long, List<General>> prisoners = new HashMap<Long, List<General>>();
	/** Requests seen, for the tests: "0x1220 id a b c" and the like. */
	public final List<String> received = new ArrayList<String>();
	long nextId = 5001;

	static final String[] SEED_NAMES = { "\u5f20\u8fbd", "\u8bb8\u891a", "\u5173\u5e73" };

	@Override
	public void onCreate(StandInServer s, StandInServer.Account a) {
		List<General> list = new ArrayList<General>();
		for (int i = 0; i < SEED_NAMES.length; i++) {
			General g = new General();
			g.id = nextId++;
			g.fief = CityArea.of(s).players.get(a.uid).fiefs.get(0).id;
			g.name = SEED_NAMES[i];
			g.level = (byte) (5 - i);
			g.type = (byte) i;
			// no portrait of its own: the panel draws the default one (GeneralData.getBaseAttack)
			g.head = 0;
			g.quality = (byte) (3 - i);
			g.troops = 500 - i * 100;
			g.force = (short) (60 + i * 5);
			g.intellect = (short) (50 - i * 5);
			g.command = (short) (55 + i);
			// the last one has no free points left
			g.points = (short) (i == SEED_NAMES.length - 1 ? 0 : 3);
			list.add(g);
		}
		generals.put(a.uid, list);
		// two prisoners, held in the player's first fief
		List<General> held = new ArrayList<General>();
		String[] heldNames = { "\u6587\u4e11", "\u989c\u826f" };
		for (int i = 0; i < heldNames.length; i++) {
			General g = new General();
			g.id = nextId++;
			g.name = heldNames[i];
			g.level = (byte) (8 + i);
			// the kind-1 portrait (2127), unlike the generals' default, as the fief map's prisoner
			// list draws it
			g.head = 2127;
			held.add(g);
		}
		prisoners.put(a.uid, held);
		// the first general wears a rank-1 piece
		List<Item> own = new ArrayList<Item>();
		own.add(item(1, list.get(0).id));
		// and one rank-0 piece lies idle (the depot list 0x8104 carries it)
		own.add(item(0, -1));
		items.put(a.uid, own);
		// three famous generals, one of each rank
		List<Famous> pool = new ArrayList<Famous>();
		String[] famousNames = { "\u8d75\u4e91", "\u9a6c\u8d85", "\u5415\u5e03" };
		for (int i = 0; i < famousNames.length; i++) {
			Famous f = new Famous();
			f.id = nextId++;
			f.name = famousNames[i];
			f.level = (byte) (10 + i * 10);
			f.rank = (short) (i + 1);
			pool.add(f);
		}
		famous.put(a.uid, pool);
		// two marches on the way (30 and 10 minutes left) and one garrison
		List<March> ms = new ArrayList<March>();
		long now = System.currentTimeMillis();
		ms.add(march(list.get(0).id, (byte) 0, (byte) 0, now + 30 * 60000L, "\u6d1b\u9633", false));
		ms.add(march(list.get(1).id, (byte) 0, (byte) 0, now + 10 * 60000L, "\u8bb8\u660c", false));
		ms.add(march(list.get(2).id, (byte) 2, (byte) 1, now, "\u957f\u5b89", true));
		marches.put(a.uid, ms);
		// two march speed-up items (depot type 12, ArmyMenuScreen's speed-up choice)
		EconomyArea.add(EconomyArea.of(s).depot(a), SPEED_ITEM, (byte) 12, 2);
		// two stages: the first weaker than the seeded generals, the second stronger
		List<Stage> st = new ArrayList<Stage>();
		st.add(stage("\u65b0\u91ce", new String[] { "\u5175\u4e01", "\u5175\u4e59" }, new int[] { 300, 200 }));
		st.add(stage("\u6a0a\u57ce", new String[] { "\u5b88\u5c06" }, new int[] { 5000 }));
		stages.put(a.uid, st);
		reports.put(a.uid, new ArrayList<Report>());
	}

	Item item(int rank, long wearer) {
		Item it = new Item();
		it.id = nextId++;
		it.rank = rank;
		it.base = (short) (100 + rank);
		it.wearer = wearer;
		return it;
	}

	/** The equipment a general wears (for the tests): the ids by rank, -1 where none. */
	public long[] worn(long uid, long general) {
		long[] slots = { -1, -1, -1, -1 };
		for (Item it : items.getOrDefault(uid, new ArrayList<Item>())) {
			if (it.wearer == general) {
				slots[it.rank] = it.id;
			}
		}
		return slots;
	}

	/**
	 * One general's equipment as GeneralData.readSlotTroops reads it: long general, byte 4 and the
	 * item id of each rank (-1 none), then EntryTable.loadEntries: byte n, per item long id, short
	 * base, byte 2 + the two extra bytes, short bonus, two bytes, short level, short attack, short
	 * life (writeItem).
	 */
	void writeSlots(DataOutputStream out, StandInServer.Account a, General g) throws IOException {
		long[] slots = worn(a.uid, g.id);
		out.writeLong(g.id);
		out.writeByte(slots.length);
		int n = 0;
		for (long id : slots) {
			out.writeLong(id);
			n += id == -1 ? 0 : 1;
		}
		out.writeByte(n);
		for (Item it : items.getOrDefault(a.uid, new ArrayList<Item>())) {
			if (it.wearer == g.id) {
				writeItem(out, it);
			}
		}
	}

	static void writeItem(DataOutputStream out, Item it) throws IOException {
		out.writeLong(it.id);
		out.writeShort(it.base);
		out.writeByte(2);
		out.writeByte(0);
		out.writeByte(0);
		out.writeShort(0);
		out.writeByte(0);
		out.writeByte(0);
		out.writeShort(1);
		out.writeShort(10);
		out.writeShort(0);
	}

	/** The idle equipment as EntryTable.loadTable reads it: short n, then each as writeSlots's. */
	void writeIdle(DataOutputStream out, StandInServer.Account a) throws IOException {
		List<Item> idle = new ArrayList<Item>();
		for (Item it : items.getOrDefault(a.uid, new ArrayList<Item>())) {
			if (it.wearer == -1) {
				idle.add(it);
			}
		}
		out.writeShort(idle.size());
		for (Item it : idle) {
			writeItem(out, it);
		}
	}

	/**
	 * One page of the famous pool as GeneralRequest.readGeneralList reads it: short page, short
	 * page count, byte n, per general long id, name, byte level, byte star, short type, title, icon,
	 * byte quality, description, short rank (getCaptiveRank: the cost's rank), byte slot, long exp,
	 * long limit and ten shorts of stats.
	 */
	void writeFamousPage(DataOutputStream out, StandInServer.Account a, int page, int rows) throws IOException {
		List<Famous> pool = famous.getOrDefault(a.uid, new ArrayList<Famous>());
		int per = Math.max(1, rows);
		int pages = (pool.size() + per - 1) / per;
		int p = Math.max(1, Math.min(page, Math.max(1, pages)));
		int from = Math.min(pool.size(), (p - 1) * per);
		int to = Math.min(pool.size(), from + per);
		out.writeShort(p);
		out.writeShort(pages);
		out.writeByte(to - from);
		for (Famous f : pool.subList(from, to)) {
			out.writeLong(f.id);
			out.writeUTF(f.name);
			out.writeByte(f.level);
			out.writeByte(f.rank);
			out.writeShort(0);
			out.writeUTF("");
			out.writeUTF("");
			out.writeByte(f.rank);
			out.writeUTF("");
			out.writeShort(f.rank);
			out.writeByte(0);
			out.writeLong(0);
			out.writeLong(100);
			for (int i = 0; i < 10; i++) {
				out.writeShort(50 + f.level + i);
			}
		}
	}

	Stage stage(String name, String[] defenders, int[] troops) {
		Stage s = new Stage();
		s.id = nextId++;
		s.name = name;
		s.defenders = defenders;
		s.troops = troops;
		return s;
	}

	/** The player's stages (for the tests). */
	public List<Long> stageIds(long uid) {
		List<Long> ids = new ArrayList<Long>();
		for (Stage s : stages.get(uid)) {
			ids.add(s.id);
		}
		return ids;
	}

	/**
	 * A fight of the player's generals against a stage: the side with more troops wins; the
	 * loser's troops fall to nothing, the winner loses what the loser had. Battle.onFightInfo ->
	 * parseBattle reads: byte status, short info (low byte the battle kind), boolean may command,
	 * byte map type, long battle id, int ms elapsed, per side short count and short march groups
	 * (none here), per side byte reserve lines (none), per side byte grid lines, each byte cells
	 * and per cell long general (-1 empty) and, when not empty, name, short head, int troops,
	 * short cooldown, short rank; then parseCommands: short n, per command byte type, int ms and
	 * its fields (6 attack: byte n + (long, short) attackers, byte n + (long, short, int wall,
	 * int damage) defenders; 7 end: byte result).
	 */
	byte[] fight(StandInServer.Account a, Stage stage) throws IOException {
		final List<General> own = new ArrayList<General>();
		int mine = 0;
		for (General g : generalsOf(a)) {
			if (g.status == 0 && own.size() < 5 && g.troops > 0) {
				own.add(g);
				mine += g.troops;
			}
		}
		int theirs = 0;
		for (int t : stage.troops) {
			theirs += t;
		}
		final boolean won = mine > theirs;
		// the loser's side is wiped out; the winner's losses are spread over its generals
		int loss = Math.min(mine, theirs);
		for (General g : own) {
			int part = mine == 0 ? 0 : (int) ((long) loss * g.troops / mine);
			g.troops -= won ? part : g.troops;
		}
		if (won) {
			stage.cleared = true;
		}
		final Stage st = stage;
		final int mineTotal = mine;
		final int theirTotal = theirs;
		Report r = new Report();
		r.id = nextId++;
		r.title = st.name;
		r.reward = won ? "+" + theirTotal / 10 + " exp" : "-";
		r.general = "";
		for (General g : own) {
			r.general += " " + g.name + " " + g.troops;
		}
		reports.get(a.uid).add(r);
		final long battleId = r.id;
		fights.put(battleId, System.currentTimeMillis() + 3000L);
		received.add("fight " + st.id + " " + (won ? "won" : "lost"));
		return StandInServer.payload(o -> {
			o.writeByte(0);
			o.writeByte(0); // parseBattle status
			o.writeShort(0); // kind 0, no reinforcements
			o.writeBoolean(false);
			o.writeByte(0); // map type
			o.writeLong(battleId);
			o.writeInt(0);
			for (int side = 0; side < 2; side++) {
				o.writeShort(0);
				o.writeShort(0);
			}
			o.writeByte(0);
			o.writeByte(0);
			for (int side = 0; side < 2; side++) {
				o.writeByte(1);
				o.writeByte(5);
				for (int cell = 0; cell < 5; cell++) {
					if (side == 0 && cell < own.size()) {
						General g = own.get(cell);
						o.writeLong(g.id);
						o.writeUTF(g.name);
						o.writeShort(g.head);
						o.writeInt(g.troops);
						o.writeShort(0);
						o.writeShort(g.level);
					} else if (side == 1 && cell < st.defenders.length) {
						o.writeLong(st.id * 10 + cell);
						o.writeUTF(st.defenders[cell]);
						o.writeShort(0);
						o.writeInt(st.troops[cell]);
						o.writeShort(0);
						o.writeShort(1);
					} else {
						o.writeLong(-1);
					}
				}
			}
			// commands: each side strikes once, then the end
			o.writeShort(3);
			for (int side = 0; side < 2; side++) {
				o.writeByte(6);
				o.writeInt(1000 + side * 1000);
				int n = side == 0 ? own.size() : st.defenders.length;
				o.writeByte(n);
				for (int i = 0; i < n; i++) {
					o.writeLong(side == 0 ? own.get(i).id : st.id * 10 + i);
					o.writeShort(0);
				}
				int m = side == 0 ? st.defenders.length : own.size();
				o.writeByte(m);
				for (int i = 0; i < m; i++) {
					o.writeLong(side == 0 ? st.id * 10 + i : own.get(i).id);
					o.writeShort(0);
					o.writeInt(0);
					o.writeInt(side == 0 ? Math.min(mineTotal, theirTotal) / Math.max(1, m) : Math.min(mineTotal, theirTotal) / Math.max(1, m));
				}
			}
			o.writeByte(7);
			o.writeInt(3000);
			o.writeByte(won ? 1 : 0);
		});
	}

	March march(long general, byte type, byte state, long arrival, String target, boolean garrison) {
		March m = new March();
		m.key = nextId++;
		m.type = type;
		m.state = state;
		m.arrival = arrival;
		m.target = target;
		m.members = new long[] { general };
		m.garrison = garrison;
		return m;
	}

	List<March> marchesOf(StandInServer.Account a) {
		List<March> list = marches.get(a.uid);
		return list == null ? new ArrayList<March>() : list;
	}

	/**
	 * 0x8600 for one category (ArmyMenuScreen.onNoticeResult -> ArmyData.loadData): byte category
	 * (1 marches, 2 warnings, 3 garrisons), long page stamp, byte n and the records, then byte
	 * group count and per group title, byte n + short record indexes (one group per record).
	 */
	byte[] armyList(StandInServer.Account a, int category) throws IOException {
		final List<March> list = new ArrayList<March>();
		for (March m : marchesOf(a)) {
			if (category == 1 && !m.garrison || category == 3 && m.garrison) {
				list.add(m);
			}
		}
		ExpeditionArea.addMarches(a, category, list);
		final long now = System.currentTimeMillis();
		return StandInServer.payload(o -> {
			o.writeByte(category);
			o.writeLong(now);
			o.writeByte(list.size());
			for (March m : list) {
				o.writeLong(m.key);
				if (category == 1) {
					o.writeByte(m.type);
					o.writeByte(m.state);
					o.writeByte(0); // flag
					o.writeByte(0); // garrison state
					o.writeLong(Math.max(0L, m.arrival - now));
					o.writeUTF(m.target);
				} else {
					o.writeByte(0); // state
					o.writeLong(m.arrival); // start
					o.writeUTF(m.target);
				}
				o.writeByte(m.members.length);
				for (long id : m.members) {
					o.writeLong(id);
				}
			}
			o.writeByte(list.size());
			for (int i = 0; i < list.size(); i++) {
				o.writeUTF(list.get(i).target);
				o.writeByte(1);
				o.writeShort(i);
			}
		});
	}

	public static ArmyArea of(StandInServer s) {
		for (StandInServer.Area area : s.areas) {
			if (area instanceof ArmyArea) {
				return (ArmyArea) area;
			}
		}
		return null;
	}

	List<General> generalsOf(StandInServer.Account a) {
		List<General> list = generals.get(a.uid);
		return list == null ? new ArrayList<General>() : list;
	}

	General general(StandInServer.Account a, long id) {
		for (General g : generalsOf(a)) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	/**
	 * The general blocks of the login reply 0x8004 (Role.loadRoleAllBaseInfo):
	 * GeneralData.readSoldierCounts, loadGeneralsFrom(0), loadGeneralsFrom(1), readSlotsTroops,
	 * then Archive.load.
	 */
	static void writeLogin(StandInServer s, StandInServer.Account a, DataOutputStream out) throws IOException {
		ArmyArea area = of(s);
		List<General> list = area == null ? new ArrayList<General>() : area.generalsOf(a);
		// readSoldierCounts: byte n, short each (getSoldierCount reads the first)
		out.writeByte(1);
		out.writeShort(1000);
		writeList(out, list);
		if (area == null) {
			out.writeByte(0);
		} else {
			area.writePrisoners(s, a, out);
		}
		// readSlotsTroops: byte n, each general's equipment (writeSlots)
		out.writeByte(area == null ? 0 : list.size());
		for (int i = 0; area != null && i < list.size(); i++) {
			area.writeSlots(out, a, list.get(i));
		}
		// Archive.load: byte n, per general long id, byte soldier type, int soldiers, byte level
		out.writeByte(list.size());
		for (General g : list) {
			out.writeLong(g.id);
			out.writeByte(g.type);
			out.writeInt(g.troops);
			out.writeByte(g.level);
		}
	}

	/** GeneralData.loadGeneralsFrom(0, ..): byte n, per general long id and the record. */
	static void writeList(DataOutputStream out, List<General> list) throws IOException {
		out.writeByte(list.size());
		for (General g : list) {
			out.writeLong(g.id);
			writeGeneral(out, g);
		}
	}

	/** One record as GeneralData.readGeneral reads it, kind 0 (own generals), status not 3. */
	static void writeGeneral(DataOutputStream out, General g) throws IOException {
		writeRecord(out, g);
		// kind 0 tail
		out.writeInt(0); // cost per unit
		out.writeInt(0); // expire in
		out.writeShort(0);
	}

	/**
	 * GeneralData.loadGeneralsFrom(1, ..), the prisoners: byte n, per prisoner long id, the record
	 * and the kind-1 tail (readGeneral): long, lord's name, title, long fief that holds it
	 * (idsWithState), note, label, long. All are held in the player's first fief.
	 */
	void writePrisoners(StandInServer s, StandInServer.Account a, DataOutputStream out) throws IOException {
		CityArea cities = CityArea.of(s);
		CityArea.Player p = cities == null ? null : cities.players.get(a.uid);
		List<General> list = p == null || p.fiefs.isEmpty() ? new ArrayList<General>()
				: prisoners.getOrDefault(a.uid, new ArrayList<General>());
		out.writeByte(list.size());
		for (General g : list) {
			out.writeLong(g.id);
			writeRecord(out, g);
			out.writeLong(0);
			out.writeUTF("\u8881\u7ecd"); // the lord
			out.writeUTF("");
			out.writeLong(p.fiefs.get(0).id);
			out.writeUTF("");
			out.writeUTF("");
			out.writeLong(0);
		}
	}

	/** The fields of a record all kinds share, up to the kind's tail. */
	static void writeRecord(DataOutputStream out, General g) throws IOException {
		out.writeUTF(g.name);
		out.writeByte(g.level);
		out.writeByte(g.type);
		out.writeShort(g.head); // generalStats: the head the panel draws
		out.writeShort(g.command); // generalRanks
		out.writeByte(g.quality);
		out.writeInt(g.exp);
		out.writeInt(g.troops);
		out.writeShort(g.force); // skillA
		out.writeShort(g.intellect); // skillB
		out.writeShort(0); // attack bonus
		out.writeShort(0); // defence bonus
		out.writeShort(0); // intelligence bonus
		out.writeShort(g.hp);
		out.writeShort(100); // max hp
		out.writeShort(100); // morale
		out.writeShort(100); // energy
		out.writeInt(g.level);
		out.writeByte(g.star);
		out.writeByte(g.quality);
		out.writeShort(0); // cost1
		out.writeShort(0); // cost2
		out.writeByte(0); // slot type
		out.writeShort(g.points); // reward1: free points
		out.writeShort(0); // reward2
		out.writeLong(g.fief); // start time: the fief
		out.writeLong(-1); // end time: no item in use
		out.writeInt(0);
		out.writeInt(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeLong(0); // finish in
		out.writeByte(g.status);
		out.writeShort(0);
		out.writeShort(0);
		out.writeLong(0); // rest end
		out.writeByte(0);
		out.writeShort(0); // resA
		out.writeShort(0);
	}

	@Override
	public boolean onPacket(StandInServer s, StandInServer.Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		if (type == 0x1215) {
			// GeneralData.requestLoadGenerals: byte kind, byte 0, long role id
			byte kind = in.readByte();
			received.add("0x1215 " + kind);
			if (a == null) {
				return true;
			}
			final List<General> list = generalsOf(a);
			final byte k = kind;
			// PacketDispatcher 0x8215: byte result 0, byte war type, then loadGeneralsFrom
			out.add(StandInServer.frame(0x8215, StandInServer.payload(o -> {
				o.writeByte(0);
				o.writeByte(k);
				if (k == 0) {
					writeList(o, list);
				} else {
					writePrisoners(s, a, o);
				}
			})));
			return true;
		} else if (type == 0x1220) {
			// GeneralPanel.sendGeneralAddPoint: long general, short force, intellect, command
			long id = in.readLong();
			short f = in.readShort();
			short i = in.readShort();
			short c = in.readShort();
			received.add("0x1220 " + id + " " + f + " " + i + " " + c);
			if (a == null) {
				return true;
			}
			final General g = general(a, id);
			boolean ok = g != null && f >= 0 && i >= 0 && c >= 0 && f + i + c > 0 && f + i + c <= g.points;
			if (ok) {
				g.force += f;
				g.intellect += i;
				g.command += c;
				g.points -= f + i + c;
			}
			// GeneralPanel.applyPointAdd: byte result; 0 -> long id and the record (GeneralData.refreshOne)
			final boolean done = ok;
			out.add(StandInServer.frame(0x8220, StandInServer.payload(o -> {
				o.writeByte(done ? 0 : 1);
				if (done) {
					o.writeLong(g.id);
					writeGeneral(o, g);
				}
			})));
			return true;
		} else if (type == 0x121D || type == 0x1218) {
			// In GeneralPanel.sendItemUse's layout: long general, short item, short count. 0x121D:
			// StudyPanel.runStep (the item step of the general panel's point row); 0x1218:
			// GeneralPanel.runCommand / handleCommandMenu, the stamina item, which restores the
			// general's hp to its maximum. The held items are used up; without them nothing changes.
			long id = in.readLong();
			short item = in.readShort();
			short count = in.readShort();
			received.add((type == 0x121D ? "0x121D " : "0x1218 ") + id + " " + item + " " + count);
			if (a == null) {
				return true;
			}
			EconomyArea.Depot d = EconomyArea.of(s).depot(a);
			int[] held = d.items.get(item);
			final General g = general(a, id);
			boolean ok = g != null && count > 0 && held != null && held[1] >= count;
			if (ok) {
				EconomyArea.add(d, item, (byte) held[0], -count);
			}
			if (type == 0x1218) {
				if (ok) {
					g.hp = 100;
				}
				// GeneralPanel.handleAddResult: byte result, the changed item (DataLoader.finish);
				// 0 -> long general, long hp, long max hp
				out.add(StandInServer.frame(0x8218, StandInServer.payload(o -> {
					o.writeByte(ok ? 0 : 1);
					EconomyArea.writeItems(o, d, ok ? item : -1);
					if (ok) {
						o.writeLong(g.id);
						o.writeLong(g.hp);
						o.writeLong(100);
					}
				})));
				return true;
			}
			// GeneralPanel.enterPrisonPage: boolean done, text, byte 1 and the generals
			// (loadGeneralsFrom), then the changed item (DataLoader.read)
			final List<General> list = generalsOf(a);
			out.add(StandInServer.frame(0x821D, StandInServer.payload(o -> {
				o.writeBoolean(ok);
				o.writeUTF(ok ? "\u4f7f\u7528\u6210\u529f" : "\u65e0\u8be5\u9053\u5177");
				o.writeByte(1);
				writeList(o, list);
				EconomyArea.writeItems(o, d, ok ? item : -1);
			})));
			return true;
		} else if (type == 0x1223) {
			// GeneralPanel.sendPracticeNeedInfo (the train panel opens): long general
			long id = in.readLong();
			received.add("0x1223 " + id);
			if (a == null) {
				return true;
			}
			final General g = general(a, id);
			// GeneralPanel.readSkillCosts: byte result; 0 -> long coin, long gold and int exp an
			// hour of training costs and brings, by the general's level
			out.add(StandInServer.frame(0x8223, StandInServer.payload(o -> {
				o.writeByte(g == null ? 1 : 0);
				if (g != null) {
					o.writeLong(TRAIN_COIN * g.level);
					o.writeLong((TRAIN_COIN * g.level + 9999) / 10000);
					o.writeInt(TRAIN_EXP * g.level);
				}
			})));
			return true;
		} else if (type == 0x1222) {
			// GeneralPanel.sendAddPoint (the train panel's confirm): long general, short count (hours),
			// byte pay (0 coin, 1 gold as the confirm shows it: a gold per 10000 coin and one more)
			long id = in.readLong();
			short hours = in.readShort();
			byte pay = in.readByte();
			received.add("0x1222 " + id + " " + hours + " " + pay);
			if (a == null) {
				return true;
			}
			General g = general(a, id);
			EconomyArea.Purse p = EconomyArea.of(s).purse(a);
			long coin = g == null ? 0 : TRAIN_COIN * g.level * hours;
			long gold = coin <= 10000 ? 1 : coin / 10000 + 1;
			// -4 no such general, -5 not idle, -6 no hours, -2 too little coin (pay 0) or gold
			final byte code = (byte) (g == null ? -4 : g.status != 0 ? -5 : hours <= 0 ? -6
					: (pay == 0 ? p.coin < coin : p.gold < gold) ? -2 : 0);
			if (code == 0) {
				if (pay == 0) {
					p.coin -= coin;
				} else {
					p.gold -= gold;
				}
				g.exp += TRAIN_EXP * g.level * hours;
				// training (the stand-in keeps no end for it: the general stays at status 5)
				g.status = 5;
			}
			// GeneralPanel.handleRecruitResult: byte code, byte pay, long general, int (hours),
			// long ms the training lasts, long coin or gold left, byte 0 and the general's new
			// status (5, training) when it started, else byte 1
			final long left = pay == 0 ? p.coin : p.gold;
			out.add(StandInServer.frame(0x8222, StandInServer.payload(o -> {
				o.writeByte(code);
				o.writeByte(pay);
				o.writeLong(id);
				o.writeInt(hours);
				o.writeLong(hours * 3600000L);
				o.writeLong(left);
				o.writeByte(code == 0 ? 0 : 1);
				if (code == 0) {
					o.writeByte(5);
				}
			})));
			return true;
		} else if (type == 0x1225) {
			// GeneralPanel.sendPracticeCancel (the training panel's left button, after its
			// confirm): long general. A general in training goes back to idle; what it paid stays paid
			long id = in.readLong();
			received.add("0x1225 " + id);
			if (a == null) {
				return true;
			}
			General g = general(a, id);
			final boolean ok = g != null && g.status == 5;
			if (ok) {
				g.status = 0;
			}
			// GeneralPanel.cancelAssignment: byte code, text, byte 0 and the general (long id and
			// the record, GeneralData.refreshOne) or byte 1 when there is none
			out.add(StandInServer.frame(0x8225, StandInServer.payload(o -> {
				o.writeByte(ok ? 0 : 1);
				o.writeUTF(ok ? "\u53d6\u6d88\u8bad\u7ec3" : "");
				o.writeByte(g == null ? 1 : 0);
				if (g != null) {
					o.writeLong(g.id);
					writeGeneral(o, g);
				}
			})));
			return true;
		} else if (type == 0x3271) {
			// GeneralRequest.requestFamousListByCountry: short page, short rows
			int page = in.readShort();
			int rows = in.readShort();
			received.add("0x3271 " + page + " " + rows);
			if (a == null) {
				return true;
			}
			// 0xA271 GeneralRequest.handleGeneralResult: byte code 0, text, the page
			out.add(StandInServer.frame(0xA271, StandInServer.payload(o -> {
				o.writeByte(0);
				o.writeUTF("");
				writeFamousPage(o, a, page, rows);
			})));
			return true;
		} else if (type == 0x3273) {
			// GeneralRequest.requestFamousVisit: long general, short page, short rows
			long id = in.readLong();
			int page = in.readShort();
			int rows = in.readShort();
			received.add("0x3273 " + id);
			if (a == null) {
				return true;
			}
			Famous f = null;
			for (Famous x : famous.getOrDefault(a.uid, new ArrayList<Famous>())) {
				if (x.id == id) {
					f = x;
				}
			}
			// the take costs the country contribution by rank; too little takes nothing
			CountryArea.Member m = CountryArea.of(s).member(a);
			int cost = f == null ? 0 : FAMOUS_COST[f.rank - 1];
			final int code = f == null ? 2 : m.contribution < cost ? 3 : 1;
			if (code == 1) {
				m.contribution -= cost;
				famous.get(a.uid).remove(f);
				General g = new General();
				g.id = nextId++;
				g.fief = CityArea.of(s).players.get(a.uid).fiefs.get(0).id;
				g.name = f.name;
				g.level = f.level;
				g.quality = (byte) (f.rank + 1);
				g.troops = 100;
				g.force = (short) (60 + f.level);
				g.intellect = 50;
				g.command = 50;
				generalsOf(a).add(g);
			}
			// 0xA273 GeneralRequest.handleGeneralMessage: int code (1 taken), text, the page, and
			// for code 1 the own generals (loadGeneralsFrom)
			final List<General> list = generalsOf(a);
			final String text = code == 1 ? "\u62dc\u8bbf\u6210\u529f" : code == 3 ? "\u8d21\u732e\u503c\u4e0d\u8db3" : "\u540d\u5c06\u5df2\u79bb\u53bb";
			out.add(StandInServer.frame(0xA273, StandInServer.payload(o -> {
				o.writeInt(code);
				o.writeUTF(text);
				writeFamousPage(o, a, page, rows);
				if (code == 1) {
					writeList(o, list);
				}
			})));
			return true;
		} else if (type == 0x1702 || type == 0x1706) {
			// Battle.requestFightInfo: byte type, long id (here a stage of the campaign)
			in.readByte();
			long id = in.readLong();
			received.add("0x" + Integer.toHexString(type) + " " + id);
			if (a == null) {
				return true;
			}
			Stage stage = null;
			for (Stage st : stages.get(a.uid)) {
				if (st.id == id) {
					stage = st;
				}
			}
			Long end = fights.get(id);
			if (type == 0x1702 && end != null) {
				// a poll of a fight under way: nothing new (parseBattle status 1 keeps the layout,
				// no commands), or, once its last command ran, status 1: ended, no army block
				out.add(StandInServer.frame(0x8702, System.currentTimeMillis() < end
						? new byte[] { 0, 1, 0, 0, 0, 0, 0 } : new byte[] { 1, 0 }));
				return true;
			}
			// a fight that is not there: status 4 (Battle shows its own tip); the resumed view
			// 0x8706 (Battle.onFightResume) is not kept here
			out.add(StandInServer.frame(type + 0x7000,
					stage == null || type == 0x1706 ? new byte[] { 4, 0 } : fight(a, stage)));
			return true;
		} else if (type == 0x1908) {
			// BattleMenu.sendHurdleSelect: int index (the row chosen, 0 when the list loads)
			int index = in.readInt();
			received.add("0x1908 " + index);
			if (a == null) {
				return true;
			}
			final List<Stage> st = stages.get(a.uid);
			// 0x8908 BattleMenu.loadHurdleData: int result 0, int n, per stage long id, short level,
			// name, byte level range low and high, long ms open, byte kind (3: a fight stage, whose
			// choice in battle mode 1 opens its fight), long data time
			out.add(StandInServer.frame(0x8908, StandInServer.payload(o -> {
				o.writeInt(0);
				o.writeInt(st.size());
				for (int i = 0; i < st.size(); i++) {
					Stage stage = st.get(i);
					o.writeLong(stage.id);
					o.writeShort(i + 1);
					o.writeUTF(stage.name);
					o.writeByte(1);
					o.writeByte(99);
					o.writeLong(3600000L);
					o.writeByte(3);
					o.writeLong(stage.cleared ? 1 : 0);
				}
			})));
			return true;
		} else if (type == 0x190A) {
			// BattleMenu.requestReportList -> 0x890A BattleMenu.onReportResponse: byte result (-1
			// none), byte battle type, long report id, title, reward text, generals text
			received.add("0x190a");
			if (a == null) {
				return true;
			}
			List<Report> rs = reports.get(a.uid);
			final Report r = rs.isEmpty() ? null : rs.remove(rs.size() - 1);
			out.add(StandInServer.frame(0x890A, StandInServer.payload(o -> {
				o.writeByte(r == null ? -1 : 0);
				if (r != null) {
					o.writeByte(0);
					o.writeLong(r.id);
					o.writeUTF(r.title);
					o.writeUTF(r.reward);
					o.writeUTF(r.general);
				}
			})));
			return true;
		} else if (type == 0x1252) {
			// GeneralPanel.sendEquipCtrl: long general, long item, byte mode (0 put on, 1 take off)
			long id = in.readLong();
			long item = in.readLong();
			byte mode = in.readByte();
			received.add("0x1252 " + id + " " + item + " " + mode);
			if (a == null) {
				return true;
			}
			final General g = general(a, id);
			Item it = null;
			for (Item i : items.getOrDefault(a.uid, new ArrayList<Item>())) {
				if (i.id == item) {
					it = i;
				}
			}
			// put on: an idle piece (the one of its rank the general wore goes idle); take off: a
			// piece this general wears; only an idle general (status 0) changes equipment
			boolean ok = g != null && g.status == 0 && it != null
					&& (mode == 0 ? it.wearer == -1 : it.wearer == g.id);
			if (ok && mode == 0) {
				for (Item i : items.getOrDefault(a.uid, new ArrayList<Item>())) {
					if (i.wearer == g.id && i.rank == it.rank) {
						i.wearer = -1;
					}
				}
				it.wearer = g.id;
			} else if (ok) {
				it.wearer = -1;
			}
			// GeneralPanel.applyRecruitUpdate: boolean ok, text, byte 0, the general's equipment
			// (GeneralData.applyUpdate = readSlotTroops) and its record (refreshOne: long id and
			// the record), or byte 1 and the whole list (loadGeneralsFrom) for an unknown general;
			// then the item changes (DataLoader.update: byte n) and the archive records
			// (Archive.readFromPacket: byte n), none here
			final List<General> list = generalsOf(a);
			final boolean done = ok;
			// the depot list first: its idle equipment changed
			out.add(StandInServer.frame(0x8104, EconomyArea.depotList(s, a)));
			out.add(StandInServer.frame(0x8252, StandInServer.payload(o -> {
				o.writeBoolean(done);
				// the result's text (the depot shows it: DepotManager.finishAction): put on, taken
				// off, refused
				o.writeUTF(!done ? "\u64cd\u4f5c\u5931\u8d25" : mode == 0 ? "\u88c5\u5907\u6210\u529f" : "\u5378\u4e0b\u6210\u529f");
				o.writeByte(g == null ? 1 : 0);
				if (g == null) {
					writeList(o, list);
				} else {
					writeSlots(o, a, g);
					o.writeLong(g.id);
					writeGeneral(o, g);
				}
				o.writeByte(0);
				o.writeByte(0);
			})));
			return true;
		} else if (type == 0x1224) {
			// GeneralPanel.sendGeneralReset (the hero page's dismiss, after its two confirms): long
			// general. Only an idle general (status 0, as the game and 0x1252 tell it) goes; the
			// pieces it wore go with it (the game drops them: EquipData.removeByKey) and it leaves
			// the marches it is in (one left with none is gone)
			long id = in.readLong();
			received.add("0x1224 " + id);
			if (a == null) {
				return true;
			}
			General g = general(a, id);
			final boolean ok = g != null && g.status == 0;
			if (ok) {
				generalsOf(a).remove(g);
				items.getOrDefault(a.uid, new ArrayList<Item>()).removeIf(it -> it.wearer == id);
				for (March m : new ArrayList<March>(marchesOf(a))) {
					m.members = java.util.Arrays.stream(m.members).filter(x -> x != id).toArray();
					if (m.members.length == 0) {
						marchesOf(a).remove(m);
					}
				}
			}
			// GeneralPanel.applyDismissResult: byte result (0 dismissed), text, long general, long
			// coin; for 0 the generals left (loadGeneralsFrom) and the archive records
			// (Archive.readFromPacket: byte n), none here
			final List<General> list = generalsOf(a);
			final long coin = EconomyArea.coin(s, a);
			out.add(StandInServer.frame(0x8224, StandInServer.payload(o -> {
				o.writeByte(ok ? 0 : 1);
				o.writeUTF(ok ? "\u89e3\u96c7\u6210\u529f" : "\u89e3\u96c7\u5931\u8d25");
				o.writeLong(id);
				o.writeLong(coin);
				if (ok) {
					writeList(o, list);
					o.writeByte(0);
				}
			})));
			return true;
		} else if (type == 0x1600) {
			// ArmyMenuScreen.sendArmyRequest: byte 7, long army, short page, short rows
			in.readByte();
			in.readLong();
			received.add("0x1600");
			if (a == null) {
				return true;
			}
			// no warnings here: category 2 comes empty
			for (int category = 1; category <= 3; category++) {
				out.add(StandInServer.frame(0x8600, category == 2 ? new byte[] { 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }
						: armyList(a, category)));
			}
			return true;
		} else if (type == 0x1500) {
			// ExpeditionPanel.requestExpedition as page 32 sends it (WarManager.sendArmy): byte type
			// 8, long target city, byte n, n longs (garrisons by key or general), three bytes, long
			// time; any other type is the expedition page's (ExpeditionArea)
			int kind = in.readByte();
			if (kind != 8) {
				return false;
			}
			long city = in.readLong();
			int n = in.readByte();
			long[] ids = new long[Math.max(0, n)];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = in.readLong();
			}
			received.add("0x1500 " + city + " " + ids.length);
			if (a == null) {
				return true;
			}
			CityArea cities = CityArea.of(s);
			CityArea.Player owner = cities == null ? null : cities.players.get(a.uid);
			// only to the player's own city, and only garrisons that stand (not already marching)
			byte result = (byte) (owner == null || owner.city == null || owner.city.id != city ? 1 : 0);
			List<March> moving = new ArrayList<March>();
			for (March m : marchesOf(a)) {
				boolean hit = false;
				for (long id : ids) {
					hit |= m.key == id;
					for (long g : m.members) {
						hit |= g == id;
					}
				}
				if (hit && m.garrison) {
					moving.add(m);
				}
			}
			if (moving.isEmpty()) {
				result = 2;
			}
			if (result == 0) {
				// the garrison marches to the city: ten minutes on the way
				for (March m : moving) {
					m.garrison = false;
					m.type = 8;
					m.state = 0;
					m.target = owner.city.name;
					m.arrival = System.currentTimeMillis() + 10 * 60000L;
				}
			}
			// ExpeditionPanel.onResult (0x8500): byte result, 0 done
			out.add(StandInServer.frame(0x8500, new byte[] { result }));
			if (result == 0) {
				out.add(StandInServer.frame(0x8600, armyList(a, 1)));
				out.add(StandInServer.frame(0x8600, armyList(a, 3)));
			}
			return true;
		} else if (type == 0x1524) {
			// ActionDialogs.updateSpeedup: long march, short item (a depot item of type 12)
			long key = in.readLong();
			short item = in.readShort();
			received.add("0x1524 " + key + " " + item);
			if (a == null) {
				return true;
			}
			EconomyArea.Depot d = EconomyArea.of(s).depot(a);
			int[] held = d.items.get(item);
			long now = System.currentTimeMillis();
			for (March m : marchesOf(a)) {
				// a march on the way, with more than 20 minutes left, takes one held item
				if (m.key == key && !m.garrison && m.state == 0 && m.arrival - now > 1200000L
						&& item == SPEED_ITEM && held != null && held[1] > 0) {
					EconomyArea.add(d, item, (byte) held[0], -1);
					m.arrival -= SPEED_MS;
				}
			}
			// the depot (DataLoader.loadDepot) and the marches afresh (onNoticeResult)
			out.add(StandInServer.frame(0x8104, EconomyArea.depotList(s, a)));
			out.add(StandInServer.frame(0x8600, armyList(a, 1)));
			return true;
		} else if (type == 0x150C) {
			// ExpeditionPanel.sendExpeditionRequest (recall): byte type, byte n, n longs
			in.readByte();
			int n = in.readByte();
			if (a == null) {
				return true;
			}
			long now = System.currentTimeMillis();
			boolean known = false;
			for (int i = 0; i < n && in.available() >= 8; i++) {
				long key = in.readLong();
				received.add("0x150C " + key);
				for (March m : marchesOf(a)) {
					// a march by its key (type 1) or by one of its generals (type 0)
					boolean hit = m.key == key;
					for (long g : m.members) {
						hit |= g == key;
					}
					known |= hit;
					if (hit && !m.garrison && m.state == 0) {
						// turns back: home in the time it has been out (here: half the way left)
						m.state = 2;
						m.arrival = now + Math.max(0L, m.arrival - now) / 2;
					}
				}
			}
			if (!known) {
				// not one of these marches: the expedition page's (ExpeditionArea)
				return false;
			}
			// the list afresh (onNoticeResult also closes the waiting notice)
			out.add(StandInServer.frame(0x8600, armyList(a, 1)));
			return true;
		}
		return false;
	}
}

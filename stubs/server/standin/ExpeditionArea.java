/*
 * Stand-in game server, area of the expedition (page 15, ExpeditionPanel), the group dungeon (page
 * 69, GroupPanel) and the arena (page 85, gameHD.ArenaPanel): keeps each player's targets and
 * launched marches, copies, teams and daily counts, and the arena ranking with rivals, teams,
 * tries and records, and answers from them.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpeditionArea implements StandInServer.Area {

	/** An expedition target of the player's city. */
	public static class Target {
		public long id;
		String name;
		short icon;
		byte type;
		short x;
		short y;

		Target(long id, String name, int icon, int type, int x, int y) {
			this.id = id;
			this.name = name;
			this.icon = (short) icon;
			this.type = (byte) type;
			this.x = (short) x;
			this.y = (short) y;
		}
	}

	/** A launched expedition: its generals march to a target. */
	public static class March {
		public long id;
		public Target target;
		public long[] generals;
		public long started;
	}

	/** One player's part of this area. */
	public static class Player {
		/**
		 * The player's generals, taken from the army area's list (the ids GeneralData holds) when
		 * the character is created: ids and names, for the answers written here.
		 */
		public long[] generalIds;
		public String[] generalNames;
		List<Target> targets = new ArrayList<Target>();
		public List<March> marches = new ArrayList<March>();
		long nextMarch = 1;
		/** Cities the player marked (0x1506, 0x1508). */
		public List<Long> favourites = new ArrayList<Long>();
		/** Arena: this player's place in the ranking, teams (0 challenge, 1 attack), tries, records. */
		public Rival arena;
		public long[][] teamIds = new long[2][5];
		short[][] teamTypes = new short[2][5];
		short[][] teamCounts = new short[2][5];
		byte[] strategies = new byte[2];
		public int tries = 1;
		long cooldownUntil;
		public List<Record> records = new ArrayList<Record>();
		/**
		 * Arena coins, the daily bonus taken, the arena shop's goods (id, price, item, the item's
		 * depot type) and what was bought.
		 */
		public int arenaCoin = 50;
		public boolean bonusTaken;
		// nine goods, the 3x3 grid that ArenaPanel.drawShop draws; items of scriptItem.sc (102
		// Tonic, 103 Stone, 31 Rename: category 0; 101 Box: 3), the category is the depot's tab
		short[][] goods = { { 1, 20, 102, 0 }, { 2, 40, 103, 0 }, { 3, 60, 101, 3 }, { 4, 20, 102, 0 }, { 5, 40, 103, 0 },
				{ 6, 60, 101, 3 }, { 7, 20, 31, 0 }, { 8, 40, 103, 0 }, { 9, 60, 101, 3 } };
		public boolean[] bought = new boolean[goods.length];
		/** Group dungeon: the team the player is in (null none), the last copy run, copies run today. */
		public Team team;
		Team lastCopy;
		public int dailyCount;
	}

	/** A group-dungeon team of one copy. */
	public static class Team {
		public long id;
		public short copyId;
		public String name;
		int limit;
		public List<Member> members = new ArrayList<Member>();
		/** Set by a started copy until its result is read: 1 won, 0 lost, -1 none. */
		public int result = -1;
	}

	/** A team member and the generals sent with him. */
	public static class Member {
		public long uid;
		public String name;
		public long[] generals;
		String[] generalNames;
	}

	/** A copy of the group dungeon: its chapter, the troops it takes to win. */
	static final short[][] COPIES = { { 1, 3001, 250 }, { 1, 3002, 600 }, { 2, 3011, 900 } };
	static final int DAILY_MAX = 3;

	/** An arena entry: a player or a rival of the stand-in. */
	public static class Rival {
		public long id;
		public String name;
		public int rank;
		int level;
		short[] troopTypes;
		short[] troopCounts;

		Rival(long id, String name, int level, int troops) {
			this.id = id;
			this.name = name;
			this.level = level;
			this.troopTypes = new short[] { 1, 2 };
			this.troopCounts = new short[] { (short) (troops / 2), (short) (troops - troops / 2) };
		}

		int strength() {
			int sum = 0;
			for (short c : troopCounts) {
				sum += c;
			}
			return sum;
		}
	}

	/** A challenge in the player's record list. */
	public static class Record {
		public byte win;
		public int rankChange;
		public String enemy;
		long time;
		long id;
		/** The fight: each side's (soldier type, count), as the report (0x8114) tells it. */
		final List<short[]> own = new ArrayList<short[]>(), enemies = new ArrayList<short[]>();
	}

	final Map<Long, Player> players = new HashMap<Long, Player>();
	/** The players by account, for the army area's march list (which has the account, not the server). */
	static final Map<StandInServer.Account, Player> byAccount = new java.util.WeakHashMap<StandInServer.Account, Player>();
	/** How long a launched expedition is on the way, as the march list shows it. */
	static final long MARCH_TIME = 10 * 60000L;
	/** The arena ranking, first place first. */
	public final List<Rival> ranking = new ArrayList<Rival>();
	long nextRecord = 1;
	public final List<Team> teams = new ArrayList<Team>();
	long nextTeam = 70001;

	public ExpeditionArea() {
		ranking.add(new Rival(9000001L, "\u5415\u5e03", 30, 240));
		ranking.add(new Rival(9000002L, "\u8463\u5353", 20, 160));
		ranking.add(new Rival(9000003L, "\u5f20\u89d2", 10, 60));
		rerank();
		// one waiting team of the stand-in in the first copy
		Team t = new Team();
		t.id = nextTeam++;
		t.copyId = 3001;
		t.name = "\u7518\u5b81";
		t.limit = 4;
		Member m = new Member();
		m.uid = 9000004L;
		m.name = t.name;
		m.generals = new long[] { 9000401L };
		m.generalNames = new String[] { "\u51cc\u7edf" };
		t.members.add(m);
		teams.add(t);
	}

	void rerank() {
		for (int i = 0; i < ranking.size(); i++) {
			ranking.get(i).rank = i + 1;
		}
	}

	/** This area of a running stand-in (for the job tests). */
	public static ExpeditionArea of(StandInServer s) {
		for (StandInServer.Area area : s.areas) {
			if (area instanceof ExpeditionArea) {
				return (ExpeditionArea) area;
			}
		}
		return null;
	}

	/** The state of the player who registered user. */
	public Player player(StandInServer s, String user) {
		return players.get(s.accounts.get(user).uid);
	}

	@Override
	public void onCreate(StandInServer s, StandInServer.Account a) {
		Player p = new Player();
		long base = a.uid * 100;
		List<ArmyArea.General> own = ArmyArea.of(s).generalsOf(a);
		p.generalIds = new long[own.size()];
		p.generalNames = new String[own.size()];
		for (int i = 0; i < own.size(); i++) {
			p.generalIds[i] = own.get(i).id;
			p.generalNames[i] = own.get(i).name;
		}
		p.targets.add(new Target(base + 51, "\u9ec4\u5dfe\u8425", 822, 0, 12, 9));
		p.targets.add(new Target(base + 52, "\u5c71\u8d3c\u5be8", 823, 1, 20, 14));
		p.targets.add(new Target(base + 53, "\u4e4c\u6853\u8425", 824, 2, 31, 25));
		// both teams start with the first general leading 100 troops of type 1
		for (int t = 0; t < 2; t++) {
			for (int i = 0; i < 5; i++) {
				p.teamIds[t][i] = i == 0 ? p.generalIds[0] : -1L;
				p.teamTypes[t][i] = (short) (i == 0 ? 1 : -1);
				p.teamCounts[t][i] = (short) (i == 0 ? 100 : -1);
			}
		}
		p.arena = new Rival(a.uid, a.roleName, 1, 0);
		ranking.add(p.arena);
		rerank();
		players.put(a.uid, p);
		byAccount.put(a, p);
	}

	@Override
	public boolean onPacket(StandInServer s, StandInServer.Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		Player p = a == null ? null : players.get(a.uid);
		if (type == 0x1542 || (type >= 0x1500 && type <= 0x150C && type % 2 == 0)) {
			if (p != null) {
				onExpedition(p, a, type, in, out);
			}
			return true;
		}
		if (type >= 0x1930 && type <= 0x193E) {
			if (p != null) {
				onGroup(p, a, type, in, out);
			}
			return true;
		}
		if (type >= 0x6260 && type <= 0x6270) {
			if (p != null) {
				onArena(s, p, a, type, in, out);
			}
			return true;
		}
		if (type == 0x1114 && p != null) {
			// BattleScreen.sendCheckMsg: long id; an arena record's report, a mail's goes on to the
			// mail area
			long id = in.readLong();
			for (Record r : p.records) {
				if (r.id == id) {
					out.add(StandInServer.frame(0x8114, report(p, r)));
					return true;
				}
			}
		}
		if (type == 0x111D && p != null) {
			// BattleScreen.sendCourseCheck: long id, short page; an arena record's course
			long id = in.readLong();
			short page = in.readShort();
			for (Record r : p.records) {
				if (r.id == id) {
					out.add(StandInServer.frame(0x811D, course(r, page)));
					return true;
				}
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- expedition (page 15)

	void onExpedition(Player p, StandInServer.Account a, int type, DataInputStream in, List<byte[]> out) throws IOException {
		if (type == 0x1542) {
			// ExpeditionPanel.openExpedition: byte type, long city
			in.readByte();
			in.readLong();
			out.add(StandInServer.frame(0x8542, targets(p)));
			out.add(StandInServer.frame(0x852B, marches(p)));
		} else if (type == 0x1500) {
			// ExpeditionPanel.requestExpedition: byte type, long target, byte n, n x long general,
			// three bytes, long time
			int kind = in.readByte();
			long targetId = in.readLong();
			long[] generals = new long[in.readByte()];
			for (int i = 0; i < generals.length; i++) {
				generals[i] = in.readLong();
			}
			if (kind == 14) {
				// the group dungeon (GroupPanel.packKey): short copy, byte limit, int team (-1 a new one)
				byte r = joinTeam(p, a, (short) targetId, (int) (targetId >> 16) & 0xFF, targetId >> 32, generals);
				out.add(StandInServer.frame(0x8500, new byte[] { r }));
				if (r == 0) {
					out.add(StandInServer.frame(0x8938, teamState(p)));
				}
				return;
			}
			Target target = null;
			for (Target t : p.targets) {
				if (t.id == targetId) {
					target = t;
				}
			}
			byte result = (byte) (generals.length == 0 ? 1 : target == null ? 2 : 0);
			for (March m : p.marches) {
				for (long g : m.generals) {
					for (long id : generals) {
						if (g == id) {
							result = 3; // a general already marches
						}
					}
				}
			}
			if (result == 0) {
				March m = new March();
				m.id = p.nextMarch++;
				m.target = target;
				m.generals = generals;
				m.started = System.currentTimeMillis();
				p.marches.add(m);
			}
			// ExpeditionPanel.onResult (via onDestroyFiefInfo): byte result
			out.add(StandInServer.frame(0x8500, new byte[] { result }));
			if (result == 0) {
				out.add(StandInServer.frame(0x852B, marches(p)));
			}
		} else if (type == 0x1502 || type == 0x150A) {
			// sendDetect (long time, byte type, long city) / queryByTime (long time): the march
			// is possible at once here (ExpeditionPanel.onResult / onRecallResult: byte result)
			out.add(StandInServer.frame(type + 0x7000, new byte[] { 0 }));
		} else if (type == 0x1504) {
			// requestScout: byte type, byte page, long city; the defenders of a target as armies
			in.readByte();
			in.readByte();
			final long city = in.readLong();
			Target found = null;
			for (Target t : p.targets) {
				if (t.id == city) {
					found = t;
				}
			}
			final Target t = found;
			// ExpeditionPanel.onRegimentInfo: byte result, short n, per army long id, name, byte
			// level, short icon, long general, int soldiers, byte state
			out.add(StandInServer.frame(0x8504, StandInServer.payload((DataOutputStream o) -> {
				o.writeByte(t == null ? 1 : 0);
				if (t != null) {
					o.writeShort(1);
					o.writeLong(t.id * 10);
					o.writeUTF(t.name);
					o.writeByte(t.type + 1);
					o.writeShort(t.icon);
					o.writeLong(0);
					o.writeInt((t.type + 1) * 80);
					o.writeByte(0);
				}
			})));
		} else if (type == 0x1506 || type == 0x1508) {
			// requestFavoriteCity / cityOrder: byte action (1 add, 2 remove), long city, byte flag
			int action = in.readByte();
			long city = in.readLong();
			byte r = 0;
			if (action == 1 && !p.favourites.contains(city)) {
				p.favourites.add(city);
			} else if (action == 2) {
				r = (byte) (p.favourites.remove(city) ? 0 : 1);
			}
			out.add(StandInServer.frame(type + 0x7000, new byte[] { r }));
		} else if (type == 0x150C) {
			// ExpeditionPanel.sendExpeditionRequest: byte type, byte n, n x long march id
			in.readByte();
			int n = in.readByte();
			int removed = 0;
			if (in.available() != n * 8) {
				// WarManager.sendAdjust's soldier move shares the code (byte, long, byte): not a recall
				out.add(StandInServer.frame(0x850C, new byte[] { 1 }));
				return;
			}
			for (int i = 0; i < n; i++) {
				long id = in.readLong();
				for (int j = p.marches.size() - 1; j >= 0; j--) {
					if (p.marches.get(j).id == id) {
						p.marches.remove(j);
						removed++;
					}
				}
			}
			// ExpeditionPanel.onRecallResult: byte result
			out.add(StandInServer.frame(0x850C, new byte[] { (byte) (removed == 0 ? 1 : 0) }));
			out.add(StandInServer.frame(0x852B, marches(p)));
		}
	}

	/**
	 * The launched expeditions as march records (category 1) of the army's march list 0x8600
	 * (ArmyData.loadData: long key, byte type, byte state 0 on the way, byte flag, byte garrison
	 * state, long time left, target, byte n + n x long general): appended to the records ArmyArea
	 * writes with their count and groups.
	 */
	static void addMarches(StandInServer.Account a, int category, List<ArmyArea.March> list) {
		Player p = byAccount.get(a);
		for (int i = 0; category == 1 && p != null && i < p.marches.size(); i++) {
			March m = p.marches.get(i);
			ArmyArea.March r = new ArmyArea.March();
			r.key = m.id;
			r.arrival = m.started + MARCH_TIME;
			r.target = m.target.name;
			r.members = m.generals;
			list.add(r);
		}
	}

	/** ExpeditionPanel.onExpeditionMap: byte 0, short n, per target long id, name, short icon, byte type, short x, y, int state, int time, title. */
	static byte[] targets(final Player p) throws IOException {
		return StandInServer.payload((DataOutputStream out) -> {
			out.writeByte(0);
			out.writeShort(p.targets.size());
			for (Target t : p.targets) {
				int marching = 0;
				for (March m : p.marches) {
					marching |= m.target == t ? 1 : 0;
				}
				out.writeLong(t.id);
				out.writeUTF(t.name);
				out.writeShort(t.icon);
				out.writeByte(t.type);
				out.writeShort(t.x);
				out.writeShort(t.y);
				out.writeInt(marching);
				out.writeInt(0);
				out.writeUTF("");
			}
		});
	}

	/**
	 * ExpeditionPanel.onRegimentInfo: byte 0, short n, per march long id, target name, byte level,
	 * short icon, long first general, int soldiers, byte state (0 on the way).
	 */
	static byte[] marches(final Player p) throws IOException {
		return StandInServer.payload((DataOutputStream out) -> {
			out.writeByte(0);
			out.writeShort(p.marches.size());
			for (March m : p.marches) {
				out.writeLong(m.id);
				out.writeUTF(m.target.name);
				out.writeByte(1);
				out.writeShort(m.target.icon);
				out.writeLong(m.generals[0]);
				out.writeInt(m.generals.length * 100);
				out.writeByte(0);
			}
		});
	}

	// ---------------------------------------------------------------- group dungeon (page 69)

	void onGroup(Player p, StandInServer.Account a, int type, DataInputStream in, List<byte[]> out) throws IOException {
		if (type == 0x1938) {
			out.add(StandInServer.frame(0x8938, teamState(p)));
		} else if (type == 0x1932) {
			// GroupPanel.loadGroups: byte 0, byte chapters, per chapter short type, name, icon,
			// label, text, bool unlocked, [byte n x (short copy, bool enabled, byte runs)]
			in.readShort();
			out.add(StandInServer.frame(0x8932, StandInServer.payload((DataOutputStream o) -> {
				o.writeByte(0);
				o.writeByte(2);
				for (int c = 1; c <= 2; c++) {
					o.writeShort(c);
					o.writeShort(0);
					o.writeShort(0);
					o.writeShort(0);
					o.writeUTF("");
					boolean unlocked = c == 1;
					o.writeBoolean(unlocked);
					if (unlocked) {
						int n = 0;
						for (short[] copy : COPIES) {
							n += copy[0] == c ? 1 : 0;
						}
						o.writeByte(n);
						for (short[] copy : COPIES) {
							if (copy[0] == c) {
								o.writeShort(copy[1]);
								o.writeBoolean(p.dailyCount < DAILY_MAX);
								o.writeByte(p.dailyCount);
							}
						}
					}
				}
			})));
		} else if (type == 0x1936) {
			// GroupPanel.loadList: short 0, byte n teams of the copy (long id, leader, name, long
			// members, long limit)
			final short copyId = in.readShort();
			out.add(StandInServer.frame(0x8936, StandInServer.payload((DataOutputStream o) -> {
				List<Team> list = new ArrayList<Team>();
				for (Team t : teams) {
					if (t.copyId == copyId && t.result == -1) {
						list.add(t);
					}
				}
				o.writeShort(0);
				o.writeByte(list.size());
				for (Team t : list) {
					o.writeLong(t.id);
					o.writeUTF(t.members.get(0).name);
					o.writeUTF(t.name);
					o.writeLong(t.members.size());
					o.writeLong(t.limit);
				}
			})));
		} else if (type == 0x1934) {
			// GroupPanel.sendJoinTeam: short copy, int team; GroupPanel.createError: byte, text
			short copyId = in.readShort();
			int teamId = in.readInt();
			byte r = joinTeam(p, a, copyId, 0, teamId, new long[] { p.generalIds[0] });
			out.add(StandInServer.frame(0x8934, StandInServer.resultText(r, "")));
		} else if (type == 0x193A) {
			// GroupPanel.sendExitTeamRequest: short copy, int team; handleResult: byte, text
			byte r = 1;
			if (p.team != null) {
				leaveTeam(p, a);
				r = 0;
			}
			out.add(StandInServer.frame(0x893A, StandInServer.resultText(r, "")));
		} else if (type == 0x193B) {
			// GroupPanel.sendStartRequest: short copy, int team, bool; sign: byte, text
			byte r;
			Team t = p.team;
			if (t == null || t.members.get(0).uid != a.uid) {
				r = 1; // only the leader starts the copy
			} else if (p.dailyCount >= DAILY_MAX) {
				r = 2;
			} else {
				r = 0;
				p.dailyCount++;
				int troops = 0;
				for (Member m : t.members) {
					troops += m.generals.length * 100;
				}
				t.result = troops >= strength(t.copyId) ? 1 : 0;
			}
			out.add(StandInServer.frame(0x893B, StandInServer.resultText(r, "")));
		} else if (type == 0x193E) {
			// GroupPanel.loadDetail: byte 0, short copy, int attacks, int end, long created, byte
			// won, text, bool note, bool [byte n x byte per member, byte n x member name]
			in.readByte();
			// the game asks each frame until the answer comes: a finished copy's result is answered again
			final Team t = p.team != null ? p.team : p.lastCopy;
			out.add(StandInServer.frame(0x893E, StandInServer.payload((DataOutputStream o) -> {
				if (t == null || t.result == -1) {
					o.writeByte(1);
					return;
				}
				o.writeByte(0);
				o.writeShort(t.copyId);
				o.writeInt(t.members.size());
				o.writeInt(0);
				o.writeLong(System.currentTimeMillis());
				o.writeByte(t.result);
				o.writeUTF(t.name);
				o.writeBoolean(false);
				o.writeBoolean(true);
				o.writeByte(t.members.size());
				for (Member m : t.members) {
					o.writeByte(t.result);
				}
				o.writeByte(t.members.size());
				for (Member m : t.members) {
					o.writeUTF(m.name);
				}
			})));
			if (t != null && t.result != -1 && teams.remove(t)) {
				// the copy is over: the team breaks up
				for (Member m : new ArrayList<Member>(t.members)) {
					Player mp = players.get(m.uid);
					if (mp != null) {
						mp.team = null;
						mp.lastCopy = t;
					}
				}
			}
		} else if (type == 0x193C) {
			// GroupPanel.loadRecord: byte n; short copy, n x (int id, byte sex, code, creator)
			final short copyId = in.readShort();
			out.add(StandInServer.frame(0x893C, StandInServer.payload((DataOutputStream o) -> {
				List<Team> list = new ArrayList<Team>();
				for (Team t : teams) {
					if (t.copyId == copyId) {
						list.add(t);
					}
				}
				o.writeByte(list.size());
				if (!list.isEmpty()) {
					o.writeShort(copyId);
					for (Team t : list) {
						o.writeInt((int) t.id);
						o.writeByte(0);
						o.writeUTF(Long.toString(t.id));
						o.writeUTF(t.members.get(0).name);
					}
				}
			})));
		} else if (type == 0x1930) {
			// GroupPanel.loadInfo: byte kind; no group post here (kind 0)
			out.add(StandInServer.frame(0x8930, new byte[] { 0 }));
		} else if (type == 0x193D) {
			// GroupPanel.onItemSelected: byte kind 0, nothing pending
			out.add(StandInServer.frame(0x893D, new byte[] { 0 }));
		} else {
			StandInServer.log("group packet 0x" + Integer.toHexString(type) + " not kept here");
		}
	}

	static int strength(short copyId) {
		for (short[] copy : COPIES) {
			if (copy[1] == copyId) {
				return copy[2];
			}
		}
		return Integer.MAX_VALUE;
	}

	/** Joins team teamId of the copy with the generals, or (teamId -1) makes a new team of limit members. */
	byte joinTeam(Player p, StandInServer.Account a, short copyId, int limit, long teamId, long[] generals) {
		if (generals.length == 0) {
			return 1;
		}
		if (p.team != null) {
			return 2; // already in a team
		}
		if (strength(copyId) == Integer.MAX_VALUE || p.dailyCount >= DAILY_MAX) {
			return 3;
		}
		Team t = null;
		if (teamId == -1L) {
			t = new Team();
			t.id = nextTeam++;
			t.copyId = copyId;
			t.name = a.roleName;
			t.limit = limit <= 0 ? 4 : limit;
			teams.add(t);
		} else {
			for (Team o : teams) {
				if (o.id == teamId && o.copyId == copyId && o.result == -1) {
					t = o;
				}
			}
			if (t == null || t.members.size() >= t.limit) {
				return 4;
			}
		}
		Member m = new Member();
		m.uid = a.uid;
		m.name = a.roleName;
		m.generals = generals;
		m.generalNames = new String[generals.length];
		for (int i = 0; i < generals.length; i++) {
			m.generalNames[i] = "";
			for (int j = 0; j < p.generalIds.length; j++) {
				if (p.generalIds[j] == generals[i]) {
					m.generalNames[i] = p.generalNames[j];
				}
			}
		}
		t.members.add(m);
		p.team = t;
		return 0;
	}

	void leaveTeam(Player p, StandInServer.Account a) {
		Team t = p.team;
		for (int i = t.members.size() - 1; i >= 0; i--) {
			if (t.members.get(i).uid == a.uid) {
				t.members.remove(i);
			}
		}
		if (t.members.isEmpty()) {
			teams.remove(t);
		}
		p.team = null;
	}

	/**
	 * GroupPanel.loadGroupList: byte kind (0 no team, 9 in a team, 3 a copy's result waits), byte
	 * 0, int team, short copy, team name, byte members x (long id, name, byte level, byte generals
	 * x (name, short icon, byte level, byte type, int troops, int max, byte state, int, int)).
	 */
	byte[] teamState(final Player p) throws IOException {
		return StandInServer.payload((DataOutputStream o) -> {
			Team t = p.team;
			o.writeByte(t == null ? 0 : t.result != -1 ? 3 : 9);
			o.writeByte(0);
			o.writeInt(t == null ? 0 : (int) t.id);
			o.writeShort(t == null ? 0 : t.copyId);
			o.writeUTF(t == null ? "" : t.name);
			o.writeByte(t == null ? 0 : t.members.size());
			for (int i = 0; t != null && i < t.members.size(); i++) {
				Member m = t.members.get(i);
				o.writeLong(m.uid);
				o.writeUTF(m.name);
				o.writeByte(1);
				o.writeByte(m.generals.length);
				for (int g = 0; g < m.generals.length; g++) {
					o.writeUTF(m.generalNames[g]);
					o.writeShort(0);
					o.writeByte(1);
					o.writeByte(0);
					o.writeInt(100);
					o.writeInt(100);
					o.writeByte(0);
					o.writeInt(0);
					o.writeInt(0);
				}
			}
		});
	}

	// ---------------------------------------------------------------- arena (page 85)

	void onArena(StandInServer s, Player p, StandInServer.Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		p.arena.name = a.roleName;
		if (type == 0x6260) {
			// ArenaPanel.loadRankList: byte 0, teams, rivals, main, byte reward state, int rank value, text
			out.add(StandInServer.frame(0xE260, StandInServer.payload((DataOutputStream o) -> {
				o.writeByte(0);
				writeTeams(o, p);
				writeRivals(o, p);
				writeMain(o, p);
				o.writeByte(p.bonusTaken ? 1 : 0);
				o.writeInt(p.arena.rank);
				o.writeUTF(Integer.toString(bonus(p)));
			})));
		} else if (type == 0x6264) {
			// ArenaPanel.sendShopMsg: short op (1 open, 2 refresh, 3 buy), byte good id
			final short op = in.readShort();
			int good = in.readByte();
			byte code = 0;
			if (op == 2) {
				if (p.arenaCoin < 10) {
					code = -2;
				} else {
					p.arenaCoin -= 10;
					p.bought = new boolean[p.goods.length];
				}
			} else if (op == 3) {
				code = -6;
				EconomyArea.Depot d = EconomyArea.of(s).depot(a);
				for (int i = 0; i < p.goods.length; i++) {
					if (p.goods[i][0] == good) {
						short item = p.goods[i][2];
						// -7: the depot has no place for another kind of item (onShopBuyResult: text 2687)
						code = p.bought[i] ? (byte) -5 : p.arenaCoin < p.goods[i][1] ? (byte) -2 : d.full(item) ? (byte) -7 : 0;
						if (code == 0) {
							p.bought[i] = true;
							p.arenaCoin -= p.goods[i][1];
							// into the role's depot, which the game then holds (DataLoader.loadDepot)
							EconomyArea.add(d, item, (byte) p.goods[i][3], 1);
							out.add(StandInServer.frame(0x8104, EconomyArea.depotList(s, a)));
						}
					}
				}
			}
			final byte c = code;
			// ArenaPanel.onShopBuyResult: byte code, short op, byte n, int coin, short refresh
			// cost, short refresh limit, per good short id, short arg, int count, byte bought,
			// byte kind, byte sub kind, short price, name, description. A kind-0 good is the prop
			// arg (PropData); drawShop and drawItemDetail show the int as its price.
			out.add(StandInServer.frame(0xE264, StandInServer.payload((DataOutputStream o) -> {
				o.writeByte(c);
				o.writeShort(op);
				o.writeByte(p.goods.length);
				o.writeInt(p.arenaCoin);
				o.writeShort(10);
				o.writeShort(5);
				for (int i = 0; i < p.goods.length; i++) {
					o.writeShort(p.goods[i][0]);
					o.writeShort(p.goods[i][2]);
					o.writeInt(p.goods[i][1]);
					o.writeByte(p.bought[i] ? 1 : 0);
					o.writeByte(0);
					o.writeByte(0);
					o.writeShort(p.goods[i][1]);
					o.writeUTF("");
					o.writeUTF("");
				}
			})));
		} else if (type == 0x6266) {
			// ArenaPanel.onCoinResult: byte code, text, byte reward state, long coin, int arena coin
			byte code = (byte) (p.bonusTaken ? -2 : 0);
			if (code == 0) {
				p.arenaCoin += bonus(p);
				p.bonusTaken = true;
			}
			final byte c = code;
			out.add(StandInServer.frame(0xE266, StandInServer.payload((DataOutputStream o) -> {
				o.writeByte(c);
				o.writeUTF(c == 0 ? Integer.toString(bonus(p)) : "");
				o.writeByte(p.bonusTaken ? 1 : 0);
				o.writeLong(10000);
				o.writeInt(p.arenaCoin);
			})));
		} else if (type == 0x6262) {
			// ArenaPanel.onToplistResult: short n, per entry int rank, name, country, int level
			out.add(StandInServer.frame(0xE262, StandInServer.payload((DataOutputStream o) -> {
				o.writeShort(ranking.size());
				for (Rival r : ranking) {
					o.writeInt(r.rank);
					o.writeUTF(r.name);
					o.writeUTF("");
					o.writeInt(r.level);
				}
			})));
		} else if (type == 0x6268) {
			// ArenaPanel.openFormation: byte type; 0/1 one soldier list, 2 both (short n, short id, int count)
			final byte which = in.readByte();
			out.add(StandInServer.frame(0xE268, StandInServer.payload((DataOutputStream o) -> {
				o.writeByte(which);
				for (int t = 0; t < (which == 2 ? 2 : 1); t++) {
					o.writeShort(2);
					o.writeShort(1);
					o.writeInt(500);
					o.writeShort(2);
					o.writeInt(300);
				}
			})));
		} else if (type == 0x626A) {
			// ArenaPanel.sendGenChange: byte team, byte slot, long general (-1 clears), short soldier type, short count
			int team = in.readByte();
			int slot = in.readByte();
			long id = in.readLong();
			short kind = in.readShort();
			short count = in.readShort();
			short code = 0;
			for (int i = 0; i < 5 && id != -1L; i++) {
				if (i != slot && p.teamIds[team][i] == id) {
					code = -4; // already in this team
				}
			}
			if (count > 500) {
				code = -3;
			}
			if (code == 0) {
				p.teamIds[team][slot] = id;
				p.teamTypes[team][slot] = kind;
				p.teamCounts[team][slot] = count;
			}
			final short c = code;
			// ArenaPanel.onGenChangeResult: short code; 0 the teams
			out.add(StandInServer.frame(0xE26A, StandInServer.payload((DataOutputStream o) -> {
				o.writeShort(c);
				if (c == 0) {
					writeTeams(o, p);
				}
			})));
		} else if (type == 0x626C) {
			// ArenaPanel.sendAttTimes: byte op (0 buy tries, 1 clear cooldown, 2 refresh rivals)
			final byte op = in.readByte();
			out.add(StandInServer.frame(0xE26C, StandInServer.payload((DataOutputStream o) -> {
				// ArenaPanel.onAttTimesResult: byte op, short code, long gold, then by op
				o.writeByte(op);
				o.writeShort(op == 0 || op == 1 ? -2 : 0); // no gold here for buying
				o.writeLong(0);
				if (op == 2) {
					writeRivals(o, p);
					o.writeInt(p.arena.rank);
				}
			})));
		} else if (type == 0x626E) {
			// ArenaPanel.sendBattle: long opponent, int opponent rank, int own rank
			long oppId = in.readLong();
			int oppRank = in.readInt();
			int ownRank = in.readInt();
			Rival opp = null;
			for (Rival r : ranking) {
				if (r.id == oppId) {
					opp = r;
				}
			}
			int strength = 0;
			for (int i = 0; i < 5; i++) {
				strength += p.teamIds[0][i] == -1L ? 0 : p.teamCounts[0][i];
			}
			short code;
			if (opp == null || strength <= 0) {
				code = -2;
			} else if (p.tries <= 0) {
				code = -3;
			} else if (System.currentTimeMillis() < p.cooldownUntil) {
				code = -4;
			} else if (opp.rank != oppRank) {
				code = -7;
			} else if (p.arena.rank != ownRank) {
				code = -9;
			} else {
				code = 0;
				p.tries--;
				Record rec = new Record();
				rec.id = nextRecord++;
				rec.enemy = opp.name;
				rec.time = System.currentTimeMillis();
				for (int i = 0; i < 5; i++) {
					if (p.teamIds[0][i] != -1L) {
						rec.own.add(new short[] { p.teamTypes[0][i], p.teamCounts[0][i] });
					}
				}
				for (int i = 0; i < opp.troopTypes.length; i++) {
					rec.enemies.add(new short[] { opp.troopTypes[i], opp.troopCounts[i] });
				}
				if (strength > opp.strength()) {
					rec.win = 1;
					if (opp.rank < p.arena.rank) {
						rec.rankChange = p.arena.rank - opp.rank;
						ranking.set(opp.rank - 1, p.arena);
						ranking.set(ownRank - 1, opp);
						rerank();
					}
				} else {
					p.cooldownUntil = System.currentTimeMillis() + 60000L;
				}
				p.records.add(0, rec);
			}
			final short c = code;
			// ArenaPanel.onBattleResult: short code; 0, -7, -9 main then rivals
			out.add(StandInServer.frame(0xE26E, StandInServer.payload((DataOutputStream o) -> {
				o.writeShort(c);
				if (c == 0 || c == -7 || c == -9) {
					writeMain(o, p);
					writeRivals(o, p);
				}
			})));
		} else if (type == 0x6270) {
			// ArenaPanel.sendTeamStrategy: byte team, byte strategy
			final byte team = in.readByte();
			final byte strategy = in.readByte();
			p.strategies[team & 1] = strategy;
			// ArenaPanel.onStrategyResult: byte code, byte type, byte strategy
			out.add(StandInServer.frame(0xE270, new byte[] { 0, team, strategy }));
		} else {
			StandInServer.log("arena packet 0x" + Integer.toHexString(type) + " not kept here");
		}
	}

	/** The daily arena coins of a place: more for a better one. */
	static int bonus(Player p) {
		return Math.max(10, 60 - p.arena.rank * 10);
	}

	/** ArenaPanel.loadAttackTeam: the attack team (1) then the challenge team (0), 5 slots each (long general, short soldier type, short count), then both strategies. */
	static void writeTeams(DataOutputStream o, Player p) throws IOException {
		for (int t = 1; t >= 0; t--) {
			o.writeByte(5);
			for (int i = 0; i < 5; i++) {
				o.writeLong(p.teamIds[t][i]);
				o.writeShort(p.teamTypes[t][i]);
				o.writeShort(p.teamCounts[t][i]);
			}
		}
		o.writeByte(p.strategies[1]);
		o.writeByte(p.strategies[0]);
	}

	/** ArenaPanel.loadDefenseInfo: the three places above the player (or below at the top): long id, short level, int icon, int rank, name, byte state, byte n x (short type, short count). */
	void writeRivals(DataOutputStream o, Player p) throws IOException {
		List<Rival> shown = new ArrayList<Rival>();
		int from = Math.max(0, p.arena.rank - 4);
		for (int i = from; i < ranking.size() && shown.size() < 3; i++) {
			if (ranking.get(i) != p.arena) {
				shown.add(ranking.get(i));
			}
		}
		o.writeByte(shown.size());
		for (Rival r : shown) {
			o.writeLong(r.id);
			o.writeShort(r.level);
			o.writeInt(0);
			o.writeInt(r.rank);
			o.writeUTF(r.name);
			o.writeByte(0);
			o.writeByte(r.troopTypes.length);
			for (int i = 0; i < r.troopTypes.length; i++) {
				o.writeShort(r.troopTypes[i]);
				o.writeShort(r.troopCounts[i]);
			}
		}
	}

	/**
	 * 0x8114 for an arena record, as BattleScreen.applyMailContent reads it: byte list, long id,
	 * byte kind, title, the result (the game's own win text for a win), byte n x own and byte n x
	 * the rival's soldier counts, int own strength (> 0: byte n x (short type, short count)), int
	 * the rival's (> 0: its entries, then an empty list), spoils text, byte n lines, boolean (no
	 * loader block).
	 */
	static byte[] report(Player p, Record r) throws IOException {
		return StandInServer.payload((DataOutputStream o) -> {
			o.writeByte(0);
			o.writeLong(r.id);
			o.writeByte(16);
			o.writeUTF(p.arena.name + " - " + r.enemy);
			o.writeUTF(r.win == 1 ? "\u6211\u519b\u80dc\u5229!" : "\u6211\u519b\u5931\u8d25!");
			for (List<short[]> side : java.util.Arrays.asList(r.own, r.enemies)) {
				o.writeByte(side.size());
				for (short[] e : side) {
					o.writeUTF("" + e[1]);
				}
			}
			for (List<short[]> side : java.util.Arrays.asList(r.own, r.enemies)) {
				int sum = 0;
				for (short[] e : side) {
					sum += e[1];
				}
				o.writeInt(sum);
				if (sum > 0) {
					o.writeByte(side.size());
					for (short[] e : side) {
						o.writeShort(e[0]);
						o.writeShort(e[1]);
					}
					if (side == r.enemies) {
						o.writeByte(0);
					}
				}
			}
			o.writeUTF(r.rankChange > 0 ? "\u6392\u540d+" + r.rankChange : "");
			o.writeByte(0);
			o.writeBoolean(false);
		});
	}

	/** The course's lines a page holds. */
	static final int COURSE_PAGE = 5;

	/**
	 * 0x811D, a page of an arena record's course, as BattleScreen.loadBattleItems reads it: byte 0,
	 * long id, short lines, short pages, short page, short first line, byte n x line. The lines:
	 * each side's soldiers (type, count), then the result.
	 */
	static byte[] course(Record r, int page) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (short[] e : r.own) {
			lines.add("\u6211\u519b " + e[0] + " x" + e[1]);
		}
		for (short[] e : r.enemies) {
			lines.add(r.enemy + " " + e[0] + " x" + e[1]);
		}
		lines.add(r.win == 1 ? "\u6211\u519b\u80dc\u5229!" : "\u6211\u519b\u5931\u8d25!");
		int pages = (lines.size() + COURSE_PAGE - 1) / COURSE_PAGE;
		int shown = Math.max(1, Math.min(page, pages));
		int first = (shown - 1) * COURSE_PAGE;
		int n = Math.min(COURSE_PAGE, lines.size() - first);
		return StandInServer.payload((DataOutputStream o) -> {
			o.writeByte(0);
			o.writeLong(r.id);
			o.writeShort(lines.size());
			o.writeShort(pages);
			o.writeShort(shown);
			o.writeShort(first);
			o.writeByte(n);
			for (int i = 0; i < n; i++) {
				o.writeUTF(lines.get(first + i));
			}
		});
	}

	/** ArenaPanel.loadArenaMain: int rank, short tries, short buy cost, byte buy count, byte cooldown cost, long cooldown, byte n records. */
	static void writeMain(DataOutputStream o, Player p) throws IOException {
		o.writeInt(p.arena.rank);
		o.writeShort(p.tries);
		o.writeShort(10);
		o.writeByte(1);
		o.writeByte(5);
		o.writeLong(Math.max(0L, p.cooldownUntil - System.currentTimeMillis()));
		o.writeByte(p.records.size());
		for (Record r : p.records) {
			// byte result, int score, name, byte level, long time, long id, enemy, long score value, byte read
			o.writeByte(r.win);
			o.writeInt(r.rankChange);
			o.writeUTF(p.arena.name);
			o.writeByte(p.arena.level);
			o.writeLong(r.time);
			o.writeLong(r.id);
			o.writeUTF(r.enemy);
			o.writeLong(r.time); // the "score value" the report shows as its date (BattleScreen.showDetail)
			o.writeByte(0);
		}
	}

	/**
	 * 0x8215 (GeneralData.load, kind 0) with this area's generals: the army area answers the
	 * client's general list; a job test pushes this where that area is not there.
	 */
	public void pushGenerals(StandInServer s, String user) throws IOException {
		StandInServer.Account a = s.accounts.get(user);
		final Player p = players.get(a.uid);
		s.push(a.session, 0x8215, StandInServer.payload((DataOutputStream out) -> {
			out.writeByte(0);
			out.writeByte(0);
			out.writeByte(p.generalIds.length);
			for (int i = 0; i < p.generalIds.length; i++) {
				out.writeLong(p.generalIds[i]);
				// GeneralData.readGeneral, kind 0
				out.writeUTF(p.generalNames[i]);
				out.writeByte(1); // level
				out.writeByte(0); // type
				out.writeShort(0); // stat
				out.writeShort(0); // rank
				out.writeByte(0); // quality
				out.writeInt(0); // exp
				out.writeInt(100); // troops
				out.writeShort(0);
				out.writeShort(0); // skills
				out.writeShort(10);
				out.writeShort(10);
				out.writeShort(10); // attack, defence, intelligence
				out.writeShort(100);
				out.writeShort(100); // hp, max hp
				out.writeShort(100);
				out.writeShort(100); // morale, energy
				out.writeInt(1); // level
				out.writeByte(1); // star
				out.writeByte(0); // quality
				out.writeShort(0);
				out.writeShort(0); // costs
				out.writeByte(0); // slot type
				out.writeShort(0);
				out.writeShort(0); // rewards
				out.writeLong(-1); // owner
				out.writeLong(0); // end time
				out.writeInt(0);
				out.writeInt(0); // skills
				out.writeShort(0);
				out.writeShort(0); // rates
				out.writeLong(0); // finish in
				out.writeByte(0); // status
				out.writeShort(0);
				out.writeShort(0); // bonuses
				out.writeLong(0); // rest end
				out.writeByte(0); // slot state
				out.writeShort(0);
				out.writeShort(0); // resources
				out.writeInt(0); // cost per unit
				out.writeInt(0); // expiry
				out.writeShort(0); // extra count
			}
		}));
	}
}

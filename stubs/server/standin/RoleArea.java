/*
 * The stand-in game server's part for the role, its titles and achievements, tasks, activities
 * and gift codes, and the top lists (jobs 19, 22, 23, 24). State is kept per account in memory.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleArea implements StandInServer.Area {

	/** One player's role: what the role pages, the top lists and the rewards read. */
	static class Role {
		int level = 1;
		long honor;
		long exploits;
		long coin = 10000;
		long food = 10000;
		final List<Title> titles = new ArrayList<Title>();
		long activeTitle;
	}

	/** A title (nickname) a role may earn and wear. */
	static class Title {
		long id;
		byte quality;
		String name;
		String achieve;
		String duration;
		String content;
		boolean earned;

		Title(long id, int quality, String name, String achieve, boolean earned) {
			this.id = id;
			this.quality = (byte) quality;
			this.name = name;
			this.achieve = achieve;
			this.duration = "7d";
			this.content = name + " +1%";
			this.earned = earned;
		}
	}

	final Map<Long, Role> roles = new HashMap<Long, Role>();
	final StandInServer server;

	RoleArea(StandInServer server) {
		this.server = server;
	}
	/** The request types this area received, in order (the tests read them). */
	public final List<Integer> received = new ArrayList<Integer>();

	@Override
	public void onCreate(StandInServer s, StandInServer.Account a) {
		Role r = new Role();
		r.titles.add(new Title(101, 1, "\u65b0\u5175", "Lv1", true));
		r.titles.add(new Title(102, 2, "\u52c7\u58eb", "Win 1", true));
		r.titles.add(new Title(103, 3, "\u540d\u5c06", "Win 100", false));
		roles.put(a.uid, r);
	}

	Role role(StandInServer.Account a) {
		Role r = roles.get(a.uid);
		if (r == null) {
			r = new Role();
			roles.put(a.uid, r);
		}
		return r;
	}

	@Override
	public boolean onPacket(StandInServer s, StandInServer.Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		if (type != 0x1148 && type != 0x3183 && type != 0x3184 && (type < 0x1170 || type > 0x1176 || (type & 1) != 0)) {
			return false;
		}
		received.add(type);
		if (a == null) {
			return true;
		}
		if (type == 0x1148) {
			out.add(StandInServer.frame(0x8148, rename(s, a, in.readUTF())));
			return true;
		} else if (type == 0x3183) {
			in.readByte();
			in.readLong();
			in.readUTF();
			out.add(StandInServer.frame(0xA183, titles(role(a))));
			return true;
		} else if (type == 0x3184) {
			out.add(StandInServer.frame(0xA184, activateTitle(role(a), in.readLong())));
			return true;
		}
		int kind = in.readByte();
		int page = in.readShort();
		if (type == 0x1170) {
			out.add(StandInServer.frame(0x8170, roleRanks(s, a, kind, page)));
		} else if (type == 0x1172) {
			out.add(StandInServer.frame(0x8172, emptyRanks(kind, page)));
		} else if (type == 0x1174) {
			out.add(StandInServer.frame(0x8174, countryRanks(s, kind, page)));
		} else {
			out.add(StandInServer.frame(0x8176, emptyRanks(kind, page)));
		}
		return true;
	}

	// ---------------------------------------------------------------- role (job 19)

	/**
	 * 0x1148 rename -> 0x8148 (game.RoleManager.reqRoleRenameResult): byte r, str message, [r=0:
	 * str new name]. Refused: an empty name or one over 8 letters (1), a name in use (2).
	 */
	byte[] rename(StandInServer s, StandInServer.Account a, String name) throws IOException {
		String n = name.trim();
		byte r = (byte) (n.length() == 0 || n.length() > 8 ? 1 : s.roleNameTaken(n) ? 2 : 0);
		if (r == 0) {
			a.roleName = n;
		}
		return StandInServer.payload(out -> {
			out.writeByte(r);
			out.writeUTF(r == 0 ? "\u6539\u540d\u6210\u529f" : r == 1 ? "\u540d\u5b57\u4e0d\u5408\u89c4\u5b9a" : "\u540d\u5b57\u5df2\u88ab\u4f7f\u7528");
			if (r == 0) {
				out.writeUTF(n);
			}
		});
	}

	/** The title a player wears, and the role name kept for a passport user (the tests read them). */
	public long activeTitle(String user) {
		return role(server.accounts.get(user)).activeTitle;
	}

	public String roleName(String user) {
		return server.accounts.get(user).roleName;
	}

	Title title(Role r, long id) {
		for (Title t : r.titles) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	/**
	 * 0xA183 (gameHD.RoleManager.respNicknameList): bool own, short max, long using id, str using
	 * name, short n, n x (long id, byte quality, str title, str achievement, str duration, str
	 * content, bool earned, short icon, long ms left).
	 */
	byte[] titles(Role r) throws IOException {
		Title using = title(r, r.activeTitle);
		return StandInServer.payload(out -> {
			out.writeBoolean(true);
			// the game's title count: its last title (slot 22) comes with all the others
			out.writeShort(23);
			out.writeLong(r.activeTitle);
			out.writeUTF(using == null ? "" : using.name);
			out.writeShort(r.titles.size());
			for (Title t : r.titles) {
				out.writeLong(t.id);
				out.writeByte(t.quality);
				out.writeUTF(t.name);
				out.writeUTF(t.achieve);
				out.writeUTF(t.duration);
				out.writeUTF(t.content);
				out.writeBoolean(t.earned);
				out.writeShort(0);
				out.writeLong(t.id == r.activeTitle ? 7L * 24 * 3600 * 1000 : 0);
			}
		});
	}

	/**
	 * 0x3184 -> 0xA184 (respActivationNickname): byte r, str message; an unknown or unearned title
	 * is refused (1). The cooldown list of r = -2 is not used here.
	 */
	byte[] activateTitle(Role r, long id) throws IOException {
		Title t = title(r, id);
		byte result = (byte) (t == null || !t.earned ? 1 : 0);
		if (result == 0) {
			r.activeTitle = id;
		}
		return StandInServer.payload(out -> {
			out.writeByte(result);
			out.writeUTF(result == 0 ? t.name : "\u672a\u83b7\u5f97\u8be5\u79f0\u53f7");
		});
	}

	// ---------------------------------------------------------------- top lists (job 24)

	static final int PAGE_ROWS = 10;

	/** The value a role is ranked by in role list kind 0-3: level, honor, exploits, coin. */
	long roleValue(StandInServer.Account o, int kind) {
		Role r = role(o);
		return kind == 0 ? r.level : kind == 1 ? r.honor : kind == 2 ? r.exploits : r.coin;
	}

	List<StandInServer.Account> ranked(StandInServer s, int kind) {
		List<StandInServer.Account> list = new ArrayList<StandInServer.Account>();
		for (StandInServer.Account o : s.accounts.values()) {
			if (o.roleName != null) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparingLong((StandInServer.Account o) -> -roleValue(o, kind))
				.thenComparingLong(o -> o.uid));
		return list;
	}

	static int pages(int n) {
		return Math.max(1, (n + PAGE_ROWS - 1) / PAGE_ROWS);
	}

	/**
	 * 0x8170 (TopListScreen.parseRoleRankList): byte kind, short pages, short page, byte n, long own
	 * place, int total, n x (str name, long value).
	 */
	byte[] roleRanks(StandInServer s, StandInServer.Account a, int kind, int page) throws IOException {
		List<StandInServer.Account> list = ranked(s, kind);
		int from = Math.min((Math.max(page, 1) - 1) * PAGE_ROWS, list.size());
		List<StandInServer.Account> rows = list.subList(from, Math.min(from + PAGE_ROWS, list.size()));
		return StandInServer.payload(out -> {
			out.writeByte(kind);
			out.writeShort(pages(list.size()));
			out.writeShort(page);
			out.writeByte(rows.size());
			out.writeLong(list.indexOf(a) + 1);
			out.writeInt(list.size());
			for (StandInServer.Account o : rows) {
				out.writeUTF(o.roleName);
				out.writeLong(roleValue(o, kind));
			}
		});
	}

	/**
	 * 0x8174 (TopListScreen.parseCountryRankList): byte kind, short pages, short page, byte n, int
	 * total, n x (long id, str name, str flag, kind 0: byte level, short members; 1: short members;
	 * 2: int members; 3: int members, byte 0). Countries rank by their members here.
	 */
	byte[] countryRanks(StandInServer s, int kind, int page) throws IOException {
		List<StandInServer.Country> list = new ArrayList<StandInServer.Country>(s.countries);
		list.sort(Comparator.comparingInt((StandInServer.Country c) -> -s.members(c.id)).thenComparingLong(c -> c.id));
		int from = Math.min((Math.max(page, 1) - 1) * PAGE_ROWS, list.size());
		List<StandInServer.Country> rows = list.subList(from, Math.min(from + PAGE_ROWS, list.size()));
		return StandInServer.payload(out -> {
			out.writeByte(kind);
			out.writeShort(pages(list.size()));
			out.writeShort(page);
			out.writeByte(rows.size());
			out.writeInt(list.size());
			for (StandInServer.Country c : rows) {
				out.writeLong(c.id);
				out.writeUTF(c.name);
				out.writeUTF(c.shortName);
				int members = s.members(c.id);
				if (kind == 0) {
					out.writeByte(1);
					out.writeShort(members);
				} else if (kind == 1) {
					out.writeShort(members);
				} else if (kind == 2) {
					out.writeInt(members);
				} else {
					out.writeInt(members);
					out.writeByte(0);
				}
			}
		});
	}

	/**
	 * 0x8172 (parseGeneralRankList) and 0x8176 (parseArmyRankList) with no rows: byte kind, short
	 * pages, short page, byte 0. The generals and armies are kept by other areas, not here.
	 */
	static byte[] emptyRanks(int kind, int page) throws IOException {
		return StandInServer.payload(out -> {
			out.writeByte(kind);
			out.writeShort(1);
			out.writeShort(page);
			out.writeByte(0);
		});
	}
}

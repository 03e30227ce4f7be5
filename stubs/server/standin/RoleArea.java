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
	}

	final Map<Long, Role> roles = new HashMap<Long, Role>();
	/** The request types this area received, in order (the tests read them). */
	public final List<Integer> received = new ArrayList<Integer>();

	@Override
	public void onCreate(StandInServer s, StandInServer.Account a) {
		roles.put(a.uid, new Role());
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
		if (type < 0x1170 || type > 0x1176 || (type & 1) != 0) {
			return false;
		}
		received.add(type);
		if (a == null) {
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

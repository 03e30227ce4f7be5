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
		 * The player's generals as this area knows them (the army area keeps the real list):
		 * ids and names, for the answers written here.
		 */
		public long[] generalIds;
		public String[] generalNames;
		List<Target> targets = new ArrayList<Target>();
		public List<March> marches = new ArrayList<March>();
		long nextMarch = 1;
	}

	final Map<Long, Player> players = new HashMap<Long, Player>();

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
		p.generalIds = new long[] { base + 1, base + 2, base + 3 };
		p.generalNames = new String[] { "\u5f20\u8fbd", "\u5f90\u6643", "\u4e50\u8fdb" };
		p.targets.add(new Target(base + 51, "\u9ec4\u5dfe\u8425", 822, 0, 12, 9));
		p.targets.add(new Target(base + 52, "\u5c71\u8d3c\u5be8", 823, 1, 20, 14));
		p.targets.add(new Target(base + 53, "\u4e4c\u6853\u8425", 824, 2, 31, 25));
		players.put(a.uid, p);
	}

	@Override
	public boolean onPacket(StandInServer s, StandInServer.Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		Player p = a == null ? null : players.get(a.uid);
		if (type == 0x1542 || type == 0x1500 || type == 0x150C) {
			if (p != null) {
				onExpedition(p, type, in, out);
			}
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- expedition (page 15)

	void onExpedition(Player p, int type, DataInputStream in, List<byte[]> out) throws IOException {
		if (type == 0x1542) {
			// ExpeditionPanel.openExpedition: byte type, long city
			in.readByte();
			in.readLong();
			out.add(StandInServer.frame(0x8542, targets(p)));
			out.add(StandInServer.frame(0x852B, marches(p)));
		} else if (type == 0x1500) {
			// ExpeditionPanel.requestExpedition: byte type, long target, byte n, n x long general,
			// three bytes, long time
			in.readByte();
			long targetId = in.readLong();
			long[] generals = new long[in.readByte()];
			for (int i = 0; i < generals.length; i++) {
				generals[i] = in.readLong();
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
		} else if (type == 0x150C) {
			// ExpeditionPanel.sendExpeditionRequest: byte type, byte n, n x long march id
			in.readByte();
			int n = in.readByte();
			int removed = 0;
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

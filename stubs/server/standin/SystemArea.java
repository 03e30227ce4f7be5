/*
 * Stand-in for the game server's system part: the heartbeat 0x1110 (answered 0x8110 with the
 * player's state in the order PacketDispatcher's 0x8110 readers read it), its twin 0xA110.
 * Plain JDK only; state in memory per account (uid).
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemArea implements StandInServer.Area {

	/** The role's resources: coin and food at the time since, growing at their rates per hour from it. */
	public static class Sync {
		public long coin = 10000;
		long food = 10000;
		int coinPerHour = 3600;
		int foodPerHour = 1800;
		int gold;
		int silver;
		byte vip;
		long since = System.currentTimeMillis();
		/** The coin last reported, and the heartbeats answered (for the tests). */
		public long sentCoin;
		public int heartbeats;
	}

	final Map<Long, Sync> syncs = new HashMap<Long, Sync>();

	/** The state of the role named name (the tests read it), or null. */
	public Sync syncOf(String name) {
		for (Map.Entry<Long, Sync> e : syncs.entrySet()) {
			if (name.equals(names.get(e.getKey()))) {
				return e.getValue();
			}
		}
		return null;
	}

	final Map<Long, String> names = new HashMap<Long, String>();

	Sync sync(StandInServer.Account a) {
		Sync s = syncs.get(a.uid);
		if (s == null) {
			s = new Sync();
			syncs.put(a.uid, s);
		}
		return s;
	}

	@Override
	public void onCreate(StandInServer s, StandInServer.Account a) {
		sync(a);
		names.put(a.uid, a.roleName);
	}

	@Override
	public boolean onPacket(StandInServer s, StandInServer.Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		if (type == 0x1110) {
			if (a != null) {
				out.add(StandInServer.frame(0x8110, heartbeat(s, a, false)));
			}
			return true;
		}
		return false;
	}

	/**
	 * 0x8110 (PacketDispatcher -32496) and its twin 0xA110 (NewhandRequest.applyNewhandState):
	 * byte 1, then one group after another in the readers' order; twin tells the five fields
	 * the twin reads otherwise.
	 */
	byte[] heartbeat(StandInServer s, StandInServer.Account a, boolean twin) throws IOException {
		return StandInServer.payload(out -> {
			out.writeByte(a.roleName == null ? 0 : 1);
			if (a.roleName == null) {
				return;
			}
			roleResources(out, a);
			status(out, s, a);
			chatLines(out, a);
			mailEntries(out, a);
			taskSummary(out, a);
			queueEntries(out, a);
			if (twin) {
				units(out, a);
			} else {
				events(out, a);
			}
			cityCache(out, a, twin);
			pageData(out, a);
			// CityData.setEnabled, Clock.setFlagOne (server time), AchieveTaskPanel.setPendingNotice
			out.writeBoolean(false);
			out.writeLong(System.currentTimeMillis());
			out.writeBoolean(false);
			wallet(out, a, twin);
			group(out, a);
			unreadMail(out, a, twin);
			// GeneralManagerPage.setMode
			out.writeByte(0);
			arenaTime(out, a, twin);
		});
	}

	/** Role.flushRoleInfo: long coin, long food, int coin/h, int food/h, int gold, int silver, byte vip, byte tag count. */
	void roleResources(DataOutputStream out, StandInServer.Account a) throws IOException {
		Sync s = sync(a);
		long hours = System.currentTimeMillis() - s.since;
		s.heartbeats++;
		s.sentCoin = s.coin + s.coinPerHour * hours / 3600000L;
		out.writeLong(s.sentCoin);
		out.writeLong(s.food + s.foodPerHour * hours / 3600000L);
		out.writeInt(s.coinPerHour);
		out.writeInt(s.foodPerHour);
		out.writeInt(s.gold);
		out.writeInt(s.silver);
		out.writeByte(s.vip);
		out.writeByte(0);
	}

	/** GameData.readStatus: long country id, name, byte status, long legion id, legion name, int flags, int rights. */
	void status(DataOutputStream out, StandInServer s, StandInServer.Account a) throws IOException {
		StandInServer.Country c = s.country(a.countryId);
		out.writeLong(a.countryId);
		out.writeUTF(c == null ? "" : c.name);
		out.writeByte(0);
		out.writeLong(0);
		out.writeUTF("");
		out.writeInt(0);
		out.writeInt(0);
	}

	/** ChatPanel.receiveMessages: byte count of new chat lines; the chat part keeps none here. */
	void chatLines(DataOutputStream out, StandInServer.Account a) throws IOException {
		out.writeByte(0);
	}

	/** BattleScreen.loadEntries (slot 0): byte count of new mail entries; none here. */
	void mailEntries(DataOutputStream out, StandInServer.Account a) throws IOException {
		out.writeByte(0);
	}

	/** AchieveTaskPanel.readTaskSummary: byte claimable, boolean changed, long achievement id, long countdown (-1 none). */
	void taskSummary(DataOutputStream out, StandInServer.Account a) throws IOException {
		out.writeByte(0);
		out.writeBoolean(false);
		out.writeLong(0);
		out.writeLong(-1);
	}

	/** ScriptPageCache.loadQueueData: byte count of changed entries; none here. */
	void queueEntries(DataOutputStream out, StandInServer.Account a) throws IOException {
		out.writeByte(0);
	}

	/** ScriptPageCache.applyEvents: byte event kind; 0 carries nothing. */
	void events(DataOutputStream out, StandInServer.Account a) throws IOException {
		out.writeByte(0);
	}

	/** Twin: ScriptPageCache.loadUnits: byte count of units (long, short); none here. */
	void units(DataOutputStream out, StandInServer.Account a) throws IOException {
		out.writeByte(0);
	}

	/** CityCoordPage.setCachedBytes (int length block); twin: CityCoordPage.addMessage (string). */
	void cityCache(DataOutputStream out, StandInServer.Account a, boolean twin) throws IOException {
		if (twin) {
			out.writeUTF("");
		} else {
			out.writeInt(0);
		}
	}

	/** Boolean false, then ScriptPageData.loadOverrides and loadItemFlags: short count each; none. */
	void pageData(DataOutputStream out, StandInServer.Account a) throws IOException {
		out.writeBoolean(false);
		out.writeShort(0);
		out.writeShort(0);
	}

	/** Wallet: boolean enabled, byte type, int length block (twin: string). */
	void wallet(DataOutputStream out, StandInServer.Account a, boolean twin) throws IOException {
		out.writeBoolean(false);
		out.writeByte(0);
		if (twin) {
			out.writeUTF("");
		} else {
			out.writeInt(0);
		}
	}

	/** GroupPanel: byte free times, short daily count, short max count. */
	void group(DataOutputStream out, StandInServer.Account a) throws IOException {
		out.writeByte(0);
		out.writeShort(0);
		out.writeShort(0);
	}

	/** BattleScreen.loadStatus: short unread mail; twin: BattleScreen.applyMailStates, byte count of (long, byte). */
	void unreadMail(DataOutputStream out, StandInServer.Account a, boolean twin) throws IOException {
		if (twin) {
			out.writeByte(0);
		} else {
			out.writeShort(0);
		}
	}

	/** ArenaPanel.updateTime: short; twin: a byte. */
	void arenaTime(DataOutputStream out, StandInServer.Account a, boolean twin) throws IOException {
		if (twin) {
			out.writeByte(0);
		} else {
			out.writeShort(0);
		}
	}
}

/*
 * Stand-in for the game server's chat part (see StandInServer.Area): one log of the lines players
 * send, each delivered once to the players whose channel it reaches (world: all; country: the
 * sender's country; whisper: the named role), in the heartbeat's chat field; the sender gets its
 * own line at once in the send reply. A world line uses one item 9 of the sender's depot
 * (EconomyArea). It keeps each player's receive style (0x1113).
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Account;

public class ChatArea implements StandInServer.Area {

	/** One chat line as ChatPanel.onMessages reads it, with the sender's country and the whisper target. */
	public static class Line {
		public short flag;
		public String text;
		public long senderId;
		public String sender;
		long countryId;
		String whisperTo;
		long cityId;
	}

	static final short WORLD = 2;
	static final short CITY = 4;
	static final short WHISPER = 8;
	static final short COUNTRY = 16;
	/** ChatPanel.onSendResult's code for a line that is too long. */
	static final int TOO_LONG = -5;
	/** ChatPanel.onSendResult's code for a world line without item 9 (the horn). */
	static final int NO_ITEM = -2;
	static final short HORN = 9;
	static final int MAX_LENGTH = 60;

	public final List<Line> log = new ArrayList<Line>();
	/** Per player, how many lines of the log it has been given. */
	final Map<Account, Integer> delivered = new HashMap<Account, Integer>();
	public final Map<Account, Byte> receiveStyles = new HashMap<Account, Byte>();

	/** The chat area of server s. */
	public static ChatArea of(StandInServer s) {
		for (StandInServer.Area area : s.areas) {
			if (area instanceof ChatArea) {
				return (ChatArea) area;
			}
		}
		throw new IllegalStateException("no chat area");
	}

	@Override
	public boolean onPacket(StandInServer s, Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		if (type == 0x1112) {
			if (a == null) {
				return true;
			}
			// ChatPanel.sendMessage: short channel, byte 1 + whisper name or byte 0 + long target, text
			Line line = new Line();
			line.flag = in.readShort();
			if (in.readByte() == 1) {
				line.whisperTo = in.readUTF();
			} else {
				line.cityId = in.readLong();
			}
			line.text = in.readUTF();
			line.senderId = a.uid;
			line.sender = a.roleName;
			line.countryId = a.countryId;
			// a world line uses one item 9 (the client checks its count first)
			final EconomyArea.Depot depot = EconomyArea.of(s).depot(a);
			int[] horn = depot.items.get(HORN);
			int result = line.text.length() > MAX_LENGTH ? TOO_LONG
					: line.flag == WORLD && (horn == null || horn[1] <= 0) ? NO_ITEM : 0;
			if (result == 0) {
				if (line.flag == WORLD) {
					horn[1]--;
				}
				// the sender has seen the lines before its own, and gets its own in the reply
				List<Line> before = news(a);
				log.add(line);
				delivered.put(a, log.size());
				before.add(line);
				// ChatPanel.onSendResult: byte result, string, then the batch onMessages reads
				out.add(StandInServer.frame(0x8112, StandInServer.payload(o -> {
					o.writeByte(0);
					o.writeUTF("");
					write(o, before);
					if (line.flag == WORLD) {
						// then the item's new count (DataLoader.update: byte n x {short id, byte type, short count})
						EconomyArea.writeItems(o, depot, HORN);
					}
				})));
			} else {
				out.add(StandInServer.frame(0x8112, StandInServer.payload(o -> {
					o.writeByte(result);
					o.writeUTF("");
				})));
			}
			StandInServer.log("chat " + line.flag + " from " + a.roleName + ": " + line.text + " -> " + result);
			return true;
		} else if (type == 0x1113) {
			// ChatPanel.sendReceiveStyle: byte style, kept; the game needs no answer
			if (a != null) {
				receiveStyles.put(a, in.readByte());
			}
			return true;
		}
		return false;
	}

	/** The lines of the log this player has not been given and that reach it; marks them given. */
	List<Line> news(Account a) {
		Integer from = delivered.get(a);
		List<Line> lines = new ArrayList<Line>();
		for (int i = from == null ? 0 : from; i < log.size(); i++) {
			Line l = log.get(i);
			if (l.senderId != a.uid && reaches(l, a)) {
				lines.add(l);
			}
		}
		delivered.put(a, log.size());
		return lines;
	}

	static boolean reaches(Line l, Account a) {
		if (l.flag == WORLD || l.flag == CITY) {
			return true;
		} else if (l.flag == COUNTRY) {
			return l.countryId == a.countryId;
		} else if (l.flag == WHISPER) {
			return l.whisperTo != null && l.whisperTo.equals(a.roleName);
		}
		return false;
	}

	/** ChatPanel.onMessages: byte n, per line short channel, text, byte show, long sender id, byte vip, sender name, long city id on the city channel. */
	static void write(DataOutputStream o, List<Line> lines) throws IOException {
		o.writeByte(lines.size());
		for (Line l : lines) {
			o.writeShort(l.flag);
			o.writeUTF(l.text);
			o.writeByte(1);
			o.writeLong(l.senderId);
			o.writeByte(0);
			o.writeUTF(l.sender);
			if (l.flag == CITY) {
				o.writeLong(l.cityId);
			}
		}
	}

	/** The heartbeat's chat field (ChatPanel.receiveMessages): the new lines that reach this player. */
	void writeHeartbeat(DataOutputStream o, Account a) throws IOException {
		write(o, news(a));
	}
}

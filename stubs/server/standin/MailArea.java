/*
 * Stand-in for the game server's mail part: each player's mail, reports and notices (new ones go
 * out once in the heartbeat's mail field, the unread count in its status field), opening one
 * (0x1114), deleting or marking one or a tab's box of them (0x1116), sending a mail to another
 * player (0x1118, it lands in the receiver's list and the sender's outbox); customer-service questions (0x6230, the new-question form's categories
 * 0x6235, 0x6234 a new question or a follow-up in a question's thread, a question's thread
 * 0x6236, marking it solved and rating it 0x6237); shares made and their reward (0x6272).
 * Plain JDK only; state in memory per account.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MailArea implements StandInServer.Area {

	/**
	 * One entry of a player's list (BattleScreen.loadEntries): kinds 15..18 reports (17 a text
	 * report), 30..33 mail (32 received), 47..50 notices.
	 */
	public static class Entry {
		public final long id;
		public final byte kind;
		public final String sender;
		public final String subject;
		public final String body;
		final long time = System.currentTimeMillis();
		public byte read;
		public boolean sent;

		Entry(long id, int kind, String sender, String subject, String body) {
			this.id = id;
			this.kind = (byte) kind;
			this.sender = sender;
			this.subject = subject;
			this.body = body;
		}
	}

	/**
	 * A customer-service question: id, category, title, text, the player's follow-ups and their
	 * times; its state (0 asked, 3 marked solved, 5 rated, as BattleScreen's page offers the solve
	 * below 3 and the rating at 3 and 4) and the player's rating and comment.
	 */
	public static class Question {
		public final long id;
		public String category = "";
		public byte state;
		public short rating;
		public String comment = "";
		public final String title;
		public final String text;
		final long time = System.currentTimeMillis();
		public final List<String> followUps = new ArrayList<String>();
		final List<Long> followUpTimes = new ArrayList<Long>();

		Question(long id, String title, String text) {
			this.id = id;
			this.title = title;
			this.text = text;
		}
	}

	/** One player's mail box. */
	public static class Box {
		public final List<Entry> entries = new ArrayList<Entry>();
		/** The mail the player sent (kind 33), the client's list 1. */
		public final List<Entry> outbox = new ArrayList<Entry>();
		public final List<Question> questions = new ArrayList<Question>();
		/** The ids asked for with 0x1114, for the tests. */
		public final List<Long> opened = new ArrayList<Long>();
		/** The FAQ sections asked for with 0x6232, for the tests. */
		public final List<Long> faqAsked = new ArrayList<Long>();
		public int shares;
	}

	/** The boxes by account; the heartbeat (SystemArea) reaches them without the server. */
	static final Map<StandInServer.Account, Box> boxes = Collections.synchronizedMap(new WeakHashMap<StandInServer.Account, Box>());
	static long nextId = 1000;
	/** The customer-service FAQ by section (1..3): per question its title, then the answer's lines. */
	static final String[][][] FAQ = {
		{ { "Login", "Register on the login form first.", "Then log in with that name." } },
		{ { "Coins", "Fiefs produce coins every hour." }, { "Food", "Fiefs produce food as well." } },
		{ { "Mail", "Open it from the lord menu." } },
	};
	/** The FAQ sections' names as the new-question form's categories; the last takes a question of the player's own. */
	static final String[] CATEGORIES = { "Account", "Economy", "Game", "Other" };

	public static Box box(StandInServer.Account a) {
		synchronized (boxes) {
			Box b = boxes.get(a);
			if (b == null) {
				b = new Box();
				boxes.put(a, b);
			}
			return b;
		}
	}

	/** The box of the character named roleName, for the tests. */
	public static Box boxOf(StandInServer s, String roleName) {
		for (StandInServer.Account o : s.accounts.values()) {
			if (roleName.equals(o.roleName)) {
				return box(o);
			}
		}
		return null;
	}

	static synchronized long newId() {
		return ++nextId;
	}

	@Override
	public void onCreate(StandInServer s, StandInServer.Account a) {
		Box b = box(a);
		b.entries.add(new Entry(newId(), 32, "GM", "Welcome", "Welcome to the world map."));
		b.entries.add(new Entry(newId(), 32, "GM", "Tips", "Open the menu with the bottom-left button."));
		b.entries.add(new Entry(newId(), 17, "GM", "Report", "Your scouts came back from the east."));
		b.entries.add(new Entry(newId(), 49, "GM", "Notice", "The server runs on this machine."));
		b.questions.add(new Question(newId(), "Login", "How do I log in?"));
	}

	@Override
	public boolean onPacket(StandInServer s, StandInServer.Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		if (type != 0x1114 && type != 0x1116 && type != 0x1118 && type != 0x6230 && type != 0x6232
				&& type != 0x6234 && type != 0x6235 && type != 0x6236 && type != 0x6237 && type != 0x6272) {
			return false;
		}
		if (a == null) {
			return true;
		}
		Box b = box(a);
		if (type == 0x1114) {
			// BattleScreen.loadRecord: byte list (1 for a sent mail), long id, then the body (a
			// string for kinds other than 16/112)
			long id = in.readLong();
			b.opened.add(id);
			Entry e = find(b, id);
			if (e != null) {
				e.read = 1;
				final int list = b.outbox.contains(e) ? 1 : 0;
				out.add(StandInServer.frame(0x8114, StandInServer.payload(o -> {
					o.writeByte(list);
					o.writeLong(id);
					o.writeUTF(e.body);
				})));
			}
		} else if (type == 0x1116) {
			// BattleScreen.sendDeleteMessage: byte op (0 delete, 1 mark read), byte box, long id
			byte op = in.readByte();
			byte box = in.readByte();
			long id = in.readLong();
			List<Entry> list = box == 0 || box == 7 ? b.outbox : b.entries;
			List<Long> done = new ArrayList<Long>();
			for (Entry e : new ArrayList<Entry>(list)) {
				if (inBox(e, box, id)) {
					if (op == 0) {
						list.remove(e);
					} else {
						e.read = 1;
					}
					done.add(e.id);
				}
			}
			// BattleScreen.handleMarkResponse: byte fail (1: nothing matched), byte box (0 and 7
			// are the client's list 1, the outbox), byte op; op 1: byte count of the ids marked
			// read; op 0: the box's list as loadEntries reads it, which replaces the client's list
			out.add(StandInServer.frame(0x8116, StandInServer.payload(o -> {
				o.writeByte(done.isEmpty() ? 1 : 0);
				o.writeByte(box);
				o.writeByte(op);
				if (op == 1) {
					o.writeByte(done.size());
					for (long d : done) {
						o.writeLong(d);
					}
				} else {
					writeEntries(o, list.subList(0, Math.min(list.size(), 50)));
				}
			})));
		} else if (type == 0x1118) {
			in.readByte();
			String receiver = in.readUTF();
			String title = in.readUTF();
			String content = in.readUTF();
			StandInServer.Account to = null;
			for (StandInServer.Account o : s.accounts.values()) {
				if (receiver.equals(o.roleName)) {
					to = o;
				}
			}
			// BattleScreen.handleDeleteResponse: byte result, string message, then (result 0) the
			// sent mail for the client's outbox, as loadEntries reads a list
			if (to == null) {
				out.add(StandInServer.frame(0x8118, StandInServer.payload(o -> {
					o.writeByte(1);
					o.writeUTF("No player named " + receiver);
				})));
			} else {
				box(to).entries.add(0, new Entry(newId(), 32, a.roleName, title, content));
				Entry sent = new Entry(newId(), 33, receiver, title, content);
				sent.read = 1;
				b.outbox.add(0, sent);
				out.add(StandInServer.frame(0x8118, StandInServer.payload(o -> {
					o.writeByte(0);
					o.writeUTF("Mail sent to " + receiver);
					writeEntries(o, Collections.singletonList(sent));
				})));
			}
		} else if (type == 0x6230) {
			out.add(StandInServer.frame(0xE230, records(0, b.questions)));
		} else if (type == 0x6232) {
			// BattleScreen.parseSectionList: byte sections, each {string title, byte lines, strings};
			// the asked section's questions and answers
			long section = in.readLong();
			b.faqAsked.add(section);
			String[][] faq = section >= 1 && section <= FAQ.length ? FAQ[(int) section - 1] : new String[0][];
			out.add(StandInServer.frame(0xE232, StandInServer.payload(o -> {
				o.writeByte(faq.length);
				for (String[] q : faq) {
					o.writeUTF(q[0]);
					o.writeByte(q.length - 1);
					for (int i = 1; i < q.length; i++) {
						o.writeUTF(q[i]);
					}
				}
			})));
		} else if (type == 0x6235) {
			// the new-question form's categories, read by BattleScreen.parseSectionList (0xE232, the
			// client has no reader for 0xE235): byte count of {string category, byte titles,
			// strings}; a category's titles are its FAQ questions, the last one for a title of the
			// player's own
			out.add(StandInServer.frame(0xE232, StandInServer.payload(o -> {
				o.writeByte(CATEGORIES.length);
				for (int c = 0; c < CATEGORIES.length; c++) {
					o.writeUTF(CATEGORIES[c]);
					String[][] faq = c < FAQ.length ? FAQ[c] : new String[0][];
					o.writeByte(c < FAQ.length ? faq.length + 1 : 0);
					for (String[] q : faq) {
						o.writeUTF(q[0]);
					}
					if (c < FAQ.length) {
						o.writeUTF(CATEGORIES[CATEGORIES.length - 1]);
					}
				}
			})));
		} else if (type == 0x6234) {
			// BattleScreen.sendNewMail: byte mode (0 a new question, 1 a follow-up), long question id
			// (the follow-up's), string category, title, text, phone
			byte mode = in.readByte();
			long id = in.readLong();
			String category = in.readUTF();
			String title = in.readUTF();
			String text = in.readUTF();
			if (mode == 1) {
				// the follow-up joins its question's thread, which goes back as 0x6236's answer
				Question q = question(b, id);
				if (q != null) {
					q.followUps.add(text);
					q.followUpTimes.add(System.currentTimeMillis());
				}
				out.add(StandInServer.frame(0xE236, thread(a, q)));
			} else {
				// a new question goes first in the list; it alone comes back, which the client puts first
				Question q = new Question(newId(), title, text);
				q.category = category;
				b.questions.add(0, q);
				out.add(StandInServer.frame(0xE230, records(1, Collections.singletonList(q))));
			}
		} else if (type == 0x6236) {
			// BattleScreen.requestQuestionDetail: long question id -> 0xE236, its thread
			out.add(StandInServer.frame(0xE236, thread(a, question(b, in.readLong()))));
		} else if (type == 0x6237) {
			// BattleScreen.solveAndPraise: long question id, byte type (0 marks it solved, 1 rates
			// it), short rating (3 satisfied .. 1 not), string comment
			Question q = question(b, in.readLong());
			byte kind = in.readByte();
			short rating = in.readShort();
			String comment = in.readUTF();
			// a solve takes an open question (state below 3), a rating a solved one (3 or 4); else,
			// and for a question not in the box, the reader's first error code, -1 (it names none
			// for a question already rated or not solved)
			boolean ok = q != null && (kind == 0 ? q.state < 3 : q.state == 3 || q.state == 4);
			if (ok && kind == 0) {
				q.state = 3;
			} else if (ok) {
				q.state = 5;
				q.rating = rating;
				q.comment = comment;
			}
			// BattleScreen.loadRecords: short error, byte mode (3 solved: the rating panel opens;
			// 4 rated), byte count (read, unused), then the question (writeRecord)
			out.add(StandInServer.frame(0xE230, StandInServer.payload(o -> {
				o.writeShort(ok ? 0 : -1);
				o.writeByte(kind == 0 ? 3 : 4);
				if (ok) {
					o.writeByte(1);
					writeRecord(o, q);
				}
			})));
		} else if (type == 0x6272) {
			// a share made: string (empty), byte cost of the shared option; the reward is that
			// much silver in the economy part's purse (the heartbeat shows it)
			in.readUTF();
			int cost = in.readByte();
			b.shares++;
			EconomyArea.of(s).purse(a).silver += cost;
			// ShareDialog.showAmount: long value; then 0xE208 (ShareSettings.onShareResult), no fields
			out.add(StandInServer.frame(0xE272, StandInServer.payload(o -> o.writeLong(cost))));
			out.add(StandInServer.frame(0xE208, new byte[0]));
		}
		return true;
	}

	static Question question(Box b, long id) {
		for (Question q : b.questions) {
			if (q.id == id) {
				return q;
			}
		}
		return null;
	}

	/**
	 * 0xE236, a question's thread (BattleScreen.handleReplyListResponse): short result (0, -1 no
	 * such question), long id, byte state, string title (skipped), long time, long wait before a
	 * follow-up (none), short count of {byte 0 the player's / 1 the service's, byte flag, string
	 * sender, string text, long time}: the question, then the player's follow-ups.
	 */
	static byte[] thread(StandInServer.Account a, Question q) throws IOException {
		return StandInServer.payload(o -> {
			o.writeShort(q == null ? -1 : 0);
			if (q != null) {
				o.writeLong(q.id);
				o.writeByte(q.state);
				o.writeUTF(q.title);
				o.writeLong(q.time);
				o.writeLong(0);
				o.writeShort(1 + q.followUps.size());
				for (int i = -1; i < q.followUps.size(); i++) {
					o.writeByte(0);
					o.writeByte(0);
					o.writeUTF(a.roleName);
					o.writeUTF(i < 0 ? q.text : q.followUps.get(i));
					o.writeLong(i < 0 ? q.time : q.followUpTimes.get(i));
				}
			}
		});
	}

	/**
	 * 0xE230 (BattleScreen.loadRecords): short error (0), byte mode (0 the list asked for, 1 after a
	 * new question: the one new question, which loadRecords puts first), byte count of {long id,
	 * string title, byte state, byte read, long time}.
	 */
	static byte[] records(int mode, List<Question> questions) throws IOException {
		return StandInServer.payload(o -> {
			o.writeShort(0);
			o.writeByte(mode);
			o.writeByte(questions.size());
			for (Question q : questions) {
				writeRecord(o, q);
			}
		});
	}

	/** One question as loadRecords reads it: long id, string title, byte state, byte read, long time. */
	static void writeRecord(DataOutputStream o, Question q) throws IOException {
		o.writeLong(q.id);
		o.writeUTF(q.title);
		o.writeByte(q.state);
		o.writeByte(0);
		o.writeLong(q.time);
	}

	/** The entry or sent mail of that id. */
	public static Entry find(Box b, long id) {
		for (Entry e : new ArrayList<Entry>(b.entries)) {
			if (e.id == id) {
				return e;
			}
		}
		for (Entry e : new ArrayList<Entry>(b.outbox)) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Whether sendDeleteMessage's box takes the entry: -1 one entry and 0 one sent mail by id; 1
	 * the whole list; the report tab's sub-tabs 2 unread reports (15..19), 3 kind 17, 4 kind 16,
	 * 5 kind 18; 6 the inbox (kind 32), 7 the outbox; the notice tab's 8 unread notices (47..51),
	 * 9 kind 48, 10 kind 49, 11 kind 50 (BattleScreen.collectIds' kinds for each tab).
	 */
	static boolean inBox(Entry e, int box, long id) {
		switch (box) {
		case -1:
		case 0:
			return e.id == id;
		case 2:
			return e.kind >= 15 && e.kind <= 19 && e.read == 0;
		case 3:
			return e.kind == 17;
		case 4:
			return e.kind == 16;
		case 5:
			return e.kind == 18;
		case 6:
			return e.kind == 32;
		case 8:
			return e.kind >= 47 && e.kind <= 51 && e.read == 0;
		case 9:
		case 10:
		case 11:
			return e.kind == 48 + box - 9;
		default:
			return box == 1 || box == 7;
		}
	}

	/** A list as BattleScreen.loadEntries reads it: byte count of {long id, byte kind, string sender, string subject, long time, byte read}. */
	static void writeEntries(DataOutputStream out, List<Entry> list) throws IOException {
		out.writeByte(list.size());
		for (Entry e : list) {
			out.writeLong(e.id);
			out.writeByte(e.kind);
			out.writeUTF(e.sender);
			out.writeUTF(e.subject);
			out.writeLong(e.time);
			out.writeByte(e.read);
			e.sent = true;
		}
	}

	/** Heartbeat field 4 (BattleScreen.loadEntries): the entries not yet sent, each once. */
	static void newEntries(DataOutputStream out, StandInServer.Account a) throws IOException {
		List<Entry> fresh = new ArrayList<Entry>();
		// the client reads the heartbeat's body only past the login pages: nothing goes out
		// before the map page that ends them is answered (0x8008)
		if (a != null && a.entered) {
			for (Entry e : new ArrayList<Entry>(box(a).entries)) {
				if (!e.sent && fresh.size() < 50) {
					fresh.add(e);
				}
			}
		}
		writeEntries(out, fresh);
	}

	/** Heartbeat field 18: BattleScreen.loadStatus, short unread; twin: BattleScreen.applyMailStates, byte count of {long id, byte state}. */
	static void unread(DataOutputStream out, StandInServer.Account a, boolean twin) throws IOException {
		List<Entry> all = a == null ? new ArrayList<Entry>() : new ArrayList<Entry>(box(a).entries);
		if (twin) {
			int n = Math.min(all.size(), 50);
			out.writeByte(n);
			for (int i = 0; i < n; i++) {
				out.writeLong(all.get(i).id);
				out.writeByte(all.get(i).read);
			}
		} else {
			int unread = 0;
			for (Entry e : all) {
				if (e.read == 0) {
					unread++;
				}
			}
			out.writeShort(unread);
		}
	}
}

/*
 * Stand-in for the game server's system part: the heartbeat 0x1110 (answered 0x8110 with the
 * player's state in the order PacketDispatcher's 0x8110 readers read it), its twin 0xA110; the
 * resource host's script list (H91) and script files; the bulletins (H7 list, H8 read) and the
 * client download (H92); the server transfer (0x1920-0x1928); the real-name switch (H30) and
 * check (H10); the new-player guide's stage (0x3110 reset, 0x3129 set).
 * Plain JDK only; state in memory per account (uid).
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SystemArea implements StandInServer.Area {

	/**
	 * The role's production: coin and food per hour, credited to the economy part's purse (which
	 * keeps the money) up to the time since.
	 */
	public static class Sync {
		int coinPerHour = 3600;
		int foodPerHour = 1800;
		byte vip;
		long since = System.currentTimeMillis();
		/** The coin last reported, and the heartbeats answered (for the tests). */
		public long sentCoin;
		public int heartbeats;
		/** The claimable tasks last reported (the summary tells when they changed). */
		int sentClaimable = -1;
	}

	final Map<Long, Sync> syncs = new HashMap<Long, Sync>();

	/** One script file of the resource host: its bytes and its date (yyyymmdd, as the client stamps). */
	static class Script {
		final byte[] bytes;
		final long date;

		Script(byte[] bytes, long date) {
			this.bytes = bytes;
			this.date = date;
		}
	}

	/** The script files by name (the names of CacheStore.scriptFileNames). */
	final Map<String, Script> scripts = new LinkedHashMap<String, Script>();
	/** The script files served, for the tests. */
	public final List<String> served = new ArrayList<String>();
	/** The scene-pack resources asked of the pack path (ImageDrawer.isResourceReady); none is kept. */
	public final List<String> packAsks = new ArrayList<String>();

	/** A bulletin of the passport: id, dates, title and body. */
	static class Bulletin {
		final int id;
		final String start;
		final String end;
		final String title;
		final String body;

		Bulletin(int id, String start, String end, String title, String body) {
			this.id = id;
			this.start = start;
			this.end = end;
			this.title = title;
			this.body = body;
		}
	}

	static final int BULLETINS_A_PAGE = 5;
	final List<Bulletin> bulletins = new ArrayList<Bulletin>();
	/** Per passport user, the ids of the bulletins read. */
	final Map<String, List<Integer>> bulletinsRead = new HashMap<String, List<Integer>>();
	/** The pages of the bulletin list asked (H7), in turn. */
	public final List<Integer> bulletinPagesAsked = new ArrayList<Integer>();
	/** The latest client version (H92 offers its download while it is above the client's). */
	public int latestVersion = 1430000;

	/** A transfer of a character to another server, asked and not yet done or cancelled. */
	static class Transfer {
		long shiftId;
		String target;
		long deadline;
	}

	final Map<Long, Transfer> transfers = new HashMap<Long, Transfer>();
	long nextShiftId = 1;
	/** How long an asked transfer waits before it is carried out. */
	static final long TRANSFER_WAIT = 24 * 3600 * 1000L;

	/** A third server, closed (state 0): its characters can only move to another server (H101-H103). */
	static final String CLOSED_AREA_KEY = "3";
	static final String CLOSED_AREA_NAME = "\u672c\u673a\u4e09\u533a";

	/** A character of the account on one server: id, name, level, icon (H101's fields). */
	public static class Hero {
		final long id;
		public final String name;
		public final int level;
		final int icon;

		Hero(long id, String name, int level, int icon) {
			this.id = id;
			this.name = name;
			this.level = level;
			this.icon = icon;
		}
	}

	/** Per account (uid), the characters on each server key. */
	final Map<Long, Map<String, List<Hero>>> characters = new HashMap<Long, Map<String, List<Hero>>>();

	/** The characters on the server key of the account whose role is named name (for the tests). */
	public List<Hero> heroesOf(String name, String key) {
		for (Map.Entry<Long, String> e : names.entrySet()) {
			if (name.equals(e.getValue())) {
				return characters(e.getKey(), key);
			}
		}
		return null;
	}

	/** The characters of the account on the server key. */
	List<Hero> characters(long uid, String key) {
		Map<String, List<Hero>> byKey = characters.get(uid);
		if (byKey == null) {
			byKey = new HashMap<String, List<Hero>>();
			characters.put(uid, byKey);
		}
		List<Hero> list = byKey.get(key);
		if (list == null) {
			list = new ArrayList<Hero>();
			byKey.put(key, list);
		}
		return list;
	}

	/** The new-player guide's stage per role, and the twin bodies sent (for the tests). */
	public final Map<Long, Integer> guideStages = new HashMap<Long, Integer>();
	public int twins;

	/** Real-name switch asks (H30), for the tests; the id cards checked, with their names (H10). */
	public int realNameAsks;
	public final Map<String, String> verified = new HashMap<String, String>();

	SystemArea() {
		bulletins.add(new Bulletin(101, "2026-12-01", "2026-12-31", "\u670d\u52a1\u5668\u7ef4\u62a4\u516c\u544a",
				"\u6bcf\u5468\u4e8c\u51cc\u6668\u7ef4\u62a4\u4e00\u5c0f\u65f6\u3002"));
		bulletins.add(new Bulletin(102, "2026-12-10", "2027-01-10", "\u51ac\u5b63\u6d3b\u52a8",
				"\u6d3b\u52a8\u671f\u95f4\u6bcf\u65e5\u767b\u5f55\u9886\u7cae\u98df\u3002"));
		bulletins.add(new Bulletin(103, "2026-12-12", "2026-12-20", "\u65b0\u533a\u5f00\u653e",
				"\u672c\u673a\u4e00\u533a\u5df2\u5f00\u653e\u3002"));
		try {
			scripts.put("scriptGuide.sc", new Script(guideScript(), 20260101L));
			scripts.put("scriptMMhelp.sc", new Script(helpScript(), 20260101L));
			scripts.put("FAQ.txt", new Script(faqScript(), 20260101L));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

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
		characters(a.uid, StandInServer.AREA_KEY).add(new Hero(a.uid, a.roleName, 1, a.head));
		// two older characters of the account on the closed server; their icons have no image (1
		// is the fief map's ground), so the character list draws its own head (TipPanel.resolveIcon)
		characters(a.uid, CLOSED_AREA_KEY).add(new Hero(a.uid * 100 + 1, "\u65e7" + a.roleName, 15, 0));
		characters(a.uid, CLOSED_AREA_KEY).add(new Hero(a.uid * 100 + 2, "\u8001" + a.roleName, 8, 2));
	}

	@Override
	public boolean onPacket(StandInServer s, StandInServer.Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		if (type == 0x1110) {
			if (a != null) {
				out.add(StandInServer.frame(0x8110, heartbeat(s, a, false)));
			}
			return true;
		} else if (type == 0x3110) {
			// the guide starts over: stage 0, and the twin of the heartbeat syncs the role
			if (a != null) {
				guideStages.put(a.uid, 0);
				twins++;
				out.add(StandInServer.frame(0xA110, heartbeat(s, a, true)));
			}
			return true;
		} else if (type == 0x3129) {
			// NewhandRequest.handleNewhandStep: int stage, the one kept
			if (a != null) {
				final int stage = in.readInt();
				guideStages.put(a.uid, stage);
				out.add(StandInServer.frame(0xA129, StandInServer.payload(o -> o.writeInt(stage))));
			}
			return true;
		} else if (type >= 0x1920 && type <= 0x1928 && (type & 1) == 0) {
			if (a != null) {
				transfer(s, a, type, in, out);
			}
			return true;
		}
		return false;
	}

	@Override
	public String onPassport(StandInServer s, String path, Map<String, String> q) {
		if (path.equals("resource/list.action")) {
			return scriptList(q);
		} else if (path.equals("common/bulletin/list.action")) {
			return bulletinList(s.passportSessions.get(StandInServer.get(q, "session")), q);
		} else if (path.equals("common/bulletin/read.action")) {
			return bulletinRead(s.passportSessions.get(StandInServer.get(q, "session")), q);
		} else if (path.equals("resource/client.action")) {
			return clientDownload(s, q);
		} else if (path.equals("common/realname/switch.action")) {
			// AccountBindScreen.handleRealNameResult: 0, the login goes on
			realNameAsks++;
			return "0";
		} else if (path.equals("system/user/indulge-in-validate.action")) {
			return realNameCheck(q);
		} else if (path.equals("getCharacterInfo")) {
			return characterInfo(s.passportSessions.get(StandInServer.get(q, "session")), q);
		} else if (path.equals("moveData")) {
			return moveCharacter(s.passportSessions.get(StandInServer.get(q, "session")), q);
		} else if (path.equals("instruction")) {
			// AccountBindScreen.onLoginServer: the transfer's rules, shown as an illustration
			return "\u5173\u95ed\u7684\u670d\u52a1\u5668\u4e0a\u7684\u89d2\u8272\u53ef\u8f6c\u5165\u4e00\u4e2a\u5f00\u653e\u7684\u670d\u52a1\u5668\u3002";
		}
		int slash = path.lastIndexOf('/');
		Script script = scripts.get(path.substring(slash + 1));
		if (path.startsWith("game/") && script != null) {
			served.add(path.substring(slash + 1));
			// the reply goes out as UTF-8 text: the scripts are written in bytes below 0x80
			return new String(script.bytes, StandardCharsets.ISO_8859_1);
		}
		if (path.startsWith("game/") && path.contains("/res/")) {
			packAsks.add(path);
		}
		return null;
	}

	/**
	 * H91 (CacheStore.parseScriptList): the files under path newer than date, after four header
	 * fields (count, page size, page, pages); "-1" when none is newer.
	 */
	String scriptList(Map<String, String> q) {
		long date = StandInServer.parseInt(StandInServer.get(q, "date"));
		StringBuilder files = new StringBuilder();
		int n = 0;
		for (Map.Entry<String, Script> e : scripts.entrySet()) {
			if (e.getValue().date > date) {
				files.append('`').append(StandInServer.get(q, "path")).append(e.getKey());
				n++;
			}
		}
		return n == 0 ? "-1" : n + "`" + StandInServer.get(q, "pageSize") + "`1`1" + files;
	}

	List<Integer> read(StandInServer.Account a) {
		List<Integer> read = bulletinsRead.get(a.user);
		if (read == null) {
			read = new ArrayList<Integer>();
			bulletinsRead.put(a.user, read);
		}
		return read;
	}

	/**
	 * H7 (AccountBindScreen.parseServerList): the page's bulletins, a line each (id, order, start,
	 * end, title, 1 while unread), then count, pages, unread, page.
	 */
	String bulletinList(StandInServer.Account a, Map<String, String> q) {
		if (a == null) {
			return "-1`";
		}
		int pages = (bulletins.size() + BULLETINS_A_PAGE - 1) / BULLETINS_A_PAGE;
		int page = Math.max(1, Math.min(pages, StandInServer.parseInt(StandInServer.get(q, "currentPage"))));
		bulletinPagesAsked.add(page);
		StringBuilder sb = new StringBuilder();
		int unread = 0;
		for (int i = 0; i < bulletins.size(); i++) {
			Bulletin b = bulletins.get(i);
			boolean isRead = read(a).contains(b.id);
			unread += isRead ? 0 : 1;
			if (i / BULLETINS_A_PAGE == page - 1) {
				sb.append(b.id).append('`').append(i + 1).append('`').append(b.start).append('`').append(b.end)
						.append('`').append(b.title).append('`').append(isRead ? 0 : 1).append('\n');
			}
		}
		return sb.append(bulletins.size()).append('`').append(pages).append('`').append(unread).append('`')
				.append(page).toString();
	}

	/** H8 (AccountBindScreen.applyStatusUpdate): id and body of the bulletin asked; it is read now. */
	String bulletinRead(StandInServer.Account a, Map<String, String> q) {
		int id = StandInServer.parseInt(StandInServer.get(q, "bulletinId"));
		for (Bulletin b : bulletins) {
			if (a != null && b.id == id) {
				if (!read(a).contains(id)) {
					read(a).add(id);
				}
				return b.id + "`" + b.body;
			}
		}
		return "-1`";
	}

	/**
	 * H92 (AccountBindScreen.setServerUrl): the download address of the latest client for the
	 * asked client type (client = type and version) and file suffix, or "-1" when the client is
	 * not older.
	 */
	String clientDownload(StandInServer s, Map<String, String> q) {
		String client = StandInServer.get(q, "client");
		int digits = 0;
		while (digits < client.length() && !Character.isDigit(client.charAt(digits))) {
			digits++;
		}
		if (StandInServer.parseInt(client.substring(digits)) >= latestVersion) {
			return "-1";
		}
		return s.baseUrl() + "client/" + client.substring(0, digits) + latestVersion + StandInServer.get(q, "name");
	}

	/**
	 * H10 (AccountBindScreen.handleAntiAddictionResult): 0 when the name is given and the id card
	 * number has 18 places (digits, the last may be X), else 1.
	 */
	String realNameCheck(Map<String, String> q) {
		String name = StandInServer.get(q, "realName").trim();
		String card = StandInServer.get(q, "idCard").trim();
		if (name.length() == 0 || !card.matches("[0-9]{17}[0-9Xx]")) {
			return "1";
		}
		verified.put(card, name);
		return "0";
	}

	/**
	 * H101 (AccountBindScreen.applyServerData): 1, the account's characters on the asked server
	 * (id, name, level, icon), the server keys they may move to (the other servers not closed),
	 * the rule text; "0`message" without a login.
	 */
	String characterInfo(StandInServer.Account a, Map<String, String> q) {
		if (a == null) {
			return "0`\u8bf7\u5148\u767b\u5f55";
		}
		String key = StandInServer.get(q, "serverKey");
		List<Hero> list = characters(a.uid, key);
		StringBuilder sb = new StringBuilder("1`").append(list.size());
		for (Hero c : list) {
			sb.append('`').append(c.id).append('`').append(c.name).append('`').append(c.level).append('`').append(c.icon);
		}
		List<String> targets = new ArrayList<String>();
		for (String k : new String[] { StandInServer.AREA_KEY, StandInServer.FULL_AREA_KEY, CLOSED_AREA_KEY }) {
			if (!k.equals(key) && !k.equals(CLOSED_AREA_KEY)) {
				targets.add(k);
			}
		}
		sb.append('`').append(targets.size());
		for (String k : targets) {
			sb.append('`').append(k);
		}
		return sb.append('`').append("\u8bf7\u9009\u62e9\u8f6c\u5165\u7684\u670d\u52a1\u5668").toString();
	}

	/**
	 * H102 (AccountBindScreen.handleTransferResult): the character moves from serverKey to
	 * destServerKey, which must be open (a full server takes none): "1", else "0" (the game's
	 * own failure text).
	 */
	String moveCharacter(StandInServer.Account a, Map<String, String> q) {
		if (a == null) {
			return "0";
		}
		String dest = StandInServer.get(q, "destServerKey");
		long id = Long.parseLong("0" + StandInServer.get(q, "characterID").replaceAll("[^0-9]", ""));
		List<Hero> from = characters(a.uid, StandInServer.get(q, "serverKey"));
		for (Hero c : from) {
			if (c.id == id && dest.equals(StandInServer.AREA_KEY)) {
				from.remove(c);
				characters(a.uid, dest).add(c);
				return "1";
			}
		}
		return "0";
	}

	/** Record 15, ScriptLoader.loadGuides: byte count, per guide byte id, text. */
	static byte[] guideScript() throws IOException {
		return ascii(StandInServer.payload(out -> {
			String[] texts = { "Tap a city on the world map to see it.", "Coin and food grow every hour.",
					"Open the menu at the bottom left for more." };
			out.writeByte(texts.length);
			for (int i = 0; i < texts.length; i++) {
				out.writeByte(i + 1);
				out.writeUTF(texts[i]);
			}
		}));
	}

	/**
	 * Record 16, MenuFlow.loadEntries: short count, per entry short id, byte type, short parent,
	 * text, two shorts. Ids 1 to 4 are the help menu's four sections; a type 3 entry with one
	 * type 100 child opens that child's text.
	 */
	static byte[] helpScript() throws IOException {
		final Object[][] entries = { { 1, 1, 0, "Expand" }, { 2, 1, 0, "Armies" }, { 3, 1, 0, "Friends" },
				{ 4, 1, 0, "Growth" }, { 11, 3, 1, "Cities" }, { 111, 100, 11, "Choose a free place and build a city." },
				{ 12, 3, 1, "Resources" }, { 121, 100, 12, "Coin and food grow every hour in each city." },
				{ 21, 3, 2, "Troops" }, { 125, 100, 21, "Train troops in the barracks of a city." } };
		return ascii(StandInServer.payload(out -> {
			out.writeShort(entries.length);
			for (Object[] e : entries) {
				out.writeShort((Integer) e[0]);
				out.writeByte((Integer) e[1]);
				out.writeShort((Integer) e[2]);
				out.writeUTF((String) e[3]);
				out.writeShort(0);
				out.writeShort(0);
			}
		}));
	}

	/** Record 18, MenuFlow.loadFaq: int length block of text, one question or answer a line. */
	static byte[] faqScript() throws IOException {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 12; i++) {
			text.append("Q").append(i).append(": question ").append(i).append("?\nA: answer ").append(i).append(".\n");
		}
		// the length's bytes stay below 0x80 too
		while ((text.length() & 0x80) != 0) {
			text.append(' ');
		}
		final byte[] bytes = text.toString().getBytes(StandardCharsets.ISO_8859_1);
		return ascii(StandInServer.payload(out -> {
			out.writeInt(bytes.length);
			out.write(bytes);
		}));
	}

	/** The bytes, checked to be all below 0x80 (they go out as text). */
	static byte[] ascii(byte[] bytes) {
		for (byte b : bytes) {
			if (b < 0) {
				throw new IllegalStateException("script byte above 0x7F");
			}
		}
		return bytes;
	}

	/** The server transfer's requests (ServerShift), each answered in the layout its reader reads. */
	void transfer(StandInServer s, StandInServer.Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		final Transfer t = transfers.get(a.uid);
		if (type == 0x1920) {
			// ServerShift.applyServerName: int, int index (1 rules, 0 process), text
			final int kind = in.readByte();
			out.add(StandInServer.frame(0x8920, StandInServer.payload(o -> {
				o.writeInt(0);
				o.writeInt(kind);
				o.writeUTF(kind == 1 ? "\u6bcf\u4e2a\u89d2\u8272\u6bcf\u6708\u53ef\u8f6c\u670d\u4e00\u6b21\u3002"
						: "\u7533\u8bf7\u540e\u4e00\u5929\u5185\u5b8c\u6210\uff0c\u671f\u95f4\u53ef\u53d6\u6d88\u3002");
			})));
		} else if (type == 0x1922) {
			// ServerShift.handleServerList: int result, message, short count, the target server keys
			// (the other servers of the list; this stand-in runs one)
			out.add(StandInServer.frame(0x8922, StandInServer.payload(o -> {
				o.writeInt(1);
				o.writeUTF("");
				o.writeShort(0);
			})));
		} else if (type == 0x1924) {
			// ServerShift.handleShiftResult: short result (1 asked), message
			final String key = in.readUTF();
			in.readUTF();
			final boolean ok = t == null && !key.equals(StandInServer.AREA_KEY) && !key.equals("");
			if (ok) {
				Transfer n = new Transfer();
				n.shiftId = nextShiftId++;
				n.target = key;
				n.deadline = System.currentTimeMillis() + TRANSFER_WAIT;
				transfers.put(a.uid, n);
			}
			out.add(StandInServer.frame(0x8924, StandInServer.payload(o -> {
				o.writeShort(ok ? 1 : 0);
				o.writeUTF(ok ? "" : "\u65e0\u6cd5\u8f6c\u5230\u8be5\u670d\u52a1\u5668");
			})));
		} else if (type == 0x1926) {
			// ServerShift.prepareShiftConfirm: byte kind (0 waiting, 1 done), message, target key,
			// long time left, long transfer id
			out.add(StandInServer.frame(0x8926, StandInServer.payload(o -> {
				o.writeByte(t == null ? 1 : 0);
				o.writeUTF("");
				o.writeUTF(t == null ? "" : t.target);
				o.writeLong(t == null ? 0 : Math.max(0, t.deadline - System.currentTimeMillis()));
				o.writeLong(t == null ? 0 : t.shiftId);
			})));
		} else if (type == 0x1928) {
			// ServerShift.handleShiftMessage: short result (1 cancelled), message
			final long id = in.readLong();
			final boolean ok = t != null && t.shiftId == id;
			if (ok) {
				transfers.remove(a.uid);
			}
			out.add(StandInServer.frame(0x8928, StandInServer.payload(o -> {
				o.writeShort(ok ? 1 : 0);
				o.writeUTF("");
			})));
		}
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
			roleResources(out, s, a);
			status(out, s, a);
			ChatArea.of(s).writeHeartbeat(out, a);
			mailEntries(out, a);
			taskSummary(out, s, a);
			queueEntries(out, a);
			if (twin) {
				units(out, a);
			} else {
				events(out, a);
			}
			cityCache(out, s, a, twin);
			pageData(out, a);
			// CityData.setEnabled, Clock.setFlagOne (server time), AchieveTaskPanel.setPendingNotice
			out.writeBoolean(false);
			out.writeLong(System.currentTimeMillis());
			out.writeBoolean(false);
			wallet(out, a, twin);
			group(out, s, a);
			unreadMail(out, a, twin);
			// GeneralManagerPage.setMode
			out.writeByte(0);
			arenaTime(out, a, twin);
		});
	}

	/**
	 * Role.flushRoleInfo: long coin, long food, int coin/h, int food/h, int gold, int silver, byte
	 * vip, byte tag count and the tags (byte id, its fields); the money from the economy part's purse, with what was produced since the
	 * last report.
	 */
	void roleResources(DataOutputStream out, StandInServer srv, StandInServer.Account a) throws IOException {
		Sync s = sync(a);
		EconomyArea.Purse p = EconomyArea.of(srv).purse(a);
		long now = System.currentTimeMillis();
		p.coin += s.coinPerHour * (now - s.since) / 3600000L;
		p.food += s.foodPerHour * (now - s.since) / 3600000L;
		s.since = now;
		s.heartbeats++;
		s.sentCoin = p.coin;
		out.writeLong(p.coin);
		out.writeLong(p.food);
		out.writeInt(s.coinPerHour);
		out.writeInt(s.foodPerHour);
		out.writeInt((int) p.gold);
		out.writeInt((int) p.silver);
		out.writeByte(s.vip);
		// tag 11, the country duty, then GameData.load (GameData.readStatus's fields); tag 91
		// (Role.curDesignation), the name of the title worn (RoleArea), once one is worn
		String worn = null;
		for (StandInServer.Area area : srv.areas) {
			if (area instanceof RoleArea) {
				RoleArea.Role r = ((RoleArea) area).role(a);
				RoleArea.Title t = ((RoleArea) area).title(r, r.activeTitle);
				worn = t == null ? null : t.name;
			}
		}
		out.writeByte(worn == null ? 1 : 2);
		out.writeByte(11);
		out.writeShort(countryDuty(srv, a));
		status(out, srv, a);
		if (worn != null) {
			out.writeByte(91);
			out.writeUTF(worn);
		}
	}

	/** The player's duty in the country as the country part keeps it (4, a plain member, by default). */
	static short countryDuty(StandInServer s, StandInServer.Account a) {
		return CountryArea.duty(s, a);
	}

	/** GameData.readStatus: long country id, name, byte status, long legion id, legion name, int flags, int rights. */
	void status(DataOutputStream out, StandInServer s, StandInServer.Account a) throws IOException {
		StandInServer.Country c = s.country(a.countryId);
		out.writeLong(a.countryId);
		out.writeUTF(c == null ? "" : c.name);
		out.writeByte(0);
		// the corps the player is in (CountryArea), -1 when none; flag 9: a citizen of a country,
		// who may speak in its chat
		CountryArea.Corps k = CountryArea.of(s).legion(a);
		out.writeLong(k == null ? -1 : k.id);
		out.writeUTF(k == null ? "" : k.name);
		out.writeInt(c == null ? 0 : 1 << 9);
		out.writeInt(CountryArea.rights(s, a));
	}

	/** BattleScreen.loadEntries (slot 0): byte count of new mail entries, from the mail part. */
	void mailEntries(DataOutputStream out, StandInServer.Account a) throws IOException {
		MailArea.newEntries(out, a);
	}

	/**
	 * AchieveTaskPanel.readTaskSummary: byte claimable, boolean changed, long achievement id, long
	 * countdown (-1 none); from the role part's tasks (done, not claimed) and achievements (the
	 * first reached whose award waits).
	 */
	void taskSummary(DataOutputStream out, StandInServer s, StandInServer.Account a) throws IOException {
		int claimable = 0;
		long achieve = 0;
		for (StandInServer.Area area : s.areas) {
			if (area instanceof RoleArea) {
				RoleArea.Role r = ((RoleArea) area).role(a);
				for (RoleArea.Task t : r.tasks) {
					claimable += t.done && !t.claimed ? 1 : 0;
				}
				for (RoleArea.Achieve v : r.achieves) {
					achieve = achieve == 0 && v.status == 2 ? v.id : achieve;
				}
			}
		}
		Sync sync = sync(a);
		out.writeByte(claimable);
		out.writeBoolean(sync.sentClaimable >= 0 && claimable != sync.sentClaimable);
		sync.sentClaimable = claimable;
		out.writeLong(achieve);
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

	/** CityCoordPage.setCachedBytes (int length block: the world map's cities, WorldArea); twin: CityCoordPage.addMessage (string). */
	void cityCache(DataOutputStream out, StandInServer s, StandInServer.Account a, boolean twin) throws IOException {
		if (twin) {
			out.writeUTF("");
		} else {
			byte[] cities = s.area(WorldArea.class).cities(s);
			out.writeInt(cities.length);
			out.write(cities);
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

	/** GroupPanel: byte free times, short daily count, short max count (the expedition part's group copies). */
	void group(DataOutputStream out, StandInServer s, StandInServer.Account a) throws IOException {
		ExpeditionArea.Player p = ExpeditionArea.of(s).players.get(a.uid);
		int count = p == null ? 0 : p.dailyCount;
		out.writeByte(ExpeditionArea.DAILY_MAX - count);
		out.writeShort(count);
		out.writeShort(ExpeditionArea.DAILY_MAX);
	}

	/** BattleScreen.loadStatus: short unread mail; twin: BattleScreen.applyMailStates, byte count of (long, byte). */
	void unreadMail(DataOutputStream out, StandInServer.Account a, boolean twin) throws IOException {
		MailArea.unread(out, a, twin);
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

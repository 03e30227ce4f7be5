/*
 * Stand-in for the game server's country and clan/social part (CountryPage page 8, ClanCityPage
 * page 20): per country funds, news and allies; per player duty (the country's first member is
 * its king), merit, contribution and salary day (coin and food are EconomyArea's purse); per
 * player relation lists (friends, strangers, enemies, master/disciple, brothers; the master
 * standing follows from them), sworn-brother groups and clan battle reports. Each answer is
 * computed from the request and this state; a comment names the client's reader.
 * Registered in StandInServer's constructor.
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

public class CountryArea implements StandInServer.Area {

	/** A country's own state beside StandInServer.Country. */
	public static class Nation {
		public long coin = 50000;
		long food = 50000;
		final List<String> news = new ArrayList<String>();
		final List<Long> allies = new ArrayList<Long>();
		/** how the country takes players (sendReqJoinSet 0x1412): 0 free, 1 approval, 2 none */
		byte joinMode = 1;
		/** the points the tech panel's donation (0x140A) brings and an added tech point (0x142A)
		 * spends: loadCountryInfo's contribution */
		public long points;
		/** the tech level, one up for each point added (loadCountryInfo's, and 0x800A's years) */
		public short tech;
	}

	/** One player's standing in the country as this area keeps it (the money is EconomyArea's purse). */
	public static class Member {
		public short duty = 4;
		/** the post the king appointed this player to (0x1418; a POSTS id), 0 when none */
		public short post;
		long merit;
		public long contribution;
		public long salaryDay = -1;
		/** coin and food the king assigned to this player from the treasury (at most ASSIGN_LIMIT each) */
		public long assignedCoin;
		long assignedFood;
		/** the country's aid this player may claim (GameData.loadData's aid coin and food; 0x1420 kind 0) */
		public long aidCoin = 300;
		long aidFood = 200;
		/** the king's abdication (loadAbdicateRequest 0x142F): the successor, "" when none */
		String abdicateTo = "";
		/** set down from citizen to vagrant (the vagrants' tab lists these, 0x141A) */
		public boolean vagrant;
	}

	/** How long an abdication runs before it takes effect. */
	static final long ABDICATE_MS = 24 * 3600000L;

	public static final long ASSIGN_LIMIT = 10000;

	/** A relation record (ShituData.applyRecord): the other player and the list it is in. */
	static class Relation {
		int type;
		long id;
		String name;
		int level;
		byte sex;
	}

	/** A corps (army) of a country, as the country page's corps tab lists it. */
	public static class Corps {
		public long id;
		long countryId;
		public String name;
		String title;
		short members;
		short limit;
		Account leader;
		/** the players who asked to join (sendCountryCorpMemSetup stage 0) */
		public final List<Long> applicants = new ArrayList<Long>();
		/** the players in it, the leader first (a corps a player created) */
		public final List<Account> roster = new ArrayList<Account>();
		/** how it takes players, as sendCountryCorpMemCtrl sends it: 2 free, 1 approval, 0 none */
		public byte joinMode = 1;
		/** its vice-leader places (loadPointData's first byte) */
		public byte vicePlaces = 2;
		/** the members its leader appointed vice leaders (sendCountryCorpMemSetup stage 5) */
		public final List<Account> vices = new ArrayList<Account>();
	}

	/** The corps the player is in (GameData.readStatus's legion), null when none. */
	public Corps legion(Account a) {
		for (Corps k : corps) {
			if (k.roster.contains(a)) {
				return k;
			}
		}
		return null;
	}

	final Map<Long, Nation> nations = new HashMap<Long, Nation>();
	/** The corps of all countries, seeded with the first character. */
	public final List<Corps> corps = new ArrayList<Corps>();
	final Map<Long, Member> members = new HashMap<Long, Member>();
	/** Per uid the relation records of every type. */
	final Map<Long, List<Relation>> relations = new HashMap<Long, List<Relation>>();
	/** Per uid the clan battle reports, each "id title flag". */
	final Map<Long, List<String>> reports = new HashMap<Long, List<String>>();
	/** Per uid the sworn-brother group (shared list of uids), absent when none. */
	final Map<Long, List<Long>> brothers = new HashMap<Long, List<Long>>();
	int seeded;
	/** Requests seen, by type, for the job tests. */
	public final Map<Integer, Integer> seen = new HashMap<Integer, Integer>();

	public Nation nation(long id) {
		Nation n = nations.get(id);
		if (n == null) {
			n = new Nation();
			n.news.add("founded");
			n.news.add("city walls raised");
			n.allies.add(id % 3 + 1);
			nations.put(id, n);
		}
		return n;
	}

	/** The named player's standing, for the job tests. */
	public Member member(StandInServer s, String roleName) {
		for (Account o : s.accounts.values()) {
			if (roleName.equals(o.roleName)) {
				return member(o);
			}
		}
		return null;
	}

	/** The names in the named player's relation list of that type, for the job tests. */
	public List<String> relationNames(StandInServer s, String roleName, int type) {
		List<String> names = new ArrayList<String>();
		for (Account o : s.accounts.values()) {
			if (roleName.equals(o.roleName)) {
				for (Relation r : relations(o)) {
					if (r.type == type) {
						names.add(r.name);
					}
				}
			}
		}
		return names;
	}

	/** The country duty of 0x8004 (Role.loadRole) and of the salary rule: the country's first
	 * member is its king (Role.COUNTRY_DUTY_KING 0), the others keep their office (citizen 4). */
	static short duty(StandInServer s, Account a) {
		return a.roleName != null && a.roleName.equals(s.king(a.countryId)) ? 0 : of(s).member(a).duty;
	}

	/** GameData.readStatus's rights: the country's officials (duty below citizen) may apply for
	 * the treasury's coin and food (right 10, CountryPage.updateApplyPanel). */
	static int rights(StandInServer s, Account a) {
		return duty(s, a) < 4 ? 1 << 10 : 0;
	}

	/** The country's offices as the duty list (0x1416) gives them: name, duty, places; a post's
	 * id is its duty x 10 + its place (1, 2). */
	static final Object[][] POSTS = { { "Chancellor", 1, 1 }, { "Minister", 2, 2 }, { "Officer", 3, 2 } };

	/** The player of the requester's country in that post, null when it is free. */
	Account holder(StandInServer s, Account a, int post) {
		for (Account o : s.accounts.values()) {
			if (o.countryId == a.countryId && o.roleName != null && member(o).post == post) {
				return o;
			}
		}
		return null;
	}

	/**
	 * The officials' view (CountryPage.enterMemberPage; its member page is 0x1406 kind 4):
	 * 0x1410 sendReqJoinList (short page): CountryPage.loadPendingJoin, byte 0, byte the country's
	 * join mode, then loadRecruits: short page, short pages, byte n applicants (none here: no
	 * request in the tree asks to join a country); 0x1414 sendCountryJoinCtrlWithCount (byte action:
	 * 0 approve all, 1 delete all, 2/3 one applicant; sel; short page): handleJoinResult, byte
	 * action, byte 0, the list as 0x8410's (empty); 0x1412 sendReqJoinSet (byte mode), the king's:
	 * loadArmyAction, byte result (0 set, 1 refused), byte mode, UTF message; 0x1416 sendPacket5142:
	 * loadDuties, byte 0, byte n, n x (UTF name, byte places, byte n posts, n x (short id, UTF
	 * title, byte 0 + UTF holder + byte sex, or byte 1 when free)); 0x1418 sendCountryJoinCtrl
	 * (short post id, 0 = remove; byte 1 + UTF name, or byte 0 + long id), the king's:
	 * handleVagrantResult, byte 0, short post id, UTF holder ("" when removed), byte sex; byte -3
	 * (the game's "operation failed") for a player not of the country, the king himself, a
	 * post no office has or a remove of a player in none; 0x141A sendVagrantList (short page):
	 * loadCountry2, byte 0, then loadWalkerData: short pages, short page, byte n, n x (UTF name,
	 * byte sex, byte level), the country's vagrants on one page
	 */
	boolean officials(StandInServer s, Account a, int type, DataInputStream in, List<byte[]> out) throws IOException {
		seen.put(type, seen.getOrDefault(type, 0) + 1);
		if (a == null) {
			return true;
		}
		final Nation nation = nation(a.countryId);
		final boolean king = duty(s, a) == 0;
		if (type == 0x1410) {
			final short page = in.readShort();
			out.add(StandInServer.frame(0x8410, StandInServer.payload(w -> {
				w.writeByte(0);
				w.writeByte(nation.joinMode);
				w.writeShort(page);
				w.writeShort(1);
				w.writeByte(0);
			})));
		} else if (type == 0x1414) {
			final byte action = in.readByte();
			target(s, in);
			final short page = in.readShort();
			out.add(StandInServer.frame(0x8414, StandInServer.payload(w -> {
				w.writeByte(action);
				w.writeByte(0);
				w.writeShort(page);
				w.writeShort(1);
				w.writeByte(0);
			})));
		} else if (type == 0x1412) {
			final byte mode = in.readByte();
			if (king) {
				nation.joinMode = mode;
			}
			out.add(StandInServer.frame(0x8412, StandInServer.payload(w -> {
				w.writeByte(king ? 0 : 1);
				w.writeByte(nation.joinMode);
				w.writeUTF(king ? "join mode set" : "only the king");
			})));
		} else if (type == 0x1416) {
			out.add(StandInServer.frame(0x8416, StandInServer.payload(w -> {
				w.writeByte(0);
				w.writeByte(POSTS.length);
				for (Object[] d : POSTS) {
					w.writeUTF((String) d[0]);
					w.writeByte((Integer) d[2]);
					w.writeByte((Integer) d[2]);
					for (int i = 1; i <= (Integer) d[2]; i++) {
						final Account o = holder(s, a, (Integer) d[1] * 10 + i);
						w.writeShort((Integer) d[1] * 10 + i);
						w.writeUTF("");
						w.writeByte(o == null ? 1 : 0);
						if (o != null) {
							w.writeUTF(o.roleName);
							w.writeByte(o.sex);
						}
					}
				}
			})));
		} else if (type == 0x1418) {
			final short post = in.readShort();
			final Account o = target(s, in);
			final Member m = o == null ? null : member(o);
			final int duty = post / 10;
			final int place = post % 10;
			boolean ok = king && o != null && o != a && o.countryId == a.countryId;
			if (post == 0) {
				ok = ok && m.post != 0;
			} else {
				ok = ok && duty >= 1 && duty <= POSTS.length && place >= 1 && place <= (Integer) POSTS[duty - 1][2];
			}
			final short at = ok ? (post == 0 ? m.post : post) : 0;
			if (ok) {
				final Account was = holder(s, a, at);
				if (was != null) {
					member(was).post = 0;
					member(was).duty = 4;
				}
				m.post = post;
				m.duty = (short) (post == 0 ? 4 : duty);
			}
			final boolean done = ok;
			out.add(StandInServer.frame(0x8418, StandInServer.payload(w -> {
				w.writeByte(done ? 0 : -3);
				if (done) {
					w.writeShort(at);
					w.writeUTF(post == 0 ? "" : o.roleName);
					w.writeByte(o.sex);
				}
			})));
		} else if (type == 0x141A) {
			in.readShort();
			final List<Account> list = new ArrayList<Account>();
			for (Account o : s.accounts.values()) {
				if (o.countryId == a.countryId && o.roleName != null && member(o).vagrant) {
					list.add(o);
				}
			}
			out.add(StandInServer.frame(0x841A, StandInServer.payload(w -> {
				w.writeByte(0);
				w.writeShort(1);
				w.writeShort(1);
				w.writeByte(list.size());
				for (Account o : list) {
					w.writeUTF(o.roleName);
					w.writeByte(o.sex);
					w.writeByte(1);
				}
			})));
		}
		return true;
	}

	/**
	 * Tab 0's tech level and draft rows. The tech panel (CountryPage.updateDonate):
	 * 0x140A sendDonateIntegral (byte 0 coin / 1 gold, int amount) gives the country points, a
	 * hundredth of the coin or a hundred a gold (the game's texts 392, 393); 0x142A
	 * requestCountryUpgrade (byte tech 0-2, short points) adds points to a tech, the country's
	 * officials only (-2, the game's 545) and while the country has the points (-3, 546). Both are
	 * answered with CountryPage.applyUpgradeResult's 0x842A: byte outcome (0 done, the add notice;
	 * the donation's 1, no notice), long coin, long food, long gold of the player, byte 0 (the country
	 * exists), then loadCountryInfo: int country id, long coin, long food, int king, long gold, long
	 * contribution (the points), short cities, short rank, short members, short tech level; the
	 * donation's own 0x840A follows (onCountryInfoClick: UTF message, byte 0 done / 1 refused, bool
	 * false: no block). The draft panel (updateRequitool): 0x1452 sendCreateCanConvertSoldiers
	 * (byte kind 0-2, the order item 113 + kind) -> CountryPage.loadCountryRanks: byte kind, byte n,
	 * n x (short soldier type, short soldiers), three types while the player holds that order,
	 * none without it.
	 */
	boolean techAndDraft(StandInServer s, Account a, int type, DataInputStream in, List<byte[]> out) throws IOException {
		seen.put(type, seen.getOrDefault(type, 0) + 1);
		if (a == null) {
			return true;
		}
		final Nation nation = nation(a.countryId);
		final EconomyArea.Purse purse = EconomyArea.of(s).purse(a);
		if (type == 0x1452) {
			final byte kind = in.readByte();
			final int[] held = EconomyArea.of(s).depot(a).items.get((short) (113 + kind));
			final int n = held == null || held[1] <= 0 ? 0 : 3;
			out.add(StandInServer.frame(0x8452, StandInServer.payload(w -> {
				w.writeByte(kind);
				w.writeByte(n);
				for (int t = 1; t <= n; t++) {
					w.writeShort(t);
					w.writeShort(100 * (kind + 1) / t);
				}
			})));
			return true;
		}
		byte outcome = 0;
		String message = null;
		if (type == 0x140A) {
			outcome = 1;
			final byte kind = in.readByte();
			final int amount = in.readInt();
			final boolean ok = amount > 0 && amount <= (kind == 0 ? purse.coin : purse.gold);
			if (ok) {
				if (kind == 0) {
					purse.coin -= amount;
					nation.points += amount / 100;
				} else {
					purse.gold -= amount;
					nation.points += amount * 100L;
				}
			}
			message = ok ? "+" + (kind == 0 ? amount / 100 : amount * 100L) + " points" : "not enough";
		} else {
			in.readByte();
			final short points = in.readShort();
			if (duty(s, a) >= 4) {
				outcome = -2;
			} else if (points <= 0 || nation.points < points) {
				outcome = -3;
			} else {
				nation.points -= points;
				nation.tech += points;
			}
		}
		final byte result = outcome;
		long king = -1;
		for (Account o : s.accounts.values()) {
			if (o.roleName != null && o.roleName.equals(s.king(a.countryId))) {
				king = o.uid;
			}
		}
		final long kingId = king;
		if (message == null || message.startsWith("+")) {
			out.add(StandInServer.frame(0x842A, StandInServer.payload(w -> {
				w.writeByte(result);
				w.writeLong(purse.coin);
				w.writeLong(purse.food);
				w.writeLong(purse.gold);
				w.writeByte(0);
				w.writeInt((int) a.countryId);
				w.writeLong(nation.coin);
				w.writeLong(nation.food);
				w.writeInt((int) kingId);
				w.writeLong(0);
				w.writeLong(nation.points);
				w.writeShort(cities(s, a.countryId).size());
				w.writeShort(rank(s, a.countryId));
				w.writeShort(s.members(a.countryId));
				w.writeShort(nation.tech);
			})));
		}
		if (message != null) {
			final String text = message;
			final boolean done = text.startsWith("+");
			out.add(StandInServer.frame(0x840A, StandInServer.payload(w -> {
				w.writeUTF(text);
				w.writeByte(done ? 0 : 1);
				if (done) {
					w.writeBoolean(false);
				}
			})));
		}
		return true;
	}

	static CountryArea of(StandInServer s) {
		for (StandInServer.Area area : s.areas) {
			if (area instanceof CountryArea) {
				return (CountryArea) area;
			}
		}
		return new CountryArea();
	}

	Member member(Account a) {
		Member m = members.get(a.uid);
		if (m == null) {
			m = new Member();
			members.put(a.uid, m);
		}
		return m;
	}

	List<Relation> relations(Account a) {
		List<Relation> l = relations.get(a.uid);
		if (l == null) {
			l = new ArrayList<Relation>();
			relations.put(a.uid, l);
		}
		return l;
	}

	@Override
	public void onCreate(StandInServer s, Account a) {
		if (seeded == 0) {
			// two officers in each country, so every player has country fellows
			for (StandInServer.Country c : s.countries) {
				for (int i = 1; i <= 2; i++) {
					Account o = new Account();
					o.user = "npc" + c.id + i;
					o.password = Long.toHexString(System.nanoTime());
					o.uid = s.nextUid++;
					o.roleName = "Elder" + c.id + (char) ('A' + i - 1);
					o.countryId = c.id;
					s.accounts.put(o.user, o);
					member(o).duty = (short) (1 + i);
					member(o).post = (short) ((1 + i) * 10 + 1);
					seeded++;
					// the officers' own role (titles, achievements) as a player's
					for (StandInServer.Area r : s.areas) {
						if (r instanceof RoleArea) {
							r.onCreate(s, o);
						}
					}
					// each officer leads a corps of his country
					Corps k = new Corps();
					k.id = 900 + c.id * 10 + i;
					k.countryId = c.id;
					k.name = "Corps" + c.id + (char) ('A' + i - 1);
					k.title = "Lv" + i;
					k.members = (short) (3 + i);
					k.limit = 20;
					k.leader = o;
					corps.add(k);
				}
			}
		}
		Member m = member(a);
		m.merit = 120;
		m.contribution = 30;
		List<String> r = new ArrayList<String>();
		r.add("1 border skirmish 0");
		r.add("2 night raid 1");
		reports.put(a.uid, r);
		// the earlier players become strangers met on the map
		for (Account o : s.accounts.values()) {
			if (o != a && o.roleName != null && relations(a).size() < 3) {
				relations(a).add(relation(1, o));
			}
		}
	}

	static Relation relation(int type, Account o) {
		Relation r = new Relation();
		r.type = type;
		r.id = o.uid;
		r.name = o.roleName;
		r.level = 1;
		r.sex = o.sex;
		return r;
	}

	@Override
	public boolean onPacket(StandInServer s, Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		if (type == 0x1434) {
			return corpsInfo(a, in, out);
		}
		if (type == 0x1410 || type == 0x1412 || type == 0x1414 || type == 0x1416 || type == 0x1418 || type == 0x141A) {
			return officials(s, a, type, in, out);
		}
		if (type == 0x140A || type == 0x142A || type == 0x1452) {
			return techAndDraft(s, a, type, in, out);
		}
		if (!HANDLED.contains(type)) {
			return false;
		}
		seen.put(type, seen.containsKey(type) ? seen.get(type) + 1 : 1);
		if (a == null) {
			return true;
		}
		final Member me = member(a);
		final EconomyArea.Purse purse = EconomyArea.of(s).purse(a);
		final Nation nation = nation(a.countryId);
		if (type == 0x1406) {
			// sendRolesRequest: long role id, byte kind, short page. CountryPage.loadCountryData:
			// byte kind, short pages, short page, byte n, n x (UTF name, byte sex, byte level, then
			// kind 0 (officials, 4 read as 0) short duty, kind 1 long fame (the role's honor), 2 contribution, 3 merit);
			// one page holds the whole country
			in.readLong();
			final byte kind = in.readByte();
			final List<Account> list = new ArrayList<Account>();
			for (Account o : s.accounts.values()) {
				if (o.countryId == a.countryId && o.roleName != null) {
					list.add(o);
				}
			}
			out.add(StandInServer.frame(0x8406, StandInServer.payload(o -> {
				o.writeByte(kind);
				o.writeShort(1);
				o.writeShort(1);
				o.writeByte(list.size());
				for (Account m : list) {
					o.writeUTF(m.roleName);
					o.writeByte(m.sex);
					o.writeByte(1);
					if (kind == 0 || kind == 4) {
						o.writeShort(duty(s, m));
					} else {
						o.writeLong(kind == 1 ? s.area(RoleArea.class).role(m).honor : kind == 2 ? member(m).contribution : member(m).merit);
					}
				}
			})));
		} else if (type == 0x1420) {
			// the dispatcher reads the kind byte (1 salary) first, then CountryPage.onSetCoin:
			// byte status, UTF message, long coin when status 0; once a day, king and officers
			// only (duty below citizen), 100 coin for each step above citizen. Kind 0 claims the
			// aid: CountryPage.enterCountry, UTF message, long coin, long food
			final byte kind = in.readByte();
			if (kind == 0) {
				final long coin = me.aidCoin;
				final long food = me.aidFood;
				purse.coin += coin;
				purse.food += food;
				me.aidCoin = 0;
				me.aidFood = 0;
				out.add(StandInServer.frame(0x8420, StandInServer.payload(o -> {
					o.writeByte(kind);
					o.writeUTF("+" + coin + "/" + food);
					o.writeLong(purse.coin);
					o.writeLong(purse.food);
				})));
				return true;
			}
			final long day = System.currentTimeMillis() / 86400000L;
			final int pay = 100 * (5 - duty(s, a));
			final byte status = (byte) (duty(s, a) >= 4 ? 2 : me.salaryDay == day ? 1 : 0);
			if (status == 0) {
				me.salaryDay = day;
				purse.coin += pay;
			}
			out.add(StandInServer.frame(0x8420, StandInServer.payload(o -> {
				o.writeByte(kind);
				o.writeByte(status);
				o.writeUTF(status == 0 ? "+" + pay : status == 1 ? "paid today" : "no office");
				if (status == 0) {
					o.writeLong(purse.coin);
				}
			})));
		} else if (type == 0x140C) {
			// CountryPage.onResourceUpdate: byte result, UTF message, long, long, long coin, long
			// food, then GameData.updateFromResponse: long country coin, country food, coin stock,
			// food stock
			final long coin = in.readLong();
			final long food = in.readLong();
			in.readLong();
			final byte result = (byte) (coin < 0 || food < 0 || coin > purse.coin || food > purse.food ? 1 : 0);
			if (result == 0) {
				purse.coin -= coin;
				purse.food -= food;
				nation.coin += coin;
				nation.food += food;
				me.contribution += coin + food;
				nation.news.add(0, a.roleName + " +" + coin + "/" + food);
			}
			out.add(StandInServer.frame(0x840C, StandInServer.payload(o -> {
				o.writeByte(result);
				o.writeUTF(result == 0 ? "+" + (coin + food) : "-");
				o.writeLong(coin);
				o.writeLong(food);
				o.writeLong(purse.coin);
				o.writeLong(purse.food);
				o.writeLong(nation.coin);
				o.writeLong(nation.food);
				o.writeLong(nation.coin);
				o.writeLong(nation.food);
			})));
		} else if (type == 0x1422) {
			// CountryPage.handleApplyResponse: byte, UTF, long treasury coin, long treasury food,
			// long coin, long food, then GameData.parseResourceInfo: coin and food allowance, coin
			// and food donate limit, gold donate base
			final long coin = in.readLong();
			final long food = in.readLong();
			in.readUTF();
			final boolean ok = coin >= 0 && food >= 0 && coin <= nation.coin && food <= nation.food;
			if (ok) {
				nation.coin -= coin;
				nation.food -= food;
				purse.coin += coin;
				purse.food += food;
			}
			out.add(StandInServer.frame(0x8422, StandInServer.payload(o -> {
				o.writeByte(ok ? 0 : 1);
				o.writeUTF(ok ? "+" + coin + "/" + food : "-");
				o.writeLong(nation.coin);
				o.writeLong(nation.food);
				o.writeLong(purse.coin);
				o.writeLong(purse.food);
				o.writeLong(nation.coin);
				o.writeLong(nation.food);
				o.writeLong(purse.coin);
				o.writeLong(purse.food);
				o.writeLong(0);
			})));
		} else if (type == 0x1426) {
			// requestNormalCountry (short page, byte mode) -> CountryPage.handleTakeAddResponse:
			// byte code (the mode), then readUnionList slot 1: short pages, short page, byte n, n x
			// (byte 0, long id, UTF name, UTF tag, UTF king, byte, short level); all countries on
			// one page. Mode 2 (the change list's tab 1) asks the countries being founded: none here
			in.readShort();
			final byte mode = in.readByte();
			final List<StandInServer.Country> listed = mode == 2 ? new ArrayList<StandInServer.Country>() : s.countries;
			out.add(StandInServer.frame(0x8426, StandInServer.payload(o -> {
				o.writeByte(mode);
				o.writeShort(1);
				o.writeShort(1);
				o.writeByte(listed.size());
				for (StandInServer.Country c : listed) {
					o.writeByte(0);
					o.writeLong(c.id);
					o.writeUTF(c.name);
					o.writeUTF(c.shortName);
					o.writeUTF(s.king(c.id));
					o.writeByte(0);
					o.writeShort(1);
				}
			})));
		} else if (type == 0x1424) {
			// CountryPage.readUnionList (slot 0): short page, short pages, byte n, n x (byte 0,
			// long id, UTF name, UTF tag, UTF king, byte, short level)
			in.readByte();
			out.add(StandInServer.frame(0x8424, StandInServer.payload(o -> {
				o.writeShort(1);
				o.writeShort(1);
				o.writeByte(nation.allies.size());
				for (long id : nation.allies) {
					StandInServer.Country c = s.country(id);
					o.writeByte(0);
					o.writeLong(id);
					o.writeUTF(c == null ? "" : c.name);
					o.writeUTF(c == null ? "" : c.shortName);
					o.writeUTF(s.king(id));
					o.writeByte(0);
					o.writeShort(1);
				}
			})));
		} else if (type == 0x1430) {
			// requestCountryOp: byte list (0 all corps, 1 the player's country's), short page.
			// CountryPage.loadStoreEntries: byte 0, byte list, short pages, short page, byte n, n x
			// (long id, UTF name, UTF leader, short members, short limit, UTF title, byte leader's
			// sex, byte leader's level); 5 a page
			final byte list = in.readByte();
			final List<Corps> all = new ArrayList<Corps>();
			for (Corps k : corps) {
				if (list == 0 || k.countryId == a.countryId) {
					all.add(k);
				}
			}
			final int pages = Math.max(1, (all.size() + 4) / 5);
			final int page = Math.max(1, Math.min(pages, in.readShort()));
			final List<Corps> rows = all.subList(Math.min(all.size(), (page - 1) * 5), Math.min(all.size(), page * 5));
			out.add(StandInServer.frame(0x8430, StandInServer.payload(o -> {
				o.writeByte(0);
				o.writeByte(list);
				o.writeShort(pages);
				o.writeShort(page);
				o.writeByte(rows.size());
				for (Corps k : rows) {
					o.writeLong(k.id);
					o.writeUTF(k.name);
					o.writeUTF(k.leader.roleName);
					o.writeShort(k.members);
					o.writeShort(k.limit);
					o.writeUTF(k.title);
					o.writeByte(k.leader.sex);
					o.writeByte(1);
				}
			})));
		} else if (type == 0x142C) {
			// CountryPage.loadCountryNews: byte tab, short pages, short page, byte n, n x (long,
			// UTF); tab 0 item id and headline, tab 1 time and content; 5 a page, newest first. The
			// time is drawn with formatTime (seconds as HH:MM:SS): the time of day in seconds, an
			// item an hour before the one above it
			final byte tab = in.readByte();
			final int pages = Math.max(1, (nation.news.size() + 4) / 5);
			final int page = Math.max(1, Math.min(pages, in.readShort()));
			final List<String> rows = nation.news.subList((page - 1) * 5, Math.min(nation.news.size(), page * 5));
			out.add(StandInServer.frame(0x842C, StandInServer.payload(o -> {
				o.writeByte(tab);
				o.writeShort(pages);
				o.writeShort(page);
				o.writeByte(rows.size());
				for (int i = 0; i < rows.size(); i++) {
					o.writeLong(tab == 0 ? (page - 1) * 5 + i : java.time.LocalTime.now().minusHours((page - 1) * 5 + i).toSecondOfDay());
					o.writeUTF(rows.get(i));
				}
			})));
		} else if (type == 0x142E) {
			// sendCountryMilitary: long news item id, int page, UTF name. CountryPage.loadCountry: int
			// status (0 found), long id, byte kind (2 the paged list of invading armies), UTF title,
			// UTF place, UTF extra (its first letter is shown before the coordinates), int x, int y,
			// then kind 2: int page, int pages, int n, n x UTF. The item is the news headline, the
			// place the player's city, the invaders the other countries' players, 5 a page
			final long id = in.readLong();
			final int asked = in.readInt();
			final boolean found = id >= 0 && id < nation.news.size();
			final List<String> enemies = new ArrayList<String>();
			for (Account o : s.accounts.values()) {
				if (o.countryId != a.countryId && o.roleName != null) {
					enemies.add(o.roleName);
				}
			}
			final int pages = Math.max(1, (enemies.size() + 4) / 5);
			final int page = Math.max(1, Math.min(pages, asked));
			final CityArea.Player p = CityArea.of(s).player(a);
			final CityArea.City c = p == null ? null : p.city;
			String land = "";
			for (StandInServer.Country k : s.countries) {
				if (k.id == a.countryId) {
					land = k.shortName;
				}
			}
			final String shortName = land.length() > 0 ? land : "-";
			out.add(StandInServer.frame(0x842E, StandInServer.payload(o -> {
				o.writeInt(found ? 0 : 1);
				if (found) {
					o.writeLong(id);
					o.writeByte(2);
					o.writeUTF(nation.news.get((int) id));
					o.writeUTF(c == null ? a.roleName : c.name);
					o.writeUTF(shortName);
					o.writeInt(c == null ? 0 : c.x);
					o.writeInt(c == null ? 0 : c.y);
					o.writeInt(page);
					o.writeInt(pages);
					final List<String> rows = enemies.subList((page - 1) * 5, Math.min(enemies.size(), page * 5));
					o.writeInt(rows.size());
					for (String n : rows) {
						o.writeUTF(n);
					}
				}
			})));
		} else if (type == 0x142F) {
			// loadAbdicateRequest: UTF successor. CountryPage.showRemainTime: byte status, UTF
			// message, then status 0: UTF successor, long ms left; only the king, to a member of
			// his country other than himself
			final String name = in.readUTF();
			final Account to = named(s, name);
			final boolean ok = duty(s, a) == 0 && to != null && to != a && to.countryId == a.countryId;
			if (ok) {
				me.abdicateTo = name;
			}
			out.add(StandInServer.frame(0x842F, StandInServer.payload(o -> {
				o.writeByte(ok ? 0 : 1);
				o.writeUTF(ok ? "abdicating to " + name : "not a member to abdicate to");
				if (ok) {
					o.writeUTF(name);
					o.writeLong(ABDICATE_MS);
				}
			})));
		} else if (type == 0x142D) {
			// sendPacket5165 (byte 0) cancels the abdication. CountryPage.showCancelResult: int
			// status, UTF successor, long ms left (0 once cancelled)
			final boolean ok = me.abdicateTo.length() > 0;
			me.abdicateTo = "";
			out.add(StandInServer.frame(0x842D, StandInServer.payload(o -> {
				o.writeInt(ok ? 0 : 1);
				o.writeUTF("");
				o.writeLong(0);
			})));
		} else if (type == 0x1120) {
			// the dispatcher reads byte 0 (a role), then ClanCityPage.readRoleInfo: byte status,
			// byte code, long id (kept as goldAmount, the id the page's commands send), UTF commander, short x, byte level, byte kind, UTF desc, UTF
			// detail, long value, int count, UTF guild, UTF alias, byte kind2 (the duty), long roleId, long
			// lastId, short lastX, byte lastY, byte lastKind, byte invite, short offY, short offW
			final Account o = target(s, in);
			out.add(StandInServer.frame(0x8120, StandInServer.payload(w -> {
				w.writeByte(0);
				w.writeByte(o == null ? 1 : 0);
				if (o != null) {
					w.writeByte(0);
					w.writeLong(o.uid);
					w.writeUTF(o.roleName);
					w.writeShort(0);
					w.writeByte(1);
					w.writeByte(o.sex);
					StandInServer.Country c = s.country(o.countryId);
					w.writeUTF(c == null ? "" : c.name);
					w.writeUTF("");
					w.writeLong(member(o).merit);
					w.writeInt(0);
					w.writeUTF("");
					w.writeUTF(o.roleName);
					w.writeByte(duty(s, o));
					w.writeLong(o.uid);
					w.writeLong(0);
					w.writeShort(0);
					w.writeByte(0);
					w.writeByte(0);
					w.writeByte(0);
					w.writeShort(0);
					w.writeShort(0);
				}
			})));
		} else if (type == 0x1122) {
			// ClanCityPage.handleRelationResult: byte type (0 ok, -3 already, -4 self, -1 absent),
			// byte op; an add carries 3 records, a delete 1 (ShituData.applyRecord)
			final Account o = target(s, in);
			final int rel = in.readByte();
			final byte op = in.readByte();
			Relation has = o == null ? null : find(a, o.uid, rel);
			final byte result = (byte) (o == null ? -1 : o == a ? -4 : op == 0 && has != null ? -3 : 0);
			final List<Relation> recs = new ArrayList<Relation>();
			if (result == 0 && op == 0) {
				Relation r = relation(rel, o);
				relations(a).add(r);
				recs.add(r);
				// the other list types lose the player
				for (int t = 0; t < 3 && recs.size() < 3; t++) {
					if (t != rel) {
						Relation gone = find(a, o.uid, t);
						if (gone != null) {
							relations(a).remove(gone);
						}
						Relation x = relation(t, o);
						x.level = -1;
						recs.add(x);
					}
				}
				// the other player meets this one
				if (find(o, a.uid, 1) == null && find(o, a.uid, 0) == null) {
					relations(o).add(relation(1, a));
				}
			} else if (result == 0) {
				Relation r = has != null ? has : relation(rel, o);
				relations(a).remove(has);
				Relation x = relation(r.type, o);
				x.level = -1;
				recs.add(x);
				Relation back = find(o, a.uid, 1);
				if (back != null) {
					relations(o).remove(back);
				}
			}
			out.add(StandInServer.frame(0x8122, StandInServer.payload(w -> {
				w.writeByte(result);
				w.writeByte(op);
				for (Relation r : recs) {
					writeRelation(w, r);
				}
			})));
		} else if (type == 0x1124) {
			// ClanCityPage.showActionResult: byte ret (0 ok, -1 absent), byte op, byte n relation
			// records of the asker, byte which (0: no table). Op 0 asks the target to be master:
			// the target's master/disciple list (type 3) gets the asker as applicant.
			final Account o = target(s, in);
			final byte op = in.readByte();
			final byte ret = (byte) (o == null || o == a ? -1 : 0);
			if (ret == 0 && op == 0 && find(o, a.uid, 3) == null) {
				relations(o).add(relation(3, a));
			}
			out.add(StandInServer.frame(0x8124, StandInServer.payload(w -> {
				w.writeByte(ret);
				w.writeByte(op);
				w.writeByte(0);
				w.writeByte(0);
			})));
		} else if (type == 0x1126) {
			// ClanCityPage.handleReply: byte target (0 ok), byte state (3: the group table
			// follows), UTF text, then loadItemTable: short n, n x (long id, UTF name, short, byte
			// sex, byte level, UTF title). Op 0 swears brotherhood with the target, any other op
			// leaves the group.
			final Account o = target(s, in);
			final byte op = in.readByte();
			final byte ok = (byte) (op == 0 && (o == null || o == a) ? 1 : 0);
			List<Long> group = brothers.get(a.uid);
			if (ok == 0 && op == 0) {
				if (group == null) {
					group = new ArrayList<Long>();
					group.add(a.uid);
					brothers.put(a.uid, group);
				}
				if (!group.contains(o.uid)) {
					group.add(o.uid);
					brothers.put(o.uid, group);
				}
			} else if (ok == 0 && group != null) {
				group.remove(a.uid);
				brothers.remove(a.uid);
				group = null;
			}
			final List<Account> members = new ArrayList<Account>();
			for (Account m : s.accounts.values()) {
				if (group != null && group.contains(m.uid)) {
					members.add(m);
				}
			}
			out.add(StandInServer.frame(0x8126, StandInServer.payload(w -> {
				w.writeByte(ok);
				w.writeByte(ok == 0 ? 3 : 0);
				w.writeUTF(ok == 0 ? "" : "-");
				if (ok == 0) {
					w.writeShort(members.size());
					for (Account m : members) {
						w.writeLong(m.uid);
						w.writeUTF(m.roleName);
						w.writeShort(0);
						w.writeByte(m.sex);
						w.writeByte(1);
						w.writeUTF("");
					}
				}
			})));
		} else if (type == 0x141D) {
			// sendAssignResourceTip (UTF player). CountryPage.assignTarget: byte status 0, byte 0
			// when the player is of the requester's country (else 1, "lord not present"), UTF name,
			// long coin and long food the player may still receive
			final Account o = named(s, in.readUTF());
			final boolean ours = o != null && o.countryId == a.countryId;
			out.add(StandInServer.frame(0x841D, StandInServer.payload(w -> {
				w.writeByte(0);
				w.writeByte(ours ? 0 : 1);
				if (ours) {
					w.writeUTF(o.roleName);
					w.writeLong(ASSIGN_LIMIT - member(o).assignedCoin);
					w.writeLong(ASSIGN_LIMIT - member(o).assignedFood);
				}
			})));
		} else if (type == 0x141E) {
			// sendCountryAssignResource: byte 1 + UTF player (or byte 0 + long), byte 0 coin / 1
			// food, long amount. CountryPage.onAssignResourceResult: byte code (-1 no such player
			// in the country, -2 treasury short, -3/-4 over the coin/food the player may receive,
			// -5 not the king), UTF message, then GameData.updateFromResponse: long country coin,
			// country food, coin stock, food stock
			final Account o = target(s, in);
			final boolean food = in.readByte() == 1;
			final long amount = in.readLong();
			final Member m = o == null ? null : member(o);
			final byte code = (byte) (duty(s, a) != 0 ? -5 : o == null || o.countryId != a.countryId ? -1
					: amount > (food ? nation.food : nation.coin) ? -2
					: amount + (food ? m.assignedFood : m.assignedCoin) > ASSIGN_LIMIT ? (food ? -4 : -3) : 0);
			if (code == 0) {
				final EconomyArea.Purse to = EconomyArea.of(s).purse(o);
				if (food) {
					nation.food -= amount;
					to.food += amount;
					m.assignedFood += amount;
				} else {
					nation.coin -= amount;
					to.coin += amount;
					m.assignedCoin += amount;
				}
			}
			out.add(StandInServer.frame(0x841E, StandInServer.payload(w -> {
				w.writeByte(code);
				w.writeUTF(code == 0 ? o.roleName + " +" + amount : "-");
				w.writeLong(nation.coin);
				w.writeLong(nation.food);
				w.writeLong(nation.coin);
				w.writeLong(nation.food);
			})));
		} else if (type == 0x143A) {
			// sendCountryCorpMemSetup: long corps, byte stage, long, long player, short x3; stage 0
			// asks to join, the leader's stage 1 takes an applicant, 4 turns one down, 5 appoints a
			// member vice leader while a place is free.
			// CountryPage.applyCountryUpdate: byte stage, UTF message, byte code (0 done, 1 no such
			// corps of the player's country, asked before, or not an applicant of the leader's
			// corps), then byte 0 (not left), bool (the player's corps block follows, armyInfo,
			// once he is in one), byte lists (4: the applicants follow, as loadRecruit reads them)
			final long id = in.readLong();
			final byte stage = in.readByte();
			in.readLong();
			final long who = in.readLong();
			Corps k = null;
			for (Corps c : corps) {
				if (c.id == id && c.countryId == a.countryId) {
					k = c;
				}
			}
			final Corps kk = k;
			final boolean lead = k != null && k.leader == a && (stage == 1 || stage == 4) && k.applicants.contains(who);
			Account named = null;
			if (k != null && k.leader == a && stage == 5 && k.vices.size() < k.vicePlaces) {
				for (Account o : k.roster) {
					if (o.uid == who && o != a && !k.vices.contains(o)) {
						named = o;
					}
				}
			}
			final boolean vice = named != null;
			final boolean ok = lead || vice || stage == 0 && k != null && !k.applicants.contains(a.uid);
			if (vice) {
				k.vices.add(named);
			} else if (lead) {
				k.applicants.remove(who);
				for (Account o : s.accounts.values()) {
					if (stage == 1 && o.uid == who) {
						k.roster.add(o);
					}
				}
			} else if (ok) {
				k.applicants.add(a.uid);
			}
			out.add(StandInServer.frame(0x843A, StandInServer.payload(w -> {
				w.writeByte(stage);
				w.writeUTF(!ok ? "cannot join" : vice ? "appointed" : lead ? (stage == 1 ? "taken in" : "turned down") : "asked to join");
				w.writeByte(ok ? 0 : 1);
				if (ok) {
					w.writeByte(0);
					final Corps own = legion(a);
					w.writeBoolean(own != null);
					if (own != null) {
						armyInfo(w, own);
					}
					w.writeByte(lead ? 4 : 0);
					if (lead) {
						writeApplicants(s, w, kk);
					}
				}
			})));
		} else if (type == 0x1432) {
			// sendCountryCorpCreate: UTF name. CountryPage.loadDutyData: byte status (0 made; -1 the
			// player is in a corps or the name is taken), then bool, GameData.loadData (long corps id,
			// UTF notice, UTF declaration, six longs, byte duty groups) and loadPointData (byte vice
			// places, byte n vice leaders: none yet); the player leads the new corps, and a fellow
			// of the country asks to join it
			final String name = in.readUTF();
			boolean taken = legion(a) != null;
			for (Corps c : corps) {
				taken |= c.name.equals(name);
			}
			final Corps k = new Corps();
			if (!taken) {
				k.id = 1000 + corps.size();
				k.countryId = a.countryId;
				k.name = name;
				k.title = "Lv1";
				k.members = 1;
				k.limit = 20;
				k.leader = a;
				k.roster.add(a);
				corps.add(k);
				// a fellow of the country asks to join it
				for (Account o : s.accounts.values()) {
					if (k.applicants.isEmpty() && o != a && o.roleName != null && o.countryId == a.countryId) {
						k.applicants.add(o.uid);
					}
				}
			}
			final boolean ok = !taken;
			out.add(StandInServer.frame(0x8432, StandInServer.payload(w -> {
				w.writeByte(ok ? 0 : -1);
				if (ok) {
					w.writeBoolean(true);
					ownCorps(w, k, me);
				}
			})));
			// then the corps' block, as 0x843A brings it to a player in a corps (applyCountryUpdate:
			// byte stage, not read, UTF message, byte 0, byte 0 not left, bool true, armyInfo, byte 0
			// no lists): the corps panel's leader, members and ranks
			if (ok) {
				out.add(StandInServer.frame(0x843A, StandInServer.payload(w -> {
					w.writeByte(0);
					w.writeUTF(k.name + " founded");
					w.writeByte(0);
					w.writeByte(0);
					w.writeBoolean(true);
					armyInfo(w, k);
					w.writeByte(0);
				})));
			}
		} else if (type == 0x1436) {
			// requestCorpRoleList: byte tab (0 reputation, 1 merit), short page.
			// CountryPage.loadArmyIfPresent: byte status (0 in a corps), then loadArmy: short members,
			// short limit, byte tab, short pages, short page, byte n, n x (UTF name, long id, byte sex,
			// byte level, byte duty (0 leader, 2 member), long value); one page
			final byte tab = in.readByte();
			final Corps k = legion(a);
			out.add(StandInServer.frame(0x8436, StandInServer.payload(w -> {
				w.writeByte(k == null ? 1 : 0);
				if (k != null) {
					w.writeShort(k.roster.size());
					w.writeShort(k.limit);
					w.writeByte(tab);
					w.writeShort(1);
					w.writeShort(1);
					w.writeByte(k.roster.size());
					for (Account m : k.roster) {
						w.writeUTF(m.roleName);
						w.writeLong(m.uid);
						w.writeByte(m.sex);
						w.writeByte(1);
						w.writeByte(m == k.leader ? 0 : 2);
						w.writeLong(tab == 0 ? member(m).contribution : member(m).merit);
					}
				}
			})));
		} else if (type == 0x1438 || type == 0x143C) {
			// requestCorpReqList (short page), or sendCountryCorpMemCtrl (long corps, byte join mode)
			// from the corps' leader. CountryPage.loadRecruitSlot: byte status 0, byte join mode, then
			// loadRecruit (writeApplicants)
			final Corps k = legion(a);
			if (type == 0x143C) {
				in.readLong();
				final byte mode = in.readByte();
				if (k != null && k.leader == a) {
					k.joinMode = mode;
				}
			}
			out.add(StandInServer.frame(type == 0x1438 ? 0x8438 : 0x843C, StandInServer.payload(w -> {
				w.writeByte(k == null ? 1 : 0);
				if (k != null) {
					w.writeByte(k.joinMode);
					writeApplicants(s, w, k);
				}
			})));
		} else if (type == 0x1404) {
			// requestCityList: long role id, byte slot (the list's tab), short page.
			// CountryPage.loadCityData2: byte status 0, byte slot, short pages, short page, byte n, n x
			// (UTF city, byte country, short x, short y, UTF lord, short, short, int fiefs, int fief
			// maximum, byte k, k x (byte talent, int bonus %)); the requester's country's cities, ten a
			// page, whichever the slot (the tree names no slot's kind), each without a talent (+0%)
			in.readLong();
			final byte slot = in.readByte();
			final int page = in.readShort();
			final List<CityArea.City> all = cities(s, a.countryId);
			final int pages = Math.max(1, (all.size() + 9) / 10);
			final int shown = Math.min(Math.max(page, 1), pages);
			final List<CityArea.City> rows = all.subList((shown - 1) * 10, Math.min(all.size(), shown * 10));
			final CityArea area = CityArea.of(s);
			out.add(StandInServer.frame(0x8404, StandInServer.payload(w -> {
				w.writeByte(0);
				w.writeByte(slot);
				w.writeShort(pages);
				w.writeShort(shown);
				w.writeByte(rows.size());
				for (CityArea.City c : rows) {
					w.writeUTF(c.name);
					w.writeByte((int) a.countryId);
					w.writeShort(c.x);
					w.writeShort(c.y);
					w.writeUTF(c.owner);
					w.writeShort(0);
					w.writeShort(0);
					w.writeInt(area.fiefsIn(c.id));
					w.writeInt(CityArea.MAX_FIEFS);
					w.writeByte(1);
					w.writeByte(0);
					w.writeInt(0);
				}
			})));
		} else if (type == 0x1400) {
			// ClanCityPage.handleInviteResult: byte 0 when the invitation to the requester's
			// country reaches a player of another country, else 1 (the game's "invite failed")
			final Account o = target(s, in);
			in.readByte();
			final boolean ok = o != null && o.countryId != a.countryId;
			out.add(StandInServer.frame(0x8400, new byte[] { (byte) (ok ? 0 : 1) }));
		} else if (type == 0x1442) {
			// sendCreateCountry (the page's change-country button): byte 1 + UTF lord, or byte 0 +
			// long id. CountryPage.onJoinCountry: byte state (1: no such lord), then bool and
			// loadRecord's long id, -1 as no change is under way (nothing more follows)
			final Account o = target(s, in);
			out.add(StandInServer.frame(0x8442, StandInServer.payload(w -> {
				w.writeByte(o == null ? 1 : 0);
				if (o != null) {
					w.writeBoolean(false);
					w.writeLong(-1);
				}
			})));
		} else if (type == 0x1800) {
			// ClanCityPage.handleMenuCommand: ShituData.parseResult, byte list id (3 brothers, 4
			// master/disciple), byte n, n relation records; after the master/disciple list the
			// standing (ShituData.readInfo, as the login's block)
			final int tab = in.readByte();
			final int listType = tab;
			final List<Relation> recs = new ArrayList<Relation>();
			for (Relation r : relations(a)) {
				if (r.type == listType) {
					recs.add(r);
				}
			}
			out.add(StandInServer.frame(0x8800, StandInServer.payload(w -> {
				w.writeByte(tab == 3 ? 4 : tab == 4 ? 3 : tab);
				w.writeByte(recs.size());
				for (Relation r : recs) {
					writeRelation(w, r);
				}
				if (tab == 3) {
					w.write(standingBlock(s, a));
				}
			})));
		} else if (type == 0x1802) {
			// ClanCityPage.loadCityData: byte slot, then loadItemTable: short n, n x (long id, UTF
			// name, short, byte sex, byte level, UTF title). Slot 0 lists those who asked the player
			// to be master (the player's master/disciple list), 1 the masters the player asked, 2 the
			// sworn brothers.
			final byte slot = in.readByte();
			final List<Relation> recs = new ArrayList<Relation>();
			for (Account o : s.accounts.values()) {
				if (slot == 0 ? find(a, o.uid, 3) != null : slot == 1 ? find(o, a.uid, 3) != null
						: brothers.containsKey(a.uid) && brothers.get(a.uid).contains(o.uid)) {
					recs.add(relation(3, o));
				}
			}
			out.add(StandInServer.frame(0x8802, StandInServer.payload(w -> {
				w.writeByte(slot);
				w.writeShort(recs.size());
				for (Relation r : recs) {
					writeListRow(w, r);
				}
			})));
		} else if (type == 0x1804) {
			// requestClanReqRoleList: byte list (0 masters to choose, 2 disciples to choose).
			// ClanCityPage.loadFiefData: byte list, byte n, n x (long id, UTF name, short, byte sex,
			// byte level, UTF title); the other players of the requester's country with no
			// master/disciple tie to the requester
			final byte list = in.readByte();
			final List<Relation> recs = new ArrayList<Relation>();
			for (Account o : s.accounts.values()) {
				if (o != a && o.roleName != null && o.countryId == a.countryId && find(a, o.uid, 3) == null && find(o, a.uid, 3) == null) {
					recs.add(relation(3, o));
				}
			}
			out.add(StandInServer.frame(0x8804, StandInServer.payload(w -> {
				w.writeByte(list);
				w.writeByte(recs.size());
				for (Relation r : recs) {
					writeListRow(w, r);
				}
			})));
		} else if (type == 0x1806) {
			// ClanCityPage.loadGuardList: byte group, byte n, n x (long id, UTF name, byte flag)
			final byte group = in.readByte();
			final List<String> list = reports.containsKey(a.uid) ? reports.get(a.uid) : new ArrayList<String>();
			out.add(StandInServer.frame(0x8806, StandInServer.payload(w -> {
				w.writeByte(group);
				w.writeByte(list.size());
				for (String r : list) {
					String[] f = r.split(" ");
					w.writeLong(Long.parseLong(f[0]));
					w.writeUTF(r.substring(f[0].length() + 1, r.length() - f[f.length - 1].length() - 1));
					w.writeByte(Byte.parseByte(f[f.length - 1]));
				}
			})));
		}
		return true;
	}

	/** The requests this area answers; the others go on to the next area. */
	static final List<Integer> HANDLED = java.util.Arrays.asList(0x1406, 0x1420, 0x140C, 0x1422, 0x1426, 0x1424,
			0x142C, 0x142E, 0x142F, 0x142D, 0x1430, 0x1442, 0x141D, 0x141E, 0x143A, 0x1432, 0x1436, 0x1438, 0x143C, 0x1404, 0x1400, 0x1120, 0x1122, 0x1124, 0x1126, 0x1800, 0x1802, 0x1804, 0x1806);

	Relation find(Account a, long id, int type) {
		for (Relation r : relations(a)) {
			if (r.id == id && r.type == type) {
				return r;
			}
		}
		return null;
	}

	/** CountryPage.loadRecruit: short pages, short page, byte n, n x (UTF name, long id, byte sex,
	 * byte level), the players who asked to join the corps; one page. */
	static void writeApplicants(StandInServer s, DataOutputStream w, Corps k) throws IOException {
		final List<Account> asked = new ArrayList<Account>();
		for (Account o : s.accounts.values()) {
			if (k.applicants.contains(o.uid)) {
				asked.add(o);
			}
		}
		w.writeShort(1);
		w.writeShort(1);
		w.writeByte(asked.size());
		for (Account o : asked) {
			w.writeUTF(o.roleName);
			w.writeLong(o.uid);
			w.writeByte(o.sex);
			w.writeByte(1);
		}
	}

	/** A country's cities: those of its players (CityArea's), in the order the players came. */
	static List<CityArea.City> cities(StandInServer s, long countryId) {
		final List<CityArea.City> list = new ArrayList<CityArea.City>();
		for (Account o : s.accounts.values()) {
			CityArea.Player p = CityArea.of(s).players.get(o.uid);
			if (o.countryId == countryId && p != null && p.city != null) {
				list.add(p.city);
			}
		}
		return list;
	}

	/** A country's rank among all, as RoleArea.countryRanks ranks them. */
	static int rank(StandInServer s, long countryId) {
		int rank = 1;
		for (StandInServer.Country c : RoleArea.byRank(s)) {
			if (c.id == countryId) {
				return rank;
			}
			rank++;
		}
		return rank;
	}

	/** "sel": byte 1 + UTF name, or byte 0 + long id. */
	static Account named(StandInServer s, String name) {
		for (Account o : s.accounts.values()) {
			if (name.equals(o.roleName)) {
				return o;
			}
		}
		return null;
	}

	static Account target(StandInServer s, DataInputStream in) throws IOException {
		boolean byName = in.readByte() == 1;
		String name = byName ? in.readUTF() : null;
		long id = byName ? 0 : in.readLong();
		for (Account o : s.accounts.values()) {
			if (o.roleName != null && (byName ? name.equals(o.roleName) : o.uid == id)) {
				return o;
			}
		}
		return null;
	}

	/** ShituData.applyRecord: byte type, long id, UTF name, UTF title, int level (< 0 removes),
	 * byte sex, byte flag, UTF note, int favor. */
	static void writeRelation(DataOutputStream w, Relation r) throws IOException {
		w.writeByte(r.type);
		w.writeLong(r.id);
		w.writeUTF(r.name);
		w.writeUTF("");
		w.writeInt(r.level);
		w.writeByte(r.sex);
		w.writeByte(0);
		w.writeUTF("");
		w.writeInt(0);
	}

	/** A row of ClanCityPage's master/disciple lists (0x8802, 0x8804): long id, UTF name, short,
	 * byte sex, byte level, UTF title. */
	static void writeListRow(DataOutputStream w, Relation r) throws IOException {
		w.writeLong(r.id);
		w.writeUTF(r.name);
		w.writeShort(0);
		w.writeByte(r.sex);
		w.writeByte(r.level);
		w.writeUTF("");
	}

	/** 0x8004 ShituData.load block: byte n + relation records. */
	byte[] relationBlock(Account a) throws IOException {
		final List<Relation> l = relations(a);
		return StandInServer.payload(w -> {
			w.writeByte(l.size());
			for (Relation r : l) {
				writeRelation(w, r);
			}
		});
	}

	/** 0x8004 ShituData.loadExtra block (ShituData.readInfo): byte kind, byte relation type, UTF
	 * master, UTF title, int level, byte sex, 6 shorts. */
	byte[] standingBlock(StandInServer s, Account a) throws IOException {
		// the master is the player whose master/disciple list holds this one
		Account m = null;
		for (Account o : s.accounts.values()) {
			if (o != a && relations.containsKey(o.uid) && find(o, a.uid, 3) != null) {
				m = o;
			}
		}
		final Account mm = m;
		return StandInServer.payload(w -> {
			w.writeByte(mm == null ? 0 : 1);
			w.writeByte(3);
			w.writeUTF(mm == null ? "" : mm.roleName);
			w.writeUTF("");
			w.writeInt(mm == null ? 0 : 1);
			w.writeByte(mm == null ? 0 : mm.sex);
			for (int i = 0; i < 6; i++) {
				w.writeShort(0);
			}
		});
	}

	/** Writes both ShituData blocks of 0x8004 as int length + bytes. */
	void writeLoginBlocks(StandInServer s, Account a, DataOutputStream out) throws IOException {
		byte[] b1 = relationBlock(a);
		byte[] b2 = standingBlock(s, a);
		out.writeInt(b1.length);
		out.write(b1);
		out.writeInt(b2.length);
		out.write(b2);
	}

	/**
	 * requestCountryCorpInfo 0x1434: long corps id. CountryPage.loadCityData: byte 0, then for the
	 * asker's own corps bool true and ownCorps (its vice places and leaders, the recruit page's vice
	 * tab), else bool false and the other corps' block: long id, UTF name,
	 * UTF notice, short members, short limit, long power, short cities, short level, UTF icon,
	 * UTF leader, byte, byte; byte 1 (the game's "not found") for an id no corps has. Power is the
	 * members, as the rankings' army list ranks them; these corps hold no city and stay at level 1.
	 */
	boolean corpsInfo(Account a, DataInputStream in, List<byte[]> out) throws IOException {
		seen.put(0x1434, seen.getOrDefault(0x1434, 0) + 1);
		if (a == null) {
			return true;
		}
		final long id = in.readLong();
		Corps k = null;
		for (Corps c : corps) {
			if (c.id == id) {
				k = c;
			}
		}
		final Corps kk = k;
		out.add(StandInServer.frame(0x8434, StandInServer.payload(w -> {
			w.writeByte(kk == null ? 1 : 0);
			if (kk != null && kk.roster.contains(a)) {
				w.writeBoolean(true);
				ownCorps(w, kk, member(a));
			} else if (kk != null) {
				w.writeBoolean(false);
				w.writeLong(kk.id);
				w.writeUTF(kk.name);
				w.writeUTF(kk.title);
				w.writeShort(kk.members);
				w.writeShort(kk.limit);
				w.writeLong(kk.members);
				w.writeShort(0);
				w.writeShort(1);
				w.writeUTF("");
				w.writeUTF(kk.leader.roleName);
				w.writeByte(0);
				w.writeByte(0);
			}
		})));
		return true;
	}

	/**
	 * 0x843A's block after bool true, the player's corps: GameData.readArmyInfo (long id, UTF name,
	 * UTF leader, long merit, long coin, long food, int members, int member limit, int country
	 * rank, int world rank, long stamp; the corps keeps no merit, coin or food; ranked by members as
	 * RoleArea.armyRanks ranks them) and loadPointData (byte vice places, the vice leaders: vices)
	 */
	void armyInfo(DataOutputStream w, Corps k) throws IOException {
		int country = 1;
		int world = 1;
		for (Corps c : corps) {
			if (c.members > k.members || c.members == k.members && c.id < k.id) {
				world++;
				country += c.countryId == k.countryId ? 1 : 0;
			}
		}
		w.writeLong(k.id);
		w.writeUTF(k.name);
		w.writeUTF(k.leader.roleName);
		w.writeLong(0);
		w.writeLong(0);
		w.writeLong(0);
		w.writeInt(k.roster.size());
		w.writeInt(k.limit);
		w.writeInt(country);
		w.writeInt(world);
		w.writeLong(0);
		w.writeByte(k.vicePlaces);
		vices(w, k);
	}

	/**
	 * The own corps' block after bool true: GameData.loadData (long corps id, UTF notice, UTF
	 * declaration, four longs, the player's aid coin and food, byte duty groups 0) and
	 * loadPointData (byte vice places, the vice leaders: vices)
	 */
	static void ownCorps(DataOutputStream w, Corps k, Member me) throws IOException {
		w.writeLong(k.id);
		w.writeUTF("");
		w.writeUTF("");
		for (int i = 0; i < 4; i++) {
			w.writeLong(0);
		}
		w.writeLong(me.aidCoin);
		w.writeLong(me.aidFood);
		w.writeByte(0);
		w.writeByte(k.vicePlaces);
		vices(w, k);
	}

	/**
	 * loadPointData's vice leaders: byte n, n x (UTF name, long id, byte sex, byte level, long
	 * merit, long prestige; the corps keeps neither)
	 */
	static void vices(DataOutputStream w, Corps k) throws IOException {
		w.writeByte(k.vices.size());
		for (Account o : k.vices) {
			w.writeUTF(o.roleName);
			w.writeLong(o.uid);
			w.writeByte(o.sex);
			w.writeByte(1);
			w.writeLong(0);
			w.writeLong(0);
		}
	}
}

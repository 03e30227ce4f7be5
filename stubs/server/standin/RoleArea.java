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
		/** Coin and food: the economy area's purse (it owns the money). */
		EconomyArea.Purse purse;
		final List<Title> titles = new ArrayList<Title>();
		long activeTitle;
		final List<Task> tasks = new ArrayList<Task>();
		/** Activities claimed and gift codes used by this player. */
		final List<Long> activitiesClaimed = new ArrayList<Long>();
		final List<String> codesUsed = new ArrayList<String>();
		final List<Achieve> achieves = new ArrayList<Achieve>();
		/** When the salary was last taken (0 never). */
		long salaryTime;
		final List<State> states = new ArrayList<State>();
	}

	/** A role state (effect) opened by the player's item: kind (act type), effect, item; id -1 while closed. */
	static class State {
		short effect;
		short item;
		byte kind;
		String name;
		long id = -1;
		long end;

		State(int effect, int item, int kind, String name) {
			this.effect = (short) effect;
			this.item = (short) item;
			this.kind = (byte) kind;
			this.name = name;
		}
	}

	/** An achievement of group 1-4; status 0 under way, 2 reached (its award waits), 3 awarded (as both readers take them). */
	static class Achieve {
		long id;
		int group;
		String name;
		long cur;
		long max;
		byte status;
		int coin;

		Achieve(long id, int group, String name, long cur, long max, int coin) {
			this.id = id;
			this.group = group;
			this.name = name;
			this.cur = cur;
			this.max = max;
			this.status = (byte) (cur >= max ? 2 : 0);
			this.coin = coin;
		}
	}

	/** An activity: group 0 is open to claims, group 1 only shown; type (ActivityModule.drawDetail's button) 3 claim, 1 gift code, 2 transfer. */
	static class Activity {
		long id;
		int group;
		String name;
		String desc;
		byte type;
		int coin;

		Activity(long id, int group, String name, String desc, int type, int coin) {
			this.id = id;
			this.group = group;
			this.name = name;
			this.desc = desc;
			this.type = (byte) type;
			this.coin = coin;
		}
	}

	final List<Activity> activities = new ArrayList<Activity>();
	/** The gift codes the server knows; each works once per player. */
	final List<String> giftCodes = new ArrayList<String>();
	/**
	 * The daily guide's items: ids of the client's guide table (ListMenuScreen reads them through
	 * ItemTable, whose rows are scriptEquip.sc's 100 and 101).
	 */
	final List<Short> guideItems = new ArrayList<Short>();

	/** A task of category 0-3 (main, activity, daily, other); done once its goal is met. */
	static class Task {
		long id;
		int cat;
		String name;
		String goal;
		int coin;
		boolean done;
		boolean claimed;

		Task(long id, int cat, String name, String goal, int coin) {
			this.id = id;
			this.cat = cat;
			this.name = name;
			this.goal = goal;
			this.coin = coin;
		}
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
		activities.add(new Activity(5001, 0, "\u65b0\u624b\u793c\u5305", "\u65b0\u89d2\u8272\u9886\u53d6", 3, 300));
		activities.add(new Activity(5002, 0, "\u793c\u5305\u7801", "\u8f93\u5165\u793c\u5305\u7801\u9886\u53d6", 1, 800));
		activities.add(new Activity(5003, 1, "\u8f6c\u670d\u6d3b\u52a8", "\u5c1a\u672a\u5f00\u653e", 2, 0));
		giftCodes.add("GIFT8888");
		giftCodes.add("HELLO2026");
		guideItems.add((short) 100);
		guideItems.add((short) 101);
	}

	Activity activity(long id) {
		for (Activity v : activities) {
			if (v.id == id) {
				return v;
			}
		}
		return null;
	}
	/** The request types this area received, in order (the tests read them). */
	public final List<Integer> received = new ArrayList<Integer>();
	/** The ids claimed through 0x1134, in order. */
	public final List<Long> claims = new ArrayList<Long>();

	@Override
	public void onCreate(StandInServer s, StandInServer.Account a) {
		Role r = new Role();
		r.purse = EconomyArea.of(s).purse(a);
		r.titles.add(new Title(101, 1, "\u65b0\u5175", "Lv1", true));
		r.titles.add(new Title(102, 2, "\u52c7\u58eb", "Win 1", true));
		r.titles.add(new Title(103, 3, "\u540d\u5c06", "Win 100", false));
		// the first main task is met by creating the role; the second needs level 2
		Task t = new Task(1001, 0, "\u5efa\u7acb\u541b\u4e3b", "\u521b\u5efa\u89d2\u8272", 500);
		t.done = true;
		r.tasks.add(t);
		r.tasks.add(new Task(1002, 0, "\u5347\u81f32\u7ea7", "\u541b\u4e3b\u7b49\u7ea7\u8fbe\u52302", 1000));
		r.achieves.add(new Achieve(7001, 1, "\u521d\u5165\u6c5f\u6e56", 1, 1, 400));
		r.achieves.add(new Achieve(7002, 1, "\u767e\u6218\u767e\u80dc", 0, 100, 2000));
		r.achieves.add(new Achieve(7101, 2, "\u5bcc\u7532\u4e00\u65b9", 10000, 100000, 1000));
		r.tasks.add(new Task(2001, 1, "\u6bcf\u65e5\u767b\u5f55", "\u767b\u5f55\u6e38\u620f", 200));
		r.states.add(new State(21, 102, 1, "\u4ea7\u94f6\u52a0\u6210"));
		r.states.add(new State(65, 101, 2, "\u4ea7\u7cae\u52a0\u6210"));
		roles.put(a.uid, r);
	}

	Role role(StandInServer.Account a) {
		Role r = roles.get(a.uid);
		if (r == null) {
			r = new Role();
			r.purse = EconomyArea.of(server).purse(a);
			roles.put(a.uid, r);
		}
		return r;
	}

	@Override
	public boolean onPacket(StandInServer s, StandInServer.Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		if (type != 0x1180 && type != 0x1184 && type != 0x1140 && type != 0x3130 && type != 0x1142 && type != 0x314B && type != 0x3180 && type != 0x3182 && type != 0x3187 && type != 0x3940 && type != 0x3941 && type != 0x1022 && type != 0x3183 && type != 0x3184 && (type < 0x1130 || type > 0x1136 || (type & 1) != 0)
				&& (type < 0x1170 || type > 0x1176 || (type & 1) != 0)) {
			return false;
		}
		received.add(type);
		if (a == null) {
			return true;
		}
		if (type == 0x1180) {
			// Achievement.requestAchievementList: byte group, byte named, long id, str name (the
			// achievement tab of the task page sends only byte tab, short page: answered alike)
			int group = in.readByte();
			// another player's (the role dialog's view, Achievement view mode 1): by name or id
			StandInServer.Account t = a;
			if (in.available() > 2) {
				boolean named = in.readByte() == 1;
				long id = in.readLong();
				String name = in.readUTF();
				for (StandInServer.Account o : s.accounts.values()) {
					t = o.roleName != null && (named ? name.equals(o.roleName) : o.uid == id) ? o : t;
				}
			}
			out.add(StandInServer.frame(0x8180, achieveList(role(t), group, false, t == a)));
			return true;
		} else if (type == 0x1184) {
			// Achievement.requestAchievementContent: byte tab (0-3, its group less one), long id,
			// short row (the one layout of 0x1184; AchieveTaskPanel's long-only form has no reader
			// of its reply and gets none)
			if (in.available() >= 11) {
				int group = in.readByte() + 1;
				out.add(StandInServer.frame(0x8184, achieveContent(role(a), group, in.readLong(), false)));
			}
			return true;
		} else if (type == 0x314B) {
			out.add(StandInServer.frame(0xA14B, salary(role(a), in.readByte())));
			return true;
		} else if (type == 0x3130) {
			in.readByte();
			out.add(StandInServer.frame(0xA130, StandInServer.payload(o -> writeStates(o, role(a), true))));
			return true;
		} else if (type == 0x1140) {
			// RoleManager.reqRoleStatusListResult (readRoleStatus): the states
			in.readByte();
			out.add(StandInServer.frame(0x8140, StandInServer.payload(o -> writeStates(o, role(a), false))));
			return true;
		} else if (type == 0x1142) {
			long id = in.readLong();
			int kind = in.readShort();
			out.add(StandInServer.frame(0x8142, setState(role(a), id, kind, in.readByte())));
			return true;
		} else if (type == 0x3180) {
			int group = in.readByte();
			out.add(StandInServer.frame(0xA180, achieveList(role(a), group, true, true)));
			return true;
		} else if (type == 0x3182) {
			// RoleManager.reqAchievementCont: byte group 1-4, long id, short row
			int group = in.readByte();
			out.add(StandInServer.frame(0xA182, achieveContent(role(a), group, in.readLong(), true)));
			return true;
		} else if (type == 0x3187) {
			long id = in.readLong();
			out.add(StandInServer.frame(0xA187, achieveAward(role(a), id)));
			return true;
		} else if (type == 0x3940) {
			out.add(StandInServer.frame(0xA940, activityList()));
			return true;
		} else if (type == 0x3941) {
			out.add(StandInServer.frame(0xA941, activityDetail(role(a), in.readLong())));
			return true;
		} else if (type == 0x1022) {
			out.add(StandInServer.frame(0x8022, guide(role(a))));
			return true;
		} else if (type == 0x1130) {
			in.readByte();
			out.add(StandInServer.frame(0x8130, StandInServer.payload(o -> writeTasks(o, role(a)))));
			return true;
		} else if (type == 0x1132) {
			int cat = in.readByte();
			out.add(StandInServer.frame(0x8132, taskDetail(role(a), cat, in.readLong())));
			return true;
		} else if (type == 0x1134) {
			long id = in.readLong();
			String code = in.readByte() != 0 ? in.readUTF() : null;
			out.add(StandInServer.frame(0x8134, claim(a, role(a), id, code)));
			return true;
		} else if (type == 0x1136) {
			Role r = role(a);
			long id = in.readLong();
			// refresh: the list again, after the task's goal is looked at anew
			Task t = task(r, id);
			out.add(StandInServer.frame(0x8136, StandInServer.payload(o -> {
				o.writeByte(t == null ? 1 : 0);
				if (t != null) {
					writeTasks(o, r);
				}
			})));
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
			out.add(StandInServer.frame(0x8172, generalRanks(s, kind, page)));
		} else if (type == 0x1174) {
			out.add(StandInServer.frame(0x8174, countryRanks(s, kind, page)));
		} else {
			out.add(StandInServer.frame(0x8176, armyRanks(s, a, kind, page)));
		}
		return true;
	}

	// ---------------------------------------------------------------- role (job 19)

	/** The title a player wears, and the role name kept for a passport user (the tests read them). */
	public long activeTitle(String user) {
		return role(server.accounts.get(user)).activeTitle;
	}

	public String roleName(String user) {
		return server.accounts.get(user).roleName;
	}

	public long coin(String user) {
		return role(server.accounts.get(user)).purse.coin;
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

	/** The role states (the tests read them). */
	public long stateId(String user, int kind) {
		for (State v : role(server.accounts.get(user)).states) {
			if (v.kind == kind) {
				return v.id;
			}
		}
		return -2;
	}

	/**
	 * The role states: byte n, n x (short effect, [item list: short item], byte kind, str name, long
	 * id, [id != -1: long ms left]), byte 3 x (bool, str) the three special states (none here).
	 * 0xA130 (ItemRequest.loadItemData) carries the item; 0x8140 and 0x8142's tail
	 * (RoleManager.readRoleStatus) do not.
	 */
	static void writeStates(DataOutputStream out, Role r, boolean items) throws IOException {
		long now = System.currentTimeMillis();
		out.writeByte(r.states.size());
		for (State v : r.states) {
			out.writeShort(v.effect);
			if (items) {
				out.writeShort(v.item);
			}
			out.writeByte(v.kind);
			out.writeUTF(v.name);
			if (v.id != -1 && v.end <= now) {
				v.id = -1;
			}
			out.writeLong(v.id);
			if (v.id != -1) {
				out.writeLong(v.end - now);
			}
		}
		out.writeByte(3);
		for (int i = 0; i < 3; i++) {
			out.writeBoolean(false);
			out.writeUTF("");
		}
	}

	/**
	 * 0x1142 (long state id, short kind, byte mode 0 open/renew, 1 cancel) -> 0x8142
	 * (game.RoleManager.reqRoleStatusSetResult): byte r (0 done, -1 no such state), byte 0 changed
	 * items, the states. Opening or renewing adds 7 days.
	 */
	byte[] setState(Role r, long id, int kind, int mode) throws IOException {
		State s = null;
		for (State v : r.states) {
			if (v.kind == kind) {
				s = v;
			}
		}
		byte result = (byte) (s == null ? -1 : 0);
		if (s != null && mode == 1) {
			s.id = -1;
		} else if (s != null) {
			long now = System.currentTimeMillis();
			s.end = Math.max(s.end, now) + 7L * 24 * 3600 * 1000;
			s.id = 9000 + kind;
		}
		return StandInServer.payload(out -> {
			out.writeByte(result);
			out.writeByte(0);
			writeStates(out, r, false);
		});
	}

	// ---------------------------------------------------------------- tasks (job 22)

	Task task(Role r, long id) {
		for (Task t : r.tasks) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	/** Goals met by the role's state: level 2 for task 1002. */
	static void check(Role r) {
		for (Task t : r.tasks) {
			if (t.id == 1002 && r.level >= 2) {
				t.done = true;
			}
		}
	}

	/**
	 * AchieveTaskPanel.readTaskList: 4 x (byte claimable, byte others, claimable done tasks then the
	 * others, each long id, str name, bool done), short total. Claimed tasks are no longer listed.
	 */
	static void writeTasks(DataOutputStream out, Role r) throws IOException {
		check(r);
		int total = 0;
		for (int cat = 0; cat < 4; cat++) {
			List<Task> ready = new ArrayList<Task>();
			List<Task> others = new ArrayList<Task>();
			for (Task t : r.tasks) {
				if (t.cat == cat && !t.claimed) {
					(t.done ? ready : others).add(t);
				}
			}
			out.writeByte(ready.size());
			out.writeByte(others.size());
			ready.addAll(others);
			for (Task t : ready) {
				out.writeLong(t.id);
				out.writeUTF(t.name);
				out.writeBoolean(t.done);
			}
			total += ready.size();
		}
		out.writeShort(total);
	}

	/**
	 * 0x8132 (AchieveTaskPanel.onTaskDetailPacket): byte s, [0: byte cat, long id, str title, byte
	 * n x str goal, str guide, cat 0: byte n x (short type, amount: type -1..-999 int, else short);
	 * cat 1-3: str text; cat 1: one more str]. Coin is reward type -1 here.
	 */
	byte[] taskDetail(Role r, int cat, long id) throws IOException {
		Task t = task(r, id);
		return StandInServer.payload(out -> {
			if (t == null || t.cat != cat) {
				out.writeByte(1);
				return;
			}
			out.writeByte(0);
			out.writeByte(cat);
			out.writeLong(id);
			out.writeUTF(t.name);
			out.writeByte(1);
			out.writeUTF(t.goal);
			out.writeUTF(t.goal);
			if (cat == 0) {
				out.writeByte(1);
				out.writeShort(-1);
				out.writeInt(t.coin);
			} else {
				out.writeUTF(t.goal + " +" + t.coin);
				if (cat == 1) {
					out.writeUTF("");
				}
			}
		});
	}

	/**
	 * 0x1134 claim -> 0x8134 (AchieveTaskPanel.onGainAwardPacket): byte s, the task list, [s=0: byte
	 * level, long honor, long coin, long food, byte 0 items], str message. A finished task pays its
	 * coin once; an unfinished or claimed one is refused. The check-in's id hands over the award
	 * row 0x6206 granted.
	 */
	byte[] claim(StandInServer.Account a, Role r, long id, String code) throws IOException {
		check(r);
		Task t = task(r, id);
		Activity v = activity(id);
		// the check-in's id (0xE200's long): its award row granted by 0x6206
		EconomyArea.Vip c = id == a.uid ? EconomyArea.of(server).vip(a) : null;
		byte s;
		String message;
		if (c != null && c.awardDue > 0) {
			s = 0;
			message = c.awardDue * 10 + "\u767d\u94f6";
			c.awardDue = 0;
		} else if (v != null) {
			// an activity: claimed once; a gift-code one wants a known code this player has not used
			if (v.group != 0 || v.type == 2 || r.activitiesClaimed.contains(id) && v.type == 3) {
				s = 1;
				message = "\u4e0d\u53ef\u9886\u53d6";
			} else if (v.type == 1 && (code == null || !giftCodes.contains(code))) {
				s = 2;
				message = "\u793c\u5305\u7801\u65e0\u6548";
			} else if (v.type == 1 && r.codesUsed.contains(code)) {
				s = 3;
				message = "\u793c\u5305\u7801\u5df2\u4f7f\u7528";
			} else {
				if (v.type == 1) {
					r.codesUsed.add(code);
				}
				r.activitiesClaimed.add(id);
				r.purse.coin += v.coin;
				s = 0;
				message = v.name + " +" + v.coin;
			}
		} else if (t != null && t.done && !t.claimed) {
			t.claimed = true;
			r.purse.coin += t.coin;
			s = 0;
			message = "+" + t.coin;
		} else {
			s = 1;
			message = "\u4efb\u52a1\u672a\u5b8c\u6210";
		}
		claims.add(id);
		return awardReply(r, s, message);
	}

	static final long DAY = 24L * 3600 * 1000;

	/**
	 * 0x314B salary -> 0xA14B (gameHD.RoleManager.reqCountryGetSalaryResult, read by the flag sent):
	 * flag 0: bool taken today, byte 0, long coin, long food of the salary (lastTimeStamp and
	 * lastRequestTime, which the info tab draws beside its two icons and asks again while the
	 * first is 0); flag 1 (take it): byte r, byte 0, str message, long coin, long food, byte 0
	 * items. The salary is 100 coin a level, once a day.
	 */
	byte[] salary(Role r, int flag) throws IOException {
		long now = System.currentTimeMillis();
		boolean taken = r.salaryTime / DAY == now / DAY;
		if (flag == 1 && !taken) {
			r.salaryTime = now;
			r.purse.coin += 100L * r.level;
		}
		return StandInServer.payload(out -> {
			if (flag == 0) {
				out.writeBoolean(taken);
				out.writeByte(0);
				out.writeLong(100L * r.level);
				out.writeLong(0);
			} else {
				out.writeByte(taken ? 1 : 0);
				out.writeByte(0);
				out.writeUTF(taken ? "\u4eca\u65e5\u5df2\u9886\u53d6" : "+" + (100L * r.level));
				out.writeLong(r.purse.coin);
				out.writeLong(r.purse.food);
				out.writeByte(0);
			}
		});
	}

	// ---------------------------------------------------------------- achievements (jobs 19, 22)

	/**
	 * 0xA180 (gameHD.RoleManager.respAchievementList): bool own, bool shown, short total, short
	 * reached, byte group 1-4, short n, n x (long id, byte status, str name, long cur, long max,
	 * short icon, str title); for 0x8180 (Achievement.parseAchievementList) the rows end after max.
	 */
	byte[] achieveList(Role r, int group, boolean hd, boolean own) throws IOException {
		int reached = 0;
		List<Achieve> rows = new ArrayList<Achieve>();
		for (Achieve v : r.achieves) {
			reached += v.status != 0 ? 1 : 0;
			if (v.group == group) {
				rows.add(v);
			}
		}
		int done = reached;
		return StandInServer.payload(out -> {
			out.writeBoolean(own);
			out.writeBoolean(true);
			out.writeShort(r.achieves.size());
			out.writeShort(done);
			out.writeByte(group);
			out.writeShort(rows.size());
			for (Achieve v : rows) {
				out.writeLong(v.id);
				out.writeByte(v.status);
				out.writeUTF(v.name);
				out.writeLong(v.cur);
				out.writeLong(v.max);
				if (hd) {
					out.writeShort(0);
					out.writeUTF("");
				}
			}
		});
	}

	static Achieve achieve(Role r, int group, long id) {
		for (Achieve v : r.achieves) {
			if (v.id == id && v.group == group) {
				return v;
			}
		}
		return null;
	}

	/**
	 * 0x8184 (Achievement.parseAchievementContent): byte r, long id, byte group, [r=0: byte status,
	 * long cur, long max, str description, str goal, long 0, str reward, str note].
	 * 0x3182 -> 0xA182 (gameHD.RoleManager.respAchievementCont, hd): the same, whose last two
	 * strings are the title (TITLE; none here) and the award (AWORD).
	 */
	byte[] achieveContent(Role r, int group, long id, boolean hd) throws IOException {
		Achieve v = achieve(r, group, id);
		return StandInServer.payload(out -> {
			out.writeByte(v == null ? 1 : 0);
			out.writeLong(id);
			out.writeByte(group);
			if (v != null) {
				out.writeByte(v.status);
				out.writeLong(v.cur);
				out.writeLong(v.max);
				out.writeUTF(v.name);
				out.writeUTF(v.cur + "/" + v.max);
				out.writeLong(0);
				out.writeUTF(hd ? "" : "+" + v.coin);
				out.writeUTF(hd ? "+" + v.coin : "");
			}
		});
	}

	/** The award reply both claims answer with: byte s, the task list, [s=0: byte level, long honor, long coin, long food, byte 0 items], str message. */
	byte[] awardReply(Role r, byte s, String message) throws IOException {
		return StandInServer.payload(out -> {
			out.writeByte(s);
			writeTasks(out, r);
			if (s == 0) {
				out.writeByte(r.level);
				out.writeLong(r.honor);
				out.writeLong(r.purse.coin);
				out.writeLong(r.purse.food);
				out.writeByte(0);
			}
			out.writeUTF(message);
		});
	}

	/**
	 * 0x3187 -> 0xA187 (respGainAward): byte s, the task list, [s=0: byte level, long honor, long
	 * coin, long food, byte 0 items], str message. A reached achievement pays once.
	 */
	byte[] achieveAward(Role r, long id) throws IOException {
		Achieve v = null;
		for (Achieve o : r.achieves) {
			if (o.id == id) {
				v = o;
			}
		}
		byte s = (byte) (v != null && v.status == 2 ? 0 : 1);
		String message = s == 0 ? v.name + " +" + v.coin : "\u4e0d\u53ef\u9886\u53d6";
		if (s == 0) {
			v.status = 3;
			r.purse.coin += v.coin;
		}
		return awardReply(r, s, message);
	}

	// ---------------------------------------------------------------- activities (job 23)

	/**
	 * 0xA940 (ActivityRequest.applyActivityGroups): byte n1, byte n2, (n1 + n2) x (long id, str
	 * name, str description), the open group first.
	 */
	byte[] activityList() throws IOException {
		return StandInServer.payload(out -> {
			for (int g = 0; g < 2; g++) {
				int n = 0;
				for (Activity v : activities) {
					n += v.group == g ? 1 : 0;
				}
				out.writeByte(n);
			}
			for (int g = 0; g < 2; g++) {
				for (Activity v : activities) {
					if (v.group == g) {
						out.writeLong(v.id);
						out.writeUTF(v.name);
						out.writeUTF(v.desc);
					}
				}
			}
		});
	}

	/**
	 * 0xA941 (ActivityRequest.applyActivityResult): byte s, [0: str tip, str description, str
	 * rewards, str rewards2, long start, long end, str group, byte type, str command, byte recharge].
	 */
	byte[] activityDetail(Role r, long id) throws IOException {
		Activity v = activity(id);
		long now = System.currentTimeMillis();
		return StandInServer.payload(out -> {
			if (v == null) {
				out.writeByte(1);
				return;
			}
			out.writeByte(0);
			out.writeUTF(v.name);
			out.writeUTF(v.desc);
			out.writeUTF(v.coin > 0 ? "+" + v.coin : "");
			out.writeUTF(r.activitiesClaimed.contains(id) ? "\u5df2\u9886\u53d6" : "");
			out.writeLong(now - 24L * 3600 * 1000);
			out.writeLong(now + 7L * 24 * 3600 * 1000);
			out.writeUTF(Integer.toString(v.group));
			out.writeByte(v.type);
			out.writeUTF("");
			out.writeByte(0);
		});
	}

	/**
	 * 0x8022 (ListMenuScreen.load), the daily guide: str title, byte n x short item id (the
	 * guide's items), byte m x long task id (the player's open tasks), byte k x (str, str).
	 */
	byte[] guide(Role r) throws IOException {
		check(r);
		List<Task> open = new ArrayList<Task>();
		for (Task t : r.tasks) {
			if (!t.claimed) {
				open.add(t);
			}
		}
		return StandInServer.payload(out -> {
			out.writeUTF("\u6bcf\u65e5\u6307\u5f15");
			out.writeByte(guideItems.size());
			for (short id : guideItems) {
				out.writeShort(id);
			}
			out.writeByte(open.size());
			for (Task t : open) {
				out.writeLong(t.id);
			}
			out.writeByte(open.size());
			for (Task t : open) {
				out.writeUTF(t.name);
				out.writeUTF(t.goal);
			}
		});
	}

	// ---------------------------------------------------------------- top lists (job 24)

	static final int PAGE_ROWS = 10;

	/** The value a role is ranked by in role list kind 0-3: level, honor, exploits, coin. */
	long roleValue(StandInServer.Account o, int kind) {
		Role r = role(o);
		return kind == 0 ? r.level : kind == 1 ? r.honor : kind == 2 ? r.exploits : r.purse.coin;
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

	/** The rows of page (1 the first; below 1 reads as 1) of a ranked list. */
	static <T> List<T> pageOf(List<T> list, int page) {
		int from = Math.min((Math.max(page, 1) - 1) * PAGE_ROWS, list.size());
		return list.subList(from, Math.min(from + PAGE_ROWS, list.size()));
	}

	/**
	 * 0x8170 (TopListScreen.parseRoleRankList): byte kind, short pages, short page, byte n, long own
	 * place, int total, n x (str name, long value).
	 */
	byte[] roleRanks(StandInServer s, StandInServer.Account a, int kind, int page) throws IOException {
		List<StandInServer.Account> list = ranked(s, kind);
		List<StandInServer.Account> rows = pageOf(list, page);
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

	/** The countries in rank order: most members first, then by id. */
	static List<StandInServer.Country> byRank(StandInServer s) {
		List<StandInServer.Country> list = new ArrayList<StandInServer.Country>(s.countries);
		list.sort(Comparator.comparingInt((StandInServer.Country c) -> -s.members(c.id)).thenComparingLong(c -> c.id));
		return list;
	}

	/**
	 * 0x8174 (TopListScreen.parseCountryRankList): byte kind, short pages, short page, byte n, int
	 * total, n x (long id, str name, str flag, kind 0: byte level, short members; 1: short members;
	 * 2: int members; 3: int members, byte 0). Countries rank by their members here.
	 */
	byte[] countryRanks(StandInServer s, int kind, int page) throws IOException {
		List<StandInServer.Country> list = byRank(s);
		List<StandInServer.Country> rows = pageOf(list, page);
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
	 * 0x8176 (TopListScreen.parseArmyRankList): byte kind, short pages, short page, byte n, n x
	 * (long id, str name, long power); kind 0 all corps (CountryArea's), 1 the player's country's,
	 * ranked by their members.
	 */
	byte[] armyRanks(StandInServer s, StandInServer.Account a, int kind, int page) throws IOException {
		List<CountryArea.Corps> list = new ArrayList<CountryArea.Corps>();
		for (CountryArea.Corps k : s.area(CountryArea.class).corps) {
			if (kind == 0 || k.countryId == a.countryId) {
				list.add(k);
			}
		}
		list.sort(Comparator.comparingInt((CountryArea.Corps k) -> -k.members).thenComparingLong(k -> k.id));
		List<CountryArea.Corps> rows = pageOf(list, page);
		return StandInServer.payload(out -> {
			out.writeByte(kind);
			out.writeShort(pages(list.size()));
			out.writeShort(page);
			out.writeByte(rows.size());
			for (CountryArea.Corps k : rows) {
				out.writeLong(k.id);
				out.writeUTF(k.name);
				out.writeLong(k.members);
			}
		});
	}

	/**
	 * 0x8172 (TopListScreen.parseGeneralRankList): byte kind, short pages, short page, byte n, n x
	 * (long value, str name, byte level, short icon, byte country, boolean locked, kind 1: short
	 * troops, byte rate; five shorts). Kind 0, the famous generals taken, has no rows here; kind 1
	 * ranks every player's generals (ArmyArea's) by their troops.
	 */
	static byte[] generalRanks(StandInServer s, int kind, int page) throws IOException {
		List<ArmyArea.General> list = new ArrayList<ArmyArea.General>();
		Map<ArmyArea.General, StandInServer.Account> owner = new HashMap<ArmyArea.General, StandInServer.Account>();
		if (kind == 1) {
			for (StandInServer.Account o : s.accounts.values()) {
				for (ArmyArea.General g : ArmyArea.of(s).generalsOf(o)) {
					list.add(g);
					owner.put(g, o);
				}
			}
		}
		list.sort(Comparator.comparingInt((ArmyArea.General g) -> -g.troops).thenComparingLong(g -> g.id));
		List<ArmyArea.General> rows = pageOf(list, page);
		return StandInServer.payload(out -> {
			out.writeByte(kind);
			out.writeShort(pages(list.size()));
			out.writeShort(page);
			out.writeByte(rows.size());
			for (ArmyArea.General g : rows) {
				out.writeLong(g.troops);
				out.writeUTF(g.name);
				out.writeByte(g.level);
				out.writeShort(g.head);
				out.writeByte((int) owner.get(g).countryId);
				out.writeBoolean(false);
				out.writeShort(g.troops);
				out.writeByte(g.hp);
				out.writeShort(g.force);
				out.writeShort(g.intellect);
				out.writeShort(g.command);
				out.writeShort(g.quality);
				out.writeShort(g.star);
			}
		});
	}
}

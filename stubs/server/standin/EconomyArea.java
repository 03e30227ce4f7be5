/*
 * The stand-in game server's economy part (see StandInServer.Area): the player's coin, food, gold
 * and silver with the market rates, the shop's goods, the depot, VIP and check-in, the VIP channel
 * pages and the recharge passport paths, which answer as a payment backend that cannot take
 * payment here (unpaid / failed, nothing granted).
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Account;

public class EconomyArea implements StandInServer.Area {

	/** One player's money and market state. */
	public static class Purse {
		public long coin = 10000;
		public long food = 10000;
		public long gold = 30;
		public long silver = 200;
		/** Gold the market still sells today. */
		public int quota = 50;
		int level = 1;
	}

	/** One player's depot: item id -> {type, count}, and how many kinds of item it holds. */
	public static class Depot {
		public final Map<Short, int[]> items = new LinkedHashMap<Short, int[]>();
		public int capacity = 10;

		/** No place for another kind of item: the item is not held and every place is taken. */
		boolean full(short item) {
			return !items.containsKey(item) && items.size() >= capacity;
		}
	}

	/** A good of the shop. */
	static class Good {
		long id;
		short item;
		byte type;
		int value;
		short gold;
		short silver;

		Good(long id, int item, int type, int gold, int silver) {
			this.id = id;
			this.item = (short) item;
			this.type = (byte) type;
			this.gold = (short) gold;
			this.silver = (short) silver;
		}
	}

	/** One player's VIP state and daily check-in. */
	public static class Vip {
		public int level = 1;
		public long exp = 120;
		public int trialLevel;
		/** Feature id -> on (1) / off (0), for the features the level opens. */
		public final Map<Short, Integer> features = new LinkedHashMap<Short, Integer>();
		/** Days of this month signed, and the missed days that may be made up. */
		public final java.util.TreeSet<Integer> signed = new java.util.TreeSet<Integer>();
		public final java.util.TreeSet<Integer> missed = new java.util.TreeSet<Integer>();
		/** Award points already claimed. */
		public final java.util.Set<Integer> awards = new java.util.HashSet<Integer>();
		/** The award row granted (0x6206) whose claim (0x1134) is still to come, 0 when none. */
		public int awardDue;
	}

	/** Award rows of the check-in: points needed. */
	static final int[] AWARD_POINTS = { 1, 3, 7 };
	/** Activity award rows of the check-in page: activity needed. */
	static final int[] ACTIVITY_AWARDS = { 20, 50, 100 };

	final Map<Account, Purse> purses = new HashMap<Account, Purse>();
	final Map<Account, Vip> vips = new HashMap<Account, Vip>();
	final Map<Account, Depot> depots = new HashMap<Account, Depot>();
	/** The shop's goods per category (1 hot ... 8 other, 11 ... 16 the silver mall). */
	final Map<Integer, List<Good>> goods = new HashMap<Integer, List<Good>>();
	/** The last shop buy's result and the last item used (for tests). */
	public int lastBuyResult = -1;
	public int lastUsedItem = -1;
	/** The check-in award requests (0x6206) seen (for tests). */
	public int awardAsks;

	public EconomyArea() {
		for (int c = 1; c <= 16; c++) {
			if (c > 8 && c < 11) {
				continue;
			}
			List<Good> list = new ArrayList<Good>();
			// item types are the depot's tabs 0-5; hot and special goods are boxes (3)
			int type = c <= 2 ? 3 : c <= 8 ? c - 3 : c - 11;
			for (int k = 1; k <= 3; k++) {
				list.add(new Good(c * 100 + k, 200 + c * 10 + k, type, 5 * k, k == 1 ? 50 : 0));
			}
			goods.put(c, list);
		}
	}

	Depot depot(Account a) {
		Depot d = depots.get(a);
		if (d == null) {
			d = new Depot();
			d.items.put((short) 101, new int[] { 3, 2 });
			d.items.put((short) 102, new int[] { 0, 5 });
			// 31 is the rename prop (RoleManager.initRoleChangeName)
			d.items.put((short) 31, new int[] { 0, 1 });
			depots.put(a, d);
		}
		return d;
	}

	Vip vip(Account a) {
		Vip v = vips.get(a);
		if (v == null) {
			v = new Vip();
			v.features.put((short) 9, 0);
			v.features.put((short) 12, 1);
			int today = java.time.LocalDate.now().getDayOfMonth();
			for (int day = 1; day < today && day <= 2; day++) {
				v.missed.add(day);
			}
			vips.put(a, v);
		}
		return v;
	}

	/** The VIP state of the character named roleName (for tests), or null. */
	public Vip vip(String roleName) {
		for (Map.Entry<Account, Vip> e : vips.entrySet()) {
			if (roleName.equals(e.getKey().roleName)) {
				return e.getValue();
			}
		}
		return null;
	}

	/** The depot of the character named roleName (for tests), or null. */
	public Depot depot(String roleName) {
		for (Map.Entry<Account, Depot> e : depots.entrySet()) {
			if (roleName.equals(e.getKey().roleName)) {
				return e.getValue();
			}
		}
		return null;
	}
	/** The last market exchange: type and result code (for tests). */
	public int lastExchangeType = -1;
	public int lastExchangeResult;

	Purse purse(Account a) {
		Purse p = purses.get(a);
		if (p == null) {
			p = new Purse();
			purses.put(a, p);
		}
		return p;
	}

	/** The purse of the character named roleName (for tests), or null. */
	public Purse purse(String roleName) {
		for (Map.Entry<Account, Purse> e : purses.entrySet()) {
			if (roleName.equals(e.getKey().roleName)) {
				return e.getValue();
			}
		}
		return null;
	}

	/** The economy area of server s (for the core's login reply and tests). */
	public static EconomyArea of(StandInServer s) {
		for (StandInServer.Area area : s.areas) {
			if (area instanceof EconomyArea) {
				return (EconomyArea) area;
			}
		}
		return new EconomyArea();
	}

	/** Coin and food of the login reply 0x8004 (Role.loadRole). */
	static long coin(StandInServer s, Account a) {
		return of(s).purse(a).coin;
	}

	static long food(StandInServer s, Account a) {
		return of(s).purse(a).food;
	}

	/** Gold and silver as this area keeps them (for the heartbeat's wallet fields). */
	static long gold(StandInServer s, Account a) {
		return of(s).purse(a).gold;
	}

	static long silver(StandInServer s, Account a) {
		return of(s).purse(a).silver;
	}

	@Override
	public void onCreate(StandInServer s, Account a) {
		purse(a);
		depot(a);
		vip(a);
	}

	/** The depot list 0x8104 of the login reply. */
	static byte[] depotList(StandInServer s, Account a) throws IOException {
		EconomyArea area = of(s);
		final byte[] items = depotList(area.depot(a));
		// then the idle equipment (EntryTable.loadTable), kept with the generals (ArmyArea)
		return StandInServer.payload(o -> {
			o.write(items);
			ArmyArea.of(s).writeIdle(o, a);
		});
	}

	/** Recharge requests seen (for tests): the passport paths asked, in order. */
	public final List<String> rechargeAsked = new ArrayList<String>();

	/**
	 * The recharge passport paths, answered as a payment backend that cannot take payment here:
	 * no payment type to list (Recharge.reqRechargeListResult: "-n`message"), no order made
	 * (reqRechargeOrderResult: "-1"), no card charged (reqChargeResult: "-n`message"), no gateway
	 * (reqRubyUrlResult). Nothing is granted.
	 */
	@Override
	public String onPassport(StandInServer s, String path, Map<String, String> q) {
		if (path.equals("asset/type/list.action") || path.equals("asset/charge/order.action")
				|| path.equals("asset/charge/order-serial.action") || path.equals("system/gateway/access-url.action")) {
			rechargeAsked.add(path);
			if (path.equals("asset/charge/order-serial.action")) {
				return "-1";
			}
			return "-1`\u6682\u4e0d\u80fd\u5145\u503c";
		}
		return null;
	}

	@Override
	public boolean onPacket(StandInServer s, Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		switch (type) {
			case 0x1020:
			case 0x1150:
			case 0x1152:
			case 0x1103:
			case 0x1104:
			case 0x1146:
			case 0x1148:
			case 0x1160:
			case 0x3144:
			case 0x3160:
			case 0x3162:
			case 0x6001:
			case 0x6002:
			case 0x6003:
			case 0x6004:
			case 0x6005:
			case 0x6007:
			case 0x6008:
			case 0x6009:
			case 0x600A:
			case 0x600B:
			case 0x600C:
			case 0x6200:
			case 0x6202:
			case 0x6204:
			case 0x6206:
			case 0x6220:
			case 0x6221:
			case 0x6222:
			case 0x6223:
			case 0x6224:
				break;
			default:
				return false;
		}
		if (a == null) {
			return true;
		}
		final Purse p = purse(a);
		final Depot d = depot(a);
		if (type == 0x1104) {
			out.add(StandInServer.frame(0x8104, depotList(s, a)));
			// the depot's expansion checks the wallet
			out.add(StandInServer.frame(0x8020, resources(p)));
		} else if (type == 0x1146) {
			// ItemData2.requestData -> ItemData2.update: byte row count (per row byte pair count,
			// short id/count pairs, int silver, coin, food, coins, grain); no rows
			out.add(StandInServer.frame(0x8146, new byte[] { 0 }));
		} else if (type == 0x3160) {
			int cat = in.readByte();
			int page = Math.max(1, in.readShort());
			int per = Math.max(1, in.readShort());
			List<Good> list = goods.containsKey(cat) ? goods.get(cat) : new ArrayList<Good>();
			int pages = Math.max(1, (list.size() + per - 1) / per);
			int from = Math.min(list.size(), (page - 1) * per);
			final List<Good> shown = list.subList(from, Math.min(list.size(), from + per));
			// ShopPage.parseGoodsList: byte category, short pages, short page, byte n, per good
			// long id, short item, int value, short gold (Q) price, short silver price
			out.add(StandInServer.frame(0xA160, StandInServer.payload(o -> {
				o.writeByte(cat);
				o.writeShort(pages);
				o.writeShort(page);
				o.writeByte(shown.size());
				for (Good g : shown) {
					o.writeLong(g.id);
					o.writeShort(g.item);
					o.writeInt(g.value);
					o.writeShort(g.gold);
					o.writeShort(g.silver);
				}
			})));
			// the shop shows the wallet
			out.add(StandInServer.frame(0x8020, resources(p)));
		} else if (type == 0x3162) {
			long id = in.readLong();
			int count = in.readShort();
			int pay = in.readByte();
			Good g = good(id);
			String title;
			if (g == null || count <= 0 || count > 100 || (pay == 1 && g.silver == 0)) {
				lastBuyResult = 1;
				title = "\u8d2d\u4e70\u5931\u8d25";
			} else if (pay == 1 ? (long) count * g.silver > p.silver : (long) count * g.gold > p.gold) {
				lastBuyResult = 2;
				title = pay == 1 ? "\u767d\u94f6\u4e0d\u8db3" : "\u9ec4\u91d1\u4e0d\u8db3";
			} else if (d.full(g.item)) {
				lastBuyResult = 3;
				title = "\u4ed3\u5e93\u5df2\u6ee1";
			} else {
				lastBuyResult = 0;
				title = "\u8d2d\u4e70\u6210\u529f";
				if (pay == 1) {
					p.silver -= (long) count * g.silver;
				} else {
					p.gold -= (long) count * g.gold;
				}
				add(d, g.item, g.type, count);
			}
			final Good good = g;
			final String text = title;
			// ShopPage.parseGoodUpdate: byte, string title, the changed items (DataLoader.update),
			// long good id, int value, short gold price, short silver price
			out.add(StandInServer.frame(0xA162, StandInServer.payload(o -> {
				o.writeByte(lastBuyResult);
				o.writeUTF(text);
				writeItems(o, d, lastBuyResult == 0 ? good.item : -1);
				o.writeLong(id);
				o.writeInt(good == null ? 0 : good.value);
				o.writeShort(good == null ? 0 : good.gold);
				o.writeShort(good == null ? 0 : good.silver);
			})));
			out.add(StandInServer.frame(0x8020, resources(p)));
		} else if (type == 0x1160) {
			in.readByte();
			String text;
			if (p.gold < 10) {
				text = "\u9ec4\u91d1\u4e0d\u8db3";
			} else {
				p.gold -= 10;
				d.capacity += 4;
				text = "\u6269\u5bb9\u6210\u529f";
			}
			final String t = text;
			// RoleManager.reqDepotSpaceUpResult: string, the changed items (none); then the depot
			// list with its new capacity and the wallet
			out.add(StandInServer.frame(0x8160, StandInServer.payload(o -> {
				o.writeUTF(t);
				o.writeByte(0);
			})));
			out.add(StandInServer.frame(0x8104, depotList(s, a)));
			out.add(StandInServer.frame(0x8020, resources(p)));
		} else if (type == 0x3144) {
			final short id = in.readShort();
			int count = in.available() >= 2 ? in.readShort() : 1;
			int[] it = d.items.get(id);
			final byte r;
			final String tip;
			if (it == null || count <= 0 || it[1] < count) {
				r = -1;
				tip = "\u9053\u5177\u4e0d\u8db3";
			} else {
				r = 0;
				lastUsedItem = id;
				add(d, id, (byte) it[0], -count);
				// an item's use here: 1000 coin each
				p.coin += 1000L * count;
				tip = "\u4f7f\u7528\u6210\u529f";
			}
			// ItemRequest.restoreItemResources: byte, string tip, the whole item list
			// (DataLoader.load), long coin, long food, then the status lists (loadItemData): none
			out.add(StandInServer.frame(0xA144, StandInServer.payload(o -> {
				o.writeByte(r);
				o.writeUTF(tip);
				writeItems(o, d, 0);
				o.writeLong(p.coin);
				o.writeLong(p.food);
				o.writeByte(0);
				o.writeByte(0);
			})));
		} else if (type == 0x1148) {
			// the rename prop (31) of the depot: RoleManager.reqRoleRenameResult reads byte r,
			// string, and on 0 the new name
			final String name = in.readUTF().trim();
			int[] it = d.items.get((short) 31);
			final byte r = (byte) (it == null || it[1] <= 0 ? 1 : name.isEmpty() || name.length() > 8 ? 2
					: s.roleNameTaken(name) ? 3 : 0);
			if (r == 0) {
				add(d, (short) 31, (byte) it[0], -1);
				d.items.values().removeIf(x -> x[1] <= 0);
				a.roleName = name;
			}
			out.add(StandInServer.frame(0x8148, StandInServer.payload(o -> {
				o.writeByte(r);
				o.writeUTF(r == 0 ? "\u6539\u540d\u6210\u529f" : r == 1 ? "\u9053\u5177\u4e0d\u8db3"
						: r == 2 ? "\u540d\u5b57\u65e0\u6548" : "\u540d\u5b57\u5df2\u5b58\u5728");
				if (r == 0) {
					o.writeUTF(name);
				}
			})));
		} else if (type == 0x1103) {
			int kind = in.readByte();
			final long id = in.readLong();
			int count = in.readInt();
			in.readLong();
			int[] it = d.items.get((short) id);
			final boolean done = kind == 0 && it != null && count > 0 && it[1] >= count;
			if (done) {
				add(d, (short) id, (byte) it[0], -count);
			}
			// RoleManager.reqThingDropResult: byte, string, the changed items (DataLoader.update)
			out.add(StandInServer.frame(0x8103, StandInServer.payload(o -> {
				o.writeByte(done ? 0 : -1);
				o.writeUTF(done ? "\u4e22\u5f03\u6210\u529f" : "\u9053\u5177\u4e0d\u8db3");
				writeItems(o, d, done ? (short) id : -1);
			})));
		} else if (type >= 0x6000 && type <= 0x600C) {
			onChannel(a, type, in, out);
		} else if (type >= 0x6200 && type <= 0x6224) {
			onVip(a, type, in, out);
		} else if (type == 0x1020) {
			out.add(StandInServer.frame(0x8020, resources(p)));
		} else if (type == 0x1150) {
			in.readByte();
			// MarketScene.readMarketInfo: int quota, long coin->food, long food->coin, int level,
			// long gold->coin, long gold->food, int count
			out.add(StandInServer.frame(0x8150, StandInServer.payload(o -> {
				o.writeInt(p.quota);
				o.writeLong(coinFoodRate(p));
				o.writeLong(foodCoinRate(p));
				o.writeInt(p.level);
				o.writeLong(goldCoinRate(p));
				o.writeLong(goldFoodRate(p));
				o.writeInt(0);
			})));
			out.add(StandInServer.frame(0x8020, resources(p)));
		} else if (type == 0x1152) {
			int kind = in.readByte();
			long count = in.readLong();
			final byte r = exchange(p, kind, count);
			lastExchangeType = kind;
			lastExchangeResult = r;
			// MarketScene.readExchangeResult: byte r, long coin, long food, long gold, long silver,
			// int quota
			out.add(StandInServer.frame(0x8152, StandInServer.payload(o -> {
				o.writeByte(r);
				o.writeLong(p.coin);
				o.writeLong(p.food);
				o.writeLong(p.gold);
				o.writeLong(p.silver);
				o.writeInt(p.quota);
			})));
		}
		return true;
	}

	/**
	 * 0x8020 (Role.reqFlushRoleResourceResult): long coin, long food, int coin and food per hour,
	 * long population and its max (none kept here), long gold, long silver.
	 */
	static byte[] resources(final Purse p) throws IOException {
		return StandInServer.payload(o -> {
			o.writeLong(p.coin);
			o.writeLong(p.food);
			o.writeInt(0);
			o.writeInt(0);
			o.writeLong(0);
			o.writeLong(0);
			o.writeLong(p.gold);
			o.writeLong(p.silver);
		});
	}

	// rates at the role's level: per 10 coin / food for the converts, per gold for the buys
	static long coinFoodRate(Purse p) {
		return 8 + p.level;
	}

	static long foodCoinRate(Purse p) {
		return 8 + p.level;
	}

	static long goldCoinRate(Purse p) {
		return 100L * p.level;
	}

	static long goldFoodRate(Purse p) {
		return 120L * p.level;
	}

	/**
	 * A market exchange (MarketScene.sendExchange): 0 coin to food and 1 food to coin pay count;
	 * 2 / 4 buy coin / food with count gold, 3 / 5 with count silver (10 a gold). Returns the
	 * reader's code: 0 done, -1 failed, -2 coin, -3 food, -4 gold, -5 silver short.
	 */
	static byte exchange(Purse p, int kind, long count) {
		if (count <= 0 || kind < 0 || kind > 5) {
			return -1;
		}
		if (kind == 0) {
			if (count > p.coin) {
				return -2;
			}
			p.coin -= count;
			p.food += count / 10 * coinFoodRate(p);
		} else if (kind == 1) {
			if (count > p.food) {
				return -3;
			}
			p.food -= count;
			p.coin += count / 10 * foodCoinRate(p);
		} else {
			boolean silver = kind == 3 || kind == 5;
			long gold = silver ? count / 10 : count;
			if (gold > p.quota) {
				return -1;
			}
			if (silver ? count > p.silver : count > p.gold) {
				return (byte) (silver ? -5 : -4);
			}
			if (silver) {
				p.silver -= count;
			} else {
				p.gold -= count;
			}
			p.quota -= (int) gold;
			if (kind <= 3) {
				p.coin += gold * goldCoinRate(p);
			} else {
				p.food += gold * goldFoodRate(p);
			}
		}
		return 0;
	}

	Good good(long id) {
		for (List<Good> list : goods.values()) {
			for (Good g : list) {
				if (g.id == id) {
					return g;
				}
			}
		}
		return null;
	}

	/** Adds n (or takes -n) of an item; an item whose count reaches 0 leaves the depot. */
	static void add(Depot d, short item, byte type, int n) {
		int[] it = d.items.get(item);
		if (it == null) {
			it = new int[] { type, 0 };
			d.items.put(item, it);
		}
		it[1] += n;
		if (it[1] <= 0) {
			it[1] = 0;
		}
	}

	/**
	 * The items layout of DataLoader.update / load: byte n, per item short id, byte type, short
	 * count (0 drops it). only: one item's record (-1 none), or 0 for every item.
	 */
	static void writeItems(DataOutputStream o, Depot d, int only) throws IOException {
		List<Short> ids = new ArrayList<Short>();
		for (Map.Entry<Short, int[]> e : d.items.entrySet()) {
			if (only == 0 ? e.getValue()[1] > 0 : e.getKey() == only) {
				ids.add(e.getKey());
			}
		}
		o.writeByte(ids.size());
		for (Short id : ids) {
			int[] it = d.items.get(id);
			o.writeShort(id);
			o.writeByte(it[0]);
			o.writeShort(it[1]);
		}
		d.items.values().removeIf(it -> it[1] <= 0);
	}

	/** 0x8104 (DataLoader.loadDepot): the items, then short capacity (depotList(s, a) adds the rest). */
	static byte[] depotList(final Depot d) throws IOException {
		return StandInServer.payload(o -> {
			writeItems(o, d, 0);
			o.writeShort(d.capacity);
		});
	}

	/** VIP (0x6220-0x6224, VipPanel) and the daily check-in (0x6200-0x6206, HdGameState). */
	void onVip(Account a, int type, DataInputStream in, List<byte[]> out) throws IOException {
		final Vip v = vip(a);
		final Purse p = purse(a);
		final java.time.LocalDate now = java.time.LocalDate.now();
		if (type == 0x6220) {
			// VipPanel.parseVipInfo: byte 0, byte trial level, long trial ms, byte level, long exp,
			// byte next level, long its exp, short n x (short id, short value, byte state), short m
			// x (short id, short level needed), short c x string (this level), short d x string
			out.add(StandInServer.frame(0xE220, StandInServer.payload(o -> {
				o.writeByte(0);
				o.writeByte(v.trialLevel);
				o.writeLong(0);
				o.writeByte(v.level);
				o.writeLong(v.exp);
				o.writeByte(v.level + 1);
				o.writeLong(500L * v.level);
				o.writeShort(v.features.size());
				for (Map.Entry<Short, Integer> e : v.features.entrySet()) {
					o.writeShort(e.getKey());
					o.writeShort(v.level);
					o.writeByte(e.getValue());
				}
				o.writeShort(2);
				o.writeShort(5);
				o.writeShort(v.level + 1);
				o.writeShort(13);
				o.writeShort(v.level + 2);
				o.writeShort(1);
				o.writeUTF("VIP" + v.level);
				o.writeShort(1);
				o.writeUTF("VIP" + (v.level + 1));
			})));
		} else if (type == 0x6221) {
			final short id = in.readShort();
			final Integer on = v.features.get(id);
			// VipPanel.applyVipData: byte 0 and short id, then for 9/12/14 two bytes (state, value);
			// byte -1 and a string for a feature this level does not open
			out.add(StandInServer.frame(0xE221, StandInServer.payload(o -> {
				if (on == null) {
					o.writeByte(-1);
					o.writeUTF("VIP\u7b49\u7ea7\u4e0d\u8db3");
				} else {
					o.writeByte(0);
					o.writeShort(id);
					o.writeByte(on);
					o.writeByte(v.level);
				}
			})));
		} else if (type == 0x6222) {
			final short id = in.readShort();
			final Integer on = v.features.get(id);
			if (on != null) {
				v.features.put(id, 1 - on);
			}
			// VipPanel.onVipSwitchResult: short id, byte outcome (0 off, 1 on, -1 refused), string
			out.add(StandInServer.frame(0xE222, StandInServer.payload(o -> {
				o.writeShort(id);
				o.writeByte(on == null ? -1 : 1 - on);
				o.writeUTF(on == null ? "VIP\u7b49\u7ea7\u4e0d\u8db3" : "");
			})));
		} else if (type == 0x6223) {
			final short id = in.readShort();
			// VipPanel.onVipRecord: byte, int n x string; nothing was done for the player yet
			out.add(StandInServer.frame(0xE223, StandInServer.payload(o -> {
				o.writeByte(0);
				o.writeInt(v.features.containsKey(id) ? 0 : 0);
			})));
		} else if (type == 0x6224) {
			// VipPanel.loadOneAddDesc: byte, string
			out.add(StandInServer.frame(0xE224, StandInServer.payload(o -> {
				o.writeByte(0);
				o.writeUTF("VIP" + v.level);
			})));
		} else if (type == 0x6200) {
			out.add(StandInServer.frame(0xE200, checkIn(a, v, now)));
		} else if (type == 0x6202) {
			// today's check-in: HdGameState.onDeactivate (byte 0, or non-0 and a string)
			final boolean done = v.signed.add(now.getDayOfMonth());
			out.add(StandInServer.frame(0xE202, status(done, "\u4eca\u5929\u5df2\u7b7e\u5230")));
		} else if (type == 0x6204) {
			// a missed day made up for 10 gold: HdGameState.onError
			in.readShort();
			in.readByte();
			int day = in.readByte();
			final boolean done = v.missed.contains(day) && p.gold >= 10;
			if (done) {
				p.gold -= 10;
				v.missed.remove(day);
				v.signed.add(day);
			}
			out.add(StandInServer.frame(0xE204, status(done, "\u9ec4\u91d1\u4e0d\u8db3")));
			out.add(StandInServer.frame(0x8020, resources(p)));
		} else if (type == 0x6206) {
			// an award row for its points: HdGameState.onLoadError, whose success claims it
			// (0x1134 with the check-in's id, RoleArea.claim)
			awardAsks++;
			int points = in.readByte();
			boolean row = false;
			for (int need : AWARD_POINTS) {
				row |= need == points;
			}
			final boolean done = row && v.signed.size() >= points && v.awards.add(points);
			if (done) {
				p.silver += 10L * points;
				v.awardDue = points;
			}
			out.add(StandInServer.frame(0xE206, status(done, "\u4e0d\u80fd\u9886\u53d6")));
			out.add(StandInServer.frame(0x8020, resources(p)));
		}
	}

	static byte[] status(final boolean done, final String refusal) throws IOException {
		return StandInServer.payload(o -> {
			o.writeByte(done ? 0 : 1);
			if (!done) {
				o.writeUTF(refusal);
			}
		});
	}

	/**
	 * 0xE200 (HdGameState.load): byte 0, long fief, short count, byte flag, byte today, byte
	 * weekday of the 1st, byte days in the month, byte n + n signed days, byte m + m missed days,
	 * byte awards x (byte points, string, byte claimed), string header, long time, short level,
	 * short cols x 3 strings, short rows x 3 strings, byte level awards x (short level, string,
	 * short state 0 unclaimed).
	 */
	byte[] checkIn(final Account a, final Vip v, final java.time.LocalDate now) throws IOException {
		return StandInServer.payload(o -> {
			o.writeByte(0);
			o.writeLong(a.uid);
			o.writeShort(v.signed.size());
			o.writeByte(0);
			o.writeByte(now.getDayOfMonth());
			o.writeByte(now.withDayOfMonth(1).getDayOfWeek().getValue() % 7);
			o.writeByte(now.lengthOfMonth());
			o.writeByte(v.signed.size());
			for (int d : v.signed) {
				o.writeByte(d);
			}
			o.writeByte(v.missed.size());
			for (int d : v.missed) {
				o.writeByte(d);
			}
			o.writeByte(AWARD_POINTS.length);
			for (int need : AWARD_POINTS) {
				o.writeByte(need);
				o.writeUTF(need * 10 + "\u767d\u94f6");
				o.writeByte(v.awards.contains(need) ? 1 : 0);
			}
			o.writeUTF("");
			o.writeLong(System.currentTimeMillis());
			o.writeShort(1);
			o.writeShort(0);
			o.writeShort(0);
			// the activity award rows (drawRows shows at least one): none reached at activity 1
			o.writeByte(ACTIVITY_AWARDS.length);
			for (int need : ACTIVITY_AWARDS) {
				o.writeShort(need);
				o.writeUTF(need + "\u767d\u94f6");
				o.writeShort(0);
			}
		});
	}

	/** Channel packets seen (for tests). */
	public final List<Integer> channelAsked = new ArrayList<Integer>();

	/**
	 * The VIP channel (VipChannel, as PacketDispatcher hands each reply): its polls and pages. No
	 * gift or claim waits here: the new-hand gift is taken, the VIP gift shows the privilege
	 * page, level-up is not yet claimable, claims answer "nothing to claim", and a purchase is
	 * refused (no payment here).
	 */
	void onChannel(final Account a, int type, DataInputStream in, List<byte[]> out) throws IOException {
		final Vip v = vip(a);
		channelAsked.add(type);
		final String none = "\u6ca1\u6709\u53ef\u9886\u53d6\u7684\u5956\u52b1";
		if (type == 0x6005) {
			// applyNewHandState: byte 1 (the new-hand gift is taken, no more polls)
			out.add(StandInServer.frame(0xE005, new byte[] { 1 }));
		} else if (type == 0x600C) {
			// setVipKindLevel: int kind (1 VIP), int level
			out.add(StandInServer.frame(0xE00C, StandInServer.payload(o -> {
				o.writeInt(v.level > 0 ? 1 : 0);
				o.writeInt(v.level);
			})));
		} else if (type == 0x6007) {
			// applyNoticeData: byte 0, byte kind 3 (the privilege page)
			out.add(StandInServer.frame(0xE007, new byte[] { 0, 3 }));
		} else if (type == 0x6009) {
			// handleVipState: byte 0, byte 1 (the level-up gift is not claimable yet)
			out.add(StandInServer.frame(0xE009, new byte[] { 0, 1 }));
		} else if (type == 0x6001) {
			// applyFriendData: long VIP time, string, int n x (long id, string name), the tasks
			out.add(StandInServer.frame(0xE001, StandInServer.payload(o -> {
				o.writeLong(0);
				o.writeUTF("VIP" + v.level);
				o.writeInt(1);
				o.writeLong(a.uid);
				o.writeUTF(a.roleName);
				writeTasks(o, v);
			})));
		} else if (type == 0x6002) {
			// loadTaskList: the tasks
			out.add(StandInServer.frame(0xE002, StandInServer.payload(o -> writeTasks(o, v))));
		} else if (type == 0x6004) {
			// loadNewsTitles: int n x string
			out.add(StandInServer.frame(0xE004, StandInServer.payload(o -> {
				o.writeInt(2);
				o.writeUTF("VIP" + v.level);
				o.writeUTF("VIP" + (v.level + 1));
			})));
		} else if (type == 0x6003 || type == 0x6008 || type == 0x600A) {
			// a claim: 0x6003 a task's reward (applyVipReward: code, string, the tasks), 0x6008 the
			// gift (showClaimResult: code, string), 0x600A the level-up gift (handleUpgradeClaim)
			final boolean tasks = type == 0x6003;
			out.add(StandInServer.frame(0xE000 | (type & 0xFF), StandInServer.payload(o -> {
				o.writeByte(1);
				o.writeUTF(none);
				if (tasks) {
					writeTasks(o, v);
				}
			})));
		} else if (type == 0x600B) {
			// a mall buy (handlePurchaseResult: code, string, serial`token): no payment here
			out.add(StandInServer.frame(0xE00B, StandInServer.payload(o -> {
				o.writeByte(1);
				o.writeUTF("\u6682\u4e0d\u80fd\u5145\u503c");
				o.writeUTF("");
			})));
		}
	}

	/** The channel's task list (VipChannel.readTaskList): byte n x (long id, name, target, reward). */
	static void writeTasks(DataOutputStream o, Vip v) throws IOException {
		o.writeByte(2);
		for (int k = 1; k <= 2; k++) {
			o.writeLong(k);
			o.writeUTF("VIP" + (v.level + k));
			o.writeUTF("" + 500L * (v.level + k));
			o.writeUTF(10 * k + "\u767d\u94f6");
		}
	}
}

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
import java.util.HashMap;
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

	final Map<Account, Purse> purses = new HashMap<Account, Purse>();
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

	@Override
	public void onCreate(StandInServer s, Account a) {
		purse(a);
	}

	@Override
	public boolean onPacket(StandInServer s, Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		switch (type) {
			case 0x1020:
			case 0x1150:
			case 0x1152:
				break;
			default:
				return false;
		}
		if (a == null) {
			return true;
		}
		final Purse p = purse(a);
		if (type == 0x1020) {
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
}

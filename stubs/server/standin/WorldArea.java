package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the world map's cities: each character gets a city on the map when it is created
 * (beside two neutral cities the world starts with), and the map asks for them.
 */
public class WorldArea implements StandInServer.Area {
	/** A city on the world map, at a tile of the 64 px map grid; owner null for a neutral one. */
	public static class City {
		public long id;
		short x;
		short y;
		String name;
		StandInServer.Account owner;
		/** A player's city: its record in the city part, whose scale and garrison this one writes. */
		CityArea.City home;
		short walls;
	}

	public final List<City> cities = new ArrayList<City>();
	/** The city ids the last fighting-city report named, for the test. */
	public final List<Long> reported = new ArrayList<Long>();

	public void onCreate(StandInServer s, StandInServer.Account a) {
		if (cities.isEmpty()) {
			city(1, 20, 17, "\u5173\u53e3", null);
			city(2, 17, 19, "\u6e21\u53e3", null);
		}
		// players' cities in rows around the middle of the 40-tile world, where the map opens,
		// three tiles apart (a city is two tiles wide)
		// the character's city of the login block (CityData, the city part's), where the map opens
		CityArea.City home = CityArea.of(s).players.get(a.uid).city;
		city(home.id, home.x, home.y, a.roleName, a).home = home;
	}

	City city(long id, int x, int y, String name, StandInServer.Account owner) {
		City c = new City();
		c.id = id;
		c.x = (short) x;
		c.y = (short) y;
		c.name = name;
		c.owner = owner;
		c.walls = 10;
		cities.add(c);
		return c;
	}

	public boolean onPacket(StandInServer s, StandInServer.Account a, int type, DataInputStream in, List<byte[]> out)
			throws IOException {
		if (type == 0x1190 || type == 0x1192) {
			if (a != null) {
				out.add(StandInServer.frame(type + 0x7000, type == 0x1190 ? forceCountries(s) : forceCities(s, a, in)));
			}
			return true;
		}
		if (type != 0x1012) {
			return false;
		}
		if (a == null) {
			return true;
		}
		// CityCoordPage.reportFightingCities: byte count, then per city long id, owner, int fiefs,
		// short walls
		int count = in.readByte();
		List<City> named = new ArrayList<City>();
		synchronized (this) {
			reported.clear();
			for (int i = 0; i < count; i++) {
				long id = in.readLong();
				in.readUTF();
				in.readInt();
				in.readShort();
				reported.add(id);
				for (City c : cities) {
					if (c.id == id) {
						named.add(c);
					}
				}
			}
		}
		// 0x800D -> CityCoordPage.setCachedBytes -> flushCities: the cities of the map
		out.add(StandInServer.frame(0x800D, cities(s)));
		// 0x8012 -> CityCoordPage.updateCityInfo: no cell under attack, then the named cities now
		out.add(StandInServer.frame(0x8012, StandInServer.payload(o -> {
			o.writeShort(0);
			o.writeShort(named.size());
			for (City c : named) {
				record(s, o, c);
			}
		})));
		return true;
	}

	/** The force map's grid: 23 x 23 cells (CityCoordPage.forceMapWidth/forceMapHeight). */
	static final int FORCE_GRID = 23;

	/**
	 * 0x8190 -> CityCoordPage.loadCityList (CityCoordPage.requestForceMap's 0x1190, empty): short
	 * map width, height in pixels (the reader makes them px / 64 + 1 cells: FORCE_GRID), short
	 * count, per country long id, name, short the cities its players hold.
	 */
	byte[] forceCountries(StandInServer s) throws IOException {
		return StandInServer.payload(o -> {
			o.writeShort((FORCE_GRID - 1) * 64);
			o.writeShort((FORCE_GRID - 1) * 64);
			o.writeShort(s.countries.size());
			for (StandInServer.Country country : s.countries) {
				int held = 0;
				for (City c : cities) {
					if (c.owner != null && c.owner.countryId == country.id) {
						held++;
					}
				}
				o.writeLong(country.id);
				o.writeUTF(country.name);
				o.writeShort(held);
			}
		});
	}

	/**
	 * 0x8192 -> CityCoordPage.loadDataTable (requestForceMapCity's 0x1192: short screen width,
	 * height; the client scales the cells itself): short count, per city long owner country (-1
	 * neutral), byte relation to the asker's country (0 own, 1 ally, 2 enemy, 3 none), short points,
	 * its cell as short x, y on the FORCE_GRID grid.
	 */
	byte[] forceCities(StandInServer s, StandInServer.Account a, DataInputStream in) throws IOException {
		in.readShort();
		in.readShort();
		List<Long> allies = a.countryId == 0 ? new ArrayList<Long>() : CountryArea.of(s).nation(a.countryId).allies;
		return StandInServer.payload(o -> {
			o.writeShort(cities.size());
			for (City c : cities) {
				long owner = c.owner == null || c.owner.countryId == 0 ? -1 : c.owner.countryId;
				o.writeLong(owner);
				o.writeByte(owner == -1 ? 3 : owner == a.countryId ? 0 : allies.contains(owner) ? 1 : 2);
				o.writeShort(1);
				o.writeShort(c.x * FORCE_GRID / StandInServer.WORLD_TILES);
				o.writeShort(c.y * FORCE_GRID / StandInServer.WORLD_TILES);
			}
		});
	}

	/** Every city of the world, as flushCities reads them (0x800D, and the heartbeat's city block). */
	public byte[] cities(StandInServer s) throws IOException {
		return StandInServer.payload(o -> {
			o.writeShort(cities.size());
			for (City c : cities) {
				record(s, o, c);
			}
		});
	}

	/** One city as flushCities and updateCityInfo read it. */
	static void record(StandInServer s, DataOutputStream o, City c) throws IOException {
		o.writeLong(c.id);
		o.writeShort(c.x);
		o.writeShort(c.y);
		o.writeByte(1 << 6); // one flag byte, flag 0
		o.writeUTF(c.name);
		o.writeByte(c.home == null ? 1 : c.home.scale); // scale: the map's icon, the city panel's scale name
		o.writeByte(1); // level
		o.writeByte(0); // state
		o.writeByte(0); // camp
		String owner = c.owner == null || c.owner.roleName == null ? "" : c.owner.roleName;
		o.writeUTF(owner);
		if (!owner.equals("")) {
			o.writeByte(1); // owner rank
		}
		StandInServer.Country country = c.owner == null ? null : s.country(c.owner.countryId);
		// the owner's country twice: the city panel reads the first (CityPanel.cityOwner2, "" a
		// wild city), the map's label the second
		o.writeUTF(country == null ? "" : country.name);
		o.writeUTF(country == null ? "" : country.name);
		// the city's fiefs and their maximum (the city panel's fiefs, CityPanel.setCityDetails)
		o.writeInt(CityArea.of(s).fiefsIn(c.id));
		o.writeInt(CityArea.MAX_FIEFS);
		// the garrison (the city panel's): a player's city's units of its garrison list (0x8302)
		o.writeShort(c.home == null ? c.walls : c.home.unitNames.size());
		o.writeShort(c.home == null ? c.walls : CityArea.MAX_GARRISON);
		o.writeInt(0); // resources
		o.writeInt(0);
		o.writeInt(0); // outputs
		o.writeInt(0);
		o.writeInt(0); // war values
		o.writeInt(0);
		o.writeShort(-1); // war type: none
		o.writeLong(0); // war time
	}
}

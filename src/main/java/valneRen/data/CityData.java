/*
 * Caches city records in one Vector, in arrival order, and answers questions about them either by
 * id or by list index. readCity is the single reader: it finds or appends the record for the id
 * and overwrites its wire fields in a fixed order. It is reached through readCityList, through
 * load (which also marks the cities it reads as the role's own) and through thin aliases. Getters
 * by id go through city(id), which gives a default record for an unknown id without storing it,
 * while getters by index go through at. Table lookups return "", -1 or 0 outside their ranges, and
 * garrison and fief counts fall back to CityCoordPage values.
 */
package valneRen.data;

import java.util.Vector;

import scriptAPI.core.DataReader;

/**
 * The player's cities ("领地") and the other cities the server has sent, by id, in the order
 * they came; plus the flag the heartbeat reply carries.
 */
public class CityData {

	/**
	 * Set through setEnabled or setFlag, which both write this one field.
	 */
	public static boolean enabled;

	/** One city as {@link #readCity} reads it. */
	static class City {
		/**
		 * readCity fills only part of these fields. Others, such as garrison, taxFlag, coord and
		 * offset, change only through the setters further down.
		 */
		long id, time, stateTime, longInfo, siegeValue, roleValue, leftTime;
		/**
		 * Strings default to "", so the name getters return "" rather than null for a default
		 * record.
		 */
		String name = "", owner = "", roleName = "", title = "", desc = "", notice = "", announcement = "";
		int x, y, kind, type, region, scale, level, status, state, flags, morale, bonus, flagB, iconA, iconB, icon;
		int defense, maxDefense, price, durability, w, h, minX, maxY, bonusA, bonusB, taxFlag, talentLevel, talentType;
		int coord, offset, shortInfo, troops, garrison, code, serial, score, totemCode, vip;
		int[] fiefSoldiers = new int[0], fiefTroops = new int[0], fiefWalls = new int[0];
		String totem = "";
		int fiefLevel, maxBuild, maxGarrison, researchIndex;
		int talentBonus, talentPoints, upgradeCost;
		long talentRemaining, upgradeTime, roleCity;
		boolean own;
		/**
		 * wall, road and turret start as two-element arrays. They are returned and replaced by
		 * reference, so a caller that changes a returned array changes the stored city.
		 */
		int[] wall = new int[2], road = new int[2], turret = new int[2];
		// building slots: type, level, status, id, remaining ms, upgrade id
		long[][] builds = new long[0][6];
		Object[] buildItems = new Object[0];
	}

	/**
	 * Order is insertion order. removeCity shifts later cities down, so a list index held across a
	 * removal then points at a different city.
	 */
	static final Vector<City> cities = new Vector<City>();
	/**
	 * -1 means nothing is selected. selectCity stores any id without checking that it exists, and
	 * clearAll sets the value back to -1.
	 */
	static long selectedId = -1L;
	static long cooldown;
	/** Type, talent, level and totem tables indexed by their ids, and the building/research tables; no reply read in the tree fills them yet (the level names: load). */
	static String[] typeNames = new String[0], talentNames = new String[0],
			levelNames = new String[0], totemNames = new String[0];
	static short[] totemIds = new short[0], typeIcons = new short[0], levelIcons = new short[0], totemIcons = new short[0];
	static short[] buildNameImages = new short[0], gateItems = new short[0], towerItems = new short[0];
	static byte[] levelStages = new byte[0], researchTypes = new byte[0], researchLevels = new byte[0];
	static int[] researchRemaining = new int[0];
	static int[][] buildDurations = new int[0][], researchTimes = new int[0][];
	static byte[][] resourceTypes = new byte[0][];
	static long[][] resourceAmounts = new long[0][];
	static final Vector<String> notices = new Vector<String>();

	public static void setEnabled(boolean flag) {
		enabled = flag;
	}

	public static void setFlag(boolean flag) {
		enabled = flag;
	}

	// ---------------------------------------------------------------- reading

	/**
	 * One city record: long id, string name, owner, role name, title, description, notice;
	 * short x, y; byte kind, type, region, scale, morale, bonus, flag b; int level, status,
	 * state, flags; short icon a, icon b, icon; int defense, max defense, price, durability,
	 * width, height, min x, max y, bonus a, bonus b; long time. Returns the id.
	 */
	public static long readCity(String key) {
		// city(..., true) returns the stored record or appends a new one, so a repeated id is
		// updated in place and keeps its list position and its own flag.
		City c = city(DataReader.readLong(key), true);
		c.name = DataReader.readString(key);
		c.owner = DataReader.readString(key);
		c.roleName = DataReader.readString(key);
		c.title = DataReader.readString(key);
		c.desc = DataReader.readString(key);
		c.notice = DataReader.readString(key);
		// Coordinates are read as shorts and stored as int. The remaining fields follow in a fixed
		// wire order, so changing any one read shifts every later field.
		c.x = DataReader.readShort(key);
		c.y = DataReader.readShort(key);
		c.kind = DataReader.readByte(key);
		c.type = DataReader.readByte(key);
		c.region = DataReader.readByte(key);
		c.scale = DataReader.readByte(key);
		c.morale = DataReader.readByte(key);
		c.bonus = DataReader.readByte(key);
		c.flagB = DataReader.readByte(key);
		c.level = DataReader.readInt(key);
		c.status = DataReader.readInt(key);
		c.state = DataReader.readInt(key);
		c.flags = DataReader.readInt(key);
		c.iconA = DataReader.readShort(key);
		c.iconB = DataReader.readShort(key);
		c.icon = DataReader.readShort(key);
		c.defense = DataReader.readInt(key);
		c.maxDefense = DataReader.readInt(key);
		c.price = DataReader.readInt(key);
		c.durability = DataReader.readInt(key);
		c.w = DataReader.readInt(key);
		c.h = DataReader.readInt(key);
		c.minX = DataReader.readInt(key);
		c.maxY = DataReader.readInt(key);
		c.bonusA = DataReader.readInt(key);
		c.bonusB = DataReader.readInt(key);
		c.time = DataReader.readLong(key);
		// Returning the id lets load mark the same stored record as own.
		return c.id;
	}

	public static long findCityId(String key) {
		return readCity(key);
	}

	public static void readUpdate(String key) {
		readCity(key);
	}

	/** byte count, then that many city records; count 0 = nothing. */
	public static void readCityList(String key) {
		// The count is read once into n; a count of 0 reads no record.
		for (int n = DataReader.readByte(key); n > 0; n--) {
			readCity(key);
		}
	}

	/**
	 * The role's own cities from the login block: byte count, then the records. The level (and
	 * scale) names are the five state levels the country page names (small state to empire), in
	 * the text table loaded by then; a city's level indexes them, and a neighbour row shows the
	 * first letter.
	 */
	public static void load(String key) {
		// Rebuilt on every call before the records are read. Indexes 0 to 4 follow the order
		// written here, which getLevelName and getScaleName rely on.
		levelNames = new String[]{TextTable.get(1888, "di_\u6807\u9898\u5c0f\u56fd", null),
				TextTable.get(1889, "di_\u6807\u9898\u5019\u56fd", null), TextTable.get(327, "di_\u516c\u56fd", null),
				TextTable.get(328, "di_\u738b\u56fd", null), TextTable.get(1890, "di_\u6807\u9898\u5e1d\u56fd", null)};
		for (int n = DataReader.readByte(key); n > 0; n--) {
			// readCity has already stored the record, so city(id, false) finds it, and own is set
			// on the stored record, not on a throwaway copy.
			city(readCity(key), false).own = true;
		}
	}

	public static void loadByName(String key) {
		readCityList(key);
	}

	public static void clearAll() {
		// Drops every city, own cities included, and the selection; the id tables and the notices
		// stay.
		cities.removeAllElements();
		selectedId = -1L;
	}

	public static void removeCity(long id) {
		// An unknown id is a no-op.
		int i = indexOf(id);
		if (i >= 0) {
			cities.removeElementAt(i);
		}
	}

	public static void selectCity(long id) {
		selectedId = id;
	}

	/** Error flag 1 in a city reply: the rest is the error text, shown as a tip. */
	public static void handleError(String key) {
		// Reads a single string and shows it as a tip; the city list is not changed.
		valneRen.game.TipPanel.showMessage(DataReader.readString(key));
	}

	// ---------------------------------------------------------------- lookup

	static City city(long id, boolean add) {
		// With add false and an unknown id, the new City is returned but not stored. Reads through
		// it give defaults (0, "" and empty arrays), and writes through it never reach the list.
		int i = indexOf(id);
		if (i >= 0) {
			return cities.elementAt(i);
		}
		City c = new City();
		c.id = id;
		if (add) {
			cities.addElement(c);
		}
		return c;
	}

	static City city(long id) {
		return city(id, false);
	}

	static City at(int index) {
		// An out-of-range index gives a fresh default City (id 0, name "") rather than null.
		return index >= 0 && index < cities.size() ? cities.elementAt(index) : new City();
	}

	static String name(String[] table, int id) {
		// Bounded table lookup that returns "" outside 0..length-1; for example, id 5 on a
		// five-name table gives "".
		return id >= 0 && id < table.length ? table[id] : "";
	}

	public static int indexOf(long id) {
		// Linear scan; if an id were stored twice, the first one wins.
		for (int i = 0; i < cities.size(); i++) {
			if (cities.elementAt(i).id == id) {
				return i;
			}
		}
		return -1;
	}

	public static int indexOfCity(long id) { return indexOf(id); }
	public static int getCityIndex(long id) { return indexOf(id); }
	/**
	 * The int id widens to long, so this behaves exactly like indexOf.
	 */
	public static int findCity(int id) { return indexOf(id); }
	/**
	 * Compares names with equals; the first city with that exact name wins, and the result is -1
	 * when none matches.
	 */
	public static int findIndex(String name) {
		for (int i = 0; i < cities.size(); i++) {
			if (cities.elementAt(i).name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public static boolean hasCities() { return !cities.isEmpty(); }
	public static int getCityCount() { return cities.size(); }

	public static long[] getCityIds() {
		// Returns the ids in list order, in a new array on each call.
		long[] ids = new long[cities.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = cities.elementAt(i).id;
		}
		return ids;
	}

	public static long[] getCityKeys() { return getCityIds(); }
	public static long[] getCityIdList() { return getCityIds(); }
	public static long[] getCityList() { return getCityIds(); }
	public static long[] getCities() { return getCityIds(); }
	public static long[] getIds() { return getCityIds(); }
	public static long[] getCityRecords() { return getCityIds(); }

	/** Ids of the cities of that type and status. */
	public static long[] getCities(int type, int status) {
		// Keeps list order among the cities whose type and status both match; for example, asking
		// for type 2 and status 0 skips a city with type 2 and status 1.
		Vector<City> v = new Vector<City>();
		for (City c : cities) {
			if (c.type == type && c.status == status) {
				v.addElement(c);
			}
		}
		long[] ids = new long[v.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = v.elementAt(i).id;
		}
		return ids;
	}

	/**
	 * own is set only in load. A later readCity of the same id leaves it set, so these are exactly
	 * the cities that came in the login block.
	 */
	public static long[] getOwnCityIds() {
		Vector<City> v = new Vector<City>();
		for (City c : cities) {
			if (c.own) {
				v.addElement(c);
			}
		}
		long[] ids = new long[v.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = v.elementAt(i).id;
		}
		return ids;
	}

	public static boolean isOwnCity(long id) { return city(id).own; }
	public static boolean isCityOwned(long id) { return city(id).own; }
	/**
	 * True only when the city is in the list and is not own; an unknown id gives false.
	 */
	public static boolean canJoinCity(long id) { return indexOf(id) >= 0 && !city(id).own; }
	/**
	 * garrison is written only by updateGarrison, so this stays false for a city until that setter
	 * has run for it.
	 */
	public static boolean isGarrisoned(long id) { return city(id).garrison > 0; }
	public static long getCityId(int index) { return at(index).id; }
	public static long getCityKey(int index) { return at(index).id; }
	public static long getSiegeValue(int index) { return at(index).siegeValue; }
	public static long getRoleValue(int index) { return at(index).roleValue; }
	public static int getCityDataState(int id) { return city(id).state; }
	public static long getCooldown() { return cooldown; }

	// ---------------------------------------------------------------- fields of one city

	public static String getCityName(long id) { return city(id).name; }
	/**
	 * This overload takes a list index. The overload above it takes an id, so an int argument
	 * meant as an id reads the city at that index instead.
	 */
	public static String getCityName(int index) { return at(index).name; }
	/**
	 * getName(long) and getName(short) look up a city by id, while getName(byte) further down
	 * returns a country name. An int argument widens to the long overload.
	 */
	public static String getName(long id) { return city(id).name; }
	public static String getName(short id) { return city(id).name; }
	public static String getNameById(long id) { return city(id).name; }
	public static String getCityDisplayName(long id) { return city(id).name; }
	public static String getOwnerName(long id) { return city(id).owner; }
	public static String getOwner(short id) { return city(id).owner; }
	public static String getRoleName(long id) { return city(id).roleName; }
	public static long getCityTotemOwner(long id) { return city(id).leftTime; }
	public static String getTitle(long id) { return city(id).title; }
	public static String getDesc(long id) { return city(id).desc; }
	public static String getNotice(long id) { return city(id).notice; }
	public static String getAnnouncement(long id) { return city(id).announcement; }
	public static int getCityX(long id) { return city(id).x; }
	public static int getCityY(long id) { return city(id).y; }
	public static int getX(long id) { return city(id).x; }
	public static int getY(long id) { return city(id).y; }
	public static int getPosX(long id) { return city(id).x; }
	public static int getPosY(long id) { return city(id).y; }
	/**
	 * Joins the two coordinates with a comma; x 12 and y 34 give "12,34".
	 */
	public static String coordinateText(long id) { return getX(id) + "," + getY(id); }
	/**
	 * The casts in these getters narrow the stored int back to the width it had on the wire.
	 */
	public static byte getCityKind(long id) { return (byte) city(id).kind; }
	public static int getCityType(long id) { return city(id).type; }
	public static int getType(long id) { return city(id).type; }
	public static int getAreaType(long id) { return city(id).type; }
	public static int getRegionId(long id) { return city(id).region; }
	public static int regionOf(long id) { return city(id).region; }
	public static int getSource(long id) { return city(id).region; }
	public static int getScale(long id) { return city(id).scale; }
	public static short getCityLevel(long id) { return (short) city(id).level; }
	public static int getCountryLevel(long id) { return city(id).level; }
	public static int getInnerLevel(long id) { return city(id).level; }
	public static int getCityStatus(long id) { return city(id).status; }
	public static int getStatus(long id) { return city(id).status; }
	public static int getCityState(long id) { return city(id).state; }
	public static int getState(long id) { return city(id).state; }
	public static int getFlag(long id) { return city(id).flags; }
	public static int getMorale(long id) { return city(id).morale; }
	public static int getBonus(long id) { return city(id).bonus; }
	public static int getFlagB(long id) { return city(id).flagB; }
	public static int getIconA(long id) { return city(id).iconA; }
	public static int getIconB(long id) { return city(id).iconB; }
	public static short getIcon(long id) { return (short) city(id).icon; }
	public static int getIcon(short id) { return city(id).icon; }
	public static int getDefense(long id) { return city(id).defense; }
	public static int getMaxDefense(long id) { return city(id).maxDefense; }
	public static int getPrice(long id) { return city(id).price; }
	public static int getDurability(long id) { return city(id).durability; }
	/**
	 * Builds a new two-element array on each call, as {w, h}.
	 */
	public static int[] getCityBounds(long id) { return new int[] { city(id).w, city(id).h }; }
	public static int[] getCityMinMax(long id) { return new int[] { city(id).minX, city(id).maxY }; }
	public static int[] getBonuses(long id) { return new int[] { city(id).bonusA, city(id).bonusB }; }
	public static long getTime(long id) { return city(id).time; }
	public static long getLeftTime(long id) { return city(id).leftTime; }
	public static int getTaxRate(long id) { return city(id).taxFlag; }
	public static byte getTalentLevel(long id) { return (byte) city(id).talentLevel; }
	public static byte getTalentType(long id) { return (byte) city(id).talentType; }
	public static int[] getWall(long id) { return city(id).wall; }
	public static int[] getRoad(long id) { return city(id).road; }
	public static int[] getTurret(long id) { return city(id).turret; }
	public static int getTroops(long id) { return city(id).troops; }
	// a city's garrison and its maximum come with its world record (CityCoordPage.garrisonValue)
	// until its list (0x8302, CityPanel.loadGarrison) gives them and sets the maximum
	public static int getGarrisonCount(long id) {
		return city(id).maxGarrison == 0 ? valneRen.game.CityCoordPage.garrisonValue(id, 0) : city(id).garrison;
	}

	public static void setAnnouncement(long id, String text) { city(id).announcement = text; }
	public static void setCityFlags(long id, int v) { city(id).flags = v; }
	public static void setCityKind(long id, byte v) { city(id).kind = v; }
	public static void setCityLevel(long id, int v) { city(id).level = v; }
	public static void setCityMorale(long id, int v) { city(id).morale = v; }
	public static void setCityState(long id, int v) { city(id).state = v; }
	public static void setState(long id, short v) { city(id).state = v; }
	public static void setStateTime(long id, long v) { city(id).stateTime = v; }
	public static void setCityTaxFlag(long id, int v) { city(id).taxFlag = v; }
	public static void setCityX(long id, int v) { city(id).x = v; }
	public static void setCityY(long id, int v) { city(id).y = v; }
	public static void setCoord(long id, int v) { city(id).coord = v; }
	public static void setOffset(long id, short v) { city(id).offset = v; }
	public static void setShortInfo(long id, short v) { city(id).shortInfo = v; }
	public static void setLongInfo(long id, long v) { city(id).longInfo = v; }
	public static void setTalentLevel(long id, int v) { city(id).talentLevel = v; }
	public static void setTroops(long id, short v) { city(id).troops = v; }
	public static void setWall(long id, int[] v) { city(id).wall = v; }
	public static void setRoad(long id, int[] v) { city(id).road = v; }
	public static void setTurret(long id, int[] v) { city(id).turret = v; }
	/**
	 * The byte argument widens to the stored int.
	 */
	public static void updateGarrison(long id, byte v) { city(id).garrison = v; }
	// the garrison's maximum, from its list (0x8302, CityPanel.loadGarrison)
	public static void setMaxGarrison(long id, int v) { city(id).maxGarrison = v; }

	// ---------------------------------------------------------------- buildings of the city at an index

	static long build(int cityIndex, int slot, int field) {
		// A slot outside the city's rows gives -1 for any field. An index outside the list uses a
		// default City that has no rows, so every field reads -1.
		long[][] b = at(cityIndex).builds;
		return slot >= 0 && slot < b.length ? b[slot][field] : -1L;
	}

	public static int getBuildSlot(int cityIndex, int slot) { return slot; }
	public static byte getBuildType(int cityIndex, int slot) { return (byte) build(cityIndex, slot, 0); }
	/**
	 * Clamps the -1 of a missing slot to 0, so a missing building reads level 0, while type and
	 * status keep -1.
	 */
	public static byte getBuildLevel(int cityIndex, int slot) { return (byte) Math.max(0L, build(cityIndex, slot, 1)); }
	public static int getBuildStatus(int cityIndex, int slot) { return (int) build(cityIndex, slot, 2); }
	public static long getBuildId(int cityIndex, int slot) { return build(cityIndex, slot, 3); }
	/**
	 * Remaining ms is clamped to 0 in the same way.
	 */
	public static int getBuildRemaining(int cityIndex, int slot) { return (int) Math.max(0L, build(cityIndex, slot, 4)); }
	public static int getBuildUpgradeId(int cityIndex, int slot) { return (int) build(cityIndex, slot, 5); }

	// ---------------------------------------------------------------- names of table ids

	public static String getTypeName(byte id) { return name(typeNames, id); }
	public static String getCityTypeName(int id) { return name(typeNames, id); }
	public static String getFiefTypeName(int id) { return name(typeNames, id); }
	/** A region is a country: its name comes from the server's country list (GameData). */
	public static String getCountryName(int id) { return GameData.getCountryName((long) id); }
	public static String getRegionName(int id) { return getCountryName(id); }
	/**
	 * Takes a city id, not a region id: it reads that city's region and then names it, unlike the
	 * int overload above, which names the region directly.
	 */
	public static String getRegionName(long id) { return getCountryName(getRegionId(id)); }
	public static String regionName(byte id) { return getCountryName(id); }
	/**
	 * A byte argument selects this overload, so it returns a country name, not a city name.
	 */
	public static String getName(byte id) { return getCountryName(id); }
	public static String getFactionName(byte id) { return getCountryName(id); }
	public static String getCode(int id) { return getCountryName(id); }
	// the name of the city at a list index, as the marches' move confirm names its target
	public static String nameOf(int index) {
		return at(index).name;
	}
	public static String getTalentName(byte id) { return name(talentNames, id); }
	public static String getBonusText(byte id) { return name(talentNames, id); }
	public static String getLevelName(int id) { return name(levelNames, id); }
	public static short[] getTotemIds() { return totemIds; }
	/**
	 * Returns -1 for a position outside the totem table.
	 */
	public static short getTotemIdAt(int i) { return i >= 0 && i < totemIds.length ? totemIds[i] : -1; }
	public static int indexOfTotem(short id) {
		// Linear search over the totem ids. A result of -1 then makes name return "" and icon
		// return -1.
		for (int i = 0; i < totemIds.length; i++) {
			if (totemIds[i] == id) {
				return i;
			}
		}
		return -1;
	}
	public static String getTotemName(short id) { return name(totemNames, indexOfTotem(id)); }
	public static String getTotemText(short id) { return getTotemName(id); }

	public static int getCode(long id) { return city(id).code; }
	public static int getSerial(long id) { return city(id).serial; }
	public static int getCityScore(long id) { return city(id).score; }
	public static String getTotem(long id) { return city(id).totem; }
	public static short getCityTotemCode(long id) { return (short) city(id).totemCode; }
	public static int getVipLevel(long id) { return city(id).vip; }
	public static int getRate(long id) { return city(id).taxFlag; }
	// a city's fiefs and their maximum come with its world record (CityCoordPage.fiefValue)
	public static int getFiefCount(long id) { return valneRen.game.CityCoordPage.fiefValue(id, 0); }
	public static int getFiefLevel(long id) { return city(id).fiefLevel; }
	public static int[] getFiefSoldiers(long id) { return city(id).fiefSoldiers; }
	public static int[] getFiefTroops(long id) { return city(id).fiefTroops; }
	public static int[] getFiefWalls(long id) { return city(id).fiefWalls; }
	public static int getMaxBuildCount(long id) { return city(id).maxBuild; }
	/**
	 * Asks CityCoordPage for index 1, the maximum, while getFiefCount asks for index 0, the count.
	 */
	public static int getMaxFiefCount(long id) { return valneRen.game.CityCoordPage.fiefValue(id, 1); }
	public static int getMaxGarrisonCount(long id) {
		// A maxGarrison of 0 means the garrison list has not come yet, so the world record value
		// is used; after setMaxGarrison(id, 20), this returns 20.
		return city(id).maxGarrison == 0 ? valneRen.game.CityCoordPage.garrisonValue(id, 1) : city(id).maxGarrison;
	}
	public static int getResearchIndex(long id) { return city(id).researchIndex; }
	public static int getTalentBonus(long id) { return city(id).talentBonus; }
	public static int getTalentPoints(long id) { return city(id).talentPoints; }
	public static long getTalentRemaining(long id) { return city(id).talentRemaining; }
	public static int getUpgradeCost(long id) { return city(id).upgradeCost; }
	public static long getUpgradeTime(long id) { return city(id).upgradeTime; }
	public static long getRoleCity(long id) { return city(id).roleCity; }
	public static int getCityType(int index) { return at(index).type; }

	public static void addNotice(int type, String text) {
		// Appends only the text, in call order.
		notices.addElement(text);
	}

	static short icon(short[] table, int id) {
		// Bounded icon lookup that returns -1 outside the table, for a byte or short id alike.
		return id >= 0 && id < table.length ? table[id] : -1;
	}

	public static short getCityIcon(byte id) { return icon(typeIcons, id); }
	public static short getIconId(byte id) { return icon(typeIcons, id); }
	public static short getIconType(byte id) { return icon(typeIcons, id); }
	public static short getLevelIcon(byte id) { return icon(levelIcons, id); }
	public static short getTotemIcon(short id) { return icon(totemIcons, indexOfTotem(id)); }
	public static short getBuildNameImage(byte type) { return icon(buildNameImages, type); }
	public static short getGateItem(int i) { return icon(gateItems, i); }
	public static short getTowerItem(int i) { return icon(towerItems, i); }
	/**
	 * Returns 0 for a level outside the stage table.
	 */
	public static int getLevelStage(byte level) { return level >= 0 && level < levelStages.length ? levelStages[level] : 0; }
	public static String getScaleName(int scale) { return name(levelNames, scale); }

	/** Build time of a building type at a level, from the build table. */
	public static int getBuildDuration(byte type, int level) {
		// Both indexes are bounded, and 0 is returned outside the table; for example, level 10 on
		// a type with 10 entries gives 0.
		return type >= 0 && type < buildDurations.length && level >= 0 && level < buildDurations[type].length ? buildDurations[type][level] : 0;
	}

	public static int getResearchTime(byte type, int level) {
		return type >= 0 && type < researchTimes.length && level >= 0 && level < researchTimes[type].length ? researchTimes[type][level] : 0;
	}

	public static byte[] getResearchTypes() { return researchTypes; }
	public static byte getResearchLevel(byte type) { return type >= 0 && type < researchLevels.length ? researchLevels[type] : 0; }
	public static int getResearchRemaining(byte type) { return type >= 0 && type < researchRemaining.length ? researchRemaining[type] : 0; }
	public static byte[][] getResourceTypes() { return resourceTypes; }

	public static long getResourceAmount(int cityIndex, byte type) {
		// cityIndex here indexes resourceAmounts and is bounded against that array, not against
		// the city list.
		return cityIndex >= 0 && cityIndex < resourceAmounts.length && type >= 0 && type < resourceAmounts[cityIndex].length ? resourceAmounts[cityIndex][type] : 0L;
	}

	/** A building is busy while its status is not 0. */
	public static boolean isBusy(long buildId) {
		// Scans every city's rows for the first whose id field (index 3) matches and reports
		// whether its status (index 2) is non-zero; an id found nowhere reads as not busy.
		for (City c : cities) {
			for (long[] b : c.builds) {
				if (b[3] == buildId) {
					return b[2] != 0L;
				}
			}
		}
		return false;
	}

	/** Item in use on the building slot, null when none. */
	public static Object getBuildItem(int cityIndex, int slot) {
		Object[] items = at(cityIndex).buildItems;
		// Gives null for a slot outside the item array, the same result as an empty slot.
		return slot >= 0 && slot < items.length ? items[slot] : null;
	}
}

package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * The player's country ("国家"): id, name, treasury, duties, legion ("军团"), notices, and the
 * server the role plays on. Each reader below names its layout.
 */
public class GameData {

	/** Duty ids grouped by rank group (Role.getCountryDutytype), with their names. */
	public static short[][] dutyGroups;
	static String[][] dutyGroupNames;
	public static int[] noticeIds;
	public static String[] noticeTitles;
	public static String[] noticeContents;
	public static String serverKey = "";
	public static String userKey = "";
	static long[] countryIds = new long[0];
	static String[] countryNames = new String[0];
	static long countryId = -1L;
	static String countryName = "";
	static String countryTitle = "";
	static int level = 0;
	static int kingId = 0;
	static long treasuryCoin = 0L;
	static long treasuryFood = 0L;
	static long treasuryGold = 0L;
	static long contribution = 0L;
	static int cityCount = 0;
	static int rank = 0;
	static int memberCount = 0;
	static int memberLimit = 0;
	static int techLevel = 0;
	static long armyId = -1L;
	static String armyName = "";
	static String armyLeader = "";
	static long armyMerit = 0L;
	static long armyCoin = 0L;
	static long armyFood = 0L;
	static int armyCount = 0;
	static int armyCapacity = 0;
	static long armyStamp = 0L;
	static int status = 0;
	static int duty = 0;
	static long dutyEnd = -1L;
	static String notice = "";
	static String declaration = "";
	static String announcement = "";
	static long remainingTime = 0L;
	static long stockValue = 0L;
	static long stockLimit = 0L;
	static long currentCountry = -1L;
	static String serverName = "";
	static long coinStock = 0L;
	static long foodStock = 0L;
	static long countryCoin = 0L;
	static long countryFood = 0L;
	static long abdicateRemain = 0L;
	static String abdicateTarget = "";
	static long electionTime = 0L;
	static int worldRank = 0;
	static int countryRank = 0;
	static int rateA = 0;
	static int rateB = 0;
	static int rateM = 0;
	static int rateN = 0;
	static int rateO = 0;
	static int efficiency = 0;
	static long aidCoin = 0L;
	static long aidFood = 0L;
	static long donateCoinLimit = 0L;
	static long coinDonateLimit = 0L;
	static long foodDonateLimit = 0L;
	static long goldDonateBase = 0L;
	static long coinAllowance = 0L;
	static long foodAllowance = 0L;
	static int rights = 0;
	static int flags = 0;
	static String ownerName = "";
	static String ownerTitle = "";
	static int progressValue = 0;
	static long countdown = 0L;
	static boolean restricted = false;

	public static long getAbdicateRemain() {
		return abdicateRemain;
	}

	public static String getAbdicateTarget() {
		return abdicateTarget;
	}

	public static long getAidCoin() {
		return aidCoin;
	}

	public static long getAidFood() {
		return aidFood;
	}

	public static String getAnnouncement() {
		return announcement;
	}

	public static long getArmyCoin() {
		return armyCoin;
	}

	public static long getArmyFood() {
		return armyFood;
	}

	public static long getArmyId() {
		return armyId;
	}

	public static String getArmyLeader() {
		return armyLeader;
	}

	public static long getArmyMerit() {
		return armyMerit;
	}

	public static String getArmyName() {
		return armyName;
	}

	public static long getArmyStamp() {
		return armyStamp;
	}

	public static int getCityCount() {
		return cityCount;
	}

	/** The treasury's coin; with getFoodBase, getCoinLeft and getFoodLeft, what the treasury's
	 * header and the apply panel's "still to hand out" draw: the treasury's coin and food that the
	 * apply, assignment and donation answers bring (countryCoin, countryFood). */
	public static long getCoinBase() {
		return countryCoin;
	}

	public static long getCoinLeft() {
		return countryCoin;
	}

	public static long getCoinStock() {
		return coinStock;
	}

	public static long getCountdown() {
		return countdown;
	}

	public static String getCountry() {
		return countryName;
	}

	public static long getCountryCoin() {
		return countryCoin;
	}

	public static long getCountryFood() {
		return countryFood;
	}

	public static long getCountryId() {
		return countryId;
	}

	public static String getCountryName() {
		return countryName;
	}

	public static int getCountryRank() {
		return countryRank;
	}

	public static String getCountryTitle() {
		return countryTitle;
	}

	public static long getCurrent() {
		return currentCountry;
	}

	public static long getCurrentId() {
		return currentCountry;
	}

	public static long getCurrentPosition() {
		return currentCountry;
	}

	public static String getDeclaration() {
		return declaration;
	}

	public static long getDonateCoinLimit() {
		return donateCoinLimit;
	}

	public static long getDutyEnd() {
		return dutyEnd;
	}

	public static int getEfficiency() {
		return efficiency;
	}

	public static long getElectionTime() {
		return electionTime;
	}

	public static long getFoodBase() {
		return countryFood;
	}

	public static long getFoodLeft() {
		return countryFood;
	}

	public static long getFoodStock() {
		return foodStock;
	}

	/** The own corps' leader (readArmyInfo), as the corps panel draws and looks him up. */
	public static String getLeaderName() {
		return armyLeader;
	}

	public static int getLevel() {
		return level;
	}

	public static long getMax() {
		return stockLimit;
	}

	public static int getMemberCount() {
		return memberCount;
	}

	public static int getMemberLimit() {
		return memberLimit;
	}

	public static String getMyCountry() {
		return countryName;
	}

	public static String getNotice() {
		return notice;
	}

	public static String getOwnerName() {
		return ownerName;
	}

	public static String getOwnerTitle() {
		return ownerTitle;
	}

	public static int getProgressValue() {
		return progressValue;
	}

	public static int getRateA() {
		return rateA;
	}

	public static int getRateB() {
		return rateB;
	}

	public static int getRateM() {
		return rateM;
	}

	public static int getRateN() {
		return rateN;
	}

	public static int getRateO() {
		return rateO;
	}

	public static long getRemainingTime() {
		return remainingTime;
	}

	public static int getRoleId() {
		return kingId;
	}

	public static String getServerName() {
		return serverName;
	}

	public static int getStatus() {
		return status;
	}

	/** The country's points an added tech point spends (CountryPage.handleTechInfoInput), as the
	 * country data the add-point answer brings holds them (CountryPage.loadCountryInfo's
	 * contribution). */
	public static long getStock() {
		return contribution;
	}

	public static long getTitleRemainTime() {
		return abdicateRemain;
	}

	public static long getTotal() {
		return treasuryCoin;
	}

	public static long getTreasury() {
		return treasuryGold;
	}

	public static int getWorldRank() {
		return worldRank;
	}

	/** The requisition orders the role holds, the draft panel's rows (CountryPage.ICON_ORDER),
	 * one of which each draft uses up. */
	public static int requisitionCount() {
		int n = 0;
		for (int id : valneRen.game.CountryPage.ICON_ORDER) {
			n += DataLoader.getOwnedCount(id);
		}
		return n;
	}

	public static boolean isRestricted() {
		return restricted;
	}

	public static long getCoinDonateLimit() {
		return coinDonateLimit;
	}

	public static long getFoodDonateLimit() {
		return foodDonateLimit;
	}

	public static long getGoldDonateBase() {
		return goldDonateBase;
	}

	public static long getCoinAllowance() {
		return coinAllowance;
	}

	public static long getFoodAllowance() {
		return foodAllowance;
	}

	public static void setArmyCapacity(short v) {
		armyCapacity = v;
	}

	public static void setArmyCount(short v) {
		armyCount = v;
	}

	public static void setArmyId(long v) {
		armyId = v;
	}

	public static void setCityCount(short v) {
		cityCount = v;
	}

	public static void setContribution(long v) {
		contribution = v;
	}

	public static void setCountryCoin(long v) {
		countryCoin = v;
	}

	public static void setCountryFood(long v) {
		countryFood = v;
	}

	public static void setCountryId(int v) {
		countryId = v;
	}

	public static void setCountryName(String v) {
		countryName = v;
	}

	public static void setCurrentCountry(long v) {
		currentCountry = v;
	}

	public static void setDuty(int v) {
		duty = v;
	}

	public static void setKingId(int v) {
		kingId = v;
	}

	public static void setMemberCount(short v) {
		memberCount = v;
	}

	public static void setRank(short v) {
		rank = v;
	}

	public static void setRemainingTime(long v) {
		remainingTime = v;
	}

	public static void setState(byte v) {
		status = v;
	}

	public static void setStockLimit(long v) {
		stockLimit = v;
	}

	public static void setStockValue(long v) {
		stockValue = v;
	}

	public static void setTechLevel(short v) {
		techLevel = v;
	}

	public static void setTextA(String v) {
		notice = v;
	}

	public static void setTextB(String v) {
		declaration = v;
	}

	public static void setTitleText(String v) {
		abdicateTarget = v;
	}

	public static void setTitleTime(long v) {
		abdicateRemain = v;
	}

	public static void setTreasuryCoin(long v) {
		treasuryCoin = v;
	}

	public static void setTreasuryFood(long v) {
		treasuryFood = v;
	}

	public static void setTreasuryGold(long v) {
		treasuryGold = v;
	}

	/**
	 * Country status (heartbeat reply, new-hand state): long country id, string country name,
	 * byte status, long legion id, string legion name, int flags, int rights.
	 */
	public static void readStatus(String key) {
		countryId = DataReader.readLong(key);
		countryName = DataReader.readString(key);
		status = DataReader.readByte(key);
		armyId = DataReader.readLong(key);
		armyName = DataReader.readString(key);
		flags = DataReader.readInt(key);
		rights = DataReader.readInt(key);
	}

	public static void load(String key) {
		readStatus(key);
	}

	/**
	 * Server info: string server name, string server key, string user key, then byte country
	 * count and per country long id, string name.
	 */
	public static void readServerInfo(String key) {
		serverName = DataReader.readString(key);
		serverKey = DataReader.readString(key);
		userKey = DataReader.readString(key);
		int n = DataReader.readByte(key);
		countryIds = new long[n];
		countryNames = new String[n];
		for (int i = 0; i < n; i++) {
			countryIds[i] = DataReader.readLong(key);
			countryNames[i] = DataReader.readString(key);
		}
	}

	/**
	 * Duty data: long duty end (-1 = none), string notice, string declaration, four longs (not
	 * kept: the treasury's coin and food come with the apply, assignment and donation answers),
	 * long aid coin, long aid food, then byte group count, per group byte count and per duty short
	 * id, string name.
	 */
	public static void loadData(String key) {
		dutyEnd = DataReader.readLong(key);
		notice = DataReader.readString(key);
		declaration = DataReader.readString(key);
		DataReader.readLong(key);
		DataReader.readLong(key);
		DataReader.readLong(key);
		DataReader.readLong(key);
		aidCoin = DataReader.readLong(key);
		aidFood = DataReader.readLong(key);
		int n = DataReader.readByte(key);
		dutyGroups = new short[n][];
		dutyGroupNames = new String[n][];
		for (int i = 0; i < n; i++) {
			int m = DataReader.readByte(key);
			dutyGroups[i] = new short[m];
			dutyGroupNames[i] = new String[m];
			for (int j = 0; j < m; j++) {
				dutyGroups[i][j] = DataReader.readShort(key);
				dutyGroupNames[i][j] = DataReader.readString(key);
			}
		}
	}

	/** The aid claimed (CountryPage.enterCountry). */
	public static void clearAid() {
		aidCoin = 0L;
		aidFood = 0L;
	}

	/** Treasury after an assignment: long country coin, long country food, long coin stock,
	 * long food stock. */
	public static void updateFromResponse(String key) {
		countryCoin = DataReader.readLong(key);
		countryFood = DataReader.readLong(key);
		coinStock = DataReader.readLong(key);
		foodStock = DataReader.readLong(key);
	}

	/** Donation limits: long coin allowance, long food allowance, long coin donate limit, long
	 * food donate limit, long gold donate base. */
	public static void parseResourceInfo(String key) {
		coinAllowance = DataReader.readLong(key);
		foodAllowance = DataReader.readLong(key);
		coinDonateLimit = DataReader.readLong(key);
		donateCoinLimit = coinDonateLimit;
		foodDonateLimit = DataReader.readLong(key);
		goldDonateBase = DataReader.readLong(key);
	}

	/** Legion info: long id, string name, string leader, long merit, long coin, long food, int
	 * members, int member limit, int country rank, int world rank, long stamp. */
	public static void readArmyInfo(String key) {
		armyId = DataReader.readLong(key);
		armyName = DataReader.readString(key);
		armyLeader = DataReader.readString(key);
		armyMerit = DataReader.readLong(key);
		armyCoin = DataReader.readLong(key);
		armyFood = DataReader.readLong(key);
		memberCount = DataReader.readInt(key);
		memberLimit = DataReader.readInt(key);
		countryRank = DataReader.readInt(key);
		worldRank = DataReader.readInt(key);
		armyStamp = DataReader.readLong(key);
	}

	public static void reset() {
		countryId = -1L;
		countryName = "";
		armyId = -1L;
		armyName = "";
		status = 0;
		flags = 0;
		rights = 0;
		dutyEnd = -1L;
		dutyGroups = null;
		dutyGroupNames = null;
		noticeIds = null;
		noticeTitles = null;
		noticeContents = null;
	}

	/**
	 * The notice list of the HUD notice button (MainHud subState 12/13) is the passport's bulletin
	 * list: H7 (AccountBindScreen.parseServerList) fills noticeIds/noticeTitles, H8
	 * (applyStatusUpdate) the body in noticeContents.
	 */
	public static void requestNotices(int page) {
		valneRen.game.LoginFlow.requestBulletinPage(page);
	}

	public static void requestNoticeContent(int id) {
		valneRen.game.LoginFlow.openBulletin("" + id);
	}

	/** No reply in the code carries the HUD icon choice, so the default icons are drawn. */
	public static boolean useAltNewsIcon() {
		return false;
	}

	public static boolean useAltChatIcon() {
		return false;
	}

	/** A duty's name: from the loaded duty table, else Role.DUTYNAME for the six base duties. */
	public static String getDutyName(int duty) {
		if (dutyGroups != null) {
			for (int i = 0; i < dutyGroups.length; i++) {
				for (int j = 0; j < dutyGroups[i].length; j++) {
					if (dutyGroups[i][j] == duty) {
						return dutyGroupNames[i][j];
					}
				}
			}
		}
		return duty >= 0 && duty <= Role.COUNTRY_DUTY_VAG ? Role.DUTYNAME[Role.COUNTRY_DUTY_VAG - duty] : "";
	}

	public static String getName(short duty) {
		return getDutyName(duty);
	}

	public static String officeName(short duty) {
		return getDutyName(duty);
	}

	public static String getOfficeName(int duty) {
		return getDutyName(duty);
	}

	public static String getOfficialTitle(int duty) {
		return getDutyName(duty);
	}

	public static String titleName(short duty) {
		return getDutyName(duty);
	}

	public static String getTitleName(byte duty) {
		return getDutyName(duty);
	}

	public static String getRankName(byte duty) {
		return getDutyName(duty);
	}

	public static String getGroupTitle(byte duty) {
		return getDutyName(duty);
	}

	public static String getTitle(int duty) {
		return getDutyName(duty);
	}

	public static boolean checkFlag(int bit) {
		return (flags & (1 << bit)) != 0;
	}

	public static boolean hasRight(int bit) {
		return (rights & (1 << bit)) != 0;
	}

	public static String getMyName() {
		return Role.getName();
	}

	public static String getPlayerName() {
		return Role.getName();
	}

	/** 1 when the named country is the role's own, else 0. */
	public static int getStatus(String country) {
		return country != null && country.equals(countryName) ? 1 : 0;
	}

	public static long getCountryId(int index) {
		return countryIds[index];
	}

	public static String[] getCountries() {
		return countryNames;
	}

	public static long getGuildId(int index) {
		return armyId;
	}

	public static int parseStyle(String value) {
		return Integer.parseInt(value.trim());
	}

	/** A country's name from the server info list; "" for an unknown id. */
	public static String getCountryName(long id) {
		for (int i = 0; i < countryIds.length; i++) {
			if (countryIds[i] == id) {
				return countryNames[i];
			}
		}
		return "";
	}
}

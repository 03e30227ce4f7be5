/*
 * Keeps the logged-in role's stats in static fields shared by the whole client. loadRole reads a
 * full snapshot from a data line in fixed order. flushRoleInfo applies a resource header plus
 * tagged partial updates, and reqFlushRoleResourceResult refreshes only resources. Between
 * updates, run() advances coin and food from their hourly rates, timed by lastCoinTime and
 * lastFoodTime. Level changes call ReyunIOS.checkRoleLevelEvent and rewrite a stored id-to-level
 * list under roleInfoRmsKey, which loadRoleInfoRms reads back so a first load can be compared with
 * the last known level.
 */
package valneRen.data;

import valneRen.net.PacketBuffer;
import scriptAPI.Renderer.DataReader;
import valneRen.Clock;
import valneRen.game.Achievement;
import valneRen.game.AchieveTaskPanel;
import valneRen.game.ArmyMenuScreen;
import valneRen.game.BattleScreen;
import valneRen.game.CityCoordPage;
import valneRen.game.ChatPanel;
import valneRen.game.CityPanel;
import valneRen.game.ClanCityPage;
import valneRen.game.CountryPage;
import valneRen.game.ExpeditionPanel;
import valneRen.game.GeneralPanel;
import valneRen.game.InfoPanel;
import valneRen.game.MarketScene;
import valneRen.game.RoleManager;
import valneRen.game.ScriptLoader;
import valneRen.game.StudyPanel;
import valneRen.game.TopListScreen;
import valneRen.game.channel.ReyunIOS;

public class Role {
    private static long
    // 游戏id

            id;

    // 游戏名字
    private static String
    name;

    /**
     * Starts at -1, and resetFlushTimers sets it back to -1; loadRole overwrites it with the
     * server value.
     */
    private static long
    county = -1;

    private static int
    coinAdd,
    // 粮草增加
    foodAdd,
    status;

    private static long
    exploits,
    figCredit,
    offer;

    private static short
    // 官爵
    countryDuty;

    public static final int COUNTRY_DUTY_KING = 0;// 国主

    public static final int COUNTRY_DUTY_PREMIER = 1;// 丞相

    public static final int COUNTRY_DUTY_MINISTER = 2;// 大臣

    public static final int COUNTRY_DUTY_OFFICER = 3;// 官员

    public static final int COUNTRY_DUTY_PEOPLE = 4;// 国民

    public static final int COUNTRY_DUTY_VAG = 5;// 游民


    /**
     * Built once at class initialization, so LocalText must be ready before Role is first used.
     */
    public static final String[]DUTYNAME = {
            LocalText.get(434, "di_游民", (String[][]) null),
            LocalText.get(435, "di_国民", (String[][]) null),
            LocalText.get(2206, "di_官员", (String[][]) null),
            LocalText.get(2207, "di_大臣", (String[][]) null),
            LocalText.get(381, "di_丞相", (String[][]) null),
            LocalText.get(2208, "di_国主", (String[][]) null)
        };

    private static int
    honorRank,
    devRank,
    winRank,
    cAmountRank,
    couFigCreditRank;

    private static byte
    mineMax;

    private static int
    // 建筑数最大值
    buildingMax,
    roleNumMax, mineNum;

    private static String curDesignation = "";

    private static long
    // 荣誉点
    honorPoint,
    // 当前等级所需荣誉
    curLvHonorPoint,
    // 下一等级升升级荣誉所需
    nextLvlHonorPoint,
    // 国民数
    population,
    // 国民上限数
    populationMax;

    private static int
    fiefNumMax;


    /**
     * 0 means not yet stamped; run() then seeds it with the current time instead of counting from
     * the epoch.
     */
    static long lastCoinTime, lastFoodTime;//铜钱和粮草上次刷新时间
    /**
     * 86400000 ms is 24 hours.
     */
    public static final long MARKET_GOLD_FLUSH_TIME = 86400000;//市场花元宝刷新间隔


    static long flushPrepTime;
    public static long flushGeneralTime;
    static int flushPrepLevel;
    private static byte level;
    private static long coin;
    private static long food;
    private static short headIdx;
    private static int
    sex;


    private static byte vipLevel;


    private static final String roleInfoRmsKey = "RMS_ROLES_INFO_RY";
    /**
     * roleIds and roleLevels are parallel: entry i of one belongs with entry i of the other, and
     * both are null until loaded or first saved.
     */
    private static long[] roleIds;//记录中的角色id
    private static int[] roleLevels;//记录中的角色等级


    /**
     * Returns -1 both when the list is not loaded and when the id is absent, so on a first load
     * loadRole treats an unknown id as a changed level.
     */
    private static int getLevelById(long roleId) {
        int length = (roleIds == null) ? 0 : roleIds.length;
        for (int i = 0; i < length; i++) {
            if (roleId == roleIds[i]) {
                return roleLevels[i];
            }
        }
        return -1;
    }


    static void resetFlushTimers() {
        // Zero timestamps make run() reseed from now, so a new session cannot add coin or food for
        // the gap since the old one.
        lastFoodTime = lastCoinTime = flushGeneralTime = flushPrepTime = 0;
        county = -1;
    }

    /**
     * Updates the level in place if the id is present. Otherwise it copies both arrays into ones a
     * slot longer and puts the new pair last; for example, two entries grow to three, with the new
     * id at index 2.
     */
    private static void putLevelEntry(long roleId, int roleLevel) {
        int length = (roleIds == null) ? 0 : roleIds.length;
        int index = -1;

        for (int i = 0; i < length; i++) {
            if (roleIds[i] == roleId) {
                index = i;
                break;
            }
        }

        if (index >= 0 && index < length) {
            roleLevels[index] = roleLevel;
        } else {
            long[] newRoleIds = new long[length + 1];
            int[] newRoleLevels = new int[length + 1];

            for (int i = 0; i < length + 1; i++) {
                if (i == length) {
                    newRoleIds[i] = roleId;
                    newRoleLevels[i] = roleLevel;
                } else {
                    newRoleIds[i] = roleIds[i];
                    newRoleLevels[i] = roleLevels[i];
                }
            }

            roleIds = newRoleIds;
            roleLevels = newRoleLevels;
        }
    }

    /**
     * Besides the flush timers and county, Role's own fields such as level and coin keep their
     * values until the next loadRole. Every other module listed is cleared.
     */
    public static void destroyAllData() {
        // 回复初始值
        resetFlushTimers();
        GameData.reset();
        DataLoader.reset();
        Archive.clear();
        ScriptPageData.reset();
        CityData.clearAll();
        GameData.reset();
        DataLoader.reset();
        EntryTable.clear();
        // 脚本界面缓存
        ScriptPageCache.clearAll();

        GeneralData.clearAll();

        ArmyData.reset();

        // 师徒数据
        ShituData.clear();

        ArmyMenuScreen.clearComponents();
        ChatPanel.clearAll();
        CityPanel.disposePanels();
        CountryPage.clearAll();
        InfoPanel.clear();
        ExpeditionPanel.resetExped();
        StudyPanel.hideWindows();
        ClanCityPage.resetAll();
        MarketScene.closeAll();
        BattleScreen.reset3();
        RoleManager.destroy();
        AchieveTaskPanel.clearAllTaskData();
        GeneralPanel.refreshAll();
        TopListScreen.clearAllRanks();
        CityCoordPage.init();
        ScriptLoader.clearAll();
        Achievement.clearState();
    }

    /**
     * Reads a fixed resource header, then a count of tagged updates. Each tag byte selects which
     * field follows and how wide it is, so every tag sent must be one handled here: a tag not
     * listed reads no value, and its data would be taken for the next tag.
     */
    public static void flushRoleInfo(String dataLine) {
        coin = DataReader.readLong(dataLine);
        food = DataReader.readLong(dataLine);
        coinAdd = DataReader.readInt(dataLine);
        foodAdd = DataReader.readInt(dataLine);
        Wallet.setPrimary(DataReader.readInt(dataLine));
        Wallet.setSecondary(DataReader.readInt(dataLine));
        vipLevel = DataReader.readByte(dataLine);
        // Server values are now current, so run() restarts its projection from this moment.
        lastCoinTime = lastFoodTime = Clock.currentTimeMillis();
        byte num = DataReader.readByte(dataLine);
        for (int i = 0; i < num; i++) {
            byte IDX = DataReader.readByte(dataLine);
            if (IDX == 0) {
                byte tmpLevel = level;
                level = DataReader.readByte(dataLine);

                // A previous level of 0 means nothing was loaded yet, so only a change from a
                // known level fires the event and updates the stored level list.
                if(tmpLevel != 0 && level != tmpLevel){
                    ReyunIOS.checkRoleLevelEvent(level);
                    saveRoleInfoRms(id, level);
                }
            } else if (IDX == 1) {
                honorPoint = DataReader.readLong(dataLine);
            }
            else if (IDX == 2) {
                long tmpNLevelHonorPoint = nextLvlHonorPoint;
                nextLvlHonorPoint = DataReader.readLong(dataLine);
                // When the next threshold changes, the old one becomes the current level's base.
                // For example, next moving from 1000 to 2500 sets curLvHonorPoint to 1000.
                if (tmpNLevelHonorPoint != nextLvlHonorPoint) {
                    curLvHonorPoint = tmpNLevelHonorPoint;
                }
            }

            else if (IDX == 3) {
                exploits = DataReader.readLong(dataLine);
            }
            else if (IDX == 4) {
                figCredit = DataReader.readLong(dataLine);
            }
            else if (IDX == 5) {
                offer = DataReader.readLong(dataLine);
            }
            else if (IDX == 6) {
                population = DataReader.readLong(dataLine);
            }
            else if (IDX == 7) {
                populationMax = DataReader.readLong(dataLine);
            }
            else if (IDX == 8) {
                fiefNumMax = DataReader.readByte(dataLine);
            }
            else if (IDX == 9) {
                roleNumMax = DataReader.readByte(dataLine);
            }
            else if (IDX == 10) {
                buildingMax = DataReader.readByte(dataLine);
            }
            else if (IDX == 11) {
                countryDuty = DataReader.readShort(dataLine);
                // GameData.load reads further data from the same line right after the duty, before
                // the next tag.
                GameData.load(dataLine);
            }
            else if (IDX == 12) {
                curLvHonorPoint = DataReader.readLong(dataLine);

            }
            else if(IDX == 13){
                 mineNum = DataReader.readByte(dataLine);
            }
            else if(IDX == 14){
                mineMax = DataReader.readByte(dataLine);
            }
            else if(IDX == 15){
                honorRank = DataReader.readInt(dataLine);
            }
            else if (IDX == 91) {
                curDesignation = DataReader.readString(dataLine);
            }
        }
    }

    public static int getBuildingMax() {
        return buildingMax;
    }

    public static int getCAmountRank() {
        return cAmountRank;
    }

    public static long getCoin() {
        return coin;
    }

    public static int getCoinAdd() {
        return coinAdd;
    }

    public static int getCouFigCreditRank() {
        return couFigCreditRank;
    }

    public static int getCountryDuty() {
        return countryDuty;
    }

    /**
     * Returns the index of the first group in GameData.dutyGroups that contains countryDuty, or 0
     * when none does or the groups are null. For example, with groups {{0},{1,2}} and duty 2 the
     * result is 1.
     */
    public static int getCountryDutytype() {
        if (GameData.dutyGroups != null) {
            for (int i = 0; i < GameData.dutyGroups.length; i++) {
                for (int j = 0; j < GameData.dutyGroups[i].length; j++) {
                    if (countryDuty == GameData.dutyGroups[i][j]) {
                        return i;
                    }
                }
            }
        }
        return 0;

    }

    public static long getCounty() {
        return county;
    }

    public static String getCurDesignation() { return curDesignation;}

    public static long getCurLvHonorPoint() {
        return curLvHonorPoint;
    }

    public static int getDevRank() {
        return devRank;
    }


    public static long getExploits() {
        return exploits;
    }

    public static int getFiefNumMax() {
        return fiefNumMax;
    }

    public static long getFigCredit() {
        return figCredit;
    }

    public static long getFlushPrepRsRemainTime() {
        // Seconds left until flushGeneralTime, truncated toward zero and negative once it has
        // passed. For example, 90500 ms ahead gives 90.
        return (flushGeneralTime - Clock.currentTimeMillis()) / 1000L;
    }

    public static long getFood() {
        return food;
    }

    public static int getFoodAdd() {
        return foodAdd;
    }

    public static short getHeadIdx() {
        return headIdx;
    }

    public static long getHonorPoint() {
        return honorPoint;
    }

    public static int getHonorRank() {
        return honorRank;
    }

    public static long getId() {
        return id;
    }

    public static int getLevel() {
        return level;
    }

    public static int getMineMax() {
        return mineMax;
    }

    public static int getMineNum() {
        return mineNum;
    }

    public static String getName() {
        return name;
    }

    public static long getNextLvlHonorPoint() {
        return nextLvlHonorPoint;
    }

    public static long getOffer() {
        return offer;
    }

    public static long getPopulation() {
        return population;
    }

    public static long getPopulationMax() {
        return populationMax;
    }

    public static int getRoleNumMax() {
        return roleNumMax;
    }

    public static int getSex() {
        return sex;
    }

    public static int getStatus() {
        return status;
    }

    public static byte getVipLevel() {
        return vipLevel;
    }

    public static int getWinRank() {
        return winRank;
    }

    public static void loadRole(String dataLine) {
        // The previous level is captured before the overwrite so that a level change can be
        // detected afterward.
        byte tmpLevel = level;
        // Field order must match the server's stream exactly, because each read advances the
        // shared position in dataLine.
        id = DataReader.readLong(dataLine);
        name = DataReader.readString(dataLine);

        level = DataReader.readByte(dataLine);

        coin = DataReader.readLong(dataLine);
        food = DataReader.readLong(dataLine);


        county = DataReader.readLong(dataLine);


        sex = DataReader.readByte(dataLine);
        headIdx = DataReader.readShort(dataLine);

        vipLevel = DataReader.readByte(dataLine);
        honorPoint = DataReader.readLong(dataLine);
        curLvHonorPoint = DataReader.readLong(dataLine);
        nextLvlHonorPoint = DataReader.readLong(dataLine);
        exploits = DataReader.readLong(dataLine);
        status = DataReader.readByte(dataLine);

        coinAdd = DataReader.readInt(dataLine);
        foodAdd = DataReader.readInt(dataLine);


        figCredit = DataReader.readLong(dataLine);
        offer = DataReader.readLong(dataLine);
        population = DataReader.readLong(dataLine);
        populationMax = DataReader.readLong(dataLine);
        fiefNumMax = DataReader.readByte(dataLine);
        roleNumMax = DataReader.readByte(dataLine);
        mineNum = DataReader.readByte(dataLine);
        mineMax = DataReader.readByte(dataLine);
        buildingMax = DataReader.readByte(dataLine);
        countryDuty = DataReader.readShort(dataLine);


        honorRank = DataReader.readInt(dataLine);
        devRank = DataReader.readInt(dataLine);
        winRank = DataReader.readInt(dataLine);
        cAmountRank = DataReader.readInt(dataLine);
        couFigCreditRank = DataReader.readInt(dataLine);


        flushGeneralTime = DataReader.readLong(dataLine);
        flushPrepTime = DataReader.readLong(dataLine);
        flushPrepLevel = DataReader.readInt(dataLine);
        lastFoodTime = lastCoinTime = Clock.currentTimeMillis();
        // An event fires when a known level changed. On a first load it also fires when the stored
        // level for this id differs, including when the id is not stored (-1). The stored list is
        // saved in every case.
        if (tmpLevel != 0 && level != tmpLevel) {
            ReyunIOS.checkRoleLevelEvent(level);
        }
        else if(tmpLevel==0 && getLevelById(id)!=level){
            ReyunIOS.checkRoleLevelEvent(level);
        }
        saveRoleInfoRms(id, level);
    }

    /**
     * Reads one line in stream order, so loadRole must come first and the calls below must stay in
     * this sequence.
     */
    public static void loadRoleAllBaseInfo(String dataLine) {
        loadRole(dataLine);
        ScriptPageCache.loadResearch(dataLine);

        // 脚本数据
        ScriptPageCache.loadAll(dataLine);

        // 角色武将
        GeneralData.readSoldierCounts(dataLine);
        GeneralData.loadGeneralsFrom(0, dataLine);
        GeneralData.loadGeneralsFrom(1, dataLine);
        GeneralData.readSlotsTroops(dataLine);

        //资源
        Archive.load(dataLine);

        // 领地
        CityData.load(dataLine);

        ShituData.load(DataReader.readObject(dataLine));
        ShituData.loadExtra(DataReader.readObject(dataLine));
    }

    /**
     * Expects an int count followed by that many long-id, int-level pairs in block 1, the layout
     * saveRoleInfoRms writes. If the record or block is missing, the arrays keep whatever they
     * held.
     */
    public static void loadRoleInfoRms() {
        if (DataReader.hasRecord(roleInfoRmsKey)) {
            DataReader.openRecord(roleInfoRmsKey);
            if(DataReader.hasBlock(roleInfoRmsKey,1)) {
                byte[] data = DataReader.readBlock(roleInfoRmsKey, 1);
                if (data != null) {
                    DataReader.loadBlock(data, roleInfoRmsKey);
                    int size = DataReader.readInt(roleInfoRmsKey);
                    roleIds = new long[size];
                    roleLevels = new int[size];
                    for (int i = 0; i < size; i++) {
                        roleIds[i] = DataReader.readLong(roleInfoRmsKey);
                        roleLevels[i] = DataReader.readInt(roleInfoRmsKey);
                    }
                    // The loaded block is released only when data was read; the record itself is
                    // closed whenever it exists.
                    DataReader.releaseRecord(roleInfoRmsKey);
                }
            }
            DataReader.closeRecord(roleInfoRmsKey);
        }
    }

    public static void reqFlushRoleResource() {
        // Opcode 4128 with a one-byte zero body.
        PacketBuffer.addPacket((short) 4128, new byte[]{0});
    }

    /**
     * Unlike flushRoleInfo, this leaves lastCoinTime and lastFoodTime as they were, so run() keeps
     * counting from the earlier stamp.
     */
    public static void reqFlushRoleResourceResult(String dataLine) {
        coin = DataReader.readLong(dataLine);
        food = DataReader.readLong(dataLine);
        coinAdd = DataReader.readInt(dataLine);
        foodAdd = DataReader.readInt(dataLine);
        population = DataReader.readLong(dataLine);
        populationMax = DataReader.readLong(dataLine);
        Wallet.setPrimary(DataReader.readLong(dataLine));
        Wallet.setSecondary(DataReader.readLong(dataLine));
    }

    /**
     * Adds whole units of coin and food earned since the last stamp. A stamp moves forward only
     * when at least one unit was added, so the fractional part is kept until it reaches one.
     */
    public static void run() {
        long now = Clock.currentTimeMillis();
        if (lastCoinTime == 0) {
            lastCoinTime = now;
        }
        if (lastFoodTime == 0) {
            lastFoodTime = now;
        }

        // 按每小时产量累加铜钱和粮草
        int deCoin = (int) (coinAdd * (now - lastCoinTime) / 3600000L);
        if (deCoin >= 1) {
            coin += deCoin;
            lastCoinTime = now;
        }

        int deFood = (int) (foodAdd * (now - lastFoodTime) / 3600000L);
        if (deFood >= 1) {
            food += deFood;
            lastFoodTime = now;
        }

    }

    /**
     * Records the pair in memory, then serializes the whole list (count, then id and level per
     * entry) and rewrites block 1.
     */
    public static void saveRoleInfoRms(long roleId, int roleLevel) {
        putLevelEntry(roleId, roleLevel);
        int length = (roleIds == null) ? 0 : roleIds.length;

        DataReader.beginWrite(roleInfoRmsKey);
        DataReader.writeInt(roleInfoRmsKey, length);
        for (int i = 0; i < length; i++) {
            DataReader.writeLong(roleInfoRmsKey, roleIds[i]);
            DataReader.writeInt(roleInfoRmsKey, roleLevels[i]);
        }

        // The bytes are taken before flushRecord, then written to block 1 between openRecord and
        // closeRecord.
        byte[] data = DataReader.toBytes(roleInfoRmsKey);

        DataReader.flushRecord(roleInfoRmsKey);
        DataReader.openRecord(roleInfoRmsKey);
        DataReader.writeBlock(roleInfoRmsKey, 1, data);
        DataReader.closeRecord(roleInfoRmsKey);

    }

    public static void setBuildingMax(int buildingMax) {
        Role.buildingMax = buildingMax;
    }

    public static void setCAmountRank(int amountRank) {
        cAmountRank = amountRank;
    }

    public static void setCoin(long coin) {
        Role.coin = coin;
    }

    public static void setCoinAdd(int coinAdd) {
        Role.coinAdd = coinAdd;
    }

    public static void setCouFigCreditRank(int couFigCreditRank) {
        Role.couFigCreditRank = couFigCreditRank;
    }

    public static void setCounty(long county) {
        Role.county = county;
    }

    public static void setCurLvHonorPoint(long curLvHonorPoint) {
        Role.curLvHonorPoint = curLvHonorPoint;
    }

    public static void setDevRank(int devRank) {
        Role.devRank = devRank;
    }

    public static void setExploits(long exploits) {
        Role.exploits = exploits;
    }

    public static void setFiefNumMax(int fiefNumMax) {
        Role.fiefNumMax = fiefNumMax;
    }

    public static void setFigCredit(long figCredit) {
        Role.figCredit = figCredit;
    }

    public static void setFlushGeneralTime(long flushGeneralTime) {
        Role.flushGeneralTime = flushGeneralTime;
    }

    public static void setFood(long food) {
        Role.food = food;
    }

    public static void setFoodAdd(int foodAdd) {
        Role.foodAdd = foodAdd;
    }

    public static void setHeadIdx(short headIdx) {
        Role.headIdx = headIdx;
    }

    public static void setHonorPoint(long honorPoint) {
        Role.honorPoint = honorPoint;
    }

    public static void setHonorRank(int honorRank) {
        Role.honorRank = honorRank;
    }
    /**
     * The cast to byte wraps values above 127. As in flushRoleInfo, setting the first level from 0
     * fires no event and saves nothing.
     */
    public static void setLevel(int level) {
        byte tmpLevel = Role.level;
        Role.level = (byte) level;

        if(tmpLevel != 0 && tmpLevel != Role.level){
            ReyunIOS.checkRoleLevelEvent(Role.level);
            saveRoleInfoRms(id,level);
        }
    }

    public static void setMineMax(int mineMax) {
        // Stored as a byte, so values above 127 wrap.
        Role.mineMax = (byte) mineMax;
    }

    public static void setName(String name) {
        Role.name = name;
    }

    public static void setNextLvlHonorPoint(long nextLvlHonorPoint) {
        Role.nextLvlHonorPoint = nextLvlHonorPoint;
    }

    public static void setOffer(long offer) {
        Role.offer = offer;
    }

    public static void setPopulation(long population) {
        Role.population = population;
    }

    public static void setPopulationMax(long populationMax) {
        Role.populationMax = populationMax;
    }

    public static void setRoleNumMax(int roleNumMax) {
        Role.roleNumMax = roleNumMax;
    }

    public static void setSex(int sex) {
        Role.sex = sex;
    }

    public static void setStatus(int status) {
        Role.status = status;
    }

    public static void setWinRank(int winRank) {
        Role.winRank = winRank;
    }

    // What MainHud (PlayerInfo) and CityMap (ProfileData) call the role's name and id.
    public static String getNickname() {
        return getName();
    }

    public static long getPlayerId() {
        return getId();
    }
}

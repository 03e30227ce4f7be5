package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.Screen;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.DataLoader;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.PacketBuffer;

public class CityPanel {
    static short[] cityBounds;
    static int[] fiefLevels;
    static int fiefCount;
    static byte pendingAction;
    static long costCoin;
    static byte cityIndex;
    static int ownerLevel;
    static int selectedIndex;
    static int[] cityFlags;
    static int battleCounter;
    static String battleTitle;
    static byte cityType;
    static short cityX;
    static short cityY;
    static String cityOwner;
    static String cityAlliance;
    static long cityId2;
    static String cityName;
    static String cityNote;
    static int cityLevel;
    static byte bannerStyle;
    static byte cityStatusA;
    static byte cityStatusB;
    static final byte CLOSE_CODE = 99;
    static int panelWidth;
    static long cityId3;
    static byte cityIndex2;
    static String cityName2;
    static short cityIconA;
    static short cityIconB;
    static byte cityMoraleA;
    static byte cityFlag;
    static byte cityBonus;
    static int cityW;
    static int cityH;
    static int cityMinX;
    static int cityMaxY;
    static int cityDefense;
    static int cityMaxDefense;
    static String cityTitle;
    static byte cityFlagB;
    static int pageCounter;
    static final int ACTION_LIMIT = 2;
    static String cityOwner2;
    static String cityAction;
    static int cityPrice;
    static int cityDurability;
    static String cityDesc;
    static boolean isAlly;
    static short[] panelBounds;
    public static int[] buttonRectMain;
    static long[] neighborIds;
    static int[] cityScores;
    static int[] cityScoresTwo;
    static int[] cityRanks;
    static int[] cityPops;
    private static int[] fiefOwnerIds;
    private static short cityIcon;
    private static long cityTime;
    private static int cityBonusA;
    private static int cityBonusB;
    private static short[] battleSlots;
    private static long[] battleRewards;
    private static int[] battleAuxOne;
    private static int[] battleAuxTwo;
    private static int pageIndex;
    static int currentPage;
    private static short cityLevel3;
    private static long cityTimer;
    private static int roleCheckDone;
    private static short roleTarget;
    private static int siegeDone;
    private static short siegeTarget;
    private static int compareDone;
    private static short compareA;
    private static short compareB;
    static int PAGE_LIST = 2;
    static int SCREEN_CLOSE = 7;
    public static boolean busy2 = false;
    static int lineGap = Screen.getFontHeight() + 10;

    static void sendModifyNotice(long cityId, String newName, String notice) {
        String command = "reqModifyNotice";
        DataReader.create(command);
        // a name is sent when given, otherwise the city id
        if (newName != null) {
            DataReader.writeByte(command, (byte) 1);
            DataReader.writeString(command, newName);
        } else {
            DataReader.writeByte(command, (byte) 0);
            DataReader.writeLong(command, cityId);
        }
        DataReader.writeString(command, notice);
        byte[] bs = DataReader.toByteArray(command);
        DataReader.remove("reqModifyNotice");
        PacketBuffer.addPacket((short) 4872, bs);
    }

    public static void sendMoralePush(long cityId, String francise, long[] fiefs) {
        String command = "reqCityGarrison";
        DataReader.create(command);
        if (francise != null) {
            DataReader.writeByte(command, (byte) 1);
            DataReader.writeString(command, francise);
        } else {
            DataReader.writeByte(command, (byte) 0);
            DataReader.writeLong(command, cityId);
        }
        DataReader.writeByte(command, (byte) fiefs.length);
        for (int i = 0; i < fiefs.length; i++) {
            DataReader.writeLong(command, fiefs[i]);
        }
        byte[] bs = DataReader.toByteArray(command);
        DataReader.remove("reqCityGarrison");
        PacketBuffer.addPacket((short) 4886, bs);
    }

    public static void setTrackedState(long cityId, short stateFlag, long lastRole) {
        if (neighborIds != null) {
            for (int i = 0; i < neighborIds.length; i++) {
                if (cityId == neighborIds[i]) {
                    battleSlots[i] = stateFlag;
                    battleRewards[i] = lastRole;
                }
            }
        }
    }

    // clears the city's wait state once its deadline has passed
    private static void checkWaitExpiry(long cityId, short stateFlag, long lastTime, boolean move) {
        if (lastTime > 0L) {
            if (lastTime - Clock.currentTimeMillis() <= 0L) {
                if (CityData.getState(cityId) >= 0) {
                    CityData.setState(cityId, (short) -1);
                    CityData.setStateTime(cityId, 0L);
                }
                updateCityRecord(cityId, (short) -1, 0L);
                if (move) {
                    initItemList();
                }
            }
        }

    }

    public static void setTrackedTroops(long cityId, int[] obligation, int[] fief, int[] action) {
        if (neighborIds != null) {
            for (int i = 0; i < neighborIds.length; i++) {
                if (cityId == neighborIds[i]) {
                    cityRanks[i] = obligation[0];
                    cityPops[i] = obligation[1];
                    cityScores[i] = fief[0];
                    cityScoresTwo[i] = fief[1];
                    battleAuxOne[i] = action[0];
                    battleAuxTwo[i] = action[1];
                    return;
                }
            }
        }
    }

    static void applyCityPlacement(long myCityX, int[] moraleA, int[] cityMoraleB, int[] obligation, int budget) {
        setStationed(moraleA, cityMoraleB, obligation, budget);
        setCityTroops(moraleA, cityMoraleB, obligation);
        setTrackedTroops(myCityX, moraleA, cityMoraleB, obligation);
        KIND_T.updateTroops(myCityX, moraleA, cityMoraleB, obligation);
        ArmyState.updateTroops(myCityX, moraleA[0], moraleA[1], cityMoraleB[0], cityMoraleB[1], obligation[0], obligation[1]);
    }

    static void showCityMessage(String sid) {
        CityData.getCode((int) cityIndex).substring(0, 1);
        DrawUtil.showMessage(TextTable.getText(200, "", new String[][]{
                {"", costCoin + ""},
                {"", sid},
                {"", ""},
                {"", ownerLevel + ""},
                {"", selectedIndex + ""}}), 0);
        pendingAction = -1;
    }

    static void setCityBasics(String battleTitle, byte cityType, short cityX, short cityY,
                              String cityOwner, String cityAlliance, String cityName, String cityNote,
                              int cityLevel, int bannerStyle, long cityId2, byte cityStatusA, byte cityStatusB) {
        CityPanel.battleCounter = 0;
        CityPanel.battleTitle = battleTitle;
        CityPanel.cityType = cityType;
        CityPanel.cityX = cityX;
        CityPanel.cityY = cityY;
        CityPanel.cityOwner = cityOwner;
        CityPanel.cityAlliance = cityAlliance;
        CityPanel.cityId2 = cityId2;
        CityPanel.cityName = cityName;
        CityPanel.cityNote = cityNote;
        CityPanel.cityLevel = cityLevel;
        CityPanel.cityStatusA = cityStatusA;
        CityPanel.cityStatusB = cityStatusB;
        CityPanel.bannerStyle = (byte) bannerStyle;
        layoutFiefPanel();
    }

    static void setCityDetails(String cityNotice, String cityTitle, int cityFlagB, String cityOwner2, String cityAction,
                               long cityId3, int cityW, int cityH, int cityMinX, int cityMaxY, short cityIconA, short cityIconB,
                               int cityDefense, int cityMaxDefense, byte cityIndex2, byte cityMoraleA, byte cityFlag, byte cityBonus,
                               int cityPrice, int cityDurability, boolean isAlly, String cityDesc, byte armyFlag, short[] armyShorts,
                               long[] armyLongs) {
        CityPanel.cityTitle = cityTitle;
        CityPanel.cityFlagB = (byte) cityFlagB;
        CityPanel.cityOwner2 = cityOwner2;
        CityPanel.cityAction = cityAction;
        CityPanel.cityId3 = cityId3;
        CityPanel.cityIndex2 = cityIndex2;
        CityPanel.cityName2 = cityNotice;
        CityPanel.cityW = cityW;
        CityPanel.cityH = cityH;
        CityPanel.cityMinX = cityMinX;
        CityPanel.cityMaxY = cityMaxY;
        CityPanel.cityIconA = cityIconA;
        CityPanel.cityIconB = cityIconB;
        CityPanel.cityDefense = cityDefense;
        CityPanel.cityMaxDefense = cityMaxDefense;
        CityPanel.cityMoraleA = cityMoraleA;
        CityPanel.cityFlag = cityFlag;
        CityPanel.cityBonus = cityBonus;
        CityPanel.cityPrice = cityPrice;
        CityPanel.cityDurability = cityDurability;
        CityPanel.isAlly = isAlly;
        CityPanel.cityDesc = cityDesc;
        Army.armyFlag = armyFlag;
        Army.armyShorts = armyShorts;
        Army.armyLongs = armyLongs;
    }

    public static void setLastRole(short role, long lastRoleMillis) {
        CityPanel.cityLevel3 = role;
        CityPanel.cityTimer = lastRoleMillis;
    }

    public static void setPendingState(short state, long time, int bonusA, int bonusB) {
        CityPanel.cityIcon = state;
        CityPanel.cityTime = time;
        CityPanel.cityBonusA = bonusA;
        CityPanel.cityBonusB = bonusB;
        checkWaitExpiry(cityId3, CityPanel.cityIcon, CityPanel.cityTime, false);
    }

    private static void showSiegeReport(short fief, long recent, long durable) {
        siegeTarget = fief;
        String sp = CityData.getName(fief);
        String sd = DrawUtil.formatTime((durable - Clock.currentTimeMillis()) / 1000L);
        int price = (int) (DataLoader.getConfigValue(389L) / recent);
        String sCfm = TextTable.getText(2788, "", null);
        String s = TextTable.getText(2782, "", null) + "" + sp + "" + TextTable.getText(1805, "", null) + sd
                + "\n"
                + TextTable.getText(2786, "", null) + "\n"
                + TextTable.getText(2787, "", new String[][]{{"", recent + ""}});
        ConfirmDialog.show(0L, price, s, sCfm);
        siegeDone = 1;
    }

    private static void showRoleCheck(short fname, long exposed, String fdesc) {
        roleTarget = fname;
        if (fdesc != null && fdesc.equals(Role.getName())) {
            DrawUtil.showMessage(TextTable.getText(2784, "", new String[][]{{"", CityData.getName(fname)}, {"", exposed + ""}}), 0);
            roleCheckDone = 1;
        } else {
            DrawUtil.showTip(TextTable.getText(2798, "", null));
            pageIndex = 0;
        }
    }

    private static void showCompareResult(short fief1, short fief2, long created) {
        long interval = created - Clock.currentTimeMillis();
        if (interval < CityData.getCooldown()) {
            int remain = (int) (interval / 1000L / 60L);
            int max = (int) (CityData.getCooldown() / 1000L / 60L);
            DrawUtil.showTip(TextTable.getText(2797, "", new String[][]{{"", remain + ""}, {"", max + ""}}));
            pageIndex = 0;
        } else {
            compareA = fief1;
            compareB = fief2;
            String sa = CityData.getName(fief1);
            String sb = CityData.getName(fief2);

            DrawUtil.showMessage(TextTable.getText(2785, "", new String[][]{{"", sa}, {"", sb}}), 0);
            compareDone = 1;
        }
    }

    public static void setCityTroops(int[] a, int[] b, int[] c) {
        CityPanel.cityMinX = a[0];
        CityPanel.cityMaxY = a[1];
        CityPanel.cityW = b[0];
        CityPanel.cityH = b[1];
        CityPanel.cityBonusA = c[0];
        CityPanel.cityBonusB = c[1];
    }

    public static void setStationed(int[] stationedFlags, int[] levels, int[] ownerIds, int count) {
        CityPanel.cityFlags = stationedFlags;
        CityPanel.fiefLevels = levels;
        CityPanel.fiefCount = count;
        CityPanel.fiefOwnerIds = ownerIds;
    }

    public static void resetPanel() {
        pageCounter = 0;
        layoutCityInfo();
    }

    static void layoutCityInfo() {
        busy2 = false;
        cityBounds = PanelLayout.getBounds();
        panelBounds = new short[]{(short) (cityBounds[0] + 25), (short) (cityBounds[1] + PanelLayout.panelGap),
                (short) (cityBounds[2] - 50),
                (short) (cityBounds[3] - PanelLayout.panelGap - (DrawUtil.getButtonHeight(40) * 2 + 25 + 10))};
        short left = panelBounds[0];
        panelWidth = panelBounds[2];
        int titleHeight = ImageDrawer.getHeight(DrawUtil.getImage(6176, 0), 0);
        int btnHeight = DrawUtil.getButtonHeight(40);
        int bottomY = cityBounds[1] + cityBounds[3] - 15 - btnHeight - 10 - btnHeight;
        int rowGap = (panelBounds[3] - titleHeight - DrawUtil.getButtonHeight(8) * 4) / 6;
        int ay2 = panelBounds[1] + rowGap + titleHeight + rowGap;
        int smallW = DrawUtil.getButtonWidth(8);
        int wideW = DrawUtil.getButtonWidth(40);
        int iconW = DrawUtil.getButtonWidth(41);
        MenuGroup.removeGroup("cityinfo", true);
        MenuGroup.addGroup("cityinfo");
        // the player's own city
        if (GameData.getPlayerName().equals(cityOwner2)) {
            if (ScriptPageCache.getIdsByGroup(cityId3).length == 0 && !CityData.isGarrisoned(cityId3)) {
                String[] arrs = {"", "", "", "", "",
                        "", "", "", "", "",
                        "", "", ""};
                short[] icons = {};
                CommandBuffer.addCommandEx(arrs[0], 8, icons[0], icons[0], "", smallW);
                CommandBuffer.addCommandEx(arrs[1], 8, icons[1], icons[1], "", smallW);
                CommandBuffer.addCommandEx(arrs[2], 8, icons[2], icons[2], "", smallW);
                CommandBuffer.addCommandEx(arrs[3], 41, icons[3], icons[3], "", iconW);
                CommandBuffer.addCommandEx(arrs[4], 41, icons[4], icons[4], "", iconW);
                CommandBuffer.addCommandEx(arrs[5], 41, icons[5], icons[5], "", iconW);
                CommandBuffer.addCommandEx(arrs[6], 41, icons[6], icons[6], "", iconW);
                CommandBuffer.addCommandEx(arrs[7], 41, icons[7], icons[7], "", iconW);
                CommandBuffer.addCommandEx(arrs[8], 41, icons[8], icons[8], "", iconW);
                CommandBuffer.addCommandEx(arrs[9], 41, icons[9], icons[9], "", iconW);
                CommandBuffer.addCommandEx(arrs[10], 8, icons[10], icons[10], "", smallW);
                CommandBuffer.addCommandEx(arrs[11], 41, icons[11], icons[11], "", iconW);
                CommandBuffer.addCommandEx(arrs[12], 8, icons[12], icons[12], "", smallW);
                int btn_x = panelBounds[0] + panelBounds[2] - 30 - smallW;
                int btn_y = ay2 - rowGap - DrawUtil.getButtonHeight(8);
                MenuGroup.addRollItem("cityinfo", arrs[0], panelBounds[0] + panelBounds[2] / 2 - 30 - smallW, ay2);
                MenuGroup.addRollItem("cityinfo", arrs[1], panelBounds[0] + panelBounds[2] - 30 - smallW, ay2);
                int ay3 = rowGap * 2 + DrawUtil.getButtonHeight(8) * 2 + ay2;
                MenuGroup.addRollItem("cityinfo", arrs[10], panelBounds[0] + panelBounds[2] / 2 - 30 - smallW, ay3);
                MenuGroup.addRollItem("cityinfo", arrs[2], panelBounds[0] + panelBounds[2] - 30 - smallW, ay3);
                int y5 = cityBounds[1] + cityBounds[3] - 15 - btnHeight - 10 - btnHeight;
                MenuGroup.addRollItem("cityinfo", arrs[3], left, y5);
                MenuGroup.addRollItem("cityinfo", arrs[4], (panelWidth - iconW) / 2 + left, y5);
                if (isAlly) {
                    MenuGroup.addRollItem("cityinfo", arrs[9], panelWidth + left - iconW, y5);
                } else {
                    MenuGroup.addRollItem("cityinfo", arrs[5], panelWidth + left - iconW, y5);
                }
                if (PanelLayout.hasSide) {
                    MenuGroup.addRollItem("cityinfo", arrs[6], left, y5 + 10 + btnHeight);
                    MenuGroup.addRollItem("cityinfo", arrs[11], (panelWidth - iconW) / 2 + left, y5 + 10 + btnHeight);
                    String lastItem = arrs[8];
                    int rightX = panelWidth + left - iconW;
                    y5 += 10;
                    MenuGroup.addRollItem("cityinfo", lastItem, rightX, y5 + btnHeight);
                } else {
                    MenuGroup.addRollItem("cityinfo", arrs[6], left, y5 + 10 + btnHeight);
                    MenuGroup.addRollItem("cityinfo", arrs[11], (panelWidth - iconW) / 2 + left, y5 + 10 + btnHeight);
                    String lastItem = arrs[8];
                    int rightX = panelWidth + left - iconW;
                    y5 += 10;
                    MenuGroup.addRollItem("cityinfo", lastItem, rightX, y5 + btnHeight);
                }
                MenuGroup.addRollItem("cityinfo", arrs[12], btn_x, btn_y);
            } else {
                String[] arrs = {"", "", "", "", "",
                        "", "", "", "", "",
                        "", "", "", ""};
                short[] icons = {};
                CommandBuffer.addCommandEx(arrs[0], 8, icons[0], icons[0], "", smallW);
                CommandBuffer.addCommandEx(arrs[1], 8, icons[1], icons[1], "", smallW);
                CommandBuffer.addCommandEx(arrs[2], 8, icons[2], icons[2], "", smallW);
                CommandBuffer.addCommandEx(arrs[3], 41, icons[3], icons[3], "", iconW);
                CommandBuffer.addCommandEx(arrs[4], 41, icons[4], icons[4], "", iconW);
                CommandBuffer.addCommandEx(arrs[5], 41, icons[5], icons[5], "", wideW);
                CommandBuffer.addCommandEx(arrs[6], 41, icons[6], icons[6], "", iconW);
                CommandBuffer.addCommandEx(arrs[7], 41, icons[7], icons[7], "", iconW);
                CommandBuffer.addCommandEx(arrs[8], 41, icons[8], icons[8], "", iconW);
                CommandBuffer.addCommandEx(arrs[9], 41, icons[9], icons[9], "", iconW);
                CommandBuffer.addCommandEx(arrs[10], 8, icons[10], icons[10], "", smallW);
                CommandBuffer.addCommandEx(arrs[11], 41, icons[11], icons[11], "", iconW);
                CommandBuffer.addCommandEx(arrs[12], 41, icons[12], icons[12], "", iconW);
                CommandBuffer.addCommandEx(arrs[13], 8, icons[13], icons[13], "", smallW);
                int btn_x = panelBounds[0] + panelBounds[2] - 30 - smallW;
                int btn_y = ay2 - rowGap - DrawUtil.getButtonHeight(8);
                MenuGroup.addRollItem("cityinfo", arrs[0], panelBounds[0] + panelBounds[2] / 2 - 30 - smallW, ay2);
                MenuGroup.addRollItem("cityinfo", arrs[1], panelBounds[0] + panelBounds[2] - 30 - smallW, ay2);
                int ay3 = rowGap * 2 + DrawUtil.getButtonHeight(8) * 2 + ay2;
                MenuGroup.addRollItem("cityinfo", arrs[10], panelBounds[0] + panelBounds[2] / 2 - 30 - smallW, ay3);
                MenuGroup.addRollItem("cityinfo", arrs[2], panelBounds[0] + panelBounds[2] - 30 - smallW, ay3);
                int y5 = cityBounds[1] + cityBounds[3] - 15 - btnHeight - 10 - btnHeight;
                MenuGroup.addRollItem("cityinfo", arrs[3], left, y5);
                MenuGroup.addRollItem("cityinfo", arrs[4], (panelWidth - iconW) / 2 + left, y5);
                if (isAlly) {
                    MenuGroup.addRollItem("cityinfo", arrs[9], panelWidth + left - iconW, y5);
                } else {
                    MenuGroup.addRollItem("cityinfo", arrs[5], panelWidth + left - iconW, y5);
                }
                if (ScriptPageCache.getIdsByGroup(cityId3).length == 0) {
                    MenuGroup.addRollItem("cityinfo", arrs[12], left, y5 + 10 + btnHeight);
                } else {
                    MenuGroup.addRollItem("cityinfo", arrs[6], left, y5 + 10 + btnHeight);
                }
                MenuGroup.addRollItem("cityinfo", arrs[7], (panelWidth - iconW) / 2 + left, y5 + 10 + btnHeight);
                String lastItem = arrs[8];
                int rightX = panelWidth + left - iconW;
                y5 += 10;
                MenuGroup.addRollItem("cityinfo", lastItem, rightX, y5 + btnHeight);
                MenuGroup.addRollItem("cityinfo", arrs[13], btn_x, btn_y);
            }

            MenuGroup.setSelection("cityinfo", 7);
        } else {
            panelBounds = new short[]{(short) (cityBounds[0] + 25), (short) (cityBounds[1] + PanelLayout.panelGap),
                    (short) (cityBounds[2] - 50),
                    (short) (cityBounds[3] - PanelLayout.panelGap - (btnHeight + 25))};
            short otherLeft = panelBounds[0];
            int y5 = cityBounds[1] + cityBounds[3] - 15 - btnHeight;
            lineGap = panelBounds[3];
            String[] arrs = {"", "", "", "", "",
                    "", "", ""};
            short[] icons = {};
            for (int i = 0; i < arrs.length; i++) {
                if (i > 2) {
                    CommandBuffer.addCommandEx(arrs[i], 40, icons[i], icons[i], "", iconW);
                } else {
                    CommandBuffer.addCommandEx(arrs[i], 8, icons[i], icons[i], "", smallW);
                }
            }
            CommandBuffer.setCommandArgs("watchbattle", 3255, 3255);
            int width2 = (panelBounds[2] - wideW * 4) / 3;
            int otherGap = (panelBounds[3] - titleHeight - DrawUtil.getButtonHeight(8) * 4 - 10 - btnHeight) / 6;
            int otherY = panelBounds[1] + otherGap + titleHeight + otherGap;
            MenuGroup.addRollItem("cityinfo", arrs[0], panelBounds[0] + panelBounds[2] / 2 - 30 - smallW, otherY);
            MenuGroup.addRollItem("cityinfo", arrs[1], panelBounds[0] + panelBounds[2] - 30 - smallW, otherY);
            MenuGroup.addRollItem("cityinfo", arrs[2], panelBounds[0] + panelBounds[2] - 30 - smallW,
                    otherGap * 2 + (otherY + btnHeight * 2));
            MenuGroup.addRollItem("cityinfo", arrs[3], otherLeft, y5);
            MenuGroup.addRollItem("cityinfo", arrs[4], otherLeft + wideW + width2, y5);
            if (isAlly) {
                MenuGroup.addRollItem("cityinfo", arrs[6], (width2 + wideW) * 2 + otherLeft, y5);
            } else {
                MenuGroup.addRollItem("cityinfo", arrs[5], (width2 + wideW) * 2 + otherLeft, y5);
            }
            MenuGroup.addRollItem("cityinfo", arrs[7], panelBounds[2] + otherLeft - DrawUtil.getButtonWidth(40), y5);
            MenuGroup.setSelection("cityinfo", 4);
        }
    }
}

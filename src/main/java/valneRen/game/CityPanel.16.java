package valneRen.game;

import scriptAPI.core.CommandHandler;
import scriptAPI.core.Graphics;
import scriptAPI.core.Input;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.TabControl;

/**
 * 城池相关（竞选、城市菜单、攻城战详情、城池与驻守数据）
 */
public class CityPanel {

    static int panelIndex;
    static short[] cityBounds;
    static short[] contentRect;
    static int pressedFlag;
    static boolean campaignFlag;
    static int[] btnBoxR;
    static int[] btnBoxS;
    static int[] btnBoxT;
    static int[] btnBoxU;
    static int[] btnBoxV;
    static int[] btnBoxW;
    static int[] btnBack;
    static int lineHeight;
    static byte compMode;
    static int listSelection;
    static int menuState;
    static final byte COMP_MODE_ITEMS = 1;
    static final byte COMP_MODE_CONFIRM = 2;
    static int listCount;
    static String compResultLabel;
    static final byte AUCTION_STATE_OPEN = 99;
    static long cityId3;
    static byte cityIndex2;
    static String playerName;
    static int[] joinListBounds;
    static int[] otherRect;
    static int selectedRow;
    static int selectedSlot;
    static int highlightMode;
    static int cityIdx;
    static int guildStyle;
    static int battleFlag;
    static int[] secondListRect;
    static int secondListRow;
    static int secondListIdx;
    static int CampaignState;
    static String toggleSoundMute;
    static long[] neighborIds;
    static byte[] cityLevels;
    static String[] neighborNames;
    static short[] cityTroops;
    static short[] cityWalls;
    static byte[] cityFlags1;
    static byte[] cityFlags2;
    static byte[] cityFlags3;
    static int[] cityScores;
    static int[] cityScoresTwo;
    static byte[] playerFlags;
    static byte[] playerTypes;
    static String[] playerLabels;
    static byte[] playerStates;
    static short[] playerIconIds;
    static short[] playerFrames;
    static short[] playerBadges;
    static String guildName;
    static short serverA;
    static short serverB;
    static String itemDesc;
    static int serverMinX;
    static int serverMinY;
    static String[] guildNames;
    static String[] guildLeaders;
    static byte[] guildLevels;
    static byte[] guildFlags;
    static byte[] guildKinds;
    static byte[] guildStates;
    static int garriType;
    static int garriMode;
    static int[] cityRanks;
    static int[] cityPops;
    static int[] cityGold;
    static int[] cityFood;
    static short[] cityAtk;
    static short[] cityDef;
    static String[] cityOwners;
    static byte[] cityStates;
    static String[] cityAllies;
    static String[] cityEnemies;
    static int totalNum;
    static int listPage;
    static long[] cityList;
    static byte[] playerRanks;
    static String[] playerNames;
    static byte[] playerGenders;
    static byte[] playerLevels;
    static String[] playerGuilds;
    static String[] playerTitles;
    static long[] playerCoins;
    static int[] playerPoints;
    static String[] playerOfficials;
    static long[] playerStamps;
    static long[] playerExps;
    static short[] playerX;
    static byte[] playerY;
    static byte[] battleLevels;
    static long[] battleScores;
    static boolean[] battleEnded;
    static short[] battleAttackers;
    static int[] battleWallLeft;
    static int[] battleEnemyLeft;
    private static int[] btnBoxI;
    private static int[] btnBoxJ;
    private static short[] battleSlots;
    private static long[] battleRewards;
    private static int[] battleAuxOne;
    private static int[] battleAuxTwo;
    static int battleCount;
    static String[] battleNames;
    static long selectedCityId;
    static int currentPage;
    static int topMargin = CityPanel.baseMargin * 2 + 40;
    static int bottomMargin = CityPanel.baseMargin * 2 + 60;
    static int cityPage = 1;
    public static boolean busy2 = false;
    static boolean isOwnCityHit = false;
    static boolean cityFixed = false;
    static int MODE_CITY = 0;
    static int MODE_ROLE_INFO = 2;
    static int MODE_FIEF_LIST = 8;
    static int MODE_CONFIRM = 10;
    static int ACTION_B = 14;
    static int ACTION_C = 15;
    private static int MODE_TOTEM = 16;
    static boolean cityClosed = false;
    static long[] guildIds = new long[0];

    /**
     * Parses the neighbour-city reply: a status byte (0 = success), a signed byte count, then one
     * fixed-order record per city. What happens next depends on CampaignState: 0 checks the player
     * can run for office, 1 checks before the collect request, 2 publishes the parsed arrays and
     * opens the campaign menu.
     */
    public static void loadCampaignNeighbors(String data) {
        if (CommandHandler.readByte(data) == 0) {
            // The count is a signed byte, so any list larger than 127 would come out negative and
            // the array allocation below would throw. A count of 0 leaves every array empty and
            // skips the loop.
            byte count = CommandHandler.readByte(data);
            long[] ids = new long[count];
            byte[] levels = new byte[count];
            String[] names = new String[count];
            short[] troops = new short[count];
            short[] walls = new short[count];
            byte[] flags1 = new byte[count];
            byte[] flags2 = new byte[count];
            byte[] flags3 = new byte[count];
            int[] scores = new int[count];
            int[] scoresTwo = new int[count];
            int[] ranks = new int[count];
            int[] pops = new int[count];
            int[] gold = new int[count];
            int[] food = new int[count];
            short[] atk = new short[count];
            short[] def = new short[count];
            String[] owners = new String[count];
            byte[] states = new byte[count];
            String[] allies = new String[count];
            String[] enemies = new String[count];
            short[] slots = new short[count];
            long[] rewards = new long[count];
            int[] auxOne = new int[count];
            int[] auxTwo = new int[count];
            // The reads must stay in exactly this order, because each field is taken from the same
            // stream in sequence. Reading one field out of place shifts every later field and
            // every later record. The two aux ints come between pops and gold on the wire, even
            // though they are stored in separate arrays.
            for (int i = 0; i < count; i++) {
                ids[i] = CommandHandler.readLong(data);
                levels[i] = CommandHandler.readByte(data);
                names[i] = CommandHandler.readString(data);
                troops[i] = CommandHandler.readShort(data);
                walls[i] = CommandHandler.readShort(data);
                flags1[i] = CommandHandler.readByte(data);
                flags2[i] = CommandHandler.readByte(data);
                flags3[i] = CommandHandler.readByte(data);
                scores[i] = CommandHandler.readInt(data);
                scoresTwo[i] = CommandHandler.readInt(data);
                ranks[i] = CommandHandler.readInt(data);
                pops[i] = CommandHandler.readInt(data);
                auxOne[i] = CommandHandler.readInt(data);
                auxTwo[i] = CommandHandler.readInt(data);
                gold[i] = CommandHandler.readInt(data);
                food[i] = CommandHandler.readInt(data);
                atk[i] = CommandHandler.readShort(data);
                def[i] = CommandHandler.readShort(data);
                owners[i] = CommandHandler.readString(data);
                states[i] = CommandHandler.readByte(data);
                allies[i] = CommandHandler.readString(data);
                enemies[i] = CommandHandler.readString(data);
                slots[i] = CommandHandler.readShort(data);
                rewards[i] = CommandHandler.readLong(data);
            }
            // State 0 only validates; none of the parsed arrays are kept. If the player's name
            // appears among the neighbours, or the current city is the capital, a tip is shown
            // instead of sending the two campaign requests.
            if (CampaignState == 0) {
                busy2 = false;
                for (int i = 0; i < count; i++) {
                    // playerName is the receiver here, so it must be set before this reply
                    // arrives, or equals throws. The search stops at the first match.
                    if (playerName.equals(names[i])) {
                        isOwnCityHit = true;
                        break;
                    }
                }
                if (isOwnCityHit) {
                    TipPanel.openFlag = false;
                    TipPanel.showMessage(TextTable.getText(298, "di_\u63d0\u793a\u95e8\u6237\u7ade\u9009", (String[][]) null));
                    // isOwnCityHit is a shared static, so it is cleared right after use. Otherwise
                    // the next reply would start already marked as a hit.
                    isOwnCityHit = false;
                } else if (CityData.getCityName((int) cityIndex2)
                        .equals(TextTable.getText(251, "di_\u90fd\u57ce", (String[][]) null))) {
                    TipPanel.openFlag = false;
                    TipPanel.showMessage(CityData.getCityName((int) cityIndex2)
                            + TextTable.getText(297, "di_\u63d0\u793a\u4e0d\u8bb8\u7ade\u9009", (String[][]) null));
                } else {
                    sendCampaignRoleList(cityId3, playerName);
                    sendCampaignInfo(cityId3, playerName);
                }
                // cityFixed is reset on every state-0 path, including both tip paths and the
                // request path.
                cityFixed = false;
                return;
            }
            // State 1 drops back to 0 before anything else, so a later reply is treated as a fresh
            // check. cityClosed records whether the player already holds a neighbouring city, and
            // the collect request is only sent when they do not.
            if (CampaignState == 1) {
                busy2 = false;
                CampaignState = 0;
                toggleSoundMute = "";
                for (int i = 0; i < count; i++) {
                    if (playerName.equals(names[i])) {
                        isOwnCityHit = true;
                        break;
                    }
                }
                if (isOwnCityHit) {
                    TipPanel.openFlag = false;
                    cityClosed = true;
                    toggleSoundMute = TextTable.getText(259, "di_\u63d0\u793a\u95e8\u6237\u57ce\u6c60", (String[][]) null);
                    isOwnCityHit = false;
                    TipPanel.showMessage(toggleSoundMute);
                    return;
                }
                cityClosed = false;
                TipPanel.openFlag = false;
                TipPanel.showNotice(TextTable.getText(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][]) null));
                sendCountryCollectInfo(cityId3, playerName);
                return;
            }
            // Only state 2 replaces the shared city arrays, and it swaps them all in at once. This
            // keeps every array indexed by the same city; a partly updated set would show one
            // city's name next to another city's numbers.
            if (CampaignState == 2) {
                neighborIds = ids;
                cityLevels = levels;
                neighborNames = names;
                cityTroops = troops;
                cityWalls = walls;
                cityFlags1 = flags1;
                cityFlags2 = flags2;
                cityFlags3 = flags3;
                cityScores = scores;
                cityScoresTwo = scoresTwo;
                cityRanks = ranks;
                cityPops = pops;
                cityGold = gold;
                cityFood = food;
                cityAtk = atk;
                cityDef = def;
                cityOwners = owners;
                cityStates = states;
                cityAllies = allies;
                cityEnemies = enemies;
                battleSlots = slots;
                battleRewards = rewards;
                battleAuxOne = auxOne;
                battleAuxTwo = auxTwo;
                TipPanel.openFlag = false;
                showCampaignMenu();
            }
        } else if (CampaignState == 2) {
            TipPanel.openFlag = false;
            showCampaignMenu();
        } else {
            TipPanel.showMessage("\u90bb\u57ce\u8bf7\u6c42\u5931\u8d25\uff01");
        }
    }

    /**
     * Lays out the city menu buttons inside contentRect as {x, y, w, h}. The left column is
     * anchored to the centre of the content, the right column to its right edge. Rows sit at gap +
     * (gap + btnH2) * row, so row 3 and row 4 line up across both columns.
     */
    static void initCity() {
        lineHeight = Graphics.getMediaHeight();
        // The line height is kept at 25 or more, so very small fonts still give rows that can be
        // tapped.
        if (lineHeight < 25) {
            lineHeight = 25;
        }
        int btnW;
        btnW = TipPanel.iconWidth(8);
        int btnW2;
        btnW2 = TipPanel.iconWidth(41);
        int btnH;
        btnH = TipPanel.iconHeight(8);
        int btnH2;
        btnH2 = TipPanel.iconHeight(40);
        int gap;
        // This divides the height left after six button rows into six gaps, then trims 5. For
        // example, contentRect[3] = 300 and btnH2 = 30 give (300 - 180) / 6 - 5 = 15. A short
        // panel can make gap negative, which pulls the rows together.
        gap = (contentRect[3] - btnH2 - btnH2 * 5) / 6 - 5;
        int startX;
        startX = contentRect[0] + contentRect[2] / 2 - btnW - 15;
        int startX2;
        startX2 = contentRect[0] + contentRect[2] - btnW - 15;
        btnBoxR = new int[]{startX, contentRect[1] + gap, btnW, btnH};
        btnBoxS = new int[]{startX, contentRect[1] + gap + (gap + btnH2) * 3, btnW, btnH};
        btnBoxT = new int[]{startX, contentRect[1] + gap + (gap + btnH2) * 4, btnW, btnH};
        btnBoxU = new int[]{startX2, contentRect[1] + gap + (gap + btnH2) * 3, btnW, btnH};
        btnBoxV = new int[]{startX2, contentRect[1] + gap + (gap + btnH2) * 4, btnW, btnH};
        btnBoxI = new int[]{startX2, contentRect[1] + gap, btnW, btnH};
        btnBoxJ = new int[]{startX2, (gap + btnH2) * 2 + (contentRect[1] + gap), btnW, btnH};
        // This button is pinned to the bottom-right corner of the content, 15 in from the right
        // and 5 up from the bottom.
        btnBoxW = new int[]{contentRect[0] + contentRect[2] - 15 - btnW, contentRect[1] + contentRect[3] - btnH - 5, btnW, btnH};
        // The back button sits at the bottom-left of cityBounds, outside the content rectangle.
        btnBack = new int[]{cityBounds[0] + 25, cityBounds[1] + cityBounds[3] - 15 - btnH2, btnW2, btnH2};
        listSelection = 0;
    }

    /**
     * Places the join button at the right end of the dialog's bottom row and the other button at
     * its left end, then resets the selection.
     */
    static void initAttack(int cityIdx) {
        CityPanel.cityIdx = cityIdx;
        int w = TipPanel.iconWidth(40);
        int w2 = TipPanel.iconWidth(41);
        int h = TipPanel.iconHeight(40);
        joinListBounds = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - w, GameDialogs.bottomY, w, h};
        otherRect = new int[]{GameDialogs.panelRect[0], GameDialogs.bottomY, w2, h};
        setupOtherCompList();
        selectedRow = 0;
        highlightMode = 0;
    }

    /**
     * The attack detail shows five lines while a battle is running, and three once it has ended.
     * Each line is drawn one media height below the last.
     */
    static void drawAttackDetail(int index, int x, int y, int contentW, int contentH) {
        if (battleFlag == 0 && selectedSlot == index) {
        }
        int x2;
        x2 = x + 5;
        String fightInfo;
        fightInfo = TextTable.getText(273, "di_\u7ade\u9009\u8005", (String[][]) null) + battleNames[index] + "("
                + (int) battleLevels[index] + ")\n\u79ef\u5206: " + battleScores[index]
                + "\n\u6218\u6597\u5df2\u7ecf\u7ed3\u675f";
        if (!battleEnded[index]) {
            Graphics.drawString(TextTable.getText(273, "di_\u7ade\u9009\u8005", (String[][]) null) + battleNames[index] + "("
                    + (int) battleLevels[index] + ")", x2, y, 0);
            Graphics.drawString(TextTable.getText(287, "di_\u79ef\u5206", (String[][]) null) + battleScores[index], x2,
                    Graphics.getMediaHeight() + y, 0);
            Graphics.drawString(TextTable.getText(288, "di_\u8fdb\u653b\u90e8\u961f", (String[][]) null) + (int) battleAttackers[index],
                    x2, Graphics.getMediaHeight() * 2 + y, 0);
            Graphics.drawString(TextTable.getText(289, "di_\u5269\u4f59\u654c\u4eba", (String[][]) null) + battleEnemyLeft[index], x2,
                    Graphics.getMediaHeight() * 3 + y, 0);
            Graphics.drawString(TextTable.getText(127, "di_\u57ce\u5899\u5269\u4f59", (String[][]) null) + battleWallLeft[index], x2,
                    Graphics.getMediaHeight() * 4 + y, 0);
        } else {
            Graphics.drawString(TextTable.getText(273, "di_\u7ade\u9009\u8005", (String[][]) null) + battleNames[index] + "("
                    + (int) battleLevels[index] + ")", x2, y, 0);
            Graphics.drawString(TextTable.getText(287, "di_\u79ef\u5206", (String[][]) null) + battleScores[index], x2,
                    Graphics.getMediaHeight() + y, 0);
            Graphics.drawString(TextTable.getText(61, "di_\u63d0\u793a\u6218\u6597\u7ed3\u675f", (String[][]) null)
                    + (int) battleAttackers[index], x2, Graphics.getMediaHeight() * 2 + y, 0);
        }
    }

    /**
     * Parses the same-city player list: a status byte, the total, the page, a signed byte count,
     * then one record per player in wire order.
     */
    public static void loadAllCityInfo(String s) {
        if (CommandHandler.readByte(s) == 0) {
            totalNum = CommandHandler.readInt(s);
            listPage = CommandHandler.readInt(s);
            byte n = CommandHandler.readByte(s);
            cityList = new long[n];
            playerRanks = new byte[n];
            playerNames = new String[n];
            playerGenders = new byte[n];
            playerLevels = new byte[n];
            playerGuilds = new String[n];
            playerTitles = new String[n];
            playerCoins = new long[n];
            playerPoints = new int[n];
            playerOfficials = new String[n];
            playerStamps = new long[n];
            playerExps = new long[n];
            playerX = new short[n];
            playerY = new byte[n];
            playerFlags = new byte[n];
            playerTypes = new byte[n];
            playerLabels = new String[n];
            playerStates = new byte[n];
            playerIconIds = new short[n];
            playerFrames = new short[n];
            playerBadges = new short[n];
            for (int i = 0; i < n; i++) {
                playerRanks[i] = CommandHandler.readByte(s);
                cityList[i] = CommandHandler.readLong(s);
                playerNames[i] = CommandHandler.readString(s);
                playerIconIds[i] = CommandHandler.readShort(s);
                playerGenders[i] = CommandHandler.readByte(s);
                playerLevels[i] = CommandHandler.readByte(s);
                playerGuilds[i] = CommandHandler.readString(s);
                playerTitles[i] = CommandHandler.readString(s);
                playerCoins[i] = CommandHandler.readLong(s);
                playerPoints[i] = CommandHandler.readInt(s);
                playerOfficials[i] = CommandHandler.readString(s);
                playerLabels[i] = CommandHandler.readString(s);
                playerStates[i] = CommandHandler.readByte(s);
                playerStamps[i] = CommandHandler.readLong(s);
                playerExps[i] = CommandHandler.readLong(s);
                playerX[i] = CommandHandler.readShort(s);
                playerY[i] = CommandHandler.readByte(s);
                playerFlags[i] = CommandHandler.readByte(s);
                playerTypes[i] = CommandHandler.readByte(s);
                playerFrames[i] = CommandHandler.readShort(s);
                playerBadges[i] = CommandHandler.readShort(s);
            }
            // An empty but successful list shows the same "no players" label as a failed request.
            if (cityList.length == 0) {
                compResultLabel = TextTable.getText(299, "di_\u63d0\u793a\u540c\u57ce\u73a9\u5bb6", (String[][]) null);
            }
        } else {
            // On failure only some of the arrays are set to null. Others, such as playerRanks and
            // playerGenders, keep their values from the last reply, so code that reads them must
            // not assume they match cityList.
            cityList = null;
            playerNames = null;
            playerLevels = null;
            playerGuilds = null;
            playerTitles = null;
            playerCoins = null;
            playerPoints = null;
            playerOfficials = null;
            playerStamps = null;
            playerX = null;
            playerY = null;
            playerFlags = null;
            compResultLabel = TextTable.getText(299, "di_\u63d0\u793a\u540c\u57ce\u73a9\u5bb6", (String[][]) null);
        }
        layoutPlayerList();
        busy2 = false;
    }

    /**
     * Returns 1 when input was consumed and 0 when nothing was confirmed. It returns 3 when the
     * user moves past the last button, selection 12. The press sets listSelection, but the action
     * only runs once confirmed.
     */
    static int handleCityInput() {
        int result = 1;
        int inputMode = TipPanel.getInputMode();
        if (inputMode == 0) {
            // Most buttons react on pointer-down. The W, back and J buttons react on pointer-up
            // instead.
            if (Input.isPointerDownIn(1, btnBoxR[0], btnBoxR[1], btnBoxR[2], btnBoxR[3])) {
                listSelection = 2;
                pressedFlag = 1;
                TipPanel.markPressed(btnBoxR[0], btnBoxR[1], btnBoxR[2], btnBoxR[3]);
            } else if (Input.isPointerDownIn(1, btnBoxS[0], btnBoxS[1], btnBoxS[2], btnBoxS[3])) {
                listSelection = 5;
                pressedFlag = 1;
                TipPanel.markPressed(btnBoxS[0], btnBoxS[1], btnBoxS[2], btnBoxS[3]);
            } else if (Input.isPointerDownIn(1, btnBoxT[0], btnBoxT[1], btnBoxT[2], btnBoxT[3])) {
                listSelection = 6;
                pressedFlag = 1;
                TipPanel.markPressed(btnBoxT[0], btnBoxT[1], btnBoxT[2], btnBoxT[3]);
            } else if (Input.isPointerDownIn(1, btnBoxU[0], btnBoxU[1], btnBoxU[2], btnBoxU[3])) {
                listSelection = 7;
                pressedFlag = 1;
                TipPanel.markPressed(btnBoxU[0], btnBoxU[1], btnBoxU[2], btnBoxU[3]);
            } else if (Input.isPointerDownIn(1, btnBoxV[0], btnBoxV[1], btnBoxV[2], btnBoxV[3])) {
                listSelection = 8;
                pressedFlag = 1;
                TipPanel.markPressed(btnBoxV[0], btnBoxV[1], btnBoxV[2], btnBoxV[3]);
            } else if (Input.isPointerUpIn(1, btnBoxW[0], btnBoxW[1], btnBoxW[2], btnBoxW[3])) {
                TipPanel.markPressed(btnBoxW[0], btnBoxW[1], btnBoxW[2], btnBoxW[3]);
                listSelection = 9;
                pressedFlag = 1;
            } else if (Input.isPointerUpIn(1, btnBack[0], btnBack[1], btnBack[2], btnBack[3])) {
                TipPanel.markPressed(btnBack[0], btnBack[1], btnBack[2], btnBack[3]);
                pressedFlag = 1;
                listSelection = 10;
            } else {
                // This back key returns straight away with selection 10 set. It does not run the
                // back action until it is confirmed later.
                if (Input.isKeyPressed(131072)) {
                    TipPanel.clearPressed();
                    listSelection = 10;
                    Input.clearKeys();
                    return result;
                }
                if (Input.isPointerDownIn(1, btnBoxI[0], btnBoxI[1], btnBoxI[2], btnBoxI[3])) {
                    listSelection = 11;
                    pressedFlag = 1;
                    TipPanel.markPressed(btnBoxI[0], btnBoxI[1], btnBoxI[2], btnBoxI[3]);
                } else if (Input.isPointerUpIn(1, btnBoxJ[0], btnBoxJ[1], btnBoxJ[2], btnBoxJ[3])) {
                    TipPanel.markPressed(btnBoxJ[0], btnBoxJ[1], btnBoxJ[2], btnBoxJ[3]);
                    listSelection = 12;
                    pressedFlag = 1;
                }
            }
        }
        // 选中 9 以后的按钮时，按键切换选择或确认
        int confirmed;
        // Key navigation only works once the selection is 9 or higher. Moving up from 9 can go as
        // low as 8, which leaves key navigation.
        if (listSelection >= 9) {
            if (Input.isKeyPressed(2)) {
                listSelection++;
                Input.clearKeys();
                // Stepping past 12 undoes the increment and returns 3, so selection never goes
                // above 12.
                if (listSelection == 13) {
                    listSelection--;
                    return 3;
                }
                confirmed = 0;
            } else if (Input.isKeyPressed(1)) {
                listSelection--;
                Input.clearKeys();
                confirmed = 0;
            } else if (Input.isKeyPressed(65536)) {
                confirmed = 1;
                Input.clearKeys();
            } else {
                confirmed = 0;
            }
        } else {
            confirmed = 0;
        }
        // In input mode 2 the confirmed action is skipped and the method returns 1.
        if (inputMode != 2) {
            if (confirmed != 0) {
                handleSelectedAction2();
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Lays out the second list the same way as initAttack, but with the wide and narrow icon
     * widths swapped between the two buttons.
     */
    static void initSecondList(int secondListIdx) {
        CityPanel.secondListIdx = secondListIdx;
        int w = TipPanel.iconWidth(41);
        int w2 = TipPanel.iconWidth(40);
        int h = TipPanel.iconHeight(40);
        joinListBounds = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - w2, GameDialogs.bottomY, w2, h};
        secondListRect = new int[]{GameDialogs.panelRect[0], GameDialogs.bottomY, w, h};
        setupSecondList();
        selectedRow = 0;
        secondListRow = 0;
    }

    /**
     * Parses guild and fief data. The two ints are also written into StudyPanel's page fields, and
     * garriType decides which panel is opened.
     */
    public static void loadCityBuffData(String data) {
        if (CommandHandler.readByte(data) == 0) {
            guildName = CommandHandler.readString(data);
            serverA = CommandHandler.readShort(data);
            serverB = CommandHandler.readShort(data);
            itemDesc = CommandHandler.readString(data);
            serverMinX = CommandHandler.readInt(data);
            serverMinY = CommandHandler.readInt(data);
            StudyPanel.maxPage = serverMinX;
            StudyPanel.curPage = serverMinY;
            byte count;
            count = CommandHandler.readByte(data);
            guildIds = new long[count];
            guildNames = new String[count];
            guildLeaders = new String[count];
            guildLevels = new byte[count];
            guildFlags = new byte[count];
            guildKinds = new byte[count];
            guildStates = new byte[count];
            RoleManager.expelListCount = count;
            for (int i = 0; i < count; i++) {
                guildIds[i] = CommandHandler.readLong(data);
                guildNames[i] = CommandHandler.readString(data);
                guildKinds[i] = CommandHandler.readByte(data);
                guildLeaders[i] = CommandHandler.readString(data);
                guildLevels[i] = CommandHandler.readByte(data);
                guildStates[i] = CommandHandler.readByte(data);
                // A state of 100 or more carries a flag. Here 100 is removed and the flag is
                // recorded instead, so a state of 103 becomes 3 with guildFlags = 1.
                if (guildStates[i] >= 100) {
                    guildStates[i] -= 100;
                    guildFlags[i] = 1;
                }
            }
            TipPanel.setOpen(false);
            if (garriType == 0) {
                RoleManager.panelState = 30;
                RoleManager.initExpelFiel();
            } else if (garriType == 1) {
                StudyPanel.setupItemList(0, 1);
                GameDialogs.repaintFlags = true;
            } else if (garriType == 2) {
                RoleManager.initExpellList();
            }
        } else {
            TipPanel.showMessage(TextTable.getText(137, "di_\u63d0\u793a\u6ca1\u6709\u57ce\u6c60", (String[][]) null));
        }
        // Cleared on success and on failure alike, so paging is always unlocked when the reply
        // arrives.
        RoleManager.expelPageChanging = false;
    }

    /**
     * Runs the action for the confirmed listSelection. Every branch except 6 first saves cityPage
     * into currentPage, so the view can return to the same page later.
     */
    static void handleSelectedAction2() {
        GameDialogs.repaintFlags = false;
        if (listSelection == 2) {
            // Opens the role manager for the player's own city. For any other owner it requests
            // that player's info instead.
            if (CityData.getRoleName(selectedCityId).equals(Role.getName())) {
                Clock.setPage(75);
                valneRen.gameHD.RoleManager.setInitIdx(0);
                valneRen.gameHD.RoleManager.init();
            } else {
                PlayerInfoPanel.requestCharacterInfo(-1L, CityData.getRoleName(selectedCityId));
                TipPanel.showNotice(TextTable.getText(158, "di_\u63d0\u793a\u73a9\u5bb6\u4fe1\u606f", (String[][]) null));
                currentPage = cityPage;
                menuState = MODE_ROLE_INFO;
                GameDialogs.repaintFlags = true;
            }
        } else if (listSelection == 5) {
            currentPage = cityPage;
            menuState = MODE_FIEF_LIST;
            setTabIndex(1);
            StudyPanel.setupItemList(0, 1);
            sendCityFiefList(selectedCityId, null, 1);
            TipPanel.showNotice(TextTable.getText(189, "di_\u8054\u7f51\u5c01\u5730\u5217\u8868", (String[][]) null));
            GameDialogs.repaintFlags = true;
        } else if (listSelection == 6) {
            TabControl.selectItem("citymenu", 1);
        } else if (listSelection == 7) {
            GameDialogs.repaintFlags = true;
            setFiefData(1, selectedCityId, CityData.getFiefTroops(selectedCityId), CityData.getFiefSoldiers(selectedCityId),
                    CityData.getFiefWalls(selectedCityId), CityData.getFiefLevel(selectedCityId));
            currentPage = cityPage;
            menuState = MODE_CONFIRM;
        } else if (listSelection == 8) {
            GameDialogs.repaintFlags = true;
            currentPage = cityPage;
            menuState = MODE_CONFIRM;
            setFiefData(2, selectedCityId, CityData.getFiefTroops(selectedCityId), CityData.getFiefSoldiers(selectedCityId),
                    CityData.getFiefWalls(selectedCityId), CityData.getFiefLevel(selectedCityId));
        } else if (listSelection == 9) {
            GameDialogs.repaintFlags = true;
            currentPage = cityPage;
            menuState = ACTION_B;
            showCityMenu(CityData.getCityType(selectedCityId));
        } else if (listSelection == 10) {
            // Shows the group list when the city has grouped ids, and otherwise shows the city
            // info.
            if (ScriptPageCache.getIdsByGroup(selectedCityId).length > 0) {
                GameDialogs.repaintFlags = true;
                currentPage = cityPage;
                menuState = ACTION_C;
                StudyPanel.setupItemList(0, 2);
            } else {
                currentPage = cityPage;
                menuState = MODE_CITY;
                showCityInfo(selectedCityId, CityData.getCityDisplayName(selectedCityId),
                        (byte) CityData.getCityKind(selectedCityId), CityData.getCityStatus(selectedCityId),
                        CityData.getCityScore(selectedCityId));
            }
        } else if (listSelection == 11) {
            GameDialogs.repaintFlags = true;
            currentPage = cityPage;
            menuState = MODE_TOTEM;
            setTotemData(selectedCityId, CityData.getCityKind(selectedCityId), CityData.getCityTotemCode(selectedCityId),
                    CityData.getCityTotemOwner(selectedCityId), CityData.getRoleName(selectedCityId));
        } else if (listSelection == 12) {
            GameDialogs.repaintFlags = true;
            currentPage = cityPage;
            menuState = MODE_CONFIRM;
            setFiefData(0, selectedCityId, CityData.getFiefTroops(selectedCityId), CityData.getFiefSoldiers(selectedCityId),
                    CityData.getFiefWalls(selectedCityId), CityData.getFiefLevel(selectedCityId));
        }
    }

    static void setGuildStyle(int val) {
        guildStyle = val;
    }

    /**
     * On success the garrison is updated before loadGarrison reads the rest of the stream, so
     * these two reads must stay first. On failure the garrison id list is emptied.
     */
    public static void loadGarrisonData(String data) {
        if (CommandHandler.readByte(data) == 0) {
            CityData.updateGarrison(CommandHandler.readLong(data), CommandHandler.readByte(data));
            loadGarrison(data);
        } else {
            StudyPanel.garrisonIds = new long[0];
        }
        TipPanel.setOpen(false);
        if (garriMode == 0) {
            RoleManager.panelState = 60;
            RoleManager.initGarriManage();
        }
    }
}

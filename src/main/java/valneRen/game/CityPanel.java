package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.FontInfo;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.CityData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.ScrollBox;
import valneRen.game.comUI.TabControl;

public class CityPanel {
    public static long lastTick;
    static int contestCount;
    static boolean dialogOpen;
    static boolean isFinished;
    static short[] cityBounds;
    static short[] cityIds;
    static short[] battleLabelBounds;
    static short[] buttonRect;
    static short[] buttonRect2;
    static short[] headerRect;
    static final String MENU_ID = "citymenu";
    static int compMenuBusy;
    static int compMenuTab;
    static boolean dirty;
    static int[] cityRows;
    static int[] btnBoxS;
    static int[] btnBoxT;
    static int[] btnBoxU;
    static int[] btnBoxV;
    static int[] btnBoxW;
    static int[] btnBack;
    static final String INFO_KEY = "info";
    static int lineHeight;
    static int[] fiefLevels;
    static int fiefCount;
    public static short[] buttonBounds;
    public static short[] countryRects;
    public static byte fixMode;
    public static byte fiefKind;
    public static byte fiefLevel;
    public static byte actionTabIdx;
    static int lastSelectedTab;
    static short[] cityBtnRect;
    static short[] cityIconBuffers;
    static short[] cityRankBuffers;
    static short[] cityStateBuffers;
    static short[] cityFlagBuffers;
    static int compMenuLastClick;
    static int compMenuTimer;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int margin = CityPanel.screenWidth * 5 / 240;
    static int offsetY = 0;
    static int fontHeight = FontInfo.getHeight();
    static int spacing = DrawUtil.scale(8);
    static int narrowWidth = CityPanel.margin * 2 + 40;
    static int wideWidth = CityPanel.margin * 2 + 60;
    static int pageZero = 0;
    static int pageOne = 1;
    static int pageTwo = 2;
    static int pageThree = 3;
    static int pageFour = 4;
    static int pageFive = 5;
    static int pageSix = 6;
    static int pageSeven = 7;
    public static boolean needsRefresh = false;
    static boolean initialized = false;
    static boolean helpShown = false;
    static boolean infoShown = false;
    static final short[][] tabIconIds = {{2200, 2201}, {2253, 2252}, {2193, 2192}, {2170, 2169}, {2152, 2292}};
    static int rowZero = 0;
    static int rowTwo = 2;
    static int rowFour = 4;
    static int rowSix = 6;
    static int rowEight = 8;
    static int rowNine = 9;
    static int rowTen = 10;
    static int rowFourteen = 14;
    static int rowFifteen = 15;
    private static int rowSixteen = 16;
    static String repairWallKey = "repairwall";
    static int rowHeightPadded = FontInfo.getHeight() + 10;
    static boolean[] loadedTabs = new boolean[]{false, false, false, false, false, false};
    static final short[] manageTextIds = {6759, 6760, 6761, 6762, 6764, 6765, 12041};
    static byte fullValue = 100;
    static boolean compListLoaded = false;
    static int scrollOffset;
    static byte costType;
    static long cost;
    static final String announceKey = "announce";
    static String announceText;
    static byte announceFlag;
    static byte announceAlpha;
    static int listSelection;
    static int menuState;
    static byte cityMode;
    static final byte IDLE_VALUE = 0;
    static final byte activeState = 1;
    static byte pendingAction;
    static long cityId;
    static long costCoin;
    static byte cityIndex;
    static int ownerLevel;
    static int selectedIndex;
    static byte buttonState;
    static final byte MAX_TABS = 1;
    static final byte MODE_CONFIRM = 2;
    static final byte MAX_PAGE_TYPE = 3;
    static long fiefId;
    static int[] cityFlags;
    static final byte KEY_CODE_K = 75;
    static final byte KEY_CODE_I = 73;
    static byte mode;
    static final byte ACTION_CLOSE = 89;
    static final byte confirmCode = 88;
    static int battleCounter;
    static final int STATE_NONE = 0;
    static final int roleLeader = 1;
    static final int stateTwo = 2;
    static final int stateThree = 3;
    static final int roleMember = 4;
    static short[][] battleEntries;
    static byte cursorMode;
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
    static byte announceTimer;
    static final String playerKey = "player";
    static int[] pageInputRect;
    static int[] colWidths;
    static int[] nextButtonRect;
    static int cursorIndex;
    static String statusText;
    static boolean listEmpty;
    static int pendingCount;
    static final int DEFAULT_INDEX = 0;
    static final String neighborKey = "neighbor";
    static int guardCount;
    static int joinCount;
    static final int NONE_INDEX = 0;
    static final String manageKey = "manage";
    static int manageSelected;
    static final byte CLOSE_CODE = 99;
    static final byte OPTION_CODE_98 = 98;
    static final byte OPTION_CODE_97 = 97;
    static final byte OPTION_CODE_96 = 96;
    static final byte OPTION_CODE_95 = 95;
    static final byte OPTION_CODE_94 = 94;
    static final byte OPTION_CODE_93 = 93;
    static final byte KEY_CODE_M = 77;
    static int announceWidth;
    static final int maxCityCount = 22;
    static int posX;
    static int cityLevel2;
    static short[][][] cityGridA;
    static short[][][] cityGridB;
    static short[][] cityGridC;
    static String[][] cityTextGrid;
    static byte cityExtraA;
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
    static int repairCost;
    static int cityDefense;
    static int cityMaxDefense;
    static String cityTitle;
    static byte cityFlagB;
    static byte fiefKindCode;
    static short[] buttonRect3;
    static int buttonWidth;
    static byte fiefMode;
    static long pendingTime;
    public static boolean competitionOpen;
    static int pageCounter;
    static final int ACTION_NONE = 0;
    static final int ACTION_LIMIT = 2;
    static final int STATE_STEP_THREE_SELECT = 3;
    static final int STATE_LIST_OPEN = 5;
    static final int STATE_TRAIT_WAIT = 6;
    static final int STATE_TRAIT_DRAW = 7;
    static final int STATE_RESET_WAIT = 8;
    static final int STATE_RESET_DRAW = 9;
    static final int STATE_EXPEL_WAIT = 10;
    static final int STATE_EXPEL_DRAW = 11;
    static final int STATE_RECALL_WAIT = 12;
    static final int STATE_RECALL_DRAW = 13;
    static final int STATE_ANNOUNCE_WAIT = 14;
    static final int STATE_ANNOUNCE_DRAW = 15;
    static final int STATE_SIEGE_WAIT = 16;
    static final int STATE_SIEGE_DRAW = 17;
    static final int STATE_TOTEM_WAIT = 19;
    static final int STATE_TOTEM_DRAW = 20;
    static final int STATE_COMPARE_WAIT = 21;
    static int announceHeight;
    static int infoTabState;
    static String infoTitle;
    static int cityTab;
    static int[] secondButtonRect;
    static int[] tabBoundsThree;
    static boolean alreadyVoted;
    static final String REPORT_TAG = "Report";
    static boolean busy;
    static short[] labelBounds;
    static int[] joinListBounds;
    static int[] otherRect;
    static final String COMPMENU_KEY = "compmenu";
    static int compMenuIndex;
    static final String MY_SUPPORT_KEY = "MySupport";
    static int rowHeight;
    static int selectedRow;
    static int dragRow;
    static int garrisonCount;
    static int selectedSlot;
    static int lastListSize;
    static int dropSlot;
    static final String OTHER_COMP_LIST_KEY = "OtherCompList";
    static int highlightMode;
    static int cityIdx;
    static String cityOwner2;
    static String cityAction;
    static int cityPrice;
    static int cityDurability;
    static String cityDesc;
    static boolean isAlly;
    static short[] panelBounds;
    public static int[] buttonRectMain;
    static int optionSelected;
    static boolean hasNoWait;
    static int inputMode;
    static int dailyCollectCount;
    static int dailyCollectLimit;
    static long copperCurrent;
    static long copperTotal;
    static long grainCurrent;
    static long grainTotal;
    static String requestKey;
    static boolean lastSuccess;
    static String requestText = "";
    static int[] buttonRectDetail;
    static int[] buttonRectLevy;
    static String helpTitleKey = TextTable.getText(258, "di_\u8bf4\u660e\u56fd\u5bb6\u5f81\u6536", (String[][])null);
    static String infoPanelCountryKey = "Infopanel_Country ";
    static String infoPanelKey = "Infopanel_Common ";
    static String cityLordTitle = TextTable.getText(267, "di_\u8bf4\u660e\u57ce\u4e3b\u7ade\u9009", (String[][])null);
    static final short[][] supportButtonIds = new short[][]{{2217, 2216}, {2219, 2218}};
    static final short[][] accessButtonIds = {{2213, 2212}, {2211, 2210}};
    static final short[][] battleButtonIds = {{2213, 2212}, {2209, 2208}};
    static int[] cityBuffs;
    static int lineHeight2;
    static final String ACCESS_LABEL_NAME_KEY = "Access_LabelName";
    static int activeTab;
    static int stateCode;
    static int listCursor;
    static final String JOIN_BALLTE_LIST_KEY = "JoinBallteList";
    static int joinListMode;
    static final String ACCESS_SUPPORT_LIST_KEY = "AccessSupportList";
    static int accessListState;
    static int[] accessListBounds;
    static boolean accessListFilled;
    static final String BATTLE_LABEL_KEY = "battle_lablname";
    static int[] itemSlots;
    static int[] optionBoundsC;
    static int pageFlagP;
    static final String BATTLE_INFO_KEY = "battleinfolist";
    static int rowHeightBig;
    static int battleFlag;
    static String[] popupKeys = {"popup_pro", "popup_in"};
    static String popupKey = "proPopup";
    static short[][] popupIconIds = {{2942, 2942}, {2938, 2938}};
    static byte inputResult;
    static final byte SLOT_ZERO = 0;
    static final byte SLOT_TWO = 2;
    static final byte SLOT_FOUR = 4;
    static int[] footerRect;
    static int[] actionRect;
    static int[] closeRect;
    static int[] closeRectB;
    static final String SUPPORT_SB_KEY = "SupportSB";
    static int supportSelected;
    static final String REPORT_COMP_KEY = "ReportCompList";
    static int[] reportCompRect;
    static int reportCompIndex;
    static int reportCompCount;
    static int[] compListRect;
    static int[] compTitleRect;
    static int[] compDetailRect;
    static int[] compButtonRect;
    static final String COMPER_DETAIL_KEY = "ComperDeatilList";
    static int comperDetailIndex;
    static int comperDetailCount;
    final static String SUPPORT_LIST_KEY = "SupportList";
    static int supportListIndex;
    static int[] supportListRect;
    public static String popupText;
    static int popupState;
    final static int POPUP_CODE_TWO = 2;
    final static int POPUP_CODE_ONE = 1;
    static int popupX;
    static int popupY;
    static long responseTime;
    static boolean popupVisible = false;
    static boolean popupPending = false;
    static int responseIndex = -1;
    static String responseKey = "responsing";
    public static final int CODE_ZERO = 0;
    public static final int RESULT_MINUS_ONE = -1;
    public static final int RESULT_MINUS_TWO = -2;
    public static final int RESULT_MINUS_THREE = -3;
    public static final int RESULT_MINUS_FOUR = -4;
    public static final int RESULT_MINUS_FIVE = -5;
    public static final int RESULT_MINUS_SIX = -6;
    public static final int RESULT_MINUS_SEVEN = -7;
    public static final int RESULT_MINUS_EIGHT = -8;
    public static final int RESULT_MINUS_NINE = -9;
    static int levyMode;
    static String errorText;
    static boolean responseReady = false;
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
    final static byte CODE_6 = 6;
    final static byte CODE_8 = 8;
    final static byte CODE_12 = 12;
    final static byte CODE_18 = 18;
    final static byte CODE_14 = 14;
    final static byte CODE_16 = 16;
    final static byte CODE_22 = 22;
    final static byte CODE_24 = 24;
    final static byte CODE_52 = 52;
    final static byte CODE_54 = 54;
    final static byte CODE_64 = 64;
    final static byte CODE_65 = 65;
    final static byte CODE_66 = 66;
    final static byte CODE_67 = 67;
    final static byte CODE_68 = 68;
    public static byte panelKind;
    public static String panelKey;
    public static byte resultCode;
    public static final byte PANEL_ZERO = 0;
    public static final byte PANEL_ONE = 1;
    public static final byte PANEL_TWO = 2;
    static int returnState;
    static int itemListState;
    static byte mode2;
    static byte[] playerFlags;
    static byte[] playerTypes;
    static String[] playerLabels;
    static byte[] playerStates;
    static short[] playerIconIds;
    static short[] playerFrames;
    static short[] playerBadges;
    static String itemName;
    static short serverA;
    static short serverB;
    static String itemDesc;
    static int serverMinX;
    static int serverMinY;
    static long[] playerIds = new long[0];
    static String[] guildNames;
    static String[] guildLeaders;
    static byte[] guildLevels;
    static byte[] guildFlags;
    static byte[] guildKinds;
    static byte[] guildStates;
    static int garriType;
    static int garriMode;
    public static final int RET_OK = 0;
    public static final int RET_MINUS_ONE = -1;
    public static final int RET_MINUS_TWO = -2;
    public static final int RET_MINUS_THREE = -3;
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
    static int playerCount;
    static int pageNumber;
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
    public static final int CODE_MINUS_TWO_A = -2;
    public static final int CODE_MINUS_THREE_A = -3;
    public static final int CODE_MINUS_FOUR_A = -4;
    public static final int CODE_MINUS_FIVE_A = -5;
    public static final int CODE_MINUS_SIX_A = -6;
    public static final int CODE_ZERO_B = 0;
    public static final int CODE_MINUS_ONE_B = -1;
    public static final int CODE_MINUS_TWO_B = -2;
    public static final int CODE_MINUS_THREE_B = -3;
    public static final int CODE_MINUS_FOUR_B = -4;
    public static final int CODE_MINUS_FIVE_B = -5;
    public static final int CODE_ZERO_C = 0;
    public static final int CODE_MINUS_ONE_C = -1;
    public static final int CODE_MINUS_TWO_C = -2;
    public static final int CODE_ZERO_E = 0;
    public static final int CODE_ONE_E = 1;
    public static final int CODE_MINUS_ONE_E = -1;
    public static final int CODE_MINUS_TWO_E = -2;
    public static final int CODE_MINUS_FOUR_E = -4;
    public static final int CODE_MINUS_FIVE_E = -5;
    public static final int CODE_MINUS_SIX_E = -6;
    public static final int CODE_MINUS_THREE_E = -3;
    public static final byte CODE_MINUS_ONE_BYTE = -1;
    public static final byte CODE_ZERO_BYTE = 0;
    public static final byte CODE_ONE_BYTE = 1;
    public static final byte CODE_TWO_BYTE = 2;
    public static final int CODE_MINUS_FOUR_D = -4;
    public static final int CODE_MINUS_FIVE_D = -5;
    public static final int CODE_MINUS_SIX_D = -6;
    public static final int CODE_MINUS_SEVEN_D = -7;
    public static final int CODE_MINUS_EIGHT_D = -8;
    public static final int CODE_MINUS_NINE_D = -9;
    public static int[] cityList2;
    public static long[] repairValues;
    public static short[][] pageLimits;
    public static int[][] intTable;
    public static long[][] longTable;
    public static String[][] rankNames;
    public static long[][] rankScores;
    public static final int CODE_N_ZERO = 0;
    public static final int CODE_N_MINUS_ONE = -1;
    public static final int CODE_N_MINUS_TWO = -2;
    public static final int CODE_N_TWO = 2;
    public static final int CODE_O_ZERO = 0;
    public static final int CODE_O_MINUS_ONE = -1;
    public static final int CODE_O_MINUS_TWO = -2;
    public static final int CODE_O_TWO = 2;
    static byte cityOwnerFlag;
    static int selectedCityIndex = -1;
    static byte selectedCityType = -1;
    public static final int CODE_Y_ZERO = 0;
    public static final int CODE_Y_MINUS_ONE = -1;
    static short[] eventCosts;
    static byte[] battleLevels;
    static long[] eventStarts;
    static long[] battleScores;
    static boolean[] battleEnded;
    static short[] battleAttackers;
    static int[] battleWallLeft;
    static int[] battleEnemyLeft;
    private static int[] repairStats;
    private static int[] repairLimits;
    private static int[] towerDurability;
    private static final byte CODE_101 = 101;
    private static final int CODE_23 = 23;
    private static short currentItemId;
    private static long currentItemTime;
    private static int itemIndex;
    private static int itemCount;
    private static short[] itemIds;
    private static long[] itemTimes;
    private static int[] itemRect;
    private static int[] itemListRect;
    private static int itemState;
    private static final int ITEM_STATE_ZERO = 0;
    private static final int ITEM_STATE_ONE = 1;
    private static final int ITEM_STATE_TWO = 2;
    static String itemTitle;
    static int selectedItem = -1;
    static long itemStamp;
    static short id;
    static int entryCount;
    static byte[] entryTypes;
    static String[] entryNames;
    static short[] entryIcons;
    static byte[] entryLevels;
    static short[] entryValues;
    static String[][] entryTexts;
    static short[][] entryIconTable;
    static byte[][] entryFlagTable;
    static short[][] entryValueTable;
    static String[] io;
    static short[] optionIcons;
    static byte[] optionFlags;
    static short[] optionValues;
    static int optionIndex;
    static int optionCount;
    static String[] bonusNames;
    static short[] bonusIcons;
    static byte[] bonusFlags;
    static short[] bonusValues;
    static int[] bonusCounts;
    static String[] bonusTexts;
    private static final int ITEM_STATE_THREE = 3;
    private static long lastRequestTime;
    private static int requestState;
    private static String requestName;
    private static short requestItem;
    private static long requestStamp;
    private static short[] totemItemIds;
    private static int totemItemIndex;
    private static boolean totemListOpen;
    private static final String TOTEM_LIST_KEY = "ITEMLIST_CITY_TOTEM";
    private static int totemListIndex;
    private static int totemListCount;
    private static short[] totemIcons;
    private static short[] totemCounts;
    private static short firstItemId;
    private static int firstItemCount;
    private static final int FIRST_ITEM_MIN = 1;
    private static short secondItemId;
    private static int secondItemCount;
    private static final int SECOND_ITEM_MIN = 1;
    private static short thirdItemId;
    private static int thirdItemCount;
    private static final int THIRD_ITEM_MIN = 1;
    private static short extraItemId;
    private static short extraItemValue;
    static long requestTime;
    static int screenState;
    static String titleText;
    static String subtitleText;
    static int currentPage;
    private static boolean itemsLoaded = false;
    private static boolean itemsDirty = false;

    /**
     * Runs once per frame for the wall, road and tower repair panel. It returns 1 when the panel
     * is closed, 0 when the menu reports its "1" choice, and -1 while the panel stays open.
     */
    public static int updateWallRepair() {
        // fiefLevel 0 marks the scroll box's first pass. The update is then called with mode 3
        // instead of 2.
        boolean atStart = fiefLevel == 0 ? true : false;
        // The box is forced into the ready state either when the scroll update reports 2, or, on
        // the first pass, when metric 7 is no more than metric 3. Until then fiefLevel stays 0,
        // and confirm input is not acted on.
        if (ScrollBox.update("fixwall", atStart ? 3 : 2) == 2 || fiefLevel == 0 && ScrollBox.getMetrics("fixwall")[7] <= ScrollBox.getMetrics("fixwall")[3]) {
            fiefLevel = 1;
        }

        // Keys 8 and 4 move the "fixcity" tab left and right, based on fixMode. The target indices
        // differ per mode: mode 0 wraps to 5 going one way, and mode 1 goes back to 0. fixMode
        // values other than 0 to 2 move nothing.
        if (InputState.isPressed(8)) {
            if (fixMode == 0) {
                TabControl.selectItem("fixcity", 1);
            } else if (fixMode == 1) {
                TabControl.selectItem("fixcity", 2);
            } else if (fixMode == 2) {
                TabControl.selectItem("fixcity", 3);
            }
        } else if (InputState.isPressed(4)) {
            if (fixMode == 0) {
                TabControl.selectItem("fixcity", 5);
            } else if (fixMode == 1) {
                TabControl.selectItem("fixcity", 0);
            } else if (fixMode == 2) {
                TabControl.selectItem("fixcity", 1);
            }
        }

        // Picking item 1 of "fixwall" closes the panel with 1 once the box is ready. The input is
        // cleared first so the same press is not seen again by the caller.
        if (fiefLevel == 1 && MenuGroup.getSelectedIndex("fixwall") == 1 && (InputState.isPressed(1) || InputState.isReleased(1))) {
            InputState.clear();
            return 1;
        } else {
            // This key cancels the prompt. It marks the box ready, resets the selection to item 0
            // and clears input, so the menu handling below starts from a clean state.
            if (InputState.isPressed(131072)) {
                fiefLevel = 1;
                DrawUtil.clearPrompt();
                MenuGroup.setSelection("fixwall", 0);
                InputState.clear();
            }

            // The menu result is matched by its last character. A value ending in "2" starts the
            // repair flow, and a value ending in "1" returns 0. Any other input, including none,
            // yields -1 so the caller keeps the panel open.
            String selection = MenuGroup.handleInput("fixwall", fiefLevel != 1 ? 2 : 3);
            if (selection.endsWith("2")) {
                startRepairWork();
            } else if (selection.endsWith("1")) {
                fiefLevel = 1;
                return 0;
            }
            return -1;
        }
    }

    /**
     * Handles the server reply to the lord appointment request. The pending flag is cleared first
     * so new requests are allowed again whatever the result. The status byte must be read before
     * the city update, because both come from the same response stream in order.
     */
    public static void appointLord(String response) {
        DrawUtil.responsePending = false;
        byte result = DataReader.readByte(response);
        CityData.readUpdate(response);
        if (result == RESULT_MINUS_FOUR) {
            DrawUtil.showMessage(TextTable.getText(2129, "di_\u6ca1\u6709\u6307\u5b9a\u541b\u4e3b", (String[][])null));
        } else if (result == 1) {
            isFinished = true;
            currentPage = pageSeven;
            // The reward name is cleared only when it equals that text entry and the reward list
            // exists.
            if (Achievement.rewardNames != null && Achievement.bestRewardName.equals(TextTable.getText(2268, "di_\u519b\u9600", (String[][])null))) {
                Achievement.bestRewardName = "";
            }

            DrawUtil.showMessage(TextTable.getText(322, "di_\u63d0\u793a\u8ba9\u8d24\u6210\u529f", (String[][])null) + RoleManager.homeNameInput[0]);
            // After a successful appointment the panel is deactivated, while error results leave
            // it active so the player can try again.
            DrawUtil.setActive(false);
        } else if (result == RESULT_MINUS_TWO) {
            DrawUtil.showMessage(TextTable.getText(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][])null));
        } else if (result == RESULT_MINUS_FIVE) {
            DrawUtil.showMessage(TextTable.getText(321, "di_\u63d0\u793a\u6307\u5b9a\u81ea\u5df1", (String[][])null));
        } else if (result == RESULT_MINUS_THREE) {
            DrawUtil.showMessage(TextTable.getText(314, "di_\u63d0\u793a\u5176\u4ed6\u9519\u8bef", (String[][])null));
        } else if (result == RESULT_MINUS_SIX) {
            DrawUtil.showMessage(TextTable.getText(323, "di_\u63d0\u793a\u90fd\u57ce\u8ba9\u8d24", (String[][])null));
        }
    }

    /**
     * Builds the pay-to-repair amount and opens the adjust panel. Menu item 0 pays in food and
     * item 1 pays in gold. fixMode picks the target: 1 is the wall, 2 is the road, and any other
     * value is the tower. The method does nothing until the box is ready (fiefLevel 1).
     */
    public static void startRepairWork() {
        if (fiefLevel == 1) {
            byte payMode = MenuGroup.getSelectedIndex("fixwall");
            long amount;
            long available;
            long units;
            int missing;
            String text;
            // costType records the resource chosen here, 0 for food and 1 for gold, so later steps
            // know which one was spent.
            if (payMode == 0) {
                costType = 0;
                available = Role.getFood();
                if (fixMode == 1) {
                    // Index 0 holds the current value and index 1 the maximum. A result of zero or
                    // below means nothing is left to repair, so no panel opens.
                    missing = cityFlags[1] - cityFlags[0];
                    if (missing <= 0) {
                        DrawUtil.showMessage(TextTable.getText(210, "di_\u63d0\u793a\u57ce\u5899\u6700\u5927", (String[][])null));
                        return;
                    }

                    // Food pays 60 per missing wall point. For example, 50 missing points want
                    // 3000 food. If the player holds 3000 or less, the whole food stock becomes
                    // the amount.
                    if (missing * 60 < available) {
                        amount = missing * 60;
                    } else {
                        amount = available;
                    }

                    // actionTabIdx is 0 for the wall and 1 for both the road and the tower.
                    actionTabIdx = 0;
                    text = TextTable.getText(130, "di_\u57ce\u5899", (String[][])null) + cityFlags[0] + "/" + cityFlags[1] + "\n" + TextTable.getText(211, "di_\u7cae\u98df\u4fee\u5899", (String[][])null);
                } else if (fixMode == 2) {
                    missing = fiefLevels[1] - fiefLevels[0];
                    if (missing <= 0) {
                        DrawUtil.showMessage(TextTable.getText(212, "di_\u9053\u8def\u6700\u5927", (String[][])null));
                        return;
                    }

                    // Road repair costs 300 food per missing point, five times the wall rate. For
                    // example, 20 missing points want 6000 food, capped at the food held.
                    if (missing * 300 < available) {
                        amount = missing * 300;
                    } else {
                        amount = available;
                    }

                    actionTabIdx = 1;
                    text = TextTable.getText(2080, "di_\u9053\u8def", (String[][])null) + ":" + fiefLevels[0] + "/" + fiefLevels[1] + "\n" + TextTable.getText(213, "di_\u7cae\u98df\u4fee\u8def", (String[][])null) + "\n";
                } else {
                    // The subtraction is done in long, and the 60-per-point food cost is
                    // multiplied in long, before comparing with the food held.
                    units = (long)towerDurability[1] - towerDurability[0];
                    if (units <= 0L) {
                        DrawUtil.showMessage(TextTable.getText(2793, "di_\u70ae\u5854\u6700\u5927", (String[][])null));
                        return;
                    }

                    if ((long)60 * units < available) {
                        amount = (long)60 * units;
                    } else {
                        amount = available;
                    }

                    actionTabIdx = 1;
                    text = TextTable.getText(2789, "di_\u70ae\u5854", (String[][])null) + ":" + towerDurability[0] + "/" + towerDurability[1] + "\n" + TextTable.getText(2794, "di_\u7cae\u98df\u4fee\u5854", (String[][])null) + "\n";
                }

                // The adjust panel ranges from 0 up to the computed amount. Setting buttonState to
                // 2 afterwards marks that a panel is open. This happens only when a panel was
                // actually opened, because every early return skips it.
                CountryPage.openAdjustPanel(0L, amount, text, TextTable.getText(214, "di_\u7cae\u98df\u6570", (String[][])null));
                buttonState = 2;
            } else if (payMode == 1) {
                costType = 1;
                available = Wallet.getGold();
                // Gold is checked for zero before any target is looked at. A player without gold
                // gets this message even if the target is already full.
                if (available <= 0L) {
                    DrawUtil.showMessage(TextTable.getText(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", (String[][])null));
                    return;
                }

                String label;
                // gold is capped at what the missing points need; a partial unit counts as one
                if (fixMode == 1) {
                    missing = cityFlags[1] - cityFlags[0];
                    if (missing <= 0) {
                        DrawUtil.showMessage(TextTable.getText(210, "di_\u63d0\u793a\u57ce\u5899\u6700\u5927", (String[][])null));
                        return;
                    }

                    // Gold covers wall points at 1000 per unit, rounded down. For example, 2500
                    // missing points give 2 units. Only when the floor is 0 and some points
                    // remain, such as 400 missing, does the amount become 1.
                    units = (long)(missing / 1000);
                    amount = available;
                    // The cap only applies when the computed units are below the gold held.
                    // Otherwise the amount stays at the full balance, so the panel never offers
                    // more gold than the player has.
                    if (units < available) {
                        amount = units;
                        if (units == 0L) {
                            amount = units;
                            if (missing % 1000 > 0) {
                                amount = 1L;
                            }
                        }
                    }

                    actionTabIdx = 0;
                    text = TextTable.getText(130, "di_\u57ce\u5899", (String[][])null) + cityFlags[0] + "/" + cityFlags[1] + "\n" + TextTable.getText(216, "di_\u9ec4\u91d1\u4fee\u5899", (String[][])null) + "\n";
                } else if (fixMode == 2) {
                    missing = fiefLevels[1] - fiefLevels[0];
                    if (missing <= 0) {
                        DrawUtil.showMessage(TextTable.getText(212, "di_\u9053\u8def\u6700\u5927", (String[][])null));
                        return;
                    }

                    // Road points cost 500 per gold unit, half the wall and tower rate. For
                    // example, 1200 missing points give 2 units, and 300 missing points give 0,
                    // which rounds up to 1.
                    units = (long)(missing / 500);
                    amount = available;
                    if (units < available) {
                        amount = units;
                        if (units == 0L) {
                            amount = units;
                            if (missing % 500 > 0) {
                                amount = 1L;
                            }
                        }
                    }

                    actionTabIdx = 1;
                    text = TextTable.getText(2080, "di_\u9053\u8def", (String[][])null) + ":" + fiefLevels[0] + "/" + fiefLevels[1] + "\n" + TextTable.getText(217, "di_\u9ec4\u91d1\u4fee\u8def", (String[][])null) + "\n";
                } else {
                    missing = towerDurability[1] - towerDurability[0];
                    if (missing <= 0) {
                        DrawUtil.showMessage(TextTable.getText(2793, "di_\u70ae\u5854\u6700\u5927", (String[][])null));
                        return;
                    }

                    // Tower durability uses the same 1000-per-unit rate as the wall. When the gold
                    // held is at or below the computed units, the whole balance is offered
                    // instead.
                    units = (long)(missing / 1000);
                    amount = available;
                    if (units < available) {
                        amount = units;
                        if (units == 0L) {
                            amount = units;
                            if (missing % 1000 > 0) {
                                amount = 1L;
                            }
                        }
                    }

                    actionTabIdx = 1;
                    text = TextTable.getText(2789, "di_\u70ae\u5854", (String[][])null) + ":" + towerDurability[0] + "/" + towerDurability[1] + "\n" + TextTable.getText(2795, "di_\u9ec4\u91d1\u4fee\u5854", (String[][])null) + "\n";
                }

                label = TextTable.getText(218, "di_\u9ec4\u91d1\u6570", (String[][])null);
                CountryPage.openAdjustPanel(0L, amount, text, label);
                buttonState = 2;
            }
        }

    }

    /**
     * Reads the collect reply fields in a fixed order: a flag, a message, a result byte, then a
     * selector byte. Reordering these reads would misparse the rest of the response.
     */
    public static void applyResourceTransfer(String response) {
        DrawUtil.responsePending = false;
        boolean collected = DataReader.readBoolean(response);
        String message = DataReader.readString(response);
        byte result = DataReader.readByte(response);
        // Selector 1 means a full city update follows. Any other value means only coin and then
        // food follow, read in that order.
        if (DataReader.readByte(response) == 1) {
            CityData.readUpdate(response);
        } else {
            Role.setCoin(DataReader.readLong(response));
            Role.setFood(DataReader.readLong(response));
        }

        // Result 1 shows only a notice. Otherwise the result popup appears, and collectDone
        // records whether anything was collected.
        if (result == 1) {
            DrawUtil.showNotice(message, 1);
        } else if (collected) {
            RoleManager.pendingMessage = message;
            RoleManager.collectDone = true;
            RoleManager.showResultPopup();
        } else {
            RoleManager.collectDone = false;
            RoleManager.pendingMessage = message;
            RoleManager.showResultPopup();
        }

    }
}

/*
 * Runs the arena screen as a state machine over the static stage field. update calls
 * handleMainStage, which sends input to the handler for the current stage. draw calls
 * drawMainStage, which paints the main arena screen and then the panel for that stage. Requests
 * are written into named DataReader buffers and queued on PacketBuffer under fixed packet ids;
 * replies come back through the on* and load* methods, which read fields in a fixed order into
 * parallel static arrays and then rebuild buttons. The open* and layout* methods compute
 * rectangles and CommandGroupTable groups, and the handle* and draw* methods read them back by
 * group and command name, so initLayout must have set screenRect before any of them run.
 */
package valneRen.gameHD;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.EquipData;
import valneRen.data.GeneralData;
import valneRen.data.ItemNames;
import valneRen.data.PropData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.BattleScreen;
import valneRen.game.CountryPage;
import valneRen.game.GameDialogs;
import valneRen.game.LoginFlow;
import valneRen.game.TipPanel;
import valneRen.game.channel.ShareDialog;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.RollField;
import valneRen.gameHD.comUI.ScrollList;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.net.PacketBuffer;

/**
 * The class keeps no instance state: every field and method is static. One arena session therefore
 * exists at a time, and each panel reads the same arrays that the reply parsers overwrite.
 */
public class ArenaPanel {
    /**
     * Holds one of the STAGE_* values. Handlers assign it directly, and update compares it before
     * and after handling so that a touch which caused a switch is not reused.
     */
    public static short stage;

    /**
     * Selects the lineup being edited: TEAM_ATTACK (1) picks the attackTeam arrays and TEAM_DEFEND
     * (0) picks the defenseTeam arrays. It also indexes soliderIds and soliderCounts, which have
     * two rows, so it must be 0 or 1 wherever those are read.
     */
    static byte teamType;

    /**
     * Compared with each opponent's state byte. handleMainMenu refuses a challenge, with a busy
     * tip, when an opponent's state differs from this value.
     */
    private static byte defaultTeamFlag = 0;

    public static byte STRATEGY_1 = 1;

    public static byte STRATEGY_2 = 2;

    /**
     * Own arena rank, set by loadArenaMain and by an opponent refresh in onAttTimesResult.
     * drawTopList2 draws it from a digit strip, and sendBattle sends it with each challenge.
     */
    static int myRank;

    /**
     * Read from the rank-list reply after the reward state. A value of 0 makes the daily bonus
     * button show a hint instead of the claim prompt. drawTopList2 animates the bonus sprite only
     * while the value is above 0.
     */
    static int rankValue;

    /**
     * Server-supplied reward description, shown above the claim question when the daily bonus is
     * opened.
     */
    static String rewardText;

    /**
     * 1 means the daily reward was already claimed, as handleMainMenu reads it; 0 lets the bonus
     * sprite appear. onCoinResult overwrites it after a claim.
     */
    static byte rewardState;

    /**
     * Not read from the reply: loadArenaMain stamps it with the local clock after parsing.
     * formatTimeAgo therefore measures record ages up to the moment the list arrived, not up to
     * the current frame.
     */
    static long serverTime;

    static final byte FLAG_ON = 1;

    static final byte FLAG_OFF = 0;

    public static final byte STATE_IDLE = 0;

    public static final byte STATE_ACTIVE = 1;

    static final byte TEAM_ATTACK = 1;

    static final byte TEAM_DEFEND = 0;

    /**
     * The value 2 matches the request openTeamAdjust sends when no soldier list is cached at all;
     * openFormation answers a type 2 reply by filling both rows.
     */
    static final byte TEAM_EXTRA = 2;

    /**
     * Stage values are listed in the order handleMainStage tests them. While stage is STAGE_WAIT,
     * handleMainStage takes no input and drawMainStage draws only the main arena screen.
     */
    public static final short STAGE_MAIN = 0;
    public static final short STAGE_TEAM = 1;
    public static final short STAGE_SHOP = 2;
    public static final short STAGE_INTRO = 3;
    public static final short STAGE_DAILY_BONUS = 4;
    public static final short STAGE_RECORD = 5;
    public static final short STAGE_TOPLIST = 6;
    public static final short STAGE_WAIT = 7;
    public static final short STAGE_GEN_CHOOSE = 8;
    public static final short STAGE_TROOP_INPUT = 9;
    public static final short STAGE_SHOP_INTRO = 10;
    public static final short STAGE_STRATEGY = 11;
    public static final short STAGE_REPLAY = 12;
    public static final short STAGE_TOPLIST_INTRO = 13;

    /**
     * Result codes for the first byte of the rank-list reply parsed by loadRankList. Only
     * RESULT_OK is followed by arena data; RESULT_LOCKED is followed by one level byte.
     */
    public static final byte RESULT_ERROR = -1;

    public static final byte RESULT_UNOPEN = -2;

    public static final byte RESULT_LOCKED = -3;

    public static final byte RESULT_OK = 0;

    /**
     * Request types for sendShopMsg. onShopBuyResult reads the same value back as its second code
     * to choose which message set applies.
     */
    public static final short SHOP_INFO = 1;

    public static final short SHOP_REFRESH = 2;

    public static final short SHOP_BUY = 3;

    public static final byte CODE_OK = 0;
    public static final byte CODE_ERROR = -1;
    public static final byte CODE_NOT_OPEN = -2;
    public static final byte CODE_NO_COIN = -3;
    public static final byte CODE_NO_TIMES = -4;
    public static final byte CODE_COOLDOWN = -5;
    public static final byte CODE_BUSY = -6;
    public static final byte SUB_OK = 0;
    public static final byte SUB_ERROR = -1;
    public static final byte SUB_NOT_OPEN = -2;
    public static final byte SUB_NO_COIN = -3;
    public static final byte SUB_NO_TIMES = -4;
    public static final byte SUB_COOLDOWN = -5;
    public static final short CODE_SHORT_NOT_OPEN = -11;
    public static final byte FORM_OK = 0;
    public static final byte FORM_ERROR = -1;

    /**
     * Codes for onBattleResult. BATTLE_RELOAD is treated like success: the data that follows is
     * reloaded and no message is shown.
     */
    public static final short BATTLE_TEAM_ERROR = -2;
    public static final short BATTLE_NO_TIMES = -3;
    public static final short BATTLE_COOLDOWN = -4;
    public static final short BATTLE_TARGET_BUSY = -5;
    public static final short BATTLE_SELF_BUSY = -6;
    public static final short BATTLE_TARGET_RANK_CHANGED = -7;
    public static final short BATTLE_RELOAD = -8;
    public static final short BATTLE_SELF_RANK_CHANGED = -9;
    public static final short BATTLE_NOT_OPEN = -10;

    public static final byte FIGHT_PREP = 0;

    public static final byte FIGHT_RUN = 1;

    public static final byte FIGHT_DONE = 2;

    /**
     * Indexed by strategyAttack and strategyDefend. Its order matches the three buttons in
     * openChangeStrategy, because handleChangeStrategy returns the pressed button index and
     * handleMainStage sends that index as the strategy value.
     */
    public static final String[] strategyNames = {
        TextTable.lookup(37, "di_最优攻击", null),
        TextTable.lookup(38, "di_最强攻击", null),
        TextTable.lookup(39, "di_剿灭攻击", null)};

    /**
     * Opponent troop summary built when an attack button is pressed. drawTeamAdjust prints it at
     * the top of the defend-mode panel.
     */
    static String lastDetailText = "";

    /**
     * Column 0 to 2 of the chosen opponent. It indexes defenseIds, opponentRanks and the formation
     * arrays, and handleTeamAdjust uses it again when it sends the battle.
     */
    static byte selectedOpponent = -1;

    /**
     * Lineup slot 0 to 4 being edited. The slot command index divided by 2 gives this value.
     */
    public static short selectedSlot;

    /**
     * Row within the current page of genIds. The general's absolute index is pageIndex *
     * rowsPerPage + selectedRow.
     */
    static short selectedRow;

    /**
     * Despite the name, this holds a soldier type id: it is compared with soliderIds entries and
     * passed to ItemNames. -1 means no type is chosen, and the save button then refuses.
     */
    static short selectedGenId = -1;

    /**
     * Troop count for the chosen soldier type. 0 blocks saving; the add and adjust controls set it
     * and the remove control clears it.
     */
    static short selectedGenCount = 0;

    static byte pendingStrategy = 0;

    /**
     * Strategy indexes for each lineup, loaded with the teams and changed by onStrategyResult.
     * Both are clamped to 0 when they are not below the strategyNames length.
     */
    static byte strategyAttack;

    static byte strategyDefend;

    /**
     * Challenge counters from loadArenaMain or onAttTimesResult. The cooldown runs for
     * cooldownLength milliseconds from cooldownStart, which is the local clock at the time of
     * receipt, and handleMainMenu sets the length to 0 once it has passed.
     */
    static short challengeLeft;
    static short buyChallengeCost;
    static byte buyChallengeCount;
    static byte cooldownResetCost;
    static long cooldownLength;
    static long cooldownStart;

    /**
     * Each flag marks which confirmation the on-screen dialog belongs to, so the next updateDialog
     * answer goes to the right action in handleMainMenu, handleShop or handleTeamAdjust. Open
     * details in the shop are tracked by itemDetailOpen.
     */
    static boolean buyCooldownPending;
    static boolean buyChallengePending;
    static boolean refreshPending;
    static boolean itemDetailOpen;
    static boolean teamFullPending;

    /**
     * Main-screen geometry set by initLayout and layoutMainMenu. Rectangles are {x, y, width,
     * height}; menuColumn and menuGap split the opponent area into four columns.
     */
    static int buttonWidth;
    static int buttonHeight;
    static short[] screenRect;
    static short[] menuRect;
    static short[] mainMenuRect;
    static short[] opponentRect;
    static short[] mainInfoRect;
    static int menuColumn;
    static int menuGap;

    /**
     * Team panel geometry from openTeamAdjust. Five cards of cardWidth sit side by side with 10 px
     * gaps starting at cardY.
     */
    static short[] teamPanelRect;
    static int cardWidth;
    static int cardHeight;
    static int cardY;

    /**
     * Parallel lineup arrays filled by loadAttackTeam. An id of -1 is an empty slot. The level
     * value is used as a soldier type id, since ItemNames names it and updateSelectedGen copies it
     * into selectedGenId, and the star value is the troop count.
     */
    static long[] attackTeamIds;
    static short[] attackTeamLevels;
    static short[] attackTeamStars;
    static long[] defenseTeamIds;
    static short[] defenseTeamLevels;
    static short[] defenseTeamStars;

    /**
     * Parallel per-opponent arrays filled by loadDefenseInfo, one entry per opponent column. Each
     * formation row pairs soldier type ids with counts.
     */
    static long[] defenseIds;
    static short[] defenseLevels;
    static int[] opponentIcons;
    static int[] opponentRanks;
    static String[] opponentDescs;
    static byte[] opponentStates;
    static short[][] opponentFormations;
    static short[][] opponentFormationCounts;

    /**
     * Parallel battle-record arrays filled by loadArenaMain, one entry per record. recordRead
     * holds 0 for unread, and unreadCount is recomputed from it when a replay is opened.
     */
    public static byte[] recordResults;
    public static int[] recordScores;
    static String[] recordNames;
    static byte[] recordLevels;
    static long[] recordTimes;
    static long[] recordIds;
    static byte[] recordRead;
    public static String[] recordEnemyNames;
    public static long[] recordScoreValues;
    static short selectedRecord;
    static short unreadCount;
    static long recordTargetId = -1L;

    /**
     * Rank-list paging. The rank arrays hold every entry, and toplistPage * toplistPageSize + row
     * picks the entry for a visible row.
     */
    static int toplistPage;
    static int toplistPageCount;
    static int toplistPageSize;
    static int[] rankValues;
    static String[] rankNames;
    static String[] rankCountries;
    static int[] rankLevels;

    /**
     * Shop state from onShopBuyResult, one entry per good in each array. shopSelected is the grid
     * index 0 to 8 of the highlighted good and keeps its value between openings.
     */
    static short[] shopRect;
    static int shopSelected = -1;
    static int coinValue;
    static short refreshCost;
    static short refreshLimit;
    static short[] shopGoodIds;
    static short[] shopGoodArgs;
    static int[] shopGoodCounts;
    static byte[] shopGoodBought;
    static byte[] shopGoodKinds;
    static byte[] shopGoodSubKinds;
    static short[] shopGoodPrices;
    static String[] shopGoodNames;
    static String[] shopGoodDescs;

    /**
     * General-chooser state. genIds lists the eligible generals, genSelected marks those already
     * in the lineup, and the solider* fields lay out and page the soldier type row on the right
     * side.
     */
    public static short[] chooseRect;
    public static short[] chooseRightRect;
    static short pageIndex;
    static short pageCount;
    static short rowsPerPage;
    static long[] genIds;
    static boolean[] genSelected;
    static int genRowGap;
    static int genRowHeight;
    static int soliderBarHeight;
    static int soliderRowHeight;
    /**
     * Soldier type ids and owned counts per lineup type, indexed [teamType][i]. openFormation
     * fills and sorts them; each row stays null until its reply arrives.
     */
    static short[][] soliderIds;
    static int[][] soliderCounts;
    static int soliderPage;
    static int soliderPageCount;
    static int soliderColumns;
    static int soliderGap;
    static int soliderX;
    static short[] strategyRect;

    /**
     * Draws only the current page of the rank list inside the scroll list's clip, then the group
     * buttons and page arrows. Rank numbers are cut out of image 10367, which holds ten equal
     * digit cells.
     */
    public static void drawTopList() {
        GameDialogs.drawFrame((short) 8308);
        short[] r1 = ScrollList.getRow("ArenaMange_toplist");

        int[] savedClip = Graphics.getClip();

        // When checkScrollBar reports no bar, the 20 px kept for it are given to the rows.
        int w = r1[2] + (ScrollList.checkScrollBar("ArenaMange_toplist",
                r1[0] + r1[2], r1[1] + 5, r1[3] - 10) ? 0 : 20);
        Graphics.setClip(r1[0], r1[1], w, r1[3]);

        int itemCount = ScrollList.getItemCount("ArenaMange_toplist");
        // r1[4] is the scroll offset, so each row is drawn at its item offset minus the scroll.
        int startY1 = r1[1] - r1[4];
        // Same height rule as refreshToplistList, so the drawn frames match the item heights the
        // scroll list was given.
        int bottomH = UiKit.textHeight(14) + 10;
        if (bottomH < Graphics.fontHeight() + 10) {
            bottomH = Graphics.fontHeight() + 10;
        }

        // The country column is sized from a fixed sample string and anchored 10 px from the right
        // edge of the row.
        int w17 = Graphics.stringWidth("国家：AFG");
        int cx = r1[0] + w - 10 - w17;

        int stardImgH = ImageDrawer.imageHeight(10367, 0);
        // Width of one digit cell. The strip is ten cells wide.
        int star = ImageDrawer.imageWidth(10367, 0) / 10;
        // The name column starts after three digit cells plus margins and ends where the country
        // column begins.
        int j3 = r1[0] + 25 + star * 3;
        int w18 = cx - j3;

        for (int k3 = 0; k3 < itemCount; ++k3) {
            int itemY2 = startY1 + ScrollList.getItemOffset("ArenaMange_toplist", k3);
            UiKit.drawFrame(4, r1[0] + 5, itemY2, w - 10, bottomH);
            int[] prevClip2 = Graphics.getClip();

            // the rank digits come from one strip image, clipped to the visible part of the row
            int visTop2 = itemY2 + (bottomH - stardImgH) / 2;
            int visH2;
            // Example: list top 100, strip top 90, strip height 30 gives a visible height of 20
            // with the clip starting at 100. At the bottom, list bottom 400 and strip top 385 give
            // 15.
            if (visTop2 < r1[1]) {
                visH2 = visTop2 + stardImgH - r1[1];
                if (visH2 < 0) {
                    visH2 = 0;
                }
                visTop2 = r1[1];
            } else if (visTop2 + stardImgH > r1[1] + r1[3]) {
                if (visTop2 > r1[1] + r1[3]) {
                    visH2 = 0;
                } else {
                    visH2 = r1[1] + r1[3] - visTop2;
                }
            } else {
                visH2 = stardImgH;
            }

            // Example: page 2 with page size 10, row 3, reads entry 23. refreshToplistList adds
            // rows only while this index stays inside the arrays.
            int rankVal = rankValues[toplistPage * toplistPageSize + k3];

            // A single digit is centred in the two-cell space by a half-cell offset. The image is
            // shifted left by (rank - 1) cells so that cell lands under the clip; for example,
            // rank 4 shifts 3 cells.
            if (rankVal < 10) {
                Graphics.setClip(r1[0] + 15 + star / 2, visTop2, star, visH2);
                ImageDrawer.drawImage(10367, r1[0] + 15 + star / 2 - (rankVal - 1) * star,
                        itemY2 + (bottomH - stardImgH) / 2, 0);
            } else {
                // Two digits use the tens cell rank/10 - 1 and the units cell digit - 1, with 0
                // mapped to the last cell. For example, 37 uses cells 2 and 6, and 40 uses cells 3
                // and 9.
                Graphics.setClip(r1[0] + 15, visTop2, star, visH2);
                ImageDrawer.drawImage(10367, r1[0] + 15 - (rankVal / 10 - 1) * star,
                        itemY2 + (bottomH - stardImgH) / 2, 0);
                Graphics.setClip(r1[0] + 15 + star, visTop2, star, visH2);
                ImageDrawer.drawImage(10367,
                        r1[0] + 15 + star - (rankVal % 10 == 0 ? 9 : rankVal % 10 - 1) * star,
                        itemY2 + (bottomH - stardImgH) / 2, 0);
            }

            // Restores the row clip so that name and country text are not cut to the last digit
            // cell.
            Graphics.setClip(prevClip2[0], prevClip2[1], prevClip2[2], prevClip2[3]);

            String label2 = rankNames[toplistPage * toplistPageSize + k3] + "("
                    + rankLevels[toplistPage * toplistPageSize + k3] + TextTable.lookup(1586, "di_级", null)
                    + ")";
            // Some logins put the level unit before the number; the label is rebuilt in that
            // order.
            if (LoginFlow.isLevelPrefixed()) {
                label2 = rankNames[toplistPage * toplistPageSize + k3] + "("
                        + TextTable.lookup(1586, "di_级", null) + rankLevels[toplistPage * toplistPageSize + k3] + ")";
            }

            // Names wider than the column scroll in a RollField keyed by row index; shorter names
            // are centred in the column.
            if (Graphics.stringWidth(label2) >= w18) {
                RollField.draw("ArenaToplistRoleName" + k3, label2, j3, itemY2 + 5, w18, true, 16777215);
            } else {
                TipPanel.drawText(label2, (w18 - Graphics.stringWidth(label2)) / 2 + j3, itemY2 + 5, 0, 16777215);
            }

            String country = rankCountries[toplistPage * toplistPageSize + k3];
            if (Graphics.stringWidth(country) >= w17) {
                RollField.draw("ArenaToplistCountry" + k3, country, cx, itemY2 + 5, w17, true, 16777215);
            } else {
                TipPanel.drawText(country, cx, itemY2 + 5, 0, 16777215);
            }
        }

        // The outer clip is restored before drawing buttons that lie outside the list area.
        Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        CommandGroupTable.drawGroup("ArenaMange_toplist");
        String activeName = CommandGroupTable.getActiveGroup();
        // Arrow highlight follows the active command index. 1 and 2 are the previous and next
        // buttons, by their order in openToplist.
        int activeIdx;
        if (activeName != null && activeName.equals("ArenaMange_toplist")) {
            activeIdx = CommandGroupTable.getActiveIndex();
        } else {
            activeIdx = -1;
        }

        ImageDrawer.drawImage(activeIdx == 1 ? 10251 : 10250,
                CommandGroupTable.getCommandX("ArenaMange_toplist", "ArenaMange_toplistpre"),
                CommandGroupTable.getCommandY("ArenaMange_toplist", "ArenaMange_toplistpre"), 2);
        ImageDrawer.drawImage(activeIdx == 2 ? 10251 : 10250,
                CommandGroupTable.getCommandX("ArenaMange_toplist", "ArenaMange_toplistpost"),
                CommandGroupTable.getCommandY("ArenaMange_toplist", "ArenaMange_toplistpost"), 0);

        // Pages are stored from 0 but shown from 1.
        GameDialogs.drawPageIndicatorAlt(GameDialogs.frameRect[0] + GameDialogs.frameRect[2] / 2,
                CommandGroupTable.getCommandY("ArenaMange_toplist", "ArenaMange_toplistpost"),
                toplistPage + 1, toplistPageCount);
    }

    /**
     * Lays out the general chooser: a paged list of generals on the left, and on the right a
     * detail card, a soldier panel with add, remove and adjust buttons, and a paged row of soldier
     * types. It then filters the generals, computes the paging and selects a starting row.
     */
    public static void openGenChoose() {
        // The list width starts at a sample name width and is raised so that two arrows, the page
        // indicator and 20 px fit.
        int columnMenuW = Graphics.stringWidth("武将名武将名99级勇士");
        if (columnMenuW < ImageDrawer.imageWidth(10250, 0) * 2 + GameDialogs.pageIndicatorWidth() + 20) {
            columnMenuW = ImageDrawer.imageWidth(10250, 0) * 2 + GameDialogs.pageIndicatorWidth() + 20;
        }
        // If the right side would be wider than the detail image plus 20, the list takes the
        // surplus. Example: screen width 800, image width 400, list width 200 gives 545 ≥ 420, so
        // the list becomes 325 and the right side exactly 420.
        if (screenRect[2] - 50 - columnMenuW - 5 >= ImageDrawer.imageWidth(9008, 0) + 20) {
            columnMenuW = screenRect[2] - 50 - 5 - ImageDrawer.imageWidth(9008, 0) - 20;
        }

        // Left list area: below the dialog header and above the bottom button row.
        chooseRect = new short[]{
            (short) (screenRect[0] + 25), (short) (screenRect[1] + GameDialogs.headerHeight),
            (short) columnMenuW, (short) (screenRect[3] - GameDialogs.headerHeight - (buttonHeight + 25))};

        // Right area, 5 px after the list, with the same top and height.
        chooseRightRect = new short[]{
            (short) (chooseRect[0] + chooseRect[2] + 5),
            chooseRect[1],
            (short) (screenRect[2] - 50 - columnMenuW - 5),
            chooseRect[3]};

        CommandGroupTable.createGroup("GenChooseCMD", true);
        // Each opening removes the group and its buttons, which are then created and placed anew.
        if (CommandGroupTable.getGroupState("GenChooseCMD") == 0) {
            SpriteCache.createButton("GenChooseCMD" + "save", 17, 10677, 10677);
            SpriteCache.createButton("GenChooseCMD" + "return", 17, 2547, 2547);
            CommandGroupTable.placeCommand("GenChooseCMD", "GenChooseCMD" + "save",
                    screenRect[0] + 25, screenRect[1] + screenRect[3] - 15 - buttonHeight);
            CommandGroupTable.placeCommand("GenChooseCMD", "GenChooseCMD" + "return",
                    screenRect[0] + screenRect[2] - 25 - buttonWidth,
                    screenRect[1] + screenRect[3] - 15 - buttonHeight);
        }
        // Page arrows are plain areas sized like the arrow image, placed on both sides of a page
        // indicator centred at the bottom of the list.
        String cmdName = "GenChoosePAGE";
        CommandGroupTable.createGroup(cmdName, true);
        if (CommandGroupTable.getGroupState(cmdName) == 0) {
            int btnW = ImageDrawer.imageWidth(10250, 0);
            int btnH = ImageDrawer.imageHeight(10250, 0);
            int btnW3 = GameDialogs.pageIndicatorWidth();
            SpriteCache.createArea(cmdName + "pre", btnW, btnH);
            SpriteCache.createArea(cmdName + "post", btnW, btnH);
            int thirdY = chooseRect[1] + chooseRect[3] - 5 - GameDialogs.pageBarHeight();
            CommandGroupTable.placeCommand(cmdName, cmdName + "pre",
                    chooseRect[0] + (chooseRect[2] - btnW3) / 2 - 5 - btnW, thirdY);
            CommandGroupTable.placeCommand(cmdName, cmdName + "post",
                    (btnW3 + chooseRect[2]) / 2 + chooseRect[0] + 5, thirdY);
        }

        // Two passes: the first counts generals whose state is not 3, the second copies them into
        // an array of exactly that size in their original order.
        long[] allGenIds = GeneralData.getIds(0);
        boolean[] keep = new boolean[allGenIds.length];
        int keepCount = 0;
        for (int i = 0; i < allGenIds.length; i++) {
            if (GeneralData.getState(0, GeneralData.indexOf(0, allGenIds[i])) != 3) {
                keep[i] = true;
                ++keepCount;
            } else {
                keep[i] = false;
            }
        }
        genIds = new long[keepCount];
        int idx2 = 0;
        for (int i = 0; i < allGenIds.length; ++i) {
            if (keep[i]) {
                genIds[idx2] = allGenIds[i];
                ++idx2;
            }
        }

        // layoutGenList may move this off page 0 to show the slot's current general.
        pageIndex = 0;
        int avail = chooseRect[3] - 5 - GameDialogs.pageBarHeight();
        genRowHeight = Graphics.fontHeight() + 10;
        // Example: 300 px of room with 30 px rows fits 300/35 = 8 rows per page.
        rowsPerPage = (short) (avail / (genRowHeight + 5));
        if (genIds != null && genIds.length > 0) {
            // Ceiling division, for example 17 generals at 8 rows gives 3 pages. An empty list
            // still reports one page.
            pageCount = (short) ((genIds.length % rowsPerPage == 0 ? 0 : 1) + genIds.length / rowsPerPage);
        } else {
            pageCount = 1;
        }

        // Must follow the row height and rows-per-page computation, which it reads; it also sets
        // pageIndex and selectedRow.
        layoutGenList();
        int cardH = ImageDrawer.imageHeight(9005, 0);
        // Height of the soldier row: a line of text, a card, image 1675 and 20 px of margins.
        soliderRowHeight = Graphics.fontHeight() + cardH + 20 + ImageDrawer.imageHeight(1675, 0);
        // Spare height of the right side is split into five equal gaps. drawGenChoose places the
        // card, the soldier panel and the soldier row with these gaps.
        soliderBarHeight = (chooseRightRect[3] - cardH - soliderRowHeight
                - ImageDrawer.imageHeight(9008, 0) - GameDialogs.pageBarHeight()) / 5;

        cmdName = "GenChooseRightSAdjust";
        CommandGroupTable.createGroup(cmdName, true);
        if (CommandGroupTable.getGroupState(cmdName) == 0) {
            SpriteCache.createButton(cmdName + "addtop", 22, 2551, 2551);
            SpriteCache.createButton(cmdName + "relieve", 22, 2564, 2564);
            SpriteCache.createButton(cmdName + "adjust", 3, 2558, 2558);
            // Top of the soldier panel: two gaps and the card height below the right area's top,
            // the same position drawGenChoose uses.
            int panelY = cardH + (chooseRightRect[1] + soliderBarHeight * 2);
            // Panel height minus two buttons, split into three equal gaps around and between them.
            int gap = (ImageDrawer.imageHeight(9008, 0) - UiKit.buttonHeight(22) * 2) / 3;
            // Add and remove sit 10 px inside the right edge of the panel image. The adjust button
            // is centred horizontally on the remove button's row.
            int btnX = chooseRightRect[0] + (chooseRightRect[2] + ImageDrawer.imageWidth(9008, 0)) / 2
                    - UiKit.buttonWidth(22) - 10;
            CommandGroupTable.placeCommand(cmdName, cmdName + "addtop", btnX, panelY + gap);
            CommandGroupTable.placeCommand(cmdName, cmdName + "relieve", btnX,
                    gap * 2 + panelY + UiKit.buttonHeight(22));
            CommandGroupTable.placeCommand(cmdName, cmdName + "adjust",
                    chooseRightRect[0] + (chooseRightRect[2] - UiKit.buttonWidth(3)) / 2,
                    panelY + gap * 2 + UiKit.buttonHeight(22));
        }

        // Reads soliderBarHeight and soliderRowHeight, so it must run after they are set.
        openSoliderChoose();
    }

    /**
     * Lays out the paged row of soldier type cards under the soldier panel, one command area per
     * visible column, plus its page arrows. The row of soldier types for teamType must already be
     * loaded.
     */
    public static void openSoliderChoose() {
        // The column areas are created and placed whatever the group state is, so each call places
        // them again.
        CommandGroupTable.createGroup("GenChooseRightChooseSolider", true);
        CommandGroupTable.getGroupState("GenChooseRightChooseSolider");
        int soliderW = ImageDrawer.imageWidth(9005, 0);
        int soliderH = ImageDrawer.imageHeight(9005, 0);
        // Columns start right of the label icon inside the panel (10 + 5 + icon width), the same x
        // drawGenChoose uses.
        soliderX = chooseRightRect[0] + (chooseRightRect[2] - ImageDrawer.imageWidth(9008, 0)) / 2 + 10 + 5
                + ImageDrawer.imageWidth(8998, 0);
        int soliderW2 = ImageDrawer.imageWidth(9008, 0) - 10 - 5 - ImageDrawer.imageWidth(8998, 0);
        // Example: 300 px of room and a 60 px card give 300/65 = 4 columns and a gap of (300 -
        // 240)/4 = 15.
        soliderColumns = soliderW2 / (ImageDrawer.imageWidth(9005, 0) + 5);
        soliderGap = (soliderW2 - soliderColumns * ImageDrawer.imageWidth(9005, 0)) / soliderColumns;
        soliderPage = 0;
        // Ceiling division over the soldier types of the current lineup type. An empty list gives
        // 0 pages.
        soliderPageCount = (soliderIds[teamType].length % soliderColumns == 0 ? 0 : 1)
                + soliderIds[teamType].length / soliderColumns;
        // Below the card, three gaps and the panel image, plus 10 px, matching the card row drawn
        // in drawGenChoose.
        int soliderY = chooseRightRect[1] + ImageDrawer.imageHeight(9005, 0) + soliderBarHeight * 3
                + ImageDrawer.imageHeight(9008, 0) + 10;
        // Column i maps to soldier entry soliderPage * soliderColumns + i in handleGenChoose and
        // drawGenChoose.
        for (int i = 0; i < soliderColumns; i++) {
            SpriteCache.createArea("GenChooseRightChooseSolider" + i, soliderW, soliderH);
            CommandGroupTable.placeCommand("GenChooseRightChooseSolider", "GenChooseRightChooseSolider" + i,
                    soliderX + (soliderGap + soliderW) * i, soliderY);
        }

        String cmdName = "GenChooseRightChooseSoliderPageCmd";
        CommandGroupTable.createGroup(cmdName, true);
        if (CommandGroupTable.getGroupState(cmdName) == 0) {
            int pageBtnW = ImageDrawer.imageWidth(10250, 0);
            int pageBtnH = ImageDrawer.imageHeight(10250, 0);
            int w3 = GameDialogs.pageIndicatorWidth();
            // Page arrows sit one gap below the soldier row.
            int pageY = soliderRowHeight + soliderBarHeight + soliderY;
            SpriteCache.createArea(cmdName + "pre", pageBtnW, pageBtnH);
            SpriteCache.createArea(cmdName + "post", pageBtnW, pageBtnH);
            CommandGroupTable.placeCommand(cmdName, cmdName + "pre",
                    chooseRightRect[0] + (chooseRightRect[2] - w3) / 2 - 10 - pageBtnW, pageY);
            CommandGroupTable.placeCommand(cmdName, cmdName + "post",
                    chooseRightRect[0] + (chooseRightRect[2] + w3) / 2 + 10, pageY);
        }
    }

    /**
     * Places one button per row of the current page and sets genSelected from the lineup. It then
     * points pageIndex and selectedRow at the general in selectedSlot, or at the first free
     * general when the slot is empty.
     */
    public static void layoutGenList() {
        // Leftover height is split into rowsPerPage + 1 gaps. Example: height 320, page bar 20,
        // eight 30 px rows gives (320 - 5 - 20 - 240)/9 = 6.
        genRowGap = (chooseRect[3] - 5 - GameDialogs.pageBarHeight() - genRowHeight * rowsPerPage) / (rowsPerPage + 1);

        String cmdName = "GenChooseGens";
        CommandGroupTable.createGroup(cmdName, true);
        // Reset first so that an empty general list leaves the row at 0.
        selectedRow = 0;

        if (genIds != null && genIds.length > 0) {
            if (CommandGroupTable.getGroupState(cmdName) == 0) {
                // Row buttons exist only for rows on the current page. A short last page gets fewer
                // buttons.
                for (int i = 0; i < rowsPerPage && rowsPerPage * pageIndex + i < genIds.length; i++) {
                    // Buttons are made while pageIndex still holds the value it had on entry; the
                    // page chosen below does not change them.
                    SpriteCache.createArea(cmdName + i, chooseRect[2] - 10, genRowHeight);
                    CommandGroupTable.placeCommand(cmdName, cmdName + i, chooseRect[0] + 5,
                            chooseRect[1] + genRowGap + (genRowGap + genRowHeight) * i);
                }
            }

            // Picks the lineup that matches teamType; any other value leaves it null.
            long[] teamIds = null;
            if (teamType == TEAM_ATTACK) {
                teamIds = attackTeamIds;
            } else if (teamType == TEAM_DEFEND) {
                teamIds = defenseTeamIds;
            }

            // Marks every general already placed in a slot of this lineup, so drawGenChoose can
            // flag them.
            int length = genIds.length;
            genSelected = new boolean[length];
            for (int i = 0; i < length; i++) {
                for (int j = 0; j < teamIds.length; j++) {
                    if (genIds[i] == teamIds[j]) {
                        genSelected[i] = true;
                        break;
                    }
                }
                if (!genSelected[i]) {
                    genSelected[i] = false;
                }
            }

            // Finds where the slot's current general sits in genIds. An empty slot holds -1, which
            // matches no general.
            int selectedIdx = -1;
            if (teamIds != null && teamIds.length > 0 && selectedSlot < teamIds.length) {
                long slotId = teamIds[selectedSlot];
                for (int i = 0; i < genIds.length; i++) {
                    if (genIds[i] == slotId) {
                        selectedIdx = i;
                        break;
                    }
                }
            }

            // Example: with 8 rows per page and the first free general at index 11, the chooser
            // opens on page 1, row 3.
            if (selectedIdx == -1) {
                // no general in this slot yet: start at the first one not in the lineup
                for (int i = 0; i < genSelected.length; i++) {
                    if (!genSelected[i]) {
                        pageIndex = (short) (i / rowsPerPage);
                        selectedRow = (short) (i % rowsPerPage);
                        break;
                    }
                }
            } else {
                // Example: index 9 with 8 rows per page gives page 1, row 1.
                pageIndex = (short) (selectedIdx / rowsPerPage);
                selectedRow = (short) (selectedIdx % rowsPerPage);
            }
        }

        // Loads the soldier type and count to match the row just chosen.
        updateSelectedGen();
    }

    /**
     * Copies the soldier type and troop count stored for the highlighted general when that general
     * is already in the current lineup. A general not in the lineup, or no valid row, gives type
     * -1 and count 0. For a teamType other than 0 or 1 the values are left as they were.
     */
    public static void updateSelectedGen() {
        // Guards against the last page holding fewer generals than the row index.
        if (genIds != null && genIds.length > 0 && selectedRow + pageIndex * rowsPerPage < genIds.length) {
            long genId = genIds[selectedRow + pageIndex * rowsPerPage];
            long[] teamIds;
            short[] teamLevels;
            short[] teamStars;
            if (teamType == TEAM_ATTACK) {
                teamIds = attackTeamIds;
                teamLevels = attackTeamLevels;
                teamStars = attackTeamStars;
            } else if (teamType == TEAM_DEFEND) {
                teamIds = defenseTeamIds;
                teamLevels = defenseTeamLevels;
                teamStars = defenseTeamStars;
            } else {
                teamIds = null;
                teamLevels = null;
                teamStars = null;
            }

            if (teamIds != null) {
                for (int i = 0; i < teamIds.length; i++) {
                    if (genId == teamIds[i]) {
                        selectedGenCount = teamStars[i];
                        selectedGenId = teamLevels[i];
                        return;
                    }
                }
                // Not in the lineup: the values are cleared, so saving is refused until a soldier
                // type is chosen.
                selectedGenCount = 0;
                selectedGenId = -1;
                return;
            }
        } else {
            selectedGenId = -1;
            selectedGenCount = 0;
        }
    }

    /**
     * Handles one frame of the general chooser. It returns 0 to go back to the team screen, which
     * happens after a successful save, the return button, or updateCommon returning 0. Otherwise
     * it returns -1 and stays.
     */
    public static int handleGenChoose() {
        int result = 0;
        // An open tip consumes the frame and is closed on any answer.
        if (UiKit.isTipVisible()) {
            if (UiKit.updateDialog() >= 0) {
                UiKit.setDialogShown(false);
            }
            result = -1;
        } else if (UiKit.updateCommon() != 0) {
            int idx = CommandGroupTable.getPressed("GenChooseCMD");
            // Index 0 is save. The general list, the soldier type and a non-zero count are checked
            // in that order.
            if (idx == 0) {
                if (genIds != null && genIds.length > 0) {
                    if (selectedGenId == -1) {
                        TipPanel.showType(TextTable.lookup(2682, "di_未选择兵种", null), 1);
                        result = -1;
                    } else if (selectedGenCount == 0) {
                        TipPanel.showType(TextTable.lookup(2683, "di_兵种数添加", null), 1);
                        result = -1;
                    } else {
                        long[] teamIds2;
                        if (teamType == TEAM_ATTACK) {
                            teamIds2 = attackTeamIds;
                        } else if (teamType == TEAM_DEFEND) {
                            teamIds2 = defenseTeamIds;
                        } else {
                            teamIds2 = null;
                        }
                        long id = genIds[pageIndex * rowsPerPage + selectedRow];
                        // Only an empty slot is guarded. Filling it with a general that already
                        // holds another slot is refused, while replacing the general of an
                        // occupied slot is not checked.
                        if (teamIds2[selectedSlot] == -1L) {
                            for (int i = 0; i < teamIds2.length; i++) {
                                if (teamIds2[i] == id) {
                                    TipPanel.showType(TextTable.lookup(2684, "di_将领阵容中不可调整", null), 1);
                                    return -1;
                                }
                            }
                        }
                        // Result stays 0, so handleMainStage goes back to the team screen at once.
                        // onGenChangeResult reloads the lineups when the reply arrives.
                        sendGenChange(teamType, (byte) selectedSlot, id, selectedGenId, selectedGenCount);
                    }
                } else {
                    TipPanel.showType(TextTable.lookup(2681, "di_无将领信息", null), 1);
                    result = -1;
                }
            } else if (idx != 1) {
                if (idx == 2) {
                    stage = STAGE_STRATEGY;
                    openChangeStrategy();
                }
                // Previous and next page presses are clamped to the range 0 to pageCount - 1.
                int pageIdx = CommandGroupTable.getPressed("GenChoosePAGE");
                if (pageIdx == 0) {
                    if (pageIndex <= 0) {
                        pageIndex = 0;
                    } else {
                        pageIndex--;
                    }
                    updateSelectedGen();
                } else if (pageIdx == 1) {
                    if (pageIndex >= pageCount - 1) {
                        pageIndex = (short) (pageCount - 1);
                    } else {
                        pageIndex++;
                    }
                    // A short last page may not reach the old row. Example: 17 generals, 8 rows
                    // per page, row 5 on page 2 becomes 17 - 16 - 1 = 0.
                    if (selectedRow + pageIndex * rowsPerPage >= genIds.length) {
                        selectedRow = (short) (genIds.length - pageIndex * rowsPerPage - 1);
                    }
                    if (selectedRow < 0) {
                        selectedRow = 0;
                    }
                    updateSelectedGen();
                }

                if (genIds != null && genIds.length > 0) {
                    int rowIdx = CommandGroupTable.getPressed("GenChooseGens");
                    // A row press is taken only if that row exists on the current page.
                    if (rowIdx >= 0 && pageIndex * rowsPerPage + rowIdx <= genIds.length - 1) {
                        selectedRow = (short) rowIdx;
                        updateSelectedGen();
                    }
                }

                // The soldier panel buttons act only when the general resolves and a soldier type
                // is chosen, the same condition under which drawGenChoose shows them.
                if (genIds != null && selectedRow + pageIndex * rowsPerPage < genIds.length) {
                    int gi = GeneralData.indexOf(0, genIds[pageIndex * rowsPerPage + selectedRow]);
                    if (gi >= 0 && selectedGenId >= 0) {
                        int from = CommandGroupTable.getPressed("GenChooseRightSAdjust");
                        // Add fills the general's maximum troops; remove clears both type and
                        // count.
                        if (from == 0) {
                            selectedGenCount = (short) GeneralData.getMaxTroops(0, gi);
                        } else if (from == 1) {
                            selectedGenCount = 0;
                            selectedGenId = -1;
                        } else if (from == 2) {
                            // Adjust opens a number input capped at the general's maximum. Its
                            // title carries the owned count of the chosen type. handleMainStage
                            // takes the entered number in the troop-input stage.
                            stage = STAGE_TROOP_INPUT;
                            for (int i = 0; i < soliderIds[teamType].length; i++) {
                                if (soliderIds[teamType][i] == selectedGenId) {
                                    CountryPage.openAdjust(0L, GeneralData.getMaxTroops(0, gi),
                                            TextTable.lookup(1299, "di_带兵数量", null) + soliderCounts[teamType][i],
                                            TextTable.lookup(2078, "di_带兵数", null));
                                    return -1;
                                }
                            }
                        }
                    }
                }

                // Picking a soldier column sets that type and fills the count to the highlighted
                // general's maximum troops.
                int idx2 = CommandGroupTable.getPressed("GenChooseRightChooseSolider");
                if (idx2 >= 0) {
                    if (genIds == null || genIds.length <= 0) {
                        TipPanel.showType(TextTable.lookup(2681, "di_无将领信息", null), 1);
                        return -1;
                    }
                    // Presses on columns past the end of the last page are ignored.
                    if (soliderPage * soliderColumns + idx2 < soliderIds[teamType].length) {
                        selectedGenId = soliderIds[teamType][idx2 + soliderPage * soliderColumns];
                        selectedGenCount = (short) GeneralData.getMaxTroops(0,
                                GeneralData.indexOf(0, genIds[pageIndex * rowsPerPage + selectedRow]));
                    }
                }

                // Soldier pages are clamped; with no pages the index stays 0.
                int sp = CommandGroupTable.getPressed("GenChooseRightChooseSoliderPageCmd");
                if (sp == 0) {
                    if (soliderPage <= 0) {
                        soliderPage = 0;
                    } else {
                        soliderPage--;
                    }
                } else if (sp == 1) {
                    if (soliderPage + 1 >= soliderPageCount) {
                        soliderPage = soliderPageCount > 0 ? soliderPageCount - 1 : 0;
                    } else {
                        soliderPage++;
                    }
                }
                result = -1;
            }
        }
        return result;
    }

    /**
     * Draws the chooser from the state handleGenChoose keeps. On the left are the page of generals
     * with quality colours, lineup markers and the highlight. On the right are the chosen
     * general's card and stats, the soldier panel and the soldier type row.
     */
    public static void drawGenChoose() {
        UiKit.drawPanel(screenRect[0], screenRect[1], screenRect[2], screenRect[3], 10659);
        GameDialogs.drawBox(chooseRect[0], chooseRect[1], chooseRect[2], chooseRect[3]);
        GameDialogs.drawBox(chooseRightRect[0], chooseRightRect[1], chooseRightRect[2], chooseRightRect[3]);

        CommandGroupTable.drawGroup("GenChooseCMD");

        String activeName = CommandGroupTable.getActiveGroup();
        // Arrow highlight applies only while the page group is the active group; 0 is previous and
        // 1 is next.
        int i1 = -1;
        if (activeName != null && activeName.equals("GenChoosePAGE")) {
            i1 = CommandGroupTable.getActiveIndex();
        }
        int sp = CommandGroupTable.getCommandY("GenChoosePAGE", "GenChoosePAGE" + "pre");
        ImageDrawer.drawImage(i1 == 0 ? 10251 : 10250,
                CommandGroupTable.getCommandX("GenChoosePAGE", "GenChoosePAGE" + "pre"), sp, 2);
        ImageDrawer.drawImage(i1 == 1 ? 10251 : 10250,
                CommandGroupTable.getCommandX("GenChoosePAGE", "GenChoosePAGE" + "post"), sp, 0);

        GameDialogs.drawPageIndicator(chooseRect[0] + chooseRect[2] / 2, sp, pageIndex + 1, pageCount);

        // The id currently in the slot being edited; an empty slot holds -1.
        long[] teamIds = null;
        if (teamType == TEAM_ATTACK) {
            teamIds = attackTeamIds;
        } else if (teamType == TEAM_DEFEND) {
            teamIds = defenseTeamIds;
        }
        long itemId = teamIds[selectedSlot];

        if (genIds != null) {
            // Name colour by the general's quality, 0 to 4.
            int[] indexColor = {13879753, 12765440, 13244697, 10692264, 16737792};

            for (int i = 0; i < rowsPerPage && rowsPerPage * pageIndex + i < genIds.length; i++) {
                int genY = chooseRect[1] + genRowGap;
                int y = (genRowGap + genRowHeight) * i + genY;
                UiKit.drawFrame(4, chooseRect[0] + 5, y, chooseRect[2] - 10, genRowHeight);
                int genIdx = GeneralData.indexOf(0, genIds[pageIndex * rowsPerPage + i]);
                Graphics.setColor(indexColor[GeneralData.getQuality(0, genIdx)]);
                Graphics.drawString(GeneralData.getName(0, genIdx), chooseRect[0] + 8, y + 5, 0);

                // The slot's own general is marked only while it is the highlighted row. Other
                // lineup members carry a second marker, so the player can tell them apart from the
                // free generals.
                if (genIds[rowsPerPage * pageIndex + i] == itemId) {
                    if (i == selectedRow) {
                        ImageDrawer.drawImage(1756, chooseRect[0] + 8 + Graphics.stringWidth("级级级级级"),
                                (genRowHeight - ImageDrawer.imageHeight(1756, 0)) / 2 + y, 0);
                    }
                } else if (genSelected[rowsPerPage * pageIndex + i]) {
                    ImageDrawer.drawImage(10687, chooseRect[0] + 8 + Graphics.stringWidth("级级级级级"),
                            (genRowHeight - ImageDrawer.imageHeight(10687, 0)) / 2 + y, 0);
                }

                Graphics.setColor(15191666);
                // Level with its unit text, then the profession, right-aligned in the row.
                String str = GeneralData.getLevel(0, genIdx) + TextTable.lookup(1586, "di_级", null)
                        + GeneralData.getProfession(0, genIdx);
                Graphics.drawString(str, chooseRect[0] + chooseRect[2] - 8 - Graphics.stringWidth(str), y + 5, 0);

                // The highlight frame extends 3 px beyond the row on each side. A highlighted free
                // general gets the same marker as the slot's own general.
                if (i == selectedRow) {
                    UiKit.drawFrame(3, chooseRect[0] + 2, chooseRect[1] + genRowGap + (genRowGap + genRowHeight) * i - 3,
                            chooseRect[2] - 4, genRowHeight + 6);
                    if (!genSelected[rowsPerPage * pageIndex + i]) {
                        ImageDrawer.drawImage(1756, chooseRect[0] + 8 + Graphics.stringWidth("级级级级级"),
                                y + (genRowHeight - ImageDrawer.imageHeight(1756, 0)) / 2, 0);
                    }
                }
            }
        }

        int detailW = ImageDrawer.imageWidth(9008, 0);
        int detailH = ImageDrawer.imageHeight(9008, 0);
        int cardW = ImageDrawer.imageWidth(9005, 0);
        int cardH = ImageDrawer.imageHeight(9005, 0);
        // The right-side column is the panel image centred in the right area; the card, the
        // soldier panel and the soldier row all align to its left edge.
        int cardX = chooseRightRect[0] + (chooseRightRect[2] - detailW) / 2;
        int cardTop = chooseRightRect[1] + soliderBarHeight;
        ImageDrawer.drawImage(9005, cardX, cardTop, 0);
        if (genIds != null && selectedRow + pageIndex * rowsPerPage < genIds.length) {
            int genIdx = GeneralData.indexOf(0, genIds[pageIndex * rowsPerPage + selectedRow]);
            if (genIdx >= 0) {
                ImageDrawer.drawImage(GeneralData.getIcon(0, genIdx), cardX + 5, cardTop + 5, 0);
                int nw = detailW - 5 - ImageDrawer.imageWidth(9005, 0);
                String nameStr = GeneralData.getName(0, genIdx);
                Graphics.setColor(16711368);
                Graphics.drawString(nameStr, cardX + cardW + 5, (cardH / 2 - Graphics.fontHeight()) / 2 + cardTop, 0);

                int[] statIcons = {8974, 8981, 8973};
                int[] statValues = {GeneralData.getStrength(0, genIdx), GeneralData.getWisdom(0, genIdx),
                    GeneralData.getLeadership(0, genIdx)};
                // Three equal value boxes fill the space left after the three stat icons, the
                // margins and the gaps.
                int sw = (nw - 20 - ImageDrawer.imageWidth(statIcons[0], 0) * 3 - 15) / 3;
                int sh = ImageDrawer.imageHeight(statIcons[0], 0) + 6;
                UiKit.drawFrame(4, cardX + cardW + 5, cardTop + 5 + cardH / 2, nw, cardH / 2);
                int x = cardX + cardW + 5 + 5;
                int y = cardH / 2 + cardTop + 5;
                Graphics.setColor(16711368);
                for (int s = 0; s < 3; s++) {
                    ImageDrawer.drawImage(statIcons[s], x, (cardH / 2 - ImageDrawer.imageHeight(statIcons[s], 0)) / 2 + y, 0);
                    int boxX = x + (ImageDrawer.imageWidth(statIcons[s], 0) + 5);
                    UiKit.drawFrame(2, boxX, (cardH / 2 - sh) / 2 + y, sw, sh);
                    Graphics.drawString("" + statValues[s], (sw - Graphics.stringWidth("" + statValues[s])) / 2 + boxX,
                            (cardH / 2 - Graphics.fontHeight()) / 2 + y, 0);
                    x = boxX + (sw + 5);
                }
            }
        }

        // Two gaps and the card height below the top, the same panel position openGenChoose used
        // for the buttons.
        int cy = chooseRightRect[1] + soliderBarHeight + soliderBarHeight + cardH;
        ImageDrawer.drawImage(9008, cardX, cy, 0);
        int aw = ImageDrawer.imageWidth(8998, 0);
        ImageDrawer.drawImage(8998, cardX + 10, (detailH - ImageDrawer.imageHeight(8998, 0)) / 2 + cy, 0);
        ImageDrawer.drawImage(8972, cardX + 10 + (aw - ImageDrawer.imageWidth(8972, 0)) / 2,
                (detailH - ImageDrawer.imageHeight(8972, 0)) / 2 + cy, 0);
        ImageDrawer.drawImage(9005, cardX + 10 + aw + 5, cy + 5, 0);
        if (genIds != null && selectedRow + pageIndex * rowsPerPage < genIds.length) {
            int genIdx = GeneralData.indexOf(0, genIds[pageIndex * rowsPerPage + selectedRow]);
            // Soldier details and the add, remove and adjust buttons are drawn only once a soldier
            // type is chosen.
            if (genIdx >= 0 && selectedGenId >= 0) {
                String chName = ItemNames.getName(selectedGenId);
                ImageDrawer.drawImage(UiKit.getIconFrame(ItemNames.getIcon(selectedGenId), 1),
                        cardX + 10 + aw + 5 + 5, cy + 10, 0);
                Graphics.drawString(chName, cardX + 10 + aw + 5 + (cardH - Graphics.stringWidth(chName)) / 2,
                        cy + 5 + cardH + 5, 0);

                // Shown as chosen count / the general's maximum troops.
                String vs = (int) selectedGenCount + "/" + GeneralData.getMaxTroops(0, genIdx);
                int lx = cardX + 10 + aw + 5 + cardH + 10;
                // The count box runs from after the soldier card to 10 px left of the add button.
                int lw = chooseRightRect[0] + (chooseRightRect[2] + detailW) / 2 - 10 - 10 - UiKit.buttonWidth(22) - lx;
                UiKit.drawFrame(2, lx, cy + 10, lw, Graphics.fontHeight() + 10);
                Graphics.setColor(16711368);
                Graphics.drawString(vs, lx + (lw - Graphics.stringWidth(vs)) / 2, cy + 15, 0);

                CommandGroupTable.drawGroup("GenChooseRightSAdjust");
            }
        }

        // The soldier row starts one gap below the soldier panel.
        int nextY = detailH + (chooseRightRect[1] + soliderBarHeight + soliderBarHeight + cardH + soliderBarHeight);
        UiKit.drawFrame(4, cardX, nextY, detailW, soliderRowHeight);
        ImageDrawer.drawImage(8998, cardX + 10, (soliderRowHeight - ImageDrawer.imageHeight(8998, 0)) / 2 + nextY, 0);
        ImageDrawer.drawImage(8986, (aw - ImageDrawer.imageWidth(8986, 0)) / 2 + (cardX + 10),
                (soliderRowHeight - ImageDrawer.imageHeight(8986, 0)) / 2 + nextY, 0);

        // Every column shows an empty card frame; an icon, name and owned count are added only
        // where a soldier type exists for that page position.
        for (int i = 0; i < soliderColumns; i++) {
            int slotX = soliderX + (soliderGap + cardW) * i;
            ImageDrawer.drawImage(9005, slotX, nextY + 10, 0);
            int infoIdx = soliderPage * soliderColumns + i;
            if (infoIdx < soliderIds[teamType].length) {
                ImageDrawer.drawImage(ItemNames.getIcon(soliderIds[teamType][infoIdx]), slotX + 5, nextY + 15, 0);
                String chName = ItemNames.getName(soliderIds[teamType][infoIdx]);
                Graphics.drawString(chName, (cardW - Graphics.stringWidth(chName)) / 2 + slotX, nextY + 10 + cardH + 2, 0);
                Graphics.drawString("" + soliderCounts[teamType][infoIdx],
                        slotX + (cardW - Graphics.stringWidth("" + soliderCounts[teamType][infoIdx])) / 2,
                        nextY + 10 + cardH + 2 + Graphics.fontHeight() + 2, 0);
            }
        }

        // The soldier page arrows highlight only while their own group is active.
        String pageCmd = "GenChooseRightChooseSoliderPageCmd";
        int pagerFocus;
        if (activeName != null && activeName.equals(pageCmd)) {
            pagerFocus = CommandGroupTable.getActiveIndex();
        } else {
            pagerFocus = -1;
        }
        int pagerY = CommandGroupTable.getCommandY(pageCmd, pageCmd + "pre");
        ImageDrawer.drawImage(pagerFocus == 0 ? 10251 : 10250,
                CommandGroupTable.getCommandX(pageCmd, pageCmd + "pre"), pagerY, 2);
        ImageDrawer.drawImage(pagerFocus == 1 ? 10251 : 10250,
                CommandGroupTable.getCommandX(pageCmd, pageCmd + "post"), pagerY, 0);

        GameDialogs.drawPageIndicator(chooseRightRect[0] + chooseRightRect[2] / 2, pagerY,
                soliderPage + 1, soliderPageCount);
    }

    /**
     * Lays out the strategy popup: three buttons stacked in a box, plus a full-screen area that
     * catches presses outside the buttons.
     */
    public static void openChangeStrategy() {
        int btnW = UiKit.buttonWidth(22);
        int btnH = UiKit.buttonHeight(22);
        // The box starts right of the change-strategy button (placed 25 + buttonWidth + 30 in,
        // style 18 wide) and image 10201. Its height is three buttons plus 60 px of margins, and
        // it sits 15 px above the screen bottom.
        strategyRect = new short[]{
            (short) (screenRect[0] + 25 + buttonWidth + 30 + UiKit.buttonWidth(18)
            + ImageDrawer.imageWidth(10201, 0) + 10),
            (short) (screenRect[1] + screenRect[3] - 15 - (btnH * 3 + 60)),
            (short) (btnW + 40),
            (short) (btnH * 3 + 60)};

        CommandGroupTable.createGroup("ArenaGenChangeStrategy", true);
        if (CommandGroupTable.getGroupState("ArenaGenChangeStrategy") == 0) {
            SpriteCache.createButton("ArenaGenChangeStrategy" + "bestatt", 22, 2964, 2964);
            SpriteCache.createButton("ArenaGenChangeStrategy" + "strongatt", 22, 2963, 2963);
            SpriteCache.createButton("ArenaGenChangeStrategy" + "jiaomie", 22, 2956, 2956);
            // Placed fourth, so a press on it has index 3. handleChangeStrategy maps that to -100,
            // which closes the popup.
            SpriteCache.createArea("ArenaGenChangeStrategy" + "all", ScreenInfo.getWidth(), ScreenInfo.getHeight());
            CommandGroupTable.placeCommand("ArenaGenChangeStrategy", "ArenaGenChangeStrategy" + "bestatt",
                    strategyRect[0] + 20, 15 + strategyRect[1]);
            CommandGroupTable.placeCommand("ArenaGenChangeStrategy", "ArenaGenChangeStrategy" + "strongatt",
                    strategyRect[0] + 20, strategyRect[1] + 30 + btnH);
            CommandGroupTable.placeCommand("ArenaGenChangeStrategy", "ArenaGenChangeStrategy" + "jiaomie",
                    20 + strategyRect[0], btnH * 2 + (strategyRect[1] + 45));
            CommandGroupTable.placeCommand("ArenaGenChangeStrategy", "ArenaGenChangeStrategy" + "all", 0, 0);
        }
    }

    /**
     * Returns the chosen strategy 0 to 2, -100 to close the popup, or -1 to keep waiting. An open
     * tip takes the frame.
     */
    public static int handleChangeStrategy() {
        int result = -1;
        if (UiKit.isTipVisible()) {
            if (UiKit.updateDialog() >= 0) {
                UiKit.setDialogShown(false);
            }
        } else {
            int idx = CommandGroupTable.getPressed("ArenaGenChangeStrategy");
            if (idx == 0) {
                result = 0;
            } else if (idx == 1) {
                result = 1;
            } else if (idx == 2) {
                result = 2;
            } else if (idx == 3) {
                result = -100;
            }
        }
        return result;
    }

    /**
     * Draws the popup over the team screen: a frame, image 10201 to its left near the bottom, and
     * the group's buttons.
     */
    public static void drawChangeStrategy() {
        UiKit.drawFrame(0, strategyRect[0], strategyRect[1], strategyRect[2], strategyRect[3]);
        ImageDrawer.drawImage(10201, strategyRect[0] - ImageDrawer.imageWidth(10201, 0) - 5,
                strategyRect[1] + strategyRect[3] - (buttonHeight + ImageDrawer.imageHeight(10201, 0)) / 2, 0);
        CommandGroupTable.drawGroup("ArenaGenChangeStrategy");
    }

    /**
     * Queues an empty request: the buffer is opened and read back with nothing written.
     */
    public static void sendArenaMainMsg() {
        DataReader.begin("ArenaMainMsg");
        byte[] data = DataReader.getBytes("ArenaMainMsg");
        DataReader.release("ArenaMainMsg");
        PacketBuffer.addPacket((short) 25184, data);
    }

    /**
     * Shows a waiting dialog. onToplistResult closes it when it parses a rank list.
     */
    public static void sendTopListMsg() {
        DataReader.begin("ArenaTopListMsg");
        byte[] data = DataReader.getBytes("ArenaTopListMsg");
        DataReader.release("ArenaTopListMsg");
        PacketBuffer.addPacket((short) 25186, data);
        UiKit.showWaiting(TextTable.lookup(55, "di_联网获取信息", null));
    }

    /**
     * Queued after the player confirms the daily bonus prompt in handleMainStage. onCoinResult
     * shows the outcome.
     */
    public static void sendDailyBonusMsg() {
        DataReader.begin("ArenaDailBonusMsg");
        byte[] data = DataReader.getBytes("ArenaDailBonusMsg");
        DataReader.release("ArenaDailBonusMsg");
        PacketBuffer.addPacket((short) 25190, data);
    }

    /**
     * Returns 1 exactly when one of these holds: prev is 1, or curr is non-zero, but not both.
     * Otherwise it returns 0, and -1 for any prev other than 0 or 1. Example: (0, 25) gives 1, (1,
     * 0) gives 1, (1, 25) gives 0.
     */
    static byte stateDelta(int prev, int curr) {
        byte delta = -1;
        if (prev == 0) {
            if (curr != 0) {
                delta = 1;
            } else {
                delta = 0;
            }
        } else if (prev == 1) {
            if (curr == 0) {
                delta = 1;
            } else {
                delta = 0;
            }
        }
        return delta;
    }

    /**
     * Elapsed whole seconds since targetTime, in the largest unit reached: 30-day months, days,
     * hours, minutes, then seconds. Division floors. Example: 90000 s gives 1 day and 7199 s gives
     * 1 hour.
     */
    public static String formatTimeAgo(long targetTime) {
        long elapsed = (serverTime - targetTime) / 1000L;
        if (elapsed >= 2592000L) {
            return TextTable
                    .lookup(2676, "re_时间月前",
                            new String[][]{{"时间",
                            elapsed / 2592000L + ""}});
        }
        if (elapsed >= 86400L) {
            return TextTable
                    .lookup(2677, "re_时间天前",
                            new String[][]{{"时间",
                            elapsed / 86400L + ""}});
        }
        if (elapsed >= 3600L) {
            return TextTable
                    .lookup(2678, "re_时间小时前",
                            new String[][]{{"时间",
                            elapsed / 3600L + ""}});
        }
        if (elapsed >= 60L) {
            return TextTable
                    .lookup(2679, "re_时间分钟前",
                            new String[][]{{"时间",
                            elapsed / 60L + ""}});
        }
        return TextTable
                .lookup(2680, "re_时间秒前",
                        new String[][]{{"时间",
                        elapsed + ""}});
    }

    /**
     * Sets the base geometry and enters the main stage. loadRankList calls it after parsing,
     * because the main menu layout reads the freshly loaded opponents and challenge counters.
     */
    public static void initLayout() {
        buttonWidth = UiKit.buttonWidth(17);
        buttonHeight = UiKit.buttonHeight(17);

        screenRect = GameDialogs.getPanelRect();
        // Menu area: below the dialog header, above a row of style-17 buttons plus 25 px, with 25
        // px side margins.
        menuRect = new short[]{
            (short) (screenRect[0] + 25),
            (short) (screenRect[1] + GameDialogs.headerHeight),
            (short) (screenRect[2] - 50),
            (short) (screenRect[3] - GameDialogs.headerHeight - (buttonHeight + 15 + 10))};

        stage = STAGE_MAIN;
        layoutMainMenu();
        // Clears the replay target so getRecordResult falls back to the first record.
        recordTargetId = -1L;

        // The same call is made when leaving the record screen.
        ShareDialog.setPendingLink(ShareDialog.shareLinkKey);
    }

    /**
     * Opens the five-slot lineup editor for type 1 (own lineup) or 0 (challenge against the
     * selected opponent). It builds the panel, the bottom buttons and the slot buttons, and asks
     * the server for soldier lists that are not cached yet.
     */
    public static void openTeamAdjust(byte type) {
        teamType = type;

        teamPanelRect = new short[]{
            (short) (screenRect[0] + 25),
            (short) (screenRect[1] + GameDialogs.headerHeight),
            (short) (screenRect[2] - 50),
            (short) (screenRect[3] - GameDialogs.headerHeight - (buttonHeight + 25))
        };
        // Five cards and six 10 px gaps fill the width. Example: width 600 gives (600 - 60)/5 =
        // 108.
        cardWidth = (teamPanelRect[2] - 60) / 5;
        cardHeight = teamPanelRect[3] - 20;
        cardY = teamPanelRect[1] + 10;
        // Defend mode gives up one text line at the top for the opponent troop summary.
        if (teamType == TEAM_DEFEND) {
            cardHeight = cardHeight - (Graphics.fontHeight() + 5 + 5);
            cardY = teamPanelRect[1] + 15 + Graphics.fontHeight() + 5;
        }

        // Command index 0 differs by mode: save in attack mode, expedition in defend mode. Index 1
        // is return and index 2 is change strategy, as handleTeamAdjust expects.
        CommandGroupTable.createGroup("ArenaManage_teamadjust", true);
        if (teamType == TEAM_ATTACK) {
            if (CommandGroupTable.getGroupState("ArenaManage_teamadjust") == 0) {
                SpriteCache.createButton("ArenaManage_teamadjustsave", 17, 10677, 10677);
                SpriteCache.createButton("ArenaManage_teamadjustreturn", 17, 2547, 2547);
                SpriteCache.createButton("ArenaManage_teamadjustchangestrategy", 18, 2634, 2634);
                CommandGroupTable.placeCommand("ArenaManage_teamadjust",
                        "ArenaManage_teamadjustsave", teamPanelRect[0],
                        screenRect[1] + screenRect[3] - 15 - buttonHeight);
                CommandGroupTable.placeCommand("ArenaManage_teamadjust",
                        "ArenaManage_teamadjustreturn", teamPanelRect[0] + teamPanelRect[2] - buttonWidth,
                        screenRect[1] + screenRect[3] - 15 - buttonHeight);
                CommandGroupTable.placeCommand("ArenaManage_teamadjust",
                        "ArenaManage_teamadjustchangestrategy", teamPanelRect[0] + buttonWidth + 30,
                        screenRect[1] + screenRect[3] - 15 - buttonHeight);
            }
        } else if (teamType == TEAM_DEFEND && CommandGroupTable.getGroupState("ArenaManage_teamadjust") == 0) {
            SpriteCache.createButton("ArenaManage_teamadjustexpedition", 18, 10678, 10678);
            SpriteCache.createButton("ArenaManage_teamadjustreturn", 17, 2547, 2547);
            SpriteCache.createButton("ArenaManage_teamadjustchangestrategy", 18, 2634, 2634);
            CommandGroupTable.placeCommand("ArenaManage_teamadjust",
                    "ArenaManage_teamadjustexpedition", teamPanelRect[0],
                    screenRect[1] + screenRect[3] - 15 - buttonHeight);
            CommandGroupTable.placeCommand("ArenaManage_teamadjust",
                    "ArenaManage_teamadjustreturn", teamPanelRect[0] + teamPanelRect[2] - buttonWidth,
                    screenRect[1] + screenRect[3] - 15 - buttonHeight);
            CommandGroupTable.placeCommand("ArenaManage_teamadjust",
                    "ArenaManage_teamadjustchangestrategy", teamPanelRect[0] + buttonWidth + 30,
                    screenRect[1] + screenRect[3] - 15 - buttonHeight);
        }

        // Needs teamPanelRect and the card sizes, and reads five slots of the chosen lineup.
        buildFiveAdjust();
        // Clears a confirmation left over from a previous visit, so a stray dialog answer does not
        // start a battle.
        teamFullPending = false;

        // Requests both soldier lists (type 2) when nothing is cached, or only this type when that
        // row is still missing.
        if (soliderIds == null) {
            sendSolidInfo((byte) 2);
        } else if (soliderIds[teamType] == null) {
            sendSolidInfo(teamType);
        }
    }

    /**
     * Two bytes: the lineup type and the strategy index. The new value reaches strategyAttack or
     * strategyDefend only through onStrategyResult.
     */
    public static void sendTeamStrategy(byte teamtype, byte strategy) {
        DataReader.begin("ArenaTeamStrategy");
        DataReader.writeByte("ArenaTeamStrategy", teamtype);
        DataReader.writeByte("ArenaTeamStrategy", strategy);
        byte[] data = DataReader.getBytes("ArenaTeamStrategy");
        DataReader.release("ArenaTeamStrategy");
        PacketBuffer.addPacket((short) 25200, data);
    }

    /**
     * Payload order: byte type, byte slot, long general id, short soldier type, short count.
     * handleTeamAdjust sends -1 for all three values to empty a slot.
     */
    public static void sendGenChange(byte teamType, byte slot, long entryId, short genId, short count) {
        DataReader.begin("ArenaGenChange");
        DataReader.writeByte("ArenaGenChange", teamType);
        DataReader.writeByte("ArenaGenChange", slot);
        DataReader.writeLong("ArenaGenChange", entryId);
        DataReader.writeShort("ArenaGenChange", genId);
        DataReader.writeShort("ArenaGenChange", count);
        byte[] data = DataReader.getBytes("ArenaGenChange");
        DataReader.release("ArenaGenChange");
        PacketBuffer.addPacket((short) 25194, data);
        UiKit.showWaiting(TextTable.lookup(2691, "di_提示联网保存阵容", null));
    }

    /**
     * The group is only built on its first opening. Buy has index 0 and return index 1, as
     * handleItemDetail reads them; the good shown comes from shopSelected.
     */
    public static void openItemDetail(int itemId) {
        CommandGroupTable.createGroup("ItemDetail", true);
        if (CommandGroupTable.getGroupState("ItemDetail") == 0) {
            SpriteCache.createButton("ItemDetail" + "buy", 17, 2560, 2560);
            SpriteCache.createButton("ItemDetail" + "return", 17, 2547, 2547);
            CommandGroupTable.placeCommand("ItemDetail", "ItemDetail" + "buy",
                    GameDialogs.frameRect[0], GameDialogs.frameButtonY);
            CommandGroupTable.placeCommand("ItemDetail", "ItemDetail" + "return",
                    GameDialogs.frameRect[0] + GameDialogs.frameRect[2] - buttonWidth, GameDialogs.frameButtonY);
        }
    }

    /**
     * Payload: the opponent id, the opponent's rank, then the player's own rank. onBattleResult
     * handles the answer.
     */
    public static void sendBattle(long opponentId, int opponentRank, int ownRank) {
        DataReader.begin("ArenaBattle");
        DataReader.writeLong("ArenaBattle", opponentId);
        DataReader.writeInt("ArenaBattle", opponentRank);
        DataReader.writeInt("ArenaBattle", ownRank);
        byte[] data = DataReader.getBytes("ArenaBattle");
        DataReader.release("ArenaBattle");
        PacketBuffer.addPacket((short) 25198, data);
    }

    /**
     * Reads the attack lineup, then the defense lineup, each as a signed byte count followed by
     * entries of long id, short soldier type and short troop count. Two strategy bytes follow. The
     * reader position must match this order exactly, because loadRankList and onGenChangeResult
     * continue reading from the same buffer.
     */
    public static void loadAttackTeam(String buf) {
        byte entryCount = DataReader.readByte(buf);
        attackTeamIds = new long[entryCount];
        attackTeamLevels = new short[entryCount];
        attackTeamStars = new short[entryCount];
        for (int i = 0; i < entryCount; i++) {
            attackTeamIds[i] = DataReader.readLong(buf);
            attackTeamLevels[i] = DataReader.readShort(buf);
            attackTeamStars[i] = DataReader.readShort(buf);
        }

        byte entryCount2 = DataReader.readByte(buf);
        defenseTeamIds = new long[entryCount2];
        defenseTeamLevels = new short[entryCount2];
        defenseTeamStars = new short[entryCount2];
        for (int i = 0; i < entryCount2; i++) {
            defenseTeamIds[i] = DataReader.readLong(buf);
            defenseTeamLevels[i] = DataReader.readShort(buf);
            defenseTeamStars[i] = DataReader.readShort(buf);
        }

        strategyAttack = DataReader.readByte(buf);
        strategyDefend = DataReader.readByte(buf);

        // An index at or beyond the names table falls back to 0 so strategyNames can be indexed.
        if (strategyAttack >= strategyNames.length) {
            strategyAttack = 0;
        }
        if (strategyDefend >= strategyNames.length) {
            strategyDefend = 0;
        }
    }

    public static void setUnreadCount(short count) {
        unreadCount = count;
    }

    /**
     * The type selects info (1), refresh (2) or buy (3). For a buy, handleItemDetail passes the
     * good id cast to a byte as the second field.
     */
    public static void sendShopMsg(short type, byte confirm) {
        DataReader.begin("ArenaShopMsg");
        DataReader.writeShort("ArenaShopMsg", type);
        DataReader.writeByte("ArenaShopMsg", confirm);
        byte[] data = DataReader.getBytes("ArenaShopMsg");
        DataReader.release("ArenaShopMsg");
        PacketBuffer.addPacket((short) 25188, data);
    }

    /**
     * Routes one frame to the handler of the current stage. It returns 0 only from the main stage,
     * which update takes as leaving the arena. When a sub-stage finishes, its parent stage is set
     * and -1 is returned.
     */
    public static int handleMainStage() {
        int result;
        if (stage == STAGE_MAIN) {
            result = handleMainMenu();
        } else {
            if (stage == STAGE_TEAM) {
                if (handleTeamAdjust() == 0) {
                    stage = STAGE_MAIN;
                    return -1;
                }
            } else if (stage == STAGE_SHOP) {
                if (handleShop() == 0) {
                    stage = STAGE_MAIN;
                    return -1;
                }
            } else if (stage == STAGE_INTRO) {
                if (GameDialogs.updateIntro() == 0) {
                    stage = STAGE_MAIN;
                    return -1;
                }
            } else if (stage == STAGE_DAILY_BONUS) {
                // Answer 0 claims the bonus and 1 declines; any other value keeps the prompt open.
                int confirmResult = UiKit.updateDialog();
                if (confirmResult == 0) {
                    sendDailyBonusMsg();
                    stage = STAGE_MAIN;
                } else if (confirmResult == 1) {
                    stage = STAGE_MAIN;
                }
                return -1;
            } else if (stage == STAGE_RECORD) {
                if (handleRecord() == 0) {
                    // Leaving the record screen repeats the share-link call made by initLayout.
                    ShareDialog.setPendingLink(ShareDialog.shareLinkKey);
                    stage = STAGE_MAIN;
                    return -1;
                }
            } else if (stage == STAGE_TOPLIST) {
                if (handleToplist() == 0) {
                    stage = STAGE_MAIN;
                    return -1;
                }
            } else if (stage == STAGE_WAIT) {
                return -1;
            } else if (stage == STAGE_GEN_CHOOSE) {
                // Returning from the chooser rebuilds the team screen, because its groups were
                // replaced while the chooser was open.
                if (handleGenChoose() == 0) {
                    stage = STAGE_TEAM;
                    openTeamAdjust(teamType);
                    return -1;
                }
            } else if (stage == STAGE_TROOP_INPUT) {
                // A value of 0 or more is the entered count; -100 cancels. Other values keep the
                // input open.
                int countryResult = (int) CountryPage.updateAdjust();
                if (countryResult >= 0) {
                    selectedGenCount = (short) countryResult;
                    stage = STAGE_GEN_CHOOSE;
                } else if (countryResult == -100) {
                    stage = STAGE_GEN_CHOOSE;
                }
                return -1;
            } else if (stage == STAGE_SHOP_INTRO) {
                if (GameDialogs.updateIntro() == 0) {
                    stage = STAGE_SHOP;
                    return -1;
                }
            } else if (stage == STAGE_STRATEGY) {
                // A strategy is sent only if it differs from the current one for this lineup. The
                // popup closes either way.
                int strategyResult = handleChangeStrategy();
                if (strategyResult == -100) {
                    stage = STAGE_TEAM;
                } else if (strategyResult >= 0) {
                    if (strategyResult != (teamType == TEAM_DEFEND ? strategyDefend : strategyAttack)) {
                        sendTeamStrategy(teamType, (byte) strategyResult);
                        UiKit.showWaiting(TextTable.lookup(2626, "di_请求修改战略", null));
                    }
                    stage = STAGE_TEAM;
                }
                return -1;
            } else if (stage == STAGE_REPLAY) {
                // After a replay the record screen is rebuilt so its buttons match the scroll
                // position again.
                if (BattleScreen.update() == 0) {
                    stage = STAGE_RECORD;
                    openRecord();
                    return -1;
                }
            } else if (stage == STAGE_TOPLIST_INTRO && GameDialogs.updateIntro() == 0) {
                stage = STAGE_TOPLIST;
            }
            result = -1;
        }
        return result;
    }

    /**
     * Enemy name of the record with this id, or an empty string when the id is not found or no
     * records are loaded.
     */
    public static String getRecordName(long id) {
        if (recordIds != null) {
            for (int i = 0; i < recordIds.length; i++) {
                if (recordIds[i] == id) {
                    return recordEnemyNames[i];
                }
            }
        }
        return "";
    }

    /**
     * The state byte selects which soldier lists come back: 0, 1, or 2 for both. openFormation
     * parses the reply.
     */
    public static void sendSolidInfo(byte state) {
        DataReader.begin("ArenaSolidInfo");
        DataReader.writeByte("ArenaSolidInfo", state);
        byte[] data = DataReader.getBytes("ArenaSolidInfo");
        DataReader.release("ArenaSolidInfo");
        PacketBuffer.addPacket((short) 25192, data);
        UiKit.showWaiting(TextTable.lookup(55, "di_联网获取信息", null));
    }

    /**
     * Reads a signed byte count, then per opponent: long id, short level, int icon, int rank,
     * string description, byte state, a byte formation count and that many pairs of short soldier
     * type and short count. Arrays are replaced, not merged, so opponent columns always reflect
     * the last reply.
     */
    public static void loadDefenseInfo(String buf) {
        byte entryCount = DataReader.readByte(buf);
        defenseIds = new long[entryCount];
        defenseLevels = new short[entryCount];
        opponentIcons = new int[entryCount];
        opponentRanks = new int[entryCount];
        opponentDescs = new String[entryCount];
        opponentStates = new byte[entryCount];
        opponentFormations = new short[entryCount][];
        opponentFormationCounts = new short[entryCount][];
        for (int i = 0; i < entryCount; i++) {
            defenseIds[i] = DataReader.readLong(buf);
            defenseLevels[i] = DataReader.readShort(buf);
            opponentIcons[i] = DataReader.readInt(buf);
            opponentRanks[i] = DataReader.readInt(buf);
            opponentDescs[i] = DataReader.readString(buf);
            opponentStates[i] = DataReader.readByte(buf);
            byte formCount = DataReader.readByte(buf);
            opponentFormations[i] = new short[formCount];
            opponentFormationCounts[i] = new short[formCount];
            if (formCount > 0) {
                for (int j = 0; j < formCount; j++) {
                    opponentFormations[i][j] = DataReader.readShort(buf);
                    opponentFormationCounts[i][j] = DataReader.readShort(buf);
                }
            }
        }
    }

    /**
     * Score value of the record with this id, or -1 when it is not found.
     */
    public static long getRecordScoreValue(long id) {
        if (recordIds != null) {
            for (int i = 0; i < recordIds.length; i++) {
                if (recordIds[i] == id) {
                    return recordScoreValues[i];
                }
            }
        }
        return -1L;
    }

    /**
     * Drops every cached sprite and command group; the open* and layout* methods must run again
     * before their groups are drawn or queried.
     */
    public static void closePanels() {
        SpriteCache.clearAll();
        CommandGroupTable.clearAll();
    }

    /**
     * 0 buys challenges, 1 clears the cooldown, 2 refreshes the opponents, as handleMainMenu sends
     * them. onAttTimesResult reads the type back to choose what to parse.
     */
    public static void sendAttTimes(byte opType) {
        DataReader.begin("ArenaAttTimes");
        DataReader.writeByte("ArenaAttTimes", opType);
        byte[] data = DataReader.getBytes("ArenaAttTimes");
        DataReader.release("ArenaAttTimes");
        PacketBuffer.addPacket((short) 25196, data);
    }

    /**
     * Reads the challenge counters and cooldown, then the battle records. Both timestamps use the
     * local clock, so the cooldown and record ages are counted from when this reply is parsed.
     */
    public static void loadArenaMain(String buf) {
        myRank = DataReader.readInt(buf);
        challengeLeft = DataReader.readShort(buf);
        buyChallengeCost = DataReader.readShort(buf);
        buyChallengeCount = DataReader.readByte(buf);
        cooldownResetCost = DataReader.readByte(buf);
        cooldownLength = DataReader.readLong(buf);
        cooldownStart = Clock.currentTimeMillis();

        byte entryCount = DataReader.readByte(buf);
        recordResults = new byte[entryCount];
        recordScores = new int[entryCount];
        recordNames = new String[entryCount];
        recordLevels = new byte[entryCount];
        recordTimes = new long[entryCount];
        recordIds = new long[entryCount];
        recordEnemyNames = new String[entryCount];
        recordScoreValues = new long[entryCount];
        recordRead = new byte[entryCount];
        for (int i = 0; i < entryCount; i++) {
            recordResults[i] = DataReader.readByte(buf);
            recordScores[i] = DataReader.readInt(buf);
            // Scores are stored as magnitudes, so stateDelta and drawRecord see only zero or
            // non-zero and the size.
            if (recordScores[i] < 0) {
                recordScores[i] = -recordScores[i];
            }
            recordNames[i] = DataReader.readString(buf);
            recordLevels[i] = DataReader.readByte(buf);
            recordTimes[i] = DataReader.readLong(buf);
            recordIds[i] = DataReader.readLong(buf);
            recordEnemyNames[i] = DataReader.readString(buf);
            recordScoreValues[i] = DataReader.readLong(buf);
            recordRead[i] = DataReader.readByte(buf);
        }
        serverTime = Clock.currentTimeMillis();
    }

    /**
     * Paints the main arena screen first as the backdrop, then the current stage's panel on top,
     * then any open tip or alert above everything.
     */
    public static void drawMainStage() {
        GameDialogs.drawPanelBack();
        if (stage != STAGE_TEAM || stage != STAGE_SHOP || stage != STAGE_GEN_CHOOSE || stage != STAGE_SHOP_INTRO) {
            drawTopList2();
        }
        if (stage != STAGE_MAIN) {
            if (stage == STAGE_TEAM) {
                drawTeamAdjust();
            } else if (stage == STAGE_SHOP) {
                drawShop();
            } else if (stage == STAGE_INTRO) {
                GameDialogs.drawIntro();
            } else if (stage == STAGE_DAILY_BONUS) {
                UiKit.drawTipPanel();
            } else if (stage == STAGE_RECORD) {
                drawRecord();
            } else if (stage == STAGE_TOPLIST) {
                drawTopList();
            } else if (stage != STAGE_WAIT) {
                if (stage == STAGE_GEN_CHOOSE) {
                    drawGenChoose();
                } else if (stage == STAGE_TROOP_INPUT) {
                    drawGenChoose();
                    CountryPage.drawAdjust();
                } else if (stage == STAGE_SHOP_INTRO) {
                    drawShop();
                    GameDialogs.drawIntro();
                } else if (stage == STAGE_STRATEGY) {
                    drawTeamAdjust();
                    drawChangeStrategy();
                } else if (stage == STAGE_REPLAY) {
                    BattleScreen.draw();
                } else if (stage == STAGE_TOPLIST_INTRO) {
                    GameDialogs.drawIntro();
                }
            }
        }
        if (UiKit.isTipVisible()) {
            UiKit.drawTipPanel();
        }
        if (TipPanel.isAlertShown()) {
            TipPanel.drawAlert();
        }
    }

    /**
     * Parses the main arena reply. Any outcome closes the alert and the dialog. On success it
     * reads, in order: both lineups, opponents, counters and records, reward state, rank value and
     * reward text. It then lays out the main screen and switches to page 85.
     */
    public static void loadRankList(String buf) {
        byte resCode = DataReader.readByte(buf);
        TipPanel.setAlertShown(false);
        UiKit.setDialogShown(false);
        if (resCode == RESULT_ERROR) {
            TipPanel.showType(TextTable.lookup(314, "di_提示其他错误", null), 1);
        } else if (resCode == RESULT_UNOPEN) {
            TipPanel.showType(TextTable.lookup(2602, "di_暂未开放", null), 1);
        } else if (resCode == RESULT_LOCKED) {
            // Only this outcome carries an extra byte, the level shown in the notice.
            TipPanel.showNotice(TextTable.lookup(2685, "re_提示竞技开放等级",
                    new String[][]{{"等级", "" + (int) DataReader.readByte(buf)}}));
        } else if (resCode == 0) {
            loadAttackTeam(buf);
            loadDefenseInfo(buf);
            loadArenaMain(buf);
            rewardState = DataReader.readByte(buf);
            rankValue = DataReader.readInt(buf);
            rewardText = DataReader.readString(buf);
            initLayout();

            // The return page is kept if page 85 is already showing, so a second reply does not
            // make the arena its own return page.
            if (Clock.getPage() != 85) {
                Clock.setReturnPage(Clock.getPage());
                Clock.setPage(85);
            }
        }
    }

    /**
     * Splits the menu area into a top strip (title text and lineup portraits) and an opponent area
     * with four columns. It creates the thirteen main buttons once and then positions the attack
     * and buy buttons from the loaded data.
     */
    public static void layoutMainMenu() {
        // One portrait card plus 5 px above and below.
        int btnH = ImageDrawer.imageHeight(9005, 0) + 5 + 5;
        // A text line, three 5 px margins and the card strip.
        int topH = Graphics.fontHeight() + 5 + 5 + 5 + btnH;
        mainMenuRect = new short[]{menuRect[0], menuRect[1], menuRect[2], (short) topH};
        opponentRect = new short[]{menuRect[0], (short) (mainMenuRect[1] + mainMenuRect[3] + 5), menuRect[2],
            (short) (menuRect[3] - mainMenuRect[3] - 5)};
        // Array order defines the command index that handleMainMenu switches on: 0 team, 1 rank
        // list, 2 records, 3 shop, 4 to 6 attack, 7 buy challenges, 8 refresh, 9 intro, 10 daily
        // bonus, 11 return, 12 clear cooldown.
        String[] btnNames = {
            "Arena_Mainmenu_teamadjust",
            "Arena_Mainmenu_toplist",
            "Arena_Mainmenu_record",
            "Arena_Mainmenu_shop",
            "Arena_Mainmenu_att1",
            "Arena_Mainmenu_att2",
            "Arena_Mainmenu_att3",
            "Arena_Mainmenu_buytimes",
            "Arena_Mainmenu_refresh",
            "Arena_Mainmenu_introduce",
            "Arena_Mainmenu_dailybonus",
            "Arena_Mainmenu_return",
            "Arena_Mainmenu_refreshcd"
        };

        // The left text column is as wide as a sample total line; the portrait strip takes the
        // rest of the top strip.
        int infoW = Graphics.stringWidth("总兵力：9999999");
        int btnW = UiKit.buttonWidth(22);
        int btnHi = UiKit.buttonWidth(27);

        mainInfoRect = new short[]{
            (short) (mainMenuRect[0] + 20 + infoW),
            (short) (mainMenuRect[1] + (mainMenuRect[3] - btnH) / 2),
            (short) (mainMenuRect[2] - 30 - infoW),
            (short) btnH
        };

        CommandGroupTable.createGroup("Arena_Mainmenu", true);
        menuGap = 10;
        // Four columns with five 10 px gaps. Example: width 650 gives (650 - 50)/4 = 150. Columns
        // 0 to 2 hold opponents and column 3 holds the challenge info.
        menuColumn = (opponentRect[2] - menuGap * 5) / 4;
        if (CommandGroupTable.getGroupState("Arena_Mainmenu") == 0) {
            SpriteCache.createButton(btnNames[0], 22, 2558, 2558);
            SpriteCache.createButton(btnNames[1], 27, 2892, 2892);
            SpriteCache.createButton(btnNames[2], 27, 10669, 10669);
            SpriteCache.createButton(btnNames[3], 27, 10670, 10670);
            SpriteCache.createButton(btnNames[4], 22, 10672, 10672);
            SpriteCache.createButton(btnNames[5], 22, 10672, 10672);
            SpriteCache.createButton(btnNames[6], 22, 10672, 10672);
            SpriteCache.createButton(btnNames[7], 22, 10671, 10671);
            SpriteCache.createButton(btnNames[8], 22, 10673, 10673);
            SpriteCache.createButton(btnNames[9], 18, 10675, 10675);
            SpriteCache.createButton(btnNames[10], 18, 10674, 10674);
            SpriteCache.createButton(btnNames[11], 17, 2547, 2547);
            SpriteCache.createButton(btnNames[12], 22, 10689, 10689);

            // The team button is centred under the left text column, 7 px above the bottom of the
            // top strip.
            CommandGroupTable.placeCommand("Arena_Mainmenu", btnNames[0],
                    (infoW - btnW) / 2 + mainMenuRect[0] + 10,
                    mainMenuRect[1] + mainMenuRect[3] - UiKit.buttonHeight(22) - 7);
            // Rank list, records and shop go at the top of columns 1 to 3, centred with a 25 px
            // shift right.
            int btn1X = (menuColumn - btnHi + 50) / 2;
            int y1 = opponentRect[1] + 7;
            CommandGroupTable.placeCommand("Arena_Mainmenu", btnNames[1],
                    opponentRect[0] + menuGap * 2 + menuColumn + btn1X, y1);
            CommandGroupTable.placeCommand("Arena_Mainmenu", btnNames[2],
                    opponentRect[0] + menuGap * 3 + menuColumn * 2 + btn1X, y1);
            CommandGroupTable.placeCommand("Arena_Mainmenu", btnNames[3],
                    btn1X + (opponentRect[0] + menuGap * 4 + menuColumn * 3), y1);

            // Attack buttons sit at the bottom of columns 0 to 2. refreshMainButtons moves them
            // again from the opponent data.
            int y2 = opponentRect[1] + opponentRect[3] - 5 - 5 - UiKit.buttonHeight(22);
            int btn2X = (menuColumn - btnW) / 2;
            CommandGroupTable.placeCommand("Arena_Mainmenu", btnNames[4],
                    opponentRect[0] + menuGap + btn2X, y2);
            CommandGroupTable.placeCommand("Arena_Mainmenu", btnNames[5],
                    opponentRect[0] + menuGap * 2 + menuColumn + btn2X, y2);
            CommandGroupTable.placeCommand("Arena_Mainmenu", btnNames[6],
                    opponentRect[0] + menuGap * 3 + menuColumn * 2 + btn2X, y2);
            CommandGroupTable.placeCommand("Arena_Mainmenu", btnNames[7],
                    opponentRect[0] + menuGap * 4 + menuColumn * 3 + btn2X, y2);
            // Buy, refresh and clear-cooldown share one spot in column 3; refreshBuyButtons moves
            // all but one of them off screen.
            CommandGroupTable.placeCommand("Arena_Mainmenu", btnNames[8],
                    opponentRect[0] + menuGap * 4 + menuColumn * 3 + btn2X, y2);

            // Bottom row: intro at the left edge, daily bonus centred, return at the right edge.
            int yBot = screenRect[1] + screenRect[3] - 15 - UiKit.buttonHeight(17);
            CommandGroupTable.placeCommand("Arena_Mainmenu", btnNames[9], menuRect[0], yBot);
            CommandGroupTable.placeCommand("Arena_Mainmenu", btnNames[10],
                    menuRect[0] + (menuRect[2] - UiKit.buttonWidth(18)) / 2, yBot);
            CommandGroupTable.placeCommand("Arena_Mainmenu", btnNames[11],
                    menuRect[0] + menuRect[2] - buttonWidth, yBot);

            CommandGroupTable.placeCommand("Arena_Mainmenu", btnNames[12],
                    opponentRect[0] + menuGap * 4 + menuColumn * 3 + btn2X,
                    opponentRect[1] + opponentRect[3] - 5 - 5 - UiKit.buttonHeight(22));
        }

        // Positions depend on defenseIds and the counters, so this runs on every layout and after
        // each data change.
        refreshMainButtons();
        buyCooldownPending = false;
        buyChallengePending = false;

        // The sprite is created when the rank value is 0 or more, but drawTopList2 updates it only
        // while the value is above 0.
        if (rewardState == 0 && rankValue >= 0) {
            ImageDrawer.createSprite("ArenaManageDailyBonusSprite", 1114, 0, 0);
            ImageDrawer.setSpritePosition("ArenaManageDailyBonusSprite",
                    menuRect[0] + menuRect[2] / 2 - 3, screenRect[1] + screenRect[3] - 15 - buttonHeight / 2 - 6);
            ImageDrawer.setSpriteAction("ArenaManageDailyBonusSprite", 0, -1);
        }
    }

    /**
     * Parses every shop reply (info, refresh or buy) the same way. Parsing starts with a result
     * byte, a type short, a good count, the coin balance, the refresh cost and the refresh limit,
     * then per good: id, arg, int amount, bought flag, kind, subkind, price, name and description.
     * It then rebuilds the shop, which also closes the detail panel.
     */
    public static void onShopBuyResult(String s) {
        UiKit.setDialogShown(false);
        byte resultCode = DataReader.readByte(s);
        short resultCode2 = DataReader.readShort(s);
        byte shopCount = DataReader.readByte(s);
        coinValue = DataReader.readInt(s);
        refreshCost = DataReader.readShort(s);
        refreshLimit = DataReader.readShort(s);
        shopGoodIds = new short[shopCount];
        shopGoodArgs = new short[shopCount];
        shopGoodCounts = new int[shopCount];
        shopGoodBought = new byte[shopCount];
        shopGoodKinds = new byte[shopCount];
        shopGoodSubKinds = new byte[shopCount];
        shopGoodPrices = new short[shopCount];
        shopGoodNames = new String[shopCount];
        shopGoodDescs = new String[shopCount];
        for (int i = 0; i < shopCount; i++) {
            shopGoodIds[i] = DataReader.readShort(s);
            shopGoodArgs[i] = DataReader.readShort(s);
            shopGoodCounts[i] = DataReader.readInt(s);
            shopGoodBought[i] = DataReader.readByte(s);
            shopGoodKinds[i] = DataReader.readByte(s);
            shopGoodSubKinds[i] = DataReader.readByte(s);
            shopGoodPrices[i] = DataReader.readShort(s);
            shopGoodNames[i] = DataReader.readString(s);
            shopGoodDescs[i] = DataReader.readString(s);
        }
        // Any shop reply switches to the shop stage and rebuilds its layout.
        stage = STAGE_SHOP;
        layoutShop();
        String msg = "";

        // Buy outcomes map result codes to messages; -4 shows nothing. For a refresh, success
        // shows a short tip instead of a dialog. For info, only -1 is reported.
        if (resultCode2 == 3) {
            if (resultCode == 0) {
                msg = TextTable.lookup(1703, "di_提示购买成功", null);
            } else if (resultCode == -1) {
                msg = TextTable.lookup(314, "di_提示其他错误", null);
            } else if (resultCode == -2) {
                msg = TextTable.lookup(2686, "di_竞技币不足", null);
            } else if (resultCode == -3) {
                msg = TextTable.lookup(2688, "di_提示商品添加失败", null);
            } else if (resultCode == -4) {
                msg = "";
            } else if (resultCode == -5) {
                msg = TextTable.lookup(2689, "di_物品已购买过", null);
            } else if (resultCode == -6) {
                msg = TextTable.lookup(2690, "di_没有相应道具", null);
            } else if (resultCode == -7) {
                msg = TextTable.lookup(2687, "di_提示扩充宝库", null);
            }
        } else if (resultCode2 == 2) {
            if (resultCode == 0) {
                TipPanel.showType(TextTable.lookup(2642, "di_提示刷新成功", null), 1);
            } else if (resultCode == -1) {
                msg = TextTable.lookup(314, "di_提示其他错误", null);
            } else if (resultCode == -2) {
                msg = TextTable.lookup(2686, "di_竞技币不足", null);
            }
        } else if (resultCode2 == 1) {
            if (resultCode == -1) {
                msg = TextTable.lookup(314, "di_提示其他错误", null);
            }
        }
        if (!msg.equals("")) {
            UiKit.showHintDialog(msg, 1);
        }
    }

    /**
     * Shows an attack button only for columns 0 to 2 that hold an opponent with an id above 0;
     * others move to just above and left of the screen. It then chooses which buy-type button
     * shows.
     */
    public static void refreshMainButtons() {
        String[] btnNames = {
            "Arena_Mainmenu_teamadjust",
            "Arena_Mainmenu_toplist",
            "Arena_Mainmenu_record",
            "Arena_Mainmenu_shop",
            "Arena_Mainmenu_att1",
            "Arena_Mainmenu_att2",
            "Arena_Mainmenu_att3",
            "Arena_Mainmenu_buytimes",
            "Arena_Mainmenu_refresh",
            "Arena_Mainmenu_introduce",
            "Arena_Mainmenu_dailybonus",
            "Arena_Mainmenu_return",
            "Arena_Mainmenu_refreshcd"
        };
        int btnW = UiKit.buttonWidth(22);
        int btnH = UiKit.buttonHeight(22);

        if (defenseIds == null || defenseIds.length <= 0) {
            for (int i = 0; i < 3; i++) {
                CommandGroupTable.moveCommand("Arena_Mainmenu", btnNames[i + 4], -btnW - 10, -btnH - 10);
            }
        } else {
            int avail = defenseIds.length;
            if (avail > 3) {
                avail = 3;
            }
            int y = opponentRect[1] + opponentRect[3] - 5 - 5 - btnH;
            for (int i = 0; i < 3; i++) {
                if (i >= avail || defenseIds[i] <= 0L) {
                    // no opponent in this column: move the attack button off screen
                    CommandGroupTable.moveCommand("Arena_Mainmenu", btnNames[i + 4], -btnW - 10, -btnH - 10);
                } else {
                    // Centred at the bottom of its opponent column.
                    CommandGroupTable.moveCommand("Arena_Mainmenu", btnNames[i + 4],
                            opponentRect[0] + menuGap + (menuGap + menuColumn) * i + (menuColumn - btnW) / 2, y);
                }
            }
        }
        refreshBuyButtons();
    }

    /**
     * Reads a short count, then per entry: int rank, name, country and int level. It replaces the
     * whole list and opens the rank list on its first page.
     */
    public static void onToplistResult(String s) {
        UiKit.setDialogShown(false);
        short count = DataReader.readShort(s);
        rankValues = new int[count];
        rankNames = new String[count];
        rankCountries = new String[count];
        rankLevels = new int[count];
        for (int i = 0; i < count; i++) {
            rankValues[i] = DataReader.readInt(s);
            rankNames[i] = DataReader.readString(s);
            rankCountries[i] = DataReader.readString(s);
            rankLevels[i] = DataReader.readInt(s);
        }
        stage = STAGE_TOPLIST;
        openToplist();
    }

    /**
     * Picks which of buy, refresh or clear-cooldown occupies the shared spot in column 3, from the
     * remaining challenges and the cooldown clock.
     */
    public static void refreshBuyButtons() {
        int btnW = UiKit.buttonWidth(22);
        int btnH = UiKit.buttonHeight(22);
        int y = opponentRect[1] + opponentRect[3] - 5 - 5 - btnH;
        int x = opponentRect[0] + menuGap * 4 + menuColumn * 3 + (menuColumn - btnW) / 2;
        String[] btnNames = {
            "Arena_Mainmenu_teamadjust",
            "Arena_Mainmenu_toplist",
            "Arena_Mainmenu_record",
            "Arena_Mainmenu_shop",
            "Arena_Mainmenu_att1",
            "Arena_Mainmenu_att2",
            "Arena_Mainmenu_att3",
            "Arena_Mainmenu_buytimes",
            "Arena_Mainmenu_refresh",
            "Arena_Mainmenu_introduce",
            "Arena_Mainmenu_dailybonus",
            "Arena_Mainmenu_return",
            "Arena_Mainmenu_refreshcd"
        };
        // buy times, refresh and cooldown share one spot; only one of them is shown
        if (challengeLeft > 0) {
            // The cooldown is running while the elapsed local time is at most cooldownLength
            // milliseconds.
            if (cooldownLength > 0L && Clock.currentTimeMillis() - cooldownStart <= cooldownLength) {
                CommandGroupTable.moveCommand("Arena_Mainmenu", btnNames[12], x, y);
                CommandGroupTable.moveCommand("Arena_Mainmenu", btnNames[7], -btnW - 10, -btnH - 10);
                CommandGroupTable.moveCommand("Arena_Mainmenu", btnNames[8], -btnW - 10, -btnH - 10);
            } else {
                CommandGroupTable.moveCommand("Arena_Mainmenu", btnNames[8], x, y);
                CommandGroupTable.moveCommand("Arena_Mainmenu", btnNames[7], -btnW - 10, -btnH - 10);
                CommandGroupTable.moveCommand("Arena_Mainmenu", btnNames[12], -btnW - 10, -btnH - 10);
            }
        } else {
            CommandGroupTable.moveCommand("Arena_Mainmenu", btnNames[7], x, y);
            CommandGroupTable.moveCommand("Arena_Mainmenu", btnNames[8], -btnW - 10, -btnH - 10);
            CommandGroupTable.moveCommand("Arena_Mainmenu", btnNames[12], -btnW - 10, -btnH - 10);
        }
    }

    /**
     * Parses the soldier list reply: a type byte, then for type 0 or 1 one list of short id and
     * int count, for type 2 both lists in order 0 then 1. Other types read nothing more. The
     * two-row arrays are allocated on first use, and a list not in this reply keeps its old value.
     */
    public static void openFormation(String s) {
        UiKit.setDialogShown(false);
        byte type = DataReader.readByte(s);

        if (soliderIds == null) {
            soliderIds = new short[2][];
            soliderCounts = new int[2][];
        }

        if (type != 0 && type != 1) {
            if (type == 2) {
                short cnt0 = DataReader.readShort(s);
                soliderIds[0] = new short[cnt0];
                soliderCounts[0] = new int[cnt0];
                for (int i = 0; i < cnt0; i++) {
                    soliderIds[0][i] = DataReader.readShort(s);
                    soliderCounts[0][i] = DataReader.readInt(s);
                }
                short cnt1 = DataReader.readShort(s);
                soliderIds[1] = new short[cnt1];
                soliderCounts[1] = new int[cnt1];
                for (int i = 0; i < cnt1; i++) {
                    soliderIds[1][i] = DataReader.readShort(s);
                    soliderCounts[1][i] = DataReader.readInt(s);
                }
            }
        } else {
            short cnt = DataReader.readShort(s);
            soliderIds[type] = new short[cnt];
            soliderCounts[type] = new int[cnt];
            for (int i = 0; i < cnt; i++) {
                soliderIds[type][i] = DataReader.readShort(s);
                soliderCounts[type][i] = DataReader.readInt(s);
            }
        }

        // sort each soldier id list in descending order
        if (soliderIds != null) {
            // Selection sort: for each position, the largest id at or after it is found scanning
            // from the end and swapped in, and counts swap with ids so pairs stay together.
            // Example: [3,7,5] becomes [7,3,5], then [7,5,3].
            for (int i = 0; i < soliderIds.length; i++) {
                if (soliderIds[i] != null && soliderIds[i].length > 0) {
                    int len = soliderIds[i].length;
                    short first = soliderIds[i][0];
                    for (int j = 0; j < len; j++) {
                        short max = soliderIds[i][j];
                        int maxIdx = j;
                        for (int k = len - 1; k > j; k--) {
                            if (max < soliderIds[i][k]) {
                                max = soliderIds[i][k];
                                maxIdx = k;
                            }
                        }
                        short temp = soliderIds[i][j];
                        soliderIds[i][j] = soliderIds[i][maxIdx];
                        soliderIds[i][maxIdx] = temp;
                        int tempCount = soliderCounts[i][j];
                        soliderCounts[i][j] = soliderCounts[i][maxIdx];
                        soliderCounts[i][maxIdx] = tempCount;
                    }
                }
            }
        }
    }

    /**
     * Handles the main menu. Open confirmations are checked first (cooldown, then challenge
     * purchase), then an open tip, then button presses. It returns 0 on the return button or when
     * updateCommon returns 0, and -1 otherwise.
     */
    public static int handleMainMenu() {
        int result = 0;
        if (buyCooldownPending) {
            int answer = UiKit.updateDialog();
            if (answer == 0) {
                // Gold is checked locally before sending; a shortfall closes the dialog and shows
                // a tip instead.
                if (Wallet.getGold() < cooldownResetCost) {
                    TipPanel.showType(TextTable.lookup(2098, "di_黄金不足", null), 1);
                    buyCooldownPending = false;
                    UiKit.setDialogShown(false);
                    return -1;
                }
                sendAttTimes((byte) 1);
                UiKit.showWaiting(TextTable.lookup(2627, "di_请求购买冷却", null));
                buyCooldownPending = false;
            } else if (answer == 1) {
                buyCooldownPending = false;
            }
            result = -1;
        } else if (buyChallengePending) {
            int answer = UiKit.updateDialog();
            if (answer == 0) {
                if (Wallet.getGold() < buyChallengeCost) {
                    UiKit.setDialogShown(false);
                    buyChallengePending = false;
                    TipPanel.showType(TextTable.lookup(2098, "di_黄金不足", null), 1);
                    return -1;
                }
                sendAttTimes((byte) 0);
                UiKit.showWaiting(TextTable.lookup(2628, "di_购买挑战次数", null));
                buyChallengePending = false;
            } else if (answer == 1) {
                buyChallengePending = false;
            }
            result = -1;
        } else if (UiKit.isTipVisible()) {
            int answer = UiKit.updateDialog();
            if (answer == 0) {
                UiKit.setDialogShown(false);
            } else if (answer == 1) {
                UiKit.setDialogShown(false);
            }
            result = -1;
        } else if (UiKit.updateCommon() != 0) {
            int cmd = CommandGroupTable.getPressed("Arena_Mainmenu");
            if (cmd >= 0) {
                // The team button opens the editor for the player's own lineup (type 1).
                if (cmd == 0) {
                    stage = STAGE_TEAM;
                    openTeamAdjust((byte) 1);
                } else if (cmd == 1) {
                    sendTopListMsg();
                } else if (cmd == 2) {
                    stage = STAGE_RECORD;
                    openRecord();
                } else if (cmd == 3) {
                    sendShopMsg((short) 1, (byte) 0);
                    UiKit.showWaiting(TextTable.lookup(2629, "di_请求竞技商城信息", null));
                } else if (cmd >= 4 && cmd <= 6) {
                    // A challenge needs remaining attempts and an expired cooldown. The checks run
                    // in that order and each stops the press with a tip.
                    if (challengeLeft <= 0) {
                        TipPanel.showType(TextTable.lookup(2630, "di_提示挑战次数不足", null), 1);
                        return -1;
                    }
                    if (Clock.currentTimeMillis() - cooldownStart < cooldownLength) {
                        TipPanel.showType(TextTable.lookup(2631, "di_提示战斗冷却", null), 1);
                        return -1;
                    }
                    cmd -= 4;
                    selectedOpponent = (byte) cmd;
                    if (defenseIds != null && selectedOpponent < defenseIds.length && defenseIds[selectedOpponent] > 0L) {
                        // Only an opponent whose state byte is 0 can be challenged. The editor
                        // opens in defend mode (type 0), where its first button starts the battle.
                        if (opponentStates[selectedOpponent] != defaultTeamFlag) {
                            TipPanel.showType(TextTable.lookup(2652, "di_君主战斗中", null), 1);
                        } else {
                            stage = STAGE_TEAM;
                            openTeamAdjust((byte) 0);
                            // merge the opponent's troops by soldier type, at most five types
                            short[] troopTypes = new short[5];
                            int[] troopCounts = new int[5];
                            for (int i = 0; i < 5; i++) {
                                troopTypes[i] = -1;
                                troopCounts[i] = -1;
                            }
                            int total;
                            // Merges the opponent's formation into at most five soldier types. A
                            // new type takes the first free slot, and a repeated type adds to its
                            // slot. A non-positive count adds nothing and leaves a new slot at 0.
                            // Types after the fifth distinct one are dropped. Example: types
                            // [5,5,9] with counts [100,50,0] give 5 → 150 and 9 → 0, total 150.
                            if (opponentFormations[selectedOpponent] != null
                                    && opponentFormations[selectedOpponent].length > 0) {
                                total = 0;
                                for (int j = 0; j < opponentFormations[selectedOpponent].length; j++) {
                                    if (opponentFormations[selectedOpponent][j] != -1) {
                                        for (int k = 0; k < troopTypes.length; k++) {
                                            if (troopTypes[k] == -1) {
                                                troopTypes[k] = opponentFormations[selectedOpponent][j];
                                                if (opponentFormationCounts[selectedOpponent][j] > 0) {
                                                    troopCounts[k] = opponentFormationCounts[selectedOpponent][j];
                                                    total += troopCounts[k];
                                                    break;
                                                }
                                                troopCounts[k] = 0;
                                                break;
                                            }
                                            if (troopTypes[k] == opponentFormations[selectedOpponent][j]) {
                                                if (opponentFormationCounts[selectedOpponent][j] > 0) {
                                                    troopCounts[k] += opponentFormationCounts[selectedOpponent][j];
                                                    total += opponentFormationCounts[selectedOpponent][j];
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                total = 0;
                            }
                            // Without a positive total, the summary carries a placeholder text
                            // instead of a list.
                            if (total <= 0) {
                                lastDetailText = TextTable.lookup(2653, "re_对方兵力",
                                        new String[][]{{"数量", TextTable.lookup(2654, "di_单字空", null)}});
                            } else {
                                String text = "";
                                boolean first = true;
                                // The text becomes "name-count" pairs joined by a separator; every
                                // merged type is listed, including those with count 0.
                                for (int k = 0; k < troopTypes.length; k++) {
                                    if (troopTypes[k] != -1) {
                                        if (first) {
                                            first = false;
                                        } else {
                                            text = text + "、";
                                        }
                                        text = text + ItemNames.getName(troopTypes[k]) + "-" + troopCounts[k];
                                    }
                                }
                                lastDetailText = TextTable.lookup(2653, "re_对方兵力", new String[][]{{"数量", text}});
                            }
                        }
                    } else {
                        TipPanel.showType(TextTable.lookup(2651, "di_无可挑战的君主", null), 1);
                    }
                } else if (cmd == 7) {
                    // Only opens the confirmation. The purchase is sent from the
                    // buyChallengePending branch when the player confirms.
                    buyChallengePending = true;
                    UiKit.showHintDialog(TextTable.lookup(2655, "re_提示购买挑战次数",
                            new String[][]{{"黄金", "" + (int) buyChallengeCost}, {"次数", "" + (int) buyChallengeCount}}), 0);
                } else if (cmd == 8) {
                    sendAttTimes((byte) 2);
                    UiKit.showWaiting(TextTable.lookup(102, "di_联网刷新中", null));
                } else if (cmd == 9) {
                    // Intro text is cached in pendingMessages at index 12. Without it a request is
                    // sent and the player waits.
                    if (GameDialogs.pendingMessages != null && GameDialogs.pendingMessages[12] != null) {
                        stage = STAGE_INTRO;
                        GameDialogs.showDialog(GameDialogs.pendingMessages[12], (short) 8313, null, 0);
                    } else {
                        GameDialogs.sendUseItem((byte) 12);
                        UiKit.showWaiting(TextTable.lookup(53, "di_联网数据请求", null));
                    }
                } else if (cmd == 10) {
                    // Claim order: already claimed, then no rank, then the confirmation prompt of
                    // the daily bonus stage.
                    if (rewardState == 1) {
                        UiKit.showHintDialog(TextTable.lookup(2656, "di_提示已领竞技奖励", null), 1);
                    } else if (rankValue == 0) {
                        UiKit.showHintDialog(TextTable.lookup(2657, "di_无排行不可领", null), 1);
                    } else {
                        stage = STAGE_DAILY_BONUS;
                        UiKit.showHintDialog(rewardText + "\n" + TextTable.lookup(2658, "di_是否领取", null), 0);
                    }
                } else {
                    if (cmd == 11) {
                        return result;
                    }
                    if (cmd == 12) {
                        buyCooldownPending = true;
                        UiKit.showHintDialog(TextTable.lookup(2659, "re_提示购买挑战冷却",
                                new String[][]{{"黄金", "" + (int) cooldownResetCost}}), 0);
                    }
                }
            }
            // Runs on every frame that reaches the buttons. Once the cooldown has passed, its
            // length becomes 0 and the shared button switches back to refresh or buy.
            if (cooldownLength != 0L && Clock.currentTimeMillis() - cooldownStart > cooldownLength) {
                cooldownLength = 0L;
                refreshBuyButtons();
            }
            result = -1;
        }
        return result;
    }

    /**
     * Parses the daily bonus reply: result code, server message, new reward state, coin total for
     * Role and the arena coin balance. On success, or for an unknown code, the server's own
     * message is shown.
     */
    public static void onCoinResult(String s) {
        byte resultCode = DataReader.readByte(s);
        String resultMsg = DataReader.readString(s);
        rewardState = DataReader.readByte(s);
        Role.setCoin(DataReader.readLong(s));
        coinValue = DataReader.readInt(s);

        String msg;
        if (resultCode == 0) {
            msg = resultMsg;
        } else if (resultCode == -1) {
            msg = TextTable.lookup(314, "di_提示其他错误", null);
        } else if (resultCode == -2) {
            msg = TextTable.lookup(2656, "di_提示已领竞技奖励", null);
        } else if (resultCode == -3) {
            msg = TextTable.lookup(2657, "di_无排行不可领", null);
        } else if (resultCode == -10) {
            msg = TextTable.lookup(68, "di_提示未开放", null);
        } else {
            msg = resultMsg;
        }
        UiKit.showHintDialog(msg, 0);
    }

    /**
     * Draws the main arena screen. In the top strip it shows the title, the summed troop count and
     * the attack lineup portraits with level badges. In the opponent area it shows the own rank in
     * strip digits, up to three opponent columns and the challenge and cooldown column. The
     * buttons, unread badge, bonus sprite and share button come last.
     */
    public static void drawTopList2() {
        UiKit.drawPanel(screenRect[0], screenRect[1], screenRect[2], screenRect[3], 10657);
        GameDialogs.drawBox(mainMenuRect[0], mainMenuRect[1], mainMenuRect[2], mainMenuRect[3]);
        GameDialogs.drawBox(opponentRect[0], opponentRect[1], opponentRect[2], opponentRect[3]);
        int w = Graphics.stringWidth(TextTable.lookup(2660, "di_总兵力", null) + "9999999");
        String title = TextTable.lookup(2661, "di_防守阵容", null);
        int titleX = mainMenuRect[0] + 10;
        TipPanel.drawText(title,
                (w - Graphics.stringWidth(TextTable.lookup(2661, "di_防守阵容", null))) / 2 + titleX,
                mainMenuRect[1] + 5, 0, 16777215);
        int totalLevel = 0;
        // Only filled slots count toward the total. When the sum is 0, the total line is not
        // drawn.
        if (attackTeamIds != null && attackTeamIds.length > 0) {
            for (int i = 0; i < attackTeamIds.length; i++) {
                if (attackTeamIds[i] >= 0L) {
                    totalLevel += attackTeamStars[i];
                }
            }
        }
        if (totalLevel > 0) {
            String levelStr = TextTable.lookup(2660, "di_总兵力", null) + totalLevel;
            int levelX = mainMenuRect[0] + 10;
            TipPanel.drawText(levelStr,
                    (w - Graphics.stringWidth(TextTable.lookup(2660, "di_总兵力", null) + totalLevel)) / 2 + levelX,
                    mainMenuRect[1] + 5 + Graphics.fontHeight() + 5, 0, 16777215);
        }
        UiKit.drawFrame(4, mainInfoRect[0], mainInfoRect[1], mainInfoRect[2], mainInfoRect[3]);
        // Five equal slots; each card frame is centred in its slot.
        int slotW = mainInfoRect[2] / 5;
        int slotPad = (slotW - ImageDrawer.imageWidth(9005, 0)) / 2;
        int cardW = ImageDrawer.imageWidth(9005, 0);
        int cardH = ImageDrawer.imageHeight(9005, 0);
        int heroX = mainInfoRect[0] + slotPad;
        for (int i = 0; i < 5; i++) {
            ImageDrawer.drawImage(9005, mainInfoRect[0] + slotPad + i * slotW, mainInfoRect[1] + 5, 0);
            if (attackTeamIds != null && i < attackTeamIds.length && attackTeamIds[i] != -1L) {
                int genIdx = GeneralData.indexOf(0, attackTeamIds[i]);
                if (genIdx >= 0) {
                    int level = GeneralData.getLevel(0, genIdx);
                    short icon = GeneralData.getIcon(0, genIdx);
                    ImageDrawer.drawImage(icon, (cardW - ImageDrawer.imageWidth(icon, 0)) / 2 + heroX, mainInfoRect[1] + 10, 0);
                    ImageDrawer.drawImage(10676, heroX + cardW - ImageDrawer.imageWidth(10676, 0),
                            mainInfoRect[1] + 5 + cardH - ImageDrawer.imageHeight(10676, 0), 0);
                    Graphics.setColor(16777215);
                    String levelText = "" + level;
                    int badgeW = ImageDrawer.imageWidth(10676, 0);
                    Graphics.drawString(levelText, heroX + cardW - (Graphics.stringWidth("" + level) + badgeW) / 2,
                            mainInfoRect[1] + 5 + cardH - (ImageDrawer.imageHeight(10676, 0) + Graphics.fontHeight()) / 2, 0);
                    heroX += slotW;
                }
            }
        }
        Graphics.setColor(16777215);
        Graphics.drawString(TextTable.lookup(2662, "di_我的排行", null), opponentRect[0] + 10,
                opponentRect[1] + 5 + (UiKit.buttonHeight(27) - Graphics.fontHeight()) / 2, 0);
        // Digits come from image 10368, split into ten cells. Example: rank 305 draws cells 2, 9
        // and 4.
        int digitH = ImageDrawer.imageHeight(10368, 0);
        int digitW = ImageDrawer.imageWidth(10368, 0) / 10;
        String rankText = "" + myRank;
        int digitY = opponentRect[1] + 5 + (UiKit.buttonHeight(27) - digitH) / 2;
        int digitX = opponentRect[0] + 10 + Graphics.stringWidth(TextTable.lookup(2662, "di_我的排行", null));
        int[] savedClip = Graphics.getClip();
        // each digit is cut out of a strip image ordered 1..9,0
        for (int i = 0; i < rankText.length(); i++) {
            // Each digit is drawn through a clip one cell wide, with the strip shifted left so the
            // wanted cell lands under it.
            int digit = ScreenInfo.parseInt(rankText.substring(i, i + 1));
            Graphics.setClip(digitX, digitY, digitW, digitH);
            if (digit == 0) {
                digit = 9;
            } else {
                digit--;
            }
            ImageDrawer.drawImage(10368, digitX - digit * digitW, digitY, 0);
            digitX += digitW;
        }
        Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        short left = opponentRect[0];
        int columnX = menuGap + left;
        int columnY = opponentRect[1] + 20 + UiKit.buttonHeight(27);
        int columnH = opponentRect[3] - 25 - UiKit.buttonHeight(27);
        int frameH = ImageDrawer.imageHeight(8228, 0);
        // Space left after the portrait frame, two text lines, the description box and a button is
        // split into four gaps.
        int spacing = (columnH - frameH - Graphics.fontHeight() - 10 - UiKit.buttonHeight(22) - 5 - Graphics.fontHeight()) / 4;
        TipPanel.drawDivider(opponentRect[0] + 15, opponentRect[1] + UiKit.buttonHeight(22) + 6, 10, opponentRect[2] - 30, false);
        // The opponent's icon value is matched against positions 0 to 7 of the portrait table, not
        // against the values in portraitKinds. Example: icon 2 gives 7843. Any other value keeps
        // the default portrait.
        short[] portraitImages = {7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
        short[] portraitKinds = {128, 129, 130, 131, 132, 717, 718, 719};
        for (int i = 0; i < 4; i++) {
            // The fourth column holds no opponent; it shows the remaining challenges and, while
            // the cooldown runs, the time left.
            if (i == 3) {
                int textY = columnY + 5;
                Graphics.drawString(TextTable.lookup(2663, "di_剩余挑战次数", null),
                        (menuColumn - Graphics.stringWidth(TextTable.lookup(2663, "di_剩余挑战次数", null))) / 2 + columnX,
                        textY, 0);
                int countY = Graphics.fontHeight() + 5 + textY;
                Graphics.drawString("" + (int) challengeLeft,
                        (menuColumn - Graphics.stringWidth("" + (int) challengeLeft)) / 2 + columnX, countY, 0);
                int cdY = opponentRect[1] + opponentRect[3] - 5 - 5 - UiKit.buttonHeight(22) - 5 - Graphics.fontHeight() * 2;
                if (cooldownLength != 0L && Clock.currentTimeMillis() - cooldownStart <= cooldownLength) {
                    Graphics.drawString(TextTable.lookup(73, "di_冷却时间", null),
                            (menuColumn - Graphics.stringWidth(TextTable.lookup(73, "di_冷却时间", null))) / 2 + columnX,
                            cdY, 0);
                    int timeY = Graphics.fontHeight() + 5 + cdY;
                    // Remaining seconds are (length - (now - start))/1000. Example: length 600000
                    // ms with 150000 ms elapsed shows 450 s. Text is centred using the width of a
                    // sample time.
                    TipPanel.drawText("" + UiKit.formatDuration((cooldownLength - Clock.currentTimeMillis() + cooldownStart) / 1000L),
                            (menuColumn - Graphics.stringWidth("12:12:12")) / 2 + columnX, timeY, 0, 16777215);
                }
            } else if (defenseIds != null && i < defenseIds.length && defenseIds[i] >= 0L) {
                UiKit.drawFrame(4, columnX, columnY, menuColumn, columnH);
                ImageDrawer.drawImage(8228, (menuColumn - ImageDrawer.imageWidth(8228, 0)) / 2 + columnX, columnY + spacing, 0);
                short portrait = 7842;
                for (int j = 0; j < portraitKinds.length; j++) {
                    if (opponentIcons[i] == j) {
                        portrait = portraitImages[j];
                        break;
                    }
                }
                ImageDrawer.drawImage(portrait, (menuColumn - ImageDrawer.imageWidth(portrait, 0)) / 2 + columnX,
                        (ImageDrawer.imageHeight(8228, 0) - ImageDrawer.imageHeight(portrait, 0)) / 2 + columnY - 5, 0);
                Graphics.drawString(TextTable.lookup(332, "di_排名", null) + opponentRanks[i],
                        (menuColumn - Graphics.stringWidth(TextTable.lookup(332, "di_排名", null) + opponentRanks[i])) / 2 + columnX,
                        spacing * 2 + columnY + frameH, 0);
                UiKit.drawFrame(4, columnX + 5, spacing * 3 + columnY + Graphics.fontHeight() + frameH,
                        menuColumn - 10, Graphics.fontHeight() + 10);
                // Descriptions wider than the box scroll in a RollField keyed by column.
                if (Graphics.stringWidth(opponentDescs[i]) >= menuColumn - 10) {
                    RollField.draw("ArenaMainAtt" + i, opponentDescs[i], columnX + 5,
                            spacing * 3 + columnY + Graphics.fontHeight() + frameH + 5, menuColumn - 10, true, 16777215);
                } else {
                    Graphics.drawString(opponentDescs[i], (menuColumn - Graphics.stringWidth(opponentDescs[i])) / 2 + columnX,
                            spacing * 3 + columnY + Graphics.fontHeight() + frameH + 5, 0);
                }
            }
            columnX += menuGap + menuColumn;
        }
        CommandGroupTable.drawGroup("Arena_Mainmenu");
        // A badge on the record button marks unread battle records.
        if (getUnreadCount() > 0) {
            ImageDrawer.drawImage(10691,
                    CommandGroupTable.getCommandX("Arena_Mainmenu", "Arena_Mainmenu_record") + UiKit.buttonWidth(27) - 2
                    - ImageDrawer.imageWidth(10691, 0) / 2,
                    CommandGroupTable.getCommandY("Arena_Mainmenu", "Arena_Mainmenu_record") - 5, 0);
        }
        if (rewardState == 0 && rankValue > 0) {
            ImageDrawer.updateAnim("ArenaManageDailyBonusSprite");
            ImageDrawer.updateSprite("ArenaManageDailyBonusSprite", 0);
        }
        if (stage == STAGE_MAIN) {
            short anchorLeft = opponentRect[0];
            // The share button is placed after the rank label, allowing 20 px per rank digit.
            ShareDialog.drawShareButton(Graphics.stringWidth(TextTable.lookup(2662, "di_我的排行", null)) + anchorLeft
                    + rankText.length() * 20, opponentRect[1] + 5);
        }
    }

    /**
     * Parses the reply to sendGenChange. Code 0 is followed by both lineups in loadAttackTeam's
     * format, and the slot buttons are rebuilt if the team screen is showing. -1 is silent; other
     * known codes show a tip.
     */
    public static void onGenChangeResult(String s) {
        UiKit.setDialogShown(false);
        short code = DataReader.readShort(s);
        if (code == 0) {
            loadAttackTeam(s);
            if (stage == STAGE_TEAM) {
                buildFiveAdjust();
            }
        } else if (code != -1) {
            if (code == -2) {
                TipPanel.showType(TextTable.lookup(2692, "di_提示武将状态异常", null), 1);
            } else if (code == -3) {
                TipPanel.showType(TextTable.lookup(2693, "di_提示武将配兵错误", null), 1);
            } else if (code == -4) {
                TipPanel.showType(TextTable.lookup(2694, "di_提示武将已配置", null), 1);
            } else if (code == -10) {
                TipPanel.showType(TextTable.lookup(68, "di_提示未开放", null), 1);
            }
        }
    }

    /**
     * Builds ten commands for five slots, placed in the order pick(i), clear(i). Command index 2i
     * therefore picks a general for slot i and 2i+1 clears it. Five entries of the chosen lineup
     * are read.
     */
    public static void buildFiveAdjust() {
        long[] teamIds = null;
        if (teamType == TEAM_ATTACK) {
            teamIds = attackTeamIds;
        } else if (teamType == TEAM_DEFEND) {
            teamIds = defenseTeamIds;
        }
        CommandGroupTable.createGroup("ArenaManage_fiveadjust", true);
        if (CommandGroupTable.getGroupState("ArenaManage_fiveadjust") == 0) {
            // The two slot buttons stack at the bottom of each card, 15 px above the panel's
            // bottom edge.
            int btnY = teamPanelRect[1] + teamPanelRect[3] - 15 - UiKit.buttonHeight(22) * 2 - 5;
            for (int i = 0; i < 5; i++) {
                if (teamIds[i] == -1L) {
                    // empty slot: the whole card is the button, the remove button is hidden
                    SpriteCache.createArea("ArenaManage_fiveadjust" + i, cardWidth, cardHeight);
                    CommandGroupTable.placeCommand("ArenaManage_fiveadjust", "ArenaManage_fiveadjust" + i,
                            teamPanelRect[0] + 10 + (cardWidth + 10) * i, cardY);
                    // An empty slot still gets a clear command so the pick and clear pairing of
                    // indexes holds; it has no size and sits off screen.
                    SpriteCache.createArea("ArenaManage_fiveadjust" + (i + 5), -1, -1);
                    CommandGroupTable.placeCommand("ArenaManage_fiveadjust", "ArenaManage_fiveadjust" + (i + 5), -100, -100);
                } else {
                    // A filled slot gets a change button and, below it, a clear button, both
                    // centred in the card.
                    SpriteCache.createButton("ArenaManage_fiveadjust" + i, 22, 2558, 2558);
                    CommandGroupTable.placeCommand("ArenaManage_fiveadjust", "ArenaManage_fiveadjust" + i,
                            teamPanelRect[0] + 10 + (cardWidth + 10) * i + (cardWidth - UiKit.buttonWidth(22)) / 2, btnY);
                    SpriteCache.createButton("ArenaManage_fiveadjust" + (i + 5), 22, 10690, 10690);
                    CommandGroupTable.placeCommand("ArenaManage_fiveadjust", "ArenaManage_fiveadjust" + (i + 5),
                            teamPanelRect[0] + 10 + (cardWidth + 10) * i + (cardWidth - UiKit.buttonWidth(22)) / 2,
                            UiKit.buttonHeight(22) + btnY + 5);
                }
            }
        }
    }

    /**
     * Parses the reply to sendAttTimes: type byte, code short and the new gold total, then data
     * per type. A refresh (2) carries opponents and then the own rank. A purchase (0) carries
     * challenge counters. A cooldown clear (1) carries the counters and a new cooldown, whose
     * clock restarts at receipt.
     */
    public static void onAttTimesResult(String s) {
        UiKit.setDialogShown(false);
        byte opType = DataReader.readByte(s);
        short code = DataReader.readShort(s);
        Wallet.setGold(DataReader.readLong(s));
        if (code == 0) {
            if (opType == 2) {
                loadDefenseInfo(s);
                refreshMainButtons();
                myRank = DataReader.readInt(s);
            } else if (opType == 0) {
                challengeLeft = DataReader.readShort(s);
                buyChallengeCost = DataReader.readShort(s);
                buyChallengeCount = DataReader.readByte(s);
                refreshMainButtons();
            } else if (opType == 1) {
                challengeLeft = DataReader.readShort(s);
                buyChallengeCost = DataReader.readShort(s);
                buyChallengeCount = DataReader.readByte(s);
                cooldownResetCost = DataReader.readByte(s);
                cooldownLength = DataReader.readLong(s);
                cooldownStart = Clock.currentTimeMillis();
                refreshMainButtons();
            }
        } else if (code == -1) {
            UiKit.showHintDialog(TextTable.lookup(314, "di_提示其他错误", null), 1);
        } else if (code == -2) {
            UiKit.showHintDialog(TextTable.lookup(2098, "di_黄金不足", null), 1);
        } else if (code == -3) {
            UiKit.showHintDialog(TextTable.lookup(2695, "di_超过最大购买次数", null), 1);
        } else if (code == -4) {
            UiKit.showHintDialog(TextTable.lookup(2696, "di_提示消除冷却失败", null), 1);
        } else if (code == -5) {
            UiKit.showHintDialog(TextTable.lookup(2697, "di_提示无需冷却", null), 1);
        } else if (code == -11) {
            UiKit.showHintDialog(TextTable.lookup(2698, "di_提示排行榜刷新中", null), 1);
        }
    }

    /**
     * Handles the lineup editor. It returns 0 to go back to the main menu: from the return button,
     * from save in attack mode, or when updateCommon returns 0. In defend mode the first button
     * starts the battle, asking first when fewer than five generals are placed.
     */
    public static int handleTeamAdjust() {
        int result = -1;
        if (teamFullPending) {
            int answer = UiKit.updateDialog();
            // Confirming a short lineup sends the battle against the opponent chosen in
            // handleMainMenu.
            if (answer == 0) {
                int count = 0;
                for (int i = 0; i < defenseTeamIds.length; i++) {
                    if (defenseTeamIds[i] >= 0L) {
                        count++;
                    }
                }
                long[] lineup = new long[count];
                int n = 0;
                for (int i = 0; i < defenseTeamIds.length; i++) {
                    if (defenseTeamIds[i] >= 0L) {
                        lineup[n] = defenseTeamIds[i];
                        n++;
                    }
                }
                sendBattle(defenseIds[selectedOpponent], opponentRanks[selectedOpponent], myRank);
                UiKit.showWaiting(TextTable.lookup(1938, "di_提示进入战斗", null));
                teamFullPending = false;
            } else if (answer == 1) {
                teamFullPending = false;
            }
        } else if (UiKit.isTipVisible()) {
            if (UiKit.updateDialog() >= 0) {
                UiKit.setDialogShown(false);
            }
        } else if (UiKit.updateCommon() == 0) {
            result = 0;
        } else {
            int cmd = CommandGroupTable.getPressed("ArenaManage_teamadjust");
            if (cmd == 0) {
                // In attack mode each slot change was already sent when it was made, so save only
                // leaves.
                if (teamType == TEAM_ATTACK) {
                    return 0;
                }
                // The defense lineup needs at least one placed general; none gives a tip and no
                // battle.
                if (teamType == TEAM_DEFEND) {
                    if (defenseTeamIds == null || defenseTeamIds.length == 0) {
                        TipPanel.showType(TextTable.lookup(2664, "di_未配置进攻阵容", null), 1);
                        return result;
                    }
                    int count = 0;
                    for (int i = 0; i < defenseTeamIds.length; i++) {
                        if (defenseTeamIds[i] >= 0L) {
                            count++;
                        }
                    }
                    if (count <= 0) {
                        TipPanel.showType(TextTable.lookup(2664, "di_未配置进攻阵容", null), 1);
                        return result;
                    }
                    long[] lineup = new long[count];
                    int n = 0;
                    for (int i = 0; i < defenseTeamIds.length; i++) {
                        if (defenseTeamIds[i] >= 0L) {
                            lineup[n] = defenseTeamIds[i];
                            n++;
                        }
                    }
                    // Fewer than five placed generals needs confirmation, handled by the
                    // teamFullPending branch on later frames.
                    if (n < 5) {
                        teamFullPending = true;
                        UiKit.showHintDialog(TextTable.lookup(2665, "di_提示上阵将领不足", null), 0);
                    } else {
                        // A full lineup sends the battle straight away; onBattleResult handles the
                        // outcome.
                        sendBattle(defenseIds[selectedOpponent], opponentRanks[selectedOpponent], myRank);
                        UiKit.showWaiting(TextTable.lookup(1938, "di_提示进入战斗", null));
                    }
                }
            } else {
                if (cmd == 1) {
                    return 0;
                }
                // Index 2 opens the strategy popup over the editor.
                if (cmd == 2) {
                    stage = STAGE_STRATEGY;
                    openChangeStrategy();
                }
            }
            // even commands pick a general for a slot, odd ones clear it
            int slotCmd = CommandGroupTable.getPressed("ArenaManage_fiveadjust");
            // Slot presses are read on the same frame as the bottom buttons.
            if (slotCmd >= 0) {
                if (slotCmd % 2 == 0) {
                    stage = STAGE_GEN_CHOOSE;
                    selectedSlot = (short) (slotCmd / 2);
                    openGenChoose();
                } else {
                    // Clearing sends -1 for the general, the soldier type and the count. The slot
                    // is shown empty only after onGenChangeResult reloads the lineups.
                    sendGenChange(teamType, (byte) (slotCmd / 2), -1L, (short) -1, (short) -1);
                }
            }
        }
        return result;
    }

    /**
     * Parses the battle reply. Success and BATTLE_RELOAD, and both rank-change codes, reload the
     * counters, records and opponents in that order and reposition the buy button. Any other code
     * only sets a message. A non-empty message is shown as a tip.
     */
    public static void onBattleResult(String s) {
        UiKit.setDialogShown(false);
        short code = DataReader.readShort(s);
        String msg;
        if (code != 0 && code != BATTLE_RELOAD) {
            if (code == -1) {
                msg = TextTable.lookup(314, "di_提示其他错误", null);
            } else if (code == BATTLE_TEAM_ERROR) {
                msg = TextTable.lookup(2699, "di_竞技场阵容错误", null);
            } else if (code == BATTLE_NO_TIMES) {
                msg = TextTable.lookup(2700, "di_挑战次数不够", null);
            } else if (code == BATTLE_COOLDOWN) {
                msg = TextTable.lookup(2701, "di_竞技场挑战冷却中", null);
            } else if (code == BATTLE_TARGET_BUSY) {
                msg = TextTable.lookup(2702, "di_挑战君主处于战斗中", null);
            } else if (code == BATTLE_SELF_BUSY) {
                msg = TextTable.lookup(2703, "di_自己处于战斗中", null);
            } else if (code == BATTLE_TARGET_RANK_CHANGED) {
                msg = TextTable.lookup(2704, "di_挑战君主排名变化", null);
                loadArenaMain(s);
                loadDefenseInfo(s);
                refreshBuyButtons();
            } else if (code == BATTLE_NOT_OPEN) {
                msg = TextTable.lookup(68, "di_提示未开放", null);
            } else if (code == BATTLE_SELF_RANK_CHANGED) {
                msg = TextTable.lookup(2705, "di_自己排名变化", null);
                loadArenaMain(s);
                loadDefenseInfo(s);
                refreshBuyButtons();
            } else if (code == -11) {
                msg = TextTable.lookup(2698, "di_提示排行榜刷新中", null);
            } else {
                msg = "";
            }
        } else {
            loadArenaMain(s);
            loadDefenseInfo(s);
            refreshBuyButtons();
            msg = "";
        }
        if (!msg.equals("")) {
            TipPanel.showType(msg, 1);
        }
    }

    /**
     * Draws the five-card lineup editor for teamType, with each placed general's portrait, name,
     * level and troops, and a plus image in empty slots. In defend mode the opponent summary goes
     * on top. The bottom row shows the current strategy name.
     */
    public static void drawTeamAdjust() {
        if (teamType == TEAM_ATTACK) {
            UiKit.drawPanel(screenRect[0], screenRect[1], screenRect[2], screenRect[3], 10688);
        } else if (teamType == TEAM_DEFEND) {
            UiKit.drawPanel(screenRect[0], screenRect[1], screenRect[2], screenRect[3], 10688);
        } else {
            UiKit.drawPanel(screenRect[0], screenRect[1], screenRect[2], screenRect[3], 10688);
        }
        GameDialogs.drawBox(teamPanelRect[0], teamPanelRect[1], teamPanelRect[2], teamPanelRect[3]);
        long[] teamIds;
        short[] teamLevels;
        short[] teamStars;
        if (teamType == TEAM_ATTACK) {
            teamIds = attackTeamIds;
            teamLevels = attackTeamLevels;
            teamStars = attackTeamStars;
        } else if (teamType == TEAM_DEFEND) {
            teamIds = defenseTeamIds;
            teamLevels = defenseTeamLevels;
            teamStars = defenseTeamStars;
            Graphics.drawString(lastDetailText, teamPanelRect[0] + 15, teamPanelRect[1] + 8, 0);
            TipPanel.drawDivider(teamPanelRect[0] + 20, teamPanelRect[1] + 12 + Graphics.fontHeight(), 10,
                    teamPanelRect[2] - 40, false);
        } else {
            teamIds = null;
            teamLevels = null;
            teamStars = null;
        }
        // Card height minus the portrait, two text lines, the name bar and two buttons, split into
        // five gaps.
        int spacing = (cardHeight - ImageDrawer.imageHeight(9005, 0) - Graphics.fontHeight() * 2
                - (Graphics.fontHeight() + 10) - UiKit.buttonHeight(22) * 2) / 5;
        String activeName = CommandGroupTable.getActiveGroup();
        int activeIdx;
        int hoverSlot;
        // Both commands of a slot map to the same card, so the active index is halved to find the
        // hovered slot.
        if (activeName != null && activeName.equals("ArenaManage_fiveadjust")
                && (activeIdx = CommandGroupTable.getActiveIndex()) >= 0) {
            hoverSlot = activeIdx / 2;
        } else {
            hoverSlot = -1;
        }
        for (int i = 0; i < 5; i++) {
            int cardX = teamPanelRect[0] + 10 + (cardWidth + 10) * i;
            UiKit.drawFrame(4, cardX, cardY, cardWidth, cardHeight);
            if (teamIds != null && i < teamIds.length && teamIds[i] >= 0L) {
                int genIdx = GeneralData.indexOf(0, teamIds[i]);
                if (genIdx >= 0) {
                    String name = GeneralData.getName(0, genIdx);
                    int level = GeneralData.getLevel(0, genIdx);
                    String profession = GeneralData.getProfession(0, genIdx);
                    short icon = GeneralData.getIcon(0, genIdx);
                    String soldierName = ItemNames.getName(teamLevels[i]);
                    String troopText;
                    // A count of 0 is shown with a fixed "none" text instead of the number.
                    if (teamStars[i] == 0) {
                        troopText = soldierName + ":无";
                    } else {
                        troopText = soldierName + "：" + (int) teamStars[i];
                    }
                    String levelText = level + TextTable.lookup(1586, "di_级", null) + profession;
                    int iconY = cardY + spacing;
                    ImageDrawer.drawImage(9005, (cardWidth - ImageDrawer.imageWidth(9005, 0)) / 2 + cardX, iconY, 0);
                    ImageDrawer.drawImage(icon, (cardWidth - ImageDrawer.imageHeight(icon, 0)) / 2 + cardX, iconY + 5, 0);
                    int nameY = iconY + (ImageDrawer.imageHeight(9005, 0) + spacing);
                    TipPanel.drawNameBar(1, cardX + 5, nameY, cardWidth - 10, Graphics.fontHeight() + 10);
                    TipPanel.drawText(name, (cardWidth - Graphics.stringWidth(name)) / 2 + cardX, nameY + 5, 0, 16777215);
                    int levelY = Graphics.fontHeight() + 10 + spacing + nameY;
                    TipPanel.drawText(levelText, (cardWidth - Graphics.stringWidth(levelText)) / 2 + cardX, levelY, 0, 16777215);
                    int troopY = Graphics.fontHeight() + spacing + levelY;
                    TipPanel.drawText(troopText, cardX + (cardWidth - Graphics.stringWidth(troopText)) / 2, troopY, 0, 16777215);
                }
            } else {
                // An empty slot shows a second image while its pick command is active.
                ImageDrawer.drawImage(hoverSlot == i ? 10686 : 10667, (cardWidth - ImageDrawer.imageWidth(10667, 0)) / 2 + cardX,
                        cardY + (cardHeight - ImageDrawer.imageHeight(10667, 0)) / 2, 0);
            }
        }
        CommandGroupTable.drawGroup("ArenaManage_teamadjust");
        CommandGroupTable.drawGroup("ArenaManage_fiveadjust");
        int strategyX = screenRect[0] + 25 + buttonWidth + 30 + UiKit.buttonWidth(18) + 10;
        int strategyY = screenRect[1] + screenRect[3] - 15 - (buttonHeight + Graphics.fontHeight()) / 2;
        // teamType 1 shows the attack strategy; any other value shows the defense one.
        UiKit.drawOutlinedText(TextTable.lookup(2666, "di_当前策略", null)
                + strategyNames[teamType == 1 ? strategyAttack : strategyDefend], strategyX, strategyY, 1125928, 10452794, 0);
    }

    /**
     * Parses the strategy reply: code, lineup type, then a new strategy byte for type 0 or 1 only.
     * Both values are clamped afterwards whether or not one changed; code 0 and code 1 each show a
     * tip.
     */
    public static void onStrategyResult(String s) {
        UiKit.setDialogShown(false);
        byte code = DataReader.readByte(s);
        byte type = DataReader.readByte(s);
        if (type == 0) {
            strategyDefend = DataReader.readByte(s);
        } else if (type == 1) {
            strategyAttack = DataReader.readByte(s);
        }
        if (strategyAttack >= strategyNames.length) {
            strategyAttack = 0;
        }
        if (strategyDefend >= strategyNames.length) {
            strategyDefend = 0;
        }
        if (code == 0) {
            TipPanel.showType(TextTable.lookup(2706, "di_调整策略成功", null), 1);
        } else if (code == 1) {
            TipPanel.showType(TextTable.lookup(2707, "di_调整策略失败", null), 1);
        }
    }

    /**
     * Lays out the shop: bottom buttons (refresh 0, return 1, info 2) and a 3x3 grid of item areas
     * indexed row * 3 + col. It also closes any detail panel or refresh prompt.
     */
    public static void layoutShop() {
        shopRect = new short[]{(short) (screenRect[0] + 25), (short) (screenRect[1] + GameDialogs.shopHeaderHeight + 10),
            (short) (screenRect[2] - 50),
            (short) (screenRect[3] - GameDialogs.shopHeaderHeight - 10 - (buttonHeight + 15 + 10))};
        CommandGroupTable.createGroup("ArenaManage_Shop", true);
        if (CommandGroupTable.getGroupState("ArenaManage_Shop") == 0) {
            SpriteCache.createButton("ArenaManage_Shop" + "refresh", 17, 2574, 2574);
            SpriteCache.createButton("ArenaManage_Shop" + "return", 17, 2547, 2547);
            SpriteCache.createButton("ArenaManage_Shop" + "info", 17, 3316, 3316);
            CommandGroupTable.placeCommand("ArenaManage_Shop", "ArenaManage_Shop" + "refresh", shopRect[0],
                    screenRect[1] + screenRect[3] - 15 - buttonHeight);
            CommandGroupTable.placeCommand("ArenaManage_Shop", "ArenaManage_Shop" + "return",
                    shopRect[0] + shopRect[2] - buttonWidth, screenRect[1] + screenRect[3] - 15 - buttonHeight);
            CommandGroupTable.placeCommand("ArenaManage_Shop", "ArenaManage_Shop" + "info",
                    shopRect[0] + (shopRect[2] - buttonWidth) / 2, screenRect[1] + screenRect[3] - 15 - buttonHeight);
        }
        int itemW = ImageDrawer.imageWidth(10370, 0);
        int itemH = ImageDrawer.imageHeight(10370, 0);
        // Three cells and four equal gaps per direction. Example: width 600 and cell 180 give (600
        // - 540)/4 = 15.
        int gapX = (shopRect[2] - itemW * 3) / 4;
        int gapY = (shopRect[3] - itemH * 3) / 4;
        CommandGroupTable.createGroup("ArenaManage_shopitem", true);
        if (CommandGroupTable.getGroupState("ArenaManage_shopitem") == 0) {
            int x = shopRect[0] + gapX;
            int y = shopRect[1] + gapY;
            int row = 0;
            while (row < 3) {
                for (int col = 0; col < 3; col++) {
                    SpriteCache.createArea("ArenaManage_shopitem" + (row * 3 + col), itemW, itemH);
                    CommandGroupTable.placeCommand("ArenaManage_shopitem", "ArenaManage_shopitem" + (row * 3 + col), x, y);
                    x += itemW + gapX;
                }
                x = shopRect[0] + gapX;
                row++;
                y += gapY + itemH;
            }
        }
        // The highlight starts on the first good the first time and keeps its position after
        // refreshes and purchases.
        if (shopSelected == -1) {
            shopSelected = 0;
        }
        itemDetailOpen = false;
        refreshPending = false;
    }

    /**
     * Handles the shop. The refresh confirmation comes first, then an open tip, then the detail
     * panel, then button and grid presses. It returns 0 to leave, on the return button or when
     * updateCommon returns 0.
     */
    public static int handleShop() {
        int result;
        if (refreshPending) {
            int answer = UiKit.updateDialog();
            if (answer == 0) {
                UiKit.setDialogShown(false);
                refreshPending = false;
                // The arena coin balance is checked locally against the refresh cost before
                // sending.
                if (coinValue < refreshCost) {
                    TipPanel.showType(TextTable.lookup(2667, "di_提示竞技币不足刷新", null), 1);
                    return -1;
                }
                sendShopMsg((short) 2, (byte) 0);
                UiKit.showWaiting(TextTable.lookup(2668, "di_请求刷新竞技商城", null));
            } else if (answer == 1) {
                UiKit.setDialogShown(false);
                refreshPending = false;
            }
            result = -1;
        } else if (UiKit.isTipVisible()) {
            if (UiKit.updateDialog() >= 0) {
                UiKit.setDialogShown(false);
            }
            result = -1;
        } else if (itemDetailOpen) {
            if (handleItemDetail() == 0) {
                itemDetailOpen = false;
            }
            result = -1;
        } else if (UiKit.updateCommon() == 0) {
            result = 0;
        } else {
            int cmd = CommandGroupTable.getPressed("ArenaManage_Shop");
            if (cmd == 0) {
                // Refresh only asks first; the request is sent from the refreshPending branch.
                refreshPending = true;
                UiKit.showHintDialog(TextTable.lookup(2669, "re_请求刷新竞技商城道具",
                        new String[][]{{"消耗", "" + (int) refreshCost}, {"次数", "" + (int) refreshLimit}}), 0);
            } else {
                if (cmd == 1) {
                    return 0;
                }
                if (cmd == 2) {
                    if (GameDialogs.pendingMessages != null && GameDialogs.pendingMessages[13] != null) {
                        stage = STAGE_SHOP_INTRO;
                        GameDialogs.showDialog(GameDialogs.pendingMessages[13], (short) 8313, null, 0);
                    } else {
                        GameDialogs.sendUseItem((byte) 13);
                        UiKit.showWaiting(TextTable.lookup(53, "di_联网数据请求", null));
                    }
                }
            }
            int itemCmd = CommandGroupTable.getPressed("ArenaManage_shopitem");
            // A grid press moves the highlight even when the good cannot be opened. Bought goods
            // and goods with a negative argument stop with a tip; others open the detail panel.
            if (itemCmd >= 0) {
                shopSelected = itemCmd;
                if (shopGoodBought[itemCmd] == 1) {
                    TipPanel.showType(TextTable.lookup(2670, "di_提示已购买竞技道具", null), 1);
                    return -1;
                }
                if (shopGoodArgs[itemCmd] < 0) {
                    TipPanel.showType(TextTable.lookup(905, "di_提示道具不足", null), 1);
                    return -1;
                }
                itemDetailOpen = true;
                openItemDetail(shopSelected);
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the shop grid of nine goods, the arena coin balance above the grid and the detail
     * panel if it is open. It reads nine goods, so the last shop reply must hold at least nine.
     */
    public static void drawShop() {
        UiKit.drawPanel(screenRect[0], screenRect[1], screenRect[2], screenRect[3], 10656);
        GameDialogs.drawBox(shopRect[0], shopRect[1], shopRect[2], shopRect[3]);
        int itemW = ImageDrawer.imageWidth(10370, 0);
        int itemH = ImageDrawer.imageHeight(10370, 0);
        int gapX = (shopRect[2] - itemW * 3) / 4;
        int gapY = (shopRect[3] - itemH * 3) / 4;
        int x = shopRect[0] + gapX;
        int y = shopRect[1] + gapY;
        int[] qualityColors = {14013395, 2342629, 2420745, 16776960};
        int iconW = ImageDrawer.imageWidth(9005, 0);
        int coinW = ImageDrawer.imageWidth(10661, 0);
        int textW = ImageDrawer.imageWidth(10370, 0) - iconW;
        int cellH = ImageDrawer.imageHeight(10370, 0);
        int row = 0;
        while (row < 3) {
            int col = 0;
            while (col < 3) {
                int index = row * 3 + col;
                ImageDrawer.drawImage(10370, x, y, 0);
                int icon = 0;
                String name = "";
                // Kind 1 is equipment, coloured by subkind quality 0 to 3 and named with its
                // quality. Kind 0 is a prop. Any other kind draws icon 0 and an empty name.
                if (shopGoodKinds[index] == 1) {
                    icon = EquipData.getIcon(shopGoodArgs[index]);
                    Graphics.setColor(qualityColors[shopGoodSubKinds[index]]);
                    name = EquipData.getName(shopGoodArgs[index]) + "(" + EquipData.qualityNames[shopGoodSubKinds[index]] + ")";
                } else if (shopGoodKinds[index] == 0) {
                    Graphics.setColor(13684944);
                    icon = PropData.getIcon(shopGoodArgs[index]);
                    name = PropData.getName(shopGoodArgs[index]);
                }
                ImageDrawer.drawImage(icon, x + 8, y + 7, 0);
                Graphics.drawString(name, x + iconW + (textW - Graphics.stringWidth(name)) / 2,
                        (cellH / 2 - Graphics.fontHeight()) / 2 + y, 0);
                // The int amount per good is what appears next to the coin image here and in
                // drawItemDetail; the price short is not drawn.
                int priceX = x + iconW + (textW - coinW - Graphics.stringWidth("999999")) / 2;
                ImageDrawer.drawImage(10661, priceX, cellH / 2 + y + (cellH / 2 - ImageDrawer.imageHeight(10661, 0)) / 2, 0);
                Graphics.drawString("" + shopGoodCounts[index], priceX + 5 + coinW,
                        cellH / 2 + y + (cellH / 2 - Graphics.fontHeight()) / 2, 0);
                // Bought goods get an overlay image.
                if (shopGoodBought[index] == 1) {
                    ImageDrawer.drawImage(10682, x + 30, (cellH - ImageDrawer.imageHeight(10682, 0)) / 2 + y, 0);
                }
                if (shopSelected == index) {
                    UiKit.drawFrame(3, x - 3, y - 3, itemW + 6, itemH + 6);
                }
                col++;
                x += gapX + itemW;
            }
            x = shopRect[0] + gapX;
            row++;
            y += gapY + itemH;
        }
        // The coin box sits above the grid's top right corner, sized for an eleven-digit sample.
        int coinBoxH = Graphics.fontHeight() + 10;
        int coinBoxW = Graphics.stringWidth("99999999999") + 10;
        int coinBoxX = shopRect[0] + shopRect[2] - coinBoxW;
        int coinBoxY = shopRect[1] - coinBoxH - 5;
        UiKit.drawFrame(4, coinBoxX, coinBoxY, coinBoxW, coinBoxH);
        TipPanel.drawText("" + coinValue, coinBoxX + 5, coinBoxY + 5, 0, 13684944);
        ImageDrawer.drawImage(10660, coinBoxX - 5 - ImageDrawer.imageWidth(10660, 0),
                (coinBoxH - ImageDrawer.imageHeight(10660, 0)) / 2 + coinBoxY, 0);
        CommandGroupTable.drawGroup("ArenaManage_Shop");
        if (itemDetailOpen) {
            drawItemDetail();
        }
    }

    /**
     * Handles the item detail panel: returns 0 to close it (return button or updateFrame returning
     * 0), -1 otherwise.
     */
    public static int handleItemDetail() {
        int result = 0;
        if (GameDialogs.updateFrame() != 0) {
            int cmd = CommandGroupTable.getPressed("ItemDetail");
            if (cmd == 0) {
                // Buying leaves the panel open behind the waiting dialog. onShopBuyResult closes
                // it through layoutShop.
                sendShopMsg((short) 3, (byte) shopGoodIds[shopSelected]);
                UiKit.showWaiting(TextTable.lookup(874, "di_联网购买道具", null));
            } else if (cmd == 1) {
                return result;
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the detail of the highlighted good in the dialog frame: icon and name, then price and
     * coin balance rows, then a description box filling the rest of the frame.
     */
    public static void drawItemDetail() {
        GameDialogs.drawFrame((short) 10681);
        // frameRect[4] and frameRect[5] are used as the content top and height of the dialog
        // frame.
        int top = GameDialogs.frameRect[4] + 20;
        int left = GameDialogs.frameRect[0] + 20;
        int[] qualityColors = {14013395, 2342629, 2420745, 16776960};
        int color;
        String name;
        if (shopGoodKinds[shopSelected] == 1) {
            color = qualityColors[shopGoodSubKinds[shopSelected]];
            ImageDrawer.drawImage(EquipData.getIcon(shopGoodArgs[shopSelected]), left + 5, top + 5, 0);
            name = EquipData.getName(shopGoodArgs[shopSelected]) + "("
                    + EquipData.qualityNames[shopGoodSubKinds[shopSelected]] + ")";
        } else if (shopGoodKinds[shopSelected] == 0) {
            color = 13684944;
            ImageDrawer.drawImage(PropData.getIcon(shopGoodArgs[shopSelected]), left + 5, top + 5, 0);
            name = PropData.getName(shopGoodArgs[shopSelected]);
        } else {
            name = "";
            color = 0;
        }
        Graphics.setColor(color);
        Graphics.drawString(name, ImageDrawer.imageWidth(9005, 0) + left + 10,
                (ImageDrawer.imageHeight(9005, 0) - Graphics.fontHeight()) / 2 + top, 0);
        int priceY = top + (ImageDrawer.imageHeight(9005, 0) + 20);
        // Both coin rows start after the wider label, so their icons and numbers line up.
        int labelW = Graphics.stringWidth(TextTable.lookup(2671, "di_现有竞技币", null)) + 10;
        Graphics.setColor(13684944);
        Graphics.drawString(TextTable.lookup(868, "di_售价", null), left, priceY, 0);
        ImageDrawer.drawImage(10661, left + labelW, (Graphics.fontHeight() - ImageDrawer.imageHeight(10661, 0)) / 2 + priceY, 0);
        UiKit.drawNumber(11, shopGoodCounts[shopSelected], 1, left + labelW + ImageDrawer.imageWidth(10661, 0) + 10, priceY, true);
        int coinY = priceY + (Graphics.fontHeight() + 20);
        Graphics.drawString(TextTable.lookup(2671, "di_现有竞技币", null), left, coinY, 0);
        ImageDrawer.drawImage(10661, left + labelW, (Graphics.fontHeight() - ImageDrawer.imageHeight(10661, 0)) / 2 + coinY, 0);
        UiKit.drawNumber(11, coinValue, 1, left + labelW + ImageDrawer.imageWidth(10661, 0) + 10, coinY, true);
        int descY = coinY + (Graphics.fontHeight() + 20);
        int descH = GameDialogs.frameRect[4] + GameDialogs.frameRect[5] - 20 - descY;
        UiKit.drawFrame(4, left, descY, GameDialogs.frameRect[2] - 40, descH);
        String desc = "";
        // Equipment shows its level line, a header and a quality-specific description. A prop
        // shows a header, its description and its usage.
        if (shopGoodKinds[shopSelected] == 1) {
            String levelLine = TextTable.lookup(2673, "re_装备等级",
                    new String[][]{{"等级", "" + EquipData.getLevel(shopGoodArgs[shopSelected])}}) + "\n";
            String header = levelLine + TextTable.lookup(2674, "di_装备说明", null);
            desc = header + EquipData.getDescription(shopGoodArgs[shopSelected], shopGoodSubKinds[shopSelected]);
        } else if (shopGoodKinds[shopSelected] == 0) {
            desc = TextTable.lookup(2672, "di_道具说明无框", null) + PropData.getDescription(shopGoodArgs[shopSelected])
                    + PropData.getUsage(shopGoodArgs[shopSelected]);
        }
        int textY = descY + 5;
        descY += 5;
        Graphics.drawTextBox(desc, left + 5, textY, left + 5, descY, GameDialogs.frameRect[2] - 40 - 10, descH - 10);
        CommandGroupTable.drawGroup("ItemDetail");
    }

    public static short getUnreadCount() {
        return unreadCount;
    }

    /**
     * Opens the battle record screen: a return button and a scroll list with one replay button per
     * record.
     */
    public static void openRecord() {
        CommandGroupTable.createGroup("ArenaManage_record", true);
        String closeName = "ArenaManage_record" + "return";
        if (CommandGroupTable.getGroupState("ArenaManage_record") == 0) {
            SpriteCache.createButton(closeName, 17, 2547, 2547);
            CommandGroupTable.placeCommand("ArenaManage_record", closeName,
                    GameDialogs.frameRect[0] + GameDialogs.frameRect[2] - buttonWidth, GameDialogs.frameButtonY);
        }
        layoutRecordList();
        recordTargetId = -1L;
    }

    /**
     * Rebuilds the scroll list with one row per record. Each row gets a replay button at its right
     * end; records without an enemy name have no replay, so their button is parked off screen.
     */
    public static void layoutRecordList() {
        // A row must fit a text line and a button with 4 px.
        int lineLen = Graphics.fontHeight() + 10;
        if (lineLen < buttonHeight + 4) {
            lineLen = buttonHeight + 4;
        }
        int cnt;
        if (recordResults == null) {
            cnt = 0;
        } else {
            cnt = recordResults.length;
        }

        short[] arr = new short[]{
            (short) (GameDialogs.frameRect[0] + 5),
            (short) (GameDialogs.frameRect[4] + 5),
            (short) (GameDialogs.frameRect[2] - 30),
            (short) (GameDialogs.frameRect[5] - 10)};
        ScrollList.clear("ArenaManage_record_list");
        ScrollList.init("ArenaManage_record_list", arr);

        for (int i = 0; i < cnt; i++) {
            ScrollList.addItem("ArenaManage_record_list", lineLen);
        }

        CommandGroupTable.createGroup("ArenaManage_record_list", true);
        if (CommandGroupTable.getGroupState("ArenaManage_record_list") == 0) {
            int cmdW = UiKit.buttonWidth(2);
            int cmdH = UiKit.buttonHeight(2);
            for (int i = 0; i < cnt; i++) {
                short listW = arr[2];
                // When the list shows no scroll bar, its 20 px go to the rows, so buttons sit
                // further right.
                int width = (ScrollList.checkScrollBar("ArenaManage_record_list", arr[0] + arr[2], arr[1] + 5, arr[3] - 10)
                        ? 0 : 20) + listW;
                String cmdName = "ArenaManage_record_list" + i;
                SpriteCache.createButton(cmdName, 2, 2298, 2298);
                int y = arr[1] + ScrollList.getItemOffset("ArenaManage_record_list", i);
                if (recordEnemyNames[i].equals("")) {
                    CommandGroupTable.placeCommand("ArenaManage_record_list", cmdName, -100 - cmdW, 0);
                } else {
                    CommandGroupTable.placeCommand("ArenaManage_record_list", cmdName,
                            width + arr[0] - cmdW - 5, y + (lineLen - cmdH) / 2);
                }
            }
        }

        // The highlight starts on the first record each time the list is built.
        selectedRecord = 0;
    }

    /**
     * Handles the record screen. An open alert is handled first. The list is processed only while
     * updateFrame returns non-zero and the return button (index 0) is not pressed; otherwise it
     * returns 0 to leave.
     */
    public static int handleRecord() {
        int result = 0;
        if (TipPanel.isAlertShown()) {
            if (TipPanel.updateAlert() >= 0) {
                TipPanel.setAlertShown(false);
            }
            result = -1;
        } else if (GameDialogs.updateFrame() != 0 && CommandGroupTable.getPressed("ArenaManage_record") != 0) {
            // The highlight follows the scroll list's selection only for results at or above
            // ScrollList.BASE_RESULT.
            if (ScrollList.update("ArenaManage_record_list") >= ScrollList.BASE_RESULT) {
                selectedRecord = (short) ScrollList.getSelected("ArenaManage_record_list");
            }

            int idx = CommandGroupTable.getPressed("ArenaManage_record_list");
            // Starts the replay request for that record, marks it read and recounts unread
            // records.
            if (idx >= 0) {
                UiKit.showWaiting(TextTable.lookup(1684, "di_联网请求战报", null));
                recordTargetId = recordIds[idx];
                BattleScreen.setReportId(recordIds[idx]);
                BattleScreen.requestReport(true, recordIds[idx]);
                recordRead[idx] = 1;
                unreadCount = 0;
                for (int i = 0; i < recordRead.length; i++) {
                    if (recordRead[i] == 0) {
                        ++unreadCount;
                    }
                }
            }

            int itemCount = ScrollList.getItemCount("ArenaManage_record_list");
            if (itemCount > 0) {
                short[] arr = ScrollList.getRow("ArenaManage_record_list");
                // Every replay button shares the x of the first button; only y changes with the
                // scroll.
                int col = CommandGroupTable.getCommandX("ArenaManage_record_list", "ArenaManage_record_list" + 0);
                // keep the replay buttons aligned with the scrolled rows
                for (int j = 0; j < itemCount; j++) {
                    if (recordEnemyNames[j].equals("")) {
                        CommandGroupTable.moveCommand("ArenaManage_record_list", "ArenaManage_record_list" + j,
                                -100 - buttonWidth, 0);
                    } else {
                        CommandGroupTable.moveCommand("ArenaManage_record_list", "ArenaManage_record_list" + j, col,
                                arr[1] - arr[4] + ScrollList.getItemOffset("ArenaManage_record_list", j) + 2);
                    }
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Result of the replayed record while in the replay stage: stateDelta of its result and score,
     * or -1 if the record is gone. In other stages, the first record is used. Example: result 1
     * with score 0 gives 1; result 1 with score 25 gives 0.
     */
    public static byte getRecordResult() {
        byte state;
        if (stage == STAGE_REPLAY) {
            for (int i = 0; i < recordIds.length; i++) {
                if (recordIds[i] == recordTargetId) {
                    state = stateDelta(recordResults[i], recordScores[i]);
                    return state;
                }
            }
            return -1;
        }
        state = stateDelta(recordResults[0], recordScores[0]);
        return state;
    }

    /**
     * Draws the record list inside the scroll list's clip. Each row has a result icon box, then a
     * wide frame with the score, the enemy name and level, and the age. The highlight frames both
     * parts, and unread records get a badge on their replay button.
     */
    public static void drawRecord() {
        GameDialogs.drawFrame((short) 10658);
        CommandGroupTable.drawGroup("ArenaManage_record");
        if (recordResults != null && recordResults.length != 0) {
            short[] arr = ScrollList.getRow("ArenaManage_record_list");
            int wListed = arr[2] + (ScrollList.checkScrollBar("ArenaManage_record_list",
                    arr[0] + arr[2], arr[1] + 5, arr[3] - 10) ? 0 : 20);
            int[] savedClip = Graphics.getClip();
            Graphics.setClip(arr[0], arr[1], wListed, arr[3]);

            int itemH = Graphics.fontHeight() + 10;
            if (itemH < buttonHeight + 4) {
                itemH = buttonHeight + 4;
            }

            int cmdW = UiKit.buttonWidth(2);
            int iconW = ImageDrawer.imageWidth(10662, 0) + 10;
            int scoreW = Graphics.stringWidth("9999小时前") + 10;
            int startX = arr[0] + 5 + iconW + 5;
            // Despite the name, this is the width of the wide frame: the list width minus its
            // start offset, the replay button and 10 px.
            int y = wListed + arr[0] - startX - cmdW - 10;
            // The name column gets whatever is left after the score icon, a five-digit score width
            // and the age column.
            int w = y - 5 - ImageDrawer.imageWidth(10663, 0) - 5 - Graphics.stringWidth("99999") - 5
                    - (Graphics.stringWidth("9999小时前") + 10);

            for (int i = 0; i < recordResults.length; i++) {
                int itemY = arr[1] - arr[4] + ScrollList.getItemOffset("ArenaManage_record_list", i);
                UiKit.drawFrame(4, arr[0] + 5, itemY, iconW, itemH);
                UiKit.drawFrame(4, startX, itemY, y, itemH);
                ImageDrawer.drawImage(recordResults[i] == 1 ? 10662 : 10664, arr[0] + 10,
                        (itemH - ImageDrawer.imageHeight(10662, 0)) / 2 + itemY, 0);

                int x = arr[0] + 10 + iconW + 5;
                boolean hasScore = true;
                // A zero score draws neither icon nor number, but the name keeps the same x so the
                // columns line up.
                if (recordScores[i] == 0) {
                    hasScore = false;
                }
                int nameX;
                if (hasScore) {
                    ImageDrawer.drawImage(recordResults[i] == 1 ? 10663 : 10665, x,
                            (itemH - ImageDrawer.imageHeight(10663, 0)) / 2 + itemY, 0);
                    int scoreX = ImageDrawer.imageWidth(10663, 0) + 5 + x;
                    TipPanel.drawText("" + recordScores[i], scoreX, (itemH - Graphics.fontHeight()) / 2 + itemY, 0, 16711680);
                    nameX = scoreX + (Graphics.stringWidth("99999") + 5);
                } else {
                    nameX = ImageDrawer.imageWidth(10663, 0) + 5 + x + (Graphics.stringWidth("99999") + 5);
                }

                String recName = recordNames[i] + "(" + recordLevels[i] + TextTable.lookup(1586, "di_级", null) + ")";
                if (Graphics.stringWidth(recName) > w) {
                    RollField.draw("ArenaRecordName" + i, recName, nameX, (itemH - Graphics.fontHeight()) / 2 + itemY,
                            w, true, 16777215);
                } else {
                    TipPanel.drawText(recName, (w - Graphics.stringWidth(recName)) / 2 + nameX,
                            (itemH - Graphics.fontHeight()) / 2 + itemY, 0, 16777215);
                }

                Graphics.setColor(16777215);
                String timeStr = formatTimeAgo(recordTimes[i]);
                // Centres the age text in a column of the sample age width at the right end of the
                // frame.
                Graphics.drawString(timeStr, y + startX - (Graphics.stringWidth(timeStr) + scoreW) / 2,
                        (itemH - Graphics.fontHeight()) / 2 + itemY, 0);

                if (i == selectedRecord) {
                    UiKit.drawFrame(3, arr[0] + 2, itemY - 3, iconW + 6, itemH + 6);
                    UiKit.drawFrame(3, startX - 3, itemY - 3, y + 6, itemH + 6);
                }
            }
            CommandGroupTable.drawGroup("ArenaManage_record_list");

            // Badges go at the top right of each unread record's replay button.
            if (getUnreadCount() > 0) {
                int nX = UiKit.buttonWidth(2);
                int newW = ImageDrawer.imageWidth(10691, 0);
                for (int i = 0; i < recordResults.length; i++) {
                    if (recordRead[i] == 0) {
                        ImageDrawer.drawImage(10691,
                                CommandGroupTable.getCommandX("ArenaManage_record_list", "ArenaManage_record_list" + i)
                                + nX - newW + 5,
                                CommandGroupTable.getCommandY("ArenaManage_record_list", "ArenaManage_record_list" + i) - 3, 0);
                    }
                }
            }
            Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        } else {
            // With no records, only a text is drawn, unclipped.
            Graphics.drawString(TextTable.lookup(2675, "di_暂无记录", null),
                    GameDialogs.frameRect[0] + 10, GameDialogs.frameRect[4] + 10, 0);
        }
    }

    /**
     * Resets paging to page 0 with 10 entries per page and builds the return, previous, next and
     * info buttons once. It then fills the scroll list with the first page.
     */
    public static void openToplist() {
        toplistPage = 0;
        toplistPageSize = 10;
        if (rankValues == null) {
            toplistPageCount = 1;
        } else {
            int pageSize = rankValues.length / toplistPageSize;
            // Ceiling division, at least 1. Example: 25 entries give 3 pages, 0 entries give 1.
            toplistPageCount = Math.max(1, (rankValues.length % toplistPageSize == 0 ? 0 : 1) + pageSize);
        }

        CommandGroupTable.createGroup("ArenaMange_toplist", true);
        String[] btnNames = {
            "ArenaMange_toplistreturn",
            "ArenaMange_toplistpre",
            "ArenaMange_toplistpost",
            "ArenaMange_toplistinfo"
        };
        if (CommandGroupTable.getGroupState("ArenaMange_toplist") == 0) {
            SpriteCache.createButton(btnNames[0], 17, 2547, 2547);

            int btnW = ImageDrawer.imageWidth(10250, 0);
            int btnH = ImageDrawer.imageHeight(10250, 0);
            int clewW = GameDialogs.pageIndicatorWidthAlt();

            SpriteCache.createArea(btnNames[1], btnW, btnH);
            SpriteCache.createArea(btnNames[2], btnW, btnH);
            CommandGroupTable.placeCommand("ArenaMange_toplist", btnNames[0],
                    GameDialogs.frameRect[0] + GameDialogs.frameRect[2] - buttonWidth, GameDialogs.frameButtonY);
            CommandGroupTable.placeCommand("ArenaMange_toplist", btnNames[1],
                    GameDialogs.frameRect[0] + (GameDialogs.frameRect[2] - clewW) / 2 - 5 - btnW,
                    GameDialogs.frameButtonY + (buttonHeight - btnH) / 2);
            CommandGroupTable.placeCommand("ArenaMange_toplist", btnNames[2],
                    GameDialogs.frameRect[0] + (clewW + GameDialogs.frameRect[2]) / 2 + 5,
                    (buttonHeight - btnH) / 2 + GameDialogs.frameButtonY);
            SpriteCache.createButton(btnNames[3], 17, 2659, 2659);
            CommandGroupTable.placeCommand("ArenaMange_toplist", btnNames[3],
                    GameDialogs.frameRect[0], GameDialogs.frameButtonY);
        }
        refreshToplistList();
    }

    /**
     * Refills the scroll list with only the current page's rows, so it never holds more than a
     * page. Rows are added only when init returns 0.
     */
    public static void refreshToplistList() {
        ScrollList.clear("ArenaMange_toplist");
        short[] r2 = new short[]{
            (short) (GameDialogs.frameRect[0] + 5),
            (short) (GameDialogs.frameRect[4] + 5),
            (short) (GameDialogs.frameRect[2] - 30),
            (short) (GameDialogs.frameRect[5] - 10)};
        // Same row height rule as drawTopList.
        int lineH = UiKit.textHeight(14) + 10;
        if (lineH < Graphics.fontHeight() + 10) {
            lineH = Graphics.fontHeight() + 10;
        }

        if (ScrollList.init("ArenaMange_toplist", r2) == 0 && rankValues != null) {
            for (int i = 0; i < toplistPageSize && toplistPage * toplistPageSize + i < rankValues.length; i++) {
                ScrollList.addItem("ArenaMange_toplist", lineH);
            }
        }

        ScrollList.setReady("ArenaMange_toplist", true);
    }

    /**
     * Handles the rank list. It returns 0 on the return button or when updateFrame returns 0.
     * Previous and next refill the list for the clamped page, and info shows the intro cached in
     * pendingMessages at index 14 or requests it.
     */
    public static int handleToplist() {
        int result;
        if (UiKit.isTipVisible()) {
            if (UiKit.updateDialog() >= 0) {
                UiKit.setDialogShown(false);
            }
            result = -1;
        } else if (GameDialogs.updateFrame() == 0) {
            result = 0;
        } else {
            int btnIdx = CommandGroupTable.getPressed("ArenaMange_toplist");
            if (btnIdx == 0) {
                result = 0;
            } else {
                if (btnIdx == 1) {
                    if (toplistPage <= 0) {
                        toplistPage = 0;
                    } else {
                        toplistPage--;
                    }
                    refreshToplistList();
                } else if (btnIdx == 2) {
                    if (toplistPage + 1 >= toplistPageCount) {
                        toplistPage = toplistPageCount - 1;
                    } else {
                        toplistPage++;
                    }
                    refreshToplistList();
                } else if (btnIdx == 3) {
                    if (GameDialogs.pendingMessages != null && GameDialogs.pendingMessages[14] != null) {
                        stage = STAGE_TOPLIST_INTRO;
                        GameDialogs.showDialog(GameDialogs.pendingMessages[14], (short) 8313, null, 0);
                    } else {
                        GameDialogs.sendUseItem((byte) 14);
                        UiKit.showWaiting(TextTable.lookup(53, "di_联网数据请求", null));
                    }
                }
                // The scroll list is updated every frame that reaches the buttons, after any
                // refill.
                ScrollList.update("ArenaMange_toplist");
                result = -1;
            }
        }
        return result;
    }

    // Reply handlers under the names PacketDispatcher calls; each reply pairs with the request of
    // the same low 12 bits (25184 -> -7584, ...).
    public static void onTimeInfoRefresh(String s) { loadRankList(s); }
    /**
     * Replaces the rank arrays and opens the rank list on its first page.
     */
    public static void onRankList(String s) { onToplistResult(s); }
    public static void onReportRead(String s) { onShopBuyResult(s); }
    /**
     * Shows the outcome of a daily bonus claim and updates the reward state and coin totals.
     */
    public static void onCauldronUpgrade(String s) { onCoinResult(s); }
    /**
     * Fills and sorts the soldier lists used by the general chooser.
     */
    public static void onTreasureUpgrade(String s) { openFormation(s); }
    public static void onChallenge(String s) { onGenChangeResult(s); }
    public static void onChallengeCooldownCleared(String s) { onAttTimesResult(s); }
    public static void onRevengeCooldownCleared(String s) { onBattleResult(s); }
    public static void onRankGained(String s) { onStrategyResult(s); }

    // last field of the heartbeat, the same count the new-hand state sets
    public static void updateTime(short count) { setUnreadCount(count); }

    /**
     * Only queues the request. loadRankList builds the layout and switches to page 85 when it is
     * given a successful arena reply.
     */
    public static void open() { sendArenaMainMsg(); }

    public static long getRecordScore(long id) { return getRecordScoreValue(id); }

    public static String getTitle(long id) { return getRecordName(id); }

    /**
     * Time of the record with this id, or 0 when it is not found. Unknown ids give -1 from
     * getRecordScore and an empty string from getTitle.
     */
    public static long getTime(long id) {
        if (recordIds != null) {
            for (int i = 0; i < recordIds.length; i++) {
                if (recordIds[i] == id) {
                    return recordTimes[i];
                }
            }
        }
        return 0L;
    }

    // page 85 (Clock): handleMainStage and drawMainStage switch on stage themselves; Clock has
    // already read the pointer and released the command groups' hit lock for this frame. A press
    // that changed the stage is used up, so it does not also hit the new stage's command under the
    // finger. Leaving the main menu goes back to the page the arena was opened from.
    public static void update() {
        // Recorded before handling so that any switch made during the frame is noticed, including
        // one made inside a nested call such as openTeamAdjust.
        short before = stage;
        if (handleMainStage() == 0) {
            // the main menu's return button
            Clock.closePage(85);
        }
        if (stage != before) {
            scriptAPI.core.InputState.clearTouch();
        }
    }
    /**
     * Drawing depends only on the state update left, so it can run any number of times between
     * updates.
     */
    public static void draw() { drawMainStage(); }
}

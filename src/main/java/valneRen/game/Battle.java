/*
 * Replays a battle that the server runs, on the client. requestFightInfo polls the server, and
 * onFightInfo or onFightResume parse the reply into parallel general tables (rows found with
 * generalIndex), two march lanes, a reserve grid and a battle grid. parseCommands turns the
 * reply's command list into per-kind queues plus a schedule of slots keyed by battle time. update
 * handles input for the current state (0 normal, 1 dialog, 2 menu, 3 display adjust, 4 reinforce,
 * 5 exit panel) and then calls tick, whose runCommands fires the slots that are due; a run method
 * animates its command and returns true once finished, which frees the slot. draw renders map,
 * grid, generals, overview and overlays from the same static state, and clear drops all of it so
 * the next reply starts fresh.
 */
package valneRen.game;

import valneRen.Navigator;
import java.lang.reflect.Array;

import scriptAPI.core.App;
import scriptAPI.core.Device;
import scriptAPI.core.Gfx;
import scriptAPI.core.Input;
import scriptAPI.core.Packet;
import scriptAPI.core.Platform;
import scriptAPI.core.Res;
import scriptAPI.core.Util;
import valneRen.Pages;
import valneRen.data.Army;
import valneRen.data.CopyData;
import valneRen.data.FiefData;
import valneRen.data.HeroData;
import valneRen.data.Player;
import valneRen.data.ResIdMapping;
import valneRen.data.StoryData;
import valneRen.data.Text;
import valneRen.game.comUI.IconButtons;
import valneRen.game.comUI.InfoPanel;
import valneRen.game.comUI.PopMenu;
import valneRen.gameHD.HdBattle;
import valneRen.gameHD.HdConfig;
import valneRen.gameHD.HdPanel;
import valneRen.gameHD.HdTouch;
import valneRen.net.Net;

public class Battle {

    /**
     * Pixel length of each side's march lane, set from sideCounts[side] * 8 and clamped in
     * parseBattle or parseResume; updateMarch scales march progress onto this length.
     */
    static int[] marchWidth;
    /**
     * Distance from the map edge to the start of each side's lane; handleInput keeps the view
     * between the two lane starts, and drawOverview measures minimap positions from sideMargin[0].
     */
    static int[] sideMargin;
    /**
     * Map x of the line between the two battle grids; cellX, reserveX and the view recentering all
     * work from it.
     */
    static int centerX;
    /**
     * Clock time of the first touch frame of a drag; once 200 ms have passed the pending cell pick
     * is dropped, so a long press does not open a menu.
     */
    static long touchStartTime;
    /**
     * Equals the 200-row general table that onFightInfo and onFightResume allocate; CAPACITY_STEP
     * equals the 100 rows addGeneral adds when the table is full.
     */
    static final int GENERAL_CAPACITY = 200;
    static final int CAPACITY_STEP = 100;
    /**
     * Clock time a direction key started being held; a hold longer than 100 ms scrolls the view
     * instead of moving the cursor.
     */
    static long keyHoldStart;
    /**
     * Whether drawOverview draws the top overlay and toolbar; cleared while a dialog is open or
     * the view is being dragged.
     */
    static boolean showOverview;
    static final int WALL_EFFECT_RES = 663;
    static final int WALL_EFFECT_RES_HD = 5140;
    static final int SHADOW_RES = 664;
    static final int CELL_RES_LEFT = 885;
    static final int CELL_RES_RIGHT = 886;
    static final int SIDE_LEFT = 0;
    static final int SIDE_RIGHT = 1;
    public static final int STATE_NORMAL = 0;
    /**
     * Which dialog state 1 shows: 0 end of battle, 1 recall, 2 return, 3 attack confirm, as
     * dispatched by handleDialog and drawDialog.
     */
    static int dialogType;
    /**
     * True while the player is choosing an attack target; pickCell, handleInput and the cursor
     * sprites behave differently while it is set.
     */
    static boolean selectingTarget;
    static final int DAMAGE_FONT = 2;
    static final int DAMAGE_TICKS = 40;
    /**
     * Floating damage numbers, as parallel arrays; a tick count of 0 marks a free entry, and
     * drawDamage counts a live one down from 40.
     */
    static byte[] damageTicks;
    static short[] damageX;
    static short[] damageY;
    static int[] damageValues;
    static final int EFFECT_WOUND = 13;
    static final int EFFECT_STRIKE = 14;
    static final int EFFECT_BURST = 17;
    static final int EFFECT_LAYER = 1;
    /**
     * Effect sprites, as parallel arrays; a count above 0 marks a live effect, and effectTargets
     * lets addEffect keep to one effect per target.
     */
    static byte[] effectCounts;
    static String[] effectNames;
    static long[] effectTargets;
    static short[] effectX;
    static short[] effectY;
    static int[] effectTypes;
    static boolean[] effectFlags;
    public static final int KIND_FIELD = 0;
    public static final int KIND_CITY = 1;
    static final int MOVE_LEFT = 2;
    static final int MOVE_RIGHT = 3;
    static final int MOVE_NONE = 4;
    static long lastUpdate;
    static final int SELECT_RES = 1379;
    static int mapBarX;
    static int mapBarY;
    static int mapBarW;
    static int mapBarH;
    static int cursorSide;
    static int cursorSlot;
    static int cursorLine;
    /**
     * Item codes of the open popup, used as indexes into menuLabels; the list ends with -1, which
     * becomes the return button.
     */
    static byte[] menuItems;
    static int menuIndex;
    public static final int STATE_DIALOG = 1;
    static short[] posY;
    static byte[] flags;
    static short[] ranks;
    /**
     * Wall hit points, set by the first attack command that hits the wall (defender -1);
     * drawGenerals shows the bar once wallMaxHp is above 0.
     */
    static int wallMaxHp;
    static int wallHp;
    static byte wallFlags;
    /**
     * Bit 4 marks the city turret's fire animation as running in runAttack.
     */
    static byte turretFlags;
    static long turretFireTime;
    /**
     * Per side: while true, updateMarch stops adding time to that side's marchers.
     */
    static boolean[] marchPaused;
    static short[] sideCounts;
    /**
     * March lanes indexed [side][entry]: general id (-1 free), total march time in ms, time
     * marched so far and the clock of the last update.
     */
    static long[][] marchIds;
    static int[][] marchTotal;
    static int[][] marchElapsed;
    static long[][] marchLastTime;
    /**
     * Next of the five lane rows that enterMarch places a marcher on; it wraps from 4 back to 0.
     */
    static byte marchLane;
    /**
     * Reserve cells indexed [side][line][cell], holding general ids with -1 or below for empty
     * cells.
     */
    static long[][][] reserveGrid;
    /**
     * Battle grid cells indexed [side][line][slot], holding general ids with -1 for empty cells;
     * lines count outward from centerX, slots downward from marchTop.
     */
    static long[][][] battleGrid;
    /**
     * Local clock at battle time 0, so now - startTime is the battle time that runCommands
     * compares with cmdTimes.
     */
    static long startTime;
    /**
     * The command schedule: kind (-1 for a free slot), index into that kind's queue, and battle
     * time in ms at which to run it.
     */
    static byte[] cmdTypes;
    static short[] cmdIndex;
    static int[] cmdTimes;
    /**
     * Largest lag seen between the battle clock and a command's stamp; it is added to later stamps
     * so late commands keep their spacing.
     */
    static int cmdDelay;
    static int cmdDelayLimit;
    /**
     * While true, update requests fresh fight info every 2000 ms.
     */
    static boolean polling;
    /**
     * Whether the header allows this player to give orders; without it openCellMenu opens only the
     * display options.
     */
    static boolean canCommand;
    public static final int KIND_PASS = 2;
    public static final int KIND_RAID = 3;
    public static final int KIND_ARENA = 4;
    public static final int KIND_EVENT = 5;
    public static final int KIND_GUILD = 6;
    public static final int KIND_NATION = 7;
    public static final int KIND_COPY = 8;
    /**
     * Low byte of the header's info short; kind 8 enables the reinforce toolbar icon.
     */
    public static byte battleKind;
    public static final byte SIDE_ATTACK = 0;
    public static final byte SIDE_DEFEND = 1;
    /**
     * The methods set and test these flag bits by their literal values: 4 while an attack
     * animation runs, 8 while a hit effect shows, 0x10 once a death starts, 0x20 while retreating,
     * 0x40 once leaving.
     */
    static final int FLAG_MOVING = 2;
    static final int FLAG_ATTACKING = 4;
    static final int FLAG_EFFECT = 8;
    static final int FLAG_DEAD = 16;
    static final int FLAG_RETREAT = 32;
    static final int FLAG_LEAVING = 64;
    /**
     * Number appended to sprite names so each one is unique; it restarts at 10000 per snapshot,
     * which gives the five-digit suffix that generalName strips.
     */
    static int spriteSerial;
    /**
     * General table as parallel arrays sharing one row index; id -1 marks a free row.
     */
    static long[] generalIds;
    static byte[] generalSides;
    static String[] spriteNames;
    static short[] headIds;
    static short[] maxTroops;
    static short[] troops;
    static short[] cooldowns;
    static long[] cooldownStart;
    static short[] posX;
    public static final int STATE_MENU = 2;
    static byte[] deployLine;
    /**
     * Pause and resume queues hold side numbers, with -1 for a free entry.
     */
    static byte[] pauseQueue;
    static byte[] resumeQueue;
    /**
     * Join queue: side (-1 when free), general id and target slot and line on the battle grid.
     */
    static byte[] joinSide;
    static long[] joinIds;
    static byte[] joinSlot;
    static byte[] joinLine;
    static final int MOVE_STEP_X = 15;
    static final int MOVE_STEP_Y = 15;
    /**
     * Move queue, laid out like the join queue, for moves between grid cells.
     */
    static byte[] moveSide;
    static long[] moveIds;
    static byte[] moveSlot;
    static byte[] moveLine;
    public static final byte LEAVE_DIE = 0;
    public static final byte LEAVE_FLEE = 1;
    public static final byte LEAVE_RETREAT = 2;
    /**
     * Leave queue: general id (-1 when free) and leave type, 0 to 2 as LEAVE_DIE, LEAVE_FLEE,
     * LEAVE_RETREAT.
     */
    static long[] leaveIds;
    static byte[] leaveTypes;
    static final int LEAVE_STEP = 10;
    /**
     * Bits in the attack command's flag words: 0x1000 on an attacker plays its attack, 0x2000 on a
     * defender applies the hit, and 0x4000 adds an effect chosen by the low bits.
     */
    public static final short ATTACK_FLAG = 4096;
    public static final short HIT_FLAG = 8192;
    public static final short EFFECT_FLAG = 16384;
    /**
     * Attack queue, one row per attack command: attackers and their flag words, defenders with
     * flag words and new troop values, and per-entry done flags; a null attackerIds row is free.
     */
    static long[][] attackerIds;
    static short[][] attackerFlags;
    static boolean[][] attackDone;
    static long[][] defenderIds;
    static long lastPollTime;
    static final int POLL_INTERVAL = 2000;
    static long battleId;
    /**
     * High byte of the header's info short: above 0 reinforcements remain, 0 the limit is reached,
     * -1 reinforcing is not allowed.
     */
    static byte reinforceLeft;
    /**
     * Request type of the last fight-info request; parseBattle sets it to 1 for polling, and 6
     * changes polling, visibility and sprite choice.
     */
    public static int requestType;
    static byte spareByte;
    static short[] nationHeads;
    /**
     * Command kinds as parseCommands reads them and runCommands dispatches them.
     */
    public static final short CMD_MARCH = 1;
    public static final short CMD_DEPLOY = 2;
    public static final short CMD_JOIN = 3;
    public static final short CMD_PAUSE = 4;
    public static final short CMD_LEAVE = 5;
    public static final short CMD_ATTACK = 6;
    public static final short CMD_END = 7;
    public static final short CMD_RESUME = 8;
    public static final short CMD_MOVE = 9;
    public static final short CMD_STORY = 10;
    /**
     * March queue: side (-1 when free), general id and total march time, moved onto a lane by
     * runMarch.
     */
    static byte[] marchQueueSide;
    static long[] marchQueueIds;
    static int[] marchQueueTimes;
    /**
     * Deploy queue, laid out like the join queue without a line array here; deployLine holds the
     * line.
     */
    static byte[] deploySide;
    static long[] deployIds;
    static byte[] deploySlot;
    public static final int STATE_ADJUST = 3;
    /**
     * Name of the cartoon playing over the battle, or null.
     */
    public static String currentStory;
    /**
     * Exit button rectangle, created on the first updateToolbar call.
     */
    public static short[] exitRect;
    static short[][] defenderFlags;
    static int[][] defenderValues;
    static boolean[][] hitDone;
    static boolean[][] effectShown;
    static short[] okRect;
    static short[] backRect;
    static short[] displayRect;
    static short[] qualityRect;
    static short[] textRect;
    /**
     * Focused entry of the adjust panel: 0 display option, 1 quality option, 2 text area, 3 back,
     * 4 ok.
     */
    static int adjustFocus;
    static int optionHeight;
    static int textHeight;
    static int displayLevel;
    static int qualityLevel;
    /**
     * Story names waiting for their schedule slot; null or empty marks a free entry.
     */
    public static String[] storyQueue;
    public static final int STATE_REINFORCE = 4;
    public static final int STATE_EXIT = 5;
    /**
     * Screen state: 0 normal, 1 dialog, 2 menu, 3 adjust, 4 reinforce, 5 exit panel, as the STATE_
     * constants name them.
     */
    public static int state;
    static final String MAP_NAME = "battleMap";
    static final int VIEW_MARGIN = 400;
    static final int VIEW_SPAN = 400;
    static int mapWidth;
    static int mapHeight;
    static final int ICON_WIDTH = 48;
    static final int ICON_HEIGHT = 48;
    static final int GRID_UNIT = 12;
    /**
     * Screen and font sizes are read once when the class loads.
     */
    static final int screenWidth = Device.screenWidth();
    static final int screenHeight = Device.screenHeight();
    static final int lineHeight = Gfx.fontHeight();
    /**
     * Map resource loaded by initMap; parseBattle and parseResume pick it from the map type and UI
     * level before loading.
     */
    static int mapRes = 656;
    /**
     * Top-left of the view in map pixels; the battle map and all sprite positions are drawn offset
     * by it.
     */
    static int viewX = 0;
    static int viewY = 0;
    static int viewMinY;
    static int viewMaxY;
    /**
     * Battle cell size and the gap at the center line, set in the static block from screen height
     * and UI level.
     */
    static int cellWidth;
    static int cellHeight;
    static int cellGap;
    /**
     * Last pointer position of an ongoing drag, -1 when no drag is running; pressX and pressY keep
     * where the touch began.
     */
    static int dragX;
    static int dragY;
    static int pressX;
    static int pressY;
    static int dragging;
    /**
     * General whose x the camera follows, -1 for none; manual scrolling or picking sets it back to
     * -1.
     */
    public static long followId;
    static final int shadowWidth;
    static final int shadowHeight;
    /**
     * Cell background image per side.
     */
    static final short[] cellRes;
    static final int cellResWidth;
    static final int cellResHeight;
    static int pollDelay;
    /**
     * On platform 3 the exit panel runs inside state 0 while this is true.
     */
    static boolean exitOpen;
    /**
     * X positions where the lanes end, computed once by updateMarch; generals standing exactly
     * there are waiting at a lane end.
     */
    static int leftMarchEnd;
    static int rightMarchEnd;
    /**
     * A cell picked by a short tap and waiting for the release; pickSlot -1 means none.
     */
    static int pickSide;
    static int pickSlot;
    static int pickLine;
    static String menuName;
    static String[] menuLabels;
    static short[] menuIcons;
    static short[] menuIconsOn;
    /**
     * General the open menu acts on; -1 means the player's whole army.
     */
    static long menuTarget;
    public static boolean endTipShown;
    /**
     * General to recall, or -1 to recall the whole army.
     */
    static long recallTarget;
    /**
     * Attacker and target for the attack dialog; targetId -1 asks for attacks without a chosen
     * target.
     */
    static long attackerId;
    static long targetId;
    static final short[] hintIcons;
    /**
     * Defender hit by the turret fire animation, so drawGenerals can draw the fire over that
     * general.
     */
    static long turretTarget;
    /**
     * The player's army id as found by refreshArmy, -1 when none; army-wide actions need it.
     */
    static long myArmyId;
    /**
     * Cached side of the player's generals, -1 until getMySide finds one.
     */
    static int mySide;
    static String[] attackSounds;
    /**
     * Result byte from the end-of-battle command, -1 before the battle ends.
     */
    static int result;
    static final int smallButtonHeight;
    static int panelMargin;
    static int panelShift;
    static int rowHeight;
    static int rowHeightLarge;
    static int fontHeight;
    static String[] adjustTitles;
    static String adjustPanel;
    static String adjustText;
    static String[] levelNames;
    /**
     * Toolbar icon images; toolbarRect is the first icon's rectangle, built lazily, and
     * toolbarFocus the pressed icon, with 4 for the exit button.
     */
    public static final short[] toolbarIcons;
    public static short[] toolbarRect;
    public static byte toolbarFocus;
    static short[] toolbarBg;

    static {
        // Vertical view limits. A 480-pixel screen gives viewMaxY 880 and keeps viewMinY at 400; a
        // 640-pixel screen would give 1040, so the range is pinned to end at 960 and viewMinY
        // becomes 320.
        viewMinY = 400;
        viewMaxY = 800;
        if (screenHeight > 400) {
            viewMaxY = screenHeight + 400;
            if (viewMaxY > 960) {
                viewMinY = 960 - screenHeight;
                viewMaxY = 960;
            }
        }
        // Cells are 40 pixels high plus 1.5% of the screen height once the screen is taller than
        // 320 pixels: a 480-pixel screen gets 40 + 7 = 47.
        cellWidth = 78;
        int extraHeight;
        if (screenHeight - 320 <= 0) {
            extraHeight = 0;
        } else {
            extraHeight = screenHeight * 15 / 1000;
        }
        extraHeight += 40;
        cellHeight = extraHeight;
        cellGap = 10;
        // UI level 1 uses wider cells, a 20-pixel gap and 3% of the height from 480 pixels up: a
        // 480-pixel screen gets 40 + 14 = 54.
        if (Settings.uiLevel() == 1) {
            cellWidth = 98;
            int largeHeight;
            if (screenHeight - 480 < 0) {
                largeHeight = 0;
            } else {
                largeHeight = screenHeight * 30 / 1000;
            }
            largeHeight += 40;
            cellHeight = largeHeight;
            cellGap = 20;
        }
        dragX = -1;
        dragY = -1;
        pressX = -1;
        pressY = -1;
        dragging = 0;
        followId = -1L;
        // Shadow and cell image sizes are read once and used to center those images under generals
        // and inside cells.
        shadowWidth = Res.imageWidth(664, 0);
        shadowHeight = Res.imageHeight(664, 0);
        cellRes = new short[]{885, 886};
        cellResWidth = Res.imageWidth(885, 0);
        cellResHeight = Res.imageHeight(886, 0);
        pollDelay = 2000;
        exitOpen = false;
        leftMarchEnd = -1;
        rightMarchEnd = -1;
        pickSide = -1;
        pickSlot = -1;
        pickLine = -1;
        menuName = "battlePopMenu";
        // Labels indexed by the item codes in menuItems; openMenu rewrites entries 2 and 3
        // depending on whether both sides hold the grid.
        menuLabels = new String[]{"\u8c03\u6574\u6218\u7565", "\u5168\u519b\u6218\u7565", "\u53ec\u56de",
                "\u5168\u90e8\u53ec\u56de", "\u6700\u4f18\u653b\u51fb", "\u6700\u5f3a\u653b\u51fb",
                "\u527f\u706d\u653b\u51fb", "\u9009\u5b9a\u76ee\u6807", "\u81ea\u52a8\u653b\u51fb",
                "\u663e\u793a\u8c03\u6574", "\u753b\u8d28\u8c03\u8282"};
        // Icons parallel to menuLabels for item codes 0 to 8; items 9 and 10 get their icons
        // directly in openMenu.
        menuIcons = new short[]{2955, 2958, 2961, 2953, 2964, 2963, 2956, 2996, 2997};
        menuIconsOn = new short[]{2955, 2958, 2961, 2953, 2964, 2963, 2956, 2996, 2997};
        menuTarget = -1L;
        endTipShown = false;
        recallTarget = -1L;
        attackerId = -1L;
        targetId = -1L;
        hintIcons = new short[]{8845, 8960, 5141};
        turretTarget = -1L;
        myArmyId = -1L;
        mySide = -1;
        // Attack sound file names, indexed by head id in attackSound.
        attackSounds = new String[]{"Attack1.mp3", "Attack3.mp3", "Attack3.mp3", "Attack2.mp3", "Attack3.mp3", "Attack5.mp3",
                "Attack2.mp3", "Attack1.mp3", "Attack1.mp3", "Attack3.mp3", "Attack2.mp3", "Attack1.mp3", "Attack1.mp3",
                "Attack4.mp3", "Attack3.mp3", "Attack3.mp3", "Attack1.mp3", "Attack1.mp3"};
        result = -1;
        smallButtonHeight = Ui.buttonHeight(8);
        // Panel spacing scales with screen width: a 480-pixel screen gives panelMargin 10,
        // rowHeight 60 and rowHeightLarge 80.
        panelMargin = screenWidth * 5 / 240;
        panelShift = 0;
        rowHeight = panelMargin * 2 + 40;
        rowHeightLarge = panelMargin * 2 + 60;
        fontHeight = Gfx.fontHeight();
        // Texts passed to openAdjust: entry 0 when the display option is opened, entry 1 for the
        // quality option.
        adjustTitles = new String[]{Text.get(966, "di_\u6218\u573a\u90e8\u961f", (String[][]) null),
                Text.get(967, "di_\u6218\u573a\u6a21\u578b", (String[][]) null)};
        adjustPanel = "infopanel_battleadjust";
        adjustText = "";
        // Names of levels 0 to 2 of settings 7 and 8; their count also bounds how far updateAdjust
        // cycles those settings.
        levelNames = new String[]{Text.get(968, "di_\u9ad8", (String[][]) null),
                Text.get(969, "di_\u4e2d", (String[][]) null),
                Text.get(970, "di_\u4f4e", (String[][]) null)};
        // Toolbar icons in order: reinforce, recall army, army attack menu, display adjust;
        // updateToolbar acts on the released index.
        toolbarIcons = new short[]{7875, 7876, 7877, 7880};
        toolbarRect = null;
        toolbarFocus = -1;
        toolbarBg = null;
    }

    /**
     * Returns true once after showEndDialog has run, clearing the flag, so a caller can react to a
     * battle end a single time.
     */
    public static boolean consumeEndTip() {
        boolean flag = false;
        if (endTipShown) {
            endTipShown = false;
            flag = true;
        }
        return flag;
    }

    static void showEndDialog() {
        Ui.showTip(Text.get(65, "di_\u63d0\u793a\u6218\u6597\u7ed3\u675f1", (String[][]) null));
        Ui.setModal(false);
        endTipShown = true;
    }

    /**
     * Runs once the end-of-battle tip has an answer. On confirmation (result 0) it tears the
     * battle down and picks where to go: world or page 6 when a copy scene is open, the fief view
     * when the battle opened over page 60, the HD flow on page 85, otherwise a Navigator target.
     * It returns 2 so update returns before tick, whose loops would read the tables clear() has
     * just nulled; any other answer returns 1 and the dialog stays open.
     */
    static int handleEndDialog() {
        int result = 2;
        int fallbackPage = 0;
        if (Ui.dialogResult() == 0) {
            state = 0;
            clear();
            Stage.clearCache(true);
            if (CopyScene.isOpen()) {
                Res.setMapActive("newfiefmap", false);
                Res.setMapActive(FiefMap.mapName, false);
                Res.setMapActive("battleMap", false);
                Res.flushMaps();
                Res.resetLayers();
                Stage.clearCache(true);
                // Platform 3 goes straight back to the world; other platforms reset the HUD and
                // open page 6.
                if (App.platform() == 3) {
                    Pages.toWorld();
                } else {
                    Hud.reset();
                    Pages.open(6);
                }
                CopyScene.setStep(4);
            } else if (underPage == 60) {
                // The fief mode is saved and written back after select and setTab, so the reopened
                // view keeps the mode it had.
                byte fiefMode = FiefView.currentMode;
                if (fiefMode == FiefView.modeBattle) {
                    FiefView.select(1, 0);
                    FiefView.setTab(2);
                    FiefView.currentMode = fiefMode;
                    FiefView.refresh(true);
                    FiefView.open();
                    Pages.setBack(Pages.lastBasePage);
                    Pages.open(60);
                } else if (fiefMode == FiefView.modeWorld) {
                    Pages.back();
                }
            } else if (Pages.current() == 85 && HdBattle.stage != 12) {
                if (Pages.lastBasePage == 9) {
                    Navigator.go(0);
                } else if (Pages.lastBasePage == 6) {
                    Navigator.go(2);
                }
                HdBattle.refresh();
                Ui.showLoading(Text.get(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", (String[][]) null));
            } else if (App.platform() == 3) {
                // fallbackPage is 0, so platform 3 goes to target 2 from page 6 and to target 0
                // from other pages.
                Navigator.go(Pages.current() == 6 ? 2 : fallbackPage);
            } else {
                Navigator.go(2);
            }
            Sound.stop();
        } else {
            result = 1;
        }
        return result;
    }

    static void drawEndDialog() {
        Ui.drawDialog();
    }

    static void showReturnDialog() {
        Ui.showTip(Text.get(958, "di_\u63d0\u793a\u8fd4\u56de\u4e16\u754c", (String[][]) null));
        Ui.showConfirm(Text.get(958, "di_\u63d0\u793a\u8fd4\u56de\u4e16\u754c", (String[][]) null), 0);
        Ui.setModal(false);
    }

    /**
     * Public teardown that leaves the battle at once: same map and page handling as a confirmed
     * end dialog when a copy scene is open, otherwise Navigator target 0.
     */
    public static void leaveBattle() {
        state = 0;
        clear();
        Stage.clearCache(true);
        if (CopyScene.isOpen()) {
            Res.setMapActive("newfiefmap", false);
            Res.setMapActive(FiefMap.mapName, false);
            Res.setMapActive("battleMap", false);
            Res.flushMaps();
            Res.resetLayers();
            Stage.clearCache(true);
            if (App.platform() == 3) {
                Pages.toWorld();
            } else {
                Hud.reset();
                Pages.open(6);
            }
            CopyScene.setStep(4);
        } else {
            Navigator.go(0);
        }
        Sound.stop();
    }

    /**
     * Answers the leave-battle confirm. Choice 0 tears down and navigates, returning 2 so update
     * skips tick; choice 1 returns 0, which update turns into state 0; no answer yet returns 1.
     * Outside the HD branch page 14 is set as the back page before going to target 2.
     */
    static int handleReturnDialog() {
        int result = 1;
        int choice = Ui.dialogResult();
        if (choice == 0) {
            clear();
            Stage.clearCache(true);
            if (Pages.current() == 85 && HdBattle.stage != 12) {
                if (Pages.lastBasePage == 9) {
                    Navigator.go(0);
                } else if (Pages.lastBasePage == 6) {
                    Navigator.go(2);
                }
                HdBattle.refresh();
                Ui.showLoading(Text.get(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", (String[][]) null));
            } else {
                Pages.setBack(14);
                Navigator.go(2);
            }
            Sound.stop();
            HdPanel.page = 0;
            result = 2;
        } else if (choice == 1) {
            result = 0;
        }
        return result;
    }

    static void drawReturnDialog() {
        Ui.drawDialog();
    }

    /**
     * The recall question names the general for a single recall, or uses the whole-army text when
     * recallTarget is -1.
     */
    static void showRecallDialog() {
        String name = generalName(recallTarget);
        String askText = Text.get(959, "di_\u63d0\u793a\u64a4\u9000\u4f24\u5175", (String[][]) null);
        String message;
        if (recallTarget == -1L) {
            message = askText + Text.get(2155, "di_\u786e\u5168\u53ec\u56de", (String[][]) null);
        } else {
            message = askText + Text.get(2156, "re_\u53ec\u56de\u5c06\u9886",
                    new String[][]{{"\u5c06\u9886", "" + name}});
        }
        Ui.showTip(message);
        Ui.showConfirm(message, 0);
        Ui.setModal(false);
    }

    /**
     * Returns 0 when the confirm is answered either way, which puts update back to state 0, and 1
     * while it is still open. Confirming with recallTarget -1 recalls the player's army through
     * Command.recall mode 1, provided refreshArmy has found one; otherwise mode 0 recalls the
     * single general.
     */
    static int handleRecallDialog() {
        int result = 0;
        int choice = Ui.dialogResult();
        if (choice == 0) {
            if (recallTarget == -1L) {
                if (myArmyId >= 0L) {
                    Command.recall(1, new long[]{myArmyId});
                }
            } else {
                Command.recall(0, new long[]{recallTarget});
            }
        } else if (choice != 1) {
            result = 1;
        }
        return result;
    }

    static void drawRecallDialog() {
        Ui.drawDialog();
    }

    /**
     * The question names the attacker alone when no target was chosen, or both attacker and
     * target.
     */
    static void showAttackDialog() {
        String name = generalName(attackerId);
        String askText;
        if (targetId == -1L) {
            askText = Text.get(960, "re_\u63d0\u793a\u786e\u5b9a\u81ea\u52a8",
                    new String[][]{{"\u5c06\u9886\u540d", name}});
        } else {
            String name1 = generalName(targetId);
            askText = Text.get(961, "re_\u63d0\u793a\u5355\u4f53\u653b\u51fb",
                    new String[][]{{"\u5c06\u9886\u540d", name}, {"\u5c06\u9886\u540d1", name1}});
        }
        Ui.showTip(askText);
        Ui.showConfirm(askText, 0);
        Ui.setModal(false);
    }

    /**
     * On confirm it sends the choice, ends target selection and puts the cursor back on the
     * attacker's cell by picking that cell's screen center. selectingTarget is cleared first so
     * pickCell does not reject the attacker's own cell as an invalid target. Cancel (1) drops the
     * selection; both paths return 0 so update returns to state 0, while no answer yet returns 1.
     */
    static int handleAttackDialog() {
        int result = 0;
        int choice = Ui.dialogResult();
        if (choice == 0) {
            requestSelectTarget(attackerId, targetId);
            selectingTarget = false;
            int found = 0;
            for (int side = 0; side < battleGrid.length; side++) {
                for (int line = 0; line < battleGrid[side].length; line++) {
                    for (int slot = 0; slot < battleGrid[side][line].length; slot++) {
                        if (attackerId == battleGrid[side][line][slot]) {
                            pickCell(cellX(side, slot, line) - viewX + cellWidth / 2, cellY(side, slot, line) - viewY + cellHeight / 2);
                            found = 1;
                            break;
                        }
                    }
                    if (found != 0) {
                        break;
                    }
                }
                if (found != 0) {
                    return result;
                }
            }
            return result;
        }
        if (choice == 1) {
            cancelTargetSelection();
        } else {
            result = 1;
        }
        return result;
    }

    static void drawAttackDialog() {
        Ui.drawDialog();
    }

    /**
     * Target selection ends by itself once its attacker has left the general table, for example
     * after a leave command removed it.
     */
    static void checkTargetSelection() {
        if (selectingTarget && (attackerId == -1L || generalIndex(attackerId) < 0)) {
            cancelTargetSelection();
        }
    }

    static void cancelTargetSelection() {
        selectingTarget = false;
        attackerId = -1L;
        targetId = -1L;
    }

    /**
     * Damage numbers rise 2 pixels per draw call from their hit point: with 40 ticks left the text
     * sits at the hit y, with 1 left it is 78 pixels higher. The count is decremented here, so an
     * entry frees itself after 40 draws and addDamage can reuse it. The text is centered on the
     * number plus the sign glyph drawn to its left.
     */
    static void drawDamage() {
        if (damageTicks != null) {
            int digitWidth = Ui.digitWidth(1);
            for (int n = 0; n < damageTicks.length; n++) {
                byte ticks = damageTicks[n];
                if (ticks > 0) {
                    int value = damageValues[n];
                    int x = damageX[n] - viewX;
                    int y = damageY[n] - viewY;
                    int textX = x - (Ui.numberWidth(1, value) + digitWidth) / 2;
                    int textY = y - (40 - ticks) * 2;
                    Ui.drawNumber(1, value, -1, textX, textY, true);
                    Ui.drawSign(13, 1, textX - digitWidth, textY);
                    damageTicks[n]--;
                }
            }
        }
    }

    /**
     * Effects drift up one pixel per draw call. When an effect's sprite reports state 1 its count
     * drops and its target is cleared, which lets addEffect start a new effect on that target; a
     * count below zero is set back to zero so the entry reads as free.
     */
    static void drawEffects() {
        if (effectCounts != null) {
            for (int n = 0; n < effectCounts.length; n++) {
                if (effectCounts[n] > 0) {
                    effectY[n]--;
                    Res.moveSprite(effectNames[n], effectX[n], effectY[n]);
                    Res.updateSprite(effectNames[n]);
                    Res.drawSprite(effectNames[n], 0);
                    if (Res.spriteState(effectNames[n]) == 1) {
                        effectCounts[n]--;
                        effectTargets[n] = -1L;
                    }
                }
                if (effectCounts[n] < 0) {
                    effectCounts[n] = 0;
                }
            }
        }
    }

    /**
     * Returns the first free schedule slot (kind -1). When none is free, the three schedule arrays
     * grow by 100 with the new tail marked free, and the first new index is returned: a full table
     * of 500 becomes 600 and slot 500 comes back. cmdTypes must exist already, which onFightInfo
     * and onFightResume ensure before parseCommands.
     */
    public static int nextCommandSlot() {
        int n = 0;
        int slot = 0;
        while (true) {
            if (slot >= cmdTypes.length) {
                slot = -1;
                break;
            }
            if (cmdTypes[slot] == -1) {
                break;
            }
            slot++;
        }
        if (slot < 0) {
            slot = cmdTypes.length;
            int newLength = slot + 100;
            byte[] types = new byte[newLength];
            short[] indexes = new short[newLength];
            int[] times = new int[newLength];
            for (int k = 0; k < types.length; k++) {
                types[k] = -1;
            }
            for (; n < cmdTypes.length; n++) {
                types[n] = cmdTypes[n];
                indexes[n] = cmdIndex[n];
                times[n] = cmdTimes[n];
            }
            cmdTypes = types;
            cmdIndex = indexes;
            cmdTimes = times;
        }
        return slot;
    }

    /**
     * Takes the player's side from the first general the Player table owns and caches it. The
     * result stays -1, and later calls search again, until such a general is in the table; release
     * resets the cache.
     */
    static int getMySide() {
        if (mySide == -1) {
            for (int n = 0; n < generalIds.length; n++) {
                if (generalIds[n] != -1L && Player.indexOf(0, generalIds[n]) >= 0) {
                    mySide = generalSides[n];
                    break;
                }
            }
        }
        return mySide;
    }

    /**
     * Five cell rows plus 5 pixels; drawOverview scales general y positions onto the minimap by
     * this height.
     */
    static int gridHeight() {
        return cellHeight * 5 + 5;
    }

    /**
     * Map y where the lanes and the battle grid start; cellY uses the same 576.
     */
    static int marchTop() {
        return 576;
    }

    static void clearMarchQueue() {
        marchQueueSide = null;
        marchQueueIds = null;
        marchQueueTimes = null;
    }

    static void clearDeployQueue() {
        deploySide = null;
        deployIds = null;
        deploySlot = null;
        deployLine = null;
    }

    static void clearPauseQueue() {
        pauseQueue = null;
    }

    static void clearResumeQueue() {
        resumeQueue = null;
    }

    /**
     * Tests the cell's rectangle, inset 10 pixels on every edge, against the screen in view
     * coordinates; callers treat a result of 1 as the cell being off screen.
     */
    static int cellClip(int side, int slot, int line) {
        return Device.clip(cellX(side, slot, line) - viewX + 10, cellY(side, slot, line) - viewY + 10, cellWidth - 20, cellHeight - 20, 0, 0, screenWidth, screenHeight);
    }

    /**
     * Stores a deploy entry in the first slot whose side is -1 and returns that slot for the
     * schedule. The queue is created with 100 slots on first use and grows by 100 when full, so
     * the second scan finds room; -1 comes back after a log line otherwise.
     */
    static int queueDeploy(int side, long generalId, int slot, int line) {
        int index = 0;
        if (deploySide != null) {
            int free = 0;
            while (true) {
                if (free < deploySide.length) {
                    if (deploySide[free] != -1) {
                        free++;
                        continue;
                    }
                } else {
                    free = -1;
                }
                if (free < 0) {
                    int newLength = deploySide.length + 100;
                    byte[] sides = new byte[newLength];
                    long[] ids = new long[newLength];
                    byte[] slots = new byte[newLength];
                    byte[] lines = new byte[newLength];
                    for (int k = 0; k < sides.length; k++) {
                        sides[k] = -1;
                    }
                    for (int k = 0; k < deploySide.length; k++) {
                        sides[k] = deploySide[k];
                        ids[k] = deployIds[k];
                        slots[k] = deploySlot[k];
                        lines[k] = deployLine[k];
                    }
                    deploySide = sides;
                    deployIds = ids;
                    deploySlot = slots;
                    deployLine = lines;
                }
                break;
            }
        } else {
            deploySide = new byte[100];
            deployIds = new long[100];
            deploySlot = new byte[100];
            deployLine = new byte[100];
            for (int k = 0; k < deploySide.length; k++) {
                deploySide[k] = -1;
            }
        }
        while (index < deploySide.length) {
            if (deploySide[index] != -1) {
                index++;
                continue;
            }
            deploySide[index] = (byte) side;
            deployIds[index] = generalId;
            deploySlot[index] = (byte) slot;
            deployLine[index] = (byte) line;
            return index;
        }
        Device.log("\u6218\u573a\uff1a\u52a0\u5165\u5230\u5e03\u9635\u533a\u6307\u4ee4\u6ea2\u51fa");
        index = -1;
        return index;
    }

    /**
     * Adds a general to the parallel tables and loads its sprite, returning the row or -1. A full
     * table grows by 100 rows with the new ids set to -1. A general already in the table is left
     * untouched and -1 is returned, so a repeated snapshot does not reset its troops or position.
     * Troops and max troops both start at troopCount, narrowed to short.
     */
    static int addGeneral(int side, long generalId, String name, int headId, int troopCount, int cooldown, int x, int y, short rank) {
        int index = 0;
        int find;
        while (true) {
            if (index >= generalIds.length) {
                find = 0;
                break;
            }
            if (generalIds[index] == -1L) {
                find = 1;
                break;
            }
            index++;
        }
        if (find == 0) {
            int newLength = generalIds.length + 100;
            long[] oldIds = generalIds;
            byte[] oldSides = generalSides;
            String[] oldNames = spriteNames;
            short[] oldHeads = headIds;
            short[] oldCooldowns = cooldowns;
            long[] oldCooldownStart = cooldownStart;
            short[] oldMaxTroops = maxTroops;
            short[] oldTroops = troops;
            short[] oldPosX = posX;
            short[] oldPosY = posY;
            byte[] oldFlags = flags;
            short[] oldRanks = ranks;
            generalIds = new long[newLength];
            generalSides = new byte[newLength];
            spriteNames = new String[newLength];
            headIds = new short[newLength];
            cooldowns = new short[newLength];
            cooldownStart = new long[newLength];
            maxTroops = new short[newLength];
            troops = new short[newLength];
            posX = new short[newLength];
            posY = new short[newLength];
            flags = new byte[newLength];
            ranks = new short[newLength];
            for (int k = 0; k < oldIds.length; k++) {
                generalIds[k] = oldIds[k];
                generalSides[k] = oldSides[k];
                spriteNames[k] = oldNames[k];
                headIds[k] = oldHeads[k];
                cooldowns[k] = oldCooldowns[k];
                cooldownStart[k] = oldCooldownStart[k];
                maxTroops[k] = oldMaxTroops[k];
                troops[k] = oldTroops[k];
                posX[k] = oldPosX[k];
                posY[k] = oldPosY[k];
                flags[k] = oldFlags[k];
                ranks[k] = oldRanks[k];
            }
            for (int k = oldIds.length; k < newLength; k++) {
                generalIds[k] = -1L;
            }
        }
        if (Util.indexOf(generalId, generalIds) < 0) {
            for (index = 0; index < generalIds.length; index++) {
                if (generalIds[index] == -1L) {
                    generalIds[index] = generalId;
                    generalSides[index] = (byte) side;
                    // The sprite name is the display name plus the serial; starting the serial at
                    // 10000 gives a five-digit suffix, which generalName and drawGenerals remove
                    // with length() - 5.
                    spriteNames[index] = name + spriteSerial++;
                    headIds[index] = (short) headId;
                    maxTroops[index] = (short) troopCount;
                    troops[index] = (short) troopCount;
                    cooldowns[index] = (short) cooldown;
                    posX[index] = (short) x;
                    posY[index] = (short) y;
                    flags[index] = 0;
                    ranks[index] = rank;
                    String sprite = spriteNames[index];
                    int stateResId = spriteResOf(generalId);
                    Res.loadSprite(sprite, stateResId, 0, 0);
                    Res.setSpriteImage(sprite, stateResId);
                    // Action 3 is the standing pose that updateMarch also sets once a march has
                    // arrived.
                    Res.setAction(sprite, 3, -1);
                    return index;
                }
            }
            Device.log("\u6218\u573a\uff1a\u5f53\u524d\u6240\u6709\u5c06\u9886\u5217\u8868\u7f13\u5b58\u533a\u6ea2\u51fa");
            return -1;
        }
        return -1;
    }

    /**
     * 群体攻击
     */
    static int queueAttack(long[] attackList, short[] attackerTypes, long[] defenseList, short[] defenseTypes, int[] effectIds) {
        int i = 0;
        if (attackerIds == null) {
            attackerIds = new long[500][];
            attackerFlags = new short[500][];
            attackDone = new boolean[500][];
            defenderIds = new long[500][];
            defenderFlags = new short[500][];
            defenderValues = new int[500][];
            hitDone = new boolean[500][];
            effectShown = new boolean[500][];
        } else {
            int full = 0;
            // The table counts as full when the run of non-null rows from index 0 reaches the last
            // index.
            for (int k = 0; k < attackerIds.length && attackerIds[k] != null; k++) {
                if (k == attackerIds.length - 1) {
                    full = 1;
                }
            }
            if (full != 0) {
                int newLength = attackerIds.length + 100;
                long[][] r1 = new long[newLength][];
                short[][] r2 = new short[newLength][];
                boolean[][] r3 = new boolean[newLength][];
                long[][] r4 = new long[newLength][];
                short[][] r5 = new short[newLength][];
                int[][] r6 = new int[newLength][];
                boolean[][] r7 = new boolean[newLength][];
                boolean[][] r8 = new boolean[newLength][];
                for (int k = 0; k < r1.length; k++) {
                    if (k < attackerIds.length) {
                        r1[k] = attackerIds[k];
                        r2[k] = attackerFlags[k];
                        r3[k] = attackDone[k];
                        r4[k] = defenderIds[k];
                        r5[k] = defenderFlags[k];
                        r6[k] = defenderValues[k];
                        r7[k] = hitDone[k];
                        r8[k] = effectShown[k];
                    } else {
                        r1[k] = null;
                    }
                }
                attackerIds = r1;
                attackerFlags = r2;
                attackDone = r3;
                defenderIds = r4;
                defenderFlags = r5;
                defenderValues = r6;
                hitDone = r7;
                effectShown = r8;
            }
        }
        while (i < attackerIds.length) {
            if (attackerIds[i] != null) {
                i++;
                continue;
            }
            attackerIds[i] = attackList;
            attackerFlags[i] = attackerTypes;
            attackDone[i] = new boolean[attackList.length];
            defenderIds[i] = defenseList;
            defenderFlags[i] = defenseTypes;
            defenderValues[i] = effectIds;
            hitDone[i] = new boolean[defenseList.length];
            effectShown[i] = new boolean[attackList.length];
            return i;
        }
        Device.log("\u6218\u573a\uff1a\u653b\u51fb\u6307\u4ee4\u6ea2\u51fa");
        i = -1;
        return i;
    }

    /**
     * Maps a general to an army id: first through Army.indexOf, reading the id at that position of
     * Army.ids(), then through Army.locate; -1 when neither finds it. refreshArmy uses it to learn
     * which army the player commands.
     */
    public static long findArmy(long generalId) {
        long[] ids = Army.ids();
        int index = Army.indexOf(generalId);
        long armyId;
        if (index >= 0) {
            armyId = ids[index];
        } else {
            int located = Army.locate(generalId);
            armyId = located >= 0 ? Army.idAt(located) : -1L;
        }
        return armyId;
    }

    static void moveCursor(int direction) {
        getMySide();
        int side = cursorSide;
        int slot = cursorSlot;
        int line = cursorLine;
        if (direction == 0) {
            if (cursorSlot > 0) {
                slot--;
            }
        } else if (direction == 1) {
            if (cursorSlot < battleGrid[0][0].length - 1) {
                slot++;
            }
        } else if (direction == 2) {
            if (cursorSide == 0) {
                if (cursorLine < battleGrid[0].length - 1) {
                    line++;
                }
            } else if (--line < 0) {
                line = 0;
                side = 0;
            }
        } else if (direction == 3) {
            if (cursorSide == 0) {
                if (--line < 0) {
                    line = 0;
                    side = 1;
                }
            } else if (cursorLine < battleGrid[1].length - 1) {
                line++;
            }
        }
        if (cellClip(side, slot, line) != 1) {
            cursorSide = side;
            cursorSlot = slot;
            cursorLine = line;
        }
    }

    public static void setCursor(int slot, int line) {
        cursorSlot = slot;
        cursorLine = line;
    }

    /**
     * Starts a one-shot effect sprite at a hit position, converted to view coordinates when
     * created and shifted 25 pixels left and 105 up. A target that already has an effect gets no
     * second one, because effectIndex(target) then blocks every slot of the loop. Types 14, 13 and
     * 17 pick the sprite resource.
     */
    static void addEffect(int x, int y, int type, long target) {
        if (effectCounts == null) {
            effectCounts = new byte[300];
            effectNames = new String[300];
            effectTargets = new long[300];
            effectX = new short[300];
            effectY = new short[300];
            effectTypes = new int[300];
            effectFlags = new boolean[300];
        }
        int index = 0;
        while (index < effectCounts.length) {
            if (effectCounts[index] > 0 || effectIndex(target) >= 0) {
                index++;
                continue;
            }
            effectCounts[index] = 1;
            effectNames[index] = "attackEffect" + index;
            effectTargets[index] = target;
            effectX[index] = (short) (x - viewX - 25);
            effectY[index] = (short) (y - viewY - 105);
            effectTypes[index] = type;
            if (type == 14) {
                Res.setSpriteHidden(effectNames[index], false);
                Res.loadSpriteAt(effectNames[index], 998, effectX[index], effectY[index], true);
                Res.setAction(effectNames[index], 0, 0);
            } else if (type == 13) {
                Res.setSpriteHidden(effectNames[index], false);
                Res.loadSpriteAt(effectNames[index], 985, effectX[index], effectY[index], true);
                Res.setAction(effectNames[index], 0, 0);
            } else if (type == 17) {
                Res.setSpriteHidden(effectNames[index], false);
                Res.loadSpriteAt(effectNames[index], 969, effectX[index], effectY[index], true);
                Res.setAction(effectNames[index], 0, 0);
            }
            break;
        }
    }

    /**
     * When a move command arrives for a general, its earlier join and move entries whose scheduled
     * time lies less than 500 ms before the new command's time are retargeted to the new cell, so
     * the general walks straight to its latest position. The new move is not in the schedule yet
     * when this runs, so it does not match its own slot; for moves the difference must also be
     * non-negative.
     */
    static void redirectMoves(int time, long generalId, byte slot, byte line) {
        if (joinSide != null) {
            for (int n = 0; n < joinSide.length; n++) {
                if (joinIds[n] == generalId) {
                    for (int g = 0; g < cmdIndex.length; g++) {
                        if (cmdIndex[g] == n && cmdTypes[g] == 3 && time - cmdTimes[g] < 500) {
                            joinSlot[n] = slot;
                            joinLine[n] = line;
                        }
                    }
                }
            }
        }
        if (moveSide != null) {
            for (int n = 0; n < moveSide.length; n++) {
                if (moveIds[n] == generalId) {
                    for (int g = 0; g < cmdIndex.length; g++) {
                        if (cmdIndex[g] == n && cmdTypes[g] == 9 && time - cmdTimes[g] < 500 && time - cmdTimes[g] >= 0) {
                            moveSlot[n] = slot;
                            moveLine[n] = line;
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts a general on a lane of the given side. The lane table grows by 200 when full; the entry
     * starts with no elapsed time and the current clock, and the general is placed at the lane
     * start (sideMargin[0] on side 0, mapWidth - sideMargin[1] on side 1). Rows cycle through five
     * lanes: with cellHeight 47 the y values are 599, 646, 693, 740 and 787 before wrapping.
     */
    static void enterMarch(int side, long generalId, int total) {
        int free = 0;
        while (true) {
            if (free >= marchIds[side].length) {
                free = -1;
                break;
            }
            if (marchIds[side][free] == -1L) {
                break;
            }
            free++;
        }
        if (free < 0) {
            int newLength = marchIds[side].length + 200;
            long[] ids = new long[newLength];
            int[] totals = new int[newLength];
            int[] elapsed = new int[newLength];
            long[] lastTimes = new long[newLength];
            for (int k = 0; k < ids.length; k++) {
                ids[k] = -1L;
            }
            for (int k = 0; k < marchIds[side].length; k++) {
                ids[k] = marchIds[side][k];
                totals[k] = marchTotal[side][k];
                elapsed[k] = marchElapsed[side][k];
                lastTimes[k] = marchLastTime[side][k];
            }
            marchIds[side] = ids;
            marchTotal[side] = totals;
            marchElapsed[side] = elapsed;
            marchLastTime[side] = lastTimes;
        }
        int slot = 0;
        while (slot < marchIds[side].length) {
            if (marchIds[side][slot] != -1L) {
                slot++;
                continue;
            }
            marchIds[side][slot] = generalId;
            marchTotal[side][slot] = total;
            marchElapsed[side][slot] = 0;
            marchLastTime[side][slot] = Pages.now();
            int index = generalIndex(generalId);
            if (index >= 0) {
                posX[index] = (short) (side == 0 ? sideMargin[0] : mapWidth - sideMargin[1]);
                posY[index] = (short) (marchTop() + cellHeight / 2 + marchLane++ * cellHeight);
                if (marchLane == 5) {
                    marchLane = 0;
                }
            } else {
                Device.log("\u6218\u573a\uff1a" + generalId + "\u6dfb\u52a0\u5230\u884c\u519b\u533a\u5931\u8d25!!");
            }
            break;
        }
    }

    /**
     * Sends a fight-info request holding a type byte and the id. Types 0, 2, 3 and 4 wipe the
     * current battle first, and type 0 also records the id as the player's army. Polling sends
     * requestType, which parseBattle sets to 1, so repeated polls keep the running battle. Types
     * up to 3 and higher types go to different message ids.
     */
    public static void requestFightInfo(long id, int type) {
        endTipShown = false;
        requestType = type;
        if (type == 0 || type == 2 || type == 3 || type == 4) {
            clear();
        }
        if (type == 0) {
            myArmyId = id;
        }
        Packet.create("REQ_FIGHTINFO");
        Packet.writeByte("REQ_FIGHTINFO", (byte) type);
        Packet.writeLong("REQ_FIGHTINFO", id);
        byte[] packet = Packet.toBytes("REQ_FIGHTINFO");
        Packet.release("REQ_FIGHTINFO");
        Net.send(type <= 3 ? (short) 5890 : (short) 5894, packet);
    }

    /**
     * Sends the attacker and target ids one after the other; a target of -1 is sent unchanged when
     * none was chosen.
     */
    static void requestSelectTarget(long attacker, long target) {
        Packet.create("reqSelectAttAim");
        Packet.writeLong("reqSelectAttAim", attacker);
        Packet.writeLong("reqSelectAttAim", target);
        byte[] packet = Packet.toBytes("reqSelectAttAim");
        Packet.release("reqSelectAttAim");
        Net.send((short) 5892, packet);
    }

    /**
     * A non-zero status stops polling, shows a tip chosen by status (2, 3 or other) and may carry
     * army data. Status 0 keeps polling and, when cmdTypes is null (nothing parsed since release),
     * allocates the schedule, side counts and a 200-row general table with ids -1, leaving the
     * lanes for parseBattle to size. parseBattle must come before parseCommands: it reads the
     * header and grids that precede the command list and sets startTime, which command timing
     * uses.
     */
    public static void onFightInfo(String packet) {
        int n = 0;
        byte status = Packet.readByte(packet);
        if (status != 0) {
            polling = false;
            if (status == 2) {
                Ui.showTip(Text.get(963, "di_\u63d0\u793a\u519b\u961f\u7b49\u5f85", (String[][]) null));
            } else if (status == 3) {
                Ui.showTip(Text.get(964, "di_\u63d0\u793a\u6218\u672a\u5f00\u59cb", (String[][]) null));
            } else {
                Ui.showTip(Text.get(61, "di_\u63d0\u793a\u6218\u6597\u7ed3\u675f", (String[][]) null));
            }
            Input.clear();
            if (Packet.readBoolean(packet)) {
                Army.parse(packet);
            }
        } else {
            polling = true;
            if (cmdTypes == null) {
                Ui.setModal(false);
                cmdTypes = new byte[500];
                cmdIndex = new short[500];
                cmdTimes = new int[500];
                for (int k = 0; k < cmdTypes.length; k++) {
                    cmdTypes[k] = -1;
                }
                sideCounts = null;
                sideCounts = new short[2];
                marchPaused = new boolean[2];
                marchIds = new long[2][];
                marchTotal = new int[2][];
                marchElapsed = new int[2][];
                marchLastTime = new long[2][];
                generalIds = new long[200];
                generalSides = new byte[200];
                spriteNames = new String[200];
                headIds = new short[200];
                cooldowns = new short[200];
                cooldownStart = new long[200];
                maxTroops = new short[200];
                troops = new short[200];
                posX = new short[200];
                posY = new short[200];
                flags = new byte[200];
                ranks = new short[200];
                for (; n < generalIds.length; n++) {
                    generalIds[n] = -1L;
                }
            }
            parseBattle(packet);
            parseCommands(packet);
        }
    }

    public static boolean isEndDialog() {
        return state == 1 && dialogType == 0;
    }

    /**
     * True when the id sits in any cell of that side's battle grid.
     */
    static boolean onGrid(int side, long generalId) {
        boolean found = false;
        long[][] lines = battleGrid[side];
        for (long[] slots : lines) {
            if (Util.indexOf(generalId, slots) != -1) {
                found = true;
                break;
            }
        }
        return found;
    }

    static void clearJoinQueue() {
        joinSide = null;
        joinIds = null;
        joinSlot = null;
        joinLine = null;
    }

    static void clearMoveQueue() {
        moveSide = null;
        moveIds = null;
        moveSlot = null;
        moveLine = null;
    }

    static void clearLeaveQueue() {
        leaveIds = null;
        leaveTypes = null;
    }

    static void clearAttackQueue() {
        attackerIds = (long[][]) null;
        attackerFlags = (short[][]) null;
        attackDone = (boolean[][]) null;
        defenderIds = (long[][]) null;
        defenderFlags = (short[][]) null;
        defenderValues = (int[][]) null;
        hitDone = (boolean[][]) null;
        effectShown = (boolean[][]) null;
    }

    /**
     * Runs command kind 7: closes the exit panel if it is open, drops held input and opens the end
     * dialog; returning true frees the slot so the dialog opens once.
     */
    static boolean endBattleCommand() {
        if (state == 5) {
            state = 0;
            ExitPanel.close();
        }
        Input.releaseAll();
        Device.log("\u6218\u573a\uff1a\u6267\u884c\u6307\u4ee4\uff1a\u6218\u6597\u7ed3\u675f");
        openDialog(0);
        return true;
    }

    /**
     * Drops the whole battle: tables, grids, queues, schedule, story and effects, and resets the
     * counters. Nulling cmdTypes is what makes the next reply allocate fresh tables; mySide -1
     * makes getMySide search again, and reinforceLeft -1 blocks reinforcing until the next header.
     */
    static void release() {
        generalIds = null;
        generalSides = null;
        spriteNames = null;
        headIds = null;
        maxTroops = null;
        troops = null;
        cooldowns = null;
        cooldownStart = null;
        posX = null;
        posY = null;
        flags = null;
        ranks = null;
        marchPaused = null;
        sideCounts = null;
        marchIds = (long[][]) null;
        marchTotal = (int[][]) null;
        marchElapsed = (int[][]) null;
        marchLastTime = (long[][]) null;
        reserveGrid = (long[][][]) null;
        battleGrid = (long[][][]) null;
        cmdTypes = null;
        cmdIndex = null;
        cmdTimes = null;
        generalIds = null;
        generalIds = null;
        generalIds = null;
        generalIds = null;
        clearMarchQueue();
        clearDeployQueue();
        clearJoinQueue();
        clearAttackQueue();
        clearLeaveQueue();
        clearMoveQueue();
        clearPauseQueue();
        clearResumeQueue();
        stopStory();
        cmdDelay = 0;
        cmdDelayLimit = 0;
        polling = false;
        wallMaxHp = 0;
        mySide = -1;
        reinforceLeft = -1;
        damageTicks = null;
        damageX = null;
        damageY = null;
        damageValues = null;
        effectCounts = null;
        effectNames = null;
        effectTargets = null;
        effectX = null;
        effectY = null;
        effectTypes = null;
        effectFlags = null;
        cancelTargetSelection();
    }

    /**
     * Input for the display-adjust panel. Returns 4 to close it (update then goes back to state
     * 0), 1 after changing quality, and 0 or -1 otherwise. Touches and key codes 262144 and 131072
     * set the focus; key codes 2 and 1 step it down and up; key code 65536, or a panel event of 2,
     * activates the focused entry.
     */
    static int updateAdjust() {
        int result = 0;
        // With input mode 0 the panel closes at once.
        if (Stage.inputMode() == 0) {
            result = 4;
        } else {
            int event = Ui.panelEvent();
            int confirmed;
            if (event == 0) {
                if (Input.touched(1, okRect[0], okRect[1], okRect[2], okRect[3])) {
                    adjustFocus = 4;
                    Ui.highlightRect(okRect[0], okRect[1], okRect[2], okRect[3]);
                } else if (Input.pressed(262144)) {
                    adjustFocus = 4;
                    Ui.playClick();
                } else if (Input.touched(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
                    adjustFocus = 3;
                    Ui.highlightRect(backRect[0], backRect[1], backRect[2], backRect[3]);
                } else if (Input.pressed(131072)) {
                    adjustFocus = 3;
                    Ui.playClick();
                } else if (Input.touched(1, displayRect[0], displayRect[1], displayRect[2], displayRect[3])) {
                    adjustFocus = 0;
                    Ui.highlightRect(displayRect[0], displayRect[1], displayRect[2], displayRect[3]);
                } else if (Input.touched(1, qualityRect[0], qualityRect[1], qualityRect[2], qualityRect[3])) {
                    adjustFocus = 1;
                    Ui.highlightRect(qualityRect[0], qualityRect[1], qualityRect[2], qualityRect[3]);
                }
                // The info panel scrolls the text and gets mode 3 while the text area has focus. A
                // return of 2, or rect[3] not below rect[7] while the text area has focus, moves
                // focus to back; a return of 1 from the text area moves focus to the quality
                // option.
                int scroll = InfoPanel.update(adjustPanel, adjustFocus == 2 ? 3 : 2);
                if (scroll != 2 && (InfoPanel.rect(adjustPanel)[3] < InfoPanel.rect(adjustPanel)[7] || adjustFocus != 2)) {
                    if (scroll == 1 && adjustFocus == 2) {
                        adjustFocus = 1;
                    }
                } else {
                    adjustFocus = 3;
                }
                if (Input.pressed(65536)) {
                    Input.clear();
                    confirmed = 1;
                } else if (Input.pressed(2)) {
                    // When the measured text height does not exceed textRect[2] the text area is
                    // skipped: stepping down from 1 lands on 3 and stepping up from 3 lands on 1.
                    if (textHeight > textRect[2]) {
                        if (adjustFocus < 4) {
                            adjustFocus++;
                            confirmed = 0;
                        } else {
                            confirmed = 0;
                        }
                    } else if (textHeight <= textRect[2] && adjustFocus < 4) {
                        if (adjustFocus == 1) {
                            adjustFocus = 3;
                            confirmed = 0;
                        } else {
                            adjustFocus++;
                            confirmed = 0;
                        }
                    } else {
                        confirmed = 0;
                    }
                } else if (Input.pressed(1)) {
                    if (textHeight > textRect[2]) {
                        if (adjustFocus > 0) {
                            adjustFocus--;
                            confirmed = 0;
                        } else {
                            confirmed = 0;
                        }
                    } else if (textHeight <= textRect[2] && adjustFocus > 0) {
                        if (adjustFocus == 3) {
                            adjustFocus = 1;
                            confirmed = 0;
                        } else {
                            adjustFocus--;
                            confirmed = 0;
                        }
                    } else {
                        confirmed = 0;
                    }
                } else {
                    confirmed = 0;
                }
            } else {
                confirmed = 0;
            }
            if (confirmed != 0 || event == 2) {
                if (adjustFocus == 0) {
                    // Display setting 8 cycles through the level names and wraps: 0 to 1, 1 to 2,
                    // 2 back to 0. The panel is rebuilt to show the new level.
                    int level = Settings.get(8);
                    if (level < levelNames.length - 1) {
                        level++;
                    } else {
                        level = 0;
                    }
                    Settings.set(8, level);
                    openAdjust(adjustTitles[0]);
                    return result;
                }
                if (adjustFocus == 1) {
                    // Quality setting 7 advances through result, which starts at 0: level 0
                    // becomes 1, level 1 becomes 2, and level 2 leaves result at 0, wrapping back.
                    int level = Settings.get(7);
                    if (level < levelNames.length - 1) {
                        result = level + 1;
                    }
                    Settings.set(7, result);
                    openAdjust(adjustTitles[1]);
                    return 1;
                }
                // Back saves the settings before closing; ok closes without saving.
                if (adjustFocus == 3) {
                    Settings.save();
                    return 4;
                }
                if (adjustFocus == 4) {
                    return 4;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the adjust panel: a framed scrolling text box, ok and back buttons highlighted by
     * focus, and two option rows whose labels show the current level names. The frame is widened
     * by 20 pixels when drawScroll returns false, and the text is offset by the panel's scroll
     * position and clipped to the inset box.
     */
    static void drawAdjust() {
        Stage.setTitle((short) 323);
        short[] rect = InfoPanel.rect(adjustPanel);
        int x = rect[0];
        int y = rect[1];
        short width = rect[2];
        int height = rect[3];
        short scrollY = rect[5];
        int frameWidth = width + (InfoPanel.drawScroll(adjustPanel, x + width, y + 5, height - 10) ? 0 : 20);
        Ui.drawFrame(5, x, y, frameWidth, height);
        String text = adjustText;
        int textX = x + 5;
        int textY = y + 5 - scrollY;
        x += 5;
        y += 5;
        height -= 10;
        Ui.drawTextBox(text, textX, textY, x, y, frameWidth - 10, height, 8321219, 0);
        Ui.drawButton(okRect[0], okRect[1], 40, okRect[2], 2547, adjustFocus == 4);
        Ui.drawButton(backRect[0], backRect[1], 40, backRect[2], 2570, adjustFocus == 3);
        Ui.drawFrame(5, displayRect[0], displayRect[1], displayRect[2], displayRect[3]);
        Ui.drawFrame(5, qualityRect[0], qualityRect[1], qualityRect[2], qualityRect[3]);
        // Labels are centered vertically in their rows: a row at y 105, 40 high, with a 16-pixel
        // font puts the text at (210 + 40 - 16) / 2 = 117.
        Ui.drawText(Text.get(971, "di_\u6218\u573a\u663e\u793a\u8c03\u6574", (String[][]) null) + "\u3010" + levelNames[displayLevel]
                + "\u3011", displayRect[0] + 5, (displayRect[1] * 2 + optionHeight - fontHeight) / 2, 0, 8321219);
        Ui.drawText(Text.get(972, "di_\u6218\u573a\u753b\u8d28\u8c03\u8282", (String[][]) null) + "\u3010" + levelNames[qualityLevel]
                + "\u3011", qualityRect[0] + 5, (qualityRect[1] * 2 + optionHeight - fontHeight) / 2, 0, 8321219);
        // The focused option gets a frame 2 pixels larger on every side.
        if (adjustFocus == 1) {
            Ui.drawFrame(3, qualityRect[0] - 2, qualityRect[1] - 2, qualityRect[2] + 4, qualityRect[3] + 4);
        } else if (adjustFocus == 0) {
            Ui.drawFrame(3, displayRect[0] - 2, displayRect[1] - 2, displayRect[2] + 4, displayRect[3] + 4);
        }
    }

    /**
     * Advances the running cartoon; when it finishes, currentStory is cleared so drawStory stops,
     * and the cartoon's next scene and state are reset.
     */
    public static void updateStory() {
        if (currentStory != null) {
            Cartoon.update();
            if (Cartoon.finished()) {
                currentStory = null;
                Cartoon.nextScene = "carton";
                Cartoon.nextState = -1;
            }
        }
    }

    public static void drawStory() {
        if (currentStory != null) {
            Cartoon.draw();
        }
    }

    /**
     * Ends any cartoon and resets the cartoon player; release calls it so no story outlives the
     * battle.
     */
    public static void stopStory() {
        currentStory = null;
        Cartoon.stop();
        Cartoon.current = -1;
        Cartoon.reset();
    }

    /**
     * Touch handling for the HD toolbar. Returns non-zero when the touch belongs to the toolbar
     * (an icon pressed or released, or the exit button pressed or released), which handleInput
     * uses to skip dragging and cell picking. A released icon acts at once and clears input;
     * holding the exit button sets toolbarFocus 4 so drawToolbar shows it pressed.
     */
    public static int updateToolbar() {
        int handled = 1;
        if (exitRect == null) {
            // The exit button sits 5 pixels in from the bottom-left corner, sized to its image.
            exitRect = new short[]{5, (short) (Stage.screenHeight - Res.imageHeight(10154, 0) - 5), (short) Res.imageWidth(10154, 0),
                    (short) Res.imageHeight(10154, 0)};
        }
        if (!exitOpen && HdTouch.released(exitRect[0], exitRect[1], exitRect[2], exitRect[3])) {
            ExitPanel.open(0);
            // Platforms other than 3 switch to state 5 for the exit panel; platform 3 keeps state
            // 0 and sets exitOpen, which handleInput and drawBattle use to run and draw the panel
            // over the battle.
            if (App.platform() != 3 && App.platform() != 3) {
                state = 5;
            } else {
                exitOpen = true;
            }
            toolbarFocus = -1;
        } else {
            if (!HdTouch.pressed(exitRect[0], exitRect[1], exitRect[2], exitRect[3])) {
                if (toolbarRect == null) {
                    // The icon strip is right-aligned: its width is the icons plus 150, then
                    // shifted right by 50, so four 60-pixel icons start at screenWidth - 340. It
                    // is built once and rebuilt after setupHdScene.
                    int width = toolbarIcons.length * Res.imageWidth(toolbarIcons[0], 0) + 150;
                    toolbarRect = new short[4];
                    toolbarRect[0] = (short) (Stage.screenWidth - width + 50);
                    toolbarRect[1] = (short) (Stage.screenHeight - Res.imageHeight(toolbarIcons[0], 0) - 5 - 0);
                    toolbarRect[2] = (short) Res.imageWidth(toolbarIcons[0], 0);
                    toolbarRect[3] = (short) Res.imageHeight(toolbarIcons[0], 0);
                }
                int iconWidth = Res.imageWidth(toolbarIcons[0], 0);
                int iconHeight = Res.imageHeight(toolbarIcons[0], 0);
                toolbarFocus = -1;
                int n = 0;
                int hover = 0;
                while (true) {
                    if (n >= toolbarIcons.length) {
                        handled = hover;
                        break;
                    }
                    int x = toolbarRect[0] + n * iconWidth;
                    short y = toolbarRect[1];
                    // An icon fires on release; a press alone highlights it and marks the touch as
                    // handled.
                    if (!HdTouch.released(x, y, iconWidth, iconHeight)) {
                        if (HdTouch.pressed(x, y, iconWidth, iconHeight)) {
                            toolbarFocus = (byte) n;
                            hover = 1;
                        }
                        n++;
                        continue;
                    }
                    Input.clear();
                    toolbarFocus = (byte) n;
                    if (toolbarFocus == 0) {
                        // Reinforcing is offered in battle kind 8: with reinforcements left it
                        // opens the reinforce panel and switches to state 4, while 0 and -1 each
                        // show their own tip.
                        if (battleKind == 8) {
                            if (reinforceLeft > 0) {
                                Reinforce.source = FiefData.value(0);
                                Command.openReinforce(null, 14, CopyScene.buildInfo(CopyScene.copyGroupId, 0, 0, CopyScene.copyCount2),
                                        Text.get(947, "di_\u526f\u672c", (String[][]) null) + "\u3010"
                                        + CopyData.name(CopyScene.copyGroupId) + "\u3011");
                                state = 4;
                            } else if (reinforceLeft == 0) {
                                Ui.showTip(Text.get(948, "di_\u63d0\u793a\u589e\u63f4\u4e0a\u9650",
                                        (String[][]) null));
                            } else if (reinforceLeft == -1) {
                                Ui.showTip(Text.get(949, "di_\u63d0\u793a\u4e0d\u8bb8\u589e\u63f4",
                                        (String[][]) null));
                            }
                        }
                    } else if (toolbarFocus == 1) {
                        // menuTarget -1 turns the recall into a whole-army recall, which needs a
                        // known army.
                        menuTarget = -1L;
                        if (myArmyId == -1L) {
                            Ui.showTip(Text.get(956, "di_\u63d0\u793a\u4e0d\u53ef\u64cd\u4f5c", (String[][]) null));
                        } else {
                            recallTarget = menuTarget;
                            openDialog(1);
                        }
                    } else if (toolbarFocus == 2) {
                        if (myArmyId == -1L) {
                            Ui.showTip(Text.get(956, "di_\u63d0\u793a\u4e0d\u53ef\u64cd\u4f5c", (String[][]) null));
                        } else {
                            menuTarget = -1L;
                            openMenu(1);
                        }
                    } else if (toolbarFocus == 3) {
                        state = 3;
                        setAdjustFocus(1);
                        openAdjust(adjustTitles[1]);
                    }
                    toolbarFocus = -1;
                    break;
                }
                // The bottom-right 100 by 86 area cancels target selection while it is active,
                // otherwise asks to leave the battle.
                if (HdTouch.released(Stage.screenWidth - 100, Stage.screenHeight - 86, 100, 86)) {
                    if (selectingTarget) {
                        cancelTargetSelection();
                    } else {
                        openDialog(2);
                    }
                    Input.clear();
                }
                return handled;
            }
            toolbarFocus = 4;
        }
        return handled;
    }

    /**
     * Draws the toolbar background as a left cap, a middle tile repeated up to the right cap, and
     * the right cap at the screen edge, then the icons and buttons. Nothing is drawn until
     * updateToolbar has built toolbarRect.
     */
    public static void drawToolbar() {
        int pressedShift = 4;
        if (toolbarRect != null) {
            if (toolbarBg == null) {
                toolbarBg = new short[]{7798, 7799, 7800, 7797, 7796};
            }
            int x = toolbarRect[0] - 50;
            if (App.platform() != 3 && App.platform() != 3) {
                Res.imageHeight(21, 0);
            }
            int y = Stage.screenHeight - Res.imageHeight(toolbarBg[1], 0) - 0;
            Res.drawImage(toolbarBg[2], x, y, 0);
            int tileX = x + Res.imageWidth(toolbarBg[2], 0);
            // The clip stops the last repeated middle tile from running under the right cap; the
            // previous clip is restored afterwards.
            int[] clip = Gfx.getClip();
            Gfx.setClip(tileX, y, Stage.screenWidth - Res.imageWidth(toolbarBg[0], 0) - tileX, Res.imageHeight(toolbarBg[1], 0));
            for (; tileX < Stage.screenWidth - Res.imageWidth(toolbarBg[0], 0); tileX += Res.imageWidth(toolbarBg[1], 0)) {
                Res.drawImage(toolbarBg[1], tileX, y, 0);
            }
            Gfx.setClip(clip[0], clip[1], clip[2], clip[3]);
            int endX = Stage.screenWidth - Res.imageWidth(toolbarBg[0], 0);
            int endY = Stage.screenHeight - Res.imageHeight(toolbarBg[0], 0) - 0;
            Res.drawImage(toolbarBg[0], endX, endY, 0);
            int iconWidth = Res.imageWidth(toolbarIcons[0], 0);
            for (int n = 0; n < toolbarIcons.length; n++) {
                short icon = toolbarIcons[n];
                // Icon 0 (reinforce) is drawn in battle kind 8, the one kind where updateToolbar
                // gives it an action; the focused icon is lifted 2 pixels.
                if (n != 0 || battleKind == 8) {
                    Res.drawImage(icon, n * iconWidth + toolbarRect[0], toolbarRect[1] - (n == toolbarFocus ? 2 : 0), 0);
                }
            }
            // Outside platform 3 the exit button is drawn lifted 4 pixels while pressed; on
            // platform 3 it is hidden while the exit panel is open.
            if (App.platform() != 3 && App.platform() != 3) {
                Res.drawImage(10154, exitRect[0], exitRect[1] - (toolbarFocus != 4 ? 0 : pressedShift), 0);
            } else if (!exitOpen) {
                Res.drawImage(10154, exitRect[0], exitRect[1] - (toolbarFocus == 4 ? 4 : 0), 0);
            }
            // The bottom-right image changes while target selection is active.
            Res.drawImage(selectingTarget ? 7881 : 7879, Stage.screenWidth - 57, Stage.screenHeight - 45 - 0, 0);
        }
    }

    /**
     * Entry of the general in the side's lane, or -1 when it is not marching or no lanes exist.
     */
    static int marchIndex(int side, long generalId) {
        if (marchIds != null) {
            int index = Util.indexOf(generalId, marchIds[side]);
            if (index != -1) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Queues a march for runMarch: side, id and total march time in ms. The queue has 100 slots on
     * first use and grows by 100 when none is free; free slots have side -1. Returns the slot, or
     * -1 after a log line.
     */
    static int queueMarch(int side, long generalId, int total) {
        int index = 0;
        if (marchQueueSide == null) {
            marchQueueSide = new byte[100];
            marchQueueIds = new long[100];
            marchQueueTimes = new int[100];
            for (int k = 0; k < marchQueueSide.length; k++) {
                marchQueueSide[k] = -1;
            }
        } else {
            int full = 0;
            for (int k = 0; k < marchQueueSide.length && marchQueueSide[k] != -1; k++) {
                if (k == marchQueueSide.length - 1) {
                    full = 1;
                }
            }
            if (full != 0) {
                int newLength = marchQueueSide.length + 100;
                byte[] sides = new byte[newLength];
                long[] ids = new long[newLength];
                int[] times = new int[newLength];
                for (int k = 0; k < sides.length; k++) {
                    if (k < marchQueueSide.length) {
                        sides[k] = marchQueueSide[k];
                        ids[k] = marchQueueIds[k];
                        times[k] = marchQueueTimes[k];
                    } else {
                        sides[k] = -1;
                    }
                }
                marchQueueSide = sides;
                marchQueueIds = ids;
                marchQueueTimes = times;
            }
        }
        for (; index < marchQueueSide.length; index++) {
            if (marchQueueSide[index] == -1) {
                marchQueueSide[index] = (byte) side;
                marchQueueIds[index] = generalId;
                marchQueueTimes[index] = total;
                return index;
            }
        }
        Device.log("\u6218\u573a\uff1a\u8fdb\u5165\u5230\u884c\u519b\u533a\u6307\u4ee4\u6ea2\u51fa");
        index = -1;
        return index;
    }

    /**
     * Queues a general's entry onto a battle cell: free slots have side -1, 200 on first use and
     * 200 more when full. redirectMoves may rewrite the slot and line before runJoin reaches the
     * entry.
     */
    static int queueJoin(int side, long generalId, int slot, int line) {
        int index = 0;
        if (joinSide != null) {
            int free = 0;
            while (true) {
                if (free < joinSide.length) {
                    if (joinSide[free] != -1) {
                        free++;
                        continue;
                    }
                } else {
                    free = -1;
                }
                if (free < 0) {
                    int newLength = joinSide.length + 200;
                    byte[] sides = new byte[newLength];
                    long[] ids = new long[newLength];
                    byte[] slots = new byte[newLength];
                    byte[] lines = new byte[newLength];
                    for (int k = 0; k < sides.length; k++) {
                        sides[k] = -1;
                    }
                    for (int k = 0; k < joinSide.length; k++) {
                        sides[k] = joinSide[k];
                        ids[k] = joinIds[k];
                        slots[k] = joinSlot[k];
                        lines[k] = joinLine[k];
                    }
                    joinSide = sides;
                    joinIds = ids;
                    joinSlot = slots;
                    joinLine = lines;
                }
                break;
            }
        } else {
            joinSide = new byte[200];
            joinIds = new long[200];
            joinSlot = new byte[200];
            joinLine = new byte[200];
            for (int k = 0; k < joinSide.length; k++) {
                joinSide[k] = -1;
            }
        }
        while (index < joinSide.length) {
            if (joinSide[index] != -1) {
                index++;
                continue;
            }
            joinSide[index] = (byte) side;
            joinIds[index] = generalId;
            joinSlot[index] = (byte) slot;
            joinLine[index] = (byte) line;
            return index;
        }
        Device.log("\u6218\u573a\uff1a\u52a0\u5165\u5230\u6218\u6597\u533a\u6307\u4ee4\u6ea2\u51fa");
        index = -1;
        return index;
    }

    /**
     * Loads the battle map for the current mapRes and clears the previous result and the
     * exit-panel flag; parseBattle and parseResume set mapRes first.
     */
    public static void prepareMap() {
        initMap();
        result = -1;
        exitOpen = false;
    }

    static void probeTarget(int unused) {
        long generalId = battleGrid[0][0][0];
        if (selectingTarget && generalId != -1L && !isTargetable(generalId)) {}
    }

    /**
     * Starts a floating number at map position x, y with 40 ticks. Free entries hold 0 ticks; the
     * arrays start at 50 and grow by 50, the new entries free.
     */
    static void addDamage(int x, int y, int value) {
        int index = 0;
        if (damageTicks != null) {
            int free = 0;
            while (true) {
                if (free < damageTicks.length) {
                    if (damageTicks[free] != 0) {
                        free++;
                        continue;
                    }
                } else {
                    free = -1;
                }
                if (free < 0) {
                    int newLength = damageTicks.length + 50;
                    byte[] r1 = new byte[newLength];
                    short[] r2 = new short[newLength];
                    short[] r3 = new short[newLength];
                    int[] r4 = new int[newLength];
                    for (int h = 0; h < damageTicks.length; h++) {
                        r1[h] = damageTicks[h];
                        r2[h] = damageX[h];
                        r3[h] = damageY[h];
                        r4[h] = damageValues[h];
                    }
                    damageTicks = r1;
                    damageX = r2;
                    damageY = r3;
                    damageValues = r4;
                }
                break;
            }
        } else {
            damageTicks = new byte[50];
            damageX = new short[50];
            damageY = new short[50];
            damageValues = new int[50];
        }
        while (index < damageTicks.length) {
            if (damageTicks[index] != 0) {
                index++;
                continue;
            }
            damageTicks[index] = 40;
            damageX[index] = (short) x;
            damageY[index] = (short) y;
            damageValues[index] = value;
            return;
        }
        Device.log("\u6dfb\u52a0\u635f\u5175\u6570\u76ee\u6ea2\u51fa\uff01");
    }

    static void setPosX(long generalId, int x) {
        int index = generalIndex(generalId);
        if (index >= 0) {
            posX[index] = (short) x;
        }
    }

    /**
     * Reads a full battle snapshot. The header holds a status byte, a short whose high byte is the
     * reinforcements left and low byte the battle kind (0x0308 gives 3 and 8), and whether the
     * player may command. Statuses 0, 2, 3 and 6 build the scene by reading, in order: map type,
     * battle id, elapsed time, per side the unit count and march groups, then reserve grid and
     * battle grid with per-general details. Reads are positional, so the order must match the
     * server's.
     */
    static void parseBattle(String packet) {
        byte status = Packet.readByte(packet);
        short info = Packet.readShort(packet);
        reinforceLeft = (byte) (info >>> 8);
        battleKind = (byte) (info & 0xff);
        canCommand = Packet.readBoolean(packet);
        if (status == 0 || status == 2 || status == 3 || status == 6) {
            // Later polls send request type 1, which requestFightInfo does not treat as a fresh
            // start, so the running battle is not cleared.
            requestType = 1;
            spriteSerial = 10000;
            // a battle opened again over itself keeps the page it shows over
            underPage = Pages.current() == 14 ? underPage : Pages.current();
            Pages.openKeep(14, false);
            byte mapType;
            // The same byte picks the map resource and music and, as layout, how the lanes are
            // placed below; the offset moves the grid center left of where it would otherwise be.
            byte layout = mapType = Packet.readByte(packet);
            int offset;
            if (mapType == 1) {
                if (Settings.uiLevel() == 1) {
                    mapRes = 5152;
                    offset = 600;
                } else {
                    mapRes = 887;
                    offset = 100;
                }
                Sound.play("battlefield1.mp3", -1, 0, 2000, -1, 0);
            } else {
                if (Settings.uiLevel() == 1) {
                    mapRes = 5151;
                    offset = 500;
                } else {
                    mapRes = 656;
                    offset = 0;
                }
                Sound.play("battlefield2.mp3", -1, 0, 2000, -1, 0);
            }
            prepareMap();
            mapWidth = Res.mapWidth("battleMap");
            mapHeight = Res.mapHeight("battleMap");
            // Puts the bottom of the five grid rows at the bottom of the screen: with cellHeight
            // 47 on a 480-pixel screen viewY is 235 + 576 - 480 = 331, which handleInput later
            // clamps into viewMinY and viewMaxY.
            viewY = cellHeight * 5 + 576 - screenHeight;
            battleId = Packet.readLong(packet);
            int elapsed = Packet.readInt(packet);
            // startTime is the local clock at battle time 0, so commands stamped in battle time
            // can be compared with now - startTime.
            startTime = Pages.now() - elapsed;
            followId = -1L;
            for (int side = 0; side < 2; side++) {
                sideCounts[side] = Packet.readShort(packet);
                short groups = Packet.readShort(packet);
                int slot = 0;
                if (marchIds[side] == null) {
                    int capacity;
                    // Lanes hold at least 500 entries, more when groups * 5 exceeds that.
                    if (groups * 5 < 500) {
                        capacity = 500;
                    } else {
                        capacity = groups * 5;
                    }
                    marchIds[side] = new long[capacity];
                    marchTotal[side] = new int[capacity];
                    marchElapsed[side] = new int[capacity];
                    marchLastTime[side] = new long[capacity];
                    for (int k = 0; k < marchIds[side].length; k++) {
                        marchIds[side][k] = -1L;
                    }
                }
                for (int g = 0; g < groups; g++) {
                    int total = Packet.readInt(packet);
                    int passed = Packet.readInt(packet);
                    byte members = Packet.readByte(packet);
                    int top = marchTop() + cellHeight / 2;
                    // A group smaller than five forms a block of consecutive rows shifted down by
                    // a random number of rows, taken from Util.random(5 - members) made
                    // non-negative; a full group starts at the top row.
                    int startY = members < 5 ? top + Util.abs(Util.random(5 - members)) * cellHeight : top;
                    for (int m = 0; m < members; m++) {
                        long generalId = Packet.readLong(packet);
                        String name = Packet.readString(packet);
                        short headId = Packet.readShort(packet);
                        int troopCount = Packet.readInt(packet);
                        short cooldown = Packet.readShort(packet);
                        short rank = Packet.readShort(packet);
                        marchIds[side][slot] = generalId;
                        marchTotal[side][slot] = total;
                        marchElapsed[side][slot] = passed;
                        marchLastTime[side][slot] = Pages.now();
                        // Marchers start at their side's map edge; updateMarch moves them to their
                        // lane position.
                        addGeneral(side, generalId, name, headId, troopCount, cooldown, side == 0 ? 0 : mapWidth, cellHeight * m + startY, rank);
                        slot++;
                        // The camera follows the first marching general the player owns.
                        if (followId == -1L && Player.indexOf(0, generalId) >= 0) {
                            followId = generalId;
                        }
                    }
                }
            }
            marchWidth = new int[2];
            sideMargin = new int[2];
            // Layout 0 has both sides march toward a central grid. limits is the room beyond the
            // three grid columns on each side; a lane is 8 pixels per unit of sideCounts, clamped
            // to that room and to at least half a screen minus the grid width, and the rest
            // becomes the side margin. Map 2000, offset 0, cellWidth 78 and gap 10 give grid width
            // 254, centerX 1000 and limits 746; a count of 50 gives a 400-pixel lane and a margin
            // of 346.
            if (layout == 0) {
                centerX = mapWidth / 2 - offset;
                int[] limits = {centerX - (cellWidth * 3 + cellGap * 2), mapWidth - centerX - (cellWidth * 3 + cellGap * 2)};
                for (int side = 0; side < 2; side++) {
                    marchWidth[side] = (short) (sideCounts[side] * 8);
                    if (marchWidth[side] > limits[side]) {
                        marchWidth[side] = limits[side];
                    } else if (marchWidth[side] < screenWidth / 2 - (cellWidth * 3 + cellGap * 2)) {
                        marchWidth[side] = screenWidth / 2 - (cellWidth * 3 + cellGap * 2);
                    }
                    sideMargin[side] = limits[side] - marchWidth[side];
                }
            } else {
                // Other layouts put the grid near the right edge, and side 0 alone gets a lane;
                // side 1 has zero lane width and zero margin.
                centerX = mapWidth - (cellWidth * 3 + cellGap * 2) - offset;
                int limit = centerX - (cellWidth * 3 + cellGap * 2);
                int minimum;
                if (screenWidth / 2 > cellWidth * 3 + cellGap * 2 + offset) {
                    minimum = screenWidth / 2;
                } else {
                    minimum = screenWidth - (cellWidth * 3 + cellGap * 2) * 2 - offset;
                }
                marchWidth[0] = (short) (sideCounts[0] * 8);
                if (marchWidth[0] > limit) {
                    marchWidth[0] = limit;
                } else if (marchWidth[0] < minimum) {
                    marchWidth[0] = minimum;
                }
                sideMargin[0] = limit - marchWidth[0];
                marchWidth[1] = 0;
                sideMargin[1] = 0;
            }
            // The view starts at the left lane start and is recentered on the grid below when no
            // general is being followed.
            viewX = sideMargin[0];
            reserveGrid = new long[2][][];
            for (int side = 0; side < 2; side++) {
                byte lines = Packet.readByte(packet);
                reserveGrid[side] = new long[lines][];
                for (int line = 0; line < lines; line++) {
                    byte cells = Packet.readByte(packet);
                    reserveGrid[side][line] = new long[cells];
                    for (int cell = 0; cell < cells; cell++) {
                        long generalId = Packet.readLong(packet);
                        reserveGrid[side][line][cell] = generalId;
                        if (generalId >= 0L) {
                            String name = Packet.readString(packet);
                            short headId = Packet.readShort(packet);
                            int troopCount = Packet.readInt(packet);
                            short cooldown = Packet.readShort(packet);
                            short rank = Packet.readShort(packet);
                            // Reserve ids are stored at the packet's cell index but positioned by
                            // mapSlot(cell).
                            int slot = mapSlot(cell);
                            addGeneral(side, generalId, name, headId, troopCount, cooldown, reserveX(side, slot, line) + cellWidth / 2, reserveY(side, slot, line) + cellHeight / 2, rank);
                            // Loading the sprite here also refreshes generals that addGeneral
                            // skipped as already present.
                            String sprite = spriteName(generalId);
                            int res = spriteResOf(generalId);
                            Res.loadSprite(sprite, res, 0, 0);
                            Res.setSpriteImage(sprite, res);
                            Res.setAction(sprite, 3, -1);
                        }
                    }
                }
            }
            battleGrid = new long[2][][];
            for (int side = 0; side < 2; side++) {
                byte lines = Packet.readByte(packet);
                battleGrid[side] = new long[lines][];
                for (int line = 0; line < lines; line++) {
                    byte cells = Packet.readByte(packet);
                    battleGrid[side][line] = new long[cells];
                    for (int cell = 0; cell < cells; cell++) {
                        long generalId = Packet.readLong(packet);
                        // Battle cells are stored at their mapped slot, so grid[side][line][slot]
                        // lines up with cellY and the cursor.
                        int slot = mapSlot(cell);
                        battleGrid[side][line][slot] = generalId;
                        if (generalId >= 0L) {
                            String name = Packet.readString(packet);
                            short headId = Packet.readShort(packet);
                            int troopCount = Packet.readInt(packet);
                            short cooldown = Packet.readShort(packet);
                            short rank = Packet.readShort(packet);
                            addGeneral(side, generalId, name, headId, troopCount, cooldown, cellX(side, slot, line) + cellWidth / 2, cellY(side, slot, line) + cellHeight / 2, rank);
                            // Generals already on the grid start their cooldown bar from now.
                            markCooldown(generalId);
                            String sprite = spriteName(generalId);
                            int res = spriteResOf(generalId);
                            Res.loadSprite(sprite, res, 0, 0);
                            Res.setSpriteImage(sprite, res);
                            Res.setAction(sprite, 3, -1);
                        }
                    }
                }
            }
            if (followId == -1L) {
                viewX = centerX - screenWidth / 2;
            }
        }
    }

    /**
     * Finds the battle cell under a screen point, moves the cursor there and returns true. While
     * selecting a target, a hit on an empty or untargetable cell returns false and leaves the
     * cursor where it was.
     */
    static boolean pickCell(int x, int y) {
        boolean picked = false;
        long[][][] grid = battleGrid;
        for (int side = 0; side < 2; side++) {
            if (grid[side] != null) {
                for (int line = 0; line < grid[side].length; line++) {
                    for (int slot = 0; slot < grid[side][line].length; slot++) {
                        if (Device.clip(x, y, 1, 1, cellX(side, slot, line) - viewX, cellY(side, slot, line) - viewY, cellWidth, cellHeight) != 1) {
                            long generalId = battleGrid[side][line][slot];
                            if (selectingTarget && (generalId == -1L || !isTargetable(generalId))) {
                                return picked;
                            }
                            cursorSide = side;
                            cursorSlot = slot;
                            cursorLine = line;
                            return true;
                        }
                    }
                }
            }
        }
        return picked;
    }

    static boolean isTargetable(long generalId) {
        boolean targetable = false;
        if (generalId != -1L) {
            int side = sideOf(generalId);
            int ownSide = getMySide();
            if (side != -1) {
                int slot = -1;
                int line = -1;
                for (int r = 0; r < battleGrid[side].length; r++) {
                    for (int c = 0; c < battleGrid[side][r].length; c++) {
                        if (generalId == battleGrid[side][r][c]) {
                            slot = c;
                            line = r;
                            break;
                        }
                    }
                    if (line >= 0) {
                        break;
                    }
                }
                if (line > 0) {
                    for (int r = line - 1; r >= 0; r--) {
                        if (battleGrid[side][r][slot] >= 0L && generalIndex(battleGrid[side][r][slot]) >= 0) {
                            return targetable;
                        }
                    }
                }
            }
            if (side != -1 && ownSide != -1 && side != getMySide()) {
                targetable = true;
            }
        }
        return targetable;
    }

    static int reserveX(int side, int slot, int line) {
        int offset = cellGap * 2 + cellWidth * 3;
        int base = centerX + (side == 0 ? -offset : offset);
        int lineOffset = cellWidth * line;
        int x = (side == 0 ? cellWidth : 0) + lineOffset;
        return (side == 0 ? -x : x) + base;
    }

    /**
     * Queues a move to another battle cell; layout as in queueJoin, 200 slots on first use and 100
     * more when full.
     */
    static int queueMove(int side, long generalId, int slot, int line) {
        int index = 0;
        if (moveSide != null) {
            int free = 0;
            while (true) {
                if (free < moveSide.length) {
                    if (moveSide[free] != -1) {
                        free++;
                        continue;
                    }
                } else {
                    free = -1;
                }
                if (free < 0) {
                    int newLength = moveSide.length + 100;
                    byte[] sides = new byte[newLength];
                    long[] ids = new long[newLength];
                    byte[] slots = new byte[newLength];
                    byte[] lines = new byte[newLength];
                    for (int k = 0; k < sides.length; k++) {
                        sides[k] = -1;
                    }
                    for (int k = 0; k < moveSide.length; k++) {
                        sides[k] = moveSide[k];
                        ids[k] = moveIds[k];
                        slots[k] = moveSlot[k];
                        lines[k] = moveLine[k];
                    }
                    moveSide = sides;
                    moveIds = ids;
                    moveSlot = slots;
                    moveLine = lines;
                }
                break;
            }
        } else {
            moveSide = new byte[200];
            moveIds = new long[200];
            moveSlot = new byte[200];
            moveLine = new byte[200];
            for (int k = 0; k < moveSide.length; k++) {
                moveSide[k] = -1;
            }
        }
        while (index < moveSide.length) {
            if (moveSide[index] != -1) {
                index++;
                continue;
            }
            moveSide[index] = (byte) side;
            moveIds[index] = generalId;
            moveSlot[index] = (byte) slot;
            moveLine[index] = (byte) line;
            return index;
        }
        Device.log("\u6218\u573a\uff1a\u79fb\u52a8\u5230\u6218\u6597\u533a\u6307\u5b9a\u4f4d\u7f6e\u6307\u4ee4\u6ea2\u51fa");
        index = -1;
        return index;
    }

    static int effectIndex(long target) {
        return Util.indexOf(target, effectTargets);
    }

    /**
     * One battle step: polls every 2000 ms while polling is on, refreshes the player's army and
     * target selection, handles input for the current state, then runs tick. A modal dialog comes
     * before the state handlers. An exception anywhere tears the battle down, goes to target 2 and
     * shows a tip.
     */
    public static void update() {
        try {
            Res.beginFrame();
            long now = Pages.now();
            if (polling && now - lastPollTime >= 2000L) {
                requestFightInfo(battleId, requestType);
                lastPollTime = now;
            }
            refreshArmy();
            checkTargetSelection();
            if (Ui.dialogOpen()) {
                // A confirmed modal tip releases the modal flag.
                if (Ui.dialogResult() == 0) {
                    Ui.setModal(false);
                }
            } else if (state == 0) {
                handleInput();
            } else if (state == 1) {
                int dialogResult = handleDialog();
                if (dialogResult == 0) {
                    state = 0;
                    showOverview = true;
                } else if (dialogResult == 2) {
                    // 2 means the battle was torn down; returning here skips tick, which would
                    // read the released tables.
                    return;
                }
            } else if (state == 2) {
                if (handleMenu() == 0) {
                    state = 0;
                    showOverview = true;
                }
            } else if (state == 3) {
                if (updateAdjust() == 4) {
                    state = 0;
                    showOverview = true;
                }
            } else if (state == 4) {
                int commandResult = Command.update();
                // The reinforce panel closes on 0 or -100.
                if (commandResult == 0 || commandResult == -100) {
                    state = 0;
                }
            } else if (state == 5 && ExitPanel.update() == 100) {
                state = 0;
            }
            tick();
        } catch (Exception exp) {
            exp.printStackTrace();
            clear();
            Navigator.go(2);
            Ui.showTip(Text.get(946, "di_\u63d0\u793a\u6218\u6597\u5f02\u5e38", (String[][]) null));
        }
    }

    /**
     * Builds and opens the popup. Types: 0 for the player's own general, 1 for the three attack
     * kinds, 2 for other cells, 3 when commands are not allowed. The list's -1 end becomes the
     * return button instead of a labelled item.
     */
    static void openMenu(int type) {
        state = 2;
        if (type == 0) {
            menuItems = new byte[]{0, 1, 7, 8, 2, 3, -1};
        } else if (type == 1) {
            menuItems = new byte[]{4, 5, 6, -1};
        } else if (type == 2) {
            menuItems = new byte[]{1, 3, 9, 10, -1};
        } else if (type == 3) {
            menuItems = new byte[]{9, 10, -1};
        }
        // Items 2 and 3 change label and icon depending on whether both sides have a unit on the
        // battle grid.
        if (bothSidesPresent()) {
            menuLabels[2] = Text.get(955, "di_\u63d0\u793a\u64a4\u519b", (String[][]) null);
            menuLabels[3] = Text.get(954, "di_\u63d0\u793a\u5168\u90e8\u64a4\u519b", (String[][]) null);
            menuIcons[2] = 2990;
            menuIcons[3] = 2993;
            menuIconsOn[2] = 2990;
            menuIconsOn[3] = 2993;
        } else {
            menuLabels[2] = Text.get(64, "di_\u6309\u94ae\u53ec\u56de", (String[][]) null);
            menuLabels[3] = Text.get(2151, "di_\u5168\u90e8\u53ec\u56de", (String[][]) null);
            menuIcons[2] = 2961;
            menuIcons[3] = 2953;
            menuIconsOn[2] = 2961;
            menuIconsOn[3] = 2953;
        }
        int width = Ui.buttonWidth(48);
        // The menu is 8 pixels plus, per item, a button and an 8-pixel gap, plus 20: seven items
        // with 40-pixel buttons give 8 + 7 * 48 + 20 = 364.
        int height = 8 + (menuItems.length * (Ui.buttonHeight(48) + 8) + 20);
        IconButtons.reset();
        PopMenu.reset();
        PopMenu.create(menuName, (screenWidth - width) / 2, (screenHeight - height) / 2, width + 40, height);
        for (int n = 0; n < menuItems.length - 1; n++) {
            byte item = menuItems[n];
            if (item == 9) {
                IconButtons.add(menuLabels[item], 48, 3521, 3521, "\u663e\u793a\u8c03\u6574", width);
                PopMenu.addItem(menuName, menuLabels[item]);
            } else if (item == 10) {
                IconButtons.add(menuLabels[item], 48, 3522, 3522, "\u753b\u8d28\u8c03\u8282", width);
                PopMenu.addItem(menuName, menuLabels[item]);
            } else {
                IconButtons.add(menuLabels[item], 48, menuIcons[item], menuIconsOn[item], menuLabels[item], width);
                PopMenu.addItem(menuName, menuLabels[item]);
            }
        }
        IconButtons.add("return", 48, 2938, 2938, "\u8fd4\u56de", width);
        PopMenu.addItem(menuName, "return");
    }

    static void setPosXAt(int index, int x) {
        posX[index] = (short) x;
    }

    static void setPosY(long generalId, int y) {
        int index = generalIndex(generalId);
        if (index >= 0) {
            posY[index] = (short) y;
        }
    }

    /**
     * Reads the command list and schedules each command: its kind-specific data goes into a queue,
     * and a schedule slot records the kind, the queue index and when to run, in ms of battle time.
     * A queue that returns -1 leaves -1 as the index, which the run methods treat as already done.
     */
    static void parseCommands(String packet) {
        int slot = nextCommandSlot();
        long elapsed = Pages.now() - startTime;
        // The accumulated lag is dropped once the battle has run past cmdDelayLimit.
        if (elapsed > cmdDelayLimit) {
            cmdDelay = 0;
        }
        short count = Packet.readShort(packet);
        for (int n = 0; n < count; n++) {
            int queued = 0;
            byte type = Packet.readByte(packet);
            int time = Packet.readInt(packet);
            if (type == 1) {
                long generalId = Packet.readLong(packet);
                byte side = Packet.readByte(packet);
                String name = Packet.readString(packet);
                short headId = Packet.readShort(packet);
                int troopCount = Packet.readInt(packet);
                // This boolean is read and discarded to stay aligned with the fields after it.
                Packet.readBoolean(packet);
                int marchTime = Packet.readInt(packet);
                short cooldown = Packet.readShort(packet);
                // In simple mode the packet carries no rank.
                short rank = HdConfig.simpleMode() ? (short) 0 : Packet.readShort(packet);
                // scripted tutorial battle: shorten marches of the scripted troops
                if (RoleState.guideState == 0) {
                    if (marchTime > 10000 && marchTime < 20000) {
                        marchTime -= 7000;
                        cooldown = 4000;
                    } else if (marchTime > 20000) {
                        marchTime -= 17000;
                        if (name.startsWith("\u5b5f\u4fca\u624d")) {
                            cooldown = 5000;
                        } else {
                            cooldown = 7000;
                        }
                    }
                }
                // Marchers wait off the map at -100, -100 until runMarch puts them on a lane.
                addGeneral(side, generalId, name, headId, troopCount, cooldown, -100, -100, rank);
                queued = queueMarch(side, generalId, marchTime);
            } else if (type == 2) {
                long generalId = Packet.readLong(packet);
                byte side = Packet.readByte(packet);
                byte cell = Packet.readByte(packet);
                byte line = Packet.readByte(packet);
                queued = queueDeploy((int) side, generalId, (int) (byte) mapSlot(cell), (int) line);
            } else if (type == 3) {
                long generalId = Packet.readLong(packet);
                byte side = Packet.readByte(packet);
                byte cell = Packet.readByte(packet);
                byte line = Packet.readByte(packet);
                queued = queueJoin(side, generalId, (byte) mapSlot(cell), line);
            } else if (type == 4) {
                queued = queuePause(Packet.readByte(packet));
            } else if (type == 5) {
                queued = queueLeave(Packet.readLong(packet), Packet.readByte(packet));
            } else if (type == 6) {
                byte attackerCount = Packet.readByte(packet);
                long[] attackers = new long[attackerCount];
                short[] attackerTypes = new short[attackerCount];
                for (int k = 0; k < attackerCount; k++) {
                    attackers[k] = Packet.readLong(packet);
                    attackerTypes[k] = Packet.readShort(packet);
                }
                byte defenderCount = Packet.readByte(packet);
                long[] defenders = new long[defenderCount];
                short[] defenderTypes = new short[defenderCount];
                int[] values = new int[defenderCount];
                for (int k = 0; k < defenderCount; k++) {
                    defenders[k] = Packet.readLong(packet);
                    defenderTypes[k] = Packet.readShort(packet);
                    int wallTotal = Packet.readInt(packet);
                    // The first hit on the wall (defender -1) also sets the wall's maximum and
                    // current hit points from the total field.
                    if (wallMaxHp == 0 && defenders[k] == -1L) {
                        wallMaxHp = wallTotal;
                        wallHp = wallMaxHp;
                    }
                    values[k] = Packet.readInt(packet);
                }
                queued = queueAttack(attackers, attackerTypes, defenders, defenderTypes, values);
            } else if (type == 7) {
                // End of battle: polling stops and the result byte is kept; the schedule slot
                // still runs endBattleCommand when its time comes.
                polling = false;
                result = Packet.readByte(packet);
                Device.log("\u6218\u573a\uff1a\u6218\u6597\u7ed3\u675f");
            } else if (type == 8) {
                queued = queueResume(Packet.readByte(packet));
            } else if (type == 9) {
                long generalId = Packet.readLong(packet);
                byte side = Packet.readByte(packet);
                byte cell = Packet.readByte(packet);
                byte line = Packet.readByte(packet);
                byte slotIndex = (byte) mapSlot(cell);
                queued = queueMove(side, generalId, slotIndex, line);
                // Earlier joins or moves of this general are retargeted to the new cell.
                redirectMoves(time, generalId, slotIndex, line);
            } else if (type == 10) {
                String story = StoryData.get(Packet.readShort(packet));
                if (story != null && !story.equals("")) {
                    queued = queueStory(story);
                }
            }
            cmdTypes[slot] = type;
            cmdIndex[slot] = (short) queued;
            // A slot's time is the command's stamp plus the largest lag seen. If the battle is
            // 12000 ms old and a command is stamped 10000, the lag is 2000, and that command and
            // later ones run 2000 ms late, keeping their spacing instead of firing together.
            long delay = elapsed - time;
            if (delay > cmdDelay) {
                cmdDelay = (int) delay;
            }
            cmdTimes[slot] = cmdDelay + time;
            slot = nextCommandSlot();
        }
        // scripted tutorial battle: pull the scripted command times forward
        if (RoleState.guideState == 0) {
            // These fixed slots rely on the tutorial packet's commands arriving in order at
            // schedule slots 3 to 22.
            cmdTimes[3] -= 7000;
            cmdTimes[4] -= 7000;
            cmdTimes[5] -= 17000;
            cmdTimes[6] -= 17000;
            cmdTimes[7] -= 17000;
            cmdTimes[8] -= 17000;
            cmdTimes[9] -= 16000;
            cmdTimes[10] -= 19000;
            cmdTimes[11] -= 20000;
            cmdTimes[12] -= 20000;
            cmdTimes[13] -= 22000;
            cmdTimes[14] -= 22000;
            cmdTimes[15] -= 23000;
            cmdTimes[16] -= 25000;
            cmdTimes[17] -= 26000;
            cmdTimes[18] -= 28000;
            cmdTimes[19] -= 29000;
            cmdTimes[20] -= 31000;
            cmdTimes[21] -= 31000;
            cmdTimes[22] -= 31000;
        }
    }

    /**
     * Reserve rows use the battle grid's row spacing counted from mapHeight minus five rows and 5
     * pixels; side and line do not change y.
     */
    static int reserveY(int side, int slot, int line) {
        return mapHeight - cellHeight * 5 - 5 + cellHeight * slot;
    }

    static int generalIndex(long generalId) {
        return Util.indexOf(generalId, generalIds);
    }

    /**
     * Queues a general's exit with its type; free slots hold -1, 200 on first use and 100 more
     * when full. tick checks this queue so that generals listed here are left for runLeave to
     * remove.
     */
    static int queueLeave(long generalId, int type) {
        int index = 0;
        if (leaveIds == null) {
            leaveIds = new long[200];
            leaveTypes = new byte[200];
            for (int k = 0; k < leaveIds.length; k++) {
                leaveIds[k] = -1L;
            }
        } else {
            int full = 0;
            for (int k = 0; k < leaveIds.length && leaveIds[k] != -1L; k++) {
                if (k == leaveIds.length - 1) {
                    full = 1;
                }
            }
            if (full != 0) {
                int newLength = leaveIds.length + 100;
                long[] ids = new long[newLength];
                byte[] types = new byte[newLength];
                for (int h = 0; h < ids.length; h++) {
                    if (h < leaveIds.length) {
                        ids[h] = leaveIds[h];
                        types[h] = leaveTypes[h];
                    } else {
                        ids[h] = -1L;
                    }
                }
                leaveIds = ids;
                leaveTypes = types;
            }
        }
        for (; index < leaveIds.length; index++) {
            if (leaveIds[index] == -1L) {
                leaveIds[index] = generalId;
                leaveTypes[index] = (byte) type;
                return index;
            }
        }
        Device.log("\u6218\u573a\uff1a\u79bb\u5f00\u6218\u6597\u6307\u4ee4\u6ea2\u51fa");
        index = -1;
        return index;
    }

    /**
     * In states other than 0 the battle is drawn first as a backdrop and the state's panel over
     * it; in state 0 the battle is drawn once. A modal dialog is drawn last, and exceptions are
     * handled as in update.
     */
    public static void draw() {
        try {
            if (state != 0) {
                drawBattle();
            }
            if (state == 0) {
                drawBattle();
            } else if (state == 1) {
                drawDialog();
            } else if (state == 2) {
                drawMenu();
            } else if (state == 3) {
                drawAdjust();
            } else if (state == 4) {
                Command.draw();
            } else if (state == 5) {
                ExitPanel.draw();
            }
            if (Ui.dialogOpen()) {
                Ui.drawDialog();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            clear();
            Navigator.go(2);
            Ui.showTip(Text.get(946, "di_\u63d0\u793a\u6218\u6597\u5f02\u5e38", (String[][]) null));
        }
    }

    /**
     * Switches to state 1 with one of four dialogs (0 end, 1 recall, 2 return, 3 attack confirm),
     * hides the overview and drops pending input.
     */
    static void openDialog(int type) {
        state = 1;
        dialogType = type;
        if (type == 0) {
            showEndDialog();
        } else if (type == 1) {
            showRecallDialog();
        } else if (type == 2) {
            showReturnDialog();
        } else if (type == 3) {
            showAttackDialog();
        }
        showOverview = false;
        Input.clear();
    }

    static void setPosYAt(int index, int y) {
        posY[index] = (short) y;
    }

    /**
     * Handles the resume reply for joining a battle already in progress. A non-zero status stops
     * polling, with a tip for status 4. Status 0 allocates the tables when needed, here including
     * lanes of 500 per side because parseResume does not size them, then reads the snapshot and
     * the command list. Request type 6 parses without polling.
     */
    public static void onFightResume(String packet) {
        int n = 0;
        byte status = Packet.readByte(packet);
        if (status != 0) {
            polling = false;
            if (status != 2 && status != 3 && status == 4) {
                Ui.showTip(Text.get(965, "di_\u63d0\u793a\u6218\u6597\u4e0d\u5728", (String[][]) null));
            }
            Input.clear();
        } else {
            Ui.setModal(false);
            if (requestType == 6) {
                polling = false;
            } else {
                polling = true;
            }
            if (cmdTypes == null) {
                cmdTypes = new byte[500];
                cmdIndex = new short[500];
                cmdTimes = new int[500];
                for (int k = 0; k < cmdTypes.length; k++) {
                    cmdTypes[k] = -1;
                }
                sideCounts = new short[2];
                marchPaused = new boolean[2];
                int[] idsSize = {2, 500};
                marchIds = (long[][]) Array.newInstance(long.class, idsSize);
                int[] totalSize = {2, 500};
                marchTotal = (int[][]) Array.newInstance(int.class, totalSize);
                int[] elapsedSize = {2, 500};
                marchElapsed = (int[][]) Array.newInstance(int.class, elapsedSize);
                int[] timeSize = {2, 500};
                marchLastTime = (long[][]) Array.newInstance(long.class, timeSize);
                for (int side = 0; side < marchIds.length; side++) {
                    for (int k = 0; k < marchIds[side].length; k++) {
                        marchIds[side][k] = -1L;
                    }
                }
                generalIds = new long[200];
                generalSides = new byte[200];
                spriteNames = new String[200];
                headIds = new short[200];
                cooldowns = new short[200];
                cooldownStart = new long[200];
                maxTroops = new short[200];
                troops = new short[200];
                posX = new short[200];
                posY = new short[200];
                flags = new byte[200];
                ranks = new short[200];
                for (; n < generalIds.length; n++) {
                    generalIds[n] = -1L;
                }
            }
            parseResume(packet);
            parseCommands(packet);
        }
    }

    static int cellX(int side, int slot, int line) {
        int gap = cellGap;
        int base = centerX + (side == 0 ? -gap : gap);
        int lineOffset = cellWidth * line;
        int x = (side == 0 ? cellWidth : 0) + lineOffset;
        return (side == 0 ? -x : x) + base;
    }

    /**
     * Sets myArmyId from the first general that is neither dying (0x10) nor retreating (0x20) and
     * that findArmy maps to an army, searching the battle grid, then the lanes, then the reserve.
     * When none qualifies it becomes -1, and the army-wide actions show a tip instead of acting.
     */
    static void refreshArmy() {
        if (battleGrid != null) {
            for (int side = 0; side < battleGrid.length; side++) {
                long[][] lines = battleGrid[side];
                if (lines != null) {
                    for (int line = 0; line < lines.length; line++) {
                        long[] cells = lines[line];
                        for (int cell = 0; cell < cells.length; cell++) {
                            long generalId = cells[cell];
                            if (generalId >= 0L) {
                                int index = generalIndex(generalId);
                                if (index >= 0) {
                                    byte flag = flags[index];
                                    if ((flag & 0x10) != 16 && (flag & 0x20) != 32) {
                                        long armyId = findArmy(generalId);
                                        if (armyId >= 0L) {
                                            myArmyId = armyId;
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (marchIds != null) {
            for (int side = 0; side < marchIds.length; side++) {
                long[] army = marchIds[side];
                for (int n = 0; n < army.length; n++) {
                    long generalId = army[n];
                    if (generalId >= 0L) {
                        int index = generalIndex(generalId);
                        if (index >= 0) {
                            byte flag = flags[index];
                            if ((flag & 0x10) != 16 && (flag & 0x20) != 32) {
                                long armyId = findArmy(generalId);
                                if (armyId >= 0L) {
                                    myArmyId = armyId;
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (reserveGrid != null) {
            for (int side = 0; side < reserveGrid.length; side++) {
                long[][] lines = reserveGrid[side];
                if (lines != null) {
                    for (int line = 0; line < lines.length; line++) {
                        long[] cells = lines[line];
                        for (int cell = 0; cell < cells.length; cell++) {
                            long generalId = cells[cell];
                            if (generalId >= 0L) {
                                int index = generalIndex(generalId);
                                if (index >= 0) {
                                    byte flag = flags[index];
                                    if ((flag & 0x10) != 16 && (flag & 0x20) != 32) {
                                        long armyId = findArmy(generalId);
                                        if (armyId >= 0L) {
                                            myArmyId = armyId;
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        myArmyId = -1L;
    }

    public static void setReinforceLeft(int count) {
        reinforceLeft = (byte) count;
    }

    /**
     * Frees a general's row: id -1 lets addGeneral reuse it, and the null sprite name makes tick
     * and generalName skip it.
     */
    static void removeGeneral(long generalId) {
        int index = Util.indexOf(generalId, generalIds);
        if (index >= 0) {
            generalIds[index] = -1L;
            spriteNames[index] = null;
            troops[index] = 0;
            generalSides[index] = -1;
            flags[index] = 0;
            ranks[index] = 0;
        }
    }

    /**
     * Reads a resume snapshot. Its grids carry ids without general details, and it has no march
     * groups; the general table is then filled by march commands in parseCommands. Status 4 is the
     * one handled. Unless the request type is 6 it opens the battle page, on page 85 outside HD
     * stage 12 keeping that page as the back page, and restores lastBasePage after opening.
     */
    static void parseResume(String packet) {
        byte status = Packet.readByte(packet);
        short info = Packet.readShort(packet);
        reinforceLeft = (byte) (info >>> 8);
        battleKind = (byte) (info & 0xff);
        canCommand = Packet.readBoolean(packet);
        if (status == 4) {
            if (requestType != 6) {
                requestType = 5;
                int subPage = Pages.lastBasePage;
                if (Pages.active() == 85 && HdBattle.stage != 12) {
                    Pages.setBack(Pages.active());
                }
                Pages.open(14);
                Pages.lastBasePage = subPage;
            }
            spriteSerial = 10000;
            byte mapType = Packet.readByte(packet);
            int offset;
            if (mapType == 1) {
                if (Settings.uiLevel() == 1) {
                    mapRes = 5152;
                    offset = 600;
                } else {
                    mapRes = 887;
                    offset = 100;
                }
                Sound.play("battlefield1.mp3", -1, 0, 2000, -1, 0);
            } else {
                if (Settings.uiLevel() == 1) {
                    mapRes = 5151;
                    offset = 500;
                } else {
                    mapRes = 656;
                    offset = 0;
                }
                Sound.play("battlefield2.mp3", -1, 0, 2000, -1, 0);
            }
            prepareMap();
            mapWidth = Res.mapWidth("battleMap");
            mapHeight = Res.mapHeight("battleMap");
            viewY = cellHeight * 5 + 576 - screenHeight;
            battleId = Packet.readLong(packet);
            int elapsed = Packet.readInt(packet);
            startTime = Pages.now() - elapsed;
            followId = -1L;
            for (int side = 0; side < 2; side++) {
                sideCounts[side] = Packet.readShort(packet);
            }
            marchWidth = new int[2];
            sideMargin = new int[2];
            // Lane layout as in parseBattle, here chosen by the map type byte.
            if (mapType == 0) {
                centerX = mapWidth / 2 - offset;
                int[] limits = {centerX - (cellWidth * 3 + cellGap * 2), mapWidth - centerX - (cellWidth * 3 + cellGap * 2)};
                for (int side = 0; side < 2; side++) {
                    marchWidth[side] = (short) (sideCounts[side] * 8);
                    if (marchWidth[side] > limits[side]) {
                        marchWidth[side] = limits[side];
                    } else if (marchWidth[side] < screenWidth / 2 - (cellWidth * 3 + cellGap * 2)) {
                        marchWidth[side] = screenWidth / 2 - (cellWidth * 3 + cellGap * 2);
                    }
                    sideMargin[side] = limits[side] - marchWidth[side];
                }
            } else {
                centerX = mapWidth - (cellWidth * 3 + cellGap * 2) - offset;
                int limit = centerX - (cellWidth * 3 + cellGap * 2);
                int minimum;
                if (screenWidth / 2 > cellWidth * 3 + cellGap * 2 + offset) {
                    minimum = screenWidth / 2;
                } else {
                    minimum = screenWidth - (cellWidth * 3 + cellGap * 2) * 2 - offset;
                }
                marchWidth[0] = (short) (sideCounts[0] * 8);
                if (marchWidth[0] > limit) {
                    marchWidth[0] = limit;
                } else if (marchWidth[0] < minimum) {
                    marchWidth[0] = minimum;
                }
                sideMargin[0] = limit - marchWidth[0];
                marchWidth[1] = 0;
                sideMargin[1] = 0;
            }
            viewX = sideMargin[0];
            reserveGrid = new long[2][][];
            for (int side = 0; side < 2; side++) {
                byte lines = Packet.readByte(packet);
                reserveGrid[side] = new long[lines][];
                for (int line = 0; line < lines; line++) {
                    byte cells = Packet.readByte(packet);
                    reserveGrid[side][line] = new long[cells];
                    for (int cell = 0; cell < cells; cell++) {
                        long generalId = Packet.readLong(packet);
                        reserveGrid[side][line][cell] = generalId;
                    }
                }
            }
            battleGrid = new long[2][][];
            for (int side = 0; side < 2; side++) {
                byte lines = Packet.readByte(packet);
                battleGrid[side] = new long[lines][];
                for (int line = 0; line < lines; line++) {
                    byte cells = Packet.readByte(packet);
                    battleGrid[side][line] = new long[cells];
                    for (int cell = 0; cell < cells; cell++) {
                        long generalId = Packet.readLong(packet);
                        battleGrid[side][line][mapSlot(cell)] = generalId;
                    }
                }
            }
            if (followId == -1L) {
                viewX = centerX - screenWidth / 2;
            }
        }
    }

    /** Maps the server's cell order to the vertical slot on the grid. */
    static int mapSlot(int cell) {
        // Cells 0 to 4 become slots 2, 1, 3, 0 and 4; other values pass through unchanged.
        if (cell == 0) {
            cell = 2;
        } else if (cell == 1) {
            cell = 1;
        } else if (cell == 2) {
            cell = 3;
        } else if (cell == 3) {
            cell = 0;
        } else if (cell == 4) {
            cell = 4;
        }
        return cell;
    }

    /**
     * Map y of a battle cell's top edge from the slot alone: slot 2 with cellHeight 47 starts at
     * 576 + 94 = 670.
     */
    static int cellY(int side, int slot, int line) {
        return 576 + cellHeight * slot;
    }

    public static void clear() {
        release();
    }

    /**
     * Clears the general's lane entry on whichever side holds it.
     */
    static void removeFromMarch(long generalId) {
        for (int side = 0; side < marchIds.length; side++) {
            int index = Util.indexOf(generalId, marchIds[side]);
            if (index >= 0) {
                marchIds[side][index] = -1L;
                marchTotal[side][index] = 0;
                marchElapsed[side][index] = 0;
                marchLastTime[side][index] = 0L;
            }
        }
    }

    public static void skipByte(String packet) {
        Packet.readByte(packet);
    }

    /**
     * Sum of troops of the side's generals still in the table; 0 before the table exists.
     */
    static int totalTroops(int side) {
        int n = 0;
        int total;
        if (generalIds != null) {
            total = 0;
            for (; n < generalIds.length; n++) {
                if (generalSides[n] == side && generalIds[n] != -1L) {
                    total += troops[n];
                }
            }
        } else {
            total = 0;
        }
        return total;
    }

    /**
     * Releases the stage and the other maps, resets the layers and loads the battle map from
     * mapRes with automatic release on; state returns to 0.
     */
    static void initMap() {
        Stage.releaseAll();
        Res.setMapActive("newfiefmap", false);
        Res.setMapActive(FiefMap.mapName, false);
        Res.flushMaps();
        Res.setAutoRelease(true);
        Res.resetLayers();
        state = 0;
        Res.setMapActive("battleMap", false);
        Res.loadMap("battleMap", mapRes, 0, 0);
    }

    /**
     * Clears the general's reserve cells on both sides.
     */
    static void removeFromReserve(long generalId) {
        for (int side = 0; side < reserveGrid.length; side++) {
            long[][] lines = reserveGrid[side];
            for (int line = 0; line < lines.length; line++) {
                int index = Util.indexOf(generalId, lines[line]);
                if (index >= 0) {
                    reserveGrid[side][line][index] = -1L;
                }
            }
        }
    }

    /**
     * Lays out the adjust panel inside Stage.panelRect: two 40-pixel option rows 5 pixels apart at
     * the top, the scrolling text below, ok on the right and back on the left of the button row.
     * With panelRect[4] at 100 the rows start at 105 and 150 and the text at 195. The text's
     * measured height plus 10 is kept for updateAdjust's focus rules.
     */
    static void openAdjust(String text) {
        displayLevel = Settings.get(8);
        qualityLevel = Settings.get(7);
        optionHeight = 40;
        int buttonWidth = Ui.buttonWidth(40);
        int buttonHeight = Ui.buttonHeight(40);
        int top = Stage.panelRect[4] + 5;
        displayRect = new short[]{(short) (Stage.panelRect[0] + 5), (short) top, (short) (Stage.panelRect[2] - 10), (short) optionHeight};
        int qualityTop = top + (optionHeight + 5);
        qualityRect = new short[]{(short) (Stage.panelRect[0] + 5), (short) qualityTop, (short) (Stage.panelRect[2] - 10), (short) optionHeight};
        int textTop = qualityTop + (optionHeight + 5);
        okRect = new short[]{(short) (Stage.panelRect[0] + Stage.panelRect[2] - buttonWidth), (short) Stage.buttonY, (short) buttonWidth, (short) buttonHeight};
        backRect = new short[]{Stage.panelRect[0], (short) Stage.buttonY, (short) buttonWidth, (short) buttonHeight};
        adjustText = text;
        InfoPanel.reset();
        InfoPanel.create(adjustPanel);
        int textAreaHeight = Stage.panelRect[4] + Stage.panelRect[5] - textTop - 5;
        textRect = new short[]{(short) (Stage.panelRect[0] + 5), (short) textTop, (short) (Stage.panelRect[2] - 30), (short) textAreaHeight};
        InfoPanel.setRect(adjustPanel, textRect);
        int contentHeight = textHeight = Ui.textHeight(text, textRect[2]) + 10;
        InfoPanel.setContent(adjustPanel, textRect[2], contentHeight);
    }

    /**
     * Stores a story name in the first null or empty slot of storyQueue, growing the queue by 10
     * when full; the first call creates five slots and uses slot 0. Returns the slot for the
     * schedule.
     */
    public static int queueStory(String story) {
        int n = 0;
        if (storyQueue != null) {
            int slot = 0;
            while (true) {
                if (slot >= storyQueue.length) {
                    slot = -1;
                    break;
                }
                if (storyQueue[slot] == null || storyQueue[slot].equals("")) {
                    break;
                }
                slot++;
            }
            if (slot < 0) {
                int newLength = storyQueue.length + 10;
                slot = storyQueue.length + 3;
                String[] grown = new String[newLength];
                for (; n < storyQueue.length; n++) {
                    grown[n] = storyQueue[n];
                }
                storyQueue = grown;
            }
            n = slot;
        } else {
            storyQueue = new String[5];
        }
        if (n >= 0) {
            storyQueue[n] = story;
        }
        return n;
    }

    /**
     * State-0 input: scrolling, cursor, cell picking and toolbar. Minimap touches jump the view;
     * held direction keys scroll 20 pixels per call after 100 ms, and a short press moves the
     * cursor; the fire key opens the cell menu or confirms a target. Dragging scrolls, and a short
     * tap on a cell acts on release. Afterwards the view follows followId, is clamped to the lane
     * margins and vertical range, and is written to the map.
     */
    static void handleInput() {
        long now = Pages.now();
        int[] buttons = Hud.buttons();
        showOverview = true;
        if (dragging == 0) {
            // On platform 3 the exit panel runs here while open and takes the input when it
            // reports activity.
            if ((App.platform() == 3 || App.platform() == 3) && exitOpen && ExitPanel.update() != 0) {
                return;
            }
            if (Input.touched(1, mapBarX, mapBarY, mapBarW, mapBarH)) {
                // The minimap maps the pointer onto the playable span between the lane starts: a
                // 220-pixel bar over a 1308-pixel span turns a touch 110 pixels in into 654 pixels
                // past sideMargin[0], and the screen is centered there.
                viewX = (Input.pointerX() - mapBarX) * (mapWidth - sideMargin[0] - sideMargin[1]) / mapBarW + sideMargin[0] - screenWidth / 2;
                if (viewX < 0) {
                    viewX = 0;
                }
                if (viewX + screenWidth > mapWidth) {
                    viewX = mapWidth - screenWidth;
                }
                Input.clear();
                followId = -1L;
            }
        }
        if (Input.held(4)) {
            if (keyHoldStart == -1L) {
                keyHoldStart = now;
            } else if (now - keyHoldStart > 100L) {
                viewX -= 20;
                dragging = 1;
                followId = -1L;
            }
        } else if (Input.held(8)) {
            if (keyHoldStart == -1L) {
                keyHoldStart = now;
            } else if (now - keyHoldStart > 100L) {
                viewX += 20;
                dragging = 1;
                followId = -1L;
            }
        } else if (Input.held(1)) {
            if (keyHoldStart == -1L) {
                keyHoldStart = now;
            } else if (now - keyHoldStart > 100L) {
                viewY -= 20;
                dragging = 1;
                followId = -1L;
            }
        } else if (Input.held(2)) {
            if (keyHoldStart == -1L) {
                keyHoldStart = now;
            } else if (now - keyHoldStart > 100L) {
                viewY += 20;
                dragging = 1;
                followId = -1L;
            }
        } else if (Input.pressed(4)) {
            keyHoldStart = -1L;
            moveCursor(2);
        } else if (Input.pressed(8)) {
            keyHoldStart = -1L;
            moveCursor(3);
        } else if (Input.pressed(1)) {
            keyHoldStart = -1L;
            moveCursor(0);
        } else if (Input.pressed(2)) {
            keyHoldStart = -1L;
            moveCursor(1);
        } else if (Input.pressed(65536)) {
            // With the cursor cell on screen the fire key acts on it; otherwise it recenters the
            // view on the grid center and the map bottom.
            if (cellClip(cursorSide, cursorSlot, cursorLine) != 1) {
                if (selectingTarget) {
                    confirmTarget();
                } else {
                    openCellMenu();
                }
                Input.clear();
            } else {
                viewX = centerX - screenWidth / 2;
                viewY = mapHeight - screenHeight;
                if (viewX < 0) {
                    viewX = 0;
                }
                if (viewX + screenWidth > mapWidth) {
                    viewX = mapWidth - screenWidth;
                }
                if (viewY < 0) {
                    viewY = 0;
                }
                if (viewY + screenHeight > mapWidth) {
                    viewY = mapHeight - screenHeight;
                }
            }
        } else {
            if (dragging == 0 && !Input.pressed(131072)
                    && Input.touched(1, buttons[4], buttons[1] - Res.imageHeight(21, 0) - 5 - buttons[3] * 2, buttons[2], buttons[3])) {}
            if (dragging == 0 && !Input.pressed(262144)
                    && Input.touched(1, buttons[4], buttons[1] - Res.imageHeight(21, 0) - 5, buttons[2], buttons[3])) {}
            if (dragging == 0 && battleKind == 8 && !Input.pressed(32)
                    && Input.touched(1, buttons[5], buttons[1] - Res.imageHeight(21, 0) - 5, buttons[2], buttons[3])) {}
            // dragging is cleared so updateToolbar runs; a non-zero return means the touch belongs
            // to the toolbar and no drag or pick happens.
            dragging = 0;
            if ((dragging == 0 ? updateToolbar() : 0) == 0) {
                int x = Input.pointerX();
                int y = Input.pointerY();
                // While the pointer is held, the first call records the start and may mark a
                // pending pick, and later calls drag the view by the pointer's movement. The pick
                // is dropped after 200 ms or more than 50 pixels of movement, so a drag does not
                // open a menu.
                if (Input.touched(8, 0, 0, screenWidth, screenHeight)) {
                    followId = -1L;
                    dragging = 1;
                    if (dragX == -1) {
                        touchStartTime = now;
                        dragX = x;
                        dragY = y;
                        pressX = x;
                        pressY = y;
                        if (pickCell(x, y)) {
                            short barLeft = toolbarRect[0];
                            // A pick counts only left of the toolbar strip or above it; outside
                            // battle kind 8, where the reinforce icon is not drawn, the strip's
                            // left edge is moved 58 pixels right.
                            if (x <= (battleKind != 8 ? 58 : 0) + barLeft || y <= toolbarRect[1]) {
                                pickSlot = cursorSlot;
                                pickLine = cursorLine;
                            }
                        }
                    } else {
                        viewX += dragX - x;
                        viewY += dragY - y;
                        dragX = x;
                        dragY = y;
                    }
                    if (now - touchStartTime >= 200L) {
                        pickSlot = -1;
                    }
                    if (Util.abs(x - pressX) > 50 || Util.abs(y - pressY) > 50) {
                        pickSlot = -1;
                    }
                } else {
                    dragX = -1;
                    dragY = -1;
                    // On release, read as a pointer x of -1, a pending pick opens the cell menu or
                    // confirms the target.
                    if (pickSlot != -1 && x == -1) {
                        pickSlot = -1;
                        if (selectingTarget) {
                            confirmTarget();
                        } else {
                            openCellMenu();
                        }
                    } else if (battleGrid != null && Input.touched(1, 0, 0, screenWidth, screenHeight) && pickCell(x, y)) {
                        short barLeft = toolbarRect[0];
                        if (x <= (battleKind != 8 ? 58 : 0) + barLeft || y <= toolbarRect[1]) {
                            pressX = x;
                            pressY = y;
                            pickSlot = cursorSlot;
                            pickLine = cursorLine;
                            followId = -1L;
                        }
                    }
                }
            }
        }
        // Following a general overrides manual horizontal scrolling.
        if (followId != -1L && generalIndex(followId) >= 0) {
            viewX = posXOf(followId) - screenWidth / 2;
        }
        if (dragging == 1) {
            showOverview = false;
        }
        // sideMargin does not exist before the first snapshot; zero margins keep the clamps below
        // working.
        if (sideMargin == null) {
            sideMargin = new int[2];
        }
        // The view is kept between the two lane starts horizontally and between viewMinY and
        // viewMaxY vertically.
        if (viewX < sideMargin[0]) {
            viewX = sideMargin[0];
        }
        if (viewX + screenWidth > mapWidth - sideMargin[1]) {
            viewX = mapWidth - sideMargin[1] - screenWidth;
        }
        if (viewY < viewMinY) {
            viewY = viewMinY;
        }
        if (viewY + screenHeight > viewMaxY) {
            viewY = viewMaxY - screenHeight;
        }
        Res.setMapX("battleMap", viewX);
        Res.setMapY("battleMap", viewY);
    }

    /**
     * Clears the general's battle cells on both sides.
     */
    static void removeFromGrid(long generalId) {
        for (int side = 0; side < battleGrid.length; side++) {
            long[][] lines = battleGrid[side];
            for (int line = 0; line < lines.length; line++) {
                int index = Util.indexOf(generalId, lines[line]);
                if (index >= 0) {
                    battleGrid[side][line][index] = -1L;
                }
            }
        }
    }

    /**
     * Moves a queued march onto its lane and frees the queue entry; it finishes at once, and
     * updateMarch animates the lane afterwards.
     */
    static boolean runMarch(int slot) {
        if (slot >= 0) {
            enterMarch(marchQueueSide[slot], marchQueueIds[slot], marchQueueTimes[slot]);
            marchQueueSide[slot] = -1;
        }
        return true;
    }

    /**
     * Side of a general from the table, -1 when unknown.
     */
    static int sideOf(long generalId) {
        byte side;
        for (int n = 0; n < generalIds.length; n++) {
            if (generalIds[n] == generalId) {
                side = generalSides[n];
                return side;
            }
        }
        side = -1;
        return side;
    }

    /**
     * Draw order sets the layering: map, cell backgrounds, generals with bars and effects,
     * overview and toolbar, then any cartoon, and on platform 3 the open exit panel on top.
     */
    static void drawBattle() {
        Res.drawMap("battleMap");
        drawUnderlay();
        drawOverlay();
        drawGrid();
        drawGenerals();
        drawOverview();
        drawStory();
        if ((App.platform() == 3 || App.platform() == 3) && exitOpen) {
            ExitPanel.draw();
        }
    }

    /**
     * A deploy command only frees its queue entry; grid placement happens in runJoin and runMove.
     */
    static boolean runDeploy(int slot) {
        if (slot >= 0) {
            deploySide[slot] = -1;
        }
        return true;
    }

    /**
     * Sprite name of a general, empty when unknown.
     */
    static String spriteName(long generalId) {
        int index = Util.indexOf(generalId, generalIds);
        return index >= 0 ? spriteNames[index] : "";
    }

    /**
     * Runs due commands, advances marches, wall and turret sprites and the cartoon, then updates
     * general sprites. A general with no troops whose sprite has reached state 1 is removed from
     * the table, lanes, reserve and grid, unless the leave queue lists it, because runLeave
     * removes those; nothing is removed here while the leave queue does not exist.
     */
    public static void tick() {
        runCommands();
        updateMarch();
        updateSprites();
        updateStory();
        for (int n = 0; n < spriteNames.length; n++) {
            String sprite = spriteNames[n];
            if (sprite != null) {
                long generalId = generalIds[n];
                if (troops[n] == 0 && Res.spriteState(sprite) == 1) {
                    if (leaveIds != null && (Util.indexOf(generalId, leaveIds) >= 0 ? 0 : 1) != 0) {
                        removeGeneral(generalId);
                        removeFromMarch(generalId);
                        removeFromReserve(generalId);
                        removeFromGrid(generalId);
                    }
                } else {
                    Res.updateSprite(sprite);
                    Res.updateSprite(sprite + "effect");
                }
            }
        }
    }

    /**
     * Stops march time from accumulating on the queued side; runResume undoes it.
     */
    static boolean runPause(int slot) {
        if (slot >= 0) {
            marchPaused[pauseQueue[slot]] = true;
            pauseQueue[slot] = -1;
        }
        return true;
    }

    /**
     * Queues a side to pause: 50 slots on first use, 50 more when full, -1 when free.
     */
    static int queuePause(int side) {
        int index = 0;
        if (pauseQueue != null) {
            int free = 0;
            while (true) {
                if (free < pauseQueue.length) {
                    if (pauseQueue[free] != -1) {
                        free++;
                        continue;
                    }
                } else {
                    free = -1;
                }
                if (free < 0) {
                    byte[] grown = new byte[pauseQueue.length + 50];
                    for (int k = 0; k < grown.length; k++) {
                        grown[k] = -1;
                    }
                    for (int k = 0; k < pauseQueue.length; k++) {
                        grown[k] = pauseQueue[k];
                    }
                    pauseQueue = grown;
                }
                break;
            }
        } else {
            pauseQueue = new byte[50];
            for (int k = 0; k < pauseQueue.length; k++) {
                pauseQueue[k] = -1;
            }
        }
        for (; index < pauseQueue.length; index++) {
            if (pauseQueue[index] == -1) {
                pauseQueue[index] = (byte) side;
                return index;
            }
        }
        Device.log("\u6218\u573a\uff1a\u6682\u505c\u884c\u519b\u533a\u5185\u7684\u884c\u519b\u6307\u4ee4\u6ea2\u51fa");
        index = -1;
        return index;
    }

    /**
     * A general's display name: its sprite name without the five-digit serial, or empty when
     * unknown.
     */
    static String generalName(long generalId) {
        String name;
        for (int n = 0; n < generalIds.length; n++) {
            if (generalIds[n] == generalId && spriteNames[n] != null) {
                name = spriteNames[n].substring(0, spriteNames[n].length() - 5);
                return name;
            }
        }
        name = "";
        return name;
    }

    /**
     * Draws on-screen generals in depth order with shadow, sprite and name, and for grid units the
     * cooldown and troop bars, rank and hit effect; then the wall bar, damage numbers, effects and
     * cursor. Generals waiting at a lane end show at most two per row on the left and one per row
     * on the right, grid units on screen are shown, and other marchers are capped at 60 or 80
     * icons.
     */
    static void drawGenerals() {
        long currTime = Pages.now();
        int barWidth = Res.imageWidth(666, 0);
        Res.imageHeight(666, 0);
        int[] leftCounts = new int[5];
        int[] rightCounts = new int[5];
        int top = marchTop();
        boolean[] showIcon = new boolean[generalIds.length];
        int maxIconNum = Settings.uiLevel() == 1 && !Platform.name().equals("j2me") ? 60 : 80;
        int showNum = 0;
        for (int n = 0; n < generalIds.length; n++) {
            // Culling box around the foot position: from 80 pixels left and 100 up, 120 by 150.
            if (Device.clip(posX[n] - viewX - 80, posY[n] - viewY - 100, 120, 150, 0, 0, screenWidth, screenHeight) != 1) {
                String sprite = spriteNames[n];
                // Dying generals (0x10) are skipped once their sprite reports state 1.
                if (generalIds[n] >= 0L && (Res.spriteState(sprite) != 1 || (flags[n] & 0x10) != 16)) {
                    short x = posX[n];
                    // row / cellHeight gives the lane 0 to 4, because lane y values start at
                    // marchTop plus half a cell.
                    int row = posY[n] - top;
                    if (x == leftMarchEnd) {
                        if (leftCounts[row / cellHeight] < 2) {
                            leftCounts[row / cellHeight]++;
                            showIcon[n] = true;
                            showNum++;
                        }
                    } else if (x == rightMarchEnd) {
                        if (rightCounts[row / cellHeight] < 1) {
                            rightCounts[row / cellHeight]++;
                            showIcon[n] = true;
                            showNum++;
                        }
                    } else if (gridSideOf(generalIds[n]) >= 0) {
                        showIcon[n] = true;
                        showNum++;
                    } else if (showNum < maxIconNum) {
                        showIcon[n] = true;
                        showNum++;
                    }
                }
            }
        }
        String[] names = new String[showNum];
        int[] indexes = new int[showNum];
        int count = 0;
        for (int n = 0; n < showIcon.length; n++) {
            if (showIcon[n]) {
                indexes[count] = n;
                names[count] = spriteNames[n];
                count++;
            }
        }
        String[] sorted = Res.sortByDepth(names);
        int useGuild;
        if (Pages.current() == 85) {
            useGuild = 1;
        } else {
            useGuild = 0;
        }
        byte ownSide = useGuild != 0 ? HdBattle.side() : (byte) -1;
        for (int n = 0; n < sorted.length; n++) {
            String sprite = sorted[n];
            int index = indexes[Device.indexOf(sprite, names)];
            if (index >= 0) {
                byte state = flags[index];
                int x = posX[index] - viewX;
                int y = posY[index] - viewY;
                long generalId = generalIds[index];
                byte side = generalSides[index];
                short headId = headIds[index];
                boolean inGrid = onGrid(side, generalId);
                // Display setting 8: 1 shows the player's own generals and grid units, 2 shows
                // grid units alone, other values show everyone; request type 6 shows everyone
                // regardless.
                if (requestType == 6 || (Settings.get(8) != 1 || Player.indexOf(0, generalId) >= 0 || inGrid) && (Settings.get(8) != 2 || inGrid)) {
                    Res.drawImage(664, x - shadowWidth / 2, y - shadowHeight / 2, 0);
                    int frame = spriteResFor(headId);
                    Res.loadSpriteAt(sprite, frame, 0, 0, true);
                    Res.setSpriteImage(sprite, frame);
                    Res.moveSprite(sprite, x, y);
                    int layer = 0;
                    // Layer 2 is used for side 0 while retreating and for side 1 while not
                    // retreating.
                    if (side == 0) {
                        if ((state & 0x20) == 32) {
                            layer = 2;
                        }
                    } else if ((state & 0x20) != 32) {
                        layer = 2;
                    }
                    Res.drawSprite(sprite, layer);
                    int showName = 1;
                    int marchSlot = marchIndex(side, generalId);
                    // Names are hidden for marchers that have reached their lane end.
                    if (marchSlot >= 0 && marchElapsed[side][marchSlot] >= marchTotal[side][marchSlot]) {
                        showName = 0;
                    }
                    // The name sits 80 pixels above the feet, 20 more on UI level 1 and 20 more on
                    // the grid.
                    y -= 80;
                    if (Settings.uiLevel() == 1) {
                        y -= 20;
                    }
                    if (inGrid) {
                        y -= 20;
                    }
                    String name = sprite.substring(0, sprite.length() - 5);
                    if (showName != 0) {
                        int color = 16711935;
                        // On page 85 names are colored by the HD side; elsewhere by whether the
                        // player owns the general, shares its side, or neither.
                        if (useGuild != 0) {
                            color = side == ownSide ? 1869550 : 16711680;
                        } else {
                            int mySideNow = getMySide();
                            if (mySideNow != -1) {
                                color = generalId != -1L && Player.indexOf(0, generalId) >= 0 ? 1869550
                                        : side == mySideNow ? 16776960 : 16719647;
                            }
                        }
                        // The scripted tutorial battle shows substitute names for some generals.
                        if (RoleState.guideState == 0) {
                            if (name.startsWith("\u8d21")) {
                                name = Player.nameOf(0, 0);
                            } else if (name.startsWith("\u614e\u971c")) {
                                name = Text.get(2239, "di_\u9ec4\u5dfe\u6d41\u5bc7", (String[][]) null);
                            } else if (name.startsWith("\u5b5f\u4fca\u624d")) {
                                name = Text.get(2240, "di_\u9ec4\u5dfe\u5c04\u624b", (String[][]) null);
                            }
                        }
                        Ui.drawOutlined(name, x - Gfx.stringWidth(name) / 2, y, color, 0, 0);
                    }
                    if (!inGrid) {
                        short nationIcon = Ui.nationIcon(HeroData.nationName(headId), 1);
                        if (Settings.get(7) >= 1) {
                            Res.drawImage(nationIcon, x - Gfx.stringWidth(name) / 2 - Res.imageWidth(nationIcon, 0) - 1, y, 0);
                        }
                    } else {
                        short nationIcon = Ui.nationIcon(HeroData.nationName(headId), 1);
                        if (Settings.get(7) >= 1) {
                            Res.drawImage(nationIcon, x - barWidth / 2 - Res.imageWidth(nationIcon, 0) - 1, lineHeight + y, 0);
                        }
                        int barX = x - barWidth / 2;
                        int barY = y + lineHeight;
                        short hitPoint = cooldowns[index];
                        long lastHit = cooldownStart[index];
                        // Cooldown bar filled by elapsed cooldown: with a cooldown of 4000 and
                        // 1000 ms since markCooldown, remain is 3000 and a quarter of the bar is
                        // filled; after 4000 ms it is full.
                        if (hitPoint > 0) {
                            int remain = (int) (hitPoint - (currTime - lastHit));
                            int current = remain < 0 ? 0 : remain;
                            int cooldownY = barY + 4;
                            Res.drawImage(666, barX, cooldownY, 0);
                            Res.drawImageRegion(667, barX + 1, cooldownY + 1, 0, 0, (hitPoint - current) * Res.imageWidth(667, 0) / hitPoint,
                                    Res.imageHeight(667, 0), 0, true);
                            int troopY = cooldownY + (Res.imageHeight(667, 0) + 4);
                            // Troop bar width is troops over max troops; max falls back to troops
                            // and then to 1 so the divisor is not zero.
                            short total = maxTroops[index];
                            if (total == 0) {
                                total = troops[index];
                                if (total == 0) {
                                    total = 1;
                                }
                            }
                            Res.drawImageRegion(669, barX + 1, troopY, 0, 0, Res.imageWidth(669, 0) * troops[index] / total,
                                    Res.imageHeight(669, 0), 0, true);
                            int numberWidth = Ui.numberWidth(5, troops[index]);
                            int loseHeight = Ui.digitHeight(5);
                            Ui.drawNumber(5, troops[index], -1, (barWidth - numberWidth) / 2 + barX, (Res.imageHeight(669, 0) - loseHeight) / 2 + troopY, true);
                        }
                        // Ranks 1 to 4 each have their own icon, right of the bar on side 0 and
                        // left of it on side 1.
                        short rank = ranks[index];
                        if (rank > 0) {
                            int iconX;
                            int iconY;
                            if (side == 0) {
                                iconX = barX + barWidth;
                                iconY = barY + 4;
                            } else {
                                iconX = barX - 18;
                                iconY = barY + 4;
                            }
                            if (rank == 1) {
                                Res.drawImage(931, iconX, iconY, 0);
                            } else if (rank == 2) {
                                Res.drawImage(929, iconX, iconY, 0);
                            } else if (rank == 3) {
                                Res.drawImage(932, iconX, iconY, 0);
                            } else if (rank == 4) {
                                Res.drawImage(930, iconX, iconY, 0);
                            }
                        }
                        // The hit effect sprite is drawn while flag 8 is set and the sprite still
                        // runs (state 0).
                        if ((flags[index] & 8) == 8) {
                            String effectName = sprite + "effect";
                            if (Res.spriteState(effectName) == 0) {
                                Res.drawSprite(effectName, 0);
                            }
                        }
                        if (turretTarget > 0L && generalIds[index] == turretTarget && Res.spriteState("SPRITE_NAME_CITY_TURRET_FIRE") == 0) {
                            Res.drawSprite("SPRITE_NAME_CITY_TURRET_FIRE", 2);
                        }
                    }
                }
            }
        }
        if (Res.spriteState("efficacywall") == 0) {
            Res.drawSprite("efficacywall", 0);
        }
        // The wall bar appears once the first wall hit has set wallMaxHp, at a fixed spot measured
        // from the map's right edge and vertical middle.
        if (wallMaxHp > 0) {
            int wallX = mapWidth - 275 - viewX;
            int wallY = mapHeight / 2 - 65 - viewY;
            Res.drawImage(666, wallX, wallY, 0);
            Res.drawImageRegion(669, wallX + 1, wallY + 6, 0, 0, Res.imageWidth(669, 0) * wallHp / wallMaxHp, Res.imageHeight(669, 0), 0,
                    true);
            int pwidth = Ui.numberWidth(5, wallHp);
            int pheight = Ui.digitHeight(5);
            Ui.drawNumber(5, wallHp, -1, (barWidth - pwidth) / 2 + wallX, wallY + 6 + (Res.imageHeight(669, 0) - pheight) / 2, true);
        }
        drawDamage();
        int[] clip = Gfx.getClip();
        Gfx.setClip(clip[0], clip[1], clip[2], clip[3]);
        drawEffects();
        int slot = cursorSlot;
        int cursorX = cellX(cursorSide, slot, cursorLine) - viewX + cellWidth / 2;
        int cursorY = cellY(cursorSide, slot, cursorLine) - viewY + cellHeight / 2;
        // The cursor sprite is drawn outside the tutorial (guide state not 0) when on screen; its
        // action shows whether a target is being chosen.
        if (RoleState.guideState != 0 && Device.clip(cursorX - Res.spriteOffsetX("selectGeneral2"),
                cursorY - Res.spriteOffsetY("selectGeneral2"), Res.spriteWidth("selectGeneral2"),
                Res.spriteHeight("selectGeneral2"), 0, 0, screenWidth, screenHeight) != 1) {
            Res.loadSprite("selectGeneral2", 1379, 0, 0);
            if (selectingTarget) {
                Res.setAction("selectGeneral2", 0, -1);
            } else {
                Res.setAction("selectGeneral2", 2, -1);
            }
            Res.moveSprite("selectGeneral2", cursorX, cursorY);
            Res.updateSprite("selectGeneral2");
            Res.drawSprite("selectGeneral2", 0);
        }
    }

    /**
     * Moves marchers along their lanes from elapsed time: x = lane start + elapsed * marchWidth /
     * total, mirrored from the right map edge on side 1. With total 20000, elapsed 5000 and a
     * 400-pixel lane, a side-0 general with margin 346 stands at 446. The clock is stored even
     * while paused, so a resumed lane continues without a jump; elapsed is capped at total.
     * Retreating generals (0x20) are skipped so runLeave moves them.
     */
    static int updateMarch() {
        long now = Pages.now();
        for (int side = 0; side < 2; side++) {
            long[] ids = marchIds[side];
            int length = ids.length;
            long[] lastTimes = marchLastTime[side];
            int[] elapsed = marchElapsed[side];
            int[] totals = marchTotal[side];
            int margin = sideMargin[side];
            int width = marchWidth[side];
            for (int n = 0; n < length; n++) {
                long generalId = ids[n];
                if (generalId >= 0L) {
                    int index = generalIndex(generalId);
                    if (index >= 0 && (flags[index] & 0x20) != 32) {
                        String sprite = spriteNames[index];
                        int res = spriteResFor(headIds[index]);
                        Res.loadSpriteAt(sprite, res, 0, 0, true);
                        Res.setSpriteImage(sprite, res);
                        long delta = now - lastTimes[n];
                        lastTimes[n] = now;
                        if (!marchPaused[side]) {
                            elapsed[n] = (int) (delta + elapsed[n]);
                        }
                        elapsed[n] = elapsed[n] > totals[n] ? totals[n] : elapsed[n];
                        int progress = 0;
                        if (totals[n] > 0) {
                            progress = elapsed[n] * width / totals[n];
                        }
                        short y = posY[index];
                        // On map resource 5152, side-1 generals use a 500-pixel margin.
                        if (mapRes == 5152 && generalSides[index] == 1) {
                            margin = 500;
                        }
                        int x;
                        if (side == 0) {
                            x = progress + margin;
                        } else {
                            x = Res.mapWidth("battleMap") - (progress + margin);
                        }
                        // Action 3 once arrived; while moving, action 4 for marches longer than 30
                        // s and action 2 otherwise.
                        int action = 3;
                        if (elapsed[n] < totals[n]) {
                            action = totals[n] > 30000 ? 4 : 2;
                        }
                        Res.setAction(sprite, action, -1);
                        Res.moveSprite(sprite, x, y);
                        posX[index] = (short) x;
                        posY[index] = y;
                    }
                }
            }
        }
        // Lane end positions are computed once sideMargin and marchWidth exist; drawGenerals and
        // drawOverview compare positions with them to find generals waiting at a lane end.
        if (leftMarchEnd == -1 || rightMarchEnd == -1) {
            leftMarchEnd = sideMargin[0] + marchWidth[0];
            rightMarchEnd = Res.mapWidth("battleMap") - (sideMargin[1] + marchWidth[1]);
        }
        return 0;
    }

    /**
     * Head id of a general, 0 when unknown.
     */
    static int headIdOf(long generalId) {
        int index = Util.indexOf(generalId, generalIds);
        return index >= 0 ? (int) headIds[index] : 0;
    }

    /**
     * The resume queue clears marchPaused for its side.
     */
    static boolean runResume(int slot) {
        if (slot >= 0) {
            marchPaused[resumeQueue[slot]] = false;
            resumeQueue[slot] = -1;
        }
        return true;
    }

    /**
     * Queues a side to resume in a fixed table of 50 slots, -1 when free.
     */
    static int queueResume(int side) {
        int index = 0;
        if (resumeQueue == null) {
            resumeQueue = new byte[50];
            for (int k = 0; k < resumeQueue.length; k++) {
                resumeQueue[k] = -1;
            }
        }
        for (; index < resumeQueue.length; index++) {
            if (resumeQueue[index] == -1) {
                resumeQueue[index] = (byte) side;
                return index;
            }
        }
        Device.log("\u6218\u573a\uff1a\u4f7f\u884c\u519b\u533a\u5185\u7684\u90e8\u961f\u7ee7\u7eed\u884c\u8d70\u6307\u4ee4\u6ea2\u51fa");
        index = -1;
        return index;
    }

    /**
     * Max troops of a general, 0 when unknown.
     */
    static int maxTroopsOf(long generalId) {
        short value = 0;
        for (int n = 0; n < generalIds.length; n++) {
            if (generalIds[n] == generalId) {
                value = maxTroops[n];
                break;
            }
        }
        return value;
    }

    static void drawUnderlay() {}

    /**
     * Current troops of a general, 0 when unknown.
     */
    static int troopsOf(long generalId) {
        short value = 0;
        for (int n = 0; n < generalIds.length; n++) {
            if (generalIds[n] == generalId) {
                value = troops[n];
                break;
            }
        }
        return value;
    }

    /**
     * Reloads reserve generals' sprites with the current image choice and the standing action.
     */
    static void resetReserve() {
        for (int side = 0; side < 2; side++) {
            long[][] lines = reserveGrid[side];
            if (lines != null) {
                for (int line = 0; line < lines.length; line++) {
                    long[] cells = lines[line];
                    for (int cell = 0; cell < cells.length; cell++) {
                        long generalId = cells[cell];
                        if (generalId >= 0L) {
                            int index = generalIndex(generalId);
                            if (index >= 0) {
                                String sprite = spriteNames[index];
                                int res = spriteResFor(headIds[index]);
                                Res.loadSpriteAt(sprite, res, 0, 0, true);
                                Res.setSpriteImage(sprite, res);
                                Res.setAction(sprite, 3, -1);
                                Res.updateSprite(sprite);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks a general into a battle cell. The first call takes the cell: the general leaves its
     * lane and reserve cell, its cooldown starts, and a standing sprite switches to walking. Each
     * call then steps 15 pixels per axis toward the cell center and snaps when it would pass it: x
     * 700 to 951 takes 17 calls. Arrival frees the queue entry, restores the standing pose and
     * returns true; until then false keeps the slot scheduled. A missing or leaving (0x40) general
     * finishes at once.
     */
    static boolean runJoin(int slot) {
        boolean done = true;
        if (slot >= 0) {
            byte side = joinSide[slot];
            long generalId = joinIds[slot];
            int index = generalIndex(generalId);
            if (index >= 0 && (flags[index] & 0x40) != 64) {
                String sprite = spriteNames[index];
                if (battleGrid[side][joinLine[slot]][joinSlot[slot]] != generalId) {
                    removeFromMarch(generalId);
                    removeFromReserve(generalId);
                    markCooldown(generalId);
                    battleGrid[side][joinLine[slot]][joinSlot[slot]] = generalId;
                    if (Res.currentAction(sprite) == 3) {
                        Res.setAction(sprite, 2, -1);
                    }
                }
                int targetX = cellX(side, joinSlot[slot], joinLine[slot]) + cellWidth / 2;
                int targetY = cellY(side, joinSlot[slot], joinLine[slot]) + cellHeight / 2;
                if (targetX > posX[index]) {
                    posX[index] += 15;
                    if (posX[index] > targetX) {
                        posX[index] = (short) targetX;
                    }
                } else if (targetX < posX[index]) {
                    posX[index] -= 15;
                    if (posX[index] < targetX) {
                        posX[index] = (short) targetX;
                    }
                }
                if (targetY > posY[index]) {
                    posY[index] += 15;
                    if (targetY < posY[index]) {
                        posY[index] = (short) targetY;
                    }
                } else if (targetY < posY[index]) {
                    posY[index] -= 15;
                    if (targetY > posY[index]) {
                        posY[index] = (short) targetY;
                    }
                }
                if (posX[index] == targetX && posY[index] == targetY) {
                    joinSide[slot] = -1;
                    int action = Res.currentAction(sprite);
                    if (action == 2 || action == 4) {
                        Res.setAction(sprite, 3, -1);
                    }
                } else {
                    done = false;
                }
            }
        }
        return done;
    }

    /**
     * Cooldown start of a general, 0 when unknown.
     */
    static long cooldownStartOf(long generalId) {
        long start;
        for (int n = 0; n < generalIds.length; n++) {
            if (generalIds[n] == generalId) {
                start = cooldownStart[n];
                return start;
            }
        }
        start = 0L;
        return start;
    }

    static void drawOverlay() {}

    /**
     * Like runJoin but inside the grid: the first call clears the general's current cell on that
     * side before taking the new one, then it walks 15 pixels per call and returns true on
     * arrival.
     */
    static boolean runMove(int slot) {
        boolean done = false;
        if (slot < 0) {
            done = true;
        } else {
            byte side = moveSide[slot];
            long generalId = moveIds[slot];
            int index = generalIndex(generalId);
            if (index < 0) {
                done = true;
            } else if ((flags[index] & 0x40) == 64) {
                done = true;
            } else {
                String sprite = spriteNames[index];
                if (battleGrid[side][moveLine[slot]][moveSlot[slot]] != generalId) {
                    for (int line = 0; line < battleGrid[side].length; line++) {
                        for (int cell = 0; cell < battleGrid[side][line].length; cell++) {
                            if (battleGrid[side][line][cell] == generalId) {
                                battleGrid[side][line][cell] = -1L;
                                // break leaves the inner loop, so at most one cell per line is
                                // cleared.
                                break;
                            }
                        }
                    }
                    battleGrid[side][moveLine[slot]][moveSlot[slot]] = generalId;
                    if (Res.currentAction(sprite) == 3) {
                        Res.setAction(sprite, 2, -1);
                    }
                }
                int targetX = cellX(side, moveSlot[slot], moveLine[slot]) + cellWidth / 2;
                int targetY = cellY(side, moveSlot[slot], moveLine[slot]) + cellHeight / 2;
                if (targetX > posX[index]) {
                    posX[index] += 15;
                    if (posX[index] > targetX) {
                        posX[index] = (short) targetX;
                    }
                } else if (targetX < posX[index]) {
                    posX[index] -= 15;
                    if (posX[index] < targetX) {
                        posX[index] = (short) targetX;
                    }
                }
                if (targetY > posY[index]) {
                    posY[index] += 15;
                    if (targetY < posY[index]) {
                        posY[index] = (short) targetY;
                    }
                } else if (targetY < posY[index]) {
                    posY[index] -= 15;
                    if (targetY > posY[index]) {
                        posY[index] = (short) targetY;
                    }
                }
                if (posX[index] == targetX && posY[index] == targetY) {
                    moveSide[slot] = -1;
                    if (Res.currentAction(sprite) == 2) {
                        Res.setAction(sprite, 3, -1);
                    }
                    done = true;
                }
            }
        }
        return done;
    }

    static int posXOf(long generalId) {
        int index = generalIndex(generalId);
        return index >= 0 ? (int) posX[index] : -1;
    }

    static void updateSprites() {
        Res.updateSprite("efficacywall");
        Res.updateSprite("SPRITE_NAME_CITY_TURRET_FIRE");
    }

    /**
     * Plays a general's exit and removes it when done. Flag 0x40 is set first, which makes its
     * pending joins and moves finish without moving. A retreat (type 2) sets 0x20, walks 10 pixels
     * per call toward its own edge and finishes 100 pixels past the lane start: with sideMargin[0]
     * 346 a side-0 unit finishes below x 246. Other types set 0x10, play action 1 once and finish
     * when the sprite reports state 1 or 2. Non-retreats wait while a hit effect (flag 8) shows.
     */
    static boolean runLeave(int slot) {
        boolean done = true;
        if (slot >= 0) {
            long generalId = leaveIds[slot];
            int index = generalIndex(generalId);
            if (index >= 0) {
                String sprite = spriteNames[index];
                short x = posX[index];
                short y = posY[index];
                flags[index] |= 0x40;
                if (leaveTypes[slot] == 2 || (flags[index] & 8) != 8) {
                    int started;
                    int finished;
                    if (leaveTypes[slot] == 2) {
                        if ((flags[index] & 0x20) != 32) {
                            flags[index] |= 0x20;
                            Res.setAction(sprite, 2, -1);
                            // The retreat lifts the unit 20 pixels once, as it starts.
                            setPosY(generalId, y - 20);
                            started = 1;
                        } else {
                            started = 0;
                        }
                        if (generalSides[index] == 0) {
                            setPosX(generalId, x - 10);
                            Res.moveSprite(sprite, x, y);
                            if (x < sideMargin[0] - 100) {
                                finished = 1;
                            } else {
                                finished = 0;
                            }
                        } else {
                            setPosX(generalId, x + 10);
                            Res.moveSprite(sprite, x, y);
                            if (x > mapWidth - sideMargin[1] + 100) {
                                finished = 1;
                            } else {
                                finished = 0;
                            }
                        }
                    } else {
                        if ((flags[index] & 0x10) != 16) {
                            flags[index] |= 0x10;
                            Res.setAction(sprite, 1, 0);
                            started = 1;
                        } else {
                            started = 0;
                        }
                        int spriteState = Res.spriteState(sprite);
                        if ((spriteState == 1 || spriteState == 2) && (flags[index] & 8) != 8) {
                            finished = 1;
                        } else {
                            finished = 0;
                        }
                    }
                    // Removal clears the table row, lane, reserve and grid entries and the leave
                    // entry; returning true frees the schedule slot.
                    if (finished != 0) {
                        removeGeneral(generalId);
                        removeFromMarch(generalId);
                        removeFromReserve(generalId);
                        removeFromGrid(generalId);
                        leaveIds[slot] = -1L;
                        return done;
                    }
                }
                done = false;
            }
        }
        return done;
    }

    static int posYOf(long generalId) {
        int index = generalIndex(generalId);
        return index >= 0 ? (int) posY[index] : -1;
    }

    /**
     * Draws the cell backgrounds of both grids, then the cursor outside the tutorial. On UI level
     * 1 outside j2me the cells are painted into an offscreen buffer six cells plus gaps wide, laid
     * out from centerX - (3 * cellWidth + cellGap), and the buffer is drawn per call; it is filled
     * when createBuffer returns false.
     */
    static void drawGrid() {
        long[][][] grid = battleGrid;
        if (Settings.uiLevel() == 1 && !Platform.name().equals("j2me")) {
            if (!Gfx.createBuffer("battleButtom", (cellWidth + cellGap) * 6, cellHeight * 5, true)) {
                Gfx.beginBuffer("battleButtom");
                for (int side = 0; side < 2; side++) {
                    long[][] lines = grid[side];
                    short res = cellRes[side];
                    if (lines != null) {
                        for (int line = 0; line < lines.length; line++) {
                            long[] slots = lines[line];
                            if (slots != null) {
                                for (int slot = 0; slot < slots.length; slot++) {
                                    int x = cellX(side, slot, line) - centerX + cellWidth * 3 + cellGap;
                                    int y = cellHeight * slot;
                                    Res.drawImage(res, x + (cellWidth - cellResWidth) / 2, y + (cellHeight - cellResHeight) / 2, 0);
                                }
                            }
                        }
                    }
                }
                Gfx.endBuffer();
            }
            Gfx.drawBuffer("battleButtom", centerX - viewX - (cellWidth * 3 + cellGap), cellY(0, 0, 0) - viewY, 0, 0);
        } else {
            for (int side = 0; side < 2; side++) {
                long[][] lines = grid[side];
                short res = cellRes[side];
                if (lines != null) {
                    for (int line = 0; line < lines.length; line++) {
                        long[] slots = lines[line];
                        if (slots != null) {
                            for (int slot = 0; slot < slots.length; slot++) {
                                int x = cellX(side, slot, line) - viewX;
                                int y = cellY(side, slot, line) - viewY;
                                Res.drawImage(res, x + (cellWidth - cellResWidth) / 2, y + (cellHeight - cellResHeight) / 2, 0);
                            }
                        }
                    }
                }
            }
        }
        if (RoleState.guideState != 0) {
            Res.loadSprite("selectGeneral", 1379, 0, 0);
            int x = cellX(cursorSide, cursorSlot, cursorLine) - viewX + cellWidth / 2;
            int y = cellY(cursorSide, cursorSlot, cursorLine) - viewY + cellHeight / 2;
            if (Device.clip(x - Res.spriteOffsetX("selectGeneral"), y - Res.spriteOffsetY("selectGeneral"),
                    Res.spriteWidth("selectGeneral"), Res.spriteHeight("selectGeneral"), 0, 0, screenWidth, screenHeight) != 1) {
                if (selectingTarget) {
                    Res.setAction("selectGeneral", 1, -1);
                } else {
                    Res.setAction("selectGeneral", 3, -1);
                }
                Res.moveSprite("selectGeneral", x, y);
                Res.updateSprite("selectGeneral");
                Res.drawSprite("selectGeneral", 0);
            }
        }
    }

    /**
     * Animates one attack command and applies its results, returning false until finished so the
     * schedule calls it again. Attackers flagged 0x1000 play attack action 0 once; a hit becomes
     * ready when an attack reaches its hit frame or ends. Attacker id -2 is the city turret, whose
     * fire sprite plays on the matching defender. Once a hit is ready, defenders flagged 0x2000
     * take it: new troops or wall hit points are applied, an effect plays and a damage number
     * appears near its end.
     */
    static boolean runAttack(int slot) {
        boolean done;
        if (slot < 0) {
            done = true;
        } else {
            done = true;
            // With no attackers the hit is ready at once.
            int hitReady = attackerIds[slot].length <= 0 ? 1 : 0;
            for (int n = 0; n < attackerIds[slot].length; n++) {
                if (attackDone[slot][n]) {
                    hitReady = 1;
                }
                long attacker = attackerIds[slot][n];
                int index = generalIndex(attacker);
                if (index >= 0) {
                    String sprite = spriteNames[index];
                    short x = posX[index];
                    short y = posY[index];
                    int res = spriteResFor(headIds[index]);
                    // The attack starts once: flag 4 marks it running and the cooldown bar
                    // restarts.
                    if ((attackerFlags[slot][n] & 0x1000) == 4096 && !attackDone[slot][n]) {
                        Res.loadSpriteAt(sprite, res, x, y, true);
                        Res.setSpriteImage(sprite, res);
                        if ((flags[index] & 4) != 4) {
                            flags[index] |= 4;
                            Res.setAction(sprite, 0, 0);
                            markCooldown(attacker);
                        }
                        // Still playing while the sprite has not finished and is not on the last
                        // frame of action 0; reaching HeroData.hitFrame lets defenders react
                        // before the swing ends.
                        if (Res.spriteState(sprite) != 1
                                && (Res.currentAction(sprite) != 0 || Res.currentFrame(sprite) != Res.frameCount(sprite) - 1)) {
                            if (Res.currentAction(sprite) == 0) {
                                done = false;
                                if (Res.currentFrame(sprite) >= HeroData.hitFrame(headIdOf(attacker))) {
                                    hitReady = 1;
                                }
                            }
                        } else {
                            // Finished: back to standing at a random frame, flag 4 cleared and the
                            // hit released.
                            Res.setAction(sprite, 3, -1);
                            Res.setActionFrame(sprite, 3, Util.random(5), true);
                            flags[index] &= ~4;
                            attackDone[slot][n] = true;
                            hitReady = 1;
                        }
                    }
                    // Flag 0x4000 with low bits matching 14 adds a strike effect, once per
                    // attacker.
                    if ((attackerFlags[slot][n] & 0x4000) == 16384 && !effectShown[slot][n]) {
                        effectShown[slot][n] = true;
                        if ((attackerFlags[slot][n] & 0xe) == 14) {
                            addEffect(x, y, 14, attackerIds[slot][n]);
                        }
                    }
                } else if (attacker == -2L) {
                    // The turret's target is the defender at the same position in the defender
                    // list.
                    long defender = defenderIds[slot][n];
                    int defenderIndex = generalIndex(defender);
                    int targetX = -1;
                    int targetY = -1;
                    if (defenderIndex >= 0) {
                        targetX = posX[defenderIndex] - viewX;
                        targetY = posY[defenderIndex] - viewY;
                    }
                    if ((attackerFlags[slot][n] & 0x1000) == 4096 && !attackDone[slot][n]) {
                        Res.loadSpriteAt("SPRITE_NAME_CITY_TURRET_FIRE", 12050, targetX, targetY, true);
                        int fireWidth = Res.spriteWidth("SPRITE_NAME_CITY_TURRET_FIRE");
                        Res.spriteHeight("SPRITE_NAME_CITY_TURRET_FIRE");
                        int fireOffsetX = Res.spriteOffsetX("SPRITE_NAME_CITY_TURRET_FIRE");
                        Res.spriteOffsetY("SPRITE_NAME_CITY_TURRET_FIRE");
                        Res.moveSprite("SPRITE_NAME_CITY_TURRET_FIRE", targetX + fireWidth / 2 - fireOffsetX, targetY);
                        if ((turretFlags & 4) != 4) {
                            turretFlags |= 4;
                            turretTarget = defender;
                            Res.setAction("SPRITE_NAME_CITY_TURRET_FIRE", 0, 0);
                            turretFireTime = Pages.now();
                        }
                        if (Res.spriteState("SPRITE_NAME_CITY_TURRET_FIRE") != 1
                                && Res.currentFrame("SPRITE_NAME_CITY_TURRET_FIRE")
                                != Res.frameCount("SPRITE_NAME_CITY_TURRET_FIRE") - 1) {
                            done = false;
                        } else {
                            turretFlags &= ~4;
                            attackDone[slot][n] = true;
                            turretTarget = -1L;
                            hitReady = 1;
                            Res.setSpriteHidden("SPRITE_NAME_CITY_TURRET_FIRE", true);
                        }
                    }
                }
            }
            if ((done ? 1 : hitReady) != 0) {
                for (int n = 0; n < defenderIds[slot].length; n++) {
                    long defender = defenderIds[slot][n];
                    int index = generalIndex(defender);
                    if (index >= 0) {
                        String sprite = spriteNames[index];
                        short x = posX[index];
                        short y = posY[index];
                        int effectY;
                        int effectX;
                        if ((defenderFlags[slot][n] & 0x2000) == 8192 && !hitDone[slot][n]) {
                            // Wall hit: defenderValues holds the wall's new hit points. After
                            // applying them the entry becomes damage - 1000000, a negative marker
                            // that stops the update from repeating; near the end of the effect the
                            // number is shown and the entry lowered by another 2000000 so it shows
                            // once. wallHp 5000 and value 4200 give -1000800, then 800 on screen,
                            // then -3000800.
                            if (defender == -1L) {
                                effectX = mapWidth - 250;
                                effectY = mapHeight / 2 + 10;
                                if ((wallFlags & 8) != 8 && defenderValues[slot][n] >= 0
                                        && Res.loadSprite("efficacywall", Settings.uiLevel() == 0 ? 663 : 5140, effectX, effectY) != 1) {
                                    wallFlags |= 8;
                                    Res.setAction("efficacywall", 0, 0);
                                    Res.setActionFrame("efficacywall", 0, 4, true);
                                }
                                Res.moveSprite("efficacywall", effectX - viewX, effectY - viewY - 30);
                                if (defenderValues[slot][n] >= 0) {
                                    int damage = defenderValues[slot][n] - wallHp;
                                    wallHp = defenderValues[slot][n];
                                    defenderValues[slot][n] = damage - 1000000;
                                }
                                if (Res.spriteState("efficacywall") == 0) {
                                    done = false;
                                    if (Res.currentFrame("efficacywall") == Res.frameCount("efficacywall") - 2
                                            && defenderValues[slot][n] > -2000000) {
                                        addDamage(effectX, effectY - Util.random(10) * 5, Util.abs(defenderValues[slot][n] + 1000000));
                                        defenderValues[slot][n] -= 2000000;
                                    }
                                } else if (Res.spriteState("efficacywall") == 1) {
                                    wallFlags &= ~8;
                                    hitDone[slot][n] = true;
                                }
                            } else {
                                String effectName = sprite + "effect";
                                if ((flags[index] & 8) != 8 && defenderValues[slot][n] >= 0) {
                                    Res.loadSprite(effectName, Settings.uiLevel() == 0 ? 663 : 5140, x, y);
                                    flags[index] |= 8;
                                    Res.setAction(effectName, 0, 0);
                                    Res.setActionFrame(effectName, 0, 4, true);
                                }
                                Res.moveSprite(effectName, x - viewX, y - viewY - 30);
                                // General hit, the same scheme with smaller offsets: troops 300
                                // and value 240 give damage -60 stored as -10060, the number shown
                                // is |-10060 + 10000| = 60, then the entry becomes -1010060. A
                                // value above the current troops is not applied, so troops only go
                                // down here.
                                if (defenderValues[slot][n] >= 0) {
                                    int damage = defenderValues[slot][n] - troops[index];
                                    if (troops[index] >= defenderValues[slot][n]) {
                                        troops[index] = (short) defenderValues[slot][n];
                                    }
                                    int[] values = defenderValues[slot];
                                    damage -= 10000;
                                    values[n] = damage;
                                }
                                // Defenders off the battle grid do not wait for the effect and
                                // finish at once.
                                if (gridSideOf(defender) != -1 && Res.spriteState(effectName) == 0) {
                                    done = false;
                                    if (Res.currentFrame(effectName) >= Res.frameCount(effectName) - 2 && defenderValues[slot][n] > -1000000) {
                                        addDamage(x, y - 30 - Util.random(6) * 5, Util.abs(defenderValues[slot][n] + 10000));
                                        defenderValues[slot][n] -= 1000000;
                                        effectY = y;
                                        done = false;
                                        effectX = x;
                                    } else {
                                        effectY = y;
                                        effectX = x;
                                    }
                                } else {
                                    flags[index] &= ~8;
                                    hitDone[slot][n] = true;
                                    effectY = y;
                                    effectX = x;
                                }
                            }
                        } else {
                            effectY = y;
                            effectX = x;
                        }
                        // Flag 0x4000 with low bits matching 13 or 17 adds a wound or burst effect
                        // at the defender.
                        if ((defenderFlags[slot][n] & 0x4000) == 16384) {
                            if ((defenderFlags[slot][n] & 0xd) == 13) {
                                addEffect(effectX, effectY, 13, defenderIds[slot][n]);
                            }
                            if ((defenderFlags[slot][n] & 0x11) == 17) {
                                addEffect(effectX, effectY, 17, defenderIds[slot][n]);
                            }
                        }
                    }
                }
            } else {
                done = false;
            }
            // A finished row is freed by nulling attackerIds, the field queueAttack looks for.
            if (done) {
                attackerIds[slot] = null;
                attackerFlags[slot] = null;
                attackDone[slot] = null;
                defenderIds[slot] = null;
                defenderFlags[slot] = null;
                defenderValues[slot] = null;
                hitDone[slot] = null;
            }
        }
        return done;
    }

    /**
     * Runs every schedule slot whose battle time has come, in slot order, through the run method
     * of its kind. A true return frees the slot; false leaves it to run again on the next call,
     * which is how animated commands progress over several calls and overlap one another. Kinds
     * outside 1 to 10 stay in place.
     */
    static void runCommands() {
        if (cmdTypes != null) {
            long elapsed = Pages.now() - startTime;
            for (int n = 0; n < cmdTypes.length; n++) {
                if (cmdTypes[n] >= 0 && elapsed >= cmdTimes[n]) {
                    byte type = cmdTypes[n];
                    short index = cmdIndex[n];
                    if (type == 1 ? runMarch(index)
                            : type == 2 ? runDeploy(index)
                            : type == 3 ? runJoin(index)
                            : type == 4 ? runPause(index)
                            : type == 5 ? runLeave(index)
                            : type == 6 ? runAttack(index)
                            : type == 7 ? endBattleCommand() : type == 8 ? runResume(index) : type == 9 ? runMove(index) : type == 10 ? runStory(index) : false) {
                        cmdTypes[n] = -1;
                    }
                }
            }
        }
    }

    static void setAdjustFocus(int focus) {
        adjustFocus = focus;
    }

    /**
     * Restarts the cooldown bar of a general from now.
     */
    static void markCooldown(long generalId) {
        for (int n = 0; n < generalIds.length; n++) {
            if (generalIds[n] == generalId) {
                cooldownStart[n] = Pages.now();
            }
        }
    }

    /**
     * Side whose battle grid holds the general, -1 when neither or before the grid exists.
     */
    static int gridSideOf(long generalId) {
        if (battleGrid != null) {
            for (int side = 0; side < 2; side++) {
                long[][] lines = battleGrid[side];
                for (long[] slots : lines) {
                    if (Util.indexOf(generalId, slots) != -1) {
                        return side;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Draws the top overlay: troop totals in the two corner panels, the battle clock, and a
     * minimap of the playable span with the grid's center line, a dot per visible general and the
     * viewport. It also stores the minimap rectangle that handleInput tests touches against, then
     * draws the toolbar.
     */
    static void drawOverview() {
        if (showOverview) {
            int digitHeight = Ui.digitHeight(4);
            int top;
            if (screenWidth <= 240) {
                top = 18;
            } else {
                top = 0;
            }
            Res.drawImage(670, 0, top, 0);
            int leftTroops = totalTroops(0);
            Ui.drawNumber(4, leftTroops, -1, (48 - Ui.numberWidth(6, leftTroops)) / 2 + 40, top + 36 + (14 - digitHeight) / 2, true);
            int rightTroops = totalTroops(1);
            int rightX = screenWidth - Res.imageWidth(671, 0);
            int rightWidth = Ui.numberWidth(6, rightTroops);
            Res.drawImage(671, rightX, top, 0);
            Ui.drawNumber(4, rightTroops, -1, rightX + 40 + (48 - rightWidth) / 2, top + 36 + (14 - digitHeight) / 2, true);
            int timeHeight = Ui.digitHeight(7);
            int timeWidth = Ui.digitWidth(7) * 8;
            Ui.drawTime((Pages.now() - startTime) / 1000L, 7, (screenWidth - timeWidth) / 2, 1);
            int barTop = 1 + timeHeight;
            int centerOffset = centerX - sideMargin[0];
            int rightSpan = mapWidth - centerX - sideMargin[1];
            int span = mapWidth - sideMargin[0] - sideMargin[1];
            // Minimap size: half the screen minus 20 wide and five rows of 9 pixels (6 on screens
            // up to 240 wide) high; a 480-pixel screen gives 220 by 45 at x 130.
            mapBarW = screenWidth / 2 - 20;
            mapBarH = (screenWidth <= 240 ? 6 : 9) * 5;
            mapBarX = (screenWidth - mapBarW) / 2;
            mapBarY = barTop;
            Ui.drawFrame(8, mapBarX - 2, barTop - 2, mapBarW + 4, mapBarH + 4);
            Gfx.setColor(16711680);
            int centerLine = mapBarX + centerOffset * mapBarW / span;
            Gfx.drawLine(centerLine, barTop, centerLine, mapBarH + barTop - 1);
            int[] clip = Gfx.getClip();
            Gfx.setClip(mapBarX, mapBarY - 3, mapBarW, mapBarH);
            int useGuild;
            if (Pages.current() == 85) {
                useGuild = 1;
            } else {
                useGuild = 0;
            }
            byte ownSide = -1;
            if (useGuild != 0) {
                ownSide = HdBattle.side();
            }
            int[] leftRows = new int[5];
            int[] rightRows = new int[5];
            int marchY = marchTop();
            int fullHeight = gridHeight();
            for (int n = 0; n < generalIds.length; n++) {
                if (generalIds[n] >= 0L && Res.spriteState(spriteNames[n]) != 1) {
                    short x = posX[n];
                    short y = posY[n];
                    byte side = generalSides[n];
                    int relX = x - sideMargin[0];
                    int relY = y - marchY;
                    // Generals waiting at a lane end get one dot per row, so a stacked queue does
                    // not repaint the same spot.
                    if (x == leftMarchEnd) {
                        if (leftRows[relY / cellHeight] == 1) {
                            continue;
                        }
                        leftRows[relY / cellHeight] = 1;
                    } else if (x == rightMarchEnd) {
                        if (rightRows[relY / cellHeight] == 1) {
                            continue;
                        }
                        rightRows[relY / cellHeight] = 1;
                    }
                    if (useGuild != 0) {
                        Gfx.setColor(side == ownSide ? 65280 : 16711680);
                    } else {
                        Gfx.setColor(side == 0 ? 65280 : 16711680);
                    }
                    // Dots map x relative to sideMargin[0] over the span and y relative to
                    // marchTop over gridHeight.
                    int dotX = mapBarX + mapBarW * relX / span;
                    int barY = mapBarY;
                    Gfx.fillRect(dotX, relY * mapBarH / fullHeight + barY, 2, 2);
                }
            }
            Gfx.setClip(clip[0], clip[1], clip[2], clip[3]);
            Gfx.setColor(Stage.colors[2]);
            // The viewport rectangle is the screen width scaled onto the same span, placed at
            // viewX.
            int viewWidth = screenWidth * mapBarW / span;
            Gfx.drawRect(mapBarX + (viewX - sideMargin[0]) * mapBarW / span, barTop + 1, viewWidth, mapBarH - 3);
            drawToolbar();
        }
    }

    /**
     * Starts a queued cartoon: after a successful load it clears the queue entry, starts at page 0
     * and returns to the battle map scene when finished; a failed load clears currentStory. It
     * returns true in every case, so the slot is freed either way.
     */
    public static boolean runStory(int slot) {
        if (slot >= 0 && storyQueue != null && storyQueue[slot] != null) {
            currentStory = storyQueue[slot];
            Cartoon.load(currentStory);
            if (Cartoon.load(currentStory) >= 0) {
                Cartoon.page = 0;
                Cartoon.seek(-1);
                Cartoon.nextScene = "battleMap";
                Cartoon.nextState = 0;
                storyQueue[slot] = null;
            } else {
                currentStory = null;
            }
        }
        return true;
    }

    /**
     * Chooses the image for a head id. Request type 6 uses the head's own image, or 249 when it is
     * missing. Otherwise the head image is used when present (platform type 3 takes the nation
     * image instead) and 249 when missing; quality setting 1 switches to the nation image, head id
     * 9 taking entry 1, and setting 2 to the last entry. Nation images are mapped through
     * ResIdMapping once, on first use.
     */
    private static int spriteResFor(int headId) {
        int frameId = 249;
        if (nationHeads == null) {
            nationHeads = new short[]{655, 1170, 990, 972, 1237};
            for (int k = 0; k < nationHeads.length; k++) {
                nationHeads[k] = ResIdMapping.getMappingId(nationHeads[k]);
            }
        }
        int headRes = HeroData.headRes(headId);
        if (requestType == 6) {
            if (!Res.hasImage(headRes)) {
                headRes = 249;
            }
        } else {
            if (Res.hasImage(headRes)) {
                frameId = Platform.type() != 3 && Res.hasImage(headRes) ? headRes : (int) nationHeads[HeroData.nation(headId) - 1];
            }
            if (Settings.get(7) == 1) {
                frameId = headId == 9 ? (int) nationHeads[1] : (int) nationHeads[HeroData.nation(headId) - 1];
            } else if (Settings.get(7) == 2) {
                frameId = nationHeads[nationHeads.length - 1];
            }
            headRes = frameId;
        }
        return headRes;
    }

    /**
     * Side whose lane holds the general, -1 when neither or before lanes exist.
     */
    static int marchSideOf(long generalId) {
        if (marchIds != null) {
            int length = marchIds.length;
            for (int side = 0; side < length; side++) {
                if (Util.indexOf(generalId, marchIds[side]) != -1) {
                    return side;
                }
            }
        }
        return -1;
    }

    /**
     * True when both sides have at least one unit on the battle grid, and also before the grid
     * exists; false as soon as one side has none.
     */
    static boolean bothSidesPresent() {
        boolean present = false;
        if (battleGrid != null) {
            for (int side = 0; side < 2; side++) {
                int found;
                if (battleGrid[side] != null) {
                    found = 0;
                    for (int line = 0; line < battleGrid[side].length; line++) {
                        for (int slot = 0; slot < battleGrid[side][line].length; slot++) {
                            if (battleGrid[side][line][slot] >= 0L) {
                                found = 1;
                                break;
                            }
                        }
                        if (found != 0) {
                            break;
                        }
                    }
                } else {
                    found = 0;
                }
                if (found == 0) {
                    return present;
                }
            }
        }
        return true;
    }

    /**
     * Side whose reserve holds the general, -1 when neither or before the reserve exists.
     */
    static int reserveSideOf(long generalId) {
        if (reserveGrid != null) {
            for (int side = 0; side < 2; side++) {
                long[][] lines = reserveGrid[side];
                for (long[] slots : lines) {
                    if (Util.indexOf(generalId, slots) != -1) {
                        return side;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Opens the attack confirm when the cursor cell holds a valid target; other cells are ignored.
     */
    static void confirmTarget() {
        long generalId = battleGrid[cursorSide][cursorLine][cursorSlot];
        if (isTargetable(generalId)) {
            targetId = generalId;
            openDialog(3);
        }
    }

    /**
     * Image for a general via its head id.
     */
    static int spriteResOf(long generalId) {
        return spriteResFor(headIdOf(generalId));
    }

    /**
     * Opens the menu for the cursor cell: type 3 when commands are not allowed, type 0 with the
     * general as target when the player owns it, otherwise type 2.
     */
    static void openCellMenu() {
        int slot = cursorSlot;
        int line = cursorLine;
        long generalId = battleGrid[cursorSide][line][slot];
        if (!canCommand) {
            openMenu(3);
        } else if (generalId != -1L && Player.indexOf(0, generalId) >= 0) {
            menuTarget = generalId;
            openMenu(0);
        } else {
            openMenu(2);
        }
        showOverview = false;
    }

    /**
     * Handles a popup selection, an event ending in "2". Returns 0 to close the menu (update then
     * goes to state 0) and 1 to keep the current state, which also covers items that have already
     * switched to a dialog or the adjust panel. The return entry (-1) closes the menu.
     */
    static int handleMenu() {
        int allFlag = 1;
        int closed = 0;
        String event = PopMenu.update(menuName, 3);
        menuIndex = PopMenu.selected(menuName);
        if (event.endsWith("2")) {
            int item = menuItems[menuIndex];
            if (item == -1) {
                return closed;
            }
            if (item == 0) {
                openMenu(1);
            } else if (item == 1) {
                if (myArmyId == -1L) {
                    Ui.showTip(Text.get(956, "di_\u63d0\u793a\u4e0d\u53ef\u64cd\u4f5c", (String[][]) null));
                    return closed;
                }
                menuTarget = -1L;
                openMenu(1);
            } else if (item != 2 && item != 3) {
                // Attack items 4 to 6 become attack modes 0 to 2, for the chosen general or, with
                // no target, for the whole army with the all flag.
                if (item == 4 || item == 5 || item == 6) {
                    long target = menuTarget == -1L ? myArmyId : menuTarget;
                    int all = menuTarget != -1L ? 0 : allFlag;
                    item -= 4;
                    Command.attack(all, target, item);
                    return closed;
                }
                // Target selection: the attacker is the menu's general and the cursor jumps to the
                // first targetable enemy cell, scanning lines then slots; the menu closes either
                // way.
                if (item == 7) {
                    selectingTarget = true;
                    attackerId = menuTarget;
                    int enemy;
                    if (getMySide() == 0) {
                        enemy = 1;
                    } else {
                        enemy = 0;
                    }
                    int found = 0;
                    for (int line = 0; line < battleGrid[enemy].length; line++) {
                        int slot = 0;
                        while (slot < battleGrid[enemy][line].length) {
                            if (!isTargetable(battleGrid[enemy][line][slot])) {
                                slot++;
                                continue;
                            }
                            cursorSide = enemy;
                            cursorSlot = slot;
                            cursorLine = line;
                            found = 1;
                            break;
                        }
                        if (found != 0) {
                            return closed;
                        }
                    }
                    return closed;
                }
                if (item == 8) {
                    attackerId = menuTarget;
                    targetId = -1L;
                    openDialog(3);
                } else if (item == 9) {
                    state = 3;
                    setAdjustFocus(0);
                    openAdjust(adjustTitles[0]);
                } else if (item == 10) {
                    state = 3;
                    setAdjustFocus(1);
                    openAdjust(adjustTitles[1]);
                }
            } else {
                // Recalling the whole army needs a known army; a recall is refused when the
                // general is unknown or already retreating (0x20).
                if (item == 3) {
                    menuTarget = -1L;
                    if (myArmyId == -1L) {
                        Ui.showTip(Text.get(956, "di_\u63d0\u793a\u4e0d\u53ef\u64cd\u4f5c", (String[][]) null));
                        return closed;
                    }
                }
                recallTarget = menuTarget;
                if (generalIndex(recallTarget) == -1) {
                    return closed;
                }
                if (recallTarget >= 0L && (flags[generalIndex(recallTarget)] & 0x20) == 32) {
                    Ui.showTip(Text.get(957, "di_\u63d0\u793a\u5c06\u5df2\u64a4\u9000", (String[][]) null));
                    return closed;
                }
                openDialog(1);
            }
        }
        return 1;
    }

    /**
     * Sound file for a general's attack, picked by head id.
     */
    static String attackSound(long generalId) {
        int headId = headIdOf(generalId);
        return attackSounds[headId];
    }

    /**
     * The attack-kind menu (first item 4) gets a frame with a title image above the items, one
     * image for the whole army and another for one general; other menus get a frame padded on
     * large stages.
     */
    static void drawMenu() {
        short[] bounds = PopMenu.bounds(menuName);
        if (menuItems != null && menuItems[0] == 4) {
            int titleHeight = Res.imageHeight(2894, 0) + 5;
            int titleWidth = Res.imageWidth(2894, 0);
            Ui.drawFrame(4, bounds[0], bounds[1] - titleHeight, bounds[2], bounds[3] + titleHeight);
            if (menuTarget == -1L) {
                short left = bounds[0];
                Res.drawImage(2894, (bounds[2] - titleWidth) / 2 + left, bounds[1] + 5 - titleHeight, 0);
            } else {
                short left = bounds[0];
                Res.drawImage(2864, (bounds[2] - titleWidth) / 2 + left, bounds[1] + 5 - titleHeight, 0);
            }
        } else {
            int padLeft;
            int padTop;
            int padWidth;
            int padHeight;
            if (Stage.isLarge()) {
                padLeft = 10;
                padTop = 15;
                padWidth = 20;
                padHeight = 30;
            } else {
                padHeight = 0;
                padWidth = 0;
                padTop = 0;
                padLeft = 0;
            }
            Ui.drawFrame(4, bounds[0] - padLeft, bounds[1] - padTop, padWidth + bounds[2], padHeight + bounds[3]);
        }
        PopMenu.draw(menuName, true);
    }

    /**
     * Dispatches to the open dialog's handler, whose result follows update's codes: 0 back to
     * state 0, 2 torn down, 1 keep waiting.
     */
    static int handleDialog() {
        int dialogResult = 1;
        if (dialogType == 0) {
            dialogResult = handleEndDialog();
        } else if (dialogType == 1) {
            dialogResult = handleRecallDialog();
        } else if (dialogType == 2) {
            dialogResult = handleReturnDialog();
        } else if (dialogType == 3) {
            dialogResult = handleAttackDialog();
        }
        return dialogResult;
    }

    static void drawDialog() {
        if (dialogType == 0) {
            drawEndDialog();
        } else if (dialogType == 1) {
            drawRecallDialog();
        } else if (dialogType == 2) {
            drawReturnDialog();
        } else if (dialogType == 3) {
            drawAttackDialog();
        }
    }
    // ---- names other files call (one-line aliases of the members above)

    static boolean repaintNeeded;
    /** The page the battle shows over (parseBattle's openKeep): Pages.current() while page 14 shows. */
    static int underPage;

    /**
     * Returns the general's map x through posXOf, -1 when unknown; the next line returns map y the
     * same way.
     */
    public static int getUnitHp(long generalId) { return posXOf(generalId); }
    public static int getUnitRowY(long generalId) { return posYOf(generalId); }
    public static void updateUnits() { tick(); }
    public static boolean takeBattleEndFlag() { return consumeEndTip(); }
    public static void releaseBattle() { release(); }
    public static void loadBattleDataAlt(String packet) { parseBattle(packet); }
    public static void sendFightInfo(long id, int type) { requestFightInfo(id, type); }
    public static int mySideOf() { return getMySide(); }

    /** HD: the toolbar is laid out again on its next draw. */
    public static void setupHdScene() {
        toolbarRect = null;
        toolbarFocus = -1;
    }

    /** Siege treasure replies: a result byte, then the text shown when it is not 0. */
    static void onTreasureResult(String packet) {
        TipPanel.setOpen(false);
        if (Packet.readByte(packet) != 0 && !Packet.isAtEnd(packet)) {
            TipPanel.showMessage(Packet.readString(packet));
        }
    }

    public static void onTreasureUpgrade(String packet) { onTreasureResult(packet); }
}

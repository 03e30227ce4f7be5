/*
 * Runs the city map screen: a scrolling map holding 23 slot sprites placed from BUILD_RECTS, ten
 * facility buttons then thirteen city buildings from CityData, plus a bird, patrols, drilling
 * soldiers and per-building status icons. Each frame updateFrame either sends input through
 * handleInput to handleTouch, which pans, hit-tests, runs the hover tooltip and rebuilds the map
 * layer via updateBuilds and updateAnimations, or, in MODE_1, runs the panel that handleAction
 * opened via updateAction, which showAction paints. All state is static and shared; enterCity must
 * run first to pick the city and load the map through initMap. The tail forwards fief-list calls
 * to StudyPanel.
 */
package valneRen.game;

import scriptAPI.core.Device;
import scriptAPI.core.Input;
import scriptAPI.core.MathUtil;
import scriptAPI.core.Painter;
import scriptAPI.core.Platform;
import scriptAPI.core.Sprites;
import valneRen.GameMain;
import valneRen.data.CityData;
import valneRen.data.CityStatusData;
import valneRen.data.GuildData;
import valneRen.data.ProfileData;
import valneRen.data.Role;
import valneRen.data.TextData;
import valneRen.game.channel.ChannelCenter;
import valneRen.game.channel.ChannelMenu;
import valneRen.game.channel.ChannelNotice;
import valneRen.game.channel.ChannelPopup;
import valneRen.game.channel.GameBoxCenter;
import valneRen.game.comUI.ListView;
import valneRen.gameHD.ActivityWindow;
import valneRen.gameHD.HdArmyView;
import valneRen.gameHD.HdConfirm;
import valneRen.gameHD.HdItemState;
import valneRen.gameHD.HdLoading;
import valneRen.gameHD.HdMainMenu;
import valneRen.gameHD.HdPalace;
import valneRen.gameHD.HdSideMenu;
import valneRen.gameHD.HdTechPanel;
import valneRen.gameHD.HdWorldView;
import valneRen.gameHD.request.ItemRequest;

public class CityMap {
    /**
     * Thirteen is BUILD_SLOT_COUNT minus BASE_BUILD_COUNT, so buildStates and lastBuildValues hold
     * one entry per city building slot, map slots 10 to 22, indexed by the city build index 0 to
     * 12.
     */
    static final int BUILD_STATE_COUNT = 13;
    /**
     * Number of rows in BUILD_RECTS and of slot sprites; slots 0 to 9 are fixed facility buttons
     * from BUILD_BUTTON_IDS and slots 10 to 22 show buildings read from CityData.
     */
    public static final int BUILD_SLOT_COUNT = 23;
    /**
     * Image used for a city slot with no building: drawBuilds paints it on platform type 3 and
     * attaches it on hover, and updateBuilds sets it as the hover overlay when the slot's sprite
     * is removed.
     */
    static final short EMPTY_ICON = 6766;
    /**
     * Within this class ACTION_8 is stored as currentAction for the building panel opened by
     * handleAction(7), and ACTION_2 to ACTION_4 are passed as CityManage tabs.
     */
    public static final byte ACTION_0 = 0;
    public static final byte ACTION_1 = 1;
    public static final byte ACTION_2 = 2;
    public static final byte ACTION_3 = 3;
    public static final byte ACTION_4 = 4;
    public static final byte ACTION_5 = 5;
    public static final byte ACTION_6 = 6;
    public static final byte ACTION_7 = 7;
    public static final byte ACTION_8 = 8;
    public static final byte ACTION_9 = 9;
    public static final byte ACTION_10 = 10;
    public static final byte ACTION_11 = 11;
    public static final byte ACTION_12 = 12;
    public static final byte ACTION_13 = 13;
    public static final byte ACTION_14 = 14;
    public static final byte ACTION_15 = 15;
    public static final byte ACTION_16 = 16;

    /**
     * Sprite resource for the bird that crosses the map along one of the two BIRD_START and
     * BIRD_STEP routes.
     */
    public static final short BIRD_ID = 5135;
    public static final String BIRD_NAME = "newfiefbird";
    /**
     * Route index 0 or 1 into BIRD_START and BIRD_STEP; updateAnimations toggles it each time the
     * bird leaves the map, and refreshBird passes it as the bird sprite's mode.
     */
    public static byte birdIndex;
    /**
     * Bird position in map pixels; initUi creates it from the current route's start only while it
     * is null, and updateAnimations advances it one step per frame.
     */
    public static short[] birdPos;
    public static final short PATROL_ID = 5820;
    /**
     * Animation index played by each patrol sprite; initUi starts it at {0,1}, and the second
     * patrol flips between 1 and 2 each time it turns around.
     */
    public static byte[] patrolState;
    /**
     * Steps taken by each patrol along its PATROL_PATHS segment; both advance together at most
     * once per 30 ms and feed the linear interpolation in updateAnimations.
     */
    public static int[] patrolProgress;
    /**
     * Time of the last patrol step; a step is taken only when at least 30 ms have passed since it.
     */
    public static long lastPatrolTick;
    public static final short SOLDIER_ID = 5614;
    public static final short SOLDIER_L_ID = 6248;
    public static final short SOLDIER_R_ID = 6249;
    public static final short SOLDIER_H_ID = 6250;
    /**
     * Milliseconds between drill bursts, in which the left and right soldier blocks play animation
     * 1 three times before returning to animation 0.
     */
    public static final int REFRESH_INTERVAL = 10000;
    public static final byte ACTION_17 = 17;
    public static final byte ACTION_18 = 18;
    public static final byte ACTION_19 = 19;
    public static final byte ACTION_20 = 20;
    public static final byte ACTION_21 = 21;
    public static final byte ACTION_22 = 22;
    /**
     * Slot sprite keys are this prefix plus the slot index, so slot 12 uses "newfief_build12";
     * updateBuilds, drawBuilds and the removal loops rebuild keys the same way.
     */
    public static final String BUILD_KEY_PREFIX = "newfief_build";

    /**
     * Milliseconds the pointer must stay on one slot before heldBuild takes it and the tooltip
     * opens, and also how long heldBuild survives after the pointer leaves every slot.
     */
    static final int HOLD_DELAY = 500;
    static final short HIGHLIGHT_IMAGE_ID = 466;
    static final short LABEL_IMAGE_ID = 467;
    /**
     * Status icon sprites are keyed by this prefix plus the city build index 0 to 12, not by the
     * map slot index.
     */
    static final String BUILD_STATE_KEY = "newfief_buildstate";
    /**
     * Status code per city build slot: -100 means untracked with no icon, -1 tracked with no icon
     * yet, and 0 to 8 index BUILD_STATE_ICONS. Null until refreshBuildState allocates it;
     * clearBuildStates sets it back to null.
     */
    public static byte[] buildStates;
    /**
     * Building level seen at the previous refreshBuildState call per slot; a level that differs
     * from it while in state 0, 6 or 2 is read as a finished job.
     */
    static byte[] lastBuildValues;
    /**
     * Set by updateBuilds once every slot sprite is on the map and cleared by enterCity; onResume
     * closes its draw cache only while it is true.
     */
    public static boolean mapReady;

    public static final byte CODE_24 = 24;
    public static final byte CODE_25 = 25;
    public static final byte CODE_26 = 26;
    public static final byte CODE_27 = 27;
    public static final byte CODE_28 = 28;
    public static final byte CODE_29 = 29;
    public static final byte CODE_30 = 30;
    public static final byte CODE_31 = 31;
    public static final byte CODE_32 = 32;
    public static final byte CODE_33 = 33;
    public static final byte CODE_34 = 34;
    public static final byte CODE_35 = 35;
    public static final byte CODE_36 = 36;
    /**
     * Time of the last drill burst; initUi resets it when forced, so a fresh map waits a full
     * REFRESH_INTERVAL before the first burst.
     */
    public static long lastSoldierTick;
    public static final byte CODE_1 = 1;
    public static final byte CODE_2 = 2;
    public static final byte CODE_3 = 3;
    public static final byte CODE_4 = 4;
    public static final byte CODE_5 = 5;
    public static final byte CODE_6 = 6;
    public static final byte CODE_7 = 7;
    public static final byte CODE_8 = 8;
    public static final byte CODE_9 = 9;
    public static final byte CODE_10 = 10;
    public static final byte CODE_11 = 11;
    public static final byte CODE_12 = 12;
    public static final byte CODE_13 = 13;
    public static final byte CODE_14 = 14;
    public static final byte CODE_15 = 15;
    public static final byte CODE_16 = 16;
    public static final byte CODE_17 = 17;
    public static final byte CODE_18 = 18;
    public static final byte CODE_19 = 19;
    public static final byte CODE_20 = 20;
    public static final byte CODE_21 = 21;
    public static final byte CODE_22 = 22;
    public static final byte CODE_23 = 23;
    /**
     * Values of actionState: MODE_0 lets updateFrame handle map input, MODE_1 runs currentAction's
     * panel through updateAction, and MODE_20 runs ChannelPopup until it returns -1.
     */
    public static final byte MODE_0 = 0;
    public static final byte MODE_1 = 1;
    public static final byte MODE_20 = 20;
    /**
     * While true, updateFrame returns before Tooltip.update; enterCity clears it.
     */
    public static boolean transitionPending;
    /**
     * Makes restoreView redraw the map into the UI cache once before drawing the cache; set by
     * enterCity and by onResume when no panel is open.
     */
    public static boolean mapNeedsRebuild;
    /**
     * True while a key scroll or pointer drag moved the map this frame; handleInput then goes
     * straight to handleTouch so the drag keeps going, and drawMap omits the tutorial hint.
     */
    public static boolean panning;

    public static final String MAP_KEY = "newfiefmap";
    public static final short MAP_SCROLL_ID = 5150;
    /**
     * Passed by initMap to refreshBuildLabels; when true, the city slot sprites above slot 10 and
     * all status icons are removed before the slot sprites are loaded again.
     */
    public static boolean forceRedraw;
    /**
     * Start time of an arrow-key hold or of pointer movement during a drag; -1 when neither is in
     * progress, which also lets the next hold or drag restart its timer.
     */
    static long dragStartTime;
    static long pendingTime;

    /**
     * Milliseconds a pointer drag must last before it cancels the pending tap on non-PC platforms;
     * the PC platform name uses 50 instead.
     */
    static final int MOBILE_DRAG_DELAY = 200;
    static final int DRAG_DELAY = 250;
    /**
     * Milliseconds an arrow key must be held before it scrolls the map 20 pixels per frame; a
     * shorter press moves the selection through moveSelection.
     */
    static final int DRAG_THRESHOLD = 100;
    /**
     * First BUILD_RECTS row of the city buildings; map slot i at or above it is city build index i
     * minus 10, which CityData.getBuildSlot turns into the CityData slot.
     */
    public static final int BASE_BUILD_COUNT = 10;
    /**
     * -1 until a city is entered; setCurrentCityId keeps map_id and CityHud's copy equal to it.
     */
    public static long currentCityId = -1;
    public static byte actionState = MODE_0;
    static boolean mapActive = true;
    /**
     * Top-left of the viewport in map pixels. -1 on both axes tells initMap to centre on slot 10;
     * handleTouch, initMap and setMapOffset clamp it to 0 through map size minus screen size.
     */
    public static short mapOffsetX = -1;
    public static short mapOffsetY = -1;
    /**
     * Pointer position from the previous drag frame, -1 when the pointer is up; each drag frame
     * adds start minus current to the offset and then stores the current position.
     */
    static int touchStartX = -1;
    static int touchStartY = -1;
    static int lastTouchX = -1;
    static int lastTouchY = -1;
    /**
     * Encodes a tap: -100 none, -(i+1) while slot i is pressed, then i after the release frame;
     * the following frame with no press opens it. Pressing slot 12 gives -13, release turns it
     * into 12, and the next frame calls handleAction(7).
     */
    static byte pressedBuild = -100;
    /**
     * One row per map slot as {x, y, w, h} in map pixels; x and y are the slot's centre for hit
     * tests and sprite placement, w and h span the diamond hit area. Row 10 is also the first
     * view's centre.
     */
    public static final short[][] BUILD_RECTS = {new short[]{
        710,185,140,140
    }
    , new short[]{
        465,259,140,140
    }
    , new short[]{
        614,294,140,140
    }
    , new short[]{
        1005,269,140,140
    }
    , new short[]{
        1001,459,140,140
    }
    , new short[]{
        1215,458,140,140
    }
    , new short[]{
        1060,560,140,140
    }
    , new short[]{
        933,702,140,140
    }
    , new short[]{
        1104,802,140,140
    }
    , new short[]{
        355,876,160,180
    }
    , new short[]{
        825,396,200,200
    }
    , new short[]{
        431,458,156,78
    }
    , new short[]{
        334,510,156,78
    }
    , new short[]{
        240,557,156,78
    }
    , new short[]{
        527,506,156,78
    }
    , new short[]{
        429,554,156,78
    }
    , new short[]{
        335,603,156,78
    }
    , new short[]{
        655,568,156,78
    }
    , new short[]{
        557,617,156,78
    }
    , new short[]{
        463,667,156,78
    }
    , new short[]{
        750,615,156,78
    }
    , new short[]{
        652,665,156,78
    }
    , new short[]{
        559,713,156,78
    }
    };
    /**
     * Name image per facility slot 0 to 9, drawn inside the highlight frame above the slot by
     * drawBuilds.
     */
    static final short[] BUILD_LABEL_IMAGES = {6289,6288,6286,6280,6285,6284,6287,6281,6282,6283
    };
    /**
     * Hover image per facility slot 0 to 9, used as overlay by updateBuilds and attached by
     * drawBuilds at BUILD_ICON_OFFSETS from the slot's screen point.
     */
    static final short[] BUILD_ICONS = {4286,4284,4280,4288,4278,4294,4282,4290,4292,4274
    };
    /**
     * Offset per facility slot that drawBuilds subtracts from the slot's screen point before
     * attaching the BUILD_ICONS image.
     */
    static final short[][] BUILD_ICON_OFFSETS = {new short[]{
        59,50
    }
    , new short[]{
        51,52
    }
    , new short[]{
        54,56
    }
    , new short[]{
        69,56
    }
    , new short[]{
        56,42
    }
    , new short[]{
        73,55
    }
    , new short[]{
        79,46
    }
    , new short[]{
        67,62
    }
    , new short[]{
        84,66
    }
    , new short[]{
        37,115
    }
    , new short[]{
        63,54
    }
    };
    /**
     * Hover image for city buildings: the row is the position of the building type in GROUP_KEYS,
     * the column is the level stage minus one (0 to 4).
     */
    static final short[][] SOLDIER_IMAGES = {new short[]{
        7832,7833,7834,7835,7836
    }
    , new short[]{
        4307,4309,4311,4313,4315
    }
    , new short[]{
        5879,5880,5881,5882,5883
    }
    , new short[]{
        4337,4339,4341,4343,4345
    }
    , new short[]{
        4327,4329,4331,4333,4335
    }
    , new short[]{
        4317,4319,4321,4323,4325
    }
    , new short[]{
        4357,4359,4361,4363,4365
    }
    , new short[]{
        4347,4349,4351,4353,4355
    }
    };
    /**
     * Offsets for SOLDIER_IMAGES with the same row and column rules, subtracted from the slot's
     * screen point when drawBuilds attaches the image.
     */
    static final short[][][] SOLDIER_POSITIONS = {new short[][]{new short[]{
        63,81
    }
    , new short[]{
        109,110
    }
    , new short[]{
        92,116
    }
    , new short[]{
        95,111
    }
    , new short[]{
        114,118
    }
    }
    , new short[][]{new short[]{
        68,54
    }
    , new short[]{
        66,51
    }
    , new short[]{
        69,50
    }
    , new short[]{
        68,55
    }
    , new short[]{
        69,68
    }
    }
    , new short[][]{new short[]{
        70,55
    }
    , new short[]{
        71,54
    }
    , new short[]{
        72,55
    }
    , new short[]{
        69,55
    }
    , new short[]{
        69,64
    }
    }
    , new short[][]{new short[]{
        70,49
    }
    , new short[]{
        69,48
    }
    , new short[]{
        71,51
    }
    , new short[]{
        72,58
    }
    , new short[]{
        71,72
    }
    }
    , new short[][]{new short[]{
        70,54
    }
    , new short[]{
        70,58
    }
    , new short[]{
        72,67
    }
    , new short[]{
        75,75
    }
    , new short[]{
        70,91
    }
    }
    , new short[][]{new short[]{
        70,68
    }
    , new short[]{
        71,76
    }
    , new short[]{
        70,75
    }
    , new short[]{
        74,74
    }
    , new short[]{
        74,75
    }
    }
    , new short[][]{new short[]{
        68,49
    }
    , new short[]{
        68,68
    }
    , new short[]{
        69,76
    }
    , new short[]{
        71,93
    }
    , new short[]{
        73,100
    }
    }
    , new short[][]{new short[]{
        70,76
    }
    , new short[]{
        72,90
    }
    , new short[]{
        70,87
    }
    , new short[]{
        71,92
    }
    , new short[]{
        70,104
    }
    }
    };
    /**
     * Slot indices laid out as rows for arrow-key navigation; every slot 0 to 22 appears exactly
     * once, which moveSelection needs to find selectedBuild.
     */
    static final byte[][] BUILD_GROUPS = {new byte[]{
        0,3,5
    }
    , new byte[]{
        1,2,10,4,6
    }
    , new byte[]{
        11,14,17,20,7,8
    }
    , new byte[]{
        12,15,18,21
    }
    , new byte[]{
        13,16,19,22
    }
    , new byte[]{
        9
    }
    };
    /**
     * Slot acted on by handleAction(7); initMap resets it to slot 10 and taps or moveSelection
     * change it.
     */
    public static byte selectedBuild = -1;
    /**
     * Building sprite per building type, matched through GROUP_KEYS by getIconId.
     */
    static short[] ICON_IDS = {5110,5105,5104,5109,5107,5106,5111,5108
    };
    /**
     * Sprite per facility slot 0 to 9, loaded by refreshBuildLabels and updateBuilds.
     */
    public static short[] BUILD_BUTTON_IDS = {5116,5115,5113,5117,5112,5120,5114,5118,5119,5139
    };
    /**
     * Building type values; position i selects ICON_IDS[i], SOLDIER_IMAGES[i] and
     * SOLDIER_POSITIONS[i]. A type not listed, such as 7, falls back to the first row's entries.
     */
    static byte[] GROUP_KEYS = {0,1,2,3,4,5,6,8
    };
    /**
     * Slot under the hover pointer this frame, or -1; set only while HdMainMenu.state is 0 and
     * Tooltip.contains accepts the point.
     */
    static short hoveredBuild = -1;
    /**
     * Slot whose tooltip is open after HOLD_DELAY of hovering, or -1.
     */
    static short heldBuild = -1;
    static short pendingBuild = -1;
    /**
     * Start of the current hover wait, or -1; releaseStartTime below times the wait after the
     * pointer leaves.
     */
    static long holdStartTime = -1;
    static long releaseStartTime = -1;
    /**
     * Set when a one-shot status animation has ended; updateBuilds then clears it and calls
     * CityManage.requestBuildStates for the current city.
     */
    static boolean buildStateChanged = false;
    /**
     * Icon per buildStates value 0 to 8, so a slot in state 5 shows the sixth entry.
     */
    static final short[] BUILD_STATE_ICONS = {5124,5123,5127,5128,5126,5129,5125,5123,5128
    };
    static String buildStateKey = "";
    /**
     * Two bird routes; the first two values of a row are the start point in map pixels.
     */
    public static final short[][] BIRD_START = {new short[]{
        0,132,1117,960
    }
    , new short[]{
        1076,0,220,960
    }
    };
    /**
     * Per-frame bird step for each route: route 0 moves one pixel right and down, route 1 one
     * pixel left and down.
     */
    public static short[][] BIRD_STEP = {new short[]{
        1,1
    }
    , new short[]{
        -1,1
    }
    };
    public static final String[] PATROL_NAMES = {"patrol0","patrol1"
    };
    /**
     * Patrol segments as {x0, y0, x1, y1} in map pixels; not final because updateAnimations swaps
     * the second row's ends at each turn, and initUi rebuilds the table if it is null.
     */
    public static short[][] PATROL_PATHS = {new short[]{
        267,732,745,443
    }
    , new short[]{
        144,564,526,765
    }
    };
    /**
     * Steps per patrol segment; at no more than one step per 30 ms, patrol 0 needs at least 57
     * seconds (1900 × 30 ms) to cross.
     */
    public static int[] PATROL_LENGTHS = {1900,1500
    };
    /**
     * Six standing soldiers at SOLDIER_START_POS; updateAnimations adds the first 0 to 6 of them
     * to the map according to the resource band.
     */
    public static final String[] SOLDIER_NAMES = {"SOLDIER0","SOLDIER1","SOLDIER2","SOLDIER3","SOLDIER4","SOLDIER5"
    };
    public static final short[][] SOLDIER_START_POS = {new short[]{
        640,794
    }
    , new short[]{
        693,824
    }
    , new short[]{
        663,846
    }
    , new short[]{
        612,821
    }
    , new short[]{
        757,857
    }
    , new short[]{
        723,870
    }
    };
    /**
     * Sixteen drilling soldiers laid out by initUi in rows of four from SOLDIER_L_ORIGIN;
     * SOLDIER_R_NAMES below form a second block from SOLDIER_R_ORIGIN.
     */
    public static final String[] SOLDIER_L_NAMES = {"SOLDIERL0","SOLDIERL1","SOLDIERL2","SOLDIERL3","SOLDIERL4","SOLDIERL5","SOLDIERL6","SOLDIERL7","SOLDIERL8","SOLDIERL9","SOLDIERL10","SOLDIERL11","SOLDIERL12","SOLDIERL13","SOLDIERL14","SOLDIERL15"
    };
    public static final short[] SOLDIER_L_ORIGIN = {762,737
    };
    public static final String[] SOLDIER_R_NAMES = {"SOLDIERR0","SOLDIERR1","SOLDIERR2","SOLDIERR3","SOLDIERR4","SOLDIERR5","SOLDIERR6","SOLDIERR7","SOLDIERR8","SOLDIERR9","SOLDIERR10","SOLDIERR11","SOLDIERR12","SOLDIERR13","SOLDIERR14","SOLDIERR15"
    };
    public static final short[] SOLDIER_R_ORIGIN = {843,779
    };
    /**
     * Five soldiers at the fixed SOLDIER_H_POS points, shown up to the band's count without drill
     * bursts.
     */
    public static final String[] SOLDIER_H_NAMES = {"SOLDIERH0","SOLDIERH1","SOLDIERH2","SOLDIERH3","SOLDIERH4"
    };
    public static final short[][] SOLDIER_H_POS = {new short[]{
        861,754
    }
    , new short[]{
        837,739
    }
    , new short[]{
        882,762
    }
    , new short[]{
        807,729
    }
    , new short[]{
        910,779
    }
    };
    /**
     * Set by every handleAction call and cleared by a few actions; while true showAction covers
     * the screen with a mask when the overlay state is 0 or the game state is not 9.
     */
    public static boolean actionPending = false;
    /**
     * Panel code that updateAction and showAction dispatch on while actionState is MODE_1; 35 is
     * the message box updateAction opens from the event list of code 32.
     */
    public static byte currentAction = 0;

    /**
     * Linear search of GROUP_KEYS: type 8 sits at position 7 and returns ICON_IDS[7], while an
     * unlisted type returns ICON_IDS[0].
     */
    public static int getIconId (int bt) {
        short iconId = ICON_IDS[0];
        for (int i = 0; i < GROUP_KEYS.length; ++ i) {
            if (GROUP_KEYS[i] == bt) {
                iconId = ICON_IDS[i];
                break;
            }
        }
        return iconId;
    }

    public static long getCurrentCityId () {
        return currentCityId;
    }

    public static void setSelectedBuild (byte slot) {
        selectedBuild = slot;
    }

    /**
     * Finds selectedBuild's row and column in BUILD_GROUPS, applies the side step clamped to the
     * row, then the row step with column remaps; selectedBuild must be a slot 0 to 22 or the row
     * stays -1 and indexing fails.
     */
    public static void moveSelection (int rowStep, int side) {
        int row = -1;
        int col = -1;
        search:
        for (int i = 0; i < BUILD_GROUPS.length; ++ i) {
            for (int j = 0; j < BUILD_GROUPS[i].length; ++ j) {
                if (BUILD_GROUPS[i][j] == selectedBuild) {
                    row = i;
                    col = j;
                    break search;
                }
            }
        }
        if (side != 0) {
            col += side;
            if (col < 0) {
                col = 0;
            }
            else if (col >= BUILD_GROUPS[row].length) {
                col = BUILD_GROUPS[row].length - 1;
            }
        }
        // Row changes remap the column so the choice stays near the same place: down from slot 3
        // (row 0, column 1) lands on column 2 of row 1, slot 10; up from slot 6 (row 1, last
        // column) lands on slot 5; entering the last row always picks slot 9.
        if (rowStep != 0) {
            row += rowStep;
            if (row < 0) {
                row = 0;
            }
            else if (row >= BUILD_GROUPS.length) {
                row = BUILD_GROUPS.length - 1;
            }
            else if (row == BUILD_GROUPS.length - 1) {
                col = 0;
            }
            else if (row == BUILD_GROUPS.length - 2 && rowStep == -1) {
                col = BUILD_GROUPS[row].length - 1;
            }
            else if (row == 1 && rowStep == 1) {
                if (col == 1) {
                    col = 2;
                }
                else if (col == 2) {
                    col = BUILD_GROUPS[row].length - 1;
                }
            }
            else if (row == 0) {
                if (col <= 1) {
                    col = 0;
                }
                else if (col == BUILD_GROUPS[1].length - 1) {
                    col = 2;
                }
                else {
                    col = 1;
                }
            }
            else if (BUILD_GROUPS[row].length <= col) {
                col = BUILD_GROUPS[row].length - 1;
            }
        }
        // The move is applied only when Device.getRectRelation, for the screen and a 1×1 rectangle
        // at the target slot's screen point, does not return 1; otherwise selectedBuild keeps its
        // value.
        if (Device.getRectRelation(0,0,UiCommon.screenWidth,UiCommon.screenHeight,toMapCoords(BUILD_RECTS[BUILD_GROUPS[row][col]])[0],toMapCoords(BUILD_RECTS[BUILD_GROUPS[row][col]])[1],1,1) != 1) {
            selectedBuild = BUILD_GROUPS[row][col];
        }
    }

    /**
     * Draws the highlight frame at x, y and centres the label image inside it; a frame 100 wide
     * with a label 60 wide puts the label 20 pixels in.
     */
    static void drawHighlightAt (int label, int x, int y, boolean forLabel) {
        Sprites.drawImage(HIGHLIGHT_IMAGE_ID,x,y,0);
        x += (Sprites.getImageWidth(HIGHLIGHT_IMAGE_ID,0) - Sprites.getImageWidth(label,0)) / 2;
        y += (Sprites.getImageHeight(HIGHLIGHT_IMAGE_ID,0) - Sprites.getImageHeight(label,0)) / 2;
        Sprites.drawImage(label,x,y,0);
    }

    /**
     * Keeps currentCityId, map_id and CityHud's city id equal; the rest of the screen reads
     * currentCityId.
     */
    public static void setCurrentCityId (long id) {
        currentCityId = id;
        map_id = id;
        CityHud.setCityId(currentCityId);
    }

    /**
     * Loads the sprite for the building type's icon at x, y and plays the level stage's animation,
     * stage minus one, looping; loadSprite results 0 and 2 start the animation, and result 1
     * leaves it as it is.
     */
    public static void drawBuildAt (String name, int cityIndex, int buildIndex, int x, int y) {
        byte bt = CityData.getBuildType(cityIndex,buildIndex);
        byte level = CityData.getBuildLevel(cityIndex,buildIndex);
        int iconId = getIconId(bt);
        int imgResult = Sprites.loadSprite(name,iconId,x,y,false);
        Sprites.bindImage(name,iconId);
        int state = CityData.getLevelStage(level) - 1;
        if (imgResult == 0) {
            Sprites.playAnimation(name,state,-1);
        }
        else if (imgResult == 1) {
            Device.print("");
        }
        else if (imgResult == 2) {
            Sprites.playAnimation(name,state,-1);
        }
    }

    /**
     * Centres text inside the highlight frame using the string width and the common font height,
     * drawn in the first text colour.
     */
    static void drawBuildLabel (String name, int x, int y, boolean forLabel) {
        Sprites.drawImage(HIGHLIGHT_IMAGE_ID,x,y,0);
        x += (Sprites.getImageWidth(HIGHLIGHT_IMAGE_ID,0) - Painter.stringWidth(name)) / 2;
        y += (Sprites.getImageHeight(HIGHLIGHT_IMAGE_ID,0) - UiCommon.fontHeight) / 2;
        Widgets.drawText(name,x,y,UiCommon.textColors[0],0,0);
    }

    public static void setMapActive (boolean active) {
        mapActive = active;
    }

    /**
     * Worked example for a 140 by 140 slot, halves 70: dx 30, dy 30 gives 70 × 40 / 70 = 40 ≥ 30,
     * inside; dx 50, dy 30 gives 20 < 30, outside. A width or height below 2 makes the strict test
     * fail before the division.
     */
    public static boolean isInEllipse (int px, int py, int cx, int cy, int w, int h) {
        int halfW = w / 2;
        int halfH = h / 2;
        int dx = MathUtil.abs(px - cx);
        int dy = MathUtil.abs(py - cy);
        // the point must lie inside the diamond spanned by the half width and half height
        return dx < halfW && dy < halfH && halfH * (halfW - dx) / halfW >= dy;
    }

    /**
     * Despite the name, subtracts the current map offset and so turns a map-pixel point into a
     * screen point; slot 0 at x 710 with offset 200 maps to 510. A new two-element array is built
     * on each call, and only the first two values of rect are read.
     */
    public static short[] toMapCoords (short[] rect) {
        return new short[]{
            (short)(rect[0] - mapOffsetX),(short)(rect[1] - mapOffsetY)
        };
    }

    /**
     * Advances the status state machine of city build index buildIndex from CityData's status (1,
     * 2, or 3) and level, and replaces the icon sprite only when loops ends up -1 (looping) or 0
     * (played once, and cleared by updateBuildState when it ends).
     */
    public static void refreshBuildState (int buildIndex) {
        int cityIndex = CityData.indexOfCity(currentCityId);
        int bi = CityData.getBuildSlot(cityIndex,buildIndex);
        // On first use every entry starts untracked, and every entry's previous level is seeded
        // with the level of the building refreshed by this call.
        if (buildStates == null) {
            buildStates = new byte[BUILD_STATE_COUNT];
            lastBuildValues = new byte[BUILD_STATE_COUNT];
            for (int i = 0; i < buildStates.length; ++ i) {
                buildStates[i] = -100;
                lastBuildValues[i] = CityData.getBuildLevel(cityIndex,bi);
            }
        }
        // -100 leaves the state icon alone, otherwise it is the icon's loop count
        int loops = -100;
        // A negative build id means the slot holds no building.
        if (CityData.getBuildId(cityIndex,bi) >= 0L) {
            int stateType = CityData.getBuildStatus(cityIndex,bi);
            byte level = CityData.getBuildLevel(cityIndex,bi);
            // First sight of a building moves it from untracked to tracked with no icon, so the
            // branches below can act on it.
            if (buildStates[buildIndex] == -100) {
                buildStates[buildIndex] = -1;
            }
            // Status 1 reports the slot is not working; the branches settle what was running
            // before.
            if (stateType == 1) {
                // A job in state 0 or 6 that ended with a new level becomes state 1, played once,
                // and asks CityManage for fresh build states.
                if ((buildStates[buildIndex] == 0 || buildStates[buildIndex] == 6) && lastBuildValues[buildIndex] != level) {
                    buildStates[buildIndex] = 1;
                    CityManage.requestBuildStates(0,currentCityId);
                    loops = 0;
                }
                else if (buildStates[buildIndex] == 2 && lastBuildValues[buildIndex] != level) {
                    buildStates[buildIndex] = 3;
                    loops = 0;
                }
                else if (buildStates[buildIndex] == 4) {
                    if (!CityData.isBusy(CityData.getBuildId(cityIndex,bi))) {
                        clearBuildState(buildIndex);
                    }
                }
                else if (buildStates[buildIndex] == 5) {
                    boolean hasItem = CityData.getBuildItem(cityIndex,bi) != null;
                    if (!hasItem) {
                        clearBuildState(buildIndex);
                    }
                }
                else if (buildStates[buildIndex] == -1) {
                    boolean hasItem = CityData.getBuildItem(cityIndex,bi) != null;
                    boolean busy = CityData.isBusy(CityData.getBuildId(cityIndex,bi));
                    if (hasItem) {
                        buildStates[buildIndex] = 5;
                        loops = -1;
                    }
                    else if (busy) {
                        buildStates[buildIndex] = 4;
                        loops = -1;
                    }
                }
                else if ((buildStates[buildIndex] == 0 || buildStates[buildIndex] == 6 || buildStates[buildIndex] == 2) && lastBuildValues[buildIndex] == level) {
                    buildStates[buildIndex] = 8;
                    loops = 0;
                }
            }
            else if (stateType == 2) {
                if (CityData.getBuildLevel(cityIndex,bi) == 0) {
                    if (buildStates[buildIndex] != 6) {
                        buildStates[buildIndex] = 6;
                        loops = -1;
                    }
                }
                else if (buildStates[buildIndex] != 0) {
                    buildStates[buildIndex] = 0;
                    loops = -1;
                }
            }
            else if (stateType == 3 && buildStates[buildIndex] != 2) {
                buildStates[buildIndex] = 2;
                loops = -1;
            }
            // Stored after every branch so the next call compares against this frame's level.
            lastBuildValues[buildIndex] = (byte)level;
        }
        else {
            // A slot that lost its building shows state 3 once, unless it is untracked or already
            // in state 3; its previous level resets to 0.
            if (buildStates[buildIndex] >= -1 && buildStates[buildIndex] != 3) {
                buildStates[buildIndex] = 3;
                loops = 0;
            }
            lastBuildValues[buildIndex] = 0;
        }
        // The old icon is removed before the new one is created at the slot's screen point, so at
        // most one icon sprite exists per slot key.
        if (loops >= -1) {
            Sprites.removeSprite(BUILD_STATE_KEY + buildIndex,false);
            Sprites.createSprite(BUILD_STATE_KEY + buildIndex,BUILD_STATE_ICONS[buildStates[buildIndex]],toMapCoords(BUILD_RECTS[buildIndex + BASE_BUILD_COUNT])[0],toMapCoords(BUILD_RECTS[buildIndex + BASE_BUILD_COUNT])[1]);
            Sprites.playAnimation(BUILD_STATE_KEY + buildIndex,0,loops);
        }
    }

    /**
     * Centres map point x, y on the screen and clamps: with an 800 by 480 screen, point (825, 396)
     * gives offset (425, 156). Only the fields change; handleTouch hands them to the sprite map on
     * its next run.
     */
    public static void setMapOffset (int x, int y) {
        int centerX = UiCommon.screenWidth / 2;
        int centerY = UiCommon.screenHeight / 2;
        mapOffsetX = (short)(x - centerX);
        mapOffsetY = (short)(y - centerY);
        if (mapOffsetX < 0) {
            mapOffsetX = 0;
        }
        else if (mapOffsetX > Sprites.getMapWidth(MAP_KEY) - UiCommon.screenWidth) {
            mapOffsetX = (short)(Sprites.getMapWidth(MAP_KEY) - UiCommon.screenWidth);
        }
        if (mapOffsetY < 0) {
            mapOffsetY = 0;
        }
        else if (mapOffsetY > Sprites.getMapHeight(MAP_KEY) - UiCommon.screenHeight) {
            mapOffsetY = (short)(Sprites.getMapHeight(MAP_KEY) - UiCommon.screenHeight);
        }
    }

    /**
     * Draws the level number in digit font 6 centred inside the label image at x, y.
     */
    static void drawLabelAt (int x, int y, int level, boolean forLabel) {
        Sprites.drawImage(LABEL_IMAGE_ID,x,y,0);
        int labelH = Widgets.getDigitHeight(6);
        int textW = Widgets.getNumberWidth(6,level);
        x += (Sprites.getImageWidth(LABEL_IMAGE_ID,0) - textW) / 2;
        y += (Sprites.getImageHeight(LABEL_IMAGE_ID,0) - labelH) / 2;
        Widgets.drawNumber(6,level,-1,x,y,true);
    }

    /**
     * A negative id or a city not in CityData falls back to the first city. The offset resets only
     * when the city changes, so re-entering the same city keeps its scroll.
     */
    public static void enterCity (long cityId) {
        mapReady = false;
        mapNeedsRebuild = true;
        long id;
        if (cityId < 0L || CityData.indexOfCity(cityId) < 0) {
            id = CityData.getCityId(0);
        }
        else {
            id = cityId;
        }
        if (id != currentCityId) {
            setCurrentCityId(id);
            mapOffsetX = -1;
            mapOffsetY = -1;
        }
        CityManage.setCityId(currentCityId);
        initMap();
        if (isMapActive()) {
            actionState = MODE_0;
        }
        // The screen switches to game state 9 unless it is a new player's first entry from state 0
        // with id -1.
        if (GameMain.getState() != 0 || cityId != -1 || !EventCenter.isNewPlayer()) {
            GameMain.setReturnState(9);
            GameMain.setState(9);
        }
        UiCommon.setTopBarVisible(true);
        UiCommon.setRefreshNeeded(true);
        // A track whose name does not start with "map" is stopped; with nothing playing, map1.mp3
        // starts; a map track already playing continues.
        if (id != -1) {
            if (Music.getCurrent() != null && !Music.getCurrent().startsWith("map")) {
                Music.stop();
            }
            else if (Music.getCurrent() == null) {
                Music.setVolume(0,100);
                Music.play(0,1,"map1.mp3",0);
            }
        }
        SocialPanel.onEnterCity();
        transitionPending = false;
        if (HdLoading.isShowing() && id != -1) {
            HdLoading.close();
        }
        setMapActive(true);
        HdSideMenu.reset();
    }

    public static void setForceRedraw (boolean state) {
        forceRedraw = state;
    }

    public static boolean isMapActive () {
        return mapActive;
    }

    /**
     * Same search as getIconId with the level stage as column; an unlisted type returns
     * SOLDIER_IMAGES[0][0] whatever the stage.
     */
    public static int getSoldierImage (int bt, int state) {
        short imageId = SOLDIER_IMAGES[0][0];
        for (int i = 0; i < GROUP_KEYS.length; ++ i) {
            if (GROUP_KEYS[i] == bt) {
                imageId = SOLDIER_IMAGES[i][state];
                break;
            }
        }
        return imageId;
    }

    /**
     * With a dialog shown, sprites and input are not ticked, and the dialog closes as soon as it
     * has a choice. Otherwise the actionState mode picks the input path, and the tooltip updates
     * unless a transition or a tutorial trigger is active.
     */
    public static void updateFrame () {
        ChannelNotice.update();
        if (!Widgets.isDialogShown()) {
            Sprites.tick();
            if (actionState == MODE_1) {
                updateAction();
            }
            else if (actionState == MODE_20) {
                if (ChannelPopup.run() == -1) {
                    actionState = MODE_0;
                }
            }
            else {
                handleInput();
            }
            // Trigger 2 blocks at any level; trigger 6 blocks for role levels 5 to 9 and trigger 7
            // for levels 10 to 15.
            boolean skip = transitionPending || GuideTrigger.isActive((byte)2);
            if (!skip) {
                if (Role.getLevel() >= 5 && Role.getLevel() < 10) {
                    skip = GuideTrigger.isActive((byte)6);
                }
                else if (Role.getLevel() >= 10 && Role.getLevel() < 16) {
                    skip = GuideTrigger.isActive((byte)7);
                }
            }
            if (skip) {
                return;
            }
        }
        else if (Widgets.getDialogChoice() >= 0) {
            Widgets.closeDialog(false);
        }
        Tooltip.update();
    }

    /**
     * Runs once per city slot from drawBuilds: moves the status icon to the slot's screen point,
     * ticks its animation, and for looping states 0, 2, 4 and 6 draws an 80-pixel progress bar and
     * the remaining time 100 pixels above the slot.
     */
    public static void updateBuildState (int buildIndex) {
        buildStateKey = BUILD_STATE_KEY + buildIndex;
        Sprites.setSpritePosition(buildStateKey,toMapCoords(BUILD_RECTS[buildIndex + BASE_BUILD_COUNT])[0],toMapCoords(BUILD_RECTS[buildIndex + BASE_BUILD_COUNT])[1]);
        Sprites.updateAnim(buildStateKey);
        Sprites.setSpriteMode(buildStateKey,0);
        if (buildStates != null) {
            byte stateValue = buildStates[buildIndex];
            if (stateValue == 0 || stateValue == 2 || stateValue == 4 || stateValue == 6) {
                int cityIndex = CityData.indexOfCity(currentCityId);
                int bi = CityData.getBuildSlot(cityIndex,buildIndex);
                byte bt = CityData.getBuildType(cityIndex,bi);
                byte level = CityData.getBuildLevel(cityIndex,bi);
                int stateType = CityData.getBuildStatus(cityIndex,bi);
                short[] pos = toMapCoords(BUILD_RECTS[buildIndex + BASE_BUILD_COUNT]);
                int val;
                // State 4 shows the city's research: the bar is time done over the next research
                // level's total time. With no research index it returns early and skips the
                // end-of-animation check below.
                if (stateValue == 4) {
                    int cityType = CityData.getResearchIndex(getCurrentCityId());
                    if (cityType < 0) {
                        return;
                    }
                    byte ct = CityData.getResearchTypes()[cityType];
                    int maxVal = CityData.getResearchTime(ct,CityData.getResearchLevel(ct) + 1);
                    val = CityData.getResearchRemaining(ct);
                    Widgets.drawProgressBar(pos[0] - 40,pos[1] - 100,80,(maxVal - val) * 100 / maxVal,3);
                }
                else {
                    // Remaining build time arrives in ms and is shown in seconds. Status 2 fills
                    // by time done: a duration of 600 with 150 left gives (600 − 150) × 100 / 600
                    // = 75 percent. Status 3 halves the current level's duration and caps the
                    // remainder: 600 halves to 300, so 400 left shows 100 percent.
                    val = CityData.getBuildRemaining(cityIndex,bi) / 1000;
                    int maxVal = CityData.getBuildDuration(bt,(stateType == 3 ? 0 : 1) + level);
                    int shown = val;
                    if (stateType == 3) {
                        maxVal /= 2;
                        shown = val >= maxVal ? maxVal : val;
                    }
                    Widgets.drawProgressBar(pos[0] - 40,pos[1] - 100,80,(stateType == 2 ? maxVal - shown : shown) * 100 / maxVal,3);
                }
                // The time text is centred on the slot by assuming a width of eight digits of font
                // 6.
                int w = Widgets.getDigitWidth(6) * 8;
                Widgets.drawTime((long)val,6,pos[0] - w / 2,pos[1] - 100 + 4);
            }
        }
        // Animation state 1 marks a one-shot icon that has finished; the slot becomes untracked
        // and updateBuilds will ask for fresh build states.
        if (Sprites.getAnimationState(buildStateKey) == 1) {
            buildStateChanged = true;
            clearBuildState(buildIndex);
        }
    }

    /**
     * Loads every slot sprite: city slots with a building through drawBuildAt, facility slots from
     * BUILD_BUTTON_IDS with their animation started when loadSprite returns 0. With anim true,
     * city sprites above slot 10 and all status icons are removed first.
     */
    public static void refreshBuildLabels (boolean anim) {
        if (anim) {
            setBuildStateVisible(false);
        }
        for (int i = 0; i < BUILD_SLOT_COUNT; ++ i) {
            if (i >= 10) {
                int cityIndex = CityData.indexOfCity(currentCityId);
                int bi = CityData.getBuildSlot(cityIndex,i - 10);
                String key = BUILD_KEY_PREFIX + i;
                if (CityData.getBuildId(cityIndex,bi) >= 0L) {
                    drawBuildAt(key,cityIndex,bi,BUILD_RECTS[i][0] - mapOffsetX,BUILD_RECTS[i][1] - mapOffsetY);
                }
            }
            else if (i < 10) {
                String key = BUILD_KEY_PREFIX + i;
                short iconId = BUILD_BUTTON_IDS[i];
                if (Sprites.loadSprite(key,iconId,BUILD_RECTS[i][0] - mapOffsetX,BUILD_RECTS[i][1] - mapOffsetY,false) == 0) {
                    Sprites.playAnimation(key,0,-1);
                }
                Sprites.bindImage(key,iconId);
            }
        }
    }

    /**
     * Repaints the whole screen: resets the map viewport, then draws the open panel or popup over
     * the cached map, or rebuilds the map. The cache closes only once the map is ready, and a
     * shown dialog is redrawn with a dark frame behind it unless its text is TextData entry 1938.
     */
    public static void onResume () {
        Role.getCountryDutytype();
        UiCommon.beginCache();
        Sprites.resetMap(MAP_KEY);
        Sprites.setMapViewport(MAP_KEY,UiCommon.screenWidth,UiCommon.screenHeight);
        if (actionState == MODE_1) {
            restoreView();
            showAction();
        }
        else if (actionState == MODE_20) {
            restoreView();
            UiCommon.drawCache();
            ChannelPopup.draw();
        }
        else {
            mapNeedsRebuild = true;
            drawMap();
        }
        Tooltip.draw();
        if (mapReady) {
            UiCommon.endCache();
        }
        if (Widgets.isDialogShown()) {
            if (!Widgets.getDialogText().equals(TextData.get(1938,"di_\u63d0\u793a\u8fdb\u5165\u6218\u6597",(String[][])null))) {
                UiCommon.drawFrame(0,30,0,0,Device.getScreenWidth(),Device.getScreenHeight());
            }
            Widgets.setDialogBlocking(false);
            Widgets.drawDialog();
        }
    }

    /**
     * Needs buildStates to be allocated; the slot becomes untracked and its icon sprite is
     * removed.
     */
    public static void clearBuildState (int buildIndex) {
        buildStates[buildIndex] = -100;
        Sprites.removeSprite(BUILD_STATE_KEY + buildIndex,false);
    }

    /**
     * Removes the sprites of slots above 10, passing visible on to removeSprite, then drops every
     * status icon and the buildStates table.
     */
    public static void setBuildStateVisible (boolean visible) {
        for (int i = 0; i < BUILD_SLOT_COUNT; ++ i) {
            String key = BUILD_KEY_PREFIX + i;
            if (i > 10) {
                Sprites.removeSprite(key,visible);
            }
        }
        clearBuildStates();
    }

    /**
     * Same search as getSoldierImage; an unlisted type returns the first offset pair whatever the
     * stage.
     */
    public static short[] getSoldierPosition (int bt, int state) {
        short[] pos = SOLDIER_POSITIONS[0][0];
        for (int i = 0; i < GROUP_KEYS.length; ++ i) {
            if (GROUP_KEYS[i] == bt) {
                pos = SOLDIER_POSITIONS[i][state];
                break;
            }
        }
        return pos;
    }

    /**
     * Rebuilds the map into the UI cache at most once per mapNeedsRebuild, with the main menu
     * disabled during the rebuild, and always draws the cache afterwards.
     */
    public static void restoreView () {
        if (mapNeedsRebuild) {
            HdMainMenu.setEnabled(false);
            mapNeedsRebuild = false;
            UiCommon.redrawAll = true;
            UiCommon.beginCache();
            drawMap();
            UiCommon.endCache();
            HdMainMenu.setEnabled(true);
        }
        UiCommon.drawCache();
    }

    /**
     * Codes that store currentAction and set MODE_1 hand their panel to updateAction and
     * showAction each frame; the others switch GameMain state or open a window directly. Code 7
     * opens selectedBuild.
     */
    public static void handleAction (int action) {
        actionPending = true;
        Input.clear();
        if (action == 1) {
            GameMain.setReturnState(GameMain.getState());
            GameMain.setState(15);
            CityInfoPanel.open(currentCityId);
        }
        else if (action == 34) {
            ActivityWindow.open(true);
        }
        else if (action == 2) {
            CityManage.openCityList(0,0);
            currentAction = (byte)action;
            actionState = MODE_1;
        }
        else if (action == 3) {
            GameMain.setReturnState(GameMain.getState());
            GameMain.setState(8);
            CountryPanel.init();
        }
        else if (action == 4) {
            HdPalace.open();
        }
        else if (action == 5) {
            GameMain.setReturnState(GameMain.getState());
            GameMain.setState(60);
            NoticePanel.open(0,0);
        }
        else if (action == 6) {
            SocialPanel.open(0);
            currentAction = (byte)action;
            actionState = MODE_1;
            SocialPanel.load();
            actionPending = false;
        }
        else if (action == 11) {
            currentAction = (byte)action;
            actionState = MODE_1;
            actionPending = false;
        }
        else if (action == 13) {
            currentAction = (byte)action;
            actionState = MODE_1;
            actionPending = false;
            SocialPanel.openRanking();
        }
        else if (action == 12) {
            currentAction = (byte)action;
            actionState = MODE_1;
            actionPending = false;
        }
        else if (action == 14) {
            currentAction = (byte)action;
            actionState = MODE_1;
            HeroPanel.openList();
        }
        else if (action == 15) {
            currentAction = (byte)action;
            actionState = MODE_1;
            QuestPanel.open();
        }
        else if (action == 16) {
            currentAction = (byte)action;
            actionState = MODE_1;
            CountryPanel.openAffairs();
        }
        else if (action == 17) {
            // Roles with duty type 4 or more get a waiting message and country page 2 instead of
            // the duty panel; updateAction and showAction run a message box for them under code
            // 17.
            if (Role.getCountryDutytype() >= 4) {
                Widgets.showWaiting(TextData.get(2283,"di_\u5b98\u804c\u8bf4\u660e",(String[][])null));
                UiCommon.setRequestType((byte)5);
                CountryPanel.setPage((byte)2);
            }
            else {
                currentAction = (byte)action;
                actionState = MODE_1;
                CountryPanel.openDuty();
                CountryPanel.setDutyTab(0);
            }
        }
        else if (action == 18) {
            currentAction = (byte)action;
            actionState = MODE_1;
            GameMain.setReturnState(GameMain.getState());
            SocialPanel.open(ProfileData.getPlayerId());
        }
        else if (action == 19) {
            currentAction = (byte)action;
            actionState = MODE_1;
        }
        else if (action == 20) {
            currentAction = (byte)action;
            actionState = MODE_1;
        }
        else if (action == 21) {
            currentAction = (byte)action;
            actionState = MODE_1;
            NoticePanel.open(2,0);
            NoticePanel.loadList();
        }
        else if (action == 22) {
            currentAction = (byte)action;
            actionState = MODE_1;
            CityManage.openGuardTab(HdMainMenu.tab);
        }
        else if (action == 23) {
            currentAction = (byte)action;
            actionState = MODE_1;
            HdConfirm.show(TextData.get(2284,"di_\u63d0\u793a\u786e\u5b9a\u53d6\u6d88\u72b6\u6001",(String[][])null) + "\uFF1F",0);
        }
        else if (action == 24) {
            currentAction = (byte)action;
            actionState = MODE_1;
            CityManage.openItemUse(0,4619);
        }
        else if (action == 25) {
            currentAction = (byte)action;
            actionState = MODE_1;
            CityManage.openItemUse(0,4616);
        }
        else if (action == 26) {
            currentAction = (byte)action;
            actionState = MODE_1;
            HdConfirm.show(TextData.get(2150,"di_\u53d6\u6d88\u5347\u7ea7",(String[][])null),0);
        }
        else if (action == 27) {
            currentAction = (byte)action;
            actionState = MODE_1;
            CityManage.openItemUse(9,4614);
        }
        else if (action == 28) {
            currentAction = (byte)action;
            actionState = MODE_1;
            // The tab picks the item: tab 0 uses item 9; tabs 3 and 4 use tower items 1 and 0;
            // tabs 1 and 2 use gate items 1 and 0, for example tab 4 gives getTowerItem(1 − 1) =
            // getTowerItem(0).
            int tab = HdMainMenu.tab;
            if (tab == 0) {
                CityManage.openItemUse(9,4614);
            }
            else if (tab == 3 || tab == 4) {
                tab -= 3;
                CityManage.openItemUse(CityData.getTowerItem(1 - tab),4612);
            }
            else {
                -- tab;
                CityManage.openItemUse(CityData.getGateItem(1 - tab),4610);
            }
            CityManage.setItemMode(2);
        }
        else if (action == 29) {
            currentAction = (byte)action;
            actionState = MODE_1;
            CityManage.setItemMode(4);
        }
        else if (action == 30) {
            currentAction = (byte)action;
            actionState = MODE_1;
            Recharge.init();
        }
        else if (action == 32) {
            currentAction = (byte)action;
            actionState = MODE_1;
            EventCenter.open(0);
        }
        else if (action == 31) {
            currentAction = (byte)action;
            actionState = MODE_1;
            Widgets.showConfirm(TextData.get(2166,"di_\u662F\u9000\u51FA\u6E38\u620F",(String[][])null) + "\uFF1F",0);
        }
        else if (action == 33) {
            currentAction = (byte)action;
            actionState = MODE_1;
        }
        else if (action == 36) {
            currentAction = (byte)action;
            actionState = MODE_1;
        }
        else if (action == 7) {
            // City slots open CityManage's build panel for the CityData slot of build index
            // selectedBuild − 10 and run it as code 8; facility slots 0 to 9 each switch to their
            // own screen or panel.
            if (selectedBuild >= BASE_BUILD_COUNT) {
                CityManage.resetBuildMenu();
                int buildIndex = selectedBuild - BASE_BUILD_COUNT;
                int slot = CityData.getBuildSlot(CityData.indexOfCity(currentCityId),buildIndex);
                CityManage.openBuild(currentCityId,slot);
                GameMain.setReturnState(GameMain.getState());
                currentAction = ACTION_8;
                actionState = MODE_1;
            }
            else if (selectedBuild == 0) {
                HdPalace.open();
                HdPalace.showInfo();
            }
            else if (selectedBuild == 1) {
                GameMain.setReturnState(GameMain.getState());
                GameMain.setState(26);
                HallPanel.init();
                HallPanel.setTab(0);
            }
            else if (selectedBuild == 2) {
                HeroPanel.setMode(0);
                HeroPanel.setPage(1);
                Widgets.showWaiting(TextData.get(51,"di_\u63d0\u793a\u62db\u52df\u5c06\u9886",(String[][])null));
            }
            else if (selectedBuild == 3) {
                CityManage.init();
                CityManage.setCityId(currentCityId);
                GameMain.setState(12);
            }
            else if (selectedBuild == 4) {
                GameMain.setReturnState(GameMain.getState());
                HdTechPanel.open();
                GameMain.setState(80);
            }
            else if (selectedBuild == 5) {
                GameMain.setReturnState(GameMain.getState());
                CityManage.init();
                CityManage.setCityId(currentCityId);
                GameMain.setState(12);
                CityManage.setTab(ACTION_4);
            }
            else if (selectedBuild == 6) {
                GameMain.setReturnState(GameMain.getState());
                CityManage.init();
                CityManage.setCityId(currentCityId);
                GameMain.setState(12);
                CityManage.setTab(ACTION_3);
            }
            else if (selectedBuild == 7) {
                GameMain.setReturnState(GameMain.getState());
                CityManage.init();
                CityManage.setCityId(currentCityId);
                GameMain.setState(12);
                CityManage.setTab(ACTION_2);
            }
            else if (selectedBuild == 8) {
                GameMain.setReturnState(GameMain.getState());
                GameMain.setState(24);
                WarehousePanel.init();
            }
            else if (selectedBuild == 9) {
                GameMain.setReturnState(GameMain.getState());
                GameMain.setState(32);
                AcademyPanel.init();
            }
        }
    }

    /**
     * Loads the bird, patrols and soldiers. Forced, it restarts their animations, sets the route
     * to 0 and resets the drill timer; unforced, animations start only for sprites whose
     * loadSprite returns 0. Positions already stored in birdPos, patrolState and patrolProgress
     * are kept.
     */
    public static void initUi (boolean force) {
        if (force) {
            birdIndex = 0;
        }
        int birdResult = Sprites.loadSprite(BIRD_NAME,BIRD_ID,BIRD_START[birdIndex][0] - mapOffsetX,BIRD_START[birdIndex][1] - mapOffsetY,false);
        if (force || birdResult == 0) {
            Sprites.playAnimation(BIRD_NAME,0,-1);
        }
        if (birdPos == null) {
            birdPos = new short[]{
                BIRD_START[birdIndex][0],BIRD_START[birdIndex][1]
            };
        }
        if (patrolState == null) {
            patrolState = new byte[2];
            patrolState[0] = 0;
            patrolState[1] = 1;
        }
        if (PATROL_PATHS == null) {
            PATROL_PATHS = new short[][]{new short[]{
                267,732,745,443
            }
            , new short[]{
                144,564,526,765
            }
            };
        }
        for (int i = 0; i < PATROL_NAMES.length; ++ i) {
            int result = Sprites.loadSprite(PATROL_NAMES[i],PATROL_ID,PATROL_PATHS[i][0],PATROL_PATHS[i][1],false);
            if (force || result == 0) {
                Sprites.playAnimation(PATROL_NAMES[i],patrolState[i],-1);
            }
        }
        if (patrolProgress == null) {
            patrolProgress = new int[]{
                0,0
            };
        }
        for (int i = 0; i < SOLDIER_NAMES.length; ++ i) {
            int result = Sprites.loadSprite(SOLDIER_NAMES[i],SOLDIER_ID,SOLDIER_START_POS[i][0],SOLDIER_START_POS[i][1],false);
            if (force || result == 0) {
                Sprites.playAnimation(SOLDIER_NAMES[i],0,-1);
            }
            if (force) {
                Sprites.setAnimationParams(SOLDIER_NAMES[i],0,10,true);
            }
        }
        // the drilling soldiers stand in a grid of four per row
        for (int i = 0; i < SOLDIER_L_NAMES.length; ++ i) {
            // Slot 5 gives column 1 and row 1: x = 762 − 23 + 20 = 759 and y = 737 + 15 + 10 =
            // 762, so each block slants as it grows.
            int saveX = SOLDIER_L_ORIGIN[0] - i % 4 * 23 + i / 4 * 20;
            int saveY = SOLDIER_L_ORIGIN[1] + i % 4 * 15 + i / 4 * 10;
            int result = Sprites.loadSprite(SOLDIER_L_NAMES[i],SOLDIER_L_ID,saveX,saveY,false);
            if (force || result == 0) {
                Sprites.playAnimation(SOLDIER_L_NAMES[i],0,-1);
            }
            if (force) {
                Sprites.setAnimationParams(SOLDIER_L_NAMES[i],0,0,true);
            }
        }
        for (int i = 0; i < SOLDIER_R_NAMES.length; ++ i) {
            int saveX = SOLDIER_R_ORIGIN[0] - i % 4 * 23 + i / 4 * 20;
            int saveY = SOLDIER_R_ORIGIN[1] + i % 4 * 15 + i / 4 * 10;
            int result = Sprites.loadSprite(SOLDIER_R_NAMES[i],SOLDIER_R_ID,saveX,saveY,false);
            if (force || result == 0) {
                Sprites.playAnimation(SOLDIER_R_NAMES[i],0,-1);
            }
            if (force) {
                Sprites.setAnimationParams(SOLDIER_R_NAMES[i],0,0,true);
            }
        }
        for (int i = 0; i < SOLDIER_H_NAMES.length; ++ i) {
            int result = Sprites.loadSprite(SOLDIER_H_NAMES[i],SOLDIER_H_ID,SOLDIER_H_POS[i][0],SOLDIER_H_POS[i][1],false);
            if (force || result == 0) {
                Sprites.playAnimation(SOLDIER_H_NAMES[i],0,-1);
            }
            if (force) {
                Sprites.setAnimationParams(SOLDIER_H_NAMES[i],0,0,true);
            }
        }
        if (force) {
            lastSoldierTick = GameMain.currentTime();
        }
    }

    /**
     * Frees the map's sprites before the screen leaves for the world view: the city slot sprites
     * above slot 10, the drilling and fixed soldiers, and all status icons.
     */
    public static void releaseSprites () {
        setBuildStateVisible(true);
        removeSoldiers();
        clearBuildStates();
    }

    /**
     * Returns the BUILD_RECTS row itself, so writing to it moves that slot for hit tests and
     * drawing.
     */
    public static short[] getBuildRect (int buildIndex) {
        return BUILD_RECTS[buildIndex];
    }

    /**
     * A first visit centres slot 10 on screen. The map loads at the unclamped offset, which is
     * then clamped to the map size and applied, before the slot sprites and ambient sprites are
     * reloaded; the selection always returns to slot 10.
     */
    public static void initMap () {
        if (mapOffsetX == -1 && mapOffsetY == -1) {
            mapOffsetX = (short)(BUILD_RECTS[BASE_BUILD_COUNT][0] - UiCommon.screenWidth / 2);
            mapOffsetY = (short)(BUILD_RECTS[BASE_BUILD_COUNT][1] - UiCommon.screenHeight / 2);
        }
        selectedBuild = BASE_BUILD_COUNT;
        Sprites.loadMap(MAP_KEY,MAP_SCROLL_ID,mapOffsetX,mapOffsetY);
        if (mapOffsetX + UiCommon.screenWidth > Sprites.getMapWidth(MAP_KEY)) {
            mapOffsetX = (short)(Sprites.getMapWidth(MAP_KEY) - UiCommon.screenWidth);
        }
        else if (mapOffsetX < 0) {
            mapOffsetX = 0;
        }
        if (mapOffsetY + UiCommon.screenHeight > Sprites.getMapHeight(MAP_KEY)) {
            mapOffsetY = (short)(Sprites.getMapHeight(MAP_KEY) - UiCommon.screenHeight);
        }
        else if (mapOffsetY < 0) {
            mapOffsetY = 0;
        }
        Sprites.setMapOffsetX(MAP_KEY,mapOffsetX);
        Sprites.setMapOffsetY(MAP_KEY,mapOffsetY);
        Sprites.refreshMap(MAP_KEY);
        refreshBuildLabels(forceRedraw);
        resetUi();
        SocialPanel.refresh();
    }

    /**
     * While a drag is running, input goes straight to handleTouch. Platform type 3 passes through
     * the main menu when the tutorial lock is 0; other platforms pass through the side menu, and
     * key 262144 either opens the exit confirm or leaves for the world view.
     */
    public static void handleInput () {
        if (Platform.getType() == 3) {
            SocialPanel.handlePointer();
        }
        CityHud.update();
        if (panning) {
            handleTouch();
        }
        else if (Platform.getType() != 3 && Platform.getType() != 3) {
            if (HdSideMenu.handleInput(1) == -1 && HdSideMenu.state != 2) {
                handleTouch();
            }
            if (Input.isKeyPressed(262144)) {
                if (Settings.getExitMode() == 1) {
                    handleAction(31);
                }
                else {
                    WorldMap.switchView(2);
                    releaseSprites();
                }
                Input.clear();
            }
        }
        else if (TutorialFlow.getLock() == 0) {
            handleNetAction();
            if (HdMainMenu.state != 2) {
                handleTouch();
            }
        }
    }

    /**
     * Full redraw of the map overlay: slot labels and status bars through drawBuilds, the bird
     * mode, the tutorial hint while network state is pending and no drag runs, then the main menu
     * on platform type 3, unless one exact tutorial step is active, or else the side menu with a
     * notice badge.
     */
    public static void drawMap () {
        Sprites.resetMap(MAP_KEY);
        Sprites.setMapViewport(MAP_KEY,UiCommon.screenWidth,UiCommon.screenHeight);
        drawBuilds();
        refreshBird();
        if (NetState.pending != 0 && !panning) {
            TutorialFlow.drawHint();
        }
        if (TutorialFlow.getMode() != 1) {
            if (Platform.getType() == 3 || Platform.getType() == 3) {
                if (TutorialFlow.step != 1 || TutorialFlow.index != 23 || TutorialState.stage != 2 || CityDetail.guideFlag != 17 || CountryPanel.guideStep != 4) {
                    showPanel();
                }
            }
            else {
                HdSideMenu.drawMenu();
                if (EventCenter.hasNotice()) {
                    Sprites.drawImage(12038,5,110,0);
                }
            }
        }
    }

    /**
     * Order matters: held arrow keys scroll, short presses move the selection, key 65536 opens the
     * selection, and only with none of them does the pointer path run. Whatever ran, the offset is
     * then clamped and the map layer is rebuilt between beginMapDraw and endMapDraw.
     */
    public static void handleTouch () {
        long currentTime = GameMain.currentTime();
        panning = false;
        if (Input.isKeyHeld(4)) {
            if (dragStartTime == -1L) {
                dragStartTime = currentTime;
            }
            else if (currentTime - dragStartTime > DRAG_THRESHOLD) {
                mapOffsetX -= 20;
                panning = true;
            }
        }
        else if (Input.isKeyHeld(8)) {
            if (dragStartTime == -1L) {
                dragStartTime = currentTime;
            }
            else if (currentTime - dragStartTime > DRAG_THRESHOLD) {
                mapOffsetX += 20;
                panning = true;
            }
        }
        else if (Input.isKeyHeld(1)) {
            if (dragStartTime == -1L) {
                dragStartTime = currentTime;
            }
            else if (currentTime - dragStartTime > DRAG_THRESHOLD) {
                mapOffsetY -= 20;
                panning = true;
            }
        }
        else if (Input.isKeyHeld(2)) {
            if (dragStartTime == -1L) {
                dragStartTime = currentTime;
            }
            else if (currentTime - dragStartTime > DRAG_THRESHOLD) {
                mapOffsetY += 20;
                panning = true;
            }
        }
        else if (Input.isKeyPressed(4)) {
            dragStartTime = -1L;
            moveSelection(0,-1);
        }
        else if (Input.isKeyPressed(8)) {
            dragStartTime = -1L;
            moveSelection(0,1);
        }
        else if (Input.isKeyPressed(1)) {
            dragStartTime = -1L;
            moveSelection(-1,0);
        }
        else if (Input.isKeyPressed(2)) {
            dragStartTime = -1L;
            moveSelection(1,0);
        }
        else if (Input.isKeyPressed(65536)) {
            handleAction(7);
        }
        else {
            int curX = Input.getPressX();
            int curY = Input.getPressY();
            int x = Input.getHoverX();
            int y = Input.getHoverY();
            // A press inside the screen starts a drag; on its first frame the first slot whose
            // diamond holds the point becomes selected and pending as a tap.
            if (Input.isPointerIn(8,0,0,UiCommon.screenWidth,UiCommon.screenHeight)) {
                panning = true;
                if (touchStartX == -1 && touchStartY == -1) {
                    touchStartX = curX;
                    touchStartY = curY;
                    lastTouchX = curX;
                    lastTouchY = curY;
                    for (int i = 0; i < BUILD_RECTS.length; ++ i) {
                        if (isInEllipse(curX,curY,toMapCoords(BUILD_RECTS[i])[0],toMapCoords(BUILD_RECTS[i])[1],BUILD_RECTS[i][2],BUILD_RECTS[i][3])) {
                            selectedBuild = (byte)i;
                            pressedBuild = (byte)(-(i + 1));
                            break;
                        }
                    }
                }
                else {
                    // The drag timer starts only when the pointer has moved on both axes since the
                    // last frame.
                    if (touchStartX != -1 && touchStartY != -1 && touchStartX != curX && touchStartY != curY && dragStartTime == -1L) {
                        dragStartTime = currentTime;
                    }
                    // a drag held long enough cancels the pending tap
                    int threshold = AppConfig.getPlatformName().equals("PC") ? 50 : MOBILE_DRAG_DELAY;
                    if (dragStartTime != -1L && GameMain.currentTime() - dragStartTime >= threshold) {
                        pressedBuild = -100;
                    }
                    // The map follows the pointer: moving it 30 pixels left raises mapOffsetX by
                    // 30.
                    mapOffsetX += touchStartX - curX;
                    mapOffsetY += touchStartY - curY;
                    touchStartX = curX;
                    touchStartY = curY;
                }
            }
            else {
                // On release the drag ends; if a release point is still reported, the slot under
                // it becomes the selected and pending tap.
                touchStartX = -1;
                touchStartY = -1;
                dragStartTime = -1L;
                if (curX != -1 && curY != -1) {
                    for (int i = 0; i < BUILD_RECTS.length; ++ i) {
                        if (isInEllipse(curX,curY,toMapCoords(BUILD_RECTS[i])[0],toMapCoords(BUILD_RECTS[i])[1],BUILD_RECTS[i][2],BUILD_RECTS[i][3])) {
                            selectedBuild = (byte)i;
                            pressedBuild = (byte)(-(i + 1));
                            break;
                        }
                    }
                }
            }
            // Hover hit-test runs only while the main menu is idle and the tooltip area accepts
            // the point; the first matching slot wins, so overlapping diamonds resolve to the
            // lower slot index.
            hoveredBuild = -1;
            if (HdMainMenu.state == 0 && Tooltip.contains(x,y)) {
                for (int i = 0; i < BUILD_RECTS.length; ++ i) {
                    if (isInEllipse(x,y,toMapCoords(BUILD_RECTS[i])[0],toMapCoords(BUILD_RECTS[i])[1],BUILD_RECTS[i][2],BUILD_RECTS[i][3])) {
                        hoveredBuild = (short)i;
                        break;
                    }
                }
            }
            // Hovering slot 3 from time 0 sets holdStartTime 0, and at 500 ms or later heldBuild
            // becomes 3; after leaving all slots, heldBuild clears once releaseStartTime is 500 ms
            // old. Hovering another slot restarts the wait.
            if (hoveredBuild >= 0) {
                if (hoveredBuild != heldBuild) {
                    if (holdStartTime == -1L) {
                        heldBuild = -1;
                        holdStartTime = GameMain.currentTime();
                    }
                    else if (GameMain.currentTime() - holdStartTime >= HOLD_DELAY) {
                        heldBuild = (short)(byte)hoveredBuild;
                        releaseStartTime = -1;
                        holdStartTime = -1;
                    }
                }
                else if (hoveredBuild == heldBuild) {
                    releaseStartTime = -1;
                    holdStartTime = -1;
                }
            }
            else if (heldBuild >= 0) {
                if (releaseStartTime == -1L) {
                    releaseStartTime = GameMain.currentTime();
                }
                else if (GameMain.currentTime() - releaseStartTime >= HOLD_DELAY) {
                    releaseStartTime = -1;
                    holdStartTime = -1;
                    heldBuild = -1;
                }
            }
            else {
                releaseStartTime = -1;
                holdStartTime = -1;
                heldBuild = -1;
            }
            if (heldBuild == -1) {
                Tooltip.hide();
            }
            else if (!Tooltip.isShown() && heldBuild >= 0) {
                // Facility slots open tooltip kind 1 by slot; city slots open kind 0 by building
                // type with status, level and city id joined by backquotes, such as "1`5`42". A
                // refused tooltip resets the hold so the wait starts again.
                boolean ok = false;
                if (heldBuild < 10) {
                    ok = Tooltip.show(1,heldBuild,null,x,y);
                }
                else {
                    int buildIndex = heldBuild - 10;
                    int cityIndex = CityData.indexOfCity(currentCityId);
                    int bi = CityData.getBuildSlot(cityIndex,buildIndex);
                    ok = Tooltip.show(0,CityData.getBuildType(cityIndex,bi),CityData.getBuildStatus(cityIndex,bi) + "`" + (int)CityData.getBuildLevel(cityIndex,bi) + "`" + currentCityId,x,y);
                }
                if (!ok) {
                    heldBuild = -1;
                    releaseStartTime = -1;
                    holdStartTime = -1;
                }
            }
            // a tap turns into a selection once the pointer is released
            if (pressedBuild != -100 && pressedBuild < 0 && curX == -1 && curY == -1) {
                // Each pending tap takes two pointer-free frames: the first turns the pressed code
                // into a slot index, the second hides the tooltip and opens the slot through
                // handleAction(7).
                pressedBuild = (byte)(-pressedBuild - 1);
            }
            else if (pressedBuild >= 0 && curX == -1 && curY == -1) {
                Tooltip.hide();
                heldBuild = -1;
                pressedBuild = -100;
                handleAction(7);
                Input.clear();
            }
        }
        // Clamping here covers both key scrolling and drags, so the offset never leaves 0 through
        // map size minus screen size.
        if (mapOffsetX < 0) {
            mapOffsetX = 0;
        }
        else if (mapOffsetX > Sprites.getMapWidth(MAP_KEY) - UiCommon.screenWidth) {
            mapOffsetX = (short)(Sprites.getMapWidth(MAP_KEY) - UiCommon.screenWidth);
        }
        if (mapOffsetY < 0) {
            mapOffsetY = 0;
        }
        else if (mapOffsetY > Sprites.getMapHeight(MAP_KEY) - UiCommon.screenHeight) {
            mapOffsetY = (short)(Sprites.getMapHeight(MAP_KEY) - UiCommon.screenHeight);
        }
        Sprites.setMapOffsetX(MAP_KEY,mapOffsetX);
        Sprites.setMapOffsetY(MAP_KEY,mapOffsetY);
        Sprites.beginMapDraw(MAP_KEY);
        updateBuilds();
        updateAnimations();
        Sprites.endMapDraw(MAP_KEY);
    }

    /**
     * Runs every handleTouch frame inside the map draw pass: reloads slot sprites, syncs building
     * animations to level stage, applies hover overlays, refreshes each status state and adds
     * every slot to map layer 0 at its map-pixel point.
     */
    public static void updateBuilds () {
        refreshBuildLabels(false);
        for (int i = 0; i < BUILD_SLOT_COUNT; ++ i) {
            String key = BUILD_KEY_PREFIX + i;
            short[] pos = toMapCoords(BUILD_RECTS[i]);
            boolean highlighted = hoveredBuild == i;
            if (i >= BASE_BUILD_COUNT) {
                int buildIndex = i - 10;
                int cityIndex = CityData.indexOfCity(currentCityId);
                int bi = CityData.getBuildSlot(cityIndex,buildIndex);
                // A slot without a building, or whose animation state is 2 with level below 1,
                // loses its sprite; state 2 with a level of 1 or more reloads the sprite through
                // drawBuildAt.
                if (CityData.getBuildId(cityIndex,bi) < 0L || Sprites.getAnimationState(key) == 2) {
                    if (CityData.getBuildId(cityIndex,bi) < 0L || Sprites.getAnimationState(key) != 2 || CityData.getBuildLevel(cityIndex,bi) < 1) {
                        Sprites.removeSprite(key,false);
                        if (highlighted) {
                            Sprites.setOverlay(key,EMPTY_ICON,-1,50,50,50);
                        }
                    }
                    else {
                        drawBuildAt(key,cityIndex,bi,pos[0],pos[1]);
                    }
                }
                else {
                    // The animation is restarted only when the level stage changed, so the running
                    // loop is not reset each frame.
                    byte level = CityData.getBuildLevel(cityIndex,bi);
                    int levelColor = CityData.getLevelStage(level) - 1;
                    if (levelColor != Sprites.getCurrentAnimation(key)) {
                        Sprites.playAnimation(key,levelColor,-1);
                    }
                    if (highlighted && level > 0) {
                        Sprites.setOverlay(key,getSoldierImage(CityData.getBuildType(cityIndex,bi),levelColor),-1,50,50,50);
                    }
                }
                refreshBuildState(buildIndex);
            }
            else if (i < 10) {
                short iconId = BUILD_BUTTON_IDS[i];
                if (Sprites.loadSprite(key,iconId,BUILD_RECTS[i][0] - mapOffsetX,BUILD_RECTS[i][1] - mapOffsetY,false) == 0) {
                    Sprites.playAnimation(key,0,-1);
                    Sprites.bindImage(key,iconId);
                }
                // Slot 9 shows animation 0 while GuildData has a guild id other than -1 and
                // animation 1 otherwise, switching only on a mismatch.
                if (i == 9) {
                    if (GuildData.getGuildId(0) != -1L && Sprites.getCurrentAnimation(key) == 1) {
                        Sprites.playAnimation(key,0,-1);
                    }
                    else if (GuildData.getGuildId(0) == -1L && Sprites.getCurrentAnimation(key) == 0) {
                        Sprites.playAnimation(key,1,-1);
                    }
                }
                if (highlighted) {
                    Sprites.setOverlay(key,BUILD_ICONS[i],-1,50,50,50);
                }
            }
            // Sprites added to the map take map-pixel points; the screen points used at load time
            // are replaced here.
            Sprites.setSpritePosition(key,BUILD_RECTS[i][0],BUILD_RECTS[i][1]);
            Sprites.addToMap(MAP_KEY,0,key,0);
        }
        mapReady = true;
        if (buildStateChanged) {
            buildStateChanged = false;
            CityManage.requestBuildStates(0,currentCityId);
        }
    }

    /**
     * Draws what sits on top of each slot: city slots with a building get a level badge on the
     * left and the name frame overlapping it by 5 pixels, h × 2/3 + 20 pixels above the centre, so
     * 72 pixels for h 78; facility slots get their name frame h/2 above the centre.
     */
    public static void drawBuilds () {
        for (int i = 0; i < BUILD_SLOT_COUNT; ++ i) {
            String key = BUILD_KEY_PREFIX + i;
            short[] pos = toMapCoords(BUILD_RECTS[i]);
            boolean highlighted = false;
            if (hoveredBuild == i) {
                highlighted = true;
            }
            if (i >= 10) {
                int buildIndex = i - 10;
                int cityIndex = CityData.indexOfCity(currentCityId);
                int bi = CityData.getBuildSlot(cityIndex,buildIndex);
                byte bt = CityData.getBuildType(cityIndex,bi);
                if (bt >= 0) {
                    byte level = CityData.getBuildLevel(cityIndex,bi);
                    int highlightW = Sprites.getImageWidth(HIGHLIGHT_IMAGE_ID,0);
                    int labelW = Sprites.getImageWidth(LABEL_IMAGE_ID,0);
                    int totalW = highlightW + labelW;
                    if (highlighted && CityData.getBuildLevel(cityIndex,bi) > 0) {
                        int state = CityData.getLevelStage(CityData.getBuildLevel(cityIndex,bi)) - 1;
                        short[] soldierPos = getSoldierPosition(bt,state);
                        Sprites.attachImage(getSoldierImage(bt,state),key,pos[0] - soldierPos[0],pos[1] - soldierPos[1],0,false);
                    }
                    drawHighlightAt(CityData.getBuildNameImage(bt),pos[0] - totalW / 2 + labelW - 5,pos[1] - BUILD_RECTS[i][3] * 2 / 3 - 21,true);
                    drawLabelAt(pos[0] - totalW / 2,pos[1] - BUILD_RECTS[i][3] * 2 / 3 - 20,level,true);
                }
                else {
                    if (Platform.getType() == 3 || Platform.getType() == 3) {
                        Sprites.drawImage(EMPTY_ICON,pos[0] - Sprites.getImageWidth(EMPTY_ICON,0) / 3,pos[1] - Sprites.getImageHeight(EMPTY_ICON,0) * 2 / 3,0);
                    }
                    if (highlighted) {
                        Sprites.setOverlay(key,EMPTY_ICON,-1,50,50,50);
                        Sprites.attachImage(EMPTY_ICON,key,pos[0] - Sprites.getImageWidth(EMPTY_ICON,0) / 3,pos[1] - Sprites.getImageHeight(EMPTY_ICON,0) * 2 / 3,0,false);
                    }
                }
                // Called for every city slot, built or empty, so status icons and progress bars
                // follow the map offset.
                updateBuildState(buildIndex);
            }
            else {
                if (highlighted) {
                    Sprites.attachImage(BUILD_ICONS[i],key,pos[0] - BUILD_ICON_OFFSETS[i][0],pos[1] - BUILD_ICON_OFFSETS[i][1],0,false);
                }
                drawHighlightAt(BUILD_LABEL_IMAGES[i],pos[0] - Sprites.getImageWidth(HIGHLIGHT_IMAGE_ID,0) / 2,pos[1] - BUILD_RECTS[i][3] / 2,true);
            }
        }
    }

    /**
     * Removes the icon key of every slot index 0 to 22 and drops the table, so the next
     * refreshBuildState reallocates it and seeds every previous level again.
     */
    public static void clearBuildStates () {
        for (int i = 0; i < BUILD_SLOT_COUNT; ++ i) {
            Sprites.removeSprite(BUILD_STATE_KEY + i,false);
        }
        buildStates = null;
    }

    public static final void resetUi () {
        initUi(true);
    }

    /**
     * Calls initUi unforced first, so sprites removed elsewhere are loaded again before they are
     * moved and added to the map.
     */
    public static void updateAnimations () {
        initUi(false);
        birdPos[0] += BIRD_STEP[birdIndex][0];
        birdPos[1] += BIRD_STEP[birdIndex][1];
        // Leaving the map on either axis switches routes and restarts at that route's start point.
        if (birdPos[0] >= Sprites.getMapWidth(MAP_KEY) || birdPos[0] < 0 || birdPos[1] >= Sprites.getMapHeight(MAP_KEY) || birdPos[1] < 0) {
            if (birdIndex == 0) {
                birdIndex = 1;
            }
            else {
                birdIndex = 0;
            }
            birdPos = new short[]{
                BIRD_START[birdIndex][0],BIRD_START[birdIndex][1]
            };
        }
        Sprites.setSpritePosition(BIRD_NAME,birdPos[0] - mapOffsetX,birdPos[1] - mapOffsetY);
        Sprites.updateAnim(BIRD_NAME);
        if (GameMain.currentTime() - lastPatrolTick >= 30L) {
            lastPatrolTick = GameMain.currentTime();
            patrolProgress[0]++;
            patrolProgress[1]++;
        }
        for (int p = 0; p < PATROL_NAMES.length; ++ p) {
            if (patrolProgress[p] < PATROL_LENGTHS[p]) {
                // Patrol 0 at step 950 of 1900 from (267, 732) to (745, 443): x = 267 + 478 × 950
                // / 1900 = 506, y = 732 + (−289 × 950 / 1900) = 732 − 144 = 588, with integer
                // division truncating toward zero.
                int x = PATROL_PATHS[p][0] + (PATROL_PATHS[p][2] - PATROL_PATHS[p][0]) * patrolProgress[p] / PATROL_LENGTHS[p];
                int y = PATROL_PATHS[p][1] + (PATROL_PATHS[p][3] - PATROL_PATHS[p][1]) * patrolProgress[p] / PATROL_LENGTHS[p];
                Sprites.setSpritePosition(PATROL_NAMES[p],x,y);
                Sprites.addToMap(MAP_KEY,0,PATROL_NAMES[p],0);
            }
            else if (patrolProgress[p] == PATROL_LENGTHS[p]) {
                if (p == 1) {
                    // the second patrol walks back along its path
                    patrolProgress[p] = 0;
                    Sprites.addToMap(MAP_KEY,0,PATROL_NAMES[p],0);
                    short[] pathCopy = {
                        PATROL_PATHS[p][2],PATROL_PATHS[p][3],PATROL_PATHS[p][0],PATROL_PATHS[p][1]
                    };
                    PATROL_PATHS[p] = pathCopy;
                    patrolState[p] = (byte)(patrolState[p] == 1 ? 2 : 1);
                }
                Sprites.playAnimation(PATROL_NAMES[p],patrolState[p],-1);
            }
            else if (patrolProgress[p] >= PATROL_LENGTHS[p] + 500) {
                patrolProgress[p] = 0;
            }
        }
        boolean refresh = false;
        // A city not found in CityData counts as 1000 resources, band 3.
        int cityIndex = CityData.indexOfCity(currentCityId);
        int totalResources = 0;
        if (cityIndex >= 0) {
            for (int i = 0; i < CityData.getResourceTypes()[cityIndex].length; ++ i) {
                totalResources += CityData.getResourceAmount(cityIndex,CityData.getResourceTypes()[cityIndex][i]);
            }
        }
        else {
            totalResources = 1000;
        }
        // the number of visible soldiers grows with the city's resources
        int band;
        // Total 0 or less is band 0, 1 to 99 band 1, 100 to 999 band 2, 1000 to 9999 band 3, and
        // higher band 4.
        if (totalResources <= 0) {
            band = 0;
        }
        else if (totalResources > 0 && totalResources < 100) {
            band = 1;
        }
        else if (totalResources >= 100 && totalResources < 1000) {
            band = 2;
        }
        else if (totalResources >= 1000 && totalResources < 10000) {
            band = 3;
        }
        else {
            band = 4;
        }
        // Rows give the unit count per band for the fixed soldiers, the left block, the right
        // block and the standing soldiers; band 3 shows 3, 12, 12 and 6.
        short[][] maxUnits = {new short[]{
            0,1,2,3,5
        }
        , new short[]{
            0,4,8,12,16
        }
        , new short[]{
            0,4,8,12,16
        }
        , new short[]{
            0,2,4,6,6
        }
        };
        for (int i = 0; i < SOLDIER_NAMES.length; ++ i) {
            if (i >= maxUnits[3][band]) {
                break;
            }
            Sprites.addToMap(MAP_KEY,0,SOLDIER_NAMES[i],0);
        }
        if (GameMain.currentTime() - lastSoldierTick >= REFRESH_INTERVAL) {
            lastSoldierTick = GameMain.currentTime();
            refresh = true;
        }
        for (int i = 0; i < SOLDIER_L_NAMES.length; ++ i) {
            if (i >= maxUnits[1][band]) {
                break;
            }
            // A burst plays animation 1 three times; once its state reports 1, the soldier goes
            // back to looping animation 0.
            if (refresh) {
                Sprites.playAnimation(SOLDIER_L_NAMES[i],1,3);
            }
            else if (Sprites.getAnimationState(SOLDIER_L_NAMES[i]) == 1) {
                Sprites.playAnimation(SOLDIER_L_NAMES[i],0,-1);
            }
            Sprites.addToMap(MAP_KEY,0,SOLDIER_L_NAMES[i],0);
        }
        for (int i = 0; i < SOLDIER_R_NAMES.length; ++ i) {
            if (i >= maxUnits[2][band]) {
                break;
            }
            if (refresh) {
                Sprites.playAnimation(SOLDIER_R_NAMES[i],1,3);
            }
            else if (Sprites.getAnimationState(SOLDIER_R_NAMES[i]) == 1) {
                Sprites.playAnimation(SOLDIER_R_NAMES[i],0,-1);
            }
            Sprites.addToMap(MAP_KEY,0,SOLDIER_R_NAMES[i],0);
        }
        for (int i = 0; i < SOLDIER_H_NAMES.length; ++ i) {
            if (i >= maxUnits[0][band]) {
                break;
            }
            if (Sprites.getAnimationState(SOLDIER_H_NAMES[i]) == 1) {
                Sprites.playAnimation(SOLDIER_H_NAMES[i],0,-1);
            }
            Sprites.addToMap(MAP_KEY,0,SOLDIER_H_NAMES[i],0);
        }
    }

    /**
     * Passes the route index as the bird sprite's mode, so the sprite's mode follows its route.
     */
    public static void refreshBird () {
        Sprites.setSpriteMode(BIRD_NAME,birdIndex);
    }

    public static void removeSoldiers () {
        for (int i = 0; i < SOLDIER_L_NAMES.length; ++ i) {
            Sprites.removeSprite(SOLDIER_L_NAMES[i],true);
        }
        for (int i = 0; i < SOLDIER_R_NAMES.length; ++ i) {
            Sprites.removeSprite(SOLDIER_R_NAMES[i],true);
        }
        for (int i = 0; i < SOLDIER_H_NAMES.length; ++ i) {
            Sprites.removeSprite(SOLDIER_H_NAMES[i],true);
        }
    }

    /**
     * Runs the open panel for currentAction once per frame; most panels return 0 or -1 when
     * closed, and that puts actionState back to MODE_0. Codes 12 and 19 never close here, and
     * codes 14 and 30 return to the previous game state. The return value is always -1.
     */
    public static int updateAction () {
        if (currentAction == 1) {
            int result = CityInfoPanel.run();
            // Result 1 from the city info panel opens CityManage on the current city with tab 2
            // under game state 12.
            if (result == 0) {
                actionState = MODE_0;
            }
            else if (result == 1) {
                actionState = MODE_0;
                GameMain.setReturnState(GameMain.getState());
                CityManage.init();
                CityManage.setCityId(currentCityId);
                GameMain.setState(12);
                CityManage.setTab(ACTION_2);
            }
        }
        else if (currentAction == 34) {
            if (ActivityWindow.run() == 0) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 2) {
            int result = CityManage.runCityList();
            if (result == 0) {
                actionState = MODE_0;
            }
            else if (result == 1) {
                // An index past the city list falls back to the first city; only a different city
                // switches the world map to it.
                actionState = MODE_0;
                int index = CityManage.getSelectedCity();
                long newCityId = CityData.getCityId(0);
                if (index < CityData.getCities().length) {
                    newCityId = CityData.getCityId(index);
                }
                if (newCityId != currentCityId) {
                    WorldMap.setTargetCity(newCityId);
                    WorldMap.switchView(0);
                }
            }
        }
        else if (currentAction == 9) {
            if (RoleManager.runEquiement() == 0) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 10) {
            if (HeroPanel.run() == 0 || HeroPanel.isClosed()) {
                actionState = MODE_0;
                // Outside state 9 with heroes chosen, the hero list's selection is restored and
                // clamped to its last index.
                if (GameMain.getState() != 9 && HeroPanel.selectedCount != 0) {
                    Input.clear();
                    int size = ListView.getSelected(HeroPanel.heroList);
                    HeroPanel.select(HeroPanel.selectedHero);
                    HeroPanel.scrollIndex = size;
                    if (ListView.getMaxIndex(HeroPanel.heroList) < size) {
                        ListView.setSelected(HeroPanel.heroList,ListView.getMaxIndex(HeroPanel.heroList));
                    }
                    else {
                        ListView.setSelected(HeroPanel.heroList,size);
                    }
                }
            }
        }
        else if (currentAction == 6) {
            if (SocialPanel.run() == -1) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 8) {
            if (CityManage.runBuild() == 0) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 12) {
            ArmyPanel.run();
        }
        else if (currentAction == 11) {
            if (CityHud.runPanel() == -1) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 13) {
            if (SocialPanel.runRanking() == 4) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 14) {
            if (HeroPanel.runList() == 0) {
                GameMain.returnToPrevious();
            }
        }
        else if (currentAction == 15) {
            int result = QuestPanel.run();
            if (result == 0) {
                actionState = MODE_0;
            }
            else if (result == 1) {
                actionState = MODE_0;
                Settings.apply();
            }
        }
        else if (currentAction == 16) {
            if (CountryPanel.runAffairs() == 0) {
                actionState = MODE_0;
                UiCommon.setRefreshNeeded(true);
            }
        }
        else if (currentAction == 17) {
            if (Role.getCountryDutytype() >= 4) {
                if (UiCommon.runMessage() == 0) {
                    actionState = MODE_0;
                    UiCommon.setRefreshNeeded(true);
                }
            }
            else if (CountryPanel.runDuty() == 0) {
                actionState = MODE_0;
                UiCommon.setRefreshNeeded(true);
            }
        }
        else if (currentAction == 18) {
            if (SocialPanel.runProfile() == 0) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 19) {
            ArmyPanel.run();
        }
        else if (currentAction == 20) {
            if (NoticePanel.run() == 0 || NoticePanel.state == NoticePanel.closedState) {
                actionState = MODE_0;
                // Closing the notice panel enters the current city again, reloading the map.
                enterCity(currentCityId);
            }
        }
        else if (currentAction == 21) {
            if (NoticePanel.runList() == 0) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 22) {
            int index = CityManage.runGuard();
            if (index == 0 || index == 1) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 23) {
            int result = HdConfirm.run();
            if (result >= 0) {
                actionState = MODE_0;
                if (result == 0) {
                    // Confirm result 0 sends the selected item with the HD item state's data.
                    ItemRequest.send(HdItemState.selectedId,HdItemState.selectedData,1,1);
                }
            }
        }
        else if (currentAction == 24) {
            if (CityManage.runItemUse() == 0) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 25) {
            if (CityManage.runItemUse() == 0) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 26) {
            int result = HdConfirm.run();
            if (result >= 0) {
                actionState = MODE_0;
                if (result == 0) {
                    // Confirm result 0 sends build command 2 for the building open in CityManage,
                    // with its upgrade id and type.
                    CityManage.sendBuildCommand(2,CityManage.getCityUid(),CityData.getBuildUpgradeId(CityManage.getCityIndex(),CityManage.buildSlot),CityData.getBuildType(CityManage.getCityIndex(),CityManage.buildSlot));
                }
            }
        }
        else if (currentAction == 27) {
            if (CityManage.runItemUse() == 0) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 28) {
            if (CityManage.runItemMode() == 0) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 29) {
            if (CityManage.runItemMode() == 0) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 30) {
            if (Recharge.run() == 0) {
                GameMain.returnToPrevious();
            }
        }
        else if (currentAction == 32) {
            int result = HdSideMenu.runList();
            if (result == 4) {
                actionState = MODE_0;
            }
            else if (result == 0) {
                // The chosen event sits at (page − 1) × pageSize + slot, so page 2 with page size
                // 5 and slot 1 is index 6. Uncached text is requested with a waiting message, and
                // code 35 shows it.
                int eventIndex = QuestPanel.indexOf(EventCenter.eventIds,EventCenter.eventIds[(HdSideMenu.page - 1) * HdSideMenu.pageSize + HdSideMenu.slot]);
                if (EventCenter.eventTexts[eventIndex] == null) {
                    EventCenter.requestText(EventCenter.eventIds[(HdSideMenu.page - 1) * HdSideMenu.pageSize + HdSideMenu.slot]);
                    currentAction = 35;
                    UiCommon.showMessage(TextData.get(53,"di_\u8054\u7F51\u6570\u636E\u8BF7\u6C42",(String[][])null),(short)8289,null,0);
                }
                else {
                    UiCommon.showMessage(EventCenter.eventTexts[eventIndex],(short)8289,null,0);
                    currentAction = 35;
                }
            }
        }
        else if (currentAction == 35) {
            // Closing the message goes back to the event list under code 32.
            if (UiCommon.runMessage() == 0) {
                currentAction = 32;
            }
        }
        else if (currentAction == 33) {
            if (ChannelMenu.run() == -1) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 36) {
            // Channel and sub-channel prefixes choose GameBoxCenter or ChannelCenter as the panel
            // for code 36.
            if (AppConfig.getChannel().startsWith("appstore") && AppConfig.getSubChannel().startsWith("gamebox") || AppConfig.getChannel().equals("gamebox") && AppConfig.getSubChannel().equals("inhouse")) {
                if (GameBoxCenter.run() == -1) {
                    actionState = MODE_0;
                }
            }
            else if (ChannelCenter.run() == -1) {
                actionState = MODE_0;
            }
        }
        else if (currentAction == 31) {
            int choice = Widgets.getDialogChoice();
            // Exit dialog choice 0 exits the device; choice 1 returns to the map.
            if (choice == 0) {
                Device.exit();
            }
            else if (choice == 1) {
                actionState = MODE_0;
            }
        }
        return -1;
    }

    /**
     * Paints the panel that updateAction runs, with the same currentAction codes, over an optional
     * full-screen mask.
     */
    public static void showAction () {
        if (actionPending && (UiCommon.getOverlayState() == 0 || GameMain.getState() != 9)) {
            Painter.fillRect(UiCommon.maskColors[2][0],UiCommon.maskColors[2][1],0,0,UiCommon.screenWidth,UiCommon.screenHeight);
        }
        if (currentAction == 1) {
            CityInfoPanel.draw();
        }
        else if (currentAction == 34) {
            ActivityWindow.draw();
        }
        else if (currentAction == 2) {
            CityManage.drawCityList();
        }
        else if (currentAction == 9) {
            RoleManager.drawEquiement();
        }
        else if (currentAction == 10) {
            HeroPanel.draw();
        }
        else if (currentAction == 6) {
            SocialPanel.draw();
        }
        else if (currentAction == 8) {
            CityManage.drawBuild();
        }
        else if (currentAction == 12) {
            ArmyPanel.draw();
        }
        else if (currentAction == 13) {
            SocialPanel.drawRanking();
        }
        else if (currentAction == 14) {
            HeroPanel.drawList();
        }
        else if (currentAction == 15) {
            QuestPanel.draw();
        }
        else if (currentAction == 16) {
            CountryPanel.drawAffairs();
        }
        else if (currentAction == 17) {
            if (Role.getCountryDutytype() >= 4) {
                UiCommon.drawMessage();
            }
            else {
                CountryPanel.drawDuty();
            }
        }
        else if (currentAction == 18) {
            SocialPanel.drawProfile();
        }
        else if (currentAction == 19) {
            ArmyPanel.draw();
        }
        else if (currentAction == 20) {
            NoticePanel.draw();
        }
        else if (currentAction == 21) {
            NoticePanel.drawList();
        }
        else if (currentAction == 22) {
            CityManage.drawGuard();
        }
        else if (currentAction == 23) {
            HdConfirm.draw();
        }
        else if (currentAction == 24) {
            CityManage.drawItemUse();
        }
        else if (currentAction == 25) {
            CityManage.drawItemUse();
        }
        else if (currentAction == 26) {
            HdConfirm.draw();
        }
        else if (currentAction == 27) {
            CityManage.drawItemUse();
        }
        else if (currentAction == 28) {
            CityManage.drawItemMode();
        }
        else if (currentAction == 29) {
            CityManage.drawItemMode();
        }
        else if (currentAction == 30) {
            Recharge.draw();
        }
        else if (currentAction == 32) {
            HdSideMenu.drawList();
        }
        else if (currentAction == 31) {
            Widgets.drawDialog();
        }
        else if (currentAction == 33) {
            ChannelMenu.draw();
        }
        else if (currentAction == 35) {
            UiCommon.drawMessage();
        }
        else if (currentAction == 36) {
            if (AppConfig.getChannel().startsWith("appstore") && AppConfig.getSubChannel().startsWith("gamebox") || AppConfig.getChannel().startsWith("gamebox") && AppConfig.getSubChannel().startsWith("inhouse")) {
                GameBoxCenter.draw();
            }
            else {
                ChannelCenter.draw();
            }
        }
    }

    public static byte getSelectedBuild () {
        return selectedBuild;
    }

    /**
     * Maps main menu options to actions. Option 2 leaves for the world view and frees the map's
     * sprites, option 11 aims the army panel when a target is set, and options 4 to 6 and 50 do
     * nothing. The return value is always -1.
     */
    private static int handleNetAction () {
        int netOption = HdMainMenu.handleInput(1);
        ActivityWindow.update();
        if (netOption == 2) {
            WorldMap.switchView(2);
            releaseSprites();
            UiCommon.setBottomBarVisible(true);
            Input.clear();
        }
        else if (netOption == 3) {
            handleAction(18);
        }
        else if (netOption == 4 || netOption == 5 || netOption == 6) {
        }
        else if (netOption == 7) {
            GameMain.setReturnState(GameMain.getState());
            HdWorldView.requestInfo();
            Widgets.showWaiting(TextData.get(55,"di_\u8054\u7F51\u83B7\u53D6\u4FE1\u606F",(String[][])null));
        }
        else if (netOption == 8) {
            handleAction(15);
        }
        else if (netOption == 9) {
            handleAction(17);
        }
        else if (netOption == 10) {
            handleAction(17);
        }
        else if (netOption == 10) {
        }
        else if (netOption == 11) {
            if (HdMainMenu.targetX >= 0) {
                handleAction(19);
                ArmyPanel.setTarget(HdMainMenu.targetX,HdMainMenu.targetY);
                ArmyPanel.focus(HdMainMenu.targetX,HdMainMenu.targetY);
                ArmyPanel.setMode((byte)5);
            }
        }
        else if (netOption == 12) {
            GameMain.setReturnState(GameMain.getState());
            long currentCityId = getCurrentCityId();
            long cityId = CityData.getCityKey(0);
            if (currentCityId >= 0L) {
                int index = CityData.indexOfCity(currentCityId);
                if (index >= 0) {
                    cityId = CityData.getCityKey(index);
                }
            }
            // City status 0 opens the city detail at once under state 10; status 1 first requests
            // the city's data and shows a waiting message.
            int statusCode = CityStatusData.getStatus(cityId);
            if (statusCode == 0) {
                CityDetail.setCity(cityId);
                CityDetail.init();
                GameMain.setState(10);
            }
            else if (statusCode == 1) {
                CityDetail.setMode(0);
                CityDetail.request(0,cityId,null);
                Widgets.showWaiting(TextData.get(188,"di_\u8054\u7F51\u57CE\u6C60\u6570\u636E",(String[][])null));
            }
        }
        else if (netOption == 13) {
            NoticePanel.open(1,0);
            NoticePanel.setPage(2);
            Widgets.showWaiting(TextData.get(1646,"di_\u66F4\u65B0\u4E2D",(String[][])null));
        }
        else if (netOption == 14) {
            handleAction(21);
        }
        else if (netOption == 50) {
        }
        else if (netOption == 15) {
            handleAction(22);
        }
        else if (netOption == 16) {
            handleAction(23);
        }
        else if (netOption == 17) {
            handleAction(24);
        }
        else if (netOption == 18) {
            handleAction(25);
        }
        else if (netOption == 19) {
            handleAction(26);
        }
        else if (netOption == 20) {
            handleAction(27);
        }
        else if (netOption == 21) {
            handleAction(28);
        }
        else if (netOption == 22) {
            handleAction(29);
        }
        else if (netOption == 23) {
            handleAction(30);
        }
        else if (netOption == 24) {
            GameMain.setState(81);
            HdArmyView.open(ArmyPanel.getSelected());
        }
        else if (netOption == 25) {
            handleAction(32);
        }
        return -1;
    }

    /**
     * Draws the main menu in mode 1 for platform type 3.
     */
    private static void showPanel () {
        HdMainMenu.draw(1);
    }

    /**
     * tabIndex, viewMode and targetIndex must be set before refresh, which copies them into
     * StudyPanel.
     */
    public static int tabIndex;
    public static int viewMode;
    public static int targetIndex;
    public static Object[] garrisons;
    public static int goldPrice;
    public static int coinPrice;
    /**
     * Copied into StudyPanel.cityId by refreshView before the item list reloads.
     */
    public static int nextView;
    public static int tabHeight;
    public static short[] contentRect;
    public static short[] frameRect;
    public static short[] listRect;
    /**
     * Ids of the current fief list, refilled by loadChoice on every consumeChoice and clearChoice
     * call.
     */
    public static long[] entityIds;
    public static int itemHeight;
    /**
     * Row chosen in the fief list; loadChoice resets it to 0 when the list has shrunk below it.
     */
    public static int selectedRow;
    public static boolean loadingFlag;
    // the city panel's fief list, set up as its sibling row sets it up (StudyPanel.setupItemList)
    public static void setupMap(int p0, int p1) {
        StudyPanel.setupItemList(p0, p1);
    }

    // The city panel's fief lists (its menu states 8 and 15, opened as StudyPanel.setupItemList(0, 1)
    // and (0, 2)): the city's fiefs of the 0x1300 reply (CityPanel.guildIds), or the player's own
    // fiefs in the city. As StudyPanel's city list: -1 while choosing, 1 on OK or a tap on the
    // chosen row (entityIds[selectedRow]), 0 on back.
    public static int consumeChoice() {
        loadChoice();
        // Rows are font height plus 16 tall from y 60, 40 pixels in and screen width minus 80
        // wide; a 20-pixel font makes row 2 start at y 132.
        int rowH = scriptAPI.core.Graphics.fontHeight() + 16;
        for (int i = 0; i < entityIds.length; i++) {
            if (Input.pointerIn(1, 40, 60 + i * rowH, scriptAPI.core.ScreenInfo.getWidth() - 80, rowH)) {
                Input.clearPointer();
                // The first tap only selects a row; a second tap on the same row confirms it.
                if (selectedRow == i) {
                    return 1;
                }
                selectedRow = i;
            }
        }
        // Key 1 moves up a row and key 2 down, both bounded; key 65536 confirms only a non-empty
        // list, and key 262144 returns 0.
        if (Input.isKeyPressed(1) && selectedRow > 0) {
            selectedRow--;
        } else if (Input.isKeyPressed(2) && selectedRow < entityIds.length - 1) {
            selectedRow++;
        } else if (Input.isKeyPressed(65536) && entityIds.length > 0) {
            return 1;
        } else if (Input.isKeyPressed(262144)) {
            return 0;
        }
        return -1;
    }

    static void loadChoice() {
        // Menu state ACTION_C lists the chosen city's ids from the script page cache; any other
        // state lists the fiefs of the last reply held in CityPanel.guildIds.
        entityIds = CityPanel.menuState == CityPanel.ACTION_C
                ? valneRen.data.ScriptPageCache.getIdsByGroup(CityPanel.selectedCityId) : CityPanel.guildIds;
        if (selectedRow >= entityIds.length) {
            selectedRow = 0;
        }
    }

    // page 12 on the chosen fief opens on its buildings, as its other openers open it
    public static void resetState() {
        StudyPanel.resetState2();
        StudyPanel.setTab(1);
    }

    // draws the fief list of consumeChoice as StudyPanel.drawList draws the city list: the fief's
    // name, and its owner's in the city's list
    public static void clearChoice() {
        loadChoice();
        String[] names = new String[entityIds.length];
        for (int i = 0; i < names.length; i++) {
            // Other states join the fief's name and owner with two spaces, reading guildNames and
            // guildLeaders at the same index as guildIds.
            names[i] = CityPanel.menuState == CityPanel.ACTION_C
                    ? valneRen.data.ScriptPageCache.getEntryName(valneRen.data.ScriptPageCache.indexOfId(entityIds[i]))
                    : CityPanel.guildNames[i] + "  " + CityPanel.guildLeaders[i];
        }
        StudyPanel.drawNameList(names, selectedRow);
    }

    // The country registration's capital choice is the list of the player's own cities the city
    // panel's switch button opens (StudyPanel.setupItemList(2, ..), updateSelection, drawList).
    public static int updateChooseCity() {
        return StudyPanel.updateSelection();
    }

    public static int getChosenCityId() {
        // Valid only after a city choice, since it reads StudyPanel's entry at its selected index.
        return StudyPanel.entryIds[StudyPanel.selectedIndex];
    }

    public static void drawChooseCity() {
        StudyPanel.drawList();
    }

    /**
     * Same StudyPanel.setupItemList call as setupMap and the two-int init and open.
     */
    public static void setLayer(int p0, int p1) {
        StudyPanel.setupItemList(p0, p1);
    }

    public static void selectCity(long p0) {
    }

    // The world map and the role menu open page 12 on a fief as init/reset + setCity, as MainHud
    // does with StudyPanel.resetState2 + setFief.
    public static void init() {
        StudyPanel.resetState2();
    }

    public static void setCity(long p0) {
        // Both setCity overloads set StudyPanel's fief, from a long or an int.
        StudyPanel.setFief(p0);
    }

    static int mode;
    public static void setMode(int p0) {
        mode = p0;
    }

    // The general panel's item steps, as its siblings call them on StudyPanel: the confirm of
    // state 12 (openConfirm), the item choice (startSelection) and its list (cityId, loadPropList).
    public static void showMessage(int p0, int p1) {
        StudyPanel.openConfirm(p0, p1);
    }

    public static void showItemList(short[] p0, int p1) {
        StudyPanel.startSelection(p0, p1);
    }

    public static void refreshView() {
        StudyPanel.cityId = nextView;
        StudyPanel.loadPropList();
    }

    public static void sendRequest(int p0, long p1, long p2, int p3) {
    }

    // the prisoner menu's recruit, as its other branch sends it
    public static void requestDispatch(int p0, long p1) {
        StudyPanel.sendPrisonerCtrl(p0, p1);
    }

    static int currentCityIndex;
    public static int getCurrentCityIndex() {
        return currentCityIndex;
    }

    // The role menu's fief chooser (its fief row, the trend rows' fief targets), as the fief map
    // opens it: StudyPanel.setupItemList, then runFiefChooser / drawNpcInfo.
    public static void init(int p0, int p1) {
        StudyPanel.setupItemList(p0, p1);
    }

    public static void open(int p0, int p1) {
        StudyPanel.setupItemList(p0, p1);
    }

    // The role menu's view of a fief with an owner hands its target and modes to StudyPanel's view,
    // as ListMenuScreen sets them there (targetCity, viewMode, tabMode) before refreshView.
    public static void refresh() {
        StudyPanel.targetCity = targetIndex;
        StudyPanel.viewMode = viewMode;
        StudyPanel.tabMode = tabIndex;
        StudyPanel.refreshView();
    }

    public static void reset() {
        StudyPanel.resetState2();
    }

    public static void setCity(int p0) {
        StudyPanel.setFief(p0);
    }

    public static int state;
    public static void setState(int p0) {
        state = p0;
    }

    // the fief expel's item step (RoleManager.runExpelUp), which the city panel runs under
    // BACK_CODE 73 (runStep, drawStep): items p0 for request p1
    public static void sendRequest(short[] p0, int p1) {
        StudyPanel.enterWithList(p0, p1);
    }

    // The world map's action 15 opens sub page 29 for the HD page's selected item.
    static int detailId = -1;
    public static void openDetail(int id) {
        detailId = id;
    }

    // the fief that page 12 shows
    public static void selectEntity(long p0) {
        StudyPanel.setFief(p0);
    }

    // Names the other screens use for this map (through CityMapScreen).
    public static short[][] build_bounds = BUILD_RECTS;
    /**
     * Starts at -1 and is kept equal to currentCityId by setCurrentCityId.
     */
    public static long map_id = -1L;
    public static int game_state;
    public static int buildState;
    public static int subState;
    public static int pending_action_type = -1;
    public static int returnScreen;
    public static int returnMode;
    public static boolean battleStarted;
    public static int selected_build_index = -1;

    /**
     * Like getCurrentCity and getCurrent below, returns currentCityId itself rather than map_id.
     */
    public static long getMapId() {
        return currentCityId;
    }

    public static long getCurrentCity() {
        return currentCityId;
    }

    public static long getCurrent() {
        return currentCityId;
    }

    /** Opens a city's map through the map pack, as CityCoordPage.openCity does. */
    public static void open(long id) {
        PackLoader.setMapKey(id);
        PackLoader.startLoading(0);
    }

    public static void enterMap(long key) {
        // enterMap and loadCity both run the full enterCity, including the fallback to the first
        // city.
        enterCity(key);
    }

    public static void loadCity(long key) {
        enterCity(key);
    }

    public static void loadMap() {
        // Reloads the map and slot sprites for the current city without enterCity's game-state,
        // music and menu steps.
        initMap();
    }

    public static void setLoaded(boolean flag) {
        mapReady = flag;
    }

    public static void setRedraw(boolean flag) {
        setForceRedraw(flag);
    }

    public static void centerOn(int x, int y) {
        // Only changes the offset fields; the sprite map picks them up at the next handleTouch.
        setMapOffset(x, y);
    }

    public static short[] toScreenPoint(short[] rect) {
        // The name matches what toMapCoords returns: a screen point.
        return toMapCoords(rect);
    }

    public static void refreshBuildings() {
        updateBuilds();
    }

    public static void flushPending() {
        // flushPending and draw both run the full drawMap redraw.
        drawMap();
    }

    public static void draw() {
        drawMap();
    }

    public static void update() {
        updateFrame();
    }
}

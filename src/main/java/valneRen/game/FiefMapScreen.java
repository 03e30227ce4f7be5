/*
 * Runs the fief map screen: a scrolling map with a main keep and a 4 by 6 grid of building slots,
 * plus a slide-out side list and a pop-up command menu. open and enter call init, which measures
 * images, clamps the scroll, caches per-slot blocked flags and building states from
 * ScriptPageCache, and creates the slot animations. Each frame, update first refreshes the
 * settings flags and then routes input by the shared state value (0 map, 1 command menu, 3 city
 * pages, 4 sub-panel, 5 side list, 7 task detail). draw then renders the map plus the panel for
 * the same state. Selection, scroll, drag and menu fields are static and shared by all these
 * methods, so they persist across frames and across fiefs.
 */
package valneRen.game;

import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.data.Archive;
import valneRen.data.GeneralData;
import valneRen.data.ItemNames;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.DepotManager;
import valneRen.gameHD.GeneralManagerPage;

public class FiefMapScreen {

    // ============================================================
    // Layout and selection state
    // ============================================================
    static final int viewWidth = Renderer.ScreenInfo.screenWidth();
    static final int viewHeight = Renderer.ScreenInfo.screenHeight();
    static final int lineHeight = Renderer.Graphics.fontHeight();

    // Selected grid cell (row, col).
    static int selectedRow = -1;
    /**
     * Together with selectedRow above: a row of -1, its initial value, stands for the main keep
     * drawn at BASE_X/BASE_Y rather than a grid cell, and selectedCol is then kept at 0. Otherwise
     * the pair indexes buildGrid, blockedGrid, levelGrid and typeGrid.
     */
    static int selectedCol;

    // Touch and drag input state.
    static boolean initialFlag = true;
    /**
     * Time a direction key was first seen held, or -1 after a key press resets it; scrolling by a
     * held key starts only once more than DRAG_DELAY_MS has passed since this time.
     */
    static long touchDownTime;
    static int pressX = -1;
    static int pressY = -1;
    /**
     * 1 while the map is being scrolled by a held key or a pointer drag; handleInput then skips
     * the HUD and nearest-cell snap block and clears redrawFlag for the frame.
     */
    static int dragState = 0;
    /**
     * Last pointer position of an active drag, -1 while the pointer is up; each frame the map
     * scrolls by the difference to the new position.
     */
    static int dragX = -1;
    static int dragY = -1;

    // Tutorial and status flags.
    static int tutorialStep;
    static int guideMode;
    static boolean canBuild;
    static boolean canUpgrade;
    static boolean canClose;
    static boolean canHelp;
    /**
     * Cleared on drag frames; drawBuildProgress, the icon and label pass of drawCell and the HUD
     * block of drawMap are only drawn while it is true.
     */
    static boolean redrawFlag;
    static boolean unusedFlag;
    static boolean active;
    /**
     * Building state last seen for the main keep (slot 0); drawCellState compares it with the live
     * value so the change effect plays once per change.
     */
    static int ownerState;

    // Scroll state and layout offsets.
    static int scrollX;
    static int scrollY;
    /**
     * Map position of the main keep's anchor; cellX and cellY use it for row -1, and the keep's
     * tap band spans the 110 pixels above BASE_Y.
     */
    static final short BASE_X = 812;
    static final short BASE_Y = 258;

    // Menu positions and list state.
    static int menuX, menuY, menuWidth = 0, menuHeight;
    /**
     * Side list tab geometry; menuWidth 0 marks it as not laid out yet, and handleListMenu fills
     * all four values on its first call.
     */
    static int listCount;
    static int listItemWidth;
    static int listItemHeight;
    /**
     * Side list mode: -1 expanded with its entry list, 0 with the category dropdown open, -2
     * collapsed after idleThreshold ms without use.
     */
    static int subMenuState = -1;
    /**
     * Index into subMenuItems of the category shown: 0 and 3 list generals, 1 resources and 2
     * goods.
     */
    static int subMenuIndex;
    static long lastActionTime;
    static final int SHORT_TIMEOUT = 3000;
    static final int LONG_TIMEOUT = 30000;

    // Sub-screen selection state.
    static int subAction;
    /**
     * Full id of the fief shown; fiefId is its index from ScriptPageCache.indexOfId, and open and
     * restore always set both together.
     */
    public static long currentFiefId;
    static int fiefId;
    /**
     * Screen mode read by update and draw: 0 map input, 1 command menu, 3 city pages, 4 sub-panel
     * chosen by subAction, 5 side list dropdown, 7 task detail.
     */
    static int state;
    static int unusedIndex;
    static int unusedCount;

    // Derived slot data.
    static int buildWidth;
    static int buildHeight;
    static int iconWidth;
    static int iconHeight;
    static int tagWidth;
    static int tagHeight;
    /**
     * Per-cell caches built by init in the same shape as buildGrid. blockedGrid marks slots past
     * openSlotCount or locked; levelGrid holds the last seen building state and typeGrid the
     * building level, and both stay 0 for blocked cells.
     */
    static boolean[][] blockedGrid;
    static byte[][] levelGrid;
    static byte[][] typeGrid;
    static final int ZERO_VALUE = 0;

    // Touch timing/hover data.
    static long dragStartTime;
    /**
     * Cell under the pointer at press time; hoverCol -1 means the touch no longer counts as a tap,
     * because it lasted 200 ms or more or moved over 50 pixels.
     */
    static int hoverRow = -1;
    static int hoverCol = -1;
    static final int TAP_WINDOW_MS = 200;
    static final int HOLD_MS = 100;

    // Build slot matrix and origins.
    static byte[][] buildGrid = {{13, 14, 15, 16, 17, 18},
        {1, 2, 3, 4, 5, 6},
        {7, 8, 9, 10, 11, 12},
        {19, 20, 21, 22, 23, 24}};

    /**
     * Screen anchor of column 0 of each buildGrid row before scrolling. Each further column goes
     * cellWidth (62) left and cellHeight (33) down, and each row starts 60 right and 40 down from
     * the one above, giving a diagonal slot layout.
     */
    static short[][] gridOrigins = {{1000, 200}, {1060, 240}, {1120, 280}, {1180, 320}};

    static short cellWidth = 62;
    static short cellHeight = 33;

    /**
     * Map resource name passed to every map call; mapLayer is only passed to loadMap in init.
     */
    static String mapName = "fiefMap";
    static int mapLayer = 1;
    
    /**
     * buildPrefix plus a slot's display id names that slot's building animation, for example
     * buildShow5.
     */
    static String buildPrefix = "buildShow";
    static final short SLOT_FRAME_ID = 189;
    static final short SLOT_FRAME_SELECTED_ID = 194;
    static final String SELECT_KEY = "bSelect";
    static final String SELECT_KEY_ALT = "bSelect1";
    static final short selectSpriteId = 155;
    static final int DRAG_DELAY_MS = 100;
    static long selectedTime;
    /**
     * Fallback sprite for each entry of buildIds, used by getBuildCost when the normal sprite
     * image is missing or guideMode is 2; as initialised every entry is -1.
     */
    static short[] buildIdMap = {-1, -1, -1, -1, -1, -1, -1, -1};
    static byte[] buildIds = {0, 1, 2, 3, 4, 5, 6, 8};

    static final short TAG_ICON_ID = 428;
    static final String SPRITE_PREFIX = "buildShowSpr";
    static final short MENU_BG_ID = 466;
    static final short MENU_FRAME_ID = 467;

    // Menu command list.
    static int[] menuActions;
    /**
     * Icons, alternate icons and captions indexed by action id 0 to 7, the values placed in
     * menuActions; openMenu looks each chosen action up here.
     */
    static short[] menuIcons = {-1, -1, -1, -1, -1, -1, -1, -1};
    static short[] menuIconsAlt = {-1, -1, -1, -1, -1, -1, -1, -1};
    static String[] menuTexts = {"", "", "", "", "", "", "", ""};

    static String menuListId = "fiefMenuList";
    /**
     * Captions of the four side list categories, read from the text table once when the class
     * loads; their order fixes which subMenuIndex shows generals, resources or goods.
     */
    static String[] subMenuItems = {TextTable.get(710, "", (String[][]) null),
        TextTable.get(711, "", (String[][]) null),
        TextTable.get(945, "", (String[][]) null),
        TextTable.get(1982, "", (String[][]) null)};
    static String subMenuListId = "keyList";

    // Menu action ids and UI thresholds.
    static final int ACTION_ONE = 1;
    static final int ACTION_TWO = 2;
    static final int ACTION_THREE = 3;
    static final int ACTION_FOUR = 4;
    static final int ACTION_FIVE = 5;
    static final int ACTION_CLOSE = 7;
    /**
     * Milliseconds without a side list action after which any category other than 0 collapses to
     * mode -2.
     */
    static long idleThreshold = 3000;

    /**
     * Rebuilds everything for the current fiefId, so open sets fiefId before calling it. Sizes
     * come from images, the map is loaded and its scroll clamped, the selection animations are
     * made, each cell's blocked flag and cached state are read, and building animations are
     * created for each open slot. state returns to 0, so a reopened fief starts in map mode.
     */
    static void init() {
        state = 0;

        buildWidth = Renderer.ImageDrawer.imageWidth(189, 0);
        buildHeight = Renderer.ImageDrawer.imageHeight(189, 0);
        iconWidth = Renderer.ImageDrawer.imageWidth(466, 0);
        iconHeight = Renderer.ImageDrawer.imageHeight(466, 0);
        tagWidth = Renderer.ImageDrawer.imageWidth(467, 0);
        tagHeight = Renderer.ImageDrawer.imageHeight(467, 0);

        Renderer.ImageDrawer.loadMap(mapName, mapLayer, 540, 100);
        scrollX = Renderer.ImageDrawer.mapScrollX(mapName);
        scrollY = Renderer.ImageDrawer.mapScrollY(mapName);
        int mapWidth = Renderer.ImageDrawer.mapWidth(mapName);
        int mapHeight = Renderer.ImageDrawer.mapHeight(mapName);

        if (scrollX < 0) {
            scrollX = 0;
        }
        // Left edge is clamped first and right edge second. Example: mapWidth 1600, viewWidth 800
        // and a loaded scroll of 900 give 900 + 800 > 1600, so scrollX becomes 800.
        if (scrollX + viewWidth > mapWidth) {
            scrollX = mapWidth - viewWidth;
        }

        if (scrollY < 0) {
            scrollY = 0;
        }
        if (scrollY + viewHeight > mapHeight) {
            scrollY = mapHeight - viewHeight;
        }
        Renderer.ImageDrawer.setMapScrollX(mapName, scrollX);
        Renderer.ImageDrawer.setMapScrollY(mapName, scrollY);
        Renderer.ImageDrawer.refreshMap(mapName);

        // SELECT_KEY is the looping selection marker and SELECT_KEY_ALT the marker drawn above it;
        // both use selectSpriteId and are repositioned each frame by drawMap or drawCell, so these
        // start positions only matter until the first draw.
        Renderer.ImageDrawer.createAnim(SELECT_KEY, selectSpriteId, gridOrigins[1][0] - scrollX,
                gridOrigins[1][1] + buildHeight / 2 - scrollY);
        Renderer.ImageDrawer.setAnimAction(SELECT_KEY, 3, -1);
        Renderer.ImageDrawer.createAnim(SELECT_KEY_ALT, selectSpriteId, 0, 0);
        Renderer.ImageDrawer.setAnimAction(SELECT_KEY_ALT, 0, -1);

        // The caches copy buildGrid's shape, taking the first row's length for every row, so the
        // grid must stay rectangular.
        blockedGrid = new boolean[buildGrid.length][buildGrid[0].length];
        levelGrid = new byte[buildGrid.length][buildGrid[0].length];
        typeGrid = new byte[buildGrid.length][buildGrid[0].length];

        for (int i = 0; i < buildGrid.length; i++) {
            for (int j = 0; j < buildGrid[i].length; j++) {
                // Hides any building animation left from a previous fief; processBuildAction below
                // recreates those for open slots.
                Renderer.ImageDrawer.setAnimActive(buildPrefix + buildGrid[i][j], false);
                int dataPos = ScriptPageCache.slotIndex(fiefId, buildGrid[i][j]);
                // A slot is blocked when its grid id is at or above the number of open slots or
                // the cache reports it locked. Example: with openSlotCount 8, ids 8 to 24 are
                // blocked whatever their lock flag, so all of row 0 and row 3 are blocked, and of
                // row 2 only id 7 is usable.
                blockedGrid[i][j] = buildGrid[i][j] >= ScriptPageCache.openSlotCount()
                        || ScriptPageCache.isLocked(fiefId, dataPos) == 1;
                if (!blockedGrid[i][j]) {
                    levelGrid[i][j] = (byte) ScriptPageCache.buildingState(fiefId, dataPos);
                    typeGrid[i][j] = ScriptPageCache.buildingLevel(fiefId, dataPos);
                }
            }
        }
        
        // Slot position 0 holds the main keep; its state seeds ownerState so no change effect
        // plays on entry.
        ownerState = ScriptPageCache.buildingState(fiefId, 0);
        // Passes grid ids 0 to openSlotCount - 1; processBuildAction turns each into a data
        // position and creates its animation when the slot time is not negative.
        for (int i = 0; i < ScriptPageCache.openSlotCount(); i++) {

            processBuildAction(i);

        }

        iconWidth = Renderer.ImageDrawer.imageWidth(466, 0);
        iconHeight = Renderer.ImageDrawer.imageHeight(466, 0);

        // The button rectangles that handleInput later reads through getButtonRects are computed
        // here.
        CityCoordPage.computeViewRects();

        redrawFlag = true;

    }

    /**
     * Screen x of a cell's anchor: the row origin's x minus cellWidth per column, minus the
     * scroll. Example: row 1, column 2 with scrollX 300 gives 1060 - 124 - 300 = 636. Row -1 is
     * the main keep at BASE_X.
     */
    static int cellX(int i, int j) {
        if (i == -1) {
            return BASE_X - scrollX;
        }
        return gridOrigins[i][0] - cellWidth * j - scrollX;
    }

    /**
     * Screen y of a cell's anchor: the row origin's y plus cellHeight per column, minus the
     * scroll. Example: row 1, column 2 with scrollY 100 gives 240 + 66 - 100 = 206. Row -1 is the
     * keep at BASE_Y - 110, which is 48 with the same scroll.
     */
    static int cellY(int i, int j) {
        if (i == -1) {
            return BASE_Y - scrollY - 110;
        }
        return gridOrigins[i][1] + cellHeight * j - scrollY;
    }

    /**
     * Relates the cell's full footprint, buildWidth * 2 wide centred on the anchor x and
     * buildHeight tall, to the whole view; drawCell skips drawing a cell when this returns 1.
     */
    static int hitTest(int i, int j) {
        int x = cellX(i, j);
        int y = cellY(i, j);
        return Renderer.ScreenInfo.rectRelation(x - buildWidth, y, buildWidth * 2, buildHeight, 0, 0, viewWidth, viewHeight);
    }

    /**
     * Moves the selection to cell (i, j) unless the cell is blocked or its lower half-footprint
     * does not give relation 2 against the view. It returns true when refused, leaving the
     * selection unchanged. i and j must index buildGrid, since blockedGrid is read first.
     */
    static boolean selectCell(int i, int j) {
        boolean res = false;
        long now = Clock.currentTimeMillis();

        int x = cellX(i, j);
        int y = cellY(i, j);

        if (blockedGrid[i][j]
                || Renderer.ScreenInfo.rectRelation(x - buildWidth / 2, y + buildHeight / 2, buildWidth,
                        buildHeight / 2, 0, 0, viewWidth, viewHeight) != 2) {
            res = true;
            return res;
        }

        selectedRow = i;
        selectedCol = j;
        selectedTime = now;

        return res;
    }

    /**
     * Map-mode input for one frame. With no drag in progress, the HUD and side list first consume
     * input and the selection may snap. Then one input kind is handled per frame, in order: held
     * direction keys, pressed direction keys, recentre, HUD keys, then the pointer. Finally the
     * scroll is clamped and written to the map, and the selection animations advance.
     */
    static void handleInput() {
        long now = Clock.currentTimeMillis();
        redrawFlag = true;

        Renderer.ImageDrawer.prepareMap(mapName);
        int mapWidth = Renderer.ImageDrawer.mapWidth(mapName);
        int mapHeight = Renderer.ImageDrawer.mapHeight(mapName);

        int curX = cellX(selectedRow, selectedCol);
        int curY = cellY(selectedRow, selectedCol);

        // Rectangles as used below: r[0] and r[4] are the x of two HUD buttons that share y r[1],
        // width r[2] and height r[3].
        int[] r = CityCoordPage.getButtonRects();

        if (dragState == 0) {
            // HUD handling runs only when ChatPanel.tick returns 0; a confirmed city returns at
            // once, skipping scrolling and the map write-back for this frame.
            if (ChatPanel.tick() == 0) {
                if (AchieveTaskPanel.getCountdown() != -1 && CityCoordPage.clickOnlineBag() == 1) {
                    AchieveTaskPanel.setSceneMode((byte) 2);
                    AchieveTaskPanel.sendTaskListRequest();
                    TipPanel.showNotice(TextTable.get(55, "", (String[][]) null));
                }
                if (CityCoordPage.confirmCity() == 1) {
                    return;
                }
                CityCoordPage.pickMenuItem();

                CityCoordPage.handleCityAction(1);

                CityCoordPage.updateTaskToggle();

                // A non-negative result means the side list dropdown is open, so the screen
                // switches to state 5, where update keeps feeding handleListMenu.
                if (handleListMenu() >= 0) {
                    state = 5;
                }

                // City buttons report 100 plus their index: 0 opens ExpeditionPanel as sub-action
                // 21, 1 sets up the list handled as sub-action 22, 2 goes to page 8, 3 opens the
                // depot and 4 starts a battle on page 60. Paths that call setReturnPage record
                // this page first.
                int menuAction = CityCoordPage.layoutCityButtons();
                if (menuAction >= 100) {
                    menuAction -= 100;
                    if (menuAction == 0) {
                        Clock.setReturnPage(Clock.getPage());
                        ExpeditionPanel.openExpedition(currentFiefId);
                        enterState(21);
                    } else if (menuAction == 1) {

                        StudyPanel.setupItemList(0, 0);
                        
                        enterState(22);

                    } else if (menuAction == 2) {
                        Clock.setReturnPage(Clock.getPage());

                        Clock.setPage(8);
                        CountryPage.initCountryPage();
                    } else if (menuAction == 3) {
                        DepotManager.openDepot();
                    } else if (menuAction == 4) {
                        Clock.setReturnPage(Clock.getPage());

                        Clock.setPage(60);
                        BattleMenu.startBattle(0, 0);
                    }
                }

            }

            int shiftX = viewWidth / 2;
            int shiftY = viewHeight / 2;
            int bestVal;

            // Snap: when the selected anchor gives relation 1 against the view inset by 30 pixels,
            // the selection jumps to the visible, unblocked slot or keep nearest the screen centre
            // by x plus y distance. Example: an 800x480 view has centre (400, 240); a cell at
            // (450, 300) scores 50 + 60 = 110 and beats a keep at (300, 200) scoring 140.
            if (Renderer.ScreenInfo.rectRelation(curX, buildHeight / 2 + curY,
                    5, 5, 30, 30, viewWidth - 60, viewHeight - 60) == 1) {
                int x = cellX(-1, 0);
                int y = cellY(-1, 0);
                if (Renderer.ScreenInfo.rectRelation(x - buildWidth / 2, y, buildWidth,
                        buildHeight, 30, 30, viewWidth - 60, viewHeight - 60) == 2) {
                    bestVal = Renderer.BufferLib.abs(x - shiftX) + Renderer.BufferLib.abs(y - shiftY);
                    selectedRow = -1;
                    selectedCol = 0;
                } else {
                    // 2000 stands for no candidate yet when the keep is not fully inside, so any
                    // qualifying cell beats it; if none qualifies, the selection is left as it
                    // was.
                    bestVal = 2000;
                }
                for (int i = 0; i < buildGrid.length; i++) {
                    for (int j = 0; j < buildGrid[i].length; j++) {
                        x = cellX(i, j);
                        y = cellY(i, j);
                        if (blockedGrid[i][j]
                                || Renderer.ScreenInfo.rectRelation(x - buildWidth / 2, y, buildWidth,
                                        buildHeight, 30, 30, viewWidth - 60, viewHeight - 60) != 2) {
                            continue;
                        }
                        int dv = Renderer.BufferLib.abs(x - shiftX) + Renderer.BufferLib.abs(y - shiftY);
                        if (dv < bestVal) {
                            selectedRow = i;
                            selectedCol = j;
                            bestVal = dv;
                        }
                    }
                }
            }

        }
        if (ChatPanel.getState() == 0) {
            // Held direction keys scroll the map by HOLD_MS / 5 = 20 pixels per frame once held
            // longer than DRAG_DELAY_MS; the first frame only records the start time. Keys 4 and 8
            // lower and raise scrollX, keys 1 and 2 lower and raise scrollY.
            if (Renderer.InputState.isKeyHeld(4)) {
                if (touchDownTime == -1) {
                    touchDownTime = now;
                } else if (now - touchDownTime > DRAG_DELAY_MS) {
                    scrollX -= HOLD_MS / 5;
                    dragState = 1;
                }
            } else if (Renderer.InputState.isKeyHeld(8)) {
                if (touchDownTime == -1) {
                    touchDownTime = now;
                } else if (now - touchDownTime > DRAG_DELAY_MS) {
                    scrollX += HOLD_MS / 5;
                    dragState = 1;
                }
            } else if (Renderer.InputState.isKeyHeld(1)) {
                if (touchDownTime == -1) {
                    touchDownTime = now;
                } else if (now - touchDownTime > DRAG_DELAY_MS) {
                    scrollY -= HOLD_MS / 5;
                    dragState = 1;
                }
            } else if (Renderer.InputState.isKeyHeld(2)) {
                if (touchDownTime == -1) {
                    touchDownTime = now;
                } else if (now - touchDownTime > DRAG_DELAY_MS) {
                    scrollY += HOLD_MS / 5;
                    dragState = 1;
                }
            } else if (Renderer.InputState.isKeyPressed(4)) {
                // A press, as opposed to a hold, steps the selection one cell and clears the hold
                // timer. selectCell can refuse the step; menu.mid then plays for whichever cell
                // stays selected, if its building state is 2.
                touchDownTime = -1;
                if (selectedRow > 0) {
                    selectCell(selectedRow - 1, selectedCol);
                    int fiefGridId = buildGrid[selectedRow][selectedCol];
                    int dataPos = ScriptPageCache.slotIndex(fiefId, fiefGridId);
                    int level = ScriptPageCache.buildingState(fiefId, dataPos);
                    if (level == 2) {
                        MessageBox.playSound(1, 1, "menu.mid", 1);
                    }
                }
            } else if (Renderer.InputState.isKeyPressed(8)) {
                touchDownTime = -1;
                if (selectedRow < buildGrid.length - 1) {
                    selectCell(selectedRow + 1, selectedCol);
                    int fiefGridId = buildGrid[selectedRow][selectedCol];
                    int dataPos = ScriptPageCache.slotIndex(fiefId, fiefGridId);
                    int level = ScriptPageCache.buildingState(fiefId, dataPos);
                    if (level == 2) {
                        MessageBox.playSound(1, 1, "menu.mid", 1);
                    }
                }
            } else if (Renderer.InputState.isKeyPressed(1)) {
                touchDownTime = -1;
                // From column 0 this key leaves the grid for the main keep, whose state is read
                // from slot 0.
                if (selectedCol == 0) {
                    selectedRow = -1;
                    int level = ScriptPageCache.buildingState(fiefId, 0);
                    if (level == 2) {
                        MessageBox.playSound(1, 1, "menu.mid", 1);
                    }
                } else if (selectedCol > 0) {
                    selectCell(selectedRow, selectedCol - 1);
                    int fiefGridId = buildGrid[selectedRow][selectedCol];
                    int dataPos = ScriptPageCache.slotIndex(fiefId, fiefGridId);
                    int level = ScriptPageCache.buildingState(fiefId, dataPos);
                    if (level == 2) {
                        MessageBox.playSound(1, 1, "menu.mid", 1);
                    }
                }
            } else if (Renderer.InputState.isKeyPressed(2)) {
                touchDownTime = -1;
                // From the keep this key enters the grid at row 1, keeping the current column.
                if (selectedRow == -1) {
                    selectedRow = 1;
                    int level = ScriptPageCache.buildingState(fiefId, 0);
                    if (level == 2) {
                        MessageBox.playSound(1, 1, "menu.mid", 1);
                    }
                } else if (selectedCol < buildGrid[selectedRow].length - 1) {
                    selectCell(selectedRow, selectedCol + 1);
                    int fiefGridId = buildGrid[selectedRow][selectedCol];
                    int dataPos = ScriptPageCache.slotIndex(fiefId, fiefGridId);
                    int level = ScriptPageCache.buildingState(fiefId, dataPos);
                    if (level == 2) {
                        MessageBox.playSound(1, 1, "menu.mid", 1);
                    }
                }
            } else if (Renderer.InputState.isKeyPressed(65536)) {
                // Recentre: converts the selected anchor to map coordinates and scrolls so it sits
                // mid-screen, half a slot lower. The command menu then opens unless the position
                // computed before the scroll gives relation 1 against the view.
                int vpX = scrollX + curX;
                int vpY = scrollY + curY;
                scrollX = vpX - viewWidth / 2;
                scrollY = vpY + buildHeight / 2 - viewHeight / 2;

                if (scrollX < 0) {
                    scrollX = 0;
                }
                if (scrollX + viewWidth > mapWidth) {
                    scrollX = mapWidth - viewWidth;
                }

                if (scrollY < 0) {
                    scrollY = 0;
                }
                if (scrollY + viewHeight > mapWidth) {
                    scrollY = mapHeight - viewHeight;
                }
                boolean onCell = Renderer.ScreenInfo.rectRelation(curX - buildWidth, curY,
                        buildWidth * 2, buildHeight, 0, 0, viewWidth, viewHeight) == 1;
                if (!onCell) {
                    openMenu();
                }
            } else if (dragState == 0
                    && (Renderer.InputState.isKeyPressed(131072)
                    || Renderer.InputState.pointerIn(1, r[0], r[1], r[2], r[3]))) {
                CityCoordPage.selectPage(0);
                state = 3;
                CityCoordPage.initPages();
            } else if (dragState == 0
                    && (Renderer.InputState.isKeyPressed(262144)
                    || Renderer.InputState.pointerIn(1, r[4], r[1], r[2], r[3]))) {
                if (Clock.getPage() == 13) {
                    PackLoader.startLoading(2);
                }
            } else if (dragState == 0
                    && Renderer.InputState.isKeyPressed(8192)) {
                // Cycles setting 9 through 0, 1, 2; readSettings reads it back as tutorialStep
                // next frame, which switches the HUD flags.
                int n = CacheStore.getSetting(9) + 1;
                CacheStore.setSetting(9, n > 2 ? 0 : n);
            } else {
                dragState = 0;
                
                int x = Renderer.InputState.pointerX();
                int y = Renderer.InputState.pointerY();
                
                // Pointer down anywhere in the view starts or continues a drag; the first frame of
                // a press also picks the pressed slot.
                boolean pointerDown = Renderer.InputState.pointerIn(8, 0, 0, viewWidth,
                        viewHeight);
                if (pointerDown) {
                    dragState = 1;
                    if (dragX == -1) {
                        dragX = x;
                        dragY = y;
                        pressX = x;
                        pressY = y;
                        dragStartTime = now;

                        // Try to select a non-blocked cell under pointer.
                        for (int idx = 0; idx < buildGrid.length; idx++) {
                            // break only ends the column scan, so each row can pick a cell and the
                            // last row with a match decides; blocked cells are never picked.
                            int jdx = 0;
                            while (jdx < buildGrid[idx].length) {
                                if (Renderer.ScreenInfo.rectRelation(cellX(idx, jdx) - buildWidth / 2,
                                        cellY(idx, jdx) + buildHeight / 4,
                                        buildWidth, buildHeight / 2, pressX, pressY, 1, 1) == 1
                                        || blockedGrid[idx][jdx]) {
                                    ++jdx;
                                    continue;
                                }

                                hoverRow = idx;
                                hoverCol = jdx;
                                selectedRow = idx;
                                selectedCol = jdx;
                                break;
                            }
                        }
                    } else {
                        // Later frames scroll by the pointer's movement since the last frame, so
                        // moving the finger right by 10 pixels lowers scrollX by 10.
                        scrollX += dragX - x;
                        scrollY += dragY - y;
                        dragX = x;
                        dragY = y;
                    }
                    // A press becomes a drag rather than a tap after 200 ms, or after more than 50
                    // pixels of movement on either axis; hoverCol -1 then stops the release from
                    // opening the menu.
                    if (now - dragStartTime >= 200) {
                        hoverCol = -1;
                    }
                    if (Renderer.BufferLib.abs(x - pressX) > 50) {
                        hoverCol = -1;
                    }
                    if (Renderer.BufferLib.abs(y - pressY) > 50) {
                        hoverCol = -1;
                    }
                } else {
                    dragX = -1;
                    dragY = -1;
                    // On release, a touch still counted as a tap opens the command menu for the
                    // cell picked at press, but only when pointerX reports -1.
                    if (hoverCol != -1 && x == -1) {
                        openMenu();
                        hoverCol = -1;
                    } else if (Renderer.InputState.pointerIn(1,
                            cellX(-1, 0) - buildWidth,
                            cellY(-1, 0),
                            buildWidth * 2, 110)) {
                        // Otherwise a tap in the keep's band, buildWidth * 2 wide and 110 pixels
                        // high above BASE_Y, selects the keep.
                        hoverRow = -1;
                        hoverCol = 0;
                        selectedRow = -1;
                        selectedCol = 0;
                        int level = ScriptPageCache.buildingState(fiefId, 0);
                        if (level == 2) {
                            MessageBox.playSound(1, 1, "menu.mid", 1);
                        }
                    } else {
                        // Else, in each row, the first unblocked cell whose lower half-footprint
                        // was pressed becomes the selection; as in the press loop, a later row can
                        // override an earlier one.
                        int idx = 0;
                        while (idx < buildGrid.length) {
                            int jdx = 0;
                            while (jdx < buildGrid[idx].length) {
                                if (blockedGrid[idx][jdx]
                                        || !Renderer.InputState.pointerPressIn(1,
                                                cellX(idx, jdx) - buildWidth / 2,
                                                cellY(idx, jdx) + buildHeight / 4,
                                                buildWidth,
                                                buildHeight / 2)) {
                                    ++jdx;
                                    continue;
                                }
                                pressX = x;
                                pressY = y;
                                hoverRow = idx;
                                hoverCol = jdx;
                                selectedRow = idx;
                                selectedCol = jdx;
                                int fiefGridId = buildGrid[selectedRow][selectedCol];
                                int dataPos = ScriptPageCache.slotIndex(fiefId, fiefGridId);
                                int level = ScriptPageCache.buildingState(fiefId, dataPos);
                                if (level == 2) {
                                    MessageBox.playSound(1, 1, "menu.mid", 1);
                                }
                                break;
                            }
                            ++idx;
                        }
                    }
                }
            }
        }

        if (dragState == 1) {
            redrawFlag = false;
        }

        // Final clamp after all scroll changes this frame, before the map receives the new scroll
        // and commits it.
        if (scrollX < 0) {
            scrollX = 0;
        }
        if (scrollX + viewWidth > mapWidth) {
            scrollX = mapWidth - viewWidth;
        }

        if (scrollY < 0) {
            scrollY = 0;
        }
        if (scrollY + viewHeight > mapHeight) {
            scrollY = mapHeight - viewHeight;
        }

        Renderer.ImageDrawer.setMapScrollX(mapName, scrollX);
        Renderer.ImageDrawer.setMapScrollY(mapName, scrollY);
        Renderer.ImageDrawer.commitMap(mapName);

        Renderer.ImageDrawer.updateAnim(SELECT_KEY);
        Renderer.ImageDrawer.updateAnim(SELECT_KEY_ALT);

        if (!GameDialogs.isFlagSet()) {
            GameDialogs.saveBak(true);
        }
    }

    /**
     * Switches to state 4 with the given sub-action. For 21 and 22 it only records the sub-action,
     * because the caller has already set up their panels. Any other action opens StudyPanel for
     * the selected slot's data position, or position 0 for the keep, with page 13 as return page.
     * A blocked slot instead returns to map mode.
     */
    static void enterState(int action) {
        subAction = action;
        state = 4;
        if (subAction != 21 && subAction != 22) {

            int fiefGridId = 0;
            if (selectedRow >= 0) {
                fiefGridId = buildGrid[selectedRow][selectedCol];
                fiefGridId = ScriptPageCache.slotIndex(fiefId, fiefGridId);
            }

            if (selectedRow < 0 || !blockedGrid[selectedRow][selectedCol]) {
                StudyPanel.clearUiPanels();
                StudyPanel.open(currentFiefId, fiefGridId);
                Clock.setReturnPage(13);
            } else {
                state = 0;
            }
        }
    }

    /**
     * Per-frame input for state 4; a result of 0 from any panel returns to map mode. An expedition
     * result of 1 moves to page 12, tab 2, for this fief. A picker result of 1 loads the chosen
     * fief, falling back to entry 0 when the picked row is beyond the active ids, and reloads only
     * when the id differs.
     */
    static void handleSubMenu() {
        int res;
        if (subAction == 21) {
            res = ExpeditionPanel.getAttackMode();
            if (res == 0) {
                state = 0;
            } else if (res == 1) {
                state = 0;
                Clock.setReturnPage(Clock.getPage());
                StudyPanel.resetState2();
                StudyPanel.setFief(currentFiefId);

                Clock.setPage(12);
                StudyPanel.setTab(2);
            }
        } else if (subAction == 22) {

            res = StudyPanel.handleInput3();
            if (res == 0) {
                state = 0;
            } else if (res == 1) {
                state = 0;
                int row = StudyPanel.getSelectedRow();
                long newFiefId = ScriptPageCache.getEntryId(0);

                if (row < ScriptPageCache.getActiveIds().length) {
                    newFiefId = ScriptPageCache.getEntryId(row);
                }

                if (newFiefId != currentFiefId) {
                    open(newFiefId);
                }

            }

        } else {
            res = StudyPanel.updateState();
            if (res == 0) {
                state = 0;
            }
        }
    }

    /**
     * Draws the panel that matches subAction, mirroring handleSubMenu's choice.
     */
    static void drawSubMenu() {
        if (subAction == 21) {
            ExpeditionPanel.update();
        } else if (subAction == 22) {
            StudyPanel.drawList();
        } else {

            StudyPanel.renderCurrent();
        }
    }

    static void drawMapObjs() {

    }

    /**
     * A MenuGroup result ending in 2 counts as a choice, and its list index maps back through
     * menuActions to an action id. Actions 0, 1 and 3 open StudyPanel through enterState. Actions
     * 2 and 4 send upgrade and speed-up requests for the slot id (0 for the keep) and return to
     * map mode. Action 7 closes the menu, while 5 and 6 leave state at 1.
     */
    static void handleMenuSelect() {
        String sel = MenuGroup.handleInput(menuListId, 3);
        if (sel.endsWith("2")) {
            int action = menuActions[MenuGroup.getSelectedIndex(menuListId)];
            long slotId = selectedRow < 0 ? 0 : ScriptPageCache.getSlotId(fiefId,
                    ScriptPageCache.slotIndex(fiefId, buildGrid[selectedRow][selectedCol]));
            if (action == 0) {
                enterState(action);
            } else if (action == ACTION_ONE) {
                enterState(action);
            } else if (action == ACTION_TWO) {
                state = 0;
                StudyPanel.requestUpgrade(currentFiefId, slotId);
            } else if (action == 3) {
                enterState(action);
            } else if (action == 4) {
                state = 0;
                StudyPanel.requestSpeedUp(currentFiefId, slotId);
            } else if (action == ACTION_FIVE) {
            } else if (action == 6) {
            } else if (action == ACTION_CLOSE) {
                state = 0;
                redrawFlag = true;
            }
            Renderer.InputState.clearInput();
        }
    }

    /**
     * Draws the map beneath, then a frame 5 pixels larger on each side than the menu bounds, then
     * the menu.
     */
    static void drawMenuHighlight() {
        drawMap();

        short bounds[] = MenuGroup.getBounds(menuListId);
        TipPanel.drawFrame(4, bounds[0] - 5, bounds[1] - 5, bounds[2] + 10, bounds[3] + 10);
        MenuGroup.drawMenuSimple(menuListId, true);
    }

    /**
     * Builds the command menu for the current selection. The keep gets {3, 7} and a blocked slot
     * {0, 7}. An open slot goes by building state: 0 gives {1, 7}, 1 gives {3, 2, 7}, 2 gives {3,
     * 4, 5, 7}, 3 gives {3, 6, 7}, and any other state only {7}. Example: lineHeight 20 and
     * TipPanel.lineHeight(7) 24 with three actions give w = 120 and h = 3 * 26 + 10 = 88, centred
     * in the view.
     */
    static void openMenu() {
        state = 1;
        redrawFlag = false;
        menuActions = new int[]{ACTION_CLOSE};
        if (selectedRow == -1) {
            menuActions = new int[]{ACTION_THREE, ACTION_CLOSE};
        } else {
            if (blockedGrid[selectedRow][selectedCol]) {
                menuActions = new int[]{0, ACTION_CLOSE};
            } else {
                int fiefGridId = buildGrid[selectedRow][selectedCol];
                int dataPos = ScriptPageCache.slotIndex(fiefId, fiefGridId);
                int level = ScriptPageCache.buildingState(fiefId, dataPos);
                if (level == 0) {
                    menuActions = new int[]{ACTION_ONE, ACTION_CLOSE};
                } else if (level == 1) {
                    menuActions = new int[]{ACTION_THREE, ACTION_TWO, ACTION_CLOSE};
                } else if (level == 2) {
                    menuActions = new int[]{ACTION_THREE, ACTION_FOUR, ACTION_FIVE, ACTION_CLOSE};
                } else if (level == 3) {
                    menuActions = new int[]{ACTION_THREE, 6, ACTION_CLOSE};
                }
            }
        }

        // The old group is removed first, so reopening the menu on another cell does not stack
        // items.
        MenuGroup.removeGroup(menuListId, false);

        int w = (lineHeight * 4 + 10 * 4);
        int h = menuActions.length * (TipPanel.lineHeight(7) + 2) + 10;
        MenuGroup.addMenu(menuListId, (viewWidth - w) / 2, (viewHeight - h) / 2,
                w, h);

        // Commands for all eight captions are queued, then each chosen action's command again
        // together with its menu item, in menuActions order, which is the order handleMenuSelect
        // maps list indices by.
        for (int i = 0; i < menuTexts.length; i++) {
            CommandBuffer.addCommandEx(menuTexts[i], 7, menuIcons[i],
                    menuIconsAlt[i], menuTexts[i], w);
        }

        for (int i = 0; i < menuActions.length; i++) {
            int action = menuActions[i];
            CommandBuffer.addCommandEx(menuTexts[action], 7,
                    menuIcons[action], menuIconsAlt[action], menuTexts[action],
                    w);
            MenuGroup.addItem(menuListId, menuTexts[action]);
        }

    }

    /**
     * Draws two tag animations, a progress bar and the remaining seconds for one building; (-1,
     * -1) means the keep, which uses slot 0 and the keep's anchor. Nothing is drawn while
     * redrawFlag is false.
     */
    static void drawBuildProgress(int i, int j) {
        if (!redrawFlag) {
            return;
        }
        int owner = ownerState;
        int x = BASE_X - scrollX;
        int y = BASE_Y - scrollY - 110;
        int iconY = y - 32 - iconHeight;

        int dataPos = 0;
        byte buildId = 0;
        if (i != -1) {
            x = gridOrigins[i][0] - cellWidth * j - scrollX;
            y = gridOrigins[i][1] + cellHeight * j - scrollY;
            iconY = y - 20 - iconHeight;
            dataPos = ScriptPageCache.slotIndex(fiefId, buildGrid[i][j]);
            buildId = buildGrid[i][j];
            owner = levelGrid[i][j];
            byte res = typeGrid[i][j];
        }

        int level = ScriptPageCache.buildingState(fiefId, dataPos);

        byte buildId1 = ScriptPageCache.buildingType(fiefId, dataPos);
        byte buildType = ScriptPageCache.buildingLevel(fiefId, dataPos);

        String name;

        // Two tag animations per building id, named by the id followed by 0 or 1. One whose
        // animState is 1 gets its action from the cached state: actions 1 and 0 for state 0,
        // otherwise 2 and 0.
        for (int k = 0; k < 2; ++k) {
            name = "" + buildId + k;
            Renderer.ImageDrawer.createAnim(name, TAG_ICON_ID, 0, 0);
            if (Renderer.ImageDrawer.animState(name) == 1) {
                if (owner == 0) {
                    Renderer.ImageDrawer.setAnimAction(name, k == 0 ? 1 : 0, -1);
                } else {
                    Renderer.ImageDrawer.setAnimAction(name, k == 0 ? 2 : ZERO_VALUE, -1);
                }
            }
            Renderer.ImageDrawer.setAnimPosition(name, x, y + buildHeight);
            Renderer.ImageDrawer.updateAnim(name);
            Renderer.ImageDrawer.drawAnim(name, ZERO_VALUE);
        }

        // The full duration comes from the building type and level: state 3 uses the current level
        // and halves the result, while other states look up level + 1. Progress counts time
        // elapsed in state 2 and time remaining in state 3. Example: 600 s with 150 s left gives
        // 450 * 100 / 600 = 75 in state 2; in state 3 the duration halves to 300, giving 50.
        int buildLevel = ScriptPageCache.buildDuration(buildId1, level == 3 ? buildType : 1 + buildType);
        int v = ScriptPageCache.remainingTime(fiefId, dataPos) / 1000;
        if (level == 3) {
            buildLevel /= 2;
        }

        int c = v;
        if (level == 2) {
            c = buildLevel - v;
        }
        int p = c * 100 / buildLevel;

        TipPanel.drawProgressBar(x - buildWidth / 2, iconY + iconHeight + 2, buildWidth, p, 3);

        // The seconds are centred as if 8 digits wide, 4 pixels below the top of the bar.
        TipPanel.drawNumber(v, 6, x - TipPanel.charWidth(6) * 8 / 2, iconY + iconHeight + 2 + 4);
    }

    /**
     * Draws the icon frame, then centres the building's own icon in it from both images' sizes.
     * Example: iconWidth 40 and a 30-wide icon place the icon 5 pixels in.
     */
    static void drawIcon(int buildId, int x, int y, boolean isSelected) {
        // 只有 guideMode 为 0 或当前选中时才画建筑图标
        if (guideMode != 0 && !isSelected) {
            return;
        }
        Renderer.ImageDrawer.drawImage(MENU_BG_ID, x, y, 0);
        int sId = ScriptPageCache.buildIcon(buildId);
        Renderer.ImageDrawer.drawImage(sId, x
                + (iconWidth - Renderer.ImageDrawer.imageWidth(sId, 0)) / 2, y
                + (iconHeight - Renderer.ImageDrawer.imageHeight(sId, 0)) / 2, 0);
    }

    /**
     * Centres the number inside the tag frame using tagWidth and tagHeight measured in init and
     * the digit font's size.
     */
    static void drawItemLabel(int x, int y, int descId, boolean isSelected) {
        // 只有 guideMode 为 0 或当前选中时才画描字
        if (guideMode != 0 && !isSelected) {
            return;
        }

        // 画描字
        Renderer.ImageDrawer.drawImage(MENU_FRAME_ID, x, y, 0);
        // 字高
        int fH = TipPanel.charHeight(6);
        int descW = TipPanel.numberWidth(6, descId);

        TipPanel.drawDigits(6, descId, -1, x + (tagWidth - descW) / 2,
                y + (tagHeight - fH) / 2, true);
    }

    /**
     * Compares a cell's cached building state (the keep's for -1) with ScriptPageCache. On a
     * change it plays effect animations named by the row and column digits and updates the cache.
     * It then draws those animations until they finish.
     */
    static void drawCellState(int i, int j) {
        
        String found = "" + i + j;
        int x = BASE_X - scrollX;
        int y = BASE_Y - scrollY - 110;
        int owner = ownerState;
        byte iconId = 0;
        int level = ScriptPageCache.buildingState(fiefId, 0);
        int dataPos;
        byte fiefGridId;
        if (i != -1) {
            x = gridOrigins[i][0] - cellWidth * j - scrollX;
            y = gridOrigins[i][1] + cellHeight * j - scrollY;
            owner = levelGrid[i][j];
            iconId = typeGrid[i][j];

            dataPos = ScriptPageCache.slotIndex(fiefId, buildGrid[i][j]);
            fiefGridId = buildGrid[i][j];
            level = ScriptPageCache.buildingState(fiefId, dataPos);
        } else {
            dataPos = 0;
            fiefGridId = 0;
        }

        int index;

        // On a change, a cell cached in state 2 whose level also differs plays choose.mp3, a
        // second effect and a rebuilt building animation at the new level's frame, capped at 4.
        // Updating the cache right after means each change fires once.
        if (owner != level) {
            if (owner == 2 && iconId != ScriptPageCache.buildingLevel(fiefId, dataPos)) {
                MessageBox.playSound(1, 1, "choose.mp3", 1);
                Renderer.ImageDrawer.createAnim(found + "1", TAG_ICON_ID, 0, 0);
                Renderer.ImageDrawer.setAnimAction(found + "1", 4, 0);
                byte buildId1 = ScriptPageCache.buildingType(fiefId, dataPos);
                Renderer.ImageDrawer.createAnim(buildPrefix + fiefGridId, getBuildCost(buildId1), 0, 0);
                byte newLevel = ScriptPageCache.buildingLevel(fiefId, dataPos);
                byte frame = newLevel >= 4 ? (byte) 4 : newLevel;
                Renderer.ImageDrawer.setAnimAction(buildPrefix + fiefGridId, frame, -1);
            }
            Renderer.ImageDrawer.createAnim(found + "0", TAG_ICON_ID, 0, 0);
            Renderer.ImageDrawer.setAnimAction(found + "0", 3, 0);
            if (i != -1) {
                levelGrid[i][j] = (byte) level;
            } else {
                ownerState = level;
            }
        }
        // Only animations in animState 0 are drawn, and one that reports 1 after its update is
        // deactivated.
        for (index = 0; index < 2; ++index) {
            if (Renderer.ImageDrawer.animState(found + index) != 0) {
                continue;
            }
            Renderer.ImageDrawer.setAnimPosition(found + index, x, y + buildHeight);
            Renderer.ImageDrawer.drawAnim(found + index, ZERO_VALUE);
            Renderer.ImageDrawer.updateAnim(found + index);
            if (Renderer.ImageDrawer.animState(found + index) == 1) {
                Renderer.ImageDrawer.setAnimActive(found + index, false);
            }
        }
    }

    /**
     * Draws a slot's building animation at (x, y) only when processBuildAction could create or
     * refresh it this frame.
     */
    static void drawBuildIcon(int fiefGridId, int x, int y) {
        String buildAnimateId = buildPrefix + fiefGridId;

        if (processBuildAction(fiefGridId)) {
            Renderer.ImageDrawer.setAnimPosition(buildAnimateId, x, y);
            Renderer.ImageDrawer.updateAnim(buildAnimateId);
            Renderer.ImageDrawer.drawAnim(buildAnimateId, 0);
        }

    }

    /**
     * Draws the map and the keep with its icon, label, progress and marker, then every grid cell.
     * While redrawFlag is set, it also draws the HUD parts allowed by the readSettings flags. It
     * sets active, which draw clears first, so isActive tells whether the map was drawn this
     * frame.
     */
    static void drawMap() {

        active = true;

        Renderer.ImageDrawer.beginMapDraw(mapName);
        Renderer.ImageDrawer.drawMap(mapName, viewWidth, viewHeight);

        boolean isSelected = selectedRow == -1;
        int x = BASE_X - scrollX;
        int y = BASE_Y - scrollY;

        drawBuildIcon(0, x, y);

        drawIcon(0, x - iconWidth / 2, y - 110 - 32 - iconHeight, isSelected);

        drawItemLabel(x - tagWidth / 2, y - tagHeight - 7, ScriptPageCache.buildingLevel(fiefId, 0), isSelected);

        // 画进度条
        int level = ScriptPageCache.buildingState(fiefId, 0);
        // Progress is only shown for building states 2 and 3.
        if (level == 2 || level == 3) {
            drawBuildProgress(-1, -1);
        }

        // 准备主城的层级
        drawCellState(-1, -1);

        // 画选中框
        if (isSelected) {
            Renderer.ImageDrawer.setAnimPosition(SELECT_KEY, x, y - 55 + 7);
            Renderer.ImageDrawer.setAnimAction(SELECT_KEY, 6, -1);
            Renderer.ImageDrawer.drawAnim(SELECT_KEY, 0);

            y -= 55;
            Renderer.ImageDrawer.setAnimPosition(SELECT_KEY_ALT, x, y - 20);
            if (guideMode != 2) {
                Renderer.ImageDrawer.drawAnim(SELECT_KEY_ALT, 0);
            }

        }

        for (int i = 0; i < buildGrid.length; ++i) {
            for (int j = 0; j < buildGrid[i].length; ++j) {
                drawCell(i, j);
            }
        }

        // The HUD is skipped on drag frames; when ChatPanel is in state 1 only the chat itself is
        // drawn.
        if (redrawFlag) {
            if (ChatPanel.getState() != 1) {
                CityCoordPage.drawPanel(1);
                if (canUpgrade) {
                    CityCoordPage.showHonorBar();
                    if (AchieveTaskPanel.getCountdown() != -1) {
                        CityCoordPage.drawOnlineBagTime();
                    }

                }
                CityCoordPage.drawResourceBar();

                
                if (canClose) {
                    CityCoordPage.drawMenuItemsBase();
                }

                CityCoordPage.drawCountryMarkers(2998, state != 0 ? 1762 : 3001, true);

                if (canHelp) {
                    drawListMenu();
                }

                CityCoordPage.drawTaskPanel();
            }

            ChatPanel.render();
        }

    }

    /**
     * Takes a grid id, converts it to a data position and makes the building animation, named
     * after the slot's display id, use the current sprite and level frame. It returns false for a
     * negative slot time or when tryCreateAnim returns 1. Results 0 and 2 both set the action to
     * levelFrame - 1 and return true.
     */
    static boolean processBuildAction(int i) {
        int res = -1;
        i = ScriptPageCache.slotIndex(fiefId, i);

        if (ScriptPageCache.slotTime(fiefId, i) < 0) {
            return false;
        }

        byte buildIcon = ScriptPageCache.displaySlot(fiefId, i);
        byte buildId = ScriptPageCache.buildingType(fiefId, i);
        byte buildType = ScriptPageCache.buildingLevel(fiefId, i);
        

        String buildAnimateId = buildPrefix + buildIcon;
        int anId = getBuildCost(buildId);
        res = Renderer.ImageDrawer.tryCreateAnim(buildAnimateId, anId, ZERO_VALUE, 0, true);
        Renderer.ImageDrawer.setAnimSprite(buildAnimateId, anId);
        int buildStep = ScriptPageCache.levelFrame(buildType) - 1;
        if (res == 0) {
            Renderer.ImageDrawer.setAnimAction(buildAnimateId, buildStep, -1);
        } else if (res == 1) {
            Renderer.ScreenInfo.debugPrint("");
        } else if (res == 2) {
            Renderer.ImageDrawer.setAnimAction(buildAnimateId, buildStep, -1);
        }

        if (res == 0 || res == 2) {
            return true;
        }

        return false;
    }

    public static int getFiefId() {
        return fiefId;
    }

    /**
     * Returns a sprite id for a building type: the cache's sprite, replaced by the buildIdMap
     * entry of the matching buildIds value when that image is missing or guideMode is 2. Types
     * absent from buildIds, such as 7, keep the cache's sprite.
     */
    static int getBuildCost(int id) {
        int cost = ScriptPageCache.buildSprite(id);
        if (!Renderer.ImageDrawer.hasImage(cost) || guideMode == 2) {
            for (int i = 0; i < buildIds.length; ++i) {
                if (buildIds[i] == id) {
                    cost = buildIdMap[i];
                }
            }
        }
        return cost;
    }

    /**
     * Draws one grid slot unless hitTest gives 1. A second frame copy at x - buildWidth with flag
     * 2 fills the buildWidth * 2 footprint. Open slots then get the building, progress, icon and
     * label, state-change effects, and notice and research markers, and a selected slot gets the
     * selection marker last.
     */
    static void drawCell(int i, int j) {
        int x;
        int y;
        int fiefGridId;
        int dataPos;
        boolean isSelected = i == selectedRow && j == selectedCol;

        x = gridOrigins[i][0] - cellWidth * j - scrollX;
        y = gridOrigins[i][1] + cellHeight * j - scrollY;

        int hit = hitTest(i, j);
        if (hit == 1) {
            return;
        }

        if (blockedGrid[i][j]) {
            Renderer.ImageDrawer.drawImage(SLOT_FRAME_SELECTED_ID, x, y, 0);
            Renderer.ImageDrawer.drawImage(SLOT_FRAME_SELECTED_ID, x - buildWidth, y, 2);
        } else {
            Renderer.ImageDrawer.drawImage(SLOT_FRAME_ID, x, y, 0);
            Renderer.ImageDrawer.drawImage(SLOT_FRAME_ID, x - buildWidth, y, 2);

            fiefGridId = buildGrid[i][j];
            dataPos = ScriptPageCache.slotIndex(fiefId, fiefGridId);
            byte buildId = ScriptPageCache.buildingType(fiefId, dataPos);
            byte buildType = ScriptPageCache.buildingLevel(fiefId, dataPos);

            int level = ScriptPageCache.buildingState(fiefId, dataPos);
            int iconX = x - iconWidth / 2;
            int iconY = y - 20 - iconHeight;

            // State 0 draws no building; state 1 draws it; states 2 and 3 also draw the progress
            // display.
            if (level != 0) {
                if (level == 1) {
                    drawBuildIcon(buildGrid[i][j], x, y + buildHeight - 5);
                } else if (level == 2 || level == 3) {
                    drawBuildIcon(buildGrid[i][j], x, y + buildHeight - 5);
                    // 画进度条
                    drawBuildProgress(i, j);
                }
            }

            if (level != 0 && redrawFlag) {
                drawIcon(buildId, iconX, iconY, isSelected);
                drawItemLabel(x - tagWidth / 2,
                        y + buildHeight - tagHeight - 7, buildType, isSelected);
            }

            // 准备层级
            drawCellState(i, j);

            // The notice marker is named by the data position alone; it is created once with
            // sprite 3031, and deactivated when the slot has no notice.
            String found = "" + dataPos;
            if (ScriptPageCache.getNotice(fiefId, dataPos) != null) {
                if (Renderer.ImageDrawer.tryCreateAnim(found, 3031, ZERO_VALUE, ZERO_VALUE,
                        false) == 0) {
                    Renderer.ImageDrawer.setAnimAction(found, ZERO_VALUE, -1);
                }
                Renderer.ImageDrawer.updateAnim(found);
                Renderer.ImageDrawer
                        .setAnimPosition(found, x, buildHeight / 2 + y);
                Renderer.ImageDrawer.drawAnim(found, ZERO_VALUE);
            } else {
                Renderer.ImageDrawer.setAnimActive(found, false);
            }
            // 添加研究提示
            found = "buildShowSpr" + "research" + dataPos;
            // The research marker, named buildShowSprresearch plus the data position, shows while
            // the slot's time is active.
            if (ScriptPageCache.isTimeActive(ScriptPageCache.slotTime(fiefId, dataPos))) {
                if (Renderer.ImageDrawer.tryCreateAnim(found, 3032, ZERO_VALUE, ZERO_VALUE,
                        false) == 0) {
                    Renderer.ImageDrawer.setAnimAction(found, ZERO_VALUE, -1);
                }
                Renderer.ImageDrawer.updateAnim(found);
                Renderer.ImageDrawer
                        .setAnimPosition(found, x, y + buildHeight / 2);
                Renderer.ImageDrawer.drawAnim(found, ZERO_VALUE);
            } else {
                Renderer.ImageDrawer.setAnimActive(found, false);
            }
        }

        // On the selected cell the marker switches to action 4 and sits 5 pixels right of the
        // anchor and about half a slot lower; the upper marker sits 20 pixels above it and is
        // hidden in guideMode 2.
        if (isSelected) {
            Renderer.ImageDrawer.setAnimAction(SELECT_KEY, 4, -1);
            x = cellX(selectedRow, selectedCol) + 5;
            y = cellY(selectedRow, selectedCol)
                    + buildHeight / 2 - 3;

            Renderer.ImageDrawer.setAnimPosition(SELECT_KEY, x, y);
            Renderer.ImageDrawer.setAnimPosition(SELECT_KEY_ALT, x, y - 20);
            Renderer.ImageDrawer.drawAnim(SELECT_KEY, ZERO_VALUE);
            if (guideMode != 2) {
                Renderer.ImageDrawer.drawAnim(SELECT_KEY_ALT, ZERO_VALUE);
            }
        }

    }

    public static boolean isActive() {
        return active;
    }

    // Reads per-frame settings flags.
    static void readSettings() {
        // All four flags are cleared first, so in state 3 with a guide mode set they all stay
        // false. canBuild and canUpgrade need a tutorialStep other than 2, canClose and canHelp
        // need tutorialStep 0, and all four need a guideMode other than 2.
        tutorialStep = CacheStore.getSetting(9);
        guideMode = CacheStore.getSetting(4);

        canBuild = false;
        canUpgrade = false;
        canClose = false;
        canHelp = false;
        if (state == 3 && guideMode != 0) {
            return;
        }

        if (tutorialStep != 2 && guideMode != 2) {
            canBuild = true;
        }
        if (tutorialStep != 2 && guideMode != 2) {
            canUpgrade = true;
        }
        if (tutorialStep == 0 && guideMode != 2) {
            canClose = true;
        }
        if (tutorialStep == 0 && guideMode != 2) {
            canHelp = true;
        }
    }

    static boolean canBuildNow() {
        return canBuild;
    }

    /**
     * Restarts the timer that handleListMenu compares with idleThreshold before collapsing the
     * side list.
     */
    static void recordTime(int i) {
        lastActionTime = Clock.currentTimeMillis();
    }

    /**
     * Draws the side list tab and, depending on subMenuState, the category dropdown or up to two
     * entries of the current category below the tab. Positions come from handleListMenu's layout.
     * The listCount, listItemWidth and listItemHeight written here are what handleListMenu
     * hit-tests on the next frame.
     */
    static void drawListMenu() {
        int width = Renderer.ImageDrawer.imageWidth(449, ZERO_VALUE);
        int height = Renderer.ImageDrawer.imageHeight(449, ZERO_VALUE);
        int drawX = menuX;
        // Collapsed mode shows image 450 at the right edge instead of the category caption.
        if (subMenuState == -2) {

            drawX = viewWidth - width - 5;

            CityCoordPage.drawSlotRow(drawX, menuY, menuWidth);
            drawX = viewWidth - width - 5;
            int drawY = menuY;

            Renderer.ImageDrawer.drawImage(450, drawX, drawY
                    + (menuHeight - height) / 2, ZERO_VALUE);
        } else {

            int drawX2 = menuX + 3;

            CityCoordPage.drawSlotRow(menuX, menuY, menuWidth);
            int y = menuY;

            Renderer.ImageDrawer.drawImage(449, drawX2,
                    y + (menuHeight - height) / 2, ZERO_VALUE);
            drawX2 += width + 5;

            y = menuY + (menuHeight - lineHeight) / 2;
            TipPanel.drawText(subMenuItems[subMenuIndex], drawX2, y, 11599837, ZERO_VALUE, ZERO_VALUE);
        }

        if (subMenuState == 0) {

            short bounds[] = MenuGroup.getBounds(subMenuListId);

            TipPanel.drawFrame(9, bounds[0], bounds[1], bounds[2],
                    bounds[3]);

            int h = TipPanel.lineHeight(17);
            int y = bounds[1];
            // Rows are TipPanel.lineHeight(17) tall, the same height handleListMenu gave the
            // group; the current index gets a highlight frame extending 3 pixels above and below.
            for (int i = 0; i < subMenuItems.length; ++i) {

                int w = Renderer.Graphics.stringWidth(subMenuItems[i]);
                TipPanel.drawText(subMenuItems[i], bounds[0] + (bounds[2] - w) / 2,
                        y + (h - lineHeight) / 2, 15785089, 3348224, ZERO_VALUE);

                if (i == subMenuIndex) {
                    TipPanel.drawFrame(3, bounds[0] - 1, y - 3,
                            bounds[2] + 1 + 1, h + 3 + 3);
                }
                y += h;
            }

        } else if (subMenuState == -1) {

            // listCount is recounted while drawing and includes the overflow slot, so with three
            // or more items it ends at 3.
            listCount = 0;

            int nameW = TipPanel.charWidth(9);
            TipPanel.charHeight(9);
            int fH = TipPanel.charHeight(6);

            if (subMenuIndex == 0 || subMenuIndex == 3) {
                long myGenerals[] = GeneralData
                        .idsWithState(currentFiefId, subMenuIndex == 0 ? 0 : 1);

                if (myGenerals.length != 0) {
                    short icon;
                    int x, y;
                    for (int i = 0; i < myGenerals.length; ++i) {
                        icon = TipPanel.iconImage(GeneralData
                                .iconOf(subMenuIndex == 0 ? 0 : 1, GeneralData.indexOf(subMenuIndex == 0 ? 0 : 1,
                                                myGenerals[i])), ZERO_VALUE);
                        y = menuY + menuHeight + listItemHeight * i;

                        listCount = i + 1;
                        listItemWidth = Renderer.ImageDrawer.imageWidth(icon,
                                ZERO_VALUE);
                        listItemHeight = Renderer.ImageDrawer.imageHeight(icon,
                                ZERO_VALUE);

                        x = viewWidth - listItemWidth;
                        // Only the first two entries are drawn; the third slot shows image 1966
                        // and ends the list.
                        if (i > 1) {
                            Renderer.ImageDrawer.drawImage(1966, x
                                    + (listItemWidth - Renderer.ImageDrawer.imageWidth(1966, ZERO_VALUE))
                                    / 2, y, 0);
                            break;
                        }

                        Renderer.ImageDrawer.drawImage(icon, x, y, ZERO_VALUE);
                        if (subMenuIndex == 0) {
                            TipPanel.drawDigits(6, Archive.levelOf(myGenerals[i]), -1,
                                    x + 2, y + listItemHeight
                                    - fH, true);
                        }
                    }
                } else {

                    // An empty list shows a placeholder whose size becomes the hit box; for
                    // category 0, handleListMenu opens the general manager when it is tapped.
                    int id = subMenuIndex == 0 ? 1967 : 1965;
                    int x = menuX + (menuWidth - Renderer.ImageDrawer.imageWidth(id, 0)) / 2;
                    int y = menuY + menuHeight;
                    listItemWidth = Renderer.ImageDrawer.imageWidth(id, ZERO_VALUE);
                    listItemHeight = Renderer.ImageDrawer.imageHeight(id, ZERO_VALUE);
                    Renderer.ImageDrawer.drawImage(id, x, y, ZERO_VALUE);
                    x += (Renderer.ImageDrawer.imageWidth(id, ZERO_VALUE) - nameW * 2) / 2;
                    y += Renderer.ImageDrawer.imageHeight(id, ZERO_VALUE);
                }
            } else if (subMenuIndex == 1 || subMenuIndex == 2) {

                int x, y;
                short iconTexture;
                byte nameBuf[];
                if (subMenuIndex == 1) {
                    nameBuf = ScriptPageCache.resourceIds(fiefId);
                } else {
                    nameBuf = ScriptPageCache.goodsIds(fiefId);
                }

                y = menuY + menuHeight;
                if (nameBuf.length != 0) {
                    for (int i = 0; i < nameBuf.length; ++i) {
                        listCount = i + 1;
                        // x is computed from listItemWidth as left by the previous icon, since the
                        // new icon's size is read afterwards.
                        x = viewWidth - listItemWidth;

                        if (i > 1) {
                            Renderer.ImageDrawer.drawImage(1966, x
                                    + (listItemWidth - Renderer.ImageDrawer.imageWidth(1966, 0))
                                    / 2, y, 0);
                            break;
                        }

                        iconTexture = TipPanel.iconImage(ItemNames
                                .iconKey(nameBuf[i]), 0);
                        int itemId = subMenuIndex == 1 ? ScriptPageCache.resourceAmount(fiefId,
                                nameBuf[i])
                                : ScriptPageCache.goodsAmount(fiefId, nameBuf[i]);

                        listItemWidth = Renderer.ImageDrawer.imageWidth(iconTexture, 0);
                        listItemHeight = Renderer.ImageDrawer.imageHeight(iconTexture, 0);
                        Renderer.ImageDrawer.drawImage(iconTexture, x, y, 0);
                        x += 2;

                        TipPanel.drawDigits(6, itemId, -1, x, y + listItemHeight - fH, true);
                        y += listItemHeight;
                    }
                } else {
                    int id = 1965;
                    int x2 = menuX + (menuWidth - Renderer.ImageDrawer.imageWidth(id, 0)) / 2;
                    Renderer.ImageDrawer.drawImage(id, x2, y, ZERO_VALUE);
                }
            }

        }

        // 画角标
        if (CacheStore.getPlatformCode() == 0) {
            // Platform code 0 adds a corner badge 8 pixels left of the tab.
            drawX -= 8;
            TipPanel.drawCorner(11, 9, drawX, menuY - 1);
        }

    }

    /**
     * Side list input that returns subMenuState: 0 makes handleInput switch to state 5, and -1
     * lets update return to map mode. Tapping the tab toggles between the dropdown and expanded
     * mode. In expanded or collapsed mode key 32768 cycles the category, and in expanded mode
     * tapping an entry opens page 12 on the matching tab.
     */
    static int handleListMenu() {
        long now = Clock.currentTimeMillis();
        // Layout on first call: a 60-pixel tab at the right edge, one third down the view, as tall
        // as image 1919.
        if (menuWidth == 0) {
            menuWidth = 60;
            menuHeight = Renderer.ImageDrawer.imageHeight(1919, ZERO_VALUE);
            menuX = viewWidth - menuWidth;
            menuY = viewHeight / 3;
        }

        int res = 0;
        if (canHelp && Renderer.InputState.pointerIn(1, menuX, menuY, menuWidth, menuHeight)) {
            if (subMenuState == -1) {
                subMenuState = 0;

                MenuGroup.removeGroup(subMenuListId, true);
                // The dropdown is 80 wide and right-aligned to the tab, opens just below it, and
                // has one 17-font line per category; selection starts at the current index.
                MenuGroup.addMenu(subMenuListId, menuX + menuWidth - 80,
                        menuY + menuHeight, 80,
                        TipPanel.lineHeight(17)
                        * subMenuItems.length);
                for (int i = 0; i < subMenuItems.length; ++i) {
                    String s = subMenuItems[i];
                    CommandBuffer.addCommandEx(s, 0, -1, -1,
                            s, 80);
                    MenuGroup.addItem(subMenuListId, s);
                }
                MenuGroup.setSelection(subMenuListId, subMenuIndex);
            } else {
                subMenuState = -1;
                lastActionTime = now;
            }
            Renderer.InputState.clearInput();
        } else if (subMenuState == -1 || subMenuState == -2) {

            if (Renderer.InputState.isKeyPressed(32768)) {
                subMenuIndex++;
                if (subMenuIndex >= subMenuItems.length) {
                    subMenuIndex = 0;
                }
                subMenuState = -1;
                lastActionTime = now;
            } else if (subMenuState == -1) {
                long myGenerals[] = GeneralData
                        .idsWithState(currentFiefId, subMenuIndex == 0 ? 0 : 1);

                // With no generals, tapping the placeholder opens the general manager and returns
                // -1 at once.
                if (subMenuIndex == 0 && myGenerals.length == 0) {
                    if (canHelp && Renderer.InputState.pointerIn(
                            1,
                            viewWidth - listItemWidth,
                            menuY + menuHeight,
                            listItemWidth,
                            listItemHeight)) {
                        StudyPanel.resetState2();
                        if (CacheStore.getPlatformCode() == 1) {
                            StudyPanel.setFief(CityMapScreen.getMapId());
                        } else {
                            StudyPanel.setFief(currentFiefId);
                        }
                        GeneralManagerPage.openPanel();
                        subMenuState = -1;
                        Renderer.InputState.clearInput();
                        return subMenuState;
                    }
                } else if (canHelp) {
                    for (int i = 0; i < listCount; ++i) {
                        if (Renderer.InputState.pointerIn(1, viewWidth - listItemWidth, menuY + menuHeight
                                + listItemHeight * i, listItemWidth,
                                listItemHeight)) {
                            res = 1;
                            Renderer.InputState.clearInput();
                            break;
                        }
                    }
                }
            }
        }
        if (subMenuState == 0) {

            // In the dropdown, key 8 closes it. Otherwise the highlighted row becomes the category
            // at once, a confirm closes the dropdown, and any tap in the view also closes it.
            if (Renderer.InputState.isKeyPressed(8)) {
                subMenuState = -1;
                Renderer.InputState.clearInput();
                lastActionTime = now;
            } else {
                String s = MenuGroup.handleInput(subMenuListId, 3);
                subMenuIndex = MenuGroup.getSelectedIndex(subMenuListId);
                if (s.endsWith("2")) {
                    subMenuState = -1;
                    lastActionTime = now;
                }

                if (Renderer.InputState.pointerIn(1, 0, 0, viewWidth,
                        viewHeight)) {
                    subMenuState = -1;
                    Renderer.InputState.clearInput();
                }
            }
        } else if (now - lastActionTime >= idleThreshold) {
            // Idle timeout: after idleThreshold ms without a side list action, any category except
            // 0 collapses to -2; category 0 stays expanded.
            if (subMenuIndex != 0) {
                subMenuState = -2;
            }
        }

        // A tapped entry opens page 12 for the fief (the city map's id on platform code 1) with
        // this page as return page. It shows the general manager for category 0, or tabs 3, 4 and
        // 5 for categories 1 to 3.
        if (res != 0) {
            subMenuState = -1;
            lastActionTime = now;
            Clock.setReturnPage(Clock.getPage());
            StudyPanel.resetState2();
            if (CacheStore.getPlatformCode() == 1) {
                StudyPanel.setFief(CityMapScreen.getMapId());
            } else {
                StudyPanel.setFief(currentFiefId);
            }
            Clock.setPage(12);
            if (subMenuIndex == 0) {
                GeneralManagerPage.openPanel();
            } else if (subMenuIndex == 1) {
                StudyPanel.setTab(3);
            } else if (subMenuIndex == 2) {
                StudyPanel.setTab(4);
            } else if (subMenuIndex == 3) {
                StudyPanel.setTab(5);
            }
        }
        return subMenuState;
    }

    static void handleInput2() {
    }

    /**
     * Every state draws the map first and then its own panel. active is cleared before and set by
     * drawMap, and dialogs and an open tip are drawn on top.
     */
    public static void draw() {
        active = false;
        GameDialogs.clearBakImage();
        if (state == 0) {
            drawMap();
        } else if (state == 1) {
            drawMap();
            drawMenuHighlight();
        } else if (state == 2) {
            drawMap();
            onResume();
        } else if (state == 3) {
            drawMap();
            CityCoordPage.drawPages();
        } else if (state == 4) {
            drawMap();
            drawSubMenu();
        } else if (state == 5) {
            drawMap();
        } else if (state == 7) {
            drawMap();
            AchieveTaskPanel.drawTaskDetail();
        }
        GameDialogs.drawWithFlag(1);

        if (TipPanel.openFlag) {
            TipPanel.drawTip();
        }

    }

    /**
     * Re-initialises for the fief already selected, unlike open, which changes it first.
     */
    public static void enter() {
        init();

        CityCoordPage.drawHeadFrame();
        GameDialogs.hideFlag();

        GameDialogs.setBakEnabled(false);
    }

    /**
     * Runs once per frame before draw. readSettings runs first so the HUD flags match this frame;
     * then an open tip takes all input, otherwise the state's handler runs. Afterwards a triggered
     * script event forces map mode: event 2 at any level, 6 only at role levels 5 to 9, and 7 only
     * at 10 to 15. When event 2 fires the others are not tested.
     */
    public static void update() {
        readSettings();

        if (TipPanel.openFlag) {
            if (TipPanel.updateTip() == 0) {
                TipPanel.openFlag = false;
            }
        } else if (state == 0) {
            handleInput();
        } else if (state == 1) {
            handleMenuSelect();
        } else if (state == 2) {
            handleInput2();
        } else if (state == 3) {
            if (CityCoordPage.updateInput() == -1) {
                state = 0;
            }
        } else if (state == 4) {
            handleSubMenu();
        } else if (state == 5) {
            if (handleListMenu() == -1) {
                state = 0;
            }
        } else if (state == 7) {
            AchieveTaskPanel.handleTaskInput();
        }

        if (ScriptLoader.isTriggered((byte) 2)) {
            state = 0;
        } else if (Role.getLevel() >= 5 && Role.getLevel() < 10) {

            if (ScriptLoader.isTriggered((byte) 6)) {
                state = 0;
            }
        } else if (Role.getLevel() >= 10 && Role.getLevel() < 16) {

            if (ScriptLoader.isTriggered((byte) 7)) {
                state = 0;
            }
        }

    }

    public static void release() {
    }

    /**
     * Switches to another fief. Both ids are set before init, which reads fiefId for every slot,
     * and recordTime restarts the side list idle timer.
     */
    public static void open(long fiefId2) {
        fiefId = ScriptPageCache.indexOfId(currentFiefId = fiefId2);

        StudyPanel.setFief(currentFiefId);

        init();
        FiefMapScreen.recordTime(SHORT_TIMEOUT);

        CityCoordPage.setFlag(4, false);

        CityCoordPage.initOnlineBag();
        CityCoordPage.drawHeadFrame();
        GameDialogs.hideFlag();

        GameDialogs.setBakEnabled(false);
    }

    /**
     * Only re-points both fief ids without calling init, so caches and animations stay as they
     * were until open or enter runs.
     */
    public static void restore(long fiefId) {
        FiefMapScreen.fiefId = ScriptPageCache.indexOfId(currentFiefId = fiefId);
    }

    static void onResume() {
    }

}

/*
 * Runs a scripted beginner walkthrough as a two-phase state machine held in static fields. Phase
 * 0, steps 0 to 23, covers city dialogs, building a farm and setting up a bandit expedition. Phase
 * 1, steps 1 to 6, runs a guided battle, which then hands back to phase 0 at step 21. Each start
 * method sets phase and step and fills targetRect, the one area a tap may hit. update() routes to
 * the matching update method, which waits for that tap and calls the next start method, and draw()
 * routes to a draw method that dims everything outside targetRect.
 */
package valneRen.game;

import scriptAPI.core.Input;
import scriptAPI.core.Painter;
import scriptAPI.core.Platform;
import scriptAPI.core.Script;
import scriptAPI.core.Sprites;
import valneRen.PageManager;
import valneRen.data.CityData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.comUI.ScrollList;

/**
 * All state is static, so only one walkthrough can run at a time and every method shares the same
 * fields. start() must run first, because it allocates targetRect and creates the pointer sprites
 * that the later steps use.
 */
public class RoleState
{
    public static final int GUIDE_MODE = 4;
    /**
     * These are the names of the animations created in initSprites. Most methods pass the same
     * names as string literals, so changing a constant here does not change those calls.
     */
    public static final String FINGER_SPRITE_1 = "guideFingerName1";
    public static final String FINGER_SPRITE_2 = "guideFingerName2";
    public static final String MOUSE_SPRITE = "guideMouseName";
    public static final String FLASH_RECT_SPRITE = "guideFlashRectName";
    /**
     * This is the clock value of the last reveal tick in updateText. The -1 set by setDialogText,
     * and the 0 set on a page change, let the next 30 ms check pass at once for any non-negative
     * clock.
     */
    public static long lastTickTime;
    /**
     * updateText uses the literal 30L rather than this field. Three ticks reveal one character, so
     * text appears at about one character per 90 ms.
     */
    public static final int TICK_INTERVAL = 30;
    /**
     * This is -1 until start() or enterBattle sets it to 0. finish() sets it to 1.
     */
    public static byte guideState = -1;
    /**
     * A value of 0 routes update and draw to the city step handlers, and 1 routes them to the
     * battle step handlers. Any other value makes both do nothing.
     */
    public static byte phase = 0;
    /**
     * The meaning of this value depends on phase. City steps run 0 to 23 and battle steps run 1 to
     * 6.
     */
    public static byte step = 0;
    public static byte[] stepFlags = new byte[0];
    /**
     * The array holds x, y, width and height. start() and startFarmTask allocate a new array, and
     * startWorldButton and startBuildHouse replace it. Every other start method writes into the
     * existing array, so an earlier allocation must exist.
     */
    public static short[] targetRect = null;
    /**
     * Set by start methods and cleared by update() in phase 0, which then refreshes the city map.
     * For steps 16, 17 and 20 it also refreshes the expedition panel layout.
     */
    public static boolean needRefresh = false;
    /**
     * initSprites picks this from the role's head index. drawDialog shows it as the portrait for
     * side 0.
     */
    public static short headImage = -1;
    /**
     * Step 4 uses this: 0 plays the dialog and 1 waits for a tap on the task box.
     */
    public static byte farmSubStep = 0;
    /**
     * Step 12 uses this with the same meaning as farmSubStep.
     */
    public static byte banditSubStep = 0;
    /**
     * Step 18 uses this: 0 waits for a tap on the general row and 1 waits for a tap on the send
     * button.
     */
    static byte generalSubStep = 0;
    /**
     * Each of these flags keeps its battle tip from showing more than once. finalTipShown is set
     * but never read in this class.
     */
    public static boolean advanceTipShown = false;
    public static boolean enemyTipShown = false;
    public static boolean hpTipShown = false;
    /**
     * A value of -1 means no final tip is pending. Otherwise it holds the time at which the HP tip
     * was shown.
     */
    public static long hpTipTime = -1L;
    public static boolean finalTipShown = false;
    /**
     * The dialog texts have indices 0 to 12. Indices 0 to 3 open the guide, 4 introduces the farm
     * task, 5 and 6 follow the farm, 7 introduces the bandit task, 8 closes the city part, and 9
     * to 12 are the battle tips.
     */
    public static final String[] DIALOGS = { TextTable.getText(2242, "di_\u5bf9\u8bdd0", null), TextTable.getText(2243, "di_\u5bf9\u8bdd1", null), TextTable.getText(2244, "di_\u5bf9\u8bdd2", null), TextTable.getText(2245, "di_\u5bf9\u8bdd3", null), TextTable.getText(2246, "di_\u5bf9\u8bdd4", null), TextTable.getText(2247, "di_\u5bf9\u8bdd5", null), TextTable.getText(2248, "di_\u5bf9\u8bdd6", null), TextTable.getText(2249, "di_\u5bf9\u8bdd7", null), TextTable.getText(2250, "di_\u5bf9\u8bdd8", null), TextTable.getText(2251, "di_\u5bf9\u8bdd9", null), TextTable.getText(2252, "di_\u5bf9\u8bdd10", null), TextTable.getText(2253, "di_\u5bf9\u8bdd11", null), TextTable.getText(2254, "di_\u5bf9\u8bdd12", null) };
    /**
     * This is the single-line width of DIALOGS[2]. setDialogText and drawDialog use it as the
     * upper limit of the text box width.
     */
    public static final int MAX_TEXT_WIDTH = Painter.textWidth(RoleState.DIALOGS[2]);
    /**
     * True while a dialog is still revealing characters or waiting on a finished page. The step
     * handlers only advance once it is false.
     */
    public static boolean textPlaying = false;
    public static int tickCount = 0;
    /**
     * This is the number of characters of the current page that drawDialog shows, counted from the
     * start of the page.
     */
    public static int shownChars = 0;
    public static String currentText = null;
    /**
     * setDialogText fills this with one or two pages.
     */
    public static String[] textPages = null;
    /**
     * A value of k (0 or more) means page k is still revealing. A value of -k-100 means page k is
     * complete and waits for a tap, so page 0 waiting is -100.
     */
    public static byte pageIndex = -1;
    
    /**
     * Step 9 draw: dims the whole screen and lets TipPanel draw the message that showFarmDone
     * opened.
     */
    public static void drawFarmDone() {
        Painter.fillRect(0, 50, 0, 0, GameCanvas.width, GameCanvas.height);
        TipPanel.drawScreen();
    }
    
    /**
     * Steps 10 and 11 play two dialogs after the farm message. In updateCityStep, a tap after the
     * text ends moves step 10 to startSeventhDialog and step 11 to startBanditTask.
     */
    public static void startSixthDialog() {
        RoleState.phase = 0;
        RoleState.step = 10;
        setDialogText(RoleState.DIALOGS[5], 1);
    }
    
    public static void startSeventhDialog() {
        RoleState.phase = 0;
        RoleState.step = 11;
        setDialogText(RoleState.DIALOGS[6], 0);
    }
    
    /**
     * Step 12 points at the task box again, for the bandit task. banditSubStep 0 plays DIALOGS[7],
     * and sub-step 1 waits for a tap inside the box.
     */
    public static void startBanditTask() {
        RoleState.phase = 0;
        RoleState.step = 12;
        setDialogText(RoleState.DIALOGS[7], 1);
        // In the layout used when Platform.getType() is not 3, the box is moved 3 px left and
        // widened by 3 px, so its right edge stays put. For example, taskBoxX 700 and taskBoxW 100
        // give x 697 and width 103. The height is the height of image 1919 plus 100.
        final int n = CityCoordPage.taskBoxW + 3;
        final int n2 = Sprites.imageHeight(1919, 0) + 100;
        final int n3 = CityCoordPage.taskBoxX - 3;
        final short b = CityCoordPage.taskBoxY;
        // When Platform.getType() is 3, the box is derived from image sizes and hugs the right
        // screen edge. For example, a screen width of 800 and an image 8067 width of 200 give x =
        // 601 + 6 = 607 and width 190, so the box ends at 797.
        if (Platform.getType() == 3) {
            final int imageWidth = Sprites.imageWidth(8067, 0);
            final int n4 = Sprites.imageHeight(8067, 0) + 100 - 1;
            final int n5 = GameCanvas.width - imageWidth + 1;
            final int n6 = Sprites.imageHeight(7774, 0) + 1;
            // These writes go into the existing array, which startFarmTask allocated earlier in
            // the sequence.
            RoleState.targetRect[0] = (short)(n5 + 6);
            RoleState.targetRect[1] = (short)n6;
            RoleState.targetRect[2] = (short)(imageWidth - 10);
            RoleState.targetRect[3] = (short)n4;
        }
        else {
            RoleState.targetRect[0] = (short)n3;
            RoleState.targetRect[1] = (short)b;
            RoleState.targetRect[2] = (short)n;
            RoleState.targetRect[3] = (short)n2;
        }
        RoleState.banditSubStep = 0;
    }
    
    /**
     * Sub-step 0 lets updateText handle taps during playback. Only a tap after the text has
     * finished reveals the box.
     */
    public static void updateBanditTask() {
        if (RoleState.banditSubStep == 0) {
            updateText();
            if (!RoleState.textPlaying && Input.checkTapHold(1, 0, 0, GameCanvas.width, GameCanvas.height)) {
                RoleState.banditSubStep = 1;
                Input.consume();
            }
        }
        else if (RoleState.banditSubStep == 1 && Input.checkTapHold(1, RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3])) {
            showBanditTaskGuide();
            Input.consume();
        }
    }
    
    public static void drawBanditTask() {
        if (RoleState.banditSubStep == 0) {
            // Side 1 puts the speaker image on the right, and the screen is fully dimmed behind
            // the dialog.
            drawDialog(1, TextTable.getText(2021, "di_\u540d\u5b57\u5c0f\u5a75", null), true);
        }
        else if (RoleState.banditSubStep == 1) {
            final String text = TextTable.getText(2236, "di_\u8ba8\u4f10\u9ec4\u5dfe\u8d3c", null);
            String str;
            int n;
            // With the type 3 layout, the hole starts 3 px lower with the same bottom edge.
            // Pointer mode 3 places the second finger at the box's left edge.
            if (Platform.getType() == 3) {
                drawMask(RoleState.targetRect[0], RoleState.targetRect[1] + 3, RoleState.targetRect[2], RoleState.targetRect[3] - 3, 3);
                str = TextTable.getText(2234, "di_\u65b0\u624b\u4efb\u52a1", null) + text;
                n = 8067;
            }
            else {
                str = "[" + TextTable.getText(1809, "di_\u6807\u9898\u4efb\u52a1", null) + "]" + text;
                drawMask(RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3], 3);
                n = 1919;
            }
            // The header image height sets where content begins. The framed panel of height 100
            // starts one pixel above the header's bottom edge, and the text starts 7 px below it.
            final int n2 = RoleState.targetRect[1] + Sprites.imageHeight(n, 0) - 1;
            TipPanel.drawFramed(22, RoleState.targetRect[0], n2, RoleState.targetRect[2], 100);
            Painter.setFont(-1, GameCanvas.taskFont);
            TipPanel.drawText(str, RoleState.targetRect[0] + 3, Sprites.imageHeight(n, 0) + RoleState.targetRect[1] + 7, 0, 5361956);
            Painter.resetFont();
            Sprites.updateAnim(RoleState.FLASH_RECT_SPRITE);
            // The flash rectangle is drawn only while its animation plays (state 0).
            if (Sprites.getAnimState(RoleState.FLASH_RECT_SPRITE) == 0) {
                Sprites.drawSprite(RoleState.FLASH_RECT_SPRITE, 0);
            }
        }
    }
    
    /**
     * Step 13 opens a TipPanel dialog with one "task_guide" entry. updateBanditTaskGuide waits for
     * its result.
     */
    public static void showBanditTaskGuide() {
        RoleState.phase = 0;
        RoleState.step = 13;
        TipPanel.showDialog(TextTable.getText(2237, "di_\u65b0\u624b\u8ba8\u4f10\u9ec4\u5dfe\u8d3c", null), new String[] { "task_guide" }, new short[] { 7903 }, new String[] { TextTable.getText(1914, "di_\u6807\u9898\u4efb\u52a1\u6307\u5f15", null) }, 0);
    }
    
    public static void updateBanditTaskGuide() {
        // Any non-negative result moves on. startWorldButton runs before the panel is closed.
        if (TipPanel.handleResult() >= 0) {
            startWorldButton();
            TipPanel.setOpen(false);
        }
    }
    
    public static void drawBanditTaskGuide() {
        Painter.fillRect(0, 50, 0, 0, GameCanvas.width, GameCanvas.height);
        TipPanel.drawScreen();
    }
    
    /**
     * Step 14 targets a button. It uses hdButtonRects[0] when Platform.getType() is 3, and
     * otherwise the world button fields. Both branches store a new array.
     */
    public static void startWorldButton() {
        RoleState.phase = 0;
        RoleState.step = 14;
        if (Platform.getType() == 3) {
            RoleState.targetRect = new short[] { CityCoordPage.hdButtonRects[0][0], CityCoordPage.hdButtonRects[0][1], CityCoordPage.hdButtonRects[0][2], CityCoordPage.hdButtonRects[0][3] };
        }
        else {
            RoleState.targetRect = new short[] { (short)CityCoordPage.worldBtnX, (short)CityCoordPage.worldBtnY, (short)CityCoordPage.worldBtnW, (short)CityCoordPage.worldBtnH };
        }
    }
    
    public static void updateWorldButton() {
        // A matching tap opens the expedition page through startExpeditionEntry.
        if (Input.checkTapHold(1, RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3])) {
            startExpeditionEntry();
            Input.consume();
        }
    }
    
    /**
     * Dims the whole screen with no hole. It then draws the button image again on top, so the
     * button shows at full brightness, and sets the finger at the button's top centre.
     */
    public static void drawWorldButton() {
        Painter.fillRect(0, 50, 0, 0, GameCanvas.width, GameCanvas.height);
        Sprites.setPosition("guideFingerName1", RoleState.targetRect[0] + RoleState.targetRect[2] / 2, RoleState.targetRect[1]);
        Sprites.updateAnim("guideFingerName1");
        Sprites.drawSprite("guideFingerName1", 0);
        if (Platform.getType() == 3) {
            Sprites.drawImage(CityCoordPage.hdButtonImages[0], RoleState.targetRect[0], RoleState.targetRect[1], 0);
        }
        else {
            Sprites.drawImage(CityCoordPage.worldBtnImages[0], RoleState.targetRect[0], RoleState.targetRect[1], 0);
        }
    }
    
    /**
     * Step 15 switches the city map to mode 1 and to page 74. After the switch it targets the
     * first entry rectangle of ExpeditionPanel.
     */
    public static void startExpeditionEntry() {
        RoleState.phase = 0;
        RoleState.step = 15;
        CityMapScreen.setMode(1);
        PageManager.setPage(74);
        RoleState.targetRect[0] = ExpeditionPanel.entryRects[0][0];
        RoleState.targetRect[1] = ExpeditionPanel.entryRects[0][1];
        RoleState.targetRect[2] = ExpeditionPanel.entryRects[0][2];
        RoleState.targetRect[3] = ExpeditionPanel.entryRects[0][3];
    }
    
    public static void updateExpeditionEntry() {
        if (Input.checkTapHold(1, RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3])) {
            startTargetSelect();
            Input.consume();
        }
    }
    
    /**
     * Steps 15 to 20 all draw the same way: ExpeditionPanel.update() renders the live panel, then
     * drawMask dims around the target with the top-centre finger.
     */
    public static void drawExpeditionEntry() {
        ExpeditionPanel.update();
        drawMask(RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3], 1);
    }
    
    /**
     * Step 16 fills ExpeditionPanel's parallel target arrays with exactly one scripted target,
     * then measures the "point" list row as the tap area.
     */
    public static void startTargetSelect() {
        RoleState.phase = 0;
        RoleState.step = 16;
        // This needs at least one city id. The target is placed at the first city's coordinates,
        // while the panel's own cityX and cityY come from the cache entry at slotIndex.
        final long cityId = CityData.getCityIds()[0];
        ExpeditionPanel.targetIds = new long[] { 0L };
        ExpeditionPanel.targetNames = new String[] { TextTable.getText(2238, "di_2\u7ea7\u9ec4\u5dfe", null) };
        ExpeditionPanel.targetIcons = new short[] { 822 };
        ExpeditionPanel.targetTypes = new byte[] { 0 };
        ExpeditionPanel.targetXs = new short[] { (short)CityData.getCityX(cityId) };
        ExpeditionPanel.targetYs = new short[] { (short)CityData.getCityY(cityId) };
        ExpeditionPanel.targetStates = new int[] { 0 };
        ExpeditionPanel.targetTimes = new int[] { 0 };
        // The outer arrays have length 1 to match targetCount, and the loop below fills their
        // single inner array.
        ExpeditionPanel.generalFlags = new byte[1][];
        ExpeditionPanel.generalIcons = new short[1][];
        ExpeditionPanel.generalLevels = new byte[1][];
        ExpeditionPanel.troopNames = new String[1][];
        ExpeditionPanel.troopIcons = new short[1][];
        ExpeditionPanel.troopLevels = new byte[1][];
        ExpeditionPanel.troopTypes = new byte[1][];
        ExpeditionPanel.troopSlots = new byte[1][];
        ExpeditionPanel.troopCounts = new int[1][];
        ExpeditionPanel.targetTitles = new String[] { TextTable.getText(2043, "di_\u6807\u9898\u65e0", null) };
        // This loop runs once. The target gets no generals and two troop rows with counts 200 and
        // 100, types 0 and 1, and slots 0 and 2.
        for (int i = 0; i < 1; ++i) {
            ExpeditionPanel.generalFlags[i] = new byte[0];
            ExpeditionPanel.generalIcons[i] = new short[0];
            ExpeditionPanel.generalLevels[i] = new byte[0];
            ExpeditionPanel.troopNames[i] = new String[] { TextTable.getText(2239, "di_\u9ec4\u5dfe\u6d41\u5bc7", null), TextTable.getText(2240, "di_\u9ec4\u5dfe\u5c04\u624b", null) };
            ExpeditionPanel.troopIcons[i] = new short[] { 822, 823 };
            ExpeditionPanel.troopLevels[i] = new byte[] { 1, 1 };
            ExpeditionPanel.troopTypes[i] = new byte[] { 0, 1 };
            ExpeditionPanel.troopSlots[i] = new byte[] { 0, 2 };
            ExpeditionPanel.troopCounts[i] = new int[] { 200, 100 };
        }
        ExpeditionPanel.cityX = CityData.getCityX(ScriptPageCache.getEntryKey(ExpeditionPanel.slotIndex));
        ExpeditionPanel.cityY = CityData.getCityY(ScriptPageCache.getEntryKey(ExpeditionPanel.slotIndex));
        // The counts are set to match the one-entry arrays before rebuildVisibleList runs.
        ExpeditionPanel.dtCount1 = 0;
        ExpeditionPanel.pageCount = 1;
        ExpeditionPanel.targetCount = 1;
        ExpeditionPanel.rebuildVisibleList();
        ExpeditionPanel.resetState3();
        ExpeditionPanel.inputMode = 0;
        ExpeditionPanel.actionDone = false;
        // The tap area uses the row's x and y and a fixed height of 60. The width is the row width
        // plus 20 when drawList returns false. For example, row {10, 80, 300, 50} with drawList
        // false gives {10, 80, 320, 60}.
        final short[] row = ScrollList.getRow("point");
        RoleState.targetRect[0] = row[0];
        RoleState.targetRect[1] = row[1];
        final short[] e = RoleState.targetRect;
        final int n = 2;
        final short n2 = row[2];
        final boolean fits = ScrollList.drawList("point", row[0] + row[2], row[1], row[3]);
        short n3 = 0;
        if (!fits) {
            n3 = 20;
        }
        e[n] = (short)(n2 + n3);
        RoleState.targetRect[3] = 60;
        // On the same frame, update() refreshes the city map and, because this is step 16, also
        // calls ExpeditionPanel.refreshLayout.
        RoleState.needRefresh = true;
    }
    
    public static void updateTargetSelect() {
        if (Input.checkTapHold(1, RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3])) {
            startSuppressButton();
            Input.consume();
        }
    }
    
    public static void drawTargetSelect() {
        ExpeditionPanel.update();
        drawMask(RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3], 1);
    }
    
    /**
     * Step 17 targets the "NewExpeditionjiaomie" item of menu group "point". It takes the item's
     * position from MenuGroup and its size from CommandBuffer.
     */
    public static void startSuppressButton() {
        RoleState.phase = 0;
        RoleState.step = 17;
        RoleState.targetRect[0] = (short)MenuGroup.getItemX("point", "NewExpeditionjiaomie");
        RoleState.targetRect[1] = (short)MenuGroup.getItemY("point", "NewExpeditionjiaomie");
        RoleState.targetRect[2] = (short)CommandBuffer.getCommandWidth("NewExpeditionjiaomie");
        RoleState.targetRect[3] = (short)CommandBuffer.getCommandHeight("NewExpeditionjiaomie");
        RoleState.needRefresh = true;
    }
    
    public static void updateSuppressButton() {
        if (Input.checkTapHold(1, RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3])) {
            startGeneralSelect();
            Input.consume();
        }
    }
    
    public static void drawSuppressButton() {
        ExpeditionPanel.update();
        drawMask(RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3], 1);
    }
    
    /**
     * Step 18 switches the panel to its general list and starts at sub-step 0. The first tap area
     * is the "NewExpedionGeneralLable" row, sized by the same rule as in startTargetSelect.
     */
    public static void startGeneralSelect() {
        int i1 = 0;
        RoleState.phase = 0;
        RoleState.step = 18;
        RoleState.generalSubStep = 0;
        ExpeditionPanel.inputMode = 0;
        ExpeditionPanel.setupExpeditionMenu();
        ExpeditionPanel.showGenerals = true;
        ExpeditionPanel.isSent = false;
        ExpeditionPanel.generalsChanged = false;
        final short[] row = ScrollList.getRow("NewExpedionGeneralLable");
        RoleState.targetRect[0] = row[0];
        RoleState.targetRect[1] = row[1];
        final short[] e = RoleState.targetRect;
        final int n = 2;
        final short n2 = row[2];
        final boolean fits = ScrollList.drawList("NewExpedionGeneralLable", row[0] + row[2], row[1], row[3]);
        // i1 is always 0, so the extra width is 0 or 20.
        int n3 = i1;
        if (!fits) {
            n3 = 20;
        }
        e[n] = (short)(n2 + n3);
        RoleState.targetRect[3] = 60;
    }
    
    public static void updateGeneralSelect() {
        if (Input.checkTapHold(1, RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3])) {
            // The first tap selects the first available general and moves the target to the
            // "expedGene_exped" button. The second tap goes on to confirmation.
            if (RoleState.generalSubStep == 0) {
                RoleState.generalSubStep = 1;
                // This reads availableGenerals[0], so the list must not be empty. selectedCount is
                // counted again in startExpeditionConfirm.
                ExpeditionPanel.selectedGenerals[0] = ExpeditionPanel.availableGenerals[0];
                ExpeditionPanel.selectedCount++;
                RoleState.targetRect[0] = (short)MenuGroup.getItemX("expedGene", "expedGene_exped");
                RoleState.targetRect[1] = (short)MenuGroup.getItemY("expedGene", "expedGene_exped");
                RoleState.targetRect[2] = (short)CommandBuffer.getCommandWidth("expedGene_exped");
                RoleState.targetRect[3] = (short)CommandBuffer.getCommandHeight("expedGene_exped");
            }
            else if (RoleState.generalSubStep == 1) {
                startExpeditionConfirm();
            }
        }
    }
    
    public static void drawGeneralSelect() {
        ExpeditionPanel.update();
        drawMask(RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3], 1);
    }
    
    /**
     * Step 19 fills the march fields and builds the info page, then targets its "exped_sure"
     * button.
     */
    public static void startExpeditionConfirm() {
        RoleState.phase = 0;
        RoleState.step = 19;
        // The count from countSelectedGenerals replaces the count that updateGeneralSelect
        // increased.
        ExpeditionPanel.selectedGeneral = ExpeditionPanel.findDefaultGeneral();
        ExpeditionPanel.selectedCount = (byte)ExpeditionPanel.countSelectedGenerals();
        ExpeditionPanel.marchState = 0;
        // The march timer starts at the current PageManager clock with nothing elapsed. marchLimit
        // is set to 99.
        ExpeditionPanel.marchStartTime = PageManager.currentTimeMillis();
        ExpeditionPanel.marchElapsed = 0L;
        ExpeditionPanel.marchLimit = 99;
        // As in startTargetSelect, the march target is the first city's position.
        final long cityId = CityData.getCityIds()[0];
        ExpeditionPanel.marchTargetX = (short)CityData.getCityX(cityId);
        ExpeditionPanel.marchTargetY = (short)CityData.getCityY(cityId);
        // The label text is the same in both branches, except for a leading space when
        // LoginFlow.isSpecialChannel2() is true.
        if (LoginFlow.isSpecialChannel2()) {
            ExpeditionPanel.targetLabel = " " + TextTable.getText(2097, "di_\u9ec4\u5dfe\u8d3c", null);
        }
        else {
            ExpeditionPanel.targetLabel = TextTable.getText(2097, "di_\u9ec4\u5dfe\u8d3c", null);
        }
        // The mode and sub-page are set before buildInfoPage and layoutInfoPage. The button
        // position is read only after both have run.
        ExpeditionPanel.inputMode = 4;
        ExpeditionPanel.subPage = 0;
        ExpeditionPanel.buildInfoPage();
        ExpeditionPanel.layoutInfoPage();
        RoleState.targetRect[0] = (short)MenuGroup.getItemX("expedinfo", "exped_sure");
        RoleState.targetRect[1] = (short)MenuGroup.getItemY("expedinfo", "exped_sure");
        RoleState.targetRect[2] = (short)CommandBuffer.getCommandWidth("exped_sure");
        RoleState.targetRect[3] = (short)CommandBuffer.getCommandHeight("exped_sure");
    }
    
    public static void updateExpeditionConfirm() {
        // A tap on the button leads to the battle confirmation through startBattleConfirm.
        if (Input.checkTapHold(1, RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3])) {
            startBattleConfirm();
            Input.consume();
        }
    }
    
    /**
     * This is the entry point. It allocates targetRect and creates the sprites before
     * startFirstDialog needs them, opens page 74, and marks the guide as running.
     */
    public static void start() {
        RoleState.targetRect = new short[4];
        initSprites();
        startFirstDialog();
        PageManager.setPage(74);
        RoleState.guideState = 0;
    }
    
    /**
     * Dims four rectangles around the hole (x, y, width, height) and leaves the hole itself
     * undimmed. On an 800x480 screen, hole (100, 200, 50, 40) gives a top band of 800x200, left
     * and right strips at y 200 of height 40 (widths 100 and 650), and a bottom band from y 240 of
     * height 240.
     */
    public static void drawMask(final int n, final int n2, final int n3, final int n4, final int n5) {
        Painter.fillRect(0, 50, 0, 0, GameCanvas.width, n2);
        Painter.fillRect(0, 50, 0, n2, n, n4);
        Painter.fillRect(0, 50, n + n3, n2, GameCanvas.width - (n + n3), n4);
        Painter.fillRect(0, 50, 0, n2 + n4, GameCanvas.width, GameCanvas.height - (n2 + n4));
        // Mode 1 puts the first finger at the top centre of the hole. Mode 3 puts the second
        // finger at the hole's left edge, vertically centred. Any other mode only dims.
        if (n5 == 1) {
            Sprites.setPosition("guideFingerName1", n3 / 2 + n, n2);
            Sprites.updateAnim("guideFingerName1");
            Sprites.drawSprite("guideFingerName1", 0);
        }
        else if (n5 == 3) {
            Sprites.setPosition("guideFingerName2", n, (n4 - Sprites.getImageHeightByName("guideFingerName2")) / 2 + n2);
            Sprites.updateAnim("guideFingerName2");
            Sprites.drawSprite("guideFingerName2", 0);
        }
    }
    
    /**
     * Draws the dialog frame across the bottom of the screen, the revealed part of the current
     * page, the speaker portrait on side n (0 left, 1 right), its badge, and the animated mouse
     * prompt. b dims the whole screen first.
     */
    public static void drawDialog(final int n, final String s, final boolean b) {
        if (b) {
            Painter.fillRect(0, 50, 0, 0, GameCanvas.width, GameCanvas.height);
        }
        final short currentHead = RoleState.headImage;
        int n2 = 7930;
        int n3 = 7926;
        int n4 = 7927;
        int n5 = 7928;
        int n6 = 7929;
        int n7 = 7945;
        // When Platform.getType() is 3, every image id is swapped for the alternate set.
        if (Platform.getType() == 3) {
            n2 = 7891;
            n3 = 7887;
            n4 = 7888;
            n5 = 7889;
            n6 = 7890;
            n7 = 7886;
        }
        final short[] array = { RoleState.headImage, (short)n7 };
        final short[] array2 = { (short)n2, (short)n6 };
        final int imageHeight = Sprites.imageHeight(n3, 0);
        final int n8 = Sprites.imageWidth(n3, 0);
        final int imageHeight2 = Sprites.imageHeight(n3, 0);
        // n9 is the span between the two corner images. It is filled with repeated middle tiles
        // under a clip, so the last tile is cut at the right corner.
        final int n9 = GameCanvas.width - n8 * 2;
        final int[] saveClip = Painter.saveClip();
        Painter.setClip(Sprites.imageWidth(n3, 0), GameCanvas.height - imageHeight2, n9, imageHeight2);
        final int imageWidth = Sprites.imageWidth(n4, 0);
        // The tile count is n9 divided by the tile width, rounded up. For example, a span of 300
        // and tiles of 64 give 5 tiles, and the fifth tile is clipped to 44 px.
        for (int n10 = n9 / imageWidth + ((n9 % imageWidth > 0) ? 1 : 0), i = 0; i < n10; ++i) {
            Sprites.drawImage(n4, i * imageWidth + n8, GameCanvas.height - imageHeight2, 0);
        }
        // Restoring the clip keeps the later text and portrait from being cut to the tile strip.
        Painter.setClip(saveClip[0], saveClip[1], saveClip[2], saveClip[3]);
        Sprites.drawImage(n3, 0, GameCanvas.height - imageHeight2, 0);
        // The right corner uses the same image drawn with flag 2, placed at the screen width minus
        // the corner width.
        Sprites.drawImage(n3, GameCanvas.width - n8, GameCanvas.height - imageHeight2, 2);
        // a negative page index (-index - 100) marks a finished page that waits for a tap
        String substring = RoleState.textPages[(RoleState.pageIndex >= 0) ? RoleState.pageIndex : (-RoleState.pageIndex - 100)].substring(0, RoleState.shownChars);
        Painter.setFont(-1, GameCanvas.dialogFont);
        // The text width is what is left after both portraits, one corner width and 20 px, clamped
        // to MAX_TEXT_WIDTH. Below 220 it is raised to 220 and placed beside the speaking side's
        // portrait instead of centred.
        int n11 = GameCanvas.width - Sprites.imageWidth(array[0], 0) - Sprites.imageWidth(array[1], 0) - n8 - 20;
        int n12 = (GameCanvas.width - n11) / 2;
        if (n11 > RoleState.MAX_TEXT_WIDTH) {
            n11 = RoleState.MAX_TEXT_WIDTH;
        }
        else if (n11 < 220) {
            n11 = 220;
            if (n == 0) {
                n12 = n8 / 2 + Sprites.imageWidth(array[0], 0) + 10;
            }
            else {
                n12 = GameCanvas.width - Sprites.imageWidth(array[1], 0) - n8 / 2 - 10 - 220;
            }
        }
        else {
            n12 = (GameCanvas.width - n11) / 2;
        }
        // The text block height is (3 + lineCount) * 3, centred vertically within the frame image
        // height at the screen bottom.
        final int n14 = (3 + Painter.lineCount()) * 3;
        final int n15 = GameCanvas.height - imageHeight + (imageHeight - n14) / 2;
        TipPanel.drawTextWithShadow(substring, n12, n15, n12, n15, n11, n14, 16776960, 0);
        Painter.resetFont();
        // The portrait is bottom-aligned, half a corner width in from the left or right screen
        // edge, depending on n.
        final int imageWidth2 = Sprites.imageWidth(array[n], 0);
        final int imageHeight3 = Sprites.imageHeight(array[n], 0);
        int n16;
        if (n == 0) {
            n16 = n8 / 2;
            Sprites.drawImage(array[n], n16, GameCanvas.height - imageHeight3, 0);
        }
        else {
            n16 = GameCanvas.width - (n8 / 2 + imageWidth2);
            Sprites.drawImage(array[n], n16, GameCanvas.height - imageHeight3, 0);
        }
        // The badge image n5 is right-aligned to the portrait and vertically centred on it.
        // array2[n] is then centred inside the badge.
        final int n17 = n16 + (Sprites.imageWidth(array[n], 0) - Sprites.imageWidth(n5, 0));
        final int n18 = GameCanvas.height - imageHeight3;
        final int n19 = (imageHeight3 - Sprites.imageHeight(n5, 0)) / 2 + n18;
        Sprites.drawImage(n5, n17, n19, 0);
        Sprites.drawImage(array2[n], n17 + (Sprites.imageWidth(n5, 0) - Sprites.imageWidth(array2[n], 0)) / 2, n19 + (Sprites.imageHeight(n5, 0) - Sprites.imageHeight(array2[n], 0)) / 2, 0);
        int n20;
        // The prompt sits at the right end of the centred text box. For the right-hand speaker, if
        // that lands inside the portrait, it moves to just left of the portrait, with 10 px
        // overlap.
        if ((n20 = (GameCanvas.width + n11) / 2) > GameCanvas.width - (n8 / 2 + imageWidth2) && n == 1) {
            n20 = GameCanvas.width - (imageWidth2 + n8 / 2) - Sprites.getImageWidthByName("guideMouseName") + 10;
        }
        // The prompt hugs the bottom edge. It uses its own height when Platform.getType() is 3,
        // and otherwise sits 5 px above the bottom.
        Sprites.setPosition("guideMouseName", n20, GameCanvas.height - ((Platform.getType() == 3) ? Sprites.getImageHeightByName("guideMouseName") : 5));
        Sprites.updateAnim("guideMouseName");
        Sprites.drawSprite("guideMouseName", 0);
    }
    
    /**
     * Splits text into at most two pages for updateText and drawDialog, and resets playback. It
     * must run before either method reads textPages.
     */
    public static void setDialogText(final String text, final int n) {
        RoleState.currentText = text;
        int n2 = 7945;
        final short currentHead = RoleState.headImage;
        int n3 = 7926;
        if (Platform.getType() == 3) {
            n2 = 7886;
            n3 = 7887;
        }
        final short[] array = { RoleState.headImage, (short)n2 };
        // The page width limit is found like drawDialog's text width, but is clamped to between
        // 150 and MAX_TEXT_WIDTH. The height limit is (lineCount + 3) * 4.
        final int frameWidth = Sprites.imageWidth(n3, 0);
        final int n4 = (Painter.lineCount() + 3) * 4;
        int n5 = GameCanvas.width - Sprites.imageWidth(array[0], 0) - Sprites.imageWidth(array[1], 0) - frameWidth - 20;
        if (n5 > RoleState.MAX_TEXT_WIDTH) {
            n5 = RoleState.MAX_TEXT_WIDTH;
        }
        else if (n5 < 150) {
            n5 = 150;
        }
        // The text may only be split after one of these four full-width marks: comma, full stop,
        // question mark or exclamation mark.
        final String[] array2 = { "\uff0c", "\u3002", "\uff1f", "\uff01" };
        // Text whose wrapped height fits the limit stays a single page.
        if (TipPanel.wrapHeight(RoleState.currentText, n5) <= n4) {
            RoleState.textPages = new String[] { RoleState.currentText };
        }
        else {
            // Finds the position just past the last punctuation mark of any kind. If there is
            // none, lastIndex stays -1 and the text is kept as one page.
            int lastIndex = -1;
            for (int i = 0; i < array2.length; ++i) {
                int lastIndex2 = -1;
                int index;
                do {
                    // Java treats the starting index of -1 as 0, so the first search scans from
                    // the start.
                    index = RoleState.currentText.indexOf(array2[i], lastIndex2);
                    if (index >= 0) {
                        lastIndex2 = index + 1;
                    }
                } while (index >= 0);
                if (lastIndex2 > lastIndex) {
                    lastIndex = lastIndex2;
                }
            }
            String substring = (lastIndex < 0) ? RoleState.currentText : RoleState.currentText.substring(0, lastIndex);
            // While the prefix is still too tall, this moves the split back to the last mark
            // ending before the current split mark (index < lastIndex - 1). For "AB，CD。EF", the
            // first split is 6, after 。. If "AB，CD。" is too tall, the split becomes 3, after the
            // comma.
            while (TipPanel.wrapHeight(substring, n5) > n4) {
                int lastIndex3 = -1;
                for (int j = 0; j < array2.length; ++j) {
                    int lastIndex4 = -1;
                    int index2;
                    do {
                        index2 = RoleState.currentText.indexOf(array2[j], lastIndex4);
                        if (index2 >= 0 && index2 < lastIndex - 1) {
                            lastIndex4 = index2 + 1;
                        }
                    } while (index2 >= 0 && index2 < lastIndex - 1);
                    if (lastIndex4 > lastIndex3) {
                        lastIndex3 = lastIndex4;
                    }
                }
                // When no earlier mark exists, the loop stops and keeps the current split even if
                // the prefix is still too tall.
                if (lastIndex3 < 0) {
                    break;
                }
                substring = RoleState.currentText.substring(0, lastIndex3);
                lastIndex = lastIndex3;
            }
            // The first page gets "..." appended. Everything after the split goes on the second
            // page without further splitting.
            RoleState.textPages = (lastIndex < 0) ? new String[] { RoleState.currentText } : new String[] { RoleState.currentText.substring(0, lastIndex) + "...", RoleState.currentText.substring(lastIndex) };
        }
        // Playback restarts at page 0 with no characters shown. lastTickTime -1 lets the first
        // tick fire at once.
        RoleState.pageIndex = 0;
        RoleState.textPlaying = true;
        RoleState.lastTickTime = -1L;
        RoleState.tickCount = 0;
        RoleState.shownChars = 0;
    }
    
    public static void drawExpeditionConfirm() {
        ExpeditionPanel.update();
        drawMask(RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3], 1);
    }
    
    /**
     * Step 20 moves the panel to sub-page 11 and prepares the battle. targetRect still holds the
     * "exped_sure" rectangle until updateBattleConfirm copies confirmRect into it.
     */
    public static void startBattleConfirm() {
        RoleState.phase = 0;
        RoleState.step = 20;
        ExpeditionPanel.subPage = 11;
        ExpeditionPanel.prepareBattle();
        ExpeditionPanel.confirmState = 1;
        ExpeditionPanel.battleId = -1L;
        RoleState.needRefresh = true;
    }
    
    public static void updateBattleConfirm() {
        if (Input.checkTapHold(1, RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3])) {
            enterBattle();
            Input.consume();
        }
        else {
            // On every frame without a matching tap, the target follows the panel's current
            // confirmRect.
            RoleState.targetRect[0] = ExpeditionPanel.confirmRect[0];
            RoleState.targetRect[1] = ExpeditionPanel.confirmRect[1];
            RoleState.targetRect[2] = ExpeditionPanel.confirmRect[2];
            RoleState.targetRect[3] = ExpeditionPanel.confirmRect[3];
        }
    }
    
    public static void drawBattleConfirm() {
        ExpeditionPanel.update();
        drawMask(RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3], 1);
    }
    
    /**
     * Step 21 is entered from the battle teardown and points at the task box again, computed as in
     * startBanditTask. needRefresh makes the next update redraw the reloaded city map.
     */
    public static void startBanditTaskDone() {
        RoleState.phase = 0;
        RoleState.step = 21;
        final int n = CityCoordPage.taskBoxW + 3;
        final int n2 = Sprites.imageHeight(1919, 0) + 100;
        final int n3 = CityCoordPage.taskBoxX - 3;
        final short b = CityCoordPage.taskBoxY;
        if (Platform.getType() == 3) {
            final int imageWidth = Sprites.imageWidth(8067, 0);
            final int n4 = Sprites.imageHeight(8067, 0) + 100 - 1;
            final int n5 = GameCanvas.width - imageWidth + 1;
            final int n6 = Sprites.imageHeight(7774, 0) + 1;
            RoleState.targetRect[0] = (short)(n5 + 6);
            RoleState.targetRect[1] = (short)n6;
            RoleState.targetRect[2] = (short)(imageWidth - 10);
            RoleState.targetRect[3] = (short)n4;
        }
        else {
            RoleState.targetRect[0] = (short)n3;
            RoleState.targetRect[1] = (short)b;
            RoleState.targetRect[2] = (short)n;
            RoleState.targetRect[3] = (short)n2;
        }
        RoleState.needRefresh = true;
    }
    
    public static void updateBanditTaskDone() {
        if (Input.checkTapHold(1, RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3])) {
            showBanditDone();
            Input.consume();
        }
    }
    
    /**
     * Same layout as drawBanditTask's sub-step 1, with a completion suffix on the text. In the
     * layout used when Platform.getType() is not 3, the text has no bracketed prefix and the
     * header image stays 1919.
     */
    public static void drawBanditTaskDone() {
        final String text = TextTable.getText(2236, "di_\u8ba8\u4f10\u9ec4\u5dfe\u8d3c", null);
        int n = 1919;
        String str;
        if (Platform.getType() == 3) {
            drawMask(RoleState.targetRect[0], RoleState.targetRect[1] + 3, RoleState.targetRect[2], RoleState.targetRect[3] - 3, 3);
            str = TextTable.getText(2234, "di_\u65b0\u624b\u4efb\u52a1", null) + text + TextTable.getText(2020, "di_\u9644\u52a0\u5b8c\u6210", null);
            n = 8067;
        }
        else {
            str = text + TextTable.getText(2020, "di_\u9644\u52a0\u5b8c\u6210", null);
            drawMask(RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3], 3);
        }
        final int n2 = RoleState.targetRect[1] + Sprites.imageHeight(n, 0) - 1;
        TipPanel.drawFramed(22, RoleState.targetRect[0], n2, RoleState.targetRect[2], 100);
        Painter.setFont(-1, GameCanvas.taskFont);
        TipPanel.drawText(str, RoleState.targetRect[0] + 3, Sprites.imageHeight(n, 0) + RoleState.targetRect[1] + 7, 0, 5361956);
        Painter.resetFont();
        Sprites.updateAnim(RoleState.FLASH_RECT_SPRITE);
        if (Sprites.getAnimState(RoleState.FLASH_RECT_SPRITE) == 0) {
            Sprites.drawSprite(RoleState.FLASH_RECT_SPRITE, 0);
        }
    }
    
    /**
     * Step 22 shows a TipPanel message. Its result leads to startClosingDialog.
     */
    public static void showBanditDone() {
        RoleState.phase = 0;
        RoleState.step = 22;
        TipPanel.showMessage(TextTable.getText(2241, "di_\u5b8c\u6210\u8ba8\u4f10\u9ec4\u5dfe\u8d3c", null));
    }
    
    public static void updateBanditDone() {
        if (TipPanel.handleResult() >= 0) {
            startClosingDialog();
            TipPanel.setOpen(false);
        }
    }
    
    public static void drawBanditDone() {
        Painter.fillRect(0, 50, 0, 0, GameCanvas.width, GameCanvas.height);
        TipPanel.drawScreen();
    }
    
    /**
     * Step 23 plays DIALOGS[8]. A tap after the text ends calls finish(), which ends the guide.
     */
    public static void startClosingDialog() {
        RoleState.phase = 0;
        RoleState.step = 23;
        setDialogText(RoleState.DIALOGS[8], 1);
    }
    
    /**
     * Dialog steps 0 to 3, 10, 11 and 23 share one pattern: updateText plays the text, then a tap
     * anywhere once playback ends calls the next start method. The other steps use their own
     * update methods. Step numbers and start methods must stay in step with drawCityStep.
     */
    public static void updateCityStep() {
        if (RoleState.step == 0) {
            updateText();
            if (!RoleState.textPlaying && Input.checkTapHold(1, 0, 0, GameCanvas.width, GameCanvas.height)) {
                startSecondDialog();
                Input.consume();
            }
        }
        else if (RoleState.step == 1) {
            updateText();
            if (!RoleState.textPlaying && Input.checkTapHold(1, 0, 0, GameCanvas.width, GameCanvas.height)) {
                startThirdDialog();
                Input.consume();
            }
        }
        else if (RoleState.step == 2) {
            updateText();
            if (!RoleState.textPlaying && Input.checkTapHold(1, 0, 0, GameCanvas.width, GameCanvas.height)) {
                startFourthDialog();
                Input.consume();
            }
        }
        else if (RoleState.step == 3) {
            updateText();
            if (!RoleState.textPlaying && Input.checkTapHold(1, 0, 0, GameCanvas.width, GameCanvas.height)) {
                startFarmTask();
                Input.consume();
            }
        }
        else if (RoleState.step == 4) {
            updateFarmTask();
        }
        else if (RoleState.step == 5) {
            updateFarmTaskGuide();
        }
        else if (RoleState.step == 6) {
            updateSelectLand();
        }
        else if (RoleState.step == 7) {
            updateBuildHouse();
        }
        else if (RoleState.step == 8) {
            updateBuilding();
        }
        else if (RoleState.step == 9) {
            updateFarmDone();
        }
        else if (RoleState.step == 10) {
            updateText();
            if (!RoleState.textPlaying && Input.checkTapHold(1, 0, 0, GameCanvas.width, GameCanvas.height)) {
                startSeventhDialog();
                Input.consume();
            }
        }
        else if (RoleState.step == 11) {
            updateText();
            if (!RoleState.textPlaying && Input.checkTapHold(1, 0, 0, GameCanvas.width, GameCanvas.height)) {
                startBanditTask();
                Input.consume();
            }
        }
        else if (RoleState.step == 12) {
            updateBanditTask();
        }
        else if (RoleState.step == 13) {
            updateBanditTaskGuide();
        }
        else if (RoleState.step == 14) {
            updateWorldButton();
        }
        else if (RoleState.step == 15) {
            updateExpeditionEntry();
        }
        else if (RoleState.step == 16) {
            updateTargetSelect();
        }
        else if (RoleState.step == 17) {
            updateSuppressButton();
        }
        else if (RoleState.step == 18) {
            updateGeneralSelect();
        }
        else if (RoleState.step == 19) {
            updateExpeditionConfirm();
        }
        else if (RoleState.step == 20) {
            updateBattleConfirm();
        }
        else if (RoleState.step == 21) {
            updateBanditTaskDone();
        }
        else if (RoleState.step == 22) {
            updateBanditDone();
        }
        else if (RoleState.step == 23) {
            updateText();
            if (!RoleState.textPlaying && Input.checkTapHold(1, 0, 0, GameCanvas.width, GameCanvas.height)) {
                finish();
                Input.consume();
            }
        }
    }
    
    /**
     * Dialog steps alternate the speaker side: 1 for steps 0, 2, 10 and 23, and 0 for steps 1, 3
     * and 11. This matches the side passed to setDialogText by each start method.
     */
    public static void drawCityStep() {
        if (RoleState.step == 0) {
            drawDialog(1, TextTable.getText(2021, "di_\u540d\u5b57\u5c0f\u5a75", null), true);
        }
        else if (RoleState.step == 1) {
            drawDialog(0, null, true);
        }
        else if (RoleState.step == 2) {
            drawDialog(1, TextTable.getText(2021, "di_\u540d\u5b57\u5c0f\u5a75", null), true);
        }
        else if (RoleState.step == 3) {
            drawDialog(0, null, true);
        }
        else if (RoleState.step == 4) {
            drawFarmTask();
        }
        else if (RoleState.step == 5) {
            drawFarmTaskGuide();
        }
        else if (RoleState.step == 6) {
            drawSelectLand();
        }
        else if (RoleState.step == 7) {
            drawBuildHouse();
        }
        else if (RoleState.step == 8) {
            drawBuilding();
        }
        else if (RoleState.step == 9) {
            drawFarmDone();
        }
        else if (RoleState.step == 10) {
            drawDialog(1, TextTable.getText(2021, "di_\u540d\u5b57\u5c0f\u5a75", null), true);
        }
        else if (RoleState.step == 11) {
            drawDialog(0, null, true);
        }
        else if (RoleState.step == 12) {
            drawBanditTask();
        }
        else if (RoleState.step == 13) {
            drawBanditTaskGuide();
        }
        else if (RoleState.step == 14) {
            drawWorldButton();
        }
        else if (RoleState.step == 15) {
            drawExpeditionEntry();
        }
        else if (RoleState.step == 16) {
            drawTargetSelect();
        }
        else if (RoleState.step == 17) {
            drawSuppressButton();
        }
        else if (RoleState.step == 18) {
            drawGeneralSelect();
        }
        else if (RoleState.step == 19) {
            drawExpeditionConfirm();
        }
        else if (RoleState.step == 20) {
            drawBattleConfirm();
        }
        else if (RoleState.step == 21) {
            drawBanditTaskDone();
        }
        else if (RoleState.step == 22) {
            drawBanditDone();
        }
        else if (RoleState.step == 23) {
            drawDialog(1, TextTable.getText(2021, "di_\u540d\u5b57\u5c0f\u5a75", null), true);
            // When Platform.getType() is 3, after the closing text ends, the finger points at the
            // bottom centre of hdButtonRects[1].
            if (!RoleState.textPlaying && Platform.getType() == 3) {
                Sprites.setPosition("guideFingerName1", CityCoordPage.hdButtonRects[1][0] + CityCoordPage.hdButtonRects[1][2] / 2, CityCoordPage.hdButtonRects[1][1] + CityCoordPage.hdButtonRects[1][3]);
                Sprites.updateAnim("guideFingerName1");
                Sprites.drawSprite("guideFingerName1", 0);
            }
        }
    }
    
    /**
     * Starts the battle. When Platform.getType() is 3 and "sc/battleScene.sc" is found, it only
     * starts PackLoader with 4 and leaves phase and step unchanged. Otherwise it loads the battle
     * directly and enters phase 1.
     */
    public static void enterBattle() {
        int n = 0;
        if (Platform.getType() == 3) {
            if (Platform.getResource("sc/battleScene.sc") == null) {
                n = 1;
            }
        }
        else {
            n = 1;
        }
        if (n == 0) {
            PackLoader.startLoading(4);
        }
        else {
            RoleState.phase = 1;
            RoleState.step = 1;
            // The script is loaded under the name "loadBattle", read by Battle, then unloaded, in
            // that order.
            Script.loadScriptNoPending("/script/battle.rp", "loadBattle");
            Battle.loadBattleDataAlt("loadBattle");
            Script.unloadScriptNoFree("loadBattle");
            PageManager.setPage(74);
            // followId is the unit whose position the camera follows in updateBattleStep. The
            // sprites are created again before the battle steps draw with them.
            Battle.followId = 102780476L;
            initSprites();
            resumeBattle();
            RoleState.guideState = 0;
            if (Platform.getType() == 3) {
                Battle.setupHdScene();
            }
        }
    }
    
    /**
     * Battle step 1 is plain play with no dialog. Every tip step returns here after its text ends
     * with a tap.
     */
    public static void resumeBattle() {
        RoleState.phase = 1;
        RoleState.step = 1;
    }
    
    /**
     * Each tip sets its own step (2 to 5) and dialog (DIALOGS[9] to DIALOGS[12]). The advance and
     * enemy tips set their once-only flags here.
     */
    public static void showAdvanceTip() {
        RoleState.phase = 1;
        RoleState.step = 2;
        setDialogText(RoleState.DIALOGS[9], 1);
        RoleState.advanceTipShown = true;
    }
    
    public static void showEnemyTip() {
        RoleState.phase = 1;
        RoleState.step = 3;
        setDialogText(RoleState.DIALOGS[10], 1);
        RoleState.enemyTipShown = true;
    }
    
    public static void showHpTip() {
        RoleState.phase = 1;
        RoleState.step = 4;
        setDialogText(RoleState.DIALOGS[11], 1);
        // This starts the 8000 ms countdown after which updateBattleStep shows the final tip.
        RoleState.hpTipTime = PageManager.currentTimeMillis();
    }
    
    public static void showFinalTip() {
        RoleState.phase = 1;
        RoleState.step = 5;
        setDialogText(RoleState.DIALOGS[12], 1);
    }
    
    /**
     * Step 6 closes TipPanel and puts menu focus on its form. updateBattleStep then waits for a
     * TipPanel result before leaving the battle.
     */
    public static void endBattle() {
        RoleState.phase = 1;
        RoleState.step = 6;
        TipPanel.setOpen(false);
        MenuGroup.setFocus(TipPanel.formName, 0);
    }
    
    /**
     * Tip steps do not return, so the tip triggers, camera and unit update below keep running
     * while a tip dialog is shown. A trigger or the end flag can replace the current step.
     */
    public static void updateBattleStep() {
        if (RoleState.step == 2) {
            updateText();
            if (!RoleState.textPlaying && Input.checkTapHold(1, 0, 0, GameCanvas.width, GameCanvas.height)) {
                resumeBattle();
                Input.consume();
            }
        }
        else if (RoleState.step == 3) {
            updateText();
            if (!RoleState.textPlaying && Input.checkTapHold(1, 0, 0, GameCanvas.width, GameCanvas.height)) {
                resumeBattle();
                Input.consume();
            }
        }
        else if (RoleState.step == 4) {
            // hpTipShown is set while step 4 runs, one frame after showHpTip, and this stops the
            // trigger below from firing again.
            RoleState.hpTipShown = true;
            updateText();
            if (!RoleState.textPlaying && Input.checkTapHold(1, 0, 0, GameCanvas.width, GameCanvas.height)) {
                resumeBattle();
                Input.consume();
            }
        }
        else if (RoleState.step == 5) {
            RoleState.finalTipShown = true;
            updateText();
            if (!RoleState.textPlaying && Input.checkTapHold(1, 0, 0, GameCanvas.width, GameCanvas.height)) {
                resumeBattle();
                Input.consume();
            }
        }
        else if (RoleState.step == 6 && TipPanel.handleResult() >= 0) {
            Battle.releaseBattle();
            Sprites.unloadImages();
            Sprites.resetCache(true);
            Sprites.reset();
            CityMapScreen.loadCity(CityMapScreen.map_id);
            PageManager.setPage(74);
            CityMapScreen.centerOn(CityMapScreen.build_bounds[14][0], CityMapScreen.build_bounds[14][1]);
            initSprites();
            startBanditTaskDone();
            Input.consume();
            // The early return skips the battle update below, which no longer has a battle to work
            // on.
            return;
        }
        // The tips are each shown at most once through their flags. The advance tip fires when the
        // value returned for followId passes the midpoint between sideMargin[0] and centerX.
        if (!RoleState.advanceTipShown && Battle.sideMargin != null && Battle.getUnitHp(Battle.followId) > 0 && Battle.getUnitHp(Battle.followId) >= Battle.sideMargin[0] + (Battle.centerX - Battle.sideMargin[0]) / 2) {
            showAdvanceTip();
        }
        // The enemy tip fires once the value returned by getUnitHp for generalIds[1] is positive
        // and no greater than centerX plus four cell widths and three panel margins.
        if (!RoleState.enemyTipShown && Battle.getUnitHp(Battle.generalIds[1]) > 0 && Battle.getUnitHp(Battle.generalIds[1]) <= Battle.centerX + (Battle.cellWidth * 4 + Battle.panelMargin * 3)) {
            showEnemyTip();
        }
        // The HP tip fires when troops[1] is 50 or less. Its flag is set later, in step 4.
        if (!RoleState.hpTipShown && Battle.troops[1] <= 50) {
            showHpTip();
        }
        // Resetting hpTipTime to -1 makes the final tip fire only once.
        if (RoleState.hpTipTime >= 0L && PageManager.currentTimeMillis() - RoleState.hpTipTime >= 8000L) {
            RoleState.hpTipTime = -1L;
            showFinalTip();
        }
        Battle.repaintNeeded = true;
        // When the followed unit's row is non-negative, the camera centres on the value returned
        // by getUnitHp, shifted left by half the screen width.
        if (Battle.followId != -1L && Battle.getUnitRowY(Battle.followId) >= 0) {
            Battle.viewX = Battle.getUnitHp(Battle.followId) - Battle.screenWidth / 2;
        }
        // sideMargin must exist before the clamps below index it.
        if (Battle.sideMargin == null) {
            Battle.sideMargin = new int[2];
        }
        // Clamps the horizontal scroll into [sideMargin[0], mapWidth - sideMargin[1] -
        // screenWidth]. The right clamp wins if the range is narrower than the screen.
        if (Battle.viewX < Battle.sideMargin[0]) {
            Battle.viewX = Battle.sideMargin[0];
        }
        if (Battle.viewX + Battle.screenWidth > Battle.mapWidth - Battle.sideMargin[1]) {
            Battle.viewX = Battle.mapWidth - Battle.sideMargin[1] - Battle.screenWidth;
        }
        // Clamps the vertical scroll into [viewMinY, viewMaxY - screenHeight]. The bottom clamp wins
        // when the map is shorter than the screen.
        if (Battle.viewY < Battle.viewMinY) {
            Battle.viewY = Battle.viewMinY;
        }
        if (Battle.viewY + Battle.screenHeight > Battle.viewMaxY) {
            Battle.viewY = Battle.viewMaxY - Battle.screenHeight;
        }
        Sprites.setScrollX("battleMap", Battle.viewX);
        Sprites.setScrollY("battleMap", Battle.viewY);
        // Units are updated after the scroll is set. A taken end flag moves to step 6 through
        // endBattle.
        Battle.updateUnits();
        if (Battle.takeBattleEndFlag()) {
            endBattle();
        }
    }
    
    /**
     * The battle is always drawn first. Tip steps 2 to 5 add the dialog without dimming, and step
     * 6 dims the battle and draws TipPanel over it.
     */
    public static void drawBattleStep() {
        Battle.drawBattle();
        if (RoleState.step != 2 && RoleState.step != 3 && RoleState.step != 4 && RoleState.step != 5) {
            if (RoleState.step == 6) {
                Painter.fillRect(0, 50, 0, 0, GameCanvas.width, GameCanvas.height);
                TipPanel.drawScreen();
            }
        }
        else {
            drawDialog(1, TextTable.getText(2021, "di_\u540d\u5b57\u5c0f\u5a75", null), false);
        }
    }
    
    /**
     * Handles taps and timed reveal for the dialog text and uses the pageIndex encoding. A tap on
     * a waiting page starts the next page. A tap on the last page shows it fully and ends
     * playback. A tap on any other page shows it fully and marks it waiting.
     */
    public static void updateText() {
        if (RoleState.textPlaying) {
            if (Input.checkTapHold(1, 0, 0, GameCanvas.width, GameCanvas.height)) {
                if (RoleState.pageIndex <= -100) {
                    // For a waiting page k, the stored value is -k-100, so -100 becomes page 1
                    // with no characters shown.
                    RoleState.pageIndex = (byte)(-RoleState.pageIndex - 100 + 1);
                    RoleState.tickCount = 0;
                    RoleState.shownChars = 0;
                    RoleState.lastTickTime = 0L;
                }
                else if (RoleState.pageIndex == RoleState.textPages.length - 1) {
                    RoleState.textPlaying = false;
                    RoleState.shownChars = RoleState.textPages[RoleState.pageIndex].length();
                }
                else {
                    RoleState.shownChars = RoleState.textPages[RoleState.pageIndex].length();
                    // Page 0 becomes -100, and drawDialog keeps showing it in full while it waits.
                    RoleState.pageIndex = (byte)(-RoleState.pageIndex - 100);
                    RoleState.tickCount = 0;
                    RoleState.lastTickTime = 0L;
                }
                Input.consume();
            }
            else if (PageManager.currentTimeMillis() - RoleState.lastTickTime >= 30L && RoleState.pageIndex >= 0) {
                RoleState.lastTickTime = PageManager.currentTimeMillis();
                ++RoleState.tickCount;
                // Every third 30 ms tick reveals one more character.
                if (RoleState.tickCount == 3) {
                    RoleState.tickCount = 0;
                    ++RoleState.shownChars;
                    // When the page is fully shown, the last page ends playback and any earlier
                    // page switches to waiting.
                    if (RoleState.textPages[RoleState.pageIndex].length() == RoleState.shownChars) {
                        if (RoleState.pageIndex == RoleState.textPages.length - 1) {
                            RoleState.textPlaying = false;
                        }
                        else {
                            RoleState.pageIndex = (byte)(-RoleState.pageIndex - 100);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Creates the four guide animations, each hidden and with action 0, sets the default task box
     * fields, and picks the portrait image. It runs at start and again after the battle loads and
     * after the city reloads.
     */
    public static void initSprites() {
        Sprites.setVisible("guideFingerName1", false);
        Sprites.createAnim("guideFingerName1", 7900, 0, 0);
        Sprites.setAnimAction("guideFingerName1", 0, -1);
        Sprites.setVisible("guideFingerName2", false);
        Sprites.createAnim("guideFingerName2", 7898, 0, 0);
        Sprites.setAnimAction("guideFingerName2", 0, -1);
        final int mouseImage = (Platform.getType() == 3) ? 7893 : 7953;
        Sprites.setVisible("guideMouseName", false);
        Sprites.createAnim("guideMouseName", mouseImage, 0, 0);
        Sprites.setAnimAction("guideMouseName", 0, -1);
        Sprites.setVisible("guideFlashRectName", false);
        // The defaults place a 100x100 task box 100 px from the right edge, below two copies of
        // image 2099 plus 9 px and one copy of image 1919.
        int rectWidth = 136;
        int n = GameCanvas.width - 100;
        int n2 = Sprites.imageHeight(2099, 0) * 2 + 9 + Sprites.imageHeight(1919, 0) * 2 + 15;
        CityCoordPage.taskBoxW = 100;
        CityCoordPage.taskBoxH = 100;
        CityCoordPage.taskBoxX = (short)n;
        final int n3 = Sprites.imageHeight(2099, 0) * 2 + 9;
        CityCoordPage.taskBoxY = (short)(Sprites.imageHeight(1919, 0) + n3);
        // When Platform.getType() is 3, the flash rectangle is measured from images 8067 and 7774
        // instead of the task box.
        if (Platform.getType() == 3) {
            rectWidth = Sprites.imageWidth(8067, 0);
            n = GameCanvas.width - rectWidth + 1;
            final int n4 = Sprites.imageHeight(7774, 0) + 14;
            n2 = Sprites.imageHeight(8067, 0) + n4;
        }
        // The flash rectangle is centred horizontally on the box, at x plus half of rectWidth.
        Sprites.createAnim("guideFlashRectName", 7910, n + rectWidth / 2, n2);
        Sprites.setAnimAction("guideFlashRectName", 0, -1);
        // The role's head index is looked up in array2, and the image at the same index in array
        // becomes the portrait. With no match, 7842 is kept.
        short[] array = { 7938, 7931, 7932, 7933, 7934, 7935, 7936, 7937 };
        if (Platform.getType() == 3) {
            array = new short[] { 7892, 7911, 7912, 7913, 7914, 7915, 7916, 7917 };
        }
        final short[] array2 = { 128, 129, 130, 131, 132, 717, 718, 719 };
        RoleState.headImage = 7842;
        for (int i = 0; i < array2.length; ++i) {
            if (Role.getHeadIdx() == array2[i]) {
                RoleState.headImage = array[i];
                break;
            }
        }
    }
    
    /**
     * Marks the guide as finished and switches to page 9.
     */
    public static void finish() {
        RoleState.guideState = 1;
        PageManager.setPage(9);
    }
    
    /**
     * In phase 0, input is consumed every frame after the step handler, whether or not the step
     * used it. Any refresh requested by a start method that ran this frame happens right after.
     */
    public static void update() {
        if (RoleState.phase == 0) {
            updateCityStep();
            Input.consume();
            if (RoleState.needRefresh) {
                RoleState.needRefresh = false;
                CityMapScreen.refresh();
                if (RoleState.step == 16 || RoleState.step == 17 || RoleState.step == 20) {
                    ExpeditionPanel.refreshLayout();
                }
            }
        }
        else if (RoleState.phase == 1) {
            updateBattleStep();
        }
    }
    
    /**
     * In phase 0, the city map is drawn under the step overlay.
     */
    public static void draw() {
        if (RoleState.phase == 0) {
            CityMapScreen.draw();
            drawCityStep();
        }
        else if (RoleState.phase == 1) {
            drawBattleStep();
        }
    }
    
    /**
     * Step 0 starts the guide with DIALOGS[0]. needRefresh makes the first update refresh the city
     * map.
     */
    public static void startFirstDialog() {
        RoleState.phase = 0;
        RoleState.step = 0;
        RoleState.needRefresh = true;
        setDialogText(RoleState.DIALOGS[0], 1);
    }
    
    public static void startSecondDialog() {
        RoleState.phase = 0;
        RoleState.step = 1;
        setDialogText(RoleState.DIALOGS[1], 0);
    }
    
    public static void startThirdDialog() {
        RoleState.phase = 0;
        RoleState.step = 2;
        setDialogText(RoleState.DIALOGS[2], 1);
    }
    
    public static void startFourthDialog() {
        RoleState.phase = 0;
        RoleState.step = 3;
        setDialogText(RoleState.DIALOGS[3], 0);
    }
    
    /**
     * Step 4 allocates a fresh targetRect, resets the task box fields to the same values that
     * initSprites sets, and targets the box with the same per-platform rules as startBanditTask.
     * It then plays DIALOGS[4].
     */
    public static void startFarmTask() {
        RoleState.phase = 0;
        RoleState.step = 4;
        RoleState.targetRect = new short[4];
        CityCoordPage.taskBoxW = 100;
        CityCoordPage.taskBoxH = 100;
        CityCoordPage.taskBoxX = (short)(GameCanvas.width - 100);
        CityCoordPage.taskBoxY = (short)(Sprites.imageHeight(2099, 0) * 2 + 9 + Sprites.imageHeight(1919, 0));
        final int n = CityCoordPage.taskBoxW + 3;
        final int n2 = Sprites.imageHeight(1919, 0) + 100;
        final int n3 = CityCoordPage.taskBoxX - 3;
        final short b = CityCoordPage.taskBoxY;
        if (Platform.getType() == 3) {
            final int imageWidth = Sprites.imageWidth(8067, 0);
            final int n4 = Sprites.imageHeight(8067, 0) + 100 - 1;
            final int n5 = GameCanvas.width - imageWidth + 1;
            final int n6 = Sprites.imageHeight(7774, 0) + 1;
            RoleState.targetRect[0] = (short)(n5 + 6);
            RoleState.targetRect[1] = (short)n6;
            RoleState.targetRect[2] = (short)(imageWidth - 10);
            RoleState.targetRect[3] = (short)n4;
        }
        else {
            RoleState.targetRect[0] = (short)n3;
            RoleState.targetRect[1] = (short)b;
            RoleState.targetRect[2] = (short)n;
            RoleState.targetRect[3] = (short)n2;
        }
        setDialogText(RoleState.DIALOGS[4], 1);
        RoleState.farmSubStep = 0;
    }
    
    /**
     * Same two sub-steps as updateBanditTask. A tap inside the box after the text ends opens the
     * farm guide dialog.
     */
    public static void updateFarmTask() {
        if (RoleState.farmSubStep == 0) {
            updateText();
            if (!RoleState.textPlaying && Input.checkTapHold(1, 0, 0, GameCanvas.width, GameCanvas.height)) {
                RoleState.farmSubStep = 1;
                Input.consume();
            }
        }
        else if (RoleState.farmSubStep == 1 && Input.checkTapHold(1, RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3])) {
            showFarmTaskGuide();
            Input.consume();
        }
    }
    
    /**
     * Same layout as drawBanditTask. In the layout used when Platform.getType() is not 3, the
     * prefix is text 1648 in square brackets.
     */
    public static void drawFarmTask() {
        if (RoleState.farmSubStep == 0) {
            drawDialog(1, TextTable.getText(2021, "di_\u540d\u5b57\u5c0f\u5a75", null), true);
        }
        else if (RoleState.farmSubStep == 1) {
            final String text = TextTable.getText(2233, "di_\u5174\u5efa\u519c\u573a", null);
            String str;
            int n;
            if (Platform.getType() == 3) {
                drawMask(RoleState.targetRect[0], RoleState.targetRect[1] + 3, RoleState.targetRect[2], RoleState.targetRect[3] - 3, 3);
                str = TextTable.getText(2234, "di_\u65b0\u624b\u4efb\u52a1", null) + text;
                n = 8067;
            }
            else {
                str = "[" + TextTable.getText(1648, "di_\u65b0\u624b", null) + "]" + text;
                drawMask(RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3], 3);
                n = 1919;
            }
            final int n2 = RoleState.targetRect[1] + Sprites.imageHeight(n, 0) - 1;
            TipPanel.drawFramed(22, RoleState.targetRect[0], n2, RoleState.targetRect[2], 100);
            Painter.setFont(-1, GameCanvas.taskFont);
            TipPanel.drawText(str, RoleState.targetRect[0] + 3, Sprites.imageHeight(n, 0) + RoleState.targetRect[1] + 7, 0, 5361956);
            Painter.resetFont();
            Sprites.updateAnim(RoleState.FLASH_RECT_SPRITE);
            if (Sprites.getAnimState(RoleState.FLASH_RECT_SPRITE) == 0) {
                Sprites.drawSprite(RoleState.FLASH_RECT_SPRITE, 0);
            }
        }
    }
    
    /**
     * Step 5 opens a TipPanel dialog. updateFarmTaskGuide moves to startSelectLand on any
     * non-negative result.
     */
    public static void showFarmTaskGuide() {
        RoleState.phase = 0;
        RoleState.step = 5;
        TipPanel.showDialog(TextTable.getText(2235, "di_\u65b0\u624b\u5174\u5efa\u519c\u573a", null), new String[] { "task_guide" }, new short[] { 7903 }, new String[] { TextTable.getText(1914, "di_\u6807\u9898\u4efb\u52a1\u6307\u5f15", null) }, 0);
    }
    
    public static void updateFarmTaskGuide() {
        if (TipPanel.handleResult() >= 0) {
            startSelectLand();
            TipPanel.setOpen(false);
        }
    }
    
    public static void drawFarmTaskGuide() {
        Painter.fillRect(0, 50, 0, 0, GameCanvas.width, GameCanvas.height);
        TipPanel.drawScreen();
    }
    
    /**
     * Step 6 selects building 14, centres the map on its bounds, and targets image 7902 centred on
     * the building's screen point and raised 3 px. For example, point (400, 300) with a 60x40
     * image gives the rectangle (370, 277, 60, 40).
     */
    public static void startSelectLand() {
        RoleState.phase = 0;
        RoleState.step = 6;
        CityMapScreen.selected_build_index = 14;
        CityMapScreen.centerOn(CityMapScreen.build_bounds[14][0], CityMapScreen.build_bounds[14][1]);
        final short[] point = CityMapScreen.toScreenPoint(CityMapScreen.build_bounds[14]);
        final int imageWidth = Sprites.imageWidth(7902, 0);
        final int imageHeight = Sprites.imageHeight(7902, 0);
        RoleState.targetRect[0] = (short)(point[0] - imageWidth / 2);
        RoleState.targetRect[1] = (short)(point[1] - imageHeight / 2 - 3);
        RoleState.targetRect[2] = (short)imageWidth;
        RoleState.targetRect[3] = (short)imageHeight;
        RoleState.needRefresh = true;
    }
    
    public static void updateSelectLand() {
        if (Input.checkTapHold(1, RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3])) {
            startBuildHouse();
            Input.consume();
        }
    }
    
    /**
     * The image is drawn inside the hole, so the mask leaves it undimmed.
     */
    public static void drawSelectLand() {
        Sprites.drawImage(7902, RoleState.targetRect[0], RoleState.targetRect[1], 0);
        drawMask(RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3], 1);
    }
    
    /**
     * Step 7 switches the map to mode 7, selects tab item 1 of "choosehouse", and opens the build
     * panel. It then reads the "buildHouse_create" button rectangle into a new array.
     */
    public static void startBuildHouse() {
        RoleState.phase = 0;
        RoleState.step = 7;
        CityMapScreen.setMode(7);
        TabControl.selectItem("choosehouse", 1);
        StudyPanel.openBuildPanel();
        RoleState.targetRect = new short[] { (short)MenuGroup.getItemX("buildHouse", "buildHouse_create"), (short)MenuGroup.getItemY("buildHouse", "buildHouse_create"), (short)CommandBuffer.getCommandWidth("buildHouse_create"), (short)CommandBuffer.getCommandHeight("buildHouse_create") };
    }
    
    /**
     * A tap on the create button resets buildState and starts the building step.
     */
    public static void updateBuildHouse() {
        if (Input.checkTapHold(1, RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3])) {
            CityMapScreen.buildState = 0;
            startBuilding();
            Input.consume();
        }
    }
    
    public static void drawBuildHouse() {
        drawMask(RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3], 1);
    }
    
    /**
     * Step 8 shows a waiting message and the detail for the chosen building type, slot flag and
     * level, then targets the task box with the same rules as startBanditTask.
     */
    public static void startBuilding() {
        RoleState.phase = 0;
        RoleState.step = 8;
        CityMapScreen.buildState = 0;
        TipPanel.showWaiting(TextTable.getText(737, "di_\u5efa\u9020", null) + "...");
        StudyPanel.showBuildingDetail(0, StudyPanel.buildType, ScriptPageCache.getFlag(StudyPanel.cityIndex, StudyPanel.buildSlot), StudyPanel.buildLevels[StudyPanel.levelIndex]);
        final int n = CityCoordPage.taskBoxW + 3;
        final int n2 = Sprites.imageHeight(1919, 0) + 100;
        final int n3 = CityCoordPage.taskBoxX - 3;
        final short b = CityCoordPage.taskBoxY;
        if (Platform.getType() == 3) {
            final int imageWidth = Sprites.imageWidth(8067, 0);
            final int n4 = Sprites.imageHeight(8067, 0) + 100 - 1;
            final int n5 = GameCanvas.width - imageWidth + 1;
            final int n6 = Sprites.imageHeight(7774, 0) + 1;
            RoleState.targetRect[0] = (short)(n5 + 6);
            RoleState.targetRect[1] = (short)n6;
            RoleState.targetRect[2] = (short)(imageWidth - 10);
            RoleState.targetRect[3] = (short)n4;
        }
        else {
            RoleState.targetRect[0] = (short)n3;
            RoleState.targetRect[1] = (short)b;
            RoleState.targetRect[2] = (short)n;
            RoleState.targetRect[3] = (short)n2;
        }
    }
    
    /**
     * Every frame, this clears the "newfiefmap" image and rebuilds the buildings. Only once the
     * state code of the slot found for type 4 equals 1 can a tap on the task box move to the farm
     * message.
     */
    public static void updateBuilding() {
        Sprites.clearImage("newfiefmap");
        CityMapScreen.refreshBuildings();
        final int slotIndex = ScriptPageCache.findSlotIndex(CityMapScreen.map_id);
        if (ScriptPageCache.getStateCode(slotIndex, ScriptPageCache.findBuildingSlot(slotIndex, 4)) == 1 && Input.checkTapHold(1, RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3])) {
            showFarmDone();
        }
    }
    
    /**
     * Nothing is drawn over the map until that state code is 1. Then the task box is shown with a
     * completion suffix, in the same layout as drawFarmTask.
     */
    public static void drawBuilding() {
        final int slotIndex = ScriptPageCache.findSlotIndex(CityMapScreen.map_id);
        if (ScriptPageCache.getStateCode(slotIndex, ScriptPageCache.findBuildingSlot(slotIndex, 4)) == 1) {
            final String text = TextTable.getText(2233, "di_\u5174\u5efa\u519c\u573a", null);
            int n = 1919;
            String str;
            if (Platform.getType() == 3) {
                drawMask(RoleState.targetRect[0], RoleState.targetRect[1] + 3, RoleState.targetRect[2], RoleState.targetRect[3] - 3, 3);
                str = "\u3010" + TextTable.getText(2234, "di_\u65b0\u624b\u4efb\u52a1", null) + "\u3011" + text + TextTable.getText(2020, "di_\u9644\u52a0\u5b8c\u6210", null);
                n = 8067;
            }
            else {
                str = text + TextTable.getText(2020, "di_\u9644\u52a0\u5b8c\u6210", null);
                drawMask(RoleState.targetRect[0], RoleState.targetRect[1], RoleState.targetRect[2], RoleState.targetRect[3], 3);
            }
            final int n2 = RoleState.targetRect[1] + Sprites.imageHeight(n, 0) - 1;
            TipPanel.drawFramed(22, RoleState.targetRect[0], n2, RoleState.targetRect[2], 100);
            Painter.setFont(-1, GameCanvas.taskFont);
            TipPanel.drawText(str, RoleState.targetRect[0] + 3, Sprites.imageHeight(n, 0) + RoleState.targetRect[1] + 7, 0, 5361956);
            Painter.resetFont();
            Sprites.updateAnim(RoleState.FLASH_RECT_SPRITE);
            if (Sprites.getAnimState(RoleState.FLASH_RECT_SPRITE) == 0) {
                Sprites.drawSprite(RoleState.FLASH_RECT_SPRITE, 0);
            }
        }
    }
    
    /**
     * Step 9 shows a TipPanel message with the farm guide text.
     */
    public static void showFarmDone() {
        RoleState.phase = 0;
        RoleState.step = 9;
        TipPanel.showMessage(TextTable.getText(2235, "di_\u65b0\u624b\u5174\u5efa\u519c\u573a", null));
    }
    
    public static void updateFarmDone() {
        // Any non-negative result starts the post-farm dialogs before the panel is closed.
        if (TipPanel.handleResult() >= 0) {
            startSixthDialog();
            TipPanel.setOpen(false);
        }
    }
}

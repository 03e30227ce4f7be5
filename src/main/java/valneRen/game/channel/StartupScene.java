/*
 * Runs the post-login loading flow, plus a timed 27-stage illustrated intro that plays while
 * resource scripts load. runLoadStage and drawStage form an outer state machine on scriptState:
 * poll the login session, wait for the illustration script, play the intro, then wait for the
 * login or loading script, with a progress bar while waiting. During the intro, updateStage calls
 * one tick method per stage, which compares Clock time against stageStartTime, and drawStage2
 * calls the matching draw method. A stage changes either in its tick after a delay or in its draw
 * when drawTransition reports that the transition requested by the tick has finished; the two
 * sides share static flags and the single transition state set by startTransition.
 */
package valneRen.game.channel;

import scriptAPI.core.AppState;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageManager;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.ServerConfig;
import scriptAPI.extAPI.TextLayout;
import valneRen.Clock;
import valneRen.game.LoginFlow;
import valneRen.gameHD.NewHandGuide;
import valneRen.net.HostPoller;
import valneRen.net.RequestQueue;

public class StartupScene {
    /**
     * Height of one frame of the border image; set by initLayout and used as the vertical step
     * between the top and bottom rows of drawBorderFrame.
     */
    static int blockOffsetY;
    /**
     * Top y of the 2x2 border panel, placed by initLayout so the panel ends 30 px above the
     * background's bottom edge; step icons are drawn 30 px below it.
     */
    static int panelTop;
    /**
     * Vertical origin of the background image; initLayout sets it to 0.
     */
    static int offsetY;
    /**
     * Set by drawFireOverlay when its opening transition finishes; tickFireWait waits for it plus
     * one second before moving to stage 12, then clears it.
     */
    static boolean fireWaitFlag;
    /**
     * Set by drawRedArrowRight when its transition finishes; consumed by tickRedWait to enter
     * stage 14.
     */
    static boolean redArrowDoneFlag;
    /**
     * Same handshake as fireWaitFlag, but for stage 17: set by drawFireFlag, consumed by
     * tickFireFlag.
     */
    static boolean fireWaitFlagB;
    /**
     * Screen position of the anchor image, computed once on the first drawCounter call and reused
     * by drawSpin and drawSpinB, which need it already set.
     */
    static int[] anchorPos;
    public static final byte MODE_BLOCK = 0;
    public static final byte MODE_SLIDE_V = 1;
    public static final byte MODE_SLIDE_H = 2;
    /**
     * Outer loader state: 0 polls the login session, 1 waits for the illustration script, 2 plays
     * the intro, 3 waits for the login script, 4 waits for the loading script.
     */
    static int scriptState;
    public static final byte MODE_NONE = 3;
    public static final int STATE_IDLE = 0;
    // {cell width, cell height, columns, rows}
    public static short[] transitionGrid;
    /**
     * Set by drawFinal when the closing transition finishes; tickSceneEnd then ends the intro.
     */
    private static boolean sceneEndReady;
    /**
     * Guards startTransition so that ticks calling it on every frame after their timeout start
     * only one transition; cleared by drawTransition when the transition completes.
     */
    private static boolean transitionActive;
    static final int KIND_ZERO = 0;
    static final int KIND_ONE = 1;
    static final int KIND_TWO = 2;
    static final int KIND_THREE = 3;
    static final int KIND_FOUR = 4;
    static int unusedCounter = 0;
    /**
     * Clock time when the current stage began; every tick method measures its delay from here and
     * resets it on each stage change. initLayout only sets it while it is still 0.
     */
    static long stageStartTime = 0;
    /**
     * Latest Clock time sampled by a tick method; drawTimerOverlay reads it instead of sampling
     * the clock itself.
     */
    static long nowTime;
    static int centerX;
    static int centerY;
    static final int frameImageId = 338;
    /**
     * Width of one frame of the border image; drawBorderFrame offsets its right column by this,
     * and callers subtract it from the screen center to center the panel.
     */
    static int frameWidth;
    /**
     * Current intro stage: 0 before initLayout, 1 to 27 while playing, -1 after tickSceneEnd
     * finishes.
     */
    static int stage = 0;
    /**
     * Screen size is captured once when the class is initialized and is not refreshed afterwards.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int backgroundImageId = 340;
    /**
     * centerX and centerY are still 0 when these arrays are built during class initialization, so
     * each pair is only an offset from the background's top-left corner; draw methods add imgX and
     * imgY to it, and initLayout's later assignments do not change these values.
     */
    static final int[] arrowOffsetA = new int[]{centerX + 310, centerY + 130};
    static int[] fireOffsetA = new int[]{centerX + 270, centerY + 230};
    static int[] fireOffsetB = new int[]{centerX + 280, centerY + 140};
    static final int[] arrowOffsetRight = new int[]{centerX + 420, centerY + 300};
    static final int[] arrowOffsetLeft = new int[]{centerX + 240, centerY + 350};
    static final int[] unusedOffset = new int[]{centerX + 350, centerY + 500};
    static final int[] blueArrowOffset = new int[]{centerX + 850, centerY + 240};
    static final int[] redArrowOffset = new int[]{centerX + 650, centerY + 200};
    static final int[] blueArrowOffsetB = new int[]{centerX + 850, centerY + 240};
    static int[] pos = new int[]{0, 0};
    static int[] pos2 = new int[]{0, 0};
    /**
     * Step icon per text panel, indexed 0 to 10 by the stages that draw a border panel.
     */
    static int[] stepIconIds = new int[]{342, 343, 345, 346, 347, 348, 349, 350, 351, 352, 344};
    static String redArrowImage = "redArrow";
    static String blueArrowImage = "blueArrow";
    static int redArrowFrame = 371;
    static int blueArrowFrame = 519;
    static String fireImage = "fire";
    static String fireImage2 = "fire1";
    static int fireFrame = 547;
    static int timerImageId = 341;
    static int fireFrameId = 337;
    static int flagImageId = 336;
    private static boolean flagStageReady = false;
    static int anchorImageId = 339;
    /**
     * Horizontal slide-in amount for the anchor image in stage 20, raised by 10 per draw up to
     * 100.
     */
    static int anchorFade = 0;
    private static boolean arrowDoneFlag = false;
    /**
     * Which fire animation drawFireStep2 shows: 0 for the first, 1 once the first has reached its
     * last frame.
     */
    private static int fireStep = 0;
    /**
     * Width already removed by drawSlideRows, growing by 50 per call.
     */
    static int slideX = 0;
    /**
     * Mode of the current or last transition, one of the MODE_ constants; written by
     * startTransition and read by drawTransition.
     */
    public static byte transitionMode = 0;
    /**
     * ScreenInfo.getTime() value when the current transition started.
     */
    public static long transitionStart = 0L;
    /**
     * Time units per animation step: 1 for block transitions, 50 for both blind transitions.
     */
    public static long transitionDuration = 5L;
    /**
     * true makes the transition cover the screen with black; false makes the black cover shrink
     * away and reveal the scene.
     */
    public static boolean transitionReverse = false;
    /**
     * In block mode, the delay in steps between successive diagonals of cells; horizontal-blind
     * mode also stores the screen height here.
     */
    public static int transitionStep = 0;
    /**
     * Four images drawn around the background by drawMenuButtons.
     */
    public static int[] menuImageIds = new int[]{8574, 8575, 8889, 8576};
    /**
     * x position counted down by consumePendingDraw; setPendingValue only replaces it once it has
     * reached 0 or below.
     */
    public static int pendingValue = 0;
    public static boolean pendingActive = false;

    /**
     * Stage 6 view: background, menu images and the blue arrow animation with action 1 at
     * blueArrowOffsetB.
     */
    public static void drawBlueArrowHint() {
        int imgX = (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2;
        int imgY = offsetY;
        ImageManager.drawImage(backgroundImageId, imgX, imgY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        ImageManager.setAnimPosition(blueArrowImage, imgX + blueArrowOffsetB[0], imgY + blueArrowOffsetB[1]);
        ImageManager.setAnimAction(blueArrowImage, 1, 0);
        ImageManager.drawAnim(blueArrowImage, 0);
    }

    /**
     * Stage 7 tick: advances the red arrow animation and, after 2 s, requests a closing
     * vertical-blind transition. The stage change itself happens in drawRedArrowHint once that
     * transition ends. Always returns -1.
     */
    public static int tickRedArrowWait() {
        nowTime = Clock.currentTimeMillis();
        ImageManager.updateAnim(redArrowImage);
        if (nowTime - stageStartTime > 2000) {
            startTransition(MODE_SLIDE_V, true);
        }
        return -1;
    }

    /**
     * Stage 7 view: red arrow with action 3 over the background.
     */
    public static void drawRedArrowHint() {
        int imgX = (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2;
        int imgY = offsetY;
        ImageManager.drawImage(backgroundImageId, imgX, imgY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        ImageManager.setAnimPosition(redArrowImage, imgX + redArrowOffset[0], imgY + redArrowOffset[1]);
        ImageManager.setAnimAction(redArrowImage, 3, 0);
        ImageManager.drawAnim(redArrowImage, 0);
        // drawTransition returns false only on the frame a running transition completes, so this
        // block runs once. It moves to stage 8, deactivates and reloads both arrow animations, and
        // starts an opening block transition over the new stage.
        if (!drawTransition()) {
            stage = 8;
            stageStartTime = Clock.currentTimeMillis();
            ImageManager.setAnimActive(redArrowImage, false);
            ImageManager.setAnimActive(blueArrowImage, false);
            ImageManager.loadAnim(redArrowImage, redArrowFrame, 0, 0);
            ImageManager.loadAnim(blueArrowImage, blueArrowFrame, 0, 0);
            startTransition(MODE_BLOCK, false);
        }
    }

    /**
     * Stage 8 tick: after 4 s requests a closing vertical-blind transition; startTransition
     * ignores this while the opening block transition from stage 7 is still running.
     */
    public static int tickWait4s() {
        nowTime = Clock.currentTimeMillis();
        if (nowTime - stageStartTime > 4000) {
            startTransition(MODE_SLIDE_V, true);
        }
        return -1;
    }

    /**
     * Stage 8 view: a full timer image instead of the background, reading nowTime as last set by
     * tickWait4s.
     */
    public static void drawTimerOverlay() {
        ImageManager.drawImage(timerImageId, (screenWidth - ImageManager.getImageWidth(timerImageId, 0)) / 2, offsetY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        // Before 4 s, the else branch keeps the opening block transition animating and ignores its
        // completion. After 4 s, the first transition completion seen here moves to stage 9 and
        // starts a new opening block transition.
        if (nowTime - stageStartTime > 4000) {
            if (!drawTransition()) {
                stage = 9;
                stageStartTime = Clock.currentTimeMillis();
                startTransition(MODE_BLOCK, false);
            }
        } else {
            drawTransition();
        }
    }

    /**
     * Stage 9 tick: moves straight to stage 10 after 4 s, with no transition.
     */
    public static int tickWait4sAdvance() {
        nowTime = Clock.currentTimeMillis();
        if (nowTime - stageStartTime > 4000) {
            stage = 10;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 9 view: text panel with step icon 3; drawTransition keeps the opening block from stage
     * 8 animating, and its result is not needed.
     */
    public static void drawTitleBanner() {
        ImageManager.drawImage(backgroundImageId, (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        drawBorderFrame(screenWidth / 2 - frameWidth, panelTop);
        int iconX = (screenWidth - ImageManager.getImageWidth(stepIconIds[3], 0)) / 2;
        ImageManager.drawImage(stepIconIds[3], iconX, panelTop + 30, 0);
        drawTransition();
    }

    /**
     * Stage 10 tick: animates both arrows and, after 2 s, requests a closing horizontal-blind
     * transition.
     */
    public static int tickArrowWait2s() {
        nowTime = Clock.currentTimeMillis();
        ImageManager.updateAnim(redArrowImage);
        ImageManager.updateAnim(blueArrowImage);
        if (nowTime - stageStartTime > 2000) {
            startTransition(MODE_SLIDE_H, true);
        }
        return -1;
    }

    /**
     * Stage 10 view: red arrow with action 3 and blue arrow with action 1 over the background.
     */
    public static void drawRedBlueArrows() {
        int imgX = (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2;
        int imgY = offsetY;
        ImageManager.drawImage(backgroundImageId, imgX, imgY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        ImageManager.setAnimPosition(redArrowImage, redArrowOffset[0] + imgX, redArrowOffset[1] + imgY);
        ImageManager.setAnimAction(redArrowImage, 3, 0);
        ImageManager.drawAnim(redArrowImage, 0);
        ImageManager.setAnimPosition(blueArrowImage, imgX + blueArrowOffset[0], imgY + blueArrowOffset[1]);
        ImageManager.setAnimAction(blueArrowImage, 1, 0);
        ImageManager.drawAnim(blueArrowImage, 0);
        // On transition completion, moves to stage 11, resets both arrow animations as
        // drawRedArrowHint does, and opens with a block transition.
        if (!drawTransition()) {
            stage = 11;
            stageStartTime = Clock.currentTimeMillis();
            ImageManager.setAnimActive(redArrowImage, false);
            ImageManager.setAnimActive(blueArrowImage, false);
            ImageManager.loadAnim(redArrowImage, redArrowFrame, 0, 0);
            ImageManager.loadAnim(blueArrowImage, blueArrowFrame, 0, 0);
            startTransition(MODE_BLOCK, false);
        }
    }

    /**
     * Stage 11 tick: waits until at least 1 s has passed and drawFireOverlay has reported its
     * opening transition finished, then releases the overlay image and moves to stage 12. Both
     * conditions are required, so a slow transition holds the stage past 1 s.
     */
    public static int tickFireWait() {
        nowTime = Clock.currentTimeMillis();
        if (nowTime - stageStartTime > 1000 && fireWaitFlag) {
            ImageManager.releaseImage(fireFrameId);
            fireWaitFlag = false;
            stage = 12;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 11 view: a full overlay image instead of the background, with the menu images on top;
     * sets fireWaitFlag when the opening transition ends.
     */
    public static void drawFireOverlay() {
        ImageManager.drawImage(fireFrameId, (screenWidth - ImageManager.getImageWidth(fireFrameId, 0)) / 2, offsetY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        if (!drawTransition()) {
            fireWaitFlag = true;
        }
    }

    /**
     * Stage 12 tick: requests closing vertical blinds after 5 s.
     */
    public static int tickWait5s() {
        nowTime = Clock.currentTimeMillis();
        if (nowTime - stageStartTime > 5000) {
            startTransition(MODE_SLIDE_V, true);
        }
        return -1;
    }

    /**
     * Stage 12 view: overlay image plus a text panel with step icon 4; when the transition ends,
     * moves to stage 13 with an opening block transition.
     */
    public static void drawFireStep() {
        ImageManager.drawImage(fireFrameId, (screenWidth - ImageManager.getImageWidth(fireFrameId, 0)) / 2, offsetY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        drawBorderFrame(screenWidth / 2 - frameWidth, panelTop);
        int iconX = (screenWidth - ImageManager.getImageWidth(stepIconIds[4], 0)) / 2;
        ImageManager.drawImage(stepIconIds[4], iconX, panelTop + 30, 0);
        if (!drawTransition()) {
            stage = 13;
            stageStartTime = Clock.currentTimeMillis();
            startTransition(MODE_BLOCK, false);
        }
    }

    /**
     * Stage 13 tick: animates the red arrow and moves to stage 14 once 1 s has passed and
     * drawRedArrowRight has set redArrowDoneFlag.
     */
    public static int tickRedWait() {
        nowTime = Clock.currentTimeMillis();
        ImageManager.updateAnim(redArrowImage);
        if (nowTime - stageStartTime > 1000 && redArrowDoneFlag) {
            redArrowDoneFlag = false;
            stage = 14;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 13 view: red arrow with action 2 at arrowOffsetRight; sets the flag when the opening
     * transition ends.
     */
    public static void drawRedArrowRight() {
        int imgX = (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2;
        int imgY = offsetY;
        ImageManager.drawImage(backgroundImageId, imgX, imgY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        ImageManager.setAnimPosition(redArrowImage, imgX + arrowOffsetRight[0], imgY + arrowOffsetRight[1]);
        ImageManager.setAnimAction(redArrowImage, 2, 0);
        ImageManager.drawAnim(redArrowImage, 0);
        if (!drawTransition()) {
            redArrowDoneFlag = true;
        }
    }

    /**
     * Stage 14 tick: animates the blue arrow; after 1 s moves to stage 15 and deactivates and
     * reloads both arrow animations, without a transition.
     */
    public static int tickBlueWait() {
        nowTime = Clock.currentTimeMillis();
        ImageManager.updateAnim(blueArrowImage);
        if (nowTime - stageStartTime > 1000) {
            stage = 15;
            stageStartTime = Clock.currentTimeMillis();
            ImageManager.setAnimActive(redArrowImage, false);
            ImageManager.setAnimActive(blueArrowImage, false);
            ImageManager.loadAnim(redArrowImage, redArrowFrame, 0, 0);
            ImageManager.loadAnim(blueArrowImage, blueArrowFrame, 0, 0);
        }
        return -1;
    }

    /**
     * Stage 14 view: draws only the blue arrow, with action 0, at arrowOffsetRight.
     */
    public static void drawRedArrowLeft() {
        int imgX = (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2;
        int imgY = offsetY;
        ImageManager.drawImage(backgroundImageId, imgX, imgY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        ImageManager.setAnimPosition(blueArrowImage, imgX + arrowOffsetRight[0], imgY + arrowOffsetRight[1]);
        ImageManager.setAnimAction(blueArrowImage, 0, 0);
        ImageManager.drawAnim(blueArrowImage, 0);
    }

    /**
     * Stage 15 tick: animates both arrows and moves to stage 16 after 2 s.
     */
    public static int tickArrowPairWait() {
        nowTime = Clock.currentTimeMillis();
        ImageManager.updateAnim(redArrowImage);
        ImageManager.updateAnim(blueArrowImage);
        if (nowTime - stageStartTime > 2000) {
            stage = 16;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 15 view: red arrow with action 3 at arrowOffsetLeft and blue arrow with action 0 at
     * arrowOffsetRight.
     */
    public static void drawBlueArrowLeft() {
        int imgX = (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2;
        int imgY = offsetY;
        ImageManager.drawImage(backgroundImageId, imgX, imgY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        ImageManager.setAnimPosition(redArrowImage, imgX + arrowOffsetLeft[0], imgY + arrowOffsetLeft[1]);
        ImageManager.setAnimAction(redArrowImage, 3, 0);
        ImageManager.drawAnim(redArrowImage, 0);
        ImageManager.setAnimPosition(blueArrowImage, imgX + arrowOffsetRight[0], imgY + arrowOffsetRight[1]);
        ImageManager.setAnimAction(blueArrowImage, 0, 0);
        ImageManager.drawAnim(blueArrowImage, 0);
    }

    /**
     * Stage 16 tick: requests closing horizontal blinds after 4 s.
     */
    public static int tickWait4sB() {
        nowTime = Clock.currentTimeMillis();
        if (nowTime - stageStartTime > 4000) {
            startTransition(MODE_SLIDE_H, true);
        }
        return -1;
    }

    /**
     * Stage 16 view: text panel with step icon 5; when the transition ends, moves to stage 17 with
     * an opening block transition.
     */
    public static void drawStep16() {
        ImageManager.drawImage(backgroundImageId, (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        drawBorderFrame(screenWidth / 2 - frameWidth, panelTop);
        int iconX = (screenWidth - ImageManager.getImageWidth(stepIconIds[5], 0)) / 2;
        ImageManager.drawImage(stepIconIds[5], iconX, panelTop + 30, 0);
        if (!drawTransition()) {
            stage = 17;
            stageStartTime = Clock.currentTimeMillis();
            startTransition(MODE_BLOCK, false);
        }
    }

    /**
     * Stage 17 tick: same handshake as tickFireWait, using fireWaitFlagB and releasing the flag
     * image before stage 18.
     */
    public static int tickFireFlag() {
        nowTime = Clock.currentTimeMillis();
        if (nowTime - stageStartTime > 1000 && fireWaitFlagB) {
            ImageManager.releaseImage(flagImageId);
            fireWaitFlagB = false;
            stage = 18;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 17 view: full flag image with the menu images; sets fireWaitFlagB when its opening
     * transition ends.
     */
    public static void drawFireFlag() {
        ImageManager.drawImage(flagImageId, (screenWidth - ImageManager.getImageWidth(flagImageId, 0)) / 2, offsetY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        if (!drawTransition()) {
            fireWaitFlagB = true;
        }
    }

    /**
     * Stage 18 tick: keeps the guide text typing and requests closing horizontal blinds after 5 s.
     */
    public static int tickNetworkWait() {
        nowTime = Clock.currentTimeMillis();
        NewHandGuide.updateGuideTyping();
        if (nowTime - stageStartTime > 5000) {
            startTransition(MODE_SLIDE_H, true);
        }
        return -1;
    }

    /**
     * Stage 18 view: flag image plus a panel with step icon 6; when the transition ends, starts
     * the opening block transition and moves to stage 19.
     */
    public static void drawStepRoll() {
        ImageManager.drawImage(flagImageId, (screenWidth - ImageManager.getImageWidth(flagImageId, 0)) / 2, offsetY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        drawBorderFrame(screenWidth / 2 - frameWidth, panelTop);
        int iconX = (screenWidth - ImageManager.getImageWidth(stepIconIds[6], 0)) / 2;
        ImageManager.drawImage(stepIconIds[6], iconX, panelTop + 30, 0);
        if (!drawTransition()) {
            stage = 19;
            startTransition(MODE_BLOCK, false);
            stageStartTime = Clock.currentTimeMillis();
        }
    }

    /**
     * Stage 19 tick: moves to stage 20 once 1 s has passed and drawFlagA has set flagStageReady.
     */
    public static int tickFlagWait() {
        nowTime = Clock.currentTimeMillis();
        if (nowTime - stageStartTime > 1000 && flagStageReady) {
            flagStageReady = false;
            stage = 20;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Puts the outer loader back to its first state and starts a new session through LoginFlow;
     * intro stage and layout fields are left as they are.
     */
    public static void resetState() {
        scriptState = 0;
        hideLoginUi();
    }

    public static void startTransition(byte mode, boolean reverse) {
        // A call while a transition is running is ignored entirely, including its mode and
        // direction.
        if (!transitionActive) {
            transitionActive = true;
            transitionMode = mode;
            transitionReverse = reverse;
            // Block mode uses 40 px square cells at one time unit per step, with each diagonal of
            // cells starting 20 steps after the previous one. The grid is rounded up so that
            // partial cells at the right and bottom edges are still covered; for example, an
            // 854x480 screen gives 22 columns (21 full plus one partial) and 12 rows.
            if (transitionMode == MODE_BLOCK) {
                if (transitionGrid != null) {
                    transitionGrid = null;
                }
                transitionDuration = 1L;
                transitionStep = 20;
                int cellsX = ScreenInfo.getWidth() / 40;
                short cols = (short) ((ScreenInfo.getWidth() % 40 != 0 ? 1 : 0) + cellsX);
                int cellsY = ScreenInfo.getHeight() / 40;
                short rows = (short) ((ScreenInfo.getHeight() % 40 != 0 ? 1 : 0) + cellsY);
                transitionGrid = new short[]{40, 40, cols, rows};
            } else if (transitionMode == MODE_SLIDE_V) {
                if (transitionGrid != null) {
                    transitionGrid = null;
                }
                transitionDuration = 50L;
                short width = (short) ScreenInfo.getWidth();
                transitionStep = 20;
                int cellsY = ScreenInfo.getHeight() / 20;
                short rows = (short) ((ScreenInfo.getHeight() % 20 != 0 ? 1 : 0) + cellsY);
                transitionGrid = new short[]{width, 20, 0, rows};
            } else if (transitionMode == MODE_SLIDE_H) {
                if (transitionGrid != null) {
                    transitionGrid = null;
                }
                transitionDuration = 50L;
                short height = (short) (transitionStep = (short) ScreenInfo.getHeight());
                int cellsX = ScreenInfo.getWidth() / 15;
                short cols = (short) ((ScreenInfo.getWidth() % 15 != 0 ? 1 : 0) + cellsX);
                transitionGrid = new short[]{15, height, cols, 0};
            }
            // The start time uses ScreenInfo.getTime(), the same clock drawTransition measures
            // against, not the Clock used by the stage ticks.
            transitionStart = ScreenInfo.getTime();
        }
    }

    /**
     * Starts a countdown for consumePendingDraw, but only when none is pending (value 0 or below);
     * a call during a countdown is ignored.
     */
    public static void setPendingValue(int value) {
        if (pendingValue <= 0) {
            pendingValue = value;
            pendingActive = true;
        }
    }

    /**
     * Draws the border image's four frames as a 2x2 block whose top-left corner is (x, y): frame 0
     * top-left, 2 top-right, 1 bottom-left, 3 bottom-right. Each quadrant is sized by frame 0's
     * width and height as stored by initLayout.
     */
    static void drawBorderFrame(int x, int y) {
        ImageManager.drawImage(frameImageId, x, y, 0);
        ImageManager.drawImage(frameImageId, x, blockOffsetY + y, 1);
        ImageManager.drawImage(frameImageId, frameWidth + x, blockOffsetY + y, 3);
        ImageManager.drawImage(frameImageId, frameWidth + x, y, 2);
    }

    /**
     * Draws image 7896 at the point percent/100 of the way from `from` to `to`; for example, from
     * (0,0) to (200,100) at 25 gives (50,25). The long cast keeps the product from overflowing int
     * before the division. Modes 0 and 1 draw identically, and any other mode draws nothing.
     */
    static void drawInterpolated(int[] from, int[] to, long percent, int mode, int frame) {
        int dx = (int) ((long) (to[0] - from[0]) * percent / 100);
        int dy = (int) ((long) (to[1] - from[1]) * percent / 100);
        if (mode == 0) {
            ImageManager.drawImage(7896, dx + from[0], dy + from[1], frame);
        } else if (mode == 1) {
            ImageManager.drawImage(7896, dx + from[0], dy + from[1], frame);
        }
    }

    /**
     * Draws an image at x = pendingValue, moving it left by amount on each call while a countdown
     * is active, and returns false only on the call where the value reaches 0 or below. For
     * example, after setPendingValue(100) with amount 30, it draws at 70, 40, 10 and then -20,
     * returning false on the fourth call; later calls draw at -20 and return true.
     */
    public static boolean consumePendingDraw(int imageId, int y, int amount) {
        boolean result = true;
        if (!pendingActive) {
            ImageManager.drawImage(imageId, pendingValue, y, 0);
        } else {
            pendingValue -= amount;
            ImageManager.drawImage(imageId, pendingValue, y, 0);
            if (pendingValue <= 0) {
                pendingActive = false;
                result = false;
            }
        }
        return result;
    }

    /**
     * Stage 19 view: background and menu images; sets flagStageReady when the opening block
     * transition ends.
     */
    public static void drawFlagA() {
        ImageManager.drawImage(backgroundImageId, (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        if (!drawTransition()) {
            flagStageReady = true;
        }
    }

    /**
     * Stage 20 tick: after 1 s, moves to stage 21 and zeroes anchorFade.
     */
    public static int tickWait1s() {
        nowTime = Clock.currentTimeMillis();
        if (nowTime - stageStartTime > 1000) {
            stage = 21;
            anchorFade = 0;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 20 view: slides the anchor image in from the right over the background.
     */
    public static void drawCounter() {
        if (anchorPos == null) {
            // Right-aligns the anchor with the background and places its bottom 20 px above the
            // background's bottom. This is computed only once, so later layout changes are not
            // picked up.
            anchorPos = new int[]{(screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2 + ImageManager.getImageWidth(backgroundImageId, 0) - ImageManager.getImageWidth(anchorImageId, 0), offsetY - ImageManager.getImageHeight(anchorImageId, 0) + ImageManager.getImageHeight(backgroundImageId, 0) - 20};
        }
        // anchorFade goes 10, 20, ... 100 over ten draws, so the anchor is drawn 90 px right of
        // its place on the first draw and reaches anchorPos[0] on the tenth.
        if (anchorFade < 100) {
            anchorFade += 10;
        }
        int right = (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2 + ImageManager.getImageWidth(backgroundImageId, 0);
        ImageManager.drawImage(backgroundImageId, (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY, 0);
        ImageManager.drawImage(anchorImageId, anchorPos[0] - anchorFade + 100, anchorPos[1], 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        // The black fill from the background's right edge to the screen edge hides the part of the
        // anchor that sticks out past the background while it slides.
        Graphics.setColor(0);
        Graphics.fillRect(right, 0, screenWidth - right, screenHeight);
    }

    /**
     * Stage 21 tick: keeps the guide text typing and moves to stage 22 after 3 s.
     */
    public static int tickWait3s() {
        nowTime = Clock.currentTimeMillis();
        NewHandGuide.updateGuideTyping();
        if (nowTime - stageStartTime > 3000) {
            stage = 22;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 21 view: anchor at its final place plus a panel with step icon 7; no transition is
     * drawn.
     */
    public static void drawSpin() {
        ImageManager.drawImage(backgroundImageId, (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY, 0);
        ImageManager.drawImage(anchorImageId, anchorPos[0], anchorPos[1], 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        drawBorderFrame(screenWidth / 2 - frameWidth, panelTop);
        int iconX = (screenWidth - ImageManager.getImageWidth(stepIconIds[7], 0)) / 2;
        ImageManager.drawImage(stepIconIds[7], iconX, panelTop + 30, 0);
    }

    /**
     * Stage 22 tick: moves to stage 23 after 4 s.
     */
    public static int tickWait4sC() {
        nowTime = Clock.currentTimeMillis();
        if (nowTime - stageStartTime > 4000) {
            stage = 23;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 22 view: same layout as drawSpin, with step icon 8.
     */
    public static void drawSpinB() {
        ImageManager.drawImage(backgroundImageId, (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY, 0);
        ImageManager.drawImage(anchorImageId, anchorPos[0], anchorPos[1], 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        drawBorderFrame(screenWidth / 2 - frameWidth, panelTop);
        int iconX = (screenWidth - ImageManager.getImageWidth(stepIconIds[8], 0)) / 2;
        ImageManager.drawImage(stepIconIds[8], iconX, panelTop + 30, 0);
    }

    /**
     * Stage 23 tick: moves to stage 24 after 1 s.
     */
    public static int tickWait1sC() {
        nowTime = Clock.currentTimeMillis();
        if (nowTime - stageStartTime > 1000) {
            stage = 24;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 23 view: the plain background with the menu images.
     */
    public static void drawBackground() {
        ImageManager.drawImage(backgroundImageId, (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
    }

    /**
     * Stage 24 tick: advances both fire animations; after 3 s moves to stage 25 and sets fireStep
     * back to 0.
     */
    public static int tickFireLabel() {
        nowTime = Clock.currentTimeMillis();
        ImageManager.updateAnim(fireImage);
        ImageManager.updateAnim(fireImage2);
        if (nowTime - stageStartTime > 3000) {
            stage = 25;
            stageStartTime = Clock.currentTimeMillis();
            fireStep = 0;
        }
        return -1;
    }

    /**
     * Stage 24 view: plays the first fire animation with action 0 at fireOffsetA, then switches to
     * the second one with action 1 at fireOffsetB.
     */
    public static void drawFireStep2() {
        int imgX = (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2;
        int imgY = offsetY;
        ImageManager.drawImage(backgroundImageId, imgX, imgY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        if (fireStep == 0) {
            ImageManager.setAnimPosition(fireImage, imgX + fireOffsetA[0], imgY + fireOffsetA[1]);
            ImageManager.setAnimAction(fireImage, 0, 1);
            ImageManager.drawAnim(fireImage, 0);
        } else if (fireStep == 1) {
            ImageManager.setAnimPosition(fireImage2, imgX + fireOffsetB[0], imgY + fireOffsetB[1]);
            ImageManager.setAnimAction(fireImage2, 1, -1);
            ImageManager.drawAnim(fireImage2, 0);
        }
        // The first animation's frame is checked on every draw; once its frame index equals
        // frameCount - 1, fireStep becomes 1 and the second animation is shown from the next draw
        // on.
        if (ImageManager.getAnimFrame(fireImage) == ImageManager.getAnimFrameCount(fireImage) - 1) {
            fireStep = 1;
        }
        // Writes the first animation's current frame and frame count to the log on every draw.
        ScreenInfo.log(ImageManager.getAnimFrame(fireImage) + "," + ImageManager.getAnimFrameCount(fireImage));
    }

    /**
     * Stage 25 tick: advances the fire animation and moves to stage 26 after 1 s.
     */
    public static int tickFire2() {
        nowTime = Clock.currentTimeMillis();
        ImageManager.updateAnim(fireImage);
        if (nowTime - stageStartTime > 1000) {
            stage = 26;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 25 view: fire animation with action 1 at fireOffsetB.
     */
    public static void drawFireArrow() {
        int imgX = (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2;
        int imgY = offsetY;
        ImageManager.drawImage(backgroundImageId, imgX, imgY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        ImageManager.setAnimPosition(fireImage, imgX + fireOffsetB[0], imgY + fireOffsetB[1]);
        ImageManager.setAnimAction(fireImage, 1, -1);
        ImageManager.drawAnim(fireImage, 0);
    }

    /**
     * Stage 26 tick: advances the fire animation and guide typing; moves to stage 27 after 4 s.
     */
    public static int tickFire3() {
        nowTime = Clock.currentTimeMillis();
        ImageManager.updateAnim(fireImage);
        NewHandGuide.updateGuideTyping();
        if (nowTime - stageStartTime > 4000) {
            stage = 27;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 26 view: panel with step icon 9 plus the fire animation.
     */
    public static void drawFireArrow2() {
        int imgX = (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2;
        int imgY = offsetY;
        ImageManager.drawImage(backgroundImageId, imgX, imgY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        drawBorderFrame(screenWidth / 2 - frameWidth, panelTop);
        int iconX = (screenWidth - ImageManager.getImageWidth(stepIconIds[9], 0)) / 2;
        ImageManager.drawImage(stepIconIds[9], iconX, panelTop + 30, 0);
        ImageManager.setAnimPosition(fireImage, imgX + fireOffsetB[0], imgY + fireOffsetB[1]);
        ImageManager.setAnimAction(fireImage, 1, -1);
        ImageManager.drawAnim(fireImage, 0);
    }

    /**
     * Stage 27 tick, the only stage that can end the intro. After 4 s it requests a closing block
     * transition, which covers the screen starting from the top-left cell. It returns 0 once
     * drawFinal reports that transition finished, and -1 until then.
     */
    public static int tickSceneEnd() {
        int result = 0;
        nowTime = Clock.currentTimeMillis();
        ImageManager.updateAnim(fireImage);
        if (nowTime - stageStartTime > 4000) {
            startTransition(MODE_BLOCK, true);
        }
        if (sceneEndReady) {
            sceneEndReady = false;
            stage = -1;
            stageStartTime = Clock.currentTimeMillis();
            // Leaving the intro sets stage to -1, which no tick or draw branch handles; it also
            // reactivates both arrow animations and flushes the image cache.
            ImageManager.setAnimActive(redArrowImage, true);
            ImageManager.setAnimActive(blueArrowImage, true);
            ImageManager.flushCache();
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Stage 27 view: panel with step icon 10 and the fire animation; sets sceneEndReady on the
     * frame the closing transition completes.
     */
    public static void drawFinal() {
        int imgX = (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2;
        int imgY = offsetY;
        ImageManager.drawImage(backgroundImageId, imgX, imgY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        drawBorderFrame(screenWidth / 2 - frameWidth, panelTop);
        int iconX = (screenWidth - ImageManager.getImageWidth(stepIconIds[10], 0)) / 2;
        ImageManager.drawImage(stepIconIds[10], iconX, panelTop + 30, 0);
        ImageManager.setAnimPosition(fireImage, imgX + fireOffsetB[0], imgY + fireOffsetB[1]);
        ImageManager.setAnimAction(fireImage, 1, -1);
        ImageManager.drawAnim(fireImage, 0);
        if (!drawTransition()) {
            sceneEndReady = true;
        }
    }

    /**
     * Draws one frame of the current transition in black over the whole screen. It returns true
     * when no transition is running or one is still in progress, and false only on the frame it
     * completes, which also clears transitionActive. Callers use a false result as a one-shot
     * signal to change stage.
     */
    public static boolean drawTransition() {
        boolean running = false;
        if (!transitionActive) {
            running = true;
        } else {
            // elapsed counts steps: time since transitionStart divided by transitionDuration; for
            // example, 1000 units at duration 50 gives 20.
            int elapsed = (int) ((ScreenInfo.getTime() - transitionStart) / transitionDuration);
            Graphics.setClip(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            Graphics.setColor(0);
            if (transitionMode == MODE_BLOCK) {
                // Covering: cell (row, col) starts (row + col) * transitionStep steps in, so the
                // top-left cell goes first. Its black rectangle grows from the cell center, each
                // side capped at the cell size.
                if (transitionReverse) {
                    for (int row = 0; row < transitionGrid[3]; row++) {
                        for (int col = 0; col < transitionGrid[2]; col++) {
                            int cellHeight = elapsed - (row + col) * transitionStep;
                            if (cellHeight > 0) {
                                int cellWidth;
                                if (cellHeight > transitionGrid[0]) {
                                    cellWidth = transitionGrid[0];
                                } else {
                                    cellWidth = cellHeight;
                                }
                                if (cellHeight > transitionGrid[1]) {
                                    cellHeight = transitionGrid[1];
                                }
                                Graphics.fillRect(transitionGrid[0] * col + (transitionGrid[0] - cellWidth) / 2, transitionGrid[1] * row + (transitionGrid[1] - cellHeight) / 2, cellWidth, cellHeight);
                            }
                        }
                    }
                } else {
                    // Revealing: each cell's delay counts from the bottom-right cell, so that cell
                    // opens first. Until its delay runs out the cell stays fully black; then a
                    // centered black rectangle shrinks to nothing.
                    for (int row = 0; row < transitionGrid[3]; row++) {
                        for (int col = 0; col < transitionGrid[2]; col++) {
                            int cellHeight = elapsed - (transitionGrid[3] - row + transitionGrid[2] - col - 2) * transitionStep;
                            if (cellHeight <= 0) {
                                Graphics.fillRect(transitionGrid[0] * col, transitionGrid[1] * row, transitionGrid[0], transitionGrid[1]);
                            } else {
                                int cellWidth = transitionGrid[0] - (cellHeight > transitionGrid[0] ? transitionGrid[0] : cellHeight);
                                short fullHeight = transitionGrid[1];
                                if (cellHeight > transitionGrid[1]) {
                                    cellHeight = transitionGrid[1];
                                }
                                int offsetHeight = fullHeight - cellHeight;
                                Graphics.fillRect(transitionGrid[0] * col + (transitionGrid[0] - cellWidth) / 2, transitionGrid[1] * row + (fullHeight - offsetHeight) / 2, cellWidth, offsetHeight);
                            }
                        }
                    }
                }
                // Done once the last diagonal, delayed by (rows + cols - 2) * transitionStep, has
                // reached the full cell size. For example, with 20 columns and 12 rows the delay
                // is 30 * 20 = 600 steps, so the transition ends at 640 steps.
                if (elapsed - (transitionGrid[3] + transitionGrid[2] - 2) * transitionStep >= transitionGrid[0] && elapsed - (transitionGrid[3] + transitionGrid[2] - 2) * transitionStep >= transitionGrid[1]) {
                    transitionActive = false;
                    return running;
                }
            } else if (transitionMode == MODE_SLIDE_V) {
                // Vertical blinds: each 20 px band gets a black strip at its top whose height
                // grows from 0 to 20 when covering and shrinks from 20 to 0 when revealing. It is
                // done after 20 steps, which is 1000 time units at duration 50.
                int extent;
                if (transitionReverse) {
                    extent = elapsed > transitionGrid[1] ? transitionGrid[1] : elapsed;
                } else {
                    extent = transitionGrid[1] - (elapsed > transitionGrid[1] ? transitionGrid[1] : elapsed);
                }
                if (extent != 0) {
                    for (int index = 0; index < transitionGrid[3]; index++) {
                        Graphics.fillRect(0, transitionGrid[1] * index, transitionGrid[0], extent);
                    }
                }
                if (elapsed >= transitionGrid[1]) {
                    transitionActive = false;
                    return running;
                }
            } else if (transitionMode == MODE_SLIDE_H) {
                // Horizontal blinds: the same scheme across 15 px columns, with black strips at
                // each column's left edge; done after 15 steps.
                int extent;
                if (transitionReverse) {
                    extent = elapsed > transitionGrid[0] ? transitionGrid[0] : elapsed;
                } else {
                    extent = transitionGrid[0] - (elapsed > transitionGrid[0] ? transitionGrid[0] : elapsed);
                }
                if (extent != 0) {
                    for (int index = 0; index < transitionGrid[2]; index++) {
                        Graphics.fillRect(transitionGrid[0] * index, 0, extent, transitionGrid[1]);
                    }
                }
                if (elapsed >= transitionGrid[0]) {
                    transitionActive = false;
                    return running;
                }
            }
            // Reached only while the transition is still running.
            running = true;
        }
        return running;
    }

    /**
     * Covers the screen with black rectangles anchored at the top-left whose width shrinks by 50
     * px on each call, as long as slideX is below the screen width.
     */
    static void drawSlideRows() {
        Graphics.setColor(0);
        for (int row = 0; row < screenHeight / 20; row++) {
            Graphics.fillRect(0, 0, screenWidth - slideX, screenHeight / 20 * row);
        }
        if (slideX < screenWidth) {
            slideX += 50;
        }
    }

    /**
     * Outer loader step, called once per frame. Returns 0 when the login script has loaded after
     * the intro, 1 when the loading script has loaded on the short path, and -1 while still
     * waiting.
     */
    public static int runLoadStage() {
        int result = 1;
        if (scriptState == 0) {
            int status = prepareLogin();
            // Session state 1 skips the intro and only waits for the loading script; state 2 goes
            // through the illustration script and the intro.
            if (status == 1) {
                scriptState = 4;
            } else if (status == 2) {
                scriptState = 1;
            }
        } else if (scriptState == 1) {
            if (checkDrawReady() == 0) {
                scriptState = 2;
                // initLayout runs here once, after the illustration script is reported loaded and
                // before the first updateStage call.
                initLayout();
            }
        } else if (scriptState == 2) {
            if (updateStage() == 0) {
                scriptState = 3;
            }
        } else if (scriptState == 3) {
            if (checkLoginReady() == 0) {
                return MODE_BLOCK;
            }
        } else if (scriptState == 4 && checkLoadingReady() == 0) {
            return result;
        }
        return -1;
    }

    /**
     * Draws the four menu images over a background whose top-left corner is (x, y). Image 0 goes
     * at the top-left, image 1 at the bottom-left aligned to the background's bottom, image 2
     * directly under image 0, and image 3 at the same height as image 2 but right-aligned with the
     * background. All vertical offsets use image 0's height.
     */
    public static void drawMenuButtons(int x, int y) {
        int height = ImageManager.getImageHeight(menuImageIds[0], 0);
        ImageManager.drawImage(menuImageIds[0], x, y, 0);
        ImageManager.drawImage(menuImageIds[1], x, ImageManager.getImageHeight(backgroundImageId, 0) + y - height, 0);
        ImageManager.drawImage(menuImageIds[2], x, y + height, 0);
        ImageManager.drawImage(menuImageIds[3], ImageManager.getImageWidth(backgroundImageId, 0) + x - ImageManager.getImageWidth(menuImageIds[3], 0), height + y, 0);
    }

    /**
     * Draw counterpart of runLoadStage, choosing the view from scriptState.
     */
    public static void drawStage() {
        if (scriptState == 0) {
            showLoginLoading();
        } else if (scriptState == 1) {
            showDrawProgress();
        } else if (scriptState == 2) {
            drawStage2();
        } else if (scriptState == 3) {
            showLoginProgress();
        } else if (scriptState == 4) {
            showLoadingProgress();
        }
    }

    static void hideLoginUi() {
        LoginFlow.initSession();
    }

    /**
     * Polls the request queue and hosts on every call, then passes session state 1 or 2 through
     * unchanged and maps anything else to -1 (keep waiting).
     */
    static int prepareLogin() {
        RequestQueue.poll();
        HostPoller.pollHosts();
        int sessionState = LoginFlow.pollSessionState();
        if (sessionState == 1) {
            return 1;
        }
        if (sessionState == 2) {
            return 2;
        }
        return -1;
    }

    /**
     * Progress label for the session poll, with a fixed bar argument.
     */
    static void showLoginLoading() {
        ServerConfig.drawLoading("登录中...", ",0,100,");
    }

    /**
     * The code treats a null result from AppState.loadScript as the script being loaded and a
     * non-null result as a progress string, so this returns 0 for loaded and -1 otherwise.
     */
    static int checkLoadingReady() {
        String status = AppState.loadScript("sc/loading.sc");
        return status == null ? 0 : -1;
    }

    /**
     * Progress is the second comma-separated field of the status string, and 100 once the status
     * is null; for example, a status of "x,45" is passed to drawLoading as ",0,45,".
     */
    static void showLoadingProgress() {
        String status = AppState.loadScript("sc/loading.sc");
        int progress = 100;
        if (status != null) {
            String[] parts = TextLayout.split(status, ",");
            progress = ScreenInfo.parseInt(parts[1]);
        }
        ServerConfig.drawLoading("加载显示数据载入中...", ",0," + progress + ",");
    }

    /**
     * Same readiness check as checkLoadingReady, for the illustration script.
     */
    static int checkDrawReady() {
        String status = AppState.loadScript("sc/chahua.sc");
        return status == null ? 0 : -1;
    }

    /**
     * Same progress display as showLoadingProgress, for the illustration script.
     */
    static void showDrawProgress() {
        String status = AppState.loadScript("sc/chahua.sc");
        int progress = 100;
        if (status != null) {
            String[] parts = TextLayout.split(status, ",");
            progress = ScreenInfo.parseInt(parts[1]);
        }
        ServerConfig.drawLoading("首次插画数据载入中...", ",0," + progress + ",");
    }

    /**
     * Same readiness check as checkLoadingReady, for the login script.
     */
    static int checkLoginReady() {
        String status = AppState.loadScript("sc/login.sc");
        return status == null ? 0 : -1;
    }

    /**
     * Same progress display as showLoadingProgress, for the login script.
     */
    static void showLoginProgress() {
        String status = AppState.loadScript("sc/login.sc");
        int progress = 100;
        if (status != null) {
            String[] parts = TextLayout.split(status, ",");
            progress = ScreenInfo.parseInt(parts[1]);
        }
        ServerConfig.drawLoading("登录资源载入中...", ",0," + progress + ",");
    }

    /**
     * Computes the intro layout from image sizes. For example, a 480 px tall background with a 100
     * px tall border frame gives panelTop = 480 - 200 - 30 = 250, so the panel spans 250 to 450.
     */
    public static void initLayout() {
        centerX = (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2;
        centerY = 0;
        frameWidth = ImageManager.getImageWidth(frameImageId, 0);
        blockOffsetY = ImageManager.getImageHeight(frameImageId, 0);
        offsetY = 0;
        panelTop = offsetY + ImageManager.getImageHeight(backgroundImageId, 0) - blockOffsetY * 2 - 30;
        // Only the first call starts the stage clock, and only a call while stage is 0 starts the
        // intro and loads the four animations, so repeated calls neither restart nor reload them.
        if (stageStartTime == 0L) {
            stageStartTime = Clock.currentTimeMillis();
        }
        if (stage == 0) {
            stage = 1;
            ImageManager.loadAnim(redArrowImage, redArrowFrame, 0, 0);
            ImageManager.loadAnim(blueArrowImage, blueArrowFrame, 0, 0);
            ImageManager.loadAnim(fireImage, fireFrame, 0, 0);
            ImageManager.loadAnim(fireImage2, fireFrame, 0, 0);
        }
    }

    /**
     * One intro tick per frame: dispatches on stage to that stage's tick method and returns 0 only
     * when stage 27 finishes, -1 otherwise. The method names are offset by one from the stage they
     * handle; for example, tickStage2Wait handles stage 1.
     */
    public static int updateStage() {
        // once the login script is loaded, keep loading the fief scene script
        if (AppState.loadScript("sc/login.sc") == null) {
            AppState.loadScript("sc/fiefScene.sc");
        }
        if (stage == 1) {
            tickStage2Wait();
        } else if (stage == 2) {
            tickStage3Wait();
        } else if (stage == 3) {
            tickStage4Wait();
        } else if (stage == 4) {
            tickStage5Wait();
        } else if (stage == 5) {
            tickStage6Wait();
        } else if (stage == 6) {
            tickStage7Wait();
        } else if (stage == 7) {
            tickRedArrowWait();
        } else if (stage == 8) {
            tickWait4s();
        } else if (stage == 9) {
            tickWait4sAdvance();
        } else if (stage == 10) {
            tickArrowWait2s();
        } else if (stage == 11) {
            tickFireWait();
        } else if (stage == 12) {
            tickWait5s();
        } else if (stage == 13) {
            tickRedWait();
        } else if (stage == 14) {
            tickBlueWait();
        } else if (stage == 15) {
            tickArrowPairWait();
        } else if (stage == 16) {
            tickWait4sB();
        } else if (stage == 17) {
            tickFireFlag();
        } else if (stage == 18) {
            tickNetworkWait();
        } else if (stage == 19) {
            tickFlagWait();
        } else if (stage == 20) {
            tickWait1s();
        } else if (stage == 21) {
            tickWait3s();
        } else if (stage == 22) {
            tickWait4sC();
        } else if (stage == 23) {
            tickWait1sC();
        } else if (stage == 24) {
            tickFireLabel();
        } else if (stage == 25) {
            tickFire2();
        } else if (stage == 26) {
            tickFire3();
        } else if (stage == 27 && tickSceneEnd() == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Clears the screen to black and draws the view for the current stage; each branch pairs with
     * the same-numbered branch of updateStage. Stage 0 or -1 leaves only the black screen.
     */
    public static void drawStage2() {
        Graphics.setColor(0);
        Graphics.fillRect(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        if (stage == 1) {
            drawStage2Bg();
        } else if (stage == 2) {
            drawStage3();
        } else if (stage == 3) {
            drawStage4();
        } else if (stage == 4) {
            drawStage5();
        } else if (stage == 5) {
            drawStage6();
        } else if (stage == 6) {
            drawBlueArrowHint();
        } else if (stage == 7) {
            drawRedArrowHint();
        } else if (stage == 8) {
            drawTimerOverlay();
        } else if (stage == 9) {
            drawTitleBanner();
        } else if (stage == 10) {
            drawRedBlueArrows();
        } else if (stage == 11) {
            drawFireOverlay();
        } else if (stage == 12) {
            drawFireStep();
        } else if (stage == 13) {
            drawRedArrowRight();
        } else if (stage == 14) {
            drawRedArrowLeft();
        } else if (stage == 15) {
            drawBlueArrowLeft();
        } else if (stage == 16) {
            drawStep16();
        } else if (stage == 17) {
            drawFireFlag();
        } else if (stage == 18) {
            drawStepRoll();
        } else if (stage == 19) {
            drawFlagA();
        } else if (stage == 20) {
            drawCounter();
        } else if (stage == 21) {
            drawSpin();
        } else if (stage == 22) {
            drawSpinB();
        } else if (stage == 23) {
            drawBackground();
        } else if (stage == 24) {
            drawFireStep2();
        } else if (stage == 25) {
            drawFireArrow();
        } else if (stage == 26) {
            drawFireArrow2();
        } else if (stage == 27) {
            drawFinal();
        }
    }

    /**
     * Stage 1 tick: moves to stage 2 after 1 s.
     */
    public static int tickStage2Wait() {
        nowTime = Clock.currentTimeMillis();
        if (nowTime - stageStartTime > 1000) {
            stage = 2;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 1 view: background with the menu images.
     */
    public static void drawStage2Bg() {
        ImageManager.drawImage(backgroundImageId, (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
    }

    /**
     * Stage 2 tick: moves to stage 3 after 4 s.
     */
    public static int tickStage3Wait() {
        nowTime = Clock.currentTimeMillis();
        if (nowTime - stageStartTime > 4000) {
            stage = 3;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 2 view: panel with step icon 0.
     */
    public static void drawStage3() {
        ImageManager.drawImage(backgroundImageId, (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        drawBorderFrame(screenWidth / 2 - frameWidth, panelTop);
        int iconX = (screenWidth - ImageManager.getImageWidth(stepIconIds[0], 0)) / 2;
        ImageManager.drawImage(stepIconIds[0], iconX, panelTop + 30, 0);
    }

    /**
     * Stage 3 tick: animates the red arrow and moves to stage 4 after 2 s.
     */
    public static int tickStage4Wait() {
        nowTime = Clock.currentTimeMillis();
        ImageManager.updateAnim(redArrowImage);
        if (nowTime - stageStartTime > 2000) {
            stage = 4;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 3 view: red arrow with action 0 at arrowOffsetA.
     */
    public static void drawStage4() {
        int imgX = (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2;
        int imgY = offsetY;
        ImageManager.drawImage(backgroundImageId, imgX, imgY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        ImageManager.setAnimPosition(redArrowImage, imgX + arrowOffsetA[0], imgY + arrowOffsetA[1]);
        ImageManager.setAnimAction(redArrowImage, 0, 0);
        ImageManager.drawAnim(redArrowImage, 0);
    }

    /**
     * Stage 4 tick: moves to stage 5 after 4 s.
     */
    public static int tickStage5Wait() {
        nowTime = Clock.currentTimeMillis();
        if (nowTime - stageStartTime > 4000) {
            stage = 5;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 4 view: panel with step icon 1.
     */
    public static void drawStage5() {
        ImageManager.drawImage(backgroundImageId, (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        drawBorderFrame(screenWidth / 2 - frameWidth, panelTop);
        int iconX = (screenWidth - ImageManager.getImageWidth(stepIconIds[1], 0)) / 2;
        ImageManager.drawImage(stepIconIds[1], iconX, panelTop + 30, 0);
    }

    /**
     * Stage 5 tick: moves to stage 6 after 4 s.
     */
    public static int tickStage6Wait() {
        nowTime = Clock.currentTimeMillis();
        if (nowTime - stageStartTime > 4000) {
            stage = 6;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }

    /**
     * Stage 5 view: panel with step icon 2.
     */
    public static void drawStage6() {
        ImageManager.drawImage(backgroundImageId, (screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY, 0);
        drawMenuButtons((screenWidth - ImageManager.getImageWidth(backgroundImageId, 0)) / 2, offsetY);
        drawBorderFrame(screenWidth / 2 - frameWidth, panelTop);
        int iconX = (screenWidth - ImageManager.getImageWidth(stepIconIds[2], 0)) / 2;
        ImageManager.drawImage(stepIconIds[2], iconX, panelTop + 30, 0);
    }

    /**
     * Stage 6 tick: animates the blue arrow and moves to stage 7 after 2 s.
     */
    public static int tickStage7Wait() {
        nowTime = Clock.currentTimeMillis();
        ImageManager.updateAnim(blueArrowImage);
        if (nowTime - stageStartTime > 2000) {
            stage = 7;
            stageStartTime = Clock.currentTimeMillis();
        }
        return -1;
    }
}

/*
 * Holds the shared dialog and layout state for the game screens as static fields, and draws framed
 * panels, a scrolling text dialog, a popup command menu and page-number boxes. cachedLayout
 * centres a panel from the screen size and size class, then copies the resulting rectangle and
 * heights into many public fields and into TipPanel, so every screen reads the same numbers.
 * showDialog or showConfirm builds the text area and its "return" and optional "sure" commands
 * under the "illu" key; drawDialog or drawIlluBox renders them each frame, and pollDialog or
 * pollState reads input and tears everything down once a command completes. sendUseItem sends a
 * one-byte request and records its type, and handleResponse later uses that type to route the
 * reply to the right screen. Most one-line methods and many fields are other names for the same
 * calls and values.
 */
package valneRen.game;

import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.net.PacketBuffer;

public class GameDialogs {

    public static final byte PRIORITY_MODE = 3;
    public static final int DEFAULT_SIZE = 40;
    public static boolean returnFlag;
    /**
     * Body text of the "illu" dialog: showDialog and showConfirm set it, and pollState and
     * pollDialog null it once a command completes. drawDialog then draws "" in its place.
     */
    static String dialogText;
    /**
     * Set to 1 by showDialog and showConfirm, and again once the text is scrolled to its end. It
     * selects the update mode passed to InfoPanelCache (3 when 0, 2 when 1) and to MenuGroup (3
     * when 1, 2 when 0), and it is the flag MenuGroup.draw receives.
     */
    static byte readFlag;
    /**
     * drawDialog draws dialogTitle when it is non-null and falls back to this id otherwise;
     * beginPanel sets the id and clears the string.
     */
    static short dialogTitleId;
    static String dialogTitle;
    /**
     * Key of the dialog's InfoPanelCache entry and MenuGroup group, and prefix of its two command
     * names "illusure" and "illureturn", which pollState tells apart with startsWith.
     */
    static final String ILLU_KEY = "illu";
    /**
     * Parallel arrays filled by showStateMenu: entry i of names, labels and icons together
     * describe the i-th popup command, so all three must have at least as many entries as the
     * names array.
     */
    static String[] stateCommandNames;
    static String[] stateCommandLabels;
    static short[] stateCommandIcons;
    static final int TYPE_CONFIRM = 1;
    static final int TYPE_INFO = 2;
    /**
     * When 1, the offscreen backdrop methods do nothing, drawBakImage draws the loaded picture
     * instead, drawSubScreen draws nothing and getMode returns 2.
     */
    static byte screenType;
    static final String BAK_IMAGE_KEY = "UI_bakBufImage";
    static int pendingX;
    static int pendingY;
    public static final int CMD_0 = 0;
    public static final int CMD_1 = 1;
    public static final int CMD_2 = 2;
    public static final int CMD_3 = 3;
    public static final int CMD_4 = 4;
    public static final int CMD_5 = 5;
    public static final int CMD_6 = 6;
    public static final int CMD_7 = 7;
    public static final int CMD_8 = 8;
    public static final int CMD_9 = 9;
    public static final int CMD_10 = 10;
    public static final int CMD_11  = 11;
    public static final byte CMD_12 = 12;
    public static final byte CMD_13 = 13;
    public static final byte CMD_14 = 14;
    public static final byte CMD_15 = 15;
    /**
     * One slot per request type, 16 in all, allocated on the first reply; handleResponse indexes
     * it with pendingItemType, so a type outside 0..15 throws ArrayIndexOutOfBoundsException.
     */
    public static String[] pendingMessages;
    public static byte pendingItemType;
    /**
     * {x, y, w, h} of the centred layout; cachedLayout returns it unchanged on later calls, except
     * on platform 3, where it is rebuilt on every call.
     */
    private static short[] cachedRect;
    /**
     * Holds the pointer x of the previous drag sample, not a time; -1 means no drag is in
     * progress, so the next sample only records a position.
     */
    static int touchStartTime = -1;
    public static final byte SLIDE_NONE = 0;
    public static final byte SLIDE_UP = 1;
    public static final byte SLIDE_DOWN = 2;
    public static final byte SLIDE_BOTH = 3;
    public static int titleY;
    public static int buttonY;
    public static int contentY;
    public static int baseY;
    public static int lineHeight;
    public static int fontSize;
    public static int textWidth;
    public static int lineGap;
    /**
     * Six shorts {x, y, w, h, content top, content height} built by cachedLayout; the width is
     * always 420, and the x centres that width on the screen.
     */
    public static short[] panelRect;
    public static int bottomY;
    /**
     * {x, y, w, h} of the close button. cachedLayout puts its right edge 20 px right of the
     * panel's right edge and its top 1 px below the panel's top.
     */
    public static int[] closeRect;
    static short[] scratchRect;
    static int frameCount;
    public static final byte MODE_NONE = 0;
    public static final byte MODE_A = 1;
    public static final byte MODE_B = 2;
    public static final byte ALIGN_LEFT = 0;
    public static final byte ALIGN_CENTER = 1;
    public static final byte ALIGN_RIGHT = 2;
    /**
     * Read once when the class loads; updateSizeClass refreshes screenWidth and screenHeight, but
     * derived values such as unitSize keep their load-time numbers.
     */
    public static int screenWidth = Renderer.ScreenInfo.getWidth();
    public static int screenHeight = Renderer.ScreenInfo.getHeight();
    /**
     * Scales with width: a 480 px wide screen gives 480*5/240 = 10, so smallPanelW = 10*2+40 = 60
     * and buttonSize = 80.
     */
    public static int unitSize = screenWidth * 5 / 240;
    public static int layoutFlag = 0;
    public static int lineSpacing = Renderer.Graphics.getFontHeight();
    public static boolean needsRedraw = false;
    public static int margin = TipPanel.getHeight(8);
    public static short panelWidth = (short) (TipPanel.areaWidth - 10);
    public static short panelHeight = (short) (TipPanel.fullHeight - 15 - margin);
    public static int smallPanelW = unitSize * 2 + 40;
    public static int largePanelW = unitSize * 2 + 60;
    public static int smallPanelH = unitSize * 2 + 40;
    public static int largePanelH = unitSize * 2 + 60;
    public static int buttonSize = unitSize * 2 + 60;
    /**
     * {colour, alpha} pairs, one for each getMode result 0..2, used as the screen dim.
     */
    public static int[][] colorTable = new int[][]{new int[]{0, 50}, new int[]{12829635, 15}, new int[]{988700, 50}};
    public static int[] colors = {12829635, 16777215, 11382189};
    /**
     * setModal writes modal and modalPending together; getDimMode turns modal into 1 or 0.
     */
    public static boolean modal = false;
    public static boolean modalPending = true;
    public static int layoutW = 12;
    public static int layoutH = 14;
    /**
     * pendingVisible is -1 when nothing is saved; otherwise it holds the visible value that a
     * forced setFlagsFromByte replaced, as 1 or 0, until applyPendingVisible restores it.
     */
    private static boolean visible = true;
    private static byte pendingVisible = -1;
    public static int selectedIndex = -1;
    /**
     * Default 360x240 dialog centred at load time, e.g. (800-360)/2 = 220 and (480-240)/2 = 120 on
     * an 800x480 screen; showConfirm later resizes it to image 8505.
     */
    static int dialogW = 360;
    static int dialogH = 240;
    static int dialogX = (Renderer.ScreenInfo.getWidth() - dialogW) / 2;
    static int dialogY = (Renderer.ScreenInfo.getHeight() - dialogH) / 2;
    /**
     * Set by updateRollSize from the platform; drawRollPanel and showStateMenu read hasSide
     * through isRollEnabled, and drawFrame(int) multiplies gapValue by the row count.
     */
    static boolean hasSide = false;
    static int gapValue = 0;
    static int rowCount = 0;
    /**
     * Bit 0 is driven by showFlag, hideFlag and isFlagSet; drawWithFlag can OR in further bits,
     * and resetFlags clears them all.
     */
    static int flags = 0;
    /**
     * bakDirty marks a backdrop buffer filled by saveBak(true) and still waiting to be drawn.
     * bakDrawn false means clearBakImage redirected drawing into the buffer, so drawBak must reset
     * the target first.
     */
    static boolean bakDirty = false;
    static boolean bakDrawn = false;
    static boolean spareFlag = false;
    static boolean spareFlag2 = false;
    static boolean enabled = true;
    public static String bakImageName = "";
    /**
     * Touch row state: [0..3] the row rectangle x, y, w, h; [4] the scroll offset; [5] compared
     * against scroll plus row width, so it acts as the content length; [6] item width; [7] item
     * count.
     */
    static int[] args = new int[8];
    /**
     * 0..3 from updateSizeClass; computeLayoutSize picks the panel size from it.
     */
    public static byte sizeClass = 1;
    /**
     * Design size the larger size classes clamp the layout to.
     */
    public static int designW = 640;
    public static int designH = 480;

    public static void showFlag() {
        flags |= 1;
    }

    public static void hideFlag() {
        // -2 is every bit except bit 0, so only bit 0 is cleared.
        flags &= -2;
    }

    public static boolean isFlagSet() {
        return (flags & 1) == 1;
    }

    static byte getScreenType() {
        return screenType;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void clearBakImage() {
        // Points drawing at the offscreen buffer only when saveBak has filled it; clearing
        // bakDrawn makes the next drawBak reset the target before copying the buffer.
        if (getScreenType() != 1 && bakDirty) {
            Renderer.Graphics.setTarget(BAK_IMAGE_KEY);
            bakDrawn = false;
        }
    }

    public static void endBakDraw() {
        if (getScreenType() != 1) {
            if (bakDirty) {
                // The target is reset first so the buffer is copied onto the screen rather than
                // into itself; bakDirty is cleared after drawBak either way.
                Renderer.Graphics.resetTarget();
                drawBak();
            }
            bakDirty = false;
        }
    }

    public static void drawBak() {
        if (getScreenType() != 1) {
            // Only when drawing was redirected by clearBakImage and not yet finished: it restores
            // the screen target and drops bakDirty, so later frames just copy the buffer.
            if (bakDirty && !bakDrawn) {
                bakDirty = false;
                Renderer.Graphics.resetTarget();
            }
            // Copies the backdrop buffer at the origin on every call once screen type is not 1,
            // whether or not it was dirty.
            Renderer.Graphics.drawImage(BAK_IMAGE_KEY, 0, 0, 0, 0);
        }
    }

    public static void releaseBak() {
        if (getScreenType() != 1) {
            bakDirty = false;
            // Frees the buffer under BAK_IMAGE_KEY; saveBak must run again before drawBak has
            // anything to copy.
            Renderer.Graphics.releaseImage(BAK_IMAGE_KEY);
        }
    }

    public static void chooseBakImage() {
        // Client type codes are checked before the screen size, so they win even on a screen that
        // matches a size rule below.
        if (ServerSession.getClientType().equals("1109")) {
            bakImageName = "combak_320.png";
        } else if (ServerSession.getClientType().equals("1001")) {
            bakImageName = "combak_240.png";
        } else if (ServerSession.getClientType().equals("1002")) {
            bakImageName = "combak_640.png";
        } else if (Renderer.ScreenInfo.getHeight() == 320 && Renderer.ScreenInfo.getWidth() == 480) {
            bakImageName = "combak_480.png";
        } else if (Renderer.ScreenInfo.getHeight() == 360 && Renderer.ScreenInfo.getWidth() == 640) {
            bakImageName = "combak_640.png";
        } else if (Renderer.ScreenInfo.getHeight() == 320 && Renderer.ScreenInfo.getWidth() == 240) {
            bakImageName = "combak_240.png";
        } else if (Renderer.ScreenInfo.getHeight() == 240 && Renderer.ScreenInfo.getWidth() == 320) {
            bakImageName = "combak_320.png";
        } else if (Renderer.ScreenInfo.getHeight() == 480 && (Renderer.ScreenInfo.getWidth() == 800 || Renderer.ScreenInfo.getWidth() == 854)) {
            bakImageName = "combak_800.png";
        } else if (Renderer.ScreenInfo.getHeight() == 600 && Renderer.ScreenInfo.getWidth() == 800) {
            bakImageName = "combak_800.png";
        } else if (Renderer.ScreenInfo.getHeight() == 768 && Renderer.ScreenInfo.getWidth() == 1024) {
            bakImageName = "combak_800.png";
        } else if (Renderer.ScreenInfo.getHeight() <= 320 && Renderer.ScreenInfo.getWidth() <= 240) {
            bakImageName = "combak_240.png";
        } else if (Renderer.ScreenInfo.getHeight() >= 240 && Renderer.ScreenInfo.getHeight() <= 320 && Renderer.ScreenInfo.getWidth() <= 480) {
            bakImageName = "combak_480.png";
        } else if (Renderer.ScreenInfo.getHeight() >= 320 && Renderer.ScreenInfo.getHeight() <= 360 && Renderer.ScreenInfo.getWidth() <= 640) {
            bakImageName = "combak_640.png";
        } else if (Renderer.ScreenInfo.getHeight() >= 360 && Renderer.ScreenInfo.getHeight() <= 480 && (Renderer.ScreenInfo.getWidth() <= 800 || Renderer.ScreenInfo.getWidth() <= 854)) {
            bakImageName = "combak_800.png";
        } else if (Renderer.ScreenInfo.getHeight() >= 480 && Renderer.ScreenInfo.getHeight() <= 600 && (Renderer.ScreenInfo.getWidth() <= 800 || Renderer.ScreenInfo.getWidth() <= 854)) {
            bakImageName = "combak_800.png";
        } else if (Renderer.ScreenInfo.getHeight() >= 600) {
            bakImageName = "combak_800.png";
        } else {
            bakImageName = "combak_800.png";
        }
        // Loads whichever name was picked; drawBakImage later draws it under the same name.
        Renderer.Graphics.loadImage(bakImageName);
    }

    public static void drawBakImage() {
        if (getScreenType() == 1) {
            // Centres the loaded image: on an 800x480 screen, a 640x360 image lands at (80, 60).
            Renderer.Graphics.drawImage(bakImageName, (screenWidth - Renderer.Graphics.getImageWidth(bakImageName)) / 2, (Renderer.ScreenInfo.getHeight() - Renderer.Graphics.getImageHeight(bakImageName)) / 2, 0, 0);
        }
    }

    public static void drawSubScreen() {
        if (getScreenType() != 1) {
            // Dispatches on the current screen id to that screen's draw call; any id not listed
            // draws nothing.
            if (Clock.currentScreen() == 32) {
                ArmyMenuScreen.draw();
            } else if (Clock.currentScreen() == 24) {
                BattleScreen.drawMailScreen();
            } else if (Clock.currentScreen() == 42) {
                RoleManager.drawMainMenu();
            } else if (Clock.currentScreen() == 10) {
                CityPanel.draw();
            } else if (Clock.currentScreen() == 8) {
                CountryPage.draw();
            } else if (Clock.currentScreen() == 20) {
                ClanCityPage.draw();
            } else if (Clock.currentScreen() == 28) {
                OverviewScreen.draw();
            } else if (Clock.currentScreen() == 26) {
                MarketScene.draw();
            } else if (Clock.currentScreen() == 22) {
                AchieveTaskPanel.draw();
            } else if (Clock.currentScreen() == 12) {
                StudyPanel.draw();
            }
        }
    }

    public static void updateSizeClass() {
        screenWidth = Renderer.ScreenInfo.getWidth();
        screenHeight = Renderer.ScreenInfo.getHeight();
        int i = (screenWidth * 100) / 100;
        int i2 = (screenHeight * 100) / 100;
        // Class 0 is at most 640 wide and under 480 high, class 3 at least 640x480, class 1 wider
        // than 640 but under 480 high, and class 2 narrower than 640 but at least 480 high. For
        // example 480x320 gives 0, 800x480 gives 3, 800x400 gives 1 and 480x800 gives 2.
        if (i <= 640 && i2 < 480) {
            sizeClass = 0;
        } else if (i >= 640 && i2 >= 480) {
            sizeClass = 3;
        } else if (i > 640 && i2 < 480) {
            sizeClass = 1;
        } else if (i >= 640 || i2 < 480) {
            sizeClass = 0;
        } else {
            sizeClass = 2;
        }
    }

    public static byte getSizeClass() {
        return sizeClass;
    }

    public static int getDesignWidth() {
        return designW;
    }

    public static int getDesignHeight() {
        return designH;
    }

    public static short[] computeLayoutSize() {
        // The defaults (screen width minus 20, but at least 240, by the screen height) survive
        // only when sizeClass is outside 0..3, because each branch below overrides them.
        int i = 240;
        int i2 = screenHeight;
        int i3 = screenWidth - 20;
        if (i3 >= 240) {
            i = i3;
        }
        // Class 0 uses the screen width and height; class 2 clamps the width to 640 and fixes the
        // height at 480; class 1 fixes the width at 640 and clamps the height to 480; class 3 is
        // exactly 640x480. For example, 480x800 in class 2 gives {480, 480}.
        if (getSizeClass() == 0) {
            i = screenWidth;
        } else if (getSizeClass() == 2) {
            i = screenWidth > designW ? designW : screenWidth;
            i2 = designH;
        } else if (getSizeClass() == 1) {
            i = designW;
            i2 = screenHeight > designH ? designH : screenHeight;
        } else if (getSizeClass() == 3) {
            i = designW;
            i2 = designH;
        }
        return new short[]{(short) i, (short) i2};
    }

    public static short[] cachedLayout() {
        // The cached rectangle is reused on any platform but 3; the layout fields below are
        // therefore set only on the first call there, or on every call on platform 3.
        if (cachedRect != null && Renderer.AppState.getPlatform() != 3 && Renderer.AppState.getPlatform() != 3) {
            return cachedRect;
        }
        short[] computeLayoutSize = computeLayoutSize();
        // The layout is widened by 60 before centring: an 800x480 screen in class 3 gives size
        // {700, 480} and cachedRect {50, 0, 700, 480}.
        computeLayoutSize[0] += 60;
        cachedRect = new short[]{(short) ((screenWidth - computeLayoutSize[0]) / 2), (short) ((screenHeight - computeLayoutSize[1]) / 2), computeLayoutSize[0], computeLayoutSize[1]};
        baseY = valneRen.gameHD.TipPanel.getTitleHeight(0);
        titleY = baseY + 15;
        buttonY = baseY + 20 + Renderer.Graphics.getFontHeight();
        contentY = baseY + 6 + TipPanel.getHeight(40);
        lineHeight = TipPanel.getHeight(43);
        fontSize = 9;
        textWidth = TipPanel.getWidth(fontSize);
        lineGap = TipPanel.getHeight(fontSize);
        // A new panelRect array is built on each recompute, and all the alias fields below are
        // repointed at it; a caller that kept an earlier reference keeps the old numbers.
        panelRect = new short[6];
        panelRect[2] = 420;
        // With the fixed width of 420 on an 800 px screen, x = (800-420)/2 = 190; the height runs
        // from panelRect[1] down to the bottom of cachedRect.
        panelRect[0] = (short) ((screenWidth - panelRect[2]) / 2);
        panelRect[1] = (short) (cachedRect[1] + baseY);
        panelRect[3] = (short) (cachedRect[1] + cachedRect[3] - panelRect[1]);
        // Content starts lineGap+15 below the panel top, and its height stops getHeight(40)+25
        // above the panel bottom, leaving room for the button row at bottomY.
        panelRect[4] = (short) (panelRect[1] + lineGap + 15);
        panelRect[5] = (short) (((panelRect[1] + panelRect[3]) - panelRect[4]) - ((TipPanel.getHeight(40) + 15) + 10));
        closeRect = new int[]{panelRect[0] + panelRect[2] + 20 - Renderer.ImageDrawer.getWidth(10540, 0), panelRect[1] + 1,
                Renderer.ImageDrawer.getWidth(10540, 0), Renderer.ImageDrawer.getHeight(10540, 0)};
        // Same row showDialog uses for its buttons: the panel bottom, minus 15, minus
        // getHeight(40).
        bottomY = (panelRect[1] + panelRect[3]) - 15 - TipPanel.getHeight(40);
        // The names the screens read the same layout by.
        frame = contentRect = frameRect = dialogRect = popupBounds = titleRect = av = bounds = panelBounds = panelArea = drawProcessText = sizes = panelRect;
        // Every header alias gets the distance from the panel top to the content top, which is
        // lineGap+15.
        titleHeight = headerHeight = titleBarHeight = tabTop = tabBarHeight = shopHeaderHeight = contentTop = topButtonOffset = footerHeight = tabHeight = titleOffset = panelGap = headerY = textTop = titleTextOffset = panelRect[4] - panelRect[1];
        bottomBarY = bottomY;
        tabGap = lineGap;
        // ListMenuScreen writes into a box 10 px narrower than contentRect, starting 5 px in.
        textAreaWidths = new int[]{panelRect[2] - 20};
        buttonRowY = frameButtonY = bottomY;
        menuY = buttonY;
        dialogTitleY = titleY;
        // TipPanel receives the same array objects, not copies, so changes to panelRect or colors
        // are seen on both sides.
        TipPanel.frameRect = panelRect;
        TipPanel.frameButtonY = bottomY;
        TipPanel.headerHeight = headerHeight;
        TipPanel.panelRect = panelRect;
        TipPanel.textColors = colors;
        TipPanel.maskColors = colorTable;
        return cachedRect;
    }

    public static void drawHeader() {
        // Draws an untitled strip near the bottom of the TipPanel area, margin + margin/2 + 2 px
        // above its lower edge.
        TipPanel.drawTitle(TipPanel.x + 2, TipPanel.y + TipPanel.areaHeight - 2 - margin - margin / 2, 10, TipPanel.areaWidth - 4, "", false);
    }

    public static void clearGameHd() {
        valneRen.gameHD.TipPanel.clear();
    }

    public static int getNoneIndex() {
        // Always -1, so drawIlluBox always picks image 10266 for its corner icon.
        return -1;
    }

    public static void onInit() {
    }

    // Scrolls the item row horizontally while the pointer is dragged; returns 1 on release inside the row.
    public static int handleTouchList(String str, String[] strArr, int[] iArr) {
        int i = -1;
        // Stores the caller's array itself, so the scroll offset written to args[4] lands in the
        // caller's array and persists between calls.
        args = iArr;
        if (Renderer.InputState.isPointerInRect(8, args[0], args[1], args[2], args[3])) {
            int a2 = Renderer.InputState.getPointerX();
            Renderer.InputState.clearPointer();
            // The first sample of a drag only records the pointer x; scrolling starts with the
            // second.
            if (touchStartTime == -1) {
                touchStartTime = a2;
            } else {
                // Delta = previous x minus current x, positive when the pointer moves left: from
                // 100 to 90 the delta is 10, args[4] drops by 10 and the items are drawn 10 px
                // further left.
                int i2 = touchStartTime - a2;
                // When the first item already sits at or right of the row's left edge and the drag
                // moves right, the offset snaps to 0, so the row cannot be pulled past its start.
                if (args[0] <= MenuGroup.getCommandX(str, strArr[0]) && i2 < 0) {
                    args[4] = 0;
                    drawItems(0, 0, str, strArr);
                } else if (args[5] > (Renderer.BufferLib.abs(args[4]) + args[2]) - (args[6] / 2) || i2 <= 0) {
                    args[4] -= i2;
                    drawItems(0, 0, str, strArr);
                    if (args[0] <= MenuGroup.getCommandX(str, strArr[0]) && i2 < 0) {
                        args[4] = 0;
                        drawItems(0, 0, str, strArr);
                    } else if (args[5] <= Renderer.BufferLib.abs(args[4]) + args[2] && i2 > 0) {
                        return i;
                    }
                    // Moving the reference to the current x makes the next delta incremental
                    // instead of measured from the drag's start.
                    touchStartTime = a2;
                }
            }
        } else if (Renderer.InputState.isPointerInRect(1, args[0], args[1], args[2], args[3])) {
            // A state-1 report inside the row ends the drag and returns 1; a state-1 report
            // anywhere else ends the drag and returns -1.
            touchStartTime = -1;
            i = 1;
        } else if (Renderer.InputState.isPointerInRect(1, 0, 0, Renderer.ScreenInfo.getWidth(), Renderer.ScreenInfo.getHeight())) {
            touchStartTime = -1;
        }
        return i;
    }

    public static void setFlagsFromByte(byte b) {
        // Bit value 2 forces the change on any screen and saves the old value for
        // applyPendingVisible; bit value 1 is the new visibility. For example, b = 3 forces
        // visible to true.
        boolean z = (b & 2) == 2;
        boolean z2 = (b & 1) == 1;
        // Parsed as (small screen) || forced, where small means under 800 wide and under 480 high.
        if (screenWidth < 800 && screenHeight < 480 || z) {
            if (z) {
                pendingVisible = (byte) (visible ? 1 : 0);
            }
            visible = z2;
        }
    }

    static void drawFrame(int i) {
        // Frame height is (rows+1)*gapValue and width twice getWidth(7), centred: 3 rows with
        // gapValue 10 give a 40 px tall frame.
        int c = (i - 1 + 2) * gapValue;
        int c2 = TipPanel.getWidth(7) * 2;
        TipPanel.drawFrame(1, (screenWidth - c2) / 2, (screenHeight - c) / 2, c2, c);
    }

    public static void setLayoutSize(int i, int i2) {
        layoutW = i;
        layoutH = i2;
        // The font aliases follow the width argument here; at load time they hold layoutW's
        // initial 12.
        font = fontStyle = defaultStyle = i;
    }

    public static void drawButtons(int i, int i2, int i3, int i4) {
        // A zero page or total is shown as 1.
        int i5 = i3 == 0 ? 1 : i3;
        int i6 = i4 == 0 ? 1 : i4;
        int a = Renderer.ImageDrawer.getWidth(10288, 0);
        int a2 = Renderer.ImageDrawer.getWidth(10289, 0);
        // The middle piece is centred on x, with an end piece on each side; the right one is drawn
        // with flag 2.
        Renderer.ImageDrawer.draw(10289, i - (a2 / 2), i2, 0);
        Renderer.ImageDrawer.draw(10288, (i - (a2 / 2)) - a, i2, 0);
        Renderer.ImageDrawer.draw(10288, (a2 / 2) + i, i2, 2);
        int b = Renderer.ImageDrawer.getHeight(284, 0);
        int a3 = Renderer.ImageDrawer.getWidth(284, 0) / 19;
        // The return value of this first call is used as the width to right-align the first number
        // against the separator.
        int a4 = valneRen.gameHD.TipPanel.drawNumber(11, i5, -1, 0, 0, false);
        // Centres the digits vertically in the end piece, using image 284's height.
        int b2 = i2 + ((Renderer.ImageDrawer.getHeight(10288, 0) - b) / 2);
        // The separator is centred on x, using image 284's width divided by 19 as its width; the
        // first number ends at its left edge and the second starts at its right edge.
        valneRen.gameHD.TipPanel.drawSymbol(11, 11, i - (a3 / 2), b2);
        valneRen.gameHD.TipPanel.drawNumber(11, i5, -1, (i - (a3 / 2)) - a4, b2, true);
        valneRen.gameHD.TipPanel.drawNumber(11, i6, -1, (a3 / 2) + i, b2, true);
    }

    public static void drawEmpty(int i, int i2, int i3, int i4, int i5, int i6) {
        // Arguments pass through in order; drawMask and showPanel call the same fill with colour,
        // alpha, x, y, w, h.
        Renderer.Graphics.fillAlphaRect(i, i2, i3, i4, i5, i6);
    }

    static void drawItems(int i, int i2, String str, String[] strArr) {
        for (int i3 = 0; i3 < args[7]; i3++) {
            // Item k sits at rowX + k*(itemWidth+6) + offset: rowX 20, width 50, offset -30 and k
            // = 2 give 20 + 112 - 30 = 102.
            int i4 = (args[0] + ((args[6] + 6) * i3)) + args[4];
            int i5 = args[1];
            // Items scrolled out of the visible row are moved off-screen.
            if (i4 > (args[0] + args[2]) - args[6] || i4 < args[0]) {
                i4 = -1;
            }
            MenuGroup.moveCommand(str, strArr[i3], i4 + (i4 > 6 ? 10 : 0), i5);
        }
    }

    public static void showMessage(String str) {
        // Draws a frame 20 px wider than the panel on each side, starting lineGap-5 below its top,
        // then the title, the content box and the close button.
        selectedIndex = 1;
        TipPanel.drawFrame(24, panelRect[0] - 20, (panelRect[1] + lineGap) - 5, panelRect[2] + 40, (panelRect[3] - lineGap) + 5);
        TipPanel.drawTitle(panelRect[0] - 20, panelRect[1], fontSize, panelRect[2] + 40, str, false);
        drawOverlay(panelRect[0], panelRect[4], panelRect[2], panelRect[5]);
        drawSelection();
    }

    public static void showConfirm(String str, int i) {
        // The dialog takes the size of image 8505 and is re-centred on the current screen.
        dialogW = Renderer.ImageDrawer.getWidth(8505, 0);
        dialogH = Renderer.ImageDrawer.getHeight(8505, 0);
        dialogX = (Renderer.ScreenInfo.getWidth() - dialogW) / 2;
        dialogY = (Renderer.ScreenInfo.getHeight() - dialogH) / 2;
        dialogText = "" + str;
        int x = (short) dialogX;
        short y = (short) dialogY;
        panelWidth = (short) dialogW;
        panelHeight = (short) dialogH;
        InfoPanelCache.remove(ILLU_KEY);
        // The text box is inset 5 px and leaves room on its right for the return icon plus 30 px.
        short[] sArr = {(short) (x + 5), (short) (y + 5), (short) (panelWidth - 30 - Renderer.ImageDrawer.getWidth(10352, 0)),
                (short) (panelHeight - 10)};
        // With a "sure" button the text box is shortened by getHeight(28)+15 to make room below;
        // the x += 5 gives the same left edge as the default box.
        if (i == 1) {
            sArr = new short[4];
            x += 5;
            sArr[0] = (short) x;
            sArr[1] = (short) (y + 5);
            sArr[2] = (short) (panelWidth - 30 - Renderer.ImageDrawer.getWidth(10352, 0));
            sArr[3] = (short) (panelHeight - TipPanel.getHeight(28) - 15);
        }
        // The scrollable content height is the wrapped text height plus one line.
        int b = TipPanel.getTextHeight(dialogText, sArr[2]) + lineSpacing;
        InfoPanelCache.setBounds(ILLU_KEY, sArr);
        InfoPanelCache.setContentSize(ILLU_KEY, sArr[2], b);
        MenuGroup.clear(ILLU_KEY, true);
        if (i == 1) {
            CommandBuffer.createCommand(ILLU_KEY + "sure", 28, 10461, 10461, "", smallPanelW);
        }
        CommandBuffer.createImageCommand(ILLU_KEY + "return", Renderer.ImageDrawer.getWidth(10352, 0), Renderer.ImageDrawer.getHeight(10352, 0));
        // Commands are placed only when MenuGroup.init returns 0.
        if (MenuGroup.init(ILLU_KEY) == 0) {
            if (i == 1) {
                // The "sure" button is centred using image 8549's width and placed near the dialog
                // bottom, above LoginFlow.footerHeight.
                MenuGroup.addCommand(ILLU_KEY, ILLU_KEY + "sure", dialogX + (dialogW - Renderer.ImageDrawer.getWidth(8549, 0)) / 2,
                        panelHeight + y - 5 - LoginFlow.footerHeight);
            }
            MenuGroup.addCommand(ILLU_KEY, ILLU_KEY + "return", dialogX + dialogW - Renderer.ImageDrawer.getWidth(10352, 0), dialogY);
        }
        // Marks the text as read, so the commands are usable at once.
        readFlag = 1;
    }

    public static void showDialog(String str, short s, String str2, int i) {
        dialogText = str;
        dialogTitleId = s;
        dialogTitle = str2;
        int a = TipPanel.getWidth(40);
        int b = TipPanel.getHeight(40);
        InfoPanelCache.remove(ILLU_KEY);
        // The text box sits 5 px inside the panel's content area from cachedLayout; panelRect must
        // already exist.
        short[] sArr = {(short) (panelRect[0] + 5), (short) (panelRect[4] + 5), (short) (panelRect[2] - 30), (short) (panelRect[5] - 10)};
        // Content height: text wrapped at the box width minus 10, plus lineSpacing + 20, plus 10
        // on platforms 2 and 3, plus 10 always. For example, 100 + 16 + 20 + 10 = 146 on other
        // platforms.
        int b2 = TipPanel.getTextHeight(dialogText, sArr[2] - 10) + lineSpacing + 20;
        if (Renderer.AppState.getPlatform() == 2) {
            b2 += 10;
        } else if (Renderer.AppState.getPlatform() == 3 || Renderer.AppState.getPlatform() == 3) {
            b2 += 10;
        }
        InfoPanelCache.setBounds(ILLU_KEY, sArr);
        int contentWidth = sArr[2] - 10;
        b2 += 10;
        InfoPanelCache.setContentSize(ILLU_KEY, contentWidth, b2);
        MenuGroup.clear(ILLU_KEY, true);
        if (i == 1) {
            CommandBuffer.createCommand(ILLU_KEY + "sure", 40, 2570, 2570, "", a);
        }
        CommandBuffer.createCommand(ILLU_KEY + "return", 40, 2547, 2547, "", a);
        if (MenuGroup.init(ILLU_KEY) == 0) {
            if (i == 1) {
                // "sure" sits at the panel's left edge and "return" at its right edge, both on the
                // bottomY row.
                MenuGroup.addCommand(ILLU_KEY, ILLU_KEY + "sure", panelRect[0], (panelRect[1] + panelRect[3]) - 15 - b);
            }
            MenuGroup.addCommand(ILLU_KEY, ILLU_KEY + "return", panelRect[0] + panelRect[2] - a, (panelRect[1] + panelRect[3]) - 15 - b);
        }
        readFlag = 1;
    }

    public static void showMessageShort(short s) {
        // Same frame as showMessage, with the title looked up by id.
        selectedIndex = 1;
        TipPanel.drawFrame(24, panelRect[0] - 20, (panelRect[1] + lineGap) - 5, panelRect[2] + 40, (panelRect[3] - lineGap) + 5);
        TipPanel.drawTitleById(panelRect[0] - 20, panelRect[1], fontSize, panelRect[2] + 40, s, false);
        drawOverlay(panelRect[0], panelRect[4], panelRect[2], panelRect[5]);
        drawSelection();
    }

    public static void drawPanel(short s, int i, int i2, int i3, int i4) {
        // The frame extends 15 px beyond the box on each side; the content box starts getHeight(9)
        // down and stops 35 px short of the bottom.
        TipPanel.drawFrame(24, i - 15, (TipPanel.getHeight(9) + i2) - 15, i3 + 30, (i4 - TipPanel.getHeight(9)) + 25);
        TipPanel.drawTitleById(i - 15, (i2 + 5) - 15, 9, i3 + 30, s, false);
        drawOverlay(i, TipPanel.getHeight(9) + i2, i3, (i4 - TipPanel.getHeight(9)) - 35);
    }

    public static void setModal(boolean z) {
        modal = z;
        modalPending = z;
    }

    public static void showStateMenu(short[] sArr, String[] strArr, String[] strArr2, int i) {
        stateCommandNames = strArr;
        stateCommandLabels = strArr2;
        stateCommandIcons = sArr;
        if (isRollEnabled()) {
            TipPanel.getHeight(48);
        }
        // The popup is one row of 10 + getHeight(48) per command, centred: 3 commands with a 40 px
        // height give 150.
        int length = stateCommandNames.length * (10 + TipPanel.getHeight(48));
        int c = TipPanel.getWidth(48);
        MenuGroup.clear("statecompop", true);
        // Commands with these names are removed and then recreated, so calling it again with the
        // same names replaces them rather than adding duplicates.
        for (int i2 = 0; i2 < stateCommandNames.length; i2++) {
            CommandBuffer.removeCommand(stateCommandNames[i2]);
        }
        for (int i3 = 0; i3 < stateCommandNames.length; i3++) {
            CommandBuffer.createCommand(stateCommandNames[i3], 48, stateCommandIcons[i3], stateCommandIcons[i3], stateCommandLabels[i3], c);
        }
        if (MenuGroup.initWithBounds("statecompop", (screenWidth - c) / 2, (screenHeight - length) / 2, c, length) == 0) {
            for (int i4 = 0; i4 < stateCommandNames.length; i4++) {
                MenuGroup.appendCommand("statecompop", stateCommandNames[i4]);
            }
        }
    }

    public static boolean isModal() {
        return modal;
    }

    public static int getMode() {
        // 2 for screen type 1, otherwise 1 when visible and 0 when hidden; colorTable is indexed
        // with this value.
        return getScreenType() == 1 ? 2 : isVisibleFlag() ? 1 : 0;
    }

    static void setScreenType(byte b) {
        screenType = b;
    }

    public static void drawWithFlag(int i) {
        if (getScreenType() != 1) {
            // Like endBakDraw, but it ORs the argument into flags instead of copying the buffer.
            if (bakDirty) {
                Renderer.Graphics.resetTarget();
                flags = i | flags;
            }
            bakDirty = false;
        }
    }

    public static void resetHd(int i, int i2) {
        valneRen.gameHD.TipPanel.clear();
    }

    public static void drawButtonsWide(int i, int i2, int i3, int i4) {
        // Skipped when x or y is below 20; otherwise it draws three middle pieces spanning 3
        // middle widths centred on x, with the end pieces outside them.
        if (i >= 20 && i2 >= 20) {
            int i5 = i3 == 0 ? 1 : i3;
            int i6 = i4 == 0 ? 1 : i4;
            int a = Renderer.ImageDrawer.getWidth(10288, 0);
            int a2 = Renderer.ImageDrawer.getWidth(10289, 0);
            Renderer.ImageDrawer.draw(10289, i - a2 * 3 / 2, i2, 0);
            Renderer.ImageDrawer.draw(10289, (a2 / 2) + i, i2, 0);
            Renderer.ImageDrawer.draw(10289, i - (a2 / 2), i2, 0);
            Renderer.ImageDrawer.draw(10288, i - a - a2 * 3 / 2, i2, 0);
            Renderer.ImageDrawer.draw(10288, ((a2 * 3) / 2) + i, i2, 2);
            int b = Renderer.ImageDrawer.getHeight(284, 0);
            int a3 = Renderer.ImageDrawer.getWidth(284, 0) / 19;
            int a4 = valneRen.gameHD.TipPanel.drawNumber(11, i5, -1, 0, 0, false);
            int b2 = i2 + ((Renderer.ImageDrawer.getHeight(10288, 0) - b) / 2);
            valneRen.gameHD.TipPanel.drawSymbol(11, 11, i - (a3 / 2), b2);
            valneRen.gameHD.TipPanel.drawNumber(11, i5, -1, (i - (a3 / 2)) - a4, b2, true);
            valneRen.gameHD.TipPanel.drawNumber(11, i6, -1, (a3 / 2) + i, b2, true);
        }
    }

    public static void drawTitleText(String str) {
        TipPanel.drawFrame(24, TipPanel.x - 15, (TipPanel.y + TipPanel.getHeight(9)) - 15, TipPanel.areaWidth + 30, (TipPanel.areaHeight - TipPanel.getHeight(9)) + 25);
        TipPanel.drawTitle(TipPanel.x - 15, (TipPanel.y + 5) - 15, 9, TipPanel.areaWidth + 30, str, false);
        drawOverlay(TipPanel.x, TipPanel.y + TipPanel.getHeight(9), TipPanel.areaWidth, (TipPanel.areaHeight - TipPanel.getHeight(9)) - 35);
    }

    public static void drawTitle(short s) {
        TipPanel.drawFrame(24, TipPanel.x - 15, (TipPanel.y + TipPanel.getHeight(9)) - 15, TipPanel.areaWidth + 30, (TipPanel.areaHeight - TipPanel.getHeight(9)) + 25);
        TipPanel.drawTitleById(TipPanel.x - 15, (TipPanel.y + 5) - 15, 9, TipPanel.areaWidth + 30, s, false);
        // Same as drawTitleText, with the title by id and a content box 5 px shorter (40 instead
        // of 35 off the bottom).
        drawOverlay(TipPanel.x, TipPanel.y + TipPanel.getHeight(9), TipPanel.areaWidth, (TipPanel.areaHeight - TipPanel.getHeight(9)) - 40);
    }

    public static void drawPanelNoFooter(short s, int i, int i2, int i3, int i4) {
        TipPanel.drawFrame(24, i - 15, (TipPanel.getHeight(9) + i2) - 15, i3 + 30, (i4 - TipPanel.getHeight(9)) + 25);
        TipPanel.drawTitleById(i - 15, (i2 + 5) - 15, 9, i3 + 30, s, false);
    }

    public static void setVisibleFlag(boolean z) {
        // Takes effect only on screens under 800 wide and under 480 high; setFlagsFromByte can
        // force it elsewhere.
        if (screenWidth < 800 && screenHeight < 480) {
            visible = z;
        }
    }

    public static void destroyAll() {
        // Empties every command, menu, list, info panel and tab store and ends the roll field,
        // including the dialog's and the popup's entries.
        CommandBuffer.clearAll();
        MenuGroup.clearAll();
        ItemList.clearAll();
        InfoPanelCache.clearAll();
        TabControl.clearAll();
        RollField.destroy();
    }

    public static void sendUseItem(byte b) {
        // The type is kept so handleResponse can tell which request the reply belongs to; only one
        // request is tracked at a time.
        pendingItemType = b;
        Renderer.DataReader.create("reqUseItem");
        Renderer.DataReader.writeByte("reqUseItem", b);
        byte[] j = Renderer.DataReader.toBytes("reqUseItem");
        Renderer.DataReader.release("reqUseItem");
        // The writer under "reqUseItem" is released after its bytes are taken, and the bytes are
        // sent with message id 4120.
        PacketBuffer.send((short) 4120, j);
    }

    public static void drawOverlay(int i, int i2, int i3, int i4) {
        // The previous clip is saved and restored, so the centred image is cut to the box while
        // the caller's clip is unaffected.
        int[] d = Renderer.Graphics.getClip();
        Renderer.Graphics.setClip(i, i2, i3, i4);
        Renderer.ImageDrawer.draw(7966, ((i3 - Renderer.ImageDrawer.getWidth(7966, 0)) / 2) + i, ((i4 - Renderer.ImageDrawer.getHeight(7966, 0)) / 2) + i2, 0);
        Renderer.Graphics.setClip(d[0], d[1], d[2], d[3]);
        // The frame is drawn after the clip is restored, 2 px taller than the box.
        TipPanel.drawFrame(23, i, i2, i3, i4 + 2);
    }

    public static void handleResponse(String str) {
        // The first byte is a status: 0 means a message string follows; any other value shows a
        // fixed failure tip.
        TipPanel.setWaiting(false);
        byte c = Renderer.DataReader.readByte(str);
        if (pendingMessages == null) {
            pendingMessages = new String[16];
        }
        if (c == 0) {
            String h = Renderer.DataReader.readString(str);
            // The message is stored under the request type before routing, so a type with no
            // branch below (0 or 9) is only stored.
            pendingMessages[pendingItemType] = h;
            if (pendingItemType == 1) {
                showDialog(pendingMessages[1], (short) 3674, null, 0);
                RoleManager.panelState = 104;
            } else if (pendingItemType == 2) {
                showDialog(pendingMessages[2], (short) 3675, null, 0);
                RoleManager.panelState = 104;
            } else if (pendingItemType == 3) {
                StudyPanel.state = 10;
                showDialog(pendingMessages[3], (short) 8856, null, 0);
            } else if (pendingItemType == 4) {
                ExpeditionPanel.state = 16;
                showDialog(pendingMessages[4], (short) 8322, null, 0);
            } else if (pendingItemType == 5) {
                // Type 5 chooses the screen state to set from CountryPage.getEntryMode, and each
                // path shows the same titled dialog; modes other than 1 to 4 take the last branch.
                if (CountryPage.getEntryMode() == 1) {
                    valneRen.gameHD.TipPanel.setActive(false);
                    valneRen.gameHD.RoleManager.statusInfo = 3;
                    showDialog(pendingMessages[5], (short) 8299, null, 0);
                } else if (CountryPage.getEntryMode() == 2) {
                    CityMapScreen.state = 17;
                    CityMapScreen.subState = 1;
                    showDialog(pendingMessages[5], (short) 8299, null, 0);
                } else if (CountryPage.getEntryMode() == 3) {
                    CityCoordPage.actionDelay = 4;
                    CityCoordPage.setState(26);
                    showDialog(pendingMessages[5], (short) 8299, null, 0);
                } else if (CountryPage.getEntryMode() == 4) {
                    CountryPage.pageState = 14;
                    showDialog(pendingMessages[5], (short) 8299, null, 0);
                } else {
                    CountryPage.listMode = 2;
                    CountryPage.panelState = 19;
                    showDialog(pendingMessages[5], (short) 8299, null, 0);
                }
            } else if (pendingItemType == 6) {
                // Types 6 to 8 only move ClanCityPage to a new stage and show no dialog.
                ClanCityPage.state = 4;
                ClanCityPage.setStage(20);
            } else if (pendingItemType == 7) {
                ClanCityPage.state = 6;
                ClanCityPage.applyStage(13);
            } else if (pendingItemType == 8) {
                ClanCityPage.state = 2;
                ClanCityPage.applyMemberStage(8);
            } else if (pendingItemType == 10) {
                // Type 10 hands the message to ExpeditionPanel when it is waiting and the current
                // screen is not 69; otherwise the group page is marked for refresh and the dialog
                // is shown.
                if (ExpeditionPanel.awaitingItem && Clock.currentScreen() != 69) {
                    ExpeditionPanel.awaitingItem = false;
                    ExpeditionPanel.itemResult = pendingMessages[10];
                    ExpeditionPanel.onItemResult();
                } else {
                    GroupPanel.needsRefresh = true;
                    showDialog(pendingMessages[10], (short) 8287, null, 0);
                }
            } else if (pendingItemType == 11) {
                GroupPanel.needsReload = true;
                showDialog(pendingMessages[11], (short) 8287, null, 0);
            } else if (pendingItemType == 12) {
                valneRen.gameHD.ArenaPanel.stage = 3;
                showDialog(pendingMessages[12], (short) 8313, null, 0);
                valneRen.gameHD.TipPanel.setActive(false);
            } else if (pendingItemType == 13) {
                valneRen.gameHD.ArenaPanel.stage = 10;
                showDialog(pendingMessages[13], (short) 8313, null, 0);
                valneRen.gameHD.TipPanel.setActive(false);
            } else if (pendingItemType == 14) {
                valneRen.gameHD.ArenaPanel.stage = 13;
                showDialog(pendingMessages[14], (short) 8313, null, 0);
                valneRen.gameHD.TipPanel.setActive(false);
            } else if (pendingItemType == 15) {
                StudyPanel.selected = StudyPanel.pendingSelection;
                showDialog(pendingMessages[15], (short) 10623, null, 0);
            }
        } else {
            TipPanel.showTip(TextTable.getText(703, "di_\u63d0\u793a\u8bf7\u6c42\u5931\u8d25", (String[][]) null));
        }
    }

    public static void drawTitleShort(short s) {
        TipPanel.drawFrame(24, TipPanel.x - 15, (TipPanel.y + TipPanel.getHeight(9)) - 15, TipPanel.areaWidth + 30, (TipPanel.areaHeight - TipPanel.getHeight(9)) + 25);
        TipPanel.drawTitleById(TipPanel.x - 15, (TipPanel.y + 5) - 15, 9, TipPanel.areaWidth + 30, s, false);
    }

    public static void setEnabled(boolean z) {
        enabled = z;
    }

    public static void applyPendingVisible() {
        // Restores the value saved by a forced setFlagsFromByte once, then marks nothing as saved.
        if (pendingVisible >= 0) {
            visible = pendingVisible == 1;
            pendingVisible = -1;
        }
    }

    public static void drawRollPanel(short s) {
        TipPanel.drawFrame(24, TipPanel.x - 15, (TipPanel.y + TipPanel.getHeight(9)) - 15, TipPanel.areaWidth + 30, (TipPanel.areaHeight - TipPanel.getHeight(9)) + 25);
        TipPanel.drawTitleById(TipPanel.x - 15, (TipPanel.y + 5) - 15, 9, TipPanel.areaWidth + 30, s, false);
        int x = TipPanel.x;
        int y = TipPanel.y;
        // The content box leaves room for 2.5 button sizes when the side layout is on and 2
        // otherwise: 200 or 160 px with buttonSize 80.
        int b = isRollEnabled() ? (buttonSize * 5) / 2 : buttonSize * 2;
        drawOverlay(x, TipPanel.getHeight(9) + y, TipPanel.areaWidth, ((TipPanel.areaHeight - TipPanel.getHeight(9)) - b) - 5);
    }

    public static void saveBak(boolean z) {
        if (getScreenType() != 1) {
            // A screen-sized buffer is created on each call; only with true is it filled with one
            // colour and marked dirty and drawn.
            Renderer.Graphics.createImage(BAK_IMAGE_KEY, screenWidth, screenHeight, false);
            if (z) {
                Renderer.Graphics.setTarget(BAK_IMAGE_KEY);
                Renderer.Graphics.setColor(16777215);
                Renderer.Graphics.fillRect(0, 0, screenWidth, screenHeight);
                Renderer.Graphics.resetTarget();
                bakDirty = true;
                bakDrawn = true;
            }
        }
    }

    public static void showReturnButton() {
        // Rebuilds the return group; the command is placed at closeRect, so cachedLayout must have
        // run first.
        CommandGroupTable.clear("NEWSUIRETURN", true);
        if (CommandGroupTable.init("NEWSUIRETURN") == 0) {
            SpriteCache.createImageCommand("NEWSUIRETURNCMD", Renderer.ImageDrawer.getWidth(242, 0), Renderer.ImageDrawer.getHeight(242, 0));
            CommandGroupTable.addCommand("NEWSUIRETURN", "NEWSUIRETURNCMD", closeRect[0], closeRect[1]);
        }
    }

    public static void drawTitleOnly(short s) {
        TipPanel.drawFrame(24, TipPanel.x - 15, (TipPanel.y + TipPanel.getHeight(9)) - 15, TipPanel.areaWidth + 30, (TipPanel.areaHeight - TipPanel.getHeight(9)) + 25);
        TipPanel.drawTitleById(TipPanel.x - 15, (TipPanel.y + 5) - 15, 9, TipPanel.areaWidth + 30, s, false);
    }

    public static void noopFrame() {
    }

    public static int getButtonHeight() {
        return Renderer.ImageDrawer.getHeight(10288, 0);
    }

    public static int getTwoButtonWidth() {
        // Two end pieces and one middle piece; getThreeButtonWidth counts three middle pieces,
        // matching drawButtonsWide.
        return (Renderer.ImageDrawer.getWidth(10288, 0) * 2) + Renderer.ImageDrawer.getWidth(10289, 0);
    }

    public static int getThreeButtonWidth() {
        return (Renderer.ImageDrawer.getWidth(10288, 0) * 2) + (Renderer.ImageDrawer.getWidth(10289, 0) * 3);
    }

    public static int handleNav() {
        int result = 0;
        // When the return group or its sprite is not ready, it is created and -1 is returned for
        // this frame.
        if (CommandGroupTable.getCommandCount("NEWSUIRETURN") > 0 && SpriteCache.getWidth("NEWSUIRETURNCMD") > 0
                && SpriteCache.getHeight("NEWSUIRETURNCMD") > 0) {
            if (CommandGroupTable.update("NEWSUIRETURN") == 0) {
                if (!returnFlag) {
                }
                // When CommandGroupTable.update reports 0: on screen 14 with battle state 3 the
                // result stays 0; on screens 6, 9 and 30 platform 3 returns 0, and other platforms
                // call ChatPanel.onReturn and go back.
                if (Clock.currentScreen() != 14 || Battle.state != 3) {
                    if (Clock.currentScreen() != 6 && Clock.currentScreen() != 9 && Clock.currentScreen() != 30) {
                        // Battle state 5 on screen 14 resets the battle state and returns -1
                        // without going back.
                        if (Clock.currentScreen() == 14 && Battle.state == 5) {
                            Battle.state = 0;
                            return -1;
                        }
                    } else {
                        if (Renderer.AppState.getPlatform() == 3 || Renderer.AppState.getPlatform() == 3) {
                            return result;
                        }
                        ChatPanel.onReturn();
                    }
                    // Battle state 4 on screen 14 leaves the result at 0; every other path closes,
                    // resets TipPanel, goes back one screen and returns -1.
                    if (Clock.currentScreen() != 14 || Battle.state != 4) {
                        onClose();
                        valneRen.gameHD.TipPanel.reset();
                        Clock.goBack();
                        result = -1;
                    }
                }
            } else {
                result = -1;
            }
        } else {
            showReturnButton();
            result = -1;
        }
        return result;
    }

    public static void onClose() {
    }

    public static void drawSelection() {
        boolean z = false;
        String b = CommandGroupTable.getFocusedGroup();
        // The highlighted image is used only while the return group has focus on its first
        // command.
        if (b != null && b.equals("NEWSUIRETURN") && CommandGroupTable.getFocusedIndex() == 0) {
            z = true;
        }
        Renderer.ImageDrawer.draw(z ? 10540 : 10541, closeRect[0], closeRect[1], 0);
    }

    static void drawBackground() {
        // The page backdrop dims the whole screen over the map, as the group page does with the
        // same colour over its cached map (TipPanel.x/areaWidth are the dialog's area).
        Renderer.Graphics.fillAlphaRect(0x1A2A02, 80, 0, 0, Renderer.ScreenInfo.getWidth(), Renderer.ScreenInfo.getHeight());
    }

    static boolean isVisibleFlag() {
        return visible;
    }

    public static int pollState() {
        int i;
        // A 0 from handleNav ends the dialog pass this frame with result 0; otherwise this runs
        // the same steps as pollDialog.
        if (handleNav() == 0) {
            return 0;
        }
        int c = InfoPanelCache.update(ILLU_KEY, readFlag == 0 ? 3 : 2);
        // The text counts as read once it is scrolled to the end.
        if (c == 2 || InfoPanelCache.getState(ILLU_KEY)[3] >= InfoPanelCache.getState(ILLU_KEY)[7]) {
            readFlag = 1;
            if (c == 2) {
                // Keys are cleared so the press reported by the text area is not read again by the
                // key checks and menu update below in the same frame.
                Renderer.InputState.clearKeys();
            }
        }
        // With the text read and the first command selected, key 1 sets readFlag back to 0, which
        // swaps the update modes, and returns -1.
        if (readFlag == 1 && MenuGroup.getSelectedIndex(ILLU_KEY) == 0 && Renderer.InputState.isKeyPressed(1)) {
            readFlag = 0;
            Renderer.InputState.clearKeys();
            return -1;
        }
        // Key 262144 jumps the selection to the last command and 131072 to the first, each with a
        // click.
        if (Renderer.InputState.isKeyPressed(262144)) {
            TipPanel.playClick();
            MenuGroup.setSelectedIndex(ILLU_KEY, MenuGroup.getCommandCount(ILLU_KEY) - 1);
            Renderer.InputState.clearKeys();
        } else if (Renderer.InputState.isKeyPressed(131072)) {
            TipPanel.playClick();
            MenuGroup.setSelectedIndex(ILLU_KEY, 0);
            Renderer.InputState.clearKeys();
        }
        String a = MenuGroup.update(ILLU_KEY, readFlag == 1 ? 3 : 2);
        // A command name ending in "2" marks a completed command; anything else leaves the dialog
        // running and returns -1.
        if (!a.endsWith("2")) {
            return -1;
        }
        // The dialog's text, menu and info panel are torn down before the result is returned, so
        // the next showDialog starts fresh.
        dialogText = null;
        MenuGroup.clear(ILLU_KEY, true);
        InfoPanelCache.remove(ILLU_KEY);
        // "return" gives 0, "sure" gives 1, and any other completed name gives -1.
        if (a.startsWith(ILLU_KEY + "return")) {
            i = 0;
        } else {
            i = a.startsWith(ILLU_KEY + "sure") ? 1 : -1;
        }
        return i;
    }

    public static void drawDialog() {
        if (dialogTitle != null) {
            showMessage(dialogTitle);
        } else {
            showMessageShort(dialogTitleId);
        }
        MenuGroup.draw(ILLU_KEY, readFlag == 1, false);
        short[] state = InfoPanelCache.getState(ILLU_KEY);
        int x = state[0];
        int y = state[1];
        short w = state[2];
        int h = state[3];
        short scroll = state[5];
        // When drawScrollBar returns false the text may use 20 more px: a 380 px box gives 400.
        int width = w + (!InfoPanelCache.drawScrollBar(ILLU_KEY, x + w, y + 5, h - 10) ? 20 : 0);
        Renderer.Graphics.setColor(6280918);
        if (dialogText == null) {
            dialogText = "";
        }
        // The text is moved up by the scroll offset and clipped to the box inset 5 px.
        Renderer.Graphics.drawClippedText(dialogText, x + 5, y + 5 - scroll, x + 5, y + 5, width - 5, h - 10);
    }

    public static int pollDialog() {
        // Same steps as pollState without the handleNav gate; a completed command other than
        // "return" or "sure" also gives -1.
        int c = InfoPanelCache.update(ILLU_KEY, readFlag == 0 ? 3 : 2);
        if (c == 2 || InfoPanelCache.getState(ILLU_KEY)[3] >= InfoPanelCache.getState(ILLU_KEY)[7]) {
            readFlag = 1;
            if (c == 2) {
                Renderer.InputState.clearKeys();
            }
        }
        if (readFlag == 1 && MenuGroup.getSelectedIndex(ILLU_KEY) == 0 && Renderer.InputState.isKeyPressed(1)) {
            readFlag = 0;
            Renderer.InputState.clearKeys();
            return -1;
        }
        if (Renderer.InputState.isKeyPressed(262144)) {
            TipPanel.playClick();
            MenuGroup.setSelectedIndex(ILLU_KEY, MenuGroup.getCommandCount(ILLU_KEY) - 1);
            Renderer.InputState.clearKeys();
        } else if (Renderer.InputState.isKeyPressed(131072)) {
            TipPanel.playClick();
            MenuGroup.setSelectedIndex(ILLU_KEY, 0);
            Renderer.InputState.clearKeys();
        }
        String a = MenuGroup.update(ILLU_KEY, readFlag == 1 ? 3 : 2);
        if (a.endsWith("2")) {
            dialogText = null;
            MenuGroup.clear(ILLU_KEY, true);
            InfoPanelCache.remove(ILLU_KEY);
            if (a.startsWith(ILLU_KEY + "return")) {
                return 0;
            }
            if (a.startsWith(ILLU_KEY + "sure")) {
                return 1;
            }
        }
        return -1;
    }

    public static void drawIlluBox() {
        Renderer.ImageDrawer.draw(8505, dialogX, dialogY, 0);
        // The corner icon is right-aligned at the dialog's top, using image 10352's width for
        // placement.
        Renderer.ImageDrawer.draw(getNoneIndex() >= 0 ? 10352 : 10266, (dialogX + dialogW) - Renderer.ImageDrawer.getWidth(10352, 0), dialogY, 0);
        MenuGroup.draw(ILLU_KEY, readFlag == 1, false);
        short[] b = InfoPanelCache.getState(ILLU_KEY);
        short x = b[0];
        short y = b[1];
        short w = b[2];
        int h = b[3];
        short scroll = b[5];
        int width = w + (!InfoPanelCache.drawScrollBar(ILLU_KEY, x + w, y + 5, h - 10) ? 20 : 0);
        Renderer.Graphics.setColor(6280918);
        String text = dialogText;
        h -= 10;
        // Text here is 5 px narrower than in drawDialog, and dialogText is not replaced when it is
        // null.
        Renderer.Graphics.drawClippedText(text, x + 5, (y + 5) - scroll, x + 5, y + 5, width - 10, h);
    }

    public static int statePopupResult() {
        String a = MenuGroup.update("statecompop", 3);
        // The index is read before the key jump below, so a jump made this frame does not count
        // until the next.
        byte f = MenuGroup.getSelectedIndex("statecompop");
        if (Renderer.InputState.isKeyPressed(262144)) {
            TipPanel.playClick();
            MenuGroup.setSelectedIndex("statecompop", MenuGroup.getCommandCount("statecompop") - 1);
            Renderer.InputState.clearKeys();
        }
        if (a.endsWith("2")) {
            // The last command gives 0 and the others give their index + 1: with 4 commands, index
            // 3 gives 0 and index 1 gives 2. -1 means nothing completed.
            if (f == MenuGroup.getCommandCount("statecompop") - 1) {
                return 0;
            }
            return f + 1;
        }
        return -1;
    }

    public static String getStateName() {
        String a = MenuGroup.update("statecompop", 3);
        if (Renderer.InputState.isKeyPressed(262144)) {
            TipPanel.playClick();
            MenuGroup.setSelectedIndex("statecompop", MenuGroup.getCommandCount("statecompop") - 1);
            Renderer.InputState.clearKeys();
        }
        // Returns the completed command's name, or "" while none has completed.
        if (!a.endsWith("2")) {
            a = "";
        }
        return a;
    }

    public static void drawStateBox() {
        if (isRollEnabled()) {
        }
        // Frames the popup 10 px beyond its menu bounds on each side.
        TipPanel.drawFrame(4, MenuGroup.getBounds("statecompop")[0] - 10, MenuGroup.getBounds("statecompop")[1] - 10, MenuGroup.getBounds("statecompop")[2] + 20, MenuGroup.getBounds("statecompop")[3] + 20);
        MenuGroup.draw("statecompop", true, false);
    }

    public static int getStateIndex() {
        return MenuGroup.getSelectedIndex("statecompop");
    }

    public static void enableStatePopup() {
        MenuGroup.clear("statecompop", true);
    }

    public static void updateRollSize() {
        // Platforms 1 and 2 get the side layout, the full gap and a row count; other platforms get
        // half the gap and keep the previous rowCount.
        if (Renderer.AppState.getPlatform() == 1 || Renderer.AppState.getPlatform() == 2) {
            hasSide = true;
            gapValue = TipPanel.getHeight(7);
            rowCount = TipPanel.getHeight(1);
            return;
        }
        gapValue = TipPanel.getHeight(7) / 2;
        hasSide = false;
    }

    public static boolean isRollEnabled() {
        return hasSide;
    }

    public static void resetFlags() {
        flags = 0;
    }

    // Layout the screens read under other names; cachedLayout sets the rects and heights.
    public static short[] frame;
    public static short[] contentRect;
    public static short[] frameRect;
    public static short[] dialogRect;
    public static short[] popupBounds;
    public static short[] titleRect;
    public static short[] av;
    public static int titleHeight;
    public static int headerHeight;
    public static int titleBarHeight;
    public static int tabTop;
    public static int tabBarHeight;
    public static int shopHeaderHeight;
    public static int contentTop;
    public static int topButtonOffset;
    public static int buttonRowY;
    public static int frameButtonY;
    public static int menuY;
    public static int dialogTitleY;
    public static int buttonWidth;
    public static int wideButtonWidth;
    public static int buttonHeight;
    public static short listWidth;
    public static short listHeight;
    /**
     * These copies are taken once at class load and do not follow later changes; originX, for
     * example, keeps the default dialog x, not showConfirm's.
     */
    public static int fontHeight = lineSpacing;
    public static int smallButtonWidth = smallPanelW;
    public static int originX = dialogX;
    public static int originY = dialogY;
    public static int minWidth = dialogW;
    public static int minHeight = dialogH;
    public static int cellSize = unitSize;
    public static int textPadding = margin;
    public static int[] textColors = colors;
    public static int[] highlightColors = colors;
    public static int[] palette = colors;
    public static int colorNormal = colors[0];
    public static int colorSelected = colors[1];
    public static int colorDisabled = colors[2];
    // the text size the pages set their fonts to: the layout's font size (setLayoutSize)
    public static int font = layoutW;
    public static int fontStyle = layoutW;
    public static int defaultStyle = layoutW;
    public static String[] introTexts;
    public static String channelKey;
    public static boolean repaintFlags;
    public static boolean dirty_confirm;
    public static boolean backgroundVisible;
    public static boolean refreshFlag;
    public static boolean needRefresh;
    public static boolean iconVisible;
    public static boolean tipsBlocked;

    /**
     * Returns panelRect, which is null until cachedLayout has run; the methods below that call
     * cachedLayout build it if needed.
     */
    public static short[] getPanelRect() { return panelRect; }
    public static short[] getContentRect() { return panelRect; }
    public static short[] getFrameRect() { return panelRect; }
    public static short[] getPanelBounds() { return cachedLayout(); }
    public static short[] getMainRect() { return cachedLayout(); }
    public static short[] getScreenRect() { return cachedLayout(); }
    public static short[] getDialogRect() { return cachedLayout(); }
    public static short[] getMainBounds() { return cachedLayout(); }
    public static short[] getBaseRect() { return cachedLayout(); }
    public static short[] getPanelSize() { return computeLayoutSize(); }
    public static int getScreenWidth() { return screenWidth; }
    public static int getLayoutMode() { return layoutFlag; }
    public static int layoutMode() { return layoutFlag; }
    public static void layoutVertical() { cachedLayout(); }
    public static void layoutHorizontal() { cachedLayout(); }
    public static void refreshFrame() { cachedLayout(); }
    public static void finishLayout() { cachedLayout(); }
    public static void prepareList() { cachedLayout(); }
    public static void refreshLayout() { TipPanel.refreshLayout(); }
    /**
     * Only raises needsRedraw; nothing here reads it.
     */
    public static void refresh() { needsRedraw = true; }
    public static void setRefreshing(boolean z) { needsRedraw = z; }
    public static int getDimMode() { return modal ? 1 : 0; }

    // The page-number box: two end pieces and a middle piece (see getTwoButtonWidth).
    public static int getButtonWidth() { return Renderer.ImageDrawer.getWidth(10288, 0); }
    public static int getPageWidth() { return getTwoButtonWidth(); }
    public static int pageIndicatorWidth() { return getTwoButtonWidth(); }
    public static int pageIndicatorWidthAlt() { return getTwoButtonWidth(); }
    public static int pagerWidth() { return getTwoButtonWidth(); }
    public static int pageIconWidth() { return getTwoButtonWidth(); }
    public static int getPageLabelWidth() { return getTwoButtonWidth(); }
    public static int getPageIndexWidth() { return getTwoButtonWidth(); }
    public static int pageInfoWidth() { return getTwoButtonWidth(); }
    public static int getPageHeight() { return getButtonHeight(); }
    public static int pageBarHeight() { return getButtonHeight(); }
    public static int pagerHeight() { return getButtonHeight(); }
    public static int pageIconHeight() { return getButtonHeight(); }
    public static int getPageLabelHeight() { return getButtonHeight(); }

    /** Writes "page/total" centred on x, in the page-number box that starts at y. */
    public static void drawPageNumber(int x, int y, int page, int total) {
        // The text is centred on x and placed vertically in the middle of the page box's height:
        // page 3 of 10 draws "3/10".
        String text = page + "/" + total;
        Renderer.Graphics.setColor(colors[1]);
        Renderer.Graphics.drawString(text, x - Renderer.Graphics.stringWidth(text) / 2, y + (getButtonHeight() - Renderer.Graphics.getFontHeight()) / 2, 0);
    }

    public static void drawPageIndicator(int x, int y, int page, int total) { drawPageNumber(x, y, page, total); }

    public static void drawIllu() { drawDialog(); }
    public static void drawText() { drawDialog(); }
    public static void drawPopup() { drawDialog(); }
    public static void drawBody() { drawDialog(); }
    public static void drawIntro() { drawDialog(); }
    public static void drawActPage() { drawDialog(); }
    public static void drawPanelBack() { drawBackground(); }
    public static void drawScene() { drawBackground(); }
    public static void drawDecorations() { drawSelection(); }
    public static void drawPanelTitle() { drawHeader(); }
    public static void drawTitleBar(String str) { drawTitleText(str); }
    public static void drawTitleById(short s) { drawTitle(s); }
    public static void drawPanelBackground(short s) { showMessageShort(s); }
    public static void drawBox(int x, int y, int w, int h) { drawOverlay(x, y, w, h); }
    public static void drawInnerFrame(int x, int y, int w, int h) { drawOverlay(x, y, w, h); }
    /**
     * Leaves dialogTitleId as it is; drawDialog uses this string whenever it is non-null.
     */
    public static void setTitle(String str) { dialogTitle = str; }
    public static void showText(String str, short s, String str2, int i) { showDialog(str, s, str2, i); }
    public static void show(String str, short s, String str2, int i) { showDialog(str, s, str2, i); }
    public static void showIconDialog(String str, short s, String str2, int i) { showDialog(str, s, str2, i); }
    public static void setCommands(short[] sArr, String[] strArr, String[] strArr2, int i) { showStateMenu(sArr, strArr, strArr2, i); }
    public static void onDialogData(String str) { handleResponse(str); }
    public static void setBakEnabled(boolean z) { saveBak(z); }
    public static void flushBak() { endBakDraw(); }
    public static void setPanelVisible(boolean z) { setVisibleFlag(z); }
    public static void setMenuVisible(boolean z) { setVisibleFlag(z); }
    public static void setButtonsState(boolean z) { setVisibleFlag(z); }
    /**
     * These aliases go through pollState and so include the return-button navigation; the
     * pollDialog aliases below do not.
     */
    public static int updateIllu() { return pollState(); }
    public static int updateState() { return pollState(); }
    public static int runActPage() { return pollState(); }
    public static int updateDialog() { return pollDialog(); }
    public static int updateIntro() { return pollDialog(); }
    public static int runDialog() { return pollDialog(); }
    public static int checkOpen() { return pollDialog(); }
    public static int updateFrame() { return handleNav(); }
    public static int pollClose() { return handleNav(); }
    public static int pollCloseCommand() { return handleNav(); }
    public static int checkBackKey() { return handleNav(); }
    public static int getState() { return getMode(); }
    public static int inputReady() { return getMode(); }
    public static int focusState() { return getMode(); }
    public static int panelOpenState() { return getMode(); }
    public static int getInputMode() { return getMode(); }
    public static int handleTextInput() { return pollDialog(); }
    public static void drawPageInfo(int x, int y, int page, int total) { drawPageNumber(x, y, page, total); }
    public static void drawPageIndicatorAlt(int x, int y, int page, int total) { drawPageNumber(x, y, page, total); }

    public static short[] bounds;
    public static short[] panelBounds;
    public static short[] panelArea;
    public static short[] drawProcessText;
    public static short[] sizes;
    public static int footerHeight;
    public static int tabHeight;
    public static int titleOffset;
    public static int panelGap;
    public static int headerY;
    public static int textTop;
    public static int titleTextOffset;
    public static int bottomBarY;
    /**
     * Copied once at class load from the values beside them.
     */
    public static int lineH = lineSpacing;
    public static int collapsedRowHeight = lineSpacing;
    public static int titleStyle = 9;
    public static int screenX = screenWidth;
    public static int screenY = screenHeight;
    public static int contentHeight = screenHeight;
    public static int tipAreaWidth = dialogW;
    public static int tipAreaHeight = dialogH;
    public static boolean detailMode;
    public static boolean showBackground;

    /** Sets the title id the dialog draws (see drawDialog). */
    public static void beginPanel(short s) {
        // Clears the string title so that drawDialog falls back to this id.
        dialogTitleId = s;
        dialogTitle = null;
    }

    public static void initLayout(short s) { showMessageShort(s); }
    public static void layoutTitle(short s) { beginPanel(s); }
    public static void setBackground(short s) { beginPanel(s); }
    public static void drawTitledPanel(short s) { showMessageShort(s); }
    public static void drawDialogPanel(short s) { showMessageShort(s); }
    public static void showPanel(int color, int alpha, int x, int y, int w, int h) { Renderer.Graphics.fillAlphaRect(color, alpha, x, y, w, h); }
    public static void drawMask(int color, int alpha, int x, int y, int w, int h) { Renderer.Graphics.fillAlphaRect(color, alpha, x, y, w, h); }
    public static void drawFramePanel(int x, int y, int w, int h) { drawOverlay(x, y, w, h); }
    public static void drawOptionMenu() { drawStateBox(); }
    public static void drawBorder() { drawBackground(); }
    public static void drawShade() { drawBackground(); }
    public static void drawTabBar() { drawBackground(); }
    public static void drawListBackground() { drawBackground(); }
    public static void drawBackdrop() { drawBackground(); }
    public static void drawDimmer() { drawBackground(); }
    public static void drawPageNumbers(int x, int y, int page, int total) { drawPageNumber(x, y, page, total); }
    public static void showOptionMenu(short[] sArr, String[] strArr, String[] strArr2, int i) { showStateMenu(sArr, strArr, strArr2, i); }
    public static void showPopup(short[] sArr, String[] strArr, String[] strArr2, int i) { showStateMenu(sArr, strArr, strArr2, i); }
    public static void openPopup(short[] sArr, String[] strArr, String[] strArr2, int i) { showStateMenu(sArr, strArr, strArr2, i); }
    public static void openDialog(String str, short s, String str2, int i) { showDialog(str, s, str2, i); }
    public static void showTip(String str, short s, String str2, int i) { showDialog(str, s, str2, i); }
    public static String getCommand() { return getStateName(); }
    public static String getMenuState() { return getStateName(); }
    public static String getPopupResult() { return getStateName(); }
    public static String popupResult() { return getStateName(); }
    public static String updatePopup() { return getStateName(); }
    public static int update() { return pollState(); }
    public static int handlePanel() { return handleNav(); }
    public static int handlePanelInput() { return pollState(); }
    public static int commandState() { return handleNav(); }
    public static int currentState() { return getMode(); }
    public static int getInputState() { return getMode(); }
    public static int getOpenState() { return getMode(); }
    public static int getPanelState() { return getMode(); }
    public static int isTouchActive() { return getMode(); }
    public static int panelState() { return getMode(); }
    public static int readyState() { return getMode(); }
    public static int getFrameState() { return getMode(); }
    public static int getCloseState() { return getMode(); }
    public static int getPressState() { return getMode(); }
    public static short[] getBounds() { return cachedLayout(); }
    public static short[] getLayoutRect() { return cachedLayout(); }
    public static short[] getContentArea() { return panelRect; }
    public static int getIconWidth() { return getTwoButtonWidth(); }
    public static int indicatorWidth() { return getTwoButtonWidth(); }
    public static int pageBoxWidth() { return getTwoButtonWidth(); }
    public static int getPageButtonWidth() { return getTwoButtonWidth(); }
    public static int getPageNumberHeight() { return getButtonHeight(); }
    public static int indicatorHeight() { return getButtonHeight(); }
    public static int pageBoxHeight() { return getButtonHeight(); }
    public static int pageIndicatorHeight() { return getButtonHeight(); }
    public static void reset() { resetFlags(); }
    public static void resetPanel() { resetFlags(); }
    public static void prepareFrame() { drawBak(); }
    public static void initPage() { cachedLayout(); }
    public static void onFrameOpened() { cachedLayout(); }
    public static void resetTitleBar() { cachedLayout(); }
    public static void setBusy(boolean z) { TipPanel.setBusy(z); }
    /**
     * Inverts the argument; like setVisibleFlag, it takes effect only on small screens.
     */
    public static void setHidden(boolean z) { setVisibleFlag(!z); }
    public static void setMaskVisible(boolean z) { showBackground = z; }
    public static void drawBackground(short s) { showMessageShort(s); }
    public static void drawPanel(short s) { showMessageShort(s); }
    public static void drawDialog(short s) { showMessageShort(s); }
    public static void drawPanel(int x, int y, int w, int h) { drawOverlay(x, y, w, h); }
    public static void drawFrame(int x, int y, int w, int h) { drawOverlay(x, y, w, h); }
    public static void drawFrame() { drawBackground(); }
    public static void drawOverlay() { drawBackground(); }
    public static void refresh(boolean z) { needsRedraw = z; }
    public static void drawContentFrame(int x, int y, int w, int h) { drawOverlay(x, y, w, h); }
    // Size class 0 is a screen below the 640x480 design size (see updateSizeClass).
    public static boolean isLargeLayout() { return getSizeClass() != 0; }
    public static boolean isLargeScreen() { return getSizeClass() != 0; }
    public static void setTitle(short s) { beginPanel(s); }
    public static void drawFrame(short s) { drawTitle(s); }
    public static void drawTitle(String str) { drawTitleText(str); }
    public static short[] frameRect() { return panelRect; }

    // The screen dims are {colour, alpha} pairs: colorTable, indexed by the dialog mode as
    // CityPanel draws it (colorTable[getMode()]); the callers fill the screen with drawMask.
    public static int[][] backgroundImages = colorTable;
    public static int[][] backgroundTiles = colorTable;
    public static int[][] backgroundOffsets = colorTable;
    public static int[][] backgrounds = colorTable;
    public static int[][] iconPositions = colorTable;
    // TopListScreen fills {0, 0, overlayData, overlayParams} with iconPositions[2] (the screen).
    public static int overlayData = screenWidth;
    public static int overlayParams = screenHeight;
    public static int getBackgroundIndex() { return getMode(); }
    public static int backgroundIndex() { return getMode(); }
    public static void drawBackgroundImage(int color, int alpha, int x, int y, int w, int h) { drawMask(color, alpha, x, y, w, h); }
    public static void loadBackground(int color, int alpha, int x, int y, int w, int h) { drawMask(color, alpha, x, y, w, h); }
    public static void drawBackground(int color, int alpha, int x, int y, int w, int h) { drawMask(color, alpha, x, y, w, h); }
    public static void onMenuOpened() { refresh(); }
    // The titled panel frame, as drawBackground(short) draws it (CityPanel.drawAccessList).
    public static void showStateMenu(short s) { showMessageShort(s); }
    public static void drawSidePanel(int x, int y, int w, int h) { drawOverlay(x, y, w, h); }
    public static void drawItems(int x, int y, int w, int h) { drawOverlay(x, y, w, h); }
    // The replies of these requests are routed by pendingItemType in handleResponse.
    public static void setPage(byte b) { sendUseItem(b); }
    public static void setPanelState(byte b) { sendUseItem(b); }

    /** Sets the area drawBackground fills (TipPanel.x/y/areaWidth/areaHeight). */
    public static void setContentArea(int x, int y, int w, int h) {
        // These TipPanel fields are the area that drawTitleText, drawTitle, drawRollPanel and
        // drawHeader draw their frames around.
        TipPanel.x = x;
        TipPanel.y = y;
        TipPanel.areaWidth = w;
        TipPanel.areaHeight = h;
    }

    // Layout height of a size-class-0 screen (computeLayoutSize gives the screen height there).
    public static int baseHeight = screenHeight;
    public static int tabGap;
    public static int[] textAreaWidths;
    public static int chatFont = layoutW;
    public static int buttonSpacing = unitSize;
    public static int buttonMargin = margin;

    // The main screen's tab and bars as the pages set them on entry (CityCoordPage, CityMap).
    public static int tabIndex;
    public static boolean topVisible;
    public static boolean bottomVisible;
    /**
     * Plain setters; the pages read tabIndex, topVisible and bottomVisible back from these fields.
     */
    public static void setTab(int i) { tabIndex = i; }
    public static int getDefaultTab() { return 0; }
    public static void setTopVisible(boolean z) { topVisible = z; }
    public static void setBottomVisible(boolean z) { bottomVisible = z; }
}

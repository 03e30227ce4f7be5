/*
 * Draws and drives popup notices, confirm and waiting boxes, timed floating text, digit-strip
 * numbers, progress and scroll bars, and boxes built from tiled image pieces, keeping all state in
 * static fields so one dialog and one timed text exist at a time. A dialog is opened by
 * showNotice, showType, showPair or showPlain. Each registers its buttons with CommandBuffer, has
 * showDialog size the box to text and buttons, and has showList lay the buttons out as a
 * MenuGroup. Each frame drawDialog draws the box through drawScreen and the timed text through
 * drawTip, and handleResult polls the buttons and auto-close time through pollInput. A press on a
 * rectangle or a key is recorded by startPress or markTime and polled by checkState until it is
 * released. refreshLayout computes the dialog area and copies it into the many alias fields the
 * screens read and into the HD TipPanel.
 */
package valneRen.game;

import scriptAPI.extAPI.TextLayout;
import scriptAPI.core.BufferLib;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;

/**
 * Tip and dialog panel.
 *
 * <p>This class owns the popup surfaces used for short notices, wait messages,
 * confirmation boxes, progress dialogs, and command-menu tips.</p>
 */
public class TipPanel {

    /**
     * Body text of the current dialog, set through setTipText by showDialog and drawn and measured
     * by drawScreen; msgText copies it when showList runs.
     */
    static String tipText;
    /**
     * Number of buttons last passed to showList (0 for null). With one button or none, setActive
     * and isActiveFlag tie the pending state to the shown state.
     */
    static int cmdCount;
    public static byte hintIndex;
    /**
     * Type last passed to showDialog. 0 sizes the box to its text; 1 and up add room for a bar,
     * restart the hints, and type 1 also auto-closes after 30 s.
     */
    public static int dialogType;
    /**
     * Box rectangle laid out by showList and read by drawScreen and drawBoxAt. showList widens and
     * recentres it when it is too narrow for the scroll track, and drawScreen can grow boxHeight
     * and move boxY up when wrapped text overflows.
     */
    static short boxX;
    static short boxY;
    static short boxWidth;
    static short boxHeight;
    /**
     * Auto-close time in ms, counted from autoCloseStart. Zero or less never times out; otherwise
     * pollInput returns 200 once that much time has passed.
     */
    static int autoCloseMs;
    static long autoCloseStart;
    /**
     * What drawScreen adds under the text: 0 nothing, 1 the animated scroll bar, 2 the progress
     * bar with scrolling hints. showList sets it from the dialog type and setFlag sets it
     * directly.
     */
    static int displayMode;
    private static final int resId1645 = 1645;
    private static final int resId1646 = 1646;
    private static final int resId1647 = 1647;
    private static final int resId1648 = 1648;
    private static final int resId1649 = 1649;
    private static final int resId1652 = 1652;
    private static final int resId1653 = 1653;
    private static final int resId1654 = 1654;
    private static final int resId1655 = 1655;
    private static final int resId1650 = 1650;
    /**
     * MenuGroup id of the dialog buttons: "tipCmdlist" after showList has laid out buttons, null
     * for a buttonless box. With null, pollInput returns 100 until timeout and drawScreen reserves
     * one style-1 height for the missing buttons.
     */
    static String cmdListId;
    /**
     * Height showList reserves at the bottom of the box for the button rows, style 40's height
     * plus 5 per row.
     */
    static int cmdAreaHeight;
    /**
     * Percent the progress bar shows when displayMode is 2, set through setProgress.
     */
    public static int progress;
    /**
     * Style and thumb position of the last track drawn by drawScrollTrack, read back through the
     * getters for hit tests on the thumb.
     */
    static int frameIndex;
    static int thumbX;
    static int thumbY;
    public static final int styleNone = 0;
    public static final int styleTop = 1;
    public static final int styleBottom = 2;
    public static final int styleLeft = 3;
    public static final int styleRight = 4;
    public static final int styleCenter = 5;
    public static final int styleFull = 6;
    public static final int styleSmall = 7;
    public static final int styleWide = 8;
    public static final int styleFrame = 9;
    public static final int styleBar = 11;
    public static final int styleBox = 12;
    /**
     * Gates drawGlass; enableGlass and showOverlay turn it on, disableGlass off.
     */
    static boolean glassEnabled;
    /**
     * Fallback image ids; resolveIcon returns the same values as literals when the requested image
     * is not loaded.
     */
    public static final short iconIdDefault = 2126;
    public static final short iconIdAlt = 2127;
    /**
     * Segments built by parseLines and laid out by drawLineList. clearLines sets it to null, and
     * drawLineList reads lines.length, so parseLines must run before it draws.
     */
    public static String[] lines;
    public static final int resId1656 = 1656;
    private static final int resId1871 = 1871;
    private static final int resId1872 = 1872;
    private static final int resId2067 = 2067;
    private static final int resId2068 = 2068;
    private static final int resId1897 = 1897;
    private static final int resId1898 = 1898;
    private static final int resId1789 = 1789;
    private static final int resId1790 = 1790;
    private static final int resId1791 = 1791;
    private static final int resId1792 = 1792;
    private static final int resId1964 = 1964;
    private static final int resId2087 = 2087;
    private static final int resId2086 = 2086;
    private static final int resId1961 = 1961;
    private static final int resId1962 = 1962;
    private static final int resId3078 = 3078;
    private static final int resId3079 = 3079;
    private static final int resId8492 = 8492;
    private static final int resId8879 = 8879;
    private static final int resId1657 = 1657;
    private static final int resId1785 = 1785;
    private static final int resId1786 = 1786;
    private static final int resId1787 = 1787;
    private static final int resId1788 = 1788;
    private static final int resId1624 = 1624;
    private static final int resId1651 = 1651;
    private static final int resId1866 = 1866;
    private static final int resId1865 = 1865;
    private static final int resId1868 = 1868;
    private static final int resId1867 = 1867;
    private static final int resId1857 = 1857;
    private static final int resId1858 = 1858;
    private static final int resId1861 = 1861;
    private static final int resId1862 = 1862;
    private static final int resId1859 = 1859;
    private static final int resId1860 = 1860;
    private static final int resId1863 = 1863;
    private static final int resId1864 = 1864;
    private static final int resId1996 = 1996;
    private static final int resId1995 = 1995;
    private static final int resId8247 = 8247;
    private static final int resId2044 = 2044;
    private static final int resId2045 = 2045;
    private static final int resId1885 = 1885;
    private static final int resId1884 = 1884;
    private static final int resId4191 = 4191;
    private static final int resId4267 = 4267;
    private static final int resId1873 = 1873;
    private static final int resId1875 = 1875;
    private static final int resId1869 = 1869;
    private static final int resId1870 = 1870;
    public static final int resId1749 = 1749;
    private static final int resId5777 = 5777;
    private static final int resId6189 = 6189;
    private static final int resId7172 = 7172;
    private static final int resId7173 = 7173;
    private static final int resId2018 = 2018;
    private static final int resId2019 = 2019;
    private static final int resId2020 = 2020;
    private static final int resId2017 = 2017;
    private static final int resId7190 = 7190;
    private static final int resId7191 = 7191;
    private static final int resId7192 = 7192;
    private static final int resId7193 = 7193;
    private static final int resId2082 = 2082;
    private static final int resId2083 = 2083;
    private static final int resId2084 = 2084;
    private static final int resId2081 = 2081;
    private static final int resId2095 = 2095;
    private static final int resId2096 = 2096;
    private static final int resId2097 = 2097;
    private static final int resId2098 = 2098;
    private static final int resId2086Alt = 2086;
    private static final int resId581 = 581;
    private static final int resId580 = 580;
    private static final int resId7174 = 7174;
    private static final int resId7175 = 7175;
    private static final int resId7176 = 7176;
    private static final int resId1625 = 1625;
    private static final int resId1626 = 1626;
    private static final int resId1623 = 1623;
    private static final int resId1679 = 1679;
    private static final int resId1680 = 1680;
    private static final int resId1681 = 1681;
    private static final int resId1682 = 1682;
    private static final int resId1639 = 1639;
    private static final int resId1638 = 1638;
    private static final int resId1637 = 1637;
    private static final int resId4268 = 4268;
    private static final int resId4269 = 4269;
    private static final int resId4270 = 4270;
    private static final int resId4271 = 4271;
    private static final int resId1968 = 1968;
    private static final int resId1969 = 1969;
    private static final int resId1970 = 1970;
    private static final int resId1971 = 1971;
    private static final int resId7196 = 7196;
    private static final int resId7197 = 7197;
    private static final int resId7198 = 7198;
    private static final int resId7199 = 7199;
    private static final int resId1973 = 1973;
    private static final int resId1974 = 1974;
    private static final int resId1975 = 1975;
    private static final int resId1972 = 1972;
    public static final int resId1750 = 1750;
    private static final int resId7177 = 7177;
    private static final int resId7178 = 7178;
    private static final int resId7179 = 7179;
    private static final int resId7180 = 7180;
    private static final int resId7181 = 7181;
    private static final int resId7182 = 7182;
    private static final int resId7183 = 7183;
    private static final int resId7184 = 7184;
    private static final int resId7185 = 7185;
    private static final int resId7186 = 7186;
    private static final int resId7187 = 7187;
    private static final int resId7188 = 7188;
    private static final int resId7189 = 7189;
    private static final int resId1843 = 1843;
    private static long pressStart;
    private static final int longPressMs = 100;
    private static int blinkTick;
    private static final int scrollIntervalMs = 60;
    public static final int resId1854 = 1854;
    public static final int resId1853 = 1853;
    public static final int resId1855 = 1855;
    public static final int resId1856 = 1856;
    public static final int resId1890 = 1890;
    public static final int resId1886 = 1886;
    public static final int resId1888 = 1888;
    public static final int resId1887 = 1887;
    public static final int resId1889 = 1889;
    static int pressLeft;
    static int pressTop;
    static int pressWidth;
    static int pressHeight;
    static int touchX;
    static int touchY;
    static boolean touchDown;
    // These tables (and closeIconIds, sizeIcons) are shared with the HD TipPanel, which points at
    // them: they live here because the HD class's initialisation reads this class (through
    // GameDialogs), so tables set over there would still be null here at that moment.
    public static final short[][] iconRows = java.util.Arrays.copyOf(new short[][]{
        {7984, 7985, 7984, 7985}, {8085, 8086, 8085, 8086}, {8088, 8089, 8088, 8089}, {8061, 8062},
        null, null, null, null, null, null, {12172, 12173, 12172, 12173}}, 11);
    /**
     * Per style: [0] the normal image, [1] the pressed image. drawStyle picks [1] for state 2 and
     * up, iconWidth and iconHeight measure [0], and drawSpriteBorder reads the same pair as end
     * cap and middle tile. Arrays.copyOf sets the row count to 53, with null for rows the literal
     * does not give.
     */
    public static final short[][] iconTable = java.util.Arrays.copyOf(new short[][]{
        {7990, 8041}, {7991, 8042}, {7992, 8043}, {10197, 10198}, {7987, 7986},
        {8070, 8071}, {8072, 8073}, {8048, 8049}, {8050, 8050}, {8054, 8055}, {8052, 8053}, {8239, 8240},
        {8160, 8161}, {8241, 9189}, {9190, 9191}, {8337, 8353}, {10156, 10204}, {10157, 10203}, {10158, 10202},
        {10258, 10259}, {866, 865}, {7989, 7988}, {10353, 10354}, {10349, 10350}, {10404, 10405}, {10526, 10527},
        {10533, 10534}, {10552, 10553}, {10607, 10606}, {10514, 10515},
        null, null, null, null, null, null, null, null, null, null, {12174, 12175}, {12176, 12177}, null,
        {12170, 12171}, {12170, 12171}, {12170, 12171}, {12170, 12171}, {12170, 12171}, {12176, 12177}, {12178, 12179}, null, null, {12170, 12171}}, 53);
    /**
     * Per frame style: [0] corner, [1] top and bottom edge tile, [2] left and right edge tile, [3]
     * body fill, -1 for a missing piece. drawFrameBorder mirrors the corner into all four corners
     * and drawFramed tiles the body inside the edges. The row count is fixed at 25, so style 25
     * and up draw nothing.
     */
    public static final short[][] frameTable = java.util.Arrays.copyOf(new short[][]{{2826, 7954, 7955, 7956}, {7961, 7962, 7963, 7964},
        {7957, 7958, 7959, 7960}, {8188, 8189, 8190, 8190}, {7972, 7973, 7974, 7975}, {7976, 7977, 7978, 7979},
        {8090, 8091, 8092, 8093}, {8122, 8123, 8124, 8125}, {8133, 8134, 8133, 8134}, {7982, 7983, 7983, 7983},
        {7967, 7968, 7969, -1}, {8936, 8935, 8934, -1}, {10375, 10376, 10377, 10378},
        null, null, null, null, null, null, null, null, null, null, null, {12230, 12230, 12230, 12231}}, 25);
    static {
        // The other rows callers use past the shared rows (up to 49) hold ids with no image file;
        // iconRows 10 (the divider), iconTable 40 (the small dialog button, e.g. return), 41/48 (the
        // wide dialog buttons), 43/44/45/46/47/52 (tab backgrounds; 46 the chat panel's channel tabs)
        // and 49 (the city panel's manage buttons) are placeholder art; so is frameTable 24 (the
        // titled panel's body, GameDialogs.showMessage/showMessageShort), its rows 13-23 no image.
        for (int i = 0; i < iconTable.length; i++) {
            // iconTable gaps get two ids, filling the normal and pressed slots that drawStyle,
            // iconWidth and iconHeight read.
            if (iconTable[i] == null) {
                iconTable[i] = new short[]{-1, -1};
            }
        }
        // iconRows gaps get four ids, the slots 0 to 3 drawBarFrame reads for normal and selected
        // caps and tiles.
        for (int i = 0; i < iconRows.length; i++) {
            if (iconRows[i] == null) {
                iconRows[i] = new short[]{-1, -1, -1, -1};
            }
        }
        // frameTable gaps get four ids. Because entry[3] is then negative, drawFramed skips the
        // body fill for those styles and only the border call remains.
        for (int i = 0; i < frameTable.length; i++) {
            if (frameTable[i] == null) {
                frameTable[i] = new short[]{-1, -1, -1, -1};
            }
        }
    }
    /**
     * Screen height read once when the class loads; nothing in this class updates it.
     */
    public static int screenHeightAlt = ScreenInfo.screenHeight();
    /**
     * Default dialog area centred on the screen when the class loads. refreshLayout recomputes all
     * of these, and the alias fields further down copy these first values.
     */
    public static int dialogWidth = 400;
    public static int dialogHeight = 400;
    public static int dialogX = (ScreenInfo.screenWidth() - dialogWidth) / 2;
    public static int dialogY = (ScreenInfo.screenHeight() - dialogHeight) / 2;
    /**
     * The list starts below a header as tall as style 9's image.
     */
    public static int listY = (ScreenInfo.screenHeight() - dialogHeight) / 2 + iconHeight(9);
    /**
     * A height rather than a coordinate: from listY to the dialog bottom, dialogHeight minus style
     * 9's height. With a 400-high dialog and a 40-high header that is 360.
     */
    public static int listBottom = dialogY + dialogHeight - listY;
    /**
     * A box has been laid out by showList and is waiting to be drawn and polled. isActiveFlag
     * drops it again when openFlag is off and the box had at most one button.
     */
    static boolean pendingFlag = false;
    /**
     * The shown state isShowing reports, unless GameDialogs.tipsBlocked is set. It is set by
     * notices and plain boxes, but not by showType's two-button confirm.
     */
    static boolean openFlag = false;
    /**
     * Asks drawScreen for one dim overlay when GameDialogs.getDimMode() is 1. drawScreen clears it
     * after drawing that overlay, so the dim covers one frame per opening.
     */
    static boolean dialogOpen = false;
    /**
     * Slot 0 is the image of the defaultTitle button in showNotice and showType; iconIdsB's slot 0
     * is the returnKey button's, and closeIconIds' slot 0 is the recharge button's.
     */
    static short[] iconIdsA = {2570, 2570};
    static short[] iconIdsB = {2547, 2547};
    public static short[] closeIconIds = {2569, 2569};
    /**
     * Command keys under which showNotice, showType and showPair register their buttons with
     * CommandBuffer. MenuGroup items and pollInput's results refer to buttons by these keys.
     */
    public static String defaultTitle = "";
    public static String returnKey = "tipreturn";
    public static String rechargeText = "";
    public static String rechargeKey = "tiprecharge";
    /**
     * Hints from TextTable ids 1860 to 1877 in order, looked up once when the class loads;
     * drawHint scrolls one at a time and resetPaging or drawHint picks the next at random.
     */
    public static final String[] hintTexts = {
        TextTable.getText(1860, "", (String[][]) null),
        TextTable.getText(1861, "", (String[][]) null),
        TextTable.getText(1862, "", (String[][]) null),
        TextTable.getText(1863, "", (String[][]) null),
        TextTable.getText(1864, "", (String[][]) null),
        TextTable.getText(1865, "", (String[][]) null),
        TextTable.getText(1866, "", (String[][]) null),
        TextTable.getText(1867, "", (String[][]) null),
        TextTable.getText(1868, "", (String[][]) null),
        TextTable.getText(1869, "di_UtilAPI_\u63d0\u793a\u5f00\u8f9f\u5c01\u5730", (String[][]) null),
        TextTable.getText(1870, "", (String[][]) null),
        TextTable.getText(1871, "", (String[][]) null),
        TextTable.getText(1872, "", (String[][]) null),
        TextTable.getText(1873, "", (String[][]) null),
        TextTable.getText(1874, "", (String[][]) null),
        TextTable.getText(1875, "", (String[][]) null),
        TextTable.getText(1876, "", (String[][]) null),
        TextTable.getText(1877, "", (String[][]) null)
    };
    /**
     * Pixels the current hint has scrolled left. drawHint resets it to 0 when it reaches the width
     * of prefix plus hint.
     */
    public static int hintOffset = 0;
    /**
     * Time of the last 2-pixel scroll step. Setting it 1500 ms into the future holds a newly
     * chosen hint still for that long before it starts to move.
     */
    public static long hintTimer = 0L;
    public static String pendingTip = "";
    /**
     * Cleared by setEnabled(false) and its aliases. On an auto-close timeout, handleResult then
     * closes the box as well and sets this back to true.
     */
    static boolean enabled = true;
    /**
     * drawScrollBar's thumb animation: the offset in pixels, advanced 8 every 60 ms, and the time
     * of the last step.
     */
    private static long scrollTime = 0L;
    private static int scrollOffset = 0;
    // Framed bar 0 (drawFramedBar): [0] frame end, [1] frame tile, [2] fill end, [3] fill tile, the
    // pieces drawProgressBar draws.
    private static final short[][] barTable = {{10493, 10494, 10495, 10496}};
    // Scroll bar 0 (ItemList's default): [0] end piece, [1] track tile, [2] thumb.
    public static short[][] frameSets = {{-1, -1, -1}};
    /**
     * Digit strip image per number type. charWidth divides each strip's width into equal glyph
     * cells, and drawDigit cuts cell n out of the strip.
     */
    public static final short[] sizeIcons = {1670, 1671, 1672, 1673, 1674, 1675, 1676, 579, 1677, 1678, 6802,
        284, 252, 10555, 10367};
    /**
     * Vertical row pieces for drawTileRow: [0] end cap, [1] middle tile, [2] centred icon. It
     * starts empty, so drawTileRow needs rows assigned here before it is called.
     */
    public static short[][] rowSets = {};
    /**
     * Start of the current mode-0 text, or of the current step of mode-1 text; drawTip restarts it
     * at each step change.
     */
    static long textStart = -1;
    static long lastStart = -1;
    static boolean textActive = false;
    static String textValue = "";
    /**
     * How long mode-0 text stays, in ms; showToast maps a duration of 0 to 3000.
     */
    static long textDuration = 3000;
    static int textColor = 0xFFFFFF;
    /**
     * Vertical place of mode-0 text: 0, 1 and 2 put it at 20%, 50% and 80% of the screen height,
     * and any other value at the top.
     */
    static int textPosition = 2;
    /**
     * Per step of mode-1 text: how many ms the step lasts, how many pixels the box rises on each
     * frame of it, and its colour. The three tables are indexed together by stepIndex, so they
     * need the same length.
     */
    static int[] stepDelays = new int[]{500, 800, 1500};
    static int[] stepOffsets = new int[]{2, 1, 0};
    static int[] stepColors = new int[]{0xF9EE00, 0xF5B400, 0x846B09};
    /**
     * 0 draws a centred one-line toast at textPosition, 1 draws wrapped text in a framed box that
     * rises in steps. showToast sets 0 and showWithMode sets its mode argument.
     */
    static int textMode = 0;
    /**
     * Current step of mode-1 text. Reaching stepDelays.length ends it, which stopDisplay uses to
     * stop it at once.
     */
    static int stepIndex = 0;
    /**
     * Layout of the timed text. drawTip recomputes textX and textY for mode 0 each frame, while
     * mode 1 keeps the values showWithMode set and lowers textY step by step.
     */
    static int textX = 0;
    static int textY = 0;
    static int textHeight = 0;
    static int textLines = 0;

    /**
     * After this, drawLineList must not be called until parseLines fills the lines again.
     */
    public static void clearLines() {
        lines = null;
    }

    public static int getFrameIndex() {
        return frameIndex;
    }

    public static int getThumbX() {
        return thumbX;
    }

    public static int getThumbY() {
        return thumbY;
    }

    /**
     * Ends both kinds of timed text: mode 0 tests textActive, and pushing stepIndex past the
     * tables makes mode 1 end on its next draw as well.
     */
    public static void stopDisplay() {
        textActive = false;
        stepIndex = stepDelays.length;
    }

    /**
     * Called once per frame from drawDialog. Mode 0 draws a centred line over a translucent strip
     * until textDuration has passed. Mode 1 draws the text in a framed box that moves up by the
     * current step's offset each frame and moves to the next step when that step's delay has
     * passed.
     */
    public static void drawTip() {
        if (textActive) {
            if (textMode == 0) {
                // The expiry check comes before the drawing, so the text is still drawn on the
                // frame in which it expires.
                if (Clock.currentTimeMillis() - textStart > textDuration) {
                    textActive = false;
                }
                // Centred on the screen width; text wider than the screen gets a negative x and is
                // cut on both sides.
                textX = (GameDialogs.screenWidth - Graphics.stringWidth(textValue)) / 2;
                textY = 0;
                if (textPosition == 0) {
                    textY = GameDialogs.screenHeight * 20 / 100;
                } else if (textPosition == 1) {
                    textY = GameDialogs.screenHeight * 50 / 100;
                } else if (textPosition == 2) {
                    textY = GameDialogs.screenHeight * 80 / 100;
                }
                int lineW = Graphics.stringWidth(textValue);
                Graphics.setColor(0xFFFF00);
                // Strip with alpha 80, starting 6 px left of and 3 px above the text, 11 px wider
                // than it and 24 px high.
                Graphics.fillAlphaRect(0, 80, textX - 6, textY - 3, lineW + 11, 24);
                Graphics.setColor(textColor);
                Graphics.drawString(textValue, textX, textY, 0);
            } else if (textMode == 1) {
                if (stepIndex >= stepDelays.length) {
                    textActive = false;
                    return;
                }
                // textY persists between frames, so the box keeps rising. With offsets 2, 1, 0 and
                // delays 500, 800, 1500 it climbs 2 px per frame for half a second, 1 px per frame
                // for 0.8 s, then holds for 1.5 s before ending.
                textY -= stepOffsets[stepIndex];
                // textX is the left margin of the centred text, so this box extends 25 px past the
                // text on each side and 15 px above and below it.
                drawFramed(4, textX - 25, textY - 15,
                        GameDialogs.screenWidth - textX * 2 + 50, textHeight + 30);
                Graphics.setColor(stepColors[stepIndex]);
                Graphics.drawWrapped(textValue, textX, textY, textX, textY,
                        GameDialogs.contentRect[2], GameDialogs.screenHeight);
                if (stepIndex > 3) {
                    stepIndex++;
                } else if (Clock.currentTimeMillis() - textStart > stepDelays[stepIndex]) {
                    textStart = Clock.currentTimeMillis();
                    stepIndex++;
                }
            }
        }
    }

    /**
     * Width of value in the type's digit strip, one cell per character of its decimal form. A
     * minus sign counts as one cell, so -42 measures three cells.
     */
    public static int numberWidth(int type, int value) {
        return charWidth(type) * ("" + value).length();
    }

    /**
     * Draws the style background in the given state, then centres image value on it; a negative
     * value draws the background only. It returns the style height. Style 0 in state 2 moves the
     * image 2 px down. Example: a 60x30 style at 100, 50 with a 20x10 image puts the image at 120,
     * 60.
     */
    public static int drawCenteredIcon(int type, int x, int y, int value, int state) {
        int h = iconHeight(type);
        int w = iconWidth(type);
        drawStyle(type, x, y, state);
        if (value >= 0) {
            int iw = ImageDrawer.width(value, 0);
            int ih = ImageDrawer.height(value, 0);
            int _y = y;
            if (type == 0 && state == 2) {
                _y = y + 2;
            }
            ImageDrawer.draw(value, (w - iw) / 2 + x,
                    (h - ih) / 2 + _y, 0);
        }
        return h;
    }

    /**
     * Lays out the parsed lines as flowing text inside the clip box baseX, baseY, maxWidth, maxY,
     * starting at startX, startY, and returns the height used. Image lines take a row of their
     * own, and coloured lines read a 6-character colour after their first character. Indented
     * lines start a new row 20 px in, and other segments flow after the previous one.
     */
    public static int drawLineList(int startX, int startY, int baseX,
            int baseY, int maxWidth, int maxY) {
        int x = startX;
        int y = startY;
        for (int i = 0; i < lines.length; i++) {
            Graphics.setColor(0x7EF8C3);
            if (lines[i].startsWith("")) {
                // The image row draws under a clip of the box and then restores the caller's clip,
                // so an image taller than the box cannot spill out.
                int[] clip = Graphics.getClip();
                Graphics.setClip(baseX, baseY, maxWidth, maxY);
                // An image always starts its own row: if the cursor is partway along a row it
                // first moves down one font height plus 3.
                if (x != baseX) {
                    y += Graphics.fontHeight() + 3;
                    x = baseX;
                }
                String fileName = lines[i].substring(1);
                // The text after the first character names an image. A loaded image advances y by
                // its height plus 3, while an unloaded image or a non-numeric name draws TextTable
                // text 1879 or 1880 in its place.
                if (ScreenInfo.isNumber(fileName)) {
                    int img = ScreenInfo.parseInt(fileName);
                    if (ImageDrawer.isLoaded(img)) {
                        ImageDrawer.draw(img, x, y, 0);
                        y += ImageDrawer.height(img, 0) + 3;
                    } else {
                        Graphics.drawString(TextTable.getText(1879, "", (String[][]) null), x, y, 0);
                        y += Graphics.fontHeight() + 3;
                    }
                } else {
                    Graphics.drawString(TextTable.getText(1880, "", (String[][]) null), x, y, 0);
                    y += Graphics.fontHeight() + 3;
                }
                Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
                x = baseX;
                continue;
            }
            String text;
            if (lines[i].startsWith("")) {
                // Characters 1 to 6 are the colour passed to ScreenInfo.parseColor and the text
                // starts at 7, so such a segment needs at least 7 characters or substring throws.
                String colorStr = lines[i].substring(1, 7);
                text = lines[i].substring(7);
                Graphics.setColor(ScreenInfo.parseColor(colorStr));
            } else if (lines[i].startsWith("")) {
                // Indent of 20 px; when the cursor is partway along a row it first moves to a new
                // line.
                if (x == baseX) {
                    x += 20;
                } else {
                    y += Graphics.fontHeight();
                    x = baseX + 20;
                }
                y += 3;
                text = lines[i].substring(1);
            } else if (i == 0) {
                text = lines[i];
            } else {
                // parseLines split the text on '%', so each later plain segment gets its '%' back
                // before drawing.
                text = "%" + lines[i];
            }
            int[] cur = Graphics.drawFlowText(text, x, y, baseX, baseY, maxWidth, maxY, 0);
            // If the end of the drawn text plus the width of TextTable text 2043 would pass startX
            // + maxWidth, the next segment starts a new line at cur[1]. Otherwise it continues on
            // the line drawFlowText ended on, one font height above cur[1].
            int nextStart = cur[0] + Graphics.stringWidth(TextTable.getText(2043, "", (String[][]) null));
            if (nextStart > startX + maxWidth) {
                x = baseX;
                y = cur[1];
                continue;
            }
            x = cur[0];
            y = cur[1] - Graphics.fontHeight();
        }
        // Adds the last line's height back, giving the distance from startY to the bottom of the
        // last line.
        return y + Graphics.fontHeight() - startY;
    }

    /**
     * Draws a button of style type with image iconId centred on it and returns the style height.
     * Styles 9, 10, 11, 20 and 21 are stretched rows that drawSpriteRow draws at width. Other
     * styles draw their background pressed (state 2) when highlighted. Styles 5 and 12 highlight
     * whenever selected; the rest only while the pointer is down and the recorded press rectangle
     * starts at pressX, or no press rectangle is set.
     */
    public static int drawIconSlot(int x, int y, int pressX, int type,
            int width, int iconId, boolean selected) {
        int h = iconHeight(type);
        if (type == 9 || type == 21 || type == 20 || type == 11 || type == 10) {
            drawSpriteRow(type, x, y, width, iconId);
            return h;
        }
        int styleW = iconWidth(type);
        boolean highlighted = (type == 5 || type == 12) ? selected
                : (selected && isPressed() && (pressLeft == 0 || pressLeft == pressX));
        drawStyle(type, x, y, highlighted ? 2 : 0);
        int iw = ImageDrawer.width(iconId, 0);
        int ih = ImageDrawer.height(iconId, 0);
        ImageDrawer.draw(iconId, x + (styleW - iw) / 2, y + (h - ih) / 2, 0);
        return h;
    }

    /**
     * Same as drawIconSlot, except the pressed rectangle's left edge is matched against x itself.
     */
    public static int drawSlot(int x, int y, int type, int w, int value,
            boolean selected) {
        int h = iconHeight(type);
        if (type == 9 || type == 21 || type == 20 || type == 11 || type == 10) {
            drawSpriteRow(type, x, y, w, value);
            return h;
        }
        int width = iconWidth(type);
        boolean highlighted = (type == 5 || type == 12) ? selected
                : (selected && isPressed() && (pressLeft == 0 || pressLeft == x));
        drawStyle(type, x, y, highlighted ? 2 : 0);
        int iw = ImageDrawer.width(value, 0);
        int ih = ImageDrawer.height(value, 0);
        ImageDrawer.draw(value, x + (width - iw) / 2, y + (h - ih) / 2, 0);
        return h;
    }

    /**
     * Draws a style background with label centred on it, red when selected and 0xFFF000 otherwise
     * (dark brown for style 1). Styles 9, 10, 11, 21 and 25 stretch to w through drawSpriteRow.
     * Other styles keep their own image width, but the label is still centred on w. It returns the
     * style height, and a null or empty label draws the background only.
     */
    public static int drawLabelSlot(int x, int y, int type, int w,
            String label, boolean selected) {
        int highlightColor = 0xFF0000;
        int normalColor = 0xFFF000;
        if (type == 1) {
            normalColor = 0x4D2D0B;
        }
        int h = iconHeight(type);
        if (type == 9 || type == 11 || type == 10 || type == 21 || type == 25) {
            drawSpriteRow(type, x, y, w, -1);
            if (label == null || label.equals("")) {
                return h;
            }
            Graphics.setColor(selected ? highlightColor : normalColor);
            int sw = Graphics.stringWidth(label);
            Graphics.drawString(label, x + (w - sw) / 2,
                    y + (h - Graphics.fontHeight()) / 2, 0);
            return h;
        }
        drawStyle(type, x, y, selected ? 2 : 0);
        if (label == null || label.equals("")) {
            return h;
        }
        Graphics.setColor(selected ? highlightColor : normalColor);
        int sw = Graphics.stringWidth(label);
        Graphics.drawString(label, x + (w - sw) / 2,
                y + (h - Graphics.fontHeight()) / 2, 0);
        return h;
    }

    /**
     * Draws a horizontal bar w wide from iconRows[type]: [0] and [1] are the cap and tile
     * normally, [2] and [3] when selected. The cap is mirrored (transform 2) at the right end and
     * the tiles fill the space between. A fifth entry, when a row has one, is drawn centred on
     * both ends. It returns the cap height.
     */
    public static int drawBarFrame(int x, int y, int type, int w, boolean selected) {
        short[] imgs = iconRows[type];
        short left = imgs[selected ? 2 : 0];
        short middle = iconRows[type][(selected ? 2 : 0) + 1];
        int leftW = ImageDrawer.width(left, 0);
        int h = ImageDrawer.height(left, 0);
        int midW = ImageDrawer.width(middle, 0);
        if (iconRows[type].length > 4) {
            int splitW = ImageDrawer.width(iconRows[type][4], 0);
            int splitH = ImageDrawer.height(iconRows[type][4], 0);
            ImageDrawer.draw(iconRows[type][4], x - splitW / 2,
                    y + (h - splitH) / 2, 0);
            ImageDrawer.draw(iconRows[type][4], x + w - splitW / 2,
                    y + (h - splitH) / 2, 2);
        }
        ImageDrawer.draw(left, x, y, 0);
        if (w > leftW) {
            ImageDrawer.draw(left, x + w - leftW, y, 2);
        }
        int rest = w - leftW * 2;
        int tiles = 0;
        if (rest > 0) {
            // The tile count rounds up. With 50 px between the caps and 16-px tiles that is 4
            // tiles at offsets 0, 16, 32 and 48, and the last is clipped to 2 px so it stops at
            // the right cap.
            tiles = rest / midW + (rest % midW == 0 ? 0 : 1);
        }
        int[] clip = null;
        for (int i = 0; i < tiles; i++) {
            int drawX = x + leftW + i * midW;
            if (i == tiles - 1) {
                clip = Graphics.getClip();
                fillClipped(clip[0], clip[1], clip[2], clip[3], drawX, y,
                        x + w - leftW - drawX, h);
            }
            ImageDrawer.draw(middle, drawX, y, 0);
        }
        // Restores the caller's clip, which fillClipped replaced for the last tile; with no tiles
        // the clip was never changed.
        if (clip != null) {
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        return h;
    }

    /**
     * Draws style type with two numbers centred on it as left, separator, right, in digit strip 11
     * with glyph 11 as a 9-px separator. Example: a 100-px style with widths 14 and 21 puts left
     * at x+28, the separator at x+42 and right at x+51.
     */
    public static int drawTwoIconRow(int x, int y, int type, int width,
            boolean selected, int leftIcon, int rightIcon) {
        int h = iconHeight(type);
        drawStyle(type, x, y, selected ? 2 : 0);
        // These two calls measure the widths. They draw at -100, -100, off the visible area, only
        // when selected is true.
        int leftW = drawNumberRow(11, leftIcon, -1, -100, -100, selected);
        int rightW = drawNumberRow(11, rightIcon, -1, -100, -100, selected);
        short frameId = type == 40 ? 1671 : sizeIcons[1];
        // Vertical centring uses image 1671 for style 40 and sizeIcons[1] otherwise, which is 1671
        // as well; the digits then sit 3 px higher.
        int baseY = y + (iconHeight(type) - ImageDrawer.height(frameId, 0)) / 2;
        drawNumberRow(11, leftIcon, -1,
                x + (iconWidth(type) - (rightW + leftW + 9)) / 2, baseY - 3, true);
        drawDigit(11, 11, x + (iconWidth(type) - (rightW + leftW + 9)) / 2 + leftW, baseY - 3);
        drawNumberRow(11, rightIcon, -1,
                x + (iconWidth(type) - (rightW + leftW + 9)) / 2 + leftW + 9, baseY - 3, true);
        return h;
    }

    /**
     * Draws image 1656, plus 1657 aligned to its bottom edge when selected, and returns 1657's
     * width rather than 1656's.
     */
    public static int drawTitleIcon(int x, int y, boolean selected) {
        ImageDrawer.draw(1656, x, y, 0);
        if (selected) {
            ImageDrawer.draw(1657, x,
                    y + ImageDrawer.height(1656, 0)
                    - ImageDrawer.height(1657, 0), 0);
        }
        return ImageDrawer.width(1657, 0);
    }

    /**
     * Draws value left-padded with glyph 0 to digits cells (-1 means its own length) and returns
     * digits times the cell width; with draw false it only measures. Example: value 7, 3 digits,
     * 10-px cells draws 0, 0, 7 at x, x+10, x+20 and returns 30. A value longer than digits is
     * drawn in full, but the result counts only digits cells.
     */
    public static int drawNumber(int type, long value, int digits, int x, int y,
            boolean draw) {
        String valueText = "" + value;
        int valueLen = valueText.length();
        if (digits == -1) {
            digits = valueLen;
        }
        int step = charWidth(type);
        int pad = digits - valueLen;
        while (pad > 0) {
            pad--;
            if (draw) {
                drawDigit(0, type, x, y);
            }
            x += step;
        }
        for (int i = 0; i < valueLen; i++) {
            int digit = ScreenInfo.parseInt(valueText.substring(i, i + 1));
            if (draw) {
                drawDigit(digit, type, x, y);
            }
            x += step;
        }
        return step * digits;
    }

    /**
     * Linear search: the first index holding value, or -1.
     */
    public static int indexOfShort(int value, short[] values) {
        for (int i = 0; i < values.length; i++) {
            if (value == values[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves the cursor over a grid of cells. Returns the new index, the index plus 100 once a
     * press has been released, or -(cell + 100) when a cell was touched.
     */
    public static int handleCursor(int index, short[][][] groups, short[][][] hitBoxes,
            int axisMode, int dir, int mode) {
        // A pending press takes priority. While it is held (1) the index is returned unchanged; on
        // release (2) it returns index + 100 so the caller acts on the current cell.
        int i = checkState();
        if (i != 0) {
            return (i == 2 ? 100 : 0) + index;
        }
        // Finds the row and column of index by counting cells row by row. An index past the last
        // cell leaves both at -1.
        int targetRow = -1;
        int targetCol = -1;
        int globalNum = 0;
        for (int row = 0; row < groups.length; row++) {
            boolean matched = false;
            for (int col = 0; col < groups[row].length; col++) {
                if (globalNum == index) {
                    targetRow = row;
                    targetCol = col;
                    matched = true;
                    break;
                }
                globalNum++;
            }
            if (matched) {
                break;
            }
        }
        boolean move = false;
        // With key input enabled (mode bit 1), key code 65536 keeps the index and starts a
        // markTime press, whose release a later call reports as index + 100.
        if ((mode & 1) == 1 && InputState.isKeyPressed(65536)) {
            move = true;
        } else if (dir == 0) {
            if (((mode & 1) == 1) && InputState.isKeyPressed(axisMode == 0 ? 1 : 4)) {
                if (targetRow > 0) {
                    targetRow--;
                    if (targetCol >= groups[targetRow].length) {
                        targetCol = groups[targetRow].length - 1;
                    }
                }
            } else if (((mode & 1) == 1) && InputState.isKeyPressed(axisMode == 0 ? 2 : 8)) {
                if (targetRow < groups.length - 1) {
                    targetRow++;
                    if (targetCol >= groups[targetRow].length) {
                        targetCol = groups[targetRow].length - 1;
                    }
                }
            } else if (((mode & 1) == 1) && InputState.isKeyPressed(axisMode == 0 ? 4 : 1)) {
                targetCol--;
                if (targetCol < 0) {
                    targetCol = groups[targetRow].length - 1;
                }
            } else if (((mode & 1) == 1) && InputState.isKeyPressed(axisMode == 0 ? 8 : 2)) {
                targetCol++;
                if (targetCol >= groups[targetRow].length) {
                    targetCol = 0;
                }
            } else if ((mode & 2) == 2) {
                globalNum = 0;
                for (int row = 0; row < groups.length; row++) {
                    for (int col = 0; col < groups[row].length; col++) {
                        if (InputState.isPointerIn(1, groups[row][col][0],
                                groups[row][col][1], hitBoxes[row][col][0], hitBoxes[row][col][1])) {
                            markTime();
                            InputState.clear();
                            return -(globalNum + 100);
                        }
                        globalNum++;
                    }
                }
            }
        } else if (dir == 1) {
            if (((mode & 1) == 1) && InputState.isKeyPressed(axisMode == 0 ? 1 : 4)) {
                if (targetCol != 0) {
                    targetCol--;
                } else if (targetRow > 0) {
                    targetCol = groups[targetRow - 1].length - 1;
                    targetRow--;
                }
            } else if (((mode & 1) == 1) && InputState.isKeyPressed(axisMode == 0 ? 2 : 8)) {
                if (targetCol < groups[targetRow].length - 1) {
                    targetCol++;
                } else if (targetRow < groups.length - 1) {
                    targetCol = 0;
                    targetRow++;
                }
            } else if ((mode & 2) == 2) {
                globalNum = 0;
                for (int row = 0; row < groups.length; row++) {
                    for (int col = 0; col < groups[row].length; col++) {
                        if (InputState.isPointerIn(1, groups[row][col][0],
                                groups[row][col][1], hitBoxes[row][col][0], hitBoxes[row][col][1])) {
                            markTime();
                            InputState.clear();
                            return -(globalNum + 100);
                        }
                        globalNum++;
                    }
                }
            }
        }
        if (move) {
            markTime();
        } else {
            // Converts the target row and column back to a flat index. If the target was not
            // found, for example an index that was out of range, the index stays as it was.
            globalNum = 0;
            boolean found = false;
            for (int row = 0; row < groups.length && !found; row++) {
                for (int col = 0; col < groups[row].length; col++) {
                    if (targetRow == row && targetCol == col) {
                        found = true;
                        index = globalNum;
                        break;
                    }
                    globalNum++;
                }
            }
        }
        return index;
    }

    /**
     * Linear search: the first index holding value, or -1.
     */
    public static int indexOfLong(long value, long[] values) {
        for (int i = 0; i < values.length; i++) {
            if (value == values[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns 0 once deadline ms have passed since start and -1 before. A start of 0 counts from
     * now, so a positive deadline is then only met if the clock ticks past it between the two
     * reads.
     */
    public static int isTimeUp(long deadline, long start) {
        long base = start;
        if (base == 0L) {
            base = Clock.currentTimeMillis();
        }
        boolean expired = Clock.currentTimeMillis() - base >= deadline;
        return expired ? 0 : -1;
    }

    /**
     * Draws the wrapped text four times in shadowColor, shifted one pixel left, right, up and
     * down, then once in color on top. It returns the end position drawWrapped gave for the copy
     * shifted one pixel down.
     */
    public static int drawTextWithShadow(String text, int x, int y, int baseX,
            int baseY, int maxWidth, int maxY, int color, int shadowColor) {
        Graphics.setColor(shadowColor);
        Graphics.drawWrapped(text, x - 1, y, baseX - 1, baseY, maxWidth, maxY);
        Graphics.drawWrapped(text, x + 1, y, baseX + 1, baseY, maxWidth, maxY);
        Graphics.drawWrapped(text, x, y - 1, baseX, baseY - 1, maxWidth, maxY);
        int endY = Graphics.drawWrapped(text, x, y + 1, baseX, baseY + 1, maxWidth, maxY);
        Graphics.setColor(color);
        Graphics.drawWrapped(text, x, y, baseX, baseY, maxWidth, maxY);
        return endY;
    }

    /**
     * Index of the first largest value; an empty array throws on values[0].
     */
    public static int indexOfMax(int[] values) {
        int best = values[0];
        int bestIndex = 0;
        for (int i = 0; i < values.length; i++) {
            if (best < values[i]) {
                best = values[i];
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Formats seconds as HH:MM:SS, each field at least two digits; hours above 99 just get more
     * digits. Example: 3725 gives 01:02:05, and a negative count gives an empty string.
     */
    public static String formatDuration(long totalSeconds) {
        if (totalSeconds < 0L) {
            return "";
        }
        int hours = (int) (totalSeconds / 3600L);
        int minutes = (int) (totalSeconds % 3600L) / 60;
        int seconds = (int) (totalSeconds % 3600L) % 60;
        String h = hours <= 9 ? "0" + hours : "" + hours;
        String m = minutes <= 9 ? "0" + minutes : "" + minutes;
        String s = seconds <= 9 ? "0" + seconds : "" + seconds;
        return h + ":" + m + ":" + s;
    }

    /**
     * Starts a press with no rectangle. While the press rectangle is all zero, checkState goes
     * through updateState, which reports it held for at least 100 ms and released after.
     */
    public static void markTime() {
        pressStart = Clock.currentTimeMillis();
    }

    /**
     * Scrolls the prefix (TextTable 1878) followed by the current hint leftwards inside a one-line
     * clip, 2 px every 30 ms. When the offset reaches the combined width, a random hint is chosen
     * (possibly the same one) and the timer moves 1500 ms ahead, holding the new hint still that
     * long.
     */
    public static void drawHint(int startX, int centerY, int width) {
        String prefix = TextTable.getText(1878, "", (String[][]) null);
        int totalWidth = Graphics.stringWidth(prefix + hintTexts[hintIndex]);
        if (Clock.currentTimeMillis() - hintTimer >= 30L) {
            hintTimer = Clock.currentTimeMillis();
            hintOffset += 2;
            if (hintOffset >= totalWidth) {
                hintOffset = 0;
                hintIndex = (byte) BufferLib.random(hintTexts.length);
                hintTimer += 1500L;
            }
        }
        int[] clip = Graphics.getClip();
        Graphics.setClip(startX, centerY, width, Graphics.fontHeight() + 4);
        drawText(prefix, startX - hintOffset, centerY, 0, 0xF9FF37);
        String tip = hintTexts[hintIndex];
        int tipX = startX - hintOffset;
        drawText(tip, Graphics.stringWidth(prefix) + tipX, centerY, 0, 0x32C859);
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public static void skipFrame(int value) {
    }

    /**
     * States 0 and 1 draw the normal image, 2 and above the pressed one.
     */
    public static void drawStyle(int style, int x, int y, int state) {
        ImageDrawer.draw(iconTable[style][state <= 1 ? 0 : 1], x, y, 0);
    }

    /**
     * Fills the rectangle with imgId in columns and rows, cutting the last column and row to fit;
     * an id of 0 or less or a non-positive size draws nothing. Stretch bit 8 takes the cut column
     * from the image's right side, and bit 2 takes the cut row from its bottom. flip passes
     * through to drawRegion. Example: 50 px wide with a 16-px image draws columns of 16, 16, 16
     * and 2.
     */
    public static void drawTiled(int imgId, int x, int y, int w, int h, int flip, int stretch) {
        if (imgId <= 0 || w <= 0 || h <= 0) {
            return;
        }
        int cx = x + w;
        int cy = y + h;
        int iw = ImageDrawer.width(imgId, 0);
        int ih = ImageDrawer.height(imgId, 0);
        while (x < cx) {
            int drawW = iw;
            if (x + iw > cx) {
                drawW = cx - x;
            }
            int srcX = 0;
            if ((stretch & 8) != 0) {
                srcX = iw - drawW;
            }
            int drawH = ih;
            for (int i = y; i < cy; i += drawH) {
                int drawY = i;
                int drawH2 = ih;
                int srcY = 0;
                if (i + ih > cy) {
                    drawH2 = cy - i;
                    drawY = i;
                    if ((stretch & 2) != 0) {
                        srcY = ih - drawH2;
                        drawY = i;
                    }
                }
                ImageDrawer.drawRegion(imgId, x, drawY, srcX, srcY, drawW, drawH2, flip, true);
                drawH = drawH2;
            }
            x += drawW;
        }
    }

    /**
     * Draws nothing. It sets the clip to the second rectangle limited by the first: left and top
     * are the larger of each, and width and height are cut where the second passes the first's
     * right or bottom edge.
     */
    public static void fillClipped(int x, int y, int w, int h, int x1, int y1, int w1, int h1) {
        int sx = BufferLib.max(x, x1);
        Graphics.setClip(sx, BufferLib.max(y, y1),
                (x1 + w1 > x + w) ? x + w - x1 : w1,
                (y1 + h1 > y + h) ? y + h - y1 : h1);
    }

    /**
     * Lays out the dialog box and its buttons and marks it pending; showDialog computes the size
     * and calls it. Buttons go in rows of three, the first row taking the remainder. Four buttons
     * give rows of 1 and 3, five of 2 and 3, and six an empty first row and then 3 and 3.
     */
    public static void showList(int left, int top, int width, int height,
            String[] items, int autoClose, int mode, int reserved) {
        pendingFlag = true;
        cmdCount = items == null ? 0 : items.length;
        boxX = (short) left;
        boxY = (short) top;
        boxWidth = (short) width;
        boxHeight = (short) height;
        autoCloseMs = autoClose;
        autoCloseStart = ScreenInfo.currentTimeMillis();
        displayMode = mode;
        // The box is kept at least 40 px wider than image 8126, the track drawScrollBar draws.
        // When it is widened it is also recentred on the screen.
        if (boxWidth < ImageDrawer.width(8126, 0) + 40) {
            boxWidth = (short) (ImageDrawer.width(8126, 0) + 40);
            boxX = (short) ((GameDialogs.screenWidth - boxWidth) / 2);
        }
        if (items != null && items.length > 0) {
            cmdListId = "tipCmdlist";
            // The group is removed and created again on every call, so buttons from an earlier
            // dialog cannot remain in it.
            MenuGroup.removeGroup(cmdListId, false);
            MenuGroup.createGroup(cmdListId);
            int rows = items.length / 3 + 1;
            int firstRowCount = items.length % 3;
            // The reserved height uses style 40's height plus 5 per row, while each row below
            // advances by style 8's height plus 5.
            cmdAreaHeight = iconHeight(40) * rows + rows * 5;
            // Rows are placed from the bottom of the box: the first row starts cmdAreaHeight above
            // the bottom edge, 2 px lower.
            int rowY = boxY + boxHeight - cmdAreaHeight + 2;
            int next = 0;
            for (int row = 0; row < rows; row++) {
                int cols;
                if (row == 0) {
                    cols = firstRowCount;
                } else {
                    cols = 3;
                }
                // A single button in a row is centred on the box.
                if (cols == 1) {
                    int itemW = CommandBuffer.getCommandValue(items[next]);
                    MenuGroup.addItem(cmdListId, items[next], (boxWidth - itemW) / 2 + boxX, rowY);
                    next++;
                } else {
                    int totalW = 0;
                    for (int c = 0; c < cols; c++) {
                        totalW += CommandBuffer.getCommandValue(items[next + c]);
                    }
                    // Buttons in a row are spread over width with the leftover split into cols-1
                    // gaps. The spacing uses the width and left passed in, not a widened box.
                    // Example: three 60-px buttons in 300 px give a gap of 55 and x of left+5 and
                    // left+235 for the outer two, while the middle one is centred on the box
                    // unless there are exactly two items.
                    int gap = (width - totalW - 10) / (cols - 1);
                    int usedW = 0;
                    for (int c = 0; c < cols; c++) {
                        if (c == 1 && items.length != 2) {
                            MenuGroup.addItem(cmdListId, items[next + c],
                                    boxX + (boxWidth - CommandBuffer.getCommandValue(items[next + c])) / 2, rowY);
                        } else {
                            MenuGroup.addItem(cmdListId, items[next + c], left + 5 + c * gap + usedW, rowY);
                        }
                        usedW += CommandBuffer.getCommandValue(items[next + c]);
                    }
                    next += cols;
                }
                rowY += iconHeight(8) + 5;
            }
        } else {
            cmdListId = null;
        }
        // msgText takes tipText here, so setTipText must run before showList, as showDialog does.
        msgButtons = cmdListId;
        msgButtonsHeight = cmdAreaHeight;
        msgText = tipText;
        msgX = boxX;
        msgY = boxY;
        msgW = boxWidth;
        msgH = boxHeight;
    }

    /**
     * Draws H:MM:SS in the type's digit strip, with hours unpadded and the separators 1 px higher
     * than the digits. Example: 3725 s draws 1, then 02, then 05.
     */
    public static void drawClock(long seconds, int type, int x, int y) {
        int hours = (int) (seconds / 3600L);
        int minutes = (int) (seconds % 3600L) / 60;
        int secs = (int) (seconds % 3600L) % 60;
        int hourEnd = drawNumberRow(type, hours, -1, x, y, true) + x;
        // glyph 16 separates the fields
        int minuteX = hourEnd + drawDigit(16, type, hourEnd, y - 1);
        int minuteEnd = drawNumberRow(type, minutes, 2, minuteX, y, true) + minuteX;
        int secondX = minuteEnd + drawDigit(16, type, minuteEnd, y - 1);
        drawNumberRow(type, secs, 2, secondX, y, true);
    }

    /**
     * Opens a one-button notice under the defaultTitle key and marks it shown; null or empty text
     * does nothing. dialogOpen is set before the layout, so the first drawScreen can dim the
     * screen.
     */
    public static void showNotice(String text) {
        if (text != null && !text.equals("")) {
            openFlag = true;
            dialogOpen = true;
            showDialog(text, new String[]{defaultTitle},
                    new short[]{iconIdsA[0]}, new String[]{""}, 0);
        }
    }

    /**
     * A nonzero mode opens a plain one-button notice through showNotice. Mode 0 opens a two-button
     * confirm with the defaultTitle and returnKey buttons without setting openFlag. That confirm
     * then shows through isActiveFlag in drawDialog, and closes when handleResult sees a button
     * result or close runs.
     */
    public static void showType(String text, int mode) {
        String[] labels = null;
        if (mode != 0) {
            showNotice(text);
        } else {
            dialogOpen = false;
            String[] btnId;
            short[] btnIcon;
            if (mode == 2) {
                CommandBuffer.addCommandEx(rechargeText, 40,
                        closeIconIds[0], closeIconIds[0], "",
                        ScreenInfo.screenWidth() * 5 / 240 + 50);
                btnId = new String[]{rechargeText};
                btnIcon = new short[]{closeIconIds[0]};
                labels = new String[]{""};
            } else if (mode == 0) {
                btnId = new String[]{defaultTitle, returnKey};
                btnIcon = new short[]{iconIdsA[0], iconIdsB[0]};
                labels = new String[]{"", ""};
            } else if (mode == 1) {
                btnId = new String[]{defaultTitle};
                btnIcon = new short[]{iconIdsA[0]};
                labels = new String[]{""};
            } else {
                btnIcon = null;
                btnId = null;
            }
            showDialog(text, btnId, btnIcon, labels, 0);
        }
    }

    /**
     * Draws label in the box showList laid out, together with its buttons. For displayMode 1 or 2
     * it then adds a scroll or progress bar at two thirds of the box width, 20 px in from the
     * left. The bar goes 10 px above the buttons' MenuGroup bounds, or 30 px plus a font height
     * above the box bottom when there are no bounds.
     */
    public static void drawBoxAt(String label, int color, int style, int percent) {
        drawTextBoxWithId(label, color, style, boxX, boxY, boxWidth, boxHeight, cmdListId);
        if (displayMode == 0) {
            return;
        }
        int lineW = boxWidth * 2 / 3;
        int drawX = boxX + 20;
        // A bar narrower than image 8126 is widened to that image's width and the box is
        // recentred, which also moves the bar.
        if (lineW < ImageDrawer.width(8126, 0) + 40) {
            lineW = (short) (ImageDrawer.width(8126, 0) + 40) - 40;
            boxX = (short) ((GameDialogs.screenWidth - boxWidth) / 2);
            drawX = boxX + 20;
        }
        int drawY = 0;
        short[] bounds = null;
        if (cmdListId != null) {
            bounds = MenuGroup.getBounds(cmdListId);
            if (bounds != null) {
                drawY = bounds[1] - 10;
            }
        }
        if (drawY == 0) {
            drawY = boxY + boxHeight - 30 - Graphics.fontHeight();
        }
        if (displayMode == 1) {
            drawScrollBar(drawX, drawY, lineW);
        } else if (displayMode == 2) {
            drawProgressBar(drawX, drawY, lineW, percent, 0);
        }
    }

    public static void drawText(String text, int x, int y, int anchor, int color) {
        Graphics.setColor(color);
        Graphics.drawString(text, x, y, anchor);
    }

    /**
     * Draws the text four times in outlineColor at 1-px offsets left, right, up and down, then
     * once in color on top.
     */
    public static void drawOutlinedText(String text, int x, int y, int color,
            int outlineColor, int align) {
        Graphics.setColor(outlineColor);
        Graphics.drawString(text, x - 1, y, align);
        Graphics.drawString(text, x + 1, y, align);
        Graphics.drawString(text, x, y - 1, align);
        Graphics.drawString(text, x, y + 1, align);
        Graphics.setColor(color);
        Graphics.drawString(text, x, y, align);
    }

    /**
     * Frames the rectangle with the given frame style, then wraps text inside a 10-px side margin,
     * starting image 1785's height minus 10 below the top. Text no wider than the wrap width is
     * centred on it. Null or empty text draws only the frame.
     */
    public static void drawTextBox(String text, int color, int style, int x,
            int y, int width, int height) {
        drawFramed(style, x, y, width, height);
        if (text == null || text.equals("")) {
            return;
        }
        int textWidth = Graphics.stringWidth(text);
        int iconH = ImageDrawer.height(1785, 0);
        int textX = x + 10;
        int textY = y + iconH - 10;
        int wrapW = width - 20;
        int wrapH = height - iconH;
        Graphics.setColor(color);
        if (textWidth <= wrapW) {
            Graphics.drawWrapped(text, textX + (wrapW - textWidth) / 2,
                    textY, textX, textY, wrapW, wrapH);
        } else {
            Graphics.drawWrapped(text, textX, textY, textX, textY, wrapW, wrapH);
        }
    }

    /**
     * Like drawTextBox, then draws the MenuGroup menuId over it when one is given.
     */
    public static void drawTextBoxWithId(String text, int color, int style, int x,
            int y, int width, int height, String menuId) {
        TipPanel.drawTextBox(text, color, style, x, y, width, height);
        if (menuId != null) {
            MenuGroup.draw(menuId, true);
        }
    }

    /**
     * Draws the text box, then a grid of label buttons in style 2 through drawGridA, with the cell
     * equal to index selected.
     */
    public static void drawMessageTable(String text, int color, int style, int x, int y,
            int w, int h, String[][] labels,
            short[][][] boxes, short[][][] lines, int index) {
        TipPanel.drawTextBox(text, color, style, x, y, w, h);
        drawGridA(labels, boxes, lines, index, 2);
    }

    /**
     * Registers a CommandBuffer command per button, sizes the box to the text and buttons, and
     * passes it to showList centred on the screen. A button with an image uses style 40, or the
     * wider style 41 when its image is more than 10 px wider than image 2547. A button with a
     * negative image id is sized to its command text plus 10. iconIds and cmds must be at least as
     * long as cmdNames.
     */
    public static void showDialog(String text, String[] cmdNames,
            short[] iconIds, String[] cmds, int type) {
        dialogType = type;
        // Drops the previous button group before the new commands are registered; showList creates
        // the new one.
        MenuGroup.removeGroup(cmdListId, true);
        if (cmdNames != null && cmdNames.length > 0) {
            for (int i = 0; i < cmdNames.length; i++) {
                int iconType = 40;
                int width;
                if (iconIds[i] >= 0) {
                    width = iconWidth(40);
                    int iconW = ImageDrawer.width(iconIds[i], 0);
                    if (iconW > ImageDrawer.width(2547, 0) + 10) {
                        iconType = 41;
                        width = iconWidth(41);
                    }
                } else {
                    width = Graphics.stringWidth(cmds[i]) + 10;
                }
                CommandBuffer.addCommandEx(cmdNames[i], iconType,
                        iconIds[i], iconIds[i], cmds[i], width);
            }
        }
        // Types 1 and up restart the hint ticker, which drawScreen shows under a progress bar.
        if (type >= 1) {
            TipPanel.resetPaging();
        }
        // The width starts at four fifths of the content area. With more than two buttons it grows
        // to fit the widest row of three plus 10.
        int boxWidth = GameDialogs.contentRect[2] * 4 / 5;
        if (cmdNames != null && cmdNames.length > 2) {
            int rows = cmdNames.length / 3 + 1;
            int lastRow = cmdNames.length % 3;
            int widest = 0;
            int idx = 0;
            for (int r = 0; r < rows; r++) {
                int cols = r == 0 ? lastRow : 3;
                int rowW = 0;
                for (int c = 0; c < cols; c++) {
                    rowW += CommandBuffer.getCommandValue(cmdNames[idx + c]);
                }
                idx += cols;
                int prev = widest;
                widest = (prev > rowW ? prev : rowW);
            }
            if (boxWidth < widest + 10) {
                boxWidth = widest + 10;
            }
        }
        // Rows of three as in showList: n/3 + 1 rows of style 8's height, plus 5; a box without
        // buttons adds nothing.
        int rowHeight = cmdNames == null ? 0
                : (cmdNames.length / 3 + 1) * iconHeight(8) + 5;
        int boxHeight;
        // Type 0 makes the box the text height plus 20 plus the button rows, at least 100. Other
        // types use the text plus 50 plus a font height plus the rows, leaving room for a bar.
        // Example: 40 px of text with one 30-px row gives 95, raised to 100, then 110 after the 10
        // added below.
        if (type == 0) {
            int content = wrapHeight(text, boxWidth - 20);
            int fixed = content + 5 + 15;
            boxHeight = fixed + rowHeight;
            if (boxHeight < 100) {
                boxHeight = 100;
            }
            if (content + 5 + 5 + rowHeight > boxHeight) {
                boxHeight = content + 5 + 5 + rowHeight;
            }
        } else {
            boxHeight = wrapHeight(text, boxWidth - 20) + 10 + 5 + 30
                    + Graphics.fontHeight() + 5 + rowHeight;
        }
        boxHeight += 10;
        // More than three buttons add one more font height.
        if (cmdNames != null && cmdNames.length > 3) {
            boxHeight += Graphics.fontHeight();
        }
        boxWidth += 10;
        setTipText(text);
        // Type 1 gets a 30000 ms auto-close, and the type also becomes displayMode in showList.
        TipPanel.showList((ScreenInfo.screenWidth() - boxWidth) / 2,
                (ScreenInfo.screenHeight() - boxHeight) / 2,
                boxWidth, boxHeight, cmdNames,
                (type == 1 ? 30000 : 0), type, 0);
    }

    /**
     * Two-button confirm with the caller's images and command texts; iconIds and cmds need at
     * least two entries. Like showType's confirm it does not set openFlag.
     */
    public static void showPair(String text, short[] iconIds, String[] cmds) {
        dialogOpen = false;
        showDialog(text, new String[]{defaultTitle, returnKey},
                new short[]{iconIds[0], iconIds[1]}, new String[]{cmds[0], cmds[1]}, 0);
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Clears every CommandBuffer command and MenuGroup, then registers one command per key with
     * the two images of sizes[i]. Keys starting with "popup" get style 7 and width fingers*2+50.
     * The next two tests give style 8 with widths fingers*2+60 and fingers*2+40. The first
     * matching prefix wins.
     */
    static void drawPopups(String[] keys, short[][] sizes, int fingers) {
        CommandBuffer.clearAll();
        MenuGroup.clearAll();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].startsWith("popup")) {
                CommandBuffer.addCommandEx(keys[i], 7, sizes[i][0], sizes[i][1], "", fingers * 2 + 50);
            } else if (keys[i].startsWith("")) {
                CommandBuffer.addCommandEx(keys[i], 8, sizes[i][0], sizes[i][1], "", fingers * 2 + 60);
            } else if (keys[i].startsWith("small")) {
                CommandBuffer.addCommandEx(keys[i], 8, sizes[i][0], sizes[i][1], "", fingers * 2 + 30 + 10);
            }
        }
    }

    /**
     * Draws one label button per cell, all in style flag. boxes give each cell's x and y and
     * lines[row][col][0] its width. Cells are numbered row by row, and the cell whose number
     * equals index is drawn selected.
     */
    public static void drawGridA(String[][] labels, short[][][] boxes,
            short[][][] lines, int index, int flag) {
        int last = 0;
        for (int row = 0; row < labels.length; row++) {
            for (int col = 0; col < labels[row].length; col++) {
                drawLabelSlot(boxes[row][col][0], boxes[row][col][1],
                        flag, lines[row][col][0], labels[row][col], index == last);
                last++;
            }
        }
    }

    /**
     * As drawGridA, but each cell takes its own style from flags.
     */
    public static void drawGridB(String[][] labels, short[][][] boxes,
            short[][][] lines, int index, byte[][] flags) {
        int last = 0;
        for (int row = 0; row < labels.length; row++) {
            for (int col = 0; col < labels[row].length; col++) {
                drawLabelSlot(boxes[row][col][0], boxes[row][col][1],
                        flags[row][col], lines[row][col][0], labels[row][col], index == last);
                last++;
            }
        }
    }

    /**
     * As drawGridA, but a cell with a non-negative value draws that image through drawSlot instead
     * of its label.
     */
    public static void drawGridC(short[][] values, String[][] labels, short[][][] boxes,
            short[][][] lines, int index, int flag) {
        int last = 0;
        for (int row = 0; row < labels.length; row++) {
            for (int col = 0; col < labels[row].length; col++) {
                if (values[row][col] < 0) {
                    drawLabelSlot(boxes[row][col][0], boxes[row][col][1],
                            flag, lines[row][col][0], labels[row][col], index == last);
                } else {
                    drawSlot(boxes[row][col][0], boxes[row][col][1],
                            flag, lines[row][col][0], values[row][col], index == last);
                }
                last++;
            }
        }
    }

    /**
     * Image buttons only: each cell's value is an image id drawn through drawSlot in style flag.
     */
    public static void drawGridD(short[][] texts, short[][][] boxes,
            short[][][] lines, int index, int flag) {
        int last = 0;
        for (int row = 0; row < texts.length; row++) {
            for (int col = 0; col < texts[row].length; col++) {
                drawSlot(boxes[row][col][0], boxes[row][col][1],
                        flag, lines[row][col][0], texts[row][col], index == last);
                last++;
            }
        }
    }

    /**
     * As drawGridD, with each cell's style taken from flags.
     */
    public static void drawGridE(short[][] texts, short[][][] boxes,
            short[][][] lines, int index, byte[][] flags) {
        int last = 0;
        for (int row = 0; row < texts.length; row++) {
            for (int col = 0; col < texts[row].length; col++) {
                drawSlot(boxes[row][col][0], boxes[row][col][1],
                        flags[row][col], lines[row][col][0], texts[row][col], index == last);
                last++;
            }
        }
    }

    /**
     * Intersects the rectangle with rect (x, y, width, height) and sets the clip to it. When they
     * do not overlap it returns false and leaves the clip alone. Touching edges count as
     * overlapping and give a zero-size clip.
     */
    private static boolean clipRect(int x, int y, int w, int h, int[] rect) {
        if (x > rect[0] + rect[2] || x + w < rect[0]
                || y > rect[1] + rect[3] || y + h < rect[1]) {
            return false;
        }
        int left = rect[0] > x ? rect[0] : x;
        int top = rect[1] > y ? rect[1] : y;
        int right = (rect[0] + rect[2] < x + w) ? rect[0] + rect[2] : x + w;
        int bottom = (rect[1] + rect[3] < y + h) ? rect[1] + rect[3] : y + h;
        Graphics.setClip(left, top, right - left, bottom - top);
        return true;
    }

    public static boolean containsInt(int value, int[] values) {
        boolean found = false;
        for (int i = 0; i < values.length; i++) {
            if (value == values[i]) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * value must not be null; null entries in values are allowed.
     */
    public static boolean containsString(String value, String[] values) {
        boolean found = false;
        for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i])) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static boolean containsBool(boolean value, boolean[] values) {
        boolean found = false;
        for (int i = 0; i < values.length; i++) {
            if (value == values[i]) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Height of the style's normal image, or 0 for an index past the table; a negative index
     * throws.
     */
    public static int iconHeight(int index) {
        return index < iconTable.length ? ImageDrawer.height(iconTable[index][0], 0) : 0;
    }

    /**
     * Draws style index stretched to width through drawSpriteBorder, then centres image imgId on
     * it (-1 for none). Style 0 puts the image 12 px lower. It returns the style height.
     */
    public static int drawSpriteRow(int index, int x, int y, int width, int imgId) {
        int h = iconHeight(index);
        drawSpriteBorder(index, x, y, width);
        if (imgId == -1) {
            return h;
        }
        int iw = ImageDrawer.width(imgId, 0);
        int ih = ImageDrawer.height(imgId, 0);
        if (index == 0) {
            ImageDrawer.draw(imgId, (width - iw) / 2 + x,
                    (h - ih) / 2 + (y + 1 * 12), 0);
        } else {
            ImageDrawer.draw(imgId, (width - iw) / 2 + x,
                    (h - ih) / 2 + y, 0);
        }
        return h;
    }

    /**
     * Same padding and measuring as drawNumber, on the digits of BufferLib.abs(value); no sign
     * glyph is drawn. Example: value 5 with 2 digits draws 0 then 5. drawClock, drawTwoIconRow and
     * drawNumberPair build on it.
     */
    public static int drawNumberRow(int type, int value, int digits, int x, int y, boolean draw) {
        String numText = "" + BufferLib.abs(value);
        int numLen = numText.length();
        if (digits == -1) {
            digits = numLen;
        }
        int step = charWidth(type);
        int pad = digits - numLen;
        while (pad > 0) {
            pad--;
            if (draw) {
                drawDigit(0, type, x, y);
            }
            x += step;
        }
        for (int i = 0; i < numLen; i++) {
            int digit = ScreenInfo.parseInt(numText.substring(i, i + 1));
            if (draw) {
                drawDigit(digit, type, x, y);
            }
            x += step;
        }
        return digits * step;
    }

    /**
     * Vertical counterpart of drawBarFrame using rowSets[index]. The cap goes at the top and
     * mirrored (transform 1) at the bottom, and tiles fill between with the last one clipped.
     * Piece [2] is then centred on the whole height, with transform 2 when selected. It returns
     * the cap height, not height.
     */
    public static int drawTileRow(int x, int y, int index, int height, boolean selected) {
        short topLeft = rowSets[index][0];
        short bottomMid = rowSets[index][1];
        int w = ImageDrawer.width(topLeft, 0);
        int h = ImageDrawer.height(topLeft, 0);
        int midH = ImageDrawer.height(bottomMid, 0);
        ImageDrawer.draw(topLeft, x, y, 0);
        if (height > h) {
            ImageDrawer.draw(topLeft, x, y + height - h, 1);
        }
        int rest = height - h * 2;
        int tiles = 0;
        if (rest > 0) {
            tiles = rest / midH + (rest % midH == 0 ? 0 : 1);
        }
        int[] clip = null;
        for (int i = 0; i < tiles; i++) {
            int drawY = y + h + i * midH;
            if (i == tiles - 1) {
                clip = Graphics.getClip();
                fillClipped(clip[0], clip[1], clip[2], clip[3],
                        x, drawY, w, y + height - h - drawY);
            }
            ImageDrawer.draw(bottomMid, x, drawY, 0);
        }
        if (clip != null) {
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        ImageDrawer.draw(rowSets[index][2],
                x + (w - ImageDrawer.width(rowSets[index][2], 0)) / 2,
                y + (height - ImageDrawer.height(rowSets[index][2], 0)) / 2,
                selected ? 2 : 0);
        return h;
    }

    /**
     * Draws resId1749 and, when selected, resId1750 over it, using the overlay's height for both
     * the x and the y offset. It returns the base image's width.
     */
    public static int drawTitleIconAlt(int x, int y, boolean selected) {
        ImageDrawer.draw(resId1749, x, y, 0);
        int result = ImageDrawer.width(resId1749, 0);
        int overlay = ImageDrawer.height(resId1750, 0);
        if (selected) {
            ImageDrawer.draw(resId1750,
                    x + (ImageDrawer.width(resId1749, 0) - overlay) / 2,
                    y + (ImageDrawer.height(resId1749, 0) - overlay) / 2, 0);
        }
        return result;
    }

    /**
     * Linear search: the first index holding value, or -1.
     */
    public static int indexOfInt(int value, int[] values) {
        for (int i = 0; i < values.length; i++) {
            if (value == values[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Estimates the wrapped height by measuring one character at a time. Each '\n', each '<br/>'
     * and each overflow past maxWidth adds a font height plus 2, and the last line adds a plain
     * font height. Example: "ab\ncd" in a wide box gives 2 font heights plus 2. Null text throws.
     */
    public static int wrapHeight(String text, int maxWidth) {
        int len = text.length();
        int total = 0;
        int currentWidth = 0;
        for (int i = 0; i < len; i++) {
            String ch = text.substring(i, i + 1);
            if (ch.equals("\n")) {
                total += Graphics.fontHeight() + 2;
                currentWidth = 0;
            } else if (i + 4 < len && ch.equals("<")
                    && text.substring(i + 1, i + 2).equals("b")
                    && text.substring(i + 2, i + 3).equals("r")
                    && text.substring(i + 3, i + 4).equals("/")
                    && text.substring(i + 4, i + 5).equals(">")) {
                total += Graphics.fontHeight() + 2;
                i += 4;
                currentWidth = 0;
            } else {
                int charW = Graphics.stringWidth(ch);
                // A character that would pass maxWidth starts a new line and is counted on that
                // line.
                if (maxWidth < currentWidth + charW) {
                    total += Graphics.fontHeight() + 2;
                    currentWidth = 0;
                }
                currentWidth += charW;
            }
        }
        return total + Graphics.fontHeight();
    }

    /**
     * value must not be null; null entries in values are allowed.
     */
    public static int indexOfString(String value, String[] values) {
        for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear search: the first index holding value, or -1.
     */
    public static int indexOfBool(boolean value, boolean[] values) {
        for (int i = 0; i < values.length; i++) {
            if (value == values[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds year-month-day HH:MM:SS from ScreenInfo.getTimeField with field numbers 1, 2, 5, 11,
     * 12 and 13. Only the hour, minute and second are zero-padded; year, month and day appear as
     * getTimeField returns them.
     */
    public static String formatDateTime(long value) {
        String year = "" + ScreenInfo.getTimeField(value, 1) + "-";
        String month = year + ScreenInfo.getTimeField(value, 2) + "-";
        String day = month + ScreenInfo.getTimeField(value, 5) + " ";
        int hour = ScreenInfo.getTimeField(value, 11);
        if (hour < 10) {
            day = day + "0" + hour + ":";
        } else {
            day = day + hour + ":";
        }
        int minute = ScreenInfo.getTimeField(value, 12);
        if (minute < 10) {
            day = day + "0" + minute + ":";
        } else {
            day = day + minute + ":";
        }
        int second = ScreenInfo.getTimeField(value, 13);
        if (second < 10) {
            day = day + "0" + second;
        } else {
            day = day + second;
        }
        return day;
    }

    /**
     * Ends a markTime press without a release: with pressStart at 0, updateState returns 0 at
     * once.
     */
    public static void markStart() {
        pressStart = 0L;
    }

    /**
     * When glass is enabled, creates animation "glass" from resource 3030 at x, y on every call,
     * sets its action and position, and steps it once.
     */
    public static void drawGlass(int x, int y) {
        if (glassEnabled) {
            ImageDrawer.createAnimation("glass", 3030, x, y, false);
            ImageDrawer.setAction("glass", 0, -1);
            ImageDrawer.setPosition("glass", x, y);
            ImageDrawer.updateAnim("glass");
            ImageDrawer.stepAnimation("glass", 0);
        }
    }

    /**
     * Draws track 8126 centred in width and thumb 8127 sliding along it, 8 px every 60 ms. It
     * jumps back to the start when the thumb's centre would reach the track end. The thumb's place
     * depends only on time, not on any progress value.
     */
    public static void drawScrollBar(int x, int y, int width) {
        int thumbW = ImageDrawer.width(8127, 0);
        int thumbH = ImageDrawer.height(8127, 0);
        int trackX = (width - ImageDrawer.width(8126, 0)) / 2 + x;
        ImageDrawer.draw(8126, trackX, y, 0);
        int trackW = ImageDrawer.width(8126, 0) - thumbW / 2;
        if (ScreenInfo.currentTimeMillis() - scrollTime >= 60L) {
            scrollTime = ScreenInfo.currentTimeMillis();
            scrollOffset += 8;
            int offset = scrollOffset + thumbW / 2;
            if (offset >= trackW) {
                scrollOffset = 0;
            }
        }
        ImageDrawer.draw(8127, trackX + scrollOffset,
                y - thumbH / 4 + 6, 0);
    }

    /**
     * Records a pressed rectangle and the pointer position at that moment; it draws nothing. It is
     * ignored while an earlier press is pending, that is while pressStart is not 0. checkState
     * then polls it through checkTouch.
     */
    public static void startPress(int x, int y, int w, int h) {
        if (pressStart != 0L) {
            return;
        }
        pressStart = ScreenInfo.currentTimeMillis();
        pressLeft = x;
        pressTop = y;
        pressWidth = w;
        pressHeight = h;
        touchX = 0;
        touchY = 0;
        if (InputState.pointerX() != -1) {
            touchX = InputState.pointerX();
            touchY = InputState.pointerY();
            touchDown = true;
        } else {
            touchDown = false;
        }
    }

    /**
     * Draws a vertical scroll bar from frameSets[style]. End [0] goes at the top and mirrored at
     * the bottom, tile [1] repeats between under a clip, and thumb [2] sits at position/total of
     * the free height. An optional [3] caps both ends and shrinks the track. A total of 0 or less
     * puts the thumb at the top. Example: height 200, a 20-px thumb and position 30 of 60 give an
     * offset of 90.
     */
    public static void drawScrollTrack(int x, int y, int height, int total, int position,
            int reserved, int style) {
        frameIndex = style;
        if (frameSets[style].length >= 4) {
            int capH = ImageDrawer.height(frameSets[style][3], 0);
            ImageDrawer.draw(frameSets[style][3], x, y, 0);
            ImageDrawer.draw(frameSets[style][3], x, y + height - capH, 1);
            y += capH;
            height -= capH * 2;
        }
        int endH = ImageDrawer.height(frameSets[style][0], 0);
        int trackW = ImageDrawer.width(frameSets[style][0], 0);
        int midH = ImageDrawer.height(frameSets[style][1], 0);
        int tiles = 0;
        if (height > endH * 2) {
            int fullTiles = (height - endH * 2) / midH;
            tiles = ((height - endH * 2) % midH == 0 ? 0 : 1) + fullTiles;
        }
        int[] clip = Graphics.getClip();
        Graphics.setClip(x, y + endH, trackW, height - endH * 2);
        for (int i = 0; i < tiles; i++) {
            ImageDrawer.draw(frameSets[style][1], x, y + endH + i * midH, 0);
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        ImageDrawer.draw(frameSets[style][0], x, y, 0);
        ImageDrawer.draw(frameSets[style][0], x, y + height - endH, 1);
        int thumbOffset = 0;
        if (total > 0) {
            thumbOffset = (height - ImageDrawer.height(frameSets[style][2], 0)) * position / total;
        }
        ImageDrawer.draw(frameSets[style][2],
                (ImageDrawer.width(frameSets[style][0], 0) - ImageDrawer.width(frameSets[style][2], 0)) / 2 + x,
                y + thumbOffset, 0);
        thumbX = (ImageDrawer.width(frameSets[style][0], 0) - ImageDrawer.width(frameSets[style][2], 0)) / 2 + x;
        thumbY = thumbOffset + y;
    }

    /**
     * Draws style 11 as a field width wide, with the text cut by drawEllipsized to width-10. When
     * focused it adds a '|' caret after the text for 20 of every 40 calls. The caret is left out
     * once the text is as wide as the field's inner width.
     */
    public static void drawInputBox(int x, int y, int width, int reserved, String text, boolean focused) {
        drawLabelSlot(x, y, 11, width, "", false);
        int textX = x + 5;
        int textY = (iconHeight(11) - Graphics.fontHeight()) / 2 + y;
        drawEllipsized(text, textX, textY, width - 10, GameDialogs.textColors[0]);
        blinkTick++;
        blinkTick %= 40;
        if (focused && blinkTick < 20 && Graphics.stringWidth(text) < width - 10) {
            Graphics.drawString("|", textX + Graphics.stringWidth(text), textY, 0);
        }
    }

    /**
     * Starts mode-0 timed text: a duration of 0 means 3000 ms and a colour of 0 means white. Null
     * or empty text is ignored and leaves any current timed text running.
     */
    public static void showToast(String text, int duration, int color, int position) {
        if (text != null && !"".equals(text)) {
            textMode = 0;
            textDuration = duration == 0 ? 3000L : duration;
            textColor = color == 0 ? 0xFFFFFF : color;
            textPosition = position;
            textStart = Clock.currentTimeMillis();
            lastStart = Clock.currentTimeMillis();
            textValue = text;
            textActive = true;
        }
    }

    /**
     * Text wider than maxWidth is built up one character at a time. It stops and appends "..."
     * once the width so far plus twice the last character's width reaches maxWidth, except at the
     * last character. Text that fits is drawn whole.
     */
    public static void drawEllipsized(String text, int x, int y, int maxWidth, int color) {
        Graphics.setColor(color);
        String shown = "";
        if (Graphics.stringWidth(text) > maxWidth) {
            int len = text.length();
            int usedW = 0;
            for (int i = 0; i < len; i++) {
                String ch = text.substring(i, i + 1);
                int charW = Graphics.stringWidth(ch);
                usedW += charW;
                shown = shown + ch;
                if (i <= len - 2 && charW * 2 + usedW >= maxWidth) {
                    shown = shown + "...";
                    break;
                }
            }
        } else {
            shown = text;
        }
        Graphics.drawString(shown, x, y, 0);
    }

    /**
     * Polls the pending press: 0 when idle, 1 while held, 2 once released.
     */
    public static int checkState() {
        // A rectangle press, with any of its four fields nonzero, goes through checkTouch; a
        // markTime press goes through updateState.
        if (pressLeft != 0 || pressTop != 0 || pressWidth != 0 || pressHeight != 0) {
            return checkTouch();
        }
        return updateState();
    }

    /**
     * Unlike iconHeight there is no range check: index must be within iconTable.
     */
    public static int iconWidth(int index) {
        return ImageDrawer.width(iconTable[index][0], 0);
    }

    /**
     * Cuts cell digit out of strip sizeIcons[type] at x offset digit times the cell width, and
     * returns the cell width. In strip 7 glyph 16 maps to cell 10, the last of its 11 cells.
     * Example: a 190-px strip of 19 cells has 10-px cells, so digit 3 starts at 30.
     */
    public static int drawDigit(int digit, int type, int x, int y) {
        int w = charWidth(type);
        int frame = type == 7 && digit == 16 ? 10 : digit;
        ImageDrawer.drawRegion(sizeIcons[type], x, y, w * frame, 0, w, getHeightOf(type), 0, false);
        return w;
    }

    /**
     * Like drawTwoIconRow's two numbers but without a background, centring vertically on
     * sizeIcons[11]'s height. It always returns -1.
     */
    public static int drawNumberPair(int x, int y, int style, int left, int right) {
        int leftW = drawNumberRow(11, left, -1, -100, -100, false);
        int rightW = drawNumberRow(11, right, -1, -100, -100, false);
        drawNumberRow(11, left, -1, x + (iconWidth(style) - (rightW + leftW + 9)) / 2,
                y + BufferLib.abs(iconHeight(style) - ImageDrawer.height(sizeIcons[11], 0)) / 2, true);
        drawDigit(11, 11, (iconWidth(style) - (rightW + leftW + 9)) / 2 + x + leftW,
                BufferLib.abs(iconHeight(style) - ImageDrawer.height(sizeIcons[11], 0)) / 2 + y);
        drawNumberRow(11, right, -1, x + ((iconWidth(style) - (rightW + leftW + 9)) / 2 + leftW + 9),
                y + BufferLib.abs(iconHeight(style) - ImageDrawer.height(sizeIcons[11], 0)) / 2, true);
        return -1;
    }

    /**
     * Packs the year and then zero-padded month, day, hour, minute and second with no separators;
     * a four-digit year gives 14 characters.
     */
    public static String formatTimestamp(long value) {
        String text = "" + ScreenInfo.getTimeField(value, 1);
        int month = ScreenInfo.getTimeField(value, 2);
        if (month < 10) {
            text = text + "0" + month;
        } else {
            text = text + month;
        }
        int day = ScreenInfo.getTimeField(value, 5);
        if (day < 10) {
            text = text + "0" + day;
        } else {
            text = text + day;
        }
        int hour = ScreenInfo.getTimeField(value, 11);
        if (hour < 10) {
            text = text + "0" + hour;
        } else {
            text = text + hour;
        }
        int minute = ScreenInfo.getTimeField(value, 12);
        if (minute < 10) {
            text = text + "0" + minute;
        } else {
            text = text + minute;
        }
        int second = ScreenInfo.getTimeField(value, 13);
        return second < 10 ? text + "0" + second : text + second;
    }

    /**
     * Returns iconId when that image is loaded, else 2126 for kind 0 and 2127 for any other kind.
     * The cast to short keeps only the low 16 bits of a larger id.
     */
    public static short resolveIcon(int iconId, int kind) {
        return ImageDrawer.isLoaded(iconId) ? (short) iconId : kind == 0 ? (short) 2126 : (short) 2127;
    }

    public static void setTipText(String text) {
        tipText = text;
    }

    /**
     * Starts timed text. It turns '<br/>' and CRLF into '\n', centres the widest line (capped at
     * the content width) and places the text 30 px above the screen middle. It then measures its
     * height, marks it active and resets the step tables.
     */
    public static void showWithMode(String text, int mode) {
        int idx = 0;
        // Each pass replaces the first occurrence, so the loop ends once none remain.
        while ((idx = text.indexOf("<br/>")) >= 0) {
            text = text.substring(0, idx) + "\n" + text.substring(idx + 5, text.length());
        }
        while ((idx = text.indexOf("\r\n")) >= 0) {
            text = text.substring(0, idx) + "\n" + text.substring(idx + 2, text.length());
        }
        // Only mode 1 uses the layout set here; drawTip recomputes the position of mode-0 text
        // every frame.
        textMode = mode;
        textValue = text;
        textStart = Clock.currentTimeMillis();
        stepIndex = 0;
        String[] parts = TextLayout.split(textValue, "\n");
        int widest = 0;
        for (int i = 0; i < parts.length; i++) {
            widest = BufferLib.max(widest, Graphics.stringWidth(parts[i]));
        }
        int boxW = BufferLib.min(widest, GameDialogs.contentRect[2]);
        textX = (GameDialogs.screenWidth - boxW) / 2;
        textY = GameDialogs.screenHeight / 2 - 30;
        textHeight = wrapHeight(text, GameDialogs.contentRect[2]);
        textLines = 1;
        textActive = true;
        // the rising tip's three steps, as the tables are declared (empty tables ended it unseen)
        stepColors = new int[]{0xF9EE00, 0xF5B400, 0x846B09};
        stepDelays = new int[]{500, 800, 1500};
        stepOffsets = new int[]{2, 1, 0};
    }

    /**
     * Sets the pending state. For a box with at most one button it sets the shown state too, so
     * single-button notices open and close as one.
     */
    public static void setActive(boolean value) {
        pendingFlag = value;
        if (cmdCount <= 1) {
            openFlag = value;
        }
    }

    /**
     * Polls a markTime press. It returns 0 with none, and 1 during the first 100 ms and while the
     * pointer is down. After that it returns 2 once and clears input and the press, so the next
     * call returns 0.
     */
    public static int updateState() {
        int down = InputState.pointerX();
        if (pressStart == 0L) {
            return 0;
        }
        boolean wait = Clock.currentTimeMillis() - pressStart < 100
                || down != -1;
        if (wait) {
            return 1;
        }
        InputState.clear();
        pressStart = 0L;
        return 2;
    }

    /**
     * Splits the text on '%' into lines. On Windows Phone, segments other than the first that do
     * not start with one of the three marker prefixes are joined back onto the previous entry with
     * '%'. The first pass counts the entries and the second fills them.
     */
    public static void parseLines(String text) {
        TipPanel.lines = TextLayout.split(text, "%");
        if (!LoginFlow.isWindowsPhone()) {
            return;
        }
        int count = 0;
        for (int i = 0; i < TipPanel.lines.length; i++) {
            if (i == 0) {
                count++;
            } else if (TipPanel.lines[i].startsWith("")
                    || TipPanel.lines[i].startsWith("")
                    || TipPanel.lines[i].startsWith("")) {
                count++;
            }
        }
        String[] merged = new String[count];
        int out = -1;
        for (int i = 0; i < TipPanel.lines.length; i++) {
            if (i == 0 || TipPanel.lines[i].startsWith("")
                    || TipPanel.lines[i].startsWith("")
                    || TipPanel.lines[i].startsWith("")) {
                out++;
                merged[out] = TipPanel.lines[i];
            } else {
                merged[out] = merged[out] + "%" + TipPanel.lines[i];
            }
        }
        TipPanel.lines = merged;
    }

    public static void setDialogOpen(boolean value) {
        dialogOpen = value;
    }

    /**
     * Calls ImageDrawer.load for every id in iconRows[index]; an index past the table does
     * nothing.
     */
    public static void drawOwnSprites(int index) {
        if (index >= iconRows.length) {
            return;
        }
        for (int i = 0; i < iconRows[index].length; i++) {
            ImageDrawer.load(iconRows[index][i]);
        }
    }

    /**
     * Horizontal stretch of style index. [0] is the left cap and, mirrored, the right cap. [1] is
     * tiled between them by its width, which midH holds here despite its name, with the last tile
     * clipped to reach the right cap.
     */
    private static void drawSpriteBorder(int index, int x, int y, int width) {
        short topLeft = iconTable[index][0];
        short bottomMid = iconTable[index][1];
        int w = ImageDrawer.width(topLeft, 0);
        int h = ImageDrawer.height(topLeft, 0);
        int midH = ImageDrawer.width(bottomMid, 0);
        ImageDrawer.draw(topLeft, x, y, 0);
        if (width > w) {
            ImageDrawer.draw(topLeft, x + width - w, y, 2);
        }
        int rest = width - w * 2;
        int tiles = 0;
        if (rest > 0) {
            tiles = rest / midH + (rest % midH == 0 ? 0 : 1);
        }
        int[] clip = null;
        for (int i = 0; i < tiles; i++) {
            int drawX = x + w + i * midH;
            if (i == tiles - 1) {
                clip = Graphics.getClip();
                fillClipped(clip[0], clip[1], clip[2], clip[3],
                        drawX, y, x + width - w - drawX, h);
            }
            ImageDrawer.draw(bottomMid, drawX, y, 0);
        }
        if (clip != null) {
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Draws a frame's edges and corners around the rectangle from frameTable[index]. The top and
     * bottom edges are tiled from [1], the sides from [2], and the corners are [0] with transforms
     * 0, 2, 1 and 3. A piece larger than half the box is cut to half so both sides meet, the odd
     * pixel going to the bottom or right half. Example: height 25 with a 16-px edge gives a 12-px
     * top and a 13-px bottom.
     */
    public static void drawFrameBorder(int index, int x, int y, int width, int height) {
        if (width > 0 && height > 0 && index < frameTable.length) {
            short[] parts = frameTable[index];
            int cornerW = ImageDrawer.width(parts[0], 0);
            int cornerH = ImageDrawer.height(parts[0], 0);
            int edgeH = ImageDrawer.height(parts[1], 0);
            int sideW = ImageDrawer.width(parts[2], 0);
            int edgeX = x + cornerW;
            int edgeW = width - cornerW * 2;
            int halfH = height / 2;
            if (edgeH < halfH) {
                drawTiled(parts[1], edgeX, y, edgeW, edgeH, 1, 0);
                drawTiled(parts[1], edgeX, y + height - edgeH, edgeW, edgeH, 1, 1);
            } else {
                drawTiled(parts[1], edgeX, y, edgeW, halfH, 1, 0);
                if (height % 2 == 1) {
                    halfH++;
                }
                drawTiled(parts[1], edgeX, y + height - halfH, edgeW, halfH, 1, 1);
            }
            int sideY = y + cornerH;
            int halfW = width / 2;
            int sideH = height - cornerH * 2;
            if (sideW < halfW) {
                drawTiled(parts[2], x, sideY, sideW, sideH, 4, 0);
                drawTiled(parts[2], x + width - sideW, sideY, sideW, sideH, 4, 2);
            } else {
                drawTiled(parts[2], x, sideY, halfW, sideH, 4, 0);
                if (width % 2 == 1) {
                    halfW++;
                }
                drawTiled(parts[2], x + width - halfW, sideY, halfW, sideH, 4, 2);
            }
            if (cornerW <= width / 2) {
                int cornerPartH = height / 2;
                if (cornerH <= cornerPartH) {
                    ImageDrawer.drawRegion(parts[0], x, y, 0, 0, cornerW, cornerH, 0, true);
                    ImageDrawer.drawRegion(parts[0], x + width - cornerW, y, 0, 0, cornerW, cornerH, 2, true);
                    ImageDrawer.drawRegion(parts[0], x, y + height - cornerH, 0, 0, cornerW, cornerH, 1, true);
                    ImageDrawer.drawRegion(parts[0], x + width - cornerW, y + height - cornerH, 0, 0, cornerW,
                            cornerH, 3, true);
                } else {
                    ImageDrawer.drawRegion(parts[0], x, y, 0, 0, cornerW, cornerPartH, 0, true);
                    ImageDrawer.drawRegion(parts[0], x + width - cornerW, y, 0, 0, cornerW, cornerPartH, 2, true);
                    if (height % 2 == 1) {
                        cornerPartH++;
                    }
                    ImageDrawer.drawRegion(parts[0], x, y + height - cornerPartH, 0, 0, cornerW, cornerPartH, 1,
                            true);
                    ImageDrawer.drawRegion(parts[0], x + width - cornerW, y + height - cornerPartH, 0, 0, cornerW,
                            cornerPartH, 3, true);
                }
            } else {
                int cornerPartW = width / 2;
                int cornerPartH = height / 2;
                if (cornerH <= cornerPartH) {
                    ImageDrawer.drawRegion(parts[0], x, y, 0, 0, cornerPartW, cornerH, 0, true);
                    ImageDrawer.drawRegion(parts[0], x, y + height - cornerH, 0, 0, cornerPartW, cornerH, 1, true);
                    if (width % 2 == 1) {
                        cornerPartW++;
                    }
                    ImageDrawer.drawRegion(parts[0], x + width - cornerPartW, y, 0, 0, cornerPartW, cornerH, 2,
                            true);
                    ImageDrawer.drawRegion(parts[0], x + width - cornerPartW, y + height - cornerH, 0, 0,
                            cornerPartW, cornerH, 3, true);
                } else {
                    int oddW = width % 2;
                    int oddH = height % 2;
                    ImageDrawer.drawRegion(parts[0], x, y, 0, 0, cornerPartW, cornerPartH, 0, true);
                    ImageDrawer.drawRegion(parts[0], x + width - (cornerPartW + oddW), y, 0, 0,
                            cornerPartW + oddW, cornerPartH, 2, true);
                    ImageDrawer.drawRegion(parts[0], x, y + height - (cornerPartH + oddH), 0, 0, cornerPartW,
                            cornerPartH + oddH, 1, true);
                    ImageDrawer.drawRegion(parts[0], x + width - (cornerPartW + oddW),
                            y + height - (cornerPartH + oddH), 0, 0, cornerPartW + oddW, cornerPartH + oddH, 3,
                            true);
                }
            }
        }
    }

    /**
     * True when time fields 11, 12 and 13 of value are all zero.
     */
    public static boolean isMidnight(long value) {
        int hour = ScreenInfo.getTimeField(value, 11);
        int minute = ScreenInfo.getTimeField(value, 12);
        int second = ScreenInfo.getTimeField(value, 13);
        int year = ScreenInfo.getTimeField(value, 1);
        int month = ScreenInfo.getTimeField(value, 2);
        int day = ScreenInfo.getTimeField(value, 5);
        return hour == 0 && minute == 0 && second == 0;
    }

    /**
     * Decimal digit count for 0 to 999,999,999. Values of ten digits or more return 0, and every
     * negative value returns 1.
     */
    public static int digitCount(long value) {
        int count = 0;
        if (value < 10L) {
            count = 1;
        } else if (value / 10L < 10L) {
            count = 2;
        } else if (value / 100L < 10L) {
            count = 3;
        } else if (value / 1000L < 10L) {
            count = 4;
        } else if (value / 10000L < 10L) {
            count = 5;
        } else if (value / 100000L < 10L) {
            count = 6;
        } else if (value / 1000000L < 10L) {
            count = 7;
        } else if (value / 10000000L < 10L) {
            count = 8;
        } else if (value / 100000000L < 10L) {
            count = 9;
        }
        return count;
    }

    /**
     * Whether the pointer was down when startPress or checkTouch last looked.
     */
    public static boolean isPressed() {
        return touchDown;
    }

    /**
     * Opens a buttonless type-1 box with bar room and a 30-s auto-close, then marks it shown and
     * dimmed. With no buttons pollInput returns 100 until the 30 s have passed, then 200, which
     * makes handleResult open the timeout notice.
     */
    public static void showPlain(String text) {
        showDialog(text, null, null, null, 1);
        openFlag = true;
        dialogOpen = true;
    }

    public static void setDialogVisible(boolean value) {
        openFlag = value;
    }

    public static void setAutoCloseMs(int ms) {
        autoCloseMs = ms;
    }

    /**
     * Tiles barTable[index][1] between a left cap [0] and its mirror. The tiles are drawn first,
     * so the caps cover any overrun of the last tile.
     */
    private static void drawFrameRow(int x, int y, int width, int index) {
        int leftW = ImageDrawer.width(barTable[index][0], 0);
        int midW = ImageDrawer.width(barTable[index][1], 0);
        int tiles = (width - leftW * 2) / midW
                + ((width - leftW * 2) % midW == 0 ? 0 : 1);
        for (int i = 0; i < tiles; i++) {
            ImageDrawer.draw(barTable[index][1], x + leftW + i * midW, y, 0);
        }
        ImageDrawer.draw(barTable[index][0], x, y, 0);
        ImageDrawer.draw(barTable[index][0], x + width - leftW, y, 2);
    }

    /**
     * Fills the body with piece [3] inside the edge widths, then draws the border on top. Styles
     * 3, 10 and 11, and styles without a body piece, get the border only. A non-positive size or
     * an index past the table draws nothing.
     */
    public static void drawFramed(int index, int x, int y, int width, int height) {
        if (width <= 0 || height <= 0 || index >= frameTable.length) {
            return;
        }
        short[] entry = frameTable[index];
        if (entry[3] >= 0 && index != 3 && index != 10 && index != 11) {
            int bodyX = x;
            int bodyW = width;
            if (entry[2] >= 0) {
                int splitW = ImageDrawer.width(entry[2], 0);
                bodyX = x + splitW;
                // The body is inset by one side piece on each side; with 12-px sides a 200-px box
                // gets a 176-px body.
                bodyW = width - (splitW << 1);
            }
            int bodyY = y;
            int bodyH = height;
            if (entry[1] >= 0) {
                int splitH = ImageDrawer.height(entry[1], 0);
                bodyY = y + splitH;
                bodyH = height - (splitH << 1);
            }
            drawTiled(entry[3], bodyX, bodyY, bodyW, bodyH, 16, 0);
        }
        drawFrameBorder(index, x, y, width, height);
    }

    /**
     * A 3-second white toast at 80% of the screen height.
     */
    public static void setLabelText(String text) {
        TipPanel.showToast(text, 3000, 0xFFFFFF, 2);
    }

    public static void setDialogVisibleFlag(boolean value) {
        dialogOpen = value;
    }

    /**
     * Polls a startPress press, updating the pointer position and touchDown on every call. It
     * returns 1 during the first 100 ms or while the pointer stays down. On release it clears
     * input and the press, returning 2 if the last pointer position lies inside the rectangle
     * grown by 10 px on each side, else 0. A pressStart later than now does not count as held.
     */
    public static int checkTouch() {
        int touch = InputState.pointerX();
        if (touch != -1) {
            touchX = InputState.pointerX();
            touchY = InputState.pointerY();
            touchDown = true;
        } else {
            touchDown = false;
        }
        if (pressStart == 0L) {
            return 0;
        }
        long nowTime = ScreenInfo.currentTimeMillis();
        boolean down = nowTime - pressStart < 100
                && pressStart <= nowTime;
        if (down || touch != -1) {
            return 1;
        }
        InputState.clear();
        pressStart = 0L;
        touchDown = false;
        // Example: a rectangle at 100, 50 sized 80x30 accepts a release at 185, 60, since 185 is
        // below 100+80+10.
        boolean hit = pressLeft + pressWidth + 10 > touchX
                && pressLeft - 10 < touchX
                && pressTop - 10 < touchY
                && pressTop + pressHeight + 10 > touchY;
        if (hit) {
            pressLeft = 0;
            pressTop = 0;
            pressWidth = 0;
            pressHeight = 0;
            return 2;
        }
        pressLeft = 0;
        pressTop = 0;
        pressWidth = 0;
        pressHeight = 0;
        return 0;
    }

    /**
     * Key of button index in the dialog's group, as MenuGroup.getItem returns it.
     */
    public static String getCmdText(int index) {
        String id = TipPanel.cmdListId;
        return MenuGroup.getItem(id, index);
    }

    /**
     * Draws the frame from cap 10493 (mirrored on the right) and tile 10494, then the fill. The
     * fill is w*percent/100 px: cap 10495 and then tile 10496 up to the fill end. A fill no wider
     * than the cap is the cap clipped to the fill width. Example: w 200 at 35% fills 70 px.
     */
    public static void drawProgressBar(int x, int y, int w, int percent, int style) {
        int barY = y + 3;
        int capW = ImageDrawer.width(10493, 0);
        int capH = ImageDrawer.height(10493, 0);
        int midW = ImageDrawer.width(10494, 0);
        ImageDrawer.draw(10493, x, barY, 0);
        ImageDrawer.draw(10493, x + w - capW, barY, 2);
        for (int tileX = x + capW; tileX < x + w - capW; tileX += midW) {
            // The last frame tile is moved back to end exactly at the right cap instead of being
            // clipped.
            if (tileX + midW > x + w - capW) {
                ImageDrawer.draw(10494,
                        x + w - capW - midW, barY, 0);
                break;
            }
            ImageDrawer.draw(10494, tileX, barY, 0);
        }
        int progressW = w * percent / 100;
        int innerX = x + 1;
        int innerY = barY;
        if (progressW <= 0) {
            return;
        }
        if (progressW > capW) {
            ImageDrawer.draw(10495, innerX, innerY, 0);
            int innerMidW = ImageDrawer.width(10496, 0);
            for (int tileX = innerX + capW; tileX < x + progressW; tileX += innerMidW) {
                // Likewise the last fill tile is moved back so it ends at the fill width.
                if (tileX + innerMidW > x + progressW) {
                    ImageDrawer.draw(10496,
                            x + progressW - ImageDrawer.width(10496, 0), innerY, 0);
                    return;
                }
                ImageDrawer.draw(10496, tileX, innerY, 0);
            }
            return;
        }
        int[] clip = Graphics.getClip();
        Graphics.setClip(innerX, innerY, progressW, capH);
        ImageDrawer.draw(10495, innerX, innerY, 0);
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Recomputes the screen size and button sizes, runs GameDialogs' layout pass for the layout
     * mode (mode 3 runs both), and computes the dialog area. It then copies that area into the
     * alias fields and the HD TipPanel. The first area it computes only feeds
     * GameDialogs.listWidth and listHeight. The final one is 420 wide and runs from 10 px below
     * the panel's title bar to 10 px above the panel bottom.
     */
    public static void refreshLayout() {
        int w = ScreenInfo.screenWidth();
        int h = ScreenInfo.screenHeight();
        GameDialogs.screenWidth = w;
        GameDialogs.screenHeight = h;
        GameDialogs.buttonWidth = iconWidth(1);
        GameDialogs.wideButtonWidth = iconWidth(6);
        GameDialogs.buttonHeight = iconHeight(1);
        if (GameDialogs.getLayoutMode() != 0) {
            if (GameDialogs.getLayoutMode() == 2) {
                GameDialogs.layoutVertical();
            } else if (GameDialogs.getLayoutMode() == 1) {
                GameDialogs.layoutHorizontal();
            } else if (GameDialogs.getLayoutMode() == 3) {
                GameDialogs.layoutHorizontal();
                GameDialogs.layoutVertical();
            }
        }
        if (GameDialogs.getLayoutMode() == 0) {
            dialogWidth = 320;
            dialogHeight = 300;
        } else {
            dialogWidth = 370;
            dialogHeight = 370;
        }
        dialogX = (ScreenInfo.screenWidth() - dialogWidth) / 2;
        dialogY = (ScreenInfo.screenHeight() - dialogHeight) / 2;
        listY = (ScreenInfo.screenHeight() - dialogHeight) / 2 + iconHeight(9);
        listBottom = dialogY + dialogHeight - listY;
        GameDialogs.listWidth = (short) (dialogWidth - 10);
        GameDialogs.listHeight = (short) (listBottom - 15 - GameDialogs.headerHeight);
        short[] bounds = GameDialogs.getPanelBounds();
        dialogWidth = 420;
        dialogX = (ScreenInfo.screenWidth() - dialogWidth) / 2;
        // bounds is read as x, y, width, height of the panel, so bounds[1] + bounds[3] is its
        // bottom edge.
        dialogY = bounds[1] + GameDialogs.titleBarHeight + 10;
        dialogHeight = bounds[3] + bounds[1] - dialogY - 10;
        listY = dialogY + iconHeight(9) + 10;
        // As at class load, listBottom is a height, here the dialog height less the header and 20
        // px.
        listBottom = dialogHeight - iconHeight(9) - 20;
        GameDialogs.listWidth = (short) (dialogWidth - 10);
        GameDialogs.listHeight = (short) (listBottom - 15 - iconHeight(40));
        // The same area under the names the screens read.
        x = marginX = contentX = rightX = areaX = panelLeft = originX = panelX = dialogX;
        y = btnY = areaY = panelTop = originY = panelY = dialogY;
        contentY = contentTop = frameY = listTop = listY;
        areaWidth = contentWidth = frameWidth = panelWidth = areaW = dialogW = viewWidth = width = dialogWidth;
        areaHeight = fullHeight = contentHeight = frameHeight = panelHeight = height = areaH = viewHeight = dialogH = dialogHeight;
        valneRen.gameHD.TipPanel.x = dialogX;
        valneRen.gameHD.TipPanel.y = dialogY;
        valneRen.gameHD.TipPanel.contentY = valneRen.gameHD.TipPanel.listY = listY;
        valneRen.gameHD.TipPanel.listBottom = listBottom;
        valneRen.gameHD.TipPanel.width = valneRen.gameHD.TipPanel.frameWidth = dialogWidth;
        valneRen.gameHD.TipPanel.height = valneRen.gameHD.TipPanel.contentHeight = dialogHeight;
    }

    /**
     * Draws the frame row, then the fill clipped to percent of width: end piece [2] at the left,
     * tiles [3], and [2] mirrored at the fill end. The caller's clip is restored afterwards.
     */
    public static void drawFramedBar(int x, int y, int width, int percent, int index) {
        drawFrameRow(x, y, width, index);
        int fillW = width * percent / 100;
        int frameH = ImageDrawer.height(barTable[index][0], 0);
        int fillRowH = ImageDrawer.height(barTable[index][3], 0);
        int fillMidW = ImageDrawer.width(barTable[index][3], 0);
        int fillY = y + (frameH - fillRowH) / 2;
        int[] clip = Graphics.getClip();
        int tiles = fillW / fillMidW + (fillW % fillMidW > 0 ? 1 : 0);
        clipRect(x + 1, y, fillW, frameH, clip);
        ImageDrawer.draw(barTable[index][2], x, fillY, 0);
        for (int i = 1; i < tiles - 1; i++) {
            ImageDrawer.draw(barTable[index][i == 0 ? 2 : 3],
                    x + i * fillMidW, fillY, 0);
        }
        if (tiles - 1 > 0) {
            ImageDrawer.draw(barTable[index][2],
                    x + fillW - fillMidW, fillY, 2);
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * x, y, width and height of button index in the dialog's group, as shorts. The width is the
     * value registered with CommandBuffer, which showList also uses as the button width.
     */
    public static short[] getCmdValues(int index) {
        String id = TipPanel.cmdListId;
        String key = MenuGroup.getItem(id, index);
        return new short[]{(short) MenuGroup.getItemX(id, key),
            (short) MenuGroup.getItemY(id, key),
            (short) CommandBuffer.getCommandValue(key),
            (short) CommandBuffer.getCommandHeight(key)};
    }

    public static int getDialogWidth() {
        return dialogWidth;
    }

    public static void setProgress(int value) {
        progress = value;
    }

    public static int getDialogHeight() {
        return dialogHeight;
    }

    /**
     * Cell width of strip index: the strip's width divided by its glyph count, 11 for strip 7, 12
     * for strip 9, 10 for strip 12 and 19 for the others.
     */
    public static int charWidth(int index) {
        return index == 7 ? ImageDrawer.width(sizeIcons[index], 0) / 11
                : (index == 9 ? ImageDrawer.width(sizeIcons[index], 0) / 12
                : (index == 12 ? ImageDrawer.width(sizeIcons[index], 0) / 10
                : ImageDrawer.width(sizeIcons[index], 0) / 19));
    }

    public static int getDialogX() {
        return dialogX;
    }

    public static int getHeightOf(int index) {
        return ImageDrawer.height(sizeIcons[index], 0);
    }

    public static int getDialogY() {
        return dialogY;
    }

    /**
     * Selects button cursor in the dialog's group.
     */
    public static void runCmd(int cursor) {
        MenuGroup.setSelected(TipPanel.cmdListId, cursor);
    }

    public static int getListY() {
        return listY;
    }

    public static int getListBottom() {
        return listBottom;
    }

    public static int getCmdCount() {
        return cmdCount;
    }

    public static int getDialogType() {
        return dialogType;
    }

    /**
     * Restarts the hint ticker with a random hint, held 1500 ms before it scrolls.
     */
    public static void resetPaging() {
        hintTimer = Clock.currentTimeMillis() + 1500L;
        hintIndex = (byte) BufferLib.random(hintTexts.length);
        hintOffset = 0;
    }

    /**
     * Restarts the auto-close countdown pollInput checks.
     */
    public static void markStartTime() {
        autoCloseStart = Clock.currentTimeMillis();
    }

    /**
     * Returns 200 once the auto-close time has passed, and 100 while nothing happened (also always
     * for a box without buttons). Otherwise it returns the selected button index, less 100 when
     * the MenuGroup event ends in "2". Key 262144 selects the last button and 131072 the first,
     * each starting a markTime press. Example: button 1 with an event ending in "2" gives -99.
     */
    public static int pollInput() {
        if (autoCloseMs <= 0 || ScreenInfo.currentTimeMillis() - autoCloseStart < autoCloseMs) {
            if (cmdListId == null) {
                return 100;
            }
            if (InputState.isKeyPressed(262144)) {
                markTime();
                MenuGroup.setSelected(cmdListId,
                        MenuGroup.getItemCount(cmdListId) - 1);
                InputState.clear();
            } else if (InputState.isKeyPressed(131072)) {
                markTime();
                MenuGroup.setSelected(cmdListId, 0);
                InputState.clear();
            }
            String event = MenuGroup.pollEvent(cmdListId, 3);
            if (event == null) {
                return 100;
            }
            int cmdResult = MenuGroup.getSelected(cmdListId);
            if (event.endsWith("2")) {
                cmdResult -= 100;
            }
            return cmdResult;
        }
        return 200;
    }

    /**
     * On a timeout (200) it opens the TextTable 1129 notice, whose type 0 resets the auto-close so
     * the timeout fires once. If enabled was false, the open flags are cleared at once so that
     * notice is not drawn. A negative result closes the box, clears input and returns the button
     * index; everything else returns -1.
     */
    public static int handleResult() {
        int value = pollInput();
        if (value == 200) {
            showNotice(TextTable.getText(1129, "", (String[][]) null));
            if (!enabled) {
                TipPanel.openFlag = false;
                TipPanel.pendingFlag = false;
                enabled = true;
                dialogOpen = false;
            }
        }
        if (value < 0) {
            TipPanel.openFlag = false;
            TipPanel.pendingFlag = false;
            InputState.clear();
            return value + 100;
        }
        return -1;
    }

    /**
     * Draws the dialog showList laid out: the one-frame dim when requested, outer frame 0 drawn 5
     * px outside the box, the text, the bar for displayMode 1 or 2, and the buttons. The area for
     * text is the box less a 10-px margin and the button area.
     */
    public static void drawScreen() {
        if (dialogOpen && GameDialogs.getDimMode() == 1) {
            dialogOpen = false;
            Graphics.fillAlphaRect(0x1A2A02, 40, 0, 0,
                    ScreenInfo.screenWidth(), ScreenInfo.screenHeight());
        }
        drawFramed(0, boxX - 5, boxY - 5, boxWidth + 10,
                boxHeight + 10);
        int cmdH;
        int textTop;
        int textH;
        if (cmdListId != null) {
            cmdH = cmdAreaHeight;
        } else {
            cmdH = iconHeight(1);
        }
        if (displayMode != 1 && displayMode != 2) {
            drawFramed(26,
                    boxX + 5,
                    boxY + 5,
                    boxWidth - 10,
                    boxHeight - 10 - cmdH);
        }
        Graphics.setColor(0x7EF8C3);
        // Text that fits one line is centred in the area above the buttons. Longer text wraps from
        // 10 px below the top, and when it runs past the area the box grows and moves up by the
        // overflow plus 8 px. The change stays in boxY and boxHeight for later frames.
        if (Graphics.stringWidth(tipText) < boxWidth - 20
                && wrapHeight(tipText, boxWidth - 20) <= Graphics.fontHeight()) {
            Graphics.drawWrapped(tipText,
                    boxX + 10 + (boxWidth - 20 - Graphics.stringWidth(tipText)) / 2,
                    boxY + (boxHeight - 10 - cmdH - GameDialogs.lineHeight) / 2,
                    boxX + 10, boxY + 7, boxWidth - 20,
                    boxHeight - 10 - cmdH);
        } else {
            textH = wrapHeight(tipText, boxWidth - 20);
            textTop = Graphics.drawWrapped(tipText, boxX + 10,
                    boxY + 5 + 5, boxX + 10,
                    boxY + 5 + 5, boxWidth - 20,
                    boxHeight - 10 - cmdH);
            if (textTop > boxY + 5 + 5
                    + boxHeight - 10 - cmdH) {
                int delta = textTop - (boxY + 5 + 5 + textH);
                boxHeight += delta + 8;
                boxY -= delta + 8;
            }
        }
        if (displayMode >= 1) {
            if (displayMode == 1) {
                drawScrollBar(boxX + 20,
                        boxY + boxHeight - 15 - Graphics.fontHeight(),
                        boxWidth - 40);
            } else if (displayMode == 2) {
                drawProgressBar(boxX + 20,
                        boxY + boxHeight - 15 - Graphics.fontHeight(),
                        boxWidth - 40, progress, 0);
                // With the progress bar, the hint ticker runs 2 px above the bar's line.
                drawHint(boxX + 10, boxY + boxHeight - 17 - Graphics.fontHeight(), boxWidth - 20);
            }
        }
        MenuGroup.draw(cmdListId, true);
    }

    /**
     * The shown state, hidden while GameDialogs.tipsBlocked is set.
     */
    public static boolean isShowing() {
        return openFlag && !GameDialogs.tipsBlocked;
    }

    /**
     * Reads the pending state, and drops it for a box with at most one button whose shown state is
     * off. A box with two or more buttons stays pending until handleResult or close clears it.
     */
    public static boolean isActiveFlag() {
        if (pendingFlag && !openFlag && cmdCount <= 1) {
            pendingFlag = false;
        }
        return pendingFlag;
    }

    public static String getTipText() {
        return tipText;
    }

    public static void onUpdate() {
    }

    public static void enableGlass() {
        glassEnabled = true;
    }

    public static void disableGlass() {
        glassEnabled = false;
    }

    // Names the screens call the operations above by.
    // Messages: a short text that times out (textDuration) and tips that wait for a button.
    public static void showMessage(String text) { showWithMode(text, 0); }
    public static void showMessage(String text, int mode) { showWithMode(text, mode); }
    public static void showTip(String text, int mode) { showWithMode(text, mode); }
    public static void show(String text, int mode) { showWithMode(text, mode); }
    public static void open(String text, int mode) { showWithMode(text, mode); }
    public static void showNetTip(String text) { showWithMode(text, 0); }
    public static void showSimpleTip(String text) { showWithMode(text, 0); }
    public static void showInfo(String text) { showWithMode(text, 0); }
    public static void showAlert(String text) { showWithMode(text, 0); }
    public static void showProgress(String text) { showWithMode(text, 0); }
    public static void setStatus(String text) { showWithMode(text, 0); }
    public static void setText(String text) { showWithMode(text, 0); }
    public static void showTip(String text) { showNotice(text); }
    public static void show(String text) { showNotice(text); }
    public static void showHintDialog(String text, int mode) { showType(text, mode); }
    public static void showWaiting(String text) { showPlain(text); }
    public static void showWaiting() { showPlain(""); }
    public static void showLoading(String text) { showPlain(text); }
    // Called each frame while a list's request is out (the list draws its own loading text), as
    // AchieveTaskPanel calls updateLoading: no box, which nothing would close.
    public static void showLoading() { updateState(); }
    public static void setOpen(boolean value) { setDialogVisible(value); }
    public static void setShowing(boolean value) { setDialogVisible(value); }
    public static void setVisible(boolean value) { setDialogVisible(value); }
    public static void setAlertShown(boolean value) { setDialogVisible(value); }
    public static void setWaiting(boolean value) { setActive(value); }
    /**
     * Also stores the value in busy, which the other setActive aliases leave alone.
     */
    public static void setBusy(boolean value) { busy = value; setActive(value); }
    public static void setLoading(boolean value) { setActive(value); }
    public static void setTipActiveFlag(boolean value) { setActive(value); }
    public static void setCancelable(boolean value) { setEnabled(value); }
    public static void setClosable(boolean value) { setEnabled(value); }
    public static void setConfirmCancelable(boolean value) { setEnabled(value); }
    // the tip's open state, as VipPanel opens (afterRequest) and closes its waiting notice with it
    public static void setModal(boolean value) { setActive(value); }
    /**
     * setModal sets the pending state, but isModal reads the shown state, which setModal(true)
     * turns on only when the last box had at most one button.
     */
    public static boolean isModal() { return isShowing(); }
    public static void showConfirm(String text, int mode) { showType(text, mode); }
    public static boolean isVisible() { return isShowing(); }
    public static boolean isDialogShowing() { return isShowing(); }
    public static boolean isDialogShown() { return isShowing(); }
    public static boolean isOpen() { return isShowing(); }
    public static boolean isAlertShown() { return isShowing(); }
    public static int pollAction() { return checkState(); }
    public static int getDialogResult() { return handleResult(); }
    public static int dialogResult() { return handleResult(); }
    public static int getResult() { return handleResult(); }
    public static int getTipResult() { return handleResult(); }
    public static int updateTip() { return handleResult(); }
    public static int updateConfirm() { return handleResult(); }
    public static int tickConfirm() { return handleResult(); }
    public static int getAction() { return checkState(); }
    public static int updateAlert() { return handleResult(); }
    public static int updateScreen() { return handleResult(); }
    public static int getTouchState() { return checkState(); }
    public static int animState() { return checkState(); }
    /**
     * Polls only a markTime press and never a rectangle press recorded by startPress.
     */
    public static int updateWaiting() { return updateState(); }
    public static void updateLoading() { updateState(); }
    public static int update() { return handleResult(); }
    public static void resetTimer() { markStartTime(); }
    public static void clickFeedback() { markTime(); }
    public static void playClick() { markTime(); }
    public static void pressBack() { markTime(); }
    public static void pressSoftKey() { markTime(); }
    /**
     * These record a press rectangle for checkState; like startPress they draw nothing and are
     * ignored while a press is pending.
     */
    public static void highlightRect(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void highlightTouch(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void markPressed(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void highlight(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void showPressEffect(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void pressEffect(int x, int y, int w, int h) { startPress(x, y, w, h); }

    /** Ends the press started by startPress without waiting for its release. */
    public static void clearPress() {
        pressStart = 0L;
        pressLeft = 0;
        pressTop = 0;
        pressWidth = 0;
        pressHeight = 0;
        touchDown = false;
    }

    /** Closes the tip or dialog that is showing and drops the timed text. */
    public static void close() {
        // The button group and box layout stay in place; the next showDialog removes the group.
        openFlag = false;
        pendingFlag = false;
        dialogOpen = false;
        stopDisplay();
    }

    public static void dismiss() { close(); }
    public static void closeTip() { close(); }
    public static void clearTip() { close(); }
    public static void hideTip() { close(); }
    public static void resetTip() { close(); }

    /** Draws the dialog while one is open (a notice or waiting box: isShowing; a confirm, which showType opens without openFlag: isActiveFlag), then the timed text. */
    public static void drawDialog() {
        // && binds tighter than ||, so isActiveFlag, which may clear pendingFlag, runs only when
        // isShowing is false.
        if (isShowing() || isActiveFlag() && !GameDialogs.tipsBlocked) {
            drawScreen();
        }
        drawTip();
    }

    public static void drawConfirm() { drawDialog(); }
    public static void drawWaiting() { drawDialog(); }
    public static void drawAlert() { drawDialog(); }
    public static void draw() { drawDialog(); }
    public static void paint() { drawDialog(); }
    public static void drawPanel() { drawDialog(); }
    public static void drawPopupLayer() { drawDialog(); }
    public static void refreshDialog() { drawDialog(); }

    // Drawing.
    public static void drawFrame(int index, int x, int y, int width, int height) { drawFramed(index, x, y, width, height); }
    public static void drawBox(int index, int x, int y, int width, int height) { drawFramed(index, x, y, width, height); }
    public static void drawBorder(int index, int x, int y, int width, int height) { drawFramed(index, x, y, width, height); }
    public static void drawFocusFrame(int index, int x, int y, int width, int height) { drawFramed(index, x, y, width, height); }
    public static void drawNameBar(int index, int x, int y, int width, int height) { drawFramed(index, x, y, width, height); }
    public static void drawBackground(int index, int x, int y, int width, int height) { drawFramed(index, x, y, width, height); }
    public static int drawButton(int style, int x, int y, int imgId, int state) { return drawCenteredIcon(style, x, y, imgId, state); }
    public static int drawButton(int x, int y, int type, int w, int value, boolean selected) { return drawSlot(x, y, type, w, value, selected); }
    public static int drawButton(int x, int y, int type, int w, String label, boolean selected) { return drawLabelSlot(x, y, type, w, label, selected); }
    public static int drawTitleById(int x, int y, int type, int w, int value, boolean selected) { return drawSlot(x, y, type, w, value, selected); }
    public static int drawTitle(int x, int y, int type, int w, int value, boolean selected) { return drawSlot(x, y, type, w, value, selected); }
    public static int drawTitle(int x, int y, int type, int w, String label, boolean selected) { return drawLabelSlot(x, y, type, w, label, selected); }
    public static int drawDivider(int x, int y, int type, int w, String label, boolean selected) { return drawLabelSlot(x, y, type, w, label, selected); }
    public static int drawSeparator(int x, int y, int type, int w, String label, boolean selected) { return drawLabelSlot(x, y, type, w, label, selected); }
    public static int drawTitleBar(int x, int y, int type, int w, String label, boolean selected) { return drawLabelSlot(x, y, type, w, label, selected); }
    public static int drawTitleBar(int x, int y, int type, int w, int value, boolean selected) { return drawSlot(x, y, type, w, value, selected); }
    public static int drawBar(int x, int y, int type, int w, String label, boolean selected) { return drawLabelSlot(x, y, type, w, label, selected); }
    public static int drawSideBar(int x, int y, int type, int w, String label, boolean selected) { return drawLabelSlot(x, y, type, w, label, selected); }
    /**
     * Unlike the other drawDivider, type indexes iconRows here rather than iconTable.
     */
    public static int drawDivider(int x, int y, int type, int w, boolean selected) { return drawBarFrame(x, y, type, w, selected); }
    public static void drawTextLine(int x, int y, int width, int reserved, String text, boolean focused) { drawInputBox(x, y, width, reserved, text, focused); }
    public static int drawFrameItem(int digit, int type, int x, int y) { return drawDigit(digit, type, x, y); }
    public static int drawSymbol(int digit, int type, int x, int y) { return drawDigit(digit, type, x, y); }
    public static int drawCorner(int digit, int type, int x, int y) { return drawDigit(digit, type, x, y); }
    public static int drawDigits(int type, int value, int digits, int x, int y, boolean draw) { return drawNumberRow(type, value, digits, x, y, draw); }
    public static int drawPageNumber(int x, int y, int style, int left, int right) { return drawNumberPair(x, y, style, left, right); }
    public static void drawCountdown(long seconds, int type, int x, int y) { drawClock(seconds, type, x, y); }
    public static void drawOverlay(int x, int y, int w, int h) { GameDialogs.drawOverlay(x, y, w, h); }
    public static void drawString(String text, int x, int y, int anchor, int color) { drawText(text, x, y, anchor, color); }
    public static void drawString(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void drawLabel(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void drawOutlinedString(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void drawStyledText(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void drawTextAligned(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void drawMessage(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void showText(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void drawTrimmedText(String text, int x, int y, int maxWidth, int color) { drawEllipsized(text, x, y, maxWidth, color); }
    public static void drawStringInWidth(String text, int x, int y, int maxWidth, int color) { drawEllipsized(text, x, y, maxWidth, color); }
    public static int drawClippedText(String text, int x, int y, int baseX, int baseY, int maxWidth, int maxY, int color, int shadowColor) { return drawTextWithShadow(text, x, y, baseX, baseY, maxWidth, maxY, color, shadowColor); }
    public static int drawScrollText(String text, int x, int y, int baseX, int baseY, int maxWidth, int maxY, int color, int shadowColor) { return drawTextWithShadow(text, x, y, baseX, baseY, maxWidth, maxY, color, shadowColor); }
    public static int drawWrappedText(String text, int x, int y, int baseX, int baseY, int maxWidth, int maxY, int color, int shadowColor) { return drawTextWithShadow(text, x, y, baseX, baseY, maxWidth, maxY, color, shadowColor); }

    /** Draws text wrapped to the width, from x, y down. */
    public static int drawWrappedString(String text, int x, int y, int width, int color) {
        Graphics.setColor(color);
        // The height limit is the whole screen height, so only the width shapes the text.
        return Graphics.drawWrapped(text, x, y, x, y, width, GameDialogs.screenHeight);
    }

    // Sizes.
    public static int getButtonHeight(int index) { return iconHeight(index); }
    public static int getHeight(int index) { return iconHeight(index); }
    public static int getIconHeight(int index) { return iconHeight(index); }
    public static int buttonHeight(int index) { return iconHeight(index); }
    public static int getCommandHeight(int index) { return iconHeight(index); }
    public static int getBarHeight(int index) { return iconHeight(index); }
    public static int getLineHeight(int index) { return iconHeight(index); }
    public static int lineHeight(int index) { return iconHeight(index); }
    public static int charHeight(int index) { return iconHeight(index); }
    public static int spacing(int index) { return iconHeight(index); }
    public static int itemHeight(int index) { return iconHeight(index); }
    public static int getButtonWidth(int index) { return iconWidth(index); }
    public static int getWidth(int index) { return iconWidth(index); }
    public static int getIconWidth(int index) { return iconWidth(index); }
    public static int buttonWidth(int index) { return iconWidth(index); }
    public static int getCommandWidth(int index) { return iconWidth(index); }
    public static int getMinWidth(int index) { return iconWidth(index); }
    public static int scale(int index) { return iconWidth(index); }
    public static int getDigitHeight(int index) { return getHeightOf(index); }
    public static int numberHeight(int index) { return getHeightOf(index); }
    public static int getNumberHeight(int index) { return getHeightOf(index); }
    public static int getDigitWidth(int index) { return charWidth(index); }
    public static int getNumberWidth(int type, int value) { return numberWidth(type, value); }
    public static int getTextHeight(String text, int maxWidth) { return wrapHeight(text, maxWidth); }
    public static int textHeight(String text, int maxWidth) { return wrapHeight(text, maxWidth); }
    public static int measureWrapped(String text, int maxWidth) { return wrapHeight(text, maxWidth); }
    public static int getWrappedHeight(String text, int maxWidth) { return wrapHeight(text, maxWidth); }
    public static int measureTextHeight(String text, int maxWidth) { return wrapHeight(text, maxWidth); }
    public static short pickGlyph(int iconId, int kind) { return resolveIcon(iconId, kind); }
    public static short getIconId(int iconId, int kind) { return resolveIcon(iconId, kind); }
    public static short getPropIcon(int iconId, int kind) { return resolveIcon(iconId, kind); }
    public static short getIconImage(int iconId, int kind) { return resolveIcon(iconId, kind); }
    public static String formatTime(long seconds) { return formatDuration(seconds); }
    public static String getTime(long seconds) { return formatDuration(seconds); }
    public static String formatFull(long value) { return formatDateTime(value); }

    // The dialog area the screens lay out in.
    public static int x = dialogX;
    /**
     * These aliases take the centred default area when the class loads; refreshLayout then assigns
     * the final area to them.
     */
    public static int y = dialogY;
    public static int marginX = dialogX;
    public static int contentX = dialogX;
    public static int contentY = listY;
    public static int contentTop = listY;
    public static int frameY = listY;
    public static int areaWidth = dialogWidth;
    public static int contentWidth = dialogWidth;
    public static int frameWidth = dialogWidth;
    public static int panelWidth = dialogWidth;
    public static int areaHeight = dialogHeight;
    public static int fullHeight = dialogHeight;
    public static int contentHeight = dialogHeight;
    public static int frameHeight = dialogHeight;
    public static int panelHeight = dialogHeight;
    /**
     * Copies of returnKey's value when the class loads; a later change to returnKey does not reach
     * them.
     */
    public static String BACK_KEY = returnKey;
    public static String tipGroup = returnKey;
    public static String formName = returnKey;
    public static boolean busy;
    public static boolean tipVisible;
    public static boolean showLoading;
    public static boolean showFlag;

    // Operations callers reach through this class; valneRen.gameHD.TipPanel holds them.
    public static int spriteHeight(int index) { return valneRen.gameHD.TipPanel.spriteHeight(index); }
    public static int pollDialog() { return valneRen.gameHD.TipPanel.pollDialog(); }
    public static void showNetworkWait(String text) { valneRen.gameHD.TipPanel.showNetworkWait(text); }
    public static int getImageHeight(int index) { return valneRen.gameHD.TipPanel.getImageHeight(index); }
    public static void pressRect(int x, int y, int w, int h) { valneRen.gameHD.TipPanel.pressRect(x, y, w, h); }
    public static void setFocusRect(int x, int y, int w, int h) { valneRen.gameHD.TipPanel.setFocusRect(x, y, w, h); }
    public static int handleConfirm() { return valneRen.gameHD.TipPanel.handleConfirm(); }
    public static void flashRect(int x, int y, int w, int h) { valneRen.gameHD.TipPanel.flashRect(x, y, w, h); }
    public static int titleHeight(int index) { return valneRen.gameHD.TipPanel.titleHeight(index); }
    public static void drawLoading() { valneRen.gameHD.TipPanel.drawLoading(); }
    public static int getImageWidth(int index) { return valneRen.gameHD.TipPanel.getImageWidth(index); }
    public static int spriteWidth(int index) { return valneRen.gameHD.TipPanel.spriteWidth(index); }
    public static int getTitleHeight(int index) { return valneRen.gameHD.TipPanel.getTitleHeight(index); }
    public static int drawGlyph(int digit, int type, int x, int y) { return valneRen.gameHD.TipPanel.drawGlyph(digit, type, x, y); }
    public static void hide() { valneRen.gameHD.TipPanel.hide(); }
    public static boolean isMouseMode() { return valneRen.gameHD.TipPanel.isMouseMode(); }
    public static int getConfirmResult() { return valneRen.gameHD.TipPanel.getConfirmResult(); }
    public static void stopWaiting() { valneRen.gameHD.TipPanel.stopWaiting(); }
    public static int tickWaiting() { return valneRen.gameHD.TipPanel.tickWaiting(); }
    public static void drawTitleText(String text, int x, int y, int baseX, int baseY, int maxWidth, int maxY, int color, int shadowColor) { valneRen.gameHD.TipPanel.drawTitleText(text, x, y, baseX, baseY, maxWidth, maxY, color, shadowColor); }
    public static short getHeadIcon(int iconId, int kind) { return valneRen.gameHD.TipPanel.getHeadIcon(iconId, kind); }
    public static short titleIdFor(int iconId, int kind) { return valneRen.gameHD.TipPanel.titleIdFor(iconId, kind); }
    public static int pointerState() { return valneRen.gameHD.TipPanel.pointerState(); }
    public static short getImageId(int iconId, int kind) { return valneRen.gameHD.TipPanel.getImageId(iconId, kind); }
    public static int getInputMode() { return valneRen.gameHD.TipPanel.getInputMode(); }
    public static void clearPressed() { valneRen.gameHD.TipPanel.clearPressed(); }
    public static int getPressState() { return valneRen.gameHD.TipPanel.getPressState(); }
    public static int scaledSize(int index) { return valneRen.gameHD.TipPanel.scaledSize(index); }
    public static int getGlyphWidth(int index) { return valneRen.gameHD.TipPanel.getGlyphWidth(index); }
    public static int getGlyphHeight(int index) { return valneRen.gameHD.TipPanel.getGlyphHeight(index); }
    public static void drawColoredText(String text, int x, int y, int color, int outlineColor, int align) { valneRen.gameHD.TipPanel.drawColoredText(text, x, y, color, outlineColor, align); }
    public static int pollResult() { return valneRen.gameHD.TipPanel.pollResult(); }
    public static void clearState() { valneRen.gameHD.TipPanel.clearState(); }
    public static int height = dialogHeight;
    public static int rightX = dialogX;
    public static int btnY = dialogY;
    /**
     * Screen size read when the class loads. refreshLayout updates GameDialogs.screenWidth and
     * screenHeight, not these.
     */
    public static int screenWidth = ScreenInfo.screenWidth();
    public static int screenHeight = ScreenInfo.screenHeight();
    public static boolean dialogVisible;
    public static short iconImage(int iconId, int kind) { return resolveIcon(iconId, kind); }
    public static short getIcon(int iconId, int kind) { return resolveIcon(iconId, kind); }
    public static String fullDate(long value) { return formatDateTime(value); }
    public static void drawTextEx(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void drawLabelText(String text, int x, int y, int anchor, int color) { drawText(text, x, y, anchor, color); }
    public static void drawSprite(int x, int y, int w, int h) { startPress(x, y, w, h); }

    static String title;

    /** Title text a screen sets for its tip. */
    public static void setTitle(String text) {
        title = text;
    }

    /**
     * Sets displayMode directly, so the next drawScreen switches between text only, scroll bar and
     * progress bar without a new layout.
     */
    public static void setFlag(byte value) { displayMode = value; }

    // More names the screens use for the same toolkit (DrawUtil, UiKit, UiHelper, ShopHelper, ...).
    public static void clearAction() { close(); }
    public static void clearDialog() { close(); }
    public static void clearEvents() { close(); }
    public static void clearPending() { close(); }
    public static void clearPrompt() { close(); }
    public static void closePopup() { close(); }
    public static void resetState() { close(); }
    public static void closeDialog(boolean value) { close(); }
    public static void clearTouch() { clearPress(); }
    public static void clearPressedArea() { clearPress(); }
    public static void clearPressedRect() { clearPress(); }
    public static void flashButton(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void focusRect(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void pressButton(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void pressFeedback(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void setPressedRect(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void setPressedArea(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void drawHighlight(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void onSoftKey() { markTime(); }
    public static void softKeyFeedback() { markTime(); }
    public static int drawIconBox(int x, int y, int type, int w, int value, boolean selected) { return drawSlot(x, y, type, w, value, selected); }
    public static int drawImageBar(int x, int y, int type, int w, int value, boolean selected) { return drawSlot(x, y, type, w, value, selected); }
    public static int drawHeader(int x, int y, int type, int w, int value, boolean selected) { return drawSlot(x, y, type, w, value, selected); }
    public static int drawInputSlot(int x, int y, int type, int w, String label, boolean selected) { return drawLabelSlot(x, y, type, w, label, selected); }
    public static int drawTextField(int x, int y, int type, int w, String label, boolean selected) { return drawLabelSlot(x, y, type, w, label, selected); }
    public static int drawBarLine(int x, int y, int type, int w, int value, boolean selected) { return drawSlot(x, y, type, w, value, selected); }
    public static int drawBottomBar(int x, int y, int type, int w, String label, boolean selected) { return drawLabelSlot(x, y, type, w, label, selected); }
    public static int drawHighlight(int x, int y, int type, int w, String label, boolean selected) { return drawLabelSlot(x, y, type, w, label, selected); }
    public static void fillBox(int index, int x, int y, int width, int height) { drawFramed(index, x, y, width, height); }
    public static void drawSelectBox(int index, int x, int y, int width, int height) { drawFramed(index, x, y, width, height); }
    public static void drawClippedText(String text, int x, int y, int maxWidth, int color) { drawEllipsized(text, x, y, maxWidth, color); }
    public static void drawClippedString(String text, int x, int y, int maxWidth, int color) { drawEllipsized(text, x, y, maxWidth, color); }
    public static void drawTextClipped(String text, int x, int y, int maxWidth, int color) { drawEllipsized(text, x, y, maxWidth, color); }
    public static void drawSingleLineText(String text, int x, int y, int maxWidth, int color) { drawEllipsized(text, x, y, maxWidth, color); }
    public static void drawColoredString(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void drawTextColored(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void drawTextStyled(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void drawBorderedText(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void drawOutlined(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void drawTipText(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void drawMessageBox(String label, int color, int style, int percent) { drawBoxAt(label, color, style, percent); }
    public static void drawTime(long seconds, int type, int x, int y) { drawClock(seconds, type, x, y); }
    public static int drawSign(int digit, int type, int x, int y) { return drawDigit(digit, type, x, y); }
    public static int drawNumberText(String numStr, int digits, int x, int y, boolean draw) { return valneRen.gameHD.TipPanel.drawZeroPaddedNumber(numStr, digits, x, y, draw); }
    public static void drawPopup() { drawDialog(); }
    public static void drawDialogFrame() { drawDialog(); }
    public static void drawPopMenu(String key, int color) { valneRen.gameHD.TipPanel.drawPopup(key, color); }
    public static void drawTextList(String[] lines, int[] colors, int[] fonts, boolean[] outlined, int startX, int startY, int clipX, int clipY, int clipW, int clipH) { valneRen.gameHD.TipPanel.drawTextList(lines, colors, fonts, outlined, startX, startY, clipX, clipY, clipW, clipH); }
    public static void drawTooltip(String text, int frameIndex, int anchorX, int anchorY, int preferredWidth, int minHeight, int areaX, int areaY, int areaW, int areaH, int lineSpacing, int color) { valneRen.gameHD.TipPanel.drawFramedTipBox(text, frameIndex, anchorX, anchorY, preferredWidth, minHeight, areaX, areaY, areaW, areaH, lineSpacing, color); }
    public static void drawTextTip(String text, int frameIndex, int anchorX, int anchorY, int preferredWidth, int minHeight, int areaX, int areaY, int areaW, int areaH, int lineSpacing, int color) { valneRen.gameHD.TipPanel.drawFramedTipBox(text, frameIndex, anchorX, anchorY, preferredWidth, minHeight, areaX, areaY, areaW, areaH, lineSpacing, color); }
    public static void drawAnchoredTooltip(String text, int frameIndex, int anchorX, int anchorY, int preferredWidth, int minHeight, int gapX, int gapY, int areaX, int areaY, int areaW, int areaH, int lineSpacing, int color) { valneRen.gameHD.TipPanel.drawFramedTipBoxFull(text, frameIndex, anchorX, anchorY, preferredWidth, minHeight, gapX, gapY, areaX, areaY, areaW, areaH, lineSpacing, color); }
    public static void drawPager(int x, int y, int page, int total) { GameDialogs.drawPageNumber(x, y, page, total); }
    public static int getPagerWidth() { return GameDialogs.getTwoButtonWidth(); }
    public static int getPagerHeight() { return GameDialogs.getButtonHeight(); }
    public static int getComponentHeight(int index) { return iconHeight(index); }
    public static int getElementHeight(int index) { return iconHeight(index); }
    public static int getStyleHeight(int index) { return iconHeight(index); }
    public static int imageHeight(int index) { return iconHeight(index); }
    public static int getBoxHeight(int index) { return iconHeight(index); }
    public static int getFrameHeight(int index) { return iconHeight(index); }
    public static int getRowHeight(int index) { return iconHeight(index); }
    public static int getSize(int index) { return iconHeight(index); }
    public static int getTabHeight(int index) { return iconHeight(index); }
    public static int fontHeight(int index) { return iconHeight(index); }
    public static int getComponentWidth(int index) { return iconWidth(index); }
    public static int getElementWidth(int index) { return iconWidth(index); }
    public static int getStyleWidth(int index) { return iconWidth(index); }
    public static int imageWidth(int index) { return iconWidth(index); }
    public static int getBarWidth(int index) { return iconWidth(index); }
    public static int getTextWidth(int index) { return iconWidth(index); }
    public static int getFrameWidth(int index) { return iconWidth(index); }
    public static int digitHeight(int index) { return getHeightOf(index); }
    public static int digitWidth(int index) { return charWidth(index); }
    public static int getWrappedTextHeight(String text, int maxWidth) { return wrapHeight(text, maxWidth); }
    public static int measureWrappedHeight(String text, int maxWidth) { return wrapHeight(text, maxWidth); }
    public static short getItemImage(int iconId, int kind) { return resolveIcon(iconId, kind); }
    public static short iconFor(int iconId, int kind) { return resolveIcon(iconId, kind); }
    public static short loadIcon(int iconId, int kind) { return resolveIcon(iconId, kind); }
    public static short resolveImage(int iconId, int kind) { return resolveIcon(iconId, kind); }
    public static String formatValue(long seconds) { return formatDuration(seconds); }
    public static int indexOf(String value, String[] values) { return indexOfString(value, values); }
    public static int getConfirmState() { return checkState(); }
    public static int getDialogState() { return checkState(); }
    public static int getDialogChoice() { return handleResult(); }
    public static int getButtonResult() { return handleResult(); }
    public static int runDialog() { return handleResult(); }
    public static int runConfirm() { return handleResult(); }
    public static int runMessage() { return handleResult(); }
    /**
     * Returns pollInput's raw codes (100, 200 or the button result) and, unlike handleResult,
     * closes nothing.
     */
    public static int runMessageBox() { return pollInput(); }
    public static int handleCloseButton() { return handleResult(); }
    public static int checkBack() { return handleResult(); }
    public static int getPopupState() { return handleResult(); }
    public static int panelEvent() { return checkState(); }
    public static int getKeyAction() { return checkState(); }
    public static int getInputState() { return checkState(); }
    public static int getOverlayState() { return checkState(); }
    public static int getState() { return checkState(); }
    public static int getMode() { return checkState(); }
    public static String getDialogText() { return getTipText(); }
    public static int getCommandCount() { return getCmdCount(); }
    public static boolean isDialogOpen() { return isShowing(); }
    /**
     * Goes through isActiveFlag, so reading it can clear the pending state of a closed
     * single-button box.
     */
    public static boolean isTextPanelPending() { return isActiveFlag(); }
    public static boolean isPointerInRect(int x, int y, int width, int height) { return valneRen.gameHD.TipPanel.isInTrack(x, y, width, height); }
    public static void showHint(String text) { showWithMode(text, 0); }
    public static void showHint(String text, int mode) { showWithMode(text, mode); }
    public static void showMessageBox(String text, int mode) { showType(text, mode); }
    public static void setDialogBlocking(boolean value) { setActive(value); }
    public static void refresh() { refreshLayout(); }
    public static void init() { refreshLayout(); }
    public static void setRefresh(boolean value) { GameDialogs.needsRedraw = value; }
    public static void setRefreshNeeded(boolean value) { GameDialogs.needsRedraw = value; }
    // The screen cache is GameDialogs' backdrop image.
    public static void beginCache() { GameDialogs.saveBak(false); }
    public static void drawCache() { GameDialogs.drawBak(); }
    public static void endCache() { GameDialogs.endBakDraw(); }

    public static int areaX = dialogX;
    public static int areaY = dialogY;
    public static int areaW = dialogWidth;
    public static int areaH = dialogHeight;
    public static int panelLeft = dialogX;
    public static int panelTop = dialogY;
    public static int viewHeight = dialogHeight;
    public static int listTop = listY;
    public static int dialogW = dialogWidth;
    public static int dialogH = dialogHeight;
    /**
     * Font height read once when the class loads.
     */
    public static int fontHeight = Graphics.fontHeight();
    // Set by GameDialogs.cachedLayout.
    public static int[] textColors;
    public static int[][] maskColors;
    public static short[] frameRect;
    public static int frameButtonY;
    // The message box showList lays out, under UiKit's names.
    public static String msgButtons;
    public static int msgButtonsHeight;
    public static String msgText;
    public static int msgX;
    public static int msgY;
    public static int msgW;
    public static int msgH;
    public static String messageText;
    public static boolean dialogActive;
    public static boolean confirmShowing;
    public static boolean overlayVisible;
    public static boolean redrawAll;

    public static short getImage(int iconId, int kind) { return resolveIcon(iconId, kind); }
    public static short getItemIcon(int iconId, int kind) { return resolveIcon(iconId, kind); }
    public static short loadImage(int iconId, int kind) { return resolveIcon(iconId, kind); }
    public static short pickIcon(int iconId, int kind) { return resolveIcon(iconId, kind); }
    public static int getInputAction() { return checkState(); }
    public static int getPointerState() { return checkState(); }
    public static int touchState() { return checkState(); }
    public static int pollState() { return checkState(); }
    public static int popupState() { return checkState(); }
    public static int getPopupSelection() { return handleResult(); }
    public static int pollCommand() { return checkState(); }
    public static int updateDialog() { return handleResult(); }
    public static int pollPopupResult() { return handleResult(); }
    public static int runTextPanel() { return handleResult(); }
    public static boolean isPopupShown() { return isShowing(); }
    public static int heightOf(int index) { return iconHeight(index); }
    public static int scaleHeight(int index) { return iconHeight(index); }
    public static int scaledHeight(int index) { return iconHeight(index); }
    public static int widthOf(int index) { return iconWidth(index); }
    public static int scaleWidth(int index) { return iconWidth(index); }
    public static int scaledWidth(int index) { return iconWidth(index); }
    public static int scaleSize(int index) { return iconWidth(index); }
    public static void markClicked(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void onTouchFeedback(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void pressArea(int x, int y, int w, int h) { startPress(x, y, w, h); }
    public static void releasePress() { clearPress(); }
    public static void resetPointer() { clearPress(); }
    public static void resetFocus() { clearPress(); }
    public static void resetInput() { clearPress(); }
    public static void onKeyFeedback() { markTime(); }
    public static void onNavigate() { markTime(); }
    public static void startKeyPress() { markTime(); }
    public static void playSound() { markTime(); }
    public static void repaint() { GameDialogs.needsRedraw = true; }
    public static void setDirty(boolean value) { GameDialogs.needsRedraw = value; }
    public static void setPopupOption(boolean value) { setDialogVisible(value); }
    public static void setPopupState(boolean value) { setDialogVisible(value); }
    public static void setDialogShowing(boolean value) { setDialogVisible(value); }
    public static void setConfirmMode(boolean value) { setActive(value); }
    public static void setDialogActive(boolean value) { setActive(value); }
    public static void setDialogEnabled(boolean value) { setEnabled(value); }
    public static void setPopupActive(boolean value) { setActive(value); }
    public static void setTextPanelPending(boolean value) { setActive(value); }
    public static void showError(String text) { showWithMode(text, 0); }
    public static void showWaitingText(String text) { showPlain(text); }
    public static void showOverlay() { enableGlass(); }
    public static void showConfirmDialog(String text, int mode) { showType(text, mode); }
    public static void showPopup(String text, int mode) { showType(text, mode); }
    public static void showTextPanel(String text, int mode) { showWithMode(text, mode); }
    public static void initPopMenu(String key) { valneRen.gameHD.TipPanel.removePopup(key); }
    public static int runPopMenu(String key) { return valneRen.gameHD.TipPanel.handlePopupInput(key); }
    public static int showPopMenu(String key, int frameIndex, int x, int y, int spacing, String[] items) { return valneRen.gameHD.TipPanel.openPopupMenu(key, frameIndex, x, y, spacing, items); }

    /** True in the first half of each second, for a blinking cursor or marker. */
    public static boolean isBlinkOn() {
        return Clock.currentTimeMillis() % 1000L < 500L;
    }

    /**
     * The same array object as sizeIcons, so a change made through either name is seen through
     * both.
     */
    public static short[] numberImages = sizeIcons;
    public static int originX = dialogX;
    public static int originY = dialogY;
    public static int panelX = dialogX;
    public static int panelY = dialogY;
    public static int viewWidth = dialogWidth;
    // Set by GameDialogs.cachedLayout.
    public static int headerHeight;
    public static short[] panelRect;
    public static boolean waiting;
    public static boolean waitingResponse;
    public static boolean messageShowing;
    public static boolean popupActive;
    public static boolean tipPanelShown;

    // Other arities the screens call these names with.
    public static void drawText(String text, int x, int y, int color, int outlineColor, int align) { drawOutlinedText(text, x, y, color, outlineColor, align); }
    public static void drawColoredText(String text, int x, int y, int anchor, int color) { drawText(text, x, y, anchor, color); }
    public static void drawLabel(String text, int x, int y, int anchor, int color) { drawText(text, x, y, anchor, color); }
    public static int getTextHeight(int index) { return iconHeight(index); }
    /**
     * One digit cell of strip index, unlike numberWidth(type, value), which multiplies by the
     * digit count.
     */
    public static int numberWidth(int index) { return charWidth(index); }
    public static void showDialog(String text, int mode) { showType(text, mode); }
    /**
     * Only sets the shown state; it lays out nothing.
     */
    public static void showDialog(boolean value) { setDialogVisible(value); }
    public static void showNotice(String text, int mode) { showType(text, mode); }
    public static void showToast(String text, int mode) { showWithMode(text, mode); }
    /**
     * Same as setLabelText: a 3-second white toast at 80% height.
     */
    public static void showToast(String text) { setLabelText(text); }
    public static void showMessage(String text, short titleId, String str2, int i) { GameDialogs.showDialog(text, titleId, str2, i); }
    public static void drawMessage() { drawDialog(); }
    public static int drawTextBox(String text, int x, int y, int baseX, int baseY, int maxWidth, int maxY, int color, int shadowColor) { return drawTextWithShadow(text, x, y, baseX, baseY, maxWidth, maxY, color, shadowColor); }
    public static int drawWrappedString(String text, int x, int y, int baseX, int baseY, int maxWidth, int maxY, int color, int shadowColor) { return drawTextWithShadow(text, x, y, baseX, baseY, maxWidth, maxY, color, shadowColor); }
    public static int drawWrappedText(String text, int x, int y, int maxWidth, int lineSpacing, boolean draw) { return valneRen.gameHD.TipPanel.drawWrappedTextDefault(text, x, y, maxWidth, lineSpacing, draw); }
    public static void drawPanel(int index, int x, int y, int width, int height) { drawFramed(index, x, y, width, height); }
    public static void drawHighlight(int index, int x, int y, int width, int height) { drawFramed(index, x, y, width, height); }
    /**
     * A plain translucent rectangle in color at alpha, not a framed style.
     */
    public static void drawFrame(int color, int alpha, int x, int y, int w, int h) { Graphics.fillAlphaRect(color, alpha, x, y, w, h); }
    public static void drawFrame(short titleId) { GameDialogs.showMessageShort(titleId); }
    public static int drawOutlinedText(String numStr, int digits, int x, int y, boolean draw) { return valneRen.gameHD.TipPanel.drawZeroPaddedNumber(numStr, digits, x, y, draw); }
    /**
     * value comes before type here, the reverse of drawNumber(int type, long value, ...); the
     * digits are drawn unpadded.
     */
    public static int drawNumber(int value, int type, int x, int y) { return drawNumberRow(type, value, -1, x, y, true); }
    public static void showTip(String text, int frameIndex, int anchorX, int anchorY, int preferredWidth, int minHeight, int areaX, int areaY, int areaW, int areaH, int lineSpacing, int color) { valneRen.gameHD.TipPanel.drawFramedTipBox(text, frameIndex, anchorX, anchorY, preferredWidth, minHeight, areaX, areaY, areaW, areaH, lineSpacing, color); }
    public static void drawTip(String text, int frameIndex, int anchorX, int anchorY, int preferredWidth, int minHeight, int areaX, int areaY, int areaW, int areaH, int lineSpacing, int color) { valneRen.gameHD.TipPanel.drawFramedTipBox(text, frameIndex, anchorX, anchorY, preferredWidth, minHeight, areaX, areaY, areaW, areaH, lineSpacing, color); }
    public static int drawTitleBar(int index, int x, int y, int width, int imgId) { return drawSpriteRow(index, x, y, width, imgId); }
    public static int drawWrappedText(String text, int x, int y, int width, int color) { return drawWrappedString(text, x, y, width, color); }
    // GeneralPanel writes its one-line notice in the empty-list colour with this arity, as drawString does.
    public static void drawWrappedText(String text, int x, int y, int color, int outlineColor, int align) { drawString(text, x, y, color, outlineColor, align); }
    public static void drawInputBox(int iconIndex, int startX, int y, int width) { valneRen.gameHD.TipPanel.drawFrameRow(iconIndex, startX, y, width); }
    /**
     * Draws through drawTitleIcon: image 1656 with 1657 over its bottom when selected.
     */
    public static int drawCheckBox(int x, int y, boolean selected) { return drawTitleIcon(x, y, selected); }
    public static int drawParagraph(String text, int x, int y, int maxWidth, int lineSpacing, int color) { return valneRen.gameHD.TipPanel.drawWrappedText(text, x, y, maxWidth, lineSpacing, color, true); }
    public static int width(int index) { return iconWidth(index); }
    /**
     * Takes the default dialog width when the class loads; refreshLayout assigns the final width.
     */
    public static int width = dialogWidth;
    public static int height(int index) { return iconHeight(index); }
    public static boolean dialogOpen() { return isShowing(); }
    public static int buttonWidth;
    public static int buttonHeight;
    // The loading hints drawHint shows.
    public static String[] tips = hintTexts;
    // A request is out: the reply handler ends the modal state (VipPanel.applyVipData).
    public static void afterRequest() { setModal(true); }
    public static void initMenu(String[] keys, short[][] sizes, int fingers) { drawPopups(keys, sizes, fingers); }
    // Keeps the tip open while a list scrolls, as ItemList does with resetTimer().
    public static void updateScroll() { resetTimer(); }
    public static void drawTextBlock(String text, int x, int y, int color, int outlineColor, int align) { drawString(text, x, y, color, outlineColor, align); }
    public static void setTopBarVisible(boolean z) { GameDialogs.setTopVisible(z); }
    public static void setBottomBarVisible(boolean z) { GameDialogs.setBottomVisible(z); }
    public static void setRequestType(byte b) { GameDialogs.sendUseItem(b); }
    // Font size of the role name on the HUD (the HUD's other texts use 12 and 8).
    public static int nameFont = 12;
    // The nation icon table is CityCoordPage's (one icon per nation; kind selects no other set there).
    public static short nationIcon(String nation, int kind) { return CityCoordPage.getNationIcon(nation); }
}

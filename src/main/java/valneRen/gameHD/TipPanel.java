/*
 * Provides the HD screens' shared drawing and input helpers, all as static members: a modal tip
 * panel, string-keyed popup menus, drag-tracked list areas, frames built from image tiles, wrapped
 * text with colour markup, digit-strip numbers and scroll bars. The tip panel is set up by openTip
 * (reached through showTip, showTipWithResult or showHintDialog), which sizes it and hands it to
 * drawTipPanelAt to place its buttons in a CommandGroupTable group; drawTipPanel draws it each
 * frame and updateTimeout polls it for button hits, the close key and the timeout. Popup menus and
 * list areas live in parallel slot arrays found by key. Pointer coordinates copied in by
 * updatePointer are read by isClicked, isInTrack, handlePopupInput and handleListInput, so
 * updatePointer has to run first in a frame for them to see the current press. The long run of
 * one-line methods at the end forwards to valneRen.game.TipPanel or to methods here under other
 * names.
 */
package valneRen.gameHD;

import java.lang.reflect.Array;

import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.data.TextTable;
import valneRen.game.Battle;
import valneRen.game.ChatPanel;
import valneRen.game.GameDialogs;
import valneRen.game.GameScreen;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;

/**
 * Every member is static, so there is one tip panel, one popup table and one list table for the
 * whole program; opening a new tip replaces the previous one's text, rectangle and button group.
 */
public class TipPanel {

	/**
	 * Text drawn by drawTipPanel; openTip stores it through setTipText just before laying out the
	 * panel.
	 */
	static String tipText;

	/**
	 * Top-left corner of the tip panel, set by drawTipPanelAt. drawTipPanel moves panelY up when
	 * wrapped text overflows, keeping the bottom edge in place.
	 */
	static short panelX;
	static short panelY;
	/**
	 * Size of the tip panel. Held as short, so values above 32767 wrap when drawTipPanelAt casts
	 * them.
	 */
	public static short panelWidth;
	
	/**
	 * drawTipPanel may enlarge this while drawing when text runs past the bottom of the text area;
	 * the enlarged value persists in this static field.
	 */
	public static short panelHeight;
	/**
	 * Compared in updateTimeout against Renderer.ScreenInfo.now() minus timeoutStartTime, so it is
	 * in the same units as now(). Zero or less turns the timeout off; openTip passes 30000 for
	 * layout 1 and 0 for the others.
	 */
	static int timeoutSeconds;
	/**
	 * Set to now() by drawTipPanelAt and by holdScroll, which restarts the countdown without
	 * reopening the tip.
	 */
	static long timeoutStartTime;
	/**
	 * Layout of the open tip: below 1 draws an inner frame around the text, 1 adds the sliding bar
	 * from drawBlinkAnimation, 2 adds the progress bar from drawOverlay and the scrolling hint
	 * line.
	 */
	static int tipMode;
	/**
	 * CommandGroupTable group holding the tip's buttons; "tipCmdlist" while the tip has options,
	 * null when it has none. updateTimeout hit-tests it and drawTipPanel draws it.
	 */
	static String commandListKey;
	/**
	 * Height reserved at the bottom of the panel for button rows: rows times (icon 17 height plus
	 * 5). drawTipPanel subtracts it from the text area.
	 */
	static int commandListHeight;
	/**
	 * Number of options in the open tip. setTipWaiting and isTipWaiting treat 0 or 1 options as a
	 * tip whose visibility follows the waiting flag.
	 */
	static int commandCount;
	/**
	 * Percentage passed to drawOverlay when the tip is in layout 2; 0 draws an empty bar and 100
	 * fills the width.
	 */
	public static int tipResult;
	/**
	 * Index into HINT_TEXTS of the hint shown by drawHintText; resetTipTimer and drawHintText pick
	 * it at random.
	 */
	public static byte tipIndex;
	public static final int MODE_NONE = 0;
	public static final int MODE_ONE = 1;
	public static final int RESULT_NONE = 0;
	
	/**
	 * Clock.currentTimeMillis() value taken by recordPopupKey. Zero means nothing is recorded, and
	 * checkPopupState then returns 0.
	 */
	private static long lastPopupTime;
	private static final int POPUP_WAIT_MS = 100;
	/**
	 * Key stored with lastPopupTime; checkPopupState compares callers' keys with it.
	 */
	private static String lastPopupKey;
	/**
	 * drawTipBox uses this image's height, not a font metric, to place the first text row.
	 */
	private static final int TIP_FONT_ID = 1785;
	/**
	 * InfoPanelCache key for the scrollable text area that openTip and drawTipPanel use when the
	 * client version is at least 1430000.
	 */
	private static final String INFOPANEL_TIP_KEY = "INFOPANEL_COMMOM_TIP";
	private static final int TIMEOUT_INTERVAL = 60;
	
	private static long spareLong;

	/**
	 * Horizontal offset of the moving image in drawBlinkAnimation; grows by 4 each call and wraps
	 * to 0.
	 */
	private static int animOffset;
	private static int textCursorTick;
	/**
	 * popupKeyFor appends this so a popup's command group name differs from the popup key itself.
	 */
	private static final String POP_MENU_SUFFIX = "_POP_MENU_COMMAND_LIST";
	/**
	 * Font size used both to measure popup items in openPopupMenuAt and to draw them in drawPopup;
	 * the two must match or the measured rectangles will not fit the drawn text.
	 */
	private static final int POPUP_FONT_SIZE = 20;
	/**
	 * Drawn behind the highlighted popup item; its width is also the minimum popup content width.
	 */
	private static final int POPUP_HIGHLIGHT_IMAGE = 8121;

	// --- Popup menu storage ---
	private static String[] popupKeys;
	/**
	 * One entry per popup slot, seven ints: x, y, width, height, frame index, highlighted item (-1
	 * for none) and the focus state that drawPopup checks for 2.
	 */
	private static int[][] popupLayouts;
	/**
	 * Per slot and per item: x, y, text width and font height of that item's text, filled by
	 * openPopupMenuAt.
	 */
	private static int[][][] popupItemRects;
	/**
	 * The caller's item array is stored as given, so drawPopup shows whatever that array holds
	 * when it draws.
	 */
	private static String[][] popupItemTexts;
	/**
	 * Start of the current 1000-unit cursor period used by blinkCursor.
	 */
	private static long lastBlinkTime;

	// --- List/event storage ---
	private static String[] listKeys;
	/**
	 * Per list slot the x, y, width and height registered by registerPopupEntry and hit-tested by
	 * handleListInput.
	 */
	private static int[][] listRects;
	/**
	 * Six ints per list slot: press x and y, last pointer x and y, and last drag delta x and y. A
	 * -1 in the first two means no press is being tracked.
	 */
	private static int[][] listStates;

	public static final int OPTION_2 = 2;
	public static final int OPTION_3 = 3;
	public static final int OPTION_4 = 4;
	public static final int OPTION_5 = 5;
	public static final int OPTION_6 = 6;
	public static final int OPTION_7 = 7;
	public static final int OPTION_8 = 8;
	public static final int OPTION_9 = 9;
	public static final int OPTION_11 = 11;
	public static final int OPTION_12 = 12;
	public static final int OPTION_14 = 14;

	/**
	 * Returned by getIconIdOrDefault when the requested image is not valid: this one for variant
	 * 0, DEFAULT_ICON_ALT for any other variant.
	 */
	public static final short DEFAULT_ICON = (short) 2126;
	public static final short DEFAULT_ICON_ALT = (short) 2127;
	
	public static final int STEP_1 = 1;
	public static final int STEP_2 = 2;
	public static final int STEP_3 = 3;
	public static final int STEP_4 = 4;
	public static final int STEP_5 = 5;
	public static final int STEP_6 = 6;
	public static final int STEP_7 = 7;
	public static final int STEP_8 = 8;

	/**
	 * These fields depend on iconIds and iconSizeCache, so the static block sets them once those
	 * are ready.
	 */
	public static int defaultIconHeight;

	public static int defaultIconWidth;

	/**
	 * Return button rectangle as x, y, width, height. A -1 in the first entry means not yet
	 * computed; checkTipDismiss and drawPageFrame compute it on demand and resetTipRect sets it
	 * back.
	 */
	public static short[] tipRect = new short[] {-1,-1,-1,-1};
	/**
	 * Image whose size defines tipRect; drawPageFrame draws it as the unfocused return button.
	 */
	static int tipIconId = 10266;
	static int spareIconId = 10266;

	/**
	 * Icon table shared with valneRen.game.TipPanel. Column 0 of each row is the image measured by
	 * getIconWidth and getIconHeight; drawIconPair picks column 0 or column 1.
	 */
	private static final short[][] iconIds = valneRen.game.TipPanel.iconTable;
	/**
	 * Static initialisers run top to bottom, so this count is set before the static block below
	 * allocates iconSizeCache from it.
	 */
	private static int iconCount = TipPanel.iconIds.length;
	// [index][0] = cached width, [index][1] = cached height
	private static short[][] iconSizeCache;
	/**
	 * Row images: column 0 is the end cap that drawFrameRow draws at both ends, column 1 the fill
	 * tiled between them.
	 */
	private static short[][] rowIconIds;
	private static int rowIconCount;
	/**
	 * Lazily filled widths and heights for rowIconIds, the same scheme as iconSizeCache.
	 */
	private static short[][] rowSizeCache;
	/**
	 * Per frame index: [0] corner, [1] horizontal edge, [2] vertical edge, [3] interior fill; a
	 * negative fill or edge id makes drawBorderedFrame skip that part.
	 */
	private static final short[][] frameIconIds;

	/**
	 * Press point copied from Renderer.InputState.pointerState() by updatePointer; -1 when there
	 * is none.
	 */
	private static int pressX;
	private static int pressY;
	/**
	 * Current or release point from the same source; curX of -1 makes isClicked, isInTrack and
	 * isHeldInRect report false.
	 */
	private static int curX;
	private static int curY;

	/**
	 * Dialog geometry computed once in the static block from the screen size at class
	 * initialisation; later screen size changes do not update it.
	 */
	public static int screenHeight;
	public static int dialogWidth;
	public static int dialogHeight;
	public static int dialogX;
	public static int dialogY;
	public static int dialogBodyY;
	public static int dialogBodyHeight;

	/**
	 * True while the tip is on screen; showTip, showTipWithResult and showHintDialog set it, and a
	 * button hit, the close key or setTipVisible clears it.
	 */
	static boolean tipVisible;
	/**
	 * Set by openTip; cleared together with tipVisible when the tip closes, and by isTipWaiting
	 * once a tip with at most one option is hidden.
	 */
	static boolean tipWaiting;
	static boolean tipActive;
	
	/**
	 * Image id pairs for the sure, return and cancel buttons; showHintDialog uses the first entry
	 * of each as the button image.
	 */
	static short[] sureIconIds;
	static short[] returnIconIds;
	static short[] cancelIconIds;
	
	/**
	 * These keys serve as SpriteCache entry names and CommandGroupTable item names for the tip's
	 * buttons.
	 */
	public static String sureKey; //确定
	public static String returnKey; //返回
	public static String cancelKey; //取消
	public static String rechargeKey;//充值
	/**
	 * When false, the message shown on timeout in updateTimeout is closed right away and this flag
	 * goes back to true; setTipVisibleFlag sets it.
	 */
	static boolean tipClosable;
	/**
	 * Hints rotated by drawHintText; selection uses HINT_TEXTS.length, so entries can be added or
	 * removed without changing other code.
	 */
	public static final String[] HINT_TEXTS;
	/**
	 * Pixels the hint line has scrolled left; wraps to 0 once the whole line has passed.
	 */
	public static int tipScrollOffset;
	/**
	 * Earliest now() value at which drawHintText may scroll again; pushed 1500 ahead after each
	 * new hint.
	 */
	public static long tipNextTime;
	public static String emptyText;

	/**
	 * Scroll bar images per style: [0] top cap or up arrow, [1] bottom cap, [2] thumb top, [3]
	 * thumb fill, [4] thumb end. Only style 0 exists, so scroll bar methods need iconIndex 0.
	 */
	public static final short[][] cornerIconIds;
	
	/**
	 * Digit strips: each image holds equal-width cells side by side, and getCommandWidth divides
	 * its width by the cell count for that strip.
	 */
	public static final short[] barIconIds;
	private static int popupFontId;
	/**
	 * Armed by updatePointer when a press exists and consumed by handleListInput, so one press
	 * starts tracking in only one list.
	 */
	static boolean pressed;

	/**
	 * Order matters here: the size caches must exist before getIconHeight and getIconWidth run,
	 * and dialog geometry reads icon 9's height through that cache.
	 */
	static
	{
		// Allocates an iconCount by 2 array of zeros; a zero entry means not measured yet, because
		// the getters remeasure any value at or below 0.
		int[] cacheDims = {iconCount, 2};
		iconSizeCache = (short[][]) Array.newInstance(short.class, cacheDims);
		defaultIconHeight = getIconHeight(2);
		defaultIconWidth = getIconWidth(2);
		rowIconIds = valneRen.game.TipPanel.iconRows;
		rowIconCount = rowIconIds.length;
		int[] rowDims = {rowIconCount, 2};
		rowSizeCache = (short[][]) Array.newInstance(short.class, rowDims);
		frameIconIds = valneRen.game.TipPanel.frameTable;
		pressX = -1;
		pressY = -1;
		curX = -1;
		curY = -1;
		screenHeight = Renderer.ScreenInfo.height();
		// Example for an 800x480 screen: dialogWidth = 976 * 170 / 320 = 518, dialogHeight = 688 *
		// 195 / 340 = 394, dialogX = (800 - 518) / 2 = 141, dialogY = (480 - 394) / 2 = 43.
		dialogWidth = (Renderer.ScreenInfo.width() + 176) * 170 / 320;
		// Screens shorter than 320 take the whole height minus 5 instead of the proportional
		// formula.
		dialogHeight = screenHeight < 320 ? screenHeight - 5 : (Renderer.ScreenInfo.height() + 208) * 195 / 340;
		dialogX = (Renderer.ScreenInfo.width() - dialogWidth) / 2;
		dialogY = (Renderer.ScreenInfo.height() - dialogHeight) / 2;
		// The body starts below a header as tall as icon 9 and runs to the bottom of the dialog,
		// which dialogBodyHeight holds.
		dialogBodyY = (Renderer.ScreenInfo.height() - dialogHeight) / 2 + getIconHeight(9);
		dialogBodyHeight = dialogY + dialogHeight - dialogBodyY;
		tipVisible = false;
		tipWaiting = false;
		tipActive = false;
		sureIconIds = new short[]{2570,2570};
		returnIconIds = new short[]{2547,2547};
		cancelIconIds = valneRen.game.TipPanel.closeIconIds;
		sureKey = "tip_sure";
		returnKey = "tipreturn";
		cancelKey = "tipcancle";
		rechargeKey = "tiprecharge";
		tipClosable = true;
		// Eighteen entries; only drawHintText shows them.
		HINT_TEXTS = new String[]{
				"\u5b8c\u6210\u6210\u957f\u4efb\u52a1,\u56de\u62a5\u4e30\u539a\u5956\u52b1",
				"\u5347\u7ea7\u5927\u5385\u53ef\u4ee5\u589e\u52a0\u94dc\u94b1\u4ea7\u91cf",
				"\u7b49\u7ea7\u63d0\u5347\u540e,\u53ef\u4ee5\u6311\u6218\u66f4\u9ad8\u7ea7\u9ec4\u5dfe\u8d3c",
				"\u5c06\u9886\u7684\u5fe0\u8bda\u5ea6\u8d8a\u4f4e,\u8d8a\u5bb9\u6613\u88ab\u529d\u964d",
				"\u5229\u7528\u597d\u5175\u79cd\u76f8\u514b\u53ef\u4ee5\u4ee5\u5f31\u80dc\u5f3a",
				"\u9047\u5230\u95ee\u9898,\u53ef\u4ee5\u9009\u62e9MM\u5e2e\u52a9\u5bfb\u6c42\u7b54\u6848",
				"\u5728\u4f24\u5175\u8425\u4e2d\u53ef\u5feb\u901f\u6062\u590d\u4f24\u5175",
				"\u5c06\u9886\u7684\u7a81\u56f4\u80fd\u529b\u8d8a\u9ad8,\u8d8a\u4e0d\u5bb9\u6613\u88ab\u4fd8\u864f",
				"\u7a7a\u95f2\u7684\u5c06\u9886,\u4f53\u529b\u4f1a\u9010\u6e10\u6062\u590d",
				"\u5728\u66f4\u9ad8\u5929\u8d4b\u7684\u57ce\u6c60\u5f00\u8f9f\u5c01\u5730,\u597d\u5904\u66f4\u591a",
				"\u5fe0\u8bda\u5ea6\u5168\u6ee1\u7684\u5c06\u9886\u4e0d\u4f1a\u88ab\u654c\u4eba\u4fd8\u864f",
				"\u7b49\u7ea7\u8d8a\u9ad8\u7684\u73a9\u5bb6\u8d8a\u6709\u673a\u4f1a\u62db\u52df\u5230\u597d\u5c06\u9886",
				"\u627e\u4e0d\u5230\u5c06\u9886\u548c\u519b\u961f\u65f6,\u53ef\u4ee5\u5c1d\u8bd5\u5207\u6362\u5c01\u5730",
				"\u767d\u94f6\u53ef\u7528\u6765\u8d2d\u4e70\u8d44\u6e90\u548c\u90e8\u5206\u5546\u57ce\u9053\u5177",
				"\u4e3a\u907f\u514d\u4e0d\u5fc5\u8981\u7684\u635f\u5931,\u4e0e\u670b\u53cb\u5171\u4eab\u6e38\u620f\u8d26\u53f7\u65f6\u8bf7\u614e\u91cd",
				"\u8bf7\u52ff\u5c06\u60a8\u7684\u8d26\u53f7\u5bc6\u7801\u6cc4\u9732\u7ed9\u4ed6\u4eba,\u4ee5\u514d\u906d\u53d7\u635f\u5931",
				"\u4efb\u4f55\u7d22\u8981\u8d26\u53f7\u5bc6\u7801\u7684\u884c\u4e3a\u90fd\u6709\u53ef\u80fd\u662f\u6b3a\u8bc8",
				"\u8bf7\u6ce8\u610f\u4fdd\u7ba1\u597d\u81ea\u5df1\u7684\u8d26\u53f7\u548c\u5bc6\u7801"
		};
		tipScrollOffset = 0;
		tipNextTime = 0L;
		emptyText = "";
		// A single scroll bar style; any iconIndex other than 0 passed to drawBarFrame,
		// computeScrollOffset or computeSliderBounds is past the end of this table.
		cornerIconIds = new short[][]{{7994,7995,8118,8119,8120}};
		barIconIds = valneRen.game.TipPanel.sizeIcons;
		// Captured at class initialisation; openPopupMenuAt reads GameDialogs.layoutW again each
		// time it opens a menu.
		popupFontId = GameDialogs.layoutW;
		// Starts armed, so the first press reaching handleListInput is taken even before
		// updatePointer runs.
		pressed = true;
	}
	
	/**
	 * Returns column 0's image width for the row, measured once and cached as a short. Indices at
	 * or past iconCount give 0; a negative index is not checked and fails on the array access. An
	 * image that reports width 0 is measured again on every call.
	 */
	public static int getIconWidth(int pIconIndex)
	{
		int width;
		boolean bValid = pIconIndex < iconCount;
		if (bValid)
		{
			width = iconSizeCache[pIconIndex][0];
			if (width <= 0)
			{
				width = Renderer.ImageDrawer.imageWidth(iconIds[pIconIndex][0], 0);
				iconSizeCache[pIconIndex][0] = (short)width;
			}
		}
		else
		{
			width = 0;
		}
		return width;
	}
	

	/**
	 * Multiplies the digit cell width by the number of characters in the decimal text, so a minus
	 * sign counts as a cell. Example: cell width 12 and number 305 give 36; -5 gives 24.
	 */
	public static int measureNumberWidth(int iconIndex, int number)
	{
		int w = getCommandWidth(iconIndex);
		String numberStr = "" + number;
		int totalWidth = w * numberStr.length();
		return totalWidth;
	}


	/**
	 * Draws the row's background image (column chosen by areaWidth through drawIconPair) and
	 * centres imageId on it, using the size of column 0. A negative imageId draws only the
	 * background. Returns the row's height so callers can step downward.
	 */
	public static int drawCenteredIcon(int iconIndex, int baseX, int baseY, int imageId, int areaWidth)
	{
		int h = getIconHeight(iconIndex);
		int w = getIconWidth(iconIndex);
		drawIconPair(iconIndex, baseX, baseY, areaWidth);
		if (imageId >= 0)
		{
			int imgW = Renderer.ImageDrawer.imageWidth(imageId, 0);
			int imgH = Renderer.ImageDrawer.imageHeight(imageId, 0);
			int drawX = (w - imgW) / 2;
			int drawY = (h - imgH) / 2;
			Renderer.ImageDrawer.drawImage(imageId, baseX + drawX, baseY + drawY, 0);
		}
		return h;
	}


	// Returns the new scroll position, -1 when the up arrow was hit, -2 when the down arrow was hit
	public static int computeScrollOffset(int iconIndex, int x, int y, int height, int visibleCount, int total, int scroll, int dragStartY)
	{
		int clamped = 0;
		// With more visible rows than items nothing scrolls, and the scroll value passed in is
		// returned unchanged.
		if (visibleCount <= total)
		{
			// Keeps the last page full: scrolling past total - visibleCount is pulled back to that
			// value.
			if (scroll + visibleCount > total)
			{
				scroll = total - visibleCount;
			}
			short[] icons = cornerIconIds[iconIndex];
			short arrowIcon = icons[0];
			short thumbIcon = icons[2];
			int arrowHeight = Renderer.ImageDrawer.imageHeight(arrowIcon, 0);
			int arrowWidth = Renderer.ImageDrawer.imageWidth(arrowIcon, 0);
			// Track height is what is left between the two arrows, each as tall as the arrow
			// image.
			int trackHeight = height - arrowHeight * 2;
			if (trackHeight * visibleCount / total <= 12)
			{
			}
			int thumbWidth = Renderer.ImageDrawer.imageWidth(thumbIcon, 0);
			// A click on the up arrow at the top of the bar; input is consumed so later handlers
			// in the frame do not see the same click, and -1 is returned without clamping.
			if (isClicked(x, y, arrowWidth, arrowHeight))
			{
				Renderer.InputState.consume();
				scroll = -1;
			}
			else if (isClicked(x, y + height - arrowHeight, arrowWidth, arrowHeight))
			{
				Renderer.InputState.consume();
				scroll = -2;
			}
			else
			{
				// While the pointer is in the track and event 8 holds anywhere on screen, the
				// scroll moves by the pointer's distance from dragStartY scaled by total over
				// trackHeight. Example: total 50, trackHeight 200 and a 40 px move add 40 * 50 /
				// 200 = 10.
				if (isInTrack((arrowWidth - thumbWidth) / 2 + x, arrowHeight + y, arrowWidth, trackHeight)
						&& Renderer.InputState.checkEvent(8, 0, 0, Renderer.ScreenInfo.width(), Renderer.ScreenInfo.height()))
				{
					scroll += (Renderer.InputState.pointerY() - dragStartY) * total / trackHeight;
				}
				// Negative results become 0 through clamped, then the upper clamp keeps at least
				// visibleCount items on screen.
				if (scroll >= 0)
				{
					clamped = scroll;
				}
				scroll = clamped + visibleCount > total ? total - visibleCount : clamped;
			}
		}

		return scroll;
	}


	/**
	 * Draws the absolute value of value from digit strip iconIndex, padding on the left with
	 * digit-0 cells up to digits; -1 means no padding. Returns totalDigits times the cell width
	 * whether or not draw is set, so passing false measures. Example: value 7, digits 2, cell 10
	 * draws 0 then 7 and returns 20.
	 */
	public static int drawNumberField(int iconIndex, int value, int digits, int x, int y, boolean draw)
	{
		String numStr = "" + Renderer.BufferLib.abs(value);
		int numLen = numStr.length();
		int totalDigits = digits == -1 ? numLen : digits;
		int h = getCommandWidth(iconIndex);
		int padCount = totalDigits - numLen;
		while(padCount > 0)
		{
			padCount -= 1;
			if (draw)
			{
				drawIconCell(0, iconIndex, x, y);
			}
			x += h;
		}

		for(int i = 0; i < numLen; i++)
		{
			// Each character of the decimal text is parsed back to its digit, which is the cell
			// index drawIconCell draws.
			int d = Renderer.ScreenInfo.parseInt(numStr.substring(i, i + 1));
			if (draw)
			{
				drawIconCell(d, iconIndex, x, y);
			}
			x += h;
		}

		return totalDigits * h;
	}
	

	/**
	 * Registers a hit rectangle for a drag-tracked list under key. Returns 1 and changes nothing
	 * when the key already exists, 0 after storing a new entry. allocListSlot grows the table, so
	 * registration does not run out of slots.
	 */
	public static int registerPopupEntry(String key, int x, int y, int w, int h)
	{
		int index = findListIndex(key);
		if (index != -1)
		{
			return 1;
		}
		else
		{
			index = allocListSlot();
			listKeys[index] = key;
			// A slot freed by removeListEntry keeps its arrays, so they are only created when
			// missing and then overwritten.
			if (listRects[index] == null)
			{
				listRects[index] = new int[4];
			}
			listRects[index][0] = x;
			listRects[index][1] = y;
			listRects[index][2] = w;
			listRects[index][3] = h;
			if (listStates[index] == null)
			{
				listStates[index] = new int[6];
			}
			// All six state values start at -1, so handleListInput sees no press in progress.
			for(int i = 0; i < listStates[index].length; i++)
			{
				listStates[index][i] = -1;
			}
			return 0;
		}
	}
	

	/**
	 * Draws the text four times in outlineColor shifted one pixel left, right, up and down, then
	 * once in textColor on top. Returns the drawStringBox result of the downward-shifted pass, not
	 * of the final pass.
	 */
	public static int drawOutlinedText(String text, int x, int y, int clipX, int clipY, int clipW, int clipH, int textColor, int outlineColor)
	{
		Renderer.Graphics.setColor(outlineColor);
		Renderer.Graphics.drawStringBox(text, x - 1, y, clipX - 1, clipY, clipW, clipH);
		Renderer.Graphics.drawStringBox(text, x + 1, y, clipX + 1, clipY, clipW, clipH);
		Renderer.Graphics.drawStringBox(text, x, y - 1, clipX, clipY - 1, clipW, clipH);
		int end = Renderer.Graphics.drawStringBox(text, x, y + 1, clipX, clipY + 1, clipW, clipH);
		Renderer.Graphics.setColor(textColor);
		Renderer.Graphics.drawStringBox(text, x, y, clipX, clipY, clipW, clipH);
		return end;
	}


	// Wraps text to maxWidth, honouring <br/> and <color=N:...</color> markup; returns the consumed height
	public static int drawWrappedText(String text, int x, int y, int maxWidth, int lineSpacing, int color, boolean draw)
	{
		// In measuring mode the origin is forced to 0, so the returned y is the text's height
		// alone: lines times (lineSpacing plus font height) minus one lineSpacing.
		if (!draw)
		{
			x = 0;
			y = 0;
		}
		int brLength = "<br/>".length();
		int brIndex = text.indexOf("<br/>");
		String plain = text;
		// Each "<br/>" becomes "\n" before any wrapping, so the markup and real newlines break
		// lines the same way.
		for (; brIndex >= 0; brIndex = plain.indexOf("<br/>"))
		{
			plain = plain.substring(0, brIndex) + "\n" + plain.substring(brIndex + brLength, plain.length());
		}
		int[][] colorSpans = null;
		int spanCount;
		// Colour spans have the form "<color=N:text</color>"; the markup is removed and the span's
		// start, end and colour are recorded against the stripped text.
		if (plain.indexOf("<color=") >= 0)
		{
			// Room for 30 colour spans.
			colorSpans = new int[30][];
			int openLength = "<color=".length();
			int sepLength = ":".length();
			int closeLength = "</color>".length();
			int openIndex = plain.indexOf("<color=", 0);
			int sepIndex = plain.indexOf(":", openIndex);
			int closeIndex = plain.indexOf("</color>", sepIndex);
			spanCount = 0;
			while (openIndex != -1 && sepIndex != -1 && closeIndex != -1)
			{
				String before = plain.substring(0, openIndex);
				String inner = plain.substring(sepIndex + sepLength, closeIndex);
				String after = plain.substring(closeIndex + closeLength, plain.length());
				// Spans are only recorded when drawing; measuring still strips the markup so the
				// measured widths match the drawn text.
				if (draw)
				{
					int spanColor = Renderer.ScreenInfo.parseInt(plain.substring(openIndex + openLength, sepIndex));
					colorSpans[spanCount] = new int[3];
					// Example: "ab<color=255:cd</color>e" becomes "abcde" with a span of start 2,
					// end 4, colour 255.
					colorSpans[spanCount][0] = openIndex;
					colorSpans[spanCount][1] = openIndex + inner.length();
					colorSpans[spanCount][2] = spanColor;
					spanCount++;
				}
				plain = before + inner + after;
				// The search resumes after the text just unwrapped, so a colon or tag inside a
				// span's own text is not parsed again.
				openIndex = plain.indexOf("<color=", before.length() + inner.length());
				sepIndex = plain.indexOf(":", openIndex);
				closeIndex = plain.indexOf("</color>", sepIndex);
			}
		}
		else
		{
			spanCount = 0;
		}
		// A colour of -1 leaves the current graphics colour and also turns off span colouring
		// below.
		if (draw && color != -1)
		{
			Renderer.Graphics.setColor(color);
		}
		int lineHeight = lineSpacing + Renderer.Graphics.fontHeight();
		int textLength = plain.length();
		int newlineLength = "\n".length();
		int lineStart = 0;
		int spanIndex = 0;
		while (lineStart < textLength)
		{
			int lineEnd = plain.indexOf("\n", lineStart);
			// A newline right at the start of a line is stepped over without moving y, so several
			// newlines in a row give no blank lines. Example: "a\n\nb" draws "a" and then "b" on
			// the next row.
			if (lineEnd == lineStart)
			{
				lineStart += newlineLength;
			}
			else
			{
				if (lineEnd == -1)
				{
					lineEnd = textLength;
				}
				// binary search for the longest prefix that fits maxWidth
				int low = lineStart;
				while (low <= lineEnd)
				{
					int mid = low + lineEnd >> 1;
					if (Renderer.Graphics.textWidth(plain.substring(lineStart, mid)) > maxWidth)
					{
						lineEnd = mid - 1;
						continue;
					}
					low = mid + 1;
				}
				if (draw)
				{
					// The coloured path runs only when a colour is given and the next unused span
					// starts before the end of this line.
					if (color != -1 && spanIndex < spanCount && low - 1 > colorSpans[spanIndex][0])
					{
						int drawX;
						if (colorSpans[spanIndex][0] > lineStart)
						{
							// Text before the first span on the line is drawn in the base colour
							// and advances drawX.
							String head = plain.substring(lineStart, colorSpans[spanIndex][0]);
							Renderer.Graphics.drawString(head, x, y, 0);
							drawX = Renderer.Graphics.textWidth(head) + x;
						}
						else
						{
							drawX = x;
						}
						int segStart = Renderer.BufferLib.max(colorSpans[spanIndex][0], lineStart);
						int segEnd = low - 1;
						// Walks the line in segments, alternating base-colour gaps and spans;
						// spanIndex moves on only when a span ends within this line, so a span cut
						// by a wrap continues in its colour on the next line.
						for (; spanIndex < spanCount && segStart < low - 1; segStart = segEnd)
						{
							if (colorSpans[spanIndex][0] > segStart)
							{
								segEnd = colorSpans[spanIndex][0] < low - 1 ? colorSpans[spanIndex][0] : low - 1;
								Renderer.Graphics.setColor(color);
								String between = plain.substring(segStart, segEnd);
								Renderer.Graphics.drawString(between, drawX, y, 0);
								drawX += Renderer.Graphics.textWidth(between);
								continue;
							}
							Renderer.Graphics.setColor(colorSpans[spanIndex][2]);
							segEnd = colorSpans[spanIndex][1];
							if (segEnd > low - 1)
							{
								segEnd = low - 1;
							}
							else
							{
								spanIndex++;
							}
							if (segStart < segEnd)
							{
								String segment = plain.substring(segStart, segEnd);
								Renderer.Graphics.drawString(segment, drawX, y, 0);
								drawX += Renderer.Graphics.textWidth(segment);
							}
						}
						// The base colour is restored and any text after the last span on this
						// line is drawn.
						Renderer.Graphics.setColor(color);
						if (segEnd < low - 1)
						{
							Renderer.Graphics.drawString(plain.substring(segEnd, low - 1), drawX, y, 0);
						}
					}
					else
					{
						Renderer.Graphics.drawString(plain.substring(lineStart, low - 1), x, y, 0);
					}
				}
				// The next line starts where the drawn prefix ended.
				low--;
				lineStart = low;
				y += lineHeight;
			}
		}
		// Drops the spacing added after the last line, so the result is the bottom of the last
		// line's text.
		return y - lineSpacing;
	}


	/**
	 * Passes colour -1, which keeps the current graphics colour and draws colour markup as plain
	 * text, though the markup itself is still removed.
	 */
	public static int drawWrappedTextDefault(String text, int x, int y, int maxWidth, int lineSpacing, boolean draw)
	{
		return drawWrappedText(text, x, y, maxWidth, lineSpacing, -1, draw);
	}


	/**
	 * Opens a popup menu under key and lays it out once; drawPopup and handlePopupInput use the
	 * stored layout later. Returns 2 when key is already open, otherwise the result described
	 * below.
	 */
	public static int openPopupMenuAt(String key, int frameIndex, int x, int y, int spacing, String[] items, int areaX, int areaY, int areaW, int areaH)
	{
		int result;
		if (findPopupIndex(key) >= 0)
		{
			result = 2;
		}
		else
		{
			// The command group takes a suffixed name so it cannot collide with other groups named
			// by the same key.
			String commandKey = popupKeyFor(key);
			result = CommandGroupTable.addGroup(commandKey);

			// A non-zero result from adding the command group is passed back unchanged. A full
			// popup table gives 1; success gives 0.
			if (result == 0)
			{
				result = allocPopupSlot();
				if (result == -1)
				{
					result = 1;
				}
				else
				{
					int slot = result;
					result = 0;
					popupKeys[slot] = key;
					// The caller's array is kept, not copied.
					popupItemTexts[slot] = items;
					popupItemRects[slot] = new int[items.length][];
					for(int i = 0; i < items.length; i++)
					{
						popupItemRects[slot][i] = new int[4];
					}
					// The menu is measured with the font drawPopup uses, so the stored widths and
					// heights fit the drawn text.
					popupFontId = GameDialogs.layoutW;

					Renderer.Graphics.setFont(POPUP_FONT_SIZE, popupFontId);

					int maxW = 0;
					// The height starts with one spacing and adds an item height plus spacing per
					// item, leaving a gap above the first item and below each one. Example: 3
					// items of height 20 with spacing 4 give 4 + 3 * 24 = 76.
					int totalH = spacing;

					for(int i = 0; i < items.length; i++)
					{
						popupItemRects[slot][i][2] = Renderer.Graphics.textWidth(items[i]);
						popupItemRects[slot][i][3] = Renderer.Graphics.fontHeight();
						totalH += popupItemRects[slot][i][3] + spacing;
						if (maxW < popupItemRects[slot][i][2])
						{
							maxW = popupItemRects[slot][i][2];
						}
					}

					Renderer.Graphics.resetFont();

					// Content is at least as wide as the highlight image so the highlight fits
					// inside the frame.
					int iconW = Renderer.ImageDrawer.imageWidth(POPUP_HIGHLIGHT_IMAGE, 0);

					if (maxW < iconW)
					{
						maxW = iconW;
					}

					// Minimum content height is iconW * 618 / 1000; example: iconW 100 gives 61,
					// so a shorter list still gets a 61-pixel-tall body.
					int minH = iconW * 618 / 1000;

					if (totalH >= minH)
					{
						minH = totalH;
					}

					// Frame padding on each side: 12 for frame 1, 7 for the others.
					int padX = getSpanWidth(frameIndex);
					int padY = getSpanHeight(frameIndex);

					// Places the whole framed menu beside the anchor point within the given area,
					// flipping or pinning it when it would overflow.
					int[] rect = computeTipPosition(x, y, maxW + padX * 2, minH + padY * 2, areaX, areaY, areaW, areaH, 0, 0);
					int px = rect[0];
					int py = rect[1];

					popupLayouts[slot] = new int[7];

					popupLayouts[slot][0] = px;
					popupLayouts[slot][1] = py;
					popupLayouts[slot][2] = padX * 2 + maxW;
					popupLayouts[slot][3] = padY * 2 + minH;
					popupLayouts[slot][4] = frameIndex;
					popupLayouts[slot][5] = -1;
					popupLayouts[slot][6] = 0;

					// Items start inside the padding, one spacing below the top.
					int cursorX = px + padX;
					int cursorY = py + padY + spacing;

					for(int i = 0; i < items.length; i++)
					{
						// Item names are the group name followed by the slot and item numbers;
						// example: slot 0, item 2 of "menu" gives "menu_POP_MENU_COMMAND_LIST02".
						String commandEntry = commandKey + slot + i;
						// The hit area of every item spans the full content width maxW, not only
						// its text.
						SpriteCache.addEntry(commandEntry, maxW, popupItemRects[slot][i][3]);
						CommandGroupTable.addItem(commandKey, commandEntry, cursorX, cursorY);
						// Text is centred horizontally inside the full content width.
						popupItemRects[slot][i][0] = (maxW - popupItemRects[slot][i][2]) / 2 + cursorX;
						popupItemRects[slot][i][1] = cursorY;
						cursorY += popupItemRects[slot][i][3] + spacing;
					}
				}
			}
		}
		return result;
	}
	

	/**
	 * Uses the whole screen as the area the menu must fit in.
	 */
	public static int openPopupMenu(String key, int frameIndex, int x, int y, int spacing, String[] items)
	{
		return openPopupMenuAt(key, frameIndex, x, y, spacing, items, 0, 0, Renderer.ScreenInfo.width(), Renderer.ScreenInfo.height());
	}



	/**
	 * Pads numStr with leading '0' characters up to digits, with -1 meaning no padding, and
	 * returns the width of the padded text in the current font even when draw is false. Example:
	 * "7" with digits 3 becomes "007".
	 */
	public static int drawZeroPaddedNumber(String numStr, int digits, int x, int y, boolean draw)
	{
		int numLen = numStr.length();
		int totalDigits = digits == -1 ? numLen : digits;
		int padCount = totalDigits - numLen;
		while(padCount > 0)
		{
			padCount -= 1;
			numStr = "0" + numStr;
		}

		if (draw)
		{
			Renderer.Graphics.drawString(numStr, x, y, 0);
		}

		return Renderer.Graphics.textWidth(numStr);
	}
	

	/**
	 * Formats seconds as hours, minutes and seconds, each at least two digits; negative input
	 * gives all zeros. Hours are not capped, so 100 hours gives "100:00:00". Example: 3725 gives 1
	 * hour, 125 % 60 = 5 seconds and 2 minutes, "01:02:05".
	 */
	public static String formatDuration(long seconds)
	{
		String result;
		if (seconds < 0L)
		{
			result = "00:00:00";
		}
		else
		{
			int hours = (int)(seconds / 3600L);
			int minutes = (int)(seconds % 3600L) / 60;
			int secs = (int)(seconds % 3600L) % 60;
			String hourStr = "" + hours;
			String minStr = "" + minutes;
			String secStr = "" + secs;
			if (hours <= 9)
			{
				hourStr = "0" + hours;
			}

			if (minutes <= 9)
			{
				minStr = "0" + minutes;
			}

			if (secs <= 9)
			{
				secStr = "0" + secs;
			}

			result = hourStr + ":" + minStr + ":" + secStr;
		}

		return result;
	}

	

	/**
	 * A fresh array, so the next checkTipDismiss or drawPageFrame places the return button again.
	 */
	public static void resetTipRect()
	{
		tipRect = new short[]{-1,-1,-1,-1};
	}
	

	/**
	 * Draws a track image centred in width and slides a second image along it by 4 px per call,
	 * wrapping to the left end. Example: track 200 and mover 20 wide give maxRange 190, so offsets
	 * run 0 to 176 before resetting. The speed follows the frame rate because each call moves it.
	 */
	public static void drawBlinkAnimation(int x, int y, int width)
	{
		int cursorW = Renderer.ImageDrawer.imageWidth(8127, 0);
		int cursorH = Renderer.ImageDrawer.imageHeight(8127, 0);
		int centerX = (width - Renderer.ImageDrawer.imageWidth(8126, 0)) / 2;
		int baseX = x + centerX;
		Renderer.ImageDrawer.drawImage(8126, baseX, y, 0);

		int maxRange = Renderer.ImageDrawer.imageWidth(8126, 0) - cursorW / 2;
		animOffset += 4;

		if (cursorW / 2 + animOffset >= maxRange)
		{
			animOffset = 0;
		}

		Renderer.ImageDrawer.drawImage(8127, baseX + animOffset, y - cursorH / 4 + 6, 0);
	}

	/**
	 * An anchor of 1 or less draws column 0 of the icon row, anything larger column 1, so rows
	 * used with anchor above 1 need two columns.
	 */
	public static void drawIconPair(int iconIndex, int x, int y, int anchor)
	{
		int byIndex = anchor <= 1 ? 0 : 1;
		int imgId = iconIds[iconIndex][byIndex];
		Renderer.ImageDrawer.drawImage(imgId, x, y, 0);
	}


	/**
	 * Repeats the image over the rectangle, drawing a cut-down region for the last column and row.
	 * Align bit 8 takes the cut column from the image's right side and bit 2 the cut row from its
	 * bottom; otherwise left and top are used. Nothing is drawn for a non-positive id, width or
	 * height. Example: a 30 px image over width 70 draws columns 30, 30 and 10; with bit 8 the
	 * last starts at source x 20.
	 */
	public static void drawTiledImage(int imageId, int startX, int startY, int w, int h, int align, int transform)
	{
		if (imageId > 0 && w > 0 && h > 0)
		{
			int endX = startX + w;
			int endY = startY + h;
			int srcX = 0;
			int srcY = 0;
			int imgW = Renderer.ImageDrawer.imageWidth(imageId, 0);
			int imgH = Renderer.ImageDrawer.imageHeight(imageId, 0);

			while(startX < endX)
			{
				int drawW = imgW;
				if (startX + imgW > endX)
				{
					drawW = endX - startX;
					if ((align & 8) != 0)
					{
						srcX = imgW - drawW;
					}
					else
					{
						srcX = 0;
					}
				}

				int drawH = imgH;
				int curDrawY = startY;

				// drawH is declared per column, so a cut row in one column does not carry into the
				// next.
				while(curDrawY < endY)
				{
					if (curDrawY + imgH > endY)
					{
						drawH = endY - curDrawY;
						if ((align & 2) != 0)
						{
							srcY = imgH - drawH;
						}
						else
						{
							srcY = 0;
						}
					}
					else
					{
						srcY = 0;
					}

					Renderer.ImageDrawer.drawRegion(imageId, startX, curDrawY, srcX, srcY, drawW, drawH, transform, true);
					curDrawY += drawH;
				}

				startX += drawW;
			}
		}

	}

	/**
	 * Draws hours without padding, then a separator cell (index 16) one pixel higher, then minutes
	 * and seconds padded to two cells each; 3725 seconds draws 1:02:05.
	 */
	public static void drawTimeDisplay(long totalSeconds, int iconIndex, int x, int y)
	{
		int hours = (int)(totalSeconds / 3600L);
		int minutes = (int)(totalSeconds % 3600L) / 60;
		int secs = (int)(totalSeconds % 3600L) % 60;
		int hoursEnd = drawNumberField(iconIndex, hours, -1, x, y, true) + x;
		int firstColonEnd = hoursEnd + drawIconCell(16, iconIndex, hoursEnd, y - 1);
		int minutesEnd = drawNumberField(iconIndex, minutes, 2, firstColonEnd, y, true) + firstColonEnd;
		int secondColonEnd = minutesEnd + drawIconCell(16, iconIndex, minutesEnd, y - 1);
		int secondsEnd = drawNumberField(iconIndex, secs, 2, secondColonEnd, y, true) + secondColonEnd;
	}
	

	/**
	 * Starts the 100 ms window that checkPopupState measures for this key.
	 */
	public static void recordPopupKey(String key)
	{
			lastPopupTime = Clock.currentTimeMillis();
			lastPopupKey = key;
	}
	

	/**
	 * Opens a layout-2 tip with no buttons; result becomes the percentage drawOverlay fills.
	 */
	public static void showTipWithResult(String text, int result)
	{
			tipResult = result;
			openTip(text, null, null, 2);
			tipVisible = true;
			tipActive = true;
	}
	

	/**
	 * Same outline technique as drawOutlinedText but with plain drawString and an anchor instead
	 * of a clip box.
	 */
	public static void drawOutlinedTextSimple(String text, int x, int y, int textColor, int outlineColor, int anchor)
	{
			Renderer.Graphics.setColor(outlineColor);
			Renderer.Graphics.drawString(text, x - 1, y, anchor);
			Renderer.Graphics.drawString(text, x + 1, y, anchor);
			Renderer.Graphics.drawString(text, x, y - 1, anchor);
			Renderer.Graphics.drawString(text, x, y + 1, anchor);
			Renderer.Graphics.setColor(textColor);
			Renderer.Graphics.drawString(text, x, y, anchor);
	}
	

	/**
	 * Draws the frame, then the text 10 px in from each side, centred when its width in the
	 * current font fits and otherwise wrapped by drawStringBox from the left. Empty or null text
	 * draws only the frame.
	 */
	public static void drawTipBox(String text, int textColor, int frameIndex, int x, int y, int width, int height)
	{
			drawBorderedFrame(frameIndex, x, y, width, height);
			if (text != null && !text.equals(""))
			{
					int textWidth = Renderer.Graphics.textWidth(text);
					int textHeight = Renderer.ImageDrawer.imageHeight(TIP_FONT_ID, 0);
					int startX = x + 10;
					int startY = y + textHeight - 10;
					int drawWidth = width - 20;
					int drawHeight = height - textHeight;
					Renderer.Graphics.setColor(textColor);

					if (textWidth <= drawWidth)
					{
							Renderer.Graphics.drawStringBox(text, startX + (drawWidth - textWidth) / 2, startY, startX, startY, drawWidth, drawHeight);
					}
					else
					{
							Renderer.Graphics.drawStringBox(text, startX, startY, startX, startY, drawWidth, drawHeight);
					}
			}
	}

	/**
	 * Same as drawFramedTipBoxFull with no gap between anchor and box.
	 */
	public static void drawFramedTipBox(String text, int frameIndex, int anchorX, int anchorY, int preferredWidth, int minHeight, int areaX, int areaY, int areaW, int areaH, int lineSpacing, int color)
	{
			drawFramedTipBoxFull(text, frameIndex, anchorX, anchorY, preferredWidth, minHeight, 0, 0, areaX, areaY, areaW, areaH, lineSpacing, color);
	}
	

	/**
	 * Sizes a tooltip to its text, places it beside the anchor inside the area, then draws frame
	 * and text. Null text, or an area smaller than twice the frame padding, draws nothing.
	 */
	public static void drawFramedTipBoxFull(String text, int frameIndex, int anchorX, int anchorY, int preferredWidth, int minHeight, int gapX, int gapY, int areaX, int areaY, int areaW, int areaH, int lineSpacing, int color)
	{
			// Both insets come from getSpanWidth, so the area is shrunk by the same padding on all
			// four sides.
			int offsetX = getSpanWidth(frameIndex);
			int offsetY = getSpanWidth(frameIndex);
			int startX = areaX + offsetX;
			int startY = areaY + offsetY;
			int drawWidth = areaW - offsetX * 2;
			int drawHeight = areaH - offsetY * 2;

			if (text != null && drawWidth > 0 && drawHeight > 0)
			{
					Renderer.Graphics.setFont(0, GameDialogs.layoutW);
					// The width of the text TextTable returns for entry 1589 is used as the step
					// by which the box widens.
					int padding = Renderer.Graphics.textWidth(TextTable.lookup(1589, "di_\u56fd", (String[][]) null));
					int textWidth = Renderer.Graphics.textWidth(text);

					// A preferred width of -1 starts from half the area, kept between twice the
					// step and the text's single-line width.
					if (preferredWidth == -1)
					{
						preferredWidth = clampBetween(drawWidth / 2, padding * 2, textWidth);
					}

					if (preferredWidth > drawWidth)
					{
							preferredWidth = drawWidth;
					}

					if (minHeight > drawHeight)
					{
							minHeight = drawHeight;
					}

					// Height the text takes when wrapped at the preferred width, measured without
					// drawing.
					int targetHeight = drawWrappedText(text, 0, 0, preferredWidth, lineSpacing, color, false);

					// Widening only happens when the wrapped text is at least minHeight tall.
					if (targetHeight >= minHeight)
					{
							// A width of 3000000 puts every line unwrapped, giving the lowest
							// height the text can reach.
							int idealHeight = drawWrappedText(text, 0, 0, 3000000, lineSpacing, color, false);

							// Text narrower than the preferred width gets a box of its own width
							// plus one step.
							if (textWidth < preferredWidth)
							{
									preferredWidth = textWidth + padding;
							}

							// widen the box step by step while it stays taller than its proportional height
							while(targetHeight > drawHeight || targetHeight > drawHeight * preferredWidth / drawWidth)
							{
									int nextWidth = preferredWidth + padding;
									int nextHeight = drawWrappedText(text, 0, 0, nextWidth, lineSpacing, color, false);
									if (nextHeight <= idealHeight || nextWidth >= drawWidth)
									{
											break;
									}
									targetHeight = nextHeight;
									preferredWidth = nextWidth;
							}

							if (targetHeight < preferredWidth * 6 / 10)
							{
									targetHeight += 12;
							}
					}

					// The final height is measured again at the chosen width.
					targetHeight = drawWrappedText(text, 0, 0, preferredWidth, lineSpacing, color, false);
					int[] pos = computeTipPosition(anchorX, anchorY, preferredWidth, targetHeight, startX, startY, drawWidth, drawHeight, gapX, gapY);
					// The frame is drawn the padding outside the text on every side.
					drawBorderedFrame(frameIndex, pos[0] - offsetX, pos[1] - offsetY, offsetX * 2 + preferredWidth, targetHeight + offsetY * 2);
					drawWrappedText(text, pos[0], pos[1], preferredWidth, lineSpacing, color, true);
					Renderer.Graphics.resetFont();
			}

	}

	public static void drawTipBoxAndGroup(String text, int textColor, int frameIndex, int x, int y, int width, int height, String groupKey)
	{
			drawTipBox(text, textColor, frameIndex, x, y, width, height);
			if (groupKey != null)
			{
					CommandGroupTable.drawGroup(groupKey);
			}
	}
	


	/**
	 * Builds the tip: registers button sprites, sizes the panel from the text and button rows,
	 * then centres it on screen through drawTipPanelAt. layout 0 gives a framed message, 1 a
	 * 30000-unit timeout with the sliding bar, 2 the progress bar with hints.
	 */
	static void openTip(String text, String[] options, short[] triggers, int layout)
	{
			tipWaiting = true;
			// The previous tip's button group is removed before new buttons are registered.
			CommandGroupTable.removeGroup(commandListKey, true);
			if (options != null && options.length > 0)
			{
					for(int i = 0; i < options.length; i++)
					{
							if (Renderer.ImageDrawer.imageWidth(triggers[i], 0) > getIconWidth(40))
							{
							}
							// Each option's sprite is registered under the option key with its
							// trigger image, so triggers needs at least as many entries as
							// options.
							SpriteCache.addWithOffsets(options[i], 17, triggers[i], triggers[i]);
					}
			}
			// Layout 2 restarts the hint scroller with a fresh random hint.
			if (layout == 2)
			{
					resetTipTimer();
			}
			int screenPart = GameScreen.contentWidth * 4 / 5;
			if (layout >= 1)
			{
					int loadingWidth = Renderer.ImageDrawer.imageWidth(8126, 0) + 40;
			}
			// The base width is four fifths of GameDialogs.panelRect's width.
			int minLineWidth = GameDialogs.panelRect[2] * 4 / 5;
			if (options == null || options.length <= 2)
			{
			}
			else
			{
					// Buttons go three to a row, with the remainder in the first row and one row
					// added. Example: 4 options give 2 rows, the first holding 1 and the second 3;
					// 3 options give an empty first row.
					int lineCount = options.length / 3 + 1;
					int remainder = options.length % 3;
					int maxWidth = 0;

					for(int line = 0; line < lineCount; line++)
					{
							int count = line == 0 ? remainder : 3;
							int lineWidth = 0;

							for(int i = 0; i < count; i++)
							{
									lineWidth += getIconWidth(0);
							}

							maxWidth = maxWidth > lineWidth ? maxWidth : lineWidth;
					}

					// The panel widens so the widest row of icon-0 widths fits with 10 px to
					// spare.
					if (minLineWidth < maxWidth + 10)
					{
							minLineWidth = maxWidth + 10;
					}
			}

			int gridHeight;
			if (options == null)
			{
					gridHeight = 0;
			}
			else
			{
					int lines = options.length / 3 + 1;
					// Button area height is the row count times icon 17's height; no options gives
					// 0.
					gridHeight = lines * getIconHeight(17);
			}

			int popupH;
			if (layout == 0)
			{
					// Layout 0 height: text wrapped at width minus 40, plus the buttons and 35 px
					// of margin, at least 100.
					int textHeight = measureWrappedHeight(text, minLineWidth - 40);
					popupH = gridHeight + textHeight + 15 + 20;
					if (popupH < 100)
					{
							popupH = 100;
					}

					// For client version 1430000 and above the height is capped at 150 and the
					// text moves into a scrollable InfoPanelCache area instead; this path reads
					// options.length, so it expects options.
					if (ServerSession.getClientVersion() >= 1430000)
					{
						if (popupH > 150)
						{
								popupH = 150;
						}

						InfoPanelCache.removePanel(INFOPANEL_TIP_KEY);
						int btnRows = options.length / 3 + 1;
						// Same button band height as drawTipPanelAt reserves: rows times (5 plus
						// icon 17's height).
						int btnSeg = btnRows * 5 + getIconHeight(17) * btnRows;

						InfoPanelCache.addPanelData(INFOPANEL_TIP_KEY, new short[] {
										(short)((Renderer.ScreenInfo.width() - (minLineWidth - 20)) / 2),
										(short)((Renderer.ScreenInfo.height() - popupH) / 2 + 10),
										(short)(minLineWidth - 30),
										(short)(popupH - btnSeg - 20)});
						// The scrollable range is the text height plus 10.
						textHeight += 10;
						InfoPanelCache.setRange(INFOPANEL_TIP_KEY, minLineWidth - 20, textHeight);
					}
			}
			else
			{
					// Layouts 1 and 2 add fixed padding and one font height for the bar drawn
					// under the text.
					int topPad = 10;
					int innerPad = 5;
					int separator = 30;
					int btnHeight = Renderer.Graphics.fontHeight();
					int bottomPad = 5;
					int textWidth = minLineWidth - 40;
					int textHeight = measureWrappedHeight(text, textWidth);
					popupH = textHeight + topPad + innerPad + separator + btnHeight + bottomPad + gridHeight;
			}

			int popupW = minLineWidth + 10;
			setTipText(text);
			// Only layout 1 gets a timeout; the others pass 0, which turns it off.
			drawTipPanelAt((Renderer.ScreenInfo.width() - popupW) / 2, (Renderer.ScreenInfo.height() - popupH) / 2, popupW, popupH, options, layout == 1 ? 30000 : 0, layout, 0);
	}


	/**
	 * Stores the panel rectangle, mode and timeout and lays out the option buttons; nothing is
	 * drawn here. Buttons are anchored to the panel's bottom edge.
	 */
	public static void drawTipPanelAt(int x, int y, int width, int height, String[] options, int timeout, int mode, int reserved)
	{
		commandCount = options == null ? 0 : options.length;
		panelX = (short) x;
		panelY = (short) y;
		panelWidth = (short) width;
		panelHeight = (short) height;
		// rightX and btnY mirror the panel origin for callers that read those names.
		rightX = panelX;
		btnY = panelY;
		timeoutSeconds = timeout;
		timeoutStartTime = Renderer.ScreenInfo.now();
		tipMode = mode;
		if (options != null && options.length > 0)
		{
			commandListKey = "tipCmdlist";
			// Removing before adding leaves the group empty when it is rebuilt for a new tip.
			CommandGroupTable.removeGroup(commandListKey, false);
			CommandGroupTable.addGroup(commandListKey);
			// Rows are three wide with the remainder in the first row; example: 5 options give 2
			// rows, 2 buttons in the first and 3 in the second.
			int rows = options.length / 3 + 1;
			int firstRowCount = options.length % 3;
			commandListHeight = getIconHeight(17) * rows + rows * 5;
			// Rows start commandListHeight above the panel bottom, plus 2 px.
			int rowY = panelY + panelHeight - commandListHeight + 2;
			int optionIndex = 0;
			for (int row = 0; row < rows; row++)
			{
				int count;
				if (row == 0)
				{
					count = firstRowCount;
				}
				else
				{
					count = 3;
				}
				// A row with one button centres it using that button's sprite width.
				if (count == 1)
				{
					int itemWidth = SpriteCache.getWidth(options[optionIndex]);
					CommandGroupTable.addItem(commandListKey, options[optionIndex], (panelWidth - itemWidth) / 2 + x, rowY);
					optionIndex++;
				}
				else
				{
					int itemsWidth = 0;
					for (int i = 0; i < count; i++)
					{
						itemsWidth += getIconWidth(17);
					}
					// Several buttons share the panel width; the leftover space is split into
					// count minus 1 gaps, starting 5 px in from the left.
					int gap = (width - itemsWidth) / (count - 1);
					int offset = 0;
					for (int i = 0; i < count; i++)
					{
						CommandGroupTable.addItem(commandListKey, options[optionIndex + i], x + 5 + i * gap + offset, rowY);
						offset += getIconWidth(0);
					}
					optionIndex += count;
				}
				rowY += getIconHeight(0) + 5;
			}
		}
		else
		{
			commandListKey = null;
		}
	}
	

	/**
	 * Sets tipClosable, not tipVisible; false makes the next timeout in updateTimeout close the
	 * tip outright.
	 */
	public static void setTipVisibleFlag(boolean visible)
	{
		tipClosable = visible;
	}
	

	/**
	 * Draws lines one after another, each starting from the position the previous draw returned.
	 * Fonts and colours are applied only when their arrays are at least as long as lines; outlined
	 * lines need colours too.
	 */
	public static void drawTextList(String[] lines, int[] colors, int[] fonts, boolean[] outlined, int startX, int startY, int clipX, int clipY, int clipW, int clipH)
	{
		if (lines != null)
		{
			int[] pos = {startX, startY};

			for(int i = 0; i < lines.length; i++)
			{
				if (fonts != null && lines.length <= fonts.length)
				{
					Renderer.Graphics.setFont(-1, fonts[i]);
				}

				if (colors != null && lines.length <= colors.length)
				{
					Renderer.Graphics.setColor(colors[i]);
				}

				// Lines after the first start one font height above the returned position.
				int nextY = pos[1] - (i == 0 ? 0 : Renderer.Graphics.fontHeight());
				if (outlined != null && lines.length <= outlined.length && outlined[i] && colors != null && lines.length <= colors.length)
				{
					pos = drawTextLineWithIcon(lines[i], pos[0], nextY, clipX, clipY, clipW, clipH, colors[i], colors[i]);
				}
				else
				{
					pos = Renderer.Graphics.drawStyledBox(lines[i], pos[0], nextY, clipX, clipY, clipW, clipH, 2);
				}
				// App state 3 adds 5 px between lines.
				if (Renderer.AppState.getState() == 3)
				{
					pos[1] += 5;
				}

				Renderer.Graphics.resetFont();
			}
		}

	}
	

	/**
	 * Sets the clip to the overlap of the drawing rectangle and rect and returns true; when they
	 * do not overlap the clip is left as it was and false is returned. Example: rect (0,0,100,100)
	 * and drawing (80,10,50,20) give a clip of (80,10,20,20).
	 */
	private static boolean clipToRect(int drawX, int drawY, int drawW, int drawH, int[] rect)
	{
		boolean changed;
		if (drawX <= rect[0] + rect[2] && drawX + drawW >= rect[0] && drawY <= rect[1] + rect[3] && drawY + drawH >= rect[1])
		{
			int clipX = rect[0] > drawX ? rect[0] : drawX;
			int clipY = rect[1] > drawY ? rect[1] : drawY;
			int clipW = rect[0] + rect[2] < drawX + drawW ? rect[0] + rect[2] - clipX : drawX + drawW - clipX;
			int clipH = rect[1] + rect[3] < drawY + drawH ? rect[1] + rect[3] - clipY : drawY + drawH - clipY;
			Renderer.Graphics.setClip(clipX, clipY, clipW, clipH);
			changed = true;
		}
		else
		{
			changed = false;
		}

		return changed;
	}


	/**
	 * Each axis is placed separately by computeSliderPos, so the box can flip horizontally without
	 * flipping vertically.
	 */
	public static int[] computeTipPosition(int anchorX, int anchorY, int width, int height, int areaX, int areaY, int areaW, int areaH, int gapX, int gapY)
	{
			int[] result = new int[]{computeSliderPos(anchorX, width, gapX, areaX, areaW), computeSliderPos(anchorY, height, gapY, areaY, areaH)};
			return result;
	}
	


	/**
	 * Handles the page's return button each frame and returns 0 or -1 depending on the page, as
	 * laid out below.
	 */
	public static int checkTipDismiss()
	{
		int result = 0;
		// The return button is placed at the top-right of GameDialogs' screen rectangle, 3 px from
		// the right edge and 4 px from the top.
		if (tipRect[0] == -1)
		{
			short[] bounds = GameDialogs.getScreenRect();
			tipRect = new short[] {
					(short)(bounds[0] + bounds[2] - Renderer.ImageDrawer.imageWidth(tipIconId, 0) - 3),
					(short)(bounds[1] + 4),
					(short)Renderer.ImageDrawer.imageWidth(tipIconId, 0),
					(short)Renderer.ImageDrawer.imageHeight(tipIconId, 0)};
		}

		// The button group is rebuilt when it has no items or its sprite has no size, so the hit
		// area exists before the hit test.
		if (CommandGroupTable.firstFreeSlot("BIGUIRETURN") <= 0 || SpriteCache.getWidth("BIGUIRETURN0") <= 0 || SpriteCache.getHeight("BIGUIRETURN0") <= 0)
		{
			drawTipDefaultLayout();
		}

		// Without a hit on the return button it returns -1. On a hit the rest depends on the current page.
		if (CommandGroupTable.hitTest("BIGUIRETURN") != 0)
		{
			result = -1;
		}
		else
		{
			// On pages 6, 9 and 30 the chat panel is closed before leaving, except in app state 3,
			// where 0 is returned and nothing changes.
			if (Clock.getPage() == 6 || Clock.getPage() == 9 || Clock.getPage() == 30)
			{
				if (Renderer.AppState.getState() == 3 || Renderer.AppState.getState() == 3)
				{
					return result;
				}
				ChatPanel.closePanel();
			}

			// Page 78 stays open with 0 while a team change is pending in the HD team switch.
			if (Clock.getPage() == 78 && TeamManagePage.useHdMode && GeneralManagerPage.teamSwitchOpen && GeneralManagerPage.isTeamChanged())
			{
				return result;
			}
			// Page 14 in battle state 5 only resets the battle state to 0 and returns -1 without
			// closing any dialog.
			if (Clock.getPage() == 14 && Battle.state == 5)
			{
				Battle.state = 0;
				result = -1;
			}
			else
			{
				if (Clock.getPage() == 80)
				{
					// Page 80 returns -1 only when the task list group's first free slot is below
					// 2, otherwise 0.
					if (CommandGroupTable.firstFreeSlot("comlisttaskmain") < 2)
					{
						result = -1;
					}
				}
				else if (Clock.getPage() != 76)
				{
					GameDialogs.onClose();
					resetPointer();
					Renderer.InputState.consume();
					Clock.resumeFromPage();
					result = -1;
				}
			}
		}
		return result;
	}
	
	/**
	 * Height counterpart of getIconWidth, cached in column 1 of iconSizeCache under the same
	 * rules.
	 */
	public static int getIconHeight(int pIconIndex)
	{
		int height;
		boolean bValid = pIconIndex < iconCount;
		if (!bValid)
		{
			height = 0;
		}
		else
		{
			height = iconSizeCache[pIconIndex][1];
			if (height <= 0)
			{
				height = Renderer.ImageDrawer.imageHeight(iconIds[pIconIndex][0], 0);
				iconSizeCache[pIconIndex][1] = (short)height;
			}
		}
		return height;
	}
	

	/**
	 * Reports on the key recorded by recordPopupKey: 0 when nothing is recorded, 3 for a different
	 * key, 1 for the same key within 100 ms, and 2 for the same key after that, which also clears
	 * the record. Example: recorded at 1000, a call at 1050 gives 1, at 1120 gives 2, and the next
	 * call gives 0.
	 */
	public static int checkPopupState(String key)
	{
		int result;
		if (lastPopupTime != 0L && lastPopupKey != null)
		{
			if (!lastPopupKey.equals(key))
			{
				result = 3;
			}
			else
			{
				long elapsed = Clock.currentTimeMillis() - lastPopupTime;
				if (elapsed < 100L)
				{
					result = 1;
				}
				else
				{
					lastPopupTime = 0L;
					lastPopupKey = null;
					result = 2;
				}
			}
		}
		else
		{
			result = 0;
		}

		return result;
	}
	

	/**
	 * Joins three date fields with '-' without padding, then three time fields padded to two
	 * digits and joined with ':'.
	 */
	public static String formatDateTime(long time)
	{
			String str = Renderer.ScreenInfo.dateField(time, 1) + "-";
			str = str + Renderer.ScreenInfo.dateField(time, 2) + "-";
			str = str + Renderer.ScreenInfo.dateField(time, 5) + " ";
			int hour = Renderer.ScreenInfo.dateField(time, 11);
			if (hour < 10)
			{
					str = str + "0" + hour + ":";
			}
			else
			{
					str = str + hour + ":";
			}

			int minute = Renderer.ScreenInfo.dateField(time, 12);
			if (minute < 10)
			{
					str = str + "0" + minute + ":";
			}
			else
			{
					str = str + minute + ":";
			}

			int second = Renderer.ScreenInfo.dateField(time, 13);
			if (second < 10)
			{
					str = str + "0" + second;
			}
			else
			{
					str = str + second;
			}

			return str;
	}
	

	/**
	 * Falls back to a default icon so callers can draw the returned id without checking it
	 * themselves.
	 */
	public static short getIconIdOrDefault(int imageId, int variant)
	{
			boolean valid = Renderer.ImageDrawer.isValidImage(imageId);
			if (valid)
			{
					return (short)imageId;
			}
			else
			{
					return variant == 0 ? DEFAULT_ICON : DEFAULT_ICON_ALT;
			}
	}
	
	/**
	 * Scrolls a prefix plus the current hint leftward inside a one-line clip. Every 30 units of
	 * now() the text moves 2 px; once the whole width has scrolled the offset returns to 0, a new
	 * random hint is chosen and scrolling pauses 1500 units. Example: a 300 px line takes 150
	 * steps.
	 */
	public static void drawHintText(int baseX, int baseY, int maxWidth)
	{
			String prefix = TextTable.lookup(1878, "di_UtilAPi_\u9644\u52a02", (String[][]) null);
			String fullText = prefix + HINT_TEXTS[tipIndex];
			int totalWidth = Renderer.Graphics.textWidth(fullText);
			if (Renderer.ScreenInfo.now() - tipNextTime >= 30L)
			{
					tipNextTime = Renderer.ScreenInfo.now();
					tipScrollOffset += 2;
					if (tipScrollOffset >= totalWidth)
					{
							tipScrollOffset = 0;
							tipIndex = (byte)Renderer.BufferLib.randomIndex(HINT_TEXTS.length);
							tipNextTime += 1500L;
					}
			}

			// The caller's clip is saved and restored so the one-line clip does not leak.
			int[] oldClip = Renderer.Graphics.getClip();
			Renderer.Graphics.setClip(baseX, baseY, maxWidth, Renderer.Graphics.fontHeight() + 4);
			Renderer.Graphics.setColor(16383799);
			Renderer.Graphics.drawString(prefix, baseX - tipScrollOffset, baseY, 0);
			Renderer.Graphics.setColor(3328089);
			String msg = HINT_TEXTS[tipIndex];
			int startX = baseX - tipScrollOffset;
			Renderer.Graphics.drawString(msg, Renderer.Graphics.textWidth(prefix) + startX, baseY, 0);
			Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
	}

	/**
	 * Draws a left end cap, a mirrored copy at the right end (transform 2), and fill tiles between
	 * them, cutting the last tile so it stops at the right cap. Example: width 100, cap 20 and
	 * fill 25 give a 60 px interior, 3 tiles, and the last at startX + 70 clipped to 10 px. A
	 * width no larger than the cap draws only the left cap.
	 */
	public static void drawFrameRow(int iconIndex, int startX, int y, int width)
	{
		short leftIcon = rowIconIds[iconIndex][0];
		short fillIcon = rowIconIds[iconIndex][1];
		int leftWidth = Renderer.ImageDrawer.imageWidth(leftIcon, 0);
		int leftHeight = Renderer.ImageDrawer.imageHeight(leftIcon, 0);
		int fillWidth = Renderer.ImageDrawer.imageWidth(fillIcon, 0);
		Renderer.ImageDrawer.drawImage(leftIcon, startX, y, 0);
		if (width > leftWidth)
		{
			Renderer.ImageDrawer.drawImage(leftIcon, width - leftWidth + startX, y, 2);
		}

		int interiorWidth = width - leftWidth * 2;
		int fillCount = 0;
		if (interiorWidth > 0)
		{
			fillCount = interiorWidth / fillWidth;
			if (interiorWidth % fillWidth != 0)
			{
				++fillCount;
			}
		}

		int[] oldClip = null;

		for(int i = 0; i < fillCount; ++i)
		{
			int drawX = startX + leftWidth + i * fillWidth;
			if (i == fillCount - 1)
			{
				// Only the last tile is clipped; the saved clip is restored after the loop.
				oldClip = Renderer.Graphics.getClip();
				int clipW = startX + width - leftWidth - drawX;
				drawClippedImage(oldClip[0], oldClip[1], oldClip[2], oldClip[3], drawX, y, clipW, leftHeight);
			}

			Renderer.ImageDrawer.drawImage(fillIcon, drawX, y, 0);
		}

		if (oldClip != null)
		{
			Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		}

	}
	
	/**
	 * Draws a frame from a corner image and two edge images: edges are tiled first, corners drawn
	 * over them. Align values 1 and 4 set neither bit 8 nor bit 2, so cut tiles come from the
	 * image's left and top. Transform 1 is used for bottom copies, 2 for right copies and 3 for
	 * the bottom-right corner, so one corner image serves all four.
	 */
	public static void drawNineSlice(int iconIndex, int x, int y, int w, int h)
	{
			if (w > 0 && h > 0 && iconIndex < frameIconIds.length)
			{
					short[] icons = frameIconIds[iconIndex];
					int leftCornerW = Renderer.ImageDrawer.imageWidth(icons[0], 0);
					int leftCornerH = Renderer.ImageDrawer.imageHeight(icons[0], 0);
					int topBarH = Renderer.ImageDrawer.imageHeight(icons[1], 0);
					int vertBarW = Renderer.ImageDrawer.imageWidth(icons[2], 0);
					int cx = x + leftCornerW;
					int cwInner = w - leftCornerW * 2;
					int half = h / 2;
					// An edge thicker than half the box is cut to half so top and bottom do not
					// overlap; an odd extra row goes to the bottom. Example: height 15 and edge 10
					// give 7 rows on top and 8 below.
					if (topBarH < half)
					{
							drawTiledImage(icons[1], cx, y, cwInner, topBarH, 1, 0);
							drawTiledImage(icons[1], cx, y + h - topBarH, cwInner, topBarH, 1, 1);
					}
					else
					{
							drawTiledImage(icons[1], cx, y, cwInner, half, 1, 0);
							if (h % 2 == 1)
							{
									++half;
							}

							drawTiledImage(icons[1], cx, y + h - half, cwInner, half, 1, 1);
					}

					int cy = y + leftCornerH;
					int halfW = w / 2;
					int chInner = h - leftCornerH * 2;
					if (vertBarW < halfW)
					{
							drawTiledImage(icons[2], x, cy, vertBarW, chInner, 4, 0);
							drawTiledImage(icons[2], x + w - vertBarW, cy, vertBarW, chInner, 4, 2);
					}
					else
					{
							drawTiledImage(icons[2], x, cy, halfW, chInner, 4, 0);
							if (w % 2 == 1)
							{
									++halfW;
							}

							drawTiledImage(icons[2], x + w - halfW, cy, halfW, chInner, 4, 2);
					}

					// Corners larger than half the box are cut to half in that direction, with the
					// odd extra pixel going to the right or bottom copy.
					if (leftCornerW <= w / 2)
					{
							int cornerH = h / 2;
							if (leftCornerH <= cornerH)
							{
									Renderer.ImageDrawer.drawRegion(icons[0], x, y, 0, 0, leftCornerW, leftCornerH, 0, true);
									Renderer.ImageDrawer.drawRegion(icons[0], x + w - leftCornerW, y, 0, 0, leftCornerW, leftCornerH, 2, true);
									Renderer.ImageDrawer.drawRegion(icons[0], x, y + h - leftCornerH, 0, 0, leftCornerW, leftCornerH, 1, true);
									Renderer.ImageDrawer.drawRegion(icons[0], x + w - leftCornerW, y + h - leftCornerH, 0, 0, leftCornerW, leftCornerH, 3, true);
							}
							else
							{
									Renderer.ImageDrawer.drawRegion(icons[0], x, y, 0, 0, leftCornerW, cornerH, 0, true);
									Renderer.ImageDrawer.drawRegion(icons[0], x + w - leftCornerW, y, 0, 0, leftCornerW, cornerH, 2, true);
									if (h % 2 == 1)
									{
											++cornerH;
									}

									Renderer.ImageDrawer.drawRegion(icons[0], x, y + h - cornerH, 0, 0, leftCornerW, cornerH, 1, true);
									Renderer.ImageDrawer.drawRegion(icons[0], x + w - leftCornerW, y + h - cornerH, 0, 0, leftCornerW, cornerH, 3, true);
							}
					}
					else
					{
							int cornerW = w / 2;
							int cornerH = h / 2;
							if (leftCornerH <= cornerH)
							{
									Renderer.ImageDrawer.drawRegion(icons[0], x, y, 0, 0, cornerW, leftCornerH, 0, true);
									Renderer.ImageDrawer.drawRegion(icons[0], x, y + h - leftCornerH, 0, 0, cornerW, leftCornerH, 1, true);
									if (w % 2 == 1)
									{
											++cornerW;
									}

									Renderer.ImageDrawer.drawRegion(icons[0], x + w - cornerW, y, 0, 0, cornerW, leftCornerH, 2, true);
									Renderer.ImageDrawer.drawRegion(icons[0], x + w - cornerW, y + h - leftCornerH, 0, 0, cornerW, leftCornerH, 3, true);
							}
							else
							{
									int extraW = w % 2;
									int extraH = h % 2;
									Renderer.ImageDrawer.drawRegion(icons[0], x, y, 0, 0, cornerW, cornerH, 0, true);
									Renderer.ImageDrawer.drawRegion(icons[0], x + w - (cornerW + extraW), y, 0, 0, cornerW + extraW, cornerH, 2, true);
									Renderer.ImageDrawer.drawRegion(icons[0], x, y + h - (cornerH + extraH), 0, 0, cornerW, cornerH + extraH, 1, true);
									Renderer.ImageDrawer.drawRegion(icons[0], x + w - (cornerW + extraW), y + h - (cornerH + extraH), 0, 0, cornerW + extraW, cornerH + extraH, 3, true);
							}
					}
			}
	}
	

	/**
	 * Draws a scroll bar: both caps, then a thumb sized to visibleCount over total of the inner
	 * track. With more visible rows than items, or total 0, only the caps are drawn. Example:
	 * inner 200, visible 10, total 50 give a 40 px thumb; scroll 20 puts its top 80 px below the
	 * top cap.
	 */
	public static void drawBarFrame(int iconIndex, int x, int y, int trackHeight, int visibleCount, int total, int scroll)
	{
		short[] icons = cornerIconIds[iconIndex];
		short capIcon = icons[0];
		short bottomIcon = icons[1];
		short thumbIcon = icons[2];
		short thumbFillIcon = icons[3];
		short thumbEndIcon = icons[4];
		int capHeight = Renderer.ImageDrawer.imageHeight(capIcon, 0);
		int capWidth = Renderer.ImageDrawer.imageWidth(capIcon, 0);
		Renderer.ImageDrawer.drawImage(capIcon, x, y, 0);
		Renderer.ImageDrawer.drawImage(bottomIcon, x, y + trackHeight - capHeight, 0);
		if (visibleCount <= total)
		{
			if (scroll + visibleCount > total)
			{
				scroll = total - visibleCount;
			}

			if (total > 0)
			{
				int innerHeight = trackHeight - capHeight * 2;
				int thumbSize = innerHeight * visibleCount / total;
				int fillHeight;
				int thumbShift;
				// Thumbs shorter than 12 px are drawn 12 px tall and moved up by the difference;
				// example: inner 100, visible 5, total 100 give size 5, drawn 12 tall and 7 px
				// higher.
				if (thumbSize <= 12)
				{
					fillHeight = 12;
					thumbShift = 12 - thumbSize;
				}
				else
				{
					fillHeight = thumbSize;
					thumbShift = 0;
				}

				if (capHeight * 2 + fillHeight > trackHeight)
				{
					fillHeight = trackHeight - capHeight * 2;
				}

				if (fillHeight < 0)
				{
					fillHeight = 0;
				}

				int hlW = Renderer.ImageDrawer.imageWidth(thumbIcon, 0);
				int hlH = Renderer.ImageDrawer.imageHeight(thumbIcon, 0);
				int tileH = Renderer.ImageDrawer.imageHeight(thumbFillIcon, 0);
				int[] clip = Renderer.Graphics.getClip();
				int highlightX = (capWidth - hlW) / 2 + x;
				int highlightY = innerHeight * scroll / total + capHeight - thumbShift + y;
				// The thumb never starts above the top cap.
				if (highlightY < y + capHeight)
				{
					highlightY = y + capHeight;
				}

				Renderer.Graphics.setClip(highlightX, highlightY, capWidth, fillHeight);
				Renderer.ImageDrawer.drawImage(thumbIcon, highlightX, highlightY, 0);
				Renderer.ImageDrawer.drawImage(thumbEndIcon, highlightX, highlightY + fillHeight - hlH, 0);
				// The thumb is drawn as a top image, an end image and fill tiles between them; one
				// extra tile covers the remainder and the clip trims it.
				int middleHeight = fillHeight - hlH * 2;
				if (middleHeight > 0)
				{
					int tileCount = (fillHeight - hlH * 2) / tileH + 1;
					int fillStartY = highlightY + hlH;
					Renderer.Graphics.setClip(highlightX, fillStartY, capWidth, middleHeight);

					for(int i = 0; i < tileCount; ++i)
					{
						Renderer.ImageDrawer.drawImage(thumbFillIcon, highlightX, i * tileH + fillStartY, 0);
					}
				}

				Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
			}
		}

	}

	// Sets the clip to the intersection of the given clip rectangle and the drawing rectangle
	public static void drawClippedImage(int clipX, int clipY, int clipW, int clipH, int x, int y, int w, int h)
	{
		// The previous clip is not saved here; drawFrameRow saves and restores it around its use.
		Renderer.Graphics.setClip(Renderer.BufferLib.max(clipX, x), Renderer.BufferLib.max(clipY, y), x + w > clipX + clipW ? clipX + clipW - x : w, y + h > clipY + clipH ? clipY + clipH - y : h);
	}
	

	/**
	 * Opens a framed message (panel layout 0) with buttons chosen by layout: 2 one cancel button,
	 * 0 sure and return, 1 sure only, other values no buttons. Null or empty text opens nothing.
	 */
	public static void showHintDialog(String text, int layout)
	{
		short[] optionIcons = null;
		if (text != null && !text.equals(""))
		{
			tipVisible = true;
			tipActive = true;
			String[] optionKeys;
			if (layout == 2)
			{
				SpriteCache.addWithOffsets(cancelKey, 17, cancelIconIds[0], cancelIconIds[0]);
				optionKeys = new String[]{
						cancelKey
				};
				optionIcons = new short[] {
						cancelIconIds[0]
				};
			}
			else if (layout == 0)
			{
				optionKeys = new String[]{
						sureKey,
						returnKey
				};
				optionIcons = new short[] {
						sureIconIds[0], returnIconIds[0]
				};
			}
			else if (layout == 1)
			{
				optionKeys = new String[]{
						sureKey
				};
				optionIcons = new short[] {
						sureIconIds[0]
				};
			}
			else
			{
				optionKeys = null;
			}

			openTip(text, optionKeys, optionIcons, 0);
		}
	}
	
	/**
	 * Draws the text with a blinking cursor. Text wider than maxWidth is shifted left under a clip
	 * so its end and the cursor stay visible.
	 */
	public static void drawCursorText(String text, int x, int y, int maxWidth, int color, boolean blink)
	{
		String cursor = blink ? blinkCursor() : " ";
		String full = text + cursor;
		int totalW = Renderer.Graphics.textWidth(full);
		// During the blank phase the width is taken as if the bar were showing, so the text does
		// not jump as the cursor blinks.
		if (blink && !full.endsWith("|"))
		{
			totalW += Renderer.Graphics.textWidth("|");
			totalW -= Renderer.Graphics.textWidth(" ");
		}

		Renderer.Graphics.setColor(color);
		if (totalW < maxWidth)
		{
			Renderer.Graphics.drawString(full, x, y, 0);
		}
		else
		{
			int[] oldClip = Renderer.Graphics.getClip();
			Renderer.Graphics.setClip(x, y, maxWidth, Renderer.Graphics.fontHeight());
			x -= totalW - maxWidth;
			Renderer.Graphics.drawString(full, x, y, 0);
			Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		}

	}
	
	/**
	 * Draws cell digit of strip iconIndex and returns the cell width. Strip 7 has 11 cells, so its
	 * separator index 16 is mapped to cell 10. Example: a 110 px wide strip 7 has 10 px cells, and
	 * index 16 draws from source x 100.
	 */
	public static int drawIconCell(int digit, int iconIndex, int x, int y)
	{
			int h = getCommandWidth(iconIndex);
			if (iconIndex == 7)
			{
				if (digit == 16)
				{
					digit = 10;
				}
			}

			int drawCount = h * digit > Renderer.ImageDrawer.imageWidth(barIconIds[iconIndex], 0) ? Renderer.ImageDrawer.imageWidth(barIconIds[iconIndex], 0) / h : digit;
			Renderer.ImageDrawer.drawRegion(barIconIds[iconIndex], x, y, h * drawCount, 0, h, getBarHeight(iconIndex), 0, false);
			return h;
	}

	/**
	 * Freeing the slot lets allocPopupSlot reuse it, and the menu's command group goes with it.
	 */
	public static void removePopup(String key)
	{
			int slot = findPopupIndex(key);
			if (slot != -1)
			{
					popupKeys[slot] = null;
					popupLayouts[slot] = null;
					popupItemTexts[slot] = null;
					popupItemRects[slot] = null;
					CommandGroupTable.removeGroup(popupKeyFor(key), true);
			}
	}
	

	/**
	 * Draws a frame for frame indices 0 to 7 around content of the given size, moved to stay on
	 * screen, and returns the content origin and the two margins; other indices draw nothing and
	 * return null. Example: screen 800, baseX 700, menu 200 wide: it overflows, 500 is not
	 * negative, so baseX becomes 500.
	 */
	public static int[] computePopupRect(int frameIndex, int baseX, int baseY, int width, int height)
	{
		int[] result = null;
		if (frameIndex >= 0 && frameIndex <= 7)
		{
			int screenW = Renderer.ScreenInfo.width();
			int screenH = Renderer.ScreenInfo.height();
			int margin = getSpanWidth(frameIndex);
			int marginH = getSpanHeight(frameIndex);
			int menuWidth = (margin << 1) + width;
			int menuHeight = (marginH << 1) + height;

			if (baseX + menuWidth > screenW)
			{
				if (baseX - menuWidth < 0)
				{
					// When neither side fits, an anchor in the left half pins the menu 5 px from
					// the right edge and one in the right half pins it 5 px from the left.
					if (baseX < screenW >> 1)
					{
						baseX = screenW - 5 - menuWidth;
					}
					else
					{
						baseX = 5;
					}
				}
				else
				{
					baseX -= menuWidth;
				}
			}

			if (baseY + menuHeight > screenH)
			{
				if (baseY - menuHeight < 0)
				{
					if (baseY < screenH >> 1)
					{
						baseY = screenH - 5 - menuHeight;
					}
					else
					{
						baseY = 5;
					}
				}
				else
				{
					baseY -= menuHeight;
				}
			}

			drawBorderedFrame(frameIndex, baseX, baseY, menuWidth, menuHeight);
			result = new int[]{baseX + margin, baseY + marginH, margin, marginH};
		}

		return result;
	}
	

	/**
	 * Stores the value as timeoutSeconds, the limit updateTimeout checks.
	 */
	public static void setTipIndex(int index)
	{
		timeoutSeconds = index;
	}


	/**
	 * Only the key is cleared; the rectangle and state arrays stay for reuse by the next
	 * registration in that slot.
	 */
	public static void removeListEntry(String key)
	{
		int index = findListIndex(key);
		if (index != -1)
		{
			listKeys[index] = null;
		}
	}


	/**
	 * Places a box along one axis: centred over the area when larger than it, after the anchor
	 * plus gap when it fits before the area end, before the anchor when that stays past the area
	 * start, and otherwise pinned to the far end or the start depending on the anchor's half.
	 * Example: anchor 700, size 150, gap 10, area 0 to 800 give 540.
	 */
	private static int computeSliderPos(int pos, int size, int gap, int areaStart, int areaSize)
	{
		int result;
		if (size > areaSize)
		{
			result = areaStart - (size - areaSize) / 2;
		}
		else if (gap + size + pos < areaStart + areaSize)
		{
			result = pos + gap;
		}
		else if (pos - (gap + size) > areaStart)
		{
			result = pos - (gap + size);
		}
		else
		{
			result = pos <= areaSize / 2 + areaStart ? areaStart + areaSize - size : areaStart;
		}

		return result;
	}
	

	public static int getCurX()
	{
		return curX;
	}

	public static int getCurY()
	{
		return curY;
	}

	/**
	 * Tracks a press and drag on a registered list. Returns 1 when a new press lands in its
	 * rectangle, 0 while the pointer drags, 2 when a tracked press has a release point on screen,
	 * and -1 otherwise or for an unknown key.
	 */
	public static int handleListInput(String commandKey)
	{
		int result = 0;
		int index = findListIndex(commandKey);
		if (index != -1)
		{
			int[] rect = listRects[index];
			if (rect != null)
			{
				int rx = rect[0];
				int ry = rect[1];
				int rw = rect[2];
				int rh = rect[3];
				int[] state = listStates[index];

				if (Renderer.InputState.checkEvent(1, rx, ry, rw, rh))
				{
					// The press is taken only while pressed is armed; clearing it stops other
					// lists in the same frame claiming it, and presses in other lists are
					// cancelled.
					if (pressed)
					{
						pressed = false;
						state[0] = Renderer.InputState.pointerX();
						state[1] = Renderer.InputState.pointerY();
						state[2] = state[0];
						state[3] = state[1];
						state[4] = 0;
						state[5] = 0;

						for(int i = 0; i < listStates.length; ++i)
						{
							if (i != index && listKeys[i] != null && listStates[i] != null)
							{
								listStates[i][0] = -1;
								listStates[i][1] = -1;
							}
						}

						return 1;
					}
				}
				else if (Renderer.InputState.checkEvent(1, 0, 0, GameDialogs.screenWidth, GameDialogs.screenHeight) && pressed)
				{
					state[0] = -1;
					state[1] = -1;
				}

				if (state[0] != -1 && state[1] != -1)
				{
					// During a drag the last delta is stored in state[4] and state[5] and the last
					// point updated, so callers can read them through getListPoint.
					if (Renderer.InputState.checkState(8, 0, 0, GameDialogs.screenWidth, GameDialogs.screenHeight))
					{
						int dragX = Renderer.InputState.pointerX();
						int dragY = Renderer.InputState.pointerY();
						state[4] = dragX - state[2];
						state[5] = dragY - state[3];
						state[2] = dragX;
						state[3] = dragY;
						return result;
					}

					int ax = getCurX();
					int ay = getCurY();

					// The release point is recorded as the last point before 2 is returned.
					if (Renderer.ScreenInfo.pointInRect(ax, ay, 0, 0, GameDialogs.screenWidth, GameDialogs.screenHeight))
					{
						state[2] = ax;
						state[3] = ay;
						return 2;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Reads the button at index from the tip's button group named by commandListKey and returns
	 * its position and sprite size.
	 */
	public static short[] getPopupItemRect(int index) {
	    String currentKey = commandListKey;
	    String itemKey = CommandGroupTable.getItem(currentKey, index);
	    
	    short x = (short) CommandGroupTable.getPositionX(currentKey, itemKey);
	    short y = (short) CommandGroupTable.getPositionY(currentKey, itemKey);
	    short w = (short) SpriteCache.getWidth(itemKey);
	    short h = (short) SpriteCache.getHeight(itemKey);
	    
	    return new short[]{x, y, w, h};
	}

	/**
	 * Cell width of a digit strip: strip 7 is cut into 11 cells, strip 9 into 12, strips 12 to 14
	 * into 10 and all others into 19. Example: a 110 px strip 7 gives 10.
	 */
	public static int getCommandWidth(int index) {
        return index == 7 ? Renderer.ImageDrawer.imageWidth(barIconIds[index], 0) / 11 : (index == 9 ? Renderer.ImageDrawer.imageWidth(barIconIds[index], 0) / 12 : (index == 12 ? Renderer.ImageDrawer.imageWidth(barIconIds[index], 0) / 10 : (index == 13 ? Renderer.ImageDrawer.imageWidth(barIconIds[13], 0) / 10 : (index == OPTION_14 ? Renderer.ImageDrawer.imageWidth(barIconIds[index], 0) / 10 : Renderer.ImageDrawer.imageWidth(barIconIds[index], 0) / 19))));
    }

    /**
     * Clears the record so checkPopupState returns 0 until recordPopupKey runs again.
     */
    public static void resetTipTimerAll() {
        lastPopupTime = 0L;
        lastPopupKey = null;
    }

    public static int getCommandCount() {
        return commandCount;
    }

    public static int getBarHeight(int id) {
        return Renderer.ImageDrawer.imageHeight(barIconIds[id], 0);
    }

	/**
	 * Polls the tip each frame. Key 65536 closes it and returns 0; otherwise the index of a hit
	 * button is returned, with the tip closed, or -1 while it stays open.
	 */
	public static int updateTimeout() {
	    int clickedButton;
	
	    if (Renderer.InputState.isKeyPressed(65536)) {
	        tipVisible = false;
	        tipWaiting = false;
	        Renderer.InputState.consume();
	        clickedButton = 0;
	    } else {
	        clickedButton = CommandGroupTable.hitTest(commandListKey);
	
	        // A positive timeout that has run out replaces the tip with a message dialog; that
	        // dialog opens with layout 0 and a timeout of 0, so this fires once.
	        if (timeoutSeconds > 0 && Renderer.ScreenInfo.now() - timeoutStartTime >= timeoutSeconds) {
	            showHintDialog(TextTable.lookup(1129, "di_\u8054\u7f51\u8d85\u65f6", (String[][])null), 1);
	            // For a tip marked not closable the message opened just above is hidden again at
	            // once and the flag goes back to true.
	            if (!tipClosable) {
	                tipVisible = false;
	                tipWaiting = false;
	                tipClosable = true;
	                tipActive = false;
	            }
	        }
	
	        // Newer clients let the scrollable text area take input.
	        if (ServerSession.getClientVersion() >= 1430000) {
	            InfoPanelCache.handleInput(INFOPANEL_TIP_KEY, 3);
	        }
	
	        if (clickedButton >= 0) {
	            tipVisible = false;
	            tipWaiting = false;
	            Renderer.InputState.consume();
	        } else {
	            clickedButton = -1;
	        }
	    }
	
	    return clickedButton;
	}

	/** Gets the width for a specific span/section of a command bar; 7 for indices beyond the table. */
	public static int getSpanWidth(int iconIndex) {
	    int[] spanWidths = {7, 12, 7, 7, 7, 7, 7, 7};
	    return iconIndex < spanWidths.length ? spanWidths[iconIndex] : 7;
	}

	/** Gets the height for a specific span/section of a command bar. */
	public static int getSpanHeight(int iconIndex) {
	    int[] spanHeights = {7, 12, 7, 7, 7, 7, 7, 7};
	    return iconIndex < spanHeights.length ? spanHeights[iconIndex] : 7;
	}

	/**
	 * Draws the tip panel each frame: an outer frame 5 px beyond the panel, optional inner frame,
	 * the text, the mode's bar and finally the buttons on top. Text goes one of three ways, shown
	 * below.
	 */
	public static void drawTipPanel() {
		drawBorderedFrame(0, panelX - 5, panelY - 5, panelWidth + 10, panelHeight + 10);
		int tipBarHeight;
		if (commandListKey != null) {
			tipBarHeight = commandListHeight;
		} else {
			tipBarHeight = getIconHeight(40);
		}

		Renderer.Graphics.setColor(8321219);
		if (tipMode < 1) {
			drawBorderedFrame(7, panelX + 5, panelY + 5, panelWidth - 10, panelHeight - 10 - tipBarHeight);
		}

		// Text that fits on one line is centred in the space above the buttons; modes 1 and 2 lift
		// it to leave room for their bar.
		if (Renderer.Graphics.textWidth(tipText) < panelWidth - 20 && measureWrappedHeight(tipText, panelWidth - 20) <= Renderer.Graphics.fontHeight()) {
			int textY = panelY + 5 + (panelHeight - 10 - tipBarHeight - measureWrappedHeight(tipText, panelWidth - 40)) / 2;
			if (tipMode >= 1) {
				textY += (-10 - Renderer.Graphics.fontHeight()) / 2;
			}

			Renderer.Graphics.drawStringBox(tipText, panelX + (panelWidth - Renderer.Graphics.textWidth(tipText)) / 2, textY, panelX + 10, textY, panelWidth - 20, panelHeight - 10 - tipBarHeight);
		} else if (ServerSession.getClientVersion() >= 1430000) {
			short[] infoRect = InfoPanelCache.getPanel(INFOPANEL_TIP_KEY);
			// Newer clients draw the text inside the scrollable InfoPanelCache area, 10 px wider
			// when drawPanel returns false.
			int paddingAdjustment = InfoPanelCache.drawPanel(INFOPANEL_TIP_KEY, infoRect[0] + infoRect[2], infoRect[1], infoRect[3]) ? 0 : 10;
			Renderer.Graphics.drawStringBox(tipText, infoRect[0], infoRect[1] - infoRect[5], infoRect[0], infoRect[1], paddingAdjustment + infoRect[2], infoRect[3]);
		} else {
			int textHeight = measureWrappedHeight(tipText, panelWidth - 10);
			int textBottomY = Renderer.Graphics.drawStringBox(tipText, panelX + 20, panelY + 5 + 5, panelX + 20, panelY + 5 + 5, panelWidth - 10 - 20, panelHeight - 10 - tipBarHeight);
			// Older clients draw text from the top; when it runs past the text area the panel
			// grows by the overflow plus 8 and moves up the same amount, keeping its bottom edge
			// and buttons in place.
			if (textBottomY > panelY + 5 + 5 + (panelHeight - 10 - tipBarHeight)) {
				int overflow = textBottomY - (panelY + 5 + 5 + textHeight);
				panelHeight += overflow + 8;
				panelY -= overflow + 8;
			}
		}

		if (tipMode >= 1) {
			if (tipMode == 1) {
				drawBlinkAnimation(panelX + 20, panelY + panelHeight - 15 - Renderer.Graphics.fontHeight(), panelWidth - 40);
			} else if (tipMode == 2) {
				drawOverlay(panelX + 20, panelY + panelHeight - 15 - Renderer.Graphics.fontHeight(), panelWidth - 40, tipResult, 0);
				drawHintText(panelX + 10, panelY + panelHeight - 17 - Renderer.Graphics.fontHeight(), panelWidth - 20);
			}
		}
		CommandGroupTable.drawGroup(commandListKey);
	}

	/**
	 * Holds the first scroll step back 1500 units and chooses a new random hint.
	 */
	public static void resetTipTimer()
	{
		tipNextTime = Renderer.ScreenInfo.now() + 1500L;
		tipIndex = (byte)Renderer.BufferLib.randomIndex(HINT_TEXTS.length);
		tipScrollOffset = 0;
	}
	

	public static boolean isTipVisible() {
		return tipVisible;
	}

	/**
	 * Besides reporting the flag, clears it for a hidden tip with at most one button, so a later
	 * call returns false.
	 */
	public static boolean isTipWaiting()
	{
				if (tipWaiting && !tipVisible && commandCount <= 1)
				{
						tipWaiting = false;
				}

				return tipWaiting;
	}
	

	public static String getTipText() {
		return tipText;
	}

	/**
	 * Returns "|" for the first 500 units of each 1000-unit period and a space otherwise. Example:
	 * period starts at 0; now 300 gives "|", 700 a space, 1000 starts a new period and gives a
	 * space, 1200 gives "|".
	 */
	public static String blinkCursor()
	{
			long now = Renderer.ScreenInfo.now();
			long elapsed = now - lastBlinkTime;
			if (elapsed >= 1000L)
			{
					lastBlinkTime = now;
			}

			return elapsed <= 500L ? "|" : " ";
	}
	

	/**
	 * listStates is kept, but with listKeys null allocListSlot creates all three arrays again on
	 * the next registration.
	 */
	public static void clearListStates()
	{
		if (listKeys != null)
		{
			for(int i = 0; i < listKeys.length; ++i)
			{
				listKeys[i] = null;
				listRects[i] = null;
			}

			listKeys = null;
			listRects = null;
		}
	}
	

	/**
	 * Returns the thumb rectangle as x, y, arrow width and thumb length, or null when everything
	 * is visible. Example: track 200, visible 10, total 50, scroll 20 give length 40 starting 80
	 * px below the top arrow.
	 */
	private static int[] computeSliderBounds(int iconIndex, int x, int y, int height, int visibleCount, int total, int scroll)
	{
		int[] out;
		if (visibleCount > total)
		{
			out = null;
		}
		else
		{
			int offset = scroll + visibleCount > total ? total - visibleCount : scroll;
			short[] icons = cornerIconIds[iconIndex];
			short arrowIcon = icons[0];
			short barIcon = icons[2];
			int arrowHeight = Renderer.ImageDrawer.imageHeight(arrowIcon, 0);
			int arrowWidth = Renderer.ImageDrawer.imageWidth(arrowIcon, 0);
			int trackLength = height - arrowHeight * 2;
			int thumbLength = trackLength * visibleCount / total;
			out = new int[]{x + (arrowWidth - Renderer.ImageDrawer.imageWidth(barIcon, 0)) / 2, y + (trackLength * offset / total + arrowHeight), arrowWidth, thumbLength};
		}

		return out;
	}
	

	/**
	 * Creates ten slots on first use and returns the first free one, or -1 when all ten are taken;
	 * this table does not grow.
	 */
	private static int allocPopupSlot() {
		int result;
		if (popupKeys == null) {
			popupKeys = new String[10];
			popupLayouts = new int[10][];
			popupItemTexts = new String[10][];
			popupItemRects = new int[10][][];
		}

		for (int i = 0; i < popupKeys.length; i++) {
			if (popupKeys[i] == null) {
				return i;
			}
		}

		result = -1;
		return result;
	}

	/**
	 * Returns the first free slot, creating ten on first use; when all are taken the arrays grow
	 * by ten and the first new index, equal to the old length, is returned.
	 */
	private static int allocListSlot()
	{
		int result;
		findFree: {
			if (listKeys != null) {
				for (result = 0; result < listKeys.length; ++result) {
					if (listKeys[result] == null) {
						break findFree;
					}
				}

				result = -1;
			} else {
				listKeys = new String[10];
				listRects = new int[10][];
				listStates = new int[10][];

				for (int i = 0; i < listKeys.length; ++i) {
					listKeys[i] = null;
					listRects[i] = null;
					listStates[i] = null;
				}

				result = 0;
			}
		}

		if (result == -1) {
			result = listKeys.length;
			int newCapacity = result + 10;
			String[] newListKeys = new String[newCapacity];
			int[][] newListRects = new int[newCapacity][];
			int[][] newListStates = new int[newCapacity][];

			for (int i = 0; i < listKeys.length; ++i) {
				newListKeys[i] = listKeys[i];
				newListRects[i] = listRects[i];
				newListStates[i] = listStates[i];
			}

			for (int j = listKeys.length; j < newCapacity; ++j) {
				newListKeys[j] = null;
				newListRects[j] = null;
				newListStates[j] = null;
			}

			listKeys = newListKeys;
			listRects = newListRects;
			listStates = newListStates;
		}

		return result;
	}

	public static void setTipVisible(boolean visible)
	{
		tipVisible = visible;
	}

	/**
	 * Same outline passes as drawOutlinedText, but the final pass uses drawStyledBox and returns
	 * its position, which drawTextList uses to place the next line.
	 */
	public static int[] drawTextLineWithIcon(String text, int x, int y, int clipX, int clipY, int clipW, int clipH, int textColor, int outlineColor)
	{
		Renderer.Graphics.setColor(outlineColor);
		Renderer.Graphics.drawStringBox(text, x - 1, y, clipX - 1, clipY, clipW, clipH);
		Renderer.Graphics.drawStringBox(text, x + 1, y, clipX + 1, clipY, clipW, clipH);
		Renderer.Graphics.drawStringBox(text, x, y - 1, clipX, clipY - 1, clipW, clipH);
		Renderer.Graphics.drawStringBox(text, x, y + 1, clipX, clipY + 1, clipW, clipH);
		Renderer.Graphics.setColor(textColor);
		return Renderer.Graphics.drawStyledBox(text, x, y, clipX, clipY, clipW, clipH, 2);
	}

	// Character-wise line wrapping; newlines and <br/> start a new line
	public static int measureWrappedHeight(String text, int maxWidth)
	{
		// Wraps one character at a time, adding a font height plus 2 for each wrap, newline or
		// "<br/>", and a plain font height for the last line. Example: "ab\ncd" that fits gives
		// (font height + 2) + font height.
		int length = text.length();
		int height = 0;
		int lineWidth = 0;
		for (int i = 0; i < length; i++)
		{
			String ch = text.substring(i, i + 1);
			if (ch.equals("\n"))
			{
				height += Renderer.Graphics.fontHeight() + 2;
				lineWidth = 0;
			}
			else if (i + 4 < length && ch.equals("<") && text.substring(i + 1, i + 2).equals("b")
					&& text.substring(i + 2, i + 3).equals("r") && text.substring(i + 3, i + 4).equals("/")
					&& text.substring(i + 4, i + 5).equals(">"))
			{
				height = Renderer.Graphics.fontHeight() + 2 + height;
				i += 4;
				lineWidth = 0;
			}
			else
			{
				if (Renderer.Graphics.textWidth(ch) + lineWidth > maxWidth)
				{
					height += Renderer.Graphics.fontHeight() + 2;
					lineWidth = 0;
				}
				lineWidth += Renderer.Graphics.textWidth(ch);
			}
		}
		return height + Renderer.Graphics.fontHeight();
	}

	/**
	 * Loads every image in the icon row ahead of drawing; out-of-range rows are ignored.
	 */
	public static void loadIconPair(int iconIndex)
	{
		if (iconIndex < iconIds.length)
		{
			for (int i = 0; i < iconIds[iconIndex].length; i++)
			{
				Renderer.ImageDrawer.loadImage(iconIds[iconIndex][i]);
			}
		}
	}

	public static void drawTextUnderline(int x, int y, int width)
	{
		// The line is placed one font height below y, under text drawn at y.
		Renderer.Graphics.drawLine(x, Renderer.Graphics.fontHeight() + y, width, 0);
	}

	/**
	 * Tiles the fill image inside the edges first, then draws edges and corners over it with
	 * drawNineSlice. The fill is skipped when its id is negative and for frames 3, 10 and 11.
	 * Align 16 sets neither bit 8 nor bit 2, so cut fill tiles come from the image's left and top.
	 */
	public static void drawBorderedFrame(int frameIndex, int x, int y, int width, int height)
	{
		if (width > 0 && height > 0 && frameIndex < frameIconIds.length)
		{
			short[] icons = frameIconIds[frameIndex];
			if (icons[3] >= 0 && frameIndex != 3 && frameIndex != 10 && frameIndex != 11)
			{
				int fillX;
				int fillW;
				if (icons[2] >= 0)
				{
					int sideW = Renderer.ImageDrawer.imageWidth(icons[2], 0);
					fillX = x + sideW;
					fillW = width - (sideW << 1);
				}
				else
				{
					fillW = width;
					fillX = x;
				}
				int fillY;
				int fillH;
				if (icons[1] >= 0)
				{
					int barH = Renderer.ImageDrawer.imageHeight(icons[1], 0);
					fillY = y + barH;
					fillH = height - (barH << 1);
				}
				else
				{
					fillH = height;
					fillY = y;
				}
				drawTiledImage(icons[3], fillX, fillY, fillW, fillH, 16, 0);
			}
			drawNineSlice(frameIndex, x, y, width, height);
		}
	}

	/**
	 * Opens a layout-1 tip with no buttons: the sliding bar and a 30000-unit timeout.
	 */
	public static void showTip(String text)
	{
		openTip(text, null, null, 1);
		tipVisible = true;
		tipActive = true;
	}

	/**
	 * For tips with at most one button, visibility follows the waiting flag.
	 */
	public static void setTipWaiting(boolean waiting)
	{
		tipWaiting = waiting;
		if (commandCount <= 1)
		{
			tipVisible = waiting;
		}
	}

	/**
	 * True when the current pointer lies in the rectangle, edges included; curX of -1 gives false.
	 */
	public static boolean isInTrack(int x, int y, int width, int height)
	{
		return curX >= 0 && curX >= x && curX <= x + width && curY >= y && curY <= y + height;
	}

	public static short[] getTipRect()
	{
		return tipRect;
	}

	/**
	 * Cached end-cap width for the row, under the same scheme as getIconWidth.
	 */
	public static int getRowIconWidth(int rowIndex)
	{
		int width;
		if (rowIndex < rowIconCount)
		{
			width = rowSizeCache[rowIndex][0];
			if (width <= 0)
			{
				width = Renderer.ImageDrawer.imageWidth(rowIconIds[rowIndex][0], 0);
				rowSizeCache[rowIndex][0] = (short) width;
			}
		}
		else
		{
			width = 0;
		}
		return width;
	}

	/**
	 * Keeps value between min and max; when value is below min, min is returned even if it exceeds
	 * max. Examples: (5, 10, 20) gives 10, (25, 10, 20) gives 20, (15, 10, 20) gives 15.
	 */
	public static int clampBetween(int value, int min, int max)
	{
		if (value >= min)
		{
			if (value > max)
			{
				min = max;
			}
			else
			{
				min = value;
			}
		}
		return min;
	}

	public static String formatText(String text, int unused)
	{
		return text;
	}

	/**
	 * Rebuilds the return button's hit area around tipRect, so tipRect needs to be computed first.
	 * Outside app state 3 the area reaches 40 px left, above and right of the image and 8 px
	 * below; in state 3 it matches the image.
	 */
	public static void drawTipDefaultLayout()
	{
		int shiftY = 40;
		int extraH;
		int extraW;
		int shiftX;
		if (Renderer.AppState.getState() != 3 && Renderer.AppState.getState() != 3)
		{
			extraH = 8;
			extraW = 40;
			shiftX = 40;
		}
		else
		{
			extraH = 0;
			shiftY = 0;
			extraW = 0;
			shiftX = 0;
		}
		CommandGroupTable.removeGroup("BIGUIRETURN", true);
		if (CommandGroupTable.addGroup("BIGUIRETURN") == 0)
		{
			SpriteCache.addEntry("BIGUIRETURN0", extraW + (Renderer.ImageDrawer.imageWidth(10266, 0) + shiftX), extraH + (Renderer.ImageDrawer.imageHeight(10266, 0) + shiftY));
			CommandGroupTable.addItem("BIGUIRETURN", "BIGUIRETURN0", tipRect[0] - shiftX, tipRect[1] - shiftY);
		}
	}

	/**
	 * Draws a page: body frame, title row with titleIcon, and the return button at the top-right,
	 * shown with its focused image while item 0 of its group has focus.
	 */
	public static void drawPageFrame(int x, int y, int width, int height, int titleIcon)
	{
		GameDialogs.selectedIndex = 0;
		int rowHeight = Renderer.ImageDrawer.imageHeight(rowIconIds[0][1], 0);
		if (tipRect[0] == -1)
		{
			tipRect = new short[]{(short) (x + width - Renderer.ImageDrawer.imageWidth(tipIconId, 0) - 3), (short) (y + 4),
					(short) Renderer.ImageDrawer.imageWidth(tipIconId, 0), (short) Renderer.ImageDrawer.imageHeight(tipIconId, 0)};
		}
		// The body frame starts 10 px above the bottom of the title row so the two overlap.
		drawBorderedFrame(1, x + 2, y + rowHeight - 10, width - 4, height - rowHeight + 5 + 5);
		drawRowWithIcon(0, x, y, width, titleIcon);
		String focusedGroup = CommandGroupTable.getFocusedGroup();
		boolean returnFocused = focusedGroup != null && focusedGroup.equals("BIGUIRETURN") && CommandGroupTable.getFocusedIndex() == 0;
		Renderer.ImageDrawer.drawImage(returnFocused ? 10352 : 10266, tipRect[0], tipRect[1], 0);
	}

	public static void setTipText(String text)
	{
		tipText = text;
	}

	public static void setTipActive(boolean active)
	{
		tipActive = active;
	}

	/**
	 * Needs both the recorded pointer and the live pointer inside the rectangle.
	 */
	public static boolean isHeldInRect(int x, int y, int width, int height)
	{
		return curX >= 0 && Renderer.ScreenInfo.pointInRect(curX, curY, x, y, width, height)
				&& Renderer.ScreenInfo.pointInRect(Renderer.InputState.pointerX(), Renderer.InputState.pointerY(), x, y, width, height);
	}

	/**
	 * Height counterpart of getRowIconWidth, also measured from the end cap.
	 */
	public static int getRowIconHeight(int rowIndex)
	{
		int height;
		if (rowIndex < rowIconCount)
		{
			height = rowSizeCache[rowIndex][1];
			if (height <= 0)
			{
				height = Renderer.ImageDrawer.imageHeight(rowIconIds[rowIndex][0], 0);
				rowSizeCache[rowIndex][1] = (short) height;
			}
		}
		else
		{
			height = 0;
		}
		return height;
	}

	/**
	 * Draws a row frame and centres imageId in it; row 0's image sits 10 px lower. Returns the row
	 * height taken from the icon table.
	 */
	public static int drawRowWithIcon(int rowIndex, int x, int y, int width, int imageId)
	{
		int rowHeight = getIconHeight(rowIndex);
		drawFrameRow(rowIndex, x, y, width);
		int imgW = Renderer.ImageDrawer.imageWidth(imageId, 0);
		int imgH = Renderer.ImageDrawer.imageHeight(imageId, 0);
		if (rowIndex == 0)
		{
			Renderer.ImageDrawer.drawImage(imageId, (width - imgW) / 2 + x, (rowHeight - imgH) / 2 + (y + 10), 0);
		}
		else
		{
			Renderer.ImageDrawer.drawImage(imageId, (width - imgW) / 2 + x, (rowHeight - imgH) / 2 + y, 0);
		}
		return rowHeight;
	}

	// Returns the chosen item, -1 while the menu stays open, -2 when it was dismissed or is unknown
	public static int handlePopupInput(String key)
	{
		int slot = findPopupIndex(key);
		int result;
		if (slot == -1)
		{
			result = -2;
		}
		else
		{
			// Highlight and focus state are cleared each call, so drawPopup shows only what this
			// frame found.
			popupLayouts[slot][5] = -1;
			popupLayouts[slot][6] = 0;
			String commandKey = popupKeyFor(key);
			// A hit returns the item index and highlights it.
			result = CommandGroupTable.hitTest(commandKey);
			if (result >= 0)
			{
				popupLayouts[slot][5] = result;
			}
			else
			{
				// While keyboard focus is in this menu, its focus index and state are copied for
				// drawPopup.
				String focusedGroup = CommandGroupTable.getFocusedGroup();
				if (focusedGroup != null && focusedGroup.equals(commandKey))
				{
					popupLayouts[slot][5] = CommandGroupTable.getFocusedIndex();
					popupLayouts[slot][6] = CommandGroupTable.getFocusedState();
				}
				else
				{
					int px = popupLayouts[slot][0];
					int py = popupLayouts[slot][1];
					int pw = popupLayouts[slot][2];
					int ph = popupLayouts[slot][3];
					int releaseX = getCurX();
					int releaseY = getCurY();
					// A release or a press outside the menu rectangle dismisses it with -2;
					// otherwise -1 keeps it open.
					if (releaseX != -1 && !Renderer.ScreenInfo.pointInRect(releaseX, releaseY, px, py, pw, ph))
					{
						return -2;
					}
					int downX = getPressX();
					int downY = getPressY();
					if (downX != -1 && !Renderer.ScreenInfo.pointInRect(downX, downY, px, py, pw, ph))
					{
						return -2;
					}
				}
				result = -1;
			}
		}
		return result;
	}

	/**
	 * Copies press and current points from the input state; run once per frame before other
	 * pointer checks. Any press rearms pressed for handleListInput.
	 */
	public static void updatePointer()
	{
		int[] state = Renderer.InputState.pointerState();
		pressX = state[0];
		pressY = state[1];
		curX = state[2];
		curY = state[3];
		if (pressX >= 0)
		{
			pressed = true;
		}
	}

	public static void drawPopup(String key, int color)
	{
		int slot = findPopupIndex(key);
		if (slot != -1)
		{
			drawBorderedFrame(popupLayouts[slot][4], popupLayouts[slot][0], popupLayouts[slot][1], popupLayouts[slot][2], popupLayouts[slot][3]);
			Renderer.Graphics.setFont(POPUP_FONT_SIZE, popupFontId);
			Renderer.Graphics.setColor(color);
			for (int i = 0; i < popupItemTexts[slot].length; i++)
			{
				// The highlight is drawn centred on the item's text rectangle only when this item
				// is focused with state 2.
				if (popupLayouts[slot][5] == i && popupLayouts[slot][6] == 2)
				{
					Renderer.ImageDrawer.drawImage(POPUP_HIGHLIGHT_IMAGE, popupItemRects[slot][i][0] + (popupItemRects[slot][i][2] - Renderer.ImageDrawer.imageWidth(POPUP_HIGHLIGHT_IMAGE, 0)) / 2,
							popupItemRects[slot][i][1] + (popupItemRects[slot][i][3] - Renderer.ImageDrawer.imageHeight(POPUP_HIGHLIGHT_IMAGE, 0)) / 2, 0);
				}
				Renderer.Graphics.drawString(popupItemTexts[slot][i], popupItemRects[slot][i][0], popupItemRects[slot][i][1], 0);
			}
			Renderer.Graphics.resetFont();
		}
	}

	// True when both the release point and the (slightly enlarged) press point fall inside the rectangle
	public static boolean isClicked(int x, int y, int width, int height)
	{
		boolean clicked = false;
		if (curX >= 0)
		{
			// The 5 px margin added around the press area is dropped on a side lying within 5 px
			// of 0. Example: rect (3, 40, 20, 20) accepts presses in (3, 35, 20, 30).
			int marginX;
			if (x < 5)
			{
				marginX = 0;
			}
			else
			{
				marginX = 5;
			}
			int marginY;
			if (y < 5)
			{
				marginY = 0;
			}
			else
			{
				marginY = 5;
			}
			if (Renderer.ScreenInfo.pointInRect(curX, curY, x, y, width, height)
					&& Renderer.ScreenInfo.pointInRect(pressX, pressY, x - marginX, y - marginY, width + marginX * 2, height + marginY * 2))
			{
				clicked = true;
			}
		}
		return clicked;
	}

	/**
	 * Example: "shop" becomes "shop_POP_MENU_COMMAND_LIST".
	 */
	public static String popupKeyFor(String key)
	{
		return key + POP_MENU_SUFFIX;
	}

	/**
	 * Sets all four values to -1, which makes isClicked, isInTrack and isHeldInRect report false
	 * until updatePointer runs again.
	 */
	public static void resetPointer()
	{
		pressX = -1;
		pressY = -1;
		curX = -1;
		curY = -1;
	}

	/**
	 * Loads all images in the row ahead of drawing; out-of-range rows are ignored.
	 */
	public static void loadRowIcons(int rowIndex)
	{
		if (rowIndex < rowIconIds.length)
		{
			for (int i = 0; i < rowIconIds[rowIndex].length; i++)
			{
				Renderer.ImageDrawer.loadImage(rowIconIds[rowIndex][i]);
			}
		}
	}

	/**
	 * Draws a bar image, then a second image clipped to percent of width, then a marker at the end
	 * of that fill. Example: width 200 and percent 25 fill 50 px and put the marker 4 px left of x
	 * + 50.
	 */
	public static void drawOverlay(int x, int y, int width, int percent, int unused)
	{
		Renderer.ImageDrawer.drawImage(8129, x, y, 0);
		int fillWidth = width * percent / 100;
		int knobHeight = Renderer.ImageDrawer.imageHeight(8130, 0);
		int[] clip = Renderer.Graphics.getClip();
		clipToRect(x + 1, y, fillWidth, knobHeight, clip);
		Renderer.ImageDrawer.drawImage(8128, x, y, 0);
		Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		Renderer.ImageDrawer.drawImage(8130, fillWidth + x - 4, y - knobHeight / 4 - 1, 0);
	}

	/**
	 * Uses the input state's last point directly rather than the values updatePointer stored.
	 */
	public static boolean isPressedIn(int x, int y, int width, int height)
	{
		return Renderer.ScreenInfo.pointInRect(Renderer.InputState.lastX(), Renderer.InputState.lastY(), x, y, width, height);
	}

	/**
	 * pointIndex 0 gives the press point, 1 the last pointer point and 2 the last drag delta; an
	 * unknown key gives null.
	 */
	public static int[] getListPoint(String key, int pointIndex)
	{
		int index = findListIndex(key);
		return index != -1 ? new int[]{listStates[index][pointIndex * 2], listStates[index][pointIndex * 2 + 1]} : null;
	}

	public static int getPressX()
	{
		return pressX;
	}

	public static int getRowHeight(int rowIndex)
	{
		return Renderer.ImageDrawer.imageHeight(rowIconIds[rowIndex][0], 0);
	}

	public static int getPressY()
	{
		return pressY;
	}

	/**
	 * Linear search of the popup keys; a null key or a table not yet created gives -1.
	 */
	private static int findPopupIndex(String key)
	{
		int index;
		if (key == null)
		{
			index = -1;
		}
		else
		{
			if (popupKeys != null)
			{
				for (index = 0; index < popupKeys.length; index++)
				{
					if (key != null && popupKeys[index] != null && key.equals(popupKeys[index]))
					{
						return index;
					}
				}
				return -1;
			}
			index = -1;
		}
		return index;
	}

	public static void setTipResult(int result)
	{
		tipResult = result;
	}

	/**
	 * Linear search of the list keys; a null key or a cleared table gives -1.
	 */
	private static int findListIndex(String key)
	{
		if (listKeys != null && key != null)
		{
			for (int i = 0; i < listKeys.length; i++)
			{
				if (listKeys[i] != null && key.equals(listKeys[i]))
				{
					return i;
				}
			}
		}
		return -1;
	}

	// Operations callers reach through this class; valneRen.game.TipPanel holds them.
	public static void drawFramed(int index, int x, int y, int width, int height) { valneRen.game.TipPanel.drawFramed(index, x, y, width, height); }
	public static void drawText(String text, int x, int y, int anchor, int color) { valneRen.game.TipPanel.drawText(text, x, y, anchor, color); }
	public static int iconHeight(int index) { return valneRen.game.TipPanel.iconHeight(index); }
	public static int iconWidth(int index) { return valneRen.game.TipPanel.iconWidth(index); }
	public static void showNotice(String text) { valneRen.game.TipPanel.showNotice(text); }
	public static void showMessage(String text) { valneRen.game.TipPanel.showMessage(text); }
	public static void showMessage(String text, int mode) { valneRen.game.TipPanel.showMessage(text, mode); }
	public static void markTime() { valneRen.game.TipPanel.markTime(); }
	public static int drawSlot(int x, int y, int type, int w, int value, boolean selected) { return valneRen.game.TipPanel.drawSlot(x, y, type, w, value, selected); }
	public static void startPress(int x, int y, int w, int h) { valneRen.game.TipPanel.startPress(x, y, w, h); }
	public static int checkState() { return valneRen.game.TipPanel.checkState(); }
	public static int handleResult() { return valneRen.game.TipPanel.handleResult(); }
	public static void drawScreen() { valneRen.game.TipPanel.drawScreen(); }
	public static void setOpen(boolean value) { valneRen.game.TipPanel.setOpen(value); }
	public static int getButtonWidth(int index) { return valneRen.game.TipPanel.getButtonWidth(index); }
	public static void showType(String text, int mode) { valneRen.game.TipPanel.showType(text, mode); }
	public static int getButtonHeight(int index) { return valneRen.game.TipPanel.getButtonHeight(index); }
	public static void enableGlass() { valneRen.game.TipPanel.enableGlass(); }
	public static void disableGlass() { valneRen.game.TipPanel.disableGlass(); }
	public static short pickGlyph(int iconId, int kind) { return valneRen.game.TipPanel.pickGlyph(iconId, kind); }
	public static void showWithMode(String text, int mode) { valneRen.game.TipPanel.showWithMode(text, mode); }
	public static void drawFrame(int index, int x, int y, int width, int height) { valneRen.game.TipPanel.drawFrame(index, x, y, width, height); }
	public static void markPressed(int x, int y, int w, int h) { valneRen.game.TipPanel.markPressed(x, y, w, h); }
	public static void drawDialog() { valneRen.game.TipPanel.drawDialog(); }
	public static void drawString(String text, int x, int y, int anchor, int color) { valneRen.game.TipPanel.drawString(text, x, y, anchor, color); }
	public static void drawString(String text, int x, int y, int color, int outlineColor, int align) { valneRen.game.TipPanel.drawString(text, x, y, color, outlineColor, align); }
	public static int drawTextWithShadow(String text, int x, int y, int baseX, int baseY, int maxWidth, int maxY, int color, int shadowColor) { return valneRen.game.TipPanel.drawTextWithShadow(text, x, y, baseX, baseY, maxWidth, maxY, color, shadowColor); }
	public static int drawButton(int index, int x, int y, int width, int imgId) { return valneRen.game.TipPanel.drawButton(index, x, y, width, imgId); }
	public static int drawButton(int x, int y, int type, int w, int value, boolean selected) { return valneRen.game.TipPanel.drawButton(x, y, type, w, value, selected); }
	public static void resetTimer() { valneRen.game.TipPanel.resetTimer(); }
	public static void setTipActiveFlag(boolean value) { valneRen.game.TipPanel.setTipActiveFlag(value); }
	public static void drawBox(int index, int x, int y, int width, int height) { valneRen.game.TipPanel.drawBox(index, x, y, width, height); }
	public static void showProgress(String text) { valneRen.game.TipPanel.showProgress(text); }
	public static void setWaiting(boolean value) { valneRen.game.TipPanel.setWaiting(value); }
	public static void setActive(boolean value) { valneRen.game.TipPanel.setActive(value); }
	public static int wrapHeight(String text, int maxWidth) { return valneRen.game.TipPanel.wrapHeight(text, maxWidth); }
	public static int buttonHeight(int index) { return valneRen.game.TipPanel.buttonHeight(index); }
	public static int buttonWidth(int index) { return valneRen.game.TipPanel.buttonWidth(index); }
	public static void showSimpleTip(String text) { valneRen.game.TipPanel.showSimpleTip(text); }
	public static int getTextHeight(String text, int maxWidth) { return valneRen.game.TipPanel.getTextHeight(text, maxWidth); }
	public static void updateLoading() { valneRen.game.TipPanel.updateLoading(); }
	public static void drawLabel(String text, int x, int y, int color, int outlineColor, int align) { valneRen.game.TipPanel.drawLabel(text, x, y, color, outlineColor, align); }
	public static int measureTextHeight(String text, int maxWidth) { return valneRen.game.TipPanel.measureTextHeight(text, maxWidth); }
	public static int drawSymbol(int digit, int type, int x, int y) { return valneRen.game.TipPanel.drawSymbol(digit, type, x, y); }
	public static void showLoading(String text) { valneRen.game.TipPanel.showLoading(text); }
	public static void showLoading() { valneRen.game.TipPanel.showLoading(); }
	public static void drawConfirm() { valneRen.game.TipPanel.drawConfirm(); }
	/**
	 * Forwards to this class's own showTip, not to the other class.
	 */
	public static void showWaiting(String text) { showTip(text); }
	public static int getLineHeight(int index) { return valneRen.game.TipPanel.getLineHeight(index); }
	public static void drawGlass(int x, int y) { valneRen.game.TipPanel.drawGlass(x, y); }
	public static int getTouchState() { return valneRen.game.TipPanel.getTouchState(); }
	public static int pollInput() { return valneRen.game.TipPanel.pollInput(); }
	public static int pollAction() { return valneRen.game.TipPanel.pollAction(); }
	public static int textHeight(String text, int maxWidth) { return valneRen.game.TipPanel.textHeight(text, maxWidth); }
	public static void show(String text, int mode) { valneRen.game.TipPanel.show(text, mode); }
	public static void show(String text) { valneRen.game.TipPanel.show(text); }
	public static void setEnabled(boolean value) { valneRen.game.TipPanel.setEnabled(value); }
	public static void showConfirm(String text, int mode) { valneRen.game.TipPanel.showConfirm(text, mode); }
	public static int scale(int index) { return valneRen.game.TipPanel.scale(index); }
	public static short getIconId(int iconId, int kind) { return valneRen.game.TipPanel.getIconId(iconId, kind); }
	public static void refreshLayout() { valneRen.game.TipPanel.refreshLayout(); }
	public static int charWidth(int index) { return valneRen.game.TipPanel.charWidth(index); }
	public static void setModal(boolean value) { valneRen.game.TipPanel.setModal(value); }
	public static void drawTrimmedText(String text, int x, int y, int maxWidth, int color) { valneRen.game.TipPanel.drawTrimmedText(text, x, y, maxWidth, color); }
	public static void setDialogOpen(boolean value) { valneRen.game.TipPanel.setDialogOpen(value); }
	public static void resetTip() { valneRen.game.TipPanel.resetTip(); }
	public static String formatTime(long seconds) { return valneRen.game.TipPanel.formatTime(seconds); }
	public static int getNumberHeight(int index) { return valneRen.game.TipPanel.getNumberHeight(index); }

	public static int pollDialog() { return GameDialogs.pollDialog(); }
	public static void drawTextBox(String text, int x, int y, int baseX, int baseY, int maxWidth, int maxY, int color, int shadowColor) { valneRen.game.TipPanel.drawTextWithShadow(text, x, y, baseX, baseY, maxWidth, maxY, color, shadowColor); }
	public static void drawTitleText(String text, int x, int y, int baseX, int baseY, int maxWidth, int maxY, int color, int shadowColor) { valneRen.game.TipPanel.drawTextWithShadow(text, x, y, baseX, baseY, maxWidth, maxY, color, shadowColor); }
	public static void drawColoredText(String text, int x, int y, int color, int outlineColor, int align) { valneRen.game.TipPanel.drawOutlinedText(text, x, y, color, outlineColor, align); }
	public static void drawInputText(String text, int x, int y, int width, int height, boolean focused) { valneRen.game.TipPanel.drawInputBox(x, y, width, height, text, focused); }
	public static void showDialog(String text, int mode) { valneRen.game.TipPanel.showType(text, mode); }
	public static void showAlert(String text, int mode) { valneRen.game.TipPanel.showWithMode(text, mode); }
	public static void showToast(String text) { valneRen.game.TipPanel.setLabelText(text); }
	public static void showNetworkWait(String text) { valneRen.game.TipPanel.showPlain(text); }
	public static void pressRect(int x, int y, int w, int h) { valneRen.game.TipPanel.startPress(x, y, w, h); }
	public static void flashRect(int x, int y, int w, int h) { valneRen.game.TipPanel.startPress(x, y, w, h); }
	public static void setFocusRect(int x, int y, int w, int h) { valneRen.game.TipPanel.startPress(x, y, w, h); }
	public static void clearPressState() { valneRen.game.TipPanel.clearPress(); }
	public static void clearPressed() { valneRen.game.TipPanel.clearPress(); }
	public static void clearState() { valneRen.game.TipPanel.clearPress(); }
	public static int handleConfirm() { return valneRen.game.TipPanel.handleResult(); }
	public static int getConfirmResult() { return valneRen.game.TipPanel.handleResult(); }
	public static int pollResult() { return valneRen.game.TipPanel.checkState(); }
	/**
	 * The tip's per-frame poll under another name.
	 */
	public static int updateDialog() { return updateTimeout(); }
	// The depot's return check: its return button (checkTipDismiss, 0 once tapped on page 76, which closes itself)
	public static int checkBack() { return checkTipDismiss(); }
	public static int state() { return valneRen.game.TipPanel.checkState(); }
	public static int getPressState() { return valneRen.game.TipPanel.checkState(); }
	public static int pointerState() { return valneRen.game.TipPanel.checkState(); }
	public static int getOpenState() { return valneRen.game.TipPanel.checkState(); }
	public static int getInputMode() { return valneRen.game.TipPanel.checkState(); }
	public static int tickWaiting() { return valneRen.game.TipPanel.updateState(); }
	public static void stopWaiting() { valneRen.game.TipPanel.close(); }
	public static void hide() { valneRen.game.TipPanel.close(); }
	public static void reset() { valneRen.game.TipPanel.close(); }
	/**
	 * Clears this class's list table.
	 */
	public static void clear() { clearListStates(); }
	public static void drawLoading() { valneRen.game.TipPanel.drawDialog(); }
	public static boolean isPointInRect(int x, int y, int width, int height) { return isInTrack(x, y, width, height); }
	public static boolean isPointInPopup(int x, int y, int width, int height) { return isInTrack(x, y, width, height); }
	/**
	 * True once updatePointer has stored a current point.
	 */
	public static boolean isMouseMode() { return curX != -1; }
	public static int spriteHeight(int index) { return valneRen.game.TipPanel.iconHeight(index); }
	public static int getImageHeight(int index) { return valneRen.game.TipPanel.iconHeight(index); }
	public static int getFrameIconHeight(int index) { return valneRen.game.TipPanel.iconHeight(index); }
	public static int titleHeight(int index) { return valneRen.game.TipPanel.iconHeight(index); }
	public static int getTitleHeight(int index) { return valneRen.game.TipPanel.iconHeight(index); }
	public static int getHeaderHeight(int index) { return valneRen.game.TipPanel.iconHeight(index); }
	public static int scaledSize(int index) { return valneRen.game.TipPanel.iconHeight(index); }
	public static int getGlyphHeight(int index) { return valneRen.game.TipPanel.getHeightOf(index); }
	public static int spriteWidth(int index) { return valneRen.game.TipPanel.iconWidth(index); }
	public static int getImageWidth(int index) { return valneRen.game.TipPanel.iconWidth(index); }
	public static int getIconWidthById(int index) { return valneRen.game.TipPanel.iconWidth(index); }
	public static int getGlyphWidth(int index) { return valneRen.game.TipPanel.charWidth(index); }
	public static int getNumberWidth(int index) { return valneRen.game.TipPanel.charWidth(index); }
	public static int drawGlyph(int digit, int type, int x, int y) { return valneRen.game.TipPanel.drawDigit(digit, type, x, y); }
	public static short titleIdFor(int iconId, int kind) { return valneRen.game.TipPanel.resolveIcon(iconId, kind); }
	public static short getImageId(int iconId, int kind) { return valneRen.game.TipPanel.resolveIcon(iconId, kind); }
	public static short getHeadIcon(int iconId, int kind) { return valneRen.game.TipPanel.resolveIcon(iconId, kind); }
	/**
	 * Wraps the text in colour markup through colorText.
	 */
	public static String passThroughText(String text, int color) { return colorText(text, color); }
	public static int drawNumber(int iconIndex, int value, int digits, int x, int y, boolean draw) { return drawNumberField(iconIndex, value, digits, x, y, draw); }
	public static void drawScrollBar(int iconIndex, int x, int y, int trackHeight, int visibleCount, int total, int scroll) { drawBarFrame(iconIndex, x, y, trackHeight, visibleCount, total, scroll); }
	public static void drawIconBlock(int index, int x, int y, int width, int height) { valneRen.game.TipPanel.drawFramed(index, x, y, width, height); }
	public static void drawPopupFrame(int index, int x, int y, int width, int height) { valneRen.game.TipPanel.drawFramed(index, x, y, width, height); }
	public static void drawSelectionFrame(int index, int x, int y, int width, int height) { valneRen.game.TipPanel.drawFramed(index, x, y, width, height); }
	public static void drawTipFrame(int x, int y, int width, int height, int index) { valneRen.game.TipPanel.drawFramed(index, x, y, width, height); }
	// the backdrop image tiled over the rect (ArenaPanel's views pass image ids)
	public static void drawPanel(int x, int y, int width, int height, int imageId) { drawTiledImage(imageId, x, y, width, height, 0, 0); }
	public static void drawBackground(int x, int y, int width, int height, int index) { valneRen.game.TipPanel.drawFramed(index, x, y, width, height); }
	public static void fillPanel(int x, int y, int width, int height, int index) { valneRen.game.TipPanel.drawFramed(index, x, y, width, height); }
	public static int openPopMenu(String key, int frameIndex, int x, int y, int spacing, String[] items, int areaX, int areaY, int areaW, int areaH) { return openPopupMenuAt(key, frameIndex, x, y, spacing, items, areaX, areaY, areaW, areaH); }
	public static int updatePopMenu(String key) { return handlePopupInput(key); }
	public static void drawPopMenu(String key, int color) { drawPopup(key, color); }
	public static void closePopMenu(String key) { removePopup(key); }
	public static void drawTooltip(String text, int frameIndex, int anchorX, int anchorY, int preferredWidth, int minHeight, int gapX, int gapY, int areaX, int areaY, int areaW, int areaH, int lineSpacing, int color) { drawFramedTipBoxFull(text, frameIndex, anchorX, anchorY, preferredWidth, minHeight, gapX, gapY, areaX, areaY, areaW, areaH, lineSpacing, color); }

	// The dialog area, read under these names.
	public static int x = valneRen.game.TipPanel.dialogX;
	public static int y = valneRen.game.TipPanel.dialogY;
	// The tip panel's position, set by drawTipPanelAt.
	public static int rightX;
	public static int btnY;
	public static int contentY = valneRen.game.TipPanel.listY;
	public static int listY = valneRen.game.TipPanel.listY;
	public static int listBottom = valneRen.game.TipPanel.listBottom;
	/**
	 * These fields copy values once when this class initialises; being ints, they do not follow
	 * later changes in valneRen.game.TipPanel.
	 */
	public static int width = valneRen.game.TipPanel.dialogWidth;
	public static int frameWidth = valneRen.game.TipPanel.dialogWidth;
	public static int height = valneRen.game.TipPanel.dialogHeight;
	public static int contentHeight = valneRen.game.TipPanel.dialogHeight;
	/**
	 * Read from the renderer once at class initialisation.
	 */
	public static int screenWidth = Renderer.ScreenInfo.getWidth();
	public static boolean openFlag;
	public static boolean dialogOpen;
	public static boolean dialogVisible;
	// More of valneRen.game.TipPanel reached through this class.
	public static void drawFocusFrame(int index, int x, int y, int width, int height) { valneRen.game.TipPanel.drawFocusFrame(index, x, y, width, height); }
	public static void setConfirmCancelable(boolean value) { valneRen.game.TipPanel.setConfirmCancelable(value); }
	public static short getIconImage(int iconId, int kind) { return valneRen.game.TipPanel.getIconImage(iconId, kind); }
	public static int drawDigitSeparator(int digit, int type, int x, int y) { return valneRen.game.TipPanel.drawDigit(digit, type, x, y); }
	public static void drawFrameRect(int x, int y, int width, int height, int index) { valneRen.game.TipPanel.drawFramed(index, x, y, width, height); }
	public static void drawUnderline(int x, int y, int width) { drawTextUnderline(x, y, width); }
	public static int getBarH(int index) { return valneRen.game.TipPanel.iconHeight(index); }
	public static int getBtnH(int index) { return valneRen.game.TipPanel.iconHeight(index); }
	public static int getStyleHeight(int index) { return valneRen.game.TipPanel.iconHeight(index); }
	public static int getBtnW(int index) { return valneRen.game.TipPanel.iconWidth(index); }
	public static int getStyleWidth(int index) { return valneRen.game.TipPanel.iconWidth(index); }
	public static int getDialogState() { return valneRen.game.TipPanel.handleResult(); }
	public static int getResult() { return valneRen.game.TipPanel.handleResult(); }
	// 0 once the frame's return button closed the page (checkTipDismiss), as the arena reads it
	public static int updateCommon() { return checkTipDismiss(); }
	public static int getMode() { return valneRen.game.TipPanel.checkState(); }
	public static int status() { return valneRen.game.TipPanel.checkState(); }
	public static boolean isHovered(int x, int y, int width, int height) { return isInTrack(x, y, width, height); }
	public static boolean isPointInArea(int x, int y, int width, int height) { return isInTrack(x, y, width, height); }
	public static boolean isPointerIn(int x, int y, int width, int height) { return isInTrack(x, y, width, height); }
	public static boolean isPressed(int x, int y, int width, int height) { return isPressedIn(x, y, width, height); }
	public static boolean isReleasedIn(int x, int y, int width, int height) { return isClicked(x, y, width, height); }
	public static void resetHover() { resetPointer(); }
	public static void resetTouch() { resetPointer(); }
	public static void setDialogShown(boolean visible) { setTipVisible(visible); }
	public static void setLoading(boolean waiting) { setTipWaiting(waiting); }
	/**
	 * Copied once at class initialisation, like the dialog fields above.
	 */
	public static int bottomBarHeight = valneRen.game.TipPanel.iconHeight(1);
	public static int buttonAreaHeight = valneRen.game.TipPanel.iconHeight(40);
	public static void drawBar(int iconIndex, int startX, int y, int width) { drawFrameRow(iconIndex, startX, y, width); }
	/** Wraps text in the colour markup drawWrappedText reads. */
	public static String colorText(String text, int color) { return "<color=" + color + ":" + text + "</color>"; }
	// ScrollBar and UIUtil names for the scroll bar and panel press feedback.
	public static void draw(int iconIndex, int x, int y, int trackHeight, int visibleCount, int total, int scroll) { drawBarFrame(iconIndex, x, y, trackHeight, visibleCount, total, scroll); }
	public static int dragScrollBar(int iconIndex, int x, int y, int height, int visibleCount, int total, int scroll, int dragStartY) { return computeScrollOffset(iconIndex, x, y, height, visibleCount, total, scroll, dragStartY); }
	public static int getPanelState(String key) { return checkPopupState(key); }
	public static void releasePanel(String key) { recordPopupKey(key); }
	/** 0 once the pointer no longer drags, -1 while it does (ItemList ends its drag the same way). */
	public static int getReleaseState() {
		return Renderer.InputState.checkEvent(8, 0, 0, Renderer.ScreenInfo.width(), Renderer.ScreenInfo.height()) ? -1 : 0;
	}
	/** Restarts the tip's timeout while a list is dragged, as ItemList does with TipPanel.resetTimer(). */
	public static void holdScroll() {
		timeoutStartTime = Renderer.ScreenInfo.now();
	}
	// Other arities the screens call these names with.
	public static void drawOutlinedText(String text, int x, int y, int color, int outlineColor, int align) { valneRen.game.TipPanel.drawOutlinedText(text, x, y, color, outlineColor, align); }
	public static void drawText(String text, int x, int y, int color, int outlineColor, int align) { valneRen.game.TipPanel.drawOutlinedText(text, x, y, color, outlineColor, align); }
	public static void drawTipText(String text, int x, int y, int color, int outlineColor, int align) { valneRen.game.TipPanel.drawOutlinedText(text, x, y, color, outlineColor, align); }
	/**
	 * Unlike the text-drawing drawTipBox, this overload draws an on-screen frame and returns the
	 * content origin and margins from computePopupRect.
	 */
	public static int[] drawTipBox(int frameIndex, int x, int y, int width, int height) { return computePopupRect(frameIndex, x, y, width, height); }
	/**
	 * This overload forwards to valneRen.game.TipPanel; the seven-argument drawBarFrame here draws
	 * a scroll bar.
	 */
	public static int drawBarFrame(int x, int y, int type, int w, boolean selected) { return valneRen.game.TipPanel.drawBarFrame(x, y, type, w, selected); }
	public static void showTip(String text, int mode) { valneRen.game.TipPanel.showWithMode(text, mode); }
	public static void showTip(String text, int frameIndex, int anchorX, int anchorY, int preferredWidth, int minHeight, int areaX, int areaY, int areaW, int areaH, int lineSpacing, int color) { drawFramedTipBox(text, frameIndex, anchorX, anchorY, preferredWidth, minHeight, areaX, areaY, areaW, areaH, lineSpacing, color); }
	public static int drawColoredText(String text, int x, int y, int maxWidth, int lineSpacing, int color, boolean draw) { return drawWrappedText(text, x, y, maxWidth, lineSpacing, color, draw); }
	/**
	 * The nine-argument overload forwards to drawTextWithShadow rather than to the wrapping method
	 * above.
	 */
	public static int drawWrappedText(String text, int x, int y, int baseX, int baseY, int maxWidth, int maxY, int color, int shadowColor) { return valneRen.game.TipPanel.drawTextWithShadow(text, x, y, baseX, baseY, maxWidth, maxY, color, shadowColor); }
	public static int textHeight(int index) { return valneRen.game.TipPanel.iconHeight(index); }
	public static int drawNumberSymbol(int digit, int iconIndex, int x, int y) { return drawIconCell(digit, iconIndex, x, y); }
	/**
	 * Forwards to startPress; nothing is drawn here.
	 */
	public static void drawSprite(int x, int y, int w, int h) { valneRen.game.TipPanel.startPress(x, y, w, h); }
	public static void drawLabelText(String text, int x, int y, int anchor, int color) { valneRen.game.TipPanel.drawText(text, x, y, anchor, color); }
	// Set to 0 by Battle when the battle is left; nothing else reads or sets it.
	public static int page;
	/**
	 * Calls this class's refreshLayout, which forwards to valneRen.game.TipPanel.
	 */
	public static void apply() { refreshLayout(); }
	// The selected tab's marker: anchor 2 draws the second (selected) image, as TabControl does.
	public static int drawTabMarker(int iconIndex, int x, int y, int imageId, int anchor) { return drawCenteredIcon(iconIndex, x, y, imageId, anchor); }
}

/*
 * Keeps a fixed table of up to ten named panels, each an eight-short record of position, size and
 * scroll state. It moves that scroll state by a timed auto-step, key presses, content drags and
 * scroll-bar drags. Callers register a panel by key with addPanelData or setBounds and set its
 * content height with setRange or setContentSize. Then, each frame, they call handleInput or
 * advanceFrame and drawPanel with the same key. All state is static and shared by every caller,
 * lookups scan the key table linearly, and most of the short methods near the end only forward to
 * these operations under other names.
 */
package valneRen.game.comUI;

import scriptAPI.core.ImageDrawer;
import scriptAPI.core.ScreenInfo;
import scriptAPI.core.InputState;

import valneRen.Clock;
import valneRen.gameHD.TipPanel;

public class InfoPanelCache {
	// =================================================================================================================
	// definitions
	private static final int MAX_ENTRIES = 10; // maximum number of elements cached
	/**
	 * Slot keys and data are index-aligned and a null key marks a free slot; both arrays stay null
	 * until the first addPanelData calls init.
	 */
	private static String slotKeys[];
	// slotKeys[n] = key  // n is the cache slot number;
	private static short slotData[][];
	// slotData[n]{0, 1, 2, 3, 4, 5, 6, 7}: cached data for each slot
	// [0] % row left edge
	// [1] % row top edge
	// [2] % panel width in pixels
	// [3] % panel height
	// [4] % 未使用
	// [5] % scroll position value
	// [6] % min scroll position
	// [7] % max scroll position

	// =================================================================================================================
	// flow controls
	final static int CAPACITY = 10;
	final static int MAX_LEVEL = 20;

	// =================================================================================================================
	// forwardings
	public static int addPanel (String key, int x, int y, int width, int height){
		// Each int is narrowed to short, so values outside -32768..32767 wrap; the scroll fields
		// start at 0.
		return addPanelData(key,new short[]{(short) x, (short) y, (short) width, (short) height});
	}

	/**
	 * Steps the scroll position by one once interval milliseconds have passed since startTime. A
	 * startTime of 0 is replaced by the current time, so the step then happens only when interval
	 * is zero or less. The key lookup comes after the time test, so an uncached key gives -1
	 * whatever the time.
	 */
	public static int advanceFrame(String key, long interval, long startTime) {
		if (startTime == 0)
			startTime = Clock.currentTimeMillis();
		boolean forwarding = true;
		if (Clock.currentTimeMillis() - startTime < interval)
			forwarding = false;
		// 返回值：-1 未缓存，0 时间未到，2 无需滚动，3 已前进一步（到底后回到0）
		int index = checkIndex(key);
		if (index < 0)
			return -1;
		// tuning is the farthest scroll position, content height minus panel height; e.g. height
		// 100 and max 160 give 60, so positions run 0..60 and from 60 the next step returns to 0.
		int tuning = slotData[index][7] - slotData[index][3];
		if (forwarding == true) {
			{
				if (tuning > 0){
					// When the scroll value sits exactly at the range span, the next tick
					// wraps it to 0 instead of stepping further.
					if(slotData[index][5] == tuning){
						slotData[index][5] = 0;
						return 3;
					}
					slotData[index][5] = (short)(slotData[index][5] + 1);
					// Catches a position set above the span by setProgress: e.g. 75 with span 60
					// becomes 76 and then 0.
					if (slotData[index][5] > tuning)
						slotData[index][5] = 0;
					return 3;
				}
				else
					return 2;
			}
		}
		return 0;
	}

	public static int addPanelData(String key, short[] initData) {
		int ret = 0; // 0-成功/ 1-溢出/ 2-已存在
		if (slotKeys == null)
			init();
		// A key already cached returns 2 and keeps its stored data untouched; setBounds is the
		// path that overwrites.
		int index = checkIndex(key);
		if (index < 0) { // 新建
			for (int i = 0; i < slotKeys.length; i++) {
				if (slotKeys[i] == null) {
					slotKeys[i] = key;
					// A fresh eight-short record is built each time, and initData fills it from
					// index 0. Shorter input leaves the rest at 0, and input longer than eight
					// throws ArrayIndexOutOfBoundsException.
					slotData[i] = new short[8];
					for (int t = 0; t < initData.length; t++)
						slotData[i][t] = initData[t];
					return ret;
				}
			}
			// 没找到空闲位置说明缓冲区溢出
			ScreenInfo.printMessage("添加信息面板缓冲区溢出！");
			// 删除已有的信息面板缓存并加入新的
			{// 清空所有缓存
				// With every slot taken, all ten cached panels are dropped and the new key lands
				// in slot 0. lastPressTicks and lastDragTicks are not reallocated here and keep
				// their per-slot values.
				slotKeys = new String[MAX_ENTRIES];
				slotData = new short[MAX_ENTRIES][];
			}
			
			for (int i = 0; i < slotKeys.length; i++) {
				if (slotKeys[i] == null) {
					slotKeys[i] = key;
					slotData[i] = new short[8];
					for (int t = 0; t < initData.length; t++)
						slotData[i][t] = initData[t];
					ret = 0;
					ScreenInfo.printMessage("删除缓存并添加信息面板缓冲区成功！");
					return ret;
				}
			}
			ret = 1;
		} else
			ret = 2;
		return ret;
	}

	public static void clearAll(){
		// Nulling both arrays makes the next addPanelData run init again, which also resets the
		// touch records to -1.
		slotKeys = null;
		slotData = null;
	}
	
	public static void removePanel(String key) {// 删除缓存
		// Freeing the slot lets a later add reuse it; an unknown key is ignored.
		int index = checkIndex(key);
		if (index >= 0) {
			slotKeys[index] = null;
			slotData[index] = null;
		}
		return;
	}

	public static void setProgress(String key, int x){
		int index = checkIndex(key);
		if (index >= 0) {
			// Stored as given with only a short cast and no clamp; later scroll steps bring it
			// back into range.
			slotData[index][5] = (short)x;
		}
		return;
	}

	public static void setRange(String key, int min, int max){
		int index = checkIndex(key);
		if (index >= 0) {
			slotData[index][6] = (short)min;
			// Field [7] is the content height that drawPanel and the scroll code compare with the
			// panel height [3].
			slotData[index][7] = (short)max;
		}
		return;
	}


	/**
	 * Returns true only when a bar was drawn; an uncached key, or content no taller than the
	 * panel, draws nothing.
	 */
	public static boolean drawPanel(String key, int my_x, int my_y, int my_h) {
		boolean ret = false; // 是否绘制了滚动条
		int index = checkIndex(key);
		if (index >= 0) {
			// 内容高度超过面板高度时才需要滚动条
			if (slotData[index][3] < slotData[index][7]) {
				TipPanel.drawScrollBar(0, my_x, my_y, my_h, slotData[index][3], slotData[index][7], slotData[index][5]);
				ret = true;
			}
		}
		return ret;
	}

	public static int handleInput(String key, int resultType){
		int ret = 0; // 0-无, 1-已到顶, 2-已到底, -1-未缓存
		// The value at 4460 is read and reset to 0 on every call, before the key lookup, so it is
		// consumed even when the key is uncached.
		int userScrollNum = ImageDrawer.readValue(4460, 0);
		ImageDrawer.writeValue(4460, 0);

		int index = checkIndex(key);
		if (index < 0)
			return -1;

		// Bit 1 of resultType enables key input, and key 1 wins over key 2 when both are active.
		// The touch branch runs only if neither key path was taken. Key 1 moves back 10, clamped
		// at 0, and reports 1 when already at 0.
		if ((resultType & 1) == 1 && (InputState.isPressed(1) || InputState.isHeld(1))){
			if (slotData[index][5] == 0)
				ret = 1;
			else{
				slotData[index][5] = (short)(slotData[index][5] - 10);
				if (slotData[index][5] < 0)
					slotData[index][5] = 0;
			}
		}
		else if ((resultType & 1) == 1 && (InputState.isPressed(2) || InputState.isHeld(2))){
			int tuning = slotData[index][7] - slotData[index][3];
			if (tuning > 0){
				if(slotData[index][5] == tuning)
					ret = 2;
				else {
					// E.g. span 60 and position 55 step to 65, which is clamped to 60 with result
					// 0; the next press then reports 2.
					slotData[index][5] = (short)(slotData[index][5] + 10);
					if (slotData[index][5] > tuning)
						slotData[index][5] = (short)tuning;
				}
			}
			else
				ret = 2;
		}
		else if ((resultType & 2) == 2) {
			short value = slotData[index][5];
			int tuning = slotData[index][7] - slotData[index][3];
			int barOriginX = slotData[index][3] - userScrollNum;
			int barOriginY = slotData[index][1];
			int barOriginY_Text = tuning > 0 ?
					barOriginY + barOriginX * value / tuning : 0;
			
			if (tuning > 0){
				if (TipPanel.isPointInRect(slotData[index][0], slotData[index][1], slotData[index][2], slotData[index][3])){ // drag touch
					if (InputState.isTouched(8, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight())){
						final int m_y = InputState.touchValue();
						// The first touched frame only records touchValue. Later frames move the
						// content by the drop since then, so a value going from 200 to 180 adds 20
						// to the position before the 0..span clamp.
						if (lastPressTicks[index] == -1){
							lastPressTicks[index] = (short) m_y;
						}
						else{
							slotData[index][5] += lastPressTicks[index] - m_y;
							int tuning2 = slotData[index][7] - slotData[index][3];
							if (slotData[index][5] > tuning2)
								slotData[index][5] = (short)tuning2;
							else if (slotData[index][5] < 0)
								slotData[index][5] = 0;
							lastPressTicks[index] = (short) m_y;
						}
					}
					else
						lastPressTicks[index] = -1;
				}
				else if (TipPanel.isPointInRect(slotData[index][0] + slotData[index][2] - 5, slotData[index][1], 35, slotData[index][3])){ // 拖动
					// This strip starts 5 inside the panel's right edge and is 35 wide. The first
					// frame records touchValue, and later frames ask computeScrollOffset for a
					// position from the previous value.
					final int m_y =  InputState.touchValue();
					if (lastDragTicks[index] == -1)
						lastDragTicks[index] = (short) m_y;
					else{
						int ySlide = TipPanel.computeScrollOffset(0,slotData[index][0]+slotData[index][2],slotData[index][1],slotData[index][3],slotData[index][3],slotData[index][7],slotData[index][5],lastDragTicks[index]);
						lastDragTicks[index] = (short) m_y;
						// computeScrollOffset answers -1 or -2 to jump 1000 back or forward, and
						// any other value becomes the new position; the clamp below keeps the
						// result within 0..span.
						if (ySlide == -1)
							slotData[index][5] = (short) (slotData[index][5] - 1000);
						else if (ySlide == -2)
							slotData[index][5] = (short)(slotData[index][5] + 1000);
						else
							slotData[index][5] = (short)ySlide;
						if (slotData[index][5] < 0)
							slotData[index][5] = 0;
						else if (slotData[index][5] > slotData[index][7] - slotData[index][3])
							slotData[index][5] = (short) (slotData[index][7] - slotData[index][3]);
					}
				}
				else{ // 触点在区域外：重置记录
					lastPressTicks[index] = -1; 
					lastDragTicks[index] = -1; 
				}
			}
			else
				slotData[index][5] = (short)0;
		}
		return ret;
	}

	// =================================================================================================================
	// functions
	private static void init() {
		// Runs only from addPanelData when slotKeys is null, so any index checkIndex returns
		// implies the touch arrays exist.
		slotKeys = new String[MAX_ENTRIES];
		slotData = new short[MAX_ENTRIES][];
		
		lastPressTicks = new short[MAX_ENTRIES];
		lastDragTicks = new short[MAX_ENTRIES];
		for (int j = 0; j < MAX_ENTRIES; j++) {
			lastPressTicks[j] = -1;
			lastDragTicks[j] = -1;
		}
	}

	public static short[] getPanel(String key) {// 只读不删
		int index = checkIndex(key);
		short[] result;
		// The cached record itself is returned, not a copy, so writes through it change the panel;
		// an unknown key gets a new zeroed record that is not stored.
		if (index >= 0)
			result = slotData[index];
		else
			result = new short[]{0, 0, 0, 0, 0,0, 0, 0};
		return result;
	}

	/**
	 * Returns -1 while uninitialised; a null key throws NullPointerException once a filled slot is
	 * reached.
	 */
	private static int checkIndex(String key) {// 查询 element index
		if (slotKeys != null)
			for (int i = 0; i < slotKeys.length; i++)
				if (slotKeys[i] != null)
					if (key.equals(slotKeys[i]))
						return i;
		return -1;
	}
	
	// 每个槽位上一次记录的触点坐标，-1 表示未记录
	static short lastPressTicks[];
	static short lastDragTicks[];

	static boolean ready;



	// Names the screens call the operations above by.
	public static short[] getBounds(String key) { return getPanel(key); }
	public static short[] getState(String key) { return getPanel(key); }
	public static short[] getRect(String key) { return getPanel(key); }
	public static int getRect(String key, short[] initData) { return addPanelData(key, initData); }
	public static int create(String key, short[] initData) { return addPanelData(key, initData); }
	/**
	 * Unlike the two-argument create, the one-argument create, remove, reset, clear and
	 * init(String) remove the slot rather than add one.
	 */
	public static void create(String key) { removePanel(key); }
	public static void remove(String key) { removePanel(key); }
	public static void reset(String key) { removePanel(key); }
	public static void clear(String key) { removePanel(key); }
	public static boolean drawScrollBar(String key, int x, int y, int h) { return drawPanel(key, x, y, h); }
	public static boolean drawScrollbar(String key, int x, int y, int h) { return drawPanel(key, x, y, h); }
	public static boolean hasScrollBar(String key, int x, int y, int h) { return drawPanel(key, x, y, h); }
	public static boolean drawScroll(String key, int x, int y, int h) { return drawPanel(key, x, y, h); }
	public static int update(String key, int resultType) { return handleInput(key, resultType); }
	public static int handleScroll(String key, int resultType) { return handleInput(key, resultType); }
	public static int scroll(String key, int resultType) { return handleInput(key, resultType); }
	public static int handlePanel(String key, int resultType) { return handleInput(key, resultType); }
	public static void setRect(String key, short[] initData) { setBounds(key, initData); }

	/** Sets a panel's fields from initData, adding the panel when the key is new. */
	public static void setBounds(String key, short[] initData) {
		// Writes only the first initData.length fields of an existing slot; an unknown key goes to
		// addPanelData, whose result code is dropped.
		int index = checkIndex(key);
		if (index < 0) {
			addPanelData(key, initData);
			return;
		}
		for (int t = 0; t < initData.length; t++)
			slotData[index][t] = initData[t];
	}

	/** Sets the panel width and the content height the scroll runs over. */
	public static void setContentSize(String key, int width, int contentHeight) {
		int index = checkIndex(key);
		// Unlike setBounds, this ignores an unknown key; the minimum is fixed at 0 and the content
		// height becomes field [7].
		if (index >= 0) {
			slotData[index][2] = (short)width;
			setRange(key, 0, contentHeight);
		}
	}

	public static void setSize(String key, int width, int contentHeight) { setContentSize(key, width, contentHeight); }

	public static boolean drawBar(String key, int x, int y, int h) { return drawPanel(key, x, y, h); }
	public static short[] getScrollInfo(String key) { return getPanel(key); }
	public static short[] rect(String key) { return getPanel(key); }
	public static int handle(String key, int resultType) { return handleInput(key, resultType); }
	public static void setContent(String key, int width, int contentHeight) { setContentSize(key, width, contentHeight); }

	public static void init(String key) { removePanel(key); }
	/**
	 * Clears every panel, not one key as reset(String) does.
	 */
	public static void reset() { clearAll(); }
	public static short[] getValues(String key) { return getPanel(key); }
	public static boolean draw(String key, int x, int y, int h) { return drawPanel(key, x, y, h); }
}

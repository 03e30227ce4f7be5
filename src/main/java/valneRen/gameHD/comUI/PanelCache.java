/*
 * Keeps up to ten named scroll panels in static parallel arrays: a name slot and an eight-short
 * record holding position, view height, scroll offset at index 5 and content height at index 7. A
 * screen registers a panel, sets its content height, then each frame calls update to turn touch
 * drags or scroll-bar drags into a clamped scroll offset, and drawPanel to show the bar when
 * content is taller than the view. checkCooldown steps the same offset for timed auto-scrolling.
 * Lookups go by name through indexOf, so unknown names make most calls return -1 or do nothing.
 */
package valneRen.gameHD.comUI;

import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;

import valneRen.Clock;
import valneRen.gameHD.UIUtil;

/**
 * 信息面板等缓存，用于缓存新建信息或读取信息
 */
public class PanelCache {
	
	private static final int MAX_SLOTS = 10;	//最大缓存个数
	static final int SLOT_COUNT = MAX_SLOTS;	//（外部）最大缓存个数
	static final int ITEM_STEP = 20;
	private static String[] slotNames;			//缓存名
	/** 0:x 1:y 2:width 3:viewHeight 5:scrollY 6:contentMaxHeight 7:contentHeight */
	private static short[][] slotData;			//缓存数据
	
	//滑动更新
	/** 本次触屏YPos */
	static short[] lastTouchY;
	/** 本次拖动滚动条YPos */
	static short[] lastScrollY;
	static boolean dirty;
	
	/** 注册面板区域 */
	public static int addPanel(String name, int x, int y, int width, int viewHeight) {
		return registerPanel(name, new short[]{(short)x, (short)y, (short)width, (short)viewHeight});
	}
	/** 到时后面板自动滚动一步 */
	public static int checkCooldown(String name, long duration, long beginTime){
		// Returns -1 for an unknown name, 0 while the time has not run out, 2 when the content
		// fits the view, and 3 after a step. The caller keeps beginTime; passing 0 counts from
		// now, so with a positive duration nothing moves on that call.
		int result = 0;
		if(beginTime == 0)beginTime = Clock.currentTimeMillis();
		boolean isOverTime = Clock.currentTimeMillis() - beginTime >= duration;
		int index = indexOf(name);
		if(index < 0)return -1;
		// Scroll range is content height minus view height. For example view 100 and content 130
		// give 30, so the offset climbs one pixel per expired call from 0 to 30 and then wraps to
		// 0.
		int contentHeight = slotData[index][7]-slotData[index][3];
		if(isOverTime){
			//数据更新
			if (contentHeight > 0) {
				if(slotData[index][5] == contentHeight){
					slotData[index][5] = 0;
					result = 3;
				}else{
					slotData[index][5] += 1;
					if(slotData[index][5] > contentHeight){
						slotData[index][5] = 0;
					}
					result = 3;
				}
			}else{
				result = 2;
			}
		}
		return result;
	}
	/** 注册面板数据缓存
	 * @param name	面板名称
	 * @param data 0:x 1:y 2:width 3:viewHeight ...
	 * @return 错误码：0无错误 1缓存区域不够 2存在缓存
	 */
	public static int registerPanel(String name, short[] data) {
		// Returns 0 when stored and 2 when the name is already registered; data is copied into a
		// fresh eight-short record, so it must hold at most eight values, and unset fields stay 0.
		int result = 0;
		if(slotNames == null)
			init();
		if(indexOf(name) >= 0)
			return 2;
		for(int i = 0; i < slotNames.length; ++i){
			if(slotNames[i] == null){
				slotNames[i] = name;
				slotData[i] = new short[8];
				for(int j = 0; j < data.length; j++){
					slotData[i][j] = data[j];
				}
				return result;
			}
		}
		ScreenInfo.debugPrint("添加信息面板缓冲区溢出！");
		// With every slot taken, all arrays are rebuilt, dropping every other panel and its touch
		// state, and the new panel lands in the first slot.
		slotNames = null;
		slotData = null;
		//缓冲区已满时清空全部缓存后重新分配
		init();
		for(int i = 0; i < slotNames.length; ++i){
			if(slotNames[i] == null){
				slotNames[i] = name;
				slotData[i] = new short[8];
				for(int j = 0; j < data.length; j++){
					slotData[i][j] = data[j];
				}
				ScreenInfo.debugPrint("删除缓存并添加信息面板缓冲区成功！");
				return result;
			}
		}
		result = 1;
		return result;
	}
	//--------------------------------------------------------------------
	
	/** 释放所有缓存 */
	public static void clearAll() {
		// Only drops the arrays; the next registerPanel rebuilds them, while lookups in between
		// find nothing.
		slotNames = null;
		slotData = null;
	}
	
	/** 释放自身有效缓存区 */
	public static void removePanel(String name) {
		int index = indexOf(name);
		if(index >= 0){
			// Frees the slot for reuse; the slot's touch markers keep their last values.
			slotNames[index] = null;
			slotData[index] = null;
		}
	}
	
	/** 设置面板的附加高度与总高度 */
	public static void setMaxRange(String name, int contentMaxHeight, int contentHeight) {
		int index = indexOf(name);
		if(index < 0)
			return; 
		slotData[index][6] = (short)contentMaxHeight;
		slotData[index][7] = (short)contentHeight;
	}
	
	/** 面板绘制滚动条 */
	public static boolean drawPanel(String name, int x, int y, int skin) {
		boolean result = false;
		int index = indexOf(name);
		if(index >= 0){
			if(slotData[index][3] < slotData[index][7]){
				UIUtil.drawScrollBar(0, x, y, skin, slotData[index][3], slotData[index][7], slotData[index][5]);
				result = true;
			}
		}
		return result;
	}
	
	/** 面板根据操作更新数据 */
	public static int update(String name) {
		int result = 0;
		int index = indexOf(name);
		if(index < 0)
			return -1;
		int lastMaxHeight = ImageDrawer.getImageHeight(7994, 0);
		// Computed from view and content height; zero while the content height is still 0.
		int barOffset = slotData[index][7] == 0 ? 0 : (slotData[index][3] - lastMaxHeight) * slotData[index][3] / slotData[index][7];
		ImageDrawer.getImageWidth(8118, 0);
		short scrollY = slotData[index][5];
		int range = slotData[index][7] - slotData[index][3];
		int diff = slotData[index][3] - barOffset;
		//滑动：根据触屏Y坐标更新面板
		short ystart = slotData[index][1];
		// Without a positive range the offset is pinned to 0 and input is ignored.
		if(range > 0){
			if(UIUtil.isPointerIn(slotData[index][0], slotData[index][1], 
					slotData[index][2], slotData[index][3])){
				if(InputState.isTouched(8, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight())){	//上次触屏则滑动更新开始
					int yPos = InputState.getTouchY();
					// -1 means no drag in progress: the first touched frame only records the
					// finger, later frames add the movement. A finger moving from y 300 to 280
					// adds 20, then the offset is clamped to 0..range.
					if(lastTouchY[index] == -1){
						lastTouchY[index] = (short)yPos;
					}else{
						slotData[index][5] += lastTouchY[index] - yPos;
						int range2 = slotData[index][7] - slotData[index][3];
						if (slotData[index][5] > range2) {
							slotData[index][5] = (short) range2;
						} else if (slotData[index][5] < 0) {
							slotData[index][5] = 0;
						}
						lastTouchY[index] = (short)yPos;
					}
				}else{
					lastTouchY[index] = -1;
				}
			}else if(UIUtil.isPointerIn(slotData[index][0] + slotData[index][2] - 5, slotData[index][1], 
					35, slotData[index][3])){
				// The bar strip starts 5 pixels inside the panel's right edge and is 35 wide; its
				// first frame only stores the y position.
				int ypos = InputState.getTouchY();
				if (lastScrollY[index] == -1) {
					lastScrollY[index] = (short) ypos;
				} else {
					int value = UIUtil.dragScrollBar(0,
							slotData[index][0] + slotData[index][2], 
							slotData[index][1],
							slotData[index][3], 
							slotData[index][3],
							slotData[index][7], 
							slotData[index][5],
							lastScrollY[index]);
					lastScrollY[index] = (short) ypos;
					// Results -1 and -2 from dragScrollBar push the offset 1000 past either end so
					// the clamp below lands it exactly at 0 or at the range.
					if (value == -1)
						slotData[index][5] -= 1000;
					else if (value == -2)
						slotData[index][5] += 1000;
					else
						slotData[index][5] = (short) value;

					if (slotData[index][5] < 0) {
						slotData[index][5] = 0;
					} else if (slotData[index][5] > (slotData[index][7] - slotData[index][3])) {
						slotData[index][5] = (short) (slotData[index][7] - slotData[index][3]);
					}
				}
			}else{
				// A pointer outside both areas ends any drag on this panel.
				lastScrollY[index] = -1;
				lastTouchY[index] = -1;
			}
		}else{
			slotData[index][5] = 0;
		}
		return result;
	}
	
	/**
	 * Returns the live record, so writes through it change the panel; an unknown name gets a fresh
	 * all-zero array that is not stored.
	 */
	public static short[] getData(String name) {
		int index = indexOf(name);
		if(index >= 0)
			return slotData[index];
		return new short[]{0, 0, 0, 0, 0, 0, 0, 0};
	}
	
	/** 初始化 */
	private static void init() {
		slotNames = new String[MAX_SLOTS];
		slotData = new short[MAX_SLOTS][];
		// Both start at -1, the no-drag marker that update tests.
		lastTouchY = new short[MAX_SLOTS];
		lastScrollY = new short[MAX_SLOTS];
		for(int i = 0; i < MAX_SLOTS; ++i){
			lastTouchY[i] = -1;
			lastScrollY[i] = -1;
		}
	}
	
	/** 查找下标 */
	private static int indexOf(String name)
	{
		if(slotNames != null){
			for(int i=0; i<slotNames.length; ++i)
			{
				if(slotNames[i] != null && name.equals(slotNames[i]))
					return i;
			}
		}
		return -1;
	}

	// Names the screens call the operations above by.
	public static short[] getBounds(String name) { return getData(name); }
	public static short[] getPanelState(String name) { return getData(name); }
	public static void clearPanel(String name) { removePanel(name); }
	/**
	 * create only removes the named panel; registration must follow through addPanel,
	 * registerPanel or setBounds.
	 */
	public static void create(String name) { removePanel(name); }
	public static int handleInput(String name) { return update(name); }
	public static boolean drawScrollBar(String name, int x, int y, int skin) { return drawPanel(name, x, y, skin); }

	/** Sets a panel's fields from data, adding the panel when the name is new. */
	public static void setBounds(String name, short[] data) {
		// Existing panels get data copied over their first fields; data longer than eight throws,
		// and other fields keep their values.
		int index = indexOf(name);
		if(index < 0){
			registerPanel(name, data);
			return;
		}
		for(int j = 0; j < data.length; j++){
			slotData[index][j] = data[j];
		}
	}

	/** Sets the panel width and the content height the scroll runs over. */
	public static void setContentSize(String name, int width, int contentHeight) {
		int index = indexOf(name);
		if(index >= 0){
			slotData[index][2] = (short)width;
			slotData[index][7] = (short)contentHeight;
		}
	}
}

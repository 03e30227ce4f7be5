/*
 * Keeps up to fifty named scrollable lists in static parallel arrays: a six-short row record
 * (position, view height, scroll offset at index 4, content height at index 5), a scroll-bar
 * layout, an array of item heights ended by the first zero, a lock flag and a selected index.
 * Screens add a list, push item heights, then call update each frame; it reads wheel, touch and
 * scroll-bar input, moves the offset, tracks taps to pick an item, and afterwards applies inertia
 * and springs the offset back into range. Drag and inertia state lives in fields shared by all
 * lists, so only one list can be dragged or coasting at a time. Most calls look the list up by
 * name and do nothing or return -1 when it is absent.
 */
package valneRen.gameHD.comUI;

import scriptAPI.core.BufferLib;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;

import valneRen.Clock;
import valneRen.game.GameDialogs;
import valneRen.gameHD.UIUtil;

/**
 * 可滚动列表
 */
public class ScrollList {
	public static final int LIST_CAPACITY = 50;			//能使用的最多列表个数
	private static String[] names;					//各列表名数组
	/** 数据:x, y, width, viewHeight, scrollY, contentHeight */
	private static short[][] rows;
	/** 布局:x, y, height, skinType */
	private static short[][] layouts;				//各列表滚动条布局数据
	/** 项 */
	private static short[][] items;					//各列表项高度数组
	private static boolean[] locked;				//各列表滚动锁定数组
	private static short[] selected;				//各列表选中数组（从选项位置0开始）
	/**
	 * Item under a press that may still become a tap; -1 when none, reset when the press lasts too
	 * long or moves too far.
	 */
	private static short hoverIndex = -1;			//当前拖动，悬浮或点击的项索引
	public static final int PAGE_STEP = 3;
	public static final int BASE_RESULT = 10000;	//确认选中时返回值基数
	static final int ITEM_MARGIN = 20;				//滚轮步长/项缓存扩容步长
	
	/**
	 * startY and startTime mark where and when a press began, for the tap test; lastY is resampled
	 * every third frame and feeds the inertia speed.
	 */
	static int startY, lastY;						//拖动起点Y，上次记录的Y
	static long startTime;
	/**
	 * A press stays a tap only while it lasts under 250 ms and moves no more than MIN_PAD*3/2,
	 * which is 30 pixels.
	 */
	static final int TAP_WINDOW_MS = 200 + 50;
	
	//----------------------------------------------------------------------------------
	static final int MAX_HEIGHT = 400;		//最大高度
	static boolean inDrag;
	static int dragCount;					//拖动计数（每3次更新一次lastY）
	/** 上次拖动点Y（-1为未拖动） */
	static int dragOwnerY = -1;
	static int velocity;					//惯性滑动速度
	static byte pendingIndex = -1;			//点击绘图状态项索引
	static int maxSize = MAX_HEIGHT;
	static int scrollSpeed = 5;				
	static long lastTime;
	static final int MIN_PAD = 20;
	
	
	//----------------------------------------------------------------------------------
	/** 到时后列表自动滚动一步 */
	public static int autoScroll(String listName, long duration, long beginTime){
		// Returns -1 for an unknown list, 2 when the content fits the view, 3 when the offset
		// wraps back to 0, and otherwise 0, including after an ordinary one-pixel step.
		int result = 0;
		if(beginTime == 0)beginTime = Clock.currentTimeMillis();
		boolean isOverTime = Clock.currentTimeMillis() - beginTime >= duration;
		int index = indexOf(listName);
		if(index < 0)return -1;
		int contentHeight = rows[index][5]-rows[index][3];
		if(isOverTime){
			if (contentHeight > 0) {
				if(rows[index][4] >= contentHeight){
					rows[index][4] = 0;
					result = 3;
				}else{
					rows[index][4] += 1;
					if(rows[index][4] > contentHeight){
						rows[index][4] = 0;
					}
				}
			}else{
				result = 2;
			}
		}
		return result;
	}
	
	/** 缓存指定滚动列表
	 *  @param listName  列表ID
	 *  @param listBuff 数据：[0]X [1]Y [2]width [3]viewHeight [4]scrollY [5]contentHeight */
	public static int addList(String listName, short[] listBuff){
		// Returns 2 for a duplicate name, 1 when all fifty slots are used, 0 once stored; listBuff
		// may hold up to six values and missing fields stay 0.
		int result = 0;
		if(names == null)
			init();
		for(int i=0; i<names.length; ++i)
		{
			if(names[i] == null)	
				continue;
			if(names[i].equals(listName))	
				return 2;
		} 
		for(int i=0; i<names.length; ++i)
		{
			if(names[i] == null){
				names[i] = listName;
				rows[i] = new short[6];
				for(int j = 0; j < listBuff.length; ++j){
					rows[i][j] = listBuff[j];
				}
				locked[i] = false;
				// The default scroll bar sits at the list's right edge (x + width) with the same
				// top and view height and skin 0; setLayout can replace it. Adding a list also
				// stops any coasting list by zeroing the shared velocity.
				layouts[i] = new short[]{(short)(rows[i][0] + rows[i][2]),rows[i][1],rows[i][3],0};
				velocity = 0;
				return result;
			}
		}
		ScreenInfo.debugPrint("添加列表缓冲区溢出！");
		result = 1;
		return result;
	}
	
	/** 清空当前所有绘制列表 */
	public static void clearAll(){
		// Unlike PanelCache.clearAll, this keeps the arrays allocated so later adds reuse them
		// without init.
		if(names != null)
			for(int i=0; i<names.length; ++i)
			{
				names[i] = null;
				rows[i] = null;
				locked[i] = false;
				items[i] = null;
				layouts[i] = null;
				selected[i] = 0;
			}
	}
	
	/** 清空所有项 */
	public static void clearItems(String listName) {
		int index = indexOf(listName);
		if(index >= 0 && items[index] != null){
			int count = getItemCount(listName);
			// Removes from the last item down, so each removal has only empty cells to shift in
			// and subtracts its height plus 3 from the content height.
			for(int i = count - 1; i >= 0; --i){
				removeItem(listName, i);
			}
		}
	}
	
	/** 添加项（参数为项高度） */
	public static void addItem(String listName, int addItem){
		int index = indexOf(listName);
		int lengthStemp = 0;
		if(index < 0){
			return;
		}else{
			if(items[index] == null){
				//默认初始
				items[index] = new short[200];
			}
			boolean isEmptySpace = false;
			for(int i = 0; i < items[index].length; ++i){
				// Each filled cell adds its height plus 3, the empty cell found adds 3, then the
				// new height is added: heights 40, 40 and then adding 30 gives 43 + 43 + 3 + 30 =
				// 119, which becomes the content height.
				lengthStemp += items[index][i] + 3;
				if(items[index][i] == 0){
					items[index][i] = (short) addItem;
					lengthStemp += items[index][i];
					isEmptySpace = true;
					break;
				}
			}
			if(!isEmptySpace){
				//缓存区不够扩容
				int cacheNewLength = items[index].length + ITEM_MARGIN;
				short[] cacheNew = items[index];
				items[index] = new short[cacheNewLength];
				for(int i = 0; i < cacheNew.length; ++i){
					items[index][i] = cacheNew[i];
				}
				items[index][cacheNew.length] = (short) addItem;
				lengthStemp += addItem;
			}
			rows[index][5] = (short) lengthStemp;
		}
	}
	
	/** 修改指定项高度 */
	public static void resizeItem(String listName, int index, int size){
		// Ignores non-positive sizes and negative indexes; an index past the last item restores
		// the old height and leaves the content height alone, and the index must be below the
		// array length. The content height is recounted as the sum of heights plus 3 each, minus
		// 3.
		if(size <= 0 || index < 0)
			return;
		int listIndex = indexOf(listName);
		int contentAmount = 0;
		if(listIndex >= 0 && items[listIndex] != null){
			short cacheTemp = items[listIndex][index];
			items[listIndex][index] = (short) size;
			for(int i = 0; i < items[listIndex].length; ++i){
				if(items[listIndex][i] == 0){
					if(index >= i){
						items[listIndex][index] = cacheTemp;
						return;
					}
					break;
				}
				contentAmount += items[listIndex][i] + 3;
			}
			rows[listIndex][5] = (short)(contentAmount - 3);
		}
	}
	
	/** 同名列表锁定（停止惯性滚动） */
	public static void setLocked(String listName, boolean isYes){
		int index = indexOf(listName);
		if(index >= 0){
			locked[index] = isYes;
		}
	}
	
	/** 绘制列表滚动条，返回是否绘制 */
	public static boolean drawList(String name, int x, int y, int skinType){
		boolean result = false;
		int index = indexOf(name);
		if(index >= 0){
			if(rows[index][3] < rows[index][5]){
				UIUtil.drawScrollBar(0, x, y, skinType, rows[index][3], rows[index][5], rows[index][4]);
				result = true;
			}
		}
		return result;
	}
	
	/** 刷新列表，返回当前选中项 */
	public static int update(String listName){
		// Returns -1 for an unknown list, -(100 + selected) when a tap is released on an item,
		// selected + BASE_RESULT when the panel state read through UIUtil is 2, and otherwise the
		// selected index. Wheel, drag and tap handling run only while that state is 0.
		long timeStamp = Clock.currentTimeMillis();
		//取数据
		int index = indexOf(listName);
		if(index >= 0){
			final String panelName = "ItemList"+listName;
			short ps = selected[index];
			int count = getItemCount(listName);
			short gx = rows[index][0];
			int gy = rows[index][1]+3;		//画布坐标
			short width = rows[index][2];
			short height = rows[index][3];
			short ys = rows[index][4];
			short height_physics = rows[index][5];
			int ms = UIUtil.getPanelState(panelName);
			int yPos = InputState.getPointerY();
			int xPos = InputState.getPointerX();
			int wheel = InputState.getWheel();
			boolean isIn = xPos>=gx && xPos<=(gx+width) && yPos>=gy && yPos<=(gy+height);
			if(ms == 0) {
				// Wheel up (positive) scrolls back by |wheel| × 20 down to 0; wheel down scrolls
				// forward only when content is taller than the view, stopping at content minus
				// view height.
				if (wheel > 0 && isIn) {
					rows[index][4] -= BufferLib.abs(wheel) * ITEM_MARGIN;
					if (rows[index][4] < 0) {
						rows[index][4] = 0;
					}
				} else if (wheel < 0 && isIn) {
					if (height_physics > height) {
						rows[index][4] += BufferLib.abs(wheel) * ITEM_MARGIN;
						if (height_physics - rows[index][4] < height) {
							rows[index][4] = (short) ((height_physics) - (height));
						}
					}
				} else {
					int oldX = InputState.getTouchX(); 
					int oldY = InputState.getTouchY();
					// UIUtil's point is the release only; a press or drag on the list counts too
					if(UIUtil.isPointerIn(gx, gy, width, height) || InputState.isTouched(2, gx, gy, width, height)){
						int showY = 0;
						// lastY is taken on the first frame, then again whenever dragCount reaches
						// 1, 4, 7 and so on, so the inertia speed below measures movement over a
						// few frames.
						if(lastY == -1){
							lastY = oldY;
						}else{
							dragCount++;
							if(dragCount % 3 == 1){
								lastY = oldY;
							}
						}
						//拖动table范围
						if(InputState.isTouched(8, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight())){
							// First frame of a press: store the owner y, start point and time,
							// then walk the items, each top advancing by height plus 3, and test
							// the touch point against each row at least partly in view, marking a
							// row hovered and selected when rectCollide does not return 1.
							if(dragOwnerY == -1){
								dragOwnerY = oldY;
								startY = oldY;	//拖动开始点
								startTime = timeStamp;
								for(int i = 0; i < count; i++){
									//循环自行绘制的点击块
									if(showY - ys < height && items[index][i]+showY-ys > 0){
										if(ScreenInfo.rectCollide(oldX, oldY, 2, 2,
												      gx, showY-ys+gy, width, items[index][i]) != 1){
											startY = oldY;
											hoverIndex = (short) i;
											selected[index] = (short) i;
										}
									}
									showY += items[index][i] + 3;
								}
							}else{
								//拖拉以前yPos-现在YPos
								rows[index][4] += dragOwnerY-oldY;
								dragOwnerY = oldY;
								if(rows[index][4] > (rows[index][5] - rows[index][3])){ //到低后，继续拖动
									rows[index][4] = (short)(rows[index][5] - rows[index][3]);
								} 
								if(rows[index][4] < 0 || rows[index][5] - rows[index][3] < 0) {
									rows[index][4] = 0;
								}
							}
							//按住过久或移动过远则不算点击
							if(timeStamp - startTime >= TAP_WINDOW_MS){hoverIndex = -1;}
							if(BufferLib.abs(oldY-startY)>MIN_PAD*3/2){hoverIndex = -1;}
						}else{
							// After the press ends, a surviving hoverIndex with a touch x of -1
							// counts as a tap: the panel is released, the touch is cleared so the
							// rest of the frame does not act on it, and the item is returned
							// negated.
							if(hoverIndex != -1 && oldX == -1){
								UIUtil.releasePanel(panelName);	//结束拖动
								hoverIndex = -1;
								dragOwnerY = -1;
								InputState.clearTouch();		//屏蔽大循环点击事件
								return -(100 + selected[index]);
							}
							if(InputState.isTouched(1, 0, 0, GameDialogs.screenWidth, GameDialogs.screenHeight)){
								if(InputState.isTouched(1, gx, gy, width, height)){
									dragOwnerY = -1;
									for(int i = 0; i < count; i++){
										int itemHeight = items[index][i];
										if(showY - ys < height && showY + itemHeight-ys > 0){
											if(InputState.isTouched(1, gx, showY-ys+gy, width, itemHeight)){
												startY = oldY;
												hoverIndex = (short) (byte) i;
												selected[index] = (short) i;
												//使点中项完整可见
												int scrollY = getItemOffset(listName, i);
												int heightX = itemHeight;
												if(scrollY - ys < 0 && heightX < height){
													rows[index][4] = (short) (scrollY - getItemOffset(listName, 0));
												}else if(scrollY + heightX - ys > height){
													rows[index][4] = (short) (scrollY+heightX - height);
												}
											}
										}
										showY += itemHeight + 3;
									}
								}
							}else{
								pendingIndex = -1;
								dragOwnerY = -1;	//取消拖动
							}
						}
					}else{
						//scrollBar
						short sx = layouts[index][0];
						short sy = layouts[index][1];
						short sHeight = layouts[index][2];
						// Grab width of the scroll bar: the skin's icon width, at least 20, plus
						// 15.
						int minHeight = ImageDrawer.getImageWidth(UIUtil.cornerIconIds[layouts[index][3]][2], 0);
						if(minHeight < 20){
							minHeight = 20;
						}
						minHeight += 15;
						if(UIUtil.isPointerIn(sx, sy, minHeight, sHeight)){
							if(dragOwnerY == -1){
								dragOwnerY = oldY;
								startY = oldY;	//拖动开始点
								startTime = timeStamp;
							}
							{
								// dragOwnerY holds the previous frame's y; -1 and -2 results push
								// the offset 1000 past an end so the clamp below lands it at 0 or
								// at content minus view.
								int value = UIUtil.dragScrollBar(0, sx, sy, sHeight, height, height_physics, ys, dragOwnerY);
								dragOwnerY = oldY;
								if (value == -1) {
									rows[index][4] -= 1000;
								} else if (value == -2) {
									rows[index][4] += 1000;
								} else
									rows[index][4] = (short) value;
								if(rows[index][4] > (rows[index][5] - rows[index][3])){ //到低后，继续拖动
									rows[index][4] = (short)(rows[index][5] - rows[index][3]);
								}
								if(rows[index][4] < 0 || rows[index][5] - rows[index][3] < 0) {
									rows[index][4] = 0;
								}
							}
						} 
						if(UIUtil.getReleaseState() >= 0){
							//松开后结束拖动
							dragOwnerY = -1;
						}
					}//if:scrollBar
				}//if:not on panelName
			}
			if(ms == 2){
				InputState.clearTouch();
				return selected[index]+BASE_RESULT;
			}else if(InputState.isTouched(8, gx, gy, width, height)){
				if(lastY != -1 && InputState.getTouchY() != -1){	//根据拖动距离计算惯性速度
					// While held, speed is the distance from the sampled lastY divided by 5,
					// capped at one eighth of the view height: view 200 caps it at ±25.
					velocity = (lastY-InputState.getTouchY())/5;
				}else{
					velocity = 0;
				}
				if(velocity > rows[index][3]/8){
					velocity = rows[index][3]/8;
				}else if(velocity < -rows[index][3]/8){
					velocity = -rows[index][3]/8;
				}
				UIUtil.holdScroll();
			}else if(velocity != 0){
				// Coasting: the offset moves by velocity, which shrinks toward 0 by max(5,
				// velocity/6) each frame, so 40 becomes 34, then 29.
				rows[index][4] += velocity;
				if(velocity > 0){
					velocity = velocity - BufferLib.max(5, velocity/6);
					if(velocity < 0){
						velocity = 0;
					}
				}else{
					velocity += BufferLib.max(5, -velocity/6);
					if(velocity > 0){
						velocity = 0;
					}
				}
			}else if(rows[index][4] < 0){
				// Overscroll above the top springs back by at least 8 pixels or a fifth of the
				// excess per frame: -50 goes to -40, then -32, reaching 0 after a few more 8-pixel
				// steps.
				rows[index][4] += BufferLib.max(8, -rows[index][4]/5);
				if(rows[index][4] > 0){
					rows[index][4] = 0;
				}
			}else if(rows[index][5] < rows[index][3]){
				rows[index][4] = 0;
			}else if(rows[index][4]+rows[index][3] > rows[index][5]){
				rows[index][4] -= BufferLib.max(8, (rows[index][3]+rows[index][4]-rows[index][5])/5);
			}
			// A locked list drops any remaining speed, so it stops coasting once this frame's step
			// has been applied.
			if(locked[index]){
				velocity = 0;
			}
		}else{
			return -1;
		}
		return selected[index];	//返回当前选中INDEX
	}
	
	/** 初始化添加资源空间 */
	private static void init(){
		names = new String[LIST_CAPACITY];
		rows = new short[LIST_CAPACITY][];
		layouts = new short[LIST_CAPACITY][];
		items = new short[LIST_CAPACITY][];
		selected = new short[LIST_CAPACITY];
		locked = new boolean[LIST_CAPACITY];
	}
	/** 统一定义滚动条位置 */
	public static boolean setLayout(String listName,short[] scrollData){
		int index = indexOf(listName);
		boolean result;
		if(index >= 0){
			// Always allocates four cells, so scrollData longer than four throws, and shorter data
			// leaves the rest 0.
			layouts[index] = new short[4];
			for(int i = 0; i < scrollData.length; i++){
				layouts[index][i] = scrollData[i];
			}
			result = true;
		}else{ 
			ScreenInfo.debugPrint("重设列表的滚动条位置设置失败，列表不存在："+listName);
			result = false;
		}
		return result;
	}
	
	/** 删除指定项和高度 */
	public static void removeItem(String listName, int num){
		int index = indexOf(listName);
		if(index >= 0 && items[index] != null){
			if(num >= 0 && num < items[index].length){
				rows[index][5] -= items[index][num] + 3; 
				//把num后数据往前移
				for(int i = 0; i < items[index].length; i++){
					//保留最后一个格
					if(i == items[index].length-1){
						items[index][items[index].length - 1] = 0;
					}else if(i >= num){
						items[index][i] = items[index][i+1];
					}
				}
			}
		}
	}
	
	/** 判断是否滚动到底 */
	public static boolean isAtEnd(String cacheListName){
		int index = indexOf(cacheListName);
		// True only when the offset equals content minus view exactly; content shorter than the
		// view gives a negative target, so it is false at offset 0.
		if(index >= 0 && rows[index][4] == rows[index][5] - rows[index][3]){
			return true;
		}
		return false;
	}
	
	/** 设置指定项和滚动条到其可绘制位置 */
	public static void setSelected(final String listName, final int num){
		int index = indexOf(listName);
		if(index < 0)
			return;
		int count = getItemCount(listName);
		if(num >= 0 && num < count){	//有效项
			selected[index] = (short) num;
			// Item offsets count height plus 3 per earlier item. With view 100 and offset 0, item
			// 2 of heights 40, 40, 30 starts at 86 and ends at 116, so the offset becomes 16; an
			// item above the view scrolls to its own top, since item 0 sits at 0.
			int scrollY = getItemOffset(listName, num);
			int height = rows[index][3];				//Viewheight
			int ys = rows[index][4];
			int heightX = items[index][num];
			if(scrollY - ys < 0 && heightX < height){
				rows[index][4] = (short) (scrollY - getItemOffset(listName, 0));
			}else if(scrollY + heightX - ys > height){
				rows[index][4] = (short) (scrollY+heightX - height);
			}
		} 
	}
	
	/** 滚动到底端 */
	public static void resetScroll(String listName){
		int index = indexOf(listName);
		if(index < 0)
			return;
		
		rows[index][4] = (short)(rows[index][5] - rows[index][3]);
		//保证不小于0
		if(rows[index][4] < 0){
			rows[index][4] = 0;
		}
	}
	
	/** 设置滚动 */
	public static void setScroll(String listName, int ys){
		int index = indexOf(listName);
		if(index < 0)
			return;
		// Stored as given, without clamping; update's spring-back can pull it into range over
		// later frames.
		rows[index][4] = (short)ys;
	}
	
	/** 返回指定项在整个列表中的Y偏移
	 * @return -1(不存在) */
	public static int getItemOffset(String cacheListName, int item){
		int index = indexOf(cacheListName);
		if(index < 0)
			return -1;
		short[] itemBox = items[index];
		if(itemBox == null){
			return -1;
		}
		int height = 0;
		// Returns -1 when item is at or past the array length; an index past the last filled item
		// but inside the array still returns a sum.
		for(int i=0; i < itemBox.length; ++i)
		{
			if(i == item)return height;
			height += itemBox[i]+3;
		} 
		return -1;
	}
	/** 获取列表的数据：x,y,width,height,ScrollY,contentHeight */
	public static short[] getRow(final String cacheListName){
		// Returns the live row record or null, so callers must check for null, and writes go
		// straight into the list.
		int index = indexOf(cacheListName);
		if(index < 0)return null;
		return rows[index];
	}
	
	/** 获取列表的实际选中值 */
	public static int getSelected(String cacheListName){
		int index = indexOf(cacheListName);
		if(index < 0)return -1;
		return selected[index];
	}
	/** 获取列表的项大小 */
	public static int getItemSize(String cacheListName, int item){
		int index = indexOf(cacheListName);
		if(index >= 0){
			short[] itemBox = items[index];
			if(itemBox != null){
				if(item < itemBox.length && item >= 0){
					return itemBox[item];
				}
			} 
		}
		return -1;
	}
	/** 销毁列表 */
	public static void removeList(String listName){
		int index = indexOf(listName);
		if(index >= 0){
			names[index] = null;
			locked[index] = false;
			rows[index] = null;
			items[index] = null;
			layouts[index] = null;
			selected[index] = 0;
		}
	}
	/** 获取指定列表项的个数 */
	public static int getItemCount(String cacheListName){
		int count = 0;
		int index = indexOf(cacheListName);
		if(index >= 0){
			if(items[index] != null){
				for(int i = 0; i < items[index].length; ++i){
					if(items[index][i] != 0){
						count += 1;
					}else{
						break;
					}
				}
			}
		}
		return count;
	}
	private static int indexOf(String listName)
	{
		if(names != null){
			for(int i=0; i<names.length; ++i)
			{
				if(names[i] == null)	continue;
				if(listName.equals(names[i]))
					return i;
			} 
		}
		return -1;
	}

	// Names the screens call the operations above by.
	public static int create(String listName, short[] listBuff) { return addList(listName, listBuff); }
	public static void clear(String listName) { clearItems(listName); }
	public static void remove(String listName) { removeList(listName); }
	public static void reset(String listName) { removeList(listName); }
	public static void resetList(String listName) { removeList(listName); }
	public static int getItemY(String listName, int item) { return getItemOffset(listName, item); }
	public static int getCount(String listName) { return getItemCount(listName); }
	public static int getSelectedIndex(String listName) { return getSelected(listName); }
	public static int getFocusIndex(String listName) { return getSelected(listName); }
	public static boolean drawScrollBar(String listName, int x, int y, int skinType) { return drawList(listName, x, y, skinType); }
	public static boolean drawScrollbar(String listName, int x, int y, int skinType) { return drawList(listName, x, y, skinType); }
	public static boolean checkScrollBar(String listName, int x, int y, int skinType) { return drawList(listName, x, y, skinType); }
	public static int handleInput(String listName) { return update(listName); }
	public static int getClickResult(String listName) { return update(listName); }
	public static short[] getArea(String listName) { return getRow(listName); }
	public static short[] getListMetrics(String listName) { return getRow(listName); }
	public static short[] getBounds(String listName) { return getRow(listName); }
	public static short[] getListRect(String listName) { return getRow(listName); }

	/** Gives the list its fields (x, y, width, height, scroll, content height), adding it if new. */
	public static void setRect(String listName, short[] listBuff){
		// Existing lists get listBuff copied over their first fields, at most six; the scroll-bar
		// layout is not recomputed.
		int index = indexOf(listName);
		if(index < 0){
			addList(listName, listBuff);
			return;
		}
		for(int j = 0; j < listBuff.length; ++j){
			rows[index][j] = listBuff[j];
		}
	}
	public static int getHit(String listName) { return update(listName); }
	public static int getItemHeight(String listName, int item) { return getItemSize(listName, item); }
	public static void select(String listName, int num) { setSelected(listName, num); }
	public static void setBounds(String listName, short[] listBuff) { setRect(listName, listBuff); }
	public static boolean setScrollBarRect(String listName, short[] scrollData) { return setLayout(listName, scrollData); }

	/** Scrolls the list so its last row ends at the bottom of the view. */
	public static void scrollToEnd(String listName){
		int index = indexOf(listName);
		// Unlike resetScroll, leaves the offset untouched when content fits the view.
		if(index >= 0 && rows[index][5] > rows[index][3]){
			rows[index][4] = (short)(rows[index][5] - rows[index][3]);
		}
	}
	/**
	 * Overload of the name used by the private setup method; this one adds a list.
	 */
	public static int init(String listName, short[] listBuff) { return addList(listName, listBuff); }
	// The list is filled: it stops scrolling on its own, as ActivityModule does with setLocked.
	public static void setReady(String listName, boolean ready) { setLocked(listName, ready); }
}

/*
 * Keeps named scrolling lists in parallel static arrays, using a slot that indexOf finds from the
 * list name, and turns per-frame key, wheel and pointer input into selection changes and scroll
 * offsets. addList has to run first for a name: it allocates the arrays on first use, stores the
 * six bound fields and places the scroll bar at the list's right edge. After that, addItem,
 * setItemSize and removeItem keep the stored content height in step with the item heights.
 * handleInput runs once per frame and reads and writes static drag, key-repeat and tap state,
 * which is one set for all lists rather than one per list. drawList and stepPage read the same
 * fields to draw the scroll bar and to advance an automatic scroll, and the short methods at the
 * end forward to these operations under other names.
 */
package valneRen.game.comUI;

import scriptAPI.core.BufferLib;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;

import valneRen.Clock;
import valneRen.game.GameDialogs;
import valneRen.game.TipPanel;
import valneRen.gameHD.ScrollBar;

/***********************************************************************************
 * 该类是用于对各种列表对象的描述的管理，该种列表对象具备滚动条、滚轮滚动、拖拽滚动等功能
 * 且各列表对象的尺寸、位置、滚动状态等可被单独设置，各列表对象单独存储在集合中并用名称加以区分
***********************************************************************************/
public class ItemList
{
	/**
	 * Sets the length of every per-list array that allocate creates, so at most 50 lists exist at
	 * once; addList reports overflow beyond that.
	 */
	public static final int MAX_LISTS = 50; //分配的创建的最大集合数
	/**
	 * Gap added after each item in one column and after each row in two; for heights 30 and 20 in
	 * one column the second item starts at 34.
	 */
	public static final int ITEM_MARGIN = 4; //每个集合单元之间的间隔
	/**
	 * handleInput returns this plus the selected index on confirmation, for example 10002 for
	 * index 2, so callers can tell it apart from a plain index.
	 */
	public static final int CONFIRMED_BASE = 10000; //返回设置被确认的基值
	/**
	 * Read by addItem, getItemOffset and handleInput; set it before adding items, since the
	 * content height is summed differently per mode.
	 */
	static byte[] itemSpaces; //各集合的项目布局模式（0为单列，1为双列）
	static final int MAX_ITEMS = 20;
	/**
	 * Y at which the current press selected an item; handleInput drops the pending tap once the
	 * pointer moves more than 50 from it.
	 */
	static int lastSelY; //被拖拽时上一次选定Y值
	/**
	 * Set on the first frame of a press; after HOLD_MS the press no longer counts as a tap.
	 */
	static long downPhoneTime; //被拖拽时按下的平台时间（用于判断单击与滚动的处理）
	static final int HOLD_MS = 250; //被拖拽时按下多长时间后标记为滚动状态的持续时间值
	/**
	 * 0 means no repeat is in progress, which makes the next up or down press step at once and
	 * start the 400 ms first wait.
	 */
	static long offTime; //上下键上一次被处理的时间（用于按键重复）
	static final int DEFAULT_REPEAT_DELAY = 400; //设置焦点状态下上下键默认的重复间隔时间
	static final int MAX_SLOTS = 20;
	private static String[] listNames; //集合名称数组
	/**
	 * Per list: X, Y, width, view height, scroll offset and content height in indices 0 to 5; the
	 * input code moves only index 4.
	 */
	private static short[][] slotsField; //集合槽位尺寸相关的信息字段数组
	/**
	 * Per list: scroll bar X, Y, height and an index into TipPanel.frameSets whose image gives the
	 * bar's width and thumb height.
	 */
	private static short[][] cursorDetails; //集合光标（滚动条）尺寸信息数组字段数组
	/**
	 * Per list: up to 200 item heights, allocated by the first addItem; the first 0 ends the
	 * filled items, which is why heights must be positive.
	 */
	private static short[][] itemSizes; //集合的每个集合单元尺寸字段数组
	/**
	 * Per-list selection; only setSelectedIndex, handleInput, clearAll and removeList change it.
	 */
	private static short[] selectedIndex; //各个集合选定索引值字段数组
	/**
	 * Holds the item hit by a press; if it is still set when the pointer is released, handleInput
	 * reports a tap. Holding too long or moving too far resets it to -1.
	 */
	private static short slotIndex = -1; //触屏按下时命中的项目索引
	/**
	 * Also marks the start of a drag: the first pressed frame records Y here, and later frames
	 * scroll by the difference and then store the new Y.
	 */
	static int mousePressY = -1; //拖拽时上一次的Y值（-1表示未拖拽）
	/**
	 * Once a press lands on the list (0) or the bar (1), the region stays fixed until the pointer
	 * leaves the handled state, so a drag keeps acting on the place where it began.
	 */
	static byte cursorDirection = -1; //拖拽所在区域（0为列表，1为滚动条，-1为无）
	/**
	 * Current key-repeat wait in ms, which handleInput shortens on each repeat; it is shared by
	 * all lists.
	 */
	static int repeatDelay = DEFAULT_REPEAT_DELAY; //重复延迟

	/*****************************************************************
	 * 函数：stepPage
	 * 功能：步进到集合的下一页（也就是整理移动集合使其页边界不超出容许范围）
	 * 参数：listItem-集合
	 *      periodMS-间隔时间
	 *      last-上一次处理的时间（为0时取当前时间）
	 * 返回：间隔为0或前一间隔时间没达到时返回0、集合只有一页时返回2、集合在本次处理中被置为到页面尾时返回3、
	 *      集合正常处理返回非3值、未找到对应集合返回-1
	*****************************************************************/
	public static int stepPage(String listItem, long periodMS, long last)
	{
		int i = 0; //前一间隔时间已经逝去否的判断标志
		// With last 0 the start time is taken as now, so a step happens only for a periodMS of 0
		// or less, or when time passes between the two clock reads.
		if(last == 0L)
		{
			last = Clock.currentTimeMillis();
		}
		if(Clock.currentTimeMillis() - last >= periodMS)
		{
			i = 1;
		}
		// The lookup comes after the time test but before any change, so an unknown name returns
		// -1 whatever the time.
		int index = indexOf(listItem); //所处理集合的对应索引
		if(index < 0)
		{
			return -1;
		}
		// Largest offset that still fills the view, equal to content height minus view height; for
		// content 120 and view 100 it is 20.
		int maxShow = slotsField[index][5] - slotsField[index][3]; //当前记集合最大可显示尺寸
		if(i != 0) //前一间隔时间已经逝去时进行有针对的处理，否则直接返回0
		{
			if(maxShow > 0) //集合内容尺寸大于最大可显示尺寸时对集合边界进行检查处理
			{ //集合边界检查
				// The offset moves one unit per call. If an earlier call reached maxShow, this
				// call wraps it to 0 and returns 3; with maxShow 20, starting from 0, the 21st
				// call does that.
				if(slotsField[index][4] == maxShow)
				{
					slotsField[index][4] = 0;
					return 3;
				}
				else
				{
					slotsField[index][4]++;
					// An offset already past the limit, for example after the content shrank,
					// wraps to 0.
					if(slotsField[index][4] > maxShow)
					{
						slotsField[index][4] = 0;
					}
				}
			}
			else
			{
				// The content fits in the view, so there is nothing to scroll.
				return 2;
			}
		}
		return 0;
	}

	/******************************************************************************************
	 * 函数：addList
	 * 功能：设置添加集合，将定义在原始画面中的集合位置和尺寸信息存入集合中
	 * 参数：listItem-集合名称
	 *      storage-各字段尺寸信息数组（依次为X、Y、宽度、可视高度、滚动偏移值、
	 *      集合内容总高度，分别对应下标0~5共6个字段）
	 * 返回：集合已被添加则返回2，集合各字段存储缓冲区已经满了则返回1，添加成功则返回0
	******************************************************************************************/
	public static int addList(String listItem, short[] storage)
	{
		int slot = 0; //存储完毕的标志
		// The first addList allocates every array; before that, indexOf sees no names and every
		// lookup fails.
		if(listNames == null) //集合相关存储单元分配
		{
			allocate();
		}
		// A duplicate name returns 2 and leaves the stored fields as they were; setBounds is the
		// method that overwrites them.
		for(int i = 0; i < listNames.length; i++) //对集合是否已经被添加进行判断
		{
			if((listNames[i] != null) && (listNames[i].equals(listItem)))
			{
				slot = 2;
				return slot;
			}
		}
		int i = 0;
		for(; i < listNames.length; i++)
		{
			if(listNames[i] == null)
			{ //将集合的各信息存入其对应的集合字段数组中
				// A reused slot may still hold a layout mode left by clearAll, so it goes back to
				// single column here.
				itemSpaces[i] = 0;
				listNames[i] = listItem;
				// Fields not given in storage stay 0; a four-field array, for example, leaves
				// offset and content height at 0.
				slotsField[i] = new short[6];
				for(int j = 0; j < storage.length; j++)
				{
					slotsField[i][j] = storage[j];
				}
				// Default scroll bar: at the list's right edge (X + width), top at Y, as tall as
				// the view, image index 0.
				cursorDetails[i] = new short[] //存入光标信息
				{
					(short)(slotsField[i][0] + slotsField[i][2]), slotsField[i][1],
					slotsField[i][3], 0
				};
				return slot;
			}
		}
		// All 50 slots hold names.
		ScreenInfo.showMessage("\u6dfb\u52a0\u5217\u8868\u7f13\u51b2\u533a\u6ea2\u51fa" + "\uff01");
		slot = 1;
		return slot;
	}

	/**************************************************
	 * 函数：clearAll
	 * 功能：清空所有集合相关的信息字段值（所有集合数组置null和所有集合字段数组值置0）
	 **************************************************/
	public static void clearAll()
	{
		// The arrays are kept so addList can reuse them without allocating; layout modes are left
		// as they are here.
		if(listNames != null)
		{
			for(int i = 0; i < listNames.length; i++)
			{
				listNames[i] = null;
				slotsField[i] = null;
				itemSizes[i] = null;
				cursorDetails[i] = null;
				selectedIndex[i] = 0;
			}
		}
	}

	/**************************************************
	 * 函数：setDragOrigin
	 * 功能：设置拖拽处理时的起始Y值（-1表示未拖拽）
	 * 参数：origin-原始值
	**************************************************/
	public static void setDragOrigin(int origin)
	{
		mousePressY = origin;
	}

	/**************************************************
	 * 函数：clearItems
	 * 功能：对指定集合中的所有集合子项目进行移除操作
	 * 参数：listItem-被操作的集合
	**************************************************/
	public static void clearItems(String listItem)
	{
		int index = indexOf(listItem);
		if(index >= 0)
		{
			if(itemSizes[index] == null)
			{
				return;
			}
			else
			{
				// Removes from the last item back so each index is still valid when reached. Each
				// removal subtracts height + 4, so heights 30 and 20 with content 58 bring it back
				// to 0.
				for(int i = getItemCount(listItem) - 1; i >= 0; i--)
				{
					removeItem(listItem, i);
				}
			}
		}
	}

	/****************************************************************************
	 * 函数：setLayoutMode
	 * 功能：设置集合项目布局的模式
	 * 参数：listItem-项目排列布局模式参考的集合
	 *      layoutMode-指定的模式（0表示单列布局，1表示双列布局）
	****************************************************************************/
	public static void setLayoutMode(String listItem, byte layoutMode)
	{
		// Unlike the other setters, this does not check for -1, so the list must already exist.
		// Set the mode before adding items, because addItem sums content height by the mode in
		// force.
		int index = indexOf(listItem); //所处理集合的对应索引
		itemSpaces[index] = layoutMode;
	}

	/*****************************************************
	 * 函数：addItem
	 * 功能：对集合中新添一个项目及其尺寸，并更新集合相关尺寸信息
	 * 参数：listItem-添加项目的集合
	 *      itemHeight-添加项目的尺寸
	 * 补充：根据不同的项目布局模式进行不同的处理
	*****************************************************/
	public static void addItem(String listItem, int itemHeight)
	{
		int i = 0;
		int index = indexOf(listItem); //所处理集合的对应索引
		if(index < 0)
		{
			return;
		}
		// Single column: content height becomes the sum of the heights plus 4 for each item, so
		// heights 30 then 20 give 34 and then 58.
		if(itemSpaces[index] == 0)
		{
			if(itemSizes[index] == null)
			{
				// 200 slots; if none is empty, the loop ends without storing the new height.
				itemSizes[index] = new short[200];
			}
			int totalSize = 0; //集合内容总尺寸
			for(i = 0; i < itemSizes[index].length; i++)
			{
				// The margin is also added for the empty slot, which pays for the new item's
				// margin before its height is added.
				totalSize += itemSizes[index][i] + ITEM_MARGIN; //根据添加项目尺寸逐一更新到集合内容总尺寸集中
				if(itemSizes[index][i] == 0)
				{
					itemSizes[index][i] = (short)itemHeight;
					totalSize += itemSizes[index][i];
					break;
				}
			}
			slotsField[index][5] = (short)totalSize;
			return;
		}
		else if(itemSpaces[index] == 1) //项目双列排列的处理
		{
			if(itemSizes[index] == null)
			{
				itemSizes[index] = new short[200];
			}
			int totalSize = 0;
			// Two columns: even indices start a row and odd indices share it, so only even items
			// add height + 4. Heights 30, 30 and 20 give 34, 34 and then 58.
			for(i = 0; i < itemSizes[index].length; i++)
			{
				if(i % 2 != 1)
				{
					totalSize += itemSizes[index][i] + ITEM_MARGIN;
				}
				if(itemSizes[index][i] == 0)
				{
					itemSizes[index][i] = (short)itemHeight;
					// A right-column item adds nothing, because its row's height was already
					// counted from the left item.
					if(i % 2 != 1)
					{
						totalSize += itemSizes[index][i];
					}
					break;
				}
			}
			slotsField[index][5] = (short)totalSize;
			return;
		}
	}

	/*****************************************************
	 * 函数：setItemSize
	 * 功能：对集合中某一项目的尺寸信息重新设置并更新其它相关信息
	 * 参数：listItem-被设置项目的集合
	 *      listItemIndex-集合项目的索引值（必须大于等于0）
	 *      itemHeight-更新项目的尺寸
	*****************************************************/
	public static void setItemSize(String listItem, int listItemIndex,
		int itemHeight)
	{
		// A height of 0 would end the filled items early, so only positive heights are accepted.
		if((itemHeight <= 0) || (listItemIndex < 0))
		{
			return;
		}
		int index = indexOf(listItem); //所处理集合的对应索引
		if(index < 0)
		{
			return;
		}
		if(itemSizes[index] == null)
		{
			return;
		}
		short preLodItemHeight = itemSizes[index][listItemIndex]; //该值为未变化前的项目高度，用于设置错误时的恢复
		itemSizes[index][listItemIndex] = (short)itemHeight;
		int totalSize = 0;
		for(int i = 0; i < itemSizes[index].length; i++)
		{
			// Reaching the first empty slot at or before listItemIndex means that index is not a
			// filled item, so the old height is put back and nothing else changes.
			if(itemSizes[index][i] == 0)
			{
				if(listItemIndex >= i)
				{
					itemSizes[index][listItemIndex] = preLodItemHeight;
					return;
				}
				break;
			}
			else
			{
				totalSize += itemSizes[index][i] + ITEM_MARGIN;
			}
		}
		// Sums height + 4 over the filled items and drops the last margin: heights 30 and 40 give
		// 34 + 44 - 4 = 74.
		slotsField[index][5] = (short)(totalSize - ITEM_MARGIN);
	}

	/**************************************************************************************
	 * 函数：drawList
	 * 功能：当集合内容高度超出可视高度时，在指定位置绘制其滚动条
	 * 参数：listItem-被绘制的集合
	 *      destX-绘制位置X值
	 *      destY-绘制位置Y值
	 *      destHeight-绘制高度
	 * 返回：未找到集合或集合的内容尺寸未超出视图尺寸都返回false，其它正常绘制则返回true
	**************************************************************************************/
	public static boolean drawList(String listItem, int destX, int destY,
		int destHeight)
	{
		boolean flag = false; //绘制状态标志
		int index = indexOf(listItem); //所处理集合的对应索引
		if(index >= 0)
		{
			// Only when the content is taller than the view. The bar is drawn from the view
			// height, content height and offset, at the caller's position rather than the stored
			// scroll-bar position.
			if(slotsField[index][3] < slotsField[index][5])
			{
				ScrollBar.draw(0, destX, destY, destHeight, slotsField[index][3],
					slotsField[index][5], slotsField[index][4]);
				flag = true;
			}
		}
		return flag;
	}

	/****************************************************************
	 * 函数：allocate(集合相关存储单元分配)
	 * 补充：分配维度为创建集合的最大存储数，元素的分配方式为：
	 *      listNames[0~(MAX_LISTS-1)] -> 各集合的名称，初始都为空
	 *      slotsField、cursorDetails、itemSizes[0~(MAX_LISTS-1)] -> 各集合的信息字段，添加时再分配
	 *      selectedIndex[0~(MAX_LISTS-1)] -> 各集合选定或当前被指定的项目，初值都为0
	 *      itemSpaces[0~(MAX_LISTS-1)] -> 各集合的布局模式，初值都为0
	****************************************************************/
	private static void allocate()
	{
		listNames = new String[MAX_LISTS];
		slotsField = new short[MAX_LISTS][];
		cursorDetails = new short[MAX_LISTS][];
		itemSizes = new short[MAX_LISTS][];
		selectedIndex = new short[MAX_LISTS];
		itemSpaces = new byte[MAX_LISTS];
	}

	/*******************************************************************************************************
	 * 函数：removeItem
	 * 功能：对指定的集合中移除指定索引的项目并同时更新相关数据，
	 * 参数：listItem-集合项目被移除的集合
	 *      index-需要被移除项目的索引
	 * 补充：如果项目索引在合理范围内（即不少于0且少于项目数组长度），那么具体处理为：1、被移除项目之后的项目前移，
	 *      将最后一个项目设置为0值（即初始状态）。2、集合内容总尺寸减去被移除项目尺寸加4
	*******************************************************************************************************/
	public static void removeItem(String listItem, int index)
	{
		int i = 0;
		int listIndex = indexOf(listItem);
		if(listIndex >= 0)
		{
			if(itemSizes[listIndex] == null)
			{
				return;
			}
			// The range checked is the 200-slot array, not the filled count.
			if((index < 0) || (index >= itemSizes[listIndex].length))
			{
				return;
			}
			// Content height loses the item's height plus one margin, matching what single-column
			// addItem added.
			slotsField[listIndex][5] -= itemSizes[listIndex][index] + ITEM_MARGIN; //根据被移除子项目尺寸更新集合总尺寸
			// Shifts every later slot down one and zeros the last, so the filled items stay
			// contiguous and getItemCount still stops at the first 0.
			for(i = 0; i < itemSizes[listIndex].length; i++)
			{
				if(i == (itemSizes[listIndex].length - 1))
				{
					itemSizes[listIndex][itemSizes[listIndex].length - 1] = 0;
				}
				else if(i >= index)
				{
					itemSizes[listIndex][i] = itemSizes[listIndex][i + 1];
				}
			}
		}
	}

	/***********************************************************************
	 * 函数：setCursorBounds
	 * 功能：对指定集合的光标（滚动条）信息存入数组中
	 * 参数：listItem-被设置集合
	 *      storage-
	 *      (依次为X、Y、高度、滚动条图片索引，共4个字段）
	 * 返回：设置成功返回true，集合不存在返回false
	***********************************************************************/
	public static boolean setCursorBounds(String listItem, short[] storage)
	{
		int success = 0; //设置成功标志
		int index = indexOf(listItem); //所处理集合的对应索引
		if(index >= 0)
		{
			// A fresh four-field array; a shorter storage leaves the later fields 0, so a
			// three-field call leaves the image index at 0.
			cursorDetails[index] = new short[4];
			for(int i = 0; i < storage.length; i++)
			{
				cursorDetails[index][i] = storage[i];
			}
			success = 1;
		}
		else
		{
			ScreenInfo.showMessage("\u627e\u4e0d\u5230\u5217\u8868" + "\uff01");
		}
		return success != 0;
	}

	/***********************************************************
	 * 函数：getListMetrics
	 * 功能：获取指定集合的各种尺寸信息字段值
	 * 参数：listItem-集合名称
	 * 返回：指定集合各种尺寸相关信息数组
	***********************************************************/
	public static short[] getListMetrics(String listItem)
	{
		int index = indexOf(listItem); //所处理集合的对应索引
		if(index >= 0)
		{
			// Returns the stored array itself, so the caller's writes change the list directly.
			return slotsField[index];
		}
		else
		{
			return null;
		}
	}

	/*************************************************************
	 * 函数：getSelectedIndex
	 * 功能：获取集合被选定项目的索引
	 * 参数：listItem-集合名称
	 * 返回：找不到集合返回-1、其它正常返回选定项目索引
	*************************************************************/
	public static int getSelectedIndex(String listItem)
	{
		int index = indexOf(listItem); //所处理集合的对应索引
		if(index >= 0)
		{
			return selectedIndex[index];
		}
		return (-1);
	}

	/**********************************************************************************************
	 * 函数：setSelectedIndex
	 * 功能：对指定集合中的某一项目进行设定，并滚动集合使该项目处于可视范围内
	 * 参数：listItem-被显示集合名称
	 *      index-被显示项目索引值
	**********************************************************************************************/
	public static void setSelectedIndex(String listItem, int index)
	{
		int listIndex = indexOf(listItem); //所处理集合的对应索引
		if(listIndex >= 0)
		{
			int itemCount = getItemCount(listItem); //集合总的子项目数量
			// An index outside the filled items leaves both the selection and the offset
			// unchanged.
			if(index < 0 || index >= itemCount)
			{
				return;
			}
			selectedIndex[listIndex] = (short)index;
			int startPos = getItemOffset(listItem, index); //获取偏移量
			int viewPortHeight = slotsField[listIndex][3]; //可视窗口高度
			int scrollPos = slotsField[listIndex][4]; //上下滚动条状态下的偏移值字段
			if(startPos - scrollPos < 0)
			{
				// The item's top is above the view, so it is scrolled to the top; offset 0 is 0
				// here, so the offset becomes the item's top.
				slotsField[listIndex][4] = (short)(startPos - getItemOffset(listItem, 0));
			}
			else if((startPos + itemSizes[listIndex][index]) - scrollPos > viewPortHeight)
			{
				// The item's bottom is below the view, so its bottom is scrolled to the view's
				// bottom. With one column of 30-high items, view 100 and offset 0, item 3 starts
				// at 102 and ends at 132, so the offset becomes 32.
				slotsField[listIndex][4] =
					(short)((startPos + itemSizes[listIndex][index]) - viewPortHeight);
			}
		}
	}

	/*****************************************************
	 * 函数：removeList
	 * 功能：将指定名称集合从保存集合的数组中清除
	 * 参数：listItem-集合名称
	*****************************************************/
	public static void removeList(String listItem)
	{
		int index = indexOf(listItem); //所处理集合的对应索引
		if(index >= 0)
		{
			// Clears every per-list value, including the layout mode, and leaves the slot null so
			// addList can reuse it.
			listNames[index] = null;
			slotsField[index] = null;
			itemSizes[index] = null;
			cursorDetails[index] = null;
			selectedIndex[index] = 0;
			itemSpaces[index] = 0;
		}
	}

	/***********************************************************************
	 * 函数：setScrollOffset
	 * 功能：对指定的集合当前项目偏移值设置
	 * 参数：listItem-集合名称
	 *      scrollOffset-滚动条偏移值
	***********************************************************************/
	public static void setScrollOffset(String listItem, int scrollOffset)
	{
		int index = indexOf(listItem); //所处理集合的对应索引
		if(index >= 0)
		{
			// No clamping to the content range happens here.
			slotsField[index][4] = (short)scrollOffset;
		}
	}

	/*****************************************************************************
	 * 函数：getItemCount
	 * 功能：对指定集合中已填充的项目数量进行统计
	 * 参数：listItem-被统计项目数量的集合
	 * 返回：返回项目统计数量
	*****************************************************************************/
	public static int getItemCount(String listItem)
	{
		int i = 0; //返回值
		int index = indexOf(listItem); //所处理集合的对应索引
		if(index >= 0)
		{
			int count = 0;
			if(itemSizes[index] != null)
			{
				// Counts up to the first 0, which the add and remove methods keep just after the
				// filled items.
				for(int j = 0; j < itemSizes[index].length; j++)
				{
					if(itemSizes[index][j] != 0)
					{
						count++;
					}
					else
					{
						break;
					}
				}
			}
			i = count;
		}
		return i;
	}

	/***************************************************************************************************************************************
	 * 函数：handleInput
	 * 功能：集合的输入处理，处理的功能包括：点击、鼠标滚轮、触屏拖拽、滚动条拖拽、方向键按下后的重复间隔等
	 * 参数：listItem-被处理的集合
	 *      touchScrsFlags-输入处理的类型控制（位1表示处理按键，位2表示处理触屏/鼠标）
	 * 返回：集合不存在返回-1；上键已到顶时返回-1，下键已到底时返回项目数量；触屏点击选定项目时返回负数
	 *      （该负数等于 -(被选定项目索引 + 100)）；集合被确认时返回 被选定项目索引 + CONFIRMED_BASE；其它返回选定项目的索引值
	***************************************************************************************************************************************/
	public static int handleInput(String listItem, int touchScrsFlags)
	{
		int rtndValue = 0; //返回值
		// A single timestamp for the whole call drives both key repeat and the tap hold time.
		long dctm = Clock.currentTimeMillis();
		int index = indexOf(listItem); //所处理集合的对应索引
		if(index >= 0)
		{
			// These are read once. The offset is updated in slotsField below, so later hit tests
			// in the same call still use the offset from entry.
			short itemSelectedIndex = selectedIndex[index]; //选定项目索引值
			int itemCount = getItemCount(listItem); //集合总的子项目数量
			short startX = slotsField[index][0];
			// Items are laid out from 4 below the list's top, and every hit test uses this shifted
			// top.
			int startY = slotsField[index][1] + 4;
			short itemWidth = slotsField[index][2];
			short cursorWidth = slotsField[index][3]; //集合可视区域高度
			short scrollY = slotsField[index][4]; //当前滚动偏移值
			short contentTotalSize = slotsField[index][5]; //集合总的尺寸
			// Input is handled only when this is 0; 2 means confirm, whether it comes from
			// TipPanel or from the key below.
			int scrolledCount = TipPanel.checkState(); //界面状态值（为0时处理输入，为2时表示确认）
			int flag = 0;
			int touchY = InputState.getCursorY(); //光标当前坐标Y值
			int touchX = InputState.getCursorX();
			int scrollZposValue = InputState.getWheelDelta(); //带滚轮或计算机触板的鼠标滚动值
			// Wheel scrolling needs the cursor inside the list's view rectangle.
			if((touchX >= startX) && (touchX <= (startX + itemWidth)) && (touchY >= startY) && (touchY <= (startY + cursorWidth)))
			{
				flag = 1;
			}
			if(scrolledCount == 0)
			{
				// Key code 65536 confirms: the repeat state resets and the result becomes
				// CONFIRMED_BASE plus the selection.
				if(((touchScrsFlags & 1) == 1) && InputState.isKeyPressed(65536))
				{
					scrolledCount = 2;
					repeatDelay = DEFAULT_REPEAT_DELAY;
					offTime = 0L;
					InputState.clearInput();
				}
				else if(((touchScrsFlags & 1) == 1) && (InputState.isKeyPressed(1) || InputState.isKeyHeld(1)))
				{
					// Still inside the repeat wait, so the selection is reported without moving.
					if(dctm - offTime < repeatDelay)
					{
						return selectedIndex[index];
					}
					// On the first press, 420 minus 20 leaves 400 before the first repeat. The
					// next pass finds 400 and sets 120, so repeats come after 100, 80, 60 and then
					// 40 ms.
					if(offTime == 0L)
					{
						repeatDelay = 420;
					}
					else if(repeatDelay == DEFAULT_REPEAT_DELAY)
					{
						repeatDelay = 120;
					}
					offTime = dctm;
					if(repeatDelay > 40)
					{
						repeatDelay -= 20;
					}
					// At the top the call returns -1, with offTime already updated.
					if(itemSelectedIndex <= 0)
					{
						return (-1);
					}
					else
					{
						// If the new item's top is above the view, it is scrolled to the top edge.
						int startPos = getItemOffset(listItem, itemSelectedIndex - 1);
						if(startPos - scrollY < 0)
						{
							slotsField[index][4] = (short)(startPos - getItemOffset(listItem, 0));
						}
						selectedIndex[index]--;
						// A fresh press is consumed so it steps once; a held key is left to the
						// repeat timer.
						if(InputState.isKeyPressed(1))
						{
							InputState.clearInput();
						}
					}
				}
				else if(((touchScrsFlags & 1) == 1) && (InputState.isKeyPressed(2) || InputState.isKeyHeld(2)))
				{
					if(dctm - offTime < repeatDelay)
					{
						return selectedIndex[index];
					}
					if(offTime == 0L)
					{
						// Same scheme as the up key: 400 first, then 200 becomes 180 and repeats
						// shorten by 20 down to 60.
						repeatDelay = 420;
					}
					else if(repeatDelay == DEFAULT_REPEAT_DELAY)
					{
						repeatDelay = 200;
					}
					offTime = dctm;
					if(repeatDelay > 60)
					{
						repeatDelay -= 20;
					}
					// At the last item the call returns itemCount, one past the last index.
					if(itemSelectedIndex >= itemCount - 1)
					{
						return itemCount;
					}
					else
					{
						int startPos = getItemOffset(listItem, itemSelectedIndex + 1);
						// If the new item's bottom is below the view, it is scrolled so it meets
						// the bottom edge.
						if((startPos + itemSizes[index][itemSelectedIndex + 1]) - scrollY > cursorWidth)
						{
							slotsField[index][4] =
								(short)((startPos + itemSizes[index][itemSelectedIndex + 1]) - cursorWidth);
						}
						selectedIndex[index]++;
						if(InputState.isKeyPressed(2))
						{
							InputState.clearInput();
						}
					}
				}
				else
				{
					if(scrollZposValue > 0 && flag != 0)
					{
						// Positive wheel values scroll up 20 per unit, stopping at 0.
						slotsField[index][4] -= BufferLib.abs(scrollZposValue) * 20;
						if(slotsField[index][4] < 0)
						{
							slotsField[index][4] = 0;
						}
					}
					else if(scrollZposValue < 0 && flag != 0)
					{
						// Negative values scroll down only when the content is taller than the
						// view, stopping where the content's end meets the view's bottom; content
						// 300 with view 100 caps the offset at 200.
						if(slotsField[index][5] > cursorWidth)
						{
							slotsField[index][4] += BufferLib.abs(scrollZposValue) * 20;
							if(slotsField[index][5] -
								slotsField[index][4] < cursorWidth)
							{
								slotsField[index][4] =
									(short)(slotsField[index][5] - cursorWidth);
							}
						}
					}
					else
					{
						if((touchScrsFlags & 1) == 1)
						{
							// No key this frame ends any repeat, so the next press steps at once.
							repeatDelay = DEFAULT_REPEAT_DELAY;
							offTime = 0L;
						}
						if((touchScrsFlags & 2) == 2)
						{
							int mouseClickValue = InputState.getPointerX();
							int dragY = InputState.getPointerY();
							short barX = cursorDetails[index][0];
							short barY = cursorDetails[index][1];
							short barHeight = cursorDetails[index][2];
							// Bar width and thumb height come from the image chosen by the bar's
							// image index, and the width is at least 10.
							int barWidth = ImageDrawer.getWidth(TipPanel.frameSets[cursorDetails[index][3]][2], 0);
							int barThumbHeight = ImageDrawer.getHeight(TipPanel.frameSets[cursorDetails[index][3]][2], 0);
							if(barWidth < 10)
							{
								barWidth = 10;
							}
							// A mode 8 pointer test over the whole screen selects the drag
							// handling; otherwise the release and mode 1 handling further down
							// run.
							if(InputState.isPointerInRect(8, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight()))
							{
								// A region is chosen only while none is set or the same one is
								// set, which keeps a drag on the region it began in.
								if(((cursorDirection == -1) || (cursorDirection == 0)) && InputState.isPointerInRect(8, startX, startY, itemWidth, cursorWidth))
								{
									cursorDirection = 0;
								}
								else if((cursorDirection == -1) || (cursorDirection == 1))
								{
									// For this test the bar's hit box is 15 wider than its image.
									barWidth += 15;
									if(InputState.isPointerInRect(8, barX, barY, barWidth, barHeight))
									{
										cursorDirection = 1;
									}
								}
								if(cursorDirection == 0)
								{
									// First frame of a press on the list: remember the point and
									// time, and select whichever visible item is under the
									// pointer.
									if(mousePressY == -1)
									{
										mousePressY = dragY;
										lastSelY = dragY;
										downPhoneTime = dctm;
										int itemTop = 0;
										for(int j = 0; j < itemCount; j++)
										{
											if(itemSpaces[index] == 0)
											{
												// An item counts only if part of it is inside the
												// view and compareRects does not return 1 for the
												// 2×2 pointer box against the item's on-screen
												// rectangle.
												if((((itemTop - scrollY) < cursorWidth) && (((itemTop + itemSizes[index][j]) - scrollY) > 0) && (ScreenInfo.compareRects(mouseClickValue, dragY, 2, 2, startX, (startY + itemTop) - scrollY, itemWidth, itemSizes[index][j]) != 1)))
												{
													lastSelY = dragY;
													slotIndex = (short)j;
													selectedIndex[index] = (short)j;
												}
												itemTop += itemSizes[index][j] + ITEM_MARGIN;
											}
											else
											{
												if(itemSpaces[index] == 1)
												{
													// Two columns: odd items sit in the right half, and
													// the row top advances only after the odd item.
													if((((itemTop - scrollY) < cursorWidth) && (((itemTop + itemSizes[index][j]) - scrollY) > 0) && (ScreenInfo.compareRects(mouseClickValue, dragY, 2, 2, startX + (((j % 2) == 1) ? (itemWidth / 2) : 0), (startY + itemTop) - scrollY, itemWidth / 2, itemSizes[index][j]) != 1)))
													{
														lastSelY = dragY;
														slotIndex = (short)j;
														selectedIndex[index] = (short)j;
													}
													if(j % 2 == 1)
													{
														itemTop += itemSizes[index][j] + ITEM_MARGIN;
													}
												}
											}
										}
									}
									else
									{
										// Later frames scroll by the movement since the last
										// frame, so moving the pointer up by 10 adds 10 to the
										// offset. The result is kept between 0 and content minus
										// view, and is 0 when the content fits.
										slotsField[index][4] += (mousePressY - dragY);
										mousePressY = dragY;
										if(slotsField[index][4] > (slotsField[index][5] - slotsField[index][3]))
										{
											slotsField[index][4] =
												(short)(slotsField[index][5] - slotsField[index][3]);
										}
										if((slotsField[index][4] < 0) || ((slotsField[index][5] - slotsField[index][3]) < 0))
										{
											slotsField[index][4] = 0;
										}
									}
								}
								else if(cursorDirection == 1)
								{
									// A press on the bar only records its start here; the offset
									// jump happens on the following frames.
									if(mousePressY == -1)
									{
										mousePressY = dragY;
										lastSelY = dragY;
										downPhoneTime = dctm;
									}
									else
									{
										// The offset follows the pointer's place on the bar track.
										// Content 300, view 100, bar height 100, thumb 20 and a
										// pointer 40 below the bar top give 200 * 40 / 80 = 100.
										slotsField[index][4] = (short)((((slotsField[index][5] - slotsField[index][3])) * (dragY - barY)) / (barHeight - barThumbHeight));
										if(slotsField[index][4] > (slotsField[index][5] - slotsField[index][3]))
										{
											slotsField[index][4] =
												(short)(slotsField[index][5] - slotsField[index][3]);
										}
										if((slotsField[index][4] < 0) || ((slotsField[index][5] - slotsField[index][3]) < 0))
										{
											slotsField[index][4] = 0;
										}
									}
								}
								// A press held 250 ms or longer, or moved more than 50 from where
								// it selected, is no longer a tap, so the release below won't
								// report it.
								if(dctm - downPhoneTime >= HOLD_MS)
								{
									slotIndex = -1;
								}
								if(BufferLib.abs(dragY - lastSelY) > 50)
								{
									slotIndex = -1;
								}
							}
							else
							{
								// Release of a press that is still a tap: the call returns
								// -(selection + 100), such as -103 for item 3, and clears the
								// press state and input.
								if((slotIndex != -1) && (mouseClickValue == -1))
								{
									TipPanel.markTime();
									slotIndex = -1;
									mousePressY = -1;
									InputState.clearInput();
									return -(selectedIndex[index] + 100);
								}
								else
								{
									// Otherwise a mode 1 pointer test places the selection or the
									// bar offset at once.
									if(InputState.isPointerInRect(1, 0, 0, GameDialogs.screenWidth, GameDialogs.screenHeight))
									{
										if(InputState.isPointerInRect(1, startX, startY, itemWidth, cursorWidth))
										{
											mousePressY = -1;
											int itemTop = 0;
											for(int j = 0; j < itemCount; j++)
											{
												boolean bln = false;
												if((itemSpaces[index] == 0))
												{
													// Uses the same visibility and column rules as the
													// press test; a hit item is selected and scrolled
													// fully into view.
													bln = (((itemTop - scrollY) < cursorWidth) && (((itemTop + itemSizes[index][j]) - scrollY) > 0) && InputState.isPointerInRect(1, startX, (startY + itemTop) - scrollY, itemWidth, itemSizes[index][j]));
												}
												else
												{
													if(itemSpaces[index] == 1)
													{
														bln = (((itemTop - scrollY) < cursorWidth) && (((itemTop + itemSizes[index][j]) - scrollY) > 0) && InputState.isPointerInRect(1, startX + (((j % 2) == 1) ? (itemWidth / 2) : 0), (startY + itemTop) - scrollY, itemWidth / 2, itemSizes[index][j]));
													}
												}
												if(bln)
												{
													lastSelY = dragY;
													slotIndex = (short)(byte)j;
													selectedIndex[index] = (short)j;
													int startPos = getItemOffset(listItem, j);
													if(startPos - scrollY < 0)
													{
														slotsField[index][4] = (short)(startPos - getItemOffset(listItem, 0));
													}
													else if(((startPos + itemSizes[index][j]) - scrollY) > cursorWidth)
													{
														slotsField[index][4] =
															(short)((startPos + itemSizes[index][j]) - cursorWidth);
													}
												}
												// The row top advances after every item in one
												// column, and only after odd items in two.
												if((itemSpaces[index] == 0) || ((itemSpaces[index] == 1) && (j % 2 == 1)))
												{
													itemTop += itemSizes[index][j] + ITEM_MARGIN;
												}
											}
										}
										else if(InputState.isPointerInRect(1, barX, barY, barWidth, barHeight))
										{
											mousePressY = -1;
											// A click on the bar jumps the offset using the same
											// track formula as bar dragging.
											slotsField[index][4] =
												(short)((((slotsField[index][5] - slotsField[index][3])) * (dragY - barY)) / (barHeight - barThumbHeight));
											if(slotsField[index][4] > (slotsField[index][5] - slotsField[index][3]))
											{
												slotsField[index][4] =
													(short)(slotsField[index][5] - slotsField[index][3]);
											}
											if(slotsField[index][4] < 0 || ((slotsField[index][5] - slotsField[index][3]) < 0))
											{
												slotsField[index][4] = 0;
											}
										}
									}
									else
									{
										// The pointer is outside both tests, so the drag region
										// and start are cleared for the next press.
										cursorDirection = -1;
										mousePressY = -1;
									}
								}
							}
						}
					}
				}
			}
			if(scrolledCount == 2)
			{
				InputState.clearInput();
				// Confirmation result, such as 10002 with item 2 selected.
				scrolledCount = CONFIRMED_BASE + selectedIndex[index];
			}
			else
			{
				// A pointer over the list resets TipPanel's timer.
				if(InputState.isPointerInRect(8, startX, startY, itemWidth, cursorWidth))
				{
					TipPanel.resetTimer();
				}
				scrolledCount = selectedIndex[index];
			}
			rtndValue = scrolledCount;
		}
		else
		{
			rtndValue = -1;
		}
		return rtndValue;
	}

	/*****************************************************************
	 * 函数：indexOf
	 * 功能：根据集合的名称找到对应集合的索引
	 * 参数：listItem-被找索引的集合名称
	 * 返回：有集合且找到该集合时返回该集合的索引，否则返回-1
	*****************************************************************/
	private static int indexOf(String listItem)
	{
		if(listNames != null)
		{
			// ScreenInfo.indexOf searches the name array; before the first addList that array is
			// null and every lookup gives -1.
			return ScreenInfo.indexOf(listItem, listNames);
		}
		return (-1);
	}

	/******************************************************
	 * 函数：getItemOffset
	 * 功能：获取指定集合中指定索引项目的偏移量
	 * 参数：listItem-指定的集合名称
	 *      listItemIndex-该集合中的项目索引
	 * 返回：集合不存在或索引超出范围时返回-1，否则返回偏移量，偏移量 = 之前各行项目高度与间隔之和
	******************************************************/
	public static int getItemOffset(String listItem, int listItemIndex)
	{
		int index = indexOf(listItem); //所处理集合的对应索引
		if(index >= 0)
		{
			short[] itemSize = itemSizes[index];
			if(itemSize != null)
			{
				int offset = 0;
				// Gives the offset of any index from 0 to 199, filled or not, counting only
				// earlier slots. One column with heights 30 and 20 puts index 2 at 34 + 24 = 58.
				for(int i = 0; i < itemSize.length; i++)
				{
					if(i == listItemIndex)
					{
						return offset;
					}
					else if(itemSpaces[index] == 0)
					{
						offset += itemSize[i] + ITEM_MARGIN;
					}
					else if(itemSpaces[index] == 1)
					{
						// Two columns add a row's height after its odd item, so the row height
						// comes from the right item; heights 30, 30 and 20 put index 1 at 0 and
						// index 2 at 34.
						if(i % 2 == 1)
						{
							offset += itemSize[i] + ITEM_MARGIN;
						}
					}
				}
			}
		}
		return (-1);
	}

	/********************************************************************************************
	 * 函数：getItemSize
	 * 功能：获取集合中的指定项目尺寸值（就是获取集合中每个项目的高度值）
	 * 参数：listItem-指定集合
	 *      listItemIndex-指定项目索引
	 * 返回：集合名称不存在或项目索引不在合理范围内则返回-1，否则返回项目尺寸值
	********************************************************************************************/
	public static int getItemSize(String listItem, int listItemIndex)
	{
		int index = indexOf(listItem); //所处理集合的对应索引
		if(index >= 0)
		{
			short[] itemSize = itemSizes[index];
			if(itemSize != null)
			{
				// Unfilled slots inside the array give 0, not -1.
				if((listItemIndex < itemSize.length) && (listItemIndex >= 0))
				{
					return itemSize[listItemIndex];
				}
			}
		}
		return (-1);
	}

	// Names the screens call the operations above by.
	public static int create(String listItem, short[] storage) { return addList(listItem, storage); }
	public static int createList(String listItem, short[] storage) { return addList(listItem, storage); }
	public static int init(String listItem, short[] storage) { return addList(listItem, storage); }
	// A list created before its bounds are known; setBounds or addList gives them later.
	public static void create(String listItem) { removeList(listItem); }
	/**
	 * These only drop a list stored under the name and free its slot; nothing is registered until
	 * addList or setBounds runs.
	 */
	public static void init(String listItem) { removeList(listItem); }
	public static void initList(String listItem) { removeList(listItem); }
	public static void reset(String listItem) { removeList(listItem); }
	public static void resetList(String listItem) { removeList(listItem); }
	public static void remove(String listItem) { removeList(listItem); }
	public static void destroy(String listItem) { removeList(listItem); }
	/**
	 * With no name this empties every list, unlike reset(String), which drops one.
	 */
	public static void reset() { clearAll(); }
	/**
	 * Removes rows only; bounds, selection and scroll bar stay as they are.
	 */
	public static void clear(String listItem) { clearItems(listItem); }
	public static void clearList(String listItem) { clearItems(listItem); }
	public static void addRow(String listItem, int itemHeight) { addItem(listItem, itemHeight); }
	public static int getCount(String listItem) { return getItemCount(listItem); }
	public static int getRowCount(String listItem) { return getItemCount(listItem); }
	public static int size(String listItem) { return getItemCount(listItem); }
	public static int getSelected(String listItem) { return getSelectedIndex(listItem); }
	public static int getFocusIndex(String listItem) { return getSelectedIndex(listItem); }
	public static int selectedMenuIndex(String listItem) { return getSelectedIndex(listItem); }
	/**
	 * Range-checked against the filled count, and the item is scrolled into view.
	 */
	public static void setSelected(String listItem, int index) { setSelectedIndex(listItem, index); }
	public static void setFocusIndex(String listItem, int index) { setSelectedIndex(listItem, index); }
	public static void setCurrent(String listItem, int index) { setSelectedIndex(listItem, index); }
	public static void selectRow(String listItem, int index) { setSelectedIndex(listItem, index); }
	public static void setSelection(String listItem, int index) { setSelectedIndex(listItem, index); }
	// A tab switch's reset: the old tab's rows go with its selection, until the new tab's list is built.
	public static void resetSelection(String listItem) { setSelectedIndex(listItem, 0); setScrollOffset(listItem, 0); clearItems(listItem); }
	/**
	 * These return the stored six-field array itself, or null for an unknown list.
	 */
	public static short[] getBounds(String listItem) { return getListMetrics(listItem); }
	public static short[] getRect(String listItem) { return getListMetrics(listItem); }
	public static short[] getState(String listItem) { return getListMetrics(listItem); }
	public static short[] getMetrics(String listItem) { return getListMetrics(listItem); }
	public static short[] getLayout(String listItem) { return getListMetrics(listItem); }
	/**
	 * Offsets are measured from the content's top; the on-screen Y that handleInput uses is Y + 4
	 * + offset - scroll offset.
	 */
	public static int getItemY(String listItem, int index) { return getItemOffset(listItem, index); }
	public static int itemY(String listItem, int index) { return getItemOffset(listItem, index); }
	public static int getRowY(String listItem, int index) { return getItemOffset(listItem, index); }
	public static int rowY(String listItem, int index) { return getItemOffset(listItem, index); }
	public static int getRowHeight(String listItem, int index) { return getItemSize(listItem, index); }
	/**
	 * Heights of 0 or less and unfilled indices are ignored.
	 */
	public static void setRowHeight(String listItem, int index, int itemHeight) { setItemSize(listItem, index, itemHeight); }
	/**
	 * All three draw the bar when the content overflows; hasScrollBar draws too, and its result
	 * tells whether it drew.
	 */
	public static boolean drawScrollBar(String listItem, int destX, int destY, int destHeight) { return drawList(listItem, destX, destY, destHeight); }
	public static boolean drawScrollbar(String listItem, int destX, int destY, int destHeight) { return drawList(listItem, destX, destY, destHeight); }
	public static boolean hasScrollBar(String listItem, int destX, int destY, int destHeight) { return drawList(listItem, destX, destY, destHeight); }
	/**
	 * Bit 1 of flags enables key handling and bit 2 enables pointer handling.
	 */
	public static int update(String listItem, int flags) { return handleInput(listItem, flags); }
	public static int handleScroll(String listItem, int flags) { return handleInput(listItem, flags); }
	public static int handleList(String listItem, int flags) { return handleInput(listItem, flags); }
	public static int handleListInput(String listItem, int flags) { return handleInput(listItem, flags); }
	public static int updateList(String listItem, int flags) { return handleInput(listItem, flags); }
	public static int handleKeys(String listItem, int flags) { return handleInput(listItem, flags); }

	/**
	 * Gives the list its six fields (X, Y, width, view height, offset, content height), adding it
	 * if new; returns addList's code, or 0 when an existing list was updated.
	 */
	public static int setBounds(String listItem, short[] storage)
	{
		// An existing list has its fields overwritten, but its scroll bar placement is not
		// recomputed, because only addList derives it.
		int index = indexOf(listItem);
		if(index < 0)
		{
			return addList(listItem, storage);
		}
		for(int j = 0; j < storage.length; j++)
		{
			slotsField[index][j] = storage[j];
		}
		return 0;
	}

	/** Places the list's scroll bar at X, Y, the given height high (addList puts it at X + width). */
	public static void setPosition(String listItem, int x, int y, int viewHeight)
	{
		// setCursorBounds fills four fields from these three, so the bar's image index becomes 0;
		// setScrollBar keeps the old index instead.
		setCursorBounds(listItem, new short[]{(short)x, (short)y, (short)viewHeight});
	}

	/** Replaces the list's rows by the given heights; returns 0, or -1 when no such list. */
	public static int setRows(String listItem, short[] heights)
	{
		// For an unknown list nothing is created.
		if(indexOf(listItem) < 0)
		{
			return -1;
		}
		// Existing rows are cleared first, so the new heights start at index 0. A 0 in heights
		// adds no row, because the next height fills the same slot.
		clearItems(listItem);
		for(int i = 0; i < heights.length; i++)
		{
			addItem(listItem, heights[i]);
		}
		return 0;
	}
	public static void dispose(String listItem) { removeList(listItem); }
	public static boolean drawBar(String listItem, int destX, int destY, int destHeight) { return drawList(listItem, destX, destY, destHeight); }
	public static int getCursor(String listItem) { return getSelectedIndex(listItem); }
	public static int selected(String listItem) { return getSelectedIndex(listItem); }
	/**
	 * -1 for an empty or unknown list.
	 */
	public static int getMaxIndex(String listItem) { return getItemCount(listItem) - 1; }
	public static int handle(String listItem, int flags) { return handleInput(listItem, flags); }
	public static short[] layout(String listItem) { return getListMetrics(listItem); }
	public static short[] rect(String listItem) { return getListMetrics(listItem); }
	public static void resetScroll(String listItem) { setScrollOffset(listItem, 0); }
	public static void setScroll(String listItem, int scrollOffset) { setScrollOffset(listItem, scrollOffset); }
	public static void select(String listItem, int index) { setSelectedIndex(listItem, index); }
	/**
	 * Unlike setBounds, an existing name returns 2 and keeps its old fields.
	 */
	public static int setRect(String listItem, short[] storage) { return addList(listItem, storage); }

	/** Places the list's scroll bar at x, y with the given height, keeping its image. */
	public static void setScrollBar(String listItem, int x, int y, int height)
	{
		int index = indexOf(listItem);
		if(index >= 0)
		{
			// Keeps the stored image index, so only position and height change.
			setCursorBounds(listItem, new short[] {(short)x, (short)y, (short)height, cursorDetails[index][3]});
		}
	}
	/**
	 * This runs a full handleInput pass and returns its code, not a count.
	 */
	public static int getItemCount(String listItem, int flags) { return handleInput(listItem, flags); }
	public static int itemCount(String listItem) { return getItemCount(listItem); }
	public static int selectedIndex(String listItem) { return getSelectedIndex(listItem); }
}

/*
 * Keeps named groups of on-screen commands and a shared focus state for whichever group was last
 * hit. Each group is an ordered list of item names, each with a top-left drawing position. Groups
 * are registered with addGroup, filled with addItem or the insert methods, drawn through
 * SpriteCache by item name, and polled with hitTest. hitTest sets activeGroup, selectedIndex and
 * selectedState, and locks them through hitLocked until clearSelection runs. Item sizes come from
 * SpriteCache, so an item needs an entry there under the same name to be drawn or to get a hit
 * area wider than the padding. All state is static, so one table serves the whole program.
 */
package valneRen.gameHD.comUI;

import scriptAPI.Renderer.AppState;

import scriptAPI.Renderer.InputState;

import scriptAPI.Renderer.ScreenInfo;

import valneRen.gameHD.UiHelper;

public class CommandGroupTable {

	/**
	 * Starting number of group slots; addGroup grows all four per-group arrays past it in steps of
	 * 10.
	 */
	private final static int GROUP_CAPACITY = 50;
	private static String[] groupNames;
	/**
	 * Per group, up to 40 item names, where null marks a free slot; the add, insert and remove
	 * methods keep items packed at the front, so the first null gives the item count.
	 */
	private static String[][] items;
	/**
	 * positions[group][item] is an {x, y} pair cast to short, parallel to items and shifted
	 * together with it.
	 */
	private static short[][][] positions;
	/**
	 * Per-group {width, height} pairs, filled lazily by getSizes.
	 */
	private static short[][][] sizes;
	/**
	 * Index of the focused or pressed item within activeGroup, or -1 for none.
	 */
	private static int selectedIndex;
	private static int selectedState;//0：普通，1：键盘命中，2：指针区域命中
	/**
	 * Name of the group the last unlocked hitTest matched; hitTest blanks it when a press is
	 * recorded over a matching item.
	 */
	private static String activeGroup;
	/**
	 * Set by hitTest on a hit; while set, every hitTest call returns -1 without touching the
	 * selection, until clearSelection releases it.
	 */
	private static boolean hitLocked;

	/**
	 * 添加指令组
	 * @param key 指令组名
	 * @return 成功返回0，如果已有相同名称的指令组则返回2；如果扩充了容量则返回1
	 */
	public static int addGroup(String key) {
		int c = 0;
		// Setup happens on first use; reset nulls the arrays, so the next addGroup starts again
		// from 50 slots.
		if (groupNames == null) {
			init();
		}
		if (indexOfGroup(key) < 0) {
			//可以添加
			boolean isExpand = true;			
			// Reuses the first null name slot, including one freed by removeGroup, whose item
			// arrays were nulled there as well.
			for (int i = 0; i < groupNames.length; ++i) {
				if (groupNames[i] == null) {
					isExpand = false;
					groupNames[i] = key;
					break;
				}
			}
			
			// No free slot was found. The group name, items, positions and sizes arrays all grow
			// by 10.
			if (isExpand) {
				String[] t = new String[groupNames.length + 10];
				for (int i=0; i < groupNames.length; i++)
					t[i] = groupNames[i];
				// The new name goes just past the old end: with 50 full slots the arrays become 60
				// long and the key lands at index 50.
				t[groupNames.length] = key;
				groupNames = t;
				String[][] ti = new String[t.length][];
				short[][][] tp = new short[t.length][][];
				short[][][] ts = new short[t.length][][];
				// Only the outer arrays are copied; each group's inner item, position and size
				// arrays move over by reference.
				System.arraycopy(items, 0, ti, 0, items.length);
				System.arraycopy(positions, 0, tp, 0, positions.length);
				System.arraycopy(sizes, 0, ts, 0, sizes.length);
				items = ti;
				positions = tp;
				sizes = ts;
				c = 1;
				ScreenInfo.showInfo("指令组扩充：" + t.length);
			}
		}
		else
			c = 2;
		return c;
	}
	/**
	 * 获取指定指令组中指定下标的指令
	 * @param key 指定指令组
	 * @param index 指令下标
	 * @return 成功返回指令名称，失败返回""。
	 */
	public static String getItem(String key, int index) {
		// A missing group or an index outside the array yields ""; an index inside the array but
		// past the last item yields the null held in that slot.
		String item = "";
		int group = indexOfGroup(key);
		if (group >= 0 && items[group] != null && index >= 0 && index < items[group].length)
			item = items[group][index];
		return item;
	}
	/**
	 * 复位
	 */
	public static void reset() {
		// selectedState and hitLocked keep their values here; clearSelection is what resets them.
		groupNames = null;
		items = null;
		positions = null;
		sizes = null;
		activeGroup = null;
		selectedIndex = -1;
	}
	/**
	 * 在指定的指令组中添加指定的指令
	 * @param key 为null则不进行添加
	 * @param item 指令名称
	 * @param x 指令渲染的X坐标
	 * @param y 指令渲染的Y坐标
	 */
	public static void addItem(String key, String item, int x, int y) {
		boolean isOk = false;
		// A missing group, or a null key, makes this a silent no-op, so the group must already
		// exist; add creates it first.
		int group = indexOfGroup(key);
		if (group >= 0) {
			// 开始扩充
			if (items[group] == null) {
				// Item and position arrays are always allocated together, so positions[group] is
				// non-null whenever items[group] is.
				items[group] = new String[40];// 最多保持40
				positions[group] = new short[40][2];
			}
			// The loop stops one short of the end, so the last slot never takes an item and a
			// group holds at most 39; the failure message appears once those are all filled.
			for (int i = 0; i < items[group].length - 1; ++i) {
				if (items[group][i] == null) {
					items[group][i] = item;
					positions[group][i][0] = (short) x;
					positions[group][i][1] = (short) y;
					isOk = true;
					break;
				}
			}
			if (!isOk)
				ScreenInfo.showInfo("指令组<" + key + ">添加指令<" + item
						+ ">失败，指令组空间不足！");
		}
	}
	/**
	 * 替换指定指令组中的指令，旧指令不存在则不替换。
	 * @param key 指定指令组
	 * @param oldItem 被替换的指令
	 * @param newItem 用来替换指令
	 */
	public static void replaceItem(String key, String oldItem, String newItem) {
		int group = indexOfGroup(key);
		if (group >= 0 && items[group] != null) {
			// Only the first matching slot is renamed; its position stays as it was.
			int index = ScreenInfo.indexOfString(oldItem, items[group]);
			if (index >= 0)
				items[group][index] = newItem;
		}
	}
	/**
	 * 插入指令在指定指令的前面。
	 * 
	 * @param key 指定指令组
	 * @param refItem 参照指令
	 * @param newItem 需要插入指令
	 * @param x 插入的绘制X坐标
	 * @param y 插入的绘制Y坐标
	 * @return 成功则返回true，失败返回false。
	 */
	public static boolean insertItemBefore(String key, String refItem,
			String newItem, int x, int y) {
		boolean isOk = false;
		int group = indexOfGroup(key);
		// Requires item storage and a free second-to-last slot, so the shift below moves at most a
		// null into the last slot.
		if (group >= 0 && items[group] != null && items[group][items[group].length - 2] == null) {
			int located = -1, ipos = -1;
			// One pass finds the last slot equal to refItem; meeting newItem anywhere ends the
			// pass with -1, so a name already in the group is never inserted twice.
			for (int i = 0; i < items[group].length; ++i) {
				if (items[group][i] != null) {
					if (items[group][i].equals(newItem)) {
						ipos = -1;
						break;
					} else if (items[group][i].equals(refItem)) {
						ipos = i;
					}
				}
			}
			located = ipos;
			if (located >= 0) {
				// This shifts entries one slot to the right from the insert point. The final slot
				// stays null (the check above), so the list keeps its end.
				for (int j = items[group].length - 1; j > 0; --j) { // 暂时忽略最后一个
					// Example: with [A,B,C] and located 1 the shift gives [A,B,B,C], then slot 1
					// takes the new item N, giving [A,N,B,C].
					if (j > located) {
						items[group][j] = items[group][j - 1];
						positions[group][j][0] = positions[group][j - 1][0];
						positions[group][j][1] = positions[group][j - 1][1];
					}
				}
				items[group][located] = newItem;
				positions[group][located][0] = (short) x;
				positions[group][located][1] = (short) y;
				isOk = true;
			}
		}
		return isOk;
	}
	/**
	 * 插入指定指令到指定的指令组中。如果指令已经存在，不进行插入操作。
	 * @param key 指定指令组
	 * @param located 指令插入的下标（只有小于该指令组已经设置的最大指令容量，否则不能插入）
	 * @param item 指令
	 * @param x 插入的绘制X坐标
	 * @param y 插入的绘制Y坐标
	 * @return 成功则返回true，否则返回false。
	 */
	public static boolean insertItem(String key, int located, String item, int x, int y) {
		boolean isOk = false;
		int group = indexOfGroup(key);
		// Unlike addItem and insertItemBefore, this allocates storage for an existing group that
		// has none, so it can place a group's first item.
		if (group >= 0 && items[group] == null) {
			items[group] = new String[40];
			positions[group] = new short[40][2];
		}
		// located is checked only against the array length of 40, not against the current item
		// count.
		if (group >= 0 && located >= 0 && located < items[group].length
				&& items[group][items[group].length - 2] == null) {
			for (int i = 0; i < items[group].length; ++i) {
				if (items[group][i] != null && items[group][i].equals(item)) {
					// A name already present anywhere in the group cancels the insert.
					located = -1;// -1则不添加
					break;
				}
			}
			if (located >= 0) {
				for (int j = items[group].length - 1; j > 0; --j) { // 暂时忽略最后一个
					if (j > located) {
						items[group][j] = items[group][j - 1];
						positions[group][j][0] = positions[group][j - 1][0];
						positions[group][j][1] = positions[group][j - 1][1];
					}
				}
				items[group][located] = item;
				positions[group][located][0] = (short) x;
				positions[group][located][1] = (short) y;
				isOk = true;
			}
		}
		return isOk;
	}

	/**
	 * 删除指定指令组中的一个指令，如果存在的话
	 * 
	 * @param key 必须有效
	 * @param item 指定的指令
	 * @return 是否删除成功
	 */
	public static boolean removeItem(String key, String item) {
		boolean isOk = false;
		int group = indexOfGroup(key);
		if (group >= 0 && items[group] != null) {
			int hit = ScreenInfo.indexOfString(item, items[group]);
			if (hit >= 0) {
				// Items after the hit move one slot left together with their positions, and the
				// last slot is then cleared; removing B from [A,B,C] gives [A,C].
				for (int i = 0; i < items[group].length - 1; ++i) {
					if (i >= hit) {
						items[group][i] = items[group][i + 1];
						positions[group][i][0] = positions[group][i + 1][0];
						positions[group][i][1] = positions[group][i + 1][1];
					}
				}
				items[group][items[group].length - 1] = null;
				isOk = true;
			}

		}
		return isOk;
	}

	/**
	 * 删除指定的指令组
	 * @param key 指定的指令组，不存在不删除。
	 * @param isCleanup 是否清理指令资源
	 */
	public static void removeGroup(String key, boolean isCleanup) {
		int group = indexOfGroup(key);
		if (group >= 0) {
			// Freeing the name lets addGroup reuse the slot, and the arrays are nulled below so
			// the reused slot starts empty.
			groupNames[group] = null;
			// With isCleanup, each item's SpriteCache entry is removed by name, which also removes
			// it for any other group holding the same name.
			if (isCleanup) {
				if (items[group] != null) {
					for (int i=0; i < items[group].length; i++) {
						if (items[group][i] != null)
							SpriteCache.remove(items[group][i]);
					}
				}
			}
			items[group] = null;
			positions[group] = null;
			sizes[group] = null;
			// The shared focus is cleared only when it belongs to the removed group.
			if (activeGroup != null && activeGroup.equals(key)) {
				activeGroup = null;
				selectedIndex = -1;
			}
		}
	}

	/**
	 * 判断在鼠标点击的位置是否在指定指令组上方，判断在键盘的情况下是否可以显示焦点选择框
	 * 
	 * @param key
	 * @return 是返回true，否则返回false。
	 */
	public static boolean isActive(String key) {
		return activeGroup != null && key != null && activeGroup.equals(key);
	}

	/**
	 * 返回满足条件的指令组的名称
	 * 
	 * @return 如果hitTest被调用，则返回当前鼠标所在的指令组名称
	 */
	public static String getActiveGroup() {
		return activeGroup;
	}

	/**
	 * 设置指定指令组中指定指令的绘制(左上角)坐标
	 * 
	 * @param key
	 *            指令组的名称
	 * @param item
	 *            指令名称（必须存在）
	 * @param x
	 *            绘制X坐标
	 * @param y
	 *            绘制Y坐标
	 */
	public static void setPosition(String key, String item, int x, int y) {
		int grp = indexOfGroup(key);
		if (grp >= 0) {
			// Only the first item with that name moves; an unknown name changes nothing.
			for (int i = 0; i < items[grp].length; ++i) {
				if (items[grp][i] != null && item.equals(items[grp][i])) {
					positions[grp][i][0] = (short) x;
					positions[grp][i][1] = (short) y;
					break;
				}
			}
		}
	}

	/**
	 * 获得指定指令的状态
	 * 
	 * @param key
	 *            指令组名称
	 * @param item
	 *            按钮渲染指令名称
	 * @return 一般为0，否则为当前选定状态（1或2）
	 */
	public static int getStateOf(String key, String item) {
		if (isActive(key)) {
			int group = indexOfGroup(key);
			if (group >= 0) {
				int index = ScreenInfo.indexOfString(item, items[group]);
				// Nonzero only for the focused item of the focused group; for example, the pointed
				// item reports 2 while its neighbours report 0.
				if (index >= 0 && index == selectedIndex) {
					return selectedState;
				}
			}
		}
		return 0;
	}

	/**
	 * 获取当前鼠标按下或移动到的指令组中子指令的下标
	 * 
	 * @return -1表示未找到，否则返回移动到的下标
	 */
	public static int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * 判断鼠标事件或键盘移动到的位置
	 * 
	 * @param key
	 *            指定的指令组
	 */
	public static int hitTest(String key) {
		int hRange, vRange;
		// In AppState 3 items are tested against their exact sprite bounds; in any other state
		// each rect is padded by 4 px left and right and 3 px top and bottom.
		if (AppState.getState() == 3 || AppState.getState() == 3) {
			hRange = vRange = 0;
		} else{
			hRange = 4; vRange = 3;
		}
		
		int group = indexOfGroup(key);
		int activate = -1;
		if (group >= 0 && items[group] != null) {
			// Only items before the first null are tested, in order, and the first one that
			// matches ends the scan.
			int cnt = firstFreeSlot(key);
			final int hHit = InputState.getX(),
					vHit = InputState.getY();
			// UiHelper reports -1 when there is no press or no pointer; a current x of -1 selects
			// the keyboard branch below.
			final int ptrPressX = UiHelper.getPressX();
			final int ptrPressY = UiHelper.getPressY();
			final int ptrX = UiHelper.getCurX();
			UiHelper.getCurY();
			// The lock is checked after the reads and before the reset, so a locked selection
			// survives until clearSelection.
			if (hitLocked)
				return -1;
			// Each unlocked call starts from no focus, so a call where nothing is hit leaves every
			// group unfocused.
			activeGroup = null;
			selectedIndex = -1;
			selectedState = 0;
			for (int i = 0; i < cnt; ++i) {
				// Example: an item at (100, 50) with a 40x20 sprite and the 4/3 padding is tested
				// against x 96, y 47, w 48, h 26.
				int x = positions[group][i][0] - hRange, y = positions[group][i][1] - vRange;
				int sub = SpriteCache.indexOf(items[group][i]);
				int w = SpriteCache.getWidth(sub) + hRange * 2, h = SpriteCache.getHeight(sub) + vRange * 2;
				if (ptrX == -1) {//键盘状态点
					if (ScreenInfo.hitTestRect(hHit, vHit, x, y, w, h)) {
						activeGroup = key;
						selectedIndex = i;
						// A keyboard hit sets state 1 but never activates, since the returned
						// value stays -1; it only highlights the item.
						activate = -1;
						selectedState = 1;
						hitLocked = true;
						break;
					}
				}
				else {
					if (UiHelper.isPointInRect(x, y, w, h)) {
						// The lock is taken as soon as the pointer is over the rect, whether or
						// not the region checks below pass.
						hitLocked = true;
						
						// Inside either input region the item shows as state 2; otherwise the
						// group takes focus with no item selected.
						if (InputState.isInRegion(8, x, y, w, h) 
								|| InputState.isInRegion(1, x, y, w, h)) {
							activeGroup = key;
							selectedIndex = i;
							selectedState = 2;
						}
						else {
							activeGroup = key;
							selectedIndex = -1;
							selectedState = 0;
						}
						
						// A recorded press blanks activeGroup and the state, and the item's index
						// is returned only when the press point lies inside the same rect.
						if (ptrPressX != -1) {
							activeGroup = "";
							selectedState = 0;
							if (ScreenInfo.hitTestRect(ptrPressX, ptrPressY, x, y, w,
									h)) {
								activate = i;
								break;
							} else
								selectedIndex = -1;
						}
						// The first item under the pointer ends the scan, with or without a press.
						break;
					}
				}
			}
		}
		return activate;
	}

	/**
	 * 根据当前状态绘制指定实体指令
	 * 
	 * @param key
	 *            指定的指令组
	 * @param item
	 *            指定的指令组中的指令
	 */
	public static void drawItem(String key, String item) {
		int group = indexOfGroup(key);
		if (group >= 0) {
			// count is 0 for a group without items, so the loop and its equals calls run only over
			// filled slots.
			int count = firstFreeSlot(key);
			for (int i = 0; i < count; ++i) {
				boolean isActive = activeGroup != null && activeGroup.equals(key);
				if (items[group][i].equals(item)) {
					SpriteCache.draw(positions[group][i][0],
							positions[group][i][1], items[group][i], isActive && selectedIndex == i ? selectedState : 0);
					break;
				}
			}
		}
	}

	/**
	 * 获取当前焦点或按下的指令状态
	 * 
	 * @return 0为普通，为1或2的时候，都说明该指令被选定
	 */
	public static int getSelectedState() {
		return selectedState;
	}

	/**
	 * 获取指令组中的指令的绘制的X坐标
	 * 
	 * @param group
	 *            指令组
	 * @param item
	 *            指定指令
	 * @return 返回绘制的X坐标，如果不存在则返回-1。
	 */
	public static int getPositionX(String group, String item) {
		int index = indexOfGroup(group);
		if (index >= 0) {
			int pos = ScreenInfo.indexOfString(item, items[index]);
			if (pos >= 0) {
				return positions[index][pos][0];
			}
		}
		return -1;
	}

	/**
	 * 根据当前状态绘制指定组的指令
	 * 
	 * @param key
	 */
	public static void drawGroup(String key) {
		int group = indexOfGroup(key);
		if (group >= 0) {
			// Draws every filled slot at its stored position; an item without a SpriteCache entry
			// draws nothing.
			int count = firstFreeSlot(key);
			for (int i = 0; i < count; ++i) {
				boolean isActive = activeGroup != null && activeGroup.equals(key);
				SpriteCache.draw(positions[group][i][0], positions[group][i][1],
						items[group][i], isActive && selectedIndex == i ? selectedState : 0);
			}
		}
	}

	/**
	 * 获取指令的绘制的Y坐标
	 * 
	 * @param group
	 *            指令组
	 * @param item
	 *            指定指令
	 * @return 返回绘制的Y坐标，如果不存在则返回-1。
	 */
	public static int getPositionY(String group, String item) {
		int index = indexOfGroup(group);
		if (index >= 0) {
			int pos = ScreenInfo.indexOfString(item, items[index]);
			if (pos >= 0) {
				return positions[index][pos][1];
			}
		}
		return -1;
	}

	/**
	 * 清除焦点或按下的状态：activeGroup为""时置为null，selectedIndex为-1，selectedState为0
	 */
	public static void clearSelection() {
		if (activeGroup == "")
			activeGroup = null;
		selectedIndex = -1;
		selectedState = 0;
		// Releasing hitLocked is what lets the next hitTest recompute the focus.
		hitLocked = false;
	}

	/**
	 * 获取指定指令组中的所有指令的坐标
	 * 
	 * @param group
	 *            指定指令组
	 * @return 不存在，则返回null，否则返回指定组中包含的所有指令的坐标（左上角）对
	 */
	public static short[][] getPositions(String group) {
		int grp = indexOfGroup(group);
		// Returns the table's own array rather than a copy, so writes through it move the items;
		// null while the group has no items.
		return grp >= 0 ? positions[grp] : null;
	}

	/**
	 * Allocates the four per-group arrays at the starting capacity; only addGroup calls it, and
	 * only when groupNames is null.
	 */
	private static void init() {
		groupNames = new String[GROUP_CAPACITY];
		items = new String[GROUP_CAPACITY][];
		positions = new short[GROUP_CAPACITY][][];
		sizes = new short[GROUP_CAPACITY][][];
	}

	/**
	 * 获取指定指令组中所有指令的大小
	 * 
	 * @param key
	 *            指定指令组
	 * @return 不存在，则返回null，否则返回指定组中包含的所有指令的大小（宽、高）对，不包含间隔值
	 */
	public static short[][] getSizes(String key) {
		int grp = indexOfGroup(key);
		if (grp >= 0) {
			// Built once per group from SpriteCache sizes by item name, over every slot including
			// empty ones, and kept until removeGroup or reset drops it; it contains no hit
			// padding.
			if (sizes[grp] == null) {
				sizes[grp] = new short[items[grp].length][];
				for (int i = 0; i < items[grp].length; ++i) {
					String item = items[grp][i];
					sizes[grp][i] = new short[2];
					sizes[grp][i][0] = (short) SpriteCache.getWidth(item);
					sizes[grp][i][1] = (short) SpriteCache.getHeight(item);
				}
			}
			return sizes[grp];
		} else
			return null;
	}
	/**
	 * 返回满足条件的第一个空闲的位置下标
	 * @param key 指定的指令组
	 * @return 如果成功返回该组中第一个为null，的指令下标，否则返回0。
	 */
	public static int firstFreeSlot(String key) {
		int group = indexOfGroup(key);
		// Returns 0 for a missing group, a group without items, or an array with no null; for
		// [A,B,null,...] it returns 2, which the draw and hit loops use as the count.
		if (group >= 0 && items != null && items[group] != null) {
			for (int i = 0; i < items[group].length; ++i) {
				if (items[group][i] == null)
					return i;
			}
		}
		return 0;
	}

	private static int indexOfGroup(String key) {
		// Returns -1 before the first addGroup and for a null key, and any negative lookup result
		// becomes -1.
		int index = groupNames != null && key != null ? ScreenInfo.indexOfString(key,
				groupNames) : -1;
		return index < 0 ? -1 : index;
	}

	// Names the screens call the operations above by.
	public static void placeCommand(String key, String item, int x, int y) { addItem(key, item, x, y); }
	public static void addCommand(String key, String item, int x, int y) { addItem(key, item, x, y); }
	// DepotManager and HdGameState add to groups they never create: the group is made on first use
	public static void add(String key, String item, int x, int y) { addGroup(key); addItem(key, item, x, y); }
	public static void place(String key, String item, int x, int y) { addItem(key, item, x, y); }
	public static void moveCommand(String key, String item, int x, int y) { setPosition(key, item, x, y); }
	public static void setItemPosition(String key, String item, int x, int y) { setPosition(key, item, x, y); }
	public static void setCommandPos(String key, String item, int x, int y) { setPosition(key, item, x, y); }
	public static void setItemPos(String key, String item, int x, int y) { setPosition(key, item, x, y); }
	public static int createGroup(String key) { return addGroup(key); }
	// opens each of ArenaPanel's layouts: the group and its commands go, so that the getGroupState
	// after it adds the group afresh and the layout is made anew
	public static void createGroup(String key, boolean isCleanup) { removeGroup(key, isCleanup); }
	/**
	 * The boolean argument is ignored and addGroup's 0/1/2 code is passed through.
	 */
	public static int create(String key, boolean plain) { return addGroup(key); }
	/**
	 * Only registers the group; activeGroup is not changed.
	 */
	public static int setActive(String key, boolean plain) { return addGroup(key); }
	public static int register(String key) { return addGroup(key); }
	public static int ensureGroup(String key) { return addGroup(key); }
	public static int initGroup(String key) { return addGroup(key); }
	/**
	 * Unlike the private init(), this overload registers a single group.
	 */
	public static int init(String key) { return addGroup(key); }
	public static void remove(String key, boolean isCleanup) { removeGroup(key, isCleanup); }
	public static void clearGroup(String key, boolean isCleanup) { removeGroup(key, isCleanup); }
	public static void clear(String key, boolean isCleanup) { removeGroup(key, isCleanup); }
	/**
	 * Removes the group rather than hiding it.
	 */
	public static void setHidden(String key, boolean isCleanup) { removeGroup(key, isCleanup); }
	public static void removeAll() { reset(); }
	public static void clearAll() { reset(); }
	public static void draw(String key) { drawGroup(key); }
	/**
	 * Draws the group.
	 */
	public static void setCommand(String key) { drawGroup(key); }
	public static int getItemX(String key, String item) { return getPositionX(key, item); }
	public static int getCommandX(String key, String item) { return getPositionX(key, item); }
	public static int getItemY(String key, String item) { return getPositionY(key, item); }
	public static int getCommandY(String key, String item) { return getPositionY(key, item); }
	/**
	 * Each of these runs a full hitTest, with its effects on the shared focus and the lock.
	 */
	public static int getPressed(String key) { return hitTest(key); }
	public static int runGroup(String key) { return hitTest(key); }
	public static int getPressedIndex(String key) { return hitTest(key); }
	public static int getClickedIndex(String key) { return hitTest(key); }
	public static int getClicked(String key) { return hitTest(key); }
	public static int update(String key) { return hitTest(key); }
	public static int pollSelection(String key) { return hitTest(key); }
	public static int getHitIndex(String key) { return hitTest(key); }
	public static int getResult(String key) { return hitTest(key); }
	/**
	 * These return the first free slot index, which equals the item count while items stay packed.
	 */
	public static int size(String key) { return firstFreeSlot(key); }
	public static int count(String key) { return firstFreeSlot(key); }
	public static int getItemCount(String key) { return firstFreeSlot(key); }
	public static int getCommandCount(String key) { return firstFreeSlot(key); }
	public static int itemCount(String key) { return firstFreeSlot(key); }
	public static String getCommandName(String key, int index) { return getItem(key, index); }
	public static String getItemName(String key, int index) { return getItem(key, index); }
	public static String getSelectedGroup() { return getActiveGroup(); }
	public static String getFocusedGroup() { return getActiveGroup(); }
	public static String focusedGroup() { return getActiveGroup(); }
	public static String getTouchedGroup() { return getActiveGroup(); }
	public static int getFocusedIndex() { return getSelectedIndex(); }
	public static int getFocusIndex() { return getSelectedIndex(); }
	public static int getActiveIndex() { return getSelectedIndex(); }
	public static int focusedIndex() { return getSelectedIndex(); }
	public static int getTouchedIndex() { return getSelectedIndex(); }
	public static int getFocusState() { return getSelectedState(); }
	public static int getFocusedState() { return getSelectedState(); }
	public static int getPointerState() { return getSelectedState(); }
	public static int getTouchState() { return getSelectedState(); }
	public static int getFocusMode() { return getSelectedState(); }

	/** The shared selection state when it lies in this group, else 0. */
	public static int getState(String key) {
		return isActive(key) ? selectedState : 0;
	}

	// ArenaPanel and TipHelper add the group by this name and lay it out when it is new (0)
	public static int getGroupState(String key) { return addGroup(key); }
	public static int getHit(String key) { return hitTest(key); }
	public static int getInput(String key) { return hitTest(key); }
	/**
	 * Returns the shared selectedState, not a separate event code.
	 */
	public static int getEventType() { return getSelectedState(); }
	public static int getX(String key, String item) { return getPositionX(key, item); }
	public static int getY(String key, String item) { return getPositionY(key, item); }
	/**
	 * This form always removes the items' SpriteCache entries too.
	 */
	public static void clear(String key) { removeGroup(key, true); }
	public static void reset(String key, boolean isCleanup) { removeGroup(key, isCleanup); }
	public static int getCount(String key) { return firstFreeSlot(key); }
	public static void addButton(String key, String item, int x, int y) { addItem(key, item, x, y); }
}

/*
 * Groups CommandBuffer command keys into named groups of up to 30 items and turns key and pointer
 * input into a selected item. A group is either a menu group (state 0), whose items are stacked
 * vertically and centred inside a bounds rectangle from addMenu, or a plain group (state 1), whose
 * items sit at coordinates stored per item. Both layouts take each item's width and height from
 * CommandBuffer, and handleInput rebuilds the same positions the draw methods use. handleInput
 * returns the selected item's key followed by a state digit, and records the last pointer-hit
 * plain item for drawMenu's highlight. Group data sits in static parallel arrays indexed by group
 * slot, created by the first addGroup or addMenu and dropped by clearAll.
 */
package valneRen.game.comUI;

import scriptAPI.Renderer.AppState;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;

import valneRen.Clock;
import valneRen.game.TipPanel;

/**
 * All state is static and shared by every screen; a group name maps to one slot, found by the
 * linear scan in indexOf.
 */
public class MenuGroup {
    // 常量定义
    private static final int maxItems = 30;
    private static String[] groupNames;
    private static String[][] items;
    /**
     * Menu groups only: {x, y, width, height}; items are centred across the width and spread down
     * the height.
     */
    private static short[][] itemBounds;
    /**
     * Selected item per group, -1 after clearSelection; a byte holds every index below 30.
     */
    private static byte[] selectedIndex;
	/**
	 * 0 for a menu group made by addMenu, 1 for a plain group made by addGroup; most item methods
	 * act on only one of the two kinds.
	 */
	private static byte[] menuStates; 
    /**
     * Minimum milliseconds between two key moves of the selection in handleInput.
     */
    static int scrollDelay = 150;
    static final int defaultDelay = 150;
	/**
	 * Per-item positions for plain groups, allocated together with the item array by addRollItem
	 * or insertItem.
	 */
	static short[][]  itemX, itemY;
	/**
	 * Key of the last plain-group item hit by the pointer in handleInput; drawMenu highlights a
	 * plain item only when it equals this key.
	 */
	static String lastSelected = "";
    /**
     * Time of the last accepted key move, shared by all groups.
     */
    static long lastNavTime;

    /**
     * 添加指令组
     * 
     * @param defaultValue 默认值
     * @return 0表示成功，1表示缓冲区满，2表示已存在
     */
    public static int addGroup(String defaultValue) {
        int result = 0;
        // Arrays are created on first use here or in addMenu, and again after clearAll has dropped
        // them.
        if (groupNames == null) {
            initArrays();
        }

        // 检查是否已存在相同名称的组
        if (indexOf(defaultValue) < 0) {
            for (int i = 0; i < groupNames.length; i++) {
                if (groupNames[i] == null) {
                    menuStates[i] = 1; // 标记为普通组
                    groupNames[i] = defaultValue;
                    return result;
                }
            }
            ScreenInfo.printError("\u6dfb\u52a0\u6307\u4ee4\u7ec4\u7f13\u51b2\u533a\u6ea2\u51fa\uff01");
            return 1;
        }
        return 2;
    }

    /**
     * 添加菜单组
     * 
     * @param settingsName 菜单标识名称
     * @param x            横向布局起始X坐标
     * @param y            横向布局起始Y坐标
     * @param width        布局宽度
     * @param height       布局高度
     * @return 0表示成功，1表示缓冲区满，2表示已存在
     */
    public static int addMenu(String settingsName, int x, int y, int width, int height) {
        int result = 0;
        if (groupNames == null) {
            initArrays();
        }

        // 检查是否已存在相同名称的组
        if (indexOf(settingsName) < 0) {
            for (int i = 0; i < groupNames.length; i++) {
                if (groupNames[i] == null) {
                    menuStates[i] = 0; // 标记为菜单组
                    groupNames[i] = settingsName;
                    // Only menu groups get a bounds array; getBounds returns null for plain
                    // groups.
                    itemBounds[i] = new short[4];
                    itemBounds[i][0] = (short) x;
                    itemBounds[i][1] = (short) y;
                    itemBounds[i][2] = (short) width;
                    itemBounds[i][3] = (short) height;
                    return result;
                }
            }
            ScreenInfo.printError("\u6dfb\u52a0\u6307\u4ee4\u83dc\u5355\u7f13\u51b2\u533a\u6ea2\u51fa\uff01");
            return 1;
        }
        return 2;
    }

    /**
     * 处理输入事件，更新选择状态并返回组项名称及选择状态
     * 
     * @param settingsName 组名
     * @param action      按位标志：1处理按键，2处理触点
     * @return 选中项名称与状态拼接的字符串
     */
    public static String handleInput(String settingsName, int action) {
        int offsetX = 0, offsetY = 0;
        // Press rectangles are padded by 8 horizontally and 4 vertically on each side unless
        // AppState.getMode() is 3.
        if (AppState.getMode() != 3 && AppState.getMode() != 3) {
            offsetX = 8;
            offsetY = 4;
        }

        long currentTime = Clock.currentTimeMillis();
        // InputState.update() runs before every key and pointer query below.
        InputState.update();
        String returnValue = "";
        int groupIndex = indexOf(settingsName);

        // An unknown group, or one with no item array yet, returns the empty string.
        if (groupIndex >= 0 && items[groupIndex] != null) {
            int itemCount = getItemCount(settingsName);
            int currentSelected = selectedIndex[groupIndex];
            // The starting state comes from TipPanel.checkState(); input is read only when it is
            // 0, and the final state is appended to the result.
            int state = TipPanel.checkState();

            if (state == 0) {
                // Key code 65536 sets state 2 and leaves the selection; key codes 1 and 2 move the
                // selection back or forward, wrapping at either end.
                if ((action & 1) == 1 && InputState.isKeyPressed(65536)) {
                    state = 2;
                    InputState.clear();
                } else if ((action & 1) == 1 && (InputState.isKeyPressed(1) || InputState.isKeyRepeated(1))) {
                    // Moves are throttled: with the 150 ms delay, a move at 1000 ms blocks a
                    // repeat at 1120 ms and lets one through at 1160 ms.
                    if (currentTime - lastNavTime > scrollDelay) {
                        lastNavTime = currentTime;
                        currentSelected--;
                        if (currentSelected < 0) {
                            // Wraps to the last item; a selection of -1 left by clearSelection
                            // also lands here on a backward move.
                            currentSelected = itemCount - 1;
                        }
                        if (InputState.isKeyPressed(1) || InputState.isKeyRepeated(1)) {
                            InputState.clear();
                        }
                    }
                } else if ((action & 1) == 1 && (InputState.isKeyPressed(2) || InputState.isKeyRepeated(2))) {
                    if (currentTime - lastNavTime > scrollDelay) {
                        lastNavTime = currentTime;
                        currentSelected++;
                        if (currentSelected >= itemCount) {
                            currentSelected = 0;
                        }
                        if (InputState.isKeyPressed(2)) {
                            InputState.clear();
                        }
                    }
                } else if ((action & 2) == 2) {
                    // Menu groups rebuild the stacked layout of drawMenu from the same bounds and
                    // command sizes.
                    if (menuStates[groupIndex] == 0) { // 菜单组
                        int totalItemWidth = 0;
                        for (int i = 0; i < itemCount; i++) {
                            totalItemWidth += CommandBuffer.getCommandWidth(items[groupIndex][i]);
                        }
                        // Example: bounds height 200 and three items 40 high give a total of 120
                        // and a gap of (200-120)/4 = 20, so items start at y+20, y+80 and y+140;
                        // when items overflow the height the gap is clamped to 0.
                        int gap = (itemBounds[groupIndex][3] - totalItemWidth) / (itemCount + 1);
                        if (gap < 0)
                            gap = 0;
                        short currentX = itemBounds[groupIndex][0];
                        int currentY = itemBounds[groupIndex][1] + gap;
                        short itemWidth = itemBounds[groupIndex][2];
                        int hoverIndex = -1;

                        for (int i = 0; i < itemCount; i++) {
                            int itemHeight = CommandBuffer.getCommandWidth(items[groupIndex][i]);
                            // getCommandWidth gives each item's height and getCommandValue its
                            // width, the same values drawMenu lays out with.
                            if (InputState.isPointerIn(1, currentX + (itemWidth - CommandBuffer.getCommandValue(items[groupIndex][i])) / 2,
                                    currentY, itemWidth, itemHeight)) {
                                hoverIndex = i;
                                // A hit starts the TipPanel press effect on the padded item
                                // rectangle and reports state 1.
                                TipPanel.startPress(currentX - offsetX, currentY - offsetY, itemWidth + offsetX * 2,
                                        itemHeight + offsetY * 2);
                                state = 1;
                                break;
                            }
                            currentY += itemHeight + gap;
                        }
                        // Without a hit the previous selection stays.
                        currentSelected = hoverIndex >= 0 ? hoverIndex : currentSelected;
                    } else { // 普通组
                        for (int i = 0; i < itemCount; i++) {
                            // Plain items are hit-tested at their stored position, widened by the
                            // padding on every side.
                            if (InputState.isPointerIn(1, itemX[groupIndex][i] - offsetX, itemY[groupIndex][i] - offsetY,
                                    CommandBuffer.getCommandValue(items[groupIndex][i]) + offsetX * 2,
                                    CommandBuffer.getCommandWidth(items[groupIndex][i]) + offsetY * 2)) {
                                TipPanel.startPress(itemX[groupIndex][i] - offsetX, itemY[groupIndex][i] - offsetY,
                                        CommandBuffer.getCommandValue(items[groupIndex][i]) + offsetX * 2,
                                        CommandBuffer.getCommandWidth(items[groupIndex][i]) + offsetY * 2);
                                state = 1;
                                currentSelected = i;
                                // Recording the key here is what lets drawMenu highlight this
                                // plain item.
                                lastSelected = items[groupIndex][i];
                                break;
                            }
                        }
                    }
                }
            }
            // State 2, whether set by key 65536 or returned by TipPanel.checkState(), is followed
            // by another InputState.clear().
            if (state == 2) {
                InputState.clear();
            }
            selectedIndex[groupIndex] = (byte) currentSelected;
            // Example: selection 1 in {"ok", "back"} with state 2 returns "back2"; a negative
            // selection gives just the state digit, such as "0".
            returnValue = (currentSelected >= 0 ? items[groupIndex][currentSelected] : "") + state;
        }
        return returnValue;
    }

    /**
     * 清空所有数据
     */
    public static void clearAll() {
        // Once groupNames is null, indexOf finds no group, so every other call does nothing or
        // returns its not-found value until addGroup or addMenu re-creates the arrays.
        groupNames = null;
        items = null;
        itemBounds = null;
        selectedIndex = null;
        itemX = null;
        itemY = null;
    }

    /**
     * 添加项到指定组
     * 
     * @param groupName 组名
     * @param itemName  项名
     */
    public static void addItem(String groupName, String itemName) {
        int i = indexOf(groupName);
        // Only menu groups take items here; plain groups need a position and use addRollItem or
        // insertItem.
        if (i >= 0 && menuStates[i] == 0) {
            if (items[i] == null) {
                items[i] = new String[maxItems];
            }
            // No duplicate check; with all 30 slots filled the item is not added and nothing is
            // reported.
            for (int j = 0; j < items[i].length; j++) {
                if (items[i][j] == null) {
                    items[i][j] = itemName;
                    return;
                }
            }
        }
    }

    /**
     * 替换指定项的值
     * 
     * @param groupName    组名
     * @param originalItem 原项名
     * @param newItem      新项名
     */
    public static void replaceItem(String groupName, String originalItem, String newItem) {
        int i = indexOf(groupName);
        if (i >= 0) {
            // Only the first match is replaced, and newItem is not checked for an existing copy.
            for (int j = 0; j < items[i].length; j++) {
                if (items[i][j] != null && items[i][j].equals(originalItem)) {
                    items[i][j] = newItem;
                    return;
                }
            }
        }
    }

    /**
     * 插入新项到指定位置（在refPoint之前）
     * 
     * @param groupName 组名
     * @param refPoint   参照点项名
     * @param newItem      新项名
     * @param x            项X坐标
     * @param y            项Y坐标
     * @return 是否插入成功
     */
    public static boolean insertItemBefore(String groupName, String refPoint, String newItem, int x, int y) {
        boolean result = false;
        int targetPosition = -1;
        int i = indexOf(groupName);

        // Plain groups with at least one item only; a reference point that is absent makes the
        // call return false.
        if (i >= 0 && menuStates[i] == 1 && items[i] != null) {
            // 检查是否已存在新项或找到参照点
            int refPosition = -1;
            // 先检查是否已存在相同项
            for (int j = 0; j < items[i].length; j++) {
                if (items[i][j] != null && items[i][j].equals(newItem)) {
                    refPosition = -1;
                    break;
                }
                if (items[i][j] != null && items[i][j].equals(refPoint)) {
                    refPosition = j;
                }
            }
            targetPosition = refPosition;

            if (targetPosition >= 0) {
                // 将参照点后的项向后移动
                for (int j = items[i].length - 1; j > 0; j--) { // 从后往前移
                    if (j > targetPosition) {
                        items[i][j] = items[i][j - 1];
                        itemX[i][j] = itemX[i][j - 1];
                        itemY[i][j] = itemY[i][j - 1];
                    }
                }
                items[i][targetPosition] = newItem;
                itemX[i][targetPosition] = (short) x;
                itemY[i][targetPosition] = (short) y;
                result = true;
            }
        }
        return result;
    }

    /**
     * 绘制组项
     * 
     * @param groupName     组名
     * @param itemName       项名
     * @param isActive  是否激活状态
     * @param isEnabled    是否启用状态
     */
    public static void drawItem(String groupName, String itemName, boolean isActive, boolean isEnabled) {
        int i = indexOf(groupName);
        if (i >= 0) {
            int itemCount = getItemCount(groupName);
            if (menuStates[i] == 0) { // 菜单组
                int totalItemWidth = 0;
                for (int j = 0; j < itemCount; j++) {
                    totalItemWidth += CommandBuffer.getCommandWidth(items[i][j]);
                }
                // Example: height 200 with three items 40 high gives (200-120-10)/4 = 17, so the
                // first item starts at y+22 and the second at y+79.
                int gap = (itemBounds[i][3] - totalItemWidth - 10) / (itemCount + 1);
                short currentX = itemBounds[i][0];
                int currentY = itemBounds[i][1] + gap + 5;
                short itemWidth = itemBounds[i][2];

                for (int j = 0; j < itemCount; j++) {
                    // Items before the match only advance currentY; the matched item is drawn
                    // centred on the bounds width and the method stops.
                    if (items[i][j].equals(itemName)) {
                        CommandBuffer.drawCommand(
                	                currentX + (itemWidth - CommandBuffer.getCommandValue(items[i][j])) / 2,
                	                currentY, items[i][j], isActive, isEnabled);
                        return;
                    }
                    currentY += CommandBuffer.getCommandWidth(items[i][j]) + gap;
                }
            } else { // 普通组
                for (int j = 0; j < itemCount; j++) {
                    if (items[i][j].equals(itemName)) {
                        CommandBuffer.drawCommand(itemX[i][j], itemY[i][j], items[i][j], isActive,
                                isEnabled);
                        return;
                    }
                }
            }
        }
    }

	/**
	 * 添加滚动项到指定组
	 * 
	 * @param name 组名
	 * @param item 项名
	 * @param x    项X坐标
	 * @param y    项Y坐标
	 */
	public static void addRollItem(String name, String item, int x, int y) {
		int i = indexOf(name);
		// Plain groups only; the key array and both coordinate arrays are allocated together on
		// the first item.
		if (i >= 0 && menuStates[i] == 1) {
			if (items[i] == null) {
				items[i] = new String[maxItems];
				itemX[i] = new short[maxItems];
				itemY[i] = new short[maxItems];
			}
			// No duplicate check; with 30 items already present the call does nothing.
			for (int j = 0; j < items[i].length; j++) {
				if (items[i][j] == null) {
					items[i][j] = item;
					itemX[i][j] = (short) x;
					itemY[i][j] = (short) y;
					break;
				}
			}
		}
	}

    /**
     * 绘制菜单
     * 
     * @param groupName     组名
     * @param isActive  是否激活状态
     * @param isEnabled    是否启用状态
     */
    public static void drawMenu(String groupName, boolean isActive, boolean isEnabled) {
        // Highlighting needs isActive and TipPanel.isPressed(); a menu item must also be the
        // selected one, and a plain item must also equal lastSelected.
        int isDunboluoItem = isActive && TipPanel.isPressed() ? 1 : 0;
        int i = indexOf(groupName);
        if (i >= 0) {
            int itemCount = getItemCount(groupName);
            if (menuStates[i] == 0) { // 菜单组
                int totalItemWidth = 0;
                for (int j = 0; j < itemCount; j++) {
                    totalItemWidth += CommandBuffer.getCommandWidth(items[i][j]);
                }
                // Same gap formula as handleInput, so drawn and hit-tested menu positions line up.
                int gap = (itemBounds[i][3] - totalItemWidth) / (itemCount + 1);
                if (gap < 0)
                    gap = 0;
                short currentX = itemBounds[i][0];
                int currentY = itemBounds[i][1] + gap;
                short itemWidth = itemBounds[i][2];

                for (int j = 0; j < itemCount; j++) {
                    // Each item is centred across the bounds width: width 100 and an item 60 wide
                    // put it at x+20.
                    CommandBuffer.drawCommand(
                            currentX + (itemWidth - CommandBuffer.getCommandValue(items[i][j])) / 2,
                            currentY, items[i][j], selectedIndex[i] == j && isDunboluoItem != 0, isEnabled);
                    currentY += CommandBuffer.getCommandWidth(items[i][j]) + gap;
                }
            } else { // 普通组
                for (int j = 0; j < itemCount; j++) {
                    CommandBuffer.drawCommand(itemX[i][j], itemY[i][j], items[i][j],
                            selectedIndex[i] == j && isDunboluoItem != 0 && getLastSelected().equals(items[i][j]),
                            isEnabled);
                }
            }
        }
    }

    /**
     * 移除指定组
     * 
     * @param groupName 组名
     * @param isDeleteCommand 是否删除指令
     */
    public static void removeGroup(String groupName, boolean isDeleteCommand) {
        int i = indexOf(groupName);
        if (i >= 0) {
            // Nulling the name frees the slot; the item keys leave CommandBuffer only when
            // isDeleteCommand is true.
            groupNames[i] = null;
            if (isDeleteCommand && items[i] != null) {
                for (int j = 0; j < items[i].length; j++) {
                    if (items[i][j] != null) {
                        CommandBuffer.removeCommand(items[i][j]);
                    }
                }
            }
            items[i] = null;
            itemBounds[i] = null;
            // Clears the slot's items, bounds and selection, so a group added later in this slot
            // starts from its first item.
            selectedIndex[i] = 0;
        }
    }

    /**
     * 设置边界中的单个值
     * 
     * @param groupName 组名
     * @param index     边界值索引
     * @param value     边界值
     */
    public static void setBoundValue(String groupName, int index, int value) {
        int i = indexOf(groupName);
        if (i >= 0 && menuStates[i] == 0) {
            // Index 0 to 3 picks x, y, width or height; plain groups are ignored.
            itemBounds[i][index] = (short) value;
        }
    }

	/**
	 * 在指定索引位置插入项
	 * 
	 * @param groupId 组名
	 * @param index   插入位置索引
	 * @param item    项名
	 * @param x       项X坐标
	 * @param y       项Y坐标
	 * @return 是否插入成功
	 */
	public static boolean insertItem(String groupId, int index, String item, int x, int y) {
		boolean success = false;
		int i = indexOf(groupId);
		// Plain groups only, and index must lie in 0..29; an index past the current items leaves
		// empty slots before the new one, and getItemCount stops at the first empty slot.
		if (i >= 0 && menuStates[i] == 1 && index >= 0 && index < maxItems) {
			if (items[i] == null) {
				items[i] = new String[maxItems];
				itemX[i] = new short[maxItems];
				itemY[i] = new short[maxItems];
			}
			// 检查是否已存在相同项
			boolean exists = false;
			// An existing copy of item makes the call return false with nothing moved.
			for (int j = 0; j < items[i].length; j++) {
				if (items[i][j] != null && items[i][j].equals(item)) {
					exists = true;
					break;
				}
			}

			if (!exists) {
				// 将插入点后的项向后移动
				for (int j = items[i].length - 1; j > 0; j--) {
					if (j > index) {
						items[i][j] = items[i][j - 1];
						itemX[i][j] = itemX[i][j - 1];
						itemY[i][j] = itemY[i][j - 1];
					}
				}
				items[i][index] = item;
				itemX[i][index] = (short) x;
				itemY[i][index] = (short) y;
				success = true;
			}
		}
		return success;
	}

    /**
     * 设置组的边界
     * 
     * @param groupName 组名
     * @param x         边界X坐标
     * @param y         边界Y坐标
     * @param width       边界宽度
     * @param height    边界高度
     */
    public static void setBounds(String groupName, int x, int y, int width, int height) {
        int i = indexOf(groupName);
        if (i >= 0 && menuStates[i] == 0) {
            itemBounds[i][0] = (short) x;
            itemBounds[i][1] = (short) y;
            itemBounds[i][2] = (short) width;
            itemBounds[i][3] = (short) height;
        }
    }

    /**
     * 设置组项坐标
     * 
     * @param groupName 组名
     * @param itemName       项名
     * @param x           项X坐标
     * @param y           项Y坐标
     */
    public static void setItemCoords(String groupName, String itemName, int x, int y) {
        int i = indexOf(groupName);
        if (i >= 0 && menuStates[i] == 1) {
            for (int j = 0; j < items[i].length; j++) {
                if (items[i][j] != null && itemName.equals(items[i][j])) {
                    itemX[i][j] = (short) x;
                    itemY[i][j] = (short) y;
                    return;
                }
            }
        }
    }

    /**
     * 绘制菜单组（启用状态）
     * 
     * @param groupName 组名
     * @param isActive 是否激活状态
     */
    public static void drawMenuSimple(String groupName, boolean isActive) {
        // Draws with isEnabled fixed to true.
        drawMenu(groupName, isActive, true);
    }

    /**
     * 设置选择索引
     * @param name 组名
     * @param index 选择索引
     */
    public static void setSelection(String name, int index) {
        int i = indexOf(name);
        if (i >= 0) {
            // Cast to byte without a range check against the item count.
            selectedIndex[i] = (byte) index;
        }
    }

    /**
     * 清除选择状态
     * @param name 组名
     */
    public static void clearSelection(String name) {
        int i = indexOf(name);
        if (i >= 0) {
            // With -1, handleInput returns only the state digit until a key or pointer sets a new
            // selection.
            selectedIndex[i] = -1;
        }
    }

	/**
	 * 从组中移除指定项
	 * 
	 * @param name 组名
	 * @param item 项名
	 * @return 是否移除成功
	 */
	public static boolean removeItem(String name, String item) {
		boolean success = false;
		int i = indexOf(name);
		// Plain groups only; returns false when the item is absent.
		if (i >= 0 && menuStates[i] == 1) {
			// 查找项索引
			int index = -1;
			for (int j = 0; j < items[i].length; j++) {
				if (items[i][j] != null && items[i][j].equals(item)) {
					index = j;
					break;
				}
			}
			if (index >= 0) {
				// 将后面的项向前移动
				for (int j = 0; j < items[i].length - 1; j++) {
					if (j >= index) {
						items[i][j] = items[i][j + 1];
						itemX[i][j] = itemX[i][j + 1];
						itemY[i][j] = itemY[i][j + 1];
					}
				}
				// 清空最后一项
				items[i][items[i].length - 1] = null;
				success = true;
			}
		}
		return success;
	}

    public static String getLastSelected() {
        return lastSelected;
    }

    public static void resetSelection(String targetGroup) {
        final int groupIndex = indexOf(targetGroup);
        if (groupIndex >= 0) {
            // Sets 0, the first item, where clearSelection sets -1.
            selectedIndex[groupIndex] = 0;
        }
    }

	/**
	 * 选择指定项
	 * 
	 * @param groupName 组名
	 * @param itemName  项名
	 */
	public static void selectItem(String groupName, String itemName) {
		int i = indexOf(groupName);
		if (i >= 0) {
			// Selects the first slot holding itemName; an unknown name leaves the selection as it
			// was.
			for (int j = 0; j < items[i].length; j++) {
				if (items[i][j] != null && items[i][j].equals(itemName)) {
					selectedIndex[i] = (byte) j;
					return;
				}
			}
		}
	}

    /**
     * 获取指定组和索引的项
     * @param groupName 组名
     * @param index 索引
     * @return 对应的项字符串
     */
    public static String getItem(String groupName, int index) {
        final int groupIndex = indexOf(groupName);
        // A missing group, missing item array or out-of-range index gives the empty string; an
        // empty slot inside the range gives null.
        return (groupIndex >= 0 && items[groupIndex] != null && index >= 0 && index < items[groupIndex].length)
                ? items[groupIndex][index]
                : "";
    }

    /**
     * 获取组内项的数量
     * @param groupName 组名
     * @return 项的数量
     */
    public static int getItemCount(String groupName) {
        int i = indexOf(groupName);
        int count = 0;
        if (i >= 0) {
            if (items == null || items[i] == null) {
                return 0;
            }
            // Counts up to the first empty slot, so items placed after a gap are not counted.
            for (int j = 0; j < items[i].length && items[i][j] != null; j++) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取组项的X坐标
     * @param groupName 组名
     * @param itemName 项名
     * @return 组项的X坐标，如果不存在则返回-1
     */
    public static int getItemX(String groupName, String itemName) {
        int i = indexOf(groupName);
        if (i >= 0) {
            for (int j = 0; j < items[i].length; j++) {
                if (items[i][j] != null && items[i][j].equals(itemName)) {
                    return itemX[i][j];
                }
            }
        }
        // -1 is returned when nothing matches, though a stored coordinate can also be -1.
        return -1;
    }

    /**
     * 获取组项的Y坐标
     * @param groupName 组名
     * @param itemName 组项名
     * @return 组项的Y坐标，如果未找到则返回-1
     */
    public static int getItemY(String groupName, String itemName) {
        int i = indexOf(groupName);
        if (i >= 0) {
            for (int j = 0; j < items[i].length; j++) {
                if (items[i][j] != null && items[i][j].equals(itemName)) {
                    return itemY[i][j];
                }
            }
        }
        return -1;
    }

    /**
     * 获取指定组的边界
     * @param groupName 组名
     * @return 边界数组，{x, y, width, height}
     */
    public static short[] getBounds(String groupName) {
        int i = indexOf(groupName);
        // Returns the group's own array, so writes to it change the layout; null for plain groups
        // and unknown names.
        return i >= 0 ? itemBounds[i] : null;
    }

    /**
     * 获取选定的索引
     * @param groupName 组名
     * @return 选定的索引，如果未找到则返回-1
     */
    public static byte getSelectedIndex(String groupName) {
        int i = indexOf(groupName);
        return i >= 0 ? selectedIndex[i] : -1;
    }

    /**
     * 获取空闲的槽位索引
     * @param groupName 组名
     * @return 空闲槽位索引，如果找不到返回0
     */
    public static int getFreeSlot(String groupName) {
        // Returns 0 both when slot 0 is free and when the group, its items or a free slot are
        // missing.
        int groupIndex = indexOf(groupName);
        if (groupIndex >= 0 && items[groupIndex] != null) {
            for (int i = 0; i < items[groupIndex].length; i++) {
                if (items[groupIndex][i] == null) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 检查是否存在指定组
     * @param groupName 组名
     * @return 组是否存在
     */
    public static boolean hasGroup(String groupName) {
        int i = indexOf(groupName);
        // A group that exists but has no items yet reports false.
        return i >= 0 && items[i] != null;
    }

    /**
     * 查找指定组的索引
     * @param name 组名
     * @return 组索引，如果未找到则返回-1
     */
    private static int indexOf(String name) {
        if (groupNames == null) {
            return -1;
        }
        for (int i = 0; i < groupNames.length; i++) {
            if (groupNames[i] != null && groupNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 初始化数组
     */
    private static void initArrays() {
        // All seven arrays are sized by maxItems, giving 30 group slots.
        menuStates = new byte[maxItems]; // 初始化状态数组
        groupNames = new String[maxItems];
        items = new String[maxItems][];
        selectedIndex = new byte[maxItems];
        itemBounds = new short[maxItems][];
        itemX = new short[maxItems][];
        itemY = new short[maxItems][];
    }

    // Names the screens call the operations above by.
    public static int create(String groupName, boolean plain) { return addGroup(groupName); }
    public static int init(String groupName, boolean plain) { return addGroup(groupName); }
    public static int init(String groupName) { return addGroup(groupName); }
    public static int createGroup(String groupName) { return addGroup(groupName); }
    public static int initWithBounds(String groupName, int x, int y, int width, int height) { return addMenu(groupName, x, y, width, height); }
    public static int layout(String groupName, int x, int y, int width, int height) { return addMenu(groupName, x, y, width, height); }
    public static void clear(String groupName, boolean isDeleteCommand) { removeGroup(groupName, isDeleteCommand); }
    public static void dispose(String groupName, boolean isDeleteCommand) { removeGroup(groupName, isDeleteCommand); }
    public static void clearGroup(String groupName, boolean isDeleteCommand) { removeGroup(groupName, isDeleteCommand); }
    public static void reset(String groupName, boolean isDeleteCommand) { removeGroup(groupName, isDeleteCommand); }
    public static void setClosed(String groupName, boolean isDeleteCommand) { removeGroup(groupName, isDeleteCommand); }
    public static void reset() { clearAll(); }
    public static void add(String groupName, String itemName, int x, int y) { addRollItem(groupName, itemName, x, y); }
    public static void addCommand(String groupName, String itemName, int x, int y) { addRollItem(groupName, itemName, x, y); }
    public static void addItemAt(String groupName, String itemName, int x, int y) { addRollItem(groupName, itemName, x, y); }
    public static void addItem(String groupName, String itemName, int x, int y) { addRollItem(groupName, itemName, x, y); }
    public static void addItems(String groupName, String itemName, int x, int y) { addRollItem(groupName, itemName, x, y); }
    public static void addButton(String groupName, String itemName, int x, int y) { addRollItem(groupName, itemName, x, y); }
    public static void place(String groupName, String itemName, int x, int y) { addRollItem(groupName, itemName, x, y); }
    public static void setPosition(String groupName, String itemName, int x, int y) { addRollItem(groupName, itemName, x, y); }
    public static void moveItem(String groupName, String itemName, int x, int y) { setItemCoords(groupName, itemName, x, y); }
    public static void moveCommand(String groupName, String itemName, int x, int y) { setItemCoords(groupName, itemName, x, y); }
    public static void setItemPosition(String groupName, String itemName, int x, int y) { setItemCoords(groupName, itemName, x, y); }
    public static void append(String groupName, String itemName) { addItem(groupName, itemName); }
    public static void appendItem(String groupName, String itemName) { addItem(groupName, itemName); }
    public static void appendCommand(String groupName, String itemName) { addItem(groupName, itemName); }
    public static String update(String groupName, int action) { return handleInput(groupName, action); }
    public static String updateMenu(String groupName, int action) { return handleInput(groupName, action); }
    public static String pollCommand(String groupName, int action) { return handleInput(groupName, action); }
    public static String pollEvent(String groupName, int action) { return handleInput(groupName, action); }
    public static void draw(String groupName, boolean isActive, boolean isEnabled) { drawMenu(groupName, isActive, isEnabled); }
    public static void draw(String groupName, boolean isActive) { drawMenuSimple(groupName, isActive); }
    public static void draw(String groupName, String itemName, boolean isActive, boolean isEnabled) { drawItem(groupName, itemName, isActive, isEnabled); }
    public static void drawGroup(String groupName, boolean isActive, boolean isEnabled) { drawMenu(groupName, isActive, isEnabled); }
    public static void drawGroup(String groupName, boolean isActive) { drawMenuSimple(groupName, isActive); }
    public static void drawBar(String groupName, boolean isActive, boolean isEnabled) { drawMenu(groupName, isActive, isEnabled); }
    public static void drawFrame(String groupName, boolean isActive, boolean isEnabled) { drawMenu(groupName, isActive, isEnabled); }
    public static void drawGroupFocused(String groupName, boolean isActive, boolean isEnabled) { drawMenu(groupName, isActive, isEnabled); }
    public static byte getSelected(String groupName) { return getSelectedIndex(groupName); }
    public static byte getFocus(String groupName) { return getSelectedIndex(groupName); }
    public static byte getFocusIndex(String groupName) { return getSelectedIndex(groupName); }
    public static byte getSelection(String groupName) { return getSelectedIndex(groupName); }
    public static byte getIndex(String groupName) { return getSelectedIndex(groupName); }
    public static byte getFocusState(String groupName) { return getSelectedIndex(groupName); }
    public static byte updateFocus(String groupName) { return getSelectedIndex(groupName); }
    public static void setSelectedIndex(String groupName, int index) { setSelection(groupName, index); }
    public static void setFocusIndex(String groupName, int index) { setSelection(groupName, index); }
    public static void setSelected(String groupName, int index) { setSelection(groupName, index); }
    public static void setIndex(String groupName, int index) { setSelection(groupName, index); }
    public static void setFocus(String groupName, int index) { setSelection(groupName, index); }
    public static void select(String groupName, int index) { setSelection(groupName, index); }
    public static void select(String groupName, String itemName) { selectItem(groupName, itemName); }
    public static int getCount(String groupName) { return getItemCount(groupName); }
    public static int getButtonCount(String groupName) { return getItemCount(groupName); }
    public static int getCommandCount(String groupName) { return getItemCount(groupName); }
    public static int size(String groupName) { return getItemCount(groupName); }
    public static int getSize(String groupName) { return getItemCount(groupName); }
    public static int getLength(String groupName) { return getItemCount(groupName); }
    public static int count(String groupName) { return getItemCount(groupName); }
    public static int getLayoutCount(String groupName) { return getItemCount(groupName); }
    public static int getMenuCount(String groupName) { return getItemCount(groupName); }
    public static int getPlacedCount(String groupName) { return getItemCount(groupName); }
    public static String getKey(String groupName, int index) { return getItem(groupName, index); }
    public static String getCommandName(String groupName, int index) { return getItem(groupName, index); }
    public static int getButtonX(String groupName, String itemName) { return getItemX(groupName, itemName); }
    public static int getCommandX(String groupName, String itemName) { return getItemX(groupName, itemName); }
    public static int getX(String groupName, String itemName) { return getItemX(groupName, itemName); }
    public static int getButtonY(String groupName, String itemName) { return getItemY(groupName, itemName); }
    public static int getY(String groupName, String itemName) { return getItemY(groupName, itemName); }
    public static String getHoverKey() { return getLastSelected(); }

    /**
     * Indexed by group slot like the other arrays, but created once with the class and not
     * replaced by initArrays or clearAll.
     */
    static String[] backKeys = new String[maxItems];

    /** Marks the command the back key stands for in a group. */
    public static void setBackButton(String groupName, String itemName) {
        int i = indexOf(groupName);
        if (i >= 0) {
            backKeys[i] = itemName;
        }
    }
    public static void addAt(String groupName, String itemName, int x, int y) { addRollItem(groupName, itemName, x, y); }
    public static void moveTo(String groupName, String itemName, int x, int y) { setItemCoords(groupName, itemName, x, y); }
    public static void drawFocused(String groupName, boolean isActive, boolean isEnabled) { drawMenu(groupName, isActive, isEnabled); }
    public static void drawWithFocus(String groupName, boolean isActive, boolean isEnabled) { drawMenu(groupName, isActive, isEnabled); }
    public static void drawPopup(String groupName, boolean isActive) { drawMenuSimple(groupName, isActive); }
    public static byte focus(String groupName) { return getSelectedIndex(groupName); }
    public static byte focusIndex(String groupName) { return getSelectedIndex(groupName); }
    public static byte getFocusedId(String groupName) { return getSelectedIndex(groupName); }
    public static String handle(String groupName, int action) { return handleInput(groupName, action); }
    public static boolean hasFocusable(String groupName) { return hasGroup(groupName); }
    public static String keyAt(String groupName, int index) { return getItem(groupName, index); }
    public static String getState(String groupName, int action) { return handleInput(groupName, action); }
    public static short[] getRect(String groupName) { return getBounds(groupName); }
    public static void setRect(String groupName, int x, int y, int width, int height) { setBounds(groupName, x, y, width, height); }
    /**
     * These one-argument forms always delete the group's commands from CommandBuffer.
     */
    public static void clear(String groupName) { removeGroup(groupName, true); }
    public static void removeGroup(String groupName) { removeGroup(groupName, true); }
    public static int addGroup(String groupName, boolean plain) { return addGroup(groupName); }
}

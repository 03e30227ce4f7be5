/*
 * Keeps up to 15 named horizontal tab strips in parallel static arrays, each holding up to 20
 * items drawn as icons inside style frames. addTab and addTabWithStyle allocate the tables on
 * first use and claim the first free slot, addItem fills the first empty item slot, and every
 * lookup goes through findTabIndex by name. Drawing and hit testing first call layoutItems, which
 * caches each item's x position, and then subtract the tab's scroll offset. setSelectedIndex and
 * pickItem move that offset so the chosen item falls inside the visible strip. When enabled is
 * true, drawTab renders the background frame once into a named cache image and reuses it.
 */
package valneRen.gameHD.comUI;

import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;

import valneRen.gameHD.TipPanel;

// 标签面板管理器
public class TabManager {

	/**
	 * Sizes every per-tab array made in initTables; once all slots are taken, addTab shows an
	 * error and returns false.
	 */
	final static int MAX_TABS = 15; // 最大标签数

	/**
	 * Per-tab capacity of tabItems, tabLabels and itemPositions; addItem ignores items past this
	 * count.
	 */
	final static int MAX_PAGES = 20; // 每个标签页最大项目数

	/**
	 * These match the second index of styleImages: column 0 holds the normal image and column 1
	 * the active one.
	 */
	public final static int STATE_NORMAL = 0; // 普通状态

	public final static int STATE_ACTIVE = 1; // 激活状态

	// 标签属性表
	private static String[] tabNames; // 标签名
	/**
	 * The caller's array is stored as given; [0] and [1] anchor the layout, [2] seeds tabWidth and
	 * [3] is the full panel height including the item row.
	 */
	private static short[][] tabInfo; // 标签位置信息 {x, y, width, height}
	/**
	 * Each item is a short array whose [0] is the icon drawn when unselected and [1] the icon
	 * drawn when selected.
	 */
	private static short[][][] tabItems; // 标签页内容
	private static String[][] tabLabels; // 文本标签
	private static byte[] selectedIndex; // 当前选中索引
	/**
	 * Pixels subtracted from each cached item x when drawing and hit testing.
	 */
	private static short[] scrollOffset; // 滚动偏移
	/**
	 * Absolute x of each item; a 0 in the last loaded slot makes layoutItems compute every
	 * position again.
	 */
	private static short[][] itemPositions; // 项目位置缓存
	/**
	 * Records which defaultStyles row addTabWithStyle used.
	 */
	private static byte[] tabType; // 默认样式表中的行号
	private static byte[] tabStyle; // 样式图片索引
	private static byte[] tabFrame; // 背景框类型
	private static short[] tabWidth; // 标签宽度

	/**
	 * When true, drawTab draws the background through a per-tab cache image; initTables resets it
	 * to false.
	 */
	private static boolean enabled; // 是否使用缓存绘制

	/**
	 * -1 means no cache image has been built for that slot yet; otherwise it holds the frame type
	 * used to build it.
	 */
	private static byte[] cachedFrame; // 缓存的边框类型

	private static int pendingIndex; // 待处理索引

	// 样式图片资源 [样式类型][状态: 0-普通 1-激活]
	private final static short[][] styleImages = {
		{ 7970, 7971 },
		{ 7980, 7981 },
		{ 10254, 10255 },
		{ 10256, 10257 }
	};
	
	/**
	 * Read once at class load and used to reset the clip before the background is drawn.
	 */
	final static int screenWidth = ScreenInfo.getWidth();
	final static int screenHeight = ScreenInfo.getHeight();

	// {样式图片索引, -1, 背景框类型}
	static short[][] defaultStyles = {
		{ 0, -1, 10 },
		{ 1, -1, 10 },
		{ 2, -1, 10 },
		{ 3, -1, 10 }
	};
	
	/**
	 * Uses the normal-state image of the tab's style; an out-of-range tab or style index gives 0.
	 */
	private static int getStyleWidth(int index) {
		int w = 0;
		if (index >= 0 && index < MAX_TABS) {
			byte styleIndex = tabStyle[index];
			if (styleIndex >= 0 && styleIndex < styleImages.length) {
				// 以普通状态图片计算项目宽度
				w = ImageDrawer.getWidth(styleImages[styleIndex][0],0);
			}
		}
		return w;
	}

	/**
	 * After this, the next addTab finds tabNames null and rebuilds every table through initTables.
	 */
	public static void clearAll() {
		tabNames = null;
		tabInfo = null;
		tabItems = null;
		tabLabels = null;
		selectedIndex = null;
		scrollOffset = null;
		itemPositions = null;
		cachedFrame = null;
		tabWidth = null;
		tabStyle = null;
		tabFrame = null;
		cachedFrame = null;
		tabType = null;
	}

	/**
	 * draw Style Frame
	 * 
	 * @param styleIndex
	 * @param x
	 * @param y
	 * @param image
	 *            居中绘制的内容图标
	 * @param activeState
	 *            是否使用激活状态图片
	 */
	private static void drawStyleFrame(int styleIndex, int x, int y,
			int image, boolean activeState) {
		// 以普通状态图片计算
		int fw = ImageDrawer.getWidth(styleImages[styleIndex][0],0);
		// Both sizes come from the normal image, so the icon is centred the same way in either
		// state.
		int fh = ImageDrawer.getHeight(styleImages[styleIndex][0],0);
		// 绘制样式图
		int idx = activeState ? 1 : 0;

		ImageDrawer.drawImage(styleImages[styleIndex][idx], x, y, 0);

		// 绘制内容图标，居中
		int iw = ImageDrawer.getWidth(image,0);
		int ih = ImageDrawer.getHeight(image,0);
		// Example: a frame 40 wide and an icon 24 wide give ix = x + 8.
		int ix = x + (fw - iw) / 2;
		int iy = y + (fh - ih) / 2;
		ImageDrawer.drawImage(image, ix, iy, 0);
	}

	/**
	 * Frees the slot for reuse by addTab; setting cachedFrame to -1 makes a later tab in this slot
	 * build its own cache image.
	 */
	public static void removeTab(String tabName) {
		int index = findTabIndex(tabName);
		if (index >= 0) {
			tabNames[index] = null;
			tabInfo[index] = null;
			tabItems[index] = null;
			tabLabels[index] = null;
			selectedIndex[index] = 0;
			scrollOffset[index] = 0;
			itemPositions[index] = null;
			cachedFrame[index] = -1;
			tabWidth[index] = 0;
			tabType[index] = 0;
		}
	}

	/**
	 * set Tab Style
	 * 设置标签的样式
	 * @param tabName
	 * @param style
	 * @param frame
	 */
	public static void setTabStyle(String tabName, int style, int frame) {
		// Both values are cast to byte; style selects a row of styleImages and frame is the
		// background frame type.
		int index = findTabIndex(tabName);
		if (index >= 0) {
			tabStyle[index] = (byte) style;
			tabFrame[index] = (byte) frame;
		}
	}

	/**
	 * add Item
	 * 添加项目到标签中
	 * @param tabName
	 * @param items
	 * @param label
	 */
	public static void addItem(String tabName, short[] items, String label) {
		int index = findTabIndex(tabName);
		if (index >= 0) {
			// Fills the first slot whose item and label are both null, so items stay contiguous;
			// when all 20 are used the call does nothing.
			for (int i = 0; i < tabItems[index].length; i++) {
				if (tabItems[index][i] == null && tabLabels[index][i] == null) {
					tabItems[index][i] = items;
					tabLabels[index][i] = label;
					break;
				}
			}
		}
	}

	/**
	 * 通过名称添加tab
	 * @param tabName
	 * @param info
	 * @return
	 */
	public static boolean addTab(String tabName, short[] info) {
		boolean ret = false;
		// Tables are created lazily by the first add.
		if (tabNames == null) {
			// 需要初始化表格
			initTables();
		}
		int index = findTabIndex(tabName);
		// A name that already exists returns false and leaves that tab unchanged.
		if (index < 0) {
			for (int i = 0; i < tabNames.length; i++) {
				if (tabNames[i] == null) {
					tabNames[i] = tabName;
					tabInfo[i] = info;
					tabItems[i] = new short[MAX_PAGES][];
					tabLabels[i] = new String[MAX_PAGES];
					itemPositions[i] = new short[MAX_PAGES];
					tabStyle[i] = 0;
					// Frame type 10 is the one drawTab treats as needing a redraw when it creates
					// the cache image.
					tabFrame[i] = 10;
					tabType[i] = 0;
					// The strip width starts as info[2] and can later be changed with setTabWidth.
					tabWidth[i] = info[2];
					ret = true;
					break;
				}
			}
			if (!ret) {
				ScreenInfo.showError("添加标签面板缓冲区溢出！");
			}
		}
		return ret;
	}

	/**
	 * 通过样式添加tab
	 * @param tabName
	 * @param info
	 * @param tabStyle
	 * @return
	 */
	public static boolean addTabWithStyle(String tabName, short[] info,
			int tabStyle) {
		boolean ret = false;
		if (tabNames == null) {
			initTables();
		}
		int index = findTabIndex(tabName);
		if (index < 0) {
			for (int i = 0; i < tabNames.length; i++) {
				if (tabNames[i] == null) {
					tabNames[i] = tabName;
					tabInfo[i] = info;
					tabItems[i] = new short[MAX_PAGES][];
					tabLabels[i] = new String[MAX_PAGES];
					itemPositions[i] = new short[MAX_PAGES];
					// The class name is needed because the parameter tabStyle hides the field. The
					// parameter picks a defaultStyles row, whose column 0 gives the style and
					// column 2 the frame.
					TabManager.tabStyle[i] = (byte) defaultStyles[tabStyle][0];
					tabFrame[i] = (byte) defaultStyles[tabStyle][2];
					tabWidth[i] = info[2];
					tabType[i] = (byte) tabStyle;
					ret = true;
					break;
				}
			}
			if (!ret) {
				ScreenInfo.showError("添加标签面板缓冲区溢出！");
			}
		}
		return ret;
	}

	public static int[] getTabBounds(String tabName, int itemIndex) {
		int index = findTabIndex(tabName);
		int[] result = null;

		if (index >= 0) {
			// 计算项目位置（考虑滚动）
			int x = itemPositions[index][itemIndex] - scrollOffset[index];
			int width = ImageDrawer.getWidth(styleImages[tabStyle[index]][0],0);
			int height = ImageDrawer.getHeight(styleImages[tabStyle[index]][0],0);

			result = new int[] { x, tabInfo[index][1], // y坐标
					width, height // 高度
			};
		}
		return result;
	}

	private static int getStyleHeight(int index) {
		int h = 0;
		if (index >= 0 && index < MAX_TABS) {
			byte styleIndex = tabStyle[index];
			if (styleIndex >= 0 && styleIndex < styleImages.length) {
				// 以普通状态图片计算项目高度
				h = ImageDrawer.getHeight(styleImages[styleIndex][0],0);
			}
		}
		return h;
	}

	/**
	 * get Selected Index
	 * @param tabName
	 * @return
	 */
	public static int getSelectedIndex(String tabName) {
		int index = findTabIndex(tabName);
		// Returns -1 for an unknown tab.
		return index >= 0 ? selectedIndex[index] : -1;
	}

	private static void initTables() {
		tabNames = new String[MAX_TABS];
		tabInfo = new short[MAX_TABS][];
		tabItems = new short[MAX_TABS][][];
		tabLabels = new String[MAX_TABS][];
		selectedIndex = new byte[MAX_TABS];
		scrollOffset = new short[MAX_TABS];
		itemPositions = new short[MAX_TABS][];
		tabStyle = new byte[MAX_TABS];
		tabType = new byte[MAX_TABS];
		tabFrame = new byte[MAX_TABS];
		enabled = false;
		cachedFrame = new byte[MAX_TABS];
		tabWidth = new short[MAX_TABS];
		// -1 marks every slot as having no cache image.
		for (int i = 0; i < MAX_TABS; i++) {
			cachedFrame[i] = -1;
		}
	}
	
	/**
	 * 设置选中项，并调整滚动偏移使其可见
	 * @param tabName
	 * @param idx
	 */
	public static void setSelectedIndex(String tabName, int idx) {
		int index = findTabIndex(tabName);
		if (index >= 0) {
			layoutItems(tabName);
			int x, w = getStyleWidth(index), h = getStyleHeight(index);
			int xmin = tabInfo[index][0],
					xmax = tabWidth[index] - 4
							- (needsScroll(index) ? 24 : 0);
			int left = xmin + (needsScroll(index)?12:0);
			left += 2;
			selectedIndex[index] = (byte) idx;

			// Example: tab x 100, tabWidth 200, scrolling needed, style width 40: xmax is 172 and
			// left is 114. An item at 280 with scroll 0 ends at 320, which is past 272, so the
			// offset becomes 280 + 40 - 114 - 172 = 34.
			if (itemPositions[index][idx] + w - scrollOffset[index] > xmin
					+ xmax) {
				x = itemPositions[index][idx] + w - (left)
						- xmax;
				scrollOffset[index] = (short) x;
			} else if (itemPositions[index][idx] - scrollOffset[index] < (left)) {
				x = itemPositions[index][idx];
				scrollOffset[index] = (short) (x - (left));
			}
			// The offset never goes below 0, so the first item cannot be pushed right of its
			// laid-out start.
			if (scrollOffset[index] < 0) {
				scrollOffset[index] = 0;
			}
		}
	}

	/**
	 * pick Item
	 * 处理点击并选中被点击的项目
	 * 
	 * @param tabName
	 * @return 选中项改变时返回新索引，否则返回-1
	 */
	public static int pickItem(String tabName) {
		// Returns -1 for an unknown tab, a press outside the strip, a press that hits no item, or
		// a press on the item already selected.
		int ret = -1;
		int index = findTabIndex(tabName);
		if (index >= 0) {
			layoutItems(tabName);
			byte si = selectedIndex[index];
			int count = itemCount(tabName);
			short x = tabInfo[index][0], y = tabInfo[index][1];
			int w = tabWidth[index] - 4, h = getStyleHeight(index);
			int itemW;
			int xmin = x + 2;
			pendingIndex = -1;

			// Both the pointer and the press point must lie in the strip, which extends 5 pixels
			// above and below the item row.
			if (!TipPanel.isPointInRect(xmin, y - 5, w, h + 10)) {
				return ret;
			}
			// the press point as the HD pointer samples it (a tap is reported once, on release)
			if (!ScreenInfo.hitTestRect(TipPanel.getPressX(), TipPanel.getPressY(), xmin, y - 5, w, h + 10)) {
				return ret;
			}

			for (int i = 0; i < count; i++) {
				itemW = getStyleWidth(index);
				if (ScreenInfo.hitTestRect(TipPanel.getPressX(), TipPanel.getPressY(),
						itemPositions[index][i] - scrollOffset[index], y - 5,
						itemW, h + 10)) {
					selectedIndex[index] = (byte) i;

					// Here the visible range runs from xmin to xmin + w, without the arrow
					// margins. Example: xmin 102, w 196, item at 280 and 40 wide: 320 > 298, so
					// the offset becomes 22.
					if (itemPositions[index][i] + itemW - scrollOffset[index] > xmin
							+ w) {
						x = (short) (itemPositions[index][i] + itemW - xmin - w);
						scrollOffset[index] = x;
					} else if (itemPositions[index][i] - scrollOffset[index] < xmin) {
						x = (short) (itemPositions[index][i] - xmin);
						scrollOffset[index] = x;
					}
					// Called only when an item was hit, before the return value is decided.
					InputState.finish();
					if (si != i) {
						ret = i;
					}
					break;
				}
			}

		}
		return ret;
	}

	public static void setTabWidth(String tabName, int width) {
		int index = findTabIndex(tabName);
		if (index >= 0) {
			tabWidth[index] = (short) width;
		}
	}

	/**
	 * True when the right edge of the last item, measured from the tab's left x, passes the usable
	 * width (tab width minus 4). Example: width 200, last item at x+178 with style width 40 gives
	 * 218 > 196, so scrolling is needed. With no items no scrolling is needed.
	 */
	private static boolean needsScroll(int index) {
		int cnt = countLoadedItems(index);
		if (cnt == 0) {
			return false;
		}
		int maxWidth = tabWidth[index] - 4;

		int lastIdx = cnt - 1;
		int right = itemPositions[index][lastIdx] - tabInfo[index][0] + getStyleWidth(index);

		return right > maxWidth;
	}

	private static boolean hasScroll(int index) {
		return scrollOffset[index] > 0;
	}
	
	/**
	 * Draws the background frame, then the unselected items, then the selected item last with a
	 * taller clip so it sits on top. The caller's clip is restored at the end.
	 */
	public static void drawTab(String tabName) {
		int index = findTabIndex(tabName);
		if (index >= 0) {
			layoutItems(tabName);
			int count = itemCount(tabName), loop;
			short[][] items = tabItems[index];
			byte si = selectedIndex[index];
			short scroll = scrollOffset[index];
			short tabX = tabInfo[index][0];
			short tabY = tabInfo[index][1];
			short width = tabInfo[index][2];
			short height = tabInfo[index][3];
			int itemW = getStyleWidth(index);
			int itemH = getStyleHeight(index);
			boolean needScroll = needsScroll(index);
			int contentWidth = tabWidth[index] - 4
					- (needScroll ? 24 : 0);
			// Example: tab x 100 with scrolling gives 114, the same x that layoutItems gives the
			// first item.
			int clipX = (needScroll ? 12
					: 0)
					+ tabX + 2;
			//绘制背景框
			// 保存原始剪切区
			int[] oldClip = Graphics.saveClip();
			// 重置
			Graphics.setClip(0, 0, screenWidth, screenHeight);
			if (enabled) {
				//检测缓存
				if (cachedFrame[index] == -1) {
					boolean needRedraw = (tabFrame[index] == 10);
					
					// The frame is drawn into the cache only when createImage returns false. Only
					// then is cachedFrame set, so the check runs again on each call until that
					// happens.
					if (!Graphics.createImage(tabName,
							tabInfo[index][2], height - itemH, needRedraw)) {
						cachedFrame[index] = tabFrame[index];
						Graphics.beginCache(tabName);
						Graphics.setClip(tabX + 1, tabY + itemH + 1, width - 2,
								height - itemH - 2);
						ImageDrawer.drawImage(7966, tabX + 1, tabY + itemH + 1, 0);
						Graphics.setClip(tabX, tabY + itemH, width, height - itemH);
						TipPanel.drawIconBlock(tabFrame[index], 0, 0, width, height - itemH);
						Graphics.endCache();
					}
				}
				Graphics.drawCached(tabName, tabX, tabY + itemH, 0, 0);
			} else {
		    	// Without the cache, the image is centred in the panel and frame type 10 is drawn
		    	// at screen coordinates.
		    	Graphics.setClip(tabX + 1, tabY + itemH + 1, width - 2, height - itemH - 2);
				ImageDrawer.drawImage(7966, tabX + 1 + (width - 2 - ImageDrawer.getWidth(7966,0)) / 2,
						tabY + itemH + 1 + (height - itemH - 2 - ImageDrawer.getHeight(7966,0)) / 2, 0);
		    	Graphics.setClip(tabX, tabY + itemH, width, height - itemH);
		    	TipPanel.drawIconBlock(10, tabX, tabY + itemH, width, height - itemH);
			}
			//绘制按钮背景
			//设置裁剪区域，防止按钮内容溢出
			Graphics.setClip(clipX, tabY - 4,
					contentWidth, itemH + 4);
			// An unselected item is drawn only when its span overlaps the visible range from clipX
			// to clipX + contentWidth.
			for (loop = 0; loop < count; loop++) {
				// 只有非选中项才需要绘制背景
				if (si != loop) {
					int itemX = itemPositions[index][loop] - scroll;
					if (itemX + itemW >= clipX 
							&& itemX < clipX + contentWidth) {
						// 检查背景项是否有效（防止空指针）
						if (items[loop] != null) {
							// 绘制背景项（使用image0）
							drawStyleFrame(tabStyle[index], itemX, tabY - 1,
									items[loop][0], false);
						}
					}
				}
			}
			// 设置裁剪区域，防止按钮内容溢出
			Graphics.setClip(clipX, tabY - 2,
					contentWidth, itemH + 10);
			// 绘制前景项（激活状态）
				if (items[si] != null) {
					// 绘制前景项
					drawStyleFrame(tabStyle[index],
							itemPositions[index][si] - scroll, tabY - 1,
							items[si][1], true);
				}
			// 恢复原始剪切区
			Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		}
	}

	/**
	 * True when the last item's right edge, after scrolling, lies past the visible right edge.
	 * Example: last item at 280 and 40 wide, no scroll, left 114, contentWidth 172: 320 > 286.
	 * Assumes at least one loaded item.
	 */
	private static boolean canScrollLeft(int index) {
		
		int indicesMax = countLoadedItems(index);
        // 最后一项的右边缘
		int currentRight = itemPositions[index][--indicesMax]
				+ getStyleWidth(index)
				- scrollOffset[index];
        // 标签左边界
        int xmin = tabInfo[index][0];
        boolean needScroll = needsScroll(index);
        // 可视宽度
        int contentWidth = tabWidth[index] - 4
        		- (needScroll ? 24 : 0);
        int left = xmin + (needScroll ? 12 : 0) + 2;
        // 如果最后一个项的右边缘超出可视区域右边界，则可以右滚动
        return currentRight > left + contentWidth;
    }
	
	/**
	 * 绘制项目
	 * 
	 * @param tabName
	 *            标签名
	 */
	public static void drawItems(String tabName) {
		// Draws the same item row as drawTab but no background, restoring the caller's clip
		// afterwards.
		int index = findTabIndex(tabName);
		if (index >= 0) {
			layoutItems(tabName);
			int count = itemCount(tabName), loop;
			short[][] items = tabItems[index];
			byte si = selectedIndex[index];
			short scroll = scrollOffset[index];
			short tabX = tabInfo[index][0];
			short tabY = tabInfo[index][1];
			short width = tabInfo[index][2];
			short height = tabInfo[index][3];
			int itemW = getStyleWidth(index);
			int itemH = getStyleHeight(index);
			boolean needScroll = needsScroll(index);
			int contentWidth = tabWidth[index] - 4
					- (needScroll ? 24 : 0);
			int clipX = (needScroll ? 12
					: 0)
					+ tabX + 2;
			int[] oldClip = Graphics.saveClip();
			// 设置裁剪区域，防止按钮内容溢出
			Graphics.setClip(clipX, tabY - 4,
					contentWidth, itemH + 4);
			for (loop = 0; loop < count; loop++) {
				// 只有非选中项才需要绘制背景
				if (si != loop) {
					int itemX = itemPositions[index][loop] - scroll;
					if (itemX + itemW >= clipX 
							&& itemX < clipX + contentWidth) {
						// 检查背景项是否有效（防止空指针）
						if (items[loop] != null) {
							// 绘制背景项（使用image0）
							drawStyleFrame(tabStyle[index], itemX, tabY - 1,
									items[loop][0], false);
						}
					}
				}
			}
			// 设置裁剪区域，防止按钮内容溢出
			Graphics.setClip(clipX, tabY - 2,
					contentWidth, itemH + 10);
			// 绘制前景项（激活状态）
				if (items[si] != null) {
					// 绘制前景项
					drawStyleFrame(tabStyle[index],
							itemPositions[index][si] - scroll, tabY - 1,
							items[si][1], true);
				}
			// 恢复原始剪切区
			Graphics
					.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		}
	}

	/**
	 * Counts leading slots up to the first one where both item and label are null. The loop's
	 * cnt++ runs only when the loop does not break, so a full tab gives 20.
	 */
	private static int countLoadedItems(int tabIndex) {
		short[][] items = tabItems[tabIndex];
		int cnt = 0;
		for (int i = 0; i < items.length; i++, cnt++) {
			if (items[i] == null && tabLabels[tabIndex][i] == null) {
				break;
			}
		}
		return cnt;
	}

	// 辅助方法：布局项目（计算位置并缓存）
	private static void layoutItems(String tabName) {
		int index = findTabIndex(tabName);
		int cnt = itemCount(tabName);
		// Positions are computed while the last loaded item's slot is still 0, so they are laid
		// out again after items are added and reused otherwise.
		// Example: tab x 100, style width 40 gives 114, 156, 198 (12 for the scroll arrow, 2
		// padding, 2 gap).
		if (index >= 0 && cnt > 0 && itemPositions[index][cnt - 1] == 0) {
			// Example: tab x 100 and style width 40 give 114, 156 and 198; the 12 leaves room for
			// a scroll arrow, then 2 of padding and 2 between items.
			int startX = tabInfo[index][0] + 12 + 2; // 起始位置
			int width = getStyleWidth(index);

			// 末项位置未缓存时计算全部项目位置
			for (int i = 0; i < cnt; i++) {
				itemPositions[index][i] = (short) startX;
				startX += width + 2;
			}
		}
	}

	// 辅助方法：获取项目数量
	private static int itemCount(String tabName) {
		int cnt = 0;

		int index = findTabIndex(tabName);

		if (index >= 0) {
			short[][] items = tabItems[index];

			for (int i = 0; i < items.length; i++, cnt++) {
				if (items[i] == null && tabLabels[index][i] == null) {
					break;
				}
			}
		}

		return cnt;
	}

	// 辅助方法：查找标签索引
	private static int findTabIndex(String tabName) {
		// Returns -1 before the tables exist; tabName must not be null once any slot is filled.
		if (tabNames != null) {
			for (int i = 0; i < tabNames.length; i++) {
				if (tabNames[i] != null && tabName.equals(tabNames[i])) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}
	
	// Names the screens call the operations above by.
	public static boolean create(String tabName, short[] info, int tabStyle) { return addTabWithStyle(tabName, info, tabStyle); }
	/**
	 * Same as create: adds a styled tab, and returns false without changes if the name exists.
	 */
	public static boolean setBounds(String tabName, short[] info, int tabStyle) { return addTabWithStyle(tabName, info, tabStyle); }
	/**
	 * Removes the named tab, exactly as remove does.
	 */
	public static void create(String tabName) { removeTab(tabName); }
	public static void remove(String tabName) { removeTab(tabName); }
	public static void draw(String tabName) { drawTab(tabName); }
	public static void setSelected(String tabName, int idx) { setSelectedIndex(tabName, idx); }
	public static void select(String tabName, int idx) { setSelectedIndex(tabName, idx); }
	public static void selectTab(String tabName, int idx) { setSelectedIndex(tabName, idx); }
	public static int getSelected(String tabName) { return getSelectedIndex(tabName); }
	/**
	 * getClickedTab, getPressedTab and run all return pickItem's result.
	 */
	public static int getClickedTab(String tabName) { return pickItem(tabName); }
	public static int getPressedTab(String tabName) { return pickItem(tabName); }
	public static int run(String tabName) { return pickItem(tabName); }

	/**
	 * Adds an item with its label to an existing tab; it does not create a tab.
	 */
	public static void addTab(String tabName, short[] items, String label) { addItem(tabName, items, label); }
}

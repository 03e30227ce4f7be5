/*
 * Caches drawable command entries by name in parallel arrays that start at 100 slots and grow by
 * 10 when full. An icon entry (kind >= 0) holds a normal and a disabled image index and is drawn
 * through UiHelper. A kind -1 entry holds a fixed size and is never drawn. A cached width or
 * height of 0 is fetched from UiHelper for the entry's kind on the next read and then kept.
 * CommandGroupTable looks entries up by its item names, both for drawing and for its hit rects.
 */
package valneRen.gameHD.comUI;

import scriptAPI.Renderer.ScreenInfo;

import valneRen.gameHD.UiHelper;

public class SpriteCache {

	private static final int CAPACITY = 100;
	private static String[] names;
	/** -1表示未知类型（不绘制），否则为图标类型 */
	private static byte[] kinds;
	/** 每条指令的两个图像参数：[0]用于普通及按下状态，[1]用于不可用状态 */
	private static short[][] pairs;
	/** 缓存的宽度，0表示尚未计算 */
	private static short[] widths;
	private static short[] heights;

	/**
	 * 获取指定下标的主图像宽度（若有按钮，仅仅按钮的宽度 但不含间隔）
	 * @param index 指令的下标
	 * @return 图像的宽度（像素值）
	 */
	public static int getWidth(int index) {
		
		// The -1 that indexOf gives for an unknown name yields 0, so CommandGroupTable's hit rect
		// for such an item is padding only.
		if(index>=0&&index<widths.length){
			// A zero width is fetched from UiHelper by kind and cached; a width that really is 0
			// is fetched again on every call.
			if (widths[index] == 0) {
				widths[index] = (short) (UiHelper
						.getIconWidth(kinds[index]));
			}
			return widths[index];	
		}else {
			return 0;
		}
		
	}

	static int indexOf(String key) {
		int index = ScreenInfo.indexOfString(key, names);
		return index < 0 ? -1 : index;
	}

	/**
	 * 添加未知类型的图像
	 * 
	 * @param key
	 *            指令名称
	 * @param width
	 *            图像宽度（像素值）
	 * @param height
	 *            图像高度（像素值）
	 * @return 如果成功返回1，如果已经存在返回2。
	 */
	public static int addEntry(String key, int width, int height) {
		final int CB_ADD1 = 1, CB_EXIST = 2;
		// checkSlot also performs first-use setup, so names is non-null from here on.
		int isOk = checkSlot(key);
		if (isOk != CB_EXIST) {
			// 可以添加
			int index = -1;
			for (int i = 0; i < names.length; ++i) {
				if (names[i] == null) {
					index = i;
					break;
				}
			}

			// With no free slot, grow lengthens every array by 10 and the entry takes the first
			// new slot, for example index 100 after growing to 110.
			if (index == -1) {
				// 无空闲的
				index = names.length;
				grow();
			}

			names[index] = key;
			// draw and getPair read pairs only for non-negative kinds, and this entry's pair is
			// left unset.
			kinds[index] = -1;
			// The given size is stored as-is, so the size getters return it without asking
			// UiHelper unless it is 0.
			widths[index] = (short) width;
			heights[index] = (short) height;
			return CB_ADD1;
		}

		return isOk;
	}

	/**
	 * 向指令的缓存表中添加一条动画类型的指令
	 * 
	 * @param spriteName
	 *            指令名称
	 * @param type
	 *            必须非负，指明类型
	 * @param up
	 *            上图像的下标
	 * @param left
	 *            左图像的下标
	 * @return 返回0或2，0：添加成功；2：存在相同名称的指令
	 */
	public static int addWithOffsets(String spriteName, int type, int up, int left) {

		int c = checkSlot(spriteName);
		// checkSlot gives 0 when adding is allowed, and that value is returned unchanged.
		if (c != 2) {
			// 可以添加
			int index = -1;
			for (int i = 0; i < names.length; ++i) {
				if (names[i] == null) {
					index = i;
					break;
				}
			}

			if (index == -1) {
				// 无空闲的
				index = names.length;
				grow();
			}

			names[index] = spriteName;
			kinds[index] = (byte) type;
			pairs[index] = new short[2];
			pairs[index][0] = (short) up;
			pairs[index][1] = (short) left;
			// Zero sizes are fetched for the kind on first read.
			widths[index] = (short) 0;
			heights[index] = (short) 0;
		} else {
			ScreenInfo.showInfo("构建指令名称已经存在：" + spriteName);
		}
		return c;
	}

	/**
	 * 获取指定动画中的指定图像的下标
	 * 
	 * @param name
	 *            动画指令的名称
	 * @param isLeft
	 *            是否为左图像，true为左图像，否则上图像
	 * @return 返回-1标识指令不存在，或者指令类型不是动画
	 */
	public static int getPair(String name, boolean isLeft) {
		int index = indexOf(name);
		// isLeft picks the second image index; otherwise the first is returned.
		return index < 0 || kinds[index] < 0 ? -1 : pairs[index][isLeft ? 1 : 0];
	}

	public static void clearAll() {
		// The next add sets the table up again through checkSlot, because names is null.
		names = null;
		kinds = null;
		pairs = null;
		widths = null;
	}

	/**
	 * 绘制一个指令
	 * 
	 * @param x
	 *            中心点X坐标
	 * @param y
	 *            中心点Y坐标
	 * @param cmd
	 *            指令的名称
	 * @param state
	 *            0：normal, 1：press，2：unable
	 */
	public static void draw(int x, int y, String cmd, int state) {
		int index = indexOf(cmd);
		if (index >= 0 && kinds[index] >= 0) {
			// State 2 uses the second image index, states 0 and 1 share the first, and state is
			// also passed on to UiHelper.
			UiHelper.drawCenteredIcon(kinds[index], x, y,
					pairs[index][state == 2 ? 1 : 0], state);
		}
	}

	/**
	 * 绘制一个指令
	 * 
	 * @param x
	 *            中心点X坐标
	 * @param y
	 *            中心点Y坐标
	 * @param cmd
	 *            指令的名称
	 * @param state
	 *            0：normal, 1：press，2：unable
	 */
	public static void drawHighlighted(int x, int y, String cmd, int state, boolean isHighlight) {
		int index = indexOf(cmd);
		if (index >= 0 && kinds[index] >= 0) {
			UiHelper.drawCenteredIcon(kinds[index], x, y,
					pairs[index][state == 2 ? 1 : 0], state);
			// The frame is inset 2 px on each side: a 40x20 entry at (10, 10) gets a frame at (12,
			// 12) sized 36x16.
			if (isHighlight && state != 0) {
				// Draw selection frame
				UiHelper.drawSelectionFrame(9, x + 2, y + 2, getWidth(index) - 4, getHeight(index) - 4);
			}
		}
	}

	/**
	 * 设置指令的状态
	 * 
	 * @param key
	 *            指令的名称
	 * @param type
	 *            必须>=0，表示标准的指令，其他系列参照该码进行扩充
	 */
	public static void setKind(String key, int type) {
		int index = indexOf(key);
		// Only an actual kind change clears the cached size, which also discards a size set by
		// addEntry or setSize.
		if (index >= 0 && kinds[index] != type) {
			kinds[index] = (byte) type;
			widths[index] = (short) 0;
			heights[index] = (short) 0;
		}

	}

	/**
	 * 获取指定下标的主图像高度（若有按钮，仅仅按钮的高度 但不含间隔）
	 * @param index 指令的下标
	 * @return 图像的高度（像素值）
	 */
	public static int getHeight(int index) {
		
		
		if(index>=0&&index<heights.length){
			if (heights[index] == 0) {
				heights[index] = (short) UiHelper
						.getIconHeight(kinds[index]);
			}
			return heights[index];
		}
		
		
		return 0;
	}

	private static void init() {
		names = new String[CAPACITY];
		kinds = new byte[CAPACITY];
		pairs = new short[CAPACITY][];
		widths = new short[CAPACITY];
		heights = new short[CAPACITY];
	}

	public static void remove(String key) {
		if (names != null) {
			int index = ScreenInfo.indexOfString(key, names);
			if (index >= 0) {
				// The freed slot is taken by the next add; its kind is reset to 0 and its pair and
				// width cleared.
				names[index] = null;
				kinds[index] = 0;
				pairs[index] = null;
				widths[index] = 0;
			}
		}
	}

	/**
	 * 设置指令的坐标对（如是动画：上或左图索引）
	 * 
	 * @param key
	 *            指令的名称
	 * @param up
	 *            上图索引
	 * @param left
	 *            左图索引
	 */
	public static void setPair(String key, int up, int left) {
		int index = indexOf(key);
		if (index >= 0) {
			// Replaces the pair whatever the entry's kind.
			pairs[index] = new short[2];
			pairs[index][0] = (short) up;
			pairs[index][1] = (short) left;
		}
	}

	/**
	 * 获取指定指令的宽度（若有按钮，仅仅按钮的宽度 但不含间隔）
	 * 
	 * @param key
	 *            指定的指令名称
	 * @return 指令的宽度（像素值）。
	 */
	public static int getWidth(String key) {
		int index = indexOf(key);
		if (index < 0)
			return 0;
		if (widths[index] == 0) {
			widths[index] = (short) (UiHelper
					.getIconWidth(kinds[index]));
		}
		return widths[index];
	}

	private static void grow() {
		// Does nothing while names is null; the add methods reach it only after checkSlot has run
		// init.
		if (names != null) {
			final int grown = 10;// 扩展10
			String[] newNames = new String[names.length + grown];
			byte[] newKinds = new byte[newNames.length];
			short[][] newPairs = new short[newNames.length][];
			short[] newWidths = new short[newNames.length];
			short[] newHeights = new short[newNames.length];
			// Copies entries into arrays 10 longer; the caller then writes the new entry at the
			// old length.
			for (int i = 0; i < names.length; ++i) {
				newNames[i] = names[i];
				newKinds[i] = kinds[i];
				newPairs[i] = pairs[i];
				newWidths[i] = widths[i];
				newHeights[i] = heights[i];
			}
			names = newNames;
			kinds = newKinds;
			pairs = newPairs;
			widths = newWidths;
			heights = newHeights;

			ScreenInfo.showInfo("指令扩充："
					+ newNames.length);
		}

	}

	/**
	 * 获取指定指令的高度（若有按钮，仅仅按钮的高度 但不含间隔）
	 * 
	 * @param key
	 *            指定的指令名称
	 * @return 指令的高度（像素值）
	 */
	public static int getHeight(String key) {
		int index = indexOf(key);
		if (index < 0)
			return 0;
		if (heights[index] == 0) {
			heights[index] = (short) UiHelper
					.getIconHeight(kinds[index]);
		}
		return heights[index];
	}

	private static int checkSlot(String key) {
		final int CB_ADD = 0, CB_EXIST = 2;
		if (names == null)
			init();
		else if (indexOf(key) >= 0) {
			return CB_EXIST;
		}

		return CB_ADD;
	}

	// Names the screens call the operations above by.
	public static int createButton(String key, int type, int up, int left) { return addWithOffsets(key, type, up, left); }
	public static int addImageButton(String key, int type, int up, int left) { return addWithOffsets(key, type, up, left); }
	public static int addButton(String key, int type, int up, int left) { return addWithOffsets(key, type, up, left); }
	public static int createIconButton(String key, int type, int up, int left) { return addWithOffsets(key, type, up, left); }
	/**
	 * The three-int overloads make kind -1 sized entries; the four-int ones above make icon
	 * entries.
	 */
	public static int createButton(String key, int width, int height) { return addEntry(key, width, height); }
	public static int createArea(String key, int width, int height) { return addEntry(key, width, height); }
	public static int addSized(String key, int width, int height) { return addEntry(key, width, height); }
	public static int create(String key, int width, int height) { return addEntry(key, width, height); }
	public static int createImageCommand(String key, int width, int height) { return addEntry(key, width, height); }
	public static int createSizedButton(String key, int width, int height) { return addEntry(key, width, height); }
	/**
	 * Returns the image index from getPair, not a flag.
	 */
	public static int isSelected(String key, boolean isLeft) { return getPair(key, isLeft); }
	public static void clear() { clearAll(); }

	/** Gives an existing entry a fixed width and height. */
	public static void setSize(String key, int width, int height) {
		// A size of 0 given here is replaced by UiHelper's value for the kind on the next read.
		int index = indexOf(key);
		if (index >= 0) {
			widths[index] = (short) width;
			heights[index] = (short) height;
		}
	}

	/**
	 * isLeft is ignored and the entry's width is returned.
	 */
	public static int getWidth(String key, boolean isLeft) { return getWidth(key); }
}

/*
 * Draws single-line texts that scroll left inside a fixed-width box, keyed by name in parallel
 * arrays of 100 slots. The first draw call for a key only registers it. Later calls update its
 * position and text, move the scroll offset by 2 px at most once per 30 ms, and draw it clipped to
 * the box. After a full pass the offset wraps to 0, and the next step is held back by 1.5 s, as is
 * the first step after creation.
 */
package valneRen.gameHD.comUI;

import scriptAPI.Renderer.Graphics;

import scriptAPI.Renderer.ScreenInfo;

import valneRen.Clock;

import valneRen.game.TipPanel;

public class RollField {

	final static byte CAPACITY = 100;
	static String[] names;
	static String[] texts;
	/**每步滚动的时间间隔，单位：毫秒*/
	final static int SCROLL_INTERVAL = 30;
	final static int SCROLL_STEP = 2;
	/**循环时两端的间隔像素量*/
	final static int WRAP_GAP = 30;
	/**
	 * Time of the last scroll step; it is set 1.5 s ahead to delay the next one.
	 */
	static long[] nextTimes;
	/**
	 * Per slot: x, y, box width, current scroll offset and text pixel width.
	 */
	static short[][] states;
	
	static int findIndex(String key) {
		if (names != null && key != null && !key.equals("")) {
			for (int i = 0; i < names.length; ++i) {
				if (names[i] != null && names[i].equals(key))
					return i;
			}
		}

		return -1;
	}
	/**
	 * 释放所有资源
	 */
	public static void destroy() {
		names = null;
		texts = null;
		nextTimes = null;
		states = null;
	}
	/**
	 * 销毁指定滚动文本
	 * @param key
	 */
	public static void destroy(String key) {
		int index = findIndex(key);
		if (index >= 0) {
			names[index] = null;
			texts[index] = null;
			nextTimes[index] = -1;
			states[index] = null;
		}
	}
	/**
	 * 在指定区域中绘制指定滚动文本
	 * @param key
	 * @param text
	 * @param x
	 * @param y
	 * @param w
	 * @param isScroll
	 * @param color
	 * @return 如果滚动一个完整循环结束，则返回true，否则返回false。
	 */
	public static boolean draw(String key, String text, int x, int y, int w, boolean isScroll, int color) {
		int index = findIndex(key);
		if (index >= 0) {
			resetRollPos(key, x, y);
			setText(key, text);
			// 现在开始滚动
			if (Clock.currentTimeMillis() - nextTimes[index] >= SCROLL_INTERVAL) {
				nextTimes[index] = Clock.currentTimeMillis();
				if (isScroll)
					states[index][3] += SCROLL_STEP;
				else
					states[index][3] = 0;
				if (states[index][3] >= states[index][4] + WRAP_GAP) {
					states[index][3] = 0;
					// 开始下一轮滚动
					nextTimes[index] += 1000 * 3 / 2;
					return true;
				}
			}
			// 绘制指定文本
			int[] clip = Graphics.getClip();
			// The box runs from 2 px above y to 4 px past the font height; it is trimmed to the
			// caller's clip, which is restored after the text is drawn.
			int[] c = new int[] { states[index][0], states[index][1] - 2, states[index][2],
					Graphics.getFontHeight() + 4 }; // 修饰当前可绘制内容区域
			if (clip[1] > states[index][1])
				c[1] = clip[1];
			if (clip[1] + clip[3] < states[index][1] + Graphics.getFontHeight() + 4)
				c[3] = clip[1] + clip[3] - c[1];
			Graphics.setClip(c[0], c[1], c[2], c[3]);
			TipPanel.drawText(texts[index], states[index][0] - states[index][3], states[index][1], 0,
					color);
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		else {
			// The first call only creates the field, so nothing is drawn for it on that call.
			newRoleField(key, text, x, y, w);
		}
		return false;
	}
	/**
	 * 获取指定滚动文本内容
	 * @param key
	 * @return 若不存在指定文本则返回""。
	 */
	public static String getText(String key) {
		int index = findIndex(key);
		return index >= 0 ? texts[index] : "";
	}

	public static void init() {
		names = new String[CAPACITY];
		texts = new String[CAPACITY];
		nextTimes = new long[CAPACITY];
		states = new short[CAPACITY][];
	}
	/**
	 * 保存指定滚动文本
	 * @param key
	 * @param text
	 * @param x
	 * @param y
	 * @param w
	 * @return 保存成功返回true；如果已经存在指定滚动文本或没有空闲位置，则返回false。
	 */
	public static boolean newRoleField(String key, String text, int x, int y, int w) {
		boolean isNew = false;
		// The table does not grow; a full table reports overflow and returns false.
		if (names == null) init();
		if (findIndex(key) < 0) {
			for (int i = 0; i < names.length; ++i) {
				if (names[i] == null) {
					names[i] = key;
					texts[i] = text;
					states[i] = new short[5];
					states[i][0] = (short) x;
					states[i][1] = (short) y;
					states[i][2] = (short) w;
					states[i][3] = 0;
					states[i][4] = (short) Graphics.stringWidth(text);
					nextTimes[i] = Clock.currentTimeMillis() + 1000 * 3 / 2;
					isNew = true;
					break;
				}
			}
			if (!isNew) ScreenInfo.showInfo("添加滚动文本溢出！");
		}
		else
			ScreenInfo.showInfo("滚动文本已存在！");
		return isNew;
	}
	/**
	 * 重新设置指定滚动文本的绘制位置
	 * @param key
	 * @param x
	 * @param y
	 * @return 始终返回false。
	 */
	public static boolean resetRollPos(String key, int x, int y) {
		int index = findIndex(key);
		if (index >= 0) {
			states[index][0] = (short) x;
			states[index][1] = (short) y;
		}
		return false;
	}
	/**
	 * 设置指定的滚动文本内容
	 * @param key
	 * @param text
	 * @return 成功返回0，如果没有指定的滚动文本，则返回-1。
	 */
	public static int setText(String key, String text) {
		int index = findIndex(key);
		if (index >= 0) {
			texts[index] = text;
			if (states[index] != null)
				states[index][4] = (short) Graphics.stringWidth(text);
			return 0;
		}
		return -1;
	}
}

/*
 * Draws single-line text fields that scroll horizontally inside a fixed width, keyed by name in up
 * to 100 slots of static parallel arrays. draw is the usual entry: its first call for a name only
 * creates the field through newRoleField, and later calls move it, replace its text, advance the
 * scroll offset on a 30 ms timer and draw the text clipped to the field. Each slot's geometry
 * holds the position, the width, the current offset and the text's pixel width, and setText keeps
 * the text width in step with the text.
 */
package valneRen.game.comUI;

import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ScreenInfo;

import valneRen.Clock;
import valneRen.game.TipPanel;

public class RollField {
    // 滚动字段参数
	static long[] lastRollTime;
	static String[] names, texts;
	/**
	 * Five entries per field: x, y, width, scroll offset and the text width from
	 * Graphics.stringWidth.
	 */
	static short[][]  geometry;
	static final byte maxSlots = 100;
	static final int rollInterval = 30;
	static final int rollStep = 2;
	static final int rollPadding = 30;

    static int findIndex(String name) {
		// Null or empty names count as not found, as does any name before init has run.
		if (names == null || name == null || name.equals("")) {
			return -1;
		}
        for (int i = 0; i < names.length; i++) {
            if (names[i]!=null && names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

	/**
	 * 销毁所有滚动字段数据，释放内存
	 */
	public static void destroy() {
		names = null;
		texts = null;
		lastRollTime = null;
		geometry = null;
	}

	/**
	 * 销毁指定名称的滚动字段
	 * 
	 * @param name 滚动字段名称
	 */
	public static void destroy(String name) {
		final int slot = findIndex(name);
		if (slot >= 0) {
			names[slot] = null;
			texts[slot] = null;
			lastRollTime[slot] = -1;
			geometry[slot] = null;
		}
	}

	/**
	 * 绘制滚动文本字段
	 * 
	 * @param name       滚动字段名称
	 * @param newText    文本内容
	 * @param x          X坐标
	 * @param y          Y坐标
	 * @param width      文本区域宽度
	 * @param allowRoll  是否允许滚动
	 * @param tipSource  提示来源
	 * @return 是否完成滚动周期
	 */
	public static boolean draw(String name, String newText, int x, int y, int width, boolean allowRoll, int tipSource) {
		int idx = findIndex(name);
		if (idx >= 0) {
			resetRollPos(name, x, y);
			setText(name, newText);

			// Steps at most once per 30 ms; a time set in the future gives a negative difference
			// and so holds the text still.
			if (Clock.currentTimeMillis() - lastRollTime[idx] >= rollInterval) {
				lastRollTime[idx] = Clock.currentTimeMillis();
				if (allowRoll) {
					geometry[idx][3] += rollStep;
				} else {
					geometry[idx][3] = 0;
				}

				// Example: text 100 px wide moves 2 px per step until the offset reaches 130 after
				// 65 steps, then resets to 0, pauses 1500 ms and returns true without drawing that
				// frame.
				if (geometry[idx][3] >= geometry[idx][4] + rollPadding) {
					geometry[idx][3] = 0;
					lastRollTime[idx] += 1500;
					return true;
				}
			}

			// 设置文本裁剪区域并绘制
			int[] originalProperties = Graphics.getClip();
			// Clip box starts 2 px above the text and is font height plus 4 tall; only its
			// vertical extent is limited to the caller's clip.
			int[] clipProperties = { geometry[idx][0], geometry[idx][1] - 2, geometry[idx][2], Graphics.getFontHeight() + 4 };

			if (originalProperties[1] > geometry[idx][1]) {
				clipProperties[1] = originalProperties[1];
			}
			if (originalProperties[1] + originalProperties[3] < geometry[idx][1] + Graphics.getFontHeight() + 4) {
				// Example: field y 100, font height 16 and a caller clip from 0 to 110 give clip
				// top 98 and height 110-98 = 12.
				clipProperties[3] = (originalProperties[1] + originalProperties[3]) - clipProperties[1];
			}

			Graphics.setClip(clipProperties[0], clipProperties[1], clipProperties[2], clipProperties[3]);
			// Shifting the text left by the offset makes it move leftwards through the clip.
			TipPanel.drawText(texts[idx], geometry[idx][0] - geometry[idx][3], geometry[idx][1], 0, tipSource);
			Graphics.setClip(originalProperties[0], originalProperties[1], originalProperties[2], originalProperties[3]);
		} else {
			// A first call for a name creates the field and draws nothing.
			newRoleField(name, newText, x, y, width);
		}
		return false;
	}

	/**
	 * 获取滚动字段内容
	 * 
	 * @param name 滚动字段名称
	 * @return 文本内容，未找到返回空字符串
	 */
	public static String getText(String name) {
		int slot = findIndex(name);
		return slot >= 0 ? texts[slot] : "";
	}

	/**
	 * 初始化滚动字段缓冲区
	 */
	public static void init() {
		names = new String[maxSlots];
		texts = new String[maxSlots];
		lastRollTime = new long[maxSlots];
		geometry = new short[maxSlots][];
	}

	/**
	 * 创建新的滚动字段
	 * 
	 * @param name   唯一标识名
	 * @param text   文本内容
	 * @param x      X坐标
	 * @param y      Y坐标
	 * @param width  区域宽度
	 * @return 是否创建成功
	 */
	public static boolean newRoleField(String name, String text, int x, int y, int width) {
		boolean roleField = false;
		if (names == null) {
			init();
		}
		if (findIndex(name) < 0) {
			for (int i = 0; i < names.length; i++) {
				if (names[i] == null) {
					names[i] = name;
					texts[i] = text;
					geometry[i] = new short[5];
					geometry[i][0] = (short) x;
					geometry[i][1] = (short) y;
					geometry[i][2] = (short) width;
					geometry[i][3] = 0;
					geometry[i][4] = (short) Graphics.stringWidth(text);
					// New fields wait 1500 ms before the first scroll step.
					lastRollTime[i] = Clock.currentTimeMillis() + 1500;
					return true;
				}
			}
			// With all 100 slots taken, init() reallocates every array, so all fields are dropped
			// and false is returned.
			init();
			ScreenInfo.printError("\u6dfb\u52a0\u6eda\u52a8\u6587\u672c\u6ea2\u51fa\uff01");
			return roleField;
		}
		ScreenInfo.printError("\u6eda\u52a8\u6587\u672c\u5df2\u5b58\u5728\uff01");
		return roleField;
	}

	/**
	 * 重置滚动位置
	 * 
	 * @param name 滚动字段名称
	 */
	public static void resetRollPos(String name) {
		int idx = findIndex(name);
		if (idx >= 0) {
			geometry[idx][3] = 0;
			lastRollTime[idx] = Clock.currentTimeMillis() + 1500;
		}
	}

	/**
	 * 重置滚动字段坐标
	 * 
	 * @param roleName 滚动字段名称
	 * @param x        新X坐标
	 * @param y        新Y坐标
	 * @return 始终返回false
	 */
	public static boolean resetRollPos(String roleName, int x, int y) {
		int index = findIndex(roleName);
		if (index >= 0) {
			geometry[index][0] = (short) x;
			geometry[index][1] = (short) y;
		}
		return false;
	}

	/**
	 * 更新滚动字段文本
	 * 
	 * @param name    滚动字段名称
	 * @param newText 新文本内容
	 * @return 0表示成功，-1表示字段不存在
	 */
	public static int setText(String name, String newText) {
		int idx = findIndex(name);
		int result;
		if (idx >= 0) {
			texts[idx] = newText;
			if (geometry[idx] != null) {
				// Updating the cached width moves the point at which draw ends a scroll cycle.
				geometry[idx][4] = (short) Graphics.stringWidth(newText);
			}
			result = 0;
		} else {
			result = -1;
		}
		return result;
	}
}

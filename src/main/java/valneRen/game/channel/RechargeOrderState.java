/*
 * Drives a two-step in-app purchase. buyPackage looks up the ruby id for a package in rubyList
 * and, if no ruby order is held yet, requests the recharge URL first; onRubyOrder then stores the
 * returned order and, when a purchase was waiting, moves on to requestOrder. state and deadline
 * mark the pending step with a 20-second limit that checkTimeout polls, and checkOrderDone ends
 * the order step. setGoods stores catalogue arrays that the getters hand back.
 */
package valneRen.game.channel;

import scriptAPI.Renderer;
import valneRen.game.Recharge;
import valneRen.game.TipPanel;

public class RechargeOrderState {
	static String selectedRuby;
	static String[][] rubyList;
	static String rubyOrder;
	/**
	 * 1 while a buyPackage is waiting for onRubyOrder before it can request the order.
	 */
	static byte waitingOrder;
	/**
	 * Limits background URL requests to one per 10 seconds.
	 */
	static long lastUrlRequestTime;
	static final long URL_REQUEST_INTERVAL = 10 * 1000;
	private static String[] packageNames;
	private static int[] prices;
	private static String[] descriptions;
	private static String[] goodsNames;
	private static String[] icons;
	private static int[] iconWidths;

	private static final byte STATE_IDLE = 0;
	private static final byte STATE_URL = 1;
	private static final byte STATE_ORDER = 2;
	private static final int TIMEOUT = 20 * 1000;
	private static int state;
	private static long deadline;

	/**
	 * Returns the row whose first column equals rubyId, or -1 for null inputs or no match.
	 */
	private static int indexOfRuby(String[][] rubys, String rubyId) {
		if (rubys != null && rubyId != null) {
			int s = rubys.length;
			int i;
			for (i = 0; i < s; i++) {
				if (rubyId.equals(rubys[i][0])) {
					return i;
				}
			}
		}
		return -1;
	}

	public static void setGoods(String[] packageName, int[] price,
			String[] description, String[] goodsName, String[] icon,
			int[] icon_width) {
		packageNames = packageName;
		prices = price;
		descriptions = description;
		goodsNames = goodsName;
		icons = icon;
		iconWidths = icon_width;
	}

	public static boolean isEnabled() {
		return false;
	}

	public static boolean isActivityGoods(int goodId) {
		if (goodId == 6301
				|| goodId == 6302
				|| goodId == 6303
				|| goodId == 6304
				|| goodId == 6305
				|| goodId == 6306
				|| goodId == 6307) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param packageName
	 * @return packageName is exist
	 */
	public static boolean buyPackage(String packageName) {
		boolean flag = false;
		if (rubyList != null) {
			// Cleared first so a miss leaves no old selection; rows with a null column are skipped
			// and the last matching row wins.
			selectedRuby = null;
			for (int idx = 0; idx < rubyList.length; idx++) {
				if (rubyList[idx][0] != null && rubyList[idx][1] != null) {
					if (rubyList[idx][0].equals(packageName)) {
						selectedRuby = rubyList[idx][1];
					}
				}
			}
			if (selectedRuby != null) {
				// Without a held order the URL is requested in interactive mode, and onRubyOrder
				// continues the purchase.
				if (rubyOrder == null || "".equals(rubyOrder)) {
					requestRubyUrl(1);
				} else {
					requestOrder();
				}
				flag = true;
			}
		}
		return flag;
	}

	public static boolean containsActivityGoods(int[] packages) {
		boolean isExist = false;
		if (packages != null) {
			for (int goodId : packages) {
				if (isActivityGoods(goodId)) {
					return true;
				}
			}
		}
		return isExist;
	}

	public static void requestRubyUrl(int platform) {
		// Platform 1 shows a waiting tip and arms the 20-second deadline; other values send a
		// silent request at most every 10 s, e.g. a request at 5000 ms blocks further ones until
		// the time passes 15000.
		if (platform == 1) {
			waitingOrder = 1;
			Recharge.setReqRubyType(1);
			Recharge.reqRubyUrl("com.gbc.ruby.winphoneiap");
			TipPanel.showWaiting("获取充值地址...");
			state = STATE_URL;
			deadline = Renderer.ScreenInfo.currentTime()
					+ TIMEOUT;
		} else {
			long t = Renderer.ScreenInfo.currentTime();
			if (lastUrlRequestTime + URL_REQUEST_INTERVAL < t) {
				lastUrlRequestTime = t;
				Recharge.setReqRubyType(-1);
				Recharge.reqRubyUrl("com.gbc.ruby.winphoneiap");
			}
		}
	}

	public static void onRubyOrder(String order) {
		// The URL step ends even for a null order, but only a non-null order is stored and clears
		// waitingOrder.
		if (state == STATE_URL) {
			state = STATE_IDLE;
		}
		if (order != null) {
			rubyOrder = order;
			if (waitingOrder == 1) {
				requestOrder();
			}
			waitingOrder = 0;
		}
	}

	public static String[] getPackageNames() {
		return packageNames;
	}

	public static boolean checkOrderDone(String packageName) {
		boolean b = false;
		// True once per order request, returning the state to idle.
		if (state == STATE_ORDER) {
			state = STATE_IDLE;
			b = true;
		} else {
			b = false;
		}
		return b;
	}

	public static int[] getPrices() {
		return prices;
	}

	public static String[] getDescriptions() {
		return descriptions;
	}

	public static String[] getGoodsNames() {
		return goodsNames;
	}

	public static String[] getIcons() {
		return icons;
	}

	public static int[] getIconWidths() {
		return iconWidths;
	}

	public static int checkTimeout() {
		int ret = 0;
		// Returns 0 when idle or after the deadline has passed (showing a tip), and -1 while a
		// step is still waiting.
		if (state != STATE_IDLE) {
			if ((state == STATE_URL || state == STATE_ORDER)
					&& Renderer.ScreenInfo.currentTime() > deadline) {
				TipPanel.showTip("");
			} else {
				ret = -1;
			}
		}
		return ret;
	}

	public static void reset() {
	}

	public static String getRubyOrder() {
		return rubyOrder;
	}

	private static void requestOrder() {
		// Shows a waiting tip, asks Recharge for the order and arms a fresh 20-second deadline.
		TipPanel.showWaiting("");
		Recharge.reqRechargeOrder();
		state = STATE_ORDER;
		deadline = Renderer.ScreenInfo.currentTime()
				+ TIMEOUT;
	}
}

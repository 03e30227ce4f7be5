/*
 * Runs the VIP reward panels as a server-driven state machine. It fetches membership and reward
 * data, shows one of four pages (gift list, daily rewards with a next-level preview, upgrade
 * rewards, privileges text) and sends claim requests. handleIconInput calls tick, which polls the
 * server on timers, and it hit-tests the two screen icons that drawIcons paints; update and draw
 * run the pages while mode is 1. Server responses arrive through the on...Response methods, which
 * fill static fields and move state along: openPanel sets state 4, a user-requested VIP-info
 * response calls showVipPanel (state 6), and updateWaiting builds the chosen page once
 * onVipLevelResponse has set vipLevelType. All state is static, so only one panel exists at a
 * time, and a page builder must run before that page's update and draw read the lists and buttons
 * it registered.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.Platform;
import valneRen.Clock;
import valneRen.data.DataLoader;
import valneRen.data.ItemData2;
import valneRen.data.Role;
import valneRen.game.GameDialogs;
import valneRen.game.CacheStore;
import valneRen.game.PlatformInfo;
import valneRen.game.TipPanel;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.PacketBuffer;

public class VipActivityPanel {
	/**
	 * Time of the last status request sent by tick. While statusPolling is 1, tick allows another
	 * request once 60,000 ms have passed since this value.
	 */
	static long lastCheckTime;

	public static final int NO_SELECTION = -1;
	/**
	 * Page selector read by updateState and drawState: -1 none, 0 gift list, 1 daily rewards, 2
	 * upgrade rewards, 3 privileges text, 4 waiting after openPanel, 6 waiting for the membership
	 * level. For any other value updateState returns 0 and drawState draws nothing.
	 */
	public static int state;
	/**
	 * Gift page rectangle, set by showNewHandVip and centered on the screen. drawNewHandVip frames
	 * the page and centers its text lines against it.
	 */
	static int panelX;
	static int panelY;
	static int panelWidth;
	static int panelHeight;
	static final String NEW_HAND_VIP_PANEL = "newHandVip";
	/**
	 * Holds the same string as NEW_HAND_VIP_PANEL, so rows added under this key land in the same
	 * list that the gift page bounds, scrolls and draws.
	 */
	static final String NEW_HAND_VIP_ALT = "newHandVip";

	/**
	 * Row height shared by every page. Each page builder recomputes it from the height of image
	 * 2126, so the page being drawn must be the one built last.
	 */
	static int itemRowHeight;
	/**
	 * The gift page stores its selected button index plus one here, and the daily and upgrade
	 * pages store the raw index. Each builder first sets it to 2 or 3.
	 */
	static int pageMode;
	/**
	 * Copy of the dialog frame (x, y, width and height from frame[0], [4], [2], [5]) that
	 * updateDayTask takes and drawDayTask lays out against.
	 */
	static int listLeft;
	static int listTop;
	static int listWidth;
	static int listHeight;
	static final String DAY_TASK_KEY = "dayTask";
	static final String DAY_TASK_KEY2 = "dayTask2";
	/**
	 * Same string as DAY_TASK_KEY, so it names the same list.
	 */
	static final String DAY_TASK_LIST_KEY = "dayTask";

	public static final short PROTO_NEW_HAND = 6746;
	/**
	 * Gift amounts read from ItemData2 at pendingIndex each time showNewHandVip runs with a slot
	 * set.
	 */
	private static int pendingItemId;
	private static int pendingItemCount;
	private static int pendingItemPrice;
	/**
	 * Pairs of [level, ItemData2 slot] from the reward-table branch of onVipInfoResponse. An entry
	 * whose level byte was -1 keeps -1, and no slot is read for it. updateDayTask scans this table
	 * for the current level, level 0 and the next level.
	 */
	private static short[][] serverRewards;
	/**
	 * Current-level resource amounts. An amount of zero or less gets no row; each positive amount
	 * is drawn as its own row before the items.
	 */
	private static int coinReward;
	private static int grainReward;
	private static int silverReward;
	/**
	 * Amounts for level + 1, shown in the second daily list.
	 */
	private static int nextCoinReward;
	private static int nextGrainReward;
	private static int nextSilverReward;
	/**
	 * Upgrade amounts that initUpgradeTask takes from reservedIndex.
	 */
	private static int upgradeCoinReward;
	private static int upgradeGrainReward;
	private static int upgradeSilverReward;
	/**
	 * Set when an upgrade claim succeeds; handleUpgradeInput then returns -1 on its next call.
	 */
	private static boolean upgradeDone;
	/**
	 * 0 when loadPanel asked for upgrade info for the user, 1 for the timed background request.
	 * onUpgradeInfoResponse reports failures and opens the page only for 0.
	 */
	private static int pendingKind;
	static String label;
	static final String ILLU_KEY = "illu";
	/**
	 * Centered rectangle sized by initUpgradeTask from TipPanel's dialog width and height.
	 */
	static int upgradeX;
	static int upgradeY;
	static int upgradeWidth;
	static int upgradeHeight;
	/**
	 * Holds "dayTask", the daily page's key, as UPGRADE_LIST_KEY does. The upgrade page therefore
	 * reuses the daily page's list and menu, and building either page clears what the other
	 * registered.
	 */
	static final String UPGRADE_KEY = "dayTask";
	static final String DAY_TASK_KEY1 = "dayTask1";
	static final String UPGRADE_LIST_KEY = "dayTask";
	/**
	 * Parallel arrays filled by readList, one slot per record. Every list read replaces them as a
	 * whole.
	 */
	public static long[] ids;
	public static String[] titles;
	public static String[] descriptions;
	public static String[] iconPaths;
	/**
	 * Page passed to requestVipInfo. 0 means the user opened the panel, so onVipInfoResponse shows
	 * failures and calls showVipPanel; 1 only refreshes the fields.
	 */
	static int requestMode;

	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_SHOWN = 2;
	private static final int STATE_CLAIM = 3;
	private static final int STATE_DONE = 4;
	private static final int STATE_FAILED = 6;
	/**
	 * Set when a daily claim response reports success (0) or an earlier claim (-2), and cleared
	 * whenever the gift or daily page is built. While it is set, those pages' input handlers
	 * return -1.
	 */
	private static boolean claimed;

	public static final short PROTO_DAY_TASK = 6747;

	public static final short PROTO_VIP_ACTIVATE = 6748;

	public static final short PROTO_VIP_CLAIM = 6749;

	public static final short PROTO_TEXT = 6750;

	public static final String LEVEL_UP_ICON = "vip/levelUp";

	public static final String LEVEL_UP_SMALL_ICON = "vip/levelUpSmall";

	public static final String WX_LEVEL_UP_ICON = "vip/wxLevelUp";

	public static final String DAY_TASK_ICON = "vip/dayTaskIcon";

	public static final String DAY_TASK_ICON_SMALL = "vip/dayTaskIconSmall";

	public static final String VIP_PAY_ICON = "vip/vipPay";

	public static final String VIP_YEAR_PAY_ICON = "vip/vipYearPay";

	public static final String VIP_ICON = "vip/vipIcon";

	public static final String PRIVILEGED_VIP_ICON = "vip/privilegedVip";

	/**
	 * One [x, y, width, height] per entry of iconKeys, filled by initIcons. handleIconInput
	 * hit-tests these rectangles and drawIcons draws at their x and y.
	 */
	static short[][] iconRects;
	static String[] iconKeys;
	
	/**
	 * True after an upgrade-info response with status 0. While it is true, pollUpgradeInfo sends
	 * nothing and drawIcons adds image 6819 under the level-up icon.
	 */
	static boolean hasVip;
	/**
	 * The level-up icon is drawn and accepts taps only while this is true. Any upgrade-info
	 * response sets it; a successful upgrade claim or the level-60 case clears it.
	 */
	public static boolean rewardsReady;
	/**
	 * When true, the upgrade page adds a second list showing doubled amounts and a recharge button
	 * between gain and return.
	 */
	public static boolean dualTask;
	/**
	 * While this is 1, pollUpgradeInfo sends nothing and only resets it to 0 once 90,000 ms have
	 * passed since cooldownStart. Every upgrade-info response also resets it.
	 */
	static int cooldownState;
	static long cooldownStart;
	
	static long lastPollTime; // 轮询检查，时间间隔1分钟 
	static long pollStart; // 轮询，延长时间限制，一分钟未执行成功，则重新执行
	
	public static final int ONE = 1;

	/**
	 * update and draw run the page state machine only while this is 1; handleIconInput sets it
	 * before opening a page.
	 */
	static int mode;
	/**
	 * pollVipInfo's flag. At 0 it may send a background VIP-info request, only while vipLevelType
	 * is -1, and then moves to 1. At 1 it waits 60,000 ms from pollStart before returning to 0.
	 * onVipInfoResponse also sets it to 1.
	 */
	static int polling = 0;
	/**
	 * tick's status flag: 0 sends a request now, 1 means one was sent and is retried after 60,000
	 * ms, and 2 stops requests. onStatusResponse sets 2 when its byte is 1 and 0 otherwise.
	 */
	static int statusPolling = 0;
	/**
	 * Set by onVipInfoResponse and -1 until the first response. A gift offer gives 0 the first
	 * time it arrives (coming from -1) and 1 afterwards. The reward-table branch gives 2 and any
	 * other inner status gives 3, for which updateWaiting shows the already-claimed message.
	 */
	public static int vipType = -1;
	/**
	 * Set by onVipLevelResponse and reset to -1 by showVipPanel. -1 keeps updateWaiting waiting, 0
	 * leads to the join text and the privileges page, and 1 and 2 are member types, with 2 picking
	 * the year pay images.
	 */
	public static int vipLevelType = -1; 
	/**
	 * Member level from onVipLevelResponse. It is matched against serverRewards keys, compared
	 * with maxLevel and appended to the level icon key.
	 */
	public static int level = 0;
	/**
	 * At this level the daily page leaves the next-level list empty and draws a congratulation box
	 * instead. initIcons preloads level icons 1 through this value.
	 */
	static int maxLevel = 7;

	/**
	 * Action given to showVipPanel: -1 closes, 0 leads to the gift, daily or privileges page, and
	 * any other value leads to the upgrade page.
	 */
	private static int pendingAction = -1;
	/**
	 * ItemData2 slot for the gift page, from the gift branch of onVipInfoResponse. While it is -1,
	 * showNewHandVip keeps whatever gift values are already held.
	 */
	private static int pendingIndex = -1;
	/**
	 * Six [item id, count] pairs the gift list uses until showNewHandVip reads a slot's items.
	 */
	private static short[][] pendingItemRewards = { { 5, 1 }, { 5, 3 },
			{ 5, 5 }, { 5, 7 }, { 5, 9 }, { 5, 11 } };

	/**
	 * Head line of the gift page for members; becomeText replaces it when vipLevelType is 0.
	 * extraText is drawn above the buttons and also sets the minimum panel width.
	 */
	static String welcomeText = "您是蓝钻贵族，我们为你准备了以下价值24Q币的大礼包：";
	static String becomeText = "成为蓝钻贵族，将可获得以下价值24Q币的大礼包：";
	static String extraText = "此外，您还享受全场道具8折优惠，双倍升级礼包等尊贵特权！";

	/**
	 * [item id, count] pairs that updateDayTask replaces with a slot's items, or with an empty
	 * array when no serverRewards entry matches.
	 */
	private static short[][] dayItems = { { 5, 1 }, { 5, 3 },
			{ 5, 5 }, { 5, 7 }, { 5, 9 }, { 5, 11 } };
	private static short[][] dayExtraItems = { { 5, 1 }, { 5, 3 },
			{ 5, 5 }, { 5, 7 }, { 5, 9 }, { 5, 11 } };
	private static short[][] dayNextItems = { { 5, 1 }, { 5, 3 },
			{ 5, 5 }, { 5, 7 }, { 5, 9 }, { 5, 11 } };
	static byte dayTabIndex = 1; // 焦点：0=本级列表，1=下一级列表，2=按钮
	
	/**
	 * ItemData2 slot for upgrade rewards, from an upgrade-info response with status 0;
	 * initUpgradeTask reads it.
	 */
	private static int reservedIndex = -1;
	/**
	 * Becomes 1 once initUpgradeTask builds the page and 0 after a background upgrade-info
	 * response offers a reward.
	 */
	public static int pendingType = -1;
	private static short[][] upgradeItems = { { 5, 1 }, { 5, 3 },
			{ 5, 5 }, { 5, 7 }, { 5, 9 }, { 5, 11 } };
	static byte dayTaskState = 1; // 焦点：0=第一列表，1=第二列表，2=按钮

	private static void closePanel() {
		// Only redraws TipPanel; drawState calls this while state is 6, so the loading notice
		// stays on screen during the wait.
		TipPanel.drawScreen();
	}

	private static int showNewHandVip() {
		// Returns -1 only while the membership level is still unknown. Otherwise it returns 0
		// after picking the page and, for state 0, laying it out.
		int result = STATE_IDLE;
		if (vipLevelType == -1) {
			result = -1;
		} else {
			// A slot of -1 means no gift slot arrived, so the amounts and items already held stay.
			if (pendingIndex != -1) {
				pendingItemId = ItemData2.getCoin(pendingIndex);
				pendingItemCount = ItemData2.getFood(pendingIndex);
				pendingItemPrice = ItemData2.getSilver(pendingIndex);
				pendingItemRewards = ItemData2.getItems(pendingIndex);
			}
			// Non-members with vipType 0 get the gift list, non-members with any other vipType get
			// the privileges text (state 3), and members get the gift list as a renewal.
			if (vipLevelType == STATE_IDLE) {
				if (vipType == STATE_IDLE) {
					initFirstGift();
					state = STATE_IDLE;
				} else {
					showPrivileges();
					state = STATE_CLAIM;
				}
			} else {
				initRenewal();
				state = STATE_IDLE;
			}
			// Layout runs only for the gift list; the privileges branch has already built its own
			// dialog.
			if (state == STATE_IDLE) {
				claimed = false;
				// Row height is image 2126's height plus 16, but at least two text lines plus 10.
				// For example, an image 30 high and a font 20 high give 46, which is raised to 50.
				itemRowHeight = ImageDrawer.getHeight(2126, -1) + 16;
				int fontHeight = Graphics.getFontHeight();
				if (itemRowHeight < fontHeight * 2 + 10) {
					itemRowHeight = fontHeight * 2 + 10;
				}
				int textWidth = Graphics.stringWidth(extraText) + 50;
				panelWidth = 400;
				if (panelWidth < textWidth) {
					panelWidth = textWidth + 20;
				}
				// Room for three rows plus 110 for the head line, the offers line and the buttons;
				// more rows scroll.
				panelHeight = itemRowHeight * 3 + 110;
				panelX = (ScreenInfo.getWidth() - panelWidth) / 2;
				panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
				// The list gets one row per gift entry, inside the dialog frame less a 30-wide
				// strip on the right where drawNewHandVip puts the scroll bar.
				ItemList.clear(NEW_HAND_VIP_PANEL);
				ItemList.setBounds(NEW_HAND_VIP_PANEL,
						new short[] { (short) (GameDialogs.frame[0] + 5),
								(short) (GameDialogs.frame[4] + 5),
								(short) (GameDialogs.frame[2] - 30),
								(short) (GameDialogs.frame[5] - 10) });
				if (pendingItemRewards != null) {
					for (int i = 0; i < pendingItemRewards.length; i++) {
						ItemList.addRow(NEW_HAND_VIP_ALT, itemRowHeight);
					}
				}
				MenuGroup.create(NEW_HAND_VIP_PANEL, true);
				MenuGroup.getButtonCount(NEW_HAND_VIP_PANEL);
				int renewWidth = Graphics.stringWidth("续费蓝钻") + 30;
				int btnWidth = TipPanel.iconWidth(41);
				int btnHeight = TipPanel.iconHeight(40);
				// Non-members get only an empty conVip slot at the left, where drawNewHandVip
				// paints the pay image. Members get gain, a centered renewal button and return.
				if (vipLevelType == 0) {
					CommandBuffer.createEmpty(NEW_HAND_VIP_PANEL
							+ "conVip", btnWidth, btnHeight);
					MenuGroup.addButton(NEW_HAND_VIP_PANEL, NEW_HAND_VIP_PANEL
							+ "conVip", GameDialogs.frame[0],
							GameDialogs.buttonY);
					pageMode = 2;
				} else {
					CommandBuffer.createButton(
							NEW_HAND_VIP_PANEL + "gain", 41,
							2639, 2639, "", btnWidth);
					MenuGroup.addButton(NEW_HAND_VIP_PANEL, NEW_HAND_VIP_PANEL
							+ "gain", GameDialogs.frame[0],
							GameDialogs.buttonY);
					CommandBuffer.createButton(
							NEW_HAND_VIP_PANEL + "conVip", 8, -1,
							3616, "续费蓝钻", btnWidth);
					MenuGroup.addButton(NEW_HAND_VIP_PANEL, NEW_HAND_VIP_PANEL + "conVip",
							(GameDialogs.frame[0] + (GameDialogs.frame[2] - btnWidth) / 2),
							GameDialogs.buttonY);
					pageMode = 3;
				}
				// Return sits flush with the frame's right edge and is registered as the back
				// button in both layouts.
				CommandBuffer.createButton(
						NEW_HAND_VIP_PANEL + "return", 40, 2547,
						2547, "返回", TipPanel.iconWidth(40));
				MenuGroup.addButton(NEW_HAND_VIP_PANEL, NEW_HAND_VIP_PANEL + "return",
						GameDialogs.frame[0]
								+ GameDialogs.frame[2]
								- TipPanel.iconWidth(40),
						GameDialogs.buttonY);
				MenuGroup.setBackButton(
						NEW_HAND_VIP_PANEL, NEW_HAND_VIP_PANEL + "return");
			}
		}
		return result;
	}

	private static int updateNewHandVip() {
		int result = -1;
		// Returns -1 to close the page once a claim has landed or GameDialogs reports state 0, and
		// 0 to keep it.
		if (!claimed && GameDialogs.getState() != 0) {
			short[] bounds = ItemList.getBounds(NEW_HAND_VIP_PANEL);
			// A touch inside the list only scrolls it; the buttons are not checked in the same
			// call.
			if (InputState.isPointerIn(1, bounds[0], bounds[1],
					bounds[2], bounds[3])) {
				ItemList.handleInput(NEW_HAND_VIP_PANEL, 2);
				result = 0;
			} else {
				String command = MenuGroup.handleInput(NEW_HAND_VIP_PANEL, 2);
				// A command ending in "0" keeps the page without acting.
				if (command.endsWith("0")) {
					result = 0;
				} else {
					// The selection is stored one-based. For members, gain is 1, renew 2 and
					// return 3; for non-members, the pay slot is 1 and return is 2.
					pageMode = MenuGroup.getSelected(NEW_HAND_VIP_PANEL) + 1;
					// Only a command ending in "2" activates the selected button; any other ending
					// keeps the page.
					if (command.endsWith("2")) {
						if (vipLevelType == 0) {
							if (pageMode == 1) {
								// Starts payment and leaves result at -1, so the page also closes.
								Platform.pay(0);
							} else if (pageMode == 2) {
								result = -1;
							} else {
								result = 0;
							}
						} else {
							if (pageMode == 1) {
								// Claiming keeps the page open with a notice. onDayRewardResponse
								// later sets claimed, which closes the page on the next call.
								requestDayReward();
								TipPanel.showNotice("领取奖励中，请稍候...");
								result = 0;
							} else if (pageMode == 2) {
								Platform.pay(0);
								result = -1;
							} else if (pageMode == 3) {
								result = -1;
							} else {
								result = 0;
							}
						}
					} else {
						result = 0;
					}
				}
			}
		}
		return result;
	}

	private static void drawNewHandVip() {
		TipPanel.drawFramed(5, panelX - 1,
				panelY - 5, panelWidth + 2,
				panelHeight + 7);
		short[] bounds = ItemList.getBounds(NEW_HAND_VIP_PANEL);
		// getClip's rectangle (x, y, w, h) is saved here and restored after the clipped list, so
		// the buttons and text drawn later are not cut off.
		int[] savedColors = Graphics.getClip();
		int itemCount = ItemList.getRowCount(NEW_HAND_VIP_PANEL);
		// An empty list shows a framed message instead of rows and a scroll bar.
		if (itemCount == 0) {
			TipPanel.drawFramed(5, panelX + 5,
					panelY + 30, panelWidth - 10,
					panelHeight - 70);
			Graphics.setColor(0x6EDCC8);
			Graphics.drawString("列表为空", panelX + 15, panelY
					+ 35, 0);
		} else {
			// The clip starts 3 above and left of the list and is 20 wider, so the row frames and
			// the scroll bar beside the list stay visible.
			Graphics.setClip(bounds[0] - 3, bounds[1] - 3,
					bounds[2] + 20, bounds[3]);
			int textX = bounds[0] + 6;
			for (int i = 0; i < itemCount; i++) {
				// Rows index straight into pendingItemRewards, so the row count must equal that
				// array's length as built in showNewHandVip.
				short[] item = pendingItemRewards[i];
				// A row's top is the list top plus the row's offset minus bounds[4], which acts as
				// the scroll amount. List top 100, offset 150 and scroll 120 give 130.
				int rowY = bounds[1]
						+ ItemList.getRowY(NEW_HAND_VIP_PANEL, i) - bounds[4];
				// Skips rows wholly outside the list. With top 100, height 200 and rows 50 high, a
				// row at 60 (ending at 110) is drawn and one at 300 is not.
				if (rowY < bounds[1] + bounds[3]
						&& itemRowHeight + rowY > bounds[1]) {
					TipPanel.drawFramed(5, bounds[0],
							rowY, bounds[2], itemRowHeight);
					short itemId = ItemData2.getIcon(item[0]);
					int iconW = ImageDrawer.getWidth(itemId, -1);
					int iconH = ImageDrawer.getHeight(itemId, -1);
					int iconY = rowY + (itemRowHeight - iconH) / 2;
					ImageDrawer.draw(itemId, textX, iconY, 0);
					Graphics.drawString(ItemData2.getName(item[0]),
							textX + iconW + 5, iconY, 0);
					Graphics.drawString("数量：" + item[1], textX + iconW
							+ 5, iconY + iconH - Graphics.getFontHeight(),
							0);
				}
			}
			ItemList.drawScrollBar(
					NEW_HAND_VIP_PANEL, bounds[0] + bounds[2] + 3,
					bounds[1], bounds[3]);
			Graphics.setClip(savedColors[0], savedColors[1],
					savedColors[2], savedColors[3]);
		}
		// Buttons show a selection highlight only while pageMode is 1, 2 or 3.
		MenuGroup.draw(NEW_HAND_VIP_PANEL,
				pageMode == 1 || pageMode == 2 || pageMode == 3);
		// Centers the pay image on the conVip button as buttonX − (imageW − buttonW)/2. For
		// example, x 200, button 80 and image 100 give 190.
		int payX = MenuGroup.getButtonX(
				NEW_HAND_VIP_PANEL, NEW_HAND_VIP_PANEL + "conVip")
				- ((Graphics.imageWidth(VIP_PAY_ICON)) - CommandBuffer
						.getWidth(NEW_HAND_VIP_PANEL + "conVip")) / 2;
		int payY = MenuGroup.getButtonY(
				NEW_HAND_VIP_PANEL, NEW_HAND_VIP_PANEL + "conVip")
				- (Graphics.imageHeight(VIP_PAY_ICON) - CommandBuffer
						.getHeight(NEW_HAND_VIP_PANEL + "conVip")) / 2;
		// Members see the "1" variant of the monthly or yearly pay image. Non-members get it
		// through drawVipPayIcon at the same centered spot.
		if (vipLevelType == 1) {
			Graphics.drawImage(VIP_PAY_ICON + "1", payX, payY,
					0, 0);
		} else if (vipLevelType == 2) {
			Graphics.drawImage(VIP_YEAR_PAY_ICON + "1", payX,
					payY, 0, 0);
		} else {
			int baseX = MenuGroup.getButtonX(
					NEW_HAND_VIP_PANEL, NEW_HAND_VIP_PANEL + "conVip");
			int baseY = MenuGroup.getButtonY(
					NEW_HAND_VIP_PANEL, NEW_HAND_VIP_PANEL + "conVip");
			int baseW = CommandBuffer.getWidth(NEW_HAND_VIP_PANEL + "conVip");
			int baseH = CommandBuffer.getHeight(NEW_HAND_VIP_PANEL + "conVip");
			drawVipPayIcon(baseX + (baseW - Graphics.imageWidth(VIP_PAY_ICON)) / 2,
					baseY + (baseH - Graphics.imageHeight(VIP_PAY_ICON)) / 2);
		}
		// The separator is drawn 5 above the return button. The offers line sits one font height
		// plus 5 above it, and the head line sits the same distance above the list.
		int returnY = MenuGroup
				.getButtonY(NEW_HAND_VIP_PANEL, NEW_HAND_VIP_PANEL + "return") - 5;
		TipPanel.drawSlot(panelX + 10, returnY, 10,
				panelWidth - 20, -1, false);
		Graphics.setColor(0xFFFF00);
		String headText = vipLevelType == 0 ? becomeText : welcomeText;
		Graphics.drawString(headText, panelX
				+ (panelWidth - Graphics.stringWidth(headText)) / 2,
				bounds[1] - Graphics.getFontHeight() - 5, 0);
		Graphics.drawString(extraText, panelX + (panelWidth - Graphics
				.stringWidth(extraText)) / 2, returnY
				- Graphics.getFontHeight() - 5,
				0);
		// The level badge is drawn only for members, at the panel corner.
		if (vipLevelType == 1 || vipLevelType == 2) {
			drawVipLevelIcon(panelX, panelY);
		}
	}

	private static int updateDayTask() {
		int result = -1;
		// Returns -1 only while vipLevelType is unknown. Non-members get the privileges text and
		// members get the daily page.
		if (vipLevelType != -1) {
			if (vipLevelType == 0) {
				showPrivileges();
				state = 3;
			} else {
				state = 1;
				if (vipLevelType == 1) {
					initMonthlyTask();
				} else {
					initYearlyTask();
				}
				claimed = false;
				short curSlot;
				short zeroSlot;
				short nextSlot;
				// Scans the server table: key == level gives the current slot, key 0 the extra
				// slot and key level+1 the next slot. For level 3 and {{0,12},{3,40},{4,41}} this
				// yields 40, 12 and 41. A later duplicate key overwrites an earlier one, and at
				// level 0 the key-0 entry becomes the current slot.
				if (serverRewards != null) {
					curSlot = -1;
					zeroSlot = -1;
					nextSlot = -1;
					for (int i = 0; i < serverRewards.length; i++) {
						if (serverRewards[i][0] == level) {
							curSlot = (short) serverRewards[i][1];
						} else if (serverRewards[i][0] == 0) {
							zeroSlot = (short) serverRewards[i][1];
						} else if (serverRewards[i][0] == level + 1) {
							nextSlot = (short) serverRewards[i][1];
						}
					}
				} else {
					curSlot = -1;
					zeroSlot = -1;
					nextSlot = -1;
				}
				// A missing current slot leaves the first list's items empty.
				if (curSlot >= 0) {
					coinReward = ItemData2.getCoin(curSlot);
					grainReward = ItemData2.getFood(curSlot);
					silverReward = ItemData2.getSilver(curSlot);
					dayItems = ItemData2.getItems(curSlot);
				} else {
					dayItems = new short[0][];
				}
				if (zeroSlot >= 0) {
					dayExtraItems = ItemData2.getItems(zeroSlot);
				} else {
					dayExtraItems = new short[0][];
				}
				if (nextSlot >= 0) {
					nextCoinReward = ItemData2.getCoin(nextSlot);
					nextGrainReward = ItemData2.getFood(nextSlot);
					nextSilverReward = ItemData2.getSilver(nextSlot);
					dayNextItems = ItemData2.getItems(nextSlot);
				} else {
					dayNextItems = new short[0][];
				}
				// Rows here are image 2126 plus 4, shorter than the gift page's rows.
				itemRowHeight = ImageDrawer.getHeight(2126, -1) + 4;
				listLeft = GameDialogs.frame[0];
				listTop = GameDialogs.frame[4];
				listWidth = GameDialogs.frame[2];
				listHeight = GameDialogs.frame[5];
				int boxH;
				// At max level the first box takes three rows, since the second list is replaced
				// by a single congratulation box.
				if (level == maxLevel) {
					boxH = itemRowHeight * 3 + 5;
				} else {
					boxH = itemRowHeight * 2 + 5;
				}
				// The second box takes the rest of the frame. With frame height 300, font 20, rows
				// 40 and a level below max, boxH is 85 and box2H is 300−25−40−85 = 150.
				int box2H = listHeight - 25
						- Graphics.getFontHeight() * 2 - boxH;
				ItemList.clear(DAY_TASK_KEY);
				// The first list starts one font height plus 10 below the frame top, leaving room
				// for the title line.
				ItemList.setBounds(
						DAY_TASK_KEY,
						new short[] { (short) listLeft,
								(short) (listTop + 10 + Graphics.getFontHeight()),
								(short) (listWidth - 30), (short) boxH });
				// Adds one row per positive resource and one per item. drawDayTask walks resources
				// first, in coin, grain, silver order, then the items, so the counts here must
				// match that walk.
				if (coinReward > 0) {
					ItemList.addRow(DAY_TASK_KEY, itemRowHeight);
				}
				if (grainReward > 0) {
					ItemList.addRow(DAY_TASK_KEY, itemRowHeight);
				}
				if (silverReward > 0) {
					ItemList.addRow(DAY_TASK_KEY, itemRowHeight);
				}
				if (dayItems != null) {
					for (int i = 0; i < dayItems.length; i++) {
						ItemList.addRow(DAY_TASK_KEY, itemRowHeight);
					}
				}
				ItemList.clear(DAY_TASK_KEY2);
				// The second list starts 10 plus one font height below the first box, leaving room
				// for the next-level heading.
				ItemList.setBounds(
						DAY_TASK_KEY2,
						new short[] {
								(short) (listLeft),
								(short) (boxH + (listTop + 10
										+ Graphics.getFontHeight() + 10 + Graphics
										.getFontHeight())),
								(short) (listWidth - 30), (short) box2H });
				// At max level no rows are added, so the second list stays empty.
				if (level != maxLevel) {
					if (nextCoinReward > 0) {
						ItemList.addRow(DAY_TASK_KEY2, itemRowHeight);
					}
					if (nextGrainReward > 0) {
						ItemList.addRow(DAY_TASK_KEY2, itemRowHeight);
					}
					if (nextSilverReward > 0) {
						ItemList.addRow(DAY_TASK_KEY2, itemRowHeight);
					}
					if (dayNextItems != null) {
						for (int i = 0; i < dayNextItems.length; i++) {
							ItemList.addRow(DAY_TASK_KEY2, itemRowHeight);
						}
					}
				}
				// Buttons in index order are gain 0, recharge 1 and return 2, matching the
				// selection checks in handleDayTaskInput.
				MenuGroup.create(DAY_TASK_KEY, true);
				MenuGroup.getButtonCount(DAY_TASK_KEY);
				int btnWidth = TipPanel.iconWidth(41);
				TipPanel.iconHeight(40);
				CommandBuffer.createButton(
						DAY_TASK_KEY + "gain", 41,
						2639, 2639, "", btnWidth);
				MenuGroup.addButton(DAY_TASK_KEY, DAY_TASK_KEY
						+ "gain", GameDialogs.frame[0],
						GameDialogs.buttonY);
				CommandBuffer.createButton(
						DAY_TASK_KEY + "conVip", 41, -1,
						3616, "续费蓝钻", btnWidth);
				MenuGroup.addButton(DAY_TASK_KEY, DAY_TASK_KEY + "conVip",
						(GameDialogs.frame[0] + (GameDialogs.frame[2] - btnWidth) / 2),
						GameDialogs.buttonY);
				CommandBuffer.createButton(DAY_TASK_KEY
						+ "return", 40, 2547,
						2547, "返回", TipPanel.iconWidth(40));
				MenuGroup.addButton(DAY_TASK_KEY, DAY_TASK_KEY
						+ "return", GameDialogs.frame[0]
						+ GameDialogs.frame[2]
						- TipPanel.iconWidth(40),
						GameDialogs.buttonY);
				pageMode = 3;
				MenuGroup.setBackButton(DAY_TASK_KEY,
						DAY_TASK_KEY + "return");
				// Focus starts on the buttons.
				dayTabIndex = 2;
			}
			result = 0;
		}
		return result;
	}

	private static int handleDayTaskInput() {
		int result = STATE_IDLE;
		// Returns -1 to close: after a claim, on GameDialogs state 0, on key 262144, or after a
		// button acts. Returns 0 to stay.
		if (claimed) {
			result = -1;
		} else if (GameDialogs.getState() == 0) {
			result = -1;
		} else {
			short[] bounds = ItemList.getBounds(DAY_TASK_KEY);
			short[] bounds2 = ItemList.getBounds(DAY_TASK_KEY2);
			// A touch in either list only scrolls that list. The second list is not checked at max
			// level, where it has no rows.
			if (InputState.isPointerIn(1, bounds[0],
					bounds[1], bounds[2], bounds[3])) {
				ItemList.handleInput(DAY_TASK_KEY, 2);
			} else if (level != maxLevel
					&& InputState.isPointerIn(1, bounds2[0],
							bounds2[1], bounds2[2], bounds2[3])) {
				ItemList.handleInput(DAY_TASK_KEY2, 2);
			} else {
				// This local state shadows the class field. 0 lets keys and focus moves run, and 2
				// activates the focused button directly.
				int state = TipPanel.checkState();
				int commandMatch = STATE_IDLE;
				if (state == STATE_IDLE) {
					// Key mask 262144 closes the page. Key 131072 sends the claim at once and
					// returns 0, skipping the focus logic.
					if (InputState.isKeyPressed(262144)) {
						InputState.clear();
						result = -1;
					} else {
						if (InputState.isKeyPressed(131072)) {
							requestDayReward();
							TipPanel.showNotice("领取奖励中，请稍候...");
							InputState.clear();
							return result;
						}
						// With focus on the first button, key 1 moves focus to the second list if
						// it has rows, else to the first list, else leaves it on the buttons.
						if (dayTabIndex == 2
								&& MenuGroup.getSelected(DAY_TASK_KEY) == 0) {
							if (InputState.isKeyPressed(1)) {
								if (ItemList.getRowCount(DAY_TASK_KEY2) != 0) {
									dayTabIndex = 1;
								} else if (ItemList.getRowCount(DAY_TASK_KEY) != 0) {
									dayTabIndex = 0;
								}
								InputState.clear();
							}
						}
						// The menu and lists are passed 3 while they hold focus and 2 otherwise. A
						// command ending in "1" pulls focus to the buttons, and one ending in "2"
						// marks a button activation.
						String cmdResult = MenuGroup.handleInput(DAY_TASK_KEY,
								dayTabIndex == 2 ? 3 : 2);
						if (cmdResult.endsWith("0")) {
							commandMatch = 0;
						} else if (cmdResult.endsWith("1")) {
							dayTabIndex = 2;
							commandMatch = 0;
						} else if (cmdResult.endsWith("2")) {
							commandMatch = 1;
							InputState.clear();
						}
						// List return codes: 10000 or more (a row index plus 10000) and -100 or
						// less move focus to that list. A value equal to the row count means focus
						// passed the last row and moves on; -1 means it moved before the first
						// row. With 4 rows, a return of 4 focuses the second list when it has
						// rows, else the buttons.
						int cmd = ItemList.handleInput(
								DAY_TASK_KEY, dayTabIndex == 0 ? 3 : 2);
						if (ItemList.getRowCount(DAY_TASK_KEY) != 0) {
							if (cmd >= 10000) {
								int btnIndex = cmd - 10000;
								dayTabIndex = 0;
							} else if (cmd == ItemList.getRowCount(DAY_TASK_KEY)) {
								int lastIndex = ItemList.getRowCount(DAY_TASK_KEY) - 1;
								if (ItemList.getRowCount(DAY_TASK_KEY2) != 0) {
									dayTabIndex = 1;
								} else {
									dayTabIndex = 2;
								}
								InputState.clear();
							} else if (cmd == -1) {
								InputState.clear();
							} else if (cmd <= -100) {
								int btnIndex = -cmd - 100;
								dayTabIndex = 0;
							}
						}
						// The second list is handled the same way. Leaving past its end focuses
						// the buttons, and leaving before its start returns to the first list when
						// that has rows.
						cmd = ItemList.handleInput(DAY_TASK_KEY2,
								dayTabIndex != 1 ? 2 : 3);
						if (ItemList.getRowCount(DAY_TASK_KEY2) != 0) {
							if (cmd >= 10000) {
								int btnIndex = cmd - 10000;
								dayTabIndex = 1;
							} else if (cmd == ItemList.getRowCount(DAY_TASK_KEY2)) {
								int lastIndex = ItemList.getRowCount(DAY_TASK_KEY2) - 1;
								dayTabIndex = 2;
								InputState.clear();
							} else if (cmd == -1) {
								if (ItemList.getRowCount(DAY_TASK_KEY) != 0) {
									dayTabIndex = 0;
								} else {
									dayTabIndex = 2;
								}
								InputState.clear();
							} else if (cmd <= -100) {
								int btnIndex = -cmd - 100;
								dayTabIndex = 1;
							}
						}
					}
				}
				// Acts only when the buttons hold focus; with a list focused, nothing happens.
				if (state == 2 || commandMatch != 0) {
					if (dayTabIndex == 0) {
					} else if (dayTabIndex == 1) {
					} else if (dayTabIndex == 2) {
						// Gain claims and returns -1, recharge opens the platform recharge and
						// returns -1, and return returns -1.
						pageMode = MenuGroup.getSelected(DAY_TASK_KEY);
						if (pageMode == 0) {
							requestDayReward();
							TipPanel.showNotice("领取奖励中，请稍候...");
							result = -1;
						} else if (pageMode == 1) {
							Platform.openQRecharge();
							result = -1;
						} else if (pageMode == 2) {
							result = -1;
						}
					}
				}
			}
		}
		return result;
	}

	private static void drawDayTask() {
		GameDialogs.setTitle("蓝钻贵族每日礼包");
		TipPanel.drawFramed(5, listLeft + 5, listTop + 5,
				listWidth - 10, listHeight - 10);
		int[] savedColors = Graphics.getClip();
		int fontHeight = Graphics.getFontHeight();
		short[] bounds = ItemList.getBounds(DAY_TASK_KEY);
		Graphics.setColor(0xFFFF00);
		// The title carries the level, and the level badge is placed right after the title,
		// vertically centered on the text line.
		String title = "您是蓝钻贵族：" + level + "级";
		Graphics.drawString(title, listLeft + 10, listTop + 5, 0);
		Graphics.resetColor();
		int titleX = listLeft + 10;
		drawVipLevelIcon(Graphics.stringWidth(title) + titleX, listTop
				+ 5
				+ (fontHeight - Graphics.imageHeight(getVipIconKey())) / 2);
		// Rows fill the list width, plus 20 when drawScrollBar returns false, taking over the
		// bar's space.
		short rowW = bounds[2];
		int rowH = rowW
				+ (ItemList.drawScrollBar(DAY_TASK_KEY,
						bounds[0] + rowW, bounds[1], bounds[3]) ? 0
						: 20);
		Graphics.setClip(bounds[0], bounds[1], rowH,
				bounds[3]);
		int textX = bounds[0] + 5;
		int itemCount = ItemList.getRowCount(DAY_TASK_KEY);
		Graphics.setColor(0x6EDCC8);
		// Bits 2, 4 and 8 mark the coin, grain and silver rows still to draw, and resourceCount
		// shifts item indexing past them. With only coin and silver, flags are 10 and count 2, so
		// rows 0 and 1 are coin and silver and row 2 shows dayItems[0].
		int resourceFlags = 0;
		int resourceCount = 0;
		if (coinReward > 0) {
			resourceFlags = 2;
			resourceCount = 1;
		}
		if (grainReward > 0) {
			resourceFlags = resourceFlags | 4;
			resourceCount++;
		}
		if (silverReward > 0) {
			resourceFlags = resourceFlags | 8;
			resourceCount++;
		}
		for (int i = 0; i < itemCount; i++) {
			short itemIcon = 0;
			String itemLabel = "";
			int amount = 0;
			short[] dailyItem;
			// Each row takes the lowest remaining bit and clears it (& -3 clears 2, & -5 clears 4,
			// & -9 clears 8). This runs before the visibility test, so rows scrolled out of view
			// still use up their resource and later rows keep the right content.
			if (resourceFlags != 0) {
				if ((resourceFlags & 2) == 2) {
					itemIcon = ItemData2.getIcon(83);
					itemLabel = "铜钱";
					amount = coinReward;
					resourceFlags = resourceFlags & -3;
				} else if ((resourceFlags & 4) == 4) {
					itemIcon = ItemData2.getIcon(54);
					itemLabel = "粮食";
					amount = grainReward;
					resourceFlags = resourceFlags & -5;
				} else if ((resourceFlags & 8) == 8) {
					itemIcon = ItemData2.getIcon(95);
					itemLabel = "白银";
					amount = silverReward;
					resourceFlags = resourceFlags & -9;
				}
			} else {
				dailyItem = dayItems[i - resourceCount];
				itemIcon = ItemData2.getIcon(dailyItem[0]);
				itemLabel = ItemData2.getName(dailyItem[0]);
				amount = dailyItem[1];
			}
			int itemY = bounds[1]
					+ ItemList.getRowY(DAY_TASK_KEY, i) - bounds[4];
			if (itemY < bounds[1] + bounds[3]
					&& itemRowHeight + itemY > bounds[1]) {
				TipPanel.drawFramed(23, bounds[0],
						itemY, rowH, itemRowHeight);
				int iconW = ImageDrawer.getWidth(itemIcon, -1);
				int iconH = ImageDrawer.getHeight(itemIcon, -1);
				int textY = (itemRowHeight - iconH) / 2 + itemY;
				ImageDrawer.draw(itemIcon, textX, textY, 0);
				Graphics.drawString(itemLabel, textX + iconW + 5,
						textY, 0);
				Graphics.drawString("数量：" + amount, textX + iconW + 5, textY
						+ iconH - Graphics.getFontHeight(),
						0);
				// The selection frame is drawn only while this list holds focus.
				boolean selected = ItemList.getSelected(DAY_TASK_KEY) == i
						&& dayTabIndex == 0;
				if (selected) {
					TipPanel.drawFramed(3, bounds[0] - 3,
							itemY - 2, rowH + 6,
							ItemList.getRowHeight(DAY_TASK_KEY, i) + 4);
				}
			}
		}
		Graphics.setClip(savedColors[0], savedColors[1],
				savedColors[2], savedColors[3]);
		bounds = ItemList.getBounds(DAY_TASK_KEY2);
		int rowW2 = bounds[2];
		int itemCount2 = ItemList.getRowCount(DAY_TASK_KEY2);
		Graphics.setColor(0xFFFF00);
		// The next-level heading sits one font height plus 5 above the second list.
		Graphics.drawString("如果您升级到下一蓝钻贵族，您将获得这些奖励：",
				bounds[0] + 5, bounds[1] - fontHeight
						- 5, 0);
		Graphics.resetColor();
		textX = bounds[0] + 5;
		Graphics.setColor(0x6EDCC8);
		resourceFlags = 0;
		resourceCount = 0;
		if (nextCoinReward > 0) {
			resourceFlags = 2;
			resourceCount = 1;
		}
		if (nextGrainReward > 0) {
			resourceFlags = resourceFlags | 4;
			resourceCount++;
		}
		if (nextSilverReward > 0) {
			resourceFlags = resourceFlags | 8;
			resourceCount++;
		}
		boolean selectedItem = ItemList.drawScrollBar(
				DAY_TASK_KEY2, bounds[0] + rowW2, bounds[1],
				bounds[3]);
		// The row width is settled before the max-level check because the congratulation box
		// reuses it.
		rowH = rowW2 + (selectedItem ? 0 : 20);
		if (level != maxLevel) {
			Graphics.setClip(bounds[0], bounds[1], rowH,
					bounds[3]);
			for (int i = 0; i < itemCount2; i++) {
				short itemIcon = 0;
				String itemLabel = "";
				int amount = 0;
				short[] nextItem;
				if (resourceFlags != 0) {
					if ((resourceFlags & 2) == 2) {
						itemIcon = ItemData2.getIcon(83);
						itemLabel = "铜钱";
						amount = nextCoinReward;
						resourceFlags = resourceFlags & -3;
					} else if ((resourceFlags & 4) == 4) {
						itemIcon = ItemData2.getIcon(54);
						itemLabel = "粮食";
						amount = nextGrainReward;
						resourceFlags = resourceFlags & -5;
					} else if ((resourceFlags & 8) == 8) {
						itemIcon = ItemData2.getIcon(95);
						itemLabel = "白银";
						amount = nextSilverReward;
						resourceFlags = resourceFlags & -9;
					}
				} else {
					nextItem = dayNextItems[i - resourceCount];
					itemIcon = ItemData2.getIcon(nextItem[0]);
					itemLabel = ItemData2.getName(nextItem[0]);
					amount = nextItem[1];
				}
				int itemY = bounds[1]
						+ ItemList.getRowY(DAY_TASK_KEY2, i) - bounds[4];
				if (itemY < bounds[1] + bounds[3]
						&& itemRowHeight + itemY > bounds[1]) {
					TipPanel.drawFramed(23, bounds[0],
							itemY, rowH,
							itemRowHeight);
					int iconW = ImageDrawer.getWidth(itemIcon, -1);
					int iconH = ImageDrawer.getHeight(itemIcon, -1);
					int textY = (itemRowHeight - iconH) / 2 + itemY;
					ImageDrawer.draw(itemIcon, textX, textY, 0);
					Graphics.drawString(itemLabel, textX + iconW + 5,
							textY, 0);
					Graphics.drawString("数量：" + amount, textX + iconW
							+ 5, textY + iconH
							- Graphics.getFontHeight(),
							0);
					boolean selected = ItemList.getSelected(DAY_TASK_KEY2) == i
							&& dayTabIndex == 1;
					if (selected) {
						TipPanel.drawFramed(3,
								bounds[0] - 3, itemY - 2,
								rowH + 6, ItemList
										.getRowHeight(DAY_TASK_KEY2, i) + 4);
					}
				}
			}
			Graphics.setClip(savedColors[0], savedColors[1],
					savedColors[2], savedColors[3]);
		} else {
			// At max level a single framed congratulation line replaces the second list.
			TipPanel.drawFramed(5, bounds[0], bounds[1],
					rowH, itemRowHeight);
			Graphics.drawString("恭喜！你已经是蓝钻最高等级！",
					bounds[0] + 5, bounds[1] + 5,
					0);
		}
		// Buttons are highlighted only while they hold focus.
		MenuGroup.draw(DAY_TASK_KEY,
				dayTabIndex == 2);
		int btnW = CommandBuffer.getWidth(DAY_TASK_KEY + "conVip");
		int btnH = CommandBuffer.getHeight(DAY_TASK_KEY + "conVip");
		int btnX = MenuGroup.getButtonX(DAY_TASK_KEY, DAY_TASK_KEY + "conVip");
		// The pay image is centered on the recharge button, and it gets a frame with a 2-pixel
		// margin when the buttons hold focus and recharge is selected.
		int payX = (btnW - Graphics.imageWidth(VIP_PAY_ICON)) / 2 + btnX;
		int payY = MenuGroup.getButtonY(DAY_TASK_KEY, DAY_TASK_KEY + "conVip")
				+ (btnH - Graphics.imageHeight(VIP_PAY_ICON)) / 2;
		drawVipPayIcon(payX, payY);
		if (dayTabIndex == 2
				&& MenuGroup.getSelected(DAY_TASK_KEY) == 1) {
			payX -= 2;
			payY -= 2;
			TipPanel.drawFramed(3, payX, payY,
					(Graphics.imageWidth(VIP_PAY_ICON)) + 4, Graphics
							.imageHeight(VIP_PAY_ICON) + 4);
		}
	}

	private static void initMonthlyTask() {
	}

	private static int updateMonthlyTask() {
		// Returns -1 once the daily claim has landed and 0 otherwise.
		int result = 0;
		if (claimed) {
			result = -1;
		}
		return result;
	}

	private static void drawMonthlyTask() {
	}

	private static void initYearlyTask() {
	}

	private static int updateYearlyTask() {
		int result = 0;
		if (claimed) {
			result = -1;
		}
		return result;
	}

	private static void drawYearlyTask() {
	}

	private static void showPrivileges() {
		// Sets state 3 itself, so callers reach the privileges page whatever state they set
		// before.
		state = 3;
		// The privileges list is shown in the shared text dialog, and the same text is measured
		// again below to size the scroll area.
		GameDialogs.showText(
				"蓝钻会员享有如下特权：\n1、蓝钻专属称号；\n2、蓝钻属性加成（攻、防各+5%）；\n3、蓝钻专属每日礼包；\n4、蓝钻专属升级礼包；\n5、蓝钻刷黄经验加成10%；\n6、蓝钻资源产量加成15%；\n7、蓝钻每日可购买资源翻倍。\n",
				(short) -1, null, 1);
		// Content height is the text wrapped to the frame width less 30, plus
		// GameDialogs.textPadding. The info panel scrolls this inside bounds inset 5 from the
		// frame.
		int noticeH = TipPanel.wrapHeight(
				"蓝钻会员享有如下特权：\n1、蓝钻专属称号；\n2、蓝钻属性加成（攻、防各+5%）；\n3、蓝钻专属每日礼包；\n4、蓝钻专属升级礼包；\n5、蓝钻刷黄经验加成10%；\n6、蓝钻资源产量加成15%；\n7、蓝钻每日可购买资源翻倍。\n",
				GameDialogs.frame[2] - 30)
				+ GameDialogs.textPadding;
		InfoPanelCache.clear("illu");
		InfoPanelCache.setBounds("illu",
				new short[] { (short) (GameDialogs.frame[0] + 5),
						(short) (GameDialogs.frame[4] + 5),
						(short) (GameDialogs.frame[2] - 30),
						(short) (GameDialogs.frame[5] - 10) });
		InfoPanelCache.setContentSize("illu", GameDialogs.frame[2] - 30, noticeH);
		MenuGroup.create("illu", true);
		CommandBuffer.createButton("illusure", 41,
				10611, 10611, "",
				TipPanel.iconWidth(41));
		CommandBuffer.createButton("illureturn", 40,
				2547, 2547, "",
				TipPanel.iconWidth(40));
		// Buttons are added only when the "illu" group has none, so reopening the page does not
		// duplicate them.
		int illuCmd = MenuGroup.getButtonCount("illu");
		if (illuCmd == 0) {
			MenuGroup.addButton("illu", "illusure", GameDialogs.frame[0],
					GameDialogs.buttonY);
			MenuGroup.addButton("illu", "illureturn", GameDialogs.frame[0]
					+ GameDialogs.frame[2]
					- TipPanel.iconWidth(40),
					GameDialogs.buttonY);
		}
	}

	/**
	 * The dialog's sure (1) opens payment and closes the page, return (0) closes it; while no
	 * button is chosen (-1) the page stays.
	 */
	private static int handlePrivilegesInput() {
		// A handleTextInput value of 1 opens recharge and, like 0, leaves -1; only other values
		// return 0.
		int result = -1;
		int illuState = GameDialogs.handleTextInput();
		if (illuState == 1) {
			Platform.openQRecharge();
		} else if (illuState == 0) {
		} else {
			result = 0;
		}
		return result;
	}

	private static void drawPrivileges() {
		GameDialogs.drawText();
		// Heading image 10609 is centered across the frame width less 10, 8 below the frame top.
		ImageDrawer.draw(10609,
				GameDialogs.frame[0]
						+ (GameDialogs.frame[2] - 10 - ImageDrawer
								.getWidth(10609, 0)) / 2,
				GameDialogs.frame[1] + 8, 0);
		String iconKey;
		// Picks the image whose height centers the pay icon on the sure button: plain pay for
		// non-members, the "1" pay variant for members, and the "1" year variant for type 2.
		if (vipLevelType == 0) {
			iconKey = VIP_PAY_ICON;
		} else {
			iconKey = VIP_PAY_ICON + "1";
		}
		if (vipLevelType == 2) {
			iconKey = VIP_YEAR_PAY_ICON + "1";
		}
		int payX = GameDialogs.frame[0];
		int payY = MenuGroup.getButtonY("illu", "illusure")
				+ (CommandBuffer.getHeight("illusure") - Graphics
						.imageHeight(iconKey)) / 2;
		// Type 2 draws the year image; other types go through drawVipPayIcon, which adds "1" for
		// members.
		if (vipLevelType == 2) {
			drawVipYearPayIcon(payX, payY);
		} else {
			drawVipPayIcon(payX, payY);
		}
		if (dayTaskState == 2 && MenuGroup.getSelected(DAY_TASK_KEY) == 1) {
			payX -= 3;
			TipPanel.drawFramed(3, payX, payY,
					Graphics.imageWidth(iconKey) + 6, Graphics
							.imageHeight(iconKey));
		}
	}

	private static int initUpgradeTask() {
		int result = STATE_IDLE;
		// Returns -1 only while vipLevelType is unknown; otherwise it builds the upgrade page and
		// sets state 2.
		if (vipLevelType == -1) {
			result = -1;
		} else {
			pendingType = 1;
			upgradeDone = false;
			state = 2;
			// Amounts and items come from the slot named by the last upgrade-info response.
			upgradeCoinReward = ItemData2.getCoin(reservedIndex);
			upgradeGrainReward = ItemData2.getFood(reservedIndex);
			upgradeSilverReward = ItemData2.getSilver(reservedIndex);
			upgradeItems = ItemData2.getItems(reservedIndex);
			itemRowHeight = ImageDrawer.getHeight(2126, -1) + 4;
			upgradeWidth = TipPanel.dialogWidth;
			// rowH is two rows plus 5. The single-list layout is twice that plus 20 high (rows 40
			// give 190), and the two-list layout gives rowH to the first list and the rest to the
			// second.
			int rowH = itemRowHeight * 2 + 5;
			upgradeHeight = TipPanel.dialogHeight;
			upgradeX = (ScreenInfo.getWidth() - upgradeWidth) / 2;
			upgradeY = (ScreenInfo.getHeight() - upgradeHeight) / 2;
			ItemList.clear(DAY_TASK_KEY);
			if (dualTask) {
				ItemList.setBounds(
						DAY_TASK_KEY,
						new short[] { (short) (GameDialogs.frame[0] + 5),
								(short) (GameDialogs.frame[4]
										+ 10 + Graphics.getFontHeight()),
								(short) (GameDialogs.frame[2] - 30),
								(short) rowH });
			} else {
				ItemList.setBounds(
						DAY_TASK_KEY,
						new short[] {
								(short) (GameDialogs.frame[0] + 5),
								(short) (GameDialogs.frame[4]
										+ 10 + Graphics.getFontHeight()),
								(short) (GameDialogs.frame[2] - 30),
								(short) (rowH * 2 + 20) });
			}
			// Items are added first, then positive resources, counted only when the item array
			// exists. All rows share one height, so only the total matters to drawUpgradeTask,
			// which walks resources first.
			if (upgradeItems != null) {
				for (int i = 0; i < upgradeItems.length; i++) {
					ItemList.addRow(DAY_TASK_KEY, itemRowHeight);
				}
			}
			if (upgradeItems != null) {
				if (upgradeCoinReward > 0) {
					ItemList.addRow(DAY_TASK_KEY, itemRowHeight);
				}
				if (upgradeGrainReward > 0) {
					ItemList.addRow(DAY_TASK_KEY, itemRowHeight);
				}
				if (upgradeSilverReward > 0) {
					ItemList.addRow(DAY_TASK_KEY, itemRowHeight);
				}
			}
			if (dualTask) {
				ItemList.clear(DAY_TASK_KEY1);
				// The second list starts 20 plus two font heights plus rowH below the frame top,
				// and fills the frame height minus 25, rowH and two font heights.
				ItemList.setBounds(
						DAY_TASK_KEY1,
						new short[] {
								(short) (GameDialogs.frame[0] + 5),
								(short) (GameDialogs.frame[4]
										+ 20 + Graphics.getFontHeight() * 2 + rowH),
								(short) (GameDialogs.frame[2] - 30),
								(short) (GameDialogs.frame[5]
										- 25 - rowH - Graphics.getFontHeight()
										* 2) });
				if (upgradeItems != null) {
					if (upgradeCoinReward > 0) {
						ItemList.addRow(DAY_TASK_KEY1, itemRowHeight);
					}
					if (upgradeGrainReward > 0) {
						ItemList.addRow(DAY_TASK_KEY1, itemRowHeight);
					}
					if (upgradeSilverReward > 0) {
						ItemList.addRow(DAY_TASK_KEY1, itemRowHeight);
					}
					for (int i = 0; i < upgradeItems.length; i++) {
						ItemList.addRow(DAY_TASK_KEY1, itemRowHeight);
					}
				}
			}
			MenuGroup.create(DAY_TASK_KEY, true);
			MenuGroup.getButtonCount(DAY_TASK_KEY);
			int btnW = TipPanel.iconWidth(41);
			TipPanel.iconHeight(40);
			int returnW = TipPanel.iconWidth(40);
			CommandBuffer.createButton(DAY_TASK_KEY
					+ "gain", 41, 2639,
					2639, "", btnW);
			MenuGroup.addButton(DAY_TASK_KEY, DAY_TASK_KEY
					+ "gain", GameDialogs.frame[0],
					GameDialogs.buttonY);
			// The recharge button exists only in the two-list layout, so the single layout holds
			// gain at index 0 and return at index 1.
			if (dualTask) {
				CommandBuffer.createButton(
						DAY_TASK_KEY + "conVip", 41,
						10611, 10611, "",
						btnW);
				MenuGroup.addButton(DAY_TASK_KEY, DAY_TASK_KEY + "conVip",
						(GameDialogs.frame[0] + (GameDialogs.frame[2] - btnW) / 2),
						GameDialogs.buttonY);
			}
			CommandBuffer.createButton(DAY_TASK_KEY
					+ "return", 40, 2547,
					2547, "返回", returnW);
			MenuGroup.addButton(DAY_TASK_KEY, DAY_TASK_KEY
					+ "return", GameDialogs.frame[0]
					+ GameDialogs.frame[2] - returnW,
					GameDialogs.buttonY);
			pageMode = 2;
			MenuGroup.setBackButton(DAY_TASK_KEY, DAY_TASK_KEY + "return");
			// Focus starts on the buttons; dayTaskState is this page's focus (0 first list, 1
			// second list, 2 buttons).
			dayTaskState = 2;
		}
		return result;
	}

	private static int handleUpgradeInput() {
		int result = STATE_IDLE;
		// Returns -1 to close on GameDialogs state 0, after a successful claim, on key 262144 or
		// on a closing button, and 0 otherwise.
		if (GameDialogs.getState() == 0) {
			result = -1;
		} else if (upgradeDone) {
			result = -1;
		} else {
			short[] bounds = ItemList.getBounds(DAY_TASK_KEY);
			// The two-list layout follows the daily page's touch, key and focus handling, with
			// dayTaskState as the focus.
			if (dualTask) {
				short[] bounds2 = ItemList.getBounds(DAY_TASK_KEY1);
				if (InputState.isPointerIn(1, bounds[0],
						bounds[1], bounds[2], bounds[3])) {
					ItemList.handleInput(DAY_TASK_KEY, 2);
				} else if (InputState.isPointerIn(1, bounds2[0],
						bounds2[1], bounds2[2], bounds2[3])) {
					ItemList.handleInput(DAY_TASK_KEY1, 2);
				} else {
					int state = TipPanel.checkState();
					int commandMatch = 0;
					if (state == 0) {
						if (InputState.isKeyPressed(262144)) {
							InputState.clear();
							result = -1;
						} else {
							if (InputState.isKeyPressed(131072)) {
								requestUpgradeReward();
								TipPanel.showNotice("领取奖励中，请稍候...");
								InputState.clear();
								return result;
							}
							// Key 1 on the first button moves focus to the second list without
							// checking whether it has rows.
							if (dayTaskState == 2 && MenuGroup
									.getSelected(DAY_TASK_KEY) == 0) {
								if (InputState.isKeyPressed(1)) {
									dayTaskState = 1;
									InputState.clear();
								}
							}
							String cmdResult = MenuGroup.handleInput(DAY_TASK_KEY,
									dayTaskState == 2 ? 3 : 2);
							if (cmdResult.endsWith("0")) {
								commandMatch = 0;
							} else if (cmdResult.endsWith("1")) {
								dayTaskState = 2;
								commandMatch = 0;
							} else if (cmdResult.endsWith("2")) {
								commandMatch = 1;
								InputState.clear();
							}
							int cmd = ItemList.handleInput(
									DAY_TASK_KEY,
									dayTaskState == 0 ? 3 : 2);
							if (ItemList.getRowCount(DAY_TASK_KEY) != 0) {
								if (cmd >= 10000) {
									int btnIndex = cmd - 10000;
									dayTaskState = 0;
								} else if (cmd == ItemList.getRowCount(DAY_TASK_KEY)) {
									int lastIndex = ItemList.getRowCount(DAY_TASK_KEY) - 1;
									dayTaskState = 1;
									InputState.clear();
								} else if (cmd == -1) {
									InputState.clear();
								} else if (cmd <= -100) {
									int btnIndex = -cmd - 100;
									dayTaskState = 0;
								}
							}
							cmd = ItemList.handleInput(DAY_TASK_KEY1,
									dayTaskState != 1 ? 2 : 3);
							if (ItemList.getRowCount(DAY_TASK_KEY) != 0) {
								if (cmd >= 10000) {
									int btnIndex = cmd - 10000;
									dayTaskState = 1;
								} else if (cmd == ItemList.getRowCount(DAY_TASK_KEY1)) {
									int lastIndex = ItemList.getRowCount(DAY_TASK_KEY1) - 1;
									dayTaskState = 2;
									InputState.clear();
								} else if (cmd == -1) {
									dayTaskState = 0;
									InputState.clear();
								} else if (cmd <= -100) {
									int btnIndex = -cmd - 100;
									dayTaskState = 1;
								}
							}
						}
					}
					if (state == 2 || commandMatch != 0) {
						if (dayTaskState == 0) {
						} else if (dayTaskState == 1) {
						} else if (dayTaskState == 2) {
							pageMode = MenuGroup.getSelected(DAY_TASK_KEY);
							// Claiming leaves result at 0, so the page stays until
							// onUpgradeRewardResponse sets upgradeDone.
							if (pageMode == 0) {
								requestUpgradeReward();
								TipPanel.showNotice("领取奖励中，请稍候...");
							} else if (pageMode == 1) {
								Platform.openQRecharge();
								result = -1;
							} else if (pageMode == 2) {
								result = -1;
							}
						}
					}
				}
			} else if (InputState.isPointerIn(1, bounds[0],
					bounds[1], bounds[2], bounds[3])) {
				ItemList.handleInput(DAY_TASK_KEY, 2);
			} else {
				// The single-list layout uses the same key and focus handling with only the first
				// list.
				int state = TipPanel.checkState();
				int commandMatch = STATE_IDLE;
				if (state == STATE_IDLE) {
					if (InputState.isKeyPressed(262144)) {
						InputState.clear();
						result = -1;
					} else {
						if (InputState.isKeyPressed(131072)) {
							requestUpgradeReward();
							TipPanel.showNotice("领取奖励中，请稍候...");
							InputState.clear();
							return result;
						}
						if (dayTaskState == 2
								&& MenuGroup.getSelected(DAY_TASK_KEY) == 0) {
							if (InputState.isKeyPressed(1)) {
								dayTaskState = 1;
								InputState.clear();
							}
						}
						String cmdResult = MenuGroup.handleInput(DAY_TASK_KEY,
								dayTaskState == 2 ? 3 : 2);
						if (cmdResult.endsWith("0")) {
							commandMatch = 0;
						} else if (cmdResult.endsWith("1")) {
							dayTaskState = 2;
							commandMatch = 0;
						} else if (cmdResult.endsWith("2")) {
							commandMatch = 1;
							InputState.clear();
						}
						int cmd = ItemList.handleInput(
								DAY_TASK_KEY, dayTaskState != 0 ? 2 : 3);
						if (ItemList.getRowCount(DAY_TASK_KEY) != 0) {
							if (cmd >= 10000) {
								int btnIndex = cmd - 10000;
								dayTaskState = 0;
							} else if (cmd == ItemList.getRowCount(DAY_TASK_KEY)) {
								int lastIndex = ItemList.getRowCount(DAY_TASK_KEY) - 1;
								dayTaskState = 1;
								InputState.clear();
							} else if (cmd == -1) {
								InputState.clear();
							} else if (cmd <= -100) {
								int btnIndex = -cmd - 100;
								dayTaskState = 0;
							}
						}
					}
				}
				if (state == 2 || commandMatch != 0) {
					if (dayTaskState == 0) {
					} else if (dayTaskState == 1) {
					} else if (dayTaskState == 2) {
						pageMode = MenuGroup.getSelected(DAY_TASK_KEY);
						if (pageMode == 0) {
							requestUpgradeReward();
							TipPanel.showNotice("领取奖励中，请稍候...");
						} else if (pageMode == 1) {
							if (dualTask) {
								Platform.openQRecharge();
							}
							result = -1;
						} else if (pageMode == 2) {
							result = -1;
						}
					}
				}
			}
		}
		return result;
	}

	private static void drawUpgradeTask() {
		GameDialogs.setTitle("");
		// Clears the title and centers heading image 10610 the same way the privileges page
		// centers its heading.
		ImageDrawer.draw(10610,
				GameDialogs.frame[0]
						+ (GameDialogs.frame[2] - 10 - ImageDrawer
								.getWidth(10610, 0)) / 2,
				GameDialogs.frame[1] + 8, 0);
		TipPanel.drawFramed(5, GameDialogs.frame[0] + 5,
				GameDialogs.frame[4] + 5,
				GameDialogs.frame[2] - 10,
				GameDialogs.frame[5] - 10);
		int[] savedColors = Graphics.getClip();
		int fontHeight = Graphics.getFontHeight();
		short[] bounds = ItemList.getBounds(DAY_TASK_KEY);
		short rowW = bounds[2];
		Graphics.setColor(0xFFFF00);
		Graphics.drawString("恭喜您升级了，您将获得以下奖励：",
				bounds[0], bounds[1] - fontHeight
						- 5, 0);
		boolean selectedItem = ItemList.drawScrollBar(
				DAY_TASK_KEY, bounds[0] + rowW, bounds[1],
				bounds[3]);
		int rowH = rowW + (selectedItem ? 0 : 20);
		Graphics.setClip(bounds[0], bounds[1], rowH,
				bounds[3]);
		int textX = bounds[0] + 5;
		int itemCount = ItemList.getRowCount(DAY_TASK_KEY);
		Graphics.setColor(0x6EDCC8);
		// Same bit walk as drawDayTask: resource rows first, then upgradeItems indexed past them.
		int resourceFlags = 0;
		int resourceCount = 0;
		if (upgradeCoinReward > 0) {
			resourceFlags = 2;
			resourceCount = 1;
		}
		if (upgradeGrainReward > 0) {
			resourceFlags = resourceFlags | 4;
			resourceCount++;
		}
		if (upgradeSilverReward > 0) {
			resourceFlags = resourceFlags | 8;
			resourceCount++;
		}
		for (int i = 0; i < itemCount; i++) {
			short itemIcon = 0;
			String itemLabel = "";
			int amount = 0;
			short[] upgradeItem;
			if (resourceFlags != 0) {
				if ((resourceFlags & 2) == 2) {
					// Resource rows here pass ids 83, 54 and 913 straight to ImageDrawer, while
					// item rows go through ItemData2.getIcon.
					itemIcon = 83;
					amount = upgradeCoinReward;
					itemLabel = "铜钱";
					resourceFlags = resourceFlags & -3;
				} else if ((resourceFlags & 4) == 4) {
					itemIcon = 54;
					amount = upgradeGrainReward;
					itemLabel = "粮食";
					resourceFlags = resourceFlags & -5;
				} else if ((resourceFlags & 8) == 8) {
					itemIcon = 913;
					amount = upgradeSilverReward;
					itemLabel = "白银";
					resourceFlags = resourceFlags & -9;
				}
			} else {
				upgradeItem = upgradeItems[i - resourceCount];
				itemIcon = ItemData2.getIcon(upgradeItem[0]);
				itemLabel = ItemData2.getName(upgradeItem[0]);
				amount = upgradeItem[1];
			}
			int itemY = bounds[1]
					+ ItemList.getRowY(DAY_TASK_KEY, i) - bounds[4];
			if (itemY < bounds[1] + bounds[3]
					&& itemRowHeight + itemY > bounds[1]) {
				TipPanel.drawFramed(23, bounds[0],
						itemY, rowH, itemRowHeight);
				int iconW = ImageDrawer.getWidth(itemIcon, -1);
				int iconH = ImageDrawer.getHeight(itemIcon, -1);
				int textY = (itemRowHeight - iconH) / 2 + itemY;
				ImageDrawer.draw(itemIcon, textX, textY, 0);
				Graphics.drawString(itemLabel, textX + iconW + 5,
						textY, 0);
				Graphics.drawString("数量：" + amount, textX + iconW + 5, textY
						+ iconH - Graphics.getFontHeight(),
						0);
				boolean selected = ItemList.getSelected(DAY_TASK_KEY) == i
						&& dayTaskState == 0;
				if (selected) {
					TipPanel.drawFramed(3, bounds[0] - 3,
							itemY - 2, rowH + 6,
							ItemList.getRowHeight(DAY_TASK_KEY, i) + 4);
				}
			}
		}
		Graphics.setClip(savedColors[0], savedColors[1],
				savedColors[2], savedColors[3]);
		// The second list repeats the same rewards under the member heading.
		if (dualTask) {
			bounds = ItemList.getBounds(DAY_TASK_KEY1);
			rowW = bounds[2];
			Graphics.setColor(0xFFFF00);
			Graphics.drawString("蓝钻贵族将获得以下奖励：", bounds[0],
					bounds[1] - fontHeight, 0);
			short titleLeft = bounds[0];
			// The badge is placed 2 past the heading text, with its bottom 5 above the list.
			drawVipLevelIcon(Graphics.stringWidth("蓝钻贵族将获得以下奖励：")
					+ titleLeft + 2,
					bounds[1]
							- Graphics.imageHeight(getVipIconKey()) - 5);
			boolean selected = ItemList.drawScrollBar(
					DAY_TASK_KEY1, bounds[0] + rowW, bounds[1],
					bounds[3]);
			rowH = rowW + (selected ? 0 : 20);
			Graphics.setClip(bounds[0], bounds[1], rowH,
					bounds[3]);
			textX = bounds[0] + 5;
			itemCount = ItemList.getRowCount(DAY_TASK_KEY1);
			Graphics.setColor(0x6EDCC8);
			resourceFlags = 0;
			resourceCount = 0;
			if (upgradeCoinReward > 0) {
				resourceFlags = 2;
				resourceCount = 1;
			}
			if (upgradeGrainReward > 0) {
				resourceFlags = resourceFlags | 4;
				resourceCount++;
			}
			if (upgradeSilverReward > 0) {
				resourceFlags = resourceFlags | 8;
				resourceCount++;
			}
			for (int i = 0; i < itemCount; i++) {
				short itemIcon = 0;
				String itemLabel = "";
				int amount = 0;
				short[] alternateItem;
				if (resourceFlags != 0) {
					if ((resourceFlags & 2) == 2) {
						itemIcon = 83;
						amount = upgradeCoinReward;
						itemLabel = "铜钱";
						resourceFlags = resourceFlags & -3;
					} else if ((resourceFlags & 4) == 4) {
						itemIcon = 54;
						amount = upgradeGrainReward;
						itemLabel = "粮食";
						resourceFlags = resourceFlags & -5;
					} else if ((resourceFlags & 8) == 8) {
						itemIcon = 913;
						amount = upgradeSilverReward;
						itemLabel = "白银";
						resourceFlags = resourceFlags & -9;
					}
				} else {
					alternateItem = upgradeItems[i - resourceCount];
					itemIcon = ItemData2.getIcon(alternateItem[0]);
					itemLabel = ItemData2.getName(alternateItem[0]);
					amount = alternateItem[1];
				}
				int itemY = bounds[1]
						+ ItemList.getRowY(DAY_TASK_KEY1, i) - bounds[4];
				if (itemY < bounds[1] + bounds[3]
						&& itemRowHeight + itemY > bounds[1]) {
					TipPanel.drawFramed(23, bounds[0],
							itemY, rowH,
							itemRowHeight);
					int iconW = ImageDrawer.getWidth(itemIcon, -1);
					int iconH = ImageDrawer.getHeight(itemIcon, -1);
					int textY = (itemRowHeight - iconH) / 2 + itemY;
					ImageDrawer.draw(itemIcon, textX, textY, 0);
					Graphics.drawString(itemLabel, textX + iconW + 5,
							textY, 0);
					// The second list shows each amount doubled, so a coin reward of 500 is
					// displayed as 1000.
					Graphics.drawString("数量：" + (amount * 2), textX + iconW
							+ 5, textY + iconH
							- Graphics.getFontHeight(),
							0);
					boolean chosen = ItemList.getSelected(DAY_TASK_KEY1) == i
							&& dayTaskState == 1;
					if (chosen) {
						TipPanel.drawFramed(3,
								bounds[0] - 3, itemY,
								rowH + 6, ItemList
										.getRowHeight(DAY_TASK_KEY1, i));
					}
				}
			}
			Graphics.setClip(savedColors[0], savedColors[1],
					savedColors[2], savedColors[3]);
		}
		MenuGroup.draw(DAY_TASK_KEY,
				dayTaskState == 2);
		int btnX = MenuGroup.getButtonX(DAY_TASK_KEY, DAY_TASK_KEY + "conVip");
		int btnY = MenuGroup.getButtonY(DAY_TASK_KEY, DAY_TASK_KEY + "conVip");
		// Same image choice as drawPrivileges, used to center the pay icon on the recharge button.
		String payKey;
		if (vipLevelType == 0) {
			payKey = VIP_PAY_ICON;
		} else {
			payKey = VIP_PAY_ICON + "1";
		}
		if (vipLevelType == 2) {
			payKey = VIP_YEAR_PAY_ICON + "1";
		}
		int payX = btnX + (CommandBuffer.getWidth(DAY_TASK_KEY + "conVip")
				- Graphics.imageWidth(payKey)) / 2;
		int payY = (CommandBuffer.getHeight(DAY_TASK_KEY + "conVip")
				- Graphics.imageHeight(payKey)) / 2 + btnY;
		if (vipLevelType == 2) {
			drawVipYearPayIcon(payX, payY);
		} else {
			drawVipPayIcon(payX, payY);
		}
		// The focus frame is drawn only while the buttons hold focus and recharge is selected.
		if (dayTaskState == 2 && MenuGroup.getSelected(DAY_TASK_KEY) == 1) {
			payX -= 2;
			TipPanel.drawFramed(3, payX, payY,
					Graphics.imageWidth(payKey) + 6, Graphics
							.imageHeight(payKey));
		}
	}

	public static void initIcons() {
		// Resetting statusPolling makes the next tick send a status request.
		statusPolling = 0;
		iconKeys = new String[] { LEVEL_UP_ICON, DAY_TASK_ICON };
		iconRects = new short[2][4];
		int defaultX = ScreenInfo.getWidth() - 155;
		// Icons are laid out right to left from width−110 when the platform code is 0, else from
		// width−155, 3 apart at y 30. On an 800-wide screen with code 0 and icons 50 and 60 wide,
		// the day-task icon lands at 627 and the level-up icon at 574.
		int x = CacheStore.getPlatformCode() == 0 ? ScreenInfo.getWidth() - 110 : defaultX;
		for (int i = iconKeys.length - 1; i >= 0; i--) {
			Graphics.loadImage(iconKeys[i]);
			int w = Graphics.imageWidth(iconKeys[i]);
			int h = Graphics.imageHeight(iconKeys[i]);
			x -= w + 3;
			iconRects[i][0] = (short) x;
			iconRects[i][1] = (short) 30;
			iconRects[i][2] = (short) w;
			iconRects[i][3] = (short) h;
		}
		// Preloads the pay, year and daily images in both variants, level icons 1 through maxLevel
		// and one extra file, all of which the draw methods use by key.
		Graphics.loadImage(DAY_TASK_ICON);
		Graphics.loadImage(DAY_TASK_ICON + "1");
		Graphics.loadImage(VIP_PAY_ICON);
		Graphics.loadImage(VIP_PAY_ICON + "1");
		Graphics.loadImage(VIP_YEAR_PAY_ICON);
		Graphics.loadImage(VIP_YEAR_PAY_ICON + "1");
		for (int i = 0; i < maxLevel; i++) {
			Graphics.loadImage(VIP_ICON + (i + 1));
		}
		Graphics.loadImage("vip/vipIcon8_1");
	}

	public static void setMode(int value) {
		mode = value;
	}

	public static void drawVipPayIcon(int x, int y) {
		// Uses the "1" variant for member types 1 and 2 and the plain image otherwise.
		Graphics.drawImage(VIP_PAY_ICON
				+ (vipLevelType != 1 && vipLevelType != 2 ? "" : "1"),
				x, y, 0, 0);
	}

	public static void requestLevelInfo(long levelId) {
		// The long is written into the shared "data" buffer, and its bytes are taken before end is
		// called; the bytes are then queued as packet 0x6003.
		DataReader.begin("data");
		DataReader.writeLong("data", levelId);
		byte[] reqData = DataReader.toBytes("data");
		DataReader.end("data");
		PacketBuffer.addPacket((short) 0x6003, reqData);
	}

	public static void onStatusResponse(String response) {
		// A byte of 1 stops tick's status polling. Any other value makes the next tick request
		// again at once.
		if (DataReader.readByte(response) == 1) {
			statusPolling = 2;
		} else {
			statusPolling = 0;
		}
	}

	public static void openPanel(int page) {
		loadPanel(page);
	}

	public static void drawVipYearPayIcon(int x, int y) {
		// The year image gets its "1" variant only for type 2.
		Graphics.drawImage(VIP_YEAR_PAY_ICON + ((vipLevelType == 2) ? "1" : ""),
				x, y, 0, 0);
	}

	public static void onListResponse(String key) {
		readList(key);
	}

	public static boolean isWideScreen() {
		// Icons are shown and handled only when GameDialogs.screenWidth is above 320.
		return GameDialogs.screenWidth > 320;
	}

	public static int handleIconInput() {
		int result = 0;
		// Polling runs on every call, before the screen-width check.
		tick();
		// Returns 0 after a hit on the day-task icon or on a ready level-up icon, and -1
		// otherwise.
		if (!isWideScreen()) {
			result = -1;
		} else {
			boolean inside;
			if (iconRects != null) {
				for (int i = 0; i < iconRects.length; i++) {
					short[] bounds = iconRects[i];
					inside = InputState.isPointerIn(1,
							bounds[0], bounds[1], bounds[2],
							bounds[3]);
					if (inside) {
						// Input is cleared so the same tap does not reach other handlers.
						InputState.clear();
						if (i == 0) {
							// The level-up icon opens page 1, which requests upgrade info for the
							// user.
							if (rewardsReady) {
								setMode(1);
								openPanel(1);
							} else {
								result = -1;
							}
						} else if (i == 1) {
							// The day-task icon acts only after the first VIP-info response. A
							// first-seen gift (0) is promoted to 1 before page 0 opens.
							if (vipType != -1) {
								if (vipType == 0) {
									vipType = 1;
								}
								setMode(1);
								openPanel(0);
							}
						}
						return result;
					}
				}
			}
			result = -1;
		}
		return result;
	}

	public static void showVipPanel(int action) {
		// Resetting the level makes updateWaiting wait for onVipLevelResponse. With action -1 no
		// request is sent and updateWaiting returns -1, which closes the panel.
		vipLevelType = -1;
		pendingAction = action;
		if (pendingAction != -1) {
			requestVipLevel();
			TipPanel.showNotice("信息加载中...");
			TipPanel.setOpen(false);
		}
		state = 6;
	}

	public static void drawVipLevelIcon(int x, int y) {
		String levelTitle = getVipIconKey();
		// Nothing is drawn unless vipLevelType is 1, since getVipIconKey returns "" otherwise.
		if (levelTitle != "") {
			Graphics.drawImage(levelTitle, x, y, 0, 0);
		}
	}

	public static void onClaimResponse(String response) {
		// Fields are read in a fixed order from the response: the status; on 0, level, honor,
		// coin, food and items; then the message and the record list. Reordering any read shifts
		// every later one.
		byte status = DataReader.readByte(response);
		if (status == 0) {
			Role.setLevel(DataReader.readByte(response));
			Role.setHonorPoint(DataReader.readLong(response));
			Role.setCoin(DataReader.readLong(response));
			Role.setFood(DataReader.readLong(response));
			DataLoader.readItems(response);
		}
		String message = DataReader.readString(response);
		readList(response);
		message = (status == 0) ? ("领取成功!\n" + message) : message;
		TipPanel.showType(message, 1);
	}

	public static void drawIcons() {
		if (isWideScreen()) {
			for (int i = 0; i < iconKeys.length; i++) {
				short[] rect = iconRects[i];
				String key = iconKeys[i];
				// The day-task icon image depends on vipType: the plain image for 2, the "1"
				// variant for 3, and an empty key otherwise.
				if (i == 1) {
					if (vipType == 2) {
						key = DAY_TASK_ICON;
					} else if (vipType == 3) {
						key = DAY_TASK_ICON + "1";
					} else {
						key = "";
					}
				}
				// The level-up icon is drawn only while rewardsReady, with mark image 6819
				// centered under it while hasVip.
				if (i != 0 || rewardsReady) {
					Graphics.drawImage(key, rect[0], rect[1], 0, 0);
					if (i == 0 && hasVip) {
						int markX = rect[0] + (Graphics.imageWidth(key)
								- ImageDrawer.getWidth(6819, -1)) / 2;
						short top = rect[1];
						ImageDrawer.draw(6819, markX, Graphics.imageHeight(key) + top, 0);
					}
				}
			}
		}
	}

	public static void requestVipInfo(int page) {
		// Remembers the page so onVipInfoResponse knows whether the user asked.
		requestMode = page;
		PacketBuffer.addPacket((short) 0x6010,
				new byte[] { 0 });
	}

	public static void onVipInfoResponse(String response) {
		int couponId;
		// Setting polling to 1 means pollVipInfo sends nothing more until 60,000 ms have passed
		// since pollStart.
		polling = 1;
		// Outer status 0 means success. The inner status is 1 for a gift, 2 for a reward table,
		// and anything else gives type 3.
		byte status = DataReader.readByte(response);
		if (status == 0) {
			status = DataReader.readByte(response);
			if (status == 1) {
				if (vipType == -1) {
					vipType = 0;
				} else {
					vipType = 1;
				}
				// A gift slot of -1 is a failure. User requests show an error and close through
				// showVipPanel(-1); background requests return silently with vipType already
				// changed.
				pendingIndex = DataReader.readShort(response);
				couponId = pendingIndex;
				if (couponId == -1) {
					if (requestMode == 0) {
						TipPanel.showMessage("更新失败！");
						showVipPanel(-1);
					}
					return;
				}
				TipPanel.setOpen(false);
			} else if (status == 2) {
				// A leading byte of -1 is a failure. Otherwise a count byte follows, then entries
				// of a level byte and a slot short; entries whose level byte is -1 carry no slot
				// short.
				couponId = DataReader.readByte(response);
				if (couponId == -1) {
					if (requestMode == 0) {
						TipPanel.showMessage("更新失败！");
						showVipPanel(-1);
					}
					return;
				}
				if (requestMode == 0) {
					TipPanel.setOpen(false);
				}
				vipType = status;
				byte count = DataReader.readByte(response);
				serverRewards = new short[count][2];
				for (int i = 0; i < count; i++) {
					byte levelKey = DataReader.readByte(response);
					if (levelKey != -1) {
						short rewardId = DataReader.readShort(response);
						serverRewards[i][0] = (short) levelKey;
						serverRewards[i][1] = (short) rewardId;
					} else {
						serverRewards[i][0] = -1;
					}
				}
			} else {
				vipType = 3;
			}
			// User requests continue to showVipPanel(0), which asks for the level and then waits.
			if (requestMode == 0) {
				showVipPanel(0);
			}
		} else {
			if (requestMode == 0) {
				TipPanel.showMessage("更新失败！");
				showVipPanel(-1);
			}
		}
	}

	public static void pollUpgradeInfo() {
		long now = Clock.currentTimeMillis();
		// Example: last poll at 10,000 ms and now 65,000 ms leave 55,000 ms, below 60,000, so
		// nothing is sent yet.
		if (cooldownState == 1) {
			if (now - cooldownStart >= 90000) {
				cooldownState = 0;
				cooldownStart = now;
			}
		} else {
			if (!hasVip) {
				if (now - lastPollTime < 60000) {
					return;
				}
				lastPollTime = now;
				requestUpgradeInfo(1);
				cooldownStart = Clock.currentTimeMillis();
			}
		}
	}

	public static void requestUpgradeInfo(int kind) {
		// Records who asked so that onUpgradeInfoResponse shows errors and opens the page only for
		// user requests.
		pendingKind = kind;
		PacketBuffer.addPacket((short) 24596, new byte[] { 0 });
	}

	public static void onDayRewardResponse(String response) {
		String message;
		// Same layout as onClaimResponse but without the record list. A status of -2 replaces the
		// message with the already-claimed text.
		byte status = DataReader.readByte(response);
		if (status == 0) {
			Role.setLevel(DataReader.readByte(response));
			Role.setHonorPoint(DataReader.readLong(response));
			Role.setCoin(DataReader.readLong(response));
			Role.setFood(DataReader.readLong(response));
			DataLoader.readItems(response);
		}
		message = DataReader.readString(response);
		message = (status == 0) ? ("领取成功!\n" + message) : message;
		message = (status == -2) ? "您今日已领取过,请明日再来!" : message;
		// Both 0 and -2 set claimed, which closes the gift or daily page on its next input call;
		// other failures leave the page open.
		if (status == 0) {
			claimed = true;
		}
		if (status == -2) {
			claimed = true;
		}
		TipPanel.showType(message, 1);
		// A background VIP-info refresh updates vipType and with it the day-task icon.
		requestVipInfo(1);
	}

	public static void pollVipInfo() {
		if (polling == 0) {
			// Sends a background request only while the membership level is unknown.
			if (vipLevelType == -1) {
				polling = 1;
				requestVipInfo(1);
				pollStart = Clock.currentTimeMillis();
			}
		} else if (polling == 1) {
			long now = Clock.currentTimeMillis();
			if (now - pollStart < 60000) {
				return;
			}
			polling = 0;
			pollStart = now;
		}
	}

	private static void loadPanel(int page) {
		// Page 0 asks for VIP info and any other page asks for upgrade info, both as user
		// requests. State 4 has no drawing, and its update returns -1 until a response calls
		// showVipPanel.
		if (page == 0) {
			requestVipInfo(0);
		} else {
			requestUpgradeInfo(0);
		}
		TipPanel.showNotice("信息加载中...");
		state = 4;
	}

	public static void onUpgradeInfoResponse(String response) {
		// Any response makes the level-up icon ready and ends the cooldown; hasVip is decided
		// below.
		rewardsReady = true;
		cooldownState = 0;
		if (DataReader.readByte(response) == -1) {
			if (pendingKind == 0) {
				TipPanel.showMessage("更新失败！");
				showVipPanel(-1);
			}
			hasVip = false;
		} else if (DataReader.readByte(response) == 0) {
			hasVip = true;
			reservedIndex = DataReader.readShort(response);
			if (reservedIndex == -1) {
				TipPanel.showMessage("更新失败！");
				showVipPanel(-1);
			} else if (pendingKind == 0) {
				TipPanel.setOpen(false);
				showVipPanel(1);
			} else {
				pendingType = 0;
			}
		} else {
			hasVip = false;
			// Otherwise there is no reward. At level 60 or above the icon is hidden and the panel
			// closed. Below that, and only for user requests, the message names the next multiple
			// of ten: 37 gives 40 and 40 gives 50.
			if (Role.getLevel() >= 60) {
				TipPanel.setOpen(false);
				rewardsReady = false;
				showVipPanel(-1);
				state = -1;
			} else {
				if (pendingKind != 0) {
					return;
				}
				int remainder = Role.getLevel() % 10;
				TipPanel.setOpen(false);
				TipPanel.showWithMode("您需要达到" + ((remainder == 0 ? 10 : 10 - remainder) + Role.getLevel()) + "级才能领取",
						1);
				showVipPanel(-1);
				state = -1;
			}
		}
	}

	public static int update() {
		int result = -1;
		// While TipPanel is showing it takes the input and the pages pause. The method returns -1
		// only when mode is 1 and updateState returns -1, and 0 otherwise.
		if (TipPanel.isShowing()) {
			TipPanel.handleResult();
		} else if (mode == 1) {
			if (updateState() == -1) {
				return result;
			}
		}
		return 0;
	}

	private static void requestByAction(int action) {
		// The int action is written into the shared "data" buffer, and its bytes are taken before
		// end; the bytes are then queued as packet 0x6000.
		DataReader.begin("data");
		DataReader.writeInt("data", action);
		byte[] reqData = DataReader.toBytes("data");
		DataReader.end("data");
		PacketBuffer.addPacket((short) 0x6000, reqData);
	}

	public static void onUpgradeRewardResponse(String response) {
		String s;
		s = response;
		byte status = DataReader.readByte(s);
		if (status == 0) {
			Role.setLevel(DataReader.readByte(s));
			Role.setHonorPoint(DataReader.readLong(s));
			Role.setCoin(DataReader.readLong(s));
			Role.setFood(DataReader.readLong(s));
			DataLoader.readItems(s);
		}
		String message = DataReader.readString(s);
		message = (status == 0) ? ("领取成功!\n" + message) : message;
		// Success ends the upgrade page through upgradeDone and hides the icon until the
		// re-request below is answered and sets rewardsReady again.
		if (status == 0) {
			upgradeDone = true;
			hasVip = false;
			rewardsReady = false;
		}
		TipPanel.showType(message, 1);
		TipPanel.setOpen(true);
		requestUpgradeInfo(1);
	}

	public static int checkPendingDelay() {
		return update();
	}

	public static void onUpdate() {
		draw();
	}

	public static void draw() {
		// TipPanel is drawn after the page so that it appears on top.
		if (mode == 1) {
			drawState();
		}
		if (TipPanel.isShowing()) {
			TipPanel.drawScreen();
		}
	}

	public static void onVipLevelResponse(String response) {
		// Two ints in order: member type, then level. Once vipLevelType leaves -1, updateWaiting
		// proceeds.
		vipLevelType = DataReader.readInt(response);
		level = DataReader.readInt(response);
	}

	public static void tick() {
		// Status polling as described for statusPolling. The "msdk" channel uses
		// requestStatusMsdk, which sends the same packet as requestStatus.
		if (statusPolling == 0) {
			statusPolling = 1;
			if (PlatformInfo.getChannel().equals("msdk")) {
				requestStatusMsdk();
			} else {
				requestStatus();
			}
			lastCheckTime = Clock.currentTimeMillis();
		} else if (statusPolling == 1) {
			long now = Clock.currentTimeMillis();
			if (now - lastCheckTime >= 60000) {
				statusPolling = 0;
				lastCheckTime = now;
			}
		}
		// On the "txdtSG" channel the VIP and upgrade polls are skipped; status is still polled.
		if (PlatformInfo.getChannel().equals("txdtSG")) {
			return;
		}
		pollVipInfo();
		pollUpgradeInfo();
	}

	private static void readList(String response) {
		// A count byte, then per record a long id and three strings; the arrays are sized by the
		// count.
		byte count = DataReader.readByte(response);
		ids = new long[count];
		titles = new String[count];
		descriptions = new String[count];
		iconPaths = new String[count];
		for (int i = 0; i < count; i++) {
			ids[i] = DataReader.readLong(response);
			titles[i] = DataReader.readString(response);
			descriptions[i] = DataReader.readString(response);
			iconPaths[i] = DataReader.readString(response);
		}
	}

	public static void requestStatus() {
		// Marks a request as outstanding itself, so tick sends no other while statusPolling stays
		// 1.
		statusPolling = 1;
		DataReader.begin("data");
		DataReader.writeString("data", Platform.getUserKey());
		byte[] reqData = DataReader.toBytes("data");
		DataReader.end("data");
		PacketBuffer.addPacket((short) 0x6005, reqData);
	}

	public static void requestStatusMsdk() {
		statusPolling = 1;
		DataReader.begin("data");
		DataReader.writeString("data", Platform.getUserKey());
		byte[] reqData = DataReader.toBytes("data");
		DataReader.end("data");
		PacketBuffer.addPacket((short) 0x6005, reqData);
	}

	public static int updateState() {
		// State -1 returns -1, loading (4) always returns -1, pages 0 to 3 and waiting (6)
		// delegate to their handlers, and any other value returns 0.
		int result = -1;
		if (state == -1) {
		} else if (state == 4) {
			result = updateLoading();
		} else if (state == 6) {
			result = updateWaiting();
		} else if (state == 0) {
			result = updateNewHandVip();
		} else if (state == 1) {
			result = handleDayTaskInput();
		} else if (state == 2) {
			result = handleUpgradeInput();
		} else if (state == 3) {
			result = handlePrivilegesInput();
		} else {
			result = 0;
		}
		return result;
	}

	public static void drawState() {
		// Loading draws nothing, and waiting redraws TipPanel; the second chain draws whichever
		// page state is set.
		if (state == 4) {
			drawLoading();
		} else if (state == 6) {
			closePanel();
		}
		if (state == 0) {
			drawNewHandVip();
		} else if (state == 1) {
			drawDayTask();
		} else if (state == 2) {
			drawUpgradeTask();
		} else if (state == 3) {
			drawPrivileges();
		}
	}

	static void initRenewal() {
	}

	static int updateRenewal() {
		return 0;
	}

	static void drawRenewal() {
	}

	static void initFirstGift() {
	}

	static int updateFirstGift() {
		return 0;
	}

	static void drawFirstGift() {
	}

	public static void requestDayReward() {
		PacketBuffer.addPacket((short) 24594,
				new byte[] { 0 });
	}

	public static void requestUpgradeReward() {
		PacketBuffer.addPacket((short) 24598,
				new byte[] { 0 });
	}

	public static void requestVipLevel() {
		PacketBuffer.addPacket((short) 24600, new byte[] {});
	}

	private static String getVipIconKey() {
		// Gives, for example, "vip/vipIcon3" at level 3 for type 1, and "" for other types so
		// drawVipLevelIcon draws nothing.
		return vipLevelType == 1 ? VIP_ICON + level : "";
	}

	private static int updateLoading() {
		// Keeps returning -1 for the whole loading state.
		return -1;
	}

	private static void drawLoading() {
	}

	// 等待蓝钻等级返回后打开对应面板
	private static int updateWaiting() {
		int result = -1;
		// Works only for a real action and while pollInput returns something other than 200.
		// Returns 0 to keep waiting or after building a page, and -1 otherwise, including level -2
		// and the already-claimed case.
		if (pendingAction != -1) {
			if (TipPanel.pollInput() != 200) {
				switch (vipLevelType) {
				case -2:
					break;
				// The level is still unknown, so 0 keeps waiting.
				case -1:
					result = 0;
					break;
				default:
					vipLevelType = vipLevelType;
					// Action 0 sends non-members to the privileges page; members go to the daily
					// page for vipType 2, get the already-claimed message for 3, and the gift page
					// for 0 or 1. Any other action builds the upgrade page.
					if (pendingAction == 0) {
						if (vipLevelType == 0) {
							showPrivileges();
						} else if (vipType != 0 && vipType != 1) {
							if (vipType == 2) {
								if (updateDayTask() == -1) {
									break;
								}
							} else if (vipType == 3) {
								TipPanel.setOpen(false);
								TipPanel.showWithMode("您今日已领取过,请明日再来!",
										1);
								break;
							}
						} else if (showNewHandVip() == -1) {
							break;
						}
					} else if (initUpgradeTask() == -1) {
						break;
					}
					result = 0;
					break;
				}
			}
		}
		return result;
	}
}

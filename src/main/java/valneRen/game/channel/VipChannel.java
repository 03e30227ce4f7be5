/*
 * Runs a VIP channel: clickable icons, the gift panels they open (new-hand, daily, upgrade,
 * privilege), a friend-invitation page with lists, news and subpages, and a purchase hand-off.
 * Requests go out through PacketBuffer under numeric opcodes. The public apply, handle, load and
 * show methods parse incoming data from a DataReader stream named by their argument, then set
 * viewState, pageState, iconKind or pendingAction. Each frame the caller runs updateMenuState for
 * input and updateMenu to draw, both switching on panelMode, plus tickChannel for timed polls. All
 * state is static, so a layout method must run before the draw and input code that reads what it
 * builds.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.Platform;
import scriptAPI.extAPI.TextLayout;
import valneRen.Clock;
import valneRen.data.DataLoader;
import valneRen.data.ItemData2;
import valneRen.data.Role;
import valneRen.game.GameDialogs;
import valneRen.game.LoginFlow;
import valneRen.game.TipPanel;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.PacketBuffer;
import valneRen.net.RequestQueue;

public class VipChannel
{
    /**
     * Image keys for the pay-page artwork. init preloads vip/qbi, vip/qPay, vip/qDian and
     * vip/vipShow under these same strings, so renaming an asset means changing both places.
     */
    public static final String urlQbi = "vip/qbi";
    public static final String urlQPay = "vip/qPay";
    public static final String urlVip = "vip/vip";
    public static final String urlQDian = "vip/qDian";
    public static final String urlVipShow = "vip/vipShow";
    public static final String urlKefu = "http://YOUR_APP_ID.kf.ieodopen.qq.com/";
    public static final String urlSobar = "http://sobar.soso.com/b/YOUR_BAR_ID";
    /**
     * Kind of each channel icon, used as an index into baseIconNames. 0 is the vip/levelUp icon, 1
     * the vip/newHandIcon icon and 2 the vip/invikeFriend icon. updateVipPanel and drawIconHint
     * also handle a type 3, which init never assigns.
     */
    static short[] iconTypes;
    /**
     * Screen rect {x, y, w, h} of each icon, built by layoutIcons. While it is null,
     * updateVipPanel, drawIcons and drawIconHint do nothing, so layoutIcons must run before icons
     * react or appear.
     */
    static short[][] iconRects;
    /**
     * Image key per icon, copied from baseIconNames in init. Its length drives the loops in
     * layoutIcons and drawIcons, so it has to match iconTypes and iconRects.
     */
    static String[] iconNames;
    public static int iconCount;
    // How many VIP icons sit left of the city page's activity icons.
    public static int scrollIndex;
    // vipKind as the shop reads it (2 = yearly).
    public static int channelState = -1;
    /**
     * Set when handleVipState finds a level-up reward ready. While true, drawIcons plays the
     * highlight animation over the level-up icon and tickNotice stops sending its minute-by-minute
     * poll.
     */
    static boolean levelUpAble;
    /**
     * Whether the level-up icon is drawn and clickable. handleVipState sets it at the start of
     * every reply. It is cleared at role level 60 or above, or by a successful claim in
     * handleUpgradeClaim.
     */
    public static boolean levelUpGainable;
    /**
     * Index of the icon a pointer hovered over during the last updateVipPanel, or -1. drawIconHint
     * places its tooltip from it.
     */
    public static int hitIconIndex;
    /**
     * When 1, tickNotice skips level-up polling and clears the flag once 90000 ms have passed
     * since noticeTime. handleVipState also resets it to 0 on every reply.
     */
    static int noticeFlag;
    static long noticeTime;
    /**
     * Clock time of the last background level-up poll. tickNotice sends the next one 60000 ms
     * later.
     */
    static long levelUpCheckTime;
    /**
     * Start of tickDayCheck's 60000 ms wait after a background refresh.
     */
    static long dayCheckTime;
    public static final int TAB_A = 0;
    public static final int TAB_B = 1;
    public static final int TAB_C = 2;
    /**
     * Chooses which UI updateMenuState and updateMenu drive: 0 the friend page, 1 the gift panels
     * through viewState, 2 the pay activity in LoginFlow. updateVipPanel sets it before opening
     * each UI.
     */
    static int panelMode;
    /**
     * Start of tickChannel's 60000 ms wait between channel-info requests.
     */
    static long newHandCheckTime;
    /**
     * Friend page subview, matching the PAGE_ constants: 1 main page, 2 news, 3 invite process, 4
     * task detail. openFriendPanel sets -1 until applyFriendData builds the page.
     */
    public static byte pageState;
    /**
     * Image ids. Several values reappear as literals in the friend page (4756, 6744, 6747, 6748,
     * 6753, 8307, 4729, 4738), so changing a constant here does not change those draws.
     */
    public static final short ICON_A = 4756;
    static short[] newsRect;
    static short[] processRect;
    static short[] infoRect;
    /**
     * Wrapped height of all process texts plus 10. It is given to the info panel as its scroll
     * range.
     */
    static int infoHeight;
    /**
     * Set to 1 once initProcessPanel has built the page. checkProcessState only reports a confirm
     * as "leave" while it is 1.
     */
    static int processReady;
    static String[] processSteps;
    static String[] processDescs;
    /**
     * Set to 1 by setTaskIndex once the task-detail menu exists. checkTaskState only returns a
     * button index while it is 1.
     */
    static int taskReady;
    /**
     * Row of the task shown on the detail page. updateFriendPanel checks it against taskIds before
     * using it.
     */
    static int taskIndex;
    /**
     * Which gift panel is live: -1 none, 0 new-hand gift, 1 daily gift, 2 upgrade gift, 3
     * privilege page, 4 waiting after requestVipInfo, 6 waiting after setPendingAction. Both
     * updateCurrentPanel and drawCurrentPanel switch on it.
     */
    static int viewState;
    /**
     * Rect of the new-hand panel, centered on screen by layoutNewHandPanel.
     */
    static int newHandX;
    static int newHandY;
    static int newHandW;
    static int newHandH;
    /**
     * Shared name of the new-hand ItemList and MenuGroup. Both are removed and re-added on each
     * layout.
     */
    static final String newHandKey = "newHandVip";
    static final String newHandKeyAlt = "newHandVip";
    /**
     * Height of one reward row. It is the frame height of image 2126 plus 16, raised to two font
     * lines plus 10 if that is larger, and each gift layout recomputes it.
     */
    static int rowHeight;
    /**
     * Focus value of the gift panels, passed to drawMenuSimple. Each layout sets it to the return
     * button's number. Input then sets it from the selected menu index, which the new-hand panel
     * counts from 1 and the others from 0.
     */
    static int newHandStep;
    public static final byte PAGE_FRIEND = 1;
    public static final byte PAGE_NEWS = 2;
    public static final byte PAGE_PROCESS = 3;
    public static final byte PAGE_TASK_DETAIL = 4;
    /**
     * Which friend-page group has focus: 0 the main menu, 1 the friend list, 3 the task buttons.
     * It picks mode 3 (focused) or 2 for each handleInput call and which menu draws highlighted.
     */
    static int subState;
    static int padX;
    static int padY;
    /**
     * Dialog rect from GameDialogs.getDialogRect. contentRect, leftRect and rightRect are derived
     * from it in layoutFriendPanel.
     */
    static short[] screenRect;
    static short[] contentRect;
    static short[] leftRect;
    static short[] rightRect;
    /**
     * List boxes of the friend-name list (left column) and the task list (right column).
     */
    static short[] friendBox;
    static short[] taskBox;
    /**
     * Pixel offset of the news ticker. drawFriendMain adds 2 each frame and layoutFriendPanel
     * resets it to 0.
     */
    static int newsScroll;
    /**
     * Focus on the news page: 0 the title list, 1 the return menu. checkNewsState only leaves the
     * page on a confirm while it is 1.
     */
    static int newsState;
    public static final short ICON_B = 6744;
    /**
     * Friend names, parallel to friendIds and filled by applyFriendData. drawFriendList indexes it
     * by list row.
     */
    public static String[] friendNames;
    /**
     * Task arrays that are parallel by index. applyFriendData and readTaskList rebuild all four
     * together, and taskIds' length sets the task row count.
     */
    public static long[] taskIds;
    public static String[] taskNames;
    public static String[] taskTargets;
    public static String[] taskRewards;
    /**
     * Null while a news request is pending, because openNews clears it. This makes the empty news
     * page show its waiting text rather than its no-news text.
     */
    static String[] newsTitles;
    /**
     * Origin of the last notice request: 0 user-initiated, 1 background refresh. applyNoticeData
     * only shows failures and opens a panel while it is 0.
     */
    static int refreshFlag;
    private static final short SHORT_0 = 0x0;
    private static final short SHORT_1 = 1;
    private static final short SHORT_2 = 2;
    private static final short SHORT_3 = 3;
    private static final int INT_0 = 0;
    private static final int INT_1 = 1;
    private static final int INT_2 = 2;
    private static final int INT_3 = 3;
    private static final int INT_4 = 4;
    private static final int INT_6 = 6;
    private static final int INT_MINUS_1 = -1;
    /**
     * Set by showClaimResult after a successful claim. The new-hand and day gift input handlers
     * then return -1, which closes the panel.
     */
    private static boolean rewardClaimed;
    /**
     * Resources of the new-hand reward, read from ItemData2 when dataIndex is set.
     */
    private static int rewardCoins;
    private static int rewardGrain;
    private static int rewardSilver;
    /**
     * Rect of the daily gift panel, centered on screen by layoutDayTaskPanel.
     */
    static int dayTaskX;
    static int dayTaskY;
    static int dayTaskW;
    static int dayTaskH;
    /**
     * dayTaskKey names the left reward list and the gift panels' menu group, and dayTaskKey1 the
     * right list. The upgrade panel reuses both names for its upper and lower lists.
     */
    static final String dayTaskKey = "dayTask";
    static final String dayTaskKey1 = "dayTask1";
    static final String dayTaskKey2 = "dayTask2";
    static final String dayTaskKeyAlt = "dayTask";
    /**
     * Top-left of the centered privilege image. Its buttons are placed relative to it.
     */
    static int privilegeX;
    static int privilegeY;
    /**
     * Upgrade panel bounds, copied from GameDialogs.panelRect.
     */
    static int listX;
    static int listY;
    static int listW;
    static int listH;
    static final String dayTaskKeyB = "dayTask";
    static final String dayTaskKey1B = "dayTask1";
    static final String dayTaskKeyC = "dayTask";
    /**
     * Set while the pointer is outside both upgrade lists. Re-entering a list then resets the
     * ItemList drag origin once and clears the flag.
     */
    static boolean dayTaskTouched;
    public static long[] friendIds;
    public static final short ICON_C = 6745;
    /**
     * Rows {vip level, ItemData2 index} from applyNoticeData. A row read with level -1 keeps -1 in
     * its level slot and 0 as its index.
     */
    private static short[][] rewardTable;
    /**
     * Resources of the current level's daily reward. Each positive one gets its own row ahead of
     * the item rows.
     */
    private static int dayCoins;
    private static int dayGrain;
    private static int daySilver;
    /**
     * Resources of the next level's daily reward, listed in dayTaskKey2.
     */
    private static int nextCoins;
    private static int nextGrain;
    private static int nextSilver;
    /**
     * Resources of the upgrade reward, read from ItemData2 at upgradeIndex.
     */
    private static int upgradeCoins;
    private static int upgradeGrain;
    private static int upgradeSilver;
    /**
     * Set by handleUpgradeClaim on success. handleUpgradeInput then returns -1, closing the panel.
     */
    private static boolean upgradeDone;
    /**
     * Origin of the last level-up request: 0 user-initiated, 1 background poll. handleVipState
     * only shows messages and opens the panel while it is 0.
     */
    private static int requestMode;
    public static final short ICON_D = 6746;
    public static final short ICON_E = 6747;
    public static final short ICON_F = 6748;
    public static final short ICON_G = 6749;
    public static final short ICON_H = 6750;
    public static final short ICON_I = 6751;
    public static final short ICON_J = 8307;
    public static final short ICON_K = 6753;
    public static final short ICON_L = 6754;
    public static final short ICON_M = 6755;
    public static final short ICON_N = 4729;
    public static final short ICON_O = 4738;
    /**
     * Image keys. baseIconNames and drawIcons use several of the same strings, and init preloads
     * them.
     */
    public static final String iconInviteFriend = "vip/invikeFriend";
    public static final String iconNotice = "vip/notice";
    public static final String iconLevelUp = "vip/levelUp";
    public static final String iconNewHand = "vip/newHandIcon";
    public static final String iconDayTask = "vip/dayTaskIcon";
    public static final String iconVipPay = "vip/vipPay";
    public static final String iconVipYearPay = "vip/vipYearPay";
    public static final String iconVipBase = "vip/vipIcon";
    public static final String iconVipYearBase = "vip/vipYearIcon";
    public static final String iconGainVip = "vip/gainVipAward";
    public static final String iconPrivilegedVip = "vip/privilegedVip";
    /**
     * Image key for each icon type, indexed by the values in iconTypes.
     */
    private static final String[] baseIconNames;
    /**
     * tickDayCheck's cycle. 0 may send a background refresh while vipKind is -1, and 1 waits 60000
     * ms. applyNoticeData also sets it to 1.
     */
    static int noticeState;
    /**
     * tickChannel's cycle. 0 sends requestChannelInfo and 1 waits 60000 ms. 2, set by
     * applyNewHandState, stops the cycle.
     */
    static int newHandState;
    static String friendPanelKey;
    static String friendListKey;
    static String friendTaskPanelKey;
    static String friendTaskListKey;
    /**
     * Height of the gainVipText box in the left column. layoutFriendPanel also uses it to place
     * the invite button.
     */
    static int textBoxHeight;
    static int unusedDesignW;
    static int unusedDesignH;
    static String newsListKey;
    static String newsPanelKey;
    /**
     * Size of the centered processRect built by initProcessPanel.
     */
    static int pageWidthDefault;
    static int pageHeightDefault;
    static String processPanelKey;
    static String infoPanelKey;
    static String emptyText;
    static String taskPanelKey;
    /**
     * What the type-1 icon offers. -1 means nothing, 0 and 1 the new-hand gift with two image
     * variants, 2 the daily gift and 3 the privilege page. applyNoticeData sets it, and the first
     * click turns 0 into 1.
     */
    static int iconKind;
    /**
     * Membership kind: -1 unknown, 0 none, 1 drawn with vip/vipIcon badges, 2 drawn with
     * vip/vipYearIcon badges. setPendingAction resets it to -1 and setVipKindLevel reads it.
     */
    public static int vipKind;
    public static int vipLevel;
    /**
     * Top VIP level, 8 from the static block. init loads badge images 1 to this value, and at this
     * level the day panel omits the next-level list.
     */
    static int maxVipLevel;
    /**
     * What checkNewHandState opens once vipKind is known: 0 the panel for iconKind, 1 the upgrade
     * panel, -1 nothing.
     */
    private static int pendingAction;
    /**
     * ItemData2 index of the new-hand reward, read by applyNoticeData. While it is -1 the built-in
     * rows of newHandRewards stay in use.
     */
    private static int dataIndex;
    /**
     * Rows {item id, count}. The static block fills it with six fixed rows, and layoutNewHandPanel
     * replaces them from ItemData2 when dataIndex is set.
     */
    private static short[][] newHandRewards;
    static String vipDescOwned;
    static String vipDescJoin;
    static String vipDescBonus;
    private static short[][] dayRewards;
    private static short[][] dayRewards1;
    private static short[][] dayRewards2;
    static String privilegeKey;
    /**
     * ItemData2 index of the upgrade reward, read by handleVipState. It is -1 until a valid reply
     * arrives.
     */
    private static int upgradeIndex;
    /**
     * 1 while the upgrade panel was built by layoutUpgradePanel. handleVipState sets 0 when a
     * background poll finds a reward.
     */
    public static int chargeMode;
    private static short[][] upgradeRewards;
    /**
     * Read by applyFriendData. gainVipText is drawn centered in the friend page's text box.
     */
    public static long gainVipTime;
    public static String gainVipText;
    /**
     * Second part of the purchase payload, saved by handlePurchaseResult and handed to the
     * platform by showPayResult.
     */
    static String payOrderSerial;
    
    /**
     * Draws the news page: the panel frame, the return menu (highlighted while newsState is 1) and
     * the visible titles clipped to the list box. With no rows it shows one of two texts, chosen
     * by whether newsTitles is still null.
     */
    static void drawNewsPanel() {
        GameDialogs.showMessage("\u6700\u65b0\u52a8\u6001");
        TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        MenuGroup.drawMenuSimple(VipChannel.newsPanelKey, VipChannel.newsState == 1);
        if (ItemList.getItemCount(VipChannel.newsListKey) <= 0) {
            TipPanel.drawOutlinedText((VipChannel.newsTitles == null) ? "\u6570\u636e\u8bf7\u6c42\u4e2d..." : "\u5f53\u524d\u65e0\u6700\u65b0\u52a8\u6001", VipChannel.newsRect[0] + 5, VipChannel.newsRect[1] + 5, 8321219, 0, 0);
            return;
        }
        final short[] listMetrics = ItemList.getListMetrics(VipChannel.newsListKey);
        final short x = listMetrics[0];
        final short y = listMetrics[1];
        final short w = listMetrics[2];
        final short h = listMetrics[3];
        // When drawList returns false, the rows take 20 px more width, using the strip at x + w
        // that drawList was given.
        final int rowWidth = w + (ItemList.drawList(VipChannel.newsListKey, x + w, y + 5, h - 10) ? 0 : 20);
        // Row height is list metric 5 divided by the row count, less 3 px. For example, a metric
        // of 212 over 4 rows gives 53 - 3 = 50.
        final int itemHeight = listMetrics[5] / ItemList.getItemCount(VipChannel.newsListKey) - 3;
        final short scroll = listMetrics[4];
        final int[] clip = Graphics.getClip();
        Graphics.setClip(x, y, rowWidth, h);
        for (int i = 0; i < ItemList.getItemCount(VipChannel.newsListKey); ++i) {
            final int itemOffset = ItemList.getItemOffset(VipChannel.newsListKey, i);
            // Only rows overlapping the visible band are drawn. With scroll 120, h 100 and
            // itemHeight 47, a row at offset 60 ends at 107, so 60 + 47 - 120 is not above 0 and
            // the row is skipped.
            if (itemOffset + itemHeight - scroll > 0) {
                if (itemOffset - scroll <= h) {
                    final int rowY = y + itemOffset - scroll;
                    TipPanel.drawFramed(5, x, rowY, rowWidth, itemHeight);
                    Graphics.setColor(65280);
                    // The title is drawn under the list clip again, and the previous clip is
                    // restored before the selection frame.
                    final int[] innerClip = Graphics.getClip();
                    Graphics.setClip(x, y, rowWidth, h);
                    Graphics.drawString(VipChannel.newsTitles[i], x + 5, rowY + (itemHeight - Graphics.fontHeight()) / 2, 0);
                    Graphics.setClip(innerClip[0], innerClip[1], innerClip[2], innerClip[3]);
                    boolean selected = ItemList.getSelectedIndex(VipChannel.newsListKey) == i;
                    // The selection frame is only drawn while the list has focus (newsState 0).
                    if (VipChannel.newsState != 0) {
                        selected = false;
                    }
                    if (selected) {
                        // The frame is 3 px larger on every side than the row.
                        TipPanel.drawFramed(3, x - 3, itemOffset + y - scroll - 3, rowWidth + 6, itemHeight + 6);
                    }
                }
            }
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }
    
    /**
     * Rebuilds the news return menu and the news list with one 50 px row per title. openNews calls
     * it with newsTitles null, giving zero rows, and loadNewsTitles calls it again once titles
     * arrive.
     */
    static void initNewsPanel() {
        VipChannel.newsRect = new short[] { (short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] - 10) };
        MenuGroup.removeGroup(VipChannel.newsPanelKey, true);
        MenuGroup.addGroup(VipChannel.newsPanelKey);
        // The command is registered in CommandBuffer first, then placed by name at the panel's
        // right edge on the shared bottom line.
        CommandBuffer.addCommandEx("NewsReturn", 40, 2547, 2547, "\u8fd4\u56de", TipPanel.iconWidth(40));
        MenuGroup.addRollItem(VipChannel.newsPanelKey, "NewsReturn", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.bottomY);
        ItemList.removeList(VipChannel.newsListKey);
        final int count = (VipChannel.newsTitles != null) ? VipChannel.newsTitles.length : 0;
        ItemList.addList(VipChannel.newsListKey, VipChannel.newsRect);
        for (int i = 0; i < count; ++i) {
            ItemList.addItem(VipChannel.newsListKey, 50);
        }
    }
    
    /**
     * Builds the invite-process page: three fixed step titles and descriptions, a return menu, and
     * an info panel sized to the wrapped height of all six texts joined.
     */
    static void initProcessPanel() {
        final String[] processSteps = { "1\u3001\u9080\u8bf7\u597d\u53cb\n", "2\u3001\u6210\u4e3a\u5bc6\u53cb\n", "3\u3001\u9886\u53d6\u5956\u52b1\n" };
        final String[] processDescs = { "\u9080\u8bf7\u597d\u53cb\u52a0\u5165\u60a8\u6240\u5728\u7684\u670d\u52a1\u5668\n\n", "\u53d7\u9080\u7684QQ\u597d\u53cb\u6210\u529f\u521b\u5efa\u89d2\u8272\uff0c\u5373\u53ef\u4e0e\u4f60\u7ed3\u4e3a\u5bc6\u53cb\u5173\u7cfb\n\n", "\u968f\u7740\u5bc6\u53cb\u7b49\u7ea7\u63d0\u5347\u3001\u5b9e\u529b\u589e\u5f3a\uff0c\u60a8\u5c06\u83b7\u5f97\u4e30\u539a\u5956\u52b1\n" };
        VipChannel.processSteps = processSteps;
        VipChannel.processDescs = processDescs;
        VipChannel.processRect = new short[] { (short)((GameDialogs.screenWidth - VipChannel.pageWidthDefault) / 2), (short)((GameDialogs.screenHeight - VipChannel.pageHeightDefault) / 2), (short)VipChannel.pageWidthDefault, (short)VipChannel.pageHeightDefault };
        MenuGroup.removeGroup(VipChannel.processPanelKey, true);
        MenuGroup.addGroup(VipChannel.processPanelKey);
        CommandBuffer.addCommandEx("processReturn", 40, 2547, 2547, "\u8fd4\u56de", TipPanel.iconWidth(40));
        MenuGroup.addRollItem(VipChannel.processPanelKey, "processReturn", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.bottomY);
        VipChannel.infoRect = new short[] { (short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] - 10) };
        InfoPanelCache.addPanelData(VipChannel.infoPanelKey, VipChannel.infoRect);
        String s = "";
        for (int i = 0; i < processSteps.length; ++i) {
            s += processSteps[i] + processDescs[i];
        }
        // The range is measured on the joined text. drawProcessPanel measures the same growing
        // prefixes, so block offsets and scroll range agree.
        VipChannel.infoHeight = TipPanel.measureWrapped(s, VipChannel.infoRect[2]) + 10;
        InfoPanelCache.setRange(VipChannel.infoPanelKey, VipChannel.infoRect[2], VipChannel.infoHeight);
        VipChannel.processReady = 1;
    }
    
    /**
     * Returns 1 to leave the page and -1 to stay. handleNav returning 0 leaves at once. Otherwise
     * a menu result ending in 2 confirms, leaving only when processReady is 1. A result ending in
     * 1 returns -1 before the info panel sees input, and other results let it scroll.
     */
    static int checkProcessState() {
        int result;
        if (GameDialogs.handleNav() == 0) {
            result = 1;
        }
        else {
            int state = TipPanel.checkState();
            if (state == 0) {
                final String input = MenuGroup.handleInput(VipChannel.processPanelKey, 3);
                if (input.endsWith("2")) {
                    state = 2;
                }
                else if (input.endsWith("1")) {
                    return -1;
                }
                InfoPanelCache.handleInput(VipChannel.infoPanelKey, 3);
            }
            result = (state == 2 && VipChannel.processReady == 1) ? 1 : -1;
        }
        return result;
    }
    
    /**
     * Draws each step title, then its wrapped description, below everything drawn before it and
     * shifted up by the info panel's scroll.
     */
    static void drawProcessPanel() {
        GameDialogs.showMessageShort(ICON_M);
        TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        MenuGroup.drawMenuSimple(VipChannel.processPanelKey, true);
        final short[] panel = InfoPanelCache.getPanel(VipChannel.infoPanelKey);
        final short x = panel[0];
        final short y = panel[1];
        final short w = panel[2];
        final short h = panel[3];
        // The panel is 20 px wider when drawPanel returns false, as with the list pages.
        final int width = w + (InfoPanelCache.drawPanel(VipChannel.infoPanelKey, x + w, y + 5, h - 10) ? 0 : 20);
        final short scroll = panel[4];
        String text = "";
        final int[] clip = Graphics.getClip();
        Graphics.setClip(x, y, width, h);
        // The count of three matches the arrays that initProcessPanel builds, and this page must
        // not be drawn before that method runs.
        for (int i = 0; i < 3; ++i) {
            // A block's y is the wrapped height of all earlier text. For example, the second title
            // sits at the height of step 1 plus description 1, so blocks do not overlap however
            // they wrap.
            TipPanel.drawText(VipChannel.processSteps[i], x, TipPanel.measureWrapped(text, VipChannel.infoRect[2]) + y - scroll, 0, 8321219);
            final String withStep = text + VipChannel.processSteps[i];
            Graphics.setColor(GameDialogs.colors[0]);
            Graphics.drawWrappedString(VipChannel.processDescs[i], x, TipPanel.measureWrapped(withStep, VipChannel.infoRect[2]) + y - scroll, x, y, VipChannel.infoRect[2], VipChannel.infoRect[3]);
            text = withStep + VipChannel.processDescs[i];
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }
    
    /**
     * Returns 1 to leave when handleNav is 0, -1 to stay, or, on a confirm while taskReady is 1,
     * the selected button index. setTaskIndex adds claim at 0 and return at 1, and
     * updateFriendPanel acts on those two values.
     */
    static int checkTaskState() {
        int result = 1;
        if (GameDialogs.handleNav() != 0) {
            int state = TipPanel.checkState();
            if (state == 0) {
                final String input = MenuGroup.handleInput(VipChannel.taskPanelKey, 3);
                if (input.endsWith("2")) {
                    state = 2;
                }
                else if (input.endsWith("1")) {
                    return -1;
                }
            }
            result = (state == 2 && VipChannel.taskReady == 1) ? MenuGroup.getSelectedIndex(VipChannel.taskPanelKey) : -1;
        }
        return result;
    }
    
    /**
     * Draws the detail page for taskIndex: heading, task name, wrapped target, and the reward
     * string under its heading near the panel bottom. taskIndex must be inside the task arrays,
     * which updateFriendPanel checks before entering page 4.
     */
    static void drawTaskDetail() {
        GameDialogs.showMessageShort(ICON_L);
        TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        MenuGroup.drawMenuSimple(VipChannel.taskPanelKey, true);
        final int x = GameDialogs.panelRect[0] + 5;
        final int y = GameDialogs.panelRect[4] + 5;
        final int w = GameDialogs.panelRect[2] - 10;
        final int h = GameDialogs.panelRect[5] - 10;
        final int titleY = y + 5;
        TipPanel.drawText("\u4efb\u52a1\u4fe1\u606f", x + 5, titleY, 0, 8321219);
        final int nameY = titleY + (GameDialogs.lineSpacing + 5);
        TipPanel.drawText("\u4efb\u52a1:" + VipChannel.taskNames[VipChannel.taskIndex], x + 5, nameY, 0, 8388352);
        final int targetY = nameY + (GameDialogs.lineSpacing + 5);
        Graphics.setColor(8421504);
        Graphics.drawWrappedString("\u76ee\u6807\uff1a" + VipChannel.taskTargets[VipChannel.taskIndex], x + 5, targetY, x, targetY, w, h);
        // The reward block starts two line spacings above the inner bottom edge, leaving room for
        // the heading and one reward line.
        final int rewardY = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 10 - GameDialogs.lineSpacing * 2;
        TipPanel.drawText("\u3010\u7d2f\u79ef\u5956\u52b1\u3011", x + 5, rewardY, 0, 16776960);
        // The reward is centered under its heading by half the width difference. A reward wider
        // than the heading gets a negative offset and starts left of it.
        TipPanel.drawText(VipChannel.taskRewards[VipChannel.taskIndex], x + 5 + (Graphics.stringWidth("\u3010\u7d2f\u79ef\u5956\u52b1\u3011") - Graphics.stringWidth(VipChannel.taskRewards[VipChannel.taskIndex])) / 2, rewardY + GameDialogs.lineSpacing, 0, 8421504);
    }
    
    /**
     * Passes per-frame input to the panel chosen by viewState and returns its result, where -1
     * asks updateMenuState to close. A viewState of -1 returns -1, and any value without a handler
     * returns 0.
     */
    public static int updateCurrentPanel() {
        if (VipChannel.viewState != -1) {
            if (VipChannel.viewState == 4) {
                return updateLoading();
            }
            if (VipChannel.viewState == 6) {
                return checkNewHandState();
            }
            if (VipChannel.viewState == 0) {
                return handleNewHandInput();
            }
            if (VipChannel.viewState == 1) {
                return handleDayTaskInput();
            }
            if (VipChannel.viewState == 2) {
                return handleUpgradeInput();
            }
            if (VipChannel.viewState == 3) {
                return handlePrivilegeInput();
            }
            return 0;
        }
        return -1;
    }
    
    /**
     * Draws the panel matching viewState. The values 4 and 6 draw waiting screens, and the other
     * values draw gift panels.
     */
    public static void drawCurrentPanel() {
        if (VipChannel.viewState == 4) {
            drawLoading();
        }
        else if (VipChannel.viewState == 6) {
            drawNewHandState();
        }
        if (VipChannel.viewState == 0) {
            drawNewHandPanel();
        }
        else if (VipChannel.viewState == 1) {
            drawDayTaskPanel();
        }
        else if (VipChannel.viewState == 2) {
            drawUpgradePanel();
        }
        else if (VipChannel.viewState == 3) {
            drawPrivilegePanel();
        }
    }
    
    static void prepareVipGift() {
    }
    
    static int updateVipGift() {
        return 0;
    }
    
    static void drawVipGift() {
    }
    
    static void prepareJoinGift() {
    }
    
    static int updateJoinGift() {
        return 0;
    }
    
    static void drawJoinGift() {
    }
    
    /**
     * Queues opcode 24577 with a one-byte zero body. The other page requests below follow the same
     * pattern with their own opcodes.
     */
    public static void requestNewHandPage() {
        PacketBuffer.addPacket((short)24577, new byte[] { 0 });
    }
    
    public static void requestDayTaskPage() {
        PacketBuffer.addPacket((short)24578, new byte[] { 0 });
    }
    
    public static void requestVipPage() {
        PacketBuffer.addPacket((short)24580, new byte[] { 0 });
    }
    
    /**
     * Sent as the claim request by the new-hand and day gift panels.
     */
    public static void requestFriendPage() {
        PacketBuffer.addPacket((short)24584, new byte[] { 0 });
    }
    
    /**
     * Sent as the claim request by the upgrade panel.
     */
    public static void requestTaskPage() {
        PacketBuffer.addPacket((short)24586, new byte[] { 0 });
    }
    
    /**
     * Empty body. setPendingAction sends it before checkNewHandState waits for vipKind.
     */
    public static void requestChannelPage() {
        PacketBuffer.addPacket((short)24588, new byte[0]);
    }
    
    /**
     * Builds the level badge key from vipKind and vipLevel. Kind 2 at level 3 gives
     * vip/vipYearIcon3, and any kind other than 1 or 2 gives an empty key, which drawIconName does
     * not draw.
     */
    private static String currentIconName() {
        String string = "";
        if (VipChannel.vipKind == 1) {
            string = "vip/vipIcon" + VipChannel.vipLevel;
        }
        else if (VipChannel.vipKind == 2) {
            string = "vip/vipYearIcon" + VipChannel.vipLevel;
        }
        return string;
    }
    
    private static int updateLoading() {
        return -1;
    }
    
    private static void drawLoading() {
    }
    
    /**
     * Waits after setPendingAction for setVipKindLevel to fill vipKind, then lays out the panel
     * chosen by pendingAction and iconKind. Returns 0 while vipKind is still -1 or once a layout
     * succeeds. Returns -1 when pendingAction is -1, pollInput returns 200, vipKind is -2, or the
     * chosen layout fails.
     */
    private static int checkNewHandState() {
        int result = -1;
        if (VipChannel.pendingAction != -1 && TipPanel.pollInput() != 200) {
            final int kind = VipChannel.vipKind;
            if (kind != -2) {
                if (kind != -1) {
                    // Reassigning vipKind keeps channelState in step with it.
                    VipChannel.vipKind = kind;
                    VipChannel.channelState = VipChannel.vipKind;
                    // pendingAction 0 opens the panel for iconKind, and any other pending value
                    // opens the upgrade panel.
                    if (VipChannel.pendingAction == 0) {
                        if (VipChannel.iconKind == 0 || VipChannel.iconKind == 1) {
                            if (layoutNewHandPanel() == -1) {
                                return result;
                            }
                        }
                        else if (VipChannel.iconKind == 2) {
                            if (layoutDayTaskPanel() == -1) {
                                return result;
                            }
                        }
                        else if (VipChannel.iconKind == 3) {
                            layoutPrivilegePanel();
                        }
                    }
                    else if (layoutUpgradePanel() == -1) {
                        return result;
                    }
                }
                result = 0;
            }
        }
        return result;
    }
    
    /**
     * While waiting only the TipPanel screen is drawn, such as the notice shown by
     * setPendingAction.
     */
    private static void drawNewHandState() {
        TipPanel.drawScreen();
    }
    
    /**
     * Sets the three icon types and their image keys and preloads the images the panels draw,
     * including a badge pair for each level from 1 to maxVipLevel. Must run before layoutIcons,
     * which reads iconNames.
     */
    public static void init() {
        VipChannel.iconTypes = new short[] { 0, 1, 2 };
        VipChannel.iconCount = VipChannel.iconTypes.length;
        // scrollIndex starts equal to the icon count, 3 here.
        VipChannel.scrollIndex = VipChannel.iconCount;
        VipChannel.iconNames = new String[VipChannel.iconCount];
        for (int i = 0; i < VipChannel.iconCount; ++i) {
            VipChannel.iconNames[i] = VipChannel.baseIconNames[VipChannel.iconTypes[i]];
        }
        Graphics.loadImage("vip/newHandIcon");
        Graphics.loadImage("vip/newHandIcon1");
        Graphics.loadImage("vip/dayTaskIcon");
        Graphics.loadImage("vip/dayTaskIcon1");
        Graphics.loadImage("vip/vipPay");
        Graphics.loadImage("vip/vipPay1");
        Graphics.loadImage("vip/vipYearPay");
        Graphics.loadImage("vip/vipYearPay1");
        // With maxVipLevel 8 this loads vip/vipIcon1 to 8 and vip/vipYearIcon1 to 8, the keys
        // currentIconName builds.
        for (int j = 0; j < VipChannel.maxVipLevel; ++j) {
            Graphics.loadImage("vip/vipIcon" + (j + 1));
            Graphics.loadImage("vip/vipYearIcon" + (j + 1));
        }
        Graphics.loadImage("vip/vipIcon8_1");
        Graphics.loadImage("vip/vipYearIcon8_1");
        Graphics.loadImage("vip/gainVipAward");
        Graphics.loadImage("vip/privilegedVip");
        Graphics.loadImage("vip/qbi");
        Graphics.loadImage("vip/qPay");
        Graphics.loadImage("vip/vip1");
        Graphics.loadImage("vip/vip2");
        Graphics.loadImage("vip/vip3");
        Graphics.loadImage("vip/qDian");
        Graphics.loadImage("vip/vipShow");
    }
    
    public static void setPanelMode(final int panelMode) {
        VipChannel.panelMode = panelMode;
    }
    
    /**
     * Lays the icons left to right from (x, y), each as wide as its image. With images 56 and 60
     * px wide starting at x 100, the rects start at 100 and 156 and the third at 216. iconRects is
     * allocated on the first call and reused after.
     */
    public static void layoutIcons(int x, final int y) {
        if (VipChannel.iconTypes != null) {
            if (VipChannel.iconRects == null) {
                VipChannel.iconRects = new short[VipChannel.iconTypes.length][4];
            }
            for (int j = 0; j < VipChannel.iconNames.length; ++j) {
                // The image is loaded before its size is read, so the width and height come from
                // the actual image.
                Graphics.loadImage(VipChannel.iconNames[j]);
                final int width = Graphics.imageWidth(VipChannel.iconNames[j]);
                final int height = Graphics.imageHeight(VipChannel.iconNames[j]);
                VipChannel.iconRects[j][0] = (short)x;
                VipChannel.iconRects[j][1] = (short)y;
                VipChannel.iconRects[j][2] = (short)width;
                VipChannel.iconRects[j][3] = (short)height;
                x += width;
            }
        }
    }
    
    /**
     * Writes the id through the shared "data" writer, releases it, then queues opcode 24579.
     * updateFriendPanel uses it to claim a friend task by its taskIds entry.
     */
    public static void sendBuyVip(final long id) {
        DataReader.beginWrite("data");
        DataReader.writeLong("data", id);
        final byte[] bytes = DataReader.toBytes("data");
        DataReader.release("data");
        PacketBuffer.addPacket((short)24579, bytes);
    }
    
    /**
     * The body is the id as a long followed by the count as a short.
     */
    // The shop buys a counted good through this name.
    public static void sendBuyVip(final long id, final short count) {
        sendBuyMallGood(id, count);
    }
    
    /**
     * Same writer pattern under its own buffer name "buyMallGood", queued as opcode 24587.
     */
    public static void sendBuyMallGood(final long id, final short count) {
        DataReader.beginWrite("buyMallGood");
        DataReader.writeLong("buyMallGood", id);
        DataReader.writeShort("buyMallGood", count);
        final byte[] bytes = DataReader.toBytes("buyMallGood");
        DataReader.release("buyMallGood");
        PacketBuffer.addPacket((short)24587, bytes);
    }
    
    /**
     * A byte of 1 sets newHandState to 2, which ends tickChannel's polling. Any other byte sets 0,
     * so the next tick requests again.
     */
    public static void applyNewHandState(final String s) {
        if (DataReader.readByte(s) == 1) {
            VipChannel.newHandState = 2;
        }
        else {
            VipChannel.newHandState = 0;
        }
    }
    
    /**
     * Builds the new-hand gift panel, or the privilege page for a non-member whose icon is past
     * its first variant. Returns -1 while vipKind is -1, otherwise 0. Reward data comes from
     * ItemData2 when dataIndex is set; otherwise the built-in rows remain.
     */
    private static int layoutNewHandPanel() {
        int result = -1;
        if (VipChannel.vipKind != -1) {
            if (VipChannel.dataIndex != -1) {
                VipChannel.rewardCoins = ItemData2.getCoins(VipChannel.dataIndex);
                VipChannel.rewardGrain = ItemData2.getGrain(VipChannel.dataIndex);
                VipChannel.rewardSilver = ItemData2.getSilver(VipChannel.dataIndex);
                VipChannel.newHandRewards = ItemData2.getItems(VipChannel.dataIndex);
            }
            if (VipChannel.vipKind == 0) {
                if (VipChannel.iconKind == 0) {
                    prepareJoinGift();
                    VipChannel.viewState = 0;
                }
                else {
                    layoutPrivilegePanel();
                    VipChannel.viewState = 3;
                }
            }
            else {
                prepareVipGift();
                VipChannel.viewState = 0;
            }
            if (VipChannel.viewState == 0) {
                VipChannel.rewardClaimed = false;
                // Example: a frame height of 48 gives 64, but with a font height of 28 the minimum
                // 2 × 28 + 10 = 66 wins.
                VipChannel.rowHeight = ImageDrawer.frameHeight(2126, -1) + 16;
                final int fontHeight = Graphics.fontHeight();
                if (VipChannel.rowHeight < fontHeight * 2 + 10) {
                    VipChannel.rowHeight = fontHeight * 2 + 10;
                }
                // The panel is 400 px wide unless the bonus text plus 50 is wider. In that case it
                // takes that width plus 20 more, so text 420 px wide gives 470, then 490.
                int bonusWidth = Graphics.stringWidth(VipChannel.vipDescBonus) + 50;
                VipChannel.newHandW = 400;
                if (VipChannel.newHandW < bonusWidth) {
                    bonusWidth += 20;
                    VipChannel.newHandW = bonusWidth;
                }
                // Three rows plus 110 px. The list gets newHandH - 100, which is three rows plus
                // 10.
                VipChannel.newHandH = VipChannel.rowHeight * 3 + 110;
                VipChannel.newHandX = (ScreenInfo.getWidth() - VipChannel.newHandW) / 2;
                VipChannel.newHandY = (ScreenInfo.getHeight() - VipChannel.newHandH) / 2;
                ItemList.removeList(VipChannel.newHandKey);
                ItemList.addList(VipChannel.newHandKey, new short[] { (short)(VipChannel.newHandX + 6), (short)(VipChannel.newHandY + 30), (short)(VipChannel.newHandW - 18), (short)(VipChannel.newHandH - 100) });
                if (VipChannel.newHandRewards != null) {
                    for (int i = 0; i < VipChannel.newHandRewards.length; ++i) {
                        ItemList.addItem(VipChannel.newHandKey, VipChannel.rowHeight);
                    }
                }
                MenuGroup.removeGroup(VipChannel.newHandKey, true);
                MenuGroup.addGroup(VipChannel.newHandKey);
                final int buttonW = TipPanel.iconWidth(6);
                final int buttonH = TipPanel.iconHeight(8);
                final int leftX = VipChannel.newHandX + 5;
                final int buttonY = VipChannel.newHandY + VipChannel.newHandH - buttonH - 6;
                // Non-members get the join button and return, so return is index 1 and focus value
                // 2. Members get claim, renew and return, so return is index 2 and focus value 3,
                // matching the +1 in handleNewHandInput.
                if (VipChannel.vipKind == 0) {
                    CommandBuffer.addCommand("newHandVipconVip", buttonW, buttonH);
                    MenuGroup.addRollItem(VipChannel.newHandKey, "newHandVipconVip", leftX, buttonY);
                    VipChannel.newHandStep = 2;
                }
                else {
                    CommandBuffer.addCommandEx("newHandVipgain", 6, 2639, 2639, "", buttonW);
                    MenuGroup.addRollItem(VipChannel.newHandKey, "newHandVipgain", leftX, buttonY);
                    final int centerX = VipChannel.newHandX + (VipChannel.newHandW - buttonW) / 2;
                    CommandBuffer.addCommandEx("newHandVipconVip", 8, -1, 3616, "\u7eed\u8d39\u9ec4\u94bb", buttonW);
                    MenuGroup.addRollItem(VipChannel.newHandKey, "newHandVipconVip", centerX, buttonY);
                    VipChannel.newHandStep = 3;
                }
                final int rightX = VipChannel.newHandX + VipChannel.newHandW - buttonW - 5;
                CommandBuffer.addCommandEx("newHandVipreturn", 6, 2547, 2547, "\u8fd4\u56de", buttonW);
                MenuGroup.addRollItem(VipChannel.newHandKey, "newHandVipreturn", rightX, buttonY);
                // Return starts selected.
                MenuGroup.selectItem(VipChannel.newHandKey, "newHandVipreturn");
            }
            result = 0;
        }
        return result;
    }
    
    /**
     * Returns -1 to close once a claim succeeded or when a pay or return button is activated,
     * otherwise 0. A pointer over the list only changes the list selection. Otherwise the menu
     * handles input and newHandStep becomes the selected index plus one, following the button
     * order from layoutNewHandPanel.
     */
    private static int handleNewHandInput() {
        int result = -1;
        if (!VipChannel.rewardClaimed) {
            final short[] listMetrics = ItemList.getListMetrics(VipChannel.newHandKey);
            // The hit box is 30 px wider than the list, so the strip beside it counts as list
            // area.
            if (valneRen.gameHD.TipPanel.isPointerIn(listMetrics[0], listMetrics[1], listMetrics[2] + 30, listMetrics[3])) {
                ItemList.setSelectedIndex(VipChannel.newHandKey, 2);
            }
            else {
                final String input = MenuGroup.handleInput(VipChannel.newHandKey, 2);
                if (!input.endsWith("0")) {
                    VipChannel.newHandStep = MenuGroup.getSelectedIndex(VipChannel.newHandKey) + 1;
                    if (input.endsWith("2")) {
                        if (VipChannel.vipKind == 0) {
                            if (VipChannel.newHandStep == 1) {
                                // The join button opens the platform page with argument 0 and
                                // closes the panel. Argument 1 goes with the vipYearPay buttons
                                // elsewhere.
                                Platform.openVipPage(0);
                                return result;
                            }
                            if (VipChannel.newHandStep == 2) {
                                return result;
                            }
                        }
                        else {
                            if (VipChannel.newHandStep == 1) {
                                // Claim keeps the panel open behind a notice. rewardClaimed, set
                                // by showClaimResult, makes the next pass return -1.
                                requestFriendPage();
                                TipPanel.showNotice("\u9886\u53d6\u5956\u52b1\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                                return 0;
                            }
                            if (VipChannel.newHandStep == 2) {
                                Platform.openVipPage(0);
                                return result;
                            }
                            if (VipChannel.newHandStep == 3) {
                                return result;
                            }
                        }
                    }
                }
            }
            result = 0;
        }
        return result;
    }
    
    /**
     * Draws the frame, reward rows clipped to the list, the menu, a pay image over the renew or
     * join button, a slot line above the buttons, and two description lines. Kinds 1 and 2 also
     * get their level badge at the panel's top-left.
     */
    private static void drawNewHandPanel() {
        TipPanel.drawFramed(7, VipChannel.newHandX - 1, VipChannel.newHandY - 5, VipChannel.newHandW + 2, VipChannel.newHandH + 7);
        final short[] listMetrics = ItemList.getListMetrics(VipChannel.newHandKey);
        final int[] clip = Graphics.getClip();
        final int itemCount = ItemList.getItemCount(VipChannel.newHandKey);
        if (itemCount == 0) {
            TipPanel.drawFramed(5, VipChannel.newHandX + 5, VipChannel.newHandY + 30, VipChannel.newHandW - 10, VipChannel.newHandH - 70);
            Graphics.setColor(7265480);
            Graphics.drawString("\u5217\u8868\u4e3a\u7a7a", VipChannel.newHandX + 15, VipChannel.newHandY + 35, 0);
        }
        else {
            Graphics.setClip(listMetrics[0] - 3, listMetrics[1] - 3, listMetrics[2] + 20, listMetrics[3]);
            final int iconX = listMetrics[0] + 6;
            for (int j = 0; j < itemCount; ++j) {
                // Rows map one to one onto newHandRewards. Each entry is {item id, count}, and the
                // id gives the icon and name through ItemData2.
                final short[] reward = VipChannel.newHandRewards[j];
                final int rowY = listMetrics[1] + ItemList.getItemOffset(VipChannel.newHandKey, j) - listMetrics[4];
                // A row is drawn when it overlaps the list box, meaning it starts above the bottom
                // edge and ends below the top edge.
                if (rowY < listMetrics[1] + listMetrics[3] && VipChannel.rowHeight + rowY > listMetrics[1]) {
                    TipPanel.drawFramed(5, listMetrics[0], rowY, listMetrics[2], VipChannel.rowHeight);
                    final short icon = ItemData2.getIcon(reward[0]);
                    final int iconW = ImageDrawer.frameWidth(icon, -1);
                    final int iconH = ImageDrawer.frameHeight(icon, -1);
                    final int iconY = rowY + (VipChannel.rowHeight - iconH) / 2;
                    ImageDrawer.drawFrame(icon, iconX, iconY, 0);
                    Graphics.drawString(ItemData2.getName(reward[0]), iconX + iconW + 5, iconY, 0);
                    Graphics.drawString("\u6570\u91cf\uff1a" + reward[1], iconX + iconW + 5, iconY + iconH - Graphics.fontHeight(), 0);
                }
            }
            ItemList.drawList(VipChannel.newHandKey, listMetrics[0] + listMetrics[2] + 3, listMetrics[1], listMetrics[3]);
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        MenuGroup.drawMenuSimple(VipChannel.newHandKey, VipChannel.newHandStep == 1 || VipChannel.newHandStep == 2 || VipChannel.newHandStep == 3);
        // Centers the image on the button. The code pairs getCommandValue with image width and
        // getCommandWidth with image height, so a 120 px button and a 100 px image give x + 10.
        final int payX = MenuGroup.getItemX(VipChannel.newHandKey, "newHandVipconVip") - (Graphics.imageWidth("vip/vipPay") - CommandBuffer.getCommandValue("newHandVipconVip")) / 2;
        final int payY = MenuGroup.getItemY(VipChannel.newHandKey, "newHandVipconVip") - (Graphics.imageHeight("vip/vipPay") - CommandBuffer.getCommandWidth("newHandVipconVip")) / 2;
        if (VipChannel.vipKind == 1) {
            Graphics.drawImage("vip/vipPay1", payX, payY, 0, 0);
        }
        else if (VipChannel.vipKind == 2) {
            Graphics.drawImage("vip/vipYearPay1", payX, payY, 0, 0);
        }
        else {
            final int itemX = MenuGroup.getItemX(VipChannel.newHandKey, "newHandVipconVip");
            final int itemY = MenuGroup.getItemY(VipChannel.newHandKey, "newHandVipconVip");
            final int commandValue = CommandBuffer.getCommandValue("newHandVipconVip");
            final int commandWidth = CommandBuffer.getCommandWidth("newHandVipconVip");
            drawVipPayIcon(itemX + (commandValue - Graphics.imageWidth("vip/vipPay")) / 2, itemY + (commandWidth - Graphics.imageHeight("vip/vipPay")) / 2);
        }
        final int slotY = MenuGroup.getItemY(VipChannel.newHandKey, "newHandVipreturn") - 5;
        TipPanel.drawSlot(VipChannel.newHandX + 10, slotY, 10, VipChannel.newHandW - 20, -1, false);
        Graphics.setColor(16776960);
        // Non-members see the join text, and other kinds see the owned text.
        final String desc = (VipChannel.vipKind == 0) ? VipChannel.vipDescJoin : VipChannel.vipDescOwned;
        // The description sits just above the list, and the bonus line just above the slot.
        Graphics.drawString(desc, VipChannel.newHandX + (VipChannel.newHandW - Graphics.stringWidth(desc)) / 2, listMetrics[1] - Graphics.fontHeight() - 5, 0);
        Graphics.drawString(VipChannel.vipDescBonus, VipChannel.newHandX + (VipChannel.newHandW - Graphics.stringWidth(VipChannel.vipDescBonus)) / 2, slotY - Graphics.fontHeight() - 5, 0);
        if (VipChannel.vipKind == 1 || VipChannel.vipKind == 2) {
            drawIconName(VipChannel.newHandX, VipChannel.newHandY);
        }
    }
    
    /**
     * Builds the daily gift panel for members, or the privilege page for vipKind 0. It has a left
     * list for the current level's reward, a right list for the level-0 row, and, below max level,
     * a full-width list for the next level's reward. Returns -1 while vipKind is -1.
     */
    private static int layoutDayTaskPanel() {
        int result = -1;
        if (VipChannel.vipKind != -1) {
            if (VipChannel.vipKind == 0) {
                layoutPrivilegePanel();
                VipChannel.viewState = 3;
            }
            else {
                VipChannel.viewState = 1;
                if (VipChannel.vipKind == 1) {
                    initVipDayGift();
                }
                else {
                    initYearDayGift();
                }
                VipChannel.rewardClaimed = false;
                short nextIndex = -1;
                short commonIndex = -1;
                short levelIndex = -1;
                // rows of rewardTable are {vip level, reward index}; level 0 is the yearly reward
                if (VipChannel.rewardTable != null) {
                    for (int i = 0; i < VipChannel.rewardTable.length; ++i) {
                        // If a level repeats, the last matching row wins. With vipLevel 0, a
                        // level-0 row matches this first test, so commonIndex stays -1 and the
                        // right list is empty.
                        if (VipChannel.rewardTable[i][0] == VipChannel.vipLevel) {
                            levelIndex = VipChannel.rewardTable[i][1];
                        }
                        else if (VipChannel.rewardTable[i][0] == 0) {
                            commonIndex = VipChannel.rewardTable[i][1];
                        }
                        else if (VipChannel.rewardTable[i][0] == VipChannel.vipLevel + 1) {
                            nextIndex = VipChannel.rewardTable[i][1];
                        }
                    }
                }
                if (levelIndex >= 0) {
                    VipChannel.dayCoins = ItemData2.getCoins(levelIndex);
                    VipChannel.dayGrain = ItemData2.getGrain(levelIndex);
                    VipChannel.daySilver = ItemData2.getSilver(levelIndex);
                    VipChannel.dayRewards = ItemData2.getItems(levelIndex);
                }
                else {
                    // Empty arrays make the draw loops run zero times, while resource counts keep
                    // their earlier values.
                    VipChannel.dayRewards = new short[0][];
                }
                if (commonIndex >= 0) {
                    VipChannel.dayRewards1 = ItemData2.getItems(commonIndex);
                }
                else {
                    VipChannel.dayRewards1 = new short[0][];
                }
                if (nextIndex >= 0) {
                    VipChannel.nextCoins = ItemData2.getCoins(nextIndex);
                    VipChannel.nextGrain = ItemData2.getGrain(nextIndex);
                    VipChannel.nextSilver = ItemData2.getSilver(nextIndex);
                    VipChannel.dayRewards2 = ItemData2.getItems(nextIndex);
                }
                else {
                    VipChannel.dayRewards2 = new short[0][];
                }
                VipChannel.rowHeight = ImageDrawer.frameHeight(2126, -1) + 16;
                final int fontHeight = Graphics.fontHeight();
                if (VipChannel.rowHeight < fontHeight * 2 + 10) {
                    VipChannel.rowHeight = fontHeight * 2 + 10;
                }
                VipChannel.dayTaskW = 450;
                int listHeight;
                // At max level there is one band, with three-row lists plus 5 and the panel that
                // plus 150. Otherwise two-row lists and a second band: rowHeight 66 gives lists of
                // 137 and a panel of 137 × 2 + 150 = 424.
                if (VipChannel.vipLevel == VipChannel.maxVipLevel) {
                    listHeight = VipChannel.rowHeight * 3 + 5;
                    VipChannel.dayTaskH = listHeight + 150;
                }
                else {
                    listHeight = VipChannel.rowHeight * 2 + 5;
                    VipChannel.dayTaskH = listHeight * 2 + 150;
                }
                VipChannel.dayTaskX = (ScreenInfo.getWidth() - VipChannel.dayTaskW) / 2;
                VipChannel.dayTaskY = (ScreenInfo.getHeight() - VipChannel.dayTaskH) / 2;
                // With dayTaskW 450 each column is (450 - 50) / 2 = 200 px.
                final int halfWidth = (VipChannel.dayTaskW - 50) / 2;
                ItemList.removeList(VipChannel.dayTaskKey);
                ItemList.addList(VipChannel.dayTaskKey, new short[] { (short)(VipChannel.dayTaskX + 6), (short)(VipChannel.dayTaskY + 50), (short)halfWidth, (short)listHeight });
                // Resource rows are added in coin, grain, silver order before item rows.
                // drawDayTaskPanel walks the list in the same order, so rows and data line up.
                if (VipChannel.dayCoins > 0) {
                    ItemList.addItem(VipChannel.dayTaskKey, VipChannel.rowHeight);
                }
                if (VipChannel.dayGrain > 0) {
                    ItemList.addItem(VipChannel.dayTaskKey, VipChannel.rowHeight);
                }
                if (VipChannel.daySilver > 0) {
                    ItemList.addItem(VipChannel.dayTaskKey, VipChannel.rowHeight);
                }
                if (VipChannel.dayRewards != null) {
                    for (int j = 0; j < VipChannel.dayRewards.length; ++j) {
                        ItemList.addItem(VipChannel.dayTaskKey, VipChannel.rowHeight);
                    }
                }
                ItemList.removeList(VipChannel.dayTaskKey1);
                // The right list starts at the panel's horizontal middle.
                ItemList.addList(VipChannel.dayTaskKey1, new short[] { (short)(VipChannel.dayTaskX + VipChannel.dayTaskW / 2), (short)(VipChannel.dayTaskY + 50), (short)halfWidth, (short)listHeight });
                if (VipChannel.dayRewards1 != null) {
                    for (int k = 0; k < VipChannel.dayRewards1.length; ++k) {
                        ItemList.addItem(VipChannel.dayTaskKey1, VipChannel.rowHeight);
                    }
                }
                if (VipChannel.vipLevel != VipChannel.maxVipLevel) {
                    ItemList.removeList(VipChannel.dayTaskKey2);
                    // The next-level list starts 60 px below the right list's bottom, leaving
                    // space for the pay buttons placed 5 px under the lists.
                    ItemList.addList(VipChannel.dayTaskKey2, new short[] { (short)(VipChannel.dayTaskX + 6), (short)(VipChannel.dayTaskY + 50 + ItemList.getListMetrics(VipChannel.dayTaskKey1)[3] + 60), (short)(VipChannel.dayTaskW - 18), (short)listHeight });
                    if (VipChannel.nextCoins > 0) {
                        ItemList.addItem(VipChannel.dayTaskKey2, VipChannel.rowHeight);
                    }
                    if (VipChannel.nextGrain > 0) {
                        ItemList.addItem(VipChannel.dayTaskKey2, VipChannel.rowHeight);
                    }
                    if (VipChannel.nextSilver > 0) {
                        ItemList.addItem(VipChannel.dayTaskKey2, VipChannel.rowHeight);
                    }
                    if (VipChannel.dayRewards2 != null) {
                        for (int l = 0; l < VipChannel.dayRewards2.length; ++l) {
                            ItemList.addItem(VipChannel.dayTaskKey2, VipChannel.rowHeight);
                        }
                    }
                }
                // The menu group shares dayTaskKey with the left list. Its order is regular pay 0,
                // yearly pay 1, claim 2, return 3, the indices handleDayTaskInput tests.
                MenuGroup.removeGroup(VipChannel.dayTaskKey, true);
                MenuGroup.addGroup(VipChannel.dayTaskKey);
                final int buttonW = TipPanel.iconWidth(6);
                final int buttonH = TipPanel.iconHeight(8);
                final short[] listMetrics = ItemList.getListMetrics(VipChannel.dayTaskKey);
                // Each pay button is centered under its list, 5 px below it.
                final int payX = listMetrics[0] + (listMetrics[2] - buttonW) / 2;
                final short topY = listMetrics[1];
                final int payY = listMetrics[3] + topY + 5;
                CommandBuffer.addCommand("dayTaskconVip", buttonW, buttonH);
                MenuGroup.addRollItem(VipChannel.dayTaskKey, "dayTaskconVip", payX, payY);
                final short[] listMetrics2 = ItemList.getListMetrics(VipChannel.dayTaskKey1);
                final int yearPayX = listMetrics2[0] + (listMetrics2[2] - buttonW) / 2;
                final short topY2 = listMetrics2[1];
                final int yearPayY = listMetrics2[3] + topY2 + 5;
                CommandBuffer.addCommand("dayTaskconVip1", buttonW, buttonH);
                MenuGroup.addRollItem(VipChannel.dayTaskKey, "dayTaskconVip1", yearPayX, yearPayY);
                final int gainX = VipChannel.dayTaskX + 5;
                final int bottomButtonY = VipChannel.dayTaskY + VipChannel.dayTaskH - buttonH - 6;
                CommandBuffer.addCommandEx("dayTaskgain", 6, 2639, 2639, "", buttonW);
                MenuGroup.addRollItem(VipChannel.dayTaskKey, "dayTaskgain", gainX, bottomButtonY);
                final int returnX = VipChannel.dayTaskX + VipChannel.dayTaskW - buttonW - 5;
                CommandBuffer.addCommandEx("dayTaskreturn", 6, 2547, 2547, "\u8fd4\u56de", buttonW);
                MenuGroup.addRollItem(VipChannel.dayTaskKey, "dayTaskreturn", returnX, bottomButtonY);
                // Focus value 3 is the return button's index here.
                VipChannel.newHandStep = 3;
                MenuGroup.selectItem(VipChannel.dayTaskKey, "dayTaskreturn");
            }
            result = 0;
        }
        return result;
    }
    
    /**
     * Returns -1 to close after a successful claim or when a pay or return button is activated,
     * otherwise 0. A pointer over any of the three lists only moves that list's selection.
     */
    private static int handleDayTaskInput() {
        int result = -1;
        if (!VipChannel.rewardClaimed) {
            final short[] listMetrics = ItemList.getListMetrics(VipChannel.dayTaskKey);
            final short[] listMetrics2 = ItemList.getListMetrics(VipChannel.dayTaskKey1);
            final short[] listMetrics3 = ItemList.getListMetrics(VipChannel.dayTaskKey2);
            if (valneRen.gameHD.TipPanel.isPointerIn(listMetrics[0], listMetrics[1], listMetrics[2] + 30, listMetrics[3])) {
                ItemList.setSelectedIndex(VipChannel.dayTaskKey, 2);
            }
            else if (valneRen.gameHD.TipPanel.isPointerIn(listMetrics2[0], listMetrics2[1], listMetrics2[2] + 30, listMetrics2[3])) {
                ItemList.setSelectedIndex(VipChannel.dayTaskKey1, 2);
            }
            else if (VipChannel.vipLevel == VipChannel.maxVipLevel || !valneRen.gameHD.TipPanel.isPointerIn(listMetrics3[0], listMetrics3[1], listMetrics3[2] + 30, listMetrics3[3])) {
                final String input = MenuGroup.handleInput(VipChannel.dayTaskKey, 2);
                if (!input.endsWith("0")) {
                    // Menu index maps straight to buttons here, unlike the new-hand panel's plus
                    // one.
                    VipChannel.newHandStep = MenuGroup.getSelectedIndex(VipChannel.dayTaskKey);
                    if (input.endsWith("2")) {
                        if (VipChannel.newHandStep == 0) {
                            Platform.openVipPage(0);
                            return result;
                        }
                        if (VipChannel.newHandStep == 1) {
                            Platform.openVipPage(1);
                            return result;
                        }
                        if (VipChannel.newHandStep == 2) {
                            // Claim sends the request and stays open behind a notice until
                            // rewardClaimed is set.
                            requestFriendPage();
                            TipPanel.showNotice("\u9886\u53d6\u5956\u52b1\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                        }
                        else if (VipChannel.newHandStep == 3) {
                            return result;
                        }
                    }
                }
            }
            else {
                ItemList.setSelectedIndex(VipChannel.dayTaskKey2, 2);
            }
            result = 0;
        }
        return result;
    }
    
    /**
     * Draws the title bar and overlay, the level heading with badge, the three reward lists, the
     * menu, pay images over both pay buttons, and the slot line.
     */
    private static void drawDayTaskPanel() {
        TipPanel.drawTitleBar(VipChannel.dayTaskX - 1, VipChannel.dayTaskY - TipPanel.iconHeight(9), 9, VipChannel.dayTaskW + 3, "\u9ec4\u94bb\u8d35\u65cf\u6bcf\u65e5\u793c\u5305", false);
        GameDialogs.drawOverlay(VipChannel.dayTaskX - 1, VipChannel.dayTaskY - 5, VipChannel.dayTaskW + 2, VipChannel.dayTaskH + 7);
        final int[] clip = Graphics.getClip();
        final int fontHeight = Graphics.fontHeight();
        final short[] listMetrics = ItemList.getListMetrics(VipChannel.dayTaskKey);
        Graphics.setColor(16776960);
        final String title = "\u60a8\u662f\u9ec4\u94bb\u8d35\u65cf\uff1a" + VipChannel.vipLevel + "\u7ea7";
        Graphics.drawString(title, listMetrics[0], listMetrics[1] - fontHeight - 5, 0);
        drawIconName(listMetrics[0] + Graphics.stringWidth(title), listMetrics[1] - Graphics.imageHeight(currentIconName()) - 5);
        Graphics.setClip(listMetrics[0] - 3, listMetrics[1] - 3, listMetrics[2] + 20, listMetrics[3]);
        final int iconX = listMetrics[0] + 6;
        final int itemCount = ItemList.getItemCount(VipChannel.dayTaskKey);
        Graphics.setColor(7265480);
        // bits 2/4/8 mark coin, grain and silver rows still to be drawn before the item rows
        int pending = 0;
        int resourceRows = 0;
        if (VipChannel.dayCoins > 0) {
            pending = 2;
            resourceRows = 1;
        }
        if (VipChannel.dayGrain > 0) {
            pending |= 0x4;
            ++resourceRows;
        }
        if (VipChannel.daySilver > 0) {
            pending |= 0x8;
            ++resourceRows;
        }
        // While pending bits remain, each row takes the next resource in coin, grain, silver order
        // and clears its bit. After that, row j shows dayRewards[j - resourceRows]. With coins and
        // silver positive, rows 0 and 1 are coin and silver, and row 2 is dayRewards[0].
        for (int j = 0; j < itemCount; ++j) {
            short icon = 0;
            String name = "";
            int amount = 0;
            if (pending != 0) {
                if ((pending & 0x2) == 0x2) {
                    // The dayCoins, dayGrain and daySilver rows take the icons of items 83, 54 and
                    // 95 through ItemData2.getIcon.
                    icon = ItemData2.getIcon(83);
                    name = "\u94dc\u94b1";
                    amount = VipChannel.dayCoins;
                    pending &= ~2;
                }
                else if ((pending & 0x4) == 0x4) {
                    icon = ItemData2.getIcon(54);
                    name = "\u7cae\u98df";
                    amount = VipChannel.dayGrain;
                    pending &= ~4;
                }
                else if ((pending & 0x8) == 0x8) {
                    icon = ItemData2.getIcon(95);
                    name = "\u767d\u94f6";
                    amount = VipChannel.daySilver;
                    pending &= ~8;
                }
            }
            else {
                final short[] reward = VipChannel.dayRewards[j - resourceRows];
                icon = ItemData2.getIcon(reward[0]);
                name = ItemData2.getName(reward[0]);
                amount = reward[1];
            }
            final int rowY = listMetrics[1] + ItemList.getItemOffset(VipChannel.dayTaskKey, j) - listMetrics[4];
            if (rowY < listMetrics[1] + listMetrics[3] && VipChannel.rowHeight + rowY > listMetrics[1]) {
                TipPanel.drawFramed(5, listMetrics[0], rowY, listMetrics[2], VipChannel.rowHeight);
                final int iconW = ImageDrawer.frameWidth(icon, -1);
                final int iconH = ImageDrawer.frameHeight(icon, -1);
                final int iconY = rowY + (VipChannel.rowHeight - iconH) / 2;
                ImageDrawer.drawFrame(icon, iconX, iconY, 0);
                Graphics.drawString(name, iconX + iconW + 5, iconY, 0);
                Graphics.drawString("\u6570\u91cf\uff1a" + amount, iconX + iconW + 5, iconY + iconH - Graphics.fontHeight(), 0);
            }
        }
        ItemList.drawList(VipChannel.dayTaskKey, listMetrics[0] + listMetrics[2] + 3, listMetrics[1], listMetrics[3]);
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        final short[] listMetrics2 = ItemList.getListMetrics(VipChannel.dayTaskKey1);
        Graphics.setColor(16776960);
        // The right list's heading uses one text for kind 2 and another for all other kinds.
        Graphics.drawString((VipChannel.vipKind != 2) ? "\u5e74\u8d39\u9ec4\u94bb" : "\u60a8\u662f\u5e74\u8d39\u9ec4\u94bb", listMetrics2[0], listMetrics2[1] - fontHeight - 5, 0);
        Graphics.setClip(listMetrics2[0] - 3, listMetrics2[1] - 3, listMetrics2[2] + 20, listMetrics2[3]);
        final int iconX2 = listMetrics2[0] + 6;
        final int itemCount2 = ItemList.getItemCount(VipChannel.dayTaskKey1);
        Graphics.setColor(7265480);
        for (int k = 0; k < itemCount2; ++k) {
            final short[] reward = VipChannel.dayRewards1[k];
            final int rowY = listMetrics2[1] + ItemList.getItemOffset(VipChannel.dayTaskKey1, k) - listMetrics2[4];
            if (rowY < listMetrics2[1] + listMetrics2[3] && VipChannel.rowHeight + rowY > listMetrics2[1]) {
                TipPanel.drawFramed(5, listMetrics2[0], rowY, listMetrics2[2], VipChannel.rowHeight);
                final short icon = ItemData2.getIcon(reward[0]);
                final int iconW = ImageDrawer.frameWidth(icon, -1);
                final int iconH = ImageDrawer.frameHeight(icon, -1);
                final int iconY = rowY + (VipChannel.rowHeight - iconH) / 2;
                ImageDrawer.drawFrame(icon, iconX2, iconY, 0);
                Graphics.drawString(ItemData2.getName(reward[0]), iconX2 + iconW + 5, iconY, 0);
                Graphics.drawString("\u6570\u91cf\uff1a" + reward[1], iconX2 + iconW + 5, iconY + iconH - Graphics.fontHeight(), 0);
            }
        }
        ItemList.drawList(VipChannel.dayTaskKey1, listMetrics2[0] + listMetrics2[2] + 3, listMetrics2[1], listMetrics2[3]);
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        // The next-level list is drawn only below max level, matching layoutDayTaskPanel.
        if (VipChannel.vipLevel != VipChannel.maxVipLevel) {
            final short[] listMetrics3 = ItemList.getListMetrics(VipChannel.dayTaskKey2);
            final int itemCount3 = ItemList.getItemCount(VipChannel.dayTaskKey2);
            Graphics.setColor(16776960);
            Graphics.drawString("\u5982\u679c\u60a8\u5347\u7ea7\u5230\u4e0b\u4e00\u9ec4\u94bb\u8d35\u65cf\uff0c\u60a8\u5c06\u83b7\u5f97\u8fd9\u4e9b\u5956\u52b1\uff1a", listMetrics3[0], listMetrics3[1] - fontHeight - 5, 0);
            Graphics.setClip(listMetrics3[0] - 3, listMetrics3[1] - 3, listMetrics3[2] + 20, listMetrics3[3]);
            final int iconX3 = listMetrics3[0] + 6;
            Graphics.setColor(7265480);
            int nextPending = 0;
            int nextResourceRows = 0;
            if (VipChannel.nextCoins > 0) {
                nextPending = 2;
                nextResourceRows = 1;
            }
            if (VipChannel.nextGrain > 0) {
                nextPending |= 0x4;
                ++nextResourceRows;
            }
            if (VipChannel.nextSilver > 0) {
                nextPending |= 0x8;
                ++nextResourceRows;
            }
            for (int l = 0; l < itemCount3; ++l) {
                short icon = 0;
                String name = "";
                int amount = 0;
                if (nextPending != 0) {
                    if ((nextPending & 0x2) == 0x2) {
                        icon = ItemData2.getIcon(83);
                        name = "\u94dc\u94b1";
                        amount = VipChannel.nextCoins;
                        nextPending &= ~2;
                    }
                    else if ((nextPending & 0x4) == 0x4) {
                        icon = ItemData2.getIcon(54);
                        name = "\u7cae\u98df";
                        amount = VipChannel.nextGrain;
                        nextPending &= ~4;
                    }
                    else if ((nextPending & 0x8) == 0x8) {
                        icon = ItemData2.getIcon(95);
                        name = "\u767d\u94f6";
                        amount = VipChannel.nextSilver;
                        nextPending &= ~8;
                    }
                }
                else {
                    final short[] reward = VipChannel.dayRewards2[l - nextResourceRows];
                    icon = ItemData2.getIcon(reward[0]);
                    name = ItemData2.getName(reward[0]);
                    amount = reward[1];
                }
                final int rowY = listMetrics3[1] + ItemList.getItemOffset(VipChannel.dayTaskKey2, l) - listMetrics3[4];
                if (rowY < listMetrics3[1] + listMetrics3[3] && VipChannel.rowHeight + rowY > listMetrics3[1]) {
                    TipPanel.drawFramed(5, listMetrics3[0], rowY, listMetrics3[2], VipChannel.rowHeight);
                    final int iconW = ImageDrawer.frameWidth(icon, -1);
                    final int iconH = ImageDrawer.frameHeight(icon, -1);
                    final int iconY = rowY + (VipChannel.rowHeight - iconH) / 2;
                    ImageDrawer.drawFrame(icon, iconX3, iconY, 0);
                    Graphics.drawString(name, iconX3 + iconW + 5, iconY, 0);
                    Graphics.drawString("\u6570\u91cf\uff1a" + amount, iconX3 + iconW + 5, iconY + iconH - Graphics.fontHeight(), 0);
                }
            }
            ItemList.drawList(VipChannel.dayTaskKey2, listMetrics3[0] + listMetrics3[2] + 3, listMetrics3[1], listMetrics3[3]);
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        MenuGroup.drawMenuSimple(VipChannel.dayTaskKey, VipChannel.newHandStep == 0 || VipChannel.newHandStep == 1 || VipChannel.newHandStep == 2 || VipChannel.newHandStep == 3);
        final String[] commands = { "dayTaskconVip", "dayTaskconVip1" };
        // images[] is only used to size the centering. The draw helpers pick their own variant,
        // and the 1 suffix for kind 2 keeps the size matched to the yearly image drawn.
        final String[] images = { "vip/vipPay", "vip/vipYearPay" + ((VipChannel.vipKind == 2) ? "1" : "") };
        for (int n = 0; n < commands.length; ++n) {
            final int commandValue = CommandBuffer.getCommandValue(commands[n]);
            final int commandWidth = CommandBuffer.getCommandWidth(commands[n]);
            final int itemX = MenuGroup.getItemX(VipChannel.dayTaskKey, commands[n]);
            final int imageX = (commandValue - Graphics.imageWidth(images[n])) / 2 + itemX;
            final int itemY = MenuGroup.getItemY(VipChannel.dayTaskKey, commands[n]);
            final int imageY = (commandWidth - Graphics.imageHeight(images[n])) / 2 + itemY;
            if (n == 0) {
                drawVipPayIcon(imageX, imageY);
            }
            else {
                drawVipYearPayIcon(imageX, imageY);
            }
        }
        // The slot line sits 5 px above the return button.
        final int slotY = MenuGroup.getItemY(VipChannel.dayTaskKey, "dayTaskreturn") - 5;
        TipPanel.drawSlot(VipChannel.dayTaskX + 10, slotY, 10, VipChannel.dayTaskW - 20, -1, false);
    }
    
    private static void initVipDayGift() {
    }
    
    private static int checkRewardState() {
        return VipChannel.rewardClaimed ? -1 : 0;
    }
    
    private static void drawVipDayGift() {
    }
    
    private static void initYearDayGift() {
    }
    
    private static int checkRewardStateAlt() {
        return VipChannel.rewardClaimed ? -1 : 0;
    }
    
    private static void drawYearDayGift() {
    }
    
    /**
     * Centers the privilege image on screen and places join, yearly join and return buttons in one
     * row, 45 px in from each side. Each button is as wide as one measured label plus 30.
     */
    private static void layoutPrivilegePanel() {
        VipChannel.viewState = 3;
        MenuGroup.removeGroup(VipChannel.privilegeKey, true);
        MenuGroup.addGroup(VipChannel.privilegeKey);
        Graphics.loadImage("vip/privilegedVip");
        final int width = Graphics.imageWidth("vip/privilegedVip");
        final int height = Graphics.imageHeight("vip/privilegedVip");
        VipChannel.privilegeX = (ScreenInfo.getWidth() - width) / 2;
        VipChannel.privilegeY = (ScreenInfo.getHeight() - height) / 2;
        final int buttonW = Graphics.stringWidth("\u7eed\u8d39\u9ec4\u94bb") + 30;
        final int buttonH = TipPanel.iconHeight(8);
        final int leftX = VipChannel.privilegeX + 45;
        // Buttons are centered in a 45 px band starting 450 px below the image top, so a button 35
        // px tall sits at y + 455.
        final int buttonY = 450 + VipChannel.privilegeY + (45 - buttonH) / 2;
        // Command names are privilegeKey plus 1, 2 or return, the names drawPrivilegePanel looks
        // up.
        final String string = VipChannel.privilegeKey + "1";
        CommandBuffer.addCommandEx(string, 8, -1, 3616, "\u5f00\u901a\u9ec4\u94bb", buttonW);
        MenuGroup.addRollItem(VipChannel.privilegeKey, string, leftX, buttonY);
        final int centerX = VipChannel.privilegeX + (width - buttonW) / 2;
        final String string2 = VipChannel.privilegeKey + "2";
        CommandBuffer.addCommandEx(string2, 8, -1, 3616, "\u5f00\u901a\u5e74\u8d39\u9ec4\u94bb", buttonW);
        MenuGroup.addRollItem(VipChannel.privilegeKey, string2, centerX, buttonY);
        final int rightX = VipChannel.privilegeX + width - buttonW - 45;
        final String string3 = VipChannel.privilegeKey + "return";
        CommandBuffer.addCommandEx(string3, 8, 2547, 2547, "\u8fd4\u56de", buttonW);
        MenuGroup.addRollItem(VipChannel.privilegeKey, string3, rightX, buttonY);
        MenuGroup.selectItem(VipChannel.privilegeKey, string3);
    }
    
    /**
     * Returns -1 when any button is activated; index 0 and 1 first open the platform page with 0
     * or 1, and return just closes. Otherwise returns 0.
     */
    private static int handlePrivilegeInput() {
        int result = -1;
        final String input = MenuGroup.handleInput(VipChannel.privilegeKey, 2);
        final byte selectedIndex = MenuGroup.getSelectedIndex(VipChannel.privilegeKey);
        if (input.endsWith("2")) {
            if (selectedIndex == 0) {
                Platform.openVipPage(0);
            }
            else if (selectedIndex == 1) {
                Platform.openVipPage(1);
            }
        }
        else {
            result = 0;
        }
        return result;
    }
    
    /**
     * Draws the image, the menu without focus, and the pay images centered over the first two
     * buttons. vipPay1 is used for kinds 1 and 2, and vipYearPay1 for kind 2 only.
     */
    private static void drawPrivilegePanel() {
        Graphics.drawImage("vip/privilegedVip", VipChannel.privilegeX, VipChannel.privilegeY, 0, 0);
        MenuGroup.drawMenuSimple(VipChannel.privilegeKey, false);
        final int itemX = MenuGroup.getItemX(VipChannel.privilegeKey, VipChannel.privilegeKey + "1");
        final int itemY = MenuGroup.getItemY(VipChannel.privilegeKey, VipChannel.privilegeKey + "1");
        final int commandValue = CommandBuffer.getCommandValue(VipChannel.privilegeKey + "1");
        final int commandWidth = CommandBuffer.getCommandWidth(VipChannel.privilegeKey + "1");
        final String string = "vip/vipPay" + ((VipChannel.vipKind != 1 && VipChannel.vipKind != 2) ? "" : "1");
        Graphics.drawImage(string, itemX + (commandValue - Graphics.imageWidth(string)) / 2, itemY + (commandWidth - Graphics.imageHeight(string)) / 2, 0, 0);
        final int itemX2 = MenuGroup.getItemX(VipChannel.privilegeKey, VipChannel.privilegeKey + "2");
        final int itemY2 = MenuGroup.getItemY(VipChannel.privilegeKey, VipChannel.privilegeKey + "2");
        final int commandValue2 = CommandBuffer.getCommandValue(VipChannel.privilegeKey + "2");
        final int commandWidth2 = CommandBuffer.getCommandWidth(VipChannel.privilegeKey + "2");
        final String string2 = "vip/vipYearPay" + ((VipChannel.vipKind == 2) ? "1" : "");
        Graphics.drawImage(string2, itemX2 + (commandValue2 - Graphics.imageWidth(string2)) / 2, itemY2 + (commandWidth2 - Graphics.imageHeight(string2)) / 2, 0, 0);
    }
    
    /**
     * Builds the upgrade gift page in the dialog panel. An upper list is two rows tall plus 5, and
     * a lower list fills the rest; they reuse dayTaskKey and dayTaskKey1. Returns -1 only while
     * vipKind is -1.
     */
    private static int layoutUpgradePanel() {
        int result = 0;
        if (VipChannel.vipKind == -1) {
            result = -1;
        }
        else {
            VipChannel.chargeMode = 1;
            VipChannel.upgradeDone = false;
            VipChannel.viewState = 2;
            VipChannel.upgradeCoins = ItemData2.getCoins(VipChannel.upgradeIndex);
            VipChannel.upgradeGrain = ItemData2.getGrain(VipChannel.upgradeIndex);
            VipChannel.upgradeSilver = ItemData2.getSilver(VipChannel.upgradeIndex);
            VipChannel.upgradeRewards = ItemData2.getItems(VipChannel.upgradeIndex);
            VipChannel.rowHeight = ImageDrawer.frameHeight(2126, -1) + 16;
            final int fontHeight = Graphics.fontHeight();
            if (VipChannel.rowHeight < fontHeight * 2 + 10) {
                VipChannel.rowHeight = fontHeight * 2 + 10;
            }
            VipChannel.listW = GameDialogs.panelRect[2];
            final int firstListHeight = VipChannel.rowHeight * 2 + 5;
            VipChannel.listX = GameDialogs.panelRect[0];
            VipChannel.listY = GameDialogs.panelRect[4];
            VipChannel.listH = GameDialogs.panelRect[5];
            ItemList.removeList(VipChannel.dayTaskKey);
            ItemList.addList(VipChannel.dayTaskKey, new short[] { (short)VipChannel.listX, (short)(VipChannel.listY + 10 + Graphics.fontHeight()), (short)(VipChannel.listW - 30), (short)firstListHeight });
            // Like the lower list, the upper list puts resource rows before item rows.
            // drawUpgradePanel walks the upper list with the same resource-first rule, so its
            // rows stay in step with the draw.
            if (VipChannel.upgradeCoins > 0) {
                ItemList.addItem(VipChannel.dayTaskKey, VipChannel.rowHeight);
            }
            if (VipChannel.upgradeGrain > 0) {
                ItemList.addItem(VipChannel.dayTaskKey, VipChannel.rowHeight);
            }
            if (VipChannel.upgradeSilver > 0) {
                ItemList.addItem(VipChannel.dayTaskKey, VipChannel.rowHeight);
            }
            if (VipChannel.upgradeRewards != null) {
                for (int i = 0; i < VipChannel.upgradeRewards.length; ++i) {
                    ItemList.addItem(VipChannel.dayTaskKey, VipChannel.rowHeight);
                }
            }
            ItemList.removeList(VipChannel.dayTaskKey1);
            // The lower list starts below the upper list and two headings of font height plus 10.
            // Panel height 400, font 20 and an upper list of 137 give 400 - 25 - 40 - 137 = 198
            // px.
            ItemList.addList(VipChannel.dayTaskKey1, new short[] { (short)VipChannel.listX, (short)(VipChannel.listY + 10 + Graphics.fontHeight() + firstListHeight + 10 + Graphics.fontHeight()), (short)(VipChannel.listW - 30), (short)(VipChannel.listH - 25 - Graphics.fontHeight() * 2 - firstListHeight) });
            // The lower list gets rows, resources included, only when upgradeRewards is non-null.
            if (VipChannel.upgradeRewards != null) {
                if (VipChannel.upgradeCoins > 0) {
                    ItemList.addItem(VipChannel.dayTaskKey1, VipChannel.rowHeight);
                }
                if (VipChannel.upgradeGrain > 0) {
                    ItemList.addItem(VipChannel.dayTaskKey1, VipChannel.rowHeight);
                }
                if (VipChannel.upgradeSilver > 0) {
                    ItemList.addItem(VipChannel.dayTaskKey1, VipChannel.rowHeight);
                }
                for (int j = 0; j < VipChannel.upgradeRewards.length; ++j) {
                    ItemList.addItem(VipChannel.dayTaskKey1, VipChannel.rowHeight);
                }
            }
            MenuGroup.removeGroup(VipChannel.dayTaskKey, true);
            MenuGroup.addGroup(VipChannel.dayTaskKey);
            // The claim button image is ICON_I for members and 2639 for vipKind 0.
            int gainImage = VipChannel.ICON_I;
            if (VipChannel.vipKind == 0) {
                gainImage = 2639;
            }
            // Button order is claim 0, renew 1, return 2, the indices handleUpgradeInput tests.
            // Return starts selected with focus value 2.
            CommandBuffer.addCommandEx("dayTaskgain", 41, gainImage, gainImage, "", TipPanel.iconWidth(41));
            MenuGroup.addRollItem(VipChannel.dayTaskKey, "dayTaskgain", GameDialogs.panelRect[0], GameDialogs.bottomY);
            CommandBuffer.addCommandEx("dayTaskconVip", 41, -1, -1, "\u7eed\u8d39\u9ec4\u94bb", TipPanel.iconWidth(41));
            final short panelX = GameDialogs.panelRect[0];
            MenuGroup.addRollItem(VipChannel.dayTaskKey, "dayTaskconVip", (GameDialogs.panelRect[2] - TipPanel.iconWidth(41)) / 2 + panelX, GameDialogs.bottomY);
            CommandBuffer.addCommandEx("dayTaskreturn", 40, 2547, 2547, "\u8fd4\u56de", TipPanel.iconWidth(40));
            MenuGroup.addRollItem(VipChannel.dayTaskKey, "dayTaskreturn", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.bottomY);
            VipChannel.newHandStep = 2;
            MenuGroup.selectItem(VipChannel.dayTaskKey, "dayTaskreturn");
        }
        return result;
    }
    
    /**
     * Returns -1 when handleNav is 0, after a successful claim, or when renew or return is
     * activated, otherwise 0. Claim sends requestTaskPage and stays open behind a notice.
     */
    private static int handleUpgradeInput() {
        int result = -1;
        if (GameDialogs.handleNav() != 0 && !VipChannel.upgradeDone) {
            final short[] listMetrics = ItemList.getListMetrics(VipChannel.dayTaskKey);
            final short[] listMetrics2 = ItemList.getListMetrics(VipChannel.dayTaskKey1);
            if (valneRen.gameHD.TipPanel.isPointerIn(listMetrics[0], listMetrics[1], listMetrics[2] + 30, listMetrics[3])) {
                // On the first entry into a list after the pointer was elsewhere, the ItemList
                // drag origin is reset to -1 once.
                if (VipChannel.dayTaskTouched) {
                    ItemList.setDragOrigin(-1);
                    VipChannel.dayTaskTouched = false;
                }
                ItemList.setSelectedIndex(VipChannel.dayTaskKey, 2);
            }
            else if (valneRen.gameHD.TipPanel.isPointerIn(listMetrics2[0], listMetrics2[1], listMetrics2[2] + 30, listMetrics2[3])) {
                if (VipChannel.dayTaskTouched) {
                    ItemList.setDragOrigin(-1);
                    VipChannel.dayTaskTouched = false;
                }
                ItemList.setSelectedIndex(VipChannel.dayTaskKey1, 2);
            }
            else {
                VipChannel.dayTaskTouched = true;
                final String input = MenuGroup.handleInput(VipChannel.dayTaskKey, 2);
                if (!input.endsWith("0")) {
                    VipChannel.newHandStep = MenuGroup.getSelectedIndex(VipChannel.dayTaskKey);
                    if (input.endsWith("2")) {
                        if (VipChannel.newHandStep == 0) {
                            requestTaskPage();
                            TipPanel.showNotice("\u9886\u53d6\u5956\u52b1\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                        }
                        else {
                            if (VipChannel.newHandStep == 1) {
                                Platform.openVipPage(0);
                                return result;
                            }
                            if (VipChannel.newHandStep == 2) {
                                return result;
                            }
                        }
                    }
                }
            }
            result = 0;
        }
        return result;
    }
    
    /**
     * Draws a heading, the upper reward list, and the lower list with heading, badge and every
     * amount doubled. Then draws the menu and a pay image over the renew button.
     */
    private static void drawUpgradePanel() {
        GameDialogs.showMessage("");
        final int[] clip = Graphics.getClip();
        final int fontHeight = Graphics.fontHeight();
        final short[] listMetrics = ItemList.getListMetrics(VipChannel.dayTaskKey);
        final short x = listMetrics[0];
        final short y = listMetrics[1];
        final short w = listMetrics[2];
        final short h = listMetrics[3];
        Graphics.setColor(16776960);
        Graphics.drawString("\u606d\u559c\u60a8\u5347\u7ea7\u4e86\uff0c\u60a8\u5c06\u83b7\u5f97\u4ee5\u4e0b\u5956\u52b1\uff1a", GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, 0);
        final int rowWidth = w + (ItemList.drawList(VipChannel.dayTaskKey, x + w, y + 5, h - 10) ? 0 : 20);
        Graphics.setClip(x, y, rowWidth, h);
        final int itemCount = ItemList.getItemCount(VipChannel.dayTaskKey);
        Graphics.setColor(7265480);
        int pending = 0;
        int resourceRows = 0;
        if (VipChannel.upgradeCoins > 0) {
            pending = 2;
            resourceRows = 1;
        }
        if (VipChannel.upgradeGrain > 0) {
            pending |= 0x4;
            ++resourceRows;
        }
        if (VipChannel.upgradeSilver > 0) {
            pending |= 0x8;
            ++resourceRows;
        }
        for (int i = 0; i < itemCount; ++i) {
            short icon = 0;
            String name = "";
            int amount = 0;
            if (pending != 0) {
                if ((pending & 0x2) == 0x2) {
                    // Unlike the day panel, these rows use raw icon ids 83, 54 and 913 without
                    // ItemData2.getIcon.
                    icon = 83;
                    amount = VipChannel.upgradeCoins;
                    name = "\u94dc\u94b1";
                    pending &= ~2;
                }
                else if ((pending & 0x4) == 0x4) {
                    icon = 54;
                    amount = VipChannel.upgradeGrain;
                    name = "\u7cae\u98df";
                    pending &= ~4;
                }
                else if ((pending & 0x8) == 0x8) {
                    icon = 913;
                    amount = VipChannel.upgradeSilver;
                    name = "\u767d\u94f6";
                    pending &= ~8;
                }
            }
            else {
                // After the resource rows, row i shows upgradeRewards[i - resourceRows].
                final short[] reward = VipChannel.upgradeRewards[i - resourceRows];
                icon = ItemData2.getIcon(reward[0]);
                name = ItemData2.getName(reward[0]);
                amount = reward[1];
            }
            final int rowY = listMetrics[1] + ItemList.getItemOffset(VipChannel.dayTaskKey, i) - listMetrics[4];
            if (rowY < listMetrics[1] + listMetrics[3] && VipChannel.rowHeight + rowY > listMetrics[1]) {
                TipPanel.drawFramed(5, x, rowY, rowWidth, VipChannel.rowHeight);
                final int iconW = ImageDrawer.frameWidth(icon, -1);
                final int iconH = ImageDrawer.frameHeight(icon, -1);
                final int iconY = rowY + (VipChannel.rowHeight - iconH) / 2;
                ImageDrawer.drawFrame(icon, x + 5, iconY, 0);
                Graphics.drawString(name, x + iconW + 10, iconY, 0);
                Graphics.drawString("\u6570\u91cf\uff1a" + amount, x + iconW + 10, iconY + iconH - Graphics.fontHeight(), 0);
            }
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        final short[] listMetrics2 = ItemList.getListMetrics(VipChannel.dayTaskKey1);
        final short x2 = listMetrics2[0];
        final short y2 = listMetrics2[1];
        final short w2 = listMetrics2[2];
        final short h2 = listMetrics2[3];
        final int rowWidth2 = w2 + (ItemList.drawList(VipChannel.dayTaskKey1, x2 + w2, y2 + 5, h2 - 10) ? 0 : 20);
        Graphics.setColor(16776960);
        Graphics.drawString("\u9ec4\u94bb\u8d35\u65cf\u5c06\u83b7\u5f97\u4ee5\u4e0b\u5956\u52b1\uff1a", listMetrics2[0], y2 - fontHeight - 5, 0);
        final short titleX = listMetrics2[0];
        drawIconName(Graphics.stringWidth("\u9ec4\u94bb\u8d35\u65cf\u5c06\u83b7\u5f97\u4ee5\u4e0b\u5956\u52b1\uff1a") + titleX + 2, listMetrics2[1] - Graphics.imageHeight(currentIconName()) - 5);
        Graphics.setClip(x2, y2, rowWidth2, h2);
        final int itemCount2 = ItemList.getItemCount(VipChannel.dayTaskKey1);
        Graphics.setColor(7265480);
        int pending2 = 0;
        int resourceRows2 = 0;
        if (VipChannel.upgradeCoins > 0) {
            pending2 = 2;
            resourceRows2 = 1;
        }
        if (VipChannel.upgradeGrain > 0) {
            pending2 |= 0x4;
            ++resourceRows2;
        }
        if (VipChannel.upgradeSilver > 0) {
            pending2 |= 0x8;
            ++resourceRows2;
        }
        for (int j = 0; j < itemCount2; ++j) {
            short icon = 0;
            String name = "";
            int amount = 0;
            if (pending2 != 0) {
                if ((pending2 & 0x2) == 0x2) {
                    icon = 83;
                    amount = VipChannel.upgradeCoins;
                    name = "\u94dc\u94b1";
                    pending2 &= ~2;
                }
                else if ((pending2 & 0x4) == 0x4) {
                    icon = 54;
                    amount = VipChannel.upgradeGrain;
                    name = "\u7cae\u98df";
                    pending2 &= ~4;
                }
                else if ((pending2 & 0x8) == 0x8) {
                    icon = 913;
                    amount = VipChannel.upgradeSilver;
                    name = "\u767d\u94f6";
                    pending2 &= ~8;
                }
            }
            else {
                final short[] reward = VipChannel.upgradeRewards[j - resourceRows2];
                icon = ItemData2.getIcon(reward[0]);
                name = ItemData2.getName(reward[0]);
                amount = reward[1];
            }
            final int rowY = listMetrics2[1] + ItemList.getItemOffset(VipChannel.dayTaskKey1, j) - listMetrics2[4];
            if (rowY < listMetrics2[1] + listMetrics2[3] && VipChannel.rowHeight + rowY > listMetrics2[1]) {
                TipPanel.drawFramed(5, x2, rowY, rowWidth2, VipChannel.rowHeight);
                final int iconW = ImageDrawer.frameWidth(icon, -1);
                final int iconH = ImageDrawer.frameHeight(icon, -1);
                final int iconY = rowY + (VipChannel.rowHeight - iconH) / 2;
                ImageDrawer.drawFrame(icon, x2 + 5, iconY, 0);
                Graphics.drawString(name, x2 + iconW + 10, iconY, 0);
                // VIP members receive the upgrade reward twice
                Graphics.drawString("\u6570\u91cf\uff1a" + amount * 2, x2 + iconW + 10, iconY + iconH - Graphics.fontHeight(), 0);
            }
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        MenuGroup.drawMenuSimple(VipChannel.dayTaskKey, true);
        final int itemX = MenuGroup.getItemX(VipChannel.dayTaskKey, "dayTaskconVip");
        final int itemY = MenuGroup.getItemY(VipChannel.dayTaskKey, "dayTaskconVip");
        String image;
        // Sizing image: vipPay for kind 0, vipPay1 for kind 1, vipYearPay1 for kind 2. The draw
        // call below picks the helper that draws that image.
        if (VipChannel.vipKind == 0) {
            image = "vip/vipPay";
        }
        else {
            image = "vip/vipPay1";
        }
        if (VipChannel.vipKind == 2) {
            image = "vip/vipYearPay1";
        }
        final int imageX = itemX + (CommandBuffer.getCommandValue("dayTaskconVip") - Graphics.imageWidth(image)) / 2;
        final int imageY = (CommandBuffer.getCommandWidth("dayTaskconVip") - Graphics.imageHeight(image)) / 2 + itemY;
        if (VipChannel.vipKind == 2) {
            drawVipYearPayIcon(imageX, imageY);
        }
        else {
            drawVipPayIcon(imageX, imageY);
        }
    }
    
    /**
     * Handles clicks on the icons and records hover. A click consumes the pointer and opens a UI:
     * type 0 the level-up request while levelUpGainable, 2 the friend page, 3 the pay activity, 1
     * the gift request while iconKind is set. Returns 0 after a click, except an ungainable type
     * 0, which returns -1.
     */
    public static int updateVipPanel() {
        VipChannel.hitIconIndex = -1;
        if (VipChannel.iconRects != null) {
            for (int i = 0; i < VipChannel.iconRects.length; ++i) {
                final short[] rect = VipChannel.iconRects[i];
                final short x = rect[0];
                final short y = rect[1];
                final short w = rect[2];
                final short h = rect[3];
                if (valneRen.gameHD.TipPanel.isClicked(x, y, w, h)) {
                    InputState.consumePointer();
                    final short type = VipChannel.iconTypes[i];
                    if (type == 0) {
                        if (VipChannel.levelUpGainable) {
                            setPanelMode(1);
                            openVipPanel(1);
                            return 0;
                        }
                        return -1;
                    }
                    if (type == 2) {
                        setPanelMode(0);
                        openFriendPanel();
                        return 0;
                    }
                    if (type == 3) {
                        setPanelMode(2);
                        openPayPage();
                        return 0;
                    }
                    if (type == 1 && VipChannel.iconKind != -1) {
                        if (VipChannel.iconKind == 0) {
                            // The first click turns iconKind 0 into 1, which switches drawIcons
                            // from vip/newHandIcon to vip/newHandIcon1.
                            VipChannel.iconKind = 1;
                        }
                        setPanelMode(1);
                        openVipPanel(0);
                    }
                    return 0;
                }
                // The loop keeps going after a hover, so the last hovered icon wins.
                if (valneRen.gameHD.TipPanel.isHovered(x, y, w, h)) {
                    VipChannel.hitIconIndex = i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Picks the task for the detail page and rebuilds its menu with claim at 0 and return at 1.
     * Then sets taskReady so checkTaskState accepts confirms.
     */
    static void setTaskIndex(final int taskIndex) {
        VipChannel.taskIndex = taskIndex;
        MenuGroup.removeGroup(VipChannel.taskPanelKey, true);
        MenuGroup.addGroup(VipChannel.taskPanelKey);
        CommandBuffer.addCommandEx("friendtaskaword", 41, 2639, 2639, "\u9886\u53d6\u5956\u52b1", TipPanel.iconWidth(40));
        MenuGroup.addRollItem(VipChannel.taskPanelKey, "friendtaskaword", GameDialogs.panelRect[0], GameDialogs.bottomY);
        CommandBuffer.addCommandEx("friendtaskreturn", 40, 2547, 2547, "\u8fd4\u56de", TipPanel.iconWidth(40));
        MenuGroup.addRollItem(VipChannel.taskPanelKey, "friendtaskreturn", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.bottomY);
        VipChannel.taskReady = 1;
    }
    
    /**
     * Draws vip/vipPay1 for kinds 1 and 2, and vip/vipPay otherwise.
     */
    public static void drawVipPayIcon(final int x, final int y) {
        Graphics.drawImage("vip/vipPay" + ((VipChannel.vipKind != 1 && VipChannel.vipKind != 2) ? "" : "1"), x, y, 0, 0);
    }
    
    /**
     * Reads, in order, gainVipTime, gainVipText, an int friend count with id and name pairs, and a
     * byte task count with id, name, target and reward per task. Then builds the page and shows it
     * as pageState 1. The read order must match the stream exactly.
     */
    public static void applyFriendData(final String s) {
        VipChannel.gainVipTime = DataReader.readLong(s);
        VipChannel.gainVipText = DataReader.readString(s);
        final int friendCount = DataReader.readInt(s);
        VipChannel.friendIds = new long[friendCount];
        VipChannel.friendNames = new String[friendCount];
        for (int i = 0; i < friendCount; ++i) {
            VipChannel.friendIds[i] = DataReader.readLong(s);
            VipChannel.friendNames[i] = DataReader.readString(s);
        }
        final byte taskCount = DataReader.readByte(s);
        VipChannel.taskIds = new long[taskCount];
        VipChannel.taskNames = new String[taskCount];
        VipChannel.taskTargets = new String[taskCount];
        VipChannel.taskRewards = new String[taskCount];
        for (int i = 0; i < taskCount; ++i) {
            VipChannel.taskIds[i] = DataReader.readLong(s);
            VipChannel.taskNames[i] = DataReader.readString(s);
            VipChannel.taskTargets[i] = DataReader.readString(s);
            VipChannel.taskRewards[i] = DataReader.readString(s);
        }
        TipPanel.setOpen(false);
        layoutFriendPanel();
        VipChannel.pageState = 1;
    }
    
    /**
     * Draws each icon, with the level-up icon drawn only while levelUpGainable. Type 1 swaps its
     * image by iconKind and gets an empty key when iconKind is -1. A pointer over the top-left 56
     * × 56 px moves the icon 2 px down.
     */
    public static void drawIcons() {
        if (VipChannel.iconRects != null) {
            for (int i = 0; i < VipChannel.iconNames.length; ++i) {
                final short[] rect = VipChannel.iconRects[i];
                final String name = VipChannel.iconNames[i];
                final short type = VipChannel.iconTypes[i];
                final String image = (type == 1)
                        ? (VipChannel.iconKind == 0 ? "vip/newHandIcon"
                        : VipChannel.iconKind == 1 ? "vip/newHandIcon1" : VipChannel.iconKind == 2 ? "vip/dayTaskIcon" : VipChannel.iconKind == 3 ? "vip/dayTaskIcon1" : "")
                        : name;
                if (type != 0 || VipChannel.levelUpGainable) {
                    int y = rect[1];
                    if (valneRen.gameHD.TipPanel.isPointerIn(rect[0], y, 56, 56)) {
                        y += 2;
                    }
                    Graphics.drawImage(image, rect[0], y, 0, 0);
                    if (type == 0 && VipChannel.levelUpAble) {
                        // While levelUpAble, the named animation is positioned at the level-up
                        // icon's center, advanced and drawn each frame.
                        ImageDrawer.createAnimation("showAbleGainLevelUpAward", 8845, 0, 0);
                        ImageDrawer.setAction("showAbleGainLevelUpAward", 0, -1);
                        final int centerX = rect[0] + rect[2] / 2;
                        final short top = rect[1];
                        ImageDrawer.setPosition("showAbleGainLevelUpAward", centerX, rect[3] / 2 + top);
                        ImageDrawer.updateAnim("showAbleGainLevelUpAward");
                        ImageDrawer.drawAnim("showAbleGainLevelUpAward", 0);
                    }
                }
            }
        }
    }
    
    /**
     * Mode 0 comes from the gift icon, and mode 1 from the level-up icon; see requestVipInfo.
     */
    public static void openVipPanel(final int mode) {
        requestVipInfo(mode);
    }
    
    /**
     * Draws vip/vipYearPay1 for kind 2, and vip/vipYearPay otherwise.
     */
    public static void drawVipYearPayIcon(final int x, final int y) {
        Graphics.drawImage("vip/vipYearPay" + ((VipChannel.vipKind == 2) ? "1" : ""), x, y, 0, 0);
    }
    
    public static void loadTaskList(final String s) {
        readTaskList(s);
    }
    
    /**
     * Shows a tooltip anchored at the hovered icon's horizontal middle, two thirds down its
     * height, with text chosen by type. The level-up icon gets no text unless gainable, and type 1
     * none while iconKind is -1.
     */
    public static void drawIconHint() {
        if (VipChannel.iconRects != null && VipChannel.hitIconIndex >= 0) {
            String hint = null;
            final short type = VipChannel.iconTypes[VipChannel.hitIconIndex];
            if (type == 0) {
                if (VipChannel.levelUpGainable) {
                    hint = "\u70b9\u51fb\u9886\u53d6\u5347\u7ea7\u793c\u5305";
                }
            }
            else if (type == 2) {
                hint = "\u9080\u8bf7Q\u53cb\u53ef\u83b7\u5f97\u4e30\u539a\u5956\u52b1\uff01";
            }
            else if (type == 3) {
                hint = "\u516c\u544a";
            }
            else if (type == 1 && VipChannel.iconKind != -1) {
                hint = "\u70b9\u51fb\u9886\u53d6\u9ec4\u94bb\u793c\u5305";
            }
            if (hint != null) {
                final short[] rect = VipChannel.iconRects[VipChannel.hitIconIndex];
                final short x = rect[0];
                final short y = rect[1];
                final short w = rect[2];
                final short h = rect[3];
                // The box is the text width plus 20 by one font line plus 10, and the text sits 10
                // px in and 5 px down.
                final int[] box = valneRen.gameHD.TipPanel.drawTipBox(0, x + w / 2, h * 2 / 3 + y, Graphics.stringWidth(hint) + 20, Graphics.fontHeight() + 10);
                valneRen.gameHD.TipPanel.drawText(hint, box[0] + 10, box[1] + 5, 16777215, 0, 0);
            }
        }
    }
    
    /**
     * Stores the origin flag, 0 for a user open and 1 for a background refresh, which
     * applyNoticeData reads. Then queues opcode 24583.
     */
    public static void sendRefreshFlag(final int refreshFlag) {
        VipChannel.refreshFlag = refreshFlag;
        PacketBuffer.addPacket((short)24583, new byte[] { 0 });
    }
    
    /**
     * Draws the level badge at (x, y) for kinds 1 and 2. Other kinds get an empty key and nothing
     * is drawn.
     */
    public static void drawIconName(final int x, final int y) {
        final String iconName = currentIconName();
        if (iconName != "") {
            Graphics.drawImage(iconName, x, y, 0, 0);
        }
    }
    
    /**
     * On code 0 it updates role level, honor, coin and food and passes the stream to DataLoader.
     * Then it reads a message and a fresh task list, rebuilds the task rows and shows the message,
     * prefixed on success. DataLoader.load must consume exactly its part, because the message is
     * read next from the same stream.
     */
    public static void applyVipReward(final String s) {
        final byte code = DataReader.readByte(s);
        if (code == 0) {
            Role.setLevel(DataReader.readByte(s));
            Role.setHonorPoint(DataReader.readLong(s));
            Role.setCoin(DataReader.readLong(s));
            Role.setFood(DataReader.readLong(s));
            DataLoader.load(s);
        }
        final String message = DataReader.readString(s);
        readTaskList(s);
        layoutTaskList();
        TipPanel.showType((code == 0) ? ("\u9886\u53d6\u6210\u529f!\n" + message) : message, 1);
    }
    
    /**
     * While noticeFlag is not 1 and no reward is ready, it polls the level-up state through
     * setRequestMode(1) at most once per 60000 ms. While noticeFlag is 1 it only clears the flag
     * after 90000 ms.
     */
    public static void tickNotice() {
        final long now = Clock.currentTimeMillis();
        if (VipChannel.noticeFlag != 1) {
            if (!VipChannel.levelUpAble && now - VipChannel.levelUpCheckTime >= 60000L) {
                VipChannel.levelUpCheckTime = now;
                setRequestMode(1);
                VipChannel.noticeTime = Clock.currentTimeMillis();
            }
        }
        else if (now - VipChannel.noticeTime >= 90000L) {
            VipChannel.noticeFlag = 0;
            VipChannel.noticeTime = now;
        }
    }
    
    /**
     * Stores the request origin that handleVipState reads, then queues opcode 24585.
     */
    public static void setRequestMode(final int requestMode) {
        VipChannel.requestMode = requestMode;
        PacketBuffer.addPacket((short)24585, new byte[] { 0 });
    }
    
    /**
     * Reads an int count and that many titles, then rebuilds the news list with one row per title.
     */
    public static void loadNewsTitles(final String s) {
        final int count = DataReader.readInt(s);
        VipChannel.newsTitles = new String[count];
        for (int i = 0; i < count; ++i) {
            VipChannel.newsTitles[i] = DataReader.readString(s);
        }
        initNewsPanel();
    }
    
    /**
     * While vipKind is -1, sends a background refresh and then waits 60000 ms (state 1) before
     * another. applyNoticeData also sets state 1, so the wait is measured from the last request
     * time.
     */
    public static void tickDayCheck() {
        if (VipChannel.noticeState == 0) {
            if (VipChannel.vipKind == -1) {
                VipChannel.noticeState = 1;
                sendRefreshFlag(1);
                VipChannel.dayCheckTime = Clock.currentTimeMillis();
            }
        }
        else if (VipChannel.noticeState == 1) {
            final long now = Clock.currentTimeMillis();
            if (now - VipChannel.dayCheckTime >= 60000L) {
                VipChannel.noticeState = 0;
                VipChannel.dayCheckTime = now;
            }
        }
    }
    
    /**
     * Mode 0 asks for the notice data, and other modes the level-up state. Both are flagged 0, so
     * applyNoticeData or handleVipState report errors and open panels. viewState 4 holds until a
     * reply moves it on.
     */
    private static void requestVipInfo(final int mode) {
        if (mode == 0) {
            sendRefreshFlag(0);
        }
        else {
            setRequestMode(0);
        }
        TipPanel.showNotice("\u4fe1\u606f\u52a0\u8f7d\u4e2d...");
        VipChannel.viewState = 4;
    }
    
    /**
     * Reads a status byte, where non-zero is failure, then a kind. Kind 1 reads the new-hand
     * dataIndex. Kind 2 reads a second status byte and a table of level and index rows. Any other
     * kind selects the privilege page. For user requests (refreshFlag 0), failures show a message
     * and success calls setPendingAction(0).
     */
    public static void applyNoticeData(final String s) {
        final int nextNoticeStage = 1;
        VipChannel.noticeState = nextNoticeStage;
        if (DataReader.readByte(s) == 0) {
            final byte kind = DataReader.readByte(s);
            if (kind == 1) {
                // The first kind-1 notice sets iconKind to 0, and later ones to 1, the second
                // image variant.
                if (VipChannel.iconKind == -1) {
                    VipChannel.iconKind = 0;
                }
                else {
                    VipChannel.iconKind = 1;
                }
                VipChannel.dataIndex = DataReader.readShort(s);
                if (VipChannel.dataIndex == -1) {
                    if (VipChannel.refreshFlag == 0) {
                        TipPanel.showMessage("\u66f4\u65b0\u5931\u8d25\uff01");
                        setPendingAction(-1);
                    }
                    return;
                }
                TipPanel.setOpen(false);
            }
            else if (kind == 2) {
                // A second status byte of -1 aborts without changing iconKind or rewardTable.
                if (DataReader.readByte(s) == -1) {
                    if (VipChannel.refreshFlag == 0) {
                        TipPanel.showMessage("\u66f4\u65b0\u5931\u8d25\uff01");
                        setPendingAction(-1);
                    }
                    return;
                }
                if (VipChannel.refreshFlag == 0) {
                    TipPanel.setOpen(false);
                }
                VipChannel.iconKind = kind;
                final byte rowCount = DataReader.readByte(s);
                VipChannel.rewardTable = new short[rowCount][2];
                for (int i = 0; i < rowCount; ++i) {
                    // A level of -1 is stored without reading an index, so the stream carries no
                    // index for that row.
                    final byte level = DataReader.readByte(s);
                    if (level != -1) {
                        final short index = DataReader.readShort(s);
                        VipChannel.rewardTable[i][0] = (short)level;
                        VipChannel.rewardTable[i][1] = index;
                    }
                    else {
                        VipChannel.rewardTable[i][0] = -1;
                    }
                }
            }
            else {
                VipChannel.iconKind = 3;
            }
            if (VipChannel.refreshFlag == 0) {
                setPendingAction(0);
            }
        }
        else if (VipChannel.refreshFlag == 0) {
            TipPanel.showMessage("\u66f4\u65b0\u5931\u8d25\uff01");
            setPendingAction(-1);
        }
    }
    
    /**
     * While TipPanel shows something, only it gets input. Otherwise this dispatches on panelMode
     * and returns -1 when the active handler asks to close. A panelMode outside 0 to 2 returns 0.
     */
    public static int updateMenuState() {
        if (TipPanel.isShowing()) {
            TipPanel.handleResult();
        }
        else if (VipChannel.panelMode == 0 ? updateFriendPanel() == -1 : VipChannel.panelMode == 1 ? updateCurrentPanel() == -1 : VipChannel.panelMode == 2 && checkPayResult() == -1) {
            return -1;
        }
        return 0;
    }
    
    /**
     * Resets vipKind to unknown and records what to open. Unless the action is -1, it also
     * requests the channel page. viewState 6 lets checkNewHandState wait for setVipKindLevel; with
     * -1 the next check returns -1 and the menu closes.
     */
    private static void setPendingAction(final int pendingAction) {
        VipChannel.vipKind = -1;
        VipChannel.channelState = VipChannel.vipKind;
        VipChannel.pendingAction = pendingAction;
        if (VipChannel.pendingAction != -1) {
            requestChannelPage();
            TipPanel.showNotice("\u4fe1\u606f\u52a0\u8f7d\u4e2d...");
            TipPanel.setOpen(false);
        }
        VipChannel.viewState = 6;
    }
    
    /**
     * On code 0 it applies the same role update as applyVipReward and sets rewardClaimed, so the
     * new-hand or day panel closes on its next input pass. Then it shows the message and sends a
     * background refresh.
     */
    public static void showClaimResult(final String s) {
        final byte code = DataReader.readByte(s);
        if (code == 0) {
            Role.setLevel(DataReader.readByte(s));
            Role.setHonorPoint(DataReader.readLong(s));
            Role.setCoin(DataReader.readLong(s));
            Role.setFood(DataReader.readLong(s));
            DataLoader.load(s);
        }
        String message = DataReader.readString(s);
        if (code == 0) {
            message = "\u9886\u53d6\u6210\u529f!\n" + message;
            VipChannel.rewardClaimed = true;
        }
        TipPanel.showType(message, 1);
        sendRefreshFlag(1);
    }
    
    /**
     * Draws the UI for panelMode, while mode 2 calls closeChannelPage instead. Any TipPanel screen
     * is drawn on top last.
     */
    public static void updateMenu() {
        if (VipChannel.panelMode == 0) {
            drawFriendPanel();
        }
        else if (VipChannel.panelMode == 1) {
            drawCurrentPanel();
        }
        else if (VipChannel.panelMode == 2) {
            closeChannelPage();
        }
        if (TipPanel.isShowing()) {
            TipPanel.drawScreen();
        }
    }
    
    /**
     * Sends the int from loadChannelData on opcode 24576 through the shared "data" writer.
     */
    private static void sendCheckRequest(final int value) {
        DataReader.beginWrite("data");
        DataReader.writeInt("data", value);
        final byte[] bytes = DataReader.toBytes("data");
        DataReader.release("data");
        PacketBuffer.addPacket((short)24576, bytes);
    }
    
    /**
     * A first byte of -1 is failure. A second byte of 0 means a reward is ready: it reads
     * upgradeIndex and, for a user request, opens the upgrade panel through setPendingAction(1).
     * Any other second byte means nothing yet: at role level 60 or above the icon is hidden, and
     * otherwise a user request gets a message naming the next multiple of ten.
     */
    public static void handleVipState(final String s) {
        VipChannel.levelUpGainable = true;
        VipChannel.noticeFlag = 0;
        if (DataReader.readByte(s) == -1) {
            if (VipChannel.requestMode == 0) {
                TipPanel.showMessage("\u66f4\u65b0\u5931\u8d25\uff01");
                setPendingAction(-1);
            }
            VipChannel.levelUpAble = false;
        }
        else if (DataReader.readByte(s) == 0) {
            VipChannel.levelUpAble = true;
            VipChannel.upgradeIndex = DataReader.readShort(s);
            if (VipChannel.upgradeIndex == -1) {
                TipPanel.showMessage("\u66f4\u65b0\u5931\u8d25\uff01");
                setPendingAction(-1);
            }
            else if (VipChannel.requestMode == 0) {
                TipPanel.setOpen(false);
                setPendingAction(1);
            }
            else {
                VipChannel.chargeMode = 0;
            }
        }
        else {
            VipChannel.levelUpAble = false;
            if (Role.getLevel() >= 60) {
                TipPanel.setOpen(false);
                VipChannel.levelUpGainable = false;
                setPendingAction(-1);
                VipChannel.viewState = -1;
            }
            else if (VipChannel.requestMode == 0) {
                // Levels to the next multiple of ten: level 37 gives 7, then 3, and shows 40;
                // level 40 gives 0, then 10, and shows 50.
                int level = Role.getLevel() % 10;
                if (level == 0) {
                    level = 10;
                }
                else {
                    level = 10 - level;
                }
                TipPanel.showMessage("\u60a8\u9700\u8981\u8fbe\u5230" + (level + Role.getLevel()) + "\u7ea7\u624d\u80fd\u9886\u53d6");
                setPendingAction(-1);
                VipChannel.viewState = -1;
            }
        }
    }
    
    /**
     * Runs the channel-info poll (state 0 sends, 1 waits 60000 ms, 2 stops), then tickDayCheck,
     * tickNotice and any pending platform request.
     */
    public static void tickChannel() {
        if (VipChannel.newHandState == 0) {
            VipChannel.newHandState = 1;
            requestChannelInfo();
            VipChannel.newHandCheckTime = Clock.currentTimeMillis();
        }
        else if (VipChannel.newHandState == 1) {
            final long now = Clock.currentTimeMillis();
            if (now - VipChannel.newHandCheckTime >= 60000L) {
                VipChannel.newHandState = 0;
                VipChannel.newHandCheckTime = now;
            }
        }
        tickDayCheck();
        tickNotice();
        loadChannelData();
    }
    
    /**
     * On code 0 it applies the role update, marks upgradeDone so the panel closes on its next
     * input pass, and clears both level-up flags. Then it shows the message and starts a
     * background level-up poll.
     */
    public static void handleUpgradeClaim(final String s) {
        final byte code = DataReader.readByte(s);
        if (code == 0) {
            Role.setLevel(DataReader.readByte(s));
            Role.setHonorPoint(DataReader.readLong(s));
            Role.setCoin(DataReader.readLong(s));
            Role.setFood(DataReader.readLong(s));
            DataLoader.load(s);
        }
        String message = DataReader.readString(s);
        if (code == 0) {
            message = "\u9886\u53d6\u6210\u529f!\n" + message;
            VipChannel.upgradeDone = true;
            VipChannel.levelUpAble = false;
            VipChannel.levelUpGainable = false;
        }
        TipPanel.showType(message, 1);
        TipPanel.setOpen(true);
        setRequestMode(1);
    }
    
    /**
     * Sends the platform user key as a string on opcode 24581 and marks the poll as in flight with
     * newHandState 1.
     */
    public static void requestChannelInfo() {
        VipChannel.newHandState = 1;
        DataReader.beginWrite("data");
        DataReader.writeString("data", Platform.getUserKey());
        final byte[] bytes = DataReader.toBytes("data");
        DataReader.release("data");
        PacketBuffer.addPacket((short)24581, bytes);
    }
    
    /**
     * Reads code, message and payload. On success the payload, wrapped in backticks, must split
     * into exactly two parts. The first is sent as the order serial, and the second is kept in
     * payOrderSerial for showPayResult. Any other shape or code shows the message.
     */
    public static void handlePurchaseResult(final String s) {
        final byte code = DataReader.readByte(s);
        final String message = DataReader.readString(s);
        final String payload = DataReader.readString(s);
        if (code == 0) {
            final String[] split = TextLayout.split("`" + payload + "`", "`");
            if (split != null && split.length == 2) {
                final String serial = split[0];
                VipChannel.payOrderSerial = split[1];
                requestOrderSerial(serial);
                TipPanel.showNotice("\u8bf7\u6c42\u8d2d\u4e70\u4e2d...");
                valneRen.gameHD.TipPanel.setLoading(false);
            }
            else {
                TipPanel.showMessage(message);
                valneRen.gameHD.TipPanel.setLoading(false);
            }
        }
        else {
            TipPanel.showMessage(message);
            valneRen.gameHD.TipPanel.setLoading(false);
        }
    }
    
    public static void openPayPage() {
        LoginFlow.resetActivity();
    }
    
    /**
     * Enqueues request kind 16 for the order-serial action with session, serial and characterId
     * query parameters.
     */
    public static void requestOrderSerial(final String serial) {
        RequestQueue.enqueue(16, "asset/charge/order-serial.action?session=" + RequestQueue.getPrimaryUrl() + "&serial=" + serial + "&characterId=" + Role.getId());
    }
    
    /**
     * Returns -1, closing the menu, when LoginFlow.updateActivity returns -1, and 0 otherwise.
     */
    public static int checkPayResult() {
        return (LoginFlow.updateActivity() != -1) ? 0 : -1;
    }
    
    /**
     * The string "-1" means the purchase failed. Anything else submits the saved payOrderSerial to
     * the platform.
     */
    public static void showPayResult(final String s) {
        TipPanel.setOpen(false);
        if (s.equals("-1")) {
            valneRen.gameHD.TipPanel.setWaiting(false);
            valneRen.gameHD.TipPanel.showMessage("\u8d2d\u4e70\u5931\u8d25\uff01", 1);
        }
        else {
            valneRen.gameHD.TipPanel.setWaiting(false);
            Platform.submitPayToken(VipChannel.payOrderSerial);
        }
    }
    
    public static void closeChannelPage() {
        LoginFlow.handleBack();
    }
    
    /**
     * Reads kind and level as ints. Any kind other than -1 ends checkNewHandState's wait.
     */
    public static void setVipKindLevel(final String s) {
        VipChannel.vipKind = DataReader.readInt(s);
        VipChannel.channelState = VipChannel.vipKind;
        VipChannel.vipLevel = DataReader.readInt(s);
    }
    
    /**
     * Forwards any pending platform request value to sendCheckRequest. -1 means nothing is
     * pending.
     */
    public static void loadChannelData() {
        final int pending = Platform.pollPendingRequest();
        if (pending != -1) {
            sendCheckRequest(pending);
        }
    }
    
    /**
     * Reads a byte count, then four fields per task, replacing all four arrays. A negative count
     * throws NegativeArraySizeException at the first allocation.
     */
    private static void readTaskList(final String s) {
        final byte count = DataReader.readByte(s);
        VipChannel.taskIds = new long[count];
        VipChannel.taskNames = new String[count];
        VipChannel.taskTargets = new String[count];
        VipChannel.taskRewards = new String[count];
        for (int i = 0; i < count; ++i) {
            VipChannel.taskIds[i] = DataReader.readLong(s);
            VipChannel.taskNames[i] = DataReader.readString(s);
            VipChannel.taskTargets[i] = DataReader.readString(s);
            VipChannel.taskRewards[i] = DataReader.readString(s);
        }
    }
    
    /**
     * Sends the new-hand and news page requests and shows a loading notice. pageState -1 keeps the
     * friend page unbuilt until applyFriendData sets 1.
     */
    public static void openFriendPanel() {
        requestNewHandPage();
        requestVipPage();
        TipPanel.showNotice("\u5bc6\u53cb\u4fe1\u606f\u52a0\u8f7d\u4e2d...");
        VipChannel.pageState = -1;
    }
    
    /**
     * Per-frame friend page logic by pageState. On the main page, action 0 closes, 1 opens the
     * process page, 2 news, 3 a task button and 4 the platform invite. Subpages rebuild and return
     * to the main page when their check gives 1. Returns -1 to close; any pageState outside 1 to 4
     * also returns -1.
     */
    public static int updateFriendPanel() {
        int result = -1;
        if (VipChannel.pageState == 1) {
            final int action = handleFriendTab();
            if (action == 0) {
                return result;
            }
            if (action == 1) {
                VipChannel.pageState = 3;
                initProcessPanel();
            }
            else if (action == 2) {
                openNews();
                VipChannel.pageState = 2;
            }
            else if (action == 3) {
                // selectedIndex / 2 gives the row, so index 5 is the claim button of row 2.
                final byte selectedIndex = MenuGroup.getSelectedIndex(VipChannel.friendTaskPanelKey);
                // each task row has two buttons: detail (even) and claim (odd)
                final int taskRow = selectedIndex / 2;
                if (selectedIndex % 2 == 0) {
                    if (VipChannel.taskIds != null && taskRow < VipChannel.taskIds.length) {
                        setTaskIndex(taskRow);
                        VipChannel.pageState = 4;
                    }
                }
                else if (VipChannel.taskIds != null && taskRow < VipChannel.taskIds.length) {
                    // Claims the task by sending its id through sendBuyVip.
                    sendBuyVip(VipChannel.taskIds[taskRow]);
                    TipPanel.showNotice("\u9886\u53d6\u5956\u52b1\u4e2d...");
                }
            }
            else if (action == 4) {
                Platform.inviteFriends();
            }
        }
        else if (VipChannel.pageState == 2) {
            final int newsResult = checkNewsState();
            // Only a result of 1 returns to the main page, and -1 stays on the news page.
            if (newsResult != 0 && newsResult == 1) {
                layoutFriendPanel();
                VipChannel.pageState = 1;
            }
        }
        else if (VipChannel.pageState == 3) {
            if (checkProcessState() == 1) {
                layoutFriendPanel();
                VipChannel.pageState = 1;
            }
        }
        else {
            if (VipChannel.pageState != 4) {
                return result;
            }
            final int taskResult = checkTaskState();
            // 0 is the claim button of setTaskIndex's menu, and 1 its return button.
            if (taskResult == 0) {
                if (VipChannel.taskIds != null && VipChannel.taskIndex < VipChannel.taskIds.length) {
                    sendBuyVip(VipChannel.taskIds[VipChannel.taskIndex]);
                    TipPanel.showNotice("\u9886\u53d6\u5956\u52b1\u4e2d...");
                }
            }
            else if (taskResult == 1) {
                layoutFriendPanel();
                VipChannel.pageState = 1;
            }
        }
        return 0;
    }
    
    public static void drawFriendPanel() {
        if (VipChannel.pageState == 1) {
            drawFriendMain();
        }
        else if (VipChannel.pageState == 2) {
            drawNewsPanel();
        }
        else if (VipChannel.pageState == 3) {
            drawProcessPanel();
        }
        else if (VipChannel.pageState == 4) {
            drawTaskDetail();
        }
    }
    
    /**
     * Computes the page geometry from the dialog rect: a content area inset 25 px below the title,
     * split into two equal columns with 10 px padding and a 5 px gap. Then places the invite,
     * process, news and return buttons and rebuilds the friend list and task rows.
     */
    static void layoutFriendPanel() {
        VipChannel.newsScroll = 0;
        VipChannel.padX = 10;
        VipChannel.padY = 10;
        VipChannel.screenRect = GameDialogs.getDialogRect();
        VipChannel.contentRect = new short[] { (short)(VipChannel.screenRect[0] + 25), (short)(VipChannel.screenRect[1] + GameDialogs.titleHeight), (short)(VipChannel.screenRect[2] - 50), (short)(VipChannel.screenRect[3] - GameDialogs.titleHeight - (TipPanel.iconHeight(40) + 25)) };
        // Column width with content width 600 is (600 - 20 - 5) / 2 = 287 px.
        VipChannel.leftRect = new short[] { (short)(VipChannel.contentRect[0] + VipChannel.padX), (short)(VipChannel.contentRect[1] + VipChannel.padY), (short)((VipChannel.contentRect[2] - VipChannel.padX * 2 - VipChannel.padX / 2) / 2), (short)(VipChannel.contentRect[3] - VipChannel.padY * 2) };
        VipChannel.rightRect = new short[] { (short)(VipChannel.contentRect[0] + VipChannel.padX + VipChannel.leftRect[2] + VipChannel.padX / 2), (short)(VipChannel.contentRect[1] + VipChannel.padY), (short)((VipChannel.contentRect[2] - VipChannel.padX * 2 - VipChannel.padX / 2) / 2), (short)(VipChannel.contentRect[3] - VipChannel.padY * 2) };
        final String[] commands = { "inviteFriend", "checkInviteProcess", "newActivity", "inviteReturn" };
        final String[] labels = { "\u9080\u8bf7\u5bc6\u53cb", "\u67e5\u770b\u5bc6\u53cb\u9080\u8bf7\u6b65\u9aa4", "\u6700\u65b0\u52a8\u6001", "\u8fd4\u56de" };
        final short[] images = { 4756, 6747, 6744, 2547 };
        final short[] pressedImages = { -1, -1, -1, 2547 };
        MenuGroup.removeGroup(VipChannel.friendPanelKey, true);
        MenuGroup.addGroup(VipChannel.friendPanelKey);
        final short leftX = VipChannel.leftRect[0];
        // The invite button sits below the first slot, the text box and the second slot, with 5 px
        // between each.
        final int inviteY = VipChannel.leftRect[1] + 5 + TipPanel.iconHeight(20) + 5 + VipChannel.textBoxHeight + 5 + TipPanel.iconHeight(20) + 5;
        for (int i = 0; i < commands.length; ++i) {
            if (i == 0) {
                CommandBuffer.addCommandEx(commands[i], 41, images[i], pressedImages[i], labels[i], TipPanel.iconWidth(41));
                MenuGroup.addRollItem(VipChannel.friendPanelKey, commands[i], (VipChannel.leftRect[2] - TipPanel.iconWidth(41)) / 2 + leftX, inviteY);
            }
            else if (i == 1) {
                CommandBuffer.addCommandEx(commands[i], 19, images[i], pressedImages[i], labels[i], TipPanel.iconWidth(19));
                MenuGroup.addRollItem(VipChannel.friendPanelKey, commands[i], (VipChannel.leftRect[2] - TipPanel.iconWidth(19)) / 2 + leftX, VipChannel.leftRect[1] + VipChannel.leftRect[3] - 5 - TipPanel.iconHeight(19));
            }
            else {
                CommandBuffer.addCommandEx(commands[i], (i == 2) ? 41 : 40, images[i], pressedImages[i], labels[i], TipPanel.iconWidth(6));
                MenuGroup.addRollItem(VipChannel.friendPanelKey, commands[i], (i == 2) ? (int)VipChannel.contentRect[0] : VipChannel.contentRect[0] + VipChannel.contentRect[2] - TipPanel.iconWidth(40), VipChannel.screenRect[1] + VipChannel.screenRect[3] - 15 - TipPanel.iconHeight(40));
            }
        }
        ItemList.removeList(VipChannel.friendListKey);
        int friendCount = 0;
        if (VipChannel.friendIds != null) {
            friendCount = VipChannel.friendIds.length;
        }
        // The friend list fills the left column between the invite button and the process button
        // at the column bottom.
        VipChannel.friendBox = new short[] { (short)(VipChannel.leftRect[0] + 5), (short)(TipPanel.iconHeight(41) + inviteY + 5), (short)(VipChannel.leftRect[2] - 30), (short)(VipChannel.leftRect[1] + VipChannel.leftRect[3] - (TipPanel.iconHeight(41) + inviteY + 5) - 10 - TipPanel.iconHeight(19)) };
        // Rows are added only when addList returns 0.
        if (ItemList.addList(VipChannel.friendListKey, VipChannel.friendBox) == 0) {
            for (int i = 0; i < friendCount; ++i) {
                ItemList.addItem(VipChannel.friendListKey, 50);
            }
        }
        layoutTaskList();
    }
    
    /**
     * Rebuilds the task list with one row per task and two buttons per row, detail then claim, in
     * the right column. Row height is five line spacings, at least 80 px, and at least the button
     * height plus 15.
     */
    static void layoutTaskList() {
        ItemList.removeList(VipChannel.friendTaskListKey);
        // With line spacing 14, 70 is raised to 80; with a button 70 px tall it becomes 85.
        int rowH = GameDialogs.lineSpacing * 5;
        if (rowH < 80) {
            rowH = 80;
        }
        if (rowH < TipPanel.iconHeight(41) + 15) {
            rowH = TipPanel.iconHeight(41) + 15;
        }
        int length;
        if (VipChannel.taskIds != null) {
            length = VipChannel.taskIds.length;
        }
        else {
            length = 0;
        }
        VipChannel.taskBox = new short[] { (short)(VipChannel.rightRect[0] + 5), (short)(VipChannel.rightRect[1] + 5 + TipPanel.iconHeight(20) + 5), (short)(VipChannel.rightRect[2] - 30), (short)(VipChannel.rightRect[3] - (TipPanel.iconHeight(20) + 5 + 5) - 10) };
        if (ItemList.addList(VipChannel.friendTaskListKey, VipChannel.taskBox) == 0) {
            for (int i = 0; i < length; ++i) {
                ItemList.addItem(VipChannel.friendTaskListKey, rowH);
            }
        }
        ItemList.setCurrent(VipChannel.friendTaskListKey, 0);
        String[][] commands = null;
        short[] pressedImages;
        short[] images;
        String[] labels;
        if (length > 0) {
            commands = new String[length][2];
            labels = new String[] { "\u67e5\u770b\u8be6\u60c5", "\u9886\u53d6\u5956\u52b1" };
            images = new short[] { 6748, 2639 };
            pressedImages = new short[] { 6748, 2639 };
        }
        else {
            pressedImages = null;
            images = null;
            labels = null;
        }
        MenuGroup.removeGroup(VipChannel.friendTaskPanelKey, true);
        MenuGroup.addGroup(VipChannel.friendTaskPanelKey);
        final int buttonW = TipPanel.iconWidth(41);
        for (int i = 0; i < length; ++i) {
            commands[i][0] = "checkDetail" + i;
            commands[i][1] = "receiveAward" + i;
            CommandBuffer.addCommandEx(commands[i][0], 41, images[0], pressedImages[0], labels[0], TipPanel.iconWidth(41));
            // The detail button sits a third of the spare height down, and the claim button two
            // thirds. With rowH 100 and buttons 40 px tall, the offsets are (100 - 80) / 3 = 6 and
            // (200 - 40) / 3 = 53.
            MenuGroup.addRollItem(VipChannel.friendTaskPanelKey, commands[i][0], VipChannel.rightRect[0] + VipChannel.rightRect[2] - 30 - buttonW, VipChannel.taskBox[1] + (rowH + 4) * i + (rowH - TipPanel.iconHeight(41) * 2) / 3);
            CommandBuffer.addCommandEx(commands[i][1], 41, images[1], pressedImages[1], labels[1], TipPanel.iconWidth(41));
            MenuGroup.addRollItem(VipChannel.friendTaskPanelKey, commands[i][1], VipChannel.rightRect[0] + VipChannel.rightRect[2] - 30 - buttonW, VipChannel.taskBox[1] + (rowH + 4) * i + (rowH * 2 - TipPanel.iconHeight(41)) / 3);
        }
    }
    
    /**
     * Routes input to the main menu, the task buttons and the friend list in turn, giving mode 3
     * to the group that subState focuses. Returns 0 when pointerState is 0 or the back key is
     * pressed, which updateFriendPanel treats as close. Otherwise returns resolveFriendAction's
     * result on a confirm, or -1.
     */
    static int handleFriendTab() {
        int result = 0;
        int state = TipPanel.checkState();
        if (state == 0) {
            if (valneRen.gameHD.TipPanel.pointerState() == 0) {
                return result;
            }
            if (GameDialogs.checkBackKey() == 1) {
                InputState.consumePointer();
                return result;
            }
            final String input = MenuGroup.handleInput(VipChannel.friendPanelKey, VipChannel.subState == 0 ? 3 : 2);
            if (input.endsWith("2")) {
                state = 2;
            }
            else if (input.endsWith("1")) {
                // A result ending in 1 moves focus to this group and ends the frame with -1.
                VipChannel.subState = 0;
                return -1;
            }
            final String taskInput = MenuGroup.handleInput(VipChannel.friendTaskPanelKey, VipChannel.subState == 3 ? 3 : 2);
            if (taskInput.endsWith("2")) {
                state = 2;
            }
            else if (taskInput.endsWith("1")) {
                VipChannel.subState = 3;
                return -1;
            }
            final int listInput = ItemList.handleInput(VipChannel.friendListKey, VipChannel.subState != 1 ? 2 : 3);
            if (ItemList.getItemCount(VipChannel.friendListKey) != 0) {
                if (listInput == ItemList.getItemCount(VipChannel.friendListKey)) {
                    if (ItemList.getItemCount(VipChannel.friendListKey) - 1 == ItemList.getItemCount(VipChannel.friendListKey) - 1) {
                        VipChannel.subState = 0;
                    }
                }
                else if (listInput <= -100) {
                    VipChannel.subState = 1;
                }
                else if (listInput >= 10000) {
                    VipChannel.subState = 1;
                }
            }
            final short scroll = ItemList.getListMetrics(VipChannel.friendTaskListKey)[4];
            if (ItemList.getItemCount(VipChannel.friendTaskListKey) > 0) {
                // Row height is metric 5 over the row count less 4, matching the 4 px row step
                // used in layoutTaskList.
                final int rowH = ItemList.getListMetrics(VipChannel.friendTaskListKey)[5] / ItemList.getItemCount(VipChannel.friendTaskListKey) - 4;
                final String[][] commands = new String[ItemList.getItemCount(VipChannel.friendTaskListKey)][2];
                final int buttonW = TipPanel.iconWidth(41);
                final int buttonH = TipPanel.iconHeight(41);
                // keep the task buttons aligned with their scrolled rows
                for (int i = 0; i < ItemList.getItemCount(VipChannel.friendTaskListKey); ++i) {
                    commands[i][0] = "checkDetail" + i;
                    commands[i][1] = "receiveAward" + i;
                    MenuGroup.moveItem(VipChannel.friendTaskPanelKey, commands[i][0], VipChannel.rightRect[0] + VipChannel.rightRect[2] - 30 - buttonW, VipChannel.taskBox[1] + ItemList.getItemOffset(VipChannel.friendTaskListKey, i) - scroll + (rowH - buttonH * 2) / 3);
                    MenuGroup.moveItem(VipChannel.friendTaskPanelKey, commands[i][1], VipChannel.rightRect[0] + VipChannel.rightRect[2] - 30 - buttonW, VipChannel.taskBox[1] + ItemList.getItemOffset(VipChannel.friendTaskListKey, i) - scroll + (rowH * 2 - buttonH) / 3);
                }
            }
        }
        result = (state == 2) ? resolveFriendAction() : -1;
        return result;
    }
    
    /**
     * Maps a confirm to an action. On the main menu, the last item gives 0, index 2 gives 2, 1
     * gives 1 and 0 gives 4, following layoutFriendPanel's order. Any confirm while task buttons
     * have focus gives 3, and anything else -1.
     */
    static int resolveFriendAction() {
        if (VipChannel.subState == 0) {
            final byte selected = MenuGroup.getSelectedIndex(VipChannel.friendPanelKey);
            if (selected == MenuGroup.getItemCount(VipChannel.friendPanelKey) - 1) {
                return 0;
            }
            if (selected == 2) {
                return 2;
            }
            if (selected == 1) {
                return 1;
            }
            if (selected == 0) {
                return 4;
            }
        }
        else if (VipChannel.subState == 3) {
            return 3;
        }
        return -1;
    }
    
    /**
     * Draws the background, two framed columns, the left column slots and gainVipText box, a news
     * ticker along the bottom, then both menus highlighted by subState and both lists.
     */
    static void drawFriendMain() {
        valneRen.gameHD.TipPanel.drawBackground(VipChannel.screenRect[0], VipChannel.screenRect[1], VipChannel.screenRect[2], VipChannel.screenRect[3], 8307);
        GameDialogs.drawOverlay(VipChannel.contentRect[0], VipChannel.contentRect[1], VipChannel.contentRect[2], VipChannel.contentRect[3]);
        TipPanel.drawFramed(5, VipChannel.leftRect[0], VipChannel.leftRect[1], VipChannel.leftRect[2], VipChannel.leftRect[3]);
        TipPanel.drawFramed(5, VipChannel.rightRect[0], VipChannel.rightRect[1], VipChannel.rightRect[2], VipChannel.rightRect[3]);
        TipPanel.drawSlot(VipChannel.leftRect[0] + 5, VipChannel.leftRect[1] + 5, 20, VipChannel.leftRect[2] - 10, 4738, false);
        final int boxX = VipChannel.leftRect[0] + 5;
        final int boxY = VipChannel.leftRect[1] + TipPanel.iconHeight(20) + 5;
        final int boxW = VipChannel.leftRect[2] - 10;
        final int boxH = VipChannel.textBoxHeight;
        TipPanel.drawFramed(5, boxX, boxY, boxW, boxH);
        Graphics.setColor(65280);
        Graphics.drawString(VipChannel.gainVipText, boxX + (boxW - Graphics.stringWidth(VipChannel.gainVipText)) / 2, boxY + (boxH - Graphics.fontHeight()) / 2, 0);
        TipPanel.drawSlot(VipChannel.leftRect[0] + 5, VipChannel.leftRect[1] + 5 + TipPanel.iconHeight(20) + 5 + VipChannel.textBoxHeight + 5, 20, VipChannel.leftRect[2] - 10, 4729, false);
        TipPanel.drawSlot(VipChannel.rightRect[0] + 5, VipChannel.rightRect[1] + 5, 20, VipChannel.rightRect[2] - 10, 6753, false);
        final int tickerX = VipChannel.contentRect[0] + TipPanel.iconWidth(41) + 10;
        // The ticker is centered on the bottom button row, between the news and return buttons.
        final int tickerY = VipChannel.screenRect[1] + VipChannel.screenRect[3] - 15 - (TipPanel.iconHeight(40) + TipPanel.iconHeight(11)) / 2;
        final int tickerW = VipChannel.contentRect[2] - 20 - TipPanel.iconWidth(40) - TipPanel.iconWidth(41);
        final int tickerH = TipPanel.iconHeight(11);
        TipPanel.drawTitleBar(tickerX, tickerY, 11, tickerW, "", false);
        if (VipChannel.newsTitles != null) {
            Graphics.setColor(65280);
            final int[] clip = Graphics.getClip();
            Graphics.setClip(tickerX, tickerY, tickerW, tickerH);
            // scrolling news ticker; restarts from the right once every title has passed
            int textX = tickerX - VipChannel.newsScroll;
            VipChannel.newsScroll += 2;
            boolean drawn = false;
            for (int i = 0; i < VipChannel.newsTitles.length; ++i) {
                int textW = Graphics.stringWidth(VipChannel.newsTitles[i]);
                // Titles run end to end 10 px apart, and only those intersecting the ticker are
                // drawn. A ticker at x 100 with newsScroll 50 starts the first title at x 50,
                // partly clipped.
                if (textX <= tickerX + tickerW && textX + textW >= tickerX) {
                    Graphics.drawString(VipChannel.newsTitles[i], textX, (tickerH - Graphics.fontHeight()) / 2 + tickerY, 0);
                    textX += textW + 10;
                    drawn = true;
                }
                else {
                    textW += 10;
                    textX += textW;
                }
            }
            if (!drawn) {
                // Setting the scroll to -tickerW + 10 places the first title at tickerX + tickerW
                // - 10 on the next frame.
                VipChannel.newsScroll = -tickerW + 10;
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        MenuGroup.drawMenuSimple(VipChannel.friendPanelKey, VipChannel.subState == 0);
        drawFriendList();
        drawTaskList();
        MenuGroup.drawMenuSimple(VipChannel.friendTaskPanelKey, VipChannel.subState == 3);
    }
    
    /**
     * Draws each visible friend name centered in its row. Row height comes from metric 5 over the
     * row count, less 3.
     */
    static void drawFriendList() {
        if (ItemList.getItemCount(VipChannel.friendListKey) <= 0) {
            TipPanel.drawFramed(5, VipChannel.friendBox[0], VipChannel.friendBox[1], VipChannel.friendBox[2] + 20, VipChannel.friendBox[3]);
            TipPanel.drawOutlinedText("", VipChannel.friendBox[0] + 5, VipChannel.friendBox[1] + 5, 8321219, 0, 0);
        }
        else {
            final short[] listMetrics = ItemList.getListMetrics(VipChannel.friendListKey);
            final short x = listMetrics[0];
            final short y = listMetrics[1];
            final short w = listMetrics[2];
            final short h = listMetrics[3];
            final int rowWidth = w + (ItemList.drawList(VipChannel.friendListKey, x + w, y, h) ? 0 : 20);
            final int itemHeight = listMetrics[5] / ItemList.getItemCount(VipChannel.friendListKey) - 3;
            final short scroll = listMetrics[4];
            final int[] clip = Graphics.getClip();
            Graphics.setClip(x, y, rowWidth, h);
            for (int i = 0; i < ItemList.getItemCount(VipChannel.friendListKey); ++i) {
                final int itemOffset = ItemList.getItemOffset(VipChannel.friendListKey, i);
                if (itemOffset + itemHeight - scroll > 0 && itemOffset - scroll <= h) {
                    TipPanel.drawFramed(5, x, y + itemOffset - scroll, rowWidth, itemHeight);
                    Graphics.setColor(65280);
                    Graphics.drawString(VipChannel.friendNames[i], x + 5 + (rowWidth - 5 - Graphics.stringWidth(VipChannel.friendNames[i])) / 2, itemOffset + y - scroll + (itemHeight - Graphics.fontHeight()) / 2, 0);
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }
    
    /**
     * Draws each visible task row. Its texts are placed from the Y of that row's buttons, which
     * handleFriendTab moves with the scroll, so text and buttons stay together.
     */
    static void drawTaskList() {
        if (ItemList.getItemCount(VipChannel.friendTaskListKey) <= 0) {
            TipPanel.drawFramed(14, VipChannel.taskBox[0], VipChannel.taskBox[1], VipChannel.taskBox[2], VipChannel.taskBox[3]);
            TipPanel.drawOutlinedText("", VipChannel.taskBox[0] + 5, VipChannel.taskBox[1] + 5, 8321219, 0, 0);
        }
        else {
            final short x = VipChannel.taskBox[0];
            final short y = VipChannel.taskBox[1];
            final short w = VipChannel.taskBox[2];
            final short h = VipChannel.taskBox[3];
            final int rowWidth = w + (ItemList.drawList(VipChannel.friendTaskListKey, x + w + 3, y, h) ? 0 : 20);
            final int itemHeight = ItemList.getListMetrics(VipChannel.friendTaskListKey)[5] / ItemList.getItemCount(VipChannel.friendTaskListKey) - 3;
            final short scroll = ItemList.getListMetrics(VipChannel.friendTaskListKey)[4];
            final int[] clip = Graphics.getClip();
            Graphics.setClip(x, y - 3, rowWidth, h);
            for (int i = 0; i < ItemList.getItemCount(VipChannel.friendTaskListKey); ++i) {
                final int itemOffset = ItemList.getItemOffset(VipChannel.friendTaskListKey, i);
                if (itemOffset + itemHeight - scroll > 0 && itemOffset - scroll <= h) {
                    TipPanel.drawFramed(5, x, itemOffset + y - scroll, rowWidth, itemHeight);
                    final String detailCommand = "checkDetail" + i;
                    final String awardCommand = "receiveAward" + i;
                    Graphics.setColor(65280);
                    final String taskLabel = "\u4efb\u52a1:" + VipChannel.taskNames[i];
                    final int detailY = MenuGroup.getItemY(VipChannel.friendTaskPanelKey, detailCommand);
                    Graphics.drawString(taskLabel, x + 5, (CommandBuffer.getCommandWidth(detailCommand) - Graphics.fontHeight()) / 2 + detailY, 0);
                    // The reward heading is placed from the claim button's Y and getCommandWidth,
                    // with the reward string one font line plus 5 below it.
                    final int rewardTitleY = MenuGroup.getItemY(VipChannel.friendTaskPanelKey, awardCommand) + (CommandBuffer.getCommandWidth(awardCommand) - Graphics.fontHeight() * 3 * 2 - 4) / 2 + 10;
                    Graphics.setColor(16776960);
                    Graphics.drawString("[\u7d2f\u79ef\u5956\u52b1]", x + 5, rewardTitleY, 0);
                    final int rewardY = rewardTitleY + (Graphics.fontHeight() + 5);
                    Graphics.setColor(GameDialogs.colors[0]);
                    Graphics.drawString(VipChannel.taskRewards[i], (Graphics.stringWidth("[\u7d2f\u79ef\u5956\u52b1]") - Graphics.stringWidth(VipChannel.taskRewards[i])) / 2 + (x + 5), rewardY, 0);
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }
    
    /**
     * Clears the titles so the page shows its waiting text, builds an empty list, requests the
     * news page and gives the list focus.
     */
    static void openNews() {
        VipChannel.newsTitles = null;
        initNewsPanel();
        requestVipPage();
        VipChannel.newsState = 0;
    }
    
    /**
     * Returns 1 to leave when handleNav is 0, or on a confirm while the return menu has focus
     * (newsState 1). Otherwise -1. A menu result ending in 1 moves focus to the menu.
     */
    static int checkNewsState() {
        int result;
        if (GameDialogs.handleNav() == 0) {
            result = 1;
        }
        else {
            int state = TipPanel.checkState();
            if (state == 0) {
                final String input = MenuGroup.handleInput(VipChannel.newsPanelKey, VipChannel.newsState == 1 ? 3 : 2);
                if (input.endsWith("2")) {
                    state = 2;
                }
                else if (input.endsWith("1")) {
                    VipChannel.newsState = 1;
                    return -1;
                }
                final int listInput = ItemList.handleInput(VipChannel.newsListKey, VipChannel.newsState != 0 ? 2 : 3);
                if (ItemList.getItemCount(VipChannel.newsListKey) != 0) {
                    if (listInput == ItemList.getItemCount(VipChannel.newsListKey)) {
                        if (ItemList.getItemCount(VipChannel.newsListKey) - 1 == ItemList.getItemCount(VipChannel.newsListKey) - 1) {
                            VipChannel.newsState = 0;
                        }
                    }
                    else if (listInput <= -100) {
                        VipChannel.newsState = 0;
                    }
                    else if (listInput >= 10000) {
                        VipChannel.newsState = 1;
                    }
                }
            }
            result = (state == 2 && VipChannel.newsState != 0 && VipChannel.newsState == 1) ? 1 : -1;
        }
        return result;
    }
    
    static {
        // Defaults: vipKind and iconKind unknown (-1), max level 8, no pending action or data
        // index, and six fixed {5, n} rows that serve as the reward lists until a layout replaces
        // them.
        baseIconNames = new String[] { "vip/levelUp", "vip/newHandIcon", "vip/invikeFriend" };
        VipChannel.noticeState = 0;
        VipChannel.newHandState = 0;
        VipChannel.friendPanelKey = "comfriend";
        VipChannel.friendListKey = "iteminvitefriend";
        VipChannel.friendTaskPanelKey = "comfriendtask";
        VipChannel.friendTaskListKey = "itemfriendtask";
        VipChannel.textBoxHeight = 60;
        VipChannel.unusedDesignW = 660;
        VipChannel.unusedDesignH = 480;
        VipChannel.newsListKey = "itemlistnews";
        VipChannel.newsPanelKey = "comlistnews";
        VipChannel.pageWidthDefault = 480;
        VipChannel.pageHeightDefault = 300;
        VipChannel.processPanelKey = "comlistprocess";
        VipChannel.infoPanelKey = "infoPanelProcess";
        VipChannel.emptyText = "";
        VipChannel.taskPanelKey = "comlisttaskdetail";
        VipChannel.iconKind = -1;
        VipChannel.vipKind = -1;
        VipChannel.channelState = VipChannel.vipKind;
        VipChannel.vipLevel = 0;
        VipChannel.maxVipLevel = 8;
        VipChannel.pendingAction = -1;
        VipChannel.dataIndex = -1;
        VipChannel.newHandRewards = new short[][] { { 5, 1 }, { 5, 3 }, { 5, 5 }, { 5, 7 }, { 5, 9 }, { 5, 11 } };
        VipChannel.vipDescOwned = "\u60a8\u662f\u9ec4\u94bb\u8d35\u65cf\uff0c\u6211\u4eec\u4e3a\u4f60\u51c6\u5907\u4e86\u4ee5\u4e0b\u4ef7\u503c24Q\u5e01\u7684\u5927\u793c\u5305\uff1a";
        VipChannel.vipDescJoin = "\u6210\u4e3a\u9ec4\u94bb\u8d35\u65cf\uff0c\u5c06\u53ef\u83b7\u5f97\u4ee5\u4e0b\u4ef7\u503c24Q\u5e01\u7684\u5927\u793c\u5305\uff1a";
        VipChannel.vipDescBonus = "\u6b64\u5916\uff0c\u60a8\u8fd8\u4eab\u53d7\u5168\u573a\u9053\u51778\u6298\u4f18\u60e0\uff0c\u53cc\u500d\u5347\u7ea7\u793c\u5305\u7b49\u5c0a\u8d35\u7279\u6743\uff01";
        VipChannel.dayRewards = new short[][] { { 5, 1 }, { 5, 3 }, { 5, 5 }, { 5, 7 }, { 5, 9 }, { 5, 11 } };
        VipChannel.dayRewards1 = new short[][] { { 5, 1 }, { 5, 3 }, { 5, 5 }, { 5, 7 }, { 5, 9 }, { 5, 11 } };
        VipChannel.dayRewards2 = new short[][] { { 5, 1 }, { 5, 3 }, { 5, 5 }, { 5, 7 }, { 5, 9 }, { 5, 11 } };
        VipChannel.privilegeKey = "privilegeVip";
        VipChannel.upgradeIndex = -1;
        VipChannel.chargeMode = -1;
        VipChannel.upgradeRewards = new short[][] { { 5, 1 }, { 5, 3 }, { 5, 5 }, { 5, 7 }, { 5, 9 }, { 5, 11 } };
        VipChannel.gainVipTime = -1L;
        VipChannel.gainVipText = "";
        VipChannel.payOrderSerial = "";
    }
}

/*
 * Drives the VIP screen: a header with the level badge, experience bar and trial countdown, two
 * tabs (a paged grid of VIP items and a current/next-level text pair), and one settings page per
 * automated item. Data comes in through reply handlers such as parseVipInfo, applyVipData,
 * onVipSwitchResult and onVipRecord, which fill static tables and choose the page to show. Data
 * goes out as small DataReader buffers queued on PacketBuffer. update and drawPanel branch on the
 * same shared state: pageState (main, feature or recharge), subPage (which feature) and panelState
 * (the feature's own controls, its record list or a picker). Each feature page is laid out as a
 * named button group by an open method, and its update method answers 0 to close the page or -1 to
 * stay; vipItemStates changes when a reply is parsed, not when a switch request is sent.
 */
package valneRen.gameHD;

import scriptAPI.Renderer.AppState;
import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;

import valneRen.PageManager;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.CityPanel;
import valneRen.game.ExpeditionPanel;
import valneRen.game.GameConfig;
import valneRen.game.GameDialogs;
import valneRen.game.GeneralPanel;
import valneRen.game.Recharge;
import valneRen.game.TipPanel;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.PanelCache;
import valneRen.gameHD.comUI.RollField;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.net.PacketBuffer;

public class VipPanel
{

    /**
     * Item ids shared with the server; saveVipItemSwitch, applyVipData and the item grid all key
     * their branches on these values.
     */
    public static final short ITEM_ONE_KEY_HONEST = 1;
    public static final short ITEM_ONE_KEY_COLLECT = 2;
    public static final short ITEM_RESERVED_3 = 3;
    public static final short ITEM_SHOW_VIP = 4;
    public static final short ITEM_AUTO_POWER = 5;
    public static final short ITEM_AUTO_AFFAIRS = 6;
    public static final short ITEM_AUTO_TECH = 7;
    public static final short ITEM_SWEEP = 8;
    public static final short ITEM_AUTO_HELP_ARMY = 9;
    public static final short ITEM_AUTO_PASS = 10;
    public static final short ITEM_RESERVED_11 = 11;
    public static final short ITEM_TIMED_HONEST = 12;
    public static final short ITEM_AUTO_PERSUADE = 13;
    public static final short ITEM_AUTO_RESCUE = 14;
    public static final short ITEM_RESERVED_15 = 15;
    public static final short ITEM_RESERVED_16 = 16;
    /**
     * Values stored in vipItemStates and sent as the last byte of a switch request.
     */
    public static final byte FLAG_ON = 1;
    public static final byte FLAG_OFF = 0;
    /**
     * Sub-state inside a feature page: 0 shows the feature's own controls, 2 the scrolling record
     * list, 3 the building picker and 4 the tech picker. update and drawPanel both branch on it,
     * so they must agree on the value.
     */
    static int panelState;
    static final int STATE_REQUEST = 2;
    static final int STATE_RESULT = 3;
    static final int STATE_CLOSE = 4;
    /**
     * Stored by requestVipInfo; when it is 2, parseVipInfo does not record the current page as the
     * page to return to.
     */
    public static int vipMode;
    static int confirmBtnRect[];
    static int returnBtnRect[];
    static String vipTitle;
    /**
     * Content rectangle from GameDialogs.getContentRect, read as x, y, width, height by
     * layoutPanels and the frame drawn in drawPanel.
     */
    static short panelRect[];
    static int cellHeight;
    /**
     * Owned items plus items still locked behind a higher VIP level, as counted by parseVipInfo;
     * it sizes the item grid and its page count.
     */
    static int itemCount;
    static int pageStyle;
    static String optionNames[];
    public static String vipNames[];
    /**
     * Slot-indexed tables built by initItemPage. itemTypes maps a slot to an item id, so
     * drawItemPage finds a code's icon and label by searching itemTypes for that code.
     */
    public static String itemLabels[];
    public static short itemIcons[];
    public static short itemTypes[];
    /**
     * Grid order of the item page: owned ids first, then locked ids, both in the order the server
     * sent them.
     */
    public static short itemCodes[];
    static final String curLevelDescKey = "infoPanel_vip_curLevelDes";
    static final String nextLevelDescKey = "infoPanel_vip_nextLevelDes";
    /**
     * Rectangles of the two level-text columns, x, y, width, height, set by initLevelPage.
     */
    static short curLevelRect[];
    static short nextLevelRect[];
    static String curLevelDescs[];
    static String nextLevelDescs[];
    static String curLevelText;
    static String nextLevelText;
    /**
     * Costs for the one-key loyalty action, read by applyVipData; updateOneAddHonest compares the
     * first two with the player's coin and gold.
     */
    static long honestCostCoin;
    static long honestCostGold;
    static long addCostExtra1;
    static long addCostExtra2;
    /**
     * Copy of currentVipLevel used by drawVipHeader to pick between the plain frame and the
     * numbered badge.
     */
    static byte vipLevel;
    static String vipUpgradeHint;
    static int buttonGapX;
    static int buttonGapY;
    static int buttonStyle;
    /**
     * Start of the current one-second caret blink cycle on the platform 3 inline inputs.
     */
    static long lastTickTime;
    /**
     * Time of the last one-second step of the trial countdown in drawVipHeader.
     */
    static long lastDecayTime;
    static final String vipLabelMenuName = "VIP_Lable_Menu";
    static byte infoTab;
    /**
     * Selected tab of the VIP_Lable_Menu control: 0 is the item grid, 1 the level text.
     */
    static byte vipTab;
    static short itemGridRect[];
    /**
     * Top-left corner of the centred item grid, computed in initItemPage and reused by
     * layoutItemPage when paging.
     */
    static short itemGridOrigin[];
    static short pagerOffset[];
    static int gridPaddingX;
    static int gridPaddingY;
    /**
     * pageIndex is 1-based and runs from 1 to pageCount.
     */
    static byte pageCount;
    static byte pageIndex;
    /**
     * Cells on a full page: the smaller of itemCount and columns * rows.
     */
    static int pageItemCount;
    /**
     * Cells laid out on the page now shown; drawItemPage iterates exactly this many.
     */
    static int shownItemCount;
    static int columns;
    static int rows;
    /**
     * Cells on the last page; when itemCount divides evenly it is set to a full page instead of 0.
     */
    static int lastPageItems;
    static int cellWidth;
    static short headerRect[];
    static String techNames[];
    /**
     * Tech entries including the placeholder at index 0, so it is one more than the count the
     * server sends.
     */
    static byte techTotal;
    static int techCellW;
    static int techCellH;
    /**
     * 1-based page in the tech picker; techShown is the number of cells on that page.
     */
    static int techPage;
    static int techPageCount;
    static int techLastPageCount;
    static int techShown;
    static int techGapX;
    static int techGapY;
    static int techStartX;
    static int techStartY;
    static short techPrevRect[];
    static short techNextRect[];
    static short techPageLabelRect[];
    static short autoTechRect[];
    /**
     * Radio choices of the auto-tech page, 0 for the first row and 1 for the second; both are sent
     * as bytes in the item 7 switch request.
     */
    static byte techPriorityChoice;
    static byte techCoinChoice;
    static String honestDesc;
    static short autoPowerInputRect[];
    /**
     * Threshold sent with the item 5 switch; kept in 20..100 by autoPowerState.
     */
    static int autoPowerValue;
    /**
     * Lines of the most recent record reply, shown by drawRecordPage; an empty array shows a fixed
     * text instead.
     */
    static String recordLines[];
    static short autoAffairsRect[];
    /**
     * 0 or 1 radio choice on the auto-affairs page, sent in the item 6 switch request.
     */
    static byte affairPriority;
    static int buildCellW;
    static int buildCellH;
    static int buildStartX;
    static int buildStartY;
    static int buildGapX;
    static int buildGapY;
    /**
     * Parallel building tables filled by applyVipData; index 0 is a placeholder with id -1 meaning
     * no preferred building.
     */
    static int buildIds[];
    static String buildNames[];
    static byte buildCount;
    /**
     * Index into buildIds and buildNames; 0 selects the placeholder.
     */
    static byte buildChoice;
    /**
     * Index into techIds and techNames; 0 selects the placeholder.
     */
    static byte techChoice;
    static int techIds[];
    static short bodyRect[];
    static byte nextVipLevel;
    static long vipMaxExp;
    /**
     * Owned items as three parallel arrays: id, value and on/off state, all of length ownedCount
     * from parseVipInfo.
     */
    static short vipItemIds[];
    static short vipItemValues[];
    /**
     * Locked items as two parallel arrays: id and the VIP level that unlocks it.
     */
    static short vipNeedIds[];
    static short vipNeedLevels[];
    public static byte vipItemStates[];
    static String vipItemTitles[];
    static String vipItemDescs[];
    /**
     * Id of the switch request sent most recently; onVipSwitchResult checks it instead of the
     * reply's id.
     */
    static short lastVipItemId;
    private static boolean autoTickFlag;
    /**
     * Expedition price table for items 8 and 10, passed whole to ExpeditionPanel.startExpedition.
     */
    static long itemPrices[];
    static short itemCounts[];
    static short itemDays[];
    /**
     * Currency radio of the auto-help page: true is sent as byte 0, false as 1.
     */
    static boolean useCoinForHelp;
    static boolean useCoinForHonest;
    static short autoCapInputRect[];
    /**
     * Threshold sent with the item 13 switch; kept in 40..120 by updateAutoCap.
     */
    static int capValue;
    static boolean useCoinForCap;
    /**
     * First byte of the VIP info reply; -1 means the reply carries only an error text.
     */
    static byte vipInfoStatus;
    static byte trialVipLevel;
    /**
     * Remaining trial time in milliseconds, counted down one second at a time while the header is
     * drawn.
     */
    static long trialTimeLeft;
    static byte currentVipLevel;
    static long vipExp;
    /**
     * Top-level page: PAGE_MAIN, PAGE_FEATURE or PAGE_RECHARGE.
     */
    public static int pageState;
    static final int PAGE_MAIN = 0;
    static final int PAGE_FEATURE = 1;
    static final int PAGE_RECHARGE = 2;
    /**
     * Which feature page shows while pageState is PAGE_FEATURE; each value has its own branch in
     * update and drawPanel.
     */
    static int subPage;
    static final int SUB_ONE_ADD_HONEST = 0;
    static final int SUB_ONE_ADD_COLLECT = 1;
    static final int SUB_AUTO_POWER = 2;
    static final int SUB_AUTO_AFFAIRS = 3;
    static final int SUB_AUTO_TECH = 4;
    static final int SUB_SWEEP = 5;
    static final int SUB_AUTO_HELP_ARMY = 6;
    static final int SUB_TIMED_HONEST = 7;
    static final int SUB_AUTO_PASS = 8;
    static final int SUB_AUTO_CAP = 9;
    static final int SUB_AUTO_RESCUE = 10;
    /**
     * Read once when the class loads; later changes to the screen size are not picked up.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = Graphics.getFontHeight();
    static int btnHeight = TipPanel.getButtonHeight(40);
    static int btnWidth = TipPanel.getButtonWidth(40);
    static int smallBtnWidth = TipPanel.getButtonWidth(41);
    static int fontHeight = Graphics.getFontHeight();
    static String buyVipComName = "buyVipCom";
    /**
     * Text colours as packed 0xRRGGBB integers; the header uses index 0 and the level page indexes
     * 3 and 5.
     */
    static int vipTextColors[] = {
        16763904, 16745472, 15256943, 10987431, 16745472, 15256943
    };
    /**
     * One image-id pair per tab in the VIP_Lable_Menu control; its length fixes the number of tabs
     * at two.
     */
    static final short vipLabelItems[][] = {
        {
            1001, 1001
        }, {
            1002, 1002
        }
    };
    static String vipCmPaintName = "CM_PAINT_VIP";
    static String vipBtnName = "VIP_PAGE_BTN";
    static String vipChargeBtnName = "COM_CHARGE_BTN_NAME";
    public static int currentItemIndex = 0;
    /**
     * Button images indexed by position: 2 and 3 on the one-key loyalty page, 4 for record, 5 and
     * 10 for the off/on toggle, 7 for return and 8 for confirm.
     */
    static short buttonIcons[] = {
        1020, 1021, 1022, 1024, 1023, 2566, 8846, 2547, 2570, 2572, 1053
    };
    static String oneAddCollectDesc = TextTable.getText(2558, "di_\u4e00\u952e\u5f81\u6536\u8bf4\u660e", null);
    static String autoPowerDesc = TextTable.getText(2615, "di_\u5f53\u5c06\u9886\u7684\u4f53\u529b\u503c\u5c11\u4e8e", null);
    static String autoPowerTipDesc = TextTable.getText(2616, "di_\u70b9\u65f6\u81ea\u52a8\u4f7f\u7528\u56de\u4f53\u9053\u5177", null);
    static final String affairPriorityLabel = TextTable.getText(2540, "di_\u4f18\u5148\u5347\u7ea7\u5efa\u7b51", null);
    static final String affairOrderLabel = TextTable.getText(2541, "di_\u6b21\u8981\u5347\u7ea7\u987a\u5e8f", null);
    static String affairChoiceText = "";
    static int buildRows = 3;
    static int buildCols = 3;
    static int techRows = 3;
    static int techCols = 4;
    static final String techPriorityLabel = TextTable.getText(2544, "di_\u4f18\u5148\u5347\u7ea7\u79d1\u6280", null);
    static final String techOrderLabel = TextTable.getText(2541, "di_\u6b21\u8981\u5347\u7ea7\u987a\u5e8f", null);
    static String techChoiceText = "";
    /**
     * Expedition settings from the item 8 or 10 reply, passed back to
     * ExpeditionPanel.startExpedition.
     */
    static int vipBoostX = 0;
    static int vipBoostY = 0;
    static long vipBoostTime = 0L;
    static byte vipBoostLevel = 0;
    static String autoRescueDesc = TextTable.getText(2535, "di_\u81ea\u52a8\u6551\u52a9\u4f24\u5175", null);
    static String useCopperDesc = TextTable.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null);
    static String useGoldDesc = TextTable.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null);
    static String timedHonestDesc = TextTable.getText(2623, "di_\u5b9a\u65f6\u52a0\u5fe0\u63d0\u793a\u8bf4\u660e", null);
    static String useCopperDesc2 = TextTable.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null);
    static String useGoldDesc2 = TextTable.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null);
    /**
     * Extra byte read from the item 10 reply.
     */
    public static byte defaultCmd = 1;
    static String powerDownSetDesc = TextTable.getText(2559, "di_\u529d\u964d\u8bbe\u5b9a\u6210\u957f\u503c", null);
    static String autoPowerDownDesc = TextTable.getText(2560, "di_\u81ea\u52a8\u529d\u964d\u8bf4\u660e", null);
    static String autoRecoverDesc = TextTable.getText(2561, "di_\u81ea\u52a8\u8425\u6551\u8bf4\u660e", null);
    static boolean useCoinForSave = false;
    static int selectedSlot = -1;

    /**
     * Handles one frame of the auto-power page and returns 0 to close the page or -1 to stay.
     * Status is the index of the pressed button in the autoaddpower group built by openAutoPower:
     * 0 toggle, 1 record, 2 return.
     */
    static int autoPowerState()
    {
        int result = 0;
        int status = CommandGroupTable.hitTest("autoaddpower");
        // Recomputed every frame because drawAutoPower reads the same shared index; findIndex
        // gives -1 when item 5 is not among the owned ids.
        currentItemIndex = findIndex(ITEM_AUTO_POWER, vipItemIds);
        // The toggle only queues a switch request. vipItemStates changes when onVipSwitchResult
        // reads the reply, so the button keeps its old icon until then. result stays 0 here, so
        // the caller also leaves the page.
        if(status == 0)
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                saveVipItemSwitch(ITEM_AUTO_POWER, FLAG_OFF);
            } else
            if(vipItemStates[currentItemIndex] == FLAG_OFF)
            {
                // Platform 3 edits the value inline with no range check, so it is clamped just
                // before switching on: 150 becomes 100 and 5 becomes 20.
                if(AppState.getPlatform() == 3)
                {
                    if(autoPowerValue < 20)
                        autoPowerValue = 20;
                    else
                    if(autoPowerValue > 100)
                        autoPowerValue = 100;
                }
                saveVipItemSwitch(ITEM_AUTO_POWER, FLAG_ON);
            }
        } else
        {
            // The record request is answered in onVipRecord, which sets panelState to 2 so the
            // record list replaces this page.
            if(status == 1)
            {
                sendVipRecord(ITEM_AUTO_POWER);
                TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
            } else
            if(status == 2)
                return result;
            // Reached after a record request and on frames with no button press.
            if(AppState.getPlatform() == 3)
            {
                // While the item is off, the inline field is read back into autoPowerValue every
                // frame and then shown again, so typed digits take effect at once.
                if(vipItemStates[currentItemIndex] == FLAG_OFF)
                {
                    autoPowerValue = ScreenInfo.parseInt(InputState.readInlineText("autoaddpower_inputtext", "" + autoPowerValue));
                    InputState.showInlineInput(1, "autoaddpower_inputtext", "", "" + autoPowerValue, 0, 0, 3, 1, false);
                }
            } else
            {
                // On other platforms the dialog opened below stores its text under the same key. A
                // changed numeric value is clamped to 20..100, so 150 gives 100, 7 gives 20 and 64
                // stays 64. The input is then closed and the method returns early for this frame.
                String value = InputState.getText("autoaddpower_inputtext");
                if(!value.equals("") && ScreenInfo.isNumeric(value))
                {
                    int v = ScreenInfo.parseInt(value);
                    if(autoPowerValue != v)
                    {
                        if(v < 20)
                            autoPowerValue = 20;
                        else
                        if(v > 100)
                            autoPowerValue = 100;
                        else
                            autoPowerValue = v;
                        InputState.closeInput("autoaddpower_inputtext");
                        InputState.resetKeys();
                        return -1;
                    }
                }
            }
            // Tapping the input box is refused with tip 2549 while the switch is on, so the
            // threshold sent with the request cannot change under a running switch.
            if(InputState.isPressedIn(1, autoPowerInputRect[0], autoPowerInputRect[1], autoPowerInputRect[2], autoPowerInputRect[3]))
            {
                if(vipItemStates[currentItemIndex] == FLAG_ON)
                {
                    TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                    return -1;
                }
                // Platform 3 already shows an inline field, so a dialog is opened only on other
                // platforms.
                if(AppState.getPlatform() != 3)
                {
                    InputState.openInputDialog("autoaddpower_inputtext", TextTable.getText(2524, "di_\u81ea\u52a8\u52a0\u4f53", null), "" + autoPowerValue, 0, 1, 3, 1, false);
                    InputState.resetKeys();
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the auto-power page: title 1013, the threshold box, the description text and the three
     * buttons. Button positions come from the autoaddpower group, so they follow the layout made
     * by openAutoPower.
     */
    static void drawAutoPower()
    {
        GameDialogs.showMessageShort((short)1013);
        TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        if(AppState.getPlatform() == 3)
        {
            // Blinking caret on platform 3: lastTickTime restarts once a second passes, and the
            // caret shows for the first 500 ms of each cycle while the item is off. At 300 ms a
            // value of 45 draws as "45|" and at 700 ms as "45 ".
            long now = ScreenInfo.currentTime();
            long elapsed = now - lastTickTime;
            if(elapsed >= 1000L)
                lastTickTime = now;
            String power = "" + autoPowerValue;
            String shown = elapsed <= 500L && vipItemStates[currentItemIndex] == FLAG_OFF ? autoPowerValue + "|" : autoPowerValue + " ";
            TipPanel.drawInputBox(autoPowerInputRect[0], autoPowerInputRect[1], autoPowerInputRect[2], autoPowerInputRect[3], shown, false);
        } else
        {
            TipPanel.drawInputBox(autoPowerInputRect[0], autoPowerInputRect[1], autoPowerInputRect[2], autoPowerInputRect[3], "" + autoPowerValue, false);
        }
        resetColor();
        Graphics.drawString(autoPowerDesc, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 20, 0);
        Graphics.drawWrapped(autoPowerTipDesc, autoPowerInputRect[2] + autoPowerInputRect[0], GameDialogs.panelRect[4] + 20, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 20, GameDialogs.panelRect[2] - 20, GameDialogs.panelRect[5] - 30 - btnHeight);
        // The toggle shows buttonIcons[5] while off and buttonIcons[10] while on; a press in the
        // button rect draws the pressed style 2.
        if(vipItemStates[currentItemIndex] == FLAG_OFF)
            TipPanel.drawButton(40, CommandGroupTable.getPositions("autoaddpower")[0][0], CommandGroupTable.getPositions("autoaddpower")[0][1], buttonIcons[5], InputState.isPressedIn(1, CommandGroupTable.getPositions("autoaddpower")[0][0], CommandGroupTable.getPositions("autoaddpower")[0][1], btnWidth, btnHeight) ? 2 : 0);
        else
            TipPanel.drawButton(40, CommandGroupTable.getPositions("autoaddpower")[0][0], CommandGroupTable.getPositions("autoaddpower")[0][1], buttonIcons[10], InputState.isPressedIn(1, CommandGroupTable.getPositions("autoaddpower")[0][0], CommandGroupTable.getPositions("autoaddpower")[0][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(40, CommandGroupTable.getPositions("autoaddpower")[1][0], CommandGroupTable.getPositions("autoaddpower")[1][1], buttonIcons[4], InputState.isPressedIn(1, CommandGroupTable.getPositions("autoaddpower")[1][0], CommandGroupTable.getPositions("autoaddpower")[1][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(40, CommandGroupTable.getPositions("autoaddpower")[2][0], CommandGroupTable.getPositions("autoaddpower")[2][1], buttonIcons[7], InputState.isPressedIn(1, CommandGroupTable.getPositions("autoaddpower")[2][0], CommandGroupTable.getPositions("autoaddpower")[2][1], btnWidth, btnHeight) ? 2 : 0);
    }

    /**
     * Prepares the scrolling record list after onVipRecord stores recordLines. The content height
     * is the sum of wrapped line heights plus one font height; lines wrapping to 20, 40 and 20
     * pixels with a 20-pixel font give 100.
     */
    static void buildRecordList()
    {
        int h = 0;
        for(int i = 0; i < recordLines.length; i++)
            h += TipPanel.getWrappedHeight(recordLines[i], GameDialogs.panelRect[2] - 20);

        h += Graphics.getFontHeight();
        // Drops every registered scroll panel before registering the record panel, so this panel
        // starts fresh each time.
        PanelCache.clearAll();
        PanelCache.registerPanel("autoaddpower_record", new short[] {
            (short)(GameDialogs.panelRect[0] + 10), (short)(GameDialogs.panelRect[4] + 10), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] - 20)
        });
        PanelCache.setMaxRange("autoaddpower_record", GameDialogs.panelRect[2], h);
        // The group is removed and then added again; the return button is added only when addGroup
        // returns 0.
        CommandGroupTable.removeGroup("autoaddpower_record", true);
        if(CommandGroupTable.addGroup("autoaddpower_record") == 0)
        {
            // The button uses image 2547, the same image as buttonIcons[7].
            SpriteCache.addWithOffsets("autoaddpower_record" + 0, 17, 2547, 2547);
            CommandGroupTable.addItem("autoaddpower_record", "autoaddpower_record" + 0, GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
        }
    }

    /**
     * Scrolls the record list and returns 0 when its return button is hit, -1 otherwise. Every
     * feature page uses this list, because the panel and group names are fixed.
     */
    static int checkRecordClosed()
    {
        PanelCache.update("autoaddpower_record");
        return CommandGroupTable.hitTest("autoaddpower_record") != 0 ? -1 : 0;
    }

    /**
     * Draws the record page under title 1006, clipping the lines to the panel below its top edge.
     */
    static void drawRecordPage()
    {
        GameDialogs.showMessageShort((short)1006);
        resetColor();
        int bx = GameDialogs.panelRect[0] + 10;
        int top = GameDialogs.panelRect[4] + 10;
        PanelCache.drawPanel("autoaddpower_record", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 20, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[5] - 20);
        // The text starts above the top by the panel's scroll offset, element 5 of its data, so
        // scrolling moves the lines up.
        int py = top - PanelCache.getData("autoaddpower_record")[5];
        for(int i = 0; i < recordLines.length; i++)
            py = Graphics.drawWrapped(recordLines[i], bx + 5, py, bx + 5, top, GameDialogs.panelRect[2] - 30, GameDialogs.panelRect[5] - 20);

        // Shows text 2539 in place of the list when the reply had no lines.
        if(recordLines.length == 0)
        {
            resetColor();
            Graphics.drawWrapped(TextTable.getText(2539, "di_\u6682\u65f6\u6ca1\u6709\u8bb0\u5f55", null), bx + 5, py, bx + 5, top, GameDialogs.panelRect[2] - 30, GameDialogs.panelRect[5] - 20);
        }
        CommandGroupTable.drawGroup("autoaddpower_record");
    }

    /**
     * Builds the auto-affairs buttons. Their order fixes the hitTest indices used by
     * updateAutoAffairs: 0 toggle, 1 record, 2 building chooser, 3 return.
     */
    static void openAutoAffairs()
    {
        String names[] = {
            "autoaffair_open", "autoaffair_record", "autoaffair_choosebuild", "autoaffair_return"
        };
        CommandGroupTable.removeGroup("autoaffairs", true);
        CommandGroupTable.addGroup("autoaffairs");
        SpriteCache.addEntry(names[0], btnWidth, btnHeight);
        CommandGroupTable.addItem("autoaffairs", names[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
        SpriteCache.addEntry(names[1], btnWidth, btnHeight);
        CommandGroupTable.addItem("autoaffairs", names[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
        // The chooser sits just right of the priority label, or 120 pixels from the panel's right
        // edge in the alternate layout where the label wraps.
        int labelEndX = GameDialogs.panelRect[0] + 10 + Graphics.stringWidth(affairPriorityLabel) + 10;
        int labelStartY = GameDialogs.panelRect[4] + 10;
        autoAffairsRect = (new short[] {
            (short)(GameConfig.isAltLayout() ? (GameDialogs.panelRect[0] + GameDialogs.panelRect[2]) - 120 : labelEndX), (short)labelStartY
        });
        SpriteCache.addEntry(names[2], smallBtnWidth, btnHeight);
        CommandGroupTable.addItem("autoaffairs", names[2], autoAffairsRect[0], autoAffairsRect[1]);
        SpriteCache.addEntry(names[3], btnWidth, btnHeight);
        CommandGroupTable.addItem("autoaffairs", names[3], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
        // Resets panelState so a re-opened page shows its own controls.
        panelState = 0;
    }

    /**
     * One frame of the auto-affairs page; returns 0 to close it or -1 to stay.
     */
    static int updateAutoAffairs()
    {
        int status = CommandGroupTable.hitTest("autoaffairs");
        currentItemIndex = findIndex(ITEM_AUTO_AFFAIRS, vipItemIds);
        if(status == 0)
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                saveVipItemSwitch(ITEM_AUTO_AFFAIRS, FLAG_OFF);
            } else
            if(vipItemStates[currentItemIndex] == FLAG_OFF)
                saveVipItemSwitch(ITEM_AUTO_AFFAIRS, FLAG_ON);
            // Returning 0 after a toggle makes update set pageState to 0, so toggling also goes
            // back to the main page.
            return 0;
        }
        if(status == 1)
        {
            sendVipRecord(ITEM_AUTO_AFFAIRS);
            TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else
        if(status == 2)
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            panelState = 3;
            openBuildPage();
        } else
        if(status == 3)
            return 0;
        // Hit rects match drawAutoAffairs: with panel top 100 and a 20-pixel font, the first radio
        // row is at y 180 (top + 40 + 2 lines) and the second at y 240 (top + 40 + 5 lines). Each
        // is as wide as the radio image plus 4 plus the label.
        int begin = GameDialogs.panelRect[0] + 30;
        int fstartY = GameDialogs.panelRect[4] + 40;
        int fendY = Graphics.getFontHeight() * 2 + fstartY;
        int fwidth = ImageDrawer.getWidth(8551, 0) + 4;
        if(InputState.isPressedIn(1, begin, fendY, Graphics.stringWidth(TextTable.getText(2542, "di_\u4f18\u5148\u4f4e\u7b49\u7ea7\u5efa\u7b51", null)) + fwidth, ImageDrawer.getHeight(8551, 0)))
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            // Radio edits are refused with tip 2549 while the switch is on, as with every other
            // setting on these pages.
            affairPriority = 0;
        }
        begin = GameDialogs.panelRect[0] + 30;
        int pstartY = GameDialogs.panelRect[4] + 40;
        int imgY = Graphics.getFontHeight() * 5 + pstartY;
        int imageWidth = ImageDrawer.getWidth(8551, 0) + 4;
        if(InputState.isPressedIn(1, begin, imgY, Graphics.stringWidth(TextTable.getText(2543, "di_\u4f18\u5148\u9ad8\u7b49\u7ea7\u5efa\u7b51", null)) + imageWidth, ImageDrawer.getHeight(8551, 0)))
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            affairPriority = 1;
        }
        return -1;
    }

    /**
     * Draws the auto-affairs page under title 1016, using positions 0, 1 and 3 of the autoaffairs
     * group for the round buttons and autoAffairsRect for the chooser.
     */
    static void drawAutoAffairs()
    {
        GameDialogs.showMessageShort((short)1016);
        TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        if(vipItemStates[currentItemIndex] == FLAG_OFF)
            TipPanel.drawButton(40, CommandGroupTable.getPositions("autoaffairs")[0][0], CommandGroupTable.getPositions("autoaffairs")[0][1], buttonIcons[5], InputState.isPressedIn(1, CommandGroupTable.getPositions("autoaffairs")[0][0], CommandGroupTable.getPositions("autoaffairs")[0][1], btnWidth, btnHeight) ? 2 : 0);
        else
            TipPanel.drawButton(40, CommandGroupTable.getPositions("autoaffairs")[0][0], CommandGroupTable.getPositions("autoaffairs")[0][1], buttonIcons[10], InputState.isPressedIn(1, CommandGroupTable.getPositions("autoaffairs")[0][0], CommandGroupTable.getPositions("autoaffairs")[0][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(40, CommandGroupTable.getPositions("autoaffairs")[1][0], CommandGroupTable.getPositions("autoaffairs")[1][1], buttonIcons[4], InputState.isPressedIn(1, CommandGroupTable.getPositions("autoaffairs")[1][0], CommandGroupTable.getPositions("autoaffairs")[1][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(40, CommandGroupTable.getPositions("autoaffairs")[3][0], CommandGroupTable.getPositions("autoaffairs")[3][1], buttonIcons[7], InputState.isPressedIn(1, CommandGroupTable.getPositions("autoaffairs")[3][0], CommandGroupTable.getPositions("autoaffairs")[3][1], btnWidth, btnHeight) ? 2 : 0);
        // The chooser is a style 41 button with no icon, labelled with the chosen building name
        // centred inside it.
        TipPanel.drawButton(41, autoAffairsRect[0], autoAffairsRect[1], -1, InputState.isPressedIn(1, autoAffairsRect[0], autoAffairsRect[1], smallBtnWidth, btnHeight) ? 2 : 0);
        resetColor();
        Graphics.drawString(affairChoiceText, autoAffairsRect[0] + (smallBtnWidth - Graphics.stringWidth(affairChoiceText)) / 2, autoAffairsRect[1] + (btnHeight - Graphics.getFontHeight()) / 2, 0);
        // The alternate layout wraps the priority label into a narrower block and moves the order
        // label down one extra line.
        if(GameConfig.isAltLayout())
        {
            Graphics.drawString(affairOrderLabel,
                       GameDialogs.panelRect[0] + 10,
                       GameDialogs.panelRect[4] + 20 + Graphics.getFontHeight() * 2,
                       0);
            Graphics.drawWrappedAligned(affairPriorityLabel, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[2] - 140, Graphics.getFontHeight() * 4 + 8, 0);
        } else
        {
            Graphics.drawString(affairOrderLabel,
                       GameDialogs.panelRect[0] + 10,
                       GameDialogs.panelRect[4] + 20 + Graphics.getFontHeight(),
                       0);
            Graphics.drawString(affairPriorityLabel, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 0);
        }
        // textY centres a text line against the radio image 8551, whose height may differ from the
        // font height.
        int py = GameDialogs.panelRect[4] + 40;
        int rowY = Graphics.getFontHeight() * 2 + py;
        int textY = rowY + (ImageDrawer.getHeight(8551, 0) - Graphics.getFontHeight()) / 2;
        ImageDrawer.draw(8551, GameDialogs.panelRect[0] + 30, rowY, 0);
        Graphics.drawString(TextTable.getText(2542, "di_\u4f18\u5148\u4f4e\u7b49\u7ea7\u5efa\u7b51", null), GameDialogs.panelRect[0] + 30 + 4 + ImageDrawer.getWidth(8551, 0), textY, 0);
        ImageDrawer.draw(8551, GameDialogs.panelRect[0] + 30, Graphics.getFontHeight() * 3 + rowY, 0);
        Graphics.drawString(TextTable.getText(2543, "di_\u4f18\u5148\u9ad8\u7b49\u7ea7\u5efa\u7b51", null), GameDialogs.panelRect[0] + 30 + 4 + ImageDrawer.getWidth(8551, 0), textY + Graphics.getFontHeight() * 3, 0);
        // Image 8552 drawn over a radio marks the selected row; affairPriority 0 picks the first
        // row.
        if(affairPriority == 0)
            ImageDrawer.draw(8552, GameDialogs.panelRect[0] + 30, rowY, 0);
        else
            ImageDrawer.draw(8552, GameDialogs.panelRect[0] + 30, rowY + Graphics.getFontHeight() * 3, 0);
    }

    /**
     * Lays out the building picker as a buildCols by buildRows grid. Cell width is the larger of a
     * building icon's width and a fixed four-character text width, and cell height is the icon
     * plus one text line. Sizing reads buildIds[1], so the list needs at least one building beside
     * the placeholder.
     */
    static void openBuildPage()
    {
        short icon = TipPanel.getIconId(ScriptPageCache.getBuildImage(buildIds[1], 10), 0);
        buildCellW = ImageDrawer.getWidth(icon, 0);
        buildCellW = buildCellW > Graphics.stringWidth("\u4e0d\u987b\u4f18\u5148") ? buildCellW : Graphics.stringWidth("\u4e0d\u987b\u4f18\u5148");
        buildCellH = ImageDrawer.getHeight(icon, 0) + Graphics.getFontHeight();
        // Free space is split into buildCols + 1 gaps. With a 400-wide panel and 100-wide cells,
        // (400 - 10 - 300) / 4 gives a gap of 22 and startX = left + 5 + (390 - 300 - 44) / 2 =
        // left + 28.
        buildGapX = (GameDialogs.panelRect[2] - 10 - buildCols * buildCellW) / (buildCols + 1);
        buildGapY = (GameDialogs.panelRect[5] - 35 - buildRows * buildCellH) / (buildRows + 1);
        buildStartX = (GameDialogs.panelRect[0] + 5) + (GameDialogs.panelRect[2] - 10 - buildCols * buildCellW - (buildCols - 1) * buildGapX) / 2;
        buildStartY = GameDialogs.panelRect[4] + 5 + buildGapY;
        MenuGroup.removeGroup("build_cmdNm", true);
        MenuGroup.addGroup("build_cmdNm");
        // Rows are buildCount / buildCols rounded up; 7 buildings in 3 columns give 3 rows.
        int py = buildStartY;
        // the last row may be only partly filled
        for(int row = 0; row < (buildCount + buildCols - 1) / buildCols; row++)
        {
            int px = buildStartX;
            for(int col = 0; col < buildCols && buildCols * row + col < buildCount; col++)
            {
                // Command names are 1-based (build_cmdNmname1 and up), so readBuildSelection can
                // parse index + 1 and keep 0 free for the return button.
                CommandBuffer.addCommand("build_cmdNmname" + (buildCols * row + col + 1), buildCellW, buildCellH);
                MenuGroup.addRollItem("build_cmdNm", "build_cmdNmname" + (buildCols * row + col + 1), px, py);
                px += buildCellW + buildGapX;
            }

            py += buildCellH + buildGapY;
        }

        // The removed name equals build_cmdNm + return, so this clears the group added next.
        CommandGroupTable.removeGroup("build_cmdNmreturn", true);
        CommandGroupTable.addGroup("build_cmdNm" + "return");
        SpriteCache.addWithOffsets("build_cmdNm" + 0, 17, buttonIcons[7], buttonIcons[7]);
        CommandGroupTable.addItem("build_cmdNmreturn", "build_cmdNm" + "0", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
    }

    /**
     * Returns the 1-based picked cell, 0 when the return button is hit and -1 when nothing is hit.
     * A menu hit counts only when the returned name ends in 2; for build_cmdNmname42 the 2 is
     * dropped, the prefix is cut and 4 is returned, which update turns into buildChoice 3.
     */
    static int readBuildSelection()
    {
        int result = 0;
        String hit = MenuGroup.handleInput("build_cmdNm", 3);
        if(hit.endsWith("2"))
        {
            String txt = hit.substring(0, hit.length() - 1);
            result = ScreenInfo.parseInt(txt.substring(("build_cmdNm" + "name").length(), txt.length()));
        } else
        if(CommandGroupTable.hitTest("build_cmdNmreturn") != 0)
            result = -1;
        return result;
    }

    /**
     * Draws the building grid with the same row and column walk as openBuildPage, so drawn cells
     * line up with the hit areas.
     */
    static void drawBuildPage()
    {
        GameDialogs.showMessageShort((short)1010);
        int py = buildStartY;
        for(int row = 0; row < (buildCount + buildCols - 1) / buildCols; row++)
        {
            int px = buildStartX;
            for(int col = 0; col < buildCols && buildCols * row + col < buildCount; col++)
            {
                TipPanel.drawBox(4, px - 2, py - 5, buildCellW + 4, buildCellH + 6);
                // Cell 0 is the no-preference placeholder, whose id -1 has no building image, so a
                // fixed image 1027 is drawn instead.
                if(buildCols * row + col == 0)
                {
                    ImageDrawer.draw(1027, (buildCellW - ImageDrawer.getWidth(1027, 0)) / 2 + px, py + 2, 0);
                } else
                {
                    short buildIcon = TipPanel.getIconId(ScriptPageCache.getBuildImage(buildIds[buildCols * row + col], 10), 0);
                    int iconWidth = ImageDrawer.getWidth(buildIcon, 0);
                    ImageDrawer.draw(buildIcon, (buildCellW - iconWidth) / 2 + px, py + 2, 0);
                }
                Graphics.drawString(buildNames[buildCols * row + col], (buildCellW - Graphics.stringWidth(buildNames[buildCols * row + col])) / 2 + px, buildCellH + py - 2 - Graphics.getFontHeight(), 0);
                px += buildCellW + buildGapX;
            }

            py += buildCellH + buildGapY;
        }

        CommandGroupTable.drawGroup("build_cmdNmreturn");
    }

    static void openTechPage()
    {
        // Cell size comes from techIds[5], or from the last tech entry when fewer than six exist,
        // the placeholder included.
        short techIcon = TipPanel.getIconId(ScriptPageCache.getTechImage(techIds[techTotal > 5 ? 5 : techTotal - 1]), 0);
        // Width is the larger of the icon width and a five-character text width; height adds one
        // text line under the icon.
        techCellW = ImageDrawer.getWidth(techIcon, 0);
        techCellH = ImageDrawer.getHeight(techIcon, 0) + Graphics.getFontHeight();
        techCellW = techCellW > Graphics.stringWidth("\u4e94\u4f4d\u6570\u5b57") ? techCellW : Graphics.stringWidth("\u4e94\u4f4d\u6570\u5b57");
        int pagerHeight = ImageDrawer.getHeight(245, 0);
        // The grid leaves room at the bottom for the pager arrows, whose height is that of image
        // 245.
        techGapX = (GameDialogs.panelRect[2] - 10 - techCols * techCellW) / (techCols + 1);
        techGapY = (GameDialogs.panelRect[5] - 20 - pagerHeight - techRows * techCellH) / (techRows + 1);
        int gridWidth = techCellW * techCols + (techCols - 1) * techGapX;
        int left = GameDialogs.panelRect[0] + 5;
        techStartX = (GameDialogs.panelRect[2] - 10 - gridWidth) / 2 + left;
        techStartY = GameDialogs.panelRect[4] + 10 + techGapY;
        // Pages of techRows * techCols cells. 13 entries give 1 full page with 1 left over, so 2
        // pages. 12 give 1 page with a full last page. 5 give 0 full pages, raised to 1, with 5
        // cells.
        techPageCount = techTotal / (techRows * techCols);
        techLastPageCount = techTotal % (techRows * techCols);
        if(techLastPageCount == 0)
            techLastPageCount = techRows * techCols;
        if(techPageCount == 0)
            techPageCount = 1;
        else
        if(techLastPageCount < techRows * techCols)
            techPageCount++;
        // The picker always reopens on page 1, showing a full page when more pages follow.
        techPage = 1;
        if(techPageCount > 1)
            techShown = techRows * techCols;
        else
            techShown = techTotal;
        int prevHeight = ImageDrawer.getHeight(246, 0);
        int prevWidth = ImageDrawer.getWidth(246, 0);
        int pageWidth = ImageDrawer.getWidth(7997, 0);
        int pageHeight = ImageDrawer.getHeight(7997, 0);
        // The pager is centred on the screen width, not the panel: the previous arrow 5 pixels
        // left of the page label, the next arrow 5 pixels right of it.
        techPrevRect = (new short[] {
            (short)((screenWidth - pageWidth) / 2 - 5 - prevWidth), (short)(GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 5 - prevHeight)
        });
        techPageLabelRect = (new short[] {
            (short)((screenWidth - pageWidth) / 2), (short)(techPrevRect[1] + (prevHeight - pageHeight) / 2)
        });
        techNextRect = (new short[] {
            (short)((screenWidth + pageWidth) / 2 + 5), techPrevRect[1]
        });
        // Group order fixes the indices read by updateTechPage: 0 previous, 1 label, 2 next.
        CommandGroupTable.removeGroup("choose_tech_page", true);
        CommandGroupTable.addGroup("choose_tech_page");
        SpriteCache.addEntry("choose_tech_page" + "name" + 0, prevWidth, prevHeight);
        CommandGroupTable.addItem("choose_tech_page", "choose_tech_page" + "name" + 0, techPrevRect[0], techPrevRect[1]);
        SpriteCache.addEntry("choose_tech_page" + "name" + 1, pageWidth, pageHeight);
        CommandGroupTable.addItem("choose_tech_page", "choose_tech_page" + "name" + 1, techPageLabelRect[0], techPageLabelRect[1]);
        SpriteCache.addEntry("choose_tech_page" + "name" + 2, prevWidth, prevHeight);
        CommandGroupTable.addItem("choose_tech_page", "choose_tech_page" + "name" + 2, techNextRect[0], techNextRect[1]);
        refreshTechPage();
    }

    /**
     * Rebuilds the cell group for the techShown cells of the current page, wrapping after techCols
     * cells. Names restart at 0 on each page, so hitTest gives a page-local index. The return
     * group is rebuilt too.
     */
    static void refreshTechPage()
    {
        CommandGroupTable.removeGroup("choosetechcmd", true);
        CommandGroupTable.addGroup("choosetechcmd");
        int startX = techStartX;
        int py = techStartY;
        for(int i = 0; i < techShown; i++)
        {
            SpriteCache.addEntry("choosetechcmdname" + i, techCellW, techCellH);
            CommandGroupTable.addItem("choosetechcmd", "choosetechcmdname" + i, startX, py);
            if((i + 1) % techCols == 0)
            {
                startX = techStartX;
                py += techGapY + techCellH;
            } else
            {
                startX += techCellW + techGapX;
            }
        }

        CommandGroupTable.removeGroup("choosetechcmdreturn", true);
        CommandGroupTable.addGroup("choosetechcmdreturn");
        SpriteCache.addWithOffsets("choosetechcmdreturn0", 17, buttonIcons[7], buttonIcons[7]);
        CommandGroupTable.addItem("choosetechcmdreturn", "choosetechcmdreturn0", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
    }

    /**
     * Returns 0 when the return button is hit, the 1-based global tech index when a cell is hit,
     * and -1 otherwise. On page 2 of 12-cell pages, cell 3 gives 3 + 12 + 1 = 16, which update
     * turns into techChoice 15.
     */
    static int updateTechPage()
    {
        int result;
        if(CommandGroupTable.hitTest("choosetechcmdreturn") == 0)
        {
            result = 0;
        } else
        {
            int command = CommandGroupTable.hitTest("choosetechcmd");
            if(command >= 0)
            {
                result = command + (techPage - 1) * techRows * techCols + 1;
            } else
            {
                // Paging is handled only when the list holds at least one full page of entries.
                if(techTotal >= techRows * techCols)
                {
                    int handle = CommandGroupTable.hitTest("choose_tech_page");
                    if(handle == 0)
                    {
                        // Going back always lands on a full page.
                        if(techPage != 1)
                        {
                            techPage--;
                            techShown = techRows * techCols;
                            refreshTechPage();
                        }
                    } else
                    if(handle != 1 && handle == 2 && techPage != techPageCount)
                    {
                        techPage++;
                        if(techPage == techPageCount)
                            techShown = techLastPageCount;
                        else
                            techShown = techRows * techCols;
                        refreshTechPage();
                    }
                }
                result = -1;
            }
        }
        return result;
    }

    /**
     * Draws the visible tech cells, the pager and the return button. idx maps a page-local cell to
     * the global list position.
     */
    static void drawTechPage()
    {
        int pressedImage = 245;
        GameDialogs.showMessageShort((short)1011);
        int py = techStartY;
        for(int row = 0; row < techRows; row++)
        {
            int px = techStartX;
            for(int col = 0; col < techCols && techCols * row + col < techShown; col++)
            {
                int idx = techCols * row + col + (techPage - 1) * techRows * techCols;
                TipPanel.drawBox(4, px - 2, py - 5, techCellW + 4, techCellH + 6);
                Graphics.setColor(65535);
                // Entry 0 is the no-preference placeholder with id -1, so a fixed image 1028
                // replaces the tech image.
                if(idx == 0)
                {
                    ImageDrawer.draw(1028, (techCellW - ImageDrawer.getWidth(1028, 0)) / 2 + px, py, 0);
                    Graphics.drawString(techNames[idx], (techCellW - Graphics.stringWidth(techNames[idx])) / 2 + px, techCellH + py - 2 - Graphics.getFontHeight(), 0);
                    px += techCellW + techGapX;
                } else
                {
                    short techIconSrc = TipPanel.getIconId(ScriptPageCache.getTechImage(techIds[idx]), 0);
                    ImageDrawer.draw(techIconSrc, (techCellW - ImageDrawer.getWidth(techIconSrc, 0)) / 2 + px, py, 0);
                    Graphics.drawString(techNames[idx], (techCellW - Graphics.stringWidth(techNames[idx])) / 2 + px, techCellH + py - 2 - Graphics.getFontHeight(), 0);
                    px += techCellW + techGapX;
                }
            }

            py += techGapY + techCellH;
        }

        int prevNextH = ImageDrawer.getHeight(246, 0);
        int prevNextW = ImageDrawer.getWidth(246, 0);
        // The arrows swap to image 245 while pressed; the next arrow is drawn with mode 2 from the
        // same images.
        ImageDrawer.draw(InputState.isPressedIn(1, techPrevRect[0], techPrevRect[1], prevNextW, prevNextH) ? 245 : 246, techPrevRect[0], techPrevRect[1], 0);
        ImageDrawer.draw(!InputState.isPressedIn(1, techNextRect[0], techNextRect[1], prevNextW, prevNextH) ? 246 : pressedImage, techNextRect[0], techNextRect[1], 2);
        Graphics.setColor(16777215);
        TipPanel.drawPageNumber(techPageLabelRect[0], techPageLabelRect[1], 14, techPage, techPageCount);
        CommandGroupTable.drawGroup("choosetechcmdreturn");
    }

    /**
     * Builds the auto-tech buttons in the order read by updateAutoTech: 0 toggle, 1 record, 2 tech
     * chooser, 3 return.
     */
    static void openAutoTech()
    {
        String names[] = {
            "autotech_open", "autotech_record", "autotech_choosetech", "autoteck_return"
        };
        CommandGroupTable.removeGroup("autotech", true);
        CommandGroupTable.addGroup("autotech");
        SpriteCache.addEntry(names[0], btnWidth, btnHeight);
        CommandGroupTable.addItem("autotech", names[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
        SpriteCache.addEntry(names[1], btnWidth, btnHeight);
        CommandGroupTable.addItem("autotech", names[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
        int labelRight = GameDialogs.panelRect[0] + 10 + Graphics.stringWidth(techPriorityLabel) + 10;
        // The chooser's y centres a style 11 button height against the first text line.
        int labelY = GameDialogs.panelRect[4] + 10 + (Graphics.getFontHeight() - TipPanel.getButtonHeight(11)) / 2;
        autoTechRect = (new short[] {
            (short)(GameConfig.isAltLayout() ? (GameDialogs.panelRect[0] + GameDialogs.panelRect[2]) - 120 : labelRight), (short)labelY
        });
        SpriteCache.addEntry(names[2], smallBtnWidth, btnHeight);
        CommandGroupTable.addItem("autotech", names[2], autoTechRect[0], autoTechRect[1]);
        SpriteCache.addEntry(names[3], btnWidth, btnHeight);
        CommandGroupTable.addItem("autotech", names[3], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
        // Resets panelState so the page shows its own controls.
        panelState = 0;
    }

    /**
     * One frame of the auto-tech page; returns 0 to close it or -1 to stay. Toggling returns 0, so
     * the page closes right after the request is queued.
     */
    static int updateAutoTech()
    {
        int status = CommandGroupTable.hitTest("autotech");
        currentItemIndex = findIndex(ITEM_AUTO_TECH, vipItemIds);
        if(status == 0)
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                saveVipItemSwitch(ITEM_AUTO_TECH, FLAG_OFF);
            } else
            if(vipItemStates[currentItemIndex] == FLAG_OFF)
                saveVipItemSwitch(ITEM_AUTO_TECH, FLAG_ON);
            return 0;
        }
        if(status == 1)
        {
            sendVipRecord(ITEM_AUTO_TECH);
            TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else
        if(status == 2)
        {
            // The tech picker opens only while the switch is off; panelState 4 routes update to
            // updateTechPage and drawPanel to drawTechPage.
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            panelState = 4;
            openTechPage();
        } else
        if(status == 3)
            return 0;
        // Rows use the taller of a text line and the radio image. With a 24-pixel image and a
        // 20-pixel font the four rows sit at 2, 3, 7 and 8 times 24 below panel top + 40, matching
        // drawAutoTech.
        int maxHeight = Graphics.getFontHeight() > ImageDrawer.getHeight(8551, 0) ? Graphics.getFontHeight() : ImageDrawer.getHeight(8551, 0);
        int begin = GameDialogs.panelRect[0] + 30;
        int imgY = maxHeight * 2 + (GameDialogs.panelRect[4] + 40);
        int imageWidth = ImageDrawer.getWidth(8551, 0) + 4;
        if(InputState.isPressedIn(1, begin, imgY, Graphics.stringWidth(TextTable.getText(2545, "di_\u4f18\u5148\u4f4e\u7b49\u7ea7\u79d1\u6280", null)) + imageWidth, maxHeight))
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            // Rows 2 and 3 set techPriorityChoice; rows 7 and 8 below set techCoinChoice.
            techPriorityChoice = 0;
        }
        begin = GameDialogs.panelRect[0] + 30;
        imgY = maxHeight * 3 + (GameDialogs.panelRect[4] + 40);
        imageWidth = ImageDrawer.getWidth(8551, 0) + 4;
        if(InputState.isPressedIn(1, begin, imgY, Graphics.stringWidth(TextTable.getText(2546, "di_\u4f18\u5148\u9ad8\u7b49\u7ea7\u79d1\u6280", null)) + imageWidth, maxHeight))
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            techPriorityChoice = 1;
        }
        begin = GameDialogs.panelRect[0] + 30;
        imgY = maxHeight * 7 + (GameDialogs.panelRect[4] + 40);
        imageWidth = ImageDrawer.getWidth(8551, 0) + 4;
        if(InputState.isPressedIn(1, begin, imgY, Graphics.stringWidth(TextTable.getText(2548, "di_\u4f7f\u7528\u94dc\u94b1\u6216\u767d\u94f6", null)) + imageWidth, maxHeight))
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            techCoinChoice = 0;
        }
        begin = GameDialogs.panelRect[0] + 30;
        imgY = maxHeight * 8 + (GameDialogs.panelRect[4] + 40);
        imageWidth = ImageDrawer.getWidth(8551, 0) + 4;
        if(InputState.isPressedIn(1, begin, imgY, Graphics.stringWidth(TextTable.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null)) + imageWidth, maxHeight))
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            techCoinChoice = 1;
        }
        return -1;
    }

    /**
     * Draws the auto-tech page under title 1015 with the chooser, two priority radios and two
     * currency radios.
     */
    static void drawAutoTech()
    {
        GameDialogs.showMessageShort((short)1015);
        TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        if(vipItemStates[currentItemIndex] == FLAG_OFF)
            TipPanel.drawButton(40, CommandGroupTable.getPositions("autotech")[0][0], CommandGroupTable.getPositions("autotech")[0][1], buttonIcons[5], InputState.isPressedIn(1, CommandGroupTable.getPositions("autotech")[0][0], CommandGroupTable.getPositions("autotech")[0][1], btnWidth, btnHeight) ? 2 : 0);
        else
            TipPanel.drawButton(40, CommandGroupTable.getPositions("autotech")[0][0], CommandGroupTable.getPositions("autotech")[0][1], buttonIcons[10], InputState.isPressedIn(1, CommandGroupTable.getPositions("autotech")[0][0], CommandGroupTable.getPositions("autotech")[0][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(40, CommandGroupTable.getPositions("autotech")[1][0], CommandGroupTable.getPositions("autotech")[1][1], buttonIcons[4], InputState.isPressedIn(1, CommandGroupTable.getPositions("autotech")[1][0], CommandGroupTable.getPositions("autotech")[1][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(40, CommandGroupTable.getPositions("autotech")[3][0], CommandGroupTable.getPositions("autotech")[3][1], buttonIcons[7], InputState.isPressedIn(1, CommandGroupTable.getPositions("autotech")[3][0], CommandGroupTable.getPositions("autotech")[3][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(41, autoTechRect[0], autoTechRect[1], -1, InputState.isPressedIn(1, autoTechRect[0], autoTechRect[1], smallBtnWidth, btnHeight) ? 2 : 0);
        resetColor();
        Graphics.drawString(techChoiceText, autoTechRect[0] + (smallBtnWidth - Graphics.stringWidth(techChoiceText)) / 2, autoTechRect[1] + (btnHeight - Graphics.getFontHeight()) / 2, 0);
        int maxHeight = Graphics.getFontHeight() > ImageDrawer.getHeight(8551, 0) ? Graphics.getFontHeight() : ImageDrawer.getHeight(8551, 0);
        if(GameConfig.isAltLayout())
        {
            Graphics.drawWrappedAligned(techPriorityLabel, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[2] - 150, Graphics.getFontHeight() * 2 + 8, 2);
            Graphics.drawString(techOrderLabel, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 20 + Graphics.getFontHeight() * 2, 0);
        } else
        {
            Graphics.drawString(techPriorityLabel, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 0);
            Graphics.drawString(techOrderLabel, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 20 + Graphics.getFontHeight(), 0);
        }
        // rowY is the first priority row; the currency heading sits 3 rows lower and its radios 5
        // and 6 rows lower.
        int rowY = maxHeight * 2 + (GameDialogs.panelRect[4] + 40);
        int textY = rowY + (ImageDrawer.getHeight(8551, 0) - maxHeight) / 2;
        ImageDrawer.draw(8551, GameDialogs.panelRect[0] + 30, rowY, 0);
        Graphics.drawString(TextTable.getText(2545, "di_\u4f18\u5148\u4f4e\u7b49\u7ea7\u79d1\u6280", null), GameDialogs.panelRect[0] + 30 + 4 + ImageDrawer.getWidth(8551, 0), textY, 0);
        ImageDrawer.draw(8551, GameDialogs.panelRect[0] + 30, rowY + maxHeight, 0);
        Graphics.drawString(TextTable.getText(2546, "di_\u4f18\u5148\u9ad8\u7b49\u7ea7\u79d1\u6280", null), GameDialogs.panelRect[0] + 30 + 4 + ImageDrawer.getWidth(8551, 0), textY + maxHeight, 0);
        if(techPriorityChoice == 0)
            ImageDrawer.draw(8552, GameDialogs.panelRect[0] + 30, rowY, 0);
        else
            ImageDrawer.draw(8552, GameDialogs.panelRect[0] + 30, rowY + maxHeight, 0);
        Graphics.drawString(TextTable.getText(2547, "di_\u9009\u62e9\u5347\u7ea7\u8d27\u5e01", null), GameDialogs.panelRect[0] + 10, maxHeight * 3 + rowY, 0);
        ImageDrawer.draw(8551, GameDialogs.panelRect[0] + 30, maxHeight * 5 + rowY, 0);
        Graphics.drawString(TextTable.getText(2548, "di_\u4f7f\u7528\u94dc\u94b1\u6216\u767d\u94f6", null), GameDialogs.panelRect[0] + 30 + 4 + ImageDrawer.getWidth(8551, 0), maxHeight * 5 + textY, 0);
        ImageDrawer.draw(8551, GameDialogs.panelRect[0] + 30, maxHeight * 6 + rowY, 0);
        Graphics.drawString(TextTable.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null), GameDialogs.panelRect[0] + 30 + 4 + ImageDrawer.getWidth(8551, 0), textY + maxHeight * 6, 0);
        if(techCoinChoice == 0)
            ImageDrawer.draw(8552, GameDialogs.panelRect[0] + 30, rowY + maxHeight * 5, 0);
        else
            ImageDrawer.draw(8552, GameDialogs.panelRect[0] + 30, rowY + maxHeight * 6, 0);
    }

    /**
     * The expedition settings page is drawn and driven by ExpeditionPanel with mode 15; pageState
     * and subPage are set here so update and drawPanel route to it.
     */
    static void openVipBoost()
    {
        currentItemIndex = findIndex(ITEM_SWEEP, vipItemIds);
        ExpeditionPanel.startExpedition(itemPrices, 15, vipBoostX, vipBoostY, vipBoostTime, vipBoostLevel);
        pageState = 1;
        subPage = 5;
    }

    /**
     * Refreshes the shared index before delegating; ExpeditionPanel.update's result follows the
     * same 0-to-close rule.
     */
    static int updateVipBoost()
    {
        currentItemIndex = findIndex(ITEM_SWEEP, vipItemIds);
        return ExpeditionPanel.update();
    }

    static void drawVipBoost()
    {
        ExpeditionPanel.draw();
    }

    /**
     * Builds the auto-help buttons: 0 toggle, 1 record, 2 return.
     */
    static void openAutoHelp()
    {
        String names[] = {
            "autohelp_open", "autohelp_record", "autohelp_return"
        };
        CommandGroupTable.removeGroup("autohelparmy", true);
        CommandGroupTable.addGroup("autohelparmy");
        SpriteCache.addEntry(names[0], btnWidth, btnHeight);
        CommandGroupTable.addItem("autohelparmy", names[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
        SpriteCache.addEntry(names[1], btnWidth, btnHeight);
        CommandGroupTable.addItem("autohelparmy", names[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
        SpriteCache.addEntry(names[2], btnWidth, btnHeight);
        CommandGroupTable.addItem("autohelparmy", names[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
        panelState = 0;
    }

    /**
     * One frame of the auto-help page; returns 0 to close it, including after a toggle, or -1 to
     * stay.
     */
    static int updateAutoHelp()
    {
        int status = CommandGroupTable.hitTest("autohelparmy");
        currentItemIndex = findIndex(ITEM_AUTO_HELP_ARMY, vipItemIds);
        if(status == 0)
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                saveVipItemSwitch(ITEM_AUTO_HELP_ARMY, FLAG_OFF);
            } else
            if(vipItemStates[currentItemIndex] == FLAG_OFF)
                saveVipItemSwitch(ITEM_AUTO_HELP_ARMY, FLAG_ON);
            return 0;
        }
        if(status == 1)
        {
            sendVipRecord(ITEM_AUTO_HELP_ARMY);
            TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else
        if(status == 2)
            return 0;
        // Radio rows are one line and four lines below panel top + 40, matching drawAutoHelp; true
        // selects the first row.
        if(InputState.isPressedIn(1, GameDialogs.panelRect[0] + 30, GameDialogs.panelRect[4] + 40 + Graphics.getFontHeight(), ImageDrawer.getWidth(8551, 0) + 4 + Graphics.stringWidth("\u4f7f\u7528\u94dc\u94b1"), ImageDrawer.getHeight(8551, 0)))
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            useCoinForHelp = true;
        }
        if(InputState.isPressedIn(1, GameDialogs.panelRect[0] + 30, GameDialogs.panelRect[4] + 40 + Graphics.getFontHeight() * 4, ImageDrawer.getWidth(8551, 0) + 4 + Graphics.stringWidth("\u4f7f\u7528\u9ec4\u91d1"), ImageDrawer.getHeight(8551, 0)))
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            useCoinForHelp = false;
        }
        return -1;
    }

    /**
     * Draws the auto-help page under title 1014 with the description and two currency radios.
     */
    static void drawAutoHelp()
    {
        int pressedState = 2;
        GameDialogs.showMessageShort((short)1014);
        TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        if(vipItemStates[currentItemIndex] == FLAG_OFF)
            TipPanel.drawButton(40, CommandGroupTable.getPositions("autohelparmy")[0][0], CommandGroupTable.getPositions("autohelparmy")[0][1], buttonIcons[5], InputState.isPressedIn(1, CommandGroupTable.getPositions("autohelparmy")[0][0], CommandGroupTable.getPositions("autohelparmy")[0][1], btnWidth, btnHeight) ? 2 : 0);
        else
            TipPanel.drawButton(40, CommandGroupTable.getPositions("autohelparmy")[0][0], CommandGroupTable.getPositions("autohelparmy")[0][1], buttonIcons[10], InputState.isPressedIn(1, CommandGroupTable.getPositions("autohelparmy")[0][0], CommandGroupTable.getPositions("autohelparmy")[0][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(40, CommandGroupTable.getPositions("autohelparmy")[1][0], CommandGroupTable.getPositions("autohelparmy")[1][1], buttonIcons[4], InputState.isPressedIn(1, CommandGroupTable.getPositions("autohelparmy")[1][0], CommandGroupTable.getPositions("autohelparmy")[1][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(40, CommandGroupTable.getPositions("autohelparmy")[2][0], CommandGroupTable.getPositions("autohelparmy")[2][1], buttonIcons[7], !InputState.isPressedIn(1, CommandGroupTable.getPositions("autohelparmy")[2][0], CommandGroupTable.getPositions("autohelparmy")[2][1], btnWidth, btnHeight) ? 0 : pressedState);
        resetColor();
        Graphics.drawString(autoRescueDesc, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 20, 0);
        int pstartY = GameDialogs.panelRect[4] + 40;
        int py = Graphics.getFontHeight() + pstartY;
        int textY = py + (ImageDrawer.getHeight(8551, 0) - Graphics.getFontHeight()) / 2;
        ImageDrawer.draw(8551, GameDialogs.panelRect[0] + 30, py, 0);
        Graphics.drawString(TextTable.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null), GameDialogs.panelRect[0] + 30 + 4 + ImageDrawer.getWidth(8551, 0), textY, 0);
        ImageDrawer.draw(8551, GameDialogs.panelRect[0] + 30, Graphics.getFontHeight() * 3 + py, 0);
        Graphics.drawString(TextTable.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null), GameDialogs.panelRect[0] + 30 + 4 + ImageDrawer.getWidth(8551, 0), textY + Graphics.getFontHeight() * 3, 0);
        if(useCoinForHelp)
            ImageDrawer.draw(8552, GameDialogs.panelRect[0] + 30, py, 0);
        else
            ImageDrawer.draw(8552, GameDialogs.panelRect[0] + 30, py + Graphics.getFontHeight() * 3, 0);
    }

    /**
     * Builds the timed-loyalty buttons: 0 toggle, 1 record, 2 return.
     */
    static void openAutoHonest()
    {
        String names[] = {
            "autohonest_open", "autohonest_record", "autohonest_return"
        };
        CommandGroupTable.removeGroup("autoaddhonest", true);
        CommandGroupTable.addGroup("autoaddhonest");
        SpriteCache.addEntry(names[0], btnWidth, btnHeight);
        CommandGroupTable.addItem("autoaddhonest", names[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
        SpriteCache.addEntry(names[1], btnWidth, btnHeight);
        CommandGroupTable.addItem("autoaddhonest", names[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
        SpriteCache.addEntry(names[2], btnWidth, btnHeight);
        CommandGroupTable.addItem("autoaddhonest", names[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
        panelState = 0;
    }

    /**
     * One frame of the timed-loyalty page (item 12); returns 0 to close it, including after a
     * toggle, or -1 to stay.
     */
    static int updateAutoHonest()
    {
        int status = CommandGroupTable.hitTest("autoaddhonest");
        currentItemIndex = findIndex(ITEM_TIMED_HONEST, vipItemIds);
        if(status == 0)
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                saveVipItemSwitch(ITEM_TIMED_HONEST, FLAG_OFF);
            } else
            if(vipItemStates[currentItemIndex] == FLAG_OFF)
                saveVipItemSwitch(ITEM_TIMED_HONEST, FLAG_ON);
            return 0;
        }
        if(status == 1)
        {
            sendVipRecord(ITEM_TIMED_HONEST);
            TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else
        if(status == 2)
            return 0;
        // Radio rows are one line and four lines below panel top + 50, matching drawAutoHonest;
        // the first row sets useCoinForHonest.
        if(InputState.isPressedIn(1, GameDialogs.panelRect[0] + 30, GameDialogs.panelRect[4] + 50 + Graphics.getFontHeight(), ImageDrawer.getWidth(8551, 0) + 2 + Graphics.stringWidth("\u4f7f\u7528\u94dc\u94b1"), ImageDrawer.getHeight(8551, 0)))
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            useCoinForHonest = true;
        }
        if(InputState.isPressedIn(1, GameDialogs.panelRect[0] + 30, GameDialogs.panelRect[4] + 50 + Graphics.getFontHeight() * 4, ImageDrawer.getWidth(8551, 0) + 2 + Graphics.stringWidth("\u4f7f\u7528\u9ec4\u91d1"), ImageDrawer.getHeight(8551, 0)))
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            useCoinForHonest = false;
        }
        return -1;
    }

    /**
     * Per-frame input handling for the whole screen; returns 0 only from the main page when its
     * return button is pressed, otherwise -1.
     */
    public static int update()
    {
        int result = 0;
        // While a TipPanel dialog shows, only the dialog gets input.
        if(TipPanel.isDialogShowing())
        {
            int choice = TipPanel.getDialogResult();
            if(choice == 0)
            {
                // Choice 0 on the one-key loyalty page answers the low-gold confirm opened by
                // updateOneAddHonest and goes to the recharge page. Other choices just release the
                // modal lock.
                if(pageState == 1 && subPage == 0)
                {
                    pageState = 2;
                    Recharge.init();
                    InputState.resetKeys();
                } else
                if(pageState == 1 && subPage == 2)
                    TipPanel.setModal(false);
                else
                    TipPanel.setModal(false);
            } else
            if(choice == 1)
                TipPanel.setModal(false);
        } else
        {
            if(pageState == 0)
            {
                // The main page handles input only when HdWidgets reports a non-zero state.
                if(HdWidgets.getState() != 0)
                    result = updateMainPage();
                return result;
            }
            if(pageState == 2)
            {
                // Recharge.run returning 0 goes back to the main page.
                if(Recharge.run() == 0)
                    pageState = 0;
            } else
            if(pageState == 1)
            {
                // A 0 from updateDialog closes one level: from a record list or picker back to the
                // feature page, or from the feature page back to the main page.
                if(GameDialogs.updateDialog() == 0)
                {
                    if(panelState != 0)
                    {
                        panelState = 0;
                        InputState.resetKeys();
                    } else
                    {
                        InputState.resetKeys();
                        pageState = 0;
                    }
                    return -1;
                }
                // Each feature answers 0 to close; a page in panelState 2 runs the record list
                // instead of its own controls.
                if(subPage == 0)
                {
                    if(updateOneAddHonest() == 0)
                        pageState = 0;
                } else
                if(subPage == 1)
                {
                    if(updateOneAddCollect() == 0)
                        pageState = 0;
                } else
                if(subPage == 2)
                {
                    if(panelState == 2)
                    {
                        if(checkRecordClosed() == 0)
                            panelState = 0;
                    } else
                    if(autoPowerState() == 0)
                        pageState = 0;
                } else
                if(subPage == 3)
                {
                    if(panelState == 2)
                    {
                        if(checkRecordClosed() == 0)
                            panelState = 0;
                    } else
                    if(panelState == 3)
                    {
                        // The picker result is 0 for return, -1 for nothing and a 1-based index
                        // for a pick.
                        int choice = readBuildSelection();
                        if(choice == 0)
                        {
                            // The main page and the affairs page are drawn here so the page behind
                            // the closed picker shows at once.
                            drawMainPage();
                            drawAutoAffairs();
                            panelState = 0;
                        } else
                        if(choice > 0)
                        {
                            // The 1-based pick becomes an index into buildIds and buildNames,
                            // where 0 is the placeholder.
                            choice--;
                            buildChoice = (byte)choice;
                            drawMainPage();
                            drawAutoAffairs();
                            affairChoiceText = buildNames[buildChoice];
                            panelState = 0;
                        }
                    } else
                    if(updateAutoAffairs() == 0)
                        pageState = 0;
                } else
                if(subPage == 4)
                {
                    if(panelState == 2)
                    {
                        if(checkRecordClosed() == 0)
                            panelState = 0;
                    } else
                    if(panelState == 4)
                    {
                        // Same convention as the building picker; the chosen name labels the
                        // chooser button.
                        int choice = updateTechPage();
                        if(choice == 0)
                        {
                            panelState = 0;
                        } else
                        if(choice > 0)
                        {
                            panelState = 0;
                            techChoice = (byte)(choice - 1);
                            techChoiceText = techNames[techChoice];
                        }
                    } else
                    if(updateAutoTech() == 0)
                        pageState = 0;
                } else
                if(subPage == 5)
                {
                    if(panelState == 2)
                    {
                        if(checkRecordClosed() == 0)
                            panelState = 0;
                    } else
                    if(updateVipBoost() == 0)
                        pageState = 0;
                } else
                if(subPage == 6)
                {
                    if(panelState == 2)
                    {
                        if(checkRecordClosed() == 0)
                            panelState = 0;
                    } else
                    if(updateAutoHelp() == 0)
                        pageState = 0;
                } else
                if(subPage == 7)
                {
                    if(panelState == 2)
                    {
                        if(checkRecordClosed() == 0)
                            panelState = 0;
                    } else
                    if(updateAutoHonest() == 0)
                        pageState = 0;
                } else
                if(subPage == 8)
                {
                    if(panelState == 2)
                    {
                        if(checkRecordClosed() == 0)
                            panelState = 0;
                    } else
                    if(updateVipAuto() == 0)
                        pageState = 0;
                } else
                if(subPage == 9)
                {
                    if(panelState == 2)
                    {
                        if(checkRecordClosed() == 0)
                            panelState = 0;
                    } else
                    if(updateAutoCap() == 0)
                        pageState = 0;
                } else
                if(subPage == 10)
                {
                    if(panelState == 2)
                    {
                        if(checkRecordClosed() == 0)
                            panelState = 0;
                    } else
                    if(updateAutoSave() == 0)
                        pageState = 0;
                }
            }
        }
        // Reached from the dialog, recharge and feature branches, so only the main page can hand
        // back 0.
        return -1;
    }

    // index of id in ids, or -1
    static short findIndex(short id, short ids[])
    {
        // Linear scan; with duplicate ids the first match wins, and an empty array gives -1.
        for(short i = 0; i < ids.length; i++)
            if(id == ids[i])
                return i;

        return -1;
    }

    /**
     * Lets other code switch between the main, feature and recharge pages directly.
     */
    public static void setPageState(int state)
    {
        pageState = state;
    }

    /**
     * Rebuilds a cell group for one page of the item grid. A page from 1 to pageCount - 1 gets
     * pageItemCount cells, the last page gets lastPageItems cells, and any other value leaves the
     * group empty.
     */
    static void layoutItemPage(int page, String group)
    {
        short originX = itemGridOrigin[0];
        short originY = itemGridOrigin[1];
        CommandGroupTable.removeGroup(group, true);
        CommandGroupTable.addGroup(group);
        if(page > 0 && page < pageCount)
        {
            shownItemCount = pageItemCount;
            int x = originX;
            int y = originY;
            // Cells sit on a 5-pixel column step and a 2-pixel row step from itemGridOrigin,
            // starting a new row when i is a non-zero multiple of columns.
            for(int i = 0; i < pageItemCount; i++)
            {
                String names[] = new String[pageItemCount];
                names[i] = group + "name" + i;
                SpriteCache.addEntry(names[i], cellWidth, cellHeight);
                if(i < pageItemCount)
                {
                    if(i != 0 && i % columns == 0)
                    {
                        short rowStart = itemGridOrigin[0];
                        y += cellHeight + 2;
                        CommandGroupTable.addItem(group, names[i], rowStart, y);
                        x = rowStart + (cellWidth + 5);
                    } else
                    {
                        CommandGroupTable.addItem(group, names[i], x, y);
                        x += cellWidth + 5;
                    }
                }
            }

        } else
        if(page == pageCount)
        {
            shownItemCount = lastPageItems;
            int x = originX;
            int y = originY;
            for(int i = 0; i < lastPageItems; i++)
            {
                String names[] = new String[lastPageItems];
                names[i] = group + "name" + i;
                SpriteCache.addEntry(names[i], cellWidth, cellHeight);
                if(i < shownItemCount)
                {
                    if(i != 0 && i % columns == 0)
                    {
                        short rowStart = itemGridOrigin[0];
                        y += cellHeight + 2;
                        CommandGroupTable.addItem(group, names[i], rowStart, y);
                        x = rowStart + (cellWidth + 5);
                    } else
                    {
                        CommandGroupTable.addItem(group, names[i], x, y);
                        x += cellWidth + 5;
                    }
                }
            }

        }
    }

    /**
     * Reads the VIP info reply in a fixed order: status, trial level, trial time, level, exp, next
     * level, max exp, then the owned, locked, current and next-level lists, each preceded by its
     * count. It then switches to page 83 and rebuilds the layout.
     */
    public static void parseVipInfo(String name)
    {
        vipInfoStatus = DataReader.readByte(name);
        // A -1 status carries only a message, which is shown and nothing else changes.
        if(vipInfoStatus == -1)
        {
            TipPanel.showConfirm(DataReader.readString(name), 1);
        } else
        {
            trialVipLevel = DataReader.readByte(name);
            trialTimeLeft = DataReader.readLong(name);
            currentVipLevel = DataReader.readByte(name);
            vipExp = DataReader.readLong(name);
            // Negative exp is clamped to 0 so the bar and the upgrade hint never go below zero.
            if(vipExp < 0L)
                vipExp = 0L;
            nextVipLevel = DataReader.readByte(name);
            vipMaxExp = DataReader.readLong(name);
            // Each owned entry is three fields: id, value and on/off state.
            short ownedCount = DataReader.readShort(name);
            vipItemIds = new short[ownedCount];
            vipItemValues = new short[ownedCount];
            vipItemStates = new byte[ownedCount];
            for(int i = 0; i < ownedCount; i++)
            {
                vipItemIds[i] = DataReader.readShort(name);
                vipItemValues[i] = DataReader.readShort(name);
                vipItemStates[i] = DataReader.readByte(name);
            }

            // Each locked entry is an id and the VIP level it needs.
            short lockedCount = DataReader.readShort(name);
            vipNeedIds = new short[lockedCount];
            vipNeedLevels = new short[lockedCount];
            for(int i = 0; i < lockedCount; i++)
            {
                vipNeedIds[i] = DataReader.readShort(name);
                vipNeedLevels[i] = DataReader.readShort(name);
            }

            // The current-level lines fill both vipItemTitles and curLevelDescs with the same
            // strings.
            short curCount = DataReader.readShort(name);
            curLevelDescs = new String[curCount];
            vipItemTitles = new String[curCount];
            for(int i = 0; i < curCount; i++)
            {
                vipItemTitles[i] = DataReader.readString(name);
                curLevelDescs[i] = vipItemTitles[i];
            }

            short nextCount = DataReader.readShort(name);
            nextLevelDescs = new String[nextCount];
            vipItemDescs = new String[nextCount];
            for(int i = 0; i < nextCount; i++)
            {
                vipItemDescs[i] = DataReader.readString(name);
                nextLevelDescs[i] = vipItemDescs[i];
            }

            // Owned ids fill the front of itemCodes and locked ids follow, so locked items appear
            // after all owned ones in the grid.
            itemCount = ownedCount + lockedCount;
            itemCodes = new short[itemCount];
            for(int i = 0; i < ownedCount; i++)
                itemCodes[i] = vipItemIds[i];

            for(int i = 0; i < lockedCount; i++)
                itemCodes[ownedCount + i] = vipNeedIds[i];

            vipTitle = "VIP" + (int)currentVipLevel;
            vipLevel = currentVipLevel;
            // With a next level, the hint shows the exp still needed: max exp 500 and exp 320 give
            // 180. A next level of 0 or below leaves the hint empty.
            if(nextVipLevel <= 0)
                vipUpgradeHint = "";
            else
                vipUpgradeHint = TextTable.getText(2624, "re_\u518d\u5145\u503c\u5347\u7ea7VIP", new String[][] {
                    {
                        "\u9ec4\u91d1", "" + (vipMaxExp - vipExp)
                    }, {
                        "\u7b49\u7ea7", "" + (int)nextVipLevel
                    }
                });
            // Unless vipMode is 2, the current page is stored as the page to go back to.
            if(vipMode != 2)
                PageManager.setReturnPage(PageManager.getCurrentPage());
            PageManager.switchPage(83);
            pageState = 0;
            panelState = 0;
            // layoutPanels rebuilds the header, buttons, tabs and item grid from the fresh data.
            layoutPanels();
            TipPanel.setModal(false);
        }
    }

    /**
     * Queues packet 25121 carrying only the item id; the buffer name includes the id so requests
     * for different items use different buffers.
     */
    public static void requestVipItem(short itemId)
    {
        String bufferName = "reqvipItem" + (int)itemId;
        DataReader.create(bufferName);
        DataReader.writeShort(bufferName, itemId);
        byte data[] = DataReader.toBytes(bufferName);
        DataReader.release(bufferName);
        PacketBuffer.addPacket((short)25121, data);
        TipPanel.afterRequest();
    }

    /**
     * Queues packet 25122 with the item id, any settings the item needs, and the new state. Item 5
     * sends short 5, int autoPowerValue, byte state; item 7 sends the chosen tech id, priority,
     * currency and state. Item 1 and ids with no branch send only the id.
     */
    public static void saveVipItemSwitch(short itemId, int state)
    {
        // Recorded so onVipSwitchResult knows whether to relabel the show/hide-VIP cell.
        lastVipItemId = itemId;
        String bufferName = "vipitemIdSwitch" + (int)itemId;
        DataReader.create(bufferName);
        DataReader.writeShort(bufferName, itemId);
        if(itemId != 1)
        {
            if(itemId == 12)
            {
                // Currency flags are inverted on the wire: true is sent as 0 and false as 1.
                DataReader.writeByte(bufferName, (byte)(useCoinForHonest ? 0 : 1));
                DataReader.writeByte(bufferName, (byte)state);
            } else
            if(itemId == 5)
            {
                DataReader.writeInt(bufferName, autoPowerValue);
                DataReader.writeByte(bufferName, (byte)state);
            } else
            if(itemId == 6)
            {
                // Sends the chosen building id, which is -1 when the placeholder is chosen.
                DataReader.writeInt(bufferName, buildIds[buildChoice]);
                DataReader.writeByte(bufferName, affairPriority);
                DataReader.writeByte(bufferName, (byte)state);
            } else
            if(itemId == 7)
            {
                DataReader.writeInt(bufferName, techIds[techChoice]);
                DataReader.writeByte(bufferName, techPriorityChoice);
                DataReader.writeByte(bufferName, techCoinChoice);
                DataReader.writeByte(bufferName, (byte)state);
            } else
            if(itemId == 9)
            {
                DataReader.writeByte(bufferName, (byte)(useCoinForHelp ? 0 : 1));
                DataReader.writeByte(bufferName, (byte)state);
            } else
            if(itemId == 8)
            {
                // Items 8 and 10 let ExpeditionPanel write their settings and state.
                ExpeditionPanel.writeSettings(bufferName, (byte)state);
            } else
            if(itemId == 10)
            {
                ExpeditionPanel.writeSettings(bufferName, (byte)state);
            } else
            if(itemId == 13)
            {
                DataReader.writeInt(bufferName, capValue);
                DataReader.writeByte(bufferName, (byte)(useCoinForCap ? 0 : 1));
                DataReader.writeByte(bufferName, (byte)state);
            } else
            if(itemId == 4)
            {
                DataReader.writeByte(bufferName, (byte)state);
            } else
            if(itemId == 14)
            {
                if(useCoinForSave)
                    DataReader.writeByte(bufferName, (byte)0);
                else
                    DataReader.writeByte(bufferName, (byte)1);
                DataReader.writeByte(bufferName, (byte)state);
            }
        }
        byte data[] = DataReader.toBytes(bufferName);
        DataReader.release(bufferName);
        PacketBuffer.addPacket((short)25122, data);
    }

    /**
     * Creates the named buffer and queues its bytes under packetId with nothing written by this
     * method.
     */
    public static void sendSavedItem(short packetId, String bufferName)
    {
        DataReader.create(bufferName);
        byte data[] = DataReader.toBytes(bufferName);
        DataReader.release(bufferName);
        PacketBuffer.addPacket(packetId, data);
    }

    /**
     * Draws the timed-loyalty page under title 1005 with the wrapped description and two currency
     * radios.
     */
    static void drawAutoHonest()
    {
        GameDialogs.showMessageShort((short)1005);
        TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        if(vipItemStates[currentItemIndex] == FLAG_OFF)
            TipPanel.drawButton(40, CommandGroupTable.getPositions("autoaddhonest")[0][0], CommandGroupTable.getPositions("autoaddhonest")[0][1], buttonIcons[5], InputState.isPressedIn(1, CommandGroupTable.getPositions("autoaddhonest")[0][0], CommandGroupTable.getPositions("autoaddhonest")[0][1], btnWidth, btnHeight) ? 2 : 0);
        else
            TipPanel.drawButton(40, CommandGroupTable.getPositions("autoaddhonest")[0][0], CommandGroupTable.getPositions("autoaddhonest")[0][1], buttonIcons[10], InputState.isPressedIn(1, CommandGroupTable.getPositions("autoaddhonest")[0][0], CommandGroupTable.getPositions("autoaddhonest")[0][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(40, CommandGroupTable.getPositions("autoaddhonest")[1][0], CommandGroupTable.getPositions("autoaddhonest")[1][1], buttonIcons[4], InputState.isPressedIn(1, CommandGroupTable.getPositions("autoaddhonest")[1][0], CommandGroupTable.getPositions("autoaddhonest")[1][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(40, CommandGroupTable.getPositions("autoaddhonest")[2][0], CommandGroupTable.getPositions("autoaddhonest")[2][1], buttonIcons[7], InputState.isPressedIn(1, CommandGroupTable.getPositions("autoaddhonest")[2][0], CommandGroupTable.getPositions("autoaddhonest")[2][1], btnWidth, btnHeight) ? 2 : 0);
        resetColor();
        Graphics.drawWrapped(timedHonestDesc, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[2] - 20, 50);
        int pstartY = GameDialogs.panelRect[4] + 50;
        int py = Graphics.getFontHeight() + pstartY;
        int textY = py + (ImageDrawer.getHeight(8551, 0) - Graphics.getFontHeight()) / 2;
        ImageDrawer.draw(8551, GameDialogs.panelRect[0] + 30, py, 0);
        Graphics.drawString(TextTable.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null), GameDialogs.panelRect[0] + 30 + 2 + ImageDrawer.getWidth(8551, 0), textY, 0);
        ImageDrawer.draw(8551, GameDialogs.panelRect[0] + 30, Graphics.getFontHeight() * 3 + py, 0);
        Graphics.drawString(TextTable.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null), GameDialogs.panelRect[0] + 30 + 2 + ImageDrawer.getWidth(8551, 0), textY + Graphics.getFontHeight() * 3, 0);
        if(useCoinForHonest)
            ImageDrawer.draw(8552, GameDialogs.panelRect[0] + 30, py, 0);
        else
            ImageDrawer.draw(8552, GameDialogs.panelRect[0] + 30, py + Graphics.getFontHeight() * 3, 0);
    }

    /**
     * Opens the expedition settings for item 10 with mode 16, routing update and drawPanel to
     * subPage 8.
     */
    static void openVipAuto()
    {
        currentItemIndex = findIndex(ITEM_AUTO_PASS, vipItemIds);
        ExpeditionPanel.startExpedition(itemPrices, 16, vipBoostX, vipBoostY, vipBoostTime, vipBoostLevel);
        pageState = 1;
        subPage = 8;
    }

    static int updateVipAuto()
    {
        currentItemIndex = findIndex(ITEM_AUTO_PASS, vipItemIds);
        return ExpeditionPanel.update();
    }

    static void drawVipAuto()
    {
        ExpeditionPanel.draw();
    }

    /**
     * Builds the auto-persuade buttons (0 toggle, 1 record, 2 return) and the threshold box beside
     * the set-value label, sized to fit four digits plus 20 pixels.
     */
    static void openAutoCap()
    {
        String names[] = {
            "autocap_open", "autocap_record", "autocap_return"
        };
        CommandGroupTable.removeGroup("autocap", true);
        CommandGroupTable.addGroup("autocap");
        SpriteCache.addEntry(names[0], btnWidth, btnHeight);
        CommandGroupTable.addItem("autocap", names[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
        SpriteCache.addEntry(names[1], btnWidth, btnHeight);
        CommandGroupTable.addItem("autocap", names[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
        SpriteCache.addEntry(names[2], btnWidth, btnHeight);
        CommandGroupTable.addItem("autocap", names[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
        autoCapInputRect = (new short[] {
            (short)(GameDialogs.panelRect[0] + 10 + Graphics.stringWidth(powerDownSetDesc) + 5), (short)(GameDialogs.panelRect[4] + 10 + (Graphics.getFontHeight() - TipPanel.getButtonHeight(11)) / 2), (short)(Graphics.stringWidth("8888") + 20), (short)TipPanel.getButtonHeight(11)
        });
        panelState = 0;
        // Closes any input left under this key from an earlier visit.
        InputState.closeInput("autocap_inputtext");
        InputState.resetKeys();
    }

    /**
     * One frame of the auto-persuade page (item 13); returns 0 to close it or -1 to stay.
     */
    static int updateAutoCap()
    {
        int result = 0;
        int status = CommandGroupTable.hitTest("autocap");
        currentItemIndex = findIndex(ITEM_AUTO_PERSUADE, vipItemIds);
        if(status == 0)
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                saveVipItemSwitch(ITEM_AUTO_PERSUADE, FLAG_OFF);
            } else
            if(vipItemStates[currentItemIndex] == FLAG_OFF)
            {
                // Platform 3 input is clamped only here: 30 becomes 40 and 150 becomes 120.
                if(AppState.getPlatform() == 3)
                {
                    if(capValue < 40)
                        capValue = 40;
                    else
                    if(capValue > 120)
                        capValue = 120;
                }
                saveVipItemSwitch(ITEM_AUTO_PERSUADE, FLAG_ON);
            }
        } else
        {
            if(status == 1)
            {
                sendVipRecord(ITEM_AUTO_PERSUADE);
                TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
            } else
            if(status == 2)
                return result;
            if(AppState.getPlatform() == 3)
            {
                // While off, platform 3 reads the inline field back into capValue every frame.
                if(vipItemStates[currentItemIndex] == FLAG_OFF)
                {
                    capValue = ScreenInfo.parseInt(InputState.readInlineText("autocap_inputtext", "" + capValue));
                    InputState.showInlineInput(1, "autocap_inputtext", "", "" + capValue, 0, 0, 3, 1, false);
                }
            } else
            {
                // Dialog input elsewhere is clamped to 40..120 when it changes, closing the input
                // and ending this frame early.
                String value = InputState.getText("autocap_inputtext");
                if(!value.equals("") && ScreenInfo.isNumeric(value))
                {
                    int v = ScreenInfo.parseInt(value);
                    if(capValue != v)
                    {
                        if(v < 40)
                            capValue = 40;
                        else
                        if(v > 120)
                            capValue = 120;
                        else
                            capValue = v;
                        InputState.closeInput("autocap_inputtext");
                        InputState.resetKeys();
                        return -1;
                    }
                }
            }
            // Radio rows are one line and four lines below panel top + 60, matching drawAutoCap.
            if(InputState.isPressedIn(1, GameDialogs.panelRect[0] + 30, GameDialogs.panelRect[4] + 60 + Graphics.getFontHeight(), ImageDrawer.getWidth(8551, 0) + 2 + Graphics.stringWidth("\u4f7f\u7528\u94dc\u94b1"), ImageDrawer.getHeight(8551, 0)))
            {
                if(vipItemStates[currentItemIndex] == FLAG_ON)
                {
                    TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                    return -1;
                }
                useCoinForCap = true;
            }
            if(InputState.isPressedIn(1, GameDialogs.panelRect[0] + 30, GameDialogs.panelRect[4] + 60 + Graphics.getFontHeight() * 4, ImageDrawer.getWidth(8551, 0) + 2 + Graphics.stringWidth("\u4f7f\u7528\u9ec4\u91d1"), ImageDrawer.getHeight(8551, 0)))
            {
                if(vipItemStates[currentItemIndex] == FLAG_ON)
                {
                    TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                    return -1;
                }
                useCoinForCap = false;
            }
            // Tapping the box opens the dialog on platforms other than 3, and is refused with tip
            // 2549 while the switch is on.
            if(InputState.isPressedIn(1, autoCapInputRect[0], autoCapInputRect[1], autoCapInputRect[2], autoCapInputRect[3]))
            {
                if(vipItemStates[currentItemIndex] == FLAG_ON)
                {
                    TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                    return -1;
                }
                if(AppState.getPlatform() != 3)
                {
                    InputState.openInputDialog("autocap_inputtext", TextTable.getText(2531, "di_\u81ea\u52a8\u529d\u964d", null), "" + capValue, 0, 1, 3, 1, false);
                    InputState.resetKeys();
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the auto-persuade page under title 1017 with the same blinking caret as drawAutoPower.
     */
    static void drawAutoCap()
    {
        GameDialogs.showMessageShort((short)1017);
        TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        if(AppState.getPlatform() == 3)
        {
            long now = ScreenInfo.currentTime();
            long elapsed = now - lastTickTime;
            if(elapsed >= 1000L)
                lastTickTime = now;
            String power = "" + capValue;
            String shown = elapsed <= 500L && vipItemStates[currentItemIndex] == FLAG_OFF ? capValue + "|" : capValue + " ";
            TipPanel.drawInputBox(autoCapInputRect[0], autoCapInputRect[1], autoCapInputRect[2], autoCapInputRect[3], shown, false);
        } else
        {
            TipPanel.drawInputBox(autoCapInputRect[0], autoCapInputRect[1], autoCapInputRect[2], autoCapInputRect[3], "" + capValue, false);
        }
        resetColor();
        Graphics.drawString(powerDownSetDesc, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 0);
        Graphics.drawWrapped(autoPowerDownDesc, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10 + TipPanel.getButtonHeight(11), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10 + TipPanel.getButtonHeight(11), GameDialogs.panelRect[2] - 20, 50);
        if(vipItemStates[currentItemIndex] == FLAG_OFF)
            TipPanel.drawButton(40, CommandGroupTable.getPositions("autocap")[0][0], CommandGroupTable.getPositions("autocap")[0][1], buttonIcons[5], InputState.isPressedIn(1, CommandGroupTable.getPositions("autocap")[0][0], CommandGroupTable.getPositions("autocap")[0][1], btnWidth, btnHeight) ? 2 : 0);
        else
            TipPanel.drawButton(40, CommandGroupTable.getPositions("autocap")[0][0], CommandGroupTable.getPositions("autocap")[0][1], buttonIcons[10], InputState.isPressedIn(1, CommandGroupTable.getPositions("autocap")[0][0], CommandGroupTable.getPositions("autocap")[0][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(40, CommandGroupTable.getPositions("autocap")[1][0], CommandGroupTable.getPositions("autocap")[1][1], buttonIcons[4], InputState.isPressedIn(1, CommandGroupTable.getPositions("autocap")[1][0], CommandGroupTable.getPositions("autocap")[1][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(40, CommandGroupTable.getPositions("autocap")[2][0], CommandGroupTable.getPositions("autocap")[2][1], buttonIcons[7], InputState.isPressedIn(1, CommandGroupTable.getPositions("autocap")[2][0], CommandGroupTable.getPositions("autocap")[2][1], btnWidth, btnHeight) ? 2 : 0);
        int pstartY = GameDialogs.panelRect[4] + 60;
        int py = Graphics.getFontHeight() + pstartY;
        int textY = py + (ImageDrawer.getHeight(8551, 0) - Graphics.getFontHeight()) / 2;
        ImageDrawer.draw(8551, GameDialogs.panelRect[0] + 30, py, 0);
        Graphics.drawString(TextTable.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null), GameDialogs.panelRect[0] + 30 + 2 + ImageDrawer.getWidth(8551, 0), textY, 0);
        ImageDrawer.draw(8551, GameDialogs.panelRect[0] + 30, Graphics.getFontHeight() * 3 + py, 0);
        Graphics.drawString(TextTable.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null), GameDialogs.panelRect[0] + 30 + 2 + ImageDrawer.getWidth(8551, 0), textY + Graphics.getFontHeight() * 3, 0);
        if(useCoinForCap)
            ImageDrawer.draw(8552, GameDialogs.panelRect[0] + 30, py, 0);
        else
            ImageDrawer.draw(8552, GameDialogs.panelRect[0] + 30, py + Graphics.getFontHeight() * 3, 0);
    }

    /**
     * Builds the auto-rescue buttons: 0 toggle, 1 record, 2 return.
     */
    static void openAutoSave()
    {
        String names[] = {
            "autosave_open", "autosave_record", "autosave_return"
        };
        CommandGroupTable.removeGroup("autosave", true);
        CommandGroupTable.addGroup("autosave");
        SpriteCache.addEntry(names[0], btnWidth, btnHeight);
        CommandGroupTable.addItem("autosave", names[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
        SpriteCache.addEntry(names[1], btnWidth, btnHeight);
        CommandGroupTable.addItem("autosave", names[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
        SpriteCache.addEntry(names[2], btnWidth, btnHeight);
        CommandGroupTable.addItem("autosave", names[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
        panelState = 0;
    }

    /**
     * One frame of the auto-rescue page (item 14); returns 0 to close it, including after a
     * toggle, or -1 to stay.
     */
    static int updateAutoSave()
    {
        int status = CommandGroupTable.hitTest("autosave");
        currentItemIndex = findIndex(ITEM_AUTO_RESCUE, vipItemIds);
        if(status == 0)
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                saveVipItemSwitch(ITEM_AUTO_RESCUE, FLAG_OFF);
            } else
            if(vipItemStates[currentItemIndex] == FLAG_OFF)
                saveVipItemSwitch(ITEM_AUTO_RESCUE, FLAG_ON);
            return 0;
        }
        if(status == 1)
        {
            sendVipRecord(ITEM_AUTO_RESCUE);
            TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else
        if(status == 2)
            return 0;
        // Radio rows are one line and four lines below panel top + 30, matching drawAutoSave's
        // rows at top + 10 + line + 20.
        if(InputState.isPressedIn(1, GameDialogs.panelRect[0] + 30, GameDialogs.panelRect[4] + 30 + Graphics.getFontHeight(), ImageDrawer.getWidth(8551, 0) + 2 + Graphics.stringWidth("\u4f7f\u7528\u94dc\u94b1"), ImageDrawer.getHeight(8551, 0)))
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            useCoinForSave = true;
        }
        if(InputState.isPressedIn(1, GameDialogs.panelRect[0] + 30, GameDialogs.panelRect[4] + 30 + Graphics.getFontHeight() * 4, ImageDrawer.getWidth(8551, 0) + 2 + Graphics.stringWidth("\u4f7f\u7528\u9ec4\u91d1"), ImageDrawer.getHeight(8551, 0)))
        {
            if(vipItemStates[currentItemIndex] == FLAG_ON)
            {
                TipPanel.showTip(TextTable.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            useCoinForSave = false;
        }
        return -1;
    }

    /**
     * Draws the auto-rescue page under title 1003 with the description and two currency radios.
     */
    static void drawAutoSave()
    {
        int pressedState = 2;
        GameDialogs.showMessageShort((short)1003);
        TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        if(vipItemStates[currentItemIndex] == FLAG_OFF)
            TipPanel.drawButton(40, CommandGroupTable.getPositions("autosave")[0][0], CommandGroupTable.getPositions("autosave")[0][1], buttonIcons[5], InputState.isPressedIn(1, CommandGroupTable.getPositions("autosave")[0][0], CommandGroupTable.getPositions("autosave")[0][1], btnWidth, btnHeight) ? 2 : 0);
        else
            TipPanel.drawButton(40, CommandGroupTable.getPositions("autosave")[0][0], CommandGroupTable.getPositions("autosave")[0][1], buttonIcons[10], InputState.isPressedIn(1, CommandGroupTable.getPositions("autosave")[0][0], CommandGroupTable.getPositions("autosave")[0][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(40, CommandGroupTable.getPositions("autosave")[1][0], CommandGroupTable.getPositions("autosave")[1][1], buttonIcons[4], InputState.isPressedIn(1, CommandGroupTable.getPositions("autosave")[1][0], CommandGroupTable.getPositions("autosave")[1][1], btnWidth, btnHeight) ? 2 : 0);
        TipPanel.drawButton(40, CommandGroupTable.getPositions("autosave")[2][0], CommandGroupTable.getPositions("autosave")[2][1], buttonIcons[7], !InputState.isPressedIn(1, CommandGroupTable.getPositions("autosave")[2][0], CommandGroupTable.getPositions("autosave")[2][1], btnWidth, btnHeight) ? 0 : pressedState);
        resetColor();
        Graphics.drawString(autoRecoverDesc, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 0);
        int py = GameDialogs.panelRect[4] + 10 + Graphics.getFontHeight() + 20;
        int textY = py + (ImageDrawer.getHeight(8551, 0) - Graphics.getFontHeight()) / 2;
        String text = TextTable.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null);
        ImageDrawer.draw(8551, GameDialogs.panelRect[0] + 30, py, 0);
        Graphics.drawString(text, GameDialogs.panelRect[0] + 30 + 2 + ImageDrawer.getWidth(8551, 0), textY, 0);
        String goldText = TextTable.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null);
        ImageDrawer.draw(8551, GameDialogs.panelRect[0] + 30, Graphics.getFontHeight() * 3 + py, 0);
        Graphics.drawString(goldText, GameDialogs.panelRect[0] + 30 + 2 + ImageDrawer.getWidth(8551, 0), textY + Graphics.getFontHeight() * 3, 0);
        if(useCoinForSave)
            ImageDrawer.draw(8552, GameDialogs.panelRect[0] + 30, py, 0);
        else
            ImageDrawer.draw(8552, GameDialogs.panelRect[0] + 30, py + Graphics.getFontHeight() * 3, 0);
    }

    /**
     * Queues packet 25124 from a fresh buffer with nothing written to it.
     */
    public static void sendOneAddHonest()
    {
        DataReader.create("vipOneAddHonestDec");
        byte data[] = DataReader.toBytes("vipOneAddHonestDec");
        DataReader.release("vipOneAddHonestDec");
        PacketBuffer.addPacket((short)25124, data);
    }

    /**
     * Per-frame drawing that mirrors the branches of update, so each state draws the controls that
     * update reads.
     */
    public static void drawPanel()
    {
        if(TipPanel.isDialogShowing())
        {
            TipPanel.drawDialog();
        } else
        if(pageState == 0)
        {
            // The main page draws the backdrop, the frame around panelRect, then the header and
            // tabs.
            GameDialogs.drawBak();
            HdWidgets.drawFrame(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 1004);
            drawMainPage();
        } else
        if(pageState == 2)
            Recharge.draw();
        else
        if(pageState == 1)
            if(subPage == 0)
                drawOneAddHonest();
            else
            if(subPage == 1)
                drawOneAddCollect();
            else
            if(subPage == 2)
            {
                if(panelState == 2)
                    drawRecordPage();
                else
                    drawAutoPower();
            } else
            if(subPage == 3)
            {
                if(panelState == 2)
                    drawRecordPage();
                else
                if(panelState == 3)
                    drawBuildPage();
                else
                    drawAutoAffairs();
            } else
            if(subPage == 4)
            {
                if(panelState == 2)
                    drawRecordPage();
                else
                if(panelState == 4)
                    drawTechPage();
                else
                    drawAutoTech();
            } else
            if(subPage == 5)
            {
                if(panelState == 2)
                    drawRecordPage();
                else
                    drawVipBoost();
            } else
            if(subPage == 6)
            {
                if(panelState == 2)
                    drawRecordPage();
                else
                    drawAutoHelp();
            } else
            if(subPage == 7)
            {
                if(panelState == 2)
                    drawRecordPage();
                else
                    drawAutoHonest();
            } else
            if(subPage == 8)
            {
                if(panelState == 2)
                    drawRecordPage();
                else
                    drawVipAuto();
            } else
            if(subPage == 9)
            {
                if(panelState == 2)
                    drawRecordPage();
                else
                    drawAutoCap();
            } else
            if(subPage == 10)
            {
                if(panelState == 2)
                    drawRecordPage();
                else
                    drawAutoSave();
            }
    }

    /**
     * Records the mode for parseVipInfo, shows the waiting tip and queues packet 25120; the reply
     * reaches parseVipInfo.
     */
    public static void requestVipInfo(int value)
    {
    	vipMode = value;
        TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        sendSavedItem((short)25120, "vipmaininfo");
    }

    /**
     * The first byte of the reply is skipped and the description that follows is kept in
     * honestDesc.
     */
    public static void loadOneAddDesc(String name)
    {
        DataReader.readByte(name);
        honestDesc = DataReader.readString(name);
    }

    /**
     * Queues packet 25123 with the item id; the reply reaches onVipRecord.
     */
    public static void sendVipRecord(short itemId)
    {
        String bufferName = "vipitemIdRecord" + (int)itemId;
        DataReader.create(bufferName);
        DataReader.writeShort(bufferName, itemId);
        byte data[] = DataReader.toBytes(bufferName);
        DataReader.release(bufferName);
        PacketBuffer.addPacket((short)25123, data);
    }

    /**
     * Splits the content area into an 80-pixel header and a body that reaches down to just above
     * the bottom button row, both inset 25 pixels from the sides. The buttons and tabs are built
     * after this, since they read these rectangles.
     */
    static void layoutPanels()
    {
        panelRect = GameDialogs.getContentRect();
        headerRect = (new short[] {
            (short)(panelRect[0] + 25), (short)(panelRect[1] + GameDialogs.baseY + 15), (short)(panelRect[2] - 50), 80
        });
        bodyRect = (new short[] {
            (short)(panelRect[0] + 25), (short)(headerRect[1] + headerRect[3] + 15), headerRect[2], (short)(panelRect[1] + panelRect[3] - (TipPanel.getButtonHeight(40) + 25) - (headerRect[1] + headerRect[3] + 15))
        });
        GameDialogs.clearGameHd();
        initVipButtons();
        initVipLabelMenu();
    }

    /**
     * Reads the reply to requestVipItem: a status byte (-1 shows its text), an action code naming
     * the item, then that item's fields. It updates the item's state and settings and opens its
     * page.
     */
    public static void applyVipData(String name)
    {
        if(DataReader.readByte(name) == -1)
        {
            TipPanel.showTip(DataReader.readString(name), 1);
            TipPanel.setModal(false);
            return;
        }
        short actionCode = DataReader.readShort(name);
        if(actionCode == 1)
        {
            honestDesc = DataReader.readString(name);
            honestCostCoin = DataReader.readLong(name);
            honestCostGold = DataReader.readLong(name);
            addCostExtra1 = DataReader.readLong(name);
            addCostExtra2 = DataReader.readLong(name);
            pageState = 1;
            subPage = 0;
            openOneAddHonest();
            TipPanel.setModal(false);
        } else
        if(actionCode == 12)
        {
            // The second byte is the currency flag, where 0 means the first radio, matching the
            // inverted encoding sent by saveVipItemSwitch.
            byte stateA = DataReader.readByte(name);
            byte stateB = DataReader.readByte(name);
            short idx = findIndex(ITEM_TIMED_HONEST, vipItemIds);
            vipItemStates[idx] = stateA;
            useCoinForHonest = stateB == 0;
            pageState = 1;
            subPage = 7;
            openAutoHonest();
            TipPanel.setModal(false);
        } else
        if(actionCode == 5)
        {
            byte stateA = DataReader.readByte(name);
            short amount = DataReader.readShort(name);
            short idx = findIndex(ITEM_AUTO_POWER, vipItemIds);
            vipItemStates[idx] = stateA;
            autoPowerValue = amount;
            pageState = 1;
            subPage = 2;
            openAutoPower();
            TipPanel.setModal(false);
        } else
        if(actionCode == 6)
        {
            // The preselected building arrives as a byte and is compared with the int ids below;
            // if none matches, the placeholder at index 0 stays chosen.
            byte selectedId = DataReader.readByte(name);
            byte priority = DataReader.readByte(name);
            byte state = DataReader.readByte(name);
            buildChoice = 0;
            // The server's count excludes the placeholder, so 4 buildings give buildCount 5.
            buildCount = (byte)(DataReader.readByte(name) + 1);
            buildIds = new int[buildCount];
            buildNames = new String[buildCount];
            buildIds[0] = -1;
            buildNames[0] = TextTable.getText(2573, "di_\u4e0d\u9700\u4f18\u5148", null);
            for(int i = 1; i < buildCount; i++)
            {
                buildIds[i] = DataReader.readInt(name);
                buildNames[i] = DataReader.readString(name);
                if(buildIds[i] == selectedId)
                    buildChoice = (byte)i;
            }

            short idx = findIndex(ITEM_AUTO_AFFAIRS, vipItemIds);
            vipItemStates[idx] = state;
            affairPriority = priority;
            affairChoiceText = buildNames[buildChoice];
            pageState = 1;
            subPage = 3;
            openAutoAffairs();
            TipPanel.setModal(false);
        } else
        if(actionCode == 7)
        {
            byte selectedId = DataReader.readByte(name);
            byte priority = DataReader.readByte(name);
            byte coin = DataReader.readByte(name);
            byte state = DataReader.readByte(name);
            // The tech list is built like the building list, with placeholder id -1 at index 0.
            techTotal = (byte)(DataReader.readByte(name) + 1);
            techChoice = 0;
            techIds = new int[techTotal];
            techNames = new String[techTotal];
            techIds[0] = -1;
            techNames[0] = TextTable.getText(2573, "di_\u4e0d\u9700\u4f18\u5148", null);
            for(int i = 1; i < techTotal; i++)
            {
                techIds[i] = DataReader.readInt(name);
                techNames[i] = DataReader.readString(name);
                if(techIds[i] == selectedId)
                    techChoice = (byte)i;
            }

            short idx = findIndex(ITEM_AUTO_TECH, vipItemIds);
            vipItemStates[idx] = state;
            techPriorityChoice = priority;
            techCoinChoice = coin;
            techChoiceText = techNames[techChoice];
            pageState = 1;
            subPage = 4;
            openAutoTech();
            TipPanel.setModal(false);
        } else
        if(actionCode == 9)
        {
            byte stateA = DataReader.readByte(name);
            useCoinForHelp = DataReader.readByte(name) == 0;
            short idx = findIndex(ITEM_AUTO_HELP_ARMY, vipItemIds);
            vipItemStates[idx] = stateA;
            pageState = 1;
            subPage = 6;
            openAutoHelp();
            TipPanel.setModal(false);
        } else
        if(actionCode == 8)
        {
            byte stateA = DataReader.readByte(name);
            vipBoostX = DataReader.readInt(name);
            vipBoostY = DataReader.readInt(name);
            vipBoostTime = DataReader.readLong(name);
            vipBoostLevel = DataReader.readByte(name);
            byte count = DataReader.readByte(name);
            short idx = findIndex(ITEM_SWEEP, vipItemIds);
            vipItemStates[idx] = stateA;
            // A count of 0 keeps whatever price arrays an earlier reply left.
            if(count > 0)
            {
                itemPrices = new long[count];
                itemCounts = new short[count];
                itemDays = new short[count];
                for(int i = 0; i < count; i++)
                {
                    itemPrices[i] = DataReader.readLong(name);
                    itemCounts[i] = DataReader.readShort(name);
                    itemDays[i] = DataReader.readShort(name);
                }

            }
            // openVipBoost sets pageState and subPage itself.
            openVipBoost();
            TipPanel.setModal(false);
        } else
        if(actionCode == 10)
        {
            byte stateA = DataReader.readByte(name);
            vipBoostX = DataReader.readInt(name);
            vipBoostY = DataReader.readInt(name);
            vipBoostTime = DataReader.readLong(name);
            vipBoostLevel = DataReader.readByte(name);
            byte count = DataReader.readByte(name);
            short idx = findIndex(ITEM_AUTO_PASS, vipItemIds);
            vipItemStates[idx] = stateA;
            if(count > 0)
            {
                itemPrices = new long[count];
                itemCounts = new short[count];
                itemDays = new short[count];
                for(int i = 0; i < count; i++)
                {
                    itemPrices[i] = DataReader.readLong(name);
                    itemCounts[i] = DataReader.readShort(name);
                    itemDays[i] = DataReader.readShort(name);
                }

            }
            // Item 10 has one extra trailing byte, read into defaultCmd.
            defaultCmd = DataReader.readByte(name);
            openVipAuto();
            TipPanel.setModal(false);
        } else
        if(actionCode == 13)
        {
            byte stateA = DataReader.readByte(name);
            short cap = DataReader.readShort(name);
            byte stateB = DataReader.readByte(name);
            short idx = findIndex(ITEM_AUTO_PERSUADE, vipItemIds);
            vipItemStates[idx] = stateA;
            capValue = cap;
            useCoinForCap = stateB == 0;
            pageState = 1;
            subPage = 9;
            openAutoCap();
            TipPanel.setModal(false);
        } else
        if(actionCode == 14)
        {
            byte stateA = DataReader.readByte(name);
            byte stateB = DataReader.readByte(name);
            short idx = findIndex(ITEM_AUTO_RESCUE, vipItemIds);
            vipItemStates[idx] = stateA;
            useCoinForSave = stateB == 0;
            pageState = 1;
            subPage = 10;
            openAutoSave();
            TipPanel.setModal(false);
        }
    }

    /**
     * The main page answers 0 when its return button is pressed; otherwise the tabs get the frame.
     */
    static int updateMainPage()
    {
        int result;
        if(updateVipButtons() == 0)
        {
            result = 0;
        } else
        {
            updateVipTabs();
            result = -1;
        }
        return result;
    }

    /**
     * Reads the switch reply: item id, outcome and message. An empty message is replaced with
     * result=n, so outcome 3 shows result=3.
     */
    public static void onVipSwitchResult(String name)
    {
        short itemId = DataReader.readShort(name);
        byte outcome = DataReader.readByte(name);
        String message = DataReader.readString(name);
        TipPanel.showTip(message.equals("") ? "result=" + (int)outcome : message, 1);
        short idx = findIndex(itemId, vipItemIds);
        // Outcome 0 turns the item off and 1 or more turns it on; a negative outcome leaves the
        // state as it was.
        if(outcome == 0)
            vipItemStates[idx] = 0;
        else
        if(outcome >= 1)
            vipItemStates[idx] = 1;
        // Uses the id of the last switch sent, not the reply's id, to decide whether to relabel
        // the show/hide-VIP cell. The label is written at slot 0 of the fixed item table, which
        // holds the show/hide-VIP entry.
        if(lastVipItemId == 4)
        {
            if(vipItemStates[idx] == 0)
                itemLabels[0] = TextTable.getText(2550, "di_\u663e\u793aVIP", null);
            else
            if(vipItemStates[idx] == 1)
                itemLabels[0] = TextTable.getText(2551, "di_\u9690\u85cfVIP", null);
        }
    }

    static void drawMainPage()
    {
        drawVipHeader();
        drawVipTabs();
    }

    /**
     * Reads the record reply: a status byte, an int count and that many lines. A -1 status is
     * ignored. Setting panelState to 2 makes update and drawPanel show the list on the current
     * feature page.
     */
    public static void onVipRecord(String name)
    {
        if(DataReader.readByte(name) != -1)
        {
            int count = DataReader.readInt(name);
            recordLines = new String[count];
            for(int i = 0; i < count; i++)
                recordLines[i] = DataReader.readString(name);

            TipPanel.setModal(false);
            panelState = 2;
            buildRecordList();
        }
    }

    /**
     * Builds the buy and return buttons in the buyVipCom menu: buy at the top right beside the
     * header, return at the bottom right of the panel.
     */
    static void initVipButtons()
    {
        buttonGapX = 5;
        buttonGapY = 10;
        confirmBtnRect = (new int[] {
            panelRect[0] + panelRect[2] - 25 - TipPanel.getButtonWidth(40), headerRect[1] - 5, TipPanel.getButtonWidth(40), TipPanel.getButtonHeight(40)
        });
        returnBtnRect = (new int[] {
            panelRect[0] + panelRect[2] - 25 - TipPanel.getButtonWidth(40), panelRect[1] + panelRect[3] - 15 - TipPanel.getButtonHeight(40), TipPanel.getButtonWidth(40), TipPanel.getButtonHeight(40)
        });
        buttonStyle = 1;
        MenuGroup.removeGroup(buyVipComName, true);
        MenuGroup.addGroup(buyVipComName);
        CommandBuffer.addButton("vipbuy", 40, 2557, 2557, TextTable.getText(2232, "di_\u8d2d\u4e70", null), TipPanel.getButtonWidth(8));
        MenuGroup.addRollItem(buyVipComName, "vipbuy", confirmBtnRect[0], confirmBtnRect[1]);
        CommandBuffer.addButton("vipreturn", 40, 2547, 2547, "\u8fd4\u56de", TipPanel.getButtonWidth(40));
        MenuGroup.addRollItem(buyVipComName, "vipreturn", returnBtnRect[0], returnBtnRect[1]);
    }

    /**
     * Returns 0 when return is activated and -1 otherwise. A hit counts only when the returned
     * name ends in 2; the suffix is stripped to get the command name. Buy opens the recharge page.
     */
    static int updateVipButtons()
    {
        int result = 0;
        String hit = MenuGroup.handleInput(buyVipComName, 3);
        if(hit.endsWith("2"))
        {
            String command = hit.substring(0, hit.length() - 1);
            if(command.equals("vipbuy"))
            {
                pageState = 2;
                Recharge.init();
                InputState.resetKeys();
            } else
            if(command.equals("vipreturn"))
                return result;
        }
        return -1;
    }

    /**
     * Draws the header: the buttons, the level badge or plain frame, the upgrade hint, the trial
     * countdown, and the exp bar with its numbers.
     */
    static void drawVipHeader()
    {
        int clip[] = Graphics.getClip();
        Graphics.setClip(headerRect[0], headerRect[1], headerRect[2], headerRect[3]);
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        MenuGroup.draw(buyVipComName, true, true);
        Graphics.setColor(vipTextColors[0]);
        int frameWidth = ImageDrawer.getWidth(1032, 0);
        // Without a VIP level only frame image 1032 and the hint are drawn.
        if(vipLevel <= 0)
        {
            ImageDrawer.draw(1032, headerRect[0] + 10, headerRect[1], 0);
            TipPanel.drawOutlinedString(vipUpgradeHint, headerRect[0] + frameWidth + 30, headerRect[1] + 7, 1125928, 10452794, 0);
        } else
        {
            int badgeWidth = ImageDrawer.getWidth(1029, 0);
            int badgeHeight = ImageDrawer.getHeight(1029, 0);
            // Image 1030 is a strip of ten equal-width digit glyphs, cut out by drawRegion at
            // digit * digitWidth.
            int digitWidth = ImageDrawer.getWidth(1030, 0) / 10;
            int digitHeight = ImageDrawer.getHeight(1030, 0);
            short top = headerRect[1];
            int badgeX = headerRect[0] + 10 + (ImageDrawer.getWidth(1032, 0) - ImageDrawer.getWidth(1029, 0)) / 2;
            ImageDrawer.draw(1029, badgeX, top, 0);
            // Two-digit levels draw the tens digit left of the units digit; level 12 cuts glyph 1
            // and then glyph 2, right-aligned to the badge's lower corner.
            if(vipLevel > 9)
            {
                ImageDrawer.drawRegion(1030, badgeX + badgeWidth - digitWidth * 2, top + badgeHeight - digitHeight, vipLevel / 10 * digitWidth, 0, digitWidth, digitHeight, 0, true);
                ImageDrawer.drawRegion(1030, badgeX + badgeWidth - digitWidth, top + badgeHeight - digitHeight, vipLevel % 10 * digitWidth, 0, digitWidth, digitHeight, 0, true);
            } else
            {
                ImageDrawer.drawRegion(1030, badgeX + badgeWidth - digitWidth, top + badgeHeight - digitHeight, vipLevel * digitWidth, 0, digitWidth, digitHeight, 0, true);
            }
            TipPanel.drawOutlinedString(vipUpgradeHint, headerRect[0] + frameWidth + 30, headerRect[1] + 7, 1125928, 10452794, 0);
        }
        // The trial label and countdown show while a trial level above 0 is set.
        if(trialVipLevel > 0 || trialVipLevel > vipLevel)
        {
            TipPanel.drawOutlinedString("VIP" + (int)trialVipLevel + "\u4f53\u9a8c:", bodyRect[0] + 480, bodyRect[1], 1125928, 10452794, 0);
            // Takes one second off trialTimeLeft each time more than a second has passed since the
            // last step.
            if(PageManager.currentTime() - lastDecayTime > 1000L)
            {
                lastDecayTime = PageManager.currentTime();
                trialTimeLeft -= 1000L;
            }
            // Once the trial time reaches zero, fresh VIP info is requested in place of the
            // countdown.
            if(trialTimeLeft <= 0L)
                sendSavedItem((short)25120, "vipmaininfo");
            else
                TipPanel.drawCountdown(trialTimeLeft / 1000L, 6, bodyRect[0] + 490 + Graphics.stringWidth("VIP" + (int)trialVipLevel + "\u4f53\u9a8c:"), bodyRect[1] + 5);
        }
        // The bar is centred horizontally 15 pixels above the header's bottom edge.
        int barY = headerRect[1] + headerRect[3] - 15;
        // The fill is proportional, for example 320 of 500 exp fills 64% of the bar. At max level
        // or when vipMaxExp is 0, a full bar is shown to avoid dividing by zero.
        if(vipExp < vipMaxExp && vipMaxExp > 0L)
        {
            ImageDrawer.draw(1054, (screenWidth - ImageDrawer.getWidth(1054, 0)) / 2, barY - ImageDrawer.getHeight(1054, 0) / 2, 0);
            ImageDrawer.drawRegion(1055, (screenWidth - ImageDrawer.getWidth(1055, 0)) / 2, barY - ImageDrawer.getHeight(1055, 0) / 2, 0, 0, (int)(ImageDrawer.getWidth(1055, 0) * vipExp / vipMaxExp), ImageDrawer.getHeight(1055, 0), 0, true);
            ImageDrawer.draw(1056, (screenWidth - ImageDrawer.getWidth(1054, 0)) / 2 - 5, barY - ImageDrawer.getHeight(1056, 0) / 2, 0);
            ImageDrawer.draw(1056, (screenWidth + ImageDrawer.getWidth(1054, 0)) / 2 - ImageDrawer.getWidth(1056, 0) + 5, barY - ImageDrawer.getHeight(1056, 0) / 2, 2);
            ImageDrawer.draw(1057, (int)((screenWidth - ImageDrawer.getWidth(1055, 0)) / 2 + ImageDrawer.getWidth(1055, 0) * vipExp / vipMaxExp - ImageDrawer.getWidth(1057, 0) / 2), barY - ImageDrawer.getHeight(1057, 0) / 2, 0);
        } else
        {
            ImageDrawer.draw(1054, (screenWidth - ImageDrawer.getWidth(1054, 0)) / 2, barY - ImageDrawer.getHeight(1054, 0) / 2, 0);
            ImageDrawer.drawRegion(1055, (screenWidth - ImageDrawer.getWidth(1055, 0)) / 2, barY - ImageDrawer.getHeight(1055, 0) / 2, 0, 0, ImageDrawer.getWidth(1055, 0), ImageDrawer.getHeight(1055, 0), 0, true);
            ImageDrawer.draw(1056, (screenWidth - ImageDrawer.getWidth(1054, 0)) / 2 - 5, barY - ImageDrawer.getHeight(1056, 0) / 2, 0);
            ImageDrawer.draw(1056, (screenWidth + ImageDrawer.getWidth(1054, 0)) / 2 - ImageDrawer.getWidth(1056, 0) + 5, barY - ImageDrawer.getHeight(1056, 0) / 2, 2);
            ImageDrawer.draw(1057, (screenWidth - ImageDrawer.getWidth(1055, 0)) / 2 + ImageDrawer.getWidth(1055, 0) - ImageDrawer.getWidth(1057, 0) / 2, barY - ImageDrawer.getHeight(1057, 0) / 2, 0);
        }
        // The width returned by the first call places the exp figure so it ends at screen centre;
        // the symbol 11 after it returns its own width, and the second figure follows.
        int numberWidth = HdWidgets.drawNumber(11, (int)vipExp, -1, screenWidth, barY - ImageDrawer.getHeight(1054, 0) / 2, false);
        HdWidgets.drawNumber(11, (int)vipExp, -1, screenWidth / 2 - numberWidth, barY - ImageDrawer.getHeight(1054, 0) / 2, true);
        int slashWidth = HdWidgets.drawSymbol(11, 11, screenWidth / 2, barY - ImageDrawer.getHeight(1054, 0) / 2);
        // With vipMaxExp 0 the exp figure is shown on both sides.
        if(vipMaxExp == 0L)
            HdWidgets.drawNumber(11, (int)vipExp, -1, slashWidth + screenWidth / 2, barY - ImageDrawer.getHeight(1054, 0) / 2, true);
        else
            HdWidgets.drawNumber(11, (int)vipMaxExp, -1, slashWidth + screenWidth / 2, barY - ImageDrawer.getHeight(1054, 0) / 2, true);
    }

    /**
     * Resets the two-tab control over the body rect, adds one tab per vipLabelItems entry, and
     * lays out the item grid, which is the first tab.
     */
    static void initVipLabelMenu()
    {
        TabControl.reset("VIP_Lable_Menu");
        TabControl.setRect("VIP_Lable_Menu", new short[] {
            bodyRect[0], (short)(bodyRect[1] - 5), bodyRect[2], (short)(bodyRect[3] + 5)
        });
        TabControl.setStyle("VIP_Lable_Menu", 34, 1);
        for(int i = 0; i < vipLabelItems.length; i++)
        {
            // The tab size is 52 in the large-tab configuration and 44 otherwise.
            if(GameConfig.isLargeTab())
                TabControl.addTab("VIP_Lable_Menu", vipLabelItems[i], "", false, (byte)52);
            else
                TabControl.addTab("VIP_Lable_Menu", vipLabelItems[i], "", false, (byte)44);
        }

        initItemPage();
    }

    /**
     * On the frame the tab changes, only the new tab's init runs; after that the tab's update runs
     * each frame.
     */
    static int updateVipTabs()
    {
        byte previousTab = vipTab;
        TabControl.update("VIP_Lable_Menu", 3);
        vipTab = (byte)TabControl.getSelected("VIP_Lable_Menu");
        if(previousTab != vipTab)
        {
            if(vipTab == 0)
                initItemPage();
            else
            if(vipTab == 1)
                initLevelPage();
        } else
        if(vipTab == 0)
            updateItemPage();
        else
        if(vipTab == 1)
            updateLevelPage();
        return -1;
    }

    /**
     * Draws the tab strip and then the page of the selected tab.
     */
    static void drawVipTabs()
    {
        TabControl.draw("VIP_Lable_Menu");
        if(vipTab == 0)
            drawItemPage();
        else
        if(vipTab == 1)
            drawLevelPage();
    }

    /**
     * Fills the fixed icon, label and type tables, sizes the grid to fit the body below the tabs,
     * computes the page counts, and lays out page 1 along with the pager when more pages exist.
     */
    static void initItemPage()
    {
        gridPaddingX = 10;
        gridPaddingY = 10;
        int tabHeight = HdWidgets.getTabHeight(1);
        itemGridRect = (new short[] {
            (short)(bodyRect[0] + gridPaddingX), (short)(bodyRect[1] + tabHeight), (short)(bodyRect[2] - gridPaddingX * 2), (short)(bodyRect[3] - tabHeight - 5)
        });
        // Cell size is the size of background image 8087.
        cellWidth = ImageDrawer.getWidth(8087, 0);
        cellHeight = ImageDrawer.getHeight(8087, 0);
        pageStyle = 1;
        pageIndex = 1;
        itemIcons = new short[itemCount];
        itemLabels = new String[itemCount];
        itemTypes = new short[itemCount];
        // Slots 0 to 11 have fixed icons, labels and item ids; any slot from 12 on gets a generic
        // label and type -1.
        for(int i = 0; i < itemIcons.length; i++)
        {
            if(i == 0)
            {
                itemIcons[i] = 8586;
                // Without a real or trial VIP level, or without the show/hide-VIP item among the
                // owned ones, the cell always reads "show VIP"; else that item's state picks it.
                short showIdx = findIndex(ITEM_SHOW_VIP, vipItemIds);
                if(trialVipLevel <= 0 && currentVipLevel <= 0 || showIdx < 0)
                    itemLabels[i] = TextTable.getText(2550, "di_\u663e\u793aVIP", null);
                else
                if(vipItemStates[showIdx] == 0)
                    itemLabels[i] = TextTable.getText(2550, "di_\u663e\u793aVIP", null);
                else
                if(vipItemStates[showIdx] == 1)
                    itemLabels[i] = TextTable.getText(2551, "di_\u9690\u85cfVIP", null);
                itemTypes[i] = 4;
            } else
            if(i == 1)
            {
                itemIcons[i] = 1034;
                itemLabels[i] = TextTable.getText(2522, "di_\u4e00\u952e\u52a0\u5fe0", null);
                itemTypes[i] = 1;
            } else
            if(i == 2)
            {
                itemIcons[i] = 1035;
                itemLabels[i] = TextTable.getText(2523, "di_\u4e00\u952e\u5f81\u6536", null);
                itemTypes[i] = 2;
            } else
            if(i == 3)
            {
                itemIcons[i] = 1037;
                itemLabels[i] = TextTable.getText(2524, "di_\u81ea\u52a8\u52a0\u4f53", null);
                itemTypes[i] = 5;
            } else
            if(i == 4)
            {
                itemIcons[i] = 1040;
                itemLabels[i] = TextTable.getText(2525, "di_\u81ea\u52a8\u5185\u653f", null);
                itemTypes[i] = 6;
            } else
            if(i == 5)
            {
                itemIcons[i] = 1039;
                itemLabels[i] = TextTable.getText(2526, "di_\u81ea\u52a8\u79d1\u6280", null);
                itemTypes[i] = 7;
            } else
            if(i == 6)
            {
                itemIcons[i] = 1033;
                itemLabels[i] = TextTable.getText(2527, "di_\u626b\u8361\u9ec4\u5dfe", null);
                itemTypes[i] = 8;
            } else
            if(i == 7)
            {
                itemIcons[i] = 1038;
                itemLabels[i] = TextTable.getText(2528, "di_\u81ea\u52a8\u6551\u5175", null);
                itemTypes[i] = 9;
            } else
            if(i == 8)
            {
                itemIcons[i] = 1036;
                itemLabels[i] = TextTable.getText(2529, "di_\u81ea\u52a8\u95ef\u5173", null);
                itemTypes[i] = 10;
            } else
            if(i == 9)
            {
                itemIcons[i] = 1031;
                itemLabels[i] = TextTable.getText(2530, "di_\u5b9a\u65f6\u52a0\u5fe0", null);
                itemTypes[i] = 12;
            } else
            if(i == 10)
            {
                itemIcons[i] = 1041;
                itemLabels[i] = TextTable.getText(2531, "di_\u81ea\u52a8\u529d\u964d", null);
                itemTypes[i] = 13;
            } else
            if(i == 11)
            {
                itemIcons[i] = 1042;
                itemLabels[i] = TextTable.getText(2532, "di_\u81ea\u52a8\u8425\u6551", null);
                itemTypes[i] = 14;
            } else
            {
                itemIcons[i] = 633;
                itemLabels[i] = "other " + i;
                itemTypes[i] = -1;
            }
        }

        // 20 pixels of margin are removed and each cell needs 10 pixels of spacing: a 600-wide
        // grid with 90-wide cells gives 580 / 100 = 5 columns. Both counts are at least 1.
        columns = (itemGridRect[2] - 20) / (10 + cellWidth);
        columns = columns < 1 ? 1 : columns;
        rows = (itemGridRect[3] - 20) / (10 + cellHeight);
        rows = rows < 1 ? 1 : rows;
        int gapX = (itemGridRect[2] - columns * cellWidth) / (columns + 1);
        int gapY = (itemGridRect[3] - rows * cellHeight) / (rows + 1);
        // A page holds at most columns * rows cells, fewer when itemCount is smaller.
        pageItemCount = itemCount < columns * rows ? itemCount : columns * rows;
        shownItemCount = pageItemCount;
        // Pages round up: 12 items with 10 per page give 2 pages, 20 give 2, and 0 items still
        // give 1.
        if(itemCount % (columns * rows) == 0)
            pageCount = (byte)(itemCount / (columns * rows));
        else
            pageCount = (byte)(itemCount / (columns * rows) + 1);
        if(pageCount == 0)
            pageCount = 1;
        // Last-page count: 12 items with 10 per page leave 2; an exact multiple gives a full page.
        lastPageItems = itemCount % (columns * rows);
        if(lastPageItems == 0)
            lastPageItems = shownItemCount;
        // The grid is centred in itemGridRect on both axes.
        int gridWidth = columns * cellWidth + (columns - 1) * gapX;
        int gridHeight = rows * cellHeight + (rows - 1) * gapY;
        short origin[] = new short[2];
        short left = itemGridRect[0];
        origin[0] = (short)((itemGridRect[2] - gridWidth) / 2 + left);
        origin[1] = (short)(itemGridRect[1] + (itemGridRect[3] - gridHeight) / 2);
        itemGridOrigin = origin;
        short originX = itemGridOrigin[0];
        short originY = itemGridOrigin[1];
        CommandGroupTable.removeGroup(vipCmPaintName, true);
        CommandGroupTable.addGroup(vipCmPaintName);
        String names[] = new String[pageItemCount];
        int x = originX;
        int y = originY;
        // Page 1 uses the computed gaps; later pages are laid out by layoutItemPage.
        for(int i = 0; i < pageItemCount; i++)
        {
            names[i] = vipCmPaintName + "name" + i;
            SpriteCache.addEntry(names[i], cellWidth, cellHeight);
            if(i < columns * rows)
            {
                if(i != 0 && i % columns == 0)
                {
                    short rowStart = itemGridOrigin[0];
                    y += cellHeight + gapY;
                    CommandGroupTable.addItem(vipCmPaintName, names[i], rowStart, y);
                    x = rowStart + (cellWidth + gapX);
                } else
                {
                    CommandGroupTable.addItem(vipCmPaintName, names[i], x, y);
                    x += cellWidth + gapX;
                }
            }
        }

        // Pager buttons are added only when the items need more than one page: 0 previous, 1 page
        // label, 2 next, centred in the body near its bottom edge.
        if(itemCount > columns * rows)
        {
            CommandGroupTable.removeGroup(vipBtnName, true);
            CommandGroupTable.addGroup(vipBtnName);
            int arrowHeight = ImageDrawer.getHeight(246, 0);
            int arrowWidth = ImageDrawer.getWidth(246, 0);
            int labelWidth = ImageDrawer.getWidth(7997, 0);
            int labelHeight = ImageDrawer.getHeight(7997, 0);
            pagerOffset = (new short[] {
                (short)((bodyRect[2] - arrowWidth * 2 - 20 - labelWidth) / 2), (short)(bodyRect[3] - 5 - arrowHeight)
            });
            int pagerX = bodyRect[0] + pagerOffset[0];
            int pagerY = bodyRect[1] + pagerOffset[1];
            String prevName = vipBtnName + "name0";
            SpriteCache.addEntry(prevName, arrowWidth, arrowHeight);
            CommandGroupTable.addItem(vipBtnName, prevName, pagerX, pagerY);
            String labelName = vipBtnName + "name1";
            SpriteCache.addEntry(labelName, labelWidth, labelHeight);
            CommandGroupTable.addItem(vipBtnName, labelName, pagerX + 10 + arrowWidth, pagerY);
            String nextName = vipBtnName + "name2";
            SpriteCache.addEntry(nextName, labelWidth, arrowHeight);
            CommandGroupTable.addItem(vipBtnName, nextName, arrowWidth + (pagerX + 20) + labelWidth, pagerY);
        }
    }

    /**
     * Handles taps on the item grid and the pager; always returns -1.
     */
    static int updateItemPage()
    {
        int hit = CommandGroupTable.hitTest(vipCmPaintName);
        if(hit >= 0)
        {
            // Turns a page-local cell into an itemCodes index: cell 3 on page 2 with 10 per page
            // gives 13.
            int idx = hit + (pageIndex - 1) * (columns * rows);
            // An item found among the locked ids shows tip 2552 and does nothing else.
            if(findIndex(itemCodes[idx], vipNeedIds) >= 0)
            {
                TipPanel.showTip(TextTable.getText(2552, "di_\u63d0\u793aVIP\u7b49\u7ea7\u4e0d\u8db3", null), 1);
                return -1;
            }
            // Most items request their details from the server; applyVipData opens the matching
            // page when the reply arrives.
            if(itemCodes[idx] == 1)
            {
                requestVipItem((short)1);
                TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
            } else
            if(itemCodes[idx] == 2)
            {
                // One-key collection needs no server data, so its page opens at once.
                pageState = 1;
                subPage = 1;
                openOneAddCollect();
            } else
            if(itemCodes[idx] == 5)
            {
                requestVipItem((short)5);
                TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
            } else
            if(itemCodes[idx] == 6)
            {
                requestVipItem((short)6);
                TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
            } else
            if(itemCodes[idx] == 7)
            {
                requestVipItem((short)7);
                TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
            } else
            if(itemCodes[idx] == 8)
            {
                requestVipItem((short)8);
                TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
            } else
            if(itemCodes[idx] == 9)
            {
                requestVipItem((short)9);
                TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
            } else
            if(itemCodes[idx] == 12)
            {
                // Timed loyalty opens its page at once with the local state and also requests
                // details; applyVipData reopens it with the server's values.
                pageState = 1;
                subPage = 7;
                openAutoHonest();
                requestVipItem((short)12);
                TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
            } else
            if(itemCodes[idx] == 10)
            {
                requestVipItem((short)10);
                TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
            } else
            if(itemCodes[idx] == 13)
            {
                requestVipItem((short)13);
                TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
            } else
            if(itemCodes[idx] == 14)
            {
                requestVipItem((short)14);
                TipPanel.showWaiting(TextTable.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
            } else
            if(itemCodes[idx] == 4)
            {
                // Show/hide-VIP toggles straight away; the cell's label changes in
                // onVipSwitchResult when the reply arrives.
                short showIdx = findIndex(ITEM_SHOW_VIP, vipItemIds);
                if(vipItemStates[showIdx] == 1)
                    saveVipItemSwitch(ITEM_SHOW_VIP, 0);
                else
                if(vipItemStates[showIdx] == 0)
                    saveVipItemSwitch(ITEM_SHOW_VIP, 1);
            }
        }
        if(itemCount > columns * rows)
        {
            int pagerHit = CommandGroupTable.hitTest(vipBtnName);
            // The previous arrow stops at page 1 and the next arrow stops at pageCount; a step
            // past either end is undone.
            if(pagerHit == 0)
            {
                pageIndex--;
                if(pageIndex >= 1)
                    layoutItemPage((int)pageIndex, vipCmPaintName);
                else
                    pageIndex = 1;
            } else
            if(pagerHit != 1 && pagerHit == 2)
            {
                pageIndex++;
                if(pageIndex <= pageCount)
                    layoutItemPage((int)pageIndex, vipCmPaintName);
                else
                    pageIndex = pageCount;
            }
        }
        return -1;
    }

    /**
     * Draws the grid frame, the pager when more than one page exists, and each shown cell with
     * icon, label, lock overlay and active effect.
     */
    static void drawItemPage()
    {
        TipPanel.drawBox(7, itemGridRect[0], itemGridRect[1], itemGridRect[2], itemGridRect[3]);
        if(itemCount > columns * rows)
        {
            ImageDrawer.draw(246, CommandGroupTable.getItemX(vipBtnName, vipBtnName + "name0"), CommandGroupTable.getItemY(vipBtnName, vipBtnName + "name0"), 0);
            ImageDrawer.draw(7997, CommandGroupTable.getItemX(vipBtnName, vipBtnName + "name1"), CommandGroupTable.getItemY(vipBtnName, vipBtnName + "name1"), 1);
            ImageDrawer.draw(245, CommandGroupTable.getItemX(vipBtnName, vipBtnName + "name2"), CommandGroupTable.getItemY(vipBtnName, vipBtnName + "name2"), 2);
            Graphics.setColor(16777215);
            TipPanel.drawPageNumber(CommandGroupTable.getItemX(vipBtnName, vipBtnName + "name1"), CommandGroupTable.getItemY(vipBtnName, vipBtnName + "name1"), 14, pageIndex, pageCount);
        }
        String names[] = new String[shownItemCount];
        int labelWidth = ImageDrawer.getWidth(8087, 0);
        for(int i = 0; i < shownItemCount; i++)
        {
            names[i] = vipCmPaintName + "name" + i;
            ImageDrawer.draw(8087, CommandGroupTable.getItemX(vipCmPaintName, names[i]), CommandGroupTable.getItemY(vipCmPaintName, names[i]), 0);
            // Index of this cell in itemCodes for the current page.
            int idx = (pageIndex - 1) * pageItemCount + i;
            // The item id is searched in itemTypes to find the slot holding its icon and label;
            // ids with no slot get only the cell background.
            short slot = findIndex(itemCodes[idx], itemTypes);
            if(slot != -1)
            {
                // Positive ids draw their icon centred near the top of the cell; other ids draw
                // image 8195.
                if(itemCodes[idx] > 0)
                {
                    int iconWidth = ImageDrawer.getWidth(itemIcons[slot], 0);
                    int cellW = SpriteCache.getWidth(names[i]);
                    short icon = itemIcons[slot];
                    int cellX = CommandGroupTable.getItemX(vipCmPaintName, names[i]);
                    ImageDrawer.draw(icon, (cellW - iconWidth) / 2 + cellX, CommandGroupTable.getItemY(vipCmPaintName, names[i]) + 5, 0);
                } else
                {
                    ImageDrawer.draw(8195, CommandGroupTable.getItemX(vipCmPaintName, names[i]) + 5, CommandGroupTable.getItemY(vipCmPaintName, names[i]) + 5, 0);
                }
                int textOffset = cellHeight - ImageDrawer.getHeight(8195, 0) - 5;
                short lockIdx = findIndex(itemCodes[idx], vipNeedIds);
                // Locked items draw their label in a dimmer colour, darken the cell with an alpha
                // 60 overlay, and show the needed level as VIP.n near the cell's lower right.
                if(lockIdx >= 0)
                {
                    // Labels at least as wide as the cell scroll through RollField; shorter ones
                    // are centred.
                    if(Graphics.stringWidth(itemLabels[slot]) >= labelWidth)
                    {
                        RollField.draw("VIPNAME" + i, itemLabels[slot], CommandGroupTable.getItemX(vipCmPaintName, names[i]), CommandGroupTable.getItemY(vipCmPaintName, names[i]) + cellHeight - (fontHeight + textOffset) / 2, labelWidth, true, 14408667);
                    } else
                    {
                        Graphics.setColor(14408667);
                        String label = itemLabels[slot];
                        int cellX = CommandGroupTable.getItemX(vipCmPaintName, names[i]);
                        Graphics.drawString(label, (cellWidth - Graphics.stringWidth(itemLabels[slot])) / 2 + cellX, CommandGroupTable.getItemY(vipCmPaintName, names[i]) + cellHeight - (fontHeight + textOffset) / 2, 0);
                    }
                    Graphics.fillAlpha(0, 60, CommandGroupTable.getItemX(vipCmPaintName, names[i]), CommandGroupTable.getItemY(vipCmPaintName, names[i]), ImageDrawer.getWidth(8087, 0), ImageDrawer.getHeight(8087, 0));
                    Graphics.setColor(16777215);
                    Graphics.drawString("VIP." + (int)vipNeedLevels[lockIdx], CommandGroupTable.getItemX(vipCmPaintName, names[i]) + (cellWidth - Graphics.stringWidth("VIP." + (int)vipNeedLevels[lockIdx]) - 6), CommandGroupTable.getItemY(vipCmPaintName, names[i]) + cellHeight - textOffset - fontHeight, 0);
                } else
                if(Graphics.stringWidth(itemLabels[slot]) >= labelWidth)
                {
                    RollField.draw("VIPNAME" + i, itemLabels[slot], CommandGroupTable.getItemX(vipCmPaintName, names[i]), CommandGroupTable.getItemY(vipCmPaintName, names[i]) + cellHeight - (fontHeight + textOffset) / 2, labelWidth, true, 16777215);
                } else
                {
                    Graphics.setColor(16777215);
                    String label = itemLabels[slot];
                    int cellX = CommandGroupTable.getItemX(vipCmPaintName, names[i]);
                    Graphics.drawString(label, (cellWidth - Graphics.stringWidth(itemLabels[slot])) / 2 + cellX, CommandGroupTable.getItemY(vipCmPaintName, names[i]) + cellHeight - (fontHeight + textOffset) / 2, 0);
                }
                // Owned items that are switched on get a looping animation, named per cell index
                // so each cell keeps its own.
                short ownedIdx = findIndex(itemCodes[idx], vipItemIds);
                if(ownedIdx >= 0 && vipItemStates[ownedIdx] == 1)
                {
                    String effect = "vipItemOpen_showEffect" + i;
                    ImageDrawer.createAnim(effect, 8710, CommandGroupTable.getItemX(vipCmPaintName, names[i]) + 34, CommandGroupTable.getItemY(vipCmPaintName, names[i]) + 33);
                    ImageDrawer.setAnimAction(effect, 0, -1);
                    ImageDrawer.updateAnim(effect);
                    ImageDrawer.drawAnim(effect, 0);
                }
            }
        }

    }

    /**
     * Splits the body below the tabs into two columns with a 10-pixel gap. With a 600-wide body
     * and 10 padding, the current column is 580 / 2 - 10 = 280 wide and the next column gets 600 -
     * 20 - 10 - 280 = 290.
     */
    static void initLevelPage()
    {
        int tabHeight = HdWidgets.getTabHeight(1);
        curLevelRect = (new short[] {
            (short)(bodyRect[0] + gridPaddingX), (short)(bodyRect[1] + tabHeight + 5), (short)((bodyRect[2] - gridPaddingX * 2) / 2 - 10), (short)(bodyRect[3] - tabHeight - 15)
        });
        nextLevelRect = (new short[] {
            (short)(bodyRect[0] + gridPaddingX + 10 + curLevelRect[2]), (short)(bodyRect[1] + tabHeight + 5), (short)(bodyRect[2] - gridPaddingX * 2 - 10 - curLevelRect[2]), (short)(bodyRect[3] - tabHeight - 15)
        });
        // Each column's scroll panel is 20 pixels narrower than the column, leaving room for the
        // scroll bar.
        PanelCache.clearPanel("infoPanel_vip_curLevelDes");
        PanelCache.registerPanel("infoPanel_vip_curLevelDes", new short[] {
            curLevelRect[0], curLevelRect[1], (short)(curLevelRect[2] - 20), curLevelRect[3]
        });
        PanelCache.clearPanel("infoPanel_vip_nextLevelDes");
        PanelCache.registerPanel("infoPanel_vip_nextLevelDes", new short[] {
            nextLevelRect[0], nextLevelRect[1], (short)(nextLevelRect[2] - 20), nextLevelRect[3]
        });
        layoutLevelText();
    }

    /**
     * Builds the heading of each column and sets each scroll panel's content height from the
     * wrapped text. Both scroll offsets return to 0, so a re-opened tab starts at the top.
     */
    static void layoutLevelText()
    {
        int lineH = Graphics.getFontHeight();
        // Level 0 or below shows text 2553 in place of the level heading.
        if(currentVipLevel <= 0)
            curLevelText = TextTable.getText(2553, "di_\u666e\u901a\u4f1a\u5458", null);
        else
            curLevelText = TextTable.getText(2554, "di_\u5f53\u524dVIP\u7b49\u7ea7", null) + (int)currentVipLevel + " " + TextTable.getText(1586, "di_\u7ea7", null);
        int height = TipPanel.getWrappedHeight(curLevelText, curLevelRect[2] - 30) + lineH;
        // Each current-level line adds its wrapped height plus 2 pixels, matching the spacing of
        // drawWrapped in drawLevelPage.
        for(int i = 0; i < curLevelDescs.length; i++)
            height += TipPanel.getWrappedHeight(curLevelDescs[i], curLevelRect[2] - 30) + 2;

        int total = Graphics.getFontHeight() + height;
        PanelCache.getData("infoPanel_vip_curLevelDes")[5] = 0;
        PanelCache.getData("infoPanel_vip_curLevelDes")[6] = 0;
        PanelCache.setMaxRange("infoPanel_vip_curLevelDes", curLevelRect[2], total);
        int nextLineH = Graphics.getFontHeight();
        // A next level of -1 shows text 2556 in place of the next-level heading.
        if(nextVipLevel == -1)
            nextLevelText = TextTable.getText(2556, "di_VIP\u7b49\u7ea7\u5df2\u6ee1", null);
        else
            nextLevelText = TextTable.getText(2555, "di_\u4e0b\u4e00VIP\u7b49\u7ea7", null) + (int)nextVipLevel + " " + TextTable.getText(1586, "di_\u7ea7", null);
        int nextHeight = TipPanel.getWrappedHeight(nextLevelText, curLevelRect[2] - 30) + nextLineH;
        for(int i = 0; i < nextLevelDescs.length; i++)
            nextHeight += TipPanel.getWrappedHeight(nextLevelDescs[i], nextLevelRect[2] - 30);

        int nextTotal = Graphics.getFontHeight() + nextHeight;
        PanelCache.getData("infoPanel_vip_nextLevelDes")[5] = 0;
        PanelCache.getData("infoPanel_vip_nextLevelDes")[6] = 0;
        PanelCache.setMaxRange("infoPanel_vip_nextLevelDes", nextLevelRect[2], nextTotal);
    }

    /**
     * Lets both text columns scroll on their own.
     */
    static void updateLevelPage()
    {
        PanelCache.update("infoPanel_vip_curLevelDes");
        PanelCache.update("infoPanel_vip_nextLevelDes");
    }

    /**
     * Draws each column inside its own clip rect, then restores the clip that was set before.
     */
    static void drawLevelPage()
    {
        short curX = curLevelRect[0];
        int curTop = curLevelRect[1] + 2;
        int clip[] = Graphics.getClip();
        Graphics.setClip(curLevelRect[0], curLevelRect[1], curLevelRect[2], curLevelRect[3] + 2);
        GameDialogs.drawInnerFrame(curLevelRect[0], curLevelRect[1], curLevelRect[2], curLevelRect[3]);
        PanelCache.drawPanel("infoPanel_vip_curLevelDes", curLevelRect[0] + curLevelRect[2] - 22, curLevelRect[1] + 5, curLevelRect[3] - 10);
        // Text starts 10 pixels below the column top, moved up by the panel's scroll offset.
        int curY = curTop - (PanelCache.getData("infoPanel_vip_curLevelDes")[5] - 10);
        Graphics.setColor(vipTextColors[5]);
        resetColor();
        int lineY = Graphics.drawWrapped(curLevelText, curX + 5, curY, curX + 5, curTop, curLevelRect[2] - 30, curLevelRect[3] - Graphics.getFontHeight());
        for(int i = 0; i < curLevelDescs.length; i++)
            lineY = Graphics.drawWrapped(curLevelDescs[i], curX + 5, lineY, curX + 5, curTop, curLevelRect[2] - 30, curLevelRect[3] - Graphics.getFontHeight());

        Graphics.setClip(nextLevelRect[0], nextLevelRect[1], nextLevelRect[2], nextLevelRect[3] + 2);
        GameDialogs.drawInnerFrame(nextLevelRect[0], nextLevelRect[1], nextLevelRect[2], nextLevelRect[3]);
        Graphics.setColor(vipTextColors[3]);
        short nextX = nextLevelRect[0];
        int nextTop = nextLevelRect[1] + 2;
        PanelCache.drawPanel("infoPanel_vip_nextLevelDes", nextLevelRect[0] + nextLevelRect[2] - 22, nextLevelRect[1] + 5, nextLevelRect[3] - 10);
        int nextY = nextTop - (PanelCache.getData("infoPanel_vip_nextLevelDes")[5] - 10);
        resetColor();
        int nextLineY = Graphics.drawWrapped(nextLevelText, nextX + 5, nextY, nextX + 5, nextTop, curLevelRect[2] - 30, curLevelRect[3] - Graphics.getFontHeight());
        for(int i = 0; i < nextLevelDescs.length; i++)
            nextLineY = Graphics.drawWrapped(nextLevelDescs[i], nextX + 5, nextLineY, nextX + 5, nextTop, nextLevelRect[2] - 30, nextLevelRect[3] - Graphics.getFontHeight());

        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Sets colour 65535, the text colour used across these pages.
     */
    static void resetColor()
    {
        Graphics.setColor(65535);
    }

    /**
     * Builds the one-key loyalty buttons: 0 pay with coin, 1 pay with gold (centred on the
     * screen), 2 return.
     */
    static void openOneAddHonest()
    {
        String names[] = {
            "oneadd_coin", "oneadd_gold", "oneadd_return"
        };
        CommandGroupTable.removeGroup("oneaddhonest", true);
        CommandGroupTable.addGroup("oneaddhonest");
        SpriteCache.addWithOffsets(names[0], 18, buttonIcons[3], buttonIcons[3]);
        CommandGroupTable.addItem("oneaddhonest", names[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
        SpriteCache.addWithOffsets(names[1], 18, buttonIcons[2], buttonIcons[2]);
        CommandGroupTable.addItem("oneaddhonest", names[1], (screenWidth - smallBtnWidth) / 2, GameDialogs.bottomY);
        SpriteCache.addWithOffsets(names[2], 17, buttonIcons[7], buttonIcons[7]);
        CommandGroupTable.addItem("oneaddhonest", names[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
        panelState = 0;
    }

    /**
     * Returns 0 to close the page or -1 to stay. The coin path closes the page whether or not the
     * player can pay.
     */
    static int updateOneAddHonest()
    {
        int status = CommandGroupTable.hitTest("oneaddhonest");
        int result;
        if(status == 0)
        {
            // The cost values come from the item 1 reply read by applyVipData.
            if(Role.getCoin() >= honestCostCoin)
            {
                GeneralPanel.requestAddLoyalty(0L, 2, 0, 0);
                TipPanel.showWaiting(TextTable.getText(1200, "di_\u8054\u7f51\u589e\u52a0\u5fe0\u8bda", null));
            } else
            {
                TipPanel.showTip(TextTable.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", null), 1);
            }
            result = 0;
        } else
        if(status == 1)
        {
            if(Wallet.getGold() >= honestCostGold)
            {
                GeneralPanel.requestAddLoyalty(0L, 2, 0, 1);
                TipPanel.showWaiting(TextTable.getText(1200, "di_\u8054\u7f51\u589e\u52a0\u5fe0\u8bda", null));
                result = 0;
            } else
            {
                // With too little gold, a modal confirm opens and the page stays; update's dialog
                // branch sends choice 0 to the recharge page.
                TipPanel.setModal(true);
                TipPanel.showConfirm(TextTable.getText(2557, "di_\u9ec4\u91d1\u4e0d\u8db3\u524d\u5f80\u5145\u503c", null), 0);
                result = -1;
            }
        } else
        {
            // The return button closes the page; no press keeps it.
            result = status == 2 ? 0 : -1;
        }
        return result;
    }

    /**
     * Draws the one-key loyalty page under title 1008 with the description from the item 1 reply
     * and its buttons.
     */
    static void drawOneAddHonest()
    {
        GameDialogs.showMessageShort((short)1008);
        TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        resetColor();
        Graphics.drawWrapped(honestDesc, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[2] - 20, GameDialogs.panelRect[5] - 10);
        CommandGroupTable.drawGroup("oneaddhonest");
    }

    /**
     * Builds the one-key collection buttons: 0 confirm, 1 cancel.
     */
    static void openOneAddCollect()
    {
        String names[] = {
            "oneaddcollect_sure", "oneaddcollect_cancle"
        };
        CommandGroupTable.removeGroup("oneaddcollect", true);
        CommandGroupTable.addGroup("oneaddcollect");
        SpriteCache.addWithOffsets(names[0], 17, buttonIcons[8], buttonIcons[8]);
        CommandGroupTable.addItem("oneaddcollect", names[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
        SpriteCache.addWithOffsets(names[1], 17, buttonIcons[7], buttonIcons[7]);
        CommandGroupTable.addItem("oneaddcollect", names[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
        panelState = 0;
    }

    /**
     * Confirm sends the collection request through CityPanel and closes the page; cancel closes it
     * without sending.
     */
    static int updateOneAddCollect()
    {
        int status = CommandGroupTable.hitTest("oneaddcollect");
        int result;
        if(status == 0)
        {
            TipPanel.showWaiting(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
            CityPanel.sendCityCollection(0L, "", (byte)1);
            result = 0;
        } else
        {
            result = status == 1 ? 0 : -1;
        }
        return result;
    }

    /**
     * Draws the one-key collection page under title 1009 with a fixed description.
     */
    static void drawOneAddCollect()
    {
        GameDialogs.showMessageShort((short)1009);
        TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        resetColor();
        Graphics.drawWrapped(oneAddCollectDesc, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[2] - 20, GameDialogs.panelRect[5] - 10);
        CommandGroupTable.drawGroup("oneaddcollect");
    }

    /**
     * Builds the auto-power buttons (0 toggle, 1 record, 2 return) and the threshold box right
     * after the description text, as wide as two characters plus 10 pixels.
     */
    static void openAutoPower()
    {
        String names[] = {
            "auto_open", "auto_record", "auto_return"
        };
        CommandGroupTable.removeGroup("autoaddpower", true);
        CommandGroupTable.addGroup("autoaddpower");
        SpriteCache.addEntry(names[0], btnWidth, btnHeight);
        CommandGroupTable.addItem("autoaddpower", names[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
        SpriteCache.addEntry(names[1], btnWidth, btnHeight);
        CommandGroupTable.addItem("autoaddpower", names[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
        SpriteCache.addEntry(names[2], btnWidth, btnHeight);
        CommandGroupTable.addItem("autoaddpower", names[2], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth), GameDialogs.bottomY);
        int textW = Graphics.stringWidth("\u70b9\u70b9") + 10;
        autoPowerInputRect = (new short[] {
            (short)(GameDialogs.panelRect[0] + 10 + Graphics.stringWidth(autoPowerDesc)), (short)(GameDialogs.panelRect[4] + 20 + (Graphics.getFontHeight() - TipPanel.getButtonHeight(11)) / 2), (short)textW, (short)TipPanel.getButtonHeight(11)
        });
        panelState = 0;
        // Closes any input left under this key from an earlier visit before the page is used
        // again.
        InputState.closeInput("autoaddpower_inputtext");
        InputState.resetKeys();
    }

    // reply handlers under the names PacketDispatcher calls (25120 -> -7648 ... 25124 -> -7644)
    public static void onFreeCardClaim(String name) { parseVipInfo(name); }
    /**
     * Each handler only forwards the reply buffer name; all reading happens in the method it
     * calls.
     */
    public static void onActivate(String name) { applyVipData(name); }
    public static void onRenew(String name) { onVipSwitchResult(name); }
    public static void onOrder(String name) { onVipRecord(name); }
    public static void onCurrencyClaim(String name) { loadOneAddDesc(name); }
}

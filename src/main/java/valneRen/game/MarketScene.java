/*
 * Runs a two-tab market screen, driven by a per-frame update and draw pair. On the first tab the
 * player buys coin and food with gold or silver; on the second the player converts coin and food
 * into each other. All state lives in static fields shared by every method: step picks the tabs or
 * a transaction flow, subState picks the stage within that flow, and selection and dialogFocus
 * track the highlighted button. enter must run first, since it clears the cached rates and then
 * lays out the panel and sends the market-data request; readMarketInfo later fills the rates from
 * the reply. A confirmed transaction goes out through sendExchange, and readExchangeResult applies
 * the returned balances and sends the screen back to the tabs.
 */
package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.HdPanel;
import valneRen.net.PacketBuffer;

public class MarketScene {
    /**
     * Highlighted button on the main tabs. On the buy tab 0 is recharge, 1 back, 2 coin purchase
     * and 3 food purchase; on the convert tab 0 is coin-to-food, 1 back and 2 food-to-coin. The
     * transaction methods read it again later to decide which exchange to perform.
     */
    static int selection;
    /**
     * Index of the tab whose layout is current. The value -1, set by selectTab, differs from any
     * TabControl index, so the next updateMain lays out the selected tab.
     */
    static int tab;
    /**
     * Set by updateMain to 5 when the buy tab's update returns 0, and to 4 when it returns 2.
     */
    static int tabAction;
    /**
     * True while coinFoodRate is still 0; it is recomputed in each drawMain, and the draw methods
     * then show the updating text instead of rates.
     */
    static boolean updating;
    static boolean buyTabShown;
    static int headerHeight;
    static int contentHeight;
    static int rowHeight;
    /**
     * Stage of the active transaction: SUB_INPUT is amount entry, SUB_CHOOSE the payment or
     * convert dialog, SUB_CONFIRM the confirmation popup and SUB_RECHARGE the recharge screen.
     * Only updateSub and drawSub dispatch on it.
     */
    static byte subState;
    static final byte SUB_INPUT = 0;
    static final byte SUB_CHOOSE = 2;
    static final byte SUB_CONFIRM = 4;
    static final byte SUB_RECHARGE = 6;
    /**
     * Quantity entered in the amount panel, counted in the resource being obtained (coin or food);
     * every cost field is derived from it.
     */
    static long amount;
    /**
     * Gold units needed for amount coin, rounded up; the silver path charges ten times this. It is
     * recomputed by updateBuyDialog and drawDialog, as is goldForFood below.
     */
    static long goldForCoin;
    static long goldForFood;
    /**
     * Focused dialog button. On the buy dialog 0 is left, 1 middle and 2 cancel; on the convert
     * dialog 0 is convert and 1 cancel.
     */
    static int dialogFocus;
    static int[] cancelRect;
    static int[] leftRect;
    static int[] middleRect;
    static int[] convertRect;
    /**
     * True when a purchase was confirmed from the middle dialog button. It makes updateSub check
     * and charge silver instead of gold, and it is cleared once the popup is answered.
     */
    static boolean paySilver;
    /**
     * Coin charged for a coin-to-food conversion of amount food; foodCost below is the reverse.
     * Both are set only in drawDialog.
     */
    static long coinCost;
    static long foodCost;
    static int spareCount;
    /**
     * Purchases left under the quota, counted in gold units. It is compared with goldForCoin and
     * goldForFood, multiplied by the gold rates to get the largest allowed amount, and refreshed
     * by both kinds of reply.
     */
    static int remainQuota;
    /**
     * Food received per 10 coin. A value of 0 means market data has not arrived, which drives the
     * data request and the updating text.
     */
    static long coinFoodRate;
    /**
     * Coin received per 10 food, as shown on the convert tab's second rate line.
     */
    static long foodCoinRate;
    /**
     * Role level stored with the last market reply; a mismatch makes initLayout request the data
     * again.
     */
    static int dataLevel;
    /**
     * Coin per 1 gold; goldFoodRate below is food per 1 gold, as shown in the buy tab's rate
     * lines.
     */
    static long goldCoinRate;
    static long goldFoodRate;
    static int dataCount;
    // result codes of an exchange reply
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_NO_COIN = -2;
    public static final int RESULT_NO_FOOD = -3;
    public static final int RESULT_NO_GOLD = -4;
    public static final int RESULT_NO_SILVER = -5;
    static int tempCount;
    static int tempIndex;
    static int tempLimit;
    /**
     * Top-level mode read by update and draw. STEP_IDLE shows the tabs, STEP_TRADE runs a purchase
     * or recharge flow and STEP_CONFIRM a conversion flow; each flow ends by setting it back to 0.
     */
    static int step;
    static final int STEP_IDLE = 0;
    static final int STEP_TRADE = 2;
    static final int STEP_CONFIRM = 4;
    /**
     * Layout rectangles as {x, y, width, height}. panelRect comes from GameDialogs; the others are
     * built in initLayout and in the two tab layout methods.
     */
    static short[] panelRect;
    static short[] contentRect;
    static short[] innerRect;
    static short[] backButtonRect;
    static short[] rechargeButtonRect;
    static short[] coinBuyButtonRect;
    static short[] foodBuyButtonRect;
    static short[] coinConvertButtonRect;
    static short[] foodConvertButtonRect;
    static final String MARKET_KEY = "Market";
    /**
     * Screen size is read once, when the class loads, so the margins and button widths below
     * reflect the size at that moment. Example: a 240 by 320 screen gives marginX 5, marginY 5,
     * buttonWidth 50 and wideButtonWidth 70.
     */
    static int ScreenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int marginX = (ScreenWidth * 5) / 240;
    static int marginY = (screenHeight * 5) / 320;
    static int buttonWidth = 40 + marginX * 2;
    static int wideButtonWidth = 60 + marginX * 2;
    static int smallButtonHeight = TipPanel.iconHeight(8);
    static int fontHeight = Graphics.getFontHeight();
    /**
     * Icon id pair for each tab item, indexed by tab position: the first pair for the buy tab, the
     * second for the convert tab.
     */
    static final short[][] tabIcons = new short[][]{{2347, 2346}, {2391, 2390}};

    /**
     * Compares the current level with the level stored by readMarketInfo; until a reply has been
     * read, dataLevel is 0.
     */
    static boolean levelChanged() {
        return Role.getLevel() != dataLevel;
    }

    /**
     * Asks for market data with opcode 4432 and a single zero byte; the reply's fields are read by
     * readMarketInfo.
     */
    public static void requestMarketData() {
        PacketBuffer.addPacket((short) 4432, new byte[]{0});
    }

    /**
     * reset must run before initLayout because it zeroes coinFoodRate, which makes initLayout send
     * a fresh market-data request on every entry. step starts at STEP_IDLE, so the tabs are shown
     * first.
     */
    public static void enter() {
        reset();
        initLayout();
        step = 0;
        GameDialogs.setBakEnabled(false);
    }

    public static void selectTab(int index) {
        // Setting tab to -1 makes the next updateMain see a mismatch with TabControl's index and
        // run the layout for the chosen tab, even when that index has not changed.
        tab = -1;
        TabControl.selectItem("Market", index);
    }

    /**
     * Builds the payload as one type byte followed by a long count and sends it with opcode 4434.
     * updateSub uses type 0 for coin-to-food and 1 for food-to-coin, with the count in the
     * resource paid. Types 2 and 4 buy coin and food with the count in gold; types 3 and 5 buy
     * them with silver, at ten silver per gold unit. The reply is handled by readExchangeResult.
     */
    static void sendExchange(int type, long count) {
        DataReader.open("reqExchange");
        DataReader.putByte("reqExchange", (byte) type);
        DataReader.putLong("reqExchange", count);
        byte[] data = DataReader.toBytes("reqExchange");
        DataReader.close("reqExchange");
        PacketBuffer.addPacket((short) 4434, data);
    }

    public static void readMarketInfo(String key) {
        // Fields must be read in exactly this order because the reader consumes the payload in
        // sequence: quota int, two conversion rates, level int, two gold rates, then a count.
        remainQuota = DataReader.readInt(key);
        coinFoodRate = DataReader.readLong(key);
        foodCoinRate = DataReader.readLong(key);
        dataLevel = DataReader.readInt(key);
        goldCoinRate = DataReader.readLong(key);
        goldFoodRate = DataReader.readLong(key);
        dataCount = DataReader.readCount(key);
        // Closes the waiting notice that initLayout opened when it sent the request.
        TipPanel.setOpen(false);
    }

    /**
     * An open TipPanel takes all input until handleResult returns 0. Otherwise the method
     * dispatches on step, and a sub-flow returning 0 sends the screen back to the tabs. It returns
     * -1 on every path, including the one through updateMain.
     */
    public static int update() {
        if (TipPanel.openFlag) {
            if (TipPanel.handleResult() == 0) {
                TipPanel.openFlag = false;
            }
        } else if (step == 0) {
            return updateMain();
        } else if (step == STEP_TRADE) {
            if (updateSub() == 0) {
                step = 0;
            }
        } else if (step == STEP_CONFIRM && updateSub() == 0) {
            step = 0;
        }

        return -1;
    }

    public static void readExchangeResult(String key) {
        // Reply layout: a result byte, then the new coin, food, gold and silver balances and the
        // remaining quota. All are applied before any message, so the tabs show the updated
        // values.
        byte result = DataReader.readByte(key);
        Role.setCoin(DataReader.readLong(key));
        Role.setFood(DataReader.readLong(key));
        Wallet.setGold(DataReader.readLong(key));
        Wallet.setSilver(DataReader.readLong(key));
        remainQuota = DataReader.readInt(key);
        TipPanel.setOpen(false);
        // A success picks its message by tab. A result outside 0 to -5, or a success on another
        // tab value, shows nothing and leaves step unchanged.
        if (result == 0) {
            if (tab == 0) {
                TipPanel.showMessage(TextTable.getText(1703, "di_\u63d0\u793a\u8d2d\u4e70\u6210\u529f", (String[][]) null));
                step = 0;
            } else if (tab == 1) {
                TipPanel.showMessage(TextTable.getText(1702, "di_\u63d0\u793a\u8f6c\u6362\u6210\u529f", (String[][]) null));
                step = 0;
            }
        } else if (result == -1) {
            // RESULT_FAILED shows the same message whatever the tab; each failure resets step to
            // the tabs.
            TipPanel.showMessage(TextTable.getText(1704, "di_\u63d0\u793a\u8f6c\u6362\u5931\u8d25", (String[][]) null));
            step = 0;
        } else if (result == -2) {
            TipPanel.showMessage(TextTable.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", (String[][]) null));
            step = 0;
        } else if (result == -3) {
            TipPanel.showMessage(TextTable.getText(2124, "di_\u7cae\u98df\u4e0d\u8db3", (String[][]) null));
            step = 0;
        } else if (result == -4) {
            // A trailing period is appended to the insufficient-gold message here, as in the gold
            // check for food purchases.
            TipPanel.showMessage(TextTable.getText(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", (String[][]) null) + ".");
            step = 0;
        } else if (result == -5) {
            TipPanel.showMessage(TextTable.getText(876, "di_\u63d0\u793a\u767d\u94f6\u4e0d\u8db3", (String[][]) null));
            step = 0;
        }

    }

    public static void draw() {
        GameDialogs.drawBak();
        // needsRedraw is cleared only on the tabs step, so during a transaction flow the whole
        // background is repainted on every frame.
        if (GameDialogs.needsRedraw) {
            if (step == 0) {
                GameDialogs.needsRedraw = false;
            }

            GameDialogs.drawEmpty(GameDialogs.colorTable[GameDialogs.getMode()][0], GameDialogs.colorTable[GameDialogs.getMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }

        if (step == 0) {
            drawMain();
        } else if (step == STEP_TRADE) {
            drawSub();
        } else if (step == STEP_CONFIRM) {
            drawSub();
        }

        // The tip panel is drawn last so that it appears over both the tabs and the transaction
        // screens.
        if (TipPanel.openFlag) {
            TipPanel.drawScreen();
        }

    }

    /**
     * Clears the shared UI registries and pending input before the market builds its own, then
     * wipes the cached market data so earlier rates are not shown.
     */
    public static void reset() {
        ItemList.clearAll();
        MenuGroup.clearAll();
        CommandBuffer.clearAll();
        InfoPanelCache.clearAll();
        TabControl.clearAll();
        InputState.consume();
        clearMarketData();
    }

    static void initLayout() {
        headerHeight = 60;
        panelRect = GameDialogs.getPanelRect();
        // contentRect sits 25 inside the panel on each side and stops above the back-button row
        // (icon height plus 25). innerRect is a further 5 in from it and starts below one text
        // line.
        contentRect = new short[]{(short) (panelRect[0] + 25), (short) (panelRect[1] + GameDialogs.buttonY), (short) (panelRect[2] - 50), (short) (panelRect[3] - GameDialogs.buttonY - (TipPanel.iconHeight(40) + 25))};
        innerRect = new short[]{(short) (contentRect[0] + 5), (short) (contentRect[1] + GameDialogs.lineHeight + 5), (short) (contentRect[2] - 10), (short) (contentRect[3] - GameDialogs.lineHeight - 10)};
        TipPanel.iconHeight(1);
        String[] tabNames = new String[]{"\u8d2d\u4e70\u8d44\u6e90", "\u8f6c\u6362\u8d44\u6e90"};
        // The back button is placed in the panel's bottom-right corner, 25 from the right edge and
        // 15 from the bottom.
        backButtonRect = new short[]{(short) (panelRect[0] + panelRect[2] - 25 - TipPanel.iconWidth(40)), (short) (panelRect[1] + panelRect[3] - 15 - TipPanel.iconHeight(40)), (short) TipPanel.iconWidth(40), (short) TipPanel.iconHeight(40)};
        TabControl.removeTab("Market");
        // Any earlier "Market" tab set is removed first, so re-entering does not add duplicate
        // items. The tab strip uses the content rectangle extended 5 upward.
        TabControl.addTab("Market", new short[]{contentRect[0], (short) (contentRect[1] - 5), contentRect[2], (short) (contentRect[3] + 5)});

        // One tab item is added per name, so tab indices 0 and 1 map to the buy and convert tabs
        // and to the matching pairs in tabIcons.
        for (int i = 0; i < tabNames.length; ++i) {
            TabControl.addItemWithOptions("Market", tabIcons[i], null, false, (byte) 44);
        }

        // A zero coinFoodRate means no data has been read, and a changed role level means the
        // rates may be stale. The notice stays up until readMarketInfo closes it.
        if (coinFoodRate == 0L || levelChanged()) {
            TipPanel.showNotice(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
            requestMarketData();
        }

        selection = 0;
        GameDialogs.clearGameHd();
    }

    /**
     * Handles the back button and tab switching, then hands input to the current tab's update.
     * When TabControl's index differs from tab, this frame only lays out the new tab, so the tab's
     * own input starts on the next frame.
     */
    static int updateMain() {
        boolean confirmed = false;
        if (coinFoodRate != 0L) {
            ;
        }

        // Input is read only when checkState returns 0; a result of 2 is treated as activating the
        // current selection.
        int state = TipPanel.checkState();
        if (state == 0) {
            if (InputState.isTappedIn(1, backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3])) {
                selection = 1;
                TipPanel.startPress(backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3]);
                confirmed = false;
            } else if (InputState.isKeyPressed(262144)) {
                selection = 1;
                TipPanel.markTime();
                confirmed = false;
            } else if (HdPanel.checkTipDismiss() == 0) {
                selection = 1;
                confirmed = false;
                state = 2;
            } else {
                // Key 65536 marks activation and is consumed before the tab update runs.
                if (InputState.isKeyPressed(65536)) {
                    confirmed = true;
                    InputState.consume();
                }

                TabControl.handleInput("Market", 3);
                int selected = TabControl.getSelectedIndex("Market");
                if (selected == tab) {
                    int result;
                    if (tab == 0) {
                        result = updateBuyTab();
                    } else if (tab == 1) {
                        result = updateConvertTab();
                    } else {
                        result = -1;
                    }

                    // The buy tab returns 0 when back is activated and 2 when focus moves past its
                    // first or last button; updateConvertTab returns -1 on every path.
                    if (result == 0) {
                        tabAction = 5;
                    } else if (result == 2) {
                        tabAction = 4;
                    }
                } else {
                    tab = selected;
                    if (tab == 0) {
                        layoutBuyTab();
                    } else if (tab == 1) {
                        layoutConvertTab();
                    }
                }
            }
        }

        // In both tabs, selection 1 navigates back; the other selections open their transaction
        // flow.
        if (state == 2 || confirmed) {
            if (tab == 0) {
                activateBuyChoice();
            } else if (tab == 1) {
                activateConvertChoice();
            }
        }

        return -1;
    }

    static void drawMain() {
        // Missing rates switch the header and the rate lines to the updating text.
        if (coinFoodRate == 0L) {
            updating = true;
        } else {
            updating = false;
        }

        HdPanel.drawBackground(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 8866);
        Role.getName();
        String levelText = "" + Role.getLevel();
        HdPanel.getFrameIconHeight(0);
        TabControl.draw("Market");
        if (tab == 0) {
            drawBuyTab();
            buyTabShown = true;
        } else if (tab == 1) {
            drawConvertTab();
            buyTabShown = false;
        }

        ImageDrawer.imageHeight(76, 0);
        ImageDrawer.imageWidth(76, 0);
        int height = headerHeight;
        int x = contentRect[0] + 10;
        int y = panelRect[1] + GameDialogs.baseY + 10;
        int width = contentRect[2] - 20;
        TipPanel.drawOutlinedText(TextTable.getText(1972, "di_\u6807\u9898\u5e02\u573a", (String[][]) null) + ": ", x, y, 1125928, 10452794, 0);
        // textX places the quota or conversion text directly after the market title and its colon.
        int textX = x + Graphics.stringWidth(TextTable.getText(1972, "di_\u6807\u9898\u5e02\u573a", (String[][]) null) + ": ");
        if (buyTabShown) {
            // The quota text receives remainQuota and ten times it; for example, a quota of 5
            // gives 5 and 50.
            String quotaText = TextTable.getText(1645, "re_\u53ef\u8d2d\u8d44\u6e90", new String[][]{{"\u6570\u91cf", "" + remainQuota}, {"\u6570\u91cf1", "" + remainQuota * 10}});
            if (updating) {
                quotaText = TextTable.getText(1646, "di_\u66f4\u65b0\u4e2d", (String[][]) null);
            }

            TipPanel.drawTextWithShadow(quotaText, textX, y, textX, y, contentRect[2], height - Graphics.getFontHeight() * 2 / 3, 1125928, 10452794);
        } else {
            String convertText = TextTable.getText(1647, "di_\u94dc\u7cae\u8f6c\u6362", (String[][]) null);
            TipPanel.drawTextWithShadow(convertText, textX, y, textX, y, width, height - Graphics.getFontHeight() * 2 / 3, 1125928, 10452794);
        }

        TipPanel.drawSlot(backButtonRect[0], backButtonRect[1], 40, backButtonRect[2], 2547, selection == 1);
    }

    static void layoutBuyTab() {
        // The inner area, minus two 7-pixel separators, is split into five rows. Row 1 holds the
        // balances, rows 2 and 3 the two buttons, and rows 4 and 5 the description. Example: an
        // inner height of 214 gives contentHeight 200 and rowHeight 40.
        contentHeight = innerRect[3] - 14;
        rowHeight = contentHeight / 5;
        int buttonH = TipPanel.iconHeight(8);
        int buttonW = TipPanel.iconWidth(8);
        short top = innerRect[1];
        int x = contentRect[0] + 10;
        int width = contentRect[2] - 20;
        // The two buttons leave three equal gaps in the two-row frame. With rowHeight 40 and a
        // button height of 20, gap is (80 - 40) / 3 = 13. The coin button then sits 58 below the
        // inner top (40 + 5 + 13) and the food button at 91.
        int gap = (rowHeight * 2 - buttonH * 2) / 3;
        int coinY = innerRect[1] + rowHeight + 5 + gap;
        // The recharge button is centred vertically in row 1 ((40 - 20) / 2 = 10 down) and
        // right-aligned, leaving room for the back button; both buy buttons share its x.
        rechargeButtonRect = new short[]{(short) (panelRect[0] + panelRect[2] - buttonW - 25 - TipPanel.iconWidth(40)), (short) (innerRect[1] + (rowHeight - buttonH) / 2), (short) buttonW, (short) buttonH};
        coinBuyButtonRect = new short[]{rechargeButtonRect[0], (short) coinY, (short) buttonW, (short) buttonH};
        foodBuyButtonRect = new short[]{rechargeButtonRect[0], (short) (gap + (coinY + buttonH)), (short) buttonW, (short) buttonH};
    }

    static int updateBuyTab() {
        int state = TipPanel.checkState();
        boolean confirmed;
        if (state == 0) {
            if (InputState.isTappedIn(1, coinBuyButtonRect[0], coinBuyButtonRect[1], coinBuyButtonRect[2], coinBuyButtonRect[3])) {
                selection = 2;
                TipPanel.startPress(coinBuyButtonRect[0], coinBuyButtonRect[1], coinBuyButtonRect[2], coinBuyButtonRect[3]);
            } else if (InputState.isKeyPressed(262144)) {
                selection = 2;
                TipPanel.markTime();
            }

            if (InputState.isTappedIn(1, foodBuyButtonRect[0], foodBuyButtonRect[1], foodBuyButtonRect[2], foodBuyButtonRect[3])) {
                selection = 3;
                TipPanel.startPress(foodBuyButtonRect[0], foodBuyButtonRect[1], foodBuyButtonRect[2], foodBuyButtonRect[3]);
            }

            if (InputState.isTappedIn(1, rechargeButtonRect[0], rechargeButtonRect[1], rechargeButtonRect[2], rechargeButtonRect[3])) {
                selection = 0;
                TipPanel.startPress(rechargeButtonRect[0], rechargeButtonRect[1], rechargeButtonRect[2], rechargeButtonRect[3]);
            }

            // Key 1 cycles back, food, coin, recharge; leaving recharge moves focus to back and
            // returns 2 without consuming the key. Key 2 runs the reverse order and returns 2 when
            // leaving the food button.
            if (InputState.isKeyPressed(1)) {
                if (selection == 1) {
                    selection = 3;
                } else if (selection == 2) {
                    selection = 0;
                } else if (selection == 3) {
                    selection = 2;
                } else if (selection == 0) {
                    selection = 1;
                    return 2;
                }

                InputState.consume();
                confirmed = false;
            } else if (InputState.isKeyPressed(65536)) {
                InputState.consume();
                confirmed = true;
            } else if (InputState.isKeyPressed(2)) {
                if (selection == 0) {
                    selection = 2;
                } else if (selection == 1) {
                    selection = 0;
                } else if (selection == 2) {
                    selection = 3;
                } else if (selection == 3) {
                    selection = 1;
                    return 2;
                }

                confirmed = false;
                InputState.consume();
            } else {
                confirmed = false;
            }
        } else {
            confirmed = false;
        }

        // Coin and food purchases both start at amount entry in STEP_TRADE, and selection carries
        // which resource is bought. Recharge here sets only subState, while activateBuyChoice also
        // sets step to STEP_TRADE. Selection 1 returns 0 to updateMain.
        if (confirmed || state == 2) {
            if (selection == 2) {
                InputState.consume();
                step = 2;
                subState = 0;
                openAmountInput();
            } else if (selection == 3) {
                InputState.consume();
                step = 2;
                subState = 0;
                openAmountInput();
            } else if (selection == 0) {
                subState = 6;
                Recharge.init();
            } else if (selection == 1) {
                return 0;
            }
        }

        return -1;
    }

    /**
     * Draws the three frames laid out by layoutBuyTab: gold and silver balances, the two rate
     * lines beside their buy buttons, and the description.
     */
    static void drawBuyTab() {
        int iconW = ImageDrawer.imageWidth(2005, 0);
        int iconH = ImageDrawer.imageHeight(2005, 0);
        int numberH = TipPanel.getHeightOf(5);
        short top = innerRect[1];
        int x = contentRect[0] + 10;
        int width = contentRect[2] - 20;
        String description = TextTable.getText(1721, "di_\u8bf4\u660e\u5e02\u573a", (String[][]) null);
        TipPanel.drawFramed(5, x, top, width, rowHeight);
        int iconX = x + 5;
        // goldY centres two number rows in row 1, and silver is drawn one icon height plus 5 below
        // it. Both balances are cast to int for drawing.
        int goldY = (rowHeight - 2 - numberH * 2) / 2 + top - 3;
        ImageDrawer.drawImage(2006, iconX, goldY, 0);
        TipPanel.drawFrameItem(16, 5, iconX + iconW + 3, (iconH - numberH) / 2 + goldY);
        TipPanel.drawNumberRow(5, (int) Wallet.getGold(), -1, iconX + iconW + 10 + 5, (iconH - numberH) / 2 + goldY, true);
        int silverY = goldY + (iconH + 5);
        ImageDrawer.drawImage(2005, iconX, silverY, 0);
        TipPanel.drawFrameItem(16, 6, iconX + iconW + 3, (iconH - numberH) / 2 + silverY);
        TipPanel.drawNumberRow(6, (int) Wallet.getSilver(), -1, iconX + iconW + 10 + 5, silverY + (iconH - numberH) / 2, true);
        int buttonH = TipPanel.iconHeight(8);
        int textH = Graphics.getFontHeight();
        short coinRowY = coinBuyButtonRect[1];
        // The second frame starts 7 below row 1 and the third 14 plus three rows down, which
        // matches the 14 pixels that layoutBuyTab subtracted.
        TipPanel.drawFramed(5, x, top + 7 + rowHeight, width, rowHeight * 2);
        String goldText = TextTable.getText(1917, "di_\u6807\u9898\u9ec4\u91d1", (String[][]) null);
        String coinText = TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null);
        String foodText = TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null);
        ImageDrawer.drawImage(10380, x + 5, (buttonH - ImageDrawer.imageHeight(10380, 0)) / 2 + coinRowY, 0);
        // Each rate line reads as one gold equals goldCoinRate coin (or goldFoodRate food) and is
        // centred vertically on its button.
        TipPanel.drawText(updating ? TextTable.getText(1646, "di_\u66f4\u65b0\u4e2d", (String[][]) null) : "1" + goldText + "=" + goldCoinRate + coinText, x + 5 + ImageDrawer.imageWidth(10380, 0), coinRowY + (buttonH - textH) / 2, 0, GameDialogs.colors[0]);
        short foodRowY = foodBuyButtonRect[1];
        ImageDrawer.drawImage(10381, x + 5, (buttonH - ImageDrawer.imageHeight(10381, 0)) / 2 + foodRowY, 0);
        TipPanel.drawText(updating ? TextTable.getText(1646, "di_\u66f4\u65b0\u4e2d", (String[][]) null) : "1" + goldText + "=" + goldFoodRate + foodText, x + 5 + ImageDrawer.imageWidth(10381, 0), (buttonH - textH) / 2 + foodRowY, 0, GameDialogs.colors[0]);
        TipPanel.drawFramed(5, x, top + 14 + rowHeight * 3, width, rowHeight * 2);
        // The description starts 3 × (rowHeight + 7) + 2 below the inner top. For rowHeight 40
        // that is 143, nine pixels inside the third frame, which starts at 134.
        Graphics.drawWrappedText(description, x + 5, (rowHeight + 7) * 3 + top + 2, x + 5, (rowHeight + 7) * 3 + top + 2, width - 10, rowHeight * 2 - 4, 0);
        TipPanel.drawSlot(rechargeButtonRect[0], rechargeButtonRect[1], 8, marginX * 2 + 40, 2557, selection == 0);
        TipPanel.drawSlot(coinBuyButtonRect[0], coinBuyButtonRect[1], 8, marginX * 2 + 40, 2560, selection == 2);
        TipPanel.drawSlot(foodBuyButtonRect[0], foodBuyButtonRect[1], 8, marginX * 2 + 40, 2560, selection == 3);
    }

    static void checkSubState() {
        if (subState == 0) {
            ;
        }
    }

    /**
     * Dispatches on subState. A return of 0 tells update to go back to STEP_IDLE; -1 keeps the
     * flow running.
     */
    static int updateSub() {
        int result;
        if (subState == 0) {
            result = updateAmountInput();
        } else {
            // In SUB_CHOOSE the dialog depends on tab; any other tab value falls through to -1.
            if (subState == 2) {
                if (tab == 0) {
                    return updateBuyDialog();
                }

                if (tab == 1) {
                    return updateConvertDialog();
                }
            } else if (subState == 6) {
                result = Recharge.run();
                if (result != 0) {
                    return result;
                }

                step = 0;
            } else if (subState == 4) {
                // Answer 0 confirms the popup and answer 1 cancels it. A confirmed exchange is
                // first checked against local balances and quota. On failure a message is shown
                // and step is reset; on success a waiting notice is shown and the request is sent,
                // leaving step for readExchangeResult to reset.
                int answer = TipPanel.handleResult();
                if (answer == 0) {
                    if (paySilver) {
                        paySilver = false;
                        // Silver path: the quota is counted in gold units and each unit costs 10
                        // silver. Example: buying 250 coin at goldCoinRate 100 gives goldForCoin
                        // 3, so at least 30 silver must be held, and type 3 is sent with a count
                        // of 30.
                        if (selection == 2 && tab == 0) {
                            if (goldForCoin > remainQuota) {
                                TipPanel.showMessage(TextTable.getText(1699, "di_\u63d0\u793a\u4eca\u94f6\u4e0d\u8db3", (String[][]) null));
                                step = 0;
                            } else if (10L * goldForCoin > Wallet.getSilver()) {
                                TipPanel.showMessage(TextTable.getText(876, "di_\u63d0\u793a\u767d\u94f6\u4e0d\u8db3", (String[][]) null));
                                step = 0;
                            } else {
                                TipPanel.showNotice(TextTable.getText(1358, "di_\u8054\u7f51\u8d2d\u4e70\u4e2d", (String[][]) null));
                                sendExchange(3, goldForCoin * 10L);
                            }
                        } else if (selection == 3) {
                            if (goldForFood > remainQuota) {
                                TipPanel.showMessage(TextTable.getText(1699, "di_\u63d0\u793a\u4eca\u94f6\u4e0d\u8db3", (String[][]) null));
                                step = 0;
                            } else if (10L * goldForFood > Wallet.getSilver()) {
                                TipPanel.showMessage(TextTable.getText(876, "di_\u63d0\u793a\u767d\u94f6\u4e0d\u8db3", (String[][]) null));
                                step = 0;
                            } else {
                                TipPanel.showNotice(TextTable.getText(1358, "di_\u8054\u7f51\u8d2d\u4e70\u4e2d", (String[][]) null));
                                sendExchange(5, goldForFood * 10L);
                            }
                        }
                    } else if (selection == 0) {
                        if (coinCost > Role.getCoin()) {
                            TipPanel.showMessage(TextTable.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", (String[][]) null));
                            step = 0;
                        } else {
                            TipPanel.showNotice(TextTable.getText(1691, "di_\u63d0\u793a\u8d44\u6e90\u8f6c\u6362", (String[][]) null));
                            sendExchange(0, coinCost);
                        }
                    } else if (selection == 2 && tab == 1) {
                        if (foodCost > Role.getFood()) {
                            TipPanel.showMessage(TextTable.getText(2124, "di_\u7cae\u98df\u4e0d\u8db3", (String[][]) null));
                            step = 0;
                        } else {
                            TipPanel.showNotice(TextTable.getText(1691, "di_\u63d0\u793a\u8d44\u6e90\u8f6c\u6362", (String[][]) null));
                            sendExchange(1, foodCost);
                        }
                    } else if (selection == 2 && tab == 0) {
                        if (goldForCoin > remainQuota) {
                            TipPanel.showMessage(TextTable.getText(1692, "di_\u63d0\u793a\u4eca\u91d1\u4e0d\u8db3", (String[][]) null));
                            step = 0;
                        } else if (goldForCoin > Wallet.getGold()) {
                            TipPanel.showMessage(TextTable.getText(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", (String[][]) null));
                            step = 0;
                        } else {
                            TipPanel.showNotice(TextTable.getText(1358, "di_\u8054\u7f51\u8d2d\u4e70\u4e2d", (String[][]) null));
                            sendExchange(2, goldForCoin);
                        }
                    } else if (selection == 3) {
                        if (goldForFood > Wallet.getGold()) {
                            TipPanel.showMessage(TextTable.getText(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", (String[][]) null) + ".");
                            step = 0;
                        } else if (goldForFood > remainQuota) {
                            TipPanel.showMessage(TextTable.getText(1692, "di_\u63d0\u793a\u4eca\u91d1\u4e0d\u8db3", (String[][]) null));
                            step = 0;
                        } else {
                            TipPanel.showNotice(TextTable.getText(1358, "di_\u8054\u7f51\u8d2d\u4e70\u4e2d", (String[][]) null));
                            sendExchange(4, goldForFood);
                        }
                    }
                } else if (answer == 1) {
                    paySilver = false;
                    return 0;
                }
            }

            result = -1;
        }

        return result;
    }

    static void drawSub() {
        if (subState == 0) {
            drawAmountInput();
        } else if (subState == 2) {
            drawDialog();
        } else if (subState == 4) {
            TipPanel.drawScreen();
        } else if (subState == 6) {
            Recharge.draw();
        }

    }

    /**
     * Opens either a blocking popup or the amount panel. A popup appears when no quota is left on
     * the buy tab, or when fewer than 10 coin or food are held for the matching conversion, since
     * conversions count whole lots of 10. Otherwise the panel's range runs from 1 to the most the
     * player can obtain, with a text listing current holdings.
     */
    public static void openAmountInput() {
        if (remainQuota == 0 && tab == 0) {
            CityPanel.openPopup(TextTable.getText(1693, "di_\u63d0\u793a\u660e\u5929\u7ee7\u7eed", (String[][]) null));
        } else if (Role.getCoin() != 0L && Role.getCoin() >= 10L || tab != 1 || selection != 0) {
            if (Role.getFood() != 0L && Role.getFood() >= 10L || tab != 1 || selection != 2) {
                String lineBreak;
                // Buy-tab texts drop their line breaks on screens shorter than 320 pixels;
                // conversion texts always use newlines.
                if (screenHeight < 320) {
                    lineBreak = "";
                } else {
                    lineBreak = "\n";
                }

                String ownedText = TextTable.getText(1654, "di_\u73b0\u6709\u8d44\u6e90", (String[][]) null);
                String goldLabel = TextTable.getText(1917, "di_\u6807\u9898\u9ec4\u91d1", (String[][]) null) + "\uff1a";
                String silverLabel = TextTable.getText(1916, "di_\u6807\u9898\u767d\u94f6", (String[][]) null) + "\uff1a";
                String coinCountText = TextTable.getText(1652, "di_\u94dc\u94b1\u6570", (String[][]) null);
                String foodCountText = TextTable.getText(214, "di_\u7cae\u98df\u6570", (String[][]) null);
                String coinLabel = TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + "\uff1a";
                String foodLabel = TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + "\uff1a";
                String text;
                if (selection == 2 && tab == 0) {
                    // The coin maximum is the quota times goldCoinRate; for example, a quota of 5
                    // at rate 100 allows up to 500 coin.
                    text = ownedText + lineBreak + goldLabel + Wallet.getGold() + lineBreak + silverLabel + Wallet.getSilver() + lineBreak + TextTable.getText(2194, "di_\u9ec4\u91d1\u7a0e\u767d\u94f6", (String[][]) null) + lineBreak + TextTable.getText(1653, "di_\u8fd8\u53ef\u591f\u94b1", (String[][]) null) + remainQuota * goldCoinRate;
                    CountryPage.openAdjustPanel(1L, remainQuota * goldCoinRate, text, coinCountText);
                } else if (selection == 3) {
                    text = ownedText + lineBreak + goldLabel + Wallet.getGold() + lineBreak + silverLabel + Wallet.getSilver() + lineBreak + TextTable.getText(2194, "di_\u9ec4\u91d1\u7a0e\u767d\u94f6", (String[][]) null) + lineBreak + TextTable.getText(2112, "di_\u4eca\u5929\u7cae\u98df", (String[][]) null) + ":" + remainQuota * goldFoodRate;
                    CountryPage.openAdjustPanel(1L, remainQuota * goldFoodRate, text, foodCountText);
                } else if (selection == 0) {
                    // Only whole lots of 10 coin count: 95 coin at coinFoodRate 25 gives at most 9
                    // × 25 = 225 food.
                    text = ownedText + "\n" + coinLabel + Role.getCoin() + "\n" + TextTable.getText(1656, "di_\u53ef\u8f6c\u5316\u7cae", (String[][]) null) + Role.getCoin() / 10L * coinFoodRate;
                    CountryPage.openAdjustPanel(1L, Role.getCoin() / 10L * coinFoodRate, text, foodCountText);
                } else if (selection == 2 && tab == 1) {
                    text = ownedText + "\n" + foodLabel + Role.getFood() + "\n" + TextTable.getText(1655, "di_\u53ef\u8f6c\u6362\u94b1", (String[][]) null) + Role.getFood() / 10L * foodCoinRate;
                    CountryPage.openAdjustPanel(1L, Role.getFood() / 10L * foodCoinRate, text, coinCountText);
                }
            } else {
                CityPanel.openPopup(TextTable.getText(1695, "di_\u63d0\u793a\u7cae\u4e0d\u591f\u8f6c", (String[][]) null));
            }
        } else {
            CityPanel.openPopup(TextTable.getText(1694, "di_\u63d0\u793a\u94b1\u4e0d\u591f\u8f6c", (String[][]) null));
        }

    }

    /**
     * Re-evaluates the same blocking conditions as openAmountInput on every frame, and rebuilds
     * the popup if its title or button rectangle is gone. Otherwise the adjust panel drives the
     * flow. A value of -100 ends it with 0, a non-negative value stores amount and moves to
     * SUB_CHOOSE, and any other negative keeps waiting.
     */
    static int updateAmountInput() {
        int result;
        if (remainQuota == 0 && tab == 0 || (Role.getCoin() == 0L || Role.getCoin() < 10L) && tab == 1 && selection == 0
                || (Role.getFood() == 0L || Role.getFood() < 10L) && tab == 1 && selection == 2) {
            if (CityPanel.buttonRectMain == null || CityPanel.popupTitle == null) {
                openAmountInput();
            }

            // In the popup case, the popup's own input result is returned as is, so its 0 also
            // ends the flow.
            result = CityPanel.handlePrimaryInput();
        } else {
            long value = CountryPage.updateAdjust();
            if (value == -100L) {
                result = 0;
            } else {
                if (value >= 0L) {
                    subState = 2;
                    amount = value;
                    layoutDialogButtons();
                }

                result = -1;
            }
        }

        return result;
    }

    /**
     * Draws whichever panel updateAmountInput is using; it tests the same conditions so the two
     * stay in step.
     */
    static void drawAmountInput() {
        if (remainQuota == 0 && tab == 0 || (Role.getCoin() == 0L || Role.getCoin() < 10L) && tab == 1 && selection == 0
                || (Role.getFood() == 0L || Role.getFood() < 10L) && tab == 1 && selection == 2) {
            if (CityPanel.buttonRectMain == null || CityPanel.popupTitle == null) {
                openAmountInput();
            }

            CityPanel.drawRulePanel();
        } else {
            CountryPage.drawAdjustBar();
        }
    }

    /**
     * Cancel sits at the right edge, the left and convert buttons share the left edge, and the
     * middle button is centred; all use GameDialogs.bottomY. Focus starts on the left or convert
     * button.
     */
    static void layoutDialogButtons() {
        int buttonW = TipPanel.iconWidth(40);
        int buttonH = TipPanel.iconHeight(40);
        int gap = (TipPanel.dialogWidth - 10 - buttonW * 4) / 3;
        cancelRect = new int[]{GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonW, GameDialogs.bottomY, buttonW, buttonH};
        leftRect = new int[]{GameDialogs.panelRect[0], GameDialogs.bottomY, buttonW, buttonH};
        middleRect = new int[]{GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - buttonW) / 2, GameDialogs.bottomY, buttonW, buttonH};
        convertRect = new int[]{GameDialogs.panelRect[0], GameDialogs.bottomY, buttonW, buttonH};
        dialogFocus = 0;
    }

    /**
     * Acts only while GameDialogs.handleNav returns non-zero; a zero return yields 0, which ends
     * the trade step.
     */
    static int updateBuyDialog() {
        int result = 0;
        if (GameDialogs.handleNav() != 0) {
            // gold needed, rounded up
            if (amount != 0L && amount % goldCoinRate != 0L) {
                goldForCoin = amount / goldCoinRate + 1L;
            } else {
                goldForCoin = amount / goldCoinRate;
            }

            // Example of the rounding: 250 at rate 100 gives 2 + 1 = 3 units, an exact 200 gives
            // 2, and amount 0 gives 0. Both gold rates must be non-zero here, because long
            // division by zero throws ArithmeticException.
            if (amount != 0L && amount % goldFoodRate != 0L) {
                goldForFood = amount / goldFoodRate + 1L;
            } else {
                goldForFood = amount / goldFoodRate;
            }

            int state = TipPanel.checkState();
            boolean confirmed;
            if (state == 0) {
                if (InputState.isTappedIn(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
                    dialogFocus = 2;
                    TipPanel.startPress(cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3]);
                } else if (InputState.isTappedIn(1, leftRect[0], leftRect[1], leftRect[2], leftRect[3])) {
                    dialogFocus = 0;
                    TipPanel.startPress(leftRect[0], leftRect[1], leftRect[2], leftRect[3]);
                } else if (InputState.isTappedIn(1, middleRect[0], middleRect[1], middleRect[2], middleRect[3])) {
                    dialogFocus = 1;
                    TipPanel.startPress(middleRect[0], middleRect[1], middleRect[2], middleRect[3]);
                } else if (InputState.isKeyPressed(262144)) {
                    dialogFocus = 2;
                    TipPanel.markTime();
                }

                // Key 1 moves focus from cancel to middle to left and back to cancel; key 2 goes
                // the other way. InputState.clear then drops any remaining input for this frame.
                if (InputState.isKeyPressed(1)) {
                    if (dialogFocus == 2) {
                        dialogFocus = 1;
                    } else if (dialogFocus == 1) {
                        dialogFocus = 0;
                    } else if (dialogFocus == 0) {
                        dialogFocus = 2;
                    }

                    InputState.consume();
                    confirmed = false;
                } else if (InputState.isKeyPressed(65536)) {
                    InputState.consume();
                    confirmed = true;
                } else if (InputState.isKeyPressed(2)) {
                    if (dialogFocus == 2) {
                        dialogFocus = 0;
                    } else if (dialogFocus == 1) {
                        dialogFocus = 2;
                    } else if (dialogFocus == 0) {
                        dialogFocus = 1;
                    }

                    confirmed = false;
                    InputState.consume();
                } else {
                    confirmed = false;
                }

                InputState.clear();
            } else {
                confirmed = false;
            }

            // Cancel ends the flow directly. The middle button marks the silver path, and both
            // payment buttons open the confirmation popup in SUB_CONFIRM.
            if (confirmed || state == 2) {
                if (dialogFocus == 2) {
                    InputState.consume();
                    step = 0;
                } else if (dialogFocus == 1) {
                    subState = 4;
                    paySilver = true;
                    TipPanel.showType(TextTable.getText(2153, "di_\u786e\u5b9a\u8d2d\u4e70", (String[][]) null), 0);
                    GameDialogs.needsRedraw = true;
                } else if (dialogFocus == 0) {
                    subState = 4;
                    TipPanel.showType(TextTable.getText(2153, "di_\u786e\u5b9a\u8d2d\u4e70", (String[][]) null), 0);
                    GameDialogs.needsRedraw = true;
                }
            }

            result = -1;
        }

        return result;
    }

    /**
     * Draws the payment or conversion dialog and recomputes every cost field on each frame.
     * coinCost and foodCost are set only here, so updateSub's conversion checks use the values
     * from the last drawn frame.
     */
    static void drawDialog() {
        GameDialogs.showMessageShort((short) 302);
        int x = GameDialogs.panelRect[0] + 5;
        int y = GameDialogs.panelRect[4] + 5;
        TipPanel.drawFramed(5, x, y, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        if (tab == 0) {
            TipPanel.drawSlot(leftRect[0], leftRect[1], 40, leftRect[2], 2873, dialogFocus == 0);
            TipPanel.drawSlot(middleRect[0], middleRect[1], 40, middleRect[2], 2852, dialogFocus == 1);
            TipPanel.drawSlot(cancelRect[0], cancelRect[1], 40, cancelRect[2], 2547, dialogFocus == 2);
        } else if (tab == 1) {
            TipPanel.drawSlot(convertRect[0], convertRect[1], 40, convertRect[2], 2570, dialogFocus == 0);
            TipPanel.drawSlot(cancelRect[0], cancelRect[1], 40, cancelRect[2], 2547, dialogFocus == 1);
        }

        if (amount != 0L && amount % goldCoinRate != 0L) {
            goldForCoin = amount / goldCoinRate + 1L;
        } else {
            goldForCoin = amount / goldCoinRate;
        }

        if (amount != 0L && amount % goldFoodRate != 0L) {
            goldForFood = amount / goldFoodRate + 1L;
        } else {
            goldForFood = amount / goldFoodRate;
        }

        if (amount != 0L && amount % foodCoinRate != 0L) {
            // The food cost adds 10 for each whole foodCoinRate lot, plus ten thirds of the
            // remainder, plus 1. Example: 250 coin at foodCoinRate 100 gives 2 × 10 + 500 / 3 + 1
            // = 20 + 166 + 1 = 187; an exact 200 gives 20.
            foodCost = amount / foodCoinRate * 10L + amount % foodCoinRate * 10L / 3L + 1L;
        } else {
            foodCost = amount / foodCoinRate * 10L;
        }

        if (amount != 0L && amount % coinFoodRate != 0L) {
            // The coin cost has the same shape with a divisor of 25: 250 food at coinFoodRate 100
            // gives 20 + 500 / 25 + 1 = 41, and an exact 200 gives 20.
            coinCost = amount / coinFoodRate * 10L + amount % coinFoodRate * 10L / 25L + 1L;
        } else {
            coinCost = amount / coinFoodRate * 10L;
        }

        // Purchase texts receive the gold count, its silver equivalent (ten times) and the amount;
        // conversion texts receive the cost and the amount.
        if (selection == 2 && tab == 0) {
            TipPanel.drawTextWithShadow(TextTable.getText(1696, "re_\u63d0\u793a\u91d1\u8f6c\u94dc\u94b1", new String[][]{{"\u6570\u91cf", "" + goldForCoin}, {"\u6570\u91cf1", "" + goldForCoin * 10L}, {"\u6570\u91cf2", "" + amount}}), x + 5, y + 5, x + 5, y + 5, GameDialogs.panelRect[2] - 20, GameDialogs.panelRect[5] - 20, GameDialogs.colors[0], 0);
        } else if (selection == 3) {
            TipPanel.drawTextWithShadow(TextTable.getText(1697, "re_\u63d0\u793a\u91d1\u8f6c\u7cae\u98df", new String[][]{{"\u6570\u91cf", "" + goldForFood}, {"\u6570\u91cf1", "" + goldForFood * 10L}, {"\u6570\u91cf2", "" + amount}}), x + 5, y + 5, x + 5, y + 5, GameDialogs.panelRect[2] - 20, GameDialogs.panelRect[5] - 20, GameDialogs.colors[0], 0);
        } else if (selection == 2 && tab == 1) {
            TipPanel.drawTextWithShadow(TextTable.getText(1698, "re_\u63d0\u793a\u7cae\u98df\u6362\u94b1", new String[][]{{"\u6570\u91cf", "" + foodCost}, {"\u6570\u91cf1", "" + amount}}), x + 5, y + 5, x + 5, y + 5, GameDialogs.panelRect[2] - 20, GameDialogs.panelRect[5] - 20, GameDialogs.colors[0], 0);
        } else if (selection == 0) {
            TipPanel.drawTextWithShadow(TextTable.getText(1700, "re_\u63d0\u793a\u94b1\u6362\u7cae\u98df", new String[][]{{"\u6570\u91cf", "" + coinCost}, {"\u6570\u91cf1", "" + amount}}), x + 5, y + 5, x + 5, y + 5, GameDialogs.panelRect[2] - 20, GameDialogs.panelRect[5] - 20, GameDialogs.colors[0], 0);
        }

    }

    /**
     * Called by updateMain on activation. Purchases open amount entry and recharge opens the
     * recharge flow, all in STEP_TRADE with a forced redraw; back clears menus and commands and
     * leaves the screen.
     */
    static void activateBuyChoice() {
        if (selection == 2) {
            InputState.consume();
            step = 2;
            subState = 0;
            openAmountInput();
            GameDialogs.needsRedraw = true;
        } else if (selection == 3) {
            InputState.consume();
            step = 2;
            subState = 0;
            openAmountInput();
            GameDialogs.needsRedraw = true;
        } else if (selection == 0) {
            InputState.consume();
            step = 2;
            subState = 6;
            Recharge.init();
            GameDialogs.needsRedraw = true;
        } else if (selection == 1) {
            InputState.consume();
            MenuGroup.clearAll();
            CommandBuffer.clearAll();
            Clock.navigateBack();
        }

    }

    /**
     * Uses the same five-row grid as layoutBuyTab, with the two convert buttons right-aligned
     * beside the space for the back button. Focus is reset to coin-to-food.
     */
    static void layoutConvertTab() {
        contentHeight = innerRect[3] - 14;
        rowHeight = contentHeight / 5;
        int buttonH = TipPanel.iconHeight(8);
        int buttonW = TipPanel.iconWidth(8);
        int gap = (rowHeight * 2 - buttonH * 2) / 3;
        int coinY = innerRect[1] + rowHeight + 5 + gap;
        coinConvertButtonRect = new short[]{(short) (panelRect[0] + panelRect[2] - 25 - TipPanel.iconWidth(40) - buttonW), (short) coinY, (short) buttonW, (short) buttonH};
        foodConvertButtonRect = new short[]{coinConvertButtonRect[0], (short) (gap + coinY + buttonH), (short) buttonW, (short) buttonH};
        selection = 0;
    }

    static int updateConvertTab() {
        // confirmed starts true so that only key 65536 leaves it set, since every other input
        // branch clears it. Key 262144 focuses coin-to-food. Key 1 cycles back, food-to-coin,
        // coin-to-food; key 2 goes the reverse way, with no return value to updateMain.
        boolean confirmed = true;
        int state = TipPanel.checkState();
        if (state == 0) {
            if (InputState.isTappedIn(1, coinConvertButtonRect[0], coinConvertButtonRect[1], coinConvertButtonRect[2], coinConvertButtonRect[3])) {
                selection = 0;
                TipPanel.startPress(coinConvertButtonRect[0], coinConvertButtonRect[1], coinConvertButtonRect[2], coinConvertButtonRect[3]);
            } else if (InputState.isKeyPressed(262144)) {
                selection = 0;
                TipPanel.markTime();
            }

            if (InputState.isTappedIn(1, foodConvertButtonRect[0], foodConvertButtonRect[1], foodConvertButtonRect[2], foodConvertButtonRect[3])) {
                selection = 2;
                TipPanel.startPress(foodConvertButtonRect[0], foodConvertButtonRect[1], foodConvertButtonRect[2], foodConvertButtonRect[3]);
            }

            if (InputState.isKeyPressed(1)) {
                if (selection == 1) {
                    selection = 2;
                } else if (selection == 2) {
                    selection = 0;
                } else if (selection == 0) {
                    selection = 1;
                }

                InputState.consume();
                confirmed = false;
            } else if (InputState.isKeyPressed(65536)) {
                InputState.consume();
            } else if (InputState.isKeyPressed(2)) {
                if (selection == 0) {
                    selection = 2;
                } else if (selection == 1) {
                    selection = 0;
                } else if (selection == 2) {
                    selection = 1;
                }

                confirmed = false;
                InputState.consume();
            } else {
                confirmed = false;
            }
        } else {
            confirmed = false;
        }

        // Both conversions start at amount entry in STEP_CONFIRM; selection 1 is handled by
        // updateMain through activateConvertChoice.
        if (confirmed || state == 2) {
            if (selection == 2) {
                step = 4;
                subState = 0;
                openAmountInput();
            } else if (selection == 0) {
                step = 4;
                subState = 0;
                openAmountInput();
            }
        }

        return -1;
    }

    /**
     * Draws the coin and food balances stacked around the centre of row 1, the two rate lines
     * beside their buttons, and the second description. The rates read as 10 coin equals
     * coinFoodRate food and 10 food equals foodCoinRate coin.
     */
    static void drawConvertTab() {
        int buttonW = TipPanel.iconWidth(8);
        int buttonH = TipPanel.iconHeight(8);
        int textH = Graphics.getFontHeight();
        int iconW = ImageDrawer.imageWidth(2537, 0);
        int iconH = ImageDrawer.imageHeight(2537, 0);
        int numberH = TipPanel.getHeightOf(5);
        short top = innerRect[1];
        int x = contentRect[0] + 10;
        int width = contentRect[2] - 20;
        TipPanel.drawFramed(5, x, top, width, rowHeight);
        // The coin row ends 5 above the centre of row 1 and the food row starts 5 below it. The
        // size of image 2537 serves as the common cell size for both rows.
        int coinY = rowHeight / 2 + top - 5 - iconH;
        int coinIconX = x + 5;
        ImageDrawer.drawImage(2002, coinIconX, (iconH - ImageDrawer.imageHeight(2002, 0)) / 2 + coinY, 0);
        int coinNumberX = coinIconX + (ImageDrawer.imageWidth(2002, 0) + 2);
        TipPanel.drawFrameItem(16, 5, coinNumberX, (iconH - numberH) / 2 + coinY);
        TipPanel.drawNumberRow(5, (int) Role.getCoin(), -1, coinNumberX + 10, coinY + (iconH - numberH) / 2, true);
        int foodIconX = x + 5;
        int foodY = rowHeight / 2 + top + 5;
        String updatingText = TextTable.getText(1646, "di_\u66f4\u65b0\u4e2d", (String[][]) null);
        ImageDrawer.drawImage(2003, foodIconX, (iconH - ImageDrawer.imageHeight(2003, 0)) / 2 + foodY, 0);
        int foodNumberX = ImageDrawer.imageWidth(2003, 0) + 2 + foodIconX;
        TipPanel.drawFrameItem(16, 5, foodNumberX, (iconH - numberH) / 2 + foodY);
        TipPanel.drawNumberRow(5, (int) Role.getFood(), -1, foodNumberX + 10, foodY + (iconH - numberH) / 2, true);
        int coinRateX = x + 5;
        TipPanel.drawFramed(5, x, rowHeight + top + 7, width, rowHeight * 2);
        short coinRowY = coinConvertButtonRect[1];
        ImageDrawer.drawImage(2537, coinRateX, (buttonH - iconH) / 2 + coinRowY, 0);
        TipPanel.drawText(updating ? updatingText : "10" + TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + "=" + coinFoodRate + TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null), iconW + 2 + coinRateX, coinRowY + (buttonH - textH) / 2, 0, GameDialogs.colors[0]);
        int foodRateX = x + 5;
        short foodRowY = foodConvertButtonRect[1];
        ImageDrawer.drawImage(2535, foodRateX, (buttonH - iconH) / 2 + foodRowY, 0);
        TipPanel.drawText(!updating ? "10" + TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + "=" + foodCoinRate + TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) : updatingText, iconW + 2 + foodRateX, (buttonH - textH) / 2 + foodRowY, 0, GameDialogs.colors[0]);
        TipPanel.drawSlot(coinConvertButtonRect[0], coinConvertButtonRect[1], 8, buttonW, 2917, selection == 0);
        TipPanel.drawSlot(foodConvertButtonRect[0], foodConvertButtonRect[1], 8, buttonW, 2917, selection == 2);
        TipPanel.drawFramed(5, x, rowHeight * 3 + top + 14, width, rowHeight * 2);
        int noteY = (rowHeight + 7) * 3 + top + 2;
        Graphics.drawWrappedText(TextTable.getText(2456, "di_\u8bf4\u660e\u5e02\u573a2", (String[][]) null), x + 5, noteY, x + 5, noteY, width - 10, rowHeight * 2 - 4, 0);
    }

    /**
     * Counterpart of activateBuyChoice for the convert tab: both conversions open amount entry in
     * STEP_CONFIRM, and back leaves the screen.
     */
    static void activateConvertChoice() {
        if (selection == 2) {
            InputState.consume();
            step = 4;
            subState = 0;
            openAmountInput();
            GameDialogs.needsRedraw = true;
        } else if (selection == 0) {
            InputState.consume();
            step = 4;
            subState = 0;
            openAmountInput();
            GameDialogs.needsRedraw = true;
        } else if (selection == 1) {
            InputState.consume();
            MenuGroup.clearAll();
            CommandBuffer.clearAll();
            Clock.navigateBack();
        }

    }

    /**
     * Key 262144 focuses cancel and key 131072 focuses convert, while keys 1 and 2 both toggle
     * between the two buttons. Cancel returns 0 to end the flow; convert opens the confirmation
     * popup in SUB_CONFIRM.
     */
    static int updateConvertDialog() {
        int state = TipPanel.checkState();
        boolean confirmed;
        if (state == 0) {
            if (InputState.isTappedIn(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
                dialogFocus = 1;
                TipPanel.startPress(cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3]);
            } else if (InputState.isTappedIn(1, convertRect[0], convertRect[1], convertRect[2], convertRect[3])) {
                dialogFocus = 0;
                TipPanel.startPress(convertRect[0], convertRect[1], convertRect[2], convertRect[3]);
            } else if (InputState.isKeyPressed(262144)) {
                dialogFocus = 1;
                TipPanel.markTime();
            } else if (InputState.isKeyPressed(131072)) {
                dialogFocus = 0;
                TipPanel.markTime();
            }

            if (InputState.isKeyPressed(1)) {
                if (dialogFocus == 1) {
                    dialogFocus = 0;
                } else if (dialogFocus == 0) {
                    dialogFocus = 1;
                }

                InputState.consume();
                confirmed = false;
            } else if (InputState.isKeyPressed(65536)) {
                InputState.consume();
                confirmed = true;
            } else if (InputState.isKeyPressed(2)) {
                if (dialogFocus == 1) {
                    dialogFocus = 0;
                } else if (dialogFocus == 0) {
                    dialogFocus = 1;
                }

                confirmed = false;
                InputState.consume();
            } else {
                confirmed = false;
            }

            InputState.clear();
        } else {
            confirmed = false;
        }

        if (confirmed || state == 2) {
            if (dialogFocus == 1) {
                InputState.consume();
                return 0;
            }

            if (dialogFocus == 0) {
                subState = 4;
                TipPanel.showType(TextTable.getText(1701, "di_\u63d0\u793a\u786e\u5b9a\u8f6c\u6362", (String[][]) null), 0);
                GameDialogs.needsRedraw = true;
            }
        }

        return -1;
    }

    /**
     * Zeroing coinFoodRate marks the data as missing, which makes initLayout request it and the
     * draw methods show the updating text.
     */
    static void clearMarketData() {
        remainQuota = 0;
        coinFoodRate = 0L;
        foodCoinRate = 0L;
        dataLevel = 0;
        goldCoinRate = 0L;
        goldFoodRate = 0L;
        dataCount = 0;
    }

    /**
     * Receives the market-data reply and delegates to readMarketInfo.
     */
    public static void onPriceResult(String p0) {
        readMarketInfo(p0);
    }

    /**
     * Opens the given tab index through selectTab, which also forces that tab's layout.
     */
    public static void showMarket(int p0) {
        selectTab(p0);
    }

    /**
     * Drops the cached market data so the next entry starts without rates.
     */
    public static void closeAll() {
        clearMarketData();
    }

}

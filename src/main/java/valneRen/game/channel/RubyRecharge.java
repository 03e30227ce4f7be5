/*
 * Runs the in-game recharge screen for one payment channel. Flow: requestRubyAddress asks the game
 * server's gateway for a charge base URL once, when none is known yet. onRubyAddressResult stores
 * that URL and, when Recharge.status is 0, calls requestChargeList. onProductListResult fills the
 * ProductList arrays, builds the list and menu, and sets Recharge.status to 99.
 * handleRechargeInput and drawRechargeList then drive the screen through the shared rechargeState,
 * where 0 puts focus on the product list and 1 puts it on the menu button. requestChargeCheck and
 * onChargeResult send a charge check and report its outcome.
 */
package valneRen.game.channel;

import scriptAPI.NetworkRequest;
import scriptAPI.extAPI.ProductList;
import scriptAPI.extAPI.TextLayout;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.ServerSession;
import valneRen.game.GameDialogs;
import valneRen.game.Recharge;
import valneRen.game.TipPanel;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;

public class RubyRecharge {
    /**
     * Null until the gateway answers. While it stays null, each call to requestRubyAddress sends
     * the request again.
     */
    public static String rubyBaseUrl;

    static String[] charTable = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p",
            "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

    /**
     * 0 means the product list has focus and the selected row is highlighted. 1 means the menu has
     * focus and is highlighted.
     */
    public static byte rechargeState = 0;

    public static boolean rechargeReady = false;

    public static int selectedItemIndex = 0;

    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();

    static int listWidth = TipPanel.dialogWidth - 10;
    static int listHeight;

    /**
     * Computed once at class load from the screen size, e.g. a width of 480 gives 10, so rowWidth
     * is 60 and rowHeight is 80.
     */
    static int scaleX = screenWidth * 5 / 240;
    static int scaleY = screenHeight * 5 / 320;

    static int fontHeight = TipPanel.iconHeight(8);
    static int lineHeight = Graphics.getLineHeight();

    static int rowWidth = 40 + scaleX * 2;
    static int rowHeight = 60 + scaleX * 2;

    public static boolean isLoading = false;

    private static String gatewayPath = "system/gateway/access-url.action?identity=com.gbc.ruby.dageda";

    private static String chargeListPath = "/asset/charge/dagedaChargeList.action?";

    private static String chargePath = "/asset/charge/dagedaCharge.action?";

    /**
     * Rebuilds the menu group and item list named "reqiapchargelist" from scratch. Calling it
     * again replaces the old ones instead of adding duplicates.
     */
    public static void initRechargeLayout() {
        String[] specNames = { "reqiapchargelist_return" };

        // Overrides the initial width with a 15-pixel inset. The height leaves room for the header
        // line and the menu row below the list.
        listWidth = TipPanel.dialogWidth - 3 * 5;
        listHeight = (TipPanel.listBottom - 3 * 5 - fontHeight) - lineHeight;

        MenuGroup.removeGroup("reqiapchargelist", true);
        CommandBuffer.addCommandEx(specNames[0], 8, 2547, 2547, "", rowWidth);

        if (MenuGroup.addGroup("reqiapchargelist") == 0) {
            // Places the single command at the dialog's bottom-right corner, 5 pixels inside the
            // edge, and only when addGroup returns 0.
            MenuGroup.addRollItem("reqiapchargelist", specNames[0], TipPanel.dialogX + TipPanel.dialogWidth - 5
                    - rowWidth, TipPanel.dialogY + TipPanel.dialogHeight - 5 - fontHeight);

        }

        ItemList.removeList("reqiapchargelist");
        int itemH = lineHeight * 2;
        // Each row is two lines tall with a 50-pixel minimum, e.g. a line height of 20 gives 40,
        // which is raised to 50.
        if (itemH < 50) {
            itemH = 50;
        }
        if (ItemList.addList("reqiapchargelist", new short[] { (short) (TipPanel.dialogX + 5),
                (short) ((TipPanel.listY + 5) + lineHeight), (short) listWidth, (short) listHeight }) == 0) {
            // Adds one row per product id. An empty or null id list gives an empty list, which
            // handleRechargeInput treats by moving focus to the menu.
            if (ProductList.productIds != null) {
                for (int i = 0; i < ProductList.productIds.length; i++) {
                    ItemList.addItem("reqiapchargelist", itemH);
                }
            }
        }

        rechargeState = 0;

    }

    public static void onProductListResult(String paramString) {
        ScreenInfo.log("获取商品列表结果：" + paramString);
        if (paramString == null || paramString.equals("")) {
            TipPanel.showMessage("没有可用商品");
            return;
        }

        // Expects at least five lines: ids, names, descriptions, prices and extras, each a
        // comma-separated list. drawRechargeList indexes names and descriptions by row, so each
        // needs at least as many entries as the ids.
        String[] products = TextLayout.split(paramString, "/n");

        if (products.length < 5) {
            TipPanel.showMessage("没有可用商品");
            return;
        }

        ProductList.productIds = TextLayout.split(products[0], ",");
        ProductList.productNames = TextLayout.split(products[1], ",");
        ProductList.productDescs = TextLayout.split(products[2], ",");
        ProductList.productPrices = TextLayout.split(products[3], ",");
        ProductList.productExtras = TextLayout.split(products[4], ",");

        // Closes the waiting panel before building the layout. Status 99 marks the list as loaded
        // for Recharge.
        TipPanel.setOpen(false);
        initRechargeLayout();

        Recharge.status = 99;

    }

    public static void requestChargeCheck(String uid, String order, String tradeID, String iapContentID) {
        // Appends the four values in this fixed order after rubyBaseUrl and the charge path, and
        // sends the request tagged 13.
        String url = rubyBaseUrl + chargePath + "uid=" + uid + "&order=" + order + "&tradeID=" + tradeID + "&iapContentID="+iapContentID;
        ScreenInfo.log("check 充值：" + url);
        NetworkRequest.send(url, null, (byte) 13, "", "");

    }

    /**
     * Called each frame. It returns 0 when a confirm happens while the menu has focus, and -1
     * otherwise.
     */
    public static int handleRechargeInput() {
        boolean onItemSelected = false;
        int returnValue = -1;

        int msgStatus = TipPanel.checkState();
        // Input is handled only while the tip panel reports state 0. A state of 2 skips straight
        // to the confirm handling below.
        if (msgStatus == 0) {

            // Key 1, pressed while the menu is focused on its first entry, moves focus back up to
            // the list.
            if (rechargeState == 1 && MenuGroup.getFocusIndex("reqiapchargelist") == 0) {
                if (InputState.isKeyPressed(1)) {
                    rechargeState = 0;
                    InputState.clearKeys();
                }
            }

            // Key 262144 moves focus to the menu, dismisses the tip and ends the frame early, so
            // no list input is read.
            if (InputState.isKeyPressed(262144)) {
                rechargeState = 1;
                TipPanel.dismiss();
                InputState.clearKeys();
                return -1;
            } else {
                String rebacktagID = MenuGroup.pollCommand("reqiapchargelist", rechargeState == 1 ? 3 : 2);
                // The polled command id is matched by its last character: "2" means confirm and
                // "1" means move focus to the menu.
                if (rebacktagID.endsWith("2")) {
                    InputState.clearKeys();
                    onItemSelected = true;
                } else if (rebacktagID.endsWith("1")) {
                    rechargeState = 1;
                    InputState.clearKeys();
                    return -1;
                }
            }

            if (ItemList.getItemCount("reqiapchargelist") <= 0 && rechargeState == 0) {

                rechargeState = 1;

            } else {

                int rebackTag = ItemList.handleInput("reqiapchargelist",
                        rechargeState != 0 ? 2 : 3);

                // A return equal to the item count while the list has focus hands focus to the
                // menu. Values of -100 or less return focus to the list, and values of 10000 or
                // more count as choosing the current item.
                if (rebackTag == ItemList.getItemCount("reqiapchargelist") && rechargeState == 0) {

                    rechargeState = 1;
                    InputState.clearKeys();

                } else {
                    if (rebackTag <= -100) {
                        rechargeState = 0;

                    } else if (rebackTag >= 0x2710) {

                        rechargeState = 0;
                        onItemSelected = true;
                    }
                }
            }
        }
        if ((msgStatus == 2) || onItemSelected) {

            if (rechargeState == 0) {
                selectedItemIndex = ItemList.getSelectedIndex("reqiapchargelist");
                // Only channel passage 4100 is handled here. An order is requested once the store
                // is ready, and otherwise the store connection is started first.
                if (Recharge.channelPassage[Recharge.ChargeList_Sel] == 4100) {
                    if (ProductList.storeReady){
                        Recharge.reqRechargeOrder();
                    }
                        
                    else
                        ProductList.connectStore();
                }

            } else if (rechargeState == 1) {
                // Returns before RollField.destroy, so leaving through the menu keeps the roll
                // field.
                return 0;

            }

            RollField.destroy();

        }

        return returnValue;

    }

    /**
     * A null reply or one starting with "-1" shows a failure message. Any other reply is shown
     * verbatim.
     */
    public static void onChargeResult(String paramString) {
        ScreenInfo.log("check 充值结果：" + paramString);
        if (paramString == null) {
            TipPanel.showMessage("充值失败！");
        } else if (paramString.startsWith("-1")) {
            TipPanel.showMessage("充值失败！");
        } else {
            TipPanel.showMessage(paramString);

        }
    }

    public static void drawRechargeList() {

        GameDialogs.drawBackground((short) 3290);

        MenuGroup.drawMenu("reqiapchargelist", rechargeState == 1, true);
        
        ImageDrawer.drawImage(3294, TipPanel.dialogX + 5, TipPanel.listY + 5, 0);


        short x = ItemList.getBounds("reqiapchargelist")[0];
        short y = ItemList.getBounds("reqiapchargelist")[1];
        short w = ItemList.getBounds("reqiapchargelist")[2];
        short h = ItemList.getBounds("reqiapchargelist")[3];
        // An empty list draws only one frame and returns early, skipping the scroll bar, side bar
        // and overlay.
        if (ItemList.getItemCount("reqiapchargelist") <= 0) {
            TipPanel.drawFrame(5, x, y, w, h);
            return;
        } else {
            ItemList.drawScrollBar("reqiapchargelist", x + w, y, h);
 
            // Bounds index 5 divided by the item count gives each row's height less a 3-pixel gap,
            // e.g. 300 over 5 items gives 57. Index 4 is the scroll offset subtracted from each
            // row's offset.
            int nItemWidth = ItemList.getBounds("reqiapchargelist")[5] / ItemList.getItemCount("reqiapchargelist") - 3;
         
            short xrow = ItemList.getBounds("reqiapchargelist")[4];
            int[] clip = Graphics.getClip();
            // The clip starts 3 pixels above the list so the selection frame, drawn 3 pixels
            // higher, is not cut off. The saved clip is restored after the loop.
            Graphics.setClip(x, (y -3),
                    w, h);
          
            
            for (int i = 0; i < ItemList.getItemCount("reqiapchargelist"); i++) {
                int xTmp = ItemList.getItemOffset("reqiapchargelist", i); 
                // 只绘制处于可见区域内的条目
                if ((xTmp + nItemWidth - xrow) > 0 && xTmp - xrow <= h) {
                    boolean isCurrentItem = ItemList.getSelectedIndex("reqiapchargelist") == i && rechargeState == 0;                
                    TipPanel.drawFrame(5, x, y + xTmp  - xrow,
                            w, nItemWidth);
                    int xb = y - xrow + xTmp ;
                    // The two text lines are centred within a third of the spare height, e.g. a
                    // row of 57 with a line height of 15 starts at (57 - 30) / 3 = 9.
                    TipPanel.drawText(ProductList.productNames[i], x + 10 + 0, xb + (nItemWidth - lineHeight * 2) / 3, 0,
                            8321219);
                    TipPanel.drawText(ProductList.productDescs[i], x + 10
                             + 0, xb + (nItemWidth - lineHeight * 2) / 3 + lineHeight + 1, 0,
                            8321219);
                    if (isCurrentItem) {
                        TipPanel.drawFrame(3, x - 2, y
                                + xTmp - 3 - xrow, w + 4, nItemWidth + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            TipPanel.drawSideBar(x - 3, y, 10, w + 10, "", false);
            GameDialogs.drawOverlay();
        }
    }

    public static void onRubyAddressResult(String paramString) {
        ScreenInfo.log("ruby地址结果：" + paramString);
        // Expects "code`url". Any other number of parts shows the address error.
        String[] results = TextLayout.split(paramString, "`");
        if (results.length != 2) {
            TipPanel.showMessage("獲取充值地址錯誤，請稍後重試。");
            return;
        }
        
        // A code beginning with "-" that parses as negative shows the server's message and reopens
        // the panel. For example, "-3`msg" shows "msg", while "-0" falls through and is stored as
        // the URL.
        if(results[0].startsWith("-")){
            if(ScreenInfo.parseInt(results[0]) < 0){
                TipPanel.showMessage(results[1]);
                TipPanel.setOpen(true);
                return;
            }
        }

        rubyBaseUrl = results[1];

        if (Recharge.status == 0) {
            requestChargeList();
        }
    }

    public static void requestChargeList() {

        // A product list that is already loaded is reused, and no request is sent.
        if (ProductList.productIds == null || ProductList.productIds.length < 1)
            NetworkRequest.send((rubyBaseUrl + chargeListPath), null, (byte) 12, "", "請求充值列表請稍後...");

    }

    public static void requestRubyAddress() {

        if (rubyBaseUrl == null) {
            ScreenInfo.log("请求ruby地址：" + ServerSession.getServerUrl() + gatewayPath);

            NetworkRequest.send((ServerSession.getServerUrl() + gatewayPath), null, (byte) 11, "", "請求充值列表請稍後...");
        }

    }

}

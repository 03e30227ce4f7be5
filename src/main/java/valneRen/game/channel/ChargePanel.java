/*
 * Builds, draws and drives the charge dialog. At the top is a scrollable channel image, name and
 * description. Below it are a value row, account and password rows only when payMode is 0, and two
 * items along the bottom. layoutPanel must run first: it registers the "chargeInfo" info panel and
 * menu, places the rows and clears the entered values. drawPanel renders from that state, and
 * handleInput updates it from keys and text inputs. submitCharge checks the entries and shows a
 * confirmation. sendPayRequest then builds a query for payMode 1 to 3, and checkPayResult polls
 * for the reply and opens the URL it returns.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.FlagBy;

import valneRen.game.GameDialogs;
import valneRen.game.LoginFlow;
import valneRen.game.Recharge;
import valneRen.game.TipPanel;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.MenuGroup;

public class ChargePanel {
    /**
     * Row used to index Recharge.channelRes, channelDec and channelName. layoutPanel sets it.
     */
    public static short channelIndex;
    /**
     * Decides which part takes keys. With 1, drawMenu highlights the menu and
     * MenuGroup.handleInput runs in mode 3. With 0, InfoPanelCache.handleInput gets mode 3
     * instead, so the description area scrolls.
     */
    public static byte pageState;
    /**
     * Appended to Recharge.rubyUrl only for payMode 1; payMode 2 and 3 use payUrlPath instead.
     */
    private static String payUrlQuery = "/asset/charge/mygetpayurl.action?";
    private static String payUrlPath = "";
    /**
     * Request names used as DataReader keys, one per payMode. sendPayRequest sends under a name,
     * and checkPayResult polls, reads and removes by that same name.
     */
    private static String yeepayChannel = "yeepay";
    private static String yeepayAlipayChannel = "yeepay_alipay";
    private static String yeepayWxChannel = "yeepay_wx";

    /**
     * Request parameters that sendPayRequest copies from Recharge and LoginFlow just before it
     * builds the query string.
     */
    private static String amount;
    private static int currency;
    private static String identityId;
    private static int identityType;
    private static String orderId;
    private static String productCatalog;
    private static String clientIp;
    private static String terminalId;

    /**
     * Screen size is read once when the class loads, so values derived from it keep that size.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int contentWidth = TipPanel.dialogWidth - 10;
    /**
     * Five units per 240 px of width: a 480 px wide screen gives (5 * 480) / 240 = 10, and a 320
     * px tall screen gives unitHeight 5.
     */
    static int unitWidth = (5 * screenWidth) / 240;
    static int unitHeight = (5 * screenHeight) / 320;
    static int fontHeight = TipPanel.iconHeight(8);
    static int lineHeight;
    static {
        // Taken from the current font at class load. drawPanel uses it to draw the channel name
        // one line above the bottom of the channel image.
        ChargePanel.lineHeight = Graphics.getFontHeight();
    }
    /**
     * Not assigned in this class. layoutPanel and drawPanel size the description area, its scroll
     * range and its clip from it.
     */
    public static int rowHeight;
    /**
     * layoutPanel overwrites this with TipPanel.iconWidth(40) before it is passed as the last
     * argument of the two bottom commands.
     */
    static int buttonHeight = 2 * unitWidth + 40;
    static int panelHeight;
    static int inputHeight = 2 * unitWidth + 60;
    /**
     * 0 uses the value, account and password fields. 1 to 3 use the value field only and pick the
     * request that sendPayRequest sends and checkPayResult polls; any other value sends nothing.
     */
    public static int payMode = 0;

    /**
     * Returns 0 when GameDialogs.handleNav gives 0, and 2 when the first bottom item is chosen. It
     * hides the input and returns 0 when the second bottom item is chosen, and returns -1 in every
     * other case. Text typed into earlier inputs is copied into Recharge first; only then do the
     * info panel and the menu consume keys.
     */
    public static int handleInput() {
        int result = 0;
        int index = GameDialogs.handleNav();
        if (index != 0) {
            String tmpText = InputState.getText("value");
            // Empty or unchanged text is skipped, so an untouched input does not overwrite the
            // stored value. "50" sets chargeValue to "50" and chargeValueInt to 50. A non-numeric
            // entry shows a prompt and clears the input, and the old value stays.
            if (!tmpText.equals("") && !tmpText.equals(Recharge.chargeValue)) {
                if (ScreenInfo.isNumeric(tmpText)) {
                    Recharge.chargeValue = tmpText;
                    Recharge.chargeValueInt = ScreenInfo.toInt(Recharge.chargeValue);
                    FlagBy.chargeValue = tmpText;
                } else {
                    TipPanel.showMessage("请输入数值型的面额值!");
                    InputState.clearText("value");
                }
            }
            tmpText = InputState.getText("chargeaccount");
            if (!tmpText.equals("") && !tmpText.equals(Recharge.chargeAccount)) {
                Recharge.chargeAccount = tmpText;
            }
            tmpText = InputState.getText("chargepass");
            if (!tmpText.equals("") && !tmpText.equals(Recharge.chargePassword)) {
                Recharge.chargePassword = tmpText;
            }
            int rs = InfoPanelCache.handleInput("chargeInfo", pageState == 0 ? 3 : 2);
            // Focus moves to the menu when the info panel returns 2 or when its entry [3] reaches
            // entry [7]. Pending keys are cleared only when it returned 2.
            if (rs == 2
                    || InfoPanelCache.getPanel("chargeInfo")[3] >= InfoPanelCache.getPanel("chargeInfo")[7]) {
                pageState = 1;
                if (rs == 2) {
                    InputState.clearKeys();
                }
            }
            // Each of these two keys jumps straight to one bottom item, chargeInfo_charge or
            // chargeInfo_game. Clearing keys afterwards stops MenuGroup.handleInput below from
            // handling the same press again.
            if (InputState.isKeyPressed(131072)) {
                pageState = 1;
                TipPanel.markTime();
                MenuGroup.selectItem("chargeInfo", "chargeInfo_charge");
                InputState.clearKeys();
            } else if (InputState.isKeyPressed(262144)) {
                pageState = 1;
                TipPanel.markTime();
                MenuGroup.selectItem("chargeInfo", "chargeInfo_game");
                InputState.clearKeys();
            }
            // On the first row, a fresh press of key 1 flips pageState to 0 and hands keys to the
            // info panel. If the key is only held, the keys are cleared and nothing changes.
            if (pageState == 1 && MenuGroup.getSelectedIndex("chargeInfo") == 0) {
                if (InputState.isKeyPressed(1)) {
                    pageState = (byte) (1 - pageState);
                    InputState.clearKeys();
                } else if (InputState.isKeyHeld(1)) {
                    InputState.clearKeys();
                }
            }
            // A result ending in "2" acts on the selected row. A result of "1" only puts focus
            // back on the menu.
            tmpText = MenuGroup.handleInput("chargeInfo", pageState == 1 ? 3 : 2);
            if (tmpText.endsWith("2")) {
                byte currIdx = MenuGroup.getSelectedIndex("chargeInfo");
                if (currIdx == 0) {
                    // Opens the text input named "value", filled with the current value. A later
                    // call reads its text back at the top of this method.
                    InputState.openInput("value", "请输入充值的面额", Recharge.chargeValue, 0, 0,
                            50, 1, false);
                } else if (currIdx == 1) {
                    // When payMode is not 0, the account and password rows do not exist, so
                    // indices 1 and 2 are the two bottom items; when payMode is 0 those items are
                    // at 3 and 4. In both layouts the first bottom item returns 2, and the second
                    // hides the input and returns 0.
                    if (payMode != 0) {
                        return 2;
                    } else {
                        InputState.openInput("chargeaccount", "",
                                Recharge.chargeAccount, 0, 0, 50, 0, false);
                    }
                } else if (currIdx == 2) {
                    if (payMode != 0) {
                        InputState.hideInput();
                        return result;
                    } else {
                        InputState.openInput("chargepass", "", Recharge.chargePassword, 0,
                                0, 50, 0, false);
                    }
                } else if (currIdx == 3) {
                    return 2;
                } else if (currIdx == 4) {
                    InputState.hideInput();
                    return result;
                }
            } else if (tmpText.equals("1")) {
                pageState = 1;
            }
            // Navigation happened, but no row ended the call early.
            result = -1;
        }

        return result;
    }

    /**
     * Rebuilds the dialog for channel chanIdx. It re-registers the "chargeInfo" info panel and
     * menu, places the rows, and clears the entered value, account and password. Each opening
     * therefore starts empty, with the menu focused.
     */
    public static void layoutPanel(int chanIdx) {
        buttonHeight = TipPanel.iconWidth(40);
        channelIndex = (short) chanIdx;
        contentWidth = GameDialogs.panelRect[2] - 10;
        panelHeight = GameDialogs.panelRect[5] - 10;
        String[] labels = new String[] { "", "", "", "", "" };
        int labelWidth = Graphics.stringWidth(labels[0]);
        int i_descWidth = contentWidth - 30 - labelWidth;
        int gap = Graphics.stringWidth("重新选择充值方式") + 10;
        // An image height of 0 or less falls back to 48 before ImageDrawer.prepare is called.
        int iconHeight = Graphics.getImageHeight(Recharge.channelRes[channelIndex]);
        if (iconHeight <= 0) {
            iconHeight = 48;
        }
        // Wraps the channel description to the content width minus 15; the same width is passed to
        // setRange below.
        TipPanel.wrapHeight(Recharge.channelDec[channelIndex], contentWidth - 15);
        ImageDrawer.prepare(iconHeight, 0);
        int detailsHeight = panelHeight - rowHeight - 10;
        // Removing the panel first means repeated layouts replace its data instead of adding to
        // it. The new data is built from panelRect and rowHeight.
        InfoPanelCache.removePanel("chargeInfo");
        InfoPanelCache.addPanelData("chargeInfo",
                new short[] { (short) (GameDialogs.panelRect[0] + 10), (short) (GameDialogs.panelRect[4] + 10),
                        (short) (GameDialogs.panelRect[2] - 30), (short) rowHeight });
        InfoPanelCache.setRange("chargeInfo", contentWidth - 15, rowHeight);
        int valueHeight = TipPanel.iconHeight(10 + 1);
        // Splits the space under the description into four equal gaps around three rows. With
        // detailsHeight 200 and valueHeight 40: (200 - 120 - 10) / 4 = 17.
        int valueSpacing = (detailsHeight - 3 * valueHeight - 10) / 4;
        MenuGroup.removeGroup("chargeInfo", true);
        // Commands are queued in the same order as the menu rows below, and payMode other than 0
        // leaves out the account and password entries in both places, so menu indices line up with
        // handleInput.
        CommandBuffer.addCommandEx(labels[0], 11, -1, -1, "", i_descWidth);
        if (payMode == 0) {
            CommandBuffer.addCommandEx(labels[1], 11, -1, -1, "", i_descWidth);
            CommandBuffer.addCommandEx(labels[2], 11, -1, -1, "", i_descWidth);
        }
        CommandBuffer.addCommandEx(labels[3], 40, 3076, 3076, "",
                buttonHeight);
        CommandBuffer.addCommandEx(labels[4], 40, 2547, 2547, "", buttonHeight);
        // Rows are added only when removeGroup left the group empty.
        if (MenuGroup.getItemCount("chargeInfo") == 0) {
            int x0 = GameDialogs.panelRect[0] + 10;
            // The first row sits one gap below the description, and each next row is valueHeight +
            // valueSpacing lower. The two bottom items sit on GameDialogs.bottomY, one at the left
            // edge and one iconWidth(40) in from the right edge.
            int y = GameDialogs.panelRect[4] + rowHeight + 5 + valueSpacing;
            MenuGroup.addRollItem("chargeInfo", labels[0],
                    x0 + labelWidth + 10, y);
            if (payMode == 0) {
                y += valueHeight + valueSpacing;
                MenuGroup.addRollItem("chargeInfo", labels[1],
                        x0 + labelWidth + 10, y);
                y += valueHeight + valueSpacing;
                MenuGroup.addRollItem("chargeInfo", labels[2],
                        x0 + labelWidth + 10, y);
            }
            MenuGroup.addRollItem("chargeInfo", labels[3],
                    GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addRollItem(
                    "chargeInfo",
                    labels[4],
                    GameDialogs.panelRect[0] + GameDialogs.panelRect[2]
                            - TipPanel.iconWidth(40), GameDialogs.bottomY);
        }
        // With these cleared, handleInput treats any new non-empty entry as a change.
        Recharge.chargeValue = "";
        Recharge.chargeAccount = "";
        Recharge.chargePassword = "";
        Recharge.chargeValueInt = 0;
        pageState = 1;
    }

    /**
     * Draws the frame, menu and info panel, then the channel image, name and wrapped description
     * inside the top area. That block is shifted up by the info panel's entry [5]. Below it come
     * the labels and the entered value, plus the account and password when payMode is 0.
     */
    public static void drawPanel() {
        GameDialogs.showMessageShort((short) 322);

        TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
                GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        MenuGroup.drawMenu("chargeInfo", pageState == 1, true);
        int left = GameDialogs.panelRect[0] + 10;
        int i_panY = GameDialogs.panelRect[4] + 5;
        InfoPanelCache.drawPanel("chargeInfo", GameDialogs.panelRect[0]
                + GameDialogs.panelRect[2] - 15, i_panY + 2, rowHeight - 7);
        // The old clip is saved and restored afterwards. The description then cannot paint over
        // the rows below it, and later drawing is not clipped.
        int[] i_clipParams = Graphics.getClip();
        Graphics.setClip(GameDialogs.panelRect[0], i_panY + 5, GameDialogs.panelRect[2] - 20, rowHeight - 5);
        int yOffset = InfoPanelCache.getPanel("chargeInfo")[5];
        // The first two ints returned are used as an offset: the name starts that far to the right
        // of left, one line above the image's bottom, and the description starts at the bottom.
        int[] chargeImg = Recharge.drawChannelImage(channelIndex, left, i_panY + 5 - yOffset);
        TipPanel.drawText(Recharge.channelName[channelIndex], left + 5 + chargeImg[0], i_panY + 5
                + chargeImg[1] - lineHeight - yOffset,
                0, 8321219);
        Graphics.setColor(3328089);
        Graphics.drawWrappedText(Recharge.channelDec[channelIndex], left, i_panY + 5 + chargeImg[1] - yOffset, left, i_panY + 5, contentWidth - 10,
                rowHeight - 5);
        Graphics.setClip(i_clipParams[0], i_clipParams[1], i_clipParams[2], i_clipParams[3]);

        TipPanel.drawLabelSlot(left, i_panY + rowHeight, 10, contentWidth - 10,
                "", false);
        int gap = Graphics.stringWidth("");
        // Width of the "chargeInfo_value" command, used as the trim width for every entered text
        // below.
        int chargeInfoWidth = CommandBuffer.getCommandValue("chargeInfo_value");

        // Equals layoutPanel's valueSpacing, because both subtract rowHeight, three row heights
        // and 20 in total. The text therefore lines up with the menu rows placed there.
        int diffHeight = panelHeight - rowHeight - TipPanel.iconHeight(10 + 1) * 3 - 20;
        int valueSpacing = diffHeight / 4;
        int valueHeight = TipPanel.iconHeight(10 + 1);
        int valueY = 0;
        int valueX = 0;
        // Centres the text in its row by adding half the gap between row height and font height: a
        // row of 40 and a font of 16 adds 12.
        valueY = GameDialogs.panelRect[4] + rowHeight + 5 + valueSpacing
                + (valueHeight - Graphics.getFontHeight()) / 2;
        valueX = MenuGroup.getItemX("chargeInfo", "chargeInfo_value");
        TipPanel.drawText("面额：(单位:元)", left + 5, valueY, 0, 13421772);
        // The value is trimmed to the command width minus 10, while the account and password below
        // get the full width.
        TipPanel.drawTrimmedText(Recharge.chargeValue, valueX + 5, valueY,
                chargeInfoWidth - 10, 16711680);
        if (payMode == 0) {
            valueY += valueHeight + valueSpacing;
            valueX = MenuGroup.getItemX("chargeInfo", "chargeInfo_account");
            TipPanel.drawText("", left + 5, valueY, 0, 13421772);
            TipPanel.drawTrimmedText(Recharge.chargeAccount, valueX + 5, valueY, chargeInfoWidth,
                    16711680);
            valueY += valueHeight + valueSpacing;
            valueX = MenuGroup.getItemX("chargeInfo", "chargeInfo_password");
            TipPanel.drawText("", left + 5, valueY, 0, 13421772);
            TipPanel.drawTrimmedText(Recharge.chargePassword, valueX + 5, valueY, chargeInfoWidth, 16711680);
        }

    }

    /**
     * Checks the fields in order and shows only the first complaint. When every check passes, it
     * sets Recharge.status to 2 and shows a confirmation built from the entries. A value that
     * parsed to 0 or less is caught by the chargeValueInt check.
     */
    public static void submitCharge() {
        if (payMode == 0) {
            if (Recharge.chargeValue.equals("")) {
                TipPanel.showMessage("请输入充值面额!");
            } else if (Recharge.chargeValueInt <= 0) {
                TipPanel.showMessage("请输入正确的充值面额!");
            } else if (Recharge.chargeAccount.equals("")) {
                TipPanel.showMessage("");
            } else if (Recharge.chargePassword.equals("")) {
                TipPanel.showMessage("");
            } else {
                Recharge.status = 2;
                TipPanel.showType("" + Recharge.chargeValue
                        + "" + Recharge.chargeAccount + ""
                        + Recharge.chargePassword, 0);
            }
        } else {
            if (Recharge.chargeValue.equals("")) {
                TipPanel.showMessage("请输入充值面额!");
            } else if (Recharge.chargeValueInt <= 0) {
                TipPanel.showMessage("请输入正确的充值面额!");
            } else {
                Recharge.status = 2;
                TipPanel.showType("" + Recharge.chargeValue
                        + "", 0);
            }
        }
    }

    /** After the confirmation of a non-card payment (payMode 1..3) the pay request goes out. */
    public static void cancelCharge() {
        sendPayRequest();
    }

    /**
     * Copies the amount, account name and order into fields, then sends one request whose query
     * depends on payMode. Mode 1 uses payUrlQuery, identitytype 0 and an "other" parameter. Modes
     * 2 and 3 use payUrlPath, identitytype 2 and a terminal type and id, and differ only in
     * directpaytype, 0 or 1. Any other payMode sends nothing.
     */
    public static void sendPayRequest() {
        amount = Recharge.chargeValue;
        currency = 156;
        identityId = LoginFlow.accountName2;
        orderId = Recharge.order;
        productCatalog = "1";
        clientIp = "";
        terminalId = "";
        // With chargeValue "50" and order "A1", the query starts
        // "amount=50&currency=156&identityid=" followed by the account name, then
        // "&identitytype=0&orderid=A1".
        if (payMode == 1) {
            identityType = 0;
            DataReader.sendRequest(
                                    yeepayChannel,
                                    Recharge.rubyUrl + payUrlQuery + "amount="
                                            + amount + "&currency=" + currency
                                            + "&identityid=" + identityId
                                            + "&identitytype=" + identityType
                                            + "&orderid=" + orderId
                                            + "&other=" + terminalId
                                            + "&productcatalog="
                                            + productCatalog + "&userip="
                                            + clientIp, null, null);

        } else if (payMode == 2) {
            identityType = 2;
            String tempTerminalId = terminalId;
            DataReader.sendRequest(
                                    yeepayAlipayChannel,
                                    Recharge.rubyUrl + payUrlPath + "amount="
                                            + amount + "&currency=" + currency
                                            + "&identityid=" + identityId
                                            + "&identitytype=" + identityType
                                            + "&orderid=" + orderId
                                            + "&terminaltype=1"
                                            + "&terminalid=" + tempTerminalId
                                            + "&productcatalog="
                                            + productCatalog + "&userip="
                                            + clientIp + "&directpaytype=" + 0,
                                    null, null);

        } else if (payMode == 3) {
            identityType = 2;
            String tempTerminalId = terminalId;
            DataReader.sendRequest(
                                    yeepayWxChannel,
                                    Recharge.rubyUrl + payUrlPath + "amount="
                                            + amount + "&currency=" + currency
                                            + "&identityid=" + identityId
                                            + "&identitytype=" + identityType
                                            + "&orderid=" + orderId
                                            + "&terminaltype=1"
                                            + "&terminalid=" + tempTerminalId
                                            + "&productcatalog="
                                            + productCatalog + "&userip="
                                            + clientIp + "&directpaytype=" + 1,
                                    null, null);

        }
    }

    /**
     * Checks only the request for the current payMode and does nothing until its response exists,
     * so it has to be called again after sendPayRequest until then. Mode 1 opens the reply with
     * openUrl; modes 2 and 3 use openPayUrl.
     */
    public static void checkPayResult() {
        if (payMode == 1) {
            if (DataReader.hasResponse(yeepayChannel)) {
                String i_httpResult = ScreenInfo.decodeText(DataReader.getResponse(yeepayChannel));
                // Removing the request before opening means a later poll does not open the same
                // URL again.
                DataReader.removeRequest(yeepayChannel);
                ScreenInfo.openUrl(i_httpResult);
            }
        } else if (payMode == 2) {
            if (DataReader.hasResponse(yeepayAlipayChannel)) {
                String i_httpResult = ScreenInfo.decodeText(DataReader
                        .getResponse(yeepayAlipayChannel));
                DataReader.removeRequest(yeepayAlipayChannel);
                ScreenInfo.openPayUrl(i_httpResult);
            }
        } else if (payMode == 3) {
            if (DataReader.hasResponse(yeepayWxChannel)) {
                String i_httpResult = ScreenInfo.decodeText(DataReader
                        .getResponse(yeepayWxChannel));
                DataReader.removeRequest(yeepayWxChannel);
                ScreenInfo.openPayUrl(i_httpResult);
            }
        }

    }

}

/*
 * Runs a card-recharge screen for one channel. init lays out a scrolling info panel and a
 * four-command menu, both keyed "chargeInfo", and clears the entered serial and PIN. update is
 * then called each frame to copy text-input results into cardSerial and cardPin, move focus
 * between panel and menu, and report 2 for ok, 0 for cancel or -1 otherwise. draw renders the
 * channel details and entered values from the same static fields. confirmCharge checks the inputs
 * before a confirm tip, requestCharge and retryCharge send the card data through RequestQueue, and
 * handleChargeResult turns the server reply into a tip.
 */
package valneRen.game.channel;

import scriptAPI.Renderer;
import valneRen.game.GameDialogs;
import valneRen.game.LoginFlow;
import valneRen.game.Recharge;
import valneRen.game.TipPanel;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.MenuGroup;
import valneRen.data.TextTable;
import valneRen.net.RequestQueue;
import scriptAPI.extAPI.TextLayout;

public class ChargeScreen {
	/**
	 * Index into the Recharge.channelRes, channelDec and channelName arrays for the channel being
	 * charged.
	 */
	public static short channelIndex;
	public static int infoHeight;
	public static int selectedInput;
	/**
	 * 1 gives the menu the focus (handleInput gets mode 3 and the menu draws focused); 0 gives it
	 * to the info panel, whose handleScroll then gets mode 3.
	 */
	public static byte focusMode;
	static int panelHeight;

	/**
	 * retryCharge resends only while this equals RETRY_PENDING.
	 */
	private static int retryState;
	private static final int RETRY_PENDING = 1;
	/**
	 * lastOrder and lastUserId keep the arguments of requestCharge so retryCharge can send the
	 * same order again.
	 */
	private static String lastOrder;
	private static String lastUserId;
	private static final String ORDER_PREFIX = "01118";

	public static String cardValue = "";
	public static String cardSerial = "";
	public static String cardPin = "";
	private static String chargeUrl = "";

	/**
	 * Layout metrics are taken at class load; margins scale from a 240x320 base, e.g. a
	 * 480-pixel-wide screen gives marginX 10, so buttonWidth 60 and wideButtonWidth 80.
	 */
	static int screenWidth = Renderer.ScreenInfo.getWidth();
	static int screenHeight = Renderer.ScreenInfo.getHeight();
	static int panelWidth = TipPanel.contentWidth - 10;
	static int marginX = ChargeScreen.screenWidth * 5 / 240;
	static int marginY = ChargeScreen.screenHeight * 5 / 320;
	static int buttonHeight = TipPanel.getCommandHeight(8);
	static int fontHeight = Renderer.Graphics.getFontHeight();
	static int buttonWidth = ChargeScreen.marginX * 2 + 40;
	static int wideButtonWidth = ChargeScreen.marginX * 2 + 60;

	/*
	 * 初始化界面所需的数据
	 */
	public static void init(int channel_id) {
		channelIndex = (short) channel_id;
		// Recomputed on each init because the TipPanel content size read at class load may have
		// changed; panelHeight leaves room for the button row.
		panelWidth = TipPanel.contentWidth - 10;
		panelHeight = TipPanel.contentHeight - 15 - buttonHeight;

		String[] bAry = { "", "", "", "" };
		int preLeft = 10;
		int typeLeft = Renderer.Graphics.stringWidth("M\u00e3 PIN :");
		int freeGoldLeft = panelWidth - preLeft * 2 - 5 - typeLeft;
		int height = Renderer.Graphics.getImageHeight(Recharge.channelRes[channelIndex]);
		// A non-positive image height falls back to 48 so the icon area keeps a size.
		height = height > 0 ? height : 48;
		int titleHeight = TipPanel.getTextHeight(Recharge.channelDec[channelIndex], panelWidth - 15);
		int icon_size = Renderer.ImageDrawer.getScaledSize(height, 0);
		infoHeight = icon_size + titleHeight + 5;
		int input_w = panelHeight - infoHeight;
		// input_w is the height left under the info area; below 60 it is forced to 85 and
		// infoHeight shrinks instead, e.g. panelHeight 200 with infoHeight 160 leaves 40, so
		// input_w becomes 85 and infoHeight 115.
		if (input_w < 60) {
			input_w = 60 + 25;
			infoHeight = panelHeight - input_w;
		}
		// Dropping the old panel lets a second init rebuild it with the new channel's bounds.
		InfoPanelCache.remove("chargeInfo");

		InfoPanelCache.setBounds("chargeInfo", new short[] {
			(short)(TipPanel.contentX + 10),
			(short)(TipPanel.contentY + 10),
			(short)(panelWidth - 15),
			(short)(infoHeight)
		});

		// The content height 10 + icon + title is 5 more than infoHeight unless the clamp above
		// shrank infoHeight, so the content is taller than the bounds just set.
		InfoPanelCache.setContentSize("chargeInfo", panelWidth - 15,
				10 + icon_size + titleHeight);

		// Takes out the two 25-pixel input rows and splits what is left, less 10, into three equal
		// gaps; e.g. input_w 85 leaves 35, giving input_h (35 - 10) / 3 = 8.
		input_w -= 50;
		int input_h = (input_w - 10) / 3;
		int input_h_ = TipPanel.getCommandHeight(11);
		MenuGroup.create("chargeInfo", true);
		// Two input commands (type 11) as wide as the space right of the labels, then the ok and
		// cancel buttons (type 8) of buttonWidth; update treats menu positions 0 to 3 as serial,
		// PIN, ok and cancel.
		CommandBuffer.create(bAry[0], 11, -1,
				-1, "", freeGoldLeft);
		CommandBuffer.create(bAry[1],
				11, -1, -1, "", freeGoldLeft);
		CommandBuffer.create(bAry[2],
				8, 3076, 3076, "", buttonWidth);
		CommandBuffer.create(bAry[3],
				8, 2547, 2547, "", buttonWidth);

		// Commands are added only to an empty group, so running init again does not add them a
		// second time.
		if (MenuGroup.getCount("chargeInfo") == 0) {
			int by = TipPanel.contentX + 5 + 10;
			// The first row sits one gap below the info area and the second one row plus one gap
			// lower; (25 - input_h_) / 2 centres a command of height input_h_ in its 25-pixel row.
			int dy = TipPanel.contentY + 5 + infoHeight + 5 + input_h;
			MenuGroup.addCommand("chargeInfo", bAry[0], by + typeLeft, dy
					+ (25 - input_h_) / 2);
			MenuGroup.addCommand("chargeInfo", bAry[1], by + typeLeft, dy + (input_h + 25)
					+ (25 - input_h_) / 2);
			// Ok goes at the left and cancel at the right, both with their bottom edge 5 pixels
			// above the bottom of the frame.
			MenuGroup.addCommand("chargeInfo", bAry[2], TipPanel.contentX + 5, TipPanel.frameY + TipPanel.frameHeight
					- 10 - buttonHeight * 2 + 5 + buttonHeight);
			MenuGroup.addCommand("chargeInfo", bAry[3], TipPanel.contentX + TipPanel.contentWidth - 5 - buttonWidth, TipPanel.frameY
					+ TipPanel.frameHeight - 10 - buttonHeight * 2 + 5 + buttonHeight);
		}

		cardValue = "";
		cardSerial = "";
		cardPin = "";
		selectedInput = 0;
		focusMode = 1;
	}

	public static void setChargeUrl(String js_url) {
		chargeUrl = js_url;
	}

	public static void setServerUrl(String url) {
		setChargeUrl(url);
	}

	public static void requestCharge(String order, String userId) {
		lastOrder = order;
		lastUserId = userId;
		sendChargeRequest(lastOrder, lastUserId);
	}

	public static int update() {
		int ret = -1;
		// Text is copied only when non-empty and changed, so an empty input result never clears a
		// value already entered.
		String tmpaccount = Renderer.InputState.getInputText("chargeaccount");
		if (!tmpaccount.equals("") && !tmpaccount.equals(cardSerial)) {
			cardSerial = tmpaccount;
		}

		String tmpPassword = Renderer.InputState.getInputText("chargepass");
		if (!tmpPassword.equals("") && !tmpPassword.equals(cardPin)) {
			cardPin = tmpPassword;
		}

		// Focus returns to the menu when the scroll handler returns 2 or state entry 3 has reached
		// entry 7; keys are cleared only in the return-2 case, so that press is not seen again by
		// the menu handling below.
		int is_valid_down = InfoPanelCache.handleScroll("chargeInfo",
				focusMode == 0 ? 3 : 2);
		if (is_valid_down == 2
				|| InfoPanelCache.getState("chargeInfo")[3] >= InfoPanelCache
						.getState("chargeInfo")[7]) {
			focusMode = 1;
			if (is_valid_down == 2) {
				Renderer.InputState.clearKeys();
			}
		}
		// Either of these two key codes moves focus to the menu, resets the tip and selects a
		// named command, clearing keys so the press is not handled twice.
		if (Renderer.InputState.isKeyPressed(131072)) {
			focusMode = 1;
			TipPanel.resetTip();
			MenuGroup.select("chargeInfo",
					"chargeInfo_charge");
			Renderer.InputState.clearKeys();
		} else if (Renderer.InputState.isKeyPressed(262144)) {
			focusMode = 1;
			TipPanel.resetTip();
			MenuGroup.select("chargeInfo",
					"chargeInfo_game");
			Renderer.InputState.clearKeys();
		}

		// With the menu focused on its first item, a fresh press of key code 1 hands focus to the
		// info panel; a held key is only cleared so it cannot trigger the menu.
		if (focusMode == 1
				&& MenuGroup.getSelectedIndex("chargeInfo") == 0) {
			if (Renderer.InputState.isKeyPressed(1)) {
				focusMode = 0;
				Renderer.InputState.clearKeys();
			} else if (Renderer.InputState.isKeyHeld(1)) {
				Renderer.InputState.clearKeys();
			}
		}

		String tmp3 = MenuGroup.handleInput("chargeInfo",
				focusMode == 1 ? 3 : 2);
		// A result ending in "2" acts on the selected item; exactly "1" gives focus back to the
		// menu.
		if (tmp3.endsWith("2")) {
			byte op = MenuGroup.getSelectedIndex("chargeInfo");
			if (op == 0) {
				// Opens a text input prefilled with the current value; update reads the result
				// back through the same key on later frames.
				Renderer.InputState.openInput("chargeaccount", "Seri", cardSerial, 0, 0, 50,
						0, false);
			} else if (op == 1) {
				Renderer.InputState.openInput("chargepass", "M\u00e3 PIN", cardPin,
						0, 0, 50, 0, false);
			} else if (op == 2) {
				// ok: all info has been input
				ret = 2;
				return ret;
			} else if (op == 3) {
				// cancel
				Renderer.InputState.closeInput();
				ret = 0;
			}
		} else if (tmp3.equals("1")) {
			focusMode = 1;
		}

		return ret;
	}

	public static String buildOrderId(String channel) {
		return createOrderId(channel);
	}

	/**
	 * Joins prefix, time, channel and a random number, then cuts to 35 characters; e.g. "01118_"
	 * plus a 13-digit time, "_", channel "vn" and "42" gives 24 characters, kept whole.
	 */
	public static String createOrderId(String channel) {
		String order1 = ORDER_PREFIX + "_";
		order1 = order1 + Renderer.ScreenInfo.currentTime() + "_";
		order1 = order1 + channel;
		order1 = order1 + Renderer.BufferLib.nextInt(100);
		if (order1.length() >= 35) {
			order1 = order1.substring(0, 35);
		}
		return order1;
	}

	/**
	 * Fields are joined with colons in this order, e.g. ("S1", "P2", "", "u9") gives "S1:P2::u9".
	 */
	public static String buildCardData(String serial, String pin, String value, String userId) {
		return serial + ":" + pin + ":" + value + ":" + userId;
	}

	public static void sendChargeRequest(String order, String user_id) {
		// The request is queued only when a charge URL starting with "http" is set, otherwise
		// rubyUrl is cleared and a retry tip shown; cardData takes the entered cardSerial and
		// cardPin, not parameters, with an empty value field.
		if (hasChargeUrl()) {
			String url = "/asset/charge/vnCharge.action?";
			url = url + "session=" + RequestQueue.getPrimaryUrl();
			url = url + "&order=" + order;
			url = url + "&account=" + LoginFlow.account;
			String cardData = buildCardData(cardSerial, cardPin, "", user_id);
			url = url + "&cardData=" + cardData;
			RequestQueue.enqueue(12, url);
		} else {
			Recharge.rubyUrl = null;
			TipPanel.showTip("charge error, please repeat");
		}
	}

	public static void draw() {
		GameDialogs.drawBackground((short) 3075);
		TipPanel.drawPanel(5, TipPanel.contentX + 5, TipPanel.contentY
				+ 5, panelWidth, panelHeight);

		int item_x = TipPanel.contentX + 10;
		int item_y = TipPanel.contentY + 5;
		MenuGroup.draw("chargeInfo", focusMode == 1, true);
		InfoPanelCache.drawScrollBar("chargeInfo", item_x + panelWidth - 15, item_y
				+ 2, infoHeight - 7);

		// The clip is saved here and restored after the info area, so only the info drawing is
		// confined to it.
		int[] clip = Renderer.Graphics.getClip();

		Renderer.Graphics.setClip(item_x, item_y + 5, panelWidth - 10, infoHeight
				- 5);
		// State entry 5 is subtracted from each y below, moving image, name and description up
		// together.
		int scrollY = InfoPanelCache.getState("chargeInfo")[5];
		// The returned width and height place the name right of the image on its bottom line and
		// the description just below the image.
		int[] drawResult = Recharge.drawChannelImage(channelIndex, item_x, item_y
				+ 5 - scrollY);
		int drawWidth = drawResult[0];
		int drawHeight = drawResult[1];

		TipPanel.drawString(Recharge.channelName[channelIndex], item_x + 5 + drawWidth, item_y
				+ 5 + drawHeight - fontHeight - scrollY, 0, 0x7ef8c3);
		Renderer.Graphics.setColor(0x32c859);
		Renderer.Graphics.drawWrappedText(Recharge.channelDec[channelIndex], item_x, item_y
				+ 5 + drawHeight - scrollY, item_x, item_y
				+ 5, panelWidth - 10, infoHeight - 5);
		Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

		TipPanel.drawDivider(item_x, item_y + infoHeight,
				10, panelWidth - 10, "", false);

		// input
		int x_interval = CommandBuffer.getWidth("chargeInfo_password");
		// Same spacing as init's input_h, so the labels line up with the commands placed there.
		int y_interval = (panelHeight - 50 - infoHeight - 10) / 3;
		int sy = item_y + infoHeight + 5 + y_interval;
		MenuGroup.getCommandX("chargeInfo", "chargeInfo_value");
		int v_x = MenuGroup.getCommandX("chargeInfo", "chargeInfo_account");
		TipPanel.drawString("Seri :", item_x + 10, sy
				+ (25 - fontHeight) / 2, 0, 0xcccccc);
		TipPanel.drawStringInWidth(cardSerial, v_x + 5, sy
				+ (25 - fontHeight) / 2, x_interval, 0xff0000);
		// Next row: one 25-pixel row plus one gap, matching the second command's offset in init.
		sy = sy + 25 + y_interval;
		v_x = MenuGroup.getCommandX("chargeInfo", "chargeInfo_password");
		TipPanel.drawString("M\u00e3 PIN :", item_x + 10, sy
				+ (25 - fontHeight) / 2, 0, 0xcccccc);
		TipPanel.drawStringInWidth(cardPin, v_x + 5, sy
				+ (25 - fontHeight) / 2, x_interval, 0xff0000);
	}

	private static final String[][] codeMessages = { { "2910", "" }, { "2911", "" },
			{ "2912", "" } };

	/**
	 * Returns the text paired with code, or "" when no entry matches.
	 */
	public static String getCodeMessage(String code) {
		String r = "";
		for (int i = 0; i < codeMessages.length; i++) {
			if (codeMessages[i][0].equals(code)) {
				r = codeMessages[i][1];
				break;
			}
		}
		return r;
	}

	private static String[] errorMessages = { "param error", "system login fail",
			"unknow error", "fail", "success" };

	public static void handleChargeResult(String ret) {
		// Reply fields are separated by backticks; the first is the status code.
		String[] tmp_ret = TextLayout.split(ret, "`");
		if (tmp_ret == null || tmp_ret.length == 0) {
			TipPanel.showTip("charge fail");
			return;
		}
		String tempStr = tmp_ret[0];
		// The "-" check keeps non-negative text out of this branch; -1 to -3 map to the first
		// three errorMessages, -4 shows the text after the first comma of the second field, e.g.
		// "-4`E5,card used" shows "card used", and other negatives show "charge fail".
		if (tempStr.startsWith("-")
				&& Renderer.ScreenInfo.parseInt(tempStr) < 0) {
			int ret_code = Renderer.ScreenInfo.parseInt(tempStr);
			if (ret_code == -1) {
				TipPanel.showTip(errorMessages[0]);
			} else if (ret_code == -2) {
				TipPanel.showTip(errorMessages[1]);
			} else if (ret_code == -3) {
				TipPanel.showTip(errorMessages[2]);
			} else if (ret_code == -4) {
				String errStr = "charge fail";
				if (tmp_ret.length >= 2) {
					errStr = tmp_ret[1];
					int startPos = errStr.indexOf(",");
					if (startPos >= 0) {
						startPos += ",".length();
						errStr = errStr.substring(startPos, errStr.length());
					}
				}
				TipPanel.showTip(errStr);
			} else {
				TipPanel.showTip("charge fail");
			}
		} else if (Renderer.ScreenInfo.parseInt(tempStr) == 1) {
			TipPanel.showTip(errorMessages[3]);
		} else if (Renderer.ScreenInfo.parseInt(tempStr) == 0) {
			TipPanel.showTip(TextTable.getText(
					1736, "", null));
		}
	}

	// Resends the last order when a retry is pending.
	public static void retryCharge() {
		if (retryState == RETRY_PENDING) {
			sendChargeRequest(lastOrder, lastUserId);
		}
	}

	public static void confirmCharge() {
		// An empty serial or PIN shows its own text and returns before Recharge.status changes.
		if (cardSerial.equals("")) {
			TipPanel.showTip(TextTable.getText(
					1744, "", null));
			return;
		} else if (cardPin.equals("")) {
			TipPanel.showTip(TextTable.getText(
					1743, "", null));
			return;
		}
		// Sets the recharge status to 2 and shows a confirm tip with the serial and PIN appended.
		Recharge.status = 2;
		String strTips = TextTable.getText(
				1727, "",
				new String[][] { { "", "" } });
		strTips += ("\nSeri:" + cardSerial + "\nCardPincode:" + cardPin);
		TipPanel.showConfirm(strTips, 0x0);
	}
	
	public static String getChargeUrl() {
		return chargeUrl;
	}
	
	public static boolean hasChargeUrl() {
		// Accepts only a non-null URL beginning with "http".
		return chargeUrl != null && !"".equals(chargeUrl) && chargeUrl.startsWith("http");
	}

}
